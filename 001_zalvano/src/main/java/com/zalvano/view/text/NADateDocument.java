package com.zalvano.view.text;

import com.zalvano.event.Event;
import com.zalvano.log.ZalvanoLogger;

import javax.swing.event.DocumentEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * Adds a not-applicable state: typing the key letter alone replaces the content with the N/A
 * string, which counts as valid while enabled.
 */
public class NADateDocument extends DateDocument {
	private static final long serialVersionUID = 1L;
	String naKeyIdent = "u";
	String naString = "N/A";
	boolean naEnabled = true;

	public NADateDocument() {
		super();
	}

	/**
	 * 
	 * @param docType
	 */
	public NADateDocument(int docType) {
		super(docType);
	}

	/**
	 * 
	 * @param initString
	 * @param docType
	 */
	public NADateDocument(String initString, int docType) {
		super(initString, docType);
	}

	/**
	 * whether the document shows the not applicable string
	 * 
	 * @return boolean
	 */
	public boolean isNA() {
		try {
			return naString.equals(this.getText(0, this.getLength()));
		} catch (BadLocationException ble) {
		}
		return false;
	}

	/**
	 * sets not applicable instead of a date
	 */
	public void setNA() {
		try {
			remove(0, this.getLength());
			// Inserted past the date checks, since the N/A text would never pass the date pattern.
			passInsertString(0, naString, null);
			updateValidationForString(naString);
		} catch (BadLocationException ble) {
			ZalvanoLogger.log.error("", ble);
		}
	}

	@Override
	public void insertString(int offs, String text, AttributeSet att) throws BadLocationException {
		int length = this.getLength();
		String oldStr = this.getText(0, length);
		String newStr = oldStr.substring(0, offs) + text + oldStr.substring(offs);

		// Only when the whole content would be exactly the key, e.g. "u" in an empty field, is N/A
		// shown instead.
		if (newStr.equals(naKeyIdent) && isNaEnabled()) {
			super.remove(0, this.getLength());
			passInsertString(0, naString, att);
			// Validated as the key because the key and the N/A string are treated alike.
			updateValidationForString(naKeyIdent);
			return;
		}
		super.insertString(offs, text, att);
	}

	@Override
	public void remove(int offs, int len) throws BadLocationException {
		// Any removal inside the N/A text clears it entirely, so it is never left partly deleted.
		if (isNA()) {
			super.remove(0, this.getLength());
			return;
		}
		super.remove(offs, len);
	}

	@Override
	protected void removeUpdate(AbstractDocument.DefaultDocumentEvent event) {
		// While N/A is shown, remove() takes it away whole, so the text left is empty and is not
		// validated as a date.
		if (isNaEnabled() && isNA()) {
			updateValidationForString("");
			return;
		}
		super.removeUpdate(event);
		if (event.getType().equals(DocumentEvent.EventType.REMOVE)) {
			int offs = event.getOffset();
			int lengths = event.getLength();
			try {
				String text = event.getDocument().getText(0, event.getDocument().getLength());
				String newStr = text.substring(0, offs) + text.substring(offs + lengths);
				updateValidationForString(newStr);
			} catch (BadLocationException ble) {
				return;
			}
		}
	}

	/**
	 * 
	 * @return boolean
	 */
	public boolean isNaEnabled() {
		return this.naEnabled;
	}

	/**
	 * 
	 * @param naEnabled
	 */
	public void setNaEnabled(boolean naEnabled) {
		this.naEnabled = naEnabled;
	}

	/**
	 * 
	 * @return naKeyIdent
	 */
	public String getNaKeyIdent() {
		return this.naKeyIdent;
	}

	/**
	 * set the naKey to insert a String. By default the key is "u"
	 * 
	 * @param naInitKey
	 */
	public void setNaKeyIdent(String naInitKey) {
		this.naKeyIdent = naInitKey;
	}

	/**
	 * get the String representing the not applicable status
	 * 
	 * @return naString
	 */
	public String getNaString() {
		return this.naString;
	}

	/**
	 * change the default String representing not applicable (N/A)
	 * 
	 * @param naString
	 */
	public void setNaString(String naString) {
		this.naString = naString;
	}

	@Override
	protected void updateValidationForString(String newStr) {
		boolean oldValid = this.valid;

		if (newStr != null && newStr.length() > 0
				&& (newStr.equals(getNaKeyIdent()) || newStr.equals(getNaString()))) {
			// N/A or its key is valid only while N/A is enabled.
			this.valid = this.isNaEnabled();
			if (oldValid != this.valid) {
				fireValidationEvent(new Event(null, -1, NADateDocument.this));
			}
		} else {
			super.updateValidationForString(newStr);
		}
	}
}

package com.zalvano.gpunktframework.view.net.text;

import com.zalvano.event.Event;
import com.zalvano.event.ValidationListener;
import com.zalvano.view.text.ValidatedDocument;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.event.DocumentEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

import org.apache.log4j.Logger;

/**
 * This class is a special document for an ip field to check the inputs of the user
 *
 */
public class IPAddress_Document extends ValidatedDocument {
	Logger log = Logger.getLogger(IPAddress_Document.class);
	private static final long serialVersionUID = 1L;
	public static final String IP_PATTERN = "((\\d{1,3}\\.){3})\\d{1,3}";
	/** The initial string */
	protected String initString;
	/** Checks if the current IP address is valid */
	protected boolean isValid = true;
	/**
	 * Constructs an IPAddress_Document with initial content = the empty string
	 */
	public IPAddress_Document()
	{
		initialize();
	}

	/**
	 * Constructs an IPAddress_Document with the given initial content
	 * @param initString The initial string
	 */
	public IPAddress_Document(String initString)
	{
		this.initString = initString;
		initialize();
	}

	/* (non-Javadoc)
	 * @see javax.swing.text.Document#insertString(int, java.lang.String, javax.swing.text.AttributeSet)
	 */
	public void insertString(int offset, String string, AttributeSet attributes) throws BadLocationException {
		if(string == null)
			return;
		int len = this.getLength();
		String oldStr = this.getText(0, len);
		StringBuffer buffer = new StringBuffer(string);
		// Walks backwards so deleteCharAt does not shift the indices still to be visited.
		for(int i = buffer.length() - 1; i >= 0; i--) {
			char ch = buffer.charAt(i);
			if(!Character.isDigit(ch) && ch != '.') {
				buffer.deleteCharAt(i);
			}
		}
		checkValidation(oldStr.substring(0, offset) + buffer + oldStr.substring(offset));
		super.insertString(offset, buffer.toString(), attributes);
	}

	/**
	 * @see ValidatedDocument#removeUpdate(javax.swing.text.DefaultDocumentEvent)
	 */
	protected void removeUpdate(AbstractDocument.DefaultDocumentEvent chng) {
		super.removeUpdate(chng);
		if(chng.getType().equals(DocumentEvent.EventType.REMOVE)) {
			int offs = chng.getOffset();
			int lengths = chng.getLength();
			try {
				// Text is read after super.removeUpdate, and the removed span is cut out of that
				// text again to form the content being validated.
				String str = chng.getDocument().getText(0, chng.getDocument().getLength());
			    String newStr = str.substring(0, offs) + str.substring(offs + lengths);
				checkValidation(newStr);
			} catch (BadLocationException b) {
				log.error(b);
			}
			 
		}		
	}
	
	
	/**
	 * @see ValidatedDocument#isValid()
	 */
	public boolean isValid() {
		return isValid;
	}

	/**
	 * (non-Javadoc)
	 * @see ValidatedDocument#getInitString()
	 */
	public String getInitString() {
		return this.initString;
	}
	
	/**
	 * Checks the validation of the given string
	 * @param text The text to be validated
	 */
	protected void checkValidation(String text)
    {
    	if(text != null && text.length() != 0)
    	{
			Pattern pattern = Pattern.compile(IP_PATTERN);
			Matcher matcher = pattern.matcher(text);
			if(matcher.matches())
			{
				this.isValid = true;
				String[] s = text.split("\\.");	
				for(int i = 0; i < 4; i++){
					int b = Integer.parseInt(s[i]);
					if(b > 255 || b < 0){ 	
						log.error("Das " + Integer.toString(i) + ". Byte liegt au\u00dferhalb des Bereichhes von 0 bis 255!");
						isValid = false;					
					}	
				}
				// Listeners are told on every matching check, not only when the validity flips.
				fireValidationEvent(new Event(null, -1, this));	
			}else{
				isValid = false;
				fireValidationEvent(new Event(null, -1, this));
			}
    	} else {
    		// Empty content counts as valid.
    		this.isValid = true;
    		fireValidationEvent(new Event(null, -1, this));
    	}
    }
	
	/**
	 * @see ValidatedDocument#fireValidationEvent(Event)
	 */
	protected void fireValidationEvent(Event evt) {
		if (this.vValidationListener == null || this.vValidationListener.isEmpty()) {
			return;
		}
		ValidationListener listener;

		for (int i = 0; i < vValidationListener.size(); i++) {
			listener = (ValidationListener) vValidationListener.elementAt(i);
			listener.validationChanged(evt);
		}
	}
	
	/**
	 * Private method to initialize the document
	 */
	private void initialize(){
		try {
			// The no-argument constructor leaves initString null, which insertString ignores, so
			// the document starts empty.
			this.insertString(0, this.initString, null);
		} catch (BadLocationException ble) {

		}		
	}
}

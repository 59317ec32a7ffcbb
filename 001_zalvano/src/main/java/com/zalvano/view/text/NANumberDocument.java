package com.zalvano.view.text;

import com.zalvano.event.Event;
import com.zalvano.log.ZalvanoLogger;

import java.util.regex.Pattern;

import javax.swing.event.DocumentEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * Numeric document with N/A (not available) status value.
 * Usage: This is intended to be used when a null value of a field is not accepted, 
 *        but the real value is actually not known. In this case an N/A string can be
 *        substituted. This means, this document is valid, if the entered string equals
 *        "N/A" (by pressing "u" for example). An undo of such an action can be performed
 *        just by removing the N/A string (backspace). The N/A string can also be set
 *        by calling the {@link #setNA()} function.
 *        The entering of the N/A string depends on the setting of the naEnabled Flag.
 */
public class NANumberDocument extends NumberDocument {

	/** Key identifier for N/A i.e. "u" */
	String naKeyIdent = "u";
	
	/** N/A string intended to be "N/A" */
	String naString = "N/A";

	/** Flag, if N/A is allowed */
	boolean naEnabled = true;
	
	/**
	 * The N/A settings are plain fields, so changing the key identifier or N/A string later does
	 * not alter text already in the document.
	 */
	private static final long serialVersionUID = 1L;
	
	public NANumberDocument(){
		super();
	}
	
	/**
	 * @param maximumIntegerDigits
	 * @param minimumIntegerDigits
	 * @param maximumFractionDigits
	 * @param minimumFractionDigits
	 */
	public NANumberDocument(int maximumIntegerDigits, int minimumIntegerDigits, int maximumFractionDigits, int minimumFractionDigits) {
		super(maximumIntegerDigits, minimumIntegerDigits, maximumFractionDigits, minimumFractionDigits);
	}

	/**
	 * @param initString the string to be set by initializing
	 */
	public NANumberDocument(String initString) {
		super(initString);
	}

	/**
	 * Overwritten to set the N/A string, if the resulting text equals the
	 * naKeyIdent and the naEnabled flag is set to true.
	 * Otherwise the string is inserted only if the resulting text matches
	 * the number pattern.
	 */
    public void insertString(int offs, String str, AttributeSet att) throws BadLocationException {
    	
    	/* hole aktuelle Daten */
    	int length = getLength();
    	// The insert is checked against the whole text it would produce, so a single character is
    	// accepted or rejected by how it fits with what is already there.
    	String oldStr = getText(0, length);
    	
    	/* ermittle neuen Text */
    	String newStr = oldStr.substring(0, offs) + str + oldStr.substring(offs);

    	// Only when the complete text would be exactly the key identifier, e.g. typing "u" into an
    	// empty field, is the content replaced by the N/A string; "1u" falls through to the number
    	// pattern and is dropped.
    	if (newStr.equals(naKeyIdent) && isNaEnabled()){
    		/* set NA status here */
        	
        	/* Lösche Text */
            super.remove(0, getLength());
            
            /* Schreibe N/A String */
            passInsertString(0, naString, att);
            
            /* update validation */
    		updateValidationForString(naKeyIdent);
    	}else{
        	// Text that neither becomes the key identifier nor matches the number pattern is
        	// discarded silently, so no validation update happens for it.
        	if (Pattern.matches( getPattern(), newStr) ) {
            	/* schreibe Input */
        		passInsertString(offs, str, att);
        		
        		/* Update validation status */
        		updateValidationForString(newStr);
        	}
    	}
    }
    
    
    
    /**
     * @return true, if naString == document String.
     */
    public boolean isNA(){
    	try {
			// The N/A check compares the whole content, so any extra character next to the N/A
			// string makes this false.
			return naString.equals(getText(0, getLength()));
		} catch (BadLocationException e) {
			return false;
		}
    }
    
    /**
     *  Sets N/A string.
     */
    public void setNA(){
    	try {
    		/* Lösche Text */
    		remove(0, getLength());

    		/* schreibe naString */
			passInsertString(0, naString, null);
			updateValidationForString(naString);
		} catch (BadLocationException e) {
			// A failed reset is only logged; the document may then hold partial text.
			ZalvanoLogger.log.error("", e);
		}
    }
    
    /**
     * This is overwritten to handle N/A string on remove operations.
     */
    public void remove(int offs,int len) throws BadLocationException {
    	// While the N/A string is shown, any removal, even a single backspace inside it, clears
    	// the entire document, so N/A is never left half deleted.
    	if (isNA()){
    		/* erase naString */
    		super.remove(0, getLength());
            return;
    	}else{
    		/*  call parent implementation */
        	super.remove(offs, len);
    	}
    }
    

	/**
	 * Following to getString(offset,length) implementation, which may
	 * throw a {@link BadLocationException}.
	 */
	protected void removeUpdate(AbstractDocument.DefaultDocumentEvent chng) {
	
		/* Verarbeite A.N. Status */
		/* processing on N/A status */
		if (isNaEnabled() && (isNA()) ){
			
			/* Update validation status */
			// remove() takes the N/A string away whole, so the text left is empty
    		updateValidationForString("");
			
		}else{
				
			/* PlainDocument-Update durchführen */
			super.removeUpdate(chng);
			
			/* Update validation status */
			if (chng.getType().equals(DocumentEvent.EventType.REMOVE)){
				// Offset and length describe the removed span; the new text is rebuilt from them
				// before validating.
				int offs = chng.getOffset();
				int lengths = chng.getLength();
				
				try {
					// If the offsets no longer fit the current text, validation is skipped and the
					// old valid flag stays.
					String str = chng.getDocument().getText(0, chng.getDocument().getLength());
	
					/* String neu ermitteln */
					String newStr = str.substring(0, offs) + str.substring(offs + lengths);
					
					/* Update validation */
					this.updateValidationForString(newStr);
				} catch (BadLocationException ble){
					//ignore
					return;
				}
			}
		}
	}
	
	/**
	 * @return Returns the naEnabled.
	 */
	public boolean isNaEnabled() {
		return naEnabled;
	}


	/**
	 * @param naEnabled
	 */
	public void setNaEnabled(boolean naEnabled) {
		this.naEnabled = naEnabled;
	}


	/**
	 * @return Returns the naKeyIdent.
	 */
	public String getNaKeyIdent() {
		return naKeyIdent;
	}


	/**
	 * @param naKeyIdent
	 */
	public void setNaKeyIdent(String naKeyIdent) {
		this.naKeyIdent = naKeyIdent;
	}


	/**
	 * @return Returns the naString.
	 */
	public String getNaString() {
		return naString;
	}


	/**
	 * @param naString
	 */
	public void setNaString(String naString) {
		this.naString = naString;
	}


	/**
	 * Overwritten to handle A.N. status.
	 * @see com.zalvano.view.text.NumberDocument#updateValidationForString(java.lang.String)
	 */
	protected void updateValidationForString(String newStr)  {
		
		/* Verarbeite A.N. Status */
		/* processing on N/A status */
		if (newStr != null && newStr.length() > 0 && 
				(newStr.equals( getNaKeyIdent()) || newStr.equals(getNaString()) ) ){
			
			/* valid nur, wenn naEnabled */
			boolean oldValid = valid;
			valid = isNaEnabled();
			if (oldValid != valid) fireValidationEvent(new Event(null, -1, this));
		}else{
			/* rufe Superklasse auf */
			super.updateValidationForString(newStr);
		}
	}

	
	
}

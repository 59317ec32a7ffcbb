package com.zalvano.view.text;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * StringDocument is a ValidatedDocument with additional functionality
 * to maximum character length and an initialization value as well
 * as unwanted characters array
 */
public class StringDocument extends ValidatedDocument {
	
	private static final long serialVersionUID = 861870435644555050L;
	
	/** Initialisierungswert */
	private String initString = "";
	
	/** maximale Anzahl an Zeichen */
	private int maxLength = 255;
	
	/** Liste verbotener Zeichen */
	private char[] unwantedChars = null;
	
	/**
	 * Instanziiere StringDocument
	 */
	public StringDocument() {
		super();
	}
	
	/**
	 * Instanziiere StringDocument mit Filter
	 * @param unwantedChars indizierte Liste an Zeichen,
	 * die im Dokument nicht auftreten dürfen
	 */	
	public StringDocument(char[] unwantedChars) {
		super();
		this.unwantedChars = unwantedChars;
	}

	/**
	 * @see com.zalvano.view.text.ValidatedDocument#isValid()
	 */
	public boolean isValid() {
		// Always valid, so no validation event is ever fired from this class.
		return true;
	}

	/**
	 * @see com.zalvano.view.text.ValidatedDocument#getInitString()
	 */
	public String getInitString() {
		return initString;
	}
    
    /**
     * @see javax.swing.text.PlainDocument#insertString(int, java.lang.String, javax.swing.text.AttributeSet)
     */
    public void insertString(int offs, String str, AttributeSet att) throws BadLocationException {
    	// Null and empty inserts return early, so they never reach the character filter.
    	if (str == null || str.length() == 0)
    		return;

    	/* teste auf Vorhandensein unerlaubter Zeichen */
		if (containsUnwantedChars(str)){
			// An insert holding any unwanted character is rejected whole, not filtered.
			return;
		}
		
    	// The length limit applies to the text after the insert; an insert that would exceed it is
    	// dropped entirely, not truncated.
    	if ((getLength() + str.length()) <= maxLength){
    		super.insertString(offs, str, att);
    	}	
    }
    
	/**
	 * @return maximale Zeichenunterstützung
	 */
	public int getMaxLength() {
		return maxLength;
	}
	
	/**
	 * @return Array von Zeichen, die im Dokument nicht vorkommen dürfen
	 */
	public char[] getUnwantedChars() {
		return unwantedChars;
	}
	
	/**
	 * @param unwantedChars Array von Zeichen, die im Dokument nicht vorkommen dürfen
	 */
	public void setUnwantedChars(char[] unwantedChars) {
		this.unwantedChars = unwantedChars;
	}
	
	/**
	 * @param maxLength maximale Zeichenunterstützung
	 */
	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}
	
	/**
	 *  testet auf Vorhandensein unerlaubter Zeichen
	 * @return true falls ein unerlaubtes Zeichen gefunden wurde
	 */
	protected boolean containsUnwantedChars(String str){
		if (unwantedChars == null || str == null)
			return false;

		boolean res = false;
		
		/* teste auf Vorhandensein unerlaubter Zeichen */
		for (char c : unwantedChars){
			// Stops at the first unwanted character found; an empty filter array gives false.
			res = str.indexOf( c ) >= 0;
			if (res)
				break;
		}
		
		return res;
	}
}

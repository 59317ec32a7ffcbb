package com.zalvano.view.text;

import com.zalvano.event.Event;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.swing.event.DocumentEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * Document that accepts N-digits numbers.
 * The maximum of digits and decimal places etc. can be specified.
 */
public class NumberDocument extends ValidatedDocument {

	private static final long serialVersionUID = -5161877228555943617L;

	/** Initialisierungswert */
	private String initString = "";
	/** maximale Anzahl an Nachkommastellen */
	private int maximumFractionDigits = 0;
	/** maximale Anzahl an Vorkommastellen */
	private int maximumIntegerDigits = 4;
	/** minimale Anzahl an Vorkommastellen */
	private int minimumIntegerDigits = 1;
	/** minimale Anzahl an Nachkommastellen */
	private int minimumFractionDigits = 0;
	
	/** Flag für Minuszeichen */
	private boolean signed = false;
	
	/** Valid status of the {@link ValidatedDocument} */
	protected boolean valid = true;
	
	/**
	 * Initialisiere NumberDocument
	 */
	public NumberDocument() {
		super();
		initialize();
	}

	/**
	 * Initialisiere NumberDocument
	 * @param initString Initialisierungswert
	 */
	public NumberDocument(String initString) {
		super();
		this.initString = initString;
		initialize();
	}

	/**
	 * Initialisiere NumberDocument
	 * @param maximumIntegerDigits maximale Anzahl an Vorkommastellen
	 * @param minimumIntegerDigits minimale Anzahl an Vorkommastellen
	 * @param maximumFractionDigits maximale Anzahl an Nachkommastellen
	 * @param minimumFractionDigits minimale Anzahl an Nachkommastellen
	 */
	public NumberDocument(int maximumIntegerDigits, int minimumIntegerDigits, int maximumFractionDigits, int minimumFractionDigits) {
		super();
		
		/* Setze Nachbeding */
    	setMaximumFractionDigits(maximumFractionDigits);
    	// Setters assign only; no check that minimums stay within maximums.
    	setMinimumFractionDigits(minimumFractionDigits);
    	setMaximumIntegerDigits(maximumIntegerDigits);
    	setMinimumIntegerDigits(minimumIntegerDigits);
		
		/* initialisiere Dokument */
		initialize();
	}
	
    /**
     * Calls parent method to insert the string to the document,
     * if the entered String is a valid number input.
     */
    public void insertString(int offs, String str, AttributeSet att) throws BadLocationException {
    	
    	/* hole aktuelle Daten */
    	int length = getLength();
    	// Validation works on the prospective full text, not on the inserted fragment alone.
    	String oldStr = getText(0, length);
    	
    	/* ermittle neuen Text */
    	String newStr = oldStr.substring(0, offs) + str + oldStr.substring(offs);
    	
    	// Inserts whose result fails the pattern are dropped without an exception, so callers
    	// cannot tell a rejected insert from an accepted one.
    	if (Pattern.matches( getPattern(), newStr) ){
	    	/* superclass method call to insert String */
	    	super.insertString(offs, str, att);
	    	
			/* Update validation status */
    		updateValidationForString(newStr);
    	}
    }

	/**
	 * @see javax.swing.text.PlainDocument#removeUpdate(javax.swing.text.AbstractDocument.DefaultDocumentEvent)
	 * Following to getString implementation, which may
	 * throw a {@link BadLocationException}.
	 */
	protected void removeUpdate(AbstractDocument.DefaultDocumentEvent chng) {

		/* PlainDocument-Update durchführen */
		super.removeUpdate(chng);
		
		/* Update validation status */
		if (chng.getType().equals(DocumentEvent.EventType.REMOVE)){
			// The removed span is cut out of the text again before validating, keeping validation
			// on the text after the removal.
			int offs = chng.getOffset();
			int lengths = chng.getLength();
			
			try {
				// A mismatch between event offsets and current text aborts validation quietly,
				// leaving the previous valid status.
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
    
	/**
	 * @param maximumFractionDigits mögliche Nachkommastellen
	 */
	public void setMaximumFractionDigits(int maximumFractionDigits) {
		this.maximumFractionDigits = maximumFractionDigits;
	}

	/**
	 * @param maximumIntegerDigits mögliche Vorkommastellen
	 */
	public void setMaximumIntegerDigits(int maximumIntegerDigits) {
		this.maximumIntegerDigits = maximumIntegerDigits;
	}
	
	/**
	 * @param minimumFractionDigits mögliche Nachkommastellen
	 */
	public void setMinimumFractionDigits(int minimumFractionDigits){
		this.minimumFractionDigits = minimumFractionDigits;
	}
	
	/**
	 * @param minimumIntegerDigits mögliche Vorkommastellen
	 */
	public void setMinimumIntegerDigits(int minimumIntegerDigits) {
		this.minimumIntegerDigits = minimumIntegerDigits;
	}
	
	/**
	 * @return true wenn negative Werte erlaubt sind
	 */
	public boolean isSigned() {
		return signed;
	}
	/**
	 * @param signed wenn negative Werte erlaubt sind
	 */
	public void setSigned(boolean signed) {
		this.signed = signed;
	}
	
	/** 
	 * @return Maximale Anzahl an Nachkommastellen
	 */
	public int getMaximumFractionDigits() {
		return maximumFractionDigits;
	}
	
	/**
	 * @return Maximale Anzahl an Vorkommastellen
	 */
	public int getMaximumIntegerDigits() {
		return maximumIntegerDigits;
	}
	
	/**
	 * @return mögliche Nachkommastellen
	 */
	public int getMinimumFractionDigits(){
		return minimumFractionDigits;
	}
	
	/**
	 * @return mögliche Vorkommastellen
	 */
	public int getMinimumIntegerDigits() {
		return minimumIntegerDigits;
	}
	
	/**
	 * @return Default-Initialisierungswert (ensures, not null)
	 */
	public String getInitString(){
		return initString;
	}
	
	/**
	 * @return max Länge, die ein Doc. maximal haben kann 
	 * (je nach LC vorgegebene Dezimaltrennzeichen einbeziehend)
	 */
	public int getMaxSize(){
		// Upper bound on length, e.g. 4 integer digits, one separator and 2 fraction digits give
		// 7. The sign is not counted.
		return maximumIntegerDigits + getDecimalSeparator4Locale().length() + maximumFractionDigits;
	}
	
	/**
	 * @return Gibt an, ob das Dokument eine gültige Zahl enthält
	 */
	public boolean isValid(){
		return valid;
	}
	
	/**
	 * @return das Dezimaltrennzeichen abhängig von Default.LC.
	 */
	private String getDecimalSeparator4Locale(){
		/* ermittle Dezimaltrennzeichen abhängig von aktuellem LC */
		DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
		// The separator follows the default locale at call time, so pattern, size and validation
		// change if the default locale changes.
		char chSep = symbols.getDecimalSeparator();
		return ""+chSep;
	}
	
	/**
	 * Initialisiere Dokument
	 */
	private void initialize(){
		try {
			// Called from the constructors, so an overriding insertString in a subclass runs
			// before the subclass's own field initializers have run.
			insertString(0,initString,null);
		} catch (BadLocationException ble){
			/* ignore */
		}
	}
	
	/**
	 * @return regulärer Ausdruck für erlaubte Eingaben
	 */
	protected String getPattern(){
		String sSignedPattern  = "-?";
		
		
		String pattern = "";
		
		/* first condition */
		
		/* signed String */
		if (isSigned()){
			// Signed pattern starts with an alternative that matches a lone "-" so a minus can be
			// typed before any digit.
			pattern += "("+sSignedPattern+")|("+sSignedPattern;
		}else{
			pattern += "(";
		}

		/* in jedem Fall Starte mit ([-]\d) */
		String firstDigit = "\\d";
		String remIntegerDigits = null;
		pattern += firstDigit;
		
		/* zweite Bedingung, eine Nachkommastelle */
		if (maximumFractionDigits > 0){
			// The separator is escaped with a backslash so a locale dot is taken literally; a
			// trailing separator alone, e.g. "5,", is allowed while typing.
			pattern += "\\"+getDecimalSeparator4Locale()+"?";
			pattern += "|(";  //open

			/* signed String */
			if (isSigned()){
				pattern += sSignedPattern;
			}

			// One integer digit followed by the separator and up to maximumFractionDigits digits.
			pattern += firstDigit+"\\"+getDecimalSeparator4Locale()+"\\d{0,"+maximumFractionDigits+"})";  //close
		}
		
		/* dritte Bedinung,  */
		if (maximumIntegerDigits > 1){
			/* 2 bis maximumIntegerDigits Vorkommastellen */
			remIntegerDigits = "[1-9]\\d{1,"+(maximumIntegerDigits-1)+"}";
			pattern += "|";
			
			/* signed String */
			if (isSigned()){
				pattern += sSignedPattern;
			}
			pattern += remIntegerDigits;
			
			/* 4.Bedingung (wie die mit 2 Vorkommastellen)  */
			if (maximumFractionDigits > 0){
				/* alles was bis dahin auch ein Teil ist */
				pattern += "\\"+getDecimalSeparator4Locale()+"?";  /* add a pattern for the first decimal place */
				pattern += "|(";  //open

				/* signed String */
				if (isSigned()){
					pattern += sSignedPattern;
				}
				pattern += remIntegerDigits+"\\"+getDecimalSeparator4Locale()+"\\d{0,"+maximumFractionDigits+"})";  //close
			}
		}
		
		// Closes the outer group, so every branch must match the whole text.
		pattern += ")";
		
		return pattern;
	}
	
	/**
	 * Diese Methode formatiert einen Parameter-String gemäß den Spezifikationen
	 * dieses Dokumentes (Anzahl der Vor- und Nachkommastellen)
	 * 
	 * @param number
	 * @return formatierten String
	 */
	public String getFormattedNumberString(Number number){
		
		/* instanziiere DecimalFormat to generate string 
		 * accordingly to Document specifications ... */
		DecimalFormat df = new DecimalFormat();
		// Grouping is off, as separators such as "1.000" would fail the input pattern.
		df.setGroupingUsed(false);
		df.setMaximumIntegerDigits(maximumIntegerDigits);
		df.setMaximumFractionDigits(maximumFractionDigits);
		df.setMinimumFractionDigits( minimumFractionDigits );
		df.setMinimumIntegerDigits( minimumIntegerDigits );
		return df.format(number);
	}
	
	/**
	 * updates the valid status of the document for the newStr input string.
	 * Overwrite this, for the handling of special input strings. To handle
	 * fire validation event, just set the valid status and afterwards call super().
	 * @param newStr
	 */
	protected void updateValidationForString(String newStr){
		
		boolean oldValid = valid;
		
		/* test for initString */
		if (newStr.equals( getInitString())){
			// The init text always counts as valid, even if it breaks the digit minimums.
			valid = true;  //again nothing to set, but for clearity
			if (oldValid != valid){
				fireValidationEvent( new Event(null,-1,this) );
			}
			return;
		}
		
		
		/* set valid status for fraction digits */
		boolean miniFractionDigits = true;
		if (minimumFractionDigits > 0){
			int sepPosition = newStr.indexOf(getDecimalSeparator4Locale());
			if (sepPosition < 0){
				miniFractionDigits = false;
			}else{
				// Every character after the first separator counts as a fraction digit.
				String digitAfterSep = newStr.substring(sepPosition+1);
				
				if (digitAfterSep.length() < minimumFractionDigits){
					miniFractionDigits = false;
				}else{
					miniFractionDigits = true;
				}
			}
		}
		
		/* set valid status for integer digits */
		boolean miniIntegerDigits = true;
		if (minimumIntegerDigits > 0){
			int sepPosition = newStr.indexOf(getDecimalSeparator4Locale());
			
			String digitBeforeSep;
			if (sepPosition < 0){
				digitBeforeSep = newStr;
			}else{
				digitBeforeSep = newStr.substring(0, sepPosition);
			}
			if (digitBeforeSep.startsWith("-")){
				digitBeforeSep = digitBeforeSep.substring(1);
			}
			
			// At least minimumIntegerDigits digits before the separator are needed, e.g. with
			// a minimum of 1 a leading separator or a lone minus sign fails.
			miniIntegerDigits = ( minimumIntegerDigits < digitBeforeSep.length() +1 ); 
		}
		
		valid = miniFractionDigits && miniIntegerDigits;
		
		/* Feuere ValidationEvent bei geändertem Status */
		if (oldValid != valid){
			// Listeners hear only about changes of the valid flag, not about each edit.
			fireValidationEvent( new Event(null,-1,this) );
		}
		
		return;
	}
	
	

	/**
	 * @param args
	 */
	public static void main(String[] args) {
		
		/* test main by generating instance */
		NumberDocument doc = new NumberDocument(4,1,2,0);
		String pattern = doc.getPattern();
		/* test instance */
		String value = "1000,022";
		System.out.println( "Pattern matched:" + value.matches(pattern)  );
	}
}

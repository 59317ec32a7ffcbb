package com.zalvano.gpunktframework.view.net.text;

import com.zalvano.event.Event;
import com.zalvano.view.text.ValidatedDocument;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.swing.event.DocumentEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * Describes a document which accepts only float, double, integers etc. 
 *
 */
public class NumberDocument extends ValidatedDocument {

	private static final long serialVersionUID = -5161877228555943617L;
	private String initString = "";
	private int maximumIntegerDigits = 4;
	private int minimumFractionDigits = 0;
	private int minimumIntegerDigits = 1;
	private int maximumFractionDigits = 0;
	private boolean signed = false;
	private boolean valid = true;

	/**
	 * Creates a new Document with an initial string = "" and the following
	 * values: maximum number of integer digits = 4 , minimum number of integer
	 * digits = 1, minimum number of fraction digits = 0, maximum number of
	 * fraction digits = 0.
	 */
	public NumberDocument() {
		this.initialize();
	}

	/**
	 * Creates a new instance of NumberDocument
	 * 
	 * @param initString the string on which the document will be considered
	 *            valid
	 */
	public NumberDocument(String initString) {
		this.initString = initString;
		this.initialize();
	}

	/**
	 * Creates a new instance of NumberDocument
	 * 
	 * @param maximumIntegerDigits maximum number of integer digits
	 * @param minimumIntegerDigits minimum number of integer digits
	 * @param maximumFractionDigits maximum number of fraction digits
	 * @param minimumFractionDigits minimum number of fraction digits
	 */
	public NumberDocument(int maximumIntegerDigits, int minimumIntegerDigits,
			int maximumFractionDigits, int minimumFractionDigits) {

		// The fraction limits are set before initialize, so the initial insert is checked against
		// the given limits.
		this.setMaximumFractionDigits(maximumFractionDigits);
		this.setMinimumFractionDigits(minimumFractionDigits);
		this.setMaximumIntegerDigits(maximumIntegerDigits);
		this.setMinimumIntegerDigits(minimumIntegerDigits);
		this.initialize();
	}

	/**
	 * @see javax.swing.text.Document#insertString(int,java.lang.String,javax.swing.text.AttributeSet)
	 */
	public void insertString(int offs, String str, AttributeSet att)
			throws BadLocationException {
		int length = getLength();
		String oldStr = this.getText(0, length);
		String newStr = oldStr.substring(0, offs) + str
				+ oldStr.substring(offs);

		// Input that would make the whole content fail the pattern is dropped silently; only
		// accepted edits reach validation and the document.
		if (Pattern.matches(this.getPattern(), newStr)) {

			this.updateValidationForString(newStr);
			super.insertString(offs, str, att);
		}

	}

	/**
	 * @see ValidatedDocument#removeUpdate(javax.swing.text.DefaultDocumentEvent)
	 */
	protected void removeUpdate(AbstractDocument.DefaultDocumentEvent chng) {
		super.removeUpdate(chng);
		if (chng.getType().equals(DocumentEvent.EventType.REMOVE)) {
			int offs = chng.getOffset();
			int lengths = chng.getLength();
			String str;
			try {
				str = chng.getDocument().getText(0,
						chng.getDocument().getLength());
				String newStr = str.substring(0, offs)
						+ str.substring(offs + lengths);
				this.updateValidationForString(newStr);
			} catch (BadLocationException ble) {
				return;
			}
		}
	}

	/**
	 * @param maximumFractionDigits The maximumFractionDigits to set.
	 */
	public void setMaximumFractionDigits(int maximumFractionDigits) {
		this.maximumFractionDigits = maximumFractionDigits;
	}

	/**
	 * @param maximumIntegerDigits The maximumIntegerDigits to set.
	 */
	public void setMaximumIntegerDigits(int maximumIntegerDigits) {
		this.maximumIntegerDigits = maximumIntegerDigits;
	}

	/**
	 * @param minimumFractionDigits The minimumFractionDigits to set.
	 */
	public void setMinimumFractionDigits(int minimumFractionDigits) {
		this.minimumFractionDigits = minimumFractionDigits;
	}

	/**
	 * @param minimumIntegerDigits The minimumIntegerDigits to set.
	 */
	public void setMinimumIntegerDigits(int minimumIntegerDigits) {
		this.minimumIntegerDigits = minimumIntegerDigits;
	}

	/**
	 * @return signed
	 */
	public boolean isSigned() {

		return this.signed;
	}

	/**
	 * @param isSigned whether negative numbers are allowed
	 */
	public void setSigned(boolean isSigned) {
		this.signed = isSigned;
	}

	/**
	 * @return Returns the maximumFractionDigits.
	 */
	public int getMaximumFractionDigits() {
		return maximumFractionDigits;
	}

	/**
	 * @return Returns the maximumIntegerDigits.
	 */
	public int getMaximumIntegerDigits() {
		return maximumIntegerDigits;
	}

	/**
	 * @return Returns the minimumFractionDigits.
	 */
	public int getMinimumFractionDigits() {
		return minimumFractionDigits;
	}

	/**
	 * @return Returns the minimumIntegerDigits.
	 */
	public int getMinimumIntegerDigits() {
		return minimumIntegerDigits;
	}

	/**
	 * @return The inital string
	 */
	public String getInitString() {
		return this.initString;
	}

	/**
	 * Returns the maximum size of this document
	 * 
	 * @return the max size
	 */
	public int getMaxSize() {
		// One slot is added for the separator even when maximumFractionDigits is zero.
		return this.maximumIntegerDigits
				+ this.getDecimalSeparator4Locale().length()
				+ this.maximumFractionDigits;
	}

	/**
	 * @see ValidatedDocument#isValid() 
	 * @return The valid
	 */
	public boolean isValid() {
		return this.valid;
	}

	/**
	 * Method to get the curent sign for the decimals for the current locales
	 * 
	 * @return The sign
	 */
	private String getDecimalSeparator4Locale() {
		// The separator follows the default locale at every call, so the pattern and the checks
		// change if the default locale changes while in use.
		DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale
				.getDefault());
		char chSep = symbols.getDecimalSeparator();
		return "" + chSep;
	}

	/**
	 * Private method to initialize the document
	 * 
	 */
	private void initialize() {
		try {
			this.insertString(0, this.initString, null);
		} catch (BadLocationException ble) {

		}
	}

	/**
	 * Method returns the Pattern of the set Float or Double
	 * 
	 * @return A string with the patter for the float or double value
	 */
	private String getPattern() {
		// Example, unsigned, 2 integer and 1 fraction digit with a comma separator:
		// "(\d{1,2}\,?|(\d{1,2}\,\d{0,1}))". When signed, a lone "-" (or empty) is also accepted,
		// so typing can start with the sign.
		String sSignedPattern = "-?";
		String pattern = "";
		if (this.isSigned()) {
			pattern = pattern + "(" + sSignedPattern + ")" + "|" + "("
					+ sSignedPattern;
		} else {
			pattern = pattern + "(";
		}
		// The integer part needs at least one digit, so once the pattern is in force a leading
		// separator such as ",5" is never accepted.
		pattern = pattern + "\\d{1," + this.maximumIntegerDigits + "}";
		if (this.maximumFractionDigits > 0) {
			// The separator is escaped so a "." separator is taken literally rather than as any
			// character.
			pattern = pattern + "\\" + this.getDecimalSeparator4Locale() + "?"
					+ "|(";
			if (this.isSigned()) {
				pattern = pattern + sSignedPattern;
			}
			pattern = pattern + "\\d{1," + this.maximumIntegerDigits + "}\\"
					+ this.getDecimalSeparator4Locale() + "\\d{0,"
					+ this.maximumFractionDigits + "}" + ")";
		}
		pattern = pattern + ")";
		return pattern;
	}

	/**
	 * Method to get a formatted string for a given number.
	 * @param number The number
	 * @return  The formatted string
	 */
	public String getFormattedNumberString(Number number) {
		// Formatting uses the default locale's symbols with no grouping; the maximum integer
		// digits cut off higher-order digits instead of widening the output.
		DecimalFormat df = new DecimalFormat();
		df.setGroupingUsed(false);
		df.setMaximumIntegerDigits(this.maximumIntegerDigits);
		df.setMaximumFractionDigits(this.maximumFractionDigits);
		df.setMinimumFractionDigits(this.minimumFractionDigits);
		df.setMinimumIntegerDigits(this.minimumIntegerDigits);
		return df.format(number);
	}

	/**
	 * Updates the validity for the given content and fires a validation
	 * event if it changed
	 * @param newStr the new content of the document
	 */
	protected void updateValidationForString(String newStr) {
		boolean oldValid = this.valid;

		// if the content is equal to the initial string, it is valid!
		if (newStr.equals(this.getInitString())) {
			this.valid = true;
			if (oldValid != this.valid)
				this.fireValidationEvent(new Event(null, -1, this));
			return;
		}
		boolean miniFractionDigits = true;
		if (this.minimumFractionDigits > 0) {
			int sepPosition = newStr.indexOf(this
					.getDecimalSeparator4Locale());
			if (sepPosition < 0) {
				miniFractionDigits = false;
			} else {
				// Everything after the first separator counts, so with minimumFractionDigits 2 the
				// content "1,5" is invalid and "1,50" is valid.
				String digitAfterSep = newStr.substring(sepPosition + 1);
				if (digitAfterSep.length() < this.minimumFractionDigits)
					miniFractionDigits = false;
				else
					miniFractionDigits = true;
			}
		}
		boolean miniIntegerDigits = true;
		if (this.minimumIntegerDigits > 0) {
			int sepPosition = newStr.indexOf(this
					.getDecimalSeparator4Locale());
			String digitBeforeSep;
			if (sepPosition < 0) {
				digitBeforeSep = newStr;
			} else {
				digitBeforeSep = newStr.substring(0, sepPosition);
			}
			// A leading "-" is no digit, so "-" alone fails a minimum of 1.
			if (digitBeforeSep.startsWith("-"))
				digitBeforeSep = digitBeforeSep.substring(1);
			// Same as length >= minimumIntegerDigits.
			miniIntegerDigits = this.minimumIntegerDigits < (digitBeforeSep
					.length() + 1);
		}
		this.valid = miniFractionDigits && miniIntegerDigits;
		// Listeners are told only when the validity actually flips.
		if (oldValid != this.valid)
			this.fireValidationEvent(new Event(null, -1, this));
	}

	public static void main(String[] args) {
		String str = "-";
		String sPattern = "(-?)|(-?\\d{1,2}\\,?)|(-?\\d{1,2}\\,\\d{0,1})";
		if (Pattern.matches(sPattern, str)) {
			System.out.println(str + " entspricht Pattern");
		} else {
			System.out.println(str + " entspricht NICHT dem Pattern");
		}

		String sFloat = "-11";
		Float fObject = null;
		try {
			sFloat = sFloat.replace(',', '.');
			float f = Float.parseFloat(sFloat);
			fObject = new Float(f);
			System.out.println("Zahl ist:" + fObject.floatValue());
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
		}
	}
}

package com.zalvano.view.text;

import com.zalvano.event.Event;
import com.zalvano.log.ZalvanoLogger;
import com.zalvano.util.DateConverter;
import com.zalvano.util.Toolbox;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Pattern;

import javax.swing.event.DocumentEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

public class DateDocument extends ValidatedDocument {

	private static final long serialVersionUID = -802740542850652538L;
	public static final String CARETPOSITIONCHANGED = "DateDocument.CARETPOSITIONCHANGED";
	public static final int DATE_TYPE = 0;
	public static final int TIME_TYPE = 1;

	String dateSeparator = null;
	boolean mustHaveSeparator = false;

	private String sPatternDate;
	private String sPatternTime;
	protected String initString = "";
	protected int docType = DATE_TYPE;
	protected boolean valid = true;

	/**
	 * creates an empty document of the date type
	 */
	public DateDocument() {
		this.initialize();
	}

	/**
	 * creates an empty document with the given date or time type
	 * 
	 * @param docType
	 */
	public DateDocument(final int docType) {
		this.docType = docType;
		this.initialize();
	}

	/**
	 * creates a document with the given date or time type
	 * 
	 * @param initString
	 * @param docType
	 */
	public DateDocument(final String initString, final int docType) {
		this.initString = initString;
		this.docType = docType;
		this.initialize();
	}

	/**
	 * returns a non-lenient format for the document type
	 */
	public SimpleDateFormat getDocTypeFormat() {
		SimpleDateFormat df = null;
		switch (this.docType) {
			case TIME_TYPE:
				df = new SimpleDateFormat(DateConverter.APP_TIME_PATTERN);
				break;
			default:
				df = new SimpleDateFormat(DateConverter.APP_DATE_PATTERN);
				break;
		}
		if (df != null) df.setLenient(false);
		return df;
	}

	/**
	 * executes a check to ensure the right pattern is used; needed for parsing
	 * 
	 * @param text
	 * @return SimpleDateFormat
	 */
	public SimpleDateFormat getDateFormat(final String text) {
		SimpleDateFormat format = null;
		switch (this.docType) {
			case TIME_TYPE:
				// Without a separator the pattern drops its separators, so input typed as bare
				// digits is parsed against a pattern of the same shape.
				if (text.indexOf(this.dateSeparator) < 0) {
					String s = this.dateSeparator;
					// A dot is a regex metacharacter in replaceAll, so it is escaped; any other
					// metacharacter used as a separator would still be read as a regex.
					if (this.dateSeparator.charAt(0) == '.') {
						s = "\\" + this.dateSeparator;
					}
					format = new SimpleDateFormat(DateConverter.APP_TIME_PATTERN.replaceAll(s, ""));
				} else {
					format = new SimpleDateFormat(DateConverter.APP_TIME_PATTERN);
				}
				break;
			default:
				String pattern = null;
				if (text.indexOf(this.dateSeparator) < 0) {
					String s = this.dateSeparator;
					if (this.dateSeparator.charAt(0) == '.') {
						s = "\\" + this.dateSeparator;
					}
					// Six digits without separators are read as a two-digit year, e.g. 010106
					// against the short pattern; other lengths use the full pattern.
					if (text.length() == 6) {
						pattern = DateConverter.APP_SHORT_DATE_PATTERN.replaceAll(s, "");
					} else {
						pattern = DateConverter.APP_DATE_PATTERN.replaceAll(s, "");
					}
				} else {
					final ArrayList<String> alDate = Toolbox.splitToStringArrayList(text, this.dateSeparator);
					pattern = DateConverter.APP_DATE_PATTERN;
					try {
						// Picks the typed unit at the position the short pattern gives the yy
						// unit; a two-digit value there selects the short pattern. Too few typed
						// units fall through to the full pattern.
						final String year = alDate.get(Toolbox.splitToStringArrayList(
								DateConverter.APP_SHORT_DATE_PATTERN, this.dateSeparator).indexOf("yy")).toString();
						if (year.length() == 2) pattern = DateConverter.APP_SHORT_DATE_PATTERN;
					} catch (final IndexOutOfBoundsException ioobe) {}
				}
				format = new SimpleDateFormat(pattern);
				break;
		}
		if (format != null) format.setLenient(false);
		return format;
	}

	@Override
	public boolean isValid() {
		return this.valid;
	}

	@Override
	public String getInitString() {
		return this.initString;
	}

	public int getDocType() {
		return this.docType;
	}

	@Override
	public void insertString(final int offs, String text, final AttributeSet att)
			throws BadLocationException {
		boolean insertAllowed = false;

		final int length = this.getLength();
		String oldStr = this.getText(0, length);
		// Validation runs on the whole prospective content, so a keystroke is rejected when the
		// resulting text could not become a date or time.
		String newStr = oldStr.substring(0, offs) + text + oldStr.substring(offs);

		if (this.docType == DATE_TYPE) {
			insertAllowed = Pattern.matches(this.sPatternDate, newStr) && isDateConform(newStr);
		} else if (this.docType == TIME_TYPE) {
			// The time regex is rebuilt on each insert, so it follows the current separator and
			// am/pm setting.
			initTimePattern();
			insertAllowed = Pattern.matches(this.sPatternTime, newStr) && isTimeConform(newStr);
		}

		if (insertAllowed) {
			// complete a typed am/pm marker
			if (text.equals("p") || text.equals("a")) {
				text += "m";
				newStr += "m";
			} else if (text.equals("P") || text.equals("A")) {
				text += "M";
				newStr += "M";
			}
			super.insertString(offs, text, att);
			// Validation is updated only for accepted inserts; a rejected keystroke leaves the
			// document and the valid flag unchanged.
			updateValidationForString(newStr);
		}

	}

	/**
	 * checks, if the User Input time pattern fits the pattern that has been taken
	 * from the SystemLocale, and checks, if the time is valid and conform; e.g. 25
	 * is not conform and invalid
	 * 
	 * @param timeString
	 * @return boolean
	 */
	protected boolean isTimeConform(final String timeString) {
		if (timeString == null) return false;

		boolean res = false;
		try {
			// The partial input is filled to a parseable form first, e.g. a lone "2" in the
			// minutes becomes "20".
			final String filledTime = getFilledTime(timeString, DateConverter.APP_TIME_PATTERN);
			if (filledTime == null) return false;
			final String pattern = getPreparedTimePattern(filledTime);
			final SimpleDateFormat df = new SimpleDateFormat(pattern);
			df.setLenient(false);
			final Date date = df.parse(filledTime);
			// Parsing alone is not enough, since a parse may not cover every typed digit; each
			// unit is compared with the parsed value.
			res = equalsTimeValue(filledTime, pattern, date);
		} catch (final ParseException pe) {
			ZalvanoLogger.locale.error(pe);
		}
		return res;
	}

	/**
	 * analog to isTimeConform() for a (possibly partial) date input
	 * 
	 * @param dateString
	 * @return boolean
	 */
	protected boolean isDateConform(final String dateString) {
		if (dateString == null) return false;

		boolean res = false;
		try {
			// Empty input counts as conform so the field can be cleared.
			if (dateString.length() == 0) return true;
			// The short pattern is tried first; only if it cannot fill the string is the full
			// pattern used, and null from both rejects the input.
			String filledDate = getFilledDate(dateString, DateConverter.APP_SHORT_DATE_PATTERN);
			if (filledDate == null) {
				filledDate = getFilledDate(dateString, DateConverter.APP_DATE_PATTERN);
				if (filledDate == null) return false;
			}
			final String pattern = getPreparedDatePattern(filledDate);
			final SimpleDateFormat df = new SimpleDateFormat(pattern);
			final Date date = df.parse(filledDate);
			res = equalsDateValue(filledDate, pattern, date);
		} catch (final ParseException pe) {
			ZalvanoLogger.locale.error(pe);
		}
		return res;
	}

	/**
	 * compares each unit of the typed time with the parsed time
	 */
	private boolean equalsTimeValue(String filledTime, final String pattern, final Date date) {
		boolean res = true;

		final GregorianCalendar gc = DateConverter.getGCFromDate(date);

		ArrayList<String> alPattern = null;
		int pos = filledTime.indexOf(" ");
		String aId = null;
		if (pos > 0) {
			aId = filledTime.substring(pos + 1);
			filledTime = filledTime.substring(0, pos);
		}
		pos = pattern.indexOf(" ");
		if (pos > 0) {
			alPattern = Toolbox.splitToStringArrayList(pattern.substring(0, pos), this.dateSeparator);
		} else {
			alPattern = Toolbox.splitToStringArrayList(pattern, this.dateSeparator);
		}
		if (aId != null) alPattern.add("a");

		final ArrayList<String> alDate = Toolbox.splitToStringArrayList(filledTime, this.dateSeparator);
		int dv;
		int hour = -1;
		int min = -1;
		for (int i = 0; i < alPattern.size(); i++) {
			if (alPattern.get(i).startsWith("h")) {
				dv = gc.get(GregorianCalendar.HOUR);
				hour = Integer.parseInt(alDate.get(i).toString());
				// In 12-hour patterns a typed 12 shows up as HOUR 0 in the calendar, so 12 is
				// accepted for 0.
				res &= (hour == dv || ((hour == 12) && (dv == 0)));
			} else if (alPattern.get(i).startsWith("H")) {
				dv = gc.get(GregorianCalendar.HOUR_OF_DAY);
				hour = Integer.parseInt(alDate.get(i).toString());
				res &= (hour == dv);
			} else if (alPattern.get(i).startsWith("m")) {
				dv = gc.get(GregorianCalendar.MINUTE);
				min = Integer.parseInt(alDate.get(i).toString());
				res &= (min == dv);
			} else if (alPattern.get(i).startsWith("a")) {
				dv = gc.get(GregorianCalendar.AM_PM);
				// The marker is compared case-insensitively with AM_PM, where 1 means pm and 0
				// means am.
				res &= (aId.toLowerCase().equals("pm") && (dv == GregorianCalendar.PM) || aId.toLowerCase().equals("am")
						&& (dv == GregorianCalendar.AM));
			}
		}
		return res;
	}

	/**
	 * compares each unit of the typed date with the parsed date; a 29th of
	 * February with an incomplete year is accepted
	 */
	private boolean equalsDateValue(final String filledDate, final String pattern, final Date date) {
		boolean res = true;

		final GregorianCalendar gc = DateConverter.getGCFromDate(date);

		final ArrayList<String> alPattern = Toolbox.splitToStringArrayList(pattern, this.dateSeparator);
		final ArrayList<String> alDate = Toolbox.splitToStringArrayList(filledDate, this.dateSeparator);
		int dv;
		int iYear = -1;
		int day = -1;
		int month = -1;
		int year = -1;
		for (int i = 0; i < alPattern.size(); i++) {
			if (alPattern.get(i).startsWith("d")) {
				dv = gc.get(GregorianCalendar.DAY_OF_MONTH);
				day = Integer.parseInt(alDate.get(i).toString());
				res &= (day == dv);
			} else if (alPattern.get(i).startsWith("M")) {
				dv = gc.get(GregorianCalendar.MONTH) + 1;
				month = Integer.parseInt(alDate.get(i).toString());
				res &= (month == dv);
			} else if (alPattern.get(i).startsWith("y")) {
				dv = gc.get(GregorianCalendar.YEAR);
				iYear = i;
				year = Integer.parseInt(alDate.get(i).toString());
				res &= (year == dv);
			}
		}
		// A 29th of February is accepted when the year is missing or not yet typed to full length,
		// because the leap year cannot be judged yet, e.g. 29.02.2 while typing 2008.
		if ((day == 29) && (month == 2)) {
			if ((iYear < 0)
					|| ((iYear >= 0) && (alDate.get(iYear).toString().length() != alPattern.get(iYear)
							.toString().length()))) {
				res = true;
			}
		}
		return res;
	}

	/**
	 * builds the time pattern for as many units as the given string contains
	 * 
	 * @param timeString
	 * 
	 * @return String
	 */
	private String getPreparedTimePattern(final String timeString) {
		ArrayList alPattern = null;
		int pos = timeString.indexOf(" ");
		String aId = null;
		String res = timeString;
		if (pos > 0) {
			aId = timeString.substring(pos + 1);
			res = res.substring(0, pos);
		}
		pos = DateConverter.APP_TIME_PATTERN.indexOf(" ");
		if (pos > 0) {
			alPattern = Toolbox.splitToStringArrayList(
					DateConverter.APP_TIME_PATTERN.substring(0, pos), this.dateSeparator);
		} else {
			alPattern = Toolbox.splitToStringArrayList(DateConverter.APP_TIME_PATTERN,
					this.dateSeparator);
		}
		final ArrayList alDate = Toolbox.splitToStringArrayList(res, this.dateSeparator);

		String pattern = "";
		// The pattern gets as many units as the input has, so a partial time such as "12" is
		// parsed with "HH" alone.
		for (int i = 0; i < alDate.size(); i++) {
			pattern += alPattern.get(i);
			if (i + 1 < alDate.size()) {
				pattern += this.dateSeparator;
			}
		}
		if (aId != null) pattern += " a";
		return pattern;
	}

	/**
	 * builds the date pattern for as many units as the given string contains
	 * 
	 * @param dateString
	 * 
	 * @return String
	 */
	private String getPreparedDatePattern(final String dateString) {
		final ArrayList alPattern = Toolbox.splitToStringArrayList(DateConverter.APP_DATE_PATTERN,
				this.dateSeparator);
		final ArrayList alDate = Toolbox.splitToStringArrayList(dateString, this.dateSeparator);

		String pattern = "";
		// Same as for time: a partial date such as "3.1" is parsed with only the first two units
		// of the date pattern.
		for (int i = 0; i < alDate.size(); i++) {
			pattern += alPattern.get(i);
			if (i + 1 < alDate.size()) {
				pattern += this.dateSeparator;
			}
		}
		return pattern;
	}

	/**
	 * to make validation easier, an incomplete last unit gets a trailing 0, e.g.
	 * for time 2 will be transformed in 20; a single am/pm letter is completed
	 * 
	 * @param timeString
	 * @return the filled time string or null if it cannot be filled
	 */
	private String getFilledTime(String timeString, final String pattern) {
		String res = null;
		timeString = this.getSeparatorFilledDateString(timeString, pattern);
		if (timeString == null) return null;

		ArrayList<String> list = null;
		int pos = timeString.indexOf(" ");
		String aId = "";
		if (pos > 0) {
			aId = timeString.substring(pos + 1);
			timeString = timeString.substring(0, pos);
		}
		pos = DateConverter.APP_TIME_PATTERN.indexOf(" ");
		if (pos > 0) {
			list = Toolbox.splitToStringArrayList(pattern.substring(0, pos), this.dateSeparator);
		} else {
			list = Toolbox.splitToStringArrayList(pattern, this.dateSeparator);
		}
		final ArrayList<String> alDate = Toolbox.splitToStringArrayList(timeString, this.dateSeparator);
		final int index = alDate.size() - 1;
		final String unit = list.get(index);
		String unitValue = alDate.get(index);
		// A unit ending in a separator before it is full length, e.g. "1:" where two digits are
		// expected, cannot be filled and is rejected.
		if (timeString.endsWith(this.dateSeparator)
				&& (unitValue.length() < list.get(index).toString().length())) return null;

		// Padding with 0 gives the largest prefix that stays in range, e.g. minute "5" becomes
		// "50".
		if (unit.length() > unitValue.length()) {
			// for hours, minutes or seconds
			unitValue += "0";
		}

		res = "";
		for (int i = 0; i < alDate.size(); i++) {
			if (i != index) {
				res += alDate.get(i);
				res += this.dateSeparator;
			}
		}
		res += unitValue;
		if (aId.length() > 0) {
			res += " " + aId;
		}

		// A single am/pm letter is completed in the same case it was typed.
		if ((aId.length() > 0) && (aId.length() < 2)) {
			if (Character.isLowerCase(aId.toCharArray()[0])) {
				res += "m";
			} else {
				res += "M";
			}
		}
		return res;
	}

	/**
	 * completes an incomplete last unit of a date string so it can be parsed and
	 * further validated; e.g. a day or month 0 becomes 01, 3 becomes 30, and a
	 * year starting with 0 becomes 1
	 * 
	 * @param dateString
	 * @return the filled date string or null if it cannot be filled
	 */
	private String getFilledDate(String dateString, final String pattern) {
		dateString = this.getSeparatorFilledDateString(dateString, pattern);
		if (dateString == null) return null;

		final ArrayList<String> list = Toolbox.splitToStringArrayList(pattern, this.dateSeparator);
		final ArrayList<String> alDate = Toolbox.splitToStringArrayList(dateString, this.dateSeparator);
		final int index = alDate.size() - 1;
		String res = null;
		final String unit = list.get(index);
		String unitValue = alDate.get(index);
		if (dateString.endsWith(this.dateSeparator)
				&& (unitValue.length() < list.get(index).toString().length())) return null;

		if (!unit.startsWith("y")) {
			// for months or days
			if ((unit.length() > unitValue.length()) && unitValue.startsWith("0")) {
				unitValue += "1";
			} else if (unit.length() > unitValue.length()) {
				unitValue += "0";
			}
		} else {
			// A short year starting with 0 is replaced by 1 so the partial year still parses;
			// other short years are left as they are.
			if ((unit.length() > unitValue.length()) && unitValue.startsWith("0")) {
				unitValue = "1";
			}
		}
		res = "";
		for (int i = 0; i < alDate.size(); i++) {
			if (i != index) {
				res += alDate.get(i);
				res += this.dateSeparator;
			}
		}
		res += unitValue;
		return res;
	}

	/**
	 * transforms 010106 to 01.01.06 if the string has no separator and none is
	 * required; returns null if the string is longer than the pattern
	 * 
	 * @param dateString
	 * @return the string with separators
	 */
	private String getSeparatorFilledDateString(final String dateString, final String pattern) {
		// Input that already has a separator, or a pattern that needs one, is returned as is; a
		// separator at offset 0 does not count as present.
		if ((dateString.indexOf(this.dateSeparator) > 0) || this.mustHaveSeparator) return dateString;

		String s = this.dateSeparator;
		if (this.dateSeparator.charAt(0) == '.') {
			s = "\\" + this.dateSeparator;
		}
		// More digits than the pattern has letters cannot fit, so null rejects the input.
		if (pattern.replaceAll(s, "").length() < dateString.length()) {
			return null;
		}

		final char[] cPattern = pattern.toCharArray();
		final char[] cDateString = dateString.toCharArray();
		String res = "";
		int j = 0;
		// Separators are copied from the pattern at their positions and the digits fill the rest,
		// e.g. 010106 against dd.MM.yy becomes 01.01.06.
		for (int i = 0; (i < cPattern.length) && (j < cDateString.length); i++) {
			if (cPattern[i] == this.dateSeparator.charAt(0)) {
				res += cPattern[i];
			} else {
				res += cDateString[j++];
			}
		}
		return res;
	}

	private boolean initMustHaveSeparator() {
		ArrayList<String> list = null;
		if (this.docType == DATE_TYPE) {
			list = Toolbox.splitToStringArrayList(DateConverter.APP_DATE_PATTERN, this.dateSeparator);
		} else {
			list = Toolbox.splitToStringArrayList(DateConverter.APP_TIME_PATTERN, this.dateSeparator);
		}
		boolean res = false;
		for (final Iterator<String> it = list.iterator(); it.hasNext();) {
			final String s = it.next();
			// A one-letter unit such as "d" gives a variable-width field, so bare digits could not
			// be split safely and a separator becomes required.
			res |= (s.length() == 1);
		}
		return res;
	}

	/**
	 * cares about validation if user deleted date with backspace or delete (doesn't
	 * use replace)
	 */
	@Override
	protected void removeUpdate(final AbstractDocument.DefaultDocumentEvent event) {
		super.removeUpdate(event);
		// Only real removals are validated here; the content is rebuilt without the removed range
		// before validation.
		if (event.getType().equals(DocumentEvent.EventType.REMOVE)) {
			final int offs = event.getOffset();
			final int lengths = event.getLength();
			try {
				final String text = event.getDocument().getText(0, event.getDocument().getLength());
				final String newStr = text.substring(0, offs) + text.substring(offs + lengths);
				updateValidationForString(newStr);
			} catch (final BadLocationException ble) {
				return;
			}
		}
	}

	/**
	 * updates the valid state for the given content and fires a validation event
	 * if it changed
	 * 
	 * @param newStr
	 */
	protected void updateValidationForString(final String newStr) {
		final boolean oldValid = this.valid;
		// The initial content counts as valid even if it is not a full date, e.g. an empty start
		// string.
		if (newStr.equals(this.getInitString())) {
			this.valid = true;
			if (oldValid != this.valid) {
				fireValidationEvent(new Event(null, -1, this));
			}
			return;
		}
		if (this.getDocType() == DATE_TYPE) {
			// Fewer than six characters cannot be a complete date and fewer than four cannot be a
			// complete time, so these are invalid without parsing.
			if (newStr.length() < 6) {
				this.valid = false;
			} else {
				this.valid = isValidDate(newStr);
			}
		} else if (this.getDocType() == TIME_TYPE) {
			if (newStr.length() < 4) {
				this.valid = false;
			} else {
				this.valid = isValidDate(newStr);
			}
		}

		if (oldValid != this.valid) {
			fireValidationEvent(new Event(null, -1, DateDocument.this));
		}
	}

	/**
	 * checks, if the date is valid, e.g. 31.02.08 will be invalid
	 * 
	 * @param str
	 * @return boolean
	 */
	protected boolean isValidDate(final String str) {
		if (str == null) return false;
		try {

			final SimpleDateFormat df = getDateFormat(str);
			df.setLenient(false);
			final Date da = df.parse(str);
			// Success means only that the lenient-free parse succeeded, e.g. 31.02.08 throws and
			// is reported invalid.
			if (da != null) return true;
		} catch (final ParseException pe) {}
		return false;
	}

	/**
	 * creates the regular expression for partial and complete time input, with
	 * or without separator and am/pm marker
	 */
	private void initTimePattern() {
		final String separator = "[" + this.dateSeparator + "]";
		String sTimePatternWithoutPoint = "\\d{1,4}";
		// Accepts one or two digits, an optional separator, then up to two more digits, so each
		// partial state while typing matches.
		String sTimeFivePattern = "\\d{1,2}?|" + "\\d{1,2}" + separator + "?|" + "\\d{1,2}" + separator
				+ "\\d{1,2}";

		if (has12hDayFormat()) {
			// With an am/pm marker, a space and a partially typed marker are allowed after the
			// digits, e.g. "1230 p".
			sTimePatternWithoutPoint = "\\d{1,4}?|" + "\\d{1,4}\\s?|" + "\\d{1,4}\\s[ap]?|"
					+ "\\d{1,4}\\s[AP]?|" + "\\d{1,4}\\s[ap][m]?|" + "\\d{1,4}\\s[AP][M]";

			sTimeFivePattern = "\\d{1,2}?|" + "\\d{1,2}" + separator + "?|" + "\\d{1,2}" + separator
					+ "\\d{1,2}?|" + "\\d{1,2}" + separator + "\\d{1,2}\\s?|" + "\\d{1,2}" + separator
					+ "\\d{1,2}\\s[ap]?|" + "\\d{1,2}" + separator + "\\d{1,2}\\s[AP]?|" + "\\d{1,2}"
					+ separator + "\\d{1,2}\\s[ap][m]?|" + "\\d{1,2}" + separator + "\\d{1,2}\\s[AP][M]";
		}

		this.sPatternTime = "(" + sTimePatternWithoutPoint + ")|" + "(" + sTimeFivePattern + ")";
	}

	/**
	 * creates the regular expression for partial and complete date input, with
	 * or without separators, in the order of the application date pattern
	 */
	private void initDatePattern() {
		final String separator = "[" + this.dateSeparator + "]";
		final HashMap mp = getMetaDatePattern();
		// Every prefix of the full date is allowed, with or without separators, so each step while
		// typing matches.
		final String patternWithoutSeparator = mp.get("f") + "?|" + mp.get("f") + mp.get("s") + "?|"
				+ mp.get("f") + mp.get("s") + mp.get("t");
		final String patternWithSeparator = mp.get("f") + "?|" + mp.get("f") + separator + "?|"
				+ mp.get("f") + separator + mp.get("s") + "?|" + mp.get("f") + separator + mp.get("s")
				+ separator + "?|" + mp.get("f") + separator + mp.get("s") + separator + mp.get("t");
		this.sPatternDate = "(" + patternWithoutSeparator + ")|" + "(" + patternWithSeparator + ")";
	}

	/**
	 * @return whether the time pattern contains an am/pm marker
	 */
	private boolean has12hDayFormat() {
		// Index greater than zero is used, so a marker at the first position of the pattern is not
		// counted.
		return (DateConverter.APP_TIME_PATTERN.indexOf("a") > 0);
	}

	/**
	 * @return the first letter of each date unit in pattern order
	 */
	private String[] getMetaOrder() {
		final String defaultPattern = DateConverter.APP_DATE_PATTERN.toLowerCase();
		final ArrayList<String> list = Toolbox.splitToStringArrayList(defaultPattern, this.dateSeparator);
		final String[] meta = new String[list.size()];
		int i = 0;
		for (final Iterator<String> it = list.iterator(); it.hasNext();) {
			final String s = it.next();
			meta[i] = s.substring(0, 1);
			i++;
		}
		return meta;
	}

	/**
	 * creates the metapattern, which means the single day, month, year...
	 * patterns of the given order f = first, s = second, t = third...
	 * 
	 * @return HashMap
	 */
	private HashMap getMetaDatePattern() {
		final String dayLetter1 = "[0123]";
		final String dayLetters = "\\d{1,2}";
		final String monthLetter1 = "[01]";
		final String monthLetters = "\\d{1,2}";
		final String yearLetters = "\\d{1,4}";
		final String[] meta = getMetaOrder();
		final HashMap map = new HashMap();
		String s;
		for (int i = 0; i < meta.length; i++) {
			s = null;
			switch (i) {
				case 0:
					s = "f";
					break;
				case 1:
					s = "s";
					break;
				case 2:
					s = "t";
					break;
				// Only three date units are supported; a pattern with more makes the meta map
				// null.
				default:
					return null;
			}
			if (meta[i].equals("d")) {
				// The key with suffix 1 holds the first-digit class, e.g. "f1"; only the plain
				// keys are used by initDatePattern.
				map.put(s + 1, dayLetter1);
				map.put(s, dayLetters);
			} else if (meta[i].equals("m")) {
				map.put(s + 1, monthLetter1);
				map.put(s, monthLetters);
			} else if (meta[i].equals("y")) {
				map.put(s + 1, yearLetters);
				map.put(s, yearLetters);
			}
		}
		return map;
	}

	private void initialize() {
		// The separator must be set first, since the regexes and the separator rule are built from
		// it.
		this.initDateSeparator();
		this.initTimePattern();
		this.initDatePattern();
		this.mustHaveSeparator = this.initMustHaveSeparator();
		try {
			// The start string goes through the same validation as typed text, so an unacceptable
			// one leaves the document empty.
			this.insertString(0, this.initString, null);
		} catch (final BadLocationException ble) {
		}
	}

	private void initDateSeparator() {
		if (this.docType == DateDocument.TIME_TYPE) {
			this.dateSeparator = DateConverter.getTimeSeparator();
		} else {
			this.dateSeparator = DateConverter.getDateSeparator();
		}
		ZalvanoLogger.locale.debug("DateSeparator is set to " + this.dateSeparator);
	}

}

/*
 * Drives the Swing text documents that filter and validate typed input: numbers, plain strings,
 * dates, times and their N/A variants. Characters are inserted one at a time at the end, as a
 * keyboard would, and the text and validity are checked after each batch. Date and time documents
 * follow DateConverter's static application patterns. useLocale therefore resets those patterns to
 * the chosen locale, and restoreLocale puts back the originals after each test.
 */
package com.zalvano.view.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalvano.util.DateConverter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.swing.text.BadLocationException;

import org.junit.After;
import org.junit.Test;

public class ValidatedDocumentsTest {

	private final Locale locale = Locale.getDefault();
	/**
	 * Saved at construction so that the shared static patterns can be restored after each test.
	 */
	private final String[] patterns = { DateConverter.APP_SHORT_DATE_PATTERN, DateConverter.APP_DATE_PATTERN,
			DateConverter.APP_TIME_PATTERN };

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
		DateConverter.APP_SHORT_DATE_PATTERN = patterns[0];
		DateConverter.APP_DATE_PATTERN = patterns[1];
		DateConverter.APP_TIME_PATTERN = patterns[2];
	}

	/** Sets the default locale and the patterns DateConverter takes from it when it loads. */
	static void useLocale(Locale l) {
		Locale.setDefault(l);
		DateConverter.APP_SHORT_DATE_PATTERN = ((SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT)).toPattern();
		// The long date pattern is the short one with a four-digit year; German dd.MM.yy becomes
		// dd.MM.yyyy.
		DateConverter.APP_DATE_PATTERN = DateConverter.APP_SHORT_DATE_PATTERN.replace("yy", "yyyy");
		DateConverter.APP_TIME_PATTERN = ((SimpleDateFormat) DateFormat.getTimeInstance(DateFormat.SHORT)).toPattern();
	}

	/** Types the characters one by one at the end, as the keyboard does. */
	static String type(ValidatedDocument doc, String keys) throws BadLocationException {
		for (char c : keys.toCharArray()) {
			doc.insertString(doc.getLength(), String.valueOf(c), null);
		}
		return doc.getText(0, doc.getLength());
	}

	/**
	 * Returns a one-element array that the listener increments, so the caller can read the running
	 * count of validation events.
	 */
	static int[] countEvents(ValidatedDocument doc) {
		final int[] events = { 0 };
		doc.addValidationListener(e -> events[0]++);
		return events;
	}

	@Test
	public void typedInputIsFilteredAndValidated() throws Exception {
		useLocale(Locale.GERMANY);
		NumberDocument number = new NumberDocument(4, 1, 2, 2);
		int[] events = countEvents(number);
		// The letter x is refused; 12,5 has fewer fraction digits than required, so it is not yet
		// valid.
		assertEquals("12,5", type(number, "12,5x"));
		assertFalse(number.isValid());
		assertEquals("12,50", type(number, "0"));
		assertTrue(number.isValid());
		// Six keystrokes produce only two events, so not every insert notifies the listeners.
		assertEquals(2, events[0]);

		// The excluded character # is dropped.
		assertEquals("ab", type(new StringDocument(new char[] { '#' }), "a#b"));
		DateDocument date = new DateDocument();
		// A partial date is kept as text but is not valid until the year is complete.
		assertEquals("24.12", type(date, "24.12"));
		assertFalse(date.isValid());
		assertEquals("24.12.2008", type(date, ".2008"));
		assertTrue(date.isValid());
		DateDocument time = new DateDocument(DateDocument.TIME_TYPE);
		assertEquals("12:30", type(time, "12:30"));
		assertTrue(time.isValid());
		NADateDocument na = new NADateDocument();
		// Typing u turns the document into N/A, which counts as valid.
		assertEquals("N/A", type(na, "u"));
		assertTrue(na.isNA() && na.isValid());
	}

	@Test
	public void aLeapDayCanBeTyped() throws Exception {
		useLocale(Locale.GERMANY);
		DateDocument de = new DateDocument();
		assertEquals("29.02.2008", type(de, "29.02.2008"));
		assertTrue(de.isValid());
		// The final 2 is refused because February has no 31st, while 29.02 of the leap year 2008
		// above is accepted.
		assertEquals("31.0", type(new DateDocument(), "31.02"));

		useLocale(Locale.US);
		DateDocument us = new DateDocument();
		// In the US pattern the month comes first and may have a single digit.
		assertEquals("2/29/2008", type(us, "2/29/2008"));
		assertTrue(us.isValid());
	}

	@Test
	public void aSeparatorAfterOneHourDigitIsRejectedOrTaken() throws Exception {
		useLocale(Locale.GERMANY);
		// The German HH:mm pattern needs two hour digits, so a colon after 2 is refused, whereas
		// the US h:mm a pattern accepts it.
		assertEquals("2", type(new DateDocument(DateDocument.TIME_TYPE), "2:"));

		useLocale(Locale.US);
		DateDocument us = new DateDocument(DateDocument.TIME_TYPE);
		// Typing P completes the marker to PM.
		assertEquals("2:30 PM", type(us, "2:30 P"));
		assertTrue(us.isValid());
	}

	@Test
	public void aLoneMinusIsNoNumber() throws Exception {
		NumberDocument doc = new NumberDocument(4, 1, 0, 0);
		doc.setSigned(true);
		// A lone minus is kept as text but is not a valid number.
		assertEquals("-", type(doc, "-"));
		assertFalse(doc.isValid());
		assertEquals("-5", type(doc, "5"));
		assertTrue(doc.isValid());
	}

	@Test
	public void settingOrDeletingNaUpdatesTheValidity() throws Exception {
		useLocale(Locale.GERMANY);
		NANumberDocument number = new NANumberDocument("5");
		number.setNA();
		assertTrue(number.isValid());
		// Removing one character of N/A clears the whole text, leaving an empty, invalid document.
		number.remove(2, 1);
		assertEquals(0, number.getLength());
		assertFalse(number.isValid());

		NADateDocument date = new NADateDocument("24.12.2008", DateDocument.DATE_TYPE);
		date.setNA();
		assertTrue(date.isValid());
		date.remove(2, 1);
		assertEquals(0, date.getLength());
		assertFalse(date.isValid());
	}

	@Test
	public void naTellsTheListenersItIsValid() throws Exception {
		NANumberDocument doc = new NANumberDocument("5");
		int[] events = countEvents(doc);
		doc.remove(0, 1);
		assertFalse(doc.isValid());
		// Two events match the two changes of validity: first to invalid when the text is emptied,
		// then to valid as N/A.
		assertEquals("N/A", type(doc, "u"));
		assertTrue(doc.isValid());
		assertEquals(2, events[0]);
	}
}

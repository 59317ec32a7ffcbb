/*
 * Checks DateConverter's date helpers with one shared pattern of day, month, year, hour and
 * minute. These cover parsing and formatting, guessing the format of a string, midnight and
 * leap-year tests, and quarter, month, year and week intervals. They also cover differences
 * between dates and date arithmetic. setUp fixes the default time zone to Europe/Berlin, so that
 * the daylight-saving case gives a known result. tearDown puts back the locale and the zone that
 * were captured when the test instance was built.
 */
package com.zalvano.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DateConverterTest {

	/**
	 * These fields are read when the instance is built, before setUp or a test changes the
	 * JVM-wide defaults, so tearDown can restore them for later tests.
	 */
	private final Locale locale = Locale.getDefault();
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void setUp() {
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
	}

	@After
	public void tearDown() {
		Locale.setDefault(locale);
		TimeZone.setDefault(zone);
	}

	private static Date d(String s) throws Exception {
		return DateConverter.getDateObject(s, "dd.MM.yyyy HH:mm");
	}

	private static String s(Date date) {
		return DateConverter.getDateStringByPattern(date, "dd.MM.yyyy HH:mm");
	}

	@Test
	public void parsesFormatsGuessesAndBuildsIntervals() throws Exception {
		Date date = d("15.05.2024 14:37");
		String text = DateConverter.getDefaultDateString(date);
		// The round trip ends at midnight, so the time of day does not survive
		// getDefaultDateString together with the format that isAnyDateString picks.
		assertEquals("15.05.2024 00:00", s(DateConverter.isAnyDateString(text).parse(text)));
		assertEquals("15.05.2024 00:00", s(DateConverter.getDateObjectAtMidnightFromGC(date)));
		assertTrue(DateConverter.isMidnightDate(DateConverter.getDateObjectAtMidnightFromGC(date)));
		assertFalse(DateConverter.isMidnightDate(date));
		assertTrue(DateConverter.isLeapYear(date));
		assertFalse(DateConverter.isLeapYear(d("01.01.2023 00:00")));
		// May lies in the second quarter, which covers months 4 to 6.
		assertEquals(2, DateConverter.getQuarterFromDate(date));
		Date[] month = DateConverter.getMonthIntervalFromDate(d("10.02.2024 12:00"));
		// 2024 is a leap year, so February ends on the 29th; both ends are at midnight, not at the
		// input's noon.
		assertEquals("01.02.2024 00:00 29.02.2024 00:00", s(month[0]) + " " + s(month[1]));
		Date[] quarter = DateConverter.getQuarterInterval(2, 2024);
		// Quarter 2 runs from 1 April to 30 June, and the end is its last day at midnight, not the
		// start of the next quarter.
		assertEquals("01.04.2024 00:00 30.06.2024 00:00", s(quarter[0]) + " " + s(quarter[1]));
		Date[] year = DateConverter.getYearIntervalFromDate(date);
		assertEquals("01.01.2024 00:00 31.12.2024 00:00", s(year[0]) + " " + s(year[1]));
	}

	@Test
	public void differencesAddingAndWeeksUnderGermanAndEnglishLocales() throws Exception {
		// The week runs Monday to Sunday under both locales, even though the US week starts on
		// Sunday.
		for (Locale l : new Locale[] { Locale.GERMANY, Locale.US }) {
			Locale.setDefault(l);
			// 15 May 2024 is a Wednesday; both ends keep the input's 10:00 instead of moving to
			// midnight.
			Date[] week = DateConverter.getWeekIntervalFromDate(d("15.05.2024 10:00"));
			assertEquals("13.05.2024 10:00 19.05.2024 10:00", s(week[0]) + " " + s(week[1]));
			// A Sunday stays the last day of its own week and does not start a new one.
			week = DateConverter.getWeekIntervalFromDate(d("19.05.2024 10:00"));
			assertEquals("13.05.2024 10:00 19.05.2024 10:00", s(week[0]) + " " + s(week[1]));
			// The two dates are 36 hours apart, which is 1.5 days exactly, and calcDateDifference
			// reports 2 for it.
			assertEquals(2, DateConverter.calcDateDifference(Calendar.DATE, d("02.01.2024 12:00"), d("01.01.2024 00:00")));
			assertEquals(1.5f, DateConverter.calcExactDateDifference(Calendar.DATE, d("02.01.2024 12:00"), d("01.01.2024 00:00")), 1e-6);
			// The later date comes first; swapping the arguments gives a negative result, here 90
			// minutes.
			assertEquals(-90, DateConverter.calcDateDifference(Calendar.MINUTE, d("01.01.2024 00:00"), d("01.01.2024 01:30")));
			// These two dates fall in the same year, 364 days apart, so they differ by 0 years.
			assertEquals(0, DateConverter.calcDateDifference(Calendar.YEAR, d("30.12.2024 00:00"), d("01.01.2024 00:00")));
			// A null date yields -1 instead of an exception.
			assertEquals(-1, DateConverter.calcDateDifference(Calendar.DATE, null, d("01.01.2024 00:00")));
			// Adding one month to 31 January clamps to the last day of February, as Calendar.add
			// does.
			assertEquals("29.02.2024 08:15", s(DateConverter.dateAdd(d("31.01.2024 08:15"), Calendar.MONTH, 1)));
			// 366 days after 29 February 2024 is 1 March 2025, because 2025 has no leap day.
			assertEquals("01.03.2025 08:15", s(DateConverter.dateAdd(d("29.02.2024 08:15"), Calendar.DATE, 366)));
			// On 31 March 2024 Berlin clocks jump from 02:00 to 03:00, so one hour after 01:00
			// reads 03:00; this depends on the zone set in setUp.
			assertEquals("31.03.2024 03:00", s(DateConverter.dateAdd(d("31.03.2024 01:00"), Calendar.HOUR_OF_DAY, 1)));
			// The period's end is inclusive: exactly the end instant counts, and one minute later
			// does not.
			assertTrue(DateConverter.isDateInValidityPeriod(d("19.05.2024 10:00"), week[0], week[1]));
			assertFalse(DateConverter.isDateInValidityPeriod(d("19.05.2024 10:01"), week[0], week[1]));
		}
	}

	@Test
	public void mainPrintsTheGuessedFormatOfEachSample() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			DateConverter.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// \R matches any line break, so the count holds whatever separator the platform prints.
		String[] lines = buf.toString().trim().split("\\R");
		// main prints 18 lines, each a sample followed by a colon and the format guessed for it; a
		// line ending in null would mean no format was found.
		assertEquals(18, lines.length);
		assertTrue(lines[0].startsWith("12.13.45: "));
		for (String line : lines)
			assertFalse(line, line.endsWith(": null"));
	}
}

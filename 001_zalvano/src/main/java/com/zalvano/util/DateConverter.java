/*
 * Converts between Date, GregorianCalendar and text in the default locale, and does simple
 * calendar arithmetic such as differences, intervals and midnight truncation. A static initializer
 * reads the locale's short date and time patterns once, when the class loads, and stores them in
 * public static fields; the date pattern's year is widened to four digits. The formatting,
 * separator and format-guessing methods all read those fields. Each call builds its own
 * SimpleDateFormat or GregorianCalendar, so no formatter is shared between calls. Most conversions
 * return null for null input, and parse failures surface as ParseException except where a method
 * catches them and falls back.
 */
package com.zalvano.util;

import com.zalvano.log.ZalvanoLogger;
import com.zalvano.view.text.DateDocument;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateConverter {
	
	/**
	 * Short locale date pattern with its year run widened to yyyy, for example dd.MM.yy becomes
	 * dd.MM.yyyy. It is assigned once in the static block and read by default date formatting,
	 * separator lookup and format guessing.
	 */
	public static String APP_DATE_PATTERN; //locale dependent date format
	/**
	 * The locale's short date pattern exactly as the platform reports it, with the year width
	 * unchanged.
	 */
	public static String APP_SHORT_DATE_PATTERN; //locale dependent date format
	/**
	 * getTimeString formats with this pattern, and getTimeSeparator reads its separator from it.
	 */
	public static String APP_TIME_PATTERN; //locale dependent time format
	public static final String DEFAULT_DATE_PATTERN = "dd.MM.yyyy";
	public static final String DEFAULT_TIME_PATTERN = "HH:mm";
	public static String APP_MEDIUM_TIME_PATTERN; //locale dependent time format
	public static final String TIMESTAMP_PATTERN = "yyyy-MM-dd HH:mm";
	
	static {
			SimpleDateFormat df;
		
			// Runs once at class load with the default locale of that moment; a later
			// Locale.setDefault does not change these fields. The casts rely on the platform
			// factories returning SimpleDateFormat, since toPattern exists only on that class.
			df  = (SimpleDateFormat)DateFormat.getDateInstance(DateFormat.SHORT);
			APP_SHORT_DATE_PATTERN = df.toPattern();
			//Im deutschen Formular wird meist ein 2 stelliges Year eingetragen, daher hier Unwandlungsnotig
			APP_DATE_PATTERN = getExtended_Y_Pattern (df.toPattern()); 
			df  = (SimpleDateFormat)DateFormat.getTimeInstance(DateFormat.SHORT);
			APP_TIME_PATTERN = df.toPattern();
			df = (SimpleDateFormat)DateFormat.getTimeInstance(DateFormat.MEDIUM);
			APP_MEDIUM_TIME_PATTERN = df.toPattern();
			
			ZalvanoLogger.locale.info("Local:" + Locale.getDefault().getDisplayCountry() 
					+ " default date-pattern: " 
					+ APP_DATE_PATTERN
					+ " and time-pattern: " 
					+ APP_TIME_PATTERN
					);
		    
	}

	/**
	 * Ersetzt die Jahresangabe im Muster durch ein vierstelliges Jahr (yyyy).
	 * @param datePattern Datumsmuster
	 * @return Datumsmuster mit vierstelligem Jahr
	 */
	private static String getExtended_Y_Pattern(String datePattern) {				
			// Takes the run from the first y to the last y, so dd.MM.yy gives s = "yy" and the
			// result dd.MM.yyyy, while a pattern that already holds yyyy maps to itself. The
			// pattern must contain a y, otherwise indexOf gives -1 and substring throws.
			String s = datePattern.substring(datePattern.indexOf("y"), datePattern.lastIndexOf("y")+1);
			
			// replaceFirst treats s as a regular expression; a run of y letters has no
			// metacharacters, so it matches literally and only its first occurrence is replaced.
			return datePattern.replaceFirst(s, "yyyy"); //Im Deutschen wird meist a 2 stelliges Jahr eingetragen.
	}

	/**
	 * Wandelt einen String anhand des Musters in einen GregorianCalendar um.
	 * @param dateString der zu konvertierende String
	 * @param dateFormat Muster analog {@link java.text.SimpleDateFormat}
	 * @return GregorianCalendar, null wenn dateString null ist
	 * @throws ParseException wenn der String nicht zum Muster passt
	 */
	public static GregorianCalendar getGCfromString(String dateString, String dateFormat) throws ParseException {
		// Null gives null, but an empty string reaches parse and raises ParseException, unlike
		// getDateObject, which returns null for empty input.
		if (dateString == null) return null;
		
		SimpleDateFormat df = new SimpleDateFormat(dateFormat);
		Date da = df.parse(dateString);
		// The calendar uses the default zone and locale, so its fields show the parsed instant in
		// local time.
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(da);
		return gc;
	}

	/**
	 * Checks that the text starts with something parseable as mm:ss and, if it does, splits it on
	 * the colon, so "05:30" gives {"05", "30"}. Any parse failure gives null instead of an
	 * exception. The formatter is lenient by default and parse need not consume the whole string,
	 * so the check limits neither the values nor the number of parts returned.
	 */
	public static String[] getTimeSplitFromString(String mmdss) {
		SimpleDateFormat df = null;
		
			df = new SimpleDateFormat("mm:ss");
				
		try {
			df.parse(mmdss);
		} catch (ParseException pe) {
			return null ;
		}
		return mmdss.split(":");
	}

	/**
	 * 
	 * @param String hhDmm Zeit String im Format "HH:mm"
	 * @return String Zeit als String im Format "HH:mm" als String
	 * @throws ParseException Wenn ParseError -> String hhDmm nicht im entsprechenden pattern vorliegt.
	 */
	public static String parseTimeHHDmmString(String hhDmm) throws ParseException {
		// Validates against HH:mm and hands the text back unchanged, so "9:5" passes and is
		// returned as "9:5", not padded.
		return parseTimeHHDmmString(hhDmm, "HH:mm");
	}
	
	/**
	 * Null input returns null without parsing. Otherwise a ParseException from the pattern check
	 * propagates, and on success the caller gets its own string back rather than a reformatted
	 * one.
	 */
	public static String parseTimeHHDmmString(String hhDmm, String pattern) throws ParseException {
		SimpleDateFormat df = null;
		
		if (hhDmm == null) 
			return null;
		else {
			df = new SimpleDateFormat(pattern);
		}
		df.parse(hhDmm);
		return (hhDmm); 
	}	
	
	/**
	 * Formats with the four-digit-year locale pattern from the static block; a null date gives
	 * null through getDateStringByPattern.
	 */
	public static String getDefaultDateString(Date date) {
			
			return getDateStringByPattern(date, APP_DATE_PATTERN);
		
	}

	/**
	 * Gibt die Felder des Kalenders auf der Konsole aus, danach
	 * erneut mit auf 3 Uhr gesetzter Stunde.
	 * @param c
	 */
	public static void debugGC(GregorianCalendar c) {
		// Prints every field once as it stands, then again after the hour change below. The
		// calendar passed in is modified, not a copy.
		System.out.println ("ERA: " + c.get(Calendar.ERA));
		System.out.println ("YEAR: " + c.get(Calendar.YEAR));
		System.out.println ("MONTH: " + c.get(Calendar.MONTH));
		System.out.println ("WEEK_OF_YEAR: " + c.get(Calendar.WEEK_OF_YEAR));
		System.out.println ("WEEK_OF_MONTH: " + c.get(Calendar.WEEK_OF_MONTH));
		System.out.println ("DATE: " + c.get(Calendar.DATE));
		System.out.println ("DAY_OF_MONTH: " + c.get(Calendar.DAY_OF_MONTH));
		System.out.println ("DAY_OF_YEAR: " + c.get(Calendar.DAY_OF_YEAR));
		System.out.println ("DAY_OF_WEEK: " + c.get(Calendar.DAY_OF_WEEK));
		System.out.println ("DAY_OF_WEEK_IN_MONTH: " + c.get(Calendar.DAY_OF_WEEK_IN_MONTH));
		System.out.println ("AM_PM: " + c.get(Calendar.AM_PM));
		System.out.println ("HOUR: " + c.get(Calendar.HOUR));
		System.out.println ("HOUR_OF_DAY: " + c.get(Calendar.HOUR_OF_DAY));
		System.out.println ("MINUTE: " + c.get(Calendar.MINUTE));
		System.out.println ("SECOND: " + c.get(Calendar.SECOND));
		System.out.println ("MILLISECOND: " + c.get(Calendar.MILLISECOND));
		// Offsets are in milliseconds and reduced to whole hours by integer division, so an offset
		// of 5.5 hours prints as 5.
		System.out.println ("ZONE_OFFSET: " + c.get(Calendar.ZONE_OFFSET)/(60*60*1000));
		System.out.println ("DST_OFFSET: " + c.get(Calendar.DST_OFFSET)/(60*60*1000));
		
		System.out.println("Current Time, with hour reset to 3");
			// Clearing HOUR_OF_DAY lets the following HOUR set take effect on the 12-hour field.
			// AM_PM is kept, so the result is 3 or 15 o'clock depending on the original half of
			// the day.
			c.clear(GregorianCalendar.HOUR_OF_DAY);
		c.set(GregorianCalendar.HOUR, 3);
		
		System.out.println ("ERA: " + c.get(Calendar.ERA));
		System.out.println ("YEAR: " + c.get(Calendar.YEAR));
		System.out.println ("MONTH: " + c.get(Calendar.MONTH));
		System.out.println ("WEEK_OF_YEAR: " + c.get(Calendar.WEEK_OF_YEAR));
		System.out.println ("WEEK_OF_MONTH: " + c.get(Calendar.WEEK_OF_MONTH));
		System.out.println ("DATE: " + c.get(Calendar.DATE));
		System.out.println ("DAY_OF_MONTH: " + c.get(Calendar.DAY_OF_MONTH));
		System.out.println ("DAY_OF_YEAR: " + c.get(Calendar.DAY_OF_YEAR));
		System.out.println ("DAY_OF_WEEK: " + c.get(Calendar.DAY_OF_WEEK));
		System.out.println ("DAY_OF_WEEK_IN_MONTH: " + c.get(Calendar.DAY_OF_WEEK_IN_MONTH));
		System.out.println ("AM_PM: " + c.get(Calendar.AM_PM));
		System.out.println ("HOUR: " + c.get(Calendar.HOUR));
		System.out.println ("HOUR_OF_DAY: " + c.get(Calendar.HOUR_OF_DAY));
		System.out.println ("MINUTE: " + c.get(Calendar.MINUTE));
		System.out.println ("SECOND: " + c.get(Calendar.SECOND));
		System.out.println ("MILLISECOND: " + c.get(Calendar.MILLISECOND));
		System.out.println ("ZONE_OFFSET: " + c.get(Calendar.ZONE_OFFSET)/(60*60*1000));
		System.out.println ("DST_OFFSET: " + c.get(Calendar.DST_OFFSET)/(60*60*1000));
	}

	/**
	 * Methode konvertiert ein Date in einen String im mittleren
	 * Datumsformat der Standard-Locale.
	 * @param date das zu konvertierende Datum
	 * @return String Datum im Format der Locale
	 */
	public static String getLocaleDateString(Date date) {
		
		// Uses the platform's MEDIUM date style rather than APP_DATE_PATTERN, so the output can
		// differ from getDefaultDateString for the same date.
		Locale local = Locale.getDefault();
		DateFormat dfmt = DateFormat.getDateInstance(DateFormat.MEDIUM, local);
		return dfmt.format(date);
	}
	
	/**
	 * This is the common formatter behind most string output here; a null date gives null, and the
	 * pattern follows SimpleDateFormat rules.
	 */
	public static String getDateStringByPattern(Date date, String pattern) {
		if (date == null) return null; 
		
		SimpleDateFormat df = new SimpleDateFormat(pattern);
		
		return df.format(date);
	}

	/**
	 * Wraps epoch milliseconds in a Date, so zero formats as the epoch instant rather than being
	 * treated as missing; only a null pattern returns null.
	 */
	public static String getDateStringByPattern(long dateLong, String pattern) {
		if (pattern == null) return null;

		return getDateStringByPattern(new Date(dateLong), pattern);
	}

	/**
	 * Hilfsroutine, welche den übergebene Zeit in
	 * einen String im localen Format konvertiert.
	 * @param time Zeitpunkt
	 * @return String - das Zeit als String im locale Format.
	 */
	public static String getDateTimeString(Date time) {
		// Null gives null; otherwise the text combines the default locale's MEDIUM date and MEDIUM
		// time styles.
		if (time == null) return null;
		 DateFormat dfmt = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.getDefault());
		 return dfmt.format(time);
	}
	
	
	/**
	 * Hilfsroutine, welche den übergebene Zeit in
	 * einen String im kurzen Zeitformat der Locale (APP_TIME_PATTERN) konvertiert.
	 * @param time Zeitpunkt
	 * @return String - das Zeit als String im gleichen Format.
	 */
	public static String getTimeString(Date time) {
		// Uses the short locale time pattern from the static block; a null time gives null.
		return getTimeStringByPattern(time, APP_TIME_PATTERN);
	}
	
	public static String getTimeStringByPattern(Date time, String pattern) {
		if (time == null) return null;
		SimpleDateFormat df = new SimpleDateFormat(pattern);
		return df.format(time);
	}
	
	
	/**
	 * Routine, welche den übergebene String in
	 * ein java.util.Date umwandelt.
	 * @param <code>sDate</code> Datumsstring als Eingabevariable
	 * @param <code>dateFormat</code> String mit Pattern analog {@link java.text.SimpleDateFormat}
	 * @return <code>Date</code> das Datum, null bei leerem String
	 */
	public static Date getDateObject(String sDate, String dateFormat) throws ParseException {
		
		// Null or empty text returns null instead of throwing, and any other text that does not
		// start with a match for the pattern throws ParseException. parse reads only a leading
		// match, so trailing characters are ignored.
		if (sDate == null || sDate.length() == 0) return null;		
		SimpleDateFormat df = new SimpleDateFormat(dateFormat);					
		return df.parse(sDate);
	}
	
	
	/**
	 * Round-trip check: it parses sDate, formats the result with the same pattern and requires the
	 * exact original text back. For dd.MM.yyyy, zero-padded text with a four-digit year passes,
	 * while "12.3.45" parses but formats as "12.03.0045" and returns false. Empty text yields a
	 * null date and so false, and text that does not parse throws ParseException.
	 */
	public static boolean dateIsOK(String sDate, String pattern) throws ParseException {	
		Date date = getDateObject(sDate, pattern);
		
		if (sDate.equals(getDateStringByPattern(date, pattern))) return true; //OK
		else return false;		//sDate ist noch nicht im richtigen Format		
	}

	/**
	 * Die globale Funktion wandelt ein Date-Object in ein Gregorian-Calendar um.
	 * 
	 * @param date Datum
	 * @return GregorianCalendar, null wenn date null ist
	 */
	public static GregorianCalendar getGCFromDate(Date date) {
		if (date == null) return null;
		// Each call creates a new calendar in the default zone and locale, so callers may modify
		// it freely.
		GregorianCalendar calendar = new GregorianCalendar();	
		
		calendar.setTime(date); 
		
		return calendar;		
	}
	
	/**
	 * Setzt ein Date Object zur Mitternacht auf 00:00:00,000
	 * @param date
	 * @return
	 */
	public static Date getDateObjectAtMidnightFromGC(Date date) {
		if (date == null) return null;
		
		GregorianCalendar gc = getGCFromDate(date);			//Umwandlung in GC
		
		// Truncates to local midnight of the same day, so 14:37:12.500 becomes 00:00:00.000.
		// HOUR_OF_DAY is set rather than HOUR so that afternoon times do not end at noon.
		gc.set(Calendar.HOUR_OF_DAY, 0);
		gc.set(Calendar.MINUTE, 0);
		gc.set(Calendar.SECOND, 0);
		gc.set(Calendar.MILLISECOND, 0);
		
		return new Date(gc.getTimeInMillis());
	}
	
	
	/**
	 * liefert die Differenz zwischen zwei Datumsangaben
	 * 
	 * @param calendarItem Parameter welche Differenz berechnet werden soll (z.B. Tage, Monate)
	 * @return <code>int</code> -1 error else the difference as int
	 */
	public static int calcDateDifference(int calendarItem, Date lastDate, Date firstDate) {
		
		// A missing date returns -1. Otherwise the result is lastDate minus firstDate in the
		// chosen unit, negative when lastDate is earlier.
		if (firstDate == null || lastDate == null) return -1; //Fehlerfall	
				
			int erg = 0;
			// x becomes the unit length in milliseconds; it starts at one second and each case
			// multiplies it.
			long x = 1000; 	//z.G. Sekunden
			
			// Any unlisted field, including DATE, uses days. MONTH counts fixed 30-day months, and
			// YEAR divides whole days by 365 with integer division, so 364 days give 0 and 730
			// give 2.
			switch (calendarItem) {
				case Calendar.SECOND : x*=1 ; 	 //Milisekunden auf Sekunden konvertieren
				            				break;
				case Calendar.MINUTE: x*=60; 	//60 Sekunden							
											break;
				case Calendar.HOUR_OF_DAY: x*= 3600; //3600 Sekunden
									  	  break;
				case Calendar.DATE: 
				default: 
						x*=3600*24; //Tage
						break;				
					
				case Calendar.WEEK_OF_YEAR: x*= 24*3600*7; //Wochen in Sekunden

									  break;
				case Calendar.MONTH: 
					  x*= 24*3600*30;  //30 Tage
				  break;
				case Calendar.YEAR: 
					int days = calcDateDifference(Calendar.DATE, lastDate, firstDate);
					erg = days/365; //Schaltjahre werden nicht berücksichtigt
					return erg;
			}
			    // The millisecond difference is divided as a float and rounded to the nearest
			    // unit: 36 hours under DATE are 129,600,000 / 86,400,000 = 1.5, which rounds to 2.
			    erg =  Math.round((lastDate.getTime() - firstDate.getTime())/(x*1.0f)); //x Sekunden
			return erg;
			
	}
	
	/**
	 * Prüft, ob ein Datum innerhalb eines Zeitraums liegt (Grenzen eingeschlossen).
	 * 
	 * @param date zu prüfendes Datum
	 * @param beginOfPeriod Beginn des Zeitraums
	 * @param endOfPeriod Ende des Zeitraums
	 * @return boolean true - Datum liegt im Zeitraum, false sonst oder bei null-Werten
	 */

	public static boolean isDateInValidityPeriod(Date date, Date beginOfPeriod, Date endOfPeriod) {
		// A null date or a null bound means the date is not in the period.
		if (endOfPeriod == null ||
			beginOfPeriod == null ||
			date == null) return false;
		
		// The log pattern includes seconds so that instants at the boundaries can be told apart in
		// the output.
		String datePattern = "dd.MM.yyyy HH:mm:ss";
		String sDebug = "current date " + getDateStringByPattern(date, datePattern) + 
					    " (validity from " 	+ getDateStringByPattern(beginOfPeriod, datePattern)  
					    + " to " + getDateStringByPattern(endOfPeriod, datePattern) + ")";
		ZalvanoLogger.log.debug(sDebug);
		
		
		// A period whose end precedes its start holds no date. Both bounds are inclusive and
		// compared to the millisecond, so a date one millisecond past endOfPeriod returns false.
		if (endOfPeriod.getTime() < beginOfPeriod.getTime()) return false;
		if (date.getTime() == beginOfPeriod.getTime()) return true;
		if (date.getTime() == endOfPeriod.getTime()) 	return true;
	    if (date.getTime() > beginOfPeriod.getTime() && date.getTime() < endOfPeriod.getTime()) return true;
	    return false;
		
	}
	
	/**	 
	 * Die globale Funktion nimmt den Datumsanteil von <code>date</code> und
	 * den Zeitanteil von <code>time</code> und fügt beide zu einem Datum zusammen.
	 * @param date liefert Tag, Monat und Jahr
	 * @param time liefert Stunde, Minute und Sekunde
	 * @return zusammengesetztes Datum, null bei Fehler
	 */
	public static Date concatDateAndTime(Date date, Date time) {
		// A null in either argument is logged and gives null.
		if (date == null || time == null) {
			ZalvanoLogger.log.error("Concat failed because of Nullvalue in parameter!");
			return null;
		}
		
		// The day comes from date and the time of day from time, both read in the default zone.
		// Milliseconds are dropped because neither part pattern includes them. A time of 14:05:30
		// contributes "140530", which is appended to the eight-digit day and parsed as
		// yyyyMMddHHmmss.
		SimpleDateFormat dfDate = new SimpleDateFormat("yyyyMMdd");
		String datePart = dfDate.format(date);
		SimpleDateFormat dfTime = new SimpleDateFormat("HHmmss");
		String timePart = dfTime.format(time);
		
		SimpleDateFormat dfConcat = new SimpleDateFormat("yyyyMMddHHmmss");		
		Date concat = null;
		
		// A parse failure is logged and null is returned.
		try {
			concat = dfConcat.parse(datePart + timePart);
		} catch (ParseException e) {
				ZalvanoLogger.log.error("", e);
		}		
		return concat;
	}


	/**
	 * liefert die exact Differenz (also mit Kommestellen) zwischen zwei Datumsangaben
	 * 
	 * @param calendarItem Parameter welche Differenz berechnet werden soll (z.B. Tage, Wochen)
	 * @return <code>float</code> -1 error else the difference as float
	 */
	public static float calcExactDateDifference(int calendarItem, Date lastDate, Date firstDate) {
		
		// Uses the same unit handling as calcDateDifference but without rounding. Unlisted fields,
		// here including SECOND and MONTH, fall to the default and yield days.
		if (firstDate == null || lastDate == null) return -1; //Fehlerfall	
				
			float erg = 0f;
			float x = 1000f; 	//z.G. Sekunden
			
			switch (calendarItem) {
				case Calendar.MINUTE: x*=60f; 	//60 Sekunden							
											break;
				case Calendar.HOUR_OF_DAY: x*= 3600f; //3600 Sekunden
									  	  break;
				case Calendar.DATE: 
				default: 
						x*=3600f*24f; //Tage						
						break;				
					
				case Calendar.WEEK_OF_YEAR: x*= 24f*3600f*7f; //Wochen in Sekunden

									  break;
				case Calendar.YEAR: 
					// The year branch divides the rounded whole-day count from calcDateDifference
					// by 365, so 548 days give about 1.501.
					float days = calcDateDifference(Calendar.DATE, lastDate, firstDate);
					erg = days/365f; //Schaltjahre werden nicht berücksichtigt
					return erg;
			}
			    // 36 hours under DATE give exactly 1.5 here rather than the 2 that
			    // calcDateDifference returns.
			    erg =  (float) (lastDate.getTime() - firstDate.getTime())/(x); //x Sekunden
			return erg;
			
	}

	
	
	/**
	 * Methode berechnet ein Datum, das numberDaysBack Tage vor dem jetzigen Moment liegt
	 * @param numberDaysBack - Anzahl Tage, um die zurückgegangen werden soll
	 * @return Date x Tage vor jetzt
	 */
	public static Date getDateFilterDifference(int numberDaysBack) {
		
		// Starts from the current moment and moves back whole calendar days, so the time of day is
		// kept; a negative argument moves forward.
		GregorianCalendar neu = new GregorianCalendar();
		 neu.add(Calendar.DATE, -numberDaysBack);
		
		return neu.getTime();
	}	
	
	/**
	 * Liefert den Beginn des Jahres (01.01. 00:00).
	 * @param year Jahr
	 * @return Date Jahresbeginn
	 */
	public static Date getBeginOfYear(int year) throws ParseException {
		// Builds and parses text in a fixed pattern, so the result is local 00:00 on the first of
		// January of year.
		String sBegin = "01.01." + year + " 00:00";
		return getDateObject(sBegin, "dd.MM.yyyy HH:mm");
	}
	
	/**
	 * Liefert das Ende des Jahres (31.12. 23:59).
	 * @param year Jahr
	 * @return Date Jahresende
	 */
	public static Date getEndOfYear(int year) throws ParseException {
		// The end is 23:59:00.000, so instants in the later seconds of the last minute fall after
		// it.
		String sEnd = "31.12." + year + " 23:59";
		return getDateObject(sEnd, "dd.MM.yyyy HH:mm");
	}
	
	/**
	 * Liefert zurück, ob der String genau der Darstellung des Datums
	 * im erkannten Format des Strings entspricht.
	 * @param datestring
	 * @param date
	 * @return
	 */
	public static boolean stringDateEqualsDate(String datestring, Date date) {
		// Null in either argument gives false, as does text that no candidate pattern accepts.
		// Otherwise the date is formatted with the first pattern isAnyDateString accepts, and the
		// result must match the text character for character.
		if (datestring == null || date == null) return false;
		
		SimpleDateFormat df = isAnyDateString(datestring);
		
		if (df == null) return false; 
		
		String compDateString = df.format(date);
		if (datestring.equals(compDateString)) return true;
		else return false;
	}
	
	public static SimpleDateFormat isLocaleDateString(String parseString) {
			// Asks a fresh DateDocument which format fits the text and returns that format without
			// trying it; isAnyDateString starts with the same step but also test-parses.
			DateDocument doc = new DateDocument();
			return doc.getDateFormat(parseString);			
	}

	public static SimpleDateFormat isAnyDateString(String parseString)
	{
		
		// Tries candidate formats in a fixed order and returns the first whose parse succeeds, or
		// null when none does. The order decides the result: parse accepts a leading match, so an
		// earlier, broader pattern wins over a later, exact one, and the final yyyy accepts any
		// text that begins with digits.
		if (parseString == null) return null;
		
			String dateSeparator;
		
			DateDocument doc = new DateDocument();
			// The DateDocument's own choice for the text is tried first.
			SimpleDateFormat df = doc.getDateFormat(parseString);			
			try {
				df.parse(parseString);
				return df;
			} catch (ParseException e) {
				//nicht geschafft. Jetzt mit default-Pattern
			}
			
			
			// Next come the four-digit-year locale pattern and the short locale time pattern, so a
			// string matching the time pattern yields a time format.
			df = new SimpleDateFormat(APP_DATE_PATTERN);
			try {
				df.parse(parseString);
				return df;
			} catch (ParseException e) {
				//nicht geschafft, dann ein default Pattern
			}
			

			df = new SimpleDateFormat(APP_TIME_PATTERN);
			try {
				df.parse(parseString);
				return df;
			} catch (ParseException e) {
				//nicht geschafft, dann ein default Pattern
			}
			
			//Versuch, Formate ohne Trennzeichen wie 20061960 zu behandeln
			dateSeparator = getDateSeparator();
			String s = dateSeparator;
			// replaceAll takes a regular expression, in which a lone dot would match every
			// character, so a dot separator is escaped; '-' and '/' need no escape outside a
			// character class.
			if (dateSeparator.charAt(0) == '.') s= "\\" + dateSeparator; //Escapesequenz auf der Regex, wegen metacharacter
						
			// Drops the separators from the pattern, so dd.MM.yyyy becomes ddMMyyyy and eight
			// digits are read as a two-digit day, a two-digit month and a four-digit year.
			df = new SimpleDateFormat(APP_DATE_PATTERN.replaceAll(s, "")); // dieses Slahes und Dots wegnehmen
			try {				
				df.parse(parseString); 
				return df;
			} catch (ParseException e) {
				//nicht geschafft, dann ein default Pattern
			}
			
			// The unchanged short pattern keeps the locale's own year width, so two-digit years
			// are read with SimpleDateFormat's century window.
			df = new SimpleDateFormat(APP_SHORT_DATE_PATTERN);
			try {
				df.parse(parseString);
				return df;
			} catch (ParseException e) {
				//nicht geschafft, dann ein default Pattern
			}

			// The short pattern without separators handles digits-only input with the short year
			// width.
			df = new SimpleDateFormat(APP_SHORT_DATE_PATTERN.replaceAll(s, ""));
			try {				
				df.parse(parseString); 
				return df;
			} catch (ParseException e) {
				//nicht geschafft, dann ein default Pattern
			}

			
			// Fresh platform SHORT, MEDIUM and LONG date formats follow. These read the default
			// locale at call time, unlike the patterns fixed at class load.
			df  = (SimpleDateFormat)DateFormat.getDateInstance(DateFormat.SHORT);
			try {
				df.parse(parseString);
				return df;
			} catch (ParseException e) {
				//nicht geschafft, dann ein default Pattern
			}


			df  = (SimpleDateFormat)DateFormat.getDateInstance(DateFormat.MEDIUM);
			try {
				df.parse(parseString);
				return df;
			} catch (ParseException e) {
				//nicht geschafft, dann ein default Pattern
			}

			df  = (SimpleDateFormat)DateFormat.getDateInstance(DateFormat.LONG);
			try {
				df.parse(parseString);
				return df;
			} catch (ParseException e) {
				//nicht geschafft, dann ein default Pattern
			}
			
						
			// Fixed fallbacks that do not depend on the locale: dd.MM.yyyy, HH:mm, month with
			// year, and year alone.
			df = new SimpleDateFormat(DEFAULT_DATE_PATTERN);
			try {
				df.parse(parseString);
				return df;
			} catch (ParseException e) {
				//nicht geschafft, dann ein default Pattern
			}
			

			df = new SimpleDateFormat(DEFAULT_TIME_PATTERN);
			try {
				df.parse(parseString);
				return df;
			} catch (ParseException e) {
				//nicht geschafft, dann ein default Pattern
			}

			
			df = new SimpleDateFormat("MM.yyyy");
			try {
				df.parse(parseString);
				return df;
			} catch (ParseException e) {
				//nicht geschafft, dann ein default Pattern
			}
			
			df = new SimpleDateFormat("yyyy");
			try {
				df.parse(parseString);
				return df;
			} catch (ParseException e) {
				//kein Muster passt
			}

			
		return null;		
	}
	
	

	/**
	 * Calendar months are 0-based, hence the +1, so month index 4 becomes 5 and falls in quarter
	 * 2. A null date makes getGCFromDate return null, and the resulting NullPointerException is
	 * logged and turned into -1.
	 */
	public static int getQuarterFromDate(Date date) {
		try {
			GregorianCalendar gc = getGCFromDate(date);
			int month = gc.get(Calendar.MONTH)+1;
			
			if (month <= 3) return 1;
			if (month <= 6) return 2;
			if (month <= 9) return 3;
			if (month > 9) return 4;			
		} catch (NullPointerException npe) {
			ZalvanoLogger.log.error("Cannot determine quarter!", npe);			
		}
		return -1;
	}

	
	/**
	 * Quarter numbers outside 1 to 4 leave both bounds null, and the method returns null. Both
	 * bounds are local midnight, so end is the start of the quarter's last day, not its end.
	 */
	public static Date[] getQuarterInterval(int quarter, int year) throws ParseException {
		Date begin = null;
		Date end = null;
		
		switch (quarter) {
			case 1:	begin=DateConverter.getDateObject("01.01." + year, "dd.MM.yyyy");
					end=DateConverter.getDateObject("31.03." + year, "dd.MM.yyyy");
					break;
			case 2: begin=DateConverter.getDateObject("01.04." + year, "dd.MM.yyyy");
					end=DateConverter.getDateObject("30.06." + year, "dd.MM.yyyy");
					break;
			case 3: begin=DateConverter.getDateObject("01.07." + year, "dd.MM.yyyy");
					end=DateConverter.getDateObject("30.09." + year, "dd.MM.yyyy");
					break;
			case 4: begin=DateConverter.getDateObject("01.10." + year, "dd.MM.yyyy");
					end=DateConverter.getDateObject("31.12." + year, "dd.MM.yyyy");
					break;
		    default: 
		  }
		
		Date[] res = null;
		if (begin != null && end != null) res = new Date[] {begin, end};
				
		return res;
	}
	
	/**
	 * Funktion gibt das Wochen-Intervall zum Datum zurück
	 * 
	 * @param date - Datum, jeder Zeitpunkt im Interval
	 * @return Date[] - 0: erster Tag im Interval (Montag), 1: letzter Tag im Interval (Sonntag)
	 */
	public static Date[] getWeekIntervalFromDate(Date date) {
		// Moves the same calendar to Monday and then to Sunday of its current week. The week is
		// set to start on Monday whatever the default locale says, so the Sunday is the one after
		// begin. The input's time of day is kept in both bounds, and since neither
		// bound can be null the array is always returned.
		GregorianCalendar gc = getGCFromDate(date);	
		gc.setFirstDayOfWeek(Calendar.MONDAY);
		gc.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY); //MONDAY==2
		Date begin = new Date(gc.getTimeInMillis()); 
		gc.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY); //SUNDAY==1
		Date end = new Date(gc.getTimeInMillis()); 
		Date[] res = null;
		if (begin != null && end != null) res = new Date[] {begin, end};
		return res;
	}
	
	/**
	 * Funktion gibt das Monats-Intervall zum Datum zurück
	 * 
	 * @param date - Datum, jeder Zeitpunkt im Interval
	 * @return Date[] - 0: erster Tag im Monat, 1: letzter Tag im Monat
	 */
	public static Date[] getMonthIntervalFromDate(Date date) throws ParseException {
		// Builds the first of the month from text with an unpadded month, which dd.MM still
		// parses. The end is one month later minus one day, both steps through dateAdd. For
		// February of a leap year this gives 01.2.Y, then 01.3.Y, then 29.2.Y, all at midnight.
		GregorianCalendar gc = getGCFromDate(date);
		int month = gc.get(Calendar.MONTH)+1;
		Date begin = DateConverter.getDateObject("01."+month+"."+gc.get(Calendar.YEAR), "dd.MM.yyyy");
		Date end = dateAdd(dateAdd(begin, Calendar.MONTH, 1), Calendar.DATE, -1);
		Date[] res = null;
		if (begin != null && end != null) res = new Date[] {begin, end};
		
		return res;
	}

	/**
	 * Funktion gibt das Jahres-Intervall zum Datum zurück
	 * @param date - Datum, jeder Zeitpunkt im Interval
	 * @return Date[] - 0: erster Tag im Jahr, 1: letzter Tag im Jahr
	 */
	public static Date[] getYearIntervalFromDate(Date date) throws ParseException {
		// Null gives null here, unlike the week and month variants. The interval runs from local
		// midnight on January 1st to local midnight on December 31st.
		if (date == null) return null;

		GregorianCalendar gc = getGCFromDate(date);
		int year = gc.get(Calendar.YEAR);
		Date begin = DateConverter.getDateObject("01.01."+ year, "dd.MM.yyyy");
		Date end = DateConverter.getDateObject("31.12."+ year, "dd.MM.yyyy");
		Date[] res = null; 
		if (begin != null && end != null) res = new Date [] {begin, end};
		return res;		
	}	
	
	/**
	 * Routine ändert das Datum um value Einheiten der Zeiteinheit CALENDAR_TYPE
	 * 
	 * @param date Datum das verändert werden soll 
	 * @param  CALENDAR_TYPE Konstanten mit der Ganzahl der zu ändernden Zeiteinheit 
	 *        z.B. Calendar.MILLISECOND
	 * @param value  Anzahl - Wert der zu den Calendar.Parameter addiert werden soll
	 * @return Date neues Datum
	 */
	public static Date dateAdd(Date date, int CALENDAR_TYPE, int value) throws ParseException {
		// Null gives null. Calendar.add clamps the day to the target month's length when adding
		// months, so a 31st plus one month in a 30-day month lands on the 30th. The fields are
		// then written out as unpadded text and parsed back with dd.MM.yyyy HH:mm:ss:SS.
		if (date == null) return null;
	
		GregorianCalendar gc = getGCFromDate(date);
		
		gc.add(CALENDAR_TYPE, value);
		
		// Milliseconds are written unpadded and, as the last field, read back with all their
		// digits, so 123 round-trips as 123 even though the pattern says SS.
		String s =  gc.get(Calendar.DATE) + "." 
					+ (gc.get(Calendar.MONTH)+1) + "." 
					+  gc.get(Calendar.YEAR) + " "
					+  gc.get(Calendar.HOUR_OF_DAY) + ":"
					+  gc.get(Calendar.MINUTE) + ":"
					+  gc.get(Calendar.SECOND) + ":"
					+  gc.get(Calendar.MILLISECOND); 
		return DateConverter.getDateObject(s, "dd.MM.yyyy HH:mm:ss:SS");
	}
	
	
	/**
	 * Routine prüft, ob ein übergebenes Datum in einem Schaltjahr liegt
	 * @param date Date
	 * @return boolean true wenn das Datum in einem Schaltjahr liegt, false wenn nicht
	 */
	public static boolean isLeapYear(Date date) {
		// Null gives false. The year is read in the default zone and tested by GregorianCalendar's
		// own leap-year rule.
		if (date == null) return false;
		
		GregorianCalendar c = getGCFromDate(date);
		
		return (c.isLeapYear(c.get(Calendar.YEAR)));
	}
	
	
	/**
	 * Die Routine prüft, ob das Datum am Tag des Ursprungs (new Date(0)) liegt,
	 * also eine reine Zeitangabe ist.
	 * @param date Objekt, welches geprüft werden soll
	 * @return boolean true - valid Time
	 * 				   false - not valid Time
	 */
	public static boolean isValidTime(Date date) {
		// True when the date falls on the same local calendar day as new Date(0), the day this
		// code treats as holding a pure time of day; the time itself is not examined.
		// getCorrectedTime produces dates that pass this test.
		GregorianCalendar gc = DateConverter.getGCFromDate(date); 
		GregorianCalendar gcOrigin = DateConverter.getGCFromDate(new Date(0));

		int year = gcOrigin.get(Calendar.YEAR);
		int month = gcOrigin.get(Calendar.MONTH);
		int day= gcOrigin.get(Calendar.DATE);

		if (gc.get(Calendar.YEAR) == year 
	    	&& gc.get(Calendar.MONTH) == month 
		    && gc.get(Calendar.DATE) == day)

		return true;
		
		else return false;
	}

	/**
	 * Setzt Jahr, Monat und Tag des Datums auf den Tag des Ursprungs (new Date(0)),
	 * die Uhrzeit bleibt erhalten.
	 */
	public static Date getCorrectedTime(Date date) {
		// Keeps the time of day and moves the day to the local day of new Date(0), so values from
		// any day can be compared as pure times. The three set calls are resolved together when
		// getTimeInMillis runs, so no intermediate date is clamped.
		GregorianCalendar gc = DateConverter.getGCFromDate(date); 
		GregorianCalendar gcOrigin = DateConverter.getGCFromDate(new Date(0));

		int year = gcOrigin.get(Calendar.YEAR);
		int month = gcOrigin.get(Calendar.MONTH);
		int day= gcOrigin.get(Calendar.DATE);
		
		gc.set(Calendar.YEAR, year);
		gc.set(Calendar.MONTH, month);
		gc.set(Calendar.DATE, day);	
		return new Date(gc.getTimeInMillis());
		
		}
	
	
	
		
	/**
	 * Prüft, ob das Datum auf die Millisekunde Mitternacht ist
	 * 
	 * @param date Datum, welches geprüft werden soll
	 * @return true - Uhrzeit ist Mitternacht
	 * 			false - OTHERWISE!
	 */
	public static boolean isMidnightDate(Date date) {
		// Null gives false. All four time fields must be zero in the default zone, which is
		// exactly what getDateObjectAtMidnightFromGC produces.
		if (date == null) return false;
		
		GregorianCalendar gc = DateConverter.getGCFromDate(date);
		
		int hour = gc.get(Calendar.HOUR_OF_DAY);
		int minute = gc.get(Calendar.MINUTE);
		int second = gc.get(Calendar.SECOND);
		int millis = gc.get(Calendar.MILLISECOND);
		
		if (hour == 0 &&
			minute == 0 &&
			second == 0 &&
			millis == 0) return true;

		else return false;
	}	
	
	/**
	 * liefert den DateSeparator (.) bzw. (- oder /) bezüglich der locale
	 * 
	 * @return String ".", "-", or "/"
	 */
	public static String getDateSeparator() {
		// Lower-casing lets the search find MM, and the separator is taken as the single character
		// after the last m. For dd.MM.yyyy the last m is at index 4, so the character at index 5,
		// ".", is returned. The result is always one character, which isAnyDateString relies on
		// when it checks charAt(0).
		String p = DateConverter.APP_DATE_PATTERN.toLowerCase();
		int pos = p.lastIndexOf("m")+1; //Zeichen nach dem letzten m im Format ist der DateSeparator
		
		String dateSeparator = p.substring(pos,pos+1);				
		
		return dateSeparator;
	
	}	
	
	/**
	 * liefert den TimeSeparator (:)
	 * 
	 * @return String ":"
	 */
	public static String getTimeSeparator() {
		// Uses the same approach on the time pattern, taking the character after the last h or H,
		// so HH:mm and h:mm a both give ":".
		String p = DateConverter.APP_TIME_PATTERN.toLowerCase();
		int pos = p.lastIndexOf("h")+1; //Zeichen nach dem letzten h im Format ist der TimeSeparator
		
		String timeSeparator = p.substring(pos,pos+1);				
		
		return timeSeparator;	
		
	}		
	public static void main(String[] args) {		
		// The sample inputs mix separated, separator-free, short-year and out-of-range forms, the
		// cases that isAnyDateString's fallback order is built around.
		String[] ldatestrings = {"12.13.45", "12.3.1445", "12.3.45", "32.12.45", "12.12.1234", "01.09.45", "12.3.",
				"31.12.45", "31.1.45", "121345", "311245", "321266", "3377", "3199999", "319999", "19137777", "1.1.78",
				"1178"};
		for (int i = 0; i < ldatestrings.length; i++) {
			SimpleDateFormat df = isAnyDateString(ldatestrings[i]);
			System.out.println(ldatestrings[i] + ": " + (df == null ? null : df.toPattern()));
		}
	}
}

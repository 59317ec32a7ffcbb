/*
 * Tests that PerformanceLogger writes time differences in the requested unit to the logger
 * "performance", by capturing both it and ZalvanoLogger.log in one writer.
 */
package com.zalvano.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;
import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

public class PerformanceLoggerTest {

	@Test
	public void timeDifferencesAndMemoryAreLoggedInTheirUnits() {
		StringWriter out = new StringWriter();
		// "%c %m%n" prints the logger name, the message and a newline, so the whole output can be
		// compared as one string.
		WriterAppender appender = new WriterAppender(new PatternLayout("%c %m%n"), out);
		Logger performance = Logger.getLogger("performance");
		performance.addAppender(appender);
		ZalvanoLogger.log.addAppender(appender);
		try {
			// t2 less t1 is 7200000 ms, which is 2 hours or 120 minutes.
			Date t1 = new Date(1000), t2 = new Date(7201000);
			PerformanceLogger.logStartEndDiff("load", t1, t2);
			PerformanceLogger.logStartEndDiff("load", t1, t2, Calendar.HOUR);
			// A null name drops the name from the message; a null start time writes nothing at
			// all.
			PerformanceLogger.logStartEndDiff(null, t1, t2, Calendar.MINUTE);
			PerformanceLogger.logStartEndDiff("none", null, t2);
			// At the default level logMemInfo writes nothing; after setting INFO it writes the "MB
			// usage" line.
			PerformanceLogger.logMemInfo();
			ZalvanoLogger.log.warn("framework");
			assertEquals("performance load Diff in Time: 7200000ms\nperformance load Diff in Time: 2 hours\n"
					+ "performance Diff in Time: 120 minutes\ngpunktframework framework\n", out.toString());
			performance.setLevel(Level.INFO);
			PerformanceLogger.logMemInfo();
			assertTrue(out.toString().contains("MB usage: "));
		} finally {
			// Resetting the level and removing the appender keeps later tests from seeing this
			// output.
			performance.setLevel(null);
			performance.removeAppender(appender);
			ZalvanoLogger.log.removeAppender(appender);
		}
	}
}

/*
 * Checks StatisticUtilities on raw lists of integers. It covers the mean, the sample standard
 * deviation, percentiles by rank and by value, the rank range around a value and a confidence
 * interval. A run of 200 repeated values checks that ties keep their place in the sort.
 */
package com.zalvano.util.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class StatisticUtilitiesTest {

	private static ArrayList list(Object... values) {
		return new ArrayList(Arrays.asList(values));
	}

	@Test
	public void meanDeviationPercentilesAndConfidenceInterval() {
		ArrayList al = list(10, 7, 3, 11, 4, 1, 7, 9, 8, 10, 33);
		// The mean is 103 / 11; the deviation divides the squared distances, 714.55, by n-1 = 10
		// before taking the root, giving 8.4531.
		assertEquals(9.3636f, StatisticUtilities.calculateMeanValue(al).floatValue(), 1e-4);
		assertEquals(8.4531f, StatisticUtilities.calculateStandardDeviation(al).floatValue(), 1e-4);
		// Sorted, the list is 1,3,4,7,7,8,9,10,10,11,33; position 0.25 × 10 = 2.5 lies halfway
		// between 4 and 7, giving 5.5.
		assertEquals(5.5f, StatisticUtilities.calculateNthPercentile(al, 0.25f).floatValue(), 1e-6);
		assertEquals(33f, StatisticUtilities.calculateNthPercentile(al, 1f).floatValue(), 1e-6);
		assertEquals(Arrays.asList(4f, 11f, 0.3f), Arrays.asList(StatisticUtilities.calculatePercentileRang(al, 6)));
		// 2 lies halfway between 1 and 3, so its percentile is 0.5.
		assertEquals(0.5f, StatisticUtilities.calculatePercentileByValue(list(1, 3), 2f).floatValue(), 1e-6);
		// The half-width 5.679 is 2.228, the two-sided t value for 10 degrees of freedom, times
		// 8.4531 / √11.
		Number[] ci = StatisticUtilities.calculateConfidenceInterval(al, 0.05);
		assertEquals(3.6848f, ci[0].floatValue(), 1e-3);
		assertEquals(15.0425f, ci[1].floatValue(), 1e-3);
	}

	@Test
	public void tiesKeepTheirPlaceAndDoNotBreakTheSort() {
		ArrayList values = new ArrayList();
		for (int i = 0; i < 200; i++)
			values.add(i % 5);
		// The values 0 to 4 occur 40 times each; sorted, 2.5 falls between the last 2 at index 119
		// and the first 3 at index 120, so its rank of 119.5 is divided by n-1 = 199.
		assertEquals(119.5f / 199, StatisticUtilities.calculatePercentileByValue(values, 2.5f).floatValue(), 1e-4);
		// In 1,7,7,9 the value 7 first appears at index 1 of the last index 3, so tied values take
		// their first position, giving 1/3.
		assertEquals(1f / 3, StatisticUtilities.calculatePercentiles(list(1, 7, 7, 9)).get(7));
		assertEquals(200, StatisticUtilities.calculatePercentileRang(values, 0)[1].intValue());
	}

	@Test
	public void mainPrintsTheResultsAndTheRankValues() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			StatisticUtilities.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// main prints the rank triple for its sample in this bracketed form.
		assertTrue(buf.toString(), buf.toString().contains("RANG: [4.0, 11.0, 0.3]"));
	}
}

/*
 * Computes descriptive statistics over lists and tables of Number objects: mean, sum, sample
 * standard deviation, coefficient of variation, a Student t confidence interval, percentiles and
 * min-max normalisation. Mean, sum and deviation skip non-Number elements, while the percentile
 * methods cast every element to Number. The percentile methods first sort the values through a
 * TreeSet with PercentileValueComparator, which keeps duplicates. Deviation, variation and the
 * interval build on calculateMeanValue, and normalizeTable builds on the column minima and maxima
 * from getMin and getMax.
 */
package com.zalvano.util.statistic;

import com.zalvano.log.ZalvanoLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.TreeSet;

import org.apache.commons.math.MathException;
import org.apache.commons.math.distribution.DistributionFactory;
import org.apache.commons.math.distribution.TDistribution;

public class StatisticUtilities {
	
	public static final float PERCENTILE_MIN = 0f;
	public static final float PERCENTILE_LOWER_QUARTIL = 0.25f;
	public static final float PERCENTILE_MEDIAN = 0.5f;
	public static final float PERCENTILE_UPPER_QUARTIL = 0.75f;
	public static final float PERCENTILE_MAX = 1f;
	
	
	/**
	 * Never returns 0: equal values, and any pair involving a non-Number, compare as 1. A TreeSet
	 * using it therefore keeps equal values as separate entries, each newcomer placed after those
	 * already present, so the sorted copy still counts duplicates.
	 */
	public static class PercentileValueComparator implements Comparator {

		public int compare(Object o1, Object o2) {
			// er werden nur Number Objekte verglichen
			if ((o1 instanceof Number) && (o2 instanceof Number)) {
				float val1 = ((Number)o1).floatValue();
				float val2 = ((Number)o2).floatValue();
				
				if(val1 < val2)
					return -1;
			}
				
			return 1;
		}

	}

	/**
	 * Averages only the Number elements, so [2, "x", 4] gives 6/2 = 3.0; returns null for a null
	 * list or one holding no Numbers.
	 */
	public static Number calculateMeanValue(ArrayList values) {

	    if (values == null) {
	        return null;
        }
		Float mean = null;

		float sum = 0;
		int size = 0;
		for (int i = 0; i < values.size(); i++) {
			Object o = values.get(i);
			if (o instanceof Number) {
				float value = ((Number) o).floatValue();
				sum = sum + value;
				size++;
			}
		}

		if (size > 0) {
			mean = new Float(sum / ((float) size * 1.0f));
		}

		return mean;
	}

	public static Number calculateSum(ArrayList values) {

        if (values == null) {
            return null;
        }
		float sum = 0;
		for (int i = 0; i < values.size(); i++) {
			Object o = values.get(i);
			if (o instanceof Number) {
				float value = ((Number) o).floatValue();
				sum = sum + value;
			}
		}

		// Emptiness is checked only after the loop, so a non-empty list without any Number still
		// yields 0.0 rather than null.
		if(values.isEmpty())
			return null;

		return new Float(sum);
	}

	public static Number calculateNthPercentile(ArrayList values, float n) {
		if (values == null) {
			return null;
		}
		if(values.isEmpty())
			return null;

		if((n < 0f) || (n > 1f)) {
			ZalvanoLogger.log.error("parameter n is not valid for " + n + " and is defined for 0.0 to 1.0");
			return null;
		}

		// values müssen sortiert sein
		TreeSet ts = new TreeSet(new PercentileValueComparator());
		ArrayList order = new ArrayList();
		ts.addAll(values);
		order.addAll(ts);

		// Interpolates between the sorted neighbours of position n*(size-1). For main's values,
		// sorted 1,3,4,7,7,8,9,10,10,11,33, with n=0.25: pos=2.5, floor picks 4, ceil picks 7,
		// result 4+(7-4)*0.5=5.5. A whole pos makes floor and ceil pick the same element.
		double pos = n * (order.size() - 1.0);

		float valFloor = ((Number) order.get(new Double(Math.floor(pos)).intValue())).floatValue();
		float valCeil = ((Number) order.get(new Double(Math.ceil(pos)).intValue())).floatValue();

		float quantil = valFloor + (valCeil - valFloor) * new Double((pos - Math.floor(pos))).floatValue();

		return new Float(quantil);
	}

	public static LinkedHashMap calculatePercentiles(ArrayList values) {
		LinkedHashMap res = new LinkedHashMap();
		if (values == null) {
			return null;
		}
		if(values.isEmpty())
			return null;

		// values müssen sortiert sein
		TreeSet ts = new TreeSet(new PercentileValueComparator());
		ArrayList order = new ArrayList();
		ts.addAll(values);
		order.addAll(ts);

		Number lastNumber = (Number)order.get(0);
		float percentile = 0f;
		// Each distinct value gets i/(size-1), i being the index of its first occurrence, so
		// sorted 1,3,3,5 maps 1 to 0, 3 to 1/3 and 5 to 1. A single value maps to 0 without
		// dividing, since only a larger value triggers the division.
		for (int i = 0; i < order.size(); i++) {
			Number number = (Number) order.get(i);

			if(number.doubleValue() > lastNumber.doubleValue()) {
				percentile = i * 1f / (order.size() - 1);
				res.put(number, new Float(percentile));
			}

			lastNumber = number;
			res.put(number, new Float(percentile));
		}

		return  res;
	}

	/**
	 *
	 * @param values
	 * @param index
	 * @return Float[ RANG | MAX | PERCENTIL ]
	 */
	public static Float[] calculatePercentileRang(ArrayList values, int index) {
		if (values == null) {
			return null;
		}
		if(values.isEmpty())
			return null;

		// values müssen sortiert sein
		TreeSet ts = new TreeSet(new PercentileValueComparator());
		ArrayList order = new ArrayList();
		ts.addAll(values);
		order.addAll(ts);

		Number lastNumber = (Number)values.get(0);
		Number iNum = (Number)values.get(index);
		float percentile = 0f;

		Float res[] = new Float[3];

		for (int i = 0; i < order.size(); i++) {
			Number number = (Number) order.get(i);

			if(number.doubleValue() > lastNumber.doubleValue()) {
				percentile = i * 1f / (order.size() - 1);
			}

			// Matches by equals, giving the 1-based rank of the first sorted element equal to the
			// chosen value. In main, index 6 selects 7; it first appears at i=3, where the
			// percentile has risen to 3/10, so the result is [4, 11, 0.3].
			if(iNum.equals(number)) {
				res[0] = new Float(i + 1);
				res[1] = new Float(order.size());
				res[2] = new Float(percentile);
				return res;
			}

			lastNumber = number;
		}

		res[0] = new Float(order.size());
		res[1] = new Float(order.size());
		res[2] = new Float(1f);
		return res;
	}

	public static Number calculatePercentileByValue(ArrayList values, Number value) {
		if (values == null) {
			return null;
		}

		// wenn der Wert schon in der Liste ist
		if(values.contains(value)) {
			Float[] res = calculatePercentileRang(values, values.indexOf(value));
			if(res!=null)
				return res[2];
			return null;
		}

		// values müssen sortiert sein
		ArrayList order = new ArrayList(values);
		order.add(value);
		Collections.sort(order, (o1, o2) -> Float.compare(((Number) o1).floatValue(), ((Number) o2).floatValue()));

		// k is the index just before the inserted value. Sorting puts an inserted value that ties
		// with an existing one after it, because the sort is stable and the value was added last.
		int k = order.indexOf(value) - 1;

		if(k < 0) // ist dann (wohl) kleiner als der kleinste Wert
			return new Float(0f);

		// k ist der index des Wertes, der kleiner als value ist

		int l = k + 1;
		// Dropping the inserted value leaves k and l as the indices of its neighbours below and
		// above it in the original sorted values.
		order.remove(l);	// Zahl entfernen um "normal" auf der Zaehlleiste zu stehen

		if(l >= order.size())	// waere die groesste Zahl -> percentil=1
			return new Float(1f);

		Number[] aOrder = (Number[])order.toArray(new Number[order.size()]);
		// Together with the next line this is (k + (value - a[k]) / (a[l] - a[k])) / (size - 1).
		// In main, 6.0 sits between 4 (k=2) and 7 (l=3) among eleven values: (2 + 2/3) / 10 is
		// about 0.267.
		double p = value.doubleValue() - aOrder[k].doubleValue() + k * (aOrder[l].doubleValue() - aOrder[k].doubleValue());
		p = p / ((aOrder[l].doubleValue() - aOrder[k].doubleValue()) * (aOrder.length - 1));

		return new Float(p);

	}

	public static Number calculateStandardDeviation(ArrayList values) {
		Float devVal = null;

		float sumQDev = 0;
		int size = 0;

		Number meanValue = calculateMeanValue(values);

		if (values == null || meanValue == null) {
			return null;
		}

		for (int i = 0; i < values.size(); i++) {
			Object o = values.get(i);
			if (o instanceof Number) {
				float value = ((Number) o).floatValue();
				float qdv = value - meanValue.floatValue();
				sumQDev = sumQDev + new Double(Math.pow(qdv, 2)).floatValue();
				size++;
			}
		}

		// Uses the sample formula, dividing by n-1, with n the number of Number elements, as in
		// calculateMeanValue.
		if (size > 1) {
			// For 2,4,4,4,5,5,7,9 the mean is 5, squared deviations sum to 32, and the result is
			// sqrt(32/7), about 2.14. Fewer than two Numbers gives null.
			devVal = new Float(Math.sqrt((sumQDev / (float) (size - 1))));
		}

		return devVal;
	}

	/**
	 * Variationskoeffizient in Prozent (Standardabweichung * 100 / Mittelwert)
	 *
	 * @param values
	 * @return
	 */
	public static Number calcCoefficientOfVariation(ArrayList values) {

		if (values == null || values.size() == 0) {
			return null;
		}

		Number vc = null;
		Number dev = calculateStandardDeviation(values);
		Number mean = calculateMeanValue(values);

		// A zero or negative mean gives null. A deviation of 2 with a mean of 8 gives 25.
		if(mean != null && dev != null && mean.floatValue() > 0)
			vc = new Float((dev.floatValue() * 100) / mean.floatValue());

		return vc;
	}

	/**
	 * Berechnung vom Confidence Interval
	 * probabilityOfError=0.05 berechnet 95% Konfidenzintervall
	 *
	 * @param values
	 * @param probabilityOfError
	 * @return [min, max, mean], [null, null, null] bei Fehler oder null bei weniger als zwei Werten
	 */
	public static Number[] calculateConfidenceInterval(ArrayList values,double probabilityOfError) {
		if (values == null || (values.size() < 2)) {
			return null;
		}

		Number[] res = new Number[3];

		try {
			// Degrees of freedom and the sqrt(n) divisor use the full list size, counting
			// non-Number elements that the mean and deviation skip.
			double degreesOfFreedom = new Integer(values.size()).doubleValue() -1;
			TDistribution distribution = DistributionFactory.newInstance().createTDistribution(degreesOfFreedom);
			// Two-sided quantile: probabilityOfError 0.05 reads the t distribution at 0.975;
			// main's eleven values give 10 degrees of freedom.
			double tval = distribution.inverseCumulativeProbability(1.0 - probabilityOfError / 2);

			Number mean = calculateMeanValue(values);
			Number stddev = calculateStandardDeviation(values);

			double summand = (tval * stddev.doubleValue()) / Math.sqrt((new Integer(values.size()).doubleValue()));

			res[0] = new Float(mean.doubleValue() - summand);
			res[1] = new Float(mean.doubleValue() + summand);
			res[2] = new Float(mean.doubleValue());

			return res;

		} catch (MathException me) {
			ZalvanoLogger.log.error("ERROR in calculateConfidenceInterval: ", me);
			return res;
		}
	}

	/*
	 *( x - min)/(max - min)
	 */
	public static Number[][] normalizeTable(Number[][] table) {
		// A column 2,4,6 becomes 0, 0.5, 1, stored as Doubles. The column count comes from the
		// first row; an empty table throws at table[0] and yields null.
		try {
			int rows = table.length;
			int columns = table[0].length;

			Number[][] res = new Number[rows][columns];

			Number[] maxColVals = getColumnMaxima(table);
			Number[] minColVals = getColumnMinima(table);

			for (int i = 0; i < rows; i++) {
				for (int j = 0; j < columns; j++) {
					// A column whose values are all equal divides 0 by 0, which gives NaN in
					// double arithmetic.
					res[i][j] = new Double((table[i][j].doubleValue() - minColVals[j].doubleValue()) / (maxColVals[j].doubleValue() - minColVals[j].doubleValue()));
				}
			}
			return res;
		} catch (ArrayIndexOutOfBoundsException aob) {
			return null;
		}

	}

	public static Number[] getColumnMaxima(Number[][] table) {
		// Copies each column into its own array for getMax; an empty table or a row shorter than
		// the first makes this return null.
		try {
			int columns = table[0].length;
			Number[] res = new Number[columns];
			int rows = table.length;
			for (int i = 0; i < columns; i++) {
				Number[] cv = new Number[rows];
				for (int j = 0; j < rows; j++) {
					cv[j] = table[j][i];
				}
				res[i] = getMax(cv);
			}

			return res;
		} catch (ArrayIndexOutOfBoundsException aob) {
			return null;
		}
	}

	public static Number[] getColumnMinima(Number[][] table) {
		try {
			int columns = table[0].length;
			Number[] res = new Number[columns];
			int rows = table.length;
			for (int i = 0; i < columns; i++) {
				Number[] cv = new Number[rows];
				for (int j = 0; j < rows; j++) {
					cv[j] = table[j][i];
				}
				res[i] = getMin(cv);
			}

			return res;
		} catch (ArrayIndexOutOfBoundsException aob) {
			return null;
		}
	}

	public static Number getMax(Number[] data) {
		if (data == null || data.length == 0) {
			return null;
		}
		// Replaces only on a strictly larger value, so among equal maxima the earliest element is
		// returned.
		Number max = data[0];
		for (int i = 0; i < data.length; i++) {
			if (data[i].doubleValue() > max.doubleValue()) {
				max = data[i];
			}
		}
		return max;
	}

	public static Number getMin(Number[] data) {
		if (data == null || data.length == 0) {
			return null;
		}

		Number min = data[0];

		for (int i = 0; i < data.length; i++) {
			if (data[i].doubleValue() < min.doubleValue()) {
				min = data[i];
			}
		}
		return min;
	}




	/**
	 * Prints the statistics for eleven sample integers, including the 25th percentile, the rank of
	 * the value at index 6 and the percentile of 6.0, which is absent from the list.
	 */
	public static void main(String[] args) {
		ArrayList al = new ArrayList();

		al.add(new Integer(10));
		al.add(new Integer(7));
		al.add(new Integer(3));
		al.add(new Integer(11));
		al.add(new Integer(4));
		al.add(new Integer(1));
		al.add(new Integer(7));
		al.add(new Integer(9));
		al.add(new Integer(8));
		al.add(new Integer(10));
		al.add(new Integer(33));



		float percentile = 0.25f;
		Number mean = calculateMeanValue(al);
		Number dev = calculateStandardDeviation(al);
		Number pVal = new Float(calculateNthPercentile(al, percentile).floatValue());
		Number pVk = calcCoefficientOfVariation(al);

		Number[] pCI = calculateConfidenceInterval(al, 0.05);

		System.out
				.println("Mean: " + mean.floatValue() + " StdAbw.: " + dev.floatValue() + " VarCoeff.:" + pVk.floatValue()
						+ " " + new Float(percentile*100).intValue() + "%-Percentile: " + pVal.floatValue());

		System.out.println("Confidence Interval Lower: " + pCI[0] + " Upper: " + pCI[1]);

		System.out.println("RANG: " + java.util.Arrays.toString(calculatePercentileRang(al, 6)));
		System.out.println("calculatePercentileByValue: " + calculatePercentileByValue(al, new Float(6f)));
	}
}

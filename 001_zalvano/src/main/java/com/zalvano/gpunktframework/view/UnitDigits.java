/*
 * Pairs one unit with the largest and smallest digit counts for the integer and fraction parts of
 * a number shown in that unit; the values are fixed at construction.
 */
package com.zalvano.gpunktframework.view;

import com.zalvano.gpunktframework.model.units.Units;

/**
 * The integer and fraction digits that a Tf_Number_Unit shows for one unit.
 */
public class UnitDigits {

	private Units unit;
	private int maximumIntegerDigits;
	private int minimumIntegerDigits;
	private int maximumFractionDigits;
	private int minimumFractionDigits;

	/**
	 * The order of the arguments is maximum integer, minimum integer, maximum fraction, minimum
	 * fraction; no range is checked, and nothing enforces that a minimum stays at or below its
	 * maximum.
	 */
	public UnitDigits(Units unit, int maximumIntegerDigits, int minimumIntegerDigits, int maximumFractionDigits, int minimumFractionDigits) {
		this.unit = unit;
		this.maximumIntegerDigits = maximumIntegerDigits;
		this.minimumIntegerDigits = minimumIntegerDigits;
		this.maximumFractionDigits = maximumFractionDigits;
		this.minimumFractionDigits = minimumFractionDigits;
	}

	public Units getUnit() {
		return unit;
	}

	public int getMaximumIntegerDigits() {
		return maximumIntegerDigits;
	}

	public int getMinimumIntegerDigits() {
		return minimumIntegerDigits;
	}

	public int getMaximumFractionDigits() {
		return maximumFractionDigits;
	}

	public int getMinimumFractionDigits() {
		return minimumFractionDigits;
	}
}

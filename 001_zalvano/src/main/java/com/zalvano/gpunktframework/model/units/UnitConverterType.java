/*
 * Picks which UnitConverter subclass UnitConverterFactory builds, one per constant.
 */
package com.zalvano.gpunktframework.model.units;

public enum UnitConverterType {
	Default,
	Haemoglobin,
	BloodGlucose,
	Bilirubin
}

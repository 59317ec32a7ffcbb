/*
 * Base for converters that fix a source and target unit at construction and map one number through
 * convert.
 */
package com.zalvano.gpunktframework.model.units;

public abstract class UnitConverter {
	
	Units fromUnit;
	Units toUnit;
	
	
	public UnitConverter(Units fromUnit, Units toUnit) {
		this.fromUnit = fromUnit;
		this.toUnit = toUnit;
		
	}
	
	public abstract Number convert(Number value);
	
	
	public Units getFromUnit() {
		return fromUnit;
	}


	public Units getToUnit() {
		return toUnit;
	}
	

}

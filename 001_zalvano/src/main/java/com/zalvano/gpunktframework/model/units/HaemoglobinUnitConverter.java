/*
 * Converts haemoglobin values between mmol/l and mass units, with g/dl as the pivot. g/dl times
 * 0.621 gives mmol/l, and mmol/l times 1/0.621 gives g/dl. DefaultUnitConverter handles the step
 * between g/dl and the other mass units.
 */
package com.zalvano.gpunktframework.model.units;

public class HaemoglobinUnitConverter extends UnitConverter {
	
	public final static double FACTOR_HAEMOGLOBIN_G_DL_TO_MMOL_L = 0.621;

	public HaemoglobinUnitConverter(Units fromUnit, Units toUnit) {
		super(fromUnit, toUnit);
	}

	@Override
	public Number convert(Number value) {
		// Haemoglobin Unit
		//g/dl * 0,621 = mmol/l 
		//mmol/l * 1.610306 = g/dl
		
		if(fromUnit == toUnit) return value;
		// Pairs without mmol/l on either side fall through to null, unlogged.
		if(fromUnit != null && fromUnit == Units.mmol_l) return convertHbFromMMOL_L(toUnit,value);
		if(toUnit != null && toUnit == Units.mmol_l) return convertHbToMMOL_L(fromUnit,value);
		
		return null;
	}
	
	public static Number convertHbFromMMOL_L(Units to, Number value) {
		if( to != null && value != null) {
			
			if(to == Units.mmol_l) return value;
			
			//convert into g/dl
			double factor = 1 / FACTOR_HAEMOGLOBIN_G_DL_TO_MMOL_L;
			double vG_DL = value.doubleValue() * factor;
			
			// further conversion by default converter
			return DefaultUnitConverter.convertG_DL(to, vG_DL);
		}
		return null;
	}
	
	public static Number convertHbToMMOL_L(Units from, Number value) {
		if( from != null && value != null) {
			if(from == Units.mmol_l) return value;
			
			//converting to g/dl as base 
			double factor = FACTOR_HAEMOGLOBIN_G_DL_TO_MMOL_L;
			Number res = null;
			
			// Example: 100 mg/l becomes 0.01 g/dl here and then about 0.00621 mmol/l; count units
			// such as G/l get null from this call.
			Number vG_DL = DefaultUnitConverter.convert(from,Units.g_dl,value);
			if(vG_DL!=null) {
				res = vG_DL.doubleValue() * (factor*1000) / 1000;
			}
			return res;
		}
		return null;
	}

}

/*
 * Converts blood glucose values between mmol/l and the mass units, with mg/dl as the pivot. mmol/l
 * is turned into mg/dl by dividing by 0.0555. Any other unit is first brought to mg/dl by
 * DefaultUnitConverter.
 */
package com.zalvano.gpunktframework.model.units;

public class BloodGlucoseUnitConverter extends UnitConverter {
	
	final static double FACTOR_BLOODGLUCOSE_MMOL_L_MG_DL = 0.0555;

	public BloodGlucoseUnitConverter(Units fromUnit, Units toUnit) {
		super(fromUnit, toUnit);
	}

	@Override
	public Number convert(Number value) {
		// Blood Glucose Unit
		//mg/dl * 0,0555 = mmol/l
		
		//mmol/l * 18,02 = mg/dl 
		
		if(fromUnit == toUnit) return value;
		// Only pairs with mmol/l on one side are handled; any other differing pair returns null
		// without logging.
		if(fromUnit != null && fromUnit == Units.mmol_l) return convertMMOL_L(toUnit,value);
		if(toUnit != null && toUnit == Units.mmol_l) return convertToMMOL_L(fromUnit,value);
		
		return null;
		
	}
	
	public static Number convertMMOL_L(Units to, Number value) {
		if( to != null && value != null) {
			if(to == Units.mmol_l) return value;
			
			//convert into mg/dl
			double factor = 1 / FACTOR_BLOODGLUCOSE_MMOL_L_MG_DL;
			// Example: 5 mmol/l times 1/0.0555 gives about 90.09 mg/dl.
			double vMG_DL = value.doubleValue() * factor;
			
			// further conversion by default converter
			return DefaultUnitConverter.convertMG_DL(to, vMG_DL);
		}
		return null;
	}
	
	public static Number convertToMMOL_L(Units from, Number value) {
		if( from != null && value != null) {
			if(from == Units.mmol_l) return value;
			
			//converting to mg/dl as base 
			double factor = FACTOR_BLOODGLUCOSE_MMOL_L_MG_DL;
			Number res = null;
			
			Number vMG_DL = DefaultUnitConverter.convert(from,Units.mg_dl,value);
			if(vMG_DL!=null) {
				// Example: 100 mg/dl gives about 5.55 mmol/l.
				res = vMG_DL.doubleValue() * (factor*1000) / 1000;
			}
			return res;
		}
		return null;
	}

}

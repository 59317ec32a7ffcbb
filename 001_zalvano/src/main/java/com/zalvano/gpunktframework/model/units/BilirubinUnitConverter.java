package com.zalvano.gpunktframework.model.units;

import com.zalvano.log.ZalvanoLogger;

/**
 * Converts bilirubin between µmol/l and the mass units, routing through mg/dl so
 * DefaultUnitConverter handles the rest.
 */
public class BilirubinUnitConverter extends UnitConverter {
	
	final static double FACTOR_BILIRUBIN_MG_DL_TO_µMOL_L = 17.1; 
	

	public BilirubinUnitConverter(Units fromUnit, Units toUnit) {
		super(fromUnit, toUnit);
	}

	@Override
	public Number convert(Number value) {
		// mg/dl -> µmol/l  =  x * 17,1
		// µmol/l -> mg/dl  =  x / 17,1
		
		if(fromUnit == toUnit) return value;
		// Only pairs with µmol/l on one side are handled; any other pair is logged and yields
		// null.
		if(fromUnit != null && fromUnit == Units.µmol_l) return convertµMOL_L(toUnit,value);
		if(toUnit != null && toUnit == Units.µmol_l) return convertToµMOL_L(fromUnit,value);
		
		ZalvanoLogger.log.error("Unit not defined or valid!");
		return null;		
	}
	
	public static Number convertµMOL_L(Units to, Number value) {
		if( to != null && value != null) {
			
			if(to == Units.µmol_l) return value;
			
			//convert into mg/dl
			double vMG_DL = value.doubleValue() / FACTOR_BILIRUBIN_MG_DL_TO_µMOL_L;			
			
			// further conversion by default converter
			// Targets DefaultUnitConverter.convertMG_DL cannot reach (e.g. mmol/l) log an error
			// and return null.
			return DefaultUnitConverter.convertMG_DL(to, vMG_DL);
		}
		return null;
	}
	
	public static Number convertToµMOL_L(Units from, Number value) {
		if( from != null && value != null) {
			if(from == Units.µmol_l) return value;
			
			//converting to mg/dl as base 
			double factor = FACTOR_BILIRUBIN_MG_DL_TO_µMOL_L;
			Number res = null;
			
			Number vMG_DL = DefaultUnitConverter.convert(from,Units.mg_dl,value);
			if(vMG_DL!=null) {
				// Multiplying by factor*1000 then dividing by 1000 equals multiplying by 17.1;
				// e.g. 2 mg/dl gives about 34.2 µmol/l.
				res = vMG_DL.doubleValue() * (factor*1000) / 1000;
			}
			return res;
		}
		return null;		
	}

}

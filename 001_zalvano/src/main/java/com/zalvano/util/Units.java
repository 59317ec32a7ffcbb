/*
 * Converts a numeric value between laboratory unit codes. Only milligrams per decilitre and
 * milligrams per litre are handled; any other pair of known units returns the number unchanged.
 */
package com.zalvano.util;

import com.zalvano.exception.ZalvanoException;

public class Units {
	public static String UNIT_UNKNOWN 	= "UNKNOWN";
	public static String UNIT_G_DL 		= "G_DL";
	public static String UNIT_L_L		= "L_L";
	public static String UNIT_1_NL		= "1_NL";	
	public static String UNIT_S			= "S";	
	public static String UNIT_MM_1H		= "MM_1H";	
	public static String UNIT_MMOL_L		= "MMOL_L";

	public static String UNIT_MG_DL   = "MG_DL";
	public static String UNIT_MG_L    = "MG_L";
	
	public static String UNIT_U_L	  = "U_L";
	public static String UNIT_MU_L	  = "MU_L";
	
	public static Number transformNumber(Number number, String fromUnit, String toUnit) throws ZalvanoException{
		
		// The unit checks run before the null-number check, so an unknown or null unit throws even
		// when the number is null.
		if (UNIT_UNKNOWN.equals(fromUnit) || UNIT_UNKNOWN.equals(toUnit) || fromUnit == null || toUnit == null){
			throw new ZalvanoException("unknown unit: cannot perform transformation");
		}
		
		if (fromUnit.equals(toUnit) || number == null){
			return number;
		} else if (fromUnit.equals(UNIT_MG_DL) && toUnit.equals(UNIT_MG_L)){
			
			// 1 mg/dL is 10 mg/L.
			float value = number.floatValue() * 10;
			// The result is a Float even if a Double was passed in. For example, 5 mg/dL gives
			// 50.0f mg/L.
			number = new Float(value);
			
			
		} else if (fromUnit.equals(UNIT_MG_L) && toUnit.equals(UNIT_MG_DL)){
		
			float value = number.floatValue() / 10;
			number = new Float(value);
		}
		// TODO Implement further units transformations !
		return number;
	}	
}

/*
 * Converts a number between units of the same family: mass concentrations (mg/dl, mg/l, g/dl,
 * g/l), pressures (mmHg, kPa) and counts (per µl, G/l). The static convert dispatches on the
 * source unit to one static method per source, which then switches on the target. A pair across
 * families, or a source with no branch such as mmol/l or µmol/l, logs an error and yields null.
 * The per-source methods are also called directly by the analyte converters to start or finish
 * their conversions.
 */
package com.zalvano.gpunktframework.model.units;

import com.zalvano.log.ZalvanoLogger;

public class DefaultUnitConverter extends UnitConverter {	
	
	public DefaultUnitConverter(Units fromUnit, Units toUnit) {
		super(fromUnit,toUnit);
	}
	
	@Override
	public Number convert(Number value) {
		// Uses the units fixed at construction; the static overload holds the logic.
		return convert(getFromUnit(),getToUnit(),value);
	}
	
	public static Number convert(Units from, Units to, Number value) {
		// Null checks come first because switching on a null enum would throw.
		if(from == null || to == null || value == null) return null;
		
		switch(from) {				
				case mg_dl : 
					return convertMG_DL(to, value);
				case mg_l :
					return convertMG_L(to, value);
				case g_l:
					return convertG_L(to, value);
				case g_dl:
					return convertG_DL(to, value);
				case mmHg :
					return convert_mmHg(to, value);
				case kPa : 
					return convert_kPa(to, value);
				case x_µl:
					return convert_1_µl(to, value);
				case G_l:
					return convert_G_l(to, value);
					
				default:
					ZalvanoLogger.log.error("Cannot convert unit from " + from + " to " + to + "!");
					return null;
		}
	}
	
	public static Number convert_1_µl(Units to, Number value) {
		if( to != null && value != null) {
			Number res = null;
			switch(to) {
				case x_µl: 
					res = value; break;
				case G_l:
					// Divides by 1000: 4500 per µl becomes 4.5 G/l.
					res = value.doubleValue()/1000; break;
				default:
					ZalvanoLogger.log.error("Cannot convert unit from " + Units.x_µl + " to " + to + "!");
					break;
			}
			return res;
		}
		return null;		
	}
	
	public static Number convert_G_l(Units to, Number value) {
		if( to != null && value != null) {
			Number res = null;
			switch(to) {
				case x_µl: 
					res = value.doubleValue() * 1000; break;
				case G_l:
					res = value; break; 
				default:
					ZalvanoLogger.log.error("Cannot convert unit from " + Units.G_l + " to " + to + "!");
					break;
			}
			return res;
		}
		return null;		
	}
	
	public static Number convert_mmHg(Units to, Number value) {
		//1 mmHg = 0,13332 ... kPa
		if( to != null && value != null) {
			Number res = null;
			switch(to) {
				case mmHg: 
					res = value; break;
				case kPa:
					// 0.133 is a rounded factor: 100 mmHg gives 13.3 kPa, and convert_kPa divides
					// by the same 0.133, so a round trip returns the start value up to
					// floating-point error.
					res = value.doubleValue()*0.133; break;
				default:
					ZalvanoLogger.log.error("Cannot convert unit from " + Units.mmHg + " to " + to + "!");
					break;
			}
			return res;
		}
		return null;		
	}
	
	public static Number convert_kPa(Units to, Number value) {
		//1 mmHg = 0,13332 ... kPa
		if( to != null && value != null) {
			Number res = null;
			switch(to) {
				case mmHg: 
					res = value.doubleValue()/0.133; break;
				case kPa:
					res = value; break;
				default:
					ZalvanoLogger.log.error("Cannot convert unit from " + Units.kPa + " to " + to + "!");
					break;
			}
			return res;
		}
		return null;		
	}
	
	public static Number convertMG_DL(Units to, Number value) {
		if( to != null && value != null) {
			Number res = null;
			switch(to) {
				case mg_dl: 
					// Same-unit targets return the input object itself, so its Number subtype
					// (Integer, for instance) is kept; every other branch here returns a Double.
					res = value; break;
				case mg_l:
					res = new Double(value.doubleValue() * 10); break;
				case g_l:
					// Example: 100 mg/dl divided by 1000 gives 0.1 g/dl, and times 10 gives 1.0
					// g/l.
					res = new Double(value.doubleValue() / 1000 * 10); break;
				case g_dl:
					res = new Double(value.doubleValue() / 1000); break;
				default:
					// A null result here reaches callers such as the bilirubin and glucose
					// converters as their own null return.
					ZalvanoLogger.log.error("Cannot convert unit from " + Units.mg_dl + " to " + to + "!");
					break;
			}
			return res;
		}
		return null;
	}
	
	public static Number convertMG_L(Units to, Number value) {
		if( to != null && value != null) {
			Number res = null;
			switch(to) {
				case mg_dl: 
					res = new Double(value.doubleValue() / 10); break;
				case mg_l:
					res = value; break;
				case g_l:
					res = new Double(value.doubleValue() / 1000); break;
				case g_dl:
					// Example: 5000 mg/l gives 5 g/l, then 0.5 g/dl.
					res = new Double(value.doubleValue() / 1000 / 10); break;
				default:
					ZalvanoLogger.log.error("Cannot convert unit from " + Units.mg_l + " to " + to + "!");
					break;
			}
			return res;
		}
		return null;
	}
	
	public static Number convertG_L(Units to, Number value) {
		if( to != null && value != null) {
			Number res = null;
			switch(to) {
				case mg_dl: 
					res = new Double(value.doubleValue() * 1000 / 10); break;
				case mg_l:
					res = new Double(value.doubleValue() * 1000); break;
				case g_l:
					res = value; break;
				case g_dl:
					res = new Double(value.doubleValue() / 10); break;
				default:
					ZalvanoLogger.log.error("Cannot convert unit from " + Units.g_l + " to " + to + "!");
					break;
			}
			return res;
		}
		return null;
	}
	
	public static Number convertG_DL(Units to, Number value) {
		if( to != null && value != null) {
			Number res = null;
			switch(to) {
				case mg_dl: 
					res = new Double(value.doubleValue() * 1000); break;
				case mg_l:
					// Example: 1 g/dl is 1000 mg/dl and 10000 mg/l.
					res = new Double(value.doubleValue() * 1000 * 10); break;
				case g_l:
					res = new Double(value.doubleValue() * 10); break;
				case g_dl:
					res = value; break;
				default:
					ZalvanoLogger.log.error("Cannot convert unit from " + Units.g_dl + " to " + to + "!");
					break;
			}
			return res;
		}
		return null;
	}

}

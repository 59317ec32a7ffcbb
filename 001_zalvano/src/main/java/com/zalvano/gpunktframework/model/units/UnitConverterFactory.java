/*
 * Builds the converter subclass that matches a UnitConverterType. A main method runs a fixed set
 * of sample conversions on the value 100 and prints each result. The analyte types (haemoglobin,
 * blood glucose, bilirubin) get converters that handle their mmol/l or µmol/l conversions, while
 * Default covers plain unit scaling.
 */
package com.zalvano.gpunktframework.model.units;

public class UnitConverterFactory {
	
	
	public static UnitConverter getUnitConverter(Units fromUnit, Units toUnit, UnitConverterType type) {
		// Any null argument yields null instead of a converter, so callers must check before
		// calling convert.
		if(fromUnit == null || toUnit == null || type == null) return null;
		
		switch(type) {
			case Default : return new DefaultUnitConverter(fromUnit, toUnit);
			case Haemoglobin : return new HaemoglobinUnitConverter(fromUnit, toUnit);
			case BloodGlucose : return new BloodGlucoseUnitConverter(fromUnit, toUnit);
			case Bilirubin : return new BilirubinUnitConverter(fromUnit, toUnit);				
			default : return null;
		}
		
		
	}

	/**
	 * The first parameter is the target and the second the source, the reverse of
	 * getUnitConverter. The printed line reads the units back from the converter, so it shows the
	 * real direction.
	 */
	private static void debugConversion(Units to, Units from, UnitConverterType type, Number value) {
		UnitConverter c = getUnitConverter(from, to, type);
		Number res = c.convert(value);
		System.out.println("Conversion (type " + type + ") from " + c.getFromUnit() + " to " + c.getToUnit() + " by value " + value + " result: " + res);
		
		
	}

	public static void main(String[] args) {
		
		Number v = 100;
		
		// Here g/l is converted to g/dl: 100 / 10 gives 10.0.
		debugConversion(Units.g_dl, Units.g_l, UnitConverterType.Default, v);
		debugConversion(Units.g_dl, Units.g_dl, UnitConverterType.Default, v);
		// G/l has no path to g/dl, so this logs an error and prints null; the same holds for the
		// other cross-family pairs below.
		debugConversion(Units.g_dl, Units.G_l, UnitConverterType.Default, v);
		debugConversion(Units.g_dl, Units.mg_dl, UnitConverterType.Default, v);
		debugConversion(Units.g_dl, Units.mg_l, UnitConverterType.Default, v);
		// mmol/l has no branch in DefaultUnitConverter, so the default type logs and returns null.
		debugConversion(Units.g_dl, Units.mmol_l, UnitConverterType.Default, v);
		debugConversion(Units.g_dl, Units.x_µl, UnitConverterType.Default, v);

		debugConversion(Units.g_l, Units.g_l, UnitConverterType.Default, v);
		debugConversion(Units.g_l, Units.g_dl, UnitConverterType.Default, v);
		debugConversion(Units.g_l, Units.G_l, UnitConverterType.Default, v);
		debugConversion(Units.g_l, Units.mg_dl, UnitConverterType.Default, v);
		debugConversion(Units.g_l, Units.mg_l, UnitConverterType.Default, v);
		debugConversion(Units.g_l, Units.mmol_l, UnitConverterType.Default, v);
		debugConversion(Units.g_l, Units.x_µl, UnitConverterType.Default, v);

		debugConversion(Units.G_l, Units.g_l, UnitConverterType.Default, v);
		debugConversion(Units.G_l, Units.g_dl, UnitConverterType.Default, v);
		debugConversion(Units.G_l, Units.G_l, UnitConverterType.Default, v);
		debugConversion(Units.G_l, Units.mg_dl, UnitConverterType.Default, v);
		debugConversion(Units.G_l, Units.mg_l, UnitConverterType.Default, v);
		debugConversion(Units.G_l, Units.mmol_l, UnitConverterType.Default, v);
		debugConversion(Units.G_l, Units.x_µl, UnitConverterType.Default, v);

		debugConversion(Units.mg_dl, Units.g_l, UnitConverterType.Default, v);
		debugConversion(Units.mg_dl, Units.g_dl, UnitConverterType.Default, v);
		debugConversion(Units.mg_dl, Units.G_l, UnitConverterType.Default, v);
		debugConversion(Units.mg_dl, Units.mg_dl, UnitConverterType.Default, v);
		debugConversion(Units.mg_dl, Units.mg_l, UnitConverterType.Default, v);
		debugConversion(Units.mg_dl, Units.mmol_l, UnitConverterType.Default, v);
		debugConversion(Units.mg_dl, Units.x_µl, UnitConverterType.Default, v);

		debugConversion(Units.mg_l, Units.g_l, UnitConverterType.Default, v);
		debugConversion(Units.mg_l, Units.g_dl, UnitConverterType.Default, v);
		debugConversion(Units.mg_l, Units.G_l, UnitConverterType.Default, v);
		debugConversion(Units.mg_l, Units.mg_dl, UnitConverterType.Default, v);
		debugConversion(Units.mg_l, Units.mg_l, UnitConverterType.Default, v);
		debugConversion(Units.mg_l, Units.mmol_l, UnitConverterType.Default, v);
		debugConversion(Units.mg_l, Units.x_µl, UnitConverterType.Default, v);

		// kPa to mmHg: 100 / 0.133 gives about 751.9; the next line goes the other way and gives
		// 13.3.
		debugConversion(Units.mmHg, Units.kPa, UnitConverterType.Default, v);
		debugConversion(Units.kPa, Units.mmHg, UnitConverterType.Default, v);
		
		// From mmol/l: 100 / 0.621 is about 161.03 g/dl, which convertG_DL scales by 10000 to
		// about 1610306 mg/l.
		debugConversion(Units.mg_l, Units.mmol_l, UnitConverterType.Haemoglobin, v);
		debugConversion(Units.mg_dl, Units.mmol_l, UnitConverterType.Haemoglobin, v);
		debugConversion(Units.g_dl, Units.mmol_l, UnitConverterType.Haemoglobin, v);
		debugConversion(Units.G_l, Units.mmol_l, UnitConverterType.Haemoglobin, v);
		debugConversion(Units.g_l, Units.mmol_l, UnitConverterType.Haemoglobin, v);
		debugConversion(Units.x_µl, Units.mmol_l, UnitConverterType.Haemoglobin, v);
		
		debugConversion(Units.mmol_l, Units.mmol_l, UnitConverterType.Haemoglobin, v);
		// Into mmol/l: 100 g/l becomes 10 g/dl and then 6.21 mmol/l; the G/l and per-µl sources
		// print null.
		debugConversion(Units.mmol_l, Units.g_l, UnitConverterType.Haemoglobin, v);
		debugConversion(Units.mmol_l, Units.g_dl, UnitConverterType.Haemoglobin, v);
		debugConversion(Units.mmol_l, Units.G_l, UnitConverterType.Haemoglobin, v);
		debugConversion(Units.mmol_l, Units.mg_dl, UnitConverterType.Haemoglobin, v);
		debugConversion(Units.mmol_l, Units.mg_l, UnitConverterType.Haemoglobin, v);
		debugConversion(Units.mmol_l, Units.mmol_l, UnitConverterType.Haemoglobin, v);
		debugConversion(Units.mmol_l, Units.x_µl, UnitConverterType.Haemoglobin, v);
		
		// 100 mg/dl times 0.0555 gives about 5.55 mmol/l; the next call turns 100 mmol/l into
		// about 1801.8 mg/dl.
		debugConversion(Units.mmol_l, Units.mg_dl, UnitConverterType.BloodGlucose, v);
		
		debugConversion(Units.mg_dl, Units.mmol_l, UnitConverterType.BloodGlucose, v);

	}

}

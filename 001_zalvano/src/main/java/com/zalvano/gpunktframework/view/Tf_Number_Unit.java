/*
 * Number field that shows a value in a selectable display unit while callers read and write it in
 * a fixed database unit. Each UnitDigits entry holds the digit limits for one unit, and choosing
 * the current entry pushes those limits into the document. setNumber converts from the database
 * unit to the current unit before formatting; getNumber converts back and rounds to a whole number
 * when the database unit allows no fraction digits. Both directions get their converter from
 * UnitConverterFactory, keyed by the two units and the converter type, and skip conversion when
 * the two units are the same object.
 */
package com.zalvano.gpunktframework.view;

import com.zalvano.gpunktframework.model.units.UnitConverter;
import com.zalvano.gpunktframework.model.units.UnitConverterFactory;
import com.zalvano.gpunktframework.model.units.UnitConverterType;
import com.zalvano.gpunktframework.model.units.Units;
import com.zalvano.log.ZalvanoLogger;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class Tf_Number_Unit extends Tf_Number
{

	private static final long	serialVersionUID	= 1L;
	/**
	 * Per-unit digit limits, matched against a unit by identity (==).
	 */
	ArrayList<UnitDigits>		digits				= null;
	/**
	 * Limits of the unit now shown; null makes getCurrentUnit return null.
	 */
	UnitDigits				currentUnitDigit	= null;
	UnitConverterType		converterType;
	Units					databaseUnit;

	/**
	 * Starts on the first entry of the list.
	 */
	public Tf_Number_Unit(ArrayList<UnitDigits> digits, Units databaseUnit, UnitConverterType type)
	{
		super();
		this.digits = digits;
		this.converterType = type;
		this.databaseUnit = databaseUnit;
		if (digits != null && !digits.isEmpty())
		{
			setCurrentUnitDigit(digits.get(0));
		}
	}

	/**
	 * Unlike the other constructor it takes the type before the unit, and it starts on the entry
	 * for the database unit; if none matches, the current entry stays null and the document keeps
	 * its default limits.
	 */
	public Tf_Number_Unit(ArrayList<UnitDigits> digits, UnitConverterType type, Units databaseUnit, boolean signed)
	{
		super();
		this.digits = digits;
		this.converterType = type;
		this.databaseUnit = databaseUnit;
		if (digits != null && !digits.isEmpty())
		{
			setCurrentUnitDigit(getUnitDigitsByUnit(databaseUnit));
		}
		setSigned(signed);
	}

	public UnitDigits getUnitDigitsByUnit(Units unit)
	{
		if (digits == null)
			return null;
		for (UnitDigits d : digits)
		{
			if (d.getUnit() == unit)
			{
				return d;
			}
		}
		return null;
	}

	public void changeUnit(Units unit)
	{
		// Unlike getUnitDigitsByUnit, this lookup returns null for a null unit instead of matching
		// an entry whose unit is null.
		UnitDigits ud = getUnitDigit(unit);
		if (ud != null)
		{
			setCurrentUnitDigit(ud);
		}
		else
		{
			// An unknown unit leaves the current unit and its digit limits unchanged.
			ZalvanoLogger.log.error("Requested unit is not available to this Tf_Number_Unit!");
		}

	}

	public Units getCurrentUnit()
	{
		if (currentUnitDigit == null)
		{
			return null;
		}
		return currentUnitDigit.getUnit();
	}

	protected UnitDigits getUnitDigit(Units unit)
	{
		if (digits == null || unit == null)
		{
			return null;
		}
		for (UnitDigits ud : digits)
		{
			if (ud.getUnit() == unit)
			{
				return ud;
			}
		}
		return null;
	}

	/**
	 * @return the currentUnitDigit
	 */
	public UnitDigits getCurrentUnitDigit()
	{
		return currentUnitDigit;
	}

	/**
	 * @param currentUnitDigit
	 *            the currentUnitDigit to set
	 */
	public void setCurrentUnitDigit(UnitDigits currentUnitDigit)
	{
		this.currentUnitDigit = currentUnitDigit;
		if (this.currentUnitDigit != null)
		{
			// Reapplying the limits also resets the column width through Tf_Number.setDigits.
			setDigits(currentUnitDigit.getMaximumIntegerDigits(),
					currentUnitDigit.getMinimumIntegerDigits(),
					currentUnitDigit.getMaximumFractionDigits(),
					currentUnitDigit.getMinimumFractionDigits());
		}
	}

	public ArrayList<UnitDigits> getDigits()
	{
		return digits;
	}

	/**
	 * Replaces the list only; the current entry and the document limits are left as they were.
	 */
	public void setDigits(ArrayList<UnitDigits> digits)
	{
		this.digits = digits;
	}

	public UnitConverterType getConverterType()
	{
		return converterType;
	}

	public void setConverterType(UnitConverterType converterType)
	{
		this.converterType = converterType;
	}

	public Units getDatabaseUnit()
	{
		return databaseUnit;
	}

	public void setDatabaseUnit(Units databaseUnit)
	{
		this.databaseUnit = databaseUnit;
	}

	@Override
	public Number getNumber()
	{
		Number res = super.getNumber();

		// Units are compared by identity; when display and database unit are the same, the parsed
		// value is returned as is.
		if (res != null && this.databaseUnit != getCurrentUnit())
		{
			// Converter direction is display unit to database unit, the reverse of setNumber.
			UnitConverter c = UnitConverterFactory.getUnitConverter(getCurrentUnit(), getDatabaseUnit(), converterType);
			res = c.convert(res);
			UnitDigits ud = getUnitDigitsByUnit(getDatabaseUnit());
			// Math.round on a float yields an int, so a converted 1234.6 is returned as the
			// Integer 1235.
			if (ud.getMaximumFractionDigits() == 0)
				res = Math.round(res.floatValue());
		}
		return res;
	}

	protected Number formatToDbNumber(Number number)
	{
		UnitDigits ud = getUnitDigitsByUnit(getDatabaseUnit());
		// Whole numbers and NaN need no rounding and are returned unchanged.
		if (ud == null || number == null || number instanceof Integer || number instanceof Long)
		{
			return number;
		}

		if (Double.isNaN(number.doubleValue()))
		{
			return number;
		}

		// Builds "0" plus "." and one "#" per allowed fraction digit, e.g. "0.##" for two, so
		// 3.14159 formats as "3.14".
		String pattern = "0";
		if (ud.getMaximumFractionDigits() > 0)
		{
			pattern += ".";
		}
		for (int i = 0; i < ud.getMaximumFractionDigits(); i++)
		{
			pattern += "#";
		}
		DecimalFormat df = new DecimalFormat(pattern);

		String s = df.format(number);
		if (s != null)
		{
			// The default locale may write a decimal comma, which Double.parseDouble would reject.
			s = s.replaceAll(",", ".");
			return Double.parseDouble(s);
		}
		else
		{
			return null;
		}
	}

	@Override
	public void setNumber(Number f)
	{
		// Converter direction is database unit to display unit.
		if (f != null && this.databaseUnit != getCurrentUnit())
		{
			UnitConverter c = UnitConverterFactory.getUnitConverter(getDatabaseUnit(), getCurrentUnit(), converterType);
			Number v = c.convert(f);
			if (v != null)
			{
				// Stored as a Double, so Tf_Number.setNumber formats it through the document
				// rather than with Integer.toString.
				f = v.doubleValue();
			}
			else
			{
				// On a failed conversion the unconverted value is shown.
				ZalvanoLogger.log.error("Error in value conversion while writing to text field!");
			}
		}
		super.setNumber(f);
	}

}

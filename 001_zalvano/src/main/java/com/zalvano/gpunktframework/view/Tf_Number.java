/*
 * Swing text field that reads and writes numbers through a NumberDocument, whose digit limits
 * decide both the column width and the Java type that getNumber returns. setDigits pushes the four
 * limits into the document, and getNumber picks Long, Integer or Double from them. setNumber
 * writes an Integer with plain toString and any other value through the document's own formatter;
 * null shows the document's init string. Reading relies on the base getText returning null for an
 * empty field.
 */
package com.zalvano.gpunktframework.view;

import com.zalvano.view.text.NumberDocument;
import com.zalvano.view.text.ValidatedDocument;

/**
 * Formats input and output according to the number types: float, int, long and
 * automatically according to input type.
 * 
 */
public class Tf_Number extends Tf_Validated_Abstract
{
	private static final long	serialVersionUID	= -5090944692546484935L;

	public Tf_Number()
	{
		super();
	}

	public Tf_Number(int maximumIntegerDigits, int minimumIntegerDigits, int maximumFractionDigits, int minimumFractionDigits)
	{
		super();
		// The base constructor has already installed the NumberDocument from getInitialDocument,
		// so the limits can be set right after super().
		setDigits(maximumIntegerDigits, minimumIntegerDigits, maximumFractionDigits, minimumFractionDigits);
	}
	
	public Tf_Number(int maximumIntegerDigits, int minimumIntegerDigits, int maximumFractionDigits, int minimumFractionDigits, boolean isSigned)
	{
		super();
		setDigits(maximumIntegerDigits, minimumIntegerDigits, maximumFractionDigits, minimumFractionDigits);
		setSigned(isSigned);
	}

	public void setDigits(int maximumIntegerDigits, int minimumIntegerDigits, int maximumFractionDigits, int minimumFractionDigits)
	{

		// The cast holds because getInitialDocument returns a NumberDocument.
		NumberDocument doc = (NumberDocument) getValidatedDocument();
		doc.setMaximumFractionDigits(maximumFractionDigits);
		doc.setMaximumIntegerDigits(maximumIntegerDigits);
		doc.setMinimumIntegerDigits(minimumIntegerDigits);
		doc.setMinimumFractionDigits(minimumFractionDigits);
		// Width is taken from the document only after all four limits are set, so it reflects the
		// final maximum size.
		this.setColumns(doc.getMaxSize());
	}

	protected void setSigned(boolean isSigned)
	{
		NumberDocument doc = (NumberDocument) getValidatedDocument();
		doc.setSigned(isSigned);
	}

	public void setNumber(Number number)
	{
		// A null argument is not an Integer, so it takes the else branch and shows the init
		// string.
		if (number instanceof Integer)
		{
			String text = getValidatedDocument().getInitString();
			if (number != null)
			{
				text = number.toString();
			}
			setText(text);
		}
		else
		{
			NumberDocument nd = (NumberDocument) getValidatedDocument();
			String sText = nd.getInitString();
			if (number != null)
			{
				sText = nd.getFormattedNumberString(number);
			}

			setText(sText);
		}

	}

	public Number getNumber()
	{
		NumberDocument doc = (NumberDocument) getValidatedDocument();
		// 10 or more integer digits without fraction digits can pass the int range and need a
		// long; e.g. max 10 gives a Long.
		if (doc.getMaximumIntegerDigits() > 9 && doc.getMaximumFractionDigits() < 1)
		{
			// With no fraction digits and at most nine integer digits the value fits an int, e.g.
			// 9 and 0 gives an Integer; any fraction digit gives a Double.
			return getNumberAsLong();
		}
		else if (doc.getMaximumFractionDigits() < 1 && doc.getMinimumFractionDigits() < 1)
		{
			return getNumberAsInteger();
		}
		else
		{
			return getNumberAsDouble();
		}
	}

	protected Double getNumberAsDouble()
	{
		String sFloat = getText();
		// Empty text arrives as null from the overridden getText; a lone "-" is a sign typed
		// before any digit and has no value yet.
		if (sFloat == null || (sFloat != null && sFloat.equals("-")))
		{
			return null;
		}

		// Accepts a decimal comma, so "3,5" parses as 3.5.
		sFloat = sFloat.replace(',', '.');
		double f = Double.parseDouble(sFloat);
		return new Double(f);
	}

	protected Long getNumberAsLong()
	{
		String sLong = getText();
		if (sLong == null || sLong.equals("-"))
		{
			return null;
		}

		return new Long(sLong);
	}

	protected Integer getNumberAsInteger()
	{
		// Parses as a double and truncates toward zero, so "7.9" gives 7 and "-2.5" gives -2.
		Double fNumber = getNumberAsDouble();
		if (fNumber == null)
		{
			return null;
		}
		return new Integer(fNumber.intValue());
	}

	/**
	 * Called by the base class during construction to supply the document this field edits.
	 */
	@Override
	protected ValidatedDocument getInitialDocument()
	{
		return new NumberDocument();
	}
}

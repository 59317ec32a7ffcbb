/*
 * Parses and configures numeric input for a text field whose NumberDocument holds all digit limits
 * and the sign setting. The constructors forward limits and sign into that document, setDigits
 * also sizes the field from it, and getNumber reads those same limits to choose between a Long, an
 * Integer or a Double parsed from the current text. The setNumber methods write values back as
 * text, falling back to the document's initial string for null.
 */
package com.zalvano.gpunktframework.view.net;

import com.zalvano.gpunktframework.view.Tf_Validated_Abstract;
import com.zalvano.gpunktframework.view.net.text.NumberDocument;
import com.zalvano.view.text.ValidatedDocument;

/**
 * Text field for number input only, validated by a {@link NumberDocument}.
 * The digit settings of the document also determine the column count.
 */
public class Tf_Number extends Tf_Validated_Abstract {

	private static final long serialVersionUID = -5090944692546484935L;

	public Tf_Number() {
		super();
	}

	public Tf_Number(final int maximumIntegerDigits,
			final int minimumIntegerDigits, final int maximumFractionDigits,
			final int minimumFractionDigits) {
		super();
		// Runs after super(), by which point the document from getInitialDocument exists, so the
		// NumberDocument cast holds.
		this.setDigits(maximumIntegerDigits, minimumIntegerDigits,
				maximumFractionDigits, minimumFractionDigits);
	}

	public Tf_Number(final int maximumIntegerDigits,
			final int minimumIntegerDigits, final int maximumFractionDigits,
			final int minimumFractionDigits, boolean isSigned) {
		super();
		this.setDigits(maximumIntegerDigits, minimumIntegerDigits,
				maximumFractionDigits, minimumFractionDigits);
		this.setSigned(isSigned);
	}

	public void setDigits(final int maximumIntegerDigits,
			final int minimumIntegerDigits, final int maximumFractionDigits,
			final int minimumFractionDigits) {
		NumberDocument doc = (NumberDocument) this.getValidatedDocument();
		doc.setMaximumFractionDigits(maximumFractionDigits);
		doc.setMaximumIntegerDigits(maximumIntegerDigits);
		doc.setMinimumIntegerDigits(minimumIntegerDigits);
		doc.setMinimumFractionDigits(minimumFractionDigits);
		// Sized only after all four limits are set, since the document's maximum size depends on
		// them. For example, the port field's limits (5,4,0,0) give its column count.
		this.setColumns(doc.getMaxSize());
	}

	protected void setSigned(final boolean isSigned) {
		final NumberDocument doc = (NumberDocument) this.getValidatedDocument();
		doc.setSigned(isSigned);
	}

	/**
	 * A null value resets the text to the document's initial string. Otherwise the text is
	 * formatted by the document according to its digit settings.
	 */
	public void setNumber(Double f) {
		final NumberDocument nd = (NumberDocument) this.getValidatedDocument();
		String sText = nd.getInitString();
		if (f != null) {
			sText = nd.getFormattedNumberString(f);
		}

		this.setText(sText);
	}

	public void setNumber(Integer i) {
		String sText = this.getValidatedDocument().getInitString();
		if (i != null) {
			// Uses plain toString, not the document's formatting, so digit settings are not
			// applied to the text here.
			sText = i.toString();
		}
		this.setText(sText);
	}

	/**
	 * Long is returned when 10 or more integer and no fraction digits are allowed, as 10 digits can pass
	 * the int range; Integer when neither
	 * fraction limit is at least 1; otherwise Double.
	 */
	public Number getNumber() {
		final NumberDocument doc = (NumberDocument) this.getValidatedDocument();
		// For example, the port field's limits (5,4,0,0) skip this branch because 5 is not above
		// 9, then match the Integer branch because both fraction limits are 0.
		if (doc.getMaximumIntegerDigits() > 9
				&& doc.getMaximumFractionDigits() < 1) {
			return getNumberAsLong();
		}
		
		if (doc.getMaximumFractionDigits() < 1
				&& doc.getMinimumFractionDigits() < 1) {
			return getNumberAsInteger();
		}
		
		return getNumberAsDouble();
	}

	protected Double getNumberAsDouble() {
		String sFloat = this.getText();
		// A lone minus sign, as left while a signed number is still being typed, gives null
		// instead of a parse attempt.
		if (sFloat == null
				|| sFloat != null && sFloat.equals("-")) {
			return null;			
		}
			// A decimal comma is accepted by turning it into a dot, so "3,5" parses as 3.5.
			sFloat = sFloat.replace(',', '.');
			final double f = Double.parseDouble(sFloat);
			return new Double(f);
	}

	protected Long getNumberAsLong() {
		final String sLong = this.getText();
		if (sLong == null || sLong.equals("-")) {
			return null;
		}
		// This branch only applies when no fraction digits are allowed, so the text is parsed
		// directly with no comma handling.
		return new Long(sLong);
	}

	protected Integer getNumberAsInteger() {
		// Parses through Double and then truncates with intValue, so "12" becomes 12.0 and then
		// 12.
		final Double fNumber = this.getNumberAsDouble();
		if (fNumber == null) {
			return null;
		}

		return new Integer(fNumber.intValue());
	}

	/* (non-Javadoc)
	 * @see com.zalvano.gpunktframework.view.Tf_Validated_Abstract#getInitialDocument()
	 */
	protected ValidatedDocument getInitialDocument() {
		return new NumberDocument();
	}
}

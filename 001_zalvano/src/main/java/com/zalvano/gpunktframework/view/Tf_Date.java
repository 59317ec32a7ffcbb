/*
 * Text field for a date or a time of day, chosen by the format given to the constructor, that
 * converts between its text and Date values through a DateDocument. Leaving the field parses and
 * rewrites the text, so the text is normalized or cleared and change events fire.
 */
package com.zalvano.gpunktframework.view;

import com.zalvano.event.Event;
import com.zalvano.log.ZalvanoLogger;
import com.zalvano.util.DateConverter;
import com.zalvano.view.text.DateDocument;
import com.zalvano.view.text.ValidatedDocument;

import java.awt.event.FocusEvent;
import java.text.ParseException;
import java.util.Date;

public class Tf_Date extends Tf_Validated_Abstract
{

	private static final long	serialVersionUID					= 1143721480926523553L;

	/**
	 * Defaults to DATE_TYPE. The int constructor sets it before init(), because getInitialDocument
	 * builds its DateDocument from this field.
	 */
	private int								format										= DateDocument.DATE_TYPE;

	public final static String	DATECHANGED								= "Tf_Date.DateChanged";

	public Tf_Date()
	{
		init();
	}

	public Tf_Date(int format)
	{
		this.format = format;
		init();
	}

	@Override
	public void focusLost(FocusEvent e)
	{
		setDate(getDate());
	}

	public Date getDate()
	{
		String sDate = getText();
		if (sDate == null)
		{
			return null;
		}

		// Stays null when the text has fewer than four characters or cannot be parsed; parse
		// errors are only logged.
		Date date = null;
		try
		{
			if (sDate.length() >= 4)
			{
				date = ((DateDocument) getValidatedDocument()).getDateFormat(sDate).parse(sDate);
			}
		} catch (ParseException pe)
		{
			ZalvanoLogger.log.warn("Exception in Tf_Date.getDate: ", pe);
		}

		// Format 0: Datum, Format 1: Uhrzeit
		if ((date != null) && (format == DateDocument.DATE_TYPE) && !DateConverter.isMidnightDate(date))
		{
			// A date-type value whose time is not midnight is logged and replaced by its midnight
			// form, and a time that fails isValidTime is replaced by getCorrectedTime.
			ZalvanoLogger.log.warn("No valid date. With value "+date.getTime());
			date = DateConverter.getDateObjectAtMidnightFromGC(date);
		} else if ((date != null) && (format == DateDocument.TIME_TYPE) && !DateConverter.isValidTime(date))
		{
			ZalvanoLogger.log.warn("No valid time. With value "+date.getTime());
			date = DateConverter.getCorrectedTime(date);
		}
		return date;
	}

	public void setDate(Date date)
	{
		String sText = "";
		if (date != null)
			sText = ((DateDocument) getValidatedDocument()).getDocTypeFormat().format(date);
		setText(sText);
		// Passing null as the old value makes the property change fire on every call, even when
		// the date is unchanged.
		fireObjectChangedEvent(new Event(DATECHANGED, 0, this));
		firePropertyChange("date", null, date);
	}

	@Override
	protected ValidatedDocument getInitialDocument()
	{
		return new DateDocument(format);
	}

	private void setColumns()
	{
		int docType = ((DateDocument) getValidatedDocument()).getDocType();
		// Six columns for times, ten for dates.
		if (docType == DateDocument.TIME_TYPE)
			setColumns(6);
		else
			setColumns(10);
	}

	private void init()
	{
		initDocument(null);
		setColumns();
	}

}

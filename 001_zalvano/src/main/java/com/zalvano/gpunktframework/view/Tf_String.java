/*
 * Validated text field on a StringDocument that is twenty columns wide unless a count is given.
 */
package com.zalvano.gpunktframework.view;

import com.zalvano.view.text.StringDocument;
import com.zalvano.view.text.ValidatedDocument;

/**
 * General validated {@link String} field.
 */
public class Tf_String extends Tf_Validated_Abstract
{

	private static final long	serialVersionUID	= -9019838452772211052L;
	/**
	 * Field initializers run after the base constructor, so the width is applied in initialize.
	 */
	private int				countColumns		= 20;

	public Tf_String()
	{
		initialize();
	}

	public Tf_String(int countColumns)
	{
		super();
		this.countColumns = countColumns;
		initialize();
	}

	@Override
	protected ValidatedDocument getInitialDocument()
	{
		return new StringDocument();
	}

	private void initialize()
	{
		this.setColumns(countColumns);
	}

}

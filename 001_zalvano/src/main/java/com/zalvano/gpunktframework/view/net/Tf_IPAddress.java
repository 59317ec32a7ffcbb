/*
 * Provides a 10-column text field whose input is validated by an IPAddress_Document, supplied
 * through the getInitialDocument hook.
 */
package com.zalvano.gpunktframework.view.net;

import com.zalvano.gpunktframework.view.Tf_Validated_Abstract;
import com.zalvano.gpunktframework.view.net.text.IPAddress_Document;
import com.zalvano.view.text.ValidatedDocument;

public class Tf_IPAddress extends Tf_Validated_Abstract {

	private static final long serialVersionUID = 1L;
	/**
	 * Applied by init right after superclass construction, so changing this field later does not
	 * resize the field.
	 */
	protected int columns = 10;

	public Tf_IPAddress() {
		super();
		init();
	}
	protected ValidatedDocument getInitialDocument(){
		return new IPAddress_Document();
	}

	private void init() {
		setColumns(columns);
	}

	public static void main(String[] args) {
	}

}

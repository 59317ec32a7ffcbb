package com.zalvano.print;

import org.xml.sax.InputSource;

/**
 * An InputSource that carries the model object an AbstractXmlReader turns into SAX events.
 */
public class FOPInputSource extends InputSource {

	private Object model;

	public FOPInputSource(Object model) {
		this.model = model;
	}

	public Object getModel() {
		return model;
	}
}

package com.zalvano.print;

import java.io.IOException;

import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * An XMLReader that makes no parse of text: each subclass emits the SAX events of the model
 * object that a {@link FOPInputSource} carries, in {@link #parse(InputSource)}.
 */
public abstract class AbstractXmlReader implements XMLReader {

	protected ContentHandler contentHandler;
	protected ErrorHandler errorHandler;
	protected DTDHandler dtdHandler;
	protected EntityResolver entityResolver;

	/**
	 * @return the name of the print job and of the PDF file for the given model object
	 */
	public abstract String getHeaderInformationFromObject(Object model);

	public void parse(String systemId) throws IOException, SAXException {
		parse(new InputSource(systemId));
	}

	public boolean getFeature(String name) {
		return false;
	}

	public void setFeature(String name, boolean value) {
	}

	public Object getProperty(String name) {
		return null;
	}

	public void setProperty(String name, Object value) {
	}

	public ContentHandler getContentHandler() {
		return contentHandler;
	}

	public void setContentHandler(ContentHandler handler) {
		this.contentHandler = handler;
	}

	public ErrorHandler getErrorHandler() {
		return errorHandler;
	}

	public void setErrorHandler(ErrorHandler handler) {
		this.errorHandler = handler;
	}

	public DTDHandler getDTDHandler() {
		return dtdHandler;
	}

	public void setDTDHandler(DTDHandler handler) {
		this.dtdHandler = handler;
	}

	public EntityResolver getEntityResolver() {
		return entityResolver;
	}

	public void setEntityResolver(EntityResolver resolver) {
		this.entityResolver = resolver;
	}
}

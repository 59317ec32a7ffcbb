package com.zalvano.print;

import java.io.IOException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * A reader, as a caller of the library writes one, for a model that is a String array: the first
 * value is the header, each value becomes an element "line".
 */
public class TestModelXmlReader extends AbstractXmlReader {

	public String getHeaderInformationFromObject(Object model) {
		return ((String[]) model)[0];
	}

	public void parse(InputSource input) throws IOException, SAXException {
		String[] lines = (String[]) ((FOPInputSource) input).getModel();
		contentHandler.startDocument();
		contentHandler.startElement("", "document", "document", new AttributesImpl());
		for (String line : lines) {
			contentHandler.startElement("", "line", "line", new AttributesImpl());
			contentHandler.characters(line.toCharArray(), 0, line.length());
			contentHandler.endElement("", "line", "line");
		}
		contentHandler.endElement("", "document", "document");
		contentHandler.endDocument();
	}
}

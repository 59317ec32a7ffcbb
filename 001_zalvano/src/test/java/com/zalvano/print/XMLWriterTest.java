package com.zalvano.print;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class XMLWriterTest {

	@Test
	public void writesTheModelThroughItsReader() {
		String xml = new XMLWriter(new TestModelXmlReader()).writeXMLString(new String[] { "Report", "Hello" });
		assertTrue(xml, xml.replaceAll("\\s", "").contains("<document><line>Report</line><line>Hello</line></document>"));
	}
}

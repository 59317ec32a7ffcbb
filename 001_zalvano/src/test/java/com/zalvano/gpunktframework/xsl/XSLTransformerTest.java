/*
 * Tests XSLTransformer.transform: TestModelXmlReader and XMLWriter write a model as xml, the
 * stylesheet turns it into an fo file whose blocks hold each model value in order.
 */
package com.zalvano.gpunktframework.xsl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.zalvano.print.TestModelXmlReader;
import com.zalvano.print.XMLWriter;

public class XSLTransformerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void transformsTheXmlFileIntoTheTarget() throws Exception {
		File xml = tmp.newFile("model.xml"), fo = new File(tmp.getRoot(), "model.fo");
		File xsl = new File(TestModelXmlReader.class.getResource("document-fo.xsl").toURI());
		assertTrue(new XMLWriter(new TestModelXmlReader()).writeXMLFile(xml, new String[] { "Report", "Hello" }));

		assertTrue(XSLTransformer.transform(xml, xsl, fo));
		assertTrue(Files.readString(fo.toPath()).matches("(?s).*<fo:block>Report</fo:block>\\s*<fo:block>Hello</fo:block>.*"));

		// With a missing stylesheet transform returns false and leaves no target file behind.
		assertFalse(XSLTransformer.transform(xml, new File(tmp.getRoot(), "missing.xsl"), new File(tmp.getRoot(), "none.fo")));
		assertFalse(new File(tmp.getRoot(), "none.fo").exists());
	}
}

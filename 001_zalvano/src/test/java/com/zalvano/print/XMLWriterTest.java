package com.zalvano.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLWriterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A reader that cannot read its model, so the transformation to xml fails. */
	static class FailingReader extends TestModelXmlReader {
		public void parse(InputSource input) throws SAXException {
			throw new SAXException("unreadable model");
		}
	}

	@Test
	public void writesTheModelThroughItsReader() {
		String xml = new XMLWriter(new TestModelXmlReader()).writeXMLString(new String[] { "Report", "Hello" });
		assertTrue(xml, xml.replaceAll("\\s", "").contains("<document><line>Report</line><line>Hello</line></document>"));
	}

	@Test
	public void aFailedTransformationWritesNoFileAndNoString() {
		XMLWriter writer = new XMLWriter(new FailingReader());
		File file = new File(tmp.getRoot(), "model.xml");
		assertFalse(writer.writeXMLFile(file, new String[] { "Report" }));
		assertFalse(file.exists());
		assertNull(writer.writeXMLString(new String[] { "Report" }));
	}

	/** The xml is UTF-8, so its text stays whole where the platform charset differs, as on Windows. */
	@Test
	public void nonAsciiTextSurvivesAnotherPlatformCharset() throws Exception {
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dfile.encoding=windows-1252",
				"-cp", System.getProperty("java.class.path"), XMLWriterTest.class.getName()).inheritIO().start();
		assertEquals(0, p.waitFor());
	}

	/** Run by the test above under another platform charset: exits 0 when the text came back whole. */
	public static void main(String[] args) {
		String xml = new XMLWriter(new TestModelXmlReader()).writeXMLString(new String[] { "M\u00fcller \u0141\u00f3d\u017a" });
		System.exit(xml.contains("M\u00fcller \u0141\u00f3d\u017a") ? 0 : 1);
	}
}

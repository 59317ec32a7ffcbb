/*
 * Tests FOPPrinter's output formats: a String array model becomes xml through TestModelXmlReader,
 * then PDF, RTF and PostScript through the stylesheet, each file checked by its leading bytes. It
 * also checks that one failed transform leaves a null slot in a batch, and that a model without
 * xml gives false.
 */
package com.zalvano.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FOPPrinterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static File xsl() throws Exception {
		return new File(FOPPrinterTest.class.getResource("document-fo.xsl").toURI());
	}

	/**
	 * ISO-8859-1 maps each byte to exactly one character, so the first n bytes can be compared
	 * with the format's leading text.
	 */
	private static String start(byte[] bytes, int n) {
		return new String(bytes, 0, n, java.nio.charset.StandardCharsets.ISO_8859_1);
	}

	@Test
	public void rendersTheModelAsPdfRtfAndPostScript() throws Exception {
		FOPPrinter printer = new FOPPrinter(new TestModelXmlReader());
		ByteArrayOutputStream xml = printer.getXML_ByteArrayOutputStream(new String[] { "Report", "Hello" });
		File pdf = tmp.newFile("a.pdf"), rtf = tmp.newFile("a.rtf");
		assertTrue(FOPPrinter.print2PDF(xml, xsl(), pdf) && FOPPrinter.print2RTF(xml, xsl(), rtf));
		assertEquals("%PDF", start(Files.readAllBytes(pdf.toPath()), 4));
		assertEquals("{\\rtf1", start(Files.readAllBytes(rtf.toPath()), 6));
		assertTrue(Files.readString(rtf.toPath()).contains("Hello"));
		// getPSPrintedStreams returns one entry per xml stream, in the same order.
		ArrayList ps = printer.getPSPrintedStreams(new ByteArrayOutputStream[] { xml }, xsl());
		assertEquals("%!PS-Adobe", start(((ByteArrayOutputStream) ps.get(0)).toByteArray(), 10));
	}

	/** An xml that cannot be transformed to fo leaves a null slot, and the batch goes on. */
	@Test
	public void aFailedTransformLeavesANullSlot() throws Exception {
		FOPPrinter printer = new FOPPrinter(new TestModelXmlReader());
		ByteArrayOutputStream xml = printer.getXML_ByteArrayOutputStream(new String[] { "Report", "Hello" });
		// The empty first stream is no xml, so its slot is null, while the second is still
		// rendered.
		ArrayList ps = printer.getPSPrintedStreams(new ByteArrayOutputStream[] { new ByteArrayOutputStream(), xml }, xsl());
		assertNull(ps.get(0));
		assertEquals("%!PS-Adobe", start(((ByteArrayOutputStream) ps.get(1)).toByteArray(), 10));
	}

	/** A model whose xml cannot be made gives no pdf, and that is not reported as written. */
	@Test
	public void anUnreadableModelIsNotReportedAsWritten() throws Exception {
		FOPPrinter printer = new FOPPrinter(new XMLWriterTest.FailingReader());
		// FailingReader cannot produce xml, so print2PDF for the list and folder returns false.
		assertFalse(printer.print2PDF(PrintingTest.MODELS, xsl(), tmp.getRoot()));
	}
}

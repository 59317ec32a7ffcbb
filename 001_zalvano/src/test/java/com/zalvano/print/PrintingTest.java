package com.zalvano.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

public class PrintingTest {

	/**
	 * Two models, each a header and one line, shared with FOPPrinterTest.
	 */
	static final ArrayList MODELS = new ArrayList(Arrays.asList(new String[] { "First", "a" }, new String[] { "Second", "b" }));

	@After
	public void unplugPrinter() {
		// The printer is kept in a static field, so it is cleared after each test to keep it from
		// the next one.
		TestPrinting.service = null;
	}

	@Test
	public void sendPrintJobsLaysOutThePagesOnThePrinter() throws Exception {
		// A printer built from only a reader prints nothing here and reports false.
		assertFalse(new FOPPrinter(new TestModelXmlReader()).sendPrintJobs(MODELS, FOPPrinterTest.xsl()));

		ByteArrayOutputStream paper = new ByteArrayOutputStream();
		FOPPrinter printer = new FOPPrinter(TestPrinting.printer(paper), new TestModelXmlReader());
		assertTrue(printer.sendPrintJobs(MODELS, FOPPrinterTest.xsl()));
		String ps = paper.toString("ISO-8859-1");
		assertTrue(ps, ps.startsWith("%!PS-Adobe"));
		// Two models give two "%%Page:" markers; split returns one piece more than the markers it
		// finds.
		assertEquals(2, ps.split("%%Page:").length - 1);
	}

	@Test
	public void printPSSendsThePostScriptToThePrintService() throws Exception {
		FOPPrinter printer = new FOPPrinter(new TestModelXmlReader());
		ByteArrayOutputStream xml = printer.getXML_ByteArrayOutputStream(MODELS.get(0));
		byte[] ps = ((ByteArrayOutputStream) printer.getPSPrintedStreams(new ByteArrayOutputStream[] { xml }, FOPPrinterTest.xsl()).get(0)).toByteArray();

		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// printPS must pass the PostScript on unchanged: the captured bytes equal those given.
		assertTrue(new DefaultPrinter(TestPrinting.capturing(printed)).printPS(new ByteArrayInputStream(ps), null));
		assertTrue(Arrays.equals(ps, printed.toByteArray()));
	}

	/** A document that cannot be made into fo or xml is not sent, and no exception escapes. */
	@Test
	public void aFailedTransformIsNotSent() throws Exception {
		ByteArrayOutputStream paper = new ByteArrayOutputStream();
		FOPPrinter printer = new FOPPrinter(TestPrinting.printer(paper), new TestModelXmlReader());
		// An empty stream is no xml and a FailingReader gives none, so both calls return false and
		// no byte reaches the paper.
		assertFalse(printer.sendPrintJobs(new ByteArrayOutputStream[] { new ByteArrayOutputStream() }, FOPPrinterTest.xsl()));
		assertFalse(new FOPPrinter(TestPrinting.service, new XMLWriterTest.FailingReader()).sendPrintJobs(MODELS, FOPPrinterTest.xsl()));
		assertEquals(0, paper.size());
	}

	/** A print that fails, as on a printer gone offline, is not reported as sent. */
	@Test
	public void aFailedPrintIsNotReportedAsSent() throws Exception {
		FOPPrinter printer = new FOPPrinter(TestPrinting.printer(new ByteArrayOutputStream() {
			// Throwing from flush stands for a printer that fails while the job is written, which
			// must make sendPrintJobs return false.
			public void flush() throws IOException {
				throw new IOException("printer offline");
			}
		}), new TestModelXmlReader());
		assertFalse(printer.sendPrintJobs(MODELS, FOPPrinterTest.xsl()));
	}
}

package com.zalvano.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

public class PrintingTest {

	static final ArrayList MODELS = new ArrayList(Arrays.asList(new String[] { "First", "a" }, new String[] { "Second", "b" }));

	@After
	public void unplugPrinter() {
		TestPrinting.service = null;
	}

	@Test
	public void sendPrintJobsLaysOutThePagesOnThePrinter() throws Exception {
		assertFalse(new FOPPrinter(new TestModelXmlReader()).sendPrintJobs(MODELS, FOPPrinterTest.xsl()));

		ByteArrayOutputStream paper = new ByteArrayOutputStream();
		FOPPrinter printer = new FOPPrinter(TestPrinting.printer(paper), new TestModelXmlReader());
		assertTrue(printer.sendPrintJobs(MODELS, FOPPrinterTest.xsl()));
		String ps = paper.toString("ISO-8859-1");
		assertTrue(ps, ps.startsWith("%!PS-Adobe"));
		assertEquals(2, ps.split("%%Page:").length - 1);
	}

	@Test
	public void printPSSendsThePostScriptToThePrintService() throws Exception {
		FOPPrinter printer = new FOPPrinter(new TestModelXmlReader());
		ByteArrayOutputStream xml = printer.getXML_ByteArrayOutputStream(MODELS.get(0));
		byte[] ps = ((ByteArrayOutputStream) printer.getPSPrintedStreams(new ByteArrayOutputStream[] { xml }, FOPPrinterTest.xsl()).get(0)).toByteArray();

		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		assertTrue(new DefaultPrinter(TestPrinting.capturing(printed)).printPS(new ByteArrayInputStream(ps), null));
		assertTrue(Arrays.equals(ps, printed.toByteArray()));
	}
}

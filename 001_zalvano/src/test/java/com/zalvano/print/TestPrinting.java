package com.zalvano.print;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.AttributeSet;

/**
 * The printer this machine lacks: a lookup that offers, while {@link #service} is set, the JDK's
 * PostScript stream service as printer, and a PrintService that keeps the bytes it is sent.
 */
public class TestPrinting {

	/** The service {@link Lookup} offers; null means no printer, as on this machine. */
	public static PrintService service;

	static {
		PrintServiceLookup.registerServiceProvider(new Lookup());
	}

	/** Offers a printer that writes the PostScript of the pages it prints into out. */
	public static PrintService printer(ByteArrayOutputStream out) {
		return service = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(DocFlavor.SERVICE_FORMATTED.PAGEABLE,
				"application/postscript")[0].getPrintService(out);
	}

	/** A print service whose print jobs copy the document's stream into out. */
	public static PrintService capturing(ByteArrayOutputStream out) {
		DocPrintJob job = (DocPrintJob) Proxy.newProxyInstance(TestPrinting.class.getClassLoader(),
				new Class[] { DocPrintJob.class }, (p, m, a) -> {
					if (m.getName().equals("print"))
						out.writeBytes(((InputStream) ((SimpleDoc) a[0]).getPrintData()).readAllBytes());
					return null;
				});
		return (PrintService) Proxy.newProxyInstance(TestPrinting.class.getClassLoader(),
				new Class[] { PrintService.class }, (p, m, a) -> switch (m.getName()) {
				case "createPrintJob" -> job;
				case "equals" -> p == a[0];
				case "hashCode" -> 0;
				default -> null;
				});
	}

	public static class Lookup extends PrintServiceLookup {
		public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
			return getPrintServices();
		}

		public PrintService[] getPrintServices() {
			return service == null ? new PrintService[0] : new PrintService[] { service };
		}

		public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
			return new MultiDocPrintService[0];
		}

		public PrintService getDefaultPrintService() {
			return service;
		}
	}
}

package com.zalvano.print;

import com.zalvano.log.ZalvanoLogger;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.print.PrintService;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;
import org.apache.avalon.framework.configuration.DefaultConfigurationBuilder;
import org.apache.fop.apps.FOPException;
import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.apache.fop.render.awt.AWTRenderer;
import org.xml.sax.SAXException;

/**
 * Utility class to print documents from model objects using the FOP library.
 * The class can also be used to generate pdf, rtf and postscript output.
 * The xml for a model object is generated through the {@link AbstractXmlReader}
 * and transformed to fo with an xsl stylesheet.
 * An optional FOP configuration file is applied when printing.
 */
public class FOPPrinter extends XMLWriter {

	private File configFile = null;
	PrintService printService;

	private static FopFactory fopFactory;


	/**
	 * creates printer with xmlReader
	 */
	public FOPPrinter(AbstractXmlReader xmlReader){
		super(xmlReader);
	}
	/**
	 * creates printer with xmlReader and PrintService
	 */
	public FOPPrinter(PrintService printService, AbstractXmlReader xmlReader){
		super(xmlReader);
		this.printService= printService;
	}

	/**
	 * creates printer with a printservice, a FOP configuration file and xmlReader
	 */
	public FOPPrinter(PrintService printService, File configFile, AbstractXmlReader xmlReader){
		super(xmlReader);
		this.printService= printService;
		this.configFile= configFile;
		this.xmlReader= xmlReader;
	}
	
	/**
	 * Sends a print job for the given xml data, using a new printer job.
	 * 
	 * @param xml_ByteArrayOutputStream
	 *            The xml data
	 * @param xsl
	 *            The xsl Stylesheet file which will transform the xml to the
	 *            fo document
	 * @param printJobName
	 *            The job name, or null for a default name
	 * @param showPrintDialog
	 *            Whether the print dialog is shown when no printservice is set
	 * @return Whether a print job has been sent.
	 */
	public boolean sendPrintJob(ByteArrayOutputStream xml_ByteArrayOutputStream,
			File xsl, String printJobName, boolean showPrintDialog) {
		return sendPrintJob(PrinterJob.getPrinterJob(), xml_ByteArrayOutputStream, xsl, printJobName, showPrintDialog);
	}

	
	/**
	 * Sends a print job for the given xml data with the given printer job.
	 * 
	 * @param printerJob The printer job to use
	 * @param xml_ByteArrayOutputStream    The xml data
	 * @param xsl The xsl Stylesheet file which will 
	 * transform the xml to the fo document
	 * @param printJobName The job name, or null for a default name
	 * @param showPrintDialog Whether the print dialog is shown when no printservice is set
	 * @return Whether a print job has been sent.
	 */
	protected boolean sendPrintJob(PrinterJob printerJob, ByteArrayOutputStream xml_ByteArrayOutputStream, File xsl, String printJobName, boolean showPrintDialog) {

		// The job is refused, not merely left without a printer, when the JVM sees no print
		// service at all; a job already cancelled by the user also counts as not sent.
		if (xml_ByteArrayOutputStream == null || printerJob == null || printerJob.isCancelled() || !hasPrintServices())
			return false;
		
		// The xml bytes are copied once here, so the caller's stream may be reused after this
		// call.
		ByteArrayInputStream xml_bais = new ByteArrayInputStream(xml_ByteArrayOutputStream.toByteArray());
		
		
		// The xml is transformed to fo up front; if that fails, the failure is already logged and
		// the job is not sent.
		ByteArrayOutputStream fo_baos = getFO_ByteArrayOutputStream(xml_bais, xsl);
		if (fo_baos == null)
			return false;


		
		//		Set job name:
		String jobname = "FOPPrinter Job";
		if (printJobName != null)
			jobname = printJobName;
		
		
		// The job name is applied before the dialog, so the dialog and the spooler both show it.
		printerJob.setJobName(jobname);
		
		try {
//			create Renderer 
			AWTRenderer renderer = new AWTRenderer(false);
			// The renderer only lays out the pages for the printer job; no preview window is
			// opened.
			renderer.setPreviewDialogDisplayed(false);
//			set printservice, if it was set in the constructor
			if (printService != null) {
				ZalvanoLogger.print.debug(printService.getName());
				printerJob.setPrintService(printService);
			}
			
			ZalvanoLogger.print.info("Printerjob created: "+printerJob.getJobName());
			FopFactory ff = getFOPFactory();
			if (ff == null)
				return false;
			
			// user Agent with awtrenderer
			FOUserAgent userAgent = ff.newFOUserAgent();
			// The user agent and renderer must point at each other, otherwise FOP renders with its
			// own renderer and the printer job has no pages.
			userAgent.setRendererOverride(renderer);
			renderer.setUserAgent(userAgent);
//			apply the user configuration from the config file
			if (this.configFile != null) {
					DefaultConfigurationBuilder cfgBuilder = new DefaultConfigurationBuilder();
					Configuration cfg = null;
					try {
						cfg = cfgBuilder.buildFromFile(this.configFile);
					} catch (ConfigurationException e1) {
						ZalvanoLogger.print.error(e1);
					} catch (SAXException e1) {
						ZalvanoLogger.print.error(e1);
					}
					// A config file that cannot be read leaves cfg null and is still passed on;
					// the factory is shared by all instances, so the setting stays for later calls
					// too.
					ff.setUserConfig(cfg);
			} 
			
			// This mime type selects the AWT printing output; the renderer override above decides
			// where the pages go.
			Fop fop = ff.newFop("application/X-fop-print", userAgent);

			//Setup Transformer
			TransformerFactory factory = TransformerFactory.newInstance();
			// An identity transformer, as the fo is already complete and only has to be fed as SAX
			// events into FOP.
			Transformer transformer = factory.newTransformer();

			//Make sure the XSL transformation's result is piped through to
			//FOP
			ByteArrayInputStream fo_bais = new ByteArrayInputStream(fo_baos.toByteArray());
			Source src = new StreamSource(fo_bais);
			Result res = new SAXResult(fop.getDefaultHandler());

			//Start the transformation and rendering process
			transformer.transform(src, res);

			//print under awtrenderer
			printerJob.setPageable(renderer);

			boolean printingAllowed = true;
			
			// The dialog is shown only when no fixed print service was given; with a fixed service
			// the job prints silently.
			if (showPrintDialog && printService== null) {
				printingAllowed = printerJob.printDialog();
			}
			
			if (! printingAllowed)
				return false;
			printerJob.print();

			// Closing is skipped on every early return, which is harmless for a byte array stream.
			fo_bais.close();

		} catch (TransformerConfigurationException e) {
			ZalvanoLogger.print.error("Can't print PrinterJob ("+printerJob.getJobName()+"): ", e);
			return false;
		} catch (FOPException eFOP) {
			ZalvanoLogger.print.error("Can't print PrinterJob ("+printerJob.getJobName()+"): ", eFOP);
			return false;
		} catch (TransformerException te) {
			ZalvanoLogger.print.error("Can't print PrinterJob ("+printerJob.getJobName()+"): ", te);
			return false;
		} catch (IOException e) {
			ZalvanoLogger.print.error("Can't close InputStream for PrinterJob ("+printerJob.getJobName()+"): ", e);
			return false;
		} catch (PrinterException e) {
			ZalvanoLogger.print.error("Can't get PrintService for PrinterJob ("+printerJob.getJobName()+"): ", e);
			// A failure in print() is logged and reported as not sent.
			return false;
		}

		return true;

	}
	
	
	
	
	
	/**
	 * Sends a print job for each of the given xml data, using one printer job.
	 * The print dialog may only be shown for the first one.
	 * 
	 * @param xml_ByteArrayOutputStream    The xml data
	 * @param xsl The xsl Stylesheet file which will 
	 * transform the xml to the fo document
	 * @return Whether all print jobs have been sent.
	 */
	public boolean sendPrintJobs(ByteArrayOutputStream[] xml_ByteArrayOutputStream, File xsl) {
		// A null xsl is rejected here, while the single-job method would fail only during the
		// transform.
		if (xml_ByteArrayOutputStream == null || xsl == null || !hasPrintServices()) {
			return false;
		}
		boolean allJobsPrinted = true;
		PrinterJob printerJob = PrinterJob.getPrinterJob();
		// The loop stops at the first job not sent; later entries are neither printed nor tried.
		for (int i = 0; i < xml_ByteArrayOutputStream.length && allJobsPrinted; i++) {
			// All documents share one printer job, so the dialog choice made for the first applies
			// to the rest.
			allJobsPrinted &= sendPrintJob(printerJob, xml_ByteArrayOutputStream[i], xsl, null, i == 0);
		}
		return allJobsPrinted;
	}
	

	/**
	 * returns print streams
	 * @param xml_ByteArrayOutputStream the xml data
	 * @param xsl
	 * @return list of ByteArrayOutputStream with PS-prints
	 */
	public ArrayList getPSPrintedStreams(ByteArrayOutputStream[] xml_ByteArrayOutputStream, File xsl) {

		// Entries are not checked for null; a null entry throws on toByteArray.
		if (xml_ByteArrayOutputStream == null || xsl == null) {
			return null;
		}
		ArrayList lPSOuts = new ArrayList();
		for (int i = 0; i < xml_ByteArrayOutputStream.length; i++) {
			// A failed conversion adds a null to the list, so the result keeps one slot per input
			// in input order.
			ByteArrayOutputStream psOut = printFO_ByteArrayOutputStream2PSStream(xml_ByteArrayOutputStream[i], xsl);
			lPSOuts.add(psOut);
		}
		return lPSOuts;
	}


	/**
	 * Generate a pdf file from the xml data.
	 * 
	 * @param xml_ByteArrayOutputStream    The xml data
	 * @param xsl The xsl Stylesheet file which will 
	 * transform the xml to the fo document
	 * @param targetPdfFile the target file
	 */
	public static boolean print2PDF(ByteArrayOutputStream xml_ByteArrayOutputStream,
			File xsl, File targetPdfFile) {
		if (xml_ByteArrayOutputStream == null ||xsl == null
				|| targetPdfFile == null) {
			// Missing input counts as success here, unlike the instance methods which return
			// false.
			return true;
		}
		
		ByteArrayInputStream xml_bais = new ByteArrayInputStream(xml_ByteArrayOutputStream.toByteArray());
		
		ByteArrayOutputStream fo_baos = getFO_ByteArrayOutputStream(xml_bais, xsl);

		// The fo goes through FOP's pdf output into the file; false means the file could not be
		// written or rendered.
		return printFO_ByteArrayOutputStream2MIME(fo_baos, targetPdfFile, "application/pdf");
	}
	
	
	/**
	 * Generate an Rtf file from the xml data.
	 * 
	 * @param xml_ByteArrayOutputStream    The xml data
	 * @param xsl The xsl Stylesheet file which will 
	 * transform the xml to the fo document
	 * @param targetPdfFile the target file
	 */
	public static boolean print2RTF(ByteArrayOutputStream xml_ByteArrayOutputStream,
			File xsl, File targetPdfFile) {
		if (xml_ByteArrayOutputStream == null ||xsl == null
				|| targetPdfFile == null) {
			// As in print2PDF, missing input is reported as success.
			return true;
		}
		
		ByteArrayInputStream xml_bais = new ByteArrayInputStream(xml_ByteArrayOutputStream.toByteArray());
		
		ByteArrayOutputStream fo_baos = getFO_ByteArrayOutputStream(xml_bais, xsl);

		// Only the mime type differs from print2PDF; the target is written as rtf despite the
		// parameter name.
		return printFO_ByteArrayOutputStream2MIME(fo_baos, targetPdfFile, "application/rtf");
	}


	/**
	 * Generate pdf bytes from the xml data.
	 * 
	 * @param xml_ByteArrayOutputStream    The xml data
	 * @param xsl The xsl Stylesheet file which will 
	 * transform the xml to the fo document
	 * @return pdf bytes
	 */
	public byte[] print2PDFBytes(ByteArrayOutputStream xml_ByteArrayOutputStream, File xsl){
		
		if (xml_ByteArrayOutputStream == null ||xsl == null) {
			return null;
		}
		ByteArrayInputStream xml_bais = new ByteArrayInputStream(xml_ByteArrayOutputStream.toByteArray());
		
		ByteArrayOutputStream fo_baos = getFO_ByteArrayOutputStream(xml_bais, xsl);

		return printFO_ByteArrayOutputStream2PDFStream(fo_baos);
	}
	
	
	
	/**
	 * Runs the xsl stylesheet over the xml and returns the fo; returns null on any failure, and
	 * the input stream is closed only on success.
	 */
	protected static ByteArrayOutputStream getFO_ByteArrayOutputStream(
			InputStream xmlInputStream, File xsl_stylesheet) {
		try {
			
			
			ByteArrayOutputStream fo_ByteArrayOutputStream = new ByteArrayOutputStream();
			Result fo_result = new StreamResult(fo_ByteArrayOutputStream);

			TransformerFactory factory = TransformerFactory.newInstance();
			
			
			StreamSource xslStreamSrc = new StreamSource(xsl_stylesheet);
			Transformer transformer = factory.newTransformer(xslStreamSrc);

			Source xmlStreamSrc = new StreamSource(xmlInputStream);
			transformer.transform(xmlStreamSrc,  fo_result);
			
			xmlInputStream.close();
			
			return fo_ByteArrayOutputStream;
		} catch (TransformerConfigurationException e) {
			ZalvanoLogger.print.error("Can't get Transformer: ",e);
		} catch (TransformerException e) {
			ZalvanoLogger.print.error("Can't transform xml to fo: ",e);
		} catch (IOException e) {
			ZalvanoLogger.print.error("Can't close xml inputstream: ",e);
		}
		return null;
	}
	
	/**
	 * Renders fo into a file in the given mime type; returns false on any failure, in which case
	 * the file stream is left open and the file may exist partly written.
	 */
	private static boolean printFO_ByteArrayOutputStream2MIME(
ByteArrayOutputStream fo_baos, File file, String mimetype) {
		if (fo_baos == null || file == null)
			return false;
			
		OutputStream out = null;
		
		try {

			out = new FileOutputStream(file);
			out = new BufferedOutputStream(out);

			FopFactory ff = getFOPFactory();
			if (ff == null)
				return false;
			Fop fop = ff.newFop(mimetype, out);

			//Make sure the XSL transformation's result is piped through to
			//FOP
			ByteArrayInputStream fo_bais = new ByteArrayInputStream(fo_baos.toByteArray());
			Source fo_stream = new StreamSource(fo_bais);
			
			Result res = new SAXResult(fop.getDefaultHandler());

			TransformerFactory factory = TransformerFactory.newInstance();
			Transformer transformer = factory.newTransformer();
			//Start the transformation and rendering process
			transformer.transform(fo_stream, res);

			//Clean-up
			out.close();
			
			return true;
			
		} catch (FileNotFoundException e1) {
			ZalvanoLogger.print.error("can't create outputfile", e1);
		} catch (TransformerConfigurationException e) {
			ZalvanoLogger.print.error("can't get transformer from factory", e);
		} catch (FOPException e) {
			ZalvanoLogger.print.error("can't get fop handler", e);
		} catch (TransformerException e) {
			ZalvanoLogger.print.error("can't get transform to pdf", e);
		} catch (IOException e) {
			ZalvanoLogger.print.error("can't close FO Inputstream", e);
		}
		return false;
	}
	
	/**
	 * Same as the file variant but renders pdf into memory; flush before close so the buffered
	 * bytes reach the result.
	 */
	private static byte[] printFO_ByteArrayOutputStream2PDFStream(
			ByteArrayOutputStream fo_baos) {
				if (fo_baos == null)
					return null;
					
				OutputStream out = null;
				
				try {

					ByteArrayOutputStream result = new ByteArrayOutputStream();
					out = new BufferedOutputStream(result);

					FopFactory ff = getFOPFactory();
					if (ff == null)
						return null;
					Fop fop = ff.newFop("application/pdf", out);

					//Make sure the XSL transformation's result is piped through to
					//FOP
					ByteArrayInputStream fo_bais = new ByteArrayInputStream(fo_baos.toByteArray());
					Source fo_stream = new StreamSource(fo_bais);
					
					Result res = new SAXResult(fop.getDefaultHandler());

					TransformerFactory factory = TransformerFactory.newInstance();
					Transformer transformer = factory.newTransformer();
					//Start the transformation and rendering process
					transformer.transform(fo_stream, res);

					//Clean-up
					out.flush();
					out.close();
					
					return result.toByteArray();
					
				} catch (FileNotFoundException e1) {
					ZalvanoLogger.print.error("can't create outputfile", e1);
				} catch (TransformerConfigurationException e) {
					ZalvanoLogger.print.error("can't get transformer from factory", e);
				} catch (FOPException e) {
					ZalvanoLogger.print.error("can't get fop handler", e);
				} catch (TransformerException e) {
					ZalvanoLogger.print.error("can't get transform to pdf", e);
				} catch (IOException e) {
					ZalvanoLogger.print.error("can't close FO Inputstream", e);
				}
				return null;
			}

	/**
	 * Builds the fo itself from xml and renders postscript into memory; null if the fo or FOP step
	 * fails.
	 */
	private static ByteArrayOutputStream printFO_ByteArrayOutputStream2PSStream(
			ByteArrayOutputStream xml_ByteArrayOutputStream, File xsl) {
		
		ByteArrayInputStream xml_bais = new ByteArrayInputStream(xml_ByteArrayOutputStream.toByteArray());
		ByteArrayOutputStream fo_baos = getFO_ByteArrayOutputStream(xml_bais, xsl);
		if (fo_baos == null)
			return null;
		
		try {

			ByteArrayOutputStream out = new ByteArrayOutputStream();

			FopFactory ff = getFOPFactory();
			if (ff == null)
				return null;
			Fop fop = ff.newFop("application/postscript", out);

			//Make sure the XSL transformation's result is piped through to
			//FOP
			ByteArrayInputStream fo_bais = new ByteArrayInputStream(fo_baos.toByteArray());
			Source fo_stream = new StreamSource(fo_bais);
			
			Result res = new SAXResult(fop.getDefaultHandler());

			TransformerFactory factory = TransformerFactory.newInstance();
			Transformer transformer = factory.newTransformer();
			//Start the transformation and rendering process
			transformer.transform(fo_stream, res);

			//Clean-up
			out.close();
			// A closed byte array stream still returns its bytes, so returning it after close is
			// fine.
			return out;
			
		} catch (FileNotFoundException e1) {
			ZalvanoLogger.print.error("can't create outputfile", e1);
		} catch (TransformerConfigurationException e) {
			ZalvanoLogger.print.error("can't get transformer from factory", e);
		} catch (FOPException e) {
			ZalvanoLogger.print.error("can't get fop handler", e);
		} catch (TransformerException e) {
			ZalvanoLogger.print.error("can't get transform to pdf", e);
		} catch (IOException e) {
			ZalvanoLogger.print.error("can't close FO Inputstream", e);
		}
		return null;
	}


	/*------------ Getter && Setter -----------*/
	
	/**
	 * @return Returns the configFile.
	 */
	public File getConfigFile() {
		return configFile;
	}

	/**
	 * @param configFile The configFile to set.
	 */
	public void setConfigFile(File configFile) {
		this.configFile = configFile;
	}

	/**
	 * @return Returns the fopFactory.
	 */
	public static FopFactory getFOPFactory() {
		// The factory is created lazily and then kept for the whole JVM; this check is not
		// synchronized, so concurrent first calls may each create one.
		if (fopFactory == null) {
			fopFactory = FopFactory.newInstance();
			if (fopFactory == null)
			{
				ZalvanoLogger.print.error("no fop factory could be instanciated!");
				return null;
			}
			ZalvanoLogger.print.info("fop factory newly instanciated");
		} else {
			ZalvanoLogger.print.info("fop factory already instanciated!");
		}
		return fopFactory;
	}
	
	public boolean sendPrintJobs(ArrayList lObjects, File xsl_stylesheet) {
		
		// Unlike the array variant, the xml is built here from model objects, and the reader's
		// header information becomes the job name.
		if (lObjects == null || xsl_stylesheet == null || xmlReader == null || !hasPrintServices())
			return false;
		
		boolean allJobsPrinted = true;
		
		PrinterJob printerJob = PrinterJob.getPrinterJob();
		
		for (int i = 0; i < lObjects.size() && allJobsPrinted; i++) {
			
			ByteArrayOutputStream xml_baos = getXML_ByteArrayOutputStream(lObjects.get(i));
			// xml that could not be made is not sent, and the loop stops as for any job not sent.
			if (xml_baos == null)
				return false;
			String jobName = xmlReader.getHeaderInformationFromObject(lObjects.get(i));
			// The xml is UTF-8, the transformer's default, both ways; a space is added after
			// every semicolon, in all text and attributes alike.
			String s = new String(xml_baos.toByteArray(), StandardCharsets.UTF_8);
			s = s.replaceAll(";", "; ");
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {
				bos.write(s.getBytes(StandardCharsets.UTF_8));
				// Only the first document may show the print dialog, as all share one printer job.
				allJobsPrinted &= sendPrintJob(printerJob, bos, xsl_stylesheet, jobName, i == 0);
			} catch (IOException e) {
				ZalvanoLogger.log.error("Error in sendPrintJobs: ", e);
			}
			
		}
		
		return allJobsPrinted;
	}
	

	
	/**
	 * prints the objects to pdf files in given directory 
	 * @param lObjects the objects; their header information is taken as filename
	 * @param xsl_stylesheet
	 * @param targetDir
	 * @return whether all pdf files have been written
	 */
	public boolean print2PDF(ArrayList lObjects, File xsl_stylesheet, File targetDir) {
		if (lObjects == null || xsl_stylesheet == null || targetDir == null || xmlReader == null)
			return false;
		
		boolean allJobsPrinted = true;
		
		for (int i = 0; i < lObjects.size() && allJobsPrinted; i++) {
			ByteArrayOutputStream xml_baos = getXML_ByteArrayOutputStream(lObjects.get(i));
			String fileName = xmlReader.getHeaderInformationFromObject(lObjects.get(i));
			// The header information is used as file name unchanged; equal headers overwrite
			// earlier files, and the loop stops at the first failure.
			File targetPdfFile = new File(targetDir, fileName+".pdf" );
			
			allJobsPrinted &= xml_baos != null && print2PDF(xml_baos, xsl_stylesheet,  targetPdfFile);
			
		}
		
		return allJobsPrinted;
	}
	
	/**
	 * Creates Pdf bytes for the given "objects"
	 * @param lObjects objects the xmlReader can handle
	 * @param xsl_stylesheet the stylesheet to be used for the transformation
	 * @return list of byte arrays with pdfs for the "objects", or null if there are none
	 */
	public ArrayList print2PDFStream(ArrayList lObjects, File xsl_stylesheet) {
		if (lObjects == null || xsl_stylesheet == null || xmlReader == null)
			return null;
		
		ArrayList res = new ArrayList();
		
		for (int i = 0; i < lObjects.size(); i++) {
			ByteArrayOutputStream xml_baos = getXML_ByteArrayOutputStream(lObjects.get(i));
			byte[] bytes = print2PDFBytes(xml_baos, xsl_stylesheet);
			if (bytes != null) {
				res.add(bytes );
			}
		}
		// An empty result becomes null, so callers cannot tell no input from all failed.
		if (res.isEmpty())
			res = null;
		return res;
		
	}
	
	/**
	 * checks, if system has access to any printservices
	 * @return boolean hasPrintServices
	 */
	public boolean hasPrintServices() {
		// Asks the JVM for every print service reachable now; this is queried again on each call.
		PrintService[] services = PrinterJob.lookupPrintServices();
		return services != null && services.length > 0;
	}
	/**
	 * Writes the bytes to the file as they are; a failed write leaves the stream open and returns
	 * false.
	 */
	public static boolean printPDFBytesToFile(byte[] bytes, File file) {
		boolean res = false;
		
		try {
			FileOutputStream fos = new FileOutputStream(file);
			
			fos.write(bytes);
			fos.flush();
			fos.close();
			res = true;
		} catch (FileNotFoundException e) {
			ZalvanoLogger.print.error(e);
		} catch (IOException e) {
			ZalvanoLogger.print.error(e);
		}
		
		return res;
	}
	
}

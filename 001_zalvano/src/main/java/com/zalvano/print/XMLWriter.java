/*
 * Turns a model object into indented XML bytes: an identity transformer reads a SAXSource whose
 * reader is the supplied AbstractXmlReader and whose input wraps the model. writeXMLFile,
 * writeXMLString and subclasses such as FOPPrinter all build on getXML_ByteArrayOutputStream and
 * check it for null. The dtdFile and doctype fields, set before a call, add a doctype to the
 * output. writeXmlFile writes an existing DOM document on its own path, and main shows indentation
 * on a fixed string.
 */
package com.zalvano.print;

import com.zalvano.log.ZalvanoLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

public class XMLWriter {

	/**
	 * Supplies the SAX events for each model; every call to getXML_ByteArrayOutputStream parses
	 * through it.
	 */
	protected AbstractXmlReader xmlReader = null;
	
    /**
     * When null, no doctype is written at all.
     */
    protected String dtdFile = null;
    /**
     * Names the output property that receives dtdFile, such as the default "doctype-system" or
     * "doctype-public"; null falls back to "doctype-system".
     */
    protected String doctype = "doctype-system";
	
	public XMLWriter(AbstractXmlReader xmlReader) {
		this.xmlReader = xmlReader;
	}
	
    public ByteArrayOutputStream getXML_ByteArrayOutputStream(Object model ) {
    	
    	try {
    		// The model goes in as the input source, so xmlReader, not a file parser, decides what
    		// elements are emitted.
    		Source src = new SAXSource(xmlReader, new FOPInputSource(model));
      	  
      	  ByteArrayOutputStream xml = new ByteArrayOutputStream();
            
      	  Result res = new StreamResult(xml);
          
            TransformerFactory factory = TransformerFactory.newInstance();
            Transformer transformer = factory.newTransformer();

            // For example, dtdFile "order.dtd" with the default doctype gives a system identifier
            // of "order.dtd" in the output's doctype declaration.
            if (dtdFile != null) {
            	if (doctype == null)
            		transformer.setOutputProperty("doctype-system", dtdFile);
            	else {
            		transformer.setOutputProperty(doctype, dtdFile);
            	}
            }
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // The Xalan-namespaced property sets four spaces per level where the transformer
            // supports it; INDENT alone does not fix the width.
            transformer.setOutputProperty("{http://xml.apache.org/xalan}indent-amount", "4");
            
            transformer.transform(src, res);
            
            // Closing a ByteArrayOutputStream has no effect on its buffer, so the returned stream
            // can still be read.
            xml.close();
            
            return xml;
    	} catch (TransformerConfigurationException e) {
			ZalvanoLogger.print.error("can't get transformer from factory", e);
		} catch (TransformerException e) {
			ZalvanoLogger.print.error("can't transform to xml", e);
		} catch (IOException e) {
			ZalvanoLogger.print.error("can't close xml-ByteArrayOutputStream", e);
		}
    	// Any failure returns null, which callers such as writeXMLFile and writeXMLString
    	// check for.
    	return null;
    }
    
    /**
     * 
     * @param file
     * @param model
     * @return indicator if operation has been successfull 
     */
    public boolean writeXMLFile(File file, Object model) {
    	boolean res = true;
    	// A null stream means the transformation failed and was already logged, so no file is
    	// created.
    	ByteArrayOutputStream bos = getXML_ByteArrayOutputStream(model);
    	if (bos == null)
    		return false;
    	FileOutputStream fos;
    	try {
			// An existing file is overwritten; an unwritable path is logged and reported as false.
			fos = new FileOutputStream(file);
			bos.writeTo(fos);
			bos.close();
			fos.close();
		} catch (FileNotFoundException e) {
			ZalvanoLogger.log.error("Error in writeXMLFile:", e);
			res = false;
		} catch (IOException e) {
			ZalvanoLogger.log.error("Error in writeXMLFile:", e);
			res = false;
		}
    	
    	return res;
    }
    
    public String writeXMLString(Object model) {
    	
    	// A null model is rejected before any transformer is created.
    	if (model == null) 
    		return null;
    	String res = null;
    	
    	ByteArrayOutputStream bos = getXML_ByteArrayOutputStream(model);
    	// The bytes are decoded as UTF-8, the transformer's default encoding named in the xml
    	// declaration; a failed transformation gives null.
    	if (bos != null)
    		res = bos.toString(StandardCharsets.UTF_8);
    	
    	
    	return res;
    }






	/**
	 * @return the dtdFile
	 */
	public String getDtdFile() {
		return dtdFile;
	}






	/**
	 * @param dtdFile the dtdFile to set
	 */
	public void setDtdFile(String dtdFile) {
		this.dtdFile = dtdFile;
	}

    
    
	/**
	 * @return the doctype
	 */
	public String getDoctype() {
		return doctype;
	}

	/**
	 * @param doctype the doctype to set
	 */
	public void setDoctype(String doctype) {
		this.doctype = doctype;
	}

	/**
	 * @return the xmlReader
	 */
	public AbstractXmlReader getXmlReader() {
		return xmlReader;
	}

    /**
     * 
     * Writes a DOM document to a File.
     */
    public void writeXmlFile(Document doc, File file) {
        // Failures are only logged, so the caller cannot tell whether the file was written.
        try {
            // Prepare the DOM document for writing
            Source source = new DOMSource(doc);

            // Prepare the output file
            Result result = new StreamResult(file);

            // Write the DOM document to the file
            Transformer xformer = TransformerFactory.newInstance().newTransformer();
            xformer.setOutputProperty(OutputKeys.INDENT, "yes");
            xformer.setOutputProperty("{http://xml.apache.org/xalan}indent-amount", "4");
            xformer.transform(source, result);
        } catch (TransformerConfigurationException e) {
        	ZalvanoLogger.print.error("",e);
        } catch (TransformerException e) {
        	ZalvanoLogger.print.error("",e);
        }
    }
    
    /**
     * Prints a fixed sample with three-space indentation to standard output; any exception
     * propagates.
     */
    public static void main(String args[]) throws Exception {

    	String xml = "<?xml version=\"1.0\"?><a><b><c>xxx</c></b></a>";

     TransformerFactory tf = TransformerFactory.newInstance();
     
     Transformer transformer = tf.newTransformer();
     transformer.setOutputProperty(OutputKeys.INDENT, "yes");
     transformer.setOutputProperty("{http://xml.apache.org/xalan}indent-amount", "3");
     
     transformer.transform(new StreamSource(new StringReader(xml)), new StreamResult(System.out));
    }

}

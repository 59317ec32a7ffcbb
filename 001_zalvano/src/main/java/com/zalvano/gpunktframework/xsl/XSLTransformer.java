/*
 * Applies an XSL stylesheet to an XML document with the JAXP TransformerFactory. The stream
 * overload runs the transformation in memory and returns the bytes, or null when the stylesheet
 * can't be compiled or the transformation fails. The file overload opens both inputs, calls it,
 * and writes the bytes to the target file through createFile. Errors are logged rather than
 * thrown, so callers only see a boolean or null.
 */
package com.zalvano.gpunktframework.xsl;

import com.zalvano.log.ZalvanoLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class XSLTransformer {

   /**
    * 
    * @param xml
    * @param xsl
    * @param target
    * @return true on success
    */
   public static boolean transform( File xml, File xsl, File target ) {
      FileInputStream fisXML;
      try {
         fisXML = new FileInputStream( xml );
         FileInputStream fisXSL = new FileInputStream( xsl );
         try {
            // Both input streams stay open until the finally block below, after the transformation
            // has read them.
            ByteArrayOutputStream result = transform( fisXML, fisXSL );
            if ( result != null && createFile( result, target ) ) {
               // The whole result is also echoed to standard output, decoded with the platform's
               // default charset.
               System.out.println( "" + result.toString() );
               result.close();
               return true;
            } else {
               if ( result != null ) {
                  result.close();
               }
               // False covers both a failed transformation, which gives null, and a failed write
               // to the target.
               return false;
            }
         } finally {
            fisXML.close();
            fisXSL.close();
         }
      } catch ( FileNotFoundException e ) {
         ZalvanoLogger.log.error( "", e );
      } catch ( IOException e ) {
         // IOExceptions can only reach here from the close calls, since createFile catches its
         // own.
         ZalvanoLogger.print.error( "Can't close xml inputstream: ", e );
      }
      return false;
   }

   private static boolean createFile( ByteArrayOutputStream bos, File target ) {
      FileOutputStream fos;
      try {
         fos = new FileOutputStream( target );
         try {
            // An existing target file is overwritten, because FileOutputStream opens it without
            // append.
            bos.writeTo( fos );
         } finally {
            fos.close();
         }
         return true;
      } catch ( FileNotFoundException e ) {
         ZalvanoLogger.log.error( "", e );
      } catch ( IOException e ) {
         ZalvanoLogger.log.error( "", e );
      }
      return false;

   }

   /**
    * 
    * @param xml
    * @param xsl
    * @return null on error
    */
   public static ByteArrayOutputStream transform( InputStream xml,
         InputStream xsl ) {
      Transformer transformer;
      try {
         ByteArrayOutputStream bosXmlResult = new ByteArrayOutputStream();
         Result result = new StreamResult( bosXmlResult );
         TransformerFactory factory = TransformerFactory.newInstance();
         StreamSource xslStreamSrc = new StreamSource( xsl );
         // Compiling the stylesheet can throw TransformerConfigurationException, which is caught
         // apart from errors in the transformation itself.
         transformer = factory.newTransformer( xslStreamSrc );
         Source xmlStreamSrc = new StreamSource( xml );
         transformer.transform( xmlStreamSrc, result );
         return bosXmlResult;
      } catch ( TransformerConfigurationException e ) {
         ZalvanoLogger.print.error( "Can't get Transformer: ", e );
      } catch ( TransformerException e ) {
         ZalvanoLogger.print.error( "Can't transform xml to fo: ", e );
      }
      return null;
   }

}

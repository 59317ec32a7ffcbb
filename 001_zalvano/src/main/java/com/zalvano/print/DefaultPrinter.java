/*
 * Sends documents to a javax.print PrintService held in a field and set by constructor or setter.
 * printPS tags the bytes as PostScript and hands them to print, which creates a job, prints it
 * with the given attributes and reports success as a boolean, logging failures.
 */
package com.zalvano.print;

import com.zalvano.log.ZalvanoLogger;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.SimpleDoc;
import javax.print.attribute.PrintRequestAttributeSet;

public class DefaultPrinter {

  protected PrintService pService;

  public DefaultPrinter() {
  }
  
  public DefaultPrinter( PrintService service) {
    pService = service;
  }

  public boolean printPS( ByteArrayInputStream bais, PrintRequestAttributeSet aset ) {
    DocFlavor flavor = DocFlavor.INPUT_STREAM.POSTSCRIPT;
    return print( bais, flavor, aset );
  }
  
  protected boolean print( ByteArrayInputStream bais, 
                           DocFlavor flavor,
                           PrintRequestAttributeSet aset ) {
    boolean ret = false;
    // A service must be set before printing; the no-argument constructor leaves it null.
    DocPrintJob pj = pService.createPrintJob();
    try {
      Doc doc  = new SimpleDoc(bais, flavor, null);
      pj.print( doc, aset );
      // Once closed here, the stream can't be reused after printing.
      bais.close();
      ret = true;
    } catch ( PrintException e ) {
      ZalvanoLogger.print.error( e );
    } catch ( IOException e ) {
      ZalvanoLogger.print.error( e );
    }
    return ret;
  }

public PrintService getPService() {
	return pService;
}

public void setPService(PrintService service) {
	pService = service;
}

}

/*
 * Sends data through FOPPrinter with an XSL stylesheet, either to a PDF in a directory the user
 * picks or to the print services, and reports each run to the registered ProcessListeners. Every
 * run fires processStarted and then exactly one processFinished event, both carrying the caller's
 * printEventId. The finished event also carries this controller, the Boolean result and a text
 * from Toolbox.getResource that reports success or failure. lastSavePath persists between runs, so
 * the directory chooser reopens where the user last saved.
 */
package com.zalvano.gpunktframework.print;

import com.zalvano.gpunktframework.progress.ProcessEvent;
import com.zalvano.gpunktframework.progress.ProcessListener;
import com.zalvano.print.AbstractXmlReader;
import com.zalvano.print.FOPPrinter;
import com.zalvano.util.FileUtils;
import com.zalvano.util.Toolbox;

import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JFileChooser;

import org.apache.log4j.Logger;

public class PrintController
{
    //save last save path
    protected File lastSavePath;
    //list of process listener:
    protected ArrayList<ProcessListener> processListener;
    //parent window
    protected Window parentWindow;
    
    protected Logger log = Logger.getLogger(PrintController.class);
    
    //=========================================================================
    public PrintController(Window parentWindow)
    {
        super();
        this.parentWindow = parentWindow;
    }
    
    //=========================================================================
    public void addProcessListener(ProcessListener l)
    {
        if (l == null) return;
        // The listener list is created on the first add, which is why both fire methods and
        // removeProcessListener check it for null; the same listener may be added more than once.
        if (processListener == null) processListener = new ArrayList<ProcessListener>();
        processListener.add(l);
    }
    
    //=========================================================================
    public void removeProcessListener(ProcessListener l)
    {
        if (l == null) return;
        if (processListener == null) return;
        // ArrayList.remove drops only the first equal entry, so a listener that was added twice
        // stays registered once.
        processListener.remove(l);
    }
    
    //=========================================================================
    public File getLastSavePath()
    {
        return lastSavePath;
    }
    //=========================================================================
    public void setLastSavePath(File lastSavePath)
    {
        this.lastSavePath = lastSavePath;
    }
    
    //=========================================================================
    public Window getParentWindow()
    {
        return parentWindow;
    }
    //=========================================================================
    public void setParentWindow(Window parentWindow)
    {
        this.parentWindow = parentWindow;
    }
    
    //=========================================================================
    protected boolean saveToPDF(AbstractXmlReader reader, URL xslFileURL, ArrayList data, int printEventId)
    {
        // Starts as true, so cancelling the chooser skips printing but still returns true and
        // fires the finished event with the success text.
        boolean res = true;
        // When lastSavePath is null, JFileChooser opens in its default directory.
        JFileChooser fc = new JFileChooser(lastSavePath);
        fc.setDialogTitle(Toolbox.getResource("PRINT_IN_DIR"));
        // Only directories can be chosen, because the selection is passed to print2PDF as the
        // output location.
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        
        // showSaveDialog blocks until the user closes the chooser, so the started event fires only
        // afterwards, whatever the user chose.
        int result = fc.showSaveDialog(parentWindow);
        
        //start process:
        fireProcessActionStarted(new ProcessEvent(printEventId, Toolbox.getResource("PRINTINGPROCESS_STARTED")));
        
        if (result == JFileChooser.APPROVE_OPTION)
        {
            // Remembered so that the next saveToPDF opens the chooser in this directory.
            lastSavePath = fc.getSelectedFile();
            File fxslFile = FileUtils.urlToFile(xslFileURL);
                      
            FOPPrinter printer = new FOPPrinter(reader);
   
            log.debug("xsl file URL for printing" + xslFileURL.toExternalForm());
            
            res = printer.print2PDF(data, fxslFile, lastSavePath);
            
            System.out.println("write XML success ...");
        }
       
        if (res)
            fireProcessActionFinished(new ProcessEvent(printEventId,  Toolbox.getResource("PRINTINGPROCESS_FINISHED"), this, Boolean.valueOf(res)));
        else
            fireProcessActionFinished(new ProcessEvent(printEventId, Toolbox.getResource("PRINTINGPROCESS_FAILED"), this, Boolean.valueOf(res)));
        
        return res;
    }
    
  //=========================================================================
    protected boolean print(AbstractXmlReader reader, URL xslFileURL, ArrayList data, int printEventId)
    {
        boolean res = true;
       
        //start process:
        fireProcessActionStarted(new ProcessEvent(printEventId, Toolbox.getResource("PRINTINGPROCESS_STARTED")));
        
        FOPPrinter printer = new FOPPrinter(reader);

        // Without print services, the failure event with its own message is fired here and the
        // method returns early, so the generic finished event below is not sent as well.
        if (printer.hasPrintServices())
        {

            log.debug("xsl file URL for printing" + xslFileURL.toExternalForm());
            File fxslFile = FileUtils.urlToFile(xslFileURL);
            res = printer.sendPrintJobs(data, fxslFile);
            System.out.println("write XML success ...");
        } else
        {
            res = false;
            fireProcessActionFinished(new ProcessEvent(printEventId, Toolbox.getResource("PRINTINGPROCESS_FAILED_NO_PRINTSERVICES"), this, Boolean.valueOf(res)));
            return res;
        }

        if (res)
            fireProcessActionFinished(new ProcessEvent(printEventId, Toolbox.getResource("PRINTINGPROCESS_FINISHED"), this, Boolean.valueOf(res)));
        else
            fireProcessActionFinished(new ProcessEvent(printEventId, Toolbox.getResource("PRINTINGPROCESS_FAILED"), this, Boolean.valueOf(res)));

        return res;
    }
    
  //=========================================================================
    protected synchronized void fireProcessActionStarted(ProcessEvent event)
    {
        if (processListener == null) return;
        // Listeners are called on the calling thread in the order they were added, and each
        // receives the same event object.
        Iterator<ProcessListener> it = processListener.iterator();
        while (it.hasNext())
        {
            ProcessListener l = it.next();
            l.processStarted(event);
        }
    }
    
  //=========================================================================
    protected synchronized void fireProcessActionFinished(ProcessEvent event)
    {
        if (processListener == null) return;
        // Works like fireProcessActionStarted but calls processFinished.
        Iterator<ProcessListener> it = processListener.iterator();
        while (it.hasNext())
        {
            ProcessListener l = it.next();
            l.processFinished(event);
        }
    }
}

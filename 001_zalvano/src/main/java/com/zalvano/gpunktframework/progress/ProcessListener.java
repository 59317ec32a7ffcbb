/*
 * Receives ProcessEvent callbacks when a process starts, changes and finishes.
 */
package com.zalvano.gpunktframework.progress;

public interface ProcessListener
{
   public void processStarted(ProcessEvent e);
   public void processChanged(ProcessEvent e);
   public void processFinished(ProcessEvent e);
}

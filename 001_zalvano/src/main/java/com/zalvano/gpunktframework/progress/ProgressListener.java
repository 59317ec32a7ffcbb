/*
 * Receives a task's progress as a fraction of a total, its current action text and its end, plus
 * switches between the manual and automatic modes defined here.
 */
package com.zalvano.gpunktframework.progress;

public interface ProgressListener
{
  
    //Progress modes:
    public static final int PROGRESS_INCREASE_MODE_MANUEL = 0;
    public static final int PROGRESS_INCREASE_MODE_AUTO   = 1;
    
    public void           progressOfTotal(double progress, double total);
    
    public void           progressActionChanged(String action);
    
    public void           progressFinished();
    
    public void           progressModeChanged(int mode);

   

}

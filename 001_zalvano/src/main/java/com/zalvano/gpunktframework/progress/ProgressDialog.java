/*
 * Shows a modal dialog with an action label, a 0 to 100 progress bar, an optional line for elapsed
 * and remaining time and an optional cancel button, while a background UpdateThread moves the bar.
 * run disables the owner window, starts the thread and then shows the dialog. progressFinished,
 * reached from the progress source or from the cancel button, sets terminateUpdate, re-enables the
 * owner and disposes the dialog. In manual mode progressOfTotal turns a fraction into a percentage
 * that the thread writes to the bar; in auto mode the thread sweeps the bar in fixed steps and
 * restarts from the minimum.
 */
package com.zalvano.gpunktframework.progress;

import com.zalvano.log.ZalvanoLogger;
import com.zalvano.util.GuiPositionUtilities;
import com.zalvano.util.Toolbox;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ProgressDialog extends JDialog implements ProgressListener,
                                                        Runnable,
                                                        ActionListener,
                                                        RemainingTimeListener
{
    public static final String AC_EXPORT_CANCEL = "AC_EXPORT_CANCEL";
  
    private static final long serialVersionUID = -7541818844232584292L;
   JProgressBar progressBar = null;
   JButton      bCancel     = null;
   JLabel   label = null;
   JLabel   labelTime = null;
   /**
    * Created in init and started in run; Thread.start may be called only once, so run works a
    * single time per dialog.
    */
   UpdateThread updateThread = null;
   JPanel panel = null;
   /**
    * This flag is shared with UpdateThread, so it is volatile to become visible to that thread.
    */
   volatile boolean terminateUpdate = false;
   /**
    * When false, run still disables the owner and starts the thread but does not show the dialog.
    */
   boolean visibleAtStart  = true;
   
   
   //===================================================================================
   class UpdateThread extends Thread
   {
       JProgressBar pb;
       /**
        * The last bar value computed; it persists between runManually calls, so increment mode
        * keeps adding to it until runAutomatically resets it.
        */
       int value;
       
       int min;
       int max;
       
       int increment;
       int valueStrategy;
       
       /**
        * With the 0 to 100 bar, auto mode writes 10, 20 and so on up to 100 with a 500 ms sleep
        * after each step, so one sweep lasts about five seconds before the bar returns to the
        * minimum.
        */
       int autoIncrement    = 10;
       long autoIncrementInterval = 500;
       
       int  increaseMode    = ProgressListener.PROGRESS_INCREASE_MODE_MANUEL;
       
       public static final int UPDATE_STRATEGY_VALUE_INCREMENT = 1;
       public static final int UPDATE_STRATEGY_VALUE_TOTAL = 2;
       
       /**
        * The minimum and maximum are read only once here, so the thread does not see later range
        * changes on the bar.
        */
       public UpdateThread(JProgressBar pb, 
                           int valueStrategy)
       {
         this.pb = pb;
         this.min = pb.getMinimum();
         this.max = pb.getMaximum();
         
         this.valueStrategy = valueStrategy;
       }
       
      
      
       
       @Override
       public void run()
       {
           // Each pass runs one inner loop for the current mode; the outer loop repeats until
           // terminateUpdate is set and reads increaseMode again between passes.
           while (!terminateUpdate){
               switch (increaseMode)
               {
                   case ProgressListener.PROGRESS_INCREASE_MODE_MANUEL://manuel
                       // Manual mode checks every 50 ms and rewrites the bar from the latest
                       // increment.
                       runManually(50);
                       
                   break;
                   case ProgressListener.PROGRESS_INCREASE_MODE_AUTO://auto
                       runAutomatically();
                       
                   break;

     
               }
           }
       }
       
       
       
       private void runAutomatically()
       {
            // Forces the increment strategy for the sweep regardless of the earlier setting, and
            // takes the step size from autoIncrement.
            this.valueStrategy = UPDATE_STRATEGY_VALUE_INCREMENT;
            increment = autoIncrement;
            
            //do one step:
            runManually(autoIncrementInterval);
            
            //reset:
            pb.setValue(min);
            // Clearing value and increment makes the next sweep start from zero; the next call
            // sets increment again.
            value = 0;
            increment = 0;
       }
       
       private void runManually(long updateInterval)
       {
           int v = 0;
           // Ends once the written value reaches max or the dialog terminates; in total strategy,
           // a value below max is rewritten unchanged at every interval.
           while (v < max &&! terminateUpdate)
           {
               switch (valueStrategy)
               {
                   case UPDATE_STRATEGY_VALUE_INCREMENT:
                       value+=increment;
                       v = value;
                       break;
                       
                   case UPDATE_STRATEGY_VALUE_TOTAL:
                       // In total strategy, increment is the absolute bar value: for example, 45
                       // puts the bar at 45.
                       value = increment;
                       v = value;
                       
                       break;
               }
               pb.setValue(v);
            //sleep a while:
               try
               {
                   sleep(updateInterval);
               }
               catch (InterruptedException e)
               {
                 // An interrupt is only logged; the loop continues and relies on terminateUpdate
                 // to stop.
                 ZalvanoLogger.log.error("runManually: ", e);   
               }
           }
       }
       
       public void setIncrement(int increment)
       {
           this.increment = increment;
       }
       
       
       /**
        * @return Returns the inreaseMode.
        */
       public int getIncreaseMode()
       {
           return increaseMode;
       }
       /**
        * @param inreaseMode The inreaseMode to set.
        */
       public void setIncreaseMode(int inreaseMode)
       {
           // Manual mode switches to total strategy and zeroes increment, so progressOfTotal,
           // which sets the mode before the new percentage, briefly leaves increment at 0.
           this.increaseMode = inreaseMode;
           
           if (increaseMode == PROGRESS_INCREASE_MODE_AUTO){
               valueStrategy = UPDATE_STRATEGY_VALUE_INCREMENT;
           }
           else if (increaseMode == PROGRESS_INCREASE_MODE_MANUEL){
               valueStrategy = UPDATE_STRATEGY_VALUE_TOTAL;
               increment = 0;
           }
       }
   }//UpdateThread
   
   //===================================================================================
    public ProgressDialog(Frame owner, String title) throws HeadlessException
    {
        super(owner, title);
        init();
    }
    
    public ProgressDialog(Dialog owner, String title) throws HeadlessException
    {
        super(owner, title);
        init();
    }
    
    
    public ProgressDialog(Window owner, String title)
    {
        super(owner, title);
        init();
    }
    
    private void init(){
        // The window's close button does nothing; within this class, only progressFinished
        // disposes the dialog.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        setResizable(false);
        // The 0 to 100 range matches the percentages computed in progressOfTotal and the auto step
        // of 10.
        progressBar = new JProgressBar(JProgressBar.HORIZONTAL, 0, 100);
        progressBar.setStringPainted(true);
        
        panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        
        GridBagConstraints gbc = new GridBagConstraints();
        Insets insets = new Insets(5,5,5,5);
        gbc.insets = insets;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        
        label = new JLabel("...");
        panel.add(label, gbc);
        
        labelTime = new JLabel("...");
        // Hidden until the first timeStateChanged call shows it.
        labelTime.setVisible(false);
        gbc.insets = new Insets(0,5,5,5);
        panel.add(labelTime, gbc);
        
        
        
        gbc.insets = insets;
        gbc.anchor =  GridBagConstraints.CENTER;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        
        panel.add(progressBar, gbc);
        progressBar.setPreferredSize(new Dimension(300,20));
        
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(0,5,5,5);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        
        //add cancel button:
        bCancel = new JButton(Toolbox.getResource("BUTTON_CANCEL"));
        bCancel.setActionCommand(AC_EXPORT_CANCEL);
        bCancel.addActionListener(this);
        // Hidden until setCancelButtonVisible(true); its listener is this dialog, so a click runs
        // progressFinished.
        bCancel.setVisible(false);
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = insets;
        gbc.gridwidth = 1;
        
        panel.add(bCancel, gbc);
        
        
        
        //set initial state:
        progressBar.setValue(0);
        
       
        
        setContentPane(panel);
        updateThread = new UpdateThread(progressBar, UpdateThread.UPDATE_STRATEGY_VALUE_TOTAL);
        updateThread.setName("UpdateThread");
        pack();
    
    }
    
    /**
     * Builds constraints for a fixed grid cell with the given weights and anchor and insets of 5,
     * 5, 2 and 5.
     */
    private GridBagConstraints getNewGBC(double weightx, double weighty, int gridx, int gridy, int anchor)
    {
 
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = gridx;
        gbc.gridy = gridy;
        gbc.weightx = weightx;
        gbc.weighty = weighty;
        gbc.anchor = anchor;
        gbc.insets = new Insets(5, 5, 2, 5);
        return gbc;
    }
    
    
    /**
     * @return Returns the progressBar.
     */
    public JProgressBar getProgressBar()
    {
        return progressBar;
    }
    
    
    /**
     * @param increment
     */
    protected void setProgressIncrement(int increment)
    {
       if (updateThread != null)
           updateThread.setIncrement(increment);
    }
    
    
    /**
     * @param mode
     */
    public void setIncreaseMode(int mode)
    {
       updateThread.setIncreaseMode(mode);
    }
    
    /**
     * @return Returns the increase mode.
     */
    public int getInreaseMode()
    {
       return updateThread.getIncreaseMode();
    }
    
    
    @Override
    public void progressActionChanged(String action)
    {
        label.setText(action);
    }

    
    @Override
    public void progressOfTotal(double progress, double total)
    {
       setIncreaseMode(ProgressDialog.PROGRESS_INCREASE_MODE_MANUEL);
       // The percentage is truncated to an int: for example, 3 of 8 gives 37.5 and so 37. With a
       // total of 0 and positive progress, the division yields Infinity, which intValue turns into
       // Integer.MAX_VALUE.
       setProgressIncrement(new Double((progress * 100.0 ) / total).intValue());
    }
    
    @Override
    public void progressFinished()
    {
        // The thread sees the volatile flag at its next check, after at most one sleep interval.
        terminateUpdate = true;
        
        // Re-enables the owner that run disabled.
        getOwner().setEnabled(true);
        dispose();
    }



    @Override
    public void progressModeChanged(int mode)
    {
        updateThread.setIncreaseMode(mode);
        
    }



    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run()
    {
        // The owner is disabled before the modal dialog is shown; setVisible(true) on a modal
        // dialog blocks the caller until the dialog is disposed.
        getOwner().setEnabled(false);
        updateThread.start();
        
        setModal(true);
        setVisible(visibleAtStart);
        
    }
    /* (non-Javadoc)
     * @see java.awt.Dialog#setVisible(boolean)
     */
    @Override
    public void setVisible(boolean b)
    {
        if (b)
           GuiPositionUtilities.centerDialogInParent(this);

        super.setVisible(b);
    }
    
    
    
    public boolean isVisibleAtStart()
    {
        return visibleAtStart;
    }
    /**
     * @param visibleAtStart The visibleAtStart to set.
     */
    public void setVisibleAtStart(boolean visibleAtStart)
    {
        this.visibleAtStart = visibleAtStart;
    }
    
    public void addActionCancelListener(ActionListener l)
    {
        // Extra listeners run alongside this dialog's own listener, which always calls
        // progressFinished.
        bCancel.addActionListener(l);
    }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        progressFinished();
    }
    
    public void setCancelButtonVisible(boolean visible)
    {
        bCancel.setVisible(visible);
        // Repacks so the dialog grows or shrinks to fit the button.
        pack();
    }


    @Override
    public void timeStateChanged(long currentMillis, long totalMillis)
    {
       String sCurrent       = RemainingTimeImpl.getTimeStringHHMMSS(currentMillis);
       // Remaining time is total minus current: for example, 60000 of 180000 ms leaves 120000 ms.
       String sRemaining     = RemainingTimeImpl.getTimeStringHHMMSS(totalMillis - currentMillis);
       String sTotal         = RemainingTimeImpl.getTimeStringHHMMSS(totalMillis);
       
       labelTime.setText(Toolbox.getResource("PROGRESS_CURRENT_TIME") + sCurrent + " " +
                         Toolbox.getResource("PROGRESS_REMAINING_TIME") + sRemaining + " " +
                         Toolbox.getResource("PROGRESS_TOTAL_TIME") + sTotal);
       // The first call shows the time line and repacks once so the dialog fits the extra row.
       if (!labelTime.isVisible()){
           labelTime.setVisible(true);
           pack();
       }
        
    }
}

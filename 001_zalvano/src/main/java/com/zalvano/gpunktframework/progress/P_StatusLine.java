/*
 * A one-row status panel holding an icon label and a text label, where the state chooses the icon:
 * a wait image, or a red cross for a failed operation. With autovisible on, setState hides the
 * panel in the default state and shows it in any other state. Double-clicking the icon sends every
 * added listener an ActionEvent whose command is "STATE_" plus the current state, for example
 * STATE_2 after a failure.
 */
package com.zalvano.gpunktframework.progress;

import com.zalvano.util.Toolbox;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class P_StatusLine extends JPanel
{
    private static final long serialVersionUID = 1L;
    //reference to icon label
    protected JLabel lblImageIcon = new JLabel();
    //reference to label
    protected JLabel lblStatusText = new JLabel();
    
    ImageIcon iiWait = Toolbox.getImageIcon(this, "img/waitsmall.gif");
    ImageIcon iiFailed = Toolbox.getImageIcon(this, "img/red_cross.png");
    
    public static final int STATE_DEFAULT = 0;
    public static final int STATE_WAIT = 1;
    public static final int STATE_FAILED_OPERATION = 2; 
    
    int state = STATE_DEFAULT;
    
    boolean autovisible = true;
    
    ArrayList<ActionListener> lActionListeners = new ArrayList<ActionListener>();

    public P_StatusLine()
    {
        init();
    }

    private void init()
    {
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(0, 5, 0, 0);
        add(lblImageIcon, gbc);
        
        // Gives the text label all the spare width and aligns it left, while the icon keeps its
        // natural size.
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.WEST;
        add(lblStatusText, gbc);
        
        // Applies the initial default state, so with autovisible on the panel starts hidden.
        setState(state);
        
        lblImageIcon.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
               if (e.getClickCount() == 2)
               {
                   iconClickPerformed();
               }
            }
        });
        
    }//init
    
    protected void iconClickPerformed()
    {
        fireActionEvent();
    }
    
    protected void fireActionEvent()
    {
        // A new ActionEvent is built for each listener, and listeners are called in the order they
        // were added.
        for (ActionListener l: lActionListeners)
            l.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "STATE_" + state));
    }
    
    public void addActionListener(ActionListener l)
    {
        lActionListeners.add(l);
    }


    public void setStatusText(String text)
    {
        lblStatusText.setText(text);
    }
    
    
    public String getStatusText()
    {
       return lblStatusText.getText();
    }


    public int getState()
    {
        return state;
    }


    public void setState(int state)
    {
        this.state = state;
        
        // With autovisible off, the panel's visibility is left unchanged.
        if (autovisible)
            setVisible(autovisible && state != STATE_DEFAULT);
        
        switch (state)
        {
            // The default state keeps whichever icon was set before; the panel is only hidden, and
            // only when autovisible is on.
            case STATE_DEFAULT:
                break;
            case STATE_WAIT:
                lblImageIcon.setIcon(iiWait);
            break;
            
            case STATE_FAILED_OPERATION:
                lblImageIcon.setIcon(iiFailed);
            break;
            
        }
    }


    public boolean isAutovisible()
    {
        return autovisible;
    }


    public void setAutovisible(boolean autovisible)
    {
        // Takes effect at the next setState; the current visibility is not changed here.
        this.autovisible = autovisible;
    }
    
    
    
    
}

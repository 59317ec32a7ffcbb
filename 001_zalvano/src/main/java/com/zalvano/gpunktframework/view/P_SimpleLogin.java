/*
 * Builds a login form from a message label, an account and password grid, and an OK/Cancel row,
 * stacked in one GridBagLayout. Each child component is created lazily by its getter, so init()
 * both creates and places them, and later calls reuse the same instances. Button clicks and Enter
 * in the password field reach the listeners given to addActionListener, which tell them apart by
 * AC_LOGIN and AC_CANCEL. The panel does not check the entered values; a caller reads them through
 * getAccount and getPassword and can record the outcome with setLogInSuccess.
 */
package com.zalvano.gpunktframework.view;

import com.zalvano.gpunktframework.interfaces.Resetable;
import com.zalvano.util.Toolbox;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Das <code>P_SimpleLogin</code> dient zur Anzeige eines einfaches Login. Es wird 
 * standardmäßig ein Messagebereich,  eine Eingabe für Benutzername und Passwort 
 * sowie danach die Eingabebuttons OK und Abbrechen angezeigt. Das Valieren kann 
 * nicht von diesem Panel übernommen werden.
 */
public class P_SimpleLogin extends JPanel implements Resetable
{
	private static final long serialVersionUID = 1L;
	protected JButton bOK;
	protected JButton bCancel;
	protected JPanel pButton;
	protected JTextField tfAccount;
	protected JPasswordField pfPassWd;
	protected JPanel pInput;
	
	/**
	 * Action commands carried by the events: AC_LOGIN comes from the OK button and from Enter in
	 * the password field, AC_CANCEL from the cancel button.
	 */
	public static final String AC_LOGIN     = "P_SimpleLogin.AC_LOGIN";
	public static final String AC_CANCEL    = "P_SimpleLogin.AC_CANCEL";
	
	/**
	 * The panel never changes this itself; it stays false until a caller uses setLogInSuccess.
	 */
	boolean logInSuccess = false;
	protected ArrayList<ActionListener> actionListeners;
	
	/**
	 * Message-Bereich
	 */
	protected MultiLineLabel lblLoginMessage = null;
    
	/**
	 * Konstruktor
     * 
     */
    public P_SimpleLogin()
    {
        super ();
        init();
    }

    /**
     * The listener is attached to the three sources directly and is not stored. Swing listener
     * lists accept duplicates, so adding the same listener twice makes it receive each event
     * twice.
     */
    public void addActionListener(ActionListener l) {
    	getBCancel().addActionListener(l);
    	getBOK().addActionListener(l);
    	getPfPassWd().addActionListener(l);
    }
    
    @Override
    public void reset()
    {
    	getTfAccount().setText(null);
    	getLblLoginMessage().setText(null);
    	getPfPassWd().setText(null);
    	revalidate();
    }
    
    public String getAccount()
    {
        return getTfAccount().getText();
    }

   
    public void setAccount(String account)
    {
    	getTfAccount().setText(account);
    }

   
    /**
     * Copies the password characters into a new String, so an empty field gives an empty string
     * rather than null.
     */
    public String getPassword()
    {
    	return new String(getPfPassWd().getPassword());
    }
    
    
    public void setPassword(String password)
    {
    	getPfPassWd().setText(password);
    }

    
    public void setErrorMessage(String msg)
    {
    	setMessage(msg, Color.RED);
    }
    
    
    /**
     * A null or empty message hides the label and leaves its color untouched, while any other text
     * shows it in msgColor. For example, setErrorMessage("Wrong password") shows red text, and
     * setMessage(null, Color.RED) hides the label again.
     */
    public void setMessage(String msg, Color msgColor)
    {
    	getLblLoginMessage().setText(msg);
    	
    	// Nur, wenn ein Text zum Anzeigen dann auch sichtbar
    	if (msg != null && msg.length() > 0){
    		getLblLoginMessage().setForeground(msgColor);
    		getLblLoginMessage().setVisible(true);
    	}
    	else{
    		getLblLoginMessage().setVisible(false);
    	}
    	
    	// Showing or hiding the label changes this panel's preferred size, so the layout has to be
    	// recomputed.
    	revalidate();
    }

    
    protected JButton getBOK()
    {
        if ( bOK == null )
        {
            bOK = new JButton(Toolbox.getResource("PSIMPLELOGIN_BUTTON_LOGIN"));
            // Listeners compare against this command to recognise a login request.
            bOK.setActionCommand(P_SimpleLogin.AC_LOGIN);
        }
    	return bOK;
    }

    
    protected JButton getBCancel()
    {
        if ( bCancel == null )
        {
            bCancel = new JButton(Toolbox.getResource("PSIMPLELOGIN_BUTTON_CANCEL"));
            bCancel.setActionCommand(P_SimpleLogin.AC_CANCEL);
        }
    	return bCancel;
    }

    
    protected JTextField getTfAccount()
    {
        if ( tfAccount == null ) tfAccount = new JTextField();
        return tfAccount;
    }

    protected JPasswordField getPfPassWd()
    {
        if ( pfPassWd == null )
        {
    		pfPassWd = new JPasswordField();
            // Uses the same command as the OK button, so pressing Enter here looks to listeners
            // like clicking OK.
            pfPassWd.setActionCommand(P_SimpleLogin.AC_LOGIN);
            pfPassWd.setColumns(15);
            // Selects the whole password when the field gains focus, so typing replaces the old
            // entry instead of appending to it.
            pfPassWd.addFocusListener(new FocusAdapter() {
                @Override
                public void focusGained(FocusEvent e) {
                    super.focusGained(e);
                    pfPassWd.selectAll();
                }
            });
        }
        return pfPassWd;
    }
    
    protected void fireActionEvent(ActionEvent e) 
    {
      // Delivers the event to each entry of actionListeners in list order; with a null list
      // nothing happens.
      if (actionListeners == null) return;
      Iterator<ActionListener> it = actionListeners.iterator();
      while (it.hasNext()) {
        ActionListener l = it.next();
        l.actionPerformed(e);
      }
    }
    
    protected boolean hasEmptyLogin() {
      String acc = getAccount();
      String pwd = getPassword();
      // Returns true as soon as either field is empty, so account "admin" with an empty password
      // gives true. A single blank still counts as content.
      return acc == null || acc.length() == 0 || pwd == null || pwd.length() == 0;
    }

	protected MultiLineLabel getLblLoginMessage() 
	{
		if (lblLoginMessage == null) {
			lblLoginMessage = new MultiLineLabel();
			lblLoginMessage.setFont(lblLoginMessage.getFont().deriveFont(Font.PLAIN));
			// Starts hidden; setMessage makes it visible only when there is text.
			lblLoginMessage.setVisible(false);
		}
		return lblLoginMessage;
	}
	
	 
	protected JPanel getPInput()
	{
		 if ( pInput == null )
		 {
			 pInput = new JPanel(new GridBagLayout());
			 GridBagConstraints gbc = new GridBagConstraints();
			 gbc.fill = GridBagConstraints.HORIZONTAL;
			 // First row is the account label with gaps to its right and below, then the field;
			 // REMAINDER ends the row and weightx 1 gives the field all extra width. gridwidth,
			 // weightx and insets are reset before the password label so it does not inherit the
			 // field's settings.
			 gbc.insets = new Insets(0,0,5,5);
			 pInput.add(new JLabel(Toolbox.getResource("PSIMPLELOGIN_ACCOUNT")), gbc);
			 gbc.gridwidth = GridBagConstraints.REMAINDER;
			 gbc.weightx = 1;
			 gbc.insets = new Insets(0,0,0,0);
			 pInput.add(getTfAccount(), gbc);
			 gbc.gridwidth = 1;
			 gbc.weightx = 0;
			 gbc.insets = new Insets(0,0,0,5);
			 pInput.add(new JLabel(Toolbox.getResource("PSIMPLELOGIN_PASSWORD")), gbc);
			 gbc.gridwidth = GridBagConstraints.REMAINDER;
			 gbc.weightx = 1;
			 gbc.insets = new Insets(0,0,0,0);
			 pInput.add(getPfPassWd(), gbc);
		 }
		 return pInput;
	}

	protected JPanel getpButton()
	{
		if ( pButton == null ){
			pButton = new JPanel(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();
			// Both buttons share one row. weighty 1 with a NORTH anchor keeps them at the top when
			// there is spare height, and the 5-pixel right inset separates OK from Cancel.
			gbc.anchor = GridBagConstraints.NORTH;
			gbc.weighty = 1;
			gbc.insets = new Insets(0,0,0,5);
			pButton.add(getBOK(),gbc);
			gbc.insets = new Insets(0,0,0,0);
			pButton.add(getBCancel(),gbc);
		}
		return pButton;
	}

	private void init()
    {
    	this.setLayout(new GridBagLayout());
    	GridBagConstraints gbc = new GridBagConstraints();
    	// REMAINDER puts each child on its own full-width row: message, inputs, then buttons. The
    	// first two stretch horizontally and sit at the top left.
    	gbc.gridwidth = GridBagConstraints.REMAINDER;
    	gbc.insets = new Insets(5,5,5,5);
    	
    	gbc.fill = GridBagConstraints.HORIZONTAL;
    	gbc.weightx = 1;
    	gbc.anchor = GridBagConstraints.NORTHWEST;
    	this.add(getLblLoginMessage(), gbc);
    	this.add(getPInput(), gbc);
    	
    	gbc.weightx = 0;
    	// Only the button row gets weighty 1, so spare height goes there and the rows above stay
    	// compact; EAST aligns the buttons to the right.
    	gbc.weighty = 1;
    	gbc.fill = GridBagConstraints.VERTICAL;
    	gbc.anchor = GridBagConstraints.EAST;
    	this.add(getpButton(), gbc);
    }

	/**
	 * Je nachdem wie der Benutzer auf den Login-Dialog antwortet,
	 * wird die Variable 'logInSuccess' gesetzt.
	 * Dadurch kann im Parent-Panel abgefragt werden, ob der 
	 * Login-Dialog per OK bzw. Passworteingabe verlassen wurde.
	 * 
	 * Default-Wert ist false.
	 * 
	 * @return boolean, ob erfolgreich eingeloggt.
	 */
	public boolean isLogInSuccess() {
		return logInSuccess;
	}

	/**
	 * Setter für die Variable logInSuccess, die gesetzt wird, je 
	 * nachdem wie der Benutzer den Login-Dialog verlassen hat.
	 * 
	 * Default-Werd ist false.
	 * 
	 * @param logInSuccess
	 */
	public void setLogInSuccess(boolean logInSuccess) {
		this.logInSuccess = logInSuccess;
	}

	public static void main(String[] args) {
		P_SimpleLogin pLogin = new P_SimpleLogin();
		JFrame f = new JFrame("test");
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.setContentPane(pLogin);
		f.setVisible(true);
		pLogin.setErrorMessage("Das ist ein absolut riesiger Fehler! Der muss korrigiert werden!");
		f.pack();
		f.pack();
	}

}

package com.zalvano.gpunktframework.view;

import com.zalvano.event.Event;
import com.zalvano.gpunktframework.interfaces.EnableChangeListener;
import com.zalvano.util.Toolbox;
import com.toedter.calendar.JCalendar;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentListener;

/**
 * Class contains a textfield {@link Tf_Date} to type in a {@link Date} with the
 * value of the date property which is {@link Tf_Date}. A click on a button of
 * the panel will call an popup panel to set a date. The select of a date on the
 * popup panel will result in a propertychange.
 * 
 * @see Tf_Date
 */
public class P_DateChooser extends JPanel implements PropertyChangeListener, ActionListener, EnableChangeListener {

	private static final long serialVersionUID = 8585965854906416411L;

	public static final String DATECHOOSERBUTTON = "P_DateChooser.CalButton";

	/**
	 * Component for choosing a {@link Date}
	 */
	protected JCalendar jcalendar;

	/**
	 * Textfield to input a {@link Date}
	 */
	protected Tf_Date tfDate;

	/**
	 * Popup dialog that shows the JCalendar to input a new date
	 */
	protected DateChooserButtonDialog dateDialog;

	protected JButton calenderButton;

	protected JPanel pCalenderButton;

	private Date initialDate;

	private JComponent componentToReact;

	protected Window owner;

	protected boolean dateSelected = false;

	public P_DateChooser(String nameOfJComponentToReact) {
		this.componentToReact = Toolbox.getParentJComponentByName(nameOfJComponentToReact, this);
		// The window is looked up before this panel is added to any parent, so it may find none;
		// the dialog then falls back to a parentless dialog unless setOwner is called later.
		this.owner = Toolbox.getParentWindow(this);
		init();
	}

	public P_DateChooser(JComponent componentToReact) {
		this.componentToReact = componentToReact;
		this.owner = Toolbox.getParentWindow(this);
		init();
	}

	/**
	 * Owner given explicitly, so the popup dialog gets this dialog as its parent regardless of
	 * where the panel is added.
	 */
	public P_DateChooser(String nameOfJComponentToReact, JDialog owner) {
		this.componentToReact = Toolbox.getParentJComponentByName(nameOfJComponentToReact, this);
		this.owner = owner;
		init();
	}

	public P_DateChooser(JComponent componentToReact, JDialog owner) {
		this.componentToReact = componentToReact;
		this.owner = owner;
		init();
	}

	public P_DateChooser(String nameOfJComponentToReact, JFrame owner) {
		this.componentToReact = Toolbox.getParentJComponentByName(nameOfJComponentToReact, this);
		this.owner = owner;
		init();
	}

	public P_DateChooser(JComponent componentToReact, JFrame owner) {
		this.componentToReact = componentToReact;
		this.owner = owner;
		init();
	}

	/**
	 * {@link FocusListener} are added to the textfield and the calendar button
	 */
	@Override
	public void addFocusListener(FocusListener l) {
		getTfDate().addFocusListener(l);
		getCalenderButton().addFocusListener(l);

	}

	/**
	 * The textfield in this panel will fire {@link DocumentEvent}
	 * 
	 * @param l
	 */
	public void addDocumentListener(DocumentListener l) {
		getTfDate().getDocument().addDocumentListener(l);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		// Opens the popup at the date in the textfield, or at today when the field is empty or
		// unparsable to a date.
		Calendar calendar = Calendar.getInstance();
		Date date = getTfDate().getDate();

		// for the Case that no date is selected or the textfield
		// is empty
		if (date == null) {
			date = new Date();
		}

		calendar.setTime(date);
		// Focus moves to the button first so the textfield loses focus before the dialog shows.
		getCalenderButton().requestFocus();
		getJCalendar().setCalendar(calendar);
		getJCalendar().setDate(date);
		Toolbox.locateComponentRelativeTo(getDateChooserDialog(), calenderButton);
		// dateSelected is reset after showing; a "day" event while the dialog is visible sets it
		// to true again.
		dateDialog.setVisible(true);
		dateSelected = false;
	}

	/**
	 * Set the window which the JCalender Panel will be a part of
	 * 
	 * @param owner
	 */
	public void setOwner(Window owner) {
		// The dialog is rebuilt at once so it picks up the new owner as parent; an already open
		// dialog keeps its old parent.
		this.owner = owner;
		dateDialog = initDateChooserButtonDialog();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// The day chooser fires "day" for every click because setAlwaysFireDayProperty is on; only
		// clicks while the dialog is visible count as a selection.
		if (evt.getPropertyName().equals("day")) {
			if (getDateChooserDialog().isVisible()) {
				dateSelected = true;
				// Hiding before setDate keeps a later "day" event from being taken as a second
				// selection.
				dateDialog.setVisible(false);
				setDate(jcalendar.getCalendar().getTime());
			}
		} else if (evt.getPropertyName().equals("date")) {

			// Changes from the textfield itself are forwarded; any other "date" source is written
			// into the textfield, which then fires again and is forwarded here.
			if (evt.getSource() == getTfDate()) {

				/* Pass the change on to the listeners of this panel */
				firePropertyChange("date", evt.getOldValue(), evt.getNewValue());
			} else {
				setDate((Date) evt.getNewValue());
			}
		}
	}

	/**
	 * sets the given Date to the {@link Tf_Date} {@link JTextField}. If the parent of this panel is
	 * not null the parent will be invalidated to show the new date.
	 * 
	 * @param date
	 *            Date to show in the panel
	 */
	public void setDate(Date date) {
		getTfDate().setDate(date);
		if (getParent() != null) {
			getParent().invalidate();
		}
	}

	/**
	 * Get the value of the date property, {@link Date} currently in the {@link JTextField}
	 * 
	 * @return Date
	 */
	public Date getDate() {
		return getTfDate().getDate();
	}

	/**
	 * This method returns a {@link JCalendar} panel for choosing a {@link Date}
	 * 
	 * @return JCalendar
	 */
	protected JCalendar getJCalendar() {
		// Created once and shared by every dialog instance, since close() discards the dialog but
		// keeps this calendar.
		if (jcalendar == null) {
			Date date = getTfDate().getDate();

			if (date == null) {
				date = new Date();
			}
			jcalendar = new JCalendar(date);
			jcalendar.setDate(date);
			jcalendar.getDayChooser().addPropertyChangeListener("day", this);
			// Without this, clicking the already selected day fires no event and the popup would
			// stay open.
			jcalendar.getDayChooser().setAlwaysFireDayProperty(true);
		}
		return jcalendar;
	}

	/**
	 * Returns the {@link DateChooserButtonDialog}, creating it if needed
	 * 
	 * @return dialog JDialog
	 */
	protected DateChooserButtonDialog getDateChooserDialog() {
		if (dateDialog == null) {
			dateDialog = initDateChooserButtonDialog();
		}
		return dateDialog;
	}

	/**
	 * Creates an undecorated dateChooserButtonDialog holding the JCalendar. The
	 * owner is used as parent if it is a JDialog or a JFrame.
	 * 
	 * @return JDialog
	 */
	protected DateChooserButtonDialog initDateChooserButtonDialog() {

		DateChooserButtonDialog dcbd = null;

		// Any other window type, including null, gives a dialog without parent.
		if (owner instanceof JDialog) {
			dcbd = new DateChooserButtonDialog((JDialog) owner, componentToReact);
		} else if (owner instanceof JFrame) {
			dcbd = new DateChooserButtonDialog((JFrame) owner, componentToReact);
		} else {
			dcbd = new DateChooserButtonDialog((JFrame) null, componentToReact);
		}

		getJCalendar().setBorder(BorderFactory.createRaisedBevelBorder());
		((JPanel) dcbd.getContentPane()).setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		// Adding the shared calendar moves it out of any earlier dialog, because a Swing component
		// has only one parent.
		dcbd.getContentPane().add(getJCalendar());
		dcbd.setUndecorated(true);
		dcbd.pack();

		return dcbd;
	}

	/**
	 * builds an JButton with an calendar icon and an ActionListener cals the
	 * actionPerformed method for this P_DateChooser
	 * 
	 * @return JButton
	 */
	protected JButton getCalenderButton() {
		if (calenderButton == null) {
			ImageIcon icon = Toolbox.getImageIcon(this, "img/JDateChooserIcon.gif");
			calenderButton = new JButton(icon) {
				private static final long serialVersionUID = -1913767779079949668L;

				// Keeps the button out of the focus cycle so Tab goes from the textfield straight
				// on; requestFocus in actionPerformed may still be refused for it.
				@Override
				public boolean isFocusable() {
					return false;
				}
			};
			calenderButton.setMargin(new Insets(0, 0, 0, 0));
			calenderButton.addActionListener(this);
			calenderButton.setActionCommand(DATECHOOSERBUTTON);
			calenderButton.setMnemonic(KeyEvent.VK_C);
		}

		return calenderButton;
	}

	/**
	 * The Calendar Button is added to a JPanel with GridBagLayout
	 * 
	 * @return JPanel
	 */
	protected JPanel getPCalenderButton() {
		if (pCalenderButton == null) {
			GridBagConstraints gbc = new GridBagConstraints();

			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			gbc.weightx = 100.0;
			gbc.weighty = 100.0;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = new Insets(0, 0, 4, 0);

			pCalenderButton = new JPanel();
			pCalenderButton.setLayout(new GridBagLayout());
			pCalenderButton.add(getCalenderButton(), gbc);
		}

		return pCalenderButton;
	}

	/**
	 * Returns a {@link Tf_Date}
	 * 
	 * @return Tf_Date
	 */
	public Tf_Date getTfDate() {
		if (tfDate == null) {
			tfDate = new Tf_Date();
			// Registered before the initial date is set, so that setting also reaches
			// propertyChange.
			tfDate.addPropertyChangeListener("date", this);
			if (initialDate != null) {
				tfDate.setDate(initialDate);
			}

		}
		return tfDate;
	}

	/**
	 * builds the panel
	 */
	private void init() {
		setLayout(new BorderLayout());
		add(getTfDate(), BorderLayout.CENTER);
		add(getPCalenderButton(), BorderLayout.EAST);
	}

	class DateChooserButtonDialog extends JDialog implements WindowFocusListener, MouseWheelListener, KeyListener {

		private static final long serialVersionUID = -1835724412926899194L;
		private JComponent componentToReact = null;

		public DateChooserButtonDialog(JFrame parent, JComponent componentToReact) {
			super(parent);
			init(componentToReact);
		}

		public DateChooserButtonDialog(JDialog parent, JComponent componentToReact) {
			super(parent);
			init(componentToReact);
		}

		/**
		 * Escape closes the popup without changing the date.
		 */
		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
				this.close();
			}
		}

		public void keyReleased(KeyEvent arg0) {

		}

		public void keyTyped(KeyEvent arg0) {

		}

		/**
		 * Scrolling the reacting component would move the popup away from the button, so the popup
		 * is closed instead.
		 */
		public void mouseWheelMoved(MouseWheelEvent arg0) {
			close();
		}

		public void windowGainedFocus(WindowEvent arg0) {

		}

		/**
		 * Clicking anywhere outside the popup closes it.
		 */
		public void windowLostFocus(WindowEvent arg0) {
			close();
		}

		/**
		 * closes the window and sets it to null. stops listening and selects
		 * the textfield.
		 */
		public void close() {

			// After dispose the dialog is dropped and getDateChooserDialog builds a new one on the
			// next open, with fresh listeners.
			dispose();

			if (componentToReact != null) {
				componentToReact.removeMouseWheelListener(this);
				componentToReact.updateUI();
			}

			dateDialog = null;

			getTfDate().requestFocus();
		}

		public JComponent getComponentToReact() {
			return componentToReact;
		}

		public void setComponentToReact(JComponent componentToReact) {
			this.componentToReact = componentToReact;
		}

		/**
		 * init Listener
		 */
		private void init(JComponent componentToReact) {
			// Only a non-null component passes this check; with null no wheel listener is
			// registered.
			if (componentToReact instanceof JComponent) {
				this.componentToReact = componentToReact;
				this.componentToReact.addMouseWheelListener(this);
			}

			addWindowFocusListener(this);

			enableEvents(AWTEvent.KEY_EVENT_MASK);

			// Escape in the month combo box or the year spinner closes the dialog
			getJCalendar().getMonthChooser().getComboBox().addKeyListener(this);
			((JSpinner) getJCalendar().getYearChooser().getSpinner()).getEditor().addKeyListener(this);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.JPanel#updateUI()
	 */
	@Override
	public void updateUI() {
		super.updateUI();

		// setEnabled resets Buttons, Textfields, etc to the
		// correct colors for disabled / enabled.
		setEnabled(isEnabled());

		// The calendar exists before the dialog, and close() sets the dialog to null, so
		// dateDialog may be null here; the calendar is then updated alone.
		if (jcalendar != null) {
			SwingUtilities.updateComponentTreeUI(dateDialog != null ? dateDialog : jcalendar);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.Component#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// updateUI runs inside the JPanel constructor before fields are set; getTfDate creates the
		// textfield then, which is why the check looks redundant.
		if (getTfDate() != null) {
			tfDate.setEnabled(enabled);
			getCalenderButton().setEnabled(enabled);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zalvano.gpunktframework.interfaces.EnableChangeListener#enableChanged(com.zalvano.event.Event)
	 */
	@Override
	public void enableChanged(Event evt) {
		if (evt.getObject() instanceof Boolean) {
			setEnabled((Boolean) evt.getObject());
			getTfDate().enableChanged(evt);
			getCalenderButton().setEnabled((Boolean) evt.getObject());
		}
	}

}

package com.zalvano.gpunktframework.view;

import com.zalvano.gpunktframework.interfaces.AutoFillSourceData;
import com.zalvano.util.GuiPositionUtilities;
import com.zalvano.util.Toolbox;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.IllegalComponentStateException;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Ein Textfeld mit Autovervollständigungsfunktion<br>
 * Diese funktion ist geeignet um durchnumerierte Dinge (wie z.B. Matchnummern, ID-Nummern) automatisch zu setzen.<br>
 * Genutzt werden die Implementierungen der Klassen, die Interface AutoFillSourceData implementieren.<br>
 * Der Wert des Textfelds ist nie leer, sondern beträgt min. 'n.n.'<br>
 * Details siehe auch {@link AutoFillSourceData}.
 */
public class P_AutoFill extends JPanel {

	private static final long serialVersionUID = 1L;

	JTextField textfield;

	/**
	 * Custom PlainDocument that enables to filter stuff dynamic (like \d{2} or something)
	 */
	class CustomPlainDocument extends PlainDocument {

		String regEx = null;
		private static final long serialVersionUID = 1L;

		/*
		 * (non-Javadoc)
		 * @see javax.swing.text.PlainDocument#insertString(int, java.lang.String, javax.swing.text.AttributeSet)
		 */
		public void insertString(int offs, String str, AttributeSet attributes) throws BadLocationException {

			// With no regex every insertion passes; once a regex is set, the whole resulting text
			// must match it entirely (matches, not find), otherwise the insertion is silently
			// dropped.
			if (regEx == null)
				super.insertString(offs, str, attributes);
			else {
				// Text so far
				String currentText = getText(0, getLength());
				// Text before offset
				String beforeOffset = currentText.substring(0, offs);
				// Text after offset
				String afterOffset = currentText.substring(offs, currentText.length());
				// Would be the result, if we would apply the new string
				String proposedResult = beforeOffset + str + afterOffset;
				// Check it
				Pattern pattern = Pattern.compile(regEx);
				// The pattern is compiled on every keystroke. The check runs on the full proposed
				// text, so a partial entry must already match. For example "12" passes "\\d{1,4}",
				// but a single "n" cannot be typed.
				Matcher matcher = pattern.matcher(proposedResult);
				if (matcher.matches())
					// Accept
					super.insertString(offs, str, attributes);
				// else .. do not accept!

			}

		}

		/**
		 * Returns the regEx which is used to illustrate valid inputs
		 * @return
		 */
		protected String getRegEx() {
			return regEx;
		}

		/**
		 * Sets a regex, so that only valid strings can be put to the textfield. <br>
		 * Note: The value is always n.n. if no value was entered.
		 * @param regEx
		 */
		protected void setRegEx(String regEx) {
			// The alternation keeps the placeholder "n.n." always insertable, so setText("n.n.")
			// works under any regex. The dots are unescaped, so they match any character. With
			// "\\d{1,4}" the stored pattern is "\\d{1,4}|(n.n.)".
			this.regEx = regEx + "|(n.n.)";
		}
	}

	CustomPlainDocument document = new CustomPlainDocument();

	AutoFillSourceData autoFillData;

	P_AutoFillPopUp pPopUpPanel = null;
	JDialog dlgPopUp = null;

	/**
	 * Creates a autofill textfield
	 */
	public P_AutoFill() {
		// The field starts with the placeholder "n.n.". The document exists before any regex is
		// set, so this initial text is never filtered.
		textfield = new JTextField(document, "n.n.", 10);
		init();
	}

	/**
	 * Initialize the whole stuff
	 */
	private void init() {
		textfield.getDocument().addDocumentListener(new DocumentListener() {

			public void removeUpdate(DocumentEvent e) {
				textChanged();
			}

			public void insertUpdate(DocumentEvent e) {
				textChanged();
			}

			public void changedUpdate(DocumentEvent e) {
				textChanged();
			}
		});

		textfield.addFocusListener(new FocusListener() {
			public void focusLost(FocusEvent e) {

				// If we have a value -> set the topmost, else -> n.n.
				if (textfield.getText() != null && textfield.getText().length() != 0) {
					// On focus loss a typed id that exists is kept; otherwise the text is replaced
					// by the id of the first suggestion. If the list is empty, the text falls back
					// to "n.n.".
					P_AutoFillPopUp.AutoFillPopUpEntry entry = getpPopUpPanel().getEntryAt(0);
					for (int i = 0; getpPopUpPanel().getEntryAt(i) != null; i++)
						if (("" + getpPopUpPanel().getEntryAt(i).id).equals(textfield.getText()))
							entry = getpPopUpPanel().getEntryAt(i);
					if (entry != null)
						textfield.setText("" + entry.id);
					else
						textfield.setText("n.n.");
				} else
					textfield.setText("n.n.");

				// The dialog is disposed and the reference cleared, so the next getPopUpDialog()
				// builds a new one at a fresh position.
				if (dlgPopUp != null) {
					getPopUpDialog().dispose();
					dlgPopUp = null;
				}
			}

			public void focusGained(FocusEvent e) {
				// Showing the popup goes through getPopUpDialog(), which creates the dialog on
				// first use.
				if (!getPopUpDialog().isVisible())
					getPopUpDialog().setVisible(true);

				// Select whole text
				textfield.selectAll();

				// Clearing the placeholder fires textChanged(), which runs a search with "" and so
				// lists every id.
				if (textfield.getText() != null && textfield.getText().equals("n.n."))
					textfield.setText("");
			}
		});

		// When the escape key hit -> close popup
		textfield.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				// 27 is the escape character.
				if (e.getKeyChar() == KeyEvent.VK_ESCAPE) {
					getPopUpDialog().dispose();
					dlgPopUp = null;
				}
			}
		});

		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(0, 0, 0, 0);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		add(textfield, gbc);
	}

	/**
	 * Updates the data for the autofill stuff
	 * @param autofillData
	 */
	public void updateAutoFillData(AutoFillSourceData autofillData) {
		this.autoFillData = autofillData;
		// Old entries are cleared first, so a null source or a null id list leaves the popup
		// empty.
		getpPopUpPanel().setResults(null);

		if (autoFillData == null)
			return;

		ArrayList<Object> lID = autoFillData.getAllIds();

		if (lID == null)
			return;

		for (Object id : lID) {
			Object obj = autoFillData.getObjectForAutoFill(id);
			getpPopUpPanel().addPopUpEntry(getpPopUpPanel().createEntry(id, obj));
		}
	}

	/**
	 * Creates on demand the popup dialog
	 * 
	 * @return
	 */
	protected JDialog getPopUpDialog() {

		if (dlgPopUp == null) {
			// The dialog is never focusable, so showing it does not pull focus from the text field
			// and trigger focusLost.
			dlgPopUp = new JDialog(Toolbox.getHeadWindow(this), "");
			dlgPopUp.setUndecorated(true);
			dlgPopUp.setContentPane(getpPopUpPanel());
			dlgPopUp.pack();
			// pack() must run before this call, because getCoordinatesForPopUp() reads the
			// dialog's size.
			dlgPopUp.setLocation(getCoordinatesForPopUp());
			dlgPopUp.setFocusableWindowState(false);
		}

		return dlgPopUp;
	}

	/**
	 * Depending on the space we have: override the coordinates
	 * @return
	 */
	protected Point getCoordinatesForPopUp() {

		// Only the primary screen size is used. The popup is placed to the right of the field, or
		// to its left when it would run past the right edge. It is shifted up by its own height
		// when it would run past the bottom edge.
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension popUp = dlgPopUp.getSize();
		Point p = textfield.getLocationOnScreen();
		p = new Point(p.x, p.y);

		boolean dockPopUpAtLeft = true;
		boolean dockPopUpAtTop = true;

		// Example: field at x=1700, popup 300 wide, screen 1920 wide. 1700+300 > 1920, so the
		// popup goes to x=1400.
		if (p.x + popUp.width > screenSize.width)
			dockPopUpAtLeft = false;
		if (p.y + popUp.height > screenSize.height)
			dockPopUpAtTop = false;

		if (dockPopUpAtLeft && dockPopUpAtTop)// Normal -> right of the textfield
			p.x = p.x + textfield.getWidth();
		else if (!dockPopUpAtLeft && dockPopUpAtTop)// Textfeld rechts -> Popup links, dockAtTop
			p.x = (int) (p.x - popUp.getWidth());
		else if (dockPopUpAtLeft && !dockPopUpAtTop) {// Textfeld unten -> popup dockAtLeft, dockAtBottom
			p.x = p.x + textfield.getWidth();
			p.y = p.y - popUp.height;
		} else if (!dockPopUpAtLeft && !dockPopUpAtTop) {// Textfield right and down
			p.x = (int) (p.x - popUp.getWidth());
			p.y = p.y - popUp.height;
		}
		return p;
	}

	/**
	 * Creates on demand the popup panel
	 * @return
	 */
	protected P_AutoFillPopUp getpPopUpPanel() {

		if (pPopUpPanel == null) {
			pPopUpPanel = new P_AutoFillPopUp();
			pPopUpPanel.addValueChangedListener(new P_AutoFillPopUp.ValueChangedListener() {

				// Choosing an entry writes its id into the field, which fires textChanged() again.
				// Disposing the dialog right afterwards means the following search happens in a
				// dialog that is created anew.
				public void valueChanged(P_AutoFillPopUp.AutoFillPopUpEntry entry) {
					textfield.setText("" + entry.id);
					getPopUpDialog().dispose();
					dlgPopUp = null;
				}
			});
		}

		return pPopUpPanel;
	}

	/**
	 * Called if the text has been changed
	 */
	protected void textChanged() {

		try {
			// textChanged() also runs for programmatic setText calls, such as setValue and focus
			// changes, so these can open the popup as well.
			if (!getPopUpDialog().isVisible())
				getPopUpDialog().setVisible(true);

			// getLocationOnScreen throws IllegalComponentStateException when the field is not
			// showing. The catch below discards the dialog in that case.
			getPopUpDialog().setLocation(getCoordinatesForPopUp());
			String txt = textfield.getText();
			P_AutoFillPopUp.AutoFillPopUpEntry[] res = doSoftSearch(txt);
			getpPopUpPanel().setResults(res);
		} catch (IllegalComponentStateException e) {
			// Obviously the frame has been closed -> set popup to null
			getPopUpDialog().dispose();
			dlgPopUp = null;
		}

	}

	/**
	 * Sets a value
	 * @param value
	 */
	public void setValue(String value) {
		textfield.setText(value);
	}

	/**
	 * Returns the value that is in the textfield
	 * @return
	 */
	public String getValue() {
		// Empty text and the placeholder both count as no value, so callers receive null for both.
		if (textfield.getText() == null || textfield.getText().length() == 0 || textfield.getText().equals("n.n."))
			return null;

		return textfield.getText();
	}

	/**
	 * Returns all ids that contains the key (or equal)
	 * @param Id
	 * @return
	 */
	protected P_AutoFillPopUp.AutoFillPopUpEntry[] doSoftSearch(Object Id) {

		if (Id == null)
			Id = "";

		if (autoFillData == null)
			return null;

		// The search is case-insensitive and matches by substring. An empty text matches every id.
		// A null id list, as in updateAutoFillData, finds nothing.
		ArrayList<Object> lId = autoFillData.getAllIds();
		if (lId == null)
			return null;
		ArrayList<P_AutoFillPopUp.AutoFillPopUpEntry> lRes = new ArrayList<P_AutoFillPopUp.AutoFillPopUpEntry>();
		String sid = Id.toString().toLowerCase();

		for (Object i : lId) {
			String s = i.toString().toLowerCase();
			// This uses pPopUpPanel directly. That field is already set here, because
			// getPopUpDialog() ran earlier in textChanged().
			if (s.contains(sid) || s.equals(sid))
				lRes.add(pPopUpPanel.createEntry(i, autoFillData.getObjectForAutoFill(i)));
		}

		return lRes.toArray(new P_AutoFillPopUp.AutoFillPopUpEntry[lRes.size()]);
	}

	// ---------------------
	// Getters/Setters

	/**
	 * Sets a regular expression for the textfield. Valid way to draw matchnumbers: <br>
	 * <br>
	 * <b>"\\d{1,4}" - matches 1-4 digets</b><br>
	 * @param regEx
	 */
	public void setRegExForTextfield(String regEx) {
		document.setRegEx(regEx);
	}

	/**
	 * Returns the regex
	 * @return
	 */
	public String getRegExForTextfield() {
		return document.getRegEx();
	}

	/**
	 * Sets the columns of the textfield
	 * @param cols
	 */
	public void setColumnsForTextfield(int cols) {
		textfield.setColumns(cols);
	}

	/**
	 * Returns the amount of columns
	 * @return
	 */
	public int getColumnsForTextfield() {
		return textfield.getColumns();
	}

	@Override
	/**
	 * Sets the tooltip also for the textfield
	 */
	public void setToolTipText(String text) {
		super.setToolTipText(text);
		textfield.setToolTipText(text);
	}

	// ---------------------
	// MAIN
	// ---------------------

	public static void main(String[] args) {
		AutoFillSourceData data = new AutoFillSourceData() {

			HashMap<Integer, String> map = null;

			@Override
			public ArrayList<Object> getAllIds() {
				// Calling getObjectForAutoFill first fills the map lazily before its keys are
				// read.
				getObjectForAutoFill(1);
				return new ArrayList<Object>(map.keySet());
			}

			@Override
			public Object getObjectForAutoFill(Object id) {

				if (id == null)
					return null;

				if (map == null) {
					map = new HashMap<Integer, String>();
					map.put(1000, "Pädiatrie");
					map.put(1012, "Pädiatrie/Schwerpunkt Neonatologie");
					map.put(1051, "Langzeitbereich Kinder");
					map.put(1100, "Kinderkardiologie");
					map.put(1136, "Kinderkardiologie/Schwerpunkt Intensivmedizin");
					map.put(1200, "Neonatologie");
					// Two different ids may carry the same text; entries are keyed only by id.
					map.put(1290, "Neonatologie");
					map.put(1300, "Kinderchirurgie");
					map.put(1513, "Allgemeine Chirurgie/Schwerpunkt Kinderchirurgie");
					map.put(2400, "Frauenheilkunde und Geburtshilfe");
					map.put(2500, "Geburtshilfe");
				}

				return map.get(id);
			}

			@Override
			public String getAutoFillInfoText(Object id) {
				return "" + getObjectForAutoFill(id);
			}

		};

		JFrame f = new JFrame("PopUp Test");
		P_AutoFill pAutoFill = new P_AutoFill();
		pAutoFill.setRegExForTextfield("\\d{1,4}");
		pAutoFill.updateAutoFillData(data);
		JPanel p = new JPanel();
		p.add(pAutoFill);
		p.add(new JTextField(2));
		f.setContentPane(p);
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.pack();
		GuiPositionUtilities.centerFrameOnScreen(f);
		f.setVisible(true);
	}

}

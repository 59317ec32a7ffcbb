package com.zalvano.gpunktframework.view;

import com.zalvano.util.Toolbox;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Content panel of the autofill popup with the list of suggestions
 */

public class P_AutoFillPopUp extends JPanel {

	private static final long serialVersionUID = 1L;

	protected interface ValueChangedListener {
		/**
		 * Called once for each selection change that yields a non-null entry.
		 */
		public void valueChanged(AutoFillPopUpEntry entry);
	}

	protected class AutoFillPopUpEntry {
		Object id;
		Object object;

		AutoFillPopUpEntry(Object id, Object object) {
			this.id = id;
			this.object = object;
		}

		public Object getObject() {
			return object;
		}

		public Object getId() {
			return id;
		}
	}

	protected JComponent popUpSearchComponent;

	protected Dimension popUpDimension = new Dimension(300, 200);

	ArrayList<P_AutoFillPopUp.ValueChangedListener> lListener;

	/**
	 * Creates the popup panel
	 */
	public P_AutoFillPopUp() {
		init();
	}

	/**
	 * Initializes the panel
	 */
	protected void init() {
		// The rest of the class casts this field to JList with a DefaultListModel. A subclass that
		// replaces it in init() must keep that type.
		popUpSearchComponent = new JList();
		((JList) popUpSearchComponent).setModel(new DefaultListModel());
		((JList) popUpSearchComponent).setCellRenderer(new DefaultListCellRenderer() {

			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

				// The super call sets colors and selection state; only the text is overridden
				// afterwards.
				super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

				// If value is AutoFillPopUpEntry -> set ID and object concatenated
				if (value instanceof AutoFillPopUpEntry) {
					AutoFillPopUpEntry entry = (AutoFillPopUpEntry) value;
					setText(entry.getId() + " - " + entry.getObject());
				}

				return this;
			}

		});

		((JList) popUpSearchComponent).addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {

				// Selection fires right away, so moving through the list, even with the keyboard,
				// already reports a value; the adjusting events of a mouse press are skipped.
				AutoFillPopUpEntry entry = (AutoFillPopUpEntry) ((JList) popUpSearchComponent).getSelectedValue();

				if (entry != null && !e.getValueIsAdjusting())
					fireValueChanged(entry);

			}
		});
		JScrollPane sp = new JScrollPane(popUpSearchComponent);
		// The size must be set before init() runs, because a later setPopUpDimension() does not
		// resize the existing scroll pane.
		sp.setPreferredSize(popUpDimension);

		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(0, 0, 0, 0);
		add(sp, gbc);
	}

	/**
	 * Returns the suggestion component
	 * @return
	 */
	public JComponent getPopUpSearchComponent() {
		return popUpSearchComponent;
	}

	/**
	 * Creates an entry for the list
	 * @param id
	 * @param object
	 * @return
	 */
	public AutoFillPopUpEntry createEntry(Object id, Object object) {
		return new AutoFillPopUpEntry(id, object);
	}

	/**
	 * Adds an entry to the list
	 * @param entry
	 */
	public void addPopUpEntry(AutoFillPopUpEntry entry) {
		DefaultListModel lm = (DefaultListModel) ((JList) popUpSearchComponent).getModel();
		lm.addElement(entry);
	}

	/**
	 * Replaces the entries of the popup and repacks the window
	 * @param entries
	 */
	public void setResults(AutoFillPopUpEntry[] entries) {

		DefaultListModel lm = (DefaultListModel) ((JList) popUpSearchComponent).getModel();

		// Clearing the model also clears the selection, but no event is fired for it because
		// getSelectedValue() is null.
		lm.clear();

		if (entries == null)
			return;

		// Entries are copied, so the given array and the list never share objects. Identity
		// comparisons therefore fail against the inputs.
		for (AutoFillPopUpEntry entry : entries)
			lm.addElement(new AutoFillPopUpEntry(entry.id, entry.object));

		// The window holding this panel is repacked to the new content. The empty and null case
		// returns early, so the window keeps its old size.
		Toolbox.getHeadWindow(this).pack();
	}

	/**
	 * Returns a certain AutoFillPopUpEntry which ID is equals the provided ID
	 * @param id
	 * @return AutoFillPopUpEntry or null, if no entry found
	 */
	public AutoFillPopUpEntry getEntry(Object id) {

		DefaultListModel model = (DefaultListModel) ((JList) popUpSearchComponent).getModel();

		for (int i = 0; i < model.size(); i++) {
			AutoFillPopUpEntry entry = (AutoFillPopUpEntry) model.get(i);

			// The stored id decides via equals. An Integer id and the String "1000" do not match.
			if (entry.getId().equals(id))
				return entry;
		}

		return null;
	}

	/**
	 * Selects a certain object <- only to be called after setResults()!!!
	 * @param id
	 */
	public void selectObject(Object id) {
		// If no entry matches, a null is passed, which the list treats as no selection.
		AutoFillPopUpEntry entry = getEntry(id);
		((JList) popUpSearchComponent).setSelectedValue(entry, true);
	}

	/**
	 * Returns the dimension of the popup
	 * @return the popUpDimension
	 */
	public Dimension getPopUpDimension() {
		return popUpDimension;
	}

	/**
	 * Sets the current dimension of the popup
	 * @param popUpDimension the popUpDimension to set
	 */
	public void setPopUpDimension(Dimension popUpDimension) {
		this.popUpDimension = popUpDimension;
	}

	/**
	 * Adds a value changed listener
	 * @param l
	 */
	public void addValueChangedListener(P_AutoFillPopUp.ValueChangedListener l) {
		// The list is created lazily. Listeners are never removed, and duplicates are called more
		// than once.
		if (lListener == null)
			lListener = new ArrayList<P_AutoFillPopUp.ValueChangedListener>();

		lListener.add(l);
	}

	/**
	 * Notifies all listeners about the selected entry
	 * @param entry
	 */
	protected void fireValueChanged(AutoFillPopUpEntry entry) {

		if (lListener == null)
			return;

		for (P_AutoFillPopUp.ValueChangedListener l : lListener)
			l.valueChanged(entry);
	}

	/**
	 * Returns the selected AutoFillPopUpEntry or null
	 * @return
	 */
	public AutoFillPopUpEntry getSelectedEntry() {
		return (AutoFillPopUpEntry) ((JList) popUpSearchComponent).getSelectedValue();
	}

	/**
	 * Returns entry at idx or null
	 * @param idx
	 * @return
	 */
	public AutoFillPopUpEntry getEntryAt(int idx) {
		try {
			DefaultListModel model = (DefaultListModel) ((JList) popUpSearchComponent).getModel();
			// An index outside the model throws, and that is mapped to null here. getEntryAt(0) on
			// an empty list therefore returns null.
			return (AutoFillPopUpEntry) model.getElementAt(idx);
		} catch (Exception e) {
			return null;
		}
	}

}

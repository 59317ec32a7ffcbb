package com.zalvano.gpunktframework.view;

import com.zalvano.event.Event;
import com.zalvano.gpunktframework.interfaces.EnableChangeListener;
import com.zalvano.gpunktframework.interfaces.Resetable;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * A simple JComboBox with an initial String entry. Set the visible
 * initial String by setting the {@link #COMBOBOX_INITSTRING_RESOURCEKEY}. You
 * can activate/deactivate the initial String by using
 * {@link #setInitStringEnabled(boolean)}.
 * 
 * This Combobox does not like to be zero-selectable, so the initial String is
 * selected.
 * 
 * 
 */
public class CB_WithInitialEntry extends JComboBox implements FocusListener, EnableChangeListener, Resetable {

	private static final long serialVersionUID = -5348598593934329439L;

	public static String COMBOBOX_INITSTRING_RESOURCEKEY = "COMBOBOX_INITSTRING";

	/**
	 * The constructor does not add any entries
	 */
	public CB_WithInitialEntry() {
		init(null);
	}

	/**
	 * The constructor uses the given objects. To work properly the given
	 * collection should support iteration.
	 * 
	 * @param items
	 *            collection with objects that should form the entries of this
	 *            CB_WithInitialEntry
	 */
	public CB_WithInitialEntry(Collection items) {
		init(items);
	}

	/**
	 * Sets the selected item to the item with index 0 (inactive initial entry)
	 */
	public void reset() {
		// Index 0 is the initial String only while it is enabled; otherwise the first real entry
		// gets selected. An empty model selects null.
		getModel().setSelectedItem(getModel().getElementAt(0));
	}

	/**
	 * If the Object in the <code>Event</code> is of Type Boolean, the
	 * CB_WithInitialEntry is set to enabled/not enabled.
	 * 
	 * @param evt
	 *            a Boolean indicating if the component should be enabled
	 */
	public void enableChanged(Event evt) {
		if (evt.getObject() instanceof Boolean) {
			setEnabled(((Boolean) evt.getObject()).booleanValue());
		}
	}

	/**
	 * Sets wanted item as selected. If null is given, the initial String is
	 * selected, if active.
	 * 
	 * @param oToSelect
	 */
	public void setSelectedItem(Object oToSelect) {
		if (oToSelect == null) {
			reset();
		} else {
			getModel().setSelectedItem(oToSelect);
		}
	}

	/**
	 * Method returns the selected Object. Attention! If the initial String is
	 * selected, the return value will be 'null'
	 * 
	 * @return null, if initial String is selected, otherwise the object, that
	 *         is selected
	 */
	public Object getSelectedObject() {
		// The cast holds because setModel always wraps foreign models in a
		// CB_ModelWithInitialEntry.
		CB_ModelWithInitialEntry model = (CB_ModelWithInitialEntry) getModel();
		Object o = super.getSelectedItem();
		// An entry equal to the initial String key is treated as "nothing selected" too.
		if (o instanceof String && ((String) o).equals(model.getInitStringResKey())) {
			o = null;
		}
		return o;
	}

	/**
	 * The method enables or disables the initial String as entry in the
	 * CB_WithInitialEntry.
	 * 
	 * @param enabled
	 *            Properties of initial String
	 */
	public void setInitStringEnabled(boolean enabled) {
		CB_ModelWithInitialEntry model = (CB_ModelWithInitialEntry) getModel();
		model.setInitStringEnabled(enabled);
		// Selection is reset because inserting or removing index 0 shifts every entry.
		reset();
	}

	/**
	 * The method sets the Collection of entries to be shown in the drop down.
	 * If the given Collection should be null, no entries are set. To work
	 * properly the collection should be able to iterate.<br>
	 * Attention: If you set the entries while another entry is active, other
	 * entries containing the same Strings are not automatically activated.
	 * 
	 * @param objects
	 *            a Collection with the Strings indicating the entries of the
	 *            Combox
	 */
	public void setEntries(Vector objects) {
		CB_ModelWithInitialEntry model = (CB_ModelWithInitialEntry) getModel();
		model.setEntries(objects);
		// Any previous selection is dropped, even if the new entries contain it.
		reset();
	}

	public void setModel(ComboBoxModel aModel) {
		// Foreign models are copied into the own model so the initial String handling always
		// applies.
		if (!(aModel instanceof CB_ModelWithInitialEntry)) {
			int size = aModel.getSize();
			Vector vEntries = new Vector();
			for (int i = 0; i < size; i++) {
				vEntries.add(aModel.getElementAt(i));
			}
			CB_ModelWithInitialEntry model = new CB_ModelWithInitialEntry(vEntries);
			super.setModel(model);
		} else {
			super.setModel(aModel);
		}
	}

	public void setRenderer(CB_WithInitialEntry_CellRenderer renderer) {
		super.setRenderer(renderer);
	}

	protected class CB_ModelWithInitialEntry extends DefaultComboBoxModel {

		private static final long serialVersionUID = -8396756122019454949L;

		private String initStringResKey = COMBOBOX_INITSTRING_RESOURCEKEY;
		private boolean initStringEnabled = true;

		public CB_ModelWithInitialEntry(Collection objects) {
			super();
			setEntries(objects);
		}

		protected void setInitStringEnabled(boolean enabled) {
			this.initStringEnabled = enabled;
			// On an empty model getElementAt(0) gives null, which the checks below handle.
			Object o = getElementAt(0);
			if (this.initStringEnabled) {
				if (!(o instanceof String) || !((String) o).equals(this.initStringResKey)) {
					this.insertElementAt(this.initStringResKey, 0);
				}
			} else {
				if (o instanceof String && ((String) o).equals(this.initStringResKey)) {
					this.removeElementAt(0);
				}
			}
		}

		protected boolean isInitStringEnabled() {
			return this.initStringEnabled;
		}

		protected Vector getEntries() {
			// Returns null rather than an empty Vector, both for an empty model and when only the
			// initial String is present.
			if (getSize() < 1) {
				return null;
			}
			Vector vEntries = new Vector();
			for (int i = 0; i < getSize(); i++) {
				Object o = getElementAt(i);
				// Real entries equal to the key are dropped as well.
				if (!o.equals(this.initStringResKey)) {
					vEntries.add(o);
				}
			}
			if (vEntries.isEmpty()) {
				return null;
			}
			return vEntries;
		}

		protected void setEntries(Collection objects) {
			removeAllElements();
			if (this.initStringEnabled) {
				addElement(this.initStringResKey);
			}
			if (objects != null && objects.size() > 0) {
				Iterator iter = objects.iterator();
				while (iter.hasNext()) {
					addElement(iter.next());
				}
			}
		}

		/**
		 * Rebuilds the whole model, so the selection and any listener events are reset as for
		 * setEntries.
		 */
		protected void addEntry(Object obj) {
			Vector v = getEntries();
			if (v == null || v.isEmpty()) {
				v = new Vector();
				v.add(obj);
				setEntries(v);
			} else {
				v.add(obj);
				setEntries(v);
			}
		}

		protected String getInitStringResKey() {
			return this.initStringResKey;
		}

		protected void setInitStringResKey(String initStringResKey) {
			this.initStringResKey = initStringResKey;
		}

	}

	private void init(Collection items) {
		CB_ModelWithInitialEntry model = new CB_ModelWithInitialEntry(items);
		setModel(model);
		setRenderer(new CB_WithInitialEntry_CellRenderer());
		this.addFocusListener(this);

		// Selects the initial String, or the first entry if it is disabled.
		reset();
	}

	public void focusGained(FocusEvent event) {
		if (event.getSource() instanceof JComponent) {
			JComponent c = (JComponent) event.getSource();
			// Scrolls the whole parent into view so the combobox and its neighbours are visible
			// when focus arrives.
			Container cont = c.getParent();
			if (cont instanceof JComponent) {
				((JComponent) cont).scrollRectToVisible(new Rectangle(0, 0, cont.getSize().width, cont.getSize().height));
			}
		}
	}

	public void focusLost(FocusEvent event) {
		// nothing to do
	}
}

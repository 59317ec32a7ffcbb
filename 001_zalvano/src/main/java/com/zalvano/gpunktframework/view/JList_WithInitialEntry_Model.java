/*
 * Backs a list that shows a placeholder string when it has no real entries: setEntries and remove
 * put it back whenever the model would be empty, and getEntries filters it out, returning null
 * rather than an empty Vector.
 */
package com.zalvano.gpunktframework.view;

import java.util.Vector;

import javax.swing.DefaultListModel;

public class JList_WithInitialEntry_Model extends DefaultListModel {

	private static final long serialVersionUID = -679370287289368825L;
	
	public static final String LISTWITHINITIALENTRY_INITSTRING_KEY = "LISTWITHINITIALENTRY_INITSTRING";
	
	private String initString = LISTWITHINITIALENTRY_INITSTRING_KEY;
	
	public JList_WithInitialEntry_Model(Vector objects) {
		super();
		setEntries(objects);
	}

	public void setInitString(String initString) {
		// Entries are read before the placeholder changes, because getEntries filters by the
		// current string; reading afterwards would keep the old placeholder as a real entry.
		Vector vEntries = getEntries();
		this.initString = initString;
		setEntries(vEntries);
	}

	protected Vector getEntries() {
		if (getSize() < 1) {
			return null;
		}
		Vector vEntries = new Vector();
		for (int i = 0; i < getSize(); i++) {
			Object o = getElementAt(i);
			if (!o.equals(this.initString)) {
				vEntries.add(o);
			}
		}
		if (vEntries.isEmpty()) {
			return null;
		}
		return vEntries;
	}

	protected void setEntries(Vector objects) {
		removeAllElements() ;
		if (objects != null
				&& objects.size() > 0) {
			for (int i = 0; i < objects.size(); i++) {
				addElement(objects.get(i)) ;
			}
		} else {
			addElement(this.initString) ;
		}
	}

	protected void addEntry(Object obj) {
		Vector v = getEntries();
		if (v == null) {
			v = new Vector();
			v.add(obj);
			setEntries(v);
		} else {
			v.add(obj);
			setEntries(v);
		}
	}

	/**
	 * Removing the only element, say index 0 of a one-item list, leaves size 0, so the placeholder
	 * is added back.
	 */
	public Object remove(int index) {
		Object o = super.remove(index);
		if (getSize()<1) {
			this.addElement(this.initString) ;
		}
		return o;
	}
	
}

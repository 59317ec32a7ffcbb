package com.zalvano.gpunktframework.view;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import com.zalvano.util.Toolbox;

/**
 * Shows the initial entry of a JList_WithInitialEntry as the text of its resource key, every other
 * entry as itself.
 */
public class JList_WithInitialEntry_CellRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = 1L;

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		if (JList_WithInitialEntry_Model.LISTWITHINITIALENTRY_INITSTRING_KEY.equals(value)) {
			value = Toolbox.getResource((String) value);
		}
		return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
	}
}

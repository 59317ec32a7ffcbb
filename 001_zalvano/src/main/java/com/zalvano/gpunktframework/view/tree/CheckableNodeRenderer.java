/*
 * Draws tree rows: a CheckableNode becomes a single shared JCheckBox filled with the node's text,
 * check mark and enabled state, and every other value gets the default label rendering.
 */
package com.zalvano.gpunktframework.view.tree;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws a CheckableNode as a check box with the node's text; any other node as a label.
 */
public class CheckableNodeRenderer extends DefaultTreeCellRenderer {

	private static final long serialVersionUID = 1L;

	/**
	 * One check box serves every row, so each call must reset all of its properties; any property
	 * left unset would carry over from the previously drawn row.
	 */
	private JCheckBox checkBox = new JCheckBox();

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		if (!(value instanceof CheckableNode)) {
			return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		}
		CheckableNode node = (CheckableNode) value;
		checkBox.setText(tree.convertValueToText(value, selected, expanded, leaf, row, hasFocus));
		checkBox.setSelected(node.isChecked());
		// The box is greyed out when the tree or the node is disabled.
		checkBox.setEnabled(tree.isEnabled() && node.isEnabled());
		checkBox.setFont(tree.getFont());
		// Colours come from the look and feel's tree keys and switch on selection, so that
		// checkable rows match the ordinary label rows.
		checkBox.setForeground(UIManager.getColor(selected ? "Tree.selectionForeground" : "Tree.textForeground"));
		checkBox.setBackground(UIManager.getColor(selected ? "Tree.selectionBackground" : "Tree.textBackground"));
		return checkBox;
	}
}

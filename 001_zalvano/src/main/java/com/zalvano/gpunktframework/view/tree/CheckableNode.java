package com.zalvano.gpunktframework.view.tree;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A tree node that carries a check mark, shown as a check box by CheckableNodeRenderer.
 */
public class CheckableNode extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 1L;

	private boolean checked = false;

	private boolean enabled = true;

	public CheckableNode(Object userObject) {
		super(userObject);
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}

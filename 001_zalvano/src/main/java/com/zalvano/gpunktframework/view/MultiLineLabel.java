package com.zalvano.gpunktframework.view;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A label that wraps its text over as many lines as its width needs.
 */
public class MultiLineLabel extends JTextArea {

	private static final long serialVersionUID = 1L;

	public MultiLineLabel() {
		this(null);
	}

	public MultiLineLabel(String text) {
		super(text);
		setEditable(false);
		setFocusable(false);
		setOpaque(false);
		setLineWrap(true);
		setWrapStyleWord(true);
		setBorder(null);
		setFont(UIManager.getFont("Label.font"));
		setForeground(UIManager.getColor("Label.foreground"));
	}
}

/*
 * Panel with a small text field whose key presses are printed to standard output. It is used to
 * see which key code and character arrive for keys such as 'ß' on any keyboard layout. Only
 * keyPressed does any work, and F1 gets its own message. main prints the OS name first, then packs
 * and shows the frame.
 */
package com.zalvano.gpunktframework.test;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Testklasse, um mit Keylistener länderunabhängig zB das 'ß' abzufangen
 * 
 */
public class TestShortCuts extends JPanel implements KeyListener {

	/**
	 * Konstruktor
	 * 
	 */
	public TestShortCuts() {
		init();
	}
	
	/**
	 * Mindestgröße der GUI
	 */
	public Dimension getMinimumSize() {
		// Only the minimum size is fixed. JFrame.pack in main sizes the frame from preferred
		// sizes, so this value does not set the initial window size.
		return new Dimension(300, 300);
	}

	/**
	 * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
	 */
	public void keyTyped(KeyEvent evt) {
	}

	/**
	 * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
	 */
	public void keyPressed(KeyEvent evt) {
		if (evt.getKeyCode() == KeyEvent.VK_F1) {
			System.out.println("Taste F1");
		} else {
			System.out.println("Key Pressed - key code=" + evt.getKeyCode()
					+ "\nkey char=" + evt.getKeyChar());
		}
	}

	/**
	 * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
	 */
	public void keyReleased(KeyEvent evt) {
	}

	/**
	 * Fügt die GUI-Elemente hinzu
	 */
	private void init() {
		JLabel l = new JLabel("Test Shortcuts");
		add(l);

		JTextField tf = new JTextField();
		tf.setColumns(5);
		// The listener is attached to the text field, not the panel, so events arrive only while
		// the field has keyboard focus.
		tf.addKeyListener(this);
		add(tf);
	}

	/**
	 * Programmstart
	 * 
	 * @param args
	 */
	public static void main(String args[]) {
		System.out.println(System.getProperty("os.name"));
		// No close operation is set, so JFrame's default hides the window and leaves the JVM
		// running.
		JFrame frame = new JFrame();
		frame.getContentPane().add(new TestShortCuts());

		frame.pack();

		frame.setVisible(true);
	}

}

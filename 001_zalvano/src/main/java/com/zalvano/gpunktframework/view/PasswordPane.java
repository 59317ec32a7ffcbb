package com.zalvano.gpunktframework.view;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

/**
 * Diese klasse bietet ein JOptionPane mit einer JPasswordField-Eingabemaske
 * um Passwort vom Benutzer abfragen zu können ohne dass das Passwort angezeigt
 * wird.
 */
public class PasswordPane extends JOptionPane {

	private static final long serialVersionUID = -1512367273596531094L;

	/**
	 * Öffnet einen Passwortdialog und gibt das eingegebene Passwort zurück
	 */
	public static String showPasswordInputDialog(Component owner, String title)
    {
        JPasswordField passwordField = new JPasswordField(10);
        // A message dialog has no Cancel result, so closing it still returns whatever was typed,
        // possibly "".
        showMessageDialog(owner, passwordField, title, JOptionPane.PLAIN_MESSAGE);
        // Never returns null; an empty input gives "".
        return new String(passwordField.getPassword());
    }
 
    public static void main(String[] args) {
		String s = showPasswordInputDialog(null, "Passwort");
		System.out.println(s);
	}
}

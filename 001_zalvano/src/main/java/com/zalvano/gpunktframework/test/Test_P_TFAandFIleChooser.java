/*
 * Shows a P_TfAndFileChooser, constructed with null, in a 700x300 frame. Closing the frame
 * disposes it instead of exiting the JVM.
 */
package com.zalvano.gpunktframework.test;

import com.zalvano.gpunktframework.view.P_TfAndFileChooser;

import java.awt.Dimension;

import javax.swing.JFrame;

public class Test_P_TFAandFIleChooser {

	public static void main(String[] args) {
		JFrame f = new JFrame("Test Panels");
		P_TfAndFileChooser p = new P_TfAndFileChooser(null);
		f.getContentPane().add(p);
		f.setSize(new Dimension(700, 300));
		f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		f.setVisible(true);
		

	}

}

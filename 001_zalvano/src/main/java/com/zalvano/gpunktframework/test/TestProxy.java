/*
 * Turns on system proxy use and then downloads a file from the URL given as the first argument, or
 * from a default URL. The downloaded file goes into the current working directory. The visible
 * frame is passed to the download call, and each exception is printed.
 */
package com.zalvano.gpunktframework.test;

import com.zalvano.gpunktframework.model.net.ProxyHandler;
import com.zalvano.util.FileUtils;
import com.zalvano.util.GuiPositionUtilities;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JFrame;

public class TestProxy {

	public static void main(String[] args) {
		String sUrl = "http://files.example/docs/hospitals.zip"; // Url for default download if no other param is given
		if (args != null && args.length >= 1) {
			sUrl = args[0];
		} else {
			System.out.println("No arguments found, use url \"" + sUrl + "\"");
		}

		// This runs before any network access, so the download below already uses the chosen proxy
		// settings.
		ProxyHandler.setUseSystemProxies(true, true);

		JFrame frame = new JFrame("Proxytest");
		frame.setSize(new Dimension(600, 300));
		// Closing the window disposes only the frame and does not end the JVM.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		GuiPositionUtilities.centerFrameOnScreen(frame);
		frame.setVisible(true);

		URI uriToFile;
		try {
			uriToFile = new URI(sUrl);
			File downloadedFile = FileUtils.downloadFileFromURL(uriToFile, new File("."), frame);
			System.out.println("Download:" + downloadedFile);			
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			// MalformedURLException is a subclass of IOException, so it must be caught before the
			// IOException clause.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

}

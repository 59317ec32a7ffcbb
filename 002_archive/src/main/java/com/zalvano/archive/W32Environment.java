/*
 * Looks up environment variables by name, and its entry point logs the default file encoding and
 * then each line of a fixed text file.
 */
package com.zalvano.archive;

import com.zalvano.archive.log.ArchiveLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Map;

public class W32Environment {

		public static String getVariableValue (String variable) throws Exception {
		Map<String,String> env =	System.getenv();
		// Yields null when the variable is not set.
		return env.get(variable);
		}

		public static void main(String[] args) {

			try {
			File f = new File("/home/jdoe/test.txt");
	 	   // The reader decodes with the platform default charset, so the encoding logged next
	 	   // shows how these lines were read.
	 	   BufferedReader br1 = new BufferedReader(
	 	            new InputStreamReader (new FileInputStream(f)));

	 	   ArchiveLogger.general.debug("encoding "+ System.getProperty("file.encoding"));

	 	   String s = null;
	 	   while ((s = br1.readLine()) != null) {
	 	       ArchiveLogger.general.debug(s);
	 	   }
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

}

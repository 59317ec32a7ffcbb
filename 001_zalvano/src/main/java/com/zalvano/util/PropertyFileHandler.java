/*
 * Reads, rewrites and appends to Java properties files, and reports failure by logging and
 * returning false or null instead of throwing. The replace method loads the whole file into a
 * buffer line by line, rewriting only the lines whose key is in the map, and then overwrites the
 * file with that buffer. The append method adds a new block produced by Properties.store to the
 * end of an existing writable file. The load method reads a Properties object from any URL.
 */
package com.zalvano.util;

import com.zalvano.log.ZalvanoLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

public class PropertyFileHandler {

	protected static final Logger log = Logger.getLogger(PropertyFileHandler.class);

	private static final String COMMENT_SIGN = "#";
	private static final String DELIMITER_EQUAL_SIGN = "=";

	public static boolean replacePropertiesInFile(File propFile, Map<String, String> properties,
			boolean setCommentOnNullValues) {

		if (propFile == null || properties == null) {
			log.error("no properties could be replaced");
			return false;
		}
		try {

			InputStream is = new FileInputStream(propFile);
			BufferedReader in = new BufferedReader(new InputStreamReader(is));
			String line = "";
			StringBuffer sb = new StringBuffer();
			while (line != null) {
				line = in.readLine();
				if (line != null) {
					line = line.trim();
					// Lines are trimmed before they are buffered, so leading indentation is lost
					// on every line, including comments and lines that are not replaced.
					if (line.length() > 0 && !line.substring(0, 1).equals(COMMENT_SIGN)) {
						// The key is whatever comes before the first "=". For "a=b=c" the key is
						// "a". A line without "=" uses the whole line as its key.
						String[] tokens = line.split(DELIMITER_EQUAL_SIGN);
						String key = tokens[0].trim();
						// Keys in the map that never appear in the file are not added. Only
						// existing lines are rewritten.
						if (properties.containsKey(key)) {

							String value = properties.get(key);
							String modLine = key + DELIMITER_EQUAL_SIGN + value;

							// With the flag set, an empty or null value comments the entry out.
							// For example, "timeout=30" becomes "#timeout=".
							if (setCommentOnNullValues && (value == null || value.isEmpty())) {
								modLine = COMMENT_SIGN + key + DELIMITER_EQUAL_SIGN;
							}

							sb.append(modLine);
							sb.append("\n");
							log.debug("replace value for key " + key + " with " + value);

						} else {
							sb.append(line);
							sb.append("\n");
						}
					} else {
						sb.append(line);
						sb.append("\n");
					}
				}
			}
			in.close();
			// write new info back to file ...
			FileOutputStream fos = new FileOutputStream(propFile);
			String newFileContent = sb.toString();
			// Both reading and writing use the platform default charset, and every line is written
			// back with "\n".
			fos.write(newFileContent.getBytes());
			fos.flush();
			fos.close();
		} catch (Exception ex) {
			log.error("", ex);
			return false;
		}
		return true;
	}

	public static boolean replacePropertiesInFile(File propFile, Map<String, String> properties) {
		return replacePropertiesInFile(propFile, properties, false);
	}

	public static boolean addPropertiesToPropertyFile(URL propertyFileURL, Properties properties, String comment) {
		// An empty or null Properties object, or a null URL, returns false without touching the
		// file.
		if (properties != null && properties.size() != 0 && propertyFileURL != null) {
			if (propertyFileURL != null) {
				File propertyFile = FileUtils.urlToFile(propertyFileURL);
				if (propertyFile != null && propertyFile.canWrite()) {
					FileOutputStream fos = null;
					try {
						// Opened in append mode, so existing content is kept.
						fos = new FileOutputStream(propertyFile, true);
					} catch (FileNotFoundException ex) {
						log.error("File not found " + ex);
						return false;
					}
					try {
						// The leading newline makes sure the stored block, with its comment
						// header, starts on its own line even if the file does not end with one.
						fos.write("\n".getBytes());
						fos.flush();
						properties.store(fos, comment);
						fos.close();
					} catch (IOException ex) {
						log.error("IO " + ex);
						return false;
					}
				} else {
					log.error("property file is not writable");
					return false;
				}
			}
		} else {
			return false;
		}
		return true;
	}

	public static Properties loadProperies(URL url) {
		Properties props = null;
		if (url != null) {
			InputStream is = null;
			try {
				is = url.openStream();
				props = new Properties();
				props.load(is);
			} catch (Exception e) {
				ZalvanoLogger.log.error("", e);
				// The result is reset so a partly loaded object is never returned. Callers get
				// null both for a null URL and for any read failure.
				props = null;
			} finally {
				try {
					if (is != null) {
						is.close();
					}
				} catch (Exception e) {
					ZalvanoLogger.log.error("", e);
				}
			}
		}
		return props;
	}
}

package com.zalvano.resources;

import com.zalvano.log.ZalvanoLogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.ListResourceBundle;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * This class provides the getter operation for resource strings and handle the
 * resource file. The resource file need to be defined as java property file.
 * The following determination about relative (file) paths must be stick as long
 * as possible, because the specified class file will be found within application
 * class path.<br>
 * <br>
 * To use it, define a class which extends from {@link AbstractExtendedResource}:<br>
 * 
 * <pre>
 * public class ExtendedResource extends AbstractExtendedResource 
 * {
 *   protected String getResourcesLocalFile()
 *   {
 *      return &quot;Resources&quot;;
 *   }
 *   :
 * }
 * 
 * </pre>
 * 
 * 
 * <strong>Note:</strong> Instead of writing something like<br>
 * 
 * <pre> 
 * splitPointSymStringLabel.setText(&quot;Trennpunkt&quot;);
 * </pre>
 * 
 * it will be better to write as follows, so it is easier to test via dependency the
 * right text, also if it should not be &quot;&quot;.
 * 
 * <pre> 
 * splitPointSymStringLabel.setText(new ExtendedResource().getResource(&quot;lbl.SplitPointSymString&quot;));
 * </pre>
 * 
 * @see ListResourceBundle
 * @see ExtendedResource_de
 * 
 */
public abstract class AbstractExtendedResource extends ListResourceBundle
		implements IResourceGetter
{

	protected Object[][] content;
	protected final static String CP_WIN_DELIMITER = ";";
	protected final static String CP_LINUX_DELIMITER = ":";

	/**
	 * Scans the class path while the object is being constructed, so a subclass's
	 * getResourcesLocalFile must not depend on its own fields, which are not set yet at that
	 * point.
	 */
	public AbstractExtendedResource()
	{
		ZalvanoLogger.log.debug("im constructor");
		initResources();
	}

	@Override
	protected Object[][] getContents()
	{
		return content;
	}

	/**
	 * resource files will have a name pattern with additional locale
	 * identification. e.g. MyResources_de.properties for german resources. To
	 * get the right file to use, simply return a string "MyResource".
	 * 
	 * @return String - Filename without locale identification (and file extension).
	 */
	protected abstract String getResourcesLocalFile();

	/**
	 * Uses {@link ListResourceBundle} to get the right resource content. The
	 * input e.g. may be defined in the Resources_DE.propertie as follows:<br>
	 * <br>
	 * <code>errorMsg.PasswordIsRequired=Bitte geben Sie ein Passwort an!</code>
	 * <br>
	 * <br>
	 * Usgae:<br>
	 * <code>this.setText(new ExtendedResource().getResource("errorMsg.PasswordIsRequired"));
	 * 
	 * @param key
	 *          - The key value in customization file to get the right messages
	 * @return String - The localized string.
	 */
	public String getResource(String key)
	{
		return super.getString(key);
	}

	/**
	 * Loads one properties file from a "file:" or "jar:file:" URL and appends its entries;
	 * failures are only logged, so a bad file simply adds nothing.
	 */
	protected void defineUrl2PropertiesAndWriteArray(String file)
	{
		if (file == null)
		{
			return;
		}
		try
		{
			URL url2Properties = new URL(file);
			InputStream is = url2Properties.openStream();
			Properties properties = new Properties();
			properties.load(is);
			mergePartObjectArrayToContentArray(writeProperties2Array(properties));
		}
		catch (MalformedURLException m)
		{
			ZalvanoLogger.log.error("", m);
		}
		catch (IOException ioex)
		{
			ZalvanoLogger.log.error("", ioex);
		}
		catch (Exception commonEx)
		{
			ZalvanoLogger.log.error("", commonEx);
		}
	}

	private void initResources()
	{
		try
		{
			String resourcesLocalFile = getResourcesLocalFile();
			String cp = System.getProperty("java.class.path");
			ZalvanoLogger.log.debug(cp);
			// Only the platform's path separator splits the path (";" on Windows), so a drive
			// letter such as "C:\lib\a.jar" stays whole.
			String regex = System.getProperty("path.separator");
			String[] tokens = cp.split(regex);
			for (int i = 0; i < tokens.length; i++)
			{
				ZalvanoLogger.log.debug(tokens[i]);
				// Any path containing "classes" counts as a class folder; only its "resources"
				// subfolder is searched for the properties file.
				if (tokens[i].indexOf("classes") > -1)
				{
					ZalvanoLogger.log.debug(tokens[i]);
					File f = new File(tokens[i] + "/resources/" + resourcesLocalFile
							+ ".properties");
					if (!f.exists())
					{
						ZalvanoLogger.log.debug(tokens[i] + "/resources/" + resourcesLocalFile
								+ ".properties does not exist!!");
						continue;
					}
					ZalvanoLogger.log.debug("read file " + f.getPath());
					defineUrl2PropertiesAndWriteArray("file:" + tokens[i] + "/resources/" + resourcesLocalFile
							+ ".properties");
				}
				// One token can match both branches, since a folder path may contain "classes" and
				// also end in "jar".
				if (tokens[i].endsWith("jar"))
				{
					File f = new File(tokens[i]);
					if (!f.exists())
					{
						ZalvanoLogger.log.error(tokens[i] + " does not exist!!");
						continue;
					}
					JarFile jarFile = null;
					try
					{
						jarFile = new JarFile(tokens[i]);
					}
					catch (IOException io)
					{
						ZalvanoLogger.log.error("", io);
						// A jar that exists but cannot be opened is skipped; the scan goes on.
						continue;
					}
					Enumeration<JarEntry> eFiles = jarFile.entries();
					while (eFiles.hasMoreElements())
					{
						Object o = eFiles.nextElement();
						if (o instanceof JarEntry)
						{
							JarEntry je = (JarEntry) o;
							String jeName = je.getName();
							// This is a substring match on the entry name, so with "Resources" it
							// also picks up entries such as "Resources_de.properties" in any
							// folder of the jar.
							if (jeName.indexOf(resourcesLocalFile + ".properties") > -1)
							{
								ZalvanoLogger.log.debug("found " + jeName);
								defineUrl2PropertiesAndWriteArray("jar:file:" + tokens[i] + "!/" + jeName);
								ZalvanoLogger.log.debug("found " + jeName + " in " + "jar:file:" + tokens[i] + "!/" + jeName);
							}
						}
					}
				}
			}
			// content stays null when no properties file was found anywhere on the class path.
			if (content != null)
			{
				debugContent();
				ZalvanoLogger.log.debug("Content length " + content.length);
			}
		}
		catch (Exception e)
		{
			ZalvanoLogger.log.error("", e);
		}
	}

	private Object[][] writeProperties2Array(Properties properties)
	{
		if (properties == null)
		{
			return null;
		}
		// Rows follow the iteration order of Properties, which is a hash order and not the order
		// of lines in the file.
		Object[][] propsArray = new Object[properties.size()][2];
		Set<java.util.Map.Entry<Object, Object>> set = properties.entrySet();
		Iterator<Map.Entry<Object, Object>> it = set.iterator();
		int arrayRow = 0;
		while (it.hasNext())
		{
			Map.Entry<Object, Object> entry = it.next();
			Object key = entry.getKey();
			Object value = entry.getValue();
			propsArray[arrayRow][0] = key;
			propsArray[arrayRow][1] = value;
			arrayRow++;
		}
		return propsArray;
	}

	/**
	 * Appends the rows of one properties file to content; a null part leaves content unchanged,
	 * and the first part becomes content itself.
	 */
	private void mergePartObjectArrayToContentArray(
			Object[][] partObjectArray)
	{
		if (partObjectArray == null)
		{
			return;
		}
		if (content == null)
		{
			content = partObjectArray;
			return;
		}
		// Later files are appended, not merged by key, so a key defined in two files appears twice
		// in the contents.
		Object[][] tmp = new Object[this.content.length + partObjectArray.length][2];
		for (int i = 0; i < this.content.length; i++)
		{
			tmp[i][0] = this.content[i][0];
			tmp[i][1] = this.content[i][1];
		}
		for (int i = 0; i < partObjectArray.length; i++)
		{
			tmp[this.content.length + i][0] = partObjectArray[i][0];
			tmp[this.content.length + i][1] = partObjectArray[i][1];
		}
		this.content = tmp;
	}

	protected void debugContent()
	{
		ZalvanoLogger.log.debug("CONTENT " + this.content);
		if (this.content != null)
		{
			ZalvanoLogger.log.debug("Content length " + this.content.length);
			for (int i = 0; i < this.content.length; i++)
			{
				ZalvanoLogger.log.debug("CONTENT ITEM " + this.content[i][0] + " " + this.content[i][1]);
			}
		}
	}
}

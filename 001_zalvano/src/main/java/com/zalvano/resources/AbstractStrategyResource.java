package com.zalvano.resources;

import com.zalvano.gpunktframework.model.units.Units;
import com.zalvano.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.log4j.Logger;

public abstract class AbstractStrategyResource extends ResourceBundle
		implements
			IResourceGetter,
			IUnitAwareResource
{

	public static String RESSOURCE_PROJECT_ID = "PROJECT_ID";

	ArrayList<PropertyResourceBundle> bundles = new ArrayList<PropertyResourceBundle>();

	protected final static String CP_WIN_DELIMITER = ";";
	protected final static String CP_LINUX_DELIMITER = ":";

	/**
	 * Defines the over all strategy which resource file to choose by which project.
	 * Default is <code>MAIN_PROJECT_PREFERRED</code>
	 * 
	 * 
	 */
	public static enum ResourceStrategy
	{
		/**
		 * {@value #MAIN_PROJECT_PREFERRED} - resources are preferred in the project
		 * from where the <code>main</code> method was called. If there are no or
		 * missing resources in this project, the callers project will be considered.
		 * If not, all other projects within class path will be filtered in given
		 * sequence.
		 */
		MAIN_PROJECT_PREFERRED,
		/**
		 * <code>CALLER_PROJECT_PREFERRED</code> - resources are preferred in the
		 * project from which the resource is called. If there are no or missing
		 * resources in this project, all other projects within class path will be
		 * filtered in given sequence.
		 */
		CALLER_PROJECT_PREFERRED
	}

	/**
	 * Defines the over all strategy which resource file to choose by which project.
	 * Default is {@link ResourceStrategy#MAIN_PROJECT_PREFERRED}<br>
	 * <br>
	 * 
	 * <strong>Note:</strong><br>
	 * if strategy
	 * {@value ResourceStrategy#CALLER_PROJECT_PREFERRED}{@value #prefrerredProjectId}
	 * will change on the fly depending on calling class.
	 */
	static ResourceStrategy strategy = ResourceStrategy.MAIN_PROJECT_PREFERRED;

	/**
	 * This will change on the fly if strategy
	 * {@value ResourceStrategy#CALLER_PROJECT_PREFERRED}
	 */
	static String prefrerredProjectId = null;

	/**
	 * This will change on the fly depending on calling class even if
	 * {@link ResourceStrategy#MAIN_PROJECT_PREFERRED} is set.
	 */
	static String callerProjectId = null;

	static int callerDepth = 1;

	static Logger log = Logger.getLogger(AbstractStrategyResource.class);

	HashMap<String, Units> resourceUnits;

	public AbstractStrategyResource()
	{
		initResources();
	}

	private void initResources()
	{
		try
		{
			String resourcesLocalFile = getResourcesLocalFile();
			String regex = CP_WIN_DELIMITER;
			String[] tokens = null;
			try
			{
				// With a URLClassLoader its URLs are used instead of java.class.path, joined and
				// split at ";" alone, so a Windows drive colon stays in its path.
				URLClassLoader urlcl = (URLClassLoader) Thread.currentThread()
						.getContextClassLoader();
				URL[] urls = urlcl.getURLs();
				if (urls != null)
				{
					String urlCP = "";
					for (int i = 0; i < urls.length; i++)
					{
						File f = FileUtils.urlToFile(urls[i]);
						urlCP += f.getAbsolutePath();
						if (i + 1 < urls.length)
						{
							urlCP += CP_WIN_DELIMITER;
						}
					}
					tokens = urlCP.split(regex);
				}
			}
			catch (Exception e)
			{
				// A context loader of a different type fails the cast, and the code falls back to
				// the java.class.path property.
				log.warn("No URLClassLoader is used. Try using common class path property to get ResourceBundles. Maybe not all resources can be found!");
				String cp = System.getProperty("java.class.path");
				log.debug(cp);
				tokens = cp.split(System.getProperty("path.separator"));
			}
			for (int i = 0; i < tokens.length; i++)
			{
				log.debug(tokens[i]);
				if (tokens[i].indexOf("classes") > -1)
				{
					log.debug(tokens[i]);
					File f = new File(tokens[i] + "/resources/" + resourcesLocalFile
							+ ".properties");
					if (!f.exists())
					{
						log.debug(tokens[i] + "/resources/" + resourcesLocalFile
								+ ".properties does not exist!!");
						continue;
					}
					log.debug("read file " + f.getPath());
					addResourceBundleFromFile("file:" + tokens[i] + "/resources/" + resourcesLocalFile
							+ ".properties");

				}
				if (tokens[i].endsWith("jar"))
				{
					File f = new File(tokens[i]);
					if (!f.exists())
					{
						log.error(tokens[i] + " does not exist!!");
						continue;
					}
					JarFile jarFile = null;
					try
					{
						jarFile = new JarFile(tokens[i]);
					}
					catch (IOException io)
					{
						log.error("", io);
						// One unreadable jar is skipped; the scan goes on.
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
							if (jeName.indexOf(resourcesLocalFile + ".properties") > -1)
							{
								log.debug("found " + jeName);
								addResourceBundleFromFile("jar:file:" + tokens[i] + "!/" + jeName);
								log.debug("found " + jeName + " in " + "jar:file:" + tokens[i] + "!/" + jeName);
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			log.error("", e);
		}
	}

	protected void addResourceBundleFromFile(String file)
	{
		if (file == null)
		{
			return;
		}
		try
		{
			URL url2Properties = new URL(file);
			InputStream is = url2Properties.openStream();
			PropertyResourceBundle bundle = new PropertyResourceBundle(is);
			try
			{
				// Only probes for the project id; a bundle without it is still added but is never
				// chosen by getBundleByProjectId.
				bundle.getObject(RESSOURCE_PROJECT_ID);
			}
			catch (MissingResourceException e)
			{
				log.warn(file + " has no project id resource ("
						+ RESSOURCE_PROJECT_ID
						+ ") defined. Strategies can not perform properly.\n"
						+ "The project id has to called as the third name in package of the project (e.g. com.zalvano.gpunktframework... --> gpunktframework)");
			}
			// The list order follows the class path order, and that is the order the last fallback
			// searches.
			bundles.add(bundle);
		}
		catch (MalformedURLException m)
		{
			log.error("", m);
		}
		catch (IOException ioex)
		{
			log.error("", ioex);
		}
		catch (Exception commonEx)
		{
			log.error("", commonEx);
		}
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
	 * Looks up the resource for the given key according to the current strategy
	 * and formats it with a registered unit, if there is one for the key.
	 * 
	 * @param key
	 *          - The key value in customization file to get the right messages
	 * @return String - The localized string.
	 */
	public String getResource(String key)
	{
		// strategy, callerProjectId and prefrerredProjectId are static, so every instance and
		// thread shares them and each call overwrites them.
		callerProjectId = getCallingProjectName();
		if (ResourceStrategy.MAIN_PROJECT_PREFERRED.equals(strategy)
				&& prefrerredProjectId == null)
		{
			prefrerredProjectId = getMainProjectName();
		}
		if (ResourceStrategy.CALLER_PROJECT_PREFERRED.equals(strategy))
		{
			prefrerredProjectId = callerProjectId;
		}
		String res = super.getString(key);
		if (resourceUnits != null)
		{
			Units unit = this.resourceUnits.get(key);
			if (unit != null)
			{
				// The unit is handed to MessageFormat as argument {0} of the resource text.
				res = MessageFormat.format(res, unit);
			}
		}
		return res;
	}

	@Override
	protected Object handleGetObject(String key)
	{
		if (key == null)
		{
			throw new NullPointerException();
		}
		Object res = null;
		// The bundles are chosen by project id, which is the third package segment, for example
		// "gpunktframework" in com.zalvano.gpunktframework.
		ResourceBundle bCaller = getBundleByProjectId(callerProjectId);
		ResourceBundle bPreferred = bCaller;
		try
		{
			// A null callerProjectId throws here; the empty catch below turns that into a plain
			// search of all bundles.
			if (!callerProjectId.equals(prefrerredProjectId))
			{
				bPreferred = getBundleByProjectId(prefrerredProjectId);
				if (ResourceStrategy.MAIN_PROJECT_PREFERRED.equals(strategy))
				{
					try
					{
						// No bundle may carry the main project id; then the caller's bundle is next.
						res = bPreferred == null ? null : bPreferred.getObject(key);
						if (res != null)
						{
							return res;
						}
					}
					catch (MissingResourceException mre)
					{
					}
					try
					{
						if (res == null)
						{
							res = bCaller.getObject(key);
						}
						if (res != null)
						{
							return res;
						}
					}
					catch (MissingResourceException mre)
					{
					}
				}
				else if (ResourceStrategy.CALLER_PROJECT_PREFERRED.equals(strategy))
				{
					// In this branch the preferred bundle is never asked; only the caller's bundle
					// is tried before the general fallback.
					try
					{
						if (res == null)
						{
							res = bCaller.getObject(key);
						}
						if (res != null)
						{
							return res;
						}
					}
					catch (MissingResourceException mre)
					{
					}
				}
			}
			else
			{
				try
				{
					res = bPreferred.getObject(key);
					if (res != null)
					{
						return res;
					}
				}
				catch (MissingResourceException mre)
				{
				}

			}
		}
		catch (NullPointerException e)
		{
		}
		// Fallback: the first bundle in class path order that has the key wins; null is returned
		// if none does.
		for (PropertyResourceBundle b : bundles)
		{
			try
			{
				res = b.getObject(key);
				if (res != null)
				{
					break;
				}
			}
			catch (MissingResourceException mre)
			{
			}
		}
		return res;
	}

	private ResourceBundle getBundleByProjectId(String projectId)
	{
		if (projectId == null)
		{
			return null;
		}
		for (PropertyResourceBundle b : bundles)
		{
			try
			{
				// Returns the first bundle whose PROJECT_ID matches, so when several files share
				// an id, the one that comes earlier in the class path is used.
				if (projectId.equals(b.getObject(RESSOURCE_PROJECT_ID)))
				{
					return b;
				}
			}
			catch (MissingResourceException mre)
			{
			}
		}
		return null;
	}

	@Override
	public Enumeration<String> getKeys()
	{

		// Keys are gathered from every bundle into a set, so a key found in several files is
		// listed once.
		return new Enumeration<String>()
		{
			private Set<String> keys = new HashSet<String>();
			private Iterator<String> i;
			{
				for (PropertyResourceBundle b : bundles)
				{
					Enumeration<String> e = b.getKeys();
					while (e.hasMoreElements())
					{
						keys.add(e.nextElement());
					}
				}
				i = keys.iterator();
			}

			public boolean hasMoreElements()
			{
				return i.hasNext();
			}

			public String nextElement()
			{
				return i.next();
			}
		};
	}

	/**
	 * Get defined resources strategy.
	 * 
	 * @return {@link ResourceStrategy}
	 * 
	 */
	public static ResourceStrategy getStrategy()
	{
		return strategy;
	}

	/**
	 * Defines the over all strategy which resource file to choose by which project.
	 * Default is {@link ResourceStrategy#MAIN_PROJECT_PREFERRED}<br>
	 * <br>
	 * 
	 * <strong>Note:</strong><br>
	 * If strategy is switched at runtime, depending the callers class, please
	 * consider using
	 * {@link AbstractStrategyResource#setPrefrerredProjectId(String)} method to
	 * override ambiguity!
	 * 
	 * @param resourceStrategy
	 * 
	 * @see ResourceStrategy
	 */
	public static void setStrategy(ResourceStrategy resourceStrategy)
	{
		strategy = resourceStrategy;
	}

	/**
	 * Assuming the project id within the name of the package as the third one in
	 * sequence of points splitted names.
	 * 
	 * @return String<br>
	 *         asumed project id
	 */
	protected String getMainProjectName()
	{
		return getProjectIdFromClassName(getFullyQualifiedMainClassName());
	}

	/**
	 * Assuming the project id within the name of the package as the third one in
	 * sequence of points splitted names.
	 * 
	 * @return String<br>
	 * 
	 */
	protected String getCallingProjectName()
	{
		return getProjectIdFromClassName(getFullyQualifiedCallingClassName());
	}

	private String getProjectIdFromClassName(String fullyQualifiedClassName)
	{
		if (fullyQualifiedClassName == null)
		{
			return null;
		}
		// For example "com.zalvano.gpunktframework.Main" gives "gpunktframework"; a name with fewer
		// than three segments gives null.
		String[] s = fullyQualifiedClassName.split("\\.");
		if (s.length < 3)
		{
			return null;
		}
		return s[2];
	}

	private String getFullyQualifiedMainClassName()
	{
		try
		{
			// Takes any thread whose name contains "main" and uses the bottom frame of its stack,
			// which only works while that thread is still running main.
			Map<Thread, StackTraceElement[]> stackTraceMap = Thread.getAllStackTraces();
			for (Thread t : stackTraceMap.keySet())
			{
				if (t.getName() != null && t.getName().contains("main"))
				{
					StackTraceElement[] elements = stackTraceMap.get(t);
					if (elements.length > 0)
					{
						String method = elements[elements.length - 1].getMethodName();
						if (method.equals("main"))
						{
							return elements[elements.length - 1].getClassName();
						}
					}
				}
			}
			log.warn("No main class found! If thread destroyed use static method Resource.setMainClassProjectId to the preferred project id or call a resource in main thread to set the preferred project id!");
			return null;
		}
		catch (Exception e)
		{
			log.error("", e);
		}
		return null;
	}

	private String getFullyQualifiedCallingClassName()
	{
		try
		{
			StackTraceElement[] elements = Thread.currentThread().getStackTrace();
			// Index 3 + callerDepth counts frames from the top of the stack (0 is
			// Thread.getStackTrace, 3 is getResource); with the default depth of 1, index 4 is the
			// class calling getResource. Adding or removing a method level in between moves this
			// index, and an index outside the stack is caught and gives null.
			return elements[3 + callerDepth].getClassName();
		}
		catch (Exception e)
		{
			log.error("", e);
		}
		return null;
	}

	/**
	 * The over all strategy is based of the used project id which is within the
	 * package name space. One way to get this id is to preselect
	 * {@link ResourceStrategy#MAIN_PROJECT_PREFERRED}. If this is set, the project
	 * id will be selected plain (not from a super layered strategy class). The
	 * other way is to use the strategy
	 * {@link ResourceStrategy#CALLER_PROJECT_PREFERRED}, where this parameter
	 * defines, how many class calling layer will be used, to get the right project
	 * id, if more layers between.<br>
	 * Default is <code>1</code>:
	 * 
	 * <pre>
	 * {@link AbstractStrategyResource#getCallingProjectName()} -->
	 * {@link AbstractStrategyResource#getFullyQualifiedCallingClassName()} (caller
	 * is calling class - depth 1) -->
	 * {@link Thread#getStackTrace()}[3 + elementsDepth] (like: <strong>3</strong>
	 * represents {@link AbstractStrategyResource#getResource(String)}).
	 * 
	 * </pre>
	 */
	public static int getCallerDepth()
	{
		return callerDepth;
	}

	/**
	 * The over all strategy is based of the used project id which is within the
	 * package name space. One way to get this id is to preselect
	 * {@link ResourceStrategy#MAIN_PROJECT_PREFERRED}. If this is set, the project
	 * id will be selected plain (not from a super layered strategy class). The
	 * other way is to use the strategy
	 * {@link ResourceStrategy#CALLER_PROJECT_PREFERRED}, where this parameter
	 * defines, how many class calling layer will be used, to get the right project
	 * id, if more layers between.<br>
	 * Default is <code>1</code>:
	 * 
	 * <pre>
	 * {@link AbstractStrategyResource#getCallingProjectName()} -->
	 * {@link AbstractStrategyResource#getFullyQualifiedCallingClassName()} (caller
	 * is calling class - depth 1) -->
	 * {@link Thread#getStackTrace()}[3 + elementsDepth] (like: <strong>3</strong>
	 * represents {@link AbstractStrategyResource#getResource(String)}).
	 * <code>
	 * <br><br><strong>Note:</strong><br>
	 * If callerDepth is switched at runtime, please
	 * consider using
	 * {@link AbstractStrategyResource#setPrefrerredProjectId(String)} method to
	 * override ambiguity!
	 * </code>
	 * @param depth
	 */
	public static void setCallerDepth(int depth)
	{
		callerDepth = depth;
	}

	/**
	 * preferred project id to find more related resource properties file, if more
	 * available.
	 * 
	 * @return
	 */
	protected static String getPrefrerredProjectId()
	{
		return prefrerredProjectId;
	}

	/**
	 * preferred project id to find more related resource properties file, if more
	 * available. <br>
	 * <br>
	 * 
	 * <strong>Note:</strong><br>
	 * This will override all other automatic strategies to find suitable resources
	 * for current project.
	 * 
	 * @param prefrerredProjectID
	 */
	protected static void setPrefrerredProjectId(String prefrerredProjectID)
	{
		prefrerredProjectId = prefrerredProjectID;
	}

	/**
	 * project id of class calling resource.
	 * 
	 * @return
	 */
	protected static String getCallerProjectId()
	{
		return callerProjectId;
	}

	/**
	 * project id of class calling resource. <br>
	 * <br>
	 * 
	 * <strong>Note:</strong><br>
	 * If callerProjectId, will be switched at runtime, please consider using
	 * {@link AbstractStrategyResource#setPrefrerredProjectId(String)} method to
	 * override ambiguity!
	 * 
	 * @param callerProjectID
	 */
	protected static void setCallerProjectId(String callerProjectID)
	{
		callerProjectId = callerProjectID;
	}

	@Override
	public void registerUnitsOnResource(HashMap<String, Units> resourceUnits)
	{
		this.resourceUnits = resourceUnits;
	}

}

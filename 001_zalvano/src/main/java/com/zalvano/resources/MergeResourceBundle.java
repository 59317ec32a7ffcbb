/*
 * Combines several resource bundles, each loaded by base name for the default locale, into one
 * bundle. A lookup asks the bundles in the order the names were given and returns the first match.
 * The key list is the union of all bundles' keys.
 */
package com.zalvano.resources;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.log4j.Logger;

public class MergeResourceBundle extends ResourceBundle
{

	protected static final Logger log = Logger.getLogger(MergeResourceBundle.class);

	private List<ResourceBundle> bundles;

	/**
	 * ResourceBundle.getBundle throws MissingResourceException for a name with no bundle, so
	 * construction then fails.
	 */
	public MergeResourceBundle(String... baseNameList)
	{

		bundles = new ArrayList<ResourceBundle>(baseNameList.length);

		for (String baseName : baseNameList)
		{
			bundles.add(ResourceBundle.getBundle(baseName, Locale
					.getDefault()));
		}
	}

	@Override
	public Enumeration<String> getKeys()
	{

		return new Enumeration<String>()
		{
			// A set keeps a key found in several bundles once; the order follows the HashSet, not
			// the bundles.
			private Set<String> keys = new HashSet<String>();
			private Iterator<String> i;
			{
				for (ResourceBundle b : bundles)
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

	@Override
	protected Object handleGetObject(String key)
	{

		if (key == null)
		{
			throw new NullPointerException();
		}

		for (ResourceBundle b : bundles)
		{
			try
			{
				debugKeys();
				// The first bundle holding the key wins; a miss throws, and the loop tries the
				// next bundle.
				return b.getObject(key);
			}
			catch (MissingResourceException mre)
			{
			}
		}
		// Returning null lets ResourceBundle.getObject report the key as missing.
		return null;
	}

	private void debugKeys()
	{
		for (ResourceBundle b : bundles)
		{
			try
			{
				Enumeration<String> en = b.getKeys();
				while (en.hasMoreElements())
				{
					String key = en.nextElement();
					log.debug(key + " " + b.getString(key));
				}
			}
			catch (MissingResourceException mre)
			{
				log.error("", mre);
			}
		}

	}

	public static void main(String[] args)
	{
	}

}

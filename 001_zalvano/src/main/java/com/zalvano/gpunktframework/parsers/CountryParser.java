/*
 * Loads a list of countries from a text resource, one semicolon-separated name and code per line,
 * into a Vector of ISO3166_Country. The constructor points urlCountries at a classpath resource,
 * and the setters can redirect it before the first read. readCountries does the reading; after its
 * first call countries is no longer null, so later calls and getCountries return that same vector
 * without opening the URL again.
 */
package com.zalvano.gpunktframework.parsers;

import com.zalvano.gpunktframework.model.ISO3166_Country;
import com.zalvano.log.ZalvanoLogger;
import com.zalvano.util.ResourcePath;
import com.zalvano.util.Toolbox;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * Reads a semicolon-separated country list, one "name;code" pair per line, and caches the result
 * in countries after the first successful read.
 */
public class CountryParser
{
	/**
	 * Stays null until readCountries runs, so getCountries returns null before then.
	 */
	Vector<ISO3166_Country> countries = null;
	
	URL urlCountries = null;
	
	public CountryParser()
	{
	    init();
	}

	
	
	public void setUrlCountries(URL urlCountries)
	{
		this.urlCountries = urlCountries;
	}

	/**
	 * A null path leaves the current URL in place; otherwise the path is resolved against this
	 * class through ResourcePath.
	 */
	public void setRelativePathToCountries(String sPathRelativeToClassRoot)
	{
	    if (sPathRelativeToClassRoot == null) return;
	    URL uCountries = ResourcePath.getExternURL(this.getClass(), sPathRelativeToClassRoot);
	    setUrlCountries(uCountries);
	}
	
	public Vector<ISO3166_Country> getCountries()
	{
		return countries;
	}



	public Vector<ISO3166_Country> readCountries()
	{
		if (countries == null)
		{
			ZalvanoLogger.log.info("try read countries ...");
			// The vector is created before the URL and stream checks, so it is assigned even when
			// this call returns null.
			countries = new Vector<ISO3166_Country>();

			try
			{
				if (urlCountries == null)
				{
					ZalvanoLogger.log.error("Has no url to country file!");
					return null;
				}
				
				ZalvanoLogger.log.debug("Url to country file: " + urlCountries.toExternalForm());
				InputStream is = urlCountries.openStream();
				if (is == null)
				{
				    ZalvanoLogger.log.error("input stream from country file is null !");
				    return null;
				}
				
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				String line = null;
				while ((line = br.readLine()) != null)
				{
					ArrayList<String> sList = Toolbox.splitToStringArrayList(line, ";");
					ZalvanoLogger.log.debug("read line: " + line);
					// Only lines that split into exactly two fields become entries, with the first
					// field as the name and the second as the code; other lines are skipped.
					if (sList.size() == 2) //name of country; 2 digit code
					{
						ISO3166_Country country = new ISO3166_Country(sList.get(0), sList.get(1));
						countries.add(country);
					}
				}
			}
			catch (MalformedURLException e1)
			{
				ZalvanoLogger.log.debug("can't read countries:", e1); 
				return null;
			}
			catch (IOException e)
			{
				ZalvanoLogger.log.debug("can't read countries:", e); 
				return null;
			}
			
			ZalvanoLogger.log.info("read countries successfully!");
		}
		return countries;
	}

	private void init()
	{
		// ClassLoader.getResource returns null when the resource is absent, which makes
		// readCountries log an error and return null.
		urlCountries = CountryParser.class.getClassLoader().getResource("import/iso_3166-1_list_en_semic.txt");
		
	}



	public static void main(String[] args)
	{
		CountryParser parser = new CountryParser();
		parser.readCountries();
		
		if (parser.getCountries() != null)
		{
			ZalvanoLogger.log.info("Countries readed:");
		
			Iterator<ISO3166_Country> iter = parser.getCountries().iterator();
			while (iter.hasNext())
			{
				ISO3166_Country country = iter.next();
				ZalvanoLogger.log.info(country.getCode2digit() + " " +country.getName());
			}
		}
		else
			ZalvanoLogger.log.info("NO Countries readed !!!");
	}
}

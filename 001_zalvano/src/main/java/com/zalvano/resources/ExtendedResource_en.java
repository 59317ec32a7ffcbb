package com.zalvano.resources;

/**
 * container class for english resources (Resources_en.properties)
 */
public class ExtendedResource_en extends AbstractExtendedResource
{

	/**
	 * Base name of the English properties file, without the ".properties" extension.
	 */
	protected String getResourcesLocalFile()
	{
		return "Resources_en";
	}

	public static void main(String[] args)
	{
	}
}

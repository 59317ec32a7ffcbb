package com.zalvano.resources;

/**
 * container class for default resources (Resources.properties)
 */
public class ExtendedResource extends AbstractExtendedResource
{

	/**
	 * Base name of the properties file, without the ".properties" extension.
	 */
	protected String getResourcesLocalFile()
	{
		return "Resources";
	}

	public static void main(String[] args)
	{
	}
}

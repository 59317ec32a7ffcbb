package com.zalvano.resources;

/**
 * container class for german resources (Resources_de.properties)
 */
public class ExtendedResource_de extends AbstractExtendedResource
{

	/**
	 * Base name of the German properties file, without the ".properties" extension.
	 */
	protected String getResourcesLocalFile()
	{
		return "Resources_de";
	}

	public static void main(String[] args)
	{
	}
}

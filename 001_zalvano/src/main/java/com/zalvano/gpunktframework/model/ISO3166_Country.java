package com.zalvano.gpunktframework.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * This class defines the data structure according to the ISO 3166 standard for
 * country classifications.
 * 
 * 
 */
public class ISO3166_Country {

	private String name;
	private String code2digit;

	public ISO3166_Country( String name, String code2digit) {
		this.name = name;
		this.code2digit = code2digit;
	}
	
	
	/**
	 * @return Returns the code2digit.
	 */
	public String getCode2digit() {
		return code2digit;
	}

	/**
	 * @param code2digit
	 *            The code2digit to set.
	 */
	public void setCode2digit( String code2digit ) {
		this.code2digit = code2digit;
	}

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            The name to set.
	 */
	public void setName( String name ) {
		this.name = name;
	}

	
	/**
	 * Parses countries parameter for countries that have an alpha code given within
	 *  the collection alphaCodes.
	 * 
	 * @param alphaCodes String collection containing ISO conform country codes like "DE"
	 * @param countries if null this method returns null, too
	 * @return a collection of all Country instances fulfilling the alpha code constraint.
	 * Returns null, if no country could be found or the given parameters are null!
	 */
	public static ArrayList getCountriesByAlphaCodes( Collection alphaCodes, Collection countries ) {
//		Builds a new ArrayList by iterating all objects in countries and checking, if the obj's alpha value is within alphaCodes.
		
		if ( countries == null || alphaCodes == null ) return null;
		
		
		ArrayList res = new ArrayList();
		Iterator it = countries.iterator();
		while( it.hasNext() ) {
			// Every element of countries must be an ISO3166_Country, or the cast throws
			// ClassCastException.
			ISO3166_Country country = (ISO3166_Country)it.next();
			if ( alphaCodes.contains( country.getCode2digit() ) ) {
				res.add( country );
			}
		}
		// An empty result becomes null, so callers must check for null rather than emptiness.
		if ( res.isEmpty() ) res = null;
		return res;
	}
	
	
}

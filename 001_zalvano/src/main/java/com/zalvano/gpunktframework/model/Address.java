/*
 * Holds a contact's street, zip code and city as plain strings; the setters accept any value,
 * including null, without checks.
 */
package com.zalvano.gpunktframework.model;

/**
 * A postal address of a contact.
 */
public class Address {

	private String street;
	private String zipCode;
	private String city;

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}

package com.zalvano.gpunktframework.model;

/**
 * The person behind a contact, compared by ContactComparator on name and first name.
 */
public class Person {

	private String name;
	private String firstname;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}
}

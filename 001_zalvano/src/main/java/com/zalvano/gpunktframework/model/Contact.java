/*
 * Groups one Person, one Address and four string lists (phone, fax, email and inet addresses) into
 * a mutable bean. The list setters store the caller's list reference as it is, and the getters
 * hand that same reference back, so changing a returned list changes the contact. A field that was
 * never set stays null; there is no empty-list default.
 */
package com.zalvano.gpunktframework.model;

import java.util.List;

/**
 * A contact: the person, the address and the ways to reach them.
 */
public class Contact {

	/**
	 * ContactComparatorTest builds contacts that carry only this person, so the order of contacts
	 * can rest on the person's name and first name alone.
	 */
	private Person person;
	private Address address;
	private List<String> phoneNumbers;
	private List<String> faxNumbers;
	private List<String> emailAddresses;
	private List<String> inetAddresses;

	public Person getPerson() {
		return person;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	public List<String> getPhoneNumbers() {
		return phoneNumbers;
	}

	public void setPhoneNumbers(List<String> phoneNumbers) {
		this.phoneNumbers = phoneNumbers;
	}

	public List<String> getFaxNumbers() {
		return faxNumbers;
	}

	public void setFaxNumbers(List<String> faxNumbers) {
		this.faxNumbers = faxNumbers;
	}

	public List<String> getEmailAddresses() {
		return emailAddresses;
	}

	public void setEmailAddresses(List<String> emailAddresses) {
		this.emailAddresses = emailAddresses;
	}

	public List<String> getInetAddresses() {
		return inetAddresses;
	}

	public void setInetAddresses(List<String> inetAddresses) {
		this.inetAddresses = inetAddresses;
	}
}

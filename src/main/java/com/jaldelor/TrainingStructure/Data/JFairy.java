/*
 * Produces a fake person, company, phone and address for one row with jFairy. The first call in a
 * row to getFullName or getCompany generates a person and copies that person's phone and address
 * into the cache. getPhoneNo and getAddress fall back to getFullName when nothing is cached, and
 * newRow clears all cached values.
 */
package com.jaldelor.TrainingStructure.Data;

import io.codearte.jfairy.Fairy;
import io.codearte.jfairy.producer.company.Company;
import io.codearte.jfairy.producer.person.Address;
import io.codearte.jfairy.producer.person.Person;
import io.codearte.jfairy.producer.person.PersonProperties;

public class JFairy {

	private Fairy f = Fairy.create();
	private Person person = null;
	private Company co = null;
	private String phone = null;
	private Address addr = null;
	public static final int LINE1 = 1;
	public static final int LINE2 = 2;
	public static final int CITY = 3;
	public static final int STATE = 4;
	public static final int ZIP = 5;
	
	public JFairy() {
	}
	
	public void newRow() {
		setPerson(null);
		setCo(null);
		setPhone(null);
		setAddr(null);
	}
	
	public String getFullName() {
		if (getPerson() == null) {
			setPerson(getF().person());
			setPhone(getPerson().getTelephoneNumber());
			setAddr(getPerson().getAddress());
		}
		return getPerson().getFullName();
	}
	
	public String getCompany() {
		// Calling this after getFullName in the same row replaces the cached person, phone and
		// address with a new person tied to the company, so the name returned earlier no longer
		// matches the row.
		if (getCo() == null) {
			setCo(getF().company());
			setPerson(getF().person(PersonProperties.withCompany(getCo())));
			setPhone(getPerson().getTelephoneNumber());
			setAddr(getPerson().getAddress());
		}
		return getCo().getName();
	}
	
	public String getPhoneNo() {
		if (getPhone() == null) {
			getFullName();
		}
		return getPhone();
	}
	
	public String getAddress(int addressPart) {
		if (getAddr() == null) {
			getFullName();
		}
		
		// STATE and LINE2 always return null here, as does any unknown part.
		switch (addressPart) {
			case  LINE1: return getAddr().getStreetNumber() + " " + getAddr().getStreet(); 
			case  LINE2: return null;
			case  CITY: return getAddr().getCity();
			case  STATE: return null;
			case  ZIP: return getAddr().getPostalCode();
			default: return null;
		}
	}
	
	public Fairy getF() {
		return f;
	}

	public void setF(Fairy f) {
		this.f = f;
	}

	public Person getPerson() {
		return person;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

	public Company getCo() {
		return co;
	}

	public void setCo(Company co) {
		this.co = co;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phoneNo) {
		this.phone = phoneNo;
	}

	public Address getAddr() {
		return addr;
	}

	public void setAddr(Address addr) {
		this.addr = addr;
	}
	
}

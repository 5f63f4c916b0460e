/*
 * Produces random contact data for one row at a time with the Benerator domain generators:
 * addresses, US phone numbers, company names, person names and increasing number sequences.
 * Address, phone and company values are cached per row, so repeated calls for different parts of
 * the same row stay consistent, and newRow clears that cache before the next row. Generators are
 * created lazily and initialised against the shared context when stored through their setters.
 */
package com.jaldelor.TrainingStructure.Data;

import org.databene.benerator.GeneratorContext;
import org.databene.benerator.engine.DefaultBeneratorContext;
import org.databene.benerator.primitive.IncrementGenerator;
import org.databene.domain.address.Address;
import org.databene.domain.address.AddressGenerator;
import org.databene.domain.address.Country;
import org.databene.domain.address.PhoneNumber;
import org.databene.domain.address.PhoneNumberGenerator;
import org.databene.domain.organization.CompanyName;
import org.databene.domain.organization.CompanyNameGenerator;
import org.databene.domain.person.Person;
import org.databene.domain.person.PersonGenerator;

public class Benerator {
	private AddressGenerator aGen = null;
	private IncrementGenerator iGen = null;
	private PhoneNumberGenerator pGen = null;
	private GeneratorContext cntxt = new DefaultBeneratorContext();
	/**
	 * Row-scoped cache. getAddress fills it and also copies the address's office phone into phone,
	 * so a later getPhoneNo in the same row returns that phone instead of drawing a new one.
	 */
	private Address addr = null;
	private PhoneNumber phone = null;
	private CompanyName coName = null;
	public static final int LINE1 = 1;
	public static final int LINE2 = 2;
	public static final int CITY = 3;
	public static final int STATE = 4;
	public static final int ZIP = 5;
	
	public Benerator() {
		
	}
	
	/**
	 * Must be called between rows, or every row repeats the previous row's address, phone and
	 * company; generators and the increment sequence are kept.
	 */
	public void newRow() {
		setAddr(null);
		setPhone(null);
		setCoName(null);
	}
	
	public String getAddress(int addressPart) {
		if (getAddr() == null) {
			if (getaGen() == null) {
				setaGen(new AddressGenerator());
			}
			setAddr(getaGen().generate());
			setPhone(getAddr().getOfficePhone());
		}
		
		// LINE1 joins house number and street with one space; LINE2 and any unknown part return
		// null.
		switch (addressPart) {
			case  LINE1: return getAddr().getHouseNumber() + " " + getAddr().getStreet(); 
			case  LINE2: return null;
			case  CITY: return getAddr().getCity().toString();
			case  STATE: return getAddr().getState().toString();
			case  ZIP: return getAddr().getPostalCode();
			default: return null;
		}
	}
	
	public String getCompany() {
		if (getCoName() == null) {
			CompanyNameGenerator cGen = new CompanyNameGenerator();
			cGen.init(cntxt);
			setCoName(cGen.generate());
		}
		
		return getCoName().getFullName();
	}
	
	public long getNext(long start, long incr) {
		// Don't generate distribution, just fill in the next numbers
		if (getiGen() == null || getiGen().getMin() != start  
				|| getiGen().getIncrement() != incr) {
			// A new generator replaces the old one whenever start or increment differs, so
			// alternating between two sequences restarts each from its start on every switch.
			setiGen(new IncrementGenerator(start, incr));
		}
		return getiGen().generate();
	}
	
	public long getPhoneNo() {
		long phoneNo = 0;
		
		if (getPhone() == null) {
			if (getpGen() == null) {
				setpGen(new PhoneNumberGenerator(Country.USA));
			}
			setPhone(getpGen().generate());
		}
		/* 
		 * Generate new numbers until one can be formatted.
		 */
		
		while (phoneNo < 1) {
			phoneNo = formatPhoneNo(getPhone());
			if (phoneNo > 0) {
				break;
			} else {
				if (getpGen() == null) {
					setpGen(new PhoneNumberGenerator(Country.USA));
				}
				setPhone(getpGen().generate());
			}
		} 
		return phoneNo;
	}
	
	/**
	 * Removes every '+' and '-' from the phone's text, then requires more than 11 characters and
	 * keeps the ten after the first; e.g. a cleaned "112345678901" gives 1234567890. Shorter text
	 * returns 0, which makes getPhoneNo draw another number, and a non-digit inside the kept range
	 * makes Long.parseLong throw.
	 */
	public long formatPhoneNo(PhoneNumber p) {
		long rtn = 0;
		String phoneStr = p.toString().replaceAll("\\+", "").replaceAll("-", "");
		if (phoneStr.length() > 11) {
			rtn = Long.parseLong(phoneStr.substring(1, 11));
		}
		return rtn;
	}
	
	/**
	 * Not cached per row: each call creates and initialises a fresh PersonGenerator and returns a
	 * new name.
	 */
	public String getFullName() {
		PersonGenerator pGen = new PersonGenerator();
		pGen.init(cntxt);
		Person p = pGen.generate();
		return p.getGivenName() + " " + p.getFamilyName();
	}

	public AddressGenerator getaGen() {
		return aGen;
	}

	/**
	 * The generator setters call init with the current context before storing, so a context set
	 * later through setCntxt does not reach generators already stored.
	 */
	public void setaGen(AddressGenerator aGen) {
		aGen.init(getCntxt());
		this.aGen = aGen;
	}

	public IncrementGenerator getiGen() {
		return iGen;
	}

	public void setiGen(IncrementGenerator iGen) {
		iGen.init(getCntxt());
		this.iGen = iGen;
	}

	public GeneratorContext getCntxt() {
		return cntxt;
	}

	public void setCntxt(GeneratorContext cntxt) {
		this.cntxt = cntxt;
	}

	public PhoneNumberGenerator getpGen() {
		return pGen;
	}

	public void setpGen(PhoneNumberGenerator pGen) {
		pGen.init(getCntxt());
		this.pGen = pGen;
	}

	public Address getAddr() {
		return addr;
	}

	public void setAddr(Address addr) {
		this.addr = addr;
	}

	public PhoneNumber getPhone() {
		return phone;
	}

	public void setPhone(PhoneNumber phone) {
		this.phone = phone;
	}

	public CompanyName getCoName() {
		return coName;
	}

	public void setCoName(CompanyName coName) {
		this.coName = coName;
	}
}

/*
 * Wraps one DataFactory to produce random dates, address second lines, product names, personal
 * names and business names, taking product words from the Products lists. It keeps no per-row
 * state, so each call is independent.
 */
package com.jaldelor.TrainingStructure.Data;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.fluttercode.datafactory.impl.DataFactory;

public class DFactory {
	
	private DataFactory df = new DataFactory();

	public DFactory() {
		
	} 
	
	public Date getDate() {
		Calendar cal = Calendar.getInstance();
		// 3 years ago should be plenty of range
		Date minDate = df.getDate(cal.get(Calendar.YEAR) - 3, 1, 1);
		// Latest date is the end of the current year
		Date maxDate = df.getDate(cal.get(Calendar.YEAR), 12, 31);
		// In year Y the range runs from 1 January of Y-3 to 31 December of Y.
		return df.getDateBetween(minDate, maxDate);
	}
	
	public Date getNextDate(Date start) {
		return df.getDate(start, 0, 10);
	}
	
	public String getAddressLine2() {
		String[] values = {"Suite", "Unit", "Building", "Floor"};
		// Picks one of the four words about 20 percent of the time and "" otherwise; a picked word
		// gets a number from 1 to 49, since nextInt(49) yields 0 to 48.
		String line2 = df.getItem(values, 20, "");
		if (line2.length() > 0){
			Random r = new Random();
			line2 = line2 + " " + (r.nextInt(49)+1);
		}
		return line2;
	}
	
	public Object getForeignKey(List<Object> values) {
		return df.getItem(values);
	}
	
	public String getProduct() {
		String product = "";
		// Size and colour each appear with 80 percent probability and the noun always, giving e.g.
		// "Large Blue Cog" or just "Cog".
		String prodPart = df.getItem(Products.PRODUCT_SIZE, 80, "");
		if (prodPart.length() > 0){
			product = product + prodPart + " ";
		}
		prodPart = df.getItem(Products.PRODUCT_COLOR, 80, "");
		if (prodPart.length() > 0){
			product = product + prodPart + " ";
		}
		prodPart = df.getItem(Products.PRODUCT_NOUN);
		product = product + prodPart;
		return product;
	}

	public String getFullName() {
		return df.getName();
	}

	public String getCompany() {
		return df.getBusinessName();
	}
}

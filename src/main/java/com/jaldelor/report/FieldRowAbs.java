/*
 * Base type for one row of report results, read by field name. Subclasses must supply the string
 * and numeric lookups. Every other accessor has a default that returns null, an empty string or 0,
 * and the setters do nothing, so a subclass overrides only what its source supports.
 */
package com.jaldelor.report;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * Abstract class for reading a result row
 */
public abstract class FieldRowAbs {
	/**
	 * gets String field value
	 */
	public abstract String getFieldValue(String name) ;
	/**
	 * gets numeric value of a field
	 */
	public  abstract BigDecimal getNumFieldValue(String name);
	/**
	 * gets date field value, null by default
	 */
	public Date  getDateFieldValue(String name){
		return null;
	};
	
	/**
	 * values of the row, null by default
	 */
	public List rowValues(){
		return null;
	}
	/**
	 * description for the level, empty by default
	 */
	public String getLevelName(){
		return "";
	}
	/**
	 * display flag used at Total levels, implementation by extended class
	 */
	public int getDsp(){
		return 0;
	}
	/**
	 * Does nothing here; a subclass may override it to store a value by field name.
	 */
	public void setValue(String name, String strValue){
		
	}
	/**
	 * applied to a single field
	 */
	public void setValue_o(String name, String strValue){
		
	}
	/**
	 * applied to a date field
	 */
	public void setValue_o(String name, Date dateValue){
		
	}
	/**
	 * applied to a numeric field
	 */
	public void setValue_o(String name, BigDecimal bgValue){
		
	}
	
	/**
	 * this needs to be implemented in the application
	 */
	public String  getAlphaFieldValue(String name){
		// Returns this fixed marker text instead of a value until a subclass overrides it.
		return "NEED IMPLEMENTATION FROM APP";
	};
}

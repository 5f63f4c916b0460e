/*
 * Abstract base for one record of named field values that also carries an error text and an app
 * name. Only the error and app strings are stored here. Every field getter returns null, and every
 * setter and style call does nothing, so a subclass overrides just the accessors its record
 * supports. The class is serializable, so subclass state must be serializable too.
 */
package com.jaldelor.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Map;

/**
 * Base class with default implementations only.
 * It is not a functional class at all.
 * 
 *
 */
public abstract class FieldRet implements Serializable {
	private static final long serialVersionUID = 1L;
	private String error;
	private String app;

	
	public void setStyle(String fldName, String value) { }
	

	public String getError() {
		return this.error;
	} 
	
	public void setError(String error) {
		this.error = error;
	}
	
	public String getApp() {
		return this.app;
	}
	
	public void setApp(String app) {
		this.app = app;
	}	
	
	/**
	 * Callers get null from every getter in this class, whatever the field name, unless a subclass
	 * overrides it.
	 */
	public String getFieldValue(String fieldName) {	return null; } 
	
	public Time getTimeFieldValue(String fieldName) {	return null; }
	
	public Timestamp getTimestampFieldValue(String fieldName) {	return null; }	
	
	public Map<String, String> getRowAsMap() {	return null; }
	
	public Date getDateFieldValue(String name) { return null; }
	
	public BigDecimal getNumFieldValue(String name) { return null; }
	
	public Blob getBlobFieldValue(String name) { return null; }
	
	public void setValue(String name, String value) { }
	
	public void setValue_o(String name, String strValue) { }

	public void setValue_o(String name, java.util.Date dateValue) { }
	
	public void setValue_o(String name, BigDecimal bgValue) { }
	//for time field
	public void setValue_o(String name, Time bgValue) { }
	
	
	public String fldValue(String name) { return null; }
	
	public void setRtndata(String data) { }

	
}

package com.jaldelor.preview.grid;

import com.jaldelor.mnt.FieldMnt;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;

/**
 * Unlike RecordBean, keys here are lowercased on every put and get. Names match regardless of
 * case, and find agrees with getFIELD.
 */
public class Field extends FieldMnt implements java.lang.Cloneable {

	private String rtndata="[]";

	/**
	 * constructor
	 */
	public Field()	{}

	/**
	 * Lookup the value for the given key (lowercased); returns "" if absent.
	 */
	public String find(String key) {
		String returnStr = (String) fieldMap.get(key.toLowerCase());
		if (returnStr == null)
			returnStr = "";
		return returnStr;
	}


	/**
	 * This holds all fields
	 */
	 public HashMap fieldMap = new HashMap();

	/**
	 * this is to return value for the user input data
	 */
	public String getFIELD(String field)	{ return (String)fieldMap.get(field.toLowerCase()); }

	/**
	 * this is to set the value
	 */
	public void setFIELD(String field, String value)	{ fieldMap.put(field.toLowerCase(), value);	}

	/**
	 * this is to set the value for old field
	 */
	public void setFIELDS_o(String field, String value)	{ fieldMap.put(field.toLowerCase()+"_o", value); }

	/**
	 * this returs full hashMap of fieldsmap
	 */
	public HashMap getFieldMap()		{		return fieldMap;		}


	/**
	 * this is to return value for the User input (Old data)
	 */

	public String getFIELD_o(String field)	{ return (String)fieldMap.get(field.toLowerCase()+"_o"); }
	/**
	 * The "_o" entries may hold String, Date, BigDecimal or Timestamp, and each typed getter
	 * casts. Reading with the overload for a different type throws ClassCastException. The boolean
	 * flags only select the overload; their values are ignored.
	 */
	public Date getFIELD_o(String field, boolean isdate)	{ return (Date)fieldMap.get(field.toLowerCase()+"_o"); }
	public void setFIELD_o(String field, String value)	{	fieldMap.put(field.toLowerCase()+"_o", value); }
	public void setFIELD_o(String field, Date value)	{	fieldMap.put(field.toLowerCase()+"_o", value); }
	public void setFIELD_o(String field, BigDecimal value)	{	fieldMap.put(field.toLowerCase()+"_o", value); }
	public BigDecimal getFIELD_o(String field, boolean isdate, boolean isBigDecimal)	{ return (BigDecimal)fieldMap.get(field.toLowerCase()+"_o"); }

	public Timestamp getFIELD_o(String field, boolean isdate, boolean isBigDecimal, boolean isTimestamp)	{ return (Timestamp)fieldMap.get(field.toLowerCase()+"_o"); }
	public void setFIELD_o(String field, Timestamp value)	{	fieldMap.put(field.toLowerCase()+"_o", value); }



	public void setValue(String name, String value)	{	this.setFIELD(name, value); }
	public String fldValue(String name)	{return this.getFIELD(name);	};
	/**
	 * Concatenating with "" turns a missing old value into the text "null".
	 */
	public String fldValue0(String name)	{String value="Not found";return ""+this.getFIELD_o(name);	};
	public void setMsg(String name, String value)	{	this.setFIELD(name, value); }



	/**
	 * cloner method.
	 * @see java.lang.Object#clone()
	 */
	public Object clone() {
		try {
			// Shallow copy: the clone shares fieldMap with this object.
			return (Field) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	public String getRtndata() {
		return rtndata;
	}

	public void setRtndata(String rtndata) {
		this.rtndata = rtndata;
	}

	public com.jaldelor.preview.Field getField() {
		com.jaldelor.preview.Field fld = new com.jaldelor.preview.Field();
		// The returned object shares this map, so a change made through either is seen by both.
		fld.fieldMap = this.fieldMap;
		return fld;
	}

}

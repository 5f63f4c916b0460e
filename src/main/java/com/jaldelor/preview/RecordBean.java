package com.jaldelor.preview;

import GARTANIA.PREVIEWMNT;

import com.jaldelor.generator2.model.AppData;
import com.jaldelor.generator2.model.AppField;
import com.dalvalix.util.MrcMethod;

import java.beans.IntrospectionException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Holds one record's values under string keys in fieldMap. Old values are kept in the same map
 * under the field name plus "_o".
 */
public class RecordBean extends java.beans.SimpleBeanInfo implements java.lang.Cloneable {

	private int rcdindex;

	private String actionMode;



	/** Default constructor. */
	public RecordBean() {}

	public RecordBean(int rcdindex,String actionMode, AppData appdata)	{
		this.rcdindex=rcdindex;
		this.actionMode=actionMode;
		this.appdata=appdata;
	}

	/**
	 * Set the rcdindex property.
	 * @param newRcdindex int
	 */
	public void setRcdindex(int newRcdindex) {
		rcdindex = newRcdindex;
	}

	/**
	 * Return the rcdindex property.
	 * @return int
	 */
	public int getRcdindex() {
		return rcdindex;
	}

	/**
	 * return rcdindex+1
	 */
	public int getRcdindex1(){
		// One-based form of rcdindex for display: rcdindex 0 gives 1.
		return rcdindex+1;
	}



	/**
	 * Set the actionMode property.
	 * @param newActionMode String
	 */
	public void setActionMode(String newActionMode) {
		actionMode = newActionMode;
	}

	/**
	 * Return the actionMode property.
	 * @return String
	 */
	public String getActionMode() {
		return  actionMode;
	}



	/**
	 * This holds all fields
	 */
	public HashMap fieldMap = new HashMap();

	PREVIEWMNT.Page myPage;
	boolean doformat;

public HashMap getFieldMap()		{
	return fieldMap;
}

public void setFieldMap(HashMap n)	{
	fieldMap=n;
}

	/**
	 * this is to return value for the user input data
	 */
	public String getFIELD(String field)	{
		return (String)fieldMap.get(field);
	}

	/**
	 * The value of the field of that name (kept under its name_fi), as the app templates' pages read a row.
	 */
	public String fldValue(String field)	{
		return getFIELD(com.jaldelor.generator2.Util.encodeFieldName(field));
	}

	/**
	 * this is to set value
	 */
	public void setFIELD(String field, String value)	{
		// Null becomes "", so getFIELD returns null only for a key that was never set.
		if (value==null)
				value = ""; //empty
		fieldMap.put(field, value);
	}


	/**
	 * this is to return value for the User input (Old data)
	 */

	public String getFIELD_o(String field)	{
		// Old values share the map under field + "_o", so a field literally named "x_o" uses the
		// same slot as the old value of "x".
		return beanGet((String)fieldMap.get(field+"_o"));
	}

	public void setFIELD_o(String field, String value)	{
		fieldMap.put(field+"_o", value);
	}

	public Double getFIELD_o(String field, boolean isDouble)	{
		String str = (String)fieldMap.get(field+"_o");
		// A missing or blank old value reads as 0.0. Any other non-numeric text makes new Double
		// throw NumberFormatException.
		if (str==null || str.trim().equals(""))
			str="0";
		return new Double(str);
	}

	public void setFIELD_o(String field, double value)	{
		fieldMap.put(field+"_o", String.valueOf(value));
	}




	/**
	 * get and set the released value
	 */
	public String getRls_FIELD(String field){
		// The released-value, plain-value and message accessors all use the key unchanged. For one
		// field name they share a single entry, and the last setter wins.
		return beanGet((String)fieldMap.get(field));
	}
	public void setRls_FIELD(String field, String value){
		fieldMap.put(field, value==null?"":value);
	}

	/**
	 * get and set the value of the field
	 */
	public String getVal_FIELD(String field){
		return beanGet((String)fieldMap.get(field));
	}
	public void setVal_FIELD(String field, String value){
		fieldMap.put(field, value==null?"":value);
	}


	/**
	 * get and set the message of the field
	 */
	public String getMsgFIELD(String field){
		return beanGet((String)fieldMap.get(field));
	}
	public void setMsgFIELD(String field, String value) {
		fieldMap.put(field, value==null?"":value);
	}


	/**
	 * Lookup the value for the given key (lowercased); returns "" if absent.
	 */
	public String find(String key) {
		// Only the lookup key is lowercased. setFIELD stores keys as given, so keys containing
		// capitals are never found here.
		String returnStr = (String) fieldMap.get(key.toLowerCase());
		if (returnStr == null)
	    	returnStr = "";
		return returnStr;
	}


	// if there is no value it simply returns ""
	String beanGet(String value){
		if (value==null)
			return "";
		return value;
	}


	/** Get the property descriptors.
	 * @return PropertyDescriptors.
	 */
	public java.beans.PropertyDescriptor[] getPropertyDescriptors() {
		try {
			// Each descriptor names its accessors by string, so renaming one raises
			// IntrospectionException, rethrown as Error. rcdindex1 writes through setRcdindex, so
			// a value set on it is stored as given, not reduced by one.
			java.beans.PropertyDescriptor result[] = {
				new java.beans.PropertyDescriptor("rcdindex",
					getClass(), "getRcdindex", "setRcdindex"),

				new java.beans.PropertyDescriptor("rcdindex1",
					getClass(), "getRcdindex1", "setRcdindex"),

				new java.beans.PropertyDescriptor("actionMode",
					getClass(), "getActionMode", "setActionMode"),
				new java.beans.PropertyDescriptor("fieldMap",
					getClass(), "getFieldMap", "setFieldMap")
			};
			return result;
		} catch (IntrospectionException ex) {
			throw new Error(ex.toString());
		}
	}

	public AppData appdata;	//to access field's fieldList

	public void setOption(PREVIEWMNT.Page pg, boolean doFormat)	{
		this.myPage=pg;
		this.doformat=doFormat;
	}


	String getFormatedValue(String fldname, String valstr, boolean isfiltervalue)	{
		// Requires appdata to be set and fldname to be one of its fields, because getFieldByName
		// returns null when there is no match.
		AppField appfld = this.getFieldByName(appdata.getFields(), fldname);
		String pattern = appfld.getPattern();
		java.text.DecimalFormat myFormatter = new java.text.DecimalFormat(pattern);
		valstr=myFormatter.format(Double.parseDouble(valstr));
		return valstr;
	}


	String getFormatedValueCalc(String fldname, String valstr, List appfields)	{
		com.dalvalix.sql.AppField fld=MrcMethod.getFieldByName(appfields, fldname);
		valstr = com.dalvalix.util.MrcDataFormator.format(valstr, fld);
		return valstr;
	}


	public static AppField getFieldByName(List fields, String fldName)	{
		Iterator iter = fields.iterator();
		// Linear, case-sensitive match on name. The first match wins, and null means no field has
		// that name.
		while(iter.hasNext())	{
			AppField fld = (AppField)iter.next();
			if (fld.getName().equals(fldName))
				return fld;
		}
		return null;
	}

	/**
	 * cloner method.
	 * @see java.lang.Object#clone()
	 */
	public Object clone() {
		try {
			// Shallow copy: the clone shares fieldMap, appdata and myPage with this bean, so a put
			// on either map shows in both.
			return (RecordBean)super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}


}

/*
 * Holds one report or grid row as a map of field values, with a display value under the
 * lower-cased field name and a typed value under the same name plus _o. The String, Date and
 * BigDecimal setters fill both keys, while the Timestamp setter fills only the typed key. The row
 * also carries pivot state: a level, per-level key values, key names and CSS classes, plus lookups
 * against the application's field list. Several readers return empty text, zero or the epoch
 * instead of null when a field is missing.
 */
package com.jaldelor.preview;

import com.jaldelor.generator2.model.AppData;
import com.jaldelor.generator2.model.AppField;
import com.jaldelor.report.FieldRow;
import com.jaldelor.report.FieldRowAbs;
import com.jaldelor.report.PivotUtil;
import com.jaldelor.report.TableSection;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class Field extends FieldRowAbs implements FieldRow {
	public AppData app;

	/**
	 * Only this constructor sets app, which getFieldValue and getNumFieldValue iterate; dsp keeps
	 * the int default 0 here, while the no-argument constructor sets it to 1.
	 */
	public Field(AppData app) {
		this.app = app;
	}

	/**
	 * rtndata is the text [] until setRtndata replaces it.
	 */
	private String rtndata = "[]";

	/**
	 * Every access in this class lower-cases the key, so lookups ignore the case of the name
	 * passed in.
	 */
	public HashMap fieldMap = new HashMap();

	public HashMap getFieldMap() {
		return this.fieldMap;
	}

	public String find(String field) {
		// The name level is answered from the level field, not the map, so a map entry called
		// level cannot be read through find.
		if(field.equals("level")) {
			return Integer.toString(this.level);
		}
		String returnStr = (String)fieldMap.get((field).toLowerCase()) ;
		if(returnStr==null) returnStr = "";
		return returnStr;
	}

	public BigDecimal find(String field, boolean isDecimal) {
		// Reads the plain key, where setFIELD_o with a BigDecimal stores the number itself; a
		// missing entry gives 0.
		BigDecimal returnStr = (BigDecimal)fieldMap.get((field).toLowerCase()) ;
		if(returnStr==null) returnStr = new BigDecimal(0);
		return returnStr;
	}

	public String getFIELD(String field)  {
		return (String)fieldMap.get((field).toLowerCase());
	}

	public void setFIELD(String field, String value)  {
		fieldMap.put((field).toLowerCase(), value);
	}

	public void setFIELDS_o(String field, String value)  {
		fieldMap.put( (field).toLowerCase() + "_o", value);
	}

	public String getFIELD_o(String field)  {
		return (String)fieldMap.get( (field).toLowerCase() + "_o");
	}

	public java.util.Date getFIELD_o(String field, boolean isdate)  {
		return (java.util.Date)fieldMap.get( (field).toLowerCase() + "_o");
	}

	public BigDecimal getFIELD_o(String field, boolean isdate,boolean isBigDecimal)  {
		BigDecimal bd = (BigDecimal)fieldMap.get( (field).toLowerCase() + "_o");
		if(bd==null) bd = new BigDecimal(0);
		return bd;
	}

	public void setFIELD_o(String field, String value)  {
		// Writing both keys keeps the display and typed values in step; for a Date the display key
		// gets its toString text.
		fieldMap.put((field).toLowerCase(), value);
		fieldMap.put( (field).toLowerCase() + "_o", value);
	}

	public void setFIELD_o(String field, java.util.Date value)  {
		fieldMap.put((field).toLowerCase(), "" + value);
		fieldMap.put( (field).toLowerCase() + "_o", value);
	}

	public void setFIELD_o(String field, BigDecimal value)  {
		fieldMap.put((field).toLowerCase(), value);
		fieldMap.put( (field).toLowerCase() + "_o", value);
	}

	public Timestamp getFIELD_o(String field, boolean isdate,boolean isBigDecimal, boolean isTimestamp)  {
		return (Timestamp)fieldMap.get( (field).toLowerCase() + "_o");
	}

	/**
	 * Only the typed key is written, so getFIELD still returns the earlier display value, or null.
	 */
	public void setFIELD_o(String field, Timestamp value)  {
		fieldMap.put( (field).toLowerCase() + "_o", value);
	}

	public String getRtndata() {
		return rtndata;
	}

	public void setRtndata(String rtndata) {
		this.rtndata = rtndata;
	}

	private int dsp;
	@Override
	public int getDsp() {
		return dsp;
	}

	public void setDsp(int dsp) {
		this.dsp = dsp;
	}

	public Field() {
		this.dsp = 1;
	}
	public Field( int dsp) {
		this.dsp = dsp;
	}

	/**
	 * Returns a new empty list on each call.
	 */
	public List rowValues() {
		return new ArrayList();
	}

	private String JIANHUA1 = "";
	private BigDecimal JIANHUA1_o= new BigDecimal(0);
	private String JIANHUA2 = "";
	private BigDecimal JIANHUA2_o= new BigDecimal(0);

	public BigDecimal getJIANHUA1_o() {
		return JIANHUA1_o;
	}

	public void setJIANHUA1_o( BigDecimal jpn_IntenselyRateExchange) {
		JIANHUA1_o = jpn_IntenselyRateExchange;
	}


	public BigDecimal getJIANHUA2_o() {
		return JIANHUA2_o;
	}

	public void setJIANHUA2_o( BigDecimal jpn_CostUnitRateExchange) {
		JIANHUA2_o = jpn_CostUnitRateExchange;
	}




	public String getFieldValue(String name) {

		// Returns the display value only when name exactly matches a configured field name, which
		// is case-sensitive here though the map lookup is not; otherwise PivotUtil supplies the
		// blank value for that name.
		Iterator itr  = app.getFields().iterator();
		BigDecimal bd = new BigDecimal(0);
		String value = "";
		while(itr.hasNext()){
			AppField fld = (AppField)itr.next();

			if( (name).equals(fld.getName())){
				value = getFIELD(fld.getName());
				return value;
			}


		}


		return PivotUtil.getBlankValue(name);



	}

	public BigDecimal getNumFieldValue(String name) {

		BigDecimal result = new BigDecimal(0);
		Iterator itr  = app.getFields().iterator();
		while(itr.hasNext()){
			AppField fld = (AppField)itr.next();

			// A field counts as numeric when its decimal setting is not two spaces and its type is
			// not L; the value is read under getName_fi rather than the name, and a name that
			// matches nothing gives 0.
			if( !fld.getDecimal().equals("  ") && !fld.getType().equals("L") && (name).equals(fld.getName())){

				result = getFIELD_o(fld.getName_fi(),false,true);

				return result;

			}


		}

		return result;


	}

	private List<List> varFields = new ArrayList<List>();

	public List getVarFields() {
		return varFields;
	}

	public void setVarFields(List varFields) {
		this.varFields = varFields;
	}

	private int level;
	private String levelName;
	private String[] rowKeyValues ;
	private String[] rowKeyNames ;
	private String[] keyClass ;

	public String getKeyValue(int index) {
		// Key getters are 1-based, so index 1 reads element 0, and the arrays must be set before
		// any getter is called.
		return rowKeyValues[index-1];
	}

	public String getKeyName(int index) {
		return rowKeyNames[index-1];
	}

	public String getSubClass(int index) {
		return keyClass[index-1];
	}

	public void setRowKeyValues(String[] sequenceArray, TableSection section){
		rowKeyValues = new String[sequenceArray.length];
		for (int i=0; i<sequenceArray.length; i++) {

			// A null name gives an empty value; any other name takes its display value from the
			// section's last detail row, which must be a Field.
			if(sequenceArray[i]==null) {
				rowKeyValues[i] = "";
			} else {
				rowKeyValues[i] = getLastDetailValue(sequenceArray[i], section);
			}

		}
		// Names are stored alongside the values so getKeyName(k) and getKeyValue(k) describe the
		// same column.
		setRowKeyNames(sequenceArray);

	}


	public String getLastDetailValue(String fieldName, TableSection section) {
		Field row = (Field)section.getLastDetail();
		String value = row.getFIELD(fieldName);
		if(value==null) value = "";
		return value;
	}

	public void setRowKeyNames(String[] sequenceArray){
		rowKeyNames = new String[sequenceArray.length];
		for (int i=0; i<sequenceArray.length; i++) {

			if(sequenceArray[i]==null) {
				rowKeyNames[i] = "";
			} else {
				rowKeyNames[i] = sequenceArray[i] ;
			}

		}
	}

	public void setRowKeyClasses( String[] sequenceArray, int level){
		keyClass = new String[sequenceArray.length];
		// For level 2 and four keys, index is 1, giving sub_value hideme, sub_value, hideme,
		// hideme: earlier levels get both classes, the current level only sub_value and later
		// levels only hideme.
		int index = level-1;
		for (int i=0; i<sequenceArray.length; i++) {

				if(i==index) {
					keyClass[i] = "sub_value";
				} else if(i<index) {
					keyClass[i] = "sub_value hideme";
				} else {
					keyClass[i] = "hideme";
				}

		}

	}



	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getLevelName() {
		return levelName;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}


	public Object getFieldKeyValue(String fieldName) {
		return fieldMap.get((fieldName).toLowerCase() + "_o");
	}


	public BigDecimal getFieldKeyNumericValue(String fieldName) {
		// getFIELD_o already turns a missing number into 0 before this check runs.
		BigDecimal value = getFIELD_o(fieldName,false,true);
		if(value==null) value = new BigDecimal(0);
		return value;
	}

	public String getFieldKeyStringValue(String fieldName) {
		String value = getFIELD(fieldName);
		if(value==null) value = "";
		return value;
	}

	public java.util.Date  getFieldKeyDateValue(String fieldName) {
		// The new Date is replaced at once, so a missing typed value gives Date(0), the epoch, not
		// the current time.
		java.util.Date date = new java.util.Date();
		date = getFIELD_o(fieldName,true);
		if(date==null) date = new java.util.Date(0);

		return date;
	}





}

/*
 * Holds one row filter condition, mapped by Gson: the field, a relation, a value, how it joins the
 * previous condition, grouping marks and a few extra flags. Most members simply store and return
 * values. Two helpers derive data from them: one turns the value into a row level security target,
 * and one maps the field's type through FieldModelUtil against a given AppModel.
 */
package com.jaldelor.appmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class JFilter implements Serializable{
	@SerializedName("field")
	@Expose
	private String field;

	@SerializedName("relation")
	@Expose	
	private String relation="EQ";

	@SerializedName("value")
	@Expose
	private String value;

	@SerializedName("andOr")
	@Expose
	private String andOr="AND";
	
	@SerializedName("defaultValue")
	@Expose
	private String defaultValue=" ";
	
	@SerializedName("beginGroup")
	@Expose
	private String beginGroup=" ";
	@SerializedName("endGroup")
	@Expose
	private String endGroup="";
	
	@SerializedName("todo")
	@Expose
	private String todo="";



	@SerializedName("DELIMIT")
	@Expose
	private String DELIMIT;



	@SerializedName("SELECTTYPE")
	@Expose
	private String SELECTTYPE;	



	@SerializedName("SEQNO")
	@Expose
	private String SEQNO;	

	@SerializedName("id")
	@Expose
	private String id;

	/**
	 * A filter whose JSON omits having stays false.
	 */
	@SerializedName("having")
	@Expose
	private boolean having=false;

	
	
	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getAndOr() {
		return andOr;
	}

	public void setAndOr(String andOr) {
		this.andOr = andOr;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getBeginGroup() {
		return beginGroup;
	}

	public void setBeginGroup(String beginGroup) {
		this.beginGroup = beginGroup;
	}

	public String getEndGroup() {
		return endGroup;
	}

	public void setEndGroup(String endGroup) {
		this.endGroup = endGroup;
	}

	public String getTodo() {
		return todo;
	}

	public void setTodo(String todo) {
		this.todo = todo;
	}

	/**
	 * Get the row level security smartapp or data model
	 * 
	 * the value is either "*ADVRECSEC:" followed by an app name, or a data model name
	 * @param lib
	 * @return the text after "*ADVRECSEC:", or lib + "." + the padded data model
	 */
	public String getRowLevelSecurityApp(String lib){
		String find="*ADVRECSEC:";
		// value must be non-null here. With value "*ADVRECSEC:APP1" the text after the marker's
		// eleven characters, "APP1", is returned. A value without the marker, such as "SALES" with
		// lib "LIB", gives "LIB." followed by whatever AppModelUtil.getPaddedDataModel makes of
		// "SALES".
		if (value.contains(find)){
			return value.substring(find.length());
		} else {
			return lib+"."+AppModelUtil.getPaddedDataModel(value);
		}
	}
	
	//convenience to return field type; numeric (2) is reported as 0
	public int getFieldTypeForRowLevelSecurity(AppModel model){
		int i = FieldModelUtil.getFieldType(this.getField(),model);
		// Every type code other than 2 passes through unchanged.
		return i==2?0:i;
	}
	
	public String getDELIMIT() {
		return DELIMIT;
	}

	public void setDELIMIT(String dELIMIT) {
		DELIMIT = dELIMIT;
	}

	public String getSELECTTYPE() {
		return SELECTTYPE;
	}

	public void setSELECTTYPE(String sELECTTYPE) {
		SELECTTYPE = sELECTTYPE;
	}

	public String getSEQNO() {
		return SEQNO;
	}

	public void setSEQNO(String sEQNO) {
		SEQNO = sEQNO;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the having
	 */
	public boolean isHaving() {
		return having;
	}

	/**
	 * @param having the having to set
	 */
	public void setHaving(boolean having) {
		this.having = having;
	}
	
	

	
}

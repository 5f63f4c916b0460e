/*
 * Holds one serialisable condition as plain strings: a field, a relation, a value, an AND/OR
 * connector, and level markers for the field side and the value side. Each member is read from and
 * written to the JSON key given in its @SerializedName, so renaming a Java field leaves the JSON
 * format unchanged.
 */
package com.jaldelor.appmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GenericCondition implements Serializable {

	@SerializedName("field")
	@Expose
	String field;

	@SerializedName("relation")
	@Expose
	String relation;

	@SerializedName("value")
	@Expose
	String value;
	
	@SerializedName("andor")
	@Expose
	String andor;
	
	@SerializedName("fieldLevel")
	@Expose
	String fieldLevel;

	@SerializedName("valueLevel")
	@Expose
	String valueLevel;	
	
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
	public String getAndor() {
		return andor;
	}
	public void setAndor(String andor) {
		this.andor = andor;
	}
	public String getFieldLevel() {
		return fieldLevel;
	}
	public void setFieldLevel(String fieldLevel) {
		this.fieldLevel = fieldLevel;
	}	
	public String getValueLevel() {
		return valueLevel;
	}
	public void setValueLevel(String valueLevel) {
		this.valueLevel = valueLevel;
	}	

}

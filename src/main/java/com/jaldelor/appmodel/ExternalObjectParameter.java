/*
 * Gson-mapped bean of five string parameters, OOPSEQ, OOPPSQ, field, constant and defaultValue,
 * each serialized under a JSON key identical to its field name and read or set through plain
 * accessors.
 */
package com.jaldelor.appmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExternalObjectParameter implements Serializable{

	/**
	 * The JSON key keeps the upper-case spelling, and Gson matches keys case-sensitively, so the
	 * input must use "OOPSEQ" exactly; the same holds for "OOPPSQ".
	 */
	@SerializedName("OOPSEQ")
	@Expose
	public String  OOPSEQ;
	@SerializedName("OOPPSQ")
	@Expose
	public String OOPPSQ;
	@SerializedName("field")
	@Expose
	public String field;
	@SerializedName("constant")
	@Expose
	public String constant;
	@SerializedName("defaultValue")
	@Expose
	public String defaultValue;

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getConstant() {
		return constant;
	}

	public void setConstant(String constant) {
		this.constant = constant;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getOOPSEQ() {
		return OOPSEQ;
	}

	public void setOOPSEQ(String oOPSEQ) {
		this.OOPSEQ = oOPSEQ;
	}

	public String getOOPPSQ() {
		return OOPPSQ;
	}

	public void setOOPPSQ(String oOPPSQ) {
		this.OOPPSQ = oOPPSQ;
	}




}

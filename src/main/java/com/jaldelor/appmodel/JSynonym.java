/*
 * Holds a pair of field names with their table name as a Serializable, Gson-mapped object whose
 * JSON keys are FIELD, FIELD1 and tableName.
 */
package com.jaldelor.appmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class JSynonym implements Serializable {

	@SerializedName("FIELD")
	@Expose
	private String FIELD;
	@SerializedName("FIELD1")
	@Expose
	private String FIELD1;
	@SerializedName("tableName")
	@Expose
	private String tableName;

	private static final long serialVersionUID = -2536181981672625540L;

	/**
	 * The first argument is stored in FIELD and the second in FIELD1.
	 */
	public JSynonym(String field1, String field2, String tableName) {
		this.FIELD = field1;
		this.FIELD1 = field2;
		this.tableName = tableName;

	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getFIELD() {
		return FIELD;
	}

	public void setFIELD(String fIELD) {
		FIELD = fIELD;
	}

	public String getFIELD1() {
		return FIELD1;
	}

	public void setFIELD1(String fIELD1) {
		FIELD1 = fIELD1;
	}

}

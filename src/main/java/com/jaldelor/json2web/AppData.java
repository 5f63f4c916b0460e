/*
 * Holds one application definition for AppByJson: names, table, field definitions, an optional
 * fixed key/value list, selections, row-security settings and a load error. AppByJson checks error
 * first, then keyValues, and only then builds a query from the rest.
 */
package com.jaldelor.json2web;

import java.util.List;

public class AppData {
	/**
	 * AppByJson uses this name as the session key for the app's stored statement.
	 */
	private String appName;
	private String appDesc;
	private String qtype;
	private String appLibrary;
	private String appTable;
	private int appNum;
	private int dbtype;

	/**
	 * When set, AppByJson sends this text as the whole response.
	 */
	private String error;
	private RowSecurity rowSecurity;
	private List<AppDataField> fields;
	/**
	 * When non-empty, AppByJson answers with a fixed dropdown instead of querying.
	 */
	private List<KeyValue> keyValues;
	private List<AppSelection> selections;
	
	/**
	 * Returns the text before the first dot of the row-security app URL, so "LIB1.App" gives
	 * "LIB1". Returns null when there is no row security, no URL, or the dot is missing or first.
	 */
	public String secLibrary() {
		String lib = null;
		if (rowSecurity != null && rowSecurity.getAppurl() != null) {
			String app = rowSecurity.getAppurl();
			int pos = app.indexOf(".");
			if (pos > 0) 
				lib = app.substring(0, pos);
		}
		return lib;
	}
	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppLibrary() {
		return appLibrary;
	}

	public void setAppLibrary(String appLibrary) {
		this.appLibrary = appLibrary;
	}

	public String getAppTable() {
		return appTable;
	}

	public void setAppTable(String appTable) {
		this.appTable = appTable;
	}

	public String getAppDesc() {
		return appDesc;
	}

	public void setAppDesc(String appDesc) {
		this.appDesc = appDesc;
	}

	public String getQtype() {
		return qtype;
	}

	public void setQtype(String qtype) {
		this.qtype = qtype;
	}

	public int getAppNum() {
		return appNum;
	}

	public void setAppNum(int appNum) {
		this.appNum = appNum;
	}

	public int getDbtype() {
		return dbtype;
	}

	public void setDbtype(int dbtype) {
		this.dbtype = dbtype;
	}

	public List<AppDataField> getFields() {
		return fields;
	}

	public void setFields(List<AppDataField> fields) {
		this.fields = fields;
	}

	public List<AppSelection> getSelections() {
		return selections;
	}

	public void setSelections(List<AppSelection> selections) {
		this.selections = selections;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}
	
	public RowSecurity getRowSecurity() {
		return rowSecurity;
	}
	public void setRowSecurity(RowSecurity rowSecurity) {
		this.rowSecurity = rowSecurity;
	}
	public List<KeyValue> getKeyValues() {
		return keyValues;
	}
	public void setKeyValues(List<KeyValue> keyValues) {
		this.keyValues = keyValues;
	}
	

}

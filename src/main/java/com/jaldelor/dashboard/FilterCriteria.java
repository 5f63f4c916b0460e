/*
 * Holds a selection's filter settings and, at run time, its selected values, and is read from and
 * written to JSON with Gson. chartClickApp maps to "chartclickapp" and every other field to its
 * own name. Each listener names an option and the field of its app that receives the value.
 * getInputId derives the page input name from id, so the id and the dashboard page must use the
 * same numbering.
 */
package com.jaldelor.dashboard;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * The filter of a dashboard selection, kept as JSON in the FILTER column of DBDSELECT: the
 * selection id, its name, field type ("3" date), selection type ("1" equal, "2" list, "3" range,
 * "4" past period, "5" week), selection style, default value, the app a chart click opens, and the
 * options listening to it. The dashboard builder also uses it for an option's app (opturl, split
 * into library and appname). value and value2 hold the values selected at run time.
 */
public class FilterCriteria {
	private String id;
	private String name;
	private String fieldType;
	private String selectionType;
	private String selectionStyle;
	private String defaultValue;

	/**
	 * The JSON key is all lower case while the field is camel case; without this annotation Gson
	 * would look for "chartClickApp" and leave the field null.
	 */
	@SerializedName("chartclickapp")
	private String chartClickApp;

	/**
	 * Starts as an empty list, so a filter read without listeners can still be iterated. The
	 * seven-argument constructor and setListeners replace it with the list passed, and a null
	 * argument is kept as given.
	 */
	private List<FilterListener> listeners = new ArrayList<FilterListener>();
	private String library;
	private String appname;
	private String opturl;
	private String value;
	private String value2;

	public FilterCriteria() {
	}

	/**
	 * Leaves chartClickApp, library, appname, opturl, value and value2 null; set those separately
	 * when needed.
	 */
	public FilterCriteria(String id, String name, String fieldType, String selectionType, String selectionStyle,
			String defaultValue, List<FilterListener> listeners) {
		this.id = id;
		this.name = name;
		this.fieldType = fieldType;
		this.selectionType = selectionType;
		this.selectionStyle = selectionStyle;
		this.defaultValue = defaultValue;
		this.listeners = listeners;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * The name of the selection's input on the dashboard page, as Dashboard.getSelectionName
	 * gives it: R00n below 10, R0n from 10 on.
	 */
	public String getInputId() {
		// Trims the id, left-pads it with zeros to at least two characters and prefixes "R0". So
		// "3" gives "R003", " 12 " gives "R012" and a null id gives "R000". Ids of three or more
		// characters are not cut, so "123" gives "R0123".
		return "R0" + StringUtils.leftPad(id == null ? "" : id.trim(), 2, '0');
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFieldType() {
		return fieldType;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}

	public String getSelectionType() {
		return selectionType;
	}

	public void setSelectionType(String selectionType) {
		this.selectionType = selectionType;
	}

	public String getSelectionStyle() {
		return selectionStyle;
	}

	public void setSelectionStyle(String selectionStyle) {
		this.selectionStyle = selectionStyle;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getChartClickApp() {
		return chartClickApp;
	}

	public void setChartClickApp(String chartClickApp) {
		this.chartClickApp = chartClickApp;
	}

	public List<FilterListener> getListeners() {
		return listeners;
	}

	public void setListeners(List<FilterListener> listeners) {
		this.listeners = listeners;
	}

	public String getLibrary() {
		return library;
	}

	public void setLibrary(String library) {
		this.library = library;
	}

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public String getOpturl() {
		return opturl;
	}

	public void setOpturl(String opturl) {
		this.opturl = opturl;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue2() {
		return value2;
	}

	public void setValue2(String value2) {
		this.value2 = value2;
	}
}

/*
 * Holds a chart definition as a Gson-mapped bean. The fields are the chart type, the template, the
 * labels and a group label field, plus lists of fields, properties, ranges and URL parameter
 * mappings, and the last-modified date and user. Each list starts empty, so a new chart can be
 * iterated without null checks until a setter or deserialized input replaces it. getChartProperty
 * is the only method with logic; the others read or assign a field directly.
 */
package com.jaldelor.appmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jaldelor.webservice.ParmMapping;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Chart implements Serializable {

	@SerializedName("chartType")
	@Expose
	public String chartType;
	@SerializedName("template")
	@Expose
	public String template;
	@SerializedName("fieldLabel")
	@Expose
	public String fieldLabel;
	@SerializedName("groupLabel")
	@Expose
	public ChartField groupLabel;
	@SerializedName("chartFields")
	@Expose
	public List<ChartField> chartFields = new ArrayList<ChartField>();
	@SerializedName("chartProperties")
	@Expose
	public List<ChartProperty> chartProperties = new ArrayList<ChartProperty>();
	@SerializedName("chartRanges")
	@Expose
	public List<ChartRange> chartRanges = new ArrayList<ChartRange>();
	@SerializedName("urlParms")
	@Expose
	public List<ParmMapping> urlParms = new ArrayList<ParmMapping>();
	/**
	 * Kept as plain text, so no date format is checked or parsed here.
	 */
	@SerializedName("lastModifiedDate")
	@Expose
	private String lastModifiedDate;
	@SerializedName("lastModifiedUser")
	@Expose
	private String lastModifiedUser;

	public String getChartType() {
		return chartType;
	}

	public void setChartType(String chartType) {
		this.chartType = chartType;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public String getFieldLabel() {
		return fieldLabel;
	}

	public void setFieldLabel(String fieldLabel) {
		this.fieldLabel = fieldLabel;
	}

	public ChartField getGroupLabel() {
		return groupLabel;
	}

	public void setGroupLabel(ChartField groupLabel) {
		this.groupLabel = groupLabel;
	}

	/**
	 * Returns the live list, not a copy, so adding to the result changes this chart; the other
	 * list getters behave the same way.
	 */
	public List<ChartField> getChartFields() {
		return chartFields;
	}

	public void setChartFields(List<ChartField> chartFields) {
		this.chartFields = chartFields;
	}

	public List<ChartProperty> getChartProperties() {
		return chartProperties;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show up in getChartProperty;
	 * a null list makes its loop throw NullPointerException.
	 */
	public void setChartProperties(List<ChartProperty> chartProperties) {
		this.chartProperties = chartProperties;
	}

	public List<ChartRange> getChartRanges() {
		return chartRanges;
	}

	public void setChartRanges(List<ChartRange> chartRanges) {
		this.chartRanges = chartRanges;
	}

	public List<ParmMapping> getUrlParms() {
		return urlParms;
	}

	public void setUrlParms(List<ParmMapping> urlParms) {
		this.urlParms = urlParms;
	}

	/**
	 * Scans the properties in order and returns the value of the first one whose name equals the
	 * argument, or null if none match; with [color=red, color=blue], "color" yields "red", and
	 * matching is case-sensitive.
	 */
	public String getChartProperty(String name) {
		for (ChartProperty prop : chartProperties) {
			if (prop.getName().equals(name))
				return prop.getValue();
		}
		return null;
	}

	public String getLastModifiedDate() {
		return lastModifiedDate;
	}

	public void setLastModifiedDate(String lastModifiedDate) {
		this.lastModifiedDate = lastModifiedDate;
	}

	public String getLastModifiedUser() {
		return lastModifiedUser;
	}

	public void setLastModifiedUser(String lastModifiedUser) {
		this.lastModifiedUser = lastModifiedUser;
	}


}

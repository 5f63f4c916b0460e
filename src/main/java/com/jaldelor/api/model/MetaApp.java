/*
 * Carries one application record between the service and its callers. There is no logic here, only
 * a getter and setter per field, and nothing is checked when a value is set.
 */
package com.jaldelor.api.model;

/**
 * An application as the app list REST service reads and writes it.
 */
public class MetaApp {
	/**
	 * A primitive int, so a record that was never given a number reads as 0.
	 */
	private int appNumber;
	private String appName;
	private String appDescription;
	private String appType;
	/**
	 * Held as text, unlike the numeric app number.
	 */
	private String templateID;
	private String datasource;
	private String createdBy;
	/**
	 * Kept as the string given; nothing here parses or checks it as a date.
	 */
	private String createdOn;

	public int getAppNumber() {
		return appNumber;
	}
	public void setAppNumber(int appNumber) {
		this.appNumber = appNumber;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getAppDescription() {
		return appDescription;
	}
	public void setAppDescription(String appDescription) {
		this.appDescription = appDescription;
	}
	public String getAppType() {
		return appType;
	}
	public void setAppType(String appType) {
		this.appType = appType;
	}
	public String getTemplateID() {
		return templateID;
	}
	public void setTemplateID(String templateID) {
		this.templateID = templateID;
	}
	public String getDatasource() {
		return datasource;
	}
	public void setDatasource(String datasource) {
		this.datasource = datasource;
	}
	public String getCreatedBy() {
		return createdBy;
	}
	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}
	public String getCreatedOn() {
		return createdOn;
	}
	public void setCreatedOn(String createdOn) {
		this.createdOn = createdOn;
	}
}

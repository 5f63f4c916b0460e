/*
 * Carries one model record between the service and its callers. Each field has a getter and
 * setter, except modelType, which has only a getter and so cannot be set from Java here. No value
 * is checked on set.
 */
package com.jaldelor.api.model;

/**
 * A data model as the model list REST service reads and writes it.
 */
public class MetaModel {
	private int modelNumber;
	private String modelName;
	private String modelDescription;
	/**
	 * No setter, so this stays null unless reflection fills it, for example a JSON reader.
	 */
	private String modelType;
	private String modelDatasource;
	private String template;
	private String group;
	/**
	 * A single string, unlike the roles list in SavedDataModel; nothing here splits it.
	 */
	private String roles;
	/**
	 * An int flag that is 0 until set, the same as the int isPrivate of SavedDataModel.
	 */
	private int isPrivate;
	private String createdBy;
	/**
	 * Stored as the text given; nothing parses it.
	 */
	private String createdOn;

	public int getModelNumber() {
		return modelNumber;
	}
	public void setModelNumber(int modelNumber) {
		this.modelNumber = modelNumber;
	}
	public String getModelName() {
		return modelName;
	}
	public void setModelName(String modelName) {
		this.modelName = modelName;
	}
	public String getModelDescription() {
		return modelDescription;
	}
	public void setModelDescription(String modelDescription) {
		this.modelDescription = modelDescription;
	}
	public String getModelType() {
		return modelType;
	}
	public String getModelDatasource() {
		return modelDatasource;
	}
	public void setModelDatasource(String modelDatasource) {
		this.modelDatasource = modelDatasource;
	}
	public String getTemplate() {
		return template;
	}
	public void setTemplate(String template) {
		this.template = template;
	}
	public String getGroup() {
		return group;
	}
	public void setGroup(String group) {
		this.group = group;
	}
	public String getRoles() {
		return roles;
	}
	public void setRoles(String roles) {
		this.roles = roles;
	}
	public int getIsPrivate() {
		return isPrivate;
	}
	public void setIsPrivate(int isPrivate) {
		this.isPrivate = isPrivate;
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

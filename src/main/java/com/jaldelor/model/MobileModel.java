/*
 * Public fields with setters, written by Gson, that describe an app's data model for mobile
 * clients. Clients read the arrays by position.
 */
package com.jaldelor.model;

/**
 * Data model of an app as sent to mobile and JSON clients (Gson): the model name, the app type and
 * the field, key, sort and display lists. Entry i of fields, fieldTypes and fieldDescs describe
 * the same field.
 */
public class MobileModel {
	public String model;
	public String appType;
	public String autoseq;
	/**
	 * fields, fieldTypes and fieldDescs must be the same length because clients pair them by
	 * index.
	 */
	public String[] fields;
	public String[] fieldTypes;
	public String[] fieldDescs;
	public String[] keys;
	public String[] sort;
	/**
	 * sortFields.get(i) is described by sortFieldDescs.get(i).
	 */
	public String[] sortFields;
	public String[] sortFieldDescs;
	/**
	 * displayFields and displayFieldDescs are paired by index in the same way.
	 */
	public String[] displayFields;
	public String[] displayFieldDescs;

	public void setModel(String model) {
		this.model = model;
	}
	public void setAppType(String appType) {
		this.appType = appType;
	}
	public void setAutoseq(String autoseq) {
		this.autoseq = autoseq;
	}
	public void setFields(String[] fields) {
		this.fields = fields;
	}
	public void setFieldTypes(String[] fieldTypes) {
		this.fieldTypes = fieldTypes;
	}
	public void setFieldDescs(String[] fieldDescs) {
		this.fieldDescs = fieldDescs;
	}
	public void setKeys(String[] keys) {
		this.keys = keys;
	}
	public void setSort(String[] sort) {
		this.sort = sort;
	}
	public void setSortFields(String[] sortFields) {
		this.sortFields = sortFields;
	}
	public void setSortFieldDescs(String[] sortFieldDescs) {
		this.sortFieldDescs = sortFieldDescs;
	}
	public void setDisplayFields(String[] displayFields) {
		this.displayFields = displayFields;
	}
	public void setDisplayFieldDescs(String[] displayFieldDescs) {
		this.displayFieldDescs = displayFieldDescs;
	}
}

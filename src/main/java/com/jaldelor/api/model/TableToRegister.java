/*
 * Carries one unregistered table or view found in a data source. It is a plain bean with a getter
 * and setter per field and no checks, so type may hold any text.
 */
package com.jaldelor.api.model;

/**
 * A table or view of a data source that is not yet in the dictionary: its name, description,
 * type ("TABLE" or "VIEW"), schema and data source.
 */
public class TableToRegister {
	private String name;
	private String description;
	private String type;
	private String schema;
	/**
	 * Kept for each table, so one list can hold tables from different data sources.
	 */
	private String datasource;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getSchema() {
		return schema;
	}
	public void setSchema(String schema) {
		this.schema = schema;
	}
	public String getDatasource() {
		return datasource;
	}
	public void setDatasource(String datasource) {
		this.datasource = datasource;
	}
}

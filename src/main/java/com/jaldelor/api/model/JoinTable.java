/*
 * Mutable bean describing a table by name, description and schema, with a JoinFields pair, a
 * datamodel flag, an extra parameter string and a sequence number.
 */
package com.jaldelor.api.model;

/**
 * Model JoinTable
 */
public class JoinTable{
	private String name;
	private String description;
	private String schema;
	private JoinFields fields;
	/**
	 * Defaults to false, and seq defaults to 0, until the setters run.
	 */
	private boolean datamodel;
	private String extraModelParms;
	private int seq;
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
	public JoinFields getFields() {
		return fields;
	}
	/**
	 * Stores the given JoinFields reference itself, so later changes to its from and to lists show
	 * through this table.
	 */
	public void setFields(JoinFields joinFields) {
		this.fields = joinFields;
	}
	public int getSeq() {
		return seq;
	}
	public void setSeq(int seq) {
		this.seq = seq;
	}
	public String getSchema() {
		return schema;
	}
	public void setSchema(String schema) {
		this.schema = schema;
	}
	public boolean isDatamodel() {
		return datamodel;
	}
	public void setDatamodel(boolean datamodel) {
		this.datamodel = datamodel;
	}
	public String getExtraModelParms() {
		return extraModelParms;
	}
	public void setExtraModelParms(String extraModelParms) {
		this.extraModelParms = extraModelParms;
	} 
	
	
}

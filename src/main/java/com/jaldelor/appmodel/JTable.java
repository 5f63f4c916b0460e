/*
 * Holds one table of a parsed query: the name as written, its alias and its position number filen.
 * mrcAlias derives a "T"-numbered alias from filen, and qtable takes the bare table name from name
 * and alias. toString joins all of these for printing. Only fields marked @Expose are written by a
 * Gson instance that requires that annotation, so alias and filen are left out.
 */
package com.jaldelor.appmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

public class JTable implements Serializable {

	/**
	 * Default serial version
	 */
	private static final long serialVersionUID = 1L;

	@SerializedName("name")
	@Expose
	private String name;
	/**
	 * Compared by equality with a column's qualifier when joins and fields are matched to tables.
	 */
	private String alias;
	/**
	 * Numbered from 1 in FROM-then-join order, and drives mrcAlias.
	 */
	private int filen;
	@SerializedName("description")
	@Expose
	private String description;
	@SerializedName("schema")
	@Expose
	private String schema;
	@SerializedName("datasource")
	@Expose
	private String datasource;
	/**
	 * Starts equal to filen, but the two have separate setters and can diverge.
	 */
	@SerializedName("fileNumber")
	@Expose
	private int fileNumber;
	@SerializedName("datamodel")
	@Expose
	private boolean datamodel;

	@SerializedName("modelParms")
	@Expose
	private String modelParms;

	public JTable() {

	}

	/**
	 * filen and fileNumber start equal but have separate setters and can diverge.
	 */
	public JTable(String name, String alias, int filen) {

		this.name = name;
		this.alias = alias;
		this.fileNumber = filen;
		this.filen = filen;
	}

	public String mrcAlias() {

		// Two-digit pad: filen 1 gives "T01", 12 gives "T12", 123 gives "T123".
		return "T" + StringUtils.leftPad("" + filen, 2, "0");

	}

	public String qtable() {
		// Strips the alias text: name "ORDERS O" with alias "O" gives "ORDERS". An empty alias
		// cuts at the first space.
		int pos = name.indexOf(" " + alias);
		String qtable = name;
		if (pos >= 0) {
			// Only the alias text is removed and no trailing AS is stripped, so "ORDERS AS O" with
			// alias "O" gives "ORDERS AS".
			qtable = name.substring(0, pos);
		}
		return qtable;

	}

	@Override
	public String toString() {

		// Name "ORDERS O", alias "O" and filen 2 give "ORDERS O/O/2/T02/ORDERS".
		String ss = name + "/" + alias + "/" + filen + "/" + mrcAlias() + "/"
				+ qtable();

		return ss;

	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public int getFilen() {
		return filen;
	}

	public void setFilen(int filen) {
		this.filen = filen;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	public int getFileNumber() {
		return fileNumber;
	}

	public void setFileNumber(int fileNumber) {
		this.fileNumber = fileNumber;
	}

	public boolean isDatamodel() {
		return datamodel;
	}

	public void setDatamodel(boolean datamodel) {
		this.datamodel = datamodel;
	}

	public String getModelParms() {
		return modelParms;
	}

	public void setModelParms(String modelParms) {
		this.modelParms = modelParms;
	}

}

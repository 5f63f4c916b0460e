/*
 * Serializable holder for one entry in a login configuration's list of validation sources. It
 * holds the validation type as a string, plus a datasource, table and column names, an encryption
 * type and an Active Directory URL. ValidatorStore parses the type string to match a user's login
 * selection, then uses the entry's datasource for the chosen validator.
 */
package com.jaldelor.http.security;

import java.io.Serializable;

public class ValidationSource implements Serializable {
	private String validation_type;
	private String datasource;
	private String tablename;
	private String col_user;
	private String col_password;
	private String encryption_type;
	private String activeDirectoryURL;

	public ValidationSource(String validation_type, String datasource,
			String tablename, String col_user, String col_password, String enc, String ad) {
		this.validation_type = validation_type;
		this.datasource = datasource;
		this.tablename = tablename;
		this.col_user = col_user;
		this.col_password = col_password;
		this.encryption_type = enc;
		this.activeDirectoryURL = ad;
	}

	/**
	 * Only the type, datasource and table appear, so the column names, encryption type and URL
	 * stay out of log output.
	 */
	public String toString() {
		return "VType=" + validation_type + ", ds=" + datasource + ", table=" + tablename;
	}

	public String getValidation_type() {
		return validation_type;
	}

	public String getDatasource() {
		return datasource;
	}

	public String getTablename() {
		return tablename;
	}

	public String getCol_user() {
		return col_user;
	}

	public String getCol_password() {
		return col_password;
	}

	public String getEncryption_type() {
		return encryption_type;
	}

	public String getActiveDirectoryURL() {
		return activeDirectoryURL;
	}

	public void setActiveDirectoryURL(String activeDirectoryURL) {
		this.activeDirectoryURL = activeDirectoryURL;
	}

}

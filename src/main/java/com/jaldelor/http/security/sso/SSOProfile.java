/*
 * Serializable holder whose fields start as "" rather than null, so a profile read before any
 * setter runs gives empty strings; a setter given null still stores null, since nothing here
 * checks its argument.
 */
package com.jaldelor.http.security.sso;

import java.io.Serializable;

/**
 * The user a single sign-on server answered for, with the data source type it signed on to.
 */
public class SSOProfile implements Serializable {
	private static final long serialVersionUID = 1L;

	private String username = "";
	private String dbtype = "";
	private String sessionid = "";

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getDbtype() {
		return dbtype;
	}

	public void setDbtype(String dbtype) {
		this.dbtype = dbtype;
	}

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}
}

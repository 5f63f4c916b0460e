/*
 * Plain serializable holder for the signed-on user's name, session id and data source. Every field
 * starts null and is filled only through the setters.
 */
package com.jaldelor.session;

import java.io.Serializable;

/**
 * A user signed on to this server, kept in UserSessionStore under the session id, with the data
 * source the user signed on to.
 */
public class MpowerUser implements Serializable {
	/**
	 * Fixing the serial version keeps the stream identifier constant when members change, instead
	 * of the default value computed from the class.
	 */
	private static final long serialVersionUID = 1L;

	private String username;
	private String sessionid;
	private String datasource;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public String getDatasource() {
		return datasource;
	}

	public void setDatasource(String datasource) {
		this.datasource = datasource;
	}
}

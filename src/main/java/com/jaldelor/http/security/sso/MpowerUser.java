/*
 * Serializable holder with no logic: each field starts null and is read and written only through
 * its getter and setter. setStamp keeps the caller's Timestamp object itself, and Timestamp is
 * mutable, so changing that object later also changes the stamp.
 */
package com.jaldelor.http.security.sso;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * A signed-on user in UserSessionStore, under the session id of its SSO cookie; stamp is the time
 * of the last activity.
 */
public class MpowerUser implements Serializable {
	private static final long serialVersionUID = 1L;

	private String username;
	private String sessionid;
	private Timestamp stamp;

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

	public Timestamp getStamp() {
		return stamp;
	}

	public void setStamp(Timestamp stamp) {
		this.stamp = stamp;
	}
}

/*
 * Serializable settings holder with no logic or checks: each field stays null until its setter
 * runs, and each getter returns exactly what was set, the password included, with nothing encoded
 * or decoded here.
 */
package com.jaldelor.http.security.sso;

import java.io.Serializable;

/**
 * Settings of the single sign-on server (validation type 9): the URL that answers for a session
 * cookie ("mpower" for this server), the user and password to call it with, and the cookie that
 * carries the session id.
 */
public class SSOInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String ssoUrl;
	private String user;
	private String password;
	/**
	 * Name of the cookie whose value is the session id; nothing here checks that it is set.
	 */
	private String ssoCookieName;

	public String getSsoUrl() {
		return ssoUrl;
	}

	public void setSsoUrl(String ssoUrl) {
		this.ssoUrl = ssoUrl;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSsoCookieName() {
		return ssoCookieName;
	}

	public void setSsoCookieName(String ssoCookieName) {
		this.ssoCookieName = ssoCookieName;
	}
}

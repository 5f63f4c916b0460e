/*
 * Serializable bean for one user profile attribute and the app filter that limits it. All three
 * strings are set through setters and are null until then.
 */
package com.jaldelor.util;

import java.io.Serializable;

/**
 * One profile attribute of the signed-on user (key and value), read from the profile table; app
 * limits it to the apps whose name contains it ("all" or blank: every app).
 */
public class UserPrivilege implements Serializable {
	private static final long serialVersionUID = 1L;

	private String app;
	private String key;
	private String value;

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}

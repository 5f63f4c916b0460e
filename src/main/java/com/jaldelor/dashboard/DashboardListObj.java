/*
 * Holds one stored layout. name, user, ispublic and data have no setters, so only a reader that
 * sets private fields directly can fill them; id is set afterwards with setId.
 */
package com.jaldelor.dashboard;

/**
 * A saved dashboard layout as kept in the library's dashboard store: its name, the user who saved
 * it, whether it is public ("true" or "1"), and the layout data. The id is the store key, set
 * after reading.
 */
public class DashboardListObj {
	private String id;
	private String name;
	private String user;
	/**
	 * Kept as a string, so callers must accept both "true" and "1" instead of testing a boolean.
	 */
	private String ispublic;
	private String data;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getUser() {
		return user;
	}

	public String getIspublic() {
		return ispublic;
	}

	public String getData() {
		return data;
	}
}

/*
 * Serializable holder of one view, filled by AppViews or the cookie store and read back for
 * drop-downs and lists.
 */
package com.jaldelor.util;

import java.io.Serializable;

/**
 * One saved user-defined view of an app: its name and the query string that runs it.
 */
public class AppViewRecord implements Serializable {
	private static final long serialVersionUID = 1L;

	private String appname;
	private String viewname;
	/**
	 * When filled by AppViews from the file, this is the trimmed, still URL-encoded text of the
	 * view element.
	 */
	private String viewurl;

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public String getViewname() {
		return viewname;
	}

	public void setViewname(String viewname) {
		this.viewname = viewname;
	}

	public String getViewurl() {
		return viewurl;
	}

	public void setViewurl(String viewurl) {
		this.viewurl = viewurl;
	}
}

/*
 * Subclasses supply only allowApp and read the two settings through the getters. Both settings are
 * plain ints that stay 0 until their setters run, so a subclass that reads them before they are
 * set sees 0.
 */
package com.jaldelor.http;

/**
 * Base of the application security programs. A library's compiled LIB.MrcAppSecurity class extends
 * it; the app servlets load it through AppSecurity.appSecPgm2, pass the app's table name format and
 * application security type, then ask allowApp.
 */
public abstract class AbstractAppSecurity {

	/**
	 * 1: only apps with rules in the app security table are checked, the others are open to all
	 * users; any other value checks every app.
	 */
	private int application_security;

	/**
	 * Table name format of the app (1 is unqualified system naming on the IBM i types).
	 */
	private int table_format;

	/**
	 * Returns "OK" when the user may run app qtype/retrn (e.g. "I", 10), otherwise the message to
	 * show.
	 */
	public abstract String allowApp(String user, String qtype, int retrn, int dbtype, String datasource);

	public int getApplication_security() {
		return application_security;
	}

	public void setApplication_security(int application_security) {
		this.application_security = application_security;
	}

	public int getTable_format() {
		return table_format;
	}

	public void setTable_format(int table_format) {
		this.table_format = table_format;
	}
}

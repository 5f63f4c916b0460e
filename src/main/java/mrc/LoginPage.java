/*
 * Holds the login form's state: credentials, bearer token, attempt count, message, library and
 * application, and stylesheet names for desktop, tablet and mobile. The stylesheet setters replace
 * null with built-in defaults, and getStylesheetLoc fills the library into the location pattern.
 */
package mrc;

import com.jaldelor.model.PageAttr;

public class LoginPage extends PageAttr {
	
	/**
	 * Number of login attempts as set by the caller; nothing here increments it.
	 */
	public int tries;
	public int showLoginSelection;
	public String mrcuser;
	public String mrcpswd;
	public String bearerToken;
	public String message;
	public String formlib;
	public String app;
	public String lib;
	
	public String stylesheetLoc;
	public String stylesheet;
	public String stylesheetVer;
	public String stylesheetTAB;
	public String stylesheetVerTAB;
	public String stylesheetMOB;
	public String stylesheetVerMOB;
	
	/**
	 * Has no setter, so it changes only through the public field.
	 */
	public boolean allowPasswordResetLink = false;
	public String passwordResetLinkText;
	
	
	public String getMrcpswd() {
		return mrcpswd;
	}
	public void setMrcpswd(String mrcpswd) {
		this.mrcpswd = mrcpswd;
	}
	public String getMrcuser() {
		return mrcuser;
	}
	public void setMrcuser(String mrcuser) {
		this.mrcuser = mrcuser;
	}
	@Override
	public String getMessage() {
		return message;
	}
	@Override
	public void setMessage(String message) {
		this.message = message;
	}
	public int getTries() {
		return tries;
	}
	public void setTries(int tries) {
		this.tries = tries;
	}
	public String getFormlib() {
		return formlib;
	}
	public void setFormlib(String formlib) {
		this.formlib = formlib;
	}
	@Override
	public String getApp() {
		// Null becomes an empty string and is stored, so the field itself also holds empty text
		// afterwards.
		if( app == null ) {
			app = "";
		}
		return app;
	}
	@Override
	public void setApp(String app) {
		this.app = app;
	}
	public String getLib() {
		return lib;
	}
	public void setLib(String lib) {
		this.lib = lib;
	}
	public String getStylesheetLoc() {
		// Requires setStylesheetLoc and setLib to have run with values first. Example: the default
		// pattern with lib LIB gives /mrcjava/mrcclasses/LIB.
		return stylesheetLoc.replace("${DICTIONARY}", this.getLib());
	}
	public void setStylesheetLoc(String stylesheetLoc) {
		this.stylesheetLoc = (stylesheetLoc != null ? stylesheetLoc : "/mrcjava/mrcclasses/${DICTIONARY}");
	}
	public String getStylesheet() {
		return stylesheet;
	}
	public void setStylesheet(String stylesheet) {
		this.stylesheet = (stylesheet != null ? stylesheet : "mrc_servlet_stylesheet");
	}
	public String getStylesheetVer() {
		return stylesheetVer;
	}
	public void setStylesheetVer(String stylesheetVer) {
		// Without a value, a fresh random number such as 0.42 is used, so each page object gets a
		// different version string; the tablet and mobile setters do the same.
		this.stylesheetVer = (stylesheetVer != null ? stylesheetVer : Math.random()+"");
	}
	public String getStylesheetTAB() {
		return stylesheetTAB;
	}
	public void setStylesheetTAB(String stylesheetTAB) {
		this.stylesheetTAB = (stylesheetTAB != null ? stylesheetTAB : "mrc_servlet_stylesheet_tablet");
	}
	public String getStylesheetVerTAB() {
		return stylesheetVerTAB;
	}
	public void setStylesheetVerTAB(String stylesheetVerTAB) {
		this.stylesheetVerTAB = (stylesheetVerTAB != null ? stylesheetVerTAB : Math.random()+"");
	}
	public String getStylesheetMOB() {
		return stylesheetMOB;
	}
	public void setStylesheetMOB(String stylesheetMOB) {
		this.stylesheetMOB = (stylesheetMOB != null ? stylesheetMOB : "mrc_servlet_stylesheet_mobile");
	}
	public String getStylesheetVerMOB() {
		return stylesheetVerMOB;
	}
	public void setStylesheetVerMOB(String stylesheetVerMOB) {
		this.stylesheetVerMOB = (stylesheetVerMOB != null ? stylesheetVerMOB : Math.random()+"");
	}
	
	public String getBearerToken( ) {
		return( bearerToken );
	}
	public void setBearerToken( String bearerToken ) {
		this.bearerToken = bearerToken;
	}
	
	public boolean isAllowPasswordResetLink() {
		return this.allowPasswordResetLink;
	}
	
	public String getPasswordResetLinkText() {
		return this.passwordResetLinkText;
	}
	
	public int getShowLoginSelection() {
		return showLoginSelection;
	}

	public void setShowLoginSelection(int showLoginSelection) {
		this.showLoginSelection = showLoginSelection;
	}

}

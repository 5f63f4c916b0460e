/*
 * Holds the per-database SQL settings that every builder's getSql reads: a platform type code, the
 * opening and closing identifier quote strings, a database owner prefix and a string array.
 * Nothing here validates or defaults them, so unset fields stay null or zero.
 */
package com.jaldelor.sqlstmt.dmsql;

public class DbSpecifics {
	private int dbtype;
	private String leftChar;
	private String rightChar;
	/**
	 * Builders concatenate this directly before the quoted table name with no separator added, so
	 * a value like "dbo." yields lib.dbo.[file].
	 */
	private String dbo;   //Database owner (e.g. dbo)
	private String[] uppercase;

	public String getDbo() {
		return dbo;
	}
	public void setDbo(String dbo) {
		this.dbo = dbo;
	}
	public int getDbtype() {
		return dbtype;
	}
	public void setDbtype(int dbtype) {
		this.dbtype = dbtype;
	}
	public String getLeftChar() {
		return leftChar;
	}
	public void setLeftChar(String leftChar) {
		this.leftChar = leftChar;
	}
	public String getRightChar() {
		return rightChar;
	}
	public void setRightChar(String rightChar) {
		this.rightChar = rightChar;
	}
	public String[] getUppercase() {
		return uppercase;
	}
	public void setUppercase(String[] uppercase) {
		this.uppercase = uppercase;
	}
	
	
}

/*
 * Holds row-level security taken from a quick list's RLS field: its relation value as appurl, the
 * field name, and that column's metadata datatype, or 0 when unknown.
 */
package com.jaldelor.json2web;

public class RowSecurity {
	
	private String appurl;
	private String securityColumn;
	private int secColType;
	
	
	
	public String getAppurl() {
		return appurl;
	}
	public void setAppurl(String appurl) {
		this.appurl = appurl;
	}
	public String getSecurityColumn() {
		return securityColumn;
	}
	public void setSecurityColumn(String securityColumn) {
		this.securityColumn = securityColumn;
	}
	public int getSecColType() {
		return secColType;
	}
	public void setSecColType(int secColType) {
		this.secColType = secColType;
	}
	
	

}

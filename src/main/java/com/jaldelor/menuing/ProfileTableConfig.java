/*
 * Holds one table-based profile configuration mapped by Gson. Each field is read from and written
 * to the JSON key named in its SerializedName, and Expose lets a Gson built to require it include
 * the field. The accessors only pass values through.
 */
package com.jaldelor.menuing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileTableConfig {

	/**
	 * Each JSON key equals its field name, so renaming a Java field alone keeps the JSON format.
	 */
	@SerializedName("table")
	@Expose
	private String table;
	@SerializedName("profileType")
	@Expose
	private String profileType;
	
	@SerializedName("userfield")
	@Expose
	private String userfield;
	@SerializedName("keyfield")
	@Expose
	private String keyfield;
	@SerializedName("valuefield")
	@Expose
	private String valuefield;

	public String getTable() {
		return table;
	}

	public void setTable(String table) {
		this.table = table;
	}

	public String getProfileType() {
		return profileType;
	}

	public void setProfileType(String profileType) {
		this.profileType = profileType;
	}

	public String getKeyfield() {
		return keyfield;
	}

	public void setKeyfield(String keyfield) {
		this.keyfield = keyfield;
	}

	public String getValuefield() {
		return valuefield;
	}

	public void setValuefield(String valuefield) {
		this.valuefield = valuefield;
	}

	public String getUserfield() {
		return userfield;
	}

	public void setUserfield(String userfield) {
		this.userfield = userfield;
	}

}

/*
 * Gson fills each field from the JSON member named in its @SerializedName, so a Java field can be
 * renamed without changing the JSON. @Expose only matters when Gson is built to skip fields
 * without it. The values are column names, not data. Fields missing from the JSON stay null, and
 * the setters let code replace values after reading.
 */
package com.jaldelor.menuing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user table of a library's menu security (mrcMenu.json): the table and the names of its
 * user, password, first name, last name and e-mail columns, and sha, which tells how the
 * passwords in it are hashed.
 */
public class UserTableConfig {

	@SerializedName("table")
	@Expose
	private String table;
	@SerializedName("username")
	@Expose
	private String username;
	@SerializedName("password")
	@Expose
	private String password;
	@SerializedName("firstname")
	@Expose
	private String firstname;
	@SerializedName("lastname")
	@Expose
	private String lastname;
	@SerializedName("useremail")
	@Expose
	private String useremail;
	/**
	 * Kept as the text given; nothing here checks the value.
	 */
	@SerializedName("sha")
	@Expose
	private String sha;

	public String getTable() {
		return table;
	}

	public void setTable(String table) {
		this.table = table;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getLastname() {
		return lastname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public String getUseremail() {
		return useremail;
	}

	public void setUseremail(String useremail) {
		this.useremail = useremail;
	}

	public String getSha() {
		return sha;
	}

	public void setSha(String sha) {
		this.sha = sha;
	}

}

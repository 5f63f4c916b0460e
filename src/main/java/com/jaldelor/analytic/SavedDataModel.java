/*
 * Holds one entry of a saved data model list as Gson reads and writes it. Gson uses the
 * no-argument constructor, and each field has a plain getter and setter. Every field carries
 * @SerializedName, so the JSON keys stay the same even if a Java field is renamed.
 */
package com.jaldelor.analytic;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One data model as listed in a library's saved-data-models.json: its app number (id), name,
 * description and group, whether it is private to the user who created it, and the roles (names,
 * or role ids under menu version 4) allowed to use it.
 */
public class SavedDataModel {
	@SerializedName("id")
	@Expose
	private int id;

	@SerializedName("name")
	@Expose
	private String name;

	@SerializedName("description")
	@Expose
	private String description;

	@SerializedName("group")
	@Expose
	private String group;

	/**
	 * Kept as an int, not a boolean, so the JSON holds a number, and an entry without the key
	 * reads as 0.
	 */
	@SerializedName("isPrivate")
	@Expose
	private int isPrivate;

	@SerializedName("createdBy")
	@Expose
	private String createdBy;

	/**
	 * No empty list is set here, so this is null when the key is absent and callers must check
	 * before iterating.
	 */
	@SerializedName("roles")
	@Expose
	private List<String> roles;

	public SavedDataModel() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public int getIsPrivate() {
		return isPrivate;
	}

	public void setIsPrivate(int isPrivate) {
		this.isPrivate = isPrivate;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public List<String> getRoles() {
		return roles;
	}

	public void setRoles(List<String> roles) {
		this.roles = roles;
	}
}

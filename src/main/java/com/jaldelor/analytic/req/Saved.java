/*
 * Holds one saved design entry, filled either by Gson or by the full constructor. The flags are
 * boxed Booleans, so an entry Gson reads without one of those keys holds null, while the
 * constructor always sets all three.
 */
package com.jaldelor.analytic.req;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped saved design (view) entry: its store id, name and description, the user who saved
 * it (appUser), whether it is public, whether it belongs to the current user (isMine) and whether
 * it is the one selected.
 */
public class Saved {
	@SerializedName("id")
	@Expose
	private String id;

	@SerializedName("name")
	@Expose
	private String name;

	@SerializedName("description")
	@Expose
	private String description;

	@SerializedName("selected")
	@Expose
	private Boolean selected;

	@SerializedName("isPublic")
	@Expose
	private Boolean isPublic;

	@SerializedName("isMine")
	@Expose
	private Boolean isMine;

	@SerializedName("appUser")
	@Expose
	private String appUser;

	public Saved() {
	}

	/**
	 * Takes primitive booleans and autoboxes them, so entries built here never carry a null flag.
	 */
	public Saved(String id, String name, String description, boolean selected, boolean isPublic, boolean isMine,
			String appUser) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.selected = selected;
		this.isPublic = isPublic;
		this.isMine = isMine;
		this.appUser = appUser;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The name in lower case, for sorting lists by name; a missing name sorts as "".
	 */
	public String getNameNoCase() {
		// For example, "Sales" and "sales" both give "sales". toLowerCase uses the default locale,
		// so some letters, such as I, can map differently under certain locales.
		return name == null ? "" : name.toLowerCase();
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Returns the boxed value; unboxing it in a condition throws NullPointerException when it is
	 * null.
	 */
	public Boolean getSelected() {
		return selected;
	}

	public void setSelected(Boolean selected) {
		this.selected = selected;
	}

	public Boolean getIsPublic() {
		return isPublic;
	}

	public void setIsPublic(Boolean isPublic) {
		this.isPublic = isPublic;
	}

	/**
	 * isMine has a setter but no getter, so Java code here only writes it for output and never
	 * reads it back.
	 */
	public void setIsMine(Boolean isMine) {
		this.isMine = isMine;
	}

	public String getAppUser() {
		return appUser;
	}

	public void setAppUser(String appUser) {
		this.appUser = appUser;
	}
}

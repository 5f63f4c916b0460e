/*
 * Holds one model entry of the request. Gson sets most fields; code here can only rename it and
 * set its roles, and can read its id, its name and whether it is selected.
 */
package com.jaldelor.analytic.req;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson-mapped data model entry of a design, with the keys ModelUtil lists the models under (id,
 * name, group, description, isPrivate, selected, roles, action). The id is the model's app
 * number; selected marks the model the request runs on.
 */
public class Model {
	@SerializedName("id")
	@Expose
	private int id;

	@SerializedName("name")
	@Expose
	private String name;

	@SerializedName("group")
	@Expose
	private String group;

	@SerializedName("description")
	@Expose
	private String description;

	@SerializedName("isPrivate")
	@Expose
	private int isPrivate;

	/**
	 * Primitive, so an entry without the key reads as not selected.
	 */
	@SerializedName("selected")
	@Expose
	private boolean selected;

	/**
	 * No default, so this is null unless the JSON or setRoles supplies a list.
	 */
	@SerializedName("roles")
	@Expose
	private List<String> roles;

	@SerializedName("action")
	@Expose
	private String action;

	public Model() {
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean getSelected() {
		return selected;
	}

	public void setRoles(List<String> roles) {
		this.roles = roles;
	}
}

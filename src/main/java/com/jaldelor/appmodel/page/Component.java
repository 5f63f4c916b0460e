/*
 * Holds one entry of a page's components list, read from json through Gson: the component name and
 * a nested Model object. Both are null when absent, and only getters exist.
 */
package com.jaldelor.appmodel.page;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One component of a page: its name, as used in "page.component", and the model whose data it
 * shows.
 */
public class Component implements Serializable {

	@SerializedName("component")
	@Expose
	private String component;

	@SerializedName("model")
	@Expose
	private Model model;

	public String getComponent() {
		return component;
	}

	public Model getModel() {
		return model;
	}
}

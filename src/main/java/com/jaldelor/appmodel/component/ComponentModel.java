/*
 * Holds a component name and its Model, read from json through Gson, with getters only. It has the
 * same fields and json keys as page.Component, so the same json reads into either type.
 */
package com.jaldelor.appmodel.component;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.jaldelor.appmodel.page.Model;

import java.io.Serializable;

/**
 * A component's own json (WEB-INF/classes/<lib>/<component>.json): the component's name and the
 * model whose data it shows, as a page lists them.
 */
public class ComponentModel implements Serializable {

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

/*
 * Holds a single name, the one value a page component needs to reach its model, read from json
 * through Gson; it is null when absent.
 */
package com.jaldelor.appmodel.page;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The data model a page component shows: the name of the model's json (e.g. "D00007s"), run
 * through ModelServlet?app=name.
 */
public class Model implements Serializable {

	@SerializedName("name")
	@Expose
	private String name;

	public String getName() {
		return name;
	}
}

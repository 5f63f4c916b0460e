/*
 * Holds the list of a page's components, read from json through Gson. The list starts empty rather
 * than null, so a page json without the components key keeps an empty list.
 */
package com.jaldelor.appmodel.page;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A page's json: the components placed on the page.
 */
public class PageModel implements Serializable {

	@SerializedName("components")
	@Expose
	private List<Component> components = new ArrayList<Component>();

	public List<Component> getComponents() {
		return components;
	}
}

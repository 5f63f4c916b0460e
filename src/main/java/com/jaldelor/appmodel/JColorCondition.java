/*
 * Pairs a list of GenericCondition entries with style and classes strings, serialised through Gson
 * under the keys conditions, style and classes. The conditions list stays null until it is set or
 * read from JSON.
 */
package com.jaldelor.appmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class JColorCondition implements Serializable {
	
	@SerializedName("conditions")
	@Expose
	List<GenericCondition> conditions;
	
	@SerializedName("style")
	@Expose
	String style;
	
	@SerializedName("classes")
	@Expose
	String classes;

	public List<GenericCondition> getConditions() {
		return conditions;
	}

	public void setConditions(List<GenericCondition> conditions) {
		this.conditions = conditions;
	}


	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getClasses() {
		return classes;
	}

	public void setClasses(String classes) {
		this.classes = classes;
	}
	
	
}

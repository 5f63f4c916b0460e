/*
 * Holds a chart's drill-in link as a Gson-mapped bean with three nullable fields: a query type, a
 * return value and a description, each read and written through a plain getter and setter.
 */
package com.jaldelor.appmodel.charts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Link object of the chart, enable data drill in
 */
public class LinkObj {

	@SerializedName("qtype")
	@Expose
	private String qtype;
	@SerializedName("retrn")
	@Expose
	private Integer retrn;
	@SerializedName("description")
	@Expose
	private String description;

	public String getQtype() {
		return qtype;
	}

	public void setQtype(String qtype) {
		this.qtype = qtype;
	}

	public Integer getRetrn() {
		return retrn;
	}

	public void setRetrn(Integer retrn) {
		this.retrn = retrn;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}

/*
 * Holds one filter as read from the request JSON. It has only getters and a no-argument
 * constructor, so Gson sets every value from the keys below, and nothing here checks the relation,
 * the joiner or the dates.
 */
package com.jaldelor.analytic.req;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson-mapped filter on one field: relation (EQ, RG, LS ...), its values, how it joins the
 * previous filter (AND/OR), and for a date filter the period to compare with (compareOn, with
 * compareStart and compareEnd for a custom period). valueType "column" marks a value that names
 * a column rather than a literal.
 */
public class Filter {
	@SerializedName("field")
	@Expose
	private String field;

	@SerializedName("relation")
	@Expose
	private String relation;

	/**
	 * A list because one relation may carry more than one value; no default is set, so it stays
	 * null when the key is missing.
	 */
	@SerializedName("value")
	@Expose
	private List<String> value;

	@SerializedName("valueType")
	@Expose
	private String valueType;

	@SerializedName("andor")
	@Expose
	private String andor;

	@SerializedName("compareOn")
	@Expose
	private String compareOn;

	/**
	 * compareStart and compareEnd are held as the strings sent; nothing here parses or compares
	 * them.
	 */
	@SerializedName("compareStart")
	@Expose
	private String compareStart;

	@SerializedName("compareEnd")
	@Expose
	private String compareEnd;

	public Filter() {
	}

	public String getField() {
		return field;
	}

	public String getRelation() {
		return relation;
	}

	public List<String> getValue() {
		return value;
	}

	public String getValueType() {
		return valueType;
	}

	public String getAndor() {
		return andor;
	}

	public String getCompareOn() {
		return compareOn;
	}

	public String getCompareStart() {
		return compareStart;
	}

	public String getCompareEnd() {
		return compareEnd;
	}
}

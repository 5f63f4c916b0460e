/*
 * Builds one node of a pivot table tree that Gson turns into JSON for the browser. Builders create
 * nodes by tag, set their attributes, styles, content and row data, and attach children with
 * addChild. Each map and list is created only when first written to, so any part that is never set
 * stays null and Gson leaves it out. The LinkedHashMaps keep insertion order, so attributes and
 * styles appear in the JSON in the order they were set.
 */
package com.jaldelor.report.output;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One element of a pivot table built as a tree for the browser to render: its tag (table, thead,
 * tbody, tr, td, or a marker such as imgdrill, rowimgdrill, caretup), its attributes (DOM property
 * names such as className and colSpan, and data-* attributes), its style properties (camel-case,
 * e.g. textAlign), its text content and its child elements in order. A row can also carry the
 * dimension it breaks on (levelName) and its value for each dimension (rowValues); a cell the
 * value field it shows (field). Gson writes the tree as nested JSON; parts never set are left
 * out.
 */
public class PivotHtml {
	@SerializedName("tag")
	@Expose
	private String tag;

	@SerializedName("attributes")
	@Expose
	private Map<String, Object> attributes;

	@SerializedName("style")
	@Expose
	private Map<String, String> style;

	@SerializedName("content")
	@Expose
	private String content;

	@SerializedName("field")
	@Expose
	private String field;

	@SerializedName("levelName")
	@Expose
	private String levelName;

	@SerializedName("rowValues")
	@Expose
	private Map<String, String> rowValues;

	@SerializedName("children")
	@Expose
	private List<PivotHtml> children;

	public PivotHtml() {
	}

	public PivotHtml(String tag) {
		this.tag = tag;
	}

	/**
	 * An attribute set again under the same name replaces the earlier value.
	 */
	public void setAttribute(String name, String value) {
		attributes().put(name, value);
	}

	/**
	 * A numeric attribute (colSpan, data-nextrow) is kept as a number.
	 */
	public void setAttribute(String name, int value) {
		// The int is boxed as an Integer, so Gson writes colSpan as a JSON number and not as a
		// quoted string.
		attributes().put(name, value);
	}

	/**
	 * Both setAttribute overloads share this one map, so a string value and an int value under the
	 * same name replace each other.
	 */
	private Map<String, Object> attributes() {
		if (attributes == null)
			attributes = new LinkedHashMap<String, Object>();
		return attributes;
	}

	public void setStyleAttr(String name, String value) {
		if (style == null)
			style = new LinkedHashMap<String, String>();
		style.put(name, value);
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setField(String field) {
		this.field = field;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	public void setRowValue(String dimension, String value) {
		if (rowValues == null)
			rowValues = new LinkedHashMap<String, String>();
		// Each dimension keeps a single value; setting it again replaces the old one.
		rowValues.put(dimension, value);
	}

	public void addChild(PivotHtml child) {
		if (children == null)
			children = new ArrayList<PivotHtml>();
		children.add(child);
	}

	/**
	 * The child elements in the order they were added; an element without any gives an empty
	 * list.
	 */
	public List<PivotHtml> getChildren() {
		// The empty list returned for a childless node cannot be changed, so children must be
		// added with addChild and not through this list.
		if (children == null)
			return Collections.emptyList();
		return children;
	}
}

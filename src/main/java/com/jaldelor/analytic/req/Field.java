/*
 * Describes one column of an analytic request, mapped to and from JSON keys through Gson
 * annotations. equals and hashCode use only eight properties: field, descr, type, hidden,
 * selected, format, expression and filterOpts. Two Fields that differ only in isCompare,
 * hide4compare, isChartField or aggregate therefore compare equal and hash alike.
 */
package com.jaldelor.analytic.req;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class Field implements Cloneable {
	@SerializedName("field")
	@Expose
	private String field;

	@SerializedName("descr")
	@Expose
	private String descr;

	@SerializedName("type")
	@Expose
	private String type;

	@SerializedName("hidden")
	@Expose
	private Boolean hidden;

	@SerializedName("selected")
	@Expose
	private Boolean selected;

	@SerializedName("format")
	@Expose
	private String format;

	@SerializedName("expression")
	@Expose
	private String expression;

	/**
	 * Starts as an empty map for the no-arg constructor. The full constructor and the setter
	 * replace it with whatever they are given, including null.
	 */
	@SerializedName("filterOpts")
	@Expose
	private Map<String, String> filterOpts = new HashMap<>();
	
	@SerializedName("isCompare")
	@Expose
	private Boolean isCompare;
	
	@SerializedName("hide4compare")
	@Expose
	private Boolean hide4compare;
	
	/**
	 * Defaults to false, and its getter also maps a null value to false.
	 */
	@SerializedName("isChartField")	
	@Expose
	private Boolean isChartField = false;
	
	private String aggregate;

	public Field() {
	}

	/**
	 * Leaves isChartField at its false default and aggregate null. The filterOpts map passed in is
	 * stored as given, not copied.
	 */
	public Field(String field, String descr, String type, Boolean hidden, Boolean selected, String format,
			String expression, Map<String, String> filterOpts, Boolean isCompare, Boolean hide4compare) {
		super();
		this.field = field;
		this.descr = descr;
		this.type = type;
		this.hidden = hidden;
		this.selected = selected;
		this.format = format;
		this.expression = expression;
		this.filterOpts = filterOpts;
		this.isCompare = isCompare;
		this.hide4compare = hide4compare;
	}

	/**
	 * Shallow copy through Object.clone, so the clone shares the same filterOpts map and entry
	 * changes show in both. The class implements Cloneable, so the exception is not thrown.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getDescr() {
		return descr;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Boolean getHidden() {
		return hidden;
	}

	public void setHidden(Boolean hidden) {
		this.hidden = hidden;
	}

	public Boolean getSelected() {
		return selected;
	}

	public void setSelected(Boolean selected) {
		this.selected = selected;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public Map<String, String> getFilterOpts() {
		return filterOpts;
	}

	public void setFilterOpts(Map<String, String> filterOpts) {
		this.filterOpts = filterOpts;
	}

	@Override
	public String toString() {
		// Reflective, so the output lists every field, including those left out of equals.
		return ToStringBuilder.reflectionToString(this);
	}

	@Override
	public int hashCode() {
		// Hashes the same eight properties that equals compares, keeping equal objects on equal
		// hash codes.
		return new HashCodeBuilder().append(field).append(descr).append(type).append(hidden).append(selected)
				.append(format).append(expression).append(filterOpts).toHashCode();
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) {
			return true;
		}
		if ((other instanceof Field) == false) {
			return false;
		}
		Field rhs = ((Field) other);
		return new EqualsBuilder().append(field, rhs.field).append(descr, rhs.descr).append(type, rhs.type)
				.append(hidden, rhs.hidden).append(selected, rhs.selected).append(format, rhs.format)
				.append(expression, rhs.expression).append(filterOpts, rhs.filterOpts).isEquals();
	}

	public Boolean getIsCompare() {
		return isCompare;
	}

	public void setIsCompare(Boolean isCompare) {
		this.isCompare = isCompare;
	}

	public Boolean getHide4compare() {
		return hide4compare;
	}

	public void setHide4compare(Boolean hide4compare) {
		this.hide4compare = hide4compare;
	}

	/**
	 * Unlike the other Boolean getters, this one never returns null.
	 */
	public Boolean getIsChartField() {
		return (isChartField == null)? false:isChartField;
	}

	public void setIsChartField(Boolean isChartField) {
		this.isChartField = isChartField;
	}

	public String getAggregate() {
		return aggregate;
	}

	public void setAggregate(String aggregate) {
		this.aggregate = aggregate;
	}
}

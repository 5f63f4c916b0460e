/*
 * Plain bean with no logic: each part of a selection starts null and is set through its setter.
 * Nothing here checks the relation or andor text, so any value given is stored.
 */
package com.jaldelor.json2web;

/**
 * A selection of a quick list: field, relation and value, joined to the previous selection by
 * andor (AND / OR).
 */
public class AppSelection {
	private String field;
	private String relation;
	private String value;
	private String andor;

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getAndor() {
		return andor;
	}

	public void setAndor(String andor) {
		this.andor = andor;
	}
}

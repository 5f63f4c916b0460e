/*
 * Plain bean with no logic or checks: every field starts null and changes only through its setter.
 * The configured selection and the requested one sit side by side, so relation/relationValue and
 * fld_rsl/fld_val can hold different values on one object, and nothing here merges them.
 */
package com.jaldelor.json2web;

/**
 * A column of a quick list: its name and description, an optional selection (relation and
 * relation value; relation "RLS" marks the row security column, whose relation value is the
 * security app), an optional sort direction, and whether it supplies the VALUE or the DESC of a
 * dropdown. fld_rsl and fld_val hold the relation and value a request asks for.
 */
public class AppDataField {
	private String name;
	private String desc;
	private String relation;
	private String relationValue;
	/**
	 * Stored as given; no direction value is checked here.
	 */
	private String sort;
	/**
	 * Holds which dropdown part the column supplies, VALUE or DESC, as text; any other text is
	 * stored too.
	 */
	private String valueDesc;
	private String fld_rsl;
	private String fld_val;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public String getRelationValue() {
		return relationValue;
	}

	public void setRelationValue(String relationValue) {
		this.relationValue = relationValue;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getValueDesc() {
		return valueDesc;
	}

	public void setValueDesc(String valueDesc) {
		this.valueDesc = valueDesc;
	}

	public String getFld_rsl() {
		return fld_rsl;
	}

	public void setFld_rsl(String fld_rsl) {
		this.fld_rsl = fld_rsl;
	}

	public String getFld_val() {
		return fld_val;
	}

	public void setFld_val(String fld_val) {
		this.fld_val = fld_val;
	}
}

/*
 * Plain bean that ties a selection's id, field, relation, URL and type to the FilterCriteria that
 * carries its filter settings, with a getter and setter per field.
 */
package com.jaldelor.dashboard;

/**
 * One selection of a dashboard spec (DBSELECTIONS of mrc_dashboards.txt): its id, the field and
 * relation it selects on, its URL and type, and the filter criteria it feeds to the options.
 */
public class DashboardSelection {
	/**
	 * A primitive int, so it reads 0 until setSelid is called.
	 */
	private int selid;
	private String field;
	private String relation;
	private String url;
	private String type;
	/**
	 * Null until setFilter is called, so readers must expect a selection without a filter.
	 */
	private FilterCriteria filter;

	public int getSelid() {
		return selid;
	}

	public void setSelid(int selid) {
		this.selid = selid;
	}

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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public FilterCriteria getFilter() {
		return filter;
	}

	public void setFilter(FilterCriteria filter) {
		this.filter = filter;
	}
}

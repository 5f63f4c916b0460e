/*
 * Mutable bean for one Solr facet, filled through its setters, with a static linear search that
 * finds a facet by its Solr field name.
 */
package com.jaldelor.util;

import com.jaldelor.model.AppField;

import java.util.List;

/**
 * One facet of a Solr search page: the Solr field (the app field name with "_s"), the app field,
 * the selection relation of its where-clause row, and for a range facet its start, end and gap.
 */
public class SolrFacetParm {

	private String name;
	private String rls;
	private AppField appFld;
	/**
	 * Range bounds and step of the facet; null until set.
	 */
	private Number start;
	private Number end;
	private Number gap;

	/**
	 * The facet parameter of Solr field name, or null.
	 */
	public static SolrFacetParm appFiled(String name, List<SolrFacetParm> parms) {
		for (SolrFacetParm parm : parms) {
			// Case-sensitive match where the first parameter with the name wins; getName() is
			// dereferenced, so every parameter in the list must have a name set.
			if (parm.getName().equals(name)) {
				return parm;
			}
		}
		return null;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRls() {
		return rls;
	}

	public void setRls(String rls) {
		this.rls = rls;
	}

	public AppField getAppFld() {
		return appFld;
	}

	public void setAppFld(AppField appFld) {
		this.appFld = appFld;
	}

	public Number getStart() {
		return start;
	}

	public void setStart(Number start) {
		this.start = start;
	}

	public Number getEnd() {
		return end;
	}

	public void setEnd(Number end) {
		this.end = end;
	}

	public Number getGap() {
		return gap;
	}

	public void setGap(Number gap) {
		this.gap = gap;
	}
}

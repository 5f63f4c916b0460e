/*
 * Mutable bean for one facet entry: label, document count as a long, and a selection flag that is
 * false until set.
 */
package com.jaldelor.util;

/**
 * One value of a Solr facet: its label, the number of documents having it, and whether the user has
 * it checked.
 */
public class SolrFacetValue {

	private String label;
	private long value;
	private boolean selected;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public long getValue() {
		return value;
	}

	public void setValue(long value) {
		this.value = value;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}

/*
 * Plain bean for one dashboard panel, with a getter and setter per field and no logic or checks of
 * its own; every field is null until set.
 */
package com.jaldelor.dashboard;

/**
 * One option (panel) of a dashboard spec (DBOPTIONS of mrc_dashboards.txt): its unique id, the
 * app URL it shows, title, description and drill-down, and the selection ids it listens to,
 * colon-separated.
 */
public class DashboardOption {
	private String id;
	private String url;
	private String title;
	private String description;
	private String drilldown;
	/**
	 * Selection ids joined by colons, e.g. "1:3" for a panel that follows selections 1 and 3;
	 * splitting the string is left to whoever reads it.
	 */
	private String listeningTo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDrilldown() {
		return drilldown;
	}

	public void setDrilldown(String drilldown) {
		this.drilldown = drilldown;
	}

	public String getListeningTo() {
		return listeningTo;
	}

	public void setListeningTo(String listeningTo) {
		this.listeningTo = listeningTo;
	}
}

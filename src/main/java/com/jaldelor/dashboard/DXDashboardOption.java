/*
 * Gson-mapped holder for one dashboard panel, where each field is written under the JSON name in
 * its annotation. The no-argument constructor lets Gson create an instance before filling it, and
 * the five-argument one sets every field at once. renderAs is a primitive int, so it reads 0 when
 * absent from the JSON.
 */
package com.jaldelor.dashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One option (panel) of a DX dashboard: a saved design, named by its store key, with its name,
 * description, the query string that loads it and how it renders (renderAs of the design).
 */
public class DXDashboardOption {
	@SerializedName("name")
	@Expose
	public String name;

	@SerializedName("desc")
	@Expose
	public String desc;

	@SerializedName("url")
	@Expose
	public String url;

	@SerializedName("key")
	@Expose
	public String key;

	@SerializedName("renderAs")
	@Expose
	public int renderAs;

	public DXDashboardOption() {
	}

	public DXDashboardOption(String name, String desc, String url, String key, int renderAs) {
		this.name = name;
		this.desc = desc;
		this.url = url;
		this.key = key;
		this.renderAs = renderAs;
	}

	public String getKey() {
		return key;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}

/*
 * Gson binding bean for one base URL entry. Each field is read from the JSON member named in its
 * @SerializedName. Through @Expose, each field is kept when Gson is built with
 * excludeFieldsWithoutExposeAnnotation. A member missing from the JSON leaves its field null, and
 * the setters let code build or change entries.
 */
package com.jaldelor.webservice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A named base URL that service endpoints refer to by baseUrlName. The openApi fields record the
 * OpenAPI document and server entry it was imported from. Bound by Gson from
 * mrc-webservices.json.
 */
public class BaseURL {
	@SerializedName("name")
	@Expose
	private String name;

	@SerializedName("description")
	@Expose
	private String description;

	@SerializedName("url")
	@Expose
	private String url;

	@SerializedName("openApiSource")
	@Expose
	private String openApiSource;

	@SerializedName("openApiServerUrl")
	@Expose
	private String openApiServerUrl;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getOpenApiSource() {
		return openApiSource;
	}
	public void setOpenApiSource(String openApiSource) {
		this.openApiSource = openApiSource;
	}
	public String getOpenApiServerUrl() {
		return openApiServerUrl;
	}
	public void setOpenApiServerUrl(String openApiServerUrl) {
		this.openApiServerUrl = openApiServerUrl;
	}
}

/*
 * Holds one map entry read from json through Gson, namely its numeric id and the name of the
 * template that draws it. Both values stay null when the json leaves them out.
 */
package com.jaldelor.appmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A map of the library's mrc-maps.json, found by its id; mapTemplate names the FreeMarker template
 * under mrc-map-templates (or its custom folder) that draws it.
 */
public class GeoMap implements Serializable {

	@SerializedName("id")
	@Expose
	private Integer id;

	@SerializedName("mapTemplate")
	@Expose
	private String mapTemplate;

	public Integer getId() {
		return id;
	}

	public String getMapTemplate() {
		return mapTemplate;
	}
}

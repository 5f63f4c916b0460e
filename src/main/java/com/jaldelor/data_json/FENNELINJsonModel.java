/*
 * Holds one application's JSON document as Gson reads it: a single header object plus one list of
 * row maps per section. Each @SerializedName ties a field to its JSON key. The getters and setters
 * only read and replace the references.
 */
package com.jaldelor.data_json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class FENNELINJsonModel {

    
    /**
     * The header is one JSON object, so it becomes a single map rather than a list.
     */
    @SerializedName("header")
    @Expose
    Map<String,Object> appHeader;
    
    /**
     * Each array element becomes one map; with Object values, Gson yields numbers as Double and
     * strings as String.
     */
    @SerializedName("fields")
    @Expose
    List<Map<String,Object>> appFields;

    /**
     * Held in the fennelin81 field under the JSON key externalObjects.
     */
    @SerializedName("externalObjects")
    @Expose
    List<Map<String,Object>> fennelin81;

    @SerializedName("externalObjectParms")
    @Expose
    List<Map<String,Object>> fennelin82;
    
    /**
     * The key is matched exactly, including the capital O in calcCOnditions.
     */
    @SerializedName("calcCOnditions")
    @Expose
    List<Map<String,Object>> fennelin95;

    @SerializedName("calcs")
    @Expose
    List<Map<String,Object>> fennelin96;
    
    @SerializedName("filters")
    @Expose
    List<Map<String,Object>> fennelin97;
    
    @SerializedName("keys")
    @Expose
    List<Map<String,Object>> fennelin98;
    
    /**
     * Section named overrides in the JSON, stored as fennelin99.
     */
    @SerializedName("overrides")
    @Expose
    List<Map<String,Object>> fennelin99;

    /**
     * Read from the joins array.
     */
    @SerializedName("joins")
    @Expose
    List<Map<String,Object>> mrcdctjoin;
    
    /**
     * Read from the templateProperties array.
     */
    @SerializedName("templateProperties")
    @Expose
    List<Map<String,Object>> mrcdctprop;
    
	/**
	 * Returns null when the JSON had no header key.
	 */
	public Map<String, Object> getAppHeader() {
		return appHeader;
	}

	public void setAppHeader(Map<String, Object> appHeader) {
		this.appHeader = appHeader;
	}
  

	public List<Map<String, Object>> getAppFields() {
		return appFields;
	}

	public void setAppFields(List<Map<String, Object>> appFields) {
		this.appFields = appFields;
	}


	public List<Map<String, Object>> getFennelin81() {
		return fennelin81;
	}

	public void setFennelin81(List<Map<String, Object>> fennelin81) {
		this.fennelin81 = fennelin81;
	}

	public List<Map<String, Object>> getFennelin95() {
		return fennelin95;
	}

	public void setFennelin95(List<Map<String, Object>> fennelin95) {
		this.fennelin95 = fennelin95;
	}

	public List<Map<String, Object>> getFennelin96() {
		return fennelin96;
	}

	public void setFennelin96(List<Map<String, Object>> fennelin96) {
		this.fennelin96 = fennelin96;
	}

	public List<Map<String, Object>> getFennelin97() {
		return fennelin97;
	}

	public void setFennelin97(List<Map<String, Object>> fennelin97) {
		this.fennelin97 = fennelin97;
	}

	public List<Map<String, Object>> getFennelin98() {
		return fennelin98;
	}

	public void setFennelin98(List<Map<String, Object>> fennelin98) {
		this.fennelin98 = fennelin98;
	}

	public List<Map<String, Object>> getFennelin99() {
		return fennelin99;
	}

	public void setFennelin99(List<Map<String, Object>> fennelin99) {
		this.fennelin99 = fennelin99;
	}

	public List<Map<String, Object>> getMrcdctjoin() {
		return mrcdctjoin;
	}

	public void setMrcdctjoin(List<Map<String, Object>> mrcdctjoin) {
		this.mrcdctjoin = mrcdctjoin;
	}

	public List<Map<String, Object>> getMrcdctprop() {
		return mrcdctprop;
	}

	public void setMrcdctprop(List<Map<String, Object>> mrcdctprop) {
		this.mrcdctprop = mrcdctprop;
	}

	public List<Map<String, Object>> getFennelin82() {
		return fennelin82;
	}

	public void setFennelin82(List<Map<String, Object>> fennelin82) {
		this.fennelin82 = fennelin82;
	}
	
}

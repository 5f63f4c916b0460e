/*
 * Wraps a service answer. The two factories set the status strings and always give a non-null data
 * list, while the no-argument constructor leaves all three fields null.
 */
package com.jaldelor.api.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Body of the REST services: status "success" or "error", a message and the data objects.
 */
public class ResponseJson {
	private String status;
	private String message;
	private List<Object> data;

	public ResponseJson() {
	}

	public ResponseJson(String status, String message, List<Object> data) {
		this.status = status;
		this.message = message;
		this.data = data;
	}

	/**
	 * "success" with the map as the only data object.
	 */
	public static ResponseJson success(Map<String, Object> result) {
		// Builds a new list on each call that holds the map itself, so later changes to that map
		// show in the response.
		List<Object> data = new ArrayList<Object>();
		data.add(result);
		return new ResponseJson("success", "", data);
	}

	/**
	 * "error" with the message and no data objects.
	 */
	public static ResponseJson error(String message) {
		// Uses an empty list rather than null, so a client reading data always finds an array.
		return new ResponseJson("error", message, new ArrayList<Object>());
	}

	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public List<Object> getData() {
		return data;
	}
	public void setData(List<Object> data) {
		this.data = data;
	}
}

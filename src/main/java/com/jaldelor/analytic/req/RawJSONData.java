/*
 * A plain key/data pair with no Gson annotations, filled through setters; the data text is kept as
 * a string and never parsed here.
 */
package com.jaldelor.analytic.req;

/**
 * One entry of a data store whose JSON is of no known kind: the store key and the raw JSON text,
 * listed as they are.
 */
public class RawJSONData {
	private String key;

	private String data;

	public RawJSONData() {
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}

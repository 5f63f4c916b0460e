/*
 * Plain holder for one parsed XML response. The status code and message come from the service's
 * error reply, and records holds one map per record. Nothing is filled until the setters are
 * called.
 */
package com.jaldelor.webservice;

import java.util.HashMap;
import java.util.List;

/**
 * Records read from an XML web service response by XmlRecordHandler: one name-to-value map per
 * record, plus the error code and message the service returned.
 */
public class XmlRecords {
	private int statusCode;
	private String message;
	/**
	 * Each map is one record, keyed by element name; stays null until setRecords is called.
	 */
	private List<HashMap<String, String>> records;

	public int getStatusCode() {
		return statusCode;
	}
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public List<HashMap<String, String>> getRecords() {
		return records;
	}
	public void setRecords(List<HashMap<String, String>> records) {
		this.records = records;
	}
}

/*
 * Holds one column value as read. The constructor fixes seq, name, value and field, and only
 * rtnData can change afterwards.
 */
package com.jaldelor.json2web;

import com.jaldelor.model.AppField;

import java.util.List;

/**
 * One column value of a quick list row as read from the database: row sequence, column name, the
 * value (String, Date, Time or Timestamp) and its app field. The extra "return_data" entry
 * appended to a row carries the row's return data in rtnData.
 */
public class DbData {
	private int seq;
	private String name;
	private Object value;
	private AppField field;
	private String rtnData;

	public DbData(int seq, String name, Object value, AppField field) {
		this.seq = seq;
		this.name = name;
		this.value = value;
		this.field = field;
	}

	/**
	 * The value of the named column in a row as text, "" when the column is absent or null.
	 */
	public static String fieldValue(String name, List<DbData> datas) {
		// Scans in list order and returns the first entry with that exact, case-sensitive name,
		// skipping entries whose name is null. The value's toString is used, so a Timestamp gives
		// its own text form.
		for (DbData data : datas) {
			if (data.name != null && data.name.equals(name)) {
				return data.value == null ? "" : data.value.toString();
			}
		}
		return "";
	}

	public int getSeq() {
		return seq;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	public AppField getField() {
		return field;
	}

	public String getRtnData() {
		return rtnData;
	}

	public void setRtnData(String rtnData) {
		this.rtnData = rtnData;
	}
}

/*
 * Mutable carrier of one SQL statement's outcome, filled through setters by whoever runs the
 * statement. Nothing here links the fields, so a query's fields and dataset and an update's count
 * can each be set or left null and zero independently.
 */
package com.jaldelor.sqlstmt;

import com.jaldelor.model.AppField;

import java.util.List;

/**
 * The result of an MrcSqlRequest: for a query its fields and rows, for an update the count of rows
 * changed, and the error text when the statement failed. It is handed to the page (MRCSQL) as is.
 */
public class MrcSqlResponse {
	private List<AppField> fields;
	private List<MrcSqlRow> dataset;
	private int rowCount;
	private int updateCount;
	/**
	 * isQuery returns false until setQuery(true) is called, whatever else has been filled.
	 */
	private boolean query;
	private String error;

	public List<AppField> getFields() {
		return fields;
	}
	public void setFields(List<AppField> fields) {
		this.fields = fields;
	}
	public List<MrcSqlRow> getDataset() {
		return dataset;
	}
	public void setDataset(List<MrcSqlRow> dataset) {
		this.dataset = dataset;
	}
	public int getRowCount() {
		return rowCount;
	}
	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}
	public int getUpdateCount() {
		return updateCount;
	}
	public void setUpdateCount(int updateCount) {
		this.updateCount = updateCount;
	}
	public boolean isQuery() {
		return query;
	}
	public void setQuery(boolean query) {
		this.query = query;
	}
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
}

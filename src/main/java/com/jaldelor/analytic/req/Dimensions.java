/*
 * Groups the three dimension lists of a design, so Gson reads and writes them as one object under
 * the keys available, rows and columns.
 */
package com.jaldelor.analytic.req;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson-mapped dimension areas of a design: the key fields still available, and those placed on
 * the rows and on the columns. Each list starts empty, so an area missing from the JSON reads as
 * empty.
 */
public class Dimensions {
	/**
	 * The getters return these lists themselves, so a caller that adds to or removes from a
	 * returned list changes this object; a setter given null leaves that area null rather than
	 * empty.
	 */
	@SerializedName("available")
	@Expose
	private List<Available> available = new ArrayList<>();

	@SerializedName("rows")
	@Expose
	private List<Row> rows = new ArrayList<>();

	@SerializedName("columns")
	@Expose
	private List<Column> columns = new ArrayList<>();

	public Dimensions() {
	}

	public List<Available> getAvailable() {
		return available;
	}

	public void setAvailable(List<Available> available) {
		this.available = available;
	}

	public List<Row> getRows() {
		return rows;
	}

	public void setRows(List<Row> rows) {
		this.rows = rows;
	}

	public List<Column> getColumns() {
		return columns;
	}

	public void setColumns(List<Column> columns) {
		this.columns = columns;
	}
}

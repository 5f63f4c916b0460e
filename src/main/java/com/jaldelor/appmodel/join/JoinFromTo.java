/*
 * Holds one join endpoint as a serializable value: table, field, selected flag, description and
 * file number. The no-argument constructor leaves everything to a reader such as a deserializer,
 * while the full constructor serves code that builds pairs. Afterwards only field, selected and
 * fileNumber can change; table and description stay as first set.
 */
package com.jaldelor.appmodel.join;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One side of a join pair in a JJoin: a field of the table with the given file number (T01, T02
 * ...). The from and to lists of a JJoin pair their entries by position.
 */
public class JoinFromTo implements Serializable {

	@SerializedName("table")
	@Expose
	private String table;

	@SerializedName("field")
	@Expose
	private String field;

	@SerializedName("selected")
	@Expose
	private boolean selected;

	@SerializedName("description")
	@Expose
	private String description;

	@SerializedName("fileNumber")
	@Expose
	private int fileNumber;

	/**
	 * Leaves the strings null, selected false and fileNumber 0 until something fills them.
	 */
	public JoinFromTo() {

	}

	/**
	 * The arguments map one to one onto the fields, with no checks, so nulls and any file number
	 * are accepted.
	 */
	public JoinFromTo(String table, String field, boolean selected, String description, int fileNumber) {
		this.table = table;
		this.field = field;
		this.selected = selected;
		this.description = description;
		this.fileNumber = fileNumber;
	}

	public String getTable() {
		return table;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getDescription() {
		return description;
	}

	public int getFileNumber() {
		return fileNumber;
	}

	public void setFileNumber(int fileNumber) {
		this.fileNumber = fileNumber;
	}
}

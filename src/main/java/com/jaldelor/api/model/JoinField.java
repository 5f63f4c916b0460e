/*
 * Fixed after construction except for selected. The constructor sets table, field, description and
 * file number, and only the selection flag can change later.
 */
package com.jaldelor.api.model;

/**
 * A field that can join two tables: its table, name, description, the file number of its table
 * in the model (0 for the table being joined) and whether the join is preselected.
 */
public class JoinField {
	private String table;
	private String field;
	private String description;
	private int fileNumber;
	/**
	 * Not a constructor argument, so every new field starts unselected until setSelected(true) is
	 * called.
	 */
	private boolean selected;

	public JoinField(String table, String field, String description, int fileNumber) {
		this.table = table;
		this.field = field;
		this.description = description;
		this.fileNumber = fileNumber;
	}

	public String getTable() {
		return table;
	}
	public String getField() {
		return field;
	}
	public String getDescription() {
		return description;
	}
	public int getFileNumber() {
		return fileNumber;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}

/*
 * Holds the table name bound by Gson from JSON member "table"; read-only after binding.
 */
package com.jaldelor.menuing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MenuOptionTableConfig {

	@SerializedName("table")
	@Expose
	private String table;

	public String getTable() {
		return table;
	}

}

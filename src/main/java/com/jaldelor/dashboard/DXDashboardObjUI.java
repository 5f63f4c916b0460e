/*
 * Extends the stored dashboard with two Gson-exposed fields the page reads: action starts as an
 * empty string rather than null, and isUsed stays false until setIsUsed is called.
 */
package com.jaldelor.dashboard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A saved dashboard as the Data Explorer page lists it: the stored dashboard plus the action the
 * page asks for on it ("create", "add-to", "update", "delete") and whether the current saved
 * design is one of its options (isUsed).
 */
public class DXDashboardObjUI extends DXDashboardObj {
	@SerializedName("action")
	@Expose
	public String action = "";

	@SerializedName("isUsed")
	@Expose
	public boolean isUsed;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setIsUsed(boolean isUsed) {
		this.isUsed = isUsed;
	}
}

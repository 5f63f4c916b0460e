/*
 * Gson-mapped pair of report defaults: an int detail that starts at 0 and a pivot flag that starts
 * false, read and set through plain accessors.
 */
package com.jaldelor.appmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Defaults implements Serializable{

	@SerializedName("detail")
	@Expose
	public int detail = 0;
	@SerializedName("pivot")
	@Expose
	public boolean pivot = false;

	public int getDetail() {
		return detail;
	}

	public void setDetail(int detail) {
		this.detail = detail;
	}

	public boolean isPivot() {
		return pivot;
	}

	public void setPivot(boolean pivot) {
		this.pivot = pivot;
	}


}

/*
 * Groups two lists of JEditCode entries as a Gson-serializable pair under the JSON keys dateFmt
 * and numberFmt, with no logic beyond construction and accessors.
 */
package com.jaldelor.appmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class JEditCodes implements Serializable {

	private static final long serialVersionUID = -2536181981672625540L;

	@SerializedName("dateFmt")						
	@Expose
	private List<JEditCode> dateFmt;
	@SerializedName("numberFmt")						
	@Expose	
	private List<JEditCode> numberFmt;

	
	/**
	 * Stores the caller's list references as given, so later changes to those lists show through
	 * the getters.
	 */
	public JEditCodes(List<JEditCode> dateFmt, List<JEditCode> numberFmt) {
		super();
		this.dateFmt = dateFmt;
		this.numberFmt = numberFmt;		
	}


	public List<JEditCode> getDateFmt() {
		return dateFmt;
	}


	public void setDateFmt(List<JEditCode> dateFmt) {
		this.dateFmt = dateFmt;
	}


	public List<JEditCode> getNumberFmt() {
		return numberFmt;
	}


	public void setNumberFmt(List<JEditCode> numberFmt) {
		this.numberFmt = numberFmt;
	}

}

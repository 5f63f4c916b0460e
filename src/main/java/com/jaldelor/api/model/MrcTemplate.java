/*
 * Serializable holder for a Gson-exposed list of TemplateInfo entries, with no accessors.
 */
package com.jaldelor.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MrcTemplate implements Serializable{
	
	private static final long serialVersionUID = 1L;

	/**
	 * The constructor runs after the null field initializer, so tplList starts empty, not null.
	 */
	public MrcTemplate(){
		this.tplList = new ArrayList<TemplateInfo>();
	}
	
	@SerializedName("tplList")
	@Expose
	private List<TemplateInfo> tplList = null;
	
}

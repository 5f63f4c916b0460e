/*
 * Groups painter conditions under an id with a description, type, pivot target and a global flag,
 * all mapped by Gson; the members only store and return values.
 */
package com.jaldelor.appmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class JPainterConditionGroup implements Serializable{
	
	
	@SerializedName("painterConditions")
	@Expose		
	private List<JPainterCondition> painterConditions;
	
	@SerializedName("id")
	@Expose		
	int id;
	
	/**
	 * description starts empty rather than null and isGlobal starts false, so JSON that omits them
	 * keeps these values; painterConditions stays null when omitted.
	 */
	@SerializedName("description")
	@Expose		
	String description="";
	
	@SerializedName("type")
	@Expose		
	String type;

	@SerializedName("pivotApplyTo")
	@Expose		
	public String pivotApplyTo;
	
	/**
	 * The public field is named isGlobal while its accessors are isGlobal() and setGlobal(), so
	 * code may set it either directly or through the setter.
	 */
	@SerializedName("isGlobal")
	@Expose		
	public boolean isGlobal=false;

	public boolean isGlobal() {
		return isGlobal;
	}


	public void setGlobal(boolean isGlobal) {
		this.isGlobal = isGlobal;
	}


	public List<JPainterCondition> getPainterConditions() {
		return painterConditions;
	}


	public void setPainterConditions(List<JPainterCondition> painterConditions) {
		this.painterConditions = painterConditions;
	}


	public int getId() {
		return id;
	}


	public void setId(int id) {
		this.id = id;
	}


	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}


	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}


	public String getPivotApplyTo() {
		return pivotApplyTo;
	}


	public void setPivotApplyTo(String pivotApplyTo) {
		this.pivotApplyTo = pivotApplyTo;
	}


	public String getDescription() {
		return description;
	}


	public void setDescription(String description) {
		this.description = description;
	}


	
	

	
	
}

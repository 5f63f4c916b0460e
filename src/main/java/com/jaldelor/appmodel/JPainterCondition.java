package com.jaldelor.appmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson-mapped painter rule holding its conditions together with style, classes, text and type
 * values. The fields are package-private, so classes in com.jaldelor.appmodel can reach them without
 * the accessors.
 */
public class JPainterCondition implements Serializable {
	
	
	
	/**
	 * The explicit no-argument constructor lets Gson create instances through it.
	 */
	public JPainterCondition() {
		super();
	}


	/**
	 * Null when the JSON lacks this key; no empty list is created.
	 */
	@SerializedName("conditions")
	@Expose	
	List<GenericCondition> conditions;
	
	@SerializedName("style")
	@Expose	
	String style;
	
	@SerializedName("classes")
	@Expose	
	String classes;

	@SerializedName("text")
	@Expose	
	String text;

	@SerializedName("type")
	@Expose	
	String type;
	

	@SerializedName("description")
	@Expose	
	String description;	
	
	/**
	 * Primitive int, so a missing seq reads as 0 and cannot be told apart from an explicit 0.
	 */
	@SerializedName("seq")
	@Expose	
	int seq;		


	@SerializedName("elseifType")
	@Expose	
	String elseifType;		
	
	
	public List<GenericCondition> getConditions() {
		return conditions;
	}


	public void setConditions(List<GenericCondition> conditions) {
		this.conditions = conditions;
	}


	

	


	/**
	 * @return the style
	 */
	public String getStyle() {
		return style;
	}


	/**
	 * @param style the style to set
	 */
	public void setStyle(String style) {
		this.style = style;
	}

	/**
	 * @return the classes
	 */
	public String getClasses() {
		return classes;
	}


	/**
	 * @param classes the classes to set
	 */
	public void setClasses(String classes) {
		this.classes = classes;
	}


	/**
	 * @return the elseifType
	 */
	public String getElseifType() {
		return elseifType;
	}


	/**
	 * @param elseifType the elseifType to set
	 */
	public void setElseifType(String elseifType) {
		this.elseifType = elseifType;
	}


	public String getText() {
		return text;
	}


	public void setText(String text) {
		this.text = text;
	}

	public String getType() {
		return type;
	}


	public void setType(String type) {
		this.type = type;
	}


	public String getDescription() {
		return description;
	}


	public void setDescription(String description) {
		this.description = description;
	}


	public int getSeq() {
		return seq;
	}


	public void setSeq(int seq) {
		this.seq = seq;
	}


	
	
	
	
}

/*
 * One key or dimension of an application: the field name, position, sort direction, an optional
 * report subtotal flag and a maintainer auto-sequence flag. The properties are public fields that
 * also have getter/setter pairs.
 */
package com.jaldelor.ai.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

import dev.langchain4j.model.output.structured.Description;

public class Key {

	@Description("The name of the field in the application that this key belongs to. Some fields in the application are key fields. In reports key fields are also known as Dimensions which can be subtotaled. Only keys/dimensions can be subtotaled")
	@JsonProperty(value = "name", required = true)
	public String name; 
	
	/**
	 * Held as text, so if keys are compared by this value, "10" orders before "2".
	 */
	@Description("The order of the key in the list of keys")
	@JsonProperty(value = "sequence", required = true)
	public String sequence;
	
	/**
	 * Several spellings are allowed for each direction, so code reading this should accept both
	 * ASC and A, and both DESC and D.
	 */
	@Description("The sort method of the key. Options : Ascending (ASC, A) or Descending (DESC, D)")
	@JsonProperty(value = "sort", required = true)
	public String sort; 
	
	/**
	 * Held as text rather than a boolean.
	 */
	@Description("In reports only. Specifies if the dimension/key is subtotaled by default.")
	@JsonProperty(value = "subtotal", required = false)
	public String subtotal;
	
	/**
	 * A primitive boolean, so it is false when never set.
	 */
	@Description("In maintainers only, specifies if the key is auto populated incrementally")
	@JsonProperty(value = "autoSequence", required = false)
	public boolean autoSequence;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSequence() {
		return sequence;
	}

	public void setSequence(String sequence) {
		this.sequence = sequence;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getSubtotal() {
		return subtotal;
	}

	public void setSubtotal(String subtotal) {
		this.subtotal = subtotal;
	}

	public boolean isAutoSequence() {
		return autoSequence;
	}

	public void setAutoSequence(boolean autoSequence) {
		this.autoSequence = autoSequence;
	}
}

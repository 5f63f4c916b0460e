/*
 * One filter of an application: its name, the name of the field it filters on, and a relation
 * code, all public and required.
 */
package com.jaldelor.ai.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

import dev.langchain4j.model.output.structured.Description;

public class Filter {

	@Description("The name of the filter in the application. Reports Only. (RXXX, R001 = first filter , R002 = second filter)")
	@JsonProperty(value = "filterName", required = true)
	public String filterName;

	/**
	 * Refers to a field by its name as text, not by a Field object.
	 */
	@Description("The name of the field in the application that this filter filters data on. ")
	@JsonProperty(value = "field", required = true)
	public String field;
	
	@Description("The relationship code of the filter. Examples: EQ - equal to, RG - range etc")
	@JsonProperty(value = "relation", required = true)
	public String relation;	
}

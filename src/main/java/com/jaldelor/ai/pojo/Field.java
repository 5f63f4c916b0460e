/*
 * One field of an application: its name, description, type and length, plus an optional decimal
 * count, date pattern and owning table. All properties are public fields with explicit JSON names.
 */
package com.jaldelor.ai.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

import dev.langchain4j.model.output.structured.Description;

public class Field {

	@Description("The name of the field (derived from the database field name)")
	@JsonProperty(value = "name", required = true)
	public String name; 
	
	@Description("Description of the field. User will often identify the field based on this description.")
	@JsonProperty(value = "description", required = true)
	public String description; 
	
	@Description("Type of field. Options : alpha, number, date, time, datetime")
	@JsonProperty(value = "type", required = true)
	public String type; 
	
	/**
	 * Required and held as an int, so it is 0 when never set.
	 */
	@Description("Length of the field")
	@JsonProperty(value = "length", required = true)
	public int length; 
	
	/**
	 * Held as text, unlike length.
	 */
	@Description("Decimal places of the field, if type is number")
	@JsonProperty(value = "decimals", required = false)
	public String decimals; 
	
	/**
	 * A SimpleDateFormat pattern such as "yyyy-MM-dd"; nothing here parses or checks it.
	 */
	@Description("The format/pattern of the date in java SimpleDateFormat syntax, if type is date, time, or datetime")
	@JsonProperty(value = "dateformat", required = false)
	public String dateformat; 
	
	/**
	 * Optional, and links the field to a table only by name.
	 */
	@Description("The name of the database table that the field belongs to")
	@JsonProperty(value = "tableName", required = false)
	public String tableName; 
	
}

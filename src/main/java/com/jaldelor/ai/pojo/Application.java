/*
 * Describes one application for JSON and structured model output: its library, formatted and
 * numeric number, type, optional description, name and template. All fields are private and
 * exposed through getter/setter pairs. The setters store values as given, so the class does not
 * keep the formatted number, numeric number and type consistent with each other.
 */
package com.jaldelor.ai.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

import dev.langchain4j.model.output.structured.Description;

public class Application {

	/**
	 * Combined with appNumber in the form shown in the description; for example, library ABC and
	 * R00050s give ABC.R00050s. Nothing in this class builds that string.
	 */
	@Description("Application library. Each application belongs to a library. In URL format the application is LIB.X#####s where LIB is the library name and X#####s is the application number.")
	@JsonProperty(value = "lib", required = true)
    private String lib; 
	
	/**
	 * Setting this does not update numericAppNumber or appType, so callers must keep all three in
	 * step, for example R00050s with 50 and "R".
	 */
	@Description("Application Number. The number of the application. In the formation X#####s where X is the appType and ###### is the zero padded 5 digit number followed by lowercase s. Examples: Report 50 = R00050s, Maintainer 543 = M00543s")
	@JsonProperty(value = "appNumber", required = false)
	private String appNumber;
	
	@Description("Numeric Application Number. The number of the application. Can be derived from the formatted application number X#####s where X is the appType and ###### is the zero padded 5 digit number followed by lowercase s. Examples: R00050s = 50, M00543s = 543")
	@JsonProperty(value = "numericAppNumber", required = true)
	private int numericAppNumber;
	
	@Description("Application Type. I = Retrieval/Inquiry, R = Report, S = Summary, M = Maintainer.  Can be derived from the formatted application number X#####s where X is the appType and ###### is the zero padded 5 digit number followed by lowercase s. Examples: R00050s = R, M00543s = M")
	@JsonProperty(value = "appType", required = true)
	private String appType;
	
	/**
	 * Besides appNumber, this is the only property marked optional.
	 */
	@Description("An optional detailed description of the application")
	@JsonProperty(value = "description", required = false)
	private String description;

	@Description("The name of the application")
	@JsonProperty(value = "name", required = true)
	private String name; 

	/**
	 * Required in JSON, alongside name.
	 */
	@Description("Template description")
	@JsonProperty(value = "template", required = true)
	private String template; 
	
	public String getAppNumber() {
		return appNumber;
	}

	public void setAppNumber(String appNumber) {
		this.appNumber = appNumber;
	}

	public int getNumericAppNumber() {
		return numericAppNumber;
	}

	public void setNumericAppNumber(int numericAppNumber) {
		this.numericAppNumber = numericAppNumber;
	}
	
	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public String getLib() {
		return lib;
	}

	public void setLib(String lib) {
		this.lib = lib;
	}
	
	
	
	
}

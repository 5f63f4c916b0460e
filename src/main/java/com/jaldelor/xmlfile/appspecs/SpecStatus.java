package com.jaldelor.xmlfile.appspecs;

/**
 * 
 * Status of the specs.
 *
 */
public class SpecStatus {

	/**
	 * These fields are assigned only in the constructor and there are no setters, so an instance
	 * never changes after creation.
	 */
	private String description;
	private AppSpecs.OverWriteOption overWriteOption;
	private AppSpecs.SPECS spec;
	
	/**
	 * SpecStatus constructor
	 * @param description description of spec
	 * @param overWriteOption overwrite option
	 * @param spec spec
	 */
	public SpecStatus(String description, AppSpecs.OverWriteOption overWriteOption, AppSpecs.SPECS spec) {
		this.description = description;
		this.overWriteOption = overWriteOption;
		this.spec = spec;
	}
	
	@Override
	public String toString() {
		// Null parts print as "null". For example, description "x" with a null spec and a null
		// option gives "null:x null".
		return spec + ":" + description + " " + overWriteOption;
	}
	
	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}
	/**
	 * @return the over write option
	 */
	public AppSpecs.OverWriteOption getOverWriteOption() {
		return overWriteOption;
	}
	/**
	 * @return the spec
	 */
	public AppSpecs.SPECS getSpec() {
		return spec;
	}

}

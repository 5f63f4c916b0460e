/*
 * Bean with public fields for a description, program name and dictionary, each also reachable
 * through a getter and setter named after it.
 */
package com.jaldelor.api.model.diff;

public class Appl {
	public String description;
	public String pgm_name;
	public String dictionary;
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getPgm_name() {
		return pgm_name;
	}
	public void setPgm_name(String pgm_name) {
		this.pgm_name = pgm_name;
	}
	public String getDictionary() {
		return dictionary;
	}
	public void setDictionary(String dictionary) {
		this.dictionary = dictionary;
	}
	
}

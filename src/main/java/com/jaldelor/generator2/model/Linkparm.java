package com.jaldelor.generator2.model;

/**
 * One link parameter pair. Link trims both names when building query strings, so both must be set
 * first.
 */
public class Linkparm {

	private String saFldName;  //link parameter source field name
	private String taFldName; //link parameter target  field name
	/**
	 * @return Returns the saFldName.
	 */
	public String getSaFldName() {
		return saFldName;
	}
	/**
	 * @param saFldName The saFldName to set.
	 */
	public void setSaFldName(String saFldName) {
		this.saFldName = saFldName;
	}
	/**
	 * @return Returns the taFldName.
	 */
	public String getTaFldName() {
		return taFldName;
	}
	/**
	 * @param taFldName The taFldName to set.
	 */
	public void setTaFldName(String taFldName) {
		this.taFldName = taFldName;
	}
}

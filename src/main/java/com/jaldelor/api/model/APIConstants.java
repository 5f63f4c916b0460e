/*
 * Holds two one-letter string codes, one for an app type and one for a data-model type.
 */
package com.jaldelor.api.model;

public class APIConstants {
	public static final String TYPE_APP = "A";
	public static final String TYPE_DATA_MODEL = "D";
	
}

package com.jaldelor.data_json;

import java.util.List;
import java.util.Map;

/**
 * Implemented by the field-definition tables, which go through insertFieldValues and so delete by
 * number alone.
 */
public interface IDCTFIELDS {

	
	/*
	 *
	 * Contract : 1) Delete all rows of the implementing table for the application number
	 * 
	 * 			  2) Insert the given rows into that table
	 * 
	 * Note that the table name is qualified with the library
	 */
	public void insertFields(List<Map<String,Object>> fieldList);
}

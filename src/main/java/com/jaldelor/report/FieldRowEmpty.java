/*
 * A row with no data: both lookups return null for every field name.
 */
package com.jaldelor.report;

import java.math.BigDecimal;

/**
 * for place-holder to return null
 */
public class FieldRowEmpty extends FieldRowAbs{

	public  String getFieldValue(String fieldName){
		return null;
	}

	public  BigDecimal getNumFieldValue(String fieldName){
		return null;
	}
}

package com.jaldelor.model;

import java.io.Serializable;

public class CalcCondition implements Serializable  {

	/**
	 * Five parts joined by ';' in this order, the order CalcElement.setCalcElement splits them
	 * back.
	 */
	public String conditionString() {
		return fieldName + ";" + relation + ";" + value + ";" + andOr + ";" + type;
	}
	
	public String conditionStringRaw() {
		return rawFieldName + ";" + relation + ";" + rawValue + ";" + andOr + ";" + type;
	}
	
	// text between '[' and ']' in the field name, if present
	public String name() {
		String str = fieldName;
		int pos = str.indexOf("[");
		int pos2 = str.indexOf("]");
		// A '[' at index 0 is ignored, so the name comes back unchanged. Example: "sum[amt]" gives
		// "amt".
		if (pos>0 && pos2>0) str = str.substring(pos+1, pos2);
		return str;
	}

	public String fieldName;
	public String rawFieldName;
	public String relation;
	public String value;  // may be constant, or field name.
	public String rawValue; // may be constant, or field name (raw).
	public String andOr;
	public int type;
	
	@Override
	public String toString() {
		return fieldName + " " + relation + " " + value + " " + andOr + ",  type=" + type;
	}
}

/*
 * Replaces every character 160 in the value with a space and stores the result when the object is
 * an AppField. Other objects are returned unchanged, and a null value stays null.
 */
package com.jaldelor.util;

import com.jaldelor.model.AppField;

/**
 * Puts a value typed in a page into a field. Browsers send the non-breaking spaces of a page back
 * as character 160; they are turned into plain spaces first, as MUtil does for request values.
 */
public class SetFieldValue {

	private static final char NBSP = 160;

	/**
	 * Sets the value of an AppField and returns the field.
	 */
	public Object setNbsp(Object field, String val) {
		String value = (val == null) ? null : val.replace(NBSP, ' ');
		if (field instanceof AppField) {
			((AppField) field).value = value;
		}
		return field;
	}
}

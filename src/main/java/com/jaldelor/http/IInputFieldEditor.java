/*
 * Declares checks for alpha, numeric and datetime input values, each returning a String result.
 */
package com.jaldelor.http;

public interface IInputFieldEditor
{
	public String checkAlpha(String value, int mode, String name);
	public String checkNumeric(String value, String name, int decimalPlaces, int mode, String name2);
	public String checkDatetime(String value, int datatype, String name);
	public String checkDatetime(String value, int showDate, String defTs, int mode);
}

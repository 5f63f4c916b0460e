/*
 * Static helpers that take a String array and write their result back into it, so callers see the
 * outcome in the same array. The pair helpers treat the array as (target, source) pairs. The
 * arithmetic helpers read operands from index 1 onward and put the result in index 0, and the case
 * helpers rewrite every non-null entry in place. Operands are parsed as doubles, so non-numeric
 * text throws NumberFormatException.
 */
package com.dalvalix.extobjs;

import java.math.BigDecimal;

/** Some useful methods for external object developing */

public class MrcObjUtil {
    /**
     * Assign default value or object name, the length of pValue[] must be even,
     * format is: pValue(i, i+1), where pValue[i] is the field value and
     * pValue[i+1] is the default value or object name. The default is only
     * assigned when the field value is blank.
     */
    public static void setBlankTo(String[] pValue){
	int len = pValue.length;
	// An empty or odd-length array is left unchanged, and a null field entry throws
	// NullPointerException on trim. For example, ["", "N/A", "x", "y"] becomes ["N/A", "N/A", "x",
	// "y"].
	if(len > 0 && len % 2 == 0) {
	    for(int i = 0; i < len; i += 2){
		if(pValue[i].trim().length() == 0){
		    pValue[i] = pValue[i+1];
		}
	    }
	}
    }
    
    /**
     * Assign default value or object name, the length of pValue[] must be even,
     * format is: pValue(i, i+1), where pValue[i] is the field value and
     * pValue[i+1] is the default value or object name. Set default value or
     * object name to each field value without check whether this field value
     * is blank or not.
     */
    public static void setDefaultTo(String[] pValue) {
	int len = pValue.length;
	// Uses the same pairing and length rule as setBlankTo, but also overwrites fields that are not
	// blank.
	if(len > 0 && len % 2 == 0) {
	    for(int i = 0; i < len; i += 2){
		   pValue[i] = pValue[i+1];
	    }
	}
    }
    
    /**
     * Summation method, the values after the first element are numeric input.
     * The result is stored in input[0].
     */
    public static void sum(String[] input) {
	if(input == null)
	    return;
	int len = input.length;
	// With one operand the value is copied without parsing, so ["", "abc"] gives "abc". A
	// one-element array throws ArrayIndexOutOfBoundsException here.
	if(len <= 2) {
	    input[0] = input[1];
	    return;
	}
	
	// BigDecimal.valueOf goes through the double's shortest decimal string, so 0.1 plus 0.2 sums
	// to 0.3 with no binary-rounding residue. Null or empty operands are skipped.
	BigDecimal result = BigDecimal.ZERO;
	for(int i = 1; i < len; i++){
	    if(input[i] != null && input[i].length() > 0)
		    result = result.add(BigDecimal.valueOf(new Double(input[i]).doubleValue()));
	}
	
	// Trailing zeros are removed and plain notation is used; for example, 1.50 plus 2.50 gives
	// "4".
	input[0] = "" + result.stripTrailingZeros().toPlainString();
    }

    /**
     * Same as sum but get average of all data
     */
    public static void average(String[] input) {
	if(input == null)
	    return;
	int len = input.length;
	if(len <= 2) {
	    input[0] = input[1];
	    return;
	}
	
	double result = 0.0D;
	int count = 0;
	for(int i = 1; i < len; i++){
	    if(input[i] != null){
		if(input[i].length() > 0)
		    result += new Double(input[i]).doubleValue();
	    // Empty but non-null entries are counted, so they act as zeros: ["", "2", "", "4"] gives
	    // 6/3 = "2". If every operand is null, count is 0 and the result is NaN, so the BigDecimal
	    // constructor throws NumberFormatException.
	    count++;	
	    }
	}
	result = result/count;
	// new BigDecimal(double) prints the exact binary value, so an average such as 0.1 shows many
	// digits.
	input[0] = "" + new BigDecimal(result);
    }
    
    /**
     * Multiply method, the values after the first element are numeric input.
     * The result is stored in input[0].
     */
    public static void multiply(String[] input) {
	if(input == null)
	    return;
	int len = input.length;
	if(len <= 2) {
	    input[0] = input[1];
	    return;
	}
	
	// Blank operands are skipped, so an input where every operand is blank yields "1".
	double result = 1.0D;
	for(int i = 1; i < len; i++){
	    if(input[i] != null && input[i].length() > 0)
		    result = result * new Double(input[i]).doubleValue();
	}
	
	input[0] = "" + new BigDecimal(result);

    }

    /**
     * Divide method, the values after the first element are numeric input.
     * The result is stored in input[0].
     */
    public static void divide(String[] input) {
	if(input == null)
	    return;
	int len = input.length;
	if(len <= 2) {
	    input[0] = input[1];
	    return;
	}
	// get first non-blank into result
	double result = 1.0D;
	int count = 0;
	// Takes the first non-blank operand as the dividend. count ends at its index, or at the last
	// index when there is none, which leaves the result at 1.
	for(int i = 1; i < len; i++){
	    if(input[i] != null && input[i].length() > 0) {
		result = new Double(input[i]).doubleValue();
		count = i;
		break;
	    }
	    count = i;
	}
	// calculate the divide of other values
	for(int i = count + 1; i < len; i++){
	    if(input[i] != null && input[i].length() > 0)
		    result = result / new Double(input[i]).doubleValue();
	}
	
	// Division by zero gives Infinity or NaN, which BigDecimal cannot hold, so those are written
	// as "Infinity" or "NaN". For example, ["", "", "10", "4"] gives "2.5".
	input[0] = (Double.isInfinite(result) || Double.isNaN(result)) ? "" + result : "" + new BigDecimal(result);

    }

    /**
     * Convert string to upper case.
     */
    public static void toUpperCase(String[] input) {
	if(input == null)
	    return;
	int len = input.length;
	for(int i = 0; i < len; i++){
	    if(input[i] != null){
		// String.toUpperCase() uses the JVM default locale, so results can differ between locales.
		input[i] = input[i].toUpperCase();
	    }
	}
    }

    /**
     * Convert string to lower case.
     */
    public static void toLowerCase(String[] input) {
	if(input == null)
	    return;
	int len = input.length;
	for(int i = 0; i < len; i++){
	    if(input[i] != null){
		input[i] = input[i].toLowerCase();
	    }
	}
    }

    /**
     * Convert first letter to upper case.
     */
    public static void firstCharToUpperCase(String[] input) {
	if(input == null)
	    return;
	int len = input.length;
	 for(int i = 0; i < len; i++){
	     if(input[i] != null){
		 // "abc" becomes "Abc", while a one-letter or empty entry is converted whole.
		 input[i] = convertSubStringToUpperCase(input[i], 0, 1);
	     }
	 }
    }

    /**
     * Convert first letter to lower case.
     */
    public static void firstCharToLowerCase(String[] input) {
	if(input == null)
	    return;
	int len = input.length;
	  for(int i = 0; i < len; i++){
	      if(input[i] != null){
		  input[i] = convertSubStringToLowerCase(input[i], 0, 1);
	      }
	  }
    }
    
    /**
     * Convert substring to upper case
     */
    static String convertSubStringToUpperCase(String s, int start, int len) {
	// When the range reaches the end of the string, the whole string is converted, which also
	// covers empty strings. Otherwise only the range from start up to start+len changes; for
	// example, ("hello", 1, 2) gives "hELlo".
	if(s.length() <= len + start){
	    return s.toUpperCase();
	}
	String sub0 = "";
	if(start > 0)
	    sub0 = s.substring(0,start);
	String sub = s.substring(start, len + start);
	return sub0 + sub.toUpperCase() + s.substring(len + start);
    }

    /**
     * Convert substring to lower case
     */
    static String convertSubStringToLowerCase(String s, int start, int len) {
	if(s.length() <= len + start){
	    return s.toLowerCase();
	}
	String sub0 = "";
	if(start > 0)
	    sub0 = s.substring(0,start);
	String sub = s.substring(start, len + start);
	return sub0 + sub.toLowerCase() + s.substring(len + start);
    }
}

package com.jaldelor.util;

import java.math.BigDecimal;
import java.util.Date;

/**

 This class contains static methods to compare a pair of Java variables, 
 to determine if they are equal and/or larger/smaller than each other.
 */
public class CompareValue {

	/**
	 * Method to test whether two BigDecimal Objects are equal
	 * @param b1 first value to compare, a BigDecimal
	 * @param b2 second value to compare, a BigDecimal
	 * @param type conversion type, not used
	 * @param datefmt date format indication, not used
	 * @param userdef user-defined comparison method, not used
	 * @return int according to the standard comparison where equal to means == 0, 
	 *   less (-1) or greater (+1)
	 */
	public static int compare(BigDecimal b1,BigDecimal b2, String type, String datefmt, String userdef) {
		// Both values go through double, so 2.0 and 2.00 compare equal, and so do values that
		// differ only past double precision. Neither argument may be null.
		if(b1.doubleValue() == b2.doubleValue()) return 0;
		return b1.doubleValue() - b2.doubleValue() > 0 ? 1 : -1;
	}
	
	/**
	 * Method to test whether two double Objects are equal
	 * @param b1 first value to compare, a double
	 * @param b2 second value to compare, a double
	 * @param type conversion type, not used
	 * @param datefmt date format indication, not used
	 * @param userdef user-defined comparison method, not used
	 * @return int according to the standard comparison where equal to means == 0, 
	 *   less (-1) or greater (+1)
	 */
	public static int compare(double b1,double b2, String type, String datefmt, String userdef) {
		// With NaN on either side, equality and "greater" both fail, so the result is -1.
		if(b1  == b2 ) return 0;
		return b1 - b2 > 0 ? 1 : -1;
	}
	
	/**
	 * Method to test whether two String Objects are equal
	 * @param b1 first value to compare, a String
	 * @param b2 second value to compare, a String
	 * @param type conversion type, not used
	 * @param datefmt date format indication, not used
	 * @param userdef user-defined comparison method, not used
	 * @return int according to the standard comparison where equal to means == 0, 
	 *   less (&lt; 0) or greater (&gt; 0); null sorts first
	 */
	public static int compare(String b1,String b2, String type, String datefmt, String userdef) {
		int comp=0;
		// A null sorts before any string and two nulls are equal. Otherwise the result is
		// compareTo's raw value, not just -1 or +1: "a" against "c" gives -2.
		if(b1 != null && b2 == null) return 1;
		else if(b1 == null && b2 != null) return -1;
		else if(b1 == null && b2 == null) return 0;
		else comp = b1.compareTo(b2);
		return comp;
	}
    
	/**
	 * Method to test whether two Date Objects are equal
	 * @param b1 first value to compare, a Date
	 * @param b2 second value to compare, a Date
	 * @param type conversion type, not used
	 * @param datefmt date format indication, not used
	 * @param userdef user-defined comparison method, not used
	 * @return int according to the standard comparison where equal to means == 0, 
	 *   less (-1) or greater (+1); null sorts first
	 */
	public static int compare(Date b1,Date b2, String type, String datefmt, String userdef) {
		int comp  = 0;
		// Two nulls fall through and return the initial 0.
		if(b1 != null && b2 != null)
			 comp = b1.compareTo(b2);
		else if(b1 != null && b2 == null) return 1;
		else if(b1 == null && b2 != null) return -1;
		return comp;
	}
	
	/**
	 * main method, here for testing purposes only
	 * @param args not used
	 */
	public static void main(String[] args) {
	}

}

package com.jaldelor.util;

/**
 * VERSION is a ten-digit yyyymmddnn stamp, laid out as described below.
 */
public class MPowerVersion {

	// format is:
	// yyyy = year
	// mm = month
	// dd = day
	// nn = 2 digit index counter based on the number of dates yyyymmdd (just in case we had two or more in one day)

	public static String VERSION = "2012011601";
	
}

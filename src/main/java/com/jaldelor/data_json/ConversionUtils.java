/*
 * Maps a one-letter query type code to the key names and field-table object used for that type.
 * Each method compares the code with equals, so a null code throws NullPointerException, and an
 * unrecognized code gets a default instead of an error.
 */
package com.jaldelor.data_json;

public class ConversionUtils {
	
	/**
	 * These four codes are the only values the methods branch on, and matching is case-sensitive.
	 */
	public static final String RETRIEVAL 	= "I";
	public static final String REPORT 		= "R";
	public static final String SUMMARY 		= "S";
	public static final String MAINTAINER 	= "M";
	
	/**
	 * Unknown codes get "CSAT#", the MAINTAINER key, not the RETRIEVAL one.
	 */
	public static String getTemplateKeyField(String qtype) {
		if(qtype.equals(RETRIEVAL)) return "CSAT#R";
		else if(qtype.equals(REPORT)||qtype.equals(SUMMARY)) return "CSAPP#";
		else if(qtype.equals(MAINTAINER)) return "CSAT#";
		
		return "CSAT#";
	}
	
	/**
	 * Unknown codes fall back to the RETRIEVAL/REPORT key, so "X" gives "RPTLN".
	 */
	public static String getFieldLengthKey(String qtype) {
		if(qtype.equals(RETRIEVAL)||qtype.equals(REPORT)) return "RPTLN";
		else if(qtype.equals(SUMMARY)) return "LENGTH";
		else if(qtype.equals(MAINTAINER)) return "FLDLN";
		
		return "RPTLN";
	}
	
	public static String getFieldDecimalsKey(String qtype) {
		if(qtype.equals(RETRIEVAL)||qtype.equals(REPORT)) return "RPTDC";
		else if(qtype.equals(SUMMARY)) return "DECIMA";
		else if(qtype.equals(MAINTAINER)) return "FLDDC";
		
		return "RPTDC";
	}
	
	/**
	 * Every code but MAINTAINER, unknown ones included, gets "SPECO".
	 */
	public static String getFieldDisplayKey(String qtype) {
		String display = "SPECO";
		if(qtype.equals(MAINTAINER)) display = "OTYPE";
		
		return display;
	}
	
	/**
	 * Constructors take retrn before qtype and datasource last, unlike this method's parameter
	 * order; an unknown code builds a FENNELIN15, as RETRIEVAL does.
	 */
	public static IDCTFIELDS getDCTFieldTable(String lib, String datasource, int retrn, String qtype) {
		if(qtype.equals(RETRIEVAL)) 
			return new FENNELIN15(lib, retrn, qtype, datasource);
		else if(qtype.equals(REPORT)) 
			return new FENNELIN25(lib, retrn, qtype, datasource);
		else if(qtype.equals(SUMMARY)) 
			return new FENNELIN42(lib, retrn, qtype, datasource);
		else if(qtype.equals(MAINTAINER)) 
			return new FENNELIN52(lib, retrn, qtype, datasource);
			
		return new FENNELIN15(lib, retrn, qtype, datasource);
	}
}

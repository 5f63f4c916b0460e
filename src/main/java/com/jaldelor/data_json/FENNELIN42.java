/*
 * Writes one application's rows into FENNELIN42 through insertFieldValues, which deletes by RETRN
 * and then inserts the sixteen columns below. Missing numeric columns bind as zero, missing string
 * columns as empty strings, and RECRD is cut to 50 characters.
 */
package com.jaldelor.data_json;

import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FENNELIN42 extends DCTTableUpdate implements IDCTFIELDS
{

	private static final Logger log = LogManager.getLogger(FENNELIN42.class);
	
	public static final String TABLE = "FENNELIN42";
	
	public FENNELIN42 (String lib, int retrn, String qtype, String datasource)
	{
		super(lib, retrn, qtype,datasource);
		
	}
	public String[] fields = {
				"PROFL",
				"RETRN",
				"SEQNO",
				"RECRD",
				"FIELD",
				"MEMBR",
				"FLDSUM",
				"FDNAME",
				"SPECO",
				"LENGTH",
				"DECIMA",
				"FTEXT",
				"PCKED",
				"FEDIT",
				"FILE#",
				"SCRSQ"
	};
	
	/**
	 * LENGTH and DECIMA (indexes 9 and 10) are numeric; FTEXT, PCKED and FEDIT that follow are
	 * strings.
	 */
	public int[] types = {
		STRING_TYPE,
		NUMERIC_TYPE,
		NUMERIC_TYPE,
		STRING_TYPE,
		STRING_TYPE,
		STRING_TYPE,
		STRING_TYPE,
		STRING_TYPE,
		STRING_TYPE,
		NUMERIC_TYPE,
		NUMERIC_TYPE,
		STRING_TYPE,
		STRING_TYPE,
		STRING_TYPE,
		NUMERIC_TYPE,
		NUMERIC_TYPE,
		
	};

	
	@Override
	public void insertFields(List<Map<String,Object>> fieldValues) 
	{
		// Every row uses the same column list, so a key missing from a row map binds its type's
		// default rather than failing.
		super.insertFieldValues(fieldValues, "FENNELIN42", fields,types);
	}




}

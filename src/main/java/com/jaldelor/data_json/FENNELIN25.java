/*
 * Writes one application's rows into FENNELIN25 through insertFieldValues. That call deletes every
 * row with the same RETRN regardless of qtype and then inserts the given rows with the eleven
 * columns below. RETRN always takes the constructor's number.
 */
package com.jaldelor.data_json;

import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FENNELIN25 extends DCTTableUpdate implements IDCTFIELDS
{

	private static final Logger log = LogManager.getLogger(FENNELIN25.class);
	
	public static final String TABLE = "FENNELIN25";
	
	public FENNELIN25 (String lib, int retrn, String qtype, String datasource)
	{
		super(lib, retrn, qtype,datasource);
		
	}
	/**
	 * Same as FENNELIN15 without GRPDC. Adding or removing a column means doing the same to its
	 * entry in types.
	 */
	public String[] fields = {
				"PROFL",
				"RETRN",
				"SEQNO",
				"RECRD",
				"FIELD",
				"MEMBR",
				"SPECO",
				"RPTLN",
				"RPTDC",
				"FILE#",
				"SCRSQ"
	};
	
	/**
	 * Eleven codes: because the GRPDC slot is dropped, index 7 is RPTLN (numeric) and index 8 is
	 * RPTDC (string).
	 */
	public int[] types = {
		STRING_TYPE,
		NUMERIC_TYPE,
		NUMERIC_TYPE,
		STRING_TYPE,
		STRING_TYPE,
		STRING_TYPE,
		STRING_TYPE,
		NUMERIC_TYPE,
		STRING_TYPE,
		NUMERIC_TYPE,
		NUMERIC_TYPE,
		
	};

	
	@Override
	public void insertFields(List<Map<String,Object>> fieldValues) 
	{
		// An empty list still deletes this application's rows and inserts nothing.
		super.insertFieldValues(fieldValues, "FENNELIN25", fields,types);
	}




}

/*
 * Writes one application's rows into FENNELIN82 through insertValues. That call deletes rows whose
 * OOPNUM and OOPTYP match this number and type, then inserts six columns per row.
 */
package com.jaldelor.data_json;

import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FENNELIN82 extends DCTTableUpdate
{

	private static final Logger log = LogManager.getLogger(FENNELIN82.class);
	
	public static final String TABLE = "FENNELIN82";
	
	public FENNELIN82 (String lib, int retrn, String qtype, String datasource)
	{
		super(lib, retrn, qtype,datasource);
		
	}
	public String[] fields = {
				"OOPTYP",
				"OOPNUM",
				"OOPSEQ",
				"OOPPSQ",
				"OOPMAP",
				"OOPDFT"
				
	};
	
	
	/**
	 * OOPNUM, OOPSEQ and OOPPSQ are numeric, so a missing value binds as zero.
	 */
	public int[] types = {
		STRING_TYPE,
		NUMERIC_TYPE,
		NUMERIC_TYPE,
		NUMERIC_TYPE,
		STRING_TYPE,
		STRING_TYPE

	};

	
	public void insertObjectParms(List<Map<String,Object>> fieldValues) 
	{
		// Rows of other types under the same number are left in place.
		super.insertValues(fieldValues, "FENNELIN82", fields,types);
	}




}

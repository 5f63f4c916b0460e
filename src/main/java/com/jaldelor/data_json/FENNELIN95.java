/*
 * Writes one application's rows into FENNELIN95 through insertValues. That call deletes rows
 * matching both RETRN and QTYPE, then inserts thirteen columns per row. RETRN and QTYPE always
 * take the constructor's values.
 */
package com.jaldelor.data_json;

import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FENNELIN95 extends DCTTableUpdate
{

	private static final Logger log = LogManager.getLogger(FENNELIN95.class);
	
	public static final String TABLE = "FENNELIN95";
	
	public FENNELIN95 (String lib, int retrn, String qtype, String datasource)
	{
		super(lib, retrn, qtype,datasource);
		
	}
	public String[] fields = {
				"PROFL",
				"RETRN",
				"SEQNO",
				"SEQ1",
				"SEQ2",
				"CFLD",
				"REL2",
				"VALUE2",
				"ANDOR2",
				"STRG2",
				"PFX2",
				"QTYPE",
				"OBSEQ2"
	};
	
	/**
	 * Thirteen codes; SEQ1 and SEQ2 at indexes 3 and 4, plus OBSEQ2 at the end, are numeric.
	 */
	public int[] types = {
		STRING_TYPE,
		NUMERIC_TYPE,
		NUMERIC_TYPE,
		NUMERIC_TYPE,
		NUMERIC_TYPE,
		STRING_TYPE,
		STRING_TYPE,
		STRING_TYPE,
		
		STRING_TYPE,
		STRING_TYPE,
		STRING_TYPE,
		STRING_TYPE,
		NUMERIC_TYPE,
		
		
	};
	
	public void insertConditions(List<Map<String,Object>> fieldValues) 
	{
		// Calling it with an empty list clears this number-and-type pair without inserting.
		super.insertValues(fieldValues, "FENNELIN95", fields,types);
	}




}

/*
 * Writes one application's rows into FENNELIN97 through insertValues. That call deletes rows
 * matching RETRN and QTYPE, then inserts thirteen columns per row. RETRN and QTYPE are always
 * taken from the constructor.
 */
package com.jaldelor.data_json;

import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FENNELIN97 extends DCTTableUpdate
{

	private static final Logger log = LogManager.getLogger(FENNELIN97.class);
	
	public static final String TABLE = "FENNELIN97";
	
	public FENNELIN97 (String lib, int retrn, String qtype, String datasource)
	{
		super(lib, retrn, qtype, datasource);
		
	}
	public String[] fields = {
				"PROFL",
				"RETRN",
				"SEQNO",
				"FIELD",
				"RELTN",
				"VALUE3",
				"ANDOR",
				"QTYPE",
				"DELIMIT",
				"BLEFT",
				"BRIGHT",
				"SELECTTYPE",
				"DEFAULTVAL"
	};
	
	/**
	 * Only RETRN and SEQNO are numeric; every other missing value binds as an empty string.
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
		STRING_TYPE,
		STRING_TYPE,
		STRING_TYPE,
		STRING_TYPE
		
		
	};
	
	public void insertFilters(List<Map<String,Object>> fieldValues) 
	{
		// Other types stored under the same RETRN survive the delete.
		super.insertValues(fieldValues, "FENNELIN97", fields,types);
	}

}

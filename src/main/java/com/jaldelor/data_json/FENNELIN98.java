/*
 * Writes one application's rows into FENNELIN98 through insertValues. That call deletes rows
 * matching RETRN and QTYPE, then inserts the eight columns below.
 */
package com.jaldelor.data_json;

import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FENNELIN98 extends DCTTableUpdate
{

	private static final Logger log = LogManager.getLogger(FENNELIN98.class);
	
	public static final String TABLE = "FENNELIN98";
	
	public FENNELIN98 (String lib, int retrn, String qtype, String datasource)
	{
		super(lib, retrn, qtype, datasource);
		
	}
	public String[] fields = {
				"PROFL",
				"RETRN",
				"SEQNO",
				"FIELD",
				"ASDEC",
				"SUBT",
				"AVG",
				"QTYPE",
	};
	
	/**
	 * Eight codes; only RETRN and SEQNO are numeric.
	 */
	public int[] types = {
		STRING_TYPE,
		NUMERIC_TYPE,
		NUMERIC_TYPE,
		STRING_TYPE,
		STRING_TYPE,
		
		STRING_TYPE,
		STRING_TYPE,
		STRING_TYPE		
		
	};
	
	public void insertKeys(List<Map<String,Object>> fieldValues) 
	{
		// QTYPE is bound from the constructor, not from each row.
		super.insertValues(fieldValues, "FENNELIN98", fields,types);
	}

}

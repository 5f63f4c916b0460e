/*
 * Writes one application's rows into MRCDCTJOIN through insertValues. That call deletes rows
 * matching RETRN and QTYPE, then inserts seven columns per row.
 */
package com.jaldelor.data_json;

import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MRCDCTJOIN extends DCTTableUpdate
{

	private static final Logger log = LogManager.getLogger(MRCDCTJOIN.class);
	
	public static final String TABLE = "MRCDCTJOIN";
	
	public MRCDCTJOIN (String lib, int retrn, String qtype, String datasource)
	{
		super(lib, retrn, qtype, datasource);
		
	}
	public String[] fields = {
				"QTYPE",
				"RETRN",
				"SEQNO",
				"FROMFILE",
				"FROMFIELD",
				"TOFILE",
				"TOFIELD"
	};
	
	/**
	 * FROMFILE and TOFILE are numeric, while FROMFIELD and TOFIELD are strings.
	 */
	public int[] types = {
		STRING_TYPE,
		NUMERIC_TYPE,
		NUMERIC_TYPE,
		
		NUMERIC_TYPE,
		STRING_TYPE,
		NUMERIC_TYPE,
		STRING_TYPE
		
	};
	
	public void insertJoins(List<Map<String,Object>> fieldValues) 
	{
		// QTYPE and RETRN are bound from the constructor.
		super.insertValues(fieldValues, "MRCDCTJOIN", fields,types);
	}

}

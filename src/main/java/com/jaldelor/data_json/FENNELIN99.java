/*
 * Writes one application's rows into FENNELIN99 through insertValues. That call deletes rows
 * matching RETRN and QTYPE, then inserts twelve columns per row, starting with QTYPE.
 */
package com.jaldelor.data_json;

import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FENNELIN99 extends DCTTableUpdate
{

	private static final Logger log = LogManager.getLogger(FENNELIN99.class);
	
	public static final String TABLE = "FENNELIN99";
	
	public FENNELIN99 (String lib, int retrn, String qtype, String datasource)
	{
		super(lib, retrn, qtype, datasource);
		
	}
	public String[] fields = {
				"QTYPE",
				"RETRN",
				"FIELD",
				"OEDTCD",
				"OUSRDF",
				"OFLDDS",
				"OSHTDS",
				"OCOLH1",
				"OCOLH2",
				"OCOLH3",
				"OFLDLN",
				"OFLDDC"
	};
	
	/**
	 * OFLDLN at index 10 is the only numeric column besides RETRN; this table has no SEQNO.
	 */
	public int[] types = {
		STRING_TYPE,
		NUMERIC_TYPE,
		STRING_TYPE,
		STRING_TYPE,
		STRING_TYPE,
		STRING_TYPE,
		
		STRING_TYPE,
		STRING_TYPE,
		STRING_TYPE,
		STRING_TYPE,
		NUMERIC_TYPE,
		STRING_TYPE,
		
		
	};
	
	public void insertOverries(List<Map<String,Object>> fieldValues) 
	{
		// Both QTYPE and RETRN come from the constructor's qtype and retrn.
		super.insertValues(fieldValues, "FENNELIN99", fields,types);
	}

}

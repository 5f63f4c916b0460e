/*
 * Writes one application's rows into FENNELIN15 through insertFieldValues, which first deletes
 * every row with the same RETRN. The fields and types arrays are aligned by index. RETRN is bound
 * from the constructor's number, and RECRD text is cut to 50 characters.
 */
package com.jaldelor.data_json;

import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FENNELIN15 extends DCTTableUpdate implements IDCTFIELDS
{

	private static final Logger log = LogManager.getLogger(FENNELIN15.class);
	
	public static final String TABLE = "FENNELIN15";
	
	public FENNELIN15 (String lib, int retrn, String qtype, String datasource)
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
				"SPECO",
				"GRPDC",
				"RPTLN",
				"RPTDC",
				"FILE#",
				"SCRSQ"
	};
	
	/**
	 * Twelve codes in fields order; the STRING_TYPE at index 7 belongs to GRPDC.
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
		NUMERIC_TYPE,
		STRING_TYPE,
		NUMERIC_TYPE,
		NUMERIC_TYPE,
		
	};

	
	/**
	 * FENNELIN15 has no QTYPE column, so qtype only has to pass validation here.
	 */
	@Override
	public void insertFields(List<Map<String,Object>> fieldValues) 
	{
		super.insertFieldValues(fieldValues, "FENNELIN15", fields,types);
	}




}

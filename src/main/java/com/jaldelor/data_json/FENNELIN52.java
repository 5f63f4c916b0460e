/*
 * Writes one application's rows into FENNELIN52 through insertFieldValues, which deletes by RETRN
 * and then inserts fifteen columns per row. RETRN is taken from the constructor, and missing
 * values default by their type code.
 */
package com.jaldelor.data_json;

import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FENNELIN52 extends DCTTableUpdate implements IDCTFIELDS
{

	private static final Logger log = LogManager.getLogger(FENNELIN52.class);
	
	public static final String TABLE = "FENNELIN52";
	
	public FENNELIN52 (String lib, int retrn, String qtype, String datasource)
	{
		super(lib, retrn, qtype,datasource);
		
	}
	public String[] fields = {
				"PROFL",
				"RETRN",
				"SEQNO",
				"FILE#",
				"RECRD",
				"MEMBR",
				"FIELD",
				"RELTN",
				"VALUE",
				"LOWCS",
				"OTYPE",
				"OEDIT",
				"SCRSQ",
				"USRDEF",
				"DFTVAL"
	};
	
	/**
	 * FILE# comes fourth here, right after SEQNO, so its NUMERIC_TYPE sits at index 3 and SCRSQ's
	 * at index 12.
	 */
	public int[] types = {
		STRING_TYPE,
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
		STRING_TYPE,
		NUMERIC_TYPE,
		STRING_TYPE,
		STRING_TYPE,
	};

	
	@Override
	public void insertFields(List<Map<String,Object>> fieldValues) 
	{
		// The qtype only gates validation; no column here receives it.
		super.insertFieldValues(fieldValues, "FENNELIN52", fields,types);
	}




}

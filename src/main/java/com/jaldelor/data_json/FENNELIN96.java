/*
 * Writes one application's rows into FENNELIN96 through insertValues. That call deletes rows
 * matching RETRN and QTYPE, then inserts twenty columns per row. RETRN and QTYPE are forced to the
 * constructor's number and type, and missing values default by their type code.
 */
package com.jaldelor.data_json;

import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FENNELIN96 extends DCTTableUpdate
{

	private static final Logger log = LogManager.getLogger(FENNELIN96.class);
	
	public static final String TABLE = "FENNELIN96";
	
	public FENNELIN96 (String lib, int retrn, String qtype, String datasource)
	{
		super(lib, retrn, qtype,datasource);
		
	}
	public String[] fields = {
				"PROFL",
				"RETRN",
				"SEQNO",
				"CALC",
				"FLDDS",
				"STRING",
				"PFX",
				"EDTCD",
				"SPECO",
				"FLDLN",
				"FLDDC",
				"HLFADJ",
				"QTYPE",
				"FLDSUM",
				"PCKED",
				"SCRSQ",
				"OBSEQ#",
				"RESEQ#",
				"CALCTP",
				"CALCDT"
	};
	
	/**
	 * FLDLN (index 9) is numeric but FLDDC (index 10) is a string, so a missing FLDDC binds as an
	 * empty string. SCRSQ, OBSEQ# and RESEQ# are numeric.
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
		STRING_TYPE,
		STRING_TYPE,
		STRING_TYPE,
		STRING_TYPE,
		STRING_TYPE,
		NUMERIC_TYPE,
		NUMERIC_TYPE,
		NUMERIC_TYPE,
		STRING_TYPE,
		STRING_TYPE
		
		
	};
	
	public void insertCalcs(List<Map<String,Object>> fieldValues) 
	{
		// Inserts run one row at a time after the delete.
		super.insertValues(fieldValues, "FENNELIN96", fields,types);
	}




}

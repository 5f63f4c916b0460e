/*
 * Writes one application's rows into FENNELIN81 through insertValues. That call deletes rows whose
 * OOPNUM and OOPTYP match the constructor's number and type, then inserts seven columns per row.
 */
package com.jaldelor.data_json;

import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FENNELIN81 extends DCTTableUpdate
{

	private static final Logger log = LogManager.getLogger(FENNELIN81.class);
	
	public static final String TABLE = "FENNELIN81";
	
	public FENNELIN81 (String lib, int retrn, String qtype, String datasource)
	{
		super(lib, retrn, qtype,datasource);
		
	}
	public String[] fields = {
				"OOPTYP",
				"OOPNUM",
				"OOPSEQ",
				"OOPNAM",
				"OOPUSE",
				"OOPLIN",
				"OOPLOC"
	};
	
	/**
	 * Codes for the seven fields in order; OOPNUM, OOPSEQ and OOPLIN are numeric.
	 */
	public int[] types = {
		STRING_TYPE,
		NUMERIC_TYPE,
		NUMERIC_TYPE,
		STRING_TYPE,
		STRING_TYPE,
		NUMERIC_TYPE,
		STRING_TYPE
		
		
	};

	
	/**
	 * OOPTYP and OOPNUM are overwritten with the constructor's qtype and retrn before binding.
	 */
	public void insertObjects(List<Map<String,Object>> fieldValues) 
	{
		super.insertValues(fieldValues, "FENNELIN81", fields,types);
	}




}

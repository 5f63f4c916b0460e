/*
 * Writes one application's rows into MRCDCTPROP through insertValues. Here the delete matches
 * RETRN and APPTYPE, and each inserted row gets the constructor's type in APPTYPE.
 */
package com.jaldelor.data_json;

import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MRCDCTPROP extends DCTTableUpdate
{

	private static final Logger log = LogManager.getLogger(MRCDCTPROP.class);
	
	public static final String TABLE = "MRCDCTPROP";
	
	public MRCDCTPROP (String lib, int retrn, String qtype, String datasource)
	{
		super(lib, retrn, qtype, datasource);
		
	}
	public String[] fields = {
				"APPTYPE",
				"RETRN",
				"PROPTYPE",
				"PROPKEY",
				"PROPVALUE",
				"OPTIONAL"
	};
	
	/**
	 * Only RETRN is numeric; any other missing value becomes an empty string.
	 */
	public int[] types = {
		STRING_TYPE,
		NUMERIC_TYPE,
		STRING_TYPE,
		STRING_TYPE,
		STRING_TYPE,
		STRING_TYPE,
		
		
	};
	
	public void insertProps(List<Map<String,Object>> fieldValues) 
	{
		// The table name selects APPTYPE as the type column for the delete.
		super.insertValues(fieldValues, "MRCDCTPROP", fields,types);
	}

}

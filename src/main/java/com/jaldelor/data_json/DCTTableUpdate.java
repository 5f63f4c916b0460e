/*
 * Replaces one application's rows in a library-qualified table: it deletes the rows that belong to
 * it, then inserts each supplied row with a parameterized statement built from a column list.
 * Subclasses pass the table name, column names and a type-code array aligned index by index with
 * them. getInsertValues turns each row map into bound values, forcing the number and type columns
 * to this object's retrn and qtype. validateAppParms runs first on both write paths, so a rejected
 * number or type means no delete and no insert.
 */
package com.jaldelor.data_json;

import com.jaldelor.api.utils.DataModelUtil;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DCTTableUpdate {
	
	
	private static final Logger log = LogManager.getLogger(DCTTableUpdate.class);
	
	/**
	 * Library placed before the table name, as in lib + "." + table.
	 */
	public String lib;
	/**
	 * Application number: it must be positive to pass validation and is bound into RETRN or OOPNUM
	 * of every inserted row.
	 */
	public int retrn;
	/**
	 * Application type: it must equal one of the four codes below and is bound into QTYPE, OOPTYP
	 * or APPTYPE.
	 */
	public String qtype;
	/**
	 * Name passed to DataModelUtil.getJdbcTpl for every delete and insert.
	 */
	public String datasource;
	
	public final static String RETRIEVAL = "I";
	public final static String REPORT    = "R";
	public final static String SUMMARY   = "S";
	public final static String MAINTAINER = "M";

	/**
	 * Type codes for the types arrays; they pick the default for a missing value (empty string or
	 * zero), and only STRING_TYPE values are cast to String.
	 */
	public final static int STRING_TYPE = 0;
	public final static int NUMERIC_TYPE = 1;
	
	public DCTTableUpdate (String lib, int retrn, String qtype, String datasource)
	{
	   this.lib   = lib;
	   this.retrn = retrn;
	   this.qtype = qtype;
	   this.datasource = datasource;

	}

	/*
	 * Used Only for Field Definitions!
	 */

	public void insertFieldValues(List<Map<String, Object>> fieldValues, String table, String[] fields, int[] types)
	{
		if (!validateAppParms())
			return;
		
		String qualfiedTable = lib + "." + table;
		
		String appNumberField = getAppNumberField(table);
		String values = "";
		// Matches on the application number alone, so rows of every type for that number are
		// removed.
		String deleteSQL = "DELETE FROM " + qualfiedTable + " WHERE " + appNumberField + "  = ?" ;
		
		Object[] parmValues = new Object[] {retrn};
		int count = 0;
		String comma = "";

		log.debug ("Delete from " + qualfiedTable + " for retrn: " + retrn);
		log.debug ("Delete SQL is " + deleteSQL);

		// The delete runs before any insert, which makes the call a replace; an empty fieldValues
		// leaves the table with no rows for retrn.
		DataModelUtil.getJdbcTpl(datasource).update(deleteSQL,parmValues);
		
		String insertSQL = "INSERT INTO " + qualfiedTable + " (";
		
		// For fields {"PROFL","RETRN"} this builds INSERT INTO lib.T ("PROFL","RETRN") values(
		// ?,?).
		for (String field : fields)
		{
			comma = count > 0 ? "," : "";
			insertSQL += comma + "\"" + field + "\"";
			values += comma + "?";
			count++;
		}
		
		insertSQL += ") values( " + values + ")";
		
		for (Map<String, Object> row : fieldValues)
		{
			Object[] insertValues = getInsertValues(row, fields, types);

			log.debug(insertSQL);

			DataModelUtil.getJdbcTpl(datasource).update(insertSQL,insertValues);
		}
		
	}
	public void insertValues(List<Map<String, Object>> fieldValues, String table, String[] fields, int[] types)
	{
		if (!validateAppParms())
			return;

		String qualfiedTable = lib + "." + table;
		
		String appNumberField = getAppNumberField(table);
		String appQtypeField  = getAppTypeField(table);
		
		String values = "";
		// Unlike insertFieldValues, this removes only rows that match both this number and this
		// type.
		String deleteSQL = "DELETE FROM " + qualfiedTable + " WHERE " + appNumberField + "  = ? AND " + appQtypeField + " = ?";
		
		Object[] parmValues = new Object[] {retrn,qtype};
		int count = 0;
		String comma = "";

		log.debug ("Delete from " + qualfiedTable + " for retrn: " + retrn + " and qtype: " + qtype);
		log.debug ("Delete SQL is " + deleteSQL);

		DataModelUtil.getJdbcTpl(datasource).update(deleteSQL,parmValues);
		
		String insertSQL = "INSERT INTO " + qualfiedTable + " (";
		
		for (String field : fields)
		{
			comma = count > 0 ? "," : "";
			insertSQL += comma + "\"" + field + "\"";
			values += comma + "?";
			count++;
		}
		
		insertSQL += ") values( " + values + ")";

		// One update per row, in list order, reusing the same SQL.
		for (Map<String, Object> row : fieldValues)
		{
			Object[] insertValues = getInsertValues(row, fields, types);
			log.info(insertSQL);

			DataModelUtil.getJdbcTpl(datasource).update(insertSQL,insertValues);
		}
	}
	/**
	 * types[i] must describe fields[i]. With retrn 7, a row with no SEQNO (numeric) binds 0, RETRN
	 * binds 7 whatever the row held, and a 60-character RECRD binds its first 50 characters.
	 */
	public Object[] getInsertValues(Map<String, Object> fieldValues, String[] fields,int[] types)
	{
		
		Object[] insertValues = new Object[fields.length];
		
		String field;
		String strVal;
		
		for (int i=0; i < fields.length; i++)
		{
			field = fields[i];
			
			Object val = fieldValues.get(field);
			
			// Overriding these columns makes inserted rows carry the same number and type the
			// delete matched on.
			if (field.equals("RETRN") || field.equals("OOPNUM"))
			{
				val = new BigDecimal(retrn);
			}
			else if (field.equals("QTYPE") || field.equals("OOPTYP") || field.equals("APPTYPE"))
			{
				val = qtype;
			}
			
			// A type code other than the two constants leaves the value null.
			if (val == null)
			{
				if (types[i] == STRING_TYPE)
				{
					val = new String("");
				}
				else if (types[i] == NUMERIC_TYPE)
				{
					val = new BigDecimal(0);
				}
			}
			
			if (types[i] == STRING_TYPE)
			{
				// A non-null value in a STRING_TYPE column must be a String for this cast.
				strVal = (String) val;
				if (field.equals("RECRD"))
				{
					if (strVal.length() > 50)
					{
						val = strVal.substring(0,50);
					}
				}
			}
			insertValues[i] = val;
		}
		return insertValues;
	}
	/**
	 * True only when retrn is positive and qtype, which must be non-null, is I, R, S or M.
	 */
	public boolean validateAppParms()
	{
		if (retrn <= 0)
			return false;
		if (!qtype.equals(RETRIEVAL) && !qtype.equals(REPORT) && !qtype.equals(SUMMARY) && !qtype.equals(MAINTAINER))
			return false;
		return true;
	}
	/**
	 * FENNELIN81 and FENNELIN82 key the delete on OOPNUM; every other table uses RETRN.
	 */
	public String getAppNumberField(String tableName)
	{
		String fieldName = "RETRN";
		if (tableName.equals("FENNELIN81") || tableName.equals("FENNELIN82"))
		{
			fieldName = "OOPNUM";
		}
	   return fieldName;
	}
	/**
	 * OOPTYP for FENNELIN81/82, APPTYPE for MRCDCTPROP, QTYPE for all other tables.
	 */
	public String getAppTypeField(String tableName)
	{
		String fieldName = "QTYPE";
		if (tableName.equals("FENNELIN81") || tableName.equals("FENNELIN82"))
		{
			fieldName = "OOPTYP";
		}
		else if (tableName.equals("MRCDCTPROP"))
		{
			fieldName = "APPTYPE";
		}
	   return fieldName;
	}
}

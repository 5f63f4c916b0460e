/*
 * Derives the statements used to load imported spreadsheet rows into a table: a parameterised
 * INSERT with its type array, a DELETE of the whole table, a COUNT by key, a keyed UPDATE and a
 * MAX query, all stored on the caller's SqlStatement. The table reference is resolved once into
 * libFile and reused by every statement. Only 'B' fields go into the INSERT, while every field
 * feeds the UPDATE and the key lookup.
 */
package com.jaldelor.sqlstmt.dmsql;

import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.sqlstmt.SqlStatement;

import java.util.List;
import mrc.common.Platform;

/*
 * Generate SQL to insert EXCEL import data to the target table.
 * With appConfig.tableNameFmt == 1 the table name is used
 * without library and dbo.
 */
public class ExcelInsertSql implements IClientSqlBuilder {
	private PageAttrRpt attr;
	private SqlStatement sqlobj;

	public ExcelInsertSql(PageAttrRpt attr, SqlStatement sql) {
		this.attr = attr;
		this.sqlobj = sql;
	}

	public SqlStatement getSql(DbSpecifics dbSpecifics) {

		int dbtype = dbSpecifics.getDbtype();
		String leftChar = dbSpecifics.getLeftChar();
		String rightChar = dbSpecifics.getRightChar();
		String dbo = dbSpecifics.getDbo();

		String sql = "INSERT INTO ";

		String sumlib = attr.getSumflib();
		String qlib = leftChar + sumlib + rightChar;
        // A library that already starts with a double quote, when the quote char is also a double
        // quote, is used as is so the quotes are not doubled.
        if (sumlib.startsWith("\"") && leftChar.equals("\""))
    		qlib = sumlib;

		String table = attr.getSumfile();
		String qfile = leftChar + table + rightChar;
		// Everything up to and including "dbo." is dropped from the table name, e.g. dbo.SALES
		// becomes SALES, then requoted.
		int pos = table.indexOf("dbo.");
		if (pos >= 0) {
			table = table.substring(pos+4);
			qfile = leftChar + table + rightChar;
		}
		
		String libFile = qlib + "." + qfile;
		if (qfile.indexOf("dbo.") < 0) {
		}
		// SQL Server uses the unquoted library and table, inserting dbo. only when the table has
		// no qualifier: lib X with table T gives X.dbo.T, while table s.T gives X.s.T.
		if (dbtype == Platform.MS_SQL_SERVER) {
			String appendDbo = "";
			if (table.contains(".") == false)
				appendDbo = "dbo.";
			libFile = sumlib + "." + appendDbo + table;
		}

		if (attr.appConfig.tableNameFmt == 1) {
			libFile = qfile;   // no lib, no dbo
		}
		sql += libFile;

		// names of temp table to insert to
		String names = "";
		// question marks. values to insert
		String qmarks = "";
		String comma = "";

		int numOfWriteFld = 0;
		// Collects one type code per written field; it is copied below into an array of exactly
		// numOfWriteFld entries whose order matches the question marks.
		int[] types0 = new int[999];
		List appfields = attr.appFields();
		for (int i = 0, n = appfields.size(); i < n; i++) {
			AppField fld = (AppField) appfields.get(i);
			// get only 'B' (both input/output) elem
			if (fld.otype.equals("B") == false)
				continue;

			if (dbtype == Platform.DB2_OS400_LOCAL_ACCESS || dbtype == Platform.DB2_OS400_CLIENT_ACCESS) {
				// do not use leftChar, rightChar for these database types
				names = names + comma + fld.name;
			} else {
				names = names + comma + leftChar + fld.name + rightChar;
			}
			qmarks = qmarks + comma + "?";
			comma = ",";
			
			types0[numOfWriteFld] = fld.sqlTYpe();
			numOfWriteFld++;
		}

		sql += (" (" + names + ") ");
		sql += (" VALUES(" + qmarks + ") ");

		sqlobj.insertSql = sql;

		int[] types = new int[numOfWriteFld];
		for (int i=0; i < types.length; i++) {
			types[i] = types0[i];
		}
		sqlobj.types = types;

		sqlobj.deleteSql = "DELETE FROM " + libFile;

		// WHERE clause using key and non key fields
		String where = "";
		String set = "";
		String and = "";
		comma = "";
		// Second pass over all fields regardless of otype: non-key fields form the SET list and
		// key fields the WHERE, both with ? placeholders in list order, so forupdate parameters
		// bind SET values first, then keys.
		for (int i = 0, n = appfields.size(); i < n; i++) {
			AppField fld = (AppField) appfields.get(i);

			if (fld.key == null) {
				// non keys for SET
				set += (comma + leftChar + fld.name + rightChar + "=?");
				comma = ", ";
			} else {
				// keys for WHERE
				where += (and + leftChar + fld.name + rightChar + "=?");
				and = " AND ";
			}
		}
		sqlobj.extSqlChg = "SELECT COUNT(*) FROM " + libFile + " WHERE " + where;
		sqlobj.forupdate = "UPDATE " + libFile + " SET " + set + " WHERE " + where;
		
		sqlobj.having = "SELECT MAX(AUTOSEQFLD) FROM " + libFile;  // work only for sequence

		return sqlobj;
	}
}

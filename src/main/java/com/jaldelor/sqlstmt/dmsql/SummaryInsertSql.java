/*
 * Produces the parameterised INSERT and a full-table DELETE for a report's summary file, storing
 * both plus the per-column type codes on the caller's SqlStatement. Only fields that have a
 * summary column name (smfldname) and otype "B" are written, in list order, so the types array
 * lines up with the ? placeholders. The target is lib.dbo+file, except that Advantage uses the
 * file alone and PostgreSQL lowercases the library.
 */
package com.jaldelor.sqlstmt.dmsql;

import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.sqlstmt.SqlStatement;

import java.util.List;
import mrc.common.Platform;

public class SummaryInsertSql implements IClientSqlBuilder {
	
	private PageAttrRpt attr;
	private SqlStatement sqlobj;
	
	public SummaryInsertSql(PageAttrRpt attr, SqlStatement sql) {
		this.attr = attr;
		this.sqlobj = sql;
	}

	public SqlStatement getSql(DbSpecifics dbSpecifics) {
		
		int dbtype = dbSpecifics.getDbtype();
		String leftChar = dbSpecifics.getLeftChar();
		String rightChar = dbSpecifics.getRightChar();
		String dbo = dbSpecifics.getDbo();

		String sql = "INSERT INTO ";

		String qlib = leftChar + attr.getSumflib() + rightChar;
		String qfile = leftChar + attr.getSumfile() + rightChar;

		if (dbtype == Platform.POSTGRESQL) {
			// Lowercases the whole quoted library string; the file name keeps its case.
			qlib = qlib.toLowerCase();
		}
		if (dbtype == Platform.ADVANTAGE) {
			sql += qfile;  // library not used
		} else {
			// dbo is placed with no separator, e.g. library [L], dbo "dbo." and file [F] give
			// [L].dbo.[F].
			sql += ( qlib + "." + dbo + qfile);
		}

		// -----------------------------------------------------------------
		// names of fields to insert
		String names = "";
		// question marks. values to insert
		String qmarks = "";
		String comma = "";

		int numOfWriteFld = 0;
		// Filled one entry per written field, then trimmed below to numOfWriteFld entries.
		int[] types0 = new int[999];
		List<AppField> appfields = attr.appFields();
		for (int i = 0, n = appfields.size(); i < n; i++) {
			AppField fld = appfields.get(i);
			String smfldname = fld.smfldname;
			if (smfldname == null)  // skip if no fld name
				continue;
			// get only 'B' (both input/output) elem
			if (fld.otype.equals("B") == false)
				continue;

			if (dbtype == Platform.DB2_OS400_LOCAL_ACCESS || dbtype == Platform.DB2_OS400_CLIENT_ACCESS) {
				// do not use leftChar, rightChar for these database types
				names = names + comma + smfldname;
			}else {
				names = names + comma + leftChar + smfldname + rightChar;
			}
			qmarks = qmarks + comma + "?";
			comma = ",";
			
			types0[numOfWriteFld] = fld.sqlTYpe();
			numOfWriteFld++;
		}
		
		sql += (" (" + names + ") ");
		sql += (" VALUES(" + qmarks + ") ");

		this.sqlobj.insertSql = sql;
		
		int[] types = new int[numOfWriteFld];
		for (int i=0; i < types.length; i++) {
			types[i] = types0[i];
		}
		this.sqlobj.types = types;

		// The DELETE target follows the same rule as the INSERT target so both address the same
		// table.
		String qtable = qlib + "." + dbo + qfile;
		if (dbtype == Platform.ADVANTAGE) {
			qtable = qfile;
		}
		sqlobj.deleteSql = "DELETE FROM " + qtable;
		return sqlobj;
	}
}

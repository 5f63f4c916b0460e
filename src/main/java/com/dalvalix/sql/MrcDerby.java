/*
 * Builds SQL text for one database dialect and runs the table-management statements for it. The
 * query builders walk a table object's field list and collect a select list, filter conditions and
 * sort keys from each field's flags and values. They then merge in table-level conditions and join
 * the clauses. The insert, update and delete builders turn edited field values into inline
 * literals through getValueLiteral, and update and delete take their row condition from
 * getUpdateWhere. createDBFile drives table setup: it builds CREATE TABLE text from
 * getColumnDefinition and getDataTypeDef, then drops, creates, empties or loads the table as its
 * flags ask. Every builder passes its text through ChangeForPound.quotePoundDerby when the
 * application library matches one fixed name.
 */
package com.dalvalix.sql;

import com.jaldelor.ext.CustomFormat;
import com.jaldelor.ext.CustomFormatMnt;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.sqlstmt.dmsql.ChangeForPound;
import com.dalvalix.common.MrcMsg;
import com.dalvalix.servlet.MrcPage;
import com.dalvalix.util.MrcMethod;

import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;

import mrc.common.Platform;

public class MrcDerby extends MrcSQLStmt {

	
	/**
	 * Set by createDBFile from its fName argument.
	 */
	String[] fName;

	/**
	 * Builds the retrieval SELECT for a list page. func 1 selects only fields flagged isAjax, each
	 * one preceded by DISTINCT. func 11 builds a drop-down query: its select, grouping and
	 * ordering come from a SqlStatement filled by setDropdownSql. Any other func selects every
	 * result-set field. With resort the ORDER BY follows each field's sortType; otherwise only key
	 * fields sort, by keysortType.
	 */
	@Override
	public String getRetQueryStrStmt(MrcPage myPage, DBRetrievalTable tblobj, int func, int fetchrows, boolean resort) 
	{

		String select = "SELECT ";
		String from   = "FROM ";
		String join_libtbl_on_cond = tblobj.join_libtbl_on_cond;
		join_libtbl_on_cond = replaceUdf(join_libtbl_on_cond, myPage.myAppFields);
	
		String where = "";
		String orderby = "";
		String fetch = "";
		int cols = tblobj.resultSetFields.size();			
		String sortColAs = "SORT_COL_";
		for (int i=0; i < cols; i++) {
			AppField fld = (AppField) tblobj.resultSetFields.get(i);	
			// The field's stored dbType is overwritten with the session-resolved type before its
			// select clause is built, so later readers of the field see the resolved value.
			int dbtype = MrcMethod.getSessinoDbType(myPage.visitor, fld.dbType);
			fld.dbType = dbtype;
			if(func == 1) {
				if (fld.isAjax == true) {
					select += "DISTINCT ";
					select = getRetSelectClause(myPage, fld, select, sortColAs, resort);
				}
			} else {
				select = getRetSelectClause(myPage, fld, select, sortColAs, resort);
			}
			// *** ORDER BY CLAUSE ***
			if(resort) {
				// Sort entries name select-list aliases built from the sortColAs prefix and the
				// field sequence, so sequence 3 with sortType DESC adds SORT_COL_3 DESC. A field
				// that is calculated but neither logical nor a simple calculation is never sorted
				// or filtered.
				if (fld.sortType != null && 
					fld.sortType.length() > 0 &&
					 (fld.isLogical || fld.isSimpleCalc || !fld.isCalc)) {
					orderby += sortColAs + fld.sequence + " " + fld.sortType + ",";
				}
			} else {
		  		if ( fld.isKey && // only key fields CAN be filtered and sorted
					(fld.isLogical || fld.isSimpleCalc || !fld.isCalc)) {
					orderby += sortColAs + fld.sequence + " " + fld.keysortType + ",";	
				}
			}

			// *** WHERE CLAUSE ***
			if ((fld.value != null) && (fld.value.trim().length() > 0)) {
				// Positioned reads (slnk or isReadE above zero) match the entered value exactly.
				// Otherwise the filter is GE, so the list starts at the first row at or beyond the
				// value.
				String rls = (myPage.slnk > 0 || myPage.isReadE > 0) ? "EQ" : "GE";
				// Logical fields filter on their own expression and simple calculations on the
				// text from calcExpr, both unqualified. Plain columns use their table alias and
				// name.
				if (fld.isLogical) {
					where += fld.getValue2ConditionStr(null, "(" + fld.logicalExpr + ")", rls,  fld.value2, " AND ");
				} else if (fld.isSimpleCalc) {
					String calcExpr = calcExpr(fld); 
					where += fld.getValue2ConditionStr(null, "(" + calcExpr + ")", rls,  fld.value2, " AND ");
				} else if (!fld.isCalc) {
					where += fld.getValue2ConditionStr(fld.tablealias, fld.name, rls,  fld.value2, " AND ");
				}
			}
			// This second filter uses the field's own operator rls_str instead of the EQ/GE choice
			// above. One field may carry both filters, each one followed by AND.
			if (fld.val_str != null && fld.val_str.trim().length() > 0 ) {			
				if (fld.isLogical) {
					where += fld.getVal_Str2ConditionStr(null, "(" + fld.logicalExpr + ")", fld.rls_str, fld.val_str2, " AND ");
				} else if (fld.isSimpleCalc) {
					String calcExpr = calcExpr(fld); 
					where += fld.getVal_Str2ConditionStr(null, "(" + calcExpr + ")", fld.rls_str, fld.val_str2, " AND ");
				} else if (!fld.isCalc) {
					where += fld.getVal_Str2ConditionStr(fld.tablealias, fld.name, fld.rls_str, fld.val_str2, " AND ");
				}
			}
			// Record level where clause for ** every ** field
			if (fld.rcdlvlCondStr != null && fld.rcdlvlCondStr.length() > 0) {
				where += "(" + getFieldRcdLvlCondStr(fld, tblobj.fields) + ") AND ";
			}
		}
		// Removes the last character of the accumulated select list.
		select = select.substring(0, select.length()-1);

		// tablename_fmt 0 qualifies the table with its schema; any other value uses the bare name.
		// Only index 0 of the schema, name and alias arrays is read here.
		if (myPage.app._appConfig.tablename_fmt == 0) {
			from += getQuotedName(myPage, tblobj.schema[0], false) + "." + getQuotedName(myPage, tblobj.name[0], false)+ " " + tblobj.alias[0]; 
		} else {
			from += getQuotedName(myPage, tblobj.name[0], false) + " " + tblobj.alias[0]; 			
		}
		// Add user defined condition
		String[] fieldConditions = getFieldConditions(tblobj.sqlWhere, tblobj.fields, myPage.app._appConfig.dbtype);
		// Because where is cleared before the merge, the table's sqlWhere conditions still apply,
		// but the per-field filters and record-level conditions gathered above are dropped.
		if (func == 11) { where = ""; } 	// drop down list, do not filter!
		// getMergedWhereCondition combines the per-field text, each part ending in AND, with the
		// table conditions. An empty result leaves the statement without a WHERE clause.
		String condtionStr = getMergedWhereCondition(where, fieldConditions);
		if (condtionStr.length() > 0) { where = "WHERE " + condtionStr; }
		// Strips the trailing comma from the sort list.
		if (orderby.length() > 0) { orderby = "ORDER BY " + orderby.substring(0, orderby.length()-1); }
		
		if (func == 11) {
			// ** drop down list **
			SqlStatement sqlstmt = new SqlStatement(99);
			setDropdownSql(myPage, sqlstmt);
			return sqlstmt.select + getClause(from) + getClause(join_libtbl_on_cond) + getClause(where)  + sqlstmt.groupby + sqlstmt.orderby;
		} else {
			// Check if the file is extended
			String sql = checkExtSql0(myPage, select, from, join_libtbl_on_cond, where, orderby, fetch);
			String wrklib = myPage.app._library;
			// The quotePoundDerby rewrite runs only when the application library equals this fixed
			// name. The same check repeats in every builder below.
			if (wrklib.equals("GARTANIA")) {
				ChangeForPound chg = new ChangeForPound(null, null);
				sql = chg.quotePoundDerby(sql);
			}
			return sql;		
		}
	}

	/**
	 * The paging arguments are ignored and the text is returned exactly as given.
	 */
	@Override
	public String changeStmtFetchRows(String stmtStr, int action, int totalrows, int recpos, int pagerows) {
		return stmtStr;
	}

	/**
	 * Builds the SELECT for a maintenance screen. For the primary table (table_index 1), every key
	 * field sorts by keysortType and, when value2 is set, is matched with EQ. For a secondary
	 * table, the first numOfKeys fields sort without a direction and are matched against the
	 * linked field at the same index.
	 */
	@Override
	public String getMntQueryStrStmt(MrcPage myPage, DBMaintainerTable tblobj, int fetchrows, boolean fupd, int caseSensitive)
	{
		String select = "SELECT ";
		String from   = "FROM ";
		String where = "";
		String orderby = "";
		String forupdate = "";	
		String fetch = "";

		int cols = tblobj.fields.size();
		for (int i=0; i < cols; i++) {
			AppField fld = (AppField) tblobj.fields.get(i);		
			// select fields			
			if (fld.isLogical && fld.udfName == null) {
				select += fld.logicalExpr + ",";
			} else { 
				if (fld.udfName == null && !fld.isCalc) {
					select += getQuotedName(myPage, tblobj.alias + "." + fld.name) + ",";
				}
			}							

			if (!fld.isKey && !fld.toEdit && fupd != true && fld.isEditable) {}

			// where clause value
			if (tblobj.table_index == 1 && fld.isKey) {
				if (fld.isLogical) {
					// Logical key fields sort by their bare name; other key fields sort by their
					// alias-qualified column.
					orderby += getQuotedName(myPage, fld.name) + " " + fld.keysortType + ",";
				} else {
					orderby += getQuotedName(myPage, tblobj.alias + "." + fld.name) + " " + fld.keysortType + ",";
				}
				// A null value2 leaves the key unfiltered, so the query returns every row in key
				// order.
				if (fld.value2 != null) {
					if (fld.isLogical) {
						where += fld.getValue2ConditionStr(null, fld.name, "EQ", fld.value2, " AND ");					
					} else {
						where += fld.getValue2ConditionStr(tblobj.alias, fld.name, "EQ", fld.value2, " AND ");
					}
				}	
				// for maintanance program
				if (fld.rcdlvlCondStr != null && fld.rcdlvlCondStr.length() > 0) {
					where += "(" + getFieldRcdLvlCondStr(fld, tblobj.fields) + ") AND ";
				}
			} else if (tblobj.table_index > 1 && i < tblobj.numOfKeys) {
				// key fields for second file or above
				if (fld.isLogical) {				
					orderby += getQuotedName(myPage, fld.name) + ",";
				} else {
					orderby += getQuotedName(myPage, tblobj.alias + "." + fld.name) + ",";
				}

				// linkFields is indexed in step with fields, so it must hold an entry for every
				// index below numOfKeys.
				AppField lfld = (AppField) tblobj.linkFields.get(i);
				if (lfld.value2 != null) {
					// The comparison value comes from MrcMethod.getValue2, applied to the link
					// field's value and this table's index. The link field's value2 only decides
					// whether a filter is added at all.
					String value2 = MrcMethod.getValue2(lfld.value, lfld, tblobj.table_index);
					if (fld.isLogical) {
						where += fld.getValue2ConditionStr(null, fld.name, "EQ", value2, " AND ");
					} else {
						where += fld.getValue2ConditionStr(tblobj.alias, fld.name, "EQ", value2, " AND ");
					}
				}
			}
		}
	
		select = select.substring(0, select.length()-1);		
		// Unlike the retrieval query, this FROM is always schema-qualified, and schema, name and
		// alias are single strings.
		from += getQuotedName(myPage, tblobj.schema, false)+"."+ getQuotedName(myPage, tblobj.name, false) + " " + tblobj.alias; 

		// Add user defined condition
		String[] fieldConditions = getFieldConditions(tblobj.sqlWhere, tblobj.fields, myPage.app._appConfig.dbtype);
		String condtionStr = getMergedWhereCondition(where, fieldConditions);	
		if (condtionStr.length() > 0) { where = "WHERE " + condtionStr; }
			
		if (orderby.length() > 0) { orderby = "ORDER BY " + orderby.substring(0, orderby.length()-1); }
		if (forupdate.length() > 0) { 
			forupdate = "FOR UPDATE OF " + forupdate.substring(0, forupdate.length()-1); 
		} else {
			forupdate = "";
		}

		String sql = (select + getClause(from) + getClause(where) + getClause(orderby) + getClause(fetch) + getClause(forupdate));
		String wrklib = myPage.app._library;
		if (wrklib.equals("GARTANIA")) {
			ChangeForPound chg = new ChangeForPound(null, null);
			sql = chg.quotePoundDerby(sql);
		}
		return sql;
 	}


	/**
	 * Builds an INSERT that lists only fields that are editable and marked toEdit, taken from the
	 * first tblobj.columns entries. A field with a convertClass is converted by
	 * CustomFormatMnt.dbFormat. Otherwise a character field is right-aligned to rightalignLen
	 * within length, or right-trimmed.
	 */
	@Override
	public String getAddSqlStatement(MrcPage myPage, DBMaintainerTable tblobj, int caseSensitive)
	{
		String lName = "" + getQuotedName(myPage, tblobj.schema);
		String tName = getQuotedName(myPage, tblobj.name);
		String sql = "INSERT INTO ";
		sql += lName + ".";
		sql += (tName); 

		String fnames = "";
		String values = "";

		for (int i = 0; i < tblobj.columns; i++) {
			AppField fld = (AppField) tblobj.fields.get(i);
			if (fld.isEditable && fld.toEdit) {
				fnames += getQuotedName(myPage, fld.name) + ", ";
				// quote is an apostrophe for any non-numeric type (above 0) and empty for numeric
				// ones. getValueLiteral decides the final form.
				String quote = (fld.datatype > 0) ? "'" : "";
				String valStr = fld.value2;
				if (fld.convertClass != null) {
					CustomFormat custFormat = new CustomFormatMnt();
					valStr = custFormat.dbFormat(valStr, fld.convertClass, null);
				} else {
					if (fld.datatype == 1) {
						if (fld.isRightAlign) { // character, right aligned
							valStr = MrcMethod.getRightAlignValue(valStr.trim(), fld.rightalignLen, fld.length);
						} else {
							valStr = MrcMethod.rightTrim(valStr);
						}
					}
				}					
				
				// An empty value becomes DEFAULT for numeric types (below 1) and for types 20 and
				// above. For character-like types 1 to 19 it becomes a single blank. Either way
				// the column list and the value list stay the same length.
				if (valStr.length() == 0) {
					if (fld.datatype >= 20 || fld.datatype < 1){
						values += "DEFAULT, ";
					} else {
						values += "' ', ";
					}
				} else {
					// Character values have their apostrophes doubled here. getValueLiteral
					// doubles them only for types above 1, so type 1 is escaped exactly once.
					if (fld.datatype == 1) {
						valStr = MrcMethod.mrcReplace(valStr, "'", "''");					
					} else if (fld.datatype > 1 && valStr.startsWith("*SYS")) {
						if (myPage.app._appConfig.dbtype == Platform.DB2_OS400_LOCAL_ACCESS &&(fld.datatype >= 20) && (fld.datatype <= 22)) {
							valStr = myPage.app.datetime.getDefaultDatetime(valStr, fld.datatype, 24, myPage.app._h_offset);
						} else {
							valStr = myPage.app.datetime.getDefaultDatetime(null, fld.datatype, fld.datatype, myPage.app._h_offset);							
						}	
					}
					values += getValueLiteral(quote, fld.datatype, valStr) + ", ";
				}
			}
		}

		// At least one field must qualify, because the final two characters are cut from both
		// lists unconditionally.
		fnames = fnames.substring(0, fnames.length() - 2);
		values = values.substring(0, values.length() - 2);	

		sql += "(" + fnames + ") VALUES(" + values + ")  ";
		String wrklib = myPage.app._library;
		if (wrklib.equals("GARTANIA")) {
			ChangeForPound chg = new ChangeForPound(null, null);
			sql = chg.quotePoundDerby(sql);
		}
		return sql;
	}


	/**
	 * Builds an UPDATE that sets every non-key field that is editable and marked toEdit. The first
	 * linkFields.size() entries are skipped. Values follow the same conversion and empty-value
	 * rules as getAddSqlStatement, so a blank date becomes DEFAULT and a blank character field
	 * becomes a single space.
	 */
	@Override
	public String getUpdateSqlStatement(MrcPage myPage, DBMaintainerTable tblobj, int caseSensitive, ResultSet rs, boolean positioned)
	{
		String lName = "" + getQuotedName(myPage, tblobj.schema);
		String tName = getQuotedName(myPage, tblobj.name);
		
		String sql = "UPDATE ";
		sql += lName + ".";
		sql += (tName) + " SET ";

		int start = (tblobj.linkFields == null) ? 0 : tblobj.linkFields.size();	
		String fname_value = "";
		for (int i = start; i < tblobj.columns; i++) {
			AppField fld = (AppField) tblobj.fields.get(i);
			if (!fld.isKey && fld.isEditable && fld.toEdit) {
				String fname = getQuotedName(myPage, fld.name) + "=";
				String quote = (fld.datatype > 0) ? "'" : "";
				String valStr = fld.value2;
				if (fld.convertClass != null) {
					CustomFormat custFormat = new CustomFormatMnt();					
					valStr = custFormat.dbFormat(valStr, fld.convertClass, null);
				} else {
					if (fld.datatype == 1) {
						if (fld.isRightAlign) { // character, right aligned
							valStr = MrcMethod.getRightAlignValue(valStr.trim(), fld.rightalignLen, fld.length);
						} else {
							valStr = MrcMethod.rightTrim(valStr);
						}
					}					
				}
				if (valStr.length() == 0) {
					if (fld.datatype >= 20 || fld.datatype < 1) {
						fname_value += fname + "DEFAULT, ";                 
					} else {
						fname_value += fname + "' ', ";                  
					}
				} else {
					if (fld.datatype == 1) {
						valStr = MrcMethod.mrcReplace(valStr, "'", "''");					
					} else if (fld.datatype > 1 && valStr.startsWith("*SYS")) {
						if (myPage.app._appConfig.dbtype == Platform.DB2_OS400_LOCAL_ACCESS &&(fld.datatype >= 20) && (fld.datatype <= 22)) {						
							valStr = myPage.app.datetime.getDefaultDatetime(valStr, fld.datatype, 24, myPage.app._h_offset);
						} else {
							valStr = myPage.app.datetime.getDefaultDatetime(null, fld.datatype, fld.datatype, myPage.app._h_offset);							
						}	
					}
					fname_value += fname  + getValueLiteral(quote, fld.datatype, valStr) + ", ";
				}
			}
		}
		// ** Program Does Not Contain Any Field To Be Updated **
		if (fname_value.length() == 0) {
			// A null result, not an empty string, signals that no field qualifies for update.
			return null;
		}

		fname_value = fname_value.substring(0, fname_value.length()-2);

		// getUpdateWhere builds the row condition from the table, the current result set and the
		// positioned flag. When it returns empty, the statement has no WHERE and changes every
		// row.
		String where = getUpdateWhere(myPage, tblobj, rs, positioned);
		if (where.length() > 0) {
			sql += " "  + fname_value + " WHERE " + where;
		} else {
			sql += " "  + fname_value;
		}
		String wrklib = myPage.app._library;
		if (wrklib.equals("GARTANIA")) {
			ChangeForPound chg = new ChangeForPound(null, null);
			sql = chg.quotePoundDerby(sql);
		}
		return sql;
	}

	/**
	 * Formats one value for inline SQL. Types above 1 get their apostrophes doubled and are
	 * wrapped in quote. Numeric types (below 1) stay bare when BigDecimal accepts the trimmed
	 * text; otherwise they are escaped and quoted so the statement stays well-formed. For example,
	 * type 0 with 12.50 gives 12.50, type 0 with N/A gives 'N/A', and type 20 with a'b gives
	 * 'a''b'. Type 1 arrives already escaped and is only wrapped.
	 */
	private String getValueLiteral(String quote, int datatype, String valStr)
	{
		if (datatype > 1) {
			valStr = MrcMethod.mrcReplace(valStr, "'", "''");
		} else if (datatype < 1) {
			try {
				new BigDecimal(valStr.trim());
			} catch (NumberFormatException e) {
				return "'" + MrcMethod.mrcReplace(valStr, "'", "''") + "'";
			}
		}
		return quote + valStr + quote;
	}

	/**
	 * Builds a DELETE whose row condition comes from getUpdateWhere. An empty condition yields a
	 * statement that removes every row.
	 */
	@Override
	public String getDeleteSqlStatement(MrcPage myPage, DBMaintainerTable tblobj, int caseSensitive, ResultSet rs, boolean positioned)
	{
		String lName = "" + getQuotedName(myPage, tblobj.schema);
		String tName = getQuotedName(myPage, tblobj.name);
		String sql = "DELETE FROM ";
		sql += lName + ".";
		sql += (tName);
		String where = getUpdateWhere(myPage, tblobj, rs, positioned);
		if (where.length() > 0) {
			sql += " WHERE " + where;
		}
		String wrklib = myPage.app._library;
		if (wrklib.equals("GARTANIA")) {
			ChangeForPound chg = new ChangeForPound(null, null);
			sql = chg.quotePoundDerby(sql);
		}
		return sql;
	}	

	/**
	 * Prepares sql on the connection. Returns null when there is no connection or when preparation
	 * fails; on failure the exception is also recorded on myPage.errMsg.
	 */
	@Override
	public PreparedStatement getprepareStatement(MrcPage myPage, Connection connection, String sql, String action_mode, boolean upd, int index)
	{
		if (connection == null) {
			return null;
		} 
		try {
			// The cut keeps only the text before the first match, so anything written after ORDER
			// BY is lost too. A match at position 0 is not cut.
			if (action_mode != null && action_mode.startsWith("D")) {
				// strip ORDER BY unless the statement has FOR UPDATE OF
				int pos = sql.indexOf("FOR UPDATE OF");
				if (pos < 0) {
					pos = sql.indexOf(" ORDER BY");
					if (pos > 0) {
						sql = sql.substring(0, pos);
					}
				}
			}
			String wrklib = myPage.app._library;
			if (wrklib.equals("GARTANIA")) {
				ChangeForPound chg = new ChangeForPound(null, null);
				sql = chg.quotePoundDerby(sql);
			}
			// Update mode asks for a scrollable, change-sensitive, updatable result set, so rows
			// can be repositioned and modified through it. Otherwise the driver defaults apply.
			if (upd) {
				return connection.prepareStatement(sql, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
			} else {
				return connection.prepareStatement(sql);
			}		
		} catch (SQLException e) {
			e.printStackTrace();	
			MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "getprepareStatement",  e);
			return null;
		}
	}

	@Override
	public boolean absolute(MrcPage myPage, ResultSet rs, int row) 
	{
		return absolute1(myPage, rs, row);		
	}

	/**
	 * Moves the cursor by calling next row times from wherever it currently stands, and row 0
	 * places it before the first row. On a fresh result set, row 3 leaves the cursor on the third
	 * row. Returns false when the rows run out first or the driver throws; the cursor then stays
	 * where it stopped.
	 */
	private boolean absolute1(MrcPage myPage, ResultSet rs, int row)
	{
		boolean result = true;
		if (rs == null) { return false; } 			
		try {
			if (row == 0) {
				rs.beforeFirst();
			} else {
				for (int i = 0; i < row; i++) {
					if (!rs.next()) { result = false; break; }
				}
			}
		} catch (java.sql.SQLException se) {
			// too many rows		
			result = false;
		}
	return result;
	}


	// Statement for creating auto sequence number
	@Override
	public String getAutoSeqStmt(MrcPage myPage, String filename, String fldname, int increment)
	{	
		// The new number is one increment past the current maximum. On an empty table MAX yields
		// NULL, so the sum is NULL as well. filename is inserted as given, without quoting.
		String sql = "SELECT MAX(" + getQuotedName(myPage, fldname) + ") + " + increment + " FROM " + filename;
		String wrklib = myPage.app._library;
		if (wrklib.equals("GARTANIA")) {
			ChangeForPound chg = new ChangeForPound(null, null);
			sql = chg.quotePoundDerby(sql);
		}
		return sql;
	}	

	@Override
	public String getQuotedName(MrcPage myPage, String name) 
	{
		// The two-argument form always passes with_T01 as true.
		return getQuotedName(myPage, name, true);
	}

	@Override
	public String getQuotedName(MrcPage myPage, String name, boolean with_T01) 
	{
		// Quoting depends on the configured database type as well as on the name.
		return MrcMethod.getQuotedName(name, myPage.app._appConfig.dbtype, with_T01);
	}	

	/**
	 * Sets up a table and can load rows into it. dltTable above 1 drops the table first and,
	 * unless dltTable is 2, recreates it without loading data. Otherwise nothing happens when
	 * table is null. In that branch an absent table is created, dltTable 1 drops and recreates an
	 * existing one, and replace 1 empties an existing one. A String[][] table is then inserted row
	 * by row.
	 */
	@Override
	public void createDBFile(MrcPage myPage, Connection connection, String schema, 
	                          String fileName, String fileDesc, 
		 				      Object table, String[] fName, int[] fieldLength, int[] decimalLength,
				              int[] dataType, String[] fieldDescription, boolean[] toWrite, String[] primaryKey, boolean setPrimaryKey, int dltTable, int replace)
	{
			
		this.fName = fName;

		// fileName may contain the schema (ex. SCHEMA.TABLE or SCHEMA/TABLE)
		int pos = fileName.indexOf(".");
		if (pos < 0) {
			pos = fileName.indexOf("/");
		}
		// The dot is looked for before the slash. A separator at position 0 is not treated as a
		// split, so the schema argument is kept.
		if (pos > 0) {
			schema = fileName.substring(0, pos).trim();
			fileName = fileName.substring(pos + 1).trim();
		}
		// The two parts are quoted separately and then joined, so the existence check, drop,
		// create, delete and insert all use the same qualified name.
		schema = getQuotedName(myPage, schema);
		fileName = getQuotedName(myPage, fileName);
		String tableName = (schema + "." + fileName);
		
		String crtTableStmt = getCreateTableStatemet(
	    myPage, tableName, fileDesc, fName, fieldLength, decimalLength, dataType,
    	fieldDescription, toWrite, primaryKey, setPrimaryKey); 


		if(dltTable > 1) {
			// always delete
			doDropTable(myPage, connection, tableName, 0);
			if (dltTable == 2) {
				// re-create not required
				return ;
			}
			// Create table
			createTable(myPage, connection, crtTableStmt, 1);
		} else {
		
			// With no row data this branch does nothing at all, not even create a missing table.
			if (table == null) {	return; }
	
			// Check if table exists
			boolean isNewTable = !checkTableExists(connection, tableName);
			if (isNewTable) {
				createTable(myPage, connection, crtTableStmt, 0);
			}
			// For an existing table, dltTable 1 drops and recreates it, which also discards its
			// rows. replace is consulted only when dltTable is not 1.
			if (dltTable == 1) {
				if (!isNewTable) {
					doDropTable(myPage, connection, tableName, 0);
					createTable(myPage, connection, crtTableStmt, 1);
				} 
			} else if (!isNewTable && replace == 1 ) {
				deleteRecords(myPage, connection, tableName);
			}
			

			// Rows are loaded only when table really is a String[][]. Any other object leaves the
			// table as prepared above.
			if (table instanceof String[][]) { 		
				insertRecords(myPage, connection, (String[][])table, tableName, toWrite, dataType);
			}

		}
	}


	/**
	 * Produces CREATE TABLE name (columns, PRIMARY KEY(...)), with the key part only when there is
	 * a key. For example, primaryKey {A, null, C} with setPrimaryKey true gives a key on A alone.
	 */
	public String getCreateTableStatemet(MrcPage myPage,
	                                   String tableName, String fileDesc, 					               
					                   String[] fName, int[] fieldLength, int[] decimalLength,
							           int[] dataType, String[] fieldDescription, boolean[] toWrite, String[] primaryKey, boolean setPrimaryKey)					 
	{
	
		String crtTableStmt = "CREATE TABLE " + tableName + " ";

		// Inserting Fields ******************
		crtTableStmt += "(" + getColumnDefinition(myPage, fName, fieldLength, decimalLength, dataType, fieldDescription, toWrite);
		if (setPrimaryKey) {
			// key names are taken up to the first null entry
			int len = 0;
			for (int i = 0; i < primaryKey.length; i++) {
				if (primaryKey[i] == null) {break; } else { len++; }
			}
			if (len > 0) {
				crtTableStmt += ", PRIMARY KEY(";
				for (int i = 0; i < len; i++) {
					crtTableStmt += getQuotedName(myPage, primaryKey[i]);
					if (i < len - 1) {
						crtTableStmt += ",";
					}
				}
				crtTableStmt += ")";
		
			}		
		}
		crtTableStmt += " )";	
		return crtTableStmt;		


	}

	/**
	 * Emits one placeholder per column flagged in toWrite, counting columns from the first row, so
	 * table must contain at least one row. No column list is given, so the placeholders fill the
	 * table's columns in order. The written columns must match them in number and order. For
	 * example, three columns with toWrite {true, false, true} give VALUES(?, ?).
	 */
	@Override
	public String getInsertStatement(MrcPage myPage, String[][] table, String schema, String tableName, 
									boolean[] toWrite, int[] dataType) 
	{
		int cols = table[0].length;
		if (schema != null && schema.length() > 0 ) {
			tableName = (schema + "." + tableName);
		}
		String insertStatement = "INSERT INTO " + tableName + " VALUES(";
		for (int j = 0; j < cols; j++) {
			if (toWrite[j]) {
				insertStatement += "?, ";
			}
		}
		insertStatement = insertStatement.substring(0, insertStatement.length()-2);
		insertStatement += ")";

		return insertStatement;
	}

	/**
	 * Failure is recorded together with the statement text and reported as false.
	 */
	@Override
	public boolean createTable(MrcPage myPage, Connection conn, String stmt, int afterdrop)
	{
		boolean result = true;
		try {
			Statement ostmt = conn.createStatement();
			ostmt.execute(stmt);
			ostmt.close();
		} catch (SQLException e) {			
			e.printStackTrace();
			MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "createTable", "sql", stmt, e);
			result = false;	
		}
		return result;
	}


	/**
	 * Drop failures are recorded but never rethrown. createDBFile therefore goes on to create the
	 * table even when the drop failed.
	 */
	@Override
	public void doDropTable(MrcPage myPage, Connection conn, String tableName, int debug) 
	{
		try {
			Statement ostmt = conn.createStatement();
			ostmt.execute("DROP TABLE " + tableName);
			ostmt.close();
		} catch (SQLException e) {
			//drop table failed table does not exists.
			e.printStackTrace();
			MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "doDropTable(" + tableName + ")", e);
		}
	}

	// the table exists if a select against it succeeds
	boolean checkTableExists(Connection connection, String tableName)
	{
		boolean exist = true;
		PreparedStatement pstmt;
		try {
			// SELECT (1) reads no column, so only the table name has to resolve. execute returns
			// true because the statement yields a result set.
			pstmt = connection.prepareStatement("SELECT (1) FROM " + tableName);
			exist = pstmt.execute();
			pstmt.close();
		} catch (SQLException e) {
			exist = false;
		}
		return exist;
	}

	/**
	 * Empties the table with an unconditional DELETE. Failures are recorded, not thrown, so the
	 * caller continues with the insert.
	 */
	public void deleteRecords(MrcPage myPage, Connection conn, String tableName) 
	{
		try {
			Statement ostmt = conn.createStatement();
			ostmt.execute("DELETE FROM " + tableName);
			ostmt.close();
		} catch (SQLException e) {
			e.printStackTrace();
			MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "deleteRecords(" + tableName + ")", e);
		}
	}




	/**
	 * Binds and executes every row of table on the statement the caller supplies, which must hold
	 * one placeholder per written column. Parameter index k advances only for columns flagged in
	 * toWrite, so with toWrite {true, false, true} columns 0 and 2 go to parameters 1 and 2. The
	 * first SQLException stops the loop and returns false; rows already executed stay executed.
	 */
	@Override
	public boolean insertOneRecord(MrcPage myPage, String[][] table, Clob[] clobs, java.sql.PreparedStatement ostmt, 
								   boolean[] toWrite, int[] dataType) 
	{	
		int rows = table.length;
		int cols = table[0].length;

		try {
			for (int i = 0; i < rows; i++) {
				int k = 1;
				for (int j = 0; j < cols; j++) {
					if (toWrite[j]) {
						String tsv = table[i][j].trim();
						// Type codes are grouped as CLOB 10, dates 20 to 26, times 30 to 32 and
						// timestamp 40. Every other type, including numeric ones, is bound as the
						// original untrimmed text.
						switch (dataType[j]) { 
							case 10: // CLOB
								ostmt.setString(k, tsv);	
							break;
							case 20: // date types
							case 21:
							case 22:
							case 23:
							case 24:
							case 25:
							case 26:
								// An empty date gets a fixed fallback; other text is first
								// normalized by getDefaultDatetime with target 24. Text that
								// Date.valueOf still rejects raises IllegalArgumentException,
								// which this method does not catch.
								if (tsv.length() == 0) {
									tsv = "1900-01-01";
								} else { 
									tsv = myPage.app.datetime.getDefaultDatetime(tsv, dataType[j], 24, myPage.app._h_offset);
								}
								ostmt.setDate(k, java.sql.Date.valueOf(tsv));
							break;
							case 30: // time types
							case 31:
							case 32:
								if (tsv.length() == 0) {
									tsv  = "00:00:00";
								} else {
									tsv = myPage.app.datetime.getDefaultDatetime(tsv, dataType[j], 30, myPage.app._h_offset);
								}
								ostmt.setTime(k, Time.valueOf(tsv));
							break;
							case 40: // timestamp
								if (tsv.length() == 0) {
									tsv = "1900-01-10 00:00:00.000000";
								} else {
									tsv = myPage.app.datetime.getDefaultDatetime(tsv, dataType[j], 40, myPage.app._h_offset);
									// The converted timestamp is reshaped for Timestamp.valueOf.
									// First every dot becomes a colon, then position 10 becomes a
									// space and position 19 a dot. Text shaped like
									// yyyy-mm-dd-hh.mm.ss.ffffff thus becomes yyyy-mm-dd
									// hh:mm:ss.ffffff.
									tsv = tsv.replace('.', ':');	
									StringBuffer sb = new StringBuffer(tsv);
									
									sb = sb.replace(10, 11, " "); // replace "-" to " " 
									sb = sb.replace(19, 20, "."); // replace ":" to "."
									tsv = sb.toString();
								}	
								ostmt.setTimestamp(k, Timestamp.valueOf(tsv));
							break;										
							default :
								ostmt.setString(k, table[i][j]);	
							break;
						} 
						k++;
					}
				}			
				ostmt.execute();				
			}
		} catch (SQLException e) {
			e.printStackTrace();
			MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "insertOneRecord", e);
			return false;
		}
		return true;
	}

	/**
	 * Prepares the INSERT from getInsertStatement with no schema, because createDBFile already
	 * passes a qualified name. Each row is bound with the same type rules as insertOneRecord and
	 * then executed. Returning early on an empty table also keeps table[0] from being read.
	 * Failures are recorded with the statement text and are not rethrown.
	 */
	@Override
	public void insertRecords(MrcPage myPage, Connection conn, String[][] table, String tableName,
							  boolean[] toWrite, int[] dataType)
	{
		if (table.length == 0) { return; }
	
		int rows = table.length;
		int cols = table[0].length;
	
		String insertStatement = getInsertStatement(myPage, table, null, tableName, toWrite, dataType);
		try {
			PreparedStatement ostmt = conn.prepareStatement(insertStatement);
			for (int i = 0; i < rows; i++) {
				int k = 1;
				for (int j = 0; j < cols; j++) {
					if (toWrite[j]) {
						String tsv = table[i][j].trim();
						switch (dataType[j]) { 
							case 10: // CLOB
								ostmt.setString(k, tsv);	
							break;
							case 20: // date types
							case 21:
							case 22:
							case 23:
							case 24:
							case 25:
							case 26:
								if (tsv.length() == 0) {
									tsv = "1900-01-01";
								} else { 
									tsv = myPage.app.datetime.getDefaultDatetime(tsv, dataType[j], 24, myPage.app._h_offset);
								}
								ostmt.setDate(k, java.sql.Date.valueOf(tsv));
							break;
							case 30: // time types
							case 31:
							case 32:
								if (tsv.length() == 0) {
									tsv  = "00:00:00";
								} else {
									tsv = myPage.app.datetime.getDefaultDatetime(tsv, dataType[j], 30, myPage.app._h_offset);
								}
								ostmt.setTime(k, Time.valueOf(tsv));
							break;
							case 40: // timestamp
								if (tsv.length() == 0) {
									tsv = "1900-01-10 00:00:00.000000";
								} else {
									tsv = myPage.app.datetime.getDefaultDatetime(tsv, dataType[j], 40, myPage.app._h_offset);
									tsv = tsv.replace('.', ':');	
									StringBuffer sb = new StringBuffer(tsv);
									
									sb = sb.replace(10, 11, " "); // replace "-" to " " 
									sb = sb.replace(19, 20, "."); // replace ":" to "."
									tsv = sb.toString();
								}	
								ostmt.setTimestamp(k, Timestamp.valueOf(tsv));
							break;										
							default :
								ostmt.setString(k, table[i][j]);	
							break;
						} 
    					k++;
					}
				}			
				ostmt.execute();				
			}
			ostmt.close();
		} catch (SQLException e) {
			e.printStackTrace();
			MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "insertRecords", "slq", insertStatement, e);
		}
	}


	/**
	 * Joins name-and-type pairs for the columns flagged in toWrite, in array order, separated by
	 * commas. All the arrays are indexed together and must be at least as long as fName. For
	 * example, written columns A of type 1, length 10 and B of type 0, length 7, scale 2 give A
	 * CHAR (10) NOT NULL WITH DEFAULT, B DECIMAL (7,2) NOT NULL WITH DEFAULT, with each name
	 * passed through getQuotedName.
	 */
	@Override
	public String getColumnDefinition(MrcPage myPage, String[] fName, int[] fieldLength, int[] decimalLength,
							           int[] dataType, String[] fieldDescription, boolean[] toWrite)
	{
		String result = "";
		int len = fName.length;
		// Inserting Fields ******************
		for (int i=0; i < len; i++) {
			if (toWrite[i]) {
				result += getQuotedName(myPage, fName[i]) + " " + 
					 getDataTypeDef(myPage, fieldLength[i], decimalLength[i], dataType[i], fieldDescription[i]) + ", "; 
			}
		} // end of for
		// When fName is not empty, at least one column must be flagged in toWrite, because the
		// trailing separator is cut from result unconditionally.
		if (len > 0) { result = result.substring(0, result.length()-2);	 }
		return result;
	}

	/**
	 * Maps a type code to a column type. 0 becomes DECIMAL with length and scale, 10 CLOB, 20 to
	 * 26 DATE, 30 to 32 TIME and 40 TIMESTAMP. Code 1 and any unknown code become CHAR of
	 * fieldLength. decimalLength matters only for type 0.
	 */
	@Override
	public String getDataTypeDef(MrcPage myPage, int fieldLength, int decimalLength,
						  int dataType, String fieldDescription)

	{

		String result = "";
		switch (dataType) {
			case 0: {
				result += "DECIMAL (" + fieldLength + "," + decimalLength + ")";
				break;
			}
			case 1: {
				result += "CHAR (" + fieldLength + ")";
				break;
			}
			case 10: {
				result += "CLOB ";
				break;
			}
			case 20: 
			case 21: 
			case 22: 
			case 23: 
			case 24: 
			case 25:
			case 26: {
				result += "DATE";
				break;
			}
			case 30: 
			case 31: 
			case 32: {
				result += "TIME";
				break;
			}
			case 40: {
				result += "TIMESTAMP";
				break;
			}
			default: { 
				result += "CHAR (" + fieldLength + ")";
				break;
			}
		}
		// Every column created through this method gets this suffix, so none of them accepts NULL.
		result += " NOT NULL WITH DEFAULT";
		return result;
	}

}

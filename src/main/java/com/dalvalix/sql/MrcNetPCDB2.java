/*
 * Builds DB2 SQL text for retrieval and maintenance pages and runs table DDL and bulk loads over
 * JDBC. The statement builders collect clause fragments, each ending in a separator such as "," or
 * " AND ", then cut the trailing separator. WHERE fragments are merged with the table's sqlWhere
 * conditions through getMergedWhereCondition. INSERT and UPDATE inline each value as a literal,
 * escaping quotes and resolving "*SYS" date and time values first. createDBFile drives the table
 * lifecycle: it splits off the schema, builds CREATE TABLE, drops, creates or probes the table,
 * clears or keeps its rows, and inserts the data through a prepared statement. All names are
 * quoted through MrcMethod.getQuotedName, keyed by the configured dbtype.
 */
package com.dalvalix.sql;

import com.jaldelor.ext.CustomFormat;
import com.jaldelor.ext.CustomFormatMnt;
import com.jaldelor.sqlstmt.SqlStatement;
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

/**
 * SQL statement generation for DB2.
 */
public class MrcNetPCDB2 extends MrcSQLStmt{
	
	/**
	 * Column names most recently passed to createDBFile. The caller's array reference is stored as
	 * is, not copied.
	 */
	String[] fName;
	
	
	/**
	 * Generate SQL statement to be used for data access for retrieval page.
	 * 
	 * @return SQL statement.
	 */
	public String getRetQueryStrStmt(MrcPage myPage,DBRetrievalTable tblobj, int func, int fetchrows, boolean resort){

		String select = "SELECT ";
		String from = "FROM ";
		// The join text from the table object has user-defined-function references resolved
		// against the page's fields before it is placed after FROM.
		String join_libtbl_on_cond = tblobj.join_libtbl_on_cond;
		join_libtbl_on_cond = replaceUdf(join_libtbl_on_cond, myPage.myAppFields);
		String where = "";
		String orderby = "";
		// Caps the result at fetchrows. changeStmtFetchRows later rewrites the number after "FETCH
		// FIRST" when the user pages.
		String fetch = "FETCH FIRST "+fetchrows + " ROWS ONLY";
		AppField fld;
		int cols = tblobj.resultSetFields.size();
		// ORDER BY refers to columns by this prefix plus the field sequence. For example, sequence
		// 3 sorted DESC becomes "SORT_COL_3 DESC,". The same prefix is handed to
		// getRetSelectClause for each selected field.
		String sortColAs = "SORT_COL_";
		for (int i=0; i<cols; i++){
			fld = (AppField) tblobj.resultSetFields.get(i);
			// With func 1, only fields flagged isAjax reach the select list, each one preceded by
			// DISTINCT. Every other func adds every result-set field.
			if (func == 1){
				if(fld.isAjax){
				    select += "DISTINCT ";
					select = getRetSelectClause(myPage,fld,select,sortColAs,resort);
				}
			}else{
				select = getRetSelectClause(myPage,fld,select,sortColAs,resort);
			}
			
			//for resort only sortcol is included.
			if(resort){
				// On a resort, ordering uses the user-chosen sortType of any field that has one.
				// Otherwise it falls back to key fields with their keysortType. In both branches a
				// field that is calculated but neither logical nor a simple calculation is never
				// put in ORDER BY.
				if(fld.sortType != null && fld.sortType.length() > 0){
					if(fld.isLogical || fld.isSimpleCalc || !fld.isCalc)  //shall not resort on calculation column

								orderby += sortColAs+fld.sequence + " " + fld.sortType + ",";

				}
			}else{
				if(fld.isKey ){
					if(fld.isLogical || fld.isSimpleCalc || !fld.isCalc)
						orderby += sortColAs+fld.sequence + " " + fld.keysortType + ",";
				}
			}

			// A non-blank value becomes a filter. Its relation is EQ when slnk or isReadE is
			// positive; otherwise it is GE, so the value works as a lower bound. Logical fields
			// compare their parenthesised expression, simple calculations compare calcExpr, and
			// plain columns compare the alias-qualified name. Other calculated fields add no
			// condition.
			if(fld.value != null && fld.value.trim().length() > 0){

				String rls = (myPage.slnk > 0 || myPage.isReadE > 0) ? "EQ" : "GE";

				if(fld.isLogical){
					where += fld.getValue2ConditionStr(null,  "(" + fld.logicalExpr+")", rls, fld.value2," AND ");
				}else if(fld.isSimpleCalc){
					String calcExpr = calcExpr(fld);
					where += fld.getValue2ConditionStr(null,  "(" + calcExpr+")", rls, fld.value2," AND ");
				}else if(!fld.isCalc){
					where += fld.getValue2ConditionStr(fld.tablealias, fld.name,rls, fld.value2," AND ");
				}
			}
			// A second filter from val_str uses the field's own relation rls_str instead of the
			// EQ/GE choice above. The logical, simple-calculation and plain-column forms are the
			// same as for value.
			if(fld.val_str != null && fld.val_str.trim().length() > 0){
				if(fld.isLogical){
					where += fld.getVal_Str2ConditionStr(null,  "(" + fld.logicalExpr+")", fld.rls_str, fld.val_str2," AND ");
				}else if(fld.isSimpleCalc){
					String calcExpr = calcExpr(fld);
					where += fld.getVal_Str2ConditionStr(null,  "(" + calcExpr+")", fld.rls_str, fld.val_str2," AND ");
				}else if(!fld.isCalc){
					where += fld.getVal_Str2ConditionStr(fld.tablealias, fld.name,fld.rls_str, fld.val_str2," AND ");
				}
			}
			//Record Level Security condition
			if(fld.rcdlvlCondStr != null && fld.rcdlvlCondStr.length() > 0){
				where +=  "(" + this.getFieldRcdLvlCondStr(fld, tblobj.fields) + ") AND " ;
			}
		}
		// Each select fragment ends in a comma, so one character is cut here.
		select = select.substring(0, select.length() -1); //eliminate trailing comma
		// When tablename_fmt is 0 the table is schema-qualified; any other setting leaves it bare.
		// Both forms are quoted with with_T01 false.
		if(myPage.app._appConfig.tablename_fmt == 0){
			from += getQuotedName(myPage, tblobj.schema[0],false) + "." + getQuotedName(myPage,tblobj.name[0],false) + " " + tblobj.alias[0] ;
		}else{
			from += getQuotedName(myPage,tblobj.name[0],false) + " " + tblobj.alias[0] ;
		}


		// Conditions from the table's own sqlWhere are built separately. They are merged after the
		// dropdown reset below, so they still apply to dropdown requests.
		String[] fieldConditions = this.getFieldConditions(tblobj.sqlWhere, tblobj.fields,myPage.app._appConfig.dbtype);
		// A dropdown request drops every field-level filter and record-level condition gathered in
		// the loop.
		if(func == 11){//dropdownRequest
            where = "";
		}
		String condtionStr = this.getMergedWhereCondition(where, fieldConditions);
		if(condtionStr.length() > 0){
			where = "WHERE " + condtionStr;
		}
		
		// Strips the last comma left by the "col dir," fragments.
		if(orderby.length()>0){
			orderby = "ORDER BY " + orderby.substring(0, orderby.length()-1);
		}
        String sql;
		if(func == 11){//dropdownRequest
		   // For dropdowns, the SELECT, GROUP BY and ORDER BY come from the SqlStatement filled by
		   // setDropdownSql. FROM, the join and WHERE come from this method. No FETCH FIRST clause
		   // is added, so the row count is not capped.
		   SqlStatement sqlstmt = new SqlStatement(99);
		   this.setDropdownSql(myPage, sqlstmt);
		   return sqlstmt.select + getClause(from) + getClause(join_libtbl_on_cond) + getClause(where) + sqlstmt.groupby + sqlstmt.orderby;
		}
		else {
			// Every other func hands all clause strings, including the fetch cap, to checkExtSql0,
			// which returns the final statement.
			sql = this.checkExtSql0(myPage,select, from, join_libtbl_on_cond, where, orderby, fetch);
		}
		
		return sql;
		
	}

	/**
	 * Modify fetch row in SQL statement based on pagination action.
	 * 
	 * @param stmtStr Input SQL statement.
	 * @param action
	 * @param totalrows total entry in record set
	 * @param recpos the beginning entry on the page
	 * @param pagerows number of entries per page
	 * @return the SQL statement with the adjusted fetch row count
	 */
	public String changeStmtFetchRows(String stmtStr, int action, int totalrows, int recpos, int pagerows){
		// getFetchRows derives the new row count from the paging action, the total row count, the
		// current position and the page size.
		int fetchRows = this.getFetchRows(action, totalrows,recpos,pagerows);
		String fetch = "FETCH FIRST";
		
		// A statement without "FETCH FIRST" is returned unchanged.
		if(stmtStr.indexOf(fetch) > 0){ //has FETCH FIRST clause
			// The text that getFetchRowStr extracts after "FETCH FIRST" is replaced with the new
			// count padded by single spaces, so "ROWS ONLY" stays in place.
			String fetchRowStr = this.getFetchRowStr(stmtStr,fetch,fetchRows);
			fetch = " " + fetchRows + " ";
			stmtStr = MrcMethod.mrcReplace(stmtStr, fetchRowStr, fetch);
		}

		return stmtStr;

	}
	/**
	 * Generate SQL statement to be used for data access for maintenance page.
	 * 
	 * @param tblobj
	 * @param fetchrows
	 * @param fupd "true" indicates update operation.
	 * @param caseSensitive the case sensitive data field for comparison. 0 mean no such field.
	 * @return SQL statement.
	 */
	public String getMntQueryStrStmt(MrcPage myPage,DBMaintainerTable tblobj, int fetchrows, boolean fupd, int caseSensitive){

		String select = "SELECT ";
		String from = "FROM ";
		String where = "";
		String orderby = "";
		// Collects non-key columns for FOR UPDATE OF. A column is listed when toEdit is set, or,
		// when fupd is false, when it is merely isEditable.
		String forupdate = "";
		// Stays empty, so maintenance reads are not capped by a row count.
		String fetch = "";
		int cols = tblobj.fields.size();
		AppField fld, lfld;
		String value2;

		for (int i=0; i<cols; i++){
			fld = (AppField) tblobj.fields.get(i);
			//build pField
			if(fld.isLogical && fld.udfName == null){
				select += fld.logicalExpr + ",";
			}
			else if(fld.udfName == null && !fld.isCalc){
				select += getQuotedName(myPage,tblobj.alias + "." +fld.name) + ","; //"alias.fieldname assume only one library for maintenance anyway
			}

			if(!fld.isKey){ //not key field
				if(fld.toEdit || (!fupd && fld.isEditable)){
					forupdate += getQuotedName(myPage,fld.name) + ",";
				}
			}
			//Build order by only for primary file. assume key fields are at the beginning.
			if(tblobj.table_index == 1 && fld.isKey){
				if(fld.isLogical){
					orderby += getQuotedName(myPage,fld.name) + " " + fld.keysortType + ",";
				}else{
					orderby += getQuotedName(myPage,tblobj.alias + "." +fld.name) + " " + fld.keysortType + ",";
				}
				if (fld.value2 != null){
					if(fld.isLogical){
						where += fld.getValue2ConditionStr(null,  fld.name ,"EQ", fld.value2," AND ");
					}else{
						where += fld.getValue2ConditionStr(tblobj.alias, fld.name,"EQ", fld.value2," AND ");
					}
				}
				//Record Level security
				if(fld.rcdlvlCondStr != null && fld.rcdlvlCondStr.length() > 0){
					where +=  "(" + this.getFieldRcdLvlCondStr(fld, tblobj.fields) + ") AND " ;
				}
			}else if(tblobj.table_index > 1 && i < tblobj.numOfKeys){
				if(fld.isLogical){
					orderby += getQuotedName(myPage,fld.name) + ",";
				}else{
					orderby += getQuotedName(myPage,tblobj.alias + "." +fld.name) + "," ;
				}
				lfld = (AppField) tblobj.linkFields.get(i);

				if (lfld.value2 != null){
					value2 = MrcMethod.getValue2(lfld.value,lfld,tblobj.table_index);
					if(fld.isLogical){
						where += fld.getValue2ConditionStr(null,  fld.name,"EQ",  value2," AND ");
					}else{
						where += fld.getValue2ConditionStr(tblobj.alias, fld.name,"EQ", value2," AND ");
					}
				}
			}

		}
		// Removes the comma left by the last select fragment.
		select = select.substring(0, select.length() -1); //eliminate trailing comma
		// Unlike the retrieval query, the maintenance FROM is always schema-qualified.
		from += getQuotedName(myPage, tblobj.schema,false) + "." + getQuotedName(myPage,tblobj.name,false) + " " + tblobj.alias ;

		// build where with dbfileds
		String[] fieldConditions = this.getFieldConditions(tblobj.sqlWhere, tblobj.fields,myPage.app._appConfig.dbtype);

		String condtionStr = this.getMergedWhereCondition(where, fieldConditions);
		if(condtionStr.length() > 0){
			where = "WHERE " + condtionStr;
		}

		if(orderby.length()>0){
			orderby = "ORDER BY " + orderby.substring(0, orderby.length()-1);
		}

		if(forupdate.length()>0){
			// FOR UPDATE OF lists unqualified column names, not alias-qualified ones.
			forupdate = "FOR UPDATE OF " + forupdate.substring(0, forupdate.length()-1);
		}else{
			forupdate = "";
		}
		// Clauses are joined in the order DB2 requires: FROM, WHERE, ORDER BY, the empty fetch
		// clause, then FOR UPDATE OF.
		return select + getClause(from) + getClause(where) + getClause(orderby) + getClause(fetch) + getClause(forupdate);

	}

	/**
	 * Generate add SQL statement to a file.
	 * 
	 * @return String of add SQL statement
	 */
	public String getAddSqlStatement(MrcPage myPage, DBMaintainerTable tblobj, int caseSensitive) {
		String lName = "" + getQuotedName(myPage, tblobj.schema);
		String tName = getQuotedName( myPage, tblobj.name);
		String sql = "INSERT INTO ";
		sql += lName + "." ;
		sql += tName;

		String  fnames = "";
		String values = "";

		// Only fields that are both isEditable and toEdit get a column and a value. The column
		// list and the value list are kept in step.
		for (int i=0; i< tblobj.columns; i++) {
			AppField fld = (AppField) tblobj.fields.get(i);
			if (fld.isEditable && fld.toEdit){
				fnames += getQuotedName(myPage, fld.name) + ", " ;
				// Any datatype above 0 is written as a quoted literal; datatype 0 and below are
				// written bare as numbers.
				String quote = (fld.datatype > 0) ? "'" : "";
				String valStr = fld.value2;
				// A field with a convertClass is converted by CustomFormatMnt.dbFormat. A CHAR
				// field (datatype 1) without one is right-aligned to rightalignLen or
				// right-trimmed.
				if (fld.convertClass != null) {
				    CustomFormat custFormat = new CustomFormatMnt();
				    valStr = custFormat.dbFormat(valStr, fld.convertClass, null);
				} else if (fld.datatype == 1) {
				    if (fld.isRightAlign) 
				       valStr = MrcMethod.getRightAlignValue(valStr.trim(), fld.rightalignLen, fld.length);
				    else
				       valStr = MrcMethod.rightTrim(valStr);
				} 								
				// An empty value becomes DEFAULT for date, time and timestamp types (20 and up)
				// and for numeric types (below 1). Any other type gets a single blank literal.
				if(valStr.length() == 0){
			    		if (fld.datatype >= 20 || fld.datatype < 1) {
			    			values += "DEFAULT, ";    			
			    		}else {  
			    		    values += "' ', ";
			    		}
		        } else {  
				    // Single quotes are doubled so the value stays inside its literal. For
				    // example, O'Neil becomes 'O''Neil'.
				    if (fld.datatype == 1) 
				       valStr = MrcMethod.mrcReplace(valStr, "'", "''");
	                else if (fld.datatype > 1 && valStr.startsWith("*SYS")) {
	                    if((myPage.app._appConfig.dbtype == Platform.DB2_OS400_LOCAL_ACCESS) && (fld.datatype >= 20 &&  fld.datatype <= 22)) {     
	                         valStr = myPage.app.datetime.getDefaultDatetime(valStr, fld.datatype,24 , myPage.app._h_offset); 
	                    }
		                else {
		                     valStr = myPage.app.datetime.getDefaultDatetime(null, fld.datatype,fld.datatype , myPage.app._h_offset);
		                }
	                }
				    if (fld.datatype > 1)
				       valStr = MrcMethod.mrcReplace(valStr, "'", "''");
				    else if (quote.length() == 0)
				       valStr = getNumericLiteral(valStr);
	                values += quote+ valStr + quote + ", " ;
				}
			}
		}

		// Both lists end in ", ", so two characters are cut. This assumes at least one field
		// qualified.
		fnames = fnames.substring(0, fnames.length() -2);
		values = values.substring(0, values.length() -2);

		sql += "(" + fnames + ") VALUES(" + values + ")  ";

		return sql;
	}

	/**
	 * Generate update statement for updable resultset
	 * 
	 * @param tblobj
	 */
	public String getUpdateSqlStatement(MrcPage myPage, DBMaintainerTable tblobj,  int caseSensitive, ResultSet rs, boolean positioned) {
		String lName = "" + getQuotedName(myPage, tblobj.schema);
		String tName = getQuotedName( myPage, tblobj.name);
		String sql = "UPDATE ";
		sql += lName + "." ;
		sql += tName + " SET ";

		// The first linkFields.size() fields are link columns shared with the parent table and are
		// never set. Key fields are skipped by the test below.
		int start = (tblobj.linkFields == null) ? 0 : tblobj.linkFields.size();
		String fname_value = "";
		for (int i=start; i< tblobj.columns; i++) {
			AppField fld = (AppField) tblobj.fields.get(i);
			if (!fld.isKey && fld.isEditable && fld.toEdit){
				String fname =  getQuotedName(myPage, fld.name) + "=";
				String quote = (fld.datatype > 0) ? "'" : "";
				
				String valStr = fld.value2;
				if (fld.convertClass != null) {
	                CustomFormat custFormat = new CustomFormatMnt();
	                valStr = custFormat.dbFormat(valStr, fld.convertClass, null);
	            } else if (fld.datatype == 1) {
	                if (fld.isRightAlign) 
	                    valStr = MrcMethod.getRightAlignValue(valStr.trim(), fld.rightalignLen, fld.length);
	                else
	                    valStr = MrcMethod.rightTrim(valStr);
	            } 
				
				// Empty-value handling, quoting, escaping and "*SYS" resolution match
				// getAddSqlStatement, but each value is written as name=value.
				if(valStr.length() == 0){
			    		if (fld.datatype >= 20 || fld.datatype < 1) {
			    			fname_value += fname + "DEFAULT, ";    			
			    		}else {  
			    		    fname_value += fname + "' ', ";
			    		}
		        } else {  
                    if (fld.datatype == 1) 
                       valStr = MrcMethod.mrcReplace(valStr, "'", "''");
                    else if (fld.datatype > 1 && valStr.startsWith("*SYS")) {
                        if((myPage.app._appConfig.dbtype == Platform.DB2_OS400_LOCAL_ACCESS) && (fld.datatype >= 20 &&  fld.datatype <= 22)) {     
                             valStr = myPage.app.datetime.getDefaultDatetime(valStr, fld.datatype,24 , myPage.app._h_offset); 
                        }
                        else {
                             valStr = myPage.app.datetime.getDefaultDatetime(null, fld.datatype,fld.datatype , myPage.app._h_offset);
                        }
                    }
                    if (fld.datatype > 1)
                       valStr = MrcMethod.mrcReplace(valStr, "'", "''");
                    else if (quote.length() == 0)
                       valStr = getNumericLiteral(valStr);
                    fname_value += fname + quote+ valStr + quote + ", ";
				}
			}
		}
		// With no column to set there is no valid UPDATE, so null is returned. Callers must check
		// for it.
		if (fname_value.length() == 0){
			return null; //invalid
		}
		fname_value = fname_value.substring(0, fname_value.length()-2);
		// getUpdateWhere builds the row-selecting condition from the result set and the positioned
		// flag. If it is empty, the statement carries no WHERE.
		String where = getUpdateWhere(myPage, tblobj, rs, positioned);
		if(where.length() > 0){
			sql += " " + fname_value + " WHERE " + where;
		}else{
			sql += " " + fname_value;
		}
		return sql;
	}
	/**
	 * Format a numeric value as an SQL literal; a value that is not a number is given as a string literal.
	 */
	private String getNumericLiteral(String valStr) {
		try {
			// toPlainString keeps the literal free of exponent notation. For example, "1E+3"
			// becomes 1000.
			return new BigDecimal(valStr.trim()).toPlainString();
		} catch (NumberFormatException e) {
			// Text that does not parse as a number is sent as an escaped string literal, so DB2
			// gets a valid statement either way.
			return "'" + MrcMethod.mrcReplace(valStr, "'", "''") + "'";
		}
	}
	/**
	 * Generate delete statement for updable resultset
	 * 
	 * @param tblobj
	 */
	public String getDeleteSqlStatement(MrcPage myPage, DBMaintainerTable tblobj, int caseSensitive, ResultSet rs, boolean positioned) {
		String lName = "" + getQuotedName(myPage, tblobj.schema);
		String tName = getQuotedName( myPage, tblobj.name);
		String sql = "DELETE FROM ";
		sql += lName + "." ;
		sql += tName;

		// Uses the same WHERE builder as the update. If it returns nothing, the DELETE has no
		// WHERE clause.
		String where = getUpdateWhere(myPage,  tblobj, rs, positioned);
		if(where.length() > 0){
			sql += " WHERE " + where;
		}
		return sql;
	}	
	/**
	 * Generate preparedStatement for stmt to allow update/delete if positioned cursor is not feasible.
	 * 
	 * @param connection connection
	 * @param sql  SQL
	 * @param action_mode action mode
	 * @param upd in update mode
	 * @param index index in table array
	 * @return PreparedStatement
	 */
	public PreparedStatement getprepareStatement(MrcPage myPage, Connection connection, String sql, String action_mode, boolean upd, int index){
		if (connection == null)
			return null;
		
		try{
			// For an action mode starting with "D", when the statement has no FOR UPDATE OF,
			// everything from " ORDER BY" onward is cut. This also drops any FETCH clause that
			// follows it.
			if (action_mode != null && action_mode.startsWith("D")){ // remove order by clause when there is no for update clause
				int pos = sql.indexOf("FOR UPDATE OF");
				if(pos < 0){
					pos = sql.indexOf(" ORDER BY");
					if (pos > 0){
						sql = sql.substring(0,pos);
					}
				}
			}
			// Update mode asks for a scroll-sensitive, updatable result set so rows can be changed
			// through the cursor. Other modes get a plain prepared statement.
			if (upd)
				return connection.prepareStatement(sql, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
			else{
				return connection.prepareStatement(sql);
			}
		}catch(SQLException e){e.printStackTrace();	MrcMsg.setCatchedMsg(myPage.debug,myPage.errMsg,"getprepareStatement",e);
		return null;
		}
	}
	/**
	 * move the cursor to the given row number in the resultset.
	 * 
	 * @param rs 	the resultSet object
	 * @param row 	row to move to. if row=0, move to the before the first row.
	 * @return boolean indicating whether move sucessful
	 */
	public boolean absolute(MrcPage myPage, ResultSet rs, int row){
		return absolute1(myPage, rs, row);
	}
	/**
	 * move the cursor to the given row number in the resultset.
	 * 
	 * @param rs 	the resultSet object
	 * @param row 	row to move to. if row=0, move to the before the first row.
	 * @return boolean indicating whether move sucessful
	 */
	private boolean absolute1(MrcPage myPage, ResultSet rs, int row){

		boolean result=true;
		if (rs == null)
			return false;
		try{
			// Row 0 places the cursor before the first row and reports success. Other rows go to
			// ResultSet.absolute, where a negative row counts back from the end.
			if(row == 0){
				rs.beforeFirst();
			}else{
				result = rs.absolute(row);
			}
		}catch(SQLException e){
			result = false;
		}

		return result;
	}
	/**
	 * Generate SQL statement to be used for obtaining last sequence # from a file.
	 * 
	 * @return String of SQL statement
	 */
	public String getAutoSeqStmt(MrcPage myPage, String filename, String fldname, int increment) {
		// Yields MAX of the column plus the increment, for example MAX("SEQ") + 1. On an empty
		// table MAX is NULL, so the result is NULL. The filename is used exactly as passed,
		// without quoting.
		return "SELECT MAX(" + getQuotedName(myPage, fldname) +") + " + increment + " FROM " + filename;
	}	
    /**
     * Quote name based on database type. 
     * 
     * @param name column,library,filename
     * @return String quoted field.
     */
    public String getQuotedName(MrcPage myPage, String name){
        // Defaults with_T01 to true.
        return getQuotedName(myPage, name,true);
    }    
    /**
     * Quote name based on database type. 
     * 
     * @param name column,library,filename
     * @param with_T01 with rootname of schema
     * @return String quoted field.
     */
    public String getQuotedName(MrcPage myPage, String name, boolean with_T01){
        return MrcMethod.getQuotedName(name, myPage.app._appConfig.dbtype, with_T01);
    }      
    /**
     * Create file or table based on input parameters. Note that the parameters that contains column information are
     * column related and must have the same number of elements.
     * 
     * @param myPage myPage
     * @param schema the schema name
     * @param fileName file name, optionally qualified by schema with "." or "/".
     * @param fileDesc description
     * @param table the data to be inserted. If null, nothing is done unless the table is dropped.
     * @param fName the 1-dim array of field names
     * @param fieldLength  the 1-dim array of field length
     * @param decimalLength  the 1-dim array of decimal length
     * @param dataType the 1-dim array of data type
     * @param fieldDescription the 1-dim array of field description
     * @param toWrite the 1-dim array of boolean. If true, field is to be created, otherwise, not created.
     * @param primaryKey
     * @param setPrimaryKey
     * @param dltTable delete table. 0 indicates do not delete table. 1 - drop and recreate table if it exists. 
     *                                                                                                  2 - drop table only
     *                                                                                                  3 - drop table and create
     * @param replace replace/append mode.  1 indicates delete records from an existing table, otherwise records are appended
     */
    public void createDBFile(MrcPage myPage,Connection connection, String schema, String fileName, String fileDesc,
                             Object table, String[] fName, int[] fieldLength, int[] decimalLength, int[] dataType,
                             String[] fieldDescription, boolean[] toWrite, String[] primaryKey, boolean setPrimaryKey,
                             int dltTable, int replace){
      
        this.fName = fName;
        // A schema prefix in fileName, split at "." or otherwise "/", overrides the schema
        // argument. "LIB/TBL" gives schema LIB and file TBL. A separator in the first position is
        // not treated as a prefix.
        int pos = fileName.indexOf(".");
        if (pos < 0)
           pos = fileName.indexOf("/");
        if (pos > 0) {
           schema = fileName.substring(0, pos).trim();
           fileName = fileName.substring(pos+1).trim();
        }
        schema =  getQuotedName( myPage, schema); 
        fileName =  getQuotedName( myPage, fileName); 
        String tableName  = schema + "." + fileName;
        boolean isNewTable = true; 
        
        // The CREATE statement is built up front so that each branch below can use it.
        String crtTableStmt = getCreateTableStatemet(myPage,tableName,fileDesc, fName, fieldLength, decimalLength, dataType,
                                                     fieldDescription,toWrite, primaryKey, setPrimaryKey);
        // dltTable 2 only drops the table. Any other value above 1 drops the table and recreates
        // it empty, without inserting data.
        if (dltTable > 1){
             doDropTable(myPage,connection,tableName,0);
             if (dltTable == 2)
                 return;
             createTable(myPage,connection,crtTableStmt,1);
             return;
        }
        
        // For dltTable 0 and 1, a null table means nothing is done.
        if(table == null) 
            return;
        
        
        // A missing table is created here, so the branches below can tell a new table from an
        // existing one.
        if (checkTableExists(connection,tableName)){
             isNewTable = false;
        }else{
             createTable(myPage,connection,crtTableStmt,0);
        }
       
        // dltTable 1 rebuilds an existing table from the new definition. Otherwise, replace 1
        // empties an existing table and any other value appends.
        if(dltTable == 1){
             if (!isNewTable){
                 doDropTable(myPage,connection,tableName,0);
                 createTable(myPage,connection,crtTableStmt,1);
             }
        }else{
             if ((!isNewTable) && (replace == 1)){
                 deleteRecords(myPage, connection,tableName);
             }            
        }
        // Only String[][] data is inserted; other table objects leave the table created but empty.
        if(table instanceof String[][]){
            insertRecords(myPage, connection,(String[][]) table, tableName, toWrite, dataType);
        }      

    }
    /**
     * Method to get the create table SQL statement.
     *
     * @param tableName
     */
    public String getCreateTableStatemet(MrcPage myPage, String tableName, String fileDesc, String[] fName,
                                       int[] fieldLength, int[] decimalLength, int[] dataType,
                                       String[] fieldDescription, boolean[] toWrite,
                                       String[] primaryKey, boolean setPrimaryKey ){
          
        String crtTableStmt = "CREATE TABLE " + tableName + " ("+
                               getColumnDefinition(myPage,fName, fieldLength, decimalLength, dataType,
                                               fieldDescription,toWrite);
                                               

        
        if (setPrimaryKey) {
            int len = 0;
            // Counts primary-key names up to the first null entry. ["ID","SEQ",null] gives PRIMARY
            // KEY with the two quoted names ID and SEQ.
            for (int i=0;i<primaryKey.length;i++){
         	if (primaryKey[i] == null)
         	    break;
         	len++;
            }
            
            if (len > 0) {
                crtTableStmt +=  ", PRIMARY KEY(";
                for (int i=0;i<len;i++) {
                	crtTableStmt += getQuotedName(myPage,primaryKey[i]);
                    if (i < len-1)
                    	crtTableStmt +=  ",";
                }
                crtTableStmt +=  ")";
            }
            
        }         	
        // Closes the parenthesis opened after the table name.
        crtTableStmt +=  " )";
        return crtTableStmt;        
    }
    /**
     * Method to get the insert statement.
     *
     * @param table
     * @param schema
     * @param tableName
     */
    public String getInsertStatement(MrcPage myPage,String[][] table, String schema, String tableName, boolean[] toWrite, int[] dataType){  
        // table must have at least one row, because the column count is taken from row 0.
        int cols = table[0].length;     
        if (schema != null && schema.length() > 0)
            tableName = schema + "." + tableName;
       
        String insertStatement =  "INSERT INTO " + tableName + " VALUES(";
        // One placeholder per written column. There is no column list, so the written columns must
        // match the table's columns in order, as the same toWrite filter in getColumnDefinition
        // produces.
        for (int j=0; j< cols; j++) {
            if (toWrite[j]) {
               insertStatement += "?, ";
            }   
        }
        insertStatement = insertStatement.substring(0, insertStatement.length() -2);
        insertStatement += ")";
        return insertStatement;
    }   
    /**
     * Create table.
     *
     * @param stmt create table statement
     * @param afterdrop create table after drop
     */
    public boolean createTable(MrcPage myPage, Connection conn, String stmt, int afterdrop){
        boolean result = true;
        try {
            Statement ostmt = conn.createStatement();
            if (ostmt.execute(stmt))
               ostmt.close();
        } catch (SQLException e) {
            e.printStackTrace(); 
            MrcMsg.setCatchedMsg(myPage.debug,myPage.errMsg,"createTable","sql", stmt,e);
            result = false;
        }
        return result;
    }
    /**
     * Drop table .
     *
     * @param  tableName table to be dropped.
     */
    public void doDropTable(MrcPage myPage, Connection conn, String tableName, int debug){
        try {
           Statement ostmt = conn.createStatement();
           ostmt.execute("DROP TABLE " + tableName);
           ostmt.close();
        } catch (SQLException e) {
           e.printStackTrace(); 
           MrcMsg.setCatchedMsg(myPage.debug,myPage.errMsg,"doDropTable("+tableName +")",e);
        }     
    }

    boolean checkTableExists(Connection connection, String tableName){
       boolean exist = true;
       try {
          // Probes for the table by selecting from it. Any SQLException, such as a missing table,
          // is read as "does not exist".
          PreparedStatement pstmt = connection.prepareStatement("SELECT (1) FROM " + tableName);
          exist = pstmt.execute();
          pstmt.close();
       } catch (SQLException e) {
           exist = false;
       } 
       return exist;
    }          
    public void deleteRecords(MrcPage myPage, Connection conn, String tableName){
        try {
           Statement ostmt = conn.createStatement();
           ostmt.execute("DELETE FROM " + tableName);
           ostmt.close();
        } catch (SQLException e) {
           e.printStackTrace(); 
           MrcMsg.setCatchedMsg(myPage.debug,myPage.errMsg,"deleteRecords("+tableName +")",e);
        }     
    }

    /**
     * insert records of the table using the given prepared statement.
     * 
     * @param table
     * @param ostmt preparedStatement
     * @param toWrite to indicate column is to be included.
     */
    public boolean insertOneRecord(MrcPage myPage, String[][] table, Clob[] clobs, PreparedStatement ostmt, boolean[] toWrite, int[] dataType){
        // Despite the name, every row in table is bound and executed on the caller's statement.
        // The caller owns ostmt, and it is not closed here.
        int rows = table.length;
        int cols = table[0].length;
        try {
            for (int i=0; i<rows; i++) {
                // k is the JDBC parameter index. It starts at 1 and advances only for written
                // columns, so it stays in step with the placeholders.
                int k = 1;
                for (int j=0; j< cols; j++) {
                    if(toWrite[j]) {
                        String tsv = table[i][j].trim();
                        switch(dataType[j]) {
                        // Type 10, declared CLOB in getDataTypeDef, is bound as trimmed text.
                        case 10:  
                           ostmt.setString(k, tsv);
                           break;
                        case 20:
                        case 21:
                        case 22:
                        case 23:
                        case 24:
                        case 25:
                        case 26:
                           // Empty dates get a fixed fallback. Non-empty dates are normalised with
                           // format code 24, and the result must then suit Date.valueOf, i.e.
                           // yyyy-mm-dd.
                           if (tsv.length() == 0)      
                               tsv ="1900-01-01";                      
                           else                               
                               tsv = myPage.app.datetime.getDefaultDatetime(tsv, dataType[j],24 , myPage.app._h_offset); 
                           ostmt.setDate(k, Date.valueOf(tsv));
                           break;
                        case 30:
                        case 31:
                        case 32:
                           // Times are normalised with format code 30 and must then suit
                           // Time.valueOf, i.e. hh:mm:ss.
                           if (tsv.length() == 0)      
                               tsv ="00:00:00";                      
                           else                               
                               tsv = myPage.app.datetime.getDefaultDatetime(tsv, dataType[j],30 , myPage.app._h_offset); 
                           ostmt.setTime(k, Time.valueOf(tsv));
                           break;                                 
                        case 40:
                           if (tsv.length() == 0)      
                               tsv = "1900-01-10 00:00:00.000000";
                           else  {                             
                               tsv = myPage.app.datetime.getDefaultDatetime(tsv, dataType[j],40 , myPage.app._h_offset); 
                               // Converts the formatted value to JDBC form.
                               // yyyy-mm-dd-hh.mm.ss.ffffff becomes yyyy-mm-dd-hh:mm:ss:ffffff
                               // after the dot replace. Index 10 then becomes a space and index 19
                               // a dot, giving yyyy-mm-dd hh:mm:ss.ffffff.
                               tsv = tsv.replace('.', ':');
                               StringBuffer sb = new StringBuffer(tsv);
                               sb = sb.replace(10, 11, " "); 
                               sb = sb.replace(19, 20, "."); 
                               tsv = sb.toString();
                           }
                           ostmt.setTimestamp(k, Timestamp.valueOf(tsv));
                           break;
                        default:
                           // Other types are bound as the raw cell text, without trimming.
                           ostmt.setString(k, table[i][j]); 
                        } 
                      k++;  
                   }    
             }                
             ostmt.execute(); 
         }  
         return true; 
        
        } catch (SQLException e) { 
           e.printStackTrace(); 
           // The first failing row stops the loop. Rows already executed are not undone here.
           MrcMsg.setCatchedMsg(myPage.debug,myPage.errMsg,"insertOneRecord",e); 
           return false; 
       }        
            
    }
    /**
     * insert records to table.
     * 
     * @param table
     * @param tableName
     * @param toWrite to indicate column is to be included.
     */
    public void insertRecords(MrcPage myPage, Connection conn, String[][] table, String tableName, boolean[] toWrite, int[] dataType){
        int rows = table.length;
        int cols = table[0].length;     
        // Builds the unqualified INSERT for tableName (schema null). Its placeholders follow the
        // same toWrite filter as the binding loop.
        String insertStatement = getInsertStatement(myPage, table,null, tableName, toWrite, dataType);
        try {
            PreparedStatement ostmt = conn.prepareStatement(insertStatement);

            for (int i=0; i<rows; i++) {
                int k = 1;
                for (int j=0; j< cols; j++) {
                    if(toWrite[j]) {
                        String tsv = table[i][j].trim();
                        // The per-type conversions are the same as in insertOneRecord: trimmed
                        // text, dates, times and timestamps each have an empty-value fallback.
                        switch(dataType[j]) {
                        case 10:  
                           ostmt.setString(k, tsv);
                           break;
                        case 20:
                        case 21:
                        case 22:
                        case 23:
                        case 24:
                        case 25:
                        case 26:
                           if (tsv.length() == 0)      
                               tsv ="1900-01-01";                      
                           else                               
                               tsv = myPage.app.datetime.getDefaultDatetime(tsv, dataType[j],24 , myPage.app._h_offset); 
                           ostmt.setDate(k, Date.valueOf(tsv));
                           break;
                        case 30:
                        case 31:
                        case 32:
                           if (tsv.length() == 0)      
                               tsv ="00:00:00";                      
                           else                               
                               tsv = myPage.app.datetime.getDefaultDatetime(tsv, dataType[j],30 , myPage.app._h_offset); 
                           ostmt.setTime(k, Time.valueOf(tsv));
                           break;                                 
                        case 40:
                           if (tsv.length() == 0)      
                               tsv = "1900-01-10 00:00:00.000000";
                           else  {                             
                               tsv = myPage.app.datetime.getDefaultDatetime(tsv, dataType[j],40 , myPage.app._h_offset); 
                               tsv = tsv.replace('.', ':');
                               StringBuffer sb = new StringBuffer(tsv);
                               sb = sb.replace(10, 11, " "); 
                               sb = sb.replace(19, 20, "."); 
                               tsv = sb.toString();
                           }
                           ostmt.setTimestamp(k, Timestamp.valueOf(tsv));
                           break;
                        default:
                           ostmt.setString(k, table[i][j]); 
                        } 
                      k++;  
                   }    
                }                
                // Each row is executed separately on the one prepared statement, which is closed
                // after the last row.
                ostmt.execute(); 
           }   
           ostmt.close();
           
       } catch (SQLException e) { 
           e.printStackTrace(); 
           // Any failure stops the load and is reported with the INSERT text.
           MrcMsg.setCatchedMsg(myPage.debug,myPage.errMsg,"insertRecords","slq",insertStatement,e); 
       }
              
    }
    /**
     * Method to generate column definitions.
     *
     */
    public String getColumnDefinition(MrcPage myPage, String[] fName, int[] fieldLength, int[] decimalLength, int[] dataType,
                                       String[] fieldDescription, boolean[] toWrite){
        String result = ""; 
        int len = fName.length;
        for (int i=0; i<len; i++) {
            // Only columns flagged in toWrite are defined. The arrays are indexed together, so
            // they must all be at least fName.length long.
            if (toWrite[i]) 
            	result +=  getQuotedName( myPage, fName[i]) +  " " + getDataTypeDef(myPage,fieldLength[i], decimalLength[i],dataType[i],fieldDescription[i]) + ", ";                                     
        }
        // Removes the final ", ". For example, ID (type 0, length 7, scale 0) and NAME (type 1,
        // length 30) give DECIMAL (7,0) and CHAR (30) definitions, each followed by NOT NULL WITH
        // DEFAULT.
        if (len > 0)
           result = result.substring(0, result.length() -2); 
        
        return result;
    }
    /**
     * Method to generate the data type definition of a column.
     *
     */
    public String getDataTypeDef(MrcPage myPage, int fieldLength, int decimalLength, int dataType,
                                       String fieldDescription){
        String result = "";
        // Type codes map to DB2 types: 0 DECIMAL, 1 CHAR, 10 CLOB, 20 to 26 DATE, 30 to 32 TIME,
        // 40 TIMESTAMP. Any other code falls back to CHAR of the given length.
        switch (dataType) {
        case 0: //packed dim
           result +=  "DECIMAL (" + fieldLength +"," + decimalLength + ")";
           break;
        case 1:  
           result +=  "CHAR (" + fieldLength +")" ;  
           break;
        case 10:  
           result +=  "CLOB " ;  
           break;                                                   
        case 20:
        case 21:
        case 22:
        case 23:
        case 24:
        case 25:
        case 26:
           result +=  "DATE" ;  
           break;
        case 30:
        case 31:
        case 32:
           result +=  "TIME" ;   
           break;                                 
        case 40:
           result +=  "TIMESTAMP" ;  
           break;        
        default:
           result +=  "CHAR (" + fieldLength +")" ;  
           
        }
        // Every generated column is NOT NULL WITH DEFAULT, so a column omitted from an insert
        // takes DB2's type default instead of NULL.
        result +=  " NOT NULL WITH DEFAULT";       
        return result;
    }  
    
}

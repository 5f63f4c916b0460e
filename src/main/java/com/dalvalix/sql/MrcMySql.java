/*
 * Generates MySQL-flavoured SQL text for the MrcSQLStmt layer: SELECT statements for retrieval and
 * maintenance screens ending in a LIMIT clause, INSERT, UPDATE and DELETE statements with values
 * embedded as literals, and DDL to create, drop, empty and load tables. The statement builders
 * read field metadata from the AppField lists of a DBRetrievalTable or DBMaintainerTable and from
 * the page's app configuration, and quote every name through getQuotedName. changeStmtFetchRows
 * later rewrites the LIMIT of a query that has already been built. createDBFile drives the loading
 * path: CREATE TABLE text, then drop, create or delete rows, then insertRecords. JDBC errors are
 * recorded through MrcMsg instead of being thrown.
 */
package com.dalvalix.sql;

import com.jaldelor.ext.CustomFormat;
import com.jaldelor.ext.CustomFormatMnt;
import com.jaldelor.sqlstmt.SqlStatement;
import com.dalvalix.common.MrcMsg;
import com.dalvalix.servlet.MrcPage;
import com.dalvalix.util.MrcMethod;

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

import org.apache.commons.lang.StringUtils;

public class MrcMySql extends MrcSQLStmt {

	/**
	 * Holds the field names from the most recent createDBFile call on this instance.
	 */
	String[] fName;

	@Override
	public String getRetQueryStrStmt(MrcPage myPage,
									DBRetrievalTable tblobj, int func, int fetchrows,
									boolean resort) {

		// Each builder below appends a separator after every item and strips the last one at the
		// end, so clauses stay valid for any number of fields.
		String select = "SELECT ";
		String from = "FROM ";
		String join_libtbl_on_cond = tblobj.join_libtbl_on_cond;
		join_libtbl_on_cond=replaceUdf(join_libtbl_on_cond,myPage.myAppFields);
		String where = "";
	    String orderby = "";
	    // The trailing space matters: changeStmtFetchRows later finds this clause by the pattern
	    // "LIMIT \d+".
	    String fetch ="LIMIT "+fetchrows+" ";

		AppField fld=null;
		int cols=tblobj.resultSetFields.size();
		// Sort columns are referenced by the alias prefix plus the field's sequence, so a field
		// with sequence 3 and sortType DESC adds "SORT_COL_3 DESC," to the ORDER BY.
		String sortColAs="SORT_COL_";

		for (int i=0;i<cols;i++){
			fld=(AppField) tblobj.resultSetFields.get(i);

			// With func 1, only fields flagged isAjax reach the select list, each preceded by
			// DISTINCT; every other func selects all result-set fields.
			if (func==1){
				if (fld.isAjax){
					select = select+"DISTINCT ";
					select = getRetSelectClause(myPage,fld, select, sortColAs, resort);
				}
			} else {
				select = getRetSelectClause(myPage,fld, select, sortColAs, resort);
			}

			// On a resort, ordering follows the user's sortType on any field. Otherwise it follows
			// keysortType on key fields only. Either way, calculated fields are left out unless
			// they are logical or simple calculations.
			if (resort){
		    	if (fld.sortType != null && fld.sortType.length() >0 && (fld.isLogical || fld.isSimpleCalc || !fld.isCalc))orderby = orderby +sortColAs+fld.sequence+" "+fld.sortType+",";
		    } else {
		    	if (fld.isKey && (fld.isLogical || fld.isSimpleCalc || !fld.isCalc))orderby = orderby +sortColAs+fld.sequence+" "+fld.keysortType+",";
		    }

			if (fld.value != null && fld.value.trim().length()>0){
				// Filters on a field's value compare with "EQ" when the page has slnk or isReadE
				// set, and with "GE" otherwise. The column expression depends on the kind of
				// field: the logical expression, the calcExpr result, or the table-qualified
				// column; other calculated fields add no condition.
				String rls = (myPage.slnk>0 || myPage.isReadE > 0) ? "EQ":"GE";
				if (fld.isLogical){
					where = where + fld.getValue2ConditionStr(null,"("+fld.logicalExpr+")",rls,fld.value2," AND ");

				} else if (fld.isSimpleCalc){
					String calcExpr = calcExpr(fld);
					where = where + fld.getValue2ConditionStr(null,"("+calcExpr+")",rls,fld.value2," AND ");
				}else if (!fld.isCalc){
					where = where + fld.getValue2ConditionStr(fld.tablealias,fld.name,rls,fld.value2," AND ");
				}

			}

			// A second condition comes from val_str, with the field's own rls_str operator and
			// val_str2 operand, and the same choice of column expression.
			if (fld.val_str != null && fld.val_str.trim().length()>0){
				if (fld.isLogical) {
					where = where + fld.getVal_Str2ConditionStr(null,"("+fld.logicalExpr+")",fld.rls_str,fld.val_str2," AND ");
				} else if (fld.isSimpleCalc) {
					String calcExpr = calcExpr(fld);
					where = where + fld.getVal_Str2ConditionStr(null,"("+calcExpr+")",fld.rls_str,fld.val_str2," AND ");
				} else if (!fld.isCalc) {
					where = where + fld.getVal_Str2ConditionStr(fld.tablealias,fld.name,fld.rls_str,fld.val_str2," AND ");
				}

			}

			// Record-level conditions are wrapped in parentheses so their own AND/OR cannot merge
			// with the neighbouring terms.
			if (fld.rcdlvlCondStr != null && fld.rcdlvlCondStr.length()>0){
				where = where + "("+ getFieldRcdLvlCondStr(fld,tblobj.fields) +") AND ";
			}

		}

		// Drops the trailing comma left by getRetSelectClause.
		select=select.substring(0,select.length()-1);

		// Only the first entry of the schema, name and alias arrays forms the FROM clause; any
		// further tables arrive through join_libtbl_on_cond.
		from = from + getQuotedName(myPage, tblobj.schema[0],false) + "." + getQuotedName(myPage, tblobj.name[0],false) + " " + tblobj.alias[0];
		String fieldConditions[] = getFieldConditions(tblobj.sqlWhere,tblobj.fields,myPage.app._appConfig.dbtype);

		// For func 11, the field filters built above are thrown away, so only conditions derived
		// from sqlWhere remain.
		if (func==11)where="";
		String condtionStr = getMergedWhereCondition(where,fieldConditions);
		if (condtionStr.length()>0) where = "WHERE "+ condtionStr ;

		if (orderby.length()>0) orderby = "ORDER BY " +orderby.substring(0,orderby.length()-1);

		// Func 11 returns dropdown SQL. setDropdownSql fills the select, group-by and order-by
		// parts, and this method supplies the FROM, join and WHERE text. The LIMIT is not used
		// here.
		if (func==11){
			SqlStatement sqlstmt = new SqlStatement(99);
			setDropdownSql(myPage, sqlstmt);
	    	String dropsql =  sqlstmt.select +getClause(from)+
	    					  getClause(join_libtbl_on_cond)+
	    					  getClause(where)+
	    					  sqlstmt.groupby +
	    					  sqlstmt.orderby;
	    	return dropsql;
		}

		// checkExtSql0 assembles the final query from the separate clauses.
		String sql = checkExtSql0(myPage,select,from,join_libtbl_on_cond,where,orderby,fetch);

		return sql;
	}

	@Override
	public String changeStmtFetchRows(String stmtStr, int action, int totalrows, int recpos, int pagerows) {
		// Example: a stored "… LIMIT 50 " with a fetch count of 20 becomes "… LIMIT 20  ". The
		// pattern stops at the digits, so the old trailing space stays after the new one. Every
		// LIMIT in the text is rewritten.
		int fetchRows = getFetchRows(action,totalrows,recpos,pagerows);
		String pat = "LIMIT \\d+";
		String replace = "LIMIT "+fetchRows+" ";
		stmtStr = stmtStr.replaceAll(pat,replace );
		return stmtStr;
	}

	@Override
	public String getMntQueryStrStmt(MrcPage myPage,
							  DBMaintainerTable tblobj, int fetchrows,boolean fupd,int caseSensitive){

		String select = "SELECT ";
		String from = "FROM ";
		String where = "";
	    String orderby = "";
	    String forupdate="";
	    String fetch ="LIMIT "+fetchrows+" ";

		AppField fld=null;
		int cols=tblobj.fields.size();

		// Selects every non-calculated column qualified by the table alias, and every logical
		// expression as written.
		for (int i=0;i<cols;i++){
			fld=(AppField) tblobj.fields.get(i);

			if (fld.isLogical) {
				select = select + fld.logicalExpr +",";
			} else {
				if (!fld.isCalc)	select = select + getQuotedName(myPage, (tblobj.alias+"."+fld.name)) +",";
			}

			if (!fld.isKey && fld.toEdit){
				forupdate = forupdate + getQuotedName(myPage, fld.name)+",";
			}

			// For the primary table (index 1), every key field orders the rows by its keysortType
			// and, when value2 is set, restricts the rows to that exact key.
			if (tblobj.table_index==1 && fld.isKey){

				if (fld.isLogical){
					orderby =  orderby +	getQuotedName(myPage, fld.name) +" "+fld.keysortType+",";
				} else {
					orderby =  orderby +	getQuotedName(myPage, (tblobj.alias+"."+fld.name)) +" "+fld.keysortType+",";
				}

				if (fld.value2 != null && fld.value2.length()>0){
					if (fld.isLogical){
						where = where + fld.getValue2ConditionStr(null,fld.name,"EQ",fld.value2," AND ");
					} else {
						where = where + fld.getValue2ConditionStr(tblobj.alias,fld.name,"EQ",fld.value2," AND ");
					}
				}

				if (fld.rcdlvlCondStr != null && fld.rcdlvlCondStr.length()>0){
					where = where + "("+ fld.rcdlvlCondStr +") AND ";
				}

			} else if (tblobj.table_index > 1 && i<tblobj.numOfKeys) {

				if (fld.isLogical){
					orderby =  orderby +	getQuotedName(myPage, fld.name) 	+",";
				} else {
					orderby =  orderby +	getQuotedName(myPage, (tblobj.alias+"."+fld.name)) 	+",";
				}

				AppField lfld=(AppField) tblobj.linkFields.get(i);
				if (lfld.value2 != null){
					String value2 = MrcMethod.getValue2(lfld.value,lfld,tblobj.table_index);
					if (fld.isLogical){
						where = where + fld.getValue2ConditionStr(null,fld.name,"EQ",value2," AND ");
					} else {
						where = where + fld.getValue2ConditionStr(tblobj.alias,fld.name,"EQ",value2," AND ");
					}
				}
			}
		}

		select=select.substring(0,select.length()-1);

		from = from + getQuotedName(myPage, tblobj.schema,false) + "." + getQuotedName(myPage, tblobj.name,false) + " " + tblobj.alias;
		String fieldConditions[] = getFieldConditions(tblobj.sqlWhere,tblobj.fields,myPage.app._appConfig.dbtype);
		String condtionStr = getMergedWhereCondition(where,fieldConditions);
		// Conditions from getFieldConditions can carry MRCKEY in double quotes; they are switched
		// to backticks, the identifier quote MySQL uses.
		if (condtionStr.indexOf("\"MRCKEY\"")>=0)  condtionStr = StringUtils.replace(condtionStr,"\"MRCKEY\"","`MRCKEY`");
		if (condtionStr.length()>0) where = "WHERE "+ condtionStr ;
		if (orderby.length()>0) orderby = "ORDER BY " +orderby.substring(0,orderby.length()-1);

		return select +getClause(from)+getClause(where)+getClause(orderby)+getClause(fetch);
	}

	@Override
	public String getAddSqlStatement(MrcPage myPage,
		DBMaintainerTable tblobj, int caseSensitive){

		String lName = ""+ getQuotedName(myPage, tblobj.schema);
		String tName = getQuotedName(myPage, tblobj.name);
		String sql= "INSERT INTO ";
		sql = sql + lName +".";
		sql = sql + tName;

		String fnames = "";
		String values = "";

		// Only fields that are both isEditable and toEdit become columns, so the names and values
		// built below stay the same length.
		for (int i=0;i< tblobj.columns;i++){
			AppField fld=(AppField) tblobj.fields.get(i);

			if (fld.isEditable && fld.toEdit){

				fnames = fnames + getQuotedName(myPage, fld.name)+", ";
				String valStr = fld.value2 ;

	    		// A custom format class takes priority. Without one, datatype 1 (CHAR in
	    		// getDataTypeDef) values are right-aligned or right-trimmed.
	    		if (fld.convertClass != null){
	                CustomFormat custFormat = new CustomFormatMnt();
	                valStr = custFormat.dbFormat(valStr,fld.convertClass,null);
	            }else if (fld.datatype == 1){
	    			if (fld.isRightAlign) valStr = MrcMethod.getRightAlignValue(valStr.trim(),fld.rightalignLen,fld.length);
	    			else valStr = MrcMethod.rightTrim(valStr);
	    		}

	    		// An empty value becomes DEFAULT for datatype 0 (DECIMAL) and for 20 and above
	    		// (date, time, timestamp). Other types get a single blank.
	    		if (valStr.length() == 0) {
	    			if (fld.datatype >= 20 || fld.datatype < 1) {
	    				values = values + "DEFAULT"+ ", ";
	    			} else {
	    				values = values +"' '"+ ", ";
	    			}
	    		} else {
	            	// A value starting with "*SYS" on a non-character field is replaced by
	            	// getDefaultDatetime. For the DB2_OS400_LOCAL_ACCESS platform with datatypes
	            	// 20 to 22, the original value and 24 are passed; otherwise null and the
	            	// field's own datatype are passed.
	            	if (fld.datatype > 1 && valStr.startsWith("*SYS")) {
	            	  if (myPage.app._appConfig.dbtype==Platform.DB2_OS400_LOCAL_ACCESS && fld.datatype >= 20 && fld.datatype <= 22 ){
	            		valStr = myPage.app.datetime.getDefaultDatetime(valStr,fld.datatype,24,myPage.app._h_offset);
	            	  } else {
	            		valStr = myPage.app.datetime.getDefaultDatetime(null,fld.datatype,fld.datatype,myPage.app._h_offset);
	            	  }
	            	}
					values = values + getSqlLiteral(fld, valStr) + ", ";
	    		}
			}
		}
		// Cuts the trailing ", " from both lists.
		fnames = fnames.substring(0,fnames.length()-2);
		values = values.substring(0,values.length()-2);
		sql = sql +"("+fnames+") VALUES("+values+")  ";

		return sql;
	}

	@Override
	public String getUpdateSqlStatement(MrcPage myPage,
		DBMaintainerTable tblobj, int caseSensitive,
		ResultSet rs,boolean positioned ){

		String lName = ""+ getQuotedName(myPage, tblobj.schema);
		String tName = getQuotedName(myPage, tblobj.name);
		String sql= "UPDATE ";
		sql = sql + lName +".";
		sql = sql + tName + " SET ";

		String	fname_value="";
		// Skips the leading link-key fields, and later key fields too, so keys are never
		// rewritten; they belong in the WHERE clause.
		int start = tblobj.linkFields==null ? 0 : tblobj.linkFields.size();

		for (int i=start;i< tblobj.columns;i++){
			AppField fld=(AppField) tblobj.fields.get(i);

			if (!fld.isKey && fld.isEditable && fld.toEdit){
				String fname =getQuotedName(myPage, fld.name) +"=";
				String valStr = fld.value2 ;

	    		if (fld.convertClass != null){
	                CustomFormat custFormat = new CustomFormatMnt();
	                valStr = custFormat.dbFormat(valStr,fld.convertClass,null);
	            }else if (fld.datatype == 1){
	    			if (fld.isRightAlign) valStr = MrcMethod.getRightAlignValue(valStr.trim(),fld.rightalignLen,fld.length);
	    			else valStr = MrcMethod.rightTrim(valStr);
	    		}

	    		if (valStr.length() == 0) {
	    			if (fld.datatype >= 20 || fld.datatype < 1) {
	    				fname_value = fname_value + fname+"DEFAULT"+ ", ";
	    			} else {
	    				fname_value = fname_value + fname+"' '"+ ", ";
	    			}
	    		} else {
	    			if (fld.datatype > 1 && valStr.startsWith("*SYS")) {
	            	  if (myPage.app._appConfig.dbtype==Platform.DB2_OS400_LOCAL_ACCESS && fld.datatype>= 20 && fld.datatype <= 22 ){
	            		valStr = myPage.app.datetime.getDefaultDatetime(valStr,fld.datatype,24,myPage.app._h_offset);
	            	  } else {
	            		valStr = myPage.app.datetime.getDefaultDatetime(null,fld.datatype,fld.datatype,myPage.app._h_offset);
	            	  }
	            	}

	    			fname_value = fname_value + fname + getSqlLiteral(fld, valStr) + ", ";
	    		}
			}
		}
		// Returns null when no column qualifies, so callers must handle a missing statement.
		if (fname_value.length() ==0)return null;
		fname_value = fname_value.substring(0,fname_value.length()-2);

		// getUpdateWhere builds the row selection; when it is empty, the statement is emitted
		// without a WHERE clause.
		String where = getUpdateWhere(myPage, tblobj, rs, positioned);

		if (where.length()>0) {
			sql = sql +" "+fname_value+" WHERE "+where;
		} else {
			sql = sql +" "+fname_value;
		}

		return sql;
	}

	private String getSqlLiteral(AppField fld, String valStr) {
		// Numeric-type fields (datatype 0 or below) whose trimmed text is a plain or exponent
		// number, such as "-12.5" or "3E4", are inlined bare. The untrimmed text is returned.
		if (fld.datatype <= 0 && valStr.trim().matches("[+-]?(\\d+(\\.\\d*)?|\\.\\d+)([eE][+-]?\\d+)?")) {
			return valStr;
		}
		// Backslashes are doubled first, because MySQL string literals treat a backslash as an
		// escape. Quotes are doubled next, so "O'Brien" becomes 'O''Brien'.
		String escaped = StringUtils.replace(valStr, "\\", "\\\\");
		escaped = StringUtils.replace(escaped, "'", "''");
		return "'" + escaped + "'";
	}

	@Override
	public String getDeleteSqlStatement(MrcPage myPage,
		DBMaintainerTable tblobj, int caseSensitive,
		ResultSet rs,boolean positioned){

		String lName = ""+ getQuotedName(myPage, tblobj.schema);
		String tName = getQuotedName(myPage, tblobj.name);
		String sql= "DELETE FROM ";
		sql = sql + lName +".";
		sql = sql + tName;

		String where = getUpdateWhere(myPage, tblobj, rs, positioned);
		if (where.length()>0) sql = sql +" WHERE "+where;

		return sql;
	}

	@Override
	public PreparedStatement getprepareStatement(MrcPage myPage,
		Connection connection, String sql, String action_mode,boolean upd,int index){

	       if (connection == null)return null;
		try {
			// For action modes starting with "D", a statement without "FOR UPDATE OF" is cut
			// before " ORDER BY". A match at position 0 is left alone.
			if (action_mode != null && action_mode.startsWith("D")) {
				int pos = sql.indexOf("FOR UPDATE OF");
				if (pos<0){
					pos = sql.indexOf(" ORDER BY");
					if (pos>0) sql = sql.substring(0,pos);
				}

			}
			// Both cursors are scroll-sensitive so absolute can reposition them; upd decides
			// whether the result set can be updated.
			if (upd) {
				return connection.prepareStatement(sql,ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
			} else {
				return connection.prepareStatement(sql,ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			}

		} catch (SQLException e) {
	        MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "getprepareStatement", e );
	        return null;
		}
	}

	@Override
	public boolean absolute(MrcPage myPage, ResultSet rs, int row){
		 return absolute1(myPage,rs,row);
	}

	private boolean absolute1(MrcPage myPage, ResultSet rs, int row){

		 boolean result=true;

	        if (rs == null) {
	        	return false;
	        }
	        try {
	        	// Row 0 means "before the first row" and reports true. Other rows go to
	        	// ResultSet.absolute, where negative numbers count back from the last row.
	        	if (row == 0) {
	        		// place the cursor back before the first row
	        			rs.beforeFirst();
	        	} else {
	        		result = rs.absolute(row);
	        	}
	        } catch (SQLException e) {
	                MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "absolute1", e);
	                result = false;
	        }
	        return result;
	}

	@Override
    public String getAutoSeqStmt(MrcPage myPage, String filename,String fldname, int increment) {
		// Only the column name is quoted; filename is used as given. With increment 1 this returns
		// MAX(col) + 1, and the value is NULL on an empty table.
		return "SELECT MAX("+getQuotedName(myPage, fldname)+") + "+increment+" FROM "+filename;
	}

    @Override
	public String getQuotedName(MrcPage myPage, String name) {
		// Delegates with with_T01 set to true.
		return getQuotedName(myPage,name,true);
	}

    @Override
	public String getQuotedName(MrcPage myPage, String name, boolean with_T01) {
		return MrcMethod.getQuotedName(name,myPage.app._appConfig.dbtype,with_T01);
	}

    @Override
    public void createDBFile(MrcPage myPage, Connection connection, String schema, String fileName, String fileDesc,
    		Object table, String[] fName, int[] fieldLength,
            int[] decimalLength, int[] dataType, String[] fieldDescription, boolean[] toWrite,
            String[] primaryKey, boolean setPrimaryKey, int dltTable, int replace) {

    	this.fName = fName;

    	// A qualified name such as "LIB.TAB" or "LIB/TAB" overrides the schema argument. A
    	// separator at index 0 is not treated as a qualifier.
    	int pos= fileName.indexOf(".");
        if (pos < 0) pos = fileName.indexOf("/");
        if (pos>0){
        	schema=fileName.substring(0,pos).trim();
        	fileName=fileName.substring(pos+1).trim();
        }

        schema=getQuotedName(myPage,schema);
        fileName=getQuotedName(myPage,fileName);

        String tableName = schema + "." + fileName;
        String crtTableStmt = getCreateTableStatemet(myPage,tableName,fileDesc,fName,fieldLength,decimalLength,dataType,fieldDescription,toWrite,primaryKey,setPrimaryKey);

        // dltTable 2 only drops the table. Values above 2 drop and recreate it but load no rows.
        // Both paths return before table is checked.
        if (dltTable > 1){

        	doDropTable(myPage,connection,tableName,0);
        	if (dltTable == 2) return; // no re-create required
        	createTable(myPage,connection,crtTableStmt,1);
    	    return;
        }

		if (table==null) return;

	    // Existence is probed by querying the table; any SQL error counts as "missing".
	    boolean isNewTable = !checkTableExists(connection,tableName);

	    if (isNewTable)createTable(myPage,connection,crtTableStmt,0);
	    // dltTable 1 rebuilds an existing table. Otherwise replace 1 empties it, and any other
	    // value appends to the existing rows.
	    if (dltTable==1){
	    	if (!isNewTable){
	        	doDropTable(myPage,connection,tableName,0);
	        	createTable(myPage,connection,crtTableStmt,1);
	    	}
	    } else {
	        if (!isNewTable && replace==1)deleteRecords(myPage, connection, tableName);
	    }

		// Only a String[][] table is loaded; other table types still create the table but insert
		// nothing.
		if (table instanceof String[][]){
			insertRecords(myPage,connection, (String[][]) table,tableName, toWrite, dataType);
		}
    }

    public String getCreateTableStatemet(MrcPage myPage,String tableName,String fileDesc, String[] fName, int[] fieldLength,
             int[] decimalLength, int[] dataType,String[] fieldDescription, boolean[] toWrite,
             String[] primaryKey, boolean setPrimaryKey) {

    	String crtTableStmt = "CREATE TABLE "+tableName +" (" ;
    	crtTableStmt += getColumnDefinition(myPage,fName, fieldLength, decimalLength, dataType, fieldDescription, toWrite) ;
    	if (setPrimaryKey) {
    		int len=0;
    		// Keys are counted up to the first null, so {"A","B",null,"C"} yields PRIMARY
    		// KEY(A,B).
    		for (int i=0;i<primaryKey.length;i++){
    			if (primaryKey[i] != null) len++;
    			else break;
    		}
    		if (len>0){
    			String apo="";
    			crtTableStmt += ", PRIMARY KEY(";
    			for (int i=0;i < len;i++){
    				crtTableStmt += getQuotedName(myPage,primaryKey[i]);
    				apo=",";
    				if (i< len-1)crtTableStmt += apo;
    			}
    			crtTableStmt += ")";
    		}

    	}
    	crtTableStmt +=" )";

    	return crtTableStmt;
    }

    /*  returns an INSERT statement with one parameter marker per written column */
    @Override
    public String getInsertStatement(MrcPage myPage,String[][] table, String schema, String tableName, boolean[] toWrite, int []dataType){

        // Column count comes from the first row, so table must have at least one row.
        int cols=table[0].length;
        int j=0;

       if (schema != null && schema.length()>0){
    	   tableName = schema+"."+tableName;
       }

       // No column list is given, so the markers map by position onto the table's columns.
       // Example: toWrite {true,false,true} gives "VALUES(?, ?)".
       String insertStatement = "INSERT INTO "+tableName+" VALUES(";
       for (j=0;j<cols;j++) {
    	   if (toWrite[j]){
    		   insertStatement = insertStatement + "?, ";
    	   }
       }
       insertStatement=insertStatement.substring(0,insertStatement.length()-2);
       insertStatement=insertStatement+")";
	   return insertStatement;
    }

    @Override
    public boolean createTable(MrcPage myPage,Connection conn, String stmt,int afterdrop) {

    	boolean result=true;
    	try {
    		Statement ostmt = conn.createStatement();
    		// The statement is closed only when execute reports a result set.
    		if (ostmt.execute(stmt)){
    			ostmt.close();
    		}
    	} catch(SQLException e)	{
    		MrcMsg.setCatchedMsg(myPage.debug,myPage.errMsg,"createTable","sql",stmt,e);
    		result=false;
    	}
    	return result;
    }

    @Override
   	public void doDropTable(MrcPage myPage,Connection conn, String tableName,int debug){

		try {
			Statement ostmt = conn.createStatement();
			// A failed drop is only recorded, so createDBFile still goes on to create the table.
			ostmt.execute("DROP TABLE "+tableName);
			ostmt.close();

		} catch(SQLException e)	{
			MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "doDropTable("+tableName+")", e);
		}
	}

	boolean checkTableExists(Connection connection,String tableName){

		boolean exist=true;

		try {
			PreparedStatement pstmt=connection.prepareStatement("SELECT (1) FROM "+tableName);
			// execute returns true when the SELECT produces a result set.
			exist=pstmt.execute();
			pstmt.close();

    	} catch(SQLException e)	{
    		exist=false;
    	}

		return exist;
	}

   	public void deleteRecords(MrcPage myPage,Connection conn, String tableName){

		try {
			Statement ostmt = conn.createStatement();
			ostmt.execute("DELETE FROM "+tableName);
			ostmt.close();

		} catch(SQLException e)	{
			MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "deleteRecords("+tableName+")", e);
		}
	}

	@Override
	public boolean insertOneRecord(MrcPage myPage,String [][] table,Clob[] clobs, PreparedStatement ostmt, boolean[] toWrite, int []dataType){

		int rows=table.length;
		int cols=table[0].length;
		int i,j,k;
		String tsv;

		try {
			for (i=0;i<rows;i++) {
				// k numbers only the written columns, so with toWrite {true,false,true} columns 0
				// and 2 bind to parameters 1 and 2.
				k=1;
				for (j=0;j<cols;j++) {
					if (toWrite[j]){
						tsv = table[i][j].trim();
						switch(dataType[j]){
						case 10:
							ostmt.setString(k,tsv);
							break;
						case 20:
						case 21:
						case 22:
						case 23:
						case 24:
						case 25:
						case 26:
							// Date.valueOf cannot parse empty text, so blanks get a fixed fallback
							// date. Other text is normalised by getDefaultDatetime first.
							if (tsv.length()==0){
								tsv= "1900-01-01";
							} else {
								tsv = myPage.app.datetime.getDefaultDatetime(tsv,dataType[j],24,myPage.app._h_offset);
							}
							ostmt.setDate(k,Date.valueOf(tsv));
							break;
						case 30:
						case 31:
						case 32:
							if (tsv.length()==0){
								tsv= "00:00:00";
							} else {
								tsv = myPage.app.datetime.getDefaultDatetime(tsv,dataType[j],30,myPage.app._h_offset);
								}
							ostmt.setTime(k,Time.valueOf(tsv));
							break;
						case 40:
							if (tsv.length()==0){
								tsv= "1900-01-10 00:00:00.000000";
							} else {
								tsv = myPage.app.datetime.getDefaultDatetime(tsv,dataType[j],40,myPage.app._h_offset);
								// Every '.' becomes ':'. Then index 10 becomes a space and index
								// 19 a '.', giving the yyyy-mm-dd hh:mm:ss.ffffff form that
								// Timestamp.valueOf needs.
								tsv=tsv.replace('.',':');
								StringBuffer sb = new StringBuffer(tsv);
								sb=sb.replace(10,11," "); // date<->time separator
								sb=sb.replace(19,20,"."); // seconds<->microseconds separator
								tsv=sb.toString();
							}
							ostmt.setTimestamp(k,Timestamp.valueOf(tsv));
							break;
						default:
							// The default case binds the untrimmed cell, unlike the typed cases.
							ostmt.setString(k,table[i][j]);
							break;
						}
						k++;
					}
				}
				ostmt.execute();
			}
			return true;

		} catch(SQLException e)	{
			MrcMsg.setCatchedMsg(myPage.debug,myPage.errMsg,"insertOneRecord",e);
			return false;
		}
	}

    /*  inserts an array into the database
     *  @param	conn the SQL connection
     *  @param	table an 2dimensional array of String values
     */

    @Override
    public void insertRecords(MrcPage myPage,Connection conn, String [][] table,String tableName, boolean[] toWrite, int []dataType){

    	int rows=table.length;
    	int cols=table[0].length;
    	int i,j,k;
    	String tsv;

    	// One prepared statement is reused for every row; the schema is already part of tableName.
    	String insertStatement = getInsertStatement(myPage,table,null,tableName, toWrite, dataType);

        try {
           	PreparedStatement ostmt =conn.prepareStatement(insertStatement);

    		for (i=0;i<rows;i++) {
    			k=1;
        		for (j=0;j<cols;j++) {
        			if (toWrite[j]){
                			tsv = table[i][j].trim();
                			switch(dataType[j]){
                			case 10:
	    	    				ostmt.setString(k,tsv);
	    	    				break;
                			case 20:
                			case 21:
                			case 22:
                			case 23:
                			case 24:
                			case 25:
                			case 26:
	    	    				if (tsv.length()==0){
	    	    					tsv= "1900-01-01";
	    	    				} else {
	    	    					tsv = myPage.app.datetime.getDefaultDatetime(tsv,dataType[j],24,myPage.app._h_offset);
	    	    				}
								ostmt.setDate(k,Date.valueOf(tsv));
	    	    				break;
                			case 30:
                			case 31:
                			case 32:
	    	    				if (tsv.length()==0){
	    	    					tsv= "00:00:00";
	    	    				} else {
	    	    					tsv = myPage.app.datetime.getDefaultDatetime(tsv,dataType[j],30,myPage.app._h_offset);
	    	    				}
	    	    				ostmt.setTime(k,Time.valueOf(tsv));
	    	    				break;
                			case 40:
	    	    				if (tsv.length()==0){
	    	    					tsv= "1900-01-10 00:00:00.000000";
	    	    				} else {
	    	    					tsv = myPage.app.datetime.getDefaultDatetime(tsv,dataType[j],40,myPage.app._h_offset);
	    	    					tsv=tsv.replace('.',':'); // microseconds separator
	    	    					StringBuffer sb = new StringBuffer(tsv);
	    	    					sb=sb.replace(10,11," "); //date<->time separator
	    	    					sb=sb.replace(19,20,"."); // seconds<->microseconds separator
	    	    					tsv=sb.toString();
	    	    					}
	    	    				ostmt.setTimestamp(k,Timestamp.valueOf(tsv));
	    	    				break;
                			default:
	    	    				ostmt.setString(k,table[i][j]);
	    	    				break;
                			}
                			k++;
        			}
			}
        		// Each row runs as soon as it is bound. On an error the remaining rows are
        		// skipped, and rows already executed are not undone here.
        		ostmt.execute();
    		}
    		ostmt.close();
    	} catch(SQLException e)	{
    		// The failing statement text is recorded with the error.
    		MrcMsg.setCatchedMsg(myPage.debug,myPage.errMsg,"insertRecords","slq",insertStatement,e);
    	}
    }

    @Override
    public String getColumnDefinition(MrcPage myPage,String[] fName, int[] fieldLength,
            								 int[] decimalLength, int[] dataType, String[] fieldDescription,boolean[] toWrite){

    	 String result="";
    	 int len = fName.length;

         for (int i=0;i<len;i++){
        	 // Unwritten columns are left out here and in getInsertStatement alike, so the table's
        	 // columns line up with the positional parameters.
        	 if (toWrite[i]){
        		 result= result+getQuotedName(myPage,fName[i])+" "+
        		 getDataTypeDef(myPage,fieldLength[i],decimalLength[i],dataType[i],fieldDescription[i]) +", ";
        	 }
         }
         if (len>0)result=result.substring(0,result.length()-2);
         return result;
    }

    @Override
    public String getDataTypeDef (MrcPage myPage,int fieldLength, int decimalLength,int dataType, String fieldDescription){
        String result = "";
        // Type codes map to DDL as follows: 0 DECIMAL, 1 CHAR, 10 CLOB, 20 to 26 DATE, 30 to 32
        // TIME, 40 TIMESTAMP; any other code falls back to CHAR.
        switch (dataType) {
        	case 0:
        		result += "DECIMAL ("+fieldLength+","+decimalLength+")";
        		break;
        	case 1:
        		result += "CHAR ("+fieldLength+")";
        		break;
        	case 10:
                result += "CLOB ";
                break;
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
                result += "DATE";
                break;
            case 30:
            case 31:
            case 32:
                result += "TIME";
                break;
            case 40:
                result += "TIMESTAMP";
                break;
            default:
                result += "CHAR ("+fieldLength+")";
                break;
        }
        result += " NOT NULL WITH DEFAULT";
        return result;
   }

    @Override
    public String CheckDBSpecific(String sql){
    	// Each pattern includes its closing double quote, so replacing "CSAT#" first cannot touch
    	// "CSAT#R".
    	sql= StringUtils.replace(sql,"\"CSAPP#\"", "`CSAPP#`");
    	sql= StringUtils.replace(sql,"\"CSAT#\"","`CSAT#`");
    	sql= StringUtils.replace(sql,"\"CSAT#R\"","`CSAT#R`");
    	return sql;
    }

}

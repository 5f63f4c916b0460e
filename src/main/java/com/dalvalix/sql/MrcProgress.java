/*
 * Builds SQL statement text for a database whose row limit is written as "SELECT TOP n", and runs
 * the JDBC work for table creation and loading. Retrieval and maintenance queries are assembled
 * from the field lists of DBRetrievalTable and DBMaintainerTable objects, with inherited
 * MrcSQLStmt helpers supplying field conditions, WHERE merging and final assembly. Insert, update
 * and delete text comes from each field's edited value2 with type-based placeholders for blank
 * input. createDBFile drives the table path: getCreateTableStatemet (via getColumnDefinition and
 * getDataTypeDef), then drop, create or delete as asked, then insertRecords, which binds rows
 * through the placeholder statement from getInsertStatement.
 */
package com.dalvalix.sql;

import com.jaldelor.ext.CustomFormat;
import com.jaldelor.ext.CustomFormatMnt;
import com.jaldelor.sqlstmt.SqlStatement;
import com.dalvalix.common.MrcMsg;
import com.dalvalix.servlet.MrcPage;
import com.dalvalix.util.MrcDataTypes;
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

public class MrcProgress extends MrcSQLStmt {
	/**
	 * Set by createDBFile to the field-name array it was given; the shown methods take their names
	 * from parameters instead.
	 */
	String[]                    fName;

    /*
     *******************************************************************************
     *                       get SQL SELECT statement string 
     ******************************************************************************* 
     */   
    @Override
    public String getRetQueryStrStmt(
       MrcPage              myPage              // Page Object
    ,  DBRetrievalTable     tblobj              // tablefield object                
    ,  int                  func                // command function code:
                                                //   - (1) ajax, (11)drop-down              
    ,  int                  fetchrows           // fetch rows
    ,  boolean              resort              // if specified, re-order based on given sequence       
 ) {
 	//-----------------------------------------------
    // Initialize dbase statement 
    //-----------------------------------------------     

       String select         = "SELECT ", 		           // select clause   
              from           = "FROM ";	                   // from clause   
       // The join condition is passed through replaceUdf with the page's application fields before
       // it is placed after the FROM clause.
       String join_libtbl_on_cond       =  tblobj.join_libtbl_on_cond;
       	      join_libtbl_on_cond       =  replaceUdf(join_libtbl_on_cond,myPage.myAppFields);
       String where          = "", 		               // where clause    
              orderby        = "", 		               // order by clause
              fetch		     = "TOP " + fetchrows + " ";

       // Starts the select list with the row limit, so a fetchrows of 20 gives "SELECT TOP 20 ".
       select += fetch;
       int  cols     = tblobj.resultSetFields.size();	   
       // ORDER BY names columns by this prefix plus the field sequence, so the same prefix is
       // handed to getRetSelectClause for the select list; field sequence 3 is ordered as
       // SORT_COL_3.
       String sortColAs = "SORT_COL_";
       for(int i = 0; i < cols; i++) {
        	AppField fld = (AppField) tblobj.resultSetFields.get(i); 

        // Ajax drop-down                
           if (func == 1) {       // ajax / ajax-r
               if (fld.isAjax) {
                  int pos1 = select.indexOf("TOP");
                  select = select.substring(0, pos1) + "DISTINCT " + select.substring(pos1, select.length());
                  select = getRetSelectClause(myPage, fld, select, sortColAs, resort);  
               }
           } 
        // non-ajax command function
           else {
               select = getRetSelectClause(myPage, fld, select, sortColAs, resort);  
           }
        // check for sorting
           if (resort) {
   	          if ((fld.sortType != null) && (fld.sortType.length() > 0)) {   	        	  
     	          if (fld.isLogical || fld.isSimpleCalc || (!fld.isCalc)) {   // logical, simple calc or non calc field
    	         	 orderby += sortColAs + fld.sequence + " " + fld.sortType + ",";
     		      }
   	        } 
           } else {
	          if (fld.isKey) {     
	            if (fld.isLogical || fld.isSimpleCalc || (!fld.isCalc)) {   // logical, simple calc or non calc field
	            	  orderby += sortColAs + fld.sequence + " " + fld.keysortType + ",";
	            }
	          }
	       }

   	      // Quick-search value: each kind of field gives its own left-hand side (the logical
   	      // expression in parentheses, the simple-calc expression from calcExpr, or the aliased
   	      // column). Each condition is added with an " AND " joiner that getMergedWhereCondition
   	      // later merges.
   	      if (((fld.value != null) && (fld.value.trim().length() > 0)))
         { 
       	  // quick search uses GE only when neither session link nor read entry is set
       	  String rls = ((myPage.slnk > 0)|| (myPage.isReadE > 0)) ? "EQ" : "GE";  
       	  if (fld.isLogical) {    // logical
       		 where = where + fld.getValue2ConditionStr(null, "(" + fld.logicalExpr + ")", rls, fld.value2, " AND ");
       	  } else if (fld.isSimpleCalc) {    // simple calc
       		 String calcExpr = calcExpr(fld);
       		 where = where + fld.getValue2ConditionStr(null, "(" + calcExpr + ")", rls, fld.value2, " AND ");
       	  } else if (!fld.isCalc) {         // non-calc field
       		 where = where + fld.getValue2ConditionStr(fld.tablealias, fld.name, rls, fld.value2, " AND ");   
      	  } 
         }
      	//string search
      	  if (((fld.val_str != null) && (fld.val_str.trim().length() > 0))) 
      	  {             
        	  if (fld.isLogical) {    // logical
        		  where = where + fld.getVal_Str2ConditionStr(null, "(" + fld.logicalExpr + ")", fld.rls_str, fld.val_str2, " AND ");
        	  } else if (fld.isSimpleCalc) {    // simple calc
       			 String calcExpr = calcExpr(fld);
        		 where = where + fld.getVal_Str2ConditionStr(null, "(" + calcExpr + ")", fld.rls_str, fld.val_str2, " AND ");
        	  } else if (!fld.isCalc) {         // non-calc field
        		 where = where + fld.getVal_Str2ConditionStr(fld.tablealias, fld.name, fld.rls_str, fld.val_str2, " AND ");   
       	  }
       	} 
        // The record-level condition is rebuilt through getFieldRcdLvlCondStr against all table
        // fields and added in parentheses, so an OR inside it cannot leak into the AND chain.
        if ((fld.rcdlvlCondStr != null) && (fld.rcdlvlCondStr.length() > 0 )) {
        	where+= "("+getFieldRcdLvlCondStr(fld, tblobj.fields) +") AND ";        	        	
        } // rcdlvl      	  
       }

    //-----------------------------------------------
    // get SELECT, ORDER BY clause    
    //-----------------------------------------------      
       select  = select.substring(0, select.length() - 1);
       // Removes the last comma and adds the keyword: "SORT_COL_1 ASC,SORT_COL_3 DESC," becomes
       // "ORDER BY SORT_COL_1 ASC,SORT_COL_3 DESC". No sort fields leaves an empty clause.
       orderby = (orderby.length() > 0) ? "ORDER BY " + orderby.substring(0, orderby.length() - 1) : ""; 
       
	//-----------------------------------------------
    // get FROM clause
    //-----------------------------------------------   
       String  schema = getQuotedName(myPage, tblobj.schema[0], false);
       String qtable = getQtable(tblobj.name[0]);
       
       // A tablename_fmt of 0 gives schema.table followed by the alias. Any other value leaves out
       // the schema. Names are quoted without the T01 option.
       if(myPage.app._appConfig.tablename_fmt == 0)
       {
    	   from += getQuotedName(myPage, tblobj.schema[0], false) + "." + getQuotedName(myPage, tblobj.name[0], false) + " " + tblobj.alias[0];    	   
       }     
       else
       {
               from += getQuotedName(myPage, tblobj.name[0], false) + " " + tblobj.alias[0];    	   
       }  
       
    //-----------------------------------------------
    // get WHERE clause:  firsttime:  default condition || field conditions
    //                    re_query:   field conditions || user_condition 
    //                    recursive:  field conditions || user_condition 
    //-----------------------------------------------     
    // get the result set characters of a field
       String[] fieldConditions = getFieldConditions(tblobj.sqlWhere, tblobj.fields, 
    		myPage.app._appConfig.dbtype);
       
       // A drop-down request throws away the search and record-level conditions, so only the
       // configured conditions from sqlWhere remain.
       if (func == 11) { where =  ""; } // ignore all other conditions

       String condtionStr = getMergedWhereCondition(where, fieldConditions); 

       where = condtionStr.length()> 0 ? "WHERE " + condtionStr : where;

		if(func == 11) //drop down sql
		{
			// For a drop-down, setDropdownSql fills a SqlStatement with its own select, group-by
			// and order-by. These replace the select list and ORDER BY built above, while FROM,
			// the join text and WHERE are kept.
			SqlStatement sqlstmt = new SqlStatement(99);
			setDropdownSql(myPage, sqlstmt);
			return sqlstmt.select + this.getClause(from) + this.getClause(join_libtbl_on_cond) + this.getClause(where) + sqlstmt.groupby + sqlstmt.orderby;
		}
		else
		{
      	    // All other functions pass the separate clause pieces to the inherited checkExtSql0,
      	    // which returns the statement text.
      	    return checkExtSql0(myPage, select, from, join_libtbl_on_cond,  where, orderby,null);
		}
    }
    
    /**
     * No dialect rewrite is needed, so the statement is returned exactly as given.
     */
    @Override
    public String CheckDBSpecific(String sql) 
    {
    	return sql;
    }

    // replace fetch rows clause from statment string
    @Override
    public String changeStmtFetchRows(
       String stmtStr               // select statment
    ,  int    action                 // action
    ,  int    totalrows              // no. of total rows: 0-ignore
    ,  int    recpos                 // current record position
    ,  int    pagerows               // page rows
    ) {
       // A statement containing both of these name fragments past its first character is returned
       // with its limit untouched.
       if ((stmtStr.indexOf("T01.RETRN") > 0)&&
    		   (stmtStr.indexOf("MRCAPPLLIB.MRCPRFIL ") > 0))
       {
    	   return stmtStr;
       }
       // The inherited getFetchRows turns the paging action, total rows, current position and page
       // size into the new row count.
       int      fetchRows = getFetchRows(action, totalrows, recpos, pagerows);
       String   fetch = "SELECT TOP " + fetchRows + " ";
       String   fetchRowStr = "SELECT ";
       int    pos = stmtStr.indexOf("SELECT TOP ");
       if (pos >= 0) {
          int pos1 = stmtStr.indexOf(" ", 11);
          if (pos1 > 0) {
             fetchRowStr = stmtStr.substring(0, pos1);
          }
       }
       // When no TOP prefix is found, the plain "SELECT " text is what gets replaced by the
       // limited prefix.
       stmtStr = MrcMethod.mrcReplace(stmtStr, fetchRowStr, fetch);
       return stmtStr;
    }
    
    /*
     *******************************************************************************
     *                       get SQL SELECT statement string 
     ******************************************************************************* 
     */    
    @Override
    public String getMntQueryStrStmt(
       MrcPage               myPage              // Page Object
    ,  DBMaintainerTable     tblobj              // tablefield object
    ,  int                   fetchrows           // fetch rows
    ,  boolean               fupd
    ,  int                   caseSensitive       // case sensitive in where clause                        
    ) {
    //-----------------------------------------------
    // Initialize DBMT dbase statement 
    //-----------------------------------------------     

       String select         = "SELECT ",               // select clause   
              from           = "FROM ";                 // from clause   
       String where          = "",                      // where clause    
              orderby        = "",                      // order by clause
              forupdate      = "",
              fetch        = "TOP " + fetchrows + " ";

       // The maintenance query is limited the same way, for example "SELECT TOP 1 ".
       select += fetch;
       int  cols = tblobj.fields.size();     
       for(int i = 0; i < cols; i++) {
           AppField fld = (AppField) tblobj.fields.get(i); 
  
        // select clause
           if (fld.isLogical) {    // logical
        	   select += fld.logicalExpr + ",";
           } else if (!fld.isCalc) {
        	  select += getQuotedName(myPage, tblobj.alias + "." + fld.name) + ",";
           }
           
        // for update clause    
           if (!fld.isKey) {
              if (fld.toEdit) {     
                 forupdate += getQuotedName(myPage, fld.name) + ",";
              }
           }
           
        // ordering-by and where clause for primary tablefield number one
           if ((tblobj.table_index == 1) && fld.isKey) {    
              if (fld.isLogical) {
            	  orderby += getQuotedName(myPage, fld.name) + " " + fld.keysortType + ",";  
              } else { 
            	  orderby += getQuotedName(myPage, tblobj.alias + "." + fld.name) + " " + fld.keysortType + ",";
              }
              
              if ((fld.value2 != null) && (fld.value2.length() > 0)) {
                 if (fld.isLogical) {
                    where += fld.getValue2ConditionStr(null, fld.name, "EQ", fld.value2, " AND ");
                 } else {
            	    where += fld.getValue2ConditionStr(tblobj.alias, fld.name, "EQ", fld.value2, " AND ");
                 }
              }

              if ((fld.rcdlvlCondStr != null) && (fld.rcdlvlCondStr.length() > 0)) {
                 where += "(" + fld.rcdlvlCondStr + ") AND ";
              }

           } 
           
        // ordering by and where clause for dependent tablefield number other than one
           else if ((tblobj.table_index > 1) && (i < tblobj.numOfKeys)) {     
              if (fld.isLogical) {
                 orderby += getQuotedName(myPage, fld.name) + ","; 
              } else { 
              	 orderby += getQuotedName(myPage, tblobj.alias + "." + fld.name) + ","; 
              }
              
              AppField lfld = (AppField)tblobj.linkFields.get(i);
              if (lfld.value2 != null) {
            	   // The compared value comes from MrcMethod.getValue2 using the link field's
            	   // value and this table's index, not the field's own value2.
            	   String value2 = MrcMethod.getValue2(lfld.value, lfld, tblobj.table_index);
                 if (fld.isLogical) {
                    where += fld.getValue2ConditionStr(null, fld.name, "EQ", value2, " AND ");
                 } else {
                    where += fld.getValue2ConditionStr(tblobj.alias, fld.name, "EQ", value2, " AND ");
                 }
              }              
           }
       }
        	
    //-----------------------------------------------
    // get SELECT clause
    //-----------------------------------------------      
       select = select.substring(0, select.length() - 1);      

       //-----------------------------------------------
       // get FROM clause
       //-----------------------------------------------    
       String schema =  getQuotedName(myPage, tblobj.schema, false);
       String qtable = getQtable(tblobj.name); 
       
       if(myPage.app._appConfig.tablename_fmt == 0)
       {
    	   // Same FROM rule as the retrieval query: format 0 qualifies with the schema, any other
    	   // value uses the table name alone.
    	   from += getQuotedName(myPage, tblobj.schema, false) + "." + getQuotedName(myPage, tblobj.name, false) + " " + tblobj.alias;
       }
       else
       {
          from += getQuotedName(myPage, tblobj.name, false) + " " + tblobj.alias;
       }    

    //-----------------------------------------------
    // get WHERE clause:  firsttime -> get default condiion || join or user defined condition
    //                    re_query  -> join or user defined condition
    //-----------------------------------------------     
       
    // get the result set characters of a field
       String[] fieldConditions = getFieldConditions(tblobj.sqlWhere, tblobj.fields, 
    		 myPage.app._appConfig.dbtype);
       
       String condtionStr = getMergedWhereCondition(where, fieldConditions); 

       where  = condtionStr.length()> 0 ? "WHERE " + condtionStr : where;
       // ORDER BY is finished the same way as in the retrieval query, with its trailing comma
       // removed.
       orderby = (orderby.length() > 0) ? "ORDER BY " + orderby.substring(0, orderby.length() - 1) : "";  
       forupdate = fupd && (forupdate.length() > 0) 
                 ? "FOR UPDATE OF " + forupdate.substring(0, forupdate.length() - 1) : ""; 
       
       return select + this.getClause(from) + this.getClause(where) + this.getClause(orderby);
    }    


	/**
	 * Qualifies the table with its library unless tablename_fmt is exactly 1. Here any value other
	 * than 1 keeps the library, while the query builders drop it for any value other than 0.
	 * Library LIB and table CUST give "LIB.CUST ", with a trailing space so the next clause can
	 * follow.
	 */
	public String getFrom(MrcPage myPage, String lib, String table) 
	{
		String from = lib + "." + table + " ";

		if (myPage.app._appConfig.tablename_fmt == 1) {
			from = table + " ";
		}
		return from;
	}
	
	 /**
	  * Double-quotes only the part after the first dot: CUST becomes "CUST" and LIB.CUST becomes
	  * LIB."CUST". The library part is left as given.
	  */
	 public String getQtable(String table)
	 {
		int pos = table.indexOf(".");
		if(pos < 0)
		{
			table = "\"" + table  + "\"";
		}
		else
		{
			table = table.substring(0, pos + 1) + "\"" + table.substring(pos + 1) + "\"";
		}
		return table;
	 }
	  
    /*
     *******************************************************************************
     *                       getAddSqlStatement
     *******************************************************************************
     */     
    @Override
    public String getAddSqlStatement(
       MrcPage               myPage              // pageobj
    ,  DBMaintainerTable     tblobj              // tablefield object
    ,  int                   caseSensitive       // case sensitive in where clause    
    ) {
    //-----------------------------------------------
    // build sql statement     
    //-----------------------------------------------     
       String sql = "INSERT INTO ";           
       // The library is quoted through getQuotedName, while the table goes through getQtable, so
       // the table name is always double-quoted whatever the database type.
       String lib =  getQuotedName(myPage, tblobj.schema, false);
       String table = getQtable(tblobj.name); 

	   
       sql += getFrom(myPage, lib, table);

       String values = "", fnames = "";
       
       // Only fields that are both editable and marked for editing are written. Names and values
       // are appended in the same step, so the two lists keep matching positions.
       for(int i = 0; i < tblobj.columns; i++) {
          AppField fld = (AppField) tblobj.fields.get(i);
          if (fld.isEditable) {  
        	  if (fld.toEdit) {
        		  fnames += getQuotedName(myPage, fld.name) + ", ";
        	  
        	  // insert value2 into database even if the input string is blank
              String quote = (fld.datatype != 0) ? "'" : "";

              String valStr = fld.value2; 
                                   
              // A field with a conversion class has its value reformatted by
              // CustomFormatMnt.dbFormat. Without one, character fields (datatype 1) are
              // right-aligned to their length or right-trimmed.
              if (fld.convertClass != null) {
        		 CustomFormat custFormat= new CustomFormatMnt();
                 valStr = custFormat.dbFormat(valStr, fld.convertClass, null);
              } else {
                 if (fld.datatype == 1) {   
                    if (fld.isRightAlign) {
                       valStr = MrcMethod.getRightAlignValue(valStr.trim(), fld.rightalignLen, fld.length);
                    } else {
                       valStr = MrcMethod.rightTrim(valStr);
                    }
                 }
              }
              
              // Blank input still produces a value. Datatype 0 gives 0, datatypes 30 to 39 give a
              // zero time, and the other types from 20 up (including 40) get a fixed default date
              // literal. Everything else gets a single quoted space. Datatype 24 therefore gets
              // the date literal and datatype 1 gets ' '.
              if (valStr.length() == 0) {
                 values +=  (fld.datatype == 0) ? "0, " : 
                            ((fld.datatype >= 30) && (fld.datatype < 40)) ? "'00:00:00', " : 
                            (fld.datatype >= 20) ? "'0001-01-01', " : "' ', ";
              } else {                  
                 // A date or time holding the default marker is swapped for a generated value. On
                 // local DB2 OS400 access, real dates keep the given value and are formatted with
                 // code 24. Otherwise the value is regenerated from nothing in the field's own
                 // type.
                 if (((MrcDataTypes.isRealDate(fld.datatype)) || (MrcDataTypes.isRealTime(fld.datatype))) 
                 	&& MrcMethod.isDefault(valStr))         // default date/time value
                 {
                 	if ((myPage.app._appConfig.dbtype == Platform.DB2_OS400_LOCAL_ACCESS) && (MrcDataTypes.isRealDate1(fld.datatype)))
               		{	
               	   		   valStr = myPage.app.datetime.getDefaultDatetime(valStr, fld.datatype, 
                                              24, myPage.app._h_offset);               		
                 	} else {
                           valStr = myPage.app.datetime.getDefaultDatetime(null, fld.datatype, 
                                              fld.datatype, myPage.app._h_offset);
                 	}
                 }
                 
                 // Numbers are normalised through BigDecimal, so " 012.50" becomes 12.50 and
                 // 1.5E+3 becomes 1500. Text that is not a number makes BigDecimal throw
                 // NumberFormatException out of this method.
                 if (fld.datatype == 0) {
                    valStr = new BigDecimal(valStr.trim()).toPlainString();
                 } else {
                    // Single quotes are doubled for the SQL literal, so O'Neil is written as
                    // O''Neil.
                    valStr = MrcMethod.mrcReplace(valStr, "'", "''");
                 }
                 values += quote + valStr + quote + ", ";
              } 
        	  } // toEdit                   
          }    
       }
                   
       // remove the ", " in the last
       fnames = fnames.substring(0, fnames.length() - 2);
       values = values.substring(0, values.length() - 2);

       // Produces INSERT INTO LIB.CUST ("A", "B") VALUES(1, 'x'), with names in whatever form
       // getQuotedName returns.
       sql += "(" + fnames + ") VALUES(" + values + ")  ";     
       
       return sql;
    } 

    /*
     *******************************************************************************
     *                       getUpdateSqlStatement 
     *******************************************************************************
     */     
    @Override
    public String getUpdateSqlStatement(
       MrcPage               myPage              // pageobj
    ,  DBMaintainerTable     tblobj              // tablefield object
    ,  int                   caseSensitive       // case sensitive in where clause    
    ,  ResultSet             rs                  // current database resultset
    ,  boolean               positioned          // positioned update?
    ) {
    //-----------------------------------------------
    // build sql statement     
    //-----------------------------------------------     
       String sql = "UPDATE ";            
       String lib =  getQuotedName(myPage, tblobj.schema, false);
       String table = getQtable(tblobj.name); 
       
       sql += getFrom(myPage, lib, table) + " SET ";

       String fname_value = "";
       // Link columns sit at the front of the field list, so the SET list starts after them. With
       // no link fields it starts at column 0.
       int start = (tblobj.linkFields == null) ? 0 : tblobj.linkFields.size();
       for(int i = start; i < tblobj.columns; i++) {
          AppField fld = (AppField) tblobj.fields.get(i);
          // Keys are never set. Only editable fields marked for editing are written, with the same
          // formatting and blank placeholders as the insert.
          if (!fld.isKey) {
             if (fld.isEditable && fld.toEdit) {
                String fname = getQuotedName(myPage, fld.name) + "=";

                // update blank string if empty string
                String quote = (fld.datatype != 0) ? "'" : "";
          
                String valStr = fld.value2; 
                                  
                if (fld.convertClass != null) {
                   CustomFormat custFormat = new  CustomFormatMnt();
                   valStr = custFormat.dbFormat(valStr, fld.convertClass, null);
                } else {
                   if (fld.datatype == 1) {   
                       if (fld.isRightAlign) {
                           valStr = MrcMethod.getRightAlignValue(valStr.trim(), fld.rightalignLen, fld.length);
                       } else {
                           valStr = MrcMethod.rightTrim(valStr);
                       }
                    }
                 }
             
                if (valStr.length() == 0) {
                	// Blank input maps by type as in the insert: datatype 0 sets the column to 0,
                	// 30 to 39 to the zero time, other types from 20 up to the default date, and
                	// the rest to a quoted space.
                	fname_value +=  (fld.datatype == 0) ? fname + "0, " : 
                	                ((fld.datatype >= 30) && (fld.datatype < 40)) ? fname + "'00:00:00', " : 
                	                (fld.datatype >= 20) ? fname + "'0001-01-01', " : 
                		                                                          fname + "' ', ";
                } else {                  
                   if (((MrcDataTypes.isRealDate(fld.datatype)) || (MrcDataTypes.isRealTime(fld.datatype))) 
                 	&& MrcMethod.isDefault(valStr))         // default date/time value
                   {
               	    if ((myPage.app._appConfig.dbtype == Platform.DB2_OS400_LOCAL_ACCESS) && (MrcDataTypes.isRealDate1(fld.datatype)))
               		   {	
               	   		   valStr = myPage.app.datetime.getDefaultDatetime(valStr, fld.datatype, 
                                              24, myPage.app._h_offset);            		
                 	   } else {
                           valStr = myPage.app.datetime.getDefaultDatetime(null, fld.datatype, 
                                              fld.datatype, myPage.app._h_offset);
                       }
                   }
                
                   if (fld.datatype == 0) {
                      valStr = new BigDecimal(valStr.trim()).toPlainString();
                   } else {
                      valStr = MrcMethod.mrcReplace(valStr, "'", "''");
                   }
                   fname_value += fname + quote + valStr + quote + ", ";
               }
            } // isEditable
          } // !isKey        
       } // for 
       
       // When nothing qualifies to be set, no statement is produced and null is returned, so
       // callers must check for null.
       if (fname_value.length() == 0) {
          return null;
       }
       
      
       fname_value = fname_value.substring(0, fname_value.length() - 2);

       String where = "";
       where = getUpdateWhere(myPage, tblobj, rs, positioned);
       if (where.length() > 0) {
          sql += " " + fname_value + " WHERE " + where;
       } else {
          sql += " " + fname_value;
       }

       return sql;
    }
    
    /*
     *******************************************************************************
     *                       getDeleteSqlStatement
     *******************************************************************************
     */     
    @Override
    public String getDeleteSqlStatement(
       MrcPage               myPage              // pageobj
    ,  DBMaintainerTable     tblobj              // tablefield object
    ,  int                   caseSensitive       // case sensitive in where clause    
    ,  ResultSet             rs                  // current database resultset
    ,  boolean               positioned          // positioned update?
    ) {
    //-----------------------------------------------
    // build sql statement     
    //-----------------------------------------------     
       String sql = "DELETE FROM ";           
       String lib =  getQuotedName(myPage, tblobj.schema, false);
       String table = getQtable(tblobj.name); 

       sql += getFrom(myPage, lib, table);
       
       // The row condition comes from getUpdateWhere as in the update. When it is empty the DELETE
       // has no WHERE and covers the whole table.
       String where = getUpdateWhere(myPage, tblobj, rs, positioned);       
       if (where.length() > 0) {
          sql += " WHERE " + where;
       }
       
       return sql;
    }    
    
    /*
     *******************************************************************************
     *                       getprepareStatement 
     *******************************************************************************
     */
    @Override
    public PreparedStatement getprepareStatement(
       MrcPage              myPage           // page object   
    ,  Connection           connection       // connection
    ,  String               sql              // SQL Statement
    ,  String               action_mode      // action_mode
    ,  boolean              upd              // updatable
    ,  int                  index            // fetch size or index
    ) {
       // Without a connection no statement is prepared and null is returned.
       if (connection == null) {                    
           return null;
       }
       
       try {        
          // For an action mode starting with "D" and no FOR UPDATE OF clause, everything from "
          // ORDER BY" on is cut: "SELECT A FROM T WHERE K=1 ORDER BY K" becomes "SELECT A FROM T
          // WHERE K=1".
          if ((action_mode != null) && action_mode.startsWith("D")) {
             int pos = sql.indexOf("FOR UPDATE OF");
             if (pos < 0) {
        	    pos = sql.indexOf(" ORDER BY");
        	    if (pos > 0) {
                   sql = sql.substring(0, pos);
        	    }
             }
          }
       
          // Both forms are scroll-sensitive so callers can position with absolute. The updatable
          // flag only chooses updatable or read-only concurrency.
          if (upd) {
        	    return  connection.prepareStatement(sql, ResultSet.TYPE_SCROLL_SENSITIVE, 
                             ResultSet.CONCUR_UPDATABLE);
          } else {          
        	    return connection.prepareStatement(sql, ResultSet.TYPE_SCROLL_SENSITIVE, 
                                 ResultSet.CONCUR_READ_ONLY);            
          }
       } catch (SQLException e) {
          // A SQLException is recorded in the page's error message and the caller gets null
          // instead of an exception.
          MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "getprepareStatement", e);          
          return null;
       }
    }
    
    /*
     *******************************************************************************
     *                      absolute(rs, row) based on fetch method
     *******************************************************************************
     */     
    @Override
    public boolean absolute(MrcPage myPage, ResultSet rs, int row)  
    {       // cursor through
            // Every positioning request goes through absolute1.
            return absolute1(myPage, rs, row);
    }

    /*
     *******************************************************************************
     *                      absolute(rs, row)
     *******************************************************************************
     */        
    private boolean absolute1(MrcPage myPage, ResultSet rs, int row)  
    {
       boolean result = true;
       
       // A null result set reports false without touching the cursor.
       if (rs == null) return false;
       
       try {
          // Row 0 means before the first row. That move reports true, while any other row returns
          // the driver's absolute result, which is false when the row lies outside the result set.
          if (row == 0) {  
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

    /*
     *******************************************************************************
     *      Get statement for generating autosequential number based on increment
     *******************************************************************************
     */        
    @Override
    public String getAutoSeqStmt(
       MrcPage               myPage              // pageobj  
    ,  String                filename
    ,  String                fldname  
    ,  int                   increment
    ) {                     
        int pos = filename.indexOf("."); // library name
        // For column SEQ, file LIB.F and increment 1 this gives "SELECT MAX(SEQ) + 1 FROM LIB.F",
        // with the file name used as given. In SQL, MAX over an empty table is NULL, so the sum is
        // NULL as well.
        String sql = "SELECT MAX(" + getQuotedName(myPage, fldname) + ") + " + 
                     increment + " FROM " + filename; 
        return sql;
    }    

    /*
     *******************************************************************************
     *                     getQuotedName                             
     *******************************************************************************
     */    
    @Override
    public String getQuotedName(
       MrcPage               myPage              // pageobj   
    ,  String                name                // name
    ) {
        // The two-argument form always asks for the T01 option.
        return (getQuotedName(myPage, name, true));
    }

    /*
     *******************************************************************************
     *                     getQuotedName                             
     *******************************************************************************
     */ 
    @Override
    public String getQuotedName(
       MrcPage               myPage              // pageobj   
    ,  String                name                // name
    ,  boolean               with_T01            // with T01
    ) {
    	// Quoting follows the configured database type through MrcMethod.getQuotedName.
    	return MrcMethod.getQuotedName(name, myPage.app._appConfig.dbtype, with_T01);
    }
    
    /*
     *******************************************************************************
     *                     create db file                             
     *******************************************************************************
     */ 
    @Override
    public void createDBFile(
        MrcPage        myPage, 
        Connection               conn,           // connection
        String                   schema,         // schema / library
        String                   tableName,      // table name
        String                   fileDesc,       // file description
        Object                   table,          // table data, 2-D array   
        String[]                 fName,          // field names
        int[]                    fieldLength,    // field lengths
        int[]                    decimalLength,  // decimal length
        int[]                    dataType,       // datatype 
        String[]                 fieldDescription,
        boolean[]                toWrite,
        String[]                 primaryKey,     // fields which are matched keys
        boolean                  setPrimaryKey,  // to set primary key in table
        int                      dltTable,       // recreate table (1), drop table (2), drop and recreate (>2); retain table (0)
        int                      replace         // to replace data records in the table 
    ) {	
    	this.fName = fName;
    	// A qualifier in the table name overrides the schema argument. The first "." is used, else
    	// the first "/". "LIB/CUST" gives schema LIB and table CUST, and a separator at position 0
    	// is ignored.
    	int pos = tableName.indexOf(".");    // library name
    	if (pos < 0) {
    		pos = tableName.indexOf("/");
    	}
        if (pos > 0) {
           schema    = tableName.substring(0, pos).trim();
           tableName = tableName.substring(pos + 1).trim();
        }
    	
    	// Both parts are quoted before being joined as schema.table. Every later drop, create,
    	// delete and insert uses that joined name.
    	schema    = getQuotedName(myPage, schema);
    	tableName = getQuotedName(myPage, tableName);
    	
    	// creating table  
    	tableName = schema + "." + tableName;
        // The CREATE text is built up front because the drop-and-recreate and first-load paths
        // both need it.
        String crtTableStmt = getCreateTableStatemet(myPage, tableName, fileDesc,
        		fName, fieldLength, decimalLength, dataType, fieldDescription, toWrite, primaryKey, setPrimaryKey);
        
    	// A dltTable of 2 only drops the table. A value above 2 drops it and creates it again
    	// empty, and this branch loads no rows.
    	if (dltTable > 1) {
    		doDropTable(myPage, conn, tableName, 0);
    		if (dltTable == 2) return;
    		createTable (myPage, conn, crtTableStmt, 1);
    	} else {
    		// processing data insert
            if (table == null) {
            	return;
            }
            
            // check if table exists

            boolean isNewTable = !checkTableExists(conn, tableName);
            // A missing table is created before loading. The existence test is a probe query, so
            // any query failure counts as missing.
            if (isNewTable) {
            	createTable (myPage, conn, crtTableStmt, 0);
            }
            
            // With dltTable 1, an existing table is dropped and recreated before loading. A table
            // just created is used as is.
            if (dltTable == 1) {
            	if (!isNewTable) {
            		doDropTable(myPage, conn, tableName, 0);
            		createTable (myPage, conn, crtTableStmt, 1);
            	}
            } else if ((!isNewTable) && (replace == 1)) {
            	deleteRecords(myPage, conn, tableName);
            }
            
    	    // Only a String[][] payload is loaded; other table objects leave the table created but
    	    // empty.
    	    if (table instanceof String[][]) {
    	    	insertRecords(myPage, conn, (String[][])table, tableName, toWrite, dataType);
    	    }
    	}
    } // create table
    
    public String getCreateTableStatemet (
        MrcPage                 myPage,
    	String                  tableName,
    	String                  fileDesc,
        String[]                fName,
        int[]                   fieldLength,
        int[]                   decimalLength,
        int[]                   dataType,
        String[]                fieldDescription,
        boolean[]               toWrite,
        String[]                primaryKey,
        boolean                 setPrimaryKey    
    ) {
    	// Opens the CREATE statement with the column list. The parenthesis stays open so a PRIMARY
    	// KEY clause can be added before it is closed.
    	String crtTableStmt = "CREATE TABLE " + tableName + 
    	          " (" + getColumnDefinition(myPage, fName, fieldLength, 
        	    		  decimalLength, dataType, fieldDescription, toWrite);

    	if (setPrimaryKey)
    	{    	                    
    	    // Only the leading non-null entries count as keys. For {"A","B",null,"C"} the clause
    	    // is PRIMARY KEY(A,B) and C is ignored.
    	    int len = 0; // number of leading non-null keys
    	    for (int i = 0; i < primaryKey.length; i++) {
    	       if (primaryKey[i] != null) {
    	    	  len++;
    	       } else {
    	    	  break;
    	       }
    	    } 
    	    if (len > 0) {
    	       crtTableStmt += ", PRIMARY KEY(";
    	       for(int i = 0; i < len; i++) {
    	          crtTableStmt += getQuotedName(myPage, primaryKey[i]);
    	          if (i < (len - 1)) {
    	             crtTableStmt += ",";
    	          }
    	       }
    	       crtTableStmt += ")";
    	    }
    	 }
    	crtTableStmt += " )";
    	return crtTableStmt;
    }
    
    /*
     *******************************************************************************
     *                     getInsertStatement                              
     *******************************************************************************
     */  
    @Override
    public String getInsertStatement(
        MrcPage          myPage, 
        String[][]          table,
        String              schema, 
        String              tableName,
        boolean[]           toWrite,
        int[]               dataType
    ) {
    	// The column count is taken from the first row, so an empty row array throws
    	// ArrayIndexOutOfBoundsException here.
    	int cols = table[0].length;
		if ((schema != null) && (schema.length() > 0)) {
			tableName = schema + "." + tableName;
		}

		// No column list is given, so there is one placeholder per written column in table order.
		// This lines up with tables built by getColumnDefinition, which filters by the same
		// toWrite flags. For flags true, false, true the text is "INSERT INTO T VALUES(?, ?)".
		String insertStatement = "INSERT INTO " + tableName + " VALUES(";
		for (int j = 0; j < cols; j++) {
			if (toWrite[j]) {
				insertStatement += "?, ";
			}
		}
		insertStatement = insertStatement.substring(0, insertStatement.length() - 2);
		insertStatement += ")";    
        return insertStatement;    	
    } 
    
    /*
     *******************************************************************************
     *                     createTable                              
     *******************************************************************************
     */ 
    @Override
    public boolean createTable(
       MrcPage       myPage 
    ,  Connection           conn 
    ,  String               stmt 
    ,  int                  afterdrop
    ) {
        boolean result = true;

        // A SQLException is logged together with the statement text and turned into a false
        // return.
        try {
           Statement ostmt = conn.createStatement();
           if (ostmt.execute(stmt)) {
               ostmt.close();
           }
        } catch (SQLException e) {
           MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "createTable", 
                    "sql", stmt, e);
           result = false;
        }
        return result;
    }
    
    /*
     *******************************************************************************
     *                     doDropTable                              
     *******************************************************************************
     */     
	@Override
	public void doDropTable(
	   MrcPage  myPage 
	,  Connection conn
	,  String tableName
	,  int debug
	) {
		// Drop failures, such as a missing table, are only recorded on the page and never thrown,
		// so the create that follows still runs.
		try {
		   Statement ostmt = conn.createStatement();
	       ostmt.execute("DROP TABLE " + tableName);
		   ostmt.close();
		} catch (SQLException e) {
			MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, 
			  "doDropTable(" + tableName + ")", e);
		}
	}    
	
    /*
    *******************************************************************************
    *                     checkDBFileExists                              
    *******************************************************************************
    */ 	
    boolean checkTableExists(Connection connection, String tableName) {
       // "SELECT (1) FROM table" works as a probe. Any SQLException, including one for a missing
       // table, gives false.
       boolean exist = true;
       
       try {
          String stmtStr = "SELECT (1) FROM " + tableName;
          PreparedStatement pstmt = connection.prepareStatement(stmtStr);
                            
          exist = pstmt.execute();
          pstmt.close();
       } catch (SQLException e) {
          exist = false;
       }
       return exist;     
    }        
    
        
    /*
    *******************************************************************************
    *                     deleteRecords                             
    *******************************************************************************
    */
	public void deleteRecords(MrcPage myPage,Connection conn, 
			String tableName) {
		// Removes every row and keeps the table. Failures are recorded on the page, not thrown.
		try {
			Statement ostmt = conn.createStatement();
			ostmt.execute("DELETE FROM " + tableName);
			ostmt.close();
		} catch (SQLException e) {
			MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, 
			  "deleteRecords(" + tableName + ")", e);
		}
	}      
	   
	// create the dateType-based insert statement
	@Override
	public boolean insertOneRecord(MrcPage myPage,
			String[][] table, Clob[] clobs,
			PreparedStatement ostmt, boolean[] toWrite, int[] dataType) {
		// Binds each row of the array to the given prepared statement and executes it once per
		// row. The column count comes from the first row.
		int rows = table.length;
		int cols = table[0].length;
		try {
			for (int i = 0; i < rows; i++) {
				// The JDBC parameter index only advances for written columns, so skipped columns
				// leave no gaps in the 1-based positions.
				int k = 1;
				for (int j = 0; j < cols; j++) {
					if (toWrite[j]) {
						String tsv = table[i][j].trim();
						switch (dataType[j]) {
						// Datatype 10 is bound as the trimmed string.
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
							// Blank dates get a fixed default. Others are normalised by
							// getDefaultDatetime with code 24, and Date.valueOf needs a yyyy-mm-dd
							// result or throws IllegalArgumentException.
							if (tsv.length() == 0) tsv = "1900-01-01";
							else tsv = myPage.app.datetime.getDefaultDatetime(tsv, dataType[j], 
		                           24, myPage.app._h_offset);                                     							
							ostmt.setDate(k, Date.valueOf(tsv));
							break;
						case 30:
						case 31:
						case 32:
							// Blank times become 00:00:00. Others are normalised with code 30, and
							// Time.valueOf needs hh:mm:ss.
							if (tsv.length() == 0) tsv = "00:00:00";
						    else tsv = myPage.app.datetime.getDefaultDatetime(tsv, dataType[j], 
		                           30, myPage.app._h_offset);                                     							
							ostmt.setTime(k, Time.valueOf(tsv));
							break;
						case 40:
							// Blank timestamps use a fixed default. Other values are normalised
							// with code 40 and reshaped for Timestamp.valueOf. For a result shaped
							// like yyyy-mm-dd-hh.mm.ss.ffffff, all dots become colons, then index
							// 10 becomes a space and index 19 a dot, giving yyyy-mm-dd
							// hh:mm:ss.ffffff.
							if (tsv.length() == 0) tsv = "1900-01-10 00:00:00.000000";
                            else {    
                               tsv = myPage.app.datetime.getDefaultDatetime(tsv, dataType[j], 
                                         40, myPage.app._h_offset);   
                               tsv = tsv.replace('.', ':');
           		               StringBuffer sb = new StringBuffer(tsv);                                  
           		               sb = sb.replace(10, 11, " ");
           		               sb = sb.replace(19, 20, ".");
           		               tsv = sb.toString();
                            }
							ostmt.setTimestamp(k, Timestamp.valueOf(tsv));
							break;
						default:
							// Other types, including datatypes 0 and 1, are bound as the untrimmed
							// original string.
							ostmt.setString(k, table[i][j]);
							break;
						}
						k++;
					}
				}
				// Each row is executed on its own. The first SQLException stops the loop, and rows
				// already executed are not undone here.
				ostmt.execute();
			}
			return true;
		} catch (SQLException e) {
			MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "insertOneRecord", e);
			return false;
		}
	}	      
	  
   /*
   *******************************************************************************
   *                     insertRecords 
   *******************************************************************************
   */  
	@Override
	public void insertRecords(
		MrcPage          myPage, 
		Connection      conn, 
		String[][]		table,
		String          tableName, 
		boolean[]       toWrite,
		int[]           dataType
	)
	{
		int rows = table.length;
		int cols = table[0].length;
		// A null schema is passed because createDBFile has already qualified the table name.
		String insertStatement = getInsertStatement(myPage, table, null, tableName, toWrite, dataType);
		try {
			// One prepared statement is reused for every row and closed after the last one.
			// Binding follows the same per-type rules as insertOneRecord.
			PreparedStatement ostmt = conn.prepareStatement(insertStatement);

			for (int i = 0; i < rows; i++) {
				int k = 1;
				for (int j = 0; j < cols; j++) {
					if (toWrite[j]) {
						String tsv = table[i][j].trim();
						switch (dataType[j]) {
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
							if (tsv.length() == 0) tsv = "1900-01-01";
							else tsv = myPage.app.datetime.getDefaultDatetime(tsv, dataType[j], 
		                           24, myPage.app._h_offset);                                     							
							ostmt.setDate(k, Date.valueOf(tsv));
							break;
						case 30:
						case 31:
						case 32:
							if (tsv.length() == 0) tsv = "00:00:00";
						    else tsv = myPage.app.datetime.getDefaultDatetime(tsv, dataType[j], 
		                           30, myPage.app._h_offset);                                     							
							ostmt.setTime(k, Time.valueOf(tsv));
							break;
						case 40:
							// A blank timestamp uses the fixed default. Otherwise the value is
							// reshaped the same way as in insertOneRecord: dots become colons,
							// then index 10 becomes a space and index 19 a dot.
							if (tsv.length() == 0) tsv = "1900-01-10 00:00:00.000000";
                                                        else {    
                                                           tsv = myPage.app.datetime.getDefaultDatetime(tsv, dataType[j], 
                                                                 40, myPage.app._h_offset);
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
							break;
						}
						k++;
					}
				}
				ostmt.execute();
			}
			ostmt.close();
		} catch (SQLException e) {
			// A failure is logged with the insert text and ends the load. Rows executed before it
			// remain.
			MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, 
			  "insertRecords", "slq", insertStatement, e);
		}
	}	  

	
	/*
	   *******************************************************************************
	   *                     getColumnDefinition 
	   *******************************************************************************
	 */	 
	@Override
	public String getColumnDefinition
	  (
        MrcPage    myPage,	
	    String[]    fName,
	    int[]       fieldLength,
	    int[]       decimalLength,
	    int[]       dataType,
	    String[]    fieldDescription,
	    boolean[]   toWrite
	  ) 
	 {
		// Builds one "name type" entry per written column, separated by commas. Two columns, A of
		// type 0 with length 7 and 2 decimals and B of type 1 with length 10, give "A DECIMAL
		// (7,2) NOT NULL WITH DEFAULT, B CHAR (10) NOT NULL WITH DEFAULT" with names quoted by
		// getQuotedName.
		String result = "";
		int len = fName.length;
		for (int i = 0; i < len; i++) {

			if (toWrite[i]) {
				result += getQuotedName(myPage, fName[i]) + " " + getDataTypeDef(myPage, 
				  fieldLength[i], decimalLength[i], dataType[i], fieldDescription[i])
				   + ", ";
			}
		}
		// The trailing ", " is removed only when there is at least one field name.
		if (len > 0) {
			result = result.substring(0, result.length() - 2);
		}
		return result;
	}
	 
	 
    /*
      *******************************************************************************
      *                     getDataTypeDef 
      *******************************************************************************
     */	 
	 
	@Override
	public String getDataTypeDef(MrcPage myPage,
			int fieldLength, int decimalLength, int dataType,
			String fieldDescription) {
		// Maps type codes to column types. 0 is DECIMAL with length and scale, 1 and unknown codes
		// are CHAR of the length, and 10 is CLOB. 20 to 26 are DATE, 30 to 32 are TIME, and 40 is
		// TIMESTAMP.
		String result = "";
		switch (dataType) {
		case 0:
			result += "DECIMAL (" + fieldLength + "," + decimalLength + ")";
			break;
		case 1:

  			result += "CHAR (" + fieldLength + ")";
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
  			result += "CHAR (" + fieldLength + ")";
			break;
		}

		// Every column, whatever its type, ends with NOT NULL WITH DEFAULT.
		result += " NOT NULL WITH DEFAULT";
		return result;
	}
	 
    /*
    *******************************************************************************
    *                     main test module                            
    *******************************************************************************
    */
	public static void main(String[] args) 
	{
		// Passes a fixed statement through CheckDBSpecific and prints it. Since that method
		// returns its input, the printed text is the input unchanged.
		MrcProgress t = new MrcProgress();  
		String sql = "SELECT * T01.CUSNO FROM oor.fennelin14 WHERE ((SELECT allapp FROM 'mrcappllib'.\"mrcprfil\" WHERE usrprf ='DEMOUSR')='Y') or ((SELECT   ";
		String  sql1 = t.CheckDBSpecific(sql);
         
		System.out.println(sql1);
	}	
}

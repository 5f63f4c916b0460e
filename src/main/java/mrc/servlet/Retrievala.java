/*
 * Builds a SQL query from the current field, condition, sort and grouping settings, runs it over a
 * JDBC connection, and turns one page of rows into a formatted string table. setDataTable drives
 * the normal path: it computes the record position, calls createQueryStatement to assemble
 * sqlStatement, then beforeFirst to count and execute it, absolute to place the cursor, and
 * getDataTable to fill, calculate, resize and format the rows. All steps share inherited state
 * (connection, pstmt, rs, sqlStatement, recpos, rows, noNext, noPrev), so a connection from
 * getMyConnection must exist before any query runs. The Ajax and dropdown paths reuse the same
 * statement and result set to collect sorted distinct values for one column.
 */
package mrc.servlet;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import mrc.common.Platform;

import rendanix.MrcJDBCConnPool;
import rendanix.MrcNumericFormat;

public abstract class Retrievala extends Retrievalb {
    /**
     * Set only when getDriverName returns null and the user-supplied driver name and URL are used
     * instead.
     */
    private boolean isUserDefinedDriver;
    /**
     * Copied from driverIndex on connect and passed to the statement builder and getFieldValue so
     * both can adapt to the driver.
     */
    private int driverType;
    /**
     * When above zero, setDataTable reads totalItems rows instead of one page, and setTable stops
     * advancing recpos by the rows read.
     */
    int todownload;
    /**
     * When true, advanced sorting does not rewrite the ORDER BY clause.
     */
    boolean sort_bydefault;

	/**
	 * Resolves driver and URL from driverIndex, optionally refreshes the pool for that index, then
	 * asks getConnection for a pooled or direct connection; a null result sets errCode 50 for the
	 * caller.
	 */
	Connection getMyConnection () {		// uses JDBC driver

          String dName  = getDriverName(driverIndex, user_DriverName, debug);
          String url = getDatabaseURL (driverIndex, sysName, user_DB_URL); 
          driverType = driverIndex;
          url += (conn_pro.length()>0 ? (";" + conn_pro) : "");

		// The fallback replaces the whole URL, so conn_pro is not applied to a user-defined
		// driver.
		if (dName==null) {
                dName  = user_DriverName;
                url = user_DB_URL;
                isUserDefinedDriver = true;
		}

          if (update_pool)
                   MrcJDBCConnPool.updateConnectionPool(driverIndex,max_conns, 
                               dName, url, profile_ID, as400_PW);

          connection = getConnection(driverIndex, db_login, dName, url, profile_ID, as400_PW);
          if (connection==null) {
             errCode=50;
             errMsg="Connect to System/Database Failed.";
          }
		return connection;
	}//

     // Close connection and perform any other necessary cleanup.
	void disconnect (Connection con) {
          // Direct-login connections are closed; pooled ones go back to the pool for the same
          // driverIndex.
          try {
               if (con !=null) {
                       if (db_login) con.close();
                       else MrcJDBCConnPool.returnConnection(driverIndex, con);
               }
          }
          catch (SQLException e) {
                  pw.println("disconnect():" +e);
          }
          con = null;
          // Clearing the field makes beforeFirst return without querying until a new connection is
          // obtained.
          connection = null;
     }

    /**  Form Where phraze of sql statement.  */

   void createQueryStatement () {
       // Actions 1 to 3 skip rebuilding and keep the existing sqlStatement, only the debug output
       // runs.
       if (action==0 || action>3) {
		// Query types 0 and 2 build from table and field names; other types build from the stored
		// SQL field list, join files and per-field conditions. Both branches apply the same order:
		// base statement, extra search conditions, advanced sort, then orderby_sql, which wins
		// because it is applied last.
		if (query_type==0 || query_type==2) {
                sqlStatement = stmtObject.getSqlStatement(driverType, connection, 
                         fieldName1,libName,tableName,condition,keyFieldName1,sortType,
                                    isCalculation,sysName, table_names,null);
                if (advancedSearch) {
                    sqlStatement = stmtObject.insertCondition(sqlStatement, condition1,andor); 
                }
                // Calculated columns are not database columns, so the SQL cannot sort on them.
                if (advancedSort && !isCalculation[sort_col] && !sort_bydefault) {
                    sqlStatement = stmtObject.setOrderBySql(sqlStatement,
                                  fieldName1, dataType,sort_col,sort_typ,1);
                }
            	if (orderby_sql!=null && (apply_orderby==1 || advancedSort)) {
                    sqlStatement = stmtObject.resetOrderbySql(sqlStatement,orderby_sql);
                }
          }
          else {
                if (sqlWhere!=null)
                    fieldConditions = getFieldConditions(sqlWhere, fieldName1, dataType,
                          fieldLength1, criteriaByField, caseSensitive);
                sqlStatement = stmtObject.getSqlStatement1(driverType,sqlFields,dataType,
                         isCalculation,sqlFile,hasJoinFile,sqlJoinFile,sqlJoinType,sqlJoins,
                              fieldConditions,keyFieldName2,condition,sortType,table_names);
                if (advancedSearch) {
                    sqlStatement = stmtObject.insertCondition(sqlStatement, condition1,andor); 
                }
                if (advancedSort && !isCalculation[sort_col] && !sort_bydefault) {
                    sqlStatement = stmtObject.setOrderBySql(sqlStatement,
                                  fieldName1,sqlFields,dataType,sort_col,sort_typ,1);
                }
            	if (orderby_sql!=null && (apply_orderby==1 || advancedSort)) {
                    sqlStatement = stmtObject.resetOrderbySql(sqlStatement,orderby_sql);
                }

                    // For sub-group Query.
          }
		// Grouped query types replace the select list with group keys plus aggregates and insert a
		// GROUP BY list; type 4 sums numeric columns, types 2 and 3 take MAX.
		if (query_type==2 || query_type==3 || query_type==4)  {
                String funcStr = query_type==4 ? "SUM" : "MAX";
                ArrayList groupByFields = getGoupByFields(query_type);
                ArrayList selectFields = getRestSelectedFields(funcStr);
                StringBuffer selectList = new StringBuffer(nonCalcFieldCount*17);
                    // substitute Query Select List.
                Iterator selectIt = selectFields.iterator();
                while(selectIt.hasNext()) {
                    selectList.append(selectIt.next()).append(", ");
                }
                // Removes the last comma but keeps the trailing space, e.g. "A, B, " becomes "A, B
                // ", which then separates the list from FROM.
                selectList.deleteCharAt(selectList.length()-2);

                StringBuffer groupList = new StringBuffer(searchKeysNumber*11);
                    // substitute Group By fields anyway.
                Iterator groupIt = groupByFields.iterator();
                while(groupIt.hasNext()) {
                    groupList.append(groupIt.next()).append(", ");
                }
                groupList.deleteCharAt(groupList.length()-2);

                StringBuffer sqlBuffer = new StringBuffer(sqlStatement);
                // Offset 7 is just after "SELECT ", so everything up to FROM is replaced, e.g.
                // "SELECT A, B FROM T ORDER BY A" becomes "SELECT A, MAX(B) FROM T ORDER BY A".
                sqlBuffer.replace(7, sqlStatement.indexOf("FROM"),selectList.toString());
                // The statement must contain ORDER; the group list's trailing space separates it
                // from that keyword.
                sqlBuffer.insert(sqlBuffer.toString().indexOf("ORDER"),"GROUP BY "+groupList.toString());
                sqlStatement = sqlBuffer.toString();
                if (advancedSort) {
                    sqlStatement = setSumOrderBySql(sqlStatement,sqlFields,sqlFields1,funcStr);
                 }
		}
        if (isAjax) sqlStatement = getAjaxSql(sqlStatement,ajaxField);
        // Logical field names are replaced by their expressions in sortedLogicals order, each
        // mapped back to its slot in logicals; both the bare and the quoted form are replaced.
        if (logicals.length>0) {
  		    exp_LogicalField1 = get_exp_LogicalField(logicals, logicalFields);
            for (int i=0; i<logicals.length; i++) {
               int col = getField_Index(logicals, sortedLogicals[i]);
               sqlStatement = mrcReplace(sqlStatement,logicals[col],exp_LogicalField1[col]);
               sqlStatement = mrcReplace(sqlStatement,stmtObject.getQuotedName(logicals[col]),exp_LogicalField1[col]);
            }
        }
        // Simple calculations and the advanced security condition are added after all other
        // rewrites, so they see the final statement.
        sqlStatement = insertSimpleCalcSql(sqlStatement);
        sqlStatement = getAdvSecCon(sqlStatement);
	}
       if (debug >0) {
          if (pw !=null) pw.println("QueryStatement:" +sqlStatement+":");
          if (isAjax) System.err.println("QueryStatement:" +sqlStatement+":");
       }
   } //eof createQueryStatement

  /**
   * Query type 2 groups on keyFieldName1, other types on keyFieldName2; only the first
   * searchKeysNumber names are used, quoted.
   */
  ArrayList getGoupByFields(int query_type) {
        ArrayList al = new ArrayList(searchKeysNumber);
        String [] names = keyFieldName2;
        if (query_type==2) names=keyFieldName1;
        for (int i=0,len=searchKeysNumber; i<len; i++) {
            al.add(stmtObject.getQuotedName(names[i]));
        }
        return al;
  }

  /**
   * The first searchKeysNumber fields are the group keys and stay plain; the rest are wrapped.
   * With funcStr SUM, one key and fields DEPT, AMT (numeric), NAME the result is DEPT, SUM(AMT),
   * MAX(NAME). The length comes from sqlFields1, so both arrays are expected to have the same
   * length.
   */
  ArrayList getRestSelectedFields(String funcStr) {
        String [] names = sqlFields;
        if (query_type==2) names=sqlFields1;
        int len = sqlFields1.length;
        ArrayList selectFields = new ArrayList(len);
        for (int i=0; i<len; i++) {
            String name = stmtObject.getQuotedName(names[i]);
            if (i<searchKeysNumber ) {
                selectFields.add(name);
            }
            else if (dataType[getField_Index(fieldName1,sqlFields1[i])]==0) {
                selectFields.add(funcStr+"("+name+")");
            }
            else {
                selectFields.add("MAX("+name+")");
            }
        }
        return selectFields;
   }

    /**
     * Rewrites ORDER BY items into their aggregated forms. Each comma-separated item is read as a
     * name followed by a direction; the name is looked up in the quoted sqlFields1, then
     * sqlFields, and replaced by funcStr(field) only if that exact aggregate appears in the select
     * part, e.g. ORDER BY "AMT" DESC becomes ORDER BY SUM("AMT") DESC.
     */
    String setSumOrderBySql(String qstmt,String[] sqlFields,String[] sqlFields1,String funcStr) {
        int pos = qstmt.indexOf("ORDER BY ");
        String qstmt1 = qstmt.substring(0,pos+9);
        String qstmt2 = qstmt.substring(pos+9);
        String [] tk = getTokens(qstmt2,",");
        String []  sfd  = sqlFields.clone();
        String []  sfd1 = sqlFields1.clone();
        int len = sfd.length;
        for (int i=0; i<len; i++) {
            sfd[i]  = stmtObject.getQuotedName(sfd[i]);
            sfd1[i] = stmtObject.getQuotedName(sfd1[i]);
        }
        for (int i=0; i<tk.length; i++) {
            pos = tk[i].trim().indexOf(" ");
            String name1 = tk[i].substring(0,pos).trim();
            pos = getField_Index(sfd1,name1);
            if (pos<0) pos = getField_Index(sfd,name1);
            if (pos>=0) {
                String name2 = funcStr+"("+sfd[pos]+")";
                pos = qstmt1.indexOf(name2);
                if (pos>0) qstmt2 = mrcReplace(qstmt2,name1,name2);
            }
        }
        return qstmt1+qstmt2;
    }

	void setDataTable () {
         // A fresh query (action 0) at position 0 starts on the first page, so there is no
         // previous page.
         recpos=getRecPos(action,recpos,rows);
         if (action ==0 && recpos==0) { 	noNext = false;  noPrev=true; }
         createQueryStatement ();
         // Actions 3 and above only rebuild the statement without reading data.
         if (action<3) {
            if (app_type==3) {
                // For app_type 3 the OPTIMIZE FOR clause is cut and all counted rows are read
                // instead of a page.
                int pos = sqlStatement.indexOf("OPTIMIZE FOR");
                if (pos>0) sqlStatement = sqlStatement.substring(0,pos);
            }
            beforeFirst();
            if (app_type==3 && rs!=null) { rows = totalItems; }
            else if ( absolute(recpos) ) {	;		}
        
            if (rs!=null) {
               if (isAjax) {
                   aJaxSet = getAJaxSet(totalItems, rs);
                   return;
               }
               else {
                  if ( todownload > 0) getDataTable(totalItems, columns, rs);
                  else   getDataTable(rows, columns, rs);
	           	   // setTable has already advanced recpos by the rows read; with 20 rows per page
	           	   // the first page gives 0+20, not above 20, so noPrev stays true, while the
	           	   // second gives 40.
	           	   if (recpos>rows) noPrev=false; else noPrev=true;
               }
	      }
	      else {
	          	// No result set means an empty table with paging disabled in both directions.
	          	recpos=0;  currentRow=0;tableRows=0; noPrev=true; noNext=true;
	      }
            if (advancedSearch) setSelectItems();
         }
    } // eof setDataTable

    /**
     * Counts rows without the advanced search conditions. Action 0 builds the statement and caches
     * it in sqlStatement1; other actions reuse that cache. sqlStatement is restored afterwards and
     * advancedSearch is always left true. The query runs with qryonly, so no separate COUNT query
     * is issued.
     */
    public int getTotalRecordsForList() {
            advancedSearch = false;
            String tempSql = sqlStatement;
            if (action!=0) sqlStatement = sqlStatement1;
            createQueryStatement ();
            if (action==0) sqlStatement1 = sqlStatement;
            beforeFirst(true);
            sqlStatement = tempSql;
            advancedSearch = true;
            return getTotalRecords(rs);
    }

     /**
      * Fills the dropdown for field name1 from the column of name2 in the result set (index plus
      * one for JDBC's 1-based columns). Numeric values become Doubles so they sort numerically,
      * with empty strings counted as 0. The loop continues while the set holds at most max_items,
      * so up to max_items+1 distinct values are kept. An SQLException leaves selectionStr
      * unchanged.
      */
     public void setDropdowList(SortedSet itemSet, String name1, String name2) {
            MrcNumericFormat mnf = new MrcNumericFormat();
            int index=0, index1=0;
            try { 
              itemSet.clear();
              index = getField_Index(fieldName, name1);
              index1 = getField_Index(sqlFields1, name2)+1;
              rs.beforeFirst (); // reset ResultSet
              while (rs.next ()  && (itemSet.size()<=max_items) ) {
                     String tempVal = getFieldValue(dataType[index], index1, rs,driverType);
                     if (dataType[index]==0 ) tempVal = (tempVal==null ? null : tempVal.trim());
                     else tempVal = rightTrim(tempVal);
                     if (tempVal!=null) {
                        if (dataType[index]==0) {
                             if (tempVal.length()==0) tempVal="0";
                             itemSet.add(new Double(tempVal)); 
                        }
                        else itemSet.add(tempVal);
                     }
              } 
              String [] value = new String [itemSet.size()];
              synchronized (itemSet) {
                  Iterator i = itemSet.iterator();
                  int k=0;
                  if (dataType[index]==0 ) {
                       while(i.hasNext()) {
                          String vv = getBigDecimal((Double)i.next(), decimalLength[index]);
                          value[k++] = mnf.format(vv, pattern[index], decimalLength[index]);
                       }
                  }
                  else while(i.hasNext()) value[k++] = (String)i.next();
              }
              // Values are used as both option values and labels, and fieldValue1 marks the
              // current selection.
              selectionStr[index] = getSelect_HtmlStr (" ",fieldName[index],value,value,fieldValue1[index],"select",1);
            }
            catch (SQLException e) {
            }
    }

    /**
     * Builds a one-column query for Ajax lookups: keeps everything from FROM, cuts at GROUP BY for
     * query types above 2 or at ORDER BY otherwise, and adds GROUP BY on the column. An OPTIMIZE
     * FOR tail is kept and gets the ascending ORDER BY too; without it only GROUP BY is added. A
     * statement without " FROM " is returned as is.
     */
    String getAjaxSql(String sqlStmt, String ajaxField) {
        int index  = getField_Index(sqlFields1, ajaxField);
        String fieldN = stmtObject.getQuotedName(sqlFields[index]);
        String sql  = "SELECT "+fieldN;
        String grpby = " GROUP BY "+fieldN+" ";
        String ordby = " ORDER BY "+fieldN+" ASC ";
        int pos = sqlStmt.indexOf(" FROM ");
        if (pos>0) {
             sql += sqlStmt.substring(pos);
             if (query_type>2) pos = sql.indexOf(" GROUP BY ");
             else pos = sql.indexOf(" ORDER BY ");
             if (pos>0) {
                  int pos1 = sql.indexOf(" OPTIMIZE FOR ", pos);
                  if (pos1>0) sql = sql.substring(0,pos) + grpby + ordby + sql.substring(pos1);
                  else sql = sql.substring(0,pos) + grpby;
             }
             else {
                  sql +=  grpby + ordby;
             }
        }
        else sql = sqlStmt;
        return sql;
    }


    /**
     * Collects encoded values of the single Ajax column into a sorted TreeSet, numbers formatted
     * with up to nine decimals; it stops once ajaxitems values are held when ajaxitems is above 1,
     * and returns null on a database error.
     */
    Set getAJaxSet(int totalItems, ResultSet rs) {
        String item="";
        int j = getField_Index(fieldName1,ajaxField);
        int k=1;
        Set set = new TreeSet();
        try {
          while (rs.next ()) {
            item = getFieldValue(dataType[j], k, rs,driverType);
            if (dataType[j]==0) item = mnf.format(item,"#0.#########",decimalLength[j]);
              set.add(mrcEncode2(item));
            if (ajaxitems>1 && set.size()==ajaxitems) break;
          }
        }
        catch (SQLException e) { set = null; System.out.println(e);}
        return set;
    }


    /**  Get a dataTable.  */

    void getDataTable (int rows, int columns, ResultSet rs) {
    	// callObjects5 may supply the table; otherwise rows are read from rs, then calculated and
    	// resized, and formatting always follows.
    	dataTable = callObjects5(rows, columns, rs);
    	if (dataTable==null) {
              dataTable = setTable(rows, columns, rs);
              dataTable = setFinalRecordsSet(tableRows, columns, dataTable);
        }
        formatDataTable(dataTable, tableRows, columns);
   }  //eof getDataTable

    /******* ResultSet-result-set Tech. from db Server. ********/

public String [][] setTable (int rows, int columns, ResultSet rs) {

    	// Reads up to rows rows; calculated columns get "" and are skipped when counting result
    	// columns, so k is the position in the result set, e.g. columns A, calc, B read result
    	// columns 1 and 2. tableRows and currentRow record the rows read and the last row index.
    	String [][] resultData = new String[rows][columns];  int k=0;
         int i=0, j=0;
         currentRow = 0;  tableRows =0;
         noNext = false;
         try {
                for (i = 0; i < rows; i++)  {
                    if (!rs.next ()) {
                         noNext=true;
                         break;
                    }
                  	k=0;
                    for (j=0; j<columns; j++) {
                        if (isCalculation[j]) resultData[i][j]="";
                        else {
                           k++;  //Count items in resultset,not table.
                           resultData[i][j] = getFieldValue(dataType[j], k, rs,driverType);
                        }
                    } //for j
                } //for i
                // After a full page one extra row is read only to set noNext, which consumes it.
                if (i==rows && !noNext && app_type != 3) {
                     if (todownload>0) {
                         // this.rows is the page size field, distinct from the rows parameter used
                         // here as the read limit.
                         if (i <= this.rows) {
                             noPrev=true; noNext=true;
                         }
                         else recpos=this.rows;
                     }
                     else noNext = !rs.next();
                }
         } catch (SQLException e){ System.out.println(e);}
         if (app_type==3) {  noPrev=true;  noNext = true; }
         if (todownload==0) recpos = recpos + i;
         tableRows = i; if (i>0) currentRow = i-1;
    	return resultData;
    } //eof setTable

	public String [][] setFinalRecordsSet(int rows, int columns, String [][] resultData) {

		// Calculations run before resizing so their results are also cut to the column length.
		if (initCalFields()) {	resultData=doCalculation(rows, columns, resultData);}
		for (int i=0; i<rows; i++) {
			for (int j=0; j<columns; j++) {
				// Only non-grouped query types resize over-long values to fieldLength; nulls
				// become "" for all types.
				if (query_type<2 && resultData[i][j]!=null && resultData[i][j].length()>fieldLength[j])
					resultData[i][j]=getResizedString(resultData[i][j], dataType[j], fieldLength[j], decimalLength[j], 0);
                if (resultData[i][j]==null) resultData[i][j]="";
			}
		}
		return resultData;
	} //eof setFinalRecordsSet


     /**
      * calcSeq sets the evaluation order: entry j names column calcSeq[j][1], active when
      * calcSeq[j][0] is above 0, so a calculation can use values computed earlier in the same row.
      * inloop is true only while rows are being calculated.
      */
     String [][] doCalculation(int rows, int columns, String [][] resultData) {
          inloop = true;
          for (int i=0; i<rows; i++) {
               for (int j=0; j<columns; j++) {
                    if (isCalculation[calcSeq[j][1]] && calcSeq[j][0]>0) {
                           resultData[i][calcSeq[j][1]] = getCalculationValue(calcSeq[j][1], resultData[i]);
                    }
               }
          }

          inloop = false;
          return resultData;
     } // eof doCalculation

     /**
      * Shared formatter used by the table and Ajax formatting.
      */
     MrcNumericFormat mnf = new MrcNumericFormat();

     void formatDataTable(String [][] data, int rows, int columns) {
                 //   Format  Item's value among minus and plus sign.
          if (rows>0) { lastRecord= new String[1][columns]; lastRecord[0] = (data[rows-1]).clone(); }
          for (int i=0; i<rows; i++ )  {
              for (int j=0; j<columns; j++ ) {
                   if ( dataType[j]==0 ) {
                        data[i][j] = mnf.format(data[i][j],pattern[j],decimalLength[j]);
                   }
                   else data[i][j] = rightTrim(data[i][j]);
              }
          }
     }


	void beforeFirst() { beforeFirst(false);} 

	/**
	 * Without a connection rs keeps its previous value. Unless qryonly or Ajax, setRecordInfo
	 * counts rows first; it reuses pstmt and rs, so it must run before the main query is prepared.
	 * A failed query disconnects and sets rs to null, which setDataTable treats as an empty
	 * result.
	 */
	void beforeFirst(boolean qryonly) {
          if (connection==null) {
               return;
          }
          try
          {
               if (!qryonly && !isAjax) setRecordInfo()  ;

               pstmt = stmtObject.getprepareStatement(connection,sqlStatement,false,0);
               /**  Get result set.  */
               rs = pstmt.executeQuery ();
          }
          catch (SQLException e) { disconnect(connection); rs=null;}
	}//


/**  Returns the number of records which was executed by the sql statement.  */
     int getRecordCount(Connection connection, String sql) {
          // Query types 0 and 1 become SELECT COUNT(*) from the FROM clause with ORDER BY dropped;
          // grouped queries run unchanged and their rows are counted, since COUNT(*) there would
          // count per group. The statement must contain " FROM ".
          int count=0;
          if (query_type<2) {
                int pos = sql.indexOf(" FROM ");
                sql = "SELECT COUNT(*) "+sql.substring(pos);
                pos = sql.indexOf(" ORDER BY ");
                if (pos>0) sql = sql.substring(0,pos);
          }
          try {
               pstmt = stmtObject.getprepareStatement(connection,sql,false,0);
               rs = pstmt.executeQuery();
                if (query_type>1) count = getTotalRecords(rs);
                else if (rs !=null && rs.next()) count= Integer.parseInt(rs.getString(1));
               rs.close(); 	pstmt.close(); 
          } catch (SQLException e) { System.out.println(e); }
          return count;
     }//

	void setRecordInfo() {
         // A negative go_lastpage skips counting. With 45 rows and pageRows 20, totalPages is 2 +
         // 1 = 3, and recpos 40 gives currentPage 3.
         totalItems = go_lastpage<0 ? 0 :getRecordCount(connection,sqlStatement);
         currentPage= recpos/pageRows +1;
         totalPages =  totalItems/pageRows + (totalItems%pageRows>0 ? 1 : 0 );
	}

	/**  Compute actual record number of rs. */
	int getTotalRecords(ResultSet rs) {
		int count=0;
		try{
			// The DB2 client-access driver is counted by stepping through every row; other drivers
			// jump to the last row and read its number. Either way the cursor is left at the end.
			if (driverIndex == Platform.DB2_OS400_CLIENT_ACCESS) {
				while(rs.next()) count++;
				return count;
			}
               else if (rs.last()) count= rs.getRow();

          }
		catch(SQLException e) {}
		return count;
	}

    /**  Move the cursor to the given row.  */
	boolean absolute(int row) {
          boolean result = true;
		try {
               if (driverIndex == Platform.DB2_OS400_CLIENT_ACCESS) {
                    for (int i=0; i<row; i++) rs.next();
	               return result;
			}
			if (row>0 && rs.next()) rs.absolute(row);//Move the cursor directly to row row
		}
		catch(SQLException e) { pw.println("absolute():" +e); }
		return result;
	}//

    /**  Advance to the next row; false if there is none.  */
	boolean first() {
          boolean result = true;
	   	try {
	   		if (!rs.next())	result=false;
         	}
	   	catch(SQLException e) { pw.println("first():"+e);}
	   	return result;
	}

}

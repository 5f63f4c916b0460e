/*
 * Runs a database-backed table screen that reads a page of rows, optionally left-joins further
 * tables onto it, and applies add, update or delete requests to the first table. setDataTable
 * drives each request: it builds SQL with createQueryStatement, walks a forward-only result set
 * with beforeFirst and absolute, fills the page with getSingleTable and joins the other tables
 * through getResultSet and getLeftJoinedTable. row_Vector records, for each displayed row, the
 * position of its source record in every table, and updateDB and getPosition use it to re-find
 * that record. The code relies heavily on shared inherited fields (connection, rs, pstmt, recpos,
 * rows, dataTable, the action modes), so their values carry over from one call to the next.
 */
package GARTANIA;

import com.jaldelor.util.Embedded;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import mrc.common.DBConnProperties;

import rendanix.MrcNumericFormat;

abstract class M41000sa extends M41000sb
{
   	private boolean isUserDefinedDriver;
	/**
	 * Driver number passed to every SQL builder and to getFieldValue1; it is set by
	 * getMyConnection and must be set before any query is built.
	 */
	int driverType;
	/**
	 * Set by setDataTable during add, update or delete; it becomes false when any table's updateDB
	 * returns an error.
	 */
	private boolean successful;

   	@Override
   	public void init(ServletConfig config) throws ServletException {
		super.init(config);
   	}

	/**
	 * Picks the connection source: outside embedded mode the connection comes from getAConnection,
	 * and inside it the connection comes from the session's DBConnProperties. When no configured
	 * driver name exists for driverIndex, the user-defined driver settings are used, and
	 * driverType becomes 2 if no library name goes with them.
	 */
	Connection getMyConnection() {
		String dName = getDriverName(driverIndex);
		String url = getDatabaseURL(driverIndex, sysName);
		driverType = driverIndex;
		if (dName == null) {
			dName = user_DriverName;
			url = user_DB_URL;
			isUserDefinedDriver = true;
			if (!user_With_LibName)
				driverType = 2;
		}
		Connection conn = null;
		if (!Embedded.isEmbedded()) {
			conn = getAConnection(userName, req, res);
		}
		else {
			DBConnProperties dbprop = (DBConnProperties)session.getAttribute("ses_key_mrc001_dbprop");
			String dbSeq = dbprop.portDsp;
			conn = Embedded.conn(dbSeq, dbprop.dbtype, userName);
			// In embedded mode the session value replaces the driver type chosen above.
			driverType = (Integer)session.getAttribute("db-type-of-session");
		}
		return conn;
	}


   	/**
   	 * Builds the SELECT for one table and stores it in sqlStatement[table_index]. For action 3 no
   	 * SELECT is built. query_type 0 takes table names from lib_tableNames1 and any other value
   	 * takes them from lib_tableNames.
   	 */
   	String createQueryStatement(int table_index, String[] keyConditions)
   	{
   		String sql = "";

		if (action != 3) {
	   		if (query_type == 0)
	  			sql = getSingleTableQueryStmt(table_index, keyConditions, lib_tableNames1);
	  		else
	  			sql = getSingleTableQueryStmt(table_index, keyConditions, lib_tableNames);
		}

		// Only the main table gets a FOR UPDATE OF clause, and only outside embedded mode.
		// updateDB later checks for this clause before it allows an update. If no explicit update
		// columns yield a list, the field names of table 1 are passed through getSubstring and
		// tried again with isKey.
		if (table_index == 1) {
			String tempStr = getUpdateFieldNames(driverType, updateFieldName, updateFieldKey);
			if (tempStr.length() == 0) {
				String[] updateFieldNameTemp = new String[fieldNames[1].length];
				for (int i = 0; i < updateFieldNameTemp.length; i++) {
					updateFieldNameTemp[i] = getSubstring(fieldNames[1][i], null, ".");
				}
				tempStr = getUpdateFieldNames(driverType, updateFieldNameTemp, isKey);
			}

			if (tempStr != null && tempStr.trim().length() > 0) {
				if (!Embedded.isEmbedded())
				sql += " FOR UPDATE OF " + tempStr;
			}
		}

		if (debug > 0)
			System.out.println("QueryStatement:"+sql+":");
		// Replaces each logical field's SQL column with its expression in the finished statement,
		// but only for query_type other than 0.
		if (hasLogicalField && query_type != 0)
			for (int i=0; i<columns; i++)
			{
				int col = getField_Index(fieldName1, sortedFieldName1[i]);
				if (isLogicalField[col]) {
					int index = getField_Index(sqlFields1, fieldName1[col]);
					sql = mrcReplace(sql, sqlFields[index], exp_LogicalField[col]);
				}
			}
		sqlStatement[table_index] = sql;
		return sql;
	}


	/**
	 * Only the main table receives the user's field conditions and sort order; secondary tables
	 * are limited to the key conditions alone.
	 */
	String getSingleTableQueryStmt(int table_index, String[] keyConditions, String[] lib_table) {
		String sql = "";
		if (sqlWhere != null)
			fieldConditions = getFieldConditions(sqlWhere, fieldName1, dataType, fieldLength1, criteriaByField, caseSensitive);
		if (table_index == 1)
			sql = getSqlStatement2(driverType, fieldNames[table_index], fieldTypes[table_index], lib_table[table_index],
				fieldConditions, keyFieldNames[table_index], keyConditions, sortType, table_names, table_index);
		else
			sql = getSqlStatement2(driverType, fieldNames[table_index], fieldTypes[table_index], lib_table[table_index],
				null, keyFieldNames[table_index], keyConditions, null, table_names, table_index);
		return sql;
	}


	/**
	 * Handles one request according to action: 0 and 4 rebuild the main query, 4 to 6 write to the
	 * database, and values below 3 read one page. Action 3 only does paging from the statement
	 * already stored.
	 */
	void setDataTable() {

		recpos = getRecPos(action, recpos, rows);

		if (action == 0 && recpos == 0) {
			noNext = false;
			noPrev = true;
		}
		if (action == 0 || action == 4)
			sqlStatement[0] = sqlStatement[1] = createQueryStatement(1, condition);
		// The user's input row is copied, normalised, formatted and normalised again before
		// reset_EditablValues derives the update values and key conditions from it. updateDB needs
		// those values.
		if (action > 3) {   // add, update, delete
			successful = true;
			dataTable[0] = userInputValues.clone();
			resetNumericFieldValue(dataTable, dataType, decimalLength, pattern);
			getFinal_dataTable(dataTable, 1, columns);
			resetNumericFieldValue(dataTable, dataType, decimalLength, pattern);
			reset_EditablValues(dataTable);

			// Tables are written in order and the loop stops at the first error message, so later
			// tables are skipped once one fails.
			for(int i = 1; i < numOfTable+1; i++)	{
				errMsg = updateDB(action, i, sqlStatement[i]);
				if (!checkErrMsg()) {
					successful = false;
					break;
				}
			}
			// On success the screen is blanked and the mode becomes "VK", or "UR" when a redirect
			// was sent; on failure the mode becomes "UR" and the user's input stays as it is.
			if (successful) {
				String tran = "VK";
				if (tryToRedirect(action_mode.charAt(0)))
					tran = "UR";
				dataTable = setBlankTable(rows, columns);
				setAction_Modes(action, tran);
			}
			else
				setAction_Modes(action, "UR");
		}

		if (action < 3) {	// read a page of records
			// absolute skips recpos rows of the fresh result set, so the page starts at record
			// recpos. For example, with rows 10 and recpos 10, rows 11 to 20 are read.
			beforeFirst(sqlStatement[1]);
			if (rs != null) {
				absolute(recpos);
				for(int i = 0; i < rows; i++)	{
					// One vector per display row; each later collects that row's record position
					// in every joined table.
					row_Vector[i] = new Vector(numOfTable);
				}
				dataTable = getSingleTable(1, rows, getColumns(fieldNames[1]), rs);
				if (dataTable.length <= 0) {
					recpos = 0;
					currentRow = 0;
					tableRows = 0;
					noPrev = true;
					noNext = true;
					return;
				}
				storeTable(prefix+"_1", dataTable.length, null, dataTable, session);
				if (numOfTable == 1) {
					for(int i = 0; i < dataTable.length; i++)	{
						row_Vector[i].addElement(new Integer(recpos + i));
					}
				}
				else {
					// Each secondary table is queried with a key range taken from the current page
					// and left-joined onto it. If any of these queries fails, paging is reset and
					// the method returns.
					for (int i = 2; i < numOfTable + 1; i++) {
						rs = getResultSet(dataTable, i, connection);
						if (rs != null) {
							String[][] dataTable1 = getSingleTable(i, rows, getColumns(fieldNames[i]), rs);
							storeTable(prefix+"_"+i, dataTable1.length, null, dataTable1, session);
							dataTable = getJoinedTable(dataTable, 1, dataTable1, i);
						}
						else {
							recpos = 0;
							currentRow = 0;
							tableRows = 0;
							noPrev = true;
							noNext = true;
							return;
						}
					}
				}

				tableRows = dataTable.length;
				// recpos ends up past the last row shown. For example, starting at 10 and reading
				// 10 rows gives 20, which is more than rows, so a previous page exists.
				recpos += tableRows;
				if (tableRows > 0)
					currentRow = tableRows - 1;

				dataTable = resetTable(rows, columns, dataTable, fieldIndex, isCalculation);
				if (tableRows > 0 && action == 0)
					setAction_Modes(getUpdateAction(action_mode + "Q"), "UR");

				// Only the filled rows are copied for storeFinaleTable, because dataTable may have
				// more rows than were read.
				String[][] dt = new String[tableRows][columns];
				for (int i = 0; i < tableRows; i++) {
					for (int j = 0; j < columns; j++) {
						dt[i][j] = dataTable[i][j];
					}
				}
				storeFinaleTable(prefix, dt, session);
				getFinal_dataTable(dataTable, tableRows, columns);

				if (recpos > rows)
					noPrev = false;
				else
					noPrev = true;
			}
			else {
				recpos = 0;
				currentRow = 0;
				tableRows = 0;
				noPrev = true;
				noNext = true;
			}
		}
	}

	/**
	 * Uses the URL for the action letter (A, U or D), but a non-blank all_redir takes priority
	 * over it. Returns true only when a redirect was actually issued.
	 */
	boolean tryToRedirect(char c) {
		String url = null;
		if (c == 'A')
			url = add_redir;
		else if (c == 'U')
			url = upd_redir;
		else if (c == 'D')
			url = dlt_redir;
		if (all_redir != null && all_redir.trim().length() > 0)
			url = all_redir;
		if (url != null && url.trim().length() > 0) {
			redirectTo(res, url.trim(), null, null);
			return true;
		}
		else {
			return false;
		}
	}


	/**
	 * setFinalRecordsSet changes the array in place and returns the same array, so the formatting
	 * applies to the caller's table.
	 */
	void getFinal_dataTable(String[][] dataTable, int tableRows, int columns) {
		dataTable = setFinalRecordsSet(tableRows, columns, dataTable);
		formatDataTable(dataTable, tableRows, columns);
	}


	String[][] getJoinedTable(String[][] table1, int joinType, String[][] table2, int tableCount) {
		String[][] result = null;
		switch (joinType) {
			case 1:	//	left join
				result = getLeftJoinedTable(table1, table2, tableCount);
				break;
		}
		return result;
	}


	/**
	 * Builds up to rows output rows. Each one holds all of table1's columns followed by table2's
	 * columns after its first table2_key_cols columns, so table2's key columns must come first in
	 * its field order. An unmatched row gets blank table2 columns and position -1 in its row
	 * vector. A matched row gets table2's row index, and one table1 row can produce several output
	 * rows.
	 */
	String[][] getLeftJoinedTable(String[][] table1, String[][] table2, int tableCount) {
		int table2_cols = getColumns(fieldNames[tableCount]);
		int table2_key_cols = getColumns(keyFieldNames[tableCount]);
		int cols = table1[0].length + table2_cols - table2_key_cols;
		String[][] result = new String[rows][cols];
		int i, j, k, l, recordCount = 0, notMatchedCount = 0;

		for (i=0; i<table1.length && recordCount<rows; i++) {
			// For the first joined table, the main-table position recpos+i is recorded before the
			// table2 position.
			if (tableCount == 2)
				row_Vector[i].addElement(new Integer(recpos + i));
			boolean matched = false;
			String table1_linkValueStr = getLinkValuesStr(table1[i],
					joinedTable_fieldNames[tableCount-1], linkFieldNames[tableCount]);

			row_Vector[recordCount] = (Vector)row_Vector[i].clone();
			for (j=0; j<table2.length && j<rows; j++) {
				String table2_keyValueStr = getLinkValuesStr(table2[j],
						fieldNames[tableCount], keyFieldNames[tableCount]);
				if (table1_linkValueStr.compareTo(table2_keyValueStr) == 0) {
					for (k=0; k<table1[0].length; k++) {
						result[recordCount][k] = table1[i][k];
					}
					for (l=table2_key_cols; l<table2[0].length; l++) {
						result[recordCount][k++] = table2[j][l];
					}
					matched = true;
					row_Vector[recordCount++].addElement(new Integer(j));
				}
			}
			if (!matched) {
				for (k=0; k<table1[0].length; k++) {
					result[recordCount][k] = table1[i][k];
				}
				for (l=k; l<cols; l++)
					result[recordCount][l] = "";
				row_Vector[recordCount++].addElement(new Integer(-1));
				notMatchedCount ++;
			}
		}
		return result;
	}


	/**
	 * Joins the trimmed key values with no separator. For example, "A " and "12" give "A12", which
	 * is the string compared between the two tables.
	 */
	String getLinkValuesStr(String[] record, String[] Names, String[] keyNames) {
		String result = "";
		int iKeys = getColumns(keyNames);
		for (int i=0; i<iKeys; i++) {
			int index = getField_Index(Names, keyNames[i]);
			result += record[index].trim();
		}
		return result;
	}


	/**
	 * For each link field, finds the minimum and maximum value on the page by string comparison,
	 * so "10" sorts before "9". It then builds an equality condition when the two are the same and
	 * a range condition when they differ. table must have at least one row.
	 */
	String[] getKeyConditions(String[][] table, int table_index) {
		String[] keyConditions = new String[getColumns(linkFieldNames[table_index])];
		String[] min_values = new String[keyConditions.length], max_values = new String[keyConditions.length];
		int i;
		for (i=0; i<keyConditions.length; i++) {
			int col = getField_Index(joinedTable_fieldNames[table_index - 1], linkFieldNames[table_index][i]);
			min_values[i] = max_values[i] = table[0][col];
			for (int j=1; j<table.length; j++) {
				if (table[j][col].compareTo(min_values[i]) < 0)
					min_values[i] = table[j][col];
				if (table[j][col].compareTo(max_values[i]) > 0)
					max_values[i] = table[j][col];
			}
		}
		for (i=0; i<keyConditions.length; i++) {
			if (min_values[i] != null) {
				int dt = keyFieldTypes[table_index][i];
				// Numeric keys (type 0) go into the SQL unquoted; all other types are quoted.
				String quote = (dt==0 ? "" : "'");
				int len = getField_Index(fieldNames[0], keyFieldNames[table_index][i]);
				// An empty bound becomes "0" for numeric keys, or the value from
				// getFinalFieldString otherwise.
				if (min_values[i].length() == 0)
					min_values[i] = dt==0 ? "0" : getFinalFieldString(0, len, "");
				if (max_values[i].length() == 0)
					max_values[i] = dt==0 ? "0" : getFinalFieldString(0, len, "");
				if (min_values[i].equals(max_values[i]))
					keyConditions[i] = keyFieldNames[table_index][i] + "=" + quote + min_values[i] + quote;
				else
					keyConditions[i] = keyFieldNames[table_index][i] + " BETWEEN "
						+ quote + min_values[i] + quote + " " + quote + max_values[i] + quote;
			}
		}
		// Moves the non-empty conditions to the front; the remaining slots stay null.
		String[] tempCond = new String[keyConditions.length];
		int j = 0;
		for (i=0; i<keyConditions.length; i++) {
			if (keyConditions[i] != null && keyConditions[i].length() > 0)
				tempCond[j++] = keyConditions[i];
		}
		for (i=0; i<tempCond.length; i++) {
			keyConditions[i] = tempCond[i];
		}
		return keyConditions;
	}


	/**
	 * On an SQL error the connection is disconnected, errMsg is set and null is returned.
	 * setDataTable treats null as an empty join and resets paging.
	 */
	ResultSet getResultSet(String[][] table, int table_index, Connection conn) {
		String[] keyConditions = getKeyConditions(table, table_index);
		String sql = createQueryStatement(table_index, keyConditions);
		ResultSet rs1 = null;
		try {
			PreparedStatement pstmt = conn.prepareStatement(sql);
			rs1 = pstmt.executeQuery();
		}
		catch (SQLException e) {
			errMsg = "getResultSet():"+e;
			disconnect(conn, req);
			prt("sqlstmt: " + sql, true);
			prt("beforefirst(): ", e, true);
		}
		return rs1;
	}


	/**
	 * Reads at most max_rows rows, from the result set's current position, into an array trimmed
	 * to the number of rows actually read. The first row goes through getEditWord for display.
	 */
	String[][] getSingleTable(int table_index, int max_rows, int cols, ResultSet rs) {
		String[][] resultData = new String[max_rows][cols];
      	int i = 0, j;
		try {
	  		for(i = 0; i < max_rows; i++)
	  		{
				if (rs.next()) {
		   	  		for(j = 0; j < cols; j++)
					{
				   	  	resultData[i][j] = getFieldValue1(fieldTypes[table_index][j], j+1, rs, driverType);
				   	  	if(resultData[i][j] == null)
				   		 	resultData[i][j] = "";
					}
 				}
				else {
					// A secondary table with no matching rows still returns one row of defaults:
					// "0" for numeric columns and "" for the rest.
					if (table_index > 1 && i == 0) {
				   	  	for (j = 0; j < cols; j++) {
							if (fieldTypes[table_index][j] == 0)
								resultData[i][j] = "0";
							else
								resultData[i][j] = "";
				   	  	}
						i = 1;
					}
					break;
				}
 	  	  	}
			// After a full page of the main table, one more row is read to decide whether a next
			// page exists. This moves the cursor forward by one.
			if (table_index == 1 && i == max_rows)
				noNext = !(rs.next());
   	  	}
   	  	catch(SQLException e) {
		 	System.out.println(e);
		}
   	  	String[][] resultData1 = new String[i][cols];
   	  	for(j = 0; j < i; j++)
   			resultData1[j] = resultData[j];
   	  	if (i > 0)
   	  		resultData1[0] = getEditWord(resultData1[0], false);
   	  	return resultData1;
	}


	/**
	 * Runs any calculation for a column, shortens values longer than fieldLength with
	 * getResizedString and turns null into "", for the first rows rows of the table.
	 */
	String[][] setFinalRecordsSet(int rows, int columns, String[][] resultData) {
	    for(int i = 0; i < rows; i++)
	    {
			for(int j = 0; j < columns; j++)
		    {
				if(isCalculation[j])
					resultData[i][j] = getCalculationValue(j, resultData[i]);
		        if(resultData[i][j] != null
					&& resultData[i][j].length() > fieldLength[j])
				resultData[i][j] = getResizedString(resultData[i][j], dataType[j],
						fieldLength[j], decimalLength[j], 0);
				if(resultData[i][j] == null)
				 resultData[i][j] = "";
			}
	    }
		return resultData;
	}


	/**
	 * Numeric columns (dataType 0) are formatted with their pattern and decimal count; all other
	 * columns only lose leading spaces.
	 */
	void formatDataTable(String[][] data, int rows, int columns) {
		MrcNumericFormat mnf = new MrcNumericFormat();
		for (int i=0; i<rows; i++) {
			for (int j=0; j<columns; j++) {
				if (dataType[j] == 0)
					data[i][j] = mnf.format(data[i][j], pattern[j], decimalLength[j]);
				else
					data[i][j] = leftTrim(data[i][j]);
			}
		}
	}


	/**
	 * Returns -1 when the row has no record in that table, which happens after an unmatched left
	 * join; otherwise getRecPos converts the stored position.
	 */
	int getPosition(int action, int rows, int row_index, int table_index, Vector[] rowVector) {
		int pos = ((Integer)rowVector[row_index].elementAt(table_index - 1)).intValue();
		if (pos < 0)
			return -1;
		else
			return getRecPos(action, pos, rows);
	}



	/**
	 * Writes only the main table; for every table_index above 1 it returns "" without doing
	 * anything. An empty result means success, and any other value is the error text that
	 * setDataTable checks.
	 */
	String updateDB(int type, int table_index, String sql){

	   	String result = "";
	    String updateStr = "";
	    String[][] dataTable1 = null;
	    int position = -1;

	    if (table_index > 1)
	    	return result;

	    String lib_name = libName[table_index-1];
	    String table_name = tableName[table_index-1];
	    int pos;
	    // Takes the library and table from a "LIB.TABLE alias" entry by splitting at the first dot
	    // and then cutting at the first space. For example, "LIB.ORD O" gives "LIB" and "ORD".
	    if (query_type != 0) {
	    	pos = lib_tableNames[table_index-1].indexOf(".");
	    	lib_name = lib_tableNames[table_index-1].substring(0, pos);
	    	table_name = lib_tableNames[table_index-1].substring(pos+1);
	    	pos = table_name.indexOf(" ");
	    	if (pos > 0)
	    		table_name = table_name.substring(0, pos);
	    }

		try{
		    Statement ss = connection.createStatement();

		    switch (type) {
		    case 4:	// add
						// When allow_add is 0, the key query is run first and any existing row
						// blocks the insert with errCode 9.
						if (allow_add == 0) {
	                 		pstmt = connection.prepareStatement(sql);
	                 		rs = pstmt.executeQuery();
	            			if (rs.next()) {
								errCode = 9;
						   		break;
							}
							rs.close();
							pstmt.close();
						}
						updateStr = getAddSqlStatement(driverType, lib_name, table_name, updateFieldName,
											getEditWord(updateFieldValue, true), updateFieldType);
		            	ss.executeUpdate(updateStr);
						break;
		    case 5:	// update
							// Updates run only in embedded mode or when the query was built with
							// FOR UPDATE; otherwise nothing is written and "" is returned.
							if (Embedded.isEmbedded() || containFORUPDATE(sql)) {
					    		position = getPosition(action, rows, 0, table_index, row_Vector);
								if (position < 0)
									return result;
			                 	pstmt = connection.prepareStatement(sql);
		    	             	rs = pstmt.executeQuery();
					    		// Skips to the record and reads the page again, then compares it
					    		// with the copy stored in the session. Error 11 means the rows
					    		// changed after they were shown.
					    		absolute(position++);
							 	dataTable1 = getSingleTable(table_index, rows, getColumns(fieldNames[table_index]), rs);
								if (rs != null && tableRows > 0 &&
									notChangedYet(prefix+"_"+table_index, dataTable1.length, isEditable, dataTable1, session) == 0) {
									rs = pstmt.executeQuery();
						    		// The query is run again and position, which is now one
						    		// greater, moves the cursor onto the target record. The SQL
						    		// builder then reads that record's current values from rs.
						    		absolute(position);
						    		updateStr = getUpdateSqlStatement(driverType, lib_name, table_name, updateFieldName,
														getEditWord(updateFieldValue, true), updateFieldType, updateFieldKey, rs, allow_update==0);
									if (updateStr != null)
						    			ss.executeUpdate(updateStr);
								}
								else {
									errCode = 11;
								}
							}
							else {
								return "";
							}
		   				break;
		    case 6:	// delete
							// Deletes use the same re-read and change check as updates, but they
							// do not need a FOR UPDATE clause.
							position = getPosition(action, rows, 0, table_index, row_Vector);
							if (position < 0)
								return result;
		                 	pstmt = connection.prepareStatement(sql);
	    	             	rs = pstmt.executeQuery();
			    			absolute(position++);
						 	dataTable1 = getSingleTable(table_index, rows, getColumns(fieldNames[table_index]), rs);
							if (rs != null && tableRows > 0 &&
								notChangedYet(prefix+"_"+table_index, dataTable1.length, isEditable, dataTable1, session) == 0) {
								rs = pstmt.executeQuery();
					    		absolute(position);
					    		updateStr = getDeleteSqlStatement(driverType, lib_name, table_name, updateFieldName, 
													updateFieldValue, updateFieldType, updateFieldKey, rs, allow_delete==0);
				            	ss.executeUpdate(updateStr);
							}
							else {
								errCode = 11;
							}
	  			    		break;
		    }

		    if(rs != null)
				rs.close();
    		if (pstmt != null)
       			pstmt.close();
       		if (ss != null)
               	ss.close();
		}
   	 	catch(SQLException e) {
   	 		pw.println("updateStr=" + updateStr);
   	 		e.printStackTrace();
		   	result = "updateDB(): "+e;
		   	disconnect(connection, req);
		   	rs = null;
   	 	}
   	 	catch (Exception e) {
   	 		result = "(updateDB)--"+e;
   	 	}

   	 	if (debug > 0){
   	 		System.out.println("updateStr=" + updateStr);
   	 		pw.println("updateStr=" + updateStr);
   	 	}
   	 	return result;
	}


	/**
	 * Besides building a blank table, resets the paging state to show one empty page with both
	 * navigation directions off.
	 */
	String[][] setBlankTable(int rows, int columns) {
   	 	String[][] resultData = new String[rows][columns];
	 	for(int i = 0; i < rows; i++)
	    {
			for(int j = 0; j < columns; j++)
		    {
				resultData[i][j] = "";
	    	}
		}
		recpos = rows;
		tableRows = rows;
		currentRow = 0;
		noPrev = true;
		noNext = true;
   	 	return resultData;
	}


	/**
	 * Maps the first letter (a, u or d in either case) to action 4, 5 or 6, or to 0 for any other
	 * letter. A three-character string with V, v or _ second sets view modes and returns 0. For
	 * example, "U_A" sets the update modes with "VK" and returns 0.
	 */
	int getUpdateAction(String s)
	{
		int act = 0;
		char c = s.charAt(0);
		switch (c) {
		case 'a':
		case 'A': act = 4;
				  break;
		case 'u':
		case 'U': act = 5;
				  break;
		case 'd':
		case 'D': act = 6;
				  break;
		}
		if (s.length() == 3) {
			char c1 = s.charAt(1);
			if (c1 == 'V' || c1 == 'v' || c1 == '_') {
				setAction_Modes(act, "VK");
				act = 0;
			}
		}
		return act;
	}


	void setDefaultAction_Modes(String d_m) {
		setAction_Modes(getUpdateAction(d_m), "VK");
	}


	/**
	 * Each mode string starts with its own action letter. The selected action gets its letter
	 * followed by tran, and the others get "_" followed by the selected letter; for action 4 the
	 * add mode is always "AUR". Any other act leaves the modes unchanged.
	 */
	void setAction_Modes(int act, String tran)
	{
			switch (act) {
			 case 4: act_mode_a = "AUR";
					 act_mode_u = "U_A";
					 act_mode_d = "D_A";
					 break;
			 case 5: act_mode_a = "A_U";
					 act_mode_u = "U" + tran;
					 act_mode_d = "D_U";
					 break;
			 case 6: act_mode_a = "A_D";
					 act_mode_u = "U_D";
					 act_mode_d = "D" + tran;
					 break;
		}
	}


	String getCalculationValue(int col, String[] data) {
		String result = "";

		String[] pName = null;
		String[] pValue = null;
		int[] pType = null;

		int len = 0;
		CallableStatement cstmt = null;


		return result;
	}

	/**
	 * Opens the main result set on the shared connection. On failure it clears both connection and
	 * rs, and later paging treats that as no data.
	 */
	void beforeFirst(String sql) {

		if (connection == null)	return;

		try {
			pstmt = connection.prepareStatement(sql);
			rs = pstmt.executeQuery();
		}
		catch (SQLException e) {
			errMsg = "beforeFirst():"+e;
			disconnect(connection, req);
			System.err.println("sql="+sql);
			e.printStackTrace();
			connection = null;
			rs = null;
		}
	}

	/**
	 * Moves forward by calling next row times, because the result set is only read forward. If not
	 * even one row is available, recpos is reduced by one page; for example, with rows 10, recpos
	 * 20 becomes 10.
	 */
	boolean absolute(int row) {
		boolean result = true;

		try{
			int i = 0;
			while (i<row) {
				if (!rs.next()) {
					result = false;
					if (i == 0)
						recpos = recpos - rows;
					break;
				}
				i++;
			}
		}
		catch (SQLException e) {
			errMsg = "absolute():"+e;
		}
		return result;
	}

	boolean first() {
		boolean result = true;
		try{
			if (!rs.next())
				result = false;
		}
		catch (SQLException e) {
			errMsg = "first():"+e;
		}
		return result;
	}



	/**
	 * Matches the first row's columns to the update fields by name, copies the updatable key
	 * values into keyFieldValue, builds one condition per search key and rebuilds the main query
	 * from them. Non-empty conditions are moved to the front.
	 */
	void reset_EditablValues(String[][] dataTable) {
		for (int i=0; i<updateFieldName.length; i++) {
			for (int j=0; j<dataTable[0].length; j++) {
				if (fieldName1[j].equals(updateFieldName[i])) {
					updateFieldValue[i] = dataTable[0][j];
					break;
				}
			}
		}
		for (int i=0; i<searchKeysNumber; i++) {
			int index = getField_Index(fieldName, keyFieldName[i]);
			for (int j=0; j<updateFieldName.length; j++) {
				if (updateFieldKey[j] && fieldName1[index].equals(updateFieldName[j])) {
					keyFieldValue[i] = updateFieldValue[j];
					break;
				}
			}
			if (query_type==0)
				condition[i]= getConditionString(i, keyFieldName1[i], keyFieldValue[i], sortType[i], isNumeric[index], isReadE, isSLink);
			else
				condition[i]= getConditionString(i, keyFieldName2[i], keyFieldValue[i], sortType[i], isNumeric[index], isReadE, isSLink);
		}
   		String[] tempCond = new String[condition.length];
   		int j = 0;
   		for (int i=0; i<condition.length; i++) {
   			if (condition[i] != null && condition[i].length()>0) {
  				tempCond[j++] = condition[i];
   			}
   		}
	   	for (int i=0; i<tempCond.length; i++) {
   			condition[i] = tempCond[i];
   		}
		sqlStatement[0] = sqlStatement[1] = createQueryStatement(1, condition);
	}


   	/**
   	 * Only element 1 of the row is treated as an edit pattern; the other elements are copied
   	 * unchanged.
   	 */
   	public String[] getEditWord(String[] val, boolean toupd) {
   		String[] result = val.clone();
   		if (result[1] != null && result[1].length() > 0)
   			result[1] = getEditPattern(result[1], toupd);
   		return result;
   	}
   	
   	/**
   	 * For display, spaces become '#' and leading '#' are removed, then one '#' is added in front
   	 * unless the first remaining character is $, %, (, [ or {. For example, "  99.9" becomes
   	 * "#99.9". For update, '#' and '9' become spaces and the result is right-aligned in exactly 40
   	 * characters.
   	 */
   	public String getEditPattern(String valStr, boolean toupd) {
   		char c;
		if (valStr != null && valStr.length() > 0) {
			if (!toupd) {
				valStr = valStr.replace(' ','#');
				for(int i = 0; i < valStr.length(); i++) {
					c = valStr.charAt(i);
					if (c != '#') {
						valStr = valStr.substring(i);
						if( c == '$' || c == '%' || c == '(' || c == '[' || c == '{') {
							if (valStr.length() == 1) valStr = valStr + "#";
						} 
						else {
							valStr = "#"+valStr;
						}
						break;
					}				
				}
			}
			else {
				valStr = valStr.replace('#',' ');
				valStr = valStr.replace('9',' ');
				valStr = "                                        "+valStr;		
				valStr = valStr.substring(valStr.length()-40);
			}
		}
		return valStr;
	}

 
   	/**
   	 * Removes only leading spaces; null or an all-space string gives "".
   	 */
   	public String leftTrim(String s){
 		char c;
		String result = "";
   		if (s != null) {
     		for(int i=0; i<s.length(); i++){
        		c = s.charAt(i);
           		if(c != ' ')
           		{
	        		  result = s.substring(i);
	        		  break;
       	    	}
     		}
   		}
   		return result;
  	}


        /**
         * Numeric fields (type 0) read as "0" when null or blank, type 1 fields lose leading
         * spaces, and any other type is returned as read. An SQL error or a null value gives "".
         */
        public String getFieldValue1(int type, int col, ResultSet rs, int driver) {
                String fieldValue = "";
                Date tempStr = null;
                try {
                        switch (type) {
                        case 0: fieldValue = rs.getString(col);
                                if (fieldValue == null || fieldValue.trim().length() == 0)
                                		fieldValue = "0";
                                break;
                        case 1: fieldValue = leftTrim(rs.getString(col));
                                break;
                        default: fieldValue = rs.getString(col);
                                break;
                        }
                }
                catch (SQLException e) {
                        System.err.println("err11="+e);
                }
                if (fieldValue == null)
                        fieldValue = "";
                return fieldValue;
        }


}

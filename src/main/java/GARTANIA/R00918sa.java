/*
 * Builds a report's SQL text from inherited field, table and criteria settings, runs it, and loads
 * the rows into the shared dataTable. setDataTable loads one page of rows, and setDataTable1 keeps
 * a two-row window that feeds grand and break-level totals. Both first call createQueryStatement
 * to set sqlStatement, then beforeFirst to prepare it and store the cursor in rs. Every later
 * reader shares that one cursor, so methods that count or total rows rewind it or re-run the query
 * before rows are read. Columns with dataType 0 are numeric: they are summed as doubles, formatted
 * with MrcNumericFormat, and compared as numbers when sortingTable orders rows by the key fields.
 */
package GARTANIA;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import mrc.common.Platform;
import rendanix.MrcNumericFormat;

abstract class R00918sa extends R00918sb
{

	private boolean isUserDefinedDriver;
	/**
	 * Passed to the SQL builders and to getFieldValue; setDataTable1 strips an OPTIMIZE FOR clause
	 * only when this is 2.
	 */
	private int driverType;

	public void init(ServletConfig config)
		throws ServletException
	{
	    super.init(config);
	}
	
	/**
	*  Does nothing but return the actual database connection
	*/
	Connection getMyConnection(String dbase) {
		return getAConnection(dbase, req, res);
    }
	
	/**
	*  Builds the SQL query statement
	 */
	void createQueryStatement() {
		// The statement is rebuilt only for action 0 or above 3; for actions 1 to 3 the
		// sqlStatement already held is reused.
		if (action==0 || action>3) {
	    	if (query_type==0) {
	    		sqlStatement = getSqlStatement(
	    			driverType,
	    			connection, 
	    			fieldName1, 
	    			libName, 
	    			tableName, 
	    			condition, 
	    			keyFieldName1, 
	    			sortType, 
	    			isCalculation, 
	    			sysName, 
	    			table_names, 
	    			null);
	   		} else {
				// For a calculated criterion, the expression in column 0 is swapped for the plain
				// field criteriaField1[i] so getFieldConditions can use that field's type and
				// length, then mrcReplace puts the expression back into the built condition. A
				// copy of the first four columns is used so sqlWhere keeps its expressions; for
				// example a criterion on A+B with criteriaField1 C1 is built for C1, then C1
				// becomes A+B.
				if (sqlWhere!=null) {
					String[] cexp = new String[sqlWhere.length];
					String[][] sqlWhere1 = new String[sqlWhere.length][4];
			    	for (int i=0;i<sqlWhere.length;i++) {
			    		for (int j=0;j<4;j++)
			    			sqlWhere1[i][j] = sqlWhere[i][j];
			    		if (criteriaIsCalc[i]) {
			    			cexp[i]=sqlWhere1[i][0];
			    			sqlWhere1[i][0]=criteriaField1[i];
			    		}
			    	}
			    	fieldConditions = getFieldConditions(sqlWhere1, fieldName1, dataType, fieldLength1, criteriaByField, caseSensitive);
					for (int i=0;i<sqlWhere.length;i++) {
			    		if (criteriaIsCalc[i]) {
		    				fieldConditions[i]=mrcReplace(fieldConditions[i],criteriaField1[i],cexp[i]);
						}
		    		}
		    	}
		     	sqlStatement = getSqlStatement1(driverType, sqlFields, dataType, isCalculation, sqlFile, hasJoinFile, sqlJoinFile, sqlJoinType, sqlJoins, fieldConditions, sequenceKeys, condition, sortType, table_names);
		    	// orgsql keeps the statement as built, before sqlMakeup adds ordering, field
		    	// replacements and DISTINCT.
		    	orgsql = sqlStatement;
		    	sqlStatement=sqlMakeup();
		    }
	   	}

	    if (debug == 1 && !webRun) {
	    	System.err.println("sqlStatement=" + sqlStatement);
	    }
	 }

	String sqlMakeup() {

		//sort by calculation field
	    if (advancedSort && (isKey[sort_col] || !isCalculation[sort_col])) {
	    	switch (reportSortType) {
	    	case 1:
	    	case 2:
	    		sqlStatement = setOrderBySql(sqlStatement, fieldName1, dataType, sort_col, sort_typ, reportSortType);
	     		break;
	    	default:
	       	}
	    }
	    
		//orderby stuff
		if (orderby_sql!=null && (apply_orderby == 1 || advancedSort)) {
			sqlStatement = resetOrderbySql(
				sqlStatement,
				orderby_sql
			);
		}

    	//sort with the calculation field
    	if(sortWithCalc) {
    		for(int i=0;i<calcName1.length;i++) {
        		if (isKey[getField_Index(fieldName1, calcName1[i])]) {
    				sqlStatement = mrcReplace(sqlStatement, "T01." + calcName1[i], calc_sqlExp1[i]);
    				sqlStatement = mrcReplace(sqlStatement, calcName1[i], calc_sqlExp1[i]);
           		}
        	}
       	}

    	//Check the logical field.
   		if (hasLogicalField) {
	   		// Walks the displayed columns in sortedFieldName1 order and swaps each logical field's
	   		// select entry for its exp_LogicalField expression.
	   		for(int i=0;i<columns;i++) {
	   			int col = getField_Index(fieldName1, sortedFieldName1[i]);
	   			if (isLogicalField[col]) {
	   				int index=getField_Index(sqlFields1, fieldName1[col]);
	   				sqlStatement=mrcReplace(sqlStatement,sqlFields[index],exp_LogicalField[col]);
	   			}
	   		}
	   	}

		if (distinct != 0) {
			sqlStatement = mrcReplace(sqlStatement, "SELECT ", "SELECT DISTINCT ");
		}

		// Runs last so the driver-specific final pass sees every earlier rewrite.
		sqlStatement = getFinalSql(0, driverIndex, columns, dataType, fieldName1, sqlStatement);
	    
	    return sqlStatement;
   	}
	
	/**
	*  Sets the dataTable attribute of the R00918sa object
	 */
	void setDataTable1()
	{
		// Counters are reset first so each early return below leaves zero totals and no rows.
		totalRecords = 0;
    	currentRow = 0;
    	tableRows = 0;
    	noNext = false;
    	noPrev = true;
		
		createQueryStatement();
	
	    if (action < 3) {
			if (app_type==3 || app_type==6 || app_type==7) {
				//strip the optimize for clause
				if (driverType==2) {
					int pos = sqlStatement.indexOf("OPTIMIZE FOR");
					// Everything from OPTIMIZE FOR onward is cut off; a clause at position 0 is
					// not matched because of the pos > 0 test.
					if (pos > 0) sqlStatement = sqlStatement.substring(0, pos);
				}
			}
			beforeFirst();
			if (rs==null){}
			else {
				// Counting leaves the cursor at or past the last row; getGrandTotal rewinds it
				// before reading.
				totalRecords = getTotalRecords(rs);
				if (run >0) {
					// For output formats 5 to 10 both limits are scaled on the fields themselves,
					// so a max_records of 1000 becomes 5000.
					if (outfmt>=5 && outfmt<=10) {
						max_web_records *= 5;
						max_records *= 5;
					}
					if (totalRecords > max_web_records && webRun) {
						errMsg = "There are "+totalRecords+" records selected.";
						errMsg+="<BR>The web report can only handle "+max_web_records+" records.";
						totalRecords = 0;
						return;
					}
					if (totalRecords > max_records && !webRun) {
						errMsg = "There are "+totalRecords+" records selected.";
						errMsg+="The report can only handle "+max_records+" records.";
						totalRecords = 0;
						return;
					}

					// Grand totals go in level 0 of totalLevels and, as text, in calc_totalLevels;
					// setFinalRecordsSet with one row then fills the calculated cells and blanks
					// of that text row.
					totalLevels[0] = getGrandTotal(columns);
					calc_totalLevels[0] = convertToStr(totalLevels[0]);
					setFinalRecordsSet(1, columns, calc_totalLevels, 0, false);

					// Row 0 holds the previous record and row 1 the current one, shifted by
					// setNextRecordTo.
					dataTable = new String[2][columns];

					tableRows = 1 + setNextRecordTo(dataTable, totalLevels, columns);
					// setNextRecordTo returns 1 when it read a record, giving 2 rows, and 0
					// otherwise, which is turned into 0 rows.
					if (tableRows == 1) tableRows = 0;
				}
			}
	    }
	}



	/**
	 * One flag per break level, indexed 1 to sequenceKeyNumber, sized from that field's value when
	 * the instance is built; a set flag means the level's key changed on the previous record.
	 */
	boolean[] initSubTotal = new boolean[sequenceKeyNumber+1];
	/**
	 * On the first record each level starts from row 1. A level flagged on the last call restarts
	 * from row 0, or from row 1 after the end. Then the first i keys of rows 0 and 1 are compared:
	 * equal adds row 1, different flags the level and snapshots its finished total. For keys
	 * A,A,B,B with amounts 5,3,4,2 level 1 goes 5, 8, snapshot 8, then 4, 6.
	 */
	void setSubTotalLevels(String[][] dataTable, double[][] totalLevels, boolean isFirst, boolean afterLast) {
		for(int i=1;i<=sequenceKeyNumber;i++) {
			if (isFirst) {
				for(int j=0;j<columns;j++) {
					if (dataType[j]==0) 
						totalLevels[i][j]=getDoubleValue(dataTable[1][j]);
				}
			} else {
				if (initSubTotal[i]) {
					if (afterLast) {
						for(int j=0;j<columns;j++) {
							if (dataType[j]==0) 
								totalLevels[i][j]=getDoubleValue(dataTable[1][j]);
						}
						continue;
					} else {
						for(int j=0;j<columns;j++) {
							if (dataType[j]==0) 
								totalLevels[i][j]=getDoubleValue(dataTable[0][j]);
						}
						initSubTotal[i] = false;
					}
				}
				if (!afterLast) {
					String keyString = getKeyString(0, i-1);
					String keyString1 = getKeyString(1, i-1);
					if (keyString.equals(keyString1)) {
						initSubTotal[i]=false;
						for(int j=0;j<columns;j++) {
							if (dataType[j]==0) 
								totalLevels[i][j]+=getDoubleValue(dataTable[1][j]);
						}
					} else {
						if (!isFirst && true) 
							initSubTotal[i]=true;
						calc_totalLevels[i] = convertToStr(totalLevels[i]);
					}
				}
			}
		}
	}



	double getDoubleValue(String str) {
		double result = 0.0;
		// Null, empty or unparsable text, or a null from getNumericString, yields 0.0.
		if (str != null && str.length() > 0) {
			str = getNumericString(str);
			try {
				result = (str == null) ? 0.0 : new Double(str).doubleValue();
			} catch(NumberFormatException nfe){
				;
			}
		}
		return result;

	}


	/**
	 * Joins the values of key fields 0 to col from the given dataTable row with no separator,
	 * skipping keys whose sequenceKeys entry is null.
	 */
	String getKeyString(int row, int col) {
		String keyString = "";
		for (int i=0;i<=col;i++) {
			int index = getField_Index(fieldName, keyFieldName[i]);
			if (sequenceKeys == null || sequenceKeys[i] != null) {
				keyString += dataTable[row][index];
			}
		}
		return keyString;
	}

	int getTotalRecords(ResultSet rs) {
		int count = 0;
		try {
			// This driver counts by stepping through every row; other drivers jump to the last row
			// and read its number. On SQLException the count reached so far is returned.
			if (driverIndex == Platform.DB2_OS400_CLIENT_ACCESS) {
				while (rs.next()) {
					count ++;
				}
			} else if (rs.last()) {
				count = rs.getRow();
	   		}
	  	} catch (SQLException e) {
	  	}
		return count;
	}



	/**
	 * Reads every record through getNextRecord, so calculated and formatted values are what get
	 * summed, until it returns null. The cursor is then rewound so the window loading starts at
	 * the first row; a SQLException returns the partial sums.
	 */
	double[] getGrandTotal(int col) {
		String[] tot = new String[col];
		double[] result = new double[col];
		
		try {
			rs.beforeFirst();
			String[] temp = null;
			do {
				temp = getNextRecord(col);
				convertToDoubles(temp, result);
			} while (temp != null);

			rs.beforeFirst();
		} catch (SQLException e) {
		}
		
		return result;
	}

	void convertToDoubles(String[] temp, double[] result) {
		if (temp==null) return;
		int col = temp.length;
		for(int j=0;j<col;j++) {
			if (dataType[j] == 0)
				result[j] += getDoubleValue(temp[j]);
		}
	}

	String[] convertToStr(double[] from) {
		MrcNumericFormat mnf = new MrcNumericFormat();
		int col = from.length;
		String[] toStr = new String[col];
		for(int j=0;j<col;j++) {
			if (dataType[j] == 0) {
				// new BigDecimal(double) gives the exact binary value, which the format then
				// rounds to decimalLength[j] places.
				toStr[j] = mnf.format(""+new BigDecimal(from[j]),"###.######",decimalLength[j]);
			} else {
				toStr[j] = "";
			}
		}
		return toStr;
	}

	String[] getNextRecord(int columns)
	{
		String[][] rec = new String[1][columns];
		try {
			if (!rs.next()) {
				return null;
			}
			// k counts only selected columns: calculated non-key columns are not in the result
			// set, so with columns key, calc, plain the plain column is read from result-set
			// column 2.
			int k = 0;
		    for (int j = 0; j < columns; j++) {
			    if (isCalculation[j] && !isKey[j]) {
			    	rec[0][j]="";
			    } else {
			    	k += 1;
		    		rec[0][j] = getFieldValue(dataType[j], k, rs, driverType);
		    	}
		    }
		    rec = setFinalRecordsSet(1, columns, rec, 0, (detail_fmt==1 || (showDetail && detail_fmt==0)));
		    if (detail_fmt == 1 || (showDetail && detail_fmt==0)) formatDataTable(rec, 1, columns); 
		} catch (SQLException e) {
	   		System.out.println(e);
	   		pw.println("getNextRecord ");
			return null;
		}
		return rec[0];
	}

	/**
	 * Copies row 1's contents into row 0 before row 1 takes the new record. On the very first
	 * record row 0 is filled with "0" and first is set. At the end nothing is shifted and the
	 * subtotals get their after-last pass.
	 */
	public int setNextRecordTo(String[][] records, double[][] tot, int columns)
	{
		String[] temp = getNextRecord(columns);
		boolean first = false;
		boolean last = false;
		if (temp != null) {
			if (records[1][0] != null) {
				for (int j=0; j<columns; j++) {
					records[0][j] = records[1][j];
				}
			}
			records[1] = temp;
			if (records[0][0] == null) {
				for (int j=0; j<columns; j++) {
					records[0][j] = "0";
				}
				first = true;
			}
			setSubTotalLevels(records, tot, first, false);
	 		return 1;
		} else {
			setSubTotalLevels(records, tot, first, true);
			return 0;
		}
	}


	void setDataTable() {
		totalRecords = 0;
		// getRecPos works out the starting row from the action and the page size in rows.
		recpos = getRecPos(action, recpos, rows);
		if (action == 0 && recpos == 0) {
			noNext = false;
			noPrev = true;	
		}
		createQueryStatement();
		if (action < 3) {
			String sql_orderby = "";
			String temp_sqlstmt = "";
			// For app types 3, 6 and 7 the ORDER BY and OPTIMIZE FOR parts are split off so rows
			// can be counted on the bare statement. The ORDER BY alone is then appended and the
			// query re-run, so "S ORDER BY X OPTIMIZE FOR n" is counted as S and re-run as S with
			// ORDER BY X.
			if (app_type==3 || app_type==6 || app_type==7) {
				int pos = sqlStatement.indexOf("ORDER BY");
				if (pos > 0) {
					sql_orderby = sqlStatement.substring(pos);
					temp_sqlstmt = sqlStatement.substring(0, pos);
					pos = sql_orderby.indexOf("OPTIMIZE FOR");
					if (pos > 0) sql_orderby = sql_orderby.substring(0,pos);
				} else {
					pos = sqlStatement.indexOf("OPTIMIZE FOR");
					if (pos > 0) {
						temp_sqlstmt = sqlStatement.substring(0, pos);
					} else {
						temp_sqlstmt = sqlStatement;	
					}
				}
				
				sqlStatement = temp_sqlstmt;
	       	}
	       	    beforeFirst();
				if (((app_type==3 || app_type==6 || app_type==7) && rs!= null)) {
					// rows becomes the full count, so setTable then loads the whole result rather
					// than one page.
					totalRecords = rows = getRecordCount(rs, -1);
					sqlStatement = temp_sqlstmt;
					if (rows > max_web_records && webRun) {
						errMsg = "There are "+rows+" records selected.";
						errMsg+="<BR>The web report can only handle "+max_web_records+" records.";
						return;
					}
					if (rows > max_records && !webRun) {
						errMsg = "There are "+rows+" records selected.";
						errMsg+="<BR>The web report can only handle "+max_records+" records.";
						return;
					}
					sqlStatement += " "+sql_orderby;
					beforeFirst();
				} else {
					// Other app types position the cursor at recpos and read one page of rows from
					// there.
					if (absolute(recpos)) {
					}
			  	}
	  		    if (rs!=null) {
				    dataTable = setTable(rows, columns, rs);
				    dataTable = setFinalRecordsSet(tableRows, columns, dataTable, 0, (detail_fmt==1 || (showDetail && detail_fmt==0)));
				    if (detail_fmt == 1 || (showDetail && detail_fmt==0)) formatDataTable(dataTable, tableRows, columns); 
				    // setTable has already advanced recpos by the rows read, so this compares the
				    // new position with the page size.
				    if (recpos > rows) {
				    	noPrev = false;
				    } else {
				    	noPrev = true;
				    }
			    } else {
			    	recpos = 0;
				    currentRow = 0;
				    tableRows = 0;
				    noPrev = true;
			    	noNext = true;
				}
		}
	}

	int getRecordCount(ResultSet rs, int record_Limitation) {
		int count = 0;
		try {
	 		if (record_Limitation > 0) {
				// With a positive limit counting stops there; next() runs before the limit test,
				// so the cursor moves one row past it. Errors set errMsg and return the partial
				// count.
				while(rs.next() && count < record_Limitation) {
					count ++;
				}
			} else {
				while (rs.next()) {
					count ++;
				}
			}
		} catch(SQLException e) {
	   		System.out.println(e);
			errMsg = ""+e;
		}
		return count;
	}

	String[][] setTable(int rows, int columns, ResultSet rs)
	{
		String[][] resultData = new String[rows][columns];
		int i=0;
		int j=0;
	    currentRow = 0;
	    tableRows = 0;
		noNext=false;
		try {
		    // Reads up to rows records from the current cursor position; rows not reached stay
		    // null in the array.
		    for (i=0;i<rows;i++) {
		    	if (!rs.next()) {
		    		noNext=true;
		    		break;
		    	}
		    	int k = 0;
			    for (j=0;j<columns;j++) {
				    if (isCalculation[j] && !isKey[j]) {
				    	resultData[i][j]="";
				    } else {
				    	k += 1;
		    			resultData[i][j] = getFieldValue(dataType[j], k, rs, driverType);
		    		}
	   			}
			}
		    // After a full page, other app types read one extra row to decide noNext; that row is
		    // consumed.
		    if (i==rows && !noNext && app_type!=3 && app_type!=6 && app_type!=7) noNext = !rs.next();
		} catch (SQLException e) {
	   		System.out.println(e);
	 	}
	 	
		if (app_type==3 || app_type==6 || app_type==7) {
			noPrev = true;
			noNext = true;
		}
		// recpos advances by the rows read, and currentRow points at the last of them.
		recpos+=i;
		tableRows=i;
		if (i > 0) {
			currentRow = i-1;
		}
	  	return resultData;
	}

	String[][] setFinalRecordsSet(int rows, int columns, String[][]resultData, int indexOnly, boolean resize)
	{
		// A positive indexOnly limits the pass to that single row.
		if (indexOnly > 0) rows = indexOnly+1;
		for (int i=indexOnly; i<rows; i++) {
			for (int j=0; j<columns; j++) {
				if (isCalculation[j] && !isKey[j]) {
					// Unless byResultSet is set, inloop is true for every row but the last.
					if (!byResultSet) inloop = (i < rows-1);
					resultData[i][j] = getCalculationValue(j, resultData[i]); 
				}
				// Values longer than fieldLength are shortened by getResizedString; null cells end
				// up empty.
				if (resize && resultData[i][j] != null && resultData[i][j].length()>fieldLength[j] ) {
				  	resultData[i][j] = getResizedString(resultData[i][j], dataType[j], fieldLength[j], decimalLength[j], 0); 
				}
				if (resultData[i][j]==null) {
					resultData[i][j] ="";
				}
			}
		}
		return resultData;
	}


	void sortSubRecordsSet(int startrow, int endrow, int columns, String[][]resultData, String[] name, String[] sortType, int keyIndex) {
		int i=0;
		int j=0;
		// Copies the key column of the inclusive range startrow..endrow and sorts the range by it;
		// ranges of one row or fewer are left as they are.
		int len = endrow-startrow+1;
		if (len <= 1) return;
		String[] data_toSort = new String[len];

		//index of the field 
		int col = getField_Index(fieldName, name[keyIndex]);
		for (i=startrow, j=0; i<=endrow; i++,j++) {
			data_toSort[j] = resultData[i][col];
		}
		sortingTable(startrow, data_toSort, dataType[col], columns, resultData, name, sortType, keyIndex);
	}



	void sortingTable(int startrow, String[] data, int data_type, int columns, String[][]resultData, String[] name, String[] sortType, int keyIndex)
	{
		int len = data.length;
		int len1 = name.length;

		String temp;
		String[] temp2;
		boolean swap;
		int k;
		int sort_type = sortType[keyIndex].equals("ASC")?0:1;
		int newendrow = 0;
		int newstartrow = 0;
		// Selection sort: each position j takes the smallest (ASC) or largest remaining value and
		// swaps whole rows along with the key copy. Numeric keys compare as doubles with blanks as
		// 0, other keys by compareTo.
		for (int j=0; j<len; j++) {
			swap = false;
			temp = data[j];
			k = j;
			for (int i=j+1; i<len; i++ ) {
				switch (sort_type) {
				case 0:
					if (data_type==0) {
						double d1 = temp.trim().length()==0?0:new Double(temp.trim()).doubleValue();
						double d2 = data[i].trim().length()==0?0:new Double(data[i].trim()).doubleValue();
						if (d1 > d2) {
							temp = data[i];
							k = i;
							swap = true;
						}
					} else {
						if (temp.compareTo(data[i]) > 0){
							temp = data[i];
							k = i;
							swap = true;
						}
					}
					break;
				default:
					if (data_type==0) {
						double d1 = temp.trim().length()==0?0:new Double(temp.trim()).doubleValue();
						double d2 = data[i].trim().length()==0?0:new Double(data[i].trim()).doubleValue();
						if (d1 < d2) {
							temp = data[i];
							k = i;
							swap = true;
						}
					} else {
						if (temp.compareTo(data[i]) < 0) {
							temp = data[i];
							k = i;
							swap = true;
						}
					}
			    }
			}
			if (swap) {
				String temp1 = data[j];
				data[j] = temp;
				data[k] = temp1;
				temp2 = resultData[startrow+j];
				resultData[startrow+j] = resultData[startrow+k];
				resultData[startrow+k] = temp2;
			}
			//sort the sub records
			if (j>0 && keyIndex < len1-1) {

					newendrow = 0;
					newstartrow = 0;
					if (!data[j].equals(data[j-1])) {
						newendrow = startrow+j-1;
						newstartrow = newendrow-get_subsortRows(data, j-1)+1;
						if (newendrow > newstartrow) {
							sortSubRecordsSet(newstartrow, newendrow, columns, resultData, keyFieldName, sortType, keyIndex+1);
						}
					}
					if (j==len-1) {
						newendrow = startrow+j;
						newstartrow = newendrow-get_subsortRows(data, j)+1;
						if (newendrow > newstartrow) {
							sortSubRecordsSet(newstartrow, newendrow, columns, resultData, keyFieldName, sortType, keyIndex+1);
						}
					}
			}
		}
	}
	/**
	 * Counts how many entries from endrow backward hold the same value, including endrow: A,B,B,B
	 * with endrow 3 gives 3.
	 */
	int get_subsortRows(String[] data, int endrow) {
		int count = 0;
		if (endrow > 0) {
			for(int i=endrow; i>0; i--) {
				if (data[i].equals(data[i-1])) {
					count += 1;
				} else {
					break;
				}
			}
		}
		return count+1;
	}

	MrcNumericFormat mnf = new MrcNumericFormat();

	void formatDataTable(String[][] data, int rows, int columns) {
		for (int i=0;i<rows;i++) {
			for (int j=0;j<columns; j++) {
				if (dataType[j] ==0) {
					// Numeric cells are formatted with their column pattern and decimals; all
					// other cells are right-trimmed.
					data[i][j]=mnf.format(data[i][j],pattern[j],decimalLength[j]);
				} else {
					data[i][j] = rightTrim(data[i][j]);
				}
			}
		}
	}

	String getCalculationValue(int col, String[] data)
	{
		String result="";
			String[] pName = null;
			String[] pValue = null;
			int[] pType = null;
			int len = 0;
			int index = 0;
			String wrk01="";
			CallableStatement cstmt = null;

		return result;
	}


	/**
	*  Prepares and executes the current SQL statement
	*/
	void beforeFirst() {
		// A null connection leaves rs as it was.
		if (connection == null) return;

		try {
			// The scrollable type is what allows the last, absolute and beforeFirst calls made on
			// rs elsewhere. Each call re-prepares and re-runs sqlStatement, and a failure sets
			// errMsg and rs to null, which callers test.
			if (byResultSet) {
				pstmt = connection.prepareStatement(sqlStatement, ResultSet.TYPE_SCROLL_SENSITIVE ,ResultSet.CONCUR_READ_ONLY);
	    	} else {
		    	pstmt = connection.prepareStatement(sqlStatement);
	    	}

			rs = pstmt.executeQuery();
		} catch (SQLException e) {
			errMsg = "SQL Statement:"+e;
			e.printStackTrace();
			rs = null;
		}
	}

	/**
	*  Moves the result set to the given row
	*/
	boolean absolute(int row) {
		boolean result=true;
		try {
			// Row 0 rewinds to before the first row; SQL errors are written to pw.
			if (row==0) {
				rs.beforeFirst();
			} else {
				rs.absolute(row);
			}
		} catch (SQLException e) {
		   pw.println("absolute():"+e);
		}
		return (result);
	}

	boolean first()
	{
		boolean result =true;
		try {
			// Moves the cursor one row forward and reports false when no row is left.
			if (!rs.next()) {
				result=false;
			}
		} catch (SQLException e) {
		   pw.println("first():"+e);
		}
		return(result);
	}
}

/*
 * Builds a SQL query from the current search settings, runs it, and copies one page of rows into a
 * string table for display. setDataTable drives the steps: it adjusts recpos, calls
 * createQueryStatement to build sqlStatement, then beforeFirst to run it into rs, then setTable,
 * setFinalRecordsSet and formatDataTable to fill dataTable. The paging state is shared across
 * these calls: recpos, rows, tableRows, currentRow, noNext and noPrev. When app_type is 3, every
 * row is counted and read instead of one page, and both paging flags end up set.
 */
package GARTANIA;

import com.jaldelor.util.Embedded;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import mrc.common.DBConnProperties;

import rendanix.MrcNumericFormat;

abstract class I00062sa extends DatabaseQueryBase {
	private boolean isUserDefinedDriver;
	private int driverType;

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	/**
	 * Stores driverIndex in driverType for the SQL builders and value reads. When no driver name
	 * exists for that index, it marks the driver as user-defined and uses type 2 if
	 * user_With_LibName is false.
	 */
	Connection getMyConnection(String user) {
		String dName = getDriverName(driverIndex);
		String url = getDatabaseURL(driverIndex, sysName);
		driverType = driverIndex;
		if (dName == null) {
			dName = user_DriverName;
			url = user_DB_URL;
			this.isUserDefinedDriver = true;
			if (!user_With_LibName) { driverType = 2;}
		}
		Connection conn = null;
		if (!Embedded.isEmbedded()) {
			conn = getAConnection(user, req, res);
		} else {
			session = req.getSession();
			// In embedded mode the session must already hold a DBConnProperties under this key,
			// and its port and dbtype select the connection.
			DBConnProperties dbprop = (DBConnProperties)session.getAttribute("ses_key_mrc001_dbprop");
			String dbSeq = dbprop.portDsp;   
			conn = Embedded.conn(dbSeq, dbprop.dbtype, userName);
		}
		return conn;
	}

	void createQueryStatement() {
		// Only action 0 or values above 3 rebuild sqlStatement; actions 1 to 3 reuse the statement
		// already built.
		if (action == 0 || action > 3) {
			if (query_type == 0) {
				sqlStatement = getSqlStatement(driverType, connection, fieldName1, libName, tableName, condition, keyFieldName1, sortType, isCalculation, sysName, table_names, null);
				if (advancedSearch) sqlStatement = insertCondition(sqlStatement, condition1, andor);
			}
			else {
				if (sqlWhere != null) {
					fieldConditions = getFieldConditions(sqlWhere, fieldName1, dataType, fieldLength1, criteriaByField, this.caseSensitive);
				}
				sqlStatement = getSqlStatement1(driverType, sqlFields, dataType, isCalculation, sqlFile, hasJoinFile, sqlJoinFile, sqlJoinType, sqlJoins, fieldConditions, keyFieldName2, condition, sortType, table_names);
				if (advancedSearch) sqlStatement = insertCondition(sqlStatement, condition1, andor);

				// Walks the columns in sorted order and maps each one back to its field index,
				// then replaces each logical field's SQL name with its expression.
				if (hasLogicalField) {
					for (int i=0; i<columns; i++) {
						int col = getField_Index(fieldName1, sortedFieldName1[i]);
						if (isLogicalField[col] == true) {
							int index = getField_Index(sqlFields1, fieldName1[col]);
							sqlStatement = mrcReplace(sqlStatement, sqlFields[index], exp_LogicalField[col]);
						}
					}
				}
			}
		}
		if (this.debug > 0) System.out.println("QueryStatement:" + this.sqlStatement + ":");
	}

	void setDataTable() { 
		recpos = getRecPos(action, recpos, rows);
		if (action == 0 && recpos == 0) {
			noNext	= false;
			noPrev	= true;
		}
		createQueryStatement();
		if (action < 3) {
			if (app_type == 3) {
				// Strips the trailing OPTIMIZE FOR clause before the full count; pos > 0 leaves
				// alone a statement that starts with it.
				int pos = sqlStatement.indexOf("OPTIMIZE FOR");
				if (pos > 0) sqlStatement = sqlStatement.substring(0, pos);
			}
			beforeFirst();
			// Runs the query twice: once to count every row into rows, then again so setTable
			// reads from the first row.
			if (app_type == 3 && rs != null) {
				rows = getRecordCount(rs);
				beforeFirst();
			} else {
				// Skips recpos rows to reach the start of the page.
				if (rs != null && absolute(recpos)) { 
				} else { 
				}
			}
			if (rs != null) {
				dataTable = setTable(rows, columns, rs);	 
				dataTable = setFinalRecordsSet(tableRows, columns, dataTable);
				formatDataTable(dataTable, tableRows, columns);
				// For example, with rows 10, the first page moves recpos from 0 to 10, which is
				// not above 10, so noPrev stays true; the next page reaches 20, so noPrev becomes
				// false.
				if (recpos > rows) { noPrev = false; } else { noPrev = true; }
			} else {
				recpos = 0;
				currentRow = 0;
				tableRows = 0;
				noPrev = true;
				noNext = true;
			}
		}
	}

	int getRecordCount(ResultSet rs) {
		int count = 0;
		try {
			while (rs.next()) {
				++count; 
			}
		} catch (SQLException e) { System.out.println(e); }
		return(count);
	}

	String[][] setTable(int rows, int columns, ResultSet rs) {
		String[][] resultData = new String[rows][columns];
		int i = 0, j = 0;
		currentRow = 0;
		tableRows = 0;
		noNext = false;
		try {
			for (i = 0; i < rows; i++) {
				if (rs.next()) {
					int k=0;
					for (j = 0; j < columns; j++) { 
						// Calculated columns have no result-set column, so k counts only real
						// columns and gives the 1-based JDBC index; for columns [real, calc,
						// real], the reads use indexes 1 and 2.
						if (this.isCalculation[j]) {
							resultData[i][j] = "";
						} else {
							++k;
							resultData[i][j] = getFieldValue(dataType[j], k, rs, driverType);
						}
					}
				} else {
					noNext = true;
					break;
				}
			}
			// After a full page, reads one row ahead to decide noNext; that extra row is used up.
			if (i == rows && !this.noNext && this.app_type != 3) { noNext = !rs.next(); }
		} catch (SQLException e) { System.out.println(e); }
		if (this.app_type == 3) { noPrev = true; noNext = true; }
		recpos += i;
		tableRows = i;		
		if (i > 0) currentRow = i-1;
		return(resultData);
	}

	String[][] setFinalRecordsSet(int rows, int columns, String[][] resultData) {
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {
				if (this.isCalculation[j]) { 
					resultData[i][j] = getCalculationValue(j, resultData[i]); 
					if (resultData[i][j].equals("*LIBRARY")) { resultData[i][j] = getFenneLin(req); }
				}
				// Turns nulls into empty strings so formatting and display always get a string.
				if (resultData[i][j] == null) resultData[i][j] = "";
			}
		}
		return(resultData);
	}

	void formatDataTable(String[][] data, int rows, int columns) {
		MrcNumericFormat mnf = new MrcNumericFormat();
		for (int i=0; i<rows; i++) {
			for (int j=0; j<columns; j++) {
				// Type 0 columns are formatted as numbers with their pattern and decimal length;
				// all others are only right-trimmed.
				if (dataType[j] == 0) {
					data[i][j] = mnf.format(data[i][j], pattern[j], decimalLength[j]);
				} else {
					data[i][j] = rightTrim(data[i][j]);
				}
			}
		}
	}

	String getCalculationValue(int col, String[] rs) {
		String result = "";
		String[] pName = null;
		String[] pValue = null;
		int[] pType = null;
		int len = 0;
		CallableStatement cstmt = null;
		return(result);
	}

	/**
	 * Closes the previous result and statement before running the query again; on error rs becomes
	 * null, which setDataTable treats as an empty page.
	 */
	void beforeFirst() {
		if (connection == null) return;
		try {
			System.out.println("I00062sa: sql=" + sqlStatement);
			if (rs != null) rs.close();
			if (pstmt != null) pstmt.close();
			pstmt = connection.prepareStatement(sqlStatement);
			rs = pstmt.executeQuery();
		}
		catch (SQLException e) {
			prt("sqlstmt: "+sqlStatement, true);
			prt("beforefirst(): ", e, true);
			rs = null;
		}
	}

	boolean absolute(int row) {
		boolean result = true;
		try {
			for (int i = 0; i < row; i++) {
				if (rs.next()) {} else {
					result = false;
					// If not even the first row exists, recpos steps back one page.
					if (i == 0) recpos -= rows;
					break;
				}
			}
		} catch (SQLException e) { prt("absolute(): ", e, true);pw.println("absolute():"+e); }
		return(result);
	}

	/**
	 * Moves one row forward and returns false when there is no row.
	 */
	boolean first() {
		boolean result = true;
		try {
			if (rs.next()) {} else result = false;
		} catch (SQLException e) {
			pw.println("first():"+e);
			prt("first(): ", e, true);
		}
		return(result);
	}
}

/*
 * Runs this screen's paged table query and copies one page of rows into dataTable as formatted
 * strings. setDataTable drives the flow: it builds the SQL with createQueryStatement, executes it
 * with beforeFirst, skips earlier rows with absolute, reads one page with setTable, then finishes
 * the values with setFinalRecordsSet and formatDataTable. The fields recpos, rows, tableRows,
 * currentRow, noNext and noPrev carry the paging state. driverType is set by getMyConnection and
 * must be set before any SQL is built or any value is read.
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
import mrc.common.Platform;
import rendanix.MrcNumericFormat;

abstract class DCTFLDsa extends DCTFLDsb {
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	} // End of init();
	private boolean isUserDefinedDriver;

	/**
	 * Driver code passed to SQL generation and getFieldValue; it follows driverIndex, except that
	 * a user-defined driver without a library name forces it to 2.
	 */
	private int driverType;

	/**
	 * The returned connection comes from getAConnection outside embedded mode, or otherwise from
	 * Embedded.conn, using the DBConnProperties stored in the session under ses_key_mrc001_dbprop.
	 */
	Connection getMyConnection(String user) {
		String dName = getDriverName(driverIndex);
		String url = "";
		if (driverIndex == Platform.DERBY)
			url = "jdbc:derby:";
		else
			url = getDatabaseURL(driverIndex, sysName);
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
			conn = getAConnection(user, req, res);
		} else {
			DBConnProperties dbprop = (DBConnProperties) session.getAttribute("ses_key_mrc001_dbprop");
			String dbSeq = dbprop.portDsp;
			conn = Embedded.conn(dbSeq, dbprop.dbtype, userName);

		}
		return conn;
	}

	void createQueryStatement() {
		// Actions 1 to 3 page through an existing query and keep the previous sqlStatement; only
		// action 0 or an action above 3 rebuilds it.
		if (action == 0 || action > 3) // Not for Page forward/backward
		{
			if (query_type == 0) {
				sqlStatement = getSqlStatement(driverType, connection, fieldName1, libName, tableName, condition,
						keyFieldName1, sortType, isCalculation, sysName, table_names, null);
				if (advancedSearch)
					sqlStatement = insertCondition(sqlStatement, condition1, andor);
			} else {
				if (sqlWhere != null)
					fieldConditions = getFieldConditions(sqlWhere, fieldName1, dataType, fieldLength1, criteriaByField,
							caseSensitive);

				sqlStatement = getSqlStatement1(driverType, sqlFields, dataType, isCalculation, sqlFile, hasJoinFile,
						sqlJoinFile, sqlJoinType, sqlJoins, fieldConditions, keyFieldName2, condition, sortType,
						table_names);
				if (advancedSearch)
					sqlStatement = insertCondition(sqlStatement, condition1, andor);

				// Substitute logical fields with their expressions
				if (hasLogicalField) {
					for (int i = 0; i < columns; i++) {
						int col = getField_Index(fieldName1, sortedFieldName1[i]);
						if (isLogicalField[col]) {
							int index = getField_Index(sqlFields1, fieldName1[col]);
							sqlStatement = mrcReplace(sqlStatement, sqlFields[index], exp_LogicalField[col]);
						}
					}
				}
			}
		}
		if (debug > 0)
			System.out.println("QueryStatement:" + sqlStatement + ":");
	}

	void setDataTable() {
		recpos = getRecPos(action, recpos, rows);
		if (action == 0 && recpos == 0) {
			noNext = false;
			noPrev = true;
		}
		createQueryStatement();
		if (action < 3) {
			// app_type 3 shows every row on one page, so it works differently. It cuts off the
			// OPTIMIZE FOR clause, provided that clause is not at the start, then counts all rows
			// and runs the query again, so rows ends up equal to the total.
			if (app_type == 3) {
				int pos = sqlStatement.indexOf("OPTIMIZE FOR");
				if (pos > 0)
					sqlStatement = sqlStatement.substring(0, pos);
			}
			beforeFirst();
			if (app_type == 3 && rs != null) {
				rows = getRecordCount(rs);
				beforeFirst();
			} else if (rs != null && absolute(recpos))
				;
			if (rs != null) {
				dataTable = setTable(rows, columns, rs);
				dataTable = setFinalRecordsSet(tableRows, columns, dataTable);
				formatDataTable(dataTable, tableRows, columns);
				// By now recpos points past the page. With rows 10, a second page runs from 10 to
				// 20, and 20 > 10 gives noPrev false. The first page ends at 10, which gives true.
				if (recpos > rows)
					noPrev = false;
				else
					noPrev = true;
			} else {
				recpos = 0;
				currentRow = 0;
				tableRows = 0;
				noPrev = true;
				noNext = true;
			}
		}
	} // End of setDataTable()

	/**
	 * Consumes the cursor to count the rows, so the caller must execute the query again before
	 * reading; on SQLException it returns the count reached so far.
	 */
	int getRecordCount(ResultSet rs) {
		int count = 0;
		try {
			while (rs.next()) {
				count++;
			}
		} catch (SQLException e) {
			System.out.println(e);
		}
		return count;
	}

	/**
	 * Calculated columns get an empty placeholder and use no result set column, so k, the 1-based
	 * JDBC index, counts only the other columns. With column 1 calculated, columns 0 and 2 read
	 * indexes 1 and 2.
	 */
	String[][] setTable(int rows, int columns, ResultSet rs) {
		String resultData[][] = new String[rows][columns];
		int i = 0, j = 0;
		currentRow = 0;
		tableRows = 0;
		noNext = false;
		try {
			for (i = 0; i < rows; i++) {
				if (!rs.next()) {
					noNext = true;
					break;
				}
				int k = 0;
				for (j = 0; j < columns; j++) {
					if (isCalculation[j]) {
						resultData[i][j] = "";
					} else {
						k++;
						resultData[i][j] = getFieldValue(dataType[j], k, rs, driverType);
					}
				}
			}
			// After a full page, one extra row is fetched only to learn whether a next page
			// exists.
			if (i == rows && !noNext && app_type != 3) {
				noNext = !rs.next();
			}
		} catch (SQLException e) {
			System.out.println(e);
		}
		if (app_type == 3) {
			noPrev = true;
			noNext = true;
		}
		recpos += i;
		tableRows = i;
		if (i > 0)
			currentRow = i - 1;
		return resultData;
	}

	/**
	 * Only the first rows entries are processed, so callers pass tableRows. Values longer than
	 * fieldLength are resized, and nulls become empty strings.
	 */
	String[][] setFinalRecordsSet(int rows, int columns, String[][] resultData) {
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {
				if (isCalculation[j]) {
					resultData[i][j] = getCalculationValue(j, resultData[i]);
					if (resultData[i][j].equals("*LIBRARY"))
						resultData[i][j] = getFenneLin(req);
				}
				if (resultData[i][j] != null && resultData[i][j].length() > fieldLength[j])
					resultData[i][j] = getResizedString(resultData[i][j], dataType[j], fieldLength[j], decimalLength[j],
							0);
				if (resultData[i][j] == null)
					resultData[i][j] = "";
			}
		}
		return resultData;
	}

	void formatDataTable(String resultData[][], int rows, int columns) {
		MrcNumericFormat mnf = new MrcNumericFormat();
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {
				if (dataType[j] == 0)
					resultData[i][j] = mnf.format(resultData[i][j], pattern[j], decimalLength[j]);
				else
					resultData[i][j] = rightTrim(resultData[i][j]);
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

		return result;
	}

	/**
	 * Closes the old cursor and statement, then executes sqlStatement again, which puts the cursor
	 * back at the start. On SQLException rs becomes null, and setDataTable treats that as an empty
	 * result.
	 */
	void beforeFirst() {
		if (connection == null) {
			return;
		}
		try {
			if (rs != null) rs.close();
			if (pstmt != null) pstmt.close();
			pstmt = connection.prepareStatement(sqlStatement);
			rs = pstmt.executeQuery();
		} catch (SQLException e) {
			prt("sqlstmt: " + sqlStatement, true);
			prt("beforefirst(): ", e, true);
			rs = null;
		}
	}

	/**
	 * If the very first step finds no row, the page starts past the end of the data, so recpos is
	 * moved back by one page.
	 */
	boolean absolute(int row) {
		boolean result = true;
		try {
			for (int i = 0; i < row; i++) {
				if (!rs.next()) {
					result = false;
					if (i == 0)
						recpos -= rows;
					break;
				}
			}
		} catch (SQLException e) {
			prt("absolute(): ", e, true);
			pw.println("absolute():" + e);
		}
		return result;
	}

	boolean first() {
		boolean result = true;
		try {
			if (!rs.next()) {
				result = false;
			}
		} catch (SQLException e) {
			pw.println("first():" + e);
			prt("first(): ", e, true);
		}
		return result;
	}
}

/*
 * Runs the search query and turns one page of its results into the string table shown to the user.
 * setDataTable drives a request: getRecPos picks the start position, createQueryStatement builds
 * the SQL, beforeFirst executes it, absolute skips to the page, setTable copies rows,
 * setFinalRecordsSet fills calculated columns, callUserMethod001 edits values and formatDataTable
 * formats them. The fields rs, pstmt, recpos, tableRows, currentRow, noNext and noPrev carry
 * cursor and paging state between these steps.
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

abstract class SearchTableServlet extends SearchServletBase2 {

    private boolean isUserDefinedDriver;

    private int driverType;

    String USRPRF; //User profi;

    String WRKLIB; //Work libra;

    String VC_001; //Obsolete;


    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }


    /**
     * Sets driverType, which is passed on to SQL generation and getFieldValue: it defaults to
     * driverIndex and becomes 2 when no named driver exists and the user-defined driver is not set
     * to use library names. In embedded mode the connection comes from session data instead of
     * getAConnection.
     */
    Connection getMyConnection(String user) {

        String dName = getDriverName(driverIndex);

        String url = getDatabaseURL(driverIndex, sysName);

        driverType = driverIndex;

        if (dName == null) {

            dName = user_DriverName;

            url = user_DB_URL;

            isUserDefinedDriver = true;

            if (!user_With_LibName) {

                driverType = 2;
            }
        }
        Connection conn = null;
        if (!Embedded.isEmbedded()) {

            conn = getAConnection(user, req, res);
        } else {

            // The session attribute must already be present; its portDsp and dbtype select the
            // embedded connection.
            DBConnProperties dbprop = (DBConnProperties) session.getAttribute("ses_key_mrc001_dbprop");

            String dbSeq = dbprop.portDsp;

            conn = Embedded.conn(dbSeq, dbprop.dbtype, userName);
        }

        return conn;
    }

    void createQueryStatement() {

        // SQL is rebuilt only for action 0 or above 3; for actions 1 to 3 the statement from the
        // previous request is reused.
        if (action == 0 || action > 3) {

            if (query_type == 0) {

                sqlStatement = getSqlStatement(driverType, connection, fieldName1, libName, tableName, condition, keyFieldName1, sortType, isCalculation, sysName, table_names, null);

                if (advancedSearch) {

                    sqlStatement = insertCondition(sqlStatement, condition1, andor);
                }
            } else {

                // Field conditions are derived only when selection rows exist; otherwise
                // fieldConditions keeps its earlier value, null by default.
                if (sqlWhere != null) {

                    fieldConditions = getFieldConditions(sqlWhere, fieldName1, dataType, fieldLength1, criteriaByField, caseSensitive);
                }

                sqlStatement = getSqlStatement1(driverType, sqlFields, dataType, isCalculation, sqlFile, hasJoinFile, sqlJoinFile, sqlJoinType, sqlJoins, fieldConditions, keyFieldName2, condition, sortType, table_names);

                if (advancedSearch) {

                    sqlStatement = insertCondition(sqlStatement, condition1, andor);
                }

                // Each logical column's qualified name in the generated SQL is replaced by its
                // expanded expression from initiation; columns are visited in sortedFieldName1
                // order and mapped back to their position with getField_Index.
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

            sqlStatement = checkSQL(sqlStatement);
        }

        if (debug > 0) System.out.println("QueryStatement:" + sqlStatement + ":");
    }

    void setDataTable() {

        recpos = getRecPos(action, recpos, rows);

        if (action == 0 && recpos == 0) {

            noNext = false;

            noPrev = true;
        }

        createQueryStatement();

        // Only actions below 3 read data; for other actions the table and paging flags are left as
        // they were.
        if (action < 3) {

            int pos;

            // app_type 3 loads the whole result: the OPTIMIZE FOR clause is cut off so it cannot
            // limit rows, the rows are counted, the query is run again because counting consumed
            // the cursor, and rows becomes that count.
            if (app_type == 3) {

                pos = sqlStatement.indexOf("OPTIMIZE FOR");

                if (pos > 0) {

                    sqlStatement = sqlStatement.substring(0, pos);
                }
            }

            beforeFirst();

            if (app_type == 3 && rs != null) {

                rows = getRecordCount(rs);

                beforeFirst();
            } else if (rs != null && absolute(recpos)) {
            }

            if (rs != null) {

                dataTable = setTable(rows, columns, rs);

                dataTable = setFinalRecordsSet(tableRows, columns, dataTable);

                callUserMethod001(dataTable, tableRows, columns, "CALCOBJ");

                formatDataTable(dataTable, tableRows, columns);

                // recpos now points past the page just read and exceeds rows only after the first
                // page. Example: rows 10, start 10, ten rows read gives 20, so noPrev is false;
                // starting at 0 gives 10, so noPrev stays true.
                if (recpos > rows) {

                    noPrev = false;
                } else {

                    noPrev = true;
                }
            } else {

                // A failed execution leaves rs null and is shown as an empty table with both
                // paging directions off.
                recpos = 0;

                currentRow = 0;

                tableRows = 0;

                noPrev = true;

                noNext = true;
            }
        }
    }

    /**
     * Consumes rs to its end; after an SQLException the count reached so far is returned.
     */
    int getRecordCount(ResultSet rs) {

        int count = 0;

        try {

            while (rs.next()) {

                count++;
            }
        } catch (java.sql.SQLException e) {

            System.out.println(e);
        }

        return count;
    }

    /**
     * Reads up to rows rows from the current cursor. Calculated columns have no result-set column,
     * so k counts only SQL-backed ones as the 1-based JDBC index: for USRPRF, WRKLIB, VC_001, k is
     * 1 and 2 and VC_001 gets "". Slots past the last row read stay null.
     */
    String[][] setTable(int rows, int columns, ResultSet rs) {

        String[][] resultData = new String[rows][columns];

        int i = 0, j = 0, k;

        currentRow = 0;
        tableRows = 0;
        noNext = false;

        try {

            for (i = 0; i < rows; i++) {

                if (rs.next()) {

                    k = 0;

                    for (j = 0; j < columns; j++) {

                        if (isCalculation[j]) {

                            resultData[i][j] = "";
                        } else {

                            k++;

                            resultData[i][j] = getFieldValue(dataType[j], k, rs, driverType);
                        }
                    }
                } else {

                    noNext = true;

                    break;
                }
            }

            // After a full page one extra row is read to learn whether another page exists; this
            // moves the cursor one row further.
            if (i == rows) {

                if (!noNext && app_type != 3) {

                    noNext = !rs.next();
                }
            }
        } catch (java.sql.SQLException e) {

            System.out.println(e);
        }

        if (app_type == 3) {

            noPrev = true;

            noNext = true;
        }

        // recpos advances by the rows actually read, and currentRow indexes the last one, staying
        // 0 for an empty page.
        recpos += i;

        tableRows = i;

        if (i > 0) {

            currentRow = i - 1;
        }

        return resultData;
    }

    /**
     * rows here is tableRows, so only filled rows are computed. Columns are visited backwards
     * through the getSortedFieldName1 order and mapped back with getField_Index; calculated
     * columns take getCalculationValue, and any remaining null becomes "".
     */
    String[][] setFinalRecordsSet(int rows, int columns, String[][] resultData) {

        initCalFields();

        int i = 0, j = 0, k;

        String[] sortedName = getSortedFieldName1(fieldName1);

        for (i = 0; i < rows; i++) {

            for (k = columns - 1; k >= 0; k--) {

                j = getField_Index(fieldName1, sortedName[k]);

                if (isCalculation[j]) {

                    resultData[i][j] = getCalculationValue(j, resultData[i]);

                    // A calculation yielding "*LIBRARY" is replaced by the value getFenneLin
                    // returns for the request.
                    if (resultData[i][j].equals("*LIBRARY")) {

                        resultData[i][j] = getFenneLin(req);
                    }
                }

                if (resultData[i][j] == null) {

                    resultData[i][j] = "";
                }
            }
        }

        return resultData;
    }

    /**
     * dataType 0 columns go through MrcNumericFormat with the column's pattern and decimal count;
     * others are right-trimmed. Only the first rows rows are touched.
     */
    void formatDataTable(String[][] data, int rows, int columns) {

        MrcNumericFormat mnf = new MrcNumericFormat();

        for (int i = 0; i < rows; i++) {

            for (int j = 0; j < columns; j++) {

                if (dataType[j] == 0) {

                    data[i][j] = mnf.format(data[i][j], pattern[j], decimalLength[j]);
                } else {

                    data[i][j] = rightTrim(data[i][j]);
                }
            }
        }
    }

    /**
     * Cleared before each table's calculations so a value from an earlier row does not leak in.
     */
    void initCalFields() {

        VC_001 = "";
    }

    /**
     * Copies the first two row values into USRPRF and WRKLIB, null as "", so calculations can read
     * them by name.
     */
    void assignValues(String[] rs) {

        try {

            USRPRF = rs[0] == null ? "" : rs[0];

            WRKLIB = rs[1] == null ? "" : rs[1];

        } catch (NumberFormatException e) {

            System.err.println("assignValues:" + e);
        }
    }

    /**
     * Only column 2 (VC_001) has a formula: it is set to "*BLANK" and passed through getCalcStr;
     * any other column yields "".
     */
    String getCalculationValue(int col, String[] rs) {

        String result = "";

        String[] pName = null;

        String[] pValue = null;

        int[] pType = null;

        int len = 0;

        CallableStatement cstmt = null;

        assignValues(rs);

        switch (col) {

            case 2:
                VC_001 = "*BLANK";
                result = getCalcStr(VC_001);
                break;

            default:
                break;
        }

        return result;
    }

    /**
     * Closes the previous result set and statement and executes sqlStatement again, so the cursor
     * starts before the first row; with no connection it returns and rs keeps its old value.
     */
    void beforeFirst() {

        if (connection == null) return;

        try {

            if (rs != null) rs.close();
            if (pstmt != null) pstmt.close();
            pstmt = connection.prepareStatement(sqlStatement);
            rs = pstmt.executeQuery();

        } catch (java.sql.SQLException e) {

            prt("sqlstmt: " + sqlStatement, true);

            prt("beforefirst(): ", e, true);

            // rs null tells setDataTable the query failed, and it then shows an empty page.
            rs = null;
        }
    }

    /**
     * Positions a forward-only cursor by calling next() row times; row 0 moves nothing and returns
     * true.
     */
    boolean absolute(int row) {

        boolean result = true;

        try {

            for (int i = 0; i < row; i++) {

                if (!rs.next()) {

                    result = false;

                    // An empty result on the very first step moves recpos back one page, e.g. from
                    // 20 to 10 with rows 10.
                    if (i == 0) recpos = recpos - rows;

                    break;
                }
            }
        } catch (java.sql.SQLException e) {

            prt("absolute(): ", e, true);

            pw.println("absolute():" + e);
        }

        return result;
    }

    /**
     * Advances one row and reports whether it existed; an SQLException is written to pw, so pw
     * must be set before this is called.
     */
    boolean first() {
        boolean result = true;
        try {
            if (!rs.next()) result = false;
        } catch (java.sql.SQLException e) {
            pw.println("first():" + e);
            prt("first(): ", e, true);
        }
        return result;
    }
}

/*
 * Runs a paged search over fields inherited from SearchServletBase, which every method here reads
 * and writes. setDataTable drives each request. It sets recpos, has createQueryStatement build
 * sqlStatement, and re-executes the query through beforeFirst. It then skips rows with absolute,
 * copies one page into a String[][] with setTable, and fills and formats that table with
 * setFinalRecordsSet and formatDataTable. Each step depends on the cursor and the counters recpos,
 * tableRows, currentRow, noNext and noPrev as the previous step left them. app_type 3 reads the
 * whole result without paging.
 */
package GARTANIA;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import rendanix.MrcNumericFormat;

/**
 * superclass inheriting from SearchServletBase (the I00030sb fields).
 */

abstract class I00030sa extends SearchServletBase {

    /**
     * Set to true when there is no built-in driver name and the user-defined driver and URL are
     * used instead.
     */
    private boolean isUserDefinedDriver;

    /**
     * Passed to getSqlStatement and getFieldValue. It equals driverIndex, or 2 for a user driver
     * without a library name.
     */
    private int driverType;

    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }

    /**
     * The driver name and URL are worked out here, but getAConnection receives only user, req and
     * res. The lasting effect of the call is on driverType and isUserDefinedDriver.
     */
    Connection getMyConnection(String user) {
        String dName = getDriverName(driverIndex);
        String url = getDatabaseURL(driverIndex, sysName);
        driverType = driverIndex;
        if (null == dName) {
            dName = user_DriverName;
            url = user_DB_URL;
            isUserDefinedDriver = true;
            if (!user_With_LibName) {
                driverType = 2; // treat it as a native driver
            }
        }
        return getAConnection(user, req, res);
    }

    /**
     * createQueryStatement. Builds the sql statement for the first page
     * (action 0) and for actions above 3.
     */
    void createQueryStatement() {
        // A new statement is built only for action 0 or actions above 3; actions 1 to 3 keep the
        // previous sqlStatement. An advanced search adds condition1, joined by andor, in both
        // query types.
        if (action == 0 || action > 3) {
            if (query_type == 0) {
                sqlStatement = getSqlStatement(driverType, connection,
                        fieldName1, libName, tableName, condition,
                        keyFieldName1, sortType, isCalculation, sysName,
                        table_names, null);
                if (advancedSearch) {
                    sqlStatement = insertCondition(sqlStatement, condition1,
                            andor);
                }
            } else {
                if (sqlWhere != null) {
                    fieldConditions = getFieldConditions(sqlWhere, fieldName1,
                            dataType, fieldLength1, criteriaByField,
                            caseSensitive);
                }
                sqlStatement = getSqlStatement1(driverType, sqlFields,
                        dataType, isCalculation, sqlFile, hasJoinFile,
                        sqlJoinFile, sqlJoinType, sqlJoins, fieldConditions,
                        keyFieldName2, condition, sortType, table_names);
                if (advancedSearch) {
                    sqlStatement = insertCondition(sqlStatement, condition1,
                            andor);
                }
                // For each displayed column in sorted order, a logical column's SQL field name is
                // replaced in the statement by its expression.
                if (hasLogicalField) {
                    for (int i = 0; i < columns; i++) {
                        int col = getField_Index(fieldName1, sortedFieldName1[i]);
                        if (isLogicalField[col]) {
                            int index = getField_Index(sqlFields1,
                                    fieldName1[col]);
                            sqlStatement = mrcReplace(sqlStatement, sqlFields[index],
                                    exp_LogicalField[col]);
                        }
                    }
                }
            }
        }

        if (debug > 0) {
            System.out.println("QueryStatement:" + sqlStatement + ":");
        }

    } // End createQueryStatemnet

    // ///////////////////////////////////////////////////////
    // setDataTable
    // ///////////////////////////////////////////////////////
    void setDataTable() {
        recpos = getRecPos(action, recpos, rows);

        // The first page at position 0 cannot go back.
        if (action == 0 && recpos == 0) {
            noNext = false;
            noPrev = true;
        }

        createQueryStatement();
        // Only actions below 3 run the query. Action 0 builds the statement and runs it, actions 1
        // and 2 rerun the existing one, and actions above 3 only build it here.
        if (action < 3) {
            if (app_type == 3) {
                // Everything from "OPTIMIZE FOR" onward is cut off; pos > 0 leaves a statement
                // that starts with that text intact.
                int pos = sqlStatement.indexOf("OPTIMIZE FOR");
                if (pos > 0) {
                    sqlStatement = sqlStatement.substring(0, pos);
                }
            }

            beforeFirst();
            // Counting reads the cursor to its end, so the query is run again. rows then holds the
            // total, and setTable reads the whole result.
            if (app_type == 3 && rs != null) {
                rows = getRecordCount(rs);
                beforeFirst();
            } else {
                // absolute's result is not used here. When the result has no rows at all, absolute
                // itself pulls recpos back one page.
                if (rs != null && absolute(recpos)) {

                } // jump to recpos
            }
            if (rs != null) {
                dataTable = setTable(rows, columns, rs);
                dataTable = setFinalRecordsSet(tableRows, columns, dataTable);
                formatDataTable(dataTable, tableRows, columns);
                if (recpos > rows) {
                    noPrev = false;
                } else {
                    noPrev = true;
                }
            } else {
                // A failed query leaves an empty page with both navigation directions off.
                recpos = 0;
                currentRow = 0;
                tableRows = 0;
                noPrev = true;
                noNext = true;
            }
        }
    }

    // ///////////////////////////////////////////////////////
    // getRecordCount
    // ///////////////////////////////////////////////////////
    int getRecordCount(ResultSet rs) {
        // Consumes the cursor. On an SQLException the exception is printed and the count so far is
        // returned.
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

    // ///////////////////////////////////////////////////////
    // setTable
    // ///////////////////////////////////////////////////////
    String[][] setTable(int rows, int columns, ResultSet rs) {
        // Sized for a full page even when fewer rows arrive. Rows past tableRows stay null, and
        // later steps only walk tableRows rows.
        String[][] resultData = new String[rows][columns];
        int i = 0;
        int j = 0;
        currentRow = 0;
        tableRows = 0;
        noNext = false;

        try {
            for (i = 0; i < rows; i++) {
                if (rs.next() != true) {
                    noNext = true;
                    break;
                } else {
                    // k is the ResultSet column index and advances only for non-calculated
                    // columns, so columns A, calc, B read result columns 1 and 2.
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
            }
            
            // After a full page, one extra row is read to decide noNext. The cursor moves, but the
            // next request re-executes through beforeFirst anyway.
            if (i == rows && noNext != true && app_type != 3) {
                noNext = (rs.next() != true);
            }
            
        } catch (SQLException e) {
            System.out.println(e);
        }
        
        if (app_type == 3) {
            noPrev = true;
            noNext = true;
        }
        
        // recpos moves past the rows read; currentRow is the index of the last row read, or 0 when
        // none were read.
        recpos += i;
        tableRows = i;
        
        if (i > 0) {
            currentRow = i - 1;
        }
        return resultData;
    }

    // ///////////////////////////////////////////////////////
    // setFinalRecordsSet
    // ///////////////////////////////////////////////////////
    String[][] setFinalRecordsSet(int rows, int columns, String[][] resultData) {
        // Calculated cells are filled from their row, and a "*LIBRARY" result is replaced by
        // getFenneLin(req). Any remaining null cell becomes "" so formatting never gets null.
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                if (isCalculation[j]) {
                    resultData[i][j] = getCalculationValue(j, resultData[i]);
                    // The result "*LIBRARY" is replaced by the value from getFenneLin.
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

    // ///////////////////////////////////////////////////////
    // formatDataTable
    // ///////////////////////////////////////////////////////
    void formatDataTable(String[][] data, int rows, int columns) {
        MrcNumericFormat mnf = new MrcNumericFormat();
        
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                // A dataType of 0 is formatted with the column's pattern and decimal length; every
                // other type is only right-trimmed.
                if (dataType[j] == 0) {
                    data[i][j] = mnf.format(data[i][j], pattern[j],
                            decimalLength[j]);
                } else {
                    data[i][j] = rightTrim(data[i][j]);
                }
            }
        }
    }

    // ///////////////////////////////////////////////////////
    // getCalculationValue
    // ///////////////////////////////////////////////////////
    String getCalculationValue(int col, String[] rs) {
        // Returns an empty string for every column, so calculated cells stay blank after
        // setFinalRecordsSet.
        String result = "";
        String pName[] = null;
        String pValue[] = null;
        int pType[] = null;
        int len = 0;
        CallableStatement cstmt = null;

        return result;
    } // end calculation

    // ///////////////////////////////////////////////////////
    // beforeFirst
    // ///////////////////////////////////////////////////////
    void beforeFirst() {
        // Without a connection, rs and pstmt are left as they were.
        if (connection == null) {
            return;
        }

        // Closing the old result and statement first means each call runs the query again from the
        // first row. On failure rs becomes null, which setDataTable treats as no data.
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

    // ///////////////////////////////////////////////////////
    // absolute
    // ///////////////////////////////////////////////////////
    boolean absolute(int row) {
        // Moves the cursor forward row times. If the first move finds no row, recpos is reduced by
        // rows; for example, recpos 20 with rows 10 becomes 10.
        boolean result = true;
                    try {
                        for (int i = 0; i < row; i++) {
                            if (rs.next() == false) {
                                result = false;
                                
                                if (i == 0) {
                                    recpos -= rows;
                                } // if next page has no data, let current page stay.
                                break;
                            }
                        }
                    } catch (SQLException e) {
                        prt("absolute(): ", e, true);
                        pw.println("absolute():" + e);
                    }

        return result;
    }

    // ///////////////////////////////////////////////////////
    // first
    // ///////////////////////////////////////////////////////
    boolean first() {
        // True when a row exists; the cursor advances one row either way.
        boolean result = true;

                try {
                    if (rs.next() == false) {
                        result = false;
                    }
                } catch (SQLException e) {
                    pw.println("first():" + e);
                    prt("first(): ", e, true);
                }

        return result;
    }
} // end I00030sa

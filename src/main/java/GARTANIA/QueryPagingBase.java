package GARTANIA;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import rendanix.MrcNumericFormat;

/**
* QueryPagingBase
* operation functions class used by paging
*/
abstract class QueryPagingBase extends QueryStateBase{
  private boolean isUserDefinedDriver;
  private int driverType;

  public void init(ServletConfig config)throws ServletException {
      super.init(config);
  }

  /**
   * When driverIndex names no driver, the user-defined driver and URL are used instead. A user
   * driver without library names sets driverType to 2, and that value is passed on to the SQL
   * builders and getFieldValue.
   */
  Connection getMyConnection(String user){
   String dName = getDriverName(driverIndex);
   String url = getDatabaseURL(driverIndex, sysName);
   driverType = driverIndex;

   if(dName == null){
     dName = user_DriverName;
     url = user_DB_URL;
     isUserDefinedDriver = true;
     if(!user_With_LibName)
      driverType = 2;
   }
   return getAConnection(user, req, res);
  }

  void createQueryStatement(){
   // Actions 1 to 3 keep the previous sqlStatement; any other action rebuilds it.
   if (action == 0 || action > 3) {
    if (query_type == 0) {
     sqlStatement = getSqlStatement(driverType, connection, fieldName1, libName, tableName, condition, keyFieldName1, sortType, isCalculation, sysName, table_names,null);
     if (advancedSearch)
         sqlStatement = insertCondition(sqlStatement, condition1, andor);
    }
    else {
     if (sqlWhere != null) fieldConditions = getFieldConditions(sqlWhere, fieldName1, dataType, fieldLength1, criteriaByField, caseSensitive);
     sqlStatement = getSqlStatement1(driverType, sqlFields, dataType, isCalculation, sqlFile, hasJoinFile, sqlJoinFile, sqlJoinType, sqlJoins, fieldConditions, keyFieldName2, condition, sortType, table_names);
     if (advancedSearch)
         sqlStatement = insertCondition(sqlStatement, condition1, andor);
     // Each logical column's SQL field name in the statement is swapped for its expression; col
     // maps the sorted position back to the declared column.
     if (hasLogicalField) {
      for (int i=0; i<columns; i++) {
       int col = getField_Index(fieldName1, sortedFieldName1[i]);
       if (isLogicalField[col]) {
        int index = getField_Index(sqlFields1, fieldName1[col]);
        sqlStatement = mrcReplace(sqlStatement, sqlFields[index], exp_LogicalField[col]);
       }
      }
     }
    }
   }
   if (debug > 0) System.out.println("QueryStatement:"+sqlStatement+":");
  } // end of createQueryStatement

/*
setDataTable is used to create dataTable based on dataBase
*/
void setDataTable() {
  recpos = getRecPos(action, recpos, rows);
  if (action == 0 && recpos == 0) { noNext = false; noPrev = true; }
  createQueryStatement();
  // Only actions below 3 run the query; the others leave dataTable as it was.
  if (action < 3) {     // get resultset
   if (app_type == 3) {
      // For app_type 3 the text from "OPTIMIZE FOR" onward is dropped; a match at position 0 is
      // kept.
      int pos=sqlStatement.indexOf("OPTIMIZE FOR");
      if (pos>0) sqlStatement = sqlStatement.substring(0,pos);
   }
   beforeFirst();
   // In paged mode recpos rows are skipped. For app_type 3 every row is counted into rows and the
   // query is re-executed, so the whole result becomes one page.
   if (app_type != 3) {
    if(rs != null && absolute(recpos)){;}
   }
   else if (rs != null) { rows = getRecordCount(rs); beforeFirst(); }
   if (rs != null) {
    // setTable adds the rows it read to recpos. With rows = 10, a second page starting at 10 ends
    // at 20 > 10 and enables previous; the first page ends at 10 and does not.
    dataTable = setTable(rows, columns, rs);
    // tableRows, not rows, bounds this step; rows past it on a short page stay null.
    dataTable = setFinalRecordsSet(tableRows, columns, dataTable); // process calculated fields and resize values
    formatDataTable(dataTable, tableRows, columns);
    // a previous page exists once past the first page
    if (recpos > rows) noPrev = false; else noPrev = true;
   }
   else {
    // A failed or absent query gives an empty page with no paging in either direction.
    recpos = 0; currentRow = 0; tableRows = 0; noPrev = true; noNext = true;
   }
  }
 } // end setDataTable
 
/*
getRecordCount returns the number of remaining records in the ResultSet
*/
 int getRecordCount(ResultSet rs) {
  int count = 0;
  try { while(rs.next()) count++; }
  catch(SQLException e) { System.out.println("" + e); }
  return count;
 }

 //setTable assign dataBase to dataTable
 String[][] setTable(int rows, int columns, ResultSet rs) {
  // Calculated columns get "" and take no JDBC column, so k is the 1-based index among real
  // columns; with calculation flags false, true, false the reads use 1 and 2.
  int i=0, j=0;
  String[][] resultData = new String[rows][columns];
  currentRow = 0; tableRows = 0; noNext = false;
  try {
   for (i=0; i<rows; i++) {
    if (rs.next()) {
     int k = 0; // field index
     for (j=0; j<columns; j++) {
      if (isCalculation[j]) resultData[i][j] = "";
      else { k++; resultData[i][j] = getFieldValue(dataType[j], k, rs, driverType); }
     }
    }
    else { noNext = true; break; }
   }
   // After a full page, one extra row is read only to learn whether another page exists.
   if (i==rows && !noNext) if (app_type != 3) noNext = !rs.next();
  }
  catch(SQLException e) { System.out.println("" + e); }

  if (app_type == 3) { noPrev = true; noNext = true; }
  // recpos moves forward by the rows actually read.
  recpos += i;
  // i is the rows of the resultData, currentRow is used for Browser
  tableRows = i;
  if (i>0) currentRow = i-1;
  return resultData;
 }

 /**
  * Calculated values are filled first, then values longer than fieldLength are resized, then nulls
  * become empty strings.
  */
 String[][] setFinalRecordsSet(int rows, int columns, String[][] resultData) {
  for (int i=0; i<rows; i++) {
   for (int j=0; j<columns; j++) {
    if (isCalculation[j]) {
     resultData[i][j] = getCalculationValue(j, resultData[i]);
     if (resultData[i][j].equals("*LIBRARY")) {
      resultData[i][j] = getFenneLin(req);
     }
    }
    if (resultData[i][j] != null) {
     if (resultData[i][j].length() > fieldLength[j]) {
      resultData[i][j] = getResizedString(resultData[i][j], dataType[j], fieldLength[j], decimalLength[j], 0);
     }
    }
    if (resultData[i][j] == null) { resultData[i][j] = ""; }
   }
  }
  return resultData;
 } // end of setFinalRecordsSet

 // format numeric columns by pattern and decimalLength, right-trim the others
 void formatDataTable(String[][] data, int rows, int columns) {
  MrcNumericFormat mnf = new MrcNumericFormat();
  for (int i=0; i<rows; i++) {
   for (int j=0; j<columns; j++) {
    if (dataType[j] == 0) {
         data[i][j] = mnf.format(data[i][j],  pattern[j], decimalLength[j]);
    }
    else {
     data[i][j] = rightTrim(data[i][j]);
    }
   }
  }
 }

String getCalculationValue(int col, String rs[]) {
// calculated fields are not evaluated; always returns an empty string
 String result = "";
 String[] pName = null;
 String[] pValue = null;
 int[] pType = null;
 int len = 0;
 CallableStatement cstmt = null;
 return result;
} // end of getCalculationValue

/*
 * beforeFirst re-executes the query so that the resultset points at the
 * location before the first record
 */
 void beforeFirst() {
  // Without a connection, rs keeps its previous value.
  if (connection == null) {return;}
  try {
   // Each call runs the query again from the start with the default forward-only cursor, so paging
   // skips rows afresh every time.
   if (rs != null) rs.close();
   if (pstmt != null) pstmt.close();
   pstmt = connection.prepareStatement(sqlStatement);
   rs = pstmt.executeQuery(); // get resultset after pointer at "before first row"
  }
  catch (SQLException e) {
   // clear resultset if error
   prt("sqlstmt: " + sqlStatement, true);
   prt("beforefirst(): ", e, true);
   // A null rs makes setDataTable show an empty page.
   rs = null;
  }
 }

// set recpos in the resultset, current position in the resultset
boolean absolute(int row) {
 // Moves forward row rows with next(). If not even one row is there, recpos steps back one page,
 // e.g. 20 to 10 with rows = 10. Returns false when fewer than row rows remain; row 0 returns
 // true.
 boolean result = true;
  try {
   for (int i=0; i<row; i++) {
    if (!rs.next()) {
    result = false; if (i==0) recpos -= rows; break;
   }
  }
 } catch (SQLException e) {
  prt("absolute(): ", e, true);
  pw.println("absolute():"+e);
 }
 return result;
}

boolean first() {
 // Advances one row; returns false only when no row follows.
 boolean result = true;
  try {
   if (!rs.next()) {
    result = false;
   }
  }
  catch (SQLException e) {
    pw.println("first():"+e);
    prt("first(): ", e, true);
  }
  return result;
}


} // end QueryPagingBase

/*
 * Lists, pages, joins and edits records for a servlet screen backed by one main table and optional
 * linked tables, keeping all state in inherited fields such as rs, pstmt, connection, recpos,
 * row_Vector, noPrev/noNext, errMsg and errCode. setDataTable drives each request. Paging actions
 * run beforeFirst, then absolute, then getSingleTable, and getJoinedTable adds each further table.
 * Add, update and delete actions copy the user's row, rebuild the key conditions through
 * reset_EditablValues, run updateDB and then set the button modes. beforeFirst must set rs before
 * the cursor helpers run, and row_Vector entries must exist before joins append to them.
 */
package GARTANIA;

import com.jaldelor.util.Embedded;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpSession;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import mrc.common.DBConnProperties;
import mrc.common.MrcUtilComm;
import mrc.common.Platform;
import rendanix.MrcNumericFormat;

abstract class M05008sa extends M05008sb
{
  /**
   * Set to true when getDriverName gives no driver for driverIndex and the user-configured driver
   * name and URL are taken instead.
   */
  private boolean isUserDefinedDriver;
  /**
   * Starts as driverIndex and is passed to every SQL builder and to getFieldValue. It becomes 2
   * for a user-defined driver without a library name.
   */
  int driverType;
  /**
   * Set by setDataTable for edit actions. It stays true until a table's updateDB message is
   * rejected by checkErrMsg.
   */
  private boolean successful;

  //init method
  // called when the servlet is loaded
  @Override
  public void init(ServletConfig config) throws
          ServletException
  {
    super.init(config);
  }

  // get the database connection
  Connection getMyConnection()
  {
    // A null driver name means the index names no built-in driver, so the user_* settings are
    // used.
    String dName = getDriverName(driverIndex);
    String url = "";
    driverType = driverIndex;
    if(dName == null)
    {
      dName = user_DriverName;
      url = user_DB_URL;
      isUserDefinedDriver = true;
      // Without a library name, the SQL builders get driverType 2 instead of driverIndex.
      if(!user_With_LibName)
        driverType = 2;
    }
    Connection conn = null;
    // Embedded mode needs DBConnProperties in the session under "ses_key_mrc001_dbprop". Its
    // portDsp and dbtype select the embedded connection, and a missing attribute makes reading
    // portDsp throw NullPointerException.
    if(!Embedded.isEmbedded())
    {
      conn = getAConnection(userName, req, res);
    }
    else
    {
      DBConnProperties dbprop = (DBConnProperties)session.

              getAttribute("ses_key_mrc001_dbprop");
      String dbSeq = dbprop.portDsp;
      conn = Embedded.conn(dbSeq, dbprop.dbtype, userName);
    }
    return conn;
  }

// create the query statement simple for single table, complex for joined table
  String createQueryStatement(int table_index, String[]
                              keyConditions)
  {
    // Action 3 leaves sql empty, so only the FOR UPDATE and logical-field steps below can add to
    // it.
    String sql = "";
    if(action == 3)            // do nothing
    {}
    else
    {
      // query_type 0 reads the table names from lib_tableNames1; other types use lib_tableNames,
      // which updateDB splits as "lib.table alias".
      if( (query_type == 0))
        sql = getSingleTableQueryStmt(table_index, keyConditions, lib_tableNames1);
      else
      {
        sql = getSingleTableQueryStmt(table_index, keyConditions, lib_tableNames);
      }
    }
    // Only table 1 gets a lock clause. Its field list comes from the explicit update fields, or,
    // if that list is empty, from fieldNames[1] cut at "." with the isKey flags.
    if(table_index == 1)
    {
      // get for update part
      String tempStr = getUpdateFieldNames(driverType, updateFieldName, updateFieldKey);
      if(tempStr.length() == 0)
      {
        String[] updateFieldNameTemp = new String[fieldNames[1].length];
        for(int i = 0; i < updateFieldNameTemp.length; i++)
        {
          updateFieldNameTemp[i] = getSubstring(fieldNames[1][i], null, ".");
        }
        tempStr = getUpdateFieldNames(driverType, updateFieldNameTemp, isKey);
      }
      if(tempStr != null && tempStr.trim().length() > 0)
      {
        // Embedded connections never get FOR UPDATE. updateDB's update case runs only when it is
        // embedded or the statement contains FOR UPDATE.
        if(!Embedded.isEmbedded())
          sql += " FOR UPDATE OF " + tempStr;
      }
    }
    if(debug > 0)
      System.out.println("QueryStatement:" + sql + ":");
    // For non-simple queries, each logical column's SQL name is replaced by its expression. The
    // column is found in fieldName1 through sortedFieldName1, and its position in sqlFields1 picks
    // the sqlFields text that mrcReplace swaps for exp_LogicalField.
    if(hasLogicalField && query_type != 0)
    {
      for(int i = 0; i < columns; i++)
      {
        int col = getField_Index(fieldName1, sortedFieldName1[i]);
        if(isLogicalField[col])
        {
          // get replaced field index
          int index = getField_Index(sqlFields1, fieldName1[col]);
          sql = mrcReplace(sql, sqlFields[index],
                           exp_LogicalField[col]);
        }
      }
    }
    // Cached so that beforeFirst and updateDB can rerun exactly this statement for the table.
    sqlStatement[table_index] = sql;

    return sql;
  }

  // get the simple query statement for single table
  String getSingleTableQueryStmt(int table_index, String[]
                                 keyConditions, String[] lib_table)
  {
    String sql = "";
    // Field conditions are rebuilt from sqlWhere on every call. Only table 1 uses them and
    // sortType; linked tables get only key conditions and no ordering.
    if(sqlWhere != null)
      fieldConditions = getFieldConditions(sqlWhere,
                                           fieldName1, dataType, fieldLength1,
                                           criteriaByField, caseSensitive);
    if(table_index == 1)
    {
      sql = getSqlStatement2(driverType,
                             fieldNames[table_index],
                             fieldTypes[table_index],
                             lib_table[table_index],
                             fieldConditions,
                             keyFieldNames[table_index],
                             keyConditions,
                             sortType, table_names, table_index);
    }
    else
    {
      sql = getSqlStatement2(driverType,
                             fieldNames[table_index],
                             fieldTypes[table_index],
                             lib_table[table_index],
                             null,
                             keyFieldNames[table_index],
                             keyConditions,
                             null, table_names, table_index);
    }
    return sql;
  }

  // set the dataTable which will be displayed in web page
  // complicated function will handle multiple tables
  // the final table started from dataTable[0]
  void setDataTable()
  {
    // getRecPos turns the action into a start position. An inquiry starting at 0 is the first
    // page, so Prev is disabled.
    recpos = getRecPos(action, recpos, rows);
    if(action == 0 && recpos == 0)
    {
      noNext = false;
      noPrev = true;
    }
    // Inquiry (0) and add (4) rebuild the table-1 query from the current conditions, and
    // sqlStatement[0] mirrors it.
    if(action == 0 || action == 4)
    {
      // set sql statement
      sqlStatement[0] = sqlStatement[1] = createQueryStatement(1, condition);
    }
// action = A_A, U_U, D_D
    if(action > 3)
    {
      // Edit branch (4 add, 5 update, 6 delete). Only the user's input row, placed in row 0, is
      // finalized and written.
      successful = true;
      // Numeric fields are reset both before and after getFinal_dataTable, so calculated and
      // resized values go through the same numeric reset.
      dataTable[0] = userInputValues.clone();
      // reset the Numeric Field Value
      resetNumericFieldValue(dataTable, dataType, decimalLength, pattern);
      getFinal_dataTable(dataTable, 1, columns);
      // reset the Numeric Field Value
      resetNumericFieldValue(dataTable, dataType, decimalLength, pattern);

      // reset update field and condition
      reset_EditablValues(dataTable);
      // Tables are handled in order 1..numOfTable, and the first rejected message stops the loop.
      // updateDB returns at once for any table above 1.
      for(int i = 1; i < numOfTable + 1; i++)
      {
        errMsg = updateDB(action, i, sqlStatement[i]);

        if(!checkErrMsg())
        {
          successful = false;
          break;
        }
      }
      if(successful)
      {
        // On success, a configured redirect switches tran from "VK" to "UR". The grid is then
        // blanked and paging reset by setBlankTable.
        String tran = "VK";
        if(tryToRedirect(action_mode.charAt(0)))
          tran = "UR";
        // set blank record list
        dataTable = setBlankTable(rows, columns);
        setAction_Modes(action, tran);
      }
      else
      {
        setAction_Modes(action, "UR");
      }

    }

    // for F Forward, L Backward, M Forward, T Backward
    // for I Inquiry, V Verify, R Reset
    if(action < 3)
    {
      // Sets rs. It leaves rs unchanged when there is no connection and sets it to null on SQL
      // failure.
      beforeFirst(sqlStatement[1]);
      if(rs != null)
      {
        // Skips recpos rows with next(), so the page starts at record recpos+1. If not even one
        // row exists, absolute moves recpos back by rows.
        absolute(recpos);
        // One vector per display row records, table by table, which source row it came from.
        // updateDB reads it through getPosition.
        for(int i = 0; i < rows; i++) {
          row_Vector[i] = new Vector(numOfTable);
        }
        // Reads up to rows records and, for table 1, sets noNext by looking one row ahead.
        dataTable = getSingleTable(1, rows, getColumns(fieldNames[1]), rs);
        if(dataTable.length <= 0)
        {
          // An empty page resets all paging state and skips storing, joining and formatting.
          recpos = 0;
          currentRow = 0;
          tableRows = 0;
          noPrev = true;
          noNext = true;
          return;
        }
// store table1
        storeTable(prefix + "_1", dataTable.length, null, dataTable, session);
// end table 1
        String[][] dataTable1;
        if(numOfTable == 1)
        {
          for(int i = 0; i < dataTable.length; i++) {
            // With a single table, each row's vector holds only its absolute position, recpos+i.
            row_Vector[i].addElement(new Integer(recpos + i));
          }
        }
        else
        {
          for(int i = 2; i < numOfTable + 1; i++)
          {
            // Queries table i within the key range found in the current dataTable. A null result
            // set, which means an SQL error, resets paging and stops.
            rs = getResultSet(dataTable, i, connection);
            if(rs != null)
            {
              dataTable1 = getSingleTable(i, rows, getColumns(fieldNames[i]),
                                          rs);
			             // Each linked table's raw rows are stored under prefix_i before joining,
			             // for the same change check.
			             storeTable(prefix + "_" + i, dataTable1.length, null,
                         dataTable1, session);
              // The joined result replaces dataTable, so the next table links against the widened
              // rows.
              dataTable = getJoinedTable(dataTable, 1, dataTable1, i);
            }
            else
            {
              recpos = 0;
              currentRow = 0;
              tableRows = 0;
              noPrev = true;
              noNext = true;
              return;
            }
          }
        }

        // Advances recpos past the page. For example, recpos 20 with 10 rows read becomes 30, and
        // because 30 > rows (10), Prev is enabled below.
        tableRows = dataTable.length;
        recpos += tableRows;
        if(tableRows > 0)
          currentRow = tableRows - 1;
        dataTable = resetTable(rows, columns, dataTable, fieldIndex,
                               isCalculation);
        // A first inquiry that finds data sets the button modes from action_mode plus "Q". For
        // example, "UR" + "Q" becomes "URQ", which maps to action 5.
        if(tableRows > 0 && action == 0)
        {
          setAction_Modes(getUpdateAction(action_mode + "Q"), "UR");
        }

// store table1 before change dataTable
        String[][] dt = new String[tableRows][columns];
        for(int i = 0; i < tableRows; i++)
          for(int j = 0; j < columns; j++)
            dt[i][j] = dataTable[i][j];
        storeFinaleTable(prefix, dt, session);
        getFinal_dataTable(dataTable, tableRows, columns);

        if(recpos > rows)
          noPrev = false;
        else
          noPrev = true;
      }
      else
      {
        recpos = 0;
        currentRow = 0;
        tableRows = 0;
        noPrev = true;
        noNext = true;
      }
    }

  }

  // redirect to a new page when tran succeeded
  boolean tryToRedirect(char c)
  {
    // Picks the per-action redirect target, but any non-blank all_redir overrides it. For example,
    // c='U' with upd_redir "a" and all_redir "b" goes to "b".
    String url = null;
    if(c == 'A')
      url = add_redir;
    else if(c == 'U')
      url = upd_redir;
    else if(c == 'D')
      url = dlt_redir;
    if(all_redir != null && all_redir.trim().length() > 0)
      url = all_redir;
    if(url != null && url.trim().length() > 0)
    {
      // Returning true makes setDataTable pass "UR" as tran.
      redirectTo(res, url.trim(), null, null);
      return true;

    }
    return false;
  }

  // get the final table
  void getFinal_dataTable(String[][] dataTable, int
                          tableRows, int columns)
  {
    // setFinalRecordsSet and formatDataTable both modify the array in place, so the caller's table
    // gets both changes despite the local reassignment.
    dataTable = setFinalRecordsSet(tableRows, columns, dataTable);
    formatDataTable(dataTable, tableRows, columns);
  }

  // get joined table, user selects
  String[][] getJoinedTable(String[][] table1, int
                            joinType, String[][] table2,
                            int tableCount)
  {
    String[][] result = null;
    // Only joinType 1 (left join) is handled; any other value returns null.
    switch(joinType)
    {
      case 1:
        result = getLeftJoinedTable(table1, table2,
                                    tableCount);
        break;
    }

    return result;
  }

  // get left joined table, using left
  // table key
  String[][] getLeftJoinedTable(String[][] table1,
                                String[][] table2, int tableCount)
  {
    // Table 2's leading key columns are dropped from the output. For example, 5 columns in table1
    // plus 4 in table2 with 1 key column gives 8 columns.
    int table2_cols = getColumns(fieldNames[tableCount]);
    int table2_key_cols = getColumns(keyFieldNames[tableCount]);
    int cols = table1[0].length + table2_cols - table2_key_cols;
    // The result always has rows rows; slots past the last written recordCount stay null.
    String[][] result = new String[rows][cols];
    int recordCount = 0, notMatchedCount = 0;
    for(int i = 0; i < table1.length && recordCount < rows; i++)
    {
      // On the first join, each table1 row's trail starts with its absolute position recpos+i.
      if(tableCount == 2)
        row_Vector[i].addElement(new Integer(recpos + i));
      boolean matched = false;
      // Concatenates table1's link-field values, looked up in the previous joined field list, for
      // comparison with table2's concatenated key values.
      String table1_linkValueStr = getLinkValuesStr(table1[i],
          joinedTable_fieldNames[tableCount - 1], linkFieldNames[tableCount]);
      // Copies the source row's trail into output slot recordCount before table2's row index is
      // appended.
      row_Vector[recordCount] = (Vector) row_Vector[i].clone();
      for(int j = 0; j < table2.length && j < rows; j++)
      {
        String table2_keyValueStr = getLinkValuesStr(table2[j],
            fieldNames[tableCount], keyFieldNames[tableCount]);
        // Every exact string match produces one output row: all table1 columns followed by
        // table2's non-key columns, with j appended to the trail.
        if(table1_linkValueStr.compareTo(table2_keyValueStr) == 0)
        {
          int k, l;
          for(k = 0; k < table1[0].length; k++)
            result[recordCount][k] = table1[i][k];
          for(l = table2_key_cols; l < table2[0].length; l++)
            result[recordCount][k++] = table2[j][l];
          matched = true;
          row_Vector[recordCount++].addElement(new Integer(j));
        }
      }
      // An unmatched row keeps table1's values, fills table2's part with "", and appends -1.
      // getPosition turns -1 into a skip in updateDB.
      if(!matched)
      {
        int k, l;
        for(k = 0; k < table1[0].length; k++)
          result[recordCount][k] = table1[i][k];
        for(l = k; l < cols; l++)
          result[recordCount][l] = "";
        row_Vector[recordCount++].addElement(new Integer( -1));
        notMatchedCount++;
      }
    }
    return result;
  }

  // get link values string
  String getLinkValuesStr(String[] record, String[]
                          Names, String[] keyNames)
  {
    // Values are trimmed and joined without a separator. For example, "A","BC" and "AB","C" both
    // give "ABC".
    String result = "";
    int iKeys = getColumns(keyNames);
    for(int i = 0; i < iKeys; i++)
    {
      result += record[getField_Index(Names, keyNames[i])].trim();
    }
    return result;
  }

// get key conditions from joined table
  String[] getKeyConditions(String[][] table, int
                            table_index)
  {
    // Builds one condition per link field of table_index from the minimum and maximum string
    // values of that link column across all current rows.
    String[] keyConditions = new String[getColumns(
                                 linkFieldNames[table_index])];
    String[] min_values = new String[keyConditions.length];
    String[] max_values = new String[keyConditions.length];
    for(int i = 0; i < keyConditions.length; i++)
    {
      int col = getField_Index(joinedTable_fieldNames[table_index - 1],
                               linkFieldNames[table_index][i]);
      // Rows are compared as strings with compareTo, starting from row 0.
      max_values[i] = min_values[i] = table[0][col];
      for(int j = 1; j < table.length; j++)
      {
        if(table[j][col].compareTo(min_values[i]) < 0)
          min_values[i] = table[j][col];
        if(table[j][col].compareTo(max_values[i]) > 0)
          max_values[i] = table[j][col];
      }
    }
    for(int i = 0; i < keyConditions.length; i++)
    {
      if(min_values[i] != null)
      {
        // Type 0 is unquoted. An empty value becomes "0" for type 0, or otherwise
        // getFinalFieldString(0, len, "") with len taken from getField_Index in fieldNames[0].
        int dt = keyFieldTypes[table_index][i];
        String quote = (dt == 0 ? "" : "\'");
        int len = getField_Index(fieldNames[0],
                                 keyFieldNames[table_index][i]);
        if(min_values[i].length() == 0)
          min_values[i] = (dt == 0 ? "0" :
              getFinalFieldString(0, len, ""));
        if(max_values[i].length() == 0)
          max_values[i] = (dt == 0 ? "0" :
              getFinalFieldString(0, len, ""));
        // Equal bounds give "KEY=value"; otherwise the key is followed by BETWEEN and the quoted
        // minimum and maximum.
        if(min_values[i].equals(max_values[i]))
          keyConditions[i] = keyFieldNames[table_index][i] + "=" +
                             quote + min_values[i] + quote;
        else
          keyConditions[i] = keyFieldNames[table_index][i] +
                             " BETWEEN " +
                             quote + min_values[i] + quote + " " + quote +
                             max_values[i] + quote;
      }
    }
    // Moves non-empty conditions to the front. The array length does not change and the trailing
    // slots become null.
    String[] tempCond = new String[keyConditions.length];
    for(int i = 0, j = 0; i < keyConditions.length; i++)
    {
      if(keyConditions[i] != null && keyConditions[i].length() > 0)
        tempCond[j++] = keyConditions[i];
    }
    for(int i = 0; i < tempCond.length; i++) {
      keyConditions[i] = tempCond[i];
    }
    return keyConditions;
  }

// get result set with conditions
  ResultSet getResultSet(String[][] table, int table_index,
                         Connection conn)
  {
    // On SQLException the connection is dropped, errMsg is set and null is returned, which
    // setDataTable treats as an empty page.
    String[] keyConditions = getKeyConditions(table, table_index);
    String sql = createQueryStatement(table_index, keyConditions);
    ResultSet rs1 = null;
    try
    {
      PreparedStatement pstmt = conn.prepareStatement(sql);
      rs1 = pstmt.executeQuery();
    }
    catch(SQLException e)
    {
      errMsg = "getResultSet():" + e;
      disconnect(conn, req);
      prt("sqlstmt: " + sql, true);
      prt("beforefirst(): ", e, true);

    }
    return rs1;
  }

  // read the single table respected to current ResultSet
  // and return the string value table, number of records
  String[][] getSingleTable(int table_index, int max_rows,
                            int cols, ResultSet rs)
  {
    // Returns an array sized to the rows actually read. For example, max_rows 10 with 3 records
    // yields length 3.
    String[][] resultData = new String[max_rows][cols];
    int i = 0, j = 0;
    try
    {
      for(i = 0; i < max_rows; i++)
      {
        if(rs.next())
        {
          for(j = 0; j < cols; j++)
          {
            resultData[i][j] =
                getFieldValue(fieldTypes[table_index][j], j + 1,
                              rs, driverType);
            if(resultData[i][j] == null) {
              resultData[i][j] = "";
            }
          }
        }
        else
        {
          // a joined table without matching records gets one default row
          if(table_index > 1 && i == 0)
          {
            for(j = 0; j < cols; j++)
            {
              // A linked table with no matches yields one default row, "0" for type 0 and ""
              // otherwise, so the join still has a row to fill.
              resultData[i][j] = (fieldTypes[table_index][j] == 0 ? "0" : "");
            }
            i = 1;
          }
          break;
        }
      }
      // Only a full page of table 1 peeks one more row, and the result sets noNext. This consumes
      // a cursor row.
      if(table_index == 1 && i == max_rows)
        noNext = !rs.next();
    }
    catch(SQLException e)
    {
      // On error, the rows read so far (counted by i) are still returned.
      System.out.println(e);
    }
    String[][] resultData1 = new String[i][cols];
    for(j = 0; j < i; j++)
      resultData1[j] = resultData[j];
    return resultData1;
  }

  // set final records set, values for
  // resultData, calculated fields
  String[][] setFinalRecordsSet(int rows, int columns,
                                String[][] resultData)
  {
    // For each cell, calculated columns are filled first, values longer than fieldLength are
    // resized, and nulls become "".
    for(int i = 0; i < rows; i++)
    {
      for(int j = 0; j < columns; j++)
      {
        if(isCalculation[j])
          resultData[i][j] = getCalculationValue(j, resultData[i]);
        if(resultData[i][j] != null &&
           resultData[i][j].length() > fieldLength[j])
          resultData[i][j] = getResizedString(resultData[i][j], dataType[j],
                                              fieldLength[j], decimalLength[j], 0);
        if(resultData[i][j] == null)
          resultData[i][j] = "";
      }
    }
    return resultData;
  }

// format the dataTable
  void formatDataTable(String[][] data, int rows, int
                       columns)
  {
    MrcNumericFormat mnf = new MrcNumericFormat();
    for(int i = 0; i < rows; i++)
    {
      for(int j = 0; j < columns; j++)
      {
        // Type 0 is formatted with the column's pattern and decimal length; other types are only
        // right-trimmed.
        if(dataType[j] == 0)
        {
          data[i][j] = mnf.format(data[i][j], pattern[j], decimalLength[j]);
        }
        else
          data[i][j] = rightTrim(data[i][j]);
      }
    }
  }

  // get right position of table
  int getPosition(int action, int rows, int row_index,
                  int table_index, Vector[] rowVector)
  {
    // Element table_index-1 of the row's trail is that table's source position. -1 marks a row
    // with no match.
    int pos = ( (Integer) rowVector[row_index].elementAt(table_index -
        1)).intValue();
    if(pos < 0)
    {
      return -1;
    }
    return getRecPos(action, pos, rows);
  }

  // update database table respected to action value
  String updateDB(int type, int table_index, String
                  sql)
  {
    // Returns "" on success or when the update is skipped, and an error text otherwise. Duplicate
    // and changed-record cases set errCode 9 or 11 but leave the result "".
    String result = "";
    String updateStr = "";
    String[][] dataTable1 = null;
    int position = -1;
    if(table_index > 1)
      return result;
    String lib_name = libName[table_index - 1],
           table_name = tableName[table_index - 1];
    // For non-simple queries, lib and table are parsed from "lib.table alias". For example,
    // "LIB.CUST C" gives lib "LIB" and table "CUST".
    if(query_type != 0)
    {
      int pos = lib_tableNames[table_index - 1].indexOf(".");
      lib_name = lib_tableNames[table_index - 1].substring(0, pos);
      table_name = lib_tableNames[table_index - 1].substring(pos + 1);
      pos = table_name.indexOf(" ");
      if(pos > 0)
        table_name = table_name.substring(0, pos);
    }
    try
    {
      Statement ss = connection.createStatement();
      switch(type)
      {
        // When allow_add is 0, the key query runs first. Any returned row sets errCode 9 and stops
        // the insert.
        case 4: // for add record
          // check duplicate key records
          if(allow_add == 0)
          {
            pstmt = connection.prepareStatement(sql);
            rs = pstmt.executeQuery();
            if(rs.next())
            {
              errCode = 9;
              break;
            }
            rs.close();
            pstmt.close();
          }
          updateStr = getAddSqlStatement(driverType, lib_name, table_name,
                                         updateFieldName, updateFieldValue, updateFieldType);
          ss.executeUpdate(updateStr);
          break;
        case 5: // for update record
          // Update needs embedded mode or a FOR UPDATE clause; otherwise it returns "" without
          // writing.
          if(Embedded.isEmbedded()
             || containFORUPDATE(sql))
          {}
          else
            return "";
          // Uses row 0's trail, so the edited record is the first display row. A -1 position skips
          // the update.
          position = getPosition(action, rows, 0, table_index, row_Vector);
          if(position < 0)
            return result;
          // check update data is correct
          sql = MrcUtilComm.qtpound(sql, 0);
          sql = MrcUtilComm.qtpound2(sql, 0);
          HttpSession ses = req.getSession();
          int dbtype = ( (Integer) ses.getAttribute("db-type-of-session")).
              intValue();
          if(dbtype == Platform.POSTGRESQL)
            sql = sql.replaceFirst("CSAT#", "csat#"); // change csat
          System.out.println("case 5: Update sql=" + sql);
          pstmt = connection.prepareStatement(sql);
          rs = pstmt.executeQuery();
          // Reads the page at position and compares it with the session snapshot. A difference, a
          // null cursor or no displayed rows sets errCode 11 and nothing is written.
          absolute(position++);
          dataTable1 = getSingleTable(table_index, rows, getColumns(
              fieldNames[table_index]), rs);
          if(rs == null || tableRows <= 0 ||
             notChangedYet(prefix + "_" + table_index, dataTable1.length,
                           isEditable, dataTable1, session) != 0)
          {
            errCode = 11;
            break;
          }
          // check end
          rs = pstmt.executeQuery();
          absolute(position);
          updateStr = getUpdateSqlStatement(driverType, lib_name, table_name,
                                            updateFieldName, updateFieldValue, updateFieldType, updateFieldKey,
                                            rs, (allow_update == 0));
          // A null statement from the builder means there is nothing to execute.
          if(updateStr != null)
          {
            ss.executeUpdate(updateStr);
          }
          break;
        case 6: // for delete record
          // Delete uses the same position and snapshot check as update but does not require FOR
          // UPDATE.
          position = getPosition(action, rows, 0, table_index, row_Vector);
          if(position < 0)
            return result;

          pstmt = connection.prepareStatement(sql);
          rs = pstmt.executeQuery();
          absolute(position++);
          dataTable1 = getSingleTable(table_index, rows, getColumns(
              fieldNames[table_index]), rs);
          if(rs == null || tableRows <= 0 ||
             notChangedYet(prefix + "_" + table_index, dataTable1.length,
                           isEditable, dataTable1, session) != 0)
          {
            errCode = 11;
            break;
          }
          // check end
          rs = pstmt.executeQuery();
          absolute(position);
          updateStr = getDeleteSqlStatement(driverType, lib_name,
                                            table_name,
                                            updateFieldName, updateFieldValue,
                                            updateFieldType,
                                            updateFieldKey, rs,
                                            (allow_delete == 0));
          ss.executeUpdate(updateStr);
          break;
      }
      // close the result set
      if(rs != null)
        rs.close();
      // rs and pstmt are shared fields; they are closed here but keep their references.
      if(pstmt != null)
        pstmt.close();
      if(ss != null)
        ss.close();
    }
    catch(SQLException e)
    {
      // An SQL failure drops the connection and clears rs. The returned text makes checkErrMsg
      // stop the loop in setDataTable.
      e.printStackTrace();
      pw.println("updateStr=" + updateStr);
      result = "updateDB(): " + e;
      disconnect(connection, req);
      rs = null;
    }
    catch(Exception e)
    {
      result = "(updateDB)--" + e;
    }
    if(debug > 0)
    {
      System.out.println("updateStr=" + updateStr);
      pw.println("updateStr=" + updateStr);
    }
    return result;
  }

  // create a blank table and reset the paging state
  String[][] setBlankTable(int rows, int columns)
  {
    // recpos is set to rows and both navigation directions are disabled, so after a successful
    // edit the screen shows an empty page.
    String[][] resultData = new String[rows][columns];
    for(int i = 0; i < rows; i++)
      for(int j = 0; j < columns; j++)
        resultData[i][j] = "";
    recpos = rows;
    tableRows = rows;
    currentRow = 0;
    noPrev = true;
    noNext = true;
    return resultData;
  }

  // get real action value (A,U,D)
  int getUpdateAction(String s)
  {
    // The first letter maps A to 4, U to 5 and D to 6; anything else gives 0.
    int act = 0;
    char c = s.charAt(0);
    switch(c)
    {
      case 'A':
      case 'a':
        act = 4;
        break;
      case 'D':
      case 'd':
        act = 6;
        break;
      case 'U':
      case 'u':
        act = 5;
        break;
    }
    // A three-letter mode whose second letter is V, v or _ sets the buttons with "VK" and returns
    // 0. For example, "U_A" calls setAction_Modes(5,"VK") and yields 0.
    if(s.length() == 3)
    {
      char c1 = s.charAt(1);
      if(c1 == 'V' || c1 == 'v' || c1 == '_')
      {
        setAction_Modes(act, "VK");
        act = 0;
      }
    }
    return act;

  }

  // set default action modes
  void setDefaultAction_Modes(String d_m)
  {
    setAction_Modes(getUpdateAction(d_m), "VK");
  }

  // set modes for action buttons
  void setAction_Modes(int act, String tran)
  {
    // The active action's button gets its letter plus tran, and the others get their letter, "_"
    // and the active letter. For example, 5 with "VK" gives "A_U", "UVK", "D_U". Add always uses
    // "AUR", and other values change nothing.
    switch(act)
    {
      case 4:
        act_mode_a = "AUR";
        act_mode_u = "U_A";
        act_mode_d = "D_A";
        break;
      case 5:
        act_mode_a = "A_U";
        act_mode_u = "U" + tran;
        act_mode_d = "D_U";
        break;
      case 6:
        act_mode_a = "A_D";
        act_mode_u = "U_D";
        act_mode_d = "D" + tran;
        break;
    }

  }

  // get calculation value
  String getCalculationValue(int col, String[] data)
  {
    String result = "";
    String[] pName = null, pValue = null;
    int[] pType = null;
    int len = 0;
    CallableStatement cstmt = null;
    return result;
  }

  // reposition table to first
  // record
  void beforeFirst(String sql)
  {
    HttpSession ses = req.getSession();
    // The session must hold "db-type-of-session" as an Integer. qtpound2 gets this dbtype, and
    // PostgreSQL gets the quoted "csat#".
    int dbtype = ( (Integer) ses.getAttribute("db-type-of-session")).intValue();
    sql = MrcUtilComm.qtpound2(sql, dbtype);
    if(dbtype == Platform.POSTGRESQL)
      sql = sql.replaceFirst("CSAT#", "\"csat#\""); // change csat
    System.out.println("before first sql=" + sql);

    // Without a connection, no query runs and rs keeps its previous value.
    if(connection == null)
      return;
    try
    {
      pstmt = connection.prepareStatement(sql);
      rs = pstmt.executeQuery();
    }
    catch(SQLException e)
    {
      errMsg = "beforeFirst():" + e;
      disconnect(connection, req);
      System.err.println("sql=" + sql);
      e.printStackTrace();
      // Clearing connection and rs makes later cursor steps in this request treat the page as
      // empty.
      connection = null;
      rs = null;
    }
  }

  // move the cursor forward by the given number of rows
  boolean absolute(int row)
  {
    // Steps forward row times with next() rather than positioning absolutely, and row 0 leaves the
    // cursor in place. If the first step fails, recpos goes back one page, for example from 30 to
    // 20 with rows 10.
    boolean result = true;
    int i = 0;
    try
    {
      for(i = 0; i < row; i++)
      {
        if(!rs.next())
        {
          result = false;
          if(i == 0)
            recpos -= rows;
          break;
        }
      }

    }
    catch(SQLException e)
    {
      errMsg = "absolute():" + e;
    }
    return result;
  }

  // move the cursor to the first record
  boolean first()
  {
    // Only advances one row and reports whether one existed.
    boolean result = true;
    try
    {
      if(!rs.next())
        result = false;
    }
    catch(SQLException e)
    {
      errMsg = "first():" + e;
    }
    return result;
  }

  // reset updateFieldName, Key, Value.
  void reset_EditablValues(String[][] dataTable)
  {
    // Copies row 0 of the user's input into updateFieldValue by matching names in fieldName1.
    for(int i = 0; i < updateFieldName.length; i++)
    {
      for(int j = 0; j < dataTable[0].length; j++)
      {
        if(fieldName1[j].equals(updateFieldName[i]))
        {
          updateFieldValue[i] = dataTable[0][j];
          break;
        }
      }
    }

    // Each search key takes its value from a matching key update field. Its condition is then
    // rebuilt with keyFieldName1 or keyFieldName2, depending on query_type.
    for(int i = 0; i < searchKeysNumber; i++)
    {
      int index = getField_Index(fieldName, keyFieldName[i]);
      for(int j = 0; j < updateFieldName.length; j++)
      {
        if(updateFieldKey[j] && fieldName1[index].equals(updateFieldName[j]))
        {
          keyFieldValue[i] = updateFieldValue[j];
          break;
        }
      }
      if(query_type == 0)
        condition[i] = getConditionString(i, keyFieldName1[i],
                                          keyFieldValue[i], sortType[i], isNumeric[index], isReadE, isSLink);
      else
        condition[i] = getConditionString(i, keyFieldName2[i],
                                          keyFieldValue[i], sortType[i], isNumeric[index], isReadE, isSLink);
    }

    // Compacts the non-empty conditions to the front before rebuilding the table-1 query used by
    // updateDB.
    String[] tempCond = new String[condition.length];
    for(int i = 0, j = 0; i < condition.length; i++)
    {
      if(condition[i] != null && condition[i].length() > 0)
        tempCond[j++] = condition[i];
    }
    for(int i = 0; i < tempCond.length; i++) {
      condition[i] = tempCond[i];
    }
    sqlStatement[0] = sqlStatement[1] = createQueryStatement(1, condition);
  }
}

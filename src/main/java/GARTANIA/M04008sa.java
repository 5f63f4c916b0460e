/*
 * Runs a paged, database-backed table view for a servlet. setDataTable reads the current action
 * code and either writes one edited row back (actions 4, 5 and 6 for add, update and delete) or
 * re-runs the stored query and fills one page of rows (actions below 3). createQueryStatement
 * builds the SQL for each table index. The first table is read from the shared result set, and
 * each further table is queried with ranges over link-field values taken from rows already loaded,
 * then left-joined in memory. row_Vector keeps the result-set position of every displayed row in
 * each table, and updateDB uses it to find the row again and compare it with the copy stored in
 * the session before changing it. rs, pstmt, connection, recpos, noNext and noPrev are fields
 * shared by all the methods, so beforeFirst must run before absolute and getSingleTable read from
 * rs.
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

import rendanix.MrcNumericFormat;

/**
 * Abstract; passes no state through parameters but works on fields and helpers inherited from
 * M04008sb, such as action, recpos, rows, rs, connection and the field-name arrays.
 */
abstract class M04008sa extends M04008sb

{
   /**
    * Set to true only when getMyConnection falls back to the user-defined driver settings.
    */
   private boolean isUserDefinedDriver;
   /**
    * Driver code passed to every SQL builder here; equals driverIndex, except that a user-defined
    * driver without a library name forces it to 2.
    */
   int driverType;
   /**
    * Starts true for each add, update or delete in setDataTable and becomes false at the first
    * table whose updateDB result fails checkErrMsg.
    */
   private boolean successful;

   @Override
   public void init(ServletConfig config) throws ServletException
   {
      super.init(config);
   }

   /**
    * Works out the driver code before it connects, so this must run before any query is built.
    * Outside embedded mode the connection comes from getAConnection for userName; the dName and
    * url computed here only decide whether the user-defined settings and driverType 2 apply.
    */
   Connection getMyConnection()
   {
      String dName  = getDriverName(driverIndex);
      String url  = getDatabaseURL(driverIndex, sysName);
      driverType  = driverIndex;
      if (dName == null)
      {
         //connect with user-defined library
         dName = user_DriverName;
         url = user_DB_URL;
         isUserDefinedDriver = true;
         // A user-defined driver without a library name is marked with driverType 2, which the SQL
         // builders then receive.
         if (!user_With_LibName)
            driverType  = 2;
      }

      Connection conn = null;
      if ( !Embedded.isEmbedded()) {
        conn = getAConnection(userName, req, res);
      } else {
        // Embedded mode expects a DBConnProperties under ses_key_mrc001_dbprop in the session; its
        // portDsp and dbtype choose the embedded connection for userName.
        DBConnProperties dbprop = (DBConnProperties)session.getAttribute("ses_key_mrc001_dbprop");
        String dbSeq = dbprop.portDsp;
        conn = Embedded.conn(dbSeq, dbprop.dbtype, userName);
      }
      return conn;
   }

   /**
    * Builds the SELECT for one table index and also stores it in sqlStatement[table_index], so
    * updateDB and beforeFirst later run the same text. When action is 3 the base query stays
    * empty. Otherwise query_type 0 takes table names from lib_tableNames1 and any other value from
    * lib_tableNames.
    */
   String createQueryStatement(int table_index, String[] keyConditions)
   {
      String result = "";
      if (action != 3)
         if (query_type == 0)
            result = getSingleTableQueryStmt(table_index, keyConditions, lib_tableNames1);
         else
            result = getSingleTableQueryStmt(table_index, keyConditions, lib_tableNames);
      // Only table 1 is locked for update, and only outside embedded mode, because it is the only
      // table updateDB writes.
      if (table_index == 1)
      {
         String tempStr = getUpdateFieldNames(driverType, updateFieldName, updateFieldKey);
         if (tempStr.length() == 0)
         {
            // Fallback when updateFieldName yields no column list: each fieldNames[1] entry is
            // passed through getSubstring with "." and the key flags come from isKey instead of
            // updateFieldKey.
            String[] updateFieldNameTemp = new String[fieldNames[1].length];
            for (int i = 0; i < updateFieldNameTemp.length; i++)
               updateFieldNameTemp[i] =
                  getSubstring(fieldNames[1][i], null, ".");
            tempStr = getUpdateFieldNames(driverType, updateFieldNameTemp, isKey);
         }
         if ( (tempStr != null) && (tempStr.trim().length() > 0))
             if ( !Embedded.isEmbedded())
                result += " FOR UPDATE OF " + tempStr;
      }
      if (debug > 0)
         System.out.println("QueryStatement:" + result+":");

      //output replaced sql query string if the fields are logical ones
      if ( (hasLogicalField) && (query_type != 0))
      {
         // Walks the columns in sortedFieldName1 order. col locates the column in fieldName1, and
         // for a logical column index locates its SQL text in sqlFields1, so the sqlFields entry
         // is replaced by exp_LogicalField[col] in the finished statement.
         for (int i = 0; i < columns; i++)
         {
            int col = getField_Index(fieldName1, sortedFieldName1[i]);
            if (isLogicalField[col])
            {
               int index = getField_Index(sqlFields1, fieldName1[col]);
               result = mrcReplace(result, sqlFields[index], exp_LogicalField[col]);
            }
         }
      }
      sqlStatement[table_index] = result;
      return result;
   }

   /**
    * fieldConditions is recomputed only when sqlWhere is non-null; otherwise the earlier value is
    * used. Table 1 gets the field conditions and sortType. Joined tables get neither, so only the
    * key conditions from getKeyConditions restrict them.
    */
   String getSingleTableQueryStmt(int table_index, String[] keyConditions,
                                  String[] lib_table)
   {
      String result = "";
      //create field index array and condition String
      if (sqlWhere != null)
         fieldConditions = getFieldConditions(sqlWhere, fieldName1, dataType,
                                              fieldLength1, criteriaByField,
                                              caseSensitive);
      //get sqlStatement for getting the data required
      if (table_index == 1)
         result = getSqlStatement2(driverType,
                                  fieldNames[table_index],
                                  fieldTypes[table_index],
                                  lib_table[table_index],
                                  fieldConditions,
                                  keyFieldNames[table_index],
                                  keyConditions,
                                  sortType,
                                  table_names, table_index);
      else
         result = getSqlStatement2(driverType,
                                  fieldNames[table_index],
                                  fieldTypes[table_index],
                                  lib_table[table_index],
                                 null,
                                  keyFieldNames[table_index],
                                  keyConditions,
                                  null,
                                  table_names, table_index);

      return result;
   }

   /**
    * Main step for one request. Actions 4 to 6 write first and then either blank the page or fall
    * through to the display part. Actions below 3 read a page starting at recpos, join the other
    * tables, store the single and joined tables in the session and set the paging flags.
    */
   void setDataTable()
   {
      //if action == 0 && recpos == 0, it is the 1st time querying (or has reset)
      recpos = getRecPos(action, recpos, rows);
      // After getRecPos, action 0 with recpos 0 means a fresh or reset query, so paging starts
      // with only "next" enabled.
      if ( (action == 0) && (recpos == 0))
      {
         noNext = false;
         noPrev = true;
      }

      //create query-statement for table 1 for both sqlStatement[0, 1]
      if ( (action == 0) || (action == 4))
      {
         // Action 4 (add) also rebuilds the query, because updateDB re-runs sqlStatement[1] to
         // check whether the key already exists.
         sqlStatement[0] = sqlStatement[1] = createQueryStatement(1, condition);
      }

      //make data update on database for Add, Update, Delete actions
      if (action > 3)
      {
         successful = true;
         // Only row 0 carries the record being edited; the clone gives it its own array, so the
         // in-place numeric resets below don't write into userInputValues.
         dataTable[0] = userInputValues.clone();
         resetNumericFieldValue(dataTable, dataType, decimalLength, pattern);

         //prepare final table to update database
         getFinal_dataTable(dataTable, 1, columns);
         //reset final field values for editable fields: dataTable[0]
         resetNumericFieldValue(dataTable, dataType, decimalLength, pattern);
         // Copies row 0 into updateFieldValue and rebuilds condition and sqlStatement[0] and [1]
         // for the edited key, so updateDB runs against that record.
         reset_EditablValues(dataTable);

         //update database:
         for (int i = 1; i < numOfTable + 1; i++)
         {
            // Stops at the first table that reports an error; updateDB returns an empty string at
            // once for tables above 1, so in practice only table 1 is written.
            errMsg = updateDB(action, i, sqlStatement[i]);
            if (!checkErrMsg())
            {
               successful = false;
               break;
            }
         }

         //update successful, clear input fields and display new table
         if (successful)
         {
            // tran becomes the suffix of the chosen action's mode. For example, a successful
            // update with no redirect sets act_mode_u to "UVK", and with a redirect to "UUR".
            String tran ="VK";
            if (tryToRedirect(action_mode.charAt(0)))
               tran ="UR";

            // setBlankTable also resets recpos, tableRows and the paging flags, so the page after
            // a successful write is empty.
            dataTable = setBlankTable(rows, columns);
            setAction_Modes(action,tran);
         }
         else //update failed, stay where it is for input data
            setAction_Modes(action,"UR");
      }

      //get or re-get final table for data display
      if (action < 3)
      {
         // beforeFirst sets rs to null when the query fails, which ends the request with an empty
         // page state and no further reading.
         beforeFirst(sqlStatement[1]);
         if (rs == null)
         {
            recpos = 0;
            currentRow = 0;
            tableRows = 0;
            noPrev = true;
            noNext = true;
            return;
         }
         // Advances rs by recpos rows so reading starts at the page start; if no row is left at
         // all, absolute lowers recpos by one page.
         absolute(recpos);

         // One Vector per display row; it collects the result-set position of that row in each
         // joined table, in table order.
         for (int i = 0; i < rows; i++)
            row_Vector[i] = new Vector(numOfTable);

         //get data set from 1st table and remember the record set positions
         dataTable = getSingleTable(1, rows, getColumns(fieldNames[1]), rs);

         // An empty first table means nothing to join or display, so the same empty paging state
         // is set as when rs is null.
         if (dataTable.length <= 0)
         {
            recpos = 0;
            currentRow = 0;
            tableRows = 0;
            noPrev = true;
            noNext = true;
            return;
         }
         // The session copy of table 1 is what updateDB later compares against through
         // notChangedYet to detect changes made by others.
         storeTable(prefix + "_1", dataTable.length, null, dataTable, session);
         // With a single table, the position of display row i is just recpos + i.
         if (numOfTable == 1)
            for (int i = 0; i < dataTable.length; i++)
               row_Vector[i].addElement(new Integer(recpos + i));
         else//join with other tables
            for (int i = 2; i < numOfTable + 1; i++)
            {
               // Each further table is queried with key ranges taken from the current joined
               // dataTable, so table 3 sees the columns table 2 added.
               rs = getResultSet(dataTable, i, connection);
               if (rs != null)
               {
                  String[][] dataTable1 = getSingleTable(i, rows,
                     getColumns(fieldNames[i]), rs);
                  //store single table into session
                  storeTable(prefix + "_" + i, dataTable1.length, null,
                             dataTable1, session);

                  //join 2 tables: getting the final dataTable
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

         //check whether subfile is full or not (by counting the rows of data set)
         tableRows = dataTable.length;
         // recpos moves past the rows just shown. For example, a start of 20 and 10 rows read give
         // recpos 30 and currentRow 9.
         recpos += tableRows;
         if(tableRows > 0)  currentRow = tableRows - 1;

         // resetTable is given the full rows by columns size and the calculation flags, and its
         // result replaces dataTable.
         dataTable = resetTable(rows, columns, dataTable, fieldIndex,
                                isCalculation);

         // On a first query that found rows, the mode comes from action_mode plus "Q". "U" becomes
         // "UQ", which maps to 5 and sets act_mode_u to "UUR". "U_" becomes "U_Q", whose "_" makes
         // getUpdateAction set "VK" itself and return 0, so this call changes nothing.
         if ( (tableRows > 0) && (action == 0))
         {
            setAction_Modes(getUpdateAction(action_mode + "Q"),"UR");
         }

         // Copies just the tableRows rows actually read into an exact-size array, so the stored
         // final table has no extra rows.
         String[][] dt = new String[tableRows][columns];
         for (int i = 0; i < tableRows; i++)
            for (int j = 0; j < columns; j++)
               dt[i][j] = dataTable[i][j];

         //store dataTable of session (for next time)
         storeFinaleTable(prefix, dt, session);
         //prepare processed dataTable for updating
         getFinal_dataTable(dataTable, tableRows, columns);
         // "Previous" is enabled only when the page ends beyond the first page. With rows 10,
         // recpos 20 enables it and recpos 10 does not.
         if (recpos > rows)
            noPrev = false;
         else
            noPrev = true;
      }
   }


   /**
    * Picks the redirect target for the A, U or D action. A non-blank all_redir overrides the
    * per-action one. It returns true only after redirectTo has been called with the trimmed URL,
    * so the caller then uses "UR" as the mode suffix.
    */
   boolean tryToRedirect(char c)
   {
      String url =null;
       if(c=='A')
          url =add_redir;
       else if(c=='U')
         url =upd_redir;
       else if(c=='D')
         url =dlt_redir;

       if(all_redir !=null && all_redir.trim().length()>0)
          url =all_redir;

       if(url !=null && url.trim().length()>0)
       {
          redirectTo(res, url.trim(),null, null);
          return true;
       }
       return false;
   }


   /**
    * Works in place on the caller's array: setFinalRecordsSet fills and returns the same array, so
    * the reassignment of the parameter loses nothing.
    */
   void getFinal_dataTable(String[][] dataTable, int tableRows, int columns)
   {
      //dealing with the non-unique index
      dataTable = setFinalRecordsSet(tableRows, columns, dataTable);
      //format the data by picture format
      formatDataTable(dataTable, tableRows, columns);
   }

   /**
    * Only joinType 1 (left join) is handled; any other value returns null.
    */
   String[][] getJoinedTable(String[][] table1, int joinType, String[][] table2,
                             int tableCount)
   {
      String[][] result = null;
      switch (joinType)
      {
         case 1: //left join
            result = getLeftJoinedTable(table1, table2, tableCount);
            break;
      }
      return result;
   }

   /**
    * The result width is table1's columns plus table2's non-key columns, which are taken to follow
    * the key columns because copying starts at index table2_key_cols. For example, 5 columns plus
    * 4 with 1 key gives 8. The result always has rows rows; those after recordCount stay null.
    */
   String[][] getLeftJoinedTable(String[][] table1, String[][] table2,
                                 int tableCount)
   {
      int table2_cols = getColumns(fieldNames[tableCount]);
      int table2_key_cols = getColumns(keyFieldNames[tableCount]);
      int cols = table1[0].length + (table2_cols - table2_key_cols);
      String[][] result = new String[rows][cols];
      int recordCount = 0, notMatchedCount = 0;

      for (int i = 0; i < table1.length; i++)
      {
         if (recordCount >= rows)
            break; //get enough records
         // Table 1 positions are added only during the first join; later joins copy them inside
         // each row's vector.
         if (tableCount == 2) //2 tables joined
            row_Vector[i].addElement(new Integer(recpos + i));

         //get the table1's key field values' string
         boolean matched = false;
         // Built from table1's link fields as named in joinedTable_fieldNames for the previous
         // join, and compared as text with table2's key fields.
         String table1_linkValueStr = getLinkValuesStr(table1[i],
            joinedTable_fieldNames[tableCount - 1], linkFieldNames[tableCount]);
         //for 2 tables joined, the first one's vector is always i,
         //the second one's vector is the one it matched in table2

         row_Vector[recordCount] = (Vector) row_Vector[i].clone();

         // Every matching table2 row adds its own result row, so one table1 row can fill several
         // rows until rows is reached.
         for (int j = 0; j < table2.length; j++)
         {
            if (j >= rows)
               break; //get enough records
            //get the table2's key field values' string
            String table2_keyValueStr = getLinkValuesStr(table2[j], fieldNames[tableCount],
               keyFieldNames[tableCount]);
            //compare these 2 strings
            if (table1_linkValueStr.compareTo(table2_keyValueStr) == 0)
            { //matched found
               int k = 0;
               //copy the record of table1 into result
               for (; k < table1[0].length; k++)
                  result[recordCount][k] = table1[i][k];

               //append those non-key field data of table2 into result
               for (int l = table2_key_cols; l < table2[0].length; l++)
                  result[recordCount][k++] = table2[j][l];
               //record that it matched with some table2's record
               matched = true;
               //add this matched record's position
               row_Vector[recordCount++].addElement(new Integer(j));
            }
         }
         // A row with no match is kept with blank table2 columns and position -1, which
         // getPosition turns into "no record".
         if ( !matched)
         {
            int k = 0;
            //copy the record of table1 into result
            for (; k < table1[0].length; k++)
               result[recordCount][k] = table1[i][k];
            //set other fields of result to blank
            for (int l = k; l < cols; l++)
               result[recordCount][l] = "";
            //record no matched indicator: -1
            row_Vector[recordCount++].addElement(new Integer( -1));
            notMatchedCount++;
         }
      }
      return result;
   }

   /**
    * Joins the trimmed key values with no separator. For example, "AB " and " 7" give "AB7".
    */
   String getLinkValuesStr(String[] record, String[] Names, String[] keyNames)
   {
      String result = "";
      int iKeys = getColumns(keyNames);
      for (int i = 0; i < iKeys; i++)
      {
         result += record[getField_Index(Names,keyNames[i])].trim();
      }
      return result;
   }

   /**
    *	get conditions to get available records from last table to form the next one
    *	@param	table	final data table from previous table records
    *	@param	table_index	new table to be query;  for 0 is for main table
    *	@return	an String array for conditions
    */
   String[] getKeyConditions(String[][] table, int table_index)
   {
      // One slot per link field of table_index; each becomes an "=" or "BETWEEN" condition on the
      // matching key field of that table.
      String[] keyConditions = new String[getColumns(linkFieldNames[table_index])];
      String[] min_values = new String[keyConditions.length];
      String[] max_values = new String[keyConditions.length];
      //get key field values from table
      for (int i = 0; i < keyConditions.length; i++)
      {
         int col = getField_Index(joinedTable_fieldNames[table_index - 1], linkFieldNames[table_index][i]);

         // Takes min and max by String compareTo over all rows, so the order is by text. For
         // example, "B", "A" and "C" give min "A" and max "C".
         min_values[i] = max_values[i] = table[0][col];
         for (int j = 1; j < table.length; j++)
         {
            if (table[j][col].compareTo(min_values[i]) < 0)
               min_values[i] = table[j][col];
            if (table[j][col].compareTo(max_values[i]) > 0)
               max_values[i] = table[j][col];
         }
      }
      //form key conditions for table_index
      for (int i = 0; i < keyConditions.length; i++)
      {
         if (min_values[i] != null)
         {
            // Key type 0 is written without quotes, and an empty value becomes "0". Other types
            // are quoted, and an empty value is replaced by getFinalFieldString(0, len, "").
            int dt = keyFieldTypes[table_index][i];
            String quote = (dt == 0) ? "" : "'";
            int len = getField_Index(fieldNames[0], keyFieldNames[table_index][i]);
            if (min_values[i].length() == 0)
               min_values[i] = (dt == 0) ? "0" : getFinalFieldString(0, len, "");
            if (max_values[i].length() == 0)
               max_values[i] = (dt == 0) ? "0" : getFinalFieldString(0, len, "");
            // A single value gives an equality. For example, min and max both "7" with type 0 give
            // CUSTNO=7 for a key named CUSTNO.
            if (min_values[i].equals(max_values[i]))
            {
               keyConditions[i] = keyFieldNames[table_index][i] + "=" + quote + min_values[i] +
                  quote;
            }
            else
            {
               keyConditions[i] = keyFieldNames[table_index][i] + " BETWEEN " + quote + min_values[i] +
                  quote + " " +
                  quote + max_values[i] + quote;
            }
         }
      }

      //compact index array of condition Strings
      String[] tempCond = new String[keyConditions.length];
      // Moves the non-empty conditions to the front and leaves nulls after them. For example, [c1,
      // null, c3] becomes [c1, c3, null].
      int j = 0;
      for (int i = 0; i < keyConditions.length; i++)
         if ( (keyConditions[i] != null) && (keyConditions[i].length() > 0))
            tempCond[j++] = keyConditions[i];
      for (int i = 0; i < tempCond.length; i++)
         keyConditions[i] = tempCond[i];
      return keyConditions;
   }

   ResultSet getResultSet(String[][] table, int table_index, Connection conn)
   {
      String sql = "";
      //get conditions to get available records from last table to form the next one
      String[] keyConditions = getKeyConditions(table, table_index);

      //get sql statement for this table_index and set to sqlStatement[table_index]
      sql = createQueryStatement(table_index, keyConditions);
      // On failure errMsg is set, the connection is disconnected and null is returned, which
      // setDataTable treats as an empty page.
      ResultSet rs1 = null;

      try
      {
         PreparedStatement pstmt = conn.prepareStatement(sql);
         rs1 = pstmt.executeQuery();

      }
      catch (SQLException e)
      {
         errMsg = "getResultSet():" + e;
         disconnect(conn,req);
         prt("sqlstmt: "+sql,true);
         prt("beforefirst(): ",e,true);
      }
      return rs1;
   }

   /**
    * Reads up to max_rows rows from rs's current position, turning null values into "". JDBC
    * column numbers start at 1, so column j is read as j+1. For table 1, noNext is updated only
    * when a full page was read, by reading one more row. On an SQLException it keeps the rows read
    * so far.
    */
   String[][] getSingleTable(int table_index, int max_rows, int cols, ResultSet rs)
   {
      String[][] resultData = new String[max_rows][cols];
      int i = 0;
      try
      {
         for (i = 0; i < max_rows; i++)
         {
            if (rs.next())
            {
               for(int j = 0; j < cols; j++)
               {
                  resultData[i][j] =
                     getFieldValue(fieldTypes[table_index][j],j+1, rs, driverType);
                  if(resultData[i][j] == null) resultData[i][j] ="";
               }
            }
            else
            {
               //append left records if are in outer_join table and there is no match with main table
               if ( (table_index > 1) && (i==0))
               {
                  // A joined table with no rows gets one placeholder row, "0" for numeric columns
                  // and "" otherwise, so each left-join lookup has a row to compare with.
                  for (int j = 0; j < cols; j++)
                     if (fieldTypes[table_index][j] == 0)
                        resultData[i][j] = "0";
                     else
                        resultData[i][j] = "";
                  i = 1;
               }
               break;
            }
         }
         //check if there are more records after the current set of data
         if ( (table_index == 1) && (i == max_rows))
            noNext = !rs.next();
      }
      catch (SQLException e)
      {
         System.out.println(e);
      }
      //allocate an array with exact length and get the data
      String[][] resultData1 = new String[i][cols];
      // The copy has exactly i rows. For example, max_rows 10 with 4 rows available gives a 4-row
      // table.
      for (int j = 0; j < i; j++)
          resultData1[j] = resultData[j];

      return resultData1;
   }

   String[][] setFinalRecordsSet(int rows, int columns, String[][] resultData)
   {
      //treat none-unique data
      for (int i = 0; i < rows; i++)
      {
         // Runs only over the first rows rows, so every row in that range must be non-null.
         for (int j = 0; j < columns; j++)
         {
            if (isCalculation[j])
               resultData[i][j] = getCalculationValue(j, resultData[i]);
            //cut the length of dataTable[][] according to field length
            if ( (resultData[i][j] != null) &&
                (resultData[i][j].length() > fieldLength[j]))
            {
               // Values longer than fieldLength are resized by getResizedString using the column's
               // data type and decimal length.
               resultData[i][j] = getResizedString(resultData[i][j], dataType[j],
                  fieldLength[j], decimalLength[j], 0);
            }
            if(resultData[i][j] ==null) resultData[i][j] ="";
         }
      }

      return resultData;
   }

   void formatDataTable(String[][] data, int rows, int columns)
   {
      //formatting numeric fields
      MrcNumericFormat mnf = new MrcNumericFormat();

      // Numeric columns (dataType 0) are formatted with MrcNumericFormat using pattern and
      // decimalLength; other columns are right-trimmed.
      for (int i = 0; i < rows; i++)
         for (int j = 0; j < columns; j++)
            if (dataType[j] == 0) //numeric
               data[i][j] = mnf.format(data[i][j], pattern[j], decimalLength[j]);
            else
               data[i][j] = rightTrim(data[i][j]);
   }

   int getPosition(int action, int rows, int row_index, int table_index,
                   Vector[] rowVector)
   {
      //get position of current record for given table_index
      int pos = ( (Integer) rowVector[row_index].elementAt(table_index - 1)).intValue();
      // -1 marks a row with no match in that table, so there is no database row to locate.
      if (pos < 0)
         return -1;
      return getRecPos(action, pos, rows);
   }

   String updateDB(int type, int table_index, String sql)
   {
      String result = "";
      String updateStr = "";
      String[][] dataTable1 = null;
      int position = -1;

      //only table 1 is updated
      if(table_index >1) return result;

      // Returns "" when there was nothing to do or the write worked, and an error text when it
      // failed. With query_type other than 0, the entry is split at its first "." and the table
      // part is cut at its first space. For example, "LIB.CUST C" gives library "LIB" and table
      // "CUST".
      String lib_name = libName[table_index -1];
      String table_name = tableName[table_index -1];
      if (query_type != 0)
      {
         int pos = lib_tableNames[table_index -1].indexOf(".");
         lib_name = lib_tableNames[table_index -1].substring(0,pos);
         table_name = lib_tableNames[table_index -1].substring(pos+1);
         pos = table_name.indexOf(" ");
         if (pos > 0)
            table_name = table_name.substring(0,pos);
      }

      try
      {
         Statement ss = connection.createStatement();
         switch (type)
         {
            // When allow_add is 0, the rebuilt query for the new key is run first; any row found
            // sets errCode 9, and the break skips the insert, leaving rs and pstmt to be closed
            // after the switch.
            case 4: //add record
               //check if already exist before adding
               if (allow_add == 0)
               {
                  //execute original query again to get all records to compare
                  pstmt = connection.prepareStatement(sql);
                  rs = pstmt.executeQuery();
                  if (rs.next())
                  {
                     errCode = 9;
                     break;
                  }
                  rs.close();
                  pstmt.close();
               }
               updateStr = getAddSqlStatement(driverType,
                        lib_name,
                        table_name,
                        updateFieldName,
                        updateFieldValue,
                        updateFieldType);
               ss.executeUpdate(updateStr);
               break;

            case 5: //update a record
               // Outside embedded mode, an update runs only when the stored query contains FOR
               // UPDATE; otherwise it returns "" without writing.
               if ( ! Embedded.isEmbedded()) {
                 if (!containFORUPDATE(sql)) return "";
               }
               //get position of current record for given table_index
               position = getPosition(action, rows, 0, table_index, row_Vector);
               // The position comes from display row 0 of row_Vector for this table.
               if (position < 0)
                  return result; //no such a position available

               // The SQL is passed through qtpound and then qtpound2, both with 0, before it is
               // run.
               sql =MrcUtilComm.qtpound(sql,0);
               sql =MrcUtilComm.qtpound2(sql,0);
               System.out.println("case 5: Update sql="+sql);

               pstmt = connection.prepareStatement(sql);
               rs = pstmt.executeQuery();
               // absolute(position) moves the cursor forward position times, so getSingleTable
               // then reads from the row after that. The increment means the second pass below
               // moves one row further. For example, with position 3 the re-read starts at row 4,
               // and after re-executing, 4 moves land on row 4 itself.
               absolute(position++);
               dataTable1 = getSingleTable(table_index, rows,
                                           getColumns(fieldNames[table_index]), rs);

               //compare unique index from re-read data to see if the data has been changed
               //or not (due to some changes by the same or other user before this change)
               if ((rs != null) && (tableRows > 0) &&
                       notChangedYet(prefix + "_" + table_index, dataTable1.length,
                                     isEditable, dataTable1, session) == 0)
               //position of the updating table should be correct if there is no change made by anyone
               {
                  //execute original query again to get mutable records to update
                  rs = pstmt.executeQuery();
                  // After the query is re-run, rs rests on the row being changed, which
                  // getUpdateSqlStatement receives together with the key values.
                  absolute(position);
                  // The update text is built only when notChangedYet returned 0 for the stored
                  // session copy; any other result sets errCode 11 and nothing is written.
                  updateStr = getUpdateSqlStatement(driverType,
                                       lib_name,
                                       table_name,
                                       updateFieldName,
                                       updateFieldValue,
                                       updateFieldType,
                                       updateFieldKey,
                                       rs, (allow_update == 0));
                  if(updateStr != null)
                    ss.executeUpdate(updateStr);
               }
               else
                  errCode = 11;
               break;
            // Deletion follows the same re-read, compare and reposition steps as the update, but
            // without the FOR UPDATE check.
            case 6: //delete a record
               //get position of current record for given table_index
               position = getPosition(action, rows, 0, table_index, row_Vector);
               if (position < 0)
                  return result; //no such a position available

               pstmt = connection.prepareStatement(sql);
               rs = pstmt.executeQuery();
               absolute(position++);
               dataTable1 = getSingleTable(table_index, rows, getColumns(fieldNames[table_index]), rs);

               //compare unique index from re-read data to see if the data has been changed
               //or not (due to some changes by the same or other user before this change)
               if ( (rs != null) && (tableRows > 0) &&
                   (notChangedYet(prefix + "_" + table_index, dataTable1.length, isEditable, dataTable1, session) == 0))
               //position of the updating table should be correct if there is no change made by anyone
               {
                  //execute original query again to get mutable records to update
                  rs = pstmt.executeQuery();
                  absolute(position);
                  updateStr = getDeleteSqlStatement(driverType,
                                                    lib_name,
                                                    table_name,
                                                    updateFieldName,
                                                    updateFieldValue,
                                                    updateFieldType,
                                                    updateFieldKey,
                                                    rs, (allow_delete == 0));
                  ss.executeUpdate(updateStr);
               }
               else
                  errCode = 11;
               break;
            default:
         }

         // Closes the shared rs and pstmt after every case that breaks out of the switch.
         if (rs != null)
            rs.close();
         if (pstmt != null)
            pstmt.close();
         if (ss != null)
            ss.close();
      }
      catch (SQLException e)
      {
         // On an SQL error the update text goes to pw, the connection is dropped and rs is
         // cleared, so later reads see no result set.
         pw.println("updateStr=" +updateStr);
         result = "updateDB(): " + e;
         disconnect(connection,req);
         rs = null;
      }
      catch(Exception e)
      {
         result ="(updateDB)--"+e;
      }

      if(debug >0)
      {
        System.out.println("updateStr=" +updateStr);
        pw.println("updateStr=" +updateStr);
      }
      return result;
   }

   /**
    * Besides blanking the grid, sets recpos and tableRows to rows and turns off both "next" and
    * "previous".
    */
   String[][] setBlankTable(int rows, int columns)
   {
      String[][] resultData = new String[rows][columns];
      for (int i = 0; i < rows; i++)
         for (int j = 0; j < columns; j++)
            resultData[i][j] = "";

      recpos = rows;
      tableRows = rows;
      currentRow = 0;
      noPrev = true;
      noNext = true;
      return resultData;
   }

   /**
    * Maps the first letter A, U or D (any case) to 4, 5 or 6, and anything else to 0. A
    * three-letter string whose second character is V, v or _ sets that action's modes with "VK"
    * and returns 0. For example, "DVK" yields 0 after setting act_mode_d to "DVK", while "D"
    * yields 6.
    */
   int getUpdateAction(String s)
   {
      int act = 0;
      char c = s.charAt(0);
      switch (c)
      {
         case 'A':
         case 'a':
            act = 4;
            break;
         case 'U':
         case 'u':
            act = 5;
            break;
         case 'D':
         case 'd':
            act = 6;
            break;
      }
      if (s.length() == 3)
      {
         char c1 = s.charAt(1);
         //d_mode for V or K (Validation or Confirmation) is for all cases
         if ( (c1 == 'V') ||( c1 == 'v')||( c1 == '_'))
         {
            setAction_Modes(act, "VK");
            act = 0;
         }
      }
      return act;
   }

   void setDefaultAction_Modes(String d_m)
   {
      // For example, "U" sets the modes for action 5 with "VK": act_mode_a "A_U", act_mode_u
      // "UVK", act_mode_d "D_U".
      setAction_Modes(getUpdateAction(d_m), "VK");
   }

   /**
    * Each mode is three characters. The chosen action gets its letter plus tran, except add, which
    * is always "AUR". The other two get their letter, "_" and the chosen action's letter. Action
    * codes other than 4 to 6 leave all three modes as they were.
    */
   void setAction_Modes(int act, String tran)
   {
      switch (act)
      {
         case 4:
            act_mode_a =  "AUR";
            act_mode_u =  "U_A";
            act_mode_d =  "D_A";
            break;
         case 5:
            act_mode_a =  "A_U";
            act_mode_u =  "U" + tran;
            act_mode_d =  "D_U";
            break;
         case 6:
            act_mode_a =  "A_D";
            act_mode_u =  "U_D";
            act_mode_d =  "D" + tran;
            break;
         default:
      }
   }

   //calculation values are not computed; always returns an empty string
   String getCalculationValue(int col, String[] data)
   {
      String result = "";
      String[] pName = null;
      String[] pValue = null;
      int[] pType = null;
      int len = 0 ;
      CallableStatement cstmt = null ;
    return result;
   }

   /**
    * Expects an Integer under db-type-of-session, used as the dbtype argument to qtpound2. A null
    * connection returns without touching rs or pstmt. A failed query clears connection and rs,
    * which setDataTable treats as no data.
    */
   void beforeFirst(String sql)
   {
      HttpSession ses = req.getSession();
      int dbtype = ( (Integer) ses.getAttribute("db-type-of-session")).intValue();
      sql =MrcUtilComm.qtpound2(sql ,dbtype);
      System.out.println("before first sql="+sql);
      if (connection ==null) return;
      try
      {
         pstmt = connection.prepareStatement(sql);
         rs = pstmt.executeQuery();
      }
      catch (SQLException e)
      {
         errMsg = "beforeFirst():" + e;
         disconnect(connection,req);
         System.err.println("sql=" + sql);
         e.printStackTrace();
         connection = null;
         rs = null;
      }
   }

   /**
    * Moves forward only, from the current cursor position, by calling next row times. If the very
    * first move finds no row, recpos drops by one page; for example, rows 10 and recpos 30 become
    * 20. It returns false when rows run out; SQL errors only set errMsg.
    */
   boolean absolute(int row)
   {
      boolean result = true;
      try
      {
         for (int i = 0; i < row; i++)
            if (!rs.next())
            {
               result = false; //not enough rows
               if (i == 0)
               {
                  recpos -= rows; //decrease start position for new table_Vector
               }
               break;
            }
      }
      catch (SQLException e)
      {
         errMsg = "absolute():" + e;
      }
      return result;
   }

   boolean first()
   {
      boolean result = true;
      try
      {
         if (!rs.next())
            result = false;
      }
      catch (SQLException e)
      {
         errMsg = "first():" + e;
      }
      return result;
   }

   void reset_EditablValues(String[][] dataTable)
   {
      //reset editable values (there are just table 1 in this program)
      for (int i = 0; i < updateFieldName.length; i++)
         for (int j = 0; j < dataTable[0].length; j++)
            if (fieldName1[j].equals(updateFieldName[i]))
            {
               // Copies the edited value of each update field from row 0, matching fieldName1
               // against updateFieldName.
               updateFieldValue[i] = dataTable[0][j];
               break;
            }
      //set key values according to updateFieldValue;
      for (int i = 0; i < searchKeysNumber; i++)
      {
         // keyFieldValue[i] is replaced only by an update field flagged as a key whose name
         // matches; otherwise it keeps its earlier value.
         int index = getField_Index(fieldName, keyFieldName[i]);
         // in case the number of update fields is less than number of key fields
         for (int j = 0; j < updateFieldName.length; j++)
         {
            if (updateFieldKey[j])
            { //search correct index for key field name in update fields list
               if (fieldName1[index].equals(updateFieldName[j]))
               {
                  keyFieldValue[i] = updateFieldValue[j];
                  break;
               }
            }
         }
         //regenerate conditions
         if (query_type == 0)
            condition[i] = getConditionString(i,
                                              keyFieldName1[i],
                                              keyFieldValue[i],
                                              sortType[i],
                                              isNumeric[index], isReadE,isSLink);
         else
            condition[i] = getConditionString(i,
                                              keyFieldName2[i],
                                              keyFieldValue[i],
                                              sortType[i],
                                              isNumeric[index], isReadE, isSLink);

      }
      //compact index array of condition Strings
      String[] tempCond = new String[condition.length];
      int j = 0;
      for (int i = 0; i < condition.length; i++)
         if ( (condition[i] != null) && (condition[i].length() > 0))
            tempCond[j++] = condition[i];
      for (int i = 0; i < tempCond.length; i++)
         condition[i] = tempCond[i];
      // The rebuilt query goes to both statement slots, so updateDB and the later display read the
      // edited record's key range.
      sqlStatement[0] = sqlStatement[1] = createQueryStatement(1, condition);
   }

}

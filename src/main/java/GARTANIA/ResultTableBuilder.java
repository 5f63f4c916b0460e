/*
 * Turns a search request into a page of display strings. setDataTable works out the row offset,
 * has createQueryStatement build sqlStatement and runs it through beforeFirst. It then skips to
 * the offset with absolute and fills dataTable by calling setTable, setFinalRecordsSet and
 * formatDataTable in that order. The steps share state through inherited fields (rs, pstmt,
 * recpos, rows, tableRows, currentRow, noNext, noPrev, sqlStatement), so each step reads what the
 * one before it left. getMyConnection records driverType, which both SQL building and value
 * reading use. In count mode (app_type 3) every record is read onto one page.
 */
package GARTANIA;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import rendanix.MrcNumericFormat;

abstract class ResultTableBuilder extends SearchFormState
{
  /**
   * Becomes true when getMyConnection falls back to the user-defined driver settings.
   */
  private boolean isUserDefinedDriver;

  /**
   * Driver kind passed to getSqlStatement, getSqlStatement1 and getFieldValue. It holds
   * driverIndex, or 2 when the user-defined driver is used without a library name.
   */
  private int driverType;

  @Override
  public void init(ServletConfig config) throws ServletException
  {
    super.init(config);
  }

 /*-----------------------------------------------------------*/
 /* getMyConnection(user)                                     */
 /*-----------------------------------------------------------*/
 Connection getMyConnection(String user)
 {
   String dName = getDriverName(driverIndex);
   String url = getDatabaseURL(driverIndex,sysName);
   driverType = driverIndex;
   // A null driver name for driverIndex means no configured driver, so the user-defined settings
   // are taken instead.
   if (dName == null)
   {
    dName = user_DriverName;
    url = user_DB_URL;
    isUserDefinedDriver = true;
    if (!user_With_LibName)
    {
      driverType = 2;
    }
   }
   return getAConnection(user,req,res);
 }
    
 /*-----------------------------------------------------------*/
 /* Create Query Statement with input fields                  */
 /*                                                           */
 /*-----------------------------------------------------------*/
 void createQueryStatement()
 {
    // The statement is rebuilt only for action 0 or actions above 3. For actions 1 to 3 the
    // sqlStatement left by an earlier call is used again.
    if (action == 0 || action > 3)
    {
      // get Query statement from conditions
      if (query_type == 0)
      {
        // query_type 0 builds the statement from the key conditions and the table name. Any other
        // value builds it from sqlFields, sqlFile and the join settings.
        sqlStatement = getSqlStatement(driverType,connection,fieldName1,libName,tableName,condition,keyFieldName1,
                                       sortType,isCalculation,sysName,table_names,null);
        if (advancedSearch)
        { // advanced search
          sqlStatement = insertCondition(sqlStatement,condition1,andor);
        }
      }
      else
      {
        if (sqlWhere != null)
        {
          // Turns the sqlWhere rows (field, operator, value, connector) into condition strings.
          // criteriaByField, filled by setSelectionCriteria, marks rows whose value is another
          // field rather than a literal.
          fieldConditions = getFieldConditions(sqlWhere,fieldName1,dataType,fieldLength1,criteriaByField,caseSensitive);
        }
        // query statement from sql statements
        sqlStatement = getSqlStatement1(driverType,sqlFields,dataType,isCalculation,sqlFile,
                                        hasJoinFile,sqlJoinFile,sqlJoinType,sqlJoins,fieldConditions,
                                        keyFieldName2, condition, sortType, table_names);
        if (advancedSearch)
        { // advanced search
          sqlStatement = insertCondition(sqlStatement,condition1,andor);
        }
        if (hasLogicalField)
        { // replace logical fields with their expressions
          // Walks the displayed columns in sorted order and maps each back to its position in
          // fieldName1. For a logical column it swaps the aliased name at the matching index of
          // sqlFields, for example "T01.CSAPP#", for the expanded expression.
          for (int i=0;i<columns;i++)
          {
            int col = getField_Index(fieldName1,sortedFieldName1[i]);
            if (isLogicalField[col])
            {
              int index = getField_Index(sqlFields1,fieldName1[col]);
              sqlStatement = mrcReplace(sqlStatement,sqlFields[index],exp_LogicalField[col]);
            }
          }
        }
      }
    }
    if (debug>0)
    {
      System.out.println("QueryStatement:" + sqlStatement + ":");
    }
  }

  /*-----------------------------------------------------------*/
  /*set Data Table                                             */
  /*-----------------------------------------------------------*/
  void setDataTable()
  {
    recpos = getRecPos(action,recpos,rows);
    // Action 0 at offset 0 is the first page, so there is nothing before it.
    if (action == 0 && recpos ==0) 
    {
      noNext = false;
      noPrev = true;
    }

    // get Query statement
    createQueryStatement();

    // Only actions 0, 1 and 2 run the query; higher actions leave dataTable as it was.
    if (action < 3)
    {
      if (app_type == 3)
      {
        // The statement is cut from where OPTIMIZE FOR starts to its end, so anything after that
        // phrase is dropped as well.
        int pos = sqlStatement.indexOf("OPTIMIZE FOR");
        if (pos > 0)
        { // remove OPTIMIZE FOR phrase for count records
          sqlStatement = sqlStatement.substring(0,pos);
        }
      }
      beforeFirst();
      // In count mode the rows are counted first. Otherwise absolute skips recpos rows, which may
      // pull recpos back by one page when the result set is empty.
      if (app_type == 3 && rs != null)
      { // get Records and set data table
        // Counting steps the cursor to the end, so the query is run again to get a fresh cursor
        // before the first row. rows then holds the total, and setTable reads every record onto
        // one page.
        rows = getRecordCount(rs);
        beforeFirst();
      }
      else if (absolute(recpos)) 
      {
      }

      if (rs != null)
      {
        dataTable = setTable(rows,columns,rs);
        // tableRows, the number of rows setTable actually read, is passed here, so rows left null
        // after a short last page are not touched.
        dataTable = setFinalRecordsSet(tableRows,columns,
                                       dataTable);
        formatDataTable(dataTable,tableRows,columns);
        // setTable has already added the rows read to recpos. With rows 10, the first page ends at
        // recpos 10 (noPrev true) and the second at 20 (noPrev false).
        if(recpos > rows)
        {
          noPrev = false;
        }
        else  
        {
          noPrev = true; 
        }
      }
      else
      {
        // rs is null when there is no connection or the statement failed, so the page is cleared
        // and both paging directions are turned off.
        recpos = 0;
        currentRow = 0;
        tableRows = 0;
        noPrev = true;
        noNext = true;
      }
    }
  }
  /*-----------------------------------------------------------*/
  /*   Get Record Count                                        */
  /*   @param rs: Back end's ResultSet                         */
  /*   @return int: number of records                          */
  /*-----------------------------------------------------------*/
  int getRecordCount(ResultSet rs)
  {
    // Counts by stepping the cursor to the end, which leaves it past the last row. An SQLException
    // is printed and the count so far is returned.
    int count = 0;
    try
    {
      while (rs.next()) count++;
    }
    catch (SQLException e)
    {
      System.out.println(e);
    }
    return count;
  }        
  /*-----------------------------------------------------------*/
  /*   Set Data table                                          */
  /*   @param rs: Back end's ResultSet                         */
  /*   @rows: Records number to be displayed                   */
  /*   @cols: Columns of the Data Table                        */
  /*   @return String[][]: array Table                         */
  /*-----------------------------------------------------------*/
  String[][] setTable(int rows,int columns,ResultSet rs)
  {
    // Room for rows records. Only the first tableRows lines get filled; the rest stay null.
    String[][] resultData = new String[rows][columns];
    int i = 0,j = 0;
    currentRow = 0;
    tableRows = 0;
    noNext = false;
    try
    {
      for (i=0; i<rows; i++)
      {
        if(!rs.next())
        {
          noNext = true;
          break;
        }
        else
        {
          // k counts only non-calculated columns, so it is the 1-based result set column. With
          // isCalculation {false,true,false}, columns 0 and 2 read result columns 1 and 2, and
          // column 1 gets an empty placeholder.
          int k = 0;
          for (j=0; j<columns; j++)
          {
            if (isCalculation[j])
            {
              resultData[i][j] = "";
            }
            else
            {
              k++;
              resultData[i][j] = getFieldValue(dataType[j],k,rs,driverType);
            }
          }
        }
      }
      // After a full page one more row is fetched to learn whether another page exists. This moves
      // the cursor, which does no harm because beforeFirst runs the query anew each time.
      if (i == rows && !noNext)
      {
        if (app_type != 3)
        { // not count mode
          noNext = !rs.next();
        }
      }
    }
    catch (SQLException e)
    {
      System.out.println(e);
    }
    // Count mode shows everything on one page, so both directions are turned off here, even after
    // an exception.
    if (app_type == 3)
    { // count mode
      noPrev = true;
      noNext = true;
    }
    // recpos advances by the rows actually read, for example 10 + 7 = 17 on a short page.
    // currentRow becomes the last filled index, 6 in that case.
    recpos += i;
    tableRows = i;
    if (i > 0)
    { // if i = 0, than currentRow = 0, not i-1
      currentRow = i-1;
    }
    return resultData;   
  }        
  /*-----------------------------------------------------------*/
  /*   Set final Data table                                    */
  /*   @param rows: Records number to be displayed             */
  /*   @param cols: Columns of the Data Table                  */
  /*   @param resultData: array Table                          */
  /*   @return String[][]: array Table                         */
  /*-----------------------------------------------------------*/
  String[][] setFinalRecordsSet(int rows,int columns,
                                String[][] resultData)
  {
    for (int i=0; i<rows; i++) 
    {
      for (int j=0; j<columns; j++)
      {
        // Calculated columns take their value from the row's other values. A "*LIBRARY" result is
        // replaced by getFenneLin for the current request.
        if (isCalculation[j])
        { // calculated field
          resultData[i][j] = getCalculationValue(j,resultData[i]);
          if (resultData[i][j].equals("*LIBRARY"))
          { // User selected library, need call here
            resultData[i][j] = getFenneLin(req);
          }
        }
        // Null is tested before length. Values longer than fieldLength are shortened by
        // getResizedString using the column's type and decimals. Remaining nulls become empty
        // strings so formatDataTable gets no null.
        if (resultData[i][j] !=null && 
            resultData[i][j].length() > fieldLength[j])
        { // value length longer than defined
          resultData[i][j] = getResizedString(resultData[i][j],
                   dataType[j],fieldLength[j],decimalLength[j],0);
        }
        if (resultData[i][j] == null)
        {
          resultData[i][j] = "";
        }
      }
    }
    return resultData;
  }        
  /*-----------------------------------------------------------*/
  /*   Format Data table                                       */
  /*   @param data[][]: array Data Table                       */
  /*   @param rows: Records number to be displayed             */
  /*   @param cols: Columns of the Data Table                  */
  /*-----------------------------------------------------------*/
  void formatDataTable(String[][]data,int rows,int columns)
  {
    MrcNumericFormat mnf = new MrcNumericFormat();
    for (int i=0; i<rows; i++) 
    { 
      for (int j=0; j<columns; j++)
      { 
        // dataType 0 marks numeric columns (initiation sets isNumeric for them), which are
        // formatted with their pattern and decimalLength. Other types only lose trailing blanks.
        if (dataType[j] == 0)  
        {
          data[i][j] = mnf.format(data[i][j], pattern[j],decimalLength[j]);
        }
        else
        {
          data[i][j] = rightTrim(data[i][j]);
        }
      }
    }
  }
  /*-----------------------------------------------------------*/
  /*   Get Calculation Value                                   */
  /*   @param col: column of the calculated field              */
  /*   @param rs: values of the current row                    */
  /*   @return String: calculated value                        */
  /*-----------------------------------------------------------*/
  String getCalculationValue(int col,String[] rs)
  {
    String result = "";
    String[] pName = null,pValue = null;
    int[] pType = null;
    int len = 0;
    CallableStatement cstmt = null;
    return result;
  }
  /*-----------------------------------------------------------*/
  /* Execute the query statement                               */
  /*-----------------------------------------------------------*/
  void beforeFirst() 
  {
    // Without a connection, rs and pstmt keep whatever they held before.
    if (connection == null)
    {
      return;
    }
    try
    {
      // On success the statement is prepared and run anew, so rs starts before the first row.
      pstmt = connection.prepareStatement(sqlStatement);
      rs = pstmt.executeQuery();
    }
    catch(SQLException e)
    {
      prt("sqlstmt: " + sqlStatement,true);
      prt("beforefirst(): ",e,true);
      // A null rs sends setDataTable to its empty-page branch.
      rs = null;
    }
  }
  /*-----------------------------------------------------------*/
  /* Move to a row                                             */
  /*                                                           */
  /*-----------------------------------------------------------*/
  boolean absolute(int row) 
  {
    boolean result = true;
    try
    {
      // Steps forward row times; with row 0 nothing moves and true is returned.
      for (int i=0; i<row; i++) 
      { 
        if (!rs.next())
        {
          result = false;
          // When the first step already finds no row, recpos is pulled back by one page, for
          // example from 10 to 0 with rows 10.
          if (i==0)
          {
            recpos -= rows;
          }
          return result;
        }
      }
    }
    catch (SQLException e) 
    {
      // An SQLException is written to the log and to pw, and result keeps the value it had.
      prt("absolute(): ",e,true);
      pw.println("absolute():" + e);
    }
    return result;
  }
  /*-----------------------------------------------------------*/
  /*  Move to the first row                                    */
  /*                                                           */
  /*-----------------------------------------------------------*/
  boolean first()
  {
    boolean result = true;
    try
    { 
      // Advances one row; false means no row was there. An exception is logged and leaves the
      // result true.
      if (!rs.next())
      { 
       result = false;
      }
    }
    catch (SQLException e)
    {
      pw.println("first():" + e);
      prt("first(): ",e,true);
    }
    return result;
  }
  
}

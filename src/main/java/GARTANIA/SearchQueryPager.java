/*
 * Pages a database query into a fixed-size table of strings for a servlet. setDataTable drives
 * each request: it moves recpos, builds sqlStatement through createQueryStatement, runs it again
 * through beforeFirst, skips ahead with absolute, and then fills and post-processes rows through
 * setTable, setFinalRecordsSet and formatDataTable. All steps share inherited state, chiefly
 * connection, rs, pstmt, recpos, rows, tableRows, noNext and noPrev. createQueryStatement must run
 * before beforeFirst, because beforeFirst prepares whatever text sqlStatement holds at that
 * moment. When app_type is 3, the whole result is counted and loaded as one page.
 */
package GARTANIA;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import rendanix.MrcNumericFormat;

abstract class SearchQueryPager extends SearchQueryState{
   private boolean isUserDefinedDriver;
   /**
    * Driver code passed to getSqlStatement, getSqlStatement1 and getFieldValue; getMyConnection
    * sets it, so it stays 0 until that method has run.
    */
   private int driverType;

   public void init(ServletConfig config) throws ServletException {
      super.init(config);
   }

/**************************************************************
 * method name: getMyConnection()
 * @function get a database connection
 **************************************************************/
   Connection getMyConnection(String user){
      String dName = getDriverName(driverIndex);
      String url = getDatabaseURL(driverIndex,sysName);
      driverType = this.driverIndex;
      // When getDriverName knows no driver for driverIndex, the user-defined driver settings take
      // over, and driverType becomes 2 unless user_With_LibName is set.
      if(dName == null) {
         dName = user_DriverName;
         url = user_DB_URL;
         isUserDefinedDriver = true;
         if(!user_With_LibName) driverType = 2;
      }

      return getAConnection(user,req,res);
   }//end of getMyConnection()


/**************************************************************
 * method name: createQueryStatement()
 * @function get the query sql statement, and keep it
 **************************************************************/
   void createQueryStatement(){

      // Only action 0 and actions above 3 rebuild the statement; for actions 1 to 3, sqlStatement
      // keeps the text from an earlier call.
      if(action == 0 || action >3){
	  if(query_type == 0){//query by 1 key, 1 file no join
	     sqlStatement = getSqlStatement(driverType,connection,fieldName1,libName,tableName,condition,keyFieldName1,sortType,isCalculation,sysName,table_names,null);
	     if(advancedSearch) sqlStatement = insertCondition(sqlStatement,condition1,andor);
	  }else{
	     // The multi-field path first turns sqlWhere rows into per-field conditions, using
	     // criteriaByField to tell field-to-field comparisons from literal ones.
	     if(sqlWhere != null) fieldConditions = getFieldConditions(sqlWhere,fieldName1,dataType,fieldLength1,criteriaByField,caseSensitive);
             sqlStatement = getSqlStatement1(driverType,sqlFields,dataType,isCalculation,sqlFile,hasJoinFile,sqlJoinFile,sqlJoinType,sqlJoins,fieldConditions,keyFieldName2,condition,sortType,table_names);
             if(advancedSearch) sqlStatement = insertCondition(sqlStatement,condition1,andor);
             // Columns are visited in sorted-name order: getField_Index maps each sorted alias
             // back to its column, then to its position in sqlFields1, so the matching aliased
             // sqlFields entry in the SQL is replaced by the expanded logical expression.
             if(hasLogicalField) {
               for(int i = 0;i < columns;i++){
                  int col = getField_Index(fieldName1,sortedFieldName1[i]);
                  if(isLogicalField[col] ) {
                      int index = getField_Index(sqlFields1,fieldName1[col]);
                     sqlStatement = mrcReplace(sqlStatement,sqlFields[index],exp_LogicalField[col]);
                   }//end of if
               }//end of for
              }//end of if
	   }
      }

      if(debug>0) System.out.println("QueryStatement:"+sqlStatement+":");

   }//end of createQueryStatement()

/**************************************************************
 * method name: setDataTable()
 * @function build the data table of the current page
 **************************************************************/
   void setDataTable(){

      // getRecPos recomputes the start record from the action and the page size; a first request
      // (action 0) at position 0 can have no previous page.
      recpos = getRecPos(action,recpos,rows);

      if(action == 0 && recpos == 0){
         noNext = false;
         noPrev = true;
      }//end of if

      createQueryStatement();

      // Actions 3 and above only build the statement here and fetch no rows.
      if(action < 3){
         if(app_type == 3){
	   // pos > 0 leaves a statement that begins with OPTIMIZE FOR unchanged; otherwise everything
	   // from that clause on is dropped before the query runs.
	   int pos = sqlStatement.indexOf("OPTIMIZE FOR");
	   if(pos > 0) sqlStatement = sqlStatement.substring(0,pos);
	 }//end of if

         beforeFirst();//rs will be null when get an error
         // With app_type 3, counting consumes the cursor, so the query is executed again and rows
         // becomes the full record count; otherwise absolute steps past recpos rows with next, and
         // its result is ignored.
         if(app_type == 3 && rs != null) {
            rows = getRecordCount(rs);
            beforeFirst();
         }else if(rs != null && absolute(recpos)){//set cursor to a relative position
         }
         if(rs != null){
            // setTable reads up to rows rows and adds the number read to recpos; for example,
            // recpos 10 with a full page of 10 gives 20.
            dataTable = setTable(rows,columns,rs);
            //we need to finalize data set, such as to set *LIBRARY
            dataTable = setFinalRecordsSet(tableRows,columns,dataTable);

            //return a data table which format is dealed with already;
            formatDataTable(dataTable,tableRows,columns);
            // After setTable, recpos exceeds rows only if rows were skipped before this page; for
            // example, starting at 0 and reading 10 gives 10, not above 10, so noPrev stays true.
            if(recpos > rows) noPrev = false;
            else noPrev = true;
         }else{//end of if(rs ==null);
	    //set value for null record set
            recpos = 0;
            currentRow = 0;
            tableRows = 0;
            noPrev = true;
            noNext = true;
         }//end of if(rs == null)
      }//end of if(action < 3)
   }//end of setDataTable()



/**************************************************************
 * method name: getRecordCount(ResultSet rs)
 * @function get total records to rs from current positon to end
 **************************************************************/
   int getRecordCount(ResultSet rs){
      // Counts by stepping the cursor to its end, so rs cannot be read again afterwards; on an SQL
      // error, the count reached so far is returned.
      int count = 0;

      try{
	  while(rs.next()) count++;
      } catch(SQLException e){
         System.out.println(e);
      }

      return count;
   }//end of getRecordCount

/**************************************************************
 * method name: setTable(int rows, int columns, ResultSet rs)
 * @function get data table from rs, then set to a two-dimension array
 **************************************************************/
   String[][] setTable(int rows, int columns,ResultSet rs){
      //set return value
      String[][] resultData = new String [rows][columns];
      // i is declared outside the loop so that afterwards it holds the number of rows actually
      // read.
      int i=0;
      int j = 0;
      currentRow = 0;
      tableRows = 0;
      noNext = false;

      try{
         //get the data table
         for(i = 0;i< rows; i++){
            // A missing row ends the page early and records that there is no next page.
            if(rs.next()){
               int k =0;
               for(j=0;j<columns;j++){
                  // Calculated columns have no result-set column, so k counts only the real
                  // columns and gives the 1-based JDBC index; with column 0 calculated, column 1
                  // reads index 1.
                  if(isCalculation[j]){
                     resultData[i][j] = "";
                  }else{
                     k++;
                     resultData[i][j] = getFieldValue(dataType[j],k,rs,driverType);
                  }//end of if
	       }//end of for j
            }else{
   	       noNext = true;
               break;
            }//end of if(rs.next)
         }//end of for

         // A full page peeks one row ahead to learn whether more exist; the consumed row is not
         // lost, because each setDataTable call executes the query afresh through beforeFirst.
         if(i == rows && !noNext && app_type != 3) noNext = !rs.next();
      } catch(SQLException e){
         System.out.println(e);
      }

      if(app_type == 3 ){
         noPrev = true;
	 noNext = true;
      }

      // currentRow points at the last row read, or stays 0 when no row was read.
      recpos += i;
      tableRows = i;
      if(i > 0) currentRow = i -1;
      return resultData;
   }//end of  setTable(int rows, int columns)

/**************************************************************
 * method name: setFinalRecordsSet(int rows, int columns,String[][] dataTable)
 * @function we need to finalize data set, such as to set *LIBRARY
 **************************************************************/
   String[][] setFinalRecordsSet(int rows, int columns,String[][] dataTable){
      // rows is tableRows from setDataTable, so only the rows actually read are processed and the
      // unread rows of the array stay null.
      for(int i = 0; i < rows; i++){
         for(int j= 0;j < columns;j++){
	    if(isCalculation[j]){
               dataTable[i][j] = getCalculationValue( j, dataTable[i]);
	       // The literal *LIBRARY as a calculated value is replaced by what getFenneLin returns
	       // for the request.
	       if(dataTable[i][j].equals("*LIBRARY")) dataTable[i][j] = getFenneLin(req);
	    }

            // Values longer than the column's fieldLength are cut by getResizedString, and nulls
            // become empty strings, so formatDataTable never receives null.
            if(dataTable[i][j] != null && dataTable[i][j].length() > fieldLength[j]) dataTable[i][j] = getResizedString(dataTable[i][j],dataType[j],fieldLength[j],decimalLength[j],0);
            if(dataTable[i][j] == null) dataTable[i][j] = "";
         }//end of for
      }//end of for

      return dataTable;
   }//end of setFinalRecordsSet(int rows)

/**************************************************************
 * method name: formatDataTable(String[][] data,int rows,int columns)
 * @function Return a two-dimension data array which format is dealt with already
 **************************************************************/
    void formatDataTable(String[][] data,int rows,int columns){
       // Values are replaced in place; for example, column 0 is formatted with pattern #### and 0
       // decimals.
       MrcNumericFormat mnf = new MrcNumericFormat();

      //deal with dataTable data
      for(int i = 0; i < rows; i++){
         for(int j= 0;j < columns;j++){
            //numeric data is formatted by its pattern, other data is right-trimmed
            if(dataType[j] == 0){
               data[i][j] = mnf.format(data[i][j],pattern[j],decimalLength[j]);
            }else{
               data[i][j] = rightTrim(data[i][j]);
          }//end of if
         }//end of for

      }//end of for
   }//end of formatDataTable()




/**************************************************************
 * method name: getCalculationValue( int col, String[] rs)
 * @function We need to deal with calculation field in current row, 
 @return the result value of calculating
 **************************************************************/
   String getCalculationValue( int col, String[] rs){
      String result = "";
      String[] pName = null;
      String[] pValue = null;
      int[] pType = null;
      int len = 0;

      CallableStatement cstmt = null;

      return result;
   }//end of getCalculationValue()


/**************************************************************
 * method name: beforeFirst()
 * @function set cursor to before first record of result set rs;
 **************************************************************/
   void beforeFirst(){
      // With no connection, nothing happens and rs keeps its previous value; otherwise the old
      // result set and statement are closed before sqlStatement is prepared and executed again.
      if(connection == null) return;

      try{
        if (rs != null) rs.close();
        if (pstmt != null) pstmt.close();
        pstmt = connection.prepareStatement(sqlStatement);
        rs = pstmt.executeQuery();
      } catch(SQLException e){
         prt("sqlstmt: "+sqlStatement,true);
         prt("beforefirst(): ",e,true);
         // A null rs is how setDataTable recognises the failure and shows an empty page.
         rs = null;
      }
   }//end of beforeFirst()

/**************************************************************
 * method name: absolute(int row)
 * @function set cursor to a position relative to 0 of result set rs
 **************************************************************/
   boolean absolute(int row){
      // Positions the cursor by calling next row times; if not even the first row exists, recpos
      // moves back one page, so recpos 20 with rows 10 becomes 10.
      boolean result = true;

      try{
         for(int i = 0;i<row;i++){
            if(!rs.next()){
               result = false;
               if(i==0) recpos -= rows;
               return result;
	    }//end of rs.next()
	 }//end of for
      } catch(SQLException e){
         prt("absolute(): ", e, true);
         pw.println("absolute():"+e );
      }

      return result;
   }//end of absolute(int row)

/**************************************************************/
/*name: first()                                               */
/*function: set point to the first record of table            */
/**************************************************************/
   boolean first(){
      // Advances one row and returns false when none remains; it does not reposition, so it
      // reaches the first record only on a freshly executed rs.
      boolean result = true;

      try{
         if(!rs.next()) result = false;
      } catch(SQLException e){
         pw.println("first():"+e );
         prt("first(): ", e, true);
      }

      return result;
   }//end of first()

}//end of class

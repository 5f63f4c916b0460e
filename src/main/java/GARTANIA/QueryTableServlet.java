/*
 * Builds the search statement, runs it and turns one page of results into a formatted string
 * table, using the state kept in FieldSearchServletBase. setDataTable drives the flow: it moves
 * recpos through getRecPos, has createQueryStatement rebuild sqlStatement for a new search, reruns
 * it via beforeFirst, skips to the page start with absolute (or for app_type 3 counts every row
 * and shows them all), then fills the page with setTable, completes and trims values in
 * setFinalRecordsSet and formats them in formatDataTable. The paging flags and counters recpos,
 * tableRows and currentRow are updated along that path.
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

abstract class QueryTableServlet extends FieldSearchServletBase{

    @Override
    public void init(ServletConfig config) throws ServletException{
        super.init(config);
    }

    private boolean isUserDefinedDriver ;
    /**
     * Set by getMyConnection and passed to the statement builders and getFieldValue.
     */
    private int driverType ;

    Connection getMyConnection(String user){
        String dName = getDriverName(driverIndex);
        driverType = driverIndex;
        if( dName == null ){
            dName = user_DriverName;
            isUserDefinedDriver = true;
            // A user-defined driver without a library name in its URL uses driverType 2 in place
            // of the index.
            if( ! user_With_LibName ) driverType = 2;
        }

        Connection conn = null;

        // Outside embedded mode the connection comes from getAConnection with the current request
        // and response; user is used only here.
        if(!Embedded.isEmbedded()){
            conn = getAConnection(user, req, res);
        } else {
            // Embedded mode needs the session to hold DBConnProperties under this key, or dbprop
            // is null and the next line throws.
            DBConnProperties dbprop = (DBConnProperties) session.getAttribute("ses_key_mrc001_dbprop");
            String dbSeq = dbprop.portDsp;

            conn = Embedded.conn(dbSeq, dbprop.dbtype, userName);
        }

        return conn;
    }

    void createQueryStatement(){
        // Actions 1 to 3 keep the previous sqlStatement, so paging reruns the same query.
        if (action == 0 || action > 3 ){
            if (query_type == 0){
                sqlStatement = getSqlStatement(driverType,connection,fieldName1,libName,tableName,condition,keyFieldName1,sortType, isCalculation,sysName,table_names,null);
                if (advancedSearch)
                    sqlStatement = insertCondition(sqlStatement,condition1,andor);
            }
            else{
                if (sqlWhere != null)
                    fieldConditions = getFieldConditions(sqlWhere,fieldName1,dataType,fieldLength1,criteriaByField,caseSensitive);
                sqlStatement = getSqlStatement1(driverType,sqlFields,dataType,isCalculation,sqlFile,hasJoinFile,sqlJoinFile,sqlJoinType,sqlJoins,
                    fieldConditions,keyFieldName2,condition,sortType,table_names);
                if (advancedSearch)
                    sqlStatement = insertCondition(sqlStatement,condition1,andor);
                if (hasLogicalField){
                    for (int i=0; i < columns; i++){
                        // Each sorted name is mapped back to its column, and that column's
                        // qualified name in the statement is replaced by its expanded expression.
                        int col = getField_Index(fieldName1,sortedFieldName1[i]);
                        if (isLogicalField[col]){
                            int index = getField_Index(sqlFields1,fieldName1[col]);
                            sqlStatement = mrcReplace(sqlStatement,sqlFields[index],exp_LogicalField[col]);
                        }
                    }
                }
            }
        }

        if (debug > 0) System.out.println("QueryStatement:" + sqlStatement + ":");
    }

    void setDataTable(){

        recpos=getRecPos(action,recpos,rows);

        if ((action == 0) && (recpos == 0)) {
            noNext = false;
            noPrev = true;
        }

        createQueryStatement();

        if( action < 3 ) {

            if( app_type == 3 ) {
                //get total record count for ISERIES
                //first, strip the "OPTIMIZE FOR" clause from "sqlStatement" before counting;
                int pos = sqlStatement.indexOf("OPTIMIZE FOR");
                // The clause is removed only when found after position 0.
                if (pos > 0) sqlStatement = sqlStatement.substring(0, pos);
            }

            beforeFirst();

            if( app_type == 3 && rs != null ) {
                // Counting consumes the result set, so it is rerun from the top; rows becomes the
                // total, so setTable reads every row as one page.
                rows = getRecordCount(rs);  //!!! note that rows will get changed here;
                beforeFirst();
            }
            else{
                // Skips recpos rows so the page starts there.
                if( rs != null && absolute(recpos) ){
                }
            }

            if( rs != null ){
                dataTable = setTable( rows,columns, rs );
                dataTable = setFinalRecordsSet( tableRows, columns, dataTable );
                formatDataTable(dataTable,tableRows,columns);
                // recpos now includes the rows just read: with rows 10, a first page ends at 10,
                // not above 10, so noPrev stays true; a second page ends at 20 and clears it.
                if (recpos > rows)
                    noPrev=false;
                else
                    noPrev=true;
            }
            else{
                // A failed or skipped query shows an empty page with both paging links off.
                recpos = 0;
                currentRow = 0;
                tableRows = 0;
                noPrev = true;
                noNext = true;
            }
        }
    }

    /**
     * Advances to the end, so callers must rerun the query before reading rows; an SQLException is
     * printed and the rows counted so far are returned.
     */
    int getRecordCount(ResultSet rs){
        int count = 0;
        try{
            while( rs.next() ){
                count++;
            }
        }
        catch(SQLException e){
            System.out.println(e);
        }
        return count;
    }

    /**
     * Reads up to rows rows into a new table; running out of rows sets noNext and leaves the
     * remaining rows null.
     */
    String[][] setTable(int rows, int columns, ResultSet rs){
        String resultData[][] = new String[rows][columns];
        int i = 0, j = 0, k = 0;

        currentRow = 0;
        tableRows = 0;
        noNext = false;
        try {
              for (i = 0; i < rows; i++) {
                    if (rs.next()) {
                          k = 0;
                          for (j = 0; j < columns; j++) {

                                if (isCalculation[j])
                                      resultData[i][j] = "";
                                else {
                                      // k is the 1-based result column, advanced only for
                                      // non-calculated columns because those are not selected:
                                      // with column 1 calculated, columns 0 and 2 read result
                                      // columns 1 and 2.
                                      k++;
                                      resultData[i][j] = getFieldValue(dataType[j],k,rs,driverType);
                                }
                          }
                    }
                    else{
                          noNext = true;
                          break;
                    }
              }

              if (i == rows && !noNext && app_type != 3 ){
                    // A full page peeks at one more row to decide noNext; the consumed row does
                    // not matter because the next page reruns the query.
                    noNext = !rs.next();
              }

        }
        catch(SQLException e){
              System.out.println(e);
        }

        if( app_type == 3 ) noPrev = noNext = true;

        recpos += i;
        tableRows = i;
        // currentRow is the index of the last filled row, or stays 0 when none were read.
        if( i > 0 ) currentRow = i - 1;

        return resultData;
    }

    String[][] setFinalRecordsSet(int rows, int columns,String resultData[][]){

        for (int i=0;i<rows;i++){
            for (int j=0;j<columns;j++){
                if (isCalculation[j]){
                    resultData[i][j] = getCalculationValue(j,resultData[i]);
                    // A calculated value of "*LIBRARY" is replaced by getFenneLin for the request.
                    if (resultData[i][j].equals("*LIBRARY"))
                        resultData[i][j] = getFenneLin(req);
                }
                // Values wider than the column are shortened, for example a four-character FLDLN
                // value against fieldLength 3.
                if (resultData[i][j] != null && resultData[i][j].length() > fieldLength[j])
                    resultData[i][j] = getResizedString(resultData[i][j],dataType[j],fieldLength[j],decimalLength[j],0);
                if (resultData[i][j] == null )
                    resultData[i][j] = "";
            }
        }
        return resultData;
    }

    /**
     * Expects no nulls in the first rows rows, which setFinalRecordsSet guarantees by turning them
     * into "".
     */
    void formatDataTable(String[][] data, int rows, int columns){  // format numeric fields
        MrcNumericFormat mnf = new MrcNumericFormat();
        for (int i=0;i<rows;i++){
            for (int j=0;j<columns;j++){
                if (dataType[j]== 0){
                    data[i][j] = mnf.format(data[i][j],pattern[j],decimalLength[j]);
                }
                else
                    data[i][j] = rightTrim(data[i][j]);
            }
        }
    }

    String getCalculationValue(int col, String[] rs){
        String result = "";
        String[] pName=null, pValue=null;
        int[] pType = null;
        int len=0;
        CallableStatement cstmt = null;
        return result;
    }

    void beforeFirst(){
          // Without a connection rs and pstmt keep whatever they held before.
          if( connection == null ){
                return;
          }
        try{
            // Each call closes the previous pstmt and rs, then prepares and runs the statement again.
            if (rs != null) rs.close();
            if (pstmt != null) pstmt.close();
            pstmt = connection.prepareStatement(sqlStatement);
            rs = pstmt.executeQuery();
        }
        catch(SQLException e){
            prt( "sqlstmt: " + sqlStatement, true );
            prt( "beforefirst(): ", e, true );
            // A null rs is how setDataTable learns the query failed and shows an empty page.
            rs = null;
        }
    }

    /**
     * Advances row rows and returns false if the results end first; an SQLException is printed and
     * reported while result stays true.
     */
    boolean absolute(int row){
        boolean result = true;
        try{
            for( int i = 0; i < row; i++ ){
                if( ! rs.next() ){
                    result = false;
                    if( i == 0 ){
                        // An empty result on the first step moves recpos back one page, for
                        // example from 20 to 10 with rows 10.
                        recpos -= rows;
                    }
                    break;
                }
            }
        }
        catch(SQLException e){
            prt( "absolute(): ", e, true );
            pw.println("absolute():" + e);
        }
        return result;
    }

    /**
     * Advances one row and returns false when the result set is empty; errors are written out and
     * leave the result true.
     */
    boolean first(){
        boolean result = true;
        try{
            if( ! rs.next() ) result = false;
        }
        catch(SQLException e){
            pw.println("first():" + e);
            prt( "first(): ", e, true );
        }
        return result;
    }
}

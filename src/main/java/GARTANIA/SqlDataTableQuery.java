/*
 * Builds an SQL query from the servlet's field, file, join and condition settings, runs it on the
 * inherited connection and loads one page of rows into a string table for display. setDataTable
 * drives the path: it moves recpos, calls createQueryStatement, runs the query through
 * beforeFirst, skips ahead with absolute, then fills the table with setTable. setFinalRecordsSet
 * then fills calculated fields and enforces lengths, and formatDataTable formats numbers or trims
 * text. All state (sqlStatement, rs, pstmt, recpos, rows, tableRows, noNext, noPrev) lives in
 * shared fields, so createQueryStatement must run before beforeFirst. When app_type is 3, every
 * row is counted and shown, and paging is switched off.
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

abstract class SqlDataTableQuery extends QueryServletBase2 {

    private boolean isUserDefinedDriver;
    /**
     * Copied from driverIndex, or set to 2 for a user driver without a library name; passed to
     * both SQL builders and to getFieldValue.
     */
    private int driverType;
    /**
     * Hold the first eight columns of the row being calculated, as filled by assignValues; numeric
     * columns are kept as doubles and default to 0.
     */
    String OOPTYP;
    double OOPNUM;
    double OOPLIN;
    String OBJDSC;
    String OOPLOC;
    double OOPSEQ;
    String OOPNAM;
    String OOPUSE;
    /**
     * Calculated display values for columns 8 to 15, cleared once per table by initCalFields and
     * set in getCalculationValue.
     */
    String VC_001;
    String VC_002;
    String VC_003;
    String VC_004;
    String VC_005;
    String VC_006;
    String VC_007;
    String VC_008;
    
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }
    
    /**
     * Outside embedded mode the inherited getAConnection is used; in embedded mode the port and
     * database type come from the session's DBConnProperties, and userName is used instead of the
     * user argument.
     */
    Connection getMyConnection(String user)
    {
    String dName = getDriverName(driverIndex) ;

    driverType = driverIndex;
    if (dName == null)
    {
        dName = user_DriverName;
        isUserDefinedDriver = true;
        if (!user_With_LibName)
            driverType = 2;
    }

    Connection conn = null;
    String dbSeq;
    if (!Embedded.isEmbedded()) 
        conn = getAConnection(user,req,res);
    else {
        DBConnProperties dbprop = (DBConnProperties) session.getAttribute("ses_key_mrc001_dbprop");
         // get the port and driver environment
         dbSeq = dbprop.portDsp;
         conn = Embedded.conn(dbSeq,dbprop.dbtype,userName);
    }
    return conn;

    }

    /**
     * Only action 0 or values above 3 rebuild the statement; for actions 1 to 3 the previous
     * sqlStatement is reused unchanged.
     */
    void createQueryStatement()
    {
        if ((action == 0) || (action > 3))
        {
        if (query_type == 0)
        {
                sqlStatement = getSqlStatement(driverType,connection, fieldName1, libName,
                    tableName,condition,keyFieldName1,sortType,isCalculation,
                    sysName,table_names,null) ;
                if (advancedSearch)
                     sqlStatement = insertCondition(sqlStatement,condition1,andor);
        }
        else  
        {
            if (sqlWhere != null)
                  fieldConditions = getFieldConditions(sqlWhere,fieldName1,dataType,fieldLength1);
            if (driverType == 3) {
                // qualify MRCOBJ01 join files with the application library
                for ( int i=0; i<sqlJoinFile.length ; i++ ) {
                    String fil = sqlJoinFile[i];
                    // The prefixed name no longer starts with MRCOBJ01, so a second pass over the
                    // same array adds no second prefix.
                    if (fil.startsWith("MRCOBJ01")) {
                        fil = "MRCAPPLLIB." + fil;
                        sqlJoinFile[i] = fil;
                    }
                }        
            }  
            
            sqlStatement = getSqlStatement1(driverType,sqlFields,dataType,isCalculation,sqlFile,
                                hasJoinFile,sqlJoinFile,sqlJoinType,sqlJoins,
                                fieldConditions,keyFieldName2,condition,sortType,table_names);

            if (advancedSearch )
                sqlStatement = insertCondition(sqlStatement,condition1,andor);
            // For each displayed column in sorted order, its select expression (found through
            // sqlFields1) is replaced in the statement text by the column's logical-field
            // expression.
            if  (hasLogicalField)   {
                for (int i=0; i<columns; i++) {
                    int col = getField_Index(fieldName1,sortedFieldName1[i]);
                    if (isLogicalField[col]) {
                        // logical fields
                        int index = getField_Index(sqlFields1,fieldName1[col]);
                        sqlStatement = mrcReplace(sqlStatement,sqlFields[index],exp_LogicalField[col]);
                    } 
                }
            }
           sqlStatement = checkSQL(sqlStatement);
        }
        }
        if (debug>0) System.out.println("QueryStatement:" + sqlStatement + ":");
    }

    void setDataTable()
    {

        // getRecPos gives the start row for the requested action; on the first page at row 0,
        // paging back is disabled.
        recpos = getRecPos(action,recpos,rows);
        if ((action == 0) && (recpos == 0)) {
                noNext = false;
                noPrev = true;
        }

        createQueryStatement();

        // Actions 3 and above keep the current table and rerun nothing.
        if (action < 3)  {
        if (app_type == 3) {
            // drop the optimizer clause before counting all rows
            int pos = sqlStatement.indexOf("OPTIMIZE FOR");
            // Everything from the first OPTIMIZE FOR onward is cut; a match at index 0 is left
            // alone.
            if (pos > 0)
                sqlStatement = sqlStatement.substring(0, pos);
        }
        beforeFirst();
        if ((app_type == 3) && (rs != null)) {
           // count all rows, then run the query again
           rows = getRecordCount(rs);
           beforeFirst();
        }
        else
            if (rs != null && absolute(recpos))
                ;


        if (rs != null) {
                dataTable = setTable(rows,columns,rs);
                // tableRows, the number of rows actually read, is passed instead of rows, so a
                // short last page is not padded.
                dataTable = setFinalRecordsSet(tableRows,columns,dataTable);
                callUserMethod001(dataTable,tableRows,columns,"CALCOBJ");
                formatDataTable(dataTable,tableRows,columns);
                // recpos now points past the page: with 10 rows, the first page ends at 10, which
                // is not above 10, so paging back stays off; the second ends at 20.
                if (recpos > rows)
                     noPrev = false;
                else
                     noPrev = true;
        }
        else {
           // empty table
           recpos = 0; currentRow = 0; tableRows = 0;
           noPrev = true;   noNext = true;
        }

        }
    }

    /**
     * Consumes the cursor; on an SQL error the rows counted so far are returned.
     */
    int getRecordCount(ResultSet rs)
    {
    int count = 0;
    try {
        while (rs.next())
           count++;
    } catch (java.sql.SQLException e) { System.out.println(e); }

    return count;

    }

    /**
     * Calculated columns take no result-set column, so k counts only real ones: if column 2 is
     * calculated, table column 3 reads result column 3.
     */
    String[][] setTable(int rows,int columns,ResultSet rs)
    {

    String[][] resultData = new String[rows][columns];

    int i = 0, j = 0;
    int k;
    currentRow = 0;
    tableRows = 0;
    noNext = false;

    try {
        for (i = 0; i < rows; i++)
        {

            if (!rs.next()) {
               noNext = true;
               break;
            }
            k = 0;
            for (j = 0; j < columns; j++){
                if (isCalculation[j])
                    // initialize calculated display fields
                    resultData[i][j] = "";
                else  {
                     k++;
                     resultData[i][j] = getFieldValue(dataType[j],k,rs,driverType);
                }   
            }
        }
        // After a full page, one extra row is read only to decide noNext; beforeFirst rebuilds the
        // cursor on the next call, so that row is not lost.
        if ((i == rows)  && (!noNext) && (app_type != 3 ))      
                 noNext = ((!rs.next()) ? true : false);

    }
    catch (SQLException e) { System.out.println(e);  }

    if (app_type == 3) {
        noPrev = true;
        noNext = true;
    }

    // currentRow is the index of the last row read and stays 0 when nothing was read.
    recpos += i;
    tableRows = i;
    if (i > 0)
      currentRow = i - 1;

    return resultData;


    }

    /**
     * Columns are visited in reverse sorted order; calculated cells are filled from the row,
     * overlong values are resized, and nulls become empty strings.
     */
    String[][] setFinalRecordsSet(int rows,int columns,String[][] resultData)
    {

    // Cleared once per table, not per row, so VC values carry from one row to the next.
    initCalFields();

    String[] sortedName = getSortedFieldName1(fieldName1);
    int j;
    for (int i = 0; i < rows; i++)
    {
        for (int k = columns - 1; k >= 0; k--) {
            j = getField_Index(fieldName1,sortedName[k]);
            if (isCalculation[j]) {
                  resultData[i][j] = getCalculationValue(j,resultData[i]);
            }

            if (resultData[i][j] != null) {
                if (resultData[i][j].length() > fieldLength[j] )
                     resultData[i][j] = getResizedString(resultData[i][j],
                                       dataType[j],fieldLength[j],decimalLength[j],0);
            }
            
            if (resultData[i][j] == null)
                resultData[i][j] = "";

        }
    }
    return resultData;

    }

    /**
     * Type 0 columns are numeric and formatted with their pattern and decimal length; all others
     * are right-trimmed.
     */
    void formatDataTable(String[][] data,int rows,int columns) {
    
     MrcNumericFormat mnf = new MrcNumericFormat();
   for (int i=0;i<rows;i++)
        for (int j=0;j<columns;j++) {
           if (dataType[j]== 0) {
               data[i][j] = mnf.format(data[i][j],pattern[j],decimalLength[j]);
            }
            else 
                data[i][j] = rightTrim(data[i][j]);
                                      
        }
        
    }

    void initCalFields()
    {
    VC_001 = "" ;
    VC_002 = "" ;
    VC_003 = "" ;
    VC_004 = "" ;
    VC_005 = "" ;
    VC_006 = "" ;
    VC_007 = "" ;
    VC_008 = "" ;
    }


    /**
     * Null text becomes empty and null or empty numbers become 0; if a number fails to parse, that
     * field and the ones after it keep their earlier values.
     */
    void assignValues(String[] rs) {
    
     try {
    OOPTYP = (rs[0] == null)?"":rs[0] ;
    OOPNUM = (rs[1] != null && rs[1].length() != 0)?Double.valueOf(rs[1]).doubleValue():0 ;
    OOPLIN = (rs[2] != null && rs[2].length() != 0)?Double.valueOf(rs[2]).doubleValue():0 ;
    OBJDSC = (rs[3] == null)?"":rs[3] ;
    OOPLOC = (rs[4] == null)?"":rs[4] ;
    OOPSEQ = (rs[5] != null && rs[5].length() != 0)?Double.valueOf(rs[5]).doubleValue():0 ;
    OOPNAM = (rs[6] == null)?"":rs[6] ;
    OOPUSE = (rs[7] == null)?"":rs[7] ;
     } catch (NumberFormatException e) {
         System.err.println("assignValues:"+e);
     }
    }



    /**
     * Columns 8 to 15 map to VC_001 to VC_008, each set to a fixed literal; any other column
     * returns an empty string.
     */
    String getCalculationValue(int col,String[] rs)
    {
    String result = "" ;
    String[] pName = null,pValue = null;
    int[] pType = null;
    int len = 0;
    CallableStatement cstmt = null;

    assignValues(rs);

    switch (col) {
         case 8: VC_001 = "P1" ;
                 result = VC_001;

                 break;
         case 9: VC_002 = "P2" ;
                 result = VC_002;

                 break;
         case 10: VC_003 = "P3" ;
                 result = VC_003;

                 break;
         case 11: VC_004 = "p4" ;

                 result = VC_004;

                 break;
         case 12: VC_005 = "*BALNK" ;

                 result = VC_005;

                 break;
         case 13: VC_006 = "*BLANK" ;

                 result = VC_006;

                 break;
         case 14: VC_007 = "*BLANK" ;

                 result = VC_007;

                 break;
         case 15: VC_008 = "*BLANK" ;

                 result = VC_008;

                 break;
    }

    return result;
    }

    /**
     * Closes the previous result and statement, then prepares and runs sqlStatement again; on
     * failure rs is null, which setDataTable treats as an empty table.
     */
    void beforeFirst() 
    {
    if (connection == null)
       return;
    try
    {
        if (rs != null) rs.close();
        if (pstmt != null) pstmt.close();
        pstmt = connection.prepareStatement(sqlStatement);
        rs = pstmt.executeQuery();
    }
    catch (SQLException e) 
    {
        prt("sqlstmt: "+sqlStatement,true);
        prt("beforefirst(): ",e,true);
        rs = null;
    }
    }

    boolean absolute(int row)
    {
    boolean result = true;

    try {
             for (int i=0;i < row;i++)
                 if (!rs.next()) {
                     result = false;
                     // No row at all from this start means the page is past the end, so recpos
                     // moves back one page: with rows 10, recpos 20 becomes 10.
                     if (i == 0) recpos= recpos - rows; // before First
                     break;
                 }
         }
       catch (SQLException e) {
          pw.println("absolute():"+e);
      }

    return result;

    }

    /**
     * Advances one row and returns false when none is left; an SQL error is printed and the result
     * stays true.
     */
    boolean first() {
     boolean result = true;

    try {
            if (!rs.next())
                result = false;
        }
    catch (SQLException e) {
          pw.println("first():"+e);
      }
    return result;


    }
    
 }

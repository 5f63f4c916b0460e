/*
 * Builds, runs and pages a query, and turns one page of rows into formatted strings. setDataTable
 * drives it: it sets the start position, createQueryStatement assembles sqlStatement from the
 * inherited table metadata, beforeFirst re-executes it, absolute skips to the page start, and
 * setTable, setFinalRecordsSet and formatDataTable fill and finish dataTable. The paging state
 * (recpos, tableRows, currentRow, noNext, noPrev) is shared with the base class and rewritten on
 * every call. The statement is prepared again from the first row each time rather than reusing an
 * open cursor. getMyConnection chooses how the connection is opened and sets the driverType that
 * query building and field reads use.
 */
package GARTANIA;

import com.jaldelor.util.Embedded;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;

import mrc.common.DBConnProperties;

import rendanix.MrcNumericFormat;

abstract class PagedQueryServlet2 extends QueryServletBase3
{
public void init(ServletConfig config) throws ServletException
  {
  super.init(config);
	}  //ends of init()

	Connection getMyConnection(String user)
		{
		String dName = getDriverName(driverIndex);
		String url   = getDatabaseURL(driverIndex, sysName);
		// driverType starts as driverIndex and becomes 2 only for a user-defined driver without
		// library names; createQueryStatement and setTable pass it on.
		driverType = driverIndex;
		if(dName==null)
			{
			dName = user_DriverName;
			url = user_DB_URL;
			isUserDefinedDriver = true;
			if(!user_With_LibName)
				driverType = 2;
			}



		Connection conn = null;
		// The embedded branch needs session to hold a DBConnProperties under this key, otherwise
		// reading portDsp throws a NullPointerException.
		if (!Embedded.isEmbedded())
			conn = getAConnection(user, req, res);
		else
			{
			DBConnProperties dbprop=(DBConnProperties)session.getAttribute("ses_key_mrc001_dbprop");
			String dbSeq = dbprop.portDsp;
			conn = Embedded.conn(dbSeq, dbprop.dbtype,userName);
			}
		return conn;
		}

		private boolean isUserDefinedDriver;
		private int driverType;

    void createQueryStatement()
    {
    // Actions 1 to 3 leave the previous sqlStatement in place; only action 0 or above 3 rebuilds
    // it.
    if(action==0 || action > 3)
      {
      // query_type 0 builds from the library and table names, anything else from sqlFile, the
      // joins and sqlFields; the base class defaults it to 1.
      if (query_type==0)
        {
        sqlStatement = getSqlStatement(driverType,connection, fieldName1, libName,
                        tableName, condition, keyFieldName1,
                        sortType, isCalculation, sysName, table_names ,null);
        if(advancedSearch)
          sqlStatement = insertCondition(sqlStatement,condition1,andor);
        }
      else
        {
				// criteriaByField is only built when sqlWhere exists, so field conditions are
				// computed under the same check.
				if(sqlWhere!=null)
					fieldConditions = getFieldConditions(sqlWhere,fieldName1,dataType,fieldLength1,
                                            criteriaByField,caseSensitive);
        sqlStatement = getSqlStatement1(driverType,sqlFields, dataType,isCalculation,sqlFile,hasJoinFile,sqlJoinFile,sqlJoinType,sqlJoins,
	                                  fieldConditions, keyFieldName2, condition,sortType,table_names);
        if(advancedSearch)
          sqlStatement = insertCondition(sqlStatement,condition1,andor);
        // Visits columns in sorted order and replaces each logical field's qualified column, such
        // as T01.X, with its expanded expression.
        if(hasLogicalField)
          {
					for(int i=0; i<columns; i++)
						{
						int col = getField_Index(fieldName1, sortedFieldName1[i]);
						if(isLogicalField[col])
							{
							int index=getField_Index(sqlFields1,fieldName1[col]);
							sqlStatement = mrcReplace(sqlStatement,sqlFields[index],exp_LogicalField[col]);
							}
						}
          }
				}
      }
    if (debug > 0)
      System.out.println("QueryStatement:"+sqlStatement+":");
    } //end of createQueryStatement()/////////////////////////////////////////////////////




  void setDataTable()
    {
    recpos = getRecPos(action, recpos, rows);
    // Action 0 at position 0 is the first page, so backward paging is off and forward paging
    // starts enabled.
    if(action == 0 && recpos==0)
      {
      noNext = false;
      noPrev = true;
      }
    createQueryStatement();
   	if(action<3)
  	  {
  	  if(app_type == 3) {
  	    // For app_type 3 any OPTIMIZE FOR clause and everything after it are cut before execution.
  	    int pos = sqlStatement.indexOf("OPTIMIZE FOR");
  	    if(pos > 0) {
  	      sqlStatement = sqlStatement.substring(0,pos);

  	    }
  	  }
      beforeFirst();

      // Counting reads the cursor to the end, so the query is run again before rows are read, and
      // rows becomes the total, which puts every row on one page.
      if(app_type==3 && rs!=null){
        rows=getRecordCount(rs);
        beforeFirst();

      } else {
        // Other app types skip recpos rows so that reading starts at the page start.
        if(rs != null && absolute(recpos))
          {
          }
      }
      if(rs!=null){
        dataTable = setTable(rows, columns, rs);
        dataTable = setFinalRecordsSet(tableRows, columns, dataTable);
        formatDataTable(dataTable, tableRows, columns);
        // recpos now includes the rows just read. With rows 10, a first page ends at 10 and keeps
        // noPrev true, while a second page ends at 20 or 13 and enables it.
        if(recpos > rows)
					noPrev = false;
        else
          noPrev=true;
      }  else {
        // A null result set (failed or never run) resets to an empty page with both directions
        // off.
        recpos = 0;
        currentRow = 0;
        tableRows = 0;
        noPrev = true;
        noNext = true; //can not find any previous record.
      }
      } //if(action<3)
    }  //end of setDataTable()/////////////////////////////////////////////////////

   int getRecordCount(ResultSet rs){
    int count = 0;
	try{
	  while(rs.next()) {
	    count++;
	  }
	}catch(SQLException e){
		System.out.println(e);
	}
	return count;
  }

  String[][] setTable(int rows, int columns, ResultSet rs)
    {
    String[][] resultData = new String[rows][columns];
    int i=0;
    int j=0;
    currentRow = 0;
    tableRows = 0;
    noNext = false;
    try
      {
      // Rows past the end of the result set stay null; later steps only visit the first tableRows
      // rows.
      for(i=0; i<rows; i++)
        {
        if(!rs.next()) {
          noNext = true;
          break;
        }
				// k counts only database-backed columns, so calculated columns take no result-set
				// index. With columns A, calc, B, A reads index 1 and B reads index 2.
				int k=0;
        for(j=0; j<columns; j++)
          {
					if(isCalculation[j])
						resultData[i][j] = "";
					else
						{
						k++;
						resultData[i][j] = getFieldValue1(dataType[j],k,rs,driverType);
            }
          } //j loop end
        } //i loop end
      // After a full page, one extra row is read to find out whether another page exists.
      if(i== rows && noNext == false && app_type!=3) noNext = !rs.next();
      } //try end
    catch(SQLException e)
      {
      System.out.println(e);
      }
    if(app_type==3){
      noPrev=true;
      noNext=true;
    	}

    recpos += i;
    tableRows=i;
    // currentRow points at the last row read, or stays 0 when none was read.
    if(i > 0) currentRow = i-1;
    return resultData;
  }  //end of setTable()/////////////////////////////////////////////////////

  String[][] setFinalRecordsSet(int rows, int columns, String[][] resultData)
  {
    for(int i=0; i<rows; i++)
    {
      for(int j=0; j<columns; j++)
      {
				if(isCalculation[j])
					{
          resultData[i][j]=getCalculationValue(j,resultData[i]);
					// A calculated value of *LIBRARY is replaced by getFenneLin's result for the
					// request.
					if(resultData[i][j].equals("*LIBRARY"))
						resultData[i][j]=getFenneLin(req);
					}
				// Values longer than the column's fieldLength are cut down by getResizedString
				// using its type and decimals.
				if(resultData[i][j] !=null  && resultData[i][j].length()>fieldLength[j])
					resultData[i][j] = getResizedString(resultData[i][j],dataType[j],fieldLength[j],decimalLength[j],0);
        if(resultData[i][j]==null) resultData[i][j]="";
      }
      // The returned array replaces the row, so only the second column gets the edit pattern.
      resultData[i] = getEditWord(resultData[i],false);
    }
    return resultData;
  }  //end of setFinalRecordsSet()/////////////////////////////////////////////////////
  void formatDataTable(String[][] dataTable, int rows, int columns){
    MrcNumericFormat mnf = new MrcNumericFormat();
    for(int i=0; i<rows; i++)
    {
      for(int j=0; j<columns; j++)
      {
        // dataType 0 columns are formatted numerically with the column pattern and decimals; the
        // others only lose leading spaces.
        if(dataType[j]==0)
          dataTable[i][j] = mnf.format(dataTable[i][j],pattern[j],decimalLength[j]);
        else
        	dataTable[i][j] = leftTrim(dataTable[i][j]);
      }
    }
	}

  String getCalculationValue(int col, String[] rs)
  {
    String result = "";
    String[] pName = null;
    String[] pValue = null;
    int[]  pType = null;
    int    len   = 0;
    CallableStatement cstmt = null;
    return result;
  }


  void beforeFirst()
  {
    // With no connection nothing changes, so rs keeps its earlier value.
    if (connection==null) return;
    try
    {
    // The old cursor and statement are closed before the new ones replace them.
    if (rs != null) rs.close();
    if (pstmt != null) pstmt.close();
    pstmt = connection.prepareStatement(sqlStatement);
    rs = pstmt.executeQuery();
    }
    catch(SQLException e)
    {
      prt("sqlstmt: "+sqlStatement, true);
      prt("beforefirst(): ", e, true);
      // A null rs tells setDataTable to show an empty page.
      rs  = null;
    }
  }  //end of beforeFirst()////////////////////////////////

  boolean absolute(int row)
  {
    boolean result=true;
    try
    {
      // Advances row rows from the start; row 0 leaves the cursor before the first row and returns
      // true.
      for(int i=0; i<row; i++){
        if(!rs.next()){
          result = false;
          // If not even one row exists at the start position, recpos goes back one page, for
          // example from 20 to 10 when rows is 10.
          if(i==0){
            recpos -= rows;
          }
          return result;
        }
      }
    }
    catch(SQLException e)
    {
      prt("absolute(): ", e, true);
      pw.println("absolute():"+e);
    }
    return result;
  }  //end of absolute()////////////////////////////////

  boolean first()
  {
    boolean result = true;
    try
    {
      if(rs.next()==false) result=false;
    }
    catch(SQLException e)
    {
      pw.println("first():"+e);
      prt("first(): ", e, true);
    }
    return result;
  }  //end of first()////////////////////////////////
public String[] getEditWord(String[] val,boolean toupd)
	{
	// The row is copied, so the caller's array is unchanged; it must hold at least two entries.
	String[] result = val.clone();
	if(result[1]!=null && result[1].length()>0)
		result[1] = getEditPattern(result[1],toupd);
	return result;
	}

public String getEditPattern(String valStr,boolean toupd)
	{
	if(valStr!=null && valStr.length()>0)
		{
		// For display, spaces become # and leading # are trimmed to one. For example "  9,99"
		// becomes "##9,99" and then "#9,99", while a leading $ % ( [ or { gets no # in front, and
		// when that symbol is the only character left a # is appended. A string of only spaces
		// becomes all #.
		if (!toupd)
			{
			valStr = valStr.replace(' ','#');
			for(int i=0;i<valStr.length();i++)
				{
				char c=valStr.charAt(i);
				if(c!='#')
					{
					valStr = valStr.substring(i);
					if(c!='$' && c!='%' && c!='(' && c!='[' && c!='{')
						valStr="#"+valStr;
					else if(valStr.length()==1)
						valStr+="#";
					break;
					}
				}
			}
		else
			{
			// For update, # and 9 become spaces and the text is right-aligned in 40 characters;
			// longer text keeps only its last 40.
			valStr = valStr.replace('#',' ');
			valStr = valStr.replace('9',' ');
			valStr = "                                        "+valStr;
			valStr = valStr.substring(valStr.length()-40);
			}
		}
	return valStr;
	}

public String leftTrim(String s)
	{
	String result = "";
	if(s!=null)
		{
		// Only space characters are stripped; null or all-space input gives "".
		for(int i=0;i<s.length();i++)
			{
			char c = s.charAt(i);
			if(c!=' ')
				{
				result = s.substring(i);
				break;
				}
			}
		}
	return result;
	}

public String getFieldValue1(int type, int col, ResultSet rs, int driver)
	{
	String fieldValue="";
	Date tempStr=null;
	try {
		switch (type) {
			case 0:
			  fieldValue = rs.getString(col);
				// Numeric columns that are null or blank read as "0".
				if(fieldValue==null||fieldValue.trim().length()==0)fieldValue="0";
				break;
			case 1:
				fieldValue = leftTrim(rs.getString(col));
				break;
			case 2:
			default:
				fieldValue = rs.getString(col);
			break;
			}
		}
	catch(SQLException e) { System.err.println("err11="+e); }
	// A SQL error or a null value leaves "", so callers never get null.
	if(fieldValue==null) fieldValue="";
	return fieldValue;
	}
}  //ends of class PagedQueryServlet2

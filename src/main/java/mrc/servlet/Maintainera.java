/*
 * Maintains database records across a primary table (index 1) and joined secondary tables (2 up to
 * numOfTable). It opens or reuses a JDBC connection and builds a SELECT per table from key
 * conditions, logical-field expressions, a FOR option listing the editable columns, and
 * record-level security. It then reads one page of the primary table into a String grid and
 * left-joins each secondary result set onto it, recording in row_Vector which secondary row
 * matched each primary row. Add, update and delete go through updateDB, which uses the per-table
 * slots in the shared rs[] and pstmt[] arrays and always closes that table's slots afterwards.
 * getMyConnection must succeed before queries run, and disconnect clears every table's slots and
 * releases the connection.
 */
package mrc.servlet;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import rendanix.MrcJDBCConnPool;
import rendanix.MrcNumericFormat;

public abstract class Maintainera extends Maintainerb
{
  /**
   * Set to true when getDriverName gives no driver for driverIndex and the user-supplied driver
   * name and URL are used instead.
   */
  private boolean isUserDefinedDriver=false;
  /**
   * Copied from driverIndex each time a connection is opened, and passed to the statement builders
   * and getFieldValue.
   */
  int driverType;  

  private boolean successful=false;

  /**
   * When non-null, toUpdate[0] is set by an update of a secondary table, and an add for a
   * secondary table is then suppressed for that entry.
   */
  private boolean[] toUpdate;

//-------------------------------------------------------
	Connection getMyConnection()
	{
		// An already open connection is reused. An isClosed failure is ignored and a new
		// connection is opened instead.
		try{if (connection!=null && !connection.isClosed()) return connection;} catch (java.sql.SQLException e) { }
		String dName=getDriverName(driverIndex,user_DriverName,debug);
		String url=getDatabaseURL(driverIndex,sysName,user_DB_URL);
		driverType=driverIndex;
		// Connection properties are appended after a semicolon, so conn_pro "a=b" turns url "X"
		// into "X;a=b". The user-defined fallback below replaces the whole URL, properties
		// included.
		url+=(conn_pro.length()>0)?(";"+conn_pro):"";
    if (dName==null)
    {
      dName=user_DriverName;
      url=user_DB_URL;
      isUserDefinedDriver=true;   
    }
		// When requested, the pool is refreshed with the resolved driver and URL before a
		// connection is taken from it.
		if (update_pool) MrcJDBCConnPool.updateConnectionPool(driverIndex,max_conns,dName,url,profile_ID,as400_PW);
		// db_login selects how the connection is obtained. disconnect follows the same flag when
		// it closes the connection or returns it to the pool.
		connection=getConnection(driverIndex,db_login,dName,url,profile_ID,as400_PW);
		if (connection==null)
		{
			// errCode 50 together with a null return tells callers that no connection could be
			// made.
			errCode=50;
			errMsg="Connect to System/Database Failed.";
		}
		return connection;
	}

//-------------------------------------------------------
  void disconnect(Connection con) 
  {
	// Slots 0 to numOfTable inclusive are cleared, because tables are numbered from 1 and slot 0
	// also exists.
	for(int i=0;i<=numOfTable;i++)
	{
	  closeResultSet(i);
	  closePreparedStatement(i);
	}
    try {
		if (con != null)
		{
		  // Connections from a direct login are closed. Pooled ones are handed back to
		  // MrcJDBCConnPool for driverIndex.
		  if (db_login ) con.close();
		  else MrcJDBCConnPool.returnConnection(driverIndex,con);
		}
	} catch (java.sql.SQLException e) {pw.println("disconnect():"+e);}
	con = null;
	// Clearing the field makes the next getMyConnection open a new connection instead of reusing a
	// released one.
	connection = null;
  }

//-------------------------------------------------------
  void closeResultSet(int table_index)
  {
    // Close errors are ignored. The slot is nulled either way, so a stale handle is never reused.
    try {if (rs != null && rs[table_index] != null) rs[table_index].close();} catch (SQLException e) {}
    if (rs != null) rs[table_index] = null;
  }	

//-------------------------------------------------------
  void closePreparedStatement(int table_index)
  {
    try {if (pstmt != null && pstmt[table_index] != null) pstmt[table_index].close();} catch (SQLException e) {}
    if (pstmt != null) pstmt[table_index] = null;
	}


//-------------------------------------------------------
	String createQueryStatement(int table_index,String[] keyConditions)
  {
    // For action 3 no base statement is built, so the logical-field and FOR-option steps work on
    // an empty string.
    String sql="";

		//create sql statement
    if (action!=3)
		{
			// query_type 0 takes table names from lib_tableNames1; any other query type uses
			// lib_tableNames.
			if ( query_type==0)
      {
				sql=getSingleTableQueryStmt(table_index,keyConditions,lib_tableNames1);
      }
      else
      {
				sql=getSingleTableQueryStmt(table_index,keyConditions,lib_tableNames);
      }
		}

		// Each logical field name, in bare and in quoted form, is replaced by its expression.
		// Fields are visited in sortedLogicals order, and each is mapped back to its position in
		// logicals.
		if (logicals.length>0)
		{
			exp_LogicalField1=get_exp_LogicalField(logicals,logicalFields);
			for (int i=0;i<logicals.length;i++)
			{
        int col=getField_Index(logicals,sortedLogicals[i]);
				sql=mrcReplace(sql,logicals[col],exp_LogicalField1[col]);
				sql=mrcReplace(sql,stmtObject.getQuotedName(logicals[col]),exp_LogicalField1[col]);
			} 
		}

    //---editable fields of this table for the select FOR option ---
    String tempStr="";
    // Each of the table's field names is cut with getSubstring. A name not found in fieldName1, or
    // not editable there, becomes null, so only editable columns reach the FOR option.
    String[] updateFieldNameTemp=new String[fieldNames[table_index].length];
    for(int i=0;i<updateFieldNameTemp.length;i++){
      updateFieldNameTemp[i]=getSubstring(fieldNames[table_index][i],null,".");
      int index=getField_Index(fieldName1,updateFieldNameTemp[i]);
      if (index<0 || !isEditable[index]) updateFieldNameTemp[i]=null;
    }
    tempStr=getUpdateFieldNames(driverType,updateFieldNameTemp,isKeyIndex[table_index]);
		sql=stmtObject.getSelect_FOR_OPTION(sql,tempStr);

    //---Advanced security control --------------------------
    if (table_index==1 && !action_mode.startsWith("A") && recLevCondition != null){
			sql=getAdvSecCon(sql);
    }
  
		return sql;
	}

//-------------------------------------------------------
  String getSingleTableQueryStmt(int table_index,String[] keyConditions,String[] lib_table)
  {
    String sql="";

    // fieldConditions is rebuilt from sqlWhere on every call, so a changed filter takes effect on
    // the next query.
    if (sqlWhere != null)
		  fieldConditions=getFieldConditions(sqlWhere,fieldName1,dataType,fieldLength1,criteriaByField,caseSensitive);

    // Only the primary table gets the field conditions and sort order. Secondary tables are
    // filtered by their key conditions alone.
    if (table_index==1){
      sql = stmtObject.getSqlStatement2(driverType,fieldNames[table_index],fieldTypes[table_index],
											lib_table[table_index],fieldConditions,keyFieldNames[table_index],
											keyConditions,sortType,table_names,table_index,action_mode,allow_add,allow_update,allow_delete);
    }
	else{
      sql = stmtObject.getSqlStatement2(driverType,fieldNames[table_index],fieldTypes[table_index],lib_table[table_index],
                                        null,keyFieldNames[table_index],keyConditions,null,table_names,table_index,
                                        action_mode,allow_add,allow_update,allow_delete);
    }
    return sql;
	}

//-------------------------------------------------------
  String[][] getOriginalTable(String[][] dataTable)
  {
    // fieldIndex maps each output cell to a source column. k runs across rows, not per row: with 3
    // columns and 3 fieldIndex entries, row 0 is filled and every cell of later rows is "".
    String[][] newTable=new String[rows][columns];
    int k=0;
    for (int i=0;i<rows;i++)
    {
      for (int j=0;j<columns;j++)
      {
        if(k<fieldIndex.length)
          newTable[i][j]=dataTable[i][fieldIndex[k++]];
        else
          newTable[i][j]="";
      }
    }
    return newTable;
  }

//-------------------------------------------------------
  boolean isRecordExist(String[][] table,int table_index)
  {
    // Runs the key query from the given rows and reports whether at least one row exists. The
    // result set is closed, but its statement stays in pstmt[table_index]. An SQL error is stored
    // in errMsg and gives false.
    boolean result=false;
    ResultSet rs1=null;
    rs1=getResultSet(table,table_index,connection,false);//get ResultSet
    try{if (rs1 != null && rs1.next()) result=true;
        if (rs1 != null) rs1.close();
    }catch(SQLException e){errMsg=e+"";}
    return result;
  }

//-------------------------------------------------------
  void doInit(boolean forInput){}

/**
 * Guards setAllBasicAutoSeq so the auto-sequence statements are built only once per instance.
 */
boolean toSetSeqStmt=true;
/**
 * Step per column for auto sequences, filled by setAutoSeqStmt. The array is sized from columns
 * when the instance is created.
 */
int[] increment=new int[columns];
/**
 * Cleared by getSingleTable when a result set runs out. This ends the row scan in
 * getLeftJoinedTable.
 */
boolean startjoin;
String[] constantVal;
//-------------------------------------------------------
	void setAllBasicAutoSeq()
  {
		if (toSetSeqStmt){
			setAutoSeqStmt(autoSeq0);
			toSetSeqStmt=false;
		}
	}
//-------------------------------------------------------
  void setAutoSeq(boolean[] seq,boolean baseonkey,boolean auto,int function)
	{
		setAllBasicAutoSeq();
		for (int i=0;i<columns;i++)
		{
        // Every sequence column gets a new value. For function 1 this happens only when its
        // current value counts as blank, so a value already entered is kept.
        if (seq[i] && (function!=1 || isBlank(dataTable[0][i],dataType[i])))
				dataTable[0][i]=getAutoSeq(autoSeqStmt[i],baseonkey,auto,increment[i],dataTable[0],i);
    }
	}

//-------------------------------------------------------
	boolean isBlank(String valStr,int dtype)
	{
		// Only numeric (type 0) values can count as non-blank: "0.00" gives true and " 5 " gives
		// false. Any other type always gives true. Non-numeric text with type 0 makes parseDouble
		// throw.
		if (valStr != null) { String v=valStr.trim();
		if (v.length()>0 && dtype==0 && Double.parseDouble(v) != 0) return false;}
		return true;
	}

//-------------------------------------------------------
	String getAutoSeq(String sql,boolean baseonkey,boolean auto,int increment,String[] data,int index)
	{
		String result="";
		// Keyed sequences add a WHERE built from the key values before the column. A null from
		// appandWhere means no usable key, and "" is returned.
		if (auto || baseonkey)
		{
			sql=appandWhere(sql,auto,data,index);
			if (sql == null) return result;
		}
		// May open a new connection, which is also stored in the shared field.
		connection = getMyConnection();
		if (connection == null) return result;
		PreparedStatement ps = stmtObject.getprepareStatement(connection,sql,false,0);
		ResultSet rs=null;
		if (ps != null)
		{
			try{rs = ps.executeQuery();
					if (rs != null && rs.next()) result=rs.getString(1);
          					// When no row or a blank value comes back, the increment itself is the
          					// result, so an empty table with interval 10 starts at "10".
          					if (result==null || result.trim().length()==0) result=increment+"";
			}catch(SQLException e){System.err.println("getAutoSeq err="+e);disconnect(connection);
      }finally{
					// Both handles are closed in finally whether the query succeeded or not. After
					// an SQL error the connection has already been released by disconnect.
					try{
            if (rs != null) rs.close();			
						if (ps != null) ps.close();
          }catch(SQLException e){}
        }
			}
		return result;
	}

//-------------------------------------------------------
  void setAutoSeqStmt(boolean[] autonum)
  {
    for(int i=0;i<columns;i++)
    {
      // Only editable, non-calculated columns flagged in autonum get a statement.
      if (!isEditable[i]||isCalculation[i]||!autonum[i]) continue;
		  int interval=1,pos=0;

		// The 8-character marker may be followed by digits giving the interval, so "*LASTSEQ5"
		// gives 5. If no marker is found, pos stays -1 and digits are read from index 7 instead.
		pos=fieldDescription0[i].indexOf("*AUTOSEQ");
		if (pos<0) pos=fieldDescription0[i].indexOf("*LASTSEQ");
		if (pos<0) pos=fieldDescription0[i].indexOf("*SHOWSEQ");
		if (pos<0) pos=fieldDescription0[i].indexOf("*SCNDSEQ");

      if (fieldDescription0[i].length()>pos+8)
      {
        String numStr="";
        for (int j=pos+8;j<fieldDescription0[i].length();j++)
        {
          char c=fieldDescription0[i].charAt(j);
          if (c<'0' || c>'9') break;
          numStr+=c;
        }
        // A digit run too long for an int makes parseInt throw NumberFormatException.
        if (numStr.length()>0) interval=Integer.parseInt(numStr);
      }
      autoSeqStmt[i]=getBasicAutoSeqStmt(i,interval);
      increment[i]=interval;	
    }
  }

//-------------------------------------------------------
  String getBasicAutoSeqStmt(int index,int increment)
  {
	// The display field is mapped to its SQL name through sqlFields1 and sqlFields. The first
	// three characters of the SQL name act as a file alias: "T02.ORDNO" gives " T02", which
	// selects the join file ending with it.
	String filename=sqlFile,fldname=fieldName1[index];
    index=getField_Index(sqlFields1,fldname);
	fldname=sqlFields[index];
	String fileAlias=" "+sqlFields[index].substring(0,3);
	if (!sqlFile.endsWith(fileAlias) && hasJoinFile)
	{
		for (int i=0;i<numOfTable-1;i++)
		{
			if (sqlJoinFile[i].endsWith(fileAlias))
			{
				filename=sqlJoinFile[i];
				break;
			}    
		}    
	}
    // Unless user_With_LibName is set, everything up to the first "." is dropped from the file
    // name.
    if (!user_With_LibName && filename.indexOf(".")>0) filename=filename.substring(filename.indexOf(".")+1);
    return stmtObject.getAutoSeqStmt(filename,fldname,increment);
  }

//-------------------------------------------------------
	String appandWhere(String seqSql,boolean auto,String[] data,int index)
	{
		// The key conditions are appended after " WHERE ", with null entries skipped and the
		// others separated by ",".
		String[] keyCond=getKeyCondition(data,index);
		if (keyCond != null)
		{
			seqSql+=" WHERE ";
			for (int i=0;i<keyCond.length;i++)
			{
				if (keyCond[i] == null) continue;
				if (i>0) seqSql+=",";
				seqSql+=keyCond[i];
			}
		}else
		{
			// Returning null with no key conditions and auto off makes getAutoSeq give an empty
			// sequence.
			if (!auto) seqSql=null;
		}
		return seqSql;
	}

//-------------------------------------------------------
  String[] getKeyCondition(String[] data,int index1)
  {
    // Only keys positioned before index1, the sequence column, are used. Date-like types (20 and
    // above, except 40) are formatted by getDateFieldValue. Other values are right-trimmed and
    // formatted, and numeric ones are normalized with "0" as the default.
    String[] condition=new String[searchKeysNumber];
    for (int i=0;i<searchKeysNumber&&i<index1;i++)
    {
      int index=getField_Index(fieldName,keyFieldName[i]);
      if (dataType[index]>=20 && dataType[index]!=40) 
        keyFieldValue[i]=getDateFieldValue(driverIndex,keyFieldLen1[i],dataType[index],data[i].trim());
      else
      {
        String valueStr=rightTrim(data[i]);
        keyFieldValue[i]=getInputValue(driverIndex,true,keyFieldLen1[i],isNumeric[index],valueStr);
        if(dataType[index]==0) keyFieldValue[i]=getNumericString(keyFieldValue[i],"0");
      }
	  
			// A condition is added only when the key's own value is not blank by isBlank. In
			// practice this means numeric keys with a non-zero value.
			if (keyFieldValue[i] != null && !isBlank(data[index],dataType[index]))	  
        condition[i]=stmtObject.getConditionString(i,keyFieldName2[i],keyFieldValue[i],sortType[i],dataType[index],1,0,0,caseSensitive);
	}
    // Non-null conditions are moved to the front. null is returned when none exist.
    String[] tempCond=new String[condition.length];
    int j=0;
    for(int i=0;i<condition.length;i++)
    {
      if (condition[i]!=null && condition[i].length()>0) tempCond[j++]=condition[i];
    }
    for(int i=0;i<tempCond.length;i++) condition[i]=tempCond[i];
	return (j>0)?condition:null;
  }
  
//-------------------------------------------------------
	void setDataTable(){}
	
//-------------------------------------------------------
  String[][] setResultSets(int position)
  {
    // sqlStatement[1] is run on an updatable cursor before reading.
    String[][] dataTable1=(String[][])null;
    beforeFirst(sqlStatement[1],true,1);
    if (rs[1]!=null){ // check if rs is null
		// For actions above 4, the primary cursor is moved to position before reading. The result
		// of that call is ignored.
		if (action<=4 || stmtObject.absolute(rs[1],position)){}
      // At most rows records are read into the primary page.
      dataTable1=getSingleTable(1,rows,getColumns(fieldNames[1]),rs[1]);
      if (dataTable1.length>0)
      {
        // Each secondary table is queried with IN conditions taken from the page and left-joined
        // on. Each join widens the grid.
        for(int i=2;i<numOfTable+1;i++)
        {
          rs[i]=getResultSet(dataTable1,i,connection,true);
          if (rs[i]!=null) dataTable1=getJoinedTable(dataTable1,1,rs[i],i);
				}//end for i
      }
      return dataTable1;
    }
    return dataTable1;
  }

//-------------------------------------------------------
	boolean tryToRedirect(char c)
	{
	  // An action-specific URL takes precedence over all_redir. true means the response has
	  // already been redirected.
	  String url=null;
	  if (c=='A') url=add_redir;
	  else if (c=='U') url=upd_redir;
	  else if (c=='D') url=dlt_redir;
	  if (url != null && url.trim().length()>0)
	  {
	  	redirectTo(res,url.trim(),null,null);
	  	return true;
	  }else if (all_redir != null && all_redir.trim().length()>0)
	  {
	  	url=all_redir;
	  	redirectTo(res,url.trim(),null,null);
	  	return true;
	  }
	  return false;
	}

//-------------------------------------------------------
	void getFinal_dataTable(String[][] dataTable,int tableRows,int columns)
	{
		// Calculations are run by default.
		getFinal_dataTable(dataTable,tableRows,columns,true);
	}
	
//-------------------------------------------------------
	void getFinal_dataTable(String[][] dataTable,int tableRows,int columns,boolean initcalc)
	{
		// setFinalRecordsSet fills the same array it receives, so the caller's table is updated in
		// place before formatting.
		dataTable=setFinalRecordsSet(tableRows,columns,dataTable,initcalc);
  		formatDataTable(dataTable,tableRows,columns);  	
	}

//-------------------------------------------------------
  String[][] getJoinedTable(String[][] table1,int joinType,ResultSet table2,int tableCount)
  {
    // Only join type 1 (left join) is handled. Any other type returns null.
    String[][] result=(String[][])null;
    switch(joinType)
    {
      case 1:
        result=getLeftJoinedTable(table1,table2,tableCount);
      break;
    }
    return result;
  }

//-------------------------------------------------------
  String[][] getLeftJoinedTable(String[][] table1,ResultSet rs2,int tableCount)
  {
    // Key columns of the secondary table repeat the link values and are left out. For example, 5
    // primary columns plus a 4-column secondary table with 1 key give 8.
    int table2_cols=getColumns(fieldNames[tableCount]);
    int table2_key_cols=getColumns(keyFieldNames[tableCount]);
    int cols=table1[0].length+table2_cols-table2_key_cols;
    int rows=table1.length;
    String[][] result=new String[rows][cols];
    int j=0;
    for(int i=0;i<rows;i++)
    {
      boolean matched=false;
      String table1_linkValueStr=getLinkValuesStr(table1[i],joinedTable_fieldNames[tableCount-1],linkFieldNames[tableCount]);
      startjoin=true;
      j=0;
      String[][] table2;     
      // In add mode each row gets a new match vector. Otherwise row_Vector[i] must already exist.
      if (action==4) row_Vector[i] = new Vector<Integer>(numOfTable);
      // Secondary rows are read one at a time until one matches or the cursor runs out. j counts
      // the rows read and is stored as the match position.
      do
      {
        table2=getSingleTable(tableCount,1,table2_cols,rs2);
        if (table2.length<=0) break;
        String table2_keyValueStr=getLinkValuesStr(table2[0],fieldNames[tableCount],keyFieldNames[tableCount]);
        // An empty link value never matches. Values are compared as concatenated strings.
        if (table1_linkValueStr!=null) if (table1_linkValueStr.length()>0 && table1_linkValueStr.compareTo(table2_keyValueStr)==0)
        {
          int k;
          matched=true;
          for(k=0;k<table1[0].length;k++) result[i][k]=table1[i][k];
          // Non-key secondary columns follow the primary columns. Key columns are taken to be the
          // leading ones.
          for(int l=table2_key_cols;l<table2[0].length;l++)
          {
            result[i][k++]=table2[0][l];
          }
          row_Vector[i].addElement(new Integer(j));
        } 
        j++;
      }while(!matched && startjoin);

      // Unmatched rows get blank secondary columns and -1 in row_Vector, which getPosition later
      // passes back as -1.
      if (!matched)
      {
        int k;
        for(k=0;k<table1[0].length;k++) result[i][k]=table1[i][k];
        for(int l=k;l<cols;l++) result[i][l]="";
        row_Vector[i].addElement(new Integer(-1));
      }
      // The secondary cursor is reset so the next primary row scans from its start.
      stmtObject.absolute(rs2,0);
    }
    return result;
  }

//-------------------------------------------------------
  String getLinkValuesStr(String[] record,String[] Names,String[] keyNames)
  {
    // Trimmed key values are joined with no separator, so "A" and "12" give "A12".
    String result="";
    int iKeys=getColumns(keyNames);
    for(int i=0;i<iKeys;i++)
    {
       result+=record[getField_Index(Names,keyNames[i])].trim();
    }
    return result;
  }

//-------------------------------------------------------
  String[] getKeyConditions(String[][] table1,int table_index,int[] rec_index,boolean isInputTable)
  {
    // Builds one "KEY IN(v1,v2,...)" condition per key from the link column of every row. In add
    // mode with act_rule other than 1, only the rows listed in rec_index are used. For example,
    // numeric link values "12", "" and "7" give "CUST IN(12,0,7)".
    String[] keyConditions=new String[getColumns(keyFieldNames[table_index])];
    // clone copies only the outer array, so row arrays are shared with table1.
    String[][] table=table1.clone();
    if (rec_index!=null) resetNumericFieldValue(table,dataType,decimalLength,pattern,"");
	
    if (rec_index!=null && action==4 && act_rule!=1)
    {//add mode to check multiple key
      try{
      for(int j=0;j<keyFieldNames[table_index].length;j++)
      {
        if (keyFieldNames[table_index][j]!=null)
        {
          keyConditions[j]=keyFieldNames[table_index][j]+" IN(";
          int col=getField_Index(joinedTable_fieldNames[table_index],linkFieldNames[table_index][j]);
          // For input tables, the column is found in fieldName1 by the link name without its first
          // four characters.
          if (isInputTable) col=getField_Index(fieldName1,linkFieldNames[table_index][j].substring(4));
          for(int i=0;i<rec_index.length;i++)
          {
            int dt=keyFieldTypes[table_index][j];
            String quote=(dt==0)?"":"'";
            String valuestr=rightTrim(table[rec_index[i]][col]);
            // An empty numeric value becomes 0. An empty character value becomes the blank string
            // that getFinalFieldString builds for the field length. Quotes inside character values
            // are doubled.
            if (valuestr.length()==0) valuestr=(dt==0)?"0":getFinalFieldString(0,fieldLength1[col],"");
            if (quote.length()>0) valuestr=mrcReplace(valuestr,"'","''");
            keyConditions[j]=keyConditions[j]+quote+valuestr+quote+",";
          }
          if (keyConditions[j].endsWith(" IN("))
            keyConditions[j]=null;
          else
            keyConditions[j]=keyConditions[j].substring(0,keyConditions[j].length()-1)+")";
        }
      }
      }catch (ArrayIndexOutOfBoundsException e){pw.println(e);}
    }else
    {
      try{
      for(int j=0;j<keyFieldNames[table_index].length;j++)
      {
        if (keyFieldNames[table_index][j]!=null)
        {
          keyConditions[j]=keyFieldNames[table_index][j]+" IN(";
          int col=getField_Index(joinedTable_fieldNames[table_index],linkFieldNames[table_index][j]);
          if (isInputTable) col=getField_Index(fieldName1,linkFieldNames[table_index][j].substring(4));
          for(int i=0;i<table.length;i++)
          {
            int dt=keyFieldTypes[table_index][j];
			      String quote=(dt==0)?"":"'";
            String valuestr=rightTrim(table[i][col]);
            if (valuestr.length()==0) valuestr=(dt==0)?"0":getFinalFieldString(0,fieldLength1[col],"");
            if (quote.length()>0) valuestr=mrcReplace(valuestr,"'","''");
            keyConditions[j]=keyConditions[j]+quote+valuestr+quote+",";
          }
          if (keyConditions[j].endsWith(" IN("))
            keyConditions[j]=null;
          else
            keyConditions[j]=keyConditions[j].substring(0,keyConditions[j].length()-1)+")";
        }
      }
      }catch (ArrayIndexOutOfBoundsException e){pw.println(e);}
    }
    // Non-null conditions are moved to the front, keeping their order.
    String[] tempCond=new String[keyConditions.length];
    int j=0;
    for(int i=0;i<keyConditions.length;i++)
    {
      if (keyConditions[i]!=null && keyConditions[i].length()>0) tempCond[j++]=keyConditions[i];
    }
    for(int i=0;i<tempCond.length;i++) keyConditions[i]=tempCond[i];
	for(int i=0;i<tempCond.length;i++) 
	{
		keyConditions[i]=tempCond[i];
		int dt=keyFieldTypes[table_index][i];
		if (dt==1 && keyConditions[i]!=null && keyConditions[i].length()>2)
		{
			int pos=keyConditions[i].indexOf("=");
			if (pos>=0)
			{
				String ss1=keyConditions[i].substring(0,pos),ss=keyConditions[i].substring(pos);
				pos=ss.length();
				if (pos>2 && ss.charAt(0)=='\''&& ss.charAt(pos-1)=='\'')
				{
					ss=ss.substring(1,pos-2);
					if (ss.indexOf("'")>=0) ss="'"+mrcReplace(ss,"'","''")+"'";
					keyConditions[i]=ss1+ss;				
				}
			}		
		}
	}
    return keyConditions;
  }

//-------------------------------------------------------
  ResultSet getResultSet(String[][] table,int table_index,Connection conn,boolean upd)
  {
    // Conditions are built from every row of table, not from rec_index.
    String[] keyConditions=getKeyConditions(table,table_index,null,false);
    String sql=createQueryStatement(table_index,keyConditions);
    pstmt[table_index]=stmtObject.getprepareStatement(conn,sql,upd,table_index);
    // On failure disconnect clears every slot, so null comes back.
    if (pstmt[table_index]==null){disconnect(conn);return null;}
    try{rs[table_index]=pstmt[table_index].executeQuery();
    }catch(java.sql.SQLException e){errMsg="getResultSet():"+e;disconnect(conn);}
    return rs[table_index];
  }

//-------------------------------------------------------
  String[][] getSingleTable(int table_index,int max_rows,int cols,ResultSet rs)
  {
    // Reads up to max_rows rows and turns null values into "". startjoin is cleared once the
    // cursor runs out.
    String[][] resultData=new String[max_rows][cols];
    int i=0,j;
    try{
		    for(i=0;i<max_rows;i++)
		    {
		      if (rs.next())
					{
			        for(j=0;j<cols;j++)
			        {
								resultData[i][j]=getFieldValue(fieldTypes[table_index][j],j+1,rs,driverType);
								if(resultData[i][j]==null) resultData[i][j]="";
			        }
			    }else
			    {
					startjoin=false;
					// A secondary table with no rows at all still yields one default row, with "0"
					// for type 0 columns and "" otherwise.
					if (table_index>1 && i==0)
					{
						for (j=0;j<cols;j++)
						{
							if (fieldTypes[table_index][j]==0) resultData[i][j]="0";
							else resultData[i][j]="";
						}
						i=1;
					}						
					break;
				}
		    }

      		// When the primary page is full, one more row is read to set noNext. This moves the
      		// cursor forward.
      		if (table_index==1 && i==max_rows) noNext=!rs.next();
    }catch(SQLException e){System.out.println(e);}
    // The result is trimmed to the number of rows actually filled.
    String[][] resultData1=new String[i][cols];
    for(j=0;j<i;j++) resultData1[j] = resultData[j];
    return resultData1;
  }

//-------------------------------------------------------
  String[][] setFinalRecordsSet(int rows,int columns,String[][] resultData) 
  {
  	return setFinalRecordsSet(rows,columns,resultData,true);
  }
  
//-------------------------------------------------------
  String[][] setFinalRecordsSet(int rows,int columns,String[][] resultData,boolean initcalc)
  {
    // Calculated fields are computed first. For query_type below 2, values longer than fieldLength
    // are then resized, and nulls become "".
    if(initcalc && initCalFields()) resultData=doCalculation(rows,columns,resultData);

    for(int i=0;i<rows;i++)
    {
      for(int j=0;j<columns;j++)
      {
        if ( query_type<2 && resultData[i][j]!=null && resultData[i][j].length()>fieldLength[j])
          resultData[i][j]=getResizedString(resultData[i][j],dataType[j],fieldLength[j],decimalLength[j],0);
        if (resultData[i][j]==null) resultData[i][j]="";
      }
    }
    return resultData;
  }

//-------------------------------------------------------
  String[][] doCalculation(int rows,int columns,String[][] resultData)
  {
    // inloop is true while calculations run. Columns are taken in calcSeq order, and entries whose
    // first value is 0 or less are skipped.
    inloop=true;
    for(int i=0;i<rows;i++)
    {
      for(int j=0;j<columns;j++)
      {
        if(isCalculation[calcSeq[j][1]] && calcSeq[j][0]>0)
          resultData[i][calcSeq[j][1]]=getCalculationValue(calcSeq[j][1],resultData[i]);
      }
    }
    inloop=false;
    return resultData;
  }

//-------------------------------------------------------
  void formatDataTable(String[][] data,int rows,int columns)
  {
		MrcNumericFormat mnf = new MrcNumericFormat();
    if (rows>0)
    {
    	// lastRecord keeps an unformatted copy of the last row.
    	lastRecord=new String[1][columns];
    	lastRecord[0]=data[rows-1].clone();
    }
    for (int i=0;i<rows;i++) for (int j=0;j<columns;j++) {
		// Numeric (type 0) values are formatted with the column's pattern and decimals. All other
		// values are only right-trimmed.
		if (dataType[j]==0) data[i][j]=mnf.format(data[i][j],pattern[j],decimalLength[j]);
		else {
			data[i][j]=rightTrim(data[i][j]);
		}
	}/*for i and j*/
  }

//-------------------------------------------------------
  int getPosition(int action,int rows,int row_index,int table_index,Vector[] rowVector)
  {
    // Element table_index-1 of the row's match vector holds the secondary row position. An
    // unmatched row gives -1.
    int pos= ((Integer)rowVector[row_index].elementAt(table_index-1)).intValue();
    if (pos<0) return -1;
    return getRecPos(action,pos,rows);
  }

//-------------------------------------------------------
  String updateDB(int type,int table_index,String sql,int position)
  {
    // Secondary tables are written only when act_rule1 is non-zero.
    if (table_index>1 && act_rule1==0) return "";
    String[][] dataTable1=(String[][])null;
    String result="";
    String lib_name,table_name;
	  String updateStr="";
	  
    lib_name=getSubstring(lib_tableNames[table_index],".",null);
    table_name=getSubstring(lib_tableNames[table_index],null,".");
    table_name=getSubstring(table_name," ",null);

    // map the update fields to this table's field names and key flags
    String[] fields=new String[updateFieldName.length];   
    boolean[] keys=new boolean[updateFieldName.length];

    // fields and keys are filled with this table's names and key flags for each update field.
    setUpdateField_Key(updateFieldName,fieldNames[table_index],keyFieldNames[table_index],linkFieldNames[table_index],fields,keys);

    try{
		switch(type)
		{
			case 4:
				boolean[] toAdd=new boolean[1];
	      // Duplicate checks run only when allow_add is below 2.
	      if (allow_add<2){
	      	// For act_rule 2 on a secondary table, a row is added only if toAddByNonKeyValues
	      	// allows it and it was not just updated. The table is then queried by the input's key
	      	// values, and an existing row blocks the add unless allow_add is 1.
	      	if (act_rule==2 && table_index>1){ //check if record exist before add
						boolean dupli=false;	      		
						for(int i=0;i<toAdd.length;i++){
								toAdd[i]=toAddByNonKeyValues(table_index,updateFieldValue,fields,keys,updateFieldType,constantVal);
								if (toUpdate != null && toAdd[i]){
									toAdd[i]=!toUpdate[i];
								}
								if (toAdd[i]){
									String[][] rowRecord=new String[1][columns];
									rowRecord[0]=userInputValues.clone();
									sql=createQueryStatement(table_index,getKeyConditions(rowRecord,table_index,null,true));
									beforeFirst(sql,false,table_index);
									if (rs[table_index].next() && allow_add!=1){
										toAdd[i]=false;
										dupli=true;
									}//Duplicate record
								}
						}
						// errCode 9 marks a duplicate, and break leaves the switch without
						// inserting.
						if (dupli && allow_add!=1){
							errCode=9;
              				break;
            			}
	        }else{
        			// If a row exists and allow_add is 0, key sequence columns get fresh values
        			// and the switch ends without inserting. errCode 9 is set only when no key is
        			// auto-sequenced.
        			beforeFirst(sql,false,table_index);
				if (rs[table_index].next() && allow_add==0){//duplicate key record
			    	boolean as=false;
						for(int i=0;i<searchKeysNumber;i++){
							if (autoSeq0 != null && autoSeq0[i]){
								updateFieldValue[i]=getAutoSeq(autoSeqStmt[i],false,true,increment[i],updateFieldValue,i);
								as=true;
							}
						}
						if (!as) errCode=9;
						break;
					}
	        }
				}
     
			for(int i=0;i<toAdd.length;i++){
							// The primary table is always inserted. A secondary table is inserted
							// only under act_rule 2 when toAdd allows it.
							if (table_index==1 || (act_rule==2 && toAdd[i]))
				{
					updateStr=stmtObject.getAddSqlStatement(driverType,lib_name,table_name,fields,updateFieldValue,updateFieldType);
					if (updateStr==null) break;
	
					pstmt[table_index] = stmtObject.getprepareStatement(connection,updateStr,true,table_index);
					pstmt[table_index].executeUpdate();
				}
				}
				break;

			case 5:
	        	// Without a FOR UPDATE or FOR BROWSE clause no update is made. The finally block
	        	// still closes the slots.
	        	if (sql.indexOf(" FOR UPDATE ") < 0 && sql.indexOf(" FOR BROWSE") < 0) return "";
	        	// Secondary tables are positioned on row 1, and the primary table on the given
	        	// position.
	        	rs[table_index]=stmtObject.getResultSet(rs[table_index],pstmt[table_index]);
			for(int i=0;i<1;i++){
			    	if(table_index>1){
					stmtObject.absolute(rs[table_index],1);
					if (toUpdate != null) toUpdate[0] = true;
				}
				else stmtObject.absolute(rs[table_index],position);
		      
		      	updateStr=stmtObject.getUpdateSqlStatement(driverType,lib_name,table_name,
	                                                   fields,updateFieldValue,updateFieldType,keys,
	                                                   rs[table_index],allow_update==0);
				if (updateStr==null) break ;
		        pstmt[table_index] = stmtObject.getprepareStatement(connection,updateStr,true,table_index);
		        pstmt[table_index].executeUpdate();
			}
			break;

			case 6:
				 // Delete positions the cursor the same way as update, then builds and runs the
				 // delete statement.
				 rs[table_index]=stmtObject.getResultSet(rs[table_index],pstmt[table_index]);
			 if(table_index>1) stmtObject.absolute(rs[table_index],1);
			 else stmtObject.absolute(rs[table_index],position);

           	 updateStr=stmtObject.getDeleteSqlStatement(driverType,lib_name,table_name,fields,
                                                       updateFieldValue,updateFieldType,keys,
                                                       rs[table_index],allow_delete==0);
			 pstmt[table_index] = stmtObject.getprepareStatement(connection,updateStr,true,table_index);
	          	 pstmt[table_index].executeUpdate();

			break;

			default:
		}
    }catch(java.sql.SQLException e){
    	result="updateDB(): "+e; disconnect(connection);
    } catch (Exception e) {
		result="(updateDB)--"+e;
    } finally {
		// The table's slots are always closed, so each call leaves no open handles.
		closeResultSet(table_index);closePreparedStatement(table_index);
    }
        if (debug>0) pw.println("<BR>updateStr="+updateStr);
    return result;
  }

//-------------------------------------------------------
  String[][] setBlankTable(int rows,int columns)
  {
    String[][] resultData=new String[rows][columns];
    for(int i=0;i<rows;i++)
    {
      for(int j=0;j<columns;j++)
      {
        resultData[i][j]="";
      }
    }
    // Resets the paging state for an empty table of the given size.
    recpos=rows;
    tableRows=rows;currentRow=0;noPrev=true;noNext=true;
    return resultData;
  }

//-------------------------------------------------------
	int getUpdateAction(String s)
	{
		// The first letter maps A, D and U to actions 4, 6 and 5. A three-character code with V, v
		// or _ in second place sets the action modes and returns 0, so "UVK" gives act_mode_u
		// "UVK". An empty string throws.
		int act=0;
		char c=s.charAt(0);	
		switch(c)
		{
			case 'A':case 'a':
				act=4;
				break;
			case 'D':case 'd':
				act=6;
				break;
			case 'U':case 'u':
				act=5;
				break;
		}
		if (s.length()==3)
		{
			char c1=s.charAt(1);
			if (c1=='V' || c1=='v' || c1=='_')
			{
				setAction_Modes(act,"VK");	
				act=0;
			}
		}
		return act;
	}

//-------------------------------------------------------
	void setDefaultAction_Modes(String d_m)
	{
		setAction_Modes(getUpdateAction(d_m),"VK");
	}
//-------------------------------------------------------
	void setAction_Modes(int act,String tran)
	{
		// Action 0 and unknown actions leave the modes unchanged.
		switch(act){
			case 4:
				act_mode_a="AUR";//A:AUR,U:U_A,D:D_A
				act_mode_u="U_A";
				act_mode_d="D_A";
				break;
			case 5:
				act_mode_a="A_U";//A:A_U,U:UVK,D:D_U
				act_mode_u="U"+tran;
				act_mode_d="D_U";
				break;
			case 6:
				act_mode_a="A_D";//A:A_D,U:U_D,D:DVK
				act_mode_u="U_D";
				act_mode_d="D"+tran;
				break;
		}	
	}

//-------------------------------------------------------
  void beforeFirst(String sql,boolean upd,int table_index)
  {
    // Without a connection nothing runs and the slots keep their previous values.
    if (connection==null) return;
    pstmt[table_index]=stmtObject.getprepareStatement(connection,sql,upd,table_index);
    if (pstmt[table_index]==null){disconnect(connection);
    }else{
      try{rs[table_index]=pstmt[table_index].executeQuery();
      }catch(java.sql.SQLException e){errMsg="beforeFirst():"+e;disconnect(connection);}
    }
  }

//-------------------------------------------------------
  void reset_EditablValues(String[][] dataTable)
  {
    // Copies first-row values into updateFieldValue by name, then rebuilds the key values and
    // conditions and regenerates both primary statements.
    if (updateFieldName==null) return;
    
    for (int i=0;i<updateFieldName.length;i++)
    {
      for(int j=0;j<dataTable[0].length;j++)
      {
        if ( fieldName1[j].equals(updateFieldName[i]))
        {
          updateFieldValue[i]=dataTable[0][j];
          break;
		  }
	    }
    }

    for (int i=0;i<searchKeysNumber;i++)
	{
		int index=getField_Index(fieldName,keyFieldName[i]);
		for (int j=0;j<updateFieldName.length;j++){
			if (updateFieldKey[j] && fieldName1[index].equals(updateFieldName[j])){
				keyFieldValue[i]=updateFieldValue[j];
				// Single quotes are doubled for non-numeric keys before they go into a condition.
				if (!isNumeric[index]) keyFieldValue[i]=mrcReplace(keyFieldValue[i],"'","''");
				break;
			}
		}
      // query_type 0 uses keyFieldName1; any other type uses keyFieldName2.
      if (query_type==0) condition[i]=stmtObject.getConditionString(i,keyFieldName1[i],keyFieldValue[i],sortType[i],dataType[index],isReadE,isSLink,0,caseSensitive);
      else condition[i]=stmtObject.getConditionString(i,keyFieldName2[i],keyFieldValue[i],sortType[i],dataType[index],isReadE,isSLink,0,caseSensitive);
    }
    String[] tempCond=new String[condition.length];
    int j=0;
    for(int i=0;i<condition.length;i++)
    {
      if (condition[i]!=null && condition[i].length()>0) tempCond[j++]=condition[i];
    }
    for(int i=0;i<tempCond.length;i++) condition[i]=tempCond[i];

    // sqlStatement[0] and sqlStatement[1] receive the same statement.
    sqlStatement[0]=sqlStatement[1]=createQueryStatement(1,condition);
  }
//-------------------------------------------------------
}

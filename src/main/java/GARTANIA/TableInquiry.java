/*
 * Looks up rows of a database table and writes the results back into a caller's String array,
 * whose positions mirror the table's columns. Construction reads settings from a page's property
 * text, using the first matching line for each setting. A lookup fills keyFieldValue1 from the key
 * positions, prepareKeyValue turns those values into compacted condition strings, and the
 * inherited builder runs the query into dataTable. Aggregates come either from rewriting the
 * generated SQL into MAX/MIN/AVG/COUNT/SUM (getColFun) or from computing over fetched rows in Java
 * (getCalColFun). getSelect renders an HTML select list from DISTINCT values and keeps its
 * arguments in fields, so getSelect(String) can redraw the list later.
 */
package GARTANIA;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import rendanix.MrcServlet;

public class TableInquiry extends ResultTableBuilder
{
				
	/**
	 * Saved by the seven-argument getSelect so that getSelect(String) can render the same list
	 * again with another current value.
	 */
	String  
		defDesc,
		tagName,
		type;
		
	int num;
	/**
	 * Parallel option values and display texts from the last getSelect call; entry i of desc
	 * labels entry i of value.
	 */
	String[]  
		value,
		desc;
	/**
	 * Passed to sortingTable together with sort_by when the select list is ordered.
	 */
	int sort_type;
			
		
				
	/**
	 * Sets isReadE to 1 before reading settings from skeleton_html; the aggregate paths later set
	 * it to 0, and prepareKeyValue passes it to getConditionString.
	 */
	public TableInquiry(Connection conn, HttpServletRequest req)
	{
		this.req = req;
		isReadE = 1;
		connection = conn;
		getUserDefinedVariable(this.skeleton_html);
	}
	
	/**
	 * Takes user, writer, request and session from the servlet object; no connection is assigned
	 * here.
	 */
	public TableInquiry(rendanix.MrcServlet obj)
	{
		userName = obj.userName;
		pw = obj.pw;
		req = obj.req;
		session = obj.session;
		isReadE = 1;
		getUserDefinedVariable(this.skeleton_html);
	}
	
	/**
	 * Reads settings from the named page instead of skeleton_html.
	 */
	public TableInquiry(String pageName)
	{
		isReadE = 1;
		getUserDefinedVariable(pageName);		
	}


	public TableInquiry(PrintWriter pw, HttpServletRequest req, HttpSession session)
  {
    this.pw = pw;
    this.req = req;
    this.session = session;
    isReadE = 1;
    getUserDefinedVariable(this.skeleton_html);
	}
		
	/**
	 * Leaves pw, req and session null; main uses this form.
	 */
	public TableInquiry() 
  {
  	this(null, null, null);
	}
	
	
	/**
	 * The class is not meant to be requested directly, so every request gets an error page. If
	 * getWriter fails, pw keeps its earlier value and sendErrMsg is still called.
	 */
	public void service(HttpServletRequest req, HttpServletResponse res)
	throws IOException
	{
		try{
	  	this.pw = res.getWriter();
	  }catch(IOException e){}
	  final String title = "mrc-Productivity Series";
	  final String header = "This is not a servlet";
	  sendErrMsg(null, 0, pw, title, header, null);
	}


  /**
   * A failed redirect is swallowed, so the caller gets no sign of it.
   */
  void redirect(HttpServletResponse res, String url)
  {
    try{
      res.sendRedirect(url);
		}catch(IOException e){}
  }
  

	/**
	 * Builds one condition per search key, naming the field from keyFieldName1 when query_type is
	 * 0 and from keyFieldName2 otherwise. The value always comes from keyFieldValue1, and the
	 * numeric flag comes from the key's position in fieldName. Empty conditions are then squeezed
	 * out, so {"A=1", "", "B=2"} becomes {"A=1", "B=2", null}.
	 */
	void prepareKeyValue()
	{
		for(int i=0; i<searchKeysNumber; i++)
		{
			int index = getField_Index(fieldName, keyFieldName[i]);
			if( query_type == 0 )
			{
				condition[i] = getConditionString(
					i, keyFieldName1[i], keyFieldValue1[i], 
					sortType[i], isNumeric[index],
					isReadE, isSLink);
			}
			else
			{
				condition[i] = getConditionString(
					i, keyFieldName2[i], keyFieldValue1[i], 
					sortType[i], isNumeric[index],
					isReadE, isSLink);
			}
		}
		// tempCond has the same length as condition, so the copy back also overwrites the trailing
		// slots with null.
		String tempCond[] = new String[condition.length];
		int j=0;
		for(int i=0; i<condition.length; i++)
		{
			if(condition[i]!=null && condition[i].length()>0) tempCond[j++] = condition[i];
		}
		for(int i=0; i<tempCond.length; i++) condition[i] = tempCond[i];
	}

	
	/**
	 * Scans the page line by line until an end marker or the end of input. A name matches only at
	 * an index above 0, so a name in column 0 is ignored. Each b_ flag lets only the first
	 * matching line set its value. Only one branch of the chain fires per line, so the order of
	 * the chain decides which setting a line serves when it contains several names.
	 */
	void getUserDefinedVariable(String propPageName)
	{
		boolean b_host_name = true,
			b_app_type = true,
			b_driver_index = true,
			b_max_rows = true,
			b_head_file = true,
			b_foot_file = true,
			b_query_type = true,
			b_skeleton_html = true,
			b_userfile_path = true,
			b_profile_ID = true,
			b_as400_PW = true,
			b_db_login = true,
			b_table_names = true,
			b_user_DriverName = true,
			b_user_DB_URL = true,
			b_user_With_LibName = true,
			b_errMsgFilePath = true,
			b_h_offset = true,
			b_conn_pro = true,
			b_max_items = true,
			b_update_pool = true,
			b_max_conns = true;

		try{
			BufferedReader br = getBufferedReader(library, propPageName);
			while(br.ready())
			{
			 	String lineString = br.readLine();
			 	if(lineString == null) break;
			 	
			 	if(b_profile_ID && lineString.indexOf("profile_ID" )>0)
				{
					this.profile_ID = getStringValue("profile_ID", lineString, profile_ID1);
					b_profile_ID = false;
				}
				else if(b_as400_PW && lineString.indexOf("as400_PW" )>0)
				{
					as400_PW = getStringValue("as400_PW", lineString, as400_PW1);
					b_as400_PW = false;
				}
				else if(b_host_name && lineString.indexOf("host_name" )>0)
		    {
					sysName = getStringValue("host_name", lineString, sysName);
					b_host_name = false;
		    }
		    else if(b_conn_pro && lineString.indexOf("conn_pro" )>0)
		    {
					conn_pro = getStringValue("conn_pro", lineString, conn_pro);
					b_conn_pro = false;
		    }
		    else if(b_table_names && lineString.indexOf("table_names")>0)
		    {
					table_names = getStringValue("table_names", lineString, "");
					b_table_names = false;
		    }
				else if(b_update_pool && lineString.indexOf("update_pool" )>0)
		    {
		      // Any nonzero value turns update_pool on; it is never switched off here.
		      if(getValue("update_pool", lineString)!=0) update_pool = true;
		      b_update_pool = false;
		    }
				else if(b_max_conns && lineString.indexOf("max_conns" )>0)
		    {
		      max_conns = getValue("max_conns", lineString);
		      // A value of 0 falls back to 10 connections.
		      if(max_conns==0) max_conns = 10;
		      b_max_conns = false;
		    }
				else if(b_driver_index && lineString.indexOf("driver_index" )>0)
				{
					driverIndex = getValue("driver_index", lineString);
					b_driver_index = false;
		    }
		    else if(b_user_DriverName && lineString.indexOf("user_DriverName" )>0)
				{
					user_DriverName = getStringValue("user_DriverName", lineString, "");
					b_user_DriverName = false;
		    }
		    else if(b_user_DB_URL && lineString.indexOf("user_DB_URL" )>0)
				{
					user_DB_URL = getStringValue("user_DB_URL", lineString, "");
					b_user_DB_URL = false;
		    }
		    else if(b_user_With_LibName && lineString.indexOf("user_With_LibName" )>0)
				{
					// The sense is inverted: 0 means true and any other value means false.
					if(getValue("user_With_LibName", lineString)==0) user_With_LibName = true;
					else user_With_LibName = false;
					b_user_With_LibName = false;
		    }
		    else if(b_query_type && lineString.indexOf("query_type") >0)
		    {
		      query_type = getValue("query_type", lineString);
		      b_query_type = false;
		    }
				else if(b_h_offset && lineString.indexOf("h_offset" )>0)
				{
					// -99 marks h_offset as unset so that the errMsgFilePath branch can fill it.
					// An h_offset line that comes later still overwrites it, because its flag is
					// still true.
					h_offset = getValue("h_offset", lineString, -99);
					b_h_offset = false;
		    }
				else if(b_max_rows && lineString.indexOf("max_rows" )>0)
				{
		    	int mr = getValue("max_rows", lineString);
		      // A value of 0 keeps the current rows.
		      if(mr!=0) rows = mr;
		      b_max_rows = false;
		    }
				else if(b_errMsgFilePath && lineString.indexOf("errMsgFilePath" )>0)
				{
					errMsgFilePath = getStringValue("errMsgFilePath", lineString, errMsgFilePath);
					// The path is resolved against the process working directory.
					errMsgFilePath = getFilepathname(System.getProperty("user.dir"), errMsgFilePath);
					errCodeFilePath = errMsgFilePath;
					b_errMsgFilePath = false;
					// Message 1000 must parse as an integer; otherwise Integer.parseInt throws
					// NumberFormatException, which neither catch below handles.
					if(h_offset == -99) h_offset = Integer.parseInt( getErrCodeMsg(1000, "", errCodeFilePath) );
				}
				else if(b_app_type && lineString.indexOf("app_type")>0)
		    {
		    	app_type = getValue("app_type", lineString);
		      // Application types 1 and 2 force a single row. Any app_type line also clears
		      // b_max_rows, so a max_rows line after it is ignored.
		      if(app_type==1 ||app_type==2) rows = 1;
		      b_max_rows = false;
		      b_app_type = false;
		    }
		    // Kept outside the else-if chain: the first max_items line skips the end-marker checks
		    // through continue.
		    if(b_max_items && lineString.indexOf("max_items")>0)
		    {
		      b_max_items = false;
		      continue;
		    }
			  if(lineString.indexOf("end_user_defined_")>0) break;
			  if(lineString.indexOf("START_YOUR_HTML")>0) break;
			}
		  br.close();
		}
		catch(java.io.FileNotFoundException e) { System.err.println( e ); }
		catch(IOException e) { System.err.println( e ); }
	}

	
  /**
   * Only positions below columns take part. Key values are gathered in column order; they are
   * trimmed on both sides, except type 1 values, which keep leading spaces. When a row matches,
   * row 0 is copied into every non-null input position. Otherwise the non-key positions become
   * null: with column 0 a key, {"A", "x"} and no match gives {"A", null}.
   */
  public void getByKeyValues(String input[])
  {
  	int len = input.length;
  	initiation();
  	//----------------------------------------------
  	// Collect the key values from the input
  	//----------------------------------------------
  	boolean needReturn[] = new boolean[len];
  	int j=0;
  	for(int i=0; i<len; i++)
  	{
  		if(input[i]!=null && i<columns)
  		{
  			needReturn[i] = true;
  			if( isKey[i] )
  			{
  				if(dataType[i]!=1) keyFieldValue1[j++] = input[i].trim();
  				else keyFieldValue1[j++] = rightTrim(input[i]);
  			}
  		}
  	}
  	//----------------------------------------------
  	// Use key values to get other data
  	//----------------------------------------------
  	boolean withkey = false;
  	// Only the first searchKeysNumber slots are checked, so blank keys never reach toQuery and the
  	// call is handled as no match.
  	for(int i=0; i<searchKeysNumber; i++)
		{
			if(keyFieldValue1[i]!=null && keyFieldValue1[i].length()>0)
			{
				withkey = true;
				break;
			}
		}
  	// Runs even when withkey is false; only toQuery is skipped by the short-circuit.
  	prepareKeyValue();
  	if( withkey && toQuery() )
  	{
  		for(int i=0; i<len; i++)
  		{
  			if(needReturn[i] && i<columns)
  			{
					input[i] = dataTable[0][i];
		    	if(dataType[i]==1) input[i] = rightTrim(input[i]);
		    	else input[i] = input[i].trim();
  			}
  		}
  	}
  	else //No match: clear the non-key fields.
  	{
  		for(int i=0; i<len; i++)
  		{
  			if(needReturn[i] && i<columns)
  			{
  				if( !isKey[i] ) input[i] = null;
  			}
  		}
  	}
  }


	/**
	 * setDataTable fills dataTable and tableRows; zero rows counts as no match.
	 */
	boolean toQuery()
	{
		setDataTable();
		return tableRows != 0;
	}


	
	/**
	 * Returns the equal element, or null if none matches; a null element before the match throws.
	 */
	String getFieldName(String[] fields, String name)
	{
		int len = fields.length;
		for(int i=0; i<len; i++)
		{
			if(fields[i].equals(name)) return fields[i];
		}
		return null;
	}



  /**
   * Gathers keys as getByKeyValues does, and records the position and column name of each non-null
   * numeric input (dataType 0). It keeps the generated statement from " FROM " onward without
   * ORDER BY and prefixes one aggregate per column: calcType 4 with AMT and QTY gives "SELECT
   * SUM(AMT), SUM(QTY) FROM ...". Results go back to the same positions.
   */
  void getColFun(int calcType, String input[])
  {
  	initiation();
  	// The conditions below are built with isReadE set to 0.
  	isReadE = 0;
  	int len = input.length;
  	int index[] = new int[len];
  	String name[] = new String[len];
  	int counter = 0, j=0, k=0;
  	for(int i=0; i<len; i++)
  	{
  		if(input[i]!=null && i<columns)
  		{
  			if( isKey[i] )
  			{
  				if(dataType[i]!=1) keyFieldValue1[j++] = input[i].trim();
  				else keyFieldValue1[j++] = rightTrim(input[i]);
  			}
  			if(dataType[i]==0)
  			{
  				counter++;
  				index[k] = i;
  				if( query_type == 0 ) name[k++] = fieldName1[i];
  				else name[k++] = sqlFields[i];
  			}
  		}
  	}
  	prepareKeyValue();
  	createQueryStatement();
		int pos = sqlStatement.indexOf(" FROM ");
		sqlStatement = sqlStatement.substring(pos);
		pos = sqlStatement.indexOf(" ORDER BY ");
		if(pos>0) sqlStatement = sqlStatement.substring(0, pos);
		String select = "SELECT ", calc="";
		switch(calcType)
		{
			case 0: calc = "MAX"  ;break;
			case 1: calc = "MIN"  ;break;
			case 2: calc = "AVG"  ;break;
			case 3: calc = "COUNT";break;
			case 4: calc = "SUM"  ;break;
		}
		for(int i=0; i<len; i++)
		{
			if( name[i] !=null && name[i].length()>0 )
			{
				select = select+calc+"("+name[i]+"), ";
			}
		}
		// With no numeric columns no query runs and input stays unchanged apart from what was
		// already there.
		if( counter > 0 )
		{
			// Removes the trailing ", " left by the loop.
			select = select.substring(0, select.length()-2);
			sqlStatement = select+" "+sqlStatement;
			try {
				pstmt = this.connection.prepareStatement( sqlStatement );
				rs = pstmt.executeQuery();
				if( rs!=null && rs.next() )
				{
					// Column i+1 matches index[i] because both follow the order the names were
					// appended in.
					for(int i=0; i<counter; i++) input[index[i]] = rs.getString(i+1);
				}
			}
			catch ( java.sql.SQLException e ){ e.printStackTrace(); }
		}
  }



	/**
	 * Gathers keys and numeric columns as getColFun does, but runs the normal query with app_type
	 * set to 3 and aggregates every fetched row in Java. app_type stays 3 after the call.
	 */
	void getCalColFun(int calcType, String input[])
  {
  	initiation();
  	isReadE = 0;
  	int len = input.length;
  	int index[] = new int[len];
  	String name[] = new String[len];
  	int counter = 0, j=0, k=0;
  	for(int i=0; i<len; i++)
  	{
  		if(input[i]!=null && i<columns)
  		{
  			if( isKey[i] )
  			{
  				if(dataType[i]!=1) keyFieldValue1[j++] = input[i].trim();
  				else keyFieldValue1[j++] = rightTrim(input[i]);
  			}
  			if(dataType[i]==0)
  			{
  				counter++;
  				index[k] = i;
  				if( query_type == 0 ) name[k++] = fieldName1[i];
  				else name[k++] = sqlFields[i];
  			}
  		}
  	}
  	prepareKeyValue();
		app_type = 3;
  	if( toQuery() && counter>0 )
  	{
  		for(int i=0; i<counter; i++) input[index[i]] = getResult( dataTable, calcType, index[i]);
  	}
  }
  
  
  /**
   * Takes column col from the first tableRows rows of data.
   */
  String getResult(String[][] data, int calcType, int col)
  {
		String value[] = new String[tableRows];
  	for(int i=0; i<tableRows; i++) value[i] = data[i][col];
  	return getCalFunValue(value, calcType);
  }


	/**
	 * Null entries are skipped entirely. Blank entries are counted but add nothing. For calcType 3
	 * the method returns len, the array size, at the first non-blank entry; with no non-blank
	 * entry it returns "0".
	 */
	String getCalFunValue(String input[], int calcType)
	{
		int len = input.length;
		double result = 0;
		String textVal = null;
		int count = 0;
		for(int i=0; i<len; i++)
		{
			if( input[i]!=null ) 
			{
				textVal = input[i].trim();
				if( textVal.length()>0 ) 
				{
					textVal = getNumericString( textVal );//get rid of comma if it's numeric-based
					// A value getNumericString cannot read is treated as 0.
					if(textVal == null) textVal = "0";
					//------------------------------
					// Move a trailing minus sign to the front.
					//------------------------------
					char c = textVal.charAt(textVal.length()-1);
					// A trailing sign is moved to the front: "12.5-" becomes "-12.5".
					if(c=='-') 
					{
						textVal = "-"+textVal.substring(0, textVal.length()-1);
					}
					double temp = new Double(textVal).doubleValue();
					switch(calcType)
					{
						case 0: if(temp>result) result = temp;break;
						case 1: if(temp<result) result = temp;break;
						case 2:	
						case 4: result +=temp;break;
						case 3: return (""+len);
					}
				}
				count++;
			}
		}
		//------------------------------
		//avg = sum/count
		//------------------------------
		if(calcType==2 && count>0) result/= count;
		// new BigDecimal(double) prints the exact binary value. For example, {"10", "", "20"}
		// averaged gives 30 / 3 = 10.0, printed as "10".
		BigDecimal res = new BigDecimal(result);
		return ""+res;
	}
	
	
	void getAndPassDefaultTo( String input[] )
  {
	}
	
	
	/**
	 * Like getByKeyValues, but the input values are shifted by one position.
	 * @param 	input strings (names and values)
	 */								
	public void passAndGet(String input[])
  {
  	// Position i corresponds to column i-1, so input[0] is never read as a key or filled from the
  	// row.
  	int len = input.length;
  	initiation();
  	
  	//----------------------------------------------
  	// Collect the key values from the input
  	//----------------------------------------------
  	boolean needReturn[] = new boolean[len];
  	boolean isBlank=true;
  	int j=0;
  	for(int i=0; i<len; i++)
  	{
  		if(input[i]!=null && input[i].length()>0 && i<this.columns) 
			{
				isBlank = false;
				break;
			}
  	}
  	// When no position below columns holds text, the whole array is cleared to null and no query
  	// runs.
  	if( isBlank )
  	{
  		for(int i=0; i<len; i++) input[i] = null;
  	}
  	else
  	{
    	for(int i=1, j1=0; i<len; i++)
    	{
    		if(input[i]!=null && i<columns)
    		{
    			needReturn[i] = true;
    			if( isKey[i-1] )
    			{
    				if(dataType[i-1]!=1) keyFieldValue1[j1++] = input[i].trim();
    				else keyFieldValue1[j1++] = rightTrim(input[i]);
    			}
    		}
    	}
    	
    	//----------------------------------------------
    	// Use key values to get other data
    	//----------------------------------------------
    	prepareKeyValue();
    	// Unlike getByKeyValues, the query runs even when every key slot is blank.
    	if( toQuery() )
    	{
    		for(int i=1; i<len; i++)
    		{
    			if(needReturn[i] && i<columns)
    			{
  					input[i] = dataTable[0][i-1];
			    	if(dataType[i-1]==1) input[i] = rightTrim(input[i]);
			    	else input[i] = input[i].trim();
    			}
    		}
    	}
    	else //No match: clear the non-key fields.
    	{
    		for(int i=0; i<len; i++)
    		{
    			if(needReturn[i] && i<columns)
    			{
    				if( !isKey[i] ) input[i] = null;
    			}
    		}
    	}
    }
  }

	
	/**
	 * Same as getByKeyValues.
	 * @param 	input strings (names and values)
	 */								
	public void getByLoginName(String input[])
  {
		getByKeyValues(input);
	}

  /**
   * Query the maximum of each numeric input column.
   * @param  input strings (names and values)
   */
  public void getMaxValue(String input[])
  {
		getColFun(0, input);
	}

	/**
	 * Query the minimum of each numeric input column.
	 * @param 	input strings (names and values)
	 */
  public void getMinValue(String input[])
  {
 		getColFun(1, input);
	}

	/**
	 * Query the average of each numeric input column.
	 * @param 	input strings (names and values)
	 */
  public void getAvgValue(String input[])
  {
  	getColFun(2, input);
	}

	/**
	 * Query the count of each numeric input column.
	 * @param 	input strings (names and values)
	 */
  public void getCountValue(String input[])
  {
 		getColFun(3, input);
	}
	
	
	/**
	 * Query the sum of each numeric input column.
	 * @param 	input strings (names and values)
	 */
  public void getSumValue(String input[])
  {
 		getColFun(4, input);
	}
	
	/**
   * Compute the maximum of each numeric input column over the queried rows.
   * @param  input input array
   */
  public void getCalMaxValue(String input[])
  {
		getCalColFun(0, input);
	}


  /**
   * Compute the minimum of each numeric input column over the queried rows.
   * @param  input input array
 */
  public void getCalMinValue(String input[])
  {
 		getCalColFun(1, input);
	}


  /**
   * Compute the average of each numeric input column over the queried rows.
   * @param  input input array
 */
  public void getCalAvgValue(String input[])
  {
  	getCalColFun(2, input);
	}


  /**
   * Compute the count of each numeric input column over the queried rows.
   * @param  input input array
 	*/
  public void getCalCountValue(String input[])
  {
 		getCalColFun(3, input);
	}
	
	
	/**
	 * Compute the sum of each numeric input column over the queried rows.
	 * @param 	input strings (names and values)
	 */
  public void getCalSumValue(String input[])
  {
 		getCalColFun(4, input);
	}
	
	
	/**
	 * These overloads take only the first element of any array argument and pass no key filters.
	 */
	public String getSelect(String[] name, String[] input, String type, int num)
	{
		return getSelect("", name[0], input[0], type, num, null, null);
	}
	
	
	public String getSelect(String[] name, String input, String type, int num)
	{
		return getSelect("", name[0], input, type, num, null, null);
	}
	
	
	public String getSelect(String name, String[] input, String type, int num)
	{
		return getSelect("", name, input[0], type, num, null, null);
	}
	
	
	public String getSelect(String name, String input, String type, int num)
	{
		return getSelect("", name, input, type, num, null, null);
	}
	
	
	/**
	 * Only this overload passes the full arrays on, so it is the one that filters the list by
	 * extra key values.
	 */
	public String getSelect(String defDesc, String[] name, String[] input, String type, int num)
	{
		return getSelect(defDesc, name[0], input[0], type, num, name, input);
	}
	
	
	public String getSelect(String defDesc, String name, String[] input, String type, int num)
	{
		return getSelect(defDesc, name, input[0], type, num, null, null);
	}
	
	
	public String getSelect(String defDesc, String[] name, String input, String type, int num)
	{
		return getSelect(defDesc, name[0], input, type, num, null, null);
	}
			
	/**
	 * vindex -1 means values are read straight from the result set. dindex copies vindex when the
	 * object is built, so it starts at -1 as well.
	 */
	int sort_by = 1, vindex = -1, dindex = vindex;

	/**
	 * The list is capped at 2000 rows. Entries from index 1 of pName/pValue fill keyFieldValue1
	 * from slot 0; a null name or blank value leaves that key null.
	 */
	public String getSelect(String defDesc, String tagName, String curVal, String type, int num, String[] pName, String[] pValue)
	{
		this.defDesc = defDesc;
		this.tagName = tagName;
		this.type = type;
		this.num = num;
		String htmlStr = "";
		initiation();

		rows = 2000;

		int temp_vindex = vindex;
		int temp_dindex = dindex;

		try{
			if( this.connection != null && this.connection.isClosed() ) 
			{
			}
		}catch(SQLException e){}

		
		if(pName!=null && pName.length>1)
    {
    	for(int i=1, j=0; i<pName.length; i++)
    	{
    		if(pName[i] != null && pValue[i].trim().length() >0) 
    		{
    			keyFieldValue1[j++] = pValue[i];
    		}
    		else keyFieldValue1[j++] = null;
    	}
    	prepareKeyValue();
    }
  	
  	createQueryStatement();
		//---------Strip the OPTIMIZE FOR clause-------------
		int pos = sqlStatement.indexOf(" OPTIMIZE FOR ");
		// Drops the OPTIMIZE FOR clause and everything after it.
		if(pos > 0) sqlStatement = sqlStatement.substring(0, pos);
		//----------Turn the statement into a SELECT DISTINCT-------
		sqlStatement = "SELECT DISTINCT "+sqlStatement.substring(7);

		try {
			pstmt = this.connection.prepareStatement( sqlStatement );
			rs = pstmt.executeQuery();
			if( rs!=null )
			{
				// The first pass only counts rows to size the arrays; the query is then run again
				// to read them.
				int counter = 0, seq = 0;
				while(rs.next()) counter ++;

				value = new String[counter];
				desc = new String[counter];

				rs = pstmt.executeQuery();

				
				//---------------
				// 1. No value index set: read values directly from the result set
				//---------------
				if(temp_vindex < 0)
				{
					// Column 1 supplies the values and column 2, if present, the descriptions;
					// temp_dindex then becomes 1, which picks the type used for sorting.
					temp_dindex = temp_vindex = 0;
					ResultSetMetaData rsmd = rs.getMetaData();
					int cols = rsmd.getColumnCount();	//The query might return more than one field.
					if(cols >1) temp_dindex = 1;
					while(rs.next())
					{
						value[seq] = rs.getString(1).trim();
						if(cols >1) desc[seq++] = rs.getString(2).trim();
						else desc[seq++] = rs.getString(1).trim();
					}
				}
				else
				{
					//---------------
					// 2. Value index set: read from the formatted data table
					//---------------
					dataTable = setTable( rows, columns, rs );//Set resulting set to the table.
					// Here vindex and dindex are column positions in the formatted table; a
					// negative dindex makes each description equal its value.
					dataTable = setFinalRecordsSet( tableRows, columns, dataTable );//Put processed data set to the table.
					formatDataTable( dataTable, tableRows, columns );
					for(int i=0; i<tableRows; i++)
					{
						value[i] = dataTable[i][temp_vindex].trim();
						if(temp_dindex >= 0) desc[i] = dataTable[i][temp_dindex].trim();
						else desc[i] = dataTable[i][temp_vindex].trim();
					}
					// With no rows, value is null.
					if(tableRows == 0) value = null;
				}
		    
		    if( counter > 0 )
				{
					// counter comes from the first pass and is capped by rows (2000). A null value
					// becomes an empty value and description.
					int len = Math.min(counter, rows);
					String sourceTable[][] = new String[len][2];
		      for(int i=0; i<len; i++ )
		      {
						if(value[i] !=null) 
						{
							sourceTable[i][0] = value[i];
					  	sourceTable[i][1] = desc[i];
					  }
					  else
					  {
					  	sourceTable[i][1] = sourceTable[i][0] = "";
					  }
				  }
		      // sort_by 0 orders by value, so the value column's type and decimals apply.
		      if(sort_by==0) temp_dindex = temp_vindex;
		      String[][] resultData = sortingTable( sourceTable, sort_by, sort_type, dataType[temp_dindex], decimalLength[temp_dindex] );
		      value = new String[len];
		      desc = new String[len];
		      for(int i=0; i<len; i++ )
		      {
		        value[i] = resultData[i][0];
		        desc[i] = resultData[i][1];
		      }
		    }
				htmlStr = this.getSelect_HtmlStr( defDesc, tagName, value, desc, curVal, type, num, 2000);
			}
		}
		catch ( java.sql.SQLException e ){ e.printStackTrace(); }

		return htmlStr;
	}
	
	
	/**
	 * Redraws the last list with a new current value; before any seven-argument call these fields
	 * are null.
	 */
	public String getSelect(String input)
	{
		return getSelect_HtmlStr( this.defDesc, this.tagName, this.value, this.desc, input, this.type, this.num );
	}


  
  public void callProcedure(String input)
  {
		
  }

	//---------------------------
	// Set associated printwriter
	//---------------------------
	public void setPW(PrintWriter  pw)
  {
  	this.pw = pw;
  }
  

  /**
   * Runs with no connection, request or writer, asks for a count over a two-element input, and
   * prints both slots to stderr.
   */
  public static void main( String[] argv )
  {
   	TableInquiry inq = new TableInquiry();
  	String input[] = new String[]{"REGON", ""};
  	inq.getCountValue(input);
  	System.err.println("input[0]="+input[0]);
  	System.err.println("input[1]="+input[1]);
   	inq.destroy();
 	}

}

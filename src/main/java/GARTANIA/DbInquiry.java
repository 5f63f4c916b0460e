/*
 * Runs key lookups, column aggregates and HTML select lists against a table whose layout and
 * settings come from a page definition. Every constructor first reads that page's user-defined
 * settings block through getUserDefinedVariable. Each public query then calls initiation, copies
 * key values from the caller's array into keyFieldValue1, and has prepareKeyValue turn them into
 * compacted condition strings. It then runs either setDataTable through toQuery or SQL it builds
 * itself. Results are written back into the caller's String array in place, so one array carries
 * both the request and the answer. getSelect keeps its arguments and option lists in fields so the
 * one-argument getSelect can redraw the list with another current value.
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

/***********************************************
 * Database inquiry configured from a page definition.
 * 
 *    ||  - getByKeyValues - passAndGet - getByLoginName
 *    ||   -------------------------------------------
 *    ||  - getMaxValue - getMinValue - getAvgValue ...
 *    ||  - getCalMaxValue - getCalMinValue - getCalAvgValue ...
 *    ||   -------------------------------------------
 *    ||  - getSelect: builds an HTML select list from a query
 */
public class DbInquiry extends DbInquiryBase {
    // local variables
	 String defDesc;
	 /**
	  * Together with defDesc, value and desc, these hold the arguments and option lists of the
	  * last full getSelect call, which the one-argument getSelect reuses.
	  */
	 String tagName;
	 String type;
	 int num;
	 String[] value;
     String[] desc;
	 /**
	  * Passed to sortingTable as the sort type when getSelect orders its options.
	  */
	 int sort_type;
    
	// built-in constructors
	public DbInquiry(Connection conn, HttpServletRequest req) { 
		// Only this constructor sets connection directly; the others rely on whatever connection
		// the base class provides.
		this.req = req;
		// Every constructor sets isReadE to 1, and getConditionString receives it; getColFun and
		// getCalColFun set it to 0 to skip formatting.
		isReadE = 1;
		connection = conn;
        // The page name is skeleton_html as the base class holds it when this runs.
        getUserDefinedVariable(this.skeleton_html);
	}
	
	/**
	 * Shares the servlet's writer, request, session and credentials, so output goes to the same
	 * response.
	 */
	public DbInquiry(MrcServlet obj) {
		this.userName = obj.userName;
		this.pw = obj.pw;
		this.req = obj.req;
		this.session = obj.session;
		isReadE = 1; 
        getUserDefinedVariable(this.skeleton_html);
	}

	/**
	 * Loads settings from the named page instead of skeleton_html; writer, request and session
	 * stay unset.
	 */
	public DbInquiry(String pageName) {		  
		isReadE = 1;
        getUserDefinedVariable(pageName);
	}

	public DbInquiry(PrintWriter pw, HttpServletRequest req, HttpSession session){
		this.pw = pw;
		this.req = req;
		this.session = session;
		isReadE = 1;
		getUserDefinedVariable(this.skeleton_html);
	}
	
	public DbInquiry() {
		// Delegates with all nulls, so settings still come from skeleton_html; main uses this
		// form.
		this(null, null, null);
	}
	
	@Override
	public void service(HttpServletRequest req, HttpServletResponse res) throws IOException{
		// this service is not allowed for this servlet
		try{
		// Any HTTP request gets only an error page; if getWriter fails, pw keeps its earlier
		// value.
		pw = res.getWriter();
		} catch (IOException e) {};
		String title = "mrc-Productivity Series";
        String header = "This is not a servlet";
        sendErrMsg(null, 0, pw, title, header, null);
	}
	
	void redirect(HttpServletResponse res, String url){
		// An IOException from sendRedirect is swallowed, so the caller gets no sign of failure.
		try{ res.sendRedirect(url); } catch (IOException e) {};
	}

	void prepareKeyValue() {
		// For each search key, getField_Index finds the key's column so its isNumeric flag reaches
		// getConditionString; query_type 0 uses keyFieldName1 names and any other value uses
		// keyFieldName2.
		for (int i = 0; i < searchKeysNumber; i++){
			 int index = getField_Index(fieldName, keyFieldName[i]);
			 if (query_type == 0){
				 condition[i] = getConditionString(i, keyFieldName1[i], keyFieldValue1[i], 
                  sortType[i], isNumeric[index], isReadE, isSLink);
			 } else {
	             condition[i] = getConditionString(i, keyFieldName2[i], keyFieldValue1[i], sortType[i],
                            isNumeric[index], isReadE, isSLink);
			 }
		}
		
		// move the non-empty conditions to the front
		String[] tempCond = new String[condition.length];
		// Packs the non-blank conditions to the front and fills the rest with null, e.g. ["a", "",
		// "c"] becomes ["a", "c", null].
		int j = 0;
		for (int i = 0; i < condition.length; i++)
		  if (condition[i] != null && condition[i].length() > 0) 
			tempCond[j++] = condition[i];
		for (int i = 0; i < tempCond.length; i++)
		condition[i] = tempCond[i];
	}
	
	/**
	 * Each b_ flag lets a setting be taken only from its first matching line. Reading stops at an
	 * end_user_defined_ or START_YOUR_HTML marker. Because the match needs indexOf > 0, a name at
	 * the very start of a line is ignored.
	 */
	void getUserDefinedVariable(String propPageName) {
		boolean b_host_name = true;
		boolean b_app_type = true;
		boolean b_driver_index = true;
		boolean b_max_rows = true;
		boolean b_head_file = true;
		boolean b_foot_file = true;
		boolean b_query_type = true;
		boolean b_skeleton_html = true;
		boolean b_userfile_path = true;
		boolean b_profile_ID = true;
		boolean b_as400_PW = true;
		boolean b_db_login = true;
		boolean b_table_names = true;
		boolean b_user_DriverName = true;
		boolean b_user_DB_URL = true;
		boolean b_user_With_LibName = true;
		boolean b_errMsgFilePath = true;
		
		boolean b_h_offset = true;
		boolean b_conn_pro = true;
		boolean b_max_items = true;
		boolean b_update_pool = true;
		boolean b_max_conns = true;

		try {
			BufferedReader br = getBufferedReader(library, propPageName);
			while (br.ready()) {
				String lineString = br.readLine();
				if (lineString == null)
					break;
				else if (b_profile_ID && lineString.indexOf("profile_ID") > 0) {
                      profile_ID = getStringValue("profile_ID", lineString, profile_ID1);
					b_profile_ID = false;
				} else if (b_as400_PW && lineString.indexOf("as400_PW") > 0) {
					as400_PW = getStringValue("as400_PW", lineString, as400_PW1); 
					b_as400_PW = false;
				} else if (b_host_name && lineString.indexOf("host_name") > 0) {
					sysName = getStringValue("host_name", lineString, sysName); 
					b_host_name = false;
				} else if (b_conn_pro && lineString.indexOf("conn_pro") > 0) {
					conn_pro = getStringValue("conn_pro", lineString, conn_pro); 
					b_conn_pro = false;
				} else if (b_table_names && lineString.indexOf("table_names") > 0) {
					table_names = getStringValue("table_names", lineString, ""); 
					b_table_names = false;
				} else if (b_update_pool && lineString.indexOf("update_pool") > 0) {
					// This only ever turns update_pool on; a zero value leaves it as it was.
					if (getValue("update_pool", lineString) != 0)
						update_pool = true;
					b_update_pool = false;
				} else if (b_max_conns && lineString.indexOf("max_conns") > 0) {
					max_conns = getValue("max_conns", lineString);
					// A missing or zero max_conns becomes 10.
					if (max_conns == 0) max_conns = 10;
					b_max_conns = false;
				} else if (b_driver_index && lineString.indexOf("driver_index") > 0) {
					driverIndex = getValue("driver_index", lineString);
					b_driver_index = false;
				} else if (b_user_DriverName && lineString.indexOf("user_DriverName") > 0) { 
					user_DriverName = getStringValue("user_DriverName", lineString, "");
					b_user_DriverName = false;
				} else if (b_user_DB_URL && lineString.indexOf("user_DB_URL") > 0) { 
					user_DB_URL = getStringValue("user_DB_URL", lineString, "");
					b_user_DB_URL = false;
				}	else if (b_user_With_LibName && lineString.indexOf("user_With_LibName") > 0) { 
					// The value is inverted: 0 sets user_With_LibName to true, and any other
					// number sets it to false.
					if (getValue("user_With_LibName", lineString) == 0)
						 user_With_LibName=true;
					else user_With_LibName=false;
					b_user_With_LibName = false;
				} else if (b_query_type && lineString.indexOf("query_type") > 0) {
					query_type = getValue("query_type", lineString);
					b_query_type = false;
				} else if (b_h_offset && lineString.indexOf("h_offset") > 0) {
					// The three-argument getValue is given -99 as its fallback, which the
					// errMsgFilePath branch tests for.
					h_offset = getValue("h_offset", lineString, -99);
					b_h_offset = false;
				} else if (b_max_rows && lineString.indexOf("max_rows") > 0) {
					int mr = getValue("max_rows", lineString); 
					// A zero max_rows keeps the current rows value.
					if (mr != 0) rows = mr;
					b_max_rows = false;
				} else if (b_errMsgFilePath && lineString.indexOf("errMsgFilePath") > 0) { 
					errMsgFilePath = getStringValue("errMsgFilePath", lineString, errMsgFilePath);
					// The path is resolved against the working directory, and errCodeFilePath
					// shares it.
					errMsgFilePath = getFilepathname(System.getProperty("user.dir"), errMsgFilePath);
					errCodeFilePath = errMsgFilePath;
					b_errMsgFilePath = false;
					// Lines are read in order, so the error-file lookup depends on h_offset
					// holding -99 when this line is reached.
					if (h_offset == -99)  // -99 is set as a default h_offset in getUserDefinedVariable
					  h_offset = Integer.parseInt(getErrCodeMsg(1000, "", errCodeFilePath));
				} else if (b_app_type && lineString.indexOf("app_type") > 0) {
					app_type = getValue("app_type", lineString);  
					// App types 1 and 2 force a single row and lock max_rows, so a later max_rows
					// line cannot change it.
					if (app_type == 1 || app_type == 2)  rows = 1;
					b_max_rows = false;
					b_app_type = false;
				} 
				// This check runs on every line, even one already matched above; a line holding
				// max_items only clears its own flag and skips the end-marker tests.
				if (b_max_items && lineString.indexOf("max_items") > 0) {
					b_max_items = false;
				} else 
				if (lineString.indexOf("end_user_defined_") > 0)
					break;
				else if (lineString.indexOf("START_YOUR_HTML") > 0)
					break;
			} // end of while
			// On an exception, the error is only printed and the settings read so far stay in
			// effect.
			br.close();
		} catch (FileNotFoundException e) {
			System.err.println(e);
		} catch (IOException e) {
			System.err.println(e);
		}
	}

	/**
	 Select a record (resultSET) matched with an array of keys. 
	 **/
	public void getByKeyValues(String[] input) {
         // input is indexed by column. Non-null entries within columns are marked for return, and
         // key columns are copied into keyFieldValue1 in column order. They are trimmed on both
         // sides, except dataType 1, which is only right-trimmed. E.g. keys at columns 0 and 2
         // with input ["A ", "x", "B"] give keyFieldValue1 ["A", "B"].
         int len = input.length;
         initiation();
         boolean[] needReturn = new boolean[len];
          int j = 0;
         for (int i = 0; i < len; i++) {
        	 if (input[i] != null && (i < columns)){
        		 needReturn[i] = true;
                 if (isKey[i]) { // it is a key
        	         if (dataType[i] != 1) keyFieldValue1[j++] = input[i].trim(); 
                     else keyFieldValue1[j++] = rightTrim(input[i]);
                 }
        	 }
         }
         
 		 // The query runs only when at least one key value is non-blank; otherwise the marked
 		 // non-key entries are set to null.
 		 boolean withkey = false;
		 for(int i = 0; i < searchKeysNumber; i++) {
 		 if (keyFieldValue1[i] != null  && 
 			keyFieldValue1[i].length() > 0) 
 			{ withkey = true; break; }
		 }
 		 // Runs even without a key, so conditions always match the current keyFieldValue1.
 		 prepareKeyValue();
        // if havekey then, toQuery, else do nothing and return
        if (withkey && toQuery()) { //if there is key, then do query  
			// return as many columns as input[]
			for (int i = 0; i < len; i++)
   			 if (needReturn[i] && i < columns){ 
				// Only the first returned row is copied back.
				input[i] = dataTable[0][i]; // still need to right-, left-trim data fields
                if (dataType[i] == 1) input[i] = rightTrim(input[i]);
                else input[i] = input[i].trim();
			 }
		} else
			for (int i = 0; i < len; i++) 
				if (needReturn[i] && i < columns && !isKey[i]) 
					input[i] = null;
    } // public void getByKeyValues(String[] input) 
	
	/**
	 * setDataTable fills dataTable and tableRows; the result is true when at least one row came
	 * back.
	 */
	boolean toQuery() {
		  setDataTable(); // reuse returned string table
		  return (tableRows != 0);
	}

	/**
	 * Returns the matching element itself, or null when no element equals name.
	 */
	String getFieldName(String[] fields, String name) {
		int len = fields.length;
		for (int i = 0; i < len; i++) 
		  if (fields[i].equals(name)) 
			  return fields[i];
		return null;
	}
	
	/**
	 Select a result by defined criteria. 
	 * @param input 
	 **/
	void getColFun(int calcType, String[] input){
		// Key values become conditions as in getByKeyValues. Every dataType 0 column that was
		// passed in, key or not, is aggregated by the database, and its result replaces that input
		// entry.
		initiation();
		isReadE = 0; // prevent from formating
		int len = input.length;
		int[] index = new int[len];
		String[] name = new String[len];
		int counter = 0;
		int j = 0;
		int k = 0;
		for (int i = 0; i < len; i++) {
			if (input[i] != null && (i < columns)) {
         	 if (isKey[i]) // need to set condition fields
        	     if (dataType[i] != 1) keyFieldValue1[j++] = input[i].trim(); 
        	     else keyFieldValue1[j++] = rightTrim(input[i]);
        	   if (dataType[i] == 0) {
        		   counter++;
        		  index[k] = i;
        		  // The column name comes from fieldName1 when query_type is 0, otherwise from
        		  // sqlFields.
        		  if (query_type == 0)
        		  name[k++] = fieldName1[i];
        		  else name[k++] = sqlFields[i];
        	   }
			}
		}
		
		prepareKeyValue();
        // create query statement
		 createQueryStatement();
		 // Keeps the text from " FROM " on and cuts off any ORDER BY, e.g. "SELECT A, B FROM T
		 // WHERE K=1 ORDER BY A" becomes " FROM T WHERE K=1".
		 int pos = sqlStatement.indexOf(" FROM ");
		 sqlStatement = sqlStatement.substring(pos);
		 pos = sqlStatement.indexOf(" ORDER BY ");
		if (pos > 0) sqlStatement = sqlStatement.substring(0,pos);
		 String select = "SELECT ";
		 String calc = "";
		 // Codes 0 to 4 map to MAX, MIN, AVG, COUNT and SUM; any other code leaves calc empty, so
		 // the name is only wrapped in parentheses.
		 switch (calcType){
		 case 0: calc = "MAX"; break;
		 case 1: calc = "MIN"; break;
		 case 2: calc = "AVG"; break;
		 case 3: calc = "COUNT"; break;
		 case 4: calc = "SUM"; break; 
		 }
		 for (int i = 0; i < len; i++) {
			 if (name[i] != null && name[i].length() > 0) 
			     select += calc + "(" + name[i] + "), ";
		 }
		 // With no numeric columns, no SQL runs and input is left unchanged.
		 if (counter > 0) {
			 // Removes the trailing ", " left after the last aggregate.
			 select = select.substring(0, select.length()-2);
			 sqlStatement = select + " " + sqlStatement;
			 try {
				 pstmt = connection.prepareStatement(sqlStatement); 
                 rs = pstmt.executeQuery(); 
                 // Result columns follow input order: if input[1] and input[3] were aggregated,
                 // result column 1 goes to input[1] and column 2 to input[3]. On an SQLException
                 // the trace is printed and input keeps its values.
                 if (rs != null && rs.next())
				 for (int i = 0; i < counter; i++)
                          input[index[i]] = rs.getString(i+1);
			 } catch (SQLException e) { e.printStackTrace(); }
		 }
	}
		
	/**
	 Select a result by defined criteria. 
	 * @param input 
	 **/
	void getCalColFun(int calcType, String[] input) {
		// Uses the same key and column selection as getColFun, but fetches the rows through
		// toQuery and computes each aggregate in Java with getResult.
		initiation();
		isReadE = 0; // prevent from formating
		int len = input.length;
		int[] index = new int[len];
		String[] name = new String[len];
		int counter = 0;
		int j = 0;
		int k = 0;
		for (int i = 0; i < len; i++) {
			if (input[i] != null && (i < columns)) {
          	if (isKey[i]) {// need to set condition fields
       	        if (dataType[i] != 1) keyFieldValue1[j++] = input[i].trim(); 
       	        else keyFieldValue1[j++] = rightTrim(input[i]);
          	}
       	    if (dataType[i] == 0) {
       		   counter++;
       		  index[k] = i;
       		  if (query_type == 0)
       		  name[k++] = fieldName1[i];
      		  else name[k++] = sqlFields[i];
       	   }
			}
		}

		prepareKeyValue();
		// app_type stays 3 on this object after the call.
		app_type = 3; 
		// When no row matches or no numeric column was passed, input is left untouched.
		if (toQuery() && counter > 0) {
	        for (int i = 0; i < counter; i++)
                 input[index[i]] = getResult(dataTable, calcType, index[i]);
		} // do nothing else	
	}

	/**
	 * Gathers column col from the first tableRows rows of data.
	 */
	String getResult(String[][] data, int calcType, int col)	{
		String[] value = new String[tableRows];
		for (int i = 0; i < tableRows; i++)
		     value[i] = data[i][col];
		return getCalFunValue(value, calcType);
	}
	
	/**
	 * Each non-blank value goes through getNumericString, and a null result counts as 0. A
	 * trailing minus moves to the front, e.g. "12.5-" becomes "-12.5".
	 */
	String getCalFunValue(String[] input, int calcType){
		int len = input.length;
		double result = 0;
		int count = 0;
		boolean first = true;
		for (int i = 0; i < len; i++) {
			if (input[i] != null) {
				String textVal = input[i].trim();
				if (textVal.length() > 0) {
   	 			  textVal = getNumericString(textVal);
                  if (textVal == null) textVal = "0";
                  char c = textVal.charAt(textVal.length()-1);
                  if (c == '-')
                    textVal = "-" + textVal.substring(0, textVal.length()-1);
				  double temp = new Double(textVal).doubleValue();
				  switch (calcType){
				      case 0: if (first || temp > result) result = temp; break;
				      case 1: if (first || temp < result) result = temp; break;
				      case 2: case 4: result += temp; break;
				      // COUNT returns the full array length, nulls and blanks included, as soon as
				      // one non-blank value is seen; if all values are blank it falls through and
				      // returns "0".
				      case 3: return "" + len;
			      }
				  first = false;
				}
			 // count includes non-null blank entries, so an average divides by them too: ["4", "",
			 // "8"] gives 12 / 3 = 4.
			 count++;
			}
		}
		if (calcType == 2 && count > 0) result /= count;
		// new BigDecimal(double) prints the exact binary value; whole numbers print without a
		// decimal point, e.g. 3.0 becomes "3".
		return "" + new BigDecimal(result);
	}

	void getAndPassDefaultTo(String[] input) {
	}
	
	/**
	 Select a record or a result (resultSET) matched with an array of values. 
	 **/
	public void passAndGet(String[] input){
		// Entry 0 is not a column: input[i] maps to column i-1 for key tests, types and results.
		int len = input.length;
		initiation();
		boolean[] needReturn = new boolean[len];
       boolean isBlank = true;
       int j = 0;
       for (int i = 0; i < len; i++)
        if (input[i] != null && input[i].length() > 0 &&
        			(i < columns)) { // clear empty input[] 
			// One non-blank entry within columns is enough to run the lookup; otherwise every
			// entry is cleared.
			isBlank = false;
			break;
		}
		if (isBlank){
		 for (int i = 0; i < len; i++)
		  input[i] =  null;
		} else {
			// return as many as input[]
			j = 0;
	       // Starts at 1 because entry 0 carries no column value.
	       for (int i = 1; i < len; i++) {
	        if (input[i] != null && (i < columns)) {
	        		needReturn[i] = true;
		         if (isKey[i-1]) { // it is a key
		           if (dataType[i-1] != 1) keyFieldValue1[j++] = input[i].trim(); 
		           else keyFieldValue1[j++] = rightTrim(input[i]);
		         }
	        }
	       }
	       prepareKeyValue();
	       if (toQuery()) {
			// return as many columns as input[]
				for (int i = 1; i < len; i++) 
					if (needReturn[i] && i < columns) {
						// Copies the first row's column i-1 into entry i.
						input[i] = dataTable[0][i-1];
				        if (dataType[i-1] == 1) input[i] = rightTrim(input[i]);
				        else input[i] = input[i].trim();
					}
			} else {
				for (int i = 0; i < len; i++)
					if (needReturn[i] && (i < columns) && !isKey[i]) 
						input[i] =  null;
			}
		} // else
	} // end of pass
	
	/**
	 Select a resultSET by a login_Name. 
	 **/		
	public void getByLoginName(String[] input){
		// Behaves exactly like getByKeyValues.
		getByKeyValues(input);
	}
	
	/**
	 Get a max value of a given field_name in a result. 
	 **/
	public void getMaxValue(String[] input){
        // MAX is computed by the database through getColFun; the other get...Value methods differ
        // only in calcType.
        getColFun(0, input);
	}

	/**
	 Get a min value of a given field_name in a result. 
	 **/
	public void getMinValue(String[] input){
        getColFun(1, input);
	}

	/**
	 Get a avg (average) value of a given field_name in a result. 
	 **/
	public void getAvgValue(String[] input){
        getColFun(2, input);

	}
	
	/**
	 Get a count value of a given field_name in a result. 
	 **/
	public void getCountValue(String[] input){
        getColFun(3, input);
	}
	
    /**
	 Get a sum value of a given field_name in a result. 
	 **/
	public void getSumValue(String[] input){
	  getColFun(4, input);
	}

	/**
	 Get a max value of a field_name in a table. 
	 **/
	public void getCalMaxValue(String[] input){
        // MAX is computed in Java over the fetched rows through getCalColFun; the other
        // getCal...Value methods differ only in calcType.
        getCalColFun(0, input);
	}
	
	/**
	 Get a min value of a field_name in a table. 
	 **/
	public void getCalMinValue(String[] input){
        getCalColFun(1, input);
	}
	
	public void getCalAvgValue(String[] input){
        getCalColFun(2, input);
	}
	
	
	/**
	 * Returns the number of fetched rows whenever at least one value in the column is non-blank.
	 */
	public void getCalCountValue(String[] input){
        getCalColFun(3, input);
	}
	
    public void getCalSumValue(String[] input){
       getCalColFun(4, input);
	}
    
    /**************** getSelect() methods *********************************************************/
    
    public String getSelect(String[] name, String[] input, String type, int num) {
	  // When arrays are passed, only their first elements are used as tag name and current value.
	  return getSelect("", name[0], input[0], type, num, null, null); }

    public String getSelect(String[] name, String input, String type, int num) {
	  return getSelect("", name[0], input, type, num, null, null); }

	public String getSelect(String name, String[] input, String type, int num) {
	  return getSelect("", name, input[0], type, num, null, null); }

	public String getSelect(String name, String input, String type, int num) {
	  return getSelect("", name, input, type, num, null, null); }

	public String getSelect(String defDesc, String[] name, String[] input, String type, int num) {
	   // Only this overload passes the arrays on, so elements from index 1 on become key
	   // conditions.
	   return getSelect(defDesc, name[0], input[0], type, num, name, input); }

	public String getSelect(String defDesc, String name, String[] input, String type, int num) {
	   return getSelect(defDesc, name, input[0], type, num, null, null); }

	public String getSelect(String defDesc, String[] name, String input, String type, int num) { 
	   return getSelect(defDesc, name[0], input, type, num, null, null); }
	
	/***
	 * Builds a HTML select tag based on two columns in a dynamic table. 
	 * @param pName
	 * @param pValue
	 */
	
	int sort_by = 1;
	/**
	 * With the default -1, getSelect reads options straight from the result set; a value of 0 or
	 * more picks a column of the formatted dataTable.
	 */
	int vindex = -1;
	/**
	 * Starts as a copy of vindex's initial value, so it is also -1.
	 */
	int dindex = vindex;
	public String getSelect(String defDesc, String tagName, String curVal, String type, int num, String[] pName, String[] pValue) {
        String htmlStr = "";
        this.defDesc = defDesc;
        this.tagName = tagName;
        this.type = type;
        this.num = num;
        initiation();
        int j;
        // rows is forced to 2000 here, which also caps the number of options.
        rows = 2000;
        // Local copies keep the per-call column choice out of vindex and dindex.
        int temp_vindex = vindex;
        int temp_dindex = dindex;
        
		try {
			if (connection != null && connection.isClosed()) {
			}
			} catch (SQLException e){ };

			// Entries from index 1 on become key values in order; a null name or blank value gives
			// a null key.
			if (pName != null && pName.length > 1) {
				j = 0;
		        for (int i = 1; i < pName.length; i++) 
		        if (pName[i] != null && pValue[i].trim().length() > 0) 
			       keyFieldValue1[j++] = pValue[i];
		        else keyFieldValue1[j++] = null;
		        prepareKeyValue();
			}
	        // create query statement
			 createQueryStatement();   
			 // Drops any OPTIMIZE FOR clause. The DISTINCT rewrite below then cuts the first seven
			 // characters, so the statement must begin with "SELECT ".
			 int pos = sqlStatement.indexOf(" OPTIMIZE FOR ");
			 if (pos > 0) sqlStatement = sqlStatement.substring(0,pos);

		// always select DISTINCT
		 sqlStatement = "SELECT DISTINCT " + sqlStatement.substring(7);

		 try {
			 pstmt = connection.prepareStatement(sqlStatement);
			 rs = pstmt.executeQuery();
             if (rs != null) {
	        	int counter = 0;
	        	// The query runs twice: the first pass only counts rows to size value and desc,
	        	// and the second reads them.
	        	while (rs.next())
	        	 counter++;	 
		         value = new String[counter];
		         desc = new String[counter];
		         rs = pstmt.executeQuery();
		         int seq = 0;
		         
		     	// Without vindex, column 1 gives the option value and column 2 its text; with a
		     	// single column the value is also used as the text.
		     	if (temp_vindex < 0) {
		     	    temp_dindex = 0;
		     	    temp_vindex = 0;
		   		 	ResultSetMetaData rsmd = rs.getMetaData();
		   		 	int cols = rsmd.getColumnCount();
				    if (cols > 1) temp_dindex = 1;
		   		 	while (rs.next()) {
		  		      value[seq] = rs.getString(1).trim();
		  		      if (cols > 1) desc[seq++] = rs.getString(2).trim();
		  		      else desc[seq++] = rs.getString(1).trim();
		   		 	}
		     	} else {
                     // This path formats the rows through the base-class table helpers before
                     // taking the chosen columns.
                     dataTable = setTable(rows, columns, rs);
				     dataTable = setFinalRecordsSet(tableRows, columns, dataTable);
		             formatDataTable(dataTable, tableRows, columns);
			    	for (int i = 0; i < tableRows; i++) {
			    		value[i] = dataTable[i][temp_vindex].trim(); 
                           if (temp_dindex >= 0) desc[i] = dataTable[i][temp_dindex].trim();
		                   else desc[i] = dataTable[i][temp_vindex].trim();
			    	}
			    	if (tableRows == 0) value = null;
		     } // else
			 
		     if (counter > 0) {
		        // E.g. 2500 distinct rows with rows at 2000 yield 2000 options.
		        int len = Math.min(counter, rows);
		    	String[][] sourceTable = new String[len][2];
		    	for (int i = 0; i < len; i++) {
		    	 // Null values become empty options so sortingTable never receives nulls.
		    	 if (value[i] != null){
				   sourceTable[i][0] = value[i];
				   sourceTable[i][1] = desc[i];
		    	 } else sourceTable[i][0] = sourceTable[i][1] = "";
		    	}
		    	String[][] resultData;
		    	// With sort_by 0, the type and decimals of the value column drive the sort; the
		    	// default sort_by is 1.
		    	if (sort_by == 0) temp_dindex = temp_vindex;
		    	resultData = sortingTable(sourceTable, sort_by, sort_type, dataType[temp_dindex], decimalLength[temp_dindex]); 
		    	value = new String[len];
		    	desc = new String[len];
		    	for (int i = 0; i < len; i++) {
					value[i] = resultData[i][0];
					desc[i] = resultData[i][1];
				}
		     } // if (counter > 0) {
	 	     // The last argument passes the same 2000 limit to the HTML builder.
	 	     htmlStr = getSelect_HtmlStr(defDesc, tagName, value, desc, curVal, type, num, 2000);
			} // if (rs != null) {....
          } catch (SQLException e) {  e.printStackTrace(); }
        
        return htmlStr;
     } 

     /**
      * Redraws the lists cached by the last full getSelect with a new current value, so a full
      * getSelect must have run first.
      */
     public String getSelect(String input) {
	    return getSelect_HtmlStr(this.defDesc, this.tagName, this.value, this.desc, input, this.type, this.num);
     }
	
	public void callProcedure(String input) {
        
	} 

	/**
	 * Replaces the writer used for later output.
	 */
	public void setPW(PrintWriter pw) { this.pw = pw; }
	
	// for unit test only
	public static void main(String[] argv) {
		// Builds an inquiry with defaults, runs a COUNT through getCountValue, prints both entries
		// and releases resources with destroy.
		DbInquiry inq = new DbInquiry();
		String[] input = new String[2];
        input[0] = "REGON";  input[1] = "";
        inq.getCountValue(input);
		System.err.println("input[0]=" + input[0]);
		System.err.println("input[1]=" + input[1]);
		inq.destroy();
	}

}

/*
 * Serves a search-and-list page over HTTP: each GET or POST reads page settings from a template
 * file, opens a database connection, and collects search-key and per-field filter values from the
 * request or, for paging actions 1–3, from the session. It then validates them, builds condition
 * strings, runs the query and streams the template into HTML. Per-request state lives in instance
 * fields, and reset is synchronized so only one request at a time works on them. Output is
 * buffered in a StringWriter and copied to the response only at the end of doHTML. Query state is
 * saved to the session under a per-library prefix so a later paging request can restore it.
 */
package GARTANIA;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import rendanix.MrcConnectionPool;
import mrc.common.Platform;

public class DCTFLDs extends DCTFLDsa {
	/**
	 * Renderer rebuilt on every request from the parameter table; it gets field metadata in
	 * initPaintVariables and result state in resetPaintVariables before doHTML streams the
	 * template through it.
	 */
	MrcPaintPS paint;
	String pageName;
	boolean isBusy;
	/**
	 * True when the request sends advsch=1 or the template enables advancedSearch; controls
	 * whether the BEGIN/END_ADVANCED_SEARCH block of the template is printed.
	 */
	boolean showAdvancedSearch;
	int onereq;
	/**
	 * Buffer that pw writes into during a request; doHTML copies it to the response writer only
	 * when rows were found.
	 */
	StringWriter swt;
	/**
	 * Parallel lists split on ';' from the FIELD column value and the len_ and dec_ parameters;
	 * checkDefFields compares them against result rows.
	 */
	String[]
	 fNames, fLen, fDec,fTyp;

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		initiation();   	
	}

	protected void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		starting(req, res);
	}

	protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		starting(req, res);
	}

	/**
	 * GET and POST both pass through here, so the two methods behave the same.
	 */
	void starting(HttpServletRequest req, HttpServletResponse res){
		reset(req, res);
	}

	void redirect(HttpServletResponse res, String url){
		try{res.sendRedirect(url);}catch(IOException e){}
	}
	public synchronized void reset(HttpServletRequest req, HttpServletResponse res) {
		this.res = res;
		this.req = req;
		// Must run first: it sets library and prefix, which the template lookup and every session
		// key below depend on.
		setUserLib();
		errCode = 0;
		errMsg = "";
		gotoQuery = true;
		// Cleared so lists from an earlier request never carry over; fieldsValidityCheck fills
		// them again only when a FIELD column is present.
		fTyp = fDec = fLen = fNames = null;
		res.setContentType( "text/html" );
		swt = new StringWriter();
		pw = new PrintWriter(swt);
		// A missing or blank pageName falls back to skeleton_html.
		pageName  = getParamValue(req, "pageName", skeleton_html);
		if (pageName != null && pageName.trim().length() == 0)
			pageName = skeleton_html;
		// Reads settings from the template before the connection is opened, because it sets
		// userName and the connection details that getMyConnection uses.
		getUserDefinedVariable(pageName);
		showAdvancedSearch = (getParamValue(req,"advsch",0)==1);
		if (advancedSearch) showAdvancedSearch = true;
		// The connection is kept between requests and reopened only when null or closed; on
		// failure the exception text goes into the buffer and no query runs.
		try {
			if (connection == null || connection.isClosed())
				connection = getMyConnection(userName);
		} catch(SQLException e) {
			pw.println(e);
			return;
		}
		action  = getAction(req);
		debug  = getParamValue(req, "debug", debug);
		Hashtable paramTable = getHash(req);
		paint = new MrcPaintPS(this, paramTable);
		initPaintVariables();
		session = req.getSession(true);
		boolean inputOK = true;                
		isReadE = getParamValue(req, "isReadE", 0);                
		chk_contain = getParamValue(req, "chk_contain", 0);                
		chk_matched = getParamValue(req, "chk_matched", 0);                
		// A matched-check request or app_type 3 forces isReadE to 1.
		if ((chk_matched == 1) || (app_type == 3))
			isReadE = 1;
		rtndta = getParamValue(req, "rtndta", 0);                
		// Actions 1–3 reuse the saved query: the statement and input arrays come back from the
		// session, e.g. action=2 with no saved statement drops to action 0 and a fresh search is
		// built.
		if (action > 0 && action < 4) {   
			recpos = getParamValue(req, "recpos",0);            
			sqlStatement = ((String)getValueFromSession(session, prefix+"sqlStatement"));
			if(sqlStatement != null && sqlStatement.length() != 0){
				Integer rtndtaVal = (Integer)getValueFromSession(session, prefix+"rtndta");
				// Return mode is restored only when the saved rtndta is above zero.
				if (rtndtaVal != null && rtndtaVal.intValue() > 0){
					rtndta = 1;
					returnToField = (String[])getValueFromSession(session, prefix+"returnToField");
				}
				keyFieldValue1 = (String[])getValueFromSession(session, prefix+"keyFieldValue1");
				fieldValue1 = (String[])getValueFromSession(session, prefix+"fieldValue1");
				relation1 = (String[])getValueFromSession(session, prefix+"relation1");
				andor = (String[])getValueFromSession(session, prefix+"andor");
			}
			else{
				action = 0;
			}
		}      
		// Fresh search: keys and filters are read from the request and turned into conditions.
		if (action == 0 || action > 3) {
			isSLink  = getParamValue(req, "slnk", 0);                
			// The mere presence of an @SMLNK parameter forces isSLink to 1, whatever slnk says.
			isSLink  = (getParamValue(req, "@SMLNK", null) == null)?
				isSLink: 1;
			if (rtndta != 0) {
				if (isSLink != 0) {
					// Return targets come from rtn_ plus fieldName1 first, then rtn_ plus
					// fieldName.
					for (int i = 0; i < columns; i++) {
						returnToField[i]  = getParamValue(req, "rtn_"+ fieldName1[i], null);
						if (returnToField[i] == null)
							returnToField[i]  = getParamValue(req, "rtn_"+ fieldName[i], null);
					}
				}
				else {
					Object temp = getValueFromSession(session, prefix+"returnToField");
					if (temp != null)
						returnToField = (String[])temp;
				}
			}

			if (isSLink != 0) 
				isReadE = 1;

			// With keyReadE null, every key condition is built with the request-wide isReadE.
			keyReadE = null;
                            // validityCheck reloads keyFieldValue1 from the request and writes an
                            // error page on bad input; a false result skips startProcess.
                            if ((inputOK = validityCheck()) == true) {
				for (int i = 0; i < this.searchKeysNumber; i++) {
					int index = getField_Index(fieldName, keyFieldName[i]);
					// Types 20 and above, except 40, go through the date conversion; all others
					// are right-trimmed and converted as plain input.
					if (dataType[index] >= 20 && dataType[index] != 40)
						keyFieldValue[i] = getDateFieldValue(driverIndex, keyFieldLen1[i], dataType[index], keyFieldValue1[i].trim());
					else{
						String valueStr = rightTrim(keyFieldValue1[i]);
						// With chk_contain set, a non-empty type-1 value is wrapped for a contains
						// match, e.g. "AB" becomes "*AB*".
						if(dataType[index] == 1 && chk_contain > 0 && valueStr.length() > 0)
							valueStr = "*" + valueStr+ "*";
						keyFieldValue[i] = getInputValue(driverIndex, true,keyFieldLen1[i], isNumeric[index], valueStr);
						if(dataType[index] == 0)
							keyFieldValue[i] = getNumericString(keyFieldValue[i]);
					}
					// query_type 0 builds conditions on keyFieldName1; any other value uses
					// keyFieldName2.
					if(query_type == 0)              
						condition[i] = getConditionString(i, keyFieldName1[i], keyFieldValue[i],
			  			sortType[i], dataType[index], 
			  			keyReadE == null? isReadE : 
									  (keyReadE[i]? 1: 0), 
			  			isSLink, rtndta);
					else             
						condition[i] = getConditionString(i, keyFieldName2[i], keyFieldValue[i], 
			  			sortType[i], dataType[index], keyReadE == null? isReadE : 
									  (keyReadE[i]? 1: 0), 
			  			isSLink, rtndta);
					// The condition is dropped when the converted value is empty and either the
					// raw value is null or the key's own parameter is absent from the request.
					if ((keyFieldValue[i] == null || keyFieldValue[i].length() == 0) && 
						(keyFieldValue1[i] == null || getParamValue(req, ""+keyFieldName[i], null) == null))
						condition[i] = null;
				}        
				// Moves non-empty conditions to the front in order and nulls the rest, e.g. [a,
				// null, "", b] becomes [a, b, null, null].
				String[] tempCond = new String[this.condition.length];
				int j = 0;
				for (int i = 0; i < condition.length; i++) 
					if (condition[i] != null && condition[i].length() > 0)
						tempCond[j++] = condition[i];
				for (int i = 0; i < tempCond.length; i++) this.condition[i] = tempCond[i];
				if (advancedSearch) 
					setCondition1();
			}        
		}

		// Debug mode lists each parameter name with its first value, HTML-escaped, into the page
		// buffer.
		if (debug > 0) {
			MessageFormat mf = null;
			Enumeration params = req.getParameterNames();
			int ind = 0;
			while (params.hasMoreElements()){      
				String name = (String)params.nextElement();      
				String[] values = req.getParameterValues(name);
				if (values != null) 
					pw.println(ind++ + "--" +  encodeHtmlText(name) + "=" +
							   encodeHtmlText(values[0]) + ", ");
			}
		}
		if (inputOK) 
			startProcess();
	}

	/**
	 * Escapes the five HTML-special characters so request text can be echoed safely into markup,
	 * e.g. a<b becomes a&lt;b; null yields the text "null".
	 */
	private static String encodeHtmlText(String s) {
		if (s == null)
			return "null";
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Saves the query state that reset restores for actions 1–3; arrays are cloned so later
	 * changes to the fields do not reach the stored copies.
	 */
	void putValuesToSession(){
		putValueToSession(session, prefix+"rtndta", new Integer(rtndta));
		putValueToSession(session, prefix+"sqlStatement", sqlStatement);
		putValueToSession(session, prefix+"returnToField", returnToField.clone());            
		putValueToSession(session, prefix+"keyFieldValue1", keyFieldValue1.clone());
		putValueToSession(session, prefix+"fieldValue1", fieldValue1.clone());
		putValueToSession(session, prefix+"relation1", relation1.clone());
		putValueToSession(session, prefix+"andor", andor.clone());
	}

	/**
	 * Builds a rows-by-columns table of empty strings and sets paging state to match, with both
	 * previous and next turned off.
	 */
	String[][] setBlankTable(int rows, int columns){
		String[][] resultData = new String[rows][columns];
		for(int i = 0; i < rows; i++) 
			for (int j = 0; j < columns; j++)
				resultData[i][j] = "";
		recpos = tableRows = rows;
		currentRow = 0;
		noPrev = noNext = true;
		return resultData;
	}
	/**
	 * Reads each search key from its request parameter, checks numeric and date/time input, and
	 * then hands off to the per-field checks.
	 */
	boolean validityCheck() {
		int index = 0;
		String[][] message = new String[searchKeysNumber][4];
		String[] cause = new String[1];
		boolean hasErrMsg = false;
		if (keyFieldValue1 != null) {
			for (int i = 0; i < this.searchKeysNumber; i++){
				index = getField_Index(fieldName, keyFieldName[i]);
				keyFieldValue1[i]  = getParamValue(req, ""+ keyFieldName[i]);
				// Auto-link requests fall back to the keyFieldName1 parameter, then to a
				// positional name, e.g. i=0 gives K001 and i=9 gives K010.
				if (isSLink != 0) {  // coming from auto link
					if (keyFieldValue1[i].length() == 0)
						keyFieldValue1[i]  = getParamValue(req, ""+ keyFieldName1[i]);
					if (keyFieldValue1[i].length() == 0) {
						if (i < 9)
							keyFieldValue1[i]  = getParamValue(req, "K00"+(i+1));
						else
							keyFieldValue1[i]  = getParamValue(req, "K0"+(i+1));
					}
				}
				// Type 0 keys are trimmed and checked against their pattern, length and decimals;
				// failures are reported in the error message table.
				if (dataType[index] == 0) {  // is numeric type
					keyFieldValue1[i] = keyFieldValue1[i].trim();
					if(!checkNumericInput(keyFieldValue1[i], pattern[index], 
							  fieldLength1[index], decimalLength[index], cause)) {
						hasErrMsg = true;
						setErrMessage(message, 0, fieldDescription[index], 
					  	"Numeric(" + fieldLength1[index] + "." + 
							  decimalLength[index] + ")", keyFieldValue1[i], 
							  cause[0]);
					}
				} 
				else if (dataType[index] >= 20 && dataType[index] < 40) {
					if(!checkDatetimeInput(keyFieldValue1[i], dataType[index], cause)) {
						hasErrMsg = true;
						String typeName = "Date";
						if (dataType[index] >= 30 && dataType[index] < 40) 
							typeName = "Time";
						else if (dataType[index] == 40)
							typeName = "Timestamp";
						setErrMessage(message, 0, fieldDescription[index], 
								typeName + "(" + getDateFormat(dataType[index]) + ")", 
								keyFieldValue1[i], cause[0]);
					}
				}
			}
		}
		// For app_type 3 or 4, when no key value was entered at all, isReadE is turned off.
		if(app_type == 3 || app_type == 4) {
			boolean firstG = true;  // no search key value entered
			if(keyFieldValue1 != null) 
				for (int i = 0; i < this.searchKeysNumber; i++) {
			  		if(keyFieldValue1[i].length() > 0) {
						firstG = false;
						break;
			  		}
				}
			if(firstG) isReadE = 0;  
		}
		// Key errors return early, so the per-field checks run only when every key is valid.
		if(hasErrMsg) {
			sendErrMsg(message, this.searchKeysNumber, pw, 
					"mrc-productivity series", "Missing/Incorrect Information", 
					null);
			return false;
		}
		return fieldsValidityCheck(advancedSearch);
	}

	/**
	 * Builds condition1 for every column that has a relation; columns without one get an empty
	 * string.
	 */
	void setCondition1() {
		int j = 0;
		for (int i = 0; i < this.columns; i++) {
			if (relation1[i] != null && relation1[i].trim().length() != 0) {
				int relCode = getRelationCode(relation1[i]);
				if (this.dataType[i] >= 20 && this.dataType[i] != 40)
					fieldValue[i] = getDateFieldValue(driverIndex, 
						  this.fieldLength1[i], this.dataType[i], fieldValue1[i].trim(), 
						  relCode);
				else {
					String valueStr = rightTrim(fieldValue1[i]);
					fieldValue[i] = getInputValue(driverIndex,false, 
							fieldLength1[i],isNumeric[i], valueStr, relCode);
				}
				// j walks sqlFields: it advances for each filled column and for each empty column
				// that is not a calculation, e.g. an empty calculation column followed by a filled
				// one gives the filled column sqlFields[0].
				if(query_type == 0)              
					condition1[i] = getConditionString(driverIndex, 
			  			fieldName1[i], relation1[i], fieldValue[i], dataType[i], false);
				else 
					condition1[i] = getConditionString(driverIndex, 
			  			sqlFields[j++], relation1[i], fieldValue[i], dataType[i], false);
			}
			else { 
				if (!isCalculation[i]) j++;
				condition1[i] = "";
			}
		}
	}

	/**
	 * Reads val_, rls_ and andor_ for each column; any non-blank value switches advancedSearch on,
	 * and each invalid value records its message at that column's row.
	 */
	boolean fieldsValidityCheck(boolean doit) {
		String[][] message = new String[columns][4];
		String[] cause = new String[1];
		boolean hasErrMsg = false;
		for (int i = 0; i < this.columns; i++) {
			fieldValue1[i]  = getParamValue(req, "val_"+ fieldName[i]);
			relation1[i]  = getParamValue(req, "rls_"+ fieldName[i]);
			// The FIELD column carries ';' lists, e.g. "A;B" with len_ "5;7" gives fNames [A, B]
			// and fLen [5, 7]; the value is then shown as "A B".
			if (fieldName[i].equals("FIELD")) {
				String sep = ";";
				fNames = getTokens(fieldValue1[i], sep);
				fLen = getTokens(getParamValue(req, "len_"), sep);
				fDec = getTokens(getParamValue(req, "dec_"), sep);
				
				fieldValue1[i] = fieldValue1[i].replaceAll(sep, " ");
			}
			andor[i]  = getParamValue(req, "andor_"+ fieldName[i]);
			if (fieldValue1[i] != null && fieldValue1[i].trim().length() != 0) {
				advancedSearch = true;
				int relCode = getRelationCode(relation1[i]);
				if (isSLink != 0 && fieldValue1[i].length() == 0) { 
					fieldValue1[i] = getParamValue(req, "val_"+fieldName1[i]);
				}
				if (dataType[i] == 0) {  // is numeric type
					fieldValue1[i] = fieldValue1[i].trim();
					if(!checkNumericInput(fieldValue1[i], pattern[i], 
							  fieldLength1[i], decimalLength[i], cause, relCode)) {
						hasErrMsg = true;
						setErrMessage(message, i, fieldDescription[i], 
					  	"Numeric(" + fieldLength1[i] + "." + 
							  decimalLength[i] + ")", fieldValue1[i], 
							  cause[0]);
					}
				} 
				else if (dataType[i] >= 20 && dataType[i] < 40) {
					if(!checkDatetimeInput(fieldValue1[i], dataType[i], cause, 
							   relCode)) {
						hasErrMsg = true;
						String typeName = "Date";
						if (dataType[i] >= 30 && dataType[i] < 40) 
							typeName = "Time";
						else if (dataType[i] == 40)
							typeName = "Timestamp";
						setErrMessage(message, i, fieldDescription[i], 
								typeName + "(" + getDateFormat(dataType[i]) + ")",
								fieldValue1[i], cause[0]);
					}
				}
				else {
					if(!checkAlphaInput(fieldValue1[i], fieldLength1[i], cause, 
							relCode)) {
						hasErrMsg = true;
						setErrMessage(message, i, fieldDescription[i], 
					  	"Alpha(" + fieldLength1[i] + ")", fieldValue1[i], cause[0]);
					}
				}
			}
		}
		if(hasErrMsg) {
			sendErrMsg(message, this.columns, pw, 
					"mrc-productivity series", "Missing/Incorrect Information", 
					null);
		}
		return !hasErrMsg;
	}

	/**
	 * Keeps only result rows whose column 1 names a requested field and whose length (column 2) or
	 * decimals (column 3) differ from the request, e.g. requested A 5/0 keeps row A,7,0 and drops
	 * A,5,0; with no such row, tableRows becomes 0 and nothing is rendered.
	 */
	void checkDefFields() {
		ArrayList al = null;
		int num = fNames.length;
		for( int i=0; i < num; ++i ){
			for( int j=0; j < tableRows; ++j ){
				if(fNames[i].equals( dataTable[j][1] ) ){
					if( !compare2Str( fLen[i].trim(), dataTable[j][2].trim(), 0 ) ||
						!compare2Str( fDec[i].trim(), dataTable[j][3].trim(), 0 ) ){
						if( al == null )
							al = new ArrayList();
						al.add( dataTable[j] );
					}   
				}   
			}   
		}   
		if( al != null ){
			tableRows = al.size();
			// Each row slot is replaced by the original row array, so the column count given here
			// only sizes the outer array.
			String[][] data  = new String[ tableRows ][ columns ];
			for( int i=0; i<tableRows; ++i )
				data[i] = (String[])al.get(i);
			dataTable = data;
		}       
		else
			tableRows = 0;
	}
	@Override
	public String[] getTokens(String list, String sep) {
		String[] values = null;
		if( sep.trim().length() > 0 ){
			list = list.trim();
			if( list.startsWith(sep) )    // ';abc'
				list = " " + list;
			if( list.endsWith(sep) )      // 'abc;'
				list = list + " ";
		}       
		if( sep.length() == 1 ){
			StringTokenizer stk = new StringTokenizer( list, sep );
			int count = stk.countTokens();
			values = new String[count];
			for( int i=0; i<count; ++i )
				values[i] = stk.nextToken();
		}       
		return values;
	}       
	/**
	 * Type 0 compares two non-empty strings as base-10 integers, so "05" equals "5"; non-numeric
	 * text throws NumberFormatException, which startProcess catches.
	 */
	boolean compare2Str( String str1, String str2, int type ){
		if( type == 0 && str1.length() > 0 && str2.length() > 0 ) 
			return Integer.parseInt( str1, 10 ) == Integer.parseInt( str2, 10 );
		return str1.equals(str2);
	}

	/**
	 * Runs the query and filter, recording any exception as a stack trace in debug mode or as
	 * errMsg otherwise; the finally block still renders the page after the early return.
	 */
	void startProcess() {
		try {
			if(gotoQuery) {
				setDataTable();
				if(tableRows > 0 ) 
					checkDefFields();
			}
			else {
				currentRow = recpos = tableRows = 0;
				noPrev = noNext = true;
			}
		} catch(Exception e) {
			if (debug > 0)
				e.printStackTrace(pw);
			else 
				errMsg = "catched err="+e;
			return;
		} finally { 
			doHTML(); 
		}
	}

	/**
	 * Renders the template only when rows exist; otherwise it writes an empty line.
	 */
	public void doHTML() {
		BufferedReader br;
		String lineString = "";
		String ss;
		boolean user_header = true;
		boolean _records_ = true;
		boolean user_foot = true;
		boolean b_toPrint = true;
		if (tableRows > 0) {
			errMsg = getErrCodeMsg(errCode, errMsg, errMsgFilePath);
			// errCode 50 swaps the results for one blank row; with no message and the query
			// skipped, errCode 20 supplies the text.
			if (errCode == 50) {
				dataTable = setBlankTable(1, columns);
			}
			else{
				if(errMsg == null || errMsg.trim().length() == 0) {
					if (!gotoQuery) 
						errCode = 20;
					if (tableRows == 0) 
						errCode = 10;
					errMsg = getErrCodeMsg(errCode, errMsg, errMsgFilePath);
				}
			}
			resetPaintVariables();
			try { 
	// Skips template lines up to the START_YOUR_HTML marker, processes everything after it line by
	// line, and the outer break ends after that single pass.
	br = getBufferedReader(library, pageName);
	while (br.ready()) {
	  if (br.readLine().indexOf("START_YOUR_HTML") < 0) continue;
	  while (br.ready()) {
	lineString = br.readLine();
	if (lineString == null) break;
	// Header and footer are inserted once each; user_file markers are honoured only until the
	// footer has been inserted.
	if (user_header && lineString.indexOf("user_header") > 0) {
	  insertUserFile("head_file", lineString, pw, head_file);
	  // Clearing b_toPrint keeps the marker line itself out of the output; it is set again after
	  // each line.
	  b_toPrint = false;
	  user_header = false;
	}
	else {
	  if (user_foot && lineString.indexOf("user_foot") > 0) {
		insertUserFile("foot_file", lineString, pw, foot_file);
		b_toPrint = false;
		user_foot = false;
	  }
	}
	if (user_foot && lineString.indexOf("user_file") > 0) {
	  insertUserFile("user_file", lineString, pw, userfile_path, req);
	  b_toPrint = false;
	}
	// The advanced-search block is gathered up to its END marker and dropped when hidden;
	// otherwise it goes through the substitutions below as one multi-line string.
	if (lineString.indexOf("BEGIN_ADVANCED_SEARCH") > 0) {
	  lineString = "";
	  while (br.ready()) {
		ss = br.readLine();
		if (ss.indexOf("END_ADVANCED_SEARCH")  > 0) break;
		lineString += ss +"\n";
	  }
	  if (!showAdvancedSearch) {
		lineString = "";
		b_toPrint = false;
	  }
	}
	if (lineString.indexOf("BEGIN_FILL_TABLE") > 0) {
	  pw.println(lineString);
	  // fillTable reads its row template straight from br, so those lines never reach this loop.
	  paint.fillTable(br, pw);
	  pw.println("      <!-- **** END_FILL_TABLE *** -->");
	  b_toPrint = false;
	}
	if (lineString.indexOf("mrc_USER") >= 0)
	  lineString = varReplace(lineString, "mrc_USER" , userName);
	if (lineString.indexOf("mrc_DCT") >= 0) {
	  String dct1 = getFenneLin(req);
	  lineString = varReplace(lineString, "mrc_DCT" , dct1);
	}
	if (lineString.indexOf("F_RETRN") >= 0) {
	  String appnum = getAppNumber(req);
	  lineString = varReplace(lineString, "F_RETRN" , appnum);
	}
	if (lineString.indexOf("F_DESC") >= 0) {
	  String desc = getAppDescription(req);
	  lineString = varReplace(lineString, "F_DESC" , desc);
	}
	if (lineString.indexOf("F_lnk_") >= 0)
	  lineString = paint.getLinkVar(lineString);
	// Repeats while an F_EXPR token remains in the line, then makes one more pass for the other F_
	// tokens.
	if (lineString.indexOf("F_") >= 0) {
	  int pos = 0;
	  do { 
		pos = lineString.indexOf("F_EXPR");
		if (pos >= 0)
		  lineString = paint.find_FillValue(lineString);
	  }
	  while(pos >= 0);
	  lineString = paint.find_FillValue(lineString);
	}
	if(b_toPrint) 
	  pw.println(lineString); 
	else 
	  b_toPrint = true;
	  }
	  break;
	}  // end while br.ready()
	br.close();
	// Saved after rendering so the next paging request can restore this query.
	putValuesToSession();
	if(debug > 0) { 
		pw.println("login:"+userName+"  ");
	  pw.println("recpos:"+recpos+"  ");
	  pw.println("action:"+action+"  ");
	  pw.println("isReadE:"+isReadE+"  ");
	  pw.println("keyFieldValue:"+encodeHtmlText(keyFieldValue[0])+"  ");
	  pw.println("<p>sqlStatement:"+encodeHtmlText(sqlStatement)+"  ");
	}
	if(rs != null){ rs.close();}
	if(pstmt != null){ pstmt.close();}
			} catch(SQLException e) {
pw.println("doHTML():"+e);
			}catch (FileNotFoundException e1) {
pw.println("doHTML():" + e1);
		}
	catch(IOException e2) {
	pw.println("doHTML():"+e2);
}finally {
	disconnect(connection, req);
	connection = null;
}  // end of finally.
		}  // end of tableRows if.
	  // pw is switched to the response writer here, so the buffer is written only once.
	  try{ pw = res.getWriter();}catch(IOException e){}
		if (tableRows > 0) 
			pw.println(swt);
		else
			pw.println("");
	}  // end of doHTML();

	/**
	 * Scans the template header for settings, stops at end_user_defined_ or START_YOUR_HTML, and
	 * lets only the first occurrence of each setting count. Most keys must appear after column 0,
	 * since they use indexOf greater than zero.
	 */
	void getUserDefinedVariable(String propPageName) {
		boolean
		 b_host_name = true
		,b_app_type = true
		,b_driver_index = true
		,b_max_rows = true
		,b_head_file = true
		,b_foot_file = true
		,b_query_type = true
		,b_pageName = true
		,b_userfile_path = true
		,b_profile_ID = true
		,b_as400_PW = true
		,b_db_login = true
		,b_table_names = true
		,b_h_offset = true
		,b_graphCol = true
		,b_user_DriverName = true
		,b_user_DB_URL = true
		,b_user_With_LibName = true
		,b_debug = true
		,b_errMsgFilePath = true
		,b_conn_pro = true
		,b_advancedSearch = true
		,b_caseSensitive = true
		,b_update_pool = true
		,b_max_conns = true;
		try {
			BufferedReader br = getBufferedReader(library, propPageName);
			while (br.ready()) {
	  String lineString = br.readLine();
	  if (lineString == null) break;
	  if (b_advancedSearch && lineString.indexOf("advancedSearch") >= 0) {
		// A nonzero advancedSearch value turns the search off and zero turns it on.
		if (getValue("advancedSearch", lineString) != 0)
				advancedSearch = false;
		else
				advancedSearch = true;
		b_advancedSearch = false;
			}
	  else if (b_db_login && lineString.indexOf("db_login") >= 0) {
		if (getValue("db_login", lineString) == 0)
				db_login = false;
		else
				db_login = true;
		b_db_login = false;
			}
			else if (b_profile_ID && lineString.indexOf("profile_ID") > 0) {
				profile_ID=getStringValue("profile_ID",lineString,profile_ID1);
			  b_profile_ID = false;
			}
			else if (b_as400_PW && lineString.indexOf("as400_PW") > 0) {
				as400_PW=getStringValue("as400_PW",lineString,as400_PW1);
			  b_as400_PW = false;
			}
			else if (b_host_name && lineString.indexOf("host_name") > 0) {
			  sysName = getStringValue("host_name", lineString, sysName);
			  b_host_name = false;
			}
			else if (b_conn_pro && lineString.indexOf("conn_pro") > 0) {
			  conn_pro = getStringValue("conn_pro", lineString, conn_pro);
			  b_conn_pro = false;
			}
			else if (b_table_names && lineString.indexOf("table_names") > 0) {
			  table_names=getStringValue("table_names",lineString,"");
			  b_table_names = false;
			}
			else if (b_update_pool && lineString.indexOf("update_pool") > 0) {
				if (getValue("update_pool", lineString) != 0)
						update_pool = true;
			  b_update_pool = false;
			}
			else if (b_max_conns && lineString.indexOf("max_conns") > 0) {
				max_conns = getValue("max_conns", lineString);
				// A missing or zero max_conns becomes 10.
				if(max_conns == 0) max_conns = 10;
			  b_max_conns = false;
			}
			else if (b_driver_index && lineString.indexOf("driver_index") > 0) {
				// The parsed driver_index is replaced by the session's db-type-of-session value
				// before it is applied.
				driverIndex = getValue("driver_index", lineString);
					if (session == null) 
						session = req.getSession(); 
				HttpSession newSession = req.getSession();
				Integer dbTypeObj = (Integer)newSession.getAttribute("db-type-of-session");
				driverIndex = dbTypeObj;
						setDriverIndex(driverIndex);
			  b_driver_index = false;
			}
			else if (b_user_DriverName && lineString.indexOf("user_DriverName") > 0) {
				user_DriverName = getStringValue("user_DriverName", lineString, "");
			  b_user_DriverName = false;
			}
			else if (b_user_DB_URL && lineString.indexOf("user_DB_URL") > 0) {
				user_DB_URL = getStringValue("user_DB_URL", lineString, "");
			  b_user_DB_URL = false;
			}
			else if (b_user_With_LibName && lineString.indexOf("user_With_LibName") > 0) {
				// A zero value turns user_With_LibName on, and any other value turns it off.
				if (getValue("user_With_LibName", lineString) == 0)
						user_With_LibName = true;
				else
						user_With_LibName = false;
			  b_user_With_LibName = false;
			}
			else if (b_query_type && lineString.indexOf("query_type") > 0) {
			  query_type = getValue("query_type", lineString);
			  b_query_type = false;
			}
			else if (b_h_offset && lineString.indexOf("h_offset") > 0) {
			  h_offset = getValue("h_offset", lineString, h_offset);
			  b_h_offset = false;
			}
			else if (b_graphCol && lineString.indexOf("graphCol") > 0) {
			  graphCol = getValue("graphCol", lineString);
			  b_graphCol = false;
			}
			else if (b_max_rows && lineString.indexOf("max_rows") > 0)
			{
				int mr = getValue("max_rows", lineString);
			  // A max_rows of 0 keeps the current row count.
			  if (mr != 0) rows = mr;
			  b_max_rows = false;
			}
			else if (b_debug && lineString.indexOf("debug") > 0)
			{
			  debug = getValue("debug", lineString);
			  b_debug = false;
			}
			else if (b_userfile_path && lineString.indexOf("userfile_path") > 0) {
				userfile_path = getStringValue("userfile_path", lineString, userfile_path);
				userfile_path = cutSpaces(userfile_path);
			  b_userfile_path = false;
			}
			else if (b_errMsgFilePath && lineString.indexOf("errMsgFilePath") > 0) {
				errMsgFilePath = getStringValue("errMsgFilePath", lineString, errMsgFilePath);
			  // The error message path is resolved against the working directory and also used as
			  // the error code path.
			  errMsgFilePath = getFilepathname(System.getProperty("user.dir"), errMsgFilePath);
			  errCodeFilePath = errMsgFilePath;
			  b_errMsgFilePath = false;
			}
			else if (b_caseSensitive && lineString.indexOf("caseSensitive") >= 0) {
				if (getValue("caseSensitive", lineString) == 1)
						setCaseSensitive(true);
				else
						setCaseSensitive(false);
				b_caseSensitive = false;
			}
			else if (b_head_file && lineString.indexOf("head_file") > 0) {
				// The name is resolved against userfile_path, so userfile_path must appear earlier
				// in the template to take effect here.
				head_file = getStringValue("head_file", lineString, "mrc_head.html");
				head_file = getUserFile_URL(userfile_path, head_file);
			  b_head_file = false;
			}
			else if (b_foot_file && lineString.indexOf("foot_file") > 0) {
				foot_file = getStringValue("foot_file", lineString, "mrc_foot.html");
				foot_file = getUserFile_URL(userfile_path, foot_file);
			  b_foot_file = false;
			}
			else if (b_app_type && lineString.indexOf("app_type") > 0)
			{
				app_type = getValue("app_type", lineString);
			  // app_type 1 or 2 forces a single row and ignores any later max_rows line; an
			  // earlier max_rows is overwritten.
			  if (app_type == 1 || app_type == 2) rows = 1;
			  b_max_rows = false;
			  b_app_type = false;
			}
	  if (lineString.indexOf ("end_user_defined_") > 0 ||
		  lineString.indexOf ("START_YOUR_HTML") > 0) break;
			}
			br.close();
		}
		catch (FileNotFoundException e1) {System.err.println(e1);}
		catch(IOException e) {System.err.println(e);}
		// With db_login on and a session user, that user's name and password become the profile;
		// otherwise an empty user name falls back to profile_ID.
		userName = getUserFromSession(req);
		if( userName == null )
			userName = "";
		if (db_login && userName.length() >0) {
			profile_ID = userName;
			as400_PW = getPassword(req);
		}   

		if(userName.length() == 0) 
			userName = profile_ID;
	}

	/**
	 * Must run after paint is created in reset; it passes the static field metadata.
	 */
	void initPaintVariables() {
	  paint.initialize(app_type, columns, this.searchKeysNumber,
	null, isKey, dataType, fieldLength,
	decimalLength, fieldName, sortedFieldName,
	isGraph, isNumeric, fieldDescription, graphCol);
	}

	/**
	 * Passes paging, data, error and advanced-search state to the renderer just before the
	 * template is streamed.
	 */
	void resetPaintVariables() {
	  paint.setVariables(tableRows, currentRow, recpos, chk_contain,
	0, 0, 0, noNext, noPrev, keyFieldValue1,
	dataTable, selectionStr,
	null, null, null, null, null, false,
	rtndta, returnToField);
	  paint.setVariables(false,
	null, errMsg, pattern, "", 0);
	  paint.setVariables(advancedSearch, fieldValue1,
	relation1, andor);
	}
	/**
	 * Also closes the shared connection pool, but only when the driver index is
	 * Platform.DB2_OS400_LOCAL_ACCESS.
	 */
	@Override
	public void destroy() {
		super.destroy();
		if(driverIndex == Platform.DB2_OS400_LOCAL_ACCESS) 
			MrcConnectionPool.closePool();
	}

/**
 * Maps each parameter name to its value from getParamValue, for the renderer's use.
 */
public Hashtable getHash(HttpServletRequest request)
{
	Hashtable paramTable = new Hashtable();
		int pos = 0;
		String pName;
		Enumeration pNames = request.getParameterNames();
		while (pNames.hasMoreElements())
		{
			pName = (String) pNames.nextElement();
			String val = getParamValue(request, pName);
			paramTable.put(pName, val);
		}
	return paramTable;
}
/**
 * Skipped for isDB2os400(); otherwise it derives the library and the session-key prefix, and
 * requalifies table names, e.g. OLD.T becomes LIB.T. Names with no dot, or that start with one,
 * are left unchanged.
 */
public void setUserLib(){
	if(isDB2os400() == true ) 
		return;
   library = getFenneLin(req);
   prefix = library + className+"_";
   default_Path = "/mrcjava/" + library + "/";
   libName[0] = library;
	  int p = sqlFile.indexOf(".");
	if(p > 0) 
		sqlFile = getFenneLin(req) + "." + sqlFile.substring(p+1);
	if(sqlJoinFile != null) {
		for( int i=0; i<sqlJoinFile.length; ++i ){
			p = sqlJoinFile[i].indexOf(".");
		   if(p > 0) 
			   sqlJoinFile[i] = library + "."+ sqlJoinFile[i].substring(p+1);
				
			}   
		}   
	}
}

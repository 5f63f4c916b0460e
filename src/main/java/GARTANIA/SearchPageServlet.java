/*
 * Serves a search page: each GET or POST reads the page template's settings, opens a database
 * connection, checks the key and advanced-search inputs from the request, builds SQL condition
 * strings, runs the inherited table query, and streams the template back with its markers filled
 * in. Paging actions 1 to 3 reuse the SQL statement and inputs that putValuesToSession saved in
 * the session, under a prefix made of library and class name. All request state lives in instance
 * fields, so reset is synchronized. Within reset, setUserLib and getUserDefinedVariable must run
 * before the field arrays are read. The connection is released at the end of every doHTML.
 */
package GARTANIA;

import GARTANIA.oth.ConditionalNav;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import rendanix.MrcConnectionPool;
import mrc.common.Platform;

public class SearchPageServlet extends SqlDataTableQuery{
	/**
	 * Renderer rebuilt on every request from the parameter table; doHTML uses it to fill the
	 * result table and to substitute field markers.
	 */
	MrcPaintPS paint;
	String pageName;
	/**
	 * Used only when the onereq parameter is non-zero: a request that arrives while it is set gets
	 * a busy message instead of waiting on the synchronized reset.
	 */
	boolean isBusy;
	/**
	 * Decides whether the template block between BEGIN_ADVANCED_SEARCH and END_ADVANCED_SEARCH is
	 * written out.
	 */
	boolean showAdvancedSearch;
    int onereq;

	@Override
	public void init(ServletConfig config) throws ServletException{
		super.init(config);
		initiation();
	}
	protected void doPost(HttpServletRequest req,HttpServletResponse res) throws ServletException,IOException{
		starting(req, res);
	}
	protected void doGet(HttpServletRequest req,HttpServletResponse res) throws ServletException,IOException{
		starting(req, res);
	}

	/**
	 * With onereq absent or 0, every request goes straight to reset and waits its turn on the
	 * lock. Otherwise a second request that finds isBusy set is refused, and exceptions from the
	 * page run are swallowed.
	 */
	void starting(HttpServletRequest req,HttpServletResponse res) {
		if (getParamValue(req, "onereq", 0) == 0)
			reset(req, res);
		else {
			boolean toWait = false;
			try {
				if (!isBusy) {
					isBusy = true;
					reset(req, res);
					isBusy = false;
				} else {
					PrintWriter pw1 = null;
					// toWait stops the finally block from clearing the flag that the request still
					// running holds.
					toWait = true;
					pw1 = res.getWriter();
					pw1.println("Server is busy, try later!");
	
				}
			} catch (Exception e) {
			} finally {
				// If reset threw, the flag is cleared here, so later requests are not turned away
				// for good.
				if (!toWait)
					isBusy = false;
			}
		}
	}
	/**
	 * Sends a redirect and ignores a failure to do so.
	 */
	void redirect(HttpServletResponse res,String url) {
		try {
			res.sendRedirect(url);
		}catch(IOException e){}
	}
	public synchronized void reset(HttpServletRequest req,HttpServletResponse res) {
		// Every later method reads the request and response from these fields, which is why reset
		// must hold the lock for the whole page.
		this.res = res;
		this.req = req;
		// Must come before getUserDefinedVariable, because it sets the library from which the
		// template is read.
		setUserLib();
		errCode = 0;
		errMsg = "";
		gotoQuery = true;
		res.setContentType("text/html");
		try{
			pw = res.getWriter();
		}catch(IOException e){}
		// A missing or blank pageName falls back to skeleton_html.
		pageName = getParamValue(req, "pageName", skeleton_html);
		if (pageName != null && pageName.trim().length() == 0)
		  pageName = skeleton_html;
		// Runs before the connection is opened, because it sets userName, profile_ID and
		// driverIndex, which getMyConnection relies on.
		getUserDefinedVariable(pageName);
		showAdvancedSearch = getParamValue(req,"advsch",0) == 1;
		if (advancedSearch) showAdvancedSearch = true;
		session = req.getSession(true);
		try{
			// An open connection is reused. If opening fails, the exception is printed and the
			// request ends with no page.
			if (connection == null || connection.isClosed() )
				connection = getMyConnection(userName);
		}catch(SQLException e){pw.println(e); return;}
		int i;
		action = getAction(req);
		debug = getParamValue(req,"debug",debug);
		Hashtable paramTable = getHash(req);
		paint = new MrcPaintPS(this,paramTable);
		initPaintVariables();
		boolean inputOK = true;
		isReadE = getParamValue(req,"isReadE", 0);
		chk_contain = getParamValue(req,"chk_contain", 0);
		chk_matched = getParamValue(req,"chk_matched", 0);
		// Either a matched check or app_type 3 forces isReadE to 1, whatever the request sent.
		if (chk_matched ==1 || app_type == 3)
			isReadE = 1;
		rtndta = getParamValue(req,"rtndta", 0);
		// Actions 1 to 3 restore the saved statement and inputs from the session. If no statement
		// was saved, the action drops to 0 and a fresh search runs.
		if (action > 0 && action < 4) {
			recpos = getParamValue(req,"recpos", 0);
			sqlStatement = (String)getValueFromSession(session,prefix+"sqlStatement");
			if (sqlStatement == null || sqlStatement.length() == 0)
				action = 0;
			else {
				Integer rtndtaVal = (Integer)getValueFromSession(session,prefix+"rtndta");
				// Return-to-field mode is restored only when the saved rtndta value is positive.
				if ( rtndtaVal != null && rtndtaVal.intValue() > 0) {
					rtndta = 1;
					returnToField = (String[])getValueFromSession(session,prefix+"returnToField");
				}
			    keyFieldValue1 = (String[])getValueFromSession(session,prefix+"keyFieldValue1");
			    fieldValue1 = (String[])getValueFromSession(session,prefix+"fieldValue1");
			    relation1 = (String[])getValueFromSession(session,prefix+"relation1");
			    andor = (String[])getValueFromSession(session,prefix+"andor");
			}
		}
		if (action == 0 || action > 3) {
			isSLink = getParamValue(req,"slnk", 0);
			// The presence of an @SMLNK parameter sets isSLink to 1, whatever slnk says.
			isSLink = getParamValue(req,"@SMLNK", null) == null ? isSLink : 1;
			if (rtndta != 0) {
				if (isSLink != 0) {
				   for (i=0;i<columns;i++) {
                   	// Each return target is looked up as rtn_ plus fieldName1 first, then as rtn_
                   	// plus fieldName.
                   	returnToField[i] = getParamValue(req,"rtn_"+fieldName1[i], null);
                    if (returnToField[i] == null)
                   	 returnToField[i] = getParamValue(req,"rtn_"+fieldName[i], null);
				   }
				}
				else {
				  Object temp = getValueFromSession(session,prefix+"returnToField");
				  if (temp != null) returnToField = (String[])temp;
				}
			}
			if (isSLink != 0) isReadE = 1;
			// The assignment is deliberate: inputOK keeps startProcess from running once
			// validation has already written an error page.
			if (inputOK = validityCheck()) {
				for (i=0;i<searchKeysNumber;i++) {
					int index = getField_Index(fieldName,keyFieldName[i]);
					// Types 20 and above, except 40, go through the date conversion. Everything
					// else is right-trimmed and converted as plain input.
					if (dataType[index] >= 20 && dataType[index]!=40)
				        keyFieldValue[i] = getDateFieldValue(driverIndex,keyFieldLen1[i],dataType[index],keyFieldValue1[i].trim());
					else {
				        String valueStr  = rightTrim(keyFieldValue1[i]);
						// For type 1 with the contain check set, a non-empty value is wrapped in
						// asterisks, so "ABC" becomes "*ABC*".
						if (dataType[index] == 1 && chk_contain > 0 && valueStr.length() > 0)
					    	valueStr = "*"+valueStr+"*";
				        keyFieldValue[i] = getInputValue(driverIndex,true,keyFieldLen1[i],isNumeric[index],valueStr);
						if (dataType[index]==0)
							keyFieldValue[i] = getNumericString(keyFieldValue[i]);
					}
					// query_type 0 builds conditions on keyFieldName1, and any other value builds
					// them on keyFieldName2.
					if (query_type == 0)
						condition[i] = getConditionString(i,keyFieldName1[i],keyFieldValue[i],sortType[i],dataType[index],isReadE,isSLink,rtndta);
					else
						condition[i] = getConditionString(i,keyFieldName2[i],keyFieldValue[i],sortType[i],dataType[index],isReadE,isSLink,rtndta);
                }
				// Moves the non-empty conditions to the front in their original order. For example
				// {"A", "", "B"} becomes {"A", "B", null}, because the unused slots of the fresh
				// array are copied back as null.
				String[] tempCond = new String[condition.length];
				int j=0;
				for (i=0;i<condition.length;i++) {
					if (condition[i] != null && condition[i].length() > 0)
					  tempCond[j++] = condition[i];
				}
				for (i=0;i<tempCond.length;i++) 
					condition[i] = tempCond[i];
				// Advanced conditions are built after the key conditions, from the inputs that
				// fieldsValidityCheck stored.
				if (advancedSearch)
					setCondition1();
			}
		}
		// In debug mode, echoes the first value of every request parameter, HTML-escaped, ahead of
		// the page.
		if (debug > 0) {
			MessageFormat mf = null;
			Enumeration params = req.getParameterNames();
			String name,values[];
			int ind = 0;
			while( params.hasMoreElements() ) {
				name = (String)params.nextElement();
				values = req.getParameterValues( name );
				if ( values != null )
				pw.println( ind++ +"--"+escapeHtml(name)+"="+escapeHtml(values[0]) + ", " );
			}
		}
		if (inputOK) startProcess();
	}
	/**
	 * Saves the search so that paging actions 1 to 3 in reset can restore it. The arrays are
	 * cloned, so that later requests rewriting these fields leave the saved copies alone. All five
	 * arrays must be non-null.
	 */
	void putValuesToSession() {
		putValueToSession(session,prefix+"rtndta",new Integer(rtndta));
		putValueToSession(session,prefix+"sqlStatement",sqlStatement);
		putValueToSession(session,prefix+"returnToField",returnToField.clone());
		putValueToSession(session,prefix+"keyFieldValue1",keyFieldValue1.clone());
		putValueToSession(session,prefix+"fieldValue1",fieldValue1.clone());
		putValueToSession(session,prefix+"relation1",relation1.clone());
		putValueToSession(session,prefix+"andor",andor.clone());
	}
	/**
	 * Builds a table of rows by columns filled with empty strings, and sets the paging state to a
	 * single page with neither previous nor next. recpos is set to rows.
	 */
	String[][] setBlankTable(int rows, int columns) {
		String[][] resultData = new String[rows][columns];
		for (int i=0;i<rows;i++)
			for (int j=0;j<columns;j++) {
				resultData[i][j] = "";
			}
		recpos = rows;
		tableRows = rows;
		currentRow = 0;
		noPrev = true;
		noNext = true;
		return resultData;
	}
	/**
	 * Reads each key value from the parameter named by keyFieldName. Numeric keys (type 0) are
	 * trimmed and checked against pattern, length and decimals. Types 20 to 39 are checked as date
	 * or time, and any errors are gathered into a message table.
	 */
	boolean validityCheck() {
		int index = 0;
		String[][] message = new String[searchKeysNumber][4];
		String[] cause = new String[1];
		boolean hasErrMsg = false;
		for(int i=0;i<searchKeysNumber;i++) {
		  index = getField_Index(fieldName,keyFieldName[i]);
		  keyFieldValue1[i] = getParamValue(req,""+keyFieldName[i]);
		  // In short-link mode, an empty value is looked up under keyFieldName1, then under a
		  // positional name.
		  if (isSLink != 0) {
			if (keyFieldValue1[i].length() == 0)
				keyFieldValue1[i] = getParamValue(req,""+keyFieldName1[i]);
			if (keyFieldValue1[i].length() == 0) {
			    // Positional names are padded to three digits: index 0 gives K001, and index 9
			    // gives K010.
			    if (i < 9)
	              keyFieldValue1[i] = getParamValue(req,"K00"+(i+1));
			    else
	              keyFieldValue1[i] = getParamValue(req,"K0"+(i+1));
		    }
		  }
		  if (dataType[index] == 0) {
		    keyFieldValue1[i] = keyFieldValue1[i].trim();
			if (!checkNumericInput(keyFieldValue1[i],pattern[index],fieldLength1[index],decimalLength[index],cause)){
				hasErrMsg = true;
                setErrMessage(message,0,fieldDescription[index],
				 "Numeric("+fieldLength1[index]+"."+decimalLength[index]+")",keyFieldValue1[i],cause[0]);
			}
		  }
		  else if (dataType[index] >= 20 && dataType[index] < 40) {
		    if (!checkDatetimeInput(keyFieldValue1[i],dataType[index],cause)){
				hasErrMsg = true;
				String typeName = "Date";
				// Types 30 to 39 are labelled Time in the message, and lower types Date.
				if (dataType[index] >= 30 && dataType[index] < 40) typeName = "Time";
				else if (dataType[index]== 40) typeName = "Timestamp";
                setErrMessage(message,0,fieldDescription[index],typeName+"("+getDateFormat(dataType[index])+")",keyFieldValue1[i],cause[0]);
		    }
		  }
		}
		// For app_type 3 or 4, when every key value is empty, isReadE goes back to 0.
		if (app_type == 3 || app_type ==4) {
		  boolean firstG = true;
		  for( int i=0;i<searchKeysNumber;i++ ) {
		     if (keyFieldValue1[i].length() > 0) {
  		        firstG = false;
				break;
		     }
		  }
		  if (firstG) isReadE = 0; 
		}
		// Key errors are reported on their own and stop the advanced fields from being checked.
		// Otherwise the result comes from fieldsValidityCheck.
		if (hasErrMsg) {
            sendErrMsg(message,searchKeysNumber,pw,"mrc-productivity series","Missing/Incorrect Information",null);
			return false;
		}
		else  return fieldsValidityCheck(advancedSearch); 
	}

	/**
	 * Builds one advanced condition per column that has a non-blank relation, and gives every
	 * other column "".
	 */
	void setCondition1() {
		int j=0;
		for (int i=0;i<columns;i++) {
			if(relation1[i] != null && relation1[i].trim().length()!= 0) {
			  // The relation code is passed to the value conversion so that the value is shaped to
			  // suit the operator.
			  int relCode = getRelationCode(relation1[i]);
			  if (dataType[i] >= 20 && dataType[i] != 40)
			    fieldValue[i] = getDateFieldValue(driverIndex, fieldLength1[i],dataType[i], fieldValue1[i].trim(),relCode);
			  else {
			    String valueStr  = rightTrim(fieldValue1[i]);
			    fieldValue[i] = getInputValue(driverIndex,false,fieldLength1[i],isNumeric[i],valueStr,relCode);
			  }
			  // With a non-zero query_type, j advances only for columns that have a relation. So
			  // if relations sit on columns 2 and 5, they use sqlFields[0] and sqlFields[1].
			  if (query_type == 0) 
			   condition1[i] = 
			   getConditionString(driverIndex,fieldName1[i],relation1[i],fieldValue[i],dataType[i],false);
			  else 
			   condition1[i] = 
			   getConditionString(driverIndex,sqlFields[j++],relation1[i],fieldValue[i],dataType[i],false);			  
			}
			else 
			  condition1[i] = "";
		}
	}
	/**
	 * Reads val_, rls_ and andor_ for every column. A non-blank value turns advancedSearch on,
	 * which in turn makes reset build the advanced conditions.
	 */
	boolean fieldsValidityCheck(boolean doit) {
		String[][] message = new String[columns][4];
		String[] cause = new String[1];
		boolean hasErrMsg = false;
		for(int i=0;i<columns;i++) {
		  fieldValue1[i] = getParamValue(req,"val_"+fieldName[i]);
		  relation1[i] = getParamValue(req,"rls_"+fieldName[i]);
		  andor[i] = getParamValue(req,"andor_"+fieldName[i]);
		  if (fieldValue1[i] != null && fieldValue1[i].trim().length() != 0) {
			advancedSearch = true;
			int relCode = getRelationCode(relation1[i]);
		    if (isSLink != 0 && fieldValue1[i].length() ==0)
 		       fieldValue1[i] = getParamValue(req,"val_"+fieldName1[i]);
            if (dataType[i] == 0) {
				fieldValue1[i] = fieldValue1[i].trim();
			    if (!checkNumericInput(fieldValue1[i],pattern[i],fieldLength1[i],decimalLength[i],cause,relCode)){
					hasErrMsg = true;
                    // Errors are stored in the row of their own column, so each bad field gets its
                    // own message line.
                    setErrMessage(message,i,fieldDescription[i],"Numeric("+fieldLength1[i]+"."+decimalLength[i]+")",fieldValue1[i],cause[0]);
				}
			}
			else if (dataType[i] >= 20 && dataType[i] < 40) {
			    if (!checkDatetimeInput(fieldValue1[i],dataType[i],cause,relCode)){
					hasErrMsg = true;
				    String typeName = "Date";
				    if (dataType[i] >= 30 && dataType[i] < 40) typeName = "Time";
				    else if (dataType[i]== 40) typeName = "Timestamp";
						setErrMessage(message,i,fieldDescription[i],typeName+"("+getDateFormat(dataType[i])+")",fieldValue1[i],cause[0]);
				}
			}
		  }
		}
		if (hasErrMsg) {
            sendErrMsg(message,columns,pw,"mrc-productivity series","Missing/Incorrect Information",null);
		}
		return !hasErrMsg;
	}

  	/**
  	 * Runs the inherited query when gotoQuery is set, or else clears the paging state. A failure
  	 * is printed as a stack trace in debug mode or kept in errMsg, and doHTML always renders the
  	 * page either way.
  	 */
  	void startProcess() {
		try{
			if (gotoQuery)  
				setDataTable();
			else {
				currentRow = 0;
				recpos = 0;
				tableRows = 0;
				noPrev = true;
				noNext = true;
			}
		}catch(Exception e){
			if (debug > 0) {
				e.printStackTrace(pw);
			}else 
			  errMsg = "catched err="+e;

		}finally{
			  doHTML();
		}
	}

	public void doHTML(){
		// errCode 50 yields one blank row. With no error message, a query that returned zero rows
		// triggers a redirect built from OOPTYP and OOPNUM.
		errMsg = getErrCodeMsg(errCode,errMsg,errMsgFilePath);
		if (errCode == 50)
			dataTable = setBlankTable(1,columns);
		else if (errMsg == null || errMsg.trim().length() == 0) {
		  if (!gotoQuery)
		    errCode = 20;
		  if (tableRows == 0) {
			try {
              String ooptyp = req.getParameter("OOPTYP");
              String oopnum = req.getParameter("OOPNUM");
			  String program = "GARTANIA.MRC926?QTYPE=" + ooptyp + "&RETRN=" + oopnum + "&OOPNAM=&FUNC=A8";
			  // encodeRedirectURL adds the session id to the URL when the container needs it.
			  String url = res.encodeRedirectURL(program);
			  res.sendRedirect(url);
			} catch (IOException ee) {
			  pw.println("redirect error");
			}
		  }
          errMsg = getErrCodeMsg(errCode,errMsg,errMsgFilePath);
		}	
		// Called only after errMsg is final, because the renderer takes the message from here.
		resetPaintVariables();	
		ConditionalNav nav = new ConditionalNav();
		String lineString;
		BufferedReader br = null;
		boolean user_header = true;
		// b_toPrint lasts for one line: a line whose marker was replaced by inserted content is
		// skipped, and the flag is reset for the next line.
		boolean _records_ = true;
        boolean user_foot = true;
		boolean b_toPrint = true;
		try{
			// The template is read a second time; getUserDefinedVariable has already read its
			// settings section.
			br = getBufferedReader(library,pageName);
			// skip everything up to the START_YOUR_HTML marker
			while (br.ready() && br.readLine().indexOf("START_YOUR_HTML") < 0) {}
			while (br.ready()) {
				lineString = br.readLine();
				if (lineString == null) break;
				// Header and footer are each inserted at most once. Because the test is greater
				// than 0, a marker at the very start of a line is not matched.
				if (user_header && lineString.indexOf("user_header") > 0) {
					insertUserFile("head_file",lineString,pw,head_file);
					b_toPrint = false;
					user_header = false;
				}else if (user_foot && lineString.indexOf("user_foot") > 0) {
					insertUserFile("foot_file",lineString,pw,foot_file);
					b_toPrint = false;
                    user_foot = false;
                }
				// user_file insertion happens only while the footer has not yet been inserted.
				if (user_foot && lineString.indexOf("user_file") > 0) {
					insertUserFile("user_file",lineString,pw,userfile_path,req);
					b_toPrint = false;
				}
				// Joins every line up to END_ADVANCED_SEARCH into one string, leaving out the END
				// line itself. The block is emitted only when showAdvancedSearch is set.
				if (lineString.indexOf("BEGIN_ADVANCED_SEARCH") > 0) {
				  lineString = "";
				  while (br.ready()) {
				    String ss = br.readLine();
					if (ss.indexOf("END_ADVANCED_SEARCH") > 0) break;
					lineString += ss  + "\n";
				  }
				  if (!showAdvancedSearch) {
					lineString = "";
				    b_toPrint = false;
				  }
				}
				// fillTable reads the table section's template lines from this same reader, so the
				// loop goes on after that section.
				if (lineString.indexOf("BEGIN_FILL_TABLE") > 0) {
					pw.println(lineString);
					paint.fillTable(br,pw);
					pw.println("      <!-- **** END_FILL_TABLE *** -->");
					b_toPrint = false;
				}
				// Named markers are replaced before the general F_ pass below, so that pass sees
				// them already filled.
				if (lineString.indexOf("mrc_APPNUM") >= 0) {
					String appnum = getAppNumber(req);
					lineString = varReplace(lineString,"mrc_APPNUM",appnum);
				}
				if (lineString.indexOf("F_DESC") >= 0) {
					String desc = getAppDescription(req);
					lineString = varReplace(lineString,"F_DESC",desc);
				}
				if (lineString.indexOf("mrc_USER") >= 0) {
					lineString = varReplace(lineString,"mrc_USER",userName);
				}
				if (lineString.indexOf("mrc_DCT") >= 0) {
					String dct = getFenneLin(req);
					lineString = varReplace(lineString,"mrc_DCT",dct);
				}
				if (lineString.indexOf("F_lnk_") >= 0)
					lineString = paint.getLinkVar(lineString);

				if (lineString.indexOf("F_") >= 0)
					lineString = paint.find_FillValue(lineString);
				if(lineString.indexOf("F_OOPTYP") >= 0){
				   String ooptyp = req.getParameter("OOPTYP");
				   String oopnum = req.getParameter("OOPNUM");
					lineString = varReplace(lineString,"F_OOPTYP",escapeHtml(ooptyp));
					lineString = varReplace(lineString,"F_OOPNUM",escapeHtml(oopnum));
				}
			    // ${ expressions are evaluated by ConditionalNav against the request.
			    if (lineString.indexOf("${") >= 0)
					lineString = nav.setNavobj(null,req,4,lineString);
				if (b_toPrint)
				    pw.println(lineString);
				else
					b_toPrint = true;
			}
			br.close();
			// Saved only after a full render, so the next paging request sees this statement.
			putValuesToSession();
			if (debug > 0) {
				pw.println("login:"+userName+"  ");
				pw.println("recpos:"+recpos+"  ");
				pw.println("action:"+action+"  ");
				pw.println("isReadE:"+isReadE+"  ");
				pw.println("keyFieldValue:"+escapeHtml(keyFieldValue[0])+"  ");
				pw.println("<p>sqlStatement:"+escapeHtml(sqlStatement)+"  ");
			}
			if (rs!=null) rs.close();
			if (pstmt!=null) pstmt.close();

		}catch(SQLException e){
			pw.println("doHTML():"+e);
		}catch(FileNotFoundException e1){
			pw.println("doHTML():"+e1);
		}catch(IOException e2){
			pw.println("doHTML():"+e2);
		}
		// Runs after every render, even after the exceptions caught above, so each request opens
		// its own connection.
		disconnect(connection,req);
		connection = null;
	}


	/**
	 * Replaces the five HTML-special characters with entities and passes null through, so "a<b"
	 * becomes "a&lt;b".
	 */
	private static String escapeHtml(String s) {
		if (s == null) return null;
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

	@Override
	public String varReplace(String target,String find,String replace){
		if( find==null || find=="" || replace==null || replace=="" )
			return target;
		else if( target==null || target=="" )
			return("");
		else{
			StringBuffer targetBuffer = new StringBuffer(target);
			int findLength = find.length();
			int replaceLength = replace.length();
			int start = target.indexOf(find,0);
			int starte,endpos;
			while( start>=0 ){
				starte = start + findLength;
				targetBuffer.replace(start,starte,replace);
				endpos = start + replaceLength;
				start = targetBuffer.toString().indexOf(find,endpos);
			}
			return(targetBuffer.toString());
		}
	}

	/**
	 * Scans the template head line by line until end_user_defined_ or START_YOUR_HTML. Each
	 * setting is taken only from the first line that mentions it, and because the checks form an
	 * else-if chain, one line sets at most one setting. A missing file is logged, and the current
	 * values are kept.
	 */
	void getUserDefinedVariable(String propPageName){
	  boolean b_host_name = true;
	  boolean b_app_type = true;
	  boolean b_driver_index = true;
	  boolean b_max_rows = true;
	  boolean b_head_file = true;
	  boolean b_foot_file = true;
	  boolean b_query_type = true;
	  boolean b_pageName = true;
	  boolean b_userfile_path = true;
	  boolean b_profile_ID = true;
	  boolean b_as400_PW = true;
	  boolean b_db_login = true;
      boolean b_table_names = true;
      boolean b_h_offset = true;
	  boolean b_graphCol = true;
	  boolean b_user_DriverName = true;
	  boolean b_user_DB_URL = true;
	  boolean b_user_With_LibName = true;
	  boolean b_debug = true;
	  boolean b_errMsgFilePath = true;
	  boolean b_conn_pro = true; 
	  boolean b_advancedSearch = true;
	  boolean b_caseSensitive = true;
	  boolean b_update_pool = true;
	  boolean b_max_conns = true;
		try{
			BufferedReader br = getBufferedReader(library,propPageName);
			while (br.ready()) {
			  String lineString = br.readLine();
			  if (lineString == null) break;
			  // A non-zero value turns advancedSearch off, and zero turns it on.
			  if (b_advancedSearch && lineString.indexOf("advancedSearch") >= 0) {
				if (getValue("advancedSearch",lineString) != 0)
					advancedSearch =  false;
				else advancedSearch = true;
				b_advancedSearch = false;
			  } else if(b_db_login && lineString.indexOf("db_login") >= 0) {
				  // db_login is off only for a value of 0.
				  if (getValue("db_login",lineString) == 0)
					 db_login =  false;
				  else db_login = true;
				  b_db_login = false;
			  } else if(b_profile_ID && lineString.indexOf("profile_ID") > 0) {
				  profile_ID = getStringValue("profile_ID",lineString,profile_ID1);
				  b_profile_ID = false;
			  } else if(b_as400_PW && lineString.indexOf("as400_PW") > 0) {
				  as400_PW = getStringValue("as400_PW",lineString,as400_PW1);
				  b_as400_PW = false;
			  } else if (b_host_name && lineString.indexOf("host_name") > 0) {
				  sysName = getStringValue("host_name",lineString,sysName);
				  b_host_name = false;
			  } else if (b_conn_pro && lineString.indexOf("conn_pro") > 0) {
				  conn_pro = getStringValue("conn_pro",lineString,conn_pro);
				  b_conn_pro = false; 
			  } else if (b_table_names && lineString.indexOf("table_names") > 0) {
				  table_names = getStringValue("table_names",lineString,"");
				  b_table_names = false;
			  } else if (b_update_pool && lineString.indexOf("update_pool") > 0) {
					int p = getValue("update_pool",lineString);
					if (p != 0) 
					   update_pool = true;
				    b_update_pool = false;
				  } else if (b_max_conns && lineString.indexOf("max_conns") > 0) {
					  max_conns = getValue("max_conns",lineString);
					  // A max_conns of 0 becomes 10.
					  if (max_conns == 0) max_conns = 10;
					  b_max_conns = false;
				  } else if (b_driver_index && lineString.indexOf("driver_index") > 0) {
					// The value from the template is replaced by the session attribute
					// db-type-of-session before it is applied.
					driverIndex = getValue("driver_index",lineString);
					HttpSession ses = req.getSession();
					driverIndex = (Integer)ses.getAttribute("db-type-of-session");
					setDriverIndex(driverIndex);
					b_driver_index = false;
				  } else if (b_user_DriverName && lineString.indexOf("user_DriverName")> 0) {
					  user_DriverName = getStringValue("user_DriverName",lineString,"");
					  b_user_DriverName = false;
				  } else if (b_user_DB_URL && lineString.indexOf("user_DB_URL")> 0) {
					  user_DB_URL = getStringValue("user_DB_URL",lineString,"");
					  b_user_DB_URL = false;
				  } else if (b_user_With_LibName && lineString.indexOf("user_With_LibName")> 0) {
					  // A value of 0 turns user_With_LibName on, and any other value turns it off.
					  if (getValue("user_With_LibName",lineString) == 0)
					     user_With_LibName = true;
					  else user_With_LibName = false;
					  b_user_With_LibName = false;
				  } else if (b_query_type && lineString.indexOf("query_type") > 0) {
					query_type = getValue("query_type",lineString);
					b_query_type = false;
				  } else if (b_h_offset && lineString.indexOf("h_offset") > 0) {
					  h_offset = getValue("h_offset",lineString,h_offset);
					  b_h_offset = false;
				  } else if (b_graphCol && lineString.indexOf("graphCol") > 0) {
					graphCol = getValue("graphCol",lineString);
					b_graphCol = false;
				  } else if (b_max_rows && lineString.indexOf("max_rows") > 0) {
					int mr = getValue("max_rows",lineString);
					// A max_rows of 0 keeps the current row count.
					if (mr != 0 ) rows = mr;
					b_max_rows = false;
				  } else if (b_debug && lineString.indexOf("debug") > 0) {
					debug = getValue("debug",lineString);
					  b_debug = false;
				  } else if (b_userfile_path && lineString.indexOf("userfile_path") > 0) {
					userfile_path = getStringValue("userfile_path",lineString,userfile_path);
					userfile_path = cutSpaces(userfile_path);
					b_userfile_path = false;
				  } else if (b_errMsgFilePath && lineString.indexOf("errMsgFilePath") > 0) {
					errMsgFilePath = getStringValue("errMsgFilePath",lineString,errMsgFilePath);
				    // The path is resolved against the working directory, and the error code file
				    // uses the same path.
				    errMsgFilePath = getFilepathname( System.getProperty("user.dir"),errMsgFilePath);
					errCodeFilePath = errMsgFilePath;
					b_errMsgFilePath = false;
				  } else if (b_caseSensitive && lineString.indexOf("caseSensitive") >= 0) {
					if (getValue("caseSensitive",lineString) ==  1)
					  setCaseSensitive(true);
					  else
					  setCaseSensitive(false);
					  b_caseSensitive = false;
				  } else if (b_head_file && lineString.indexOf("head_file") > 0) {
					// Resolved against userfile_path as it stands at this point, so a
					// userfile_path line placed later in the template does not affect it.
					head_file = getStringValue("head_file",lineString,"mrc_head.html");
					head_file = getUserFile_URL(userfile_path,head_file);
					b_head_file = false;
				  } else if (b_foot_file && lineString.indexOf("foot_file") > 0) {
					foot_file = getStringValue("foot_file",lineString,"mrc_foot.html");
					foot_file = getUserFile_URL(userfile_path,foot_file); 
					b_foot_file = false;
				  } else if (b_app_type && lineString.indexOf("app_type")>0) {
				    app_type = getValue("app_type",lineString);
					// app_type 1 or 2 forces one row and makes any later max_rows line be ignored.
					if (app_type == 1 || app_type == 2) rows = 1;
					b_max_rows = false;
					b_app_type = false;
			      }
				  // The stop check runs on every line, including lines that just set a value.
				  if (lineString.indexOf("end_user_defined_") > 0
				  || lineString.indexOf("START_YOUR_HTML") > 0 ) break;
			}
			br.close();
		}catch(FileNotFoundException e1){
			System.err.println(e1);
		}catch(IOException e){
			System.err.println(e);
		}		
		userName = getUserFromSession(req);
        if (userName == null) userName = "";
		// With db_login on and a user in the session, that user and the password from getPassword
		// are used for the connection instead of the template values.
		if (db_login && userName.length() > 0) {
			profile_ID = userName;
			as400_PW = getPassword(req);
		}
		// With no user in the session, userName falls back to profile_ID.
		if (userName.length() == 0)
		 userName = profile_ID;
	}
	/**
	 * Hands the column metadata to the renderer. It must run after paint is rebuilt in reset.
	 */
	void initPaintVariables() {
		paint.initialize(app_type,columns,searchKeysNumber,null,isKey,
						dataType,fieldLength,decimalLength,
						fieldName,sortedFieldName,isGraph,isNumeric,fieldDescription,graphCol);
	}
	/**
	 * Pushes the query results, paging state, error message and advanced-search inputs to the
	 * renderer before the template loop reads them.
	 */
	void resetPaintVariables() {
		paint.setVariables(tableRows,currentRow,recpos,chk_contain,0,0,0,noNext,noPrev,
			keyFieldValue1,dataTable,null,null,null,null,null,null,false,rtndta,returnToField);
		paint.setVariables(false,null,errMsg,pattern,"",0);
		paint.setVariables(advancedSearch,fieldValue1,relation1,andor);
	}

	@Override
	public void destroy(){
		super.destroy();
		if (driverIndex == Platform.DB2_OS400_LOCAL_ACCESS) 
			   MrcConnectionPool.closePool();
	}
	/**
	 * Maps each parameter name to the single value getParamValue returns. The table is used to
	 * build the renderer.
	 */
	public Hashtable getHash(HttpServletRequest request) {
		Hashtable tb = new Hashtable();
		int pos = 0;
		for (Enumeration pNames = request.getParameterNames(); pNames.hasMoreElements();) {
            String pName = (String)pNames.nextElement();
			String val = getParamValue(request,pName);
			tb.put(pName,val);
		}
		return tb;
	}
	/**
	 * Returns at once on DB2 for OS/400, leaving library and prefix as they were. Otherwise the
	 * session prefix becomes library plus className plus "_", which keeps saved searches apart for
	 * each library and servlet.
	 */
	public void setUserLib() {
	  int p;
	  if (isDB2os400()) return;
	  library = getFenneLin(req);
	  prefix = library + className+"_";
	  default_Path = "/mrcjava/"+library+"/";
	  libName[0] = library;
	  // Replaces the qualifier in front of the first dot, so "OLD.FILE" with library LIB becomes
	  // "LIB.FILE". A name with no dot, or one that starts with a dot, is left unchanged.
	  p = sqlFile.indexOf(".");
	  if (p > 0) 
	     sqlFile = getFenneLin(req) + "."+sqlFile.substring(p + 1);
   }
}

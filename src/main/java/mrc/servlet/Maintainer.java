/*
 * Serves a record-maintenance page. It loads settings from a property page and an XML file, then
 * settles the session, sign-on and the action mode. Next it checks the key and editable values
 * sent in the request, runs the query or update through inherited helpers, and streams an HTML
 * template with its fill markers replaced. Control runs from getContent or starting into reset,
 * then startProcess, then resetNew and init_Query_Update, and ends in doHTML. doHTML writes the
 * page, saves the query state to the session and closes the connection. Nearly all state lives in
 * instance fields shared by these methods, so reset is synchronized and starting gates work
 * through isBusy.
 */
package mrc.servlet;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Vector;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import rendanix.MrcJDBCConnPool;
import org.apache.commons.lang.StringEscapeUtils;

/**
 * Fields used here but not declared, such as req, res, pw, session, action, action_mode and the
 * column metadata arrays, come from Maintainera. Each method reads and writes them directly
 * instead of passing values along.
 */
public class Maintainer extends Maintainera {

	/**
	 * Set true by validityCheck or validityCheck1 on the first bad field, and cleared by
	 * startProcess and resetNew. The one-step path in startProcess skips the view query while it
	 * is set.
	 */
	boolean hasErrMsg;
	
	/**
	 * Entry point for callers that supply the login name and optional preset key values. A
	 * non-null config triggers init, and a ServletException from it is ignored. Work then
	 * continues in starting.
	 */
	public void getContent(HttpServletRequest req, HttpServletResponse res,
		ServletConfig config, String loginName, int forPortal, 
		String[] keys) {
			
		userName = loginName;
		try {
			if (config != null)
				init(config);
		} catch (ServletException e) {}

		// Cleared on every call so a previous call's preset keys do not carry over.
		portletByKeys = false;
		if (keys != null) {
			for (int i=0; i<keys.length; i++) {
				if (keys[i] != null) {
					portletByKeys = true;
					break;
				}
			}
			if (portletByKeys) {
				// Once any key is non-null, keys must hold at least searchKeysNumber entries.
				// Example: keys {null,"X"} sets portletByKeys and keyFieldValue1[1]="X", and
				// keyFieldValue1[0] keeps its earlier value.
				for (int i=0; i<searchKeysNumber; i++) 
					if (keys[i] != null && keys[i].length() > 0)
						keyFieldValue1[i] = keys[i];

			}
		}
		starting(req, res, forPortal);
	}

	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	/**
	 * Both connection1 and connection are released before the superclass builds the redirect, so
	 * this path does not rely on doHTML's later disconnect.
	 */
	public String redirectTo(HttpServletResponse res, String[] paramName, 
		String[] paramValue) {
		disconnect1(connection1);
		disconnect(connection);
		return super.redirectTo(res, paramName, paramValue);
	}
	/**
	 * Same release of both connections as the overload above, with an explicit base URL.
	 */
	public String redirectTo(HttpServletResponse res, String baseurl, 
		String[] paramName, String[] paramValue) {
		disconnect1(connection1);
		disconnect(connection);
		return super.redirectTo(res, baseurl, paramName, paramValue);
	}

	/**
	 * With onereq absent or 0, reset runs directly. Otherwise the isBusy flag lets only one run
	 * proceed at a time, and a caller that finds it set gets a busy message instead of a page.
	 * Exceptions are swallowed.
	 */
	public void starting(HttpServletRequest req, HttpServletResponse res,
		int forPortal) {

		this.forPortal = forPortal;
		if ((getParamValue(req, "onereq", 0)) == 0) {
			reset(req, res);
			return;
		}

		boolean toWait = false;
		try {
			if(!isBusy) {
				isBusy = true;
				reset(req, res);
				isBusy = false;
			} else {
				PrintWriter pw1 = null;
				toWait = true;
				pw1 = res.getWriter();
				pw1.println("Server is busy, try later!");
			}
		} catch(Exception e){}
		finally{
			// toWait is true only for the call that was turned away, so that call never clears a
			// flag another run holds. A run that threw inside reset still clears it here.
			if(!toWait) isBusy = false;
		}
	}

	/**
	 * Synchronized because it rewrites the shared request fields and then drives the whole render
	 * through startProcess.
	 */
	public synchronized void reset(HttpServletRequest req, HttpServletResponse res){
		// Drops any connection left from a previous run; resetNew opens a fresh one when needed.
		disconnect(connection);
		this.res = res;
		this.req = req;
		redirected = false;
		lastRecord = null;
		res.setContentType("text/html");
		try {
			pw = res.getWriter();
		} catch(IOException e) { 
		}
		preview    = getParamValue(req, "preview", 0);
		sessionID  = getParamValue(req, "sessionID", null);
		String portletName = getParamValue(req, "portletName", null);
		// portletRefresh ends true only when a portletName is sent and it differs from
		// library+"."+appName1.
		portletRefresh = true;
		if (portletName == null)
			portletRefresh = false;
		else if (portletName.equals(library+"."+appName1))
			portletRefresh = false;
		
        // The page name and the property page can come from request parameters, with skeleton_html
        // and the current mrc_servlets as fallbacks.
        pageName = getPageName(req, preview, "pageName", skeleton_html);
        mrc_servlets = getPageName(req, preview, "mrc_servlets", mrc_servlets);
		// The property page is read first, so values from the XML file loaded next override it.
		// getServletProperties only falls back to the page when the XML cannot be loaded.
		getUserDefinedVariable(mrc_servlets);
		getServletProperties(getPageName(req, preview, "xmlPropFile",
			library+"/"+appName+"p.xml"), pageName);

		// A request can change the debug level only when the configuration already enabled
		// debugging.
		if (debug > 0)
			debug = getParamValue(req, "debug", debug);
		setStmtObject();

		Cookie cookie = null;

		// getSession(false) tells a brand-new session apart from an existing one. A missing
		// session, or the reloaded flag left set, forces action 3 for any action other than 0 or
		// 3. It also marks reloaded, which doHTML reports as errCode 46 and then clears.
		session = req.getSession(false);
		if (session == null || reloaded) {
			action = getAction(req, 0);
			session = req.getSession();
			if (action != 0 && action != 3) {
				action = 3;
				reloaded = true;
			} else
				reloaded = false;
			// With secureby set, a cookie is named and valued with the session id.
			if (secureby > 0) {
				sessionID = session.getId();
				cookie = new Cookie(sessionID, sessionID);
			}
		} else { 
			reloaded = false;
            if (secureby > 0) {
				sessionID = session.getId();
				// Looks for an existing cookie whose value equals the session id; the loop stops
				// at the first match.
				Cookie[] cka = req.getCookies();
				if (cka != null) {
					for (int i=0; i<cka.length; i++) {
						if (cka[i].getValue().equals(sessionID)) {
							cookie = cka[i];
							break;
						}
					}
				}
			}
		}
		// Falls back to the container's id when neither the sessionID parameter nor the secureby
		// branch supplied one.
		if (sessionID==null)
			sessionID = session.getId();

		// Sign-on checks run only outside portal use, and the method stops here when they
		// redirected.
		if (forPortal == 0)
			if (tryToSignOn_Off())
				return;
		// For act_rule 3, 4 or 6, action_mode still holds the previous run's value at this point,
		// because the request value is read only below. With Chk present it becomes "DUR". A value
		// starting with A is kept as the default modes, and anything else uses "UUR".
		act_rule = getParamValue(req, "act_rule", act_rule);
		switch (act_rule) {
		case 3:
		case 4:
		case 6:
			radio_hidden = true;
			if (req.getParameterValues("Chk") != null)
				action_mode = "DUR";
			if (action_mode != null && action_mode.startsWith("A"))
				setDefaultAction_Modes(action_mode);
			else
				setDefaultAction_Modes("UUR");
			break;
		}
		// Any act_rule other than 0 or 2, including 3, 4 and 6 after the switch, collapses to 0.
		if (act_rule == 0 || act_rule == 2)
			;
		else
			act_rule = 0;
		act_rule1   = act_rule;

		// mode1 keeps the request's mode for storing in the session, even after action_mode is
		// rewritten.
		mode1 = action_mode = getParamValue(req, "action_mode", null);
		add_redir   = getParamValue(req, "add_redir", null);
		upd_redir   = getParamValue(req, "upd_redir", null);
		dlt_redir   = getParamValue(req, "dlt_redir", null);
		all_redir   = getParamValue(req, "all_redir", null);
		isSLink  = getParamValue(req, "slnk", 0);
		// Without a one_step parameter, the configured one_step value stays in effect.
		one_step = (getParamValue(req, "one_step", one_step ? 1:0) != 0);

		doswitch = false;
		// A mode of at least three characters is decoded by its first two. A second char 'R'
		// forces one-step. A second char '_' with a first char other than 'A' switches to first
		// char+"VK" as soon as any key field arrives in the request. Example: "U_x" with a key
		// present gives "UVK" and doswitch true.
		if (action_mode!=null && action_mode.length() > 2) {
			setAction_Modes(getUpdateAction(action_mode), "UR");
			char c0 = action_mode.charAt(0);
			char c1 = action_mode.charAt(1);
			if (c1 == 'R') {
				one_step = true;
			} else if (c1 == '_' && c0 != 'A') {
				for (int i=0; i<searchKeysNumber; i++) {
					if (getParamValue(req, keyFieldName[i]+"", null, true) != null) {
						doswitch = true;
						action_mode = c0 + "VK";
						break;
					}
				}
			}
		} else if (forPortal > 0 && portletRefresh) { 
			mode1 = action_mode = (String)getValueFromSession(
				session, prefix+"mode");
		}
		// A linked request with no mode takes the first of U, D, A whose allow_ value is below 2.
		// Example: allow_update 2 and allow_delete 0 give "DVK". A mode whose second char is not
		// 'V' runs one-step.
		if (isSLink > 0) {
			if (action_mode == null || action_mode.length() == 0) {
				if (allow_update < 2)
					action_mode = "UVK";
				else if (allow_delete < 2)
					action_mode = "DVK";
				else
					action_mode = "AVK";
			} else if (action_mode.length() > 2
				&& action_mode.charAt(1) != 'V')
				one_step = true;
			setNoCache(res);
		}
		startProcess();
	}

	/**
	 * Builds a blank table, then picks the action and runs either the one-step sequence or a
	 * single resetNew. Next it queries or updates. On any exception, row 0 is restored from the
	 * user's input. doHTML renders unless a redirect already answered the request.
	 */
	void startProcess() {
		hasErrMsg = false;
		dataTable = setBlankTable(rows, columns);
		getConstCalcs(dataTable);
		
		try {
			// Action choice: a portlet refresh uses 0 and no mode uses the request action
			// defaulting to 0. A mode whose second char is not '_' uses the request action
			// defaulting to 55, unless the request is a link of type 1, which uses 0.
			if (forPortal > 0 && portletRefresh)
				action = 0;
			else if (action_mode == null)
				action = getAction(req, 0);
			else if (action_mode.charAt(1) != '_' && isSLink != 1)
				action = getAction(req, 55);
			else
				action = 0;
				
			// Mode letter A goes straight to "AUR" with action 55. Any other letter first runs a
			// view pass (letter+"VK", action 0) to load the record. If a row came back and
			// notVoted allows it, it switches to letter+"UR" with action 55, so the final
			// init_Query_Update applies the update.
			if (one_step && action_mode != null
				&& action_mode.charAt(1) != '_'
				&& action != 3) {
				char mode = action_mode.charAt(0); 
				if (mode == 'A' || mode == 'a') {
					action_mode = "AUR";
					action  = 55;
					resetNew();
				} else {
					action_mode = mode+"VK";
					action = 0;
					resetNew();
					if (!hasErrMsg)
						init_Query_Update();
					else
						tableRows = 0;
					if (tableRows > 0 && notVoted()) {
                        // The fetched row array itself, not a copy, becomes the input for the
                        // update pass.
                        userInputValues = dataTable[0];
						action_mode = mode+"UR";
						action = 55;
						resetNew();
					}
				}
			} else
				resetNew();
			init_Query_Update();
		} catch (Exception e) {
			// Puts the entered values back into row 0 so the page shows what the user typed;
			// userInputValues must hold columns entries.
			for (int i=0; i<columns; i++) 
				dataTable[0][i] = userInputValues[i];
			// With debugging on, the stack trace goes into the page. Otherwise it becomes the
			// error message shown to the user.
			if (debug > 0) {
			    e.printStackTrace(pw);
			}
			else
				errMsg = "catched err="+e;
		} finally {
			if (!redirected)
				doHTML();
		}
	}

	/**
	 * False after validityCheck or validityCheck1 rejects a value; resetNew turns that into a
	 * non-null editErr array.
	 */
	boolean inputOK = true;
	/**
	 * Captured by notVoted and stored in the session by putValuesToSession.
	 */
	String remoteIP;

	/**
	 * Prepares one pass. It clears error state, ensures a connection, sets up the painter and
	 * normalizes the mode and action. It then reads the submitted values, restores the saved query
	 * state when needed, validates the keys and builds the key conditions.
	 */
	void resetNew() {

		editErr = new String[columns];
		errMsg = "";
		errCode = 0;
		inputOK = true;
		gotoQuery = true;
		hasErrMsg = false;
		// Replaced with the same number of rows, each of 10 empty slots, so conditions from an
		// earlier pass are dropped; recLevCondition must already be non-null.
		recLevCondition = new String[recLevCondition.length][10];
		
		try {
			// A connection is opened only when none is open. On SQLException the error is printed
			// and the rest of the pass is skipped.
			if (connection == null || connection.isClosed()) {
				connection = getMyConnection();
			}
		} catch(SQLException e) {
			pw.println(e);
			return;
		}

		paint = getNewPaint();
		initPaintVariables();
		// A '_' second char, or action 3, turns the mode letter into default_mode and clears
		// action_mode. Example: "U_" gives default_mode "U" and mode1 "UVK". With no mode at all,
		// the configured default_mode applies.
		if (action_mode != null && (action_mode.charAt(1) == '_'
			|| action == 3)) {
			default_mode = action_mode.charAt(0)+"";
			action_mode = null;
			mode1 = default_mode+"VK";
		} else if (action_mode == null) {
			setDefaultAction_Modes(default_mode);
			mode1 = default_mode.charAt(0)+"VK";
		}
		// Any action above 3 with a mode present is replaced by the update action the mode maps
		// to.
		if ((action == 55 || action_mode != null) && action > 3)
			action  = getUpdateAction(action_mode);

		isReadE  = getParamValue(req, "isReadE", 0);
		isReadE = 1;
		chk_contain = getParamValue(req, "chk_contain", 0);
		chk_matched = getParamValue(req, "chk_matched", 0);
		if (chk_matched == 1) 
			isReadE = 1;
		userInputValues = get_Set_EditablValues(isSLink == 1, userInputValues);

		// The saved SQL and row vectors are needed when paging (action 1 to 3) or when updating
		// outside one-step mode. Session names carry the key-value suffix so each key set has its
		// own entries. If nothing usable is stored, the pass falls back to action 0 with fresh
		// arrays.
		boolean toGetCondnFromSession = (action > 0 && action < 4) || (!one_step && action > 4);
		if (toGetCondnFromSession) {
			recpos      = getParamValue(req, "recpos", 0);
			sqlStatement = (String[])getValueFromSession(session, 
				prefix+"sqlStatement_"+getKeyValueString(keyFieldName1, 0));
			row_Vector   = (Vector[])getValueFromSession(session, 
				prefix+"row_Vector_"+getKeyValueString(keyFieldName1, 0));
			if (sqlStatement == null || sqlStatement[0] == null 
				|| sqlStatement[0].length() == 0) {
				action = 0;
				sqlStatement = new String[numOfTable+1];
				row_Vector   = new Vector[rows];
			}
		}
		// inputOK is assigned inside the condition, so key validation runs only for action 0 or
		// above 3 with a mode. Its result is kept for the editErr step below.
		if ((action == 0 || action > 3) && action_mode != null && (inputOK = validityCheck())) {
			for (int i=0; i<searchKeysNumber; i++) {
			    int index   = getField_Index(fieldName, keyFieldName[i]);
				// Date and time types (20 and up, except 40) go through getDateFieldValue. Others
				// are right-trimmed and converted by getInputValue, and type 0 is then normalized
				// as a number.
				if (dataType[index] >= 20  && dataType[index] != 40) {
    				keyFieldValue[i] =  getDateFieldValue(
					driverIndex, keyFieldLen1[i], dataType[index], keyFieldValue1[i].trim());
				} else {
					String valueStr = rightTrim(keyFieldValue1[i]);
				    keyFieldValue[i] = 
					   getInputValue(driverIndex, true, keyFieldLen1[i], isNumeric[index], valueStr);
					if ( dataType[index] == 0)
						keyFieldValue[i] = getNumericString(keyFieldValue[i]);
				}
				// query_type 0 builds conditions on keyFieldName1; any other value uses
				// keyFieldName2.
				if (query_type == 0)
				condition[i] = stmtObject.getConditionString(i, keyFieldName1[i],
					keyFieldValue[i], sortType[i], dataType[index], isReadE, isSLink, 0, caseSensitive);
				else
				condition[i] = stmtObject.getConditionString(i, keyFieldName2[i],
					keyFieldValue[i], sortType[i], dataType[index], isReadE, isSLink, 0, caseSensitive);
			}
			// Moves the non-empty conditions to the front in their order and leaves nulls after
			// them. Example: [c0,"",c2] becomes [c0,c2,null].
			String[] tempCond = new String[condition.length];
			int j = 0;
			for (int i=0; i<condition.length; i++)
				if (condition[i] != null && condition[i].length() > 0)
					tempCond[j++] = condition[i];
			for (int i=0; i<tempCond.length; i++)
				condition[i] = tempCond[i];
			
			// Field checks run only for U or D modes or exactly "AUR"; && binds tighter than ||,
			// so other A modes are skipped. checkKeyOnly limits the check to the key fields.
			if (updateFieldName != null && action_mode != null) { // right to update
		        char cmode = action_mode.charAt(0);
	           	if (cmode == 'U' || cmode == 'D' 
		           	|| cmode == 'A' && action_mode.equals("AUR")) {
					inputOK = validityCheck1(checkKeyOnly(action_mode));
			    }
		    }
			
		}
		// On failure every column gets at least "" in editErr. On success editErr becomes null,
		// which init_Query_Update and doHTML test.
		if (!inputOK) {
			for (int i=0; i<columns; i++)
				if (editErr[i] == null)
                    editErr[i] = "";
		} else
			editErr = null;

		// Debug output lists each request parameter with its first value, both HTML-escaped before
		// writing.
		if (debug>0) {
	        MessageFormat       mf = null;
			int ind = 0;
			for(Enumeration params = req.getParameterNames();
				params.hasMoreElements() ; ){
				String name = (String) params.nextElement();
				String values[]=req.getParameterValues(name);
				if(values!=null){
					pw.println((ind++)+"--"+StringEscapeUtils.escapeHtml(name)+"="+StringEscapeUtils.escapeHtml(values[0])+", ");
				}
			}	
		}
	}

	/**
	 * A mode whose second char is '_' is stored as letter+"UR" in one-step mode, else letter+"VK".
	 * The SQL statements and row vectors are stored as array clones under key-suffixed names, so
	 * later changes to the fields do not alter the saved arrays.
	 */
	void putValuesToSession() {
		if (mode1 != null && mode1.charAt(1) == '_')
			mode1 = mode1.charAt(0)+(one_step ? "UR" : "VK");
		putValueToSession(session, prefix+"mode", mode1);
		putValueToSession(session, prefix+"recpos", new Integer(recpos));
		putValueToSession(session, "id", userName);
		putValueToSession(session, prefix+"remoteIP", remoteIP);
		putValueToSession(session, prefix+"sqlStatement_"
			+getKeyValueString(keyFieldName1, 0), sqlStatement.clone());
		putValueToSession(session, prefix+"row_Vector_"
			+getKeyValueString(keyFieldName1, 0), row_Vector.clone());
		if (lastRecord != null)
			putValueToSession(session, prefix+"lastRecord", lastRecord.clone());
	}

	/**
	 * False for any mode starting with A and for "UUR" and "DUR", which get a full field check;
	 * true for all others, such as "UVK".
	 */
	boolean checkKeyOnly(String actionmode) {
		boolean result = true;
		if (actionmode.startsWith("A"))
			result = false;
		else if (actionmode.equals("UUR"))
			result = false;
		else if (actionmode.equals("DUR"))
			result = false;
		return result;
	} 

	/**
	 * The first pass checks types: numbers are validated and normalized, dates and times are
	 * validated, and other text is uppercased where configured. The second pass applies each
	 * field's relation rule, but only when the first found nothing and the mode does not start
	 * with D. Each failure records its cause in editErr for that column.
	 */
	boolean validityCheck1(boolean keyOnly) {
		int index   = 0;
		int errCount = 0;
		int count    = updateFieldName.length;
		String[][] message = new String[count][4];
		String[] cause = new String[1];
		hasErrMsg = false;

		int start = 0;
		int end   = count;
		if (keyOnly)
			end   = Math.min(count, searchKeysNumber);
		for (int i=start; i<end; i++) {
			index   = getField_Index(fieldName1, updateFieldName[i]);
			if (dataType[index] == 0) {
				updateFieldValue[i] = updateFieldValue[i].trim();
				if (!checkNumericInput(updateFieldValue[i], 
					pattern[index], fieldLength1[index], 
					decimalLength[index], cause)) {
					hasErrMsg = true;
					setErrMessage(message, errCount++,
					fieldDescription[index], 
					"Numeric("+fieldLength1[index]
                    +"."+decimalLength[index]+")",
					updateFieldValue[i], cause[0]);
					editErr[index] = cause[0];
				} else
					updateFieldValue[i] = (updateFieldValue[i].length()==0)
						?"":getNumericString(updateFieldValue[i]);
			} else if (dataType[index] >= 20  && dataType[index] < 40) {
				if (!checkDatetimeInput(updateFieldValue[i],
					dataType[index], cause)) {
					hasErrMsg = true;
					// Within this branch, types 30 to 39 are labelled Time and 20 to 29 Date.
					String typeName = "Date";
					if (dataType[index] >= 30 && dataType[index] < 40)
						typeName = "Time";
					else if (dataType[index] == 40)
						typeName = "Timestamp";
					setErrMessage(message, errCount++, fieldDescription[index], typeName+"("+getDateFormat(dataType[index])+")",
						updateFieldValue[i], cause[0]);
					editErr[index] = cause[0];
				} 
			} else {
				if (upperCase[index])
					updateFieldValue[i] = updateFieldValue[i].toUpperCase();
					
			}
		}
		if (!hasErrMsg && !action_mode.startsWith("D")) {
			for (int i=start; i<end; i++) {
				index   = getField_Index(fieldName1, updateFieldName[i]);
				if (checkValid[index]){
				updateFieldValue[i] = updateFieldValue[i].trim();
				if (!checkValidity(updateFieldType[i], 
					fieldDescription[index], updateFieldValue[i],
					relation[index], conditionValue[index], cause)) {
					hasErrMsg = true;
					setErrMessage(message, errCount++, 
					fieldDescription[index], 
					relation[index]+"("+conditionValue[index]+")",
					updateFieldValue[i], cause[0]);
					editErr[index] = cause[0];
				}
				}
			}
		}
		return !hasErrMsg;
	}

	/**
	 * Reads, checks and normalizes every key value into keyFieldValue1. With secureby 1 or 2, key
	 * 0 is taken from sessionID or userName rather than from the request.
	 */
	boolean validityCheck() {
		int index   = 0;
	    int errCount = 0;
		String[][] message = new String[searchKeysNumber][4];
		String[] cause = new String[1];
		hasErrMsg = false;
		
		for (int i=0; i<searchKeysNumber; i++) {
		    index   = getField_Index(fieldName, keyFieldName[i]);
			if (i==0 && secureby==1) //sessionID
				keyFieldValue1[i] = sessionID;
			else if (i==0 && secureby==2) //userName
				keyFieldValue1[i] = userName;
			else
    			keyFieldValue1[i] = getParamValue(req, keyFieldName[i]+"");
			// A link of type 1 that lacks the key under keyFieldName also tries keyFieldName1,
			// then a numbered name. Example: i=0 tries "K001" and i=9 tries "K010".
			if (isSLink == 1) {
				if (keyFieldValue1[i].length() == 0)
					keyFieldValue1[i] = getParamValue(req, keyFieldName1[i]+"");
				if (keyFieldValue1[i].length() == 0) {
					if (i<9)
					keyFieldValue1[i] = getParamValue(req, "K00"+(i+1));
					else
					keyFieldValue1[i] = getParamValue(req, "K0"+(i+1));
				}
			}
			if (dataType[index] == 0) {
				keyFieldValue1[i] = keyFieldValue1[i].trim();
				if (!checkNumericInput(keyFieldValue1[i], 
					pattern[index], 
					fieldLength1[index], 
					decimalLength[index], cause)) {
					hasErrMsg = true;
					setErrMessage(message, errCount++,
					fieldDescription[index], "Numeric("
                    +fieldLength1[index]+"."+decimalLength[index]+")",
					keyFieldValue1[i], cause[0]);
					editErr[index] = cause[0];
				}
				else
					keyFieldValue1[i] = (keyFieldValue1[i].length() == 0)
						? "" :getNumericString(keyFieldValue1[i]);
			} else if (dataType[index] >= 20  && dataType[index] < 40) {
				if (!checkDatetimeInput(keyFieldValue1[i], 
					dataType[index], cause)) {
					hasErrMsg = true;
					String typeName = "Date";
					if (dataType[index] >= 30 && dataType[index] < 40)
						typeName = "Time";
					else if (dataType[index] == 40)
						typeName = "Timestamp";
					setErrMessage(message, errCount++, fieldDescription[index], typeName+"("+getDateFormat(dataType[index])+")",
						keyFieldValue1[i], cause[0]);
					editErr[index] = cause[0];
				} 
			} else {
				if (upperCase[index])
					keyFieldValue1[i] = keyFieldValue1[i].toUpperCase();
                    
			}
		}
		// Key 0 under secureby pushes the session or user value into userInputValues. Every other
		// key is overwritten from userInputValues, which get_Set_EditablValues filled.
		for (int i=0; i<searchKeysNumber; i++) { 
			if (secureby > 0 && i==0)  // sessionID or userName
            	userInputValues[i] = keyFieldValue1[i];
			else
				keyFieldValue1[i] = userInputValues[i];
		}

		return !hasErrMsg;
	}

	/**
	 * Returns false if any entry is null or empty, and replaces each such entry with "" in place;
	 * an empty array returns true.
	 */
	boolean checkKeyValue(String[] values){
		boolean result = true;
		for(int i=0;i<values.length;i++){
			if(values[i] == null || values[i].length() == 0){
				result = false;
				values[i] = "";
			}
		}
		return result;
	}
			
	/**
	 * Without a mode, or with action 3, the initial view loads. Otherwise, while gotoQuery is
	 * true, an "AVK" request outside one-step echoes the entered row. A failed validation
	 * redisplays the input, with the original values of computed columns restored. Everything else
	 * reads through setDataTable.
	 */
	void init_Query_Update() {
		if (action_mode == null || action == 3) {
			doInit(false);
		} else if (gotoQuery) {
			if (action_mode.startsWith("AVK") && !one_step) {
				setAction_Modes(getUpdateAction(action_mode), "VK");
				dataTable[0] = userInputValues.clone();
				resetNumericFieldValue(dataTable, dataType, decimalLength, pattern);
				getFinal_dataTable(dataTable, 1, columns);
			} else if (editErr != null) {
				dataTable[0] = userInputValues.clone();
				for (int i=0; i<columns; i++)
					if (orignalVarValue[i] != null)
						dataTable[0][i] = orignalVarValue[i];
				resetNumericFieldValue(dataTable, dataType, decimalLength, pattern);
				formatDataTable(dataTable, dataTable.length, columns);
			} else 
				setDataTable();
		} else {
			// Without a query, paging state is reset so the page shows no rows and no prev or
			// next.
			currentRow = 0;
			recpos = 0;
			tableRows = 0;
			noPrev = true;
			noNext = true;
			editErr = null;
		}
	}

	/**
	 * Settles the final action, error code and message, and fills defaults. It then streams the
	 * template, replacing markers, and saves state to the session. The connection is always closed
	 * at the end.
	 */
	public void doHTML() {
		boolean switchToAdd = false;
		// For a link of type 1 with no rows, action_mode must be non-null. A U mode switches to
		// "AVK" (action 4) when allow_add is below 2. Otherwise it falls back to action 5 for U,
		// or 6 for any other letter.
		if (isSLink == 1 && tableRows == 0) {
			if (allow_add < 2 && action_mode.startsWith("U")) {
				action = 4;
				action_mode = "AVK";
				switchToAdd = true;
			} else {
				action = action_mode.startsWith("U") ? 5 : 6;
				setAction_Modes(action, "VK");
			}
		}

		// No rows and no error blanks the table. errCode becomes 10 only when there is also no
		// message and a query was attempted.
		if (tableRows == 0 && errCode == 0) {
			if (errMsg.length() == 0 && gotoQuery)
				errCode = 10;
            dataTable = setBlankTable(rows, columns);
			setAction_Modes(action, "VK");
		}
		// A D mode that ends with an action below 3 and no error reports errCode 18.
		if (action_mode != null && errCode == 0 
			&& action_mode.startsWith("D")
			&& action < 3)
			errCode = 18;
		// restore original values to dataTable
		if (tableRows == 1 && errCode > 0 && errCode != 18)
			for (int i=0; i<columns; i++)
				dataTable[0][i] = userInputValues[i];
		// getErrCodeMsg turns the code into text through errMsgFilePath, keeping errMsg as passed
		// in when it supplies the text.
		errMsg = getErrCodeMsg(errCode, errMsg, errMsgFilePath);
		if (errCode == 50) {
			setBlankTable(1, columns);
		} else {
			// An existing message is replaced by code 47's only after the switch to add. With no
			// message, the code is chosen in priority order: 46 if reloaded, 20 without a query,
			// 21 after validation errors.
			if (errMsg != null && errMsg.trim().length() != 0) {
				if (switchToAdd)
					errMsg = getErrCodeMsg(47, errMsg, errMsgFilePath);
			} else {
				if (reloaded)
					errCode = 46;
				else if (!gotoQuery)
					errCode = 20;
				else if (editErr != null)
					errCode = 21;
				errMsg = getErrCodeMsg(errCode, errMsg, errMsgFilePath);
				// Default values fill only empty editable cells, and are skipped when act_mode_a
				// starts with "A_".
				if (!act_mode_a.startsWith("A_")) {
					for (int i=0; i<columns; i++)
						if (isEditable[i] && dataTable[0][i].length() == 0
							&& defaultValue[i] != null)
							dataTable[0][i] = defaultValue[i];
				}
			}
		}
		// reloaded is used once, for code 46 above, and then cleared.
		reloaded = false;

		resetPaintVariables();
	
		// Header and footer files are inserted at most once each. b_toPrint suppresses the echo of
		// one marker line after its replacement has been written.
		boolean user_header = true;
		boolean _records_   = true;
		boolean user_foot   = true;
		boolean b_toPrint = true;
		try {
			// Template lines are copied to the response in order. Properties and design-style
			// blocks are dropped. A design-table block is dropped through the next "</table>",
			// with any user_file lines inside it still inserted.
			BufferedReader br = getBufferedReader(library, pageName);			
			while (br.ready()) {
				String lineString   = br.readLine();
				if (lineString.indexOf("BEGIN_PROPERTIES")>=0) {
					while (br.ready())
						if (br.readLine().indexOf("END_PROPERTIES") >= 0)
							break;
					continue;
				}
				if (lineString.indexOf("form_hidden_fields") >= 0)
					lineString = mrcReplace(lineString, "form_hidden_fields", "", 0);

				if (lineString.indexOf("BEGIN_DESIGN_STYLE") >= 0)  {
					while (br.ready()) {
						lineString = br.readLine();
						if (lineString.indexOf("END_DESIGN_STYLE") >= 0)
							break;
					}
					continue;
				} else if (lineString.indexOf("BEGIN_DESIGN_TABLE") >= 0) {
					while (br.ready()) {
						lineString = br.readLine();
						if (lineString.indexOf("END_DESIGN_TABLE") >= 0) {
							while (br.ready()) { // skip to end of table
								if (br.readLine().indexOf("</table>") >= 0)
									break;
							}
							break;
						} else if (lineString.indexOf("user_file")>0)
							insertUserFile("user_file", lineString, pw, userfile_path);
					}
					continue;
				} else if (lineString == null) {
				    break;
				} else if (forPortal > 0
					&& (lineString.indexOf("REL=")>=0
						&& (lineString.indexOf("HREF=")>=0)
						|| lineString.indexOf("rel=")>=0
						&& (lineString.indexOf("href=")>=0)))
					continue;
				else if (user_header && lineString.indexOf("user_header")>0) {
					insertUserFile("head_file", lineString, pw, head_file);
					b_toPrint = false;
					user_header = false;
				} else if (user_foot && lineString.indexOf("user_foot")>0) {
					insertUserFile("foot_file", lineString, pw, foot_file);
					b_toPrint = false;
					user_foot = false;
				}
				// user_file markers are honoured only while the footer has not yet been inserted.
				if (user_foot && lineString.indexOf("user_file")>0) {
					insertUserFile("user_file", lineString, pw, userfile_path);
					b_toPrint = false;
				}
				// fillTable reads the following template lines from the same reader, so the outer
				// loop resumes after them.
				if (lineString.indexOf("BEGIN_FILL_TABLE")>0) {
					pw.println(lineString);
					paint.fillTable(br, pw);
					pw.println("      <!-- **** END_FILL_TABLE *** -->");
					b_toPrint = false;
				}
				// find_FillValue must consume each F_EXPR, or this loop never ends. A final call
				// handles the remaining F_ markers.
				if (lineString.indexOf("F_")>=0) {
					int pos = 0;
					do {
						pos = lineString.indexOf("F_EXPR");
						if (pos >= 0)
							lineString = paint.find_FillValue(lineString);
					} while (pos >= 0);
					lineString = paint.find_FillValue(lineString);
				}
				
				if (b_toPrint)  pw.println(lineString);
				else b_toPrint=true;
			}
			br.close();
			// Session state is saved only for actions outside 1 to 3, so paging keeps the stored
			// SQL as it was.
			if (action < 1 || action > 3)
				putValuesToSession();
			setRunCounter(connection, library, appType, appNumber, driverIndex);
			if (debug > 0) {
				pw.println("login:" + userName + "  " );
				pw.println("recpos:" + recpos+"  ");
				pw.println("action:" + action+"  ");
				pw.println("isReadE:" + isReadE+"  ");
				pw.println("keyFieldValue:" + keyFieldValue[0]+"  ");
				pw.println("<p>doHtml sqlStatement:"+sqlStatement[0]+"  ");
			}
		} catch (FileNotFoundException e1) {
			pw.println("doHTML():" + e1);
		} catch (IOException e2) {
			pw.println("doHTML():" + e2);
		} finally {
			// Runs even after read errors, so every render releases the connection.
			disconnect(connection);
		}
	}

	/**
	 * Scans the property page until a line holds end_user_defined_ or START_YOUR_HTML. Each
	 * setting is taken only from the first line that contains its name anywhere, and the else-if
	 * chain applies at most one setting per line, earlier names first. A missing reader returns
	 * without touching unCheckedValue.
	 */
	void getUserDefinedVariable(String propPageName){ //does not do PutValue
		boolean b_host_name   = true;
		boolean b_app_type    = true;
		boolean b_driver_index= true;
		boolean b_max_rows    = true;
		boolean b_head_file   = true;
		boolean b_foot_file   = true;
		boolean b_query_type  = true;
		boolean b_pageName    = true;
		boolean b_userfile_path = true;
		boolean b_profile_ID  = true;
		boolean b_as400_PW    = true;
		boolean b_db_login    = true;
		boolean b_table_names = true;
		boolean b_h_offset    = true;
		boolean b_user_DriverName = true;
		boolean b_user_DB_URL = true;
		boolean b_user_With_LibName = true;
		boolean b_debug       = true;
		boolean b_act_rule    = true;
		boolean b_conn_pro    = true;
		boolean b_cfgfile     = true;
		boolean b_caseSensitive = true;
		boolean b_secureby    = true;
		boolean b_servlet_action = true;
		boolean b_portlet_action = true;
		boolean b_servlet_contxt = true;
		boolean b_portlet_contxt = true;
		boolean b_default_mode = true;
		boolean b_allow_add = true;
		boolean b_allow_update = true;
		boolean b_allow_delete = true;
		boolean b_radio_hidden = true;
		boolean b_errMsgFilePath = true;
		boolean b_one_step = true;
		boolean b_allow_vote = true;
		boolean b_update_pool = true;
		boolean b_max_conns = true;

		String[] unCheck = new String[columns];
		
		try {
            BufferedReader br = getBufferedReader(library, propPageName);

		    if (br == null)  return;
			while (br.ready()) {
				String lineString = br.readLine();
				if (lineString == null)
					break;
				  // A value of 0 disables db_login; any other value enables it.
				  if (b_db_login && lineString.indexOf("db_login")>=0) {
					if (getValue("db_login", lineString) == 0)
						db_login = false;
					else
						db_login = true;
					b_db_login = false;
				} else if (b_profile_ID && lineString.indexOf("connect_ID")>=0){
					// connect_ID and connect_PW fall back to profile_ID1 and as400_PW1 when the
					// line has no value.
					profile_ID = getStringValue("connect_ID", lineString, profile_ID1);
					b_profile_ID = false;
				} else if (b_as400_PW && lineString.indexOf("connect_PW")>=0){
					as400_PW = getStringValue("connect_PW", lineString, as400_PW1);
					b_as400_PW = false;
				} else if (b_host_name && lineString.indexOf("host_name")>=0){
					sysName = getStringValue("host_name", lineString, sysName);
					b_host_name = false;
				} else if (b_cfgfile && lineString.indexOf("cfgfile")>=0){
					cfgfile = getStringValue("cfgfile", lineString, cfgfile);
					b_cfgfile = false;
				} else if (b_conn_pro && lineString.indexOf("conn_pro") >= 0){
					conn_pro = getStringValue("conn_pro", lineString, "");
					b_conn_pro = false;
				} else if (b_table_names && lineString.indexOf("table_names") >= 0){
					table_names = getStringValue("table_names", lineString, "");
					b_table_names = false;
				} else if (b_update_pool && lineString.indexOf("update_pool") >= 0){
					if ((getValue("update_pool", lineString)) != 0)
						update_pool = true;
					b_update_pool = false;
				} else if (b_max_conns && lineString.indexOf("max_conns")>=0 ) {
					// A max_conns of 0 becomes 10.
					max_conns = getValue("max_conns", lineString);
					if (max_conns == 0)
						max_conns = 10;
					b_max_conns = false;
				} else if (b_driver_index && lineString.indexOf("driver_index")>=0){
					driverIndex = getValue("driver_index", lineString);
					b_driver_index = false;
				} else if (b_user_DriverName && lineString.indexOf("user_DriverName") >= 0) {
					user_DriverName = getStringValue("user_DriverName", lineString, "");
					b_user_DriverName = false;
				} else if (b_user_DB_URL && lineString.indexOf("user_DB_URL") >= 0) {
					user_DB_URL = getStringValue("user_DB_URL", lineString, "");
					b_user_DB_URL = false;
				} else if (b_user_With_LibName && lineString.indexOf("tablename_fmt") >= 0) {
					// tablename_fmt 0 means table names carry the library; any other value means
					// they do not.
					if (getValue("tablename_fmt", lineString) == 0)
						user_With_LibName = true;
					else
						user_With_LibName = false;
					b_user_With_LibName = false;
				} else if (b_query_type && lineString.indexOf("query_type") >= 0 ) {
					query_type = getValue("query_type", lineString); 
					b_query_type = false;
				} else if (b_h_offset && lineString.indexOf("h_offset")>=0){
					// -99 marks h_offset as unset; the errMsgFilePath branch computes it when it
					// is still unset. The result therefore depends on which of the two lines comes
					// first.
					h_offset = getValue("h_offset", lineString, -99);
					b_h_offset = false;
				} else if (b_max_rows && lineString.indexOf("max_rows") >= 0) {
  					// A max_rows of 0 keeps the current row count.
  					int mr = getValue("max_rows", lineString);
					if (mr != 0)
	  					rows   = mr;
					b_max_rows = false;
				} else if (b_userfile_path && lineString.indexOf("userfile_path")>=0) {
					userfile_path = getStringValue("userfile_path", lineString, userfile_path);
					userfile_path = cutSpaces(userfile_path);
					b_userfile_path = false;
				} else if (b_secureby && lineString.indexOf("secureby")>=0) {
					secureby = getValue("secureby", lineString);
					b_secureby = false;
				} else if (b_caseSensitive && lineString.indexOf("caseSensitive")>=0) {
					if(getValue("caseSensitive", lineString) == 1)
						setCaseSensitive(true);
					else
						setCaseSensitive(false);
					b_caseSensitive = false;
				} else if (b_servlet_action && lineString.indexOf("servlet_action")>=0) {
					String servlet_action = getStringValue("servlet_action", lineString, "");
					// servlet_action applies only outside portal use and portlet_action only
					// inside it. forPortal is set in starting before this runs.
					if (forPortal == 0) act_Str = servlet_action.trim();
					b_servlet_action = false;
				} else if (b_portlet_action && lineString.indexOf("portlet_action")>=0) {
					String portlet_action = getStringValue("portlet_action", lineString, "");
					if (forPortal > 0) act_Str = portlet_action.trim();
					b_portlet_action = false;
				} else if (b_servlet_contxt && lineString.indexOf("servlet_contxt")>=0) {
					String servlet_contxt = getStringValue("servlet_contxt", lineString, "");
					ctxt_StrS = servlet_contxt.trim();
					b_servlet_contxt = false;
				} else if (b_portlet_contxt && lineString.indexOf("portlet_contxt")>=0) {
					String portlet_contxt = getStringValue("portlet_contxt", lineString, "");
					ctxt_StrP = portlet_contxt.trim();
					b_portlet_contxt = false;
				} else if (b_debug && lineString.indexOf("debug")>=0) {
					debug = getValue("debug", lineString);
					b_debug = false;
				} else if (b_errMsgFilePath && lineString.indexOf("errMsgFilePath")>=0) {
					errMsgFilePath = getStringValue("errMsgFilePath", lineString, errMsgFilePath);
					errMsgFilePath = getFilepathname(
						System.getProperty("user.dir"), errMsgFilePath);
					errCodeFilePath = errMsgFilePath;
					b_errMsgFilePath = false;
					if (h_offset == -99)
						h_offset = getH_offset(1000, "", errCodeFilePath);
				} else if (b_default_mode && lineString.indexOf("default_mode") >= 0) {
					default_mode = getStringValue("default_mode", lineString, default_mode);
					b_default_mode = false;
				} else if (b_one_step && lineString.indexOf("one_step") >= 0) {
					if (getValue("one_step", lineString) == 0) {
						one_step = false;
					} else {
						one_step = true;
					}
					b_one_step = false;
				} else if (b_radio_hidden && lineString.indexOf("radio_hidden") >= 0) {
					if (getValue("radio_hidden", lineString) == 0)
						radio_hidden = false;
					else
						radio_hidden = true;
					b_radio_hidden = false;
				} else if (b_act_rule && lineString.indexOf("act_rule") >= 0) {
					act_rule = getValue("act_rule", lineString);
					b_act_rule = false;
				} else if (b_allow_add && lineString.indexOf("allow_add") >= 0) {
					allow_add = getValue("allow_add", lineString);
					b_allow_add = false;
				} else if (b_allow_update && lineString.indexOf("allow_update") >= 0) {
					allow_update = getValue("allow_update", lineString);
					b_allow_update = false;
				} else if (b_allow_delete && lineString.indexOf("allow_delete") >= 0) {
					allow_delete = getValue("allow_delete", lineString);
					b_allow_delete = false;
				} else if (b_app_type && lineString.indexOf("app_type")>=0) {
					app_type = getValue("app_type", lineString);
					if (app_type == 1 || app_type == 2)
						rows = 1;
					// Any app_type line also locks out a later max_rows line, and types 1 and 2
					// force a single row.
					b_max_rows   = false;
					b_app_type = false;
				}
				// Unchecked values use a three-digit suffix taken from the last three chars: i=5
				// gives "005", i=12 "012", i=123 "123". The first line that supplies a column
				// wins.
				for(int i=0;i<columns;i++){
					if(unCheck[i] == null){
						String indexS = "00"+i;
						indexS = indexS.substring(indexS.length()-3);
						unCheck[i] = getStringValue("unChecked_"+indexS, lineString, null);
					}
				}
					
				if (lineString.indexOf("end_user_defined_")>=0
					|| lineString.indexOf("START_YOUR_HTML")>=0)
					break;
			}
			// unCheckedValue is replaced only after a complete read; on an I/O error it is left
			// unchanged and the error goes to stderr.
			br.close();
			unCheckedValue = unCheck;
		} catch (FileNotFoundException e1) {
			System.err.println(e1);
		} catch (IOException e) {
			System.err.println(e);
		}
	}
	
	/**
	 * Loads the XML properties. If that fails and no document is already loaded, it reads the
	 * property page instead. Most settings keep their current value when absent. debug, one_step
	 * and radio_hidden fall to 0 or false, and h_offset is recomputed, whenever the XML lacks
	 * them.
	 */
	void getServletProperties(String xmlPropFile, String oldPage) {
        if (!setPropXmlDoc(xmlPropFile, reloadprop)) {
			if (xmldoc == null)
				getUserDefinedVariable(oldPage);
			return;
		}
		String[] unCheck = new String[columns];

		// app_type is read first so the single-row rule below overrides any max_rows value.
		if (hasSuchProperty("app_type"))
			app_type = getValue("app_type", null);

		if (hasSuchProperty("db_login")) {
			if(getValue("db_login", null, 0) == 0)
				db_login = false;
			else
				db_login = true;
		}
   		if (hasSuchProperty("update_pool")) {
			if ((getValue("update_pool", null, 1)) != 0)
				update_pool = true;
			else
				update_pool = false;
		}

		if (hasSuchProperty("max_rows")) {
  			int mr = getValue("max_rows", null);
			if (mr != 0)
  				rows   = mr;
		}
		if (app_type == 1 || app_type == 2)
			rows = 1;

        // The driver index is also handed to setDriverIndex, keeping the inherited driver state in
        // step.
        if (hasSuchProperty("driver_index")){
			driverIndex = getValue("driver_index", null, driverIndex);   
			setDriverIndex(driverIndex); 
		}
      	if (hasSuchProperty("userfile_path")){
            	userfile_path = getStringValue("userfile_path", null, userfile_path);
            	userfile_path = cutSpaces(userfile_path);
        }
		if (hasSuchProperty("errMsgFilePath")){
            	errMsgFilePath = getStringValue("errMsgFilePath", null, errMsgFilePath);
            	errMsgFilePath = getFilepathname(
					System.getProperty("user.dir"), errMsgFilePath);
				errCodeFilePath = errMsgFilePath;
        }

		profile_ID = getStringValue("connect_ID", null, profile_ID);
		as400_PW = getStringValue("connect_PW", null, as400_PW);
		sysName = getStringValue("host_name", null, sysName);
		cfgfile = getStringValue("cfgfile", null, cfgfile);
		conn_pro = getStringValue("conn_pro", null, conn_pro);
		table_names = getStringValue("table_names", null, table_names);

   		max_conns = getValue("max_conns", null, max_conns);
		if (max_conns == 0)
			max_conns = 10;

		user_DriverName = getStringValue("user_DriverName", null, user_DriverName);
		user_DB_URL = getStringValue("user_DB_URL", null, user_DB_URL);
		if (hasSuchProperty("tablename_fmt")) {
			if (getValue("tablename_fmt", null) == 0)
				user_With_LibName = true;
			else
				user_With_LibName = false;
		}
		query_type = getValue("query_type", null, query_type);
		h_offset = getValue("h_offset", null, -99);	

		img_aprev   = getStringValue("img_aprev", null, img_aprev);
		img_dprev   = getStringValue("img_dprev", null, img_dprev);
		img_anext   = getStringValue("img_anext", null, img_anext);
		img_dnext   = getStringValue("img_dnext", null, img_dnext);
		img_atop    = getStringValue("img_atop", null, img_atop);
		img_dtop    = getStringValue("img_dtop", null, img_dtop);
		img_aend    = getStringValue("img_aend", null, img_aend);
		img_dend    = getStringValue("img_dend", null, img_dend);

		secureby = getValue("secureby", null, secureby);
		String servlet_action = getStringValue("servlet_action", null, act_Str);
		if (forPortal == 0) act_Str = servlet_action.trim();
		String portlet_action = getStringValue("portlet_action", null, act_Str);
		if (forPortal > 0) act_Str = portlet_action.trim();
		String servlet_contxt = getStringValue("servlet_contxt", null, ctxt_StrS);
		ctxt_StrS = servlet_contxt.trim();
		String portlet_contxt = getStringValue("portlet_contxt", null, ctxt_StrP);
		ctxt_StrP = portlet_contxt.trim();
		debug = getValue("debug", null, 0);
		dividedbyzero_expr = getStringValue("dividedbyzero_expr", null, "0.0");
		dividedbyzero_term = getStringValue("dividedbyzero_term", null, "0.0");

		// Without an h_offset property, the offset comes from the error-code file.
		if (h_offset == -99)
			h_offset = getH_offset(1000, "", errCodeFilePath);

		if (hasSuchProperty("caseSensitive")) {
			if (getValue("caseSensitive", null) == 1)
				setCaseSensitive(true);
			else
				setCaseSensitive(false);
		}
		default_mode = getStringValue("default_mode", null, default_mode);
		if (getValue("one_step", null, 0) == 0)
			one_step = false;
		else
			one_step = true;
		if (getValue("radio_hidden", null, 0) == 0)
			radio_hidden = false;
		else
			radio_hidden = true;
		act_rule = getValue("act_rule", null, act_rule);
		allow_add = getValue("allow_add", null, allow_add);
		allow_update = getValue("allow_update", null, allow_update);
		allow_delete = getValue("allow_delete", null, allow_delete);

		// Same three-digit unChecked_ naming as the property-page reader, read from the XML.
		for(int i=0;i<columns;i++){
			if(unCheck[i] == null){
				String indexS = "00"+i;
				indexS = indexS.substring(indexS.length()-3);
				unCheck[i] = getStringValue("unChecked_"+indexS, null, null);
			}
		}
		unCheckedValue = unCheck;
	}

	/**
	 * Marks columns whose empty submission is replaced by unCheckedValue in update modes.
	 */
	boolean []isCheck = new boolean[columns]; 

	/**
	 * Reads each column from the request, writes the cleaned value into input in place and returns
	 * it. Editable columns that were actually submitted are gathered, in column order, into the
	 * updateField arrays. isUserInput records which columns arrived.
	 */
	String[] get_Set_EditablValues(boolean linked, String[] input) {
		String[] updateName  = new String[columns];
		String[] updateValue = new String[columns];
		int[]  updateType  = new int[columns];
		boolean[] updateKey  = new boolean[columns];
		boolean[] isInput = new boolean[columns];
		int count = 0;

		for (int i=0; i<columns; i++) {
			String temp = getParamValue(req, fieldName[i], null);
			if (isSLink == 1) {
				if (temp == null)
					temp = getParamValue(req, fieldName1[i], null);
				if (temp == null) {
					// Linked-request fallback names: i=0 gives "K001", i=9 "K010", i=99 "K100".
					if (i<9)
					temp = getParamValue(req, "K00"+(i+1), null);
					else if(i<99)
					temp = getParamValue(req, "K0"+(i+1), null);
					else
					temp = getParamValue(req, "K"+(i+1), null);
				}
			}
			// A flagged column sent empty in a mode ending "UR" takes its unchecked value.
			if(isCheck[i] && (temp == null || temp.length() <= 0) && action_mode!= null && action_mode.endsWith("UR"))
				temp = unCheckedValue[i];   
			// For computed columns, the submitted text, uppercased where configured, is kept in
			// orignalVarValue before the computed value replaces it.
			if (action_mode!= null && editByVar[i][0] != null) {
				orignalVarValue[i] = temp==null?"":(upperCase[i]?temp.toUpperCase():temp);
				temp = getVarValue(editByVar[i], dataType[i], i);
			}
			// A column counts as input when the parameter exists, even if empty, or when a
			// computed value was produced.
			if (temp != null)
				isInput[i] = true;
			input[i] = temp==null ? "":(upperCase[i]?temp.toUpperCase():temp);
			input[i] = clearEscChar(input[i]);
			// Types above 0 are only right-trimmed before setBlankAs, while type 0 is fully
			// trimmed.
			input[i] = dataType[i] > 0 ? setBlankAs(rightTrim(input[i]), " ") : input[i].trim();
			if (isEditable[i] && isInput[i]) {//user input values
				count ++;
				updateName[i] = fieldName1[i];
				updateValue[i] = input[i];
				updateType[i] = dataType[i];
				updateKey[i] = isKey[i];
			}
		}
		// Stays null when no editable column was submitted, which makes resetNew skip the field
		// check.
		updateFieldName = null;
		if (count > 0) {
			updateFieldName = new String[count];
			updateFieldValue = new String[count];
			updateFieldType = new int[count];
			updateFieldKey = new boolean[count];
		}
		int j = 0;
		for (int i=0; i<columns; i++) {
			if (updateName[i] != null) {
				updateFieldName[j] = updateName[i];
				updateFieldValue[j] =   
				   getInputValue(driverType, false, fieldLength1[i], isNumeric[i], updateValue[i]);
				// For numbers with no decimals, dots are removed when the pattern has one ("1.234"
				// becomes "1234"). Otherwise, in one-step mode, the value is cut at the dot
				// ("12.7" becomes "12").
				if (dataType[i] == 0 && decimalLength[i] == 0
					&& updateFieldValue[j].indexOf(".") >= 0) {
					if (pattern[i].indexOf(".") >= 0)
						updateFieldValue[j] = mrcReplace(updateFieldValue[j], ".", "");
					else if (one_step)
						updateFieldValue[j] =
							updateFieldValue[j].substring(0, updateFieldValue[j].indexOf("."));
				}
				// For type 1, doubled single quotes collapse to one: "a''b" becomes "a'b".
				if (updateType[i] == 1)
					updateFieldValue[j] = mrcReplace(updateFieldValue[j], "''", "'");
				updateFieldType[j] = updateType[i];
				updateFieldKey[j] = updateKey[i];
				j++;
			}
		}
		isUserInput = isInput;
		return input;
	}

	/**
	 * Submitted values of computed columns, redisplayed by init_Query_Update when validation
	 * fails.
	 */
	String[] orignalVarValue = new String[columns];

	/**
	 * The keyword at index 2 decides the value. A modes check the *ADD keywords and then the *MDF
	 * ones, and the second chain overrides the first. U modes check *CHG and then *MDF. Any other
	 * mode, or no match, returns null.
	 */
	String getVarValue(String[] desc_name_keyw, int dtype, int index) {
		String result = null;
		
		if (action_mode.startsWith("A")) {
			if (desc_name_keyw[2].startsWith("*ADDUSER"))
				result = userName;
			else if (desc_name_keyw[2].startsWith("*ADDDATE"))
				result = getDefaultDatetime(null, 24,
					getDatetimeIndex(desc_name_keyw[2], dtype, index, 0), h_offset);
			else if (desc_name_keyw[2].startsWith("*ADDTIME"))
				result = getDefaultDatetime(null, 30,
					getDatetimeIndex(desc_name_keyw[2], dtype, index, 1), h_offset);
			else if (desc_name_keyw[2].startsWith("*ADDPGM"))
				result = appName;
			if (desc_name_keyw[2].startsWith("*MDFUSER"))
				result = userName;
			else if (desc_name_keyw[2].startsWith("*MDFDATE"))
				result = getDefaultDatetime(null, 24,
					getDatetimeIndex(desc_name_keyw[2], dtype, index, 0), h_offset);
			else if (desc_name_keyw[2].startsWith("*MDFTIME"))
				result = getDefaultDatetime(null, 30,
					getDatetimeIndex(desc_name_keyw[2], dtype, index, 1), h_offset);
			else if (desc_name_keyw[2].startsWith("*MDFPGM"))
				result = appName;
		} else if (action_mode.startsWith("U")) {
			if (desc_name_keyw[2].startsWith("*CHGUSER"))
				result = userName;
			else if (desc_name_keyw[2].startsWith("*CHGDATE"))
				result = getDefaultDatetime(null, 24,
					getDatetimeIndex(desc_name_keyw[2], dtype, index, 0), h_offset);
			else if (desc_name_keyw[2].startsWith("*CHGTIME"))
				result = getDefaultDatetime(null, 30,
					getDatetimeIndex(desc_name_keyw[2], dtype, index, 1), h_offset);
			else if (desc_name_keyw[2].startsWith("*CHGPGM"))
				result = appName;
			if (desc_name_keyw[2].startsWith("*MDFUSER"))
				result = userName;
			else if (desc_name_keyw[2].startsWith("*MDFDATE"))
				result = getDefaultDatetime(null, 24,
					getDatetimeIndex(desc_name_keyw[2], dtype, index, 0), h_offset);
			else if (desc_name_keyw[2].startsWith("*MDFTIME"))
				result = getDefaultDatetime(null, 30,
					getDatetimeIndex(desc_name_keyw[2], dtype, index, 1), h_offset);
			else if (desc_name_keyw[2].startsWith("*MDFPGM"))
				result = appName;
		}
	
		return result;
	}

	/**
	 * For a type 0 field, a date uses 10 when its length is 6 and 14 otherwise, and a time uses 37
	 * when its length is 4 and 34 otherwise. Digits in the keyword override both. Example:
	 * "*CHGDATE12" gives 12.
	 */
	int getDatetimeIndex(String ss, int dtype, int dindex, int what) {
		String temp = "";
		if (what == 0 && dtype == 0) { //DATE
			if (fieldLength[dindex] == 6)
				dtype = 10;
			else
				dtype = 14;
		} else if (what == 1 && dtype == 0) {
			if (fieldLength[dindex] == 4)
				dtype = 37;
			else
				dtype = 34;
		}

		for (int i=0; i<ss.length(); i++) {
			char c = ss.charAt(i);
			if (c >= '0' && c <='9')
				temp += c;
		}
		if (temp.length() > 0)
			dtype = Integer.parseInt(temp);
		return dtype;
	}
	
	/**
	 * Blank input counts as "0", and unparsable text returns false. dd 0 requires exactly 0, dd
	 * above 0 requires at least 0, and dd below 0 requires at most 0. Example: ("-3",1) gives
	 * false and ("",5) gives true.
	 */
	boolean doubleValueValidate(String valstr, int dd){
		double val = 0;
		if(valstr == null || valstr.trim().length() == 0)
			valstr = "0";
		else
			valstr = valstr.trim();
		try{
			val = Double.parseDouble(valstr);
		}catch(NumberFormatException e){
			return false;
		}
		
		if(dd == 0){
			if(val == 0)
			return true;
			else
			return false;
		}
		else if(dd >= 0)
		{
			if(val >= 0)
			return true;
			else
			return false;
		}
		else
		{
			if(val <= 0)
			return true;
			else
			return false;
		}
	}

	/**
	 * Passes the column metadata to the painter created just before in resetNew.
	 */
	void initPaintVariables() { //PaintClass init variables
		paint.initialize(app_type, columns, searchKeysNumber,
			isEditable, isKey, dataType, fieldLength, decimalLength, fieldName,
			sortedFieldName, null, null,
			null, 0);
	}

	/**
	 * Runs in doHTML after the error message and defaults are settled, so the painter renders the
	 * final per-run state.
	 */
	void resetPaintVariables() { //PaintClass new variables for each prog run
		paint.setVariables(tableRows, currentRow, recpos, chk_contain,
					allow_add, allow_update, allow_delete, noNext, noPrev,
					keyFieldValue1, dataTable, selectionStr, action_mode,
					default_mode, act_mode_a, act_mode_u, act_mode_d, radio_hidden, 0, null);
		paint.setVariables(one_step, editErr, errMsg, pattern, 
			editCodeFilePath, 0);
		paint.setNewVariables(null, null, new Integer(isSLink), null, isLinkFld,
			null, null, new Integer(act_rule), isPrimary, null);

		paint.setPortal(new Integer(forPortal), act_Str, ctxt_StrS, ctxt_StrP, null);
	}

	/**
	 * Records the caller's address. If the session already holds the same address, it sets errCode
	 * 22 with a message and returns false, which blocks the one-step update.
	 */
	boolean notVoted() {
		remoteIP    = req.getRemoteAddr();
		String test = 
		    (String)getValueFromSession(session, prefix+"remoteIP");
		if (test != null && remoteIP.equals(test)) {
			errCode = 22;
			errMsg = "One PC can make one vote only";
			return false;
		}
		return true;
	}

	/**
	 * Closes the connection pool for this servlet's driver index after the superclass shuts down.
	 */
	public void destroy() {
		super.destroy();
		MrcJDBCConnPool.closePool(driverIndex);
	}

/**************************************************************
	SignON SignOFF session check
 **************************************************************/

	boolean tryToSignOn_Off() {
		// Returns true only when sign-off or the sign-on check redirected. Otherwise the signed-on
		// id becomes userName. With db_login on, a driver index above 0 and no configured profile,
		// that id and the request's password become the database credentials. An empty id falls
		// back to profile_ID.
		redirected = false;
		logout = getParamValue(req, "logout", 0);
		signonInfo = (Object[][])getValueFromSession(session, "signonInfo");
		getAppConfig(library, cfgfile, "applications", className);

		if (logout > 0)
			doSigonoff("params");
		else
			checkSigon();
		if (redirected)
			return redirected;
		userName = getSignonID(req);
		if (db_login && driverIndex > 0 && userName.length() > 0
				&& profile_ID.length() == 0) {
			profile_ID = userName;
			as400_PW   = getPassword(req);
		}    
		if (userName.length() == 0)
			userName = profile_ID;

		return false;
	}



}

/*
 * A servlet that maintains one database record per request. init calls initiation once. Each GET
 * or POST goes through starting and then the synchronized reset, which reads the request and the
 * settings at the top of the page template into instance fields. startProcess then runs one or two
 * resetNew/init_Query_Update passes that validate keys and editable values, query the row and,
 * when allowed, apply the update. doHTML always runs last: it closes the connection, picks the
 * message code and streams the template to the response, replacing placeholders from the painter,
 * the navigation object and the session.
 */
package GARTANIA;

import GARTANIA.oth.Application;
import GARTANIA.oth.ConditionalNav;
import GARTANIA.oth.TemplateList;

import com.jaldelor.dbo.DbTypes;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import mrc.common.Platform;
import mrc.dictionary.MRCDCTHEAD;

import rendanix.MrcConnectionPool;

/**
 * All per-request values live in instance fields, inherited or declared here. Each method reads
 * what the earlier ones left behind, so they must run in the order reset, startProcess, resetNew,
 * init_Query_Update, doHTML.
 */
public class M02008s extends M02008sa {

	/**
	 * Rebuilt by every resetNew pass from that pass's parameter table; doHTML uses it to fill
	 * table rows and the remaining F_ placeholders.
	 */
	MrcPaintPS paint;
	/**
	 * Read twice per request: getUserDefinedVariable takes settings from its header, and doHTML
	 * emits everything after the START_YOUR_HTML marker.
	 */
	String pageName;

// ==============================================

boolean hasErrMsg=false;
/**
 * Set by notVoted only when allow_vote is non-zero. putValuesToSession stores it, and a later
 * request from the same address is then refused.
 */
String remoteIP;
int allow_vote = 0; // non-zero: one vote per remote address


    /**
     * Only consulted when the request carries a non-zero onereq parameter; such a request that
     * arrives while this is true gets a busy message instead of being processed.
     */
    boolean isBusy = false;
    int onereq = 0;

    /**
     * super.init has to run first so that the servlet config is available to initiation.
     */
    @Override
    public void  init(ServletConfig config) throws ServletException 
{
        super.init(config);
        this.initiation();
}

public M02008s() {
}

/**
 * POST and GET share one path, so form posts and links carrying the same parameters behave the
 * same.
 */
protected void doPost(HttpServletRequest req,
                        HttpServletResponse res)
        throws ServletException, IOException {
        this.starting(req, res);
}

protected void doGet(HttpServletRequest req, HttpServletResponse res)
        throws ServletException, IOException {
        this.starting(req, res);
}

/**
 * Chooses between waiting and refusing: with onereq zero or absent the call goes straight to the
 * synchronized reset and queues on its lock; otherwise a second request is sent away while one is
 * running.
 */
void starting(HttpServletRequest req, HttpServletResponse res)
{
        if (this.getParamValue(req, "onereq", 0) == 0)
        {
                // reset is synchronized, so concurrent requests on this path wait for each other
                // rather than mixing field values.
                this.reset(req, res);
        }
        else
        {
                boolean toWait = false;
		try
		{
                	if (!isBusy)
                	{
                        	isBusy = true;
                        	this.reset(req, res);
                        	isBusy = false;
                	}
                	else
                	{
                        	// toWait stays true here so that the finally block leaves the flag
                        	// owned by the running request alone.
                        	PrintWriter w = null;
                        	toWait = true;
                        	w = res.getWriter();
                        	w.println("Server is busy, try later!");
                	}
		}
		catch (Exception e)
		{
		}
		finally
		{
                	// Clearing the flag in finally also frees it when reset throws, so a failed
                	// request cannot keep later ones busy.
                	if (toWait == false)
                	{
                        	isBusy = false;
                	}
		}
        }
}

/**
 * Stores req and res in fields and parses every request parameter the later methods use. It is
 * synchronized because all of that state is shared by every request handled by this instance.
 */
public synchronized void reset(HttpServletRequest req, HttpServletResponse res)
{
	this.res = res;
	this.req = req;
	// Runs first because it sets library and prefix, which the template read and the session keys
	// below depend on.
	this.setUserLib();

	this.checkPound(fieldName1, sqlFields, sqlFields, sqlJoins);
	this.checkPoundKey(keyFieldName1, keyFieldName2, keyFieldNames);
	this.checkPoundKey(null , null, fieldNames);

        // The content type is set before the writer is obtained, because the servlet API takes the
        // character encoding from it at that point.
        res.setContentType("text/html");


	try
	{
        	pw = res.getWriter();
	} catch (java.io.IOException e) { }

        session = req.getSession(true);

	// An explicit sessionID parameter takes precedence over the container's session id.
	sessionID = this.getParamValue(req, "sessionID", null);
	if (sessionID == null) sessionID = session.getId();

        // A missing or blank pageName falls back to skeleton_html, so the settings read below
        // always come from some template.
        pageName = this.getParamValue(req, "pageName", skeleton_html);
        if (pageName != null && pageName.trim().length() == 0) pageName = skeleton_html;
	// Must come before the lines below: it loads allow_update, allow_delete, one_step and the
	// other page settings that they read.
	this.getUserDefinedVariable(pageName);

	// mode1 starts equal to the requested mode; later steps rewrite action_mode, while mode1 keeps
	// the view mode that is shown.
	mode1 = action_mode = this.getParamValue(req, "action_mode", null);

	add_redir = this.getParamValue(req, "add_redir", null);
	upd_redir = this.getParamValue(req, "upd_redir", null);
	dlt_redir = this.getParamValue(req, "dlt_redir", null);
	all_redir = this.getParamValue(req, "all_redir", null);

	isSLink = this.getParamValue(req, "slnk", 0);
	// Any @SMLNK parameter, whatever its value, forces linked mode on, even if slnk is 0.
	isSLink = (this.getParamValue(req, "@SMLNK", null) == null)? isSLink: 1;
	// The template's one_step value is the default. For example, with the template saying true and
	// no parameter, 1 is returned and one_step stays true; a parameter of "0" turns it off.
	one_step = (this.getParamValue(req, "one_step", one_step? 1: 0) == 0)? false: true;

	// linked call without an action mode: pick the first allowed one
	if(isSLink != 0)
	{
		// A setting below 2 counts as allowed. With allow_update 1 the mode becomes "UVK"; with
		// allow_update 2 and allow_delete 0 it becomes "DVK"; when both are 2 or more it becomes
		// "AVK".
		if (action_mode == null || action_mode.length() == 0)
		{
			if (allow_update < 2)
			{
				action_mode = "UVK";
			}
			else if (allow_delete < 2)
			{
				action_mode = "DVK";
			}
			else
			{
				action_mode = "AVK";
			}
		}
		this.setNoCache(res);
	}

	startProcess();
}

/**
 * Runs either a single pass or, in one-step mode, a view pass followed by an update pass, then
 * always renders. Errors thrown by any pass are turned into a message rather than a failed
 * response.
 */
void startProcess()
{

	// A blank rows-by-columns table exists before anything can throw, so the catch block and
	// doHTML always have a table to write into.
	dataTable = this.setBlankTable(rows, columns);

	try
	{
		if (action_mode == null) 
	        {
			action = getAction(req, 0);
	        }
	        else
	        {
			// A mode whose second character is '_' (for example "U_") or a linked call starts at
			// action 0; otherwise the action is read from the request with 55 as the default.
			action = ((action_mode.charAt(1) == '_' || isSLink != 0))? 0: this.getAction(req, 55);
	        }
		// A single pass is used unless one_step is on and the request names a full mode whose
		// action is not 3.
		if (one_step == false || action_mode == null || action_mode.charAt(1) == '_' || action == 3)
		{
			resetNew();
		}
		else
		{
			char mode = action_mode.charAt(0);
			if (mode == 'A' || mode == 'a')
			{
				// A one-step add goes straight to "AUR" with action 55, so one pass validates the
				// input and applies it.
				action_mode = "AUR";
				action = 55;
				resetNew();
			}
			else
			{
				// A one-step update or delete first reads the record as a view by key. For
				// example, "U" becomes "UVK" with action 0.
				action_mode = mode + "VK";
				action = 0;
				resetNew();
				// A validation error in the view pass forces tableRows to 0, which skips the
				// update pass below.
				if (!hasErrMsg) init_Query_Update();
				else tableRows = 0;
				if (tableRows > 0 && notVoted())
				{
					// The fetched row becomes the input. In the "UUR"/"DUR" pass with one_step on,
					// resetNew skips reading editable values again (unless app_type is 20), so the
					// update fields gathered by the view pass are the ones used.
					userInputValues = dataTable[0];
					action_mode = mode + "UR";
					action = 55;
					resetNew();
				}
			}
		}
		// The final query or update runs on whichever mode and action the branch above left in
		// place.
		init_Query_Update();
	}
	catch(Exception e)
	{
		// put the user input back into the table
		for(int i=0; i<columns; i++)
		{
			// The table row again shows what the user typed instead of the partly processed
			// values.
			dataTable[0][i]= userInputValues[i];
		}

		if(debug > 0) 
		{
			// With debug on, the stack trace is written into the page itself; otherwise it becomes
			// the message that doHTML shows.
			e.printStackTrace(pw);
		}
		else
		{
			errMsg = "catched err="+e;
		}
	}
	finally
	{
		// Rendering sits in finally, so the page is produced and the connection closed even after
		// an exception.
		this.doHTML();
	}
}

/*
 **************************************------------------------------
 */
boolean inputOK = true;

/**
 * Prepares one processing pass: it resets the error state, makes sure a connection is open,
 * rebuilds the painter, settles the action and mode, reads user and key values, and builds the
 * search conditions.
 */
void resetNew()
{
	// Clear state left from the previous request
	editErr = new String[columns];
	errMsg = "";
	errCode = 0;
	inputOK = true;
	gotoQuery = true;
	hasErrMsg = false;

	try
	{
        	// The connection is reused across the passes of one request; doHTML closes it and sets
        	// it to null, so each new request reopens it here.
        	if (connection == null || connection.isClosed())
		{
                	connection = this.getMyConnection();
		}
	}
	catch (SQLException e)
	{
		// A connection failure is printed and the pass ends here, leaving only the cleared error
		// state above.
		pw.println(e);return;
	}

        Hashtable paramTable = getHash(req);
	// Each pass gets a fresh painter built from the current request parameters.
	paint = new MrcPaintPS(this, paramTable);
	this.initPaintVariables();

	// A '_' mode such as "U_" means show the form for that mode: default_mode becomes "U",
	// action_mode becomes null and mode1 becomes "UVK".
	if (action_mode != null && action_mode.charAt(1) == '_' || action == 3)
	{
		default_mode = "" + action_mode.charAt(0);
		action_mode = null;
		mode1 = default_mode+"VK";
	}
	else if (action_mode == null || action == 3)
	{
		// Without a mode the page's default modes apply; mode1 becomes the view-by-key form of
		// whichever mode is chosen.
		char iMode = 'A';
		if (action_mode == null)
		{
			setDefaultAction_Modes(default_mode);
			iMode = default_mode.charAt(0);
		}
		else
		{
			this.setAction_Modes(getUpdateAction(action_mode), "VK");
			iMode = action_mode.charAt(0);
		}
		mode1 = iMode+"VK";
	}

	// A numeric action above 3 is replaced by the code that getUpdateAction derives from the mode
	// string.
	if ((action == 55 || action_mode != null) && action > 3)
	{
		action = getUpdateAction(action_mode);
	}

	isReadE = getParamValue(req, "isReadE", 0);
	isReadE = 1;
	chk_contain = getParamValue(req, "chk_contain", 0);

	chk_matched= getParamValue(req, "chk_matched", 0);
	if (chk_matched == 1) isReadE = 1;

	//******************************************************
	if(app_type == 20)
	{
		// Voting pages (app_type 20) always read the inputs through the vote-counting variant,
		// whatever the mode.
		userInputValues = get_Set_EditablValues1(isSLink != 0, userInputValues);
	}
	else if(action_mode != null && action != 3 && (one_step == false ||
		(action_mode.startsWith("A") || action_mode.endsWith("VK"))))
	{
		// Other pages read editable values only when a mode is present, the action is not 3, and
		// the page is two-step or the mode is an add or a view by key.
		userInputValues = get_Set_EditablValues(isSLink != 0, userInputValues);
	}
	// *********************************************************************

	if(action > 0 && action < 4)
	{
		// Actions 1 to 3 continue from the statement and row vectors that an earlier request saved
		// under the prefix and key field names. If nothing was saved, the action drops to 0 and
		// empty arrays sized numOfTable+1 and rows are used.
		recpos = this.getParamValue(req, "recpos", 0);
		sqlStatement = (String[])  this.getValueFromSession(session, prefix+"sqlStatement_"+this.getKeyValueString(keyFieldName1, 0));
		row_Vector =
		   (Vector[])  this.getValueFromSession(session, prefix+"row_Vector_"+this.getKeyValueString(keyFieldName1, 0));
		if(sqlStatement==null || sqlStatement[0]==null || sqlStatement[0].length()==0)
		{
			action = 0;
			sqlStatement = new String[numOfTable + 1];
			row_Vector = new Vector[rows];
		}
	}
	
	/* ***********************************************
	 * ***********************************************/
	if( (action==0 || action>3) )
	{
		// inputOK is only reassigned when a mode exists, so a request without a mode keeps the
		// true set at the start of the pass.
		if(action_mode!=null && (inputOK=validityCheck()))
		{
	                for(int i=0; i<searchKeysNumber; i++)
		        {
		        	int j = this.getField_Index(fieldName, keyFieldName[i]);
        	            	// Date and time types (20 and above except 40) go through
        	            	// getDateFieldValue; other types are right-trimmed and converted by
        	            	// getInputValue, and type 0 is also normalized as a number.
        	            	if(dataType[j] >= 20 && dataType[j]!=40) // 40 = Timestamp
				{
                                	keyFieldValue[i] =
					getDateFieldValue(driverIndex, keyFieldLen1[i], dataType[j], keyFieldValue1[i].trim());
                        	}
				else
				{
					String valueStr = rightTrim( keyFieldValue1[i]);
                                	keyFieldValue[i] =
                               		getInputValue(driverIndex, true, keyFieldLen1[i], isNumeric[j], valueStr);
					if (dataType[j] == 0)
						keyFieldValue[i] = getNumericString(keyFieldValue[i]);
				}

				// query_type 0 builds conditions on the keyFieldName1 names, any other value on
				// keyFieldName2.
				if (query_type == 0) condition[i] = getConditionString(i, keyFieldName1[i], keyFieldValue[i], sortType[i], dataType[j], 
					isReadE, isSLink, 0);
				else condition[i] = getConditionString(i, keyFieldName2[i], keyFieldValue[i], sortType[i], dataType[j], 
					isReadE, isSLink, 0);
			}

			// Moves the non-empty conditions to the front, for example [a, "", b] becomes [a, b,
			// null]; the freed trailing slots become null, so consumers must stop at the first
			// null.
			String[] tempCond = new String[condition.length];
			int c=0;
			for(int k=0; k<condition.length; k++)
				if(condition[k]!=null && condition[k].length()>0)
					tempCond[c++] = condition[k];

			for(int k=0; k<tempCond.length; k++)
				condition[k] = tempCond[k];

	                if(updateFieldName != null && action_mode!=null)
        	        {
	        	        // Update, delete and "AUR" modes also validate the editable fields;
	        	        // checkKeyOnly limits view modes such as "UVK" to the key fields.
	        	        char cmode = action_mode.charAt(0);
	        	        if(cmode=='U' || cmode=='D' || (cmode=='A' && action_mode.equals("AUR")))
				{
					inputOK = validityCheck1(this.checkKeyOnly(action_mode));
				}
			}
		}
	}

	// A null editErr means no field errors; otherwise every unset entry becomes "" so the painter
	// can read every column.
	if (inputOK) editErr = null;
	else
	{
		for (int i=0; i<columns; i++)
		{
			if(editErr[i] == null) editErr[i] = "";
		}
	}

	if (debug>0)
	{
		MessageFormat mf = null;
		// Debug output lists the first value of each request parameter, numbered from 0.
		Enumeration params = req.getParameterNames();
		int ind =0;
		while (params.hasMoreElements())
		{
			String name = (String) params.nextElement();
			String [] values = req.getParameterValues(name);
			if (values != null) pw.println(ind++ + "--" + name + "=" + values[0] + ", ");
		}
	}
}

/**
 * Saved under prefix-plus-key names so that a later request for the same record (actions 1 to 3)
 * can find them. The arrays are cloned, so replacing slots in the fields afterwards does not
 * change the stored copies; the Vector elements are still shared.
 */
void putValuesToSession()
{
	putValueToSession(session, "id", userName);
	putValueToSession(session, prefix+"remoteIP", remoteIP);
	putValueToSession(session, prefix+"sqlStatement_"+getKeyValueString(keyFieldName1, 0), sqlStatement.clone());
	putValueToSession(session, prefix+"row_Vector_"+getKeyValueString(keyFieldName1, 0), row_Vector.clone());
}

/**
 * Returns false for adds and for "UUR"/"DUR", which validate every editable field; other modes,
 * for example "UVK", check only the keys.
 */
boolean checkKeyOnly(String actionmode)
{
	boolean result = true;
	if (actionmode.startsWith("A")) result = false;
	else if (actionmode.equals("UUR")) result = false;
	else if (actionmode.equals("DUR")) result = false;
	return result;
}

/**
 * Checks the update fields in three stages: format (numeric, date, time, upper case), then the
 * per-field relation rules, then for adds a join to the other tables and the user method FLDVALID.
 * It returns true when no error was recorded, and on success it replaces userInputValues with the
 * processed row.
 */
boolean validityCheck1(boolean keyOnly)
{
	int i, j;
	int errCount = 0;
	int count = updateFieldName.length;
	int end;
	String [][] message = new String[count][4];
	String[] cause = new String[1];
	String result = "";

	hasErrMsg = false;
	i = 0;
	end = count;

	if (keyOnly)
	{
		// When only keys are checked, the first searchKeysNumber update fields are taken; for
		// example, 5 editable fields and 2 keys checks 2.
		end = Math.min( count, searchKeysNumber);
	}

	for(; i<end; i++)
	{
		j = this.getField_Index(fieldName1, updateFieldName[i]);

		// Numbers are trimmed and checked against pattern, length and decimals; a failure records
		// a message and the column's editErr, and a success normalizes any non-empty value.
		if(dataType[j] == 0)
		{
			updateFieldValue[i]=updateFieldValue[i].trim();
			if (!checkNumericInput(updateFieldValue[i], pattern[j],
                                fieldLength1[j], decimalLength[j], cause))
			{
				hasErrMsg = true;
				this.setErrMessage(message, errCount++, fieldDescription[j],
					"Numeric("+fieldLength1[j]+"."+decimalLength[j]+")", updateFieldValue[i],
					cause[0]);
				editErr[j] = cause[0];
			}
			else
			{
				updateFieldValue[i] = (updateFieldValue[i].length()==0)
					? "": getNumericString(updateFieldValue[i]);
			}
		}
		else if (dataType[j] >= 20 && dataType[j] < 40)
		{
			// Types 20 to 29 are reported as Date and 30 to 39 as Time, each with its expected
			// format.
			if (!checkDatetimeInput(updateFieldValue[i], dataType[j], cause))
	                {
				hasErrMsg = true;
				String typeName = "Date";
	                        if(dataType[j] >= 30 && dataType[j] < 40)
				{
					typeName = "Time";
				}
				else if(dataType[j] == 40)
				{
					typeName = "Timestamp";
				}
				this.setErrMessage(message, errCount++,
					fieldDescription[j], typeName+"("+getDateFormat(dataType[j])+")",
					updateFieldValue[i], cause[0]);
				editErr[j] = cause[0];
			}
		}
		else if (upperCase[j])
		{
			updateFieldValue[i] = updateFieldValue[i].toUpperCase();
		}
	}
	// Relation rules run only when every format check passed, so comparisons never see a malformed
	// value.
	if (!hasErrMsg)
	{
		for(i=0; i<end; i++)
		{
			j = this.getField_Index(fieldName1, updateFieldName[i]);
			if (checkValid[j])
			{
				updateFieldValue[i] = updateFieldValue[i].trim();
				if (!checkValidity(updateFieldType[i], fieldDescription[j], updateFieldValue[i],
					relation[j], conditionValue[j], cause))
				{
					hasErrMsg = true;
					this.setErrMessage(message, errCount++,
						fieldDescription[j], relation[j]+"("+conditionValue[j]+")",
						updateFieldValue[i], cause[0]);
					editErr[j] = cause[0];
				}
			}
		}
	}

	if (!hasErrMsg)
	{
		String[][] data1 = new String[rows][columns];
		data1[0] = userInputValues.clone();
		if (action_mode != null && action_mode.startsWith("A"))
		{
			// For adds, the row is rebuilt from the other tables: columns of table 1 are taken
			// from the input by matching each fieldNames[1] entry, minus its first four
			// characters, to fieldName1.
			for(i=0; i<rows; i++) row_Vector[i]=new Vector(numOfTable);
	
			int cols = this.getColumns(fieldNames[1]);
			data1 = new String[rows][cols];
			for(i=0; i<cols; i++) data1[0][i] = userInputValues[this.getField_Index(fieldName1,
				fieldNames[1][i].substring(4))];

			String[][] dataTable1;
	
			// Tables 2 to numOfTable are each fetched using the row built so far and joined onto
			// it; a table with no result set is skipped.
			for(i=2; i<(numOfTable+1); i++)
			{
				rs = getResultSet(data1, i, connection);
				
				if(rs != null)
				{
					dataTable1 = this.getSingleTable(i, rows, getColumns(fieldNames[i]), rs);
					data1 = getJoinedTable(data1, 1, dataTable1, i);
				}
			}
	
			data1 = resetTable(rows, columns, data1, fieldIndex, isCalculation); 

			// User input overrides joined values, except numeric "0" and blank text. For example,
			// typing 0 in a numeric column keeps the value that was looked up.
			for (i=0; i<columns; i++)
			{
				if (dataType[i] == 0)
				{
					if(!userInputValues[i].trim().equals("0")) data1[0][i] = userInputValues[i];
				}
				else
				{
					if (userInputValues[i].trim().length() > 0) data1[0][i] = userInputValues[i];
				}
			}

			resetNumericFieldValue(data1, dataType, decimalLength, pattern);
			getFinal_dataTable(data1, 1, columns);
		}

		// Resets numeric table
		resetNumericFieldValue(data1, dataType, decimalLength, pattern);
		result = "";

		// FLDVALID runs only when no error is pending and all fields were checked or the mode is
		// an add; a failure reports the non-key descriptions and inputs, each joined with "/".
		if ((!keyOnly || (action_mode != null &&  action_mode.startsWith("A"))) && !hasErrMsg)
		{
			// user-defined field validation
			if (!callUserMethod002(data1, 1, columns, "FLDVALID"))
			{
				this.setErrMessage(message, errCount++,
				getStringFrom(fieldDescription, searchKeysNumber, columns),
				"Field Validation", getStringFrom(userInputValues, searchKeysNumber, columns), errMsg);
				hasErrMsg = true;
				result = "";
			}
		}

		// Later code sees the processed row: numbers formatted, and for adds the joined values.
		userInputValues = data1[0].clone();
	}

	return (!hasErrMsg);
}


/**
 * Joins array[start] to array[end-1] with "/". For example, ["a","b","c"] with 1 and 3 gives
 * "b/c"; an empty range gives "".
 */
String getStringFrom(String[] array, int start, int end)
{
	String result = "";
	for (int i=start; i<end; i++)
	{
			result += "/"+array[i];
	}
	if (result.length() > 0) result = result.substring(1);
	return result;
}


/**
 * Reads and checks every search key from the request, recording errors in editErr and the message
 * table, and returns true when all keys passed.
 */
boolean validityCheck()
{
	int i, j;
	int errCount = 0;
	String [][] message = new String[searchKeysNumber][4];
	String [] cause = new String[1];

	hasErrMsg = false;

	for (i=0; i<searchKeysNumber; i++)
	{
		j = this.getField_Index(fieldName, keyFieldName[i]);

		keyFieldValue1[i] = this.getParamValue(req, ""+keyFieldName[i]);	
		if (isSLink != 0)
		{
			// Linked calls fall back to the keyFieldName1 name and then to positional names: key 0
			// is "K001", key 8 is "K009", key 9 is "K010".
			if (keyFieldValue1[i].length() == 0) keyFieldValue1[i] = this.getParamValue(req, ""+keyFieldName1[i]);	
			if (keyFieldValue1[i].length() == 0)
			{
				if (i < 9) keyFieldValue1[i] = this.getParamValue(req, "K00"+(i+1));	
				else keyFieldValue1[i] = this.getParamValue(req, "K0"+(i+1));	
			}
		}

		// The same numeric, date/time and upper-case rules as validityCheck1, applied to the key
		// values.
		if(dataType[j] == 0)
		{
			keyFieldValue1[i]=keyFieldValue1[i].trim();
			if (!checkNumericInput(keyFieldValue1[i], pattern[j],
                                fieldLength1[j], decimalLength[j], cause))
			{
				hasErrMsg = true;
				this.setErrMessage(message, errCount++, fieldDescription[j],
					"Numeric("+fieldLength1[j]+"."+decimalLength[j]+")", keyFieldValue1[i],
					cause[0]);
				editErr[j] = cause[0];
			}
			else
			{
				keyFieldValue1[i] = (keyFieldValue1[i].length()==0)
					? "": getNumericString(keyFieldValue1[i]);
			}
		}
		else if (dataType[j] >= 20 && dataType[j] < 40)
		{
			if (!checkDatetimeInput(keyFieldValue1[i], dataType[j], cause))
	                {
				hasErrMsg = true;
				String typeName = "Date";
	                        if(dataType[j] >= 30 && dataType[j] < 40)
				{
					typeName = "Time";
				}
				else if(dataType[j] == 40)
				{
					typeName = "Timestamp";
				}
				this.setErrMessage(message, errCount++,
					fieldDescription[j], typeName+"("+getDateFormat(dataType[j])+")",
					keyFieldValue1[i], cause[0]);
				editErr[j] = cause[0];
			}
		}
		else if (upperCase[j])
		{
			keyFieldValue1[i] = keyFieldValue1[i].toUpperCase();
		}
	}

	for (i=0; i<searchKeysNumber; i++) keyFieldValue1[i] = userInputValues[i];
	return (!hasErrMsg);
}


// ************************************************************************
void init_Query_Update()
{
   // With a mode and an action other than 3, the row is queried or updated, or the input is shown
   // again with its errors; otherwise a blank form in view mode is prepared.
   if(action_mode != null && action !=3)
   {
	if (gotoQuery)
	{
		// A linked add in a two-step page shows the input as entered, with view-by-key modes,
		// instead of writing it.
		if (isSLink != 0 && action_mode.startsWith("A") && one_step == false)
		{
			setAction_Modes(getUpdateAction(action_mode), "VK");
			dataTable[0] = userInputValues.clone();
			resetNumericFieldValue(dataTable, dataType, decimalLength, pattern);
			getFinal_dataTable(dataTable, 1, columns);
		}
		else if (editErr == null)
		{	
			// setDataTable runs only when validation left no field errors.
			setDataTable();
		}
		else
		{
			// On errors the input goes back into row 0 and the modes switch to the UR form so the
			// user can correct it.
			dataTable[0] = userInputValues.clone();
			setAction_Modes(action, "UR");
		}
	}
	else
	{
		// Without a query the paging state is cleared so that the page shows no record navigation.
		currentRow = 0;
		recpos = 0;
		tableRows = 0;
		noPrev = true;
		noNext = true;
		editErr = null;
	}
   }
   else
   {
	char iMode = 'A';
	editErr = null;

	dataTable = this.setBlankTable(rows, columns);
	if (action_mode == null)
	{
		setDefaultAction_Modes(default_mode);
		iMode = default_mode.charAt(0);
	}
	else
	{
		this.setAction_Modes(getUpdateAction(action_mode), "VK");
		iMode = action_mode.charAt(0);
	}
   }

   if (callUserMethod001(dataTable, 0)) ;
}


/**
 * Closes the pass connection, settles the final message code and its text, and then streams the
 * template to the response. Template lists are looked up on a separate connection that is closed
 * in finally; on actions other than 1 to 3 the query state is saved to the session.
 */
public void doHTML()
{
	boolean switchToAdd = false;

	this.disconnect(connection, req);
	connection = null;

	// A linked call that found no row switches to "AVK" (action 4) when adds are allowed;
	// otherwise it uses action 5 for update modes and 6 for others.
	if(isSLink != 0 && tableRows == 0)
	{
		if (allow_add < 2)
		{
			switchToAdd = true;
			action = 4;
			action_mode = "AVK";
		}
		else
		{
			action = (action_mode.startsWith("U")) ? 5 : 6;
			this.setAction_Modes(action, "VK");
		}
	}
	
        if(tableRows==0 && errCode==0)
	{
		// Code 10 applies only when there is no message and the query ran.
		if(errMsg.length()==0 && gotoQuery) errCode=10;
		dataTable = this.setBlankTable(rows, columns);
		this.setAction_Modes(action, "VK");
	}

        // A delete mode with an action below 3 gets code 18.
        if(action_mode!=null && errCode==0 && action_mode.startsWith("D") && action < 3)
	{
		errCode=18;
	}

        // Restores the user input in case of error
        if(tableRows==1 && errCode>0 && errCode!=18)
        {
                for(int i=0; i<columns; i++)
                {
                        dataTable[0][i]= userInputValues[i];
                }
        }

	// getErrCodeMsg turns the code into text using the file named by errMsgFilePath.
	errMsg = (getErrCodeMsg(errCode, errMsg, errMsgFilePath));

	if(errCode==50) 
	{
		setBlankTable(1, columns);
	}
	else if(errMsg==null || errMsg.trim().length()==0)
	{
		// With no message yet, 20 is used when no query ran and 21 when fields failed validation.
		if(!gotoQuery) errCode=20;
		if(editErr != null) errCode=21;
		errMsg = (getErrCodeMsg(errCode, errMsg, errMsgFilePath));

		// Outside add mode, empty editable cells get their default values.
		if(!act_mode_a.startsWith("A_"))
		{
                	for(int i=0; i<columns; i++)
	                {
				if(isEditable[i] && dataTable[0][i].length()==0 && defaultValue[i] != null )
				{
					dataTable[0][i] = defaultValue[i];
				}
			}
		}
	}

	String qtype = getAppQtype(req);
	String retrnp = getAppNumber(req);
	HttpSession session = req.getSession();
	// The navigation key is built from the schema and the session values. For example, schema
	// "LIB", qtype "Q" and app number "12" give "keynav001_LIB_Q_12".
	Application ap = (Application)session.getAttribute("SES_KEY_APPLICATION");				String schema = ap.getUserLib();
	String appKey = "keynav001_" + schema + "_" + qtype + "_" + retrnp;
	ConditionalNav  navObj =  (ConditionalNav)session.getAttribute(appKey);
	navObj.setCurrentSettings(1);



	if( switchToAdd  )
	{
		// Message 47 replaces any earlier message when a linked call was switched to add.
		errMsg = (getErrCodeMsg(47, errMsg, errMsgFilePath));
	}

        // The painter receives the final row, modes and errors before any template line is
        // painted.
        this.resetPaintVariables();

        //***************************************
        boolean user_header = true,
             _records_ = true,
             user_foot = true,
             b_toPrint = true;
		Connection conn = null;
        try
        {
        	BufferedReader  br = getBufferedReader(library, pageName);
    	    	String appnum = this.getAppNumber(req);
    	    	int retrn = getRetrnInt(appnum);
		String datasource = MRC001Base.getMetadataDatasource(req);
    	    	int dbtype = DbTypes.dbType(datasource);
		TemplateList tpls = new TemplateList ( dbtype );
    	    	ServletContext context = getServletContext();
		String str = context.getRealPath("");
		String sep = File.separator;
		String imgDir = str+sep+"image"+sep+"templates"+sep;
		String qli = Application.getUserLibFileQualifier(req);
    	    	conn =  getMyConnection();
   		MRCDCTHEAD head = MRCDCTHEAD.appHead(qli,"R",retrn,conn);
    	    	int csnum = head.CSAPPn;
		String qli2 = Application.getAPPLLIBFileQualifier(req);
		// The template list is computed once per page and reused for every F_TPLLIST line.
		String tpl = tpls.getTemplateList ( conn, qli2 ,"R",imgDir,csnum,  schema);

                // Lines up to and including the START_YOUR_HTML marker are consumed without
                // output; they hold the settings read by getUserDefinedVariable.
                while (br.ready())
                {
                	String  lineString = br.readLine();
    	    	        if(lineString.indexOf("START_YOUR_HTML") >= 0) break;
                }
	
                while (br.ready())
                {
                	String lineString = br.readLine();
                	if( lineString == null) break;

                	// insert the user header/footer/user files
                	//**************************************
                	if (user_header && lineString.indexOf("user_header") > 0)
                	{
                		// Header and footer are inserted once each, and the marker line itself is
                		// not printed, because b_toPrint is reset after the line is handled.
                		this.insertUserFile("head_file", lineString, pw, head_file);
                		b_toPrint = false; user_header = false;
                	}
                	else if (user_foot && lineString.indexOf("user_foot") > 0)
                	{
                		this.insertUserFile("foot_file", lineString, pw, foot_file);
                		b_toPrint = false; user_foot = false;
                	}
                	// ***************************************
                	if (user_foot && lineString.indexOf("user_file") > 0)
                	{
                		// user_file markers are honoured only while the footer has not been
                		// inserted yet.
                		this.insertUserFile("user_file", lineString, pw, userfile_path);
                		b_toPrint = false;
                	}

			if (lineString.indexOf("F_TPLLIST") >= 0) {
				lineString = this.varReplace(lineString, "F_TPLLIST", tpl);
			}


			if (lineString.indexOf("F_TPLTXTLIST") >= 0) {
				// The text list is looked up again for every line that contains the marker.
				String templateTextList  = tpls.getTemplateTextList ( conn, qli ,"R",imgDir,csnum,  schema);
				lineString = this.varReplace(lineString, "F_TPLTXTLIST", templateTextList);
			}
                	//***************************************
                	if (lineString.indexOf("BEGIN_FILL_TABLE") > 0)
                	{
                		pw.println(lineString);
				// fillTable reads the row template lines from the same reader and writes the rows,
				// so the main loop continues after the table block.
				paint.fillTable(br, pw);
                		pw.println("      <!-- **** END_FILL_TABLE *** -->");
                		b_toPrint = false;
                	}
                	//****************************************************
                	if (lineString.indexOf("mrc_USER") >= 0) lineString = this.varReplace(lineString, "mrc_USER", userName);
        		if (lineString.indexOf("mrc_DCT") >= 0) 
			{
				String dct = this.getFenneLin(req);
				lineString = this.varReplace(lineString, "mrc_DCT", dct);
			}	
                	
                	// ***************************************
			if (lineString.indexOf("F_RETRN") >= 0) 
			{
				lineString = this.varReplace(lineString, "F_RETRN", appnum);
			}	

			if (lineString.indexOf("F_DESC") >= 0) 
			{
				String desc = this.getAppDescription(req);
				lineString = this.varReplace(lineString, "F_DESC", desc);
			}	
			// *************** navigation variables
        		lineString = replaceNavSubstitutions(lineString , navObj);
            		if (lineString.indexOf("${InterfaceHelp") >= 0) {
            		        lineString = navObj.setNavobj (null, req , 1, lineString);
            		}
            		if (lineString.indexOf("${nav_pills") >= 0) {
            		        lineString = navObj.setNavobj (null, req , 1, lineString);
            		}
			// ****************** fill F_EXPR expressions and other F_ values
                	if (lineString.indexOf("F_") >= 0)
                	{
				int pos = 0;
				do
				{
                                        // F_EXPR is filled repeatedly while it still occurs, and
                                        // then one more call fills the remaining F_ values on the
                                        // line.
                                        pos = lineString.indexOf("F_EXPR");
                                        if (pos >=0) lineString = paint.find_FillValue(lineString);
                                } while (pos >= 0);
                                lineString = paint.find_FillValue(lineString);
                	}

                	// A line that triggered an insertion is skipped once and printing resumes with
                	// the next line.
                	if (b_toPrint) pw.println(lineString);
                	else b_toPrint = true;
		}
		br.close();

		// Actions outside 1 to 3 save the statement and rows so that a later request with action 1
		// to 3 can continue from them.
		if(action < 1 || action > 3) this.putValuesToSession();

		if(debug>0)
		{
        		pw.println("login:"+userName+"  ");
        		pw.println("recpos:"+recpos+"  ");
        		pw.println("action:"+action+"  ");
        		pw.println("isReadE:"+isReadE+"  ");
        		pw.println("keyFieldValue:"+keyFieldValue[0]+"  ");
        		pw.println("<p>sqlStatement:"+sqlStatement[0]+"  ");
		}
		if (rs != null) rs.close();
        	if (pstmt != null) pstmt.close();
        }
        catch (SQLException e){ pw.println("doHTML():"+e); }
        catch (java.io.FileNotFoundException fileEx) { pw.println("doHTML():"+fileEx); }
        catch (java.io.IOException ioEx) { pw.println("doHTML():"+ioEx); }
 	finally	{ 
		// Only the template connection is closed here; the pass connection was closed at the start
		// of the method.
		this.disconnect(conn, req); 
		conn = null;
	}
}

/**
 * Replaces each navigation placeholder with the value held by the ConditionalNav object, one
 * placeholder after another.
 */
public String replaceNavSubstitutions (String row , ConditionalNav navObj )
{
	row = varReplace(row, "F_SEQ_CLASS", navObj.getSeqClass());
	row = varReplace(row, "F_ADDL_OPT_CLASS", navObj.getAddlOptionsClass());
	row = varReplace(row, "F_BUILD_CLASS", navObj.getBuildClass());
	row = varReplace(row, "F_DATA_CLASS", navObj.getDataClass());
	row = varReplace(row, "F_DATA_SEQ_DIVIDER", navObj.getDataSeqDivider());
	row = varReplace(row, "F_SEQ_ADDL_DIVIDER", navObj.getSeqAddlDivider());
	row = varReplace(row, "F_SETTINGS_DATA_DIVIDER", navObj.getSettingsDataDivider());
	row = varReplace(row, "F_ADDL_BUILD_DIVIDER", navObj.getAddlBuildDivider());
	return row;
}




/**
 * Reads the app number stored in the session; returns dft when it is absent, and a non-numeric
 * value throws NumberFormatException.
 */
public int getAppNumber (HttpServletRequest request ,  int dft)
{
        HttpSession ses = request.getSession();
        String num = (String)ses.getAttribute("keyappnumber001");
        if (num == null ) {
                return dft;
        }
        return Integer.parseInt (num);
}


/**
 * Returns the session query type, or "QTYPE_IS_NULL" when unset; that text then becomes part of
 * the navigation key.
 */
public String  getAppQtype (HttpServletRequest request  )
{
        HttpSession ses = request.getSession();
        String qtype = (String)ses.getAttribute("keyqtype001");
        if (qtype == null ) {
                return "QTYPE_IS_NULL";
        }
        return qtype;
}



// *********************************************************************
// *********************************************************************
// ---------------------------------------------------------------------
void getUserDefinedVariable(String propPageName)
{
        // One flag per setting, so that only the first line naming a setting is applied. Reading
        // stops at the end_user_defined_ or START_YOUR_HTML marker.
        boolean b_host_name = true,
                b_app_type = true,
                b_driver_index = true,
                b_max_rows = true,
                b_head_file = true,
                b_foot_file = true,
                b_query_type = true,
                b_pageName = true,
                b_userfile_path = true,
                b_profile_ID = true,
                b_as400_PW = true,
                b_db_login = true,
                b_table_names = true,
                b_h_offset = true,
                b_user_DriverName = true,
                b_user_DB_URL = true,
                b_user_With_LibName = true,
                b_debug = true,
                b_conn_pro = true,
                b_default_mode = true,
		b_allow_add = true,
		b_allow_update = true,
		b_allow_delete = true,
		b_radio_hidden = true,
                b_errMsgFilePath = true,
		b_one_step = true,
		b_allow_vote = true,
		b_update_pool = true,
		b_max_conns = true;

        String[] unCheck = new String[columns];
        try
        {
        	BufferedReader   br = getBufferedReader(library, propPageName);
                while (br.ready())
                {
                	String lineString = br.readLine();
        		if (lineString == null) break;

			if (b_db_login && lineString.indexOf("db_login") >= 0)
			{
				// Any non-zero db_login turns on login from the request user, see below.
				if (getValue("db_login", lineString) == 0) db_login = false;
				else  db_login = true;
				b_db_login = false;
			}
			else if (b_profile_ID && lineString.indexOf("profile_ID") > 0)
			{
				profile_ID = getStringValue ("profile_ID", lineString, profile_ID1);
				b_profile_ID = false;
			}
			else if(b_as400_PW && lineString.indexOf("as400_PW")>0)
			{
				as400_PW = getStringValue ("as400_PW", lineString, as400_PW1);
				b_as400_PW = false;
			}
        		else if (b_host_name && lineString.indexOf("host_name") > 0)
                	{
                		sysName = getStringValue ("host_name", lineString, sysName);
				b_host_name = false;
			}
                        else if (b_conn_pro && lineString.indexOf("conn_pro") > 0)
                        {
                                conn_pro = getStringValue ("conn_pro", lineString, conn_pro);
				b_conn_pro = false;
			}
			else if(b_table_names && lineString.indexOf("table_names")>0)
			{
				table_names = getStringValue ("table_names", lineString, "");
				b_table_names = false;
			}
			else if(b_update_pool && lineString.indexOf("update_pool")>0)
			{
				if(getValue("update_pool", lineString) == 0) ;
				else update_pool = true;
				b_update_pool = false;
			}

			else if(b_max_conns && lineString.indexOf("max_conns")>0)
			{
				max_conns = getValue("max_conns", lineString);
				// A max_conns of 0 falls back to 10.
				if (max_conns == 0) max_conns = 10;
				b_max_conns = false;
			}
			else if(b_driver_index && lineString.indexOf("driver_index")>0)
			{
				driverIndex = getValue("driver_index", lineString);
				b_driver_index = false;
			}
			else if(b_user_DriverName && lineString.indexOf("user_DriverName")>0)
			{
				user_DriverName = getStringValue("user_DriverName", lineString, "");
				b_user_DriverName = false;
			}
			else if(b_user_DB_URL && lineString.indexOf("user_DB_URL")>0)
			{
				user_DB_URL = getStringValue("user_DB_URL", lineString, "");
				b_user_DB_URL = false;
			}

			else if(b_user_With_LibName && lineString.indexOf("user_With_LibName")>0)
			{
				// A value of 0 turns user_With_LibName on; any other value turns it off.
				if(getValue("user_With_LibName", lineString) == 0) user_With_LibName = true;
				else user_With_LibName = false;
				b_user_With_LibName = false;
			}
                        else if (b_query_type && lineString.indexOf("query_type") > 0)
                        {
                                query_type = getValue("query_type", lineString);
				b_query_type = false;
			}
                        else if (b_h_offset && lineString.indexOf("h_offset") > 0)
                        {
                                // -99 marks a missing value; if it is still -99 when the
                                // errMsgFilePath line is read, message code 1000 from that file is
                                // parsed as the offset.
                                h_offset = getValue("h_offset", lineString, -99);
				b_h_offset = false;
			}

			else
			if(b_max_rows && lineString.indexOf("max_rows")>0)
			{
				int mr = getValue("max_rows", lineString);
				// A max_rows of 0 keeps the current row count.
				if(mr != 0) rows = mr;
				b_max_rows = false;
			}
			else if(b_userfile_path && lineString.indexOf("userfile_path")>0)
			{
				userfile_path = getStringValue("userfile_path", lineString, userfile_path);
				userfile_path = cutSpaces(userfile_path);
				b_userfile_path = false;
			}
			else if(b_debug && lineString.indexOf("debug") > 0)
			{
				debug = getValue("debug", lineString);
				b_debug = false;
			}
			else if(b_errMsgFilePath && lineString.indexOf("errMsgFilePath") > 0)
			{
				errMsgFilePath = getStringValue("errMsgFilePath", lineString, errMsgFilePath);
				// Relative paths are resolved against the process working directory.
				errMsgFilePath = this.getFilepathname(System.getProperty("user.dir"), errMsgFilePath);
				errCodeFilePath = errMsgFilePath;
				b_errMsgFilePath = false;
				if(h_offset==-99) h_offset = Integer.parseInt (this.getErrCodeMsg(1000,
					"", errCodeFilePath) );
			}
			else if(b_default_mode && lineString.indexOf("default_mode") > 0)
			{
				default_mode = getStringValue
					("default_mode", lineString, default_mode);
				b_default_mode = false;
			}
			else if(b_one_step && lineString.indexOf("one_step") > 0)
			{
				if(getValue("one_step", lineString) == 0) one_step = false;
				else one_step = true;
				b_one_step = false;
			}
			else if(b_radio_hidden && lineString.indexOf("radio_hidden") > 0)
			{
				if(getValue("radio_hidden", lineString) == 0) radio_hidden = false;
				else radio_hidden = true;
				b_radio_hidden = false;
			}
			else if(b_allow_add && lineString.indexOf("allow_add") > 0)
			{
				allow_add = getValue("allow_add", lineString);
				b_allow_add = false;
			}
			else if(b_allow_update && lineString.indexOf("allow_update") > 0)
			{
				allow_update = getValue("allow_update", lineString);
				b_allow_update = false;
			}
			else if(b_allow_delete && lineString.indexOf("allow_delete") > 0)
			{
				allow_delete = getValue("allow_delete", lineString);
				b_allow_delete = false;
			}
			else if(b_allow_vote && lineString.indexOf("allow_vote") > 0)
			{
				allow_vote = getValue("allow_vote", lineString);
				b_allow_vote = false;
			}
			else
			if(b_head_file && lineString.indexOf("head_file")>0)
			{
				head_file = getStringValue("head_file", lineString, "mrc_head.html");
				head_file = this.getUserFile_URL(userfile_path, head_file);
				head_file = this.getFilepathname(System.getProperty("user.dir"), head_file);
				b_head_file = false;
			}
			else
			if(b_foot_file && lineString.indexOf("foot_file")>0)
			{
				foot_file = getStringValue("foot_file", lineString, "mrc_foot.html");
				foot_file = this.getUserFile_URL(userfile_path, foot_file);
				foot_file = this.getFilepathname(System.getProperty("user.dir"), foot_file);
				b_foot_file = false;
			}

			else
			if(b_app_type && lineString.indexOf("app_type")>0)
			{
				app_type = getValue("app_type", lineString);
				// app_type 1 or 2 fixes rows at 1 and disables any later max_rows line, so it
				// cannot change that.
				if(app_type == 1 || app_type == 2) rows=1;
				b_max_rows = false;
				b_app_type = false;
			}

                        // Every line is also scanned for per-column unChecked_NNN values not yet
                        // found. For example, column 7 looks for "unChecked_007" and column 12 for
                        // "unChecked_012".
                        for(int i=0; i<columns; i++)
                        {
                                if(unCheck[i]==null)
                                {
                                        String indexS = "00"+i;
                                        indexS = indexS.substring(indexS.length()-3);
                                        unCheck[i]=getStringValue("unChecked_"+indexS, lineString, null);
                                }
                        }

                	if (lineString.indexOf("end_user_defined_") > 0) break;
                	if (lineString.indexOf("START_YOUR_HTML") > 0) break;
		}
		br.close();
		// unCheckedValue is replaced only when the template was read to the end of this block
		// without an I/O error.
		unCheckedValue = unCheck;
        }
        catch (java.io.FileNotFoundException fileEx) { System.err.println(fileEx); }
        catch (java.io.IOException ioEx) { System.err.println(ioEx); }

	// The user comes from the session login, then the id parameter, then the "id" value that
	// putValuesToSession stored, and otherwise "".
	userName = this.getUserFromSession(req);
	if(userName==null)
	{
		userName = this.getParamValue(req, "id", "");
		if (userName.length()==0)
		{
        		Object obj = this.getValueFromSession(session, "id");
			userName = (obj==null)? "" : (String)obj;
		}
	}
	// With db_login on, a known user becomes the profile and the password is taken from the
	// request.
	if (this.db_login && userName.length() > 0)
	{
		profile_ID = userName;
		as400_PW = getPassword(req);
	}
	if(userName.length()==0) userName = profile_ID;
}

//-----------------------------------------------------------------------------------------

String[] get_Set_EditablValues(boolean linked, String[] input)
{
	// Fills input with one cleaned value per column from the request and copies the editable
	// columns that were sent into the parallel updateField arrays, in column order.
	String[] updateName = new String[columns];
	String[] updateValue = new String[columns];
	int[] updateType = new int[columns];
	boolean[] updateKey = new boolean[columns];
	boolean[] isInput = new boolean[columns];
	boolean[] isCheck = new boolean[columns];
        String temp;
	int count = 0;

	for(int i=0; i<columns; i++)
	{
		temp = this.getParamValue(req, fieldName[i], null);
		
		if(isSLink != 0)
		{
			if (temp == null) temp = this.getParamValue(req, fieldName1[i], null);
			if (temp == null)
			{
				// Linked calls also accept positional names: column 0 is "K001", column 9 is
				// "K010", column 99 is "K100".
				if (i < 9) temp = this.getParamValue(req, "K00"+(i+1), null);
				else if (i < 99) temp = this.getParamValue(req, "K0"+(i+1), null);
				else temp = this.getParamValue(req, "K"+(i+1), null);
			}
		}

		if(isCheck[i] && (temp==null || temp.length()==0))
		{
                	temp = unCheckedValue[i];
		}

		if((temp!=null))
		{
			isInput[i] = true;
		}

		// A missing parameter becomes "", and upper-case columns are converted before escape
		// characters are cleared.
		input[i] = (temp == null) ? "" : (upperCase[i])? temp.toUpperCase(): temp;
                input[i] = clearEscChar(input[i]);

		// String fields keep their leading spaces, so only trailing
		// spaces are trimmed; other fields are trimmed on both sides.
		input[i] = ((dataType[i] > 0)) ? rightTrim(input[i]): input[i].trim();

		// Only editable columns actually present in the request become update fields, so columns
		// that were not sent are left unchanged.
		if(isEditable[i] && temp != null)
		{
			count++;
			updateName[i] = fieldName1[i];
			updateValue[i] = input[i];
			updateType[i] = dataType[i];
			updateKey[i] = isKey[i];
		}
	}

	// updateFieldName stays null when nothing editable was sent; the callers test it for null
	// before validating.
	updateFieldName = null;
	if(count > 0)
	{ 
		updateFieldName = new String[count];
		updateFieldValue = new String[count];
		updateFieldType = new int[count];
		updateFieldKey = new boolean[count];
	}

	int j = 0;
	for(int i=0; i<columns; i++)
	{
		if(updateName[i]!=null)
		{
			updateFieldName[j]=updateName[i];
			updateFieldValue[j]=(getInputValue(driverType, false, fieldLength1[i], isNumeric[i], updateValue[i]));

			// A whole-number column given a decimal point loses it: with a "." in the pattern the
			// dots are removed ("1.234" becomes "1234"); otherwise, only in one-step mode, the
			// value is cut at the first dot ("12.7" becomes "12").
			if(dataType[i] == 0 && decimalLength[i] == 0 && updateFieldValue[j].indexOf(".") >= 0)
			{
				if(pattern[i].indexOf(".") >= 0)
				{
					updateFieldValue[j] = mrcReplace(updateFieldValue[j], ".", "");
				}
				else if(one_step)
				{
			        	updateFieldValue[j]=updateFieldValue[j].substring(0,
						updateFieldValue[j].indexOf("."));
				}
			}

			updateFieldType[j]=updateType[i];
			updateFieldKey[j]=updateKey[i];
			j++;
		}
	}
	// isUserInput flags every column whose parameter was present, editable or not.
	isUserInput = isInput;

	return input;
}

/*
************************************************************************
 * This is for APP_TYPE=20 (voting)
 */


String[] get_Set_EditablValues1(boolean linked, String[] input)
{
	// Voting variant of get_Set_EditablValues: each field named by a CHOICE parameter gets its
	// current count plus one.
	String[] updateName = new String[columns];
	String[] updateValue = new String[columns];
	int[] updateType = new int[columns];
	boolean[] updateKey = new boolean[columns];
	boolean[] isInput = new boolean[columns];
	boolean[] isCheck = new boolean[columns];
        String temp;
	int count = 0;

	int len = 0;
	boolean selected = false;

	String[] choice = req.getParameterValues("CHOICE");

	String[] choice1 = null;
	// Non-blank choices are packed to the front of choice1, and selected records whether any
	// choice was made.
	if (choice != null)
	{
		len = choice.length;
		choice1 = new String[len];
		int j = 0;
		for (int i=0; i<len; i++)
		{
			if (choice[i].trim().length() > 0)
			{
				choice1[j++] = choice[i].trim();
				selected = true;
			}
		}
	}




	
	for(int i=0; i<columns; i++)
	{


		temp = this.getParamValue(req, fieldName[i], null);
		
		if(isSLink != 0)
		{
			if (temp == null) temp = this.getParamValue(req, fieldName1[i], null);
			if (temp == null)
			{
				if (i < 9) temp = this.getParamValue(req, "K00"+(i+1), null);
				else if (i < 99) temp = this.getParamValue(req, "K0"+(i+1), null);
				else temp = this.getParamValue(req, "K"+(i+1), null);
			}
		}

		// check the vote fields
		if (selected)
		{
			for(int j=0; j<len; j++)
			{
				if(fieldName[i].equals(choice1[j]))
				{
					// An empty count becomes "1" and "41" becomes "42"; a non-numeric count throws
					// NumberFormatException.
					temp = (input[i]==null || input[i].trim().length()==0)?
						"1": ""+(Long.parseLong(input[i].trim())+1);
					break;
				}
			}
		}
		else
		{
			// Without a choice, allow_vote is cleared, so notVoted does not block requests that
			// cast no vote.
			allow_vote = 0;
		}


		if((temp!=null))
		{
			isInput[i] = true;
		}
		input[i] = (temp == null)?   "" :   (upperCase[i])? temp.toUpperCase(): temp;
                input[i] = clearEscChar(input[i]);

		if(isEditable[i] && temp != null)
		{
			count++;
			updateName[i] = fieldName1[i];
			// Only the stored update value is trimmed here; input keeps the value as sent.
			updateValue[i] = ((dataType[i] > 0))? rightTrim(input[i]): input[i].trim();
			updateType[i] = dataType[i];
			updateKey[i] = isKey[i];
		}
	}

	updateFieldName = null;
	if(count > 0)
	{ 
		updateFieldName = new String[count];
		updateFieldValue = new String[count];
		updateFieldType = new int[count];
		updateFieldKey = new boolean[count];
	}

	int j = 0;
	for(int i=0; i<columns; i++)
	{
		if(updateName[i]!=null)
		{
			updateFieldName[j]=updateName[i];
			updateFieldValue[j]=(getInputValue(driverType, false, fieldLength1[i], isNumeric[i], updateValue[i]));
			updateFieldType[j]=updateType[i];
			updateFieldKey[j]=updateKey[i];
			j++;
		}
	}
	isUserInput = isInput;

	return input;
}


void initPaintVariables()
{
	// Hands the painter the column layout that stays fixed for the page.
	paint.initialize(
		app_type, columns, searchKeysNumber,
		isEditable, isKey, dataType, fieldLength, decimalLength,
		fieldName, sortedFieldName, null, null, null, 0);
}

void resetPaintVariables()
{
	int n = 0;
	// Hands the painter this request's row, paging position, permissions, modes and errors; it is
	// called just before painting so that it sees the final values.
	paint.setVariables(
		tableRows, currentRow, recpos, chk_contain, allow_add,
		allow_update, allow_delete, noNext, noPrev,
                keyFieldValue1, dataTable, selectionStr,
		action_mode, default_mode, act_mode_a, act_mode_u, act_mode_d,
                radio_hidden, n, null);
	paint.setVariables(
		one_step, editErr, errMsg, pattern, editCodeFilePath, n);
}

boolean notVoted()
{
	// With voting off every request may proceed.
	if (allow_vote == 0) return true;

	boolean result = true;
		
	remoteIP = req.getRemoteAddr();
		
	String test = (String) this.getValueFromSession(session, prefix+"remoteIP");

	// An address matching the one stored in the session refuses the vote with code 22.
	if(test !=null && remoteIP.equals(test))
	{
        	errCode=22;
        	errMsg = "One PC can make one vote only";
		result = false;
	}
	return result;
}

@Override
public void destroy()
{
	super.destroy();
	// Only the local-access driver setting closes the shared connection pool when the servlet is
	// removed.
	if (driverIndex == Platform.DB2_OS400_LOCAL_ACCESS)  MrcConnectionPool.closePool();
}

/* Hash Table for request	*/
public Hashtable getHash(HttpServletRequest request)
{
        // One entry per parameter name, holding the value that getParamValue returns for it.
        Hashtable paramTable = new Hashtable();
        int pos = 0;
        Enumeration pNames = request.getParameterNames();
        while (pNames.hasMoreElements())
        {
                String pName = (String) pNames.nextElement();
		String val = getParamValue(request, pName);
                paramTable.put(pName, val);
        }
        return paramTable;
}


	/**
	 * Points the library, session prefix, default path, SQL file and table names at the library
	 * from getFenneLin, except on DB2 for OS/400.
	 */
	public void setUserLib() {
		if (isDB2os400()) {
			return;
		}

		library = getFenneLin(req);
		// The prefix keys every session value of this page, so different libraries and classes do
		// not share stored statements.
		prefix = library + className + "_";
		default_Path = "/mrcjava/" + library + "/";	
		libName[0] = library;
		int p = sqlFile.indexOf(".");
		if (p > 0) {
			sqlFile = getFenneLin(req) +"." +sqlFile.substring(p+1);
		}
		// Qualified table names get the new library: "OLD.CUST" with library "LIB" becomes
		// "LIB.CUST"; a name without a dot, or one starting with a dot, is left as it is.
		for (int i =0; i<lib_tableNames.length; i++) {
			p = lib_tableNames[i].indexOf(".");
			if (p > 0) {
				lib_tableNames[i] =  library +"." +lib_tableNames[i].substring(p+1);
			}
		}
	}
}

/*
 * Serves one record-maintenance page: every GET or POST goes through starting, which can turn away
 * overlapping requests, and then reset. reset reads page settings from the template's user-defined
 * section and resolves the action mode from request parameters before calling startProcess.
 * startProcess runs resetNew, which validates key and editable input and builds search conditions,
 * then init_Query_Update, which fills dataTable, and always ends in doHTML, which sets the outcome
 * code and streams the template with placeholders replaced and the record table drawn by
 * MrcPaintPS. All steps share request state through instance fields (req, res, pw, action,
 * action_mode, dataTable, userInputValues, editErr, errCode), so each relies on the previous step
 * having set them. SQL statements and row vectors are carried between requests in the HTTP session
 * under keys built from prefix and the first key value.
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

public class M05008s extends M05008sa
{
	/**
	 * Rebuilt by every resetNew from the current request's parameters; doHTML uses it to render
	 * the record table and to resolve F_EXPR and other F_ placeholders.
	 */
	MrcPaintPS paint;

	/**
	 * The template is read twice per request: once by getUserDefinedVariable for settings and once
	 * by doHTML for the HTML output.
	 */
	String pageName;

	/**
	 * Set by validityCheck and validityCheck1; startProcess reads it in one-step mode to skip the
	 * record lookup when key input failed.
	 */
	boolean hasErrMsg;
	/**
	 * Filled only by notVoted when voting is enabled, then stored in the session by
	 * putValuesToSession for the next request's comparison.
	 */
	String remoteIP;

	/**
	 * Zero turns off the one-vote check in notVoted; read from the template, and
	 * get_Set_EditablValues1 resets it to 0 when no CHOICE value was submitted.
	 */
	int allow_vote;

	/**
	 * One flag for all requests to this servlet instance; consulted only when the request carries
	 * a nonzero onereq parameter.
	 */
	boolean isBusy;
	int onereq;


	@Override
	public void init(ServletConfig config) throws ServletException
	{
		// The inherited init runs first so the servlet config and context are available before
		// initiation and later to doHTML through getServletContext.
		super.init(config);
		initiation();
	}

	protected void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
    {
		// POST and GET share one path, so the page's forms and links may use either method.
		starting(req, res);
	}

    protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
    {
		starting(req, res);
	}

	/**
	 * Without onereq, reset runs directly and, being synchronized, still serializes requests by
	 * waiting. With onereq nonzero, a request that finds isBusy set is answered at once with a
	 * busy text instead of waiting for the lock. Any exception from reset or the writer is dropped
	 * here.
	 */
	void starting(HttpServletRequest req, HttpServletResponse res)
	{

		if (getParamValue(req, "onereq", 0) == 0)
		{
			reset(req, res);
		}
		else
		{
			boolean toWait = false;
	
			try
			{
				// only one request at a time
				if (!this.isBusy)
				{
					isBusy = true;
					reset(req, res);
				    isBusy = false;
				}
				else
				{
					PrintWriter busyWriter = null;
					toWait = true;
					busyWriter = res.getWriter();
					busyWriter.println("Server is busy, try later!");
				}
			}
			catch (Exception e)
			{
			}
			finally
			{
				// toWait is true only for the request that was turned away, so that request leaves
				// the flag alone and does not release it for the one still running.
				if (!toWait)
				{
					isBusy = false;
				}
			}
		}
	}

    /**
     * This method do the main work.
     */
	public synchronized void reset(HttpServletRequest req, HttpServletResponse res)
	{
		// Stored in fields because every later step, down to doHTML and the paint object, reads
		// the request and response from here rather than from parameters.
		this.res = res;
		this.req = req;

		// Must run before anything builds session keys or SQL, since it resets library, prefix and
		// the library-qualified sqlFile and table names.
		setUserLib();

		checkPound(fieldName1, sqlFields, sqlFields,  sqlJoins); // before user defined
		checkPoundKey(keyFieldName1, keyFieldName2, keyFieldNames); // before user defined
		checkPoundKey(null, null, fieldNames); // before user defined

		// The content type is set before getWriter, as the servlet API applies a response's
		// character encoding only when it is set before the writer is obtained.
		res.setContentType("text/html");
		try 
			{
				pw = res.getWriter(); 
			}
		catch (IOException e)
			{
			}

		session = req.getSession(true);

        // allow diff users in the same ip
		sessionID = getParamValue(req, "sessionID", null);
		// With no sessionID parameter the container's own session id is used.
		if(sessionID==null)
		{
			sessionID = session.getId();
		}

		// An absent, empty or whitespace-only pageName all fall back to skeleton_html.
		pageName = getParamValue(req, "pageName", skeleton_html);
		if(pageName!=null&&pageName.trim().length()==0)pageName = skeleton_html;

		// Settings are loaded before the mode logic below because the linked-request branch needs
		// allow_update and allow_delete, and one_step's default comes from here.
		getUserDefinedVariable(pageName);

		action_mode = getParamValue(req, "action_mode", null);
		mode1 = action_mode;
		add_redir = getParamValue(req, "add_redir", null);
		upd_redir = getParamValue(req, "upd_redir", null);
		dlt_redir = getParamValue(req, "dlt_redir", null);
		all_redir = getParamValue(req, "all_redir", null);

		isSLink = getParamValue(req, "slnk", 0);
		// Presence of an @SMLNK parameter forces linked mode to 1 whatever slnk says.
		isSLink = getParamValue(req, "@SMLNK", null) == null ? isSLink : 1;
		// The template's one_step value is the default; a one_step parameter of 0 or nonzero
		// overrides it.
		one_step = getParamValue(req, "one_step", one_step ? 1 : 0) != 0;

		// A linked request with no mode gets the first allowed of update, delete, add, where an
		// allow_ value below 2 counts as allowed; e.g. allow_update=2 and allow_delete=1 give
		// "DVK". Linked pages are also marked not cacheable.
		if(isSLink != 0)
        {
			if(action_mode == null || action_mode.length() == 0)
			{
				if (allow_update < 2) 
				{
					action_mode = "UVK";
				}
				else
				{
					if(allow_delete < 2)
					{
						action_mode = "DVK";
					}
					else
					{
						action_mode = "AVK";
					}
				}
			}
			setNoCache(res);
        }

		startProcess();
	}


	/** main method */
	void startProcess()
	{
		// create a new table array
		dataTable = setBlankTable(rows, columns);
		
		// A blank rows by columns table is prepared first so the error path and doHTML always have
		// a row 0 to write into.
		try
		{
		    // With no mode the action comes from the request with default 0; a mode whose second
		    // character is '_' or a linked request forces 0; otherwise the request's action
		    // defaults to 55 (47+8).
		    if(action_mode == null)
		    {
		        action = getAction(req, 0);
		    }
		    else 
		    {
		        action = action_mode.charAt(1) == '_' || isSLink != 0 ? 0 : getAction(req, 47+8);
		    }
		
		    // One-step mode performs lookup and change in a single request. Add modes go straight
		    // to "AUR" with action 55. Other modes first run as a view (e.g. "UVK", action 0) to
		    // find the record, and if one is found and voting allows, row 0 becomes the input and
		    // resetNew runs again as "UUR" with action 55.
		    if(one_step && action_mode != null && action_mode.charAt(1) != '_' && action != 3)
		    {
		        char mode = action_mode.charAt(0);
		        if (mode == 'A' || mode == 'a')
		        {
		            action_mode = "AUR";
		            action = 47+8;
		            resetNew();
		        }
		        else
		        {
		            action_mode = mode + "VK";
		            action = 0;
		             
		            resetNew();
		            if (!hasErrMsg)
		            {
		                init_Query_Update(); 
		            }
		            else
		            {
		                // When key validation failed no lookup is run, and tableRows 0 keeps the
		                // found-record branch below from running.
		                tableRows = 0;
		            }
		            
		            if(tableRows > 0 && notVoted())
		            {
		                userInputValues = dataTable[0];
		                // change status
		                action_mode = mode + "UR";
		                action = 47+8;
		                resetNew();
		            }
		        }
		    }
		    else
		    {
		        //processing the logic and create a result table
		        resetNew();
		    }

		    // Runs after every branch; in the one-step view path this is the second call, made
		    // after the mode has switched to the update form.
		    init_Query_Update(); 
		
		}
		catch (Exception e)
		{
			e.printStackTrace();
		    for(int i = 0; i < columns; i++)
		    {
		        // The submitted values are copied back into row 0 so the page redisplays what the
		        // user typed.
		        dataTable[0][i] = userInputValues[i];
		    }
		
		    if (debug > 0)
		    {
		        // In debug the stack trace goes to the page and errMsg is left as is; doHTML in
		        // finally still runs after this return.
		        e.printStackTrace(pw);
		        return;
		    }
		
		    errMsg = "catched err=" + e;
		
		}finally
		{
		   // In finally so that every request, failed or not, closes its connection and produces a
		   // page.
		   doHTML();
		}
	}


	/**
	 * Result of the latest validation in resetNew; when false, editErr stays non-null, which
	 * init_Query_Update and doHTML treat as input errors (code 21).
	 */
	boolean inputOK = true;


	void resetNew()
	{
		// A fresh per-column message array; validityCheck and validityCheck1 write into it at the
		// field's column index.
		editErr = new String[columns];
		errMsg = "";
		errCode = 0;
		inputOK = true;
		gotoQuery = true;

		hasErrMsg = false;

		try
		{
			// The connection is reused within one request; doHTML closes it and sets it to null,
			// so each request gets a new one on its first resetNew.
			if (connection == null || connection.isClosed())
			{
				connection = getMyConnection();
			}
		}
		catch(SQLException e)
		{
			// On failure the message goes to the page and the rest of the setup is skipped.
			pw.println(e);
			return;
		}

		// A snapshot of all request parameters, handed to the paint object for rendering.
		java.util.Hashtable paramTable = getHash(req);

		paint = new MrcPaintPS(this, paramTable); //user class

		initPaintVariables();

		 // A mode such as "U_" or action 3 ends the current operation: the mode letter becomes
		 // default_mode, action_mode is cleared so the page prompts again, and mode1 becomes e.g.
		 // "UVK".
		 if(action_mode != null && action_mode.charAt(1) == '_' || action == 3)
		 {
		 	default_mode = "" + action_mode.charAt(0);
		 	action_mode = null;
			mode1 = default_mode + "VK";
		 }
		 else if(!(action_mode == null || action == 3))
			 ;
		 else 
		 {
		     //make prompt and get action mode
		     char initMode = 0;
		     // With no action mode the default modes are set up and mode1 becomes the default
		     // letter plus "VK".
		     if(action_mode == null)
		     {
		         setDefaultAction_Modes(default_mode);
		         initMode = default_mode.charAt(0);
		     }
		     else
		     {
		         setAction_Modes(getUpdateAction(action_mode), "VK");
		         initMode = action_mode.charAt(0);
		     }
			mode1 = initMode + "VK";
		 }

		// An action above 3, such as the 55 default, is turned into the concrete update action for
		// the mode by getUpdateAction.
		if ( (action == 47+8 || action_mode != null) && action > 3)
		{
			action = getUpdateAction(action_mode);

		}

		isReadE = getParamValue(req, "isReadE", 0);
		// isReadE ends up 1 whatever the request sends.
		isReadE = 1; //force it

		chk_contain = getParamValue(req, "chk_contain", 0);
		chk_matched = getParamValue(req, "chk_matched", 0);
		if(chk_matched == 1) isReadE = 1; // force it

        // app_type 20 pages read input through the voting variant; others read editable values
        // only with a mode, outside action 3, and in one-step mode only for add modes or the view
        // step.
        if(app_type == 20)
        {
			      userInputValues = get_Set_EditablValues1(isSLink != 0, userInputValues);

        }
        else if (action_mode != null && action != 3 && (!one_step || action_mode.startsWith("A") || action_mode.endsWith("VK")))
        {
	        userInputValues = get_Set_EditablValues(isSLink != 0, userInputValues);
        }

		
		if(action > 0 && action < 4)
        {
			// Actions 1 to 3 page through an earlier result, so they reuse the statements and row
			// vectors putValuesToSession saved under the same key.
			recpos = getParamValue(req, "recpos", 0);

			//get earlier sql statement
			sqlStatement  = (String []) getValueFromSession(session, prefix + "sqlStatement_" + getKeyValueString(keyFieldName1, 0));
			row_Vector =  (Vector []) getValueFromSession(session, prefix + "row_Vector_" + getKeyValueString(keyFieldName1, 0));
			// If nothing usable was saved the request falls back to a fresh query (action 0) with
			// empty arrays sized numOfTable+1 and rows.
			if(sqlStatement == null || sqlStatement[0] == null || sqlStatement[0].length() == 0)
			{
				action = 0;
				sqlStatement = new String[numOfTable+1];
				row_Vector = new Vector [rows];
			}
		}


		// Key checks run only for a fresh query or an update action with a mode; the assignment
		// inside the condition keeps the check result in inputOK.
		if((action == 0 || action > 3) && (action_mode != null) && (inputOK = validityCheck()))
		{
			
			for (int i=0; i < searchKeysNumber; i++) 
			{
				// get index for fieldName
				int index = getField_Index(fieldName, keyFieldName[i]);

		        // Types 20 and above except 40 are handled as date or time keys; all others go
		        // through getInputValue, and numeric type 0 is normalized further.
		        if(dataType[index] >= 20 && dataType[index] != 40)
		        {
					keyFieldValue[i] = getDateFieldValue(
																								this.driverIndex,
																								keyFieldLen1[i],
																								dataType[index],
																								keyFieldValue1[i].trim()
																							);
		        }
		        else
		        {

		            //reset the input
		            String valueStr = rightTrim(keyFieldValue1[i]) ;
		            keyFieldValue[i] = getInputValue(
		                                                this.driverIndex,
		                                                true,
		                                                keyFieldLen1[i],
		                                                isNumeric[index],
		                                                valueStr
		                                            );
		            if(dataType[index] == 0) keyFieldValue[i] = getNumericString(keyFieldValue[i]);
		
		        }

				// query_type 0 builds each condition on keyFieldName1, any other value on
				// keyFieldName2.
				if(query_type == 0)
				{
					condition[i] = getConditionString(
																		i,
																		keyFieldName1[i],
																		keyFieldValue[i],
																		sortType[i],
																		dataType[index],
                                                                        isReadE,
                                                                        isSLink,
                                                                        0
					                                  );
				}
				else
				{
					condition[i] = getConditionString(
																		i,
																		keyFieldName2[i],
																		keyFieldValue[i],
																		sortType[i],
																		dataType[index],
                                                                        isReadE,
                                                                        isSLink,
                                                                        0
					                                  );
				}
			}

			//compact conditions
			String [] tempCond = new String[condition.length];


			// Moves the non-empty conditions to the front in order and leaves null in the
			// remaining slots; e.g. [a, "", b] becomes [a, b, null].
			int j = 0;
			for(int i = 0; i < condition.length; i++)
			{
				if(condition[i] != null && condition[i].length() >  0)
				{
					tempCond[j++] = condition[i];
				}
			}

			for(int i = 0; i < tempCond.length; i++) condition[i] = tempCond[i];

			if (updateFieldName != null && action_mode != null)
			{
				char cmode = action_mode.charAt(0);
				// Update, delete and the add-confirm "AUR" step validate the editable fields as
				// well; checkKeyOnly decides whether only the key fields are checked.
				if (cmode == 'U' || cmode == 'D' || (cmode == 'A' && action_mode.equals("AUR")))
                {
					inputOK = validityCheck1(checkKeyOnly(action_mode));
                }
			}
		}

		if (inputOK)
		{
			// A null editErr is the signal to init_Query_Update and doHTML that input is valid.
			editErr = null;
		}
		else
		{
			// On failure every column gets at least an empty string, so later code can read any
			// column's message without a null check.
			for(int i = 0; i < columns; i++)
			{
				if (editErr[i] == null)
				{
					editErr[i] = "";
				}
			}
		}

		if(debug > 0)
		{
			MessageFormat mf = null;

			// Debug output lists only the first value of each request parameter.
			Enumeration params = req.getParameterNames();
			String name;
			int ind = 0;
			while (params.hasMoreElements())
			{
				name = (String)params.nextElement();
				String[] values = req.getParameterValues(name);
				if (values != null)
				{
					pw.println((ind++) + "--" + name + "=" + values[0] + ", ");
				}
			}
		}
	}

	void putValuesToSession()
	{
		// Saves the user id, the client address used by notVoted, and array copies of the
		// statements and row vectors under keys that resetNew reads back for paging actions 1 to
		// 3; the Vectors inside are shared, not copied.
		putValueToSession(session, "id", userName);

		putValueToSession(session, prefix + "remoteIP", remoteIP);
		putValueToSession(session,prefix + "sqlStatement_" + getKeyValueString(keyFieldName1, 0), sqlStatement.clone() );
		putValueToSession(session,prefix + "row_Vector_" + getKeyValueString(keyFieldName1, 0), row_Vector.clone() );
	}

	/**
	 * View modes validate key fields only; add modes and the "UUR" and "DUR" confirm steps
	 * validate every editable field. Example: "UVK" gives true, "UUR" gives false.
	 */
	boolean checkKeyOnly(String actionmode)
    {
        boolean result = true;
        if(actionmode.startsWith("A"))
        {
            result = false;
        }
        else if(actionmode.equals("UUR"))
        {
            result = false;
        }
        else if(actionmode.equals("DUR"))
        {
            result = false;
        }
        return result;
    }

    /**
     * Checks updateFieldValue in three stages: format (numeric, date or time, upper-casing), then
     * the relation rules of checkValid columns only if formats passed, then for full checks or add
     * mode the FLDVALID user method. Each failure is recorded in message and in editErr at the
     * field's column. Returns true when nothing failed.
     */
    boolean validityCheck1(boolean keyOnly)
    {
        int index = 0;
		int errCount = 0;
		int count = updateFieldName.length;
		String [][] message = new String[count][4];
		String [] cause = new String[1];
		hasErrMsg = false;
		int start = 0;
		int end = count;
		// keyOnly limits the checks to the first entries; e.g. 6 update fields and
		// searchKeysNumber 2 check only entries 0 and 1.
		if(keyOnly) end = Math.min(count, searchKeysNumber);

		for(int i = start; i < end; i++)
		{
			index = getField_Index(fieldName1, updateFieldName[i]);
            if(dataType[index] == 0)
            {
              updateFieldValue[i] = updateFieldValue[i].trim();
              if(!checkNumericInput(updateFieldValue[i], pattern[index], fieldLength1[index], decimalLength[index], cause))
              {
                hasErrMsg = true; 
                setErrMessage(
                        message,
                        errCount++,
                        fieldDescription[index],
                        "Numeric(" + fieldLength1[index] + "." + decimalLength[index] + ")",
                        updateFieldValue[i],
                        cause[0]
                     );
                editErr[index] = cause[0]; // add message
              }
              else
              {
                // An empty numeric value stays empty instead of being normalized.
                updateFieldValue[i] = (updateFieldValue[i].length() == 0) ? "" : getNumericString(updateFieldValue[i]);
              }
              
            }
			else if (dataType[index] >= 20 && dataType[index] < 40)
			{
				if (!checkDatetimeInput(updateFieldValue[i] , dataType[index], cause))
                {
					hasErrMsg = true;
                    String typeName = "Date";
                    if (dataType[index] >= 30 && dataType[index] < 40)
                    {
                        typeName = "Time";
                    }
                    else if(dataType[index] == 40)
                    {
                        typeName = "Timestamp";
                    }
                    setErrMessage(
                            message,
                            errCount++,
                            fieldDescription[index],
                            typeName + "(" + getDateFormat(dataType[index]) + ")",
                            updateFieldValue[i],
                            cause[0]
                         );
                    editErr[index] = cause[0];
				}
			}
			else if (upperCase[index])
			{
				// Upper-casing is applied only to fields that are neither numeric nor date or
				// time.
				updateFieldValue[i] = updateFieldValue[i].toUpperCase();
			}
		}

		//call other method to check
		if (!hasErrMsg)
		{
			// check validity
			for(int i = start; i < end; i++)
			{
				index = getField_Index(fieldName1, updateFieldName[i]);

				if (checkValid[index])
				{
					updateFieldValue[i] = updateFieldValue[i].trim();
                    if (!checkValidity(updateFieldType[i], fieldDescription[index], updateFieldValue[i], 
						relation[index], conditionValue[index], cause))
						{
							hasErrMsg = true; 
                            setErrMessage(
                                    message,
                                    errCount++,
                                    fieldDescription[index],
                                    relation[index] + "(" + conditionValue[index] + ")",
                                    updateFieldValue[i],
                                    cause[0]
                                );
                            editErr[index] = cause[0]; // add message
						}
                    }
				}
            }
		if (!hasErrMsg)
		{
            // Validated input starts as row 0 of a working table.
            String [][] data1 = new String[rows][columns];
            data1[0] = userInputValues.clone();
            
            // For add, the row is rebuilt from table 1's columns, joined with tables 2 to
            // numOfTable, and computed fields filled in. The user's entries are then laid over it,
            // so looked-up values fill only what the user left blank.
            if (action_mode != null && action_mode.startsWith("A"))
            {
                for (int i = 0; i < rows; i++)
                {
                    row_Vector[i] = new Vector(numOfTable);
                }
	 
			     int cols = getColumns(fieldNames[1]);
				   data1 = new String[rows][cols];
				
				// update another table
				for(int i = 0; i < cols; i++)
				{
						// The first four characters of each table-1 column name are dropped to
						// find the matching fieldName1 column.
						data1[0][i] = userInputValues[getField_Index(fieldName1, fieldNames[1][i].substring(4))];
				}
					
				for (int i = 2; i < (numOfTable + 1); i++)
				{
					rs = getResultSet(data1, i, connection);

					if(rs != null)
					{
						String [][] dataTable1 = getSingleTable(
														i, 
														rows, 
														getColumns(fieldNames[i]),
														rs
													);
					
						data1 = getJoinedTable(
							data1, 
							1, 
							dataTable1, 
							i
						);
					}
				}

		         // get combined computable fields
		         data1 = resetTable(
										rows,
										columns,
	     									data1,
										fieldIndex,
										isCalculation
									);

		        for (int i = 0; i < columns; i++)
				{
					if (dataType[i] == 0)
					{
						// A numeric input of "0" counts as left blank, so the joined or computed
						// value stays.
						if(!userInputValues[i].trim().equals("0"))
                        {
						    data1[0][i] = userInputValues[i];
                        }
					}
					else
					{
						if (userInputValues[i].trim().length() > 0)
		                {
		                    data1[0][i] = userInputValues[i];
		                }
					}
		         }

		        resetNumericFieldValue(
									data1,
									dataType,
									decimalLength,
									pattern
		         		);

		        getFinal_dataTable( // filter shown fields
									data1,
									1,
									columns
									);
		
			}
            
            
			// update userInputValues
            resetNumericFieldValue(
							data1,
							dataType,
							decimalLength, 
							pattern
								);

            String result = "";
            // The user FLDVALID method runs for full checks or add mode; on failure the message
            // joins the non-key descriptions and values with "/".
            if((!keyOnly) ||(action_mode != null && action_mode.startsWith("A")))
            {
                if (!hasErrMsg && !callUserMethod002(data1, 1, columns, "FLDVALID"))
                {
                    setErrMessage(
                              message,
                              errCount++,
                              getStringFrom(fieldDescription, searchKeysNumber, columns),
                              "Field Validation",
                              getStringFrom(userInputValues, searchKeysNumber, columns),
                              errMsg
                          );
                    hasErrMsg = true;
	             	result = "";
                }
            }
            // Later steps see the normalized and, for add, joined values instead of the raw input.
            userInputValues = data1[0].clone();
        }

		return !hasErrMsg;

    }

    /**
     * Joins array[start] to array[end-1] with "/"; e.g. ["a","b","c"] from 1 to 3 gives "b/c", and
     * an empty range gives "".
     */
    String getStringFrom(String [] array, int start, int end)
    {   
		String result = "";
		for(int i = start; i < end; i++)
		{
			result += "/" + array[i];	
		}
		
		if(result.length() > 0)
		{
			result = result.substring(1);
		}
		
		return result;
	}

	boolean validityCheck()
	{
		int index = 0;

		int errCount = 0;
		String [][] message = new String[searchKeysNumber][4];
		String [] cause = new String[1];
		hasErrMsg = false;
		for(int i = 0; i < searchKeysNumber; i++)
		{
			index = getField_Index(fieldName, keyFieldName[i]);
			// Key values come from parameters named after keyFieldName; a linked request falls
			// back to keyFieldName1 and then to positional names, e.g. i=0 reads "K001" and i=9
			// reads "K010".
			keyFieldValue1[i] = getParamValue(req, "" + keyFieldName[i]);
			if(isSLink != 0)
			{
				if(keyFieldValue1[i].length() == 0)
					keyFieldValue1[i] = getParamValue(req, "" + keyFieldName1[i]);
				if(keyFieldValue1[i].length() == 0)
				{
					if(i < 9)			
						keyFieldValue1[i] = getParamValue(req, "K00" + (i+1));
					else
						keyFieldValue1[i] = getParamValue(req, "K0" + (i+1));
				}
			}
            // Numeric keys are trimmed and checked against pattern, length and decimals; valid
            // non-empty ones are normalized.
            if(dataType[index] == 0)
            {
              keyFieldValue1[i] = keyFieldValue1[i].trim();
              if(!checkNumericInput(keyFieldValue1[i], pattern[index], fieldLength1[index], decimalLength[index], cause))
              {
                hasErrMsg = true; 
                setErrMessage(
                        message,
                        errCount++,
                        fieldDescription[index],
                        "Numeric(" + fieldLength1[index] + "." + decimalLength[index] + ")",
                        keyFieldValue1[i],
                        cause[0]
                     );
                editErr[index] = cause[0]; // add message
              }
              else
              {
                keyFieldValue1[i] = (keyFieldValue1[i].length() == 0) ? "" : getNumericString(keyFieldValue1[i]);
              }
              
            }
			else if (dataType[index] >= 20 && dataType[index] < 40)
			{
				if (!checkDatetimeInput(keyFieldValue1[i] , dataType[index], cause))
				{
					hasErrMsg = true;
                    String typeName = "Date";
                    // 30 to 39 are labelled Time in the message, the rest of 20 to 39 Date.
                    if (dataType[index] >= 30 && dataType[index] < 40)
                    {
                        typeName = "Time";
                    }
                    else if(dataType[index] == 40)
                    {
                        typeName = "Timestamp";
                    }
                    setErrMessage(
                            message,
                            errCount++,
                            fieldDescription[index],
                            typeName + "(" + getDateFormat(dataType[index]) + ")",
                            keyFieldValue1[i],
                            cause[0]
                         );
                    editErr[index] = cause[0];
				}
			}
			else if (upperCase[index])
			{
				keyFieldValue1[i] = keyFieldValue1[i].toUpperCase();
			}
		}
		for(int i = 0; i < searchKeysNumber; i++)
		{
			// After the checks the key values are replaced by the first searchKeysNumber entries
			// of userInputValues, which resetNew reads afterwards when building conditions.
			keyFieldValue1[i] = userInputValues[i];
		}

		return !hasErrMsg;
    }

	/** method to initialize some variables */
	void init_Query_Update()
	{
		// With a live mode: a linked add outside one-step mode shows the user's input as the row
		// with view modes; otherwise valid input runs the query through setDataTable, and invalid
		// input is redisplayed with the "UR" modes.
		if (action_mode != null && action != 3)
		{
			if(this.gotoQuery)
			{
				if(isSLink != 0	&& 	action_mode.startsWith("A") && !one_step)
				{
					setAction_Modes(getUpdateAction(action_mode), "VK");
					dataTable[0] = userInputValues.clone();
			    resetNumericFieldValue(dataTable, dataType, decimalLength, pattern);
				  getFinal_dataTable(dataTable, 1, columns);
				}
				else
				{
					if (editErr == null)
					{
						setDataTable();
					}
					else
					{
						dataTable[0] = userInputValues.clone();
						setAction_Modes(action, "UR");
					}
				}
			}
			else
			{
				// With queries disabled, paging state is reset to an empty result with no previous
				// or next page.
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
			char initMode = 0;
			editErr = null;
            // With no mode or action 3 the page shows a blank row and the prompt modes.
            dataTable = setBlankTable(rows, columns);
            //make prompt and get action mode
            if(action_mode == null)
            {
                setDefaultAction_Modes(default_mode);
                initMode = default_mode.charAt(0);
            }
            else
            {
				setAction_Modes(getUpdateAction(action_mode), "VK");
                initMode = action_mode.charAt(0);
            }
		}

		// The user hook sees the final dataTable; its result only ends the method early.
		if(!callUserMethod001(dataTable, 0)) return;
	}

	public void doHTML()
	{
		boolean switchToAdd = false;


		// The request's connection is closed first; template data is read on a separate connection
		// opened below.
		disconnect(connection,req);
		connection = null;



		// A linked request that found nothing switches to add when allowed (allow_add below 2);
		// otherwise it falls back to a view with action 5 for update modes and 6 for others.
		if(isSLink != 0 && tableRows == 0)
		{
			if(allow_add < 2)
		    {
				switchToAdd = true;
		        action = 4;
		        action_mode = "AVK";
		    }
		    else
		    {
				action = action_mode.startsWith("U") ? 5 : 6;
				setAction_Modes(action, "VK");
		    }
		}

		// No rows and no error: code 10 is set only when no message exists and a query was
		// attempted, and the page shows a blank row.
		if (tableRows == 0 && errCode == 0)
		{
			if(errMsg.length() == 0 && gotoQuery)errCode = 10;
			dataTable = setBlankTable(rows, columns);
			setAction_Modes(action, "VK");
		}

		// A delete mode on a non-update action gets code 18 when no other code is set.
		if (action_mode != null && errCode == 0 && (action_mode.startsWith("D")) && action < 3 )
		{
			errCode = 18;
		}

		// With one row and an error other than 18, the submitted values replace the row so the
		// user can correct them.
		if (tableRows == 1 && errCode > 0 && errCode != 18)
		{
			for(int i = 0; i < columns; i++)
			{
				dataTable[0][i] = userInputValues[i];
			}
		}

		errMsg = getErrCodeMsg(errCode, errMsg, errMsgFilePath);

		if(errCode == 50)
		{
			setBlankTable(1, columns);
		}
		else if(errMsg == null || errMsg.trim().length() == 0)
		{
			// With no message yet, code 20 means queries were disabled and 21 that input errors
			// exist; 21 wins when both apply.
			if (!this.gotoQuery) errCode = 20;
			if (editErr != null) errCode = 21;
			errMsg = getErrCodeMsg(errCode, errMsg, errMsgFilePath);
			// Except when act_mode_a starts with "A_", empty editable fields show their configured
			// default value.
			if(!act_mode_a.startsWith("A_"))
			{
				// fill empty editable fields with their defaults
				for (int i = 0; i < columns; i++)
				{
					if (isEditable[i] && dataTable[0][i].length() == 0 && defaultValue[i] != null)
					{
						dataTable[0][i] = defaultValue[i];
					}
				}
			}
		}

		String qtype = getAppQtype(req);
		String retrnp = getAppNumber(req);

		HttpSession session = req.getSession();

		String schema = ((Application)session.getAttribute("SES_KEY_APPLICATION")).getUserLib();

		// The navigation object is found in the session under a key built from the schema, the
		// query type and the application number.
		String appKey = "keynav001_"+schema+"_"+qtype+"_"+retrnp;

		ConditionalNav navObj = (ConditionalNav)session.getAttribute(appKey);
		int mdoWhatNav = 1;
		navObj.setCurrentSettings(mdoWhatNav);

		if (switchToAdd)
		{
			errMsg = getErrCodeMsg(47, errMsg, errMsgFilePath);
		}

		resetPaintVariables();

		//start html part
		boolean user_header = true;
		boolean _records_ = true;
		boolean user_foot = true;

		boolean b_toPrint = true;


		Connection conn = null;
		try 
		{
			// The reader is the template for this page, read from the library chosen in
			// setUserLib.
			BufferedReader br = getBufferedReader(library, pageName);

			// template data
			String appnum = getAppNumber(req);
			int retrn = getRetrnInt(appnum);
			String datasource = MRC001Base.getMetadataDatasource(req);
			int dbtype = DbTypes.dbType(datasource);
			TemplateList tpls = new TemplateList(dbtype);

			ServletContext context = getServletContext();
			String realPath = context.getRealPath("");
			String sep = File.separator;
			String imgDir = realPath + sep +"image"+sep+"templates"+sep;
			String qli =	Application.getUserLibFileQualifier(req);
			conn = getMyConnection();
			// The application header's CSAPPn number selects the templates listed in F_TPLLIST and
			// F_TPLTXTLIST.
			MRCDCTHEAD head = MRCDCTHEAD.appHead(qli,"M", retrn, conn);
			int csnum = head.CSAPPn;
			String qli2 =	Application.getAPPLLIBFileQualifier(req);
			String tpl = tpls.getTemplateList(conn, qli2, "M", imgDir, csnum, schema);

			// skip the page up to the html part
			while(br.ready() && br.readLine().indexOf("START_YOUR_HTML") < 0);
			// Lines before START_YOUR_HTML are skipped; each later line is either replaced by an
			// inserted file or table, or printed once placeholders are replaced.
			while(br.ready())
			{
				String lineString = br.readLine();
				if(lineString == null) break;
				// Header and footer files are inserted only at their first marker line.
				if (user_header && lineString.indexOf("user_header") > 0)
				{
					insertUserFile("head_file", lineString , pw, head_file);
					// b_toPrint suppresses printing of the marker line that triggered an
					// insertion; it is reset right after that line is skipped.
					b_toPrint = false;
					user_header = false;
				}
				else if (user_foot && lineString.indexOf("user_foot") > 0)
				{
					insertUserFile("foot_file", lineString, pw, foot_file);
					b_toPrint = false;
					user_foot = false;
				}
				if (user_foot && lineString.indexOf("user_file") > 0)
				{
					insertUserFile("user_file", lineString, pw, userfile_path);
					b_toPrint = false;
				}
				if (lineString.indexOf("BEGIN_FILL_TABLE") > 0)
				{
					pw.println(lineString);
					paint.fillTable(br ,pw);
					pw.println("      <!-- **** END_FILL_TABLE *** -->");
					b_toPrint = false;
				}

				if (lineString.indexOf("mrc_USER") >= 0)
				{
					lineString = varReplace(lineString,"mrc_USER", userName);
				}
				if(lineString.indexOf("mrc_DCT")>=0)
				{
					String dct=getFenneLin(req);
					lineString = varReplace(lineString,"mrc_DCT",dct);
				}

				if(lineString.indexOf("F_RETRN")>=0)
				{
					lineString = varReplace(lineString,"F_RETRN",appnum);
				}
				if(lineString.indexOf("F_DESC")>=0)
				{
					String desc = getAppDescription(req);
					lineString = varReplace(lineString,"F_DESC",desc);
				}

				//Nav_Object Work
				lineString=replaceNavSubstitutions(lineString, navObj);

				if (lineString.indexOf("${InterfaceHelp") >= 0 ) 
				{
					lineString = navObj.setNavobj(null, req, mdoWhatNav, lineString); 
				}

				if (lineString.indexOf("${nav_pills")>= 0 ) 
				{
					lineString = navObj.setNavobj(null, req, mdoWhatNav, lineString); 
				}
				//End Nav_Object Work

				//templates START
				if(lineString.indexOf("F_TPLLIST")>=0)lineString = varReplace(lineString,"F_TPLLIST",tpl);
				if(lineString.indexOf("F_TPLTXTLIST")>=0)
				{
					String templateTextList = tpls.getTemplateTextList(conn, qli, "M", imgDir, csnum, schema);
					lineString = varReplace(lineString,"F_TPLTXTLIST",templateTextList);
				}
				//templates END

				if (lineString.indexOf("F_") >= 0)
				{
					int pos = 0;
					// find_FillValue is called until no F_EXPR is left, then once more so other F_
					// placeholders are filled.
					do 
					{
						pos = lineString.indexOf("F_EXPR");
						if (pos >= 0)
						{
							lineString = paint.find_FillValue(lineString);
						}
					}
					while(pos >= 0);
					// to prevent left
					lineString = paint.find_FillValue(lineString);
				}


				if(b_toPrint)
					pw.println(lineString);
				else
					b_toPrint = true;

			}
			br.close();


			// Paging actions 1 to 3 leave the session alone, so they keep using the statements
			// saved by the query that started the paging.
			if (action < 1 || action > 3)
			{
				putValuesToSession();
			}

			if (debug > 0)
			{
				pw.println("login:" + userName + "  ");
				pw.println("recpos:" + recpos + "  ");
				pw.println("action:" + action + "  ");
				pw.println("isReadE:" + isReadE + "  ");
				pw.println("keyFieldValue:" + keyFieldValue[0] + "  ");
				pw.println("<p>sqlStatement:" + sqlStatement[0] + "  ");
			}

			// The result set and statement fields used during this request are closed after
			// output.
			if (rs != null) rs.close();
			if (pstmt != null) pstmt.close();

			return;
        }
        catch (SQLException e)
        {
            pw.println("doHTML():" + e);
            return;
        }
        catch (FileNotFoundException fileNotFound)
        {
			pw.println("doHTML():" + fileNotFound);
            return;
        }
        catch (IOException ioEx)
        {
			pw.println("doHTML():" + ioEx);
            return;
        }
		finally
		{
			// The template connection is closed on every path, including the error returns.
			disconnect(conn, req);
			conn = null;
		}


	}
		/**
		 * Replaces eight navigation placeholders with CSS classes and dividers from navObj; runs
		 * on every template line.
		 */
		public String replaceNavSubstitutions(String row, ConditionalNav navObj) {
			row=this.varReplace(row,"F_SEQ_CLASS", navObj.getSeqClass()); 
			row=this.varReplace(row,"F_ADDL_OPT_CLASS", navObj.getAddlOptionsClass());
				row=this.varReplace(row,"F_BUILD_CLASS", navObj.getBuildClass()); 
				row=this.varReplace(row,"F_DATA_CLASS", navObj.getDataClass()); 
				row=this.varReplace(row,"F_DATA_SEQ_DIVIDER", navObj.getDataSeqDivider()); 
				row=this.varReplace(row,"F_SEQ_ADDL_DIVIDER", navObj.getSeqAddlDivider()); 
				row=this.varReplace(row,"F_SETTINGS_DATA_DIVIDER", navObj.getSettingsDataDivider()); 
				row=this.varReplace(row,"F_ADDL_BUILD_DIVIDER", navObj.getAddlBuildDivider());
			return row;
		}

		/**
		 * Returns the session's keyqtype001 value or the literal "QTYPE_IS_NULL", so doHTML can
		 * always build its navigation key.
		 */
		public String getAppQtype(HttpServletRequest request){

			String qtype = ""; 
			
			HttpSession ses = request.getSession(); 
			
			qtype = (String) ses.getAttribute("keyqtype001"); 
			
			if(qtype == null){
			
				return "QTYPE_IS_NULL"; 
			}
			
			return qtype; 
		}

	/**
	 * Scans the template up to end_user_defined_ or START_YOUR_HTML. Each setting is taken from
	 * the first line that mentions it, and its b_ flag stops later lines from changing it. The
	 * else-if chain handles at most one setting per line, so a line mentioning two names sets the
	 * earlier one in the chain. Most names must appear past the start of the line (indexOf > 0);
	 * db_login may be at position 0.
	 */
	void getUserDefinedVariable(String propPageName)
	{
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
		boolean b_user_DriverName = true;
		boolean b_user_DB_URL = true;
		boolean b_user_With_LibName = true;
		boolean b_debug = true;
		boolean b_conn_pro = true;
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
		

		// One value per column for unchecked boxes; an entry stays null until a line supplies
		// unChecked_ with that column number.
		String [] unCheck = new String[columns];

		try
		{
			BufferedReader br = getBufferedReader(library, propPageName);
			while(br.ready())
			{
				String lineString = br.readLine();
				if(lineString == null) break;

				if (b_db_login && lineString.indexOf("db_login") >= 0)
				{
					if (getValue("db_login", lineString) == 0)
					{
						db_login = false;
					}
					else
					{
						db_login = true;
					}
					b_db_login = false; 
				}			
				else if (b_profile_ID && lineString.indexOf("profile_ID") > 0)
				{
					profile_ID = getStringValue("profile_ID", lineString, profile_ID1);
					b_profile_ID = false;
				}
				else if (b_as400_PW && lineString.indexOf("as400_PW") > 0)
				{
					as400_PW  = getStringValue("as400_PW", lineString, as400_PW1);
					b_as400_PW = false;					
				}
				else if (b_host_name && lineString.indexOf("host_name") > 0)
				{
					sysName = getStringValue("host_name", lineString, sysName);
					b_host_name = false;			
				}
				else if (b_conn_pro && lineString.indexOf("conn_pro") > 0)
				{
					conn_pro = getStringValue("conn_pro", lineString, conn_pro);
					b_conn_pro = false;					
				}
				else if (b_table_names && lineString.indexOf("table_names") > 0)
				{
					table_names = getStringValue("table_names", lineString, "");
					b_table_names = false;					
				}
				else if (b_update_pool && lineString.indexOf("update_pool") > 0)
				{
					if (getValue("update_pool", lineString) != 0)
					{
						update_pool = true;
					}
					b_update_pool = false; 
				}
				else if (b_max_conns && lineString.indexOf("max_conns") > 0)
				{
					max_conns = getValue("max_conns", lineString);
					// A missing or zero max_conns becomes 10.
					if (max_conns == 0) max_conns = 10;
					b_max_conns = false; 
				}				
				else if (b_driver_index && lineString.indexOf("driver_index") > 0)
				{
					driverIndex = getValue("driver_index", lineString);
					b_driver_index = false;
				}		
				else if (b_user_DriverName && lineString.indexOf("user_DriverName") > 0)
				{
					user_DriverName = getStringValue("user_DriverName", lineString, "");
					b_user_DriverName = false;
				}
				else if (b_user_DB_URL && lineString.indexOf("user_DB_URL") > 0)
				{
					user_DB_URL = getStringValue("user_DB_URL", lineString, "");
					b_user_DB_URL = false;
				}
				else if (b_user_With_LibName && lineString.indexOf("user_With_LibName") > 0)
				{
					if (getValue("user_With_LibName", lineString) == 0)
					{
						// The setting is inverted: 0 turns user_With_LibName on, any other value
						// turns it off.
						user_With_LibName = true;
					}
					else
					{
						user_With_LibName = false;
					}
					b_user_With_LibName = false;
				}
	
				else if (b_query_type && lineString.indexOf("query_type") > 0)
				{
					query_type = getValue("query_type", lineString);
					b_query_type = false;
				}
				else if (b_h_offset && lineString.indexOf("h_offset") > 0)
				{
					// -99 is the default when the setting has no value.
					h_offset = getValue("h_offset", lineString, -99);
					b_h_offset = false;
				}
				else if (b_max_rows && lineString.indexOf("max_rows") > 0)
				{
					int mr = getValue("max_rows", lineString);
					// A zero or missing max_rows keeps the current row count.
					if (mr != 0) rows = mr;		
					b_max_rows = false;

				}
				else if (b_userfile_path && lineString.indexOf("userfile_path") > 0)
				{
					userfile_path = getStringValue("userfile_path", lineString, userfile_path);
					userfile_path = cutSpaces(userfile_path);
					b_userfile_path = false;
				}
				else if (b_debug && lineString.indexOf("debug") > 0)
				{
					debug = getValue("debug", lineString);
					b_debug = false;
				}
				else if (b_errMsgFilePath && lineString.indexOf("errMsgFilePath") > 0)
				{
					errMsgFilePath = getStringValue("errMsgFilePath", lineString, errMsgFilePath);
					errMsgFilePath = getFilepathname(System.getProperty("user.dir"), errMsgFilePath);
					errCodeFilePath = errMsgFilePath;
					b_errMsgFilePath = false;
					// If h_offset was read as -99 before this line, it is loaded from message 1000
					// of the error file.
					if(h_offset == -99) h_offset = Integer.parseInt(getErrCodeMsg(1000, "", errCodeFilePath));
				}
				
				else if (b_default_mode && lineString.indexOf("default_mode") > 0)
				{
					default_mode = getStringValue("default_mode", lineString, default_mode);
					b_default_mode = false;
				}
				else if (b_one_step && lineString.indexOf("one_step") > 0)
				{
					if (getValue("one_step", lineString) == 0)
					{
						one_step = false;
					}
					else
					{
						one_step = true;
					}
					b_one_step = false;
				}
				else if (b_radio_hidden && lineString.indexOf("radio_hidden") > 0)
				{
					if (getValue("radio_hidden", lineString) == 0)
					{
						radio_hidden = false;
					}
					else
					{
						radio_hidden = true;
					}
					b_radio_hidden = false;
				}

				else if (b_allow_add && lineString.indexOf("allow_add") > 0)
				{
					allow_add = getValue("allow_add", lineString);
					b_allow_add = false;
				}
				else if (b_allow_update && lineString.indexOf("allow_update") > 0)
				{
					allow_update = getValue("allow_update", lineString);
					b_allow_update = false;
				}
				else if (b_allow_delete && lineString.indexOf("allow_delete") > 0)
				{
					allow_delete = getValue("allow_delete", lineString);
					b_allow_delete = false;
				}
				else if (b_allow_vote && lineString.indexOf("allow_vote") > 0)
				{
					allow_vote = getValue("allow_vote", lineString);
					b_allow_vote = false;
				}
				else if (b_head_file && lineString.indexOf("head_file") > 0)
				{
					head_file = getStringValue("head_file", lineString, "mrc_head.html");
					head_file = getUserFile_URL(userfile_path, head_file);
					head_file = getFilepathname(System.getProperty("user.dir"), head_file);
					b_head_file = false;
				}
				else if (b_foot_file && lineString.indexOf("foot_file") > 0)
				{
					foot_file = getStringValue("foot_file", lineString, "mrc_foot.html");
					foot_file = getUserFile_URL(userfile_path, foot_file);
					foot_file = getFilepathname(System.getProperty("user.dir"), foot_file);
					b_foot_file = false;					
				}
				else if (b_app_type && lineString.indexOf("app_type") > 0)
				{
					app_type = getValue("app_type", lineString);
					// app_type 1 or 2 force one row and block a later max_rows line; an earlier
					// max_rows value is overwritten.
					if (app_type == 1 || app_type == 2) rows = 1;
					b_max_rows = false;
					b_app_type = false;
				}
				for (int i = 0; i < columns; i++)
				{
					if (unCheck[i] == null)
					{
						// The column number is padded to three digits; e.g. column 7 looks for
						// "unChecked_007" and column 12 for "unChecked_012".
						String indexS = "00" + i;
						indexS = indexS.substring(indexS.length() - 3);
						unCheck[i] = getStringValue("unChecked_" + indexS, lineString, null);
					}
				}

				if (lineString.indexOf("end_user_defined_") > 0 || lineString.indexOf("START_YOUR_HTML") >0 )
				{
					break;
				}
			}
			br.close();
			// Set only when the template was read without error.
			unCheckedValue = unCheck;
		}
		catch (FileNotFoundException fileNotFound)
		{
			System.err.println(fileNotFound);
		}
		catch (IOException ioEx)
		{
			System.err.println(ioEx);
		}

		// get login from session
		userName = getUserFromSession(req);
  
		// The user comes from the session user, then the id parameter, then the session's "id"
		// value, else "".
		if (userName == null)
		{
			userName = getParamValue(req, "id", "");
			if (userName.length() == 0)
			{
				Object obj = getValueFromSession(session, "id");
				userName = obj == null ? "" : (String)obj;
			}

		}
		// With db_login on, the logged-in user and the request's password replace the configured
		// profile and password.
		if(db_login && userName.length() > 0)
	    {
			profile_ID = userName;
	        as400_PW = getPassword(req);
		}
        if(userName.length() == 0)
        {
            // With no user at all, the configured profile name stands in for display and session
            // storage.
            userName = profile_ID;
        }
	}

	/**
	 * Reads each column from the request into input, changed in place and returned. Editable
	 * columns present in the request are packed in column order into the updateField arrays, and
	 * isUserInput marks every column that was present.
	 */
	String [] get_Set_EditablValues(boolean linked, String [] input)
	{
		String [] updateName = new String[columns];
		String [] updateValue = new String[columns];
		int [] updateType = new int[columns];
		boolean [] updateKey = new boolean[columns];
		boolean [] isInput = new boolean[columns];
		boolean [] isCheck = new boolean[columns];
		int count = 0;
		String temp;


		for(int i = 0; i < columns ; i++)
		{
			// A linked request falls back to fieldName1, then to positional names: i=0 reads
			// "K001", i=9 "K010", i=99 "K100".
			temp = getParamValue(req, fieldName[i], null);
			if (isSLink != 0)
			{
				if (temp == null) temp = getParamValue(req, fieldName1[i], null);
				if (temp == null)
				{
					if(i < 9)			
						temp = getParamValue(req, "K00" + (i+1), null);
					else if (i < 99)
						temp = getParamValue(req, "K0" + (i+1), null);
					else
						temp = getParamValue(req, "K" + (i+1), null);
				}
			}
			if (isCheck[i] && (temp == null || temp.length() == 0))
			{
				temp = unCheckedValue[i];
			}

			if (temp != null)
			{
				isInput[i] = true;
			}
			input[i] = temp == null ? "" : (upperCase[i] ? temp.toUpperCase() : temp);

			input[i] = clearEscChar(input[i]);
            
			// Non-numeric values lose only trailing blanks; numeric type 0 is trimmed on both
			// sides.
			input[i] = dataType[i] > 0 ? rightTrim(input[i]) : input[i].trim();

			if(isEditable[i] && temp != null)
			{
				count++;
				updateName[i] = fieldName1[i];
				updateValue[i] = input[i];
				updateType[i] = dataType[i];
				updateKey[i] = isKey[i];
			}
		}

		// Left null when no editable field was submitted; resetNew checks for null before calling
		// validityCheck1.
		updateFieldName = null;

		if (count > 0)
		{
			updateFieldName = new String[count];
			updateFieldValue = new String[count];
			updateFieldType = new int[count];
			updateFieldKey = new boolean[count];
		}

		int j = 0;
		for (int i = 0; i < columns; i++)
		{
			if (updateName[i] != null)
			{
				updateFieldName[j] = updateName[i];
				if(dataType[i] == 0)
                {
				    updateFieldValue[j] = getInputValue(driverType, false, fieldLength1[i], isNumeric[i], updateValue[i]);
                    // For numeric fields with no decimals, a '.' in the value is removed when the
                    // pattern contains one, e.g. "12.50" becomes "1250"; otherwise in one-step
                    // mode the fraction is cut, so "12.50" becomes "12".
                    if(decimalLength[i] == 0 && updateFieldValue[j].indexOf(".") >= 0)
                    {
                        if(pattern[i].indexOf(".") >= 0) // drop the decimal point
                        {
                            updateFieldValue[j] = mrcReplace(updateFieldValue[j], ".", ""); 
                        }
                        else if(one_step) // cut off the fraction
                        {
                            updateFieldValue[j] = updateFieldValue[j].substring(0, updateFieldValue[j].indexOf("."));
                        }
                    }
                 
				}
				else
				{
				    updateFieldValue[j] = getInputValue(driverType, false, fieldLength1[i], isNumeric[i], updateValue[i]);
				}

				updateFieldType[j] = updateType[i];
				updateFieldKey[j] = updateKey[i];
				j++;
			}
		}

		isUserInput = isInput;

		return input;
	}
						

	/**
	 * Voting variant of get_Set_EditablValues: columns named in CHOICE get their current count
	 * plus one, and the update arrays are built the same way.
	 */
	String [] get_Set_EditablValues1(boolean linked, String [] input)
	{

		String [] updateName = new String[columns];
		String [] updateValue = new String[columns];
		int [] updateType = new int[columns];
		boolean [] updateKey = new boolean[columns];
		boolean [] isInput = new boolean[columns];
		boolean [] isCheck = new boolean[columns];
		int count = 0;
		String temp;

		int len = 0;
		boolean selected = false;
		// Non-blank CHOICE values, trimmed, are packed to the front of choice1; selected is true
		// only if at least one exists.
		String [] choice = req.getParameterValues("CHOICE");
		String [] choice1 = null;
		if (choice != null)
		{
			len = choice.length;
			choice1 = new String[len];
			int j = 0;
			for(int i = 0; i < len; i++)
			{
				if (choice[i].trim().length() > 0)
				{
					choice1[j++] = choice[i].trim();
					selected = true;
				}
			}
		}


		for(int i = 0; i < columns ; i++)
		{
			temp = getParamValue(req, fieldName[i], null);
			if (isSLink != 0)
			{
				if (temp == null) temp = getParamValue(req, fieldName1[i], null);
				if (temp == null)
				{
					if(i < 9)			
						temp = getParamValue(req, "K00" + (i+1), null);
					else if (i < 99)
						temp = getParamValue(req, "K0" + (i+1), null);
					else
						temp = getParamValue(req, "K" + (i+1), null);
				}
			}
			if (selected)
			{
				// count one vote for each chosen field
				for (int j = 0; j < len; j++) 
				{ 
					if (fieldName[i].equals(choice1[j])) 
					{
						// Replaces the submitted value with the current value plus one; e.g. a
						// current value of "41" gives "42", and a blank one gives "1".
						temp = (input[i] == null || input[i].trim().length() == 0 ) ? "1" : 
								("" + (1 + Long.parseLong(input[i].trim())));
						break;
					}
				}
			}
			else
			{
				// With nothing chosen the vote check is turned off, so notVoted lets the request
				// through.
				allow_vote = 0;
			}

			if (temp != null)
			{
				isInput[i] = true;
			}
			input[i] = temp == null ? "" : (upperCase[i] ? temp.toUpperCase() : temp);
			input[i] = clearEscChar(input[i]);
			if(isEditable[i] && temp != null)
			{
				count++;
				updateName[i] = fieldName1[i];
				// The update value is trimmed here, while input keeps its untrimmed form.
				updateValue[i] = dataType[i] > 0 ? rightTrim(input[i]) : input[i].trim();
				updateType[i] = dataType[i];
				updateKey[i] = isKey[i];
			}
		}

		updateFieldName = null;

		if (count > 0)
		{
			updateFieldName = new String[count];
			updateFieldValue = new String[count];
			updateFieldType = new int[count];
			updateFieldKey = new boolean[count];
		}

		int j = 0;
		for (int i = 0; i < columns; i++)
		{
			if (updateName[i] != null)
			{
				updateFieldName[j] = updateName[i];
			    updateFieldValue[j] = getInputValue(driverType, false, fieldLength1[i], isNumeric[i], updateValue[i]);
				updateFieldType[j] = updateType[i];
				updateFieldKey[j] = updateKey[i];
				j++;
			}
		}

		isUserInput = isInput;

		return input;
	}


	void initPaintVariables()
	{

		// Sends the page's column metadata to the new paint object; it must follow its creation in
		// resetNew.
		paint.initialize(app_type, columns, searchKeysNumber, isEditable, isKey, dataType, fieldLength, decimalLength, 
								fieldName, sortedFieldName, null, null, null, 0);
	}

	void resetPaintVariables()
	{
		// Passes the final table, paging, modes, messages and field errors to paint; doHTML calls
		// it after all error codes are settled and before the template is written.
		paint.setVariables(tableRows, currentRow, recpos, chk_contain, allow_add, allow_update, allow_delete, noNext, noPrev,
								keyFieldValue1, dataTable, selectionStr, action_mode, default_mode, act_mode_a, act_mode_u, act_mode_d, radio_hidden, 0, null);
		paint.setVariables(one_step, editErr, errMsg, pattern, editCodeFilePath, 0);
	}
	
	boolean notVoted()
	{
		// With voting off every request counts as not yet voted.
		if (allow_vote == 0 ) 
		{
		return true;
		}

		remoteIP = req.getRemoteAddr();
		String test = (String)getValueFromSession(session,prefix + "remoteIP");
		// An address equal to the one saved in this session by an earlier request is refused with
		// code 22 and a message.
		if (test != null && remoteIP.equals(test))
		{
			errCode = 22;
			errMsg = "One PC can make one vote only";
			return false;
		}

		return true;
	}
	
	@Override
	public void destroy()
	{
		super.destroy();
// The shared connection pool is closed only for the Platform.DB2_OS400_LOCAL_ACCESS driver.
if(driverIndex == Platform.DB2_OS400_LOCAL_ACCESS)
MrcConnectionPool.closePool();
	}

	public java.util.Hashtable getHash(HttpServletRequest request)
	{
		// Maps each parameter name to the single value getParamValue returns for it.
		Hashtable  paramTable = new java.util.Hashtable();
		int pos = 0;
		Enumeration pNames = request.getParameterNames();
		while(pNames.hasMoreElements())
		{
			String pName = (String)pNames.nextElement();
			String val = getParamValue(request, pName);

			paramTable.put(pName, val);
		}
		return paramTable;
	}

	public void setUserLib()
	{
		// Returns early for isDB2os400, leaving library and the table names as they are.
		if(isDB2os400())return;
		library = getFenneLin(req);
		// prefix begins every session key this servlet writes, so values stay separate per library
		// and class.
		prefix = library + className + "_";

		default_Path = "/mrcjava/" + library + "/";
		libName[0] = library;

		// point the sql file and the table names at the current library
		int p = sqlFile.indexOf(".");
		// Text after the first '.' is kept and the library replaced; e.g. "OLD.CUST" becomes
		// library + ".CUST", while a name without '.' or starting with '.' stays unchanged.
		if(p > 0) 
		{
			sqlFile = getFenneLin(req) + "." + sqlFile.substring(p + 1);
		}
		for(int i = 0; i < lib_tableNames.length; i++)
		{
			p = lib_tableNames[i].indexOf(".");
			if (p > 0)
			{
			        lib_tableNames[i] = library + "." + lib_tableNames[i].substring(p + 1);
			}
		}
	}

}

/*
 * Serves a paged database retrieval page and, on request, a JavaScript list of suggestions for one
 * search field. getContent and starting lead into the synchronized reset, which loads properties
 * from a line-based page file and an XML file, opens the session and handles sign-on, and works
 * out the navigation action. It then builds search conditions from the key fields and the
 * advanced-search fields, and startProcess fills dataTable before doHTML renders the page template
 * through a paint object. All page output is buffered in swt through pw and written to the
 * response at the end. State is shared through instance fields, and query state is carried between
 * requests in session attributes named with prefix; a download request can also copy the rows into
 * a new database file.
 */
package mrc.servlet;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Set;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;


import rendanix.MrcJDBCConnPool;
import rendanix.MrcSQLObject;
import rendanix.MrcSQLStmt;
import org.apache.commons.lang.StringEscapeUtils;
import mrc.common.Platform;

/**
 * Per-request state is held in fields, most of them inherited from Retrievala, so each method here
 * reads what reset and the helpers before it stored for the same request.
 */
public class Retrieval extends Retrievala 
{
	/**
	 * Millisecond clock reading taken when starting begins each request.
	 */
	long start;
	
	/**
	getContent is the entry of Retrieval.
	*/	
	public void getContent(HttpServletRequest req, HttpServletResponse res,
			ServletConfig config, String loginName, int forPortal, String[] keys)
	{
		// This is the starting user; tryToSignOn_Off may replace it later for calls that do not
		// come from a portal.
		userName = loginName;

		try
		{
			// init runs only when a config is passed in, and a ServletException it throws is
			// dropped so the request still goes on.
			if(config != null)
			{
				init(config);
			}
		}
		catch(ServletException e){}
		//if keys = null, this call is not from portal, but from a link etc.
		//in such case, it will do nothing here.
		//if keys != null, this call is from portal.
		portletByKeys = false;
		// portletByKeys is cleared on every call and becomes true only when keys is non-null and
		// at least one element is non-null.
		if(keys != null)
		{
			for(int i=0; i<keys.length; i++)
			{
				//if at least one key has a value, set the following = true
				if(keys[i] != null)
				{
					portletByKeys = true;

					break;
				}
			}
			if(portletByKeys)
			{
				// Only non-empty keys are copied, so null and "" entries stay null, and keys needs
				// at least searchKeysNumber elements. reset keeps these values for a first query
				// only when forPortal > 0; otherwise it starts over with a fresh array.
				keyFieldValue1 = new String[searchKeysNumber];
				for(int i=0; i<searchKeysNumber; i++)
				{
					if(keys[i] != null && keys[i].length() > 0)
						keyFieldValue1[i] = keys[i];
				}
			}
		}
		starting(req, res, forPortal);
	}
	
	@Override
	public void init(ServletConfig config) throws ServletException
	{
		super.init(config);
	}
	
	/**
	Intermediate entry, also used by portal.
	*/
	public void starting(HttpServletRequest req, 
	HttpServletResponse res, int forPortal)
	{
		// forPortal is stored before reset runs because getServletProperties chooses between the
		// servlet and portlet action strings by it.
		start = System.currentTimeMillis();
		
		this.forPortal = forPortal;

		// With onereq absent or 0, requests go straight to reset, which is synchronized, so calls
		// on this instance queue up. A nonzero onereq turns on the isBusy guard, so a request that
		// arrives during another one gets a busy message at once instead of waiting.
		if(getParamValue(req, "onereq", 0) == 0)
		{
			reset(req, res);
		}
		else // Only serve 1 request at a time
		{
			boolean toWait = false;

			try
			{
				if(!isBusy)
				{
					isBusy = true;

					reset(req, res);

					isBusy = false;
				}
				else
				{
					PrintWriter pw1 = null;

					// toWait marks that this request did not take isBusy, so the finally block
					// must not clear the flag that the running request owns.
					toWait = true;

					pw1 = res.getWriter();

					pw1.println("Server is busy, try later!");
				}
			}
			catch (Exception e)
			{
			}
			finally
			{
				// Clearing the flag here as well means a request that took isBusy releases it even
				// when reset throws, since the exception is swallowed above.
				if(!toWait)
					isBusy = false;
			}
		}
	}

	/**
	 * Sends a redirect to url; an IOException from the container is ignored.
	 */
	void redirect(HttpServletResponse res, String url)
	{
		try
		{
			res.sendRedirect(url);
		}
		catch (IOException e) {}
	}

	/**
	 * Main per-request pipeline: it closes the previous connections, resets the output buffer,
	 * loads properties, sets up the session and sign-on, decides the action and sort, builds the
	 * conditions, then hands over to startProcess, or writes the error page when input is
	 * rejected.
	 */
	public synchronized void reset(HttpServletRequest req, 
		HttpServletResponse res)
	{
		// Connections left from the previous request are closed first; the main one is reopened
		// further down only when it is null or closed.
		disconnect(connection);
		inloop = false;

		disconnect1(connection1);

		this.res = res;
		this.req = req;
		errCode = 0;
		errMsg = "";
		gotoQuery = true;
		lastRecord = null;
		// Page output from here on goes into swt; it reaches the client only when doHTML, or the
		// input-error branch at the end, copies it to the response writer.
		res.setContentType("text/html");
		swt = new StringWriter();
		pw = new PrintWriter(swt);

		preview = getParamValue(req, "preview", 0);

		sessionID = getParamValue(req, "sessionID", null);
		String portletName = getParamValue(req, "portletName", null);
		// portletRefresh is true only when portletName is given and differs from library + "." +
		// appName1; with library "LIB" and appName1 "APP", a portletName of "LIB.APP" gives false.
		boolean portletRefresh = true;
		if(portletName != null)
		{
			if(portletName.equals(library+"."+appName1))
				portletRefresh = false;
		}
		else
			portletRefresh = false;
			
		// The line-based page read next is handled before the XML property file, so any property
		// the XML file defines replaces the value taken from that page.
		pageName = getPageName(req, preview, "pageName", skeleton_html);

		mrc_servlets = getPageName(req, preview, "mrc_servlets", mrc_servlets);
		getUserDefinedVariable(mrc_servlets);
			
		// The default XML file name is library + "/" + appName + "p.xml", for example
		// "LIB/APPp.xml" for library LIB and appName APP.
		getServletProperties(getPageName(req, preview, "xmlPropFile", library+"/"+
			appName+"p.xml"), pageName);
		
		// Called after both property sources have been read, so it sees the settings they just
		// loaded.
		setStmtObject();
		
		// pageRows keeps the page size of this request; it is stored in the session and compared
		// on the next navigation to spot a changed max_rows.
		pageRows = rows = getParamValue(req, "max_rows", rows);

		Cookie cookie = null;
		// With secureby 0 a session is always taken. Otherwise an existing session is kept and the
		// cookie whose value equals its id is looked up, while a new session gets a cookie whose
		// name and value are both the new id.
		if(secureby == 0)
			session = req.getSession(true);
		else
		{
			session = req.getSession(false);
			if(session == null)
			{
				session = req.getSession(true);
				sessionID = session.getId();
				cookie = new Cookie(sessionID, sessionID);
			}
			else
			{
				sessionID = session.getId();
				Cookie cka[] = req.getCookies();
				if(cka != null)
				{
					for(int i=0; i<cka.length; i++)
					{
						if(cka[i].getValue().equals(sessionID))
						{
							cookie = cka[i];
							break;
						}
					}
				}
			}
		}
		// A sessionID given as a request parameter takes priority; the container session id is
		// used only when none was given.
		if(sessionID == null)
			sessionID = session.getId();

		// Sign-on runs only for calls that do not come from a portal, and reset stops here when it
		// reports a redirect.
		if ((forPortal == 0) && tryToSignOn_Off())
			return;

		//this is for an application starting at advanced search
		showAdvancedSearch = getParamValue(req, "advsch", 0) == 1? true : false;

		//if this is an application starting at advanced search, then,
		//always open advanced search panel.
		if(advancedSearch)
			showAdvancedSearch = true;

		// An open connection from an earlier call is reused; on SQLException the error text goes
		// into the page buffer and processing stops.
		try
		{
			if(connection == null || connection.isClosed())
				connection = getMyConnection();
		}
		catch(SQLException e)
		{
			pw.println(e); 

			return;
		}

		// Action codes as handled below: 0 is a new query, 1 to 5 navigate a stored query (5 jumps
		// to the end), 6 becomes a first query with download, and values above 6 are handled like
		// a first query.
		action = getAction(req);

		isAjax = false;
		// The request can override the ajaxitems property; AJAX mode needs a positive value,
		// advanced search on, and AJAX=Y.
		ajaxitems = getParamValue(req, "ajaxitems", ajaxitems);
		//getting into here doesn't mean this is really an AJAX call,
		//one more test below is required to determine it.
		if(ajaxitems > 0 && advancedSearch && 
			getParamValue(req, "AJAX", "N").equals("Y"))
		{
			//it is a AJAX call of this application.
			isAjax = true;
			// An AJAX call always rebuilds its conditions as a first query, and the field name
			// loses its "val_" prefix, so "val_CITY" becomes "CITY".
			action = 0;
			aJaxSet = null;
			ajaxValuePredix = "";
			ajaxField = getParamValue(req, "AJAXFIELD", "");
			if(ajaxField.startsWith("val_"))
				ajaxField = ajaxField.substring(4);
			//check if this field is date type, if yes, send back
			//with error code=1.
			int col = getField_Index(fieldName1, ajaxField);
			// Types 20 to 40 are the date, time and timestamp codes (see the type names in
			// validityCheck); for these the reply carries errcode 1 and an empty option list.
			if(dataType[col] >= 20 && dataType[col] <= 40)
			{
				sendBackToAjax(null, ajaxField, 1);
				//if a date field is sent in, no AJAX is required.
				return;
			}
		}
		
		if(action == 6)
		{
			action = 0;	
			todownload = 1;
		}
		else
			todownload = 0;
			
		//set action=0 to create a new database file.
		if(driver1_index >= 0 && todownload == 1)
			action = 0;		
			
		// The request can change debug only when the properties already turned it on.
		if(debug > 0)
			debug = getParamValue(req, "debug", debug);
		
		// A new paint object is made for each request and given the field metadata before any page
		// work.
		paint = getNewPaint();
		initPaintVariables();

		boolean inputOK = true;
		
		sort_bydefault = false;
		// An unknown sort column name falls back to column 0; no name at all also gives column 0
		// but marks the sort as the default one.
		String sortcolname = getParamValue(req, "sort_col", null);
		if(isAjax)
			sortcolname = ajaxField;
		if(sortcolname != null && sortcolname.trim().length() != 0)	
		{
			sort_col = getField_Index(fieldName, sortcolname.trim());
			if(sort_col == -1)
				sort_col = 0;
		}
		else		
		{
			sort_col = 0;
			sort_bydefault = true;
		}
		
		sort_typ = getParamValue(req, "sort_typ", 0);

		// When the advancedSort property is on, the request leaves it on unless advsrt=0; when it
		// is off, only advsrt=1 turns it on.
		if(advancedSort == false)	
			advancedSort = getParamValue(req, "advsrt", 0) == 1? true : false;
		else	
			advancedSort = getParamValue(req, "advsrt", 1) == 1? true : false;
								
		// Without advanced sort, any sort column or type from the request is dropped, while
		// sort_bydefault keeps the value set above.
		if(advancedSort == false)
		{
			sort_typ = 0; 			
			sort_col = 0;
		}
		//in AJAX call, the following must = 0 if sort is apply.
		if(isAjax)
		{
			// AJAX suggestions are always sorted on ajaxField with sort type 0.
			advancedSort = true;
			sort_typ = 0;
		}

		isReadE = getParamValue(req, "isReadE", 0);
		chk_contain = getParamValue(req, "chk_contain", 0);	
		chk_matched = getParamValue(req, "chk_matched", 0);
		// chk_matched=1 forces isReadE to 1, whatever the isReadE parameter said.
		if(chk_matched == 1)
			isReadE = 1;
		
		rtndta = getParamValue(req, "rtndta", 0);
		isSLink = getParamValue(req, "slnk", 0);

		getConstCalcs();
				
		// Navigation actions, and portlet refreshes, reuse the query stored in the session rather
		// than building a new one.
		if( (action > 0 && action < 6) || (portletRefresh && forPortal > 0))
		{	
			recpos = getParamValue(req, "recpos", 0);

			sqlStatement = (String) getValueFromSession(session, prefix+"sqlStatement");
			sqlStatement1 = (String) getValueFromSession(session, prefix+"sqlStatement1");
			Integer prVal = (Integer) getValueFromSession(session, prefix+"pageRows");

			// If the page size stored with the query differs from this request's rows, the stored
			// SQL is discarded, so the code below turns the request into a new query.
			if(prVal != null && prVal.intValue() != rows)
				sqlStatement = null;
				
			//an empty sqlStatement means there is no previous query to navigate.
			if(sqlStatement == null || sqlStatement.length() == 0)
				action = 0;
			else
			{
				Integer rtndtaVal = (Integer) 
				getValueFromSession(session, prefix+"rtndta");
				// A stored positive rtndta switches return-data mode back on and brings back the
				// field mapping saved with it.
				if(rtndtaVal != null && rtndtaVal.intValue() > 0)
				{
					rtndta = 1;

					returnToField = (String[]) 
					getValueFromSession(session, prefix+"returnToField");
				}
				
				keyFieldValue1 = (String[]) getValueFromSession(session, 
					prefix+"keyFieldValue1");

				keyFieldValue2 = (String[]) getValueFromSession(session, 
					prefix+"keyFieldValue2");

				fieldValue1 = (String[]) getValueFromSession(session, 
					prefix+"fieldValue1");

				relation1 = (String[]) getValueFromSession(session, 
					prefix+"relation1");

				andor = (String[]) getValueFromSession(session, 
					prefix+"andor");

				
				// A portlet refresh reloads the page that holds the stored recpos. The stored
				// value points past the shown page, so with rows 10, a recpos of 25 (a partial
				// page) becomes 20 and a recpos of 30 also becomes 20.
				if(portletRefresh && forPortal > 0)
				{
					action = 1;
					Integer recposVal = (Integer) getValueFromSession(session, 
						prefix+"recpos");
					if(recposVal != null)
					{
						recpos = recposVal.intValue();
						int mod = recpos % rows;
						if(mod > 0)
						{
							if(rows > 1)
								recpos = recpos-mod;
							else
								recpos--;
						}
						else
							recpos -= rows;		
					}
					recpos = recpos < 0? 0 : recpos;
				}

				// The same arithmetic applied to totalItems gives the first row of the last page:
				// with rows 10, 47 items give 40, 50 items give 40, and 0 items give -10, which is
				// clamped to 0.
				if(action == 5) //end: use totalItems to calculate the end
				{
					action = 1;  /* force to re-load the end page */			

					Integer tItems = (Integer) getValueFromSession(session, 
						prefix+"totalItems");
					if(tItems != null)
					{
						int tRecoeds = tItems.intValue();
						int mod = tRecoeds % rows;
						if(mod > 0)
						{
							if(rows > 1)
								tRecoeds = tRecoeds-mod;
							else
								tRecoeds--;
						}
						else
							tRecoeds -= rows;		
						recpos = tRecoeds;
					}

					recpos = recpos < 0? 0 : recpos;
				}
				//action 1, 2, 3 and 4 are for navigation after the 1st query
			}
		}

		// From here on only a first query, a download, or an action above 5 builds new search
		// conditions.
		if(action == 0 || action > 5) //if first query, or advanced search
		{
			if(rtndta != 0)
			{
				setReturnData(isSLink);
			}

			if(isSLink != 0) //then, it should be readonly
				isReadE = 1;

			// With secureby set, validityCheck fills the first key from the session id or the user
			// name, so that key is marked read-only.
			if(secureby == 0)
				keyReadE = null;
			else
			{
				keyReadE = new boolean[searchKeysNumber];
				keyReadE[0] = true;  // the first Key is read only
			}
			// Key values from a portal call are kept for a first query; in every other first query
			// the keys are read fresh from the request by validityCheck.
			if(action == 0 && !(forPortal > 0 && portletByKeys))
			{
				//start with fresh key values, they are read from parameters.
				keyFieldValue1 = new String[searchKeysNumber];
			}
			// validityCheck reads and checks the keys and the advanced fields; when it fails, the
			// error page is already in the buffer and no query is built.
			if((inputOK = validityCheck()) == true)
			{
				for(int i=0; i<searchKeysNumber; i++)
				{
					int index = getField_Index(fieldName, keyFieldName[i]);
					// The value *BLANK becomes a single space so that a user can search for a
					// blank key.
					String valueStr = rightTrim(keyFieldValue1[i]);
					if(valueStr.equals("*BLANK"))
						valueStr = " ";

					// Date and time types other than timestamp (40) go through getDateFieldValue.
					// For type 1 with chk_contain set, the value is wrapped in '*', so "abc"
					// becomes "*abc*".
					if(dataType[index] >= 20 && dataType[index] != 40)
						keyFieldValue[i] = getDateFieldValue(driverIndex, 
							keyFieldLen1[i], 
							dataType[index], keyFieldValue1[i].trim());
					else
					{
						if(dataType[index] == 1 && 
							chk_contain > 0 && 
							valueStr.length() > 0)
							valueStr = "*" + valueStr + "*";

						keyFieldValue[i] = getInputValue(driverIndex, 
							true, 
							keyFieldLen1[i],
							isNumeric[index], 
							valueStr);

						// Numeric keys are passed through getNumericString after input formatting.
						if(dataType[index] == 0) 
							keyFieldValue[i] = 
							getNumericString(keyFieldValue[i]);
					}

					if(keyFieldValue[i] != null && 
						keyFieldValue[i].length() != 0)
					{
						// query_type 0 or 2 uses the column names in keyFieldName1, other types
						// use keyFieldName2; the read-only flag is per key when keyReadE exists,
						// else isReadE.
						if(query_type == 0 || query_type == 2)
							condition[i] = stmtObject.getConditionString(i,
							keyFieldName1[i],
							keyFieldValue[i], 
							sortType[i], 
							dataType[index], 
							keyReadE == null? isReadE : keyReadE[i]? 1 : 0, 
							isSLink, 
							rtndta, caseSensitive);
						else
							condition[i] = stmtObject.getConditionString(i, 
							keyFieldName2[i],
							keyFieldValue[i], 
							sortType[i], 
							dataType[index], 
							keyReadE == null? isReadE : keyReadE[i]? 1 : 0, 
							isSLink, 
							rtndta, caseSensitive);
					}
					else
						condition[i] = null;
				}
				
				// Non-empty conditions are moved to the front in their order and the rest become
				// null, so [A, null, B] becomes [A, B, null].
				String[] tempCond = new String[condition.length];
				int j = 0;
				for(int i=0; i<condition.length; i++)
				{
					if(condition[i] != null && condition[i].length() > 0)
						tempCond[j++] = condition[i];
				}
				for(int i=0; i<tempCond.length; i++)
				{
					condition[i] = tempCond[i];
				}
					
				// advancedSearch may have just been turned on by fieldsValidityCheck when any
				// advanced field has a value.
				if(advancedSearch == true)
				{
					setCondition1();
				}
				
				callObjects2();
				
			}
						
		}

		// Debug output lists each request parameter with its first value, both HTML-escaped, into
		// the page buffer.
		if(debug > 0)
		{
			MessageFormat mf = null;
			Enumeration params = req.getParameterNames();
			int ind = 0;
			while (params.hasMoreElements())
			{
				String name = (String) params.nextElement();
				String[] values = req.getParameterValues(name);
				if (values != null)
				{
					pw.println(ind++ + "--" + StringEscapeUtils.escapeHtml(name) + "=" + 
					StringEscapeUtils.escapeHtml(values[0]) + ", ");
				}
			}
		}

		// On rejected input the buffer holds the message written by sendErrMsg and is sent as it
		// is, without running the query or the template.
		if(inputOK == true)
		{
			startProcess();
		}
		else
		{
			try
			{
				res.getWriter().print(swt);
			}
			catch (IOException e) {}
		}
	}
	
	/**
	 * Writes a JavaScript snippet straight to the response writer, for example var
	 * jaxfield='val_CITY';var jaxvalue='Bo';var errcode='0';var fieldtype=1;arrOptions=new
	 * Array("Boston","Bonn"); with each option preceded by ajaxValuePredix.
	 */
	void sendBackToAjax(Set aJaxSet, String ajaxField, int type)
	{
		// A null set always gives type 1, whose option list is a single empty string.
		if(aJaxSet == null)
			type = 1;
		String f1 = "val_" + ajaxField;
		String f2 = getParamValue(req, f1, "");
		String f3 = "var errcode='0';";
		f1 = "var jaxfield='" + jsStringContent(f1) + "';";
		int col = getField_Index(fieldName1, ajaxField);
		if(dataType[col] >= 20 && dataType[col] <= 40) //it is a date field
			f3 = "var errcode='1';";
		// For numeric fields, the echoed value is formatted by getNumericString and its commas are
		// removed.
		if(dataType[col] == 0)
			f2 = mrcReplace(getNumericString(f2), ",", "");
		f2 = "var jaxvalue='" + jsStringContent(f2) + "';";
		String f4 = "var fieldtype=" + dataType[col] + ";";
		String result = f1 + f2 + f3 + f4 + "arrOptions=new Array(";
		String val = "";
		if(type == 0)
		{
			int len = aJaxSet.size();
			Object[] oval = aJaxSet.toArray();
			for(int i=0; i<len; i++)
			{
				val += "\"" + jsStringContent(ajaxValuePredix) + 
					jsStringContent((String)oval[i]) + "\"";
				if(i < len-1)
					val += ",";
			}
		}
		else // no value;
			val = "\"\"";
		result += val + ");";
		if(debug > 0)
			System.err.println(result);

		try
		{
			pw = res.getWriter();

			pw.println(result);
		}
		catch (IOException e) {}

	}

	private static String jsStringContent(String s)
	{
		s = String.valueOf(s);
		StringBuilder sb = new StringBuilder(s.length());
		for(int i=0; i<s.length(); i++)
		{
			char c = s.charAt(i);
			if(c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || 
				c == '&' || c < 0x20 || c == '\u2028' || c == '\u2029')
				sb.append(String.format("\\u%04x", (int)c));
			else
				sb.append(c);
		}
		return sb.toString();
	}
	
	/**
	 * With slnk 1 the return mapping is always read from the request; otherwise the copy saved in
	 * the session wins, and the request is read only when there is none.
	 */
	void setReturnData(int slnk)
	{
		if(slnk == 1)
		{
			getReturnData();
		}
		else
		{
			Object temp = getValueFromSession(session, 
				prefix+"returnToField");
			if(temp != null)
			{
				returnToField = (String[])temp;
			}
			else
			{
				getReturnData();
			}
		}
	}
	
	/**
	 * returnToField must hold at least columns entries; for each column the rtn_ parameter named
	 * after fieldName1 is tried first, then the one named after fieldName.
	 */
	void getReturnData()
	{
		for(int i=0; i<columns; i++)
		{
			returnToField[i] = 
			getParamValue(req, "rtn_"+fieldName1[i], null);
			//must accept fieldName as well as fieldName1
			if(returnToField[i] == null)
				returnToField[i] = 
				getParamValue(req, "rtn_"+fieldName[i], null);
		}
	}
	
	/**
	 * Saves the state that the navigation branch of reset restores. Arrays are stored as clones so
	 * that later changes to the instance arrays do not alter the saved query; returnToField,
	 * keyFieldValue1, fieldValue1, relation1 and andor must be non-null here.
	 */
	void putValuesToSession()
	{
		putValueToSession(session, prefix+"totalItems", new Integer(totalItems));
		putValueToSession(session, prefix+"currentPage", 
			new Integer(currentPage));

		putValueToSession(session, prefix+"pageRows", new Integer(pageRows));

		putValueToSession(session, prefix+"rtndta", new Integer(rtndta));
		putValueToSession(session, prefix+"sqlStatement", sqlStatement);
		putValueToSession(session, prefix+"sqlStatement1", sqlStatement1);
		putValueToSession(session, prefix+"returnToField", 
			returnToField.clone());

		putValueToSession(session, prefix+"keyFieldValue1", 
			keyFieldValue1.clone());

		putValueToSession(session, prefix+"fieldValue1", fieldValue1.clone());

		putValueToSession(session, prefix+"relation1", relation1.clone());
		putValueToSession(session, prefix+"andor", andor.clone());
		
		putValueToSession(session, prefix+"recpos", new Integer(recpos));
		
		if(keyFieldValue2 != null)
			putValueToSession(session, prefix+"keyFieldValue2", 
				keyFieldValue2.clone());

		if(lastRecord != null)
			putValueToSession(session, prefix+"lastRecord", lastRecord.clone());
	}

	/**
	makes an empty table to display in the screen
	*/
	String[][] setBlankTable(int rows, int columns)
	{
		// Every cell is "" rather than null, so the paint code can print it directly.
		String[][] resultData = new String[rows][columns];
		
		for(int i=0; i<rows; i++)
		{
			for(int j=0; j<columns; j++)
				resultData[i][j] = "";
		}
		
		// Positions are set as if a full page had been shown and both prev and next navigation are
		// turned off.
		recpos = rows;
		tableRows = rows;
		currentRow = 0;
		noPrev = true;
		noNext = true;
		
		return resultData;
	}
	
	/**
	 * Fills keyFieldValue1 from the request and checks it, then checks the advanced fields. It
	 * returns false, with the error page written to pw, when any key fails outside AJAX mode.
	 */
	boolean validityCheck()
	{
		int index = 0;
		String[][] message = new String[searchKeysNumber][4];
		String[] cause = new String[1];
		boolean hasErrMsg = false;

		if(keyFieldValue1 != null)
		{
			for(int i=0; i<searchKeysNumber; i++)
			{
				index = getField_Index(fieldName, keyFieldName[i]);

				// With secureby 1 or 2 the first key cannot come from the request: it is the
				// session id or the signed-on user name.
				if(i == 0 && secureby == 1)
					keyFieldValue1[i] = sessionID;
				else if(i == 0 && secureby == 2)
					keyFieldValue1[i] = userName;
				else
					keyFieldValue1[i] = getParamValue(req, keyFieldName[i], 
						keyFieldValue1[i] == null? "" : keyFieldValue1[i]);

				// Short links supply keys under other names: first the keyFieldName1 name, then
				// positional names, "K001" for i 0 and "K010" for i 9.
				if(isSLink != 0) 
				{
					if(keyFieldValue1[i].length() == 0)
						keyFieldValue1[i] = getParamValue(req, keyFieldName1[i]);

					if(keyFieldValue1[i].length() == 0)
					{
						if(i < 9)
							keyFieldValue1[i] = getParamValue(req, "K00"+(i+1));
						else
							keyFieldValue1[i] = getParamValue(req, "K0"+(i+1));
					}
				}

				// A key that is still empty takes its keyblank default from the properties.
				if(keyFieldValue1[i].length() == 0)
					keyFieldValue1[i] = keyblank[i];
			}
			
			// Runs after every raw key value has been read and before any of them is checked.
			callObjects1();

			for(int i=0; i<searchKeysNumber; i++)
			{	
				index = getField_Index(fieldName, keyFieldName[i]);

				// Numeric keys are trimmed and checked against the field's pattern, length and
				// decimals; date and time checks are skipped in AJAX mode.
				if(dataType[index] == 0)
				{
					keyFieldValue1[i] = keyFieldValue1[i].trim();
					if(!checkNumericInput(keyFieldValue1[i], 
						pattern[index], 
						fieldLength1[index], 
						decimalLength[index], cause))
					{
						hasErrMsg = true;
						setErrMessage(message, 
							0, 
							fieldDescription[index], 
							"Numeric("+fieldLength1[index]+
								"."+decimalLength[index]+")", 
									keyFieldValue1[i], 
									cause[0]);
					}
				}
				else if(isAjax == false && 
					(dataType[index] >= 20 && dataType[index] < 40))
				{
					if(!checkDatetimeInput(keyFieldValue1[i], 
						dataType[index], cause))
					{
						hasErrMsg = true;

						String typeName = "Date";
						if(dataType[index] >= 30 && dataType[index] < 40)
							typeName = "Time";
						else if(dataType[index] == 40)
							typeName = "Timestamp";

						setErrMessage(message, 
							0, 
							fieldDescription[index], 
							typeName + "("+ 
							getDateFormat(dataType[index])+")", 
							keyFieldValue1[i], 
							cause[0]);
					}
				}
			}
			/**
			If no key has a value, isReadE is set back to 0 for these
			application types.
			*/
			if(app_type == 3 ||  app_type == 4)
			{
				// For app_type 3 and 4, isReadE goes back to 0 when no key has a value.
				boolean firstG = true;

				if(keyFieldValue1 != null)
				{

					for(int i=0; i<searchKeysNumber; i++)
					{
						if(keyFieldValue1[i].length() > 0)//has key value to start
						{

							firstG = false;

							break;
						}
					}
				}

				if(firstG)
					isReadE = 0;
			}
		}

		// Key errors stop here, so the advanced fields are checked only after every key has
		// passed; in AJAX mode errors are not written out.
		if(hasErrMsg == true && isAjax == false)
		{
			sendErrMsg(message, 
				searchKeysNumber, 
				pw, 
				"mrc-productivity series", 
				"Missing/Incorrect Information",
				null);
			return false;
		}
		
		return fieldsValidityCheck(advancedSearch);
	}
	
	/**
	 * Works on a copy of fieldValue1, so that callObjects3 and the AJAX range split below do not
	 * change the values shown again on the page.
	 */
	void setCondition1()
	{	
		String fieldValue2[] = fieldValue1.clone();
		callObjects3(fieldValue2);		

		// j counts the non-calculated columns seen so far and is used as the sqlFields index when
		// query_type is neither 0 nor 2.
		int j = 0;
		for(int i=0; i<columns; i++)
		{
			if(relation1[i] == null || relation1[i].trim().length() == 0)
			{
				if(isCalculation[i] == false)
					j++;

				condition1[i] = ""; 

				continue;
			}
			//in AJAX call, only the ajaxField has value, all others are null/0.
			if(isAjax && ajaxField.equals(fieldName1[i]))
			{
				// For range relations in AJAX mode, the typed text "100 20" is split into the
				// prefix "100 ", which is put before each suggestion, and the value "20", which is
				// matched. Every relation but CT is then turned into SW.
				if(relation1[i].equals("LS") || relation1[i].equals("NS") || 
					relation1[i].equals("RG") || relation1[i].equals("NR"))
				{
					fieldValue2[i] = fieldValue2[i].trim();
					int pos = fieldValue2[i].trim().lastIndexOf(" ");
					if(pos >= 0)
					{
						ajaxValuePredix = fieldValue2[i].substring(0, pos) + " ";
						fieldValue2[i] = fieldValue2[i].substring(pos+1);
					}
				}
				if(!relation1[i].equals("CT")) //set default
					relation1[i] = "SW";
			}	
			// On Platform.DB2_WINDOWS_NET a starts-with test on a numeric column becomes a
			// contains test.
			if(driverIndex == Platform.DB2_WINDOWS_NET && dataType[i] == 0 && 
				relation1[i].equals("SW"))
			{
				relation1[i] = "CT";
			}
			
			int relCode = getRelationCode(relation1[i]);
			
			// Date and time columns other than timestamp are converted with the relation code, so
			// range relations can hold two values.
			if(dataType[i] >= 20 && dataType[i] != 40)
			{
				fieldValue[i] = getDateFieldValue(driverIndex, 
					fieldLength1[i], dataType[i], fieldValue2[i].trim(), relCode);
			}
			else
			{
				String valueStr = rightTrim(fieldValue2[i]);
				fieldValue[i] = getInputValue(driverIndex, 
					false, 
					fieldLength1[i],
					isNumeric[i], 
					valueStr, relCode);
			}
			if(query_type == 0 || query_type == 2)
			{
				condition1[i] = getConditionString(driverIndex, 
					fieldName1[i],
					relation1[i],
					fieldValue[i],
					dataType[i], 
					false);
			}
			else
			{
				condition1[i] = getConditionString(driverIndex,
					sqlFields[j++],
					relation1[i],
					fieldValue[i],
					dataType[i], 
					false);
			}
		}
	}

	String calc1 = new test().get("12345");

	/**
	 * driver1_index is the driver for a downloaded file and defaults to driverIndex; field_renamed
	 * comes from the field_renamed property.
	 */
	int driver1_index, field_renamed;
	
	class test {String get(String aa) {return null;}}

	/**
	 * Reads the val_, rls_ and andor_ parameters for every column into fieldValue1, relation1 and
	 * andor, and checks each non-empty value against its type. It returns true only when no value
	 * failed, and writes the error page only outside AJAX mode.
	 */
	boolean fieldsValidityCheck(boolean doit)
	{
		String[][] message = new String[columns][4];
		String[] cause = new String[1];
		boolean hasErrMsg = false;
		
		for(int i=0; i<columns; i++)
		{
			fieldValue1[i] = getParamValue(req, "val_"+fieldName[i]);
			
			relation1[i] = getParamValue(req, "rls_"+fieldName[i]);

			// The null-test relations IN and NN need no typed value, so the value is set to *NULL;
			// this also makes the field count as filled.
			if(relation1[i].equals("IN") || relation1[i].equals("NN"))
				fieldValue1[i] = "*NULL";

			andor[i] = getParamValue(req, "andor_"+fieldName[i]);

			if( (fieldValue1[i] != null && 
				fieldValue1[i].trim().length() != 0))
			{
				// Any filled advanced field turns advancedSearch on for the rest of this request.
				advancedSearch = true;
				boolean zeroAdded = false;

				if(isAjax == true &&
					(relation1[i].equals("LS") || 
						relation1[i].equals("NS") || 
						relation1[i].equals("RG") || 
						relation1[i].equals("NR")) && 
					(fieldValue1[i].indexOf(" ") < 0))
				{
					/**
					"LS" "NS" "RG" "NR" need two values, but for AJAX calls
					only one value is coming in, so a dummy first value 0
					is added and removed again after the check.
					*/
					fieldValue1[i] = "0" + " " + fieldValue1[i];
					// zeroAdded records the dummy first value so it is taken off after the check;
					// "20" is checked as "0 20" and then cut back to "20".
					zeroAdded = true;
				}

				int relCode = getRelationCode(relation1[i]);

				if(isSLink != 0 && fieldValue1[i].length() == 0)
				{
					fieldValue1[i] = getParamValue(req, "val_"+fieldName1[i]);
				}
			
				if(dataType[i] == 0)
				{
					fieldValue1[i] = fieldValue1[i].trim();
					if(!checkNumericInput(fieldValue1[i], pattern[i], 
						fieldLength1[i], 
						decimalLength[i], cause, relCode))
					{
						hasErrMsg = true;
						setErrMessage(message, 
							i, 
							fieldDescription[i], 
							"Numeric("+fieldLength1[i]+"."+
								decimalLength[i]+")", 
									fieldValue1[i], cause[0]);
					}
				}
				else if(isAjax == false && 
					(dataType[i] >= 20 && dataType[i] < 40))
				{
					if(!checkDatetimeInput(fieldValue1[i], 
						dataType[i], cause, relCode))
					{
						hasErrMsg = true;

						String typeName = "Date";
						if(dataType[i] >= 30 && dataType[i] < 40)
							typeName = "Time";
						else if(dataType[i] == 40)
							typeName = "Timestamp";
	
						setErrMessage(message, 
							i, 
							fieldDescription[i], 
							typeName + "("+getDateFormat(dataType[i])+")", 
								fieldValue1[i], 
								cause[0]);
					}
				}
				else if(!checkAlphaInput(fieldValue1[i], 
					fieldLength1[i], cause, relCode))
				{
					hasErrMsg = true;
					setErrMessage(message, 
						i, 
						fieldDescription[i], 
						"Alpha("+fieldLength1[i]+")", 
							fieldValue1[i], cause[0]);
				}				
				// substring(2) removes exactly the "0 " put in front above.
				if(zeroAdded)
					fieldValue1[i] = fieldValue1[i].substring(2);
			}

		}

		if(hasErrMsg == true && isAjax == false)
		{
			sendErrMsg(message, 
				columns, 
				pw, 
				"mrc-productivity series", 
				"Missing/Incorrect Information",
				null);
		}
		return !hasErrMsg;
	}

	/**
	 * gotoQuery is set true in reset, so the query normally runs. doHTML runs in the finally
	 * block, so a page is produced even when the query throws.
	 */
	void startProcess()
	{
		try
		{
			if(gotoQuery == true)
			{
				setDataTable();
				
				callObjects4();
			}
			else
			{
				//no query: show an empty first page.
				currentRow = 0;
				recpos = 0;
				tableRows = 0;
				noPrev = true;
				noNext = true;
			}
		}
		catch(Exception e)
		{
			// With debug on, the stack trace goes into the page; otherwise the exception text
			// becomes errMsg, which doHTML shows over a blank table.
			if(debug > 0)
			{
				e.printStackTrace(pw);
			}
			else
			{
				errMsg = "catched err="+e;
			}
		}
		finally
		{
			doHTML();
		}
	}

	/**
	Builds the page from the page template and writes it to the response.
	*/
	public void doHTML()
	{
		// AJAX replies skip the template, the session update and the connection closing in the
		// rest of this method.
		if(isAjax)
		{
			sendBackToAjax(aJaxSet, ajaxField, 0);

			return;
		}

		// Code 50 and any error text replace the data with a blank one-row table; error text also
		// cancels a download. Otherwise code 20 means no query was run and 10 means no rows were
		// found, with code 10 checked last.
		errMsg = getErrCodeMsg(errCode, errMsg, errMsgFilePath);

		if(errCode == 50)
		{
			dataTable = setBlankTable(1, columns);
		}
		else if(errMsg != null && errMsg.trim().length() != 0)
		{
			tableRows = 0;
			todownload = 0;

			dataTable = setBlankTable(1, columns);			
		}	
		else
		{
			if(gotoQuery == false)
				errCode = 20;
			if(tableRows == 0)
				errCode = 10;

			errMsg = getErrCodeMsg(errCode, errMsg, errMsgFilePath);			
		}
		
		// A download needs at least one item; the table is capped at one page of rows, and a
		// failed connection to a different target driver cancels the download.
		if(todownload > 0 && totalItems > 0)
		{
			if(tableRows > rows)
				tableRows = rows;

			if( (driver1_index >= 0) && (driver1_index != driverIndex) )
			{
				connection1 = getMyConnection2(driver1_index, 
					host1_name, connect1_ID, connect1_PW);
				if(connection1 == null)
					todownload = 0;
			}
			else
				driver1_index = driverIndex;
			
		}
				
		// paint receives the final positions, table, messages and sort state before any template
		// line is rendered.
		resetPaintVariables();
		String tableHeadStr = null;

		// b_toPrint is a one-line switch: a section that writes its own output clears it so the
		// current template line is not printed as well, and it is set again after each line.
		boolean user_header = true, _records_ = true, 
		user_foot = true, b_toPrint = true;

		BufferedReader br = null;
		
		try
		{
			String lineString;
		
			br = getBufferedReader(library, pageName);

			boolean findpro = true;
			boolean findpro1 = true;

			while(br.ready())
			{
				lineString = br.readLine();

				// Only the first BEGIN_PROPERTIES block is skipped; every BEGIN_DESIGN_STYLE block
				// is skipped. A BEGIN_DESIGN_TABLE block is skipped up to the first </table> after
				// its end marker, except that user_file lines inside it are inserted.
				if(findpro && lineString.indexOf("BEGIN_PROPERTIES") >= 0)
				{
					while(br.ready())
					{
						lineString = br.readLine();
						if(lineString.indexOf("END_PROPERTIES") >= 0)
							break;
					}
					findpro = false;

					continue;
					
				}
				
				if(lineString.indexOf("BEGIN_DESIGN_STYLE") >= 0)
				{	
					while(br.ready())
					{
						lineString = br.readLine();
						if(lineString.indexOf("END_DESIGN_STYLE") >= 0)
							break;
					}

					continue;					
				}
				
				if(lineString.indexOf("BEGIN_DESIGN_TABLE") >= 0)
				{	
					while(br.ready())
					{
						lineString = br.readLine();
						if(lineString.indexOf("END_DESIGN_TABLE") >= 0)
						{
							while(br.ready())
							{
								lineString = br.readLine();
								if(lineString.indexOf("</table>") >= 0)
									break;
							}
							break;
						}

						if(lineString.indexOf("user_file") > 0)
							insertUserFile("user_file", lineString, pw, userfile_path);
					}
					
					continue;					
				}		

				if(lineString == null)
					break;

				// For portal calls, lines that hold both rel= and href=, in all upper case or all
				// lower case, are left out.
				if((forPortal > 0) && 
					((lineString.indexOf("REL=") >= 0 && 
						lineString.indexOf("HREF=") >= 0) || 
					(lineString.indexOf("rel=") >= 0 && 
						lineString.indexOf("href=") >= 0)))
					continue;
				
				// A user_file line is never printed as written: a callUserMethod report is filled
				// by paint.fillRecord, and any other line is replaced by the inserted file.
				if(lineString.indexOf("user_file") > 0)
				{
					if(lineString.indexOf("report=\"callUserMethod") < 0)
					{
						insertUserFile("user_file", 
							lineString, pw, userfile_path);
					}
					else
						pw.println(paint.fillRecord(lineString, 0, "name1", "name2"));

					b_toPrint = false;
				}

				// The marker must come after column 0, since indexOf > 0 is tested. The collected
				// header is dropped under advanced sort, and tableHeadStr records whether a text
				// header exists for the sort-header step below.
				if(lineString.indexOf("BEGIN_TEXT_TABLE_HEADER") > 0)
				{
					lineString = "";

					while(br.ready())
					{
						String ss = br.readLine();

						if(ss.indexOf("END_TEXT_TABLE_HEADER") > 0)
							break;

						lineString += ss+"\n";
					}	
					//without this, advanced sort screen has a hidden text table head.
					if(advancedSort)
					{
						lineString = "";
						b_toPrint = false;
					}

					if(lineString.length() == 0)
						tableHeadStr = null;
					else
						tableHeadStr = lineString;										
				}

				// Under advanced sort the sort header is printed as collected. Without it, the
				// sort header becomes a text header only when the template has none of its own,
				// and is dropped otherwise.
				if(lineString.indexOf("BEGIN_SORT_TABLE_HEADER") > 0)
				{
					lineString = "";

					while(br.ready())
					{
						String ss = br.readLine();

						if(ss.indexOf("END_SORT_TABLE_HEADER") > 0)
							break;

						lineString += ss+"\n";
					}	

					if(advancedSort == false)
					{
						if(tableHeadStr == null)
						{
							lineString = getTextTableHead(lineString);
						}
						else
						{
							lineString = "";
							b_toPrint = false;
						}
					}
				}
				
				// The advanced search block is printed only when showAdvancedSearch is set, either
				// by advsch=1 or by an advancedSearch application.
				if(lineString.indexOf("BEGIN_ADVANCED_SEARCH") > 0)
				{
					lineString = "";

					while(br.ready())
					{
						String ss = br.readLine();

						if(ss.indexOf("END_ADVANCED_SEARCH") > 0)
							break;

						lineString += ss+"\n";
					}	

					if(showAdvancedSearch == false)
					{
						lineString = "";
						b_toPrint = false;
					}
				}
								
				if(lineString.indexOf("BEGIN_FILL_TABLE") > 0)
				{
					// The marker line is echoed, then paint.fillTable reads the following template
					// lines from br to write the table rows.
					pw.println(lineString);

					//prepare to fill table data
					paint.fillTable(br, pw);

					pw.println("      <!-- **** END_FILL_TABLE *** -->");

					b_toPrint = false;
				}
				
				if(lineString.indexOf("START_CREATE_IMAGE") > 0)
				{
					pw.println(paint.getCreateImageStr(br, pw));

					b_toPrint = false;
				}
	
				// Each pass of find_FillValue handles the line while F_EXPR is still found, then
				// one more pass fills the other F_ values.
				if(lineString.indexOf("F_") >= 0)
				{
					int pos = 0;

					//replace all F_EXPR first
					do
					{
						pos = lineString.indexOf("F_EXPR");

						if(pos >= 0)
							lineString = paint.find_FillValue(lineString);

					}while(pos >= 0);

					lineString = paint.find_FillValue(lineString);
				}
				
				// This placeholder is handed the reader as well, so paint can read further
				// template lines for it.
				if(lineString.indexOf(":returnData(scriptStr)") >= 0)
				{
					lineString = paint.find_FillValue(lineString, br);
				}
				
				if(b_toPrint)
					pw.println(lineString);
				else
					b_toPrint = true;
			}
			
			// Session state is saved only after the template has been rendered in full; an
			// exception before this point skips it.
			br.close();

			putValuesToSession();

			if(debug > 0)
			{
				pw.println("login:" + userName + "  ");
				pw.println("recpos:" + recpos + "  ");
				pw.println("action:" + action + "  ");
				pw.println("isReadE:" + isReadE + "  ");
				pw.println("keyFieldValue:" + keyFieldValue[0] + "  ");
				pw.println("<p>sqlStatement:" + sqlStatement + "  ");
			}
			if(rs != null)
				rs.close();			
			if(pstmt != null)
				pstmt.close();
			
			// The run counter is written through the main connection before the finally block
			// closes it.
			setRunCounter(connection, library, appType, appNumber, driverIndex);

			if(todownload == 1 && tableRows > 0)
			{
				String fName[] = fieldName1.clone();
				if(field_renamed > 0)
				{
					int len = fName.length;
					for(int k=0; k<len; k++)
					{
						if(!fName[k].equals(fieldName1[k]))
							fName[k] = fieldName[k];
					}
				}

				// The key fields of the application become the primary key of the new file.
				String primaryKey[] = new String[searchKeysNumber];
				int j = 0;

				for(int i=0; i<searchKeysNumber; i++)
				{
					int index = getField_Index(fieldName, keyFieldName[i]);

					primaryKey[j++] = fName[index];
				}

				int replace = getParamValue(req, "replace", 0);
				// A requested file name must be one plain word of letters, digits, _, $, # or @,
				// so "SALES2" is kept and "a/b" falls back to the configured newfile.
				String newfile1 = getParamValue(req, "newfile", newfile);
				//a name the user gives is one plain name: the new file stays in the library
				if(newfile1 != null && !newfile1.equals(newfile) && !newfile1.matches("[\\w$#@]+"))
					newfile1 = newfile;

				// Numeric cells are reformatted to their decimal lengths before the rows are
				// written.
				setTable(dataTable);

				//the driver of the new file could be different from driverIndex
				if(driver1_index != driverIndex)
				{
					// driverIndex is switched to the target driver while its statement object is
					// made and used, then restored, and setStmtObject rebuilds the main one for
					// the restored driver.
					int temp = driverIndex;
					driverIndex = driver1_index;

					MrcSQLStmt stmtObject1 = MrcSQLObject.getSQLStmtObject(this,
						tablename1_fmt, new Integer(driver1_index), 
						dataType, fieldName1);

					disconnect1(connection1);
					connection1 = getMyConnection2(driver1_index, 
						host1_name, connect1_ID, connect1_PW);

					stmtObject1.createDBFile(connection1,
						library, newfile1, newFileDesc, dataTable, 
						fName, fieldLength, decimalLength, 
						dataType, fieldDescription, isEditable, primaryKey, replace);

					driverIndex = temp;

					setStmtObject();
				}
				else
				{
					stmtObject.createDBFile(connection,
						library, newfile1, newFileDesc, dataTable, fName,
						fieldLength, decimalLength, 
						dataType, fieldDescription, isEditable, primaryKey, replace);
				}
			}
		}
		catch (SQLException e)
		{
			pw.println("doHTML():" + e);
		}
		catch (FileNotFoundException e1)
		{
			pw.println("doHTML():" + e1);
		}
		catch (IOException e)
		{
			pw.println("doHTML():" + e);
		}
		finally
		{
			// Both connections are closed after every template run, whether or not an exception
			// was caught.
			disconnect(connection);
			disconnect1(connection1);
		}

		try
		{
			// The buffered page is copied to the response writer and the writer is closed, so
			// nothing more can be written for this request.
			pw = res.getWriter();
		}
		catch (IOException e) {}

		pw.println(swt);
		pw.flush();
		pw.close();
	}
	
	/**
	 * Returns null when no connection can be made, after writing the database URL and driver name
	 * into errMsg and the page buffer.
	 */
	Connection getMyConnection2(int driver, String hostname, String userid, String passwd)
	{
		String dName = getDriverName(driver);
		String url = getDatabaseURL(driver, hostname);
		Connection conn = getConnection(driver, true, dName, url, userid, passwd);

		if(conn == null)
		{
			errMsg = "Connect to System/Database:" + url + " Failed.";
			pw.println(errMsg+"<br>driver="+dName);
			pw.println("<br>System/Database=" + url);
		}

		return conn;
	}

	/**
	 * Numeric columns are reformatted in place to their decimalLength; every cell in those columns
	 * must be non-null because it is trimmed.
	 */
	void setTable(String table1[][])
	{
		if(table1 == null)
			return;

		int rows = table1.length;

		for(int j=0; j<columns; j++)
		{
			if(dataType[j] == 0) //Numeric
			{
				for(int i=0; i<rows; i++)
					table1[i][j] = getNumericString1(table1[i][j].trim(), 
							decimalLength[j], "0");	
			}
		}
	}
	
	/**
	 * Login, password and host for the second database used by downloads, read from the XML
	 * properties.
	 */
	String connect1_ID = "";
	String connect1_PW = "";
	String host1_name = "";
	boolean tablename1_fmt;

	/**
	this is to get servlet' user defined properties, such as user_file 
	path, report connect_ID name, passwords, etc. 
	*/
	void getUserDefinedVariable(String propPageName)
	{
		//each property is taken only from its first matching line.
		boolean b_host_name = true; 
		// Each key is taken only from the first line that contains its name, and the checks run in
		// the order written, so a line is used for the first name it contains. tablename_fmt and
		// user_With_LibName share one flag, so whichever of those lines comes first wins.
		boolean b_driver_index = true;
		boolean b_userfile_path = true;
		boolean b_profile_ID = true, b_as400_PW = true, b_db_login = true;
		boolean b_h_offset = true;
		boolean b_user_DriverName = true, b_user_DB_URL = true, 
			b_user_With_LibName = true;
		boolean b_errMsgFilePath = true;
		boolean b_conn_pro = true;
		boolean b_servlet_contxt = true, b_portlet_contxt = true;
		boolean b_img_aprev = true, b_img_dprev = true, 
			b_img_anext = true, b_img_dnext = true;
		boolean b_img_atop = true, b_img_dtop = true, 
			b_img_aend = true, b_img_dend = true;
		boolean b_ajaxitems = true, b_update_pool = true;
		boolean b_max_conns = true;

		try
		{
			BufferedReader br = getBufferedReader(library, propPageName);
			
			// With no reader for the page, every property keeps its current value.
			if(br == null)
				return;

			while(br.ready())
			{
				String lineString = br.readLine();
				
				if(lineString == null)
					break;
				else
				{
					if(b_db_login && lineString.indexOf("db_login") >= 0)
					{
						if(getValue("db_login", lineString) == 0)
							db_login = false;
						else
							db_login = true;
						
						b_db_login = false;

						continue;
					}
					
					if(b_profile_ID && lineString.indexOf("connect_ID") >= 0)
					{
						profile_ID = getStringValue("connect_ID", 
							lineString, profile_ID1);
						
						b_profile_ID = false;

						continue;
					}
					
					if(b_as400_PW && lineString.indexOf("connect_PW") >= 0)
					{
						as400_PW = getStringValue("connect_PW", 
							lineString, as400_PW1);
						
						b_as400_PW = false;

						continue;
					}
					
					if(b_host_name && lineString.indexOf("host_name") >= 0)
					{
						sysName = getStringValue("host_name", 
							lineString, sysName);
						
						b_host_name = false;

						continue;
					}

					if(b_conn_pro && lineString.indexOf("conn_pro") >= 0)
					{
						conn_pro = getStringValue("conn_pro", lineString, "");

						b_conn_pro = false;

						continue;
					}

					if(b_max_conns && lineString.indexOf("max_conns") >= 0)
					{
						max_conns = getValue("max_conns", lineString);
						// A max_conns of 0 is read as 10.
						if(max_conns == 0)
							max_conns = 10;

						b_max_conns = false;

						continue;
					}
					
					if(b_driver_index && lineString.indexOf("driver_index") >= 0)
					{
						driverIndex = getValue("driver_index", lineString);
						setDriverIndex(driverIndex);

						b_driver_index = false;

						continue;
					}
					
					if(b_user_DriverName && 
						lineString.indexOf("user_DriverName") >= 0)
					{
						user_DriverName = 
						getStringValue("user_DriverName", lineString, "");
						
						b_user_DriverName = false;

						continue;
					}
					
					if(b_user_DB_URL && lineString.indexOf("user_DB_URL") >= 0)
					{
						user_DB_URL = 
						getStringValue("user_DB_URL", lineString, "");
						
						b_user_DB_URL = false;

						continue;
					}
					
					if(b_user_With_LibName && 
						lineString.indexOf("tablename_fmt") >= 0)
					{						
						// A tablename_fmt of 0 sets user_With_LibName to true and any other value
						// sets it to false; user_With_LibName below uses the same mapping.
						if(getValue("tablename_fmt", lineString) == 0)
							user_With_LibName = true;
						else
							user_With_LibName = false;

						b_user_With_LibName = false;

						continue;
					}
					
					if(b_user_With_LibName && 
						lineString.indexOf("user_With_LibName") >= 0)
					{						
						if(getValue("user_With_LibName", lineString) == 0)
							user_With_LibName = true;
						else
							user_With_LibName = false;

						b_user_With_LibName = false;

						continue;
					}

					if(b_h_offset && lineString.indexOf("h_offset") >= 0)
					{
						// -99 marks an unknown offset; the errMsgFilePath branch then works one
						// out from the message file, but a later h_offset line replaces it.
						h_offset = getValue("h_offset", lineString, -99);

						b_h_offset = false;

						continue;
					}
					
					if(b_img_aprev && lineString.indexOf("img_aprev") >= 0)
					{						
						img_aprev = getStringValue("img_aprev", 
							lineString, img_aprev);
						b_img_aprev = false;

						continue;
					}
					
					if(b_img_dprev && lineString.indexOf("img_dprev") >= 0)
					{						
						img_dprev = getStringValue("img_dprev", 
							lineString, img_dprev);
						b_img_dprev = false;

						continue;
					}

					if(b_img_anext && lineString.indexOf("img_anext") >= 0)
					{						
						img_anext = getStringValue("img_anext", 
							lineString, img_anext);
						b_img_anext = false;

						continue;
					}
					
					if(b_img_dnext && lineString.indexOf("img_dnext") >= 0)
					{						
						img_dnext = getStringValue("img_dnext", 
							lineString, img_dnext);
						b_img_dnext = false;

						continue;
					}
					
					if(b_img_atop && lineString.indexOf("img_atop") >= 0)
					{						
						img_atop = getStringValue("img_atop", 
							lineString, img_atop);
						b_img_atop = false;

						continue;
					}
					
					if(b_img_dtop && lineString.indexOf("img_dtop") >= 0)
					{						
						img_dtop = getStringValue("img_dtop", 
							lineString, img_dtop);
						b_img_dtop = false;

						continue;
					}
					
					if(b_img_aend && lineString.indexOf("img_aend") >= 0)
					{						
						img_aend = getStringValue("img_aend", 
							lineString, img_aend);
						b_img_aend = false;

						continue;
					}
					
					if(b_img_dend && lineString.indexOf("img_dend") >= 0)
					{						
						img_dend = getStringValue("img_dend", 
							lineString, img_dend);
						b_img_dend = false;

						continue;
					}
					
					if(b_servlet_contxt && 
						lineString.indexOf("servlet_contxt") >= 0)
					{
						String servlet_contxt = 
						getStringValue("servlet_contxt", lineString, "");
						ctxt_StrS = servlet_contxt.trim();
						
						b_servlet_contxt = false;

						continue;
					}
					
					if(b_portlet_contxt && 
						lineString.indexOf("portlet_contxt") >= 0)
					{
						String portlet_contxt = getStringValue("portlet_contxt", 
							lineString, "");
						ctxt_StrP = portlet_contxt.trim();
						
						b_portlet_contxt = false;

						continue;
					}
					
					if(b_ajaxitems && 
						lineString.indexOf("ajaxitems") >= 0)
					{
						ajaxitems = getValue("ajaxitems", lineString, 0);
						
						b_ajaxitems = false;

						continue;
					}
					
					if(b_userfile_path && 
						lineString.indexOf("userfile_path") >= 0)
					{
						userfile_path = getStringValue("userfile_path", 
							lineString, userfile_path);

						userfile_path = cutSpaces(userfile_path);

						b_userfile_path = false;

						continue;
					}
					
					if(b_errMsgFilePath && 
						lineString.indexOf("errMsgFilePath") >= 0)
					{
						errMsgFilePath = getStringValue("errMsgFilePath", 
							lineString, errMsgFilePath);

						// A relative errMsgFilePath is resolved with getFilepathname against the
						// working directory, user.dir.
						errMsgFilePath = getFilepathname(System.getProperty("user.dir"), 
							errMsgFilePath);

						errCodeFilePath = errMsgFilePath;

						b_errMsgFilePath = false;

						if(h_offset == -99) //-99: initial/unknown. 
							h_offset = getH_offset(1000, "", errCodeFilePath);
					}
				}
			}
			
			br.close();		
		}
		catch(FileNotFoundException e1)
		{
			System.err.println(e1);
		}
		catch(IOException e)
		{
			System.err.println(e);
		}		
	}

	void getServletProperties(String xmlPropFile, String oldPage)
	{
		// When the XML file cannot be set up and no XML document exists at all, properties are
		// read from the template page instead; in both cases none of the settings below are
		// applied.
		if(!setPropXmlDoc(xmlPropFile, reloadprop))
		{
			if(xmldoc == null)
				getUserDefinedVariable(oldPage); 

			return;
		}
		/**
		if the following properties are not defined, the previous ones 
		will be used.
		*/
		if(hasSuchProperty("db_login"))
		{
			if(getValue("db_login", null, 0) == 0)
				db_login = false;
			else
				db_login = true;
		}
		
		if(hasSuchProperty("connect_ID"))
		{
			profile_ID = getStringValue("connect_ID", null, profile_ID);
		}
		
		if(hasSuchProperty("connect_PW"))
		{
			as400_PW = getStringValue("connect_PW", null, as400_PW);
		}

		if(hasSuchProperty("host_name"))
		{
			sysName = getStringValue("host_name", null, sysName);
		}
		
		if(hasSuchProperty("driver_index"))
		{
			driverIndex = getValue("driver_index", null, driverIndex);
			setDriverIndex(driverIndex);
		}

		if(hasSuchProperty("conn_pro"))
		{
			conn_pro = getStringValue("conn_pro", null, conn_pro);
		}

		if(hasSuchProperty("user_DriverName"))
		{
			user_DriverName = getStringValue("user_DriverName", null, user_DriverName);
		}
		
		if(hasSuchProperty("user_DB_URL"))
		{
			user_DB_URL = getStringValue("user_DB_URL", null, user_DB_URL);
		}
		
		if(hasSuchProperty("tablename_fmt") ||
			hasSuchProperty("user_With_LibName"))
		{
			// When both are present, user_With_LibName overrides tablename_fmt; 0 means the table
			// name includes the library.
			int tfmt = getValue("tablename_fmt", null);	
			tfmt = getValue("user_With_LibName", null, tfmt);
			if(tfmt == 0)
				user_With_LibName = true;
			else
				user_With_LibName = false;
		}

		if(hasSuchProperty("max_conns"))
		{
			max_conns = getValue("max_conns", null, max_conns);
			if(max_conns == 0)
				max_conns = 10;
		}

		if(hasSuchProperty("h_offset"))
		{
			h_offset = getValue("h_offset", null, -99);
		}

		if(hasSuchProperty("userfile_path"))
		{
			userfile_path = getStringValue("userfile_path", 
				null, userfile_path);
			
			userfile_path = cutSpaces(userfile_path);
		}
		
		if(hasSuchProperty("errMsgFilePath"))
		{
			errMsgFilePath = getStringValue("errMsgFilePath", 
				null, errMsgFilePath);
			
			errMsgFilePath = getFilepathname(System.getProperty("user.dir"), 
				errMsgFilePath);

			errCodeFilePath = errMsgFilePath;
		}

		if(hasSuchProperty("servlet_action"))
		{
			String servlet_action = 
			getStringValue("servlet_action", null, act_Str);
			// Only the action string that matches forPortal, which starting set for this request,
			// is used.
			if(forPortal == 0) //not from portal
				act_Str = servlet_action.trim();
		}
		
		if(hasSuchProperty("portlet_action"))
		{
			String portlet_action = 
			getStringValue("portlet_action", null, act_Str);
			if(forPortal > 0) //from portal
				act_Str = portlet_action.trim();
		}
		
		if(hasSuchProperty("servlet_contxt"))
		{
			String servlet_contxt = 
			getStringValue("servlet_contxt", null, ctxt_StrS);
			ctxt_StrS = servlet_contxt.trim();
		}
		
		if(hasSuchProperty("portlet_contxt"))
		{
			String portlet_contxt = getStringValue("portlet_contxt", 
				null, ctxt_StrP);
			ctxt_StrP = portlet_contxt.trim();
		}
		
		if(hasSuchProperty("img_aprev"))
		{						
			img_aprev = getStringValue("img_aprev", null, img_aprev);
		}
		
		if(hasSuchProperty("img_dprev"))
		{						
			img_dprev = getStringValue("img_dprev", null, img_dprev);
		}

		if(hasSuchProperty("img_anext"))
		{						
			img_anext = getStringValue("img_anext", null, img_anext);
		}
		
		if(hasSuchProperty("img_dnext"))
		{						
			img_dnext = getStringValue("img_dnext", null, img_dnext);
		}
		
		if(hasSuchProperty("img_atop"))
		{						
			img_atop = getStringValue("img_atop", null, img_atop);
		}
		
		if(hasSuchProperty("img_dtop"))
		{						
			img_dtop = getStringValue("img_dtop", null, img_dtop);
		}
		
		if(hasSuchProperty("img_aend"))
		{						
			img_aend = getStringValue("img_aend", null, img_aend);
		}
		
		if(hasSuchProperty("img_dend"))
		{						
			img_dend = getStringValue("img_dend", null, img_dend);
		}
		
		if(hasSuchProperty("app_type"))
		{						
			app_type = getValue("app_type", null);
		}
		
		if(hasSuchProperty("advancedSearch"))
		{
			// advancedSearch is inverted: 0 turns it on and any other value turns it off.
			if(getValue("advancedSearch", null) != 0)
				advancedSearch = false;
			else
				advancedSearch = true;
		}
		
		if(hasSuchProperty("advancedSort"))
		{
			if(getValue("advancedSort", null, 0) == 0)
				advancedSort = false;
			else
				advancedSort = true;
		}

		if(hasSuchProperty("update_pool"))
		{
			// When update_pool is present but has no number, it counts as 1, which turns it on.
			if(getValue("update_pool", null, 1) != 0)
				update_pool = true;
			else
				update_pool = false;
		}

		if(hasSuchProperty("max_rows"))
		{
			// A max_rows of 0 keeps the previous rows; app_type 1 and 2 then force one row per
			// page.
			int mr = getValue("max_rows", null);		
			if(mr != 0)
				rows = mr;
		}

		if(app_type == 1 || app_type == 2)
		{
			rows = 1;
		}

		// From here, values are read whether or not the property exists, so missing ones fall back
		// to the given defaults. debug, outfmt and ajaxitems go back to 0 each time, replacing any
		// value from the line-based page.
		orderby_sql = getStringValue("orderby_sql", null, orderby_sql);

		cfgfile = getStringValue("cfgfile", null, cfgfile);

		table_names = getStringValue("table_names", null, table_names);

		newfile = getStringValue("newfile", null, newfile);

		// Without driver1_index, downloads use the main driver.
		driver1_index = getValue("driver1_index", null, driverIndex);

		connect1_ID = getStringValue("connect1_ID", null, connect1_ID);

		connect1_PW = getStringValue("connect1_PW", null, connect1_PW);

		host1_name = getStringValue("host1_name", null, host1_name);

		field_renamed = getValue("field_renamed", null, field_renamed);
		
		if(hasSuchProperty("tablename1_fmt"))
		{
			int tfmt = getValue("tablename1_fmt", null);	
			if(tfmt == 0)
				tablename1_fmt = true;
			else
				tablename1_fmt = false;
		}
		query_type = getValue("query_type", null, query_type);
		
		graphCol = getValue("graphCol", null, graphCol);
		max_items = getValue("max_items", null, 20);
		go_lastpage = getValue("go_lastpage", null, go_lastpage);
		secureby = getValue("secureby", null, secureby);
		
		apply_orderby = getValue("apply_orderby", null, apply_orderby);
		debug = getValue("debug", null, 0);
		outfmt =  getValue("outfmt", null, 0);
		ajaxitems = getValue("ajaxitems", null, 0);
		dividedbyzero_expr = getStringValue("dividedbyzero_expr", null, "0.0");
		dividedbyzero_term = getStringValue("dividedbyzero_term", null, "0.0");
		
		if(h_offset == -99) //-99: initial/unknown. 
			h_offset = getH_offset(1000, "", errCodeFilePath);
		
		if(hasSuchProperty("caseSensitive"))
		{
			if(getValue("caseSensitive", null) == 1)
				setCaseSensitive(true);
			else
				setCaseSensitive(false);
		}
			
		if(hasSuchProperty("Common_Image"))
		{
			commonPro = getCommonProperty(null);
		}		

		// Default names are built as "keyblank00" + i, so "keyblank000" for the first key and
		// "keyblank0010" for i 10.
		keyblank = new String[searchKeysNumber];
		for(int i=0; i<searchKeysNumber; i++)
			keyblank[i] = getStringValue("keyblank00"+i, null, "");

		// Runs last, after every property above has been applied.
		setRemoteObjectsVar();
	}
	
	void initPaintVariables()
	{
		// Called once per request right after paint is created, with the field metadata; the
		// per-request values follow in resetPaintVariables.
		paint.initialize(app_type,
					columns,
					searchKeysNumber,
					null,
					isKey,
					dataType,
					fieldLength,
					decimalLength,
					fieldName,
					sortedFieldName,
					isGraph,
					isNumeric,
					fieldDescription,
					graphCol);
	}
	
	void resetPaintVariables()
	{
		// The key values shown are keyFieldValue2 when it exists, otherwise keyFieldValue1.
		paint.setVariables(tableRows, currentRow, recpos,
			chk_contain, 
			isSLink,
			0,	  //lastPage,
			0,   //recCounter,
			noNext, 
			noPrev,
			keyFieldValue2 == null? keyFieldValue1 : keyFieldValue2,
			dataTable,
			selectionStr,
			null, null, null, null, null, 
			false,
			rtndta,
			returnToField);

		// errMsg here is the message worked out at the start of doHTML.
		paint.setVariables(false, null, errMsg, pattern, editCodeFilePath, 0);

		paint.setVariables(advancedSearch, fieldValue1, relation1, andor);

		paint.setVariablesForSortCol(advancedSort, sort_col, sort_typ,
						0, sort_bydefault);

		// The portal flag and both context strings let paint build links for either servlet or
		// portlet use.
		paint.setPortal(new Integer(forPortal), act_Str, ctxt_StrS, ctxt_StrP, null);
	}
	
	/**
	destroy() 
	closes the connection pool of this driver.
	*/
	@Override
	public void destroy()
	{
		// After the superclass cleanup, the connection pool for the driver currently in
		// driverIndex is closed.
		super.destroy();
		
		MrcJDBCConnPool.closePool(driverIndex);
	}

	boolean tryToSignOn_Off()
	{
		//clear the previous redirection before doSigonoff
		redirected = false;
		// Returns true when logout or the sign-on check redirected, and reset then stops;
		// otherwise it sets userName and returns false.
		logout = getParamValue(req, "logout", 0);

		// Sign-on data comes from the session and the application config is loaded before logout
		// or checkSigon run, since both work with them.
		signonInfo = (Object[][])getValueFromSession(session, "signonInfo");

		getAppConfig(library, 
			cfgfile, "applications", className);

		if(logout > 0)
		{
			doSigonoff("params");
		}
		else
		{
			checkSigon();
		}

		if(redirected == true)//it could be true from either logout or checkSigon
		{
			return redirected;
		}

		userName = getSignonID(req);

		// For db_login on a driver above 0 with no configured connect_ID, the database login uses
		// the signed-on user's name and password.
		if(db_login == true && driverIndex > 0 && 
			userName.length() > 0 && profile_ID.length() == 0)
		{
			profile_ID = userName;
			as400_PW = getPassword(req);
		}

		//if userName has no value yet, then, use profile_ID.
		if(userName.length() == 0)
			userName = profile_ID;

		// userName ends as the signed-on id, or profile_ID when there is none.
		return false; //the program will keep going
	}
}

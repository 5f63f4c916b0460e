/*
 * Serves a paged list of data-model groups. doGet reads request parameters into the AppField
 * values held by Page and keeps a SqlStatement in the session across requests. After checking
 * application security, it fetches group names through MRCDATAMOD.uniqueGroups on a connection
 * opened by GARTANIABaseServlet and wraps each name in a Field row. The rows then pass through
 * formatResult, which derives the displayed OPTMAJGR from the raw OPTMAJGR_o, and through
 * setReturnData. Finally the code either sends a dropdown string or renders a Velocity page,
 * exposing the first and last rows separately.
 */
package GARTANIA;

import GARTANIA.oth.Application;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.IFormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.ReturnDataField;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mrc.dictionary.MRCDATAMOD;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Servlet for the GARTANIA application I00036. It lists the distinct groups returned by
 * MRCDATAMOD.uniqueGroups, one row per group, in the single column DMODELGRP.
 */
public class I00036s extends RetrievalServlet
{
	private Logger log = LogManager.getLogger(I00036s.class);

	/** This method will be called by Server to pass request and response here.
               ----------------------------------------------------------------- **/
	public void doGet (HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException
	{
	    log.info ("=====> " + _library + "/" + _appName + " starts...");

		//-------------------------------------------------------------------
		//  A HTML page is a combination of 2 parts: Java program and Velocity
		//  template. This is the java part. Processing logic goes here.
		//-------------------------------------------------------------------

		//-----------------------------------------------------------------
		//  Assume the app is launched in standard way, following are
		//  default settings, which can be overwrote later.
		//-----------------------------------------------------------------
		Page 	attr 		= new Page ();
		// Field values must be filled before the steps below, because changeForUrl, changeForPost
		// and _formEditor.check all read this same appfields list.
		List 	appfields 	= applyRequestsToAppfields (request, response, attr);

		//-----------------------------------------------------------------
		//  collect request parameters. If anything is wrong, exit.
		//-----------------------------------------------------------------
		String msg0 = getRequests (request, response, attr);
		// A non-null message from getRequests ends the method here, before any session, SQL or
		// rendering work.
		if (msg0 != null) return;
		//-----------------------------------------------------------------
		//  a new session means the user enters the program for the first
		//  time.
		//-----------------------------------------------------------------
		HttpSession session = request.getSession ();
		// A fresh session has no stored SqlStatement yet, so marking it first-time sends it down
		// the getInitSql branch instead of reading the session attribute.
		if (session.isNew()) attr.isFirstTime = true;

		//-----------------------------------------------------------------
		//  On initial request, reset the page maker and reload the
		//  application configuration.
		//-----------------------------------------------------------------
		if (attr.init == 1) 
		{ 	
			// When init is 1, the page maker and the application configuration start over before
			// checkReload runs, so the _appConfig check below sees the reloaded state.
			PageMaker.reset();
			loadAppConfig (null, null);
		} 
		checkReload (attr, request);
		
		//-----------------------------------------------------------------
		//  Check if loading application configuration failed; if so,
		//  send an error to the client.
		//-----------------------------------------------------------------
		if (_appConfig.errorMsg != null) { response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+_appConfig.errorMsg); return; } 
		
		//-----------------------------------------------------------------
		//  if user requests a string (non-dropdown) answer, create it and
		//  return; else go on building the html page
		//-----------------------------------------------------------------
		if (Constants.stringRequest (attr.requestType))
	   {  if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0) return;
	      // String requests other than dropdowns are answered by doStringRequest and never reach
	      // the SQL or page steps. An AJAX dropdown returns at once when the configuration allows
	      // no ajax items. Other dropdown requests continue so that their list can be built from
	      // the records.
	      if (!Constants.dropdownRequest (attr.requestType))
	      {  doStringRequest (request, response, attr, appfields);   return; }
	   }
	   
	    //-----------------------------------------------------------------
		//  parameter 'isimport=y' marks a first-time incoming request.
		//-----------------------------------------------------------------
		String isImport = getRequestParam(request, "isimport", null);
		// isimport=y clears the user action and takes the initial SQL path even when the session
		// is not new.
		if (isImport != null && isImport.equals ("y")) 
		{	attr.userAction = 0; 
			attr.isFirstTime = true;		 
		}
		
		//-----------------------------------------------------------------
		//  judge user's security profile and application parameter to 
		//  decide if this user can use this application.
		//-----------------------------------------------------------------
		boolean authorized = true;
		String appSec = appSec (request, _library, _appName);
		// Any answer other than OK still renders the page and shows the message, but authorized
		// then stays false and gates the retrieval block below.
		if (!appSec.equals("OK")) 
		{	authorized = false;
			attr.setMessage (appSec);	
			setImageButtons (attr, 1, 1, 1, 1);
		}
		
		boolean 	hasError 	= false;
		SqlStatement 	sqlstmt  	= null;
		SqlStatement 	sqlstmtCopy = null;
		// The builder is chosen from the configured database type.
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance (_appConfig.dbtype);
		if (attr.isFirstTime)
		{  
		     sqlstmt    = getInitSql (attr);
		     // On the first-time path the copy is the same object as sqlstmt, so URL changes
		     // applied to sqlstmtCopy also land on the statement stored in the session.
		     sqlstmtCopy = sqlstmt;
		     sqlbuilder.changeForUrl (appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
		     session.setAttribute (_sessionKeyForStmt, sqlstmt);
		     AppField firstKey = AppField.firstKey (appfields);
		     // The sort column and direction come from the first key field, which Page.appFields
		     // defines as DMODELGRP with key 1 ASC.
		     attr.setSort_column(firstKey.name);
		     attr.setSort_type(firstKey.key.getAscDesc());
		}
		else 
		{   //-----------------------------------------------------------------
		    //  reuse the statement stored in session.
		    //-----------------------------------------------------------------
		    sqlstmt  = (SqlStatement)session.getAttribute (_sessionKeyForStmt);
		    // Posted changes go into a clone, so the session statement keeps its prior state
		    // unless a branch below stores the changed copy back.
		    sqlstmtCopy = (SqlStatement)sqlstmt.clone();
		    String  ajaxFld = null;
		    sqlbuilder.changeForPost (appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);

			//---------------------------------------------------------------
			//  When no input field is entered and no extra SQL or stored
			//  sort order applies, reset the statement.
			//---------------------------------------------------------------
			if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null
				&& (sqlstmtCopy.storedForOrderby == false || getAction(request, 99) == 0))
			{	sqlstmtCopy 	= getInitSql (attr);
				// The reset happens only when the post carried no input, no slnk value and no
				// extra SQL, and either no stored order-by exists or action 99 reads 0. In that
				// case the initial SQL replaces the copy and is stored in the session, and action
				// 0 also clears the current sort column.
				if (getAction(request, 99) == 0) attr.setCur_sort_col("");
				session.setAttribute (_sessionKeyForStmt, sqlstmtCopy);
			}
			
			//---------------------------------------------------------------
			//  validate input fields
			//---------------------------------------------------------------
		    hasError = _formEditor.check (appfields);
		   // On a validation error, the first failing field's edit message is shown and hasError
		   // skips the data load, while the page still renders.
		   if (hasError) 
			{  AppField fld = AppField.errorField (appfields);
			   attr.setMessage (msgContent(fld.editError, fld.desc));
			   setImageButtons (attr, 1, 1, 1, 1);
			}

			//---------------------------------------------------------------
			//  re-sort on the chosen column
			//---------------------------------------------------------------
			if (attr.reorder != null && attr.reorder.equals ("Y"))
			{	String lastSortType = sqlbuilder.changeOrderby (appfields, sqlstmtCopy, attr.getCur_sort_col(),
								      attr.getSort_column(), attr.getSort_type());
				// changeOrderby returns the direction it applied. The chosen column becomes the
				// sort column, paging returns to page 1 so the new order starts at its first row,
				// and the reordered statement is kept in the session for later pages.
				attr.setSort_column (attr.getCur_sort_col());
				attr.setSort_type (lastSortType);
				attr.setPageNum (1);
				session.setAttribute (_sessionKeyForStmt, sqlstmtCopy);
			}
		}

		//-----------------------------------------------------------------
		//  set built-in fields into web application fields
		//-----------------------------------------------------------------
		setSystemValues (request, appfields, sqlstmtCopy);
		setSelectedForAdvSearch (appfields, attr);
		setGreyNames (appfields, attr);

		//---------------------------------------------------------------
		//  load the distinct groups from the data model file
		//---------------------------------------------------------------
		List 	records  = new ArrayList();
		// The debug text comes from the session statement sqlstmt, not from the copy that carries
		// this request's changes.
		String 	dspsql = sqlstmt.sqlstmt;
		// records stays empty when validation failed or the user is not authorized, which later
		// gives the template empty first and last rows.
		if (!hasError && authorized)
		{  	//---------------------------------------------------------------
			//  a sql-driven pgm must check security WITH sql generated.
			//---------------------------------------------------------------
			CheckSecureBy (request, sqlstmtCopy, attr);
			
			QueryObj queryobj = new QueryObj ();

            // The file qualifier is taken from the request and passed, with the connection, to
            // uniqueGroups.
            String qli = Application.getUserLibFileQualifier(request);  
          
			  GARTANIABaseServlet serv= new GARTANIABaseServlet();
	         // The connection is opened here and released right after uniqueGroups returns, before
	         // the rows are built.
	         Connection conn  = serv.getConn(request, "");

			List<String> dms=MRCDATAMOD.uniqueGroups(qli,conn);

				serv.disconnect(conn, request);	
			// Each group name becomes one Field with only the raw OPTMAJGR_o set; the displayed
			// OPTMAJGR stays empty until formatResult fills it. Names are not de-duplicated here,
			// so the list keeps whatever uniqueGroups returned.
			for(String dm : dms){
							Field row = new Field();
						row.setOPTMAJGR_o(dm);
						records.add(row);
			}
				//-----------------------------------------------------------------
			//  if query got error this must be reported
			//-----------------------------------------------------------------
			String runError = queryobj.getError(); 
			// A query error takes precedence over the empty-result message, and a blank error
			// string counts as no error.
			if (runError != null && runError.trim().length() > 0) attr.setMessage (msgContent(queryobj.getError(), null));
			else if (records.size() == 0) attr.setMessage (msgContent("record-does-not-exist", null));
		} 
		
		//---------------------------------------------------------------
		//  calculated and to-character-string fields only happen at the
		//  final stage, after records are retrieved.
		//---------------------------------------------------------------
		doCalculation (request, records, appfields);		
		formatResult (records, appfields); 
	    setReturnData (records, attr); 
		// Dropdown requests that passed the earlier check end here with a string list built from
		// the formatted rows, and the template is never rendered.
		if (Constants.stringRequest (attr.requestType))
		{ 	List drops = dropdownColumn (records, appfields);
	       String dropdownList = dropdownList (drops, request);
	       sendStringToHttpRequester (response, dropdownList);
		   return; 
		}
		
		//---------------------------------------------------------------
		//  hand the page data to the template, with the first and last
		//  rows exposed separately
		//---------------------------------------------------------------
		Map pageDataMap = setDataForPage (records, request, response);		
		int rows = records.size();
		// With no records, both row0 and row get an empty Field, so the template can read them
		// without null checks. With one record, both point to the same row.
		Field f0 = rows > 0 ? (Field)records.get(0) : new Field();
		Field  fl = rows > 0 ? (Field)records.get(rows-1) : new Field();
		pageDataMap.put("row0", f0);
		pageDataMap.put("row",  fl); 
		pageDataMap.put("page", attr); 
		setVariables (request, response, pageDataMap, appfields, attr, sqlstmtCopy);
		setDebugData (dspsql, attr, request);
  
		//---------------------------------------------------------------
		//  render the page from the skeleton template
		//---------------------------------------------------------------
		PageMaker pageMaker = new PageMaker ();
		String userSkeleton = _skeleton;
		// A non-blank page name from the request replaces the default skeleton template.
		if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) userSkeleton = attr.getPageName();

		StringWriter writer = new StringWriter ();
		String path = getServletContext().getRealPath("");
		String msg = pageMaker.makePage (pageDataMap, _library, userSkeleton, getClass(), writer, path, attr.getPreview());
    // Only a failure with no output at all is sent as an error; a message that comes with written
    // output still lets the page be sent.
    if (msg != null && writer.toString().length() == 0) 
    	{ response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+msg); return; }

		Utils.sendPage (writer.toString(), request, response, getServletContext(), attr.getDebug());
	
		cleanup (request, response);
		log.info ("  -----> " + _library + "/" + _appName + " ends.");
	}
	
	
	/**
	 * Sets the library and application names used in the log lines and in makePage. It also
	 * registers Mapper with DbQuery, so a query result maps column 1 to each row's raw group
	 * value.
	 */
	public void initApplicationAttributes ()
	{	    	 		
		_appName 	 = "I00036";
		_appNumber 	 = 36;
		_library 	 = "GARTANIA";
	
		_query		 = new DbQuery (new Mapper());
	}
	 
	/** either from QueryString or from Post body, copy values to our parameters **/
	List applyRequestsToAppfields (HttpServletRequest req, HttpServletResponse res, Page attr) 
	{	
		// Page.appFields builds a new list on each call, so field values from an earlier request
		// never carry over.
		List appfields = attr.appFields();
		
		//-------------------------------------------------------------------
		//  relations and value sent from last screen
		//-------------------------------------------------------------------
		attr.setRls_OPTMAJGR (getRequestParam (req, "rls_OPTMAJGR",""));
		// The relation and value for OPTMAJGR are stored before setAdvSearchValues reads them;
		// reversing the order would feed it the empty defaults set by the Page constructor.
		attr.setVal_OPTMAJGR (getRequestParam(req, "val_OPTMAJGR",""));
	
		//-------------------------------------------------------------------
		//  set values for advanced search
		//-------------------------------------------------------------------
		attr.setAdvSearchValues (appfields);

		//-------------------------------------------------------------------
		//  read page input data. When nothing is entered, keep null here.
		//-------------------------------------------------------------------
		Iterator iter = appfields.iterator();
		while (iter.hasNext())
		{	AppField fld = (AppField)iter.next();
		 	// A missing parameter leaves the value null rather than blank, which is how an
		 	// unentered field is told apart.
		 	fld.value = getRequestParam (req, fld.name, null);
		}
		
		return appfields;
	}				 

	void doCalculation (HttpServletRequest req, List rows, List appfields)
	{	new CalcUtil();
		Iterator iter = rows.iterator ();
		while (iter.hasNext())
		{	Field field = (Field)iter.next ();
		}
	}
	
	/** apply system-calculated values to the sql statement **/
	void setSystemValues (HttpServletRequest req, List appfields, SqlStatement sqlstmt)
	{		
		// Applies system-calculated values from appfields to the statement passed in, which doGet
		// supplies as the per-request copy.
		new CalcUtil ();
		String val = "";
		CalcSystemValue.setCalcInSqlObj (appfields, sqlstmt);
	}

	void formatResult (List rows, List appfields)
	{	IFormatNumber fmt = new NumberFormat ();

		Iterator iter = rows.iterator ();
		while (iter.hasNext())
		{	Field row = (Field)iter.next ();
			// The raw value is formatted under the DMODELGRP field definition and stored as
			// OPTMAJGR, which fieldValue and the dropdown read. OPTMAJGR_o keeps the value as
			// fetched.
			row.setOPTMAJGR (fmt.format(row.getOPTMAJGR_o(), "DMODELGRP", appfields));
		} 		
	}
	
	/**
	 * For each row, the configured return fields are filled from that row and serialized by
	 * arrayData into rtndata. The same ReturnDataField objects are reused row after row, so each
	 * row's string is taken before the loop moves on.
	 */
	void setReturnData (List rows, PageAttr attr)
	{ 	if (!attr.returnData.needReturnData()) return;  
		
		//-----------------------------------------------------------------
		//  get global defined fields for return data
		//-----------------------------------------------------------------
		List    returnFlds  = attr.returnData.getReturnData();
			  
		Iterator iter = rows.iterator();
		while (iter.hasNext())
		{  Field row = (Field)iter.next();
		   int n = returnFlds.size();
		   for (int i = 0; i < n; i ++)			  
		   {	ReturnDataField rdf = (ReturnDataField)returnFlds.get(i);
				rdf.setValue (fieldValue (rdf.getSafieldName(), row));
		   }
		   row.setRtndata (attr.returnData.arrayData());
		}
	}

	/**
	 * Only the name OPTMAJGR is recognised; any other name is logged and yields an empty string.
	 * For example, fieldValue("DMODELGRP", row) returns "", since the field name and the row
	 * property differ.
	 */
	String fieldValue (String name, Field row)
	{  if (name.equals ("OPTMAJGR"))
	   {	return row.getOPTMAJGR();
	   }
	   log.info ("no such fld: "+name + " in retrieval. return blank.");
	   return "";
	}

	/**
	 * Builds one [value, description] pair per row from the configured listValue and listDesc
	 * names. When only one side is non-null, it fills both. When both end up null, the value falls
	 * back to the row's formatted OPTMAJGR and the description stays null. For example, with
	 * listValue set to OPTMAJGR, no listDesc and a row whose OPTMAJGR is X, the pair is [X, X].
	 */
	List dropdownColumn (List rows, List appfields)
	{	List cols = new ArrayList ();
		Iterator iter = rows.iterator ();
		while (iter.hasNext())
		{	String arr[] = new String[2];   
			Field row = (Field)iter.next ();
			if (_appConfig.listValue != null) arr[0] = Utils.fldValue (fieldValue(_appConfig.listValue, row));
			if (_appConfig.listDesc != null)  arr[1] = Utils.fldValue (fieldValue(_appConfig.listDesc, row));
			// add to dropdown list 
			if (arr[0] != null && arr[1] != null) cols.add (arr);
			else if (arr[0] == null && arr[1] != null) { arr[0] = arr[1]; cols.add(arr); }
			else if (arr[0] != null && arr[1] == null) { arr[1] = arr[0]; cols.add(arr); }
			else if (arr[0] == null && arr[1] == null)
			{	if (arr[0] != null && arr[1] != null) cols.add (arr);
				else if (arr[0] == null && arr[1] != null) { arr[0] = arr[1]; cols.add(arr); }
				else if (arr[0] != null && arr[1] == null) { arr[1] = arr[0]; cols.add(arr); }
				else { arr[0] = row.getOPTMAJGR(); cols.add(arr); }
			}
		}
		return cols;
	}
	
	//---------------------------------------------------------------------
	//  sql mapping object; implementation of <code>com.jaldelor.dbo.ResultMapper</code>.
	//---------------------------------------------------------------------
	static class Mapper extends ResultMapper
	{	@Override
		public Object mapRow (ResultSet rs, int index) throws SQLException
		{	Field row = new Field(); 

			// Only column 1 is read, as the raw group value; formatting happens later in
			// formatResult.
			row.setOPTMAJGR_o (rs.getString(1));
			 
			return (Object) row; 
		}

		/**
		 * Maps a null BigDecimal to zero and returns any other value as given.
		 */
		BigDecimal checkNull (BigDecimal bd){ return (bd != null ? bd : new BigDecimal(0)); } 
	}

	// field object class
	public static class Field
	{
		
		// member variables
		private String OPTMAJGR;
		/**
		 * OPTMAJGR_o holds the value as fetched and OPTMAJGR the formatted text; both start empty,
		 * so a new Field never holds null for them.
		 */
		private String OPTMAJGR_o;
   
 		private String rtndata; // return data
		
		public Field ()
		{
			OPTMAJGR= "";
			OPTMAJGR_o= "";
			// rtndata starts as an empty array string, and that value stays in place when no
			// return data is needed.
			rtndata = "[]";
		}

		public String getOPTMAJGR(){ return OPTMAJGR; }
		public void setOPTMAJGR(String s){ OPTMAJGR = s; }
		public String getOPTMAJGR_o(){ return OPTMAJGR_o; }
		public void setOPTMAJGR_o(String s){ OPTMAJGR_o = s; }
		
		public String getRtndata() { return rtndata; }
		public void setRtndata (String val) { rtndata = val; }
		
   
	} 
		
	//---------------------------------------------------------------------
	//  page object class
	//---------------------------------------------------------------------
	public static class Page extends PageAttr
	{	private String rls_OPTMAJGR;
		private String val_OPTMAJGR;

		/**
		 * setFiles runs in the constructor, so sqlFiles and the join and logical settings exist
		 * before any SQL is built for this page.
		 */
		public Page (){	rls_OPTMAJGR=""; val_OPTMAJGR=""; setFiles(); }

		// set up advanced search values
		public void setAdvSearchValues (List fields)
		{	setSearchValue (fields, "OPTMAJGR", rls_OPTMAJGR, val_OPTMAJGR);
		}

		public String getRls_OPTMAJGR(){ return rls_OPTMAJGR; }
		public void setRls_OPTMAJGR(String rls){ rls_OPTMAJGR = rls; }
		public String getVal_OPTMAJGR(){ return val_OPTMAJGR; }
		public void setVal_OPTMAJGR(String val){ val_OPTMAJGR = val; }
	
		public List appFields ()
		{	AppField fld = null;
			List fields = new ArrayList();

			fld = new AppField ("DMODELGRP", 50, "  ", "B", " ", " ", 1, "", "Group", "");
			 // Key 1 ascending makes DMODELGRP the key field that doGet reads as its first sort
			 // column; addLogicals is called afterwards on the same list.
			 fld.setKey (1, "ASC", null, null);
			fields.add (fld);
			
			addLogicals (fields);
			
			return 	fields;		 	
		}

		void setFiles () 
		{		
			// The statement base is the MRCDATAMOD file aliased T01, with no joins, logicals or
			// where clauses. sqlFiles keeps the base file at index 0, and any join files would
			// follow it from index 1.
			String sqlFile = "GARTANIA.MRCDATAMOD T01";
			boolean hasJoinFile = false; 
			String[] sqlJoinFile 	= null;
			String[] sqlJoins    	= null;
			String	 sqlJoinType 	= null;
			String[] logicals 	 	= {  };
			String[] logicalFields 	= {  };
			String [][] sqlWhere	= null;  
	
			sqlFiles = new ArrayList ();
			sqlFiles.add (0, sqlFile);	
		
			if (sqlJoinFile != null)
			{	for (int i = 0; i < sqlJoinFile.length; i ++)
				sqlFiles.add (i + 1, sqlJoinFile[i]);
			}
			this.sqlJoinType    = sqlJoinType;
			this.sqlJoins 	 	= sqlJoins;
			this.sqlWhere	 	= sqlWhere;
			this.logicals 		= logicals;
			this.logicalFields 	= logicalFields;
		}
	} 
	
}

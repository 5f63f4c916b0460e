/*
 * Serves a paged, sortable list over GARTANIA.MRCJNGFLDS, left-outer-joined to two further tables,
 * and renders it through a page skeleton. doGet fills a Page object and a fresh appfield list from
 * the request, then picks either the initial SQL statement or the one kept in the session under
 * _sessionKeyForStmt. It runs the statement through the DbQuery built with Mapper, and the
 * resulting Field rows then pass through doCalculation, userMethod1, formatResult and
 * setReturnData in that order. Each Field holds a raw value (the _o properties) and a display
 * string, and each of those steps reads what the step before it wrote. The session carries state
 * between requests: the statement, the navigation object, and the query type, application number
 * and description read under fixed keys.
 */
package com.jaldelor.globaljoin;

import GARTANIA.extobj.I00200ExttObj;
import GARTANIA.oth.Application;
import GARTANIA.oth.ConditionalNav;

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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Handler for one retrieval application; initApplicationAttributes sets its name, number, library
 * and query engine, while helpers and fields such as _appConfig, _skeleton and getRequestParam
 * come from RetrievalServlet.
 */
public class I00093s extends RetrievalServlet
{
	// Constants
	// ----------------------------------------------------------------------------------------------------------------------------
	private static final long serialVersionUID = 1L;
	
	// Variables
	// ----------------------------------------------------------------------------------------------------------------------------
	private Logger log = LogManager.getLogger(I00093s.class);
	
	// Methods
	// ========================================================================================================================
	
	// doGet()
	// ------------------------------------------------------------------------------------------------------------------------
	//  Override ! But exception still been thrown to caller
	// ------------------------------------------------------------------------------------------------------------------------
	public void doGet(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException
	{
		// Setup 
		// --------------------------------------------------------------------------------------------------------------------
		log.info("=====> " + _library + "/" +  _appName + " starts...");
		
		// A new Page per request; its constructor runs setFiles, so the primary table and join
		// settings are in place before any SQL is built from it.
		Page attr = new Page();	
		// Fills the Page search pairs and sets each appfield value from the request parameter of
		// the same name, null when that parameter is absent.
		List appfields = applyRequestsToAppfields(request, response, attr);
		
		// A non-null result from getRequests ends the request here, before the session is touched
		// or any SQL is built.
		String msg0 = getRequests(request, response, attr);
		if (msg0 != null) return;
	    
		HttpSession session = request.getSession(); 
	    
		// Init
	    // --------------------------------------------------------------------------------------------------------------------
	    if (session.isNew()) attr.isFirstTime = true;
	    
	    // init=1 clears PageMaker state and reloads the application configuration before
	    // checkReload runs, so the configuration error check below sees the reloaded settings.
	    if (attr.init == 1)
	    {
	    	PageMaker.reset();
	    	loadAppConfig(null, null);
	    }
	    
	    // Reload configuration tables
	    // --------------------------------------------------------------------------------------------------------------------
	    checkReload(attr, request);
	    
	    // Check configuration error
	    // --------------------------------------------------------------------------------------------------------------------
	    if (_appConfig.errorMsg != null)
		{
			// A configuration error ends the request with HTTP 500 and the stored reason, before
			// any statement is prepared or run.
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg );
			return;
		}
	
	    // Handle string requests
	    // --------------------------------------------------------------------------------------------------------------------
		if ( Constants.stringRequest(attr.requestType) )
	    {
			// An ajax dropdown request returns without writing anything when the configuration
			// allows zero ajax items.
			if ( attr.requestType==Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems==0 ) return;
			// Other string requests are answered by doStringRequest; dropdown requests fall
			// through, run the full query and are answered at step 10a instead of with a page.
			if ( ! Constants.dropdownRequest(attr.requestType) )
	        {
				doStringRequest(request, response, attr, appfields);
	            return;
	        }
	    }
	    
	    // Well, this is not a string request, or dropdown list boxes request
	    // So
	    // 1) check if it is to view a row from Query
	    // 2) check security
	    // 3) Get SQL statement for query
	    // 4) Run query
	    // 5) Populate return data
	    // --------------------------------------------------------------------------------------------------------------------
		
		// 1) Well, this is to view a row
		// --------------------------------------------------------------------------------------------------------------------
		String isImport = getRequestParam(request, "isimport", null);	// <-- via Import function
		// An import hand-off is treated like a first visit, so the initial statement replaces
		// whatever the session held and the user action is cleared.
		if (isImport != null && isImport.equals("y"))
		{
			// clear & reset web app paramters
			attr.userAction = 0;
			attr.isFirstTime = true;
		}
		
	    // 2) Well, I can now do some security checkings
	    // --------------------------------------------------------------------------------------------------------------------
		boolean authorized = true;
		// Authorization by application
		String appSec = appSec(request, _library, _appName);
		// A failed application check does not stop page building; it only sets the returned text
		// as the message and keeps the query at step 5 from running.
		if ( !appSec.equals("OK") )
		{
			authorized = false;
			attr.setMessage(appSec);
			setImageButtons(attr, 1, 1, 1, 1);
		}
		
		boolean hasError = false;
		SqlStatement sqlstmt = null, sqlstmtCopy = null;
		// The builder that edits statements is chosen by the configured database type.
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		
		if (attr.isFirstTime)	// first time entry
		{
			// 3) Well, I can now setup sql statement
			// ------------------------------------------------------------------------------------------------------------
			sqlstmt = getInitSql(attr);
			// Not a copy: both variables point at the same object here, so the URL changes made by
			// changeForUrl are also what gets stored in the session.
			sqlstmtCopy = sqlstmt;
			
			// 3a) change sql for return data
			// ------------------------------------------------------------------------------------------------------------
			sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
			
			session.setAttribute(_sessionKeyForStmt, sqlstmt);
			
			// The default sort comes from the first key field; among the fields appFields declares
			// itself, only SEQNO gets a key (ASC), so a first visit sorts by SEQNO ascending.
			AppField firstKey = AppField.firstKey(appfields);
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());
		}
		else	// not first time
		{
			// 3) Well, I can now setup sql statement
			// ------------------------------------------------------------------------------------------------------------
			sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
			// Later requests work on a clone, so the session statement keeps the last accepted
			// version until one of the explicit setAttribute calls below replaces it.
			sqlstmtCopy = (SqlStatement) sqlstmt.clone();
			
			// 3a) Perpare sqlstmt, check errors
			// ------------------------------------------------------------------------------------------------------------
			String ajaxFld = null;
			// Posted field values are applied to the clone; no ajax field is passed, so there is
			// no per-field ajax narrowing on this path.
			sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
			
			// Falls back to the initial statement when the post gave no condition, there is no
			// link (slnk 0), no external SQL, and the statement was not stored for an order-by or
			// action 99 is 0. Example: every search field blank, slnk 0, statement not stored for
			// ordering gives getInitSql, which is also saved to the session.
			if ( ! sqlstmtCopy.hasInput 
					&& attr.getSlnk() == 0 && sqlstmtCopy.extSql == null 
					&& ( ! sqlstmtCopy.storedForOrderby || getAction(request,99) == 0 )
			   )
			{
				// there is no input condition, restore with init sql statement
				sqlstmtCopy = getInitSql(attr);
				// Action 99 equal to 0 also clears the current sort column, so the reset statement
				// is shown unsorted by any earlier click.
				if ( getAction(request,99) == 0 ) attr.setCur_sort_col(""); 
				session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
			}
			
			// Validation runs even after a reset; an error keeps the query from running at step 5
			// and reports the field that AppField.errorField returns, with its description.
			hasError = _formEditor.check(appfields);
			if ( hasError )
			{
				AppField fld = AppField.errorField(appfields);
				attr.setMessage(msgContent(fld.editError, fld.desc));
				setImageButtons(attr, 1, 1, 1, 1);
			}
			
			// 3a) Chang reorder if requested
			// ------------------------------------------------------------------------------------------------------------
			if (attr.reorder != null && attr.reorder.equals("Y"))
			{
				// changeOrderby receives the clicked column plus the previous sort column and
				// type, and returns the sort type now in effect, which becomes the new sort type.
				String lastSortType = 
					sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
				
				// The clicked column becomes the sort column and paging restarts at page 1, so a
				// reorder never lands on a page past the end of the new order.
				attr.setSort_column(attr.getCur_sort_col());
				attr.setSort_type(lastSortType);
				attr.setPageNum(1);
				
				// Saving the reordered clone means later paging requests keep this order without
				// another click.
				session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
			}
		}

		// set calculation i/p parameters to sql & appVariables
		// --------------------------------------------------------------------------------------------------------------------
		setSystemValues(request, appfields, sqlstmtCopy);

	    // 4a) set selected checkbox for UI
		// --------------------------------------------------------------------------------------------------------------------
		setSelectedForAdvSearch(appfields, attr);
		// Like setSelectedForAdvSearch, this only prepares UI state on the Page and runs whether
		// or not the query will run.
		setGreyNames(appfields, attr);
		
	    // 5) Well, I can now run query
		// --------------------------------------------------------------------------------------------------------------------
		List records = new ArrayList();
		
		// Used as the debug SQL when the query is skipped (validation error or failed
		// authorization); it is the session or initial statement, not the clone that was edited.
		String dspsql = sqlstmt.sqlstmt;
		// The query runs only when validation passed and the application check returned "OK";
		// otherwise records stay an empty list and the later steps run on no rows.
		if ( !hasError && authorized )
	    {
		    // 2b) make secure by
			// ------------------------------------------------------------------------------------------------------------
			CheckSecureBy(request, sqlstmtCopy, attr);
			
			// 4c) Do run
			// ------------------------------------------------------------------------------------------------------------
	    	QueryObj queryobj = new QueryObj();
	    	
	    	// Run query
	    	runQuery(queryobj, sqlstmtCopy, attr);
	    	
	    	// A reported error takes precedence over "record-does-not-exist"; an error string that
	    	// is blank after trimming counts as no error.
	    	records = queryobj.getListResult();
	    	String runError = queryobj.getError();
	    	if (runError != null && runError.trim().length() > 0)
	    	{
	    		attr.setMessage(msgContent(queryobj.getError(), null));
	    	}
	    	else if (records.size() == 0)
	    	{
	    		attr.setMessage(msgContent("record-does-not-exist",null));	
	    	}
	    	
	    	// After a run the debug SQL is what the query object actually executed, including the
	    	// secure-by changes made just before.
	    	dspsql = queryobj.getSql().sqlstmt;
	    	
	    }
		
		// 6) Calculations here ! (Calculations have to be done before return data populated)
		// --------------------------------------------------------------------------------------------------------------------
		doCalculation(request, records, appfields);

		// 7) User method call
		// --------------------------------------------------------------------------------------------------------------------
		userMethod1(records, request, appfields);
		
		// 8) Format will convert appfield values to usable format for UI
		// --------------------------------------------------------------------------------------------------------------------
		formatResult(records, appfields);
		
		// 9) Search for return data & populate
		// --------------------------------------------------------------------------------------------------------------------
		setReturnData(records, attr);

	    // 10) Add list boxes data (for autocomplete, selection list)
		// --------------------------------------------------------------------------------------------------------------------
	    // 10a) populate dropdown column
	    // --------------------------------------------------------------------------------------------------------------------
		if ( Constants.stringRequest(attr.requestType) )
	    {
	    	// Reached only by dropdown requests, since other string requests returned earlier;
	    	// dropdownColumn returns an empty list, and the built list is written to the response
	    	// instead of a page.
	    	List drops = dropdownColumn(records, appfields);
	        String dropdownList = dropdownList(drops, request);
	        sendStringToHttpRequester(response, dropdownList);
	        return;
	    }
			    
		// 10b) set page data
		// --------------------------------------------------------------------------------------------------------------------
		Map<String, Object> pageDataMap = setDataForPage(records, request, response);
		// row0 and row get the first and last result rows, or blank Fields when there are none, so
		// the template receives an object for both in every case.
		int rows = records.size();
		Field f0 = (rows > 0) ? (Field) records.get(0) : (new Field());
		Field fl = (rows > 0) ? (Field) records.get(rows-1) : (new Field());
		String qtype = getAppQtype(request);
		int retrn = getAppNumber(request, 0);
		String schema = ((Application)session.getAttribute("SES_KEY_APPLICATION")).getUserLib();
		// Builds the session key of the navigation object, for example schema "LIB", query type
		// "Q" and number 5 give "keynav001_LIB_Q_5"; missing session values give "QTYPE_IS_NULL"
		// and 0 in the key.
		String appKey = "keynav001_" + schema + "_" + qtype + "_" + retrn;
		// Both the Application and this navigation object are read from the session and used
		// directly, so they must have been stored there before this request.
		ConditionalNav navObj = (ConditionalNav)session.getAttribute(appKey);
		navObj.setCurrentSettings( 2 );
		navObj.setNavobj(pageDataMap, request, 2, null);
		// The navigation object, both boundary rows and the Page go into the same map that
		// setVariables and the page maker read.
		pageDataMap.put("nav", navObj);
		pageDataMap.put("row0", f0);
		pageDataMap.put("row", fl);
		pageDataMap.put("page", attr);
		setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);
		
		// debugs
		setDebugData(dspsql, attr,request);

		// Call page maker to make UI
		// --------------------------------------------------------------------------------------------------------------------
		PageMaker pageMaker = new PageMaker();
		
		// html page mapping
		String userSkeleton = _skeleton;
		// A non-blank page name from the request overrides the default skeleton.
		if ( attr.getPageName()!=null && attr.getPageName().trim().length() > 0 )
		{
			userSkeleton = attr.getPageName();
		}
		
		// make a page and send
		StringWriter writer = new StringWriter();
		String path = getServletContext().getRealPath("");
		// makePage writes the rendered page into the StringWriter and returns a message when
		// something went wrong.
		String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, getClass(), writer, path, attr.getPreview());
		// A message alone is not fatal: HTTP 500 is sent only when nothing was written, so partial
		// output with a message is still sent as the page.
		if (msg!=null && writer.toString().length() == 0)
		{
			
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg );
			return;
		}
		
		// The page is sent before cleanup, so cleanup does not change what this response shows.
		Utils.sendPage(writer.toString(), request, response, getServletContext(),attr.getDebug());
		
		// clean up request variables for reset pages widgets
		cleanup(request, response);
		
		log.info("  -----> " + _library + "/" +  _appName + " ends.");
	}
	
	/**
	 * Reads the application number kept as a string under keyappnumber001; absent gives dft, "12"
	 * gives 12, and a non-numeric value throws NumberFormatException from Integer.parseInt.
	 */
	public int getAppNumber(HttpServletRequest request, int dft)
 	{
 		HttpSession ses = request.getSession();
 		String num = (String)ses.getAttribute("keyappnumber001");
 		
 		if ( num==null )
 			return dft;
 		else
 			return Integer.parseInt(num);
 	}

	/**
	 * Reads the query type kept under keyqtype001, giving the literal "QTYPE_IS_NULL" when absent
	 * so the navigation key can still be built.
	 */
	public String getAppQtype(HttpServletRequest request)
 	{
 		HttpSession ses = request.getSession();
 		String qtype = (String)ses.getAttribute("keyqtype001");
 		
 		if ( qtype==null )
 			return "QTYPE_IS_NULL";
 		else
 			return qtype;
 	}
	
	// initApplicationAttributes() <- override
	// ------------------------------------------------------------------------------------------------------------------------
	//  Override ! 
	//  This is to change application attributes
	// ------------------------------------------------------------------------------------------------------------------------
	public void initApplicationAttributes()
	{
		// _appName <- always upper case
		_appName = "I00093";
		// The number and library set here are what doGet logs and passes on as _library for page
		// making.
		_appNumber = 93;
		
		// _library <- always upper case
		_library = "GARTANIA";
		
		// Get Query engine: Query+Mapper
		_query = new DbQuery( new Mapper() );
	}
	
	// applyRequestsToAppfields()
 	// ----------------------------------------------------------------
	// 1) set request parameters into page object (simple variables for engine)
	// 2) set request parameters into appfields (values for UI)
	// 3) set request parameters into advance search variables (values for ADVANCE SEARCH dialog)
	// -----------------------------------------------------------------
	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr)
	{
	    // appFields builds a new list on every call, so values written into it belong to this
	    // request only.
	    List appfields = attr.appFields();
        
	    // set request parameters into page object (simple variables for engine)
	    // ================================================================
		attr.setRls_RECRD ( getRequestParam(req, "rls_RECRD", "") );
		// Each searchable column arrives as an rls_/val_ pair, blank when missing; pairs are named
		// after the Field property (RECRD), while setAdvSearchValues maps them onto the appfield
		// name (JNNAME).
		attr.setVal_RECRD ( getRequestParam(req, "val_RECRD", "") );

		attr.setRls_FLDRSQ ( getRequestParam(req, "rls_FLDRSQ", "") );
		attr.setVal_FLDRSQ ( getRequestParam(req, "val_FLDRSQ", "") );

		attr.setRls_NUMBR ( getRequestParam(req, "rls_NUMBR", "") );
		attr.setVal_NUMBR ( getRequestParam(req, "val_NUMBR", "") );

		attr.setRls_FIELD ( getRequestParam(req, "rls_FIELD", "") );
		attr.setVal_FIELD ( getRequestParam(req, "val_FIELD", "") );

		attr.setRls_FLDLN ( getRequestParam(req, "rls_FLDLN", "") );
		attr.setVal_FLDLN ( getRequestParam(req, "val_FLDLN", "") );

		attr.setRls_FLDDC ( getRequestParam(req, "rls_FLDDC", "") );
		attr.setVal_FLDDC ( getRequestParam(req, "val_FLDDC", "") );

		attr.setRls_FLDPK ( getRequestParam(req, "rls_FLDPK", "") );
		attr.setVal_FLDPK ( getRequestParam(req, "val_FLDPK", "") );

		attr.setRls_FLDDS ( getRequestParam(req, "rls_FLDDS", "") );
		attr.setVal_FLDDS ( getRequestParam(req, "val_FLDDS", "") );

		attr.setRls_FILNB ( getRequestParam(req, "rls_FILNB", "") );
		attr.setVal_FILNB ( getRequestParam(req, "val_FILNB", "") );

		attr.setRls_FILNM ( getRequestParam(req, "rls_FILNM", "") );
		attr.setVal_FILNM ( getRequestParam(req, "val_FILNM", "") );

		attr.setRls_FILDS ( getRequestParam(req, "rls_FILDS", "") );
		attr.setVal_FILDS ( getRequestParam(req, "val_FILDS", "") );

		// CALCULA001 to CALCULA004 have search pairs as well; CALCULA005 has none here or in
		// setAdvSearchValues.
		attr.setRls_CALCULA001 ( getRequestParam(req, "rls_CALCULA001", "") );
		attr.setVal_CALCULA001 ( getRequestParam(req, "val_CALCULA001", "") );

		attr.setRls_CALCULA002 ( getRequestParam(req, "rls_CALCULA002", "") );
		attr.setVal_CALCULA002 ( getRequestParam(req, "val_CALCULA002", "") );

		attr.setRls_CALCULA003 ( getRequestParam(req, "rls_CALCULA003", "") );
		attr.setVal_CALCULA003 ( getRequestParam(req, "val_CALCULA003", "") );

		attr.setRls_CALCULA004 ( getRequestParam(req, "rls_CALCULA004", "") );
		attr.setVal_CALCULA004 ( getRequestParam(req, "val_CALCULA004", "") );
		
		// set values for ADVANCE SEARCH dialog
		// ================================================================
		attr.setAdvSearchValues(appfields);
		
		// set request parameters into appfields (values for UI)
	    // ================================================================
		Iterator iter = appfields.iterator();
		// Runs after setAdvSearchValues, which reads the Page fields set just above; each appfield
		// value becomes the request parameter named like the field (JNNAME, SEQNO, ...), null when
		// absent.
		while (iter.hasNext())
		{
			AppField fld = (AppField)iter.next();
			
			fld.value = getRequestParam(req, fld.name, null);
		}

	    return appfields;
	}
	
	/*
     * Do calculations
     */
	void doCalculation(HttpServletRequest req, List rows, List appfields)
	{
		// Sets the same calculated values on every row from the request and fixed strings; it runs
		// before userMethod1, which reads these values from the first row.
		CalcUtil util = new CalcUtil();
		
		String CALCULA001 = "";
		double CALCULA002 = 0;
		String CALCULA003 = "";
		String CALCULA004 = "";
		double CALCULA005 = 0;
		
   		Iterator iter = rows.iterator();
		
		while ( iter.hasNext() )
		{
			Field row = (Field) iter.next();
			
			row.setCALCULA001_o( util.htmlChar( CALCULA001 ) );	// example: to form html values from passed string 
			row.setCALCULA002_o( new BigDecimal( CALCULA002 ) );
			row.setCALCULA003_o( util.htmlChar( CALCULA003 ) );
			row.setCALCULA004_o( util.htmlChar( CALCULA004 ) );
		
			// short, varchar
			CALCULA001 = getRequestParam(req, "CALCULA001", "");
			// CALCULA001 is the request text (blank when missing) passed through htmlChar before
			// it is stored.
			row.setCALCULA001_o( util.htmlChar( CALCULA001 ) );	// example: to form html values from passed string 

			// integer, fixed
			CALCULA002 = getRequestParam(req, "CALCULA002", 0);
			// CALCULA002 is read as a number, 0 when missing, and wrapped with new
			// BigDecimal(double), which keeps the exact binary value: 3 becomes 3, 0.1 becomes a
			// long decimal expansion.
			row.setCALCULA002_o( new BigDecimal( CALCULA002 ) );
			
			// numeric, long, double 
			CALCULA005 = getRequestParam(req, "CALCULA005", 0);
			// CALCULA005 follows the same rule; userMethod1 later needs it to print as a whole
			// number to parse it as an int.
			row.setCALCULA005_o( new BigDecimal(CALCULA005) );

			// short, varchar
			CALCULA003 = "addi";
			// The fixed values for CALCULA003 and CALCULA004 are overwritten for every row by
			// userMethod1 ("addi" or "added", and the session description).
			row.setCALCULA003_o( util.htmlChar( CALCULA003 ) );

			CALCULA004 = "appdesc";
			row.setCALCULA004_o( util.htmlChar( CALCULA004 ) );
		}
	}
    
	/*
     * Set server data values
     */
	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt)
	{
		new CalcUtil();
		
		String val = "";
		
		// Raw request strings, blank when missing, for the three calculated fields that are also
		// copied into the SQL; CALCULA003 and CALCULA004 are not set here.
		val = getRequestParam(req, "CALCULA001", "");
		CalcSystemValue.setValue(appfields, "CALCULA001", val);
		
		val = getRequestParam(req, "CALCULA002", "");
		CalcSystemValue.setValue(appfields, "CALCULA002", val);
		
		val = getRequestParam(req, "CALCULA005", "");
		CalcSystemValue.setValue(appfields, "CALCULA005", val);
		
		// Copies the calculated values into the statement about to run; doGet calls this after the
		// statement is chosen and before CheckSecureBy and runQuery.
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
		
	}

	/*
	 *  Format UI-Formatted
	 */	
	void formatResult(List rows, List appfields)
	{
		IFormatNumber fmt = new NumberFormat();
		
		// Runs after doCalculation and userMethod1, so the display strings include the values
		// those steps wrote into the _o properties.
		Iterator iter = rows.iterator();
		while ( iter.hasNext() )
		{
			Field row = (Field) iter.next();
			
			// Three properties are formatted under a different appfield name: RECRD by JNNAME,
			// FLDRSQ by SEQNO and NUMBR by FILENO; the others use their own name.
			row.setRECRD ( fmt.format(row.getRECRD_o(), "JNNAME", appfields) );
			row.setFLDRSQ ( fmt.format(row.getFLDRSQ_o(), "SEQNO", appfields) );
			row.setNUMBR ( fmt.format(row.getNUMBR_o(), "FILENO", appfields) );
			row.setFIELD ( fmt.format(row.getFIELD_o(), "FIELD", appfields) );
			row.setFLDLN ( fmt.format(row.getFLDLN_o(), "FLDLN", appfields) );
			row.setFLDDC ( fmt.format(row.getFLDDC_o(), "FLDDC", appfields) );
			row.setFLDPK ( fmt.format(row.getFLDPK_o(), "FLDPK", appfields) );
			row.setFLDDS ( fmt.format(row.getFLDDS_o(), "FLDDS", appfields) );
			row.setFILNB ( fmt.format(row.getFILNB_o(), "FILNB", appfields) );
			row.setFILNM ( fmt.format(row.getFILNM_o(), "FILNM", appfields) );
			row.setFILDS ( fmt.format(row.getFILDS_o(), "FILDS", appfields) );
			row.setCALCULA001 ( fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields) );
			row.setCALCULA002 ( fmt.format(row.getCALCULA002_o(), "CALCULA002", appfields) );
			row.setCALCULA003 ( fmt.format(row.getCALCULA003_o(), "CALCULA003", appfields) );
			row.setCALCULA004 ( fmt.format(row.getCALCULA004_o(), "CALCULA004", appfields) );
			row.setCALCULA005 ( fmt.format(row.getCALCULA005_o(), "CALCULA005", appfields) );
		}
	}
	
	/*
	 * Search for return data & populate
	 */
	void setReturnData(List rows, PageAttr attr)
	{
		// Rtndata is for return data of a row business data selected
		// by user 
		// in list mode
		
		if ( ! attr.returnData.needReturnData() ) return;
		
		// Return fields are described by ReturnDataField objects that the same list reuses for
		// every row.
		List returnFlds = attr.returnData.getReturnData();
		
		Iterator iter = rows.iterator();
		while ( iter.hasNext() )
		{
			Field row = (Field) iter.next();
			
			int n = returnFlds.size();
			for (int i = 0; i < n; i++)
			{
				// looking out for return field value for each row
				ReturnDataField rdf = (ReturnDataField) returnFlds.get(i);
				// Values come from the formatted display strings through fieldValue, so this must
				// run after formatResult.
				rdf.setValue( fieldValue( rdf.getSafieldName(), row) );
			}
			
			// arrayData is taken per row before the next row refills the same ReturnDataField
			// objects; rows keep "[]" when no return data is needed.
			row.setRtndata( attr.returnData.arrayData() );
		}
	}
	
	/*
	 * returns value of a field in a row
	 */
	String fieldValue(String name, Field row)
	{
		// Names are Field property names, not appfield names: "RECRD" returns the formatted
		// record, while "JNNAME" falls to the last branch; name must not be null because equals is
		// called on it.
		if ( name.equals("RECRD") )
		{
			return row.getRECRD();
		}
		else if ( name.equals("FLDRSQ") )
		{
			return row.getFLDRSQ();
		}
		else if ( name.equals("NUMBR") )
		{
			return row.getNUMBR();
		}
		else if ( name.equals("FIELD") )
		{
			return row.getFIELD();
		}
		else if ( name.equals("FLDLN") )
		{
			return row.getFLDLN();
		}
		else if ( name.equals("FLDDC") )
		{
			return row.getFLDDC();
		}
		else if ( name.equals("FLDPK") )
		{
			return row.getFLDPK();
		}
		else if ( name.equals("FLDDS") )
		{
			return row.getFLDDS();
		}
		else if ( name.equals("FILNB") )
		{
			return row.getFILNB();
		}
		else if ( name.equals("FILNM") )
		{
			return row.getFILNM();
		}
		else if ( name.equals("FILDS") )
		{
			return row.getFILDS();
		}
		else if ( name.equals("CALCULA001") )
		{
			return row.getCALCULA001();
		}
		else if ( name.equals("CALCULA002") )
		{
			return row.getCALCULA002();
		}
		else if ( name.equals("CALCULA003") )
		{
			return row.getCALCULA003();
		}
		else if ( name.equals("CALCULA004") )
		{
			return row.getCALCULA004();
		}
		else if ( name.equals("CALCULA005") )
		{
			return row.getCALCULA005();
		}
		else
		{
			// An unknown name gives a blank value and a log line instead of an exception.
			log.info("no such fld: " + name + " in retrieval. return blank.");
			return "";
		}
	}
	
	/*
	 *: List dropdownColumn(List rows, List appfields)
	 * ---------------------------------------------------------------
	 * provide a list of drop down list box
	 * each List (of Objects) repesent a drop down list box
	 * --------------------------------------------------------------- 
	 */
	List dropdownColumn(List rows, List appfields)
	{
		// Returns a new empty list, so dropdown requests build their list from no columns.
		List cols = new ArrayList();
		
		return cols;
	}
	
	
	/*
	 *  Calculation in exteral program
	 */	
	private void userMethod1(List rows, HttpServletRequest req, List appfields)
	{
		// Logs the row count before the empty check, so a zero-row request still logs the call.
		log.info("Call Object: " + "GARTANIA.extobj.I00200ExttObj" + ". " + rows.size() + " times.");
		
		String qtype = "";
		int retrn = 0;
		
		// Nothing is contacted when there are no rows, so setConn and disConn are not called.
		if (rows.size() == 0) return;
		
		Field row0 = (Field)rows.get(0);
		
		// Parameters for the external object come from the first row, whose CALCULA001_o,
		// CALCULA002_o and CALCULA005_o were set from the request by doCalculation, so all rows
		// share them.
		qtype = row0.getCALCULA001_o();
		retrn = row0.getCALCULA002_o().intValue();
		String field = row0.getFIELD_o();
		// filenp is the text of a BigDecimal, or "null" when the value is null.
		String filenp = "" + row0.getCALCULA005_o();
		// The record parameter is passed as is and may be null when the request omits RECRD.
		String record = getRequestParam(req, "RECRD", null);

		int filen = 0;
		try
		{
			// A whole number such as 7 parses to 7; text like "7.5" or "null" fails, and the empty
			// catch leaves filen at 0.
			filen = Integer.parseInt(filenp);
		}
		catch (Exception e) {}
		
		HttpSession ses = req.getSession();
		// The description read from the session becomes CALCULA004_o for every row, null when the
		// key is absent.
		String desc = (String)ses.getAttribute("keyappdesc001");
		
		I00200ExttObj extobj1 = new I00200ExttObj();
		// The connection set here serves both lookups and is released by disConn after the row
		// loop.
		extobj1.setConn(req);
	
		// Both lists are fetched once and then checked against every row, rather than calling the
		// external object per row.
		List<String> fields = extobj1.appFields(req, qtype, retrn, record, filen);
		List<String> joins  = extobj1.fieldInJoin(req, qtype, retrn, filen);

		NumberFormat fmt = new NumberFormat();
		Iterator iter = rows.iterator();
		while ( iter.hasNext() )
		{
			Field row = (Field) iter.next();
			
			// Each row starts as "addi" and becomes "added" only if its field matches.
			row.setCALCULA003_o( "addi" );
			row.setCALCULA004_o( desc );
			boolean fldInApp = false, fldInJon = false;

			// field exists in application ?
			String fld = row.getFIELD_o().trim();
			
			for (String appfld : fields)
			{
				// A field matches an application field named exactly like it or starting with the
				// field plus "__X"; with field "CUSNO", both "CUSNO" and "CUSNO__X1" match,
				// "CUSNOX" does not.
				if ( appfld.equals(fld) || appfld.startsWith(fld+"__X") )
				{
					fldInApp = true;
					break;
				}
			}
			
			// field exists in join ?
			if ( joins.contains(fld) ) 
			{
				// Membership in the join list is an exact match on the trimmed field name.
				fldInJon = true;
			}
			
			// mark field
			if ( fldInApp || fldInJon )
			{
				row.setCALCULA003_o( "added" );
			}

		}
		
		extobj1.disConn(req);
		
		log.info("Call Object: " + "GARTANIA.extobj.I00200ExttObj" + " done.");
	}
	
	/**
	 * Packs seven row and request values into one array for isInApplication and reads results back
	 * from the same array; positions 0 to 4 are copied back, positions 5 and 6 are input only.
	 */
	private void userMethod1C(Field row, HttpServletRequest req, List appfields, I00200ExttObj extobj1)
	{
		NumberFormat fmt = new NumberFormat();
		
		String[] pValue = new String[7];
		
		// String concatenation turns a null value into the text "null", so every position holds a
		// string except position 6, which is the request value and may be null.
		pValue[0] = "" + row.getCALCULA001_o();
		pValue[1] = "" + row.getCALCULA002_o();
		pValue[2] = "" + row.getCALCULA003_o();
		pValue[3] = "" + row.getCALCULA004_o();
		pValue[4] = "" + row.getFIELD_o();
		pValue[5] = "" + row.getCALCULA005_o();
		String record = getRequestParam(req, "RECRD", null);
		pValue[6] = record;
		
		extobj1.isInApplication(req, pValue);
		
		row.setCALCULA001_o(pValue[0]);
		// Position 1 is text and is turned back into a BigDecimal by Utils.getBigDecimal.
		row.setCALCULA002_o(Utils.getBigDecimal(pValue[1]));
		row.setCALCULA003_o(pValue[2]);
		row.setCALCULA004_o(pValue[3]);
		row.setFIELD_o(pValue[4]);
	}
	
// private classes
// ========================================================================================================================

	/*
     * Maper class
     */
	static class Mapper extends ResultMapper
	{
		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException
		{
			// Maps one result row by column position, 1 to 11, in the same order as the eleven
			// non-calculated fields declared in appFields; keep the two in step.
			Field row = new Field();
			
			// Text columns keep null when the database returns null, unlike the numeric columns.
			row.setRECRD_o(rs.getString(1));
			row.setFLDRSQ_o( checkNull( rs.getBigDecimal(2) ));
			row.setNUMBR_o( checkNull( rs.getBigDecimal(3) ));
			row.setFIELD_o(rs.getString(4));
			row.setFLDLN_o( checkNull( rs.getBigDecimal(5) ));
			row.setFLDDC_o(rs.getString(6));
			row.setFLDPK_o(rs.getString(7));
			row.setFLDDS_o(rs.getString(8));
			row.setFILNB_o( checkNull( rs.getBigDecimal(9) ));
			row.setFILNM_o(rs.getString(10));
			row.setFILDS_o(rs.getString(11));
			
			return row;
		}
		
		BigDecimal checkNull(BigDecimal bd)
		{
			// Numeric columns that come back null become 0, so later code can call methods on the
			// _o values of these columns.
			return (bd == null) ? (new BigDecimal(0)) : bd;
		}
	}
	
	/*
     * Row object
     */
	public static class Field
	{
		/**
		 * Row object: each column has a display string (filled by formatResult) and a raw _o value
		 * (filled by Mapper or the calculation steps), both starting empty or 0.
		 */
		private String	 RECRD="";
		private String	 RECRD_o = "";
		private String	 FLDRSQ="";
		private BigDecimal	 FLDRSQ_o = new BigDecimal(0);
		private String	 NUMBR="";
		private BigDecimal	 NUMBR_o = new BigDecimal(0);
		private String	 FIELD="";
		private String	 FIELD_o = "";
		private String	 FLDLN="";
		private BigDecimal	 FLDLN_o = new BigDecimal(0);
		private String	 FLDDC="";
		private String	 FLDDC_o = "";
		private String	 FLDPK="";
		private String	 FLDPK_o = "";
		private String	 FLDDS="";
		private String	 FLDDS_o = "";
		private String	 FILNB="";
		private BigDecimal	 FILNB_o = new BigDecimal(0);
		private String	 FILNM="";
		private String	 FILNM_o = "";
		private String	 FILDS="";
		private String	 FILDS_o = "";
		private String	 CALCULA001="";
		private String	 CALCULA001_o = "";
		private String	 CALCULA002="";
		private BigDecimal	 CALCULA002_o = new BigDecimal(0);
		private String	 CALCULA003="";
		private String	 CALCULA003_o = "";
		private String	 CALCULA004="";
		private String	 CALCULA004_o = "";
		private String	 CALCULA005="";
		private BigDecimal	 CALCULA005_o = new BigDecimal(0);
		/**
		 * Holds the return data of the row; it stays "[]" unless setReturnData fills it.
		 */
		private String	 rtndata="[]";

		// Getter, setters
		public String getRECRD() { return	 RECRD; }
		public void setRECRD(String value) { RECRD = value; }
		public String getRECRD_o() { return	 RECRD_o; }
		public void setRECRD_o(String value) { RECRD_o = value; }
		public String getFLDRSQ() { return	 FLDRSQ; }
		public void setFLDRSQ(String value) { FLDRSQ = value; }
		public BigDecimal getFLDRSQ_o() { return	 FLDRSQ_o; }
		public void setFLDRSQ_o(BigDecimal value) { FLDRSQ_o = value; }
		public String getNUMBR() { return	 NUMBR; }
		public void setNUMBR(String value) { NUMBR = value; }
		public BigDecimal getNUMBR_o() { return	 NUMBR_o; }
		public void setNUMBR_o(BigDecimal value) { NUMBR_o = value; }
		public String getFIELD() { return	 FIELD; }
		public void setFIELD(String value) { FIELD = value; }
		public String getFIELD_o() { return	 FIELD_o; }
		public void setFIELD_o(String value) { FIELD_o = value; }
		public String getFLDLN() { return	 FLDLN; }
		public void setFLDLN(String value) { FLDLN = value; }
		public BigDecimal getFLDLN_o() { return	 FLDLN_o; }
		public void setFLDLN_o(BigDecimal value) { FLDLN_o = value; }
		public String getFLDDC() { return	 FLDDC; }
		public void setFLDDC(String value) { FLDDC = value; }
		public String getFLDDC_o() { return	 FLDDC_o; }
		public void setFLDDC_o(String value) { FLDDC_o = value; }
		public String getFLDPK() { return	 FLDPK; }
		public void setFLDPK(String value) { FLDPK = value; }
		public String getFLDPK_o() { return	 FLDPK_o; }
		public void setFLDPK_o(String value) { FLDPK_o = value; }
		public String getFLDDS() { return	 FLDDS; }
		public void setFLDDS(String value) { FLDDS = value; }
		public String getFLDDS_o() { return	 FLDDS_o; }
		public void setFLDDS_o(String value) { FLDDS_o = value; }
		public String getFILNB() { return	 FILNB; }
		public void setFILNB(String value) { FILNB = value; }
		public BigDecimal getFILNB_o() { return	 FILNB_o; }
		public void setFILNB_o(BigDecimal value) { FILNB_o = value; }
		public String getFILNM() { return	 FILNM; }
		public void setFILNM(String value) { FILNM = value; }
		public String getFILNM_o() { return	 FILNM_o; }
		public void setFILNM_o(String value) { FILNM_o = value; }
		public String getFILDS() { return	 FILDS; }
		public void setFILDS(String value) { FILDS = value; }
		public String getFILDS_o() { return	 FILDS_o; }
		public void setFILDS_o(String value) { FILDS_o = value; }
		public String getCALCULA001() { return	 CALCULA001; }
		public void setCALCULA001(String value) { CALCULA001 = value; }
		public String getCALCULA001_o() { return	 CALCULA001_o; }
		public void setCALCULA001_o(String value) { CALCULA001_o = value; }
		public String getCALCULA002() { return	 CALCULA002; }
		public void setCALCULA002(String value) { CALCULA002 = value; }
		public BigDecimal getCALCULA002_o() { return	 CALCULA002_o; }
		public void setCALCULA002_o(BigDecimal value) { CALCULA002_o = value; }
		public String getCALCULA003() { return	 CALCULA003; }
		public void setCALCULA003(String value) { CALCULA003 = value; }
		public String getCALCULA003_o() { return	 CALCULA003_o; }
		public void setCALCULA003_o(String value) { CALCULA003_o = value; }
		public String getCALCULA004() { return	 CALCULA004; }
		public void setCALCULA004(String value) { CALCULA004 = value; }
		public String getCALCULA004_o() { return	 CALCULA004_o; }
		public void setCALCULA004_o(String value) { CALCULA004_o = value; }
		public String getCALCULA005() { return	 CALCULA005; }
		public void setCALCULA005(String value) { CALCULA005 = value; }
		public BigDecimal getCALCULA005_o() { return	 CALCULA005_o; }
		public void setCALCULA005_o(BigDecimal value) { CALCULA005_o = value; }
		public String getRtndata() { return	 rtndata; }
		public void setRtndata(String rtndata) { this.rtndata = rtndata; }
	}	
	
	/*
     * Page Attribute Object
     */
	public static class Page extends PageAttr
	{
		// Variables
		// ----------------------------------------------------------------------------------------------------------------------------
		private String rls_RECRD = "";
		/**
		 * Search criteria per column as received from the request, rls_ and val_ pairs, blank by
		 * default.
		 */
		private String val_RECRD = "";
		private String rls_FLDRSQ = "";
		private String val_FLDRSQ = "";
		private String rls_NUMBR = "";
		private String val_NUMBR = "";
		private String rls_FIELD = "";
		private String val_FIELD = "";
		private String rls_FLDLN = "";
		private String val_FLDLN = "";
		private String rls_FLDDC = "";
		private String val_FLDDC = "";
		private String rls_FLDPK = "";
		private String val_FLDPK = "";
		private String rls_FLDDS = "";
		private String val_FLDDS = "";
		private String rls_FILNB = "";
		private String val_FILNB = "";
		private String rls_FILNM = "";
		private String val_FILNM = "";
		private String rls_FILDS = "";
		private String val_FILDS = "";
		private String rls_CALCULA001 = "";
		private String val_CALCULA001 = "";
		private String rls_CALCULA002 = "";
		private String val_CALCULA002 = "";
		private String rls_CALCULA003 = "";
		private String val_CALCULA003 = "";
		private String rls_CALCULA004 = "";
		private String val_CALCULA004 = "";
	
	// Constructor
	// ----------------------------------------------------------------------------------------------------------------------------
	public Page()
	{
		// setFiles runs right after the superclass constructor, so every Page carries the table
		// and join settings.
		super();
		setFiles();
	}
	
	// Getter, Setter
	// ----------------------------------------------------------------------------------------------------------------------------
	public void setAdvSearchValues(List fields)
	{
		// Passes the current pair values, so it must run after the request setters; the first
		// argument of each call is the appfield name the pair belongs to.
		setSearchValue(fields, "JNNAME", rls_RECRD, val_RECRD);
		setSearchValue(fields, "SEQNO", rls_FLDRSQ, val_FLDRSQ);
		setSearchValue(fields, "FILENO", rls_NUMBR, val_NUMBR);
		setSearchValue(fields, "FIELD", rls_FIELD, val_FIELD);
		setSearchValue(fields, "FLDLN", rls_FLDLN, val_FLDLN);
		setSearchValue(fields, "FLDDC", rls_FLDDC, val_FLDDC);
		setSearchValue(fields, "FLDPK", rls_FLDPK, val_FLDPK);
		setSearchValue(fields, "FLDDS", rls_FLDDS, val_FLDDS);
		setSearchValue(fields, "FILNB", rls_FILNB, val_FILNB);
		setSearchValue(fields, "FILNM", rls_FILNM, val_FILNM);
		setSearchValue(fields, "FILDS", rls_FILDS, val_FILDS);
		setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);
		setSearchValue(fields, "CALCULA002", rls_CALCULA002, val_CALCULA002);
		setSearchValue(fields, "CALCULA003", rls_CALCULA003, val_CALCULA003);
		setSearchValue(fields, "CALCULA004", rls_CALCULA004, val_CALCULA004);
	}
	
	public String getRls_RECRD() { return rls_RECRD; }
	public void setRls_RECRD(String rls) { this.rls_RECRD = rls; }
	public String getVal_RECRD() { return val_RECRD; }
	public void setVal_RECRD(String val) { this.val_RECRD = val; }
	public String getRls_FLDRSQ() { return rls_FLDRSQ; }
	public void setRls_FLDRSQ(String rls) { this.rls_FLDRSQ = rls; }
	public String getVal_FLDRSQ() { return val_FLDRSQ; }
	public void setVal_FLDRSQ(String val) { this.val_FLDRSQ = val; }
	public String getRls_NUMBR() { return rls_NUMBR; }
	public void setRls_NUMBR(String rls) { this.rls_NUMBR = rls; }
	public String getVal_NUMBR() { return val_NUMBR; }
	public void setVal_NUMBR(String val) { this.val_NUMBR = val; }
	public String getRls_FIELD() { return rls_FIELD; }
	public void setRls_FIELD(String rls) { this.rls_FIELD = rls; }
	public String getVal_FIELD() { return val_FIELD; }
	public void setVal_FIELD(String val) { this.val_FIELD = val; }
	public String getRls_FLDLN() { return rls_FLDLN; }
	public void setRls_FLDLN(String rls) { this.rls_FLDLN = rls; }
	public String getVal_FLDLN() { return val_FLDLN; }
	public void setVal_FLDLN(String val) { this.val_FLDLN = val; }
	public String getRls_FLDDC() { return rls_FLDDC; }
	public void setRls_FLDDC(String rls) { this.rls_FLDDC = rls; }
	public String getVal_FLDDC() { return val_FLDDC; }
	public void setVal_FLDDC(String val) { this.val_FLDDC = val; }
	public String getRls_FLDPK() { return rls_FLDPK; }
	public void setRls_FLDPK(String rls) { this.rls_FLDPK = rls; }
	public String getVal_FLDPK() { return val_FLDPK; }
	public void setVal_FLDPK(String val) { this.val_FLDPK = val; }
	public String getRls_FLDDS() { return rls_FLDDS; }
	public void setRls_FLDDS(String rls) { this.rls_FLDDS = rls; }
	public String getVal_FLDDS() { return val_FLDDS; }
	public void setVal_FLDDS(String val) { this.val_FLDDS = val; }
	public String getRls_FILNB() { return rls_FILNB; }
	public void setRls_FILNB(String rls) { this.rls_FILNB = rls; }
	public String getVal_FILNB() { return val_FILNB; }
	public void setVal_FILNB(String val) { this.val_FILNB = val; }
	public String getRls_FILNM() { return rls_FILNM; }
	public void setRls_FILNM(String rls) { this.rls_FILNM = rls; }
	public String getVal_FILNM() { return val_FILNM; }
	public void setVal_FILNM(String val) { this.val_FILNM = val; }
	public String getRls_FILDS() { return rls_FILDS; }
	public void setRls_FILDS(String rls) { this.rls_FILDS = rls; }
	public String getVal_FILDS() { return val_FILDS; }
	public void setVal_FILDS(String val) { this.val_FILDS = val; }
	public String getRls_CALCULA001() { return rls_CALCULA001; }
	public void setRls_CALCULA001(String rls) { this.rls_CALCULA001 = rls; }
	public String getVal_CALCULA001() { return val_CALCULA001; }
	public void setVal_CALCULA001(String val) { this.val_CALCULA001 = val; }
	public String getRls_CALCULA002() { return rls_CALCULA002; }
	public void setRls_CALCULA002(String rls) { this.rls_CALCULA002 = rls; }
	public String getVal_CALCULA002() { return val_CALCULA002; }
	public void setVal_CALCULA002(String val) { this.val_CALCULA002 = val; }
	public String getRls_CALCULA003() { return rls_CALCULA003; }
	public void setRls_CALCULA003(String rls) { this.rls_CALCULA003 = rls; }
	public String getVal_CALCULA003() { return val_CALCULA003; }
	public void setVal_CALCULA003(String val) { this.val_CALCULA003 = val; }
	public String getRls_CALCULA004() { return rls_CALCULA004; }
	public void setRls_CALCULA004(String rls) { this.rls_CALCULA004 = rls; }
	public String getVal_CALCULA004() { return val_CALCULA004; }
	public void setVal_CALCULA004(String val) { this.val_CALCULA004 = val; }
	
	// Methods
	// ==========================================================================================================================
	
	// appFields()
	// --------------------------------------------------------------------------------
	public List appFields()
	{
		// Builds a new field list each time: eleven table fields in the column order Mapper reads,
		// then five calculated fields, then addLogicals on the full list.
		AppField fld = null;
		List<AppField> fields = new ArrayList<AppField>();
		
		fld = new AppField("JNNAME", 50, "  ", "B", " ", " ", 1, "", "Record Format", "");
		fields.add(fld);
		
		fld = new AppField("SEQNO", 3, "00", "B", " ", " ", 1, "", "Field number resequence", "####");
		// SEQNO is the only field given a key here, which makes it the default sort column in
		// doGet.
		fld.setKey(1, "ASC", null, null);
		fields.add(fld);
		
		fld = new AppField("FILENO", 5, "00", "B", " ", " ", 1, "", "Field Number", "####");
		fields.add(fld);
		
		fld = new AppField("FIELD", 50, "  ", "B", " ", " ", 1, "", "Field", "");
		fields.add(fld);
		
		fld = new AppField("FLDLN", 3, "00", "B", " ", " ", 2, "", "Field Length", "####");
		fields.add(fld);
		
		fld = new AppField("FLDDC", 2, "  ", "B", " ", " ", 2, "", "Decimals", "");
		fields.add(fld);
		
		fld = new AppField("FLDPK", 1, "  ", "B", " ", " ", 2, "", "Packed?", "");
		fields.add(fld);
		
		fld = new AppField("FLDDS", 30, "  ", "B", " ", " ", 2, "", "Field Description", "");
		fields.add(fld);
		
		fld = new AppField("FILNB", 5, "00", "B", " ", " ", 3, "", "File Number", "####");
		fields.add(fld);
		
		fld = new AppField("FILNM", 50, "  ", "B", " ", " ", 3, "", "File Name", "");
		fields.add(fld);
		
		fld = new AppField("FILDS", 30, "  ", "B", " ", " ", 3, "", "File Description", "");
		fields.add(fld);
		
		// calculated fields
		fld = new AppField("CALCULA001", 1, "  ", "Y", " ", " ", 0, "", "QTYPE", "");
		// Calculated fields use "Y" and group 0 where the table fields use "B" and groups 1 to 3;
		// their names are what setSystemValues, doCalculation and formatResult use.
		fld.setCalc(false, "Regular Calc", "cst", "N");
		fields.add(fld);
		
		fld = new AppField("CALCULA002", 5, "00", "Y", " ", " ", 0, "", "RETRN", "-#,##0;#,##0");
		fld.setCalc(false, "Regular Calc", "cst", "Y");
		fields.add(fld);
		
		fld = new AppField("CALCULA003", 10, "  ", "Y", " ", " ", 0, "", "cls", "");
		fld.setCalc(false, "Regular Calc", "exp", "N");
		fields.add(fld);
		
		fld = new AppField("CALCULA004", 100, "  ", "Y", " ", " ", 0, "", "APPDESC", "");
		fld.setCalc(false, "Regular Calc", "exp", "N");
		fields.add(fld);
		
		fld = new AppField("CALCULA005", 2, "00", "Y", " ", " ", 0, "", "FILEN", "-#,##0;#,##0");
		fld.setCalc(false, "Regular Calc", "cst", "Y");
		fields.add(fld);
		
		addLogicals(fields);
		
		return fields;
	}
	
	// private methods
	// ========================================================================================================================
	
	// setFiles()
	// --------------------------------------------------------------------------------
	void setFiles()
	{
		// primary file and join files
		// ------------------------------------------------------------------------------------------------------------
		String  sqlFile 		= "GARTANIA.MRCJNGFLDS T01";
		boolean hasJoinFile 	= true;
		String  sqlJoinType 	= " left outer join";
		// The two join files are joined with the same left outer join type, so rows of the primary
		// file without matches are kept.
		String[]	sqlJoinFile 	= {"GARTANIA.FENNELIN02 T02",
									   "GARTANIA.FENNELIN01 T03"};
		// Join expressions are listed in the same order as the join files: T02 on FIELD, T03 on
		// JNNAME equal to RECRD.
		String[]	sqlJoins 		= {"T01.FIELD=T02.FIELD ",
									   "T01.JNNAME=T03.RECRD "};
	
		// Logical Field
		//  --------------------------------------------------------------------------------
		String[] logicals = new String[0];
		
		// Logical Field - with math
		//  --------------------------------------------------------------------------------
		String[] logicalFields = new String[0];
	
		// WHERE Statement
		String[][] sqlWhere = null;
		
		// primary query sql
		// ------------------------
		this.sqlFiles = new ArrayList();
		// The primary file takes index 0 and the join files follow at 1 and 2 in array order.
		this.sqlFiles.add(0, sqlFile);
		
		// joins sql (if has)
		// ------------------------
		if (sqlJoinFile != null)
		{
			// Join files are appended in order after the primary file; the WHERE clause stays null
			// and both logical arrays stay empty.
			for (int i = 0; i < sqlJoinFile.length; i++)
				this.sqlFiles.add(i+1, sqlJoinFile[i]);
		}
		
		// Join parameters
		// -------------------------------------------------------------------
		// Set join type
		this.sqlJoinType = sqlJoinType;
		// Set join expression
		this.sqlJoins = sqlJoins;
		
		// Constant parameters
		// ---------------------------------------------------------------------------------------
		this.sqlWhere = sqlWhere;
		// Logical Field
		this.logicals = logicals;
		// Logical Field - with math
		this.logicalFields = logicalFields;
	}
	}
}

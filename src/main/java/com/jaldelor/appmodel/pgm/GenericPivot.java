/*
 * Serves a pivot-table report over HTTP GET for one application model. doGet reads the pivot row
 * and column dimensions from the request, then runs the view, user-spec, security and prompt-key
 * checks, and either shows the prompt page or builds and runs the SQL. Mapper turns result rows
 * into Field objects keyed by model field name, and doCalculation fills the non-SQL calculated
 * columns. Pivot then renders the rows into the HTML stored under "pivot" in the template data
 * map. Page derives the AppField list, tables and joins from the model, and Sorter orders rows or
 * sections. Excel output goes through makeExcelHeader and ExcelRowMapper, which both follow the
 * model's field order.
 */
package com.jaldelor.appmodel.pgm;

import com.jaldelor.appmodel.AppModel;
import com.jaldelor.appmodel.CalculationField;
import com.jaldelor.appmodel.FieldModelUtil;
import com.jaldelor.appmodel.JField;
import com.jaldelor.appmodel.JKey;
import com.jaldelor.appmodel.JReport;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.FormatNumber2;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.micro2.Calc;
import com.jaldelor.micro2.FixGroupValue;
import com.jaldelor.model.AppConfigRpt;
import com.jaldelor.model.AppField;
import com.jaldelor.model.MobileModel;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.report.FieldRow;
import com.jaldelor.report.FieldRowAbs;
import com.jaldelor.report.IPivotCalculation;
import com.jaldelor.report.Pivot;
import com.jaldelor.report.PivotUtil;
import com.jaldelor.report.ReportSqlBulder;
import com.jaldelor.report.RuntimeSequence;
import com.jaldelor.report.TableSection;
import com.jaldelor.report.UtilRpt;
import com.jaldelor.report.output.AbsExcelRowMapper;
import com.jaldelor.report.output.XlsxFormat;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.userspec.UserSpecUtil;
import com.jaldelor.util.CompareValue;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.StringMap;
import com.jaldelor.util.UserDefinedView;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

public class GenericPivot extends JReport 
{
	private static final long serialVersionUID = 1L;
	private static final Logger log = LogManager.getLogger(GenericReport.class);
	
	/**
	 * Source of all field, key, table, join and filter metadata. The nested Mapper,
	 * ExcelRowMapper, Field and Page classes are each handed this same model rather than a fixed
	 * field list.
	 */
	AppModel model;

	/**
	 * One trailing "s" is stripped from the application name, so "orders" becomes "order". doGet
	 * adds the "s" back when it builds the user-defined view key.
	 */
	public GenericPivot(AppModel model, String app, String lib, int init)
	{
		this.model = model;
		
		_library = lib;
		_appName = app.endsWith("s") ? app.substring(0, app.length() - 1) : app;
		_appNumber = model.getNumber();
		_tplDescr = "test";
		this.init = init;
	}
	
    // EXECUTES IN RESPONSE TO "GET" FROM CLIENT
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
    	log.info("=====> " + _library + "/" + _appName + " starts...");

		// initialization of variables to be put on prompt page
		Page attr = new Page(model);
		// Must run before getRequests and the view steps. It fills the pivot row and column arrays
		// and the showTotal flags on attr, and the AppField list is built from those arrays.
		List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
		
		// A non-null message means getRequests has already dealt with the request, so nothing more
		// is written to the response.
		String msg0 = getRequests( request, response, attr );
		if( msg0 != null )
		{
			return;
		}
		
		HttpSession session = request.getSession();
        
		/* VIEW PROCESSING */
		ServletContext context = this.getServletContext();		
		// The view key re-adds the "s" removed in the constructor: library "sales" and app "order"
		// give "sales.orders". A non-zero result from runUserDefinedView means the response was
		// already redirected.
		UserDefinedView myView = new UserDefinedView(request, response, context, this._library + "." + this._appName + "s", getVisitor(request).getLoginUser() );
        int redirected = myView.runUserDefinedView(session);
        if(redirected != 0){ return;  }
		/* END VIEW PROCESSING */


		/* USER SPEC PROCESSING */
		redirected = UserSpecUtil.getUserSpecData( attr, context, request, this._library, this._appName, appfields, _appConfig.enableUdViews, this.getUser(request), response );
		if( redirected != 0 ){ return; }
		/* END USER SPEC PROCESSING */
        
		if(attr.requestType == Constants.GET_DATAMODEL)
		{
			// A data-model request is answered with the MobileModel description alone, and no
			// report or prompt page is produced.
			MobileModel mm = this.getMobileModel();
			this.sendDataModelResponse(response, mm );
			return;
		}
		
		
		// This block of code executes the FIRST TIME ONLY
        if(session.isNew() ) attr.isFirstTime = true;
		
        // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
        // reinitialize all of the static variables for the Report app
        // +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
		if(attr.init == 1)
		{
			// With init 1, the page cache is reset and the configuration reloaded before
			// checkReload runs.
			PageMaker.reset();
			loadAppConfig(null, null);
		}
		

		// ------------------------------------
		// handle reload, if necessary !!!
		// ------------------------------------		
		checkReload( attr, request );
		// A configuration error ends the request with HTTP 500 and the error text before any query
		// object is built.
		if(_appConfig.errorMsg != null)
		{
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+ _appConfig.errorMsg);
			return;
		}

		// A new query object is made for each request, bound through Mapper to this request's
		// AppField list and the model.
		_query = new DbQuery(new Mapper(appfields,_appConfig, model  ));

		//hash map to store required variables
		Map<String, Object> dataMap = new HashMap<String, Object>();
		// Template defaults: the period section is hidden (display none) and the non-period
		// section is shown.
		dataMap.put("view_select_list",myView.viewSelectList);		
		dataMap.put("display_period", "none");
		dataMap.put("display_non_period", "");		

		// Adds G_TOTAL and one S_<key> entry per model key, each read from the request with a
		// default of 0.
		setSubtotalLevelsForMap( dataMap, request );

		// abstract method to set variables for this report
		setVariablesBefore(request, response, dataMap, appfields, attr);

		// *******
		// get pivot specs from request
		// *******
		dataMap = PivotUtil.setInitialMapData(dataMap,  session, request,  myView,  attr);

		// ---------------------------------------------------
		// set appropriate response values in "Page" object
		// to simulate clicks on any report
		// ---------------------------------------------------
		if( (attr.reorder != null) && attr.reorder.equals("Y") )
		{
			// Reorder path: if the session still holds a built report, it is re-sorted and sent
			// again without running the query. If nothing is stored in the session, control falls
			// through to a normal run.
			@SuppressWarnings("unchecked")
			List<TableSection> report = (List<TableSection>) session.getAttribute( this._sessionKeyForReport );

			if( report != null )
			{
				// sort report, in case user modified sort
				report = sortReport( report, attr );
				List<FieldRowAbs> savedRecords = getRecordsInSession(request, attr);

				// The grand total for the page is read from the last section of the report list
				// held in the session.
				setMapdata( savedRecords, (List) session.getAttribute(this._sessionKeyForReport), dataMap, attr );

				// check for "top 10" data
				report = TableSection.checkTop10(report, this._appConfig.top_records );
				// set values for grey display in the prompt page
				setGreyNames(appfields, attr);
				attr.isReportPage = true;
				UtilRpt.writeHeadSplash( attr, this.getClass(), response );
				// setVariables still gets the initial statement so page variables can be filled,
				// but no report query runs on this path.
				SqlStatement sqlstmt = getInitSql2(attr);
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);

				sendPage(request, response, report, attr, dataMap );
				return;
			}
		}

		// *******
		//now need to run the query
		// *******
		// check app security
		String appSec = appSec(request, _library, _appName);
		// A failed security check does not return here. It sets the message and forces run to 0,
		// so the prompt branch below shows that message.
		if( !appSec.equals("OK") )
		{
			attr.setMessage( appSec );
			attr.setRun(0);
		}

		// The same initial statement is passed to the prompt, the error and the run branches
		// below.
		SqlStatement sqlstmt = getInitSql2(attr);

		setVariables(request, response, dataMap, appfields, attr, sqlstmt);

		// show the prompt page instead of running the report
		if( attr.getRun() == 0 )
		{
			// ------------------------
			// check advanced searching
			// ------------------------
			checkAdvSec( request, response, attr, appfields, sqlstmt );

			// ---------------------------------------------
			// Method to load the dropdown list in Dashboard
			// ---------------------------------------------
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);

			//***********************************
			//This function is called to generate Prompt page for the report
			//***********************************
			displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			
			// Prompt-only requests end here, with no query run for the report itself.
			return;
		}
	
		// ---------------------------------------------------------------------------
		// validate the prompt keys
		// ----------------------------------------------------------------------------
		attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);
		// Key validation failed. Runtime sequences from index 1 up have their error codes turned
		// into display text, and then the prompt, or the one-page report, is shown with those
		// errors.
		if( attr.hasError )
		{
			int n = attr.getRuntimeSequences().size();
			for( int i=1; i< n; ++i)
			{
				RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
				rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", this._appConfig ));
			}

			// ------------------------
			// check advanced searching
			// ------------------------
			checkAdvSec( request, response, attr, appfields, sqlstmt );

			// ---------------------------------------------
			// Method to load the dropdown list in Dashboard
			// ---------------------------------------------
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);

			// With onePage set, the report page itself is sent with no sections instead of a
			// separate prompt page.
			if( attr.appConfig.onePage == 1 )
			{
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);
				sendPage(request, response, null, attr, dataMap);
				return;
			}


			//***********************************
			//show the prompt page with the key errors
			//***********************************
			displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			
			return;
		}


		// o-----------o
		// | Report Exec
		// o-----------o

		// build the SQl Statement
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
		// Applies the user's prompt values to the statement, which is then stored in the session
		// under the statement key.
		rptSqlbuilder.changeForPrompt( appfields, sqlstmt, attr );

		session.setAttribute(this._sessionKeyForStmt, sqlstmt );

		// --------------------
		// check advanced searching before running the query
		// --------------------
		checkAdvSec( request, response, attr, appfields, sqlstmt );

		//plugin secure
		CheckSecureBy( request, sqlstmt, attr );

		// Must come before queryAndSend. It writes the "sys" calculation values into appfields,
		// and doCalculation later copies them into every row.
		setSystemValues2(request,appfields, sqlstmt);

		// ---------------
		// query and send
		// ---------------
		queryAndSend(request, response, dataMap, appfields, attr, this.getVisitor(request), sqlstmt);
		
		log.info("  -----> " + _library + "/" + _appName + " ends.");
    }
    
 
    // ----------------------------------------------------------------------
    // queryAndSend: based on user requests and constraint, query and display
    // ----------------------------------------------------------------------
    void queryAndSend( HttpServletRequest request, HttpServletResponse response, Map<String, Object> dataMap,
    		List<AppField> appfields, PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt ) throws IOException
    {
    	UtilRpt.writeHeadSplash( attr, this.getClass(), response );
		// One-slot out-parameter: queryList puts the SQL text it used into slot 0, and
		// setDebugData reads it from there.
		String[] dspsqlar = new String[1];
		
		List<FieldRowAbs> records = queryList(request,response,dataMap,appfields, attr, visitor, dspsqlar, sqlstmt);

		// Non-SQL calculated columns are filled in on every row before the pivot is built, so the
		// pivot includes them.
		doCalculation(request,records,appfields);

		// The section list starts empty. With no sections, setMapdata uses a new level-0 Field as
		// the grand total.
		List<TableSection> report = new ArrayList<TableSection>();
		
	    StringBuffer sb = new StringBuffer();
	    
	    PivotCalculation calcRunner = new PivotCalculation();
	    
	    // PivotCalculation is the calculation hook handed to Pivot; its appCalculation passes the
	    // subtotal map back unchanged.
	    Pivot pvTable = new Pivot(records,request,appfields, attr, calcRunner );
	    
	    // makePivot returns the rendered table, which replaces the empty buffer and goes into the
	    // data map under "pivot".
	    sb = pvTable.makePivot(dataMap);
	    
	    dataMap.put("pivot", sb);
	    
	    setMapdata( records, report, dataMap, attr );	
	    
		if(attr.getAdvancedSort() == 1)
		{
			// The report list is kept in the session only when advanced sort is on, which lets the
			// reorder path in doGet reuse it.
			saveReportInSession(request, report, attr);
		}
		
		if((attr.getCur_sort_col() != null) && (attr.getCur_sort_col().length() > 0) )
		{
		    // Sorting happens only when a current sort column is set and non-empty.
		    report = sortReport(report, attr);
		}
		
		// checkTop10 limits the list by the configured top_records. report2 is what gets sent,
		// while report is what was saved.
		List<TableSection> report2 = TableSection.checkTop10(report, _appConfig.top_records );
		
		dataMap.put("app-spec-mode", Constants.JSON_SPEC);			

		// xlsx output
		if( attr.outfmt == Constants.OUTFMT_XLSX )
		{
		    // XLSX output writes a header row of field names, then the workbook, and returns
		    // without sending the HTML page.
		    ExcelRowMapper rowMapper = new ExcelRowMapper(this.model);
		    XlsxFormat xlsxFmt = new XlsxFormat(attr, appfields, rowMapper );
		    xlsxFmt.setContext(this.getServletContext());
		    xlsxFmt.setRequest(request);

		    //Creating header row with the field names
		    makeExcelHeader(xlsxFmt);
		    xlsxFmt.sendAsWorkbook(response);
		    return;
		}
		
		setDebugData( dspsqlar[0], attr, request );
		attr.isReportPage = true;
		attr.emptyRow = new Field();
		sendPage(request, response, report2, attr, dataMap );
    }
    

    // ------------------------------------
    // queryList: executes the application
    // ------------------------------------
    List<FieldRowAbs>  queryList( HttpServletRequest request, HttpServletResponse response, Map<String, Object> dataMap,
    		List<AppField> appfields, PageAttrRpt attr, Visitor visitor, String[] dspsqlar, SqlStatement sqlstmt ) throws IOException
    {
		// get the initial sort colum and sort type
    	// --------------------------
    	AppField firstKey = AppField.firstKey(appfields);
    	
    	// The first key field sets the default sort column. The sort_typ request parameter
    	// overrides the direction, and the model default is 1 for ASC and 0 otherwise.
    	attr.setSort_column(firstKey.name);

    	int sortTypeApp = firstKey.key.getAscDesc().equals("ASC") ? 1 : 0;
    	
    	int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);   

    	attr.setSort_type(sortType);
    	setGreyNames(appfields, attr); 	
		
		// ----------------------------------------
		// execute the report if no error detected		
		// ----------------------------------------
		List<FieldRowAbs>  records = new ArrayList<FieldRowAbs>();
		// dspsql starts as the prepared statement text and is replaced by the executed SQL only
		// when the query actually runs.
		String dspsql = sqlstmt.sqlstmt;
		
		// When suppressData is true, the query is skipped but the message logic below still runs,
		// which yields the "please-make-selection" text.
		boolean suppressData = Utils.suppressData2(request, this._appConfig.suppressDataOnStartup );
		
		if( !attr.hasError )
		{
			QueryObj queryobj = new QueryObj();
			if( !suppressData )
			{
				// Created here when doGet has not already set the query object.
				if(_query == null) _query = new DbQuery(new Mapper(appfields, _appConfig, this.model  ));
				
				runQuery(queryobj, sqlstmt, attr);
				
				records =queryobj.getListResult();
				saveRecordsInSession(request, records, attr);
				dspsql = queryobj.getSql().sqlstmt;
			}

			// The one-page records session key is cleared on every run. It is filled only for
			// one-page selection requests that returned rows, and dbRecordExist reports whether it
			// was filled.
			String sesKey = this._library + this._appName + this._sessionKey1PageReportRecords;
			
			if(request != null && request.getSession() != null)
			{
				request.getSession().setAttribute(sesKey,null);
				
				if(attr.requestType == Constants.REQ_1PAGE_SELECTIONS)
				{
					attr.dbRecordExist = false;
					if(records.size() > 0 )
					{
						request.getSession().setAttribute(sesKey,records);
						attr.dbRecordExist = true;
					}
				}
			}
			
			// check error or valid records count
			String runError = queryobj.getError();
			// A query error message takes priority over the empty-result messages. With no rows,
			// the message is "record-does-not-exist" if the query ran and "please-make-selection"
			// if it was suppressed.
			if(runError != null && runError.trim().length() > 0)
			{
				attr.setMessage(UtilRpt.msgDesc(queryobj.getError(),null,_appConfig) );
			}
			else if(records.size() == 0)
			{
				if( !suppressData )
				{
					attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig)  );
				}
				else
				{
					attr.setMessage(UtilRpt.msgDesc("please-make-selection", null, _appConfig)  );
				}
			}
			
			// when record count > maximum allowed on page, drop the records
			if(records.size() > this._appConfig.max_web_records && !attr.ispromptPage)
			{
				// Results over max_web_records are dropped entirely, not cut down, unless this is
				// the prompt page. With a limit of 5000, 5001 rows leave an empty list.
				records.clear();
			}
		}

		// The caller reads the SQL text back from slot 0.
		dspsqlar[0] = dspsql;
    	return records;
    }
    
    
    /**
     * Method is used to initialize Grid attributes related like showDetailsDft,showTotalsDft,newPage etc.
     * Base class method.
     */
    public void initApplicationAttributes()
    {
       // The detail default comes from the model's defaults.
       this._showDetailDft = model.getDefaults().getDetail(); 
       
       // Slot 0 is the grand total and is set to shown. Slots 1..n follow the model's key order
       // and take 1 when a key's subtotal flag is "Y": keys A(Y) and B(N) give 1, 1, 0.
       this._showTotalDft[0] = 1;

		int index = 1;
		for (JField field: model.getKeysForApp()) 
		{
			this._showTotalDft[index] = field.getKey().getSubtotal().equals("Y") ? 1 : 0;
			this._newPage[index] = false;
			++index;
			
		}
       String flds[] = {};
       this._fieldsUsedInAppcAndObject = Arrays.asList(flds);
       _tplDescr = "Bootstrap Regular Report";
    }
    
    
    
    /**
     * Request values default to 0 when absent. Entry names come from the model keys, so key REGION
     * gives S_REGION.
     */
    public void setSubtotalLevelsForMap( Map dataMap, HttpServletRequest request ){
    	dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0) );

		for (JField field: model.getKeysForApp()) 
		{
			dataMap.put("S_" + field.getName(), Util.getRequestParam(request, "S_" + field.getName(), 0) );
		}
    }
    

    /**
     * Returns a model whose arrays are all empty and whose model name is "". setMapdata also
     * places it under "dataModel".
     */
    public MobileModel getMobileModel(){
		MobileModel mm = new MobileModel();
		
		String[] fields = {} ;
		String[] fieldTypes = {};
		String[] fieldDescs = {};
		String[] keys = {};
		String[] sort = {};
		String[] displayFields = {};
		String[] displayFieldDescs = {}; 
		
		
		mm.setModel( "" );
		mm.setFields( fields ); 
		mm.setFieldTypes( fieldTypes );
		mm.setKeys( keys );
		mm.setSort( sort );
		mm.setFieldDescs( fieldDescs );
		mm.setDisplayFields( displayFields );
		mm.setDisplayFieldDescs( displayFieldDescs );
		
		return mm;
    }
	    
    /**
     * Builds the template entries for the first row, the last row and the grand total. "row" holds
     * the first record and "row0" the last; with no records, both are fresh Fields. The grand
     * total is the first subtotal of the last section if its level is 0. Otherwise, or when there
     * are no sections, it is a new Field with dsp 0.
     */
    public void setMapdata( List<FieldRowAbs> records, List<TableSection> report, Map<String, Object> dataMap, PageAttrRpt attr )
    {
		int rows = records.size();
		
		Field f0 = rows > 0 ? (Field) (records.get(0)) : new Field(this.model);
		Field fl = rows > 0 ? (Field) (records.get(rows-1)): new Field(this.model);

		Field fg = new Field(0, this.model);
		Field fgOrig = fg;

		if( report.size() > 0 )
		{
			TableSection gsec = report.get( report.size()-1);
			fg = (Field) gsec.getSubtotals().get(0);
			if( fg.getLevel() != 0 )
			{
				fg = fgOrig;
			}
		}

		//----------------
		// set Map data
		//----------------
		UtilRpt.setHeaderFields( attr, dataMap);
		dataMap.put("row0", fl);
		dataMap.put("row", f0);

		dataMap.put("grandTotal", fg );
		dataMap.put("grandTotal0", fg );
		// Helper objects placed in the map for template-side calculations and group values.
		dataMap.put("calc", new Calc(attr));
		dataMap.put("grpval", new FixGroupValue());
		
		// The record count is stored for the template as the detail counter.
		dataMap.put("detailsCounter", rows);

		dataMap.put("dataModel", getMobileModel());
    }
    
   
    List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr)
    {
    	attr.pivotRowAry = PivotUtil.getRowDimensionParameters( attr.pivotRowAry, req );
    	
    	// DRILLLEVEL defaults to 0 when missing from the request.
    	attr.pivotDrilldown = Util.getRequestParam( req, "DRILLLEVEL", 0 );
    	
    	//G_TOTAL takes index 0
    	int z=1;
    	// Index 0 of showTotal is the grand total, so each non-null row dimension, then each
    	// non-null column dimension, takes the next index from 1. Rows {A, null, B} with columns
    	// {C} set showTotal[1], [2] and [3] to 1.
    	if( attr.pivotRowAry != null )
    	{
    		for(int x=0; x < attr.pivotRowAry.length; x=x+1)
        	{
        		if( attr.pivotRowAry[x] != null )
        		{
        			attr.showTotal[z] = 1;
        			z = z+1;
        		}
        	}
    	}

    	
    	attr.pivotColAry = PivotUtil.getColumnDimensionParameters( attr.pivotColAry, req );
    	
    	
    	if( attr.pivotColAry != null )
    	{
    		for(int x=0; x < attr.pivotColAry.length; x=x+1)
    		{
    			if( attr.pivotColAry[x] != null )
    			{
    				attr.showTotal[z] = 1;
    				z = z +1;
    			}
    		}
    	}
    	
    	// Built only after both dimension arrays are set, because Page.appFields hands them to
    	// PivotUtil.setSequenceKeys.
    	List<AppField> appfields = attr.appFields();
    	
    	//callback; get request parms for hyperlinks
    	setFieldsAttr( req, attr, appfields );
    	
    	return appfields;
    }
    
    
	// *********************************************************
	// * To display prompt page to capture the user input .
	// *********************************************************
	void displayPrompt(HttpServletRequest request, HttpServletResponse  response, Map dataMap, List appfields, PageAttrRpt attr, SqlStatement sqlstmt) throws IOException
	{
		// Empty records and sections give fresh first and last rows and a level-0 grand total for
		// the prompt page.
		setMapdata( new ArrayList(), new ArrayList(), dataMap, attr );

	    // Pivot and chart entries are set to empty strings on the prompt page.
	    dataMap.put("pivot", "");

	    dataMap.put("vals", "");
	    dataMap.put("columnValues", "");
	    dataMap.put("rowValues", "");
	    dataMap.put("graphTitle", "");
	    dataMap.put("graphValuesDropdown", "");
	    dataMap.put("graphType", "");
	    dataMap.put("fusionType", "");
	    dataMap.put("valueFieldDropdown", "");
	    dataMap.put("showLegend", "");

		if(attr.requestType == Constants.REQ_1PAGE_SELECTIONS)
		{
			// Dropdowns are loaded only for one-page selection requests.
			setDropdowns(appfields, attr, sqlstmt);
			
		}


		String sesKey = this._library + this._appName + this._sessionKey1PageReportRecords;
		// Clears any one-page records kept from an earlier run before the optional reload below.
		request.getSession().setAttribute(sesKey,null);

		//when user reruns prompt for RQ this section brings the detail records
		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) 
		{
			// For one-page selections, a summary query runs with details off and the first
			// subtotal level on, using its own statement built from the prompt values. queryList
			// then stores the rows in the session.
			attr.showDetail = 0;
			attr.showTotal[1] = 1;
			SqlStatement sqlstmt_d = getInitSql2(attr);

			SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
			ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
			rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);

			String[] dspsqlar = new String[1];
			          	
      		// System values go into the statement before the query, just as in the normal run
      		// path.
      		setSystemValues2(request,appfields, sqlstmt_d);

			queryList(request, response, dataMap, appfields, attr, this.getVisitor(request),dspsqlar, sqlstmt_d);
		}
		
		// The page is sent with no report sections.
		sendPage(request, response, null, attr, dataMap);

	}    
	    
	    
    /**
     * Fills non-SQL calculated fields on every row; SQL calculations were already read by Mapper
     * and are skipped. Each such field ends up holding the value stored for it in appfields. Type
     * 2 values are parsed to BigDecimal, with null or blank becoming 0, so "12.5" gives 12.5.
     * Other types are HTML-escaped by CalcUtil.htmlChar and interned.
     */
    public void doCalculation(HttpServletRequest req, List<FieldRowAbs> rows, List<AppField> appfields)
    {
 		
    	StringMap stringMap = new StringMap();
    	
    	Map<String, BigDecimal> doubleMap = new HashMap<String, BigDecimal>();
		Map<String, String> stringValueMap = new HashMap<String, String>();
		CalcUtil util = new CalcUtil();
		
    	String workFld = "";
    	

		// Seeds a zero or empty entry for every calculated field, SQL calculations included.
		for(JField field: this.model.getAllFields()  ){

			if( FieldModelUtil.isCalc(field))
			{
				if( field.getType() == 2 ) 
				{
					doubleMap.put(field.getName(), new BigDecimal(0));
				}
				else
				{
					stringValueMap.put(field.getName(), "" );
				}
			}
		}


    	Iterator<FieldRowAbs> iter = rows.iterator();
    	while( iter.hasNext() ) 
    	{
    		Field row = (Field)  iter.next();  
    		
    		// First pass: each non-SQL calculated value in the row is reset to 0 or an empty
    		// string.
    		for(JField field: this.model.getAllFields()  ){
    			if( !( FieldModelUtil.isCalc(field) ) || FieldModelUtil.isSQLCalc( field )  ) continue;
    			
    			if( field.getType() == 2 ) 
    			{
    				doubleMap.put(field.getName(), new BigDecimal(0));
    				row.setObjectValue_o( field.getName(), doubleMap.get( field.getName() ) );
    			}
    			else
    			{
    				stringValueMap.put(field.getName(), "" );
    				row.setObjectValue_o( field.getName(), stringMap.intern( util.htmlChar( stringValueMap.get( field.getName() )) )  ) ;
    			}
    		}
    		
    		
    		// Second pass: the reset values are overwritten with the stored system value for each
    		// field.
    		for(JField field: this.model.getAllFields()  ){
    			
    		    if( !( FieldModelUtil.isCalc(field) ) || FieldModelUtil.isSQLCalc( field )  ) continue;

    		    CalculationField calc =  field.getCalculations().get(0);
    		    
    			if( field.getType() == 2 ) 
    			{
    				doubleMap.put(field.getName(), new BigDecimal(0));
    				// checkBlankToZero keeps the BigDecimal constructor from getting null or "".
    				row.setObjectValue_o( field.getName(), new BigDecimal( checkBlankToZero( AppField.sysval( field.getName(), appfields ) ) )  ) ;
    			}
    			else
    			{
    				row.setObjectValue_o( field.getName(), stringMap.intern(util.htmlChar( AppField.sysval(field.getName(), appfields ) ) ) ) ;
    			}
    		}
    	}
    }
   
 
    /**
     * Maps null and "" to "0" so the value can be parsed as a number; any other text is returned
     * unchanged.
     */
    public String checkBlankToZero(String val)
    {
    	
    	return ( val == null || val.equals("") ) ? "0" : val;
       
    }
    
    /**
     * For each calculated field, only its first calculation is checked. When that type is "sys",
     * CalcUtil.constCalc works out the value from the request and library, and the value is stored
     * in appfields. setCalcInSqlObj then adds the calculations to the statement, so this must run
     * before the query executes.
     */
    protected void setSystemValues2(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt )
    {
    	CalcUtil util = new CalcUtil();
    	String val = "", runtimeParmCalcDft = "";
		    	
		for(JField field: this.model.getAllFields()  ){
		    
		    if( !( FieldModelUtil.isCalc(field) ) ) continue;
		
		    CalculationField calc =  field.getCalculations().get(0);
		    
		    if( calc.getType().equals("sys"))
		    {
				val = util.constCalc( req, calc.getExpression(), this._library );
				CalcSystemValue.setValue(appfields, field.getName(), val);
		    }
		}
		
		// add calculation to query object
		CalcSystemValue.setCalcInSqlObj( appfields, sqlstmt );    	
    }    
    
    void checkAdvSec( HttpServletRequest request, HttpServletResponse  response, Page attr, List<AppField> appfields, SqlStatement sqlstmt )
    {
       SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
    }
    

    /**
     * Method used to sort the report list
     * @param list 
     * @param sortCol name of the column to be sorted
     * @param colType type of column to be sorted
     * @param lastLvl level where the scoll/drill down is in progress.
     * @param sortTotals flag to enable the deep sorting to target row when it is true else false(Detail rows normal sorting).
     * 
     * @override base class
     * 
	 */
    public void sortReportList(List list, String sortCol, int colType,int lastLvl, boolean sortTotals) {

		// sortTotals chooses between ordering whole sections by their subtotal at lastLvl and
		// ordering plain Field rows.
		if (sortTotals) {
			Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
		} else
			Collections.sort(list, new Sorter(sortCol, colType));
	}
    
    // ****************************
	// Report list sorting logic.
	// ****************************
	class Sorter implements Comparator<Object> {
		private String name;
		/**
		 * Holds the result multiplier: sort type 1 becomes -1, which reverses CompareValue's
		 * order, and any other value becomes 1.
		 */
		private int aord;
		private int lastLvl;
		private boolean sortTotals;

		public Sorter(String name, int aord) {
			this.name = name;
			this.aord = aord == 1 ? -1 : 1;

		}

		/**
		 * Only this constructor turns on section mode.
		 */
		public Sorter(String name, int aord, int lastLvl) {
			this(name, aord);
			this.lastLvl = lastLvl;
			this.sortTotals = true;
		}

		public int compare(Object o1, Object o2) {
			Field f1 = null;
			Field f2 = null;

			if (sortTotals == true) {
				TableSection sec1 = (TableSection) o1;
				TableSection sec2 = (TableSection) o2;

				// Each section needs a subtotal at index lastLvl, and the comparison is made on
				// those subtotal rows.
				f1 = (Field) sec1.getSubtotals().get(lastLvl);
				f2 = (Field) sec2.getSubtotals().get(lastLvl);

			} else {
				f1 = (Field) o1;
				f2 = (Field) o2;
			}

			int comp = 0;

			// The comparison is chosen by the model type of the field whose name matches. If no
			// field matches, comp stays 0 and the two items count as equal.
			for( JField field:  model.getAllFields() )
			{
				int type = field.getType(); 
				String fieldName = field.getName();
				if( !name.equals(fieldName) ) continue;

				if( type == 3  ) 
				{ comp = CompareValue.compare(f1.getDateFieldValue(fieldName), f2.getDateFieldValue(fieldName), " ", " ", "");
				}
				else if( type == 2 ) 
				{ comp = CompareValue.compare(f1.getNumFieldValue(fieldName), f2.getNumFieldValue(fieldName), " ", " ", "");
				}
				else if( type == 5 ) 
				{ comp = CompareValue.compare(f1.getTimestampFieldValue(fieldName), f2.getTimestampFieldValue(fieldName), " ", " ", "");
				}
				else if( type == 5 ) 
				{ comp = CompareValue.compare(f1.getTimestampFieldValue(fieldName), f2.getTimestampFieldValue(fieldName), " ", " ", "");
				
				}
				else 
				{
					comp = CompareValue.compare(f1.getFieldValue(fieldName), f2.getFieldValue(fieldName), " ", " ", "");
				}
			}
			// A positive comp with type 1 turns negative, which gives descending order.
			return comp * aord;

		}
	}//end of "Sorter" class


    private void makeExcelHeader(XlsxFormat xlsxFmt)
    {
    	// Row 0 gets one cell per model field, in the same order ExcelRowMapper uses for data
    	// cells.
    	Sheet sheet = xlsxFmt.getSheet();
    	Row excelRow = sheet.createRow(0);
    	Cell cell;
    	
    	int index =0;
    	for(JField field: model.getAllFields())
		{
    		cell = excelRow.createCell(index);
    		cell.setCellValue(field.getName());
			++index;
		}
    }
    
    
// ========================================================================================================================
// PivotCalculation
// ========================================================================================================================	    
    static class PivotCalculation implements IPivotCalculation
    {
        /**
         * Passes the subtotal map it receives back without changing it.
         */
        public HashMap appCalculation(String key, HashMap subTotalMap ,String calculation)
        {
        	CalcUtil util = new CalcUtil();

        	return subTotalMap;
        }
    }


    // ========================================================================================================================
    // Mapper:
    // ========================================================================================================================
    static class Mapper extends ResultMapper
    {
    	/**
    	 * Interns repeated string column values so that equal strings share one instance across
    	 * rows.
    	 */
    	private StringMap stringMap;

		private List<AppField> appFields;
    	private AppConfigRpt appConfig;
    	
    	public AppModel model;
    	
    	public Mapper(List<AppField> appFields, AppConfigRpt appConfig, AppModel model )
    	{
    		this.stringMap = new StringMap();
    		this.appFields = appFields;
    		this.appConfig = appConfig;  
    		this.model = model;
    	}
    	
    	/**
    	 * Reads result columns by position, in the model's field order. Non-SQL calculated fields
    	 * are not in the result set, so they are skipped without moving the column counter; SQL
    	 * calculations are read like normal columns. With fields A (text), B (cst calc) and C
    	 * (number), A comes from column 1 and C from column 2.
    	 */
    	public Object mapRow(ResultSet rs, int index) throws SQLException
    	{
    		Field row = new Field( this.model );
    		// Each mapped row shares the request's AppField list, which fldValue uses when
    		// formatting.
    		row.appFields = appFields;

    		int count = 1;
    		for( JField field: model.getAllFields() )
    		{
    			int type = field.getType(); 
    			String name = field.getName();
    			
				if( FieldModelUtil.isCalc( field ) && !(FieldModelUtil.isSQLCalc( field ) ) ) continue;

    			if( type == 3 ) 
    			{ 
    				java.util.Date d = rs.getDate(count);
    				row.setObjectValue_o( name, d  );
    			}
    			else if( type == 4 ) 
    			{ 
    				java.sql.Time t = rs.getTime(count);
    				row.setObjectValue_o( name, t  );
    			}
    			else if( type == 5 ) 
    			{ 
    				Timestamp t = rs.getTimestamp(count);
    				row.setObjectValue_o( name, t  );
    			}
    			else if( type == 2 ) 
    			{
    				BigDecimal d = rs.getBigDecimal(count);
    				row.setObjectValue_o( name, d  );
    			}
    			else  
    			{
    				String val = rs.getString(count);
    				row.setObjectValue_o( name, this.stringMap.intern(val)  ) ;
    			}
    			
    			++count;
    		}
    			
    		return row;
      	}
    	
		/**
		 * Returns 0 for a null BigDecimal and the value itself otherwise.
		 */
		BigDecimal checkNull( BigDecimal bd ){
			return bd == null ? new BigDecimal(0) : bd;
		}
    }
    
    
    
    // ========================================================================================================================
    // ExcelRowMapper
    // ========================================================================================================================
	private static class ExcelRowMapper extends AbsExcelRowMapper
	{
		public AppModel model;
		
		public ExcelRowMapper( AppModel model )
		{
			this.model = model;
		}
		/**
		 * Writes one sheet row at rownum, with one column per model field in model order. Each
		 * cell gets this row's value and the last detail row's value through XlsxFormat.setCell.
		 * The column index moves on even for a type outside 1 to 5, which leaves that column with
		 * no cell.
		 */
		public Object mapRow(XlsxFormat xlsxFormat, Sheet sheet, FieldRow fldrow, FieldRow lastDetail, int rownum, List<AppField> appFields, int level )
		{
			Field fld = (Field) fldrow;
			Field fldLast = (Field) lastDetail;
			Row ExcelRow = sheet.createRow(rownum);
			

			int index =0;
			for(JField field: this.model.getAllFields()  )
			{
				String name = field.getName();
				int type = FieldModelUtil.getFieldType( name, this.model );
				
				if( type ==  3 )
				{
					xlsxFormat.setCell( fld.getDateFieldValue(name), fldLast.getDateFieldValue(name), ExcelRow.createCell(index), index, level );
				}
				else if( type ==  2 )
				{
					xlsxFormat.setCell( fld.getNumFieldValue(name), fldLast.getNumFieldValue(name), ExcelRow.createCell(index), index, level );
				}
				else if( type ==  5 )
				{
					xlsxFormat.setCell( fld.getTimestampFieldValue(name), fldLast.getTimestampFieldValue(name), ExcelRow.createCell(index), index, level );
				}
				else if( type ==  4) 
				{
					xlsxFormat.setCell( fld.getTimeFieldValue(name), fldLast.getTimeFieldValue(name), ExcelRow.createCell(index), index, level );
				}
				else if( type ==  1 )
				{
					xlsxFormat.setCell( fld.getFieldValue(name), fldLast.getFieldValue(name), ExcelRow.createCell(index), index, level );
				}
				++index;
			}
			return fld;
		}
	}

    
	// ========================================================================================================================	
	// FIELD:
	// ========================================================================================================================
    public static class Field extends FieldRowAbs implements Serializable
    {
	    private static final long serialVersionUID = 1L;
	    /**
	     * Shared formatter for all Field instances, used by fldValue.
	     */
	    private static final FormatNumber2 fmt = new FormatNumber2();
	    public AppModel model;
	    
	    /**
	     * fieldValues holds plain strings written by setValue and read by getRowAsMap.
	     * fieldValues_o holds the typed values that every other getter reads. Each setter writes
	     * to only one of the two maps.
	     */
	    private Map<String, String> fieldValues = new HashMap<String, String>();
	    private Map<String, Object> fieldValues_o = new HashMap<String, Object>();
	    private Map<String, String> fieldMsg = new HashMap<String, String>();
	    
		private String childUrl = "";
		private String rowKey = "";
		/**
		 * Defaults to an empty JSON-style array string.
		 */
		private String rtndata = "[]";
		private int level;
		private boolean isTotal;

		private String levelName; // type of total
		private String[] rowKeyValues; // array of values for each unique field displayed
										// in this row
		private String[] rowKeyNames; // array for each unique field displayed in this row

		private String[] keyClass; // array for class info for each unique field displayed
									// in this row

		private List<AppField> appFields;
		/**
		 * dsp is 1 from the model constructor; setMapdata builds the grand-total Field with 0.
		 */
		private int dsp;
		
		public Field(AppModel model)
		{
			this.model = model;
			dsp = 1;
	    }  
	    
	    /**
	     * Reads only the string map, so values stored through setValue_o or setObjectValue_o come
	     * back as null here.
	     */
	    public HashMap<String, String> getRowAsMap()
	    {
			HashMap<String, String> map = new HashMap<String, String>();
			for(JField field: this.model.getAllFields()  )
			{
				String name = field.getName();
				map.put( name, fieldValues.get(name));
			}
			return map;
	    }
	  
	    public Object getFieldValueObject( String name )
	    {
	    	return fieldValues_o.get(name);
	    }

	    /**
	     * Returns the stored value, chosen by the field's model type, after
	     * PivotUtil.cleanupOriginalValue tidies it. Null numbers become 0 and null strings become
	     * empty before the cleanup. A type outside 1 to 5 gives "".
	     */
	    public String getFieldValue( String name )
	    {
			int type =  FieldModelUtil.getFieldType( name, this.model );
			
			if( type == 3 ) 
			{ 
				java.util.Date d = (java.util.Date) fieldValues_o.get(name);
				return PivotUtil.cleanupOriginalValue(d);
			}
			else if( type == 5 ) 
			{ 
				java.sql.Timestamp t = (java.sql.Timestamp)fieldValues_o.get(name);
				return PivotUtil.cleanupOriginalValue(t);
			}
			else if( type == 4 ) 
			{ 
				java.sql.Time t = (java.sql.Time) fieldValues_o.get(name);
				return PivotUtil.cleanupOriginalValue(t);
			}
			else if( type == 2 ) 
			{
				BigDecimal d = (BigDecimal)fieldValues_o.get(name);
	    		if( d == null ) d = new BigDecimal(0);
	    		return PivotUtil.cleanupOriginalValue(d);
			}
			else if( type == 1 ) 
			{
				String str = (String) fieldValues_o.get(name);
				if( str == null ) str = "";
				return PivotUtil.cleanupOriginalValue( str  );
			}	
			
			return "";
	    }
	    
	    
	    /**
	     * The typed getters cast the stored object without conversion, so the value must have been
	     * stored as that type.
	     */
	    public Date getDateFieldValue( String name ){
	    	return (Date) fieldValues_o.get(name);
	    }
	    
	    public BigDecimal getNumFieldValue( String name ){
	    	return (BigDecimal)fieldValues_o.get(name);
	    }
	    public java.sql.Time getTimeFieldValue( String name ){
	    	return (java.sql.Time)fieldValues_o.get(name);
	    }
	    
	    public java.sql.Timestamp getTimestampFieldValue( String name ){
	    	return (java.sql.Timestamp)fieldValues_o.get(name);
	    }

	    public java.sql.Blob getBlobFieldValue( String name ){
	    	return (java.sql.Blob) fieldValues_o.get(name);
	    }
	    
	    
	    public String getRtndata()
	    {
		  return rtndata;
	    }

	    public void setRtndata(String rtndata)
	    {
		  this.rtndata = rtndata;
	    }

	    public void setValue(String name, String value)
	    {
		    fieldValues.put(name, value);
	    }
	    
	    /**
	     * Parses text into the typed map according to the field's model type. Dates use the
	     * field's date format, or "yyyy-MM-dd" when it is empty. Timestamps, times and numbers go
	     * through MUtil converters, and any other type keeps the text as it is.
	     */
	    public void setValue_o(String name, String value)
	    {
			int type = FieldModelUtil.getFieldType( name, this.model );
			JField field = FieldModelUtil.getField(name, this.model);
			
			if( type == 3 ) 
			{ 
				Date d = MUtil.stringToDate( value, !field.getDateformat().isEmpty()  ? field.getDateformat() : "yyyy-MM-dd" , "");
				fieldValues_o.put( name, d );
			}
			else if( type == 5 ) 
			{ 
				Timestamp t = MUtil.stringToTimestamp( value );
				fieldValues_o.put( name, t  );
			}
			else if( type == 4 ) 
			{ 
				java.sql.Time t = MUtil.stringToTime( value );
				fieldValues_o.put( name, t  );
			}
			else if( type == 2 ) 
			{
				BigDecimal d = MUtil.stringToNumber( value );
				fieldValues_o.put( name, d  );
			}
			else  
			{
				fieldValues_o.put( name, value);
			}
	    }
	    
	    /**
	     * Stores the value as given, with no type check; the getters later cast it according to
	     * the model type.
	     */
	    public void setObjectValue_o(String name, Object value)
	    {
			fieldValues_o.put( name, value);
	    }
	    
		public String getRowKey()
		{
			String key = "xxx";
			if (key == null || StringUtils.replace(key, "_", "").isEmpty())
				return "";
			return key;
		}

		public void setRowKey()
		{
		}	    

		/**
		 * Display formatting: the typed value goes through FormatNumber2, using the field's
		 * sequence within appFields. Null numbers format as 0 and null strings as empty. Unknown
		 * types return "not found".
		 */
		public String fldValue(String name)
		{
			int type = FieldModelUtil.getFieldType( name, this.model );
			int seq = FieldModelUtil.getFieldSeq( name, this.model );
			JField field = FieldModelUtil.getField( name, this.model );

			if( type == 3 ) 
			{ 
				java.util.Date d = (java.util.Date) fieldValues_o.get(name);
				return this.fmt.format(d, this.appFields, seq);
			}
			else if( type == 5 ) 
			{ 
				java.sql.Timestamp t = (java.sql.Timestamp)fieldValues_o.get(name);
				return this.fmt.format(t, this.appFields, seq);
			}
			else if( type == 4 ) 
			{ 
				java.sql.Time t = (java.sql.Time) fieldValues_o.get(name);
				return this.fmt.format(t, this.appFields, seq);
			}
			else if( type == 2 ) 
			{
				BigDecimal d = (BigDecimal)fieldValues_o.get(name);
	    		if( d == null ) d = new BigDecimal(0);
	    		return this.fmt.format(d, this.appFields, seq);
			}
			else if( type == 1 ) 
			{
				String str = (String) fieldValues_o.get(name);
				if( str == null ) str = "";
				return this.fmt.format( str, this.appFields, seq );
			}	
			
			return "not found";
		}

		/**
		 * Unformatted text built by string concatenation, so a missing value of types 1 to 5 comes
		 * back as "null". Unknown types return "not found".
		 */
		public String fldValue0(String name)
		{
			int type = FieldModelUtil.getFieldType( name, this.model );
			JField field = FieldModelUtil.getField( name, this.model );

			if( type == 3 ) 
			{ 
				java.util.Date d = (java.util.Date) fieldValues_o.get(name);
				return d + "";
			}
			else if( type == 5 ) 
			{ 
				java.sql.Timestamp t = (java.sql.Timestamp)fieldValues_o.get(name);
				return t+ "";
			}
			else if( type == 4 ) 
			{ 
				java.sql.Time t = (java.sql.Time) fieldValues_o.get(name);
				return t+ "";
			}
			else if( type == 2 ) 
			{
				BigDecimal d = (BigDecimal)fieldValues_o.get(name);
	    		return d + "";
			}
			else if( type == 1 ) 
			{
				String str = (String) fieldValues_o.get(name);
				return str + "";
			}	
			
			return "not found";
		}

		public int getDsp()
		{
			return dsp;
		}

		public void setDsp(int dsp)
		{
			this.dsp = dsp;
		}

		/**
		 * Leaves model unset; dsp defaults to 1.
		 */
		public Field()
		{
			dsp =1 ;
		}

		public Field(int dsp)
		{
			this.dsp = dsp;
		}
		
		public Field(int dsp, AppModel model)
		{
			this.dsp = dsp;
			this.model = model;
		}
		
		public int getLevel()
		{
			return level;
		}

		public void setLevel(int level)
		{
			this.level = level;
		}

		/**
		 * Formatted values in model field order, one entry per field.
		 */
		public List<String> rowValues()
		{

			List<String> row = new ArrayList<String>();

			for(JField field: this.model.getAllFields()  )
			{
				row.add( fldValue( field.getName() ) );
			}
			return row;
		}

		public String getLevelName()
		{
			return levelName;
		}

		public void setLevelName(String levelName)
		{
			this.levelName = levelName;
		}

		/**
		 * Joins the first `level` values from seqary with ";;". Example: level 2 with values X and
		 * Y gives "X;;Y", and level 0 gives "". Values that are not Strings are joined in their
		 * string form.
		 */
		public String getLevelKeyString(int level, String[] seqary)
		{
			String keyString = "";

			for (int i = 0; i < level; i++)
			{
				if (i > 0)
					keyString = keyString + ";;";

				keyString = keyString + String.valueOf(fieldValues_o.get(seqary[i]));
			}

			return keyString;
		}

		/**
		 * i is 1-based, so getKeyValue(1) returns the first stored value. An index out of range,
		 * or an array that was never set, gives "" through the catch.
		 */
		public String getKeyValue(int i)
		{
			String value = "";

			try
			{
				value = rowKeyValues[i - 1];
			}
			catch (Exception e)
			{
				value = "";
			}

			return value;
		}

		/**
		 * Same 1-based lookup as getKeyValue, with "" as the fallback.
		 */
		public String getKeyName(int i)
		{
			String name = "";

			try
			{
				name = rowKeyNames[i - 1];
			}
			catch (Exception e)
			{
				name = "";
			}

			return name;
		}

		/**
		 * Also 1-based, but there is no fallback value here.
		 */
		public String getSubClass(int i)
		{
			return keyClass[i - 1];
		}

		/**
		 * Each non-null field name is replaced by that field's formatted value from the section's
		 * last detail row, and null entries become "". setRowKeyNames then stores the names, so
		 * the two arrays line up index by index.
		 */
		public void setRowKeyValues(String[] s, TableSection section)
		{
			rowKeyValues = new String[s.length];

			for (int i = 0; i < s.length; i++)
			{
				if (s[i] == null)
					rowKeyValues[i] = "";
				else
					rowKeyValues[i] = getLastDetailValue(s[i], section);
			}

			setRowKeyNames(s);
		}

		public String getLastDetailValue(String fieldName, TableSection section)
		{
			Field row = (Field) section.getLastDetail();
			return row.fldValue(fieldName);
		}

		public void setRowKeyNames(String[] s)
		{
			rowKeyNames = new String[s.length];

			for (int i = 0; i < s.length; i++)
			{
				if (s[i] == null)
					rowKeyNames[i] = "";
				else
					rowKeyNames[i] = s[i];
			}
		}

		/**
		 * level is 1-based: the key at level-1 gets "sub_value", keys before it "sub_value hideme"
		 * and keys after it "hideme". Three keys at level 2 give sub_value hideme, sub_value,
		 * hideme; level 0 marks every key "hideme".
		 */
		public void setRowKeyClasses(String[] s, int level)
		{
			keyClass = new String[s.length];

			int index = level - 1;

			for (int i = 0; i < s.length; i++)
			{
				if (i == index)
					keyClass[i] = "sub_value";
				else if (i < index)
					keyClass[i] = "sub_value hideme";
				else
					keyClass[i] = "hideme";
			}
		}
	}
  
    
  //*********************************************************************************
  //* Page
  //*********************************************************************************
  public static class Page extends PageAttrRpt 
  {
	public AppModel model;
      
      /**
       * seqAry gets one slot per model key. setFiles then sets the tables, joins and filters and
       * runs setRuntimeSeq.
       */
      public Page(AppModel model)
      {
    	  this.model = model;
    	  this.seqAry = new String[ (model.getKeysForApp().size() ) ];
    	  setFiles();
      }

			public void setAdvSearchValues(List fields )
			{}

		  /**
		   * Builds one AppField per model field, in model order, with length, decimals, type, date
		   * format, description and format pattern copied from the model.
		   */
		  public List<AppField> appFields()
		  {
			AppField fld = null;
			List<AppField> fields = new ArrayList<AppField>();
			
			int index = 0;
			List<JField> jFields = model.getAllFields();
			for( JField field: jFields ){
				
				fld = new AppField(field.getName(), field.getLength(), field.getDecimals(), field.getFieldType(), field.getUd(), field.getFileNumber(), field.getDateformat(), field.getDescription(), field.getFormatPattern());

				JKey key = FieldModelUtil.getFieldKey(field.getName(), model);
				
				// reset field key sort direction from model
				if( key != null )
				{
					// A key field takes its sort direction from the model key.
					fld.setKeyAscDesc(key.getSort());
				}
				// if there are no keys, then set the key of first field
				else if( model.getKeysForApp().size() == 0 && index == 0 )
				{
					// When the model has no keys, the first field is given ASC so that a sort key
					// exists.
					fld.setKeyAscDesc("ASC");
				}
				
				if(field.getCalculations() != null && field.getCalculations().size() > 0 ){

					// Only the first calculation sets the calc kind: sql, sys or cst. Every
					// SQL-type calculation, first or not, also passes its condition and its
					// alias-replaced expression to setCalc.
					int idx = 0;
					for( CalculationField calc: field.getCalculations() )
					{
						if(idx == 0 ){

							if( FieldModelUtil.isSQLCalc(calc.getType())  ) {

								fld.setCalc( true, "sql calc", "sql", "Y");
							}
							else if( calc.getType().equals( "sys") ){
								fld.setCalc( false, "Regular Calc", "sys", "N" );
							}
							else if( calc.getType().equals( "cst") ){
								fld.setCalc( false, "Regular Calc", "cst", "N");
							}
						}
						if( FieldModelUtil.isSQLCalc(calc.getType()) )
						{
							fld.setCalc( calc.getSQLFormattedCondition(jFields), CalcValidator.replaceAlias( calc.getSQLFormattedExpression(jFields) ) );
						}
						++idx;
					}
				}
				fields.add(fld);
				++index;
			}	
			
			// The model's first field is the fallback key for setSequenceKeys, which arranges the
			// list according to the pivot row and column arrays.
			JField defaultKey = FieldModelUtil.getFirstField(model);
			fields = PivotUtil.setSequenceKeys (this.pivotRowAry, this.pivotColAry, fields, defaultKey.getName(), this);
			
			
			
			// Logical fields are added last, after the sequence keys are set.
			this.addLogicals( fields );
			
	        return fields;

		  }
		  
			/**
			 * sqlFiles holds the primary table at index 0 and the join tables at 1..n in model
			 * order. A primary ORDERS with join CUSTOMER gives [ORDERS, CUSTOMER]. Logicals and
			 * logical fields are set to empty arrays.
			 */
			void setFiles(){

				//files and joins
				String sqlFile = model.getPrimaryTableName();
				
				boolean hasJoin = model.hasJoin();
				String[] sqlJoinFile = model.getJoinTables();
				String[] sqlJoins = model.getJoinsArray();
				String sqlJoinType = model.getFirstJoinType(); 

				String[] logicals = {};
				String[] logicalFields = {};

				String[][] sqlWhere = model.getFiltersForServlet();
				
				sqlFiles = new ArrayList<String>();
				sqlFiles.add(0, sqlFile);

				if( sqlJoinFile != null ){

					for( int i=0; i< sqlJoinFile.length ; i++)
					{
						sqlFiles.add( (i+1) , sqlJoinFile[i]);
					}
				}

				this.sqlJoinType = sqlJoinType;
				this.sqlJoins = sqlJoins;
				this.sqlWhere = sqlWhere;
				this.logicals = logicals;
				this.logicalFields = logicalFields;
				
				// setRuntimeSeq runs last, after all the table, join and filter settings are in
				// place.
				setRuntimeSeq();  	
				
			}
  }
}

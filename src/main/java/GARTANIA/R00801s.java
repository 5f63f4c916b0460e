/*
 * Serves one report over a base table left-outer-joined to two others: doGet turns request
 * parameters into page state, then checks view redirects, config reload, re-sort requests and
 * authorization before it shows the prompt, shows errors, hands off to an R00801t runnable for
 * email, or queries and sends the report. Query rows go from Mapper into Field objects, are
 * formatted, and are grouped by doTotals into TableSection objects, each carrying a RETRN subtotal
 * or the grand total. setMapdata then exposes the first row, last row and grand total to the page
 * tags. Sorter reorders rows or sections when a sort column is set. Page supplies the field list,
 * join and where definitions, and runCmd drives the same map, format and total chain from the
 * command line.
 */
package GARTANIA;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.micro2.Calc;
import com.jaldelor.micro2.FixGroupValue;
import com.jaldelor.model.AppConfigRpt;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.report.FieldRow;
import com.jaldelor.report.ReportServlet;
import com.jaldelor.report.ReportSqlBulder;
import com.jaldelor.report.RuntimeSequence;
import com.jaldelor.report.TableSection;
import com.jaldelor.report.UtilRpt;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.CompareValue;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.UserDefinedView;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Report servlet whose inherited identity fields (_appName, _library, _appNumber) and default
 * display levels are set in initApplicationAttributes.
 */
public class R00801s extends ReportServlet {

	private Logger log = LogManager.getLogger(R00801s.class);

    /**
     * The doGet method is called by the servlet container to process a GET
     * request.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws jakarta.servlet.ServletException, IOException {
		log.info(  "=====> " + _library + "/" +_appName + " starts...");
        //
        // Create a new Page instance and get the RPG arrays-structures
        //
        Page attr = new Page();
        // Runs before anything else because later steps read attr.showDetail and attr.showTotal,
        // which this call fills from the request.
        List appfields = applyRequestsToAppfields(request, response, attr);
        
        // get request params
        String msg0 = getRequests(request, response, attr);

        // ------------------------------------
        // SQL bulder, query, session variables
        // ------------------------------------
        _query = new DbQuery( new Mapper(appfields, _appConfig));
        // A non-null message from getRequests ends the request here; _query has already been
        // rebuilt with a fresh Mapper by then.
        if ( msg0 != null)
        	return;

        HttpSession session = request.getSession();
		ServletContext context = getServletContext();
		String lib = this._library+"."+this._appName+"s";
		UserDefinedView myView = new UserDefinedView(
				request, response, context,  lib, getVisitor(request).getLoginUser());
		// A nonzero result means the user-defined view has already answered the request, so
		// nothing more is written.
		int redirected = myView.runUserDefinedView( session);
		if ( redirected != 0)
			return;

		if ( session.isNew() ) {
			attr.isFirstTime = true;
		}
		
        // init 1 resets PageMaker and reloads the app config before checkReload; any error from
        // either surfaces through _appConfig.errorMsg below.
        if ( attr.init == 1) {
            PageMaker.reset();
            loadAppConfig( null, null);
        }
		checkReload( attr, request);
		// check config reload errors
		if ( _appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
					"Application failed for reason: " + _appConfig.errorMsg );
	        return;
		}
        // dataMap carries every value the page tags read; the subtotal levels go in as ints that
        // default to 0 when the parameter is absent.
        Map dataMap = new HashMap();
        dataMap.put( "view_select_list", myView.viewSelectList);
        setSubtotalLevelsForMap(dataMap, request);

        // ---------------------------------
        // Re-sorting report is requested
        // ---------------------------------
		if ( attr.reorder != null && attr.reorder.equals( "Y"))  {
			List report = (List)session.getAttribute( this._sessionKeyForReport);
	        if ( report != null) {
	        	report = sortReport(report, attr);
	        	// checkTop10 keeps only _appConfig.top_records entries of the sorted report.
	        	report = TableSection.checkTop10(report, this._appConfig.top_records);
	    		setGreyNames(appfields, attr);

				String dspsql = (String)session.getAttribute( this._sessionKeyForDspSQL);
				attr.isReportPage = true;
				UtilRpt.writeHeadSplash(attr,this.getClass(), response);
                List savedRecords = getRecordsInSession(request, attr);
                formatResult(savedRecords, appfields, attr);
    			// Map data is taken from the report stored in the session, so the grand total
    			// comes from that report's last section.
    			setMapdata(savedRecords, (List) session.getAttribute(this._sessionKeyForReport), dataMap, attr);
    			SqlStatement sqlstmt = getInitSql2( attr );
    	        setVariables(request, response, dataMap, appfields, attr, sqlstmt);
				this.sendPage(request, response, report, attr, dataMap);
				return;
	        }
		}

		//
		// Each page load must check user's authorization to appl.
		//
		String appSec = this.appSec(request, this._library, this._appName);
		// Any result other than "OK" becomes the page message, and run is set to 0 so the prompt
		// page is shown instead of the report.
		if ( ! appSec.equals("OK") ) {
			attr.setMessage(appSec);
			attr.setRun(0);
		}

		// -------------------------------------------------------------------
		// Beginning Here:
		//      Initial getInitSql2(), setVariables. SqlStatement sssion attr
		// -------------------------------------------------------------------
        SqlStatement sqlstmt = this.getInitSql2( attr );
        setVariables(request, response, dataMap, appfields, attr, sqlstmt);

        // If not run, just display prompt page then return
        if ( attr.getRun() == 0) {
    		checkAdvSec(request, response, attr, appfields, sqlstmt);
	        setVariables(request, response, dataMap, appfields, attr, sqlstmt);
        	displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
            return;
        }

		// --- check errors
		attr.hasError = this._formEditor.checkPromptKeys2( attr, appfields);
		if ( attr.hasError) {
			int n = attr.getRuntimeSequences().size();
			for ( int i = 1; i<n; i++) {
				RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
				rseq.setError( UtilRpt.msgDesc(rseq.getError(), "", _appConfig) );
			}

			checkAdvSec(request, response, attr, appfields, sqlstmt);
	        setVariables(request, response, dataMap, appfields, attr, sqlstmt);
			// onePage 1 sends the report page itself with a null report so the errors show beside
			// the prompt fields; otherwise the separate prompt page is shown.
			if ( attr.appConfig.onePage == 1) {
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);
				this.sendPage(request, response, null, attr, dataMap);
			} else {
				displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			}
			return;
		}

        // ---------------------
		// Valid run request
        // ---------------------
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
        ReportSqlBulder rptSqlbuilder = new ReportSqlBulder( sqlbuilder );
        rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
        session.setAttribute( this._sessionKeyForStmt, sqlstmt);

        // --- check Sec User Domain
		checkAdvSec(request, response, attr, appfields, sqlstmt);
		// Security filtering and CALC system values are applied to the statement only after it is
		// stored in the session and before it runs.
		CheckSecureBy( request, sqlstmt, attr );
		setSystemValues( request, appfields, sqlstmt);
		
		// Email requests redirect the browser at once and build the report on a new R00801t
		// thread; doGet then waits 1500 ms before returning, and an interrupt during the wait is
		// only printed.
		if ( attr.getEmail_send() == 1) {
			response.sendRedirect( response.encodeRedirectURL( attr.appConfig.email_redirect) );
			Runnable email = new R00801t( request, response,
					dataMap, appfields, attr, sqlstmt);
			new Thread( email).start();

			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} else {
			// Without email, the query, totals and page output all run on this request thread.
			queryAndSend(request, response,
					dataMap, appfields, attr, this.getVisitor(request), sqlstmt);
            log.info(  "  -----> " + _library + "/" +_appName + " ends.");
		}
	}

    
    /**
     * Fixed order: query, calculate, format the detail strings, build totals, fill map data,
     * optionally save, sort, trim, then send; doTotals expects formatted rows because its sections
     * hold the same Field objects.
     */
    void queryAndSend(
    			HttpServletRequest request, HttpServletResponse response,
    			Map dataMap, List appfields, PageAttrRpt attr, 
    			Visitor visitor, SqlStatement sqlstmt)
    		throws ServletException, IOException
    {
    	
        this._query = new DbQuery( new Mapper(appfields, _appConfig));

		UtilRpt.writeHeadSplash(attr, this.getClass(), response);

		// ------- Get the records
		String[] dspsqlar = new String[1];
		// dspsqlar is a one-element array that queryList fills with the SQL text for debug
		// display.
		List records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);

		// --- Calcs, breaks, sorts
		doCalculation( request, records, appfields);
		formatResult(records, appfields, attr);
		List report = new ArrayList();
		doTotals(records, appfields, report, attr);
		setMapdata(records, report, dataMap, attr);

		HttpSession http_session =request.getSession();
		// With advanced sort on, the full report is saved before sorting and top-record trimming,
		// so a later reorder request works on every section.
		if ( attr.getAdvancedSort() == 1)  { // record or report?
			saveReportInSession( request, report, attr);
		}

		// Sorting only happens when a current sort column is set and non-empty.
		if ( attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0 ) {
			report = sortReport(report, attr);
		}

		List report2 = TableSection.checkTop10(report, this._appConfig.top_records);

		// Debug output gets the SQL that actually ran, or the initial statement text when the
		// query was skipped.
		setDebugData( dspsqlar[0], attr, request );
		attr.isReportPage = true;
		attr.emptyRow = new Field();

		sendPage( request, response, report2, attr, dataMap);

    }
    
    
    /**
     * Runs the statement unless attr has an error and always returns a list, empty when skipped;
     * the default sort is the first key field, with sort type 1 when that key is "ASC" and 0
     * otherwise, and a sort_typ request parameter overrides it, so RETRN with "ASC" and no
     * parameter gives 1.
     */
    List queryList(HttpServletRequest request, HttpServletResponse response,
    			Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor,
    			String[] dspsqlar, SqlStatement sqlstmt) 
    	throws ServletException, IOException
    {
    	String sort_column = null;
		AppField firstKey = AppField.firstKey( appfields);
        sort_column = firstKey.name;
        attr.setSort_column(sort_column);

		int sortTypeApp = firstKey.key.getAscDesc().equals("ASC")?1:0;
		int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp );
		attr.setSort_type(sortType);
        setGreyNames(appfields, attr);

		List records = new ArrayList();
		String dspsql = sqlstmt.sqlstmt;

		if ( ! attr.hasError ) {
            QueryObj queryobj = new QueryObj();
            runQuery( queryobj, sqlstmt, attr);
			records = queryobj.getListResult();
			saveRecordsInSession( request, records, attr);
			// The one-page records session key is cleared on every call and refilled only for a
			// one-page selection request that returned at least one row; dbRecordExist records
			// that outcome.
			String sesKey = _library+_appName+_sessionKey1PageReportRecords;
			if (request != null && request.getSession() != null) {
				request.getSession().setAttribute(sesKey, null);
				if ( attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
					attr.dbRecordExist = false;
		            if ( records.size() > 0 ) {
						request.getSession().setAttribute(sesKey, records);
						attr.dbRecordExist = true;
		            } 
				}
			}
			// A query error message wins over the no-records message; a blank error string counts
			// as no error.
			String runError = queryobj.getError();
            if ( runError != null && runError.trim().length() > 0) {
            	attr.setMessage( UtilRpt.msgDesc( queryobj.getError(), null, _appConfig));
            } else if ( records.size() == 0) {
            	attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));
            }
            // Beyond max_web_records rows the list is emptied unless this is the prompt page; for
            // example a limit of 1000 and 1001 rows leaves zero rows, and the messages set above
            // stay as they were.
            if(records.size()>_appConfig.max_web_records && !attr.ispromptPage) {
            	records.clear();
            }
            // dspsql becomes the SQL the query object reports it ran.
            dspsql = queryobj.getSql().sqlstmt;
		}

		dspsqlar[0] = dspsql;
		return records;
    }
    
	/**
	 * Initialize global variables _appName, _library, _appNumber
	 */
	public void initApplicationAttributes()
	{
		// Identity and defaults for the inherited report logic: details hidden by default, and
		// both total levels (grand total at index 0, RETRN subtotal at index 1) shown.
		_appName = "R00801";
		_appNumber = 801;
		_library = "GARTANIA";
		_showDetailDft = 0;
		_showTotalDft[0] = 1;
		_showTotalDft[1] = 1;
		_newPage[1] = false;
	}

	/**
	 * Set subtotals (grand_total and sub_return) into the Map for display.
	 * @param dataMap
	 * @param request
	 */
	public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request) {
		// Missing parameters store 0, so the page sees both total levels turned off unless the
		// request sets them.
		dataMap.put( "G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0) );
		dataMap.put( "S_RETRN", Util.getRequestParam(request, "S_RETRN", 0) );
	}

	/**
	 * setMapdata
	 *
	 * Set rows values for Tag display; update dataMap for tags/calcs.
	 * row is the first record, row0 the last record.
	 *
	 * @param dataMap, records, report, attr
	 */
	public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr)
	{
		// With no records, row and row0 are fresh blank Fields, so tags never receive null.
		int rows = records.size();
		Field f0 = rows >0 ? (Field)records.get(0) : new Field();
		Field fl = rows >0 ? (Field)records.get(rows-1) : new Field();
		Field fg = new Field();
		// The last section is the one doTotals adds at level 0, so its subtotal at index 0 is the
		// grand total; when showTotal[0] is not 1 that entry is a non-displayed Field(0)
		// placeholder instead.
		if ( report.size() > 0) {  // grand total = first subtotal of report's last section
			TableSection gsec = (TableSection)report.get(report.size()-1);
			fg = (Field)gsec.getSubtotals().get(0);
		}

		dataMap.put( "row0", fl);// first and last for grand total
		dataMap.put( "row" , f0);
	    dataMap.put( "grandTotal", fg);
	    dataMap.put( "grandTotal0", fg);
	    dataMap.put( "calc", new Calc(attr));
	    dataMap.put( "grpval", new FixGroupValue( ) );
		// number of detail records
	    dataMap.put("detailsCounter", rows);
	}
   
	/**
	 * This method returns the List of com.jaldelor.model.AppField objects that
	 * correspond to the fields of the table/view that the application
	 * does read, with the request values applied.
	 *
	 * @return The List of fields objects.
	 */
	List applyRequestsToAppfields(HttpServletRequest req,
									HttpServletResponse res, Page attr)
	{
		// appFields builds a new list on each call, so the request values applied here belong to
		// this request only.
		List appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);

		// Each value defaults to 0 when the parameter is absent; showTotal[0] controls the grand
		// total and showTotal[1] the RETRN subtotal.
		attr.showDetail   = Util.getRequestParam( req, "D_DETAIL", 0 );
        attr.showTotal[0] = Util.getRequestParam( req, "G_TOTAL", 0 );
        attr.showTotal[1] = Util.getRequestParam( req, "S_RETRN", 0 );


		return appfields;
	}


	/**
	 * Display page with (empty) detail and  and totals
	 */
	void displayPrompt(HttpServletRequest request, HttpServletResponse response,
			Map dataMap, List appfields,
			PageAttrRpt attr, SqlStatement sqlstmt)
		throws ServletException, IOException
	{
		// The prompt page starts with empty record and report lists, so its map holds blank rows
		// and no grand total.
		setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);
		if ( attr.requestType == Constants.REQ_1PAGE_SELECTIONS) { // Prompt page
			setDropdowns(appfields, attr, sqlstmt);
		}

        String sesKey = _library+_appName+_sessionKey1PageReportRecords;
		// The one-page records key is cleared first so rows from an earlier request are never
		// shown.
		request.getSession().setAttribute(sesKey, null);
		// For an authorized one-page selection request the prompt also runs a summary query:
		// details off and RETRN subtotals on, built with the same builder, security and
		// system-value steps as a full run.
		if ( attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK")) { // Prompt page
			attr.showDetail = 0;
			attr.showTotal[1] = 1;
			SqlStatement sqlstmt_d = this.getInitSql2( attr );
			SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
			ReportSqlBulder rptSqlbuilder = new ReportSqlBulder( sqlbuilder );
			rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);
			CheckSecureBy(request, sqlstmt_d, attr);
			String[] dspsqlar = new String[1];
			this.setSystemValues(request, appfields, sqlstmt_d);

			// The rows reach the page through the session key that queryList fills for this
			// request type.
			List records = this.queryList(request, response, dataMap, appfields, attr, this.getVisitor(request), dspsqlar, sqlstmt_d);
		}
		
		// Sent with a null report, so only the map data and any session rows feed the page.
		this.sendPage(request, response, null, attr, dataMap);
	}
	
	/**
	 * Process break groups and do all kinds of calculations.
	 *
	 * @param records - flat list
	 */
	void doCalculation(HttpServletRequest req, List rows, List appfields)
	{
		CalcUtil calc = new CalcUtil(); // for string calculations
		String workFld = "";
		Iterator iter = rows.iterator();
		while( iter.hasNext() )
		{
			Field field = (Field) iter.next();
		}
	}

	/**
	 * set CALC system values in SqlStatement.
	 */
	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
	CalcUtil calc = new CalcUtil(); // for string calculations
	String val = "";
		// Writes CALC system values derived from appfields into sqlstmt; the query paths call it
		// after the security step and before the statement runs.
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	/**
	 * Format fields for display;
	 */
	 void formatResult(List rows, List appfields, PageAttrRpt attr)
	{
		// The number format comes from attr.outfmt; each row is changed in place.
		FormatNumber fmt = new NumberFormat(attr.outfmt);
		Iterator iter = rows.iterator();
		while( iter.hasNext() )
		{
			Field row = (Field)iter.next();
			formatRow( row, appfields, fmt );
		}
	}

	/**
	 * format a record(of database)
	 */
	void formatRow( Field row, List appfields, FormatNumber fmt)
	{
		// Each display string is rebuilt from its raw _o value using the edit settings of the
		// AppField with the same name; addSection also uses this for total rows.
		row.setRETRN(fmt.format(row.getRETRN_o(), "RETRN", appfields) );
		row.setRETDS(fmt.format(row.getRETDS_o(), "RETDS", appfields) );
		row.setDATLST(fmt.format(row.getDATLST_o(), "DATLST", appfields) );
		row.setTIMESR(fmt.format(row.getTIMESR_o(), "TIMESR", appfields) );
		row.setPRCRT(fmt.format(row.getPRCRT_o(), "PRCRT", appfields) );
		row.setRECRD(fmt.format(row.getRECRD_o(), "RECRD", appfields) );
		row.setFILNM(fmt.format(row.getFILNM_o(), "FILNM", appfields) );
		row.setFIELD(fmt.format(row.getFIELD_o(), "FIELD", appfields) );
	}
	


	/**
	 * Produce final report with subtotals, group totals, formatted data.
	 */
	void doTotals(List rows, List appfields, List report, PageAttrRpt attr)
	{
		// one total per level: grand total and RETRN subtotal
		List details = new ArrayList();
		// Two total levels: index 0 is the grand total and index 1 the RETRN subtotal, and every
		// row is added into both.
		int groups = 2;
		int subTotals = groups;
		Field[] totals = new Field[subTotals];
		for(int i=0; i<subTotals; i++) totals[i] = new Field();// create new objects

		// initial value that no RETRN matches
		BigDecimal saveRETRN = new BigDecimal(Math.PI);
		// firstTime makes the first row skip the break test, so the Math.PI start value is never
		// compared against real data.
		boolean firstTime = true;

		Iterator iter = rows.iterator();
		while( iter.hasNext() )
		{
			Field row = (Field)iter.next();
			// ---------------------------------------------
			// Break area  Add section if subtotal(s) exist
			// ---------------------------------------------
			if ( ! firstTime)  { // add a section if:
				// -- a break occurred (RETRN is changed)
				if ( saveRETRN.compareTo(row.getRETRN_o()) != 0){
					if(attr.includeKey(1)) {
						addSection(details, totals, 1, appfields, report, attr);
						details = new ArrayList();
					}
				}
			}
			// -----------------------------------------
			// details + subtotal + calc subtotal area
			// -----------------------------------------
			details.add(row);
			// Example: RETRN values 10, 10, 20 give totals[1] RETRN 20 after two rows; the third
			// row closes a level-1 section and resets totals[1], and at the end the level-0
			// section holds the grand total 40 and a subtotal of 20.
			addSubtotal1(totals, row);
			saveRETRN = row.getRETRN_o();
			firstTime = false;
		}  // END-WHILE-ALL-DATA

		// ------------------------------------------------------;
		//  Add one more section for the grand total values ;
		// ------------------------------------------------------;
		if ( rows.size() > 0) { // add the last section
			addSection(details, totals, 0, appfields, report, attr);
		}

	}

	/**
	 * Numeric columns, RETRN included, are summed into every level; text columns keep the latest
	 * row's value. New Fields start numeric values at 0, so the first add works.
	 */
	void addSubtotal1(Field[] totals, Field row)
	{
		for(int i=0; i<totals.length; i++) {
            Field total = totals[i];
            total.setRETRN_o(total.getRETRN_o().add(row.getRETRN_o()));
            total.setRETDS_o(row.getRETDS_o());
            total.setDATLST_o(total.getDATLST_o().add(row.getDATLST_o()));
            total.setTIMESR_o(total.getTIMESR_o().add(row.getTIMESR_o()));
            total.setPRCRT_o(row.getPRCRT_o());
            total.setRECRD_o(row.getRECRD_o());
            total.setFILNM_o(row.getFILNM_o());
            total.setFIELD_o(row.getFIELD_o());
        }
	}
	
	/**
	 * Add a section group to the passed in report to build final report.
	 * @param details, totals, level, report
	 */
	void addSection(List details, Field[] totals, int level,
				List appfields, List report, PageAttrRpt attr)
	{
		// Totals are formatted with a default NumberFormat here, not with attr.outfmt as the
		// detail rows are.
		FormatNumber fmt = new NumberFormat();
		// -----------------------------------
		// Add section to report area
		// -----------------------------------
		TableSection section = new TableSection();
		section.setLevel(level);

		// The last-detail list is always kept, even when detail rows are hidden.
		section.setLastDetail(details);

		if ( attr.showDetail == 1) {
			section.setDelailRows(details);
		}
		section.setLastDetailBlank(new Field());
		// Leading placeholders keep list positions equal to levels: a level-1 section holds a
		// placeholder at 0 and the RETRN total at 1, and the level-0 section holds the grand total
		// at 0 and the RETRN total at 1.
		for (int i=0; i<level; i++) {
			section.getSubtotals().add(new Field(0)); // dsp = 0: not display
			section.getSubtotalsc().add(new Field(0)); // dsp = 0: not display
		}
		// do not dsispl if NOT shown subtotal
		for (int i=level; i<totals.length; i++) { // add totals values
			// The display list gets a placeholder when that level is hidden, while getSubtotalsc
			// always receives the real total.
			if ( attr.showTotal[i] == 1) {
				formatRow(totals[i], appfields, fmt); //
				section.getSubtotals().add(totals[i]);
			} else {
				section.getSubtotals().add(new Field(0)); // dsp = 0 (no display)
			}
			// attach the collect subtotal (not change with showTotal yes/no
			section.getSubtotalsc().add(totals[i]);
			// With two levels this is true only for the level-0 section, so setCalcTotal receives
			// both totals once, at the end of the report.
			if(level<totals.length-1) {
				setCalcTotal(report, i, totals[i]); // level is the report section level
			}
			// Only levels from this section's level upward restart; lower levels keep adding up,
			// which is how the grand total spans all sections.
			totals[i] = new Field(); // reset the total for the next section
		}

		report.add(section);
	}
	
	void checkAdvSec(HttpServletRequest request, HttpServletResponse response,
		Page attr, List appfields, SqlStatement sqlstmt)
	{
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
	}
	
	/**
	 * Sorting report;
	 *
	 * @param list - List of Field objects or report sections
	 * @param sortCol - name of field being sorted
	 * @param colType - sorting order: 1 reverses the comparison
	 * @param lastLvl - subtotal level compared when sorting sections
	 * @param sortTotals - true to sort report sections by their subtotals
	 */
	public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals)
	{
		// Section sorting compares each section's subtotal at lastLvl, so every section must hold
		// at least lastLvl+1 subtotals, which addSection's placeholders provide.
		if(sortTotals) {
			Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
		} else {
			Collections.sort(list, new Sorter(sortCol, colType));
		}
	}

	/**
	 * Sorts detail rows, or report sections by their subtotals, on one field.
	 */
	class Sorter implements Comparator
	{
		/* the name of field being sorted */
		private String name;

		/* comparison multiplier: -1 = reversed, 1 = natural */
		private int aord;
		/**
		 * Index into each section's subtotal list; read only when sortTotals is true.
		 */
		private int lastLvl;
		/**
		 * Set only by the three-argument constructor; false means the list holds detail Field
		 * rows.
		 */
		private boolean sortTotals;

		/**
		 * Constructor <br>
		 */
		public Sorter(String name, int aord)
		{
			this.name = name;
			// An order of 1 gives -1 and reverses the comparison; any other value keeps the
			// natural order.
			this.aord = (aord==1?-1:1);
		}

		public Sorter(String name, int aord, int lastLvl) {
			this(name, aord);
			this.lastLvl = lastLvl;
			this.sortTotals = true;
		}

		/**
		 * Compare method - method of interface Comparator<br>
		 * compares the named field and applies the sorting order
		 */
		@Override
		public int compare(Object o1, Object o2) {

			Field f1 = null;
			Field f2 = null;
			if (sortTotals) {
				TableSection sec1 = (TableSection)o1;
				TableSection sec2 = (TableSection)o2;
				f1 = (Field)sec1.getSubtotals().get(lastLvl);
				f2 = (Field)sec2.getSubtotals().get(lastLvl);
			} else {
				f1 = (Field)o1;
				f2 = (Field)o2;
			}

			// A name matching no column leaves comp at 0, so every pair compares equal and the
			// stable Collections.sort keeps the list's order.
			int comp = 0;
			if ( name.equals("RETRN") ) {
				comp = CompareValue.compare(f1.getRETRN_o(), f2.getRETRN_o(), " ", " ", "");
			}
			if ( name.equals("RETDS") ) {
				comp = CompareValue.compare(f1.getRETDS_o(), f2.getRETDS_o(), " ", " ", "");
			}
			if ( name.equals("DATLST") ) {
				comp = CompareValue.compare(f1.getDATLST_o(), f2.getDATLST_o(), " ", " ", "");
			}
			if ( name.equals("TIMESR") ) {
				comp = CompareValue.compare(f1.getTIMESR_o(), f2.getTIMESR_o(), " ", " ", "");
			}
			if ( name.equals("PRCRT") ) {
				comp = CompareValue.compare(f1.getPRCRT_o(), f2.getPRCRT_o(), " ", " ", "");
			}
			if ( name.equals("RECRD") ) {
				comp = CompareValue.compare(f1.getRECRD_o(), f2.getRECRD_o(), " ", " ", "");
			}
			if ( name.equals("FILNM") ) {
				comp = CompareValue.compare(f1.getFILNM_o(), f2.getFILNM_o(), " ", " ", "");
			}
			if ( name.equals("FIELD") ) {
				comp = CompareValue.compare(f1.getFIELD_o(), f2.getFIELD_o(), " ", " ", "");
			}
			return comp*aord;
		}
	}

	// -------------------------------
	// Inner Class - Result Set Mapper
	// -------------------------------
	static class Mapper extends ResultMapper
	{
		/**
		 * Field list used to look up each column's rounding settings by name.
		 */
		private List appFields;
		private AppConfigRpt appConfig;


		public Mapper(List appFields, AppConfigRpt appConfig) {
			this.appFields = appFields;
			this.appConfig = appConfig;
		}

		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException {

			// null numbers are set to zero by checkNull
			Field row = new Field();
			BigDecimal bg1, bg3, bg4;

			bg1 = checkNull(rs.getBigDecimal(1));
			bg1 = CalcUtil.checkRound(bg1, appConfig.roundDetail,"RETRN", appFields);
			row.setRETRN_o( bg1 );
			row.setRETDS_o( rs.getString(2) );
			bg3 = checkNull(rs.getBigDecimal(3));
			bg3 = CalcUtil.checkRound(bg3, appConfig.roundDetail,"DATLST", appFields);
			row.setDATLST_o( bg3 );
			bg4 = checkNull(rs.getBigDecimal(4));
			bg4 = CalcUtil.checkRound(bg4, appConfig.roundDetail,"TIMESR", appFields);
			row.setTIMESR_o( bg4 );
			row.setPRCRT_o( rs.getString(5) );
			row.setRECRD_o( rs.getString(6) );
			row.setFILNM_o( rs.getString(7) );
			row.setFIELD_o( rs.getString(8) );

			return row;
		}
		// End-map() //;
		
		BigDecimal checkNull(BigDecimal bd)
		{
			// Replacing null with 0 lets doTotals add every numeric value without null checks.
			return bd == null ? new BigDecimal(0) : bd;
		}
	}


	/**
	 * Detail row of the report.
	 *
	 */
	public static class Field implements FieldRow, Serializable
	{

		// Field PRCRT "Profile who created appl"
		private String RETRN="";
		/**
		 * Each column keeps a display string and a raw _o value; formatRow fills the string from
		 * the raw value, and totals and sorting read only the raw values.
		 */
		private BigDecimal RETRN_o = new BigDecimal(0);
		private String RETDS="";
		private String RETDS_o="";
		private String DATLST="";
		private BigDecimal DATLST_o = new BigDecimal(0);
		private String TIMESR="";
		private BigDecimal TIMESR_o = new BigDecimal(0);
		private String PRCRT="";
		private String PRCRT_o="";
		private String RECRD="";
		private String RECRD_o="";
		private String FILNM="";
		private String FILNM_o="";
		private String FIELD="";
		private String FIELD_o="";
		/**
		 * Display flag returned by getDsp: 1 from the no-argument constructor, 0 for the
		 * placeholders addSection adds for hidden or skipped levels.
		 */
		private int dsp;
		
		public String getRETRN() { return this.RETRN; }
		public void setRETRN(String value) { this.RETRN = value; }

		public BigDecimal getRETRN_o() { return this.RETRN_o; }
		public void setRETRN_o(BigDecimal value) { this.RETRN_o = value; }

		public String getRETDS() { return this.RETDS; }
		public void setRETDS(String value) { this.RETDS = value; }

		public String getRETDS_o() { return this.RETDS_o; }
		public void setRETDS_o(String value) { this.RETDS_o = value; }

		public String getDATLST() { return this.DATLST; }
		public void setDATLST(String value) { this.DATLST = value; }

		public BigDecimal getDATLST_o() { return this.DATLST_o; }
		public void setDATLST_o(BigDecimal value) { this.DATLST_o = value; }

		public String getTIMESR() { return this.TIMESR; }
		public void setTIMESR(String value) { this.TIMESR = value; }

		public BigDecimal getTIMESR_o() { return this.TIMESR_o; }
		public void setTIMESR_o(BigDecimal value) { this.TIMESR_o = value; }

		public String getPRCRT() { return this.PRCRT; }
		public void setPRCRT(String value) { this.PRCRT = value; }

		public String getPRCRT_o() { return this.PRCRT_o; }
		public void setPRCRT_o(String value) { this.PRCRT_o = value; }

		public String getRECRD() { return this.RECRD; }
		public void setRECRD(String value) { this.RECRD = value; }

		public String getRECRD_o() { return this.RECRD_o; }
		public void setRECRD_o(String value) { this.RECRD_o = value; }

		public String getFILNM() { return this.FILNM; }
		public void setFILNM(String value) { this.FILNM = value; }

		public String getFILNM_o() { return this.FILNM_o; }
		public void setFILNM_o(String value) { this.FILNM_o = value; }

		public String getFIELD() { return this.FIELD; }
		public void setFIELD(String value) { this.FIELD = value; }

		public String getFIELD_o() { return this.FIELD_o; }
		public void setFIELD_o(String value) { this.FIELD_o = value; }

		// -------------------------------
		//  FieldRow interface methods
		// -------------------------------
		@Override
		public int getDsp() { return dsp; }
		public Field() {
			this.dsp = 1;
		}
		public Field(int dsp) {
			this.dsp = dsp;
		}
		
        /**
         * Returns the eight display strings in column order, not the raw values.
         */
        public List rowValues() {
            List row = new ArrayList();
            row.add(RETRN);
            row.add(RETDS);
            row.add(DATLST);
            row.add(TIMESR);
            row.add(PRCRT);
            row.add(RECRD);
            row.add(FILNM);
            row.add(FIELD);
            return row;
        }
	}
	
	public static class Page extends PageAttrRpt
	{
		public Page()
		{
			// The table, join and where definitions have to be in place when the page is built,
			// before any SQL is generated from it.
			this.setFiles();
		}

		public void setAdvSearchValues( List fields ) {}

		/**
		 * This method creates the List of AppField objects.  The
		 * list will contain all the fields in the application including hidden
		 * fields, breaks, virtual, etc.
		 */
		@Override
		public List appFields() { // ------- Fields List  -------
			AppField fld = null;
			List fields = new ArrayList();

			// ------ start --------
			fld = new AppField("RETRN", 5, "00", " ", " ",
								 1, "",
								  "Retrieval #", "####");
			// RETRN is the only key field and sorts ascending; queryList takes it as the default
			// sort column, and doTotals breaks on it.
			fld.setKey(1, "ASC", null, null);
			fields.add( fld );

			fld = new AppField("RETDS", 100, "  ", " ", " ",
								 1, "",
								  "Retrieval Desc", "");
			fields.add( fld );

			fld = new AppField("DATLST", 6, "00", " ", " ",
								 1, "",
								  "Date last run", "###############################-##-##");
			fields.add( fld );

			fld = new AppField("TIMESR", 5, "00", " ", " ",
								 1, "",
								  "Times Run", "-###0;###0");
			fields.add( fld );

			fld = new AppField("PRCRT", 10, "  ", " ", " ",
								 1, "",
								  "Profile who created appl", "");
			fields.add( fld );

			fld = new AppField("RECRD", 50, "  ", " ", " ",
								 2, "",
								  "Record Format", "");
			fields.add( fld );

			fld = new AppField("FILNM", 50, "  ", " ", " ",
								 3, "",
								  "File Name", "");
			fields.add( fld );

			fld = new AppField("FIELD", 50, "  ", " ", " ",
								 2, "",
								  "Field", "");
			fields.add( fld );

			// addLogicals runs last so the logical entries follow the eight table fields.
			addLogicals(fields);
			return fields;
		}// End-fields //
		
		void setFiles()
		{
			String   sqlFile      ; // required == this.sqlFiles[0]
			boolean  hasJoinFile   ; // a flag: if false, all join variables null
			String   sqlJoinType  ; // joinTypes[], only one join type
			String[] sqlJoinFile  ; // sqlFiles[1:n]
			String[] sqlJoins     ; // joinSql[]
			String[] logicals     ; // logicals[]
			String[] logicalFields; // names of logical files for numbering
			String[][] sqlWhere   ; // sqlWhere[][5]
			
			sqlFile      = "GARTANIA.FENNELIN24 T01"; // required == this.sqlFiles[0]

	        hasJoinFile = true;
	        sqlJoinType = " left outer join";
	        // Join files pair with sqlJoins by position: the first join links T01 to T02 on RETRN,
	        // the second links T02 to T03 on RECRD, all with the single join type.
	        sqlJoinFile = new String[]{ "GARTANIA.FENNELIN25 T02",  "GARTANIA.FENNELIN01 T03"};
	        sqlJoins  = new String[]{ "T01.RETRN=T02.RETRN ",  "T02.RECRD=T03.RECRD "};

			logicals  = new String[]{};
			logicalFields = new String[]{};
			// Two where entries, one on T03.FILNM and one on T02.FIELD, each comparing with EQ
			// against a "?" parameter and joined by AND.
			sqlWhere  = new String[][]{ {"T03.FILNM", "EQ", "?", "AND", " "},{"T02.FIELD", "EQ", "?", "AND", " "} };

			sqlFiles = new ArrayList();
			// Index 0 always holds the base table, and the join files follow in order from index
			// 1.
			sqlFiles.add(0, sqlFile);
			if ( sqlJoinFile != null ) {
				for ( int i = 0; i<sqlJoinFile.length; i++ ) {
				sqlFiles.add(i+1, sqlJoinFile[i]);
				}
			}
	
			this.sqlJoinType      = sqlJoinType     ;
			this.sqlJoins         = sqlJoins        ;
			this.sqlWhere         = sqlWhere        ;
			this.logicals         = logicals        ;
			this.logicalFields    = logicalFields   ;
			// setRuntimeSeq runs only after all definitions are assigned.
			this.setRuntimeSeq();
		}

	}

    
   
	public static void main(String args[]) {
		new R00801s().runCmd(args);
	}
	
    /**
     * Command-line run: sets runFromCommand, initializes, and applies system values with no
     * request or statement, then runs the same map, calculate, format, total and map-data steps as
     * queryAndSend without the request checks or sorting.
     */
    public void runCmd( String[] args )  {

        PageAttrRpt attr = new Page();
        List report = new ArrayList();

        runFromCommand = true;
    	initialization();
		List appFields = attr.appFields();
		this.setSystemValues(null, appFields, null);
		
        this._query = new DbQuery( new Mapper(appFields, _appConfig));

    	// runCmdInit turns the command arguments into prompt values and returns the query rows.
    	List records = runCmdInit(args, attr, appFields);

		doCalculation( null, records, appFields);
		formatResult(records, appFields, attr);
		doTotals(records, appFields, report, attr);
	    Map dataMap = new HashMap();
		setMapdata(records, report, dataMap, attr);
		// The command path adds PDF graph data to the map before writing the report.
		UtilRpt.setforPDFGraph(dataMap, attr, this._library, this._appConfig, this);
		attr.emptyRow = new Field();
    	writeReport(attr, dataMap, report);

    }

}

/*
 * Serves a report that groups rows of one table by PRCRT and totals a numeric CALCULA001 per group
 * and overall. doGet reads prompt values into a Page and its field list, then picks one outcome: a
 * user-defined view redirect, re-sorting a report already held in the session, the prompt screen,
 * the prompt with errors, an email run on a background thread, or a full run. A full run flows
 * through queryList, doCalculation, formatResult, doTotals, setMapdata, an optional sort and top-N
 * trim, and sendPage. Mapper turns each result row into a Field, which holds raw values (the _o
 * members) for totals and sorting and formatted strings for display. runCmd runs the same pipeline
 * from the command line and writes the report instead of sending a page.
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
 * Shared state between calls sits in inherited members such as _query, _appConfig and the session
 * keys. doGet and queryAndSend both reassign _query.
 */
public class ProfileReportServlet2
extends ReportServlet
{
	
	private Logger log = LogManager.getLogger(ProfileReportServlet2.class);

	// /======================================================
	// /= doGet
	//
	public void doGet( HttpServletRequest request,  HttpServletResponse response) throws ServletException, IOException {
		// applyRequestsToAppfields runs before getRequests, so field values and the show flags
		// come from request parameters first. _query is built before the early return below.
		log.info("=====> " + this._library + "/" + this._appName + " starts...");
		
		// Initialization
		Page attr = new Page();
		List appfields = applyRequestsToAppfields( request, response, attr );
		String msg0 = getRequests( request, response, attr );
		this._query = new DbQuery(new Mapper(appfields, this._appConfig));

		// A non-null message from getRequests ends the request here, and nothing more is written
		// by this method.
		if (msg0 != null) {
			return;
		}

		HttpSession session = request.getSession();
		ServletContext context = this.getServletContext();
        UserDefinedView myView = new UserDefinedView(request, response, context, this._library + "." + this._appName + "s", getVisitor(request).getLoginUser());
        // A nonzero result means the screen went to a user-defined view, and that path owns the
        // response.
        int redirected = myView.runUserDefinedView(session);
        if (redirected != 0) {
        	// screen is redirected to User defined view, skip;
            return;
        }

		if (session.isNew()) {
			attr.isFirstTime = true;
		}
		// init 1 resets PageMaker and reloads the app config, so the errorMsg check below sees the
		// freshly loaded config.
		if (attr.init == 1) {
			PageMaker.reset();
			loadAppConfig( null, null );
		}

		// check to reload this page
		checkReload( attr, request );

		String appSec;

		if (this._appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + this._appConfig.errorMsg);
			return;
		}

		Map dataMap = new HashMap();
		dataMap.put("view_select_list", myView.viewSelectList); // Used to invoke user defined views from screen
		// Copies the G_TOTAL and S_PRCRT flags into the data map, each 0 when the parameter is
		// absent.
		setSubtotalLevelsForMap( dataMap, request );

		// The reorder path reuses the report held in the session instead of querying again. If no
		// report is stored, control falls through to the normal run.
		if ((attr.reorder != null) && (attr.reorder.equals("Y"))) {
			List report = (List) session.getAttribute(this._sessionKeyForReport);
			if (report != null) {
				// reorder based on columns: 1: PRCRT,2: CALCULA001
				report = sortReport(report, attr);
				// The top-N trim comes after the sort, so the kept sections follow the new order.
				report = TableSection.checkTop10(report, this._appConfig.top_records);
				// re-use current page attributes

				setGreyNames(appfields, attr);

				String dspsql = (String) session.getAttribute(this._sessionKeyForDspSQL);

				attr.isReportPage = true;

				UtilRpt.writeHeadSplash(attr, getClass(), response);
				// The saved records are formatted again and supply row and row0. The report list
				// read from the session supplies the grand total.
				List savedRecords = getRecordsInSession(request, attr);
				formatResult(savedRecords, appfields, attr);					// Apply format to display
				setMapdata(savedRecords, (List) session.getAttribute(this._sessionKeyForReport), dataMap, attr);
				SqlStatement sqlstmt = getInitSql2(attr);
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);

				sendPage(request, response, report, attr, dataMap);
				return;
			}
		}

		// AppSecurity
		appSec = appSec(request, this._library, this._appName);
		// A failed security check forces run 0, so the prompt is shown with the returned text as
		// its message.
		if (!appSec.equals("OK")) {
			attr.setMessage(appSec);
			attr.setRun(0);
		}

		SqlStatement sqlstmt = getInitSql2(attr);
		setVariables(request, response, dataMap, appfields, attr, sqlstmt);

		// run 0 means no query: only the prompt screen is built and sent.
		if (attr.getRun() == 0) {
			// display the prompt screen
			checkAdvSec(request, response, attr, appfields, sqlstmt);
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);
			displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			return;
		}

		// check keys in prompt
		attr.hasError = this._formEditor.checkPromptKeys2(attr, appfields);

		// The loop starts at index 1, so the first runtime sequence keeps its error text as is;
		// with n = 3, entries 1 and 2 are translated.
		if (attr.hasError) {
			int n = attr.getRuntimeSequences().size();
			for (int i = 1; i < n; i++) {
				RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
				rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", this._appConfig));
			}

			checkAdvSec(request, response, attr, appfields, sqlstmt);
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);

			// onePage 1 sends the prompt and a null report together on one page. Otherwise only
			// the prompt is shown.
			if (attr.appConfig.onePage == 1) {
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);
				sendPage(request, response, null, attr, dataMap);	// display prompt screen along with detail report
			}
			else {
				displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			}
			return;
		}

		// re-build sqlstmt with change value
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance( this._appConfig.dbtype );
		ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
		// Rewrites sqlstmt in place with the prompt values. The rewritten statement is stored in
		// the session before the security and system-value steps change it further.
		rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr );
		session.setAttribute( this._sessionKeyForStmt, sqlstmt );

		checkAdvSec(request, response, attr, appfields, sqlstmt);
		CheckSecureBy(request, sqlstmt, attr);

		setSystemValues(request, appfields, sqlstmt);

		// --------------- Email -----------------
		if (attr.getEmail_send() == 1) {	
			// initiate sending report by email
			response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
			Runnable email = new DelayedReportEmailTask( request, response, dataMap, appfields, attr, sqlstmt);
			new Thread( email ).start();

			// wait 1.5 seconds
			try {
				Thread.sleep( 1500 );
			} catch( InterruptedException e ) {
				e.printStackTrace();
			}

			return;
		}

		// The full run builds the page on this thread, using the visitor for this request.
		queryAndSend(  request , response , dataMap , appfields , attr, getVisitor(request) , sqlstmt );
		log.info("  -----> " + this._library + "/" + this._appName + " ends.");
	}
	// /===========================================================================
	// /= queryAndSend
	// /===========================================================================

	void queryAndSend( HttpServletRequest request,  HttpServletResponse response,  Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt) throws ServletException, IOException {
		// _query is rebuilt so rows map through a Mapper that uses the given field list and the
		// current config.
		this._query = new DbQuery(new Mapper(appfields, this._appConfig));

		UtilRpt.writeHeadSplash(attr, getClass(), response);

		// A one-element array acts as an out parameter: queryList stores the SQL text in it for
		// the debug data.
		String[] dspsqlar = new String[1];

		List records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);
		doCalculation(request, records, appfields);
		formatResult(records, appfields, attr);
		List report = new ArrayList();
		doTotals( records,  appfields,  report,  attr );
		setMapdata(records, report, dataMap, attr);

		HttpSession session = request.getSession();
		// The report is stored in the session only when advanced sort is on, and before any sort
		// or top-N trim here.
		if (attr.getAdvancedSort() == 1) {
			saveReportInSession(request, report, attr);
		}

		if ((attr.getCur_sort_col() != null) && (attr.getCur_sort_col().length() > 0)) {
			report = sortReport(report, attr);
		}

		// checkTop10 limits the sections by the configured top_records after sorting.
		List report2 = TableSection.checkTop10(report, this._appConfig.top_records);
		setDebugData(dspsqlar[0], attr, request);

		attr.isReportPage = true;
		// emptyRow is a blank Field with dsp 1, for the page to use where a row has no data.
		attr.emptyRow = new ProfileReportServlet2.Field();
		sendPage(request, response, report2, attr, dataMap);
	}
	// /===========================================================================
	// /= queryList
	// /===========================================================================
	List queryList( HttpServletRequest request,  HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor,String[] dspsqlar, SqlStatement sqlstmt) throws ServletException, IOException {
		String runError;

		int sortTypeApp;
		int sortType;
		// The default sort column is the first key field, PRCRT. Its ASC setting gives sort type
		// 1, any other value gives 0, and the sort_typ parameter overrides either.
		AppField firstKey = AppField.firstKey(appfields);
		String sortColumnApp = firstKey.name;

		if (firstKey.key.getAscDesc().equals("ASC")) {
			sortTypeApp = 1;
		} else {
			sortTypeApp = 0;
		}

		sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
		attr.setSort_column(sortColumnApp);
		attr.setSort_type(sortType);
		setGreyNames(appfields, attr);

		// Prepare report query
		List records = new ArrayList();
		String dspsql = sqlstmt.sqlstmt;

		// When the prompt has errors, no query runs, records stays empty and dspsql keeps the
		// unrun statement text.
		if (attr.hasError) {
			// return back again
			;
		} else {
			// build and run the main query
			QueryObj queryobj = new QueryObj();
			runQuery(queryobj, sqlstmt, attr );
	
			records = queryobj.getListResult();

			saveRecordsInSession(request, records, attr);
	
		    // This per-application session key is cleared on every run. For one-page selection
		    // requests it is refilled only when rows came back, and dbRecordExist records whether
		    // any did.
		    String sesKey = this._library + this._appName + this._sessionKey1PageReportRecords;
		    if (request != null ) {
		    	if (request.getSession() != null) {
		    		request.getSession().setAttribute(sesKey, null); 
		    		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {  
		    			attr.dbRecordExist = false;
		    			if (records.size() > 0) {  
		    				request.getSession().setAttribute(sesKey, records ); 
		    				attr.dbRecordExist = true;
		    			}
		    		}
		    	}
		    }

			runError = queryobj.getError();
			// A query error takes precedence over the empty-result message, so only one message is
			// set.
			if ((runError != null) && (runError.trim().length() > 0)) {
				attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, this._appConfig));
			} else if (records.size() == 0) {
				attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, this._appConfig));
			}
	
			// Over the limit, all rows are dropped rather than cut down: with max_web_records 500,
			// 501 rows become an empty list. This is skipped on the prompt page.
			if ((records.size() > this._appConfig.max_web_records) && (!attr.ispromptPage)) {
				records.clear();
			}		
			// dspsql is replaced by the SQL the query object ran.
			dspsql = queryobj.getSql().sqlstmt;
		}

    	dspsqlar[0] = dspsql;
    	
		return records;
	}
	// /-----------------------------------------------------------------
	// /- initApplicationAttributes
	// /-----------------------------------------------------------------
	public void initApplicationAttributes() {
		// Library and app name also form the session key prefix used in queryList and
		// displayPrompt.
		this._appName = "R92180";
		this._appNumber = 92180;
		this._library = "GARTANIA";

		// Detail rows are hidden by default and both total levels are shown: index 0 is the grand
		// total, index 1 the PRCRT level.
		this._showDetailDft = 0;
		this._showTotalDft[0] = 1;
		this._showTotalDft[1] = 1;

		this._newPage[1] = false;
	}
	// /-----------------------------------------------------------------
	// /- setSubtotalLevelsForMap
	// /-----------------------------------------------------------------
	public void setSubtotalLevelsForMap( Map dataMap, HttpServletRequest request ) {
		dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0));
		dataMap.put("S_PRCRT", Util.getRequestParam(request, "S_PRCRT", 0));
	}
	// /-----------------------------------------------------------------
	// /-setMapdata
	// /-----------------------------------------------------------------
	public void setMapdata( List records, List report, Map dataMap, PageAttrRpt attr) {
		int rows = records.size();
		// With no records, both rows are blank Fields. Note that row holds the first record and
		// row0 the last.
		Field f0 = (rows > 0) ? (Field)records.get(0) : new Field();
		Field fl = (rows > 0) ? (Field)records.get(rows-1) : new Field();
		Field fg = new Field(); 
		// The last section comes from the final level-0 addSection, whose subtotal 0 is the grand
		// total. With an empty report the grand total is a blank Field.
		if (report.size() > 0) {
			TableSection gsec = (TableSection)report.get(report.size() - 1);
			fg = (Field)gsec.getSubtotals().get(0);
		}
		dataMap.put("row0", fl);
		dataMap.put("row",  f0);
		dataMap.put("grandTotal",  fg);
		dataMap.put("grandTotal0", fg);
		dataMap.put("calc", new Calc( attr ));
		dataMap.put("grpval", new FixGroupValue());
		// The count is taken after any clear in queryList, so it is 0 when the max-record limit
		// was exceeded.
		dataMap.put("detailsCounter", rows);		
	}
	// /-----------------------------------------------------------------
	// /-applyRequestsToAppfields
	// /-  Setup values into appfields by requests
	// /-----------------------------------------------------------------
	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		List appfields = attr.appFields();

		// Initialization form values from requests
		setFieldsAttr(req, attr, appfields);
		attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);

		// These indexes match the totals array in doTotals: 0 for the grand total, 1 for the PRCRT
		// level.
		attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
		attr.showTotal[1] = Util.getRequestParam(req, "S_PRCRT", 0);
		return appfields;
	}
	// /-----------------------------------------------------------------
	// /-displayPrompt
	// /-  Display application's prompt screen
	// /-----------------------------------------------------------------

	void displayPrompt( HttpServletRequest request,  HttpServletResponse response,  Map dataMap, List appfields, PageAttrRpt attr, SqlStatement sqlstmt) throws ServletException, IOException {

		// The prompt gets empty rows and a blank grand total in the data map.
		setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);
		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
	    	setDropdowns(appfields, attr, sqlstmt);
		}

	    // The session record key is cleared on every prompt. One-page selection requests then hide
	    // detail, show PRCRT totals and run the query on a freshly built statement, not the one
	    // passed in.
	    String sesKey = this._library + this._appName + this._sessionKey1PageReportRecords;
	    request.getSession().setAttribute(sesKey, null); 
		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {  
			attr.showDetail = 0;
			attr.showTotal[1] = 1;

			// initialize query statements
			SqlStatement sqlstmt_d = getInitSql2(attr);
	
			// re-build sqlstmt with change value
			SqlBuilder sqlbuilder = SqlBuilderFactory.instance(this._appConfig.dbtype);
			ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
			rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr );

			// build and run the main query
			String[] dspsqlar = new String[1];

			setSystemValues(request, appfields, sqlstmt_d);
			// The returned list is not kept. The call is made so queryList stores the rows in the
			// session and sets dbRecordExist and the message.
			queryList(request, response, dataMap, appfields, attr, getVisitor(request), dspsqlar, sqlstmt_d);
		}

		sendPage(request, response, null, attr, dataMap);
	}
	// /-----------------------------------------------------------------
	// /-doCalculation
	// /  Perform calculation before printing a list
	// /-----------------------------------------------------------------
	void doCalculation(HttpServletRequest req, List rows, List appfields) {
		// Every element is cast to Field, so rows must hold Field objects.
		CalcUtil calcUtil1 = new CalcUtil();
		String workFld = "";
		double CALCULA001 = 0;

		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			ProfileReportServlet2.Field row = (ProfileReportServlet2.Field)iter.next();

			CALCULA001 = row.getCALCULA001_o().doubleValue();
		}
	}
	// /-----------------------------------------------------------------
	// /-setSystemValues
	// /-----------------------------------------------------------------
	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
		CalcUtil calcUtil1 = new CalcUtil();
		String val = "";

		// runCmd passes a null request and a null statement into this call.
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}
	// /-----------------------------------------------------------------
	// /-formatResult
	// /  Apply format to display
	// /-----------------------------------------------------------------
	void formatResult(List rows, List appfields, PageAttrRpt attr) {
		// Formatting uses the page's outfmt. Only the display strings change, and the raw _o
		// values stay intact for totals and sorting.
		FormatNumber fmt = new NumberFormat(attr.outfmt);
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			Field row = (Field)iter.next();
			formatRow(row, appfields, fmt);
		}
	}

	// /-----------------------------------------------------------------
	// /-formatRow
	// /  Apply number format
	// /-----------------------------------------------------------------
	void formatRow(ProfileReportServlet2.Field row, List appfields, FormatNumber fmt) {

		// Each column is formatted by its own name, with the field list telling the formatter how
		// that column is set up.
		row.setPRCRT(fmt.format(row.getPRCRT_o(), "PRCRT", appfields));
		row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
	}

	// /-----------------------------------------------------------------
	// /-doTotals
	// /  Calculate subtotals
	// /  for each subtotal level
	// /-----------------------------------------------------------------
	void doTotals(List rows, List appfields, List report, PageAttrRpt attr) {
		// totals[0] collects the grand total and totals[1] the current PRCRT group. For rows A=2,
		// A=3, B=4: at B a level-1 section holds the A rows with subtotal 5, and totals[1] resets.
		// At the end a level-0 section holds B with grand total 9 and group total 4.
		List details = new ArrayList();
		int subTotals = 2;
		ProfileReportServlet2.Field[] totals = new ProfileReportServlet2.Field[subTotals];

		for (int i = 0; i < subTotals; i++) {
			totals[i] = new ProfileReportServlet2.Field();
		}

		ProfileReportServlet2.Field row;
		String savePRCRT = "";

		boolean firstTime = true;

		row = null;
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			row = (Field)iter.next();

			// Level 1
			if ((!firstTime) && (!UtilRpt.compString(savePRCRT, row.getPRCRT_o())) && attr.includeKey(1)) {
				addSection(details, totals, 1, appfields, report, attr);
				details = new ArrayList();
			}

			details.add(row);

			addSubtotal1(totals, row);
			savePRCRT = row.getPRCRT_o();

			firstTime = false;
		}

		// With no rows, no section is added and the report stays empty.
		if (rows.size() > 0) {
			addSection(details, totals, 0, appfields, report, attr);
		}
	}
	// /-----------------------------------------------------------------
	// /-addSubtotal1
	// /  Accumumate subtotals for detail
	// /  records to subtotal elements
	// /-----------------------------------------------------------------
	void addSubtotal1(ProfileReportServlet2.Field[] totals, ProfileReportServlet2.Field row) {
		// Every level takes the row's key and adds its CALCULA001 value, so each total carries the
		// key of the last row added.
		for (int i = 0; i < totals.length; i++) {
			ProfileReportServlet2.Field total = totals[i];
			total.setPRCRT_o(row.getPRCRT_o());
			total.setCALCULA001_o(total.getCALCULA001_o().add(row.getCALCULA001_o()));
		}
	}
	// /-----------------------------------------------------------------
	// /-addSection
	// /  for each subtotal level
	// /
	// /  totals[level...]
	// /
	// /-----------------------------------------------------------------
	void addSection(List details, ProfileReportServlet2.Field[] totals, int level, List appfields, List report, PageAttrRpt attr) {
		// Subtotals are formatted with a NumberFormat built with no arguments, not the page's
		// outfmt used for detail rows.
		FormatNumber fmt = new NumberFormat();

		TableSection section = new TableSection();
		section.setLevel(level);

		// lastDetail is always set, while the detail rows themselves are attached only when
		// showDetail is 1.
		section.setLastDetail(details);

		if (attr.showDetail == 1) {
			section.setDelailRows(details);
		}

		section.setLastDetailBlank(new ProfileReportServlet2.Field());

		// Placeholders with dsp 0 fill the indexes below the section's level, so subtotal index i
		// always means level i: a level-1 section holds a placeholder, then the group total.
		for (int i = 0; i < level; i++) {
			section.getSubtotals().add(new ProfileReportServlet2.Field(0));
			section.getSubtotalsc().add(new ProfileReportServlet2.Field(0));
		}

		for (int i = level; i < totals.length; i++) {
			// A hidden level shows a dsp-0 placeholder in subtotals, while subtotalsc still gets
			// the real total.
			if (attr.showTotal[i] == 1) {
				formatRow(totals[i], appfields, fmt);
				section.getSubtotals().add(totals[i]);
			}
			else {
				section.getSubtotals().add(new ProfileReportServlet2.Field(0));
			}

			section.getSubtotalsc().add(totals[i]);

			// With two levels this is true only for level 0, so setCalcTotal is called only from
			// the final section, once per level.
			if (level < totals.length-1) {
				setCalcTotal(report, i, totals[i]);
			}

			// Each emitted level starts over with a fresh Field, so later groups do not add onto
			// earlier ones.
			totals[i] = new ProfileReportServlet2.Field();
		}

		report.add(section);
	}
	// /-----------------------------------------------------------------
	// /-checkAdvSec
	// /  Advanced security checking
	// /-----------------------------------------------------------------
	void checkAdvSec( HttpServletRequest request,  HttpServletResponse response, Page attr, List appfields, SqlStatement sqlstmt) {
		SqlBuilderFactory.instance(this._appConfig.dbtype);
	}
	// /-----------------------------------------------------------------
	// /-sortReportList
	// /-----------------------------------------------------------------
	public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals) {
	    // With sortTotals the list holds TableSections and is ordered by the subtotal at lastLvl.
	    // Otherwise it holds Fields.
	    if (sortTotals) {
	      Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
	    }
	    else
	      Collections.sort(list, new Sorter(sortCol, colType));
	}

	class Sorter implements Comparator {
		private String name;
		private int aord;
		private int lastLvl;
		private boolean sortTotals;

		public Sorter(String name, int aord) {
			this.name = name;
			// aord 1 gives -1, a reversed order. Any other value keeps the comparator's natural
			// order.
			this.aord = (aord == 1) ? -1 : 1;
		}

		public Sorter(String name, int aord, int lastLvl) {
			this(name, aord);
			this.lastLvl = lastLvl;
			this.sortTotals = true;
		}

		public int compare(Object o1, Object o2) {

			ProfileReportServlet2.Field f1 = null;
			ProfileReportServlet2.Field f2 = null;
			// Sorting by totals reads subtotals at lastLvl, which the placeholders in addSection
			// keep aligned by level.
			if (this.sortTotals) {
				TableSection sec1 = (TableSection)o1;
				TableSection sec2 = (TableSection)o2;
				f1 = (ProfileReportServlet2.Field)sec1.getSubtotals().get(this.lastLvl);
				f2 = (ProfileReportServlet2.Field)sec2.getSubtotals().get(this.lastLvl);
			} else {
				f1 = (ProfileReportServlet2.Field)o1;
				f2 = (ProfileReportServlet2.Field)o2;
			}
			int comp = 0;

			// Comparisons use the raw values, so CALCULA001 sorts by number, not by its formatted
			// text. An unknown column name yields 0 for every pair.
			if (this.name.equals("PRCRT")) {
				comp = CompareValue.compare(f1.getPRCRT_o(), f2.getPRCRT_o(), " ", " ", "");				
			}

			if (this.name.equals("CALCULA001")) {
				comp = CompareValue.compare(f1.getCALCULA001_o(), f2.getCALCULA001_o(), " ", " ", "");				
			}

			return comp * this.aord;
		}
	}
	// -----------------------    Field Mapper   -----------------------
	// --------------------------------------------------------------------
	static class Mapper extends ResultMapper {
		private List appFields;
		private AppConfigRpt appConfig;

		public Mapper(List appFields, AppConfigRpt appConfig) {
			this.appFields = appFields;
			this.appConfig = appConfig;
		}

		public Object mapRow(ResultSet rs, int index) throws SQLException {
			ProfileReportServlet2.Field row = new ProfileReportServlet2.Field();
			// Column 1 must be PRCRT and column 2 the numeric value. A null number becomes 0 and
			// is then rounded per roundDetail for CALCULA001.
			row.setPRCRT_o(rs.getString(1));
			BigDecimal bg2 = checkNull(rs.getBigDecimal(2));
			bg2 = CalcUtil.checkRound(bg2, this.appConfig.roundDetail, "CALCULA001", this.appFields);
			row.setCALCULA001_o(bg2);
			return row;
		}

		BigDecimal checkNull(BigDecimal d) {
			return (d == null) ? new BigDecimal(0) : d;
		}
	}
	// -----------------------    Field   -----------------------
	// --------------------------------------------------------------------
	public static class Field implements FieldRow, Serializable {
		/**
		 * Each column has a display string and a raw _o value. Formatting fills the display
		 * strings from the raw ones.
		 */
		private String PRCRT = "";
		private String PRCRT_o = "";

		private String CALCULA001 = "";
		private BigDecimal CALCULA001_o = new BigDecimal(0);

		/**
		 * dsp is 1 for real rows and totals, and 0 for placeholders made with Field(0).
		 */
		private int dsp;

		public String getPRCRT() {
			return this.PRCRT;
		}

		public void setPRCRT(String value) {
			this.PRCRT = value;
		}

		public String getPRCRT_o() {
			return this.PRCRT_o;
		}

		public void setPRCRT_o(String value) {
			this.PRCRT_o = value;
		}

		public String getCALCULA001() {
			return this.CALCULA001;
		}

		public void setCALCULA001(String value) {
			this.CALCULA001 = value;
		}

		public BigDecimal getCALCULA001_o() {
			return this.CALCULA001_o;
		}

		public void setCALCULA001_o(BigDecimal value) {
			this.CALCULA001_o = value;
		}

		// interface
		public int getDsp() {
			return this.dsp;
		}

		public Field() {
			this.dsp = 1;
		}

		public Field(int dsp) {
			this.dsp = dsp;
		}

		/**
		 * rowValues returns the formatted strings in column order, PRCRT then CALCULA001.
		 */
		public List rowValues() {
			List row = new ArrayList();
			row.add(this.PRCRT);
			row.add(this.CALCULA001);
			return row;
		}
	}
	// ======================================================
	// ===============      Page     ========================
	// ======================================================
	public static class Page extends PageAttrRpt {
		public Page() {
			// Table settings are filled in the constructor, so every Page has them before
			// appFields or runtime sequences are used.
			setFiles();
		}

		public void setAdvSearchValues(List fields) {
		}
		// --------s- appFields -------------------------------------------
		// ---------------------------------------------------------------
		public List appFields() {
			AppField fld = null;
			List fields = new ArrayList();

			// PRCRT is key 1 in ascending order, which queryList reads as the default sort.
			fld = new AppField("PRCRT", 10, "  ", " ", " ", 1, "", "Profile who created appl", "");
			fld.setKey(1, "ASC", null, null);
			fields.add(fld);
			// CALCULA001 is a calculated field, computed by SQL, with a separate mask for negative
			// values.
			fld = new AppField("CALCULA001", 1, "00", " ", " ", 0, "", "COUNT", "-#,##0;#,##0");
			
			fld.setCalc(true, "sql calc", "sql", "Y");

			fld.setCalc("", "1");
			fields.add(fld);
			addLogicals(fields);
			return fields;
		}

		void setFiles() {
			// One table with alias T01. The join arrays stay null, so sqlFiles gets only this
			// entry.
			String sqlFile = "GARTANIA.FENNELIN24 T01";
			boolean hasJoinFile = false;
			String[] sqlJoinFile = null;
			String[] sqlJoins = null;
			String sqlJoinType = null;

			String[] logicals = new String[] {};
			String[] logicalFields = new String[] {};

			String[][] sqlWhere = null;
			this.sqlFiles = new ArrayList();
			this.sqlFiles.add(0, sqlFile);

			if (sqlJoinFile != null) {
				for (int i = 0; i < sqlJoinFile.length; i++) {
					this.sqlFiles.add(i + 1, sqlJoinFile[i]);
				}
			}

			this.sqlJoinType = sqlJoinType;
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;

			// setRuntimeSeq runs last, after all file and where settings are assigned.
			setRuntimeSeq();
		}
	}
	// /-----------------------------------------------------------------
	// /-main
	// /-----------------------------------------------------------------
	public static void main(String[] args) {
		new ProfileReportServlet2().runCmd(args);
	}
	// /-----------------------------------------------------------------
	// /-runCmd
	// /-----------------------------------------------------------------
	public void runCmd(String[] args) {
		PageAttrRpt attr = new Page();
		List report = new ArrayList();
		
		// The command-line flag is set before initialization runs.
		runFromCommand = true;
		
		initialization();
		List appFields = attr.appFields();
		// No request or statement exists on the command line, so both are passed as null.
		setSystemValues(null, appFields, null);
		
		this._query = new DbQuery(new Mapper(appFields, this._appConfig));
		
		// runCmdInit takes the arguments and the field list and returns the records that the rest
		// of the pipeline uses.
		List records = runCmdInit(args, attr, appFields);		
		
		doCalculation(null, records, appFields);
		formatResult(records, appFields, attr);			// Apply format to display
		doTotals(records, appFields, report, attr);
		
		Map dataMap = new HashMap();
		setMapdata(records, report, dataMap, attr);
		// Adds data for a PDF graph to the map before the report is written.
		UtilRpt.setforPDFGraph( dataMap, attr, this._library, this._appConfig, this);
		attr.emptyRow = new ProfileReportServlet2.Field();
		// Unlike queryAndSend, this path does no sort or top-N trim before writing.
		writeReport( attr, dataMap, report );
		return ;
	}
}

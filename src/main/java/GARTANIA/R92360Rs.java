/*
 * Builds a report of report records (application type, report number, title, last-run date, days
 * run, creator, retrieval number) from a joined table pair, as a web page or from the command
 * line. doGet reads request options into a Page, then either re-sorts a report kept in the
 * session, sends a prompt page, hands off to an e-mail thread, or runs queryAndSend. queryAndSend
 * runs queryList, which fills Field rows through Mapper, then doCalculation, formatResult and
 * doTotals, which groups rows into TableSection objects with a per-report-number subtotal and a
 * grand total. setMapdata puts the first row, last row and grand total into the template map that
 * sendPage renders. runCmd runs the same calculate, format, total and map steps without a session.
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
 * Report servlet whose query, columns and subtotal levels are defined by the nested Page, Field
 * and Mapper types; the shared state it uses (_query, _appConfig, _library, _appName and the
 * session keys) comes from ReportServlet.
 */
public class R92360Rs extends ReportServlet {
	private Logger log = LogManager.getLogger(R92360Rs.class);

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		log.info("=====> "+_library+"/"+_appName+" starts...");

		// Constructing a Page runs setFiles, so the table, join and where data are already set
		// before the request parameters are applied.
		Page attr = new Page();
		List appfields = applyRequestsToAppfields(request, response, attr);
		// A non-null message from getRequests ends the request right after the query object is
		// built.
		String msg0 = getRequests(request, response, attr);

		// The query object is rebuilt on every request so that its Mapper holds the field list
		// this request adjusted.
		_query = new DbQuery(new Mapper(appfields, _appConfig));
		if (msg0 != null) { return; }

		HttpSession session = request.getSession();
		ServletContext context = getServletContext();
		UserDefinedView myView = new UserDefinedView( request, response, context, _library+"."+_appName+"s", getVisitor(request).getLoginUser());
		// A non-zero result from the user-defined view ends the request here, so nothing else is
		// written to the response.
		int redirected = myView.runUserDefinedView(session);
		if (redirected != 0) { return; }

		if (session.isNew()) attr.isFirstTime = true;
		// An init value of 1 clears the PageMaker state and reloads the application config before
		// checkReload runs.
		if (attr.init == 1) {
			PageMaker.reset();
			loadAppConfig(null, null);
		}
		checkReload(attr,request);
		// present message if application config failed
		if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,"Application failed for reason: " + _appConfig.errorMsg);
			return;
		}

		// Collects every variable the page template reads; each later step adds its own keys to
		// this map.
		Map dataMap = new HashMap();

		dataMap.put("view_select_list", myView.viewSelectList);

		setSubtotalLevelsForMap(dataMap, request);

		// Reorder path: when the request has reorder=Y and a report is still in the session, the
		// saved report is re-sorted and sent without running the query again; with no saved
		// report, the normal flow below runs.
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			List report = (List)session.getAttribute(_sessionKeyForReport);
			if (report != null) {
				report = sortReport(report, attr);
				// Keeps only the top records when _appConfig.top_records asks for it, after
				// sorting so the kept rows follow the new order.
				report = TableSection.checkTop10(report, _appConfig.top_records);
				setGreyNames(appfields, attr);
				String dspsql = (String)session.getAttribute(_sessionKeyForDspSQL);
				attr.isReportPage = true;
				UtilRpt.writeHeadSplash(attr, getClass(), response);
				// Row variables come from the records saved in the session, while the grand total
				// passed to setMapdata is read from the report list stored under
				// _sessionKeyForReport.
				List savedRecords = getRecordsInSession(request, attr);
				formatResult(savedRecords, appfields, attr);
				setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
				SqlStatement sqlstmt = getInitSql2(attr);
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);
				sendPage(request, response, report, attr, dataMap);

				return;
			}
		}

		String appSec = appSec(request, _library, _appName);
		// A failed application security check sets its text as the message and forces run to 0, so
		// the prompt page below is sent instead of the report.
		if (!appSec.equals("OK")) { attr.setMessage(appSec); attr.setRun(0);}		
				
		SqlStatement sqlstmt = getInitSql2(attr);

		// set variables for runtime selection fields if needed
		setVariables(request, response, dataMap, appfields, attr, sqlstmt);

		// display prompt page if first report request
		if (attr.getRun() == 0) {
			checkAdvSec(request, response, attr, appfields, sqlstmt);
			// set variables for selection fields if there is
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);

			displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			return;
		} else {
			// Validates the prompt keys; on error, runtime-sequence entries from index 1 on have
			// their error codes turned into descriptions, so with three entries only entries 1 and
			// 2 change and entry 0 is left as it is.
			attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);
			if (attr.hasError) {
				int n = attr.getRuntimeSequences().size();
				for (int i = 1; i < n; i++) {
					RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
					rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
				}
				// set variables for selection fields if there is
			    checkAdvSec(request, response, attr, appfields, sqlstmt);
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);

				// In one-page mode the errors are shown on the report page with a null report;
				// otherwise the prompt page is sent again.
				if (attr.appConfig.onePage == 1) {
					// set variables for selection fields if there is
					setVariables(request, response, dataMap, appfields, attr, sqlstmt);
	
					sendPage(request, response, null, attr, dataMap);
				} else {
					displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
				}
				return;
			}
		}
		// modify sql Statement for prompting
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
		// Adds the user's prompt selections to the statement, which is then kept in the session
		// under _sessionKeyForStmt.
		rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
		session.setAttribute(_sessionKeyForStmt, sqlstmt);   

		checkAdvSec(request, response, attr, appfields, sqlstmt);

		// The secure-by condition and the CALCULA001 system value are applied to the statement
		// only after the prompt changes, so they act on the final statement.
		CheckSecureBy(request, sqlstmt, attr);
		setSystemValues(request, appfields, sqlstmt);
		
		if (attr.getEmail_send() == 1) {
			
			 // The browser is redirected first, and then the report and e-mail are produced on a
			 // separate thread that gets a copy of this request, a response of its own and the
			 // statement. The request thread waits 1.5 seconds before returning.
			 response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect)); 
		
	        Runnable email = new R92360Rt(request, response, dataMap, appfields, attr, sqlstmt);
	        new Thread(email).start();			
			try {
			    // An interrupt during the wait is printed and ignored; the request returns in
			    // either case.
			    Thread.sleep(1500);
			} catch (InterruptedException e) {
			    e.printStackTrace();
			}        
			
			return;
		} else queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);
		
		// Reached only on the non-e-mail path, after the report page has been sent.
		log.info("  -----> "+_library+"/"+_appName+" ends.");	

		
}


	/**
	 * Order matters: doCalculation fills CALCULA001_o before formatResult reads it, doTotals must
	 * run before setMapdata because the grand total is read from the last report section, and the
	 * report is saved in the session before sorting so a later reorder request starts from the
	 * unsorted sections.
	 */
	void queryAndSend(HttpServletRequest request,
            HttpServletResponse response, Map dataMap, List appfields,
            PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt) throws ServletException, IOException {

		// Rebuilt with the field list passed in, so a caller other than doGet still maps rows with
		// its own fields.
		_query = new DbQuery(new Mapper(appfields, _appConfig));

		UtilRpt.writeHeadSplash(attr, getClass(), response);
		// One-element array that lets queryList hand back the SQL text that setDebugData records.
		String[] dspsqlar = new String[1];
		List records = queryList(request, response, dataMap, appfields, attr,
				visitor, dspsqlar, sqlstmt);
		doCalculation(request, records, appfields);
		formatResult(records, appfields, attr);
		List report = new ArrayList();
		doTotals(records, appfields, report, attr);
		setMapdata(records, report, dataMap, attr);
		HttpSession session = request.getSession();
		// save report in session
		if (attr.getAdvancedSort() == 1)
			saveReportInSession(request, report, attr);
		// sort report if needed
		if (attr.getCur_sort_col() != null
				&& attr.getCur_sort_col().length() > 0) {
			// Sorts only when the page names a current sort column; an empty or missing name keeps
			// the break order from doTotals.
			report = sortReport(report, attr);
		}		
		List report2 = TableSection.checkTop10(report, _appConfig.top_records);
		setDebugData(dspsqlar[0], attr, request);
		attr.isReportPage = true;

		// Gives the template a blank row with display on to use where a row is empty.
		attr.emptyRow = new Field();

		sendPage(request, response, report2, attr, dataMap);
	}
	


	/**
	 * Sets the default sort from the first key field, runs the statement unless prompt errors were
	 * found, and returns the mapped rows; the SQL text to display goes back through dspsqlar[0].
	 */
	List queryList(HttpServletRequest request,
			HttpServletResponse response, Map dataMap, List appfields,
			PageAttrRpt attr, Visitor visitor, String[] dspsqlar, SqlStatement sqlstmt)
			throws ServletException, IOException {

		AppField firstKey = AppField.firstKey(appfields);
		attr.setSort_column(firstKey.name);
		// Sort type is 1 when the key's order is ASC and 0 otherwise, and a sort_typ request
		// parameter overrides it.
		int sortTypeApp = firstKey.key.getAscDesc().equals("ASC") ? 1 : 0;
		int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
		attr.setSort_type(sortType);

		// get fields' description from dropdown list
		setGreyNames(appfields, attr);
		// query data
		List records = new ArrayList();
		String dspsql = sqlstmt.sqlstmt;
		// With prompt errors no query runs: the list stays empty and the displayed SQL is the
		// statement text as passed in.
		if (!attr.hasError) {
			QueryObj queryobj = new QueryObj();
			runQuery(queryobj, sqlstmt, attr);
			records = queryobj.getListResult();
			saveRecordsInSession(request, records, attr);
			// The one-page record cache is cleared on every query and refilled only for a one-page
			// selection request that returned at least one row, and dbRecordExist follows that
			// result.
			String sesKey = _library + _appName + _sessionKey1PageReportRecords;
			if (request != null && request.getSession() != null) {
				request.getSession().setAttribute(sesKey, null);
				// if retrieval add to session
				if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
					attr.dbRecordExist = false;
					if (records.size() > 0) {
						request.getSession().setAttribute(sesKey, records);
						attr.dbRecordExist = true;
					}
				}
			}
			String runError = queryobj.getError();
			// A query error message takes precedence; the no-records message is set only when the
			// query reported no error.
			if (runError != null && runError.trim().length() > 0) {
				attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
			}
			else if (records.size() == 0) {
				attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));
			}
			// More rows than max_web_records empties the list unless a prompt page is being built,
			// so with a limit of 500 a 501-row result shows no details; this check comes after the
			// session writes above.
			if (records.size() > _appConfig.max_web_records
					&& !attr.ispromptPage)
				records.clear();
			// The displayed SQL is the statement as the query object ran it, not the text read
			// before the query.
			dspsql = queryobj.getSql().sqlstmt;
		}
		dspsqlar[0] = dspsql;
		return records;

	}
	
	

	/**
	 * Sets the report's name, number and library; _showTotalDft and _newPage index 0 is the grand
	 * total and index 1 is the RPTNAM subtotal, the same levels doTotals builds.
	 */
	public void initApplicationAttributes() {
		_appName = "R92360R";
		_appNumber = 92361;
		_library = "GARTANIA";

		/*****************************************************
		 * detail default condition is to add this line
		 */
		_showDetailDft = 1;
		/*****************************************************
		 * to set subtotal defaults add lines like this 
		 * _showTotalDft[n] = y;
		 * _newPage[n] = z;
		 * where n = subtotal # to default
		 * 		 y = 1 to show subtotal 0 to not show subtotal
		 * 		 z = true for page break, false for no page break
		 ******************************************************/
		 _showTotalDft[0] = 1;
		 _showTotalDft[1] = 0;
		 _newPage[1] = false;
	}

	public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request) {
		
		/***********************************************************
		 * puts the grand total and subtotal display flags from
		 * the request into the template map
		 ***********************************************************/
		
		dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0));
		// Each flag defaults to 0 when the parameter is missing, so the template shows no totals
		// unless the request asks for them.
		dataMap.put("S_RPTNAM", Util.getRequestParam(request, "S_RPTNAM", 0));

	}
	
	public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr) {
		/**************************************************
		 * the first record goes into the "row" variable,
		 * the last record into "row0",
		 * the nr of records goes into "detailsCounter",
		 * grandTotal data goes into "grandTotal" and "grandTotal0"
		 **************************************************/
		int rows = records.size();
		// With no records, row and row0 are blank Fields with display on, so the template never
		// receives a null row.
		Field firstRow = rows > 0 
			? (Field)records.get(0)
		    : new Field();
		Field lastRow = rows > 0 
			? (Field)records.get(rows-1)
			: new Field();
		Field grandTotal = new Field();
		if (report.size() > 0) {
			// The grand total is the first subtotal of the last section, which doTotals always
			// closes at level 0; an empty report leaves a blank Field.
			TableSection gsec = (TableSection)report.get(report.size()-1);
			grandTotal = (Field)gsec.getSubtotals().get(0);
		}
		
		dataMap.put("row0", lastRow);
		dataMap.put("row", firstRow);
		dataMap.put("grandTotal", grandTotal);
		dataMap.put("grandTotal0", grandTotal);
		dataMap.put("calc", new Calc(attr));
		dataMap.put("grpval", new FixGroupValue());
		dataMap.put("detailsCounter", rows);
		// CALCULA001 is reset to empty here, and displayPrompt then replaces it with the request
		// value.
		dataMap.put("CALCULA001", "");
	}

	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		List appfields = attr.appFields();

		// change fields values based on requests
		setFieldsAttr(req, attr, appfields);
		
		/**********************************************************
		 * attr.showDetail={0-1}
		 * attr.showTotal[0]={0-1} grand total
		 * attr.showTotal[1]={0-1} subtotal by RPTNAM
		 * taken from the requests
		 **********************************************************/
		
		attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
		// These read the same G_TOTAL and S_RPTNAM parameters as setSubtotalLevelsForMap, so the
		// totals built by addSection agree with the flags the template sees.
		attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
		attr.showTotal[1] = Util.getRequestParam(req, "S_RPTNAM", 0);
		return appfields;
	}

	void displayPrompt(HttpServletRequest request,
			HttpServletResponse response, Map dataMap, List appfields,
			PageAttrRpt attr, SqlStatement sqlstmt)
			throws ServletException, IOException {
		// Empty lists give the prompt page blank row, row0 and grand-total variables and a details
		// count of 0.
		setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);
		dataMap.put("CALCULA001", Util.getRequestParam(request, "CALCULA001", ""));
		// retrieval request
		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) setDropdowns(appfields, attr, sqlstmt);
		
		// clear session db records
		String sesKey = _library + _appName + _sessionKey1PageReportRecords;
		request.getSession().setAttribute(sesKey, null);
		// For a retrieval request that passes the security check, details are hidden and the RPTNAM subtotal is shown. The query
		// runs on a fresh statement, and queryList stores any rows in the session cache before the
		// prompt page is sent.
		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK")) {
			attr.showDetail = 0;
			attr.showTotal[1] = 1;
			// query db
			SqlStatement sqlstmt_d = getInitSql2(attr); 
			// modify sql Statement for prompting
			SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
			ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
			rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);
			CheckSecureBy(request, sqlstmt_d, attr);
			String[] dspsqlar = new String[1];
			setSystemValues(request, appfields, sqlstmt_d);			
			queryList(request, response, dataMap,
					appfields, attr, getVisitor(request), dspsqlar, sqlstmt_d);
		}		
		sendPage(request, response, null, attr, dataMap);
	}

	/**
	 * Run calculation fields
	 */
	void doCalculation(HttpServletRequest req, List rows, List appfields) {
		// Every row gets the same CALCULA001_o: the CALCULA001 system value from the field list,
		// which setSystemValues stored, escaped by htmlChar.
		CalcUtil util = new CalcUtil();
		String workFld = "";		
		String CALCULA001 = "";
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field)iter.next();
			row.setCALCULA001_o(util.htmlChar(CALCULA001));
			CALCULA001 = AppField.sysval("CALCULA001", appfields);
			row.setCALCULA001_o(util.htmlChar(CALCULA001));
		}
	}
	
	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
		CalcUtil util = new CalcUtil();
		String val="";

		// The CALCULA001 request value, or an empty string when missing, is stored in the field
		// list and then copied into the statement by setCalcInSqlObj.
		val = Util.getRequestParam(req, "CALCULA001", "");
		CalcSystemValue.setValue(appfields, "CALCULA001", val);
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}
	/**
	 * format detail rows
	 */
	void formatResult(List rows, List appfields, PageAttrRpt attr) {
		// Uses the page's output format; each row is passed through formatRow, which fills the
		// display strings from the raw _o values.
		FormatNumber fmt = new NumberFormat(attr.outfmt);
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field)iter.next();
			formatRow(row, appfields, fmt);
		}
	}
	void formatRow(Field row, List appfields, FormatNumber fmt) {
		// Each display string is made from the raw value and the matching entry in the field list;
		// the lookup name for the first column is CSAPP#, as defined in Page.appFields.
		row.setCSAPPP_(fmt.format(row.getCSAPPP__o(), "CSAPP#", appfields));
		row.setCSAPPD(fmt.format(row.getCSAPPD_o(), "CSAPPD", appfields));
		row.setCSMODL(fmt.format(row.getCSMODL_o(), "CSMODL", appfields));
		row.setRETDS(fmt.format(row.getRETDS_o(), "RETDS", appfields));
		row.setDATLST(fmt.format(row.getDATLST_o(), "DATLST", appfields));
		row.setTIMESR(fmt.format(row.getTIMESR_o(), "TIMESR", appfields));
		row.setPRCRT(fmt.format(row.getPRCRT_o(), "PRCRT", appfields));
		row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
		row.setRPTNAM(fmt.format(row.getRPTNAM_o(), "RPTNAM", appfields));
		row.setRETRN(fmt.format(row.getRETRN_o(), "RETRN", appfields));
	}
	
	/**
	 * Run Totals
	 */
	 void doTotals(List rows, List appfields, List report, PageAttrRpt attr) {
		List details = new ArrayList();
		int subTotals = 2;
		Field[] totals = new Field[subTotals];
		for (int i = 0; i < subTotals; i++) totals[i] = new Field();
		String saveRPTNAM = "";
		boolean firstTime = true;
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field)iter.next();
			// close the RPTNAM section when the report number changes
			if (!firstTime 
				&& !UtilRpt.compString(saveRPTNAM, row.getRPTNAM_o())
				&& attr.includeKey(1)) {
				 addSection(details, totals, 1, appfields, report, attr);
				details = new ArrayList();
			}
				
			details.add(row);
			addSubtotal1(totals, row);
			saveRPTNAM = row.getRPTNAM_o();
			firstTime = false;
		}
		// With no rows no section is added, so the report stays empty and setMapdata falls back to
		// a blank grand total.
		if (rows.size() > 0)
			addSection(details, totals, 0, appfields, report, attr);
	}
	/**********************************************
	 * adds a detail row to the totals of every level
	 **********************************************/
	void addSubtotal1(Field[] totals, Field row) {
		// Numeric columns (CSAPP#, DATLST, TIMESR, RETRN) are summed at every level, while text
		// columns and PRCRT take the value of the latest row added.
		for (int i = 0; i < totals.length; i++) {
			Field total = totals[i];
			total.setCSAPPP__o(total.getCSAPPP__o().add(row.getCSAPPP__o()));
			total.setCSAPPD_o(row.getCSAPPD_o());
			total.setCSMODL_o(row.getCSMODL_o());
			total.setRETDS_o(row.getRETDS_o());
			total.setDATLST_o(total.getDATLST_o().add(row.getDATLST_o()));
			total.setTIMESR_o(total.getTIMESR_o().add(row.getTIMESR_o()));
			total.setPRCRT_o(row.getPRCRT_o());
			total.setCALCULA001_o(row.getCALCULA001_o());
			total.setRPTNAM_o(row.getRPTNAM_o());
			total.setRETRN_o(total.getRETRN_o().add(row.getRETRN_o()));
		}
	}
	/**********************************************
	 * ends a section of the report at the given level
	 * (0, 1, ...); this method must reset totals
	 **********************************************/
	void addSection(List details, Field[] totals, int level, List appfields, List report, PageAttrRpt attr) {
		FormatNumber fmt = new NumberFormat();
		TableSection section = new TableSection();
		section.setLevel(level);
		section.setLastDetail(details);
		// The detail rows are attached for display only when showDetail is 1; the last-detail list
		// is always set.
		if (attr.showDetail == 1) section.setDelailRows(details);
		section.setLastDetailBlank(new Field());
		// fill totals list
		for (int i = 0; i < level; i++) {
			section.getSubtotals().add(new Field(0));
			section.getSubtotalsc().add(new Field(0));
		}
		for (int i = level; i < totals.length; i++) {
			// A hidden level still gets a display-0 placeholder in subtotals, while subtotalsc
			// always holds the real totals.
			if (attr.showTotal[i] == 1) {
				formatRow(totals[i], appfields, fmt);
				section.getSubtotals().add(totals[i]);
			} else section.getSubtotals().add(new Field(0));
			section.getSubtotalsc().add(totals[i]);
			// set calc totals for display
			if (level < totals.length - 1) setCalcTotal(report, i, totals[i]);
			// Resets each level it closed, so totals from the next section start at zero.
			totals[i] = new Field();
		}
		report.add(section);
	}
	

	void checkAdvSec(HttpServletRequest request, HttpServletResponse response,
			 Page attr, List appfields, SqlStatement sqlstmt) {
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		
	}

	
	/**
	 * Sorts sections by their subtotal at lastLvl when sortTotals is true, otherwise sorts detail
	 * Field rows directly.
	 */
	public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals) {
		if (sortTotals)
			Collections.sort(list,
					new Sorter(sortCol, colType, lastLvl));
		else
			Collections.sort(list,
					new Sorter(sortCol, colType));
	}

	/**
	 * Compares two rows, or the subtotal at lastLvl of two sections, on the raw _o value of the
	 * named column.
	 */
	class Sorter implements Comparator {
		private String name;
		private int aord;
		private int lastLvl;
		private boolean sortTotals;

		public Sorter(String name, int aord) {
			this.name = name;
			// An aord of 1 turns the comparison around for descending order; any other value keeps
			// it ascending, so a raw result of 1 becomes -1 when aord is 1.
			this.aord = aord == 1 ? -1 : 1;
		}

		public Sorter(String name, int aord, int lastLvl) {
			this(name, aord);
			this.lastLvl = lastLvl;
			sortTotals = true;
		}

		@Override
		public int compare(Object o1, Object o2) {
			Field f1 = null, f2 = null;
			if (sortTotals) {
				TableSection sec1 = (TableSection) o1;
				TableSection sec2 = (TableSection) o2;
				// Placeholder subtotals built with Field(0) still hold zero and empty raw values,
				// so hidden levels sort as zeros and empty strings.
				f1 = (Field) sec1.getSubtotals().get(lastLvl);
				f2 = (Field) sec2.getSubtotals().get(lastLvl);
			} else {
				f1 = (Field) o1;
				f2 = (Field) o2;
			}
			int comp = 0;
			/**
			 * check values of < > ==
			 */
			if (name.equals("CSAPP#"))
				comp = CompareValue.compare(f1.getCSAPPP__o(), f2.getCSAPPP__o(), " ", " ", "");
			if (name.equals("CSAPPD"))
				comp = CompareValue.compare(f1.getCSAPPD_o(), f2.getCSAPPD_o(), " ", " ", "");
			if (name.equals("CSMODL"))
				comp = CompareValue.compare(f1.getCSMODL_o(), f2.getCSMODL_o(), " ", " ", "");
			if (name.equals("RETDS"))
				comp = CompareValue.compare(f1.getRETDS_o(), f2.getRETDS_o(), " ", " ", "");
			if (name.equals("DATLST"))
				comp = CompareValue.compare(f1.getDATLST_o(), f2.getDATLST_o(), " ", " ", "");
			if (name.equals("TIMESR"))
				comp = CompareValue.compare(f1.getTIMESR_o(), f2.getTIMESR_o(), " ", " ", "");
			if (name.equals("PRCRT"))
				comp = CompareValue.compare(f1.getPRCRT_o(), f2.getPRCRT_o(), " ", " ", "");
			if (name.equals("CALCULA001"))
				comp = CompareValue.compare(f1.getCALCULA001_o(), f2.getCALCULA001_o(), " ", " ", "");
			if (name.equals("RPTNAM"))
				comp = CompareValue.compare(f1.getRPTNAM_o(), f2.getRPTNAM_o(), " ", " ", "");
			if (name.equals("RETRN"))
				comp = CompareValue.compare(f1.getRETRN_o(), f2.getRETRN_o(), " ", " ", "");
			return comp * aord;
		}
	}


	/*************************************************
	 * maps one result set row to a Field
	 *************************************************/
	static class Mapper extends ResultMapper {
		private List appFields;
		private AppConfigRpt appConfig;
		public Mapper(List appFields, AppConfigRpt appConfig) {
			this.appFields = appFields;
			this.appConfig = appConfig;
		}
		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException {
			Field row = new Field();
			BigDecimal csappp = checkNull(rs.getBigDecimal(1));
			csappp = CalcUtil.checkRound(csappp, 
					appConfig.roundDetail, "CSAPPP_", appFields);
			row.setCSAPPP__o(csappp);
			row.setCSAPPD_o(rs.getString(2));
			row.setCSMODL_o(rs.getString(3));
			row.setRETDS_o(rs.getString(4));
			BigDecimal datlst = checkNull(rs.getBigDecimal(5));
			datlst = CalcUtil.checkRound(datlst, 
					appConfig.roundDetail, "DATLST", appFields);
			row.setDATLST_o(datlst);
			BigDecimal timesr = checkNull(rs.getBigDecimal(6));
			timesr = CalcUtil.checkRound(timesr, 
					appConfig.roundDetail, "TIMESR", appFields);
			row.setTIMESR_o(timesr);
			row.setPRCRT_o(rs.getString(7));
			row.setRPTNAM_o(rs.getString(8));
			BigDecimal retrn = checkNull(rs.getBigDecimal(9));
			retrn = CalcUtil.checkRound(retrn, 
					appConfig.roundDetail, "RETRN", appFields);
			row.setRETRN_o(retrn);
			return row;
		}
		BigDecimal checkNull(BigDecimal bd) {
			return (bd == null) ? new BigDecimal(0) : bd;
		}
	}

	/**
	 * One report row or total: each column has a display string and a raw _o value; raw values
	 * drive totals, breaks and sorting, and display strings, filled by formatRow, are what
	 * rowValues returns.
	 */
	public static class Field implements FieldRow, Serializable {
		private String CSAPPP_ = "";
		private BigDecimal CSAPPP__o = new BigDecimal(0);
		private String CSAPPD = "";
		private String CSAPPD_o = "";
		private String CSMODL = "";
		private String CSMODL_o = "";
		private String RETDS = "";
		private String RETDS_o = "";
		private String DATLST = "";
		private BigDecimal DATLST_o = new BigDecimal(0);
		private String TIMESR = "";
		private BigDecimal TIMESR_o = new BigDecimal(0);
		private String PRCRT = "";
		private String PRCRT_o = "";
		private String CALCULA001 = "";
		private String CALCULA001_o = "";
		private String RPTNAM = "";
		private String RPTNAM_o = "";
		private String RETRN = "";
		private BigDecimal RETRN_o = new BigDecimal(0);

		public String getCSAPPP_() {
			return CSAPPP_;
		}

		public void setCSAPPP_(String value) {
			CSAPPP_ = value;
		}

		public BigDecimal getCSAPPP__o() {
			return CSAPPP__o;
		}

		public void setCSAPPP__o(BigDecimal value) {
			CSAPPP__o = value;
		}

		public String getCSAPPD() {
			return CSAPPD;
		}

		public void setCSAPPD(String value) {
			CSAPPD = value;
		}

		public String getCSAPPD_o() {
			return CSAPPD_o;
		}

		public void setCSAPPD_o(String value) {
			CSAPPD_o = value;
		}

		public String getCSMODL() {
			return CSMODL;
		}

		public void setCSMODL(String value) {
			CSMODL = value;
		}

		public String getCSMODL_o() {
			return CSMODL_o;
		}

		public void setCSMODL_o(String value) {
			CSMODL_o = value;
		}

		public String getRETDS() {
			return RETDS;
		}

		public void setRETDS(String value) {
			RETDS = value;
		}

		public String getRETDS_o() {
			return RETDS_o;
		}

		public void setRETDS_o(String value) {
			RETDS_o = value;
		}

		public String getDATLST() {
			return DATLST;
		}

		public void setDATLST(String value) {
			DATLST = value;
		}

		public BigDecimal getDATLST_o() {
			return DATLST_o;
		}

		public void setDATLST_o(BigDecimal value) {
			DATLST_o = value;
		}

		public String getTIMESR() {
			return TIMESR;
		}

		public void setTIMESR(String value) {
			TIMESR = value;
		}

		public BigDecimal getTIMESR_o() {
			return TIMESR_o;
		}

		public void setTIMESR_o(BigDecimal value) {
			TIMESR_o = value;
		}

		public String getPRCRT() {
			return PRCRT;
		}

		public void setPRCRT(String value) {
			PRCRT = value;
		}

		public String getPRCRT_o() {
			return PRCRT_o;
		}

		public void setPRCRT_o(String value) {
			PRCRT_o = value;
		}

		public String getCALCULA001() {
			return CALCULA001;
		}

		public void setCALCULA001(String value) {
			CALCULA001 = value;
		}

		public String getCALCULA001_o() {
			return CALCULA001_o;
		}

		public void setCALCULA001_o(String value) {
			CALCULA001_o = value;
		}

		public String getRPTNAM() {
			return RPTNAM;
		}

		public void setRPTNAM(String value) {
			RPTNAM = value;
		}

		public String getRPTNAM_o() {
			return RPTNAM_o;
		}

		public void setRPTNAM_o(String value) {
			RPTNAM_o = value;
		}

		public String getRETRN() {
			return RETRN;
		}

		public void setRETRN(String value) {
			RETRN = value;
		}

		public BigDecimal getRETRN_o() {
			return RETRN_o;
		}

		public void setRETRN_o(BigDecimal value) {
			RETRN_o = value;
		}

		/**
		 * Display flag: 1 for rows and totals from the no-argument constructor, 0 for the
		 * placeholders addSection inserts.
		 */
		private int dsp;
		@Override
		public int getDsp() {
			return dsp;
		}
		public Field() { dsp = 1; }				// default display on
		public Field(int dsp) { this.dsp = dsp; }
		/**
		 * Returns the display strings in the same column order as Page.appFields.
		 */
		public List rowValues() {
			List row = new ArrayList();
			row.add(CSAPPP_);
			row.add(CSAPPD);
			row.add(CSMODL);
			row.add(RETDS);
			row.add(DATLST);
			row.add(TIMESR);
			row.add(PRCRT);
			row.add(CALCULA001);
			row.add(RPTNAM);
			row.add(RETRN);
			return row;
		}

	}

	/**
	 * Page attributes for this report: appFields defines the ten columns, and setFiles sets the
	 * main table, the join and the where conditions.
	 */
	public static class Page extends PageAttrRpt {

		public Page() {
			 setFiles();			

		}
		public void setAdvSearchValues(List fields) {
		}

		@Override
		public List appFields() {
			AppField fld = null;
			List fields = new ArrayList();
			fld = new AppField("CSAPP#", 3, "00", " ", " ", 1, "", "C/S Appl. Type#", "####");
			fields.add(fld);
			fld = new AppField("CSAPPD", 50, "  ", " ", " ", 2, "", "C/S Appl. Type Desc.", "");
			fields.add(fld);
			fld = new AppField("CSMODL", 1, "  ", " ", " ", 2, "", "C/S Module", "");
			fields.add(fld);
			fld = new AppField("RETDS", 30, "  ", " ", " ", 1, "", "Report Title", "");
			fields.add(fld);
			fld = new AppField("DATLST", 6, "00", " ", " ", 1, "", "Date Last Run", "###############################-##-##");
			fields.add(fld);
			fld = new AppField("TIMESR", 5, "00", " ", " ", 1, "", "Days Run", "####");
			fields.add(fld);
			fld = new AppField("PRCRT", 10, "  ", " ", " ", 1, "", "Creator", "");
			fields.add(fld);
			// CALCULA001 is a calculated field and is not part of the SQL result that Mapper
			// reads.
			fld = new AppField("CALCULA001", 99, "  ", " ", " ", 0, "", "Template Title", "");
			fld.setCalc(false, "Regular Calc", "cst", "N");
			fields.add(fld);
			fld = new AppField("RPTNAM", 10, "  ", " ", " ", 1, "", "Report Number", "");
			// RPTNAM is the one field given a key here, ascending, which gives queryList its
			// default ascending sort type and matches the break field in doTotals.
			fld.setKey(1, "ASC", null, null);
			fields.add(fld);
			fld = new AppField("RETRN", 5, "00", " ", " ", 1, "", "Retrieval #", "####");
			fields.add(fld);
			addLogicals(fields);
			return fields;
		}

		/**
		 * Main table T01 is left outer joined to T02 on CSAPP#; each where entry holds a column,
		 * an operator, a value and a connector, and setRuntimeSeq runs last, after all this data
		 * is set.
		 */
		void setFiles() {
			boolean hasJoinFile = false;
			String sqlFile = "";
			String sqlJoinType = null;
			String[] sqlJoinFile = null;
			String[] sqlJoins = null;
			String[][] sqlWhere = null;
			String[] logicals = null;
			String[] logicalFields = null;
			sqlFile = "GARTANIA.FENNELIN24 T01";
			hasJoinFile = true;
			sqlJoinType = " left outer join";
			sqlJoinFile = new String[] { "MRCAPPLLIB.FENNELIN88 T02" };
			sqlJoins = new String[] { "T01.CSAPP#=T02.CSAPP# " };
			logicals = new String[0];
			logicalFields = new String[0];
			sqlWhere = new String[][] { { "T02.CSMODL", "EQ", "R", "AND", " " },
				    { "T01.CSAPP#", "EQ", "?", "AND", " " } };
			sqlFiles = new ArrayList();
			// The main table goes at index 0 and the join tables follow in order from index 1.
			sqlFiles.add(0, sqlFile);
			if (sqlJoinFile != null)
				for (int i = 0; i < sqlJoinFile.length; i++)
					sqlFiles.add(i + 1, sqlJoinFile[i]);
			this.sqlJoinType = sqlJoinType;
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
			setRuntimeSeq();

		}
		
	}

	public static void main(String[] args) {
		// Command-line entry point; all work is done in runCmd.
		new R92360Rs().runCmd(args);
	}

 /**
  * Runs the same calculate, format, total and map steps as queryAndSend, with no request, session,
  * sorting or top-records cut; runFromCommand is set before initialization, and _query is created
  * before runCmdInit returns the rows.
  */
 public void runCmd(String[] args) {
		PageAttrRpt attr = new Page();
		List report = new ArrayList();
		runFromCommand = true;
		initialization();
		List appFields = attr.appFields();
		setSystemValues(null, appFields, null);
		_query = new DbQuery(new Mapper(appFields, _appConfig));
		List records = runCmdInit(args, attr, appFields);
		doCalculation(null, records, appFields);
		formatResult(records, appFields, attr);
		doTotals(records, appFields, report, attr);
		Map dataMap = new HashMap();
		setMapdata(records, report, dataMap, attr);
		// Adds the PDF and graph settings to the map before writeReport renders the report.
		UtilRpt.setforPDFGraph(dataMap, attr, _library, _appConfig, this);
		attr.emptyRow = new Field();
		writeReport(attr, dataMap, report);
	}

}

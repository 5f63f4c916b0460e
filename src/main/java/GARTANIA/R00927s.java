/*
 * Runs a grouped database report as a servlet, and from the command line through main. doGet reads
 * the request into a Page and applies view, security and prompt checks. It then either shows the
 * prompt, re-sorts a report already held in the session, hands the work to a background email
 * task, or runs queryAndSend. queryAndSend queries through Mapper into Field rows, formats them,
 * and groups them in doTotals into TableSection sections at breaks on OOPTYP, OOPNUM, OOPSEQ and
 * OOPPSQ. The sections are optionally sorted and sent. Requests share state through the session
 * attributes that hold the report, the records and the statement, and through the inherited _query
 * field.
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

public class R00927s extends ReportServlet {
	/**
	 * Used only for the start and end lines of doGet.
	 */
	private Logger log = LogManager.getLogger(R00927s.class);

	/*---------------------------------------------------------------
	 * doGet()
	 *---------------------------------------------------------------*/
	public void doGet(HttpServletRequest request,
			HttpServletResponse response)
			throws ServletException, IOException {

		log.info("=====> " + _library + "/" + _appName + " starts...");
		// The Page constructor runs setFiles, so the table, join and where lists exist before any
		// field or request handling.
		Page attr = new Page();
		// Besides returning the field list, this sets showDetail and showTotal[0..4] from the
		// request, and later steps read those flags.
		List appfields = applyRequestsToAppfields(request, response, attr);
		
		String msg0 = getRequests(request, response, attr);
		// _query is an inherited instance field. It is rebuilt here, before the early return, so
		// its Mapper is bound to this request's field list and config.
		_query = new DbQuery(new Mapper(appfields, _appConfig));
		if (msg0 != null)
			return;

		// Initialization
		HttpSession session = request.getSession();
		ServletContext context = getServletContext();
		// The view key is library, a dot, app name and "s", for example "GARTANIA.R00927s".
		UserDefinedView myView = new UserDefinedView(request, response, context, _library+"."+_appName+"s", getVisitor(request).getLoginUser());
		// Any nonzero result ends the request here with no further output from this method.
		int redirected = myView.runUserDefinedView(session);
		if (redirected != 0)
			return;
		if (session.isNew())
			attr.isFirstTime = true;
			
		// Check parms
		if (attr.init == 1) {
			PageMaker.reset();
			loadAppConfig(null, null);
		}
		checkReload(attr, request);
		// A config error is reported as HTTP 500 with its text, and no page is rendered.
		if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
			return;
		}
		Map dataMap = new HashMap();

		dataMap.put("view_select_list", myView.viewSelectList);  // add view name list

		// Puts the five level flags into the template map as integers, each 0 when the request
		// lacks it.
		setSubtotalLevelsForMap(dataMap, request);
		// Reorder path: re-sorts the report saved by an earlier queryAndSend without querying the
		// database. If the session holds no report, control falls through to the normal path
		// below.
		if (attr.reorder != null && attr.reorder.equals("Y")) {		
			List report = (List) session.getAttribute(_sessionKeyForReport);	// get report from session
			if (report != null) {
				report = sortReport(report, attr);
				// The cut to top_records comes after sorting, so it keeps the first sections in
				// the new order.
				report = TableSection.checkTop10(report, _appConfig.top_records);
				setGreyNames(appfields, attr);
				String dspsql = (String) session.getAttribute(_sessionKeyForDspSQL);
				attr.isReportPage = true; 
				UtilRpt.writeHeadSplash(attr, this.getClass(), response);	// no prompt to display, just splash

				// Records saved by queryList on the earlier run are formatted again and supply the
				// row, last-row and count values in dataMap.
				List savedRecords = getRecordsInSession(request, attr);
				formatResult(savedRecords, appfields, attr);
				// The grand total is taken from the last section of the report list read again
				// from the session.
				setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
				
				SqlStatement sqlstmt = getInitSql2(attr);
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);
				sendPage(request, response, report, attr, dataMap);
				return;
			}
		} 
		
		// Any result other than "OK" becomes the page message, and run is set to 0 so only the
		// prompt is shown.
		String appSec = appSec(request, _library, _appName);
		if (!appSec.equals("OK")) {
			attr.setMessage(appSec);
			attr.setRun(0);
		}

		// Sql 1
		SqlStatement sqlstmt = getInitSql2(attr);	
		setVariables(request, response, dataMap, appfields, attr, sqlstmt);
		// Run 0 means no query this time: only the prompt page is sent.
		if (attr.getRun() == 0) {
			checkAdvSec(request, response, attr, appfields, sqlstmt);
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);
			displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			return;
		}

		// Check prompt keys
		attr.hasError = _formEditor.checkPromptKeys2((PageAttrRpt)attr, appfields);
		if (attr.hasError) {
			// display prompt
			int n = attr.getRuntimeSequences().size();
			// Sequence 0 is skipped; each later sequence has its error code replaced with its
			// description text.
			for (int i = 1; i < n; i++) {// starts from 1
				RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
				rseq.setError( UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
			}
			checkAdvSec(request, response, attr, appfields, sqlstmt);
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);
			// In one-page mode the report page is sent with a null report, so errors appear on
			// that page rather than on a separate prompt.
			if (attr.appConfig.onePage == 1) {
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);
				sendPage(request, response, null, attr, dataMap);
			} else { 
				displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			}
		
			return;
		}

		// Sql 2
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
		rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
		// Stored before the secure-by and system-value changes below, for the advanced sort
		// feature.
		session.setAttribute(_sessionKeyForStmt, sqlstmt);		// save it in session for advanced sort
		
		checkAdvSec(request, response, attr, appfields, sqlstmt);
		// The secure-by restriction and the calculated values are both applied to the same
		// statement before it runs.
		CheckSecureBy(request, sqlstmt, attr);
		setSystemValues(request, appfields, sqlstmt);
		if (attr.getEmail_send() == 1 ) {
			// The client is redirected first. The mail task is then given a copy of the request and
			// a response of its own. It runs on its own thread, and doGet waits 1.5 seconds before
			// returning.
			response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect)); 
			// The task receives the same dataMap, field list, attr and statement that queryAndSend
			// would have used.
			Runnable email = new R00927t(request, response, dataMap, appfields, attr, sqlstmt);
			new Thread(email).start();
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return;
		}
		queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);

		// Reached only on the queryAndSend path; every early return above skips this log line.
		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}
	
	/**
	 * Result pipeline. It writes the splash header, then queries, formats, builds sections, fills
	 * dataMap, optionally saves and sorts the report, cuts it to the top records and sends the
	 * page. Each step changes the lists that the next step reads.
	 */
	void queryAndSend(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, 
			PageAttrRpt attr0, Visitor visitor, SqlStatement sqlstmt) throws ServletException, IOException {
		
		PageAttrRpt attr = attr0;
		// Rebuilt because the email task calls this method directly, without doGet's setup.
		_query = new DbQuery(new Mapper(appfields, _appConfig));
		
		UtilRpt.writeHeadSplash(attr, this.getClass(), response);	// no prompt to display, just splash

		// A one-element array lets queryList return the shown SQL text along with the record list.
		String[] dspsqlar = new String[1];
		List records = queryList(request, response, dataMap, appfields, attr0, visitor, dspsqlar, sqlstmt);
		
		doCalculation(request, records, appfields);
		formatResult(records, appfields, attr);

		List report = new ArrayList();
		// Fills report with one TableSection per group, ending with a level-0 section that holds
		// the grand total.
		doTotals(records, appfields, report, attr);

		setMapdata(records, report, dataMap, attr);
		
		HttpSession session = request.getSession();
		// The session copy is taken before sorting and before the top-records cut, so a later
		// reorder request starts from the full report.
		if (attr.getAdvancedSort() == 1 ) {
			saveReportInSession(request, report, attr); 
		}
	
		// sort
		if (attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0 ) {
			report = sortReport(report, attr);
		}

	
		List report2 = TableSection.checkTop10(report, _appConfig.top_records);
		setDebugData(dspsqlar[0], attr, request);
		attr.isReportPage = true;
		
		// Blank row, one per page, for the template to use where no data row exists.
		attr.emptyRow = new Field();

		sendPage(request, response, report2, attr, dataMap);
		
	}

	/**
	 * Runs the statement and returns the mapped Field rows. It also records the sort settings, the
	 * session records, the one-page record flag and the message for an empty or failed result. The
	 * SQL text actually run is written to dspsqlar[0].
	 */
	List queryList(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, 
			PageAttrRpt attr0, Visitor visitor,  String[] dspsqlar, SqlStatement sqlstmt) throws ServletException, IOException {

		PageAttrRpt attr = attr0;
		
		// Initialize attr
		AppField firstKey = AppField.firstKey(appfields);
		// The sort column defaults to the first key field found by AppField.firstKey.
		attr.setSort_column(firstKey.name);
		// The default sort type is 1 when that key is "ASC" and 0 otherwise; the request parameter
		// sort_typ overrides it.
		int sortTypeApp = firstKey.key.getAscDesc().equals("ASC") ? 1 : 0;
		int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
		attr.setSort_type(sortType);

		setGreyNames(appfields, attr);

		// RUN: query database
		List records = new ArrayList();
		String dspsql = sqlstmt.sqlstmt;					
		// With prompt errors nothing runs: records stay empty and the shown SQL is the unmodified
		// statement text.
		if (!attr.hasError) {
			QueryObj queryobj = new QueryObj();
			runQuery(queryobj, sqlstmt, attr);
			records = queryobj.getListResult();
			
			// These saved records are what the reorder path in doGet reads back.
			saveRecordsInSession(request, records, attr);
			String sesKey = _library + _appName + _sessionKey1PageReportRecords;
			if (request != null && request.getSession() != null) {
				// The one-page key is cleared on every run. It is set again, and dbRecordExist
				// made true, only for one-page selections that return at least one row.
				request.getSession().setAttribute(sesKey, null);	// clear anyway
				if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
					attr.dbRecordExist = false;

					if (records.size() > 0) {
						request.getSession().setAttribute(sesKey, records);
						attr.dbRecordExist =  true;	
					}
				} 
			}
			
			String runError = queryobj.getError();
			// A query error (non-blank after trim) takes priority. Only without one does an empty
			// result give the "record-does-not-exist" message.
			if (runError != null && runError.trim().length() > 0) {
				attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
				
			} else
				if (records.size() == 0) 
					attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));
			// Over the limit, the list is emptied except on a prompt page; for example, with
			// max_web_records 500, a 501-row result goes on as zero rows.
			if (records.size() > _appConfig.max_web_records && !attr0.ispromptPage) {
				records.clear();
			}
			// Replaces the statement text with the SQL the query object reports it ran.
			dspsql = queryobj.getSql().sqlstmt;
		}
		
		dspsqlar[0] = dspsql;
		return records;
	}

	/**
	 * Defaults for this report: detail rows shown, only total index 0 (the grand total) shown, and
	 * no page break at levels 1 to 4.
	 */
	public void initApplicationAttributes() {
		_appName = "R00927";
		_appNumber = 927;
		_library = "GARTANIA";
		_showDetailDft = 1;
		_showTotalDft[0] = 1;
		_showTotalDft[4] = 0;
		_showTotalDft[3] = 0;
		_showTotalDft[2] = 0;
		_showTotalDft[1] = 0;
		_newPage[4] = false; //  L4 newPage
		_newPage[3] = false; //  L3
		_newPage[2] = false; //  L2
		_newPage[1] = false; //  L1


	}

	/**
	 * Uses the same parameter names and default 0 as applyRequestsToAppfields, so the template
	 * sees the same flags that drive addSection.
	 */
	public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request) {
		dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0));
		dataMap.put("S_OOPPSQ", Util.getRequestParam(request, "S_OOPPSQ", 0));
		dataMap.put("S_OOPSEQ", Util.getRequestParam(request, "S_OOPSEQ", 0));
		dataMap.put("S_OOPNUM", Util.getRequestParam(request, "S_OOPNUM", 0));
		dataMap.put("S_OOPTYP", Util.getRequestParam(request, "S_OOPTYP", 0));
	}

	
	/**
	 * "row" gets the first record and "row0" the last. Both are blank Fields when there are no
	 * records, and detailsCounter holds the record count.
	 */
	public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr) {
		int rows = records.size();
		Field f0 = rows > 0 ? (Field)records.get(0) : new Field();
		Field fl = rows > 0 ? (Field)records.get(rows - 1) : new Field();
		Field fg = new Field();
		if (report.size() > 0) {
			TableSection gsec = (TableSection)report.get(report.size() - 1);
			// The last section comes from the final level-0 addSection. Its subtotal 0 is the
			// grand total when showTotal[0] is 1, and a Field(0) placeholder otherwise.
			fg = (Field)gsec.getSubtotals().get(0);	
		}
		dataMap.put("row0", fl);
		dataMap.put("row", f0);
		dataMap.put("grandTotal", fg);
		dataMap.put("grandTotal0", fg);

		dataMap.put("calc", new Calc(attr));
		dataMap.put("grpval", new FixGroupValue());
		dataMap.put("detailsCounter", rows );		
	}

	/**
	 * Total indexes map as 0 to G_TOTAL, 1 to S_OOPTYP, 2 to S_OOPNUM, 3 to S_OOPSEQ and 4 to
	 * S_OOPPSQ, matching the break levels in doTotals.
	 */
	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {

		List appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);
		
		attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
		attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
		attr.showTotal[4] = Util.getRequestParam(req, "S_OOPPSQ", 0);
		attr.showTotal[3] = Util.getRequestParam(req, "S_OOPSEQ", 0);
		attr.showTotal[2] = Util.getRequestParam(req, "S_OOPNUM", 0);
		attr.showTotal[1] = Util.getRequestParam(req, "S_OOPTYP", 0);
	
		return appfields;
	}


	/**
	 * Sends the prompt page with empty row and total values. For one-page selections that pass
	 * appSec, it first runs a summary query with details off and level-1 totals on. That query's
	 * list is not kept here; its effect is the session key and attr.dbRecordExist set by
	 * queryList.
	 */
	void displayPrompt(HttpServletRequest request,
			HttpServletResponse response, Map dataMap, List appfields, 
			PageAttrRpt attr0, SqlStatement sqlstmt) throws ServletException, IOException {
		PageAttrRpt attr = attr0;

		setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);
		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
			setDropdowns(appfields, attr, sqlstmt);
		}

		String sesKey = _library + _appName + _sessionKey1PageReportRecords;
		// Cleared before the optional query so the key reflects only this request.
		request.getSession().setAttribute(sesKey, null);
		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK")) {
			attr.showDetail = 0;
			attr.showTotal[1] = 1;
			// A separate statement, so the caller's sqlstmt is not changed by the prompt and
			// secure-by steps.
			SqlStatement sqlstmt_d = getInitSql2(attr);
			SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
			ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
			rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);
			CheckSecureBy(request, sqlstmt_d, attr);
			String[] dspsqlar = new String[1];
			setSystemValues(request, appfields, sqlstmt_d);
			queryList(request, response, dataMap, appfields, attr, getVisitor(request), dspsqlar, sqlstmt_d);
		}

		sendPage(request, response, null, attr, dataMap);
	}

	void doCalculation(HttpServletRequest req, List rows, List appfields) {
		CalcUtil calc = new CalcUtil();
		String workFld = "";
		
		String CALCULA001 = "";
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			CALCULA001 = row.getCALCULA001_o();
		}
	}

	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
		CalcUtil calc = new CalcUtil();
		String val = "";
		// The calculated-field settings in appfields are applied to the statement object.
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);

	}

	void formatResult(List rows, List appfields, PageAttrRpt attr) {
		// One formatter is built from the page's output format and reused for every row.
		FormatNumber fmt = new NumberFormat(attr.outfmt); 
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			formatRow(row, appfields, fmt);
		}
	}
	
	/**
	 * Writes each display field from its raw _o value, formatted by the definition that appfields
	 * holds under that field name. addSection also calls this for total rows.
	 */
	void formatRow(Field row, List appfields, FormatNumber fmt ) {
		row.setOOPNAM(fmt.format(row.getOOPNAM_o(), "OOPNAM", appfields));
		row.setOBJDSC(fmt.format(row.getOBJDSC_o(), "OBJDSC", appfields));
		row.setOBJPGM(fmt.format(row.getOBJPGM_o(), "OBJPGM", appfields));
		row.setOBJLIB(fmt.format(row.getOBJLIB_o(), "OBJLIB", appfields));
		row.setOOPLOC(fmt.format(row.getOOPLOC_o(), "OOPLOC", appfields));
		row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
		row.setOBJTYP(fmt.format(row.getOBJTYP_o(), "OBJTYP", appfields));
		row.setOOPTYP(fmt.format(row.getOOPTYP_o(), "OOPTYP", appfields));
		row.setOOPNUM(fmt.format(row.getOOPNUM_o(), "OOPNUM", appfields));
		row.setOOPSEQ(fmt.format(row.getOOPSEQ_o(), "OOPSEQ", appfields));
		row.setOOPUSE(fmt.format(row.getOOPUSE_o(), "OOPUSE", appfields));
		row.setOOPPSQ(fmt.format(row.getOOPPSQ_o(), "OOPPSQ", appfields));
		row.setOOPMAP(fmt.format(row.getOOPMAP_o(), "OOPMAP", appfields));
		row.setOOPDFT(fmt.format(row.getOOPDFT_o(), "OOPDFT", appfields));
	}

	/*---------------------------------------------------------------
	 * doTotals()
	 *---------------------------------------------------------------*/
	void doTotals(List rows, List appfields, List report, PageAttrRpt attr) {

		// details collects the rows of the group now open; it is replaced after each section so
		// sections never share a list.
		List details = new ArrayList();
		// Index 0 accumulates the grand total and indexes 1 to 4 the break levels, in the order
		// OOPTYP, OOPNUM, OOPSEQ, OOPPSQ.
		int subTotals = 5; // 1=ctrl1, 2=ctrl2, 3=ctrl3, 4=ctrl4
		Field[] totals = new Field[subTotals];
		for (int i = 0; i < subTotals; i++)
			totals[i] = new Field();

		// These start values are never compared, because firstTime skips the break check for the
		// first row.
		BigDecimal saveOOPPSQ = new BigDecimal(3.141592653589793);
		BigDecimal saveOOPSEQ = new BigDecimal(3.141592653589793);
		BigDecimal saveOOPNUM = new BigDecimal(3.141592653589793);
		String saveOOPTYP = "";
		boolean firstTime = true;
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {

			// Get current row
			Field row = (Field) iter.next();

			// Total level change logic
			if (!firstTime) {
				// Keys are checked from the outermost level inward, and at most one section closes
				// per row, at the outermost changed key that is included. Example: rows with
				// (OOPTYP, OOPNUM) of (A,1), (A,1), (A,2), (B,1) close a level-2 section before
				// the third row and a level-1 section before the fourth.
				if (!UtilRpt.compString(saveOOPTYP, row.getOOPTYP_o()) && attr.includeKey(1)) {
					addSection(details, totals, 1, appfields, report, attr);
					details = new ArrayList();
				} else if (saveOOPNUM.compareTo(row.getOOPNUM_o()) != 0 && attr.includeKey(2)) {
					addSection(details, totals, 2, appfields, report, attr);
					details = new ArrayList();
				} else if (saveOOPSEQ.compareTo(row.getOOPSEQ_o()) != 0 && attr.includeKey(3)) {
					addSection(details, totals, 3, appfields, report, attr);
					details = new ArrayList();
				} else if (saveOOPPSQ.compareTo(row.getOOPPSQ_o()) != 0 && attr.includeKey(4)) {
					addSection(details, totals, 4, appfields, report, attr);
					details = new ArrayList();
				}
			}

			// Add row to detail
			details.add(row);

			// Add row to totals
			addSubtotal1(totals, row);

			// Save from values
			saveOOPPSQ = row.getOOPPSQ_o();
			// Save values are taken from each row, so every break is detected against the row just
			// before it.
			saveOOPSEQ = row.getOOPSEQ_o();
			saveOOPNUM = row.getOOPNUM_o();
			saveOOPTYP = row.getOOPTYP_o();

			// Set to not first time
			firstTime = false;
		}

		// Add last totals
		if (rows.size() > 0)
			addSection(details, totals, 0, appfields, report, attr);
	}

	/**
	 * Feeds one row into all five accumulators. Text fields are overwritten, so a total keeps the
	 * last row's values. OOPNUM, OOPSEQ and OOPPSQ are summed; for example, OOPNUM values 3 and 4
	 * give 7.
	 */
	void addSubtotal1(Field[] totals, Field row) {

		for (int i = 0; i < totals.length; i++) {
			Field total = totals[i];
			total.setOOPNAM_o(row.getOOPNAM_o());
			total.setOBJDSC_o(row.getOBJDSC_o());
			total.setOBJPGM_o(row.getOBJPGM_o());
			total.setOBJLIB_o(row.getOBJLIB_o());
			total.setOOPLOC_o(row.getOOPLOC_o());
			total.setCALCULA001_o(row.getCALCULA001_o());
			total.setOBJTYP_o(row.getOBJTYP_o());
			total.setOOPTYP_o(row.getOOPTYP_o());
			total.setOOPNUM_o(total.getOOPNUM_o().add(row.getOOPNUM_o()));
			total.setOOPSEQ_o(total.getOOPSEQ_o().add(row.getOOPSEQ_o()));
			total.setOOPUSE_o(row.getOOPUSE_o());
			total.setOOPPSQ_o(total.getOOPPSQ_o().add(row.getOOPPSQ_o()));
			total.setOOPMAP_o(row.getOOPMAP_o());
			total.setOOPDFT_o(row.getOOPDFT_o());
		}
	}

	/*---------------------------------------------------------------
	 * addSection()
	 *--------------------------------------------------------------*/
	void addSection(List details, Field[] totals, int level, List appfields, List report, PageAttrRpt attr) {
		// Closes a group at the given level. The formatter is built without the page's output
		// format.
		FormatNumber fmt = new NumberFormat();
		TableSection section = new TableSection();
		section.setLevel(level);
		// The last-detail list is set even when detail rows are hidden.
		section.setLastDetail(details);
		if (attr.showDetail == 1) {
			section.setDelailRows(details);
		}
		section.setLastDetailBlank(new Field());

		// Create totals for the section
		for (int i = 0; i < level; i++) {
			section.getSubtotals().add(new Field(0));
			section.getSubtotalsc().add(new Field(0));
		}
		// The closing level and all deeper levels are emitted and reset. For example, level 2
		// emits totals 2, 3 and 4 and leaves 0 and 1 running.
		for (int i = level; i < totals.length; i++) {
			// A hidden total still occupies its slot as a Field(0), while subtotalsc always
			// receives the real accumulator.
			if (attr.showTotal[i] == 1) {
				formatRow(totals[i], appfields, fmt);
				section.getSubtotals().add(totals[i]);
			}
			else {
				section.getSubtotals().add(new Field(0));
			}
			section.getSubtotalsc().add(totals[i]);

			// setCalcTotal is skipped only for sections closed at level 4, the innermost.
			if (level < totals.length-1) {
				setCalcTotal(report, i, totals[i]);
			}
			
			// A fresh Field starts the next group at zero for every reset level.
			totals[i] = new Field();
		}

		// Add section to report
		report.add(section);
	}

	void checkAdvSec(HttpServletRequest request, HttpServletResponse response, 
			Page attr, List appfields, SqlStatement sqlstmt) {
		
		SqlBuilderFactory.instance(_appConfig.dbtype);
	}

	/**
	 * With sortTotals set, the list holds sections compared by their subtotal at lastLvl;
	 * otherwise it holds detail Fields.
	 */
	public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals) {
		if ( sortTotals) 
			Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
		else 						 
			Collections.sort(list, new Sorter(sortCol, colType));
	}

	/**
	 * Compares two detail rows, or two sections by one of their subtotals, on the column named in
	 * name.
	 */
	class Sorter implements Comparator {
		private String name;
		private int aord, lastLvl;
		private boolean sortTotals;

		// Sort Detail
		public Sorter(String name, int aord) {
			this.name = name;
			// aord 1 gives a reversed (descending) order; any other value gives ascending.
			this.aord = aord == 1 ? -1 : 1;
		}


		// Sort totals
		public Sorter(String name, int aord, int lastLvl) {
			this(name, aord);
			this.lastLvl = lastLvl;
			sortTotals = true;
		}

		@Override
		public int compare(Object o1, Object o2) {
			Field f1 = null;
			Field f2 = null;
			if ( sortTotals) {
				TableSection sec1 = (TableSection) o1;
				TableSection sec2 = (TableSection) o2;
				// lastLvl indexes the five-entry subtotal list built by addSection.
				f1 = (Field) sec1.getSubtotals().get(lastLvl);
				f2 = (Field) sec2.getSubtotals().get(lastLvl);
			} else {
				f1 =  (Field) o1; 
				f2 =  (Field) o2;
			}
			
			// An unknown column name leaves comp at 0; Collections.sort is stable, so the input
			// order is kept.
			int comp = 0;
			if (name.equals("OOPNAM"))
					comp = CompareValue.compare(f1.getOOPNAM_o(),f2.getOOPNAM_o(), " ", " ", ""); 
			if (name.equals("OBJDSC"))
					comp = CompareValue.compare(f1.getOBJDSC_o(),f2.getOBJDSC_o(), " ", " ", ""); 
			if (name.equals("OBJPGM"))
					comp = CompareValue.compare(f1.getOBJPGM_o(),f2.getOBJPGM_o(), " ", " ", ""); 
			if (name.equals("OBJLIB"))
					comp = CompareValue.compare(f1.getOBJLIB_o(),f2.getOBJLIB_o(), " ", " ", ""); 
			if (name.equals("OOPLOC"))
					comp = CompareValue.compare(f1.getOOPLOC_o(),f2.getOOPLOC_o(), " ", " ", ""); 
			if (name.equals("CALCULA001"))
					comp = CompareValue.compare(f1.getCALCULA001_o(),f2.getCALCULA001_o(), " ", " ", ""); 
			if (name.equals("OBJTYP"))
					comp = CompareValue.compare(f1.getOBJTYP_o(),f2.getOBJTYP_o(), " ", " ", ""); 
			if (name.equals("OOPTYP"))
					comp = CompareValue.compare(f1.getOOPTYP_o(),f2.getOOPTYP_o(), " ", " ", ""); 
			if (name.equals("OOPNUM"))
					comp = CompareValue.compare(f1.getOOPNUM_o(),f2.getOOPNUM_o(), " ", " ", ""); 
			if (name.equals("OOPSEQ"))
					comp = CompareValue.compare(f1.getOOPSEQ_o(),f2.getOOPSEQ_o(), " ", " ", ""); 
			if (name.equals("OOPUSE"))
					comp = CompareValue.compare(f1.getOOPUSE_o(),f2.getOOPUSE_o(), " ", " ", ""); 
			if (name.equals("OOPPSQ"))
					comp = CompareValue.compare(f1.getOOPPSQ_o(),f2.getOOPPSQ_o(), " ", " ", ""); 
			if (name.equals("OOPMAP"))
					comp = CompareValue.compare(f1.getOOPMAP_o(),f2.getOOPMAP_o(), " ", " ", ""); 
			if (name.equals("OOPDFT"))
					comp = CompareValue.compare(f1.getOOPDFT_o(),f2.getOOPDFT_o(), " ", " ", ""); 
			return comp * aord;
		}
		
	}
	
	/**
	 * Builds one Field per result row, reading columns by position 1 to 14 in the same order used
	 * by rowValues and appFields.
	 */
	static class Mapper extends ResultMapper {
		private List appFields;
		private AppConfigRpt appConfig;

		public Mapper(List appFields, AppConfigRpt appConfig) {
			this.appFields = appFields;
			this.appConfig = appConfig;
		}

		public Object mapRow(ResultSet rs, int index) throws SQLException {
			Field row = new Field();

			// Null text columns are stored as null, as returned by JDBC getString.
			row.setOOPNAM_o(rs.getString(1));
			row.setOBJDSC_o(rs.getString(2));
			row.setOBJPGM_o(rs.getString(3));
			row.setOBJLIB_o(rs.getString(4));
			row.setOOPLOC_o(rs.getString(5));
			row.setCALCULA001_o(rs.getString(6));
			row.setOBJTYP_o(rs.getString(7));
			row.setOOPTYP_o(rs.getString(8));

			BigDecimal bg9 = rs.getBigDecimal(9);
			// Numeric nulls become 0 before rounding, so the sums in addSubtotal1 never receive
			// null.
			bg9 = checkNull(bg9); 
			// Detail rounding follows appConfig.roundDetail and the named field's definition.
			bg9 = CalcUtil.checkRound(bg9, appConfig.roundDetail, "OOPNUM", appFields);
			row.setOOPNUM_o(bg9);
			BigDecimal bg10 = rs.getBigDecimal(10);
			bg10 = checkNull(bg10); 
			bg10 = CalcUtil.checkRound(bg10, appConfig.roundDetail, "OOPSEQ", appFields);
			row.setOOPSEQ_o(bg10);
			row.setOOPUSE_o(rs.getString(11));
			BigDecimal bg12 = rs.getBigDecimal(12);
			bg12 = checkNull(bg12); 
			bg12 = CalcUtil.checkRound(bg12, appConfig.roundDetail, "OOPPSQ", appFields);
			row.setOOPPSQ_o(bg12);
			row.setOOPMAP_o(rs.getString(13));
			row.setOOPDFT_o(rs.getString(14));


			return row;
		}
		
		BigDecimal checkNull(BigDecimal bd ) { 
			return bd == null ? new BigDecimal(0) : bd;
		}

	} // end of row mapper Mapper
	

	/**
	 * Class Field  holds data for one record
	 */
	public static class Field implements FieldRow, Serializable {

		/**
		 * Each column has a display String and a raw _o value. The numeric raw values start at 0,
		 * so a fresh total Field can be added to directly.
		 */
		private String OOPNAM = ""; // Formatted output
		private String OOPNAM_o = ""; // Original Value
		private String OBJDSC = ""; // Formatted output
		private String OBJDSC_o = ""; // Original Value
		private String OBJPGM = ""; // Formatted output
		private String OBJPGM_o = ""; // Original Value
		private String OBJLIB = ""; // Formatted output
		private String OBJLIB_o = ""; // Original Value
		private String OOPLOC = ""; // Formatted output
		private String OOPLOC_o = ""; // Original Value
		private String CALCULA001 = ""; // Formatted output
		private String CALCULA001_o = ""; // Original Value
		private String OBJTYP = ""; // Formatted output
		private String OBJTYP_o = ""; // Original Value
		private String OOPTYP = ""; // Formatted output
		private String OOPTYP_o = ""; // Original Value
		private String OOPNUM = ""; // Formatted output
		private BigDecimal OOPNUM_o = new BigDecimal(0); // Original Value
		private String OOPSEQ = ""; // Formatted output
		private BigDecimal OOPSEQ_o = new BigDecimal(0); // Original Value
		private String OOPUSE = ""; // Formatted output
		private String OOPUSE_o = ""; // Original Value
		private String OOPPSQ = ""; // Formatted output
		private BigDecimal OOPPSQ_o = new BigDecimal(0); // Original Value
		private String OOPMAP = ""; // Formatted output
		private String OOPMAP_o = ""; // Original Value
		private String OOPDFT = ""; // Formatted output
		private String OOPDFT_o = ""; // Original Value

		/**
		 * 1 for rows built with the no-argument constructor; 0 for the placeholders that
		 * addSection creates with Field(0).
		 */
		private int dsp;

		public String getOOPNAM () { return OOPNAM;}
		public void setOOPNAM (String value) { OOPNAM = value;}
		public String getOOPNAM_o () { return OOPNAM_o; }
		public void setOOPNAM_o (String value) { OOPNAM_o = value;}
		public String getOBJDSC () { return OBJDSC;}
		public void setOBJDSC (String value) { OBJDSC = value;}
		public String getOBJDSC_o () { return OBJDSC_o; }
		public void setOBJDSC_o (String value) { OBJDSC_o = value;}
		public String getOBJPGM () { return OBJPGM;}
		public void setOBJPGM (String value) { OBJPGM = value;}
		public String getOBJPGM_o () { return OBJPGM_o; }
		public void setOBJPGM_o (String value) { OBJPGM_o = value;}
		public String getOBJLIB () { return OBJLIB;}
		public void setOBJLIB (String value) { OBJLIB = value;}
		public String getOBJLIB_o () { return OBJLIB_o; }
		public void setOBJLIB_o (String value) { OBJLIB_o = value;}
		public String getOOPLOC () { return OOPLOC;}
		public void setOOPLOC (String value) { OOPLOC = value;}
		public String getOOPLOC_o () { return OOPLOC_o; }
		public void setOOPLOC_o (String value) { OOPLOC_o = value;}
		public String getCALCULA001 () { return CALCULA001;}
		public void setCALCULA001 (String value) { CALCULA001 = value;}
		public String getCALCULA001_o () { return CALCULA001_o; }
		public void setCALCULA001_o (String value) { CALCULA001_o = value;}
		public String getOBJTYP () { return OBJTYP;}
		public void setOBJTYP (String value) { OBJTYP = value;}
		public String getOBJTYP_o () { return OBJTYP_o; }
		public void setOBJTYP_o (String value) { OBJTYP_o = value;}
		public String getOOPTYP () { return OOPTYP;}
		public void setOOPTYP (String value) { OOPTYP = value;}
		public String getOOPTYP_o () { return OOPTYP_o; }
		public void setOOPTYP_o (String value) { OOPTYP_o = value;}
		public String getOOPNUM () { return OOPNUM;}
		public void setOOPNUM (String value) { OOPNUM = value;}
		public BigDecimal getOOPNUM_o () { return OOPNUM_o; }
		public void setOOPNUM_o (BigDecimal value) { OOPNUM_o = value;}
		public String getOOPSEQ () { return OOPSEQ;}
		public void setOOPSEQ (String value) { OOPSEQ = value;}
		public BigDecimal getOOPSEQ_o () { return OOPSEQ_o; }
		public void setOOPSEQ_o (BigDecimal value) { OOPSEQ_o = value;}
		public String getOOPUSE () { return OOPUSE;}
		public void setOOPUSE (String value) { OOPUSE = value;}
		public String getOOPUSE_o () { return OOPUSE_o; }
		public void setOOPUSE_o (String value) { OOPUSE_o = value;}
		public String getOOPPSQ () { return OOPPSQ;}
		public void setOOPPSQ (String value) { OOPPSQ = value;}
		public BigDecimal getOOPPSQ_o () { return OOPPSQ_o; }
		public void setOOPPSQ_o (BigDecimal value) { OOPPSQ_o = value;}
		public String getOOPMAP () { return OOPMAP;}
		public void setOOPMAP (String value) { OOPMAP = value;}
		public String getOOPMAP_o () { return OOPMAP_o; }
		public void setOOPMAP_o (String value) { OOPMAP_o = value;}
		public String getOOPDFT () { return OOPDFT;}
		public void setOOPDFT (String value) { OOPDFT = value;}
		public String getOOPDFT_o () { return OOPDFT_o; }
		public void setOOPDFT_o (String value) { OOPDFT_o = value;}

		public int getDsp() { return dsp;}

		public Field() {
			dsp = 1; 
		}

		public Field(int dsp) {
			this.dsp = dsp;
		}

		/**
		 * Display strings only, in the same order as the Mapper columns, indexes 0 to 13.
		 */
		public List rowValues() {
			List row = new ArrayList();

			row.add(OOPNAM);		//0
			row.add(OBJDSC);		//1
			row.add(OBJPGM);		//2
			row.add(OBJLIB);		//3
			row.add(OOPLOC);		//4
			row.add(CALCULA001);		//5
			row.add(OBJTYP);		//6
			row.add(OOPTYP);		//7
			row.add(OOPNUM);		//8
			row.add(OOPSEQ);		//9
			row.add(OOPUSE);		//10
			row.add(OOPPSQ);		//11
			row.add(OOPMAP);		//12
			row.add(OOPDFT);		//13

			return row;
		}
	}
	
	/**
	 * Page attributes for this report. Construction sets up the files and joins, and appFields
	 * defines the report's columns.
	 */
	public static class Page extends PageAttrRpt {

		// Constructor
		public Page() {
			setFiles();
		}

		public void setAdvSearchValues(List fields) {
		}
		@Override
		public List appFields() {
			// The fields are listed in select order. Keys 1 to 4 are on OOPTYP, OOPNUM, OOPSEQ and
			// OOPPSQ, all ascending, matching the break order in doTotals.
			AppField fld = null;
			List fields = new ArrayList();

			fld = new AppField("OOPNAM", 10, "  "," "," ",1,"","Object name","");
			fields.add(fld);
			fld = new AppField("OBJDSC", 30, "  "," "," ",2,"","Object description","");
			fields.add(fld);
			fld = new AppField("OBJPGM", 10, "  "," "," ",2,"","Program name","");
			fields.add(fld);
			fld = new AppField("OBJLIB", 10, "  "," "," ",2,"","Program library","");
			fields.add(fld);
			fld = new AppField("OOPLOC", 10, "  "," "," ",1,"","Template location name","");
			fields.add(fld);
			fld = new AppField("CALCULA001", 33, "  "," "," ",0,"","Object Type","");
			// CALCULA001 is computed in SQL from four condition and value pairs on T02.[OBJTYP],
			// each giving a literal label.
			fld.setCalc(true, "sql calc", "sql", "N");
			fld.setCalc("T02.[OBJTYP];EQ;'M';;1", "'Java Method'");
			fld.setCalc("T02.[OBJTYP];EQ;'U';;1", "'URL Redirect'");
			fld.setCalc("T02.[OBJTYP];EQ;'S';;1", "'SQL'");
			fld.setCalc("T02.[OBJTYP];EQ;'R';;1", "'RPG/CL/COBOL'");
			fields.add(fld);
			fld = new AppField("OBJTYP", 1, "  "," "," ",2,"","Object Type","");
			fields.add(fld);
			fld = new AppField("OOPTYP", 1, "  "," "," ",1,"","Application type","");
			fld.setKey(1, "ASC", null, null);
			fields.add(fld);
			fld = new AppField("OOPNUM", 5, "00"," "," ",1,"","Application number","####");
			fld.setKey(2, "ASC", null, null);
			fields.add(fld);
			fld = new AppField("OOPSEQ", 5, "00"," "," ",1,"","Object sequence number","####");
			fld.setKey(3, "ASC", null, null);
			fields.add(fld);
			fld = new AppField("OOPUSE", 1, "  "," "," ",1,"","Object usage","");
			fields.add(fld);
			fld = new AppField("OOPPSQ", 3, "00"," "," ",3,"","Parameter sequence number","####");
			fld.setKey(4, "ASC", null, null);
			fields.add(fld);
			fld = new AppField("OOPMAP", 50, "  "," "," ",3,"","Field name to map","");
			fields.add(fld);
			fld = new AppField("OOPDFT", 30, "  "," "," ",3,"","Parameter default value",""); 
			fields.add(fld);

			// Any logical fields are appended after the 14 report fields.
			addLogicals(fields);
			
			return fields;
		}

		/**
		 * Use keys to set up files and joins for the application
		 */
		void setFiles() {
			// T01 is the main file; T02 and T03 are left outer joined to it, and join i goes with
			// join file i.
			String sqlFile = "GARTANIA.FENNELIN81 T01";
			boolean hasJoinFile = true;
			String sqlJoinType = " left outer join";
			String[] sqlJoinFile = { 
					"MRCAPPLLIB.MRCOBJ01 T02",
					"GARTANIA.FENNELIN82 T03"};
			String[] sqlJoins = {
					"T01.OOPNAM=T02.OBJNAM "
					,"T01.OOPSEQ=T03.OOPSEQ "
					+ "AND T01.OOPTYP=T03.OOPTYP "
					+ "AND T01.OOPNUM=T03.OOPNUM "
							};
			String[] logicals = { 
					 };
			String[] logicalFields = { 
					 };
			// Two conditions with ? placeholders, on T01.OOPTYP and T01.OOPNUM, joined by AND.
			String[][] sqlWhere = { 
					{"T01.OOPTYP","EQ","?","AND"," " }, 
					{"T01.OOPNUM","EQ","?","AND"," " } 
					};

			sqlFiles = new ArrayList();
			// The main file goes at index 0 and the join files at 1 and 2, matching the join order
			// above.
			sqlFiles.add(0, sqlFile);
			if (sqlJoinFile != null) {
				for (int i = 0; i < sqlJoinFile.length; i++) {
					sqlFiles.add(i + 1 , sqlJoinFile[i]);
				}
			}
			this.sqlJoinType = sqlJoinType;
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;

			// Called last, after every file, join, where and logical value has been assigned.
			setRuntimeSeq();
		}
		
	}

	public static void main(String[] args) {
		new R00927s().runCmd(args);
	}

	/**
	 * Command-line run of the same pipeline without HTTP. There is no session, prompt, sort or
	 * top-records cut, and the system values are set with a null statement. The result goes to
	 * writeReport together with the PDF graph data.
	 */
	public void runCmd(String[] args)  {

		PageAttrRpt attr = new Page();
		List report = new ArrayList();
		
		// Set before initialization so the setup that follows runs in command mode.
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
		
		UtilRpt.setforPDFGraph(dataMap, attr, _library, _appConfig, this);
		attr.emptyRow = new Field();
		writeReport(attr, dataMap, report);
	}

	
}

/*
 * Serves one tabular report over a join of two tables, either as a web page through doGet or as a
 * file through runCmd. A request is turned into a Page of settings and field definitions, checked
 * against view and application security, and then either shows the prompt page or builds and runs
 * the SQL. Mapper turns each result row into a Field holding raw values. doCalculation,
 * formatResult and doTotals then fill in the calculated column, the display strings and the
 * subtotal sections. setMapdata puts the first row, last row and grand total into a map that
 * sendPage or writeReport renders, and Sorter reorders detail rows or sections on request.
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

public class R92362s extends ReportServlet  {

	private Logger log = LogManager.getLogger(R92362s.class);

	/**
	 * Handles every report request and stops after the first branch that writes a response: a
	 * rejected view, a config error, a re-sort of the report kept in the session, the first-run
	 * prompt, a prompt with key errors, an emailed run, or a normal query.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		log.info("=====> "+_library+"/"+_appName+" starts...");
		Page attr = new Page();
		// Fields and the display flags D_DETAIL, G_TOTAL and S_RETRN are read from the request
		// before anything else, so every later branch sees the same settings.
		List appfields = applyRequestsToAppfields(request, response, attr);
		String msg0 = getRequests(request, response, attr);
		// _query gets a new Mapper bound to this request's field list, so rounding in mapRow
		// follows the fields just read.
		_query = new DbQuery(new Mapper(appfields, _appConfig));

		//	****************** security check start *****************
		if (msg0 != null) return;
		HttpSession session = request.getSession();
		ServletContext context = getServletContext();

		UserDefinedView myView = new UserDefinedView(request, response, context, _library+"."+_appName+"s", getVisitor(request).getLoginUser());
		// A non-zero result means UserDefinedView has already sent the response, so nothing more
		// may be written.
		int redirected = myView.runUserDefinedView(session);
		if(redirected != 0){
			return;
		}
		//	****************** security check end   *****************

		if (session.isNew()) attr.isFirstTime = true;

		// init=1 clears PageMaker and reloads the application config before checkReload looks at
		// it.
		if (attr.init == 1) {
			PageMaker.reset();
			loadAppConfig(null, null);
		}
		checkReload(attr, request);

		if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
			return;
		}

		// get report data
		Map dataMap = new HashMap();
		dataMap.put("view_select_list", myView.viewSelectList);
		// The two subtotal flags go into the map so the page templates can tell which total rows
		// to show.
		setSubtotalLevelsForMap(dataMap, request);
		// Re-sort path: reuses the report and records saved in the session by an earlier run and
		// rebuilds the page without querying the database again.
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			List report = (List) session.getAttribute(_sessionKeyForReport);
			if (report != null) {
				report = sortReport(report, attr);  // pls change report field if user want to sort
				// The sort runs before checkTop10, so the top_records cut keeps the first entries
				// in the new order.
				report =  TableSection.checkTop10(report, _appConfig.top_records);
				setGreyNames(appfields, attr);
				String dspsql = (String) session.getAttribute(_sessionKeyForDspSQL);

				attr.isReportPage = true;
				UtilRpt.writeHeadSplash(attr, getClass(),  response);
				List savedRecords  = getRecordsInSession(request, attr);
				formatResult(savedRecords, appfields, attr);
				setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
				SqlStatement sqlstmt = getInitSql2(attr);
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);

				sendPage(request, response, report, attr, dataMap);
				return;
			}
		}

		// Any answer other than "OK" is shown as the message, and run is forced to 0 so the prompt
		// page appears in place of the report.
		String appSec = appSec(request, _library, _appName);
		if (!appSec.equals("OK")) {
			attr.setMessage(appSec);
			attr.setRun(0);
		}
		SqlStatement sqlstmt = getInitSql2(attr);
		setVariables(request, response,  dataMap, appfields, attr, sqlstmt);

		// The second setVariables call runs after checkAdvSec so that the prompt page shows the
		// advanced sort list.
		if (attr.getRun() == 0) {  // 0: when application is run for the first time
			checkAdvSec(request, response,  attr, appfields, sqlstmt);
			setVariables(request, response,  dataMap, appfields, attr, sqlstmt); // get advanced sort list....
			displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			return;
		}
		// checkPromptKeys2 checks the prompt values against the fields, and a true result sends
		// the user back to the prompt with messages.
		attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);

		if (attr.hasError) {
			int n = attr.getRuntimeSequences().size();
			// Index 0 of the runtime sequences is skipped, and each later entry has its error code
			// replaced by its message text from the config.
			for (int i = 1; i < n; i++) {
				RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
				rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
			}
			checkAdvSec(request, response,  attr, appfields, sqlstmt);
			setVariables(request, response,  dataMap, appfields, attr, sqlstmt);
			// With onePage=1 the prompt and report share one page, so sendPage is called with a
			// null report in place of the separate prompt.
			if (attr.appConfig.onePage == 1) {
				setVariables(request, response,  dataMap, appfields, attr, sqlstmt);
				sendPage(request, response, null, attr, dataMap);
			} else {
				displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			}
			return;
		}
		// changeForPrompt adds the user's prompt selections to the statement, which is then stored
		// in the session under _sessionKeyForStmt.
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
		rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);

		// save sql in session
		session.setAttribute(_sessionKeyForStmt, sqlstmt);
		// Order matters here: secure-by conditions and the CALCULA001 system value are applied to
		// the statement only after it is saved, and before any query runs.
		checkAdvSec(request, response,  attr, appfields, sqlstmt);
		CheckSecureBy(request, sqlstmt, attr);
		setSystemValues(request, appfields, sqlstmt);

		// Email mode redirects the browser to email_redirect at once and runs the report on a new
		// thread through R92362t, with the same map, fields, page and statement.
		if (attr.getEmail_send() == 1) {
			response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
			Runnable email = new R92362t(request, response, dataMap, appfields, attr, sqlstmt);
			Thread thread = new Thread(email);
			thread.start();
			try {
				// The request thread waits 1.5 seconds after starting the email thread and then
				// returns without querying.
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return;
		} else {
			queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);
		}

		log.info("  -----> "+_library+"/"+_appName+" ends.");
	}

	// ************************************ methods *********************************
	void queryAndSend(HttpServletRequest request, HttpServletResponse response, Map dataMap,
					  List appfields, PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt)
			throws ServletException, IOException {
		// Builds the page for a normal run: query, fill CALCULA001, format, group into sections,
		// fill the map, save and sort if asked, cut to top_records, then send. The steps depend on
		// each other in this order, since doTotals groups rows by the raw RETRN values that
		// formatResult leaves unchanged.
		_query = new DbQuery(new Mapper(appfields, _appConfig));
		UtilRpt.writeHeadSplash(attr, getClass(),  response);
		String [] dspsqlar = new String[1];

		List records = queryList(request, response, dataMap,  appfields, attr, visitor, dspsqlar, sqlstmt);
		doCalculation(request, records, appfields);
		formatResult(records, appfields, attr);
		List report = new ArrayList();
		doTotals(records, appfields, report, attr);
		setMapdata(records, report, dataMap, attr);

		request.getSession();
		// The unsorted report is saved only when advanced sort is on, and doGet's reorder path
		// later reads that saved copy.
		if (attr.getAdvancedSort() == 1) {
			saveReportInSession(request, report, attr);
		}
		if (attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0) {
			report = sortReport(report, attr);
		}
		// checkTop10 gets the sorted list, so with top_records set to 10 the page shows the first
		// ten entries after sorting.
		List report2 =  TableSection.checkTop10(report, _appConfig.top_records);

		setDebugData(dspsqlar[0], attr, request);
		attr.isReportPage = true;
		attr.emptyRow = new Field();
		sendPage(request, response, report2, attr, dataMap);
	}

	/**
	 * Runs the statement and returns the mapped rows. The SQL that was actually run is written
	 * into dspsqlar[0], the caller's one-slot array, for the debug display.
	 */
	List queryList(HttpServletRequest request, HttpServletResponse response, Map dataMap,
				   List appfields,	PageAttrRpt attr, Visitor visitor, String [] dspsqlar,  SqlStatement sqlstmt)
			throws ServletException, IOException {

		// set dafult sorting
		AppField firstKey  = AppField.firstKey(appfields);
		// The default sort column is the first key field, which is RETRN as defined in
		// Page.appFields. An ASC key gives a default sort_typ of 1 and DESC gives 0, and a
		// sort_typ request parameter overrides either.
		attr.setSort_column(firstKey.name);
		int sortTypeApp = 1;
		if (firstKey.key.getAscDesc().equals("ASC")) {
			sortTypeApp = 1;
		} else {
			sortTypeApp = 0;
		}
		int sortType = Util.getRequestParam(request,  "sort_typ", sortTypeApp);
		attr.setSort_type(sortType);
		setGreyNames(appfields, attr);

		List records = new ArrayList();
		String dspsql = sqlstmt.sqlstmt;

		// With hasError set, no query runs, the list comes back empty and dspsqlar gets the
		// unexecuted statement text.
		if ( ! attr.hasError) {
			QueryObj queryobj = new QueryObj();
			runQuery(queryobj, sqlstmt, attr);

			records = queryobj.getListResult();

			saveRecordsInSession(request, records, attr);
			// The one-page record slot is cleared on every run and filled again only for a
			// one-page selection request that returned rows. dbRecordExist shows whether that
			// happened.
			String sesKey = _library+_appName+_sessionKey1PageReportRecords;
			if (request != null && request.getSession() != null) {
				request.getSession().setAttribute(sesKey, null);
				if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
					attr.dbRecordExist = false;
					if (records.size() > 0) {
						request.getSession().setAttribute(sesKey, records);
						attr.dbRecordExist = true;
					}
				}
			}
			String runError = queryobj.getError();
			// A query error message takes priority, and "record-does-not-exist" is shown only for
			// an error-free run that returned no rows.
			if (runError != null && runError.trim().length() > 0) {
				attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
			} else {
				if (records.size() == 0) {
					attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));
				}
			}
			// The records are counted for the messages above before this cut, so a large result
			// can report no error and still show no rows.
			if (records.size() > _appConfig.max_web_records && ! attr.ispromptPage) {
				// too many records for the web page: none are shown
				records.clear();
			}
			dspsql = queryobj.getSql().sqlstmt;
		}
		dspsqlar[0] = dspsql;
		return records;
	}

	/**
	 * Sets the fixed identity of this report, with details shown by default, grand total on, the
	 * RETRN subtotal off, and no new page at each RETRN break.
	 */
	public void initApplicationAttributes() {
		_appName = "R92362";
		_appNumber = 92362;
		_library = "GARTANIA";
		_showDetailDft =  1;
		_showTotalDft[0] =   1;
		_showTotalDft[1] =   0;
		_newPage[1] =  false;
	}

	/**
	 * Each flag defaults to 0 when the request does not carry it.
	 */
	public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request) {
		dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0));
		dataMap.put("S_RETRN", Util.getRequestParam(request, "S_RETRN", 0));
	}

	/**
	 * With no records, row and row0 are blank Fields. With no sections, grandTotal is a blank
	 * Field, and otherwise it is subtotal 0 of the last section, which doTotals always adds at
	 * level 0.
	 */
	public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr) {
		int rows = records.size();
		Field firstRow = rows > 0 ? (Field)records.get(0) : new Field();
		Field lastRow = rows > 0 ? (Field)records.get(rows -1) : new Field();
		Field grandTotal = new Field();
		if (report.size() > 0) {
			TableSection gsec = (TableSection)report.get(report.size() -1);
			grandTotal = (Field)gsec.getSubtotals().get(0);
		}
		// For three records, row0 is records[2] and row is records[0], so templates can read both
		// ends of the detail list.
		dataMap.put("row0", lastRow); // html header's last row, to get last row's data
		dataMap.put("row",  firstRow); // html header's first row, to get first row's data
		dataMap.put("grandTotal", grandTotal);
		dataMap.put("grandTotal0", grandTotal); // for pdf
		dataMap.put("calc",  new Calc(attr));
		dataMap.put("grpval", new FixGroupValue());
		dataMap.put("detailsCounter", rows);
		dataMap.put("CALCULA001", "");
	}

	/**
	 * attr.appFields() builds a new list on each call. The request's field settings are applied to
	 * that list before the display flags are read.
	 */
	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		List  appfields =  attr.appFields();
		setFieldsAttr(req, attr, appfields);
		attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
		attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
		attr.showTotal[1] = Util.getRequestParam(req, "S_RETRN", 0);
		return appfields;
	}

	/**
	 * Shows the prompt page with an empty report map and the entered CALCULA001 value. For
	 * one-page selection requests, it also loads dropdowns and, if the application check passes,
	 * runs a totals-only query.
	 */
	void displayPrompt(HttpServletRequest request, HttpServletResponse response, Map dataMap,
					   List appfields, PageAttrRpt attr, SqlStatement sqlstmt)
			throws ServletException, IOException {
		setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);
		dataMap.put("CALCULA001",  Util.getRequestParam(request, "CALCULA001", ""));
		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) setDropdowns(appfields, attr, sqlstmt);
		String sesKey = _library+_appName+_sessionKey1PageReportRecords;
		request.getSession().setAttribute(sesKey, null);
		// The prompt query forces showDetail to 0 and showTotal[1] to 1, and builds a separate
		// statement so the sqlstmt passed in is left unchanged.
		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK")) {
			attr.showDetail = 0;
			attr.showTotal[1] = 1;
			SqlStatement sqlstmt_d = getInitSql2(attr);
			SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
			ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
			rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);
			CheckSecureBy(request, sqlstmt_d, attr);
			String [] dspsqlar = new String[1];
			setSystemValues(request, appfields, sqlstmt_d);
			// The returned rows are not shown here. queryList stores them in the session and sets
			// dbRecordExist, which the page can then use.
			queryList(request, response, dataMap,  appfields, attr, getVisitor(request), dspsqlar, sqlstmt_d);
		}
		// A null report tells sendPage to render the prompt and not a report table.
		sendPage(request, response, null, attr, dataMap);
	}

	/**
	 * Fills the calculated CALCULA001 column, which Mapper never reads from the result set. Each
	 * row ends up with the HTML-escaped system value that setSystemValues stored in the field
	 * list.
	 */
	void doCalculation(HttpServletRequest req, List rows, List appfields) {
		CalcUtil util = new CalcUtil();
		String workFld = "";
		String CALCULA001 = "";
		Iterator iter = rows.iterator();

		// for all rows in the report
		while (iter.hasNext()) {
			Field row = (Field)iter.next();
			row.setCALCULA001_o(util.htmlChar(CALCULA001));
			CALCULA001 = AppField.sysval("CALCULA001", appfields);
			row.setCALCULA001_o(util.htmlChar(CALCULA001));
		}
	}

	/**
	 * The CALCULA001 value comes from the request parameter of the same name, defaulting to empty.
	 * It is stored in the field list and then copied into the statement object.
	 */
	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
		CalcUtil util = new CalcUtil();
		String val = "";
		val = Util.getRequestParam(req, "CALCULA001", "");
		CalcSystemValue.setValue(appfields, "CALCULA001", val);
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	/**
	 * One NumberFormat built from attr.outfmt is shared by all rows. Raw values are formatted into
	 * the display strings, and the raw _o values stay as they were for totals and sorting.
	 */
	void formatResult(List rows, List appfields, PageAttrRpt attr) {
		FormatNumber fmt =  new NumberFormat(attr.outfmt);
		Iterator iter = rows.iterator();

		while (iter.hasNext()) {
			Field row = (Field)iter.next();
			formatRow(row, appfields, fmt);
		}
	}

	/**
	 * Each field's raw value is turned into its display string using that field's entry in
	 * appfields. The names passed in must match the AppField names, so CSAPPP_ is looked up as
	 * "CSAPP#".
	 */
	void formatRow(Field row, List appfields, FormatNumber fmt) {
		row.setCSAPPP_(fmt.format(row.getCSAPPP__o(), "CSAPP#", appfields));
		row.setCSAPPD(fmt.format(row.getCSAPPD_o(), "CSAPPD", appfields));
		row.setCSMODL(fmt.format(row.getCSMODL_o(), "CSMODL", appfields));
		row.setRETDS(fmt.format(row.getRETDS_o(), "RETDS", appfields));
		row.setDATLST(fmt.format(row.getDATLST_o(), "DATLST", appfields));
		row.setTIMESR(fmt.format(row.getTIMESR_o(), "TIMESR", appfields));
		row.setPRCRT(fmt.format(row.getPRCRT_o(), "PRCRT", appfields));
		row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
		row.setRETRN(fmt.format(row.getRETRN_o(), "RETRN", appfields));

	}

	/**
	 * Groups rows into sections on changes of raw RETRN, relying on the query returning rows
	 * already ordered by RETRN. totals[0] runs across the whole report and totals[1] across one
	 * RETRN group.
	 */
	void doTotals(List rows, List appfields, List report, PageAttrRpt attr) {

		List details = new ArrayList();
		final int subTotals = 2;
		Field[] totals = new Field[subTotals];
		for (int i = 0; i < subTotals; i++) {
			totals[i] = new Field();
		}
		// The seed value is never compared, because firstTime skips the break test for the first
		// row.
		BigDecimal saveRETRN = new BigDecimal(3.141592653589793);
		boolean firstTime =  true;
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field)iter.next();
			// Example with RETRN values 5, 5, 7: the third row breaks, so a level-1 section holds
			// rows one and two with a RETRN subtotal of 10. The last row then goes into the final
			// level-0 section, and totals[0] reaches 17. The break only happens when includeKey(1)
			// holds, and otherwise all rows fall into the final section.
			if (! firstTime &&  saveRETRN.compareTo(row.getRETRN_o()) != 0 &&
					attr.includeKey(1)) {
				addSection(details, totals, 1, appfields, report, attr);
				details = new ArrayList();
			}
			details.add(row);
			addSubtotal1(totals, row);
			saveRETRN =  row.getRETRN_o();
			firstTime = false;
		}

		// add the last Detail section
		if (rows.size() > 0) {
			// The final section is level 0 and closes both totals, so it carries the grand total
			// at subtotal index 0. With no rows no section is added, and setMapdata falls back to
			// a blank total.
			addSection(details, totals, 0, appfields, report, attr);
		}
	}

	/**
	 * Updates both running totals with one row. Numeric columns are added and text columns take
	 * the latest row's value. RETRN is numeric and is summed, so the subtotal for a group of RETRN
	 * 5 over two rows shows 10.
	 */
	void addSubtotal1(Field[] totals, Field row) {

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
			total.setRETRN_o(total.getRETRN_o().add(row.getRETRN_o()));
		}
	}

	/**
	 * Turns the pending details and the totals at or above level into one TableSection and appends
	 * it to report. Those totals are then reset, so totals below level keep accumulating.
	 */
	void addSection(List details, Field[] totals,
							int level, List appfields, List report, PageAttrRpt attr) {
		FormatNumber fmt =  new NumberFormat();

		TableSection section = new TableSection();
		section.setLevel(level);
		section.setLastDetail(details);
		// setLastDetail always gets the rows, but setDelailRows gets them only when details are
		// on, so hidden details still leave the last detail row available.
		if (attr.showDetail == 1) {
			section.setDelailRows(details);
		}

		section.setLastDetailBlank(new Field());

		// empty totals for the levels below this one
		for (int i = 0; i < level; i++) {
			section.getSubtotals().add(new Field(0));
			section.getSubtotalsc().add(new Field(0));
		}
		// Each level gets a slot in subtotals, holding the formatted total when that level is
		// shown and a blank Field(0) when it is not. subtotalsc always gets the unformatted total.
		for (int i = level; i < totals.length; i++) {
			if (attr.showTotal[i] == 1) {
				formatRow(totals[i], appfields, fmt);
				section.getSubtotals().add(totals[i]);
			} else {
				section.getSubtotals().add(new Field(0));
			}
			section.getSubtotalsc().add(totals[i]);
			// With two levels, setCalcTotal is called only from the final level-0 section, once
			// for each of the two totals.
			if (level < totals.length -1)  setCalcTotal(report, i, totals[i]);
			// A new Field starts the next group at zero, because Field's BigDecimal fields start
			// at 0.
			totals[i] = new Field();
		}
		report.add(section);
	}

	void checkAdvSec(HttpServletRequest request, HttpServletResponse response,
					 Page attr, List appfields, SqlStatement sqlstmt) {

		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
	}

	// ***************************  The following method is for sorting *************
	public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals) {
		// sortTotals=true sorts sections by their subtotal at index lastLvl, and false sorts
		// detail Field rows directly.
		if (sortTotals) {
			Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
		} else {
			Collections.sort(list, new Sorter(sortCol, colType));
		}
	}

	/**
	 * Compares two detail rows or two sections on one raw column named by name. A name that
	 * matches no column makes every pair equal, so the list keeps its order.
	 */
	class Sorter implements Comparator {

		private String name;
		private int aord;
		private int lastLvl;
		private boolean sortTotals;

		public Sorter(String name, int aord) {
			this.name = name;
			// colType 1 gives a multiplier of -1, reversing CompareValue's order, and any other
			// value keeps that order.
			this.aord = (aord == 1) ? -1 : 1;
		}

		public Sorter(String name, int aord, int lastLvl) {
			this(name, aord);
			this.lastLvl = lastLvl;
			this.sortTotals = true;
		}

		@Override
		public int compare(Object o1, Object o2) {
			Field f1 = null;
			Field f2 = null;

			// In section mode, both objects must be TableSections whose subtotals list has an
			// entry at lastLvl.
			if (sortTotals) {
				TableSection sec1 = (TableSection)o1;
				TableSection sec2 = (TableSection)o2;
				f1 =  (Field)sec1.getSubtotals().get(lastLvl);
				f2 =  (Field)sec2.getSubtotals().get(lastLvl);
			} else {
				f1 = (Field)o1;
				f2 = (Field)o2;
			}

			int comp = 0;
			if (name.equals("CSAPP#")) {
				comp = CompareValue.compare(f1.getCSAPPP__o(), f2.getCSAPPP__o(), " ", " ", "");
			}
			if (name.equals("CSAPPD")) {
				comp = CompareValue.compare(f1.getCSAPPD_o(), f2.getCSAPPD_o(), " ", " ", "");
			}
			if (name.equals("CSMODL")) {
				comp = CompareValue.compare(f1.getCSMODL_o(), f2.getCSMODL_o(), " ", " ", "");
			}
			if (name.equals("RETDS")) {
				comp = CompareValue.compare(f1.getRETDS_o(), f2.getRETDS_o(), " ", " ", "");
			}
			if (name.equals("DATLST")) {
				comp = CompareValue.compare(f1.getDATLST_o(), f2.getDATLST_o(), " ", " ", "");
			}
			if (name.equals("TIMESR")) {
				comp = CompareValue.compare(f1.getTIMESR_o(), f2.getTIMESR_o(), " ", " ", "");
			}
			if (name.equals("PRCRT")) {
				comp = CompareValue.compare(f1.getPRCRT_o(), f2.getPRCRT_o(), " ", " ", "");
			}
			if (name.equals("CALCULA001")) {
				comp = CompareValue.compare(f1.getCALCULA001_o(), f2.getCALCULA001_o(), " ", " ", "");
			}
			if (name.equals("RETRN")) {
				comp = CompareValue.compare(f1.getRETRN_o(), f2.getRETRN_o(), " ", " ", "");
			}

			return comp * aord;
		}
	}

	/**
	 * Maps each result row by fixed column position: 1 CSAPP#, 2 CSAPPD, 3 CSMODL, 4 RETDS, 5
	 * DATLST, 6 TIMESR, 7 PRCRT, 8 RETRN. The SELECT must list its columns in that order.
	 */
	static class Mapper extends ResultMapper {

		private List appFields;
		private AppConfigRpt appConfig;
		public Mapper(List appFields, AppConfigRpt appConfig)
		{
			this.appFields = appFields;
			this.appConfig = appConfig;
		}

		@Override
		public Object mapRow(ResultSet rs, int param)
				throws SQLException {
			Field row = new Field();
			// A NULL numeric column becomes 0 before rounding, so the later add calls in
			// addSubtotal1 never receive null.
			BigDecimal bg1 = checkNull(rs.getBigDecimal(1));
			bg1 = CalcUtil.checkRound(bg1, appConfig.roundDetail, "CSAPPP_", appFields);
			row.setCSAPPP__o(bg1);
			row.setCSAPPD_o(rs.getString(2));
			row.setCSMODL_o(rs.getString(3));
			row.setRETDS_o(rs.getString(4));
			BigDecimal bg5 = checkNull(rs.getBigDecimal(5));
			bg5 = CalcUtil.checkRound(bg5, appConfig.roundDetail, "DATLST", appFields);
			row.setDATLST_o(bg5);
			BigDecimal bg6 = checkNull(rs.getBigDecimal(6));
			bg6 = CalcUtil.checkRound(bg6, appConfig.roundDetail, "TIMESR", appFields);
			row.setTIMESR_o(bg6);
			row.setPRCRT_o(rs.getString(7));
			BigDecimal bg8 = checkNull(rs.getBigDecimal(8));
			bg8 = CalcUtil.checkRound(bg8, appConfig.roundDetail, "RETRN", appFields);
			row.setRETRN_o(bg8);
			return row;
		}

		BigDecimal checkNull(BigDecimal bd) {
			return (bd == null) ? new BigDecimal(0) : bd;
		}
	}

	/**
	 * One report row. Each column has a display String, filled by formatRow, and a raw _o value,
	 * filled by Mapper, that totals and sorting use. All values start empty or 0.
	 */
	public static class Field implements FieldRow, Serializable {
		private String CSAPPP_ = ""; private BigDecimal CSAPPP__o = new BigDecimal(0);
		private String CSAPPD = ""; private String CSAPPD_o = "";
		private String CSMODL = ""; private String CSMODL_o = "";
		private String RETDS = ""; private String RETDS_o = "";
		private String DATLST = ""; private BigDecimal DATLST_o = new BigDecimal(0);
		private String TIMESR = ""; private BigDecimal TIMESR_o = new BigDecimal(0);
		private String PRCRT = ""; private String PRCRT_o = "";
		private String CALCULA001 = ""; private String CALCULA001_o = "";
		private String RETRN = ""; private BigDecimal RETRN_o = new BigDecimal(0);
		/**
		 * The default constructor sets dsp to 1. Field(0) makes the placeholder subtotals that
		 * addSection puts in levels that are not shown.
		 */
		private int dsp;

		public String getCSAPPP_() {
			return this.CSAPPP_;
		}

		public void setCSAPPP_( String value) {
			this.CSAPPP_ = value;
		}

		public BigDecimal getCSAPPP__o() {
			return this.CSAPPP__o;
		}
		public void setCSAPPP__o( BigDecimal value) {
			this.CSAPPP__o = value;
		}
		public String getCSAPPD() {
			return this.CSAPPD;
		}

		public void setCSAPPD( String value) {
			this.CSAPPD = value;
		}

		public String getCSAPPD_o() {
			return this.CSAPPD_o;
		}
		public void setCSAPPD_o( String value) {
			this.CSAPPD_o = value;
		}
		public String getCSMODL() {
			return this.CSMODL;
		}

		public void setCSMODL( String value) {
			this.CSMODL = value;
		}

		public String getCSMODL_o() {
			return this.CSMODL_o;
		}
		public void setCSMODL_o( String value) {
			this.CSMODL_o = value;
		}
		public String getRETDS() {
			return this.RETDS;
		}

		public void setRETDS( String value) {
			this.RETDS = value;
		}

		public String getRETDS_o() {
			return this.RETDS_o;
		}
		public void setRETDS_o( String value) {
			this.RETDS_o = value;
		}
		public String getDATLST() {
			return this.DATLST;
		}

		public void setDATLST( String value) {
			this.DATLST = value;
		}

		public BigDecimal getDATLST_o() {
			return this.DATLST_o;
		}
		public void setDATLST_o( BigDecimal value) {
			this.DATLST_o = value;
		}
		public String getTIMESR() {
			return this.TIMESR;
		}

		public void setTIMESR( String value) {
			this.TIMESR = value;
		}

		public BigDecimal getTIMESR_o() {
			return this.TIMESR_o;
		}
		public void setTIMESR_o( BigDecimal value) {
			this.TIMESR_o = value;
		}
		public String getPRCRT() {
			return this.PRCRT;
		}

		public void setPRCRT( String value) {
			this.PRCRT = value;
		}

		public String getPRCRT_o() {
			return this.PRCRT_o;
		}
		public void setPRCRT_o( String value) {
			this.PRCRT_o = value;
		}

		public String getCALCULA001() {
			return this.CALCULA001;
		}

		public void setCALCULA001( String value) {
			this.CALCULA001 = value;
		}

		public String getCALCULA001_o() {
			return this.CALCULA001_o;
		}
		public void setCALCULA001_o( String value) {
			this.CALCULA001_o = value;
		}
		public String getRETRN() {
			return this.RETRN;
		}

		public void setRETRN( String value) {
			this.RETRN = value;
		}

		public BigDecimal getRETRN_o() {
			return this.RETRN_o;
		}
		public void setRETRN_o( BigDecimal value) {
			this.RETRN_o = value;
		}

		@Override
		public int getDsp() {
			return this.dsp;
		}

		public Field() {
			this.dsp = 1;
		}

		public Field (int dsp) {
			this.dsp = dsp;
		}

		/**
		 * Returns the nine display strings in column order, so formatRow must run first or the
		 * list holds empty strings.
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
			row.add(RETRN);
			return row;
		}
	}

	/**
	 * Report settings for this application. The constructor fills the file, join and where tables
	 * and the runtime sequences.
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


			fld = new AppField("CSAPP#", 3, "00", " ", " ",
					1, "", "C/S Appl. Type#","####");
			fields.add(fld);

			fld = new AppField("CSAPPD", 50, "  ", " ", " ",
					2, "", "C/S Appl. Type Desc.","");
			fields.add(fld);

			fld = new AppField("CSMODL", 1, "  ", " ", " ",
					2, "", "C/S Module","");
			fields.add(fld);

			fld = new AppField("RETDS", 30, "  ", " ", " ",
					1, "", "Retrieval Desc","");
			fields.add(fld);

			fld = new AppField("DATLST", 6, "00", " ", " ",
					1, "", "Date last run","###############################-##-##");
			fields.add(fld);

			fld = new AppField("TIMESR", 5, "00", " ", " ",
					1, "", "Times Run","-###0;###0");
			fields.add(fld);

			fld = new AppField("PRCRT", 10, "  ", " ", " ",
					1, "", "Profile who created appl","");
			fields.add(fld);

			fld = new AppField("CALCULA001", 99, "  ", " ", " ",
					0, "", "Template Title","");
			fld.setCalc(false, "Regular Calc", "cst", "N");
			fields.add(fld);

			fld = new AppField("RETRN", 5, "00", " ", " ",
					1, "", "Retrieval #","####");
			fld.setKey(1, "ASC", null, null);
			fields.add(fld);

			// addLogicals runs with the empty logicals arrays set in setFiles.
			addLogicals(fields);
			return fields;
		}

		/**
		 * The main file is T01 and the single join file T02, left outer joined on CSAPP#. The
		 * where table gives each condition's column, operator, value and connector.
		 */
		void setFiles() {
			String sqlFile = "GARTANIA.FENNELIN40 T01";
			boolean hasJoinFile = true;
			String sqlJoinType =  " left outer join";
			String [] sqlJoinFile = {
					"MRCAPPLLIB.FENNELIN88 T02"
			};

			String [] sqlJoins = {
					"T01.CSAPP#=T02.CSAPP# "
			};
			String [] logicals = {
			};
			String [] logicalFields = {
			};

			String [][] sqlWhere = {
					{"T02.CSMODL", "EQ", "S", "AND", " "},
					{"T01.CSAPP#", "EQ", "?", "AND", " "},
			};
			// sqlFiles holds the main file at index 0 and each join file at its index plus 1,
			// matching the order of sqlJoins.
			sqlFiles = new ArrayList();
			sqlFiles.add(0, sqlFile);
			if (sqlJoinFile != null) {
				for (int i = 0; i < sqlJoinFile.length; i++) {
					sqlFiles.add(i +1, sqlJoinFile[i]);
				}
			}
			super.sqlJoinType = sqlJoinType;
			super.sqlJoins = sqlJoins;
			super.sqlWhere = sqlWhere;
			super.logicals = logicals;
			super.logicalFields = logicalFields;
			setRuntimeSeq();
		}
	}

	// for command line runCmd
	public static void main(String args[]) {
		// Entry point for command-line runs, which go through runCmd and not doGet.
		R92362s me = new R92362s();
		me.runCmd(args);
	}

	/**
	 * Runs the report without a servlet request: the system value and calculation steps get null
	 * where a request would be. The query, calculation, format and totals steps follow the web
	 * order, but there is no sorting or top_records cut, and the output goes to writeReport.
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
		// doTotals fills the report list that setMapdata then reads for the grand total, so it
		// must come first.
		doTotals(records, appFields, report, attr);
		Map dataMap = new HashMap();
		setMapdata(records, report, dataMap, attr);
		UtilRpt.setforPDFGraph(dataMap, attr, _library, _appConfig, this);
		attr.emptyRow = new Field();
		writeReport(attr, dataMap, report);
	}
}

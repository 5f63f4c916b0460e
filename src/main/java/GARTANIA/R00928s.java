/*
 * Serves a tabular report, from a web request or from the command line, over rows read from a base
 * table left-outer-joined to a second table on FIELD and filtered by a RETRN parameter. doGet
 * checks the request, the user view, security and the prompt keys, then either shows the prompt
 * page, hands off to a background email worker, or runs queryAndSend. queryAndSend queries rows
 * through Mapper, formats them, groups them into TableSection objects with control-break subtotals
 * on RETRN, FILE# and FIELD, fills dataMap, and sends the page. The session holds the statement,
 * the raw records and the built report, and a later reorder request re-sorts that report without
 * querying again.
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

public class R00928s extends ReportServlet {

	private Logger log = LogManager.getLogger(R00928s.class);

	/* ----------------------------------------------------*/

	public void doGet(HttpServletRequest request, HttpServletResponse response)  throws ServletException, IOException {

		// Steps run in a fixed order: request parameters and fields first, then the user view,
		// config reload and security, then prompt validation, and only then SQL building and the
		// query.
		log.info("=====> " + _library + "/" + _appName + " starts...");

		// The Page instance carries all per-request state and is passed to nearly every later
		// step.
		Page attr = new Page();
		List appfields = applyRequestsToAppfields(request, response, attr);
		String msg0 = getRequests(request, response, attr);
		// The mapper is set up before the early return below, so _query always reflects this
		// request's fields.
		_query = new DbQuery(new Mapper(appfields, _appConfig));

		// A non-null message from getRequests ends this method without writing any output here.
		if (msg0 != null)
			return;


		/* -------------------------------------------------------------------------------------------*/
		/*  User-defined-view 																	      */
		/* -------------------------------------------------------------------------------------------*/

		HttpSession session = request.getSession();
		ServletContext context = getServletContext();
		UserDefinedView myView = new UserDefinedView (request, response, context, _library + "." + _appName + "s", getVisitor(request).getLoginUser());
		// A nonzero result means the user-defined view has already answered the request.
		int redirected = myView.runUserDefinedView (session);
		if (redirected != 0)
			return;
		/* -------------------------------------------------------------------------------------------*/

		if (session.isNew())
			attr.isFirstTime = true;
		// When init is 1, page templates are reset and the application config is reloaded before
		// checkReload runs.
		if (attr.init == 1) {
			PageMaker.reset();
			loadAppConfig(null, null);
		}

		checkReload(attr, request);
		// A config error aborts the request with HTTP 500 and the config's message.
		if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
					"Application failed for reason: " + _appConfig.errorMsg);
			return;
		}
		
		Map dataMap = new HashMap();
		dataMap.put("view_select_list", myView.viewSelectList);

		setSubtotalLevelsForMap(dataMap, request);

		// On a reorder request, the report already saved in the session is re-sorted and re-sent
		// without running the query. If no saved report exists, processing falls through to a
		// normal run.
		if (attr.reorder != null)
			if (attr.reorder.equals("Y")) {
				List report = (List)session.getAttribute(_sessionKeyForReport);
				if (report != null) {
					report = sortReport(report, attr);
					report = TableSection.checkTop10(report, _appConfig.top_records);
					setGreyNames(appfields, attr);
					String dspsql = (String)session.getAttribute(_sessionKeyForDspSQL);
					attr.isReportPage = true;
					UtilRpt.writeHeadSplash(attr, this.getClass(), response);
					List<Field> savedRecords = getRecordsInSession(request, attr);
					formatResult(savedRecords, appfields, attr);
					// The map data uses the saved report for the grand total, while first and last
					// rows come from the saved records.
					setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
					SqlStatement sqlstmt = getInitSql2(attr);
					setVariables(request, response, dataMap, appfields, attr, sqlstmt);
					sendPage(request, response, report, attr, dataMap);
					return;
				}
			}


		String appSec = appSec (request, _library, _appName);
		// Any security result other than "OK" sets run to 0, which forces the prompt page below
		// and shows the security message.
		if (appSec.equals("OK") == false) {
			attr.setMessage(appSec);
			attr.setRun(0);
		}

		// The statement built here is later amended in place by the prompt, secure-by and
		// system-value steps before it is executed.
		SqlStatement sqlstmt = getInitSql2(attr);
		setVariables(request, response, dataMap, appfields, attr, sqlstmt);

		if (attr.getRun() == 0) {

			checkAdvSec (request, response, attr, appfields, sqlstmt);
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);
			displayPrompt (request, response, dataMap, appfields, attr, sqlstmt);
			return;
		}

		// Prompt key validation runs only when run is nonzero. An error redisplays the prompt, or
		// the single page when onePage is 1, instead of querying.
		attr.hasError =  _formEditor.checkPromptKeys2 (attr, appfields);

		if (attr.hasError) {

			// Starts at index 1, so only runtime sequences after the first get their error codes
			// translated into message text.
			for (int i = 1, n = attr.getRuntimeSequences().size(); i < n; i++) {
				RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
				rseq.setError (UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
			}



			checkAdvSec (request, response, attr, appfields, sqlstmt);
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);


			if (attr.appConfig.onePage == 1) {
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);
				sendPage(request, response, null, attr, dataMap);

			} else
				displayPrompt (request, response, dataMap, appfields, attr, sqlstmt);
			return;
		}

		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
		// Adds the user's prompt selections to the SQL statement.
		rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);

		// The statement is kept in the session under _sessionKeyForStmt.
		session.setAttribute(_sessionKeyForStmt, sqlstmt);

		checkAdvSec (request, response, attr, appfields, sqlstmt);

		// Applies the secure-by restrictions to the statement after the prompt conditions have
		// been added.
		CheckSecureBy(request, sqlstmt, attr);

		setSystemValues(request, appfields, sqlstmt);


		if (attr.getEmail_send () == 1) {

			// The redirect goes out before the worker thread starts, and the worker is given a copy
			// of the request and a response of its own. This thread then waits 1.5 s before
			// returning.
			response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));

		    Runnable email = new R00928t(request, response, dataMap, appfields, attr, sqlstmt);
			new Thread(email).start();


			try {
			    Thread.sleep(1500);
			} catch (InterruptedException e) {
			    e.printStackTrace();
			}
			return;
		}

		// The normal path runs the query and renders the report in this request thread.
		queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);
		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}

	void queryAndSend(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt) throws ServletException, IOException {

		// A fresh mapper binds the current appfields and config to the query used in queryList.
		_query = new DbQuery(new Mapper(appfields, _appConfig));

		UtilRpt.writeHeadSplash(attr, this.getClass(), response);

		String dspsqlar [] = new String [1];
		// The one-element array returns the executed SQL text alongside the records, for
		// setDebugData.
		List<Field> records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);

		/* ---------------------------------------------------------------*/
		/* 		Perform Joins  (inner or outer) - Beginning 			  */
		/* ---------------------------------------------------------------*/

		R00934s.setJoin(request, dataMap, attr, visitor, "I");

		/* ---------------------------------------------------------------*/
		/* 		Perform Joins  (inner or outer) - End 				      */
		/* ---------------------------------------------------------------*/

		doCalculation(request, records, appfields);
		// Formatting must come before doTotals, because addSection formats only the totals and
		// reuses the formatted detail rows as they are.
		formatResult(records, appfields, attr);

		List report = new ArrayList();
		// doTotals fills report with TableSection entries. The last one is the level-0 section
		// that holds the grand total.
		doTotals(records, appfields, report, attr);

		setMapdata(records, report, dataMap, attr);
		
		request.getSession();
		
		// With advanced sort on, the report is saved before any sorting, so a later reorder starts
		// from the original grouping.
		if (attr.getAdvancedSort() == 1)
			saveReportInSession(request, report, attr);

		// Sorting is applied only when a current sort column was requested.
		if (attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0 )
			report = sortReport(report, attr);

		// Trims the report to the configured top_records setting.
		report = TableSection.checkTop10(report, _appConfig.top_records);

		setDebugData(dspsqlar [0], attr, request);

		attr.isReportPage = true;
		attr.emptyRow = new Field();
		sendPage(request, response, report, attr, dataMap);
	}

	List<Field> queryList(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, String[] dspsqlar, SqlStatement sqlstmt) throws ServletException, IOException {

		// The first key field becomes the sort column. Its ASC or DESC setting gives the default
		// sort type (1 for ASC, 0 otherwise), and the sort_typ request parameter overrides it.
		AppField firstKey = AppField.firstKey(appfields);
		attr.setSort_column(firstKey.name);

		int sortTypeApp = firstKey.key.getAscDesc().equals("ASC") ? 1 : 0;
		int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
		attr.setSort_type(sortType);
		setGreyNames(appfields, attr);

		List<Field> records = new ArrayList();
		String dspsql = sqlstmt.sqlstmt;

		// When the prompt had errors, no query runs and an empty list is returned along with the
		// unexecuted SQL text.
		if (attr.hasError == false) {

			QueryObj queryobj = new QueryObj();
			runQuery(queryobj, sqlstmt, attr);
			records = queryobj.getListResult();

			saveRecordsInSession(request, records, attr);

			// The one-page records key is cleared on every run. It is refilled only for one-page
			// selection requests that return rows, and dbRecordExist records whether that
			// happened.
			String sesKey = _library + _appName + _sessionKey1PageReportRecords;
			if (request != null)
				if (request.getSession() != null) {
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
			// A query error message takes priority. The "record-does-not-exist" message is used
			// only when there was no error and no rows.
			if (runError != null && runError.trim().length() > 0 ) {
				attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
			} else {
				if (records.size() == 0) 
					attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));
			}

			// Above max_web_records rows (outside the prompt page), the list is emptied. The
			// messages above were already set from the full count, so no "no records" message
			// appears.
			if (records.size() > _appConfig.max_web_records && attr.ispromptPage == false)
				records.clear();

			// Shows the SQL the query object actually ran instead of the text that was built.
			dspsql = queryobj.getSql().sqlstmt;
		}

		dspsqlar [0] = dspsql;
		return records;
	}


	public void  initApplicationAttributes() {

		// Fixed identity of this report: name, number and library, which are also used in session
		// keys and log lines.
		_appName = "R00928";
		_appNumber    = 928;
		_library      = "GARTANIA";

		_showDetailDft    = 1;

		// Total index 0 is the grand total, 1 is RETRN, 2 is FILE#, and 3 is FIELD. The same level
		// numbers are used by doTotals and by the key numbers in Page.appFields.
		_showTotalDft[0] = 1;  
		_showTotalDft[3] = 1;  // field

		_showTotalDft[2] = 0;  // file
		_showTotalDft[1] = 0;  // retrn


		_newPage[3] = false;
		_newPage[2] = false;
		_newPage[1] = false;
	}

	public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request) {
		// Copies each subtotal-level switch into the template map, defaulting to 0. The FILE#
		// parameter is stored under the key S_FILEP_.
		dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0));
		dataMap.put("S_FIELD", Util.getRequestParam(request, "S_FIELD", 0));
		dataMap.put("S_FILEP_", Util.getRequestParam(request, "S_FILE#", 0));
		dataMap.put("S_RETRN", Util.getRequestParam(request, "S_RETRN", 0));
	}

	/**
	 * Empty records give blank Field rows. Note that "row" is the first record and "row0" is the
	 * last one.
	 */
	public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr) {

		int rows = records.size();
		Field firstRow = (rows > 0 ? (Field)records.get(0) : new Field());
		Field lastRow = (rows > 0 ? (Field)records.get(rows - 1) : new Field());
		Field grandTotal = new Field();

		// The grand total is subtotal 0 of the last section, which doTotals always adds at level
		// 0. It is a blank Field(0) when the grand total is hidden.
		if (report.size() > 0) {
			TableSection gsec =  (TableSection)report.get(report.size() - 1);
			grandTotal = (Field)gsec.getSubtotals().get(0);
		}

		dataMap.put("row0", lastRow);
		dataMap.put("row", firstRow);
		dataMap.put("grandTotal", grandTotal);
		dataMap.put("grandTotal0", grandTotal);
		dataMap.put("calc", new Calc(attr));
		dataMap.put("grpval", new FixGroupValue());
		dataMap.put("detailsCounter", rows);

	}


	/**
	 * Visibility switches come from request parameters that default to 0, so a missing parameter
	 * hides detail rows or that level's totals.
	 */
	List applyRequestsToAppfields (HttpServletRequest req, HttpServletResponse res, Page attr) {

		List appfields = attr.appFields();

		setFieldsAttr(req, attr, appfields);

		attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
		attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
		attr.showTotal[3] = Util.getRequestParam(req, "S_FIELD", 0);
		attr.showTotal[2] = Util.getRequestParam(req, "S_FILE#", 0);
		attr.showTotal[1] = Util.getRequestParam(req, "S_RETRN", 0);

		return appfields;
	}


	void displayPrompt(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, SqlStatement sqlstmt) throws ServletException, IOException  {

		// The prompt page gets blank rows and totals, since no report has been built yet.
		setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);

		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS)
			setDropdowns(appfields, attr, sqlstmt);

		String sesKey = _library + _appName + _sessionKey1PageReportRecords;
		request.getSession().setAttribute(sesKey, null);
		// For one-page selections with passing security, a separate statement is built with
		// details off and RETRN subtotals on, and queried only for its side effects: the session
		// records, dbRecordExist and the message. The returned list is not used.
		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK")) {
				attr.showDetail = 0;
				attr.showTotal[1] = 1;
				SqlStatement sqlstmt_d = getInitSql2(attr);
				SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
				ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
				rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);
				CheckSecureBy(request, sqlstmt_d, attr);
				String dspsqlar [] = new String [1];
				setSystemValues(request, appfields, sqlstmt_d);
				queryList(request, response, dataMap, appfields, attr, getVisitor(request), dspsqlar, sqlstmt_d);
		}
		sendPage(request, response, null, attr, dataMap);
	}

	void doCalculation(HttpServletRequest req, List rows, List appfields) {

		CalcUtil cutil = new CalcUtil ();
		String workFld = "";

		for (Iterator iter = rows.iterator(); iter.hasNext(); ) {

			Field field = (Field)iter.next();
		}
	}

	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {

		CalcUtil cutil = new CalcUtil ();
		String val = "";


		// Puts the calculated system values for the fields into the SQL statement object.
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);

	}

	void formatResult (List rows, List appfields, PageAttrRpt attr) {

		// Uses the output format from the page attributes. Totals are formatted separately in
		// addSection with a default NumberFormat.
		FormatNumber fmt = new NumberFormat(attr.outfmt);

		for (Iterator iter = rows.iterator(); iter.hasNext(); ) {

			Field row = (Field)iter.next();

			formatRow (row, appfields, fmt);
		}
	}

	void formatRow (Field row, List appfields, FormatNumber fmt) {

		// Each display string is produced from its raw "_o" value, looked up by field name. FILEP_
		// is looked up as "FILE#", the name used in appFields.
		row.setRETRN (fmt.format(row.getRETRN_o(), "RETRN", appfields));
		row.setRECRD (fmt.format(row.getRECRD_o(), "RECRD", appfields));
		row.setFIELD (fmt.format(row.getFIELD_o(), "FIELD", appfields));
		row.setSEQNO (fmt.format(row.getSEQNO_o(), "SEQNO", appfields));
		row.setFILEP_ (fmt.format(row.getFILEP__o(), "FILE#", appfields));
		row.setFIELD1 (fmt.format(row.getFIELD1_o(), "FIELD1", appfields));
	}

	/**
	 * Control-break grouping over rows that are assumed to be sorted by RETRN, FILE# and FIELD.
	 * totals[k] accumulates level k, and a break at level k closes a section covering levels k
	 * through 3.
	 */
	void doTotals(List rows, List appfields, List report, PageAttrRpt attr) {

		List details = new ArrayList();
		int subTotals = 4;
		Field totals [] = new Field [subTotals];
		for (int i = 0; i < subTotals; i++)
			totals [i] = new Field();
				
		String saveFIELD = "";
		// These starting values are never compared, because the first row skips the break test.
		BigDecimal saveFILEP_ = new BigDecimal(Math.PI);
		BigDecimal saveRETRN = new BigDecimal(Math.PI);

		boolean firstTime = true;

		for (Iterator iter = rows.iterator(); iter.hasNext(); ) {

			Field row = (Field)iter.next();

			if (firstTime == false) {

				// Only one break is taken per row, and the outermost wins: a RETRN change closes
				// levels 1–3 even if FILE# and FIELD also changed. For example, with RETRN values
				// 1, 1, 2, the third row closes a level-1 section with the first two rows, while
				// totals[0] keeps counting.
				if (saveRETRN.compareTo(row.getRETRN_o()) != 0 && attr.includeKey(1)) {
					// A level only breaks when includeKey allows it. Otherwise a change in that
					// key falls through to the inner key tests.
					addSection(details, totals, 1, appfields, report, attr);
					details = new ArrayList();
				} else 
					if (saveFILEP_.compareTo(row.getFILEP__o()) != 0 && attr.includeKey(2)) {
						addSection(details, totals, 2, appfields, report, attr);
						details = new ArrayList();
					} else
						if (UtilRpt.compString(saveFIELD, row.getFIELD_o()) == false && attr.includeKey(3)) {
							addSection(details, totals, 3, appfields, report, attr);
							details = new ArrayList();
						}
			}

			// The row is added after any break, so it starts the new section.
			details.add(row);

			addSubtotal1 (totals, row);

			saveFIELD = row.getFIELD_o();
			saveFILEP_ = row.getFILEP__o();
			saveRETRN = row.getRETRN_o();


			firstTime = false;
		}

		// The final section is level 0, so it flushes every total including the grand total. No
		// rows means no sections at all.
		if (rows.size() > 0)
			addSection(details, totals, 0, appfields, report, attr);
	}

	void addSubtotal1 (Field [] totals, Field row) {

		// Every level's total is updated with the same row. RETRN, SEQNO and FILE# are summed,
		// while RECRD, FIELD and FIELD1 take the latest row's text.
		for (int i = 0; i < totals.length; i++) {

			Field total = totals[i];

			total.setRETRN_o(total.getRETRN_o().add(row.getRETRN_o()));
			total.setRECRD_o(row.getRECRD_o());
			total.setFIELD_o(row.getFIELD_o());
			total.setSEQNO_o(total.getSEQNO_o().add(row.getSEQNO_o()));
			total.setFILEP__o(total.getFILEP__o().add(row.getFILEP__o()));
			total.setFIELD1_o(row.getFIELD1_o());

		}
	}

	/**
	 * Builds one report section from the pending detail rows. Its subtotal list always has four
	 * entries, indexed by level.
	 */
	void addSection(List details, Field [] totals, int level, List appfields, List report, PageAttrRpt attr) {

		FormatNumber fmt = new NumberFormat();
		TableSection section = new TableSection();

		section.setLevel(level);
		section.setLastDetail(details);

		// Detail rows are attached only when showDetail is 1. setLastDetail always gets them.
		if (attr.showDetail == 1)
			section.setDelailRows(details);

		section.setLastDetailBlank(new Field());

		// Levels outside this break get placeholders with dsp 0, so that index i still means level
		// i.
		for (int i = 0; i < level; i++) {
			section.getSubtotals().add( new Field(0));
			section.getSubtotalsc().add( new Field(0));
		}

		for (int i = level; i < totals.length; i++) {

			// The visible list gets the formatted total or a blank. The calculation list always
			// gets the real total.
			if (attr.showTotal[i] == 1) {
				formatRow(totals[i], appfields, fmt);
				section.getSubtotals().add( totals [i]);
			} else
				section.getSubtotals().add( new Field(0));		// blank row in place of a hidden total
			
			section.getSubtotalsc().add( totals [i]);

			// Level 3 does not call setCalcTotal.
			if (level < totals.length - 1)
				setCalcTotal(report, i, totals[i]);

			// Each closed level restarts from a fresh zero Field. Levels outside the break keep
			// accumulating.
			totals [i] = new Field();
		}

		report.add(section);
	}


	void checkAdvSec(HttpServletRequest request, HttpServletResponse response, Page attr, List appfields,  SqlStatement sqlstmt)  {

		SqlBuilderFactory.instance(_appConfig.dbtype);
	}




	/**
	 * With sortTotals, whole sections are ordered by their subtotal at lastLvl. Otherwise the list
	 * is taken to hold Field rows.
	 */
	public void sortReportList (List list, String sortCol, int colType, int lastLvl, boolean sortTotals) {


		if (sortTotals == true)
			Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
		else 
			Collections.sort(list, new Sorter(sortCol, colType));
	}

	/**
	 * Compares by one column name, using the raw "_o" values. An unknown name compares as equal,
	 * and since Collections.sort is stable the order is then left unchanged.
	 */
	class Sorter implements Comparator {

		private String name;
		private int aord;
		private int lastLvl;
		private boolean sortTotals;

		public Sorter(String name, int aord) {
			this.name = name;
			// A sort type of 1 maps to a multiplier of -1, which reverses CompareValue's order.
			// Any other value keeps that order.
			this.aord = aord == 1 ? -1 : 1;
		}

		public Sorter(String name, int aord, int lastLvl) {
			this(name, aord);
			this.lastLvl = lastLvl;
			sortTotals = true;
		}

		@Override
		public int compare(Object o1, Object o2) {

			Field f1 = null;
			Field f2 = null;

			if (sortTotals == true) {
				TableSection sec1 = (TableSection)o1;
				TableSection sec2 = (TableSection)o2;
				// lastLvl must be a valid index into each section's subtotal list, which
				// addSection always makes four long.
				f1 = (Field)sec1.getSubtotals().get(lastLvl);
				f2 = (Field)sec2.getSubtotals().get(lastLvl);
			} else {
				f1 = (Field)o1;
				f2 = (Field)o2;
			}

			int comp = 0;

			if (name.equals("RETRN")) comp = CompareValue.compare(f1.getRETRN_o(), f2.getRETRN_o(), " ", " ", "");
			if (name.equals("RECRD")) comp = CompareValue.compare(f1.getRECRD_o(), f2.getRECRD_o(), " ", " ", "");
			if (name.equals("FIELD")) comp = CompareValue.compare(f1.getFIELD_o(), f2.getFIELD_o(), " ", " ", "");
			if (name.equals("SEQNO")) comp = CompareValue.compare(f1.getSEQNO_o(), f2.getSEQNO_o(), " ", " ", "");
			if (name.equals("FILE#")) comp = CompareValue.compare(f1.getFILEP__o(), f2.getFILEP__o(), " ", " ", "");
			if (name.equals("FIELD1")) comp = CompareValue.compare(f1.getFIELD1_o(), f2.getFIELD1_o(), " ", " ", "");

			return comp * aord;
		}

	}

	/**
	 * Maps result-set columns by position (1 RETRN, 2 RECRD, 3 FIELD, 4 SEQNO, 5 FILE#, 6 FIELD1),
	 * so the select list must keep this order.
	 */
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

			  // A SQL NULL numeric becomes zero before rounding. This is needed because doTotals
			  // calls add and compareTo on these values.
			  BigDecimal retrn = checkNull(rs.getBigDecimal(1));
			  retrn = CalcUtil.checkRound(retrn, appConfig.roundDetail, "RETRN", appFields);
			  row.setRETRN_o( retrn);
			  row.setRECRD_o( rs.getString(2));
			  row.setFIELD_o( rs.getString(3));
			  BigDecimal seqno = checkNull(rs.getBigDecimal(4));
			  seqno = CalcUtil.checkRound(seqno, appConfig.roundDetail, "SEQNO", appFields);
			  row.setSEQNO_o( seqno);
			  BigDecimal filep = checkNull(rs.getBigDecimal(5));
			  filep = CalcUtil.checkRound(filep, appConfig.roundDetail, "FILEP_", appFields);
			  row.setFILEP__o( filep);
			  row.setFIELD1_o( rs.getString(6));

			  return row;
		}

		BigDecimal checkNull (BigDecimal bd) {
			return (bd == null ? new BigDecimal(0) : bd);
		}

	}
	/**
	 * Each column has a display string and a raw "_o" value. Raw values start as "" or zero, so
	 * totals can add to them right away.
	 */
	public static class Field implements FieldRow, Serializable  {

		 private String RETRN = "" ;
		 private BigDecimal RETRN_o  = new BigDecimal(0);
		 private String RECRD = "" ;
		 private String RECRD_o  = "" ;
		 private String FIELD = "" ;
		 private String FIELD_o  = "" ;
		 private String SEQNO = "" ;
		 private BigDecimal SEQNO_o  = new BigDecimal(0);
		 private String FILEP_ = "" ;
		 private BigDecimal FILEP__o  = new BigDecimal(0);
		 private String FIELD1 = "" ;
		 private String FIELD1_o  = "" ;

		 /**
		  * dsp is 1 by default. The Field(0) constructor is used for blank placeholder rows in
		  * sections.
		  */
		 private int dsp;

		public Field () {
			dsp = 1;
		}

		public Field (int dsp) {
			this.dsp = dsp;
		}

		public String getRETRN()   {return RETRN;}
		public void setRETRN(String value)   {this.RETRN  = value;}

		public BigDecimal getRETRN_o()   {return RETRN_o;}
		public void setRETRN_o(BigDecimal value)   {this.RETRN_o  = value;}

		public String getRECRD()   {return RECRD;}
		public void setRECRD(String value)   {this.RECRD  = value;}

		public String getRECRD_o()   {return RECRD_o;}
		public void setRECRD_o(String value)   {this.RECRD_o  = value;}

		public String getFIELD()   {return FIELD;}
		public void setFIELD(String value)   {this.FIELD  = value;}

		public String getFIELD_o()   {return FIELD_o;}
		public void setFIELD_o(String value)   {this.FIELD_o  = value;}

		public String getSEQNO()   {return SEQNO;}
		public void setSEQNO(String value)   {this.SEQNO  = value;}

		public BigDecimal getSEQNO_o()   {return SEQNO_o;}
		public void setSEQNO_o(BigDecimal value)   {this.SEQNO_o  = value;}

		public String getFILEP_()   {return FILEP_;}
		public void setFILEP_(String value)   {this.FILEP_  = value;}

		public BigDecimal getFILEP__o()   {return FILEP__o;}
		public void setFILEP__o(BigDecimal value)   {this.FILEP__o  = value;}

		public String getFIELD1()   {return FIELD1;}
		public void setFIELD1(String value)   {this.FIELD1  = value;}

		public String getFIELD1_o()   {return FIELD1_o;}
		public void setFIELD1_o(String value)   {this.FIELD1_o  = value;}


		@Override
		public int getDsp () { return this.dsp; }

		/**
		 * Returns the formatted display strings in column order, not the raw values.
		 */
		public List rowValues () {

			List row = new ArrayList();
			row.add(RETRN);
			row.add(RECRD);
			row.add(FIELD);
			row.add(SEQNO);
			row.add(FILEP_);
			row.add(FIELD1);
			return row;
		}
	}

	/**
	 * Defines the report's fields, keys, tables, joins and where clause. The constructor sets the
	 * files up immediately.
	 */
	public static class Page extends PageAttrRpt {

		public Page () {
			setFiles();
		}

		public void setAdvSearchValues (List fields) {

		}

		@Override
		public List appFields() {

			AppField fld = null;
			List fields = new ArrayList();

			// Key numbers 1, 2 and 3 on RETRN, FILE# and FIELD match the subtotal levels used by
			// doTotals. RETRN's ASC order sets the default sort type.
			fld = new AppField("RETRN", 5, "00", " ",  " ", 1, "", "Retrieval #", "####");
			fld.setKey(1, "ASC", null, null);
			fields.add(fld);

			fld = new AppField("RECRD", 50, "  ", " ",  " ", 1, "", "Record Format", "");
			fields.add(fld);

			fld = new AppField("FIELD", 50, "  ", " ",  " ", 1, "", "Field", "");
			fld.setKey(3, "ASC", null, null);
			fields.add(fld);

			fld = new AppField("SEQNO", 3, "00", " ",  " ", 1, "", "Sequence Number", "####");
			fields.add(fld);

			fld = new AppField("FILE#", 2, "00", " ",  " ", 1, "", "File number: 1-32", "####");
			fld.setKey(2, "ASC", null, null);
			fields.add(fld);

			// FIELD1 is the only field created with 2 in this argument position, where every other
			// field has 1.
			fld = new AppField("FIELD1", 50, "  ", " ",  " ", 2, "", "FIELD 1", "");
			fields.add(fld);

			addLogicals (fields);

			return fields;
		}

		void setFiles() {

			// T01 is the main table, and each join file after it gets the next position in
			// sqlFiles.
			String sqlFile = "GARTANIA.FENNELIN16 T01" ;
			boolean hasJoinFile = true ;
			String sqlJoinType = " left outer join" ;
			String[] sqlJoinFile = {"GARTANIA.FENNELIN11 T02"} ;
			String[] sqlJoins = {"T01.FIELD=T02.FIELD "} ;
			String[] logicals = {} ;
			String[] logicalFields = {} ;
			// A single where condition: T01.RETRN equals a bound parameter.
			String[][] sqlWhere =  {{"T01.RETRN",  "EQ" , "?", "AND", " "}};

			sqlFiles = new ArrayList();
			sqlFiles.add(0, sqlFile);
			if (sqlJoinFile != null)
				for (int i = 0; i < sqlJoinFile.length; i++)
					sqlFiles.add(i+1, sqlJoinFile[i]);

			this.sqlJoinType = sqlJoinType;
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
			// Runtime sequences are built last, after the where clause is in place.
			setRuntimeSeq();
		}
	}

	public static void main(String args []) {
		new R00928s().runCmd(args);
	}

	/**
	 * Command-line path: there is no request or session, runCmdInit supplies the records, and the
	 * same calculate, format, total and map steps run before the report is written out.
	 */
	public void runCmd(String args []) {

		PageAttrRpt attr = new Page();
		List report = new ArrayList();
		Map dataMap;

		runFromCommand = true;
		initialization();

		List appFields = attr.appFields();
		setSystemValues(null, appFields, null);
		_query = new DbQuery(new Mapper(appFields, _appConfig));
		List<Field> records = runCmdInit(args, attr, appFields);
		doCalculation(null, records, appFields);
		formatResult(records, appFields, attr);
		doTotals(records, appFields, report, attr);

		dataMap = new HashMap();
		setMapdata(records, report, dataMap, attr);
		
		UtilRpt.setforPDFGraph(dataMap, attr, _library, _appConfig, this);
		attr.emptyRow = new Field();
		writeReport(attr, dataMap, report);
	}
}

/*
 * Runs one report as a servlet and from the command line: it builds a joined query from fixed
 * file, join and where settings, maps each result row into a Field, formats it, and groups rows
 * into sections with control-break totals on RETRN. doGet decides which page to send: a re-sort of
 * a report already saved in the session, the prompt page, the prompt page with key errors, an
 * emailed report built on another thread, or a fresh query. A fresh query runs queryList,
 * doCalculation, formatResult, doTotals and setMapdata in that order, then sendPage. The inherited
 * _query, _appConfig and session keys are shared across these steps, and _query is rebuilt before
 * each query so its Mapper sees the current appfields. runCmd repeats the same steps without a
 * request and writes a spooled report.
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

@SuppressWarnings("serial")
public class R92360Ss extends ReportServlet {

	/**
	 * Used only for the start and end lines of each GET request.
	 */
	private Logger log = LogManager.getLogger(R92360Ss.class);

	/**
	 * Each early return below ends the request with a page or status already written, so the order
	 * of these checks decides which page the user gets.
	 */
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		log.info("=====> " + _library + "/" + _appName + " starts...");

		Page attr = new Page();
		// This runs before anything reads attr.showDetail or attr.showTotal, because it fills them
		// from D_DETAIL, G_TOTAL and S_RETRN, each defaulting to 0.
		List appfields = applyRequestsToAppfields(request, response, attr);

		String msg0 = getRequests(request, response, attr);
		// The Mapper is built before the check on msg0, so _query holds this request's appfields
		// even when getRequests ends the request.
		_query = new DbQuery(new Mapper(appfields, _appConfig));
		if (msg0 != null)
			return;

		HttpSession session = request.getSession();
		ServletContext context = getServletContext();

		// run view
		UserDefinedView myView = new UserDefinedView(request, response, context, _library + "." + _appName + "s",
				getVisitor(request).getLoginUser());
		// A non-zero result means the view already wrote its own response, so nothing more may be
		// sent.
		int redirected = myView.runUserDefinedView(session);
		if (redirected != 0)
			return;

		if (session.isNew())
			attr.isFirstTime = true;

		// check config
		if (attr.init == 1) {
			// Only init=1 resets PageMaker and reloads the configuration, and it does so before
			// checkReload and the errorMsg test.
			PageMaker.reset();
			loadAppConfig(null, null);
		}

		checkReload(attr, request);

		if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
					"Application failed for reason: " + _appConfig.errorMsg);
			return;
		}

		Map dataMap = new HashMap();
		dataMap.put("view_select_list", myView.viewSelectList);
		// G_TOTAL and S_RETRN are copied into the template map as ints, each 0 when absent.
		setSubtotalLevelsForMap(dataMap, request);

		// check Sort reorder
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			// The re-sort path reuses the report saved in the session instead of querying again;
			// when no report is saved it falls through to the normal path below.
			List report = (List) session.getAttribute(_sessionKeyForReport);
			if (report != null) {

				report = sortReport(report, attr);
				report = TableSection.checkTop10(report, _appConfig.top_records);
				setGreyNames(appfields, attr);

				String dspsql = (String) session.getAttribute(_sessionKeyForDspSQL);

				attr.isReportPage = true;
				UtilRpt.writeHeadSplash(attr, this.getClass(), response);

				// The records come from the session copy saved by queryList, so they are formatted
				// again; setMapdata is given the saved report rather than the sorted one, so
				// grandTotal comes from the saved report's last section.
				List savedRecords = getRecordsInSession(request, attr);
				formatResult(savedRecords, appfields, attr);
				setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);

				SqlStatement sqlstmt = getInitSql2(attr);
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);
				sendPage(request, response, report, attr, dataMap);
				return;
			}
		}

		// check app security
		String appSec = appSec(request, _library, _appName);
		// Any answer other than "OK" sets run to 0, so the prompt page is shown with the security
		// message instead of a report.
		if (!appSec.equals("OK")) {
			attr.setMessage(appSec);
			attr.setRun(0);
		}

		// check prompts
		SqlStatement sqlstmt = getInitSql2(attr);

		// add default values for popups and prompts
		setVariables(request, response, dataMap, appfields, attr, sqlstmt);

		// run 0 shows the prompt page; setVariables is called a second time so the map reflects
		// anything checkAdvSec changed.
		if (attr.getRun() == 0) { // first report selection menu.

			checkAdvSec(request, response, attr, appfields, sqlstmt);
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);

			displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			return;
		}

		// check for key fields
		attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);
		if (attr.hasError) {

			// The loop starts at index 1, so the first runtime sequence keeps its error text as it
			// is; each other sequence has its error code turned into text through msgDesc.
			int n = attr.getRuntimeSequences().size();
			for (int i = 1; i < n; i++) {
				RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
				rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
			}

			checkAdvSec(request, response, attr, appfields, sqlstmt);
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);

			// A one-page report shows its errors on the report page with no report list; any other
			// report goes back to the prompt page.
			if (attr.appConfig.onePage == 1) {
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);
				sendPage(request, response, null, attr, dataMap);
			} else
				displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);

			return;
		}

		// rebuild where clause based on prompt selections
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		// The where clause is rebuilt for the database type in _appConfig.dbtype from the prompt
		// selections, and the statement is then saved in the session.
		ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
		rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);

		session.setAttribute(_sessionKeyForStmt, sqlstmt);

		checkAdvSec(request, response, attr, appfields, sqlstmt);
		CheckSecureBy(request, sqlstmt, attr);
		// CheckSecureBy runs before setSystemValues, which places the CALCULA001 request value
		// into the appfields and the statement.
		setSystemValues(request, appfields, sqlstmt);

		if (attr.getEmail_send() == 1) {
			// The redirect is sent first, and the email report is built on its own thread with a
			// copy of the request, a response of its own and the same statement. An interrupt
			// during the wait is only printed, and the method returns either way.
			response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
			Runnable email = new R92360St(request, response, dataMap, appfields, attr, sqlstmt);
			new Thread(email).start();
			try {
				Thread.sleep(1500);// wait 1.5 seconds
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return;
		}

		// Only the normal query path reaches the end-of-request log line.
		queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);
		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}

	/**
	 * The steps run in a fixed order: query, calculation, formatting, totals, map data, optional
	 * session save, sort, top-record trim, then send. The mapper is rebuilt here so _query maps
	 * rows with the appfields passed in.
	 */
	void queryAndSend(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields,
			PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt)
			throws ServletException, IOException {

		_query = new DbQuery(new Mapper(appfields, _appConfig));
		UtilRpt.writeHeadSplash(attr, this.getClass(), response);

		// A one-slot array lets queryList hand back the SQL text alongside the record list.
		String[] dspsqlar = new String[1];
		List records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);
		doCalculation(request, records, appfields);
		formatResult(records, appfields, attr);

		List report = new ArrayList();
		doTotals(records, appfields, report, attr);
		setMapdata(records, report, dataMap, attr);

		HttpSession session = request.getSession();
		if (attr.getAdvancedSort() == 1) {
			// The report is saved before sorting and trimming, so a later reorder request starts
			// from the full report in query order.
			saveReportInSession(request, report, attr);
		}

		// Sorting happens only when a current sort column is set; otherwise sections stay in
		// control-break order.
		if (attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0)
			report = sortReport(report, attr);
		List report2 = TableSection.checkTop10(report, _appConfig.top_records);

		setDebugData(dspsqlar[0], attr, request);

		// add form
		attr.isReportPage = true;
		// A blank Field, with dsp 1, is given to the template as its empty row.
		attr.emptyRow = new Field();
		sendPage(request, response, report2, attr, dataMap);
	}

	/*
	 * run Query, and send a for prompt for processing, errors
	 * 
	 */
	List queryList(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields,
			PageAttrRpt attr, Visitor visitor, String[] dspsqlar, SqlStatement sqlstmt)
			throws ServletException, IOException {

		// check sort
		AppField firstKey = AppField.firstKey(appfields);
		// The sort column is the first key field; in Page.appFields only RETRN gets a key, ASC, so
		// the default sort_typ is 1 unless the request overrides it.
		attr.setSort_column(firstKey.name);
		int sortTypeApp = firstKey.key.getAscDesc().equals("ASC") ? 1 : 0;
		int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
		attr.setSort_type(sortType);
		setGreyNames(appfields, attr);

		// build sql stmt
		List records = new ArrayList();
		// If an earlier error skips the query, this unrun statement text is what the debug data
		// shows and the record list stays empty.
		String dspsql = sqlstmt.sqlstmt;

		// check prevous errors
		if (!attr.hasError) {
			QueryObj queryobj = new QueryObj();
			runQuery(queryobj, sqlstmt, attr);

			records = queryobj.getListResult();

			// for small reports this is good for refresh and sort
			saveRecordsInSession(request, records, attr);
			// The one-page record key is cleared on every run and set again only for one-page
			// selection requests that return at least one row; dbRecordExist follows the same
			// rule.
			String sesKey = _library + _appName + _sessionKey1PageReportRecords;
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

			// check setMessage
			String runError = queryobj.getError();
			// A query error message takes precedence; "record-does-not-exist" is used only when
			// there was no error and zero rows.
			if (runError != null && runError.trim().length() > 0)
				attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
			else if (records.size() == 0)
				attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));

			// check top records
			if (records.size() > _appConfig.max_web_records && !attr.ispromptPage)
				records.clear();

			// After a run, the SQL actually executed replaces the unrun statement text.
			dspsql = queryobj.getSql().sqlstmt;
		}

		// set page values all done
		dspsqlar[0] = dspsql;
		return records;
	}

	public void initApplicationAttributes() {

		// Detail rows and grand totals are on by default, the RETRN subtotal level is off, and no
		// new page starts at level 1.
		_appName = "R92360S";
		_appNumber = 92362;
		_library = "GARTANIA";
		_showDetailDft = 1;
		_showTotalDft[0] = 1;
		_showTotalDft[1] = 0;
		_newPage[1] = false;
	}

	public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request) {

		// Both values default to 0 when the request omits them.
		dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0));
		dataMap.put("S_RETRN", Util.getRequestParam(request, "S_RETRN", 0));
	}

	// ///////////////////// set report values ///////////////////////////
	public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr) {

		// With no records, row and row0 are blank Fields. row is the first record and row0 the
		// last, so the template can show values from either end of the detail list.
		int rows = records.size();
		Field firstRecord = rows > 0 ? (Field) records.get(0) : new Field();
		Field lastRecord = rows > 0 ? (Field) records.get(rows - 1) : new Field();

		// get grand total
		Field grandTotalRow = new Field();
		// The last section is the level-0 one added by doTotals, whose subtotal at index 0 is the
		// grand total, or a Field(0) placeholder when G_TOTAL is off; an empty report leaves a
		// blank Field.
		if (report.size() > 0) {
			TableSection lastSection = (TableSection) report.get(report.size() - 1);
			grandTotalRow = (Field) lastSection.getSubtotals().get(0);
		}

		dataMap.put("row0", lastRecord); // record maps to template
		dataMap.put("row", firstRecord); // record maps to template
		dataMap.put("grandTotal", grandTotalRow);
		dataMap.put("grandTotal0", grandTotalRow);
		dataMap.put("calc", new Calc(attr));
		dataMap.put("grpval", new FixGroupValue());

		// The count is taken before any top-record trimming done by the caller.
		dataMap.put("detailsCounter", rows); // number of detail rows
		dataMap.put("CALCULA001", ""); // first screen , calc value

	}

	// //////////////////////////////////////////////////////////////////
	// //////////////// interface ///////////////////
	// ///////////////////////////////////////////////////////////////////

	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		// get and programatilly change appFields
		List appfields = attr.appFields();
		// attr.appFields() builds a new list on each call, so these request changes apply only to
		// this request's copy.
		setFieldsAttr(req, attr, appfields);
		attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
		attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
		attr.showTotal[1] = Util.getRequestParam(req, "S_RETRN", 0);
		return appfields;
	}

	/**
	 * The page is sent with no report list, but for one-page selection requests that pass the
	 * security check, a summary query runs first to fill the session records and
	 * attr.dbRecordExist.
	 */
	void displayPrompt(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields,
			PageAttrRpt attr, SqlStatement sqlstmt) throws ServletException, IOException {

		// Empty lists give the template blank row, row0 and grandTotal entries.
		setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);

		// System value as passed sent to Prompt page
		dataMap.put("CALCULA001", Util.getRequestParam(request, "CALCULA001", ""));

		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
			setDropdowns(appfields, attr, sqlstmt);
		}

		String sesKey = _library + _appName + _sessionKey1PageReportRecords;
		request.getSession().setAttribute(sesKey, null);
		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK")) {

			// runSummary
			attr.showDetail = 0;
			attr.showTotal[1] = 1;
			SqlStatement sqlstmt_d = getInitSql2(attr);
			SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
			ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
			rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);
			CheckSecureBy(request, sqlstmt_d, attr);

			String[] dspsqlar = new String[1];
			setSystemValues(request, appfields, sqlstmt_d);
			// The returned list is not used here; what matters is what queryList stores in the
			// session and attr.
			queryList(request, response, dataMap, appfields, attr, getVisitor(request), dspsqlar, sqlstmt_d);
		}

		sendPage(request, response, null, attr, dataMap);
		return;
	}

	void doCalculation(HttpServletRequest req, List rows, List appfields) {

		CalcUtil util = new CalcUtil();
		String workFld = "";
		String CALCULA001 = "";

		// On each pass the row's CALCULA001_o ends up as the HTML-escaped value AppField.sysval
		// returns for CALCULA001 at that point; the first assignment in the loop is replaced by
		// the second.
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {

			Field row = (Field) iter.next();

			row.setCALCULA001_o(util.htmlChar(CALCULA001));
			CALCULA001 = AppField.sysval("CALCULA001", appfields);
			row.setCALCULA001_o(util.htmlChar(CALCULA001));
		}

	}

	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {

		CalcUtil util = new CalcUtil();
		String val = "";

		// A missing CALCULA001 parameter gives an empty string, which is stored in the appfields
		// and then copied into the statement.
		val = Util.getRequestParam(req, "CALCULA001", ""); // PromptScreenPass
		CalcSystemValue.setValue(appfields, "CALCULA001", val);
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	void formatResult(List rows, List appfields, PageAttrRpt attr) {

		// The pattern comes from attr.outfmt; rows are changed in place and no new list is made.
		FormatNumber fmt = new NumberFormat(attr.outfmt);
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			formatRow(row, appfields, fmt);
		}
	}

	void formatRow(Field row, List appfields, FormatNumber fmt) {

		// Each display string is produced from its _o raw value using the format of the app field
		// named in the second argument; the display field CSAPPP_ uses the app field named
		// "CSAPP#".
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

	// ///////////////////////////////////////////
	// /////// calculate subtotals /////////////
	// ////////////////////////////////////////////
	void doTotals(List rows, List appfields, List report, PageAttrRpt attr) {

		List details = new ArrayList();

		// Index 0 holds the grand total and index 1 the running RETRN subtotal; both are fed by
		// every row.
		Field[] totals = new Field[2]; // two levels total

		for (int i = 0; i < 2; i++)
			totals[i] = new Field();

		// This starting value is never compared, because firstTime skips the break test on the
		// first row.
		BigDecimal saveRETRN = new BigDecimal(Math.PI);

		boolean firstTime = true;
		Iterator iter = rows.iterator();

		while (iter.hasNext()) {

			Field row = (Field) iter.next();

			// break on a change of RETRN
			if (!firstTime && saveRETRN.compareTo(row.getRETRN_o()) != 0 && attr.includeKey(1)) {
				addSection(details, totals, 1, appfields, report, attr);
				details = new ArrayList();
			}

			details.add(row);

			addSubtotal1(totals, row);

			saveRETRN = row.getRETRN_o();
			firstTime = false;
		}

		// No rows means no sections, so the report list stays empty.
		if (rows.size() > 0) {
			addSection(details, totals, 0, appfields, report, attr);
		}
	}

	/**
	 * Numeric fields (CSAPPP__o, DATLST_o, TIMESR_o, RETRN_o) are summed, while the string fields
	 * take the value of the latest row added.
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

	// param level equals subtotal level # , etc:
	// level 0 totals for subtotal 1
	void addSection(List details, Field[] totals, int level, List appfields, List report, PageAttrRpt attr) {

		// Totals are formatted with a default NumberFormat here, not with attr.outfmt as detail
		// rows are.
		FormatNumber fmt = new NumberFormat();
		TableSection section = new TableSection();
		section.setLevel(level);

		// lastDetail always gets the rows, while detail rows are shown only when showDetail is 1.
		section.setLastDetail(details);

		if (attr.showDetail == 1)
			section.setDelailRows(details);
		section.setLastDetailBlank(new Field()); // used to set blank subtotal
													// line when key=blank

		// fill up to level
		for (int i = 0; i < level; i++) {
			// Levels below this one are filled with Field(0) placeholders, which have dsp 0, so
			// every section holds two subtotal entries and index 0 is always valid.
			section.getSubtotals().add(new Field(0));
			section.getSubtotalsc().add(new Field(0));
		}

		for (int i = level; i < totals.length; i++) {

			if (attr.showTotal[i] == 1) {
				// A hidden level gets a Field(0) placeholder in subtotals, while subtotalsc always
				// gets the real total object.
				formatRow(totals[i], appfields, fmt);
				section.getSubtotals().add(totals[i]);
			} else
				section.getSubtotals().add(new Field(0));

			// for saving a copy
			section.getSubtotalsc().add(totals[i]);

			// save total values for calcs on totals
			if (level < totals.length - 1)
				setCalcTotal(report, i, totals[i]);

			// Only levels from this one upward are reset, so a level-1 break keeps the grand total
			// growing.
			totals[i] = new Field();

		}

		report.add(section);
	}

	// ///////////////////////////////////////////////////

	void checkAdvSec(HttpServletRequest request, HttpServletResponse response, Page attr, List appfields,
			SqlStatement sqlstmt) {

		SqlBuilderFactory.instance(_appConfig.dbtype);
	}

	/**
	 * With sortTotals the list holds TableSections compared on their subtotal at lastLvl;
	 * otherwise it holds detail Fields.
	 */
	public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals) {
		// sort detail records
		if (sortTotals)
			Collections.sort(list, new Sorter(sortCol, colType, lastLvl)); // sort
		else
			Collections.sort(list, new Sorter(sortCol, colType));

	}

	/**
	 * Column names are app field names such as "CSAPP#", not Field member names; a name matching
	 * no column compares as 0 and leaves the order unchanged, since Collections.sort is stable.
	 */
	class Sorter implements Comparator {

		private String name;
		private int aord;
		private int lastLvl;
		private boolean sortTotals;

		public Sorter(String name, int aord) {
			this.name = name;
			// aord == 1 -> asc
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
			if (sortTotals) {
				TableSection sec1 = (TableSection) o1;
				TableSection sec2 = (TableSection) o2;
				// lastLvl must be 0 or 1, since addSection always gives each section exactly two
				// subtotal entries.
				f1 = (Field) sec1.getSubtotals().get(lastLvl);
				f2 = (Field) sec2.getSubtotals().get(lastLvl);
			} else {
				f1 = (Field) o1;
				f2 = (Field) o2;
			}

			int comp = 0;

			if (name.equals("CSAPP#")) // int
				comp = CompareValue.compare(f1.getCSAPPP__o(), f2.getCSAPPP__o(), " ", " ", "");

			if (name.equals("CSAPPD")) // str
				comp = CompareValue.compare(f1.getCSAPPD_o(), f2.getCSAPPD_o(), " ", " ", "");

			if (name.equals("CSMODL")) // str
				comp = CompareValue.compare(f1.getCSMODL_o(), f2.getCSMODL_o(), " ", " ", "");

			if (name.equals("RETDS")) // str
				comp = CompareValue.compare(f1.getRETDS_o(), f2.getRETDS_o(), " ", " ", "");

			if (name.equals("DATLST")) // int
				comp = CompareValue.compare(f1.getDATLST_o(), f2.getDATLST_o(), " ", " ", "");

			if (name.equals("TIMESR")) // int
				comp = CompareValue.compare(f1.getTIMESR_o(), f2.getTIMESR_o(), " ", " ", "");

			if (name.equals("PRCRT")) // str
				comp = CompareValue.compare(f1.getPRCRT_o(), f2.getPRCRT_o(), " ", " ", "");

			if (name.equals("CALCULA001")) // str
				comp = CompareValue.compare(f1.getCALCULA001_o(), f2.getCALCULA001_o(), " ", " ", "");

			if (name.equals("RETRN")) // int
				comp = CompareValue.compare(f1.getRETRN_o(), f2.getRETRN_o(), " ", " ", "");

			return comp * aord;
		}

	}

	// //////////////////////////////////////////////
	// /////////// program fields //////////////////
	// //////////////////////////////////////////////

	static class Mapper extends ResultMapper {

		private List appFields;
		private AppConfigRpt appConfig;

		public Mapper(List appFields, AppConfigRpt appConfig) {
			this.appFields = appFields;
			this.appConfig = appConfig;
		}

		/**
		 * Columns are read by position 1 to 8 in a fixed order; CALCULA001 is not read from the
		 * result set and is filled later by doCalculation.
		 */
		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException {

			Field row = new Field();

			// A null numeric column becomes 0 before rounding, so totals never add a null.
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

		/**
		 * Used for all four numeric columns of a row.
		 */
		BigDecimal checkNull(BigDecimal bd) {
			return bd == null ? new BigDecimal(0) : bd;
		}
	}

	// data class is a plain row
	public static class Field implements FieldRow, Serializable {

		/**
		 * Each value is kept twice: the _o member holds the raw value from the database or the
		 * totals, and the plain member holds the display string set by formatRow.
		 */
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
		 * 1, the no-argument default, marks a row to display; Field(0) is used for placeholder
		 * subtotal rows.
		 */
		private int dsp;

		@Override
		public int getDsp() {
			return dsp;
		}

		public Field() {
			dsp = 1; // on
		}

		public Field(int dsp) {
			this.dsp = dsp;
		}

		/**
		 * Returns the display strings, not raw values, in the same column order as Page.appFields.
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

	// //////////////////////////////////////////////
	// /////////// page attributes //////////////////
	// //////////////////////////////////////////////

	public static class Page extends PageAttrRpt {

		/**
		 * setFiles runs in the constructor, so the file, join and where settings exist before any
		 * statement is built from this page.
		 */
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

			fld = new AppField("RETDS", 30, "  ", " ", " ", 1, "", "Retrieval Desc", "");
			fields.add(fld);

			fld = new AppField("DATLST", 6, "00", " ", " ", 1, "", "Date last run", "###############################-##-##");
			fields.add(fld);

			fld = new AppField("TIMESR", 5, "00", " ", " ", 1, "", "Times Run", "-###0;###0");
			fields.add(fld);

			fld = new AppField("PRCRT", 10, "  ", " ", " ", 1, "", "Profile who created appl", "");
			fields.add(fld);

			// CALCULA001 is a calculated field with no database column, which matches Mapper
			// leaving it out.
			fld = new AppField("CALCULA001", 99, "  ", " ", " ", 0, "", "Template Title", "");
			fld.setCalc(false, "Regular Calc", "cst", "N");
			fields.add(fld);

			fld = new AppField("RETRN", 5, "00", " ", " ", 1, "", "Retrieval #", "####");
			// RETRN is the only key field, so it drives both the control break in doTotals and the
			// default sort in queryList.
			fld.setKey(1, "ASC", null, null);
			fields.add(fld);

			addLogicals(fields);

			return fields;
		}

		void setFiles() {

			String sqlFile = "GARTANIA.FENNELIN40 T01";
			boolean hasJoinFile = true;
			String sqlJoinType = " left outer join";
			String[] sqlJoinFile = { "MRCAPPLLIB.FENNELIN88 T02" };
			String[] sqlJoins = { "T01.CSAPP#=T02.CSAPP# " };
			String[] logicals = {};
			String[] logicalFields = {};
			// Two conditions of five entries each; the second uses "?" as its value.
			String[][] sqlWhere = { { "T02.CSMODL", "EQ", "S", "AND", " " }, { "T01.CSAPP#", "EQ", "?", "AND", " " } };

			sqlFiles = new ArrayList();
			// The main file sits at index 0 and the join files follow from index 1 in array order.
			sqlFiles.add(0, sqlFile);

			if (sqlJoinFile != null)
				for (int i = 0; i < sqlJoinFile.length; i++)
					sqlFiles.add(i + 1, sqlJoinFile[i]);

			this.sqlJoinType = sqlJoinType;
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
			// Runs last so the runtime sequences are built from the settings assigned above.
			setRuntimeSeq();
		}

	}

	// //////////////////////////////////////////////
	// /////////// spooled report //////////////////
	// //////////////////////////////////////////////

	public static void main(String args[]) {
		// Entry point for producing the report from the command line instead of over HTTP.
		new R92360Ss().runCmd(args);
	}

	public void runCmd(String args[]) {

		PageAttrRpt attr = new Page();
		List report = new ArrayList();
		// The flag is set before initialization so the inherited setup knows no request is
		// present.
		runFromCommand = true;
		initialization();

		List appFields = attr.appFields();
		// Called with no request and no statement, so only the appfields get the CALCULA001 value.
		setSystemValues(null, appFields, null);

		_query = new DbQuery(new Mapper(appFields, _appConfig));
		List records = runCmdInit(args, attr, appFields);

		// calculations
		doCalculation(null, records, appFields);

		formatResult(records, appFields, attr);
		// The same pipeline as queryAndSend runs here, but with no session, no sorting and no
		// top-record trim, and the report goes to writeReport.
		doTotals(records, appFields, report, attr);

		Map dataMap = new HashMap();
		setMapdata(records, report, dataMap, attr);
		UtilRpt.setforPDFGraph(dataMap, attr, _library, _appConfig, this);

		// add form
		attr.emptyRow = new Field();

		writeReport(attr, dataMap, report);
	}
}

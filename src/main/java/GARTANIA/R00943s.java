/*
 * Serves a web report over the GARTANIA.FENNELIN40 table, filtered by one RETRN value, and can
 * also produce the same report from the command line through main. doGet reads the request into a
 * Page, then either shows the prompt, re-sorts a report already kept in the session, hands an
 * email run to a background R00943t, or calls queryAndSend. queryAndSend runs the same chain each
 * time: queryList fetches rows through Mapper, doCalculation fills the three calculated columns,
 * formatResult builds display strings, doTotals groups rows into TableSections, setMapdata exposes
 * key rows to the page, and sendPage renders. Field carries one row or total, and Page carries the
 * column list and SQL pieces.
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
import com.jaldelor.util.Utils;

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

import mrc.servlet.MrcDateTranslator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Servlet for report R00943; initApplicationAttributes sets its identity and the default display
 * switches used by ReportServlet.
 */
public class R00943s extends ReportServlet {
	private Logger log = LogManager.getLogger(R00943s.class);

	/**
	 * Each early return below ends the request once a response or redirect has been chosen, so the
	 * steps after it assume every earlier check passed.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		log.info("=====> " + _library + "/" + _appName + " starts...");
		Page attr = new Page();
		// Builds the column list and copies the D_DETAIL, G_TOTAL and S_RETRN switches from the
		// request into attr; each defaults to 0 when absent.
		List appfields = applyRequestsToAppfields(request, response, attr);
		String msg0 = getRequests(request, response, attr);
		// The mapper is bound to this request's field list, so _query is rebuilt here before any
		// return that could skip queryAndSend.
		_query = new DbQuery(new Mapper(appfields, _appConfig));

		// A non-null result from getRequests ends processing here, before any view, config or
		// security work.
		if (msg0 != null)
			return;

		// UserDefinedView --------------------------------------------------
		HttpSession session = request.getSession();
		ServletContext context = getServletContext();
		UserDefinedView myView = new UserDefinedView(request, response, context, _library + "." + _appName + "s",
				getVisitor(request).getLoginUser());
		// Any nonzero result means the saved user view has already answered the request.
		int redirected = myView.runUserDefinedView(session);
		if (redirected != 0)
			return;
		// ------------------------------------------------------------------

		if (session.isNew())
			attr.isFirstTime = true;

		// init=1 clears the cached page layouts and reloads the application configuration before
		// checkReload looks at it.
		if (attr.init == 1) {
			PageMaker.reset();
			loadAppConfig(null, null);
		}

		checkReload(attr, request);

		// A configuration that failed to load produces an HTTP 500 carrying its error text instead
		// of a page.
		if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
					"Application failed for reason: " + _appConfig.errorMsg);
			return;
		}

		// dataMap gathers the values the page template reads: view list, total switches, first and
		// last rows, grand total and helpers.
		Map dataMap = new HashMap();
		dataMap.put("view_select_list", myView.viewSelectList);

		setSubtotalLevelsForMap(dataMap, request);

		// sort report db table ----------------------------------------------
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			List report = (List) session.getAttribute(_sessionKeyForReport);
			if (report != null) {
				report = sortReport(report, attr);
				// Applies the configured top_records limit after sorting, so the limit keeps the
				// first sections in the new order.
				report = TableSection.checkTop10(report, _appConfig.top_records);
				setGreyNames(appfields, attr);
				String dspsql = (String) session.getAttribute(_sessionKeyForDspSQL);
				attr.isReportPage = true;
				UtilRpt.writeHeadSplash(attr, this.getClass(), response);
				List savedRecords = getRecordsInSession(request, attr);
				formatResult(savedRecords, appfields, attr);
				// Totals and the first and last rows come from the stored list as saved, while the
				// sorted and trimmed copy goes only to sendPage.
				setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
				SqlStatement sqlstmt = getInitSql2(attr);
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);
				sendPage(request, response, report, attr, dataMap);
				return;
			}
		}
		// sort end-------------------------------------------------------------------

		String appSec = appSec(request, _library, _appName);
		// Without access the message is shown and run is forced to 0, which sends the user to the
		// prompt page below.
		if (!appSec.equals("OK")) {
			attr.setMessage(appSec);
			attr.setRun(0);
		}

		SqlStatement sqlstmt = getInitSql2(attr);
		setVariables(request, response, dataMap, appfields, attr, sqlstmt);

		// run=0 means the prompt was not submitted, so only the prompt page is rendered and no
		// query runs.
		if (attr.getRun() == 0) {
			checkAdvSec(request, response, attr, appfields, sqlstmt);
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);
			displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			return;
		}

		// Validates the submitted prompt keys; true means at least one entry carries an error.
		attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);
		if (attr.hasError) {
			// check errors and retrieve keys if there are errors
			int n = attr.getRuntimeSequences().size();
			// Starts at index 1, so the entry at index 0 keeps its error text as is; the others
			// have their error codes replaced by message text via msgDesc.
			for (int i = 1; i < n; i++) {
				RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
				rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
			}

			checkAdvSec(request, response, attr, appfields, sqlstmt);
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);
			// In one-page mode errors are shown on the report page with no report list; otherwise
			// the prompt page is shown again.
			if (attr.appConfig.onePage == 1) {
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);
				sendPage(request, response, null, attr, dataMap);
			} else
				displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			return;
		}

		// ---------------------------------------------------
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
		rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
		session.setAttribute(_sessionKeyForStmt, sqlstmt);

		checkAdvSec(request, response, attr, appfields, sqlstmt);
		// Security and system-value settings are applied to the same statement object after it was
		// stored, and before it is run.
		CheckSecureBy(request, sqlstmt, attr);
		setSystemValues(request, appfields, sqlstmt);

		// -----------------------------------------------------

		if (attr.getEmail_send() == 1) {
			response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
			Runnable email = new R00943t(request, response, dataMap, appfields, attr, sqlstmt);
			(new Thread(email)).start();
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return;
		}

		// Normal run: query, compute, total and render in one pass.
		queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);

		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}

	/**
	 * Order matters: calculations must run before formatting because formatRow reads the
	 * calculated values, and formatting must run before doTotals so detail rows carry display
	 * strings.
	 */
	void queryAndSend(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields,
			PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt) throws ServletException, IOException {
		_query = new DbQuery(new Mapper(appfields, _appConfig));
		UtilRpt.writeHeadSplash(attr, this.getClass(), response);
		// One-element array used as an out parameter so queryList can return the SQL text for
		// setDebugData along with the rows.
		String dspsqlar[] = new String[1];
		List records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);
		doCalculation(request, records, appfields);
		formatResult(records, appfields, attr);
		List report = new ArrayList();
		doTotals(records, appfields, report, attr);
		setMapdata(records, report, dataMap, attr);
		request.getSession();
		// Saved before any sorting, so a later reorder request starts from the original group
		// order.
		if (attr.getAdvancedSort() == 1) // if advanced sort. save list in session
			saveReportInSession(request, report, attr);

		// Sorts only when the request named a current sort column.
		if (attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0)
			report = sortReport(report, attr);

		List report2 = TableSection.checkTop10(report, _appConfig.top_records);
		setDebugData(dspsqlar[0], attr, request);
		attr.isReportPage = true;
		// Blank row used by the page wherever it needs an empty line.
		attr.emptyRow = new Field();
		sendPage(request, response, report2, attr, dataMap);
	}

	/**
	 * Returns the mapped rows, or an empty list when attr already has an error; dspsqlar[0]
	 * receives the SQL text either way.
	 */
	List queryList(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields,
			PageAttrRpt attr, Visitor visitor, String[] dspsqlar, SqlStatement sqlstmt)
			throws ServletException, IOException {
		AppField firstKey = AppField.firstKey(appfields);

		attr.setSort_column(firstKey.name);
		// Default sort direction comes from the first key field: RETRN is declared ASC, giving 1;
		// a sort_typ request parameter overrides it, e.g. sort_typ=0 gives 0.
		int sortTypeApp = firstKey.key.getAscDesc().equals("ASC") ? 1 : 0;
		int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
		attr.setSort_type(sortType);
		setGreyNames(appfields, attr);

		List records = new ArrayList();
		String dspsql = sqlstmt.sqlstmt;

		// With an error the query is skipped and the SQL text reported is the statement's own
		// text.
		if (!attr.hasError) {
			QueryObj queryobj = new QueryObj();
			runQuery(queryobj, sqlstmt, attr);
			records = queryobj.getListResult();

			saveRecordsInSession(request, records, attr);

			// The one-page record cache is cleared on every run and refilled only in one-page
			// selection mode when rows came back; dbRecordExist follows it.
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

			String runError = queryobj.getError();
			// A database error message wins over the "record-does-not-exist" message, which is
			// used only when the query ran cleanly and returned nothing.
			if (runError != null && runError.trim().length() > 0)
				attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
			else {
				if (records.size() == 0)
					attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));
			}

			// Too many rows for the web: e.g. with max_web_records 500 and 501 rows the list is
			// emptied here (outside the prompt page), though the full list was already saved in
			// the session above.
			if (records.size() > _appConfig.max_web_records && !attr.ispromptPage)
				records.clear();

			// Reports the SQL the query object actually ran rather than the statement text read
			// earlier.
			dspsql = queryobj.getSql().sqlstmt;
		}

		dspsqlar[0] = dspsql;
		return records;
	}

	/**
	 * Report identity plus defaults: details shown, grand total (level 0) shown, RETRN subtotal
	 * (level 1) hidden, no page break at level 1.
	 */
	public void initApplicationAttributes() {
		_appName = "R00943";
		_appNumber = 943;
		_library = "GARTANIA";
		_showDetailDft = 1;
		_showTotalDft[0] = 1;
		_showTotalDft[1] = 0;
		_newPage[1] = false;
	}

	/**
	 * Puts the same G_TOTAL and S_RETRN switches that fill showTotal[0] and showTotal[1] into
	 * dataMap for the template, each 0 when absent.
	 */
	public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request) {
		dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0));
		dataMap.put("S_RETRN", Util.getRequestParam(request, "S_RETRN", 0));
	}

	/**
	 * With no rows, blank Fields stand in so the template always finds row, row0 and grandTotal;
	 * "row0" holds the last record and "row" the first.
	 */
	public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr) {
		int rows = records.size();
		Field f0 = rows > 0 ? (Field) records.get(0) : new Field();
		Field fl = rows > 0 ? (Field) records.get(rows - 1) : new Field();
		Field fg = new Field();
		if (report.size() > 0) {
			TableSection gsec = (TableSection) report.get(report.size() - 1);
			// The last section is the level-0 section doTotals adds at the end, whose subtotal at
			// index 0 is the grand total, or a Field(0) placeholder when the grand total is
			// switched off.
			fg = (Field) gsec.getSubtotals().get(0);
		}

		dataMap.put("row0", fl);
		dataMap.put("row", f0);
		dataMap.put("grandTotal", fg);
		dataMap.put("grandTotal0", fg);
		dataMap.put("calc", new Calc(attr));
		dataMap.put("grpval", new FixGroupValue());
		dataMap.put("detailsCounter", rows);
	}

	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		List appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);

		attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
		attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
		attr.showTotal[1] = Util.getRequestParam(req, "S_RETRN", 0);

		attr.objectLocationsUsed.add("*CALCOBJ");
		attr.objectLocationsUsed.add("*CALCOBJ");
		attr.objectLocationsUsed.add("*CALCOBJ");

		return appfields;
	}

	/**
	 * Renders the prompt with empty data; in one-page selection mode with access it also runs a
	 * query with details off and RETRN subtotals on, so queryList can cache the rows in the
	 * session for the page.
	 */
	void displayPrompt(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields,
			PageAttrRpt attr, SqlStatement sqlstmt) throws ServletException, IOException {
		setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);

		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
			setDropdowns(appfields, attr, sqlstmt);
		}

		String sesKey = _library + _appName + _sessionKey1PageReportRecords;
		request.getSession().setAttribute(sesKey, null);
		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK")) {
			attr.showDetail = 0;
			attr.showTotal[1] = 1;
			SqlStatement sqlstmt_d = getInitSql2(attr);
			SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
			ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
			rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);
			CheckSecureBy(request, sqlstmt_d, attr);
			String dspsqlar[] = new String[1];
			setSystemValues(request, appfields, sqlstmt_d);
			queryList(request, response, dataMap, appfields, attr, getVisitor(request), dspsqlar, sqlstmt_d);
		}

		sendPage(request, response, null, attr, dataMap);
	}

	/**
	 * For each row the three calculated fields are first reset to empty or zero, then the three
	 * user methods fill them in order; each method also rewrites DATLST, so later ones see the
	 * earlier result.
	 */
	void doCalculation(HttpServletRequest req, List rows, List appfields) {
		CalcUtil util = new CalcUtil();
		String workFld = "";
		String CALCULA001 = "";
		double CALCULA002 = 0;
		double CALCULA003 = 0;
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();

			row.setCALCULA001_o(util.htmlChar(CALCULA001));
			row.setCALCULA002_o(new BigDecimal(CALCULA002));
			row.setCALCULA003_o(new BigDecimal(CALCULA003));
			userMethod1C(row, req, appfields);
			userMethod2C(row, req, appfields);
			userMethod3C(row, req, appfields);
		}
	}

	/**
	 * Its only effect is CalcSystemValue.setCalcInSqlObj on the field list and statement; runCmd
	 * passes a null statement here.
	 */
	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
		CalcUtil util = new CalcUtil();
		String val = "";
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	/**
	 * Numbers are formatted with the output format chosen in attr, row by row.
	 */
	void formatResult(List rows, List appfields, PageAttrRpt attr) {
		FormatNumber fmt = new NumberFormat(attr.outfmt);
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();

			formatRow(row, appfields, fmt);
		}
	}

	/**
	 * Each display string is built from the raw value and the edit settings of the named field in
	 * appfields; the column CSAPP# is stored in the CSAPPP_ properties.
	 */
	void formatRow(Field row, List appfields, FormatNumber fmt) {
		row.setRETRN(fmt.format(row.getRETRN_o(), "RETRN", appfields));
		row.setPROFL(fmt.format(row.getPROFL_o(), "PROFL", appfields));
		row.setRETDS(fmt.format(row.getRETDS_o(), "RETDS", appfields));
		row.setRPTNAM(fmt.format(row.getRPTNAM_o(), "RPTNAM", appfields));
		row.setDATLST(fmt.format(row.getDATLST_o(), "DATLST", appfields));
		row.setTIMESR(fmt.format(row.getTIMESR_o(), "TIMESR", appfields));
		row.setTEMPL(fmt.format(row.getTEMPL_o(), "TEMPL", appfields));
		row.setPRCRT(fmt.format(row.getPRCRT_o(), "PRCRT", appfields));
		row.setCSAPPP_(fmt.format(row.getCSAPPP__o(), "CSAPP#", appfields));
		row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
		row.setCALCULA002(fmt.format(row.getCALCULA002_o(), "CALCULA002", appfields));
		row.setCALCULA003(fmt.format(row.getCALCULA003_o(), "CALCULA003", appfields));
	}

	/**
	 * Control break on RETRN: when its value changes and level 1 is included, the rows gathered so
	 * far become a level-1 section. E.g. RETRN 5,5,7 gives one level-1 section with the two 5s,
	 * then a closing level-0 section with the 7, whose totals[0] covers all three rows.
	 */
	void doTotals(List rows, List appfields, List report, PageAttrRpt attr) {
		List details = new ArrayList();
		int subTotals = 2;
		Field[] totals = new Field[subTotals];
		for (int i = 0; i < subTotals; i++)
			totals[i] = new Field();
		// Math.PI is only a starting value; firstTime keeps it from being compared with the first
		// row.
		BigDecimal saveRETRN = new BigDecimal(Math.PI);
		boolean firstTime = true;
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();

			// If includeKey(1) is false, no break happens and all rows land in the single closing
			// section.
			if (!firstTime && saveRETRN.compareTo(row.getRETRN_o()) != 0 && attr.includeKey(1)) {
				addSection(details, totals, 1, appfields, report, attr);
				details = new ArrayList();
			}

			details.add(row);
			addSubtotal1(totals, row);
			saveRETRN = row.getRETRN_o();
			firstTime = false;
		}

		// The closing section is level 0 and carries both the grand total and the last RETRN
		// group's subtotal; no section is added for an empty list.
		if (rows.size() > 0)
			addSection(details, totals, 0, appfields, report, attr);
	}

	/**
	 * Every total level gets the same update: numeric columns are summed (e.g. RETRN 5 plus 5
	 * gives 10), while text columns and CALCULA001 take the latest row's value.
	 */
	void addSubtotal1(Field[] totals, Field row) {
		for (int i = 0; i < totals.length; i++) {
			Field total = totals[i];
			total.setRETRN_o(total.getRETRN_o().add(row.getRETRN_o()));
			total.setPROFL_o(row.getPROFL_o());
			total.setRETDS_o(row.getRETDS_o());
			total.setRPTNAM_o(row.getRPTNAM_o());
			total.setDATLST_o(total.getDATLST_o().add(row.getDATLST_o()));
			total.setTIMESR_o(total.getTIMESR_o().add(row.getTIMESR_o()));
			total.setTEMPL_o(row.getTEMPL_o());
			total.setPRCRT_o(row.getPRCRT_o());
			total.setCSAPPP__o(total.getCSAPPP__o().add(row.getCSAPPP__o()));
			total.setCALCULA001_o(row.getCALCULA001_o());
			total.setCALCULA002_o(total.getCALCULA002_o().add(row.getCALCULA002_o()));
			total.setCALCULA003_o(total.getCALCULA003_o().add(row.getCALCULA003_o()));
		}
	}

	/**
	 * Pads the subtotal lists with Field(0) for levels below level, so a subtotal's list index
	 * equals its level; a level-1 section therefore holds a placeholder at 0 and the RETRN
	 * subtotal at 1.
	 */
	void addSection(List details, Field[] totals, int level, List appfields, List report, PageAttrRpt attr) {
		// Totals are formatted with a default NumberFormat, not the attr.outfmt format used for
		// detail rows.
		FormatNumber fmt = new NumberFormat();
		TableSection section = new TableSection();
		section.setLevel(level);
		// The last detail rows are always recorded, while the visible detail list is set only when
		// details are switched on.
		section.setLastDetail(details);
		// fill section line fields
		if (attr.showDetail == 1)
			section.setDelailRows(details);

		section.setLastDetailBlank(new Field());
		for (int i = 0; i < level; i++) {
			section.getSubtotals().add(new Field(0));
			section.getSubtotalsc().add(new Field(0));
		}
		for (int i = level; i < totals.length; i++) {
			// A hidden level contributes a Field(0) to the displayed subtotals, but subtotalsc
			// always receives the real total.
			if (attr.showTotal[i] == 1) {
				formatRow(totals[i], appfields, fmt);
				section.getSubtotals().add(totals[i]);
			} else
				section.getSubtotals().add(new Field(0));
			section.getSubtotalsc().add(totals[i]);

			// With two levels only level-0 sections reach setCalcTotal; afterwards each handled
			// level restarts from an empty Field, while lower levels keep accumulating.
			if (level < totals.length - 1)
				setCalcTotal(report, i, totals[i]);
			totals[i] = new Field();
		}
		report.add(section);
	}

	void checkAdvSec(HttpServletRequest request, HttpServletResponse response, Page attr, List appfields,
			SqlStatement sqlstmt) {
		SqlBuilderFactory.instance(_appConfig.dbtype);
	}

	/**
	 * Applies userMethod1C to each row of a list in turn.
	 */
	private void userMethod1(List rows, HttpServletRequest req, List appfields) {
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			userMethod1C(row, req, appfields);
		}
	}

	/**
	 * Passes DATLST in slot 0 and CALCULA001 in slot 52 of a 64-slot array to
	 * MrcDateTranslator.convert, then reads both slots back: DATLST as a number and CALCULA001 as
	 * text.
	 */
	private void userMethod1C(Field row, HttpServletRequest req, List appfields) {
		MrcDateTranslator extobj1 = new MrcDateTranslator();
		NumberFormat fmt = new NumberFormat();
		String[] pValue = new String[64];
		pValue[0] = "" + row.getDATLST_o();
		pValue[52] = "" + row.getCALCULA001_o();
		extobj1.convert(pValue);
		row.setDATLST_o(Utils.getBigDecimal(pValue[0]));
		row.setCALCULA001_o(pValue[52]);
	}

	/**
	 * Applies userMethod2C to each row of a list in turn.
	 */
	private void userMethod2(List rows, HttpServletRequest req, List appfields) {
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			userMethod2C(row, req, appfields);
		}
	}

	/**
	 * Same exchange as userMethod1C but with CALCULA002 in slot 47, read back as a number via
	 * Utils.getBigDecimal.
	 */
	private void userMethod2C(Field row, HttpServletRequest req, List appfields) {
		MrcDateTranslator extobj2 = new MrcDateTranslator();
		NumberFormat fmt = new NumberFormat();
		String[] pValue = new String[64];
		pValue[0] = "" + row.getDATLST_o();
		pValue[47] = "" + row.getCALCULA002_o();
		extobj2.convert(pValue);
		row.setDATLST_o(Utils.getBigDecimal(pValue[0]));
		row.setCALCULA002_o(Utils.getBigDecimal(pValue[47]));
	}

	/**
	 * Applies userMethod3C to each row of a list in turn.
	 */
	private void userMethod3(List rows, HttpServletRequest req, List appfields) {
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			userMethod3C(row, req, appfields);
		}
	}

	/**
	 * Same exchange with CALCULA003 in slot 55, read back as a number.
	 */
	private void userMethod3C(Field row, HttpServletRequest req, List appfields) {
		MrcDateTranslator extobj3 = new MrcDateTranslator();
		NumberFormat fmt = new NumberFormat();
		String[] pValue = new String[64];
		pValue[0] = "" + row.getDATLST_o();
		pValue[55] = "" + row.getCALCULA003_o();
		extobj3.convert(pValue);
		row.setDATLST_o(Utils.getBigDecimal(pValue[0]));
		row.setCALCULA003_o(Utils.getBigDecimal(pValue[55]));
	}

	// -------------------------------------------------------------------------------

	public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals) {
		if (sortTotals)
			Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
		else
			Collections.sort(list, new Sorter(sortCol, colType));
	}

	/**
	 * Compares by one named column using CompareValue; aord 1 flips the sign of the result and any
	 * other value keeps it.
	 */
	class Sorter implements Comparator {
		private String name;
		private int aord;
		private int lastLvl;
		private boolean sortTotals;

		public Sorter(String name, int aord) {
			this.name = name;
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
			// In section mode each section must hold at least lastLvl+1 subtotals; addSection
			// always adds one per total level, so levels 0 and 1 are valid.
			if (sortTotals) {
				TableSection sec1 = (TableSection) o1;
				TableSection sec2 = (TableSection) o2;
				f1 = (Field) sec1.getSubtotals().get(lastLvl);
				f2 = (Field) sec2.getSubtotals().get(lastLvl);
			} else {
				f1 = (Field) o1;
				f2 = (Field) o2;
			}
			// A column name matching none of the cases leaves comp at 0, and because
			// Collections.sort is stable the existing order stays.
			int comp = 0;
			if (name.equals("RETRN")) {
				comp = CompareValue.compare(f1.getRETRN_o(), f2.getRETRN_o(), " ", " ", "");
			}
			if (name.equals("PROFL")) {
				comp = CompareValue.compare(f1.getPROFL_o(), f2.getPROFL_o(), " ", " ", "");
			}
			if (name.equals("RETDS")) {
				comp = CompareValue.compare(f1.getRETDS_o(), f2.getRETDS_o(), " ", " ", "");
			}
			if (name.equals("RPTNAM")) {
				comp = CompareValue.compare(f1.getRPTNAM_o(), f2.getRPTNAM_o(), " ", " ", "");
			}
			if (name.equals("DATLST")) {
				comp = CompareValue.compare(f1.getDATLST_o(), f2.getDATLST_o(), " ", " ", "");
			}
			if (name.equals("TIMESR")) {
				comp = CompareValue.compare(f1.getTIMESR_o(), f2.getTIMESR_o(), " ", " ", "");
			}
			if (name.equals("TEMPL")) {
				comp = CompareValue.compare(f1.getTEMPL_o(), f2.getTEMPL_o(), " ", " ", "");
			}
			if (name.equals("PRCRT")) {
				comp = CompareValue.compare(f1.getPRCRT_o(), f2.getPRCRT_o(), " ", " ", "");
			}
			if (name.equals("CSAPP#")) {
				comp = CompareValue.compare(f1.getCSAPPP__o(), f2.getCSAPPP__o(), " ", " ", "");
			}
			if (name.equals("CALCULA001")) {
				comp = CompareValue.compare(f1.getCALCULA001_o(), f2.getCALCULA001_o(), " ", " ", "");
			}
			if (name.equals("CALCULA002")) {
				comp = CompareValue.compare(f1.getCALCULA002_o(), f2.getCALCULA002_o(), " ", " ", "");
			}
			if (name.equals("CALCULA003")) {
				comp = CompareValue.compare(f1.getCALCULA003_o(), f2.getCALCULA003_o(), " ", " ", "");
			}
			return comp * aord;
		}
	};

	/**
	 * Maps each result row by position: columns 1 to 9 fill the nine table fields in the order of
	 * the column list, while the calculated fields are left for doCalculation.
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
			// Numeric columns turn SQL NULL into 0 and are rounded by checkRound under the detail
			// rounding setting; text columns are stored as returned.
			BigDecimal bg1 = checkNull(rs.getBigDecimal(1));
			bg1 = CalcUtil.checkRound(bg1, appConfig.roundDetail, "RETRN", appFields);
			row.setRETRN_o(bg1);
			row.setPROFL_o(rs.getString(2));
			row.setRETDS_o(rs.getString(3));
			row.setRPTNAM_o(rs.getString(4));
			BigDecimal bg5 = checkNull(rs.getBigDecimal(5));
			bg5 = CalcUtil.checkRound(bg5, appConfig.roundDetail, "DATLST", appFields);
			row.setDATLST_o(bg5);
			BigDecimal bg6 = checkNull(rs.getBigDecimal(6));
			bg6 = CalcUtil.checkRound(bg6, appConfig.roundDetail, "TIMESR", appFields);
			row.setTIMESR_o(bg6);
			row.setTEMPL_o(rs.getString(7));
			row.setPRCRT_o(rs.getString(8));
			BigDecimal bg9 = checkNull(rs.getBigDecimal(9));
			bg9 = CalcUtil.checkRound(bg9, appConfig.roundDetail, "CSAPPP_", appFields);
			row.setCSAPPP__o(bg9);
			return row;
		}

		BigDecimal checkNull(BigDecimal bd) {
			return bd == null ? new BigDecimal(0) : bd;
		}
	}

	/**
	 * One report line: each column has a raw value (suffix _o) used for totals, sorting and
	 * calculations, and a display string built by formatRow.
	 */
	public static class Field implements FieldRow, Serializable {

		private String RETRN = "";
		private BigDecimal RETRN_o = new BigDecimal(0);

		private String PROFL = "";
		private String PROFL_o = "";

		private String RETDS = "";
		private String RETDS_o = "";

		private String RPTNAM = "";
		private String RPTNAM_o = "";

		private String DATLST = "";
		private BigDecimal DATLST_o = new BigDecimal(0);

		private String TIMESR = "";
		private BigDecimal TIMESR_o = new BigDecimal(0);

		private String TEMPL = "";
		private String TEMPL_o = "";

		private String PRCRT = "";
		private String PRCRT_o = "";

		private String CSAPPP_ = "";
		private BigDecimal CSAPPP__o = new BigDecimal(0);

		private String CALCULA001 = "";
		private String CALCULA001_o = "";

		private String CALCULA002 = "";
		private BigDecimal CALCULA002_o = new BigDecimal(0);

		private String CALCULA003 = "";
		private BigDecimal CALCULA003_o = new BigDecimal(0);

		/**
		 * Display flag: 1 for the no-argument constructor, while Field(0) marks placeholder
		 * subtotals in addSection.
		 */
		private int dsp;

		public String getRETRN() {
			return RETRN;
		}

		public void setRETRN(String value) {
			this.RETRN = value;
		}

		public BigDecimal getRETRN_o() {
			return RETRN_o;
		}

		public void setRETRN_o(BigDecimal value) {
			this.RETRN_o = value;
		}

		public String getPROFL() {
			return PROFL;
		}

		public void setPROFL(String value) {
			this.PROFL = value;
		}

		public String getPROFL_o() {
			return PROFL_o;
		}

		public void setPROFL_o(String value) {
			this.PROFL_o = value;
		}

		public String getRETDS() {
			return RETDS;
		}

		public void setRETDS(String value) {
			this.RETDS = value;
		}

		public String getRETDS_o() {
			return RETDS_o;
		}

		public void setRETDS_o(String value) {
			this.RETDS_o = value;
		}

		public String getRPTNAM() {
			return RPTNAM;
		}

		public void setRPTNAM(String value) {
			this.RPTNAM = value;
		}

		public String getRPTNAM_o() {
			return RPTNAM_o;
		}

		public void setRPTNAM_o(String value) {
			this.RPTNAM_o = value;
		}

		public String getDATLST() {
			return DATLST;
		}

		public void setDATLST(String value) {
			this.DATLST = value;
		}

		public BigDecimal getDATLST_o() {
			return DATLST_o;
		}

		public void setDATLST_o(BigDecimal value) {
			this.DATLST_o = value;
		}

		public String getTIMESR() {
			return TIMESR;
		}

		public void setTIMESR(String value) {
			this.TIMESR = value;
		}

		public BigDecimal getTIMESR_o() {
			return TIMESR_o;
		}

		public void setTIMESR_o(BigDecimal value) {
			this.TIMESR_o = value;
		}

		public String getTEMPL() {
			return TEMPL;
		}

		public void setTEMPL(String value) {
			this.TEMPL = value;
		}

		public String getTEMPL_o() {
			return TEMPL_o;
		}

		public void setTEMPL_o(String value) {
			this.TEMPL_o = value;
		}

		public String getPRCRT() {
			return PRCRT;
		}

		public void setPRCRT(String value) {
			this.PRCRT = value;
		}

		public String getPRCRT_o() {
			return PRCRT_o;
		}

		public void setPRCRT_o(String value) {
			this.PRCRT_o = value;
		}

		public String getCSAPPP_() {
			return CSAPPP_;
		}

		public void setCSAPPP_(String value) {
			this.CSAPPP_ = value;
		}

		public BigDecimal getCSAPPP__o() {
			return CSAPPP__o;
		}

		public void setCSAPPP__o(BigDecimal value) {
			this.CSAPPP__o = value;
		}

		public String getCALCULA001() {
			return CALCULA001;
		}

		public void setCALCULA001(String value) {
			this.CALCULA001 = value;
		}

		public String getCALCULA001_o() {
			return CALCULA001_o;
		}

		public void setCALCULA001_o(String value) {
			this.CALCULA001_o = value;
		}

		public String getCALCULA002() {
			return CALCULA002;
		}

		public void setCALCULA002(String value) {
			this.CALCULA002 = value;
		}

		public BigDecimal getCALCULA002_o() {
			return CALCULA002_o;
		}

		public void setCALCULA002_o(BigDecimal value) {
			this.CALCULA002_o = value;
		}

		public String getCALCULA003() {
			return CALCULA003;
		}

		public void setCALCULA003(String value) {
			this.CALCULA003 = value;
		}

		public BigDecimal getCALCULA003_o() {
			return CALCULA003_o;
		}

		public void setCALCULA003_o(BigDecimal value) {
			this.CALCULA003_o = value;
		}

		@Override
		public int getDsp() {
			return dsp;
		}

		public Field() {
			dsp = 1;
		}

		public Field(int dsp) {
			this.dsp = dsp;
		}

		/**
		 * Display strings in column order, matching the order of the column list in
		 * Page.appFields.
		 */
		public List rowValues() {
			List row = new ArrayList();
			row.add(RETRN);
			row.add(PROFL);
			row.add(RETDS);
			row.add(RPTNAM);
			row.add(DATLST);
			row.add(TIMESR);
			row.add(TEMPL);
			row.add(PRCRT);
			row.add(CSAPPP_);
			row.add(CALCULA001);
			row.add(CALCULA002);
			row.add(CALCULA003);
			return row;
		}

	};

	/**
	 * Defines the columns and SQL pieces for this report; its constructor fills the file and where
	 * settings before any use.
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
			fld = new AppField("RETRN", 5, "00", " ", " ", 1, "", "Retrieval #", "####");
			// RETRN is the only key, ascending; queryList takes the default sort from it and
			// doTotals breaks groups on it.
			fld.setKey(1, "ASC", null, null);
			fields.add(fld);

			fld = new AppField("PROFL", 10, "  ", " ", " ", 1, "", "Profile", "");
			fields.add(fld);

			fld = new AppField("RETDS", 100, "  ", " ", " ", 1, "", "Retrieval Desc", "");
			fields.add(fld);

			fld = new AppField("RPTNAM", 10, "  ", " ", " ", 1, "", "Ret RPG Name", "");
			fields.add(fld);

			fld = new AppField("DATLST", 6, "00", " ", " ", 1, "", "Date last run", "#0/00/00");
			fields.add(fld);

			fld = new AppField("TIMESR", 5, "00", " ", " ", 1, "", "Times Run", "####");
			fields.add(fld);

			fld = new AppField("TEMPL", 10, "  ", " ", " ", 1, "", "Program template-Ret", "");
			fields.add(fld);

			fld = new AppField("PRCRT", 10, "  ", " ", " ", 1, "", "Profile who created appl", "");
			fields.add(fld);

			fld = new AppField("CSAPP#", 3, "00", " ", " ", 1, "", "C/S Appl. Type#", "####");
			fields.add(fld);

			// The three calculated columns are not read by Mapper; doCalculation fills them from
			// DATLST through MrcDateTranslator.
			fld = new AppField("CALCULA001", 3, "  ", " ", " ", 0, "", "Last date Month", "");
			fld.setCalc(false, "Regular Calc", "", "N");
			fields.add(fld);

			fld = new AppField("CALCULA002", 2, "00", " ", " ", 0, "", "Last Date day", "####");
			fld.setCalc(false, "Regular Calc", "", "Y");
			fields.add(fld);

			fld = new AppField("CALCULA003", 4, "00", " ", " ", 0, "", "Last Date Year", "####");
			fld.setCalc(false, "Regular Calc", "", "Y");
			fields.add(fld);
			addLogicals(fields);
			return fields;
		}

		void setFiles() {
			// Base table with alias T01, which the where clause refers to.
			String sqlFile = "GARTANIA.FENNELIN40 T01";

			boolean hasJoinFile = false;
			String sqlJoinFile[] = null;
			String sqlJoins[] = null;
			String sqlJoinType = null;

			String logicals[] = {};
			String logicalFields[] = {};

			// A single condition, T01.RETRN equal to a "?" parameter filled when the statement is
			// built.
			String sqlWhere[][] = {
					{ "T01.RETRN", "EQ", "?", "AND", " " } };

			sqlFiles = new ArrayList();
			sqlFiles.add(0, sqlFile);

			// With sqlJoinFile null, sqlFiles holds only the base table.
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
	};

	/**
	 * Command-line entry that builds the report without a servlet request.
	 */
	public static void main(String[] args) {
		new R00943s().runCmd(args);
	}

	/**
	 * Runs the same compute, format and total chain as queryAndSend, with a null request and no
	 * session, sorting or top-N step, and ends in writeReport.
	 */
	public void runCmd(String[] args) {
		PageAttrRpt attr = new Page();
		List report = new ArrayList();
		runFromCommand = true;
		initialization();

		List appFields = attr.appFields();
		setSystemValues(null, appFields, null);

		_query = new DbQuery(new Mapper(appFields, _appConfig));
		// Rows come from runCmdInit, which receives the command arguments, the page settings and
		// the column list.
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

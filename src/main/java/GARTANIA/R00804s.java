/*
 * Serves a report as a web page, or as a run from the command line, over rows read from one main
 * table left-outer-joined to two others. doGet reads request parameters into a Page, handles
 * user-defined views and config reloads, and then does one of three things: shows the prompt page,
 * re-sorts a report saved in the session, or builds the SQL and runs it. Mapper turns result rows
 * into Field objects, which are then filled with a fixed calculated value and formatted. doTotals
 * groups them into TableSection blocks that break on PROFL and RETRN, with three subtotal levels.
 * setMapdata exposes the first row, last row and grand total to the page template, and runCmd
 * repeats the same pipeline without a request.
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

/*
Application Name: R00804
Parent Class: ReportServlet
 */

public class R00804s extends ReportServlet {

	private Logger log = LogManager.getLogger(R00804s.class);

	/**
	 * Each branch below ends by writing a whole page, an error or a redirect and then returning,
	 * so at most one response is produced per call. The order of the setup steps matters: the
	 * request is applied to the Page before getRequests runs.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		log.info("=====> " + _library + "/" + _appName + " starts...");

		// 1. Initialize
		Page attr = new Page();
		// Also copies the detail and subtotal switches from request parameters onto attr, so every
		// later step sees this request's choices.
		List appfields = applyRequestsToAppfields(request, response, attr);
		String msg0 = getRequests(request, response, attr);
		// _query is rebuilt on every request so that its Mapper uses this request's appfields.
		// This happens before the msg0 check, so it is replaced even when getRequests reports a
		// message and the method stops here.
		_query = new DbQuery(new Mapper(appfields, _appConfig));
		if (msg0 != null)
			return;

		HttpSession session = request.getSession();
		ServletContext context = getServletContext();

		// 2. User-defined Views
		UserDefinedView myView = new UserDefinedView(request, response, context, _library + "." + _appName + "s",
				getVisitor(request).getLoginUser());
		// A nonzero result means the view handling has already answered the request, so nothing
		// more may be written to the response.
		int redirected = myView.runUserDefinedView(session);
		if (redirected != 0)
			return;

		// 3. Check Reload
		if (session.isNew()) {
			attr.isFirstTime = true;
		}
		// init == 1 clears PageMaker and reloads the configuration before checkReload, so the
		// errorMsg check below sees the freshly loaded config.
		if (attr.init == 1) {
			PageMaker.reset();
			loadAppConfig(null, null);
		}
		checkReload(attr, request);
		if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
					"Application failed for reason: " + _appConfig.errorMsg);
			return;
		}

		// Reorder Or Redisplay
		Map dataMap = new HashMap();
		dataMap.put("view_select_list", myView.viewSelectList);

		// Copies the G_TOTAL, S_RETRN and S_PROFL parameters into the template map, each
		// defaulting to 0 when absent.
		setSubtotalLevelsForMap(dataMap, request);
		// The re-sort path reuses the report saved in the session instead of querying again. It
		// runs only when reorder is exactly "Y" and a saved report exists; otherwise control falls
		// through to a normal run.
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			List report = (List) session.getAttribute(_sessionKeyForReport);
			if (report != null) {
				report = sortReport(report, attr);
				// Trims the sorted sections to the configured top_records count before display.
				report = TableSection.checkTop10(report, _appConfig.top_records);
				setGreyNames(appfields, attr);
				String dspsql = (String) session.getAttribute(_sessionKeyForDspSQL);
				attr.isReportPage = true;

				UtilRpt.writeHeadSplash(attr, getClass(), response);

				// The saved detail rows are formatted again so their display strings follow this
				// request's attr.outfmt.
				List savedRecords = getRecordsInSession(request, attr);
				formatResult(savedRecords, appfields, attr);

				// This reads the report back from the session rather than using the sorted and
				// trimmed list, so the grand total is taken from the last section of that stored
				// list.
				setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
				SqlStatement sqlstmt = getInitSql2(attr);
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);
				sendPage(request, response, report, attr, dataMap);

				return;
			}
		}

		// 4. Init SqlStatement
		String appSec = appSec(request, _library, _appName);
		// Any appSec answer other than "OK" becomes the page message and forces run to 0, so only
		// the prompt page is shown.
		if (!appSec.equals("OK")) {
			attr.setMessage(appSec);
			attr.setRun(0);
		}
		SqlStatement sqlstmt = getInitSql2(attr);
		setVariables(request, response, dataMap, appfields, attr, sqlstmt);

		// 5. If No runing, show prompt page
		if (attr.getRun() == 0) {
			checkAdvSec(request, response, attr, appfields, sqlstmt);
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);
			displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			return;
		}

		// 6. Running - verify prompt search values
		attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);
		if (attr.hasError) {
			int n = attr.getRuntimeSequences().size();
			// Replaces the error code on each runtime sequence with message text, starting at
			// index 1; entry 0 is left unchanged.
			for (int i = 1; i < n; i++) {
				RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
				rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
			}
			checkAdvSec(request, response, attr, appfields, sqlstmt);
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);

			// In one-page mode the report page is sent with a null report so that the errors show
			// on it; otherwise the separate prompt page is shown.
			if (attr.appConfig.onePage == 1) {
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);
				sendPage(request, response, null, attr, dataMap);
			} else {
				displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			}
			return;
		}

		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
		// Adjusts sqlstmt from the prompt fields and attr before the statement is stored in the
		// session and run.
		rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);

		session.setAttribute(_sessionKeyForStmt, sqlstmt);

		checkAdvSec(request, response, attr, appfields, sqlstmt);
		CheckSecureBy(request, sqlstmt, attr);
		setSystemValues(request, appfields, sqlstmt);

		// When email_send is 1, the browser is redirected first and the query then runs in an
		// R00804t thread that gets the same request, response, map and statement. This path
		// returns before the closing log line. The current thread then sleeps for 1500 ms; an
		// interruption is only printed.
		if (attr.getEmail_send() == 1) {
			// 非同期実行

			// 結果画面に遷移する
			response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));

			// 非同期で実行する
			Runnable email = new R00804t(request, response, dataMap, appfields, attr, sqlstmt);
			new Thread(email).start();

			try {
				Thread.sleep(1500); // 1500ミリ秒停止
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return;

		} else {
			// 同期実行
			queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);
		}

		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}

	// クエリを実行して結果ページを送信する
	void queryAndSend(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields,
			PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt) throws ServletException, IOException {
		
		_query = new DbQuery(new Mapper(appfields, _appConfig));

		UtilRpt.writeHeadSplash(attr, getClass(), response);

		// A one-element array that acts as an out parameter; queryList writes the final SQL text
		// into slot 0 for setDebugData.
		String[] dspsqlar = new String[1];
		List records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);
		doCalculation(request, records, appfields);
		formatResult(records, appfields, attr);

		List report = new ArrayList();
		doTotals(records, appfields, report, attr);

		setMapdata(records, report, dataMap, attr);

		HttpSession session = request.getSession();
		// The report is saved before any sort by cur_sort_col, so a later reorder starts from
		// query order and sees the full section list, not the trimmed report2.
		if (attr.getAdvancedSort() == 1) {
			saveReportInSession(request, report, attr);
		}

		if (attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0) {
			report = sortReport(report, attr);
		}
		List report2 = TableSection.checkTop10(report, _appConfig.top_records);

		setDebugData(dspsqlar[0], attr, request);

		
		attr.isReportPage = true;
		attr.emptyRow = new Field();
		sendPage(request, response, report2, attr, dataMap);
	}

	/**
	 * Sets the sort column to the first key field and reads the sort type from "sort_typ". The
	 * query runs only when attr.hasError is false. Returns the rows and writes the SQL text that
	 * was actually run into dspsqlar[0]. When there is an error, it returns an empty list and the
	 * statement text as it was built.
	 */
	List queryList(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields,
			PageAttrRpt attr, Visitor visitor, String[] dspsqlar, SqlStatement sqlstmt)
			throws ServletException, IOException {
		AppField firstKey = AppField.firstKey(appfields);

		attr.setSort_column(firstKey.name);

		// For example, with PROFL as the first key in ASC order, the default sort type is 1; a key
		// in any other order gives 0.
		int sortTypeApp = firstKey.key.getAscDesc().equals("ASC") ? 1 : 0;
		int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
		attr.setSort_type(sortType);
		setGreyNames(appfields, attr);

		List records = new ArrayList();
		String dspsql = sqlstmt.sqlstmt;

		if (!attr.hasError) {
			QueryObj queryobj = new QueryObj();
			runQuery(queryobj, sqlstmt, attr);

			records = queryobj.getListResult();
			saveRecordsInSession(request, records, attr);

			// The one-page records entry is cleared on every run. It is set again only for
			// REQ_1PAGE_SELECTIONS requests that return at least one row, and dbRecordExist
			// follows that result.
			String sesKey = _library + _appName + _sessionKey1PageReportRecords;
			if (request != null && request.getSession() != null) {
				request.getSession().setAttribute(sesKey, null);
				if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS)
				{
					attr.dbRecordExist = false;
					if (records.size() > 0) {
						request.getSession().setAttribute(sesKey, records);
						attr.dbRecordExist = true;
					}
				}
			}

			String runError = queryobj.getError();
			// A query error message takes priority over the no-records message.
			if (runError != null && runError.trim().length() > 0) {
				attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
			} else if (records.size() == 0) {
				attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));
			}

			// The list is cleared after it has been saved in the session and after the message
			// check. For example, with max_web_records set to 1000, a 1200-row result shows an
			// empty page without the record-does-not-exist message.
			if (records.size() > _appConfig.max_web_records && !attr.ispromptPage)
				records.clear();

			dspsql = queryobj.getSql().sqlstmt;
		}

		dspsqlar[0] = dspsql;
		return records;
	}

	/**
	 * Index positions in _showTotalDft and _newPage match attr.showTotal: 0 is the grand total, 1
	 * is the PROFL break and 2 is the RETRN break, as in applyRequestsToAppfields and doTotals.
	 */
	public void initApplicationAttributes() {
		_appName = "R00804";
		_appNumber = 804;
		_library = "GARTANIA";
		_showDetailDft = 1;
		_showTotalDft[0] = 1;
		_showTotalDft[2] = 1;
		_showTotalDft[1] = 1;
		_newPage[2] = false;
		_newPage[1] = false;
	}

	public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request) {
		dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0));
		dataMap.put("S_RETRN", Util.getRequestParam(request, "S_RETRN", 0));
		dataMap.put("S_PROFL", Util.getRequestParam(request, "S_PROFL", 0));
	}

	/**
	 * "row0" holds the last record and "row" the first. The grand total is subtotal 0 of the last
	 * section, which is the level-0 section that doTotals adds at the end. When there are no
	 * records or no sections, blank Fields are used instead.
	 */
	public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr) {
		int rows = records.size();
		Field f0 = rows > 0 ? (Field) records.get(0) : new Field();
		Field fl = rows > 0 ? (Field) records.get(rows - 1) : new Field();
		Field fg = new Field();
		if (report.size() > 0) {
			TableSection gsec = (TableSection) report.get(report.size() - 1);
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

	/**
	 * Request parameters map onto total levels: G_TOTAL to level 0, S_PROFL to level 1 and S_RETRN
	 * to level 2, each defaulting to 0 (hidden).
	 */
	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		List appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);

		attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
		attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
		attr.showTotal[2] = Util.getRequestParam(req, "S_RETRN", 0);
		attr.showTotal[1] = Util.getRequestParam(req, "S_PROFL", 0);

		return appfields;
	}

	/**
	 * Clears the map data to blank rows. For one-page selection requests that pass appSec, it also
	 * runs a preview query; the list that query returns is not kept here, and the preview only
	 * affects the session entry and dbRecordExist that queryList sets.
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
			// These settings stay on attr for the rest of this request: detail rows are hidden and
			// the PROFL subtotal is shown.
			attr.showDetail = 0;
			attr.showTotal[1] = 1;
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

	/**
	 * Every row ends with CALCULA001_o set to the HTML-escaped text Maintenance; the first set in
	 * the loop is replaced by the second.
	 */
	void doCalculation(HttpServletRequest req, List rows, List appfields) {
		CalcUtil util = new CalcUtil();

		String workFld = "";
		String CALCULA001 = "";
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			row.setCALCULA001_o(util.htmlChar(CALCULA001));
			CALCULA001 = "Maintenance";

			row.setCALCULA001_o(util.htmlChar(CALCULA001));
		}
	}

	/**
	 * Delegates to CalcSystemValue for the calc fields in appfields. runCmd calls it with a null
	 * request and a null statement.
	 */
	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
		CalcUtil util = new CalcUtil();
		String val = "";

		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	/**
	 * Turns the raw _o values of each row into display strings using the output format chosen on
	 * attr.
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
	 * Each display field is derived from its raw counterpart, using the appfield of the same name
	 * for its edit rules. addSection reuses this for total rows with a default NumberFormat.
	 */
	void formatRow(Field row, List appfields, FormatNumber fmt) {
		row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
		row.setPROFL(fmt.format(row.getPROFL_o(), "PROFL", appfields));
		row.setRETRN(fmt.format(row.getRETRN_o(), "RETRN", appfields));
		row.setRECRD(fmt.format(row.getRECRD_o(), "RECRD", appfields));
		row.setRETDS(fmt.format(row.getRETDS_o(), "RETDS", appfields));
		row.setDATLST(fmt.format(row.getDATLST_o(), "DATLST", appfields));
		row.setTIMESR(fmt.format(row.getTIMESR_o(), "TIMESR", appfields));
		row.setPRCRT(fmt.format(row.getPRCRT_o(), "PRCRT", appfields));
		row.setFIELD(fmt.format(row.getFIELD_o(), "FIELD", appfields));
		row.setFILNM(fmt.format(row.getFILNM_o(), "FILNM", appfields));
	}

	/**
	 * Control-break grouping over adjacent rows. A PROFL change is checked before a RETRN change,
	 * so at most one section closes per row boundary. For example, rows (A,1),(A,1),(A,2),(B,1):
	 * row 3 closes a level-2 section holding rows 1–2. Row 4 closes a level-1 section holding row
	 * 3, with totals[1] covering rows 1–3. The end adds a level-0 section holding row 4, with
	 * totals[0] covering all four rows.
	 */
	void doTotals(List rows, List appfields, List report, PageAttrRpt attr) {
		List details = new ArrayList();
		int subTotals = 3;
		Field[] totals = new Field[subTotals];
		for (int i = 0; i < subTotals; i++)
			totals[i] = new Field();

		// This starting value is never compared, because firstTime skips both break checks for the
		// first row.
		BigDecimal saveRETRN = new BigDecimal(Math.PI);

		String savePROFL = "";

		boolean firstTime = true;

		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			if (!firstTime) {
				if (!UtilRpt.compString(savePROFL, row.getPROFL_o()) && attr.includeKey(1)) {
					addSection(details, totals, 1, appfields, report, attr);
					details = new ArrayList();
				} else if (saveRETRN.compareTo(row.getRETRN_o()) != 0 && attr.includeKey(2)) {
					addSection(details, totals, 2, appfields, report, attr);
					details = new ArrayList();
				}
			}

			details.add(row);
			addSubtotal1(totals, row);
			saveRETRN = row.getRETRN_o();
			savePROFL = row.getPROFL_o();
			firstTime = false;
		}
		// The level-0 section is added only when there were rows, so empty input leaves report
		// empty.
		if (rows.size() > 0)
			addSection(details, totals, 0, appfields, report, attr);
	}

	/**
	 * Adds the row into all three levels. RETRN, DATLST and TIMESR are summed as BigDecimal (for
	 * example, RETRN 3 plus 4 gives 7). The other columns are overwritten, so a total carries the
	 * text of the last row added.
	 */
	void addSubtotal1(Field[] totals, Field row) {
		for (int i = 0; i < totals.length; i++) {
			Field total = totals[i];
			total.setCALCULA001_o(row.getCALCULA001_o());
			total.setPROFL_o(row.getPROFL_o());
			total.setRETRN_o(total.getRETRN_o().add(row.getRETRN_o()));
			total.setRECRD_o(row.getRECRD_o());
			total.setRETDS_o(row.getRETDS_o());
			total.setDATLST_o(total.getDATLST_o().add(row.getDATLST_o()));
			total.setTIMESR_o(total.getTIMESR_o().add(row.getTIMESR_o()));
			total.setPRCRT_o(row.getPRCRT_o());
			total.setFIELD_o(row.getFIELD_o());
			total.setFILNM_o(row.getFILNM_o());
		}
	}

	/**
	 * Always puts totals.length entries into the subtotal list. Indexes below level get Field(0)
	 * placeholders (dsp 0). From level up, each entry is the formatted total when showTotal[i] is
	 * 1, and Field(0) otherwise. For example, level 1 gives [Field(0), totals[1] or Field(0),
	 * totals[2] or Field(0)]. Sorter relies on this length when it reads index lastLvl.
	 */
	void addSection(List details, Field[] totals, int level, List appfields, List report, PageAttrRpt attr) {
		FormatNumber fmt = new NumberFormat();
		TableSection section = new TableSection();
		section.setLevel(level);
		section.setLastDetail(details);
		// lastDetail is always set, but the detail rows themselves are attached only when
		// showDetail is 1.
		if (attr.showDetail == 1)
			section.setDelailRows(details);
		section.setLastDetailBlank(new Field());

		for (int i = 0; i < level; i++) {
			section.getSubtotals().add(new Field(0));
			section.getSubtotalsc().add(new Field(0));
		}
		for (int i = level; i < totals.length; i++) {
			if (attr.showTotal[i] == 1) {
				formatRow(totals[i], appfields, fmt);
				section.getSubtotals().add(totals[i]);
			} else {
				section.getSubtotals().add(new Field(0));
			}

			// subtotalsc receives each total whether it is shown or not; it is formatted only if
			// the branch above ran.
			section.getSubtotalsc().add(totals[i]);

			// setCalcTotal runs for every level except the last (2); after that, each total from
			// this level up is reset to a fresh Field for the next group.
			if (level < totals.length - 1) {
				setCalcTotal(report, i, totals[i]);
			}
			totals[i] = new Field();
		}
		report.add(section);
	}

	void checkAdvSec(HttpServletRequest request, HttpServletResponse response, Page attr, List appfields,
			SqlStatement sqlstmt) {
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
	}

	/**
	 * With sortTotals, the list holds TableSections compared by their subtotal at lastLvl;
	 * otherwise it holds Field rows compared directly.
	 */
	public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals) {
		if (sortTotals)
			Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
		else
			Collections.sort(list, new Sorter(sortCol, colType));
	}

	/**
	 * Compares two rows on one named column using CompareValue on the raw _o values. An
	 * unrecognised name compares as 0, and because Collections.sort is stable, the original order
	 * is then kept.
	 */
	class Sorter implements Comparator {
		private String name;
		private int aord;
		private int lastLvl;
		private boolean sortTotals;

		public Sorter(String name, int aord) {
			this.name = name;
			// An aord of 1 maps to the multiplier -1, which reverses the comparison; any other
			// value keeps the natural order.
			this.aord = aord == 1 ? -1 : 1;
		}

		public Sorter(String name, int aord, int lastLvl) {
			this(name, aord);
			this.lastLvl = lastLvl;
			sortTotals = true;
		}

		public int compare(Object o1, Object o2) {
			Field f1 = null;
			Field f2 = null;
			if (sortTotals) {
				TableSection sec1 = (TableSection) o1;
				TableSection sec2 = (TableSection) o2;
				f1 = (Field) sec1.getSubtotals().get(lastLvl);
				f2 = (Field) sec2.getSubtotals().get(lastLvl);
			} else {
				f1 = (Field) o1;
				f2 = (Field) o2;
			}

			int comp = 0;

			if (name.equals("CALCULA001"))
				comp = CompareValue.compare(f1.getCALCULA001_o(), f2.getCALCULA001_o(), " ", " ", "");
			if (name.equals("PROFL"))
				comp = CompareValue.compare(f1.getPROFL_o(), f2.getPROFL_o(), " ", " ", "");
			if (name.equals("RETRN"))
				comp = CompareValue.compare(f1.getRETRN_o(), f2.getRETRN_o(), " ", " ", "");
			if (name.equals("RECRD"))
				comp = CompareValue.compare(f1.getRECRD_o(), f2.getRECRD_o(), " ", " ", "");
			if (name.equals("RETDS"))
				comp = CompareValue.compare(f1.getRETDS_o(), f2.getRETDS_o(), " ", " ", "");
			if (name.equals("DATLST"))
				comp = CompareValue.compare(f1.getDATLST_o(), f2.getDATLST_o(), " ", " ", "");
			if (name.equals("TIMESR"))
				comp = CompareValue.compare(f1.getTIMESR_o(), f2.getTIMESR_o(), " ", " ", "");
			if (name.equals("PRCRT"))
				comp = CompareValue.compare(f1.getPRCRT_o(), f2.getPRCRT_o(), " ", " ", "");
			if (name.equals("FIELD"))
				comp = CompareValue.compare(f1.getFIELD_o(), f2.getFIELD_o(), " ", " ", "");
			if (name.equals("FILNM"))
				comp = CompareValue.compare(f1.getFILNM_o(), f2.getFILNM_o(), " ", " ", "");

			return comp * aord;
		}
	}

	/**
	 * Reads result columns 1 to 9 by position, so the order of the selected columns must match
	 * these indexes. CALCULA001 is not read from the query; doCalculation fills it.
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
			row.setPROFL_o(rs.getString(1));
			// Numeric columns 2, 5 and 6 turn null into 0 before rounding, so the BigDecimal adds
			// in addSubtotal1 never see null.
			BigDecimal bg2 = checkNull(rs.getBigDecimal(2));
			bg2 = com.jaldelor.http.CalcUtil.checkRound(bg2, appConfig.roundDetail, "RETRN", appFields);
			row.setRETRN_o(bg2);
			row.setRECRD_o(rs.getString(3));
			row.setRETDS_o(rs.getString(4));
			BigDecimal bg5 = checkNull(rs.getBigDecimal(5));
			bg5 = com.jaldelor.http.CalcUtil.checkRound(bg5, appConfig.roundDetail, "DATLST", appFields);
			row.setDATLST_o(bg5);
			BigDecimal bg6 = checkNull(rs.getBigDecimal(6));
			bg6 = com.jaldelor.http.CalcUtil.checkRound(bg6, appConfig.roundDetail, "TIMESR", appFields);
			row.setTIMESR_o(bg6);
			row.setPRCRT_o(rs.getString(7));
			row.setFIELD_o(rs.getString(8));
			row.setFILNM_o(rs.getString(9));
			return row;
		}

		BigDecimal checkNull(BigDecimal bd) {
			return bd == null ? new BigDecimal(0) : bd;
		}
	}

	/**
	 * Each column has a display string and a raw _o value. Sorting, breaks and totals use the raw
	 * values; formatRow fills the display strings. Rows and sections are stored in the HTTP
	 * session, hence Serializable.
	 */
	public static class Field implements FieldRow, Serializable {

		private String CALCULA001 = "";
		private String CALCULA001_o = "";
		private String PROFL = "";
		private String PROFL_o = "";
		private String RETRN = "";
		/**
		 * Numeric raw values start at zero so that addSubtotal1 can add into a freshly created
		 * total.
		 */
		private BigDecimal RETRN_o = new BigDecimal(0);
		private String RECRD = "";
		private String RECRD_o = "";
		private String RETDS = "";
		private String RETDS_o = "";
		private String DATLST = "";
		private BigDecimal DATLST_o = new BigDecimal(0);
		private String TIMESR = "";
		private BigDecimal TIMESR_o = new BigDecimal(0);
		private String PRCRT = "";
		private String PRCRT_o = "";
		private String FIELD = "";
		private String FIELD_o = "";
		private String FILNM = "";
		private String FILNM_o = "";
		/**
		 * 1 for normal rows; addSection uses 0 for placeholder subtotals that are not displayed.
		 */
		private int dsp;

		// getter
		public String getCALCULA001() {
			return CALCULA001;
		}

		// setter
		public void setCALCULA001(String value) {
			this.CALCULA001 = value;
		}

		public String getCALCULA001_o() {
			return CALCULA001_o;
		}

		public void setCALCULA001_o(String value) {
			this.CALCULA001_o = value;
		}

		// getter
		public String getPROFL() {
			return PROFL;
		}

		// setter
		public void setPROFL(String value) {
			this.PROFL = value;
		}

		public String getPROFL_o() {
			return PROFL_o;
		}

		public void setPROFL_o(String value) {
			this.PROFL_o = value;
		}

		// getter
		public String getRETRN() {
			return RETRN;
		}

		// setter
		public void setRETRN(String value) {
			this.RETRN = value;
		}

		public BigDecimal getRETRN_o() {
			return RETRN_o;
		}

		public void setRETRN_o(BigDecimal value) {
			this.RETRN_o = value;
		}

		// getter
		public String getRECRD() {
			return RECRD;
		}

		// setter
		public void setRECRD(String value) {
			this.RECRD = value;
		}

		public String getRECRD_o() {
			return RECRD_o;
		}

		public void setRECRD_o(String value) {
			this.RECRD_o = value;
		}

		// getter
		public String getRETDS() {
			return RETDS;
		}

		// setter
		public void setRETDS(String value) {
			this.RETDS = value;
		}

		public String getRETDS_o() {
			return RETDS_o;
		}

		public void setRETDS_o(String value) {
			this.RETDS_o = value;
		}

		// getter
		public String getDATLST() {
			return DATLST;
		}

		// setter
		public void setDATLST(String value) {
			this.DATLST = value;
		}

		public BigDecimal getDATLST_o() {
			return DATLST_o;
		}

		public void setDATLST_o(BigDecimal value) {
			this.DATLST_o = value;
		}

		// getter
		public String getTIMESR() {
			return TIMESR;
		}

		// setter
		public void setTIMESR(String value) {
			this.TIMESR = value;
		}

		public BigDecimal getTIMESR_o() {
			return TIMESR_o;
		}

		public void setTIMESR_o(BigDecimal value) {
			this.TIMESR_o = value;
		}

		// getter
		public String getPRCRT() {
			return PRCRT;
		}

		// setter
		public void setPRCRT(String value) {
			this.PRCRT = value;
		}

		public String getPRCRT_o() {
			return PRCRT_o;
		}

		public void setPRCRT_o(String value) {
			this.PRCRT_o = value;
		}

		// getter
		public String getFIELD() {
			return FIELD;
		}

		// setter
		public void setFIELD(String value) {
			this.FIELD = value;
		}

		public String getFIELD_o() {
			return FIELD_o;
		}

		public void setFIELD_o(String value) {
			this.FIELD_o = value;
		}

		// getter
		public String getFILNM() {
			return FILNM;
		}

		// setter
		public void setFILNM(String value) {
			this.FILNM = value;
		}

		public String getFILNM_o() {
			return FILNM_o;
		}

		public void setFILNM_o(String value) {
			this.FILNM_o = value;
		}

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
		 * Returns the display strings in the same column order that appFields declares.
		 */
		public List rowValues() {
			List row = new ArrayList();
			row.add(CALCULA001);
			row.add(PROFL);
			row.add(RETRN);
			row.add(RECRD);
			row.add(RETDS);
			row.add(DATLST);
			row.add(TIMESR);
			row.add(PRCRT);
			row.add(FIELD);
			row.add(FILNM);
			return row;
		}
	}

	public static class Page extends PageAttrRpt {
		public Page() {
			setFiles();
		}

		public void setAdvSearchValues(List fields) {
		}

		/**
		 * PROFL is key 1 and RETRN is key 2, both ascending, which matches break levels 1 and 2 in
		 * doTotals. CALCULA001 is set up as a calc field rather than a selected column.
		 */
		public List appFields() {
			AppField fld = null;
			List fields = new ArrayList();
			fld = new AppField("CALCULA001", 11, "  ", " ", " ", 0, "", "Application Type", "");
			fld.setCalc(false, "Regular Calc", "", "N");
			fields.add(fld);
			fld = new AppField("PROFL", 10, "  ", " ", " ", 1, "", "Profile", "");
			fld.setKey(1, "ASC", null, null);
			fields.add(fld);
			fld = new AppField("RETRN", 5, "00", " ", " ", 1, "", "Retrieval #", "####");
			fld.setKey(2, "ASC", null, null);
			fields.add(fld);
			fld = new AppField("RECRD", 50, "  ", " ", " ", 1, "", "Record Format", "");
			fields.add(fld);
			fld = new AppField("RETDS", 100, "  ", " ", " ", 2, "", "Retrieval Desc", "");
			fields.add(fld);
			fld = new AppField("DATLST", 6, "00", " ", " ", 2, "", "Date last run", "###############################-##-##");
			fields.add(fld);
			fld = new AppField("TIMESR", 5, "00", " ", " ", 2, "", "Times Run", "-###0;###0");
			fields.add(fld);
			fld = new AppField("PRCRT", 10, "  ", " ", " ", 2, "", "Profile who created appl", "");
			fields.add(fld);
			fld = new AppField("FIELD", 50, "  ", " ", " ", 1, "", "Field", "");
			fields.add(fld);
			fld = new AppField("FILNM", 50, "  ", " ", " ", 3, "", "File Name", "");
			fields.add(fld);

			addLogicals(fields);

			return fields;
		}

		/**
		 * sqlFiles holds the main file first, then the join files in array order. T02 is joined on
		 * PROFL and RETRN, and T03 on RECRD, both as left outer joins. The two where entries
		 * compare T03.FILNM and T01.FIELD against "?" parameters. setRuntimeSeq runs last, after
		 * these fields are set.
		 */
		void setFiles() {
			String sqlFile = "GARTANIA.FENNELIN52 T01";
			boolean hasJoinFile = true;
			String sqlJoinType = " left outer join";
			String[] sqlJoinFile = { "GARTANIA.FENNELIN50 T02", "GARTANIA.FENNELIN01 T03", };
			String[] sqlJoins = { "T01.PROFL=T02.PROFL AND T01.RETRN=T02.RETRN ", "T01.RECRD=T03.RECRD ", };
			String[] logicals = { };
			String[] logicalFields = { };
			String[][] sqlWhere = {
			{ "T03.FILNM", "EQ", "?", "AND", " " },
			{ "T01.FIELD", "EQ", "?", "AND", " " }, };

			sqlFiles = new ArrayList();
			sqlFiles.add(0, sqlFile);
			if (sqlJoinFile != null) {
				for (int i = 0; i < sqlJoinFile.length; i++)
					sqlFiles.add(i + 1, sqlJoinFile[i]);
			}
			this.sqlJoinType = sqlJoinType;
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
			setRuntimeSeq();
		}
	}

	public static void main(String[] args) {
		new R00804s().runCmd(args);
	}

	/**
	 * Runs the same pipeline without a request or session: no sorting, no session storage and no
	 * security checks. runFromCommand is set before initialization, and runCmdInit supplies the
	 * records.
	 */
	public void runCmd(String[] args) {
		PageAttrRpt attr = new Page();
		List report = new ArrayList();
		runFromCommand = true;
		initialization();
		List appFields = attr.appFields();
		// Called with a null statement, before _query is built.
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

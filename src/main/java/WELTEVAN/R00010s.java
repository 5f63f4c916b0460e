/*
 * Serves a grouped report of documentation rows read from an inner join of two tables, with three
 * nested break levels (DICTIONARY, CALCULA001, DOCID) and a grand total. doGet turns request
 * options into a Page and handles user views, config reload, re-sorting a report kept in the
 * session, the prompt page, validation errors and the email hand-off; otherwise it calls
 * queryAndSend. queryAndSend runs the query through Mapper, which builds Field rows, then formats
 * them, groups them into TableSection objects through doTotals and addSection, fills the template
 * map in setMapdata and sends the page. runCmd drives the same format, totals and map steps from
 * the command line. State is shared through inherited fields such as _query and _appConfig and
 * through session attributes.
 */
package WELTEVAN;

import GARTANIA.oth.ConditionalNav;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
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
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class R00010s extends ReportServlet {

	private Logger log = LogManager.getLogger(R00010s.class);

	/**
	 * The steps run in a fixed order: request flags, the user view, config reload, a session
	 * re-sort, the security check, prompt or validation, then email or the query. Each branch that
	 * sends a page returns at once, so only one response is written per request.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		log.info("=====> " + _library + "/" + _appName + " starts...");
		Page attr = new Page();
		// The detail and subtotal flags are read into attr before getRequests, so any later step
		// sees them.
		List appfields = applyRequestsToAppfields(request, response, attr);
		String msg0 = getRequests(request, response, attr);
		// _query is rebuilt on every request with the current field list, and it is set before the
		// msg0 check, so it is in place even when getRequests ends the request early.
		_query = new DbQuery(new Mapper(appfields, _appConfig));
		if (msg0 != null)
			return;

		HttpSession session = request.getSession();
		ServletContext context = getServletContext();
		// The view key here is library + "." + appName + "s", which gives "WELTEVAN.R00010s".
		UserDefinedView myView = new UserDefinedView(request, response, context, _library + "." + _appName + "s", getVisitor(request).getLoginUser());
		// A non-zero result means the view code already answered the request, so nothing more may
		// be written.
		int redirected = myView.runUserDefinedView(session);
		if (redirected != 0)
			return;
		if (session.isNew())
			attr.isFirstTime = true;
		// When init is 1 the page cache is cleared and the config is reloaded before checkReload.
		// Any config error left after that is sent as an HTTP 500 with the message text.
		if (attr.init == 1) {
			PageMaker.reset();
			loadAppConfig(null, null);
		}
		checkReload(attr, request);
		if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
			return;
		}

		Map dataMap = new HashMap<>();
		ConditionalNav nav = new ConditionalNav();
		nav.setNavobj(dataMap, request, 4, null);
		HttpSession ses = request.getSession();
		// The session value "keymrcdct" is put in the map under "lib", so it is null when the
		// session never set it.
		String dct = (String) ses.getAttribute("keymrcdct");
		dataMap.put("lib", dct);
		dataMap.put("view_select_list", myView.viewSelectList);
		setSubtotalLevelsForMap(dataMap, request);

		// Reorder path: the report list kept in the session is sorted again and trimmed to the
		// top-record limit, and the query is not rerun. It does nothing when no report was saved,
		// because only queryAndSend saves one, and only with advanced sort on.
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			List report = (List) session.getAttribute(_sessionKeyForReport);
			if (report != null) {
				report = sortReport(report, attr);
				report = TableSection.checkTop10(report, _appConfig.top_records);
				setGreyNames(appfields, attr);
				String dspsql = (String) session.getAttribute(_sessionKeyForDspSQL);
				attr.isReportPage = true;
				UtilRpt.writeHeadSplash(attr, getClass(), response);
				List savedRecords = getRecordsInSession(request, attr);
				formatResult(savedRecords, appfields, attr);
				// setMapdata gets the report list as read from the session, so its grand total
				// comes from the last section of that stored list.
				setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
				SqlStatement sqlstmt = getInitSql2(attr);
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);
				sendPage(request, response, report, attr, dataMap);
				return;
			}
		}
		// appSec returns "OK" or a message. Any other result is shown as the message and sets run
		// to 0, which forces the prompt page below.
		String appSec = appSec(request, _library, _appName);
		if (!appSec.equals("OK")) {
			attr.setMessage(appSec);
			attr.setRun(0);
		}
		SqlStatement sqlstmt = getInitSql2(attr);
		setVariables(request, response, dataMap, appfields, attr, sqlstmt);
		if (attr.getRun() == 0) {
			checkAdvSec(request, response, attr, appfields, sqlstmt);
			// setVariables runs again after checkAdvSec, so the map reflects whatever that step
			// changed in attr.
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);
			displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			return;
		}

		// On a validation error, the loop starts at index 1, so runtime sequence 0 keeps its error
		// as is. Every later error code is replaced by its configured message text.
		attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);
		if (attr.hasError) {
			int n = attr.getRuntimeSequences().size();
			for (int i = 1; i < n; i++) {
				RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
				rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
			}
			checkAdvSec(request, response, attr, appfields, sqlstmt);
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);
			// When onePage is 1, the errors appear on the report page with a null report.
			// Otherwise the prompt page is shown again.
			if (attr.appConfig.onePage == 1) {
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);
				sendPage(request, response, null, attr, dataMap);
			} else {
				displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			}
			return;
		}
		// The builder is chosen by database type, and changeForPrompt applies the prompt values to
		// sqlstmt. The statement is put in the session before the security and system-value steps
		// run on it.
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
		rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
		session.setAttribute(_sessionKeyForStmt, sqlstmt);
		checkAdvSec(request, response, attr, appfields, sqlstmt);
		CheckSecureBy(request, sqlstmt, attr);
		setSystemValues(request, appfields, sqlstmt);

		// The redirect is sent before R00010t starts on its own thread with a copy of the request
		// and a response of its own. doGet then waits 1.5 seconds before returning, and an
		// interrupt only prints a stack trace.
		if (attr.getEmail_send() == 1) {
			response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
			Runnable email = new R00010t(request, response, dataMap, appfields, attr, sqlstmt);
			(new Thread(email)).start();
			try {
				Thread.sleep(1500L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return;
		}
		queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);
		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}

	/**
	 * The splash head is written before the query runs. Then rows are calculated, formatted,
	 * grouped into sections and put in the map. dspsqlar is a one-element array that carries the
	 * SQL text back from queryList.
	 */
	void queryAndSend(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt) throws ServletException, IOException {
		_query = new DbQuery(new Mapper(appfields, _appConfig));
		UtilRpt.writeHeadSplash(attr, getClass(), response);
		String[] dspsqlar = new String[1];
		List records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);
		doCalculation(request, records, appfields);
		formatResult(records, appfields, attr);
		List report = new ArrayList();
		doTotals(records, appfields, report, attr);
		setMapdata(records, report, dataMap, attr);

		request.getSession();
		// The unsorted report is saved first when advanced sort is on. A later reorder request
		// (see doGet) starts from this copy.
		if (attr.getAdvancedSort() == 1)
			saveReportInSession(request, report, attr);
		if (attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0)
			report = sortReport(report, attr);
		// The top-record trim comes after the sort, so the records kept are the top ones in the
		// current sort order.
		List report2 = TableSection.checkTop10(report, _appConfig.top_records);
		setDebugData(dspsqlar[0], attr, request);
		attr.isReportPage = true;
		attr.emptyRow = new Field();
		sendPage(request, response, report2, attr, dataMap);
	}

	/**
	 * The sort column is the first key field, which is DICTIONARY in Page.appFields. The request
	 * parameter sort_typ overrides the default, which is 1 when that key is ASC and 0 otherwise.
	 */
	List queryList(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, String[] dspsqlar,
			SqlStatement sqlstmt) throws ServletException, IOException {
		AppField firstKey = AppField.firstKey(appfields);
		attr.setSort_column(firstKey.name);
		int sortTypeApp = firstKey.key.getAscDesc().equals("ASC") ? 1 : 0;
		int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
		attr.setSort_type(sortType);
		setGreyNames(appfields, attr);
		List records = new ArrayList();
		String dspsql = sqlstmt.sqlstmt;

		// When data is suppressed, no query runs, records stays empty and the message asks the
		// user to make a selection.
		boolean suppressData = Utils.suppressData2(request, _appConfig.suppressDataOnStartup);
		if (!attr.hasError) {
			QueryObj queryobj = new QueryObj();
			if (!suppressData) {
				runQuery(queryobj, sqlstmt, attr);
				records = queryobj.getListResult();
				saveRecordsInSession(request, records, attr);
				dspsql = queryobj.getSql().sqlstmt;
			}
			// The one-page record list in the session is cleared on each call. It is set again
			// only for request type 21 with at least one row, and only then is dbRecordExist true.
			String sesKey = _library + _appName + _sessionKey1PageReportRecords;
			if (request != null && request.getSession() != null) {
				request.getSession().setAttribute(sesKey, null);
				if (attr.requestType == 21) {
					attr.dbRecordExist = false;
					if (records.size() > 0) {
						request.getSession().setAttribute(sesKey, records);
						attr.dbRecordExist = true;
					}
				}
			}
			// A query error takes precedence over the no-records message.
			String runError = queryobj.getError();
			if (runError != null && runError.trim().length() > 0)
				attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
			else if (records.size() == 0) {
				if (!suppressData) {
					attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));
				} else {
					attr.setMessage(UtilRpt.msgDesc("please-make-selection", null, _appConfig));
				}
			}
			// Too many rows empties the list outside the prompt page instead of cutting it down:
			// with max_web_records at 1000, 1500 rows become 0.
			if (records.size() > _appConfig.max_web_records &&
					!attr.ispromptPage) {
				records.clear();
			}
		}
		// The SQL text is the built statement, or the text the query object actually ran when a
		// query was run.
		dspsqlar[0] = dspsql;
		return records;
	}

	/**
	 * In the total arrays, index 0 is the grand total and indexes 1 to 3 are the DICTIONARY,
	 * CALCULA001 and DOCID levels. By default the grand total is on, the three levels are off and
	 * none of them starts a new page.
	 */
	public void initApplicationAttributes() {
		_appName = "R00010";
		_appNumber = 10;
		_library = "WELTEVAN";
		_showDetailDft = 1;
		_showTotalDft[0] = 1;
		_showTotalDft[3] = 0;
		_showTotalDft[2] = 0;
		_showTotalDft[1] = 0;

		_newPage[3] = false;
		_newPage[2] = false;
		_newPage[1] = false;

	}

	/**
	 * Each flag defaults to 0 when the parameter is missing, and uses the same names that
	 * applyRequestsToAppfields reads.
	 */
	public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request) {
		dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0));
		dataMap.put("S_DOCID", Util.getRequestParam(request, "S_DOCID", 0));
		dataMap.put("S_CALCULA001", Util.getRequestParam(request, "S_CALCULA001", 0));
		dataMap.put("S_DICTIONARY", Util.getRequestParam(request, "S_DICTIONARY", 0));
	}

	/**
	 * With no records, both row entries are blank Fields. Otherwise "row" is the first record and
	 * "row0" the last. The grand total is subtotal 0 of the last section, which doTotals always
	 * builds at level 0. That entry is a blank Field(0) when showTotal[0] is not 1.
	 */
	public void setMapdata(List records, List report, Map<String, Object> dataMap, PageAttrRpt attr) {
		int rows = records.size();
		Field f0 = (rows > 0) ? (Field) records.get(0) : new Field();
		Field fl = (rows > 0) ? (Field) records.get(rows - 1) : new Field();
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
	 * The request flags map to indexes as follows: G_TOTAL to 0, S_DICTIONARY to 1, S_CALCULA001
	 * to 2 and S_DOCID to 3.
	 */
	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		List appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);
		attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
		attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
		attr.showTotal[3] = Util.getRequestParam(req, "S_DOCID", 0);
		attr.showTotal[2] = Util.getRequestParam(req, "S_CALCULA001", 0);
		attr.showTotal[1] = Util.getRequestParam(req, "S_DICTIONARY", 0);
		return appfields;
	}

	/**
	 * Empty lists give the map a blank row and a blank grand total. For request type 21 with
	 * security OK, a separate statement runs with details off and level-1 totals on. queryList
	 * stores the resulting rows only in the session, and the page is sent with a null report.
	 */
	void displayPrompt(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, SqlStatement sqlstmt)
			throws ServletException, IOException {
		HttpSession ses = request.getSession();
		String dct = (String) ses.getAttribute("keymrcdct");
		dataMap.put("lib", dct);
		setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);
		if (attr.requestType == 21)
			setDropdowns(appfields, attr, sqlstmt);
		String sesKey = _library + _appName + _sessionKey1PageReportRecords;
		request.getSession().setAttribute(sesKey, null);
		if (attr.requestType == 21 && appSec(request, _library, _appName).equals("OK")) {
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
	 * doubleValue on CALCULA002_o needs a non-null value, which Mapper ensures by turning SQL NULL
	 * into 0.
	 */
	void doCalculation(HttpServletRequest req, List rows, List appfields) {
		new CalcUtil();
		String workFld = "";
		String CALCULA001 = "";
		double CALCULA002 = 0.0D;
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			CALCULA001 = row.getCALCULA001_o();
			CALCULA002 = row.getCALCULA002_o().doubleValue();
		}
	}

	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
		new CalcUtil();
		String val = "";
		// runCmd calls this with a null statement and a null request.
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	void formatResult(List rows, List appfields, PageAttrRpt attr) {
		// One formatter is built per call from the page's output format. Each row's display
		// strings are then filled from its raw _o values.
		FormatNumber fmt = new NumberFormat(attr.outfmt);
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			formatRow(row, appfields, fmt);
		}
	}

	/**
	 * Each display field is formatted from its raw value, with the field name used to find its
	 * settings in appfields. doTotals and addSection also run this on subtotal Fields.
	 */
	void formatRow(Field row, List appfields, FormatNumber fmt) {
		row.setDICTIONARY(fmt.format(row.getDICTIONARY_o(), "DICTIONARY", appfields));
		row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
		row.setDOCID(fmt.format(row.getDOCID_o(), "DOCID", appfields));
		row.setAPPTYPE(fmt.format(row.getAPPTYPE_o(), "APPTYPE", appfields));
		row.setCRTDT(fmt.format(row.getCRTDT_o(), "CRTDT", appfields));
		row.setCALCULA002(fmt.format(row.getCALCULA002_o(), "CALCULA002", appfields));
		row.setAPPNUM(fmt.format(row.getAPPNUM_o(), "APPNUM", appfields));
		row.setCRTUSR(fmt.format(row.getCRTUSR_o(), "CRTUSR", appfields));
		row.setDOCNOTE(fmt.format(row.getDOCNOTE_o(), "DOCNOTE", appfields));
	}

	/**
	 * This is a control-break pass over rows in query order, with at most one break per row. A
	 * DICTIONARY change closes a level-1 section, else a CALCULA001 change closes level 2, else a
	 * DOCID change closes level 3. A level left out by includeKey is skipped, and the next check
	 * is tried. Example with all levels on and rows (A,x,1),(A,x,2),(B,y,3): row 2 closes level 3
	 * with [row1], row 3 closes level 1 with [row2], and the end closes level 0 with [row3].
	 */
	void doTotals(List rows, List appfields, List report, PageAttrRpt attr) {
		List details = new ArrayList();
		int subTotals = 4;
		Field[] totals = new Field[subTotals];
		for (int i = 0; i < subTotals; i++)
			totals[i] = new Field();
		// Comparisons are skipped for the first row, so this starting value is never compared.
		BigDecimal saveDOCID = new BigDecimal(3.141592653589793D);
		String saveCALCULA001 = "";
		String saveDICTIONARY = "";
		boolean firstTime = true;
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			if (!firstTime) {
				if (!UtilRpt.compString(saveDICTIONARY, row.getDICTIONARY_o()) && attr.includeKey(1)) {
					addSection(details, totals, 1, appfields, report, attr);
					details = new ArrayList();
				} else if (!UtilRpt.compString(saveCALCULA001, row.getCALCULA001_o()) && attr.includeKey(2)) {
					addSection(details, totals, 2, appfields, report, attr);
					details = new ArrayList();
				} else if (saveDOCID.compareTo(row.getDOCID_o()) != 0 && attr.includeKey(3)) {
					addSection(details, totals, 3, appfields, report, attr);
					details = new ArrayList();
				}
			}
			details.add(row);
			addSubtotal1(totals, row);
			saveDOCID = row.getDOCID_o();
			saveCALCULA001 = row.getCALCULA001_o();
			saveDICTIONARY = row.getDICTIONARY_o();
			firstTime = false;
		}
		// With no rows, no section is added and the report stays empty.
		if (rows.size() > 0)
			addSection(details, totals, 0, appfields, report, attr);
	}

	/**
	 * Each row goes into all four accumulators. DOCID, CALCULA002 and APPNUM are summed, while the
	 * other fields are overwritten, so a total carries the text and date of the last row it took.
	 */
	void addSubtotal1(Field[] totals, Field row) {
		for (int i = 0; i < totals.length; i++) {
			Field total = totals[i];
			total.setDICTIONARY_o(row.getDICTIONARY_o());
			total.setCALCULA001_o(row.getCALCULA001_o());
			total.setDOCID_o(total.getDOCID_o().add(row.getDOCID_o()));
			total.setAPPTYPE_o(row.getAPPTYPE_o());
			total.setCRTDT_o(row.getCRTDT_o());
			total.setCALCULA002_o(total.getCALCULA002_o().add(row.getCALCULA002_o()));
			total.setAPPNUM_o(total.getAPPNUM_o().add(row.getAPPNUM_o()));
			total.setCRTUSR_o(row.getCRTUSR_o());
			total.setDOCNOTE_o(row.getDOCNOTE_o());
		}
	}

	/**
	 * For a section at level L, positions 0 to L-1 hold blank Field(0) placeholders. Positions L
	 * to 3 hold the running totals when showTotal is 1 and blanks otherwise, while subtotalsc
	 * always gets the real totals. Example at L=2: subtotals become [blank, blank, totals[2] or
	 * blank, totals[3] or blank]. Totals L to 3 then restart, so a level-1 break also resets
	 * levels 2 and 3.
	 */
	void addSection(List details, Field[] totals, int level, List appfields, List report, PageAttrRpt attr) {
		// Subtotals here use a default NumberFormat, not attr.outfmt as detail rows do.
		FormatNumber fmt = new NumberFormat();
		TableSection section = new TableSection();
		section.setLevel(level);
		section.setLastDetail(details);
		// lastDetail always gets the rows, but the detail rows are shown only when showDetail is
		// 1.
		if (attr.showDetail == 1) {
			section.setDelailRows(details);
		}
		section.setLastDetailBlank(new Field());
		int i;
		for (i = 0; i < level; i++) {
			section.getSubtotals().add(new Field(0));
			section.getSubtotalsc().add(new Field(0));
		}
		for (i = level; i < totals.length; i++) {
			if (attr.showTotal[i] == 1) {
				formatRow(totals[i], appfields, fmt);
				section.getSubtotals().add(totals[i]);
			} else {
				section.getSubtotals().add(new Field(0));
			}
			section.getSubtotalsc().add(totals[i]);
			// setCalcTotal is called for every section except those at level 3.
			if (level < totals.length - 1) {
				setCalcTotal(report, i, totals[i]);
			}
			totals[i] = new Field();
		}
		report.add(section);
	}

	void checkAdvSec(HttpServletRequest request, HttpServletResponse response, Page attr, List appfields, SqlStatement sqlstmt) {

		SqlBuilderFactory.instance(_appConfig.dbtype);
	}

	/**
	 * Compares either two Field rows or, when sorting totals, the subtotal Field at lastLvl of two
	 * TableSections. A name that matches no column leaves comp at 0, so Collections.sort, which is
	 * stable, keeps those items in their order.
	 */
	class Sorter implements Comparator {
		private String name;

		private int aord;

		/**
		 * Index into each section's subtotals, set only by the three-argument constructor.
		 * Sections below that level hold a blank Field(0) there.
		 */
		private int lastLvl;

		private boolean sortTotals;

		public Sorter(String name, int aord) {
			this.name = name;
			// An aord of 1 becomes -1, which reverses the order, and any other value keeps it
			// ascending.
			this.aord = (aord == 1) ? -1 : 1;
		}

		public Sorter(String name, int aord, int lastLvl) {
			this(name, aord);
			this.lastLvl = lastLvl;
			this.sortTotals = true;
		}

		@Override
		public int compare(Object o1, Object o2) {
			Field f1 = null, f2 = null;
			TableSection sec1 = null, sec2 = null;
			if (this.sortTotals) {
				sec1 = (TableSection) o1;
				sec2 = (TableSection) o2;

				f1 = (Field) sec1.getSubtotals().get(this.lastLvl);
				f2 = (Field) sec2.getSubtotals().get(this.lastLvl);
			} else {
				f1 = (Field) o1;
				f2 = (Field) o2;
			}
			int comp = 0;
			if (this.name.equals("DICTIONARY"))
				comp = CompareValue.compare(f1.getDICTIONARY_o(), f2.getDICTIONARY_o(), " ", " ", "");
			if (this.name.equals("CALCULA001"))
				comp = CompareValue.compare(f1.getCALCULA001_o(), f2.getCALCULA001_o(), " ", " ", "");
			if (this.name.equals("DOCID"))
				comp = CompareValue.compare(f1.getDOCID_o(), f2.getDOCID_o(), " ", " ", "");
			if (this.name.equals("APPTYPE"))
				comp = CompareValue.compare(f1.getAPPTYPE_o(), f2.getAPPTYPE_o(), " ", " ", "");
			// CRTDT is compared with the same "L" and "yyyy-MM-dd" settings as its AppField.
			if (this.name.equals("CRTDT"))
				comp = CompareValue.compare(f1.getCRTDT_o(), f2.getCRTDT_o(), "L", "yyyy-MM-dd", "");
			if (this.name.equals("CALCULA002"))
				comp = CompareValue.compare(f1.getCALCULA002_o(), f2.getCALCULA002_o(), " ", " ", "");
			if (this.name.equals("APPNUM"))
				comp = CompareValue.compare(f1.getAPPNUM_o(), f2.getAPPNUM_o(), " ", " ", "");
			if (this.name.equals("CRTUSR"))
				comp = CompareValue.compare(f1.getCRTUSR_o(), f2.getCRTUSR_o(), " ", " ", "");
			if (this.name.equals("DOCNOTE"))
				comp = CompareValue.compare(f1.getDOCNOTE_o(), f2.getDOCNOTE_o(), " ", " ", "");
			// Example: comp 1 with aord -1 returns -1, so o1 sorts after o2.
			return comp * this.aord;
		}
	}

	public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals) {
		if (sortTotals) {
			Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
		} else {
			Collections.sort(list, new Sorter(sortCol, colType));
		}
	}

	/**
	 * Reads result columns 1 to 9 as DICTIONARY, CALCULA001, DOCID, APPTYPE, CRTDT, CALCULA002,
	 * APPNUM, CRTUSR and DOCNOTE, so the select list must keep that order. A NULL number becomes 0
	 * before rounding with roundDetail, while NULL strings and dates stay null as JDBC returns
	 * them.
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
			R00010s.Field row = new R00010s.Field();
			row.setDICTIONARY_o(rs.getString(1));
			row.setCALCULA001_o(rs.getString(2));
			BigDecimal bg3 = checkNull(rs.getBigDecimal(3));

			bg3 = CalcUtil.checkRound(bg3, this.appConfig.roundDetail, "DOCID", this.appFields);
			row.setDOCID_o(bg3);
			row.setAPPTYPE_o(rs.getString(4));
			row.setCRTDT_o(rs.getDate(5));
			BigDecimal bg6 = checkNull(rs.getBigDecimal(6));

			bg6 = CalcUtil.checkRound(bg6, this.appConfig.roundDetail, "CALCULA002", this.appFields);
			row.setCALCULA002_o(bg6);
			BigDecimal bg7 = checkNull(rs.getBigDecimal(7));

			bg7 = CalcUtil.checkRound(bg7, this.appConfig.roundDetail, "APPNUM", this.appFields);
			row.setAPPNUM_o(bg7);
			row.setCRTUSR_o(rs.getString(8));
			row.setDOCNOTE_o(rs.getString(9));
			return row;
		}

		BigDecimal checkNull(BigDecimal bd) {
			return (bd == null) ? new BigDecimal(0) : bd;
		}
	}

	/**
	 * Each column has a display string and a raw _o value. Breaks, totals and sorting use the _o
	 * values, and rowValues and the page use the strings.
	 */
	public static class Field implements FieldRow, Serializable {

		@Override
		public int getDsp() {
			return this.dsp;
		}

		private String DICTIONARY = "";

		private String DICTIONARY_o = "";

		private String CALCULA001 = "";

		private String CALCULA001_o = "";

		private String DOCID = "";

		private BigDecimal DOCID_o = new BigDecimal(0);

		private String APPTYPE = "";

		private String APPTYPE_o = "";

		private String CRTDT = "";

		/**
		 * The default is the time the Field is built, so a blank Field carries the current date
		 * here.
		 */
		private Date CRTDT_o = new Date();

		private String CALCULA002 = "";

		private BigDecimal CALCULA002_o = new BigDecimal(0);

		private String APPNUM = "";

		private BigDecimal APPNUM_o = new BigDecimal(0);

		private String CRTUSR = "";

		private String CRTUSR_o = "";

		private String DOCNOTE = "";

		private String DOCNOTE_o = "";

		/**
		 * The value is 1 for a normal row and 0 for the placeholder Fields that addSection builds
		 * with Field(0).
		 */
		private int dsp;

		public String getDICTIONARY() {
			return this.DICTIONARY;
		}

		public void setDICTIONARY(String value) {
			this.DICTIONARY = value;
		}

		public String getDICTIONARY_o() {
			return this.DICTIONARY_o;
		}

		public void setDICTIONARY_o(String value) {
			this.DICTIONARY_o = value;
		}

		public String getCALCULA001() {
			return this.CALCULA001;
		}

		public void setCALCULA001(String value) {
			this.CALCULA001 = value;
		}

		public String getCALCULA001_o() {
			return this.CALCULA001_o;
		}

		public void setCALCULA001_o(String value) {
			this.CALCULA001_o = value;
		}

		public String getDOCID() {
			return this.DOCID;
		}

		public void setDOCID(String value) {
			this.DOCID = value;
		}

		public BigDecimal getDOCID_o() {
			return this.DOCID_o;
		}

		public void setDOCID_o(BigDecimal value) {
			this.DOCID_o = value;
		}

		public String getAPPTYPE() {
			return this.APPTYPE;
		}

		public void setAPPTYPE(String value) {
			this.APPTYPE = value;
		}

		public String getAPPTYPE_o() {
			return this.APPTYPE_o;
		}

		public void setAPPTYPE_o(String value) {
			this.APPTYPE_o = value;
		}

		public String getCRTDT() {
			return this.CRTDT;
		}

		public void setCRTDT(String value) {
			this.CRTDT = value;
		}

		public Date getCRTDT_o() {
			return this.CRTDT_o;
		}

		public void setCRTDT_o(Date value) {
			this.CRTDT_o = value;
		}

		public String getCALCULA002() {
			return this.CALCULA002;
		}

		public void setCALCULA002(String value) {
			this.CALCULA002 = value;
		}

		public BigDecimal getCALCULA002_o() {
			return this.CALCULA002_o;
		}

		public void setCALCULA002_o(BigDecimal value) {
			this.CALCULA002_o = value;
		}

		public String getAPPNUM() {
			return this.APPNUM;
		}

		public void setAPPNUM(String value) {
			this.APPNUM = value;
		}

		public BigDecimal getAPPNUM_o() {
			return this.APPNUM_o;
		}

		public void setAPPNUM_o(BigDecimal value) {
			this.APPNUM_o = value;
		}

		public String getCRTUSR() {
			return this.CRTUSR;
		}

		public void setCRTUSR(String value) {
			this.CRTUSR = value;
		}

		public String getCRTUSR_o() {
			return this.CRTUSR_o;
		}

		public void setCRTUSR_o(String value) {
			this.CRTUSR_o = value;
		}

		public String getDOCNOTE() {
			return this.DOCNOTE;
		}

		public void setDOCNOTE(String value) {
			this.DOCNOTE = value;
		}

		public String getDOCNOTE_o() {
			return this.DOCNOTE_o;
		}

		public void setDOCNOTE_o(String value) {
			this.DOCNOTE_o = value;
		}

		public Field() {
			this.dsp = 1;
		}

		public Field(int dsp) {
			this.dsp = dsp;
		}

		/**
		 * Returns the nine display strings in column order, not the raw values.
		 */
		public List rowValues() {
			List row = new ArrayList();
			row.add(this.DICTIONARY);
			row.add(this.CALCULA001);
			row.add(this.DOCID);
			row.add(this.APPTYPE);
			row.add(this.CRTDT);
			row.add(this.CALCULA002);
			row.add(this.APPNUM);
			row.add(this.CRTUSR);
			row.add(this.DOCNOTE);
			return row;
		}
	}

	/**
	 * Construction calls setFiles, so every Page has its tables, join, where conditions and
	 * runtime sequences set before use.
	 */
	public static class Page extends PageAttrRpt {

		public Page() {
			setFiles();
		}

		public void setAdvSearchValues(List fields) {
		}

		/**
		 * Keys 1 to 3 give the break levels that doTotals checks. CALCULA001 is an SQL calculation
		 * that turns APPTYPE codes I, R, S and M into the words Retrieval, Report, Summary and
		 * Maintenance. CALCULA002 is an SQL calculation with the value "1" and the label Counter.
		 */
		@Override
		public List appFields() {
			AppField fld = null;
			List fields = new ArrayList();
			fld = new AppField("DICTIONARY", 50, "  ", " ", " ", 1, "", "Data Dictionary", "");
			fld.setKey(1, "ASC", null, null);
			fields.add(fld);
			fld = new AppField("CALCULA001", 20, "  ", " ", " ", 0, "", "App Type", "");
			fld.setKey(2, "ASC", null, null);
			fld.setCalc(true, "sql calc", "sql", "N");
			fld.setCalc("T01.[APPTYPE];EQ;'I';;1", "'Retrieval'");
			fld.setCalc("T01.[APPTYPE];EQ;'R';;1", "'Report'");
			fld.setCalc("T01.[APPTYPE];EQ;'S';;1", "'Summary'");
			fld.setCalc("T01.[APPTYPE];EQ;'M';;1", "'Maintenance'");
			fields.add(fld);
			fld = new AppField("DOCID", 20, "00", " ", " ", 1, "", "Documentation ID", "####");
			fld.setKey(3, "ASC", null, null);
			fields.add(fld);
			fld = new AppField("APPTYPE", 1, "  ", " ", " ", 1, "", "Application Type", "");
			fields.add(fld);
			fld = new AppField("CRTDT", 10, "  ", "L", "yyyy-MM-dd", 1, "", "Created on", "");
			fields.add(fld);
			fld = new AppField("CALCULA002", 10, "00", " ", " ", 0, "", "Counter", "-#,##0;#,##0");
			fld.setCalc(true, "sql calc", "sql", "Y");
			fld.setCalc("", "1");
			fields.add(fld);
			fld = new AppField("APPNUM", 5, "00", " ", " ", 1, "", "Application Number", "####");
			fields.add(fld);
			fld = new AppField("CRTUSR", 50, "  ", " ", " ", 1, "", "Created by", "");
			fields.add(fld);
			fld = new AppField("DOCNOTE", 2000, "  ", " ", " ", 2, "", "Note", "");
			fields.add(fld);
			addLogicals(fields);
			return fields;
		}

		/**
		 * The main table is at sqlFiles index 0 and the joined table after it, joined on DOCID.
		 * Each of the four where entries has a "?" value and joins with AND. setRuntimeSeq runs
		 * last, after sqlWhere is assigned.
		 */
		void setFiles() {
			String sqlFile = "WELTEVAN.MRCDOC1 T01";
			boolean hasJoinFile = true;
			String sqlJoinType = " inner join";
			String[] sqlJoinFile = {"WELTEVAN.MRCDOC2 T02"};
			String[] sqlJoins = {"T01.DOCID=T02.DOCID "};
			String[] logicals = new String[0];
			String[] logicalFields = new String[0];
			String[][] sqlWhere = {{"T01.CRTDT", "RG", "?", "AND", " "},
					{"T01.CRTUSR", "EQ", "?", "AND", " "}, {"T01.DICTIONARY", "LS", "?", "AND", " "},
					{"T01.CALCULA001", "LS", "?", "AND", " "}};
			this.sqlFiles = new ArrayList();
			this.sqlFiles.add(0, sqlFile);
			if (sqlJoinFile != null)
				for (int i = 0; i < sqlJoinFile.length; i++) this.sqlFiles.add(i + 1, sqlJoinFile[i]);
			this.sqlJoinType = sqlJoinType;
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
			setRuntimeSeq();
		}
	}

	public static void main(String[] args) {
		(new R00010s()).runCmd(args);
	}

	/**
	 * Runs the report without a request: runFromCommand is set before initialization, and null is
	 * passed wherever a request or statement is expected. Rows come from runCmdInit, and there is
	 * no session, sorting or top-record trim. The report is written through writeReport instead of
	 * sendPage.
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
		Map dataMap = new HashMap<>();
		setMapdata(records, report, dataMap, attr);
		UtilRpt.setforPDFGraph(dataMap, attr, _library, _appConfig, this);
		attr.emptyRow = new Field();
		writeReport(attr, dataMap, report);
	}
}

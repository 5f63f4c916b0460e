/*
 * Serves a two-column report that lists each RECRD value with a summed figure labelled COUNT
 * (CALCULA001), read from one table. doGet decides between three paths: re-sorting a report saved
 * in the session, showing the prompt page, or running the query. The query path runs queryList,
 * then formatResult, then doTotals, then setMapdata, then sendPage. doTotals groups consecutive
 * rows by RECRD into TableSection entries carrying per-level totals. Before each query, the shared
 * _query field is replaced with a DbQuery over a Mapper built from the current field list, and the
 * session keeps the report and records so they can be re-sorted later. runCmd runs the same
 * pipeline from the command line and ends in writeReport.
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
 * Servlet implementation class CountReportServlet
 */
public class CountReportServlet extends ReportServlet {
	private Logger log = LogManager.getLogger(CountReportServlet.class);

	/**
	 * Field settings from the request are applied before getRequests reads the rest. A non-null
	 * message from getRequests ends the request at once, after _query has already been rebuilt for
	 * these fields.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		log.info("=====> " + _library + "/" + _appName
				+ " starts...");

		Page attr = new Page();

		List appfields = applyRequestsToAppfields(request, response, attr); // uses
																			// appFields
	                                                                        // initialization
		String msg0 = getRequests(request, response, attr);
		// override initialization
		_query = new DbQuery(new Mapper(appfields, _appConfig));

		if (msg0 != null) {
			return;
		}
		HttpSession session = request.getSession();

		ServletContext context = getServletContext();
		UserDefinedView myView = new UserDefinedView(request, response,
				context, _library + "." + _appName + "s", this
						.getVisitor(request).getLoginUser());
		// A non-zero result means the user-defined view has already answered the request, so
		// nothing more may be written.
		int redirected = myView.runUserDefinedView(session);
		if (redirected != 0) {
			return;
		}

		if (session.isNew()) {
			attr.isFirstTime = true;
		}
		// init=1 resets PageMaker and rereads the configuration, so edits to it take effect on
		// this request.
		if (attr.init == 1) {
			PageMaker.reset();
			loadAppConfig(null, null); // reload Xml to pick up changes
		}
		checkReload(attr, request);

		// A configuration that failed to load is answered with HTTP 500 and its error text, before
		// any prompt or query runs.
		if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "
					+ _appConfig.errorMsg);
			return;
		}
		Map dataMap = new HashMap();

		dataMap.put("view_select_list", myView.viewSelectList);
		setSubtotalLevelsForMap(dataMap, request);

		// Now it is time to reorder report

		if (attr.reorder != null && attr.reorder.equals("Y")) {
			// A reorder request ("Y") re-sorts the report already saved in the session instead of
			// querying again; when nothing is saved, control falls through to the normal flow.
			List report = (List) session.getAttribute(_sessionKeyForReport);
			if (report != null) { // redisplay report
				report = sortReport(report, attr); // sort it
				// Sorting happens before the top_records cut, so the cut keeps the first entries
				// of the new order.
				report = TableSection.checkTop10(report, _appConfig.top_records);
				setGreyNames(appfields, attr);
				String dspsql = (String) session
						.getAttribute(_sessionKeyForDspSQL);
				attr.isReportPage = true;

				UtilRpt.writeHeadSplash(attr, this.getClass(), response);

				List savedRecords = getRecordsInSession(request, attr);
				formatResult(savedRecords, appfields, attr);
				// The grand total is read from the list as stored in the session, not from the
				// list returned by sortReport.
				setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
				SqlStatement sqlstmt = getInitSql2(attr); // get init sql
				setVariables(request, response, dataMap, appfields, attr,
						sqlstmt);
				sendPage(request, response, report, attr, dataMap);

				return;
			}
		}

		String appSec = appSec(request, _library, _appName);
		// Any answer other than "OK" sets run to 0, which sends the user to the prompt page below
		// instead of running the query.
		if (!appSec.equals("OK")) {
			attr.setMessage(appSec);
			attr.setRun(0);
		}

		SqlStatement sqlstmt = getInitSql2(attr); // get init sql for prompting
		setVariables(request, response, dataMap, appfields, attr, sqlstmt);
		if (attr.getRun() == 0) {
			//security test
			checkAdvSec(request, response, attr, appfields, sqlstmt);
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);

			displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			return;
		}

		// Validation failures are shown without querying. The loop starts at index 1, skipping the
		// first runtime sequence, and turns each stored error key into its configured description.
		attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);
		if (attr.hasError) { // validate
			int n = attr.getRuntimeSequences().size();
			for (int i = 1; i < n; i++) { // skip first
				RuntimeSequence rseq = attr
						.getRuntimeSequences().get(i);

				rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
			}
			//security test
			checkAdvSec(request, response, attr, appfields, sqlstmt);
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);

			// With onePage=1, the prompt and report share one page, so the page is sent with a
			// null report rather than going to the prompt page.
			if (attr.appConfig.onePage == 1) {
				setVariables(request, response, dataMap, appfields, attr,
						sqlstmt);
				sendPage(request, response, null, attr, dataMap);
			} else {
				displayPrompt(request, response, dataMap, appfields, attr,
						sqlstmt);

			}
			return;

		}

		// The builder matches the configured database type, and changeForPrompt adds the prompt
		// values to sqlstmt. The session holds this same statement object.
		SqlBuilder sqlbuilder = SqlBuilderFactory
				.instance(_appConfig.dbtype);
		ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
		// sqlstmt is changed again according to prompt keys
		rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
		session.setAttribute(_sessionKeyForStmt, sqlstmt);

		// set Filters
		checkAdvSec(request, response, attr, appfields, sqlstmt);

		CheckSecureBy(request, sqlstmt, attr);
		setSystemValues(request, appfields, sqlstmt);

		// The redirect is sent first, then the task gets a copy of this request and a response of
		// its own on another thread. This thread waits 1.5 seconds before returning, an interrupt
		// is only printed, and the closing log line is skipped on this path.
		if (attr.getEmail_send() == 1) {
			response.sendRedirect(response
					.encodeRedirectURL(attr.appConfig.email_redirect));
			Runnable email = new R92260t(request, response, dataMap,
					appfields, attr, sqlstmt);
			new Thread(email).start();
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return;
		} else {
			queryAndSend(request, response, dataMap, appfields, attr,
					getVisitor(request), sqlstmt);
		}

		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}

	
	/**
	 * Runs the query and renders the report. The single-element dspsqlar array receives the SQL
	 * text that was actually run, for setDebugData. When advancedSort=1, the report is saved in
	 * the session before the optional column sort, so a later reorder request starts from the
	 * grouped order.
	 */
	void queryAndSend(HttpServletRequest request,
			HttpServletResponse response, Map dataMap, List appfields,
			PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt)
			throws ServletException, IOException {
		// override initialization
		_query = new DbQuery(new Mapper(appfields, _appConfig));

		UtilRpt.writeHeadSplash(attr, this.getClass(), response);
		String[] dspsqlar = new String[1];

		List records = queryList(request, response, dataMap, appfields, attr,
				visitor, dspsqlar, sqlstmt);

		doCalculation(request, records, appfields);

		formatResult(records, appfields, attr);
		List report = new ArrayList();
		doTotals(records, appfields, report, attr);

		setMapdata(records, report, dataMap, attr);

		HttpSession session = request.getSession();
		if (attr.getAdvancedSort() == 1) {
			saveReportInSession(request, report, attr);
		}

		if (attr.getCur_sort_col() != null
				&& attr.getCur_sort_col().length() > 0) {
			report = sortReport(report, attr);
		}

		// The top_records limit applies after sorting and only to the page sent; the session copy
		// is left whole.
		List report2 = TableSection.checkTop10(report, _appConfig.top_records);

		// For debug
		setDebugData(dspsqlar[0], attr, request);
		attr.isReportPage = true;
		// A blank Field is given to the page for rendering empty rows.
		attr.emptyRow = new Field();

		sendPage(request, response, report2, attr, dataMap);
	}

	/**
	 * The sort column defaults to the first key field, RECRD. Because RECRD is declared "ASC", the
	 * default sort type is 1, and a sort_typ=0 request parameter overrides it to 0. When
	 * attr.hasError is set, no query runs: an empty list is returned and dspsqlar gets the
	 * unexecuted statement text.
	 */
	List queryList(HttpServletRequest request, HttpServletResponse response,
			Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor,
			String[] dspsqlar, SqlStatement sqlstmt) throws ServletException,
			IOException {
		// Set sort type too
		AppField firstKey = AppField.firstKey(appfields);
		attr.setSort_column(firstKey.name);
		int sortTypeApp = (firstKey.key.getAscDesc().equals("ASC")) ? 1 : 0;

		int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
		attr.setSort_type(sortType);

		setGreyNames(appfields, attr);

		List records = new ArrayList();
		String dspsql = sqlstmt.sqlstmt;
		if (!attr.hasError) { // if no errors then list
			QueryObj queryobj = new QueryObj();
			runQuery(queryobj, sqlstmt, attr);
			records = queryobj.getListResult();
			saveRecordsInSession(request, records, attr);
				// check records Exist and possibly save record
			String sesKey = _library + _appName
					+ _sessionKey1PageReportRecords;

			// The one-page record list in the session is cleared on every run. It is refilled only
			// for one-page selection requests that return at least one row, and dbRecordExist
			// records whether that happened.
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
			// check sql or db related errors
			String runError = queryobj.getError();
			// A database or SQL error message takes precedence over the "record-does-not-exist"
			// message for an empty result.
			if (runError != null && runError.trim().length() > 0) {
				attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null,
						_appConfig));
			} else if (records.size() == 0) {
				attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null,
						_appConfig));
			}
			// check max records Report Exceeded
			if (records.size() > _appConfig.max_web_records
					&& !attr.ispromptPage) {
				// Beyond max_web_records rows, the list is emptied unless this is the prompt page.
				// For example, with a limit of 500, 501 rows give an empty report. The messages
				// above were set first, so an emptied list carries no "record-does-not-exist"
				// text.
				records.clear();
			}

			// dspsql switches to the SQL text that QueryObj reports it ran.
			dspsql = queryobj.getSql().sqlstmt;
		}
		dspsqlar[0] = dspsql;
		return records;
	}

	/**
	 * Defaults used when the application loads: details hidden, both total levels shown, and no
	 * page break on the RECRD level.
	 */
	public void initApplicationAttributes() {
		_appName = "R92260";
		_appNumber = 92260;
		_library = "GARTANIA";

		_showDetailDft = 0; // initial value when app loaded
		_showTotalDft[0] = 1;
		_showTotalDft[1] = 1;
		_newPage[1] = false;

	}

	/**
	 * These are the same two parameters that applyRequestsToAppfields stores in showTotal[0]
	 * (grand total) and showTotal[1] (RECRD level). A missing parameter gives 0.
	 */
	public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request) {
		dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0));
		dataMap.put("S_RECRD", Util.getRequestParam(request, "S_RECRD", 0));
	}

	/**
	 * "row" receives the first record and "row0" the last; with 3 records, these are indexes 0 and
	 * 2. The grand total is the first subtotal of the last section, which doTotals always builds
	 * at level 0. With no records or no sections, empty Fields are put in their place.
	 */
	public void setMapdata(List records, List report, Map dataMap,
			PageAttrRpt attr) {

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
	 * A missing D_DETAIL, G_TOTAL or S_RECRD parameter gives 0, so details and the matching totals
	 * stay hidden unless the request asks for them.
	 */
	List applyRequestsToAppfields(HttpServletRequest req,
			HttpServletResponse res, Page attr) {

		List appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);
		attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
		attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
		attr.showTotal[1] = Util.getRequestParam(req, "S_RECRD", 0);

		return appfields;
	}

	/**
	 * Sends the prompt page with an empty data map. For one-page selection requests, it also fills
	 * the dropdowns and runs the query with details off and RECRD totals on. The returned rows are
	 * discarded; the point is that queryList stores them in the session and sets dbRecordExist.
	 */
	void displayPrompt(HttpServletRequest request,
			HttpServletResponse response, Map dataMap, List appfields,
			PageAttrRpt attr, SqlStatement sqlstmt) throws ServletException,
			IOException {
		setMapdata(new ArrayList(), new ArrayList(), dataMap, attr); // used
																		// for
																		// prompt
																		// page

		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
			setDropdowns(appfields, attr, sqlstmt);
		}
		String sesKey = _library + _appName
				+ _sessionKey1PageReportRecords;
		request.getSession().setAttribute(sesKey, null);

		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
			attr.showDetail = 0;
			attr.showTotal[1] = 1;
			SqlStatement sqlstmt_d = getInitSql2(attr);
			SqlBuilder sqlbuilder = SqlBuilderFactory
					.instance(_appConfig.dbtype);
			ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
			rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);

			String[] dspsqlar = new String[1];

			setSystemValues(request, appfields, sqlstmt_d);

			queryList(request, response, dataMap, appfields, attr,
					this.getVisitor(request), dspsqlar, sqlstmt_d);
		}
		sendPage(request, response, null, attr, dataMap);
	}

	/**
	 * Reads CALCULA001_o from each row, so every element must be a Field whose value is non-null.
	 * Mapper guarantees this by turning SQL null into zero.
	 */
	void doCalculation(HttpServletRequest req, List rows, List appfields) {

		CalcUtil calcutil = new CalcUtil();

		String workFld = "";
		double CALCULA001 = 0;
		Iterator iter = rows.iterator();
		for (; iter.hasNext();) {
			Field row = (Field) iter.next();
			// CALCULA001
			CALCULA001 = row.getCALCULA001_o().doubleValue();

		}
	}

	/**
	 * Delegates to CalcSystemValue.setCalcInSqlObj; runCmd calls it with a null request and a null
	 * statement.
	 */
	void setSystemValues(HttpServletRequest req, List appfields,
			SqlStatement sqlstmt) {
		CalcUtil calcutil = new CalcUtil();
		String val = "";
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);

	}

	/**
	 * All rows share one formatter built from attr.outfmt; each row's display strings are filled
	 * from its raw _o values.
	 */
	void formatResult(List rows, List appfields, PageAttrRpt attr) {
		FormatNumber fmt = new NumberFormat(attr.outfmt);
		Iterator iter = rows.iterator();
		for (; iter.hasNext();) {
			Field row = (Field) iter.next();
			formatRow(row, appfields, fmt);
		}

	}

	/**
	 * Writes the display strings RECRD and CALCULA001 from the raw values RECRD_o and
	 * CALCULA001_o; fmt decides the number layout for CALCULA001.
	 */
	void formatRow(Field row, List appfields, FormatNumber fmt) {
		// RECRD
		row.setRECRD(fmt.format(row.getRECRD_o(), "RECRD", appfields));
		// CALCULA001
		row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001",
				appfields));
	}

	/**
	 * Groups rows in a control break. totals[0] is the grand total and totals[1] is the RECRD
	 * total. Take rows A,A,B with counts 2,3,4. At B, a level-1 section closes with 5 and only
	 * totals[1] resets. At the end, the level-0 section holds B's details, the grand total 9 and
	 * B's 4. If includeKey(1) is false, no break occurs and all rows land in one section.
	 */
	void doTotals(List rows, List appfields, List report, PageAttrRpt attr) {
		List details = new ArrayList();
		int subTotals = 2;
		Field[] totals = new Field[subTotals];
		for (int i = 0; i < subTotals; i++) {
			totals[i] = new Field();
		}
		String saveRECRD = "";
		boolean firstTime = true;
		Iterator iter = rows.iterator();
		for (; iter.hasNext();) {
			Field row = (Field) iter.next();

			if (!firstTime
					&& (!UtilRpt.compString(
							saveRECRD,
							row.getRECRD_o()) && attr.includeKey(1)))
			{
				// RECRD
				addSection(details, totals, 1, appfields, report, attr); // RECRD break
				details = new ArrayList();
			}
			details.add(row);
			addSubtotal1(totals, row);
			saveRECRD = row.getRECRD_o(); // RECRD
			firstTime = false;
		}
		if (rows.size() > 0) {
			addSection(details, totals, 0, appfields, report, attr); // grand total
		}
	}

	/**
	 * Every row is added into each level. Each total also takes the row's RECRD, so the grand
	 * total carries the RECRD of the last row seen.
	 */
	void addSubtotal1(Field[] totals, Field row) {

		for (int i = 0; i < totals.length; i++) {
			Field total = totals[i];
			// RECRD

			total.setRECRD_o(row.getRECRD_o());
			// CALCULA001

			total.setCALCULA001_o(total.getCALCULA001_o().add(
					row.getCALCULA001_o()));

		}
	}

	/**
	 * Index i of the subtotals always matches level i. The first `level` entries are placeholder
	 * Field(0) objects with dsp 0. A level whose showTotal flag is not 1 also gets a placeholder
	 * in subtotals, while subtotalsc always gets the real total. For example, level 1 gives
	 * [Field(0), totals[1]]. Each emitted total is then reset.
	 */
	void addSection(List details, Field[] totals, int level, List appfields,
			List report, PageAttrRpt attr) {

		FormatNumber fmt = new NumberFormat();

		TableSection section = new TableSection();
		section.setLevel(level);
		section.setLastDetail(details);
		if (attr.showDetail == 1) {
			// Details are stored only when showDetail is 1, whereas the last-detail list is always
			// set.
			section.setDelailRows(details); // all details stored in one list
		}
		section.setLastDetailBlank(new Field());
		for (int i = 0; i < level; i++) { // skip levels above and add empty set
			section.getSubtotals().add(new Field(0));
			section.getSubtotalsc().add(new Field(0));
		}
		for (int i = level; i < totals.length; i++) {
			if (attr.showTotal[i] == 1) {
				formatRow(totals[i], appfields, fmt);
				section.getSubtotals().add(totals[i]);
			} else {
				section.getSubtotals().add(new Field(0)); // place empty set
			}
			section.getSubtotalsc().add(totals[i]);

			// With two levels, this holds only for the level-0 (grand total) section.
			if (level < (totals.length - 1)) {
				setCalcTotal(report, i, totals[i]);
			}
			totals[i] = new Field();
		}
		report.add(section);
	}

	void checkAdvSec(HttpServletRequest request,
			HttpServletResponse response, Page attr, List appfields,
			SqlStatement sqlstmt) {
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
 	}

	/**
	 * With sortTotals, whole sections are compared by their subtotal at lastLvl; otherwise the
	 * list must hold Field rows. Collections.sort is stable, so equal keys keep their order.
	 */
	public void sortReportList(List list, String sortCol, int colType,
			int lastLvl, boolean sortTotals) {
		if (sortTotals) {
			Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
		} else {
			Collections.sort(list, new Sorter(sortCol, colType));
		}
	}

	class Sorter implements Comparator {
		private String name;
		private int aord;
		private int lastLvl;
		private boolean sortTotals;

		public Sorter(String name, int aord) {
			this.name = name;
			// A sort type of 1 flips the sign of each comparison; any other value keeps it.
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

			// Only RECRD and CALCULA001 are recognised. Any other column name compares as 0, which
			// leaves the order unchanged.
			if (name.equals("RECRD")) {
				comp = CompareValue.compare
				// RECRD
				(f1.getRECRD_o(), // RECRD
						f2.getRECRD_o(), // RECRD
						" ", " ", "");
			}
			if (name.equals("CALCULA001")) {
				comp = CompareValue.compare
				// CALCULA001
				(f1.getCALCULA001_o(), // CALCULA001
						f2.getCALCULA001_o(), // CALCULA001
						" ", " ", "");
			}

			return comp * aord;
		}

	}

	/**
	 * Maps each result row by position: column 1 is the RECRD string, and column 2 is the count,
	 * with SQL null turned into 0 and then rounded by roundDetail. The SELECT must keep this
	 * column order.
	 */
	static class Mapper extends ResultMapper {
		private List appFields;
		private AppConfigRpt appConfig;

		public Mapper(List appFields, AppConfigRpt appConfig) {
			super();
			this.appFields = appFields;
			this.appConfig = appConfig;
		}

		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException {
			Field row = new Field();

			row.setRECRD_o(rs.getString(1));
			BigDecimal bg2 = checkNull(rs.getBigDecimal(2));
			bg2 = CalcUtil.checkRound(bg2, appConfig.roundDetail, "CALCULA001",
					appFields);
			row.setCALCULA001_o(bg2);

			return row;

		}

		BigDecimal checkNull(BigDecimal bd) {
			return (bd == null) ? new BigDecimal(0) : bd;
		}

	}

	/**
	 * Each column has two forms: the _o field holds the raw value used for totals and sorting, and
	 * the plain field holds the formatted display string. dsp is 1 by default and 0 for the
	 * placeholders addSection inserts.
	 */
	public static class Field implements FieldRow, Serializable {
		// RECRD

		private String RECRD = "";
		private String RECRD_o = "";
		// CALCULA001

		private String CALCULA001 = "";
		private BigDecimal CALCULA001_o = new BigDecimal(0);

		private int dsp;

		//
		// RECRD
		//
		public String getRECRD() {
			return this.RECRD;
		}

		public void setRECRD(String value) {
			RECRD = value;
		}

		public String getRECRD_o() {
			return this.RECRD_o;
		}

		public void setRECRD_o(String value) {
			RECRD_o = value;
		}

		//
		// CALCULA001
		//
		public String getCALCULA001() {
			return this.CALCULA001;
		}

		public void setCALCULA001(String value) {
			CALCULA001 = value;
		}

		public BigDecimal getCALCULA001_o() {
			return this.CALCULA001_o;
		}

		public void setCALCULA001_o(BigDecimal value) {
			CALCULA001_o = value;
		}

		@Override
		public int getDsp() {
			return this.dsp;
		}

		public Field() {
			dsp = 1;
		}

		public Field(int dsp) {
			this.dsp = dsp;
		}

		/**
		 * Returns the display strings in column order: RECRD first, then CALCULA001.
		 */
		public List rowValues() {
			List row = new ArrayList();
			row.add(RECRD); // RECRD
			row.add(CALCULA001); // CALCULA001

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
		 * RECRD is the only key and sorts ascending. CALCULA001 is computed in SQL as a group
		 * value and totalled.
		 */
		@Override
		public List appFields() {
			AppField fld = null;
			List fields = new ArrayList();

			fld = new AppField("RECRD", 50, "  ", " ", " ", 1, "",
					"Record Format", "");
			// set key
			fld.setKey(1, "ASC", null, // ascSeq
					null); // descSeq
			fields.add(fld);
			fld = new AppField("CALCULA001", 1, "00", " ", " ", 0, "",
					"COUNT", "-#,##0;#,##0");
			fld.setCalc(true, "sql calc", "sql", "Y"); // group true
			fld.setCalc("", "1"); // =1 total; =2 average
			fields.add(fld);
			addLogicals(fields);

			return fields;
		}

		/**
		 * Reads a single table under alias T01, with no joins, logicals or extra WHERE clauses.
		 * setRuntimeSeq runs last, after these fields are assigned.
		 */
		void setFiles() {

			String sqlFile = "GARTANIA.FENNELIN15 T01"; // primary file with alias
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

			setRuntimeSeq();

		}
	}

	public static void main(String[] args) {
		CountReportServlet reportObj = new CountReportServlet();
		reportObj.runCmd(args);
	}

	/**
	 * Runs the same pipeline outside the servlet, with no session, column sort or top_records cut.
	 * Records come from runCmdInit, and the result is written by writeReport.
	 */
	public void runCmd(String[] args) {
		PageAttrRpt attr = new Page();
		List report = new ArrayList();

		runFromCommand = true;
		initialization();

		List appFields = attr.appFields(); // has lists, calculate, logicals
		setSystemValues(null, appFields, null);
		// override initialization
		_query = new DbQuery(new Mapper(appFields, _appConfig));

		List records = runCmdInit(args, attr, appFields);

		doCalculation(null, records, appFields);
		formatResult(records, appFields, attr);
		doTotals(records, appFields, report, attr);
		Map dataMap = new HashMap();
		setMapdata(records, report, dataMap, attr);
		UtilRpt.setforPDFGraph(dataMap, attr, _library, _appConfig, this);
		attr.emptyRow = new Field();
		writeReport(attr, dataMap, report); // override
	}
}

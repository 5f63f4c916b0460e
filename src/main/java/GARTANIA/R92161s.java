/*
 * Serves a report that lists menu option IDs with their roles and a computed count column, grouped
 * by option ID with subtotals and a grand total. A request goes from doGet through prompt checks
 * and SQL preparation, then to queryAndSend, which calls queryList, formatResult, doTotals and
 * setMapdata in that order before the page is sent. The nested Mapper turns each result row into a
 * Field, and Page supplies the column definitions and the tables, join and filter the SQL is built
 * from. Inherited state such as _query, _appConfig and several session keys is shared between
 * these steps. runCmd runs the same pipeline from the command line and writes the report with no
 * HTTP request.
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
 * Report servlet that fills the hooks ReportServlet calls; the grouping, formatting and sorting
 * here all depend on the three columns defined in Page.appFields.
 */
public class R92161s extends ReportServlet {
	private Logger log = LogManager.getLogger(R92161s.class);
	
	/**
	 * The steps run in this order: read the request, check views and configuration, then either
	 * re-sort a saved report, show the prompt, or run the query. Each branch that writes its own
	 * response returns at once.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		log.info("=====> " + _library + "/"  + _appName + " starts...");
		Page attr = new Page();
		List appfields = applyRequestsToAppfields(request, response, attr);
		
		// read request
		String msg0 = getRequests(request, response, attr);
		
		// initial DbQuery for this appfields 
		_query = new DbQuery(new Mapper(appfields, _appConfig));
		
		// _query is rebuilt before this check, so it matches these appfields even when getRequests
		// returns a message and processing stops here.
		if (msg0 != null) return;
		
		HttpSession session = request.getSession();
		ServletContext context = getServletContext();
		UserDefinedView myView = new UserDefinedView(request, response, context, _library + "." + _appName + "s", getVisitor(request).getLoginUser());

		// A nonzero result means the user picked another saved view, so this request ends and the
		// page is read again.
		int redirected = myView.runUserDefinedView(session);
		if (redirected != 0) return;		// user selected new view, re-read

		// New session
		if (session.isNew()) attr.isFirstTime = true;
		
		// Recompile error fields
		if (attr.init == 1) {
			// attr.init == 1 clears the PageMaker state and reloads the application configuration
			// before the compile-state check below.
			PageMaker.reset();
			loadAppConfig(null, null);
		}
			
		// check changed object compile state
		checkReload(attr, request);
		
		// A configuration error stops the report with HTTP 500 and puts the stored error text in
		// the reason.
		if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
			return;
		}

		// dataMap carries every value the page renderer reads: the view list, the two total
		// switches and, later, the row, total and helper objects.
		Map dataMap = new HashMap();
		dataMap.put("view_select_list", myView.viewSelectList);
		setSubtotalLevelsForMap(dataMap, request);
		
		// Re-sort path: it reuses the report list saved in the session instead of querying again,
		// then re-sorts it and trims it to the top-records limit.
		if((attr.reorder != null) && attr.reorder.equals("Y")) {
			List report = (List) session.getAttribute(_sessionKeyForReport);
			if(report != null) {
				report = sortReport(report, attr);
				report = TableSection.checkTop10(report, _appConfig.top_records);
	
				setGreyNames(appfields, attr);
				String dspsql = (String) session.getAttribute(_sessionKeyForDspSQL);
				attr.isReportPage = true;
				UtilRpt.writeHeadSplash(attr, this.getClass(), response);
				
				// apply saved data For page heading
				List savedRecords = getRecordsInSession(request, attr);
				// Saved records are formatted again so the heading values taken from them have
				// display strings.
				formatResult(savedRecords, appfields, attr);
				// The grand total is read from the report list held in the session, while the page
				// body uses the sorted and trimmed copy.
				setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
				SqlStatement sqlstmt = getInitSql2(attr);
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);
				sendPage(request, response, report, attr, dataMap);
	
				return;
			}
		}

		String appSec = appSec(request, _library, _appName);
		// Any security answer other than "OK" becomes the page message, and run is set to 0, so
		// the prompt page is shown below instead of data.
		if (! appSec.equals("OK")) {
			attr.setMessage(appSec);
			attr.setRun(0);
		}	
		SqlStatement sqlstmt = getInitSql2(attr);
		setVariables(request, response, dataMap, appfields, attr, sqlstmt);
	
		// run == 0 means no report was requested yet, so only the prompt is displayed.
		if (attr.getRun() == 0) {
			checkAdvSec(request, response, attr, appfields, sqlstmt);
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);
			displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			return;
		} else {
			// request from Prompt page
			attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);
			if (attr.hasError) {
				int n = attr.getRuntimeSequences().size();
				// Index 0 is skipped; every later runtime sequence has its error code replaced by
				// the configured description.
				for (int i = 1; i < n; i++) {
					RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
					rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
				}
				checkAdvSec(request, response, attr, appfields, sqlstmt);
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);
				// In one-page mode the errors are shown on the report page with a null report, not
				// on a separate prompt page.
				if (attr.appConfig.onePage == 1) {
					setVariables(request, response, dataMap, appfields, attr, sqlstmt);
					sendPage(request, response, null, attr, dataMap);
					} else {
					displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
				}
				return;
			}
		}
	
		// The prompt values are applied to the statement with the builder for the configured
		// database type before it is stored in the session and before the security and
		// system-value steps run.
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
		rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);

		session.setAttribute(_sessionKeyForStmt, sqlstmt);
		checkAdvSec(request, response, attr, appfields, sqlstmt);
		CheckSecureBy(request, sqlstmt, attr);
	
		// Apply values to special source fields (date time stamps, ....)
		setSystemValues(request, appfields, sqlstmt);

		// The browser is redirected before the email report work starts. The thread is given a
		// copy of the request and a response of its own.
		if (attr.getEmail_send() == 1) {
			// In the email path, only the redirect is sent to the browser. The request thread then
			// pauses 1500 ms after starting the worker and returns; an interruption during the
			// pause is only printed.
			response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
			Runnable email = new R92161t(request, response, dataMap, appfields, attr, sqlstmt);
			new Thread(email).start();
			try { Thread.sleep(1500); } catch (InterruptedException e) { e.printStackTrace(); }
			return;
		} else {
			// run query and send the report page
			queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);
		}
		// Only the non-email path reaches this closing log line, because the email branch returns
		// earlier.
		log.info("  -----> " + _library + "/"  + _appName + " ends.");
	}

	/**
	 * Totals are built from the raw _o values, not the formatted strings, so formatResult can run
	 * before doTotals. Sorting and the top-records trim come after the totals, so each section's
	 * totals cover all of its rows.
	 */
	void queryAndSend(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt) throws ServletException, IOException {
		// initial DbQuery for this appfields 
		_query = new DbQuery(new Mapper(appfields, _appConfig));
		
		UtilRpt.writeHeadSplash(attr, this.getClass(), response);
		
		// A one-element array serves as an out-parameter so queryList can return the SQL text it
		// ran along with the records.
		String[] dspsqlar = new String[1];
		List records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);

		// do calculation before format
		doCalculation(request, records, appfields);

		// format value
		formatResult(records, appfields, attr);

		// add subtotal and group totals 
		List report = new ArrayList();
		doTotals(records, appfields, report, attr);
		setMapdata(records, report, dataMap, attr);
		HttpSession session = request.getSession();

		if (attr.getAdvancedSort() == 1) {
			// With advanced sort on, the report is put in the session so a later request with
			// reorder=Y can re-sort it without querying again.
			saveReportInSession(request, report, attr);
		}
		if (attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0) {
			report = sortReport(report, attr);
		}

		// Only report2, the list limited by top_records, is sent; the full report stays in the
		// local variable.
		List report2 = TableSection.checkTop10(report, _appConfig.top_records);
		setDebugData(dspsqlar[0], attr, request);
		attr.isReportPage = true;
		attr.emptyRow = new Field();
		sendPage(request, response, report2, attr, dataMap);
	}

	/*
	 * Run query, check execute error, empty records..
	 */
	List queryList(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, String[] dspsqlar, SqlStatement sqlstmt) throws ServletException, IOException {	
		// The default sort comes from the first key field: an "ASC" key gives 1 and anything else
		// gives 0. The request parameter sort_typ overrides it; for example, the OPTID key here is
		// ASC, so the default is 1.
		AppField firstKey = AppField.firstKey(appfields);
		attr.setSort_column(firstKey.name);
		int sortTypeApp = firstKey.key.getAscDesc().equals("ASC") ? 1 : 0;
		int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
		attr.setSort_type(sortType);

		setGreyNames(appfields, attr);

		List records = new ArrayList();
		String dspsql = sqlstmt.sqlstmt;
		// When the prompt check found errors, no query runs; the records stay empty and the shown
		// SQL is the prepared statement text.
		if (! attr.hasError) {
			QueryObj queryobj = new QueryObj();
			runQuery(queryobj, sqlstmt, attr);
			records = queryobj.getListResult();
			// save all records on session
			saveRecordsInSession(request, records, attr);
			// The one-page record cache is cleared on every run. It is filled, and dbRecordExist
			// set to true, only for one-page selection requests that returned at least one record.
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
			// A query error takes priority over the empty-result message, so an empty list caused
			// by a failure shows the error text.
			if (runError != null && runError.trim().length() > 0) attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
			else if (records.size() == 0) attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));

			// The empty-result message is decided before this cut. For example, with
			// max_web_records 1000, 1001 rows on a report page are cleared and no
			// "record-does-not-exist" message appears.
			if (records.size() > _appConfig.max_web_records && ! attr.ispromptPage) records.clear();
			// The shown SQL is replaced by the statement the query object actually ran.
			dspsql = queryobj.getSql().sqlstmt;
		}
		dspsqlar[0] = dspsql;
		
		return records;
	}

	/**
	 * In _showTotalDft, index 0 is the grand total and index 1 is the OPTID subtotal, the same
	 * order doTotals uses for its totals array.
	 */
	public void initApplicationAttributes () {		
		_appName = "R92161";
		_appNumber = 92161;
		_library = "GARTANIA";
		_showDetailDft = 0;
		_showTotalDft[0] = 1;
		_showTotalDft[1] = 0;
		_newPage[1] = false;
	}

	public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request) {
		// Both switches default to 0 when the parameter is missing.
		dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0));
		dataMap.put("S_OPTID", Util.getRequestParam(request, "S_OPTID", 0));
	}

	/**
	 * "row0" gets the last record and "row" gets the first. The grand total is subtotal 0 of the
	 * last section, which doTotals always adds at level 0; with no sections, blank Fields are used
	 * instead.
	 */
	public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr) {
		int rows = records.size();
		Field f0 = rows > 0 ? (Field) records.get(0) : new Field();
		Field fl = rows > 0 ? (Field) records.get(rows - 1) : new Field();
		Field fg = new Field();
		if (report.size() > 0) {
			TableSection gsec = (TableSection) report.get(report.size() - 1);
			fg =  (Field) gsec.getSubtotals().get(0);
		}
		dataMap.put("row0", fl);
		dataMap.put("row", f0);
		dataMap.put("grandTotal", fg);
		dataMap.put("grandTotal0", fg);

		// Calc and FixGroupValue are created new on every call, so each page render gets its own
		// helpers.
		dataMap.put("calc", new Calc(attr));
		dataMap.put("grpval", new FixGroupValue());

		dataMap.put("detailsCounter", rows);
	}

	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		List appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);
		attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
		// showTotal[0] follows G_TOTAL (grand total) and showTotal[1] follows S_OPTID (OPTID
		// subtotal), matching the indexes addSection checks.
		attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
		attr.showTotal[1] = Util.getRequestParam(req, "S_OPTID", 0);
		return appfields;
	}

	/**
	 * The prompt is sent with no report rows. For one-page selection requests that pass the
	 * security check, a default query also runs so its records land in the session cache.
	 */
	void displayPrompt(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, SqlStatement sqlstmt) throws ServletException, IOException {
		setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);
		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
			setDropdowns(appfields, attr, sqlstmt);
		}
		
		// save empty records on session
		String sesKey = _library + _appName + _sessionKey1PageReportRecords;
		request.getSession().setAttribute(sesKey, null);
		
		// apply default filter detail
		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK")) {
			// The default filter hides detail rows and turns on the OPTID subtotal before the
			// statement is built.
			attr.showDetail = 0;
			attr.showTotal[1] = 1;
		
			SqlStatement sqlstmt_d = getInitSql2(attr);
			SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
			ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
			rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);
			CheckSecureBy(request, sqlstmt_d, attr);
			String[] dspsqlar = new String[1];
			setSystemValues(request, appfields, sqlstmt_d);
			// The returned records are not used here; queryList puts them in the session cache and
			// sets dbRecordExist.
			queryList(request, response, dataMap, appfields, attr, getVisitor(request), dspsqlar, sqlstmt_d);
		}
		sendPage(request, response, null, attr, dataMap);
	}
	
	void doCalculation(HttpServletRequest req, List rows, List appfields) {
		CalcUtil util = new CalcUtil();
		String workFld = "";
		double CALCULA001 = 0.0;
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			CALCULA001 = row.getCALCULA001_o().doubleValue();
		}
	}

	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
		CalcUtil util = new CalcUtil();
		String val = "";
		// Calculated SQL columns in appfields are written into the statement; runCmd calls this
		// with a null statement.
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}
	
	void formatResult(List rows, List appfields, PageAttrRpt attr) {
		// Numbers use the request's output format. CALCULA001 uses its field pattern
		// "-#,##0;#,##0" from appFields.
		FormatNumber fmt = new NumberFormat(attr.outfmt);
		
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			formatRow(row, appfields, fmt);
		}
	}

	/**
	 * Only the display strings change; the _o values stay raw for totals, sorting and comparison.
	 */
	void formatRow(Field row, List appfields, FormatNumber fmt) {
		row.setOPTID(fmt.format(row.getOPTID_o(), "OPTID", appfields));
		row.setUSERROLE(fmt.format(row.getUSERROLE_o(), "USERROLE", appfields));
		row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
	}

	/**
	 * Control break on OPTID: totals[0] is the grand total and totals[1] is the OPTID subtotal.
	 * For rows A, A, B, the change at B adds a level-1 section with details A, A and resets
	 * totals[1]. The final level-0 section then holds B, the B subtotal and the grand total of all
	 * three rows.
	 */
	void doTotals(List rows, List appfields, List report, PageAttrRpt attr) {
		List details = new ArrayList();

		int subTotals = 2;
		Field totals[] = new Field[subTotals];
		for (int i=0; i<subTotals; i++) {
			totals[i] = new Field();
		}

		String saveOPTID = "";

		boolean firstTime = true;
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();

			// When includeKey(1) is false there is no break, so all rows form one section and
			// totals[1] covers every row.
			if (!firstTime && !UtilRpt.compString(saveOPTID, row.getOPTID_o())) {
				if (attr.includeKey(1)) {
					addSection(details, totals, 1, appfields, report, attr);
					details = new ArrayList();
				}
			}

			details.add(row);
			addSubtotal1(totals, row);
			saveOPTID = row.getOPTID_o();

			firstTime = false;
		}
		// An empty row list adds no section, so report stays empty and setMapdata falls back to a
		// blank grand total.
		if (rows.size() > 0)
			addSection(details, totals, 0, appfields, report, attr);
	}

	/**
	 * Each level copies the key values of the latest row and adds its count, so a total shows the
	 * key of the last row in its group.
	 */
	void addSubtotal1(Field[] totals, Field row) {
		for (int i = 0; i < totals.length; i++) {
			Field total = totals[i];

			total.setOPTID_o(row.getOPTID_o());
			total.setUSERROLE_o(row.getUSERROLE_o());
			total.setCALCULA001_o(total.getCALCULA001_o().add(row.getCALCULA001_o()));
		}
	}

	/**
	 * Each subtotal list is padded with Field(0) placeholders below level, so index i always means
	 * level i; Sorter relies on this when it reads get(lastLvl). A hidden level gets a placeholder
	 * in subtotals, while subtotalsc always gets the raw total. For example, level 1 gives
	 * subtotals [Field(0), totals[1]].
	 */
	void addSection(List details, Field[] totals, int level, List appfields, List report, PageAttrRpt attr) {
		// Totals are formatted with a NumberFormat created without attr.outfmt, unlike the detail
		// rows.
		FormatNumber fmt = new NumberFormat();

		TableSection section = new TableSection();
		section.setLevel(level);
		section.setLastDetail(details);

		if (attr.showDetail == 1) section.setDelailRows(details);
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
			section.getSubtotalsc().add(totals[i]);
			// With two levels, setCalcTotal runs only for the final level-0 section.
			if (level < totals.length - 1)
				setCalcTotal(report, i, totals[i]);
			// Each level from this section's level up is reset, so the next group starts from
			// zero; lower levels keep accumulating.
			totals[i] = new Field();
		}

		report.add(section);
	}

	void checkAdvSec(HttpServletRequest request, HttpServletResponse response, Page attr, List appfields, SqlStatement sqlstmt) {
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
	}
	
	public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals) {
		// With sortTotals the list holds TableSections compared by their subtotal at lastLvl;
		// otherwise it holds Field rows compared directly.
		if (sortTotals) Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
		else Collections.sort(list, new Sorter(sortCol, colType));
	}

	@SuppressWarnings("rawtypes")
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
			if (name.equals("OPTID"))
				comp = CompareValue.compare(f1.getOPTID_o(), f2.getOPTID_o(), " ", " ", "");
			if (name.equals("USERROLE"))
				comp = CompareValue.compare(f1.getUSERROLE_o(), f2.getUSERROLE_o(), " ", " ", "");
			if (name.equals("CALCULA001"))
				comp = CompareValue.compare(f1.getCALCULA001_o(), f2.getCALCULA001_o(), " ", " ", "");
			return comp * aord;
		}
	}

	
	@SuppressWarnings("rawtypes")
	static class Mapper extends ResultMapper {
		private List appFields;
		private AppConfigRpt appConfig; 

		public Mapper(List appFields, AppConfigRpt appConfig) {
			this.appFields = appFields;
			this.appConfig = appConfig;
		}

		public Object mapRow(ResultSet rs, int index) throws SQLException {
			Field row = new Field();
			row.setOPTID_o(rs.getString(1));
			row.setUSERROLE_o(rs.getString(2));
			BigDecimal bg3 = checkNull(rs.getBigDecimal(3));
			bg3 = CalcUtil.checkRound(bg3, appConfig.roundDetail, "CALCULA001", appFields);
			row.setCALCULA001_o(bg3);

			return row;
		}
		
		BigDecimal checkNull(BigDecimal bd) {
			return bd == null ? new BigDecimal(0) : bd;
		}
	}
	
	/**
	 * Each column has a display string and a raw _o value. dsp is 1 for real rows and is set
	 * through Field(int) for the Field(0) placeholders in addSection. rowValues returns only the
	 * display strings, in column order.
	 */
	public static class Field implements FieldRow, Serializable {
	
		private String OPTID          = "";	
		private String OPTID_o        = "";
	
		private String USERROLE          = "";	
		private String USERROLE_o        = "";
	
		private String CALCULA001          = "";	
		private BigDecimal CALCULA001_o        = new BigDecimal(0);
	
		private int dsp;

		public String getOPTID() { return OPTID; }
		public void setOPTID(String value) { OPTID = value; }
	
		public String getOPTID_o() { return OPTID_o; }
		public void setOPTID_o(String value) { OPTID_o = value; }
	
		public String getUSERROLE() { return USERROLE; }
		public void setUSERROLE(String value) { USERROLE = value; }
	
		public String getUSERROLE_o() { return USERROLE_o; }
		public void setUSERROLE_o(String value) { USERROLE_o = value; }
	
		public String getCALCULA001() { return CALCULA001; }
		public void setCALCULA001(String value) { CALCULA001 = value; }
	
		public BigDecimal getCALCULA001_o() { return CALCULA001_o; }
		public void setCALCULA001_o(BigDecimal value) { CALCULA001_o = value; }
	
		public int getDsp() { return dsp; }

		public Field() {
			dsp = 1;
		}
		
		public Field(int dsp) {
			this.dsp = dsp;
		}
		
		public List rowValues() {
			List row = new ArrayList();
			row.add(OPTID); row.add(USERROLE); row.add(CALCULA001); 
			return row;
		}
	}

	/**
	 * Holds the column definitions and the SQL source tables; the constructor sets the tables,
	 * join and filter before any caller reads them.
	 */
	public static class Page extends PageAttrRpt {

		public Page() {
			setFiles();
		}
		
		public void setAdvSearchValues(List fields) { 
		}

		@SuppressWarnings("rawtypes")
		public List appFields() {  
			AppField fld = null;
			List fields = new ArrayList();

			// OPTID is key 1, ascending; queryList reads this key for the default sort and
			// doTotals breaks on it.
			fld = new AppField("OPTID", 50, "  ", " ", " ", 1, "", "Menu Option ID2", "");
			fld.setKey(1, "ASC", null, null);
			fields.add(fld);
			fld = new AppField("USERROLE", 50, "  ", " ", " ", 2, "", "Role", "");
			fields.add(fld);
			fld = new AppField("CALCULA001", 1, "00", " ", " ", 0, "", "COUNT", "-#,##0;#,##0");
			// CALCULA001 is computed in SQL, not in Java, and the Mapper reads it as result column
			// 3.
			fld.setCalc(true, "sql calc", "sql", "Y");
			fld.setCalc("", "1");
			fields.add(fld);

			addLogicals(fields);
			return fields;
		}
		
		void setFiles() {
			// T01 is the main table, left outer joined to T02 on OPTID, with one WHERE entry on
			// T02.USERROLE.
			String sqlFile = "GARTANIA.MRCSEC2 T01";
			boolean hasJoinFile = true;
			String sqlJoinType = " left outer join";
			String[] sqlJoinFile = {"GARTANIA.MRCSEC3 T02"};
			String[] sqlJoins = {"T01.OPTID=T02.OPTID "};
			String[] logicals = new String[0]; 
			String[] logicalFields = new String[0]; 
			String[][] sqlWhere = {{"T02.USERROLE","IN","Is null","AND"," "}};
			
			// The main table is entry 0 and each join table follows in order.
			sqlFiles = new ArrayList<String>();
			sqlFiles.add(0, sqlFile);
			
			if(sqlJoinFile != null) {
				for (int i = 0; i < sqlJoinFile.length; i++)
					sqlFiles.add(i+1, sqlJoinFile[i]);
			}

			this.sqlJoinType = sqlJoinType;
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
			// The runtime sequences are set up last, after the files, joins and WHERE values are
			// assigned.
			setRuntimeSeq();
		}
	}
	
	/**
	 * Command-line entry point that runs the report without a servlet container.
	 */
	public static void main(String[] args) {
		new R92161s().runCmd(args);
	}

	/**
	 * Same pipeline as queryAndSend, but records come from runCmdInit using the arguments. There
	 * is no sorting or top-records trim, and writeReport produces the output instead of an HTTP
	 * page.
	 */
	public void runCmd(String[] args)	{
		PageAttrRpt attr = new Page();
		List report = new ArrayList();
		runFromCommand = true;
		// initialization() runs before the fields and mapper are built, so _appConfig is ready for
		// the Mapper.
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

/*
 * Serves a report that lists PRCRT values with a CALCULA001 amount from GARTANIA.FENNELIN40,
 * grouping consecutive rows with the same PRCRT into subtotal sections under a grand total. doGet
 * reads request options into a Page and applies view, security and prompt checks, then either
 * shows the prompt, re-sorts a report held in the session, or builds the SQL and calls
 * queryAndSend. When email sending is on, it redirects and passes the work to a background runner
 * instead. queryAndSend and runCmd both run the same chain: queryList or runCmdInit, formatResult,
 * doTotals and setMapdata. Mapper builds Field rows from the result set, and Sorter orders rows or
 * sections.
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

public class R92190s extends ReportServlet {

	private Logger log = LogManager.getLogger(R92190s.class);

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		log.info("=====> " + _library + "/" + _appName + " starts...");

		Page attr = new Page();
		List appfields =  applyRequestsToAppfields(request, response, attr);
		String msg0 = getRequests(request, response, attr);
		// _query is rebuilt with this request's field list before the early return, so it is
		// replaced even when getRequests returns a message.
		_query = new DbQuery(new Mapper(appfields, _appConfig));
		if (msg0 != null) {return;}
		HttpSession session = request.getSession();
		ServletContext context = getServletContext();
		UserDefinedView myView = new UserDefinedView(request, response, context, _library + "." + _appName + "s" , getVisitor(request).getLoginUser());
		// Any nonzero result from the user-defined view stops handling here.
		int redirected = myView.runUserDefinedView(session);
		if (redirected != 0) {return;}
		if (session.isNew()) {
			attr.isFirstTime = true;
		}
		// When init is 1, the page maker is reset and the application configuration reloaded
		// before checkReload runs.
		if (attr.init == 1) {
			PageMaker.reset();
			loadAppConfig(null, null);
		}
		checkReload(attr, request);
		if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
			return;
		}

		Map dataMap = new HashMap();
		dataMap.put("view_select_list", myView.viewSelectList);
		setSubtotalLevelsForMap(dataMap, request);
		// A reorder request re-sorts the report already held in the session instead of querying
		// again. If nothing is stored, control falls through to the normal path.
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			List report = (List) session.getAttribute(_sessionKeyForReport);
			if (report != null) {
				report = sortReport(report, attr);
				report = TableSection.checkTop10(report, _appConfig.top_records);
				setGreyNames(appfields, attr);
				String dspsql = (String) session.getAttribute(_sessionKeyForDspSQL);
				attr.isReportPage = true;
				UtilRpt.writeHeadSplash(attr, this.getClass(), response);
				List savedRecords = getRecordsInSession(request, attr);
				formatResult(savedRecords, appfields, attr);
				// The map data is built from the unsorted session report, while the sorted and
				// trimmed copy is what gets sent.
				setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
				SqlStatement sqlstmt = getInitSql2(attr);
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);
				sendPage(request, response, report, attr, dataMap);
				return;
			}
		}

		String appSec = appSec(request, _library, _appName);
		// A failed security check keeps its message and forces run to 0, so the prompt page is
		// shown instead of the report.
		if (!appSec.equals("OK")) {
			attr.setMessage(appSec);
			attr.setRun(0);
		}
		SqlStatement sqlstmt = getInitSql2(attr);
		setVariables(request, response, dataMap, appfields, attr, sqlstmt);

		if (attr.getRun() == 0) {
			checkAdvSec(request, response, attr, appfields, sqlstmt);
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);
			displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			return;
		}
		// Each runtime sequence from index 1 up has its error code replaced by the configured
		// message text; index 0 is left unchanged. One-page apps then resend the report page with
		// no report; others show the prompt.
		attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);
		if (attr.hasError) {
			int n = attr.getRuntimeSequences().size();
			for (int i = 1; i < n; i++) {
				RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
				rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
			}
			checkAdvSec(request, response, attr, appfields, sqlstmt);
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);
			if (attr.appConfig.onePage == 1) {
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);
				sendPage(request, response, null, attr, dataMap);
			} else {
				displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			}
			return;
		}
		// Prompt selections are applied to sqlstmt for the configured database type before the
		// security and system-value steps change it further.
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
		rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
		session.setAttribute(_sessionKeyForStmt, sqlstmt);
		checkAdvSec(request, response, attr, appfields,sqlstmt);
		CheckSecureBy(request, sqlstmt, attr);
		setSystemValues(request, appfields, sqlstmt);

		// The redirect is sent first so the browser is answered, then the runner thread does the
		// work. This path returns after a 1.5-second pause without writing the end log line.
		if (attr.getEmail_send() == 1){
			// First send the redirect then continue task
			response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));

			Runnable email = new ReportDelayedRunner(request, response, dataMap, appfields, attr, sqlstmt);
			new Thread(email).start();
			try {
				// wait 1.5 seconds before returning
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return;
		}
		queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);
		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}

	void queryAndSend(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt) throws ServletException, IOException {
		// The mapper is rebuilt from the given field list, because callers such as a background
		// runner may pass a different list than the one doGet used.
		_query = new DbQuery(new Mapper(appfields, _appConfig));
		UtilRpt.writeHeadSplash(attr, this.getClass(), response);

		// This one-element array carries the displayed SQL text back out of queryList.
		String dspsqlar[] = new String[1];
		List records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);
		doCalculation(request, records, appfields);
		formatResult(records, appfields, attr);
		List report = new ArrayList();
		doTotals(records, appfields, report, attr);
		setMapdata(records, report, dataMap, attr);
		request.getSession();
		if (attr.getAdvancedSort() == 1) {
			// The report is saved before any sorting, so the stored copy keeps query order for
			// later reorder requests.
			saveReportInSession(request, report, attr);
		}
		if (attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0) {
			report = sortReport(report, attr);
		}
		// Only the copy trimmed by top_records is sent; report itself is the version already
		// saved.
		List report2 = TableSection.checkTop10(report, _appConfig.top_records);
		setDebugData(dspsqlar[0], attr, request);
		attr.isReportPage = true;
		attr.emptyRow = new Field();
		sendPage(request, response, report2, attr, dataMap);
	}

	/**
	 * The sort column becomes the first key field. The sort type defaults to 1 when that key is
	 * ASC and 0 otherwise, and the sort_typ parameter can override it. When attr.hasError is set,
	 * no query runs: the list comes back empty and the SQL text shown is the statement's own.
	 */
	List queryList(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, String[] dspsqlar, SqlStatement sqlstmt) throws ServletException, IOException {
		AppField firstKey = AppField.firstKey(appfields);
		attr.setSort_column(firstKey.name);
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
			String sesKey = _library + _appName + _sessionKey1PageReportRecords;
			if (request != null && request.getSession() != null) {
				// Records from an earlier request are cleared first. They are stored again only
				// for one-page selection requests that returned at least one row, and
				// dbRecordExist records that outcome.
				request.getSession().setAttribute(sesKey, null); // clean previous records
				if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
					attr.dbRecordExist = false;
					if (records.size() > 0) {
						request.getSession().setAttribute(sesKey, records);
						attr.dbRecordExist = true;
					}
				}
			}
			String runError = queryobj.getError();
			// A query error message takes precedence. The "record-does-not-exist" message is used
			// only when the query succeeded with zero rows.
			if (runError != null && runError.trim().length() > 0) {
				attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
			} else {
				if (records.size() == 0) {
					attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));
				}
			}
			// Too many rows empties the list outside prompt pages. For example, with
			// max_web_records 500, 501 rows leave no records.
			if (records.size() > _appConfig.max_web_records && !attr.ispromptPage) {
				records.clear();
			}
			dspsql = queryobj.getSql().sqlstmt;
		}
		dspsqlar[0] = dspsql;
		return records;
	}

	/**
	 * By default detail rows are hidden, both the grand total and the PRCRT subtotal are shown,
	 * and no new page starts at level 1.
	 */
	public void initApplicationAttributes() {
		_appName = "R92190";
		_appNumber = 92190;
		_library = "GARTANIA";

		_showDetailDft = 0;
		_showTotalDft[0] = 1;
		_showTotalDft[1] = 1;

		_newPage[1] = false;
	}

	public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request) {
		// Both parameters default to 0 when absent, matching the showTotal values read in
		// applyRequestsToAppfields.
		dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0));
		dataMap.put("S_PRCRT", Util.getRequestParam(request, "S_PRCRT", 0));

	}

	/**
	 * "row" holds the first record and "row0" holds the last. Both are blank Fields when there are
	 * no records.
	 */
	public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr) {
		int rows  = records.size();
		Field f0 = rows > 0 ? (Field) records.get(0) : new Field();
		Field fl = rows > 0 ? (Field) records.get(rows - 1) : new Field();
		Field fg = new Field(); // grand totals
		if (report.size() > 0) {
			// The last section built by doTotals is level 0, so subtotal 0 is the grand total, or
			// a Field(0) placeholder when showTotal[0] is off.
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

	// Runtime Application attributes

	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		// showTotal[0] comes from G_TOTAL and controls the grand total; showTotal[1] comes from
		// S_PRCRT and controls the per-PRCRT subtotal. Both default to 0.
		List appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);
		attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
		attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
		attr.showTotal[1] = Util.getRequestParam(req, "S_PRCRT", 0);
		return appfields;
	}

	void displayPrompt(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, SqlStatement sqlstmt) throws ServletException, IOException {
		// The prompt starts with empty map data, so the template always finds row, grandTotal and
		// the other keys.
		setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);
		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
			setDropdowns(appfields, attr, sqlstmt);
		}
		String sesKey = _library + _appName + _sessionKey1PageReportRecords;
		request.getSession().setAttribute(sesKey, null); // clean previous records

		// For one-page selection pages that pass security, details are turned off and subtotals
		// on, and a separate statement is queried. Its return value is not used; only the session
		// records and message set by queryList take effect.
		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK")) {
			attr.showDetail = 0;
			attr.showTotal[1] = 1;
			SqlStatement sqlstmt_d = getInitSql2(attr);
			SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
			ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
			rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);
			CheckSecureBy(request, sqlstmt_d, attr);
			String dspsql[] = new String[1];
			setSystemValues(request, appfields, sqlstmt_d);
			queryList(request, response, dataMap, appfields, attr, getVisitor(request), dspsql, sqlstmt_d);
		}
		sendPage(request, response, null, attr, dataMap);
	}

	void doCalculation(HttpServletRequest req, List rows,
			List appfields) {
		CalcUtil caclulaUtil = new CalcUtil();
		String workFld = "";
		double CALCULA001 = 0;

		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();

			// Mapper replaces a null column 2 with zero, so this Number cast does not meet null
			// for database rows.
			CALCULA001 = ((Number) row.getCALCULA001_o()).doubleValue();

		}

	}

	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
		CalcUtil caclulaUtil = new CalcUtil();
		String val = "";

		// runCmd calls this with a null request and a null statement.
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);

	}

	void formatResult(List rows, List appfields, PageAttrRpt attr) {
		// Display strings are produced from the raw _o values using the page's output format.
		FormatNumber fmt = new NumberFormat(attr.outfmt);

		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			formatRow(row, appfields, fmt);
		}
	}

	void formatRow(Field row, List appfields, FormatNumber fmt) {

		row.setPRCRT(fmt.format(row.getPRCRT_o(), "PRCRT", appfields));
		row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));

	}

	/**
	 * Control break on PRCRT. totals[0] accumulates the grand total and totals[1] the current
	 * PRCRT group. With rows A(2), A(3), B(5): at B a level-1 section holds the A rows with
	 * subtotal 5 and totals[1] resets, and at the end a level-0 section holds grand total 10 and
	 * B's subtotal 5. An empty list adds no section.
	 */
	void doTotals(List rows, List appfields, List report, PageAttrRpt attr) {
		List details = new ArrayList();
		int subTotals = 2 ;

		Field[] totals = new Field[subTotals];
		for (int i = 0; i < subTotals; i++) {
			totals[i] = new Field();
		}

		String savePRCRT = "";
		boolean firstTime = true;

		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field)iter.next();
			// A break happens only after the first row, when compString returns false for the
			// saved and current PRCRT, and when key level 1 is included.
			if (!firstTime && !UtilRpt.compString(savePRCRT, 		row.getPRCRT_o()) && attr.includeKey(1)) {
				addSection(details,  totals, 1, appfields, report, attr); details = new ArrayList();
			}
			details.add(row);
			addSubtotal1(totals, row);
			savePRCRT = 		row.getPRCRT_o();
			firstTime = false;
		}
		if (rows.size() > 0) {
			addSection(details, totals, 0, appfields, report, attr);
		}
	}

	/**
	 * Every level gets each row's amount, and each total takes the row's PRCRT, so a subtotal
	 * carries its group's key.
	 */
	void addSubtotal1(Field[] totals, Field row) {
		for (int i = 0; i < totals.length; i++) {
			Field total = totals[i];
			total.setPRCRT_o(row.getPRCRT_o());
			total.setCALCULA001_o(total.getCALCULA001_o().add(row.getCALCULA001_o()));

		}
	}

	void addSection(List details, Field[] totals, int level, List appfields, List report, PageAttrRpt attr) {
		FormatNumber fmt = new NumberFormat();
		TableSection section = new TableSection();
		section.setLevel(level);
		section.setLastDetail(details);
		if (attr.showDetail == 1) {
			section.setDelailRows(details);
		}
		section.setLastDetailBlank(new Field());
		// Levels below this section's level get Field(0) placeholders, so subtotal indices line up
		// with the totals indices.
		for (int i = 0; i < level; i++) {
			section.getSubtotals().add(new Field(0));
			section.getSubtotalsc().add(new Field(0));
		}
		for (int i = level; i < totals.length; i++) {
			// A hidden level shows a Field(0) in subtotals, but subtotalsc always gets the real
			// total.
			if (attr.showTotal[i] == 1) {
				formatRow(totals[i], appfields, fmt);
				section.getSubtotals().add(totals[i]);
			} else {
				section.getSubtotals().add(new Field(0));
			}
			section.getSubtotalsc().add(totals[i]);
			// setCalcTotal is called only for level 0, the final section, since totals has two
			// entries.
			if (level < totals.length - 1) {
				setCalcTotal(report, i, totals[i]);
			}
			// The section keeps the old total object, and accumulation restarts in a fresh one.
			totals[i] = new Field();
		}
		report.add(section);
	}

	void checkAdvSec( HttpServletRequest request, HttpServletResponse response,
			Page attr, List appfields, SqlStatement sqlstmt
			) {
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
	}

	// record sorter methods
	public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals) {
		// sort records using advanced sort
		if (sortTotals)
			Collections.sort(list, new R92190s.Sorter(sortCol, colType, lastLvl));
		else
			Collections.sort(list, new R92190s.Sorter(sortCol, colType));
	}

	/**
	 * The two-argument form compares Field rows. The three-argument form compares TableSections by
	 * their subtotal at lastLvl.
	 */
	class Sorter implements Comparator {

		private String name;
		private int aord;
		private int lastLvl;
		private boolean sortTotals;

		public Sorter(String name, int aord) {
			this.name = name;
			// An aord of 1 gives a multiplier of -1, so a comparison result of 1 becomes -1 and
			// the order is descending.
			this.aord = aord == 1 ? -1 : 1; // rpt aord 1=desc 0=asc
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
				// For level-1 sections, index 0 is a Field(0) placeholder, so lastLvl 0 would
				// compare placeholders.
				f1 = (Field) sec1.getSubtotals().get(lastLvl);
				f2 = (Field) sec2.getSubtotals().get(lastLvl);
			} else {
				f1 = (Field) o1;
				f2 = (Field) o2;
			}

			int comp = 0;

			// A column name other than these two leaves comp at 0, and Collections.sort keeps the
			// original order because its sort is stable.
			if (name.equals("PRCRT")) { comp = CompareValue.compare(f1.getPRCRT_o(), f2.getPRCRT_o(), " ", " ", ""); }
			if (name.equals("CALCULA001")) { comp = CompareValue.compare(f1.getCALCULA001_o(), f2.getCALCULA001_o(), " ", " ", ""); }
			return comp * aord;
		}
	}

	// build rows from the DB result set
	static class Mapper extends ResultMapper {
		private List appFields;
		private AppConfigRpt appConfig;

		public Mapper(List appFields, AppConfigRpt appConfig) {
			this.appFields = appFields;
			this.appConfig = appConfig;
		}
		/**
		 * Column 1 is PRCRT and column 2 the amount. A null amount becomes zero and is then
		 * rounded by checkRound using roundDetail.
		 */
		public Object mapRow(ResultSet rs, int index) throws SQLException {
			Field row = new Field();
			row.setPRCRT_o(rs.getString(1));
			BigDecimal bg2 = checkNull(rs.getBigDecimal(2));
			bg2 = CalcUtil.checkRound(bg2, appConfig.roundDetail , "CALCULA001", appFields);
			row.setCALCULA001_o(bg2);
			return row;
		}
		BigDecimal checkNull(BigDecimal bd) {
			return  (bd == null) ? new BigDecimal(0) : bd;
		}
	}

	/**
	 * The _o fields hold raw values and the plain fields hold formatted strings. dsp is 1 by
	 * default, and Field(0) marks a placeholder.
	 */
	public static class Field implements FieldRow, Serializable {
		private String PRCRT;
		private String PRCRT_o;
		private String CALCULA001;
		private BigDecimal CALCULA001_o;


		private int dsp;
		public String getPRCRT() { return PRCRT; }
		public void setPRCRT(String value) { PRCRT = value; }

		public String getPRCRT_o() { return PRCRT_o; }
		public void setPRCRT_o(String value) { PRCRT_o = value; }

		public String getCALCULA001() { return CALCULA001; }
		public void setCALCULA001(String value) { CALCULA001 = value; }

		public BigDecimal getCALCULA001_o() { return CALCULA001_o; }
		public void setCALCULA001_o(BigDecimal value) { CALCULA001_o = value; }


		public int getDsp() { return dsp; }
		/**
		 * A zero amount and empty strings let totals add into a new Field without null checks.
		 */
		public Field() { PRCRT = ""; PRCRT_o = ""; CALCULA001 = ""; CALCULA001_o = new BigDecimal(0); dsp = 1;  }
		public Field(int dsp) { this(); this.dsp = dsp;}
		/**
		 * Only the formatted strings are returned, in column order PRCRT, CALCULA001.
		 */
		public List rowValues() {
			List row = new ArrayList();
			row.add(PRCRT);
			row.add(CALCULA001);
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
		 * PRCRT is the ascending first key that queryList sorts by. CALCULA001 is a value
		 * calculated in SQL and edited with the pattern "-#,##0;#,##0".
		 */
		public List appFields() {
			AppField fld = null;
			List fields = new ArrayList();
			fld = new AppField("PRCRT", 10, "  ", " ", " ", 1, "", "Profile who created appl",""); fld.setKey(1, "ASC", null, null); fields.add(fld);
			fld = new AppField("CALCULA001", 1, "00", " ", " ", 0, "", "COUNT","-#,##0;#,##0");
			fld.setCalc(true, "sql calc", "sql", "Y");
			fld.setCalc("","1");
			fields.add(fld);

			addLogicals(fields);
			return fields;
		}

		/**
		 * sqlFiles gets the main table at index 0 and then any join files in order. Here
		 * sqlJoinFile is null, so only the main table with alias T01 is added before setRuntimeSeq
		 * runs.
		 */
		void setFiles() {
			String sqlFile = "GARTANIA.FENNELIN40 T01";
			boolean hasJoinFile = false;
			String[] sqlJoinFile = null;
			String[] sqlJoins = null;
			String sqlJoinType   = null;
			String[] logicals = new String[0];
			String[] logicalFields = new String[0];
			String[][] sqlWhere = null;

			sqlFiles = new ArrayList();
			sqlFiles.add(0, sqlFile);
			if (sqlJoinFile != null) {
				for (int i = 0; i < sqlJoinFile.length; i++) {
					sqlFiles.add(i + 1, sqlJoinFile[i]);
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
		new R92190s().runCmd(args);
	}

	/**
	 * runFromCommand is set before initialization. This path does no sorting, top-record trimming
	 * or session saving before writeReport.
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
		// Create graph for PDF if requested
		UtilRpt.setforPDFGraph(dataMap, attr, _library, _appConfig, this);
		attr.emptyRow = new Field();
		writeReport(attr, dataMap, report);
	}
}

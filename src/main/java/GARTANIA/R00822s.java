/*
 * Serves a grouped report over a main table joined to a second table, both as a servlet and from
 * the command line. doGet reads request parameters into a Page and then takes one of several
 * routes: the prompt screen, a re-sort of a report cached in the session, a background email run,
 * or a fresh query. On the query route, Mapper turns each result row into a Field, formatResult
 * fills the display strings, and doTotals splits consecutive rows with equal OOPNUM into
 * TableSection objects with subtotals, ending with a grand-total section. setMapdata then exposes
 * the first row, the last row and the grand total to the page. Session attributes carry the
 * report, the statement and the records between requests, and runCmd runs the same mapping,
 * formatting and totals steps to write the report instead of sending a page.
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
 * Report servlet identified by the library, name and number set in initApplicationAttributes.
 */
public class R00822s extends ReportServlet {

	private Logger log = LogManager.getLogger(R00822s.class);

	/**
	 * Each early return below ends the request once a page, redirect or error has been written: a
	 * message from getRequests, a redirect by the user-defined view, a configuration error, a
	 * cached re-sort, the prompt, prompt-key errors, or the email redirect. Only when none of
	 * these applies does it reach queryAndSend.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		log.info("=====> " + _library + "/" + _appName + " starts...");
		Page attr = new Page(); // Create page attributes object
		List appfields = applyRequestsToAppfields(request, response, attr);
		String msg0 = getRequests(request, response, attr);
		// The mapper is built before msg0 is checked, so _query holds a mapper for this request's
		// fields even when the request stops here.
		_query = new DbQuery(new Mapper(appfields, _appConfig));
		if (msg0 != null) return;

		HttpSession session = request.getSession(); // Get a HttpSession
		ServletContext context = getServletContext();
		UserDefinedView myView = new UserDefinedView(request, response, context, _library
				+ "." + _appName + "s", getVisitor(request).getLoginUser());
		// A non-zero result means the view has already redirected the browser, so nothing more may
		// be written.
		int redirected = myView.runUserDefinedView(session);
		if (redirected != 0) return;

		if (session.isNew()) attr.isFirstTime = true;
		// An init request resets PageMaker and reloads the configuration before checkReload, so
		// the errorMsg test below sees the reloaded configuration.
		if (attr.init == 1) {
			PageMaker.reset();
			loadAppConfig(null, null);
		}
		checkReload(attr, request);

		if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
			return;
		}

		Map dataMap = new HashMap(); // Map of variables set in jsp
		dataMap.put("view_select_list", myView.viewSelectList);
		setSubtotalLevelsForMap(dataMap, request);
		// Reorder re-sorts the report kept in the session without querying again; if no report is
		// stored, control falls through to the normal path.
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			List report = (List)session.getAttribute(_sessionKeyForReport);
			if (report != null) {
				report = sortReport(report, attr);
				report = TableSection.checkTop10(report, _appConfig.top_records);
				setGreyNames(appfields, attr);
				String dspsql = (String)session.getAttribute(_sessionKeyForDspSQL);
				attr.isReportPage = true;
				UtilRpt.writeHeadSplash(attr, this.getClass(), response);
				List savedRecords = getRecordsInSession(request, attr);
				formatResult(savedRecords, appfields, attr);
				// The grand total is looked up in the report list as read from the session, while
				// the page is sent the sorted and trimmed list.
				setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
				SqlStatement sqlstmt = getInitSql2(attr);
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);
				sendPage(request, response, report, attr, dataMap);
				return;
			}
		}
		// Any answer other than "OK" is shown as the message and forces run to 0, which sends the
		// user to the prompt below.
		String appSec = appSec(request, _library, _appName);
		if (!appSec.equals("OK")) { attr.setMessage(appSec); attr.setRun(0); }
		SqlStatement sqlstmt = getInitSql2(attr);
		setVariables(request, response, dataMap, appfields, attr, sqlstmt);
		if (attr.getRun() == 0) {
			checkAdvSec(request, response, attr, appfields, sqlstmt);	// advanced security
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);
			displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			return;
		}
		// checkPromptKeys2 returns true when a prompt value failed its check. The loop starts at
		// index 1, so the first runtime sequence keeps its error code untranslated.
		attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);
		if (attr.hasError) {
			int n = attr.getRuntimeSequences().size();
			for(int i = 1; i < n; i++) {
				RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
				rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
			}
			checkAdvSec(request, response, attr, appfields, sqlstmt); // advanced security
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);

			// With onePage set to 1, the page itself is sent with a null report, so errors appear
			// on the page rather than on a separate prompt.
			if (attr.appConfig.onePage == 1) {
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);
				sendPage(request, response, null, attr, dataMap);
			} else
				displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			return;
		}
		// changeForPrompt applies the prompt values to the statement for this database type. The
		// statement is stored in the session before the security and system values are applied.
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
		rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
		session.setAttribute(_sessionKeyForStmt, sqlstmt);
		
		checkAdvSec(request, response, attr, appfields, sqlstmt); // advanced security
		CheckSecureBy(request, sqlstmt, attr); // secure by
		setSystemValues(request, appfields, sqlstmt);
		if (attr.getEmail_send() == 1) {
			// The browser is redirected first; R00822t then does the query and mail on its own
			// thread, using a copy of the request and a response of its own.
			response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
			Runnable email = new R00822t(request, response, dataMap, appfields, attr, sqlstmt);
			new Thread(email).start();
			// The 1.5 second pause comes after the thread starts and before doGet returns; an
			// interrupt is only printed.
			try {Thread.sleep(1500); } catch(InterruptedException e){ e.printStackTrace(); }; // Wait for 1.5 sec.
			return;
		}
		queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);
		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}

	/**
	 * The steps run in a fixed order: query, calculate, format, total, map data, then sort and
	 * trim. Formatting must come before doTotals because rows are placed into sections as they
	 * are, and a re-sort needs the unsorted report saved first. dspsqlar is a one-element array
	 * that queryList fills with the SQL text for setDebugData.
	 */
	void queryAndSend(HttpServletRequest request, HttpServletResponse response, Map dataMap,
			List appfields, PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt)
			throws ServletException, IOException {

		_query = new DbQuery(new Mapper(appfields, _appConfig));
		UtilRpt.writeHeadSplash(attr, this.getClass(), response);
		String[] dspsqlar = new String[1];
		List records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);
		doCalculation(request, records, appfields);		// calculation
		formatResult(records, appfields, attr);
	
		List report = new ArrayList();			// the list of table section objects to report
		doTotals(records, appfields, report, attr);						// <S> grand total and subtotals
		setMapdata(records, report, dataMap, attr);
		HttpSession session = request.getSession();
		// The report is saved before sorting, so a later reorder request starts from the order the
		// totals were built in.
		if (attr.getAdvancedSort() == 1) saveReportInSession(request, report, attr);
		if (attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0)
			report = sortReport(report, attr);	// Sort by given sort_col and sort_type
		// Only report2, cut to top_records by checkTop10, goes to the page; the full report is not
		// sent.
		List report2 = TableSection.checkTop10(report, _appConfig.top_records);// select the top N records
		setDebugData(dspsqlar[0], attr, request); // save QM SQL statement
		attr.isReportPage = true;
		attr.emptyRow = new Field();

		sendPage(request, response, report2, attr, dataMap);		// send to the page

	}

	/**
	 * Returns the mapped records, or an empty list when attr.hasError is set, in which case no
	 * query runs and dspsqlar gets the statement text unchanged.
	 */
	List queryList(HttpServletRequest request, HttpServletResponse response, Map dataMap,
			List appfields, PageAttrRpt attr, Visitor visitor, String[] dspsqlar, SqlStatement sqlstmt)
			throws ServletException, IOException {

		AppField firstKey = AppField.firstKey(appfields);
		attr.setSort_column(firstKey.name);
		// The first key is OOPNUM with "ASC" in Page.appFields, so the default is 1; a sort_typ
		// request parameter overrides it.
		int sortTypeApp = firstKey.key.getAscDesc().equals("ASC") ? 1 : 0;
		int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
		attr.setSort_type(sortType);
		setGreyNames(appfields, attr);

		List records = new ArrayList();			// the records read from the file
		String dspsql = sqlstmt.sqlstmt;
						// Execute SQL statement
		if (!attr.hasError) {
			QueryObj  queryobj = new QueryObj();
			runQuery(queryobj, sqlstmt, attr);
			records = queryobj.getListResult();
			saveRecordsInSession(request, records, attr);
						// save results for page.jsp, oneRecord=Y
			String sesKey = _library + _appName + _sessionKey1PageReportRecords;
			if (request != null && request.getSession() != null) {
				// The one-record key is cleared first, so records from an earlier request never
				// stay behind. It is filled only for one-page selections that return at least one
				// row.
				request.getSession().setAttribute(sesKey, null);
				if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {// One record
					attr.dbRecordExist = false;
					if (records.size() > 0) {
						request.getSession().setAttribute(sesKey, records);
						attr.dbRecordExist = true;
					}
				}
			}
						// Is there a error from the SQL statement?
			String runError = queryobj.getError();
			// An SQL error message takes precedence over the "record-does-not-exist" message for
			// an empty result.
			if (runError != null && runError.trim().length() > 0) {
				attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
			} else if (records.size() == 0) {
				attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));
			}
						// Do not run this report if too many
			if (records.size() > _appConfig.max_web_records && !attr.ispromptPage) records.clear();
			dspsql = queryobj.getSql().sqlstmt;
		}
		dspsqlar[0] = dspsql;
		return records;
	}

	/**
	 * By default detail rows are hidden and both subtotal levels are shown; index 0 is the G_TOTAL
	 * level and index 1 is the S_OOPNUM level.
	 */
	public void initApplicationAttributes() {
		_appName = "R00822";
		_appNumber = 822;
		_library = "GARTANIA";

		_showDetailDft = 0;
		_showTotalDft[0] = 1;			// subtotal level 1
		_showTotalDft[1] = 1;			// subtotal level 2
		_newPage[1] = false;

	}

	/**
	 * Both values default to 0 when the parameter is absent and are put in the page map under the
	 * same names.
	 */
	public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request) {
		dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0));
		dataMap.put("S_OOPNUM", Util.getRequestParam(request, "S_OOPNUM", 0));
	}

	/**
	 * The "row0" key gets the last record and "row" gets the first. With no records, both are new
	 * Field objects with dsp 1 and empty values. The grand total is element 0 of the last
	 * section's subtotals, which is a Field(0) placeholder when showTotal[0] is not 1. With an
	 * empty report it is a new Field.
	 */
	public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr) {
		int rows = records.size();
		Field f0 = rows > 0 ? (Field)records.get(0) : new Field();
		Field fl = rows > 0 ? (Field)records.get(rows-1) : new Field();
		Field fg = new Field();
		if (report.size() > 0) {
								// The grand total section is last in report
			TableSection gsec = (TableSection)report.get(report.size()-1);
			fg = (Field)gsec.getSubtotals().get(0);
		}
		dataMap.put("row0", fl);
		dataMap.put("row", f0);
		dataMap.put("grandTotal", fg);
		dataMap.put("grandTotal0", fg);
		dataMap.put("calc", new Calc(attr));
		dataMap.put("grpval", new FixGroupValue());
		dataMap.put("detailsCounter", rows);			// Nbr of detail records
	}

	/**
	 * The request values overwrite the show flags for this request, with 0 when a parameter is
	 * missing: D_DETAIL sets showDetail, G_TOTAL sets showTotal[0] and S_OOPNUM sets showTotal[1].
	 */
	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		List appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);
		attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
		attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0); // Subtotal levels showing at this requst
		attr.showTotal[1] = Util.getRequestParam(req, "S_OOPNUM", 0);
		return appfields;
	}

	/**
	 * For one-page selections that pass the application check, it hides details, forces the
	 * level-1 subtotal on and runs queryList on a separate statement built from getInitSql2. That
	 * fills the session records and the message used by page.jsp; the returned list is not kept.
	 * The page is always sent with a null report.
	 */
	void displayPrompt(HttpServletRequest request, HttpServletResponse response,  Map dataMap,
			List appfields, PageAttrRpt attr, SqlStatement sqlstmt)
			throws ServletException, IOException {	// Send data to the promp screen, if any

		setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);
		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) setDropdowns(appfields, attr, sqlstmt);
								// save results for page.jsp, oneRecord=Y
		String sesKey = _library + _appName + _sessionKey1PageReportRecords;
		request.getSession().setAttribute(sesKey, null);
						//  oneRecord
		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK")) {
			attr.showDetail = 0;
			attr.showTotal[1] = 1;
			SqlStatement sqlstmt_d = getInitSql2(attr);
			SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
			ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
			rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);
			CheckSecureBy(request, sqlstmt_d, attr);

						// Get the SQL where for the SQL statement
			String[] dspsqlar = new String[1];
			setSystemValues(request, appfields, sqlstmt_d); 
			queryList(request, response, dataMap, appfields, attr, getVisitor(request), dspsqlar, sqlstmt_d);
		}
		sendPage(request, response, null, attr, dataMap);
	}

	void doCalculation(HttpServletRequest req, List rows, List appfields) {

		CalcUtil calcUtil = new CalcUtil();
		String workFld = "";
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field field = (Field)iter.next();

		}
	}

	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {

		CalcUtil calcUtil = new CalcUtil();		// Set system value for CALC in the sqlobj
		String val = "";

		// Writes the CALC system values for the app fields into the statement; runCmd calls this
		// with a null request and a null statement.
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);

	}

	/**
	 * Detail rows use attr.outfmt, while subtotal rows in addSection are formatted with a default
	 * NumberFormat.
	 */
	void formatResult(List rows, List appfields, PageAttrRpt attr) {

		FormatNumber fmt = new NumberFormat(attr.outfmt); // Standard format

		Iterator iter = rows.iterator();
		while (iter.hasNext()) { // Format each field in a record
			Field row = (Field)iter.next();
			formatRow(row, appfields, fmt);
		}
	}

	/**
	 * Each display string is produced from its raw _o value and the field's entry in appfields,
	 * which holds the edit pattern.
	 */
	void formatRow(Field row, List appfields, FormatNumber fmt) {

		row.setPROFL(fmt.format(row.getPROFL_o(), "PROFL", appfields));
		row.setOOPTYP(fmt.format(row.getOOPTYP_o(), "OOPTYP", appfields));
		row.setOOPNUM(fmt.format(row.getOOPNUM_o(), "OOPNUM", appfields));
		row.setOOPNAM(fmt.format(row.getOOPNAM_o(), "OOPNAM", appfields));
		row.setRETDS(fmt.format(row.getRETDS_o(), "RETDS", appfields));
		row.setDATLST(fmt.format(row.getDATLST_o(), "DATLST", appfields));
		row.setTIMESR(fmt.format(row.getTIMESR_o(), "TIMESR", appfields));
		row.setPRCRT(fmt.format(row.getPRCRT_o(), "PRCRT", appfields));
		row.setOOPLOC(fmt.format(row.getOOPLOC_o(), "OOPLOC", appfields));

	}

	/**
	 * Builds the report in place. A level-1 section is closed whenever OOPNUM changes and key 1 is
	 * included, and one grand-total section is added at the end. An empty row list adds no
	 * sections. The PI start value is never compared, because firstTime skips the check on the
	 * first row. For example, OOPNUM values 10, 10, 20 produce a level-1 section with the first
	 * two rows and a level-1 total of 20, then a grand section holding row three, a grand total of
	 * 40 and a level-1 total of 20. Without key 1, one grand section holds all rows.
	 */
	void doTotals(List rows, List appfields, List report, PageAttrRpt attr) {

		List details = new ArrayList();
		int subTotals = 2;
		Field[] totals = new Field[subTotals];

		for (int i=0; i < subTotals; i++) totals[i] = new Field();
		BigDecimal saveOOPNUM = new BigDecimal(Math.PI);
		boolean firstTime = true;

		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field)iter.next();
						// Should we create a subtotal section?
			if (!firstTime && saveOOPNUM.compareTo(row.getOOPNUM_o()) != 0 && attr.includeKey(1)) {
				addSection(details, totals, 1, appfields, report, attr); // do a subtotal
				details = new ArrayList();	 		// new detail group
			}
						// Add row to detail group for the detail list
			details.add(row);
						// Add row to each subtotal Field
			addSubtotal1(totals, row);
			saveOOPNUM = row.getOOPNUM_o();
			firstTime = false;
		}
		if (rows.size() > 0) addSection(details, totals, 0, appfields, report, attr); // grand total
	}

	/**
	 * OOPNUM, DATLST and TIMESR are summed at every level. The text fields are overwritten, so a
	 * total carries the text of the last row it received.
	 */
	void addSubtotal1(Field[] totals, Field row)  {
		for (int i = 0; i < totals.length; i++) {
			Field total = totals[i];
			total.setPROFL_o(row.getPROFL_o());
			total.setOOPTYP_o(row.getOOPTYP_o());
			total.setOOPNUM_o(total.getOOPNUM_o().add(row.getOOPNUM_o()));
			total.setOOPNAM_o(row.getOOPNAM_o());
			total.setRETDS_o(row.getRETDS_o());
			total.setDATLST_o(total.getDATLST_o().add(row.getDATLST_o()));
			total.setTIMESR_o(total.getTIMESR_o().add(row.getTIMESR_o()));
			total.setPRCRT_o(row.getPRCRT_o());
			total.setOOPLOC_o(row.getOOPLOC_o());
		}
	}

						// Add a new section in report
	void addSection(List details, Field[] totals, int level, List appfields, List report, PageAttrRpt attr) {
		FormatNumber fmt = new NumberFormat();
		TableSection section = new TableSection();
		section.setLevel(level);				// < Section level: grand total=0, G_TOTAL=1 ... >, applies to subsections in report
		section.setLastDetail(details);
		// lastDetail always holds the group's rows, but the rows are shown in the section only
		// when showDetail is 1.
		if (attr.showDetail == 1) section.setDelailRows(details);
		section.setLastDetailBlank(new Field());
		for (int i = 0; i < level; i++) {
			section.getSubtotals().add(new Field(0));  // Empty subtotal fields for lower total levels
			section.getSubtotalsc().add(new Field(0)); // Empty subtotal fields for formatted totals
		}

		for (int i = level; i < totals.length; i++) {
			if (attr.showTotal[i] == 1) {
				formatRow(totals[i], appfields, fmt); 	// format the subtotal
				section.getSubtotals().add(totals[i]);	// subtotal section
			} else {
				section.getSubtotals().add(new Field(0));
			}
			section.getSubtotalsc().add(totals[i]);
			if (level < totals.length-1) {
				setCalcTotal(report, i, totals[i]);	// set calc total, for example %
			}
			totals[i] = new Field();
		}
		report.add(section);
	}

						// advanced security
	void checkAdvSec(HttpServletRequest request, HttpServletResponse response,  Page attr,
			List appfields, SqlStatement sqlstmt) {

		SqlBuilderFactory.instance(_appConfig.dbtype);
	}

						// sort
	public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals) {

		// Collections.sort is stable, so rows that compare equal keep their order. With
		// sortTotals, whole sections are ordered by their subtotal at lastLvl.
		if (sortTotals) {
			Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
		} else {
			Collections.sort(list, new Sorter(sortCol, colType));
		}
	}

	/**
	 * Compares report rows, or sections by one subtotal, on the column named by name; a name
	 * matching no column makes every pair compare as equal.
	 */
	class Sorter implements Comparator {

		private String name;
		private int aord;
		private int lastLvl;
		private boolean sortTotals;

		public Sorter(String name, int aord) {
			this.name = name;
			// colType 1 turns into a multiplier of -1, which reverses the result of CompareValue;
			// any other value keeps it.
			this.aord = aord == 1 ? -1 : 1;
		}

		public Sorter(String name, int aord, int lastLvl) {
			this(name, aord);
			this.lastLvl = lastLvl;
			this.sortTotals = true;
		}

		public int compare(Object o1, Object o2) {

			Field f1 = null;
			Field f2 = null;
			if (sortTotals) {
				TableSection sec1 = (TableSection)o1;
				TableSection sec2 = (TableSection)o2;
				// lastLvl must be a valid index into every section's subtotals list. addSection
				// pads the list, so indexes 0 and 1 both exist in each section.
				f1 = (Field)sec1.getSubtotals().get(lastLvl);
				f2 = (Field)sec2.getSubtotals().get(lastLvl);
			} else {
				f1 = (Field)o1;
				f2 = (Field)o2;
			}
			int comp = 0;
			if (name.equals("PROFL")) comp = CompareValue.compare(f1.getPROFL_o(), f2.getPROFL_o(), " ", " ", "");
if (name.equals("OOPTYP")) comp = CompareValue.compare(f1.getOOPTYP_o(), f2.getOOPTYP_o(), " ", " ", "");
if (name.equals("OOPNUM")) comp = CompareValue.compare(f1.getOOPNUM_o(), f2.getOOPNUM_o(), " ", " ", "");
if (name.equals("OOPNAM")) comp = CompareValue.compare(f1.getOOPNAM_o(), f2.getOOPNAM_o(), " ", " ", "");
if (name.equals("RETDS")) comp = CompareValue.compare(f1.getRETDS_o(), f2.getRETDS_o(), " ", " ", "");
if (name.equals("DATLST")) comp = CompareValue.compare(f1.getDATLST_o(), f2.getDATLST_o(), " ", " ", "");
if (name.equals("TIMESR")) comp = CompareValue.compare(f1.getTIMESR_o(), f2.getTIMESR_o(), " ", " ", "");
if (name.equals("PRCRT")) comp = CompareValue.compare(f1.getPRCRT_o(), f2.getPRCRT_o(), " ", " ", "");
if (name.equals("OOPLOC")) comp = CompareValue.compare(f1.getOOPLOC_o(), f2.getOOPLOC_o(), " ", " ", "");
			// The column names are distinct, so at most one of the tests above sets comp.
			return comp * aord;
		}
	}				// end-of-class Sorter

				// Mapper to map records returned from SQL to Bean objects

	static class Mapper extends ResultMapper {

		private List appFields;
		private AppConfigRpt appConfig;

		public Mapper(List appFields, AppConfigRpt appConfig) {
			this.appFields = appFields;
			this.appConfig = appConfig;
		}

					// Create a Bean object and map values from a SQL result set
		public Object mapRow(ResultSet r, int rowIndex) throws SQLException {

			Field row = new Field();
			row.setPROFL_o(r.getString(1));
			row.setOOPTYP_o(r.getString(2));
			BigDecimal bg3 = checkNull(r.getBigDecimal(3));
			bg3 = CalcUtil.checkRound(bg3, appConfig.roundDetail, "OOPNUM", appFields);
			row.setOOPNUM_o(bg3);
			row.setOOPNAM_o(r.getString(4));
			row.setRETDS_o(r.getString(5));
			BigDecimal bg6 = checkNull(r.getBigDecimal(6));
			bg6 = CalcUtil.checkRound(bg6, appConfig.roundDetail, "DATLST", appFields);
			row.setDATLST_o(bg6);
			BigDecimal bg7 = checkNull(r.getBigDecimal(7));
			bg7 = CalcUtil.checkRound(bg7, appConfig.roundDetail, "TIMESR", appFields);
			row.setTIMESR_o(bg7);
			row.setPRCRT_o(r.getString(8));
			row.setOOPLOC_o(r.getString(9));
			return row;
		}
		BigDecimal checkNull(BigDecimal bd) {
			return bd == null ? new BigDecimal(0) : bd;
		}
	}

				// Bean class for a report record
	public static class Field implements FieldRow, Serializable {

		private String	PROFL = "";						// Profile
		private String	PROFL_o = "";
		private String	OOPTYP = "";						// Application type
		private String	OOPTYP_o = "";
		private String	OOPNUM = "";
		private BigDecimal	OOPNUM_o = new BigDecimal(0);
		private String	OOPNAM = "";						// Object name
		private String	OOPNAM_o = "";
		private String	RETDS = "";						// Description
		private String	RETDS_o = "";
		private String	DATLST = "";
		private BigDecimal	DATLST_o = new BigDecimal(0);
		private String	TIMESR = "";
		private BigDecimal	TIMESR_o = new BigDecimal(0);
		private String	PRCRT = "";						// Author
		private String	PRCRT_o = "";
		private String	OOPLOC = "";						// Location
		private String	OOPLOC_o = "";
		private int dsp;

		public String getPROFL() { return PROFL; }
		public void setPROFL(String value) { PROFL = value; }
		public String getPROFL_o() { return PROFL_o; }
		public void setPROFL_o(String value) { PROFL_o = value; }
		public String getOOPTYP() { return OOPTYP; }
		public void setOOPTYP(String value) { OOPTYP = value; }
		public String getOOPTYP_o() { return OOPTYP_o; }
		public void setOOPTYP_o(String value) { OOPTYP_o = value; }
		public String getOOPNUM() { return OOPNUM; }
		public void setOOPNUM(String value) { OOPNUM = value; }
		public BigDecimal getOOPNUM_o() { return OOPNUM_o; }
		public void setOOPNUM_o(BigDecimal value) { OOPNUM_o = value; }
		public String getOOPNAM() { return OOPNAM; }
		public void setOOPNAM(String value) { OOPNAM = value; }
		public String getOOPNAM_o() { return OOPNAM_o; }
		public void setOOPNAM_o(String value) { OOPNAM_o = value; }
		public String getRETDS() { return RETDS; }
		public void setRETDS(String value) { RETDS = value; }
		public String getRETDS_o() { return RETDS_o; }
		public void setRETDS_o(String value) { RETDS_o = value; }
		public String getDATLST() { return DATLST; }
		public void setDATLST(String value) { DATLST = value; }
		public BigDecimal getDATLST_o() { return DATLST_o; }
		public void setDATLST_o(BigDecimal value) { DATLST_o = value; }
		public String getTIMESR() { return TIMESR; }
		public void setTIMESR(String value) { TIMESR = value; }
		public BigDecimal getTIMESR_o() { return TIMESR_o; }
		public void setTIMESR_o(BigDecimal value) { TIMESR_o = value; }
		public String getPRCRT() { return PRCRT; }
		public void setPRCRT(String value) { PRCRT = value; }
		public String getPRCRT_o() { return PRCRT_o; }
		public void setPRCRT_o(String value) { PRCRT_o = value; }
		public String getOOPLOC() { return OOPLOC; }
		public void setOOPLOC(String value) { OOPLOC = value; }
		public String getOOPLOC_o() { return OOPLOC_o; }
		public void setOOPLOC_o(String value) { OOPLOC_o = value; }
		public int getDsp() { return dsp; }

		public Field() { dsp = 1; };
		public Field(int dsp) { this.dsp = dsp; }

		public List rowValues() {
			List row = new ArrayList();
			row.add(PROFL);
			row.add(OOPTYP);
			row.add(OOPNUM);
			row.add(OOPNAM);
			row.add(RETDS);
			row.add(DATLST);
			row.add(TIMESR);
			row.add(PRCRT);
			row.add(OOPLOC);
			return row;
		}
	}

				// Bean class for page variables
	public static class Page  extends PageAttrRpt { 
						// set disk and database files and prompt fields
		public Page() {
			setFiles();
		}

		public void setAdvSearchValues(List fields) {

			}

		/**
		 * A new list is built on each call. Only OOPNUM has a key, key 1 ascending, which
		 * queryList uses as the default sort and doTotals uses as the subtotal break.
		 */
		public List appFields() {						// declare fields to be processed
			AppField fld = null;					// for prompt.jsp and page.jsp
			List fields = new ArrayList();

			fld = new AppField("PROFL", 10, "  ", " ", " ", 2, "", "Profile", "");
			fields.add(fld);
			fld = new AppField("OOPTYP", 1, "  ", " ", " ", 1, "", "Application type", "");
			fields.add(fld);
			fld = new AppField("OOPNUM", 5, "00", " ", " ", 1, "", "Number", "####");
			fld.setKey(1, "ASC", null, null);
			fields.add(fld);
			fld = new AppField("OOPNAM", 50, "  ", " ", " ", 1, "", "Object name", "");
			fields.add(fld);
			fld = new AppField("RETDS", 100, "  ", " ", " ", 2, "", "Description", "");
			fields.add(fld);
			fld = new AppField("DATLST", 6, "00", " ", " ", 2, "", "Last run", "###############################-##-##");
			fields.add(fld);
			fld = new AppField("TIMESR", 5, "00", " ", " ", 2, "", "Times Run", "-###0;###0");
			fields.add(fld);
			fld = new AppField("PRCRT", 10, "  ", " ", " ", 2, "", "Author", "");
			fields.add(fld);
			fld = new AppField("OOPLOC", 10, "  ", " ", " ", 1, "", "Location", "");
			fields.add(fld);
									// add logical fields, if any
			addLogicals(fields);
			return fields;
		}
						// setFiles
		void setFiles() {
			String sqlFile = "GARTANIA.FENNELIN81 T01";			// SQL file
			boolean hasJoinFile = true;
			String sqlJoinType = " left outer join";	// SQL keyw outer, inner
			String[] sqlJoinFile = {"GARTANIA.FENNELIN40 T02"};
			String[] sqlJoins = {"T01.OOPNUM=T02.RETRN AND T01.OOPNUM=T02.RETRN "};
			String[] logicals = new String[0];
			String[] logicalFields = new String[0];
			String[][] sqlWhere = {{"T01.OOPTYP", "EQ", "S", "AND", " "}, {"T01.OOPNAM", "EQ", "?", "AND", " "}}; // Mandatory where

			sqlFiles = new ArrayList();
                                                			// Files for prompt and page, Disk file is sqlFiles[0]
			sqlFiles.add(0, sqlFile);				//  other SQL files for join
			if (sqlJoinFile != null) {
				for ( int i=0; i < sqlJoinFile.length; i++ ) {
					sqlFiles.add(i+1, sqlJoinFile[i]);
				}
			}
			this.sqlJoinType = sqlJoinType;				// join keyw outer, inner
			this.sqlJoins = sqlJoins;				// join file which fields to join
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
			setRuntimeSeq();
		}
	}		// end-of-class Page

	/**
	 * Runs the report from the command line with the given arguments.
	 */
	public static void main(String[] args) {
		new R00822s().runCmd(args);
	}

	/**
	 * Command-line path: there is no request, so null is passed where the servlet passes one.
	 * runFromCommand is set before initialization, and _query gets its mapper before runCmdInit
	 * reads the records. The same calculation, format and totals steps then run before
	 * writeReport, with no sorting, top-N cut or page sending.
	 */
	public void runCmd(String args[]) {
		PageAttrRpt attr = new Page();
		List report = new ArrayList();
		runFromCommand = true;
	    	initialization();

		List appFields = attr.appFields();
		setSystemValues(null, appFields, null);
		_query = new DbQuery(new Mapper(appFields, _appConfig));
		List records = runCmdInit(args, attr, appFields);		// records read from the file
		doCalculation(null, records, appFields);		// calculation

		formatResult(records, appFields, attr);
		doTotals(records, appFields, report, attr); 		// <S> grand total and subtotals

						// Chart and PDF header data
		Map dataMap = new HashMap();
		setMapdata(records, report, dataMap, attr);
		UtilRpt.setforPDFGraph(dataMap, attr, _library, _appConfig, this);
		attr.emptyRow = new Field();

						// Write the report
		writeReport(attr, dataMap, report);
	}

}		// End-of-servlet class R00822s.

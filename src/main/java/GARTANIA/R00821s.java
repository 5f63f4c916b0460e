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
 *	Report: Search object
 *	Library : GARTANIA
 *	Report name : R00821
 */
public class R00821s extends ReportServlet {

	/**
	 * log4j logging
	 */
	private Logger log = LogManager.getLogger(R00821s.class);

	/**
	 * Handle a servlet request.
	 * Create web forms and send file
	 * @param request (HTTP servlet) client request
	 * @param response (HTTP servlet) response to be returned
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		log.info("=====> " + _library + "/" + _appName + " starts...");

		// initialize fields for PageAttr
		Page attr = new Page();
		
		List appfields = applyRequestsToAppfields(request, response, attr);

		// Unify request parameters between prompt and sort
		String msg0 = getRequests(request, response, attr);

		// initialize query & calculation
		_query = new DbQuery(new Mapper(appfields, _appConfig));

		// Any non-null message from getRequests ends the request here. _query is built first, so
		// it exists on both paths.
		if (msg0 != null) { // don't remove
			return;
		}

		// check for User defined view
		HttpSession session = request.getSession();
		ServletContext context = getServletContext();
		UserDefinedView myView = new UserDefinedView(
				request, response, context, _library + "." + _appName + "s", getVisitor(request).getLoginUser());
		int redirected = myView.runUserDefinedView(session);
		// A non-zero result means the user-defined view has already answered the request.
		if (redirected != 0) {
			return;
		}

		//////////////////////////////////// Start Report ////////////////////////////////////

		// new session ? From Menu ?
		if (session.isNew()) {
			attr.isFirstTime = true;
		}
		
		// Web reload ==> reload table if file changed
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

		// if reordering existing report don't read file or format again
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			// Reorder requests reuse the report kept in the session and run no query. If the
			// session holds none, the request falls through to a full run.
			List report = (List) session.getAttribute(_sessionKeyForReport); // orig report
			if (report != null) {
				// reordering report in session
				report = sortReport(report, attr);
				// Sorting happens before pruning, so the top records are taken from the reordered
				// list.
				report = TableSection.checkTop10(report, _appConfig.top_records);
				
				setGreyNames(appfields, attr);
				String dspsql = (String) session.getAttribute(_sessionKeyForDspSQL);
				
				// write report to HTTP stream
				attr.isReportPage = true;
				UtilRpt.writeHeadSplash(attr, this.getClass(), response);
				List savedRecords = getRecordsInSession(request, attr);
				formatResult(savedRecords, appfields, attr);
				setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);

				SqlStatement sqlstmt = getInitSql2(attr);
				setVariables(request, response, dataMap, appfields, attr, sqlstmt); // to write /p
				sendPage(request, response, report, attr, dataMap); // Report section only
				return;
			}
		}

		// check if library and application have execution authority
		String appSec = appSec(request, _library, _appName);
		// Without execution authority, run is forced to 0, so the prompt is shown with the message
		// and no query runs.
		if (!appSec.equals("OK")) {
			attr.setMessage(appSec);
			attr.setRun(0);
		}

		SqlStatement sqlstmt = getInitSql2(attr);
		setVariables(request, response, dataMap, appfields, attr, sqlstmt);

		// display prompt screen
		if (attr.getRun() == 0) {
			checkAdvSec(request, response, attr, appfields, sqlstmt);
			setVariables(request, response, dataMap, appfields, attr, sqlstmt); // /p need dsp_attr
			displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			return;
		}

		// process prompt keys and if error, display prompt
		attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);
		if (attr.hasError) {
			// check other prompt fields that are valid ==> pre run validation !
			int n = attr.getRuntimeSequences().size();
			// The loop starts at index 1, so the first runtime sequence keeps its error text
			// unchanged.
			for (int i = 1; i < n; i++) {
				RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
				rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
			}
			checkAdvSec(request, response, attr, appfields, sqlstmt);
			setVariables(request, response, dataMap, appfields, attr, sqlstmt); // /p need dsp_attr
			if (attr.appConfig.onePage == 1) {			
				// all prompt fields dropdowns
				setVariables(request, response, dataMap, appfields, attr, sqlstmt); // /p need dsp_attr
				sendPage(request, response, null, attr, dataMap);
			} else {
				displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			}
			return; // return to client
		}

		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
		// final run
		rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);

		// The statement is stored after prompt values are applied, but before security and system
		// values are added below.
		session.setAttribute(_sessionKeyForStmt, sqlstmt);

		checkAdvSec(request, response, attr, appfields, sqlstmt);

		CheckSecureBy(request, sqlstmt, attr);
		setSystemValues(request, appfields, sqlstmt);

		// email: redirect now and build the report in a background thread
		if (attr.getEmail_send() == 1) {
			response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
			Runnable email = new R00821t(request, response, dataMap, appfields, attr, sqlstmt);
			new Thread(email).start();
			try {
				Thread.sleep(1500L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return;
		}

		// process query and send back document to requester
		queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);

		log.info("  -----> " + _library + "/" + _appName + " ends.");

	}

	/**
	 * Query and write report & calculate
	 * @param request (HTTP servlet) client request object
	 * @param response (HTTP servlet) response to be returned to requester
	 * @param dataMap parameter for the document
	 * @param appfields list of fields of this report application
	 * @param attr Preset parameters for table definition
	 * @param visitor current visitor
	 * @param sqlstmt sql statement for retrieving data
	 */
	void queryAndSend(HttpServletRequest request, HttpServletResponse response, Map dataMap,
			List appfields, PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt) throws ServletException, IOException {
		
		// The query is rebuilt here so that a direct call maps rows with the given appfields.
		_query = new DbQuery(new Mapper(appfields, _appConfig));

		// send html up to splash screen to avoid time-out error
		UtilRpt.writeHeadSplash(attr, this.getClass(), response);
		
		String[] dspsqlar = new String[1];

		List records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);

		doCalculation(request, records, appfields);
		formatResult(records, appfields, attr);

		List report = new ArrayList();
		doTotals(records, appfields, report, attr);

		setMapdata(records, report, dataMap, attr);

		request.getSession();
		// The report is saved before the current sort is applied, so a later reorder request
		// starts from the order doTotals built.
		if (attr.getAdvancedSort() == 1) {
			saveReportInSession(request, report, attr);
		}

		if (attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0) {
			// internal sorting table
			report = sortReport(report, attr);
		}

		// prune report to top records if needed
		List report2 = TableSection.checkTop10(report, _appConfig.top_records);

		setDebugData(dspsqlar[0], attr, request);

		// write report to HTTP stream
		attr.isReportPage = true; // display report and prompt
		attr.emptyRow = new Field();
		sendPage(request, response, report2, attr, dataMap);
	}


	/**
	 * Query records from db, build list, and save records in session
	 * @param request (HTTP servlet) client request
	 * @param response (HTTP servlet) response to be returned
	 * @param dataMap parameter for the document
	 * @param appfields list of fields of this report application
	 * @param attr Preset parameters for Report definition
	 */
	List queryList(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields,
			PageAttrRpt attr, Visitor visitor, String[] dspsqlar, SqlStatement sqlstmt) throws ServletException, IOException {

		// initialize sort fields and keys
		AppField firstKey = AppField.firstKey(appfields);
		attr.setSort_column(firstKey.name);
		int sortTypeApp = firstKey.key.getAscDesc().equals("ASC") ? 1 : 0;
		// The sort direction defaults to 1 when the first key is ASC and 0 otherwise; the sort_typ
		// parameter overrides it.
		int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
		attr.setSort_type(sortType);
		setGreyNames(appfields, attr);

		List records = new ArrayList();
		
		String dspsql = sqlstmt.sqlstmt;

		if (!attr.hasError) {

			QueryObj queryobj = new QueryObj();

			runQuery(queryobj, sqlstmt, attr);

			records = queryobj.getListResult();

			// All records are stored in session; overwritten when report executed again.
			saveRecordsInSession(request, records, attr);

			String sesKey = _library + _appName + _sessionKey1PageReportRecords;
			
			if (request != null && request.getSession() != null) {
				// The key is cleared first so a page never shows records left from an earlier run.
				// Only request type 21 with at least one record stores the new list.
				request.getSession().setAttribute(sesKey, null); // prompt page ==> no data
				if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
					attr.dbRecordExist = false;
					if (records.size() > 0) {				
						request.getSession().setAttribute(sesKey, records);
						attr.dbRecordExist = true;
					}
				}
			}
			
			String runError = queryobj.getError();
			// A query error message takes precedence over the record-does-not-exist message.
			if (runError != null && runError.trim().length() > 0) {
				attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
			} else if (records.size() == 0) {
				attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));
			}

			// if count over max web records don't display web screen result
			if (records.size() > _appConfig.max_web_records && !attr.ispromptPage) {
				records.clear();
			}

			// The SQL actually run replaces the initial text; when hasError is set, the initial
			// statement text is returned.
			dspsql = queryobj.getSql().sqlstmt;
		}

		dspsqlar[0] = dspsql;

		return records;

	}

	/********************************************************
	 * Initialize application attributes
	 ********************************************************/
	public void initApplicationAttributes() {
		// _library and _appName make up the session keys and the user-defined view key used in
		// doGet.
		_appName = "R00821";
		_appNumber = 821;
		_library = "GARTANIA";
		_showDetailDft = 0;
		_showTotalDft[0] = 1;
		_showTotalDft[1] = 1;
		_newPage[1] = false;
	}

	/**
	 * Put the requested total levels into the data map.
	 */
	public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request) {
		dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0));
		dataMap.put("S_OOPNUM", Util.getRequestParam(request, "S_OOPNUM", 0));
	}

	/**
	 * MODIFY TO ADD : prepare report data map to be sent to the client.
	 */
	public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr) {

		// prepare report data map to be sent to the client
		int rows = records.size();
		// With no records, both row entries are blank Fields, so the template always finds a row
		// object.
		Field f0 = rows > 0 ? (Field) records.get(0) : new Field();
		Field fl = rows > 0 ? (Field) records.get(rows - 1) : new Field();
		// Grand total
		Field fg = new Field();
		if (report.size() > 0) {
			// doTotals adds the level-0 section last, and its subtotal 0 holds the grand total (or
			// a blank row when that total is hidden).
			TableSection gsec = (TableSection) report.get(report.size() - 1);
			fg = (Field) gsec.getSubtotals().get(0);
		}

		// Subtotal Level
		// default
		dataMap.put("row0", fl); // last row
		dataMap.put("row", f0); // first row
		dataMap.put("grandTotal", fg); // grand total
		dataMap.put("grandTotal0", fg); // grand total
		dataMap.put("calc", new Calc(attr)); // for FieldRow calculation
		dataMap.put("grpval", new FixGroupValue());

		// additional data
		dataMap.put("detailsCounter", rows);
	}

	/**
	 * MODIFY TO ADD : Apply parameter to eachh field MODIFY TO ADD : set datatype
	 * for field that has more than one datatype name SET PARM FROM VALUE ENTERED ON
	 * THE SCREEN AND CLEAR THE REQUEST. maskType values, 0:no mask,1:string
	 * mask,2:number mask
	 * 
	 * @param req
	 * @param res
	 * @param attr
	 * @return
	 */
	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {

		List appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);

		// Detail and total flags default to 0, so details and totals stay hidden unless requested.
		// The showTotal indexes match the total levels in doTotals: 0 is grand, 1 is OOPNUM.
		attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
		attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
		attr.showTotal[1] = Util.getRequestParam(req, "S_OOPNUM", 0);

		return appfields;
	}

	/**
	 * MODIFY TO ADD : Display prompt (report parameters) screen
	 */
	void displayPrompt(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields,
			PageAttrRpt attr, SqlStatement sqlstmt) throws ServletException, IOException {

		// prompt page ==> no data
		setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);

		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
			setDropdowns(appfields, attr, sqlstmt);
		}
				
		// The stored records are cleared for every prompt page; queryList may store them again for
		// request type 21.
		String sesKey = _library + _appName + _sessionKey1PageReportRecords;
		request.getSession().setAttribute(sesKey, null); // prompt page ==> no data

		// query records for the prompt page
		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK")) {

			// A type-21 prompt page forces details off and group totals on before running its own
			// query.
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

	/* ---------------- field calculation --------------------- */
	void doCalculation(HttpServletRequest req, List rows, List appfields) {
		CalcUtil lib = new CalcUtil();
		String workFld = "";
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field field = (Field) iter.next(); // do this for each row (field)
		}
	}

	/* ---------------- System Value field calculation --------------------- */
	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
		CalcUtil lib = new CalcUtil();
		String val = "";

		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	void formatResult(List rows, List appfields, PageAttrRpt attr) {

		// Apply OutputFormat
		FormatNumber fmt = new NumberFormat(attr.outfmt);

		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next(); // do this for each row (field)
			formatRow(row, appfields, fmt);
		}
	}

	/* ---------------- format each row --------------------- */
	void formatRow(Field row, List appfields, FormatNumber fmt) {
		// apply "output format" property to each field
		row.setOOPNUM(fmt.format(row.getOOPNUM_o(), "OOPNUM", appfields));
		row.setOOPTYP(fmt.format(row.getOOPTYP_o(), "OOPTYP", appfields));
		row.setOOPNAM(fmt.format(row.getOOPNAM_o(), "OOPNAM", appfields));
		row.setRETDS(fmt.format(row.getRETDS_o(), "RETDS", appfields));
		row.setDATLST(fmt.format(row.getDATLST_o(), "DATLST", appfields));
		row.setTIMESR(fmt.format(row.getTIMESR_o(), "TIMESR", appfields));
		row.setPRCRT(fmt.format(row.getPRCRT_o(), "PRCRT", appfields));
		row.setOOPLOC(fmt.format(row.getOOPLOC_o(), "OOPLOC", appfields));
	}

	/* ---------------- Total section --------------------- */
	void doTotals(List rows, List appfields, List report, PageAttrRpt attr) {

		List details = new ArrayList();
		// There are two total levels: index 0 is the grand total and index 1 is the OOPNUM group.
		int subTotals = 2;

		Field[] totals = new Field[subTotals];
		for (int i = 0; i < subTotals; i++) {
			totals[i] = new Field();
		}

		// check subtotal
		BigDecimal saveOOPNUM = new BigDecimal(3.141592653589793);

		boolean firstTime = true;
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next(); // do this for each row (field)

			// detect level 1 subtotal OOPNUM group change
			if (!firstTime && saveOOPNUM.compareTo(row.getOOPNUM_o()) != 0 && attr.includeKey(1)) {
				addSection(details, totals, 1, appfields, report, attr);
				details = new ArrayList();
			}

			details.add(row); // add this row to details
			addSubtotal1(totals, row); // add to subtotals

			saveOOPNUM = row.getOOPNUM_o(); // detect subtotal of each key
			firstTime = false;
		}

		// level 0 : grand total
		if (rows.size() > 0) {
			// The rows left in details after the loop form the last OOPNUM group. The level-0 call
			// walks totals[0] and totals[1], so that group's subtotal goes into the same section
			// as the grand total.
			addSection(details, totals, 0, appfields, report, attr);
		}

	}

	/* ---------------- Subtotal 1 calculation --------------------- */
	void addSubtotal1(Field[] totals, Field row) {

		// Each row is added into both accumulators: totals[0] runs over the whole report, and
		// totals[1] over the current OOPNUM group. OOPNUM, DATLST and TIMESR are summed, while the
		// text columns keep the last row's value. For example, TIMESR 3 and 4 in one group give 7
		// in both totals[0] and totals[1].
		for (int i = 0; i < totals.length; i++) {
			Field total = totals[i]; // target

			total.setOOPNUM_o(total.getOOPNUM_o().add(row.getOOPNUM_o())); // apply operation to source value !
			total.setOOPTYP_o(row.getOOPTYP_o()); // assignment
			total.setOOPNAM_o(row.getOOPNAM_o()); // assignment
			total.setRETDS_o(row.getRETDS_o()); // assignment
			total.setDATLST_o(total.getDATLST_o().add(row.getDATLST_o())); // apply operation to source value !
			total.setTIMESR_o(total.getTIMESR_o().add(row.getTIMESR_o())); // apply operation to source value !
			total.setPRCRT_o(row.getPRCRT_o()); // assignment
			total.setOOPLOC_o(row.getOOPLOC_o()); // assignment
		}

	}

	/* ---------------- table section --------------------- */
	void addSection(List details, Field[] totals, int level, List appfields, List report, PageAttrRpt attr) {
		// create section table
		FormatNumber fmt = new NumberFormat(); // no format
		TableSection section = new TableSection();
		section.setLevel(level);

		// The last detail is always set; the detail rows themselves are attached only when
		// showDetail is 1.
		section.setLastDetail(details);

		if (attr.showDetail == 1) {
			section.setDelailRows(details);
		}

		// for blank row section
		section.setLastDetailBlank(new Field());

		// Subtotals for calculated field;lower level remain zero for report level
		// calculation
		for (int i = 0; i < level; i++) {
			section.getSubtotals().add(new Field(0));
			section.getSubtotalsc().add(new Field(0));
		}

		for (int i = level; i < totals.length; i++) {
			// A hidden total shows as a blank Field(0), but getSubtotalsc still receives the real
			// totals for calculation.
			if (attr.showTotal[i] == 1) {
				formatRow(totals[i], appfields, fmt);
				section.getSubtotals().add(totals[i]);
			} else {
				section.getSubtotals().add(new Field(0));
			}
			section.getSubtotalsc().add(totals[i]);

			// Total level calculation
			// add group total to higher level field values
			if (level < totals.length - 1) {
				setCalcTotal(report, i, totals[i]);
			}
			// Resetting makes the next group start from zero. totals[0] is only reset by the
			// level-0 call, which comes last, so the grand total spans all rows.
			totals[i] = new Field(); // initialize row
		}

		report.add(section);
	}

	/* ---------------- advanced search security -------------- */
	void checkAdvSec(HttpServletRequest request, HttpServletResponse response, Page attr,
			List appfields, SqlStatement sqlstmt) {

		SqlBuilderFactory.instance(_appConfig.dbtype);
	}

	public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals) {
		if (sortTotals) {
			Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
		} else {
			Collections.sort(list, new Sorter(sortCol, colType));
		}
	}

	/********************************************************
	 * sorting report
	 ********************************************************/
	class Sorter implements Comparator {
		private String name;
		private int aord;
		private int lastLvl; // col index for report sort
		private boolean sortTotals;

		public Sorter(String name, int aord) {
			this.name = name;
			// A request value of 1 reverses the comparison (descending); any other value keeps
			// natural order.
			this.aord = (aord == 1) ? -1 : 1;
		}

		public Sorter(String name, int aord, int lastLvl) {
			this(name, aord);
			this.lastLvl = lastLvl;
			sortTotals = true;
		}

		/**
		 * 
		 * MODIFY TO ADD : add field types
		 */
		@Override
		public int compare(Object o1, Object o2) {
			Field f1 = null, f2 = null;

			// report sort comparision, o : TableSection
			if (sortTotals) {
				TableSection sec1 = (TableSection) o1;
				TableSection sec2 = (TableSection) o2;
				// Each section must have at least lastLvl+1 subtotals; addSection always adds two,
				// so lastLvl may be 0 or 1.
				f1 = (Field) sec1.getSubtotals().get(lastLvl); // 0:Grand,1:OOPNUM
				f2 = (Field) sec2.getSubtotals().get(lastLvl);
			} else {
				f1 = (Field) o1;
				f2 = (Field) o2;
			}

			// A column name matching none of the fields leaves comp at 0, so Collections.sort,
			// which is stable, keeps the existing order.
			int comp = 0;

			if (name.equals("OOPNUM"))
				comp = CompareValue.compare(f1.getOOPNUM_o(), f2.getOOPNUM_o(), " ", " ", "");
			if (name.equals("OOPTYP"))
				comp = CompareValue.compare(f1.getOOPTYP_o(), f2.getOOPTYP_o(), " ", " ", "");
			if (name.equals("OOPNAM"))
				comp = CompareValue.compare(f1.getOOPNAM_o(), f2.getOOPNAM_o(), " ", " ", "");
			if (name.equals("RETDS"))
				comp = CompareValue.compare(f1.getRETDS_o(), f2.getRETDS_o(), " ", " ", "");
			if (name.equals("DATLST"))
				comp = CompareValue.compare(f1.getDATLST_o(), f2.getDATLST_o(), " ", " ", "");
			if (name.equals("TIMESR"))
				comp = CompareValue.compare(f1.getTIMESR_o(), f2.getTIMESR_o(), " ", " ", "");
			if (name.equals("PRCRT"))
				comp = CompareValue.compare(f1.getPRCRT_o(), f2.getPRCRT_o(), " ", " ", "");
			if (name.equals("OOPLOC"))
				comp = CompareValue.compare(f1.getOOPLOC_o(), f2.getOOPLOC_o(), " ", " ", "");

			return comp * aord;
		}

	}

	/********************************************************
	 * maps a result set row to a Field
	 ********************************************************/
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

			// get data from ResultSet
			BigDecimal bg1 = checkNull(rs.getBigDecimal(1));
			bg1 = CalcUtil.checkRound(bg1, appConfig.roundDetail, "OOPNUM", appFields);
			row.setOOPNUM_o(bg1);
			row.setOOPTYP_o(rs.getString(2));
			row.setOOPNAM_o(rs.getString(3));
			row.setRETDS_o(rs.getString(4));
			BigDecimal bg5 = checkNull(rs.getBigDecimal(5));
			bg5 = CalcUtil.checkRound(bg5, appConfig.roundDetail, "DATLST", appFields);
			row.setDATLST_o(bg5);
			BigDecimal bg6 = checkNull(rs.getBigDecimal(6));
			bg6 = CalcUtil.checkRound(bg6, appConfig.roundDetail, "TIMESR", appFields);
			row.setTIMESR_o(bg6);
			row.setPRCRT_o(rs.getString(7));
			row.setOOPLOC_o(rs.getString(8));

			return row;
		}

		// number value can be null
		BigDecimal checkNull(BigDecimal bd) {
			// Null numbers become zero with scale 0.
			return bd == null ? new BigDecimal(0) : bd;
		}

	}

	/********************************************************
	 * inner class : data record
	 ********************************************************/
	public static class Field implements FieldRow, Serializable {

		private String OOPNUM = "";
		private BigDecimal OOPNUM_o = new BigDecimal(0);
		private String OOPTYP = "";
		private String OOPTYP_o = "";
		private String OOPNAM = "";
		private String OOPNAM_o = "";
		private String RETDS = "";
		private String RETDS_o = "";
		private String DATLST = "";
		private BigDecimal DATLST_o = new BigDecimal(0);
		private String TIMESR = "";
		private BigDecimal TIMESR_o = new BigDecimal(0);
		private String PRCRT = "";
		private String PRCRT_o = "";
		private String OOPLOC = "";
		private String OOPLOC_o = "";

		/** displayed values */
		public String getOOPNUM() {
			return OOPNUM;
		}

		public void setOOPNUM(String value) {
			this.OOPNUM = value;
		}

		public BigDecimal getOOPNUM_o() {
			return OOPNUM_o;
		}

		public void setOOPNUM_o(BigDecimal value) {
			this.OOPNUM_o = value;
		}

		public String getOOPTYP() {
			return OOPTYP;
		}

		public void setOOPTYP(String value) {
			this.OOPTYP = value;
		}

		public String getOOPTYP_o() {
			return OOPTYP_o;
		}

		public void setOOPTYP_o(String value) {
			this.OOPTYP_o = value;
		}

		public String getOOPNAM() {
			return OOPNAM;
		}

		public void setOOPNAM(String value) {
			this.OOPNAM = value;
		}

		public String getOOPNAM_o() {
			return OOPNAM_o;
		}

		public void setOOPNAM_o(String value) {
			this.OOPNAM_o = value;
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

		public String getOOPLOC() {
			return OOPLOC;
		}

		public void setOOPLOC(String value) {
			this.OOPLOC = value;
		}

		public String getOOPLOC_o() {
			return OOPLOC_o;
		}

		public void setOOPLOC_o(String value) {
			this.OOPLOC_o = value;
		}

		private int dsp; // display flag: 1 by default, 0 for blank total rows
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

		public List rowValues() {
			List row = new ArrayList();
			row.add(OOPNUM);
			row.add(OOPTYP);
			row.add(OOPNAM);
			row.add(RETDS);
			row.add(DATLST);
			row.add(TIMESR);
			row.add(PRCRT);
			row.add(OOPLOC);
			return row;
		}
	}

	/********************************************************
	 * Page Attributes Class
	 ********************************************************/
	public static class Page extends PageAttrRpt {

		/************************************
		 * File information
		 ************************************/
		public Page() {
			setFiles(); // need sqlFiles; AppField assign needs keys
		}

		/************************************
		 * Selection (Required)
		 ************************************/
		public void setAdvSearchValues(List fields) {
		}

		/************************************
		 * Initial Logics / Key
		 ************************************/
		@Override
		public List appFields() {
			List fields = new ArrayList();
			AppField fld = null;

			// MODIFY TO ADD
			fld = new AppField("OOPNUM", 5, "00", " ", " ", 1, "", "Number", "####");
			fld.setKey(1, "ASC", null, null);
			fields.add(fld);
			fld = new AppField("OOPTYP", 1, "  ", " ", " ", 1, "", "Application type", "");
			fields.add(fld);
			fld = new AppField("OOPNAM", 50, "  ", " ", " ", 1, "", "Object name", "");
			fields.add(fld);
			fld = new AppField("RETDS", 100, "  ", " ", " ", 3, "", "Description", "");
			fields.add(fld);
			fld = new AppField("DATLST", 6, "00", " ", " ", 3, "", "Date last run", "###############################-##-##");
			fields.add(fld);
			fld = new AppField("TIMESR", 5, "00", " ", " ", 3, "", "Times Run", "-###0;###0");
			fields.add(fld);
			fld = new AppField("PRCRT", 10, "  ", " ", " ", 3, "", "Author", "");
			fields.add(fld);
			fld = new AppField("OOPLOC", 10, "  ", " ", " ", 1, "", "Location", "");
			fields.add(fld);
			addLogicals(fields);

			return fields;
		}

		/**
		 * Description : Set file information modify to
		 * add sql
		 */
		void setFiles() {
			// simple SQL Statement
			String sqlFile = "GARTANIA.FENNELIN81 T01";
			boolean hasJoinFile = true;
			String sqlJoinType = " left outer join";
			String[] sqlJoinFile = new String[] { "GARTANIA.FENNELIN24 T03", };
			String[] sqlJoins = new String[] { "T01.OOPNUM=T03.RETRN ", };
			String[] logicals = new String[] {};
			String[] logicalFields = new String[] {};
			String[][] sqlWhere = new String[][] { { "T01.OOPTYP", "EQ", "R", "AND", " " },
					{ "T01.OOPNAM", "EQ", "?", "AND", " " }, };

			// SQL related objects
			this.sqlFiles = new ArrayList();
			// The main file stays at index 0 and join files follow in order, so sqlFiles[i+1]
			// pairs with sqlJoins[i].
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
			this.setRuntimeSeq();

		}

	}

	/********************************************************
	 * main for Testing
	 ********************************************************/
	public static void main(String[] args) {
		new R00821s().runCmd(args);
	}

	/**
	 * Handle a command application request. Used for debugging/testing without web
	 * systems Create report and send file (printout or excel)
	 * 
	 * @param args command line arguments
	 */
	public void runCmd(String[] args) {

		PageAttrRpt attr = new Page();
		List report = new ArrayList();

		runFromCommand = true;
		initialization();

		List appFields = attr.appFields();
		setSystemValues(null, appFields, null);

		// initialize query
		_query = new DbQuery(new Mapper(appFields, _appConfig));

		List records = runCmdInit(args, attr, appFields);

		doCalculation(null, records, appFields);
		formatResult(records, appFields, attr);

		doTotals(records, appFields, report, attr);

		Map dataMap = new HashMap();
		setMapdata(records, report, dataMap, attr);
		UtilRpt.setforPDFGraph(dataMap, attr, _library, _appConfig, this);

		// emptyRow is set before writing, as on the web path.
		attr.emptyRow = new Field();
		writeReport(attr, dataMap, report);
	}

}

/*
 * Produces a report from a base table left-outer-joined to a second table, either over HTTP
 * through doGet or from the command line through runCmd. Each database row becomes a Field that
 * holds raw values for sorting and totals and display strings that formatResult fills in. doGet
 * picks one of several paths: show the prompt, show it again with errors, re-sort a report kept in
 * the session, hand the run to a background email task, or query and send through queryAndSend.
 * doTotals groups the rows into TableSection objects with control breaks on RETRN, FILE# and
 * FIELD, and setMapdata publishes the first row, the last row and the grand total to the template
 * map. Inherited state such as _query, _appConfig and the session keys ties these steps together.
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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The inherited _query is reassigned in doGet, queryAndSend and runCmd, so its Mapper always uses
 * the appfields of the most recent call.
 */
public class R00044s extends ReportServlet {
	private Logger log = LogManager.getLogger(R00044s.class);

	// Controller - Report Controller
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		log.info("=====> " + _library + "/" + _appName + " starts...");

		// The Page constructor runs setFiles, so the table, join and where definitions are in
		// place before any statement is built from attr.
		Page attr = new Page();

		List appfields = applyRequestsToAppfields(request, response, attr);
		// getRequests returns a non-null message when it has already dealt with the request;
		// _query is still replaced before the early return below.
		String msg0 = getRequests(request, response, attr);

		_query = new DbQuery(new Mapper(appfields, _appConfig));

		if (msg0 != null) {
			return;
		}

		HttpSession session = request.getSession();

		// user defined views
		ServletContext context = getServletContext();
		UserDefinedView myView = new UserDefinedView(request, response, context,
				_library + "." + _appName + "s",
				getVisitor(request).getLoginUser());
		// A nonzero result means the user-defined view has already redirected the response, so
		// nothing more may be written.
		int redirected = myView.runUserDefinedView(session);
		if (redirected != 0)
			return;

		if (session.isNew())
			attr.isFirstTime = true; // set flag FT

		// With init == 1, PageMaker is reset and the configuration is reloaded before checkReload
		// and the errorMsg test below read it.
		if (attr.init == 1) { // reload the application configuration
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

		// set dropdown levels
		setSubtotalLevelsForMap(dataMap, request);

		// session attributes check
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			// reorder
			List report = (List) session.getAttribute(_sessionKeyForReport);
			if (report != null) {
				// sorting
				report = sortReport(report, attr);
				// Sorting comes before checkTop10, so the top_records limit is applied to the
				// newly ordered list.
				report = TableSection.checkTop10(report, _appConfig.top_records);

				// set grey names
				setGreyNames(appfields, attr);

				String dspsql = (String) session.getAttribute(_sessionKeyForDspSQL);
				attr.isReportPage = true;

				// write head, format and send data
				UtilRpt.writeHeadSplash(attr, getClass(), response);
				List savedRecords = getRecordsInSession(request, attr);
				formatResult(savedRecords, appfields, attr);
				// setMapdata gets the session list as it was saved, not the sorted copy, so the
				// grand total is read from that list's last section.
				setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
				SqlStatement sqlstmt = getInitSql2(attr);
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);
				sendPage(request, response, report, attr, dataMap);
				return;
			}
		}

		// app security check
		String appSec = appSec(request, _library, _appName);
		// Any result other than "OK" becomes the page message and forces run to 0, which sends the
		// user to the prompt below.
		if (!appSec.equals("OK")) {
			attr.setMessage(appSec);
			attr.setRun(0);
		}

		SqlStatement sqlstmt = getInitSql2(attr);

		setVariables(request, response, dataMap, appfields, attr, sqlstmt);

		if (attr.getRun() == 0) { // display prompt
			checkAdvSec(request, response, attr, appfields, sqlstmt);
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);
			displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			return;
		}

		// hasError is recomputed here from the prompt keys, so it replaces whatever value attr
		// held before.
		attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);

		// error handling ------------------------------------------------
		if (attr.hasError) {
			// The loop starts at index 1, so the first runtime sequence keeps its raw error; every
			// other error code is replaced by its message text from msgDesc.
			int n = attr.getRuntimeSequences().size();
			for (int i = 1; i < n; i++) {
				RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
				rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
			}
			checkAdvSec(request, response, attr, appfields, sqlstmt);
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);

			// In one-page mode the errors go out on the report page with a null report; otherwise
			// the prompt page is shown again.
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
		rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);

		// The statement is stored in the session before CheckSecureBy and setSystemValues act on
		// it.
		session.setAttribute(_sessionKeyForStmt, sqlstmt);

		checkAdvSec(request, response, attr, appfields, sqlstmt);
		CheckSecureBy(request, sqlstmt, attr);
		setSystemValues(request, appfields, sqlstmt);

		if (attr.getEmail_send() == 1) {

			// The browser is redirected before the email task starts. The background thread gets a
			// copy of the request and a response of its own, and doGet waits 1.5 seconds before it
			// returns.
			response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));

			// The task gets the dataMap, appfields, attr and sqlstmt objects built in this call.
			Runnable email = new R00044t(request, response,
					dataMap, appfields, attr, sqlstmt);
			new Thread(email).start();
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		} else {
			// The visitor is looked up again here and passed along to queryList and setJoin.
			queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);
			log.info("  -----> " + _library + "/" + _appName + " ends.");
		}

	}

	/**
	 * Steps run in a fixed order: query, join data, calculation, formatting of detail rows,
	 * totals, map data, optional session save, sort, top limit, send. Totals are computed from the
	 * raw _o values, so formatting the detail rows first does not change them.
	 */
	void queryAndSend(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields,
			PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt) throws ServletException, IOException {

		_query = new DbQuery(new Mapper(appfields, _appConfig));
		UtilRpt.writeHeadSplash(attr, getClass(), response);

		// query
		String[] dspsqlar = new String[1];
		List records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);
		R00040s.setJoin(request, dataMap, attr, visitor, "S");
		// calculations
		doCalculation(request, records, appfields);
		formatResult(records, appfields, attr);

		// subtotals
		List report = new ArrayList();
		doTotals(records, appfields, report, attr); // add subtotals
		setMapdata(records, report, dataMap, attr);
		HttpSession session = request.getSession();

		// The report is saved before it is sorted, so a later reorder request starts from the
		// unsorted section order.
		if (attr.getAdvancedSort() == 1)
			saveReportInSession(request, report, attr);

		// sorting
		if (attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0)
			report = sortReport(report, attr);

		// Only report2, the list after checkTop10, is sent; report itself is left as built and
		// sorted.
		List report2 = TableSection.checkTop10(report, _appConfig.top_records);

		// send to the presentation layer
		setDebugData(dspsqlar[0], attr, request);
		attr.isReportPage = true;

		// emptyRow is a blank, displayed Field (dsp 1) with empty strings and zero values.
		attr.emptyRow = new Field();

		sendPage(request, response, report2, attr, dataMap);
	}

	/************ Report =================================== */
	List queryList(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields,
			PageAttrRpt attr, Visitor visitor, String[] dspsqlar, SqlStatement sqlstmt)
			throws ServletException, IOException {
		// set sorting fields
		AppField firstKey = AppField.firstKey(appfields);
		// The default sort type is 1 when the first key field is declared ASC and 0 otherwise; a
		// sort_typ request parameter overrides it.
		attr.setSort_column(firstKey.name);
		int sortTypeApp = firstKey.key.getAscDesc().equals("ASC") ? 1 : 0;
		int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
		attr.setSort_type(sortType);

		// set grey names
		setGreyNames(appfields, attr);

		List records = new ArrayList();
		String dspsql = sqlstmt.sqlstmt;

		// suppress data
		boolean suppressData = Utils.suppressData2(request, _appConfig.suppressDataOnStartup);

		// query
		if (!attr.hasError) {
			QueryObj queryobj = new QueryObj();
			if (!suppressData) {
				runQuery(queryobj, sqlstmt, attr);
				records = queryobj.getListResult();

				// The full list is saved here, before the max_web_records check below can empty
				// it.
				saveRecordsInSession(request, records, attr);

				dspsql = queryobj.getSql().sqlstmt; // debug
			}

			// saved report data
			String sesKey = _library + _appName + _sessionKey1PageReportRecords;
			// The one-page session key is cleared on every run. It is filled again only for
			// REQ_1PAGE_SELECTIONS when at least one row came back, and dbRecordExist follows that
			// outcome.
			if (request != null && request.getSession() != null) {
				request.getSession().setAttribute(sesKey, null); // reset

				if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
					attr.dbRecordExist = false;

					if (records.size() > 0) {
						// only for request type 21
						request.getSession().setAttribute(sesKey, records);
						attr.dbRecordExist = true;
					}
				}
			}

			// error handling
			String runError = queryobj.getError();
			// A query error message takes priority over the empty-result messages.
			if (runError != null && runError.trim().length() > 0) {
				attr.setMessage(UtilRpt
						.msgDesc(queryobj.getError(), null, _appConfig));
			} else if (records.size() == 0) {
				if (!suppressData)
					attr.setMessage(UtilRpt.msgDesc(
							"record-does-not-exist", null, _appConfig));
				else
					attr.setMessage(UtilRpt.msgDesc("please-make-selection",
							null, _appConfig));

			}

			// For example, with max_web_records 1000, a non-prompt run that returns 1001 rows
			// sends no rows at all; a prompt page keeps them.
			if (records.size() > _appConfig.max_web_records
					&& !attr.ispromptPage)
				records.clear();
		}

		// The one-element array works as an out parameter. It holds the SQL actually run, or
		// sqlstmt's own text when the query was suppressed or attr had errors.
		dspsqlar[0] = dspsql; // debug
		return records;
	}

	/**
	 * The showTotal indexes are 0 grand total, 1 RETRN, 2 FILE#, 3 FIELD, which match the break
	 * levels in doTotals. By default details, the grand total and FIELD totals are on.
	 */
	public void initApplicationAttributes() {
		_appName = "R00044";
		_appNumber = 44;
		_library = "GARTANIA";
		_showDetailDft = 1;
		_showTotalDft[0] = 1;
		_showTotalDft[3] = 1;
		_showTotalDft[2] = 0;
		_showTotalDft[1] = 0;
		_newPage[3] = false;
		_newPage[2] = false;
		_newPage[1] = false;
	}

	/**
	 * These are the same four request parameters that fill showTotal. S_FILE# is stored under the
	 * key S_FILEP_, and each value defaults to 0 when the parameter is absent.
	 */
	public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request) {
		dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0));
		dataMap.put("S_FIELD", Util.getRequestParam(request, "S_FIELD", 0));
		dataMap.put("S_FILEP_", Util.getRequestParam(request, "S_FILE#", 0));
		dataMap.put("S_RETRN", Util.getRequestParam(request, "S_RETRN", 0));
	}

	/**
	 * row0 gets the last record and row gets the first. With no records both are blank Fields. The
	 * grand total is subtotal 0 of the last section, which doTotals always adds at level 0.
	 */
	public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr) {
		int rows = records.size();

		Field f0 = (rows > 0) ? (Field) records.get(0) : new Field();
		Field fl = (rows > 0) ? (Field) records.get(rows - 1) : new Field();

		Field fg = new Field();
		if (report.size() > 0) {
			TableSection gsec = (TableSection) report.get(report.size() - 1);
			fg = (Field) gsec.getSubtotals().get(0);
		}

		dataMap.put("row0", fl);
		dataMap.put("row", f0); // first record in crosstab
		dataMap.put("grandTotal", fg); // regular grand totals
		dataMap.put("grandTotal0", fg); // grand totals crosstab
		dataMap.put("calc", new Calc(attr));
		dataMap.put("grpval", new FixGroupValue());
		dataMap.put("detailsCounter", rows);
	}

	/**
	 * Gets appfields with selections
	 */
	List applyRequestsToAppfields(HttpServletRequest req,
			HttpServletResponse res, Page attr) {
		// An absent checkbox parameter reads as 0, so that detail or total level is hidden for
		// this request.
		List appfields = attr.appFields();

		setFieldsAttr(req, attr, appfields);

		// set checkboxes
		attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
		attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
		attr.showTotal[3] = Util.getRequestParam(req, "S_FIELD", 0);
		attr.showTotal[2] = Util.getRequestParam(req, "S_FILE#", 0);
		attr.showTotal[1] = Util.getRequestParam(req, "S_RETRN", 0);

		return appfields;
	}

	// display prompt
	void displayPrompt(HttpServletRequest request,
			HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, SqlStatement sqlstmt)
			throws ServletException, IOException {

		// The prompt always starts from empty map data: blank rows, a blank grand total and a
		// detailsCounter of 0.
		setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);

		// set dropdowns
		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS)
			setDropdowns(appfields, attr, sqlstmt);

		// reset saved report
		String sesKey = _library + _appName + _sessionKey1PageReportRecords;
		request.getSession().setAttribute(sesKey, null);

		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK")) { // query existing records

			// These changes stay on the shared attr, so the prompt query returns only
			// retrieval-number totals, without detail rows. queryList stores its rows in the
			// session, and its return value is discarded.
			attr.showDetail = 0;
			attr.showTotal[1] = 1; // retrieval #
			SqlStatement sqlstmt_d = getInitSql2(attr);
			SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
			ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
			rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);
			CheckSecureBy(request, sqlstmt_d, attr);

			String[] dspsqlar = new String[1];

			setSystemValues(request, appfields, sqlstmt_d);

			queryList(request, response, dataMap, appfields, attr, getVisitor(request), dspsqlar,
					sqlstmt_d);

		}

		// set correct templ info and send
		sendPage(request, response, null, attr, dataMap);
	}

	//	*****	    ** do calculations ---------------------->
	void doCalculation(HttpServletRequest req, List rows, List appfields) {
		CalcUtil calcutil = new CalcUtil();
		String workFld = "";
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field field = (Field) iter.next();
		}
	}

	// set passed sql values
	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
		CalcUtil calcutil = new CalcUtil();
		String ch = "";

		//	 calculate and apply passed values
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	void formatResult(List rows, List appfields, PageAttrRpt attr) {
		// Each row is formatted in place with the output format from attr.
		FormatNumber fmt = new NumberFormat(attr.outfmt);
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			formatRow(row, appfields, fmt);
		}
	}

	/**
	 * Each raw value is formatted into its display string, with the column name used to look up
	 * its definition in appfields. The FILEP_ value is looked up as FILE#.
	 */
	void formatRow(Field row, List appfields, FormatNumber fmt) {
		row.setRETRN(fmt.format(row.getRETRN_o(), "RETRN", appfields));
		row.setSEQNO(fmt.format(row.getSEQNO_o(), "SEQNO", appfields));
		row.setRECRD(fmt.format(row.getRECRD_o(), "RECRD", appfields));
		row.setFIELD(fmt.format(row.getFIELD_o(), "FIELD", appfields));
		row.setFILEP_(fmt.format(row.getFILEP__o(), "FILE#", appfields));
		row.setFIELD1(fmt.format(row.getFIELD1_o(), "FIELD1", appfields));
	}

	/**
	 * A control break on sorted rows. totals[0..3] add up the grand total and the RETRN, FILE# and
	 * FIELD levels. The breaks are tested from the outermost level in, and only one section is
	 * closed per row, because closing level L resets every total from L upward.
	 */
	void doTotals(List rows, List appfields, List report, PageAttrRpt attr) {
		List details = new ArrayList();

		final int subTotals = 4;

		// create subtotals
		Field[] totals = new Field[subTotals];
		for (int i = 0; i < subTotals; i++) {
			totals[i] = new Field();
		}

		// previous key values for break detection
		String saveFIELD = "";
		// These starting values are never compared, because firstTime skips the break test on the
		// first row.
		BigDecimal saveFILEP_ = new BigDecimal(Math.PI);
		BigDecimal saveRETRN = new BigDecimal(Math.PI);

		boolean firstTime = true;

		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();

			if (!firstTime) {
				// For example, with RETRN values 5, 5, 6 and key 1 included, the third row closes
				// a level-1 section with two detail rows; totals[0] keeps accumulating.
				if (saveRETRN.compareTo(row.getRETRN_o()) != 0 && attr.includeKey(1)) {
					addSection(details, totals, 1, appfields, report, attr);
					details = new ArrayList();
				} else if (saveFILEP_.compareTo(row.getFILEP__o()) != 0 && attr.includeKey(2)) {
					addSection(details, totals, 2, appfields, report, attr);
					details = new ArrayList();
				} else if (!UtilRpt.compString(saveFIELD, row.getFIELD_o()) && attr.includeKey(3)) {
					addSection(details, totals, 3, appfields, report, attr);
					details = new ArrayList();
				}
			}

			details.add(row);
			addSubtotal1(totals, row);

			saveFIELD = row.getFIELD_o();
			saveFILEP_ = row.getFILEP__o();
			saveRETRN = row.getRETRN_o();
			firstTime = false;
		}

		// With no rows the report stays empty, and setMapdata then uses a blank grand total.
		if (rows.size() > 0) {
			addSection(details, totals, 0, appfields, report, attr);
		}

	}

	/**
	 * RETRN, SEQNO and FILE# are added into all four totals, so two rows with RETRN 5 give a total
	 * RETRN of 10. The text columns simply take the latest row's value.
	 */
	void addSubtotal1(Field[] totals, Field row) {
		for (int i = 0; i < totals.length; i++) {
			Field total = totals[i];
			total.setRETRN_o(total.getRETRN_o().add(row.getRETRN_o()));
			total.setSEQNO_o(total.getSEQNO_o().add(row.getSEQNO_o()));
			total.setRECRD_o(row.getRECRD_o());
			total.setFIELD_o(row.getFIELD_o());
			total.setFILEP__o(total.getFILEP__o().add(row.getFILEP__o()));
			total.setFIELD1_o(row.getFIELD1_o());
		}
	}

	/**
	 * The subtotals list always has totals.length entries. Positions below level are hidden
	 * Field(0) placeholders. For example, level 2 gives [hidden, hidden, totals[2] or hidden,
	 * totals[3] or hidden]. subtotalsc always receives the raw totals.
	 */
	void addSection(List details, Field[] totals, int level,
			List appfields, List report, PageAttrRpt attr) {
		// Totals are formatted with a default NumberFormat, not with attr.outfmt as detail rows
		// are.
		FormatNumber fmt = new NumberFormat();

		TableSection section = new TableSection();
		section.setLevel(level);

		section.setLastDetail(details);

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
			} else
				section.getSubtotals().add(new Field(0));

			section.getSubtotalsc().add(totals[i]);

			// setCalcTotal is skipped only when level is 3, the innermost break.
			if (level < totals.length - 1) // if not grand total level
				setCalcTotal(report, i, totals[i]);

			// The section keeps the formatted object, and the running total restarts from zero.
			totals[i] = new Field();
		}

		report.add(section);
	}

	void checkAdvSec(HttpServletRequest request, HttpServletResponse response,	Page attr, List appfields,
			SqlStatement sqlstmt) {
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

	}

	/**
	 * With sortTotals, whole sections are ordered by their subtotal at lastLvl; otherwise the list
	 * is taken to hold detail Fields.
	 */
	public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals) {
		if (sortTotals) {
			Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
		} else {
			Collections.sort(list, new Sorter(sortCol, colType));
		}
	}

	// Order by 
	class Sorter implements Comparator {
		private String name;
		private int aord;
		private int lastLvl;
		private boolean sortTotals;

		public Sorter(String name, int aord) {
			this.name = name;
			// A request value of 1 flips the result by multiplying by -1 (descending); any other
			// value keeps ascending order.
			this.aord = aord == 1 ? -1 : 1; //1-desc, 0-asc
		}

		public Sorter(String name, int aord, int lastLvl) {
			this(name, aord);
			this.lastLvl = lastLvl;
			this.sortTotals = true;
		}

		@Override
		public int compare(Object o1, Object o2) {
			Field f1 = null;
			Field f2 = null;

			if (sortTotals) {
				TableSection sec1 = (TableSection) o1;
				TableSection sec2 = (TableSection) o2;

				// A hidden total level holds a Field(0) placeholder whose values are all zero, so
				// every such section compares as equal.
				f1 = (Field) sec1.getSubtotals().get(lastLvl);
				f2 = (Field) sec2.getSubtotals().get(lastLvl);
			} else {
				f1 = (Field) o1;
				f2 = (Field) o2;
			}

			int comp = 0;

			// An unknown column name leaves comp at 0, and the stable Collections.sort then keeps
			// the existing order.
			if (name.equals("RETRN")) {
				comp = CompareValue.compare(f1.getRETRN_o(), f2.getRETRN_o(),
						" ", " ", "");
			}

			if (name.equals("SEQNO")) {
				comp = CompareValue.compare(f1.getSEQNO_o(), f2.getSEQNO_o(),
						" ", " ", "");
			}

			if (name.equals("RECRD")) {
				comp = CompareValue.compare(f1.getRECRD_o(), f2.getRECRD_o(),
						" ", " ", "");
			}

			if (name.equals("FIELD")) {
				comp = CompareValue.compare(f1.getFIELD_o(), f2.getFIELD_o(),
						" ", " ", "");
			}

			if (name.equals("FILE#")) {
				comp = CompareValue.compare(f1.getFILEP__o(), f2.getFILEP__o(),
						" ", " ", "");
			}

			if (name.equals("FIELD1")) {
				comp = CompareValue.compare(f1.getFIELD1_o(), f2.getFIELD1_o(),
						" ", " ", "");
			}

			return comp * aord;
		}
	}

	// Mapper
	static class Mapper extends ResultMapper {
		private List appFields;
		private AppConfigRpt appConfig;

		public Mapper(List appFields, AppConfigRpt appConfig) {
			this.appFields = appFields;
			this.appConfig = appConfig;
		}

		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException {
			// Columns are read by position: 1 RETRN, 2 SEQNO, 5 FILE# as decimals and 3 RECRD, 4
			// FIELD, 6 FIELD1 as strings. The select list must use this order. A null decimal
			// becomes 0 before it is rounded with roundDetail.
			Field row = new Field();
			BigDecimal bg1 = null;
			BigDecimal bg2 = null;
			BigDecimal bg5 = null;

			// check for nulls
			bg1 = checkNull(rs.getBigDecimal(1));
			bg1 = CalcUtil.checkRound(bg1, appConfig.roundDetail, "RETRN",
					appFields);
			row.setRETRN_o(bg1);

			bg2 = checkNull(rs.getBigDecimal(2));
			bg2 = CalcUtil.checkRound(bg2, appConfig.roundDetail, "SEQNO",
					appFields);
			row.setSEQNO_o(bg2);

			row.setRECRD_o(rs.getString(3));
			row.setFIELD_o(rs.getString(4));

			bg5 = checkNull(rs.getBigDecimal(5));
			bg5 = CalcUtil.checkRound(bg5, appConfig.roundDetail, "FILEP_",
					appFields);
			row.setFILEP__o(bg5);

			row.setFIELD1_o(rs.getString(6));

			return row;
		}

		/**
		 * The substitute zero keeps the BigDecimal additions in addSubtotal1 and the compareTo
		 * calls in doTotals from meeting null.
		 */
		BigDecimal checkNull(BigDecimal value) {
			return value == null ? new BigDecimal(0) : value;
		}
	}

	/**
	 * Each column is held twice: a raw _o value used by the Mapper, totals and Sorter, and a
	 * display string that formatRow fills in.
	 */
	public static class Field implements FieldRow, java.io.Serializable {
		//parallell variables
		private String RETRN = "";
		private BigDecimal RETRN_o = new BigDecimal(0);
		private String SEQNO = "";
		private BigDecimal SEQNO_o = new BigDecimal(0);
		private String RECRD = "";
		private String RECRD_o = "";
		private String FIELD = "";
		private String FIELD_o = "";
		private String FILEP_ = "";
		private BigDecimal FILEP__o = new BigDecimal(0);
		private String FIELD1 = "";
		private String FIELD1_o = "";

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

		public String getSEQNO() {
			return SEQNO;
		}

		public void setSEQNO(String value) {
			SEQNO = value;
		}

		public BigDecimal getSEQNO_o() {
			return SEQNO_o;
		}

		public void setSEQNO_o(BigDecimal value) {
			SEQNO_o = value;
		}

		public String getRECRD() {
			return RECRD;
		}

		public void setRECRD(String value) {
			RECRD = value;
		}

		public String getRECRD_o() {
			return RECRD_o;
		}

		public void setRECRD_o(String value) {
			RECRD_o = value;
		}

		public String getFIELD() {
			return FIELD;
		}

		public void setFIELD(String value) {
			FIELD = value;
		}

		public String getFIELD_o() {
			return FIELD_o;
		}

		public void setFIELD_o(String value) {
			FIELD_o = value;
		}

		public String getFILEP_() {
			return FILEP_;
		}

		public void setFILEP_(String value) {
			FILEP_ = value;
		}

		public BigDecimal getFILEP__o() {
			return FILEP__o;
		}

		public void setFILEP__o(BigDecimal value) {
			FILEP__o = value;
		}

		public String getFIELD1() {
			return FIELD1;
		}

		public void setFIELD1(String value) {
			FIELD1 = value;
		}

		public String getFIELD1_o() {
			return FIELD1_o;
		}

		public void setFIELD1_o(String value) {
			FIELD1_o = value;
		}

		private int dsp;

		@Override
		public int getDsp() {
			return dsp;
		}

		/**
		 * dsp 1 means displayed; addSection uses Field(0) for hidden placeholder totals.
		 */
		public Field() {
			this.dsp = 1; //display=1, hide=0
		}

		public Field(int dsp) {
			this.dsp = dsp;
		}

		/**
		 * Only display strings are returned, in column order, and they stay empty until formatRow
		 * has run.
		 */
		public List rowValues() {
			List row = new ArrayList();
			row.add(RETRN);
			row.add(SEQNO);
			row.add(RECRD);
			row.add(FIELD);
			row.add(FILEP_);
			row.add(FIELD1);

			return row;
		}
	}

	// define application attributes here
	// Page
	public static class Page extends PageAttrRpt {

		public Page() {
			setFiles();
		}

		public void setAdvSearchValues(List fields) {
		}

		@Override
		public List appFields() {
			// The key numbers 1 RETRN, 2 FILE#, 3 FIELD match the break levels that doTotals tests
			// through includeKey.
			AppField fld = null;
			List fields = new ArrayList();

			fld = fld = new AppField("RETRN", 5, "00", " ", " ", 1, "", "Retrieval #", "####");
			fld.setKey(1, "ASC", null, null);
			fields.add(fld);
			fld = new AppField("SEQNO", 3, "00", " ", " ", 1, "", "Sequence Number", "####");
			fields.add(fld);
			fld = new AppField("RECRD", 50, "  ", " ", " ", 1, "", "Record Format", "");
			fields.add(fld);
			fld = new AppField("FIELD", 50, "  ", " ", " ", 1, "", "Field", "");
			fld.setKey(3, "ASC", null, null);
			fields.add(fld);
			fld = new AppField("FILE#", 2, "00", " ", " ", 1, "", "File number: 1-32", "####");
			fld.setKey(2, "ASC", null, null);
			fields.add(fld);
			fld = new AppField("FIELD1", 50, "  ", " ", " ", 2, "", "FIELD 1", "");
			fields.add(fld);

			addLogicals(fields);

			return fields;
		}

		/**
		 * sqlFiles index 0 is the base table aliased T01, and each join file follows from index 1.
		 * Each sqlWhere row gives field, relation, placeholder, connector and a blank fifth
		 * element. setRuntimeSeq runs after every piece is assigned.
		 */
		void setFiles() {
			String sqlFile = "GARTANIA.FENNELIN41 T01";
			boolean hasJoinFile = true;
			String sqlJoinType = " left outer join";
			String[] sqlJoinFile = { "GARTANIA.FENNELIN11 T02" };
			String[] sqlJoins = { "T01.FIELD=T02.FIELD " };

			//logical fields
			String[] logicals = {};
			String[] logicalFields = {};

			//sql where elements: field,relation,value,and/or
			String[][] sqlWhere = { { "T01.RETRN", "EQ", "?", "AND", " " }, { "T01.FIELD", "EQ", "?", "OR", " " },
					{ "T01.RETRN", "EQ", "?", "AND", " " }, { "T02.FIELD1", "EQ", "?", "AND", " " } };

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

	/**
	 * Command-line entry point that runs the same report pipeline without a request.
	 */
	public static void main(String args[]) {
		new R00044s().runCmd(args);
	}

	/**
	 * Runs the same steps as queryAndSend without a request, session or sorting: calculation,
	 * formatting, totals and map data. The result is written through writeReport together with the
	 * PDF graph data.
	 */
	public void runCmd(String[] args) {
		PageAttrRpt attr = new Page();
		List report = new ArrayList();
		runFromCommand = true;
		initialization();

		List appFields = attr.appFields();
		setSystemValues(null, appFields, null);
		_query = new DbQuery(new Mapper(appFields, _appConfig));
		List records = runCmdInit(args, attr, appFields); // init

		doCalculation(null, records, appFields);
		formatResult(records, appFields, attr);
		doTotals(records, appFields, report, attr);

		Map dataMap = new HashMap();

		setMapdata(records, report, dataMap, attr);

		// PDF graphs
		UtilRpt.setforPDFGraph(dataMap, attr, _library, _appConfig, this);
		attr.emptyRow = new Field();
		writeReport(attr, dataMap, report);
		return;
	}

}

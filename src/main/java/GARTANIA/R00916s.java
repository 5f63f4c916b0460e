/*
 * Produces a tabular report. It reads prompt and display options from the request, builds an SQL
 * statement from the file, join and selection definitions in Page, and runs it through DbQuery,
 * with Mapper turning each result row into a Field. It then fills a calculated column, formats
 * every row, groups rows into TableSection objects by sequence number with running totals, and
 * passes the sections and a data map to sendPage. Requests with run 0 or with prompt errors get
 * the prompt page instead, and a reorder request re-sorts a report kept in the session without
 * querying again. The same calculation, formatting and totaling steps also run from the command
 * line through main and runCmd, and shared state lives in inherited fields such as _query,
 * _appConfig and the session keys.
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
 * Field layout and totaling are fixed for this report: two total levels, with the grand total at
 * index 0 and the sequence-number break at index 1.
 */
public class R00916s extends ReportServlet {
	private Logger log = LogManager.getLogger(R00916s.class);

	/**
	 * Tries its branches in a fixed order, and each one ends the request: an early return after a
	 * request-parsing message or view result, an HTTP 500 for a configuration error, a re-sort of
	 * a saved report, the prompt page, a background email run, or a full query and report.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		log.info("=====> " + _library + "/" + _appName + " starts...");

		Page attr = new Page();

		// The field list and the show-detail and show-total flags come from the request before
		// getRequests and the Mapper use them.
		List appfields = applyRequestsToAppfields(request, response, attr);

		String msg0 = getRequests(request, response, attr);

		// Built before the msg0 check, so _query holds a Mapper over this request's field list
		// even when the request ends at the next step.
		_query = new DbQuery(new Mapper(appfields, _appConfig));

		// A non-null message from getRequests ends the request, and nothing further is written
		// here.
		if (msg0 != null) {
			return;
		}

		HttpSession session = request.getSession();
		ServletContext context = getServletContext();

		UserDefinedView myView = null;

		myView = new UserDefinedView(request, response, context, _library + "."
				+ _appName + "s", getVisitor(request).getLoginUser());
		// Any non-zero result ends the request at this point.
		int redirected = myView.runUserDefinedView(session);
		if (redirected != 0) {
			return;
		}

		if (session.isNew()) { // first time
			attr.isFirstTime = true;
		}

		// init 1 resets PageMaker and reloads the application configuration before checkReload
		// looks at it.
		if (attr.init == 1) {
			PageMaker.reset();

			loadAppConfig(null, null);

		}
		checkReload(attr, request);

		// A configuration error is reported as HTTP 500 with its text, so no page is built from a
		// failed configuration.
		if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
					"Application failed for reason: " + _appConfig.errorMsg);
			return;
		}

		// dataMap collects named values for the page: the view select list and the G_TOTAL and
		// S_SEQNO flags here, then rows and totals from setMapdata.
		Map dataMap = new HashMap();
		dataMap.put("view_select_list", myView.viewSelectList);
		setSubtotalLevelsForMap(dataMap, request);

		// Reorder "Y" reuses report sections saved in the session by an earlier advanced-sort run:
		// it sorts them, applies the top_records limit and sends them without touching the
		// database. When nothing is saved, control falls through to a full run.
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			List report = (List) session.getAttribute(_sessionKeyForReport);

			if (report != null) {
				report = sortReport(report, attr);
				report = TableSection.checkTop10(report, _appConfig.top_records);

				setGreyNames(appfields, attr);

				String dspsql = (String) session.getAttribute(_sessionKeyForDspSQL);
				attr.isReportPage = true;

				UtilRpt.writeHeadSplash(attr, this.getClass(), response);

				// Saved records are formatted again, so row and row0 in the map use this request's
				// output format.
				List savedRecords = getRecordsInSession(request, attr);
				formatResult(savedRecords, appfields, attr);

				// The grand total is read from the report list stored in the session, not from the
				// local report variable.
				setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);

				SqlStatement sqlstmt = getInitSql2(attr);

				setVariables(request, response, dataMap, appfields, attr,
						sqlstmt);

				sendPage(request, response, report, attr, dataMap);
				return;
			}

		}

		// A failed application security check keeps its text as the page message and forces run to
		// 0, which routes the request to the prompt page below.
		String appSec = appSec(request, _library, _appName);
		if (!appSec.equals("OK")) {
			attr.setMessage(appSec);
			attr.setRun(0);
		}

		SqlStatement sqlstmt = getInitSql2(attr);

		setVariables(request, response, dataMap, appfields, attr, sqlstmt);

		// Run 0 means no query: advanced security and the variables are applied again, then the
		// prompt page is shown with empty rows.
		if (attr.getRun() == 0) { // display prompt page
			checkAdvSec(request, response, attr, appfields, sqlstmt);
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);

			displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			return;
		}

		// checkPromptKeys2 validates the prompt values against the field list; true stops the
		// query.
		attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);

		if (attr.hasError) { // prompt page has errors
			int n = attr.getRuntimeSequences().size();
			// The loop starts at 1, so the runtime sequence at index 0 keeps its error text as is,
			// while the others get their message description from the configuration.
			for (int i = 1; i < n; i++) {
				RuntimeSequence rseq = attr
						.getRuntimeSequences().get(i);
				rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
			}
			checkAdvSec(request, response, attr, appfields, sqlstmt);
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);
			// onePage 1 shows the errors on the report page itself with no sections; otherwise the
			// prompt page is shown again.
			if (attr.appConfig.onePage == 1) {
				setVariables(request, response, dataMap, appfields, attr,
						sqlstmt);
				sendPage(request, response, null, attr, dataMap);
				return;
			} else {
				displayPrompt(request, response, dataMap, appfields, attr,
						sqlstmt);
				return;
			}
		}

		// The builder matches the configured database type, and changeForPrompt writes the prompt
		// selections into sqlstmt before it is stored in the session under _sessionKeyForStmt.
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
		rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);

		session.setAttribute(_sessionKeyForStmt, sqlstmt);

		// Advance security
		checkAdvSec(request, response, attr, appfields, sqlstmt);
		CheckSecureBy(request, sqlstmt, attr);

		// System values
		setSystemValues(request, appfields, sqlstmt);

		// The redirect is sent before the background thread starts, and a copy of the request and a
		// response of its own are passed to that thread. doGet pauses 1.5 seconds before returning.
		if (attr.getEmail_send() == 1) {
			// The redirect goes to the configured email_redirect URL; R00916t receives the same
			// data map, field list, page attributes and statement to build the report off the
			// request thread.
			response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
			Runnable email = new R00916t(request, response, dataMap,
					appfields, attr, sqlstmt);
			new Thread(email).start();
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return;
		}

		// The normal path queries, calculates, totals and sends the report in this thread.
		queryAndSend(request, response, dataMap, appfields, attr,
				getVisitor(request), sqlstmt);

		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}

	/**
	 * Runs the report steps in a fixed order: query, fill CALCULA001, format, total into sections,
	 * build the data map, optionally save and sort, limit and send. doCalculation must come before
	 * formatResult because the formatter reads CALCULA001_o. doTotals works on the raw _o values,
	 * which formatting leaves unchanged.
	 */
	void queryAndSend(HttpServletRequest request,
			HttpServletResponse response, Map dataMap, List appfields,
			PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt)
			throws ServletException, IOException {
		_query = new DbQuery(new Mapper(appfields, _appConfig));

		UtilRpt.writeHeadSplash(attr, this.getClass(), response);

		// The one-element array lets queryList hand back the SQL text it ran, for setDebugData.
		String dspsqlar[] = new String[1];
		List records = queryList(request, response, dataMap, appfields, attr,
				visitor, dspsqlar, sqlstmt);

		doCalculation(request, records, appfields);

		formatResult(records, appfields, attr);

		List report = new ArrayList();

		doTotals(records, appfields, report, attr);

		setMapdata(records, report, dataMap, attr);

		HttpSession session = request.getSession();
		// With advanced sort on, the unsorted sections are saved so a later reorder request can
		// sort them without a query.
		if (attr.getAdvancedSort() == 1) {
			saveReportInSession(request, report, attr);
		}

		// A current sort column sorts the sections; otherwise they keep the order doTotals built.
		if (attr.getCur_sort_col() != null
				&& attr.getCur_sort_col().length() > 0) {
			report = sortReport(report, attr);
		}

		// checkTop10 applies the _appConfig.top_records limit to the list that is sent.
		List report2 = TableSection.checkTop10(report, _appConfig.top_records);

		setDebugData(dspsqlar[0], attr, request);

		attr.isReportPage = true;

		// emptyRow gives the page a blank Field with dsp 1.
		attr.emptyRow = new Field();

		sendPage(request, response, report2, attr, dataMap);
	}

	/**
	 * Runs sqlstmt and returns the mapped rows, reporting the SQL actually run through
	 * dspsqlar[0]. If attr.hasError is already set, nothing runs: the list is empty and
	 * dspsqlar[0] gets the statement text as built.
	 */
	List queryList(HttpServletRequest request, HttpServletResponse response,
			Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor,
			String[] dspsqlar, SqlStatement sqlstmt) throws ServletException,
			IOException {
		// Sort defaults come from the first key field (in Page.appFields only SEQNO is set as a
		// key): ASC gives sort type 1, anything else 0, and a sort_typ request parameter overrides
		// it.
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

			// For one-page selection requests, the rows are also kept under this key and
			// dbRecordExist tells whether any came back; for any other request type the key is
			// cleared to null.
			String sesKey = _library + _appName
					+ _sessionKey1PageReportRecords;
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

			// A query error message takes precedence over the no-records message, and both go
			// through msgDesc for their configured text.
			String runError = queryobj.getError();
			if (runError != null && runError.trim().length() > 0) {
				attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null,
						_appConfig));
			} else if (records.size() == 0) {
				attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null,
						_appConfig));
			}
			// More rows than max_web_records are dropped entirely, not cut, unless this is the
			// prompt page. For example, with a maximum of 500 and 501 rows, the report page gets
			// an empty list.
			if (records.size() > _appConfig.max_web_records) {
				if (!attr.ispromptPage) {
					records.clear();
				}
			}

			dspsql = queryobj.getSql().sqlstmt;
		}
		dspsqlar[0] = dspsql;
		return records;
	}

	/**
	 * Sets the report identity and display defaults: details shown, grand total on,
	 * sequence-number subtotal off and no page break at level 1. The _showTotalDft indices match
	 * attr.showTotal and the totals array in doTotals.
	 */
	public void initApplicationAttributes() {
		_appName = "R00916";
		_appNumber = 916;
		_library = "GARTANIA";

		_showDetailDft = 1;

		_showTotalDft[0] = 1;
		_showTotalDft[1] = 0;

		_newPage[1] = false; // level 1

	}

	/**
	 * Copies the two total-level flags from the request into the data map, using 0 when absent, to
	 * match showTotal[0] and showTotal[1] in applyRequestsToAppfields.
	 */
	public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request) {
		dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0));
		dataMap.put("S_SEQNO", Util.getRequestParam(request, "S_SEQNO", 0));
	}

	/**
	 * row is the first record and row0 the last, or an empty Field when there are none. grandTotal
	 * and grandTotal0 both hold the first subtotal of the last section, which doTotals builds at
	 * level 0, so it is totals[0], or a Field(0) placeholder when showTotal[0] is off.
	 * detailsCounter is the record count.
	 */
	public void setMapdata(List records, List report, Map dataMap,
			PageAttrRpt attr) {
		int rows = records.size();
		Field firstRow = rows > 0 ? (Field) records.get(0) : new Field();
		Field lastRow = rows > 0 ? (Field) records.get(rows - 1) : new Field();

		Field grandTotal = new Field();

		if (report.size() > 0) {
			TableSection gsec = (TableSection) report.get(report.size() - 1);
			grandTotal = (Field) gsec.getSubtotals().get(0);
		}

		dataMap.put("row0", lastRow);
		dataMap.put("row", firstRow);

		dataMap.put("grandTotal", grandTotal);
		dataMap.put("grandTotal0", grandTotal);

		dataMap.put("calc", new Calc(attr));
		dataMap.put("grpval", new FixGroupValue());
		dataMap.put("detailsCounter", rows);
	}

	/**
	 * Reads display switches from the request with 0 as the default: D_DETAIL for detail rows,
	 * G_TOTAL for the grand total and S_SEQNO for the sequence-number subtotal.
	 */
	List applyRequestsToAppfields(HttpServletRequest req,
			HttpServletResponse res, Page attr) {
		List appfields = attr.appFields();

		setFieldsAttr(req, attr, appfields);

		attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);

		attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
		attr.showTotal[1] = Util.getRequestParam(req, "S_SEQNO", 0);

		return appfields;
	}

	/**
	 * Sends the prompt page with empty rows. For one-page selection requests that pass security,
	 * it also runs a separate query with details off and level-1 subtotals on, so that queryList
	 * stores the rows in the session and sets dbRecordExist; the list queryList returns is not
	 * kept here.
	 */
	void displayPrompt(HttpServletRequest request, HttpServletResponse response,
			Map dataMap, List appfields, PageAttrRpt attr, SqlStatement sqlstmt)
			throws ServletException, IOException {
		setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);

		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
			setDropdowns(appfields, attr, sqlstmt);
		}

		// The stored one-page records are cleared first, so a request that fails the security
		// check leaves none from an earlier request.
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

			String[] dspsqlar = new String[1];
			setSystemValues(request, appfields, sqlstmt_d);

			queryList(request, response, dataMap, appfields, attr,
					getVisitor(request), dspsqlar, sqlstmt_d);

		}

		sendPage(request, response, null, attr, dataMap);
	}

	/**
	 * Fills CALCULA001_o on each row from ASDEC_o, passed through htmlChar. For example, ASDEC_o
	 * "A" gives "Ascending", while "D" or a blank gives "Descending".
	 */
	void doCalculation(HttpServletRequest req, List rows, List appfields) {
		CalcUtil util = new CalcUtil();

		String workFld = "";
		String CALCULA001 = "";

		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			Field row = (Field) iter.next();

			row.setCALCULA001_o(util.htmlChar(CALCULA001));

			if (util.comp(row.getASDEC_o(), "EQ", "A")) {
				CALCULA001 = "Ascending";
			} else {
				CALCULA001 = "Descending";
			}
			row.setCALCULA001_o(util.htmlChar(CALCULA001));

		}
	}

	/**
	 * Writes calculated system values into the SQL statement through CalcSystemValue, using the
	 * field list.
	 */
	void setSystemValues(HttpServletRequest req, List appfields,
			SqlStatement sqlstmt) {
		new CalcUtil();
		String val = "";

		// overwrite sql select statement values
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	/**
	 * attr.outfmt selects the number format, and every row's display fields are rebuilt from its
	 * raw _o values.
	 */
	void formatResult(List rows, List appfields, PageAttrRpt attr) {
		FormatNumber fmt = new NumberFormat(attr.outfmt);

		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			Field row = (Field) iter.next();
			formatRow(row, appfields, fmt);
		}
	}

	/**
	 * Sets each display field from its raw value, looking up the field's edit format by name in
	 * appfields; raw values stay unchanged for totals and sorting.
	 */
	void formatRow(Field row, List appfields, FormatNumber fmt) {

		row.setPROFL(fmt.format(row.getPROFL_o(), "PROFL", appfields));

		row.setRETRN(fmt.format(row.getRETRN_o(), "RETRN", appfields));

		row.setSEQNO(fmt.format(row.getSEQNO_o(), "SEQNO", appfields));

		row.setFIELD(fmt.format(row.getFIELD_o(), "FIELD", appfields));

		row.setFLDDS(fmt.format(row.getFLDDS_o(), "FLDDS", appfields));

		row.setASDEC(fmt.format(row.getASDEC_o(), "ASDEC", appfields));

		row.setQTYPE(fmt.format(row.getQTYPE_o(), "QTYPE", appfields));

		row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001",
				appfields));

		row.setSUBT(fmt.format(row.getSUBT_o(), "SUBT", appfields));

		row.setAVG(fmt.format(row.getAVG_o(), "AVG", appfields));

	}

	/**
	 * Consecutive rows with equal SEQNO_o form a group. totals[0] runs across the whole report and
	 * totals[1] across the current group; a level-1 section closes a group, and the final section
	 * is level 0, so it carries both the grand total and the last group. For example, SEQNO 1,1,2
	 * with RETRN 5,3,4 gives a level-1 section with RETRN 8 and a final section with grand total
	 * 12 and group total 4.
	 */
	void doTotals(List rows, List appfields, List report, PageAttrRpt attr) {
		List details = new ArrayList();

		int subTotals = 2;

		Field[] totals = new Field[subTotals];
		for (int i = 0; i < subTotals; i++) {
			totals[i] = new Field();
		}

		// The starting value is never compared, because firstTime blocks the check on the first
		// row.
		BigDecimal saveSEQNO = new BigDecimal(3.141592653589793);
		boolean firstTime = true;

		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			Field row = (Field) iter.next();

			// A group break happens only when attr.includeKey(1) is true; otherwise every row ends
			// up in the single final section.
			if ((!firstTime && saveSEQNO.compareTo(row.getSEQNO_o()) != 0)
					&& attr.includeKey(1)) {
				addSection(details, totals, 1, appfields, report, attr);
				details = new ArrayList();
			}

			details.add(row);
			addSubtotal1(totals, row);
			saveSEQNO = row.getSEQNO_o();
			firstTime = false;
		}
		// With no rows, no sections are built, so setMapdata leaves grandTotal as an empty Field.
		if (rows.size() > 0) { // add last section
			addSection(details, totals, 0, appfields, report, attr);
		}
	}

	/**
	 * Adds the row into both totals: RETRN_o and SEQNO_o are summed, while every text field is
	 * copied, so a total shows the last row's texts.
	 */
	void addSubtotal1(Field[] totals, Field row) {
		for (int i = 0; i < totals.length; i++) {
			Field total = totals[i];

			total.setPROFL_o(row.getPROFL_o());

			total.setRETRN_o(total.getRETRN_o().add(row.getRETRN_o()));

			total.setSEQNO_o(total.getSEQNO_o().add(row.getSEQNO_o()));

			total.setFIELD_o(row.getFIELD_o());

			total.setFLDDS_o(row.getFLDDS_o());

			total.setASDEC_o(row.getASDEC_o());

			total.setQTYPE_o(row.getQTYPE_o());

			total.setCALCULA001_o(row.getCALCULA001_o());

			total.setSUBT_o(row.getSUBT_o());

			total.setAVG_o(row.getAVG_o());

		}
	}

	/**
	 * Builds one section for the given level. Subtotal slots below the level get Field(0)
	 * placeholders. From the level up, each slot gets the formatted total when showTotal for that
	 * index is 1, else a placeholder, while subtotalsc always gets the raw total. Each used total
	 * is then replaced by a new Field, so a level-1 section clears totals[1] and leaves the grand
	 * total running.
	 */
	void addSection(List details, Field[] totals, int level, List appfields,
			List report, PageAttrRpt attr) {
		// Totals use the default NumberFormat, not attr.outfmt as detail rows do.
		FormatNumber fmt = new NumberFormat();

		TableSection section = new TableSection();
		section.setLevel(level);
		section.setLastDetail(details);

		// Details always go into lastDetail, but detail rows are set only when showDetail is 1.
		if (attr.showDetail == 1) {
			section.setDelailRows(details);
		}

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

			// With two totals this holds only for the level-0 section, so setCalcTotal runs only
			// for the final section, once per total.
			if (level < totals.length - 1) {
				setCalcTotal(report, i, totals[i]);
			}

			totals[i] = new Field();
		}

		report.add(section);
	}

	void checkAdvSec(HttpServletRequest request,
			HttpServletResponse response, Page attr, List appfields,
			SqlStatement sqlstmt) {
		SqlBuilderFactory.instance(_appConfig.dbtype);
	}

	/**
	 * sortTotals chooses between sorting sections by their subtotal at lastLvl and sorting detail
	 * rows directly; colType 1 reverses the order through Sorter.
	 */
	public void sortReportList(List list, String sortCol, int colType,
			int lastLvl, boolean sortTotals) {
		if (sortTotals) {
			Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
		} else {
			Collections.sort(list, new Sorter(sortCol, colType));
		}
	}

	/**
	 * Compares two rows, or two sections by their subtotal Field at lastLvl, on the raw value of
	 * the named column through CompareValue, then multiplies by aord for the direction. An unknown
	 * column name gives 0, so the stable Collections.sort keeps the current order.
	 */
	class Sorter implements Comparator {
		private String name;

		private int aord;
		private int lastLvl;
		private boolean sortTotals;

		public Sorter(String name, int aord) {
			this.name = name;
			// aord 1 becomes -1, reversing the comparison; any other value keeps CompareValue's
			// order.
			this.aord = (aord == 1) ? -1 : 1;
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
				f1 = (Field) sec1.getSubtotals().get(lastLvl);
				f2 = (Field) sec2.getSubtotals().get(lastLvl);
			} else {
				f1 = (Field) o1;
				f2 = (Field) o2;
			}

			int comp = 0;

			if (name.equals("PROFL"))
				comp = (CompareValue.compare(f1.getPROFL_o(), f2.getPROFL_o(),
						" ", " ", ""));
			if (name.equals("RETRN"))
				comp = (CompareValue.compare(f1.getRETRN_o(), f2.getRETRN_o(),
						" ", " ", ""));
			if (name.equals("SEQNO"))
				comp = (CompareValue.compare(f1.getSEQNO_o(), f2.getSEQNO_o(),
						" ", " ", ""));
			if (name.equals("FIELD"))
				comp = (CompareValue.compare(f1.getFIELD_o(), f2.getFIELD_o(),
						" ", " ", ""));
			if (name.equals("FLDDS"))
				comp = (CompareValue.compare(f1.getFLDDS_o(), f2.getFLDDS_o(),
						" ", " ", ""));
			if (name.equals("ASDEC"))
				comp = (CompareValue.compare(f1.getASDEC_o(), f2.getASDEC_o(),
						" ", " ", ""));
			if (name.equals("QTYPE"))
				comp = (CompareValue.compare(f1.getQTYPE_o(), f2.getQTYPE_o(),
						" ", " ", ""));
			if (name.equals("CALCULA001"))
				comp = (CompareValue.compare(f1.getCALCULA001_o(),
						f2.getCALCULA001_o(), " ", " ", ""));
			if (name.equals("SUBT"))
				comp = (CompareValue.compare(f1.getSUBT_o(), f2.getSUBT_o(),
						" ", " ", ""));
			if (name.equals("AVG"))
				comp = (CompareValue.compare(f1.getAVG_o(), f2.getAVG_o(), " ",
						" ", ""));

			return comp * aord;
		}
	}

	/**
	 * Maps each result row by position: columns 1 to 9 fill PROFL, RETRN, SEQNO, FIELD, FLDDS,
	 * ASDEC, QTYPE, SUBT and AVG, so the select list must keep that order. CALCULA001 has no
	 * column and is filled later by doCalculation. Null numbers become 0 before checkRound applies
	 * detail rounding for the field.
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
			row.setPROFL_o(rs.getString(1));
			BigDecimal bg2 = checkNull(rs.getBigDecimal(2));
			bg2 = CalcUtil.checkRound(bg2, appConfig.roundDetail, "RETRN",
					appFields);
			row.setRETRN_o(bg2);
			BigDecimal bg3 = checkNull(rs.getBigDecimal(3));
			bg3 = CalcUtil.checkRound(bg3, appConfig.roundDetail, "SEQNO",
					appFields);
			row.setSEQNO_o(bg3);
			row.setFIELD_o(rs.getString(4));
			row.setFLDDS_o(rs.getString(5));
			row.setASDEC_o(rs.getString(6));
			row.setQTYPE_o(rs.getString(7));
			row.setSUBT_o(rs.getString(8));
			row.setAVG_o(rs.getString(9));
			return row;
		}

		BigDecimal checkNull(BigDecimal bd) {
			return (bd == null) ? new BigDecimal(0) : bd;
		}
	}

	/**
	 * Holds one report row or total. Each column has a raw value with suffix _o, used for sorting,
	 * totals and calculations, and a display string set by formatRow. RETRN_o and SEQNO_o start at
	 * 0 so totals can add to them at once. dsp is 1 from the no-argument constructor, and
	 * placeholders are made with 0.
	 */
	public static class Field implements FieldRow, Serializable {
		private String PROFL = "";

		private String PROFL_o = "";

		private String RETRN = "";

		private BigDecimal RETRN_o = new BigDecimal(0);

		private String SEQNO = "";

		private BigDecimal SEQNO_o = new BigDecimal(0);

		private String FIELD = "";

		private String FIELD_o = "";

		private String FLDDS = "";

		private String FLDDS_o = "";

		private String ASDEC = "";

		private String ASDEC_o = "";

		private String QTYPE = "";

		private String QTYPE_o = "";

		private String CALCULA001 = "";

		private String CALCULA001_o = "";

		private String SUBT = "";

		private String SUBT_o = "";

		private String AVG = "";

		private String AVG_o = "";

		private int dsp;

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

		public String getSEQNO() {
			return SEQNO;
		}

		public void setSEQNO(String value) {
			this.SEQNO = value;
		}

		public BigDecimal getSEQNO_o() {
			return SEQNO_o;
		}

		public void setSEQNO_o(BigDecimal value) {
			this.SEQNO_o = value;
		}

		public String getFIELD() {
			return FIELD;
		}

		public void setFIELD(String value) {
			this.FIELD = value;
		}

		public String getFIELD_o() {
			return FIELD_o;
		}

		public void setFIELD_o(String value) {
			this.FIELD_o = value;
		}

		public String getFLDDS() {
			return FLDDS;
		}

		public void setFLDDS(String value) {
			this.FLDDS = value;
		}

		public String getFLDDS_o() {
			return FLDDS_o;
		}

		public void setFLDDS_o(String value) {
			this.FLDDS_o = value;
		}

		public String getASDEC() {
			return ASDEC;
		}

		public void setASDEC(String value) {
			this.ASDEC = value;
		}

		public String getASDEC_o() {
			return ASDEC_o;
		}

		public void setASDEC_o(String value) {
			this.ASDEC_o = value;
		}

		public String getQTYPE() {
			return QTYPE;
		}

		public void setQTYPE(String value) {
			this.QTYPE = value;
		}

		public String getQTYPE_o() {
			return QTYPE_o;
		}

		public void setQTYPE_o(String value) {
			this.QTYPE_o = value;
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

		public String getSUBT() {
			return SUBT;
		}

		public void setSUBT(String value) {
			this.SUBT = value;
		}

		public String getSUBT_o() {
			return SUBT_o;
		}

		public void setSUBT_o(String value) {
			this.SUBT_o = value;
		}

		public String getAVG() {
			return AVG;
		}

		public void setAVG(String value) {
			this.AVG = value;
		}

		public String getAVG_o() {
			return AVG_o;
		}

		public void setAVG_o(String value) {
			this.AVG_o = value;
		}

		@Override
		public int getDsp() {
			return dsp;
		}

		public Field() {
			this.dsp = 1;
		}

		public Field(int dsp) {
			this.dsp = dsp;
		}

		/**
		 * Returns the display strings in the column order of Page.appFields, without the raw
		 * values.
		 */
		public List rowValues() {
			List row = new ArrayList();

			row.add(PROFL);

			row.add(RETRN);

			row.add(SEQNO);

			row.add(FIELD);

			row.add(FLDDS);

			row.add(ASDEC);

			row.add(QTYPE);

			row.add(CALCULA001);

			row.add(SUBT);

			row.add(AVG);

			return row;
		}

	}

	/**
	 * The constructor sets the files, so sqlFiles, the joins and the where rules exist as soon as
	 * a Page is made.
	 */
	public static class Page extends PageAttrRpt {
		public Page() {
			setFiles();
		}

		public void setAdvSearchValues(List fields) {
		}

		/**
		 * Defines the report columns in display order. SEQNO is the only field given a key here
		 * (level 1, ascending), which queryList uses for the default sort. CALCULA001 is a
		 * calculated field with no database column, and addLogicals then appends to the list.
		 */
		@Override
		public List appFields() {
			AppField fld = null;
			List fields = new ArrayList();

			fld = new AppField("PROFL", 1, "  ", " ", " ", 1, "", "Profile", "");
			fields.add(fld);

			fld = new AppField("RETRN", 5, "00", " ", " ", 1, "",
					"Retrieval #", "####");
			fields.add(fld);

			fld = new AppField("SEQNO", 3, "00", " ", " ", 1, "",
					"Sequence Number", "####");
			fld.setKey(1, "ASC", null, null);

			fields.add(fld);

			fld = new AppField("FIELD", 50, "  ", " ", " ", 1, "", "Field", "");
			fields.add(fld);

			fld = new AppField("FLDDS", 30, "  ", " ", " ", 2, "",
					"Field Description", "");
			fields.add(fld);

			fld = new AppField("ASDEC", 1, "  ", " ", " ", 1, "",
					"Ascend/Descend", "");
			fields.add(fld);

			fld = new AppField("QTYPE", 1, "  ", " ", " ", 1, "",
					"Query type: I/R/G/S/M", "");
			fields.add(fld);

			fld = new AppField("CALCULA001", 10, "  ", " ", " ", 0, "",
					"Ascending/Descending", "");
			fld.setCalc(false, "Regular Calc", "", "N");
			fields.add(fld);

			fld = new AppField("SUBT", 1, "  ", " ", " ", 1, "", "Subtotal?", "");
			fields.add(fld);

			fld = new AppField("AVG", 1, "  ", " ", " ", 1, "",
					"New page?", "");
			fields.add(fld);

			addLogicals(fields);

			return fields;
		}

		/**
		 * The base file is T01, joined by left outer join on FIELD to the single file in
		 * sqlJoinFile as T02. sqlWhere adds equality tests on T01.QTYPE and T01.RETRN, joined with
		 * AND, each taking a parameter marker. sqlFiles holds the base file at index 0 and the
		 * join files after it, and setRuntimeSeq runs only after all of these are set.
		 */
		void setFiles() {
			String sqlFile = "GARTANIA.FENNELIN98 T01";

			boolean hasJoinFile = true;

			String sqlJoinType = " left outer join";

			String[] sqlJoinFile = { "GARTANIA.FENNELIN02 T02" };

			String[] sqlJoins = { "T01.FIELD=T02.FIELD " };

			String[] logicals = {};

			String[] logicalFields = {};

			String[][] sqlWhere = { { "T01.QTYPE", "EQ", "?", "AND", " " },
					{ "T01.RETRN", "EQ", "?", "AND", " " },

			};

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

	/**
	 * Command-line entry point that runs the report without a servlet container.
	 */
	public static void main(String[] args) {
		R00916s servlet = new R00916s();

		servlet.runCmd(args);

	}

	/**
	 * Command-line counterpart of queryAndSend with no request or session. It sets runFromCommand,
	 * initializes, reads records through runCmdInit from the arguments, then calculates, formats
	 * and totals them as the web path does. It adds data through UtilRpt.setforPDFGraph before
	 * writeReport, and this path has no top-records limit, sorting or session storage.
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

		UtilRpt.setforPDFGraph(dataMap, attr, _library, _appConfig, this);

		attr.emptyRow = new Field();

		writeReport(attr, dataMap, report);
	}
}

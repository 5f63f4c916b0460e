/*
 * Runs a report over a main table left-joined to three others, filtered on T01.RETRN, and delivers
 * it as a web page, as an emailed run on a background thread, or from the command line. doGet
 * picks one path: the prompt screen, a re-sort of a report already saved in the session, an email
 * hand-off, or queryAndSend. The query path runs queryList, where Mapper turns each result row
 * into a Field, then doCalculation, formatResult, doTotals/addSection, which group rows into
 * TableSections with a grand total and RETRN-break subtotals, then setMapdata and sendPage. Each
 * Field keeps raw values in the _o members and display strings in the plain ones, so calculation
 * must come before formatting and totals must come after it. State is shared through inherited
 * fields such as _query and _appConfig and through session attributes holding the statement, the
 * records and the report.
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
 * User application class - R00924s : Fields in files.
 * 
 */
public class R00924s extends ReportServlet {

	private Logger log = LogManager.getLogger(R00924s.class);

	/**
	 * Each early return ends the request without reaching the closing log line. The order of
	 * checks is: view redirect, config reload, config error, re-sort from session, security,
	 * prompt, prompt-key errors, and then the query or email run.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		log.info("=====> " + _library + "/" + _appName + " starts...");

		// Request values are applied to a fresh field list from Page.appFields before any later
		// step reads those fields.
		Page attr = new Page();
		List appfields = applyRequestsToAppfields(request, response, attr);
		String msg0 = getRequests(request, response, attr);

		// The query object is rebuilt before the msg0 return, so the Mapper is bound to this
		// request's field list on every path. queryAndSend builds another one before it queries.
		_query = new DbQuery(new Mapper(appfields, _appConfig));

		if (msg0 != null) {
			return;
		}

		HttpSession session = request.getSession();

		ServletContext context = getServletContext();

		// The view key is library plus name plus "s", which gives "GARTANIA.R00924s" with the
		// values set in initApplicationAttributes.
		UserDefinedView myView = new UserDefinedView(request, response, context, _library + "." + _appName + "s", getVisitor(request).getLoginUser());
		int redirect = myView.runUserDefinedView(session);
		if (redirect != 0) {
			return;
		}

		if (session.isNew())
			attr.isFirstTime = true;

		// With init 1 the page cache is reset and the config is reloaded before checkReload, so a
		// load error lands in _appConfig.errorMsg and is answered with the 500 below.
		if (attr.init == 1) {
			PageMaker.reset();
			loadAppConfig(null, null);
		}

		checkReload(attr, request);

		if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
			return;
		}

		// dataMap is the model passed to sendPage. It is filled step by step: view list, subtotal
		// flags, row data, then whatever setVariables adds.
		Map dataMap = new HashMap();
		dataMap.put("view_select_list", myView.viewSelectList);
		setSubtotalLevelsForMap(dataMap, request);

		// A reorder request runs no query. It sorts the report list stored in the session by an
		// earlier advanced-sort run. If no list is stored, control falls through to the normal
		// path.
		if (attr.reorder != null && attr.reorder.equals("Y")) {

			List report = (List) session.getAttribute(_sessionKeyForReport);
			if (report != null) {
				report = sortReport(report, attr);
				// The top-records cut is applied after sorting, so the rows kept are the first
				// ones in the new order.
				report = TableSection.checkTop10(report, _appConfig.top_records);

				setGreyNames(appfields, attr);
				String dspsql = (String) session.getAttribute(_sessionKeyForDspSQL);
				attr.isReportPage = true;
				UtilRpt.writeHeadSplash(attr, this.getClass(), response);

				List savedRecords = getRecordsInSession(request, attr);
				formatResult(savedRecords, appfields, attr);

				// The list is read from the session again here rather than taken from the trimmed
				// list. setMapdata therefore takes grandTotal from the last section of the stored
				// list.
				setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);

				SqlStatement sqlstmt = getInitSql2(attr);
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);

				sendPage(request, response, report, attr, dataMap);
				return;
			}
		}

		// Any answer other than "OK" becomes the page message and forces run 0, so the prompt
		// screen is shown instead of a report.
		String appSec = appSec(request, _library, _appName);
		if (!appSec.equals("OK")) {
			attr.setMessage(appSec);
			attr.setRun(0);
		}

		SqlStatement sqlstmt = getInitSql2(attr);
		setVariables(request, response, dataMap, appfields, attr, sqlstmt);

		if (attr.getRun() == 0) { //display prompt screen
			checkAdvSec(request, response, attr, appfields, sqlstmt);
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);
			displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			return;
		}

		attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);
		if (attr.hasError) {
			// The loop starts at index 1, so the sequence at index 0 keeps its error text as is.
			// Every later error code is replaced by its description from msgDesc.
			int n = attr.getRuntimeSequences().size();
			for (int i = 1; i < n; i++) {
				RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
				rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
			}
			checkAdvSec(request, response, attr, appfields, sqlstmt);
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);
			// With onePage 1, prompt errors are shown on the report page with a null report rather
			// than on a separate prompt screen.
			if (attr.appConfig.onePage == 1) {
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);
				sendPage(request, response, null, attr, dataMap);
			} else {
				displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			}
			return;
		}

		// The builder is chosen by the configured database type. changeForPrompt writes the prompt
		// values into the statement that will be run.
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
		rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);

		// The statement is stored in the session before the security and system-value steps below
		// receive it.
		session.setAttribute(_sessionKeyForStmt, sqlstmt);

		checkAdvSec(request, response, attr, appfields, sqlstmt);
		CheckSecureBy(request, sqlstmt, attr);
		setSystemValues(request, appfields, sqlstmt);

		// For emailed runs the browser is redirected at once, and R00924t runs on a new thread
		// with a copy of the request, a response of its own and the same map and statement. doGet
		// then sleeps 1.5 s and returns without querying itself.
		if (attr.getEmail_send() == 1) {
			// The redirect is sent before the worker thread starts, so the browser is already sent
			// on to the configured page while the report is built.
			response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
			Runnable email = new R00924t(request, response, dataMap, appfields, attr, sqlstmt);
			new Thread(email).start();
			try {
				// An interrupted sleep only prints its trace; doGet still returns without
				// querying.
				Thread.sleep(1500); //1.5 sec
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return;
		}

		queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);

		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}

	/**
	 * The order matters here. Calculated fields are set before formatting, totals are built from
	 * raw values after formatting, and setMapdata sees the full report before any sort or
	 * top-records cut.
	 */
	void queryAndSend(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt) throws ServletException, IOException {

		_query = new DbQuery(new Mapper(appfields, _appConfig));
		// The head splash is written before the query runs.
		UtilRpt.writeHeadSplash(attr, this.getClass(), response);

		// This one-element array is an out parameter through which queryList hands back the SQL
		// text used, later given to setDebugData.
		String[] dspsqlar = new String[1];
		List records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);

		// formatRow formats CALCULA001 and CALCULA002 from the raw values that doCalculation sets,
		// so swapping these two calls would leave those columns empty.
		doCalculation(request, records, appfields);
		formatResult(records, appfields, attr);

		List report = new ArrayList();
		doTotals(records, appfields, report, attr);
		setMapdata(records, report, dataMap, attr);

		HttpSession session = request.getSession();

		// The saved report is what the reorder branch of doGet reads back on a later request.
		if (attr.getAdvancedSort() == 1) {
			saveReportInSession(request, report, attr);
		}

		if (attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0) {
			report = sortReport(report, attr);
		}

		// setMapdata has already run on the full report, so grandTotal covers every row even when
		// the top-records cut drops sections from the page.
		List report2 = TableSection.checkTop10(report, _appConfig.top_records);

		setDebugData(dspsqlar[0], attr, request);
		attr.isReportPage = true;

		// emptyRow is a blank Field with dsp 1, available to the page for empty lines.
		attr.emptyRow = new Field();

		sendPage(request, response, report2, attr, dataMap);
	}

	/**
	 * Runs the prepared statement only when no prompt error is flagged, and returns the mapped
	 * Field rows. The SQL text is returned through dspsqlar. With an error it returns an empty
	 * list and the statement's unrun text.
	 */
	List queryList(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, String[] dspsqlar, SqlStatement sqlstmt) throws ServletException, IOException {

		// RETRN is the field given a key, with "ASC", in Page.appFields, so the default sort type
		// is 1 unless the sort_typ request parameter overrides it.
		AppField firstKey = AppField.firstKey(appfields);
		attr.setSort_column(firstKey.name);
		int sortTypeApp = firstKey.key.getAscDesc().equals("ASC") ? 1 : 0;

		int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
		attr.setSort_type(sortType);

		setGreyNames(appfields, attr);

		List records = new ArrayList();
		String dspsql = sqlstmt.sqlstmt;

		if (attr.hasError == false) {

			QueryObj queryobj = new QueryObj();

			runQuery(queryobj, sqlstmt, attr);
			records = queryobj.getListResult();
			saveRecordsInSession(request, records, attr);

			// The one-page key is library + app name + suffix. It is cleared on every run and set
			// again only for one-page selection requests that returned rows, so records from an
			// earlier run never remain under it.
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

			// A query error takes precedence over the "record-does-not-exist" message; both are
			// translated by msgDesc.
			String runError = queryobj.getError();
			if (runError != null && runError.trim().length() > 0) {
				attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
			} else if (records.size() == 0) {
				attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));
			}
			// This check comes after the messages are set. For example, with max_web_records 500
			// and 501 rows outside the prompt page, the list is emptied but no
			// "record-does-not-exist" message is set.
			if (records.size() > _appConfig.max_web_records && !attr.ispromptPage) {
				records.clear();
			}
			// After a run, the displayed SQL is the text the query object actually used rather
			// than the statement's initial text.
			dspsql = queryobj.getSql().sqlstmt;
		}

		dspsqlar[0] = dspsql;
		return records;
	}

	/**
	 * Sets identity and report defaults: details shown, grand total shown, the RETRN-level
	 * subtotal hidden, and _newPage[1] false.
	 */
	public void initApplicationAttributes() {
		_appName = "R00924";
		_appNumber = 924;
		_library = "GARTANIA";
		_showDetailDft = 1;
		_showTotalDft[0] = 1;
		_showTotalDft[1] = 0;
		_newPage[1] = false;
	}

	/**
	 * Both keys default to 0 when absent. applyRequestsToAppfields reads the same keys into
	 * attr.showTotal, and addSection uses those to decide which totals are displayed.
	 */
	public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request) {
		dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0)); //include subtotal levels 0 level
		dataMap.put("S_RETRN", Util.getRequestParam(request, "S_RETRN", 0)); //include subtotal levels 1 level
	}

	/**
	 * Builds the template's row data. "row0" holds the last record and "row" the first.
	 * "grandTotal" and "grandTotal0" are the same object, and empty lists give blank Fields. For
	 * example, with 3 records, row is record 0, row0 is record 2 and detailsCounter is 3.
	 */
	public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr) {

		int rows = records.size();
		Field f0 = rows > 0 ? (Field) records.get(0) : new Field();
		Field fl = rows > 0 ? (Field) records.get(rows - 1) : new Field();
		Field fg = new Field();
		if (report.size() > 0) {
			// doTotals always appends the level 0 section last. That section's subtotal 0 is the
			// grand total, or a Field(0) placeholder when G_TOTAL is not 1.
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

	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		List appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);
		// Each flag defaults to 0 when its parameter is missing. Details and both totals are then
		// hidden unless the request sets them to 1.
		attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
		attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
		attr.showTotal[1] = Util.getRequestParam(req, "S_RETRN", 0);
		return appfields;
	}

	/**
	 * Shows the prompt screen with empty map data. For one-page selection requests it also fills
	 * dropdowns and runs the query on a separate statement.
	 */
	void displayPrompt(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, SqlStatement sqlstmt) throws ServletException, IOException {

		setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);

		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
			setDropdowns(appfields, attr, sqlstmt);
		}

		String sesKey = _library + _appName + _sessionKey1PageReportRecords;
		request.getSession().setAttribute(sesKey, null);
		// The query runs only when security answers "OK". Details are turned off and the RETRN
		// subtotal on, and a fresh statement is used so the caller's sqlstmt is not changed. The
		// returned records are discarded; they reach the page only through the session key and
		// dbRecordExist.
		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK")) {
			attr.showDetail = 0; //do not show details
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
	 * Sets the two calculated columns on each row from raw values. CALCULA001 picks between OFLDDS
	 * and FLDDS, and CALCULA002 between OEDTCD and EDTCD. Each result goes through htmlChar before
	 * it is stored.
	 */
	void doCalculation(HttpServletRequest req, List rows, List appfields) {
		CalcUtil util = new CalcUtil();
		String workFld = "";
		String CALCULA001 = "";
		String CALCULA002 = "";
		String CALCULA003 = "";
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			// These first set the previous row's values (empty on the first row). Both are
			// overwritten below, so each row ends up holding its own result.
			row.setCALCULA001_o(util.htmlChar(CALCULA001));
			row.setCALCULA002_o(util.htmlChar(CALCULA002));
			// When comp reports OFLDDS_o equal to the string "null", FLDDS_o is used; otherwise
			// OFLDDS_o is. For example, OFLDDS_o "Customer no" gives CALCULA001 "Customer no".
			if (util.comp(row.getOFLDDS_o(), "EQ", "null")) {
				CALCULA001 = "" + util.checkVal(row.getFLDDS_o());
			} else {
				CALCULA001 = "" + util.checkVal(row.getOFLDDS_o());
			}
			row.setCALCULA001_o(util.htmlChar(CALCULA001));
			if (util.comp(row.getOEDTCD_o(), "EQ", "null")) {
				CALCULA002 = "" + util.checkVal(row.getEDTCD_o());
			} else {
				CALCULA002 = "" + util.checkVal(row.getOEDTCD_o());
			}
			row.setCALCULA002_o(util.htmlChar(CALCULA002));
			CALCULA003 = (row.getCALCULA003_o());
		}
	}

	/**
	 * Hands the field list to CalcSystemValue to set calculated values in the statement. runCmd
	 * passes a null request and a null statement.
	 */
	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
		CalcUtil util = new CalcUtil();
		String val = "";
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	void formatResult(List rows, List appfields, PageAttrRpt attr) {

		// One formatter built from the page's output format is shared by all detail rows.
		// addSection formats totals with a default-built formatter instead.
		FormatNumber fmt = new NumberFormat(attr.outfmt);

		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			formatRow(row, appfields, fmt);
		}
	}

	/**
	 * Each display string is produced from its raw value, and the field name lets the formatter
	 * find that field's settings in appfields. The field order follows rowValues.
	 */
	void formatRow(Field row, List appfields, FormatNumber fmt) {
		row.setPROFL(fmt.format(row.getPROFL_o(), "PROFL", appfields));
		row.setRETRN(fmt.format(row.getRETRN_o(), "RETRN", appfields));
		row.setSEQNO(fmt.format(row.getSEQNO_o(), "SEQNO", appfields));
		row.setRECRD(fmt.format(row.getRECRD_o(), "RECRD", appfields));
		row.setFIELD(fmt.format(row.getFIELD_o(), "FIELD", appfields));
		row.setFLDDS(fmt.format(row.getFLDDS_o(), "FLDDS", appfields));
		row.setRPTLN(fmt.format(row.getRPTLN_o(), "RPTLN", appfields));
		row.setRPTDC(fmt.format(row.getRPTDC_o(), "RPTDC", appfields));
		row.setFLDLN(fmt.format(row.getFLDLN_o(), "FLDLN", appfields));
		row.setFLDDC(fmt.format(row.getFLDDC_o(), "FLDDC", appfields));
		row.setLIBRA(fmt.format(row.getLIBRA_o(), "LIBRA", appfields));
		row.setFILNM(fmt.format(row.getFILNM_o(), "FILNM", appfields));
		row.setMEMBR(fmt.format(row.getMEMBR_o(), "MEMBR", appfields));
		row.setFILDS(fmt.format(row.getFILDS_o(), "FILDS", appfields));
		row.setEDTCD(fmt.format(row.getEDTCD_o(), "EDTCD", appfields));
		row.setOFLDDS(fmt.format(row.getOFLDDS_o(), "OFLDDS", appfields));
		row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
		row.setOEDTCD(fmt.format(row.getOEDTCD_o(), "OEDTCD", appfields));
		row.setCALCULA002(fmt.format(row.getCALCULA002_o(), "CALCULA002", appfields));
		row.setFLDUDFNAM(fmt.format(row.getFLDUDFNAM_o(), "FLDUDFNAM", appfields));
		row.setOPN01(fmt.format(row.getOPN01_o(), "OPN01", appfields));
		row.setSSTLEN(fmt.format(row.getSSTLEN_o(), "SSTLEN", appfields));
		row.setFLDC1(fmt.format(row.getFLDC1_o(), "FLDC1", appfields));
		row.setCALCULA003(fmt.format(row.getCALCULA003_o(), "CALCULA003", appfields));
	}

	/**
	 * Groups rows into report sections. Total 0 is the grand total and total 1 breaks when RETRN
	 * changes. For example, with RETRN 1,1,2: at the third row a level 1 section closes with two
	 * rows; at the end a level 0 section holds the third row, the grand total of all three and the
	 * subtotal of the last group.
	 */
	void doTotals(List rows, List appfields, List report, PageAttrRpt attr) {
		List details = new ArrayList();
		int subTotals = 2; //hardcoded for all
		Field[] totals = new Field[subTotals];
		for (int i = 0; i < subTotals; i++) {
			totals[i] = new Field();
		}

		//total #0 - grand total
		//total #1 breaks on RETRN
		BigDecimal saveRETRN = new BigDecimal(Math.PI);

		boolean firstTime = true;
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			if (!firstTime) {
				// compareTo ignores scale, so 5 and 5.00 are the same group. Groups only break on
				// a change between neighbouring rows, so equal RETRN values that are not adjacent
				// form separate groups.
				if (saveRETRN.compareTo(row.getRETRN_o()) != 0) {
					// When level 1 is not included there are no breaks. A single level 0 section
					// then gets every row, and totals[1] also sums every row.
					if (attr.includeKey(1)) {
						addSection(details, totals, 1, appfields, report, attr);
						details = new ArrayList();
					}
				}
			}
			// The row is added after the previous group has closed, so it opens the new group.
			details.add(row);
			addSubtotal1(totals, row);
			saveRETRN = row.getRETRN_o();
			firstTime = false;
		}

		// With no rows no section is added, the report stays empty, and setMapdata falls back to a
		// blank grand total.
		if (rows.size() > 0) {
			addSection(details, totals, 0, appfields, report, attr);
		}
	}

	/**
	 * Adds each row into both running totals. RETRN, SEQNO, RPTLN, FLDLN and SSTLEN are summed
	 * from the zero defaults of a new Field; every other member takes the latest row's value. For
	 * example, SEQNO 1, 2 and 3 give a subtotal SEQNO of 6, and RETRN 7 twice gives 14.
	 */
	void addSubtotal1(Field[] totals, Field row) {
		for (int i = 0; i < totals.length; i++) {
			Field total = totals[i];
			total.setPROFL_o(row.getPROFL_o());
			total.setRETRN_o(total.getRETRN_o().add(row.getRETRN_o()));
			total.setSEQNO_o(total.getSEQNO_o().add(row.getSEQNO_o()));
			total.setRECRD_o(row.getRECRD_o());
			total.setFIELD_o(row.getFIELD_o());
			total.setFLDDS_o(row.getFLDDS_o());
			total.setRPTLN_o(total.getRPTLN_o().add(row.getRPTLN_o()));
			total.setRPTDC_o(row.getRPTDC_o());
			total.setFLDLN_o(total.getFLDLN_o().add(row.getFLDLN_o()));
			total.setFLDDC_o(row.getFLDDC_o());
			total.setLIBRA_o(row.getLIBRA_o());
			total.setFILNM_o(row.getFILNM_o());
			total.setMEMBR_o(row.getMEMBR_o());
			total.setFILDS_o(row.getFILDS_o());
			total.setEDTCD_o(row.getEDTCD_o());
			total.setOFLDDS_o(row.getOFLDDS_o());
			total.setCALCULA001_o(row.getCALCULA001_o());
			total.setOEDTCD_o(row.getOEDTCD_o());
			total.setCALCULA002_o(row.getCALCULA002_o());
			total.setFLDUDFNAM_o(row.getFLDUDFNAM_o());
			total.setOPN01_o(row.getOPN01_o());
			total.setSSTLEN_o(total.getSSTLEN_o().add(row.getSSTLEN_o()));
			total.setFLDC1_o(row.getFLDC1_o());
			total.setCALCULA003_o(row.getCALCULA003_o());
		}
	}

	/**
	 * Closes one section at the given level. It records the details, lists one subtotal slot per
	 * total level, and resets the totals from this level upward.
	 */
	void addSection(List details, Field[] totals, int level, List appfields, List report, PageAttrRpt attr) {
		FormatNumber fmt = new NumberFormat();
		TableSection section = new TableSection();
		section.setLevel(level);
		// The last details are always recorded; the visible detail rows are set only when
		// showDetail is 1.
		section.setLastDetail(details);
		if (attr.showDetail == 1) {
			section.setDelailRows(details);
		}
		section.setLastDetailBlank(new Field());

		// Placeholders fill the slots below the level, so a slot's index equals its level. A level
		// 1 section holds Field(0) at index 0 and totals[1] at index 1.
		for (int i = 0; i < level; i++) {
			section.getSubtotals().add(new Field(0));
			section.getSubtotalsc().add(new Field(0));
		}

		for (int i = level; i < totals.length; i++) {
			// A total is formatted and listed only when its level is shown; otherwise a Field(0)
			// placeholder takes its slot. subtotalsc always receives the real total.
			if (attr.showTotal[i] == 1) {
				formatRow(totals[i], appfields, fmt);
				section.getSubtotals().add(totals[i]);
			} else {
				section.getSubtotals().add(new Field(0));
			}
			section.getSubtotalsc().add(totals[i]);
			// With two totals, this holds only for level 0, the final section.
			if (level < totals.length - 1) {
				setCalcTotal(report, i, totals[i]);
			}
			// The array slot gets a new Field, so accumulation restarts. The section keeps the
			// object it was given.
			totals[i] = new Field();
		}

		report.add(section);
	}

	void checkAdvSec(HttpServletRequest request, HttpServletResponse response, Page attr, List appfields, SqlStatement sqlstmt) {
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
	}

	/**
	 *Sorting report in memory
	 *sortTotals == false if simple list
	 *lastLvl - subtotals index - number of last level sequence total
	 **/
	public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals) {
		// With sortTotals the items are TableSections ranked by their subtotal at lastLvl;
		// otherwise they are Fields. Collections.sort is stable, so items that compare equal keep
		// their order.
		if (sortTotals) {
			Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
		} else {
			Collections.sort(list, new Sorter(sortCol, colType));
		}
	}

	//advanced sort comparator:
	class Sorter implements Comparator {

		/**
		 * This is the column name matched in compare.
		 */
		private String name;
		/**
		 * Holds the sign multiplier applied to every comparison result.
		 */
		private int aord;
		/**
		 * Gives the index into each section's subtotals list. It must be lower than that list's
		 * size, which is one slot per total level.
		 */
		private int lastLvl;
		/**
		 * This is set to true only by the three-argument constructor.
		 */
		private boolean sortTotals;

		public Sorter(String name, int aord) {
			this.name = name;
			// A sort type of 1 gives -1 and negates every CompareValue result; any other value
			// gives 1 and keeps it.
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
			if (sortTotals) {
				TableSection sec1 = (TableSection) o1;
				TableSection sec2 = (TableSection) o2;

				f1 = (Field) sec1.getSubtotals().get(lastLvl); //last available level grand total
				f2 = (Field) sec2.getSubtotals().get(lastLvl); //last available level grand total
			} else {
				f1 = (Field) o1;
				f2 = (Field) o2;
			}

			// A name that matches none of the columns leaves 0 for every pair, so the stable sort
			// keeps the list order.
			int comp = 0;
			if (name.equals("PROFL")) {
				comp = CompareValue.compare(f1.getPROFL_o(), f2.getPROFL_o(), " ", " ", "");
			}
			if (name.equals("RETRN")) {
				comp = CompareValue.compare(f1.getRETRN_o(), f2.getRETRN_o(), " ", " ", "");
			}
			if (name.equals("SEQNO")) {
				comp = CompareValue.compare(f1.getSEQNO_o(), f2.getSEQNO_o(), " ", " ", "");
			}
			if (name.equals("RECRD")) {
				comp = CompareValue.compare(f1.getRECRD_o(), f2.getRECRD_o(), " ", " ", "");
			}
			if (name.equals("FIELD")) {
				comp = CompareValue.compare(f1.getFIELD_o(), f2.getFIELD_o(), " ", " ", "");
			}
			if (name.equals("FLDDS")) {
				comp = CompareValue.compare(f1.getFLDDS_o(), f2.getFLDDS_o(), " ", " ", "");
			}
			if (name.equals("RPTLN")) {
				comp = CompareValue.compare(f1.getRPTLN_o(), f2.getRPTLN_o(), " ", " ", "");
			}
			if (name.equals("RPTDC")) {
				comp = CompareValue.compare(f1.getRPTDC_o(), f2.getRPTDC_o(), " ", " ", "");
			}
			if (name.equals("FLDLN")) {
				comp = CompareValue.compare(f1.getFLDLN_o(), f2.getFLDLN_o(), " ", " ", "");
			}
			if (name.equals("FLDDC")) {
				comp = CompareValue.compare(f1.getFLDDC_o(), f2.getFLDDC_o(), " ", " ", "");
			}
			if (name.equals("LIBRA")) {
				comp = CompareValue.compare(f1.getLIBRA_o(), f2.getLIBRA_o(), " ", " ", "");
			}
			if (name.equals("FILNM")) {
				comp = CompareValue.compare(f1.getFILNM_o(), f2.getFILNM_o(), " ", " ", "");
			}
			if (name.equals("MEMBR")) {
				comp = CompareValue.compare(f1.getMEMBR_o(), f2.getMEMBR_o(), " ", " ", "");
			}
			if (name.equals("FILDS")) {
				comp = CompareValue.compare(f1.getFILDS_o(), f2.getFILDS_o(), " ", " ", "");
			}
			if (name.equals("EDTCD")) {
				comp = CompareValue.compare(f1.getEDTCD_o(), f2.getEDTCD_o(), " ", " ", "");
			}
			if (name.equals("OFLDDS")) {
				comp = CompareValue.compare(f1.getOFLDDS_o(), f2.getOFLDDS_o(), " ", " ", "");
			}
			if (name.equals("CALCULA001")) {
				comp = CompareValue.compare(f1.getCALCULA001_o(), f2.getCALCULA001_o(), " ", " ", "");
			}
			if (name.equals("OEDTCD")) {
				comp = CompareValue.compare(f1.getOEDTCD_o(), f2.getOEDTCD_o(), " ", " ", "");
			}
			if (name.equals("CALCULA002")) {
				comp = CompareValue.compare(f1.getCALCULA002_o(), f2.getCALCULA002_o(), " ", " ", "");
			}
			if (name.equals("FLDUDFNAM")) {
				comp = CompareValue.compare(f1.getFLDUDFNAM_o(), f2.getFLDUDFNAM_o(), " ", " ", "");
			}
			if (name.equals("OPN01")) {
				comp = CompareValue.compare(f1.getOPN01_o(), f2.getOPN01_o(), " ", " ", "");
			}
			if (name.equals("SSTLEN")) {
				comp = CompareValue.compare(f1.getSSTLEN_o(), f2.getSSTLEN_o(), " ", " ", "");
			}
			if (name.equals("FLDC1")) {
				comp = CompareValue.compare(f1.getFLDC1_o(), f2.getFLDC1_o(), " ", " ", "");
			}
			if (name.equals("CALCULA003")) {
				comp = CompareValue.compare(f1.getCALCULA003_o(), f2.getCALCULA003_o(), " ", " ", "");
			}
			return comp * this.aord;
		}
	}

	/**
	 * Maps each result-set row to a Field; DbQuery uses it as the row mapper.
	 */
	static class Mapper extends ResultMapper {

		private List appFields;
		private AppConfigRpt appConfig;

		public Mapper(List appFields, AppConfigRpt appConfig) {
			this.appFields = appFields;
			this.appConfig = appConfig;
		}

		//values are mapped in the order of the select statement
		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException {
			// Columns are read by position, 22 in all. CALCULA001 and CALCULA002 have no column,
			// because doCalculation fills them. The numeric columns are positions 2, 3, 7, 9 and
			// 20.
			Field row = new Field();

			int i = 1;
			row.setPROFL_o(rs.getString(i++));
			// A null numeric value becomes 0 before rounding, so the additions in addSubtotal1
			// never receive a null from a mapped row.
			BigDecimal bg2 = checkNull(rs.getBigDecimal(i++));
			bg2 = CalcUtil.checkRound(bg2, appConfig.roundDetail, "RETRN", appFields);

			row.setRETRN_o(bg2);
			BigDecimal bg3 = checkNull(rs.getBigDecimal(i++));
			bg3 = CalcUtil.checkRound(bg3, appConfig.roundDetail, "SEQNO", appFields);

			row.setSEQNO_o(bg3);
			// String columns are stored as returned and may be null.
			row.setRECRD_o(rs.getString(i++));
			row.setFIELD_o(rs.getString(i++));
			row.setFLDDS_o(rs.getString(i++));
			BigDecimal bg7 = checkNull(rs.getBigDecimal(i++));
			bg7 = CalcUtil.checkRound(bg7, appConfig.roundDetail, "RPTLN", appFields);

			row.setRPTLN_o(bg7);
			row.setRPTDC_o(rs.getString(i++));
			BigDecimal bg9 = checkNull(rs.getBigDecimal(i++));
			bg9 = CalcUtil.checkRound(bg9, appConfig.roundDetail, "FLDLN", appFields);

			row.setFLDLN_o(bg9);
			row.setFLDDC_o(rs.getString(i++));
			row.setLIBRA_o(rs.getString(i++));
			row.setFILNM_o(rs.getString(i++));
			row.setMEMBR_o(rs.getString(i++));
			row.setFILDS_o(rs.getString(i++));
			row.setEDTCD_o(rs.getString(i++));
			row.setOFLDDS_o(rs.getString(i++));
			row.setOEDTCD_o(rs.getString(i++));
			row.setFLDUDFNAM_o(rs.getString(i++));
			row.setOPN01_o(rs.getString(i++));
			BigDecimal bg20 = checkNull(rs.getBigDecimal(i++));
			bg20 = CalcUtil.checkRound(bg20, appConfig.roundDetail, "SSTLEN", appFields);

			row.setSSTLEN_o(bg20);
			row.setFLDC1_o(rs.getString(i++));
			// This last column carries CALCULA003, the CASE expression defined in Page.appFields.
			row.setCALCULA003_o(rs.getString(i++));
			return row;
		}

		/**
		 * Replaces a null number with zero.
		 */
		BigDecimal checkNull(BigDecimal bd) {
			return bd == null ? new BigDecimal(0) : bd;
		}
	}

	/**
	 * Holds one report row, or a total or placeholder. Each column has a display string and a raw
	 * _o value.
	 */
	public static class Field implements FieldRow, Serializable {

		private String PROFL = "";
		private String PROFL_o = "";
		private String RETRN = "";
		/**
		 * Raw numeric members start at zero, so a new Field can serve as a running total in
		 * addSubtotal1.
		 */
		private BigDecimal RETRN_o = new BigDecimal(0);
		private String SEQNO = "";
		private BigDecimal SEQNO_o = new BigDecimal(0);
		private String RECRD = "";
		private String RECRD_o = "";
		private String FIELD = "";
		private String FIELD_o = "";
		private String FLDDS = "";
		private String FLDDS_o = "";
		private String RPTLN = "";
		private BigDecimal RPTLN_o = new BigDecimal(0);
		private String RPTDC = "";
		private String RPTDC_o = "";
		private String FLDLN = "";
		private BigDecimal FLDLN_o = new BigDecimal(0);
		private String FLDDC = "";
		private String FLDDC_o = "";
		private String LIBRA = "";
		private String LIBRA_o = "";
		private String FILNM = "";
		private String FILNM_o = "";
		private String MEMBR = "";
		private String MEMBR_o = "";
		private String FILDS = "";
		private String FILDS_o = "";
		private String EDTCD = "";
		private String EDTCD_o = "";
		private String OFLDDS = "";
		private String OFLDDS_o = "";
		private String CALCULA001 = "";
		private String CALCULA001_o = "";
		private String OEDTCD = "";
		private String OEDTCD_o = "";
		private String CALCULA002 = "";
		private String CALCULA002_o = "";
		private String FLDUDFNAM = "";
		private String FLDUDFNAM_o = "";
		private String OPN01 = "";
		private String OPN01_o = "";
		private String SSTLEN = "";
		private BigDecimal SSTLEN_o = new BigDecimal(0);
		private String FLDC1 = "";
		private String FLDC1_o = "";
		private String CALCULA003 = "";
		private String CALCULA003_o = "";

		public String getPROFL() {
			return this.PROFL;
		}

		public void setPROFL(String value) {
			PROFL = value;
		}

		public String getPROFL_o() {
			return this.PROFL_o;
		}

		public void setPROFL_o(String value) {
			PROFL_o = value;
		}

		public String getRETRN() {
			return this.RETRN;
		}

		public void setRETRN(String value) {
			RETRN = value;
		}

		public BigDecimal getRETRN_o() {
			return this.RETRN_o;
		}

		public void setRETRN_o(BigDecimal value) {
			RETRN_o = value;
		}

		public String getSEQNO() {
			return this.SEQNO;
		}

		public void setSEQNO(String value) {
			SEQNO = value;
		}

		public BigDecimal getSEQNO_o() {
			return this.SEQNO_o;
		}

		public void setSEQNO_o(BigDecimal value) {
			SEQNO_o = value;
		}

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

		public String getFIELD() {
			return this.FIELD;
		}

		public void setFIELD(String value) {
			FIELD = value;
		}

		public String getFIELD_o() {
			return this.FIELD_o;
		}

		public void setFIELD_o(String value) {
			FIELD_o = value;
		}

		public String getFLDDS() {
			return this.FLDDS;
		}

		public void setFLDDS(String value) {
			FLDDS = value;
		}

		public String getFLDDS_o() {
			return this.FLDDS_o;
		}

		public void setFLDDS_o(String value) {
			FLDDS_o = value;
		}

		public String getRPTLN() {
			return this.RPTLN;
		}

		public void setRPTLN(String value) {
			RPTLN = value;
		}

		public BigDecimal getRPTLN_o() {
			return this.RPTLN_o;
		}

		public void setRPTLN_o(BigDecimal value) {
			RPTLN_o = value;
		}

		public String getRPTDC() {
			return this.RPTDC;
		}

		public void setRPTDC(String value) {
			RPTDC = value;
		}

		public String getRPTDC_o() {
			return this.RPTDC_o;
		}

		public void setRPTDC_o(String value) {
			RPTDC_o = value;
		}

		public String getFLDLN() {
			return this.FLDLN;
		}

		public void setFLDLN(String value) {
			FLDLN = value;
		}

		public BigDecimal getFLDLN_o() {
			return this.FLDLN_o;
		}

		public void setFLDLN_o(BigDecimal value) {
			FLDLN_o = value;
		}

		public String getFLDDC() {
			return this.FLDDC;
		}

		public void setFLDDC(String value) {
			FLDDC = value;
		}

		public String getFLDDC_o() {
			return this.FLDDC_o;
		}

		public void setFLDDC_o(String value) {
			FLDDC_o = value;
		}

		public String getLIBRA() {
			return this.LIBRA;
		}

		public void setLIBRA(String value) {
			LIBRA = value;
		}

		public String getLIBRA_o() {
			return this.LIBRA_o;
		}

		public void setLIBRA_o(String value) {
			LIBRA_o = value;
		}

		public String getFILNM() {
			return this.FILNM;
		}

		public void setFILNM(String value) {
			FILNM = value;
		}

		public String getFILNM_o() {
			return this.FILNM_o;
		}

		public void setFILNM_o(String value) {
			FILNM_o = value;
		}

		public String getMEMBR() {
			return this.MEMBR;
		}

		public void setMEMBR(String value) {
			MEMBR = value;
		}

		public String getMEMBR_o() {
			return this.MEMBR_o;
		}

		public void setMEMBR_o(String value) {
			MEMBR_o = value;
		}

		public String getFILDS() {
			return this.FILDS;
		}

		public void setFILDS(String value) {
			FILDS = value;
		}

		public String getFILDS_o() {
			return this.FILDS_o;
		}

		public void setFILDS_o(String value) {
			FILDS_o = value;
		}

		public String getEDTCD() {
			return this.EDTCD;
		}

		public void setEDTCD(String value) {
			EDTCD = value;
		}

		public String getEDTCD_o() {
			return this.EDTCD_o;
		}

		public void setEDTCD_o(String value) {
			EDTCD_o = value;
		}

		public String getOFLDDS() {
			return this.OFLDDS;
		}

		public void setOFLDDS(String value) {
			OFLDDS = value;
		}

		public String getOFLDDS_o() {
			return this.OFLDDS_o;
		}

		public void setOFLDDS_o(String value) {
			OFLDDS_o = value;
		}

		public String getCALCULA001() {
			return this.CALCULA001;
		}

		public void setCALCULA001(String value) {
			CALCULA001 = value;
		}

		public String getCALCULA001_o() {
			return this.CALCULA001_o;
		}

		public void setCALCULA001_o(String value) {
			CALCULA001_o = value;
		}

		public String getOEDTCD() {
			return this.OEDTCD;
		}

		public void setOEDTCD(String value) {
			OEDTCD = value;
		}

		public String getOEDTCD_o() {
			return this.OEDTCD_o;
		}

		public void setOEDTCD_o(String value) {
			OEDTCD_o = value;
		}

		public String getCALCULA002() {
			return this.CALCULA002;
		}

		public void setCALCULA002(String value) {
			CALCULA002 = value;
		}

		public String getCALCULA002_o() {
			return this.CALCULA002_o;
		}

		public void setCALCULA002_o(String value) {
			CALCULA002_o = value;
		}

		public String getFLDUDFNAM() {
			return this.FLDUDFNAM;
		}

		public void setFLDUDFNAM(String value) {
			FLDUDFNAM = value;
		}

		public String getFLDUDFNAM_o() {
			return this.FLDUDFNAM_o;
		}

		public void setFLDUDFNAM_o(String value) {
			FLDUDFNAM_o = value;
		}

		public String getOPN01() {
			return this.OPN01;
		}

		public void setOPN01(String value) {
			OPN01 = value;
		}

		public String getOPN01_o() {
			return this.OPN01_o;
		}

		public void setOPN01_o(String value) {
			OPN01_o = value;
		}

		public String getSSTLEN() {
			return this.SSTLEN;
		}

		public void setSSTLEN(String value) {
			SSTLEN = value;
		}

		public BigDecimal getSSTLEN_o() {
			return this.SSTLEN_o;
		}

		public void setSSTLEN_o(BigDecimal value) {
			SSTLEN_o = value;
		}

		public String getFLDC1() {
			return this.FLDC1;
		}

		public void setFLDC1(String value) {
			FLDC1 = value;
		}

		public String getFLDC1_o() {
			return this.FLDC1_o;
		}

		public void setFLDC1_o(String value) {
			FLDC1_o = value;
		}

		public String getCALCULA003() {
			return this.CALCULA003;
		}

		public void setCALCULA003(String value) {
			CALCULA003 = value;
		}

		public String getCALCULA003_o() {
			return this.CALCULA003_o;
		}

		public void setCALCULA003_o(String value) {
			CALCULA003_o = value;
		}

		/**
		 * The display flag is 1 for ordinary rows and 0 for the placeholders built with Field(0).
		 */
		private int dsp;

		@Override
		public int getDsp() {
			return this.dsp;
		}

		public Field() {
			this.dsp = 1;
		}

		public Field(int dsp) {
			this.dsp = dsp;
		}

		/**
		 * Returns the 24 display strings in column order, not the raw values. They stay empty
		 * until formatRow has run.
		 */
		public List rowValues() {
			List row = new ArrayList();
			row.add(PROFL);
			row.add(RETRN);
			row.add(SEQNO);
			row.add(RECRD);
			row.add(FIELD);
			row.add(FLDDS);
			row.add(RPTLN);
			row.add(RPTDC);
			row.add(FLDLN);
			row.add(FLDDC);
			row.add(LIBRA);
			row.add(FILNM);
			row.add(MEMBR);
			row.add(FILDS);
			row.add(EDTCD);
			row.add(OFLDDS);
			row.add(CALCULA001);
			row.add(OEDTCD);
			row.add(CALCULA002);
			row.add(FLDUDFNAM);
			row.add(OPN01);
			row.add(SSTLEN);
			row.add(FLDC1);
			row.add(CALCULA003);
			return row;
		}

	}

	/**
	 * Holds the report's SQL shape and field list.
	 */
	public static class Page extends PageAttrRpt {

		public Page() {
			// The tables, joins and where clause are set up at construction, before appFields or
			// any query uses them.
			setFiles();
		}

		public void setAdvSearchValues(List fields) {
		}

		@Override
		public List appFields() {
			// A new list is built on each call, so each request and each command run works on its
			// own AppField objects.
			AppField fld = null;
			List fields = new ArrayList();
			fld = new AppField("PROFL", 50, "  ", " ", " ", 1, "", "Profile", "");
			fields.add(fld);
			fld = new AppField("RETRN", 5, "00", " ", " ", 1, "", "Retrieval #", "####");
			// RETRN is given a key, ascending; queryList reads the sort default from it.
			fld.setKey(1, "ASC", null, null);
			fields.add(fld);
			fld = new AppField("SEQNO", 3, "00", " ", " ", 1, "", "Sequence Number", "####");
			fields.add(fld);
			fld = new AppField("RECRD", 50, "  ", " ", " ", 1, "", "Record Format", "");
			fields.add(fld);
			fld = new AppField("FIELD", 50, "  ", " ", " ", 1, "", "Field", "");
			fields.add(fld);
			fld = new AppField("FLDDS", 30, "  ", " ", " ", 2, "", "Field Description", "");
			fields.add(fld);
			fld = new AppField("RPTLN", 3, "00", " ", " ", 1, "", "Report field length", "####");
			fields.add(fld);
			fld = new AppField("RPTDC", 2, "  ", " ", " ", 1, "", "Report field decimals", "");
			fields.add(fld);
			fld = new AppField("FLDLN", 3, "00", " ", " ", 2, "", "Field Length", "####");
			fields.add(fld);
			fld = new AppField("FLDDC", 2, "  ", " ", " ", 2, "", "Decimals", "");
			fields.add(fld);
			fld = new AppField("LIBRA", 50, "  ", " ", " ", 3, "", "Library", "");
			fields.add(fld);
			fld = new AppField("FILNM", 50, "  ", " ", " ", 3, "", "File Name", "");
			fields.add(fld);
			fld = new AppField("MEMBR", 50, "  ", " ", " ", 1, "", "Member name or *ALL", "");
			fields.add(fld);
			fld = new AppField("FILDS", 30, "  ", " ", " ", 3, "", "File Description", "");
			fields.add(fld);
			fld = new AppField("EDTCD", 1, "  ", " ", " ", 2, "", "Edit Code", "");
			fields.add(fld);
			fld = new AppField("OFLDDS", 30, "  ", " ", " ", 4, "", "Field description", "");
			fields.add(fld);
			fld = new AppField("CALCULA001", 30, "  ", " ", " ", 0, "", "Field Description", "");
			// This is not an SQL calc. Its value comes from doCalculation, and Mapper reads no
			// column for it.
			fld.setCalc(false, "Regular Calc", "", "N");
			fields.add(fld);
			fld = new AppField("OEDTCD", 1, "  ", " ", " ", 4, "", "Edit code", "");
			fields.add(fld);
			fld = new AppField("CALCULA002", 1, "  ", " ", " ", 0, "", "Edit Code", "");
			fld.setCalc(false, "Regular Calc", "", "N");
			fields.add(fld);
			fld = new AppField("FLDUDFNAM", 50, "  ", " ", " ", 2, "", "FLDUDFNAM", "");
			fields.add(fld);
			fld = new AppField("OPN01", 1, "  ", " ", " ", 2, "", "CONCAT/SUBST exists Y/N", "");
			fields.add(fld);
			fld = new AppField("SSTLEN", 3, "00", " ", " ", 2, "", "Substring length", "####");
			fields.add(fld);
			fld = new AppField("FLDC1", 50, "  ", " ", " ", 2, "", "Concat field  1", "");
			fields.add(fld);
			fld = new AppField("CALCULA003", 99, "  ", " ", " ", 0, "", "Logical Fields", "");
			// The CASE runs in the database and the first matching WHEN wins. For example, OPN01
			// 'Y', SSTLEN 0 and FLDC1 'ABC' give 'Concatenation', while OPN01 'N' gives ''.
			fld.setCalc(true, "sql calc", "sql", "N");
			fld.setCalc("", "(CASE WHEN T02.[OPN01] != 'N' AND T02.[SSTLEN] > 0 THEN 'Substring' WHEN T02.[OPN01] != 'N' AND T02.[FLDC1] != '' THEN 'Concatenation' WHEN T02.[OPN01] != 'N' AND T02.[FLDUDFNAM] != '' THEN 'UDF - '  ||  T02.[FLDUDFNAM] ELSE '' END)");
			fields.add(fld);
			// Logical fields are added after all defined fields.
			addLogicals(fields);
			return fields;
		}

		void setFiles() {
			String sqlFile = "GARTANIA.FENNELIN25 T01";
			boolean hasJoinFile = true;
			String sqlJoinType = " left outer join";
			String[] sqlJoinFile = null;
			// Join tables and join conditions are parallel by index: T02 on FIELD, T03 on RECRD,
			// and T04 on RETRN and FIELD, all left outer joins.
			sqlJoinFile = new String[] { "GARTANIA.FENNELIN02 T02", "GARTANIA.FENNELIN01 T03", "GARTANIA.FENNELIN99 T04", };

			String[] sqlJoins = null;
			sqlJoins = new String[] { "T01.FIELD=T02.FIELD ", "T01.RECRD=T03.RECRD ", "T01.RETRN=T04.RETRN AND T01.FIELD=T04.FIELD ", };

			String[] logicals = new String[] {};
			String[] logicalFields = new String[] {};
			// A single condition compares T01.RETRN with a "?" parameter marker.
			String[][] sqlWhere = new String[][] { { "T01.RETRN", "EQ", "?", "AND", " " }, };
			sqlFiles = new ArrayList();
			// The main file sits at index 0 and the three join files at indexes 1 to 3.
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

			// Runtime sequences are set up last, after the where clause they depend on has been
			// assigned.
			setRuntimeSeq();
		}

	}

	public static void main (String[] args) {
		new R00924s().runCmd(args);
	}

	/**
	 * Builds the report without a servlet. It uses the same calculation, formatting and totals
	 * pipeline, but applies no sort and no top-records cut.
	 */
	public void runCmd(String[] args) {
		PageAttrRpt attr = new Page();
		List report = new ArrayList();

		runFromCommand = true;
		// Initialization must run before _appConfig is used by the Mapper and the report writer.
		initialization();

		List appFields = attr.appFields();

		setSystemValues(null, appFields, null);

		_query = new DbQuery(new Mapper(appFields, _appConfig));

		// runCmdInit turns the command arguments into the record list that the steps below
		// process.
		List records = runCmdInit(args, attr, appFields);
		doCalculation(null, records, appFields);

		formatResult(records, appFields, attr);
		doTotals(records, appFields, report, attr);

		Map dataMap = new HashMap();
		setMapdata(records, report, dataMap, attr);
		// Adds the data needed for PDF and graph output to the same map before writeReport runs.
		UtilRpt.setforPDFGraph(dataMap, attr, _library, _appConfig, this);

		attr.emptyRow = new Field();

		writeReport(attr, dataMap, report);
	}
}

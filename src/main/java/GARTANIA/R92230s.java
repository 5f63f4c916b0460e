/*
 * Serves a grouped database report over one table left-joined to a second, either as a web page or
 * from the command line. A web request is read into a Page, then doGet picks one of several exits:
 * the prompt page, a re-sort of a report saved in the session, an email run on a separate thread,
 * or a full query. Query rows are mapped into Field objects by Mapper, formatted into display
 * strings, then grouped by doTotals into TableSection objects with a grand total and a subtotal at
 * each change of CSAPP#. setMapdata then puts the first and last detail rows and the grand total
 * into dataMap for the page template.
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
 * The request path is doGet, then queryAndSend, then queryList; runCmd repeats the same formatting
 * and totalling steps without the request.
 */
public class R92230s extends ReportServlet {

	private Logger log = LogManager.getLogger(R92230s.class);


	/**
	 * The exits are tried in this order, and each returns before any later step: request errors, a
	 * user-defined-view redirect, a config error, a quick re-sort from the session, the prompt
	 * page, a prompt with key errors, an email run, and last the full query.
	 */
	public void doGet(HttpServletRequest request,
                HttpServletResponse response) throws ServletException, IOException {

		log.info("=====> " + _library + "/" + _appName + " starts...");

		// The Page constructor builds the table, join and where settings, so the field list read
		// next already matches that SQL.
		Page attr = new Page();
		// Copies the D_DETAIL, G_TOTAL and S_CSAPP# request flags into attr; each flag is 0 when
		// the parameter is missing.
		List appfields = applyRequestsToAppfields(request, response, attr);

		// run the two lines after applyRequestsToAppfields
		String msg0 = getRequests(request, response, attr);
		// The mapper takes this request's field list, so detail rounding follows these fields'
		// settings.
		_query = new DbQuery(new Mapper(appfields, _appConfig));
		// check error and get values out of Page
		if (msg0!=null) return;

		// user defined view
		HttpSession session = request.getSession();
		ServletContext context = getServletContext();
		// The view key is the library, a dot, the app name and "s", here "GARTANIA.R92230s".
		UserDefinedView myView = new UserDefinedView(request, response, context,
					_library + "." + _appName + "s",
					getVisitor(request).getLoginUser());
		int redirected = myView.runUserDefinedView(session);
		// A nonzero result means the view has already handled the response, so nothing more is
		// written.
		if (redirected != 0) return;

		if (session.isNew())
			attr.isFirstTime = true;

		// init=1 resets PageMaker and reloads the app config, which happens before the config
		// error check below.
		if (attr.init==1) {
			PageMaker.reset();
			loadAppConfig(null, null);
		}

		checkReload(attr,request);

		// A non-null errorMsg left by the config load ends the request with a 500 that carries the
		// reason.
		if (_appConfig.errorMsg!=null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,"Application failed for reason: " + _appConfig.errorMsg);
			return;
		}


		// dataMap collects every value the page template reads.
		Map dataMap = new HashMap();
		dataMap.put("view_select_list", myView.viewSelectList);
		// The G_TOTAL and S_CSAPPP_ entries are 0 when their parameters are absent.
		setSubtotalLevelsForMap(dataMap, request);

		// if sorting first time, can do it the easy way and you don't need
		//    to run the sql query again
		// condition1: attr.reorder is true
		// condition2: report (in session) is not empty
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			// if previous report exists in session then we can sort it the easy way
			List report = (List)session.getAttribute(_sessionKeyForReport);
			// With no saved report this branch is skipped and the request goes on to run the full
			// query.
			if (report != null) {
				// Sorts the saved sections and then cuts them to top_records, without running the
				// SQL again.
				report = sortReport(report, attr);
				report = TableSection.checkTop10(report, _appConfig.top_records);
				setGreyNames(appfields, attr); // for shading that is dynamic
				String dspsql = (String) session.getAttribute(_sessionKeyForDspSQL);
				attr.isReportPage = true;
				UtilRpt.writeHeadSplash(attr, this.getClass(), response);
				// The first and last rows come from the saved detail records, while setMapdata
				// takes the grand total from the report list held in the session.
				List savedRecords = getRecordsInSession(request, attr);
				formatResult(savedRecords, appfields, attr);
				setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
				SqlStatement sqlstmt = getInitSql2(attr);
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);
				sendPage(request, response, report, attr, dataMap);
				return;
			}
		}

		// Any answer other than "OK" becomes the page message, and run is forced to 0, so only the
		// prompt page is shown.
		String appSec = appSec(request, _library, _appName);
		if (!appSec.equals("OK")) {
			attr.setMessage(appSec);
			attr.setRun(0);
		}


		// create initial sqlstmt object
		SqlStatement sqlstmt = getInitSql2(attr);
		// put variables in dataMap for closure
		setVariables(request, response, dataMap, appfields, attr, sqlstmt);

		// no input paramaters yet
		if (attr.getRun() == 0) {
			// With run 0 no prompt values were sent, so the prompt page is shown with no query.
			checkAdvSec(request, response, attr, appfields, sqlstmt);
			// put variables in dataMap for closure
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);
			displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			return;
		}

		// there are input parameters
		attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);
		// On key errors, checkPromptKeys2 has already marked attr, and the page is redrawn with
		// the messages and no report rows.
		if (attr.hasError) {
			// add system generated messages for any runtime sequences
			int n = attr.getRuntimeSequences().size();
			// Starting at index 1, each runtime sequence's error code is replaced by its message
			// text.
			for (int i=1; i<n; i++) {
				RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
				rseq.setError(UtilRpt.msgDesc(rseq.getError(),"", _appConfig));
			}
			checkAdvSec(request, response, attr, appfields, sqlstmt);
			// put variables in dataMap for closure
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);
			// onePage==1 shows the errors on the single combined page with a null report;
			// otherwise the prompt page is shown.
			if (attr.appConfig.onePage==1) {
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);
				sendPage(request, response, null, attr, dataMap);
			} else {
				displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			}
			return;
		}

		// The statement is fitted to the prompt values before the secure-by rules and system
		// values are applied, and it is saved in the session at this stage.
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
		rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
		session.setAttribute(_sessionKeyForStmt, sqlstmt);

		checkAdvSec(request, response, attr, appfields, sqlstmt);

		// Applies the secure-by settings to the statement before it runs.
		CheckSecureBy(request, sqlstmt, attr);

		setSystemValues(request, appfields, sqlstmt);

		// The browser is redirected first, and the email report is built on a separate thread that
		// gets a copy of the request, a response of its own and the same statement.
		if (attr.getEmail_send() == 1) {
			// send a redirect instead of actual page
			response.sendRedirect(
				response.encodeRedirectURL(attr.appConfig.email_redirect)
			);

			// email goes to R92230t
			Runnable email = new R92230t(
				request, response, dataMap, appfields, attr, sqlstmt);
			// R92230t is handed the same request, response, dataMap, field list, attr and
			// statement objects.
			new Thread(email).start();

			// Waits 1500 ms before doGet returns; an interrupt only prints its stack trace and the
			// method still returns.
			try{Thread.sleep(1500);}catch(InterruptedException e){e.printStackTrace();}
			return;
		}

		// normal screen which may be a report or a group print
		queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);

		// Report creation ends here
		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}

	/**
	 * Steps run in this order: page header, query, calculation, formatting, totals, mapdata,
	 * optional session save, column sort, top-N cut, then send.
	 */
	void queryAndSend(HttpServletRequest request,
                HttpServletResponse response,
                Map dataMap,
                List appfields,
                PageAttrRpt attr,
                Visitor visitor,
		SqlStatement sqlstmt)
		throws ServletException, IOException {
		List report;

		// Rebuilds _query from this call's field list, because the email thread also enters here
		// with its own arguments.
		_query = new DbQuery(new Mapper(appfields, _appConfig));

		// write page header before running the query
		UtilRpt.writeHeadSplash(attr, this.getClass(), response);

		// call queryList
		String[] dspsqlar = new String[1];
		// The one-element array lets queryList hand back the SQL text as well as the rows.
		List records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);
		doCalculation(request, records, appfields);

		// do formatting for records
		formatResult(records, appfields, attr);

		// do totals for records
		report = new ArrayList();
		// doTotals needs formatted rows only for display; it adds the raw _o values.
		doTotals(records, appfields, report, attr);
		// calculations
		setMapdata(records, report, dataMap, attr);

		HttpSession session = request.getSession();

		// advanced sorting requires that user enter new sort parameters
		//   instead of clicking on a column
		if (attr.getAdvancedSort() == 1) {
			// Advanced sort saves the report before the column sort below, so a later re-sort
			// starts from query order.
			saveReportInSession(request, report, attr);
		}

		// A column sort runs only when a current sort column was sent.
		if (attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0) {
			report = sortReport(report, attr);
		}
		report = TableSection.checkTop10(report, _appConfig.top_records);

		// The SQL text returned through dspsqlar goes into the debug data.
		setDebugData(dspsqlar[0], attr, request);
		attr.isReportPage = true;

		// emptyRow is a blank Field with dsp 1 and empty display strings.
		attr.emptyRow = new Field();
		sendPage(request, response, report, attr, dataMap);
		return;
	}

	// query database for report details
	List queryList(HttpServletRequest request,
                HttpServletResponse response,
                Map dataMap,
                List appfields,
                PageAttrRpt attr,
                Visitor visitor,
		String[] dspsqlar,
		SqlStatement sqlstmt
		)
		throws ServletException, IOException {

		// default sort type and sort column
		AppField firstKey = AppField.firstKey(appfields);
		// The default sort column is the first key field, which is CSAPP# with ASC in appFields.
		attr.setSort_column(firstKey.name);
		// default sort type is 1 if first key is ascending, else 0
		int sortTypeApp = firstKey.key.getAscDesc().equals("ASC") ? 1 : 0;
		// The sort_typ parameter overrides the key's order; for CSAPP# declared ASC the default is
		// 1.
		int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
		attr.setSort_type(sortType);

		// for shading
		setGreyNames(appfields, attr);

		// query database for report
		List records = new ArrayList();

		// Starts as the prepared statement text and is replaced by the executed SQL when the query
		// runs.
		String dspsql = sqlstmt.sqlstmt;

		// When attr.hasError is set no query runs, and an empty list is returned along with the
		// unrun SQL.
		if (! attr.hasError) {
			QueryObj queryobj = new QueryObj();
			runQuery(queryobj, sqlstmt, attr);
			records = queryobj.getListResult();

			// The session copy is made before the size limit below can clear the list.
			saveRecordsInSession(request, records, attr);

			// The session key is the library, the app name and a fixed suffix.
			String sesKey = _library + _appName + _sessionKey1PageReportRecords;
			if (request != null && request.getSession() != null) {
				// Cleared on every run, this key is set again only for 1-page selection requests
				// that return rows, and dbRecordExist follows it.
				request.getSession().setAttribute(sesKey, null); // in case something was left over from last time
				if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
					attr.dbRecordExist = false;
					if (records.size() > 0) {
						request.getSession().setAttribute(sesKey, records);
						attr.dbRecordExist = true;
					}
				}
			}

			String runError = queryobj.getError();
			// A database error message wins over "record-does-not-exist", so a failed query with
			// zero rows shows only the error.
			if (runError!=null && runError.trim().length() > 0) {
				attr.setMessage(UtilRpt.msgDesc((queryobj.getError()), null, _appConfig));
			} else if (records.size()==0) {
				attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));
			}

			// too many records for the web page: drop them unless on the prompt page
			if (records.size() > _appConfig.max_web_records && !attr.ispromptPage) {
				// For example, with max_web_records at 1000, 1001 rows leave an empty list off the
				// prompt page; the not-found message was chosen before this step, so it is not
				// shown.
				records.clear();
			}

			// Reports the SQL that QueryObj actually ran, which can differ from the prepared text.
			dspsql = queryobj.getSql().sqlstmt;
		}

		dspsqlar[0] = dspsql;
		return records;
	}

	/**
	 * Index 0 of _showTotalDft is the grand total and index 1 is the break on CSAPP#, matching the
	 * two levels in doTotals.
	 */
	public void initApplicationAttributes() {
		_appName = "R92230";
		_appNumber = 92230;
		_library = "GARTANIA";

		_showDetailDft = 0; // show detail by default or not
		_showTotalDft[0] = 1; // show all totals by default or not
		_showTotalDft[1] = 1;
		_newPage[1] = false; // new page at level 1 or not
	}

	public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request) {
		dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0));
		// The map key S_CSAPPP_ stands for the request parameter S_CSAPP#.
		dataMap.put("S_CSAPPP_", Util.getRequestParam(request, "S_CSAPP#", 0));
	}

	/**
	 * With no records, both row entries are blank Fields and detailsCounter is 0.
	 */
	public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr) {

		int detailsCounter = records.size();
		Field f0 = detailsCounter > 0 ? (Field)records.get(0) : new Field();
		Field fl = detailsCounter > 0 ? (Field)records.get(detailsCounter-1) : new Field();

		// grand total is the first subtotal record in the last section
		Field fg = new Field();
		// The last section is the level-0 one added last by doTotals, so its subtotal 0 is the
		// grand total, or a blank Field(0) when G_TOTAL was 0.
		if (report.size() > 0) {
			TableSection gsec = (TableSection)report.get(report.size()-1);
			fg = (Field)gsec.getSubtotals().get(0);
		}

		// row0 and row are the same Field when there is only one record; grandTotal and
		// grandTotal0 always hold the same object.
		dataMap.put("row0", fl); // last detail record
		dataMap.put("row", f0); // first detail record
		dataMap.put("grandTotal", fg);
		dataMap.put("grandTotal0", fg);
		dataMap.put("calc", new Calc(attr));
		dataMap.put("grpval", new FixGroupValue());
		dataMap.put("detailsCounter", detailsCounter);
	}

	/**
	 * The flags are read into attr here; setSubtotalLevelsForMap reads the same parameters into
	 * dataMap.
	 */
	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		List appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);

		// show detail or not
		attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);

		// G_TOTAL is subtotals ? 0,CSAPP#
		// S_CSAPPP_ is subtotals ? 1,CSAPP#
		attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
		// The request parameter keeps the # of the column name.
		attr.showTotal[1] = Util.getRequestParam(req, "S_CSAPP#", 0);

		return appfields;
	}

	/**
	 * The prompt page gets empty mapdata, and for 1-page selection requests with security OK it
	 * also runs a preview query whose rows reach the page only through the session key and attr.
	 */
	void displayPrompt(HttpServletRequest request,
                HttpServletResponse response,
                Map dataMap,
                List appfields,
                PageAttrRpt attr,
		SqlStatement sqlstmt)
		throws ServletException, IOException {
		// prompt page
		setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);

		// dropdown code on selection fields
		if (attr.requestType==Constants.REQ_1PAGE_SELECTIONS)
			setDropdowns(appfields, attr, sqlstmt);

		String sesKey = _library + _appName + _sessionKey1PageReportRecords;
		request.getSession().setAttribute(sesKey, null);

		// The preview turns details off and level-1 totals on in attr, then prepares a separate
		// statement so sqlstmt is left as it was.
		if (attr.requestType==Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK")) {
			// query database so that we can display values on promptPage
			attr.showDetail = 0;
			attr.showTotal[1] = 1;
			SqlStatement sqlstmt_d = getInitSql2(attr);
			SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
			ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
			rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);
			CheckSecureBy(request, sqlstmt_d, attr);
			String[] dspsqlar = new String[1];

			setSystemValues(request, appfields, sqlstmt_d);

			// The returned list is dropped; queryList has already stored the rows in the session
			// and set dbRecordExist.
			queryList(request, response, dataMap, appfields, attr, getVisitor(request), dspsqlar, sqlstmt_d);
		}

		sendPage(request, response, null, attr, dataMap);
		return;
	}

	void doCalculation(HttpServletRequest req, List rows, List appfields) {
		CalcUtil calcutil = new CalcUtil();
		String workFld = "";
		Iterator iter;
		iter = rows.iterator();
		double CALCULA001 = 0;
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			CALCULA001 = row.getCALCULA001_o().doubleValue();
		}
	}

	// sets sqlobj variables as well
	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
		// Only CalcSystemValue.setCalcInSqlObj is applied; runCmd calls this method with a null
		// request and a null statement.
		CalcUtil calcutil = new CalcUtil();
		String val = "";

		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	// format work
	void formatResult(List rows, List appfields, PageAttrRpt attr) {
		// Each row is changed in place, using the output format chosen in attr.
		FormatNumber fmt = new NumberFormat(attr.outfmt);
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field)iter.next();
			formatRow(row, appfields, fmt);
		}
	}

	/**
	 * Each display string is built from its raw _o value with the edit pattern that appFields
	 * declares for the column, such as "-#,##0;#,##0" for CALCULA001.
	 */
	void formatRow(Field row, List appfields, FormatNumber fmt) {
		row.setCSAPPP_(fmt.format(row.getCSAPPP__o(), "CSAPP#", appfields));
		row.setCSMODL(fmt.format(row.getCSMODL_o(), "CSMODL", appfields));
		row.setCSAPPD(fmt.format(row.getCSAPPD_o(), "CSAPPD", appfields));
		row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
	}

	/**
	 * Rows must arrive grouped by CSAPP#, because a break happens only when two adjacent rows
	 * differ; for CSAPP# values 1,1,2 a level-1 section is added at the third row, and a level-0
	 * section holding the last group closes the report.
	 */
	void doTotals(List rows, List appfields, List report, PageAttrRpt attr) {
		List details = new ArrayList();

		// level 0 is the grand total, level 1 breaks on CSAPP#
		int subTotals = 2;
		Field[] totals = new Field[subTotals];
		for (int i=0; i<subTotals; i++) {
			totals[i] = new Field();
		}

		// The starting value is never compared, because firstTime skips the break check on the
		// first row.
		BigDecimal saveCSAPPP_ = new BigDecimal(Math.PI);
		boolean firstTime = true;

		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field)iter.next();

			// totals are printed from inner to outer loop
			if (!firstTime && saveCSAPPP_.compareTo(row.getCSAPPP__o()) != 0 && attr.includeKey(1))
			{
				// When includeKey(1) is false, no level-1 breaks happen and all rows end up in the
				// final level-0 section.
				addSection(details, totals, 1, appfields, report, attr);
				details = new ArrayList();
			}

			// add detail rows to arrayList
			details.add(row);

			// add totals
			addSubtotal1(totals, row);

			// Remembers this row's value so the next row can be checked for a change of group.
			saveCSAPPP_ = row.getCSAPPP__o();
			firstTime = false;
		}

		// No rows means no sections at all, and setMapdata then falls back to a blank grand total.
		if (rows.size() > 0)
			addSection(details, totals, 0, appfields, report, attr);
	}

	/**
	 * Every level gets the same row, so the grand total and the current group total grow together.
	 */
	void addSubtotal1(Field[] totals, Field row) {
		for (int i=0; i<totals.length; i++) {
			Field total = totals[i];
			// CSAPP# and CALCULA001 are summed; for example, CALCULA001 values 3 and 4 give 7 at
			// both levels, and two rows with CSAPP# 5 give 10.
			total.setCSAPPP__o(total.getCSAPPP__o().add(row.getCSAPPP__o()));
			// The text columns take the latest row's value, not a sum.
			total.setCSMODL_o(row.getCSMODL_o());
			total.setCSAPPD_o(row.getCSAPPD_o());
			total.setCALCULA001_o(total.getCALCULA001_o().add(row.getCALCULA001_o()));
		}
	}

	// we assume a well-formed report,
	//   which means that every subtotal is directly after the detail
	void addSection(List details, Field[] totals, int level, List appfields, List report, PageAttrRpt attr) {
		// This format is built without attr.outfmt, unlike the one used in formatResult.
		FormatNumber fmt = new NumberFormat();

		TableSection section = new TableSection();
		section.setLevel(level);
		section.setLastDetail(details);

		// setLastDetail always gets the group's rows, but the detail rows are shown only when
		// showDetail is 1.
		if (attr.showDetail==1) section.setDelailRows(details);
		section.setLastDetailBlank(new Field());

		// empty subtotals corresponding to the levels above this one
		int i = 0;
		// Levels below this one get blank Field(0) placeholders, so subtotal index i always means
		// level i.
		for (i=0; i<level; i++) {
			section.getSubtotals().add(new Field(0));
			section.getSubtotalsc().add(new Field(0));
		}

		for (i=level; i<totals.length; i++) {
			// A hidden level still takes up its slot as a blank placeholder, while getSubtotalsc
			// always gets the raw total.
			if (attr.showTotal[i]==1) {
				formatRow(totals[i], appfields, fmt);
				section.getSubtotals().add(totals[i]);
			} else {
				section.getSubtotals().add(new Field(0));
			}
			// After this entry is saved, totals[i] is replaced with a new Field, so the next group
			// starts from zero; levels below this one keep adding up.
			section.getSubtotalsc().add(totals[i]);

			// Pass the total back to the callback function
			if (level < totals.length-1) {
				// With two levels this runs only for the level-0 section, passing both the grand
				// total and the last group total.
				setCalcTotal(report, i, totals[i]);
			}

			// clear the totals after saving them
			totals[i] = new Field();
		}
		// Sections are appended in row order, with the level-0 section last.
		report.add(section);
	}

	// no advanced security check is done for this report
	void checkAdvSec(HttpServletRequest request,
                HttpServletResponse response, Page attr, List appfields, SqlStatement sqlstmt) {
		SqlBuilderFactory.instance(_appConfig.dbtype);
	}

	// compare by appfields if list object only contains detail records
	// compare subtotals if list object only contains TableSection objects
	@SuppressWarnings("unchecked")
	public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals) {
		// With sortTotals the list must hold TableSection objects, compared by their subtotal at
		// lastLvl; otherwise it must hold Field rows.
		if (sortTotals)
			Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
		else
			Collections.sort(list, new Sorter(sortCol, colType));
	}

	/**
	 * Collections.sort is stable, so rows that compare equal, or any column name not handled here,
	 * keep their order.
	 */
	class Sorter implements Comparator {
		private String name;
		private int aord;
		private int lastLvl;
		private boolean sortTotals;

		public Sorter(String name, int aord) {
			this.name = name;
			// aord 1 flips the sign of every comparison; any other value keeps the sign from
			// CompareValue.
			this.aord = aord==1 ? -1 : 1;
		}

		public Sorter(String name, int aord, int lastLvl) {
			this(name, aord);
			this.lastLvl = lastLvl;
			sortTotals = true;
		}

		@Override
		public int compare(Object o1, Object o2) {
			Field f1 = null, f2 = null;

			if (sortTotals) {
				TableSection sec1 = (TableSection)o1;
				TableSection sec2 = (TableSection)o2;

				// lastLvl indexes getSubtotals, so 1 compares group totals and 0 compares the
				// grand-total slot.
				f1 = (Field)sec1.getSubtotals().get(lastLvl);
				f2 = (Field)sec2.getSubtotals().get(lastLvl);
			} else {
				f1 = (Field)o1;
				f2 = (Field)o2;
			}

			int comp = 0;

			// The name must match a column name exactly, such as "CSAPP#" with its #; an unknown
			// name leaves comp at 0.
			if (name.equals("CSAPP#"))
				comp = CompareValue.compare(f1.getCSAPPP__o(), f2.getCSAPPP__o(), " ", " ", "");
			if (name.equals("CSMODL"))
				comp = CompareValue.compare(f1.getCSMODL_o(), f2.getCSMODL_o(), " ", " ", "");
			if (name.equals("CSAPPD"))
				comp = CompareValue.compare(f1.getCSAPPD_o(), f2.getCSAPPD_o(), " ", " ", "");
			if (name.equals("CALCULA001"))
				comp = CompareValue.compare(f1.getCALCULA001_o(), f2.getCALCULA001_o(), " ", " ", "");

			return comp*aord;
		}
	}

	/**
	 * Columns are read by position, so the SELECT must list CSAPP#, CSMODL, CSAPPD and CALCULA001
	 * in that order.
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
			// A NULL numeric column becomes 0 before rounding, so totals never add a null.
			BigDecimal bg1 = checkNull(rs.getBigDecimal(1));
			bg1 = CalcUtil.checkRound(bg1, appConfig.roundDetail, "CSAPPP_", appFields);
			row.setCSAPPP__o(bg1);
			row.setCSMODL_o(rs.getString(2));
			row.setCSAPPD_o(rs.getString(3));
			BigDecimal bg4 = checkNull(rs.getBigDecimal(4));
			bg4 = CalcUtil.checkRound(bg4, appConfig.roundDetail, "CALCULA001", appFields);
			row.setCALCULA001_o(bg4);
			return row;
		}

		/**
		 * Returns a new zero for a null input; a non-null input is returned as it is.
		 */
		BigDecimal checkNull(BigDecimal bd) {
			return bd==null ? new BigDecimal(0) : bd;
		}
	}

	/**
	 * Each column has a display string and a raw _o value; the raw numbers start at 0 so a new
	 * Field can act as an empty running total.
	 */
	public static class Field implements FieldRow, Serializable {
		private String CSAPPP_ = "";
		public String getCSAPPP_() { return CSAPPP_; }
		public void setCSAPPP_(String value) {this.CSAPPP_=value;}

		/**
		 * The raw value holds the number that totals add and sorts compare, while CSAPPP_ holds
		 * its formatted text.
		 */
		private BigDecimal CSAPPP__o = new BigDecimal(0);
		public BigDecimal getCSAPPP__o() { return CSAPPP__o; }
		public void setCSAPPP__o(BigDecimal value) {this.CSAPPP__o=value;}

		private String CSMODL = "";
		public String getCSMODL() { return CSMODL; }
		public void setCSMODL(String value) {this.CSMODL=value;}

		private String CSMODL_o = "";
		public String getCSMODL_o() { return CSMODL_o; }
		public void setCSMODL_o(String value) {this.CSMODL_o=value;}

		private String CSAPPD = "";
		public String getCSAPPD() { return CSAPPD; }
		public void setCSAPPD(String value) {this.CSAPPD=value;}

		private String CSAPPD_o = "";
		public String getCSAPPD_o() { return CSAPPD_o; }
		public void setCSAPPD_o(String value) {this.CSAPPD_o=value;}

		private String CALCULA001 = "";
		public String getCALCULA001() { return CALCULA001; }
		public void setCALCULA001(String value) {this.CALCULA001=value;}

		private BigDecimal CALCULA001_o = new BigDecimal(0);
		public BigDecimal getCALCULA001_o() { return CALCULA001_o; }
		public void setCALCULA001_o(BigDecimal value) {this.CALCULA001_o=value;}

		/**
		 * getDsp reports this flag to FieldRow users; addSection marks placeholder subtotals with
		 * 0.
		 */
		private int dsp; // 1 by default; 0 for blank placeholder rows
		@Override
		public int getDsp() { return dsp; }
		public Field() { dsp = 1; }
		public Field(int dsp) { this.dsp = dsp; }

		/**
		 * Returns the display strings in column order, not the raw values.
		 */
		public List rowValues() {
			List row = new ArrayList();
			row.add(CSAPPP_);
			row.add(CSMODL);
			row.add(CSAPPD);
			row.add(CALCULA001);
			return row;
		}

	}

	/**
	 * setFiles runs in the constructor, so every Page has its SQL settings before appFields is
	 * called.
	 */
	public static class Page extends PageAttrRpt {
		public Page() {
			setFiles();
		}

		public void setAdvSearchValues(List fields) {
			return;
		}

		@Override
		public List appFields() {
		// Builds a new list on each call; its field order matches the SELECT order that Mapper
		// reads.
		AppField fld = null;
		List fields = new ArrayList();

		// CSAPP# is the only key and sorts ascending, which sets the default sort column and sort
		// type in queryList.
		fld = new AppField("CSAPP#", 3, "00", " ", " ", 1,
			"",
			"C/S Appl. Type#", "####");
		fld.setKey(1,"ASC",null,null);
		fields.add(fld);

		fld = new AppField("CSMODL", 1, "  ", " ", " ", 2,
			"",
			"C/S Module", "");
		fields.add(fld);

		fld = new AppField("CSAPPD", 50, "  ", " ", " ", 2,
			"",
			"C/S Appl. Type Desc.", "");
		fields.add(fld);

		// CALCULA001 is a calculated column marked for SQL, read as column 4 of the result.
		fld = new AppField("CALCULA001", 1, "00", " ", " ", 0,
			"",
			"COUNT", "-#,##0;#,##0");
		fld.setCalc(true, "sql calc", "sql", "Y");
		fld.setCalc("", "1");
		fields.add(fld);

		// Logical fields are appended after the four report columns.
		addLogicals(fields);

		return fields;
	}

	/**
	 * Alias T01 is the base table and T02 is the left-outer-joined table, matched on CSAPP#.
	 */
	void setFiles() {
		// Generate sql statement on the fly
		//
		String sqlFile = "GARTANIA.FENNELIN40 T01";

		boolean hasJoinFile = true;
		String sqlJoinType = " left outer join";
		String[] sqlJoinFile = {
			"MRCAPPLLIB.FENNELIN88 T02"
		};
		String[] sqlJoins = {
			"T01.CSAPP#=T02.CSAPP# "
		};
		String[] logicals = {};
		String[] logicalFields = {};

		// Each row is the column, the operator, the value and the connector to the next condition,
		// followed by one more entry.
		String[][] sqlWhere = {

			// T02.CSMODL EQ S
			{"T02.CSMODL", "EQ", "S", "AND", " "},
		};

		// Index 0 is the base table and the join tables follow in order, so sqlJoins[i] belongs to
		// sqlFiles entry i+1.
		sqlFiles = new java.util.ArrayList();
		sqlFiles.add(0, sqlFile);
		if (sqlJoinFile != null) {
			for (int i=0; i<sqlJoinFile.length; i++) {
				sqlFiles.add(i+1, sqlJoinFile[i]);
			}
		}

		this.sqlJoinType = sqlJoinType;
		this.sqlJoins = sqlJoins;
		this.sqlWhere = sqlWhere;

		this.logicals = logicals;
		this.logicalFields = logicalFields;

		// Runs last, after the where and logical settings are in place.
		setRuntimeSeq();
	}
	}

	//Only needed if application runs from command line
	public static void main(String[] args) {
		// Runs the report outside a servlet container.
		new R92230s().runCmd(args);
	}

	/**
	 * Follows the web path's order without the session, sorting or page, and writes the report
	 * from the same dataMap.
	 */
	public void runCmd(String[] args) {
		PageAttrRpt attr = new Page();
		List report = new ArrayList();
		runFromCommand = true;

		// Instantiate variables like _appConfig
		initialization();

		// initialization must already have run, because the Mapper built below reads _appConfig.
		List appFields = attr.appFields();
		// Called with no request and no statement, so only the field list is passed in.
		setSystemValues(null, appFields, null);

		_query = new DbQuery(new Mapper(appFields, _appConfig));

		List records = runCmdInit(args, attr, appFields);

		doCalculation(null, records, appFields);

		// Format detail fields
		formatResult(records, appFields, attr);

		// Rows come from runCmdInit, and the CSAPP# breaks rely on them arriving grouped.
		doTotals(records, appFields, report, attr);

		Map dataMap = new HashMap();
		setMapdata(records, report, dataMap, attr);

		UtilRpt.setforPDFGraph(dataMap, attr, _library, _appConfig, this);

		attr.emptyRow = new Field();

		// writeReport receives the sections together with the dataMap that setforPDFGraph has
		// filled.
		writeReport(attr, dataMap, report);
	}

}

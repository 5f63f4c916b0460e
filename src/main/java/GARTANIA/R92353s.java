/*
 * Serves a report over one base table joined to three others, producing rows of eight columns
 * grouped on the RETRN value, as a web page or from the command line. doGet reads options from the
 * request and loads the configuration. It then takes one of four paths: re-sort a report kept in
 * the session, show the prompt page, show key errors, or build the SQL. After the SQL is built, it
 * either hands off to a background e-mail thread or runs queryAndSend. queryAndSend runs
 * queryList, formatResult, doTotals, setMapdata and sendPage in that order, sharing one dataMap
 * and one page-attribute object. Inherited state such as _query, _appConfig and several session
 * keys carries data between requests.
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
 * Supplies the report-specific steps (query mapping, formatting, control-break totals, sorting)
 * that the ReportServlet base class calls or relies on.
 */
public class R92353s extends ReportServlet {

private Logger log = LogManager.getLogger(R92353s.class);

	/**
	 * Each early return ends the request after a page, redirect or error has been produced. The
	 * report is only queried when the run flag is set, security passed and the prompt keys
	 * validated.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
						throws ServletException, IOException {
		log.info("=====> " + _library + "/" + _appName + " starts...");
		Page attr = new Page();
		List appfields = applyRequestsToAppfields(request, response, attr);
		String msg0 = getRequests(request, response, attr);
		// The query object is rebuilt on every request so its mapper uses this request's field
		// list. It is set before the early return below.
		_query = new DbQuery(new Mapper(appfields, _appConfig));
		if (msg0 != null) return;
		HttpSession session = request.getSession();
		ServletContext context = getServletContext();
		UserDefinedView myView = new UserDefinedView(request, response, context, _library+ "." + _appName+"s", getVisitor(request).getLoginUser());	
		// A non-zero result means the user-defined view already redirected the response, so
		// nothing more may be written.
		int redirected = myView.runUserDefinedView(session);
		if (redirected != 0) return;
		String appSec = "";		
		if (session.isNew()) attr.isFirstTime = true;
			// When init is 1, PageMaker's static state is cleared and the application
			// configuration is reloaded before checkReload runs.
			if (attr.init == 1) {
			com.jaldelor.util.PageMaker.reset();     // refresh static/class variables
			loadAppConfig(null, null);
		}
		// check if Config has changed
		// reload application tables if config has changed
		checkReload(attr, request);		
		if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
			"Application failed for reason: " + _appConfig.errorMsg);
			return;
		}
		// Map dataMap is used by sendPage()
		Map dataMap = new HashMap();
		dataMap.put("view_select_list", myView.viewSelectList);	
		setSubtotalLevelsForMap(dataMap, request);   // from checkbox determines subtotal levels needed. 
		// get records from session when visitor is re-sorting report
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			List report = (List)session.getAttribute(_sessionKeyForReport);
			if (report != null) {
				report = sortReport(report, attr);    // does sorting if requested
				report = TableSection.checkTop10(report, _appConfig.top_records);
				setGreyNames(appfields, attr);
				String dspsql = (String)session.getAttribute(_sessionKeyForDspSQL);
				attr.isReportPage = true;
				UtilRpt.writeHeadSplash(attr, this.getClass(), response);
				List savedRecords = getRecordsInSession(request, attr);
				formatResult(savedRecords, appfields, attr);    // format values for output
				// The grand-total row for dataMap comes from the last section of the report list
				// held in the session.
				setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);    
				SqlStatement sqlstmt = getInitSql2(attr);     // defaults from appFields
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);   // overlay variables from visitor into attr and dataMap
				sendPage(request, response, report, attr, dataMap);       // prepare report data and display report
				return;
			}
		}
		// ---------------------------------------------------
		appSec = this.appSec(request, _library, _appName);
		// Any answer other than "OK" becomes the page message, and setting run to 0 sends the
		// request to the prompt page below.
		if (!appSec.equals("OK")) {   // Application Security violation
			attr.setMessage(appSec);
			attr.setRun(0);
		}
		// ---------------------------------------------------
		SqlStatement sqlstmt = getInitSql2(attr);     // defaults from appFields
		setVariables(request, response, dataMap, appfields, attr, sqlstmt);   // overlay variables from visitor into attr
		// A run value of 0 means the visitor has not submitted the selections yet, so only the
		// prompt is shown.
		if (attr.getRun() == 0) {
			checkAdvSec(request, response, attr, appfields, sqlstmt);
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);   // overlay variables from visitor into attr and dataMap
			displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			return;
		}
		// ---------------------------------------------------
		attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);
		if (attr.hasError) {
			// get the message for key field for each run sequence level
			int n = attr.getRuntimeSequences().size();
			for (int i=1; i<n; i++) {
				RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
				rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
			}
			checkAdvSec(request, response, attr, appfields, sqlstmt);
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);   // overlay variables from visitor into attr and dataMap
			// With onePage set to 1, the errors are shown on the report page with no report data;
			// otherwise the prompt page is shown again.
			if (attr.appConfig.onePage == 1) {
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);   // overlay variables from visitor into attr and dataMap
				sendPage(request, response, null, attr, dataMap);
			}
			else {
				displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			}	
			return;
		}
		// put selection values into sqlstmt
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
		// Copies the visitor's selection values into sqlstmt, and the statement is stored in the
		// session before the security and system-value steps run.
		rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
		session.setAttribute(_sessionKeyForStmt, sqlstmt);
		checkAdvSec(request, response, attr, appfields, sqlstmt);
		CheckSecureBy(request, sqlstmt, attr);
		setSystemValues(request, appfields, sqlstmt);
		
		// For an e-mail request the browser is redirected at once, and the report is built by
		// R92353t on a new thread using the same request, response and data objects.
		if (attr.getEmail_send() == 1) {
			
			// The redirect is sent before the email thread starts; the thread works with a copy of
			// the request and a response of its own.
			response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
			Runnable email = new R92353t(request, response, dataMap, appfields, attr, sqlstmt);
			new Thread(email).start();
			// wait 1.5 seconds before ending servlet.
			try {Thread.sleep(1500);} catch (InterruptedException e) {e.printStackTrace();}
			return;
		}
		
		queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);
		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}

	/**
	 * Fixed order: query, calculate, format display strings, build total sections, fill dataMap,
	 * then optionally save and sort, trim to the top-records limit and send. formatResult must run
	 * before doTotals because the detail rows inside sections are shown with their formatted
	 * strings.
	 */
	void queryAndSend(HttpServletRequest request, HttpServletResponse response, 
					   Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, 
					   SqlStatement sqlstmt
	) throws ServletException, IOException {

		_query = new DbQuery(new Mapper(appfields, _appConfig));
		UtilRpt.writeHeadSplash(attr, this.getClass(), response);
		// A one-element array serves as an out parameter: queryList stores the SQL text it ran,
		// which is then passed to setDebugData.
		String[] dspsqlar = new String[1];
		List records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);
		doCalculation(request, records, appfields);   // must use getters and setters for editing values
		formatResult(records, appfields, attr);       // format values for output
		// Create subtotal modules as ArrayList of TableSection.
		List report = new ArrayList();
		doTotals(records, appfields, report, attr);
		setMapdata(records, report, dataMap, attr);    // report does not need formatting

		// save report in session for re-sort
		HttpSession session = request.getSession();
		// When advanced sorting is on, the report is saved before the optional sort, so a later
		// re-sort request starts from this list.
		if (attr.getAdvancedSort() == 1) saveReportInSession(request, report, attr);
		if (attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0)
			report = sortReport(report, attr);    // optional
		// --------------------------------------------------------
		List report2 = TableSection.checkTop10(report, _appConfig.top_records);
		setDebugData(dspsqlar[0], attr, request);
		attr.isReportPage = true;
		attr.emptyRow = new Field();
		sendPage(request, response, report2, attr, dataMap);   // sendPage in ReportServlet

	}

	/**
	 * Runs the statement and returns the mapped rows, or an empty list when the prompt had errors.
	 * The first key field sets the sort column, and its ASC or DESC setting gives the default sort
	 * type: ASC gives 1, anything else 0. A sort_typ request parameter overrides that default.
	 */
	List queryList(HttpServletRequest request, HttpServletResponse response, 
				Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, 
				String[] dspsqlar, SqlStatement sqlstmt
	) throws ServletException, IOException {

		AppField firstKey = AppField.firstKey(appfields);
		attr.setSort_column(firstKey.name);
		int sortTypeApp = firstKey.key.getAscDesc().equals("ASC") ? 1 : 0;
		int sortType = com.jaldelor.http.Util.getRequestParam(request, "sort_typ", sortTypeApp);
		attr.setSort_type(sortType);
		setGreyNames(appfields, attr);
		List records = new ArrayList();
		String dspsql = sqlstmt.sqlstmt;
		// ---------------------------------------------------
		if (!attr.hasError) {
			// get the records
			QueryObj queryobj = new QueryObj();
			runQuery(queryobj, sqlstmt, attr);
			records = queryobj.getListResult();
			// save complete list in session for later use
			saveRecordsInSession(request, records, attr);
			// The one-page records key is cleared on every run. It is set again only for one-page
			// selection requests that found at least one record, which also sets dbRecordExist.
			String sesKey = _library + _appName + _sessionKey1PageReportRecords;
			if (request != null && request.getSession() != null) {
				request.getSession().setAttribute(sesKey, null);
				if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {   // add dbRecordExist flag if just prompting
				 attr.dbRecordExist = false;
					if (records.size() > 0) {
						request.getSession().setAttribute(sesKey, records);
						attr.dbRecordExist = true;
					}
				}   
			}
			// check for an error from the query
			String runError = queryobj.getError();
			// A query error message takes precedence over the "record-does-not-exist" message,
			// which is used only when there was no error and no rows.
			if (runError != null &&  runError.trim().length() > 0) {
				attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));   
			}
			else if (records.size() == 0) {
				attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));
			}
			// drop all records when there are more than the web report limit
			if (records.size() > _appConfig.max_web_records && !attr.ispromptPage) {
				records.clear();
			}
			// The debug SQL is replaced by the statement text the query object actually ran.
			dspsql = queryobj.getSql().sqlstmt;
		}  // not hasError
		dspsqlar[0] = dspsql;
		return records;

	}

	/**
	 * Sets the report's identity and defaults: details hidden, both total levels (0 = grand total,
	 * 1 = RETRN subtotal) on, and no page break at level 1.
	 */
	public void initApplicationAttributes() {
		_appName = "R92353";
		_appNumber = 92353;
		_library = "GARTANIA";
		_showDetailDft = 0;   // default to not display details
		_showTotalDft[0] = 1;
		_showTotalDft[1] = 1;
		_newPage[1] = false;
    }

// -----------------------------------------------------------------------------
	public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request) {
		dataMap.put("G_TOTAL", com.jaldelor.http.Util.getRequestParam(request, "G_TOTAL", 0));
		dataMap.put("S_RETRN", com.jaldelor.http.Util.getRequestParam(request, "S_RETRN", 0));
	}
// -----------------------------------------------------------------------------
	public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr) {
		int rows = records.size();
		Field f0 = rows > 0 ? (Field)records.get(0) : new Field();
		Field fl = rows > 0 ? (Field)records.get(rows-1) : new Field();
		Field fg = new Field();
		if (report.size() > 0) {
			TableSection gsec = (TableSection)report.get(report.size() - 1);
			fg = (Field)gsec.getSubtotals().get(0);
		}
		dataMap.put("row0", fl);    // last row
		dataMap.put("row", f0);
		dataMap.put("grandTotal", fg);
		dataMap.put("grandTotal0", fg); 
		dataMap.put("calc", new Calc(attr));
		dataMap.put("grpval", new FixGroupValue());
		dataMap.put("detailsCounter", rows);
	}

	/**
	 * Reads the detail and total checkboxes from the request. An absent parameter gives 0, which
	 * turns that part off for this request.
	 */
	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		List appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);
		attr.showDetail =	com.jaldelor.http.Util.getRequestParam(req, "D_DETAIL", 0);
		attr.showTotal[0] =	com.jaldelor.http.Util.getRequestParam(req, "G_TOTAL", 0);
		attr.showTotal[1] =	com.jaldelor.http.Util.getRequestParam(req, "S_RETRN", 0);
		return appfields;
	}

	/**
	 * Sends the prompt page with empty row and total data. For one-page selection requests it also
	 * fills the dropdowns and, when security passes, runs a check query.
	 */
	void displayPrompt(HttpServletRequest request, HttpServletResponse response, 
					Map dataMap, List appfields, PageAttrRpt attr, SqlStatement sqlstmt) 
	throws ServletException, IOException {				
		setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);
		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) setDropdowns(appfields, attr, sqlstmt);
		String sesKey = _library + _appName + _sessionKey1PageReportRecords;
		request.getSession().setAttribute(sesKey, null);
		// The check query uses a new statement built from defaults with details off and the RETRN
		// subtotal on. Its rows are discarded; only dbRecordExist and the session key set inside
		// queryList carry its result.
		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS && this.appSec(request, _library, _appName).equals("OK")) {
			// query to determine if records exist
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

// -----------------------------------------------------------------------------
	void doCalculation(HttpServletRequest req, List rows, List appfields) {
		CalcUtil calcUtil = new CalcUtil(); 
		String workFld = "";
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			Field field = (Field)iter.next(); 
		}
	}

	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) { 
		CalcUtil calcUtil = new CalcUtil(); 
		String val = "";   
		// system values used in SQL WHERE
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}
// -----------------------------------------------------------------------------
	void formatResult(List rows, List appfields, PageAttrRpt attr) { 
		com.jaldelor.http.FormatNumber fmt = new com.jaldelor.http.NumberFormat(attr.outfmt);
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			Field row = (Field)iter.next(); 
			formatRow(row, appfields, fmt);
		}
	}

	/**
	 * Each display string is produced from the matching raw value, using the edit settings found
	 * by column name in appfields. A new column needs a line here, in Mapper, in Sorter and in
	 * rowValues.
	 */
	void formatRow(Field row, List appfields, com.jaldelor.http.FormatNumber fmt) {
			row.setRETRN(fmt.format(row.getRETRN_o(), "RETRN", appfields));
			row.setRETDS(fmt.format(row.getRETDS_o(), "RETDS", appfields));
			row.setDATLST(fmt.format(row.getDATLST_o(), "DATLST", appfields));
			row.setTIMESR(fmt.format(row.getTIMESR_o(), "TIMESR", appfields));
			row.setPRCRT(fmt.format(row.getPRCRT_o(), "PRCRT", appfields));
			row.setFIELD(fmt.format(row.getFIELD_o(), "FIELD", appfields));
			row.setFLDUDFNAM(fmt.format(row.getFLDUDFNAM_o(), "FLDUDFNAM", appfields));
			row.setSTRING(fmt.format(row.getSTRING_o(), "STRING", appfields));
	}
// -----------------------------------------------------------------------------
	/**
	 * Accumulate subtotals and grand total. Split by level into TableSections of the report.
	 */
	void doTotals(List rows, List appfields, List report, PageAttrRpt attr) {
		List details = new ArrayList();
		int subTotals = 2;  //  number of totals for accumulating report levels. 
		Field[] totals = new Field[subTotals];
		for (int i=0; i<subTotals; i++) totals[i] = new Field();
		// Control-Break Variables - must be same type as actual value
		BigDecimal saveRETRN = new BigDecimal(Math.PI);
		boolean firstTime = true;
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			Field row = (Field)iter.next();
			// A break happens only when RETRN changes and key level 1 is included; otherwise all
			// rows stay in one section until the end.
			if (!firstTime && saveRETRN.compareTo(row.getRETRN_o()) != 0 && attr.includeKey(1)) {
				addSection(details, totals, 1, appfields, report, attr);
				details = new ArrayList();
			}
			details.add(row);
			// accumulate totals for last subtotal used and grand total
			addSubtotal1(totals, row);
			// reset for next compare level
			saveRETRN = row.getRETRN_o();
			firstTime = false;
		}
		// With no rows, no section is built, so the report list stays empty.
		if (rows.size() > 0) {
			// create the final table section
			addSection(details, totals, 0, appfields, report, attr);
		}
	}

	/**
	 * The numeric columns RETRN, DATLST and TIMESR are summed into each total. The text columns
	 * simply take the latest row's value.
	 */
	void addSubtotal1(Field[] totals, Field row) {
		for (int i=0; i<totals.length; i++) {
			Field total = totals[i];
			total.setRETRN_o(total.getRETRN_o().add(row.getRETRN_o()));
			total.setRETDS_o(row.getRETDS_o());
			total.setDATLST_o(total.getDATLST_o().add(row.getDATLST_o()));
			total.setTIMESR_o(total.getTIMESR_o().add(row.getTIMESR_o()));
			total.setPRCRT_o(row.getPRCRT_o());
			total.setFIELD_o(row.getFIELD_o());
			total.setFLDUDFNAM_o(row.getFLDUDFNAM_o());
			total.setSTRING_o(row.getSTRING_o());
		}
	}

	/**
	 * Indexes below level get dsp-0 placeholder Fields in both lists, so index i always lines up
	 * with totals[i]. From level upward, each total is added formatted to getSubtotals() when its
	 * showTotal flag is 1, or as a placeholder otherwise. It is always added raw to
	 * getSubtotalsc(), then reset. A level-1 break therefore resets only the RETRN subtotal, while
	 * the grand total keeps accumulating.
	 */
	void addSection(List details, Field[] totals, int level, 
				List appfields, List report, PageAttrRpt attr) {
		// level represents levels remaining, eg level=1, 2 totals
		FormatNumber fmt = new NumberFormat();
		TableSection section = new TableSection();
		section.setLevel(level);
		section.setLastDetail(details);
		// The rows are always kept as the last detail, but they are given as displayable detail
		// rows only when showDetail is 1.
		if (attr.showDetail == 1) section.setDelailRows(details);
		section.setLastDetailBlank(new Field());
		for (int i=0; i<level; i++) {
			section.getSubtotals().add(new Field(0));         
			section.getSubtotalsc().add(new Field(0));     
		}
		for (int i=level; i<totals.length; i++) {
			// totals as objects
			if (attr.showTotal[i] == 1) {
				formatRow(totals[i], appfields, fmt);
				section.getSubtotals().add(totals[i]);    
			}
			else {
				section.getSubtotals().add(new Field(0));        // display nothing
			}
			section.getSubtotalsc().add(totals[i]);
	// subtotal level 0 is grand total.
			if (level < totals.length - 1) {
				setCalcTotal(report, i, totals[i]);
			}
			totals[i] = new Field();                // reset for next level 
		}
		report.add(section);
	}
// -----------------------------------------------------------------------------------------
	void checkAdvSec(HttpServletRequest request, HttpServletResponse response, 
				Page attr, List appfields, SqlStatement sqlstmt) {   
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);   
	}
	/**
	 * With sortTotals, whole sections are ordered by their subtotal at index lastLvl; otherwise
	 * the list is treated as detail rows.
	 */
	public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals) {
		if (sortTotals) Collections.sort(list, this.new Sorter(sortCol, colType, lastLvl));
		else            Collections.sort(list, this.new Sorter(sortCol, colType));
	}
	/**
	 * Compares two rows, or two sections' subtotal rows, on the raw _o value of the named column
	 * using CompareValue. An unknown column name gives 0 for every pair, and since
	 * Collections.sort is stable the order then stays unchanged.
	 */
	class Sorter implements Comparator {
		private String name;
		private int aord;
		private int lastLvl;
		private boolean sortTotals;
		public Sorter(String name, int aord) {
			this.name = name;
			// An aord of 1 inverts the comparison result; any other value keeps CompareValue's
			// order.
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
				TableSection sec1 = (TableSection)o1;
				TableSection sec2 = (TableSection)o2;
				f1 = (Field)sec1.getSubtotals().get(lastLvl);
				f2 = (Field)sec2.getSubtotals().get(lastLvl);
			}
			else {
				f1 = (Field)o1;
				f2 = (Field)o2;
			}
			int comp = 0;
			if (name.equals("RETRN")) comp = CompareValue.compare(f1.getRETRN_o(), f2.getRETRN_o(), " ", " ", "");
			if (name.equals("RETDS")) comp = CompareValue.compare(f1.getRETDS_o(), f2.getRETDS_o(), " ", " ", "");
			if (name.equals("DATLST")) comp = CompareValue.compare(f1.getDATLST_o(), f2.getDATLST_o(), " ", " ", "");
			if (name.equals("TIMESR")) comp = CompareValue.compare(f1.getTIMESR_o(), f2.getTIMESR_o(), " ", " ", "");
			if (name.equals("PRCRT")) comp = CompareValue.compare(f1.getPRCRT_o(), f2.getPRCRT_o(), " ", " ", "");
			if (name.equals("FIELD")) comp = CompareValue.compare(f1.getFIELD_o(), f2.getFIELD_o(), " ", " ", "");
			if (name.equals("FLDUDFNAM")) comp = CompareValue.compare(f1.getFLDUDFNAM_o(), f2.getFLDUDFNAM_o(), " ", " ", "");
			if (name.equals("STRING")) comp = CompareValue.compare(f1.getSTRING_o(), f2.getSTRING_o(), " ", " ", "");
			return comp * aord;
		}
	}
// -----------------------------------------------------------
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
		// Numeric nulls become zero before rounding with the detail rounding setting, so the
		// summing in addSubtotal1 always has a value. String columns are stored as returned.
		BigDecimal bg1 = checkNull(rs.getBigDecimal(1))	;
		bg1 = CalcUtil.checkRound(bg1, appConfig.roundDetail, "RETRN", appFields);
			row.setRETRN_o(bg1);
			row.setRETDS_o(rs.getString(2))	;
		BigDecimal bg3 = checkNull(rs.getBigDecimal(3))	;
		bg3 = CalcUtil.checkRound(bg3, appConfig.roundDetail, "DATLST", appFields);
			row.setDATLST_o(bg3);
		BigDecimal bg4 = checkNull(rs.getBigDecimal(4))	;
		bg4 = CalcUtil.checkRound(bg4, appConfig.roundDetail, "TIMESR", appFields);
			row.setTIMESR_o(bg4);
			row.setPRCRT_o(rs.getString(5))	;
			row.setFIELD_o(rs.getString(6))	;
			row.setFLDUDFNAM_o(rs.getString(7))	;
			row.setSTRING_o(rs.getString(8))	;
			return row;
		}
		BigDecimal checkNull(BigDecimal bd) {
			return bd == null ? new BigDecimal(0) : bd;
		}
	}
	/**
	 * Field class for report. Use for records from table or view and 
	 * accumulated subtotals. All fields must have an output value.    
	 *   Convert _o to output values.
	 */
	public static class Field implements FieldRow, Serializable {
// make sure they use the same value types as table row - important for compares
		private String RETRN = "";       // string value for output
		private BigDecimal RETRN_o = new BigDecimal(0);     // Field variable
		private String RETDS = "";       // string value for output
		private String RETDS_o = "";     // Field variable
		private String DATLST = "";       // string value for output
		private BigDecimal DATLST_o = new BigDecimal(0);     // Field variable
		private String TIMESR = "";       // string value for output
		private BigDecimal TIMESR_o = new BigDecimal(0);     // Field variable
		private String PRCRT = "";       // string value for output
		private String PRCRT_o = "";     // Field variable
		private String FIELD = "";       // string value for output
		private String FIELD_o = "";     // Field variable
		private String FLDUDFNAM = "";       // string value for output
		private String FLDUDFNAM_o = "";     // Field variable
		private String STRING = "";       // string value for output
		private String STRING_o = "";     // Field variable
		public String getRETRN() {return RETRN;}
		public void  setRETRN(String value) {RETRN = value;}
		public BigDecimal getRETRN_o() {return RETRN_o;}
		public void  setRETRN_o(BigDecimal value) {RETRN_o = value;}
		public String getRETDS() {return RETDS;}
		public void  setRETDS(String value) {RETDS = value;}
		public String getRETDS_o() {return RETDS_o;}
		public void  setRETDS_o(String value) {RETDS_o = value;}
		public String getDATLST() {return DATLST;}
		public void  setDATLST(String value) {DATLST = value;}
		public BigDecimal getDATLST_o() {return DATLST_o;}
		public void  setDATLST_o(BigDecimal value) {DATLST_o = value;}
		public String getTIMESR() {return TIMESR;}
		public void  setTIMESR(String value) {TIMESR = value;}
		public BigDecimal getTIMESR_o() {return TIMESR_o;}
		public void  setTIMESR_o(BigDecimal value) {TIMESR_o = value;}
		public String getPRCRT() {return PRCRT;}
		public void  setPRCRT(String value) {PRCRT = value;}
		public String getPRCRT_o() {return PRCRT_o;}
		public void  setPRCRT_o(String value) {PRCRT_o = value;}
		public String getFIELD() {return FIELD;}
		public void  setFIELD(String value) {FIELD = value;}
		public String getFIELD_o() {return FIELD_o;}
		public void  setFIELD_o(String value) {FIELD_o = value;}
		public String getFLDUDFNAM() {return FLDUDFNAM;}
		public void  setFLDUDFNAM(String value) {FLDUDFNAM = value;}
		public String getFLDUDFNAM_o() {return FLDUDFNAM_o;}
		public void  setFLDUDFNAM_o(String value) {FLDUDFNAM_o = value;}
		public String getSTRING() {return STRING;}
		public void  setSTRING(String value) {STRING = value;}
		public String getSTRING_o() {return STRING_o;}
		public void  setSTRING_o(String value) {STRING_o = value;}
		/**
		 * 1 for normal rows and totals, 0 for the placeholder subtotals created in addSection;
		 * read through getDsp.
		 */
		private int dsp;
		@Override
		public int getDsp() {return dsp;}
		/** Normal Field */
		public Field() {dsp = 1;}               
		/** 0 for Field used for subtotal fields only - see use in addSection()  */
		public Field(int dsp) {this.dsp = dsp;}  
		/**
		 * Returns the formatted display strings, not the raw values, in the same column order as
		 * Mapper and appFields.
		 */
		public List rowValues() {
			List row = new ArrayList();
			row.add(RETRN);
			row.add(RETDS);
			row.add(DATLST);
			row.add(TIMESR);
			row.add(PRCRT);
			row.add(FIELD);
			row.add(FLDUDFNAM);
			row.add(STRING);
			return row;
		}
	}
//	----------------------------------------------------------------------------------------
	public static class Page extends PageAttrRpt {
		public Page() {setFiles();}
		public void setAdvSearchValues(List fields) {
		}
		@Override
		public List appFields() {
			AppField fld = null;
			List fields = new ArrayList();
			fld = new AppField("RETRN",  5, "00", " ", " ", 1, "", "Retrieval #",   "####");
			fld.setKey(1, "ASC", null, null);
			fields.add(fld);
			fld = new AppField("RETDS", 30, "  ", " ", " ", 1, "", "Retrieval Desc", "");
			fields.add(fld);
			fld = new AppField("DATLST",  6, "00", " ", " ", 1, "", "Date last run", "###############################-##-##");
			fields.add(fld);
			fld = new AppField("TIMESR",  5, "00", " ", " ", 1, "", "Times Run", "-###0;###0");
			fields.add(fld);
			fld = new AppField("PRCRT",  10, "  ", " ", " ", 1, "", "Author", "");
			fields.add(fld);
			fld = new AppField("FIELD",  50, "  ", " ", " ", 2, "", "Field", "");
			fields.add(fld);
			fld = new AppField("FLDUDFNAM",  50, "  ", " ", " ", 3, "", "UDF Name", "");
			fields.add(fld);
			fld = new AppField("STRING", 254, "  ", " ", " ", 4, "", "Calculation string", "");
			fields.add(fld);
			addLogicals(fields);
			return fields;
		}
		/**
		 * Puts the base table at index 0 of sqlFiles and the three joined tables at indexes 1 to
		 * 3. Each join condition in sqlJoins is at the same position as its joined table. The two
		 * WHERE entries use "?" markers to be filled from prompt values. setRuntimeSeq is called
		 * last, after all these settings are in place.
		 */
		void setFiles() {
			String sqlFile = "GARTANIA.FENNELIN50 T01";
			boolean hasJoinFile = true;      // T01 requires a JOIN on another file
			String sqlJoinType = " left outer join";
			String[] sqlJoinFile = {"GARTANIA.FENNELIN52 T02", "GARTANIA.FENNELIN02 T03", "GARTANIA.FENNELIN96 T04"};
			String[] sqlJoins = {"T01.RETRN=T02.RETRN ", "T02.FIELD=T03.FIELD ", "T01.RETRN=T04.RETRN "};
			String[] logicals = {};
			String[] logicalFields = {};
			String[][] sqlWhere = {{"T03.FLDUDFNAM", "EQ", "?", "OR", " "},{"T04.STRING", "CT", "?", "AND", " "}};
			sqlFiles = new ArrayList();
			sqlFiles.add(0, sqlFile);
			if (sqlJoinFile != null) {
				for (int i=0; i<sqlJoinFile.length; i++) sqlFiles.add(i+1, sqlJoinFile[i]); 
			}
			this.sqlJoinType = sqlJoinType;
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
			setRuntimeSeq();
    	}
	}
// -----------------------------------------------------------
	public static void main(String[] args) {
		new R92353s().runCmd(args);
	}
	/**
	 * Builds the same report without a servlet request: it initializes, gets the rows from
	 * runCmdInit, then formats, totals and fills dataMap as queryAndSend does. It adds PDF and
	 * graph data before writeReport. Request-based steps such as the security checks, sorting and
	 * sendPage are not run here.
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
		// provides detail data to writeReport method
		Map dataMap = new HashMap();
		setMapdata(records, report, dataMap, attr);
		UtilRpt.setforPDFGraph(dataMap, attr, _library, _appConfig, this);
		attr.emptyRow = new Field();
		writeReport(attr, dataMap, report);
	}
}

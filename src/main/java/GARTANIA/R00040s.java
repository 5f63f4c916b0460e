/*
 * Builds a report from GARTANIA.FENNELIN16, left-outer-joined to GARTANIA.FENNELIN11 on FIELD,
 * grouped at three key levels: RETRN, then FILE#, then FIELD. doGet reads request values into a
 * Page, runs the designer's view and security checks, and then does one of three things: shows the
 * prompt, hands the work to an email thread, or calls queryAndSend. queryAndSend runs the query
 * through Mapper into Field rows, formats them, and cuts them into TableSections with running
 * totals (doTotals, addSubtotal1, addSection). It then fills the template map, sorts and trims,
 * and sends the page. The session carries records, the statement and the report between requests;
 * runCmd runs the same row pipeline from the command line.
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
import com.jaldelor.util.SpringStoreExt;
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
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mrc.dictionary.MRCDCTJOIN2;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Report servlet for this application; the shared fields it sets (_appName, _library, _query and
 * the total flags) come from ReportServlet.
 */
public class R00040s extends ReportServlet {
	private Logger log = LogManager.getLogger(R00040s.class);

	/**
	 * Handle HTTP GET
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) 
			throws ServletException, IOException {
        // The order of steps matters: request values go into attr and appfields first, then the
        // designer's view, security checks, SQL building and finally the query or prompt.
        log.info("=====> "+_library+"/"+_appName+" starts...");
		// Obtain/create page object.
		Page attr = new Page();
		// appfields
		List appfields = applyRequestsToAppfields(request, response, attr);
		// apply request values to runtime and field editors
		String msg0 = getRequests(request, response, attr);
		// _query
		_query = new DbQuery(new Mapper(appfields, _appConfig));
		// A non-null message from getRequests ends handling here, with nothing more written by
		// doGet.
		if (msg0 != null) {
			return;
		}

		HttpSession session = request.getSession();
		ServletContext context = getServletContext();
		
		// modify/runs custom code added by report designer
	    UserDefinedView myView = new UserDefinedView(request, response, context, 
	    		_library+"."+_appName+"s", getVisitor(request).getLoginUser());
		int redirected = myView.runUserDefinedView(session);
		// A non-zero result means the user-defined view has already redirected the response, so
		// doGet must not write to it.
		if (redirected != 0) {
			return;
		}
		
		// get customization data if any
		if (session.isNew()) {
			attr.isFirstTime = true;
		}
		// init=1 clears PageMaker and reloads the application config before the errorMsg test
		// below, so that test sees the reloaded config.
		if (attr.init == 1) {
			PageMaker.reset();
			loadAppConfig(null, null);
		}
		
		// reset some attributes if this page was retrieved from customization.
		checkReload(attr, request);
		
		if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
					"Application failed for reason: "+_appConfig.errorMsg);
			return;
		}

		// dataMap is the model handed to the page template; each later step adds entries to it.
		Map dataMap = new HashMap();
		dataMap.put("view_select_list", myView.viewSelectList);
		// default setting
		setSubtotalLevelsForMap(dataMap, request);
		// sorting
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			// Reorder path: when a report is saved in the session, it is re-sorted and re-sent
			// without running the query again.
			List report = (List)session.getAttribute(_sessionKeyForReport);
			if (report != null) {
				List savedRecords = getRecordsInSession(request, attr);
				// how to display a NUMBER field and how to deal a Date field
				formatResult(savedRecords, appfields, attr);
				
				setMapdata(savedRecords, report, dataMap, attr);
				report = sortReport(report, attr);
				// The top-N trim runs after sorting, so the kept rows follow the new sort order.
				report = TableSection.checkTop10(report, _appConfig.top_records);
				setGreyNames(appfields, attr);
				String dspsql = (String)session.getAttribute(_sessionKeyForDspSQL);
				attr.isReportPage = true;
				UtilRpt.writeHeadSplash(attr, getClass(), response);
				
				// 'group by' and 'outer join' sql
				SqlStatement sqlstmt = getInitSql2(attr);
				// default setting
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);
				sendPage(request, response, report, attr, dataMap);
				return;
			}
		}
		
		String appSec = appSec(request, _library, _appName);
		// Any result other than "OK" stores the security message and forces run to 0, which sends
		// the user to the prompt instead of the report.
		if (!appSec.equals("OK")) {
			attr.setMessage(appSec);
			attr.setRun(0);
		}
		SqlStatement sqlstmt = getInitSql2(attr);
		setVariables(request, response, dataMap, appfields, attr, sqlstmt);
		// run=0 means no report was requested yet, so only the prompt page is built.
		if (attr.getRun() == 0) {
			// Advanced security check
			checkAdvSec(request, response, attr, appfields, sqlstmt);
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);
			displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			return;
		}
		// Validates prompt keys against the runtime sequences; any error sends the user back to
		// the prompt or the one-page form.
		attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);
		if (attr.hasError) {
			// format re_sequence's error msg for front end
			int n = attr.getRuntimeSequences().size();
			RuntimeSequence rseq;
			// skip the first one
			for (int i = 1; i < n; i++) {
				rseq = attr.getRuntimeSequences().get(i);
				rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
			}
			checkAdvSec(request, response, attr, appfields, sqlstmt);
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);
			// One-page layouts show prompt and report together, so the page is sent with a null
			// report rather than the prompt page.
			if (attr.appConfig.onePage == 1) {
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);
				sendPage(request, response, null, attr, dataMap);
			}else {
				displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			}
			return;
		}
        // The builder for the configured database type rewrites sqlstmt with the prompt values.
        // The statement is then saved in the session before the security checks and system values
        // are applied.
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
        ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
        rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
		session.setAttribute(_sessionKeyForStmt, sqlstmt);
		// Advanced security check
		checkAdvSec(request, response, attr, appfields, sqlstmt);
		CheckSecureBy(request, sqlstmt, attr);
		
		setSystemValues(request, appfields, sqlstmt);
		
        // email
        if (attr.getEmail_send() == 1) {
        	// The browser is redirected before the email report is built. The worker thread is
        	// handed a copy of the request and a response of its own, and doGet returns after a
        	// 1.5-second pause.
        	response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
            Runnable email =
                new R00040t(request, response, dataMap, appfields, attr, sqlstmt);
            new Thread(email).start();
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                // An interrupt during the pause is only printed; doGet still returns without
                // building the report itself.
                e.printStackTrace();
            }
            return;
        }
        
        // Normal path: query, total, format and send the report on this request.
        queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);
        log.info("  -----> "+_library+"/"+_appName+" ends.");

	}
	
	/**
     *  Load the joins and send out the report to web page
	 * @throws IOException 
	 * @throws ServletException 
     */
	void queryAndSend(HttpServletRequest request, HttpServletResponse response, 
			Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor,
		    SqlStatement sqlstmt) throws ServletException, IOException {
		// _query is rebuilt with a Mapper over these appfields, so each result row is mapped into
		// a Field.
		_query = new DbQuery(new Mapper(appfields, _appConfig));

		UtilRpt.writeHeadSplash(attr, getClass(), response);
		// A one-element array serves as an out-parameter: queryList puts the executed SQL text in
		// slot 0 for setDebugData.
		String[] dspsqlar = new String[1];
		List records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);
		// Type "I" loads the join definitions for this application into dataMap under "joins".
		setJoin(request, dataMap, attr, visitor, "I");
		doCalculation(request, records, appfields);
		// format result list  
		formatResult(records, appfields, attr);
		List report = new ArrayList();
		doTotals(records, appfields, report, attr);
		setMapdata(records, report, dataMap, attr); 
		HttpSession session = request.getSession();
		// The report is saved before sorting and trimming, so a later reorder request starts from
		// the full, unsorted sections.
		if (attr.getAdvancedSort() == 1) {
			saveReportInSession(request, report, attr);
		}
		// Sorting happens only when a current sort column was requested; otherwise sections keep
		// the key order from doTotals.
		if (attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0) {
			report = sortReport(report, attr);
		}
		List report2 = TableSection.checkTop10(report, _appConfig.top_records);
		setDebugData(dspsqlar[0], attr, request);
        attr.isReportPage = true;
        // emptyRow gives the template a blank Field with dsp=1.
        attr.emptyRow = new Field();
        sendPage(request, response, report2, attr, dataMap);

	}
	
	/**
	 * Query records and return The query result.
	 */
	List queryList(HttpServletRequest request, HttpServletResponse response,
			Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, String[] dspsqlar,
			SqlStatement sqlstmt)
		throws ServletException, IOException {
		// The first key field sets the default sort column. Its ASC/DESC setting gives sort type 1
		// or 0, and a "sort_typ" request parameter overrides it.
		AppField firstKey = AppField.firstKey(appfields);
		attr.setSort_column(firstKey.name);
		int sortTypeApp = firstKey.key.getAscDesc().equals("ASC") ? 1 : 0;
		int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp); 
		attr.setSort_type(sortType);
		// there is only one grey to catch 
		setGreyNames(appfields, attr);
		List records = new ArrayList();
		String dspsql = sqlstmt.sqlstmt;
		// When data is suppressed on startup, no query runs and the empty result triggers the
		// "please-make-selection" message.
		boolean suppressData = Utils
				.suppressData2(request, _appConfig.suppressDataOnStartup);
		// With prompt errors the query is skipped: records stays empty and dspsql keeps the
		// unexecuted statement text.
		if (!attr.hasError) {
			QueryObj queryobj = new QueryObj();
			if (!suppressData) {

				// parameter check. binding values
				runQuery(queryobj, sqlstmt, attr);
				records = queryobj.getListResult();
				saveRecordsInSession(request, records, attr); 
				dspsql = queryobj.getSql().sqlstmt;
			}
			// set session attribute for browse mode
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
			// A query error outranks the empty-result messages, so only one message is set.
			if (runError != null && runError.trim().length() > 0) {
				attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
			} else {
				if (records.size() == 0) {
					if (!suppressData) {
						attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));
					} else {
						attr.setMessage(UtilRpt.msgDesc("please-make-selection", null, _appConfig));
					}
				}
			}
			// Too many rows empties the list outside the prompt page. For example, with
			// max_web_records=500, 501 rows are cleared, and no "record-does-not-exist" message is
			// set because that check already ran.
			if (records.size() > _appConfig.max_web_records
					&& !attr.ispromptPage) {
				records.clear();
			}
		}
		dspsqlar[0] = dspsql;
		return records;
		}
	
	
	/**
	 * Set up data source 
	 */
	static void setJoin(HttpServletRequest request,Map<String, Object> dataMap, PageAttrRpt attr, Visitor visitor, String qtype) {
		HttpSession ses = request.getSession();
		// R001 (an int, default 0) and R002 (default empty) select which joins to load.
		int retrn = Util.getRequestParam(request, "R001", 0);
		String fld = Util.getRequestParam(request, "R002",	"");
		// The session must already hold an Integer under "db-type-of-session"; unboxing a missing
		// value throws a NullPointerException.
		int dbtype = (Integer)ses.getAttribute("db-type-of-session");
		String lib = (String)ses.getAttribute("keymrcdct");
		String qualifier = lib + ".";
		String ds = visitor.getSessionDs(); 
		
		SpringStoreExt ex = SpringStoreExt.instance();
		// The connection comes from the shared store for the visitor's data source and is handed
		// back right after the join query.
		Connection conn = SpringStoreExt.instance().getConn(ds);
		List<MRCDCTJOIN2> list2 = MRCDCTJOIN2.recordByAppWithRecordName(qualifier, retrn, qtype, dbtype, fld, conn);
		ex.releaseConn(ds, conn);
		dataMap.put("joins", list2);

		if (list2.size() == 0) {
		}
		
	}


	public void initApplicationAttributes() {
		// Total slots map to levels: 0 is the grand total, 1 is RETRN, 2 is FILE#, 3 is FIELD. By
		// default details, the grand total and FIELD subtotals are shown, and no level starts a
		// new page.
		_appName = "R00040";
		_appNumber = 40;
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
	

	public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request) {
		// Echoes the total-level request flags into the template model; the S_FILE# parameter is
		// stored under the key S_FILEP_.
		dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0));
		dataMap.put("S_FIELD", Util.getRequestParam(request, "S_FIELD", 0));
		dataMap.put("S_FILEP_", Util.getRequestParam(request, "S_FILE#", 0));
		dataMap.put("S_RETRN", Util.getRequestParam(request, "S_RETRN", 0));
	}
	
public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr) {
	// "row0" gets the last record and "row" the first. An empty list gives blank Fields, so the
	// template never sees null.
	int rows = records.size();
	Field f0 = rows > 0 ? (Field)records.get(0) : new Field();
	Field fl = rows > 0 ? (Field)records.get(rows - 1) : new Field();
	Field fg = new Field();
	if (report.size() > 0) {
		// The last section is the level-0 section added at the end of doTotals. Its subtotal 0 is
		// the grand total, or a Field(0) placeholder when the grand total is hidden.
		TableSection gsec = (TableSection)report.get(report.size() - 1);
		fg = (Field)gsec.getSubtotals().get(0);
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
	 * Read initial values from request object and setup page object. Also
	 * allocate appFields and set attributes of appFields
	 */
	List applyRequestsToAppfields(HttpServletRequest req,
			HttpServletResponse res, Page attr) {

		// Request flags override the totaling levels with the same index mapping as
		// setSubtotalLevelsForMap; a missing parameter reads as 0.
		List appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);
		attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
		// read and save totaling levels
		
		attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
		attr.showTotal[3] = Util.getRequestParam(req, "S_FIELD", 0);
		attr.showTotal[2] = Util.getRequestParam(req, "S_FILE#", 0);
		attr.showTotal[1] = Util.getRequestParam(req, "S_RETRN", 0);
		return appfields;
	}

	/**
	 * Show prompt page
	 */
	void displayPrompt(HttpServletRequest request, HttpServletResponse response,
			Map dataMap, List appfields, PageAttrRpt attr, SqlStatement sqlstmt) 
								throws ServletException, IOException {
		// The prompt has no data, so empty lists give blank row, grand-total and zero-count
		// entries.
		setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);
		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
			setDropdowns(appfields, attr, sqlstmt);
		}
		String sesKey = _library + _appName + _sessionKey1PageReportRecords;
		request.getSession().setAttribute(sesKey, null);
		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK")) { // query records for rebrows
			// These settings are made before getInitSql2, so the browse statement is built with
			// details off and RETRN-level totals on.
			attr.showDetail = 0;
			attr.showTotal[1] = 1;
			
			// 'group by' and 'outer join' sql
			SqlStatement sqlstmt_d = getInitSql2(attr);
			
	        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
	        ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
	        rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);
	        CheckSecureBy(request, sqlstmt_d, attr);
			String[] dspsqlar = new String[1];
			setSystemValues(request, appfields, sqlstmt_d);
			// The returned list is not used here; queryList's side effect of storing rows in the
			// session under the one-page key is what the browse page needs.
			List records = queryList(request, response, dataMap, appfields, attr, getVisitor(request), dspsqlar, sqlstmt_d);
		}
		// A null report tells sendPage to render the prompt form.
		sendPage(request, response, null, attr, dataMap);
	}

	/**
	 * Do nothing.
	 */
	void doCalculation(HttpServletRequest req, List rows, List appfields) {
		CalcUtil calcUtil = new CalcUtil();
		String workFld = "";
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field field = (Field)iter.next();
		}
	}

	/**
	 * Do System Value Calculation for query Reset System Values for display
	 */
	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
		CalcUtil calcUtil = new CalcUtil();
		String val = "";
		// runCmd calls this with a null request and a null statement.
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
		
	}

	/**
	 * Format the result list, suitable for display. Each row is formatted in
	 * place.
	 */
	void formatResult(List rows, List appfields, PageAttrRpt attr) {
		// Rows use the page's output format, while addSection formats totals with a default
		// NumberFormat.
		FormatNumber fmt = new NumberFormat(attr.outfmt);
		Field row;
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			row = (Field)iter.next();
			formatRow(row, appfields, fmt);
		}
	}

	/**
	 * Format a single row. Subclass should override this method if need format a
	 * different result row.
	 */
	void formatRow(Field row, List appfields, FormatNumber fmt) {
		// Each display string is built from its raw _o value. The FILEP_ column is looked up in
		// appfields under its field name "FILE#".
		row.setRETRN(fmt.format(row.getRETRN_o(), "RETRN", appfields));
		row.setRECRD(fmt.format(row.getRECRD_o(), "RECRD", appfields));
		row.setFIELD(fmt.format(row.getFIELD_o(), "FIELD", appfields));
		row.setSEQNO(fmt.format(row.getSEQNO_o(), "SEQNO", appfields));
		row.setFILEP_(fmt.format(row.getFILEP__o(), "FILE#", appfields));
		row.setFIELD1(fmt.format(row.getFIELD1_o(), "FIELD1", appfields));
	}
	
	/**
	 * Subtotal and total the maximum totaling level number.
	 */
	void doTotals(List rows, List appfields, List report, PageAttrRpt attr) {
		List details = new ArrayList();
		// Four running totals: index 0 is the grand total, and 1 to 3 are the RETRN, FILE# and
		// FIELD levels.
		int subTotals = 4;
		Field[] totals = new Field[subTotals];
		for (int i = 0; i < subTotals; i++) {
			totals[i] = new Field();
		}
		String saveFIELD = "";
		// The PI seeds are never compared, because firstTime skips the break test for the first
		// row.
		BigDecimal saveFILEP_ = new BigDecimal(Math.PI);
		BigDecimal saveRETRN = new BigDecimal(Math.PI); 
		boolean firstTime = true;
		Iterator iter = rows.iterator();
 
		while (iter.hasNext()) {
			Field row = (Field)iter.next();
			if (!firstTime) {
				// Breaks are tested from the highest level down, so a RETRN change closes level 1
				// and also resets the FILE# and FIELD totals. For example, with RETRN 1,1,2, the
				// third row closes a section holding the first two rows, while totals[0] keeps
				// running.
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
			// The row is added after any break, so it opens the new group and is counted in the
			// fresh totals.
			details.add(row);
			 
			addSubtotal1(totals, row);
			saveFIELD = row.getFIELD_o();
			saveFILEP_ = row.getFILEP__o();
			saveRETRN = row.getRETRN_o();
			firstTime = false;
		}
		// The final level-0 section closes every total, including the grand total; empty input
		// adds no section, so the report stays empty.
		if (rows.size() > 0) {
			addSection(details, totals, 0, appfields, report, attr);
		}
	}

	/**
	 * Add row values into arrays. We used arrays here to simplify the calculation.
	 * A subtotal and total can be calculated simultaneously.
	 */
	void addSubtotal1(Field[] totals, Field row) {
		// Every row adds into all four totals at once. Numeric columns are summed, so RETRN 3 and
		// 5 give 8, and text columns keep the latest row's value.
		for (int i = 0; i < totals.length; i++) {
			Field total = totals[i];
			total.setRETRN_o(total.getRETRN_o().add(row.getRETRN_o()));
			total.setRECRD_o(row.getRECRD_o());
			total.setFIELD_o(row.getFIELD_o());
			total.setSEQNO_o(total.getSEQNO_o().add(row.getSEQNO_o()));
			total.setFILEP__o(total.getFILEP__o().add(row.getFILEP__o()));
			total.setFIELD1_o(row.getFIELD1_o());
		}
				
	}

	/**
	 * Add section data structure to report. The 'level' is zero-based. Here zero
	 * represents grand total, then subtotal, subsubtotal, etc. Put the level
	 * number to section object.
	 */
	void addSection(List details, Field[] totals, int level, List appfields,
			List report, PageAttrRpt attr) {
		FormatNumber fmt = new NumberFormat(); 
		TableSection section = new TableSection();
		section.setLevel(level);
		// lastDetail is always set, while detail rows are attached only when details are shown.
		section.setLastDetail(details);
		if (attr.showDetail == 1) {
			section.setDelailRows(details);
		}
		section.setLastDetailBlank(new Field());
		// *** TotalField[] contains all totals including grand total. The
		// subtotals array in section should only contains totals which greater
		// the level.
		for (int i = 0; i < level; i++) {
			section.getSubtotals().add(new Field(0));
			section.getSubtotalsc().add(new Field(0));
		}

		for (int i = level; i < totals.length; i++) {
			// A hidden level gets a Field(0) (dsp=0) in subtotals, while subtotalsc always gets
			// the real total for calculations.
			if (attr.showTotal[i] == 1) {
				formatRow(totals[i], appfields, fmt);
				section.getSubtotals().add(totals[i]);
			} else {
				section.getSubtotals().add(new Field(0));
			}
			section.getSubtotalsc().add(totals[i]);
			// setCalcTotal is skipped for sections at the lowest level, 3.
			if (level < totals.length - 1) {
				setCalcTotal(report, i, totals[i]);
			}
		  	// Each closed total is replaced, so the next group at this level or below starts from
		  	// zero.
		  	totals[i] = new Field();
		}
		report.add(section);
	}

	/**
	 * Internal security check; only obtains the SQL builder for the database type.
	 */
	void checkAdvSec(HttpServletRequest request, HttpServletResponse response,
			Page attr, List appfields, SqlStatement sqlstmt) {
		SqlBuilderFactory.instance(_appConfig.dbtype);
	}

	
	// Sort report . 
    public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals) {    	
        // With sortTotals the list holds TableSections compared by their subtotal at lastLvl;
        // otherwise it holds Field rows compared directly.
        if (sortTotals)  
            Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
        else
        	Collections.sort(list, new Sorter(sortCol, colType));
    }
	
	// Comparator implementation
	class Sorter 
			implements Comparator 
	{
		private String name;
		private int aord;
		private int lastLvl;
		private boolean sortTotals;

		/** name is the column name and aord is the ascend/descend value: 1, 2. */
		public Sorter(String name, int aord) {
			this.name = name;
			// aord 1 becomes a multiplier of -1, which reverses every comparison; any other value
			// keeps the order CompareValue gives.
			this.aord = aord == 1 ? -1 : 1;
		}		

		public Sorter(String name, int aord, int lastLvl) {
			this(name, aord);
			this.lastLvl = lastLvl;
			sortTotals = true;
		}		

		/** Compare method */
		@Override
		public int compare(Object o1, Object o2) {
			Field f1 = null;
			Field f2 = null;
			if (sortTotals) {
				TableSection sec1 = (TableSection)o1;
				TableSection sec2 = (TableSection)o2;
				// Both sections must have at least lastLvl+1 subtotals, since get(lastLvl) reads
				// that slot.
				f1 = (Field)sec1.getSubtotals().get(lastLvl);
				f2 = (Field)sec2.getSubtotals().get(lastLvl);
			}else {
				f1 = (Field)o1;
				f2 = (Field)o2;
			}
			int comp = 0;
			// An unmatched column name leaves comp at 0, so the stable Collections.sort keeps the
			// original order.
			if (name.equals("RETRN")) {
				comp = CompareValue.compare(f1.getRETRN_o(), f2.getRETRN_o(), " ", " ", "");
			}
			if (name.equals("RECRD")) {
				comp = CompareValue.compare(f1.getRECRD_o(), f2.getRECRD_o(), " ", " ", "");
			}
			if (name.equals("FIELD")) {
				comp = CompareValue.compare(f1.getFIELD_o(), f2.getFIELD_o(), " ", " ", "");
			}
			if (name.equals("SEQNO")) {
				comp = CompareValue.compare(f1.getSEQNO_o(), f2.getSEQNO_o(), " ", " ", "");
			}
			if (name.equals("FILE#")) {
				comp = CompareValue.compare(f1.getFILEP__o(), f2.getFILEP__o(), " ", " ", "");
			}
			if (name.equals("FIELD1")) {
				comp = CompareValue.compare(f1.getFIELD1_o(), f2.getFIELD1_o(), " ", " ", "");
			}
			return comp * aord;
		}
	}
	
	/**
	 * Maps result columns by position in this order: RETRN, RECRD, FIELD, SEQNO, FILE#, FIELD1.
	 * The select list must keep that order.
	 */
	static class Mapper extends ResultMapper {
		private List appFields;
		private AppConfigRpt appConfig;

		public Mapper(List appFields, AppConfigRpt appConfig) {
			this.appFields = appFields;
			this.appConfig = appConfig;
		}

		@Override
		public Object mapRow(ResultSet rs, int index) 
				throws SQLException {
			Field row = new Field();
			
			// A SQL NULL number becomes 0 before rounding, so totals and comparisons never see a
			// null BigDecimal.
			BigDecimal bg1 = checkNull(rs.getBigDecimal(1));
			bg1 = CalcUtil.checkRound(bg1, appConfig.roundDetail, "RETRN", appFields);  
			row.setRETRN_o(bg1);
			row.setRECRD_o(rs.getString(2));
			row.setFIELD_o(rs.getString(3));
			BigDecimal bg4 = checkNull(rs.getBigDecimal(4));
			bg4 = CalcUtil.checkRound(bg4, appConfig.roundDetail, "SEQNO", appFields);  
			row.setSEQNO_o(bg4);
			BigDecimal bg5 = checkNull(rs.getBigDecimal(5));
			bg5 = CalcUtil.checkRound(bg5, appConfig.roundDetail, "FILEP_", appFields);  
			row.setFILEP__o(bg5);
			row.setFIELD1_o(rs.getString(6));
			return row;
		}

		BigDecimal checkNull(BigDecimal bd) {
			return bd == null ? new BigDecimal(0) : bd;
		}
	}

	/**
	 * Each column holds a display string, set by formatRow, and a raw _o value used for totals,
	 * breaks and sorting. dsp is 1 by default and 0 for placeholder totals.
	 */
	public static class Field implements FieldRow, Serializable {
		private String RETRN = "";
		private BigDecimal RETRN_o = new BigDecimal(0);
		private String RECRD = "";
		private String RECRD_o = "";
		private String FIELD = "";
		private String FIELD_o = "";
		private String SEQNO = "";
		private BigDecimal SEQNO_o = new BigDecimal(0);
		private String FILEP_ = "";
		private BigDecimal FILEP__o = new BigDecimal(0);
		private String FIELD1 = "";
		private String FIELD1_o = "";
		private int dsp;

		public String getRETRN() {
			return RETRN;
		}

		public void setRETRN(String s) {
			this.RETRN = s;
		}

		public BigDecimal getRETRN_o() {
			return RETRN_o;
		}

		public void setRETRN_o(BigDecimal s) {
			this.RETRN_o = s;
		}

		public String getRECRD() {
			return RECRD;
		}

		public void setRECRD(String s) {
			this.RECRD = s;
		}

		public String getRECRD_o() {
			return RECRD_o;
		}

		public void setRECRD_o(String s) {
			this.RECRD_o = s;
		}

		public String getFIELD() {
			return FIELD;
		}

		public void setFIELD(String s) {
			this.FIELD = s;
		}

		public String getFIELD_o() {
			return FIELD_o;
		}

		public void setFIELD_o(String s) {
			this.FIELD_o = s;
		}

		public String getSEQNO() {
			return SEQNO;
		}

		public void setSEQNO(String s) {
			this.SEQNO = s;
		}

		public BigDecimal getSEQNO_o() {
			return SEQNO_o;
		}

		public void setSEQNO_o(BigDecimal s) {
			this.SEQNO_o = s;
		}

		public String getFILEP_() {
			return FILEP_;
		}

		public void setFILEP_(String s) {
			this.FILEP_ = s;
		}

		public BigDecimal getFILEP__o() {
			return FILEP__o;
		}

		public void setFILEP__o(BigDecimal s) {
			this.FILEP__o = s;
		}

		public String getFIELD1() {
			return FIELD1;
		}

		public void setFIELD1(String s) {
			this.FIELD1 = s;
		}

		public String getFIELD1_o() {
			return FIELD1_o;
		}

		public void setFIELD1_o(String s) {
			this.FIELD1_o = s;
		}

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
			// Returns display strings only, in column order.
			List row = new ArrayList();
			row.add(RETRN);
			row.add(RECRD);
			row.add(FIELD);
			row.add(SEQNO);
			row.add(FILEP_);
			row.add(FIELD1);
			return row;
		}
	}

	public static class Page extends PageAttrRpt {
		/**
		 * setFiles runs in the constructor, so every Page starts with its file, join and where
		 * lists in place.
		 */
		public Page() {
			setFiles();
		}

		public void setAdvSearchValues(List fields) {
		}

		/**
		 * Populate AppField values for this application.
		 */
		@Override
		public List appFields() {
			AppField fld = null;
			List fields = new ArrayList();
			// Key numbers match the doTotals levels: RETRN is key 1, FILE# is key 2 and FIELD is
			// key 3, all ascending.
			fld = new AppField("RETRN", 5, "00", " ", " ", 1, "", "Retrieval #",
					"####");
			fld.setKey(1, "ASC", null, null);
			fields.add(fld);
			// end of add
			fld = new AppField("RECRD", 50, "  ", " ", " ", 1, "",
					"Record Format", "");
			fields.add(fld);
			// end of add
			fld = new AppField("FIELD", 50, "  ", " ", " ", 1, "", "Field", "");
			fld.setKey(3, "ASC", null, null);
			fields.add(fld);
			// end of add
			fld = new AppField("SEQNO", 3, "00", " ", " ", 1, "",
					"Sequence Number", "####");
			fields.add(fld);
			// end of add
			fld = new AppField("FILE#", 2, "00", " ", " ", 1, "",
					"File number: 1-32", "####");
			fld.setKey(2, "ASC", null, null);
			fields.add(fld);
			// end of add
			fld = new AppField("FIELD1", 50, "  ", " ", " ", 2, "",
					"FIELD 1", "");
			fields.add(fld);
			// end of add

			// logical fields
			addLogicals(fields);
			return fields;
		}

		/**
		 * Set file lists of this application. Constrctor uses this method, you do not
		 * need to use it.
		 */
		void setFiles() {
			// T01 is the main file; T02 is left-outer-joined on T01.FIELD=T02.FIELD.
			String sqlFile = "GARTANIA.FENNELIN16 T01";
			boolean hasJoinFile = true;
			String sqlJoinType = " left outer join";
			String[] sqlJoinFile = {"GARTANIA.FENNELIN11 T02"};
			String[] sqlJoins = {"T01.FIELD=T02.FIELD "};
			String[] logicals = {};
			String[] logicalFields = {};
			// Each where row pairs a column with EQ, a ? placeholder bound at run time, and a
			// connector to the next row.
			String[][] sqlWhere = { 
					{"T01.RETRN", "EQ", "?", "AND", " "},
{"T01.FIELD", "EQ", "?", "OR", " "},
{"T01.RETRN", "EQ", "?", "AND", " "},
{"T02.FIELD1", "EQ", "?", "AND", " "}
				};
			// Set up sql file list
			this.sqlFiles = new ArrayList();
			// Index 0 is the main file and join files follow in order, so their positions match
			// the T01, T02 aliases.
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
			// set up runtime sequences
			setRuntimeSeq();
		}
	}

	/*
	 * This is main method. 
	 */ 
    public static void main(String[] args) { 
      R00040s pgm = new R00040s();
      pgm.runCmd(args);
    }  
	
	
	/**
	 * List records directly through SQL SELECT. A non-servlet mode. User runs this
	 * application in command line.
	 */
	public void runCmd(String[] args) {
		PageAttrRpt attr = new Page(); 
		List report = new ArrayList();
		// runFromCommand is set before initialization, and _query is built before runCmdInit reads
		// records through it.
		runFromCommand = true;
		initialization();
		List appFields = attr.appFields();
		
		// do calculation and logicals
		setSystemValues(null, appFields, null);
		_query = new DbQuery(new Mapper(appFields, _appConfig));
		// Same row pipeline as queryAndSend, without a request, session, joins, sorting or top-N
		// trimming.
		List records = runCmdInit(args, attr, appFields);
		// compute calculated fields
		doCalculation(null, records, appFields);
		// format result list (for display).
		formatResult(records, appFields, attr);
		doTotals(records, appFields, report, attr);
		// make data map for the report template
		Map dataMap = new HashMap();
		setMapdata(records, report, dataMap, attr);
		// Adds the PDF graph data to the model before writeReport renders the sections.
		UtilRpt.setforPDFGraph(dataMap, attr, _library, _appConfig, this);
		attr.emptyRow = new Field();
		writeReport(attr, dataMap, report);
	}

}

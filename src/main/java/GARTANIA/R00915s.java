/*
 * Serves a report over one base file joined to three others, with rows grouped by breaks in RETRN,
 * subtotals and a grand total. doGet reads the request options and applies the user view, config
 * reload and security. It then does one of four things: shows a prompt page, re-sorts a report
 * saved in the session, hands off to an email worker, or runs queryAndSend. queryAndSend queries
 * through Mapper, derives CALCULA001/002 in doCalculation, formats rows, builds TableSection lists
 * in doTotals/addSection, fills the data map and sends the page. runCmd drives the same pipeline
 * from the command line. Field holds each row's raw (_o) and display values, and Page defines the
 * fields, joins and where clause.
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
 * Per-request state travels in a Page object and a data map passed between methods; _query is the
 * one inherited field reassigned on each request.
 */
public class R00915s extends ReportServlet {
	private Logger log = LogManager.getLogger(R00915s.class);

	/**
	 * The order matters: request values go into attr and appfields first, then the user view may
	 * redirect, then config reload, security and prompt checks run before any SQL is built. Each
	 * early return leaves the response to whatever callee has already written it.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		log.info("=====> " + _library + "/" + _appName + " starts...");
		Page attr = new Page();
		List appfields = applyRequestsToAppfields(request, response, attr); 
		String msg0 = getRequests(request, response, attr);
		// _query is rebuilt on every request with this request's appfields, and before the msg0
		// check, so the mapper always matches the fields just read.
		_query = new DbQuery(new Mapper(appfields, _appConfig)); 
		
		// A non-null message from getRequests ends the request here; this method writes nothing
		// more.
		if(msg0!=null) return;

		HttpSession session = request.getSession();
		ServletContext context = getServletContext(); 
		UserDefinedView myView = new UserDefinedView(request, response, context, _library + "." + _appName + "s", getVisitor(request).getLoginUser());
		// A nonzero result means the view has redirected the response, so writing a page
		// afterwards would conflict with it.
		int redirected = myView.runUserDefinedView(session);
	
		//... test redirect
		if(redirected!=0) return;
		
		if(session.isNew()) attr.isFirstTime = true;
		
		//... if primary application then force init on first call
		if(attr.init==1) {
			// init==1 clears PageMaker and reloads config before checkReload, so the error check
			// below sees the fresh config.
			PageMaker.reset();
			loadAppConfig(null, null);
		}
		checkReload(attr, request);
		
		// A config load error stops the request with a 500 before any query runs.
		if(_appConfig.errorMsg!=null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+_appConfig.errorMsg);
			return;			
		}
		
		Map dataMap = new HashMap(); 
		dataMap.put("view_select_list", myView.viewSelectList);
		
		// Both values default to 0 when the request lacks them.
		setSubtotalLevelsForMap(dataMap, request);  //.... for _appName "s", other _appName don't have TableSection levels

		//----------------------------->
		// Check if its a sort
		if(attr.reorder!=null && attr.reorder.equals("Y")) {
 			// Re-sort path: the report saved by an earlier run is sorted and trimmed again without
 			// querying; if nothing was saved, control falls through to a full run.
 			List report = (List)session.getAttribute(_sessionKeyForReport);
 			if(report!=null) {
 				report = sortReport(report, attr);
 				// checkTop10 applies the top_records limit to the list after sorting.
 				report = TableSection.checkTop10(report, _appConfig.top_records);  //... top 10 feature
 				setGreyNames(appfields, attr);
 				String dspsql = (String)session.getAttribute(_sessionKeyForDspSQL); 
 				attr.isReportPage = true; 
 				UtilRpt.writeHeadSplash(attr, this.getClass(), response);
 				// The detail records also come back from the session, so row, row0 and the totals
 				// in the map match the earlier query.
 				List savedRecords = getRecordsInSession(request, attr);
 				formatResult(savedRecords, appfields, attr);
 		 		setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
 		 		SqlStatement sqlstmt = getInitSql2(attr);
 		 		setVariables(request, response, dataMap, appfields, attr, sqlstmt);
 				sendPage(request, response, report, attr, dataMap);
 				return;
 			}
 		}
		//...----------------------------> 

		String appSec = appSec(request, _library, _appName); 			//... Check security before doing anything
		// A failed check keeps the message and sets run to 0, which sends the user to the prompt
		// page below instead of querying.
		if(!appSec.equals("OK")){
			attr.setMessage(appSec);
			attr.setRun(0);
		}
		
		SqlStatement sqlstmt = getInitSql2(attr);  
		setVariables(request, response, dataMap, appfields, attr, sqlstmt);
		// run 0 means only the prompt is shown; checkAdvSec and setVariables run again so the
		// prompt sees their results.
		if(attr.getRun()==0){
			checkAdvSec(request, response, attr, appfields, sqlstmt);
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);
			displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			return;			
		}else{
			// checkPromptKeys2 validates the prompt values against appfields; a true result shows
			// the form again with messages.
			attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);
			if(attr.hasError){
				//... This addresses display of source field in error message (i.e. Advanced Search from)
		 		int n = attr.getRuntimeSequences().size();
		 		// Starts at 1, so the first runtime sequence keeps its error text as is; the
		 		// others get their description through UtilRpt.msgDesc.
		 		for(int i=1;i<n;i++){
		 			RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
		 			rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
		 		}
				checkAdvSec(request, response, attr, appfields, sqlstmt);
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);
				// One-page apps show errors on the report page with no report list; the others
				// return to the prompt.
				if(attr.appConfig.onePage==1){
					setVariables(request, response, dataMap, appfields, attr, sqlstmt);
					sendPage(request, response, null, attr, dataMap);
				} else {
					displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
				}
				return;			
			}
		}
		
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);	
		ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
		// The prompt values are applied to sqlstmt here, and the statement is stored in the
		// session before the security calls below receive it.
		rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
		session.setAttribute(_sessionKeyForStmt, sqlstmt);
		checkAdvSec(request, response, attr, appfields, sqlstmt);				//... check advanced security with sql where
		CheckSecureBy(request, sqlstmt, attr);									//... check secured_by
		
 		// Runs after the prompt and security changes, so system values are set into the statement
 		// last.
 		setSystemValues(request, appfields, sqlstmt);		

 		// Email mode: the browser is redirected at once to email_redirect and R00915t builds the
 		// report on its own thread.
 		if(attr.getEmail_send()==1) {
 			response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
 			//... spawn thread to run the email report (R00915t)
 			Runnable email = new R00915t(request, response, dataMap, appfields, attr, sqlstmt);
			// The worker receives a copy of the request, a response of its own and the same dataMap
			// and statement objects after the redirect has already been sent. The request thread
			// then pauses 1500 ms before returning.
			new Thread(email).start();
 			// An interrupt during the pause only prints the stack trace; the method still returns.
 			try {
				Thread.sleep(1500);
				} 
			catch (InterruptedException e) {e.printStackTrace();}
			return;
 		}
 		
 		// Normal path: query, calculate, total, format and send in this thread.
 		queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);
		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}

	/**
	 * Steps run in this order: query rows, derive CALCULA001/002, format display strings, group
	 * into sections with totals, fill dataMap, then optionally save and sort. Detail rows are
	 * formatted before doTotals, while total rows are formatted later inside addSection.
	 */
	void queryAndSend(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt) throws ServletException, IOException {
		_query = new DbQuery(new Mapper(appfields, _appConfig));		//... reset _query. When email, we don't need to worry about having more than 1 thread.

		UtilRpt.writeHeadSplash(attr, this.getClass(), response);		//////// Progress bar
		String[] dspsqlar = new String[1]; 								/////TO get dspsql
		// dspsqlar is a one-slot holder that queryList fills with the SQL text, later passed to
		// setDebugData.
		List records = queryList(request, response, dataMap, appfields,  attr, visitor, dspsqlar, sqlstmt);
		doCalculation(request, records, appfields); 
		formatResult(records, appfields, attr); 
		List report = new ArrayList();
		doTotals(records, appfields, report, attr);
		setMapdata(records, report, dataMap, attr);
		HttpSession session = request.getSession();
		//----------------------------------------------->
		if(attr.getAdvancedSort()==1)  saveReportInSession(request, report, attr);
		// sortReport runs only when a current sort column is set; null or an empty string leaves
		// the grouped order.
		if(attr.getCur_sort_col()!=null && attr.getCur_sort_col().length()>0)  report = sortReport(report, attr);
		// Only report2, the top-records subset, is sent; dataMap's grand total was already taken
		// from the full report by setMapdata.
		List report2 = TableSection.checkTop10(report, _appConfig.top_records);   //... top 10 feature
		//----------------------------------------------->
		setDebugData(dspsqlar[0], attr, request);
		attr.isReportPage = true; 
		//=================================================>
		attr.emptyRow = new Field();
		sendPage(request, response, report2, attr, dataMap);
	}

	/**
	 * Runs the prompt-adjusted statement and returns its rows, also recording sort settings,
	 * session state and user messages in attr. When attr.hasError is set no query runs: an empty
	 * list is returned and dspsqlar gets the text of the statement that was not run.
	 */
	List queryList(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, String[] dspsqlar, SqlStatement sqlstmt) throws ServletException, IOException {
		// AppField.firstKey picks the first key field, RETRN in Page.appFields, and its name
		// becomes the sort column.
		AppField firstKey = AppField.firstKey(appfields);
		//--------------------------------> sort columns ->
		attr.setSort_column(firstKey.name);
		// The default sort type is 1 when that key is ascending (RETRN is declared ASC) and 0
		// otherwise; a sort_typ request value overrides it.
		int sortTypeApp = firstKey.key.getAscDesc().equals("ASC") ? 1 : 0;
		int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
		attr.setSort_type(sortType);
		
		setGreyNames(appfields, attr);

		List records = new ArrayList();
		String dspsql = sqlstmt.sqlstmt;
		
		if(!attr.hasError){
			QueryObj queryobj = new QueryObj();
			runQuery(queryobj, sqlstmt, attr);
			records = queryobj.getListResult();
			saveRecordsInSession(request, records, attr);

 			// The one-page records key is cleared on each run with a session and refilled only for
 			// REQ_1PAGE_SELECTIONS with at least one row, so a list from an earlier run does not
 			// survive an empty result; dbRecordExist follows the same rule.
 			String sesKey = _library+_appName+_sessionKey1PageReportRecords;
			if(request!=null && request.getSession()!=null) {
 				request.getSession().setAttribute(sesKey, null);
 				if(attr.requestType==Constants.REQ_1PAGE_SELECTIONS) {	
 					attr.dbRecordExist = false;
 	 				if(records.size()>0) {
 	 					request.getSession().setAttribute(sesKey, records);
 	 					attr.dbRecordExist = true;
 	 				}
 				}
 			}
			        
			//... check if error is present
			String runError = queryobj.getError();
			// A query error takes priority: the no-records message is set only when no error text
			// came back.
			if(runError!=null && runError.trim().length()>0)
				attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
			else {
				if(records.size()==0)
					attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));
			}
			// Oversized results are emptied after the message is chosen, so the user sees no rows
			// and no record-does-not-exist text. For example, with max_web_records 5000 a 5001-row
			// result becomes empty, while exactly 5000 rows are kept. Prompt pages keep all rows.
			if(records.size()>_appConfig.max_web_records && !attr.ispromptPage) records.clear();
			// The SQL text is taken from QueryObj's statement rather than the input one.
			dspsql = queryobj.getSql().sqlstmt;
		} 
		//---------------------------------------->
		dspsqlar[0] = dspsql;
		return records;
	}

	/**
	 * Sets fixed identity values and display defaults: details shown, grand total on, RETRN
	 * subtotal off, and _newPage[1] false.
	 */
	public void initApplicationAttributes() {
		_appName = "R00915";
		_appNumber = 915;
		_library = "GARTANIA";
		_showDetailDft = 1;
		_showTotalDft[0] = 1;
		_showTotalDft[1] = 0;
		_newPage[1] = false;
	}

	/**
	 * Puts the two total toggles into dataMap for the page, each 0 when missing; the same names
	 * feed attr.showTotal in applyRequestsToAppfields.
	 */
	public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request) {
		dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0));
		dataMap.put("S_RETRN", Util.getRequestParam(request, "S_RETRN", 0));
	}

	/**
	 * Fills the template's row objects. With no records, row and row0 are fresh Fields, and with
	 * no sections grandTotal is a fresh Field. Otherwise grandTotal is index 0 of the last
	 * section's subtotals, which doTotals fills from the level-0 section it adds last, or a
	 * Field(0) placeholder when the grand total is switched off. detailsCounter counts all records
	 * passed in, not only the rows shown.
	 */
	public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr) {
		int rows = records.size();
		Field f0 = rows>0 ? (Field)records.get(0) : new Field();
		Field fl = rows>0 ? (Field)records.get(rows-1) : new Field();
		Field fg = new Field();
		if(report.size()>0){
			TableSection gsec = (TableSection)report.get(report.size()-1);
			fg = (Field) gsec.getSubtotals().get(0);
		}
		dataMap.put("row0",fl);   //last record
		dataMap.put("row",f0);   //first record
		dataMap.put("grandTotal",fg);
		dataMap.put("grandTotal0",fg);
		dataMap.put("calc",new Calc(attr));
		dataMap.put("grpval", new FixGroupValue());
		dataMap.put("detailsCounter", rows);
	}

	/**
	 * D_DETAIL drives showDetail, G_TOTAL drives showTotal[0] (level 0, the grand total) and
	 * S_RETRN drives showTotal[1] (the RETRN break); each defaults to 0. addSection reads these
	 * indices directly by level.
	 */
	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		List appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);

		attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
		attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
		attr.showTotal[1] = Util.getRequestParam(req, "S_RETRN", 0);

		return appfields;
	}

	/**
	 * Sends the prompt page. For one-page selection requests that pass the security check, it also
	 * runs a query with details off and the RETRN subtotal on. The returned rows are dropped; only
	 * queryList's side effects (session records, dbRecordExist, messages) reach the page.
	 */
	void displayPrompt(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, SqlStatement sqlstmt) throws ServletException, IOException {
		// The map gets empty row and grand-total objects so the prompt template has them to
		// reference.
		setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);  //since return afte adv search

		//... Load attr.list for dropdown (if requestType==21)
		if(attr.requestType==Constants.REQ_1PAGE_SELECTIONS)
			setDropdowns(appfields, attr, sqlstmt);
		
		String sesKey = _library+_appName+_sessionKey1PageReportRecords;
		// The one-page records key is cleared here too and refilled only by the queryList call
		// below.
		request.getSession().setAttribute(sesKey, null);
		if(attr.requestType==Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK")) {	
			
			//----------------->
			// Start populate List for drop downs
			attr.showDetail = 0;
			attr.showTotal[1] = 1;
			SqlStatement sqlstmt_d = getInitSql2(attr);  
			SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);	
			ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
			rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);
			CheckSecureBy(request, sqlstmt_d, attr);
			String[] dspsqlar = new String[1]; //To get dspsql
			setSystemValues(request, appfields, sqlstmt_d);
			queryList(request, response, dataMap, appfields, attr, getVisitor(request), dspsqlar, sqlstmt_d);
			//...---------------->
		}
		
		//... send page
		sendPage(request, response, null, attr, dataMap);
	}
	/**
	 * Derives two text columns per row, changing rows in place. CALCULA001_o becomes OFLDDS_o,
	 * unless CalcUtil.comp finds it equal to "null", in which case FLDDS_o is used. CALCULA002_o
	 * follows the same rule with OEDTCD_o and EDTCD_o. Each value passes through checkVal and
	 * htmlChar before it is stored. req and appfields are not read.
	 */
	void doCalculation(HttpServletRequest req, List rows, List appfields) {
		CalcUtil util = new CalcUtil();
		String workFld = "";
		String CALCULA001 = "";
		String CALCULA002 = "";
		String CALCULA003 = "";
		Iterator iter = rows.iterator();
		while(iter.hasNext()) {
			Field row = (Field) iter.next();
			
			// These first assignments carry the previous row's values (empty for the first row)
			// and are overwritten below in the same pass, so each row ends with values from its
			// own fields.
			row.setCALCULA001_o(util.htmlChar(CALCULA001));
			row.setCALCULA002_o(util.htmlChar(CALCULA002));
			
			if(util.comp(row.getOFLDDS_o(), "EQ", "null")) {
				workFld = "FLDDS";
				workFld = "" + util.checkVal(row.getFLDDS_o());
			} else {
				workFld = "" + util.checkVal(row.getOFLDDS_o());
			}
			
			CALCULA001 = workFld;
			
			row.setCALCULA001_o(util.htmlChar(CALCULA001));
			if(util.comp(row.getOEDTCD_o(), "EQ", "null")) {
				workFld = "EDTCD";
				workFld = "" + util.checkVal(row.getEDTCD_o());
			} else {
				workFld = "" + util.checkVal(row.getOEDTCD_o());
			}
			
			CALCULA002 = workFld;
			
			row.setCALCULA002_o(util.htmlChar(CALCULA002));
			workFld = "Calculation";
			// CALCULA003 comes from the SQL CASE column, so it is only read here, not changed.
			CALCULA003 = row.getCALCULA003_o();
			
		}
	}
	/**
	 * Delegates to CalcSystemValue.setCalcInSqlObj with the field list and statement.
	 */
	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
	    CalcUtil util = new CalcUtil();
		String val = "";
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	/**
	 * Formats each row's display strings from its raw values, using the output format in
	 * attr.outfmt.
	 */
	void formatResult(List rows, List appfields, PageAttrRpt attr) {
		FormatNumber fmt = new NumberFormat(attr.outfmt);
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			formatRow(row, appfields, fmt);
		}
	}

	/**
	 * Each display field is rebuilt from its _o value, and the field name lets the formatter look
	 * up that field's settings in appfields. Only display setters are called, so raw values stay
	 * unchanged.
	 */
	void formatRow(Field row, List appfields, FormatNumber fmt) {
		row.setRETRN(fmt.format(row.getRETRN_o(), "RETRN", appfields));
		row.setFIELD(fmt.format(row.getFIELD_o(), "FIELD", appfields));
		row.setFLDLN(fmt.format(row.getFLDLN_o(), "FLDLN", appfields));
		row.setFLDDC(fmt.format(row.getFLDDC_o(), "FLDDC", appfields));
		row.setFLDDS(fmt.format(row.getFLDDS_o(), "FLDDS", appfields));
		row.setEDTCD(fmt.format(row.getEDTCD_o(), "EDTCD", appfields));
		row.setRECRD(fmt.format(row.getRECRD_o(), "RECRD", appfields));
		row.setFILDS(fmt.format(row.getFILDS_o(), "FILDS", appfields));
		row.setOEDTCD(fmt.format(row.getOEDTCD_o(), "OEDTCD", appfields));
		row.setOFLDDS(fmt.format(row.getOFLDDS_o(), "OFLDDS", appfields));
		row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
		row.setCALCULA002(fmt.format(row.getCALCULA002_o(), "CALCULA002", appfields));
		row.setLIBRA(fmt.format(row.getLIBRA_o(), "LIBRA", appfields));
		row.setFILNM(fmt.format(row.getFILNM_o(), "FILNM", appfields));
		row.setOPN01(fmt.format(row.getOPN01_o(), "OPN01", appfields));
		row.setSSTLEN(fmt.format(row.getSSTLEN_o(), "SSTLEN", appfields));
		row.setFLDUDFNAM(fmt.format(row.getFLDUDFNAM_o(), "FLDUDFNAM", appfields));
		row.setCALCULA003(fmt.format(row.getCALCULA003_o(), "CALCULA003", appfields));
		row.setFLDC1(fmt.format(row.getFLDC1_o(), "FLDC1", appfields));
	}

	/**
	 * Groups rows into TableSections by changes in RETRN_o, so rows must already be ordered by
	 * RETRN. totals[0] collects the grand total and totals[1] the current RETRN group. A change
	 * closes a level-1 section only when attr.includeKey(1) is true; otherwise every row ends up
	 * in one section. The last group closes with a level-0 section that also carries the grand
	 * total. Empty input adds no section.
	 */
	void doTotals(List rows, List appfields, List report, PageAttrRpt attr) {
		List details = new ArrayList();

		//... initialization
		int subTotals = 1 + 1;
		Field totals[] = new Field[subTotals];
		for(int i=0;i<subTotals;i++) 
			totals[i] = new Field();

		// The seed is never compared, because firstTime skips the check for the first row.
		BigDecimal saveRETRN = new BigDecimal(Math.PI);
		boolean firstTime = true;
		Iterator iter = rows.iterator();
		while(iter.hasNext()) {
			Field row = (Field)iter.next();
			/// if need to add subtotals
					if(!firstTime && saveRETRN.compareTo(row.getRETRN_o())!=0 && attr.includeKey(1)){
						addSection(details, totals, 1, appfields, report, attr);
						details = new ArrayList();
					}
			details.add(row);
			addSubtotal1(totals, row);
					saveRETRN = row.getRETRN_o();
			firstTime = false;
		}
		//... grand total
				if(rows.size()>0){
					addSection(details, totals, 0, appfields, report, attr);
				}
 	}

	/**
	 * Adds the row into every total level. RETRN, FLDLN and SSTLEN are summed, while every other
	 * column takes the latest row's value, so a total shows the text of its group's last row.
	 */
	void addSubtotal1(Field[] totals, Field row) {
		for(int i=0;i<totals.length;i++) {
			Field total = totals[i];
			
			total.setRETRN_o(total.getRETRN_o().add(row.getRETRN_o()));
			total.setFIELD_o(row.getFIELD_o()); 
			total.setFLDLN_o(total.getFLDLN_o().add(row.getFLDLN_o()));
			total.setFLDDC_o(row.getFLDDC_o()); 
			total.setFLDDS_o(row.getFLDDS_o()); 
			total.setEDTCD_o(row.getEDTCD_o()); 
			total.setRECRD_o(row.getRECRD_o()); 
			total.setFILDS_o(row.getFILDS_o()); 
			total.setOEDTCD_o(row.getOEDTCD_o()); 
			total.setOFLDDS_o(row.getOFLDDS_o()); 
			total.setCALCULA001_o(row.getCALCULA001_o()); 
			total.setCALCULA002_o(row.getCALCULA002_o()); 
			total.setLIBRA_o(row.getLIBRA_o()); 
			total.setFILNM_o(row.getFILNM_o()); 
			total.setOPN01_o(row.getOPN01_o()); 
			total.setSSTLEN_o(total.getSSTLEN_o().add(row.getSSTLEN_o()));
			total.setFLDUDFNAM_o(row.getFLDUDFNAM_o()); 
			total.setCALCULA003_o(row.getCALCULA003_o()); 
			total.setFLDC1_o(row.getFLDC1_o()); 
		}
	}

	/**
	 * Closes one section. Levels below level get Field(0) placeholders, so getSubtotals() has one
	 * entry per level indexed by level; for example, level 1 gives [Field(0), totals[1]]. From
	 * level up, a total is shown only when showTotal[i] is 1, else a Field(0) is used, while
	 * subtotalsc keeps the real totals for those levels. Each emitted accumulator is replaced with
	 * a new Field, so level 1 restarts while level 0 keeps summing. setCalcTotal runs only for
	 * level 0.
	 */
	void addSection(List details, Field[] totals, int level, List appfields, List report, PageAttrRpt attr) {
		//... One complete Section: totals for one keyField (subtotal) or grandTotal
		FormatNumber fmt = new NumberFormat(); //No edit masks

		//... add new section to report
		TableSection section = new TableSection();
		section.setLevel(level);
		section.setLastDetail(details);
		if(attr.showDetail==1)
			section.setDelailRows(details);
 		section.setLastDetailBlank(new Field());
		for(int i=0;i<level;i++) {
			section.getSubtotals().add(new Field(0));
			section.getSubtotalsc().add(new Field(0));
		}
		for(int i=level;i<totals.length;i++) {
			if(attr.showTotal[i]==1) {
				formatRow(totals[i], appfields, fmt);
				section.getSubtotals().add(totals[i]);
			} else {
				section.getSubtotals().add(new Field(0));
			}
			section.getSubtotalsc().add(totals[i]);
			if(level<totals.length-1)
				setCalcTotal(report, i, totals[i]);
			totals[i] = new Field();
		}
		report.add(section);
	}

	void checkAdvSec(HttpServletRequest request, HttpServletResponse response, Page attr, List appfields, SqlStatement sqlstmt) {
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
	}

	//... Use this method to sort List subtotal on a column
	public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals) {
		if(sortTotals)
			Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
		else
			Collections.sort(list, new Sorter(sortCol, colType));
	}

	/**
	 * Compares by one named column. aord holds -1 when built with 1 and 1 otherwise, and
	 * multiplies the result, so one comparison serves both directions. An unknown name matches no
	 * branch and yields 0, which Collections.sort's stable sort treats as leaving order unchanged.
	 * In section mode each TableSection is compared by its subtotals entry at lastLvl, which is a
	 * Field(0) with zero and empty values when that total is hidden.
	 */
	class Sorter implements Comparator {
		private String name;
		private int aord;
		private int lastLvl;
		private boolean sortTotals;
		public Sorter(String name, int aord) {
			this.name = name;
			this.aord = aord==1 ? -1 : 1;
		}
		public Sorter(String name, int aord, int lastLvl) {
			this(name, aord);
			this.lastLvl = lastLvl;
			sortTotals = true;
		}
		public int compare(Object o1, Object o2) {
			Field f1 = null;
			Field f2 = null;
			if(sortTotals) { //sort with subtotals
				TableSection sec1 = (TableSection)o1;
				TableSection sec2 = (TableSection)o2;
				f1 = (Field) sec1.getSubtotals().get(lastLvl);
				f2 = (Field) sec2.getSubtotals().get(lastLvl);
			} else { //plain list without subtotals
				f1 = (Field)o1;
				f2 = (Field)o2;
			}
			int comp = 0;
			if(name.equals("RETRN")) comp = CompareValue.compare(f1.getRETRN_o(), f2.getRETRN_o()," "," ","");
			if(name.equals("FIELD")) comp = CompareValue.compare(f1.getFIELD_o(), f2.getFIELD_o()," "," ","");
			if(name.equals("FLDLN")) comp = CompareValue.compare(f1.getFLDLN_o(), f2.getFLDLN_o()," "," ","");
			if(name.equals("FLDDC")) comp = CompareValue.compare(f1.getFLDDC_o(), f2.getFLDDC_o()," "," ","");
			if(name.equals("FLDDS")) comp = CompareValue.compare(f1.getFLDDS_o(), f2.getFLDDS_o()," "," ","");
			if(name.equals("EDTCD")) comp = CompareValue.compare(f1.getEDTCD_o(), f2.getEDTCD_o()," "," ","");
			if(name.equals("RECRD")) comp = CompareValue.compare(f1.getRECRD_o(), f2.getRECRD_o()," "," ","");
			if(name.equals("FILDS")) comp = CompareValue.compare(f1.getFILDS_o(), f2.getFILDS_o()," "," ","");
			if(name.equals("OEDTCD")) comp = CompareValue.compare(f1.getOEDTCD_o(), f2.getOEDTCD_o()," "," ","");
			if(name.equals("OFLDDS")) comp = CompareValue.compare(f1.getOFLDDS_o(), f2.getOFLDDS_o()," "," ","");
			if(name.equals("CALCULA001")) comp = CompareValue.compare(f1.getCALCULA001_o(), f2.getCALCULA001_o()," "," ","");
			if(name.equals("CALCULA002")) comp = CompareValue.compare(f1.getCALCULA002_o(), f2.getCALCULA002_o()," "," ","");
			if(name.equals("LIBRA")) comp = CompareValue.compare(f1.getLIBRA_o(), f2.getLIBRA_o()," "," ","");
			if(name.equals("FILNM")) comp = CompareValue.compare(f1.getFILNM_o(), f2.getFILNM_o()," "," ","");
			if(name.equals("OPN01")) comp = CompareValue.compare(f1.getOPN01_o(), f2.getOPN01_o()," "," ","");
			if(name.equals("SSTLEN")) comp = CompareValue.compare(f1.getSSTLEN_o(), f2.getSSTLEN_o()," "," ","");
			if(name.equals("FLDUDFNAM")) comp = CompareValue.compare(f1.getFLDUDFNAM_o(), f2.getFLDUDFNAM_o()," "," ","");
			if(name.equals("CALCULA003")) comp = CompareValue.compare(f1.getCALCULA003_o(), f2.getCALCULA003_o()," "," ","");
			if(name.equals("FLDC1")) comp = CompareValue.compare(f1.getFLDC1_o(), f2.getFLDC1_o()," "," ","");
			return comp*aord;
		}
	}
	/**
	 * Turns each result-set row into a Field by column position, 1 to 17. The three numeric
	 * columns get null replaced by 0 and then pass through CalcUtil.checkRound with roundDetail.
	 * CALCULA001/002 are not read here because doCalculation derives them; CALCULA003 arrives as
	 * column 16 from the SQL calc.
	 */
	static class Mapper extends ResultMapper {
		private List appFields;
		private AppConfigRpt appConfig;
		public Mapper(List appFields, AppConfigRpt appConfig) {
			this.appFields = appFields;
			this.appConfig = appConfig;
		}
		public Object mapRow(ResultSet rs, int index) throws SQLException { 
			Field row = new Field();
			//... Field order follows the same as the select statement.
			BigDecimal bg1 = checkNull(rs.getBigDecimal(1));
			bg1 = CalcUtil.checkRound(bg1, appConfig.roundDetail, "RETRN", appFields);
			row.setRETRN_o(bg1);
			row.setFIELD_o(rs.getString(2));
			BigDecimal bg3 = checkNull(rs.getBigDecimal(3));
			bg3 = CalcUtil.checkRound(bg3, appConfig.roundDetail, "FLDLN", appFields);
			row.setFLDLN_o(bg3);
			row.setFLDDC_o(rs.getString(4));
			row.setFLDDS_o(rs.getString(5));
			row.setEDTCD_o(rs.getString(6));
			row.setRECRD_o(rs.getString(7));
			row.setFILDS_o(rs.getString(8));
			row.setOEDTCD_o(rs.getString(9));
			row.setOFLDDS_o(rs.getString(10));
			row.setLIBRA_o(rs.getString(11));
			row.setFILNM_o(rs.getString(12));
			row.setOPN01_o(rs.getString(13));
			BigDecimal bg14 = checkNull(rs.getBigDecimal(14));
			bg14 = CalcUtil.checkRound(bg14, appConfig.roundDetail, "SSTLEN", appFields);
			row.setSSTLEN_o(bg14);
			row.setFLDUDFNAM_o(rs.getString(15));
			row.setCALCULA003_o(rs.getString(16));
			row.setFLDC1_o(rs.getString(17));
			return row;
		}
		/**
		 * Null becomes zero, so the sums in addSubtotal1 always get a number from mapped rows.
		 */
		BigDecimal checkNull(BigDecimal bd) {
			return bd==null ? new BigDecimal(0) : bd;
		}
	}
	/**
	 * One report row or total. Each column has a display string, filled by formatRow, and an _o
	 * raw value. RETRN, FLDLN and SSTLEN are BigDecimal so they can be summed. dsp is 1 from the
	 * no-arg constructor and 0 for the Field(0) placeholders. Serializable lets rows and reports
	 * be kept in the session.
	 */
	public static class Field implements FieldRow, Serializable{  
 		private String RETRN="";
		private BigDecimal RETRN_o=new BigDecimal(0);
		private String FIELD="";
		private String FIELD_o="";
		private String FLDLN="";
		private BigDecimal FLDLN_o=new BigDecimal(0);
		private String FLDDC="";
		private String FLDDC_o="";
		private String FLDDS="";
		private String FLDDS_o="";
		private String EDTCD="";
		private String EDTCD_o="";
		private String RECRD="";
		private String RECRD_o="";
		private String FILDS="";
		private String FILDS_o="";
		private String OEDTCD="";
		private String OEDTCD_o="";
		private String OFLDDS="";
		private String OFLDDS_o="";
		private String CALCULA001="";
		private String CALCULA001_o="";
		private String CALCULA002="";
		private String CALCULA002_o="";
		private String LIBRA="";
		private String LIBRA_o="";
		private String FILNM="";
		private String FILNM_o="";
		private String OPN01="";
		private String OPN01_o="";
		private String SSTLEN="";
		private BigDecimal SSTLEN_o=new BigDecimal(0);
		private String FLDUDFNAM="";
		private String FLDUDFNAM_o="";
		private String CALCULA003="";
		private String CALCULA003_o="";
		private String FLDC1="";
		private String FLDC1_o="";
		private int dsp;

		public String getRETRN() { return RETRN; }
		public void setRETRN(String  value) {RETRN=value;}
		public BigDecimal getRETRN_o() { return RETRN_o; }
		public void setRETRN_o(BigDecimal  value) {RETRN_o=value;}
		public String getFIELD() { return FIELD; }
		public void setFIELD(String  value) {FIELD=value;}
		public String getFIELD_o() { return FIELD_o; }
		public void setFIELD_o(String  value) {FIELD_o=value;}
		public String getFLDLN() { return FLDLN; }
		public void setFLDLN(String  value) {FLDLN=value;}
		public BigDecimal getFLDLN_o() { return FLDLN_o; }
		public void setFLDLN_o(BigDecimal  value) {FLDLN_o=value;}
		public String getFLDDC() { return FLDDC; }
		public void setFLDDC(String  value) {FLDDC=value;}
		public String getFLDDC_o() { return FLDDC_o; }
		public void setFLDDC_o(String  value) {FLDDC_o=value;}
		public String getFLDDS() { return FLDDS; }
		public void setFLDDS(String  value) {FLDDS=value;}
		public String getFLDDS_o() { return FLDDS_o; }
		public void setFLDDS_o(String  value) {FLDDS_o=value;}
		public String getEDTCD() { return EDTCD; }
		public void setEDTCD(String  value) {EDTCD=value;}
		public String getEDTCD_o() { return EDTCD_o; }
		public void setEDTCD_o(String  value) {EDTCD_o=value;}
		public String getRECRD() { return RECRD; }
		public void setRECRD(String  value) {RECRD=value;}
		public String getRECRD_o() { return RECRD_o; }
		public void setRECRD_o(String  value) {RECRD_o=value;}
		public String getFILDS() { return FILDS; }
		public void setFILDS(String  value) {FILDS=value;}
		public String getFILDS_o() { return FILDS_o; }
		public void setFILDS_o(String  value) {FILDS_o=value;}
		public String getOEDTCD() { return OEDTCD; }
		public void setOEDTCD(String  value) {OEDTCD=value;}
		public String getOEDTCD_o() { return OEDTCD_o; }
		public void setOEDTCD_o(String  value) {OEDTCD_o=value;}
		public String getOFLDDS() { return OFLDDS; }
		public void setOFLDDS(String  value) {OFLDDS=value;}
		public String getOFLDDS_o() { return OFLDDS_o; }
		public void setOFLDDS_o(String  value) {OFLDDS_o=value;}
		public String getCALCULA001() { return CALCULA001; }
		public void setCALCULA001(String  value) {CALCULA001=value;}
		public String getCALCULA001_o() { return CALCULA001_o; }
		public void setCALCULA001_o(String  value) {CALCULA001_o=value;}
		public String getCALCULA002() { return CALCULA002; }
		public void setCALCULA002(String  value) {CALCULA002=value;}
		public String getCALCULA002_o() { return CALCULA002_o; }
		public void setCALCULA002_o(String  value) {CALCULA002_o=value;}
		public String getLIBRA() { return LIBRA; }
		public void setLIBRA(String  value) {LIBRA=value;}
		public String getLIBRA_o() { return LIBRA_o; }
		public void setLIBRA_o(String  value) {LIBRA_o=value;}
		public String getFILNM() { return FILNM; }
		public void setFILNM(String  value) {FILNM=value;}
		public String getFILNM_o() { return FILNM_o; }
		public void setFILNM_o(String  value) {FILNM_o=value;}
		public String getOPN01() { return OPN01; }
		public void setOPN01(String  value) {OPN01=value;}
		public String getOPN01_o() { return OPN01_o; }
		public void setOPN01_o(String  value) {OPN01_o=value;}
		public String getSSTLEN() { return SSTLEN; }
		public void setSSTLEN(String  value) {SSTLEN=value;}
		public BigDecimal getSSTLEN_o() { return SSTLEN_o; }
		public void setSSTLEN_o(BigDecimal  value) {SSTLEN_o=value;}
		public String getFLDUDFNAM() { return FLDUDFNAM; }
		public void setFLDUDFNAM(String  value) {FLDUDFNAM=value;}
		public String getFLDUDFNAM_o() { return FLDUDFNAM_o; }
		public void setFLDUDFNAM_o(String  value) {FLDUDFNAM_o=value;}
		public String getCALCULA003() { return CALCULA003; }
		public void setCALCULA003(String  value) {CALCULA003=value;}
		public String getCALCULA003_o() { return CALCULA003_o; }
		public void setCALCULA003_o(String  value) {CALCULA003_o=value;}
		public String getFLDC1() { return FLDC1; }
		public void setFLDC1(String  value) {FLDC1=value;}
		public String getFLDC1_o() { return FLDC1_o; }
		public void setFLDC1_o(String  value) {FLDC1_o=value;}

		public int getDsp() { return dsp; } 
		public Field() { dsp = 1; }
		public Field(int dsp) { this.dsp = dsp; }

		
  		/**
  		 * Returns the 19 display strings in the same order as Page.appFields; raw values are not
  		 * included.
  		 */
  		public List rowValues(){
			List row = new ArrayList();
			row.add(RETRN);
			row.add(FIELD);
			row.add(FLDLN);
			row.add(FLDDC);
			row.add(FLDDS);
			row.add(EDTCD);
			row.add(RECRD);
			row.add(FILDS);
			row.add(OEDTCD);
			row.add(OFLDDS);
			row.add(CALCULA001);
			row.add(CALCULA002);
			row.add(LIBRA);
			row.add(FILNM);
			row.add(OPN01);
			row.add(SSTLEN);
			row.add(FLDUDFNAM);
			row.add(CALCULA003);
			row.add(FLDC1);
			return row;
		}
 	}

	/**
	 * Holds the report definition: the field list plus the files, joins and where clause the SQL
	 * is built from. The constructor calls setFiles, so every instance is configured once built.
	 */
	public static class Page extends PageAttrRpt {

		public Page() {
			setFiles();
		}

		public void setAdvSearchValues(List fields) {
		}

		/**
		 * Returns a new list on each call; its order matches the column order used by rowValues
		 * and formatRow. RETRN is the only key, ascending, and it is what queryList sorts on and
		 * doTotals breaks on. CALCULA001/002 are regular calcs filled in Java; CALCULA003 is an
		 * sql calc whose CASE expression labels a row Substring, Concatenation or a UDF name from
		 * T02 columns, else empty. addLogicals runs after every field is added.
		 */
		public List appFields() {   
			AppField fld = null;
			List fields = new ArrayList();
			fld = new AppField("RETRN", 5, "00", " ", " ", 1, "", "Retrieval #", "####");
 			fld.setKey(1, "ASC", null, null);
			fields.add(fld);
			fld = new AppField("FIELD", 50, "  ", " ", " ", 1, "", "Field", "");
  			fields.add(fld);
			fld = new AppField("FLDLN", 3, "00", " ", " ", 2, "", "Field Length", "####");
  			fields.add(fld);
			fld = new AppField("FLDDC", 2, "  ", " ", " ", 2, "", "Decimals", "");
  			fields.add(fld);
			fld = new AppField("FLDDS", 30, "  ", " ", " ", 2, "", "Field Description", "");
  			fields.add(fld);
			fld = new AppField("EDTCD", 1, "  ", " ", " ", 2, "", "Edit Code", "");
  			fields.add(fld);
			fld = new AppField("RECRD", 50, "  ", " ", " ", 1, "", "Record Format", "");
  			fields.add(fld);
			fld = new AppField("FILDS", 30, "  ", " ", " ", 3, "", "File Description", "");
  			fields.add(fld);
			fld = new AppField("OEDTCD", 1, "  ", " ", " ", 4, "", "Edit code", "");
  			fields.add(fld);
			fld = new AppField("OFLDDS", 30, "  ", " ", " ", 4, "", "Field description", "");
  			fields.add(fld);
			fld = new AppField("CALCULA001", 30, "  ", " ", " ", 0, "", "Field Description", "");
			fld.setCalc(false, "Regular Calc", "", "N");
  			fields.add(fld);
			fld = new AppField("CALCULA002", 1, "  ", " ", " ", 0, "", "Edit Code", "");
			fld.setCalc(false, "Regular Calc", "", "N");
  			fields.add(fld);
			fld = new AppField("LIBRA", 50, "  ", " ", " ", 3, "", "Library", "");
  			fields.add(fld);
			fld = new AppField("FILNM", 50, "  ", " ", " ", 3, "", "File Name", "");
  			fields.add(fld);
			fld = new AppField("OPN01", 1, "  ", " ", " ", 2, "", "CONCAT/SUBST exists Y/N", "");
  			fields.add(fld);
			fld = new AppField("SSTLEN", 3, "00", " ", " ", 2, "", "Substring length", "####");
  			fields.add(fld);
			fld = new AppField("FLDUDFNAM", 50, "  ", " ", " ", 2, "", "FLDUDFNAM", "");
  			fields.add(fld);
			fld = new AppField("CALCULA003", 99, "  ", " ", " ", 0, "", "Logical Field", "");
			fld.setCalc(true, "sql calc", "sql", "N");
			fld.setCalc("", "(CASE WHEN T02.[OPN01] != 'N' AND T02.[SSTLEN] > 0 THEN 'Substring' WHEN T02.[OPN01] != 'N' AND T02.[FLDC1] != '' THEN 'Concatenation' WHEN T02.[OPN01] != 'N' AND T02.[FLDUDFNAM] != '' THEN 'UDF - '  ||  T02.[FLDUDFNAM] ELSE '' END)");
  			fields.add(fld);
			fld = new AppField("FLDC1", 50, "  ", " ", " ", 2, "", "Concat field  1", "");
  			fields.add(fld);

			//... add field logics to appfields
			addLogicals(fields);
			return fields;	
		}

		/**
		 * T01 is the base file, and the three files in sqlJoinFile are left outer joined on the
		 * sqlJoins condition at the same index, so the two arrays pair by position. sqlFiles gets
		 * the base at 0 and the joins at 1 to 3. The single where row filters T01.RETRN with a ?
		 * placeholder. setRuntimeSeq runs last, after all these values are set.
		 */
		void setFiles() {
				String sqlFile = "GARTANIA.FENNELIN15 T01";  //using T01 as sample
				boolean hasJoinFile = true;	 			//join within the sqlFile
				String sqlJoinType = " left outer join";
				String[] sqlJoinFile = new String[]{"GARTANIA.FENNELIN02 T02", "GARTANIA.FENNELIN01 T03", "GARTANIA.FENNELIN99 T04"}; //joined files
				String[] sqlJoins = new String[]{"T01.FIELD=T02.FIELD ", "T01.RECRD=T03.RECRD ", "T01.RETRN=T04.RETRN AND T01.FIELD=T04.FIELD "};  //join-on sql
				String[] logicals = new String[0]; //logical fields (if any)
				String[] logicalFields = new String[0]; //fld names
				String[][] sqlWhere = new String[][] {{"T01.RETRN", "EQ", "?", "AND", " "}};

				sqlFiles = new ArrayList();
				sqlFiles.add(0, sqlFile);
				if(sqlJoinFile!=null){
					for(int i=0;i<sqlJoinFile.length;i++)
						sqlFiles.add(i+1, sqlJoinFile[i]);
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
	 * Command-line entry point for running the report outside a servlet container.
	 */
	public static void main(String[] args) {
		new R00915s().runCmd(args);
	}
	/**
	 * Runs the report without a servlet request: config comes from initialization and records from
	 * runCmdInit, then the same calculation, format and totals steps as queryAndSend follow, and
	 * writeReport produces the output. No sorting or top-records trimming happens on this path,
	 * and setSystemValues receives a null statement.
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
		//output selection (console, screen, file)
		Map dataMap = new HashMap();
		setMapdata(records, report, dataMap, attr);
		UtilRpt.setforPDFGraph(dataMap, attr, _library, _appConfig, this);
		attr.emptyRow = new Field();
		writeReport(attr, dataMap, report);
 	}
	
}

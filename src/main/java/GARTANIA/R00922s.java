/*
 * Builds a grouped report over rows read from table T01, left-outer-joined to T02 on QTYPE, RETRN
 * and SEQNO and filtered by RETRN and QTYPE parameters, and serves it over HTTP or from the
 * command line. doGet decides between four paths: showing the prompt, re-sorting a report already
 * kept in the session, handing the run to a background Runnable for e-mail, or querying at once
 * through queryAndSend. The query path runs queryList, then doCalculation, formatResult and
 * doTotals, then setMapdata, an optional sort and the top-records cut, and then sendPage. Mapper
 * turns each result row into a Field, and doTotals groups the Fields into TableSections with one
 * grand total and four break levels. Inherited state such as _query, _appConfig and the session
 * keys is shared by all of these methods, so they must run in the order shown.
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
 * Report servlet whose identity (library, name, number) and default total and page-break settings
 * come from initApplicationAttributes; the nested Page supplies the field list and SQL sources.
 */
public class R00922s extends ReportServlet  {
	private Logger log = LogManager.getLogger(R00922s.class);

	/**
	 * Handles every request: it reads the prompt values, applies the user view and security
	 * checks, then either redisplays or re-sorts a saved report or runs the query. Each branch
	 * that writes a page returns right away, so at most one response is produced.
	 */
	public void doGet(HttpServletRequest request,HttpServletResponse response) throws ServletException, IOException 		{

		log.info("=====> "+_library+"/"+_appName+" starts..."  );

		// Page's constructor calls setFiles, so the SQL sources and runtime sequences are ready
		// before the request values are applied.
		Page attr = new Page();
		// Builds the field list and copies the detail and subtotal switches from the request into
		// attr before anything reads them.
		List appfields = applyRequestsToAppfields (request, response, attr);
		String msg0 = getRequests (request, response, attr);
		
		// The mapper keeps the field list and the _appConfig current at this moment; queryAndSend
		// builds a new one with the _appConfig of its own time.
		_query = new DbQuery(new Mapper(appfields, _appConfig));
		// A non-null message from getRequests ends the request here without this method writing
		// any output.
		if(msg0 != null)
			return;
		
		HttpSession session = request.getSession();
		
		ServletContext context = getServletContext();
		UserDefinedView myView = new UserDefinedView(request, response, context, _library+"."+_appName+"s", getVisitor(request).getLoginUser());
		// A non-zero result means the user-defined view already answered the request, for example
		// by redirecting, so nothing more may be written.
		int redirected = myView.runUserDefinedView(session);
		if (redirected != 0)
			return;

		if (session.isNew())
			attr.isFirstTime = true;

		// init=1 resets PageMaker and reloads the application configuration before anything reads
		// _appConfig.
		if (attr.init == 1) {
			PageMaker.reset();
			loadAppConfig(null, null);
		}
		
		checkReload(attr, request);
		
		
		// A configuration error stops the request with HTTP 500 and puts the error text in the
		// reply.
		if(_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+_appConfig.errorMsg);
			return;
		}	
			
		Map dataMap = new HashMap();
		
		
		dataMap.put("view_select_list", myView.viewSelectList);
		// Puts the G_TOTAL and S_... switches into the map for the page template, each defaulting
		// to 0 when absent.
		setSubtotalLevelsForMap( dataMap, request);
		
		// Re-sort path: it reuses the report list stored in the session by an earlier
		// advanced-sort run, so the database is not queried again.
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			List report = (List) session.getAttribute(_sessionKeyForReport);
			if (report != null) {
					report = sortReport(report, attr);
					// Trims the re-sorted list to the configured top_records count after sorting,
					// so the cut keeps the first sections of the new order.
					report = TableSection.checkTop10(report, _appConfig.top_records);
					setGreyNames(appfields, attr);
  		  	
					String dspsql = (String) session.getAttribute(_sessionKeyForDspSQL);
					
					attr.isReportPage = true;
					UtilRpt.writeHeadSplash(attr, getClass(), response);
					
					// Detail rows come from the saved records, while the grand total is read from
					// the session report as saved, not from the sorted copy.
					List savedRecords = getRecordsInSession (request, attr);
					
					formatResult (savedRecords, appfields, attr);
					setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
					
			    SqlStatement sqlstmt = getInitSql2 (attr);
			    setVariables(request, response, dataMap, appfields, attr, sqlstmt);
					
					sendPage(request, response, report,  attr, dataMap);
					return;
			}
		}

		// Any answer other than "OK" is shown as the message, and run is forced to 0, so the
		// prompt is shown instead of the report.
		String appSec = appSec(request, _library, _appName);
		if (!appSec.equals("OK")) {
		 	attr.setMessage(appSec);
		 	attr.setRun(0);
		}

    SqlStatement sqlstmt = getInitSql2 (attr); 
		setVariables (request, response, dataMap, appfields, attr, sqlstmt); 
		
		// run=0 means only the prompt is wanted; setVariables runs again after checkAdvSec so the
		// page sees any values it changed.
		if (attr.getRun() == 0) {
			checkAdvSec (request, response, attr, appfields, sqlstmt);
			setVariables(request, response, dataMap, appfields, attr, sqlstmt); 
			displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			
			return;
		}
			
		// When the prompt keys fail validation, each runtime sequence from index 1 on has its
		// error code replaced by the text from msgDesc; index 0 is left as it is.
		attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);
		if (attr.hasError) {
			int n = attr.getRuntimeSequences().size();
			for(int i=1; i<n; i++) {
			  RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
			  rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
			}
			checkAdvSec (request, response, attr, appfields, sqlstmt);
			setVariables(request, response, dataMap, appfields, attr, sqlstmt); 
			// In one-page mode the report page itself is sent with no report list, so the errors
			// show next to the selections; otherwise the prompt page is shown again.
			if (attr.appConfig.onePage == 1) {
				setVariables(request, response, dataMap, appfields, attr, sqlstmt); 
				sendPage(request, response, null,  attr, dataMap);
			}else
				displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			return;
		}
		
		// Builds a SQL builder for the configured database type, applies the prompt values to the
		// statement, and stores the statement in the session for later requests.
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
		rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
		session.setAttribute(_sessionKeyForStmt, sqlstmt);
		
		checkAdvSec (request, response, attr, appfields, sqlstmt);		
    // Security restrictions and system values are applied after the statement is stored, and they
    // change that same object, so the session copy reflects them too.
    CheckSecureBy(request, sqlstmt, attr);
		
		setSystemValues(request, appfields, sqlstmt);

		// The redirect is sent before the worker thread starts, so the browser is not held while
		// the Runnable runs with a copy of the request, a response of its own and the same data map
		// and statement.
		if (attr.getEmail_send()==1) {
      response.sendRedirect(response.encodeRedirectURL(  attr.appConfig.email_redirect));	
			Runnable email = new R00922t(request, response, dataMap, appfields, attr, sqlstmt);
		  new Thread(email).start();
		  try { 
			  Thread.sleep(1500); // this will give redirect a 1.5 second headstart
	    } catch(InterruptedException e) {
		   e.printStackTrace();
	    }		  
		  return;
		} else
	     queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);
		log.info("  -----> "+_library+"/"+_appName+" ends." );
	}	
	
	/**
	 * Runs the full report pipeline for one request and writes the page. dspsqlar is a one-element
	 * array that queryList fills with the SQL text for the debug output.
	 */
	void queryAndSend(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt) throws ServletException, IOException {
		_query = new DbQuery(new Mapper(appfields, _appConfig));
		// The head splash is written before the query, so the browser receives output while the
		// database works.
		UtilRpt.writeHeadSplash(attr, getClass(), response);
		
		String[] dspsqlar = new String[1];
		List records = queryList (request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);

		// Calculation and formatting run before doTotals; doTotals sums only the raw _o values,
		// and addSection formats each total row itself.
		doCalculation(request, records, appfields);
		
		formatResult (records, appfields, attr);
		
		List report= new ArrayList();
		doTotals(records, appfields, report, attr);
		
		setMapdata(records, report, dataMap, attr);
		
				// for advanced sort save the report in session for later use....
		HttpSession session = request.getSession();
		// With advanced sort on, the report is saved before sorting and before the top-records
		// cut, so a later re-sort request works on every section.
		if(attr.getAdvancedSort() == 1)
			saveReportInSession(request, report, attr);

		// The report is sorted only when a current sort column was given; an empty string counts
		// as no column.
		if(attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0) 
			report = sortReport(report, attr);
		
		List report2 = TableSection.checkTop10(report, _appConfig.top_records);
		
		setDebugData(dspsqlar[0], attr, request);

		attr.isReportPage = true;
		
		// A blank Field with dsp=1 is given to the page to use as an empty row.
		attr.emptyRow = new R00922s.Field();
		sendPage(request, response, report2,  attr, dataMap);
	}
	
	/**
	 * Sets up the sort state, runs the statement when there is no prompt error, and returns the
	 * mapped Field rows; the SQL text is handed back through dspsqlar[0].
	 */
	List queryList (HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, String[] dspsqlar, SqlStatement sqlstmt) throws ServletException, IOException {
		AppField firstKey = AppField.firstKey(appfields);
		attr.setSort_column(firstKey.name);
		
		// The default sort type is 1 when the first key field is ascending and 0 otherwise; a
		// sort_typ request value replaces this default.
		int sortTypeApp = firstKey.key.getAscDesc().equals("ASC") ? 1:0;
		int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
		attr.setSort_type(sortType);
		setGreyNames(appfields, attr);
		
		List records = new ArrayList();
		String dspsql = sqlstmt.sqlstmt;
		// On a prompt error the list stays empty and the SQL shown is the statement text that was
		// never run.
		if(attr.hasError) {
		} else {
	    QueryObj queryobj = new QueryObj();
	    runQuery(queryobj, sqlstmt, attr);
		  records = queryobj.getListResult();
		  saveRecordsInSession (request, records, attr);
		  
		  // save records to 1-pg session if pg 1 read....
		  String sesKey= _library+_appName+_sessionKey1PageReportRecords;
		  // The one-page record cache is cleared on every run and filled again only for one-page
		  // selection requests that return at least one row; dbRecordExist records which of these
		  // two cases happened.
		  if(request != null && request.getSession() != null) {
		  	request.getSession().setAttribute(sesKey, null);
		  	if (attr.requestType  == Constants.REQ_1PAGE_SELECTIONS) {
		  		attr.dbRecordExist = false;
		  		if(records.size() > 0){
		  		  request.getSession().setAttribute(sesKey, records);
		  		  attr.dbRecordExist = true;
		  		}
		  	}
		  }
      
		  String runError = queryobj.getError();
			// A database error message takes priority; the "record-does-not-exist" message is used
			// only when the query ran cleanly and returned nothing.
			if (runError != null && runError.trim().length() > 0) 
				attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
			else if (records.size() == 0)
				attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));
			// Outside the prompt page, results above max_web_records are dropped. For example,
			// with a limit of 500, a 501-row result becomes an empty list, and no not-found
			// message is set, because that check already ran.
			if (records.size() > _appConfig.max_web_records && !attr.ispromptPage) 
				records.clear();
			
			// The SQL returned for display is the one QueryObj actually ran, which may differ from
			// the text the statement held before the run.
			dspsql = queryobj.getSql().sqlstmt;
		}
		dspsqlar[0] = dspsql;
		return records;
	}

	/**
	 * Total index 0 is the grand total, and indices 1 to 4 are the breaks on QTYPE, RETRN, SEQNO
	 * and SEQ1 that doTotals uses. By default details and the grand total are shown, and no
	 * subtotal or page break is.
	 */
	public void initApplicationAttributes() {
	  _appName = "R00922";
	  _appNumber = 922;
	  _library= "GARTANIA";

		_showDetailDft = 1;
		_showTotalDft[0] = 1;
		_showTotalDft[4] = 0;
		_showTotalDft[3] = 0;
		_showTotalDft[2] = 0;
		_showTotalDft[1] = 0;
		_newPage[4] = false;
		_newPage[3] = false;
		_newPage[2] = false;
		_newPage[1] = false;
	}

	/**
	 * Uses the same request names that applyRequestsToAppfields reads into showTotal, but copies
	 * them into the template map instead; a missing value counts as 0.
	 */
	public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request) {
		dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0));
	
		dataMap.put("S_SEQ1", Util.getRequestParam(request, "S_SEQ1", 0));
	
		dataMap.put("S_SEQNO", Util.getRequestParam(request, "S_SEQNO", 0));
	
		dataMap.put("S_RETRN", Util.getRequestParam(request, "S_RETRN", 0));
	
		dataMap.put("S_QTYPE", Util.getRequestParam(request, "S_QTYPE", 0));
	
	}
	
	/**
	 * Publishes the first and last record, the grand total and helper objects to the template.
	 * With no records, both row entries are blank Fields.
	 */
	public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr) {
		int rows = records.size();

		R00922s.Field f0 = rows > 0 ? (R00922s.Field) records.get(0) : new R00922s.Field();		
		R00922s.Field fl = rows > 0 ? (R00922s.Field) records.get(rows - 1) : new R00922s.Field();		
		
		R00922s.Field fg = new R00922s.Field();
		// The last section that doTotals adds is the level-0 section, so subtotal 0 is the grand
		// total; when showTotal[0] is not 1, that entry is a Field(0) placeholder.
		if (report.size() > 0) {
			TableSection gsec = (TableSection) report.get(report.size() - 1);
			fg = (R00922s.Field)gsec.getSubtotals().get(0);
		}	
		dataMap.put("row0", fl); // last record.
		dataMap.put("row", f0); // first record.
		dataMap.put("grandTotal", fg);
		dataMap.put("grandTotal0", fg);
		dataMap.put("calc", new Calc(attr));  // this class provides methods to do calculation. 
		dataMap.put("grpval", new FixGroupValue()); //for group value.
		dataMap.put("detailsCounter", rows);
	}
	
	/**
	 * Index mapping: showTotal[1] is S_QTYPE, [2] is S_RETRN, [3] is S_SEQNO and [4] is S_SEQ1,
	 * which matches the break levels in doTotals; each value defaults to 0.
	 */
	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
	  List appfields = attr.appFields(); 
	  
	  setFieldsAttr(req, attr, appfields);
	  
		attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
		attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
		attr.showTotal[4] = Util.getRequestParam(req, "S_SEQ1", 0);
		attr.showTotal[3] = Util.getRequestParam(req, "S_SEQNO", 0);
		attr.showTotal[2] = Util.getRequestParam(req, "S_RETRN", 0);
		attr.showTotal[1] = Util.getRequestParam(req, "S_QTYPE", 0); 

		return appfields;
	}

	/**
	 * Sends the prompt page with an empty data map. For a one-page selection request that passes
	 * the security check, it first runs a separate query so the selection page can show existing
	 * data.
	 */
	void displayPrompt(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, SqlStatement sqlstmt) throws ServletException, IOException {
		
		setMapdata( new ArrayList(), new ArrayList(), dataMap, attr);
		
		if(attr.requestType  == Constants.REQ_1PAGE_SELECTIONS)
			setDropdowns(appfields, attr, sqlstmt);
			
		// clear the 1-pg session records
		String sesKey= _library+_appName+_sessionKey1PageReportRecords;
		request.getSession().setAttribute(sesKey, null);
		
    
    // This query turns details off and the level-1 subtotal on in attr, and uses its own fresh
    // statement; its rows reach the page only through the one-page session cache and dbRecordExist
    // set in queryList.
    if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK")) {
   		attr.showDetail = 0;
   		attr.showTotal[1] = 1;
   		SqlStatement sqlstmt_d = getInitSql2 (attr);
   	  
   		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
   		ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
   		rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);
   		CheckSecureBy(request, sqlstmt_d, attr);
   		String[] dspsqlar = new String[1];
   		setSystemValues(request, appfields, sqlstmt_d);
   		queryList (request, response, dataMap, appfields, attr, getVisitor(request), dspsqlar, sqlstmt_d);
  	}
  		    	
    sendPage(request, response, null,  attr, dataMap);
	}
		
	void doCalculation(HttpServletRequest req, List rows, List appfields ) {
		CalcUtil calcutil = new CalcUtil();
		String workFld   = "";
		
		String CALCULA001 = "";
		String CALCULA002 = "";

		for(Iterator iter = rows.iterator(); iter.hasNext(); ) {
			R00922s.Field row = (R00922s.Field)iter.next();
			CALCULA001 = row.getCALCULA001_o();
			CALCULA002 = row.getCALCULA002_o();
		}
	}

	/**
	 * Passes the field list and statement to CalcSystemValue.setCalcInSqlObj; runCmd calls this
	 * with a null statement.
	 */
	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
		CalcUtil calcutil = new CalcUtil();
		String val = "";
		
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}
	
	/**
	 * One NumberFormat built from attr.outfmt is shared by all rows; each row's display strings
	 * are rebuilt from its raw _o values.
	 */
	void formatResult(List rows, List appfields, PageAttrRpt attr) {
		FormatNumber fmt = new NumberFormat(attr.outfmt);
		
		for(Iterator iter = rows.iterator(); iter.hasNext(); ) {
			R00922s.Field row = (R00922s.Field)iter.next();
			formatRow(row, appfields, fmt);		
		}
	}

	/**
	 * Overwrites all 18 display strings from the raw values. addSection also calls it on total
	 * rows, using a default NumberFormat instead of the outfmt one.
	 */
	void formatRow(R00922s.Field row, List appfields, FormatNumber fmt) {
  		row.setQTYPE(fmt.format(row.getQTYPE_o(), "QTYPE", appfields));		
  		row.setRETRN(fmt.format(row.getRETRN_o(), "RETRN", appfields));		
  		row.setSEQNO(fmt.format(row.getSEQNO_o(), "SEQNO", appfields));		
  		row.setFLDDS(fmt.format(row.getFLDDS_o(), "FLDDS", appfields));		
  		row.setPFX(fmt.format(row.getPFX_o(), "PFX", appfields));		
  		row.setSTRING(fmt.format(row.getSTRING_o(), "STRING", appfields));		
  		row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));		
  		row.setFLDLN(fmt.format(row.getFLDLN_o(), "FLDLN", appfields));		
  		row.setFLDDC(fmt.format(row.getFLDDC_o(), "FLDDC", appfields));		
  		row.setSEQ1(fmt.format(row.getSEQ1_o(), "SEQ1", appfields));		
  		row.setSEQ2(fmt.format(row.getSEQ2_o(), "SEQ2", appfields));		
  		row.setCFLD(fmt.format(row.getCFLD_o(), "CFLD", appfields));		
  		row.setREL2(fmt.format(row.getREL2_o(), "REL2", appfields));		
  		row.setVALUE2(fmt.format(row.getVALUE2_o(), "VALUE2", appfields));		
  		row.setANDOR2(fmt.format(row.getANDOR2_o(), "ANDOR2", appfields));		
  		row.setSTRG2(fmt.format(row.getSTRG2_o(), "STRG2", appfields));		
  		row.setCALCULA002(fmt.format(row.getCALCULA002_o(), "CALCULA002", appfields));		
  		row.setCALCTP(fmt.format(row.getCALCTP_o(), "CALCTP", appfields));		
	}

	
	/**
	 * Control-break grouping over rows that arrive sorted by the key fields. totals[0] is the
	 * grand total and totals[1] to totals[4] are the QTYPE, RETRN, SEQNO and SEQ1 levels; each
	 * closed group becomes a TableSection appended to report.
	 */
	void doTotals(List rows, List appfields, List report, PageAttrRpt attr) {
		List details = new ArrayList();
		int subTotals = 5;
		R00922s.Field totals[] = new R00922s.Field[subTotals];
		int i;
		for(i = 0; i < subTotals; i++)
			totals[i] = new R00922s.Field();

		// These starting values are never compared, because firstTime skips the checks on the
		// first row and the row's own values replace them straight away.
		BigDecimal saveSEQ1 = new BigDecimal(Math.PI);
		BigDecimal saveSEQNO = new BigDecimal(Math.PI);
		BigDecimal saveRETRN = new BigDecimal(Math.PI);
		String saveQTYPE = "";
		boolean firstTime = true;
		
		for(Iterator iter = rows.iterator(); iter.hasNext(); ) {
			R00922s.Field row = (R00922s.Field)iter.next();
 			if(!firstTime) {
				// Only the outermost changed key closes a section, and addSection resets every
				// level from that one down to 4. A QTYPE change therefore also closes the inner
				// levels. A level whose includeKey is false never triggers a break.
				if (!UtilRpt.compString(saveQTYPE, row.getQTYPE_o()) && attr.includeKey(1)) {
					addSection(details, totals, 1, appfields, report, attr);
					details = new ArrayList();
				} else if(saveRETRN.compareTo(row.getRETRN_o()) != 0 && attr.includeKey(2)) {
					addSection(details, totals, 2, appfields, report, attr);
					details = new ArrayList();
				} else if(saveSEQNO.compareTo(row.getSEQNO_o()) != 0 && attr.includeKey(3)) {
					addSection(details, totals, 3, appfields, report, attr);
					details = new ArrayList();
				} else if(saveSEQ1.compareTo(row.getSEQ1_o()) != 0 && attr.includeKey(4)) {
					addSection(details, totals, 4, appfields, report, attr);
					details = new ArrayList();
				} 
 			}
			details.add(row);
			// Every row is added to all five accumulators, so one row counts toward the grand
			// total and each open level at once.
			addSubtotal1(totals, row);
			saveSEQ1 =  row.getSEQ1_o();
			saveSEQNO =  row.getSEQNO_o();
			saveRETRN =  row.getRETRN_o();
			saveQTYPE =  row.getQTYPE_o();

			firstTime = false;
		}
		// Closes the last group at level 0 so that every level's total, including the grand total,
		// is emitted; no rows means no sections at all.
		if (rows.size() > 0)
			addSection(details, totals, 0, appfields, report, attr);
	}

	/**
	 * Numeric fields (RETRN, SEQNO, FLDLN, SEQ1, SEQ2) are summed with BigDecimal.add, so neither
	 * side may be null; Mapper ensures this for rows. Text fields keep the latest row's value.
	 */
	void addSubtotal1(R00922s.Field totals[], R00922s.Field row) {
			for (int i = 0; i < totals.length; i++) {
				R00922s.Field total = totals[i];
 			
				// set non numeric field
				total.setQTYPE_o(row.getQTYPE_o());
 			
				total.setRETRN_o(total.getRETRN_o().add(row.getRETRN_o()));
 			
				total.setSEQNO_o(total.getSEQNO_o().add(row.getSEQNO_o()));
 			
				// set non numeric field
				total.setFLDDS_o(row.getFLDDS_o());
 			
				// set non numeric field
				total.setPFX_o(row.getPFX_o());
 			
				// set non numeric field
				total.setSTRING_o(row.getSTRING_o());
 			
				// set non numeric field
				total.setCALCULA001_o(row.getCALCULA001_o());
 			
				total.setFLDLN_o(total.getFLDLN_o().add(row.getFLDLN_o()));
 			
				// set non numeric field
				total.setFLDDC_o(row.getFLDDC_o());
 			
				total.setSEQ1_o(total.getSEQ1_o().add(row.getSEQ1_o()));
 			
				total.setSEQ2_o(total.getSEQ2_o().add(row.getSEQ2_o()));
 			
				// set non numeric field
				total.setCFLD_o(row.getCFLD_o());
 			
				// set non numeric field
				total.setREL2_o(row.getREL2_o());
 			
				// set non numeric field
				total.setVALUE2_o(row.getVALUE2_o());
 			
				// set non numeric field
				total.setANDOR2_o(row.getANDOR2_o());
 			
				// set non numeric field
				total.setSTRG2_o(row.getSTRG2_o());
 			
				// set non numeric field
				total.setCALCULA002_o(row.getCALCULA002_o());
 			
				// set non numeric field
				total.setCALCTP_o(row.getCALCTP_o());
 			
			}
	}

	/**
	 * Builds one section for a break at level L. Subtotal slots 0 to L-1 get Field(0)
	 * placeholders, and slots L to 4 get the real totals, which are then reset. For example, a
	 * level-3 break yields placeholders at 0, 1 and 2 and real totals at 3 and 4, so both lists
	 * always hold five entries.
	 */
	void addSection(List details, R00922s.Field totals[], int level, List appfields, List report, PageAttrRpt attr) {
		FormatNumber fmt = new NumberFormat();
		TableSection section = new TableSection();
		
		section.setLevel(level);
		// lastDetail always holds the group's rows, even when details are hidden; detail rows are
		// shown only when showDetail is 1.
		section.setLastDetail(details);
		
		if (attr.showDetail == 1)
			section.setDelailRows(details);

		section.setLastDetailBlank ( new R00922s.Field()  );
		for (int i = 0; i < level; i++) {
			section.getSubtotals().add(new R00922s.Field(0));
			section.getSubtotalsc().add(new R00922s.Field(0));
		}
		for (int i = level; i < totals.length; i++) {
  	    // A hidden total still goes unformatted into subtotalsc, so calculations can use it while
  	    // the visible list shows a placeholder.
  	    if (attr.showTotal[i] == 1) {
  	      formatRow(totals[i], appfields, fmt);
  	      section.getSubtotals().add(totals[i]);
  	    } else
  	    	section.getSubtotals().add(new R00922s.Field(0));  
  	    section.getSubtotalsc().add(totals[i]);
  	    // setCalcTotal is not called for a level-4 break, since level 4 is the last index; for
  	    // level-0 to level-3 breaks it runs for each index being closed.
  	    if (level < totals.length - 1 )
  	    	setCalcTotal(report, i, totals[i]);
  	    // A fresh accumulator is needed because the old object now belongs to the section.
  	    totals[i] = new R00922s.Field();
		}
		report.add(section);
	}
	
	void checkAdvSec (HttpServletRequest request, HttpServletResponse response, Page attr, List appfields, SqlStatement sqlstmt) {
	   SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
	}
	
	/**
	 * With sortTotals, the list holds TableSections compared by their subtotal at lastLvl;
	 * otherwise it holds Field rows compared directly.
	 */
	public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals) {
		if(sortTotals) 
			Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
		else
			Collections.sort(list, new Sorter(sortCol, colType));
	}
	
	/**
	 * Compares two report entries on the raw _o value of one named column. Collections.sort is
	 * stable, so ties and unknown column names keep the existing order.
	 */
	class Sorter implements Comparator   {
	    private String name;
	    private int aord;
	    private int lastLvl;
	    private boolean sortTotals;
	    
	    public Sorter(String name, int aord) {
	        this.name = name;
	        // aord=1 becomes the multiplier -1, which reverses CompareValue's result, and any
	        // other value keeps it. For example, a raw result of 1 times -1 puts the larger value
	        // first.
	        this.aord = aord == 1 ? -1 : 1;
	    }
	    
	    public Sorter(String name, int aord, int lastLvl) {
	        this(name, aord);
	        this.lastLvl = lastLvl;
	        sortTotals = true;
	    }
	    
	    @Override
	    public int compare(Object o1, Object o2) {
	    	R00922s.Field f1 = null;
	    	R00922s.Field f2 = null;
	    	
	    	if(sortTotals) {
	    		TableSection sec1 = (TableSection)o1;
	    		TableSection sec2 = (TableSection)o2;
	    		// When sorting sections, lastLvl picks the subtotal slot; slots below the
	    		// section's own level hold Field(0) placeholders with default zero or empty
	    		// values.
	    		f1 = (R00922s.Field)sec1.getSubtotals().get(lastLvl);
	    		f2 = (R00922s.Field)sec2.getSubtotals().get(lastLvl);
	    	} else {
	    		f1 = (R00922s.Field)o1;
	    		f2 = (R00922s.Field)o2;
	    	}
	    	
	    	int comp = 0;
	    	
	         // Each test is a separate if, but column names are distinct, so at most one sets
	         // comp; an unmatched name leaves it 0.
	         if (name.equals("QTYPE")) 
		         comp = CompareValue.compare(f1.getQTYPE_o(), 
		         		f2.getQTYPE_o(), " "," ", "");
	         if (name.equals("RETRN")) 
		         comp = CompareValue.compare(f1.getRETRN_o(), 
		         		f2.getRETRN_o(), " "," ", "");
	         if (name.equals("SEQNO")) 
		         comp = CompareValue.compare(f1.getSEQNO_o(), 
		         		f2.getSEQNO_o(), " "," ", "");
	         if (name.equals("FLDDS")) 
		         comp = CompareValue.compare(f1.getFLDDS_o(), 
		         		f2.getFLDDS_o(), " "," ", "");
	         if (name.equals("PFX")) 
		         comp = CompareValue.compare(f1.getPFX_o(), 
		         		f2.getPFX_o(), " "," ", "");
	         if (name.equals("STRING")) 
		         comp = CompareValue.compare(f1.getSTRING_o(), 
		         		f2.getSTRING_o(), " "," ", "");
	         if (name.equals("CALCULA001")) 
		         comp = CompareValue.compare(f1.getCALCULA001_o(), 
		         		f2.getCALCULA001_o(), " "," ", "");
	         if (name.equals("FLDLN")) 
		         comp = CompareValue.compare(f1.getFLDLN_o(), 
		         		f2.getFLDLN_o(), " "," ", "");
	         if (name.equals("FLDDC")) 
		         comp = CompareValue.compare(f1.getFLDDC_o(), 
		         		f2.getFLDDC_o(), " "," ", "");
	         if (name.equals("SEQ1")) 
		         comp = CompareValue.compare(f1.getSEQ1_o(), 
		         		f2.getSEQ1_o(), " "," ", "");
	         if (name.equals("SEQ2")) 
		         comp = CompareValue.compare(f1.getSEQ2_o(), 
		         		f2.getSEQ2_o(), " "," ", "");
	         if (name.equals("CFLD")) 
		         comp = CompareValue.compare(f1.getCFLD_o(), 
		         		f2.getCFLD_o(), " "," ", "");
	         if (name.equals("REL2")) 
		         comp = CompareValue.compare(f1.getREL2_o(), 
		         		f2.getREL2_o(), " "," ", "");
	         if (name.equals("VALUE2")) 
		         comp = CompareValue.compare(f1.getVALUE2_o(), 
		         		f2.getVALUE2_o(), " "," ", "");
	         if (name.equals("ANDOR2")) 
		         comp = CompareValue.compare(f1.getANDOR2_o(), 
		         		f2.getANDOR2_o(), " "," ", "");
	         if (name.equals("STRG2")) 
		         comp = CompareValue.compare(f1.getSTRG2_o(), 
		         		f2.getSTRG2_o(), " "," ", "");
	         if (name.equals("CALCULA002")) 
		         comp = CompareValue.compare(f1.getCALCULA002_o(), 
		         		f2.getCALCULA002_o(), " "," ", "");
	         if (name.equals("CALCTP")) 
		         comp = CompareValue.compare(f1.getCALCTP_o(), 
		         		f2.getCALCTP_o(), " "," ", "");
	         return comp * aord;
	    }
	}
	
  /**
   * Maps each JDBC row to a Field by column position: 1 QTYPE, 2 RETRN, 3 SEQNO, 4 FLDDS, 5 PFX, 6
   * STRING, 7 CALCULA001, 8 FLDLN, 9 FLDDC, 10 SEQ1, 11 SEQ2, 12 CFLD, 13 REL2, 14 VALUE2, 15
   * ANDOR2, 16 STRG2, 17 CALCULA002, 18 CALCTP.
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
       R00922s.Field row = new R00922s.Field();

        row.setQTYPE_o( rs.getString(1));

        // A SQL NULL number becomes 0 before rounding, so the totals in addSubtotal1 never receive
        // null; rounding follows appConfig.roundDetail and the RETRN field definition.
        BigDecimal bg2 = checkNull(rs.getBigDecimal(2)); 
        bg2 = CalcUtil.checkRound(bg2, appConfig.roundDetail , "RETRN", appFields);
      	row.setRETRN_o(bg2);

        BigDecimal bg3 = checkNull(rs.getBigDecimal(3)); 
        bg3 = CalcUtil.checkRound(bg3, appConfig.roundDetail , "SEQNO", appFields);
      	row.setSEQNO_o(bg3);

        row.setFLDDS_o( rs.getString(4));

        row.setPFX_o( rs.getString(5));

        row.setSTRING_o( rs.getString(6));

        row.setCALCULA001_o( rs.getString(7));

        BigDecimal bg8 = checkNull(rs.getBigDecimal(8)); 
        bg8 = CalcUtil.checkRound(bg8, appConfig.roundDetail , "FLDLN", appFields);
      	row.setFLDLN_o(bg8);

        row.setFLDDC_o( rs.getString(9));

        BigDecimal bg10 = checkNull(rs.getBigDecimal(10)); 
        bg10 = CalcUtil.checkRound(bg10, appConfig.roundDetail , "SEQ1", appFields);
      	row.setSEQ1_o(bg10);

        BigDecimal bg11 = checkNull(rs.getBigDecimal(11)); 
        bg11 = CalcUtil.checkRound(bg11, appConfig.roundDetail , "SEQ2", appFields);
      	row.setSEQ2_o(bg11);

        row.setCFLD_o( rs.getString(12));

        row.setREL2_o( rs.getString(13));

        row.setVALUE2_o( rs.getString(14));

        row.setANDOR2_o( rs.getString(15));

        row.setSTRG2_o( rs.getString(16));

        row.setCALCULA002_o( rs.getString(17));

        row.setCALCTP_o( rs.getString(18));

        return row;
    }
    BigDecimal checkNull (BigDecimal bd) {
				return bd == null ? new BigDecimal(0) : bd;
    }
 } 

/**
 * Holds one report row: each column has a formatted display String and an _o raw value, and
 * numeric columns keep the raw value as a BigDecimal so totals can be summed.
 */
public static class Field implements FieldRow, Serializable{
	private String QTYPE = "";	// 1 char
	private String QTYPE_o = "";	// 1 char
	private String RETRN = "";	// Prefix 5 , suffix 0
	private BigDecimal RETRN_o = new BigDecimal(0);	// Prefix 5 , suffix 0
	private String SEQNO = "";	// Prefix 3 , suffix 0
	private BigDecimal SEQNO_o = new BigDecimal(0);	// Prefix 3 , suffix 0
	private String FLDDS = "";	// 30 char
	private String FLDDS_o = "";	// 30 char
	private String PFX = "";	// 254 char
	private String PFX_o = "";	// 254 char
	private String STRING = "";	// 2000 char
	private String STRING_o = "";	// 2000 char
	private String CALCULA001 = "";	// 33 char
	private String CALCULA001_o = "";	// 33 char
	private String FLDLN = "";	// Prefix 3 , suffix 0
	private BigDecimal FLDLN_o = new BigDecimal(0);	// Prefix 3 , suffix 0
	private String FLDDC = "";	// 2 char
	private String FLDDC_o = "";	// 2 char
	private String SEQ1 = "";	// Prefix 3 , suffix 0
	private BigDecimal SEQ1_o = new BigDecimal(0);	// Prefix 3 , suffix 0
	private String SEQ2 = "";	// Prefix 3 , suffix 0
	private BigDecimal SEQ2_o = new BigDecimal(0);	// Prefix 3 , suffix 0
	private String CFLD = "";	// 50 char
	private String CFLD_o = "";	// 50 char
	private String REL2 = "";	// 2 char
	private String REL2_o = "";	// 2 char
	private String VALUE2 = "";	// 40 char
	private String VALUE2_o = "";	// 40 char
	private String ANDOR2 = "";	// 1 char
	private String ANDOR2_o = "";	// 1 char
	private String STRG2 = "";	// 254 char
	private String STRG2_o = "";	// 254 char
	private String CALCULA002 = "";	// 33 char
	private String CALCULA002_o = "";	// 33 char
	private String CALCTP = "";	// 1 char
	private String CALCTP_o = "";	// 1 char

	/**
	 * dsp is 1 for rows built with the no-argument constructor and 0 for the Field(0) placeholders
	 * that addSection puts in unused subtotal slots.
	 */
	private int dsp;
	/**
	 * @return java.lang.String
	 */
	public java.lang.String getQTYPE() {
		return QTYPE;
	}

   /**
	 * Sets the QTYPE.
	 * @param value The QTYPE to set
	 */
   public void setQTYPE( java.lang.String value) {
		QTYPE = value;
	}

	/**
	 * @return java.lang.String
	 */
	public java.lang.String getQTYPE_o() {
		return QTYPE_o;
	}

   /**
	 * Sets the QTYPE_o.
	 * @param value The QTYPE_o to set
	 */
   public void setQTYPE_o( java.lang.String value) {
		QTYPE_o = value;
	}

	/**
	 * @return String
	 */
	public String getRETRN() {
		return RETRN;
	}

   /**
	 * Sets the RETRN.
	 * @param value The RETRN to set
	 */
   public void setRETRN( String value) {
		RETRN = value;
	}

	/**
	 * @return java.math.BigDecimal
	 */
	public java.math.BigDecimal getRETRN_o() {
		return RETRN_o;
	}

   /**
	 * Sets the RETRN_o.
	 * @param value The RETRN_o to set
	 */
   public void setRETRN_o( java.math.BigDecimal value) {
		RETRN_o = value;
	}

	/**
	 * @return String
	 */
	public String getSEQNO() {
		return SEQNO;
	}

   /**
	 * Sets the SEQNO.
	 * @param value The SEQNO to set
	 */
   public void setSEQNO( String value) {
		SEQNO = value;
	}

	/**
	 * @return java.math.BigDecimal
	 */
	public java.math.BigDecimal getSEQNO_o() {
		return SEQNO_o;
	}

   /**
	 * Sets the SEQNO_o.
	 * @param value The SEQNO_o to set
	 */
   public void setSEQNO_o( java.math.BigDecimal value) {
		SEQNO_o = value;
	}

	/**
	 * @return java.lang.String
	 */
	public java.lang.String getFLDDS() {
		return FLDDS;
	}

   /**
	 * Sets the FLDDS.
	 * @param value The FLDDS to set
	 */
   public void setFLDDS( java.lang.String value) {
		FLDDS = value;
	}

	/**
	 * @return java.lang.String
	 */
	public java.lang.String getFLDDS_o() {
		return FLDDS_o;
	}

   /**
	 * Sets the FLDDS_o.
	 * @param value The FLDDS_o to set
	 */
   public void setFLDDS_o( java.lang.String value) {
		FLDDS_o = value;
	}

	/**
	 * @return java.lang.String
	 */
	public java.lang.String getPFX() {
		return PFX;
	}

   /**
	 * Sets the PFX.
	 * @param value The PFX to set
	 */
   public void setPFX( java.lang.String value) {
		PFX = value;
	}

	/**
	 * @return java.lang.String
	 */
	public java.lang.String getPFX_o() {
		return PFX_o;
	}

   /**
	 * Sets the PFX_o.
	 * @param value The PFX_o to set
	 */
   public void setPFX_o( java.lang.String value) {
		PFX_o = value;
	}

	/**
	 * @return java.lang.String
	 */
	public java.lang.String getSTRING() {
		return STRING;
	}

   /**
	 * Sets the STRING.
	 * @param value The STRING to set
	 */
   public void setSTRING( java.lang.String value) {
		STRING = value;
	}

	/**
	 * @return java.lang.String
	 */
	public java.lang.String getSTRING_o() {
		return STRING_o;
	}

   /**
	 * Sets the STRING_o.
	 * @param value The STRING_o to set
	 */
   public void setSTRING_o( java.lang.String value) {
		STRING_o = value;
	}

	/**
	 * @return java.lang.String
	 */
	public java.lang.String getCALCULA001() {
		return CALCULA001;
	}

   /**
	 * Sets the CALCULA001.
	 * @param value The CALCULA001 to set
	 */
   public void setCALCULA001( java.lang.String value) {
		CALCULA001 = value;
	}

	/**
	 * @return java.lang.String
	 */
	public java.lang.String getCALCULA001_o() {
		return CALCULA001_o;
	}

   /**
	 * Sets the CALCULA001_o.
	 * @param value The CALCULA001_o to set
	 */
   public void setCALCULA001_o( java.lang.String value) {
		CALCULA001_o = value;
	}

	/**
	 * @return String
	 */
	public String getFLDLN() {
		return FLDLN;
	}

   /**
	 * Sets the FLDLN.
	 * @param value The FLDLN to set
	 */
   public void setFLDLN( String value) {
		FLDLN = value;
	}

	/**
	 * @return java.math.BigDecimal
	 */
	public java.math.BigDecimal getFLDLN_o() {
		return FLDLN_o;
	}

   /**
	 * Sets the FLDLN_o.
	 * @param value The FLDLN_o to set
	 */
   public void setFLDLN_o( java.math.BigDecimal value) {
		FLDLN_o = value;
	}

	/**
	 * @return java.lang.String
	 */
	public java.lang.String getFLDDC() {
		return FLDDC;
	}

   /**
	 * Sets the FLDDC.
	 * @param value The FLDDC to set
	 */
   public void setFLDDC( java.lang.String value) {
		FLDDC = value;
	}

	/**
	 * @return java.lang.String
	 */
	public java.lang.String getFLDDC_o() {
		return FLDDC_o;
	}

   /**
	 * Sets the FLDDC_o.
	 * @param value The FLDDC_o to set
	 */
   public void setFLDDC_o( java.lang.String value) {
		FLDDC_o = value;
	}

	/**
	 * @return String
	 */
	public String getSEQ1() {
		return SEQ1;
	}

   /**
	 * Sets the SEQ1.
	 * @param value The SEQ1 to set
	 */
   public void setSEQ1( String value) {
		SEQ1 = value;
	}

	/**
	 * @return java.math.BigDecimal
	 */
	public java.math.BigDecimal getSEQ1_o() {
		return SEQ1_o;
	}

   /**
	 * Sets the SEQ1_o.
	 * @param value The SEQ1_o to set
	 */
   public void setSEQ1_o( java.math.BigDecimal value) {
		SEQ1_o = value;
	}

	/**
	 * @return String
	 */
	public String getSEQ2() {
		return SEQ2;
	}

   /**
	 * Sets the SEQ2.
	 * @param value The SEQ2 to set
	 */
   public void setSEQ2( String value) {
		SEQ2 = value;
	}

	/**
	 * @return java.math.BigDecimal
	 */
	public java.math.BigDecimal getSEQ2_o() {
		return SEQ2_o;
	}

   /**
	 * Sets the SEQ2_o.
	 * @param value The SEQ2_o to set
	 */
   public void setSEQ2_o( java.math.BigDecimal value) {
		SEQ2_o = value;
	}

	/**
	 * @return java.lang.String
	 */
	public java.lang.String getCFLD() {
		return CFLD;
	}

   /**
	 * Sets the CFLD.
	 * @param value The CFLD to set
	 */
   public void setCFLD( java.lang.String value) {
		CFLD = value;
	}

	/**
	 * @return java.lang.String
	 */
	public java.lang.String getCFLD_o() {
		return CFLD_o;
	}

   /**
	 * Sets the CFLD_o.
	 * @param value The CFLD_o to set
	 */
   public void setCFLD_o( java.lang.String value) {
		CFLD_o = value;
	}

	/**
	 * @return java.lang.String
	 */
	public java.lang.String getREL2() {
		return REL2;
	}

   /**
	 * Sets the REL2.
	 * @param value The REL2 to set
	 */
   public void setREL2( java.lang.String value) {
		REL2 = value;
	}

	/**
	 * @return java.lang.String
	 */
	public java.lang.String getREL2_o() {
		return REL2_o;
	}

   /**
	 * Sets the REL2_o.
	 * @param value The REL2_o to set
	 */
   public void setREL2_o( java.lang.String value) {
		REL2_o = value;
	}

	/**
	 * @return java.lang.String
	 */
	public java.lang.String getVALUE2() {
		return VALUE2;
	}

   /**
	 * Sets the VALUE2.
	 * @param value The VALUE2 to set
	 */
   public void setVALUE2( java.lang.String value) {
		VALUE2 = value;
	}

	/**
	 * @return java.lang.String
	 */
	public java.lang.String getVALUE2_o() {
		return VALUE2_o;
	}

   /**
	 * Sets the VALUE2_o.
	 * @param value The VALUE2_o to set
	 */
   public void setVALUE2_o( java.lang.String value) {
		VALUE2_o = value;
	}

	/**
	 * @return java.lang.String
	 */
	public java.lang.String getANDOR2() {
		return ANDOR2;
	}

   /**
	 * Sets the ANDOR2.
	 * @param value The ANDOR2 to set
	 */
   public void setANDOR2( java.lang.String value) {
		ANDOR2 = value;
	}

	/**
	 * @return java.lang.String
	 */
	public java.lang.String getANDOR2_o() {
		return ANDOR2_o;
	}

   /**
	 * Sets the ANDOR2_o.
	 * @param value The ANDOR2_o to set
	 */
   public void setANDOR2_o( java.lang.String value) {
		ANDOR2_o = value;
	}

	/**
	 * @return java.lang.String
	 */
	public java.lang.String getSTRG2() {
		return STRG2;
	}

   /**
	 * Sets the STRG2.
	 * @param value The STRG2 to set
	 */
   public void setSTRG2( java.lang.String value) {
		STRG2 = value;
	}

	/**
	 * @return java.lang.String
	 */
	public java.lang.String getSTRG2_o() {
		return STRG2_o;
	}

   /**
	 * Sets the STRG2_o.
	 * @param value The STRG2_o to set
	 */
   public void setSTRG2_o( java.lang.String value) {
		STRG2_o = value;
	}

	/**
	 * @return java.lang.String
	 */
	public java.lang.String getCALCULA002() {
		return CALCULA002;
	}

   /**
	 * Sets the CALCULA002.
	 * @param value The CALCULA002 to set
	 */
   public void setCALCULA002( java.lang.String value) {
		CALCULA002 = value;
	}

	/**
	 * @return java.lang.String
	 */
	public java.lang.String getCALCULA002_o() {
		return CALCULA002_o;
	}

   /**
	 * Sets the CALCULA002_o.
	 * @param value The CALCULA002_o to set
	 */
   public void setCALCULA002_o( java.lang.String value) {
		CALCULA002_o = value;
	}

	/**
	 * @return java.lang.String
	 */
	public java.lang.String getCALCTP() {
		return CALCTP;
	}

   /**
	 * Sets the CALCTP.
	 * @param value The CALCTP to set
	 */
   public void setCALCTP( java.lang.String value) {
		CALCTP = value;
	}

	/**
	 * @return java.lang.String
	 */
	public java.lang.String getCALCTP_o() {
		return CALCTP_o;
	}

   /**
	 * Sets the CALCTP_o.
	 * @param value The CALCTP_o to set
	 */
   public void setCALCTP_o( java.lang.String value) {
		CALCTP_o = value;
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
   * Returns only the display strings, in column order; these stay empty until formatRow has run on
   * the row.
   */
  public List     rowValues(){
	  List row = new ArrayList();
    row.add(QTYPE);
    row.add(RETRN);
    row.add(SEQNO);
    row.add(FLDDS);
    row.add(PFX);
    row.add(STRING);
    row.add(CALCULA001);
    row.add(FLDLN);
    row.add(FLDDC);
    row.add(SEQ1);
    row.add(SEQ2);
    row.add(CFLD);
    row.add(REL2);
    row.add(VALUE2);
    row.add(ANDOR2);
    row.add(STRG2);
    row.add(CALCULA002);
    row.add(CALCTP);
	  return(row);
  }
}


/**
 * Page attributes for this report: the field definitions and the SQL sources, set up when the
 * object is constructed.
 */
public static class Page extends PageAttrRpt {

	public Page() {
		setFiles();
	}

	public void setAdvSearchValues(List fields) {
	}

	
/**
 * Defines the 18 fields in the same order Mapper reads them. Keys 1 to 5 are QTYPE, RETRN, SEQNO,
 * SEQ1 and SEQ2, all ascending; doTotals breaks only on the first four.
 */
@Override
public List appFields() {
		AppField fld = null;
	  List fields = new ArrayList();

  fld = new AppField("QTYPE",1,"  ", " "," ",1,"","Query type: I/R/G/S/M","");
  fld.setKey(1, "ASC", null, null);
  fields.add(fld);

  fld = new AppField("RETRN",5,"00", " "," ",1,"","Retrieval #","####");
  fld.setKey(2, "ASC", null, null);
  fields.add(fld);

  fld = new AppField("SEQNO",3,"00", " "," ",1,"","Sequence Number","####");
  fld.setKey(3, "ASC", null, null);
  fields.add(fld);

  fld = new AppField("FLDDS",30,"  ", " "," ",1,"","Field Description","");
  fields.add(fld);

  fld = new AppField("PFX",254,"  ", " "," ",1,"","Postfix calc 50 * 17","");
  fields.add(fld);

  fld = new AppField("STRING",2000,"  ", " "," ",1,"","Calculation string","");
  fields.add(fld);

  fld = new AppField("CALCULA001",33,"  ", " "," ",0,"","Calc Type","");
  	 // CALCULA001 is computed in SQL from T01's PFX: the codes 'sql', 'sys', 'cst', 'exp' and
  	 // 'obj' map to the labels given here.
  	 fld.setCalc(true, "sql calc","sql","N");
  	 fld.setCalc("T01.[PFX];EQ;'sql';;1","'Database'");
  	 fld.setCalc("T01.[PFX];EQ;'sys';;1","'System Value'");
  	 fld.setCalc("T01.[PFX];EQ;'cst';;1","'Parameter'");
  	 fld.setCalc("T01.[PFX];EQ;'exp';;1","'Application'");
  	 fld.setCalc("T01.[PFX];EQ;'obj';;1","'External Object'");
  fields.add(fld);

  fld = new AppField("FLDLN",3,"00", " "," ",1,"","Field Length","####");
  fields.add(fld);

  fld = new AppField("FLDDC",2,"  ", " "," ",1,"","Decimals","");
  fields.add(fld);

  fld = new AppField("SEQ1",3,"00", " "," ",2,"","Calc Primary Seq#","####");
  fld.setKey(4, "ASC", null, null);
  fields.add(fld);

  fld = new AppField("SEQ2",3,"00", " "," ",2,"","Condition Sequence #","####");
  fld.setKey(5, "ASC", null, null);
  fields.add(fld);

  fld = new AppField("CFLD",50,"  ", " "," ",2,"","Condition Field","");
  fields.add(fld);

  fld = new AppField("REL2",2,"  ", " "," ",2,"","Relationship","");
  fields.add(fld);

  fld = new AppField("VALUE2",40,"  ", " "," ",2,"","Value","");
  fields.add(fld);

  fld = new AppField("ANDOR2",1,"  ", " "," ",2,"","And/Or/Else","");
  fields.add(fld);

  fld = new AppField("STRG2",254,"  ", " "," ",2,"","Else Calculation","");
  fields.add(fld);

  fld = new AppField("CALCULA002",33,"  ", " "," ",0,"","Field Length","");
  	 // CALCULA002 builds text such as 'Numeric (10,2)' from FLDLN 10 and FLDDC '2' when FLDDC is
  	 // not '*BLANK', gives 'Date' when CALCTP is 'L', and the entry with the empty condition gives
  	 // 'Character (10)'.
  	 fld.setCalc(true, "sql calc","sql","N");
  	 fld.setCalc("T01.[FLDDC];NE;'*BLANK';;1","'Numeric ('  ||  LTRIM(RTRIM(CAST(T01.[FLDLN] AS CHAR(3))))  ||  ','  ||  T01.[FLDDC]  ||  ')'");
  	 fld.setCalc("T01.[CALCTP];EQ;'L';;1","'Date'");
  	 fld.setCalc("","'Character ('  ||  LTRIM(RTRIM(CAST(T01.[FLDLN] AS CHAR(3))))  ||  ')'");
  fields.add(fld);

  fld = new AppField("CALCTP",1,"  ", " "," ",1,"","Calc Field Type","");
  fields.add(fld);

	 // Logical fields are added after the 18 base fields, so the positions that Mapper relies on
	 // do not shift.
	 addLogicals(fields);
	 return  fields;
	}
	/**
	 * T01 is listed first in sqlFiles and T02 after it; T02 is left-outer-joined on QTYPE, RETRN
	 * and SEQNO, and the two "?" parameters filter T01 on RETRN and QTYPE.
	 */
	void setFiles(){
		String sqlFile="GARTANIA.FENNELIN96 T01";
		boolean		hasJoinFile= true;
		String		sqlJoinType= " left outer join";
		String[]	sqlJoinFile= {"GARTANIA.FENNELIN95 T02"};
		String[]	sqlJoins= {"T01.QTYPE=T02.QTYPE AND T01.RETRN=T02.RETRN AND T01.SEQNO=T02.SEQNO "};
		String[]	logicals= {};
		String[]	logicalFields= {};
		String[][]	sqlWhere= {
				{"T01.RETRN","EQ","?",	"AND"," "},
				{"T01.QTYPE","EQ","?",	"AND"," "},};

	sqlFiles=new ArrayList();
	sqlFiles.add(0,sqlFile);
	if(sqlJoinFile!=null){
	for(int i=0;i<sqlJoinFile.length;i++)
		sqlFiles.add(i+1,sqlJoinFile[i]);
		}

	this.sqlJoinType=sqlJoinType;
	this.sqlJoins=sqlJoins;
	this.sqlWhere=sqlWhere;
	this.logicals=logicals;
	this.logicalFields=logicalFields;
	// setRuntimeSeq runs only after sqlWhere and the other SQL fields have been assigned.
	setRuntimeSeq();
	}


}

/**
 * Command-line entry point: it builds a servlet instance outside any container and runs the report
 * with the given arguments.
 */
public static void main(String[] args) {
  new R00922s().runCmd(args);
}
/**
 * Same pipeline as queryAndSend, but without a request, session, sorting or top-records cut; the
 * result is written through writeReport. setSystemValues gets a null statement here, and _query is
 * built after initialization so it sees the loaded configuration.
 */
public void runCmd(String[] args)  {
  PageAttrRpt attr = new Page();
  List report = new ArrayList();
  runFromCommand = true;

  initialization();
  List appFields = attr.appFields();
  setSystemValues(null, appFields, null);
  _query = new DbQuery(new Mapper(appFields, _appConfig));
  // runCmdInit turns the arguments into the query and returns the mapped rows, which then pass
  // through calculation, formatting and totals in the same order as on the web path.
  List records= runCmdInit(args, attr, appFields);

	doCalculation(null, records, appFields);
	formatResult (records, appFields, attr);

  doTotals(records, appFields, report, attr);
  
  Map dataMap = new HashMap();
  setMapdata(records, report, dataMap, attr);
  // Adds the PDF and graph settings to the data map before the report is written.
  UtilRpt.setforPDFGraph(dataMap, attr, _library, _appConfig, this);
  
  attr.emptyRow = new R00922s.Field();  
  writeReport(attr, dataMap, report); 
}


}

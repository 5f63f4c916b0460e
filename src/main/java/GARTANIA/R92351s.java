/*
 * Servlet report that reads rows from one main table left-outer-joined to three others, groups the
 * detail rows on the RETRN column, and gives a subtotal per group plus a grand total. doGet
 * chooses one of four paths: show the prompt, re-sort a report already held in the session, hand
 * the work to a background email job, or run the query. The query path calls queryList,
 * doCalculation, formatResult, doTotals and setMapdata in that order, then sendPage renders the
 * result. Mapper turns each result-set row into a Field, which holds each raw value (suffix _o)
 * beside its formatted display string, and Page declares the columns, tables, joins and where
 * rows. runCmd repeats the query-to-report path from the command line without a request or
 * session, while the web path keeps the statement, records and report in session attributes
 * between requests.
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

public class R92351s extends ReportServlet {
    private Logger log = LogManager.getLogger(R92351s.class);

	//========================================================
	// doGet 
	//========================================================
	public void doGet (HttpServletRequest request, HttpServletResponse response) 
			throws ServletException, IOException {
		// Request flow: flags from the request are applied before anything else, so the page
		// attributes and field list reflect this request on every later branch, including the
		// early returns.
		log.info("=====> "+_library+"/"+_appName+" starts...");
		Page attr = new Page ();
		List appfields = applyRequestsToAppfields (request,response,attr);

		String msg0 = getRequests (request,response, attr);

		// The query object is replaced before the getRequests error check, so even a request that
		// returns early leaves _query mapping rows with this request's field list.
		_query = new DbQuery(new Mapper (appfields,_appConfig));
		if (msg0!=null) return;             // error during getRequests

		HttpSession session = request.getSession();
		ServletContext context = getServletContext();

		UserDefinedView myView = new UserDefinedView 
		   (request,response,context,_library+"."+_appName+"s" 
		   ,getVisitor(request).getLoginUser());
		int redirected = myView.runUserDefinedView(session);
		// A non-zero result means the user-defined view already answered the request, so nothing
		// more may be written to the response.
		if (redirected!=0) return;

		// first time tasks
		if (session.isNew()) {
			attr.isFirstTime = true;
		}
		// init=1 clears the page maker and reloads the application configuration before
		// checkReload and the configuration error check below, so a reload can also surface or
		// clear errorMsg.
		if (attr.init==1) {
			PageMaker.reset();
			loadAppConfig(null,null);
		}
		checkReload(attr,request);

		// check appConfigRuleError code
		if (_appConfig.errorMsg!=null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,"Application failed for reason: "+_appConfig.errorMsg);
			return;
		}

		Map dataMap = new HashMap ();
		dataMap.put("view_select_list" ,myView.viewSelectList);
		setSubtotalLevelsForMap(dataMap,request);

		// rereading current report
		if (attr.reorder!=null && attr.reorder.equals("Y")) {
			List report = (List)session.getAttribute(_sessionKeyForReport);
			if (report!=null) {
				report = sortReport(report,attr);
				// Sorting happens before the top-records cut, so the kept rows are the first ones
				// in the new order.
				report = TableSection.checkTop10(report,_appConfig.top_records);
				setGreyNames(appfields,attr);          // grey line
				String dspsql = (String)session.getAttribute(_sessionKeyForDspSQL);
				attr.isReportPage = true;
				UtilRpt.writeHeadSplash (
					attr,getClass(),response);
				List savedRecords = getRecordsInSession(request,attr);
				formatResult(   savedRecords,appfields,attr);
				setMapdata     (savedRecords,(List)session.getAttribute(_sessionKeyForReport),dataMap,attr);
				SqlStatement sqlstmt = getInitSql2(attr);
				setVariables (request,response,dataMap,appfields,attr,sqlstmt);
				sendPage     (request,response,report,attr,dataMap);
				return;
			}
		}

		// Any answer other than "OK" forces run=0, which routes this request to the prompt below
		// with the security message shown.
		String appSec = appSec(request,_library,_appName);
		if (!appSec.equals("OK")) {
			attr.setMessage(appSec);
			attr.setRun(0);
		}
		SqlStatement sqlstmt = getInitSql2(attr);
		setVariables (request,response,dataMap,appfields,attr,sqlstmt);

		// get prompts
		if (attr.getRun()==0) {
			// never run
			checkAdvSec (request,response,attr,appfields,sqlstmt);
			setVariables(request,response,dataMap,appfields,attr,sqlstmt);
			displayPrompt(request,response,dataMap,appfields,attr,sqlstmt);
			return;
		}
		// Prompt values are checked against the field definitions; a failure skips the query and
		// shows the errors instead.
		attr.hasError = _formEditor.checkPromptKeys2(attr,appfields);

		if (attr.hasError) {     
			// edit error
			int n = attr.getRuntimeSequences().size();
			// The loop starts at 1, so the first runtime sequence keeps its error text as is, and
			// each later one has its error code replaced by its configured description.
			for (int i=1;i<n; i++) {
				RuntimeSequence rseq = 
				attr.getRuntimeSequences().get(i);
				rseq.setError(UtilRpt.msgDesc
				   (rseq.getError(),"",_appConfig));
			}
			checkAdvSec (request,response,attr,appfields,sqlstmt);

			setVariables(request,response,dataMap,appfields,attr,sqlstmt);
			// In one-page mode errors are shown on the report page itself with no report data;
			// otherwise the separate prompt page is redisplayed.
			if (attr.appConfig.onePage==1) {
				setVariables(request,response,dataMap,appfields,attr,sqlstmt);
				sendPage (request,response,null,attr,dataMap);
			} else {
				displayPrompt(request,response,dataMap,appfields,attr,sqlstmt);
			}
			return;
		}

		// query and send data to client 
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
		rptSqlbuilder.changeForPrompt(appfields,sqlstmt,attr);

		// The statement is stored in the session after changeForPrompt and before the security and
		// system-value changes below, so the stored object is the same instance those calls go on
		// to change.
		session.setAttribute(_sessionKeyForStmt,sqlstmt);
		checkAdvSec (request,response,attr,appfields,sqlstmt);
		CheckSecureBy (request, sqlstmt, attr);
		setSystemValues(request,appfields,sqlstmt);

		// Email path: the browser is redirected to the configured page first, then an R92351t
		// runnable built from the same request objects runs on a new thread, and this thread waits
		// 1500 ms before returning; an interrupt during the wait is only printed.
		if (attr.getEmail_send() == 1) {
			response.sendRedirect(response.encodeRedirectURL (attr.appConfig.email_redirect));
			Runnable email = new R92351t(request,response,dataMap,appfields,attr,sqlstmt);
			new Thread(email).start();	
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {e.printStackTrace();}
			return; 
		}
		
		queryAndSend(request,response,dataMap,appfields,attr,
			getVisitor(request),sqlstmt);	
		log.info("  -----> "+_library+"/"+_appName+" ends.");			
	}

	//==============================================================
	// queryAndSend 
	//==============================================================
	void queryAndSend (HttpServletRequest request,
			HttpServletResponse response, Map dataMap,
			List appfields,PageAttrRpt attr,
			Visitor visitor,SqlStatement sqlstmt)
			throws ServletException, IOException {

		// Builds and renders the report for one request: query, calculation, display formatting,
		// grouping into sections, template data, optional saving and sorting, top-records cut,
		// then sendPage.
		_query = new DbQuery(new Mapper (appfields,_appConfig));
		UtilRpt.writeHeadSplash (
			attr,getClass(),response);

		// run query	
		String[] dspsqlar = new String[1];
		List records = queryList(request,response,dataMap,appfields,attr,visitor,dspsqlar,sqlstmt);
	
		// doCalculation
		doCalculation 	(request,records,appfields);
		formatResult  	(records,appfields,attr);
		List report = new ArrayList ();
		doTotals      	(records,appfields,report,attr);
		setMapdata    	(records,report,dataMap,attr);
				
		// getSession() creates a session if none exists yet, so the save below has one to store
		// into.
		request.getSession();
		// The report is saved before any column sort, so the session holds it in group order and
		// the re-sort path in doGet starts from that order.
		if (attr.getAdvancedSort()==1) saveReportInSession(request,report,attr); 
		if (attr.getCur_sort_col()!=null &&
        	   attr.getCur_sort_col().length()>0) {
			report = sortReport(report,attr);
		}
		List report2 = TableSection.checkTop10(report,_appConfig.top_records);
		setDebugData  	(dspsqlar[0],attr,request);
		attr.isReportPage = true;
		// emptyRow is a Field with dsp=1 and all values empty or zero, for the template to use as
		// a blank row.
		attr.emptyRow = new Field ();
		sendPage      	(request,response,report2,attr,dataMap);
	}
	// ==============================================================
	// queryList - get the list of records.
	// ==============================================================
	List queryList (HttpServletRequest request,
			HttpServletResponse response,
			Map dataMap,List appfields,
			PageAttrRpt attr,
			Visitor visitor,
			String[] dspsqlar,SqlStatement sqlstmt)
			throws ServletException, IOException {
		// compute sort
		AppField firstKey = AppField.firstKey(appfields);
		// Sort defaults come from the first key field (RETRN in Page.appFields): ASC gives sort
		// type 1 and anything else 0; a sort_typ request parameter overrides that default.
		attr.setSort_column(firstKey.name);
		int sortTypeApp = firstKey.key.getAscDesc ().equals("ASC") ? 1:0;
		int sortType    = Util.getRequestParam (request,"sort_typ",sortTypeApp);
		attr.setSort_type(sortType);
		setGreyNames(appfields,attr);

		// get records
		List records = new ArrayList ();
		// If there is an edit error no query runs, the returned list stays empty and the debug SQL
		// is the unexecuted statement text.
		String dspsql = sqlstmt.sqlstmt;
		if (!attr.hasError) {
			QueryObj queryobj = new QueryObj();
			runQuery (queryobj,sqlstmt,attr);
			records = queryobj.getListResult();

			// save query records in the session
			saveRecordsInSession(request,records,attr);

			// for request type 21 keep the records in the session
			// under the one page report key
			String sesKey = _library+_appName+_sessionKey1PageReportRecords;
			// The one-page records key is cleared on every run and refilled only for one-page
			// selection requests with at least one record, so an earlier result never lingers;
			// dbRecordExist tracks the same condition.
			if (request!=null && request.getSession()!=null) {
				request.getSession().setAttribute(sesKey,null);
				if (attr.requestType==Constants.REQ_1PAGE_SELECTIONS) {
					attr.dbRecordExist = false;
					if (records.size()>0) {
						request.getSession().setAttribute(sesKey,records);
						attr.dbRecordExist = true;
					}
				}
			}

			// return error information
			String runError = queryobj.getError();
			// A query error message takes precedence; the no-records message is set only when the
			// query returned cleanly with zero rows.
			if (runError!=null && runError.trim().length()>0) {
				attr.setMessage(UtilRpt.msgDesc(queryobj.getError(),null,_appConfig));
			} else if (records.size()==0) {
				attr.setMessage(UtilRpt.msgDesc("record-does-not-exist",null,_appConfig));
			}

			// if record set is too large, exit with the information
			// on the request. No exception is thrown
			if (records.size()>_appConfig.max_web_records && !attr.ispromptPage) {
				records.clear();
			}
			dspsql = queryobj.getSql().sqlstmt;
		}
		dspsqlar[0] = dspsql;
		return records;
	}
	//========================================================
	// initApplicationAttributes 
	//========================================================
	public void initApplicationAttributes() {
	    // Two total levels: index 0 is the grand total and index 1 the RETRN group subtotal,
	    // matching the two slots doTotals fills and the G_TOTAL and S_RETRN request flags.
	    _appName               = "R92351";
		_appNumber             = 92351;
		_library               = "GARTANIA";
		_showDetailDft         = 0;
		_showTotalDft  [0]     = 1;
		_showTotalDft  [1]     = 1;
		_newPage       [1]     = false;
	}

	//=========================================================
	// setSubtotalLevelsForMap pageObject display 
	//=========================================================
	public void setSubtotalLevelsForMap(Map dataMap,HttpServletRequest request) {
		// The same request flags that applyRequestsToAppfields stores in attr are also put into
		// the template data, defaulting to 0 when absent.
		dataMap.put("G_TOTAL" ,Util.getRequestParam (request,"G_TOTAL",0));
		dataMap.put("S_RETRN" ,Util.getRequestParam (request,"S_RETRN",0));
	}
	//==================================================
	// setMapdata pageObject display 
	//==================================================
	public void setMapdata 
	  (List records,List report,Map dataMap,PageAttrRpt attr) {

		// With no records, row and row0 are fresh Fields with dsp=1 and empty or zero values, so
		// the template always finds both keys.
		int rows = records.size();
		Field f0 = rows>0 ? (Field)records.get(0) : new Field ();
		Field fl = rows>0 ? (Field)records.get(rows-1) : new Field ();
		Field fg = new Field ();    // grand total
		if (report.size()>0) {
			TableSection gsec = (TableSection)report.get(report.size()-1);
			// The last section is the level-0 one added by doTotals, and its subtotal at index 0
			// is the grand total, or a dsp=0 placeholder when G_TOTAL is off.
			fg    =  (Field)gsec.getSubtotals().get(0);  
		}

		// f0 = the first record
		// fl = the last  record
		// put into the model
		dataMap.put("row0",fl);
		dataMap.put("row",f0);
		dataMap.put("grandTotal",fg);
		dataMap.put("grandTotal0",fg);        // the same as grandTotal 
		dataMap.put("calc" ,new Calc (attr));
		dataMap.put("grpval",new FixGroupValue ());
		dataMap.put("detailsCounter",rows);
	}

	//==============================================================
	// applyRequestsToAppfields 
	//==============================================================
	List applyRequestsToAppfields (
        	  HttpServletRequest req
        	, HttpServletResponse res
        	, Page attr) {

		// Display flags default to 0 when the request omits them: D_DETAIL turns detail rows on,
		// G_TOTAL the grand total and S_RETRN the RETRN subtotal.
		List appfields = attr.appFields ();
		setFieldsAttr (req,attr,appfields);
		attr.showDetail      = Util.getRequestParam (req,"D_DETAIL",0);
		attr.showTotal [0]   = Util.getRequestParam (req,"G_TOTAL" ,0);
		attr.showTotal [1]   = Util.getRequestParam (req,"S_RETRN" ,0);

		return appfields;
	}
	//==============================================================
	// displayPrompt
	//==============================================================
	void displayPrompt 
		(HttpServletRequest request, HttpServletResponse response
		, Map dataMap,List appfields,PageAttrRpt attr,SqlStatement sqlstmt)
			throws ServletException, IOException {

		// Empty lists are passed so the template keys set by setMapdata exist on the prompt page
		// too, with blank rows and a detailsCounter of 0.
		setMapdata(new ArrayList(),new ArrayList(),dataMap,attr);
		if (attr.requestType==Constants.REQ_1PAGE_SELECTIONS) {
			setDropdowns(appfields,attr,sqlstmt);
		}
		String sesKey = _library+_appName+_sessionKey1PageReportRecords;
		// The one-page records key is cleared before the optional query below, so it only holds
		// records produced by this prompt display.
		request.getSession().setAttribute(sesKey,null);
		if (attr.requestType==Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK")) {
			// For one-page selections the page runs a summary query (no details, RETRN subtotals
			// on) on a fresh statement; the list it returns is not kept here, and its records
			// reach the page through the session key, dbRecordExist and any message queryList
			// sets.
			attr.showDetail      = 0;
			attr.showTotal [1]   = 1;
			SqlStatement sqlstmt_d = getInitSql2(attr);
			SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
			ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
			rptSqlbuilder.changeForPrompt(appfields,sqlstmt_d,attr);
			CheckSecureBy(request,sqlstmt_d,attr);
			String[] dspsqlar = new String[1];
			setSystemValues(request,appfields,sqlstmt_d);
			queryList(request,response,dataMap,appfields,attr,getVisitor(request),dspsqlar,sqlstmt_d);
		}
		sendPage(request,response,null,attr,dataMap);
	}
	//===========================================================
	// doCalculation
	//===========================================================
	void doCalculation (HttpServletRequest req, List rows,List appfields) {
		CalcUtil calcutil = new CalcUtil ();
		String workFld = "";
		Iterator iter = rows.iterator ();
		while (iter.hasNext ()) {
			Field field = (Field) iter.next ();
				
		}
	}
	//=========================================================== 
	// setSystemValues 
	//=========================================================== 
	void setSystemValues (HttpServletRequest req,List appfields,SqlStatement sqlstmt) {
		CalcUtil calcutil = new CalcUtil ();
		String  val = "";
		// From runCmd both the request and the statement passed here are null.
		CalcSystemValue.setCalcInSqlObj (appfields,sqlstmt);
	}
	//===========================================================
	// formatResult
	//===========================================================
	void formatResult (List rows, List appfields, PageAttrRpt attr) {
		// Display strings come from the raw _o values using the output format in attr and each
		// column's edit mask from appfields; the raw values are left unchanged for totals and
		// sorting.
		FormatNumber fmt =  new NumberFormat (attr.outfmt);
		Iterator iter = rows.iterator ();
		while (iter.hasNext ()) {
			Field row = (Field) iter.next ();
			formatRow (row,appfields,fmt);
		}
	}
	//===========================================================
	// formatRow
	//===========================================================
	void formatRow(Field row,List appfields,FormatNumber fmt) {
		// Every column is reformatted, including text columns, so the display setter is always fed
		// from its raw counterpart.
		row.setRETRN (fmt.format(row.getRETRN_o(),"RETRN",appfields));
		row.setFIELD (fmt.format(row.getFIELD_o(),"FIELD",appfields));
		row.setRETDS (fmt.format(row.getRETDS_o(),"RETDS",appfields));
		row.setDATLST (fmt.format(row.getDATLST_o(),"DATLST",appfields));
		row.setTIMESR (fmt.format(row.getTIMESR_o(),"TIMESR",appfields));
		row.setPRCRT (fmt.format(row.getPRCRT_o(),"PRCRT",appfields));
		row.setFLDUDFNAM (fmt.format(row.getFLDUDFNAM_o(),"FLDUDFNAM",appfields));
		row.setSTRING (fmt.format(row.getSTRING_o(),"STRING",appfields));
	}
	//===========================================================
	// doTotals 
	//===========================================================
	void doTotals (List rows, List appfields, List report, PageAttrRpt attr) {
		// Control-break grouping on RETRN: rows must already arrive ordered by RETRN or equal
		// values spread over several sections.
		List details = new ArrayList ();
		// totals[0] accumulates the grand total and totals[1] the current RETRN group.
		int  subTotals = 2;
		Field[] totals = new Field [subTotals];
		for (int i = 0; i<subTotals;i++) {
			totals[i] = new Field ();
		}
		BigDecimal saveRETRN = 
			new BigDecimal (Math.PI);// just an exotic value
		boolean firstTime = true;

		Iterator iter = rows.iterator ();
		while (iter.hasNext ()) {
			Field row = (Field) iter.next ();
			// compareTo ignores BigDecimal scale, so 10 and 10.0 count as the same group;
			// includeKey(1) false turns off breaks and puts all rows in one section.
			if (!firstTime && saveRETRN.compareTo (row.getRETRN_o())!=0 
			    && attr.includeKey(1)) {
				// Example: RETRN values 10, 10, 20 close a level-1 section with the two rows of 10
				// when 20 arrives; the final level-0 section holds the row of 20 with both its
				// group subtotal and the grand total.
				addSection (details,totals,1,appfields,report,attr);
				details = new ArrayList ();
			}
			details.add (row);
			addSubtotal1  (totals,row);
			saveRETRN = row.getRETRN_o();
			firstTime = false;
		}
		// An empty input adds no sections at all, which leaves setMapdata with an empty
		// grand-total Field.
		if (rows.size()>0) { 
			addSection (details,totals,0,appfields,report,attr);
		}
	}
	//==================================================================
	// addSubtotal1
	//==================================================================
	void addSubtotal1 (Field[] totals, Field row) {
		// Every level gets every row: numeric columns are summed, text columns are overwritten so
		// a total carries the last row's text.
		for (int i = 0; i<totals.length;i++) {
			Field total = totals[i];
			// RETRN is summed like the other numeric columns, so a group of two rows with RETRN 10
			// shows a subtotal RETRN of 20.
			total.setRETRN_o (total.getRETRN_o().add(row.getRETRN_o()));
			total.setFIELD_o (row.getFIELD_o());
			total.setRETDS_o (row.getRETDS_o());
			total.setDATLST_o (total.getDATLST_o().add(row.getDATLST_o()));
			total.setTIMESR_o (total.getTIMESR_o().add(row.getTIMESR_o()));
			total.setPRCRT_o (row.getPRCRT_o());
			total.setFLDUDFNAM_o (row.getFLDUDFNAM_o());
			total.setSTRING_o (row.getSTRING_o());
		}
	}
	//===================================================================
	// addSection
	//===================================================================
	void addSection (List details, Field[] totals, int level, 
                         List appfields, List report, PageAttrRpt attr) {
		// Totals are formatted with a default NumberFormat, not the request's output format used
		// for detail rows.
		FormatNumber fmt =  new NumberFormat ();
		TableSection section = new TableSection ();
		section.setLevel(level);
		// The last group's detail rows are always attached, while the displayed detail rows are
		// set only when showDetail is 1.
		section.setLastDetail(details);

		if (attr.showDetail==1) section.setDelailRows(details);
		section.setLastDetailBlank(new Field ());
		// Placeholders with dsp=0 fill the slots below this level, so index i of the subtotal
		// lists always stands for totals[i]; a level-1 section has a placeholder at 0 and the
		// group total at 1.
		for (int i = 0; i<level;i++) {
			section.getSubtotals ().add(new Field (0));
			section.getSubtotalsc ().add(new Field (0));
		}
		for (int i = level; i<totals.length;i++) {
			// A total switched off for display is replaced by a dsp=0 placeholder, while
			// subtotalsc always receives the real total for calculations.
			if (attr.showTotal[i]==1) {
				formatRow (totals[i],appfields,fmt);
				section.getSubtotals ().add(totals[i]);
			} 
			else {
				section.getSubtotals ().add(new Field (0));
			}	
			section.getSubtotalsc ().add(totals[i]);    // with calc
			// With two levels this is true only for level 0, so setCalcTotal is called for the
			// final section's two totals and never for group sections.
			if (level<totals.length-1) {   // report total is the last
				setCalcTotal (report,i,totals[i]);
			}
			// Only totals at this level and above restart; after a level-1 break the grand total
			// at index 0 keeps accumulating.
			totals[i] = new Field ();
		}
		report.add(section);
	}
	//=========================================================
	// checkAdvSec 
	//=========================================================
	void checkAdvSec (HttpServletRequest request,
			HttpServletResponse response,
			Page attr, List appfields, SqlStatement sqlstmt) {
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance (_appConfig.dbtype);
	}
	//=========================================================
	// sortReportList 
	//=========================================================
	public void sortReportList 
			(List list, String sortCol, int colType, int lastLvl, boolean sortTotals) {
		// sortTotals sorts TableSections by the subtotal at lastLvl; otherwise the list is sorted
		// as Field rows.
		if (sortTotals) {
			Collections.sort(list,new Sorter(sortCol,colType,lastLvl));
		} else {
			Collections.sort(list,new Sorter(sortCol,colType));
		}
	}
	//========================================================
	// Sorter
	//========================================================
	class Sorter implements Comparator {
		private String name;
		private int aord;
		private int lastLvl;
		private boolean sortTotals;
		//============================================================
		// Sorter 
		//============================================================
		public Sorter(String name, int aord) {
			this.name = name;
			// colType 1 turns the multiplier to -1 and so reverses the order CompareValue gives;
			// any other value keeps it.
			this.aord = aord==1 ? -1 : 1;
		}
		//============================================================
		// Sorter 
		//============================================================
		public Sorter(String name, int aord, int lastLvl) {
			this(name, aord);
			this.lastLvl = lastLvl;
			// Only this constructor turns on section mode, and lastLvl must be a valid index into
			// every section's subtotals.
			this.sortTotals = true;
		}
		//============================================================
		// compare 
		//============================================================
		public int compare(Object o1, Object o2) {
			Field f1 = null;
			Field f2 = null;
			if (sortTotals) {
				TableSection sec1 = (TableSection)o1;
				TableSection sec2 = (TableSection)o2;
				// Placeholder subtotals are Fields with zero or empty raw values, so sections with
				// a hidden total sort as if that total were zero or empty.
				f1 = (Field)sec1.getSubtotals().get(lastLvl);
				f2 = (Field)sec2.getSubtotals().get(lastLvl);
			} else {
				f1 = (Field)o1;
				f2 = (Field)o2;
			}
			int comp=0;
			// A name matching none of these columns leaves comp at 0, so the sort keeps the
			// existing order.
			if (name.equals("RETRN")) comp = 
			  CompareValue.compare(f1.getRETRN_o(),f2.getRETRN_o()," "," ","");
			if (name.equals("FIELD")) comp = 
			  CompareValue.compare(f1.getFIELD_o(),f2.getFIELD_o()," "," ","");
			if (name.equals("RETDS")) comp = 
			  CompareValue.compare(f1.getRETDS_o(),f2.getRETDS_o()," "," ","");
			if (name.equals("DATLST")) comp = 
			  CompareValue.compare(f1.getDATLST_o(),f2.getDATLST_o()," "," ","");
			if (name.equals("TIMESR")) comp = 
			  CompareValue.compare(f1.getTIMESR_o(),f2.getTIMESR_o()," "," ","");
			if (name.equals("PRCRT")) comp = 
			  CompareValue.compare(f1.getPRCRT_o(),f2.getPRCRT_o()," "," ","");
			if (name.equals("FLDUDFNAM")) comp = 
			  CompareValue.compare(f1.getFLDUDFNAM_o(),f2.getFLDUDFNAM_o()," "," ","");
			if (name.equals("STRING")) comp = 
			  CompareValue.compare(f1.getSTRING_o(),f2.getSTRING_o()," "," ","");

			return comp*aord;
		}
	}
	//=======================================================
	// Mapper
	// Maps DB row to an object 
	//=======================================================
	static class Mapper extends ResultMapper {
		private List appFields;
		private AppConfigRpt appConfig;

		/**
		 * Holds the field list and configuration that mapRow needs to round numeric columns.
		 */
		public Mapper(List appFields, AppConfigRpt appConfig) {
			this.appFields = appFields;
			this.appConfig = appConfig;
		}
		//=======================================================
		// mapRow 
		// maps a result set row to an object
		//=======================================================
	    public Object mapRow(ResultSet rs, int index) 
				throws SQLException {
			// Columns are read by position 1 to 8 in the same order as Page.appFields, so the
			// select list and that order must stay aligned.
			Field row = new Field ();
			BigDecimal bg1 = rs.getBigDecimal(1);
			// A database NULL becomes 0 before rounding so later totals can add to it; text
			// columns keep whatever getString returns, which is null for SQL NULL.
			bg1 = checkNull (bg1);
			// Rounding uses the configuration's detail rounding and the edit rules of the named
			// field.
			bg1 = CalcUtil.checkRound (bg1,appConfig.roundDetail,"RETRN",appFields);
			row.setRETRN_o (bg1);
			row.setFIELD_o (rs.getString(2));
			row.setRETDS_o (rs.getString(3));
			BigDecimal bg4 = rs.getBigDecimal(4);
			bg4 = checkNull (bg4);
			bg4 = CalcUtil.checkRound (bg4,appConfig.roundDetail,"DATLST",appFields);
			row.setDATLST_o (bg4);
			BigDecimal bg5 = rs.getBigDecimal(5);
			bg5 = checkNull (bg5);
			bg5 = CalcUtil.checkRound (bg5,appConfig.roundDetail,"TIMESR",appFields);
			row.setTIMESR_o (bg5);
			row.setPRCRT_o (rs.getString(6));
			row.setFLDUDFNAM_o (rs.getString(7));
			row.setSTRING_o (rs.getString(8));
	        return row;
	    }
		//=======================================================
		// checkNull
		//=======================================================
		BigDecimal checkNull (BigDecimal bd) {
			// Gives a fresh zero in place of null and passes other values through unchanged.
			return bd==null ? new BigDecimal(0) : bd;
		}
    }
	//========================================================
	// Field 
	// Output and input fields 
	//========================================================
	public static class Field implements FieldRow, Serializable {
		private String RETRN = "";
		private BigDecimal RETRN_o = new BigDecimal(0);
		private String FIELD = "";
		private String FIELD_o = "";
		private String RETDS = "";
		private String RETDS_o = "";
		private String DATLST = "";
		private BigDecimal DATLST_o = new BigDecimal(0);
		private String TIMESR = "";
		private BigDecimal TIMESR_o = new BigDecimal(0);
		private String PRCRT = "";
		private String PRCRT_o = "";
		private String FLDUDFNAM = "";
		private String FLDUDFNAM_o = "";
		private String STRING = "";
		private String STRING_o = "";

		// field for template to display
		private int dsp;
		public String getRETRN () {
			return RETRN;
		}
		public void setRETRN (String RETRN) {
			this.RETRN = RETRN;
		}
		public BigDecimal getRETRN_o () {
			return RETRN_o;
		}
		public void setRETRN_o (BigDecimal RETRN_o) {
			this.RETRN_o = RETRN_o;
		}
		public String getFIELD () {
			return FIELD;
		}
		public void setFIELD (String FIELD) {
			this.FIELD = FIELD;
		}
		public String getFIELD_o () {
			return FIELD_o;
		}
		public void setFIELD_o (String FIELD_o) {
			this.FIELD_o = FIELD_o;
		}
		public String getRETDS () {
			return RETDS;
		}
		public void setRETDS (String RETDS) {
			this.RETDS = RETDS;
		}
		public String getRETDS_o () {
			return RETDS_o;
		}
		public void setRETDS_o (String RETDS_o) {
			this.RETDS_o = RETDS_o;
		}
		public String getDATLST () {
			return DATLST;
		}
		public void setDATLST (String DATLST) {
			this.DATLST = DATLST;
		}
		public BigDecimal getDATLST_o () {
			return DATLST_o;
		}
		public void setDATLST_o (BigDecimal DATLST_o) {
			this.DATLST_o = DATLST_o;
		}
		public String getTIMESR () {
			return TIMESR;
		}
		public void setTIMESR (String TIMESR) {
			this.TIMESR = TIMESR;
		}
		public BigDecimal getTIMESR_o () {
			return TIMESR_o;
		}
		public void setTIMESR_o (BigDecimal TIMESR_o) {
			this.TIMESR_o = TIMESR_o;
		}
		public String getPRCRT () {
			return PRCRT;
		}
		public void setPRCRT (String PRCRT) {
			this.PRCRT = PRCRT;
		}
		public String getPRCRT_o () {
			return PRCRT_o;
		}
		public void setPRCRT_o (String PRCRT_o) {
			this.PRCRT_o = PRCRT_o;
		}
		public String getFLDUDFNAM () {
			return FLDUDFNAM;
		}
		public void setFLDUDFNAM (String FLDUDFNAM) {
			this.FLDUDFNAM = FLDUDFNAM;
		}
		public String getFLDUDFNAM_o () {
			return FLDUDFNAM_o;
		}
		public void setFLDUDFNAM_o (String FLDUDFNAM_o) {
			this.FLDUDFNAM_o = FLDUDFNAM_o;
		}
		public String getSTRING () {
			return STRING;
		}
		public void setSTRING (String STRING) {
			this.STRING = STRING;
		}
		public String getSTRING_o () {
			return STRING_o;
		}
		public void setSTRING_o (String STRING_o) {
			this.STRING_o = STRING_o;
		}
		public int getDsp() {return dsp;}
		public Field() {
			dsp = 1;
		}
		public Field (int dsp) {
			this.dsp = dsp;
		}
		//============================================================
		// rowValues 
		//============================================================
		public List rowValues () {
			// Returns the eight display strings, not the raw values, in the same column order as
			// appFields and mapRow.
			List row = new ArrayList ();
			row.add (RETRN);
			row.add (FIELD);
			row.add (RETDS);
			row.add (DATLST);
			row.add (TIMESR);
			row.add (PRCRT);
			row.add (FLDUDFNAM);
			row.add (STRING);
			return row;
		}
	}
	//=========================================================
	// Page. class to define fields for conditional logic.
	//=========================================================
	public static class Page extends PageAttrRpt {

		/**
		 * Table, join and where settings are filled at construction, so every Page is ready for
		 * SQL building without further calls.
		 */
		public Page () {
			setFiles ();
		}
		public void setAdvSearchValues (List fields) {

        }
		//====================================================
		// appFields
		//====================================================
		public List appFields() {
			AppField fld = null;
			List  fields = new ArrayList ();
			// RETRN is the only key field, ascending; queryList reads this as the default sort and
			// doTotals groups on it.
			fld = new AppField ("RETRN",5,"00"," "," ",1,"","Retrieval #","####");
            fld.setKey(1,"ASC",null,null);
            fields.add(fld);
			fld = new AppField ("FIELD",50,"  "," "," ",1,"","Field","");
			fields.add (fld);
			fld = new AppField ("RETDS",30,"  "," "," ",2,"","Retrieval Desc","");
			fields.add (fld);
			fld = new AppField ("DATLST",6,"00"," "," ",2,"","Date last run","###############################-##-##");
			fields.add (fld);
			fld = new AppField ("TIMESR",5,"00"," "," ",2,"","Times Run","-###0;###0");
			fields.add (fld);
			fld = new AppField ("PRCRT",10,"  "," "," ",2,"","Author","");
			fields.add (fld);
			fld = new AppField ("FLDUDFNAM",50,"  "," "," ",3,"","UDF Name","");
			fields.add (fld);
			fld = new AppField ("STRING",254,"  "," "," ",4,"","Calculation string","");
			fields.add (fld);
			// Logical fields are appended after the eight column fields, so the first eight
			// entries match mapRow's column positions.
			addLogicals(fields);
			return fields;
		}

		//====================================================
		// setFiles 
		//====================================================
		void setFiles () {
			String   sqlFile        = "GARTANIA.FENNELIN25 T01";
			boolean  hasJoinFile    = true;
			String   sqlJoinType    = " left outer join";
			// Join files and join conditions are matched by index: the i-th condition joins the
			// i-th file to T01.
			String[] sqlJoinFile = 
				{    "GARTANIA.FENNELIN24 T02"
					,"GARTANIA.FENNELIN02 T03"
					,"GARTANIA.FENNELIN96 T04"
				};
			String[] sqlJoins =
				{    "T01.RETRN=T02.RETRN "
					,"T01.FIELD=T03.FIELD "
					,"T01.RETRN=T04.RETRN "
				};
			String[] logicals =
				{};
			String[] logicalFields =
				{};

			// Each where row holds a column, an operator code, a "?" bind placeholder and a
			// connector to the next row.
			String [][] sqlWhere = {
			  {"T03.FLDUDFNAM","EQ","?","OR"," "}
			 ,{"T04.STRING","CT","?","AND"," "}
			 };
			
			sqlFiles = new ArrayList (); 
			// The main file goes first at index 0 and the join files follow at i+1, keeping the
			// same order as sqlJoins.
			sqlFiles.add (0,sqlFile);
			if (sqlJoinFile!=null) {
				for (int i=0; i < sqlJoinFile.length; i++)
					sqlFiles.add (i+1,sqlJoinFile[i]);
			}
			this.sqlJoinType = sqlJoinType;
			this.sqlJoins    = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
			// Runs last, after every SQL setting on this page is assigned.
			setRuntimeSeq();
		}		
	}
	//=============================================================
	// main 
	//=============================================================
	public static void main (String args[]) {
		// Command-line entry point; the arguments are passed unchanged to runCmd.
		new R92351s().runCmd(args);
	}
	//=============================================================
	// runCmd 
	//=============================================================
	public void runCmd (String args[]) {
		// Same query-to-report steps as queryAndSend but without a request or session: no prompt
		// checks, sorting, top-records cut or session saves, and the result goes to writeReport
		// instead of sendPage.
		PageAttrRpt attr = new Page ();
		List report = new ArrayList ();
		// Set before initialization() runs, so that call already sees the command-line mode.
		runFromCommand = true;
		initialization();
		List appFields = attr.appFields();
		setSystemValues(null,appFields,null);
		_query  = new DbQuery (new Mapper (appFields,_appConfig));
		List records = runCmdInit (args,attr,appFields);
		doCalculation (null,records,appFields);
		formatResult (records,appFields,attr);
		doTotals (records,appFields,report,attr);
		Map dataMap = new HashMap ();
		setMapdata (records,report,dataMap,attr);
		// Adds the PDF and graph entries to the same template data the web path builds, before
		// writeReport uses it.
		UtilRpt.setforPDFGraph(dataMap,attr,_library,_appConfig,this);
		attr.emptyRow = new Field();
		writeReport(attr,dataMap,report);
	}
}

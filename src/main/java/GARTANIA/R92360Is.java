/*
 * A report servlet that turns request parameters into prompt values, runs one SQL query over a
 * base file left-outer-joined to a second file, and renders the rows grouped by RPTNAM with
 * subtotals and a grand total. doGet decides between showing the prompt, re-sorting a report
 * already held in the session, handing the work to a background email runnable, or running
 * queryAndSend. Rows go through the pipeline Mapper, doCalculation, formatResult, doTotals and
 * setMapdata, in that order, before sendPage renders them. The totals logic keeps two levels:
 * index 0 is the grand total and index 1 is the per-RPTNAM subtotal. runCmd replays the same
 * pipeline from the command line and writes the report instead of serving a page.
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

public class R92360Is extends ReportServlet {
	private Logger log = LogManager.getLogger(R92360Is.class);

	/**
	 * Steps run in a fixed order. Request values go into the field list first, then the user view
	 * may redirect, then config reload and security checks run, and the query runs last. Each
	 * early return leaves the response already committed by the step that returned.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) 
	throws ServletException, IOException {
		log.info("=====> " + _library + "/" + _appName + " starts...");
		
		Page attr = new Page();  		
		List appfields = applyRequestsToAppfields(request, response, attr);
		String msg0 = getRequests(request, response, attr);
		// _query is built before the msg0 check, so the Mapper is in place even when getRequests
		// ends the request early.
		_query = new DbQuery(new Mapper(appfields, _appConfig));
		if (msg0 != null) return;  			

    	HttpSession session = request.getSession();
   		ServletContext context = getServletContext();
		UserDefinedView myView = new UserDefinedView(request, response, 
				context, _library + "." + _appName + "s", getVisitor(request).getLoginUser());
		// A non-zero result means the view code has already answered the request, so nothing more
		// may be written to the response.
		int redirected = myView.runUserDefinedView(session);
		if (redirected != 0) return;
		
		if (session.isNew()) {
			attr.isFirstTime = true;
		}		

		// init=1 clears PageMaker state and reloads the application configuration before
		// checkReload and the errorMsg test read it.
		if (attr.init == 1) {
			PageMaker.reset();
			loadAppConfig(null, null);
		}  			
		
		checkReload(attr, request);
		
		if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, 
					"Application failed for reason: " + _appConfig.errorMsg);
			return;
		}		
		
		Map dataMap = new HashMap();  			
		dataMap.put("view_select_list", myView.viewSelectList);
		setSubtotalLevelsForMap(dataMap, request);  			
		
		// With reorder=Y the report saved in the session is re-sorted and re-rendered without
		// touching the database. If no report is in the session, the code falls through to a
		// normal run.
		if (attr.reorder != null) {
			if (attr.reorder.equals("Y")) {
				List report = (List) session.getAttribute(_sessionKeyForReport);
				if (report != null) {  					
					report = sortReport(report, attr);
					report = TableSection.checkTop10(report, _appConfig.top_records);
					setGreyNames(appfields, attr);
					String dspsql = (String) session.getAttribute(_sessionKeyForDspSQL);
					attr.isReportPage = true;
					UtilRpt.writeHeadSplash(attr, getClass(), response);
					List savedRecords = getRecordsInSession(request, attr);
					formatResult(savedRecords, appfields, attr);
					setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);      			        				
					SqlStatement sqlstmt = getInitSql2(attr); 
					setVariables(request, response, dataMap, appfields, attr, sqlstmt);
					sendPage(request, response, report, attr, dataMap);  					
					return;
				}
			}
		}

		// Any answer other than "OK" becomes the page message and forces run=0, which sends the
		// user to the prompt page below.
		String appSec = appSec(request, _library, _appName);		
		if (!appSec.equals("OK")) {
			attr.setMessage(appSec);
			attr.setRun(0);
		}		

		SqlStatement sqlstmt = getInitSql2(attr);  		

		setVariables(request, response, dataMap, appfields, attr, sqlstmt);  			
		
		// run=0 means no report was asked for (or security refused it), so only the prompt page is
		// built.
		if (attr.getRun() == 0) {  				
			checkAdvSec(request, response, attr, appfields, sqlstmt);
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);  			
			displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);  					
			return;  				
		}


		// Prompt keys are validated before any SQL is changed. On error, each runtime sequence's
		// error code is replaced by its message text, starting from index 1, so the entry at index
		// 0 keeps its value.
		attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);   

		if (attr.hasError) {
			int n = attr.getRuntimeSequences().size();
			for (int i = 1; i < n; i++) {
				RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
				rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
			}
			checkAdvSec(request, response, attr, appfields, sqlstmt);
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);
			// onePage=1 shows the errors on the single combined page with no report rows.
			// Otherwise the separate prompt page is shown.
			if (attr.appConfig.onePage == 1) {
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);
				sendPage(request, response, null, attr, dataMap);
	    	} else {
	    		displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
	    	}
			return;
		}
		// The SQL builder is chosen by database type. changeForPrompt folds the validated prompt
		// values into sqlstmt, which is then kept in the session for later requests.
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);			
		ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
		rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
		session.setAttribute(_sessionKeyForStmt, sqlstmt);
		checkAdvSec(request, response, attr, appfields, sqlstmt);
		CheckSecureBy(request, sqlstmt, attr); 
		// The CALCULA001 request value is placed into the field list and the statement before the
		// statement is run, in both the email path and queryAndSend.
		setSystemValues(request, appfields, sqlstmt); 

		// The redirect goes out before the email work starts, so the browser is released at once.
		// The runnable keeps a copy of the request and a response of its own, and this call pauses
		// 1.5 s before returning. An interrupt during the pause is only printed and does not stop
		// the return.
		if (attr.getEmail_send() == 1) {
			response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
			Runnable email = new R92360It(request, response, dataMap, appfields, 
					attr, sqlstmt);
			new Thread(email).start();	
			try { Thread.sleep(1500L); } catch (InterruptedException e) { e.printStackTrace(); }
			return;
    	} 

		queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt); 

		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}
	
	/**
	 * The steps depend on their order. doCalculation fills CALCULA001_o before formatResult turns
	 * raw values into display text, and doTotals reads only the raw _o values. The unsorted report
	 * is saved for advanced sort before the column sort and the top-records cut are applied.
	 */
	void queryAndSend(HttpServletRequest request, HttpServletResponse response, Map dataMap,
			List appfields, PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt)
		throws ServletException, IOException {
		_query = new DbQuery(new Mapper(appfields, _appConfig)); 
		UtilRpt.writeHeadSplash(attr, getClass(), response);
		String[] dspsqlar = new String[1];
		List records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);
		doCalculation(request, records, appfields);
		formatResult(records, appfields, attr); 
		List report = new ArrayList(); 
		doTotals(records, appfields, report, attr); 
		setMapdata(records, report, dataMap, attr);
		HttpSession session = request.getSession();
		if (attr.getAdvancedSort() == 1) {
			saveReportInSession(request, report, attr);
		}		
		if (attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0) {
			report = sortReport(report, attr);
		}
		// Only report2, after the top-records limit, is rendered; the full report stays as it was
		// saved in the session.
		List report2 = TableSection.checkTop10(report, _appConfig.top_records); 
		setDebugData(dspsqlar[0], attr, request);
		attr.isReportPage = true;
		attr.emptyRow = new Field();    	
		sendPage(request, response, report2, attr, dataMap);		
	}
		
	/**
	 * Runs the query and returns the mapped rows. It also puts the SQL text that actually ran into
	 * dspsqlar[0], so the caller can show it as debug data. The sort column is always the first
	 * key field, which here is RPTNAM. The default sort_typ is 1 when that key is ASC and 0
	 * otherwise, and a request parameter can override it.
	 */
	List queryList(HttpServletRequest request, HttpServletResponse response, Map dataMap,  List appfields, 
			PageAttrRpt attr, Visitor visitor, String[] dspsqlar, SqlStatement sqlstmt) 
			throws ServletException, IOException {	   	
	   	
		AppField firstKey = AppField.firstKey(appfields);
		attr.setSort_column(firstKey.name); 		
		int sortTypeApp = firstKey.key.getAscDesc().equals("ASC") ? 1 : 0;
		int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
		attr.setSort_type(sortType);
		setGreyNames(appfields, attr); 
		List records = new ArrayList();
		String dspsql = sqlstmt.sqlstmt;

		// When attr.hasError is set, no query runs: the result is an empty list and dspsqlar holds
		// the unexecuted statement text.
		if(!attr.hasError) {   
			QueryObj qr = new QueryObj(); 
			runQuery(qr, sqlstmt, attr); 
			records = qr.getListResult();
			saveRecordsInSession(request, records, attr);
		  	// The one-page session entry is cleared on every query. It is filled again only for
		  	// one-page selection requests that return at least one row, and dbRecordExist mirrors
		  	// whether that happened.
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
			// A query error takes precedence over the "record-does-not-exist" message, so an empty
			// result caused by an error reports the error.
			String runError = qr.getError();
			if( runError != null && runError.trim().length() > 0) {
				attr.setMessage(UtilRpt.msgDesc(qr.getError(), null, _appConfig));
			} else if (records.size() == 0) {
				attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));
			}	
			// Outside the prompt page, a result larger than max_web_records is emptied entirely,
			// not truncated. For example, with a limit of 500, 501 rows give an empty list.
			if (records.size() > _appConfig.max_web_records 
				&& !attr.ispromptPage) {
				records.clear();
			}
		  	dspsql = qr.getSql().sqlstmt;}
		dspsqlar[0] = dspsql;
		return records;			
	}	
   
    /**
     * showTotalDft index 0 is the grand total (on by default) and index 1 is the RPTNAM subtotal
     * (off by default). These are the same indexes doTotals and addSection use.
     */
    public void initApplicationAttributes() {
		_appName = "R92360I";
		_appNumber = 92360;
		_library = "GARTANIA";
		_showDetailDft = 1;
		_showTotalDft[0] = 1;
		_showTotalDft[1] = 0;
    	_newPage[1] = false;    	  
    }    

	/**
	 * G_TOTAL and S_RPTNAM carry the show flags for total levels 0 and 1. Both default to 0 when
	 * absent.
	 */
	public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request) {
		dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0) ); 
		dataMap.put("S_RPTNAM", Util.getRequestParam(request, "S_RPTNAM", 0) ); 
	}
	
	/**
	 * Template data for rendering. "row" is the first record and "row0" is the last, and both are
	 * blank Fields when there are no records. The grand total is subtotal index 0 of the last
	 * section, which doTotals always builds at level 0.
	 */
	public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr) {
		int rows = records.size();  
		Field f0 =  rows > 0 ? (Field) records.get(0) : new Field();  
		Field fl =  rows > 0 ? (Field) records.get(rows - 1) : new Field();  
		Field fg = new Field();
		if (report.size() > 0) {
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
		dataMap.put("CALCULA001", ""); 		
	}	   
 
    /**
     * Copies the display switches from the request into the page: D_DETAIL for detail rows, and
     * G_TOTAL and S_RPTNAM for the two total levels. A missing parameter becomes 0, which hides
     * that part.
     */
    List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
	
		List appfields = attr.appFields();   
		setFieldsAttr(req, attr, appfields); 
		attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
		attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0); 
		attr.showTotal[1] = Util.getRequestParam(req, "S_RPTNAM", 0); 
		return appfields; 
    }
   
    /**
     * For one-page selection requests that pass application security, a summary query is run with
     * details hidden and subtotals shown. Its rows reach the session through queryList, and the
     * returned list itself is not kept. The page is then rendered with a null report.
     */
    void displayPrompt(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, 
    		PageAttrRpt attr, SqlStatement sqlstmt) throws ServletException, IOException {
	   
		setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);
		dataMap.put("CALCULA001", Util.getRequestParam(request, "CALCULA001", "")); 
  		if ( attr.requestType == Constants.REQ_1PAGE_SELECTIONS) 
		   	setDropdowns(appfields, attr, sqlstmt);  	 
	   	String sesKey = _library + _appName + _sessionKey1PageReportRecords;
	   	request.getSession().setAttribute(sesKey, null);  
	   	if ( attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK")) {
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

	/**
	 * Fills CALCULA001_o on every row with the HTML-escaped system value taken from the field
	 * list. The first assignment in each pass uses the value from the previous pass, which is the
	 * empty string for the first row, and the second assignment replaces it.
	 */
	void doCalculation(HttpServletRequest req, List rows, List appfields) {
			
		CalcUtil util = new CalcUtil();
		String workFld = "";
		String CALCULA001 = "";	
		Field row;

		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			row = (Field) iter.next();
			row.setCALCULA001_o( util.htmlChar(CALCULA001) );

			CALCULA001 = AppField.sysval("CALCULA001", appfields);
 			row.setCALCULA001_o( util.htmlChar(CALCULA001) );
		}
	}

	/**
	 * Takes CALCULA001 from the request (empty string when absent), stores it on the field list,
	 * and copies the calculated values into the statement.
	 */
	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
		CalcUtil util = new CalcUtil();
		String val = "";
		val = Util.getRequestParam(req, "CALCULA001", ""); 
		CalcSystemValue.setValue(appfields, "CALCULA001", val);  
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}
	
	/**
	 * Uses the page's output format. addSection formats totals with a default NumberFormat
	 * instead.
	 */
	void formatResult(List rows, List appfields, PageAttrRpt attr) {
		FormatNumber fmt = new NumberFormat(attr.outfmt);
		Field row;
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			row = (Field) iter.next();
			formatRow(row, appfields, fmt);
		}
	}

	/**
	 * Writes each display string from its raw _o value. Field names are looked up in appfields by
	 * their external name, so CSATP_R is formatted under "CSAT#R".
	 */
	void formatRow(Field row, List appfields, FormatNumber fmt) {
		row.setCSATP_R( fmt.format(row.getCSATP_R_o(), "CSAT#R", appfields) );
		row.setCSAPPD( fmt.format(row.getCSAPPD_o(), "CSAPPD", appfields) );
		row.setCSMODL( fmt.format(row.getCSMODL_o(), "CSMODL", appfields) );
		row.setRETDS( fmt.format(row.getRETDS_o(), "RETDS", appfields) );
		row.setDATLST( fmt.format(row.getDATLST_o(), "DATLST", appfields) );
		row.setTIMESR( fmt.format(row.getTIMESR_o(), "TIMESR", appfields) );
		row.setPRCRT( fmt.format(row.getPRCRT_o(), "PRCRT", appfields) );
		row.setCALCULA001( fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields) );
		row.setRPTNAM( fmt.format(row.getRPTNAM_o(), "RPTNAM", appfields) );
		row.setRETRN( fmt.format(row.getRETRN_o(), "RETRN", appfields) );
	}

	/**
	 * Groups consecutive rows by RPTNAM, so input that is not ordered by RPTNAM yields several
	 * groups for the same name. Example with RPTNAM values A, A, B: at B a level-1 section holds
	 * the two A rows and their subtotal. The final level-0 section holds B, the grand total of all
	 * three rows and B's subtotal.
	 */
	void doTotals(List rows, List appfields, List report, PageAttrRpt attr) {
		List details = new ArrayList();
		int subTotals = 1 + 1; 
		Field[] totals = new Field[subTotals];
		for (int i = 0; i < subTotals; i++) {
			totals[i] = new Field();
		}

		String saveRPTNAM = ""; 
		
		boolean firstTime = true;
		Field row;
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			row = (Field) iter.next();

 			// A group break only emits a section when key level 1 is included. Otherwise all rows
 			// collect into the single final section.
 			if ( !firstTime && !UtilRpt.compString(saveRPTNAM, row.getRPTNAM_o()) ) {
 				if ( attr.includeKey(1) ) {
					addSection(details, totals, 1, appfields, report, attr);
 					details = new ArrayList();
 				}
			}

			details.add(row);
			addSubtotal1(totals, row);
			saveRPTNAM = row.getRPTNAM_o();
			firstTime = false;
		}
			// No rows means no sections, so setMapdata falls back to a blank grand total.
			if ( !(rows.size() <= 0) ) {
			addSection(details, totals, 0, appfields, report, attr);
			}
	}

	/**
	 * Adds the row into both levels. Numeric columns are summed, and text columns and CALCULA001
	 * take the latest row's value, so a total shows the last row's text.
	 */
	void addSubtotal1(Field[] totals, Field row) {
		for(int i = 0; i < totals.length; i++) {
			Field total = totals[i];
			total.setCSATP_R_o( total.getCSATP_R_o().add( row.getCSATP_R_o() ) );
			total.setCSAPPD_o( row.getCSAPPD_o() );
			total.setCSMODL_o( row.getCSMODL_o() );
			total.setRETDS_o( row.getRETDS_o() );
			total.setDATLST_o( total.getDATLST_o().add( row.getDATLST_o() ) );
			total.setTIMESR_o( total.getTIMESR_o().add( row.getTIMESR_o() ) );
			total.setPRCRT_o( row.getPRCRT_o() );
			total.setCALCULA001_o( row.getCALCULA001_o() );
			total.setRPTNAM_o( row.getRPTNAM_o() );
			total.setRETRN_o( total.getRETRN_o().add( row.getRETRN_o() ) );
		}
	}

	/**
	 * A section at level L gets dsp=0 placeholder Fields for the levels below L, then one entry
	 * for each level from L up. A level whose show flag is off gets a dsp=0 placeholder in
	 * getSubtotals, while getSubtotalsc always receives the real total. Each emitted total is then
	 * reset, so the next group starts from zero.
	 */
	void addSection(List details, Field[] totals, int level, List appfields, List report, PageAttrRpt attr) {
		FormatNumber fmt = new NumberFormat();
		TableSection section = new TableSection();
		section.setLevel(level);
		section.setLastDetail(details);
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
			// setCalcTotal runs only for the level-0 section, that is, once at the end of the
			// report, with both totals.
			if (level < totals.length - 1) {
				setCalcTotal(report, i, totals[i]);
			}
			totals[i] = new Field();
		}
		report.add(section);
	}
	
    void checkAdvSec(HttpServletRequest request, HttpServletResponse response, Page attr, 
			List appfields,	SqlStatement sqlstmt) {
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);			
    }  
    
	/**
	 * With sortTotals, whole sections are ordered by their subtotal at lastLvl. Otherwise detail
	 * Fields are compared directly. Collections.sort is stable, so equal keys keep their current
	 * order.
	 */
	public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals) {
		if (sortTotals) {
			Collections.sort(list, new Sorter(sortCol, colType, lastLvl));  
		} else {
			Collections.sort(list, new Sorter(sortCol, colType));  
		}		
	}

	
	/**
	 * Compares by the raw _o value of the column named by name. A name that matches no column
	 * compares every pair as 0, which leaves the order unchanged.
	 */
	class Sorter implements Comparator {
		private String name;
		private int aord;
		private int lastLvl;
		private boolean sortTotals;
        
		public Sorter(String name, int aord) {
			this.name = name;
			// aord=1 maps to -1, which reverses CompareValue's order. Any other value keeps it.
			this.aord = aord == 1 ? -1 : 1;
		}
		
		public Sorter(String name, int aord, int lastLvl) {
			this(name, aord);
			this.lastLvl = lastLvl;
			sortTotals = true;
		}

		public int compare(Object o1, Object o2) {
			int comp = 0;
			Field f1 = null;
			Field f2 = null;
			if (sortTotals) {
				TableSection sec1 = (TableSection) o1;
				TableSection sec2 = (TableSection) o2;
				// lastLvl must be a valid index in every section's subtotal list, or get throws.
				f1 = (Field) sec1.getSubtotals().get(lastLvl);
				f2 = (Field) sec2.getSubtotals().get(lastLvl);
			} else {
				f1 = (Field) o1;
				f2 = (Field) o2;				
			}
			if (name.equals("CSAT#R")) {
				comp = CompareValue.compare(f1.getCSATP_R_o(), f2.getCSATP_R_o(),
					" ", " ", "");
			}
			if (name.equals("CSAPPD")) {
				comp = CompareValue.compare(f1.getCSAPPD_o(), f2.getCSAPPD_o(),
					" ", " ", "");
			}
			if (name.equals("CSMODL")) {
				comp = CompareValue.compare(f1.getCSMODL_o(), f2.getCSMODL_o(),
					" ", " ", "");
			}
			if (name.equals("RETDS")) {
				comp = CompareValue.compare(f1.getRETDS_o(), f2.getRETDS_o(),
					" ", " ", "");
			}
			if (name.equals("DATLST")) {
				comp = CompareValue.compare(f1.getDATLST_o(), f2.getDATLST_o(),
					" ", " ", "");
			}
			if (name.equals("TIMESR")) {
				comp = CompareValue.compare(f1.getTIMESR_o(), f2.getTIMESR_o(),
					" ", " ", "");
			}
			if (name.equals("PRCRT")) {
				comp = CompareValue.compare(f1.getPRCRT_o(), f2.getPRCRT_o(),
					" ", " ", "");
			}
			if (name.equals("CALCULA001")) {
				comp = CompareValue.compare(f1.getCALCULA001_o(), f2.getCALCULA001_o(),
					" ", " ", "");
			}
			if (name.equals("RPTNAM")) {
				comp = CompareValue.compare(f1.getRPTNAM_o(), f2.getRPTNAM_o(),
					" ", " ", "");
			}
			if (name.equals("RETRN")) {
				comp = CompareValue.compare(f1.getRETRN_o(), f2.getRETRN_o(),
					" ", " ", "");
			}
			return comp * aord;
		}
	}	 	
    
	/**
	 * Maps result-set columns 1 to 9 by position, so the SELECT column order must match.
	 * CALCULA001 is not read here; doCalculation fills it later.
	 */
	static class Mapper extends ResultMapper {
		private List appFields;
		private AppConfigRpt appConfig;
		public Mapper(List appFields, AppConfigRpt appConfig) {
			this.appFields = appFields;
			this.appConfig = appConfig;
		}
		public Object mapRow(ResultSet rs, int idx) throws SQLException {
			Field row = new Field();
			// A null numeric column becomes zero before rounding, so the later BigDecimal.add
			// calls in addSubtotal1 get a value.
			BigDecimal bg1 = checkNull(rs.getBigDecimal(1));
			bg1 = CalcUtil.checkRound(bg1, appConfig.roundDetail, "CSATP_R", appFields);
			row.setCSATP_R_o( bg1 );
			row.setCSAPPD_o( rs.getString(2) );
			row.setCSMODL_o( rs.getString(3) );
			row.setRETDS_o( rs.getString(4) );
			BigDecimal bg5 = checkNull(rs.getBigDecimal(5));
			bg5 = CalcUtil.checkRound(bg5, appConfig.roundDetail, "DATLST", appFields);
			row.setDATLST_o( bg5 );
			BigDecimal bg6 = checkNull(rs.getBigDecimal(6));
			bg6 = CalcUtil.checkRound(bg6, appConfig.roundDetail, "TIMESR", appFields);
			row.setTIMESR_o( bg6 );
			row.setPRCRT_o( rs.getString(7) );
			row.setRPTNAM_o( rs.getString(8) );
			BigDecimal bg9 = checkNull(rs.getBigDecimal(9));
			bg9 = CalcUtil.checkRound(bg9, appConfig.roundDetail, "RETRN", appFields);
			row.setRETRN_o( bg9 );
			return row;
		}
    	BigDecimal checkNull(BigDecimal bd) {
    	    return bd == null ? new BigDecimal(0) : bd;
    	}
	}

	/**
	 * One report row or total. Each column has a display string and a raw _o value. Sorting and
	 * totals read the _o values, and rendering reads the strings. dsp is 1 for real rows and 0 for
	 * the placeholders addSection inserts.
	 */
	public static class Field implements FieldRow, Serializable {
		private String CSATP_R = "";
		private BigDecimal CSATP_R_o = new BigDecimal(0);
		private String CSAPPD = "";
		private String CSAPPD_o = "";
		private String CSMODL = "";
		private String CSMODL_o = "";
		private String RETDS = "";
		private String RETDS_o = "";
		private String DATLST = "";
		private BigDecimal DATLST_o = new BigDecimal(0);
		private String TIMESR = "";
		private BigDecimal TIMESR_o = new BigDecimal(0);
		private String PRCRT = "";
		private String PRCRT_o = "";
		private String CALCULA001 = "";
		private String CALCULA001_o = "";
		private String RPTNAM = "";
		private String RPTNAM_o = "";
		private String RETRN = "";
		private BigDecimal RETRN_o = new BigDecimal(0);
		private int dsp;
		public  String getCSATP_R() { return CSATP_R; }
		public  void setCSATP_R(String value) { CSATP_R = value; }
		public  BigDecimal getCSATP_R_o() { return CSATP_R_o; }
		public  void setCSATP_R_o(BigDecimal value) { CSATP_R_o = value; }
		public  String getCSAPPD() { return CSAPPD; }
		public  void setCSAPPD(String value) { CSAPPD = value; }
		public  String getCSAPPD_o() { return CSAPPD_o; }
		public  void setCSAPPD_o(String value) { CSAPPD_o = value; }
		public  String getCSMODL() { return CSMODL; }
		public  void setCSMODL(String value) { CSMODL = value; }
		public  String getCSMODL_o() { return CSMODL_o; }
		public  void setCSMODL_o(String value) { CSMODL_o = value; }
		public  String getRETDS() { return RETDS; }
		public  void setRETDS(String value) { RETDS = value; }
		public  String getRETDS_o() { return RETDS_o; }
		public  void setRETDS_o(String value) { RETDS_o = value; }
		public  String getDATLST() { return DATLST; }
		public  void setDATLST(String value) { DATLST = value; }
		public  BigDecimal getDATLST_o() { return DATLST_o; }
		public  void setDATLST_o(BigDecimal value) { DATLST_o = value; }
		public  String getTIMESR() { return TIMESR; }
		public  void setTIMESR(String value) { TIMESR = value; }
		public  BigDecimal getTIMESR_o() { return TIMESR_o; }
		public  void setTIMESR_o(BigDecimal value) { TIMESR_o = value; }
		public  String getPRCRT() { return PRCRT; }
		public  void setPRCRT(String value) { PRCRT = value; }
		public  String getPRCRT_o() { return PRCRT_o; }
		public  void setPRCRT_o(String value) { PRCRT_o = value; }
		public  String getCALCULA001() { return CALCULA001; }
		public  void setCALCULA001(String value) { CALCULA001 = value; }
		public  String getCALCULA001_o() { return CALCULA001_o; }
		public  void setCALCULA001_o(String value) { CALCULA001_o = value; }
		public  String getRPTNAM() { return RPTNAM; }
		public  void setRPTNAM(String value) { RPTNAM = value; }
		public  String getRPTNAM_o() { return RPTNAM_o; }
		public  void setRPTNAM_o(String value) { RPTNAM_o = value; }
		public  String getRETRN() { return RETRN; }
		public  void setRETRN(String value) { RETRN = value; }
		public  BigDecimal getRETRN_o() { return RETRN_o; }
		public  void setRETRN_o(BigDecimal value) { RETRN_o = value; }		
		public int getDsp() {return this.dsp;}
		public Field() {
			dsp = 1;
		}
		public Field(int dsp) {
			this.dsp = dsp;
		}
		/**
		 * Returns the ten display strings in the same column order as appFields.
		 */
		public List rowValues() {
			List row = new ArrayList();
			row.add(CSATP_R);
			row.add(CSAPPD);
			row.add(CSMODL);
			row.add(RETDS);
			row.add(DATLST);
			row.add(TIMESR);
			row.add(PRCRT);
			row.add(CALCULA001);
			row.add(RPTNAM);
			row.add(RETRN);
			return row;
		}
	}
       
	/**
	 * Describes the report's fields, files, joins and selection conditions. The constructor runs
	 * setFiles, so every new Page has its SQL source set before use.
	 */
	public static class Page extends PageAttrRpt {

    	public Page() {
    		setFiles(); 
    	}

		public void setAdvSearchValues(List fields) {
		}
		
	    /**
	     * Defines ten fields. RPTNAM is key 1, ascending, which makes it the first key that
	     * queryList sorts on and the break field in doTotals. CALCULA001 is a calculated field
	     * with no database column.
	     */
	    public List appFields() {
	    	AppField fld = null;
	    	List fields = new ArrayList();
			fld = new AppField("CSAT#R", 3, "00", " ", " ", 1, "", "C/S Application Type #", "####");
			fields.add(fld);
	    	fld = new AppField("CSAPPD", 50, "  ", " ", " ", 2, "", "C/S Appl. Type Desc.", "");
			fields.add(fld);
	    	fld = new AppField("CSMODL", 1, "  ", " ", " ", 2, "", "C/S Module", "");
			fields.add(fld);
	    	fld = new AppField("RETDS", 30, "  ", " ", " ", 1, "", "Retrieval Title", "");
			fields.add(fld);
	    	fld = new AppField("DATLST", 6, "00", " ", " ", 1, "", "Date Last Run", 
					"###############################-##-##");
			fields.add(fld);
	    	fld = new AppField("TIMESR", 5, "00", " ", " ", 1, "", "Days Run", "-###0;###0");
			fields.add(fld);
	    	fld = new AppField("PRCRT", 10, "  ", " ", " ", 1, "", "Creator", "");
			fields.add(fld);
 	    	fld = new AppField("CALCULA001", 99, "  ", " ", " ", 0, "", "Template Title", "");
	    	fld.setCalc(false, "Regular Calc", "cst", "N");
			fields.add(fld);
	    	fld = new AppField("RPTNAM", 10, "  ", " ", " ", 1, "", "Ret RPG Name", "");
	    	fld.setKey(1, "ASC", null, null);
			fields.add(fld);
	    	fld = new AppField("RETRN", 5, "00", " ", " ", 1, "", "Retrieval #", "####");
			fields.add(fld);
			addLogicals(fields);
	    	return fields;
	    }
	    
	    /**
	     * The base file is entry 0 of sqlFiles and each join file follows at i+1, matched with
	     * sqlJoins[i]. Each sqlWhere entry holds column, operator, value and connector. The "?"
	     * value marks a parameter that the prompt supplies. setRuntimeSeq must run after sqlWhere
	     * is assigned.
	     */
	    void setFiles() { 
			String sqlFile = "GARTANIA.FENNELIN14 T01";
			boolean hasJoinFile = true;
			String sqlJoinType = " left outer join";			
			String[] sqlJoinFile = { "MRCAPPLLIB.FENNELIN88 T02" };
			String[] sqlJoins = { "T01.CSAT#R=T02.CSAPP# " };
			String[] logicals = { };
			String[] logicalFields = { };
			String[][] sqlWhere = { { "T02.CSMODL", "EQ", "I", "AND", " "}, { "T01.CSAT#R", "EQ", "?", "AND", " "} };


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
    
	 
	 public static void main(String[] args) {
		new R92360Is().runCmd(args);
	 }

	 /**
	  * Runs the same pipeline as queryAndSend without a request. It has no sorting, no top-records
	  * cut and no session use, adds graph data for PDF output, and writes the report through
	  * writeReport.
	  */
	 public void runCmd(String[] args) {
				
		PageAttrRpt attr = new Page();

		List report = new ArrayList();
		runFromCommand = true; 
		initialization();
		List appFields = attr.appFields();   
		// The statement is passed as null because none exists yet. runCmdInit builds the statement
		// from args and returns the rows.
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

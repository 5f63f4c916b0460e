/*
 * Builds a report, for the web and from the command line, over the calculated numeric column
 * CALCULA001 and the FIELD and FLDUDFNAM columns. The data comes from one table left-joined to a
 * second table on FIELD, keeping only rows whose T02.FLDUDFNAM is not blank. doGet copies request
 * parameters into a Page and runs the view, reload and security checks. It then redisplays a
 * report kept in the session, shows the prompt, hands the work to an email task, or calls
 * queryAndSend. The query path maps rows into Field objects through Mapper, formats them, groups
 * consecutive rows by FLDUDFNAM into TableSection objects in doTotals, and fills the template map
 * in setMapdata before sending. runCmd drives the same steps and writes the report to a file.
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

/** * GARTANIA  R92310 *
 GARTANIA.FENNELIN25 T01,   Field                                               
 left outer join GARTANIA.FENNELIN02 T02 * Where = T02.FIELD *                  
 * Where = T01.FIELD ,                                                 
 * Where = T02.FLDUDFNAM NE *BLANK AND ,                               

 */
public class R92310s extends ReportServlet {
private Logger log = LogManager.getLogger(R92310s.class);


/**
 * Handles one request in a fixed order: parameters, then view redirect, config reload, the reorder
 * shortcut, security, the prompt or error page, and finally the email or query path. Each branch
 * that sends or redirects returns at once, so only one page is written per request.
 */
public void doGet(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException {
	log.info("=====> " + _library+"/"+_appName+ " starts...");

	Page attr = new Page();
	// Reads D_DETAIL, G_TOTAL and S_FLDUDFNAM into attr.showDetail and attr.showTotal[0..1], each
	// defaulting to 0, so totals are hidden unless the request asks for them.
	List appfields = applyRequestsToAppfields(request, response, attr);
	
	
	// Check if any request parameters are passed in to use in place of prompt values
	String msg0 = getRequests(request, response, attr);
	
	// db read and map result
	_query = new DbQuery(new Mapper(appfields, _appConfig));
		 
	// The DbQuery is already built at this point, but a non-null message from getRequests ends
	// handling here without this method writing anything further.
	if (msg0 != null) {
		return;
	}
	// Check Dyanmic View
	HttpSession session = request.getSession();
	ServletContext context = getServletContext();
	UserDefinedView myView = new UserDefinedView(request, response, context,  
			_library + "." + _appName + "s", 				
			getVisitor(request).getLoginUser());
	// A non-zero result means the user-defined view handler redirected the request, so no page is
	// produced here.
	int redirected = myView.runUserDefinedView(session);
	if (redirected != 0) {
		return;
	}	

	if (session.isNew()) {
		attr.isFirstTime = true;
	}

	// reset templates and reload config
	if (attr.init == 1) {
		// An init value of 1 clears the cached page templates and reloads the configuration before
		// checkReload runs, so the error check below sees the fresh config.
		PageMaker.reset();
		loadAppConfig(null, null);  
	}      
	checkReload(attr, request);  
	
	// A configuration error left after reloading ends the request with HTTP 500 and the config's
	// message.
	if (_appConfig.errorMsg != null) {
		response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR
				, "Application failed for reason: " + _appConfig.errorMsg);
		return;			
	}
	////////
		
	// map for the next page
	Map dataMap = new HashMap();
	// put the User Defined View select list
	dataMap.put("view_select_list", myView.viewSelectList);
	// subtotal levels
	setSubtotalLevelsForMap(dataMap, request);

	// Check if re-order request
	if (attr.reorder != null &&
			attr.reorder.equals("Y")) {
		// Reorder shortcut: sorts the report saved in the session by an earlier query and trims it
		// with checkTop10 to _appConfig.top_records sections, without accessing the database.
		List report = (List) session.getAttribute(_sessionKeyForReport);
		if (report != null) {
			
			// reorder here
			report = sortReport(report, attr);
			report = TableSection.checkTop10(report, _appConfig.top_records);
			
			// check grey name for diplay
			setGreyNames(appfields, attr);

			// get the dspsql saved from query
			String dspsql = (String) session.getAttribute(_sessionKeyForDspSQL);
			
			attr.isReportPage = true;
			// continue to report without access database.
			UtilRpt.writeHeadSplash(attr, getClass(), response);	
			// retrive records in session
			List savedRecords = getRecordsInSession(request, attr);
			formatResult(savedRecords, appfields, attr);
			// The report is read from the session again here, so the grand total in the map comes
			// from the last section of that stored list.
			setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
			
			SqlStatement sqlstmt = getInitSql2(attr);
			// Dynamic Fields
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);
			// Sends the sorted, trimmed list and returns, so the security check and query below
			// are skipped on a reorder.
			sendPage(request, response, report, attr, dataMap);
			return;
		}
	} 
	
	// check application security
	String appSec = appSec(request, _library, _appName);
	// When the security check returns anything but OK, its text becomes the page message and run
	// is forced to 0, so the prompt below is shown instead of running the query.
	if (!appSec.equals("OK")) {
		// keep the messge
		attr.setMessage(appSec);
		// stay in Prompt
		attr.setRun(0);
	} 

	// setup sql to run, 
	SqlStatement sqlstmt = getInitSql2(attr); 
	setVariables(request, response, dataMap, appfields, attr, sqlstmt);
	// Run 0 means the prompt page; setVariables runs again after checkAdvSec so the prompt gets
	// the latest values.
	if (attr.getRun() == 0) {
		// Show Prompt
		checkAdvSec(request, response, attr, appfields, sqlstmt);
		setVariables(request, response, dataMap, appfields, attr, sqlstmt);
		displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
		return;				
	} 

	// check all prompting fields
	attr.hasError = 
		_formEditor.checkPromptKeys2(attr, appfields);			
	// for other fields errors
	if (attr.hasError) {
		// Starts at index 1, so only sequences after the first have their error codes turned into
		// descriptions by msgDesc.
		int n = attr.getRuntimeSequences().size();
		for (int i = 1; i < n; i++) {
			RuntimeSequence rseq = 
				attr.getRuntimeSequences()
				.get(i);
			rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
		}
		checkAdvSec(request, response, attr, appfields, sqlstmt);
		setVariables(request, response, dataMap, appfields, attr, sqlstmt);
		// With onePage set to 1, the errors appear on the combined page with a null report;
		// otherwise the prompt page is redisplayed.
		if (attr.appConfig.onePage == 1) {
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);
			sendPage(request, response, null, attr, dataMap);
		}
		else {
			displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
		}
		return;		
	}
	
	// The SQL builder is chosen by _appConfig.dbtype; changeForPrompt applies the prompt filters
	// and sort to sqlstmt before it is saved in the session under _sessionKeyForStmt.
	SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype); 
	ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
	// change selection, order by for Filters
	rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);	
	session.setAttribute(_sessionKeyForStmt, sqlstmt);

	checkAdvSec(request, response, attr, appfields, sqlstmt);
	
	CheckSecureBy(request, sqlstmt, attr);
	
	// set User/Date values 
	setSystemValues(request, appfields, sqlstmt);
	
	// Email path: the browser is redirected first, then R92310t runs in a new thread with the same
	// request, response, map and statement. This thread waits 1500 ms before returning, and an
	// interruption only prints its stack trace.
	if (attr.getEmail_send() == 1) {
		response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
		// new task for email and create exit
		Runnable email =  new R92310t(request, response, dataMap, appfields, attr, sqlstmt); 
		new Thread(email).start();
		try {
			Thread.sleep(1500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} 
		return;
	}

	queryAndSend(request, response, dataMap, appfields, attr, 
			getVisitor(request), sqlstmt);

	log.info("  -----> " + _library+"/"+_appName+ " ends.");
}

/**
 * Writes the splash header before querying, then runs query, calculation, formatting and totals,
 * fills the map and optionally keeps the report for reordering. It sorts and trims before sending,
 * and rebuilds _query with a fresh Mapper first.
 */
void queryAndSend(HttpServletRequest request, HttpServletResponse response, Map dataMap
		, List appfields, PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt) 
throws ServletException, IOException {
		
	// map and query
	_query = new DbQuery(new Mapper(appfields, _appConfig));

	UtilRpt.writeHeadSplash(attr, getClass(), response);	
	
	// get report records	
	String[] dspsqlar = new String[1];
	// The one-element array is an out parameter that receives the SQL text actually used, later
	// passed to setDebugData.
	List records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);
	
	// do calculation after query
	doCalculation(request, records, appfields);
	// format display  
	formatResult(records, appfields, attr);

	// high volume process here, Start
    List report = new ArrayList();
	doTotals(records, appfields, report, attr);

	setMapdata(records, report, dataMap, attr);
	
	HttpSession session = request.getSession();
    // With advanced sort on, the report is saved before any sorting, which is the list the reorder
    // path in doGet later reads back.
    if (attr.getAdvancedSort() == 1) {
    	saveReportInSession(request, report, attr);
    } 
        	
	// Sorting happens only when a current sort column is set and not empty; otherwise sections
	// keep the order doTotals produced.
	if (attr.getCur_sort_col() != null &&
			attr.getCur_sort_col().length() > 0) {
		// set sort for total level columns
		report = sortReport(report, attr);
	}	
	// high volume process here, End

	List report2 = TableSection.checkTop10(report, _appConfig.top_records);
	
	setDebugData(dspsqlar[0],  attr, request); 

	// send Page
	attr.isReportPage = true;
	// Gives the template a blank Field with dsp 1 to render empty rows.
	attr.emptyRow = new Field();
	sendPage(request, response, report2, attr, dataMap);
}

/**
 * Sets the sort column and direction, runs the query unless attr.hasError is set, and stores the
 * rows in the session. It sets the page message and returns the rows, placing the final SQL text
 * in dspsqlar[0].
 */
List queryList(HttpServletRequest request, HttpServletResponse response, Map dataMap
		, List appfields, PageAttrRpt attr, Visitor visitor, String[] dspsqlar
		, SqlStatement sqlstmt) 
throws ServletException, IOException {
		
	// sort fields and detail fields
	AppField firstKey = AppField.firstKey(appfields); 
	attr.setSort_column(firstKey.name);
	// In Page.appFields the only field given a key is FLDUDFNAM with ASC, so the default sort type
	// is 1 unless the sort_typ parameter overrides it.
	int sortTypeApp = firstKey.key.getAscDesc().equals("ASC") ? 1 : 0; 
	// set sort type
	int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
	attr.setSort_type(sortType);

	// set grey column name
	setGreyNames(appfields, attr);
	
	// get report records	
	List records = new ArrayList();
	// Starts as the text of the statement built before the query; when the query runs it is
	// replaced by the SQL QueryObj reports, which may differ.
	String dspsql = sqlstmt.sqlstmt; 
	if (!attr.hasError) {
		QueryObj queryobj = new QueryObj();	
		/////// query database
		runQuery(queryobj, sqlstmt, attr);					
		records = queryobj.getListResult();  
		saveRecordsInSession(request, records, attr);
		// The one-page session entry is cleared first, then refilled only for one-page selection
		// requests that returned at least one row. dbRecordExist is left false for empty results.
		String sesKey = _library
			+ _appName + _sessionKey1PageReportRecords ;
		if(request!=null && request.getSession()!=null) {
			request.getSession().setAttribute(sesKey, null);	
			if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) { 
				attr.dbRecordExist = false;
				if (records.size() > 0) {
					request.getSession().setAttribute(sesKey, records);
					attr.dbRecordExist = true;
				}
			}
		} 
		
		// A query error message takes precedence; the record-does-not-exist message is used only
		// when there is no error and no rows.
		String runError = queryobj.getError();
		if (runError != null && runError.trim().length() > 0) {
			attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
		}
		else if (records.size() == 0) {
			attr.setMessage(
					UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));			
		}
		// Results larger than max_web_records are dropped on report pages: with a limit of 500,
		// 501 rows leave an empty list. Because the message was chosen before clearing, no "does
		// not exist" message is set for that case.
		if (records.size() > _appConfig.max_web_records &&
		    !attr.ispromptPage) {
			records.clear();	
		}			
		// get the actual SQL being used, may be changed after query
		dspsql = queryobj.getSql().sqlstmt;
	}
	
	dspsqlar[0] = dspsql;
	return records;
}


/**
 * Default display: details hidden, both total levels shown, and no page break flagged for level 1.
 */
public void initApplicationAttributes() {
	_appName      = "R92310";  
	_appNumber    = 92310;
	_library      = "GARTANIA";
	_showDetailDft = 0;
	_showTotalDft[0] = 1;
	_showTotalDft[1] = 1;
	_newPage[1] = false;

	//////////// End Program Variables ///////////////////////
}

/**
 * Put the requested subtotal levels into the page map
 */
public void setSubtotalLevelsForMap(
		Map dataMap,
		HttpServletRequest request) {
	
	// Uses the same parameter names and default of 0 as applyRequestsToAppfields, so the map
	// matches attr.showTotal.
	dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0)); 
	
	dataMap.put("S_FLDUDFNAM", Util.getRequestParam(request, "S_FLDUDFNAM", 0)); 
}


/**
 * row holds the first record and row0 the last; with no records, both are new Fields with dsp 1.
 */
public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr) {
	int rows = records.size();
	Field f0 = rows > 0 ? 
			(Field) records.get(0) : 
			new Field();
	Field fl = rows > 0 ? 
			(Field) records.get(rows-1) : 
			new Field();
	Field fg = new Field();
	if (report.size() > 0) {
		// The last section is the level 0 section doTotals adds at the end, so subtotal 0 is the
		// grand total, or a Field(0) placeholder when G_TOTAL is off.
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


/* 
 * Update the list of fields based on selection criteria on page
 */
List applyRequestsToAppfields(
	HttpServletRequest req, 
	HttpServletResponse res,
	Page attr) {

	// Page.appFields builds a new field list on each call, so request changes made here affect
	// only this request.
	List appfields = attr.appFields();
	
	setFieldsAttr(req, attr, appfields); 
	
	attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
	attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
	attr.showTotal[1] = Util.getRequestParam(req, "S_FLDUDFNAM", 0);
	return appfields;
}


/**
 * Fills the map with empty data and clears the one-page session entry. For one-page selection
 * requests that pass security, it also runs a detail query so queryList can store rows and set
 * dbRecordExist. The page is then sent with a null report.
 */
void displayPrompt(HttpServletRequest request, HttpServletResponse response, Map dataMap
		, List appfields, PageAttrRpt attr, SqlStatement sqlstmt) 
throws ServletException, IOException {
		
	// set up for display page
	setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);

	// dropdowns for screen display
	if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
		setDropdowns(appfields, attr, sqlstmt);
	}
	String sesKey = _library
		+ _appName + _sessionKey1PageReportRecords ;
	request.getSession()
	.setAttribute(sesKey, null);

	if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK")) {
		// get One record for details by clear all totals
		attr.showDetail = 0;
		attr.showTotal[1] = 1;
		SqlStatement sqlstmt_d = getInitSql2(attr);
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype); 
		ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
		rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);	
		CheckSecureBy(request, sqlstmt_d, attr);
		// querylist
		String[] dspsqlar = new String[1];
		setSystemValues(request, appfields, sqlstmt_d);
		queryList(request, response, dataMap, appfields, attr, 
				getVisitor(request),  dspsqlar, sqlstmt_d);
	}
	sendPage(request, response, null, attr, dataMap);
}


/* 
 * Do calculation  
 */
void doCalculation(HttpServletRequest req, List rows, List appfields) {
	
	CalcUtil calc = new CalcUtil();
	String workFld = "";
	double CALCULA001 = 0; 
	Iterator iter = rows.iterator();
	while (iter.hasNext()) {
		Field row = (Field) iter.next();
		CALCULA001  = 
			row.getCALCULA001_o().doubleValue(); 
	}
}


/* 
 * Set system/all low-level fields for main calc
  fields are map name in _appConfig 
 */
void setSystemValues(
		HttpServletRequest req, 
		List appfields, SqlStatement sqlstmt) {

	CalcUtil calc = new CalcUtil();
	String val = "";
	
	// runCmd calls this with a null request and statement.
	CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
}


/* 
 * Format display of screen output  
 */
void formatResult(List rows, List appfields, PageAttrRpt attr) {
	// One formatter built from attr.outfmt is shared by all rows.
	FormatNumber fmt = new NumberFormat(attr.outfmt);
	Iterator iter = rows.iterator();
	while (iter.hasNext()) {
		Field row = (Field) iter.next();
		formatRow(row, appfields, fmt);
	}
}	


/**
 * Fills each display string from its raw _o value; rowValues returns the display strings, so an
 * unformatted row yields empty strings.
 */
void formatRow(Field row, List appfields, FormatNumber fmt) {
	row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
	row.setFIELD(fmt.format(row.getFIELD_o(), "FIELD", appfields));
	row.setFLDUDFNAM(fmt.format(row.getFLDUDFNAM_o(), "FLDUDFNAM", appfields));	
}


/**
 * Control break on FLDUDFNAM: totals[0] is the grand total and totals[1] the group total. A group
 * closes when, after the first row, compString reports the saved and current values differ and
 * attr.includeKey(1) is true. Only runs of adjacent rows group, so equal values that are not
 * consecutive form separate sections. Example: A with 1, A with 2, B with 5 gives a level 1
 * section with total 3, then a final level 0 section with totals 8 and 5.
 */
void doTotals(
	List rows,
	List appfields,
	List report,
	PageAttrRpt attr) {
		
	List details = new ArrayList();
	// FLDUDFNAM
	int subTotals = 2;
	Field[] totals = new Field[subTotals];
	for (int i = 0; i < subTotals; i++) {
		totals[i] = new Field();
	}
	String saveFLDUDFNAM = "";
	boolean firstTime = true;
	Iterator iter = rows.iterator();
	while (iter.hasNext()) {
		Field row = (Field) iter.next();
		if (!firstTime 
				&& (!UtilRpt.compString(saveFLDUDFNAM, 
						 row.getFLDUDFNAM_o())
						// high volume trap start
						)
				&& (attr.includeKey(1))
				// high volume trap end
				) {
			// Level 1 resets only totals[1], so the grand total keeps accumulating across groups.
			addSection(details, totals, 1, appfields, report, attr);

			details = new ArrayList();
		}
		// add row values to total
		details.add(row);
		addSubtotal1(totals, row);
			
		saveFLDUDFNAM = row.getFLDUDFNAM_o();
			
		firstTime = false;
	}
	
	// last group
	if (rows.size() > 0) {
		// Skipped for empty input, so the report stays empty and setMapdata falls back to a blank
		// grand total.
		addSection(details, totals, 0, appfields, report, attr);
	}
}

// sub total row columns for the section
void addSubtotal1(Field[] totals, Field row) {
	 for(int i = 0; i < totals.length; i++) {
		Field total = totals[i];
		total.setCALCULA001_o(
			total.getCALCULA001_o().add(
				row.getCALCULA001_o()));    
		total.setFIELD_o(row.getFIELD_o());    
		total.setFLDUDFNAM_o(row.getFLDUDFNAM_o());    
   }
}


/**
 * Subtotal slots below the level are Field(0) placeholders, so the slot index always equals the
 * total level, which Sorter relies on with lastLvl. Totals from the level upward are formatted
 * with a default NumberFormat when shown, and zeroed after use. subtotalsc always holds the real
 * total.
 */
void addSection(List details, Field[] totals, 
		int level, List appfields,
		List report, PageAttrRpt attr)  {

	FormatNumber fmt = new NumberFormat();
	TableSection section = new TableSection();
	section.setLevel(level);
	section.setLastDetail(details);
	if (attr.showDetail == 1) {
		section.setDelailRows(details);
	}
	Field blank = new Field();
	section.setLastDetailBlank(blank);
	for (int i = 0; i < level; i++) {
		section.getSubtotals().add(new Field(0));
		section.getSubtotalsc().add(new Field(0));
	}
	for(int i = level; i < totals.length; i++) {
		if (attr.showTotal[i] == 1) {
			formatRow(totals[i], appfields, fmt);
			section.getSubtotals().add(totals[i]);
		}
		else {
			section.getSubtotals().add(new Field(0));
		}
		section.getSubtotalsc().add(totals[i]);
		
		// setCalc for next level total
		if (level < totals.length - 1) {
			// Only a level 0 section passes this test, since totals.length - 1 is 1; report does
			// not yet contain the current section.
			setCalcTotal(report, i, totals[i]);
		}
		totals[i] = new Field();
	}

	report.add(section);
}

void checkAdvSec(
		HttpServletRequest request, 
		HttpServletResponse response, 
		Page attr, List appfields, 
		SqlStatement sqlstmt) {
		
	SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype); 
}



// Sort methods  

/** Method: sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals)
 *            list         --- List.  <TableSection Objects>
 *            sortCol      --- String. Column name.
 *            colType      --- int. Sort type.
 *            lastLvl      --- int. Report Total Level
 *            sortTotals   --- boolean. true: report total row only, false: detail row. 
 *
 *  Sorts the list by the given report column
 */
public void sortReportList(List list, String sortCol, int colType,
		int lastLvl, boolean sortTotals) {
	if (sortTotals) {
		Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
	}
	else {
		Collections.sort(list, new Sorter(sortCol, colType));
	}  		
}


/*
 * Inner classes
 */
class Sorter implements Comparator {

	private String name;
	/**
	 * An input of 1 is stored as -1, reversing the order CompareValue gives; any other value keeps
	 * it.
	 */
	private int aord;
	private int lastLvl;
	private boolean sortTotals;
	
	public Sorter(String name, int aord) {
		this.name = name;
		this.aord = (aord == 1 ? -1 : 1);
	}
	
	public Sorter(String name, int aord, int lastLvl) {
		this(name, aord);
		this.lastLvl = lastLvl;
		sortTotals = true;
	}
	
	/**
	 * A column name matching none of the three leaves comp at 0, and since Collections.sort is
	 * stable, the list keeps its order.
	 */
	@Override
	public int compare(Object o1, Object o2) {
		Field f1 = null;
		Field f2 = null;
		if (sortTotals) {
			TableSection sec1 = (TableSection) o1;
			TableSection sec2 = (TableSection) o2;
			f1 = (Field) sec1.getSubtotals().get(lastLvl);
			f2 = (Field) sec2.getSubtotals().get(lastLvl); 
		}
		else {
			f1 = (Field) o1;
			f2 = (Field) o2;
		}
		int comp = 0;
		if (name.equals("CALCULA001")) {
			comp = CompareValue.compare(
					 					  f1.getCALCULA001_o(),
					 					  f2.getCALCULA001_o(),
					 					  " ",
					 					  " ", "");
		}
		if (name.equals("FIELD")) {
			comp = CompareValue.compare(
					 					  f1.getFIELD_o(),
					 					  f2.getFIELD_o(),
					 					  " ",
					 					  " ", "");
		}
		if (name.equals("FLDUDFNAM")) {
			comp = CompareValue.compare(
					 					  f1.getFLDUDFNAM_o(),
					 					  f2.getFLDUDFNAM_o(),
					 					  " ",
					 					  " ", "");
		}
		
		return comp * aord;
	}
}
	
// row mapper - Match column no with AppFields (detail fields first, then sort fields)
static class Mapper extends ResultMapper {

	private List appFields;
	private AppConfigRpt appConfig;
	
	public Mapper(List appFields, AppConfigRpt appConfig) {
		this.appFields = appFields;
		this.appConfig = appConfig;
	}

	public Object mapRow(ResultSet rs, int index) throws SQLException {
		Field row = new Field();
		//  1 CALCULA001 
		BigDecimal bg1 = rs.getBigDecimal(1); 
		// A null numeric value becomes zero before rounding per appConfig.roundDetail, so totals
		// never add null.
		bg1 = checkNull(bg1);
		bg1 = CalcUtil.checkRound(bg1, appConfig.roundDetail, "CALCULA001", appFields);			 
		row.setCALCULA001_o(bg1);
		//  2 FIELD 
		row.setFIELD_o(rs.getString(2)); 
		//  3 FLDUDFNAM 
		row.setFLDUDFNAM_o(rs.getString(3)); 
		return row;
	}

	BigDecimal checkNull(BigDecimal bd) {
		return (bd == null) ? new BigDecimal(0) : bd; 
	}
}
	
/**
 * Each column is held twice, as a raw _o value used for totals and sorting and as a formatted
 * display string. dsp is 1 for normal rows and 0 for placeholder subtotals.
 */
public static class Field implements FieldRow, Serializable {

	// 1 fields with value 
	private String CALCULA001 = "";    
	private BigDecimal CALCULA001_o = new BigDecimal(0);    
	// 2 fields with value 
	private String FIELD = "";    
	private String FIELD_o = "";    
	// 3 fields with value 
	private String FLDUDFNAM = "";    
	private String FLDUDFNAM_o = "";    

	// dsp value
	private int dsp;
	
	public String getCALCULA001() {
		return CALCULA001;
	}
	public void setCALCULA001(String value) {
		CALCULA001 = value;
	}
	public BigDecimal getCALCULA001_o() {
		return CALCULA001_o;
	}
	public void setCALCULA001_o(BigDecimal value) {
		CALCULA001_o = value;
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
	public String getFLDUDFNAM() {
		return FLDUDFNAM;
	}
	public void setFLDUDFNAM(String value) {
		FLDUDFNAM = value;
	}
	public String getFLDUDFNAM_o() {
		return FLDUDFNAM_o;
	}
	public void setFLDUDFNAM_o(String value) {
		FLDUDFNAM_o = value;
	}
													
	public int getDsp() {
		return dsp;
	}
	
	// Default as dsp row
	public Field() {
		this.dsp = 1;
	}

	public Field(int dsp) {
		this.dsp = dsp;
	}

	@SuppressWarnings("rawtypes")
	public List rowValues() {

			List row = new ArrayList();
			row.add(CALCULA001);   
			row.add(FIELD);   
			row.add(FLDUDFNAM);  
			return row;
	} 
	}


/**
 * The constructor runs setFiles, so every new Page carries the table list, join, where clause and
 * runtime sequences.
 */
public static class Page extends PageAttrRpt {
	
	public Page() {
		setFiles();
	}
	

	// override for Advanced Search
	public void setAdvSearchValues(List fields) {
		
	}
	
	/**
	 * Field order here must match Mapper's column positions; FLDUDFNAM is key 1 ascending, which
	 * drives the default sort and the grouping in doTotals.
	 */
	public List appFields() {
			
		AppField fld = null;
		List fields = new ArrayList();
		///////////////////////////////////
		// ! Physical Fields
		///////////////////////////////////
		fld = new AppField("CALCULA001", 1, "00", " ", " ", 0, "", "COUNT", "-#,##0;#,##0");			
		fld.setCalc(true,
					"sql calc", "sql", "Y"); 
		fld.setCalc("", "1");
		fields.add(fld);
	
		fld = new AppField("FIELD", 50, "  ", " ", " ", 1, "", "Field", "");
		fields.add(fld);
		fld = new AppField("FLDUDFNAM", 50, "  ", " ", " ", 2, "", "FLDUDFNAM", "");
		fld.setKey(1, "ASC", 
				null, null);
		fields.add(fld);
	
		addLogicals(fields);
	
		return fields;
	}

	// ! reset the values for file list, JOIN and Where
	
	void setFiles() {
		String sqlFile = "GARTANIA.FENNELIN25 T01";
		boolean hasJoinFile = true;
		String sqlJoinType = " left outer join";
		String[] sqlJoinFile = {
				"GARTANIA.FENNELIN02 T02"};
		String[] sqlJoins = {
				"T01.FIELD=T02.FIELD "};
		String[] logicals = {
		};
		String[] logicalFields = {
		};
		// One condition keeps rows whose T02.FLDUDFNAM is not blank, joined with AND.
		String[][] sqlWhere = {{"T02.FLDUDFNAM", "NE", "*BLANK", "AND", " "}};
		sqlFiles = new ArrayList();
		// The main table is at index 0 and join tables follow in the same order as sqlJoins.
		sqlFiles.add(0, sqlFile);
		if (sqlJoinFile != null) {
		   for (int i = 0; i < sqlJoinFile.length; i++) {
			 sqlFiles.add(i+1, sqlJoinFile[i]);
		   }
		} 
		this.sqlJoinType = sqlJoinType;
		this.sqlJoins = sqlJoins;
		this.sqlWhere = sqlWhere;
		this.logicals = logicals;
		this.logicalFields = logicalFields;
		// for Run Time Prompt
		setRuntimeSeq();  
	}	
}

public static void main(String args[]) {
	new R92310s().runCmd(args);
}

/**
 * Runs the report without a request: runFromCommand is set before initialization. Records come
 * from runCmdInit, follow the same calculation, format and totals steps, and are written by
 * writeReport with PDF graph data added.
 */
public void runCmd(String[] args) {

	PageAttrRpt attr = new Page();
	List report = new ArrayList();
	
	/* Initialization */
	runFromCommand = true;
	initialization();

	// map and query
	List appFields = attr.appFields();
	setSystemValues(null, appFields, null);
	_query = new DbQuery(new Mapper(appFields, _appConfig));

	List records = runCmdInit(args, attr, appFields);

	doCalculation(null, records, appFields);
	formatResult(records, appFields, attr);
	doTotals(records, appFields, report, attr);
	
	// map for last page
	Map dataMap = new HashMap();	
	setMapdata(records, report, dataMap, attr);
	UtilRpt.setforPDFGraph(dataMap, attr, _library, _appConfig, this);
	// write to file
	attr.emptyRow = new Field();
	writeReport(attr, dataMap, report);
}

}

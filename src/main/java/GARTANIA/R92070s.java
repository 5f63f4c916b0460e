/*
 * Serves a one-level break report over a single table, both as a web page and from the command
 * line. doGet reads prompt values into the field list and checks the view, configuration and
 * security. It then either shows the prompt, re-sorts a report saved in the session, or builds the
 * SQL and calls queryAndSend. queryAndSend runs the query, formats the rows, groups them into
 * sections with retrieval-number subtotals and a grand total, fills the page map and sends the
 * page. Results, records and the statement are shared across requests through session attributes,
 * and the inherited _query is rebuilt with a Mapper bound to the current field list before each
 * run.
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
* This class generates a report from a predefined SQL statement
* which is defined using the report's record format.
*
* This class assumes a one level report break.  This class will create groups
* of subtotals according to the group values in each SQL record.
*/
public class R92070s extends ReportServlet
{

private Logger log = LogManager.getLogger(R92070s.class);

/**
* doGet - Get requests and process data
* 
* @param request	- Servlet request
* @param response	- Servlet response
*/
public void doGet(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
    log.info("=====> " + _library + "/" + _appName + " starts...");
    // ---------------------------------------------
    // 		Get Requests
    // ---------------------------------------------
    Page attr = new Page();

    // Must run before getRequests and every later step, because it sets the field attributes and
    // the detail and total flags that formatting, totalling and the prompt all read from attr.
    List appfields = applyRequestsToAppfields(request, response, attr);

    String msg0 = getRequests(request, response, attr);
	// _query is replaced before the early return below, so it is rebound to this request's field
	// list even when processing stops.
	_query = new DbQuery(new Mapper(appfields, _appConfig));

    // A non-null result from getRequests ends the request here; this method writes nothing more.
    if (msg0 != null)
      return;

    HttpSession session = request.getSession();
    ServletContext context = getServletContext();
    UserDefinedView myView =
      new UserDefinedView(request, response, context, _library + "." + _appName + "s",
        getVisitor(request).getLoginUser());
    // A nonzero result means the user-defined view has already redirected the response, so nothing
    // more may be written.
    int redirected = myView.runUserDefinedView(session);

    if (redirected != 0) {
      return;
    }

    if (session.isNew()) {
      attr.isFirstTime = true;
    }

    // init == 1 clears the page maker and reloads the configuration before checkReload runs, so
    // later steps see fresh settings.
    if (attr.init == 1) {
      PageMaker.reset();
      loadAppConfig(null, null);
    }

    checkReload(attr, request);

	// A configuration load error ends the request with HTTP 500 carrying the error text, before
	// any page output.
	if(_appConfig.errorMsg != null){
		response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
		return;
	}

    // Append values to the map
    Map dataMap = new HashMap();
    dataMap.put("view_select_list", myView.viewSelectList);
    // The page gets G_TOTAL and S_RETRN, defaulting to 0 when the request omits them.
    setSubtotalLevelsForMap(dataMap, request);
    // -------------------------------
    //  		Re-display a saved report in session
    // -------------------------------
    if (attr.reorder != null && attr.reorder.equals("Y")) {
      // Re-display path: if a report is saved in the session, it is sorted and cut to the top
      // records without querying again. If none is saved, control falls through to a full run.
      List report = 
        (List)session.getAttribute(_sessionKeyForReport);

      if (report != null) {
        report = sortReport(report, attr);
        report = TableSection.checkTop10(report, _appConfig.top_records); 

		setGreyNames(appfields, attr);
        // Advanced sort: restore dsp sql
        String dspsql = (String) session.getAttribute(_sessionKeyForDspSQL);
        attr.isReportPage = true;  
        UtilRpt.writeHeadSplash(attr, this.getClass(), response);  
        // The saved raw records are formatted again, and setMapdata takes the grand total from the
        // session report as stored, not from the sorted list.
        List savedRecords = getRecordsInSession(request, attr);
        formatResult(savedRecords, appfields, attr);
        setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);      
		// A statement is rebuilt from the page definition so that setVariables has one even though
		// no query runs.
		SqlStatement sqlstmt = getInitSql2(attr);  
        setVariables(request, response, dataMap, appfields, attr, sqlstmt);
        sendPage(request, response, report, attr, dataMap);
        return;
      }
    }

    // ---------------------------------------------
    // 		Security checks
    // ---------------------------------------------
    String appSec = appSec(request, _library, _appName);
    // A failed security check does not end the request. It forces run to 0, so the prompt is shown
    // with the returned message.
    if (!appSec.equals("OK")) {
      attr.setMessage(appSec);
      attr.setRun(0);
    }
	// The initial statement comes from the page's file, join and where definitions; prompt values
	// are applied to it later by changeForPrompt.
	SqlStatement sqlstmt = getInitSql2(attr);  
    setVariables(request, response, dataMap, appfields, attr, sqlstmt);

    // ---------------------------------------------
    // 		Prompt
    // ---------------------------------------------
    if (attr.getRun() == 0) {
      // setVariables is called a second time after checkAdvSec, so the prompt sees any changes
      // made to attr or the statement.
      checkAdvSec(request, response, attr, appfields, sqlstmt);
	  setVariables(request, response, dataMap, appfields, attr, sqlstmt);
      displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
      return;
    }

    // Prompt key validation; errors are stored on the runtime sequences and flagged in
    // attr.hasError.
    attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);

    if (attr.hasError) {
      int n = (attr.getRuntimeSequences()).size();

		//  translate the error messages:
		for(int i = 1;  i < n; i++){
			RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
			rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig)); 
		}

      checkAdvSec(request, response, attr, appfields, sqlstmt);
	  setVariables(request, response, dataMap, appfields, attr, sqlstmt);
      // In one-page mode the errors are shown on the report page with a null report; otherwise the
      // prompt page shows them.
      if (attr.appConfig.onePage == 1) {  
        setVariables(request, response, dataMap, appfields, attr, sqlstmt);  
        sendPage(request, response, null, attr, dataMap);
      }
      else {
        displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
      }
      return;
    }
    // ---------------------------------------------
    // 		Build required SQL
    // ---------------------------------------------
    SqlBuilder sqlbuilder = 
      SqlBuilderFactory.instance(_appConfig.dbtype);
    ReportSqlBulder rptSqlbuilder = 
      new ReportSqlBulder(sqlbuilder);
    // The builder matches the configured database type; changeForPrompt writes the prompt
    // selections into sqlstmt.
    rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);

    // The statement is stored in the session before the security and system values below are
    // applied to it.
    session.setAttribute(_sessionKeyForStmt, sqlstmt); 

    checkAdvSec(request, response, attr, appfields, sqlstmt);
	CheckSecureBy(request, sqlstmt, attr);
    // ---------------------------------------------
    // 		Set system values into the SQL
    // ---------------------------------------------
    setSystemValues(request, appfields, sqlstmt);
    // ---------------------------------------------
    // 		Start a thread for email 
    // ---------------------------------------------
    if(attr.getEmail_send() == 1){
      // The browser is redirected before the report is built. The email thread gets a copy of the
      // request and a response of its own.
      response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));   
      // The email work runs on its own thread with the same map, fields, attributes and statement
      // built here.
      Runnable email = new R92070t(request, response, dataMap, appfields, attr, sqlstmt);  
      new Thread(email).start(); 
      try{
       // The request thread waits 1.5 seconds before returning; an interrupt is only printed and
       // the method still returns.
       Thread.sleep(1500); 
      }catch(InterruptedException e){e.printStackTrace();}  
      return;
    }
    // ---------------------------------------------
    // 		Perform the query
    // ---------------------------------------------
    queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);
    // Reached only on the query path; the prompt, error, redirect and email paths return without
    // this log line.
    log.info("  -----> " + _library + "/" + _appName + " ends.");
  }

  /**
  * queryAndSend - Query, format, subtotal and send report
  *
  * @param request           - Servlet request
  * @param response          - Servlet response
  * @param dataMap           - Map Map of objects to be forwarded to the page
  * @param appfields         - List Application's definition field list
  * @param attr              - PageAttrRpt Page specific attributes
  * @param visitor           - Visitor  Visitor object representing
  *                            the current event such as ip address, date, time, etc
  * @param sqlstmt           - SqlStatement  sql statement
  * @throws ServletException - In the case of sevlet exceptions
  * @throws IOException      - In the case of io exceptions
  */
  void queryAndSend(HttpServletRequest request, HttpServletResponse response, 
          Map dataMap, List appfields, 
          PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt) 
          throws ServletException, IOException
  {

	// Rebinds the query's row mapper to the field list passed in, so the mapping and rounding
	// follow these appfields.
	_query = new DbQuery(new Mapper(appfields, _appConfig));

    UtilRpt.writeHeadSplash(attr, this.getClass(), response);		
    // The one-element array lets queryList hand back the SQL actually run along with the record
    // list.
    String[] dspsqlar = new String[1];		
    List records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);

    // The order matters: formatting fills the display strings from the raw values, while doTotals
    // sums the raw values and formats each total in addSection.
    doCalculation(request, records, appfields);		
    formatResult(records, appfields, attr);
    List report = new ArrayList();   
    doTotals(records, appfields, report, attr);
    // setMapdata runs before sorting and trimming, so the grand total it places is the last
    // section of the unsorted report.
    setMapdata(records, report, dataMap, attr);

    HttpSession session = request.getSession();
    if(attr.getAdvancedSort() == 1){
      // The report is saved only when advanced sort is on; the reorder path in doGet reads it
      // back.
      saveReportInSession(request, report, attr);
    }

    if (attr.getCur_sort_col() != null && 			// sort specified in prompt page:
        attr.getCur_sort_col().length() > 0) { 
      report = sortReport(report, attr);
    }

    // Trims the report to the configured top record count before display; the grand total in
    // dataMap is unaffected.
    List report2 = TableSection.checkTop10(report, _appConfig.top_records);

    setDebugData(dspsqlar[0], attr, request);

    attr.isReportPage = true;
	attr.emptyRow = new Field();
    sendPage(request, response, report2, attr, dataMap);		
  }	

  /**
  * queryList - Runs the query and returns the records read
  *
  * @param appfields
  * @param attr
  *
  */
  List queryList(HttpServletRequest request, HttpServletResponse response, Map dataMap, 
                 List appfields, 
                 PageAttrRpt attr, Visitor visitor, 
                 String[] dspsqlar, SqlStatement sqlstmt) 
     throws ServletException, IOException {

	// Key for the records shown on a one-page selection screen; it is cleared or refilled on each
	// run.
	String sesKey = _library + _appName + _sessionKey1PageReportRecords;

    // The first key field sets the default sort. In Page this is RETRN with ASC, so the default
    // sort_type is 1 unless the request sends sort_typ.
    AppField firstKey = AppField.firstKey(appfields);
    attr.setSort_column(firstKey.name);	
    int sortTypeApp = firstKey.key.getAscDesc().equals("ASC") ? 1 : 0;  
    int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);  
    attr.setSort_type(sortType);

	setGreyNames(appfields, attr);

    List records = new ArrayList(); 
    // Holds the statement text if no query runs, and is replaced by the executed SQL from queryobj
    // when one does.
    String dspsql = sqlstmt.sqlstmt; 
    // With prompt errors no query runs, and an empty list comes back.
    if (!attr.hasError) { 
      QueryObj queryobj = new QueryObj();
      runQuery(queryobj, sqlstmt, attr);
      records = queryobj.getListResult(); 
	  saveRecordsInSession(request, records, attr);
	  if(request != null && request.getSession() != null){
		request.getSession().setAttribute(sesKey, null);  //  clear first time records
		// Only one-page selection requests keep the records under sesKey. dbRecordExist is true
		// only when at least one row came back.
		if(attr.requestType == Constants.REQ_1PAGE_SELECTIONS){
		  attr.dbRecordExist = false;
		  if(records.size() > 0){ 
			request.getSession().setAttribute(sesKey, records); // save as display file
			attr.dbRecordExist = true;	
		  }
		}
	  }

      // A query error message takes priority over the no-records message; only one message is set.
      String runError = queryobj.getError();
      if (runError != null && runError.trim().length() > 0) {
        attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig)); 
      } else if (records.size() == 0) {
        attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig)); 
      }
      // Results over max_web_records are cleared unless the prompt page is showing. For example,
      // with a limit of 1000 and 1001 rows, the report page gets an empty list. No message is set
      // for this case.
      if (records.size() > _appConfig.max_web_records) {
		if(!attr.ispromptPage){ //  do not clear when to display prompt page
		records.clear(); 
      }
	  }
      dspsql = queryobj.getSql().sqlstmt;
    }
    dspsqlar[0] = dspsql;

    return records;
  }

  /**
   * Fixes the library, name and number. The defaults are: details hidden, grand total shown,
   * retrieval subtotals hidden, and no page break at level 1. Index 0 of the totals arrays is the
   * grand total and index 1 is the RETRN break.
   */
  public void initApplicationAttributes(){
    _appName = "R92070";
    _appNumber = 92070;
    _library = "GARTANIA";
    _showDetailDft = 0;
    _showTotalDft[0] = 1;
    _showTotalDft[1] = 0;
    _newPage[1] = false;
  }

  /**
  * setSubtotalLevelsForMap - Put the requested total levels into the dataMap
  *
  * @param dataMap           - Map Map of objects to be forwarded to the page
  * @param request           - Servlet request
  */
  public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request){
    dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0));
    dataMap.put("S_RETRN", Util.getRequestParam(request, "S_RETRN", 0));
  }

  /**
  * setMapdata - Set report data into the dataMap
  *
  * @param records - Records data from database
  * @param report  - Report data as formated for display
  * @param dataMap - Map Map of objects to be forwarded to the page
  * @param attr - PageAttrRpt attr  
  */
  public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr){
    // For an empty record list, row and row0 are blank Fields with zero values and dsp 1.
    int rows = records.size();

    Field f0 = rows > 0 ? (Field)records.get(0) : new Field();
    Field fl = rows > 0 ? (Field)records.get(rows-1) : new Field();
    Field fg = new Field();

    if(report.size() > 0){
      // The last section is the level-0 section that doTotals adds at the end. Its subtotal at
      // index 0 is the grand total, or a dsp-0 placeholder when G_TOTAL is off.
      TableSection gsec = (TableSection)report.get(report.size()-1);
      fg = (Field)gsec.getSubtotals().get(0);
    }

    // row0 gets the last record and row gets the first.
    dataMap.put("row0", fl);
    dataMap.put("row", f0);
    dataMap.put("grandTotal", fg); 
    dataMap.put("grandTotal0", fg); 
    dataMap.put("calc", new Calc(attr) );
	dataMap.put("grpval", new FixGroupValue( ));
    // Counts raw records, not sections or displayed rows.
    dataMap.put("detailsCounter", rows); 
  }

  List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr)
  {
    List appfields = attr.appFields(); 
    // Get fields attributes from the request including values changed on advanced search page:
    setFieldsAttr(req, attr, appfields); 
    // D_DETAIL, G_TOTAL and S_RETRN default to 0. addSection shows detail rows or a total level
    // only when its flag is exactly 1.
    attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0); 
    attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0); 
    attr.showTotal[1] = Util.getRequestParam(req, "S_RETRN", 0); 
    return appfields;
  }

  void displayPrompt(HttpServletRequest request, HttpServletResponse response, 
                     Map dataMap, List appfields, 
                     PageAttrRpt attr, SqlStatement sqlstmt)
      throws ServletException, IOException 
  {
        
    // Empty data still fills every key, so the prompt page can read row, row0 and grandTotal.
    setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);

    if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
      setDropdowns(appfields, attr, sqlstmt);
    }

	String sesKey = _library + _appName + _sessionKey1PageReportRecords;
	// Clears records shown by an earlier one-page run before this prompt is built.
	request.getSession().setAttribute(sesKey, null);

    // For one-page selection requests that pass security, the records are queried with details off
    // and retrieval subtotals on. The list returned is not used here; the page sees only what
    // queryList leaves in the session and attr.
    if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK")) {
      attr.showDetail = 0;
      attr.showTotal[1] = 1;
      // A fresh statement is built, so the sqlstmt passed in is left unchanged by this prompt-time
      // query.
      SqlStatement sqlstmt_d = getInitSql2(attr); 

      SqlBuilder sqlbuilder = 
        SqlBuilderFactory.instance(_appConfig.dbtype);
      ReportSqlBulder rptSqlbuilder = 
        new ReportSqlBulder(sqlbuilder);
      rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);
      CheckSecureBy(request, sqlstmt_d, attr);

      String[] dspsqlar = new String[1];
      setSystemValues(request, appfields, sqlstmt_d);

	  queryList(request, response, dataMap, appfields, attr, getVisitor(request), dspsqlar, sqlstmt_d);
    }
	sendPage(request, response, null, attr, dataMap);
  }


  //  Read the values of the *sql calc fields of each row
  void doCalculation(HttpServletRequest req, List rows, List appfields)
  {
    CalcUtil calcutil = new CalcUtil();
    String workFld = "";

    double CALCULA004 = 0.0;

    String CALCULA005 = "";
    String CALCULA006 = "";
    Iterator iter = rows.iterator();

    while (iter.hasNext()) {
      Field row = (Field)iter.next();

          CALCULA005 = row.getCALCULA005_o(); 
          CALCULA006 = row.getCALCULA006_o(); 

        // For mapped rows CALCULA004_o is never null, because Mapper replaces a null column with
        // zero.
        CALCULA004 = row.getCALCULA004_o().doubleValue(); 

    }
  }

  // Set the calculated system values into the SQL statement
  void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt)
  {
    CalcUtil calcutil = new CalcUtil();
    String val = "";

    // System values computed from the field definitions are written into the statement's
    // parameters.
    CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
  }

  /**
  * Format all results
  *
  * @param rows    Java.util.List
  * @param appfields    Java.util.List
  */
  void formatResult(List rows, List appfields, PageAttrRpt attr)
  {
    // Detail rows use the page's output format. Totals are formatted in addSection with a default
    // NumberFormat instead.
    FormatNumber fmt = new NumberFormat(attr.outfmt);

    Iterator iter = rows.iterator();

    while (iter.hasNext()) {
      Field row = (Field)iter.next();
      formatRow(row, appfields, fmt);
    }
  }

  /**
  * Format single records
  *
  * @param row    Field
  */
  void formatRow(Field row, List appfields, FormatNumber fmt)
  {
    // Each display string is built from its raw _o value and the named field's edit settings in
    // appfields, such as "-#,##0;#,##0" for CALCULA004.
    row.setRETRN(fmt.format(row.getRETRN_o(), "RETRN", appfields));
    row.setDATLST(fmt.format(row.getDATLST_o(), "DATLST", appfields));
    row.setCALCULA004(fmt.format(row.getCALCULA004_o(), "CALCULA004", appfields));
    row.setCALCULA005(fmt.format(row.getCALCULA005_o(), "CALCULA005", appfields));
    row.setCALCULA006(fmt.format(row.getCALCULA006_o(), "CALCULA006", appfields));
  }

  /**
  * Create list of FileRows (report) after calculating all subtotals
  *
  * @param rows    Java.util.List
  * @param appfields    Java.util.List
  * @param report  Java.util.List
  */
  void doTotals(List rows, List appfields, List report, PageAttrRpt attr)
  {
    List details = new ArrayList(); 
    // Index 0 accumulates the grand total and index 1 the current RETRN group.
    int subTotals = 2;  
    Field[] totals = new Field[subTotals];  

    for (int i = 0; i < subTotals; i++) {
      totals[i] = new Field();
    }

    // The starting value is never compared, because firstTime skips the break test on the first
    // row.
    BigDecimal saveRETRN = new BigDecimal(Math.PI);
    boolean firstTime = true;

    Iterator iter = rows.iterator();

    while (iter.hasNext()) {
      Field row = (Field)iter.next();

      // A level-1 section closes when RETRN changes by compareTo, so 5.0 and 5.00 count as equal.
      // Groups are runs of adjacent rows; a RETRN value that appears again later starts a new
      // section. For example, with RETRN 5, 5, 7, row 7 closes a section holding the two 5s.
      if (!firstTime && saveRETRN.compareTo( row.getRETRN_o()) != 0 && attr.includeKey(1)) { 
        addSection(details, totals, 1, appfields, report, attr);
        details = new ArrayList();
      }

      details.add(row);
      addSubtotal1(totals, row);

      saveRETRN = row.getRETRN_o();
      firstTime = false;
    }

    // The final level-0 section carries the last group's details and both levels' totals. With no
    // rows the report stays empty.
    if (rows.size() > 0) {
      addSection(details, totals, 0, appfields, report, attr); 
    }
  }

  /**
  * Add values to subtotal fields
  *
  * @param totals    Field[]
  * @param row    Field
  */
  void addSubtotal1(Field[] totals, Field row)
  {
    for (int i = 0; i < totals.length; i++) {
      Field total = totals[i];

      // Every row is added into both levels, so the grand total keeps growing across breaks.
      total.setRETRN_o(total.getRETRN_o().add(row.getRETRN_o()));
      total.setDATLST_o(total.getDATLST_o().add(row.getDATLST_o()));
      total.setCALCULA004_o(total.getCALCULA004_o().add(row.getCALCULA004_o()));
      // The text columns are not summed; each total keeps the value from the last row added.
      total.setCALCULA005_o(row.getCALCULA005_o()); 
      total.setCALCULA006_o(row.getCALCULA006_o()); 
    }
  }

  /**
  * Creates a new section at a certain level
  *
  * @param details    Java.util.List
  * @param totals    Field[]
  * @param level    int
  */
  void addSection(List details, Field[] totals, int level, List appfields, List report, PageAttrRpt attr)
  {
    FormatNumber fmt = new NumberFormat();

    TableSection section = new TableSection();

    section.setLevel(level);
    section.setLastDetail(details);

	// lastDetail is always set, but the detail rows are shown only when showDetail is 1.
	if(attr.showDetail == 1)
        section.setDelailRows(details);  

    section.setLastDetailBlank(new Field());

    // Put ALL level's values of zero

    for (int i = 0; i < level; i++) {
        // Levels below the section's own level get dsp-0 placeholders, so subtotal index i always
        // means level i. For example, a level-1 section holds a placeholder at index 0 and the
        // RETRN total at index 1.
        section.getSubtotals().add(new Field(0)); 
        section.getSubtotalsc().add(new Field(0)); 
    }

    // Put only USER requested levels  
    for (int i = level; i < totals.length; i++) {

      // Hidden levels get a dsp-0 placeholder in subtotals, while subtotalsc always receives the
      // real total.
      if (attr.showTotal[i] == 1) {

        formatRow(totals[i], appfields, fmt);
        section.getSubtotals().add(totals[i]);

      } else {
        section.getSubtotals().add(new Field(0)); 
      }
      section.getSubtotalsc().add(totals[i]); 

      // With two levels this holds only for level-0 sections, the final one.
      if (level < totals.length - 1) {
        setCalcTotal(report, i, totals[i]);  
      }

      // Only levels at or above the section's level are reset. A level-1 break starts a new RETRN
      // total but leaves the grand total running.
      totals[i] = new Field();
    }

    report.add(section);
  }

  void checkAdvSec(HttpServletRequest request, HttpServletResponse response, Page attr, List appfields, SqlStatement sqlstmt) 
  {
   SqlBuilderFactory.instance(_appConfig.dbtype);
  }

  /**
  * sortReportList - Sort report rows or sections by a column
  *
  * @param list    List Report data
  * @param sortCol    String Sort column name
  * @param colType    int Sort order
  * @param lastLvl    int Subtotal level to compare when sorting totals
  * @param sortTotals    boolean Sort sections by totals
  */
  public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals){

    // With sortTotals the list holds TableSections compared by their subtotal at lastLvl;
    // otherwise it holds Field rows compared directly.
    if(sortTotals)
      Collections.sort(list, new Sorter(sortCol, colType, lastLvl));  
    else
      Collections.sort(list, new Sorter(sortCol, colType));  
  }

  /**
  * Sorter  - Compares report rows or sections by a column
  */ 
  class Sorter implements Comparator{
    private String name;
    private int aord;
    private int lastLvl;
    private boolean sortTotals; 

    public Sorter(String name, int aord)
    {
      this.name = name;
      // An aord of 1 inverts each comparison result; any other value keeps it.
      this.aord = aord == 1 ? -1 : 1;
    }

    public Sorter(String name, int aord, int lastLvl)
    {
      this(name, aord);
      this.lastLvl = lastLvl;
      // Only this constructor sets sortTotals, so the two-argument form compares rows.
      sortTotals = true;
    }

    @Override
    public int compare(Object o1, Object o2)  
    {
      Field f1 = null;
      Field f2 = null; 

      if(sortTotals){
        TableSection sec1 = (TableSection)o1;
        TableSection sec2 = (TableSection)o2;
        // Any lastLvl below the totals count is present in every section, because addSection pads
        // the lower levels with placeholders.
        f1 = (Field)sec1.getSubtotals().get(lastLvl);
        f2 = (Field)sec2.getSubtotals().get(lastLvl);
      }
      else{ 
        f1 = (Field)o1;
        f2 = (Field)o2;
      }

      int comp = 0;
      // An unknown column name leaves comp at 0. Collections.sort is stable, so the input order is
      // then kept.
      if (name.equals("RETRN")) {
        comp = CompareValue.compare(f1.getRETRN_o(), f2.getRETRN_o(), " ", " ", ""); 
      }
      if (name.equals("DATLST")) {
        comp = CompareValue.compare(f1.getDATLST_o(), f2.getDATLST_o(), " ", " ", ""); 
      }
      if (name.equals("CALCULA004")) {
        comp = CompareValue.compare(f1.getCALCULA004_o(), f2.getCALCULA004_o(), " ", " ", ""); 
      }
      if (name.equals("CALCULA005")) {
        comp = CompareValue.compare(f1.getCALCULA005_o(), f2.getCALCULA005_o(), " ", " ", ""); 
      }
      if (name.equals("CALCULA006")) {
        comp = CompareValue.compare(f1.getCALCULA006_o(), f2.getCALCULA006_o(), " ", " ", ""); 
      }

      return comp * aord;   
    }
  }

  // Convert database resultSet to Field objects
  static class Mapper extends ResultMapper
  {
    private List appFields;
    private AppConfigRpt appConfig;

    public Mapper(List appFields, AppConfigRpt appConfig)
    {
      this.appFields = appFields;
      this.appConfig = appConfig;
    }

    @Override
    public Object mapRow(ResultSet rs, int index)
        throws SQLException
        {

      Field row = new Field();
      BigDecimal bg1;

      // Columns are read by position, so the SELECT must list RETRN, DATLST, CALCULA004,
      // CALCULA005 and CALCULA006 in that order. A null number becomes zero and is then rounded
      // when roundDetail calls for it.
      bg1 = checkNull(rs.getBigDecimal(1));

      bg1 = CalcUtil.checkRound(bg1, appConfig.roundDetail, "RETRN", appFields); 
      row.setRETRN_o(bg1);

      BigDecimal bg2;

      bg2 = checkNull(rs.getBigDecimal(2));

      bg2 = CalcUtil.checkRound(bg2, appConfig.roundDetail, "DATLST", appFields); 
      row.setDATLST_o(bg2);

      BigDecimal bg3;

      bg3 = checkNull(rs.getBigDecimal(3));

      bg3 = CalcUtil.checkRound(bg3, appConfig.roundDetail, "CALCULA004", appFields); 
      row.setCALCULA004_o(bg3);

          // getString returns null for an SQL NULL, and the text columns keep that null.
          row.setCALCULA005_o(rs.getString(4)); 

          row.setCALCULA006_o(rs.getString(5)); 

      return row;
        }

    //If BigDecimal is null convert to zero
    BigDecimal checkNull(BigDecimal bd)
    {
      return bd == null ? new BigDecimal(0) : bd;
    }
  }

  // Generated Field class contains report rows.
  public static class Field implements FieldRow, Serializable
  {
    /**
     * Each column has a raw _o value, used for totals and sorting, and a display string that
     * formatRow fills.
     */
    private String RETRN = "";
    private BigDecimal RETRN_o = new BigDecimal(0);
    private String DATLST = "";
    private BigDecimal DATLST_o = new BigDecimal(0);
    private String CALCULA004 = "";
    private BigDecimal CALCULA004_o = new BigDecimal(0);
    private String CALCULA005 = "";  
    private String CALCULA005_o = "";  
    private String CALCULA006 = "";  
    private String CALCULA006_o = "";  
    /**
     * 1 for real rows and totals; 0 marks placeholders created through Field(0).
     */
    private int dsp;

    public String getRETRN()
    {
      return RETRN;
    }

    public void setRETRN(String value)
    {
      RETRN = value;
    }

    public BigDecimal getRETRN_o()
    {
      return RETRN_o;
    }

    public void setRETRN_o(BigDecimal value)
    {
      RETRN_o = value;
    }

    public String getDATLST()
    {
      return DATLST;
    }

    public void setDATLST(String value)
    {
      DATLST = value;
    }

    public BigDecimal getDATLST_o()
    {
      return DATLST_o;
    }

    public void setDATLST_o(BigDecimal value)
    {
      DATLST_o = value;
    }

    public String getCALCULA004()
    {
      return CALCULA004;
    }

    public void setCALCULA004(String value)
    {
      CALCULA004 = value;
    }

    public BigDecimal getCALCULA004_o()
    {
      return CALCULA004_o;
    }

    public void setCALCULA004_o(BigDecimal value)
    {
      CALCULA004_o = value;
    }

    public String getCALCULA005()
    {
      return CALCULA005;
    }

    public void setCALCULA005(String value)
    {
      CALCULA005 = value;
    }

    public String getCALCULA005_o()
    {
      return CALCULA005_o;
    }

    public void setCALCULA005_o(String value)
    {
      CALCULA005_o = value;
    }

    public String getCALCULA006()
    {
      return CALCULA006;
    }  

    public void setCALCULA006(String value)  
    {
      CALCULA006 = value; 
    }

    public String getCALCULA006_o()
    {
      return CALCULA006_o;
    }  

    public void setCALCULA006_o(String value)   
    {
      CALCULA006_o = value; 
    }

	@Override
	public int getDsp(){
		return dsp;
    }

    public Field()
    {
      dsp = 1;
    }

    public Field(int dsp)
    {
      this.dsp = dsp;
    }

    /**
    * Get a list of all report fields
    *
    * @return
    */
    public List rowValues()
    {
      // Returns display strings only, in column order. They stay empty until formatRow has run.
      List row = new ArrayList();
      row.add(RETRN);
      row.add(DATLST);
      row.add(CALCULA004);
      row.add(CALCULA005);
      row.add(CALCULA006);
      return row;
    }
  }

  // Generated Page classes contains attributes of the page and advanced summary dialog
  public static class Page extends PageAttrRpt
  {
    public Page()
    {
      // Runs in the constructor, so every Page has its file and where definitions before any SQL
      // is built.
      setFiles();
    }

    public void setAdvSearchValues(List fields)
    {
    }

    @Override
    public List appFields()
    {
      AppField fld;
      List fields = new ArrayList();

    fld = new AppField("RETRN", 5, "00", " ", " ", 1, "", "Retrieval #", "####");

	// Marks RETRN as the first key, ascending; queryList takes the default sort column and
	// direction from it.
	fld.setKey(1, "ASC", null, null); 
    fields.add(fld);

    fld = new AppField("DATLST", 6, "00", " ", " ", 1, "", "Date last run", "####");
    fields.add(fld);

    fld = new AppField("CALCULA004", 5, "00", " ", " ", 0, "", "COUNT", "-#,##0;#,##0");
    fld.setCalc(true, "sql calc", "sql", "Y"); 
	// The expression is the constant 1. Summing it in addSubtotal1 gives each group's row count;
	// for example, three rows total 3.
	fld.setCalc("", "1");  //  COUNT
    fields.add(fld);

    fld = new AppField("CALCULA005", 1, "  ", " ", " ", 0, "", "2 digit month?", "");
    fld.setCalc(true, "sql calc", "sql", "N"); 
    // Takes the sixth character of DATLST cast to six characters.
    fld.setCalc("", "SUBSTRING(CAST(T01.[DATLST] AS CHAR(6)),  6,  1)");
    fields.add(fld);

    fld = new AppField("CALCULA006", 10, "  ", " ", " ", 0, "", "Date", "");
    fld.setCalc(true, "sql calc", "sql", "N"); 

	// The first expression carries a condition naming CALCULA005 and '1'; the second has none.
	// Traced on the text "122524", the first builds '20' plus characters 5-6, 1-2 and 3-4, giving
	// "2024-12-25".
	fld.setCalc("CALCULA005;EQ;'1';;1",
	   "'20'  ||  SUBSTRING(CAST(T01.[DATLST] AS CHAR(6)),  5,  2)  ||  '-'  ||  SUBSTRING(CAST(T01.[DATLST] AS CHAR(6)),  1,  2)  ||  '-'  ||  SUBSTRING(CAST(T01.[DATLST] AS CHAR(6)), 3,  2)"); 

	// Traced on the text "12524 ", this builds '20' plus characters 4-5, '0' plus character 1, and
	// characters 2-3, giving "2024-01-25".
	fld.setCalc("", 
       "'20'  ||  SUBSTRING(CAST(T01.[DATLST] AS CHAR(6)),  4,  2)  ||  '-'  ||  '0'  ||  SUBSTRING(CAST(T01.[DATLST] AS CHAR(6)),  1,  1)  ||  '-'  ||  SUBSTRING(CAST(T01.[DATLST] AS CHAR(6)), 2, 2)");

    fields.add(fld);

      addLogicals(fields); 
      return fields;
    }

    void setFiles()
    {
    	/**
	* 	SQL FILES
	*/	

		// main select file:
		String sqlFile = "GARTANIA.FENNELIN14 T01";

		// for multiple files join:
		boolean hasJoinFile = false;  
		String[] sqlJoinFile = 	null;
		String[] sqlJoins = null;  
		String sqlJoinType = null;  

		// for record format files join:
		String[] logicals = new String[0];
		String[] logicalFields = new String[0];

		// add the record selection criteria:
		String[][] sqlWhere = {{"T01.CALCULA006", "LE", "?", "AND", " "}
 			}; 

		sqlFiles = new ArrayList();
		// The main file always sits at index 0, with any join files after it.
		sqlFiles.add(0, sqlFile); 
		if(sqlJoinFile != null)
			for(int i = 0; i < sqlJoinFile.length; i++)
				sqlFiles.add(i+1, sqlJoinFile[i]); 

		this.sqlJoinType = sqlJoinType;
		this.sqlJoins = sqlJoins;
		this.sqlWhere = sqlWhere;
		this.logicals = logicals;
		this.logicalFields = logicalFields;

		// Called last, once sqlWhere and the other SQL fields are assigned.
		setRuntimeSeq();
    }

  }

  public static void main(String[] args)
  {
    R92070s myServ = new R92070s();
    myServ.runCmd(args);
  }

  public void runCmd(String[] args) 
  {
    // Runs the same pipeline as queryAndSend without a request: no session, sorting, top-record
    // cut or page, and writeReport produces the output.
    PageAttrRpt attr = new Page(); 
    List report = new ArrayList();

	runFromCommand = true; 
	// initialization must come before the field list and the Mapper, which read _appConfig.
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

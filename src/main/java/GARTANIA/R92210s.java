/*
 * Produces a web report that lists rows of a joined database query, grouped by CSAT#R with a
 * subtotal per group and a grand total. For a GET request, doGet builds a Page from request
 * parameters, then checks the user-defined view, the application config and security. It then
 * shows a prompt page, re-sorts a report saved in the session, hands off to an email thread, or
 * runs queryAndSend. Each run queries through a Mapper that turns result rows into Field objects,
 * formats them, groups them with doTotals/addSection into TableSection entries and sends the page.
 * The request path shares inherited servlet fields (_query, _appConfig) and session attributes,
 * and main/runCmd run the same pipeline from a command line to write the report at the server.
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

public  class R92210s extends ReportServlet {

private Logger log = LogManager.getLogger(R92210s.class);

/**
 * Handles one request through a fixed order of checks, and every branch ends with a return once it
 * has written its response. A parameter error, a user-defined view redirect and a config error
 * stop early. A reorder with a saved report re-sorts it, run 0 shows the prompt, and invalid
 * prompt values re-show the page. Otherwise, after the prompt values are applied to the statement,
 * the request is either emailed from a background thread or queried and sent.
 */
public void doGet(HttpServletRequest request, HttpServletResponse response )
  throws ServletException, IOException {

  log.info("=====> "+_library+"/"+_appName+" starts...");

  //**** 1. initialization - these objects are variant for each program
  Page attr = new Page();
  // Must come first because the Mapper built below takes these appfields, and getRequests fills
  // the same attr.
  List appfields = applyRequestsToAppfields(
    request, response, attr);

  // **** 2.1. get the request parameters from client.
  String msg0 = getRequests(request, response, attr);

  //**** 3. data access object.
  _query = new DbQuery(new Mapper(appfields, _appConfig));

  //if error when get browser attribute then exit successfully.
  if (msg0 != null) return;

  HttpSession session = request.getSession();
  ServletContext context = getServletContext();

  /////////////////////////// for user defined view.
  UserDefinedView myView = new UserDefinedView(request, response, context,
     _library+"."+_appName+"s", getVisitor(request).getLoginUser());
  // A nonzero result means the user-defined view has already answered the request, so nothing more
  // may be written to the response.
  int redirected = myView.runUserDefinedView(session);
  if (redirected != 0) {
     return;
  }
  /////////////////////////// for user defined view.
  if (session.isNew()) {attr.isFirstTime = true;}

  ///////////////////////////
  if (attr.init == 1) { //reset the previous state when new application opens.
     // An init value of 1 clears PageMaker state and reloads the config, so a newly opened
     // application does not reuse the previous state.
     PageMaker.reset();
     loadAppConfig(null, null);
  }
  ///////////////////////////

  checkReload(attr, request);
  //**** 2.4 check application config error
  if (_appConfig.errorMsg != null) {
     // A config error is reported as HTTP 500 with its message, and no page is drawn.
     response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
        "Application failed for reason: "+_appConfig.errorMsg);
     return;
  }

  // **** 5.common parameters
  Map dataMap = new HashMap();
  dataMap.put("view_select_list", myView.viewSelectList); 

  setSubtotalLevelsForMap(dataMap, request);

  // <<<<reorder>>>>
  // if reorder, get report data from session.

  if (attr.reorder != null && attr.reorder.equals("Y")) { //reorder
     // The reorder path reuses the report saved in the session by an earlier run and skips the
     // database. When the session holds no report, control falls through to the normal path below.
     List report = (List) session.getAttribute(_sessionKeyForReport);
     if (report != null) {
        //change sort key and show page.
        report = sortReport(report, attr);
        // Trims the sorted report to the configured number of top records before it is sent.
        report = TableSection.checkTop10(report, _appConfig.top_records);
        //change appfields to display column head color with name.
        setGreyNames(appfields, attr);

        String dspsql = (String) session.getAttribute(_sessionKeyForDspSQL);
        attr.isReportPage = true;
        UtilRpt.writeHeadSplash(attr, this.getClass(), response);
        //retrieve the records saved in session
        List savedRecords = getRecordsInSession(request, attr);
        formatResult(savedRecords, appfields, attr);
        // The full session report, not the trimmed one, is passed on, so the grand total comes
        // from its last section.
        setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
        //get file and where info from sqldata
        SqlStatement sqlstmt = getInitSql2(attr);

        // The statement is built here only so setVariables can see the file and where information,
        // and it is never executed on this path.
        setVariables(request, response, dataMap, appfields, attr, sqlstmt);
        sendPage(request, response, report, attr, dataMap);
        return;
     }
  }
  //check application security.
  String appSec = appSec(request, _library, _appName);
  // A failed security check forces run to 0, so the prompt page is drawn with the security message
  // instead of running the query.
  if (!appSec.equals("OK")) {attr.setMessage(appSec); attr.setRun(0);}

///// prompt is active until clicking view buttom //////
///// 4. get the initial sqlstmt.
  SqlStatement sqlstmt = getInitSql2(attr);
  setVariables(request, response, dataMap, appfields, attr, sqlstmt);
  ////// prompt is active until clicking view buttom //////

  //================ view ================
  if (attr.getRun() == 0) { // if first time in, show page setup.

     checkAdvSec(request, response, attr, appfields, sqlstmt);
     // Called again after checkAdvSec so the variables reflect anything that call changed before
     // the prompt is drawn.
     setVariables(request, response, dataMap, appfields, attr, sqlstmt);

     displayPrompt(request, response, 
        dataMap, appfields, attr, sqlstmt);
     return;
  }

  //at this step attr.getRun() == 1 means click view buttom.
  //================ view 1 ================
  //get user edit values from front end. error has promptKey src msg.
  attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);

  //================ view 2 ================
  if (attr.hasError) {
  //re-display page to enter values incorrect. the keys and src have error
     int n = attr.getRuntimeSequences().size();
     // Starts at index 1, so the first runtime sequence keeps its error unchanged. Every other
     // error code is replaced by its description from the config.
     for (int i = 1; i < n; i++) {
        RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
        rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
     }
     checkAdvSec(request, response, attr, appfields, sqlstmt);
     setVariables(request, response, dataMap, appfields, attr, sqlstmt);

     // One-page apps send the report page with a null report so the errors show in place, while
     // other apps go back to the prompt page.
     if (attr.appConfig.onePage == 1) {
        setVariables(request, response, dataMap, appfields, attr, sqlstmt);
        sendPage(request, response, null, attr, dataMap);
     }else{
        displayPrompt(request, response, 
           dataMap, appfields, attr, sqlstmt);
     }
     return;
  }
  //================ view 3 ================
  SqlBuilder sqlbuilder =
      SqlBuilderFactory.instance(_appConfig.dbtype);
  ReportSqlBulder rptSqlbuilder  = new ReportSqlBulder(sqlbuilder);

  // Applies the prompt values to the statement before it is stored in the session and before the
  // security and system-value steps change it further.
  rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
 
  session.setAttribute(_sessionKeyForStmt, sqlstmt);

  checkAdvSec(request, response, attr, appfields, sqlstmt);
  CheckSecureBy(request, sqlstmt, attr);
 
  //** calc:
  setSystemValues(request, appfields, sqlstmt);
  // For email the browser is redirected at once and the work runs in an R92210t on a new thread
  // that receives this request and response. The 1.5 second sleep delays the return from doGet.
  if (attr.getEmail_send() == 1) {
    response.sendRedirect( response.encodeRedirectURL(attr.appConfig.email_redirect) );
    Runnable email = new R92210t( request, response, 
      dataMap, appfields, attr, sqlstmt);
    new Thread(email).start();
    try {Thread.sleep(1500);}catch (InterruptedException e) {e.printStackTrace();}
    return;
  }
  // **** 6. get the data(list) and display it in report format.
  queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);

   // Only reached on the full query path, because every other branch returns before this point.
   log.info("  -----> "+_library+"/"+_appName+" ends.");
} //====================================================================

 /**
  * Runs the query with a fresh Mapper bound to the current appfields, then moves the rows through
  * calculation, formatting, totals and map data. Sorting and the top-record trim happen last, on
  * the built report, just before the page is sent.
  */
 void queryAndSend(HttpServletRequest request, HttpServletResponse response, 
     Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt) 
   throws ServletException, IOException {

   _query = new DbQuery(new Mapper(appfields, _appConfig));

   UtilRpt.writeHeadSplash(attr, this.getClass(), response);

   // **** 6. get the data.
	 String[] dspsqlar = new String[1];
 //** getRecords
 List records = 
    queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);
    //records->calc fields->grouping.

   //** calc:
   doCalculation(request, records, appfields);

   // **** 8. format the data.
   formatResult(records, appfields, attr);

   List report = new ArrayList();
   // Fills report with TableSection entries, one per CSAT#R group break plus a final level-0
   // section that holds the grand total.
   doTotals(records, appfields, report, attr);
   setMapdata(records, report, dataMap, attr);

   HttpSession session = request.getSession();
   if (attr.getAdvancedSort() == 1) {
      // With advanced sort on, the report is saved before it is sorted and before checkTop10 trims
      // it.
      saveReportInSession(request, report, attr);
   }
   // Sorts only when a current sort column is set, and otherwise keeps the order produced by
   // doTotals.
   if (attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0) {
      report = sortReport(report, attr);
   }
   //take from full report to save data space.
   List report2 = TableSection.checkTop10(report, _appConfig.top_records);

   setDebugData(dspsqlar[0], attr, request);
   attr.isReportPage = true;
   // A blank detail row whose dsp is 1, handed to the page as its empty-row template.
   attr.emptyRow = new Field();
   sendPage(request, response, report2, attr, dataMap);
}
//------------------------------------------------------------
List queryList(HttpServletRequest request,
  HttpServletResponse response, Map dataMap, List appfields,
  PageAttrRpt attr, Visitor visitor, String[] dspsqlar,
  SqlStatement sqlstmt) 
  throws ServletException, IOException 
{
  AppField firstKey = AppField.firstKey(appfields);
  attr.setSort_column(firstKey.name);
  int sortTypeApp = firstKey.key.getAscDesc().equals("ASC")?1:0;
  
  int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
  attr.setSort_type(sortType);

  setGreyNames(appfields, attr);  //format the column headers.

  List records = new ArrayList();
  //store the sql stmt used by the query, in order to display.
  String dspsql = sqlstmt.sqlstmt;

  if (!attr.hasError) {
	  QueryObj queryobj = new QueryObj();
	
    runQuery(queryobj, sqlstmt, attr);
    records = queryobj.getListResult();
    // Saved right after the query, before the max_web_records check below can empty the list.
    saveRecordsInSession(request, records, attr);
	
    //save all records information.
    String sesKey = _library+_appName+_sessionKey1PageReportRecords;
    if (request != null && request.getSession() != null) {
       // The one-page record key is cleared on every run. For one-page selections it is filled
       // again, and dbRecordExist set true, only when at least one record came back.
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
    // A query error message takes precedence, and the "record-does-not-exist" message is used only
    // when there was no error and zero rows.
    if (runError != null && runError.trim().length() > 0) {
      attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
    }else if (records.size() == 0) {
      attr.setMessage(
        UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));
    }
    // Above max_web_records the list is emptied in place, so a 1500-row result with a limit of
    // 1000 returns no rows. Prompt pages keep every row.
    if (records.size() > _appConfig.max_web_records && !attr.ispromptPage) {
        records.clear();
    }
	
    // Replaces the prepared text with the SQL that the QueryObj reports it ran, which is what
    // setDebugData later receives.
    dspsql = queryobj.getSql().sqlstmt;
  }
  dspsqlar[0] = dspsql;
  return records;
}//====================================================================
///////////////////////////////////////////////////////////////////////////
//----------Application Default Attributes LABEL:INIZ ------------------//
// initialize the default attributes, and set in superclass. ------------//
///////////////////////////////////////////////////////////////////////////
public void initApplicationAttributes(){
  //application name.
  _appName = "R92210"; // application name. 
  // The defaults below show no detail rows and turn on both total levels, where index 0 is the
  // grand total and index 1 is the CSAT#R subtotal used by doTotals.
  _appNumber = 92210; // application number. 
  _library = "GARTANIA"; // library

  //the detail and subtotal on report.
  _showDetailDft = 0;
  _showTotalDft[0] = 1;
  _showTotalDft[1] = 1;
  _newPage[1] = false;
}
public void setSubtotalLevelsForMap(
  Map dataMap, HttpServletRequest request) {
  // Both values default to 0 when the parameter is absent. The request name S_CSAT#R is stored
  // under the map key S_CSATP_R.
  dataMap.put("G_TOTAL", 
    Util.getRequestParam(request, "G_TOTAL", 0));
  dataMap.put("S_CSATP_R", 
    Util.getRequestParam(request, "S_CSAT#R", 0));
}
/**
 * Fills the map that page and pdf output read. "row0" gets the last record and "row" gets the
 * first, and with no records both are blank Fields. "detailsCounter" holds the record count.
 */
public void setMapdata(List records, List report,
  Map dataMap, PageAttrRpt attr){

  //_form content used in pdf code. -----------pdf-----------
  int rows = records.size();
  Field f0 = rows > 0?(Field) records.get(0):new Field();
  Field fl = rows > 0?(Field) records.get(rows - 1):new Field();
  Field fg = new Field();
  if (report.size() > 0) {
     TableSection gsec = (TableSection) report.get(report.size() - 1);
     // The last section is the level-0 one that doTotals adds at the end. Its subtotal at index 0
     // is the grand total, or a Field(0) placeholder when showTotal[0] is 0.
     fg = (Field) gsec.getSubtotals().get(0);
  }
  dataMap.put("row0", fl);
  dataMap.put("row", f0);//for draw items.
  dataMap.put("grandTotal", fg);
  dataMap.put("grandTotal0", fg);
  dataMap.put("calc", new Calc(attr));
  dataMap.put("grpval", new FixGroupValue());
  dataMap.put("detailsCounter", rows);
}
// START-OF-PARAMETERS APPLY TO APPFIELD ------------------------------
//apply the user-entered values(from web-page) to the
//_appfields, defined above.
List applyRequestsToAppfields(HttpServletRequest req,
  HttpServletResponse res, Page attr){
  // initiate the attributes for applicaton's fields
  List appfields = attr.appFields();
  // Applies the request values to the field list before the totals switches below are read.
  setFieldsAttr(req, attr, appfields);
  // Attributes not in Appfiled 
  attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
  // These switches index the same two total levels as doTotals, with G_TOTAL for the grand total
  // and S_CSAT#R for the group subtotal. Each defaults to 0.
  attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
  attr.showTotal[1] = Util.getRequestParam(req, "S_CSAT#R", 0);
  // End of Attributes not in Appfiled 

  return appfields;

}//END-OF-PARAMETERS===============================================

/**
 * Draws the prompt page with empty map data. For one-page selections it also fills dropdowns, and
 * when security passes it runs the query in advance so its records land in the session. The page
 * itself is sent with a null report.
 */
void displayPrompt(HttpServletRequest request, HttpServletResponse response, 
   Map dataMap, List appfields, PageAttrRpt attr, SqlStatement sqlstmt) 
   throws ServletException, IOException 
{

  //initialization.
  setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);

  //dropdowns -> prompt page shows up.
  if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
    setDropdowns(appfields, attr, sqlstmt);
  }

  //save only records in page which has been run.
  String sesKey = _library+_appName+_sessionKey1PageReportRecords;
  // Cleared first so that only a query run below, which passes the security check, can leave
  // records under this key.
  request.getSession().setAttribute(sesKey, null);

  if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK")) {
   // Forces details off and the group subtotal on for this run and for the page that is sent.
   attr.showDetail = 0;
   attr.showTotal[1] = 1;
   // A separate statement, so the sqlstmt passed in keeps its prompt-free state.
   SqlStatement sqlstmt_d = getInitSql2(attr);
   SqlBuilder sqlbuilder =
       SqlBuilderFactory.instance(_appConfig.dbtype);
   ReportSqlBulder rptSqlbuilder  = new ReportSqlBulder(sqlbuilder);
   rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);
   CheckSecureBy(request, sqlstmt_d, attr);

   //** calc:
   String[] dspsqlar = new String[1];
   setSystemValues(request, appfields, sqlstmt_d);
   // The returned list is discarded. The call is made for its effects on the session records,
   // dbRecordExist, the messages and the sort attributes.
   queryList(request, response, 
      dataMap, appfields, attr, getVisitor(request),
      dspsqlar, sqlstmt_d);
  }
  sendPage(request, response, null, attr, dataMap);
}
//------------------------------------------------------
//1.prompt 2.sort.
void doCalculation(HttpServletRequest req, List rows, List appfields) {
   CalcUtil cu = new CalcUtil();
   String workFld = "";
   double CALCULA001 = 0.0; 
   Iterator iter = rows.iterator();
   while (iter.hasNext()) {  
      Field row = (Field) iter.next();
CALCULA001 = row.getCALCULA001_o().doubleValue();
   }
}//------------------------------------------------------
void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
   CalcUtil cu = new CalcUtil();
   String val = "";
   // Puts the calculated field values into the statement. From runCmd both the request and the
   // statement are null.
   CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
}//------------------------------------------------------
void formatResult(List rows, List appfields, PageAttrRpt attr) {

   // Uses the output format from attr for every row, so all rows in one report share the same
   // number formatting.
   FormatNumber fmt = new NumberFormat(attr.outfmt);
   Iterator iter = rows.iterator();
   while (iter.hasNext()){  
      Field row = (Field)iter.next();
      formatRow(row, appfields, fmt);
  }
}//------------------------------------------------------
/**
 * Fills each display string from its raw _o value through fmt, looking up edit rules by field
 * name; CSATP_R is looked up under the name CSAT#R.
 */
void formatRow(Field row, List appfields, FormatNumber fmt)
{
   row.setCSATP_R(fmt.format(row.getCSATP_R_o(), "CSAT#R", appfields));
   row.setCSAPPD(fmt.format(row.getCSAPPD_o(), "CSAPPD", appfields));
   row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
   row.setCSMODL(fmt.format(row.getCSMODL_o(), "CSMODL", appfields));
}//------------------------------------------------------
//--TableSection align begin -----------------Subtotals 
void doTotals(List rows, List appfields, List report,
  PageAttrRpt attr)
{
  List details = new ArrayList();
  int subTotals = 2;//if 2 then totals level is 0, 1

  Field[] totals = new Field[subTotals];
  for (int i = 0; i < subTotals; i++) {
    totals[i] = new Field();
  }

  // This starting value is never compared, because firstTime skips the comparison for the first
  // row.
  BigDecimal saveCSATP_R = new BigDecimal(Math.PI);
  boolean firstTime = true;
  Iterator iter = rows.iterator();
  while (iter.hasNext()) {
     Field row = (Field) iter.next();
     if (!firstTime) {
        if (saveCSATP_R.compareTo(row.getCSATP_R_o()) != 0) {
           // When includeKey(1) is false no break is made, and every row falls into the single
           // final level-0 section.
           if (attr.includeKey(1)) {
             addSection(details, totals, 1, appfields, report, attr);
             details = new ArrayList();
           }
        }
     }
     details.add(row);
     addSubtotal1(totals, row);
     saveCSATP_R = row.getCSATP_R_o();
     firstTime = false;
  }
  // With zero rows no section is added, so setMapdata falls back to a blank grand-total Field.
  if (rows.size() > 0) {
    addSection(details, totals, 0, appfields, report, attr);
  }
}//------------------------------------------------------
/**
 * Adds one row into every total level. CSATP_R and CALCULA001 are summed, so two rows whose
 * CALCULA001 is 1 give 2. CSAPPD and CSMODL simply take the latest row's value.
 */
void addSubtotal1(Field[] totals, Field row) {
  for (int i = 0; i < totals.length; i++) {
     Field total = totals[i];
     total.setCSATP_R_o(
       total.getCSATP_R_o().add(row.getCSATP_R_o()));
     total.setCSAPPD_o(
       row.getCSAPPD_o());
     total.setCALCULA001_o(
       total.getCALCULA001_o().add(row.getCALCULA001_o()));
     total.setCSMODL_o(
       row.getCSMODL_o());
  }
}//------------------------------------------------------
/**
 * Closes the totals from level up to the last index into one section and resets those levels. The
 * subtotal list is padded with level Field(0) placeholders so that index i always holds level i. A
 * level-1 section therefore gets [Field(0), group], and the final level-0 section gets [grand,
 * group].
 */
void addSection(List details, Field[] totals, int level,
   List appfields, List report,  PageAttrRpt attr) {

  // Built without attr.outfmt, unlike formatResult, so totals use the default output format.
  FormatNumber fmt = new NumberFormat();
  TableSection section = new TableSection();
  section.setLevel(level);
  // The last-detail rows are always set, while the detail rows shown on the page are set only when
  // showDetail is 1.
  section.setLastDetail(details);
  if (attr.showDetail == 1) {
     section.setDelailRows(details);
  }
  Field lstblk = new Field();
  section.setLastDetailBlank(lstblk);
  for (int i = 0; i < level; i++) {
     section.getSubtotals().add(new Field(0));
     section.getSubtotalsc().add(new Field(0));
  }

  //pdf. and field grouping.
  for (int i = level; i < totals.length; i++) {
     // A level that is switched off gets a dsp 0 placeholder on the shown list, while subtotalsc
     // still receives the raw total.
     if (attr.showTotal[i] == 1) {
        formatRow(totals[i], appfields, fmt);
       section.getSubtotals().add(totals[i]);
     }else{
       section.getSubtotals().add(new Field(0));
     }
     section.getSubtotalsc().add(totals[i]);
     // With two levels this holds only for the final level-0 section, so setCalcTotal runs for
     // both levels only at the end.
     if (level < (totals.length - 1)) {
     //set group total level when create the group section.
        setCalcTotal(report, i, totals[i]);
     }
     // A new Field starts the next group at zero, since its BigDecimal fields start at 0.
     totals[i] = new Field();
   }
   report.add(section);
}//------------------------------------------------------
//get Advanced Search.
void checkAdvSec(HttpServletRequest request,
   HttpServletResponse response, Page attr, List appfields, SqlStatement sqlstmt) {

   SqlBuilderFactory.instance(_appConfig.dbtype);
}//------------------------------------------------------
/* START-OF-INNER-CLASS LABEL:ICLS */
//sortCol, colType, sortLvl. if sortLvl set then sort by totals.
public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals)
{
   if (sortTotals) {
      Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
   }else{
      Collections.sort(list, new Sorter(sortCol, colType));
   }
}//----------------------------------------------------------------------------------------
//here is for sorting data columns when sort fields are defined.
class Sorter implements Comparator
{
   private String name;
   private int aord;
   private int lastLvl;
   private boolean sortTotals;

   public Sorter(String name, int aord) {
       this.name = name;
       // The CompareValue result is multiplied by this factor, so a colType of 1 reverses
       // CompareValue's order.
       this.aord = (aord == 1) ? -1 : 1; // 1: -1, 2: 1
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
         // Every section has an entry at index lastLvl up to the highest level, because addSection
         // pads the lower levels with placeholders.
         f1 = (Field) sec1.getSubtotals().get(lastLvl);
         f2 = (Field) sec2.getSubtotals().get(lastLvl);
      }else{
         f1 = (Field) o1;
         f2 = (Field) o2;
      }
      int comp = 0;
 // An unknown column name leaves comp at 0 for every pair, and since Collections.sort is stable
 // the list keeps its order.
 if (name.equals("CSAT#R")) {
   comp = CompareValue.compare(f1.getCSATP_R_o(), f2.getCSATP_R_o(), " ", " ", "");
 }
if (name.equals("CSAPPD")) {
   comp = CompareValue.compare(f1.getCSAPPD_o(), f2.getCSAPPD_o(), " ", " ", "");
 }
if (name.equals("CALCULA001")) {
   comp = CompareValue.compare(f1.getCALCULA001_o(), f2.getCALCULA001_o(), " ", " ", "");
 }
if (name.equals("CSMODL")) {
   comp = CompareValue.compare(f1.getCSMODL_o(), f2.getCSMODL_o(), " ", " ", "");
 }
      return comp * aord;
  }
} /* END-OF-INNER-CLASS ========================================================*/
//---------------------------------------------------
static class Mapper extends ResultMapper {
  private List appFields;
  private AppConfigRpt appConfig;
  public Mapper(List appFields, AppConfigRpt appConfig) {
     this.appFields = appFields;
     this.appConfig = appConfig;
  }
  @Override
  public Object mapRow(ResultSet rs, int index) throws SQLException{
     Field row = new Field(); 
    BigDecimal bg1 = checkNull(rs.getBigDecimal(1));
      bg1 = CalcUtil.checkRound(bg1, appConfig.roundDetail, "CSATP_R", appFields);
      row.setCSATP_R_o(bg1);
      row.setCSAPPD_o(rs.getString(2));
    BigDecimal bg3 = checkNull(rs.getBigDecimal(3));
      bg3 = CalcUtil.checkRound(bg3, appConfig.roundDetail, "CALCULA001", appFields);
      row.setCALCULA001_o(bg3);
      row.setCSMODL_o(rs.getString(4));
     return row;
  }
  BigDecimal checkNull(BigDecimal bd) {return bd==null?new BigDecimal(0):bd;}
}
/* START-OF-INNER-CLASS LABEL:ICLS */
public static class Field implements FieldRow, Serializable{
   private String CSATP_R = "";
   private BigDecimal CSATP_R_o = new BigDecimal(0);
   private String CSAPPD = "";
   private String CSAPPD_o = "";
   private String CALCULA001 = "";
   private BigDecimal CALCULA001_o = new BigDecimal(0);
   private String CSMODL = "";
   private String CSMODL_o = "";

   private int dsp;

   public String getCSATP_R(){return CSATP_R;}
   public void setCSATP_R(String str){CSATP_R = str;}

   public BigDecimal getCSATP_R_o(){return CSATP_R_o;}
   public void setCSATP_R_o(BigDecimal l){CSATP_R_o = l;}

   public String getCSAPPD(){return CSAPPD;}
   public void setCSAPPD(String str){CSAPPD = str;}

   public String getCSAPPD_o(){return CSAPPD_o;}
   public void setCSAPPD_o(String str){CSAPPD_o = str;}

   public String getCALCULA001(){return CALCULA001;}
   public void setCALCULA001(String str){CALCULA001 = str;}

   public BigDecimal getCALCULA001_o(){return CALCULA001_o;}
   public void setCALCULA001_o(BigDecimal l){CALCULA001_o = l;}

   public String getCSMODL(){return CSMODL;}
   public void setCSMODL(String str){CSMODL = str;}

   public String getCSMODL_o(){return CSMODL_o;}
   public void setCSMODL_o(String str){CSMODL_o = str;}

   @Override
   public int getDsp(){return dsp;}

   //default as record.
   public Field(){dsp = 1;}
   //for Iterator.
   public Field(int dsp){this.dsp = dsp;}
   /**
    * Returns the display strings in column order, so the values are only filled after formatRow
    * has run on the row.
    */
   public List rowValues() {
      List row = new ArrayList();
      row.add(CSATP_R);
      row.add(CSAPPD);
      row.add(CALCULA001);
      row.add(CSMODL);
      return row;
   }
} /* END-OF-INNER-CLASS */
//---------------------------------------------------
/* START-OF-INNER-CLASS LABEL:ICLS */
public static class Page extends PageAttrRpt{
   /**
    * Running setFiles in the constructor means every Page carries its file, join and where
    * settings, and its runtime sequences, from creation.
    */
   public Page(){
      super();
      setFiles();
   }
   public void setAdvSearchValues(List fields) {
   }
   @Override
   public List appFields() {

AppField fld = null;
List fields = new ArrayList();

//param: name, length, type, rpgname, filespec,
//dspPos, rpgMapTo, desc, editWord.
fld = new AppField("CSAT#R",3,"00"," "," ",1,"",
 "C/S Application Type #","####");
fld.setKey(1, "ASC", null, null);
fields.add(fld);

 fld = new AppField("CSAPPD",50,"  "," "," ",2,"",
 "C/S Appl. Type Desc.","");
fields.add(fld);

fld = new AppField("CALCULA001",1,"00"," "," ",0,"",
 "COUNT","-#,##0;#,##0");
fld.setCalc(true, "sql calc", "sql", "Y");
fld.setCalc("", "1");
   fields.add(fld);

fld = new AppField("CSMODL",1,"  "," "," ",2,"",
 "C/S Module","");
fields.add(fld);

addLogicals(fields);//should be last (need to add at end).
return fields;
}
   /**
    * Stores the primary file at index 0 and each join file at the following indexes, with one left
    * outer join on the given condition. sqlWhere holds one condition row on T02.CSMODL, and there
    * are no logicals.
    */
   void setFiles() {
      String sqlFile = "GARTANIA.FENNELIN14 T01";
      boolean hasJoinFile = true;
      String sqlJoinType = " left outer join";
      String[] sqlJoinFile = {"MRCAPPLLIB.FENNELIN88 T02"};
      String[] sqlJoins = {"T01.CSAT#R=T02.CSAPP# "};
      String[] logicals = new String[0];
      String[] logicalFields = new String[0];
      String[][] sqlWhere = {{"T02.CSMODL"
      , "EQ",     "I", "AND", " "}
      };

      sqlFiles = new ArrayList();
      sqlFiles.add(0, sqlFile);//file#0 primary.
      if (sqlJoinFile != null) {
        for (int i = 0; i < sqlJoinFile.length; i++) {
           sqlFiles.add((i+1), sqlJoinFile[i]);
         }
      }
      this.sqlJoinType = sqlJoinType;
      this.sqlJoins = sqlJoins;
      this.sqlWhere = sqlWhere;
      this.logicals = logicals;
      this.logicalFields = logicalFields;

     // Called after all file, join and where fields are assigned.
     setRuntimeSeq();
   }
} /* END-OF-INNER-CLASS */

 //invoke program from command, and print report at server.
 public static void main(String[] str) {new R92210s().runCmd(str);}
   
 /**
  * Runs the report outside a servlet: setup, system values, a DbQuery, then runCmdInit for the
  * records. After that come calculation, formatting and totals as in queryAndSend, but with no
  * session, sorting or top-record trim. The report is written at the server with writeReport.
  */
 public void runCmd(String[] str) {
    PageAttrRpt attr = new Page();
    List report = new ArrayList();
    runFromCommand = true;
    initialization();

    List appFields = attr.appFields();
    setSystemValues(null, appFields, null);

    //initialize the database engine.
    _query = new DbQuery(new Mapper(appFields, _appConfig));
    List records = runCmdInit(
       str, attr, appFields);
  
    //compute at line level.
    doCalculation(null, records, appFields);
    //format the data for display.
    formatResult(records, appFields, attr);
    //compute the sub-total and grand-total values. 
    doTotals(records, appFields, report, attr);

    Map dataMap = new HashMap();
    setMapdata(records, report, dataMap, attr);

    // Adds the pdf and graph entries to the map after setMapdata has filled the row and total
    // entries.
    UtilRpt.setforPDFGraph(dataMap, attr, _library, _appConfig, this);

    attr.emptyRow = new Field();
    writeReport(attr, dataMap, report);
 }
}//class================================================================

/*
 * Builds a report servlet: request selections are applied to a fixed field list, SQL is built over
 * one primary table left-outer-joined to one other table under fixed where rows, and each result
 * row becomes a Field through Mapper. doGet picks one path: re-sort a report saved in the session,
 * show the prompt, show prompt errors, email the report from a background thread, or query and
 * send. The query path fills rows, sets the CALCULA001 display value, formats the rows, groups
 * them into TableSection objects that break on RPTNAM while keeping running totals, and hands the
 * data map to the page. That order matters: formatRow reads CALCULA001_o, and setMapdata reads the
 * grand total from the last section built by doTotals. runCmd runs the same chain from the command
 * line on records from runCmdInit.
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
 * Relies on state and helpers inherited from ReportServlet, such as _appConfig, _query,
 * _formEditor and the session keys; initApplicationAttributes sets _library and _appName, which
 * this class also joins into its own session key and log lines.
 */
public class R92370s extends ReportServlet {

  private Logger log = LogManager.getLogger(R92370s.class);

  /**
   * Each branch that answers the request returns at once, so at most one page, redirect or error
   * is written per call. A reorder request with no report stored in the session falls through to a
   * full run.
   */
  public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

    log.info("=====> " + _library + "/" + _appName + " starts...");

    Page attr = new Page();
    // Also sets attr.showDetail and attr.showTotal from the request; addSection later uses them to
    // decide which rows and totals appear.
    List appfields = applyRequestsToAppfields(request, response, attr);

    // A non-null result ends the request, but only after _query has been rebound to this request's
    // appfields on the next line.
    String msg0 = getRequests(request, response, attr);

    // The mapper keeps appfields and _appConfig so detail values are rounded by this request's
    // field settings.
    _query = new DbQuery(new Mapper(appfields, _appConfig));

    if (msg0 != null)
      return;

    HttpSession session = request.getSession();
    ServletContext context = getServletContext();
    UserDefinedView myView = new UserDefinedView(request, response, context, _library + "." + _appName + "s", getVisitor(request).getLoginUser());
    // A nonzero result means the user-defined view has already answered, so nothing more may be
    // written.
    int redirected = myView.runUserDefinedView(session);

    if (redirected != 0) {
      return;
    }

    if (session.isNew())
      attr.isFirstTime = true;

    /*
     * Reload appConfig when requested
     */
    if (attr.init == 1) {
      // With init=1 the page maker is reset and the configuration is reloaded before checkReload
      // runs.
      PageMaker.reset();
      loadAppConfig(null, null);
    }

    // checkReload reports failure through _appConfig.errorMsg, which is tested next and ends the
    // request with HTTP 500.
    checkReload(attr, request);

    // if error raised by checkReload then terminate
    if (_appConfig.errorMsg != null) {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
      return;
    }

    /*
     * Setup data map
     */
    Map dataMap = new HashMap();
    dataMap.put("view_select_list", myView.viewSelectList);

    setSubtotalLevelsForMap(dataMap, request);

    /*
     * Sorting page
     */
    if (attr.reorder != null && attr.reorder.equals("Y")) {
      // The reorder path reuses the report list stored in the session instead of querying the
      // database again.
      List report = (List) session.getAttribute(_sessionKeyForReport);
      if (report != null) {
        report = sortReport(report, attr);
        // The top_records limit is applied after sorting, so the kept entries follow the new
        // order.
        report = TableSection.checkTop10(report, _appConfig.top_records);
        setGreyNames(appfields, attr);
        String dspsql = (String) session.getAttribute(_sessionKeyForDspSQL);
        attr.isReportPage = true;
        UtilRpt.writeHeadSplash(attr, this.getClass(), response);
        // Saved detail records are formatted again, and the grand total is read from the report
        // list held in the session.
        List savedRecords = getRecordsInSession(request, attr);
        formatResult(savedRecords, appfields, attr);
        setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
        SqlStatement sqlstmt = getInitSql2(attr);
        setVariables(request, response, dataMap, appfields, attr, sqlstmt);
        sendPage(request, response, report, attr, dataMap);
        return;
      }
    }

    /********************* initial run ************************************/

    String appSec = appSec(request, _library, _appName);

    // Any security answer other than "OK" becomes the page message and forces run 0, so the prompt
    // is shown instead of data.
    if (!appSec.equals("OK")) {
      attr.setMessage(appSec);
      attr.setRun(0);
    }

    /*
     * Build init sql
     */
    SqlStatement sqlstmt = getInitSql2(attr);
    setVariables(request, response, dataMap, appfields, attr, sqlstmt);

    /*
     * Show prompt
     */
    if (attr.getRun() == 0) {
      checkAdvSec(request, response, attr, appfields, sqlstmt);
      setVariables(request, response, dataMap, appfields, attr, sqlstmt);
      displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
      return;
    }

    /*
     * Check input values from screen
     */
    attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);

    // translate error codes of the runtime sequences into messages
    if (attr.hasError) {
      // Only entries from index 1 onward have their error codes replaced by message text; entry 0
      // is left unchanged.
      int n = attr.getRuntimeSequences().size();
      for (int i = 1; i < n; i++) {
        RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
        rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
      }
      /*
       * Error message appear on prompt page
       */
      checkAdvSec(request, response, attr, appfields, sqlstmt);
      setVariables(request, response, dataMap, appfields, attr, sqlstmt);
      // In one-page mode the errors go out on the report page with a null report, otherwise on the
      // prompt page.
      if (attr.appConfig.onePage == 1) {
        setVariables(request, response, dataMap, appfields, attr, sqlstmt);
        sendPage(request, response, null, attr, dataMap);
      }

      else {
        displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
      }

      return;
    }

    /*
     * Query data and send page to display
     */
    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
    ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
    rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);

    // The statement is stored in the session under _sessionKeyForStmt before the secure-by and
    // system-value steps that follow.
    session.setAttribute(_sessionKeyForStmt, sqlstmt);

    checkAdvSec(request, response, attr, appfields, sqlstmt);
    CheckSecureBy(request, sqlstmt, attr);
    // Must run before the query and before doCalculation, which reads the CALCULA001 system value
    // from the same appfields.
    setSystemValues(request, appfields, sqlstmt);

    if (attr.getEmail_send() == 1) {
      // The redirect is sent before the email report thread starts. The thread is then handed a
      // copy of the request and a response of its own.
      response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
      // doGet waits 1500 ms after starting the thread before returning; an interrupt only prints
      // the stack trace.
      Runnable email = new R92370t(request, response, dataMap, appfields, attr, sqlstmt);
      new Thread(email).start();
      try {
        Thread.sleep(1500);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      return;
    } else {
      queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);
      log.info("  -----> " + _library + "/" + _appName + " ends.");
    }

  }

  /*
   * Query data and send the report page
   */
  void queryAndSend(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt) throws ServletException, IOException {

    // The mapper is rebound here so mapping uses the appfields passed to this method, whatever
    // path led to it.
    _query = new DbQuery(new Mapper(appfields, _appConfig));

    /*
     * Start to write report
     */
    UtilRpt.writeHeadSplash(attr, this.getClass(), response);

    /*
     * query data and setup data
     */
    String[] dspsqlar = new String[1];
    // queryList leaves the SQL it executed in dspsqlar[0], which setDebugData uses below.
    List records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);
    // Calculation comes before formatting because formatRow turns CALCULA001_o into CALCULA001;
    // totals come after, and setMapdata needs the finished report.
    doCalculation(request, records, appfields);
    formatResult(records, appfields, attr);
    List report = new ArrayList();
    doTotals(records, appfields, report, attr);
    setMapdata(records, report, dataMap, attr);
    request.getSession();

    // The unsorted report is saved when advanced sort is on, so a later reorder request can
    // re-sort it without querying.
    if (attr.getAdvancedSort() == 1)
      saveReportInSession(request, report, attr);

    // Sorting happens only when the request names a current sort column.
    if (attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0) {
      report = sortReport(report, attr);
    }

    List report2 = TableSection.checkTop10(report, _appConfig.top_records);

    setDebugData(dspsqlar[0], attr, request);

    attr.isReportPage = true;
    // A blank Field with dsp 1 serves the template as the empty row.
    attr.emptyRow = new Field();
    sendPage(request, response, report2, attr, dataMap);
  }

  /***************************************************************************
   * Query data from database and return a list of records. The executed SQL
   * is returned in dspsqlar[0].
   **************************************************************************/
  List queryList(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, String[] dspsqlar, SqlStatement sqlstmt) throws ServletException, IOException {

    // RPTNAM is the only key in Page.appFields, so it becomes the sort column. Its ASC order gives
    // a default sort type of 1, and a request parameter sort_typ=0 overrides it to 0.
    AppField firstKey = AppField.firstKey(appfields);
    attr.setSort_column(firstKey.name);
    int sortTypeApp = (firstKey.key.getAscDesc().equals("ASC")) ? 1 : 0;
    int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
    attr.setSort_type(sortType);
    setGreyNames(appfields, attr);
    List records = new ArrayList();
    String dspsql = sqlstmt.sqlstmt;

    // With a prompt error no query runs: the result is an empty list, and the unexecuted statement
    // text is reported as the SQL.
    if (!attr.hasError) {
      QueryObj queryobj = new QueryObj();
      runQuery(queryobj, sqlstmt, attr);
      records = queryobj.getListResult();

      // store result in session
      saveRecordsInSession(request, records, attr);

      // Library, application name and the one-page suffix together form the session key for
      // records shown with one-page selections.
      String sesKey = _library + _appName + _sessionKey1PageReportRecords;

      if (request != null && request.getSession() != null) {
        // clear previously stored records
        request.getSession().setAttribute(sesKey, null);

        // For one-page selections the records are stored only when at least one exists, and
        // dbRecordExist records whether they were.
        if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
          attr.dbRecordExist = false;
          if (records.size() > 0) {
            request.getSession().setAttribute(sesKey, records);
            attr.dbRecordExist = true;
          }
        }
      }

      String runError = queryobj.getError();

      // A query error takes precedence over the no-records message; a blank error string counts as
      // no error.
      if (runError != null && runError.trim().length() > 0) {
        attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
      } else if (records.size() == 0) {
        attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));
      }

      /***************************************************************************
       * Records are cleared if their number exceeds max_web_records
       * and this is not the prompt page
       **************************************************************************/
      if (records.size() > _appConfig.max_web_records && !attr.ispromptPage) {
        records.clear();
      }
      // The reported SQL is the statement the query object ran, not the one passed in.
      dspsql = queryobj.getSql().sqlstmt;
    }
    dspsqlar[0] = dspsql;

    return records;
  }

  /***************************************************************************
   * Initialize application attributes
   **************************************************************************/
  public void initApplicationAttributes() {
    // These values name the application in log lines and session keys, and _appNumber identifies
    // it.
    _appName = "R92370";

    _appNumber = 92370;

    _library = "GARTANIA";

    /* Initial displays of sub-sections */

    _showDetailDft = 1;

    // Index 0 is the grand-total level, on by default; index 1 is the RPTNAM level, off by
    // default, matching showTotal[0] and showTotal[1].
    _showTotalDft[0] = 1;
    _showTotalDft[1] = 0;

    _newPage[1] = false;
  }

  /***************************************************************************
   * Set subtotal level checkboxes "G_TOTAL" and "S_RPTNAM" from the request
   * into the data map.
   **************************************************************************/
  public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request) {
    // An unchecked box sends no parameter, so its value falls back to 0.
    dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0));
    dataMap.put("S_RPTNAM", Util.getRequestParam(request, "S_RPTNAM", 0));
  }

  /***************************************************************************
   * Place data values into the dataMap object for the page template.
   **************************************************************************/
  public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr) {
    // grandTotal and grandTotal0 hold the first subtotal of the last report section

    int rows = records.size();
    // "row" is the first record and "row0" the last: with 3 records, row is records[0] and row0 is
    // records[2]. With no records both are blank Fields.
    Field f0 = rows > 0 ? (Field) records.get(0) : new Field();
    Field fl = rows > 0 ? (Field) records.get(rows - 1) : new Field();
    Field fg = new Field();

    // The last section is the level-0 section that doTotals adds at the end, so its subtotal 0 is
    // the grand total. When the grand total is hidden that entry is a Field(0) with dsp 0.
    if (report.size() > 0) {
      TableSection gsec = (TableSection) report.get(report.size() - 1);
      fg = (Field) gsec.getSubtotals().get(0);
    }

    dataMap.put("row0", fl);
    dataMap.put("row", f0);
    dataMap.put("grandTotal", fg);
    dataMap.put("grandTotal0", fg);
    // Calc and FixGroupValue are helper objects for the page template.
    dataMap.put("calc", new Calc(attr));
    dataMap.put("grpval", new FixGroupValue());
    dataMap.put("detailsCounter", rows);
    // An empty value by default; displayPrompt then replaces it with the request's CALCULA001.
    dataMap.put("CALCULA001", ""); /* Default initial value */
  }

  /***************************************************************************
   * Apply requests (selections) from HTML page to application fields and return
   * a list of appfields
   * @param req 
   * @param res 
   * @param attr 
   * @return 
   **************************************************************************/
  List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
    // This method is called before getRequests
    List appfields = attr.appFields();
    // Must run before getRequests; setFieldsAttr applies the request's field settings to the fresh
    // field list.
    setFieldsAttr(req, attr, appfields);

    // Missing checkboxes give 0, so detail rows and both total levels are hidden unless requested.
    attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
    attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
    attr.showTotal[1] = Util.getRequestParam(req, "S_RPTNAM", 0);

    return appfields;

  }

  /***************************************************************************
   * Setup data and show prompt fields
   * @param request 
   * @param response 
   * @param dataMap 
   * @param appfields 
   * @param attr 
   * @param sqlstmt 
   * @throws ServletException 
   * @throws IOException 
   **************************************************************************/
  void displayPrompt(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, SqlStatement sqlstmt) throws ServletException, IOException {

    // We need to initialize map data because the values will be checked in the
    // page template
    setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);
    dataMap.put("CALCULA001", Util.getRequestParam(request, "CALCULA001", ""));

    // Dropdown values are built only for one-page selection requests.
    if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
      setDropdowns(appfields, attr, sqlstmt);
    }

    // Records stored by an earlier one-page request are cleared before the prompt is built.
    String sesKey = _library + _appName + _sessionKey1PageReportRecords;
    request.getSession().setAttribute(sesKey, null);

    // For one-page selections with security "OK", a summary query runs with detail off and RPTNAM
    // totals on. Its list is not used here; queryList stores it in the session and sets
    // dbRecordExist for the page.
    if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK")) {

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

    // The prompt page always goes out with a null report.
    sendPage(request, response, null, attr, dataMap);
  }

  /***************************************************************************
   * Set calculated values of the rows
   * @param req 
   * @param rows 
   * @param appfields 
   **************************************************************************/

  void doCalculation(HttpServletRequest req, List rows, List appfields) {

    // Each row first gets the previous loop value, "" for the first row, and then the CALCULA001
    // value from AppField.sysval. So every row ends with the HTML-escaped system value: with
    // "Monthly", each CALCULA001_o is htmlChar("Monthly").
    CalcUtil util = new CalcUtil();
    String workFld = "";

    String CALCULA001 = "";

    for (Iterator iter = rows.iterator(); iter.hasNext();) {
      Field row = (Field) iter.next();
      row.setCALCULA001_o(util.htmlChar(CALCULA001));
      CALCULA001 = AppField.sysval("CALCULA001", appfields);
      row.setCALCULA001_o(util.htmlChar(CALCULA001));
    }
  }

  /*******************************************
   * Set system value CALCULA001 from the request parameters and apply the
   * calculated values to the sql statement.
   * @param req 
   * @param appfields 
   * @param sqlstmt 
   *******************************************/
  void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
    CalcUtil util = new CalcUtil();
    String val = "";

    // A missing CALCULA001 parameter gives "". runCmd calls this method with a null request and a
    // null statement.
    val = Util.getRequestParam(req, "CALCULA001", "");
    CalcSystemValue.setValue(appfields, "CALCULA001", val);
    // CalcSystemValue then places the calculated values into the statement object.
    CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
  }

  /*******************************************
   * Format all rows with the output format of the page.
   *******************************************/
  void formatResult(List rows, List appfields, PageAttrRpt attr) {
    // Rows are formatted with the page's output format, attr.outfmt.
    FormatNumber fmt = new NumberFormat(attr.outfmt);

    Field row;
    for (Iterator iter = rows.iterator(); iter.hasNext();) {
      row = (Field) iter.next();
      formatRow(row, appfields, fmt);
    }
  }

  /**
   * Formats values of row properties to expected values
   */
  void formatRow(Field row, List appfields, FormatNumber fmt) {
    // Each display property is built from its _o value and looked up by its AppField name, so
    // CSAPPP_ uses the key "CSAPP#".
    row.setRPTNAM(fmt.format(row.getRPTNAM_o(), "RPTNAM", appfields));
    row.setRETDS(fmt.format(row.getRETDS_o(), "RETDS", appfields));
    row.setDATLST(fmt.format(row.getDATLST_o(), "DATLST", appfields));
    row.setTIMESR(fmt.format(row.getTIMESR_o(), "TIMESR", appfields));
    row.setPRCRT(fmt.format(row.getPRCRT_o(), "PRCRT", appfields));
    row.setCSAPPP_(fmt.format(row.getCSAPPP__o(), "CSAPP#", appfields));
    row.setCSAPPD(fmt.format(row.getCSAPPD_o(), "CSAPPD", appfields));
    row.setCSMODL(fmt.format(row.getCSMODL_o(), "CSMODL", appfields));
    row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
  }

  /**
   * Apply sub-totals and total rules on data records
   */
  void doTotals(List rows, List appfields, List report, PageAttrRpt attr) {
    // totals[0] holds the grand total and totals[1] the RPTNAM total. Example: RPTNAM A, A, B with
    // DATLST 1, 2, 4. When B arrives, a level-1 section takes totals[1]=3 and resets it. The final
    // level-0 section holds totals[0]=7 and totals[1]=4.
    List details = new ArrayList();
    int subTotals = 2;
    Field[] totals = new Field[subTotals];
    for (int i = 0; i < subTotals; i++)
      totals[i] = new Field();

    boolean firstTime = true;
    String saveRPTNAM = "";
    for (Iterator iter = rows.iterator(); iter.hasNext();) {
      Field row = (Field) iter.next();

      // close the report name section when the report name changes
      if (!firstTime && !UtilRpt.compString(saveRPTNAM, row.getRPTNAM_o()) && attr.includeKey(1)) {
        addSection(details, totals, 1, appfields, report, attr);
        details = new ArrayList();
      }

      details.add(row);

      addSubtotal1(totals, row);

      // remember report name for the break check
      saveRPTNAM = row.getRPTNAM_o();
      firstTime = false;
    }

    // No rows means no sections, so setMapdata falls back to a blank grand total.
    if (rows.size() > 0)
      addSection(details, totals, 0, appfields, report, attr);
  }

  /**
   * Add the row values to every total level
   * @param totals 
   * @param row 
   */
  void addSubtotal1(Field[] totals, Field row) {
    // Every level gets the same row. DATLST, TIMESR and CSAPPP__o are summed; the other properties
    // take the latest row's value, so a total shows the last row's text.
    for (int i = 0; i < totals.length; i++) {
      Field total = totals[i];
      total.setRPTNAM_o(row.getRPTNAM_o());
      total.setRETDS_o(row.getRETDS_o());
      // add never sees null here: new Fields start at 0, and Mapper turns null columns into 0.
      total.setDATLST_o(total.getDATLST_o().add(row.getDATLST_o()));
      total.setTIMESR_o(total.getTIMESR_o().add(row.getTIMESR_o()));
      total.setPRCRT_o(row.getPRCRT_o());
      total.setCSAPPP__o(total.getCSAPPP__o().add(row.getCSAPPP__o()));
      total.setCSAPPD_o(row.getCSAPPD_o());
      total.setCSMODL_o(row.getCSMODL_o());
      total.setCALCULA001_o(row.getCALCULA001_o());
    }
  }

  /**
   * Build a report section with the details and the totals from the given
   * level up, then reset those totals.
   * @param details 
   * @param totals 
   * @param level 
   * @param appfields 
   * @param report 
   * @param attr 
   */
  void addSection(List details, Field[] totals, int level, List appfields, List report, PageAttrRpt attr) {
    // Totals are formatted with a NumberFormat built without attr.outfmt.
    FormatNumber fmt = new NumberFormat();
    TableSection section = new TableSection();

    section.setLevel(level);

    // The last-detail list is always set, but detail rows are attached only when showDetail is 1.
    section.setLastDetail(details);

    if (attr.showDetail == 1) {
      section.setDelailRows(details);
    }

    section.setLastDetailBlank(new Field());

    // generate empty totals for the levels below this section
    for (int i = 0; i < level; i++) {
      section.getSubtotals().add(new Field(0));
      section.getSubtotalsc().add(new Field(0));
    }

    for (int i = level; i < totals.length; i++) {
      // A hidden level gets a Field(0) with dsp 0 in subtotals, while subtotalsc always receives
      // the real total, formatted only if it was shown.
      if (attr.showTotal[i] == 1) {
        formatRow(totals[i], appfields, fmt);
        section.getSubtotals().add(totals[i]);
      } else {
        section.getSubtotals().add(new Field(0));
      }
      section.getSubtotalsc().add(totals[i]);

      // With two total levels this is true only for level 0, so only the final section calls
      // setCalcTotal.
      if (level < totals.length - 1)
        setCalcTotal(report, i, totals[i]);

      // Only levels from this section's level upward restart from zero; lower-level totals keep
      // accumulating.
      totals[i] = new Field();
    } // end totals

    report.add(section);
  }

  void checkAdvSec(HttpServletRequest request, HttpServletResponse response, Page attr, List appfields, SqlStatement sqlstmt) {
    SqlBuilderFactory.instance(_appConfig.dbtype);
  }

  /**
   * With sortTotals, sections are compared on their subtotal at lastLvl; otherwise detail rows are
   * compared directly.
   */
  public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals) {
    if (sortTotals) {
      Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
    } else {
      Collections.sort(list, new Sorter(sortCol, colType));
    }
  }

  /***************************************************************************
   * Compares detail rows, or sections by their subtotal at lastLvl, on the
   * named column
   **************************************************************************/
  class Sorter implements Comparator {
    private String name;
    private int aord;
    private int lastLvl;
    private boolean sortTotals;

    public Sorter(String name, int aord) {
      this.name = name;
      // A column type of 1 gives -1, which reverses the order CompareValue returns; any other
      // value keeps it.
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
      // lastLvl must be 0 or 1, because every section from addSection holds exactly two subtotals.
      if (sortTotals) {
        TableSection sec1 = (TableSection) o1;
        TableSection sec2 = (TableSection) o2;
        f1 = (Field) sec1.getSubtotals().get(lastLvl);
        f2 = (Field) sec2.getSubtotals().get(lastLvl);
      } else {
        f1 = (Field) o1;
        f2 = (Field) o2;
      }
      int comp = 0;
      // An unmatched name leaves comp at 0, so all items compare equal and Collections.sort, being
      // stable, keeps the current order.
      if (name.equals("RPTNAM")) {
        comp = CompareValue.compare(f1.getRPTNAM_o(), f2.getRPTNAM_o(), " ", " ", "");
      }
      if (name.equals("RETDS")) {
        comp = CompareValue.compare(f1.getRETDS_o(), f2.getRETDS_o(), " ", " ", "");
      }
      if (name.equals("DATLST")) {
        comp = CompareValue.compare(f1.getDATLST_o(), f2.getDATLST_o(), " ", " ", "");
      }
      if (name.equals("TIMESR")) {
        comp = CompareValue.compare(f1.getTIMESR_o(), f2.getTIMESR_o(), " ", " ", "");
      }
      if (name.equals("PRCRT")) {
        comp = CompareValue.compare(f1.getPRCRT_o(), f2.getPRCRT_o(), " ", " ", "");
      }
      if (name.equals("CSAPP#")) {
        comp = CompareValue.compare(f1.getCSAPPP__o(), f2.getCSAPPP__o(), " ", " ", "");
      }
      if (name.equals("CSAPPD")) {
        comp = CompareValue.compare(f1.getCSAPPD_o(), f2.getCSAPPD_o(), " ", " ", "");
      }
      if (name.equals("CSMODL")) {
        comp = CompareValue.compare(f1.getCSMODL_o(), f2.getCSMODL_o(), " ", " ", "");
      }
      if (name.equals("CALCULA001")) {
        comp = CompareValue.compare(f1.getCALCULA001_o(), f2.getCALCULA001_o(), " ", " ", "");
      }
      return comp * aord;
    }
  }

  /***************************************************************************
   * Maps query results to Field rows
   **************************************************************************/
  static class Mapper extends ResultMapper {
    /**
     * Columns are read by position 1 to 8, so the select list must keep this order. CALCULA001 is
     * not mapped here; doCalculation fills it in.
     */
    private List appFields;
    private AppConfigRpt appConfig;

    public Mapper(List appFields, AppConfigRpt appConfig) {
      this.appFields = appFields;
      this.appConfig = appConfig;
    }

    @Override
    public Object mapRow(ResultSet rs, int index) throws SQLException {
      Field row = new Field();
      row.setRPTNAM_o(rs.getString(1));
      row.setRETDS_o(rs.getString(2));
      BigDecimal bg3 = rs.getBigDecimal(3);
      // Null numeric columns become 0 so that addSubtotal1 can sum them.
      bg3 = checkNull(bg3);
      // The value is rounded only as roundDetail and the field's settings direct, inside
      // CalcUtil.checkRound.
      bg3 = CalcUtil.checkRound(bg3, appConfig.roundDetail, "DATLST", appFields);
      row.setDATLST_o(bg3);
      BigDecimal bg4 = rs.getBigDecimal(4);
      bg4 = checkNull(bg4);
      bg4 = CalcUtil.checkRound(bg4, appConfig.roundDetail, "TIMESR", appFields);
      row.setTIMESR_o(bg4);
      row.setPRCRT_o(rs.getString(5));
      BigDecimal bg6 = rs.getBigDecimal(6);
      bg6 = checkNull(bg6);
      bg6 = CalcUtil.checkRound(bg6, appConfig.roundDetail, "CSAPPP_", appFields);
      row.setCSAPPP__o(bg6);
      row.setCSAPPD_o(rs.getString(7));
      row.setCSMODL_o(rs.getString(8));

      return row;
    }

    BigDecimal checkNull(BigDecimal bd) {
      if (bd == null)
        return new BigDecimal(0);
      else
        return bd;
    }
  }

  /***************************************************************************
   * Inner class Field
   * 
   * One report row. Properties ending in "_o" hold the original values, the
   * others the formatted values.
   * 
   * Serializable Needed for all interactions with session
   **************************************************************************/

  public static class Field implements FieldRow, Serializable {

    /**
     * Empty strings and zero amounts by default, so a new Field is a valid starting total and a
     * valid blank row.
     */
    private String RPTNAM = "";
    private String RPTNAM_o = "";
    private String RETDS = "";
    private String RETDS_o = "";
    private String DATLST = "";
    private BigDecimal DATLST_o = new BigDecimal(0);
    private String TIMESR = "";
    private BigDecimal TIMESR_o = new BigDecimal(0);
    private String PRCRT = "";
    private String PRCRT_o = "";
    private String CSAPPP_ = "";
    private BigDecimal CSAPPP__o = new BigDecimal(0);
    private String CSAPPD = "";
    private String CSAPPD_o = "";
    private String CSMODL = "";
    private String CSMODL_o = "";
    private String CALCULA001 = "";
    private String CALCULA001_o = "";

    /**
     * The no-argument constructor sets 1; the placeholders in addSection use Field(0).
     */
    private int dsp;

    public String getRPTNAM() {
      return RPTNAM;
    }

    public void setRPTNAM(String value) {
      RPTNAM = value;
    }

    public String getRPTNAM_o() {
      return RPTNAM_o;
    }

    public void setRPTNAM_o(String value) {
      RPTNAM_o = value;
    }

    public String getRETDS() {
      return RETDS;
    }

    public void setRETDS(String value) {
      RETDS = value;
    }

    public String getRETDS_o() {
      return RETDS_o;
    }

    public void setRETDS_o(String value) {
      RETDS_o = value;
    }

    public String getDATLST() {
      return DATLST;
    }

    public void setDATLST(String value) {
      DATLST = value;
    }

    public BigDecimal getDATLST_o() {
      return DATLST_o;
    }

    public void setDATLST_o(BigDecimal value) {
      DATLST_o = value;
    }

    public String getTIMESR() {
      return TIMESR;
    }

    public void setTIMESR(String value) {
      TIMESR = value;
    }

    public BigDecimal getTIMESR_o() {
      return TIMESR_o;
    }

    public void setTIMESR_o(BigDecimal value) {
      TIMESR_o = value;
    }

    public String getPRCRT() {
      return PRCRT;
    }

    public void setPRCRT(String value) {
      PRCRT = value;
    }

    public String getPRCRT_o() {
      return PRCRT_o;
    }

    public void setPRCRT_o(String value) {
      PRCRT_o = value;
    }

    public String getCSAPPP_() {
      return CSAPPP_;
    }

    public void setCSAPPP_(String value) {
      CSAPPP_ = value;
    }

    public BigDecimal getCSAPPP__o() {
      return CSAPPP__o;
    }

    public void setCSAPPP__o(BigDecimal value) {
      CSAPPP__o = value;
    }

    public String getCSAPPD() {
      return CSAPPD;
    }

    public void setCSAPPD(String value) {
      CSAPPD = value;
    }

    public String getCSAPPD_o() {
      return CSAPPD_o;
    }

    public void setCSAPPD_o(String value) {
      CSAPPD_o = value;
    }

    public String getCSMODL() {
      return CSMODL;
    }

    public void setCSMODL(String value) {
      CSMODL = value;
    }

    public String getCSMODL_o() {
      return CSMODL_o;
    }

    public void setCSMODL_o(String value) {
      CSMODL_o = value;
    }

    public String getCALCULA001() {
      return CALCULA001;
    }

    public void setCALCULA001(String value) {
      CALCULA001 = value;
    }

    public String getCALCULA001_o() {
      return CALCULA001_o;
    }

    public void setCALCULA001_o(String value) {
      CALCULA001_o = value;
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

    // See FieldRow interface
    public List rowValues() {
      // Formatted values in the same column order as Page.appFields, not the _o values.
      List row = new ArrayList();

      row.add(RPTNAM);
      row.add(RETDS);
      row.add(DATLST);
      row.add(TIMESR);
      row.add(PRCRT);
      row.add(CSAPPP_);
      row.add(CSAPPD);
      row.add(CSMODL);
      row.add(CALCULA001);

      return row;
    }
  }

  /* ===================== *
   * Page Attribute Class *
   * ===================== */

  public static class Page extends PageAttrRpt {

    /**
     * setFiles runs in the constructor, so table and join settings exist before any statement is
     * built from this object.
     */
    public Page() {
      setFiles();
    }

    public void setAdvSearchValues(List fields) {
    }

    /* ===================== *
     * App Fields *
     * ===================== */

    @Override
    public List appFields() {
      AppField fld = null;
      List fields = new ArrayList();

      // RPTNAM is the only key, ascending; queryList takes it as the default sort column.
      fld = new AppField("RPTNAM", 10, "  ", " ", " ", 1, "", "Report Number", "");

      fld.setKey(1, "ASC", null, null);

      fields.add(fld);

      fld = new AppField("RETDS", 30, "  ", " ", " ", 1, "", "Report Title", "");
      fields.add(fld);

      fld = new AppField("DATLST", 6, "00", " ", " ", 1, "", "Date Last Run", "###############################-##-##");
      fields.add(fld);

      fld = new AppField("TIMESR", 5, "00", " ", " ", 1, "", "Days Run", "####");
      fields.add(fld);

      fld = new AppField("PRCRT", 10, "  ", " ", " ", 1, "", "Creator", "");
      fields.add(fld);

      fld = new AppField("CSAPP#", 3, "00", " ", " ", 1, "", "C/S Appl. Type#", "####");
      fields.add(fld);

      fld = new AppField("CSAPPD", 50, "  ", " ", " ", 2, "", "C/S Appl. Type Desc.", "");
      fields.add(fld);

      fld = new AppField("CSMODL", 1, "  ", " ", " ", 2, "", "C/S Module", "");
      fields.add(fld);

      // calculated field for display
      fld = new AppField("CALCULA001", 99, "  ", " ", " ", 0, "", "Template Title", "");
      // CALCULA001 is not read from the database: Mapper skips it, and doCalculation sets it.
      fld.setCalc(false, "Regular Calc", "cst", "N");
      fields.add(fld);

      // Logical fields are appended after the nine report columns.
      addLogicals(fields);

      return fields;
    }

    void setFiles() {
      // Primary Sql file
      String sqlFile = "GARTANIA.FENNELIN24 T01";

      // T02 is left-outer-joined on CSAPP#, so T01 rows without a match still appear with empty
      // T02 columns.
      boolean hasJoinFile = true;
      // join type
      String sqlJoinType = " left outer join";
      // join files
      String[] sqlJoinFile = { "MRCAPPLLIB.FENNELIN88 T02" };
      // join condition of each join file
      String[] sqlJoins = { "T01.CSAPP#=T02.CSAPP# " };
      // logicals
      String[] logicals = new String[0];
      // logical fields
      String[] logicalFields = new String[0];
      // fixed selection criteria, each row:
      // 1) physical column name
      // 2) condition
      // 3) variable name "?" or value
      // 4) next condition logical operator
      // 5) next row condition
      String[][] sqlWhere = { { "T02.CSMODL", "EQ", "R", "AND", " " }, { "T01.CSAPP#", "EQ", "?", "AND", " " } };

      sqlFiles = new ArrayList();
      // The primary file takes index 0 and each join file follows in order.
      sqlFiles.add(0, sqlFile);
      if (sqlJoinFile != null) {
        // Adding all join files into sqlFiles
        for (int i = 0; i < sqlJoinFile.length; i++) {
          sqlFiles.add(i + 1, sqlJoinFile[i]);
        }
      }
      this.sqlJoinType = sqlJoinType;
      this.sqlJoins = sqlJoins;
      this.sqlWhere = sqlWhere;
      this.logicals = logicals;
      this.logicalFields = logicalFields;

      // Runtime sequences are set up last, after all statement settings are in place.
      setRuntimeSeq();
    }
  }

  /***************************************************************************
   * Command-line supports
   **************************************************************************/

  public static void main(String[] args) {
    new R92370s().runCmd(args);
  }

  public void runCmd(String[] args) {
    PageAttrRpt attr = new Page();
    List report = new ArrayList();

    // The flag is set before initialization so that setup runs in command-line mode.
    runFromCommand = true;

    // Setup application attributes
    initialization();

    List appFields = attr.appFields();
    // There is no request here, so the system value is set from a null request and a null
    // statement.
    setSystemValues(null, appFields, null);

    _query = new DbQuery(new Mapper(appFields, _appConfig));

    // Get command-line arguments
    List records = runCmdInit(args, attr, appFields);

    // Same order as queryAndSend: calculate, format, total, then build the map; runCmdInit
    // supplies the records in place of queryList.
    doCalculation(null, records, appFields);
    formatResult(records, appFields, attr);

    doTotals(records, appFields, report, attr);

    Map dataMap = new HashMap();
    setMapdata(records, report, dataMap, attr);
    // Adds data for the PDF graph to the map before the report is written.
    UtilRpt.setforPDFGraph(dataMap, attr, _library, _appConfig, this);

    attr.emptyRow = new Field();

    writeReport(attr, dataMap, report);
  }

}

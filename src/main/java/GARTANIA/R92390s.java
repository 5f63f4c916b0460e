/*
 * Builds a grouped table report from a two-table SQL query, for web requests and for command-line
 * runs. doGet turns request parameters into a Page of attributes and then does one of four things:
 * redisplays a report saved in the session in a new sort order, shows the prompt page, hands the
 * work to an email thread, or calls queryAndSend. queryAndSend runs the query through queryList,
 * where Mapper turns each result row into a Field. It then fills the calculated column, formats
 * display strings, and groups rows into TableSection objects by RPTNAM with running totals before
 * sending the page. runCmd repeats the same steps without a request and writes the report
 * directly.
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

public class R92390s extends ReportServlet
{
  private Logger log = LogManager.getLogger(R92390s.class);
  // ======================================================
  public void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException
  {
    log.info("=====> " + _library + "/" + _appName + " starts...");
    Page attr = new Page();
    // Builds this request's field list and reads the detail and total switches from the request
    // before any other parameter handling, so later steps see them.
    List appfields = applyRequestsToAppfields(request, response, attr);

    String msg0 = getRequests(request, response, attr);
    // The mapper is bound to this request's field list, so each row it maps is rounded by these
    // field settings; it is created even when msg0 ends the request next.
    _query = new DbQuery(new Mapper(appfields, _appConfig));

    if (msg0 != null)
      return;

    HttpSession session = request.getSession();
    ServletContext context = getServletContext();
    UserDefinedView myView =
        new UserDefinedView(request, response, context, _library + "." + _appName + "s", getVisitor(request).getLoginUser());
    // A non-zero result means the user-defined view has already redirected the response, so
    // nothing more may be written to it.
    int redirected = myView.runUserDefinedView(session);
    if (redirected != 0)
      return;
    if (session.isNew())
      attr.isFirstTime = true;

    // init=1 forces a fresh configuration: PageMaker is reset first, then the application
    // configuration is reloaded.
    if (attr.init == 1)
    {
      PageMaker.reset();
      loadAppConfig(null, null);
    }

    checkReload(attr, request);
    // A configuration error stops the request with HTTP 500 and shows the stored message in the
    // reason text.
    if (_appConfig.errorMsg != null)
    {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
      return;
    }

    Map dataMap = new HashMap();
    dataMap.put("view_select_list", myView.viewSelectList);

    // G_TOTAL and S_RPTNAM go into the map as ints, defaulting to 0 when absent; they are the same
    // parameters that applyRequestsToAppfields copies into showTotal.
    setSubtotalLevelsForMap(dataMap, request);

    // context menu reorder
    if (attr.reorder != null && attr.reorder.equals("Y")) {
      // A context-menu reorder re-sorts the report kept in the session instead of querying again;
      // when no report is saved, control falls through to the normal path below.
      List report = (List) session.getAttribute(_sessionKeyForReport);

      if (report != null) {
        report = sortReport(report, attr);
        // Trimming to top_records happens after the sort, so which sections remain depends on the
        // new order.
        report = TableSection.checkTop10(report, _appConfig.top_records);
        setGreyNames(appfields, attr);

        String dspsql = (String) session.getAttribute(_sessionKeyForDspSQL);
        attr.isReportPage = true;
        UtilRpt.writeHeadSplash(attr, this.getClass(), response);
        List savedRecords = getRecordsInSession(request, attr);
        formatResult(savedRecords, appfields, attr);
        // The grand total and the first and last detail rows come from the saved records and the
        // session report, not from the sorted list.
        setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);

        SqlStatement sqlstmt = getInitSql2(attr);
        setVariables(request, response, dataMap, appfields, attr, sqlstmt);
        sendPage(request, response, report, attr, dataMap);
        return;
      }
    }

    // appSec returns "OK" when the user may run this report; any other text becomes the page
    // message, and run=0 forces the prompt page.
    String appSec =
        appSec(request, _library, _appName);
    if (!appSec.equals("OK"))
    {
      attr.setMessage(appSec);
      attr.setRun(0);
    }

    // The initial statement is built before prompt values are applied; changeForPrompt later edits
    // the same object.
    SqlStatement sqlstmt = getInitSql2(attr);    
    setVariables(request, response, dataMap, appfields, attr, sqlstmt);
    
    // run=0 means show the selection prompt without querying.
    if (attr.getRun() == 0)
    {
      checkAdvSec(request, response, attr, appfields, sqlstmt);
      setVariables(request, response, dataMap, appfields, attr, sqlstmt);
      displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
      return;
    }

    // Prompt values are validated before any SQL is changed; on error the page is redrawn with
    // messages and no query runs.
    attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);
    if (attr.hasError)
    {
      int n = attr.getRuntimeSequences().size();
      // Starts at index 1, so the runtime sequence at index 0 keeps its raw error value; the
      // others are turned into message text by msgDesc.
      for (int i = 1; i < n; i++)
      {
        RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
        rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
      }
      checkAdvSec(request, response, attr, appfields, sqlstmt);
      setVariables(request, response, dataMap, appfields, attr, sqlstmt);
      // On a one-page layout the errors appear on the report page with no report body, not on a
      // separate prompt page.
      if(attr.appConfig.onePage == 1)
      {
        setVariables(request, response, dataMap, appfields, attr, sqlstmt);
        sendPage(request, response, null, attr, dataMap);
      }
      else
        displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
      return;
    }

    // The builder is chosen by database type; changeForPrompt merges the prompt values into
    // sqlstmt, and the statement is then stored in the session.
    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
    ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
    rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
    session.setAttribute(_sessionKeyForStmt, sqlstmt);

    checkAdvSec(request, response, attr, appfields, sqlstmt);
    // Secure-by restrictions and the CALCULA001 system value are applied to the statement after
    // prompt values, just before it is run or handed to the email worker.
    CheckSecureBy(request, sqlstmt, attr);
    setSystemValues(request, appfields, sqlstmt);

    // =====================================================================
    // Check Email Sending Condition
    // =====================================================================
    if (attr.getEmail_send() == 1)
    {
	    // The redirect is sent before the worker starts, so the browser leaves this page while the
	    // email job runs with a copy of the request and a response of its own. The servlet thread
	    // then waits 1.5 seconds before it returns.
	    response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
      // The worker gets the same map, fields, attributes and statement objects that were prepared
      // above.
      Runnable email =
          new R92390t(request, response, dataMap, appfields, attr, sqlstmt);
      new Thread(email).start();
      try
      {
        // An interrupt during the wait is only printed; the method still returns.
        Thread.sleep(1500);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
      return;
    }

    queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);
    log.info("  -----> " + _library + "/" + _appName + " ends.");
    return;
  }

  // ==============================================================
  //
  // QUERY AND SEND AFTER DATA PREPARED
  //
  // ==============================================================
  void queryAndSend(HttpServletRequest request, HttpServletResponse response, Map dataMap,
      List appfields, PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt) throws ServletException,
      IOException
  {
    // The mapper is rebuilt here too, because the email worker can also reach this method.
    _query = new DbQuery(new Mapper(appfields, _appConfig));
    UtilRpt.writeHeadSplash(attr, this.getClass(), response);
    List records;
    List report;

    // One-element array used as an out parameter: queryList writes the displayed SQL text into
    // slot 0.
    String[] dspsqlar = new String[1];
    records =
        queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);
    // Order matters: the calculated column must be set before formatting, because formatRow reads
    // CALCULA001_o; totals are built after formatting, so detail rows already carry display
    // strings.
    doCalculation(request, records, appfields);
    formatResult(records, appfields, attr);

    report = new ArrayList();
    doTotals(records, appfields, report, attr);
    setMapdata(records, report, dataMap, attr);

    HttpSession session = request.getSession();
    // The report is saved before sorting, so a later context-menu reorder starts from the grouped
    // query order.
    if (attr.getAdvancedSort() == 1)
      saveReportInSession(request, report, attr);

    if (attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0)
    {
      report = sortReport(report, attr);
    }

    // Sections beyond top_records are dropped only after any sort has been applied.
    List report2 = TableSection.checkTop10(report, _appConfig.top_records);

    setDebugData(dspsqlar[0], attr, request);
    attr.isReportPage = true;
    attr.emptyRow = new Field();
    sendPage(request, response, report2, attr, dataMap);
  }

  // ==============================================================
  //
  // QUERY ONLY MAIN FUNCTION
  //
  // ==============================================================
  List queryList(HttpServletRequest request, HttpServletResponse response, Map dataMap,
      List appfields, PageAttrRpt attr, Visitor visitor, String[] dspsqlar, SqlStatement sqlstmt)
      throws ServletException, IOException
  {
    // The first key field sets the default sort column; in Page.appFields only RPTNAM gets setKey.
    // An "ASC" key gives sort type 1 and any other value 0, and a sort_typ request parameter
    // overrides it.
    AppField firstKey = AppField.firstKey(appfields);
    attr.setSort_column(firstKey.name);
    int sortTypeApp = (firstKey.key.getAscDesc().equals("ASC") ? 1 : 0);
    int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
    attr.setSort_type(sortType);

    setGreyNames(appfields, attr);
    List records = new ArrayList();
    String dspsql = sqlstmt.sqlstmt;
    // When prompt validation failed, no query runs: an empty list comes back and the displayed SQL
    // is the unexecuted statement text.
    if (!attr.hasError)
    {

      QueryObj queryobj = new QueryObj();
      runQuery(queryobj, sqlstmt, attr);
      records = queryobj.getListResult();
      saveRecordsInSession(request, records, attr);

      // The one-page records key is cleared on each run so earlier results do not remain; it is
      // refilled only for one-page selection requests that return at least one row.
      String sesKey = _library + _appName + _sessionKey1PageReportRecords;
      if (request != null && request.getSession() != null)
      {
        request.getSession().setAttribute(sesKey, null);
        if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS)
        {
          attr.dbRecordExist = false;
          if (records.size() > 0)
          {
            request.getSession().setAttribute(sesKey, records);
            attr.dbRecordExist = true;
          }
        }
      }

      String runError = queryobj.getError();
      // A query error message takes precedence over the "record-does-not-exist" message.
      if (runError != null && runError.trim().length() > 0)
        attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
      else if (records.size() == 0)
        attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));

      // Too many rows empties the list outside the prompt page. For example, with max_web_records
      // 1000 and 1200 rows, nothing is shown, and because the emptiness check above ran first, no
      // "record-does-not-exist" message is set.
      if (records.size() > _appConfig.max_web_records && !attr.ispromptPage)
        records.clear();
      dspsql = queryobj.getSql().sqlstmt;
    }
    dspsqlar[0] = dspsql;

    return records;
  }

  public void initApplicationAttributes()
  {

    // Fixes this report's identity and defaults: details shown, the level-0 grand total shown, and
    // the RPTNAM group total hidden.
    _appName = "R92390";
    _appNumber = 92390;
    _library = "GARTANIA";
    _showDetailDft = 1;
    _showTotalDft[0] = 1;
    _showTotalDft[1] = 0;
    _newPage[1] = false;

  }

  public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request)
  {

    // subtotals in ROW level, for map
    dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0));
    // S_RPTNAM is the switch for the RPTNAM group total, stored as total level 1.
    dataMap.put("S_RPTNAM", Util.getRequestParam(request, "S_RPTNAM", 0));
  }

  public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr)
  {
    int rows = records.size();
    // On an empty list both entries become blank Fields, so templates never receive null.
    Field f0 = rows > 0 ? (Field) records.get(0) : new Field();
    Field fl = rows > 0 ? (Field) records.get(rows - 1) : new Field();
    Field fg = new Field();
    if (report.size() > 0)
    {
      // The last section is the level-0 one that doTotals adds at the end; its subtotal at index 0
      // is the grand total, or a Field(0) placeholder when that total is hidden.
      TableSection gsec = (TableSection) report.get(report.size() - 1);
      fg = (Field) gsec.getSubtotals().get(0);
    }
    // last detail, first detail, grand total, some other
    // stuff we could not get from runtime.
    dataMap.put("row0", fl);
    dataMap.put("row", f0);
    dataMap.put("grandTotal", fg);
    dataMap.put("grandTotal0", fg);
    dataMap.put("calc", new Calc(attr));
    dataMap.put("grpval", new FixGroupValue());
    dataMap.put("detailsCounter", rows);
    // Blank by default; displayPrompt replaces it with the request value.
    dataMap.put("CALCULA001", "");
  }

  List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr)
  {
    List appfields = attr.appFields();
    setFieldsAttr(req, attr, appfields);
    // D_DETAIL defaults to 0, so detail rows are hidden unless the request asks for them;
    // showTotal[0] is the grand total and showTotal[1] the RPTNAM group total.
    attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
    attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
    attr.showTotal[1] = Util.getRequestParam(req, "S_RPTNAM", 0);
    return appfields;
  }

  void displayPrompt(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields,
      PageAttrRpt attr, SqlStatement sqlstmt) throws ServletException, IOException
  {
    // Empty lists give blank Fields in the map and a detailsCounter of 0, since the prompt page
    // has no data.
    setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);
    dataMap.put("CALCULA001", Util.getRequestParam(request, "CALCULA001", ""));
    if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS)
      setDropdowns(appfields, attr, sqlstmt);

    String sesKey = _library + _appName + _sessionKey1PageReportRecords;
    request.getSession().setAttribute(sesKey, null);
    // For one-page selections that pass the security check, a summary query runs with details off
    // and the RPTNAM total on; its records are not used here, but queryList stores them in the
    // session for the page.
    if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK"))
    {
      attr.showDetail = 0;
      attr.showTotal[1] = 1; // one total level
      SqlStatement sqlstmt_d = getInitSql2(attr);
      SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
      ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
      rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);
      CheckSecureBy(request, sqlstmt_d, attr);
      String[] dspsqlar = new String[1];
      setSystemValues(request, appfields, sqlstmt_d);
      queryList(request, response, dataMap, appfields, attr, getVisitor(request), dspsqlar, sqlstmt_d);
    }
    // A null report tells sendPage to draw the prompt without a table.
    sendPage(request, response, null, attr, dataMap);
  }

  void doCalculation(HttpServletRequest req, List rows, List appfields)
  {
    CalcUtil util = new CalcUtil();
    String workFld = "";
    String CALCULA001 = "";

    // The net effect for each row is that CALCULA001_o holds the HTML-escaped system value
    // CALCULA001, which setSystemValues took from the request, so every row carries the same text.
    for (Iterator iter = rows.iterator(); iter.hasNext();)
    {
      Field row = (Field) iter.next();
      row.setCALCULA001_o(util.htmlChar(CALCULA001));
      CALCULA001 = AppField.sysval("CALCULA001", appfields);
      row.setCALCULA001_o(util.htmlChar(CALCULA001));
    }

  }

  void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt)
  {
    CalcUtil util = new CalcUtil();
    String val = "";
    // A missing CALCULA001 parameter becomes an empty string before it is stored as the system
    // value and copied into the statement.
    val = Util.getRequestParam(req, "CALCULA001", "");
    CalcSystemValue.setValue(appfields, "CALCULA001", val);

    // set appfield values with system values filed.
    CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
  }

  void formatResult(List rows, List appfields, PageAttrRpt attr)
  {
    // attr.outfmt selects the number format used for detail rows; addSection formats totals with a
    // default NumberFormat instead.
    FormatNumber fmt = new NumberFormat(attr.outfmt);
    for (Iterator iter = rows.iterator(); iter.hasNext();)
    {
      Field row = (Field) iter.next();
      formatRow(row, appfields, fmt);
    }
  }

  void formatRow(Field row, List appfields, FormatNumber fmt)
  {
    // The format lookup uses the field name "CSAT#R", while the Java property is CSATP_R because
    // '#' is not allowed in a Java identifier.
    row.setCSATP_R(fmt.format(row.getCSATP_R_o(), "CSAT#R", appfields));
    row.setCSAPPD(fmt.format(row.getCSAPPD_o(), "CSAPPD", appfields));
    row.setCSMODL(fmt.format(row.getCSMODL_o(), "CSMODL", appfields));
    row.setRETDS(fmt.format(row.getRETDS_o(), "RETDS", appfields));
    row.setDATLST(fmt.format(row.getDATLST_o(), "DATLST", appfields));
    row.setTIMESR(fmt.format(row.getTIMESR_o(), "TIMESR", appfields));
    row.setPRCRT(fmt.format(row.getPRCRT_o(), "PRCRT", appfields));
    row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
    row.setRPTNAM(fmt.format(row.getRPTNAM_o(), "RPTNAM", appfields));
    row.setRETRN(fmt.format(row.getRETRN_o(), "RETRN", appfields));
  }

  /**
   * Control break on RPTNAM. For rows with RPTNAM A, A, B, the third row differs, so a level-1
   * section closes holding the two A rows and the A subtotal, and only totals[1] is reset. At the
   * end a level-0 section holds the B rows, the running grand total and the B subtotal.
   */
  void doTotals(List rows, List appfields, List report, PageAttrRpt attr)
  {
    List details = new ArrayList();
    int subTotals = 2;
    Field[] totals = new Field[subTotals];
    for (int i = 0; i < subTotals; i++)
      totals[i] = new Field();

    String saveRPTNAM = "";
    boolean firstTime = true;

    for (Iterator iter = rows.iterator(); iter.hasNext();)
    {
      Field row = (Field) iter.next();
      if (!firstTime)
      {
        // Breaks happen only when includeKey(1) allows the RPTNAM level; otherwise all rows land
        // in the single final section.
        if (!UtilRpt.compString(saveRPTNAM, row.getRPTNAM_o()) && attr.includeKey(1))
        {
          addSection(details, totals, 1, appfields, report, attr);
          details = new ArrayList();
        }
      }
      details.add(row);
      addSubtotal1(totals, row);
      saveRPTNAM = row.getRPTNAM_o();
      firstTime = false;
    }

    // With no rows, no section is added and the report stays empty, so setMapdata falls back to a
    // blank grand total.
    if (rows.size() > 0)
      addSection(details, totals, 0, appfields, report, attr);
  }

  /**
   * Each row is added to every total level. CSATP_R, DATLST, TIMESR and RETRN are summed (RETRN 3
   * and 4 give 7); text columns just keep the last row's value.
   */
  void addSubtotal1(Field[] totals, Field row)
  {
    for (int i = 0; i < totals.length; i++)
    {
      Field total = totals[i];
      total.setCSATP_R_o(total.getCSATP_R_o().add(row.getCSATP_R_o()));
        total.setCSAPPD_o(row.getCSAPPD_o());
        total.setCSMODL_o(row.getCSMODL_o());
        total.setRETDS_o(row.getRETDS_o());
      total.setDATLST_o(total.getDATLST_o().add(row.getDATLST_o()));
      total.setTIMESR_o(total.getTIMESR_o().add(row.getTIMESR_o()));
        total.setPRCRT_o(row.getPRCRT_o());
        total.setCALCULA001_o(row.getCALCULA001_o());
        total.setRPTNAM_o(row.getRPTNAM_o());
      total.setRETRN_o(total.getRETRN_o().add(row.getRETRN_o()));
    }

  }

  /**
   * Closes a group. The level-1 section gets one Field(0) placeholder at subtotal index 0, so
   * indices match levels, then emits and resets totals from its own level upward; the lower-level
   * running totals keep accumulating.
   */
  void addSection(List details, Field[] totals, int level, List appfields, List report, PageAttrRpt attr)
  {
    FormatNumber fmt = new NumberFormat();
    TableSection section = new TableSection();
    section.setLevel(level);

    // The last detail list is set even when details are hidden; only setDelailRows depends on
    // showDetail.
    section.setLastDetail(details);
    if (attr.showDetail == 1)
      section.setDelailRows(details);
    section.setLastDetailBlank(new Field());

    for (int i = 0; i < level; i++)
    {
      section.getSubtotals().add(new Field(0));
      section.getSubtotalsc().add(new Field(0));
    }

    for (int i = level; i < totals.length; i++)
    {
      // Hidden totals are replaced by a Field(0) in the displayed subtotals, while getSubtotalsc
      // still receives the raw totals for later calculations.
      if (attr.showTotal[i] == 1)
      {
        formatRow(totals[i], appfields, fmt);
        section.getSubtotals().add(totals[i]);
      }
      else
        section.getSubtotals().add(new Field(0));
      section.getSubtotalsc().add(totals[i]);

      // With two levels this holds only for the level-0 section, so setCalcTotal runs once for
      // each level at the end of the report.
      if (level < totals.length - 1)
      {
        setCalcTotal(report, i, totals[i]);
      }

      // Each total is replaced after it is emitted, so the section keeps its own object and the
      // next group starts from zero.
      totals[i] = new Field();
    }
    report.add(section);
  }

  void checkAdvSec(HttpServletRequest request, HttpServletResponse response, Page attr,
      List appfields, SqlStatement sqlstmt)
  {
    SqlBuilderFactory.instance(_appConfig.dbtype);
  }

  /**
   * With sortTotals, whole sections are ordered by their subtotal at lastLvl; otherwise the list
   * holds Field rows and is sorted directly.
   */
  public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals)
  {
    if (sortTotals)
      Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
    else
      Collections.sort(list, new Sorter(sortCol, colType));
  }

  /**
   * Compares two rows, or two sections by one of their subtotals, on a single column chosen by its
   * field name.
   */
  class Sorter implements Comparator
  {
    private String name;
    private int aord;
    private int lastLvl;
    private boolean sortTotals;

    public Sorter(String name, int aord)
    {
      this.name = name;
      // colType 1 becomes -1, reversing the order CompareValue gives; any other value keeps it.
      this.aord = (aord == 1 ? -1 : 1);
    }

    public Sorter(String name, int aord, int lastLvl)
    {
      this(name, aord);
      this.lastLvl = lastLvl;
      sortTotals = true;
    }

    public int compare(Object o1, Object o2)
    {
      Field f1 = null;
      Field f2 = null;
      if (sortTotals)
      {
        TableSection sec1 = (TableSection) o1;
        TableSection sec2 = (TableSection) o2;
        // Both sections must have a subtotal at index lastLvl, which addSection ensures for every
        // level up to the highest one.
        f1 = (Field) sec1.getSubtotals().get(lastLvl);
        f2 = (Field) sec2.getSubtotals().get(lastLvl);
      }
      else
      {
        f1 = (Field) o1;
        f2 = (Field) o2;
      }

      // An unrecognised column name leaves comp at 0; Collections.sort is stable, so the list
      // keeps its order.
      int comp = 0;

      if (name.equals("CSAT#R"))
        comp = CompareValue.compare(f1.getCSATP_R_o(), f2.getCSATP_R_o(), " ", " ", "");

      if (name.equals("CSAPPD"))
        comp = CompareValue.compare(f1.getCSAPPD_o(), f2.getCSAPPD_o(), " ", " ", "");

      if (name.equals("CSMODL"))
        comp = CompareValue.compare(f1.getCSMODL_o(), f2.getCSMODL_o(), " ", " ", "");

      if (name.equals("RETDS"))
        comp = CompareValue.compare(f1.getRETDS_o(), f2.getRETDS_o(), " ", " ", "");

      if (name.equals("DATLST"))
        comp = CompareValue.compare(f1.getDATLST_o(), f2.getDATLST_o(), " ", " ", "");

      if (name.equals("TIMESR"))
        comp = CompareValue.compare(f1.getTIMESR_o(), f2.getTIMESR_o(), " ", " ", "");

      if (name.equals("PRCRT"))
        comp = CompareValue.compare(f1.getPRCRT_o(), f2.getPRCRT_o(), " ", " ", "");

      if (name.equals("CALCULA001"))
        comp = CompareValue.compare(f1.getCALCULA001_o(), f2.getCALCULA001_o(), " ", " ", "");

      if (name.equals("RPTNAM"))
        comp = CompareValue.compare(f1.getRPTNAM_o(), f2.getRPTNAM_o(), " ", " ", "");

      if (name.equals("RETRN"))
        comp = CompareValue.compare(f1.getRETRN_o(), f2.getRETRN_o(), " ", " ", "");

      return comp * aord;
    }

  }

  /**
   * Converts one result-set row to a Field by column position, 1 to 9; CALCULA001 is not read here
   * and is filled later by doCalculation.
   */
  static class Mapper extends ResultMapper
  {

    private List appFields;
    private AppConfigRpt appConfig;

    public Mapper(List appFields, AppConfigRpt appConfig)
    {
      this.appFields = appFields;
      this.appConfig = appConfig;
    }

    public Object mapRow(ResultSet rs, int index) throws SQLException
    {
      Field row = new Field();
      // A SQL NULL in a numeric column becomes 0, then checkRound applies the detail rounding
      // setting for that field.
      BigDecimal bg1 = checkNull(rs.getBigDecimal(1));
      bg1 = CalcUtil.checkRound(bg1, appConfig.roundDetail, "CSATP_R", appFields);
      row.setCSATP_R_o(bg1);
      row.setCSAPPD_o(rs.getString(2));
      row.setCSMODL_o(rs.getString(3));
      row.setRETDS_o(rs.getString(4));
      BigDecimal bg5 = checkNull(rs.getBigDecimal(5));
      bg5 = CalcUtil.checkRound(bg5, appConfig.roundDetail, "DATLST", appFields);
      row.setDATLST_o(bg5);
      BigDecimal bg6 = checkNull(rs.getBigDecimal(6));
      bg6 = CalcUtil.checkRound(bg6, appConfig.roundDetail, "TIMESR", appFields);
      row.setTIMESR_o(bg6);
      row.setPRCRT_o(rs.getString(7));
      row.setRPTNAM_o(rs.getString(8));
      BigDecimal bg9 = checkNull(rs.getBigDecimal(9));
      bg9 = CalcUtil.checkRound(bg9, appConfig.roundDetail, "RETRN", appFields);
      row.setRETRN_o(bg9);

      return row;
    }

    BigDecimal checkNull(BigDecimal bd)
    {
      return bd == null ? new BigDecimal(0) : bd;
    }
  }

  // ==================================================================
  // FieldRow and Page classes
  // ==================================================================

  public static class Field implements FieldRow, Serializable
  {
    /**
     * Each column has a display string and a raw _o value: the mapper and totals work on _o, and
     * formatRow fills the display string from it.
     */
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
    /**
     * 1 for normal rows from the no-arg constructor; addSection uses Field(0) as a placeholder for
     * hidden or missing subtotal slots.
     */
    private int dsp;

    public String getCSATP_R()
    {
      return CSATP_R;
    }

    public void setCSATP_R(String value)
    {
      this.CSATP_R = value;
    }

    public BigDecimal getCSATP_R_o()
    {
      return CSATP_R_o;
    }

    public void setCSATP_R_o(BigDecimal value)
    {
      this.CSATP_R_o = value;
    }

    public String getCSAPPD()
    {
      return CSAPPD;
    }

    public void setCSAPPD(String value)
    {
      this.CSAPPD = value;
    }

    public String getCSAPPD_o()
    {
      return CSAPPD_o;
    }

    public void setCSAPPD_o(String value)
    {
      this.CSAPPD_o = value;
    }

    public String getCSMODL()
    {
      return CSMODL;
    }

    public void setCSMODL(String value)
    {
      this.CSMODL = value;
    }

    public String getCSMODL_o()
    {
      return CSMODL_o;
    }

    public void setCSMODL_o(String value)
    {
      this.CSMODL_o = value;
    }

    public String getRETDS()
    {
      return RETDS;
    }

    public void setRETDS(String value)
    {
      this.RETDS = value;
    }

    public String getRETDS_o()
    {
      return RETDS_o;
    }

    public void setRETDS_o(String value)
    {
      this.RETDS_o = value;
    }

    public String getDATLST()
    {
      return DATLST;
    }

    public void setDATLST(String value)
    {
      this.DATLST = value;
    }

    public BigDecimal getDATLST_o()
    {
      return DATLST_o;
    }

    public void setDATLST_o(BigDecimal value)
    {
      this.DATLST_o = value;
    }

    public String getTIMESR()
    {
      return TIMESR;
    }

    public void setTIMESR(String value)
    {
      this.TIMESR = value;
    }

    public BigDecimal getTIMESR_o()
    {
      return TIMESR_o;
    }

    public void setTIMESR_o(BigDecimal value)
    {
      this.TIMESR_o = value;
    }

    public String getPRCRT()
    {
      return PRCRT;
    }

    public void setPRCRT(String value)
    {
      this.PRCRT = value;
    }

    public String getPRCRT_o()
    {
      return PRCRT_o;
    }

    public void setPRCRT_o(String value)
    {
      this.PRCRT_o = value;
    }

    public String getCALCULA001()
    {
      return CALCULA001;
    }

    public void setCALCULA001(String value)
    {
      this.CALCULA001 = value;
    }

    public String getCALCULA001_o()
    {
      return CALCULA001_o;
    }

    public void setCALCULA001_o(String value)
    {
      this.CALCULA001_o = value;
    }

    public String getRPTNAM()
    {
      return RPTNAM;
    }

    public void setRPTNAM(String value)
    {
      this.RPTNAM = value;
    }

    public String getRPTNAM_o()
    {
      return RPTNAM_o;
    }

    public void setRPTNAM_o(String value)
    {
      this.RPTNAM_o = value;
    }

    public String getRETRN()
    {
      return RETRN;
    }

    public void setRETRN(String value)
    {
      this.RETRN = value;
    }

    public BigDecimal getRETRN_o()
    {
      return RETRN_o;
    }

    public void setRETRN_o(BigDecimal value)
    {
      this.RETRN_o = value;
    }

    public int getDsp()
    {
      return dsp;
    }

    public Field() // constructor
    {
      dsp = 1;
    }

    public Field(int dsp)
    {
      this.dsp = dsp;
    }

    /**
     * Returns the display strings in the same order as Page.appFields, which is the column order
     * of the output.
     */
    public List rowValues() // in this order
        {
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
   * Holds the report's fixed definition: the column list and the table, join and filter settings
   * set in the constructor.
   */
  public static class Page extends PageAttrRpt
  {
    public Page()
    {
      setFiles();
    }

    public void setAdvSearchValues(List fields)
    {
    }

    public List appFields()
    {
      AppField fld = null;
      List fields = new ArrayList();
      // 1
      fld = new AppField("CSAT#R", 3,"00", " ", " ", 1, "", "C/S Application Type #", "####");
      // The field order here sets the column order and must match Field.rowValues and, apart from
      // CALCULA001, the Mapper's column positions.
      fields.add(fld);
      // 2
      fld = new AppField("CSAPPD", 50,"  ", " ", " ", 2, "", "C/S Appl. Type Desc.", "");
      fields.add(fld);
      // 3
      fld = new AppField("CSMODL", 1,"  ", " ", " ", 2, "", "C/S Module", "");
      fields.add(fld);
      // 4
      fld = new AppField("RETDS", 30,"  ", " ", " ", 1, "", "Retrieval Title", "");
      fields.add(fld);
      // 5
      fld = new AppField("DATLST", 6,"00", " ", " ", 1, "", "Date Last Run", "###############################-##-##");
      fields.add(fld);
      // 6
      fld = new AppField("TIMESR", 5,"00", " ", " ", 1, "", "Days Run", "-###0;###0");
      fields.add(fld);
      // 7
      fld = new AppField("PRCRT", 10,"  ", " ", " ", 1, "", "Creator", "");
      fields.add(fld);
      // 8
      fld = new AppField("CALCULA001", 99,"  ", " ", " ", 0, "", "Template Title", "");
      fld.setCalc(false, "Regular Calc", "cst", "N");
      fields.add(fld);
      // 9
      fld = new AppField("RPTNAM", 10,"  ", " ", " ", 1, "", "Ret RPG Name", "");
      // RPTNAM is the key field: queryList takes its "ASC" as the default sort direction, and
      // doTotals breaks groups on it.
      fld.setKey(1, "ASC", null, null);
      fields.add(fld);
      // 10
      fld = new AppField("RETRN", 5,"00", " ", " ", 1, "", "Retrieval #", "####");
      fields.add(fld);
      addLogicals(fields);    
      return fields;
    }

    void setFiles()
    {
      // The base table is aliased T01 and sits at index 0 of sqlFiles; the join table, T02,
      // follows at index 1 and is joined with a left outer join on the matching condition in
      // sqlJoins.
      String sqlFile = "GARTANIA.FENNELIN14 T01";
      boolean hasJoinFile = true;
      String sqlJoinType = " left outer join";
      String[] sqlJoinFile = { "MRCAPPLLIB.FENNELIN88 T02" };
      String[] sqlJoins = { "T01.CSAT#R=T02.CSAPP# ", };
      String[] logicals = {};
      String[] logicalFields = {};

      String[][] sqlWhere = {
	{"T02.CSMODL","EQ","I","AND"," "}, //1
	{"T01.CSAT#R","EQ","?","AND"," "}, //2
      };

      sqlFiles = new ArrayList();
      sqlFiles.add(0, sqlFile);
      if (sqlJoinFile != null)
        for (int i = 0; i < sqlJoinFile.length; i++)
          sqlFiles.add(i + 1, sqlJoinFile[i]);
      this.sqlJoinType = sqlJoinType;
      this.sqlJoins = sqlJoins;
      this.sqlWhere = sqlWhere;
      this.logicals = logicals;
      this.logicalFields = logicalFields;
      // Runs after the table, join and filter settings are assigned.
      setRuntimeSeq();
    }

  }

  public static void main(String[] args)
  {
    // Command-line entry point; all arguments are passed to runCmd.
    new R92390s().runCmd(args);
  }

  public void runCmd(String[] args)
  {
    PageAttrRpt attr = new Page();
    List report = new ArrayList();
    // The command-line flag is set before initialization runs.
    runFromCommand = true;
    initialization();
    List appFields = attr.appFields();
    // No request exists here, so the system value and statement updates run with null request and
    // statement.
    setSystemValues(null, appFields, null);
    _query = new DbQuery(new Mapper(appFields, _appConfig));
    List records;

    // Unlike queryAndSend, this path does not sort, use the session or trim to top records; it
    // calculates, formats and totals the rows, then writes the report with writeReport.
    records = runCmdInit(args, attr, appFields);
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

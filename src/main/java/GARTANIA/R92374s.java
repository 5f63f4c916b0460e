/*
 * Serves a single-table report over HTTP and from the command line: it prompts for selections,
 * runs one SQL query, formats the rows, builds subtotal sections, and sends or writes the page. In
 * doGet, request values are first applied to a Page; after that there is either a prompt, a
 * re-sort of a report already saved in the session, an emailed run on a background thread, or
 * queryAndSend. queryAndSend and runCmd share one pipeline: Mapper turns result rows into Field
 * objects, then formatResult, doTotals and setMapdata run in that order. The sections made by
 * doTotals and the data map are then passed to the page or writer.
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
import com.jaldelor.util.Utils;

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

public class R92374s extends ReportServlet {

  private Logger log = LogManager.getLogger(R92374s.class);

  /**
   * Each exit path returns right after it sends a response, so later steps run only when every
   * earlier check has let the request through. An error message from getRequests, a redirect from
   * the user-defined view, or a configuration error each stops the request before any query runs.
   */
  public void doGet(HttpServletRequest request, HttpServletResponse response)
  throws ServletException, IOException{
    log.info("=====> " + _library + "/" + _appName + " starts...");

    Page attr = new Page();
    List appfields = applyRequestsToAppfields(request, response, attr);
    String msg0 = getRequests(request, response, attr);
    // The mapper is built from the field list that was just adjusted by the request, so rounding
    // in mapRow sees the current field settings.
    _query = new DbQuery(new Mapper(appfields, _appConfig));

    if (msg0 != null) return;
      HttpSession session = request.getSession();
    ServletContext context = this.getServletContext();
    UserDefinedView myView = new UserDefinedView(request, response, context, _library + "." + _appName + "s", getVisitor(request).getLoginUser());
    
    int redirected = myView.runUserDefinedView(session);
    if (redirected != 0) return;

    if (session.isNew()) attr.isFirstTime = true;

    // A request with init set to 1 resets the page maker and reloads the application configuration
    // before checkReload inspects the request.
    if (attr.init == 1) {
      PageMaker.reset();
      loadAppConfig(null, null);    
    }
    checkReload(attr, request);
    if (_appConfig.errorMsg != null) {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
      return;
    }

    Map dataMap = new HashMap();
    dataMap.put("view_select_list", myView.viewSelectList);
    setSubtotalLevelsForMap(dataMap, request);
    
//  report re-order, no prompt, no query
    List report;
    // Re-order path: reuses the report list saved in the session instead of querying again. Only
    // the sort order and the top-record limit are applied before the page is sent. If no report
    // was saved, the code falls through to a normal run.
    if (attr.reorder != null && attr.reorder.equals("Y")) {
      report = (List) session.getAttribute(_sessionKeyForReport);
      if (report != null) {
        report = sortReport(report, attr);
        List savedRecords  = getRecordsInSession(request, attr);
        formatResult(savedRecords, appfields, attr);
        setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
        report = TableSection.checkTop10(report, _appConfig.top_records);
        setGreyNames(appfields, attr);
        String dspsql = (String) session.getAttribute(_sessionKeyForDspSQL);
        attr.isReportPage = true;
        UtilRpt.writeHeadSplash(attr, this.getClass(), response);
        SqlStatement sqlstmt = getInitSql2(attr);
        setVariables(request, response, dataMap, appfields, attr, sqlstmt);
        sendPage(request, response, report, attr, dataMap);
        return;
      }
    }

    // Any answer from appSec other than "OK" becomes the page message, and run is forced to 0,
    // which sends the user to the prompt below instead of running the query.
    String appSec = appSec(request, _library, _appName);
    if (! appSec.equals("OK")) {
        attr.setMessage(appSec);
        attr.setRun(0);
    }

    SqlStatement sqlstmt = getInitSql2(attr);
    setVariables(request, response, dataMap, appfields, attr, sqlstmt);

    if (attr.getRun() == 0) { // prompt first request
      checkAdvSec(request, response, attr, appfields, sqlstmt);
      setVariables(request, response, dataMap, appfields, attr, sqlstmt);
      displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
      return;
    }

    // Prompt key errors send the user back to the prompt (or to the one-page form) with messages
    // turned into descriptions. The loop starts at index 1, so the first runtime sequence keeps
    // its raw error text.
    attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);
    if (attr.hasError) {
      int n = attr.getRuntimeSequences().size();
      for (int i = 1; i < n; i++){
        RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
        rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
      }
      checkAdvSec(request, response, attr, appfields, sqlstmt);
      setVariables(request, response, dataMap, appfields, attr, sqlstmt);
      if (attr.appConfig.onePage == 1) {
        setVariables(request, response, dataMap, appfields, attr, sqlstmt);
        sendPage(request, response, null, attr, dataMap);
      } else {
        displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
      }
      return;
    }

    // The statement is rewritten from the prompt values and stored in the session before the
    // security and system-value steps change it further. The session copy is the same object, so
    // those later changes appear there too.
    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
    ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
    rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
    session.setAttribute(_sessionKeyForStmt, sqlstmt);

    checkAdvSec(request, response, attr, appfields, sqlstmt);
    CheckSecureBy(request, sqlstmt, attr);

    setSystemValues2(request, appfields, sqlstmt);

    // For email delivery, the browser is redirected at once and the report is built by R92374t on
    // a new thread. The request thread sleeps for 1.5 seconds before returning, so the worker
    // starts while the request and response are still open.
    if (attr.getEmail_send() == 1) {  // email send
      response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
      Runnable email = new R92374t(request, response, dataMap, appfields, attr, sqlstmt);
      new Thread(email).start();
      try {
    	  Thread.sleep(1500);  // 1.5 seconds
      } catch (InterruptedException e) {
    	  e.printStackTrace();
      }
      return;
    }

    queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);
    log.info("  -----> " + _library + "/" + _appName + " ends.");
  }

  /**
   * Runs the query and renders the full report. Records are calculated and formatted before
   * doTotals, so totals sections hold formatted detail rows. setMapdata runs before any sort, so
   * the "grandTotal" entry comes from the unsorted last section.
   */
  void queryAndSend(HttpServletRequest request, HttpServletResponse response,
                              Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt)
         throws ServletException, IOException {


    _query = new DbQuery(new Mapper(appfields, _appConfig));
    UtilRpt.writeHeadSplash(attr, this.getClass(), response);

    String[] dspsqlar = new String[1];
    List records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);
    doCalculation(request, records, appfields);
    formatResult(records, appfields, attr);
    List report = new ArrayList();
    doTotals(records, appfields, report, attr);
    setMapdata(records, report, dataMap, attr);
    // Creates the session if none exists, before the report is saved for advanced sorting.
    request.getSession();
    if (attr.getAdvancedSort() == 1)
      saveReportInSession(request, report, attr);
    if (attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0)
      report = sortReport(report, attr);
    // The list that is shown is cut to the configured top-record count, but the full report was
    // already saved in the session.
    List report2 = TableSection.checkTop10(report, _appConfig.top_records);
    setDebugData(dspsqlar[0], attr, request);
    attr.isReportPage = true;
    attr.emptyRow = new Field();
    sendPage(request, response, report2, attr, dataMap);
  }

    /**
     * Runs the statement and returns the record list, and passes back through dspsqlar the SQL
     * text to show for debugging. The default sort comes from the first key field: sort_typ from
     * the request overrides it, with 1 as the default when that key is ascending and 0 otherwise.
     */
    List queryList(HttpServletRequest request, HttpServletResponse response,
                              Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor,
                              String[] dspsqlar, SqlStatement sqlstmt)
         throws ServletException, IOException {

    // ## calc sort_column
    AppField firstKey = AppField.firstKey(appfields);
    attr.setSort_column(firstKey.name);
    int sortTypeApp = firstKey.key.getAscDesc().equals("ASC") ?  1 : 0;
    int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
    attr.setSort_type(sortType);

    setGreyNames(appfields, attr);
    List records = new ArrayList();
    String dspsql = sqlstmt.sqlstmt;
    // When data is suppressed on first display, no query runs: records stays empty and dspsql
    // keeps the text of the statement that was not run.
    boolean suppressData = Utils.suppressData2(request, _appConfig.suppressDataOnStartup);

    if (! attr.hasError) {
      QueryObj queryobj = new QueryObj();

      if (! suppressData) {
        runQuery(queryobj, sqlstmt, attr);
        records = queryobj.getListResult();
        saveRecordsInSession(request, records, attr);
        dspsql = queryobj.getSql().sqlstmt;
      }
      // The one-page record key is cleared on every run. It is filled again only for one-page
      // selection requests that returned at least one record, and dbRecordExist mirrors that
      // result.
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
      // checking for db error or no data found
      String runError = queryobj.getError();
      // A database error takes precedence. The "please-make-selection" message appears only when
      // nothing was returned because of data suppression.
      if (runError != null && runError.trim().length() > 0) 
        attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
      else if (records.size() == 0 && suppressData)
        attr.setMessage(UtilRpt.msgDesc("please-make-selection", null, _appConfig));

      // Going over max_web_records empties the list unless this is the prompt page. For example,
      // with a limit of 500, a query returning 501 rows shows no detail rows.
      if (records.size() > _appConfig.max_web_records && ! attr.ispromptPage) {
            records.clear();
      }
    }

    dspsqlar[0] = dspsql;
    
    return records;
  }

  /**
   * Index 0 of the total and new-page arrays is the grand total, index 1 is the QTYPE break and
   * index 2 is the RETRN break, matching the levels used in doTotals. By default only the grand
   * total and detail rows are shown.
   */
  public void initApplicationAttributes() {
    _appName = "R92374";
    _appNumber	= 92374;
    _library = "GARTANIA";
    _showDetailDft = 1;
    _showTotalDft[0] = 1;
    _showTotalDft[2] = 0;
    _showTotalDft[1] = 0;
    _newPage[2] = false;
    _newPage[1] = false;
  }

  /**
   * Puts the same three request flags that applyRequestsToAppfields stores in showTotal into the
   * template map, each defaulting to 0 when absent.
   */
  public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request) {
    dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0));
    dataMap.put("S_RETRN", Util.getRequestParam(request, "S_RETRN", 0));
    dataMap.put("S_QTYPE", Util.getRequestParam(request, "S_QTYPE", 0));
  }

  /**
   * Exposes key rows to the page template: "row" is the first record and "row0" is the last. Both
   * become blank Fields when there are no records. The grand total is subtotal 0 of the last
   * section in the report. After doTotals, that is the level-0 section, or a Field(0) placeholder
   * when the grand total is switched off.
   */
  public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr) {
    int rows = records.size();
    Field firstRow = (rows > 0)? (Field) records.get(0): new Field();
    Field lastRow = (rows > 0)? (Field) records.get(rows-1): new Field();
    Field grandTotal = new Field();
    if (report.size() > 0) {
      TableSection gsec = (TableSection) report.get(report.size()-1);
      grandTotal = (Field) gsec.getSubtotals().get(0);
    }
    dataMap.put("row0", lastRow);
    dataMap.put("row", firstRow);
    dataMap.put("grandTotal", grandTotal);
    dataMap.put("grandTotal0", grandTotal);
    dataMap.put("calc", new Calc(attr));
    dataMap.put("grpval", new FixGroupValue());
    dataMap.put("detailsCounter", rows);
  }

  /**
   * The request parameters map to the break levels: G_TOTAL to 0, S_QTYPE to 1 and S_RETRN to 2.
   * Any missing parameter turns that total off, and D_DETAIL set to anything but 1 hides detail
   * rows.
   */
  List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
    List appfields = attr.appFields();
    setFieldsAttr(req, attr, appfields);

    // show detail, show total
    attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
    attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
    attr.showTotal[2] = Util.getRequestParam(req, "S_RETRN", 0);
    attr.showTotal[1] = Util.getRequestParam(req, "S_QTYPE", 0);

    return appfields;
  }

  /**
   * Sends the prompt page with an empty data map. For one-page selection requests that pass app
   * security, a second statement is built and run with details off and QTYPE subtotals on. Only
   * its side effects are used, mainly the records stored in the session and the messages. Its
   * returned list is not kept.
   */
  void displayPrompt(HttpServletRequest request, HttpServletResponse response,
                              Map dataMap, List appfields, PageAttrRpt attr, SqlStatement sqlstmt)
         throws ServletException, IOException {

    setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);

    if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
      setDropdowns(appfields, attr, sqlstmt);
    }

    String sesKey = _library + _appName + _sessionKey1PageReportRecords;
    request.getSession().setAttribute(sesKey, null);
    if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK")) {
      attr.showDetail = 0;
      attr.showTotal[1] = 1;
      SqlStatement sqlstmt_d = getInitSql2(attr);
      SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
      ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
      rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);       
      CheckSecureBy(request, sqlstmt_d, attr);
      String[] dspsqlar = new String[1];         
      setSystemValues2(request, appfields, sqlstmt_d);
      queryList(request, response, dataMap, appfields, attr, getVisitor(request), dspsqlar, sqlstmt_d);
    }

    sendPage(request, response, null, attr, dataMap);
  }

  //--------Action--------

  //Calculation

  void doCalculation(HttpServletRequest req, List rows, List appfields) {
    CalcUtil calcUtil = new CalcUtil();
    String workFld = ""; 
    for (Iterator iter = rows.iterator(); iter.hasNext(); ) {
      Field row = (Field) iter.next();
    }
  }

  protected void setSystemValues2 (HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
    CalcUtil calcUtil = new CalcUtil();
    String val = "";
    CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
  } 

  //Format

  void formatResult(List rows, List appfields, PageAttrRpt attr) {
    FormatNumber fmt = new NumberFormat(attr.outfmt);
    for (Iterator iter = rows.iterator(); iter.hasNext(); ) {
      Field row = (Field) iter.next();
      formatRow(row, appfields, fmt);
    }
  }

  /**
   * Each formatted display string is produced from its raw _o value. The field name lets the
   * formatter look up that field's edit settings in appfields.
   */
  void formatRow(Field row, List appfields, FormatNumber fmt) {

    row.setQTYPE(fmt.format(row.getQTYPE_o(), "QTYPE", appfields));
    row.setRETRN(fmt.format(row.getRETRN_o(), "RETRN", appfields));
    row.setFIELD(fmt.format(row.getFIELD_o(), "FIELD", appfields));
    row.setOEDTCD(fmt.format(row.getOEDTCD_o(), "OEDTCD", appfields));
    row.setOUSRDF(fmt.format(row.getOUSRDF_o(), "OUSRDF", appfields));
    row.setOFLDDS(fmt.format(row.getOFLDDS_o(), "OFLDDS", appfields));
    row.setOFLDLN(fmt.format(row.getOFLDLN_o(), "OFLDLN", appfields));
    row.setOFLDDC(fmt.format(row.getOFLDDC_o(), "OFLDDC", appfields));
  }

  //Totals

  void doTotals(List rows, List appfields, List report, PageAttrRpt attr) {
    List details = new ArrayList();
    int subTotals = 3;  // 0=root, 1, 2...
    Field[] totals = new Field[subTotals];
    for (int i = 0; i < subTotals; i++) totals[i] = new Field();
    BigDecimal saveRETRN = new BigDecimal(Math.PI);
    String saveQTYPE = "";
    
    boolean firstTime = true;
    for (Iterator iter = rows.iterator(); iter.hasNext(); ) {
      Field row = (Field) iter.next();
      if (! firstTime) {
        if (! UtilRpt.compString(saveQTYPE, row.getQTYPE_o()) && attr.includeKey(1)) {
          addSection(details, totals, 1, appfields, report, attr);
          details = new ArrayList(); }
        else if (saveRETRN.compareTo(row.getRETRN_o()) != 0 && attr.includeKey(2)) {
          addSection(details, totals, 2, appfields, report, attr);
          details = new ArrayList();
        }
      }
      details.add(row);
      addSubtotal1(totals, row);
      saveRETRN = row.getRETRN_o();
      saveQTYPE = row.getQTYPE_o();
      firstTime = false;
    }
    // The closing level-0 section takes the rows left since the last break and emits all three
    // totals. It is skipped when there are no rows, so an empty result produces an empty report.
    if (rows.size() > 0) addSection(details, totals, 0, appfields, report, attr);
  }

  /**
   * Each row is added to all three total levels. Only RETRN and OFLDLN are summed, while the text
   * columns take the value of the latest row, so a total shows the last row's QTYPE. For example,
   * RETRN values 2 and 3 give a total of 5.
   */
  void addSubtotal1(Field[] totals, Field row) {
    for (int i=0; i < totals.length; i++) {
      Field total = totals[i];
      total.setQTYPE_o(row.getQTYPE_o());
      total.setRETRN_o(total.getRETRN_o().add(row.getRETRN_o()));
      total.setFIELD_o(row.getFIELD_o());
      total.setOEDTCD_o(row.getOEDTCD_o());
      total.setOUSRDF_o(row.getOUSRDF_o());
      total.setOFLDDS_o(row.getOFLDDS_o());
      total.setOFLDLN_o(total.getOFLDLN_o().add(row.getOFLDLN_o()));
      total.setOFLDDC_o(row.getOFLDDC_o());
    }
  }

  /**
   * Levels below the break level get Field(0) placeholders, so a subtotal's index in getSubtotals
   * always equals its level. Levels from the break level up are either formatted and added, or
   * replaced by a placeholder when showTotal is off. Those levels are then reset to fresh Fields.
   * getSubtotalsc always receives the unformatted-off real totals.
   */
  void addSection(List details, Field[] totals, int level, List appfields, List report, PageAttrRpt attr) {
    FormatNumber fmt = new NumberFormat();
    TableSection section = new TableSection();
    section.setLevel(level);
    section.setLastDetail(details);
    if (attr.showDetail == 1) section.setDelailRows(details);
    section.setLastDetailBlank(new Field());
    for (int i = 0; i < level; i++) {  // no subtotal for higher level than break
      section.getSubtotals().add(new Field(0));
      section.getSubtotalsc().add(new Field(0));
    }
    for (int i = level; i < totals.length; i++) {
      if (attr.showTotal[i] == 1) {
        formatRow(totals[i], appfields, fmt);
        section.getSubtotals().add(totals[i]);
      } else
        section.getSubtotals().add(new Field(0));
      section.getSubtotalsc().add(totals[i]);
      // totals.length - 1 is 2, so a level-2 section never calls setCalcTotal, while level-0 and
      // level-1 sections do for each level they close.
      if (level < totals.length - 1)  // calc. only lower totals
        setCalcTotal(report, i, totals[i]);
      totals[i] = new Field();
    }
    report.add(section);
  }

  //Advanced sort

  void checkAdvSec(HttpServletRequest request, HttpServletResponse response,
                              Page attr, List appfields, SqlStatement sqlstmt) {
    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

  }

  // helper methods ----------------------------------------

  public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals) {
    if (sortTotals)
      Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
    else
      Collections.sort(list, new Sorter(sortCol, colType));
  }

  /**
   * Compares on the raw _o value of the column named by name. A name matching none of the eight
   * columns makes every pair compare equal, which leaves the list order unchanged.
   */
  class Sorter implements Comparator {
    private String name;
    private int aord;
    private int lastLvl;
    private boolean sortTotals;
    public Sorter (String name, int aord) {
      this.name = name;
      // An order flag of 1 inverts the result of CompareValue, and any other value keeps it, so a
      // descending sort is passed as 1.
      this.aord = (aord == 1)? -1: 1;
    }

    public Sorter (String name, int aord, int lastLvl) {
      this(name, aord);
      this.lastLvl = lastLvl;
      this.sortTotals = true;
    }

    public int compare(Object o1, Object o2) {
      Field f1 = null, f2 = null;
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

      if (name.equals("QTYPE")) comp = CompareValue.compare(f1.getQTYPE_o(), f2.getQTYPE_o(), " ", " ", "");

      if (name.equals("RETRN")) comp = CompareValue.compare(f1.getRETRN_o(), f2.getRETRN_o(), " ", " ", "");

      if (name.equals("FIELD")) comp = CompareValue.compare(f1.getFIELD_o(), f2.getFIELD_o(), " ", " ", "");

      if (name.equals("OEDTCD")) comp = CompareValue.compare(f1.getOEDTCD_o(), f2.getOEDTCD_o(), " ", " ", "");

      if (name.equals("OUSRDF")) comp = CompareValue.compare(f1.getOUSRDF_o(), f2.getOUSRDF_o(), " ", " ", "");

      if (name.equals("OFLDDS")) comp = CompareValue.compare(f1.getOFLDDS_o(), f2.getOFLDDS_o(), " ", " ", "");

      if (name.equals("OFLDLN")) comp = CompareValue.compare(f1.getOFLDLN_o(), f2.getOFLDLN_o(), " ", " ", "");

      if (name.equals("OFLDDC")) comp = CompareValue.compare(f1.getOFLDDC_o(), f2.getOFLDDC_o(), " ", " ", "");

      return comp*aord;
    }
  }

  /*========DataMapper=========================*/
  /*check and adjust the rounding            */
  /*==========================================*/
  static class Mapper extends ResultMapper {
    private List appFields;
    private AppConfigRpt appConfig;

    public Mapper(List appFields, AppConfigRpt appConfig) {
      this.appFields = appFields;
      this.appConfig = appConfig;
    }

    public Object mapRow(ResultSet rs, int index) throws SQLException {
      Field row = new Field();
      int i = 1;

      row.setQTYPE_o(rs.getString(i++));

      // A null numeric column becomes zero before rounding. That way the BigDecimal add calls in
      // addSubtotal1 never receive a null from this mapper.
      BigDecimal retrn = checkNull(rs.getBigDecimal(i++));
      retrn = CalcUtil.checkRound(retrn, appConfig.roundDetail, "RETRN", appFields);
      row.setRETRN_o(retrn);
      row.setFIELD_o(rs.getString(i++));
      row.setOEDTCD_o(rs.getString(i++));
      row.setOUSRDF_o(rs.getString(i++));
      row.setOFLDDS_o(rs.getString(i++));

      BigDecimal ofldln = checkNull(rs.getBigDecimal(i++));
      ofldln = CalcUtil.checkRound(ofldln, appConfig.roundDetail, "OFLDLN", appFields);
      row.setOFLDLN_o(ofldln);
      row.setOFLDDC_o(rs.getString(i++));

      return row;
    }

    /**
     * Replaces a database null with zero and passes any other value through unchanged.
     */
    BigDecimal checkNull(BigDecimal value) {
      return (value == null)? new BigDecimal(0): value;
    }

  }

  // Fields

  public static class Field implements FieldRow, Serializable {

    private String QTYPE = "";
    private String QTYPE_o = "";
    private String RETRN = "";
    private BigDecimal RETRN_o = new BigDecimal(0);
    private String FIELD = "";
    private String FIELD_o = "";
    private String OEDTCD = "";
    private String OEDTCD_o = "";
    private String OUSRDF = "";
    private String OUSRDF_o = "";
    private String OFLDDS = "";
    private String OFLDDS_o = "";
    private String OFLDLN = "";
    private BigDecimal OFLDLN_o = new BigDecimal(0);
    private String OFLDDC = "";
    private String OFLDDC_o = "";

    private int level;
    private String levelName;
    private String[] rowKeyValues;
    private String[] rowKeyNames;
    private String[] keyClass;
    /**
     * Set to 1 by the no-argument constructor. Set to the given value by Field(int), which
     * addSection uses with 0 for placeholder subtotals.
     */
    private int dsp;


    public String getQTYPE() {return QTYPE;}
    public void setQTYPE(String value) {QTYPE = value;}
    public String getQTYPE_o() {return QTYPE_o;}
    public void setQTYPE_o(String value) {QTYPE_o = value;}
    public String getRETRN() {return RETRN;}
    public void setRETRN(String value) {RETRN = value;}
    public BigDecimal getRETRN_o() {return RETRN_o;}
    public void setRETRN_o(BigDecimal value) {RETRN_o = value;}
    public String getFIELD() {return FIELD;}
    public void setFIELD(String value) {FIELD = value;}
    public String getFIELD_o() {return FIELD_o;}
    public void setFIELD_o(String value) {FIELD_o = value;}
    public String getOEDTCD() {return OEDTCD;}
    public void setOEDTCD(String value) {OEDTCD = value;}
    public String getOEDTCD_o() {return OEDTCD_o;}
    public void setOEDTCD_o(String value) {OEDTCD_o = value;}
    public String getOUSRDF() {return OUSRDF;}
    public void setOUSRDF(String value) {OUSRDF = value;}
    public String getOUSRDF_o() {return OUSRDF_o;}
    public void setOUSRDF_o(String value) {OUSRDF_o = value;}
    public String getOFLDDS() {return OFLDDS;}
    public void setOFLDDS(String value) {OFLDDS = value;}
    public String getOFLDDS_o() {return OFLDDS_o;}
    public void setOFLDDS_o(String value) {OFLDDS_o = value;}
    public String getOFLDLN() {return OFLDLN;}
    public void setOFLDLN(String value) {OFLDLN = value;}
    public BigDecimal getOFLDLN_o() {return OFLDLN_o;}
    public void setOFLDLN_o(BigDecimal value) {OFLDLN_o = value;}
    public String getOFLDDC() {return OFLDDC;}
    public void setOFLDDC(String value) {OFLDDC = value;}
    public String getOFLDDC_o() {return OFLDDC_o;}
    public void setOFLDDC_o(String value) {OFLDDC_o = value;}

    public int getDsp() {return dsp;}
    public Field() { dsp = 1; }

    public Field(int dsp) {this.dsp = dsp;}


    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }



    /**
     * Returns only the formatted display strings, in the same column order that Mapper reads and
     * that Page.appFields declares.
     */
    public List rowValues() {
      List row = new ArrayList();
      row.add(QTYPE);
      row.add(RETRN);
      row.add(FIELD);
      row.add(OEDTCD);
      row.add(OUSRDF);
      row.add(OFLDDS);
      row.add(OFLDLN);
      row.add(OFLDDC);

      return row;
    }
  }

    // PageAttr values ---------------------------------------

  public static class Page extends PageAttrRpt {

    public Page() {
      setFiles();
    }

    public void setAdvSearchValues(List fields) {
    }


    /**
     * Builds the eight column definitions in a fresh list on every call. QTYPE is key 1 and RETRN
     * is key 2, both ascending, and these key numbers are the break levels that includeKey checks
     * in doTotals. RETRN and OFLDLN are the numeric columns with a "####" edit, which matches
     * their BigDecimal raw values.
     */
    public List appFields() {
      AppField fld = null;
      List fields = new ArrayList();
     
        //app fields
         fld = new AppField("QTYPE", 1, "  ", " ", " ", 1, "", "Query type: I/R/G/S/M", "");
         fld.setKey(1, "ASC", null, null);
         fields.add(fld);
         fld = new AppField("RETRN", 5, "00", " ", " ", 1, "", "Retrieval #", "####");
         fld.setKey(2, "ASC", null, null);
         fields.add(fld);
         fld = new AppField("FIELD", 50, "  ", " ", " ", 1, "", "Field", "");
         fields.add(fld);
         fld = new AppField("OEDTCD", 1, "  ", " ", " ", 1, "", "OEDTCD", "");
         fields.add(fld);
         fld = new AppField("OUSRDF", 1, "  ", " ", " ", 1, "", "OUSRDF", "");
         fields.add(fld);
         fld = new AppField("OFLDDS", 30, "  ", " ", " ", 1, "", "OFLDDS", "");
         fields.add(fld);
         fld = new AppField("OFLDLN", 10, "00", " ", " ", 1, "", "OFLDLN", "####");
         fields.add(fld);
         fld = new AppField("OFLDDC", 2, "  ", " ", " ", 1, "", "OFLDDC", "");
         fields.add(fld);
        //logicals
        addLogicals(fields);
      return fields;
    }


    // Sql statement attributes ------------------------------

    void setFiles() {

      // database files
      String sqlFile = "GARTANIA.FENNELIN99 T01";
      boolean hasJoinFile = false;

      String[] sqlJoinFile = null;
      String[] sqlJoins = null;
      String sqlJoinType = null;
      String[] logicals = new String[0];
      String[] logicalFields = new String[0];
      // selection criteria
      String sqlWhere[][] =  {{"T01.OFLDLN", "GT", "0", "AND", " ", "", ""}, {"T01.FIELD", "LS", "?", "AND", " ", "", ""}};

      sqlFiles = new ArrayList();
      sqlFiles.add(0, sqlFile);
      if (sqlJoinFile != null)
        for (int i = 0; i < sqlJoinFile.length; i++) {
          String file = sqlJoinFile[i];
          sqlFiles.add(i+1, file);
      }


      this.sqlJoinType = sqlJoinType;
      this.sqlJoins = sqlJoins;
      this.sqlWhere = sqlWhere;
      this.logicals = logicals;
      this.logicalFields = logicalFields;
      setRuntimeSeq();
    }
  }

  public static void main (String[] args) {
     new R92374s().runCmd(args);
  }

  /**
   * Command-line run: it has no request, so setSystemValues2 receives null for the request and the
   * statement. Records come from runCmdInit instead of queryList. The calculation, format, totals
   * and map steps run in the same order as queryAndSend, and the report is written through
   * writeReport instead of sent as a page.
   */
  public void runCmd(String[] args) {
     PageAttrRpt attr = new Page();
     List report = new ArrayList();    // rendered report

     runFromCommand = true;

     initialization();

     List appFields = attr.appFields();

     setSystemValues2( null, appFields, null);
     _query = new DbQuery(new Mapper(appFields, _appConfig));
     List records = runCmdInit(args, attr, appFields);

     doCalculation(null, records, appFields);
     formatResult(records, appFields, attr);
     doTotals(records, appFields, report, attr);
     Map dataMap = new HashMap();
     setMapdata(records, report, dataMap, attr);
     // Adds PDF and graph entries to the map after setMapdata, so they can use the rows and totals
     // already stored there.
     UtilRpt.setforPDFGraph(dataMap, attr, _library, _appConfig, this);
     attr.emptyRow = new Field();
     writeReport(attr, dataMap, report);
  }

}

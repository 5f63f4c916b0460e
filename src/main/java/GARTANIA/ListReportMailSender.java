/*
 * Serves a list report over HTTP and from the command line. Request parameters configure a Page of
 * field definitions, and a SQL statement is built from the prompt values. Result rows are mapped
 * into Field objects, formatted, grouped into TableSection subtotal sections and handed to
 * inherited code for rendering. doGet either shows the prompt page, re-sorts a report already kept
 * in the session, runs queryAndSend directly, or redirects and starts a background thread when
 * e-mail sending is requested. runCmd follows the same query, format, total and map sequence
 * without a request or session.
 */
package GARTANIA;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.FormatNumber;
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
 * The inherited fields _library, _appName and _appNumber are assigned in
 * initApplicationAttributes. _query is rebuilt per request so that its Mapper rounds with that
 * request's field list.
 */
public class ListReportMailSender extends ReportServlet {

  private Logger log = LogManager.getLogger(ListReportMailSender.class);

  public void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {

    log.info("=====> " + _library + "/" + _appName + " starts...");

    Page attr = new Page();
    List appfields = applyRequestsToAppfields(request, response, attr);
    String msg0 = getRequests(request, response, attr);

    // The mapper is bound to this request's appfields, which carry the attributes set from the
    // GUI, because checkRound reads them per column.
    _query = new DbQuery(new Mapper(appfields, _appConfig));

    // A non-null message from getRequests ends processing here, and this method writes nothing
    // further.
    if (msg0 != null) return;

    HttpSession session = request.getSession();

    ServletContext context = getServletContext();
    UserDefinedView myView = new UserDefinedView(request, response, context,
                                                 _library + "." + _appName + "s",
                                                 getVisitor(request).getLoginUser());
    // A non-zero result means the user-defined view has already sent its own response, so
    // returning avoids writing a second one.
    int redirected = myView.runUserDefinedView(session);
    if (redirected != 0) return;

    if (session.isNew()) attr.isFirstTime = true;

    // When init is 1, PageMaker is reset and the app config reloaded before checkReload, so the
    // error check below sees the reloaded config.
    if (attr.init == 1) {
      PageMaker.reset();
      loadAppConfig(null, null); // Reload.
    }
    checkReload(attr, request);
       
    if (_appConfig.errorMsg != null) {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
      return;
    }

    Map dataMap = new HashMap();
    dataMap.put("view_select_list", myView.viewSelectList); // For attaching user defined view list
    setSubtotalLevelsForMap(dataMap, request);

    // The reorder path reuses the report list from the session without querying again. That list
    // is only stored when advanced sort was on in queryAndSend; if it is absent, execution falls
    // through to a full run.
    if (attr.reorder != null && attr.reorder.equals("Y")) {
      List report = (List) session.getAttribute(_sessionKeyForReport);
      if (report != null) {
        report = sortReport(report, attr);
        report = TableSection.checkTop10(report, _appConfig.top_records);
        setGreyNames(appfields, attr);
        String dspsql = (String) session.getAttribute(_sessionKeyForDspSQL);
        attr.isReportPage = true;
        UtilRpt.writeHeadSplash(attr, getClass(), response);
        // Saved records are formatted again because they feed the row, row0 and grandTotal entries
        // of the template map.
        List savedRecords = getRecordsInSession(request, attr);
        formatResult(savedRecords, appfields, attr);
        setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
        SqlStatement sqlstmt = getInitSql2(attr);
        setVariables(request, response, dataMap, appfields, attr, sqlstmt);
        sendPage(request, response, report, attr, dataMap);
        return;
      }
    }

    // Any result other than "OK" becomes the page message and forces run to 0, so the prompt page
    // is shown instead of data.
    String appSec = appSec(request, _library, _appName); // App security.
    if (!appSec.equals("OK")) {
      attr.setMessage(appSec);
      attr.setRun(0);
    }

    SqlStatement sqlstmt = getInitSql2(attr);
    setVariables(request, response, dataMap, appfields, attr, sqlstmt);
    // With run 0 only the prompt is shown. setVariables runs again after checkAdvSec so the
    // variables reflect any changes it made.
    if (attr.getRun() == 0) {
      checkAdvSec(request, response, attr, appfields, sqlstmt);
      setVariables(request, response, dataMap, appfields, attr, sqlstmt);
      displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
      return;
    }

    // The loop starts at index 1, so the runtime sequence at index 0 keeps its error text
    // untranslated, while the others are turned into descriptions through msgDesc.
    attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);
    if (attr.hasError) {
      int n = attr.getRuntimeSequences().size();
      for (int i=1; i<n; i++) {
        RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
        rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
      }
      checkAdvSec(request, response, attr, appfields, sqlstmt);
      setVariables(request, response, dataMap, appfields, attr, sqlstmt);
      // In one-page mode the combined page is sent with a null report, so only the prompts and
      // their errors appear.
      if (attr.appConfig.onePage == 1) { // 1 Page prompts & detail.
        setVariables(request, response, dataMap, appfields, attr, sqlstmt);
        sendPage(request, response, null, attr, dataMap);
      }
      else displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
      return;
    }

    // The statement is adapted to the configured database type and prompt values first. Security
    // and system values are applied to the same statement object afterwards.
    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
    ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
    rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
    session.setAttribute(_sessionKeyForStmt, sqlstmt);
    checkAdvSec(request, response, attr, appfields, sqlstmt);
    CheckSecureBy(request, sqlstmt, attr);
    setSystemValues(request, appfields, sqlstmt);
    
    // The redirect is committed before the task starts, so the browser goes to email_redirect and
    // not to a report page. The task is handed a copy of the request and a response of its own.
    if (attr.getEmail_send() == 1) {
      response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
      Runnable email = new R92350t(request, response, dataMap, appfields, attr, sqlstmt); 
      new Thread(email).start();
      // The handler waits 1.5 seconds before returning. An interrupt during the wait is only
      // printed and does not stop the return.
      try {Thread.sleep(1500);} catch (InterruptedException e) {e.printStackTrace();}
      return;
    }
    // Without e-mail sending, the report is produced and written on this request's own thread.
    queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);
    log.info("  -----> " + _library + "/" + _appName + " ends.");
  }

  /**
   * Runs query, calculation, formatting, totals and map filling in that order, then sorting, the
   * top-records cut and page output. The session copy is saved before any sort, so a later reorder
   * request sorts the unsorted report itself.
   */
  void queryAndSend(HttpServletRequest request, HttpServletResponse response,
                    Map dataMap, List appfields, PageAttrRpt attr,
                    Visitor visitor, SqlStatement sqlstmt)
    throws ServletException, IOException {

    _query = new DbQuery(new Mapper(appfields, _appConfig));
    UtilRpt.writeHeadSplash(attr, getClass(), response);

    // Query DB.
    String[] dspsqlar = new String[1];
    // dspsqlar is a one-element out parameter that receives the SQL text actually run, later
    // passed to setDebugData.
    List records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);
    doCalculation(request, records, appfields);
    formatResult(records, appfields, attr);

    // Total.
    List report = new ArrayList();
    doTotals(records, appfields, report, attr);
    setMapdata(records, report, dataMap, attr);

    HttpSession session = request.getSession();
    if (attr.getAdvancedSort() == 1) saveReportInSession(request, report, attr);

    // Sorting happens only when a current sort column is present and non-empty.
    if (attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0)
      report = sortReport(report, attr);
    // checkTop10 limits the list by top_records. The full list remains in the session for
    // reorders.
    List report2 = TableSection.checkTop10(report, _appConfig.top_records);
    setDebugData(dspsqlar[0], attr, request);
    attr.isReportPage = true;
    // emptyRow gives the page a blank Field with default display flag 1.
    attr.emptyRow = new Field();

    // Send Result Page.
    sendPage(request, response, report2, attr, dataMap);
  }

  /**
   * Sets the default sort to the first key field and its direction. An ASC key gives sort type 1
   * and anything else 0, and a sort_typ request parameter overrides it. Example: RETRN is keyed
   * ASC, so with no sort_typ the sort type is 1.
   */
  List queryList(HttpServletRequest request, HttpServletResponse response,
                 Map dataMap, List appfields, PageAttrRpt attr,
                 Visitor visitor, String[] dspsqlar, SqlStatement sqlstmt)
    throws ServletException, IOException {

    // Sort option.
    AppField firstKey = AppField.firstKey(appfields);
    attr.setSort_column(firstKey.name);
    int sortTypeApp = firstKey.key.getAscDesc().equals("ASC")? 1 : 0;
    int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
    attr.setSort_type(sortType);
    setGreyNames(appfields, attr);

    // Execute query.
    List records = new ArrayList();
    String dspsql = sqlstmt.sqlstmt;
    // With prompt errors no query runs; the empty list is returned and dspsqlar gets the
    // unmodified statement text.
    if (!attr.hasError) {
      QueryObj queryobj = new QueryObj();
      runQuery(queryobj, sqlstmt, attr);
      records = queryobj.getListResult();
      saveRecordsInSession(request, records, attr);

      // The one-page records key is cleared on every run. It holds records only for
      // REQ_1PAGE_SELECTIONS with at least one row, and dbRecordExist mirrors that.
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
      
      // A query error message takes priority over the no-records message; an error string that is
      // only blanks counts as no error.
      String runError = queryobj.getError();
      if (runError != null && runError.trim().length() > 0)
        attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
      else if (records.size() == 0)
        attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));

      // An oversized result is emptied entirely rather than truncated. Example: max_web_records
      // 1000 and 1001 rows give an empty list. The message was chosen before this step, so no
      // not-exist message is shown for it.
      if (records.size() > _appConfig.max_web_records && !attr.ispromptPage) records.clear();
      // The displayed SQL is taken from the query object, replacing the text read from sqlstmt
      // before the run.
      dspsql = queryobj.getSql().sqlstmt;
    }
    dspsqlar[0] = dspsql;
    return records;
  }

  /**
   * Index 0 of the total flags is the grand total and index 1 the RETRN subtotal, matching the two
   * levels built in doTotals; details are hidden by default.
   */
  public void initApplicationAttributes() {
    _appName = "R92350";
    _appNumber = 92350;
    _library = "GARTANIA";
    _showDetailDft = 0;
    _showTotalDft[0] = 1;
    _showTotalDft[1] = 1;
    _newPage[1] = false;
  }

  /**
   * Both parameters default to 0 and are the same ones applyRequestsToAppfields copies into
   * showTotal[0] and showTotal[1].
   */
  public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request) {
    dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0));
    dataMap.put("S_RETRN", Util.getRequestParam(request, "S_RETRN", 0));
  }

  /**
   * "row" is the first record and "row0" the last. The grand total is subtotal 0 of the last
   * section: doTotals adds the level-0 section last, and its index 0 holds totals[0], or a
   * Field(0) when that total is hidden. An empty report leaves blank Fields.
   */
  public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr) {

    int rows = records.size();
    Field f0 = rows > 0 ? (Field) records.get(0) : new Field();
    Field fl = rows > 0 ? (Field) records.get(rows-1) : new Field();

    Field fg = new Field();
    if (report.size() > 0) {
      TableSection gsec = (TableSection) report.get(report.size()-1);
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

  /**
   * Missing D_DETAIL, G_TOTAL or S_RETRN parameters each default to 0, which hides that part.
   */
  List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {

    // Set application fields attributes from GUI requests.
    List appfields = attr.appFields();
    setFieldsAttr(req, attr, appfields);

    attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
    attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
    attr.showTotal[1] = Util.getRequestParam(req, "S_RETRN", 0);

    return appfields;
  }

  /**
   * Fills the map with blank entries first so the template can resolve row and grandTotal on a
   * page without data.
   */
  void displayPrompt(HttpServletRequest request, HttpServletResponse response,
                     Map dataMap, List appfields, PageAttrRpt attr,
                     SqlStatement sqlstmt)
    throws ServletException, IOException {

    setMapdata(new ArrayList(), new ArrayList(), dataMap, attr); // For blank 1st page.

    if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) setDropdowns(appfields, attr, sqlstmt);
    String sesKey = _library + _appName + _sessionKey1PageReportRecords;
    request.getSession().setAttribute(sesKey, null);

    // Runs a separate query with details off and the RETRN subtotal on, only so queryList can set
    // dbRecordExist and store the records under the one-page session key; its return value is not
    // used.
    if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) { // Query for Drill down record exist.
      attr.showDetail = 0;
      attr.showTotal[1] = 1;
      SqlStatement sqlstmt_d = getInitSql2(attr);
      SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
      ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
      rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);
      String[] dspsqlar = new String[1];
      setSystemValues(request, appfields, sqlstmt_d);
      queryList(request, response, dataMap, appfields, attr, getVisitor(request), dspsqlar, sqlstmt_d);
    }
    sendPage(request, response, null, attr, dataMap);
  }

  void doCalculation(HttpServletRequest req, List rows, List appfields) {
    CalcUtil cutil = new CalcUtil();
    String workFld = "";

    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field field = (Field) iter.next();
    }
  }

  /**
   * Copies calculated system values for the field list into the statement through CalcSystemValue.
   * runCmd calls this with a null request and a null statement.
   */
  void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
    CalcUtil cutil = new CalcUtil();
    String val = "";

    CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
  }

  /**
   * Each row is formatted in place with the output format from attr.outfmt.
   */
  void formatResult(List rows, List appfields, PageAttrRpt attr) {
    FormatNumber fmt = new com.jaldelor.http.NumberFormat(attr.outfmt);

    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field row = (Field) iter.next();
      formatRow(row, appfields, fmt);
    }
  }

  /**
   * Each display string is rebuilt from its raw _o value using that field's entry in appfields.
   * Sorting and totals read only the _o values, so those stay unformatted.
   */
  void formatRow(Field row, List appfields, FormatNumber fmt) {

    row.setRETRN(fmt.format(row.getRETRN_o(), "RETRN", appfields));
    row.setFIELD(fmt.format(row.getFIELD_o(), "FIELD", appfields));
    row.setRETDS(fmt.format(row.getRETDS_o(), "RETDS", appfields));
    row.setDATLST(fmt.format(row.getDATLST_o(), "DATLST", appfields));
    row.setTIMESR(fmt.format(row.getTIMESR_o(), "TIMESR", appfields));
    row.setPRCRT(fmt.format(row.getPRCRT_o(), "PRCRT", appfields));
    row.setFLDUDFNAM(fmt.format(row.getFLDUDFNAM_o(), "FLDUDFNAM", appfields));
    row.setSTRING(fmt.format(row.getSTRING_o(), "STRING", appfields));

  }

  /**
   * Control break on RETRN with two levels: totals[0] is the grand total and totals[1] the RETRN
   * group. Only consecutive rows form a group. Example: RETRN 5, 5, 7 gives a level-1 section for
   * the two 5 rows, then a final level-0 section holding row 7 with totals over all three rows.
   */
  void doTotals(List rows, List appfields, List report, PageAttrRpt attr) {
    List details = new ArrayList();
    int subTotals = 2;
    Field[] totals = new Field[subTotals];
    for (int i=0; i<subTotals; i++) {
      totals[i] = new Field();
    }

    // The first row never compares against this starting value, because firstTime skips the check.
    BigDecimal saveRETRN = new BigDecimal(Math.PI);
    boolean firstTime = true;

    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field row = (Field) iter.next();
      if (!firstTime &&
          saveRETRN.compareTo(row.getRETRN_o())!=0 && attr.includeKey(1)) {
        addSection(details, totals, 1, appfields, report, attr);
        details = new ArrayList();
      }
      details.add(row);
      addSubtotal1(totals, row);

      saveRETRN = row.getRETRN_o();
      firstTime = false;
    }
    // Empty input adds no section, so the report stays empty and setMapdata falls back to a blank
    // grand total.
    if (rows.size() > 0) addSection(details, totals, 0, appfields, report, attr);
  }

  /**
   * RETRN, DATLST and TIMESR are summed into both levels, while text fields take the latest row's
   * value. Example: two rows with RETRN 5 give a group RETRN_o of 10.
   */
  void addSubtotal1(Field[] totals, Field row) {

    for (int i=0; i<totals.length; i++) {
      Field total = totals[i];
      total.setRETRN_o(total.getRETRN_o().add(row.getRETRN_o()));
      total.setFIELD_o(row.getFIELD_o());
      total.setRETDS_o(row.getRETDS_o());
      total.setDATLST_o(total.getDATLST_o().add(row.getDATLST_o()));
      total.setTIMESR_o(total.getTIMESR_o().add(row.getTIMESR_o()));
      total.setPRCRT_o(row.getPRCRT_o());
      total.setFLDUDFNAM_o(row.getFLDUDFNAM_o());
      total.setSTRING_o(row.getSTRING_o());
    }
  }

  /**
   * Both subtotal lists always end with totals.length entries. Levels below this one get Field(0)
   * placeholders, so a level-1 section leaves totals[0] untouched to keep accumulating. Levels at
   * or above it are added and then reset. setCalcTotal runs only for the final level-0 section.
   */
  void addSection(List details, Field[] totals, int level,
                  List appfields, List report, PageAttrRpt attr) {

    // This formatter uses the default format, unlike formatResult, which uses attr.outfmt.
    FormatNumber fmt = new com.jaldelor.http.NumberFormat();
    TableSection section = new TableSection();
    section.setLevel(level);
    section.setLastDetail(details);

    // Show Detail.
    if (attr.showDetail == 1) section.setDelailRows(details);
    section.setLastDetailBlank(new Field());//to set all fields  to blankup

    // Show Totals.
    for (int i=0; i<level; i++) {
      section.getSubtotals().add(new Field(0)); // By levels, no display.
      section.getSubtotalsc().add(new Field(0));
    }
    for (int i=level; i<totals.length; i++) {
      if (attr.showTotal[i] == 1) {
        formatRow(totals[i], appfields, fmt);
        section.getSubtotals().add(totals[i]); // Displayed totals.
      }
      else {
        section.getSubtotals().add(new Field(0)); // Not displayed totals.
      }
      section.getSubtotalsc().add(totals[i]); // Actual totals for calc.
      if (level < totals.length - 1) setCalcTotal(report, i, totals[i]);
      totals[i]= new Field();
    }
    report.add(section);
  }

  void checkAdvSec(HttpServletRequest request, HttpServletResponse response,
                   Page attr, List appfields, SqlStatement sqlstmt) {
    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
  }

  /**
   * With sortTotals set, sections are compared by their subtotal at lastLvl; otherwise the list
   * holds Field rows. colType 1 sorts descending.
   */
  public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals) {

    if (sortTotals) Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
    else Collections.sort(list, new Sorter(sortCol, colType));
  }

  /**
   * Compares either Field rows or TableSection subtotals by one named column's raw value,
   * optionally reversing the order.
   */
  class Sorter implements Comparator {

    private String name;
    private int aord;
    private int lastLvl;
    private boolean sortTotals;

    public Sorter(String name, int aord) {
      this.name = name;
      // aord 1 becomes multiplier -1 and reverses the order, and any other value keeps it.
      // Example: a comparison result of 1 with aord 1 returns -1.
      this.aord = aord==1 ? -1 : 1;
    }

    public Sorter(String name, int aord, int lastLvl) {
      this(name, aord);
      this.lastLvl = lastLvl;
      sortTotals = true;
    }

    /**
     * An unknown column name leaves comp at 0, and because Collections.sort is stable the list
     * keeps its order.
     */
    public int compare(Object o1, Object o2) {
      Field f1 = null;
      Field f2 = null;

      if (sortTotals) {
        TableSection sec1 = (TableSection) o1;
        TableSection sec2 = (TableSection) o2;
        // lastLvl must index an existing subtotal; addSection adds two per section, so 0 or 1.
        f1 = (Field) sec1.getSubtotals().get(lastLvl);
        f2 = (Field) sec2.getSubtotals().get(lastLvl);
      }
      else {
        f1 = (Field) o1;
        f2 = (Field) o2;
      }

      int comp = 0;

      if (name.equals("RETRN")) comp = CompareValue.compare(f1.getRETRN_o(), f2.getRETRN_o(), " ", " ", "");
      if (name.equals("FIELD")) comp = CompareValue.compare(f1.getFIELD_o(), f2.getFIELD_o(), " ", " ", "");
      if (name.equals("RETDS")) comp = CompareValue.compare(f1.getRETDS_o(), f2.getRETDS_o(), " ", " ", "");
      if (name.equals("DATLST")) comp = CompareValue.compare(f1.getDATLST_o(), f2.getDATLST_o(), " ", " ", "");
      if (name.equals("TIMESR")) comp = CompareValue.compare(f1.getTIMESR_o(), f2.getTIMESR_o(), " ", " ", "");
      if (name.equals("PRCRT")) comp = CompareValue.compare(f1.getPRCRT_o(), f2.getPRCRT_o(), " ", " ", "");
      if (name.equals("FLDUDFNAM")) comp = CompareValue.compare(f1.getFLDUDFNAM_o(), f2.getFLDUDFNAM_o(), " ", " ", "");
      if (name.equals("STRING")) comp = CompareValue.compare(f1.getSTRING_o(), f2.getSTRING_o(), " ", " ", "");
      
      return comp * aord;
    }
  }

  /**
   * Maps result columns 1 to 8 by position, so the select list must follow the field order RETRN
   * to STRING.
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

      // Null numeric columns become 0 before rounding with roundDetail, while string columns are
      // stored exactly as returned.
      BigDecimal bg1 = checkNull(rs.getBigDecimal(1));
      bg1 = CalcUtil.checkRound(bg1, appConfig.roundDetail, "RETRN", appFields);
      row.setRETRN_o(bg1);
      row.setFIELD_o(rs.getString(2));
      row.setRETDS_o(rs.getString(3));
      BigDecimal bg4 = checkNull(rs.getBigDecimal(4));
      bg4 = CalcUtil.checkRound(bg4, appConfig.roundDetail, "DATLST", appFields);
      row.setDATLST_o(bg4);
      BigDecimal bg5 = checkNull(rs.getBigDecimal(5));
      bg5 = CalcUtil.checkRound(bg5, appConfig.roundDetail, "TIMESR", appFields);
      row.setTIMESR_o(bg5);
      row.setPRCRT_o(rs.getString(6));
      row.setFLDUDFNAM_o(rs.getString(7));
      row.setSTRING_o(rs.getString(8));

      return row;
    }

    BigDecimal checkNull(BigDecimal bd) {
      return bd==null ? new BigDecimal(0) : bd;
    }
  }

  /**
   * Each column has a display string, empty until formatRow runs, and a raw _o value used for
   * totals and sorting. dsp is 1 for the default constructor, and Field(0) marks placeholder
   * subtotals.
   */
  public static class Field implements FieldRow, Serializable {

    private String  RETRN = "";
    private BigDecimal RETRN_o = new BigDecimal(0);
    private String  FIELD = "";
    private String  FIELD_o = "";
    private String  RETDS = "";
    private String  RETDS_o = "";
    private String  DATLST = "";
    private BigDecimal DATLST_o = new BigDecimal(0);
    private String  TIMESR = "";
    private BigDecimal TIMESR_o = new BigDecimal(0);
    private String  PRCRT = "";
    private String  PRCRT_o = "";
    private String  FLDUDFNAM = "";
    private String  FLDUDFNAM_o = "";
    private String  STRING = "";
    private String  STRING_o = "";

    private int dsp;

    public String getRETRN() { return RETRN; }
    public void setRETRN(String value) { RETRN = value; }
    public BigDecimal getRETRN_o() { return RETRN_o; }
    public void setRETRN_o(BigDecimal value) { RETRN_o = value; }
    public String getFIELD() { return FIELD; }
    public void setFIELD(String value) { FIELD = value; }
    public String getFIELD_o() { return FIELD_o; }
    public void setFIELD_o(String value) { FIELD_o = value; }
    public String getRETDS() { return RETDS; }
    public void setRETDS(String value) { RETDS = value; }
    public String getRETDS_o() { return RETDS_o; }
    public void setRETDS_o(String value) { RETDS_o = value; }
    public String getDATLST() { return DATLST; }
    public void setDATLST(String value) { DATLST = value; }
    public BigDecimal getDATLST_o() { return DATLST_o; }
    public void setDATLST_o(BigDecimal value) { DATLST_o = value; }
    public String getTIMESR() { return TIMESR; }
    public void setTIMESR(String value) { TIMESR = value; }
    public BigDecimal getTIMESR_o() { return TIMESR_o; }
    public void setTIMESR_o(BigDecimal value) { TIMESR_o = value; }
    public String getPRCRT() { return PRCRT; }
    public void setPRCRT(String value) { PRCRT = value; }
    public String getPRCRT_o() { return PRCRT_o; }
    public void setPRCRT_o(String value) { PRCRT_o = value; }
    public String getFLDUDFNAM() { return FLDUDFNAM; }
    public void setFLDUDFNAM(String value) { FLDUDFNAM = value; }
    public String getFLDUDFNAM_o() { return FLDUDFNAM_o; }
    public void setFLDUDFNAM_o(String value) { FLDUDFNAM_o = value; }
    public String getSTRING() { return STRING; }
    public void setSTRING(String value) { STRING = value; }
    public String getSTRING_o() { return STRING_o; }
    public void setSTRING_o(String value) { STRING_o = value; }

    public int getDsp() { return dsp; }

    public Field() { dsp = 1; }
    public Field(int dsp) { this.dsp = dsp; }

    /**
     * Returns the display strings in field order, so they are all empty for a row that was never
     * formatted.
     */
    public List rowValues() {
      List row = new ArrayList();
      row.add(RETRN);
      row.add(FIELD);
      row.add(RETDS);
      row.add(DATLST);
      row.add(TIMESR);
      row.add(PRCRT);
      row.add(FLDUDFNAM);
      row.add(STRING);
      return row;
    }
  }

  /**
   * Supplies this report's field definitions, files, joins and where conditions to the inherited
   * page attributes.
   */
  public static class Page extends PageAttrRpt {

    public Page() { setFiles(); }
    public void setAdvSearchValues(List fields) { }
    public List appFields() {

      AppField fld = null;
      List fields = new ArrayList();

      // RETRN is the only key field, ascending, and queryList takes it as the default sort column
      // and direction.
      fld = new AppField("RETRN", 5, "00", " ", " ", 1, "", "Retrieval #", "####");
      fld.setKey(1, "ASC", null, null);
      fields.add(fld);
      fld = new AppField("FIELD", 50, "  ", " ", " ", 1, "", "Field", "");
      fields.add(fld);
      fld = new AppField("RETDS", 30, "  ", " ", " ", 2, "", "Retrieval Desc", "");
      fields.add(fld);
      fld = new AppField("DATLST", 6, "00", " ", " ", 2, "", "Date last run", "###############################-##-##");
      fields.add(fld);
      fld = new AppField("TIMESR", 5, "00", " ", " ", 2, "", "Times Run", "-###0;###0");
      fields.add(fld);
      fld = new AppField("PRCRT", 10, "  ", " ", " ", 2, "", "Author", "");
      fields.add(fld);
      fld = new AppField("FLDUDFNAM", 50, "  ", " ", " ", 3, "", "UDF Name", "");
      fields.add(fld);
      fld = new AppField("STRING", 254, "  ", " ", " ", 4, "", "Calculation string", "");
      fields.add(fld);

      addLogicals(fields);
      return fields;
    }

    /**
     * The primary file gets index 0 with alias T01, followed by the join files in array order.
     * sqlJoins entries pair with sqlJoinFile by index. setRuntimeSeq runs last, after all fields
     * are set.
     */
    void setFiles() {

    String sqlFile = "GARTANIA.FENNELIN15 T01"; // primary file
    boolean hasJoinFile = true;
    String sqlJoinType = " left outer join";
    String[] sqlJoinFile = { "GARTANIA.FENNELIN14 T02", "GARTANIA.FENNELIN02 T03", "GARTANIA.FENNELIN96 T04"}; // join files
    String[] sqlJoins = { "T01.RETRN=T02.RETRN ", "T01.FIELD=T03.FIELD ", "T01.RETRN=T04.RETRN "}; // join Where.
    String[] logicals = {}; // logical files
    String[] logicalFields = {}; // original file names

    // Two conditions on joined columns, each with a '?' value rather than a literal.
    String[][] sqlWhere = {
      { "T03.FLDUDFNAM", "EQ", "?", "OR", " " },
      { "T04.STRING", "CT", "?", "AND", " " }
    };

      sqlFiles = new ArrayList();
      sqlFiles.add(0, sqlFile);
      if (sqlJoinFile != null) {

        for (int i=0; i<sqlJoinFile.length; i++) sqlFiles.add(i+1, sqlJoinFile[i]);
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
   * Command-line entry point that creates a fresh instance and delegates to runCmd.
   */
  public static void main(String[] args) {
    new ListReportMailSender().runCmd(args);
  }

  /**
   * runFromCommand is set before initialization. Records come from runCmdInit instead of a
   * request, and there is no session, sorting or top-records cut. setforPDFGraph adds chart data
   * to the map before writeReport.
   */
  public void runCmd(String[] args) {
    PageAttrRpt attr = new Page();
    List report = new ArrayList();

    runFromCommand = true;
    initialization();
    List appFields = attr.appFields();
    setSystemValues(null, appFields, null);
    _query = new DbQuery(new Mapper(appFields, _appConfig));
    
    // Query DB.
    List records = runCmdInit(args, attr, appFields);
    doCalculation(null, records, appFields);
    formatResult(records, appFields, attr);

    // Total.
    doTotals(records, appFields, report, attr);
    Map dataMap = new HashMap();
    setMapdata(records, report, dataMap, attr);
    UtilRpt.setforPDFGraph(dataMap, attr, _library, _appConfig, this); // for chart

    attr.emptyRow = new Field();
    writeReport(attr, dataMap, report);
  }
}

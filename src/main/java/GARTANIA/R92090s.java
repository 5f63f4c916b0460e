/*
 * Serves one report over HTTP, and also from the command line through main. A request first fills
 * a Page with field definitions and display flags. It then takes one of five paths: re-sort a
 * report cached in the session, show the prompt page (first time or with errors), hand the work to
 * a background R92090t for email, or run the query. The query path maps rows with Mapper, formats
 * them, groups them by RETRN into TableSection subtotals, fills a data map and sends the page. The
 * methods share the inherited _query and _appConfig and several session keys.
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

public class R92090s extends ReportServlet {

  private Logger log = LogManager.getLogger(R92090s.class);

  /**
   * Handles every report request; each early return leaves the rest of the pipeline unrun, so the
   * order of checks decides which page the user gets.
   */
  public void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {

    log.info("=====> " + _library + "/" + _appName + " starts...");
    // applyRequestsToAppfields reads D_DETAIL, G_TOTAL and S_RETRN into attr, so the display flags
    // are fixed before any path below uses them.
    Page attr = new Page();
    List appfields = applyRequestsToAppfields(request, response, attr);

    /////////////////////////////////
    String msg0 = getRequests(request, response, attr);
    // _query is built before the getRequests result is checked, so it exists even when a non-null
    // message ends the request at the next step.
    _query = new DbQuery(new Mapper(appfields, _appConfig));

    if (msg0 != null)
      return;

    /////////////////////////////////

    HttpSession session = request.getSession();
    ServletContext context = getServletContext();

    UserDefinedView myView = new UserDefinedView(request, response, context,
        _library + "." + _appName + "s",getVisitor(request).getLoginUser());
    // A non-zero result means the user-defined view has already answered the request, so nothing
    // more may be written.
    int redirected = myView.runUserDefinedView(session);
    if (redirected != 0)
      return;

    if (session.isNew())
      attr.isFirstTime = true; // first time

    // With init equal to 1, PageMaker is reset and the app config reloaded before checkReload, so
    // the errorMsg check below sees the fresh config.
    if (attr.init == 1) {
      PageMaker.reset();
      loadAppConfig(null, null);
    }
    checkReload(attr, request);

    if (_appConfig.errorMsg != null) {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "
          + _appConfig.errorMsg);
      return;
    }

    // Collects the named values the page template reads, such as view_select_list, the subtotal
    // flags and the row and total fields set by setMapdata.
    Map dataMap = new HashMap();
    
    dataMap.put("view_select_list", myView.viewSelectList);
    setSubtotalLevelsForMap(dataMap, request);

    // The reorder path reuses the report saved in the session rather than querying again. That
    // report is stored only when advanced sort is on, and if none is found the request falls
    // through to a normal run.
    if (attr.reorder != null && attr.reorder.equals("Y")) { 
    // re-order result
      List report = (List) session.getAttribute(_sessionKeyForReport);
      if (report != null) {
        report = sortReport(report, attr);
        // checkTop10 limits the sorted sections to _appConfig.top_records.
        report = TableSection.checkTop10(report, _appConfig.top_records);
        setGreyNames(appfields, attr);
        String dspsql = (String) session.getAttribute(_sessionKeyForDspSQL);
        attr.isReportPage = true;

        UtilRpt.writeHeadSplash(attr, this.getClass(), response);

        List savedRecords = getRecordsInSession(request, attr);

        // The saved detail records are formatted again for the row fields, while the grand total
        // comes from the session report passed beside them.
        formatResult(savedRecords, appfields, attr);
        setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
        SqlStatement sqlstmt = getInitSql2(attr);
        setVariables(request, response, dataMap, appfields, attr, sqlstmt);

        sendPage(request, response, report, attr, dataMap);

        return;
      }

    }

    // A security answer other than "OK" forces run 0, so the prompt page is shown with that
    // message instead of a report.
    String appSec = appSec(request, _library, _appName);
    if (!appSec.equals("OK")) {
      attr.setMessage(appSec);
      attr.setRun(0);
    }

    SqlStatement sqlstmt = getInitSql2(attr);
    setVariables(request, response, dataMap, appfields, attr, sqlstmt);

    // Run 0 means the prompt has not been submitted yet; setVariables is repeated after
    // checkAdvSec so the prompt sees any change to sqlstmt.
    if (attr.getRun() == 0) { // has not been run yet, show initial prompt page

      checkAdvSec(request, response, attr, appfields, sqlstmt);
      setVariables(request, response, dataMap, appfields, attr, sqlstmt);
      displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
      return;
    }

    // checkPromptKeys2 validates the prompt entries against appfields; true sends the user back to
    // the prompt.
    attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);

    if (attr.hasError) {
      // re-display prompt page with any errors

      //translate message if foreign language
      int n = attr.getRuntimeSequences().size();
      // Index 0 is skipped; each runtime sequence from index 1 up has its error text passed
      // through msgDesc with the app config.
      for (int i = 1; i < n; i++) {
        RuntimeSequence rseq = attr.getRuntimeSequences().get(
            i);
        rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));

      }
      //////////////////////////////////////

      checkAdvSec(request, response, attr, appfields, sqlstmt);
      setVariables(request, response, dataMap, appfields, attr, sqlstmt);

      // One-page apps redisplay errors on the report page itself, with a null report, instead of a
      // separate prompt page.
      if (attr.appConfig.onePage == 1) {
        setVariables(request, response, dataMap, appfields, attr, sqlstmt);
        sendPage(request, response, null, attr, dataMap);
      } else
        displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);

      return;
    }

    //	set selections from prompt page in sql 

    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
    // The SQL builder matches _appConfig.dbtype; changeForPrompt writes the prompt selections into
    // sqlstmt, which is then stored under _sessionKeyForStmt.
    ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
    rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
    session.setAttribute(_sessionKeyForStmt, sqlstmt);

    checkAdvSec(request, response, attr, appfields, sqlstmt);
    // CheckSecureBy and setSystemValues adjust sqlstmt further, so both must run before the
    // statement is handed to the email thread or queried.
    CheckSecureBy(request, sqlstmt, attr);
    setSystemValues(request, appfields, sqlstmt);

    // The redirect is sent before the report work starts; the thread gets a copy of the request and
    // a response of its own.
    if (attr.getEmail_send() == 1) {
      // The user is redirected at once; R92090t then does the report work on its own thread, and
      // the handler waits 1.5 seconds before returning, only printing an interrupt.
      response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect)); //reset url

      Runnable email = new R92090t(request, response, dataMap,
          appfields, attr, sqlstmt);
      new Thread(email).start();
      try {
        Thread.sleep(1500);
      }
      catch (InterruptedException e) {
        e.printStackTrace();
      }

      return;
    }
    queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request),
        sqlstmt);
    log.info("  -----> " + _library + "/" + _appName + " ends.");
  }

  /**
   * Runs the full report pipeline in a fixed order: query, calculation, detail formatting, totals,
   * data map, optional session save, sort, top-N cut and send. Totals must follow formatting,
   * because addSection formats only the total rows.
   */
  void queryAndSend(HttpServletRequest request, HttpServletResponse response,
      Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor,
      SqlStatement sqlstmt) throws ServletException, IOException {

    _query = new DbQuery(new Mapper(appfields, _appConfig));

    UtilRpt.writeHeadSplash(attr, this.getClass(), response);

    // A one-element array lets queryList hand back the SQL text to display next to the records it
    // returns.
    String[] dspsqlar = new String[1];
    List records = queryList(request, response, dataMap, appfields, attr, visitor,
        dspsqlar, sqlstmt);

    doCalculation(request, records, appfields);

    formatResult(records, appfields, attr);

    List report = new ArrayList();
    doTotals(records, appfields, report, attr);

    setMapdata(records, report, dataMap, attr);

    request.getSession();
    // Only with advanced sort is the unsorted report kept in the session, which is what the
    // reorder path in doGet reads later.
    if (attr.getAdvancedSort() == 1)
      saveReportInSession(request, report, attr);

    // Sorting happens only when a current sort column was requested; otherwise sections keep the
    // RETRN break order from doTotals.
    if (attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0)
      report = sortReport(report, attr);

    List report2 = TableSection.checkTop10(report, _appConfig.top_records);
    setDebugData(dspsqlar[0], attr, request);
    attr.isReportPage = true;
    attr.emptyRow = new Field();
    sendPage(request, response, report2, attr, dataMap);
  }

  /**
   * Runs sqlstmt unless attr already has an error, and returns the mapped records. It sets attr's
   * sort column and message and the session copies used for reordering and downloads.
   */
  List queryList(HttpServletRequest request, HttpServletResponse response,
      Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor,
      String[] dspsqlar, SqlStatement sqlstmt) throws ServletException,
      IOException {

    // sort on (1) explicit request sort control or (2) app's first key Ascending
    // or (3) report on retrieval order

    // set sort column to the first key field
    AppField firstKey = AppField.firstKey(appfields);
    // The first key in appFields is RETRN with ASC, so sortTypeApp is 1; a sort_typ request
    // parameter overrides it.
    attr.setSort_column(firstKey.name);
    int sortTypeApp = (firstKey.key.getAscDesc().equals("ASC") ? 1 : 0);
    int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
    attr.setSort_type(sortType); // sort wanted by caller

    setGreyNames(appfields, attr); // subset of fields on screen, gray others

    List records = new ArrayList();
    String dspsql = sqlstmt.sqlstmt;

    if (!attr.hasError) {
      QueryObj queryobj = new QueryObj();
      runQuery(queryobj, sqlstmt, attr);

      records = queryobj.getListResult();

      // Records are saved in the session before the size cap below is applied.
      saveRecordsInSession(request, records, attr);
//== requested only for downloads
      String sesKey = _library + _appName + _sessionKey1PageReportRecords;

      if (request != null && request.getSession() != null) {
        // The download key is cleared on every run and set again only for one-page selection
        // requests that return rows, with dbRecordExist tracking which case held.
        request.getSession().setAttribute(sesKey, null);

        if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) { //records saved only for downloading capability
          attr.dbRecordExist = false;
          if (records.size() > 0) {
            request.getSession().setAttribute(sesKey, records);
            attr.dbRecordExist = true;
          }
        }
      }
//==

      String runError = queryobj.getError();
      // A query error takes priority; the "record-does-not-exist" message appears only when the
      // query ran without error and returned no rows.
      if (runError != null && runError.trim().length() > 0)
        attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
      else if (records.size() == 0)
        attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));

      // Outside the prompt page, a result above max_web_records is emptied rather than cut; with a
      // limit of 5000, 5001 rows leave an empty list.
      if (records.size() > _appConfig.max_web_records && !attr.ispromptPage)
        records.clear();

      // After a run, the SQL shown is the text queryobj actually used, replacing the statement's
      // own text.
      dspsql = queryobj.getSql().sqlstmt;

    }

    dspsqlar[0] = dspsql;
    return records;
  }

  /**
   * Sets the report identity and defaults: details hidden, the grand total (level 0) shown, the
   * RETRN subtotal (level 1) hidden.
   */
  public void initApplicationAttributes() {
    _appName = "R92090";
    _appNumber = 92090;
    _library = "GARTANIA";

    _showDetailDft = 0;
    _showTotalDft[0] = 1;
    _showTotalDft[1] = 0;

    // subtotal flags
    _newPage[1] = false;

  }

  /**
   * Both flags default to 0 when the parameter is absent, matching the values
   * applyRequestsToAppfields put into attr.
   */
  public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request) {
    dataMap.put("G_TOTAL", Util.getRequestParam(request,
        "G_TOTAL", 0));
    dataMap.put("S_RETRN", Util.getRequestParam(request, "S_RETRN",
        0)); 
  }

  /**
   * Fills the template values from the records and the finished report; empty input gives blank
   * Field objects, so the template always finds these keys.
   */
  public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr) {
    int rows = records.size();

    Field f0 = (rows > 0 ? (Field) records.get(0) : new Field());
    Field fl = (rows > 0 ? (Field) records.get(rows - 1) : new Field());

    Field fg = new Field();
    // The last section is the one doTotals adds at level 0, so its subtotal at index 0 is the
    // grand total, or a Field(0) placeholder when showTotal[0] is 0.
    if (report.size() > 0) {
      TableSection gsec = (TableSection) report.get(report.size() - 1);
      fg = (Field) gsec.getSubtotals().get(0);
    }
    dataMap.put("row0", fl); // last detail row
    dataMap.put("row", f0); // first detail row - must exist

    dataMap.put("grandTotal", fg); //grandtotals
    dataMap.put("grandTotal0", fg);
    dataMap.put("calc", new Calc(attr));
    dataMap.put("grpval", new FixGroupValue());
    dataMap.put("detailsCounter", rows);
  }

  List applyRequestsToAppfields(HttpServletRequest req,
      HttpServletResponse res, Page attr) {
    List appfields = attr.appFields();

    // set advanced search in attr.appfields from get or post request parameters

    setFieldsAttr(req, attr, appfields);

    attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
    attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
    attr.showTotal[1] = Util.getRequestParam(req, "S_RETRN", 0);

    return appfields;
  }

  /**
   * Shows the prompt page with empty row and total values. For one-page selection requests that
   * pass the security check, it also runs the query behind the prompt.
   */
  void displayPrompt(HttpServletRequest request, HttpServletResponse response,
      Map dataMap, List appfields, PageAttrRpt attr, SqlStatement sqlstmt)
      throws ServletException, IOException {

    setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);

    if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS)
    {
      setDropdowns(appfields, attr, sqlstmt);
    }

    String sesKey = _library + _appName + _sessionKey1PageReportRecords;
    request.getSession().setAttribute(sesKey, null);
    if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK")) {

      // The query behind the prompt uses a fresh statement, with details off and the RETRN
      // subtotal forced on; its records go to the session for download, and sendPage still gets no
      // report.
      attr.showDetail = 0;
      attr.showTotal[1] = 1;
      SqlStatement sqlstmt_d = getInitSql2(attr);
      SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
      ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
      rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);
      CheckSecureBy(request, sqlstmt_d, attr);

      String[] dspsqlar = new String[1];
      setSystemValues(request, appfields, sqlstmt_d);
      queryList(request, response, dataMap, appfields, attr,
          getVisitor(request), dspsqlar, sqlstmt_d);
    }

    sendPage(request, response, null, attr, dataMap);
  }

  /**
   * Reads CALCULA006, CALCULA007 and CALCULA004 of each row into locals; CALCULA004_o is never
   * null for mapped rows because Mapper replaces a null with zero.
   */
  void doCalculation(HttpServletRequest req, List rows, List appfields) {

    CalcUtil calc = new CalcUtil();
    String workFld = "";
    double CALCULA004 = 0;

    String CALCULA006 = "";
    String CALCULA007 = "";

    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field row = (Field) iter.next();

      CALCULA006 = row.getCALCULA006_o();
      CALCULA007 = row.getCALCULA007_o();
      CALCULA004 = row.getCALCULA004_o().doubleValue();

    }

  } // doCalc

  void setSystemValues(HttpServletRequest req, List appfields,
      SqlStatement sqlstmt) {
    CalcUtil calc = new CalcUtil();

    String val = "";

    // CalcSystemValue puts the calculated-field values from appfields into the statement; runCmd
    // calls this with a null request and statement.
    CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
  }

  void formatResult(List rows, List appfields, PageAttrRpt attr) {

    // Detail rows use the output format from attr.outfmt, while addSection formats totals with a
    // default NumberFormat.
    FormatNumber fmt = new NumberFormat(attr.outfmt);

    // set formated values
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field row = (Field) iter.next();
      formatRow(row, appfields, fmt);
    }
  }

  /**
   * Each display string is built from the raw _o value, using the edit pattern looked up by field
   * name in appfields, for example "-#,##0;#,##0" for CALCULA004.
   */
  void formatRow(Field row, List appfields, FormatNumber fmt) {
    row.setRETRN(fmt.format(row.getRETRN_o(), "RETRN", appfields));
    row.setDATLST(fmt.format(row.getDATLST_o(), "DATLST", appfields));
    row.setCALCULA004(fmt.format(row
        .getCALCULA004_o(), "CALCULA004", appfields));
    row
        .setCALCULA006(fmt.format(row.getCALCULA006_o(), "CALCULA006", appfields));
    row
        .setCALCULA007(fmt.format(row.getCALCULA007_o(), "CALCULA007", appfields));

  }

  /**
   * Groups rows into sections on changes of RETRN, with totals[0] as the grand total and totals[1]
   * as the RETRN subtotal. For RETRN values 1,1,2: the change at the third row adds a level-1
   * section with rows one and two and resets only totals[1]. The end adds a level-0 section
   * holding row three, the grand total of all three rows and the RETRN 2 subtotal.
   */
  void doTotals(List rows, List appfields, List report, PageAttrRpt attr) {

    List details = new ArrayList();
    int subTotals = 2;

    Field[] totals = new Field[subTotals]; // subtotals only

    for (int i = 0; i < subTotals; i++) {
      totals[i] = new Field(); // zero out
    }

    // The seed value only fills saveRETRN before the first row; firstTime stops it from being
    // compared.
    BigDecimal saveRETRN = new BigDecimal(Math.PI);
    boolean firstTime = true;

    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field row = (Field) iter.next();

      // With includeKey(1) false, no break occurs and all rows end up in the single level-0
      // section.
      if (!firstTime && saveRETRN.compareTo(row.getRETRN_o()) != 0
          && attr.includeKey(1)) {

        addSection(details, totals, 1, appfields, report, attr);
        details = new ArrayList();

      }

      details.add(row);
      addSubtotal1(totals, row);

      saveRETRN = row.getRETRN_o();

      firstTime = false;

    } //****************** BREAK ******************

    // With no rows, no section is added and the report stays empty, which setMapdata turns into a
    // blank grand total.
    if (rows.size() > 0) {
      addSection(details, totals, 0, appfields, report, attr);
    }

  }

  /**
   * Adds the row into every total level: the three numeric fields are summed, and the two string
   * fields take the current row's value, so the last row in a group wins.
   */
  void addSubtotal1(Field[] totals, Field row) {
    for (int i = 0; i < totals.length; i++) {
      Field total = totals[i];
      total.setRETRN_o(total.getRETRN_o().add(row.getRETRN_o()));
      total.setDATLST_o(total.getDATLST_o().add(row.getDATLST_o()));
      total
          .setCALCULA004_o(total.getCALCULA004_o().add(row.getCALCULA004_o()));
      total.setCALCULA006_o(row.getCALCULA006_o());
      total.setCALCULA007_o(row.getCALCULA007_o());
    }

  }

  // add subtotals and details to report
  void addSection(List details, Field[] totals, int level, List appfields,
      List report, PageAttrRpt attr) {

    // Totals are formatted with a default NumberFormat, not the attr.outfmt used for detail rows.
    FormatNumber fmt = new NumberFormat();

    TableSection section = new TableSection();
    section.setLevel(level);
    // The detail list is always recorded as the last detail, but it is shown as detail rows only
    // when showDetail is 1.
    section.setLastDetail(details);
    if (attr.showDetail == 1)
      section.setDelailRows(details);

    section.setLastDetailBlank(new Field());

    // as many no display for first n levels
    for (int i = 0; i < level; i++) {
      // Levels below this section's level get Field(0) placeholders with dsp 0, so index i always
      // holds level i; a level-1 section has a placeholder at 0 and the RETRN subtotal at 1.
      section.getSubtotals().add(new Field(0));
      section.getSubtotalsc().add(new Field(0));
    }

    // selective display of total
    for (int i = level; i < totals.length; i++) {
      // A hidden level still puts its real total into subtotalsc, so calculations see it while the
      // displayed list shows a Field(0).
      if (attr.showTotal[i] == 1) {
        formatRow(totals[i], appfields, fmt);
        section.getSubtotals().add(totals[i]); // formated
      } else {
        section.getSubtotals().add(new Field(0));
      }
      section.getSubtotalsc().add(totals[i]); // un-formated: calc

      // With two levels, this holds only for the level-0 section at the end, so setCalcTotal
      // receives both final totals.
      if (level < (totals.length - 1)) // not last
        setCalcTotal(report, i, totals[i]);

      // reset total
      totals[i] = new Field();
    }

    report.add(section);

  }

  void checkAdvSec(HttpServletRequest request, HttpServletResponse response,
      Page attr, List appfields, SqlStatement sqlstmt) {

    SqlBuilder sqlbuilder = SqlBuilderFactory
        .instance(_appConfig.dbtype);

  }

  /**
   * With sortTotals true, the list holds TableSections compared by their subtotal at lastLvl;
   * otherwise it holds detail Fields.
   */
  public void sortReportList(List list, String sortCol, int colType, int lastLvl,
      boolean sortTotals) {
    if (sortTotals)
      Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
    else
      Collections.sort(list, new Sorter(sortCol, colType));
  }

  /**
   * Compares by one named column on the raw _o values; an unknown name gives 0 for every pair, and
   * since Collections.sort is stable the order stays unchanged.
   */
  class Sorter implements Comparator {
    private String name;
    private int aord;
    private int lastLvl;
    private boolean sortTotals;

    /**
     * An aord of 1 turns the multiplier to -1 and reverses the comparison result; any other value
     * keeps it as is.
     */
    public Sorter(String name, int aord) {
      this.name = name;
      this.aord = (aord == 1 ? -1 : 1);
    }

    public Sorter(String name, int aord, int lastLvl) {
      this(name, aord);
      this.lastLvl = lastLvl;
      this.sortTotals = true;
    }

    @Override
    public int compare(Object o1, Object o2) {

      Field f1 = null;
      Field f2 = null;

      if (sortTotals) {
        TableSection sec1 = (TableSection) o1;
        TableSection sec2 = (TableSection) o2;

        // Sections are compared on the subtotal at lastLvl, so placeholder and hidden totals take
        // part as Field(0) values.
        f1 = (Field) sec1.getSubtotals().get(lastLvl);
        f2 = (Field) sec2.getSubtotals().get(lastLvl);
      } else {
        f1 = (Field) o1;
        f2 = (Field) o2;
      }

      int comp = 0;

      if (name.equals("RETRN"))
        comp = CompareValue.compare(f1.getRETRN_o(), f2.getRETRN_o(), " "
            , " ", "");
      if (name.equals("DATLST"))
        comp = CompareValue.compare(f1.getDATLST_o(), f2.getDATLST_o(), " "
            , " ", "");
      if (name.equals("CALCULA004"))
        comp = CompareValue.compare(f1.getCALCULA004_o(), f2
            .getCALCULA004_o(), " ", " ", "");
      if (name.equals("CALCULA006"))
        comp = CompareValue.compare(f1.getCALCULA006_o(), f2
            .getCALCULA006_o(), " ", " ", "");
      if (name.equals("CALCULA007"))
        comp = CompareValue.compare(f1.getCALCULA007_o(), f2
            .getCALCULA007_o(), " ", " ", "");
      return comp * aord;
    }

  }

  // RowMapper
  static class Mapper extends ResultMapper {
    private List appFields;
    private AppConfigRpt appConfig;

    public Mapper(List appFields, AppConfigRpt appConfig) {
      this.appFields = appFields;
      this.appConfig = appConfig;
    }

    /**
     * Reads the columns by position: 1 to 3 as numbers for RETRN, DATLST and CALCULA004, and 4 and
     * 5 as strings for CALCULA006 and CALCULA007. Null numbers become zero before rounding with
     * roundDetail.
     */
    @Override
    public Object mapRow(ResultSet rs, int index) throws SQLException 
{
      Field row = new Field();

      BigDecimal bg1 = checkNull(rs.getBigDecimal(1));
      bg1 = CalcUtil.checkRound(bg1, appConfig.roundDetail, "RETRN",
          appFields);
      row.setRETRN_o(bg1);

      BigDecimal bg2 = checkNull(rs.getBigDecimal(2));
      bg2 = CalcUtil.checkRound(bg2, appConfig.roundDetail, "DATLST",
          appFields);
      row.setDATLST_o(bg2);

      BigDecimal bg3 = checkNull(rs.getBigDecimal(3));
      bg3 = CalcUtil.checkRound(bg3, appConfig.roundDetail,
          "CALCULA004", appFields);
      row.setCALCULA004_o(bg3);
      row.setCALCULA006_o(rs.getString(4));
      row.setCALCULA007_o(rs.getString(5));

      return row;
    }

    BigDecimal checkNull(BigDecimal bd) {
      return (bd == null ? new BigDecimal(0) : bd);
    }

  }

  /**
   * Holds each column twice: a display string, filled by formatRow, and a raw _o value that
   * totals, sorting and calculations use. The same type serves detail rows, totals and
   * placeholders.
   */
  public static class Field implements FieldRow, Serializable {

    private String RETRN = "";
    private BigDecimal RETRN_o = new BigDecimal(0);

    private String DATLST = "";
    private BigDecimal DATLST_o = new BigDecimal(0);

    private String CALCULA004 = "";
    private BigDecimal CALCULA004_o = new BigDecimal(0);

    private String CALCULA006 = "";
    private String CALCULA006_o = "";

    private String CALCULA007 = "";
    private String CALCULA007_o = "";

    private int dsp; // 0 = gray related sort and subtotal columns

    public String getRETRN() {
      return RETRN;
    }

    public void setRETRN(String value) {
      RETRN = value;
    }

    public BigDecimal getRETRN_o() {
      return RETRN_o;
    }

    public void setRETRN_o(BigDecimal value) {
      RETRN_o = value;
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

    public String getCALCULA004() {
      return CALCULA004;
    }

    public void setCALCULA004(String value) {
      CALCULA004 = value;
    }

    public BigDecimal getCALCULA004_o() {
      return CALCULA004_o;
    }

    public void setCALCULA004_o(BigDecimal value) {
      CALCULA004_o = value;
    }

    public String getCALCULA006() {
      return CALCULA006;
    }

    public void setCALCULA006(String value) {
      CALCULA006 = value;
    }

    public String getCALCULA006_o() {
      return CALCULA006_o;
    }

    public void setCALCULA006_o(String value) {
      CALCULA006_o = value;
    }

    public String getCALCULA007() {
      return CALCULA007;
    }

    public void setCALCULA007(String value) {
      CALCULA007 = value;
    }

    public String getCALCULA007_o() {
      return CALCULA007_o;
    }

    public void setCALCULA007_o(String value) {
      CALCULA007_o = value;
    }

    @Override
    public int getDsp() {
      return dsp;
    }

    /**
     * New Fields have dsp 1 and zero raw values, which lets them start a running total in
     * doTotals.
     */
    public Field() {
      dsp = 1;
    }

    /**
     * Field(0) makes the dsp-0 placeholders used for hidden or skipped subtotal levels.
     */
    public Field(int dsp) {
      this.dsp = dsp;
    }

    /**
     * Returns the five display strings in column order, never the raw values.
     */
    public List rowValues() {
      List row = new ArrayList();
      row.add(RETRN);
      row.add(DATLST);
      row.add(CALCULA004);
      row.add(CALCULA006);
      row.add(CALCULA007);
      return row;
    }

  }

  public static class Page extends PageAttrRpt {
    public Page() {
      setFiles();
    }

    public void setAdvSearchValues(List fields) {
    }

    /**
     * Defines five fields, with RETRN as the only key, ascending. CALCULA004 is the SQL value 1
     * per row, so summing it in addSubtotal1 gives the row count of each group.
     */
    @Override
    public List appFields() {
      AppField fld = null;
      List fields = new ArrayList();
      fld = new AppField("RETRN", 5, "00", " ", " ", 1,
          "", "Retrieval #", "####");
      fld.setKey(1, "ASC", null, null);
      fields.add(fld);

      fld = new AppField("DATLST", 6, "00", " ", " ", 1,
          "", "Date last run", "####");
      fields.add(fld);

      fld = new AppField("CALCULA004", 5, "00", " ", " ", 0,
          "", "COUNT", "-#,##0;#,##0");
      fld.setCalc(true, "sql calc", "sql", "Y");
      fld.setCalc("", "1");
      fields.add(fld);

      // CALCULA006 is the sixth character of DATLST cast to CHAR(6).
      fld = new AppField("CALCULA006", 1, "  ", " ", " ", 0,
          "", "2 digit year?", "");
      fld.setCalc(true, "sql calc", "sql", "N");
      fld
          .setCalc(
              "",
              "SUBSTRING(CAST(T01.[DATLST] AS CHAR(6)),  6,  1)");
      fields.add(fld);

      fld = new AppField("CALCULA007", 10, "  ", " ", " ", 0,
          "", "Date", "");
      fld.setCalc(true, "sql calc", "sql", "N");
      // When CALCULA006 is '1', DATLST as "ABCDEF" gives "20EF-AB-CD"; otherwise the second form
      // gives "20DE-0A-BC".
      fld
          .setCalc(
              "CALCULA006;EQ;'1';;1",
              "'20'  ||  SUBSTRING(CAST(T01.[DATLST] AS CHAR(6)),  5,  2)  ||  '-'  ||  SUBSTRING(CAST(T01.[DATLST] AS CHAR(6)),  1,  2)  ||  '-'  ||  SUBSTRING(CAST(T01.[DATLST] AS CHAR(6)), 3,  2)");
      fld
          .setCalc(
              "",
              "'20'  ||  SUBSTRING(CAST(T01.[DATLST] AS CHAR(6)),  4,  2)  ||  '-'  ||  '0'  ||  SUBSTRING(CAST(T01.[DATLST] AS CHAR(6)),  1,  1)  ||  '-'  ||  SUBSTRING(CAST(T01.[DATLST] AS CHAR(6)), 2, 2)");
      fields.add(fld);

      addLogicals(fields);
      return fields;
    } //appfields

    /**
     * Reads from one table with alias T01 and no joins, so sqlFiles holds only that table. Its one
     * where condition compares T01.CALCULA007 LE a ? parameter.
     */
    void setFiles() {
      String sqlFile = "GARTANIA.FENNELIN40 T01";
      boolean hasJoinFile = false;
      String[] sqlJoinFile = null;
      String[] sqlJoins = null;
      String sqlJoinType = null;

      String[] logicals = new String[0];
      String[] logicalFields = new String[0];

      String[][] sqlWhere = { {"T01.CALCULA007", "LE", "?", "AND", " "} };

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

      setRuntimeSeq();

    }

  }

  public static void main(String[] args) {

    (new R92090s()).runCmd(args);

  }

  /**
   * Runs the same pipeline as queryAndSend without a servlet: records come from runCmdInit, and
   * there is no sorting, no top-N cut and no session storage. Graph data is added before the
   * report is written.
   */
  public void runCmd(String[] args) {
    PageAttrRpt attr = new Page();
    List report = new ArrayList();
    runFromCommand = true;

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

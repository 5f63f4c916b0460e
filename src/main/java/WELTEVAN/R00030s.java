/*
 * Serves a report of tag ID and tag description rows read from one table, grouped by description,
 * both over HTTP and from the command line. doGet reads request options into a Page and a field
 * list, then checks the view, the configuration and security. It then does one of four things:
 * re-sorts a report kept in the session, shows the prompt page, hands the work to an R00030t
 * thread for e-mail, or runs queryAndSend. queryAndSend goes through queryList, formatResult,
 * doTotals and setMapdata before sendPage, and runCmd runs the same chain ending in writeReport.
 * Mapper turns each result row into a Field, and Sorter orders Fields or sections by one column.
 */
package WELTEVAN;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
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

/**
 * Per-request work keeps its state in the inherited _query and _appConfig fields, which doGet and
 * queryAndSend overwrite on each call.
 */
public class R00030s extends ReportServlet
{
  private Logger log;
  {
    log = LogManager.getLogger(R00030s.class);
  }
  public R00030s()
  {
  }
  /**
   * Returns early when getRequests reports a message or when the user-defined view redirects. A
   * configuration error is answered with status 500.
   */
  public void doGet(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException
  {
    log.info("=====> " + _library + "/" + _appName + " starts...");
    Page attr = new Page();
    List appfields = applyRequestsToAppfields(request, response, attr);
    String msg0 = getRequests(request, response, attr);
    // The query object is built before the early return, so it holds a Mapper over this request's
    // fields either way.
    _query = new DbQuery(new Mapper(appfields, _appConfig));
    if (msg0 != null) return;
    HttpSession session = request.getSession();
    ServletContext context = getServletContext();
    UserDefinedView myView = new UserDefinedView(
      request,
      response,
      context,
      _library + "." + _appName + "s",
      (getVisitor(request)).getLoginUser());
    int redirected = myView.runUserDefinedView(session);
    if (redirected != 0) return;
    if (session.isNew()) attr.isFirstTime = true;
    // An init value of 1 clears the page cache and reloads the application configuration before
    // checkReload runs.
    if (attr.init == 1)
    {
      PageMaker.reset();
      loadAppConfig(null, null);
    }
    checkReload(attr, request);
    if (_appConfig.errorMsg != null)
    {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
        "Application failed for reason: " + _appConfig.errorMsg);
      return;
    }
    Map dataMap = new HashMap();
    dataMap.put("view_select_list", myView.viewSelectList);
    setSubtotalLevelsForMap(dataMap, request);
    // With reorder=Y and a report already in the session, the saved report is re-sorted, cut to
    // the top-record limit and sent again without a new query. If the session has no report,
    // processing falls through to a normal run.
    if (
      (attr.reorder != null)
        && (attr.reorder.equals("Y")))
    {
      List report = (List) session.getAttribute(_sessionKeyForReport);
      if (report != null)
      {
        report = sortReport(report, attr);
        report = TableSection.checkTop10(report, _appConfig.top_records);
        setGreyNames(appfields, attr);
        String dspsql =
          (String) session.getAttribute(_sessionKeyForDspSQL);
        attr.isReportPage = true;
        UtilRpt.writeHeadSplash(
          attr,
          getClass(),
          response);
        List savedRecords = getRecordsInSession(request, attr);
        formatResult(savedRecords, appfields, attr);
        setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
        SqlStatement sqlstmt = getInitSql2(attr);
        setVariables(
          request,
          response,
          dataMap,
          appfields,
          attr,
          sqlstmt);
        sendPage(request, response, report, attr, dataMap);
        return;
      }
    }
    {
      // A security answer other than OK is stored as the message and run is set to 0, which sends
      // the request to the prompt page below.
      String appSec = appSec(request, _library, _appName);
      if (!appSec.equals("OK"))
      {
        attr.setMessage(appSec);
        attr.setRun(0);
      }
    }
    SqlStatement sqlstmt = getInitSql2(attr);
    setVariables(
      request,
      response,
      dataMap,
      appfields,
      attr,
      sqlstmt);
    // Run 0 means the prompt is shown rather than the report.
    if (attr.getRun() == 0)
    {
      checkAdvSec(
        request,
        response,
        attr,
        appfields,
        sqlstmt);
      setVariables(
        request,
        response,
        dataMap,
        appfields,
        attr,
        sqlstmt);
      displayPrompt(
        request,
        response,
        dataMap,
        appfields,
        attr,
        sqlstmt);
      return;
    }
    // Prompt-key errors are turned into configured message text and shown either on the one-page
    // report with no rows or on the prompt page.
    attr.hasError =
      _formEditor.checkPromptKeys2(attr, appfields);
    if (attr.hasError)
    {
      // Starts at index 1, so the first runtime sequence keeps its error text as it is.
      for (int i = 1,
        n = attr.getRuntimeSequences().size(); i < n; i++)
      {
        RuntimeSequence rseq =
          attr
            .getRuntimeSequences()
            .get(i);
        rseq.setError(
          UtilRpt.msgDesc(
            rseq.getError(),
            "",
            _appConfig));
      }
      checkAdvSec(
        request,
        response,
        attr,
        appfields,
        sqlstmt);
      setVariables(
        request,
        response,
        dataMap,
        appfields,
        attr,
        sqlstmt);
      if (attr.appConfig.onePage == 1)
      {
        setVariables(
          request,
          response,
          dataMap,
          appfields,
          attr,
          sqlstmt);
        sendPage(request, response, null, attr, dataMap);
      }
      else
      {
        displayPrompt(
          request,
          response,
          dataMap,
          appfields,
          attr,
          sqlstmt);
      }
      return;
    }
    {
      // Applies the prompt values to the statement before it is stored in the session and used for
      // the query.
      SqlBuilder sqlbuilder =
        SqlBuilderFactory.instance(_appConfig.dbtype);
      ReportSqlBulder rptSqlbuilder =
        new ReportSqlBulder(sqlbuilder);
      rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
    }
    session.setAttribute(_sessionKeyForStmt, sqlstmt);
    checkAdvSec(
      request,
      response,
      attr,
      appfields,
      sqlstmt);
    CheckSecureBy(request, sqlstmt, attr);
    setSystemValues(request, appfields, sqlstmt);
    // When e-mail sending is requested, the browser is redirected at once and an R00030t worker
    // runs the query and the page in the background. The request thread then waits 1.5 seconds
    // before returning.
    if (
      attr.getEmail_send()
        == 1)
    {
      response.sendRedirect(
        response.encodeRedirectURL(
          attr.appConfig.email_redirect));
      Runnable email =
        new R00030t(
          request,
          response,
          dataMap,
          appfields,
          attr,
          sqlstmt);
      new Thread(email).start();
      try
      {
        Thread.sleep(1500);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
    }
    else
    {
      queryAndSend(
        request,
        response,
        dataMap,
        appfields,
        attr,
        getVisitor(request),
        sqlstmt);
      log.info("  -----> " + _library + "/" + _appName + " ends.");
    }
  }

  /**
   * Runs the query, formats and totals the rows, fills the data map and sends the report page. The
   * query object is rebuilt here because R00030t also calls this method on a fresh R00030s whose
   * doGet never ran.
   */
  void queryAndSend(
    HttpServletRequest request,
    HttpServletResponse response,
    Map dataMap,
    List appfields,
    PageAttrRpt attr,
    Visitor visitor,
    SqlStatement sqlstmt)
    throws ServletException, IOException
  {
    _query = new DbQuery(new Mapper(appfields, _appConfig));
    UtilRpt.writeHeadSplash(attr, getClass(), response);
    // One-slot array used as an out-parameter: queryList puts the displayed SQL text in it for
    // setDebugData.
    String[] dspsqlar = new String[1];
    List records =
      queryList(
        request,
        response,
        dataMap,
        appfields,
        attr,
        visitor,
        dspsqlar,
        sqlstmt);
    doCalculation(request, records, appfields);
    formatResult(records, appfields, attr);
    List report = new ArrayList();
    doTotals(records, appfields, report, attr);
    setMapdata(records, report, dataMap, attr);
    HttpSession session = request.getSession();
    // With advanced sort on, the report is saved in the session before any column sort is applied.
    if (attr.getAdvancedSort() == 1)
      saveReportInSession(request, report, attr);
    if ((attr.getCur_sort_col() != null)
      && (attr.getCur_sort_col().length() > 0))
    {
      report = sortReport(report, attr);
    }
    // Sorting happens before the cut to the top-record count, so the kept sections are the first
    // ones in the chosen order.
    List report2 =
      TableSection.checkTop10(report, _appConfig.top_records);
    setDebugData(dspsqlar[0], attr, request);
    attr.isReportPage = true;
    attr.emptyRow = new Field();
    // The empty row is given a blank Field of this report's type, with dsp 1.
    sendPage(request, response, report2, attr, dataMap);
  }

  /**
   * Returns the matching rows, or an empty list when the prompt has errors, data is suppressed or
   * the row count is over the web limit. It also sets the page message and the sort column and
   * type.
   */
  List queryList(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, String[] dspsqlar, SqlStatement sqlstmt)
    throws ServletException, IOException
  {
    {
      // The sort column and its default direction come from the first key field; ASC gives 1
      // unless the sort_typ request parameter overrides it.
      AppField firstKey = AppField.firstKey(appfields);
      attr.setSort_column(firstKey.name);
      int sortTypeApp =
        firstKey.key.getAscDesc().equals("ASC") ? 1 : 0;
      int sortType =
        Util.getRequestParam(
          request,
          "sort_typ",
          sortTypeApp);
      attr.setSort_type(sortType);
    }
    setGreyNames(appfields, attr);
    List records = new ArrayList();
    {
      String dspsql = sqlstmt.sqlstmt;
      boolean suppressData =
        Utils.suppressData2(
          request,
          _appConfig.suppressDataOnStartup);
      if (!attr.hasError)
      {
        QueryObj queryobj = new QueryObj();
        if (!suppressData)
        {
          runQuery(queryobj, sqlstmt, attr);
          records = queryobj.getListResult();
          saveRecordsInSession(request, records, attr);
          dspsql = queryobj.getSql().sqlstmt;
        }
        // For query requests (type 21) the rows are stored under this session key only when there
        // is at least one. Otherwise the key stays null and dbRecordExist is false.
        String sesKey =
          _library
            + _appName
            + _sessionKey1PageReportRecords;
        if (request != null
          && request.getSession() != null)
        {
          request.getSession().setAttribute(sesKey, null);
          if (attr.requestType == 21) // query
          {
            attr.dbRecordExist = false;
            if (records.size() > 0)
            {
              request
                .getSession()
                .setAttribute(sesKey, records);
              attr.dbRecordExist = true;
            }
          }
        }
        // A query error takes priority over the empty-result messages. With no error and no rows,
        // the message depends on whether data was suppressed.
        String runError = queryobj.getError();
        if (runError != null
          && runError.trim().length() > 0)
        {
          attr.setMessage(
            UtilRpt.msgDesc(
              queryobj.getError(),
              null,
              _appConfig));
        }
        else if (records.size() == 0)
        {
          if (!suppressData)
          {
            attr.setMessage(
              UtilRpt.msgDesc(
                "record-does-not-exist",
                null,
                _appConfig));
          }
          else
          {
            attr.setMessage(
              UtilRpt.msgDesc(
                "please-make-selection",
                null,
                _appConfig));
          }
        }
        // too many records
        if (records.size() > _appConfig.max_web_records
          && !attr.ispromptPage)
        {
          // The clear happens after the message is chosen, so an oversized result reaches the page
          // as an empty list with no record message. Prompt pages keep their rows.
          records.clear();
        }

      }
      // Holds the SQL that actually ran when a query was made, otherwise the statement's own text.
      dspsqlar[0] = dspsql;
    }
    return records;
  }
  /**
   * Fixed identity and defaults: details shown, grand total on, per-description subtotal off, and
   * no page break at level 1.
   */
  public void initApplicationAttributes()
  {
    _appName = "R00030";
    _appNumber = 30;
    _library = "WELTEVAN";
    _showDetailDft = 1;
    _showTotalDft[0] = 1;
    _showTotalDft[1] = 0;
    _newPage[1] = false;
  }
  /**
   * Copies the two total switches from the request into the map, each 0 when the parameter is
   * absent.
   */
  public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request)
  {
    dataMap.put(
      "G_TOTAL",
      Util.getRequestParam(request, "G_TOTAL", 0));
    dataMap.put(
      "S_TAGDESC",
      Util.getRequestParam(request, "S_TAGDESC", 0));
  }
  /**
   * The key "row" holds the first record and "row0" the last; both are blank Fields when records
   * is empty. The grand total is subtotal 0 of the last section, which doTotals adds last at level
   * 0; with no report it is a blank Field. Three records give a detailsCounter of 3.
   */
  public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr)
  {
    int rows = records.size();
    Field f0 = (rows > 0 ? (Field) records.get(0) : new Field());
    Field fl =
      (rows > 0
        ? (Field) records.get(rows - 1)
        : new Field());
    Field fg = new Field();
    if (report.size() > 0)
    {
      TableSection gsec =
        (TableSection) report.get(report.size() - 1);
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
   * Reads D_DETAIL, G_TOTAL and S_TAGDESC, each 0 when missing, so a request without them sets no
   * details and no totals to show.
   */
  List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr)
  {
    List appfields = attr.appFields();
    setFieldsAttr(req, attr, appfields);
    attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
    attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
    attr.showTotal[1] =
      Util.getRequestParam(req, "S_TAGDESC", 0);
    return appfields;
  }
  /**
   * Sends the prompt page with an empty report. For query requests (type 21) with security OK, it
   * also runs a separate query on its own statement, with details off and level-1 totals on. That
   * lets queryList store the rows in the session; the rows themselves are not passed to sendPage.
   */
  void displayPrompt(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, SqlStatement sqlstmt)
    throws ServletException, IOException
  {
    setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);
    if (attr.requestType == 21)
    {
      setDropdowns(appfields, attr, sqlstmt);
    }
    String sesKey =
      _library + _appName + _sessionKey1PageReportRecords;
    request.getSession().setAttribute(sesKey, null);
    if (attr.requestType == 21 && appSec(request, _library, _appName).equals("OK"))
    {
      attr.showDetail = 0;
      attr.showTotal[1] = 1;
      SqlStatement sqlstmt_d =
        getInitSql2(attr);
      {
        SqlBuilder sqlbuilder =
          SqlBuilderFactory.instance(_appConfig.dbtype);
        ReportSqlBulder rptSqlbuilder =
          new ReportSqlBulder(sqlbuilder);
        rptSqlbuilder.changeForPrompt(
          appfields,
          sqlstmt_d,
          attr);
        CheckSecureBy(request, sqlstmt_d, attr);
      }
      String[] dspsqlar = new String[1];
      setSystemValues(request, appfields, sqlstmt_d);
      queryList(
        request,
        response,
        dataMap,
        appfields,
        attr,
        getVisitor(request),
        dspsqlar,
        sqlstmt_d);
    }
    sendPage(request, response, null, attr, dataMap);
  }
  void doCalculation(HttpServletRequest req, List rows, List appfields)
  {
    CalcUtil c = new CalcUtil();
    String workFld = "";
    for (Iterator iter = rows.iterator(); iter.hasNext();)
    {
      Field field = (Field) iter.next();
    }
    ;
  }
  void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt)
  {
    CalcUtil c = new CalcUtil();
    String val = "";
    CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
  }
  /**
   * The update clause of the for loop formats each row after the body has fetched it.
   */
  void formatResult(List rows, List appfields, PageAttrRpt attr)
  {
    FormatNumber fmt = new NumberFormat(attr.outfmt);
    Field row;
    for (Iterator iter = rows.iterator(); iter.hasNext();
      formatRow(row, appfields, fmt))
      row = (Field) iter.next();

  }
  /**
   * Writes formatted text of the raw TAGID_o and TAGDESC_o into TAGID and TAGDESC, with the format
   * looked up by field name in appfields.
   */
  void formatRow(Field row, List appfields, FormatNumber fmt)
  {
    row.setTAGID(
      fmt.format(row.getTAGID_o(), "TAGID", appfields));
    row.setTAGDESC(
      fmt.format(
        row.getTAGDESC_o(),
        "TAGDESC",
        appfields));
  }
  /**
   * Builds one section per TAGDESC group and a final level-0 section. The update clause runs after
   * the body, so the break test compares the new row with the previous row's TAGDESC before the
   * new row joins details. For rows A, A, B: the third row differs, a level-1 section is made from
   * the two A rows, and B ends up in the level-0 section. Groups break only while includeKey(1) is
   * true, and an empty input adds no section.
   */
  void doTotals(List rows, List appfields, List report, PageAttrRpt attr)
  {
    List details = new ArrayList();
    int subTotals = 2;
    Field totals[] = new Field[subTotals];
    for (int i = 0; i < subTotals; i++)
      totals[i] = new Field();

    String saveTAGDESC = "";
    boolean firstTime = true;
    Field row;
    for (Iterator iter = rows.iterator(); iter.hasNext();
      details.add(row),
        addSubtotal1(totals, row),
        saveTAGDESC = row.getTAGDESC_o(),
        firstTime = false)
    {
      row = (Field) iter.next();
      if (!firstTime
        && !UtilRpt.compString(
          saveTAGDESC,
          row.getTAGDESC_o())
        && attr.includeKey(1))
      {
        addSection(
          details,
          totals,
          1,
          appfields,
          report,
          attr);
        details = new ArrayList();
      }

    }

    if (rows.size() > 0)
      addSection(
        details,
        totals,
        0,
        appfields,
        report,
        attr);
  }
  /**
   * Copies the current row's key values into every totals slot, so each total carries the last row
   * of its group.
   */
  void addSubtotal1(Field[] totals, Field row)
  {
    for (int i = 0; i < totals.length; i++)
    {
      Field total = totals[i];
      {
        total.setTAGID_o(row.getTAGID_o());
        total.setTAGDESC_o(row.getTAGDESC_o());
      }
    }

  }
  /**
   * Subtotal lists are indexed by level: slots below the section's level get Field(0)
   * placeholders. Slots from the level up take the totals, shown only when showTotal[i] is 1,
   * while getSubtotalsc always gets the real totals. Level 1 gives a placeholder then totals[1];
   * level 0 gives totals[0] then totals[1]. Each used slot is reset to a new Field.
   */
  void addSection(List details, Field[] totals, int level, List appfields, List report, PageAttrRpt attr)
  {
    FormatNumber fmt = new NumberFormat();
    TableSection section = new TableSection();
    section.setLevel(level);
    section.setLastDetail(details);
    if (
      attr.showDetail == 1)
      section.setDelailRows(details);
    section.setLastDetailBlank(new Field());
    for (int i = 0; i < level; i++)
    {
      section.getSubtotals().add(new Field(0));
      section.getSubtotalsc().add(new Field(0));
    }

    for (int i = level; i < totals.length; i++)
    {
      if (
        attr.showTotal[i] == 1)
      {
        formatRow(totals[i], appfields, fmt);
        section.getSubtotals().add(totals[i]);
      }
      else
      {
        section.getSubtotals().add(new Field(0));
      }
      section.getSubtotalsc().add(totals[i]);
      // With two totals this holds only for level 0, the section doTotals adds last.
      if (level < totals.length - 1)
        setCalcTotal(report, i, totals[i]);
      totals[i] = new Field();
    }

    report.add(section);
  }
  void checkAdvSec(HttpServletRequest request, HttpServletResponse response, Page attr, List appfields, SqlStatement sqlstmt)
  {
    SqlBuilderFactory.instance(_appConfig.dbtype);
  }
  /**
   * Sorts sections by their subtotal at lastLvl when sortTotals is true, otherwise sorts detail
   * Fields directly.
   */
  public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals)
  {
    if (sortTotals)
      Collections.sort(
        list,
        new Sorter(sortCol, colType, lastLvl));
    else
      Collections.sort(list, new Sorter(sortCol, colType));
  }
  /**
   * Compares by the raw TAGID or TAGDESC value; any other column name gives 0, which leaves the
   * order unchanged because Collections.sort is stable. An aord of 1 flips the sign, so a compare
   * result of 3 becomes -3 and the order is descending.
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
      this.aord = aord == 1 ? -1 : 1;
    }
    public Sorter(String name, int aord, int lastLvl)
    {
      this(name, aord);
      this.lastLvl = lastLvl;
      this.sortTotals = true;
    }
    public int compare(Object o1, Object o2)
    {
      Field f1 = null;
      Field f2 = null;
      if (sortTotals)
      {
        // In totals mode the list holds TableSections, and each is compared by its subtotal at
        // lastLvl.
        TableSection sec1 = (TableSection) o1;
        TableSection sec2 = (TableSection) o2;
        f1 = (Field) sec1.getSubtotals().get(lastLvl);
        f2 = (Field) sec2.getSubtotals().get(lastLvl);
      }
      else
      {
        f1 = (Field) o1;
        f2 = (Field) o2;
      }
      int comp = 0;
      if (name.equals("TAGID"))
        comp =
          CompareValue.compare(
            f1.getTAGID_o(),
            f2.getTAGID_o(),
            " ",
            " ",
            "");
      if (name.equals("TAGDESC"))
        comp =
          CompareValue.compare(
            f1.getTAGDESC_o(),
            f2.getTAGDESC_o(),
            " ",
            " ",
            "");
      return comp * aord;
    }
  }

  /**
   * Reads the first result column into TAGID_o and the second into TAGDESC_o. The display values
   * stay empty until formatResult.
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
    public Object mapRow(ResultSet rs, int index)
      throws SQLException
    {
      Field row = new Field();
      row.setTAGID_o(rs.getString(1));
      row.setTAGDESC_o(rs.getString(2));
      return row;
    }
    BigDecimal checkNull(BigDecimal bd)
    {
      return bd == null ? new BigDecimal(0) : bd;
    }
  }
  /**
   * Holds the raw (_o) and the formatted value of each column. The no-argument constructor sets
   * dsp to 1, while Field(0) is used for hidden or placeholder subtotals.
   */
  public static class Field implements FieldRow, Serializable
  {
    private String TAGID = "";
    private String TAGID_o = "";
    private String TAGDESC = "";
    private String TAGDESC_o = "";
    public String getTAGID()
    {
      return TAGID;
    }
    public void setTAGID(String value)
    {
      this.TAGID = value;
    }
    public String getTAGID_o()
    {
      return TAGID_o;
    }
    public void setTAGID_o(String value)
    {
      this.TAGID_o = value;
    }
    public String getTAGDESC()
    {
      return TAGDESC;
    }
    public void setTAGDESC(String value)
    {
      this.TAGDESC = value;
    }
    public String getTAGDESC_o()
    {
      return TAGDESC_o;
    }
    public void setTAGDESC_o(String value)
    {
      this.TAGDESC_o = value;
    }
    private int dsp;
    public int getDsp()
    {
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
     * Returns the formatted values, TAGID then TAGDESC, not the raw ones.
     */
    public List rowValues()
    {
      List row = new ArrayList();
      row.add(TAGID);;
      row.add(TAGDESC);;
      return row;
    }
  }
  /**
   * Builds the field list and source table for this report. The constructor calls setFiles, which
   * ends with setRuntimeSeq once sources and logicals are set.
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
      fld = new AppField("TAGID", 10, "  ", " ", " ", 1, "", "Tag", "");
      fields.add(fld);
      fld =
        new AppField(
          "TAGDESC",
          500,
          "  ",
          " ",
          " ",
          1,
          "",
          "Tag Description",
          "");
      // TAGDESC is the only field given a key, level 1 ascending; doTotals groups on the same
      // column.
      fld.setKey(1, "ASC", null, null);
      fields.add(fld);
      addLogicals(fields);
      return fields;
    }
    /**
     * The main table sits at index 0 of sqlFiles, and join tables would follow from index 1. Here
     * there are no joins, where clauses or logicals.
     */
    void setFiles()
    {
      String sqlFile = "WELTEVAN.MRCDOC4 T01";
      boolean hasJoinFile = false;
      String sqlJoinFile[] = null,
        sqlJoins[] = null,
        sqlJoinType = null,
        logicals[] =
          new String[0],
        logicalFields[] = new String[0];
      String whereFlds[][] = null;
      sqlFiles = new ArrayList();
      sqlFiles.add(0, sqlFile);
      if (sqlJoinFile != null)
        for (int i = 0; i < sqlJoinFile.length; i++)
          sqlFiles.add(i + 1, sqlJoinFile[i]);

      this.sqlJoinType = sqlJoinType;
      this.sqlJoins = sqlJoins;
      this.sqlWhere = whereFlds;
      this.logicals = logicals;
      this.logicalFields = logicalFields;
      setRuntimeSeq();
    }
  }
  public static void main(String args[])
  {
    new R00030s().runCmd(args);
  }
  /**
   * Command-line path: the same steps as queryAndSend but with no request. It reads records
   * through runCmdInit, sets system values with a null statement and ends in writeReport after
   * setforPDFGraph adds its entries to the map.
   */
  public void runCmd(String args[])
  {
    PageAttrRpt attr = new Page();
    List report = new ArrayList();
    runFromCommand = true;
    initialization();
    List appFields = attr.appFields();
    setSystemValues(null, appFields, null);
    _query = new DbQuery(new Mapper(appFields, _appConfig));
    List records =
      runCmdInit(args, attr, appFields);
    doCalculation(null, records, appFields);
    formatResult(records, appFields, attr);
    doTotals(records, appFields, report, attr);
    Map dataMap = new HashMap();
    setMapdata(records, report, dataMap, attr);
    UtilRpt.setforPDFGraph(
      dataMap,
      attr,
      _library,
      _appConfig,
      this);
    attr.emptyRow = new Field();
    writeReport(attr, dataMap, report);
  }
}

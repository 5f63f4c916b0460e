/*
 * Builds a two-column report that counts rows grouped by EDTCD, served over HTTP and also runnable
 * from the command line. In doGet, request values are first applied to the field list and page
 * attributes. The request then goes to a re-sort of a report already saved in the session, to the
 * prompt page, or to a query run by queryAndSend. A run goes query, Mapper, formatResult, then
 * doTotals, which breaks rows into TableSection sections with a subtotal and grand total.
 * setMapdata and sendPage finish the page. Inherited state such as _query, _appConfig and the
 * session keys carries data between these steps and between requests.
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

public class R92140s extends ReportServlet {
  private Logger log = LogManager.getLogger(R92140s.class);

  /**
   * Order matters here: request values are applied to the fields before getRequests, _query is
   * built before any early return, and the app config is reloaded and checked before any report
   * work.
   */
  public void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {

    log.info("=====> " + _library + "/" + _appName + " starts...");

    Page attr = new Page();

    List appfields = applyRequestsToAppfields(request, response, attr); // applyRequestsToAppfields before getRequests
    String msg0 = getRequests(request, response, attr);

    // _query is assigned even when getRequests returned a message, so any non-null message then
    // ends the request with the mapper already in place.
    _query = new DbQuery(new Mapper(appfields, _appConfig));
    if (msg0 != null) return;

    HttpSession session = request.getSession();

    // view

    ServletContext context = getServletContext();
    UserDefinedView myView = new UserDefinedView(request, response, context, _library + "." + _appName + "s",
        getVisitor(request).getLoginUser());
    // A nonzero result from the user-defined view handling ends this request.
    int redirected = myView.runUserDefinedView(session);
    if (redirected != 0) return;

    if (session.isNew()) attr.isFirstTime = true;

    // app

    if (attr.init == 1) {
      PageMaker.reset();
      loadAppConfig(null, null);
    }

    checkReload(attr, request);

    if (_appConfig.errorMsg != null) {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
      return; // return to avoid running if the app config failed to load.
    }

    Map dataMap = new HashMap();
    dataMap.put("view_select_list", myView.viewSelectList);

    // Puts the G_TOTAL and S_EDTCD flags into the map, each 0 when absent.
    setSubtotalLevelsForMap(dataMap, request);

    // When reorder is Y, the report list saved by an earlier run is re-sorted and sent without a
    // new query; if the session holds no report, processing falls through to the normal path.
    if ((attr.reorder != null) && attr.reorder.equals("Y")) {
      List report = (List) session.getAttribute(_sessionKeyForReport);
      if (report != null) {
        report = sortReport(report, attr);
        report = TableSection.checkTop10(report, _appConfig.top_records);
        setGreyNames(appfields, attr);
        String dspsql = (String) session.getAttribute(_sessionKeyForDspSQL);
        attr.isReportPage = true;

        UtilRpt.writeHeadSplash(attr, getClass(),response);

        // The map takes its row values from the records saved in the session and its grand total
        // from the last section of the session report.
        List savedRecords = getRecordsInSession(request, attr);
        formatResult(savedRecords, appfields, attr);
        setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);

        SqlStatement sqlstmt = getInitSql2(attr);
        setVariables(request, response, dataMap, appfields, attr, sqlstmt);

        sendPage(request, response, report, attr, dataMap);
        return;
      }
    }

    // Any answer other than OK forces run to 0, so the prompt page shows the message instead of
    // running the query.
    String appSec = appSec(request, _library, _appName);
    if (!appSec.equals("OK")) {
      attr.setMessage(appSec);
      attr.setRun(0);
    }


    SqlStatement sqlstmt = getInitSql2(attr);

    setVariables(request, response, dataMap, appfields, attr, sqlstmt);
    // Run 0 means prompt: setVariables is called again after checkAdvSec so the prompt sees the
    // final variable state.
    if (attr.getRun() == 0) {
      checkAdvSec(request, response, attr, appfields, sqlstmt);

      setVariables(request, response, dataMap, appfields, attr, sqlstmt);

      displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
      return;
    } else {
      attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);
      if (attr.hasError) {

        int n = attr.getRuntimeSequences().size(); // turn error codes into message text
        // The loop starts at 1, so the sequence entry at index 0 keeps its raw error value.
        for (int i = 1; i < n; i++) {
          RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
          rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
        }

        checkAdvSec(request, response, attr, appfields, sqlstmt);
        setVariables(request, response, dataMap, appfields, attr, sqlstmt);

        // In one-page mode, errors appear on the report page, which gets a null report, rather
        // than on a separate prompt.
        if (attr.appConfig.onePage == 1) {
          setVariables(request, response, dataMap, appfields, attr, sqlstmt);
          sendPage(request, response, null, attr, dataMap);
        } else {
          displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
        }

        return;
      }
    }

    // The builder is chosen by the configured database type; changeForPrompt applies the prompt
    // selections to sqlstmt, and the result is stored in the session before the security filters
    // are added.
    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
    ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
    rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
    session.setAttribute(_sessionKeyForStmt, sqlstmt);

    checkAdvSec(request, response, attr, appfields, sqlstmt);

    CheckSecureBy(request, sqlstmt, attr);

    // The email path redirects the browser at once and runs R92140t on a new thread with the same
    // request, response and map, then waits 1500 ms before returning.
    if (attr.getEmail_send() == 1) {
      response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));

      Runnable email = new R92140t(request, response, dataMap, appfields, attr, sqlstmt);
      new Thread(email).start();

      try {
        Thread.sleep(1500);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      return;
    }

    queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);

    log.info("  -----> " + _library + "/" + _appName + " ends.");
  }

  /**
   * Pipeline for a run: query, per-row calculation, formatting, control-break totals, map data,
   * optional session save, optional sort, top-N cut, debug data, then the page.
   */
  void queryAndSend(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt) throws ServletException, IOException {
    _query = new DbQuery(new Mapper(appfields, _appConfig));
    UtilRpt.writeHeadSplash(attr, getClass(),response);

    // A one-element array serves as an out parameter: queryList puts the SQL text to display into
    // index 0.
    String[] dspsqlar = new String[1];
    List records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);
    doCalculation(request, records, appfields);
    formatResult(records, appfields, attr);

    List report = new ArrayList();
    doTotals(records, appfields, report, attr);
    setMapdata(records, report, dataMap, attr);

    HttpSession session = request.getSession();

    // The report is saved before any sort, so a later reorder request starts from the query order.
    if (attr.getAdvancedSort() == 1) {
      saveReportInSession(request, report, attr);
    }

    if (attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0) {
      report = sortReport(report, attr);
    }

    // Only the list sent to the page is cut to top_records; the saved report keeps every section.
    List report2 = TableSection.checkTop10(report, _appConfig.top_records);
    setDebugData(dspsqlar[0], attr, request);
    attr.isReportPage = true;

    attr.emptyRow = new Field();

    sendPage(request, response, report2, attr, dataMap);
  }

  /**
   * Returns the mapped rows, or an empty list when attr.hasError is set, in which case the display
   * SQL is the statement text as passed in. The default sort column is the first key field, EDTCD
   * here. Its ASC setting makes the default sort_typ 1, and a request parameter can override that
   * value.
   */
  List queryList(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, String[] dspsqlar, SqlStatement sqlstmt) throws ServletException, IOException {
    
    AppField firstKey = AppField.firstKey(appfields);
    attr.setSort_column(firstKey.name);
    int sortTypeApp = (firstKey.key.getAscDesc().equals("ASC")) ? 1 : 0;
    int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
    attr.setSort_type(sortType);

    setGreyNames(appfields, attr);

    List records = new ArrayList();
    String dspsql = sqlstmt.sqlstmt;
    if (!attr.hasError) {
      QueryObj queryobj = new QueryObj();
      runQuery(queryobj, sqlstmt, attr);
      records = queryobj.getListResult();

      saveRecordsInSession(request, records, attr);

      // The one-page records key is cleared on every call and set again only for one-page
      // selection requests that return at least one row, which also sets dbRecordExist true.
      String sesKey = _library+_appName+_sessionKey1PageReportRecords;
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

      String runError = queryobj.getError();
      // A query error takes precedence over the no-records message, and both are picked from the
      // row count before the size cut below.
      if (runError != null && runError.trim().length() > 0) {
        attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
      } else if (records.size() == 0) {
        attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));
      }
      // Above max_web_records the list is emptied unless this is a prompt page.
      if (records.size() > _appConfig.max_web_records && !attr.ispromptPage) {
        records.clear();
      }

      // The displayed SQL becomes the statement the query object actually ran.
      dspsql = queryobj.getSql().sqlstmt;
    }
    dspsqlar[0] = dspsql;

    return records;
  }

  /**
   * Total level 0 is the grand total, defaulting on, and level 1 is the EDTCD subtotal, defaulting
   * off; these indexes match the G_TOTAL and S_EDTCD request flags.
   */
  public void initApplicationAttributes() {
    _appName = "R92140";
    _appNumber = 92140;
    _library = "GARTANIA";
    _showDetailDft = 0;
    _showTotalDft[0] = 1;
    _showTotalDft[1] = 0;

    _newPage[1] = false;

  }

  public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request) {
    dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0));
    dataMap.put("S_EDTCD", Util.getRequestParam(request, "S_EDTCD", 0));
  }

  /**
   * Empty lists give blank Fields. Note that row0 gets the last record and row gets the first. The
   * grand total is subtotal index 0 of the last section, which doTotals always builds at level 0.
   * With 3 records, detailsCounter is 3.
   */
  public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr) {
    int rows = records.size();
    Field f0 = (rows > 0) ? (Field) records.get(0) : new Field();
    Field fl = (rows > 0) ? (Field) records.get(rows - 1) : new Field();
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
  }

  List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
    List appfields = attr.appFields();

    setFieldsAttr(req, attr, appfields);

    // Details are hidden and both total levels are off unless the request sets D_DETAIL, G_TOTAL
    // or S_EDTCD to 1.
    attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
    attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
    attr.showTotal[1] = Util.getRequestParam(req, "S_EDTCD", 0);

    return appfields;
  }

  /**
   * Sends the prompt page with an empty report. In one-page selection mode with access allowed, it
   * runs a fresh statement through queryList. That run forces details off and the subtotal on, and
   * only the session key and dbRecordExist it sets are used; the returned rows are discarded.
   */
  void displayPrompt(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, SqlStatement sqlstmt) throws ServletException, IOException {
    setMapdata(new ArrayList(), new ArrayList(), dataMap, attr); // fill the map with empty rows so the page has its entries

    if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) setDropdowns(appfields, attr, sqlstmt);

    String sesKey = _library+_appName+_sessionKey1PageReportRecords;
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
      setSystemValues(request, appfields, sqlstmt_d);
      queryList(request, response, dataMap, appfields, attr, getVisitor(request), dspsqlar, sqlstmt_d); // to see if any record exists.
    }

    sendPage(request, response, null, attr, dataMap);
  }

  /**
   * Reads each row's CALCULA001_o as a double into a local; Mapper.checkNull keeps that value
   * non-null for mapped rows, so doubleValue does not throw.
   */
  void doCalculation(HttpServletRequest req, List rows, List appfields) {
    CalcUtil calcUtil = new CalcUtil();

    String workFld = "";
    double CALCULA001=0;

    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field row = (Field) iter.next();

      CALCULA001=row.getCALCULA001_o().doubleValue();
    }
  }

  /**
   * Lets CalcSystemValue put calculated system values into the statement; runCmd passes a null
   * request and a null statement.
   */
  void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {

    CalcUtil calcUtil = new CalcUtil();
    String val = "";

    CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
  }
  /**
   * Fills every row's display strings from its raw values using the page's output format.
   */
  void formatResult(List rows, List appfields, PageAttrRpt attr) {
    FormatNumber fmt = new NumberFormat(attr.outfmt);
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field row = (Field) iter.next();
      formatRow(row, appfields, fmt);
    }
  }

  /**
   * Display fields are always rebuilt from the raw _o values, with each field's format looked up
   * by name in appfields.
   */
  void formatRow(Field row, List appfields, FormatNumber fmt) {
    row.setEDTCD( fmt.format( row.getEDTCD_o(), "EDTCD", appfields ) );
    row.setCALCULA001( fmt.format( row.getCALCULA001_o(), "CALCULA001", appfields ) );
  }

  /**
   * Control break on EDTCD: totals[0] accumulates the grand total and totals[1] the EDTCD
   * subtotal. For rows A, A, B with the break firing at B, a level-1 section holding A, A and
   * their subtotal is added. After the loop, a level-0 section adds B's subtotal and the grand
   * total of all three. If includeKey(1) is false, every row falls into the final section.
   */
  void doTotals(List /*<Field>*/ rows, List appfields, List /*<TableSection>*/ report, PageAttrRpt attr) {
    List details = new ArrayList();
    int subTotals = 2;
    Field[] totals = new Field[subTotals];
    for (int i = 0; i < subTotals; i++) totals[i] = new Field();

    String saveEDTCD = "";

    boolean firstTime = true;
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field row = (Field) iter.next();

      if ( !firstTime ) {
        if (!UtilRpt.compString(saveEDTCD, row.getEDTCD_o()) && attr.includeKey(1)) {
          addSection(details, totals, 1, appfields, report, attr);
          details = new ArrayList();
        }
      }

      details.add(row);
      // The row is added after any break so it counts toward the fresh totals that addSection left
      // behind.
      addSubtotal1(totals, row);

      saveEDTCD = row.getEDTCD_o();
      firstTime = false;
    }

    if (rows.size() > 0) addSection(details, totals, 0, appfields, report, attr); // final
  }

  /**
   * Every level adds the row's count and takes its EDTCD, so after rows worth 2 and 3 a total
   * holds 5 and the latest code.
   */
  void addSubtotal1(Field[] totals, Field row) {
    for (int i = 0; i < totals.length; i++) {
      Field total = totals[i];

      total.setEDTCD_o( row.getEDTCD_o() );

      total.setCALCULA001_o( total.getCALCULA001_o().add( row.getCALCULA001_o() ) );
    }
  }

  /**
   * Levels below the section's level get Field(0) placeholders with dsp 0, so subtotal index i
   * always matches total level i. At level 1 the list is a placeholder followed by totals[1]; at
   * level 0 it is totals[0] then totals[1]. Hidden levels get a placeholder in subtotals, but the
   * raw total still goes to subtotalsc.
   */
  void addSection(List details, Field[] totals, int level, List appfields, List report, PageAttrRpt attr) {
    // This format uses the default NumberFormat, not the page's outfmt used for detail rows.
    FormatNumber fmt = new NumberFormat();

    TableSection section = new TableSection();
    section.setLevel(level);
    section.setLastDetail(details);
    if (attr.showDetail == 1) section.setDelailRows(details);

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
      // With two levels, only level-0 sections pass totals to setCalcTotal.
      if ( level < (totals.length-1) ) setCalcTotal(report, i, totals[i]);
      totals[i] = new Field(); // start fresh totals for the next section
    }
    report.add(section);
  }

  void checkAdvSec(HttpServletRequest request, HttpServletResponse response, Page attr, List appfields, SqlStatement sqlstmt) {
    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
  }


  /**
   * With sortTotals, sections are ordered by their subtotal at lastLvl; otherwise the list is
   * sorted as Field rows.
   */
  public void sortReportList(List list, String sortCol, int colType, int lastLvl,
      boolean sortTotals) {

    if (sortTotals)
      Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
    else
      Collections.sort(list, new Sorter(sortCol, colType));
  }

  /**
   * Compares by the named column; any other name compares as 0, and since Collections.sort is
   * stable the order is then left as it was.
   */
  class Sorter implements Comparator {
    private String name;
    private int aord;
    private int lastLvl;
    private boolean sortTotals;

    public Sorter(String name, int aord) {
      this.name = name;
      // A sort type of 1 flips the comparison sign; any other value keeps CompareValue's order.
      this.aord = (aord == 1) ? -1 : 1;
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
        f1 = (Field) sec1.getSubtotals().get(lastLvl);
        f2 = (Field) sec2.getSubtotals().get(lastLvl);
      } else {
        f1 = (Field) o1;
        f2 = (Field) o2;
      }

      int comp = 0;
      if (name.equals("EDTCD")) comp = CompareValue.compare(f1.getEDTCD_o(), f2.getEDTCD_o(), " ", " ", "");
      if (name.equals("CALCULA001")) comp = CompareValue.compare(f1.getCALCULA001_o(), f2.getCALCULA001_o(), " ", " ", "");

      return (comp * aord);
    }


  }

  /**
   * Maps result column 1 to EDTCD and column 2 to the count, turning a null count into 0 before
   * rounding it with the roundDetail setting.
   */
  static class Mapper extends ResultMapper {
    private List appFields;
    private AppConfigRpt appConfig;

    public Mapper(List appFields, AppConfigRpt appConfig) {
      this.appFields = appFields;
      this.appConfig = appConfig;
    }

    @Override
    public Object mapRow(ResultSet rs, int index) throws SQLException {
      Field row = new Field();

      row.setEDTCD_o( rs.getString(1) );

      BigDecimal bg2 = checkNull( rs.getBigDecimal(2) );
      bg2 = CalcUtil.checkRound(bg2, appConfig.roundDetail, "CALCULA001", appFields);
      row.setCALCULA001_o( bg2 );

      return row;
    }

    BigDecimal checkNull( BigDecimal bd ) {
      return (bd == null) ? new BigDecimal(0) : bd;
    }
  }

  /**
   * Defines the report's fields and source table; the constructor runs setFiles so the file
   * settings are set before any call on the object.
   */
  public static class Page extends PageAttrRpt {
    public Page() { setFiles(); }
        public void setAdvSearchValues( List fields ) {
	}

    @Override
    public List appFields() {
      AppField fld = null;
      List fields = new ArrayList();

      // EDTCD is key 1 in ascending order, which queryList uses for the default sort.
      fld = new AppField( "EDTCD", 1, "  ", " ", " ", 1, "", "Edit Code", "" );
      fld.setKey(1, "ASC", null, null);
      fields.add(fld);



      // CALCULA001 is computed in SQL and uses the given positive and negative number pattern.
      fld = new AppField( "CALCULA001", 1, "00", " ", " ", 0, "", "COUNT", "-#,##0;#,##0" );
      fld.setCalc(true, "sql calc", "sql", "Y");
    fld.setCalc("", "1");
    fields.add(fld);


      addLogicals(fields);

      return fields;
    }

    /**
     * A single table with alias T01, no joins, no logicals and no extra where clauses; join files
     * would go at index 1 onward after the main file at index 0.
     */
    void setFiles() {
      String sqlFile = "MRCAPPLLIB.FENNELIN00 T01";
      boolean hasJoinFile = false;
      String[] sqlJoinFile = null;
      String[] sqlJoins = null;
      String sqlJoinType = null;

      String[] logicals = new String[] { };
      String[] logicalFields = new String[] { };
      String[][] sqlWhere = null;

      sqlFiles = new ArrayList();
      sqlFiles.add(0, sqlFile);
      if (sqlJoinFile != null) for (int i = 0; i < sqlJoinFile.length; i++) sqlFiles.add(i + 1, sqlJoinFile[i]);

      this.sqlJoinType = sqlJoinType;
      this.sqlJoins = sqlJoins;
      this.sqlWhere = sqlWhere;
      this.logicals = logicals;
      this.logicalFields = logicalFields;

      setRuntimeSeq();
    }
  }

  public static void main( String[] args ) {
    new R92140s().runCmd(args);
  }

  /**
   * Runs the same pipeline without a request or session: init, system values, query through
   * runCmdInit, calculation, format, totals, map data, graph data, then writeReport.
   */
  public void runCmd( String[] args ) {
    PageAttrRpt attr = new Page();
    List report = new ArrayList();

    runFromCommand = true;
    initialization();
    List appFields = attr.appFields();

    setSystemValues(null, appFields, null);

    // _query must be set before runCmdInit so the fetched rows come back as Field objects.
    _query = new DbQuery( new Mapper( appFields, _appConfig ) );
    List records = runCmdInit( args, attr, appFields );


    // process

    doCalculation(null, records, appFields);
    formatResult( records, appFields, attr );
    doTotals(records, appFields, report, attr);

    Map dataMap = new HashMap();
    setMapdata(records, report, dataMap, attr);
    UtilRpt.setforPDFGraph(dataMap, attr, _library, _appConfig, this);

    attr.emptyRow = new Field();

    writeReport(attr, dataMap, report);
  }

  /**
   * Each column has a display string and a raw _o value; totals and sorting use the raw values,
   * and formatRow fills the strings. Rows are Serializable because lists of them are kept in the
   * session.
   */
  public static class Field implements FieldRow, Serializable {
    private String EDTCD = "";
    private String EDTCD_o = "";

    private String CALCULA001 = "";
    private BigDecimal CALCULA001_o = new BigDecimal(0);

    public String getEDTCD() { return EDTCD; }
    public void setEDTCD(String value) { EDTCD = value; }
    public String getEDTCD_o() { return EDTCD_o; }
    public void setEDTCD_o(String value) { EDTCD_o = value; }
    public String getCALCULA001() { return CALCULA001; }
    public void setCALCULA001(String value) { CALCULA001 = value; }
    public BigDecimal getCALCULA001_o() { return CALCULA001_o; }
    public void setCALCULA001_o(BigDecimal value) { CALCULA001_o = value; }


    /**
     * New rows get dsp 1, while Field(0) makes a placeholder with dsp 0 for unused total levels.
     */
    private int dsp;
    @Override
    public int getDsp() {
      return dsp;
    }
    public Field() { dsp = 1; }
    public Field(int dsp) { this.dsp = dsp; }

    /**
     * Returns the display strings in column order: EDTCD, then CALCULA001.
     */
    public List rowValues() {
      List row = new ArrayList();
      row.add(EDTCD);
        row.add(CALCULA001);
      return row;
    }
  }
}

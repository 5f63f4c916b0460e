/*
 * Serves a tabular report over a base table left-outer-joined to three others, as a servlet
 * request or from the command line. A request builds a Page, applies its parameters and checks the
 * view, config and security. It then takes one of four paths: re-sort a report saved in the
 * session, show the prompt, redisplay with validation errors, or query and send. Queried rows are
 * mapped into Field objects by Mapper, given display strings, grouped into TableSection objects
 * with a subtotal on each change of RETRN plus a grand total, then sorted and written out. The
 * servlet fields _query and _appConfig are shared by every step.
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

// Table file=GARTANIA.FENNELIN40
public class R92352s extends ReportServlet {
private Logger log = LogManager.getLogger(R92352s.class);


  
  /**
   * Takes the first matching path and returns, so only one page or redirect is written per
   * request. The end log line is reached only on the query-and-send path.
   */
  public void doGet(HttpServletRequest request, HttpServletResponse response)
  throws ServletException, IOException {

    log.info("=====> " + _library + "/" + _appName + " starts...");

    // The Page constructor loads the table list, joins and prompt conditions, so attr is ready
    // before any SQL is built.
    Page attr = new Page();
    
    // Runs before getRequests so the detail and total flags on attr are already set from the
    // request.
    List appfields = applyRequestsToAppfields(request, response, attr);
    
    String msg0 = getRequests(request, response, attr);
    
    // The mapper is bound to this request's field list and is replaced again on every request,
    // including when the request stops just below.
    _query = new DbQuery(new Mapper(appfields, _appConfig));

    if (msg0 != null)
      return;

    HttpSession session = request.getSession();
    
    ServletContext context = getServletContext();
    UserDefinedView myView = new UserDefinedView(request, response, context, _library + "." + _appName + "s", getVisitor(request).getLoginUser());
    // A nonzero result ends the request here without writing a page.
    int redirected = myView.runUserDefinedView(session);
    if (redirected != 0)
      return;

    if (session.isNew()) {
      attr.isFirstTime = true;
    }
    // An init value of 1 clears PageMaker state and reloads the application config before the
    // config error check.
    if (attr.init == 1) {
      PageMaker.reset();
      loadAppConfig(null, null);
    }
    checkReload(attr, request);
    // A config load error is reported as HTTP 500 with the stored message, and no page is
    // rendered.
    if (_appConfig.errorMsg != null) {
      response.sendError(
          HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
          "Application failed for reason: " + _appConfig.errorMsg);
      return;
    }
    
    // Carries named values to the page template; later steps add the view list, the total flags,
    // first and last rows, the grand total and helper objects.
    Map dataMap = new HashMap();
    
    dataMap.put("view_select_list", myView.viewSelectList);
    
    setSubtotalLevelsForMap(dataMap, request);
    
    // Re-sort path: reuses the report saved in the session instead of querying again. It only
    // applies when the session still holds one, otherwise control falls through to a normal run.
    if (attr.reorder != null && attr.reorder.equals("Y")) {
      List report = (List)session.getAttribute(_sessionKeyForReport);
      if (report != null) {
        report = sortReport(report, attr);
        // The top_records limit is applied after sorting, so the cut keeps the first rows in the
        // new order.
        report = TableSection.checkTop10(report, _appConfig.top_records);
        setGreyNames(appfields, attr);
        String dspsql = (String)session.getAttribute(_sessionKeyForDspSQL);

        attr.isReportPage = true;
        UtilRpt.writeHeadSplash(attr, this.getClass(), response);
        
        // The first and last rows for the template come from the records saved by queryList,
        // reformatted with this request's output format.
        List savedRecords = getRecordsInSession(request, attr);
        formatResult(savedRecords, appfields, attr);
        setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
        
        SqlStatement sqlstmt = getInitSql2(attr);
        setVariables(request, response, dataMap, appfields, attr, sqlstmt);
        
        sendPage(request, response, report, attr, dataMap); 
        return;
      }
    }
    
    // Any result other than "OK" turns the run flag off, which sends the request to the prompt
    // branch below with the message shown.
    String appSec = appSec(request, _library, _appName);
    if (!appSec.equals("OK")) {
      attr.setMessage(appSec);
      attr.setRun(0);
    }
    
    SqlStatement sqlstmt = getInitSql2(attr);
    setVariables(request, response, dataMap, appfields, attr, sqlstmt);
    
    if (attr.getRun() == 0) {
      checkAdvSec(request, response, attr, appfields, sqlstmt);
      setVariables(request, response, dataMap, appfields, attr, sqlstmt);
      displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
      return;
    }

    // Prompt values are checked against the fields. On failure, the error of every runtime
    // sequence except the first is replaced by its message text.
    attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);    
    if (attr.hasError) {
      int n = attr.getRuntimeSequences().size();
      for (int i = 1; i < n; i++) {
        RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
        rseq.setError(UtilRpt.msgDesc(rseq.getError() , "", _appConfig));
      }
      checkAdvSec(request, response, attr, appfields, sqlstmt);
      setVariables(request, response, dataMap, appfields, attr, sqlstmt);
      // In one-page mode the errors are shown on the report page with no report rows; otherwise
      // the prompt page is shown again.
      if (attr.appConfig.onePage == 1) {
        setVariables(request, response, dataMap, appfields, attr, sqlstmt);
        sendPage(request, response, null, attr, dataMap);
      }
      else
        displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
      return;
    }
    
    // The builder matches the configured database type; changeForPrompt puts the user's prompt
    // values into the statement.
    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
    ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
    rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);

    
    // The statement is stored in the session before the security and system-value steps run on it.
    session.setAttribute(_sessionKeyForStmt, sqlstmt);
    
    checkAdvSec(request, response, attr, appfields, sqlstmt);
    CheckSecureBy(request, sqlstmt, attr);
    setSystemValues(request, appfields, sqlstmt);
    
    // Email mode redirects the browser first, then builds the report on a new thread given the
    // same request and response objects. It waits 1.5 seconds before returning; an interrupt
    // during the wait is only printed.
    if (attr.getEmail_send() == 1) {
      response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
      // the report is built and mailed in the background
      Runnable email = new R92352t(request, response, dataMap, appfields, attr, sqlstmt);
      Thread thread = new Thread(email);
      thread.start();
      try {
        Thread.sleep(1500);
      }
      catch (InterruptedException e) {
        e.printStackTrace();
      }
      return;
    }
    else {
      queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);
    }

    log.info("  -----> " + _library + "/" + _appName + " ends.");

    return;
  }


  /**
   * Produces the report page in a fixed order: query, calculate, format rows, build total
   * sections, fill template data, then save, sort, trim and send. The totals are built before any
   * sort, so group breaks follow the query order.
   */
  void queryAndSend(HttpServletRequest request, HttpServletResponse response,
                    Map dataMap, 
                    List appfields, 
                    PageAttrRpt attr,
                    Visitor visitor,
                    SqlStatement sqlstmt)
  throws ServletException, IOException {

    // Rebuilt here because this method can be entered after doGet has already replaced _query.
    _query = new DbQuery(new Mapper(appfields, _appConfig));

    UtilRpt.writeHeadSplash(attr, this.getClass(), response);

    // One-element array used as an out-parameter; queryList writes the SQL text to show into slot
    // 0.
    String dspsqlar[] = new String[1];

    List records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);
    doCalculation(request, records, appfields);

    formatResult(records, appfields, attr);

    
    List report = new ArrayList();
    doTotals(records, appfields, report, attr);

    setMapdata(records, report, dataMap, attr);

    HttpSession session = request.getSession();
    // The unsorted report is saved for advanced sort, so a later reorder request starts from the
    // query order.
    if (attr.getAdvancedSort() == 1) {
      saveReportInSession(request, report, attr);
    }
        
    if (attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0) {
      report = sortReport(report, attr);
    }

    // Only the trimmed copy is sent; the full report stays in the local list.
    List report2 = TableSection.checkTop10(report, _appConfig.top_records);

    setDebugData(dspsqlar[0], attr, request);

    attr.isReportPage = true;
    
    // Gives the template a blank row of this report's shape.
    attr.emptyRow = new Field();
    
    sendPage(request, response, report2, attr, dataMap); 
  }


  /**
   * Runs the statement unless attr already has an error, stores the records in the session, and
   * sets a user message. With an error, it returns an empty list and the statement's own SQL text.
   */
  List queryList(HttpServletRequest request, HttpServletResponse response,
                 Map dataMap, 
                 List appfields, 
                 PageAttrRpt attr,
                 Visitor visitor,
                 String dspsqlar[],
                 SqlStatement sqlstmt) 
  throws ServletException, IOException {

    // The first key field, RETRN in this report, becomes the sort column.
    AppField firstKey = AppField.firstKey(appfields);    
    attr.setSort_column(firstKey.name);
    
    
    // The field's ASC order gives a default sort type of 1, anything else 0. A sort_typ request
    // value overrides this default.
    int sortTypeApp = firstKey.key.getAscDesc().equals("ASC") ? 1 : 0;
    int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
    attr.setSort_type(sortType);
    setGreyNames(appfields, attr);

    List records = new ArrayList();
    String dspsql = sqlstmt.sqlstmt;

    if (!attr.hasError) {

      
      QueryObj queryobj = new QueryObj();
      runQuery(queryobj, sqlstmt, attr);
      records = queryobj.getListResult();
      // Saved before the max_web_records cut below, so the session keeps every returned row.
      saveRecordsInSession(request, records, attr);

      // The one-page record list is cleared on each run. It is set again only for one-page
      // selection requests that returned at least one row, and dbRecordExist follows the same
      // rule.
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
      
      // A query error message takes priority; "record-does-not-exist" is used only when the query
      // ran cleanly and returned nothing.
      String runError = queryobj.getError();
      if (runError != null && runError.trim().length() > 0) {
        attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
      }
      else {
        if (records.size() == 0) {
          attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));
        }
      }
      // Above the limit the whole list is emptied, not trimmed. With a limit of 1000, 1500 rows
      // become 0 on a report page, but a prompt page keeps all 1500.
      if (records.size() > _appConfig.max_web_records && !attr.ispromptPage)
        records.clear();
      
      // The SQL shown is the text the query object reports, not the statement passed in.
      dspsql = queryobj.getSql().sqlstmt;
    }

    dspsqlar[0] = dspsql;
    
    return records;
  }


  /**
   * Sets this report's identity and defaults: details off by default, both total levels on, and no
   * new page at level 1.
   */
  public void initApplicationAttributes(){
    _appName = "R92352";
    _appNumber = 92352;
    _library = "GARTANIA";
    _showDetailDft = 0;
    _showTotalDft[0] = 1;
    _showTotalDft[1] = 1;
    _newPage[1] = false; 
  }


  /**
   * Exposes both total flags to the template, using 0 when the parameter is absent.
   */
  public void setSubtotalLevelsForMap(Map dataMap,
                                      HttpServletRequest request) {
    dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0));
    dataMap.put("S_RETRN", Util.getRequestParam(request, "S_RETRN", 0));
  }


  /**
   * Fills the template values. "row" holds the first record and "row0" the last; both are blank
   * Fields when there are no records.
   */
  public void setMapdata(List records, List report, Map dataMap,
                         PageAttrRpt attr) {

    int rows = records.size();
    Field firstRow = rows > 0 ? (Field) records.get(0) : new Field();
    Field lastRow = rows > 0 ? (Field) records.get(rows-1) : new Field();
    
    Field grandTotal = new Field();
    // The grand-total section is the last one doTotals adds, and its index 0 is the level-0 total.
    // When G_TOTAL is off, that entry is a zero placeholder Field rather than the sums.
    if (report.size() > 0) {
      TableSection gsec = (TableSection)report.get(report.size() - 1);
      grandTotal = (Field)gsec.getSubtotals().get(0);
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
   * Turns each result row into a Field by column position 1 to 8. The select list must keep that
   * column order.
   */
  static class Mapper extends ResultMapper {

    public Mapper(List appFields, AppConfigRpt appConfig){
      this.appFields = appFields;
      this.appConfig = appConfig;
    }

    private List appFields;
    private AppConfigRpt appConfig;

    @Override
    public Object mapRow(ResultSet rs, int index) throws SQLException {
      Field row = new Field();
      
      // SQL NULL numbers become zero before rounding, so later sums and comparisons always get a
      // value. String columns keep whatever JDBC returns, which is null for SQL NULL.
      BigDecimal bg1 = checkNull(rs.getBigDecimal(1));
      bg1 = CalcUtil.checkRound(bg1, appConfig.roundDetail, "RETRN", appFields);
      row.setRETRN_o(bg1);
      row.setRETDS_o(rs.getString(2));
      BigDecimal bg3 = checkNull(rs.getBigDecimal(3));
      bg3 = CalcUtil.checkRound(bg3, appConfig.roundDetail, "DATLST", appFields);
      row.setDATLST_o(bg3);
      BigDecimal bg4 = checkNull(rs.getBigDecimal(4));
      bg4 = CalcUtil.checkRound(bg4, appConfig.roundDetail, "TIMESR", appFields);
      row.setTIMESR_o(bg4);
      row.setPRCRT_o(rs.getString(5));
      row.setFIELD_o(rs.getString(6));
      row.setFLDUDFNAM_o(rs.getString(7));
      row.setSTRING_o(rs.getString(8));
      return row;
    }

    BigDecimal checkNull(BigDecimal bd){
      return bd == null ? new BigDecimal(0) : bd;
    }
  }

  /**
   * Reads the display flags with a default of 0: D_DETAIL for detail rows, G_TOTAL for total level
   * 0 (the grand total) and S_RETRN for level 1 (the per-RETRN subtotal).
   */
  List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
    
    List appfields = attr.appFields();
    
    setFieldsAttr(req, attr, appfields);

    attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
    
    
    attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
    
    
    attr.showTotal[1] = Util.getRequestParam(req, "S_RETRN", 0);
    
    return appfields;
  }


  /**
   * Shows the prompt page with empty template rows. For one-page selection requests that pass the
   * security check, it also fills the dropdowns and runs a query to fill the session's one-page
   * record list.
   */
  void displayPrompt(HttpServletRequest request, HttpServletResponse response,
                     Map dataMap, 
                     List appfields, 
                     PageAttrRpt attr,
                     SqlStatement sqlstmt)
  throws ServletException, IOException {

    setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);
    
    if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) { 
      setDropdowns(appfields, attr, sqlstmt);
    }
        
    String sesKey = _library + _appName + _sessionKey1PageReportRecords;

    request.getSession().setAttribute(sesKey, null);

    if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK")) { 
       // These changes to attr stay in place for the sendPage call below: detail rows off,
       // subtotal level 1 on.
       attr.showDetail = 0; 
       
       attr.showTotal[1] = 1; 
       SqlStatement sqlstmt_d = getInitSql2(attr);

       SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
       ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
       rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);
       CheckSecureBy(request, sqlstmt_d, attr);

       String dspsqlar[] = new String[1];
       setSystemValues(request, appfields, sqlstmt_d);
       // The returned list is not used here. The call matters for its effects: the session record
       // list, dbRecordExist, and the message set on attr.
       queryList(request, response,
           dataMap, 
           appfields, attr, getVisitor(request), dspsqlar, sqlstmt_d);
    }

    sendPage(request, response, null, attr, dataMap); 
  }


  void doCalculation(HttpServletRequest req, List rows, List appfields) {
    CalcUtil calc = new CalcUtil();
    String workFld = "";
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field row = (Field) iter.next();
    }
  }
  
  
  void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
    CalcUtil calc = new CalcUtil();
    String fld = "";
    CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
  }


    /**
     * Must run before setMapdata, since the template's first and last rows read the display
     * strings set here. The output format comes from attr.outfmt.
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
     * Sets each display string from its raw _o value, using that field's edit settings. Both
     * number and text columns go through the formatter.
     */
    void formatRow(Field row, List appfields, FormatNumber fmt) {
      row.setRETRN(fmt.format(row.getRETRN_o(), "RETRN", appfields));
      row.setRETDS(fmt.format(row.getRETDS_o(), "RETDS", appfields));
      row.setDATLST(fmt.format(row.getDATLST_o(), "DATLST", appfields));
      row.setTIMESR(fmt.format(row.getTIMESR_o(), "TIMESR", appfields));
      row.setPRCRT(fmt.format(row.getPRCRT_o(), "PRCRT", appfields));
      row.setFIELD(fmt.format(row.getFIELD_o(), "FIELD", appfields));
      row.setFLDUDFNAM(fmt.format(row.getFLDUDFNAM_o(), "FLDUDFNAM", appfields));
      row.setSTRING(fmt.format(row.getSTRING_o(), "STRING", appfields));
  }

  /**
   * Makes one pass over the rows in query order. totals[0] sums every row and totals[1] sums the
   * current RETRN group. A level-1 section is closed only when RETRN differs from the previous row
   * and key 1 is included.
   */
  void doTotals(List rows, List appfields, List report, PageAttrRpt attr) {
    List details = new ArrayList();
    int subTotals = 2;
    Field totals[] = new Field[subTotals];
    for (int i = 0; i < subTotals; i++) {
      totals[i] = new Field();
    }

    // The starting value is never compared, because firstTime skips the break test on the first
    // row.
    BigDecimal saveRETRN = new BigDecimal(Math.PI);
    boolean firstTime = true;
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field row = (Field) iter.next();

      // Only a change between adjacent rows ends a group. If rows come unsorted, as 5,7,5, that
      // gives three groups, not two.
      if (!firstTime // send subtotal when break occurs with saveRETRN
          && saveRETRN.compareTo(row.getRETRN_o()) != 0 && attr.includeKey(1)) {
        addSection(details, totals, 1, appfields, report, attr);
        details = new ArrayList();
      }

      details.add(row);
      addSubtotal1(totals, row);
      
      
      // Holds the key of the row just added, for the comparison on the next row.
      saveRETRN = row.getRETRN_o();
      
      
      
      firstTime = false;
    }
    // The last group has no level-1 section of its own. For RETRN 5,5,7, the first section holds
    // the two 5s with their subtotal. The level-0 section holds the 7 row, the grand total of all
    // three at index 0, and the 7 group's subtotal at index 1.
    if (rows.size() > 0) {
      addSection(details, totals, 0, appfields, report, attr); // grand total
    }
  }
  
  /**
   * Adds one row to both total levels. Numeric columns are summed, so TIMESR 3 and 4 give 7, and
   * RETRN itself is summed too (two 5s give 10). Text columns take the value of the latest row.
   */
  void addSubtotal1(Field[] totals, Field row) {
    for (int i = 0; i < totals.length; i++) {
      Field total = totals[i];

      total.setRETRN_o(total.getRETRN_o().add(row.getRETRN_o()));
      total.setRETDS_o(row.getRETDS_o());
      total.setDATLST_o(total.getDATLST_o().add(row.getDATLST_o()));
      total.setTIMESR_o(total.getTIMESR_o().add(row.getTIMESR_o()));
      total.setPRCRT_o(row.getPRCRT_o());
      total.setFIELD_o(row.getFIELD_o());
      total.setFLDUDFNAM_o(row.getFLDUDFNAM_o());
      total.setSTRING_o(row.getSTRING_o());
    }
  }

  
  /**
   * Closes one group. A section's subtotal list always has one entry per level, so index i means
   * level i. Levels below this section's level get zero placeholders, and each total used here is
   * reset to a new zero Field.
   */
  void addSection(List details, Field[] totals, int level, List appfields,
                  List report, PageAttrRpt attr) {
    FormatNumber fmt = new NumberFormat();

    TableSection section = new TableSection();
    
    section.setLevel(level);
    // The last details are always kept; the detail rows themselves are attached only when
    // showDetail is 1.
    section.setLastDetail(details);
    if (attr.showDetail == 1) {
      section.setDelailRows(details); 
    }
    section.setLastDetailBlank(new Field());

    for (int i = 0; i < level; i++) {
      section.getSubtotals().add(new Field(0));
      section.getSubtotalsc().add(new Field(0));
    }
    for (int i = level; i < totals.length; i++) { 
      // A hidden level shows a zero placeholder in getSubtotals, while getSubtotalsc always
      // receives the real totals.
      if (attr.showTotal[i] == 1) {
        formatRow(totals[i], appfields, fmt);
        section.getSubtotals().add(totals[i]);
      }
      else {
        section.getSubtotals().add(new Field(0));
      }
      section.getSubtotalsc().add(totals[i]);

      // With two levels, only a level-0 section passes this test and calls setCalcTotal. It does
      // so for both of its totals.
      if (level < totals.length - 1) {
        setCalcTotal(report, i, totals[i]);
      }
      totals[i] = new Field();
    }
    report.add(section);
  }

  void checkAdvSec(HttpServletRequest request, HttpServletResponse response,
                   Page attr, List appfields, SqlStatement sqlstmt) {

    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
  }
  
  
  /**
   * With sortTotals set, the list holds TableSections and is ordered by their subtotal at lastLvl;
   * otherwise it holds Field rows.
   */
  public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals) {
    
    if (sortTotals) {
      Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
    }
    else { 
      Collections.sort(list, new Sorter(sortCol, colType));
    }
  }
  /**
   * Orders two report items by the raw _o value of one named column.
   */
  class Sorter implements Comparator {
    private String name;
    private int direction;
    private int lastLvl;
    private boolean sortTotals;
    
    public Sorter(String name, int sortType) {
      this.name = name;
      // Sort type 1 gives direction -1, which reverses the result of every comparison; any other
      // value keeps the natural order.
      this.direction = sortType == 1 ? -1 : 1;
      
    }
    public Sorter(String name, int sortType, int lastLvl) {
      this(name, sortType);
      this.lastLvl = lastLvl;
      sortTotals = true;
    }
    @Override
    public int compare(Object o1, Object o2) {
      
      Field f1 = null;
      Field f2 = null;
      // In section mode lastLvl must be a valid subtotal index; addSection's placeholders make
      // indices 0 and 1 valid for every section.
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

      // A column name that matches none of the branches leaves comp at 0, and Collections.sort is
      // stable, so the list keeps its order.
      if (name.equals("RETRN"))
        comp = CompareValue.compare(f1.getRETRN_o(), f2.getRETRN_o(), " ", " ", "");
      if (name.equals("RETDS"))
        comp = CompareValue.compare(f1.getRETDS_o(), f2.getRETDS_o(), " ", " ", "");
      if (name.equals("DATLST"))
        comp = CompareValue.compare(f1.getDATLST_o(), f2.getDATLST_o(), " ", " ", "");
      if (name.equals("TIMESR"))
        comp = CompareValue.compare(f1.getTIMESR_o(), f2.getTIMESR_o(), " ", " ", "");
      if (name.equals("PRCRT"))
        comp = CompareValue.compare(f1.getPRCRT_o(), f2.getPRCRT_o(), " ", " ", "");
      if (name.equals("FIELD"))
        comp = CompareValue.compare(f1.getFIELD_o(), f2.getFIELD_o(), " ", " ", "");
      if (name.equals("FLDUDFNAM"))
        comp = CompareValue.compare(f1.getFLDUDFNAM_o(), f2.getFLDUDFNAM_o(), " ", " ", "");
      if (name.equals("STRING"))
        comp = CompareValue.compare(f1.getSTRING_o(), f2.getSTRING_o(), " ", " ", "");
      return comp * direction;
    }
  }

  /**
   * One report row or total: each column has a raw _o value, from the database or from summing,
   * and a display string produced by formatRow. Numeric raw values start at zero, so a new Field
   * works as an empty total.
   */
  public static class Field implements FieldRow, Serializable {
    
    private String RETRN = "";
    private BigDecimal RETRN_o = new BigDecimal(0);
    private String RETDS = "";
    private String RETDS_o = "";
    private String DATLST = "";
    private BigDecimal DATLST_o = new BigDecimal(0);
    private String TIMESR = "";
    private BigDecimal TIMESR_o = new BigDecimal(0);
    private String PRCRT = "";
    private String PRCRT_o = "";
    private String FIELD = "";
    private String FIELD_o = "";
    private String FLDUDFNAM = "";
    private String FLDUDFNAM_o = "";
    private String STRING = "";
    private String STRING_o = "";

    public String getRETRN() {return RETRN;}
        
    public void setRETRN(String value) {RETRN=value;}
        
    public BigDecimal getRETRN_o() {return RETRN_o;}
        
    public void setRETRN_o(BigDecimal value) {RETRN_o=value;}
        
    public String getRETDS() {return RETDS;}
        
    public void setRETDS(String value) {RETDS=value;}
        
    public String getRETDS_o() {return RETDS_o;}
        
    public void setRETDS_o(String value) {RETDS_o=value;}
        
    public String getDATLST() {return DATLST;}
        
    public void setDATLST(String value) {DATLST=value;}
        
    public BigDecimal getDATLST_o() {return DATLST_o;}
        
    public void setDATLST_o(BigDecimal value) {DATLST_o=value;}
        
    public String getTIMESR() {return TIMESR;}
        
    public void setTIMESR(String value) {TIMESR=value;}
        
    public BigDecimal getTIMESR_o() {return TIMESR_o;}
        
    public void setTIMESR_o(BigDecimal value) {TIMESR_o=value;}
        
    public String getPRCRT() {return PRCRT;}
        
    public void setPRCRT(String value) {PRCRT=value;}
        
    public String getPRCRT_o() {return PRCRT_o;}
        
    public void setPRCRT_o(String value) {PRCRT_o=value;}
        
    public String getFIELD() {return FIELD;}
        
    public void setFIELD(String value) {FIELD=value;}
        
    public String getFIELD_o() {return FIELD_o;}
        
    public void setFIELD_o(String value) {FIELD_o=value;}
        
    public String getFLDUDFNAM() {return FLDUDFNAM;}
        
    public void setFLDUDFNAM(String value) {FLDUDFNAM=value;}
        
    public String getFLDUDFNAM_o() {return FLDUDFNAM_o;}
        
    public void setFLDUDFNAM_o(String value) {FLDUDFNAM_o=value;}
        
    public String getSTRING() {return STRING;}
        
    public void setSTRING(String value) {STRING=value;}
        
    public String getSTRING_o() {return STRING_o;}
        
    public void setSTRING_o(String value) {STRING_o=value;}

    private int dsp;
    @Override
    public int getDsp() {return dsp;}

    /**
     * A plain Field has dsp 1. Field(0) is used as a placeholder entry for hidden or lower total
     * levels.
     */
    public Field() {dsp = 1;}
    public Field(int dsp) {this.dsp = dsp;}

    /**
     * Returns only the display strings, in the column order of appFields.
     */
    public List rowValues() {
      List row = new ArrayList();
      row.add (RETRN);
      row.add (RETDS);
      row.add (DATLST);
      row.add (TIMESR);
      row.add (PRCRT);
      row.add (FIELD);
      row.add (FLDUDFNAM);
      row.add (STRING);
      return row;
    }
  }


  /**
   * Holds this report's column definitions and its table and join setup for PageAttrRpt.
   */
  public static class Page extends PageAttrRpt {

    public Page(){
      setFiles();
    }

    public void setAdvSearchValues(List fields) {
    }

    /**
     * Defines the eight report columns in select order, which must match Mapper's column
     * positions. RETRN is the only key and sorts ascending.
     */
    @Override
    public List appFields() {

      AppField fld = null;
      List fields = new ArrayList();

      fld = new AppField("RETRN", 5, "00", " ", " ", 1, "",
                         "Retrieval #", "####");
      fld.setKey(1, "ASC", null, null);
      fields.add(fld);

      fld = new AppField("RETDS", 30, "  ", " ", " ", 1, "",
                         "Retrieval Desc", "");
      fields.add(fld);

      fld = new AppField("DATLST", 6, "00", " ", " ", 1, "",
                         "Date last run", "###############################-##-##");
      fields.add(fld);

      fld = new AppField("TIMESR", 5, "00", " ", " ", 1, "",
                         "Times Run", "-###0;###0");
      fields.add(fld);

      fld = new AppField("PRCRT", 10, "  ", " ", " ", 1, "",
                         "Author", "");
      fields.add(fld);

      fld = new AppField("FIELD", 50, "  ", " ", " ", 2, "",
                         "Field", "");
      fields.add(fld);

      fld = new AppField("FLDUDFNAM", 50, "  ", " ", " ", 3, "",
                         "UDF Name", "");
      fields.add(fld);

      fld = new AppField("STRING", 254, "  ", " ", " ", 4, "",
                         "Calculation string", "");
      fields.add(fld);

      addLogicals(fields);

      return fields;
    }

    /**
     * The base table is file 0, followed by joined files 1 to 3, and each join condition pairs
     * with the joined file at the same position. The two where rows carry placeholder values for
     * the prompt.
     */
    void setFiles() {

      String sqlFile = "GARTANIA.FENNELIN40 T01";
      boolean hasJoinFile = true;
      String sqlJoinType = " left outer join";
      String[] sqlJoinFile = {
          "GARTANIA.FENNELIN42 T02", "GARTANIA.FENNELIN02 T03", "GARTANIA.FENNELIN96 T04"};
      
      String[] sqlJoins = { 
          "T01.RETRN=T02.RETRN ", "T02.FIELD=T03.FIELD ", "T01.RETRN=T04.RETRN "};
      
      String[] logicals = {};
      String[] logicalFields = {};

      String sqlWhere[][] = {
          {"T03.FLDUDFNAM", "EQ", "?", "OR", " "},
          {"T04.STRING", "CT", "?", "AND", " "}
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

      // Runs last, after the file list and where conditions have been assigned.
      setRuntimeSeq();
    }
  }


  public static void main(String[] args) {
    R92352s myapp = new R92352s();
    myapp.runCmd(args);
  }


  /**
   * Builds the report from command arguments without any HTTP request. It uses the same mapping,
   * formatting and totals steps as a servlet run, but skips sorting, the top_records trim and the
   * session.
   */
  public void runCmd(String[] args) {
    PageAttrRpt attr = new Page();
    List report = new ArrayList();
    runFromCommand = true;
    initialization();
    
    List appFields = attr.appFields();
    // No request or statement exists on this path, so both are passed as null.
    setSystemValues(null, appFields, null);
    
    _query = new DbQuery(new Mapper(appFields, _appConfig));

    List records = runCmdInit(args, attr, appFields);
    doCalculation(null, records, appFields);
    formatResult(records, appFields, attr);
    doTotals(records, appFields, report, attr);

    Map dataMap = new HashMap();
    setMapdata(records, report, dataMap, attr);
    
    
    // Adds the PDF and graph values to the template data before the report is written.
    UtilRpt.setforPDFGraph(dataMap, attr, _library, _appConfig, this);
    
    attr.emptyRow = new Field();

    writeReport(attr, dataMap, report);
  }

}

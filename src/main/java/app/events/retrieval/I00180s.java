/*
 * Serves a search page listing USRPRF and WRKLIB pairs from one table, whose where clause compares
 * T01.USRPRF with &CALCULA001. doGet copies request values into the fields built by
 * Page.appFields, then builds or reuses an SqlStatement kept on the session under
 * _sessionKeyForStmt and runs a per-request copy through _query, whose Mapper turns each result
 * row into a Field. It then computes CALCULA001, formats every value, and either answers with a
 * string (ajax, dropdown, first-row script) or renders the page skeleton. Field holds a raw "_o"
 * and a formatted copy of each value; Page holds the advanced-search relation/value pairs and the
 * table setup.
 */
package app.events.retrieval;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.ReturnDataField;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.UserDefinedView;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class I00180s extends RetrievalServlet {

  private Logger log = LogManager.getLogger(I00180s.class);

  public void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    log.info("=====> " + _library + "/" + _appName + " starts...");

    // A fresh Page per request; its constructor runs setFiles, so the table and where clause are
    // in place before appFields is read.
    Page attr = new Page();

    // set all appfields with request value
    List appfields = applyRequestsToAppfields(request, response, attr);

    // A non-null message means getRequests has already answered the request, so nothing more is
    // written here.
    String requestMsg = getRequests(request, response, attr); // about session, skip intro,
                                                              // preview
    if (requestMsg != null) {
      return;
    }

    HttpSession session = request.getSession();
    ServletContext context = getServletContext();
    // save (or retrieve) the user defined view values on session from request
    UserDefinedView myView = new UserDefinedView(request, response, context,
        _library + "." + _appName + "s", getVisitor(request).getLoginUser());
    // A non-zero result means the view handling redirected the response, so processing stops here.
    int redirected = myView.runUserDefinedView(session);
    if (redirected != 0) {
      return;
    }

    // A new session or a missing stored statement both force the first-time path, which builds the
    // SQL afresh; the else branch below needs a statement on the session to clone.
    if (session.isNew()) {
      attr.isFirstTime = true;
    }

    // no stored sql on session: treat as first time
    if (session.getAttribute(_sessionKeyForStmt) == null) {
      attr.isFirstTime = true;
    }

    // init=1 clears PageMaker state and reloads the app configuration before checkReload runs.
    if (attr.init == 1) {
      PageMaker.reset();
      loadAppConfig(null, null);
    }
    checkReload(attr, request);
    // A configuration load error ends the request with status 500 and the error text.
    if (_appConfig.errorMsg != null) {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
          "Application failed for reason: " + _appConfig.errorMsg);
      return;
    }

    // handle ajax, singlelink or string requests
    if (Constants.stringRequest(attr.requestType)) {
      // Type 1 is the ajax request: with no ajax items configured it returns without writing
      // anything; otherwise it, like dropdown requests, goes on to the query and is answered
      // further down. Every other string request type is answered whole by doStringRequest.
      if (attr.requestType == 1 && _appConfig.ajaxitems == 0) {
        return;
      }
      if (!Constants.dropdownRequest(attr.requestType)
          && attr.requestType != 1) {
        doStringRequest(request, response, attr, appfields);
        return;
      }
    }

    String isImport = getRequestParam(request, "isimport", null);
    // isimport=y resets the action and forces the first-time SQL, dropping any stored filter.
    if (isImport != null && isImport.equals("y")) {
      attr.userAction = 0;
      attr.isFirstTime = true;
    }

    // find out whether user is authorized to run this application or not
    boolean authorized = true;
    String appSec = appSec(request, _library, _appName);
    // An unauthorized user still gets a page carrying the message; authorized stays false, so only
    // the query below is skipped.
    if (!appSec.equals("OK")) {
      authorized = false;
      attr.setMessage(appSec);
      setImageButtons(attr, 1, 1, 1, 1);
    }
    boolean hasError = false;
    SqlStatement sqlstmt = null;
    SqlStatement sqlstmtCopy = null;
    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
    // sqlstmtCopy is the same object as sqlstmt here, so the URL values applied by changeForUrl
    // are part of the statement saved on the session.
    if (attr.isFirstTime) {
      sqlstmt = getInitSql(attr);
      sqlstmtCopy = sqlstmt;
      if (attr.requestType != 1) {
        sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
      }
      // save for next request
      session.setAttribute(_sessionKeyForStmt, sqlstmt);

      // The initial sort is on the key field AppField.firstKey picks from the Page.appFields list,
      // using that key's ascending/descending setting.
      AppField firstKey = AppField.firstKey(appfields);
      attr.setSort_column(firstKey.name);
      attr.setSort_type(firstKey.key.getAscDesc());

    } else {
      // use stored sql from session
      sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
      // copy it for this request, combined with input
      sqlstmtCopy = (SqlStatement) sqlstmt.clone();
      String ajaxFld = null;
      // Input is merged into the clone made just above, so the statement stored on the session
      // keeps its earlier form.
      sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive); // sets
                                                                                           // sql
                                                                                           // depending
                                                                                           // on
                                                                                           // input

      // no input, no single link and no external sql: fall back to the initial sql
      if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null
          && !(sqlstmtCopy.storedForOrderby && getAction(request, 99) != 0)) {
        // 99: any action
        sqlstmtCopy = getInitSql(attr);
        if (getAction(request, 99) == 0) { // if not an action request
        }
        // The initial statement replaces the stored one, so the next request also starts from the
        // initial SQL.
        session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
      }
      // Only the field AppField.errorField returns is reported, and hasError later keeps the query
      // from running; on the first-time path hasError stays false.
      hasError = _formEditor.check(appfields);
      if (hasError) {
        AppField fld = AppField.errorField(appfields);
        attr.setMessage(msgContent(fld.editError, fld.desc));
        setImageButtons(attr, 1, 1, 1, 1);
      }
    }
    // reorder
    if (attr.reorder != null && attr.reorder.equals("Y")) {
      // The requested direction comes from sort_typ; changeOrderby returns the direction it
      // applied, which becomes the page's sort type, and the reordered statement is stored so
      // later requests keep that order.
      attr.setSort_type(getRequestParam(request, "sort_typ", ""));
      String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(),
          attr.getSort_column(), attr.getSort_type());
      attr.setSort_column(attr.getCur_sort_col());
      attr.setSort_type(lastSortType);

      session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
    }

    // set system fields' values for calculation in search
    setSystemValues(request, appfields, sqlstmtCopy);

    // set selected attribute for multiple selection field
    setSelectedForAdvSearch(appfields, attr);

    // set name/id to "noclass" so grey will be removed from these field names
    setGreyNames(appfields, attr);

    // records stays empty when the query is skipped, so calculation, formatting and rendering
    // still run, on an empty list.
    List records = new ArrayList();
    // The displayed SQL defaults to the session statement's text and is replaced by the SQL
    // actually run when the query executes.
    String dspsql = sqlstmt.sqlstmt;

    // Type 1 requests also skip the query and reach doAjaxRequest with an empty list.
    if (!hasError && authorized && attr.requestType != 1) { // only run query
                                                            // when there is no
                                                            // error
      CheckSecureBy(request, sqlstmtCopy, attr);

      QueryObj queryobj = new QueryObj();

      // With data suppressed, no query runs and runError is read from a QueryObj that never ran,
      // so the empty-list branch shows the please-make-selection message.
      boolean suppressData = Utils.suppressData(request, _appConfig.suppressDataOnStartup);
      if (!suppressData) {
        runQuery(queryobj, sqlstmtCopy, attr);

        records = queryobj.getListResult();
        dspsql = queryobj.getSql().sqlstmt;
      } else {
        setImageButtons(attr, 1, 1, 1, 1);
      }

      // A query error takes precedence over both empty-result messages.
      String runError = queryobj.getError();
      if (runError != null && runError.trim().length() > 0) {
        attr.setMessage(msgContent(queryobj.getError(), null));
      } else {
        if (records.size() == 0) {
          if (!suppressData) {
            attr.setMessage(msgContent("record-does-not-exist", null));
          } else {
            attr.setMessage(msgContent("please-make-selection", null));
          }
        }
      }

    }

    // Order matters: doCalculation fills CALCULA001_o, formatResult turns every _o value into its
    // formatted slot, and setReturnData reads those formatted values.
    doCalculation(request, records, appfields);

    formatResult(records, appfields);

    setReturnData(records, attr);

    if (attr.requestType == 1) {
      doAjaxRequest(request, response, attr, appfields);
      return;
    }

    // String requests that reach this point are dropdown requests; they get the option list built
    // from the rows instead of a page.
    if (Constants.stringRequest(attr.requestType)) {
      List drops = dropdownColumn(records, appfields);
      String dropdownList = dropdownList(drops, request);
      sendStringToHttpRequester(response, dropdownList);
      return;
    }

    // Type 101 gets a JavaScript object built from the first row only.
    if (attr.requestType == 101) {
      String rowScript = firstRow(records, appfields);
      sendStringToHttpRequester(response, rowScript);
      return;
    }

    Map pageDataMap = setDataForPage(records, request, response);
    int rows = records.size();
    // Templates get the first and last rows as row0 and row; with no rows both are empty Fields,
    // so templates see blank strings rather than missing values.
    Field first = rows > 0 ? (Field) records.get(0) : new Field();
    Field last = rows > 0 ? (Field) records.get(rows - 1) : new Field();
    pageDataMap.put("row0", first);
    pageDataMap.put("row", last);
    pageDataMap.put("page", attr);
    pageDataMap.put("view_select_list", myView.viewSelectList);

    // set other variables needed at several places in a page
    setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);

    // set debug data
    setDebugData(dspsql, attr, request);

    PageMaker pageMaker = new PageMaker();
    String userSkeleton = _skeleton;
    // A non-blank page name on attr replaces the default skeleton.
    if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) { // for a custom
                                                                                // page
      userSkeleton = attr.getPageName();
    }

    StringWriter writer = new StringWriter();
    String path = getServletContext().getRealPath("");
    String msg =
        pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path,
            attr.getPreview());

    // A message from makePage fails the request only when nothing was written; if output exists
    // the page is still sent.
    if (msg != null && writer.toString().length() == 0) {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
          "Application failed for reason: " + msg);
      return;
    }

    String pageOutput = transformHtml(writer, attr, pageDataMap, request);

    Utils.sendPage(pageOutput, request, response, getServletContext(), attr.getDebug());

    cleanup(request, response);

    log.info("  -----> " + _library + "/" + _appName + " ends.");
  }

  /**
   * Sets the app identity that doGet uses in its log lines, the user-view key and the page lookup,
   * and binds _query to Mapper so each result row becomes a Field.
   */
  public void initApplicationAttributes() {
    _appName = "I00180";
    _appNumber = 180;

    _library = "DORRELIO";

    _query = new DbQuery(new Mapper());
  }

  /**
   * The six rls_/val_ setters must run before setAdvSearchValues, which reads them; a missing
   * parameter becomes "". Each field's value is then the request parameter of the same name, or
   * null when absent.
   */
  List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
    List appfields = attr.appFields();
    setFieldsAttr(req, attr, appfields);

    // set two sets of parameter values for advance search by each search input
    attr.setRls_USRPRF(getRequestParam(req, "rls_USRPRF", ""));
    attr.setVal_USRPRF(getRequestParam(req, "val_USRPRF", ""));
    attr.setRls_WRKLIB(getRequestParam(req, "rls_WRKLIB", ""));
    attr.setVal_WRKLIB(getRequestParam(req, "val_WRKLIB", ""));
    attr.setRls_CALCULA001(getRequestParam(req, "rls_CALCULA001", ""));
    attr.setVal_CALCULA001(getRequestParam(req, "val_CALCULA001", ""));

    attr.setAdvSearchValues(appfields);

    Iterator iter = appfields.iterator();
    while (iter.hasNext()) {
      AppField fld = (AppField) iter.next();
      fld.value = getRequestParam(req, fld.name, null);
    }
    return appfields;
  }

  /**
   * Fills CALCULA001_o on every row with the result of constCalc for *USER and the library, passed
   * through htmlChar; constCalc gets the same arguments for each row.
   */
  void doCalculation(HttpServletRequest req, List rows, List appfields) {
    // set calculated fields on each row
    CalcUtil util = new CalcUtil();
    String workFld = "";
    String CALCULA001 = "";
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field row = (Field) iter.next();
      row.setCALCULA001_o(util.htmlChar(CALCULA001));
      CALCULA001 = util.constCalc(req, "*USER", _library);
      row.setCALCULA001_o(util.htmlChar(CALCULA001));
    }
  }

  /**
   * Stores the constCalc result as the CALCULA001 field value, then setCalcInSqlObj applies
   * calculated field values to the statement; doGet calls this on the copy that is about to run.
   */
  void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {

    CalcUtil util = new CalcUtil();
    String val = "";
    val = util.constCalc(req, "*USER", _library);
    CalcSystemValue.setValue(appfields, "CALCULA001", val);

    CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
  }

  /**
   * Passes each raw _o value through NumberFormat with that field's settings from appfields and
   * stores the result in the plain slot, which fieldValue, dropdowns and templates read.
   */
  void formatResult(List rows, List appfields) {
    // set formatted number and date
    FormatNumber fmt = new NumberFormat();
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field row = (Field) iter.next();
      row.setUSRPRF(fmt.format(row.getUSRPRF_o(), "USRPRF", appfields));
      row.setWRKLIB(fmt.format(row.getWRKLIB_o(), "WRKLIB", appfields));
      row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));

    }
  }

  /**
   * Example: one row with USRPRF A, WRKLIB B and CALCULA001 C gives var
   * matchRow={"USRPRF":'A',"WRKLIB":'B',"CALCULA001":'C'}; once the trailing comma is cut; with no
   * rows the result is var matchRow={};.
   */
  String firstRow(List rows, List appfields) { // first row as a javascript object
    FormatNumber fmt = new NumberFormat();
    String val = "";
    String str = "var matchRow={";
    Iterator iter = rows.iterator();
    if (iter.hasNext()) {
      Field row = (Field) iter.next();
      val = fmt.format(row.getUSRPRF_o(), "USRPRF", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      str += "\"USRPRF\":'" + val + "',";

      val = fmt.format(row.getWRKLIB_o(), "WRKLIB", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      str += "\"WRKLIB\":'" + val + "',";

      val = fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      str += "\"CALCULA001\":'" + val + "',";

    }
    // A trailing comma is left only after a row's last entry; the empty prefix ends with {, so
    // nothing is cut there.
    str = str.trim();
    if (str.endsWith(",")) {
      str = str.substring(0, str.length() - 1);
    }
    str += "};";

    return str;
  }

  /**
   * The same ReturnDataField objects serve every row, so each row's values are set first and then
   * serialized by arrayData into that row's rtndata before the next row overwrites them.
   */
  void setReturnData(List rows, PageAttr attr) {
    if (!attr.returnData.needReturnData()) {
      return;
    }
    List returnFlds = attr.returnData.getReturnData();
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field row = (Field) iter.next();
      int n = returnFlds.size();
      for (int i = 0; i < n; i++) {
        ReturnDataField rdf = (ReturnDataField) returnFlds.get(i);
        rdf.setValue(fieldValue(rdf.getSafieldName(), row));
      }
      row.setRtndata(attr.returnData.arrayData());
    }
  }

  /**
   * Names are matched exactly; an unknown name is logged and yields "", so dropdown and
   * return-data building carry on.
   */
  String fieldValue(String name, Field row) {
    if (name.equals("USRPRF")) {
      return row.getUSRPRF();
    }

    if (name.equals("WRKLIB")) {
      return row.getWRKLIB();
    }

    if (name.equals("CALCULA001")) {
      return row.getCALCULA001();
    }

    // don't throw exception, just log the error and return blank value
    log.info("no such fld: " + name + " in retrieval. return blank.");
    return "";
  }

  /**
   * Builds one [value, text] array per row from the configured listValue and listDesc fields. When
   * one of them comes out null, the other fills both slots, e.g. listValue USRPRF alone gives [u,
   * u]; when both come out null, as when neither is configured, USRPRF and WRKLIB are used.
   */
  List dropdownColumn(List rows, List appfields) {
    // list of arrays, in each array, first is value, then description/text

    List cols = new ArrayList();

    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      String[] arr = new String[2];
      Field row = (Field) iter.next();
      if (_appConfig.listValue != null) {
        arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue, row));
      }
      if (_appConfig.listDesc != null) {
        arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc, row));
      }

      if (arr[0] != null && arr[1] != null) {
        cols.add(arr);
        continue;
      }

      if (arr[0] == null && arr[1] != null) { // use text for value
        arr[0] = arr[1];
        cols.add(arr);
        continue;
      }

      if (arr[0] != null && arr[1] == null) { // use value for text
        arr[1] = arr[0];
        cols.add(arr);
        continue;
      }

      if (arr[0] == null && arr[1] == null) { // use first two fields
        if (arr[0] != null && arr[1] != null) {
          cols.add(arr);
          continue;
        }

        if (arr[0] == null && arr[1] != null) { // use text for value
          arr[0] = arr[1];
          cols.add(arr);
          continue;
        }

        if (arr[0] != null && arr[1] == null) { // use value for text
          arr[1] = arr[0];
          cols.add(arr);
          continue;
        }

        arr[0] = row.getUSRPRF();
        arr[1] = row.getWRKLIB();

        cols.add(arr);
      }
    }
    return cols;
  }

  /**
   * Maps columns by position: column 1 to USRPRF_o and column 2 to WRKLIB_o; CALCULA001 is not
   * read from the result but computed in doCalculation.
   */
  static class Mapper extends ResultMapper {
    @Override
    public Object mapRow(ResultSet rs, int index) throws SQLException {
      Field row = new Field();

      row.setUSRPRF_o(rs.getString(1));
      row.setWRKLIB_o(rs.getString(2));

      return row;
    }

    /**
     * Returns a zero BigDecimal in place of null, else the argument itself.
     */
    BigDecimal checkNull(BigDecimal bd) {
      return bd == null ? new BigDecimal(0) : bd;
    }
  }

  /**
   * One result row. Each value exists twice: the _o field holds the raw or calculated value, the
   * plain field its formatted form set by formatResult; all start as "".
   */
  public static class Field {
    private String USRPRF = "";
    private String USRPRF_o = "";
    private String WRKLIB = "";
    private String WRKLIB_o = "";
    private String CALCULA001 = "";
    private String CALCULA001_o = "";

    /**
     * Serialized return data for the row, set by setReturnData; stays "[]" when no return data is
     * needed.
     */
    private String rtndata = "[]"; // array of array

    public Field() {
      super();
    }


    public String getUSRPRF() {
      return USRPRF;
    }

    public void setUSRPRF(String str) {
      USRPRF = str;
    }

    public String getUSRPRF_o() {
      return USRPRF_o;
    }

    public void setUSRPRF_o(String str) {
      USRPRF_o = str;
    }

    public String getWRKLIB() {
      return WRKLIB;
    }

    public void setWRKLIB(String str) {
      WRKLIB = str;
    }

    public String getWRKLIB_o() {
      return WRKLIB_o;
    }

    public void setWRKLIB_o(String str) {
      WRKLIB_o = str;
    }

    public String getCALCULA001() {
      return CALCULA001;
    }

    public void setCALCULA001(String str) {
      CALCULA001 = str;
    }

    public String getCALCULA001_o() {
      return CALCULA001_o;
    }

    public void setCALCULA001_o(String str) {
      CALCULA001_o = str;
    }

    public String getRtndata() {
      return rtndata;
    }

    public void setRtndata(String rtndata) {
      this.rtndata = rtndata;
    }
  }

  /**
   * Per-request page attributes: a relation and a value for advanced search on each of the three
   * fields, plus the table setup setFiles makes in the constructor.
   */
  public static class Page extends PageAttr {

    // advance searching parameters
    // relation, value pairs
    private String rls_USRPRF = "";
    private String val_USRPRF = "";
    private String rls_WRKLIB = "";
    private String val_WRKLIB = "";
    private String rls_CALCULA001 = "";
    private String val_CALCULA001 = "";


    public Page() {
      super();
      setFiles();
    }

    /**
     * Hands each field's relation/value pair to setSearchValue; call it after the six setters, as
     * applyRequestsToAppfields does.
     */
    public void setAdvSearchValues(List fields) {
      setSearchValue(fields, "USRPRF", rls_USRPRF, val_USRPRF);
      setSearchValue(fields, "WRKLIB", rls_WRKLIB, val_WRKLIB);
      setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);
    }

    public String getRls_USRPRF() {
      return rls_USRPRF;
    }

    public void setRls_USRPRF(String rls) {
      rls_USRPRF = rls;
    }

    public String getVal_USRPRF() {
      return val_USRPRF;
    }

    public void setVal_USRPRF(String val) {
      val_USRPRF = val;
    }

    public String getRls_WRKLIB() {
      return rls_WRKLIB;
    }

    public void setRls_WRKLIB(String rls) {
      rls_WRKLIB = rls;
    }

    public String getVal_WRKLIB() {
      return val_WRKLIB;
    }

    public void setVal_WRKLIB(String val) {
      val_WRKLIB = val;
    }

    public String getRls_CALCULA001() {
      return rls_CALCULA001;
    }

    public void setRls_CALCULA001(String rls) {
      rls_CALCULA001 = rls;
    }

    public String getVal_CALCULA001() {
      return val_CALCULA001;
    }

    public void setVal_CALCULA001(String val) {
      val_CALCULA001 = val;
    }

    /**
     * Builds a new list on each call. USRPRF and WRKLIB are key fields sorted ascending;
     * CALCULA001 gets its calculation setup through setCalc, and addLogicals runs only after the
     * three are added.
     */
    public List appFields() {
      AppField fld = null;
      List fields = new ArrayList();

      fld = new AppField("USRPRF", 10, "  ", "B", "", "", 1, "", "USRPRF", "");
      fld.setKey(1, "ASC", null, null);
      fields.add(fld);

      fld = new AppField("WRKLIB", 50, "  ", "B", "", "", 1, "", "Working Dictionary", "");
      fld.setKey(1, "ASC", null, null);
      fields.add(fld);


      // field returned from calculation
      fld = new AppField("CALCULA001", 50, "  ", "Y", "", "", 0, "", "username", "");
      fld.setCalc(false, "*USER", "sys", "N");
      fields.add(fld);

      // read other logical field names as appfields
      addLogicals(fields);

      return fields;
    }

    /**
     * One base table with alias T01, no joins or logical files, and one where row: T01.USRPRF EQ
     * &CALCULA001, joined by AND. sqlFiles keeps the base table at index 0 and any join tables
     * after it, in order.
     */
    void setFiles() {
      String sqlFile = "MRCAPPLLIB.MRCPRDCT T01";
      boolean hasJoinFile = false;

      String[] sqlJoinFile = null;
      String[] sqlJoins = null;
      String sqlJoinType = null;

      String[] logicals = new String[0];
      String[] logicalFields = new String[0];

      // sql files construction
      String[][] sqlWhere =
          new String[][] {{"T01.USRPRF", "EQ", "&CALCULA001", "AND", " "},};


      // construct (or add on) SQL instances
      sqlFiles = new ArrayList();
      sqlFiles.add(0, sqlFile);

      if (sqlJoinFile != null) {
        for (int i = 0; i < sqlJoinFile.length; i++) {
          sqlFiles.add(i + 1, sqlJoinFile[i]);
        }
      }

      this.sqlJoinType = sqlJoinType;
      this.sqlJoins = sqlJoins;
      this.sqlWhere = sqlWhere;
      this.logicals = logicals;
      this.logicalFields = logicalFields;
    }
  }
}

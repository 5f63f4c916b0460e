/*
 * Serves a retrieval page over one table whose six columns include CALCULA001, which SQL computes
 * from UDFLIB and UDFPGM. Each GET fills a Page with the request's search values. It then runs the
 * user-defined view, config and security checks, and chooses a SQL statement. The statement is run
 * through Mapper into Field rows, formatted, and rendered through a PageMaker template, or
 * returned as a string for dropdown requests. The SQL statement is kept in the session under
 * _sessionKeyForStmt between requests, so a non-first-time request relies on an earlier first-time
 * request having stored it.
 */
package GARTANIA;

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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Retrieval servlet whose per-request state lives in a Page and a list of AppFields; the SQL
 * statement is the only state carried between requests, and it is carried in the session.
 */
public class I00005s extends RetrievalServlet {
  private Logger log = LogManager.getLogger(I00005s.class);
  /**
   * Ends early, with no page, after a request error, a view redirect, a config error (500), a
   * non-dropdown string request, or an AJAX dropdown when ajaxitems is 0. Otherwise it queries
   * when authorized and error-free, then renders either a dropdown string or a full page.
   */
  public void doGet(HttpServletRequest request,
                   HttpServletResponse response)
                   throws ServletException, IOException {
    log.info("=====> "+_library +"/"+ _appName+ " starts...");

    Page attr = new Page();
    // Builds the fields and copies search and field values from the request into attr and
    // appfields before any later step reads them.
    List appfields = applyRequestsToAppfields(request, response, attr);
    
    String requestError = getRequests(request, response, attr);
    if (requestError != null) return;
    HttpSession session = request.getSession();
    ServletContext context = getServletContext();
    // The view key is library, dot, app name and "s", for example "GARTANIA.I00005s".
    UserDefinedView myView = new UserDefinedView(request, response, context, _library +"."+_appName+"s", getVisitor(request).getLoginUser());
    // A nonzero result means the view handled the response itself, so nothing more may be written.
    int redirected = myView.runUserDefinedView(session);
    if (redirected != 0) return;
    
    // A new session has no stored statement, so it must take the first-time branch below, which
    // creates and stores one.
    if (session.isNew()) attr.isFirstTime = true;
    // init=1 clears PageMaker and reloads the app config before checkReload and the config error
    // test read it.
    if (attr.init == 1) {
      PageMaker.reset();
      loadAppConfig(null, null);
    }
    checkReload(attr, request);
    if (_appConfig.errorMsg != null) {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+_appConfig.errorMsg);
      return;
    }
    // Dropdown string requests are not returned here; they fall through to run the query and are
    // answered near the end of this method.
    if (Constants.stringRequest(attr.requestType)) {
      if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0 ) return;
      if (!Constants.dropdownRequest(attr.requestType)) {
        doStringRequest(request, response, attr, appfields);
        return;
      }
    }
    // isimport=y forces the first-time path, so the statement and default sort are rebuilt, and it
    // clears any user action.
    String isImport = getRequestParam(request, "isimport", null);
    if (isImport != null && isImport.equals("y")) {
      attr.userAction = 0;
      attr.isFirstTime = true;
    }

    boolean authorized = true;
    // Any result other than "OK" becomes the page message, and the query is skipped later while
    // authorized is false.
    String appSec = appSec(request, _library, _appName);
    if (!appSec.equals("OK")) {
      authorized = false;
      attr.setMessage(appSec);
      setImageButtons(attr, 1, 1, 1, 1);
    }

    boolean hasError = false;
    SqlStatement sqlstmt = null;
    SqlStatement sqlstmtCopy = null;
    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
    // On a first-time request sqlstmtCopy refers to the same object as sqlstmt, so the URL changes
    // from changeForUrl are also in the statement stored in the session.
    if (attr.isFirstTime) {
      sqlstmt = getInitSql(attr);
      sqlstmtCopy = sqlstmt;
      sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
      session.setAttribute(_sessionKeyForStmt, sqlstmt);
      // The default sort comes from the first key field; in appFields, UDFNAM is the field given a
      // key, with ASC order.
      AppField firstKey = AppField.firstKey(appfields);
      attr.setSort_column(firstKey.name);
      attr.setSort_type(firstKey.key.getAscDesc());
    } else {
      // Cloning lets posted input change only the working copy; the session statement changes only
      // where it is explicitly stored again.
      sqlstmt = (SqlStatement)session.getAttribute(_sessionKeyForStmt);
      sqlstmtCopy = (SqlStatement)sqlstmt.clone();
      String ajaxFld = null;
      sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
      // With no input, no slnk, no extSql, and either no stored order-by or action 99 equal to 0,
      // the working statement falls back to the initial SQL, which is also stored.
      if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null 
          && (!sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0)) {
        sqlstmtCopy = getInitSql(attr);
        if (getAction(request, 99) == 0) {}
        session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
      }
      // Validation errors put the error field's message on the page and block the query at the
      // authorized/error test below.
      hasError = _formEditor.check(appfields);
      if (hasError) {
        AppField fld = AppField.errorField(appfields);
        attr.setMessage(msgContent(fld.editError, fld.desc));
        setImageButtons(attr, 1, 1, 1, 1);
      }
    }
    // For reorder "Y", changeOrderby receives the new column, the previous column and the
    // requested type, and returns the type to show. The reordered statement is stored so later
    // pages keep that order.
    if (attr.reorder != null && attr.reorder.equals("Y")) {
      attr.setSort_type(getRequestParam(request, "sort_typ", ""));
      String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
      attr.setSort_column(attr.getCur_sort_col());
      attr.setSort_type(lastSortType);
      session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
    }

    // Runs on the working statement after any sort change and before CheckSecureBy and runQuery.
    setSystemValues(request, appfields, sqlstmtCopy);
    setSelectedForAdvSearch(appfields, attr);
    setGreyNames(appfields, attr);

    // Stays empty when the query is skipped, so formatting and rendering still run, over no rows.
    List records = new ArrayList();
    // Debug SQL defaults to the stored statement's text and is replaced by the executed SQL only
    // when the query runs.
    String dspsql = sqlstmt.sqlstmt;
    if (!hasError && authorized) {
      CheckSecureBy(request, sqlstmtCopy, attr);
      QueryObj queryobj = new QueryObj();
      runQuery(queryobj, sqlstmtCopy, attr);
      records = queryobj.getListResult();
      // A query error message takes priority over the empty-result message.
      String runError = queryobj.getError();
      if (runError != null && runError.trim().length() >0)
        attr.setMessage(msgContent(queryobj.getError(), null));
      else if (records.size() == 0) 
          attr.setMessage(msgContent("record-does-not-exist", null));
      dspsql = queryobj.getSql().sqlstmt;
    }

    // Order matters: formatResult fills the display values that setReturnData and dropdownColumn
    // read through fieldValue.
    doCalculation(request, records, appfields);
    formatResult(records, appfields);
    setReturnData(records, attr);

    // Dropdown requests that reached this point get the value/description pairs as a string, with
    // no page rendering.
    if (Constants.stringRequest(attr.requestType)) {
      List drops = dropdownColumn(records, appfields);
      String dropdownList = dropdownList(drops, request);
      sendStringToHttpRequester(response, dropdownList);
      return;

    }

    Map pageDataMap = setDataForPage(records, request, response);
    int rows = records.size();
    // With no rows, empty Field objects stand in, so the template sees empty strings and "[]"
    // instead of missing row0 and row entries.
    Field firstRow = rows > 0 ? (Field)records.get(0) : new Field();
    Field lastRow  = rows > 0 ? (Field)records.get(rows-1) : new Field();
    pageDataMap.put("row0", firstRow);
    pageDataMap.put("row",  lastRow);
    pageDataMap.put("page", attr);
    pageDataMap.put("view_select_list", myView.viewSelectList);
    setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);
    setDebugData(dspsql, attr, request);
    PageMaker pageMaker = new PageMaker();
    String userSkeleton = _skeleton;
    // A non-blank page name from the request replaces the default skeleton template.
    if (attr.getPageName() != null && attr.getPageName().trim().length() > 0)
       userSkeleton = attr.getPageName();
    StringWriter writer = new StringWriter();
    String path = getServletContext().getRealPath("");
    String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path, attr.getPreview());
    // An error message ends in a 500 only when nothing was written; if the writer holds output,
    // the page is still sent.
    if ((msg != null) && (writer.toString().length() == 0)) {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+msg);
      return;
    }
    Utils.sendPage(writer.toString(), request, response, getServletContext(), attr.getDebug());
    cleanup(request, response);
    log.info("  -----> "+_library +"/"+ _appName+ " ends.");
  }
  /**
   * Sets the identity used in log lines, the view key and makePage, and binds the query to Mapper
   * for row building.
   */
  public void initApplicationAttributes() {
    _appName    = "I00005";
    _appNumber  = 5;
    _library    = "GARTANIA";
    _query      = new DbQuery(new Mapper());
  }
  /**
   * Each rls_/val_ parameter defaults to "" when absent, while each field value defaults to null.
   * The setters must run before setAdvSearchValues, which reads them.
   */
  List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
    List appfields = attr.appFields();
    setFieldsAttr(req, attr, appfields);
    attr.setRls_UDFNAM(getRequestParam(req, "rls_UDFNAM", ""));
    attr.setVal_UDFNAM(getRequestParam(req, "val_UDFNAM", ""));
    attr.setRls_UDFDSC(getRequestParam(req, "rls_UDFDSC", ""));
    attr.setVal_UDFDSC(getRequestParam(req, "val_UDFDSC", ""));
    attr.setRls_UDFPGM(getRequestParam(req, "rls_UDFPGM", ""));
    attr.setVal_UDFPGM(getRequestParam(req, "val_UDFPGM", ""));
    attr.setRls_UDFLIB(getRequestParam(req, "rls_UDFLIB", ""));
    attr.setVal_UDFLIB(getRequestParam(req, "val_UDFLIB", ""));
    attr.setRls_CALCULA001(getRequestParam(req, "rls_CALCULA001", ""));
    attr.setVal_CALCULA001(getRequestParam(req, "val_CALCULA001", ""));
    attr.setRls_UDFTYP(getRequestParam(req, "rls_UDFTYP", ""));
    attr.setVal_UDFTYP(getRequestParam(req, "val_UDFTYP", ""));
    attr.setAdvSearchValues(appfields);
    Iterator iter = appfields.iterator();
    while (iter.hasNext()) {
      AppField fld = (AppField)iter.next();
      fld.value = getRequestParam(req, fld.name, null);
    }
    return appfields;
  }
  void doCalculation(HttpServletRequest req, List rows, List appfields) {
    CalcUtil calc = new CalcUtil();
    String workFld = "";
    String CALCULA001  = "";
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field row = (Field)iter.next();
      CALCULA001 = row.getCALCULA001_o();
    }
  }   
  /**
   * Hands the fields and the working statement to CalcSystemValue.setCalcInSqlObj before the query
   * runs.
   */
  void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
    CalcUtil calc = new CalcUtil();
    String val = "";
    CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
  }
  /**
   * Reads the raw _o values and writes the formatted result into the display field of the same
   * name; the _o values stay unchanged.
   */
  void formatResult(List rows, List appfields) {
    FormatNumber  fmt = new NumberFormat();
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field row = (Field)iter.next();
      row.setUDFNAM(fmt.format(row.getUDFNAM_o(), "UDFNAM", appfields));
      row.setUDFDSC(fmt.format(row.getUDFDSC_o(), "UDFDSC", appfields));
      row.setUDFPGM(fmt.format(row.getUDFPGM_o(), "UDFPGM", appfields));
      row.setUDFLIB(fmt.format(row.getUDFLIB_o(), "UDFLIB", appfields));
      row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
      row.setUDFTYP(fmt.format(row.getUDFTYP_o(), "UDFTYP", appfields));
    }
  }
  /**
   * For each row, the return fields are filled from that row's formatted values, and the arrayData
   * result is stored on the row. Without return data, rows keep the default "[]".
   */
  void setReturnData(List rows, PageAttr attr) {
    if (!attr.returnData.needReturnData()) return;
    List returnFlds = attr.returnData.getReturnData();
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field row = (Field)iter.next();
      int n = returnFlds.size();
      for (int i = 0; i < n; i++) {
        ReturnDataField rdf = (ReturnDataField)returnFlds.get(i);
        rdf.setValue(fieldValue(rdf.getSafieldName(), row));
      }
      row.setRtndata(attr.returnData.arrayData());
    }
  }
  /**
   * Maps a field name to the row's formatted value. An unknown name is logged and gives "", so
   * callers never receive null for a bad name.
   */
  String fieldValue(String name, Field row) {
    if (name.equals("UDFNAM"))  return row.getUDFNAM();
    if (name.equals("UDFDSC"))  return row.getUDFDSC();
    if (name.equals("UDFPGM"))  return row.getUDFPGM();
    if (name.equals("UDFLIB"))  return row.getUDFLIB();
    if (name.equals("CALCULA001"))  return row.getCALCULA001();
    if (name.equals("UDFTYP"))  return row.getUDFTYP();
    log.info("no such fld: "+name+" in retrieval. return blank.");
    return "";
  }
  /**
   * Builds a value/description pair per row from listValue and listDesc. If one side is null, it
   * copies the other; for example, listValue UDFNAM with no listDesc gives the pair {UDFNAM,
   * UDFNAM}. If both are null, the pair falls back to UDFNAM and UDFDSC.
   */
  List dropdownColumn(List rows, List appfields) {
    List cols = new ArrayList();
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      String[] arr = new String[2];
      Field row = (Field)iter.next();
      if (_appConfig.listValue != null)
        arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue, row));
      if (_appConfig.listDesc != null)
        arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc, row));
      if (arr[0] != null && arr[1] != null) {
        cols.add(arr);
      } else if (arr[0] == null && arr[1] != null) {
        arr[0] = arr[1];
        cols.add(arr);
      } else if (arr[0] != null && arr[1] == null) {
        arr[1] = arr[0];
        cols.add(arr);
      } else if (arr[0] == null && arr[1] == null) {
        if (arr[0] != null && arr[1] != null) {
        cols.add(arr);
      } else if (arr[0] == null && arr[1] != null) {
        arr[0] = arr[1];
        cols.add(arr);
      } else if (arr[0] != null && arr[1] == null) {
        arr[1] = arr[0];
        cols.add(arr);
      } else {
        arr[0] = row.getUDFNAM();
        arr[1] = row.getUDFDSC();
        cols.add(arr);
      }
      }
    }
    return cols;
  }
  /**
   * Reads result columns 1 to 6 by position into the raw _o values. The positions follow the field
   * order in appFields, so reordering one without the other puts data in the wrong fields.
   */
  static class Mapper extends ResultMapper {
    @Override
    public Object mapRow(ResultSet rs, int i) throws SQLException {
      Field row = new Field();
      row.setUDFNAM_o(rs.getString(1));
      row.setUDFDSC_o(rs.getString(2));
      row.setUDFPGM_o(rs.getString(3));
      row.setUDFLIB_o(rs.getString(4));
      row.setCALCULA001_o(rs.getString(5));
      row.setUDFTYP_o(rs.getString(6));
      return row;
    }
    BigDecimal checkNull(BigDecimal bd) {
      return bd == null ? new BigDecimal(0) : bd;
    }
  }
  /**
   * Holds one result row twice: the _o values as read by Mapper, and the display values that
   * formatResult fills. Every value starts as "", so empty rows render blank.
   */
  public static class Field {
    private String UDFNAM  = "";
    private String UDFNAM_o  = "";
    private String UDFDSC  = "";
    private String UDFDSC_o  = "";
    private String UDFPGM  = "";
    private String UDFPGM_o  = "";
    private String UDFLIB  = "";
    private String UDFLIB_o  = "";
    private String CALCULA001  = "";
    private String CALCULA001_o  = "";
    private String UDFTYP  = "";
    private String UDFTYP_o  = "";
    /**
     * Defaults to an empty JSON-style array until setReturnData stores return data.
     */
    private String rtndata = "[]";
    public  Field () {}
    public  String getUDFNAM() { return UDFNAM; }
    public  void   setUDFNAM(String value) { UDFNAM = value; }
    public  String getUDFNAM_o() { return UDFNAM_o; }
    public  void   setUDFNAM_o(String value) { UDFNAM_o = value; }
    public  String getUDFDSC() { return UDFDSC; }
    public  void   setUDFDSC(String value) { UDFDSC = value; }
    public  String getUDFDSC_o() { return UDFDSC_o; }
    public  void   setUDFDSC_o(String value) { UDFDSC_o = value; }
    public  String getUDFPGM() { return UDFPGM; }
    public  void   setUDFPGM(String value) { UDFPGM = value; }
    public  String getUDFPGM_o() { return UDFPGM_o; }
    public  void   setUDFPGM_o(String value) { UDFPGM_o = value; }
    public  String getUDFLIB() { return UDFLIB; }
    public  void   setUDFLIB(String value) { UDFLIB = value; }
    public  String getUDFLIB_o() { return UDFLIB_o; }
    public  void   setUDFLIB_o(String value) { UDFLIB_o = value; }
    public  String getCALCULA001() { return CALCULA001; }
    public  void   setCALCULA001(String value) { CALCULA001 = value; }
    public  String getCALCULA001_o() { return CALCULA001_o; }
    public  void   setCALCULA001_o(String value) { CALCULA001_o = value; }
    public  String getUDFTYP() { return UDFTYP; }
    public  void   setUDFTYP(String value) { UDFTYP = value; }
    public  String getUDFTYP_o() { return UDFTYP_o; }
    public  void   setUDFTYP_o(String value) { UDFTYP_o = value; }
    public  String getRtndata() { return rtndata; }
    public  void   setRtndata(String rtndata) { this.rtndata = rtndata; }
  }
  /**
   * Carries the advanced-search rule and value for each of the six fields; the constructor calls
   * setFiles so the table settings exist before any query.
   */
  public static class Page extends PageAttr {
    private String rls_UDFNAM = "";
    private String val_UDFNAM = "";
    private String rls_UDFDSC = "";
    private String val_UDFDSC = "";
    private String rls_UDFPGM = "";
    private String val_UDFPGM = "";
    private String rls_UDFLIB = "";
    private String val_UDFLIB = "";
    private String rls_CALCULA001 = "";
    private String val_CALCULA001 = "";
    private String rls_UDFTYP = "";
    private String val_UDFTYP = "";
    public  Page() {
      setFiles();
    }
    /**
     * Passes the current rls_/val_ values, so it must run after the setters have copied them from
     * the request.
     */
    public  void setAdvSearchValues(List fields) {
      setSearchValue(fields, "UDFNAM", rls_UDFNAM, val_UDFNAM);
      setSearchValue(fields, "UDFDSC", rls_UDFDSC, val_UDFDSC);
      setSearchValue(fields, "UDFPGM", rls_UDFPGM, val_UDFPGM);
      setSearchValue(fields, "UDFLIB", rls_UDFLIB, val_UDFLIB);
      setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);
      setSearchValue(fields, "UDFTYP", rls_UDFTYP, val_UDFTYP);
    }
    public  String getRls_UDFNAM() { return rls_UDFNAM; }
    public  void   setRls_UDFNAM(String rls) { rls_UDFNAM = rls; }
    public  String getVal_UDFNAM() { return val_UDFNAM; }
    public  void   setVal_UDFNAM(String val) { val_UDFNAM = val; }
    public  String getRls_UDFDSC() { return rls_UDFDSC; }
    public  void   setRls_UDFDSC(String rls) { rls_UDFDSC = rls; }
    public  String getVal_UDFDSC() { return val_UDFDSC; }
    public  void   setVal_UDFDSC(String val) { val_UDFDSC = val; }
    public  String getRls_UDFPGM() { return rls_UDFPGM; }
    public  void   setRls_UDFPGM(String rls) { rls_UDFPGM = rls; }
    public  String getVal_UDFPGM() { return val_UDFPGM; }
    public  void   setVal_UDFPGM(String val) { val_UDFPGM = val; }
    public  String getRls_UDFLIB() { return rls_UDFLIB; }
    public  void   setRls_UDFLIB(String rls) { rls_UDFLIB = rls; }
    public  String getVal_UDFLIB() { return val_UDFLIB; }
    public  void   setVal_UDFLIB(String val) { val_UDFLIB = val; }
    public  String getRls_CALCULA001() { return rls_CALCULA001; }
    public  void   setRls_CALCULA001(String rls) { rls_CALCULA001 = rls; }
    public  String getVal_CALCULA001() { return val_CALCULA001; }
    public  void   setVal_CALCULA001(String val) { val_CALCULA001 = val; }
    public  String getRls_UDFTYP() { return rls_UDFTYP; }
    public  void   setRls_UDFTYP(String rls) { rls_UDFTYP = rls; }
    public  String getVal_UDFTYP() { return val_UDFTYP; }
    public  void   setVal_UDFTYP(String val) { val_UDFTYP = val; }
    /**
     * Builds a new list on every call. CALCULA001 is a calculated field, length 99, whose SQL
     * trims and joins library and program; for example, UDFLIB "LIB1" and UDFPGM "PGM1" give
     * "LIB1.PGM1".
     */
    public  List appFields() {
      AppField fld = null;
      List fields = new ArrayList();
      fld = new AppField("UDFNAM", 50,"  ", "B", " ", " ", 1, "", "UDFNAM", "");
      fld.setKey(1, "ASC", null, null);
      fields.add(fld);
      fld = new AppField("UDFDSC", 50,"  ", "B", " ", " ", 1, "", "UDFDSC", "");
      fields.add(fld);
      fld = new AppField("UDFPGM", 50,"  ", "O", " ", " ", 1, "", "UDFPGM", "");
      fields.add(fld);
      fld = new AppField("UDFLIB", 50,"  ", "O", " ", " ", 1, "", "UDFLIB", "");
      fields.add(fld);
      fld = new AppField("CALCULA001", 99,"  ", "Y", " ", " ", 0, "", "UDF Program", "");
      fld.setCalc(true, "sql calc", "sql", "N");
      fld.setCalc("", "TRIM(T01.[UDFLIB]) || '.' || TRIM(T01.[UDFPGM])");
      fields.add(fld);
      fld = new AppField("UDFTYP", 10,"  ", "B", " ", " ", 1, "", "UDFTYP", "");
      fields.add(fld);
      // addLogicals adds to the list after the six fixed fields, so their positions stay the same.
      addLogicals(fields);
      return fields;
    }
    /**
     * Sets one table with alias T01 and no joins. Because sqlJoinFile is null the join loop is
     * skipped and sqlFiles holds one entry, while logicals and logicalFields are empty arrays
     * rather than null.
     */
    void setFiles() {
      String sqlFile = "MRCAPPLLIB.MRCUDF01 T01";
      boolean hasJoinFile = false;
      String[] sqlJoinFile = null;
      String[] sqlJoins    = null;
      String sqlJoinType = null;
      String[] logicals = new String[0];
      String[] logicalFields = new String[0];
      String[][] sqlWhere = null;
      sqlFiles = new ArrayList();
      sqlFiles.add(0, sqlFile);
      if (sqlJoinFile != null)
        for (int i = 0; i < sqlJoinFile.length; i++)
          sqlFiles.add(i+1, sqlJoinFile[i]);
      this.sqlJoinType = sqlJoinType;
      this.sqlJoins = sqlJoins;
      this.sqlWhere = sqlWhere;
      this.logicals = logicals;
      this.logicalFields = logicalFields;
    }
  }
}

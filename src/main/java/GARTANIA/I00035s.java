/*
 * Serves a search-and-list page, or a dropdown string, over GARTANIA.FENNELIN03 left-outer-joined
 * to GARTANIA.FENNELIN01 on RECRD, returning the columns FIELD, RECRD and FILNM. doGet copies
 * request parameters into the AppField list and a Page, then builds or restores an SqlStatement.
 * It runs the query through DbQuery, whose Mapper turns each result row into a Field. It then
 * formats the rows, attaches return data, and sends either a dropdown list or a page rendered by
 * PageMaker. The HTTP session carries the SqlStatement between requests under _sessionKeyForStmt:
 * first-time requests create and store it, and later requests work on a clone and store it back
 * only when they rebuild or reorder it.
 */
package GARTANIA;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.IFormatNumber;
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
import com.jaldelor.util.Utils;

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

public class I00035s extends RetrievalServlet {
  private Logger log = LogManager.getLogger(I00035s.class);

  /**
   * The order of steps matters: parameters are applied before system requests and config checks,
   * the statement is built before input checks, and formatting runs before return data, because
   * setReturnData reads the formatted values.
   */
  public void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    log.info("=====> " + _library + "/" + _appName + " starts...");
    Page attr = new Page();
    List appfields = applyRequestsToAppfields(request, response, attr);
    // A non-null message means getRequests has already handled a system request, so nothing more
    // is written here.
    String requestMsg = getRequests(request, response, attr); //System request
    if (requestMsg != null)
      return;
    HttpSession session = request.getSession();
    // A new session has no stored statement, and the non-first-time branch reads that statement
    // from the session, so a fresh session must take the first-time path.
    if (session.isNew()) {
      attr.isFirstTime = true;
    }
    if (attr.init == 1) {
      PageMaker.reset();
      loadAppConfig(null, null); // Load Config fields for application
    }
    //Check reload
    checkReload(attr, request);
    // This is checked after any reload, so a config that failed to load answers every request with
    // HTTP 500 instead of running a query.
    if (_appConfig.errorMsg != null) {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
          "Application failed for reason: " + _appConfig.errorMsg);
      return;
    }
    //--Ajax rtrv process
    if (Constants.stringRequest(attr.requestType)) {
      if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN) {
        if (_appConfig.ajaxitems == 0)
          return; // Ajax not configed in application.
      }
      if (!Constants.dropdownRequest(attr.requestType)) {
        this.doStringRequest(request, response, attr, appfields);// return string in request
        return;
      }
    }
    //--browser process
    String isImport = getRequestParam(request, "isimport", null);
    // isimport=y forces the first-time path, so the statement is rebuilt from the URL and
    // userAction is reset to 0.
    if (isImport != null && isImport.equals("y")) {
      attr.userAction = 0;
      attr.isFirstTime = true;
    }
    boolean authorized = true;
    String appSec = this.appSec(request, _library, _appName);
    // Any result other than "OK" blocks the query further down, but the page is still rendered,
    // showing the security message.
    if (!appSec.equals("OK")) {
      authorized = false;
      attr.setMessage(appSec);//System Message
      setImageButtons(attr, 1, 1, 1, 1);
    }
    boolean hasError = false;
    SqlStatement sqlstmt = null; //Sql Statement in session
    SqlStatement sqlstmtCopy = null;  //Sql Statement applied parameters from users
    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
    //system build SQL
    if (attr.isFirstTime) {
      //URL includes pre-parameters, create sql statement by URL
      sqlstmt = getInitSql(attr);
      // Here the copy is the same object as the stored statement, so the URL parameters applied by
      // changeForUrl also end up in the session copy.
      sqlstmtCopy = sqlstmt;
      sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
      session.setAttribute(_sessionKeyForStmt, sqlstmt);
      // The default sort is the first key field; in appFields that is FIELD, keyed ascending.
      AppField firstKey = AppField.firstKey(appfields);
      attr.setSort_column(firstKey.name);
      attr.setSort_type(firstKey.key.getAscDesc());
    }
    else {
      sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
      // Working on a clone lets this request's search input change the query without touching the
      // stored statement, unless it is explicitly stored again below.
      sqlstmtCopy = (SqlStatement) sqlstmt.clone();

      String ajaxFld = null;
      sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
      //no search input: rebuild the initial sql
      if (!sqlstmtCopy.hasInput && attr.getSlnk()==0
          && sqlstmtCopy.extSql==null  //not sql from special servlet
          && !(sqlstmtCopy.storedForOrderby && getAction(request, 99)!=0)) {
        sqlstmtCopy = getInitSql(attr);
        if (getAction(request, 99)==0)
          attr.setCur_sort_col("");
        session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
      }
      //Input check
      hasError = _formEditor.check(appfields);

      // On an input error the message names the first failing field, and the query is skipped
      // further down.
      if (hasError) {
        AppField fld = AppField.errorField(appfields);
        attr.setMessage(msgContent(fld.editError, fld.desc));
        setImageButtons(attr, 1, 1, 1, 1);
      }
      //Reorder
      if (attr.reorder != null && attr.reorder.equals("Y")) {
        // changeOrderby returns the sort type it applied; the clicked column becomes the sort
        // column and paging restarts at page 1. Storing the statement keeps this order for later
        // requests.
        String lastSortType = sqlbuilder.changeOrderby(appfields,
            sqlstmtCopy, attr.getCur_sort_col(),
            attr.getSort_column(), attr.getSort_type());
        attr.setSort_column(attr.getCur_sort_col());
        attr.setSort_type(lastSortType);
        attr.setPageNum(1);
        session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
      }
    }
    setSystemValues(request, appfields, sqlstmtCopy);
    setSelectedForAdvSearch(appfields, attr);
    setGreyNames( appfields, attr);
    //Run Query
    List records = new ArrayList();
    // The debug SQL defaults to the stored statement and is replaced by the statement actually
    // executed when the query runs.
    String dspsql = sqlstmt.sqlstmt; //for debug
    if (!hasError && authorized) {
      CheckSecureBy(request, sqlstmtCopy, attr);
      QueryObj queryobj = new QueryObj();
      runQuery(queryobj, sqlstmtCopy, attr);
      records = queryobj.getListResult();
      String runError = queryobj.getError();
      // A query error message takes precedence over the "record-does-not-exist" message, which is
      // set only when the query succeeds with zero rows.
      if (runError != null && runError.trim().length() > 0) {
        attr.setMessage(msgContent(queryobj.getError(), null));
      }
      else if (records.size() == 0) {
        attr.setMessage(msgContent("record-does-not-exist", null));
      }
      dspsql = queryobj.getSql().sqlstmt; //for debug
    }

    //Calculation
    this.doCalculation(request, records, appfields);

    //Format
    this.formatResult(records, appfields);
    //Return Data
    this.setReturnData(records, attr);
    //For ajax drop down request, return here.
    if (Constants.stringRequest(attr.requestType)) {
      List drops = dropdownColumn(records, appfields);
      String dropdownList = dropdownList(drops, request);
      sendStringToHttpRequester(response, dropdownList);
      return;
    }
    //Set data for page
    Map pageDataMap = setDataForPage(records, request, response);
    int rows = records.size();
    // if there is no row, create a blank record.
    Field firstRow = rows > 0 ? (Field) records.get(0) : new Field();
    Field lastRow = rows > 0 ? (Field) records.get(rows - 1) : new Field();
    pageDataMap.put("row0", firstRow);
    pageDataMap.put("row", lastRow);
    pageDataMap.put("page", attr);
    this.setDebugData(dspsql, attr, request); //for debug
    //Create page
    PageMaker pageMaker = new PageMaker();
    String userSkeleton = _skeleton;
    // A non-blank page name from the request replaces the default skeleton.
    if (attr.getPageName() != null &&
        attr.getPageName().trim().length() > 0)
      userSkeleton = attr.getPageName();
    StringWriter writer = new StringWriter();
    String path = getServletContext().getRealPath("");
    //Create page
    String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path, attr.getPreview());
    // A message only fails the request when nothing was written; if some output exists, the page
    // is still sent.
    if (msg != null && writer.toString().length() == 0) {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
          "Application failed for reason: " + msg);
      return;
    }
    //send page
    Utils.sendPage(writer.toString(), request, response, this.getServletContext(), attr.getDebug());
    this.cleanup(request, response);
    log.info("  -----> " + _library + "/" + _appName + " ends.");
  }

  /**
   * Mapper is passed to DbQuery here, so every query result of this servlet is mapped into Field
   * rows.
   */
  public void initApplicationAttributes() {
    _appName = "I00035";
    _appNumber = 35;
    _library = "GARTANIA";
    _query = new DbQuery(new Mapper());
  }

  /**
   * The relation and value of each column's advanced search are read before setAdvSearchValues,
   * which reads those fields. Each AppField's value is then set from the parameter of the same
   * name, or null when that parameter is absent.
   */
  List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
    List appfields = attr.appFields();
    attr.setRls_FIELD(getRequestParam(req, "rls_FIELD", ""));
    attr.setVal_FIELD(getRequestParam(req, "val_FIELD", ""));
    attr.setRls_RECRD(getRequestParam(req, "rls_RECRD", ""));
    attr.setVal_RECRD(getRequestParam(req, "val_RECRD", ""));
    attr.setRls_FILNM(getRequestParam(req, "rls_FILNM", ""));
    attr.setVal_FILNM(getRequestParam(req, "val_FILNM", ""));
    attr.setAdvSearchValues(appfields);
    Iterator iter = appfields.iterator();
    while (iter.hasNext()) {
      AppField fld = (AppField) iter.next();
      fld.value = getRequestParam(req, fld.name, null);
    }
    return appfields;
  }

  void doCalculation(HttpServletRequest req, List rows, List appfields) {
    CalcUtil calc = new CalcUtil();
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field field = (Field) iter.next();
    }
  }

  ;

  void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
    CalcUtil util = new CalcUtil();
    String val = "";
    // The system values in appfields are written into the statement that will run, not into the
    // one stored in the session.
    CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
  }

  ;

  /**
   * Each raw database value (the _o field) is formatted by column name into the matching display
   * field, using the format rules found in appfields.
   */
  void formatResult(List rows, List appfields) {
    IFormatNumber fmt = new NumberFormat();
    Iterator iter = rows.iterator();
    //Format
    while (iter.hasNext()) {
      Field row = (Field) iter.next();
      row.setFIELD(fmt.format(row.getFIELD_o(), "FIELD", appfields));
      row.setRECRD(fmt.format(row.getRECRD_o(), "RECRD", appfields));
      row.setFILNM(fmt.format(row.getFILNM_o(), "FILNM", appfields));
    }
  }

  ;

  void setReturnData(List rows, PageAttr attr) {
    // For each row, every return field takes that row's formatted value, then the combined
    // arrayData result is stored in the row's rtndata. The same ReturnDataField objects are reused
    // for each row, so arrayData must be read before moving to the next row.
    if (!attr.returnData.needReturnData())
      return;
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
   * Only the three result column names are recognized; any other name is logged and yields an
   * empty string.
   */
  String fieldValue(String name, Field row) {
    if (name.equals("FIELD"))
      return row.getFIELD();
    else if (name.equals("RECRD"))
      return row.getRECRD();
    else if (name.equals("FILNM"))
      return row.getFILNM();
    else
      log.info("no such fld: " + name + " in retrieval. return blank.");
    return "";
  }

  ;

  /**
   * Because each arr starts with both slots null, every row falls to the last branch and yields a
   * pair with key FIELD and value FILNM, in row order. For example, two rows give two pairs.
   */
  List dropdownColumn(List rows, List appfields) {
    List cols = new ArrayList();
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      String[] arr = new String[2]; //0-key; 1-value
      Field row = (Field) iter.next();
      if (arr[0] != null && arr[1] != null)
        cols.add(arr);
      else if (arr[0] == null && arr[1] != null) {
        arr[0] = arr[1];
        cols.add(arr);
      }
      else if (arr[1] == null && arr[0] != null) {
        arr[1] = arr[0];
        cols.add(arr);
      }
      else {
        arr[0] = row.getFIELD();
        arr[1] = row.getFILNM();
        cols.add(arr);
      }
    }
    return cols;
  }

  /**
   * Columns are read by position, so the select list must return FIELD, RECRD and FILNM in that
   * order.
   */
  static class Mapper extends ResultMapper {

    public Object mapRow(ResultSet rs, int index) throws SQLException {
      Field row = new Field();
      row.setFIELD_o(rs.getString(1));
      row.setRECRD_o(rs.getString(2));
      row.setFILNM_o(rs.getString(3));
      return row;
    }

    /**
     * Turns a null BigDecimal into zero.
     */
    BigDecimal checkNull(BigDecimal bd) {
      return bd == null ? new BigDecimal(0) : bd;
    }
  }

  /**
   * Each column is held twice: the _o field keeps the raw database string, and the plain field
   * holds the formatted display value. rtndata starts as an empty JSON-style array "[]" until
   * setReturnData fills it.
   */
  public static class Field {
    private String FIELD = "";
    private String FIELD_o = "";
    private String RECRD = "";
    private String RECRD_o = "";
    private String FILNM = "";
    private String FILNM_o = "";
    private String rtndata = "[]";

    public String getFIELD() {
      return FIELD;
    }
    public void setFIELD(String FIELD) {
      this.FIELD = FIELD;
    }

    public String getFIELD_o() {
      return FIELD_o;
    }
    public void setFIELD_o(String FIELD_o) {
      this.FIELD_o = FIELD_o;
    }

    public String getRECRD() {
      return RECRD;
    }
    public void setRECRD(String RECRD) {
      this.RECRD = RECRD;
    }

    public String getRECRD_o() {
      return RECRD_o;
    }
    public void setRECRD_o(String RECRD_o) {
      this.RECRD_o = RECRD_o;
    }

    public String getFILNM() {
      return FILNM;
    }
    public void setFILNM(String FILNM) {
      this.FILNM = FILNM;
    }

    public String getFILNM_o() {
      return FILNM_o;
    }
    public void setFILNM_o(String FILNM_o) {
      this.FILNM_o = FILNM_o;
    }

    public String getRtndata() {
      return rtndata;
    }
    public void setRtndata(String rtndata) {
      this.rtndata = rtndata;
    }
  }

  /**
   * Holds per-column advanced-search relation and value pairs, and sets up the files, joins and
   * logicals of the query when it is constructed.
   */
  public static class Page extends PageAttr {
    //SearchValue
    private String rls_FIELD = "";
    private String val_FIELD = "";
    private String rls_RECRD = "";
    private String val_RECRD = "";
    private String rls_FILNM = "";
    private String val_FILNM = "";

    public Page() {
      setFiles();
    }

    /**
     * Uses the current rls and val fields, so their setters must run first, as
     * applyRequestsToAppfields does.
     */
    public void setAdvSearchValues(List fields) {
      setSearchValue(fields, "FIELD",rls_FIELD, val_FIELD);
      setSearchValue(fields, "RECRD",rls_RECRD, val_RECRD);
      setSearchValue(fields, "FILNM",rls_FILNM, val_FILNM);
    }

    //SearchValue
    public String getRls_FIELD() {
      return rls_FIELD;
    }
    public void setRls_FIELD(String rls) {
      rls_FIELD = rls;
    }
    public String getVal_FIELD() {
      return val_FIELD;
    }
    public void setVal_FIELD(String val) {
      val_FIELD = val;
    }

    //SearchValue
    public String getRls_RECRD() {
      return rls_RECRD;
    }
    public void setRls_RECRD(String rls) {
      rls_RECRD = rls;
    }
    public String getVal_RECRD() {
      return val_RECRD;
    }
    public void setVal_RECRD(String val) {
      val_RECRD = val;
    }

    //SearchValue
    public String getRls_FILNM() {
      return rls_FILNM;
    }
    public void setRls_FILNM(String rls) {
      rls_FILNM = rls;
    }
    public String getVal_FILNM() {
      return val_FILNM;
    }
    public void setVal_FILNM(String val) {
      val_FILNM = val;
    }

    /**
     * Defines three columns of length 50. FIELD is the only key (position 1, ascending), and doGet
     * uses it as the default sort.
     */
    public List appFields() {
      AppField fld = null;
      List fields = new ArrayList();
      fld = new AppField ("FIELD", 50, "  ", "B"," "," ",1, "","Field","");
      fld.setKey(1, "ASC", null, null);
      fields.add(fld);
      //
      fld = new AppField ("RECRD", 50, "  ", "O"," "," ",1, "","Record Format","");
      fields.add(fld);
      //
      fld = new AppField ("FILNM", 50, "  ", "B"," "," ",2, "","File Name","");
      fields.add(fld);
      //Logical File
      addLogicals(fields);
      return fields;
    }

    /**
     * sqlFiles holds the main file at index 0 and each join file after it, giving
     * ["GARTANIA.FENNELIN03 T01", "GARTANIA.FENNELIN01 T02"]. sqlJoins pairs with those join files
     * by index, here joining on RECRD. There are no logicals and no fixed where clause.
     */
    void setFiles() {
      String sqlFile = "GARTANIA.FENNELIN03 T01";
      boolean hasJoinFile = true;
      String sqlJoinType = " left outer join";
      String[] sqlJoinFile = {"GARTANIA.FENNELIN01 T02"};
      String[] sqlJoins = {"T01.RECRD=T02.RECRD "};
      String[] logicals = new String[0];
      String[] logicalFields=new String[0];
      String[][] sqlWhere =null;
      sqlFiles = new ArrayList();
      sqlFiles.add(0, sqlFile);
      if (sqlJoinFile != null)
        for (int i = 0; i < sqlJoinFile.length; i++)
          sqlFiles.add(i+1,sqlJoinFile[i]);

      this.sqlJoinType = sqlJoinType;
      this.sqlJoins = sqlJoins;
      this.sqlWhere = sqlWhere;
      this.logicals = logicals;
      this.logicalFields = logicalFields;
    }
  }
}

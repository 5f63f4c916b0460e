/*
 * Serves a paged, sortable list of user roles read from a single table, or the same rows as a
 * dropdown string. doGet copies request parameters into a Page and its AppField list, runs the
 * security check, then builds or restores the SqlStatement kept in the session under
 * _sessionKeyForStmt. On a first entry it builds a fresh statement; on later posts it works on a
 * clone, changed for filters and ordering. runQuery turns the page action into a first-row offset,
 * runs the query and sets the navigation buttons and counts. The rows are then formatted, given
 * return data, and rendered through PageMaker or sent back as a dropdown list.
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

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class I00025s extends RetrievalServlet {

  private Logger log = LogManager.getLogger(I00025s.class);

  /**
   * Handles every request end to end. It returns early, writing nothing itself, when getRequests
   * yields a message, when the app configuration holds an error, when AJAX dropdowns are off for
   * an AJAX dropdown request, and for string requests that are not dropdowns.
   */
  public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    log.info("=====> " + _library + "/" + _appName + " starts...");
    // 1 - Declare variables
    Page attr = new Page();
    // Field values and advanced-search attributes are read from the request before anything below
    // consults attr or appfields.
    List appfields = applyRequestsToAppfields(request, response, attr);
    String msg0 = getRequests(request, response, attr);
    // Any non-null message from getRequests ends this method before the session is touched.
    if (msg0 != null) {
      return;
    }
    
    
    HttpSession session = request.getSession();
    
    
    // A new session has no stored statement, so it must take the first-entry branch; the else
    // branch would otherwise clone a null statement.
    if (session.isNew()) {
      attr.isFirstTime = true;
    }

    // init=1 resets PageMaker and reloads the app configuration before checkReload and the
    // configuration error check run.
    if (attr.init == 1) {
      PageMaker.reset();
      loadAppConfig(null, null);
    }
   
    checkReload(attr, request);
    if (_appConfig.errorMsg != null) {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
      return;
    }

    // 2 - Deal with embedded requests
    if (Constants.stringRequest(attr.requestType)) {
      // Dropdown-type string requests fall through to the normal query and are answered at step 14
      // as a string list instead of a page.
      if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0) {
        return;
      }
      if (!Constants.dropdownRequest(attr.requestType)) {
        doStringRequest(request, response, attr, appfields);
        return;
      }
    }

      
    String isImport = getRequestParam(request, "isimport", null);
    // An import request restarts from scratch: first-entry SQL and user action 0, so paging begins
    // at page 1 with a record count.
    if (isImport != null && isImport.equals("y")) {
      attr.userAction = 0;
      attr.isFirstTime = true;
    }

      
      
      
    boolean authorized = true;
    // 3 - Security check
    String appSec = appSec(request, _library, _appName);
    // A failed check does not return; the page is still built with the message and all four
    // navigation buttons set to 1 (disabled), and the query at step 8 is skipped.
    if (!appSec.equals("OK")) {
      authorized = false;
      attr.setMessage(appSec);
      setImageButtons(attr, 1, 1, 1, 1);
    }

    boolean hasError = false;
    SqlStatement sqlstmt = null;
    SqlStatement sqlstmtCopy = null;

    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);


    // 4 - First entry - create or retrieve SQL statement
    if (attr.isFirstTime) {
      // 4.1 - first time, create the SQL statement
      sqlstmt = getInitSql(attr);
      // Here the copy is the very object stored in the session, so the URL-driven changes also
      // persist in the stored statement.
      sqlstmtCopy = sqlstmt;
      sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
      session.setAttribute(_sessionKeyForStmt, sqlstmt);
      // The initial sort is the first key field; appFields declares USERROLE as key 1 ascending,
      // so a first visit sorts by USERROLE ASC.
      AppField firstKey = AppField.firstKey(appfields);

      attr.setSort_column(firstKey.name);
      attr.setSort_type(firstKey.key.getAscDesc());
    } else {
      // 4.2 retrieve SQL statement from session
      sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);

      // Later posts change only the clone, so filters and ordering do not leak into the stored
      // statement unless it is written back below.
      sqlstmtCopy = (SqlStatement) sqlstmt.clone();

      // 4.2.2 change the sql for the posted request: orderby,
      // filter ...
      String ajaxFld = null;
      sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);

      // 6 - Error check
      // If user did not input on Search screen, re-set the base sql
      if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null
          && (!sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0)) {
        sqlstmtCopy = getInitSql(attr);
        if (getAction(request, 99) == 0) {
          attr.setCur_sort_col("");
        }
        session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
      }

      // On a field edit error, the first erroring field's message is shown, buttons are disabled
      // and the query is skipped.
      hasError = _formEditor.check(appfields);
      if (hasError) {
        AppField fld = AppField.errorField(appfields);
        attr.setMessage(msgContent(fld.editError, fld.desc));
        setImageButtons(attr, 1, 1, 1, 1);
      }

      // 7 - Order by
      if (attr.reorder != null && attr.reorder.equals("Y")) {
        // changeOrderby returns the sort direction it applied; the clicked column becomes the sort
        // column and paging restarts at page 1. The reordered copy is stored so later page moves
        // keep this order.
        String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(),
            attr.getSort_type());
        attr.setSort_column(attr.getCur_sort_col());
        attr.setSort_type(lastSortType);
        attr.setPageNum(1);
        session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
      }

    }

    setSystemValues(request, appfields, sqlstmtCopy);
    setSelectedForAdvSearch(appfields, attr);
    setGreyNames(appfields, attr);

    List records = new ArrayList();
    // Shows the stored statement text unless a query runs, in which case it is replaced by the
    // executed SQL.
    String dspsql = sqlstmt.sqlstmt; // for debug;

    // 8 - SQL formulation and running

    if (!hasError && authorized) {
      CheckSecureBy(request, sqlstmtCopy, attr);

      String ordby = sqlstmtCopy.orderby;
      // GROUP BY is derived by text replacement from ORDER BY: "ORDER BY T01.USERROLE ASC" becomes
      // "GROUP BY T01.USERROLE ". A null orderby stays null through StringUtils.replace.
      String group = StringUtils.replace(ordby, "ORDER BY", "GROUP BY");
      group = StringUtils.replace(group, "ASC", "");
      group = StringUtils.replace(group, "DESC", "");
      sqlstmtCopy.groupby = group;
      QueryObj queryobj = new QueryObj();
      runQuery(queryobj, sqlstmtCopy, attr);
      records = queryobj.getListResult();
      
      String runError = queryobj.getError();
      // A run error takes precedence over the empty-result message.
      if (runError != null && runError.trim().length() > 0) {
    	  attr.setMessage(msgContent(queryobj.getError(), null));
      } else if (records.size() ==0) {
    	  attr.setMessage(msgContent("record-does-not-exist", null));
      } 

      dspsql = queryobj.getSql().sqlstmt;
    }

    // 12 - Do calculations
    doCalculation(request, records, appfields);

    // 13 - Format string representation
    formatResult(records, appfields);

    // 13.1 - Attach return data to each row
    setReturnData(records, attr);

    // 14 - Pack data for page skeleton builder
    if (Constants.stringRequest(attr.requestType)) {
      // Each row becomes a value/description pair and the list is written straight to the
      // response; no page is built for these requests.
      List drops = dropdownColumn(records, appfields);
      String dropdownList = dropdownList(drops, request);
      sendStringToHttpRequester(
                response,
                dropdownList);
      return;
    }
    Map pageDataMap = setDataForPage(records, request, response);

    int rows = records.size();
    // With no rows, a blank Field stands in so the template still finds empty strings for row0 and
    // row.
    Field f0 = rows > 0 ? (Field) records.get(0) : new Field();
    Field fl = rows > 0 ? (Field) records.get(rows - 1) : new Field();
    pageDataMap.put("row0", f0);
    pageDataMap.put("row", fl);
    pageDataMap.put("page", attr);

    setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);
    setDebugData(dspsql, attr, request);

    // 15 - Build the page
    PageMaker pageMaker = new PageMaker();
    String userSkeleton = _skeleton;
    // A non-blank page name in the attributes overrides the default skeleton.
    if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
      userSkeleton = attr.getPageName();
    }
    StringWriter writer = new StringWriter();
    String path = getServletContext().getRealPath("");
    String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path, attr.getPreview());
    // The failure response is sent only when makePage reports a message and wrote nothing; partial
    // output is still sent to the browser.
    if (msg != null && writer.toString().length() == 0) {
    response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
      return;
    }
    // 16 - send page to browser

    Utils.sendPage(writer.toString(), request, response, getServletContext(), attr.getDebug());

    cleanup(request, response);
    log.info("  -----> " + _library + "/" + _appName + " ends.");
  }
  @Override
  protected void runQuery(QueryObj queryobj, SqlStatement sql, PageAttr attr) {
    boolean doCount = true;
    int firstResult = 1;

    
    // Default buttons before querying: first and previous disabled, next and last enabled; each
    // action branch below overrides them.
    setImageButtons(attr, 1, 1, 0, 0);
    
    if (attr.userAction == 0) {
      attr.setPageNum(1);
    } else if (attr.userAction == 1) {
      firstResult = attr.getPageNum() * attr.getMax_rows() + 1;
      attr.setPageNum(attr.getPageNum() + 1);
      doCount = false;
    } else if (attr.userAction == 2) {
      attr.setPageNum(attr.getPageNum() - 1);
      firstResult = (attr.getPageNum() - 1) * attr.getMax_rows() + 1;
      doCount = false;
    } else if (attr.userAction == 5) {
      attr.setPageNum(1);
      firstResult = attr.getTotal_rows();
      if (attr.getTotal_rows() > attr.getMax_rows()) {
        int remain = attr.getTotal_rows() % attr.getMax_rows();
        int pageTotal = attr.getTotal_rows() / attr.getMax_rows();
        attr.setPageNum(remain == 0 ? pageTotal : pageTotal + 1);
        firstResult = (attr.getPageNum() - 1) * attr.getMax_rows() + 1;
      }
      doCount = false;
    }

    attr.setFirstResult(firstResult);
    queryDB(queryobj, sql, attr, null);

    
    if (attr.userAction == 0) {
      // Next and last are disabled when the query reports no further rows.
      int disNext = queryobj.isHasNext() ? 0 : 1;
      setImageButtons(attr, 1, 1, disNext, disNext);
    } else if (attr.userAction == 1) {
      int disNext = queryobj.isHasNext() ? 0 : 1;
      setImageButtons(attr, 0, 0, disNext, disNext);
    } else if (attr.userAction == 2) {
      int disNext = queryobj.isHasNext() ? 0 : 1;
      // Previous and first are disabled once the move back lands on page 1.
      int disPrev = attr.getPageNum() == 1 ? 1 : 0;
      setImageButtons(attr, disPrev, disPrev, disNext, disNext);
    } else if (attr.userAction == 5) {
      setImageButtons(attr, 0, 0, 1, 1);
    }

    // Calculate number of records
    if (doCount && _appConfig.remove_counter == 1) {
      long t0 = System.currentTimeMillis();
      String countSql = SqlBuilderFactory.instance(_appConfig.dbtype).counterSql(queryobj.getSql());
      String sq = sql.select;
      // The counterSql result is overwritten by a count built from the select list: "SELECT
      // T01.USERROLE" gives "SELECT COUNT(DISTINCT(T01.USERROLE)) " followed by the from text.
      // This counts distinct values, matching the GROUP BY applied in doGet.
      sq = StringUtils.replace(sq, "SELECT ", "SELECT COUNT(DISTINCT(");
      sq = sq + ")) " + sql.from;
      countSql = sq;
      int count = _query.recordCount(queryobj, countSql);
      attr.timeCounter = System.currentTimeMillis() - t0;
      attr.setTotal_rows(count);
      log.info("runquery() - total records: " + count);
    }
    if (attr.getTotal_rows() > _appConfig.go_lastpage && _appConfig.remove_counter == 1) {
      // Past the go_lastpage threshold, the fourth button value becomes 99 instead of the state
      // set above.
      setImageButtons(attr, 0, 0, 0, 99);
    }
    
    // Total pages is a ceiling division, so max_rows must be non-zero: 45 rows at 20 per page
    // gives 3 pages, and 40 gives 2.
    int remain = attr.getTotal_rows() % attr.getMax_rows();
    int pageTotal = attr.getTotal_rows() / attr.getMax_rows();
    attr.setTotal_pages(remain == 0 ? pageTotal : pageTotal + 1);
    // An empty result with no error and a locale longer than one character gets a localized
    // not-found text stored as the query error. doGet then shows that text in place of its own
    // not-found message.
    if ((queryobj.getError() == null || queryobj.getError().length() == 0) && queryobj.getListResult().size() == 0
            && attr.getLocale() != null && attr.getLocale().trim().length() > 1) {
  	  String msgkey = "record-does-not-exist";
  	  String error = attr.localeMsg.appMsg(msgkey, "This record does not exist.",
      		attr.getLocale(), "");
  	  queryobj.setError(error);
    }

  }
  public void initApplicationAttributes() {
    // Identifies this app and binds its DbQuery to Mapper, so every fetched row becomes a Field.
    _appName = "I00025";
    _appNumber = 25;
    _library = "GARTANIA";
    _query = new DbQuery(new Mapper());
  }

  /** Set request parameters into appfields */
  List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
    // appFields builds a new list on every call, so these values belong to this request only.
    List appfields = attr.appFields();
    // Receive parameters related to main form
    // advanced search
    attr.setRls_USERROLE(getRequestParam(req, "rls_USERROLE", ""));
    attr.setVal_USERROLE(getRequestParam(req, "val_USERROLE", ""));
    attr.setRls_USERID(getRequestParam(req, "rls_USERID", ""));
    attr.setVal_USERID(getRequestParam(req, "val_USERID", ""));
    // The relation/value pairs must be set on attr before they are pushed into the field list.
    attr.setAdvSearchValues(appfields);
    // appfields
    Iterator iter = appfields.iterator();
    while (iter.hasNext()) {
      AppField fld = (AppField) iter.next();
      // A missing parameter leaves the field value null.
      fld.value = getRequestParam(req, fld.name, null);
    }

    return appfields;
  }

  void doCalculation(HttpServletRequest req, List rows, List appfields) {
    CalcUtil calcUtil = new CalcUtil();
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field field = (Field) iter.next();
    }
  }

  void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
    CalcUtil calcUtil = new CalcUtil();
    String val = "";

    CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
  }

  void formatResult(List rows, List appfields) {
    IFormatNumber fmt = new NumberFormat();
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field row = (Field) iter.next();
      // Only USERROLE is formatted, from its raw value; USERID keeps the empty string set by the
      // Field constructor, since Mapper never fills it.
      row.setUSERROLE(fmt.format(row.getUSERROLE_o(), "USERROLE", appfields));
    }
  }

  void setReturnData(List rows, PageAttr attr) {
    // When no return data is requested, each row keeps its default rtndata of "[]".
    if (!attr.returnData.needReturnData()) { return; }

    List returnFlds = attr.returnData.getReturnData();

    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field row = (Field) iter.next();
      // The same ReturnDataField objects are refilled for each row, so arrayData must be read
      // inside the loop before the next row overwrites them.
      int n = returnFlds.size();
      for (int i = 0; i < n; i++) {
        ReturnDataField rdf = (ReturnDataField) returnFlds.get(i);
        rdf.setValue(fieldValue(rdf.getSafieldName(), row));
      }
      row.setRtndata(attr.returnData.arrayData());
    }
  }

  /**
   * Formatted value of the named field in the row, or blank if the name is unknown.
   */
  String fieldValue(String name, Field row) {

    // Names match exactly and case-sensitively; name must be non-null. An unknown name is logged
    // and yields a blank string.
    if (name.equals("USERROLE")) {
      return row.getUSERROLE();
    } else if (name.equals("USERID")) {
      return row.getUSERID();
    } else {
      log.info("no such fld: " + name + " in retrieval. return blank.");
      return "";
    }

  }

  /**
   * Builds one [value, description] pair per row from the configured listValue and listDesc
   * fields. When only one is available it fills both slots, so every row adds exactly one pair.
   */
  List dropdownColumn(List rows, List appfields) {
    List cols = new ArrayList();

    Iterator iter = rows.iterator();

    while (iter.hasNext()) {
      String[] arr = new String[2];
      Field row = (Field) iter.next();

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
        if(arr[0]!=null && arr[1] != null){
          cols.add(arr);
        } else if(arr[0]==null && arr[1]!=null){
          arr[0] = arr[1]; cols.add(arr);
        } else if(arr[0]!=null && arr[1]==null){
          arr[1] = arr[0]; cols.add(arr);
        } else {
          // With neither list field configured, USERROLE serves as the value and USERID as the
          // description.
          arr[0] = row.getUSERROLE();
          arr[1] = row.getUSERID();
          cols.add(arr);
        }
      }
    }
    return cols;
  }


  /**
   * Reads only column 1, into the raw USERROLE value; every other Field member keeps its
   * constructor default.
   */
  static class Mapper extends ResultMapper {
    @Override
    public Object mapRow(ResultSet rs, int index) throws SQLException {
      Field row = new Field();
      row.setUSERROLE_o(rs.getString(1));
      return row;
    }

    BigDecimal checkNull(BigDecimal bd) {
      // Treats a null BigDecimal as zero.
      return bd == null ? new BigDecimal(0) : bd;
    }

  }


  /**
   * Holds one result row: the _o members hold raw database values, and the plain members hold
   * display text produced by formatResult. rtndata holds the serialized return data.
   */
  public static class Field {
    private String USERROLE;
    private String USERROLE_o;
    private String USERID;
    private String USERID_o;
    private String rtndata;

    public Field() {
      USERROLE = "";
      USERROLE_o = "";
      USERID = "";
      USERID_o = "";
      rtndata = "[]";
    }

    public String getUSERROLE() {
      return this.USERROLE;
    }

    public void setUSERROLE(String value) {
      this.USERROLE = value;
    }

    public String getUSERROLE_o() {
      return this.USERROLE_o;
    }

    public void setUSERROLE_o(String value) {
      this.USERROLE_o = value;
    }

    public String getUSERID() {
      return this.USERID;
    }

    public void setUSERID(String value) {
      this.USERID = value;
    }

    public String getUSERID_o() {
      return this.USERID_o;
    }

    public void setUSERID_o(String value) {
      this.USERID_o = value;
    }

    public String getRtndata() {
      return this.rtndata;
    }

    public void setRtndata(String rtndata) {
      this.rtndata = rtndata;
    }

  }

  /**
   * Page attributes plus an advanced-search relation and value for USERROLE and USERID, all
   * defaulting to empty strings.
   */
  public static class Page extends PageAttr {
    private String rls_USERROLE;

    private String val_USERROLE;

    private String rls_USERID;

    private String val_USERID;

    public Page() {
      super();
      rls_USERROLE = "";
      val_USERROLE = "";
      rls_USERID = "";
      val_USERID = "";
      // Table and join settings are fixed at construction, before any statement is built from this
      // Page.
      setFiles();
    }

    // Advanced Search

    public void setAdvSearchValues(List fields) {
      this.setSearchValue(fields, "USERROLE", rls_USERROLE, val_USERROLE);
      this.setSearchValue(fields, "USERID", rls_USERID, val_USERID);

    }

    public String getRls_USERROLE() {
      return rls_USERROLE;
    }

    public void setRls_USERROLE(String rls) {
      rls_USERROLE = rls;
    }

    public String getVal_USERROLE() {
      return val_USERROLE;
    }

    public void setVal_USERROLE(String val) {
      val_USERROLE = val;
    }

    public String getRls_USERID() {
      return rls_USERID;
    }

    public void setRls_USERID(String rls) {
      rls_USERID = rls;
    }

    public String getVal_USERID() {
      return val_USERID;
    }

    public void setVal_USERID(String val) {
      val_USERID = val;
    }

    public List appFields() {
      AppField fld = null;
      List fields = new ArrayList();
      // 1. Declare fields
      fld = new AppField("USERROLE", 50, "  ", "B", " ", " ", 1, "", "Role", "");
      fld.setKey(1, "ASC", null, null);
      fields.add(fld);

      // 3. add logicals
      this.addLogicals(fields);

      return fields;
    }


    void setFiles() {
      // file name
      String sqlFile = "GARTANIA.MRCSEC1 T01";

      // join and logical files

      boolean hasJoinFile = false;
      String[] sqlJoinFile = null;
      String[] sqlJoins = null;
      String sqlJoinType = null;
      String[] logicals = new String[0];
      String[] logicalFields = new String[0];
      String[][] sqlWhere = null;

      sqlFiles = new ArrayList();
      sqlFiles.add(0, sqlFile);

      // Join files would follow the main table at positions 1 to n; with sqlJoinFile null, the
      // list holds only the main table.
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

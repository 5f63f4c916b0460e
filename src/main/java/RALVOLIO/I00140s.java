/*
 * Serves a paged listing of the QUEUNAME and QUEUE columns of one table. doGet reads request
 * parameters into a Page and the field list, then builds or reloads the SqlStatement kept in the
 * session under _sessionKeyForStmt. It runs that statement through the DbQuery, whose Mapper turns
 * each result row into a Field, then formats the rows and renders them with PageMaker, or answers
 * string, dropdown, ajax and single-row requests directly. The session-held statement is the
 * shared state: first requests store a fresh one, later posts clone it so filters apply to a copy,
 * and a reorder writes the changed copy back.
 */
package RALVOLIO;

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

/**
 * Retrieval servlet over RALVOLIO.QUEUES (alias T01), listing QUEUNAME and QUEUE. The SQL
 * statement is kept in the session so that paging, sorting and later posts keep working on the
 * same query.
 */
public class I00140s extends RetrievalServlet {

  /**
   * Logs the start and end of each page request, and any unknown field name asked of fieldValue.
   */
  private Logger log = LogManager.getLogger(I00140s.class);

  public I00140s() {
  }

  /**
   * Steps run in a fixed order: request values go into attr and the fields, then come early exits
   * for redirects, config errors and plain string requests, then the statement is chosen and
   * sorted, the query runs, and the result goes out as a string, an ajax reply or a rendered page.
   */
  public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    log.info("=====> " + _library + "/" + _appName + " starts...");
    Page attr = new Page();
    List appfields = applyRequestsToAppfields(request, response, attr);
    String msg0 = getRequests(request, response, attr);
    // A non-null message from getRequests ends the request with no further output from this
    // method.
    if (msg0 != null) return;
    HttpSession session = request.getSession();
    ServletContext context = this.getServletContext();
    UserDefinedView myView = new UserDefinedView(request, response, context, _library + "." + _appName + "s" , this.getVisitor(request).getLoginUser());
    // Any non-zero result from the user view ends the request here.
    int redirected = myView.runUserDefinedView(session);
    if (redirected != 0) return;
    // A new session has no stored statement to reuse, so it is handled as a first request.
    if (session.isNew()) {
      attr.isFirstTime = true;
    }
    // no statement stored in the session yet: treat the request as the first one
    if (session.getAttribute(_sessionKeyForStmt) == null) {
      attr.isFirstTime = true;
    }
    // An init value of 1 resets PageMaker and reloads the application config before checkReload
    // and the config error test below use it.
    if (attr.init == 1) {
      PageMaker.reset();
      loadAppConfig(null, null);
    }
    checkReload(attr, request);
    // check if any error in loading appconfig
    if (_appConfig.errorMsg != null) {
      // Answers with HTTP 500 and the config message as the reason, before any statement is built.
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
      return;
    }
    // when request type is query string, send query string back
    if (Constants.stringRequest(attr.requestType)) {
      // ajax request but no ajax items: do nothing
      if (attr.requestType == 1 && _appConfig.ajaxitems == 0) return;
      // Other string requests, apart from dropdown ones and ajax type 1, are answered entirely by
      // doStringRequest; dropdown and ajax requests fall through so the query can run.
      if (!Constants.dropdownRequest(attr.requestType) && attr.requestType != 1) {
        doStringRequest(request, response, attr, appfields);
        return;
      }
    }
    // below is the primary request type:
    // html request, dropdown request or ajax request.
    String isImport = getRequestParam(request, "isimport", null);
    // An import request resets userAction to 0 and forces first-time handling, so the initial
    // statement is rebuilt.
    if (isImport != null && isImport.equals("y")) {
      attr.userAction = 0;
      attr.isFirstTime = true;
    }
    boolean authorized = true;
    // Any reply other than "OK" is shown as the message; authorized set to false later skips the
    // query, so the page renders with no rows and disabled buttons.
    String appSec = appSec(request, _library, _appName);
    if (!appSec.equals("OK")) {
      authorized = false;
    	attr.setMessage(appSec);
      setImageButtons(attr, 1, 1, 1, 1);      // add disabled for buttons
    }
    boolean hasError = false;
    SqlStatement sqlstmt = null, sqlstmtCopy = null;
    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
    // On a first request, sqlstmtCopy is the same object as the stored statement, so changeForUrl
    // edits also reach the session copy. Sorting starts on the first key field, which in appFields
    // is QUEUNAME set to ASC.
    if (attr.isFirstTime) {
      sqlstmt = getInitSql(attr);
      sqlstmtCopy = sqlstmt;
      // Skipped for ajax type 1 requests.
      if (attr.requestType != 1) sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
      session.setAttribute(_sessionKeyForStmt, sqlstmt);
      AppField firstKey = AppField.firstKey(appfields);
      attr.setSort_column(firstKey.name);
      attr.setSort_type(firstKey.key.getAscDesc());
    } else {
      // On a later request the stored statement is cloned, so filters from this post do not change
      // the session copy.
      sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
      sqlstmtCopy = (SqlStatement) sqlstmt.clone();
      String ajaxFld = null;
        sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
        // With no input, no slnk and no external SQL, the clone carries no filter. It is then
        // replaced by a fresh init statement, which also becomes the stored one, when it was not
        // stored for an order-by or when action 99 returns 0.
        if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null) {
          if (sqlstmtCopy.storedForOrderby == false || getAction(request, 99) == 0) {
            sqlstmtCopy = getInitSql(attr);
            if (getAction(request, 99) == 0) ;
            session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
          }
        }
        // validation
        hasError = _formEditor.check(appfields);
        // On a field error, the message of the field returned by errorField is shown and the
        // buttons are disabled; hasError also skips the query below.
        if (hasError) {
          AppField fld = AppField.errorField(appfields);
          attr.setMessage(this.msgContent(fld.editError, fld.desc));
          setImageButtons(attr, 1, 1, 1, 1);      // add disabled for buttons
        }
    }
    // A reorder applies the requested column and direction to the copy and stores it, so later
    // pages keep this order. changeOrderby returns the direction it applied, and that becomes the
    // new sort type.
    if (attr.reorder != null && attr.reorder.equals("Y")) {
      attr.setSort_type(getRequestParam(request, "sort_typ", ""));
      String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy,
            attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
      attr.setSort_column(attr.getCur_sort_col());
      attr.setSort_type(lastSortType);
      session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
    }
    setSystemValues(request, appfields, sqlstmtCopy);     // set values for %CALC
    setSelectedForAdvSearch(appfields, attr);
    setGreyNames(appfields, attr);                        // fields to grey
    List records = new ArrayList();
    // Starts as the stored statement text and is replaced by the executed SQL when the query runs.
    String dspsql = sqlstmt.sqlstmt;                      // sql statement for debug data
    // The query runs only for valid, authorized, non-ajax requests; otherwise records stays empty.
    if (!hasError && authorized && attr.requestType != 1) {
      CheckSecureBy(request, sqlstmtCopy, attr);
      QueryObj queryobj = new QueryObj();
      // When data is suppressed on startup, no query runs, and the user is asked to make a
      // selection instead of being told that nothing matched.
      boolean suppressData = Utils.suppressData(request, _appConfig.suppressDataOnStartup);
      if (!suppressData) {
        runQuery(queryobj, sqlstmtCopy, attr);
        records = queryobj.getListResult();
        dspsql = queryobj.getSql().sqlstmt;
      } else {
        // disable the buttons
        setImageButtons(attr, 1, 1, 1, 1);
      }
      // A query error takes priority over both empty-result messages.
      String runError = queryobj.getError();
      if (runError != null && runError.trim().length() > 0) {
        attr.setMessage(this.msgContent(queryobj.getError(), null));
      } else {
        if (records.size() == 0) {
          if (! suppressData) {
            attr.setMessage(this.msgContent("record-does-not-exist", null));
          } else {
            attr.setMessage(this.msgContent("please-make-selection", null));
          }
        }
      }
    }
    // Calculation, formatting and return data run even when records is empty. They fill the
    // display and rtndata values of each row before any output path reads them.
    doCalculation(request, records, appfields);
    formatResult(records, appfields);
    setReturnData(records, attr);
    if (attr.requestType == 1) {
      doAjaxRequest(request, response, attr, appfields);
      return;

    } else if (Constants.stringRequest(attr.requestType)) {
      // Only dropdown requests reach this branch; they get value and description pairs built by
      // dropdownColumn.
      List drops = this.dropdownColumn(records, appfields);
      String dropdownList = dropdownList(drops, request);
      sendStringToHttpRequester(response, dropdownList);
      return;

    } else if (attr.requestType == 101) {
      // Type 101 returns the first matching row as a JavaScript object literal built by firstRow.
      String str = firstRow(records, appfields);
      sendStringToHttpRequester(response, str);
      return;
    }
    Map pageDataMap = setDataForPage(records, request, response);
    int rows = records.size();
    // row0 and row are the first and last records, or empty Field objects when nothing was found,
    // so the template always has both.
    Field f0 = rows > 0 ? (Field) records.get(0) : new Field();
    Field fl = rows > 0 ? (Field) records.get(rows-1) : new Field();
    pageDataMap.put("row0", f0);
    pageDataMap.put("row", fl);
    pageDataMap.put("page", attr);
    pageDataMap.put("view_select_list", myView.viewSelectList);
    setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);
    setDebugData(dspsql, attr, request);
    // use PageMaker for page
    PageMaker pageMaker = new PageMaker();
    String userSkeleton = _skeleton;
    // A non-blank pageName replaces the default skeleton.
    if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
      userSkeleton = attr.getPageName();
    }
    StringWriter writer = new StringWriter();
    String path = getServletContext().getRealPath("");
    String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path, attr.getPreview());
    // Only a failure with no output becomes a 500; a message with partial output still sends the
    // page.
    if (msg != null && writer.toString().length() == 0) {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
    } else {
      String pageOutput = transformHtml(writer, attr, pageDataMap, request);
      Utils.sendPage(pageOutput, request, response, this.getServletContext(), attr.getDebug());
      cleanup(request, response);
      log.info("  -----> " + _library + "/" + _appName + " ends.");
    }
  }

  /**
   * Sets the names used for the user view key, the log lines and the skeleton lookup, plus the
   * DbQuery whose Mapper builds Field rows.
   */
  public void initApplicationAttributes() {
    _appName = "I00140";
    _appNumber = 140;
    _library = "RALVOLIO";
    _query = new DbQuery(new Mapper());
  }

  /**
   * The rls_ and val_ parameters are copied into attr before setAdvSearchValues reads them. Each
   * field's value is then set from the parameter of the same name, and is null when that parameter
   * is absent.
   */
  List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
    List appfields = attr.appFields();
    setFieldsAttr(req, attr, appfields);
    attr.setRls_QUEUNAME(getRequestParam(req, "rls_QUEUNAME", ""));
    attr.setVal_QUEUNAME(getRequestParam(req, "val_QUEUNAME", ""));
    attr.setRls_QUEUE(getRequestParam(req, "rls_QUEUE", ""));
    attr.setVal_QUEUE(getRequestParam(req, "val_QUEUE", ""));
    attr.setAdvSearchValues(appfields);
    Iterator iter = appfields.iterator();
    while (iter.hasNext()) {
      AppField fld = (AppField) iter.next();
      fld.value = getRequestParam(req, fld.name, null);
    }
    return appfields;
  }

  void doCalculation(HttpServletRequest req, List rows, List appfields) {
    CalcUtil calcutil = new CalcUtil();
    String workFld = "";
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field field = (Field) iter.next();
    }
  }

  /**
   * Fills %CALC values into the statement that is about to run.
   */
  void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
    CalcUtil calcutil = new CalcUtil();
    String val = "";
    CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
  }

  /**
   * Builds display values from the raw _o values read from the database, using each field's format
   * in appfields; the raw values stay unchanged for later reads.
   */
  void formatResult(List rows, List appfields) {
    FormatNumber fmt = new NumberFormat();
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field row = (Field) iter.next();
      row.setQUEUNAME(fmt.format(row.getQUEUNAME_o(), "QUEUNAME", appfields));
      row.setQUEUE(fmt.format(row.getQUEUE_o(), "QUEUE", appfields));
    }
  }

  /**
   * Example: one row that formats to A and B gives var matchRow={"QUEUNAME":'A',"QUEUE":'B'}; and
   * no rows gives var matchRow={};. Values are escaped for JavaScript so a quote cannot end the
   * literal early.
   */
  String firstRow(List rows, List appfields) {
    FormatNumber fmt = new NumberFormat();
    String val = "";
    String str = "var matchRow={";
    Iterator iter = rows.iterator();
    if (iter.hasNext()) {
      Field row = (Field) iter.next();
      val = fmt.format(row.getQUEUNAME_o(), "QUEUNAME", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      str = str + "\"QUEUNAME\":\'" + val + "\',";
      val = fmt.format(row.getQUEUE_o(), "QUEUE", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      str = str + "\"QUEUE\":\'" + val + "\',";
    }
    str = str.trim();
    // Drops the trailing comma left by the last pair.
    if (str.endsWith(",")) str = str.substring(0,str.length()-1);
    str = str + "};";
    return str;
  }

  /**
   * For each row, every requested return field takes its value from the row's display value, and
   * the resulting JSON array string is stored on the row; without return data, rows keep the
   * default "[]".
   */
  void setReturnData(List rows, PageAttr attr) {
    if (! attr.returnData.needReturnData()) return;
    List returnFlds = attr.returnData.getReturnData();
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field row = (Field) iter.next();
      int n = returnFlds.size();
      for (int i=0;i<n;i++) {
        ReturnDataField rdf = (ReturnDataField) returnFlds.get(i);
        rdf.setValue(fieldValue(rdf.getSafieldName(), row));
      }
      row.setRtndata(attr.returnData.arrayData());    // get JSON data
    }
  }

  /**
   * Maps a field name to its formatted display value. Names must match exactly, case included; any
   * other name is logged and yields an empty string.
   */
  String fieldValue(String name, Field row) {
    if (name.equals("QUEUNAME")) return row.getQUEUNAME();
    if (name.equals("QUEUE")) return row.getQUEUE();
    log.info("no such fld: " + name + " in retrieval. return blank.");
    return "";
  }

  /**
   * Builds one [value, description] pair per row from the configured listValue and listDesc
   * fields. When only one of them yields a value, the other copies it; when neither does, the pair
   * falls back to QUEUNAME and QUEUE, so every row adds exactly one pair.
   */
  List dropdownColumn(List rows, List appfields) {
    List cols = new ArrayList();
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      String[] arr = new String[2];
      Field row = (Field) iter.next();
      if (_appConfig.listValue != null) arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue, row));
      if (_appConfig.listDesc != null) arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc, row));
      // test if value and desc are null
      if (arr[0] == null || arr[1] == null) {
        if (arr[0] == null && arr[1] != null) {
          arr[0] = arr[1];
          cols.add(arr);
        } else if (arr[0] != null && arr[1] == null) {
          arr[1] = arr[0];
          cols.add(arr);
        } else if (arr[0] == null && arr[1] == null) {   // if both are null, add value and key into table.
          arr[0] = row.getQUEUNAME();
          arr[1] = row.getQUEUE();
          cols.add(arr);
        }
        continue;    // skip to next
      }
      cols.add(arr);
    }
    return cols;
  }

  static class Mapper extends ResultMapper {
    /**
     * Reads the columns by position, column 1 into QUEUNAME_o and column 2 into QUEUE_o, so the
     * select list order decides where each value lands.
     */
    public Object mapRow(ResultSet rs, int index) throws SQLException {
      Field row = new Field();
      row.setQUEUNAME_o(rs.getString(1));
      row.setQUEUE_o(rs.getString(2));
      return row;
    }
    BigDecimal checkNull(BigDecimal bd) {
      // A null decimal becomes zero.
      return bd == null ? new BigDecimal(0) : bd;
    }
  }

  /**
   * One result row: the _o fields hold raw database values and the plain fields hold formatted
   * display values. All of them start empty, and rtndata starts as an empty JSON array.
   */
  public static class Field {
    private String QUEUNAME = "";
    private String QUEUNAME_o = "";
    private String QUEUE = "";
    private String QUEUE_o = "";
    private String rtndata = "[]";
    public String getQUEUNAME() {
      return QUEUNAME;
    }
    public void setQUEUNAME(String str) {
      QUEUNAME = str;
    }
    public String getQUEUNAME_o() {
      return QUEUNAME_o;
    }
    public void setQUEUNAME_o(String str) {
      QUEUNAME_o = str;
    }
    public String getQUEUE() {
      return QUEUE;
    }
    public void setQUEUE(String str) {
      QUEUE = str;
    }
    public String getQUEUE_o() {
      return QUEUE_o;
    }
    public void setQUEUE_o(String str) {
      QUEUE_o = str;
    }
    public String getRtndata() {
      return rtndata;
    }
    public void setRtndata(String rtndata) {
      this.rtndata = rtndata;
    }
  } // end Field

  /**
   * Request state for this listing, with rls_ and val_ search inputs for each column; the
   * constructor calls setFiles so the table settings exist as soon as the object is built.
   */
  public static class Page extends PageAttr {
    private String rls_QUEUNAME = "";
    private String val_QUEUNAME = "";
    private String rls_QUEUE = "";
    private String val_QUEUE = "";
    public Page() {
      super();
      setFiles();
    }
    public void setAdvSearchValues(List fields) {
      setSearchValue(fields, "QUEUNAME", rls_QUEUNAME, val_QUEUNAME);
      setSearchValue(fields, "QUEUE", rls_QUEUE, val_QUEUE);
    }
    public String getRls_QUEUNAME() {
      return rls_QUEUNAME;
    }
    public void setRls_QUEUNAME(String rls) {
      rls_QUEUNAME = rls;
    }
    public String getVal_QUEUNAME() {
      return val_QUEUNAME;
    }
    public void setVal_QUEUNAME(String val) {
      val_QUEUNAME = val;
    }
    public String getRls_QUEUE() {
      return rls_QUEUE;
    }
    public void setRls_QUEUE(String rls) {
      rls_QUEUE = rls;
    }
    public String getVal_QUEUE() {
      return val_QUEUE;
    }
    public void setVal_QUEUE(String val) {
      val_QUEUE = val;
    }
    public List appFields() {
      AppField fld = null;
      List fields = new ArrayList();
      // QUEUNAME is the only field given a key (1, ascending), which makes it the default sort on
      // first requests.
      fld = new AppField("QUEUNAME", 30, "  ", "B","", "",1,"", "QUEUNAME", "");
      fld.setKey(1, "ASC", null, null);
      fields.add(fld);
      fld = new AppField("QUEUE", 300, "  ", "B","", "",1,"", "QUEUE", "");
      fields.add(fld);
      addLogicals(fields);
      return fields;
    }
   /**
    * Sets RALVOLIO.QUEUES with alias T01 as the only entry in sqlFiles. Join, where and logical
    * settings are left null or empty, so the join-file loop adds nothing.
    */
   void setFiles() {
      String sqlFile = "RALVOLIO.QUEUES T01";
      boolean hasJoinFile = false;
      String[] sqlJoinFile = null;
      String[] sqlJoins = null;
      String sqlJoinType = null;
      String[] logicals = new String[] {};
      String[] logicalFields = new String[] {};
      String[][] sqlWhere = null;
      sqlFiles = new ArrayList();
      sqlFiles.add(0, sqlFile);
      if (sqlJoinFile != null) {
        for (int i=0; i < sqlJoinFile.length; i++) {
          sqlFiles.add(i+1, sqlJoinFile[i]);
        }
      }
      this.sqlJoinType = sqlJoinType;
      this.sqlJoins = sqlJoins;
      this.sqlWhere = sqlWhere;
      this.logicals = logicals;
      this.logicalFields = logicalFields;
    }
  }

} // end I00140s

/*
 * Serves GET requests for a retrieval page over the table LORBEVAN.THEMEROLL, turning each result
 * row into a Field that holds one numeric column. doGet reads request parameters into a Page and
 * its field list, then either builds a fresh initial SQL statement or reuses the one stored in the
 * session under _sessionKeyForStmt, and adjusts it for search input and sort order. It runs the
 * query and formats each THEMEID_o into the THEMEID string. It then returns a plain string (AJAX,
 * dropdown or first-row script) or renders a page template. The session-stored statement is shared
 * across requests: later requests clone it before changing it, and it is replaced on first use, on
 * fallback to the initial statement, or when the sort order changes.
 */
package LORBEVAN;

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

public class I00030s extends RetrievalServlet {

  /**
   * One result row: THEMEID_o holds the raw number, THEMEID the formatted text that formatResult
   * fills in, and rtndata a return-data string that stays "[]" unless setReturnData sets it.
   */
  public static class Field {

    private String THEMEID = "";
    private BigDecimal THEMEID_o = new BigDecimal(0);
    private String rtndata = "[]";

    public String getRtndata() {
      return rtndata;
    }

    public String getTHEMEID() {
      return THEMEID;
    }

    public BigDecimal getTHEMEID_o() {
      return THEMEID_o;
    }

    public void setRtndata(String s) {
      rtndata = s;
    }

    public void setTHEMEID(String s) {
      THEMEID = s;
    }

    public void setTHEMEID_o(BigDecimal bigdecimal) {
      THEMEID_o = bigdecimal;
    }
  }

  /**
   * Reads only the first result column, and maps SQL NULL to zero so that formatting later
   * receives a number rather than null.
   */
  static class Mapper extends ResultMapper {

    BigDecimal checkNull(BigDecimal bd) {
      return bd == null ? new BigDecimal(0) : bd;
    }

    @Override
    public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
      Field row = new Field();
      row.setTHEMEID_o(checkNull(rs.getBigDecimal(1)));
      return row;
    }
  }

  /**
   * Per-request page attributes; rls_THEMEID and val_THEMEID carry the advanced-search relation
   * and value for THEMEID, and the constructor fixes the table list through setFiles.
   */
  public static class Page extends PageAttr {

    private String rls_THEMEID = "";
    private String val_THEMEID = "";

    public Page() {
      setFiles();
    }

    /**
     * Builds a new list on each call with THEMEID as the first sort key, ascending; doGet takes
     * its initial sort column and direction from this key through AppField.firstKey.
     */
    public List appFields() {
      AppField fld = null;
      String em = "####";
      List fields = new ArrayList();
      fld = new AppField("THEMEID",6,"00","B"," "," ",1,"","THEMEID",em);
      fld.setKey(1, "ASC", null, null);
      fields.add(fld);
      addLogicals(fields);
      return fields;
    }

    public String getRls_THEMEID() {
      return rls_THEMEID;
    }

    public String getVal_THEMEID() {
      return val_THEMEID;
    }

    /**
     * Reads the rls/val pair as currently set, so both setters must run first, as they do in
     * applyRequestsToAppfields.
     */
    public void setAdvSearchValues(List fields) {
      setSearchValue(fields, "THEMEID", rls_THEMEID, val_THEMEID);
    }

    /**
     * sqlFiles index 0 is the main table with alias T01; any join files would follow at indexes 1
     * and up, and no logicals or fixed where clauses are set.
     */
    void setFiles() {

      String sqlFile = "LORBEVAN.THEMEROLL T01";

      boolean hasJoinFile = false;
      String[] sqlJoinFile = null;
      String[] sqlJoins = null;
      String sqlJoinType = null;

      String[] logicals = new String[0];
      String[] logicalFields = new String[0];

      String[][] sqlWhere = null;

      sqlFiles = new ArrayList();
      sqlFiles.add(0, sqlFile);

      if (sqlJoinFile != null) {
        for (int i = 0; i < sqlJoinFile.length; i++)
          sqlFiles.add(i + 1, sqlJoinFile[i]);
      }
      this.sqlJoinType = sqlJoinType;
      this.sqlJoins = sqlJoins;
      this.sqlWhere = sqlWhere;
      this.logicals = logicals;
      this.logicalFields = logicalFields;
    }

    public void setRls_THEMEID(String s) {
      rls_THEMEID = s;
    }

    public void setVal_THEMEID(String s) {
      val_THEMEID = s;
    }
  }

  private Logger log = LogManager.getLogger(I00030s.class);

  /**
   * Order matters: field attributes first, then the advanced-search pair read from the request and
   * applied to the fields, then each field's raw value taken from the request parameter of the
   * same name, or null when absent.
   */
  List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
    List appfields = attr.appFields();
    setFieldsAttr(req, attr, appfields);
    attr.setRls_THEMEID(getRequestParam(req, "rls_THEMEID", ""));
    attr.setVal_THEMEID(getRequestParam(req, "val_THEMEID", ""));
    attr.setAdvSearchValues(appfields);
    AppField fld;
    // The update clause runs after the body, so each field fetched by next() gets its request
    // value before the next test.
    for (Iterator iter = appfields.iterator(); iter.hasNext(); fld.value = getRequestParam(req, fld.name, null)) {
      fld = (AppField) iter.next();
    }
    return appfields;
  }

  void doCalculation(HttpServletRequest req, List rows, List appfields) {
    CalcUtil calc = new CalcUtil();
    String workFld = "";
    for (Iterator iter = rows.iterator(); iter.hasNext();) {
      Field field = (Field) iter.next();
    }
  }

  public void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    log.info("=====> " + _library + "/" + _appName + " starts...");
    Page attr = new Page();
    List appfields = applyRequestsToAppfields(request, response, attr);
    // A non-null result ends this method here without further processing.
    String msg0 = getRequests(request, response, attr);
    if (msg0 != null)
      return;

    HttpSession session = request.getSession();
    ServletContext context = getServletContext();
    // The view key is library, a dot, then the app name plus "s", here LORBEVAN.I00030s.
    UserDefinedView myView = new UserDefinedView(request, response, context, _library + "."
        + _appName + "s", getVisitor(request).getLoginUser());
    // Any nonzero result from the user-defined view stops processing of this request.
    int redirected = myView.runUserDefinedView(session);
    if (redirected != 0)
      return;

    if (session.isNew()) {
      attr.isFirstTime = true;
    }
    // First-time handling is forced whenever no statement is stored, because the else branch below
    // clones the stored statement.
    if (session.getAttribute(_sessionKeyForStmt) == null) {
      attr.isFirstTime = true;
    }

    // init equal to 1 resets PageMaker and reloads the application configuration before anything
    // reads _appConfig.
    if (attr.init == 1) {
      PageMaker.reset();
      loadAppConfig(null, null);
    }

    checkReload(attr, request);

    // A configuration error is reported as HTTP 500 and nothing else runs.
    if (_appConfig.errorMsg != null) {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
          "Application failed for reason: " + _appConfig.errorMsg);
      return;
    }

    // Type 1 with no ajax items ends with no output; dropdown requests and type 1 fall through to
    // the query below; every other string request type is answered entirely by doStringRequest.
    if (Constants.stringRequest(attr.requestType)) {
      if (attr.requestType == 1
          && _appConfig.ajaxitems == 0)
        return;
      if (Constants.dropdownRequest(attr.requestType)
          || attr.requestType == 1) {
      } else {
        doStringRequest(request, response, attr, appfields);
        return;
      }
    }

    String isImport = getRequestParam(request, "isimport", null);
    // An import request resets the user action and rebuilds the initial statement as on a first
    // visit.
    if (isImport != null && isImport.equals("y")) {
      attr.userAction = 0;
      attr.isFirstTime = true;
    }

    boolean authorized = true;
    String appSec = appSec(request, _library, _appName);
    // Any result other than "OK" becomes the page message, and the query below is skipped, but the
    // page is still rendered.
    if (!appSec.equals("OK")) {
      authorized = false;
      attr.setMessage(appSec);
      setImageButtons(attr, 1, 1, 1, 1);
    }

    boolean hasError = false;
    SqlStatement sqlstmt = null;
    SqlStatement sqlstmtCopy = null;
    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

    if (attr.isFirstTime) {
      // Here sqlstmtCopy refers to the same object as sqlstmt, so URL-driven changes also land in
      // the statement stored in the session.
      sqlstmt = getInitSql(attr);
      sqlstmtCopy = sqlstmt;
      if (attr.requestType != 1) {
        sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive,
            attr.getSlnk());
      }
      session.setAttribute(_sessionKeyForStmt, sqlstmt);
      AppField firstKey = AppField.firstKey(appfields);
      attr.setSort_column(firstKey.name);
      attr.setSort_type(firstKey.key.getAscDesc());
    } else {
      sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
      // Later requests work on a clone, so this request's search conditions do not alter the
      // stored statement.
      sqlstmtCopy = (SqlStatement) sqlstmt.clone();
      String ajaxFld = null;
      sqlbuilder.changeForPost(appfields,
          sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);

      // Without any search input, fall back to the initial statement
      if (!sqlstmtCopy.hasInput
          && attr.getSlnk() == 0
          && sqlstmtCopy.extSql == null
          && (!sqlstmtCopy.storedForOrderby || (getAction(
              request, 99) == 0))) {
        sqlstmtCopy = getInitSql(attr);
        if (getAction(request, 99) == 0) {
        }
        session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
      }

      // A true result means a field failed its edit; that field's error text becomes the message
      // and the query below is skipped.
      hasError = _formEditor.check(appfields);
      if (hasError) {
        AppField fld = AppField.errorField(appfields);
        attr.setMessage(msgContent(fld.editError, fld.desc));
        setImageButtons(attr, 1, 1, 1, 1);
      }
    }
    // For reorder "Y", changeOrderby receives the clicked column plus the previous column and
    // direction, and returns the direction now in effect; the copy is stored so the new order
    // persists on later requests.
    if (attr.reorder != null && attr.reorder.equals("Y")) {
      attr.setSort_type(getRequestParam(request, "sort_typ", ""));
      String lastSortType = sqlbuilder.changeOrderby(
          appfields,
          sqlstmtCopy,
          attr.getCur_sort_col(),
          attr.getSort_column(),
          attr.getSort_type());
      attr.setSort_column(attr.getCur_sort_col());
      attr.setSort_type(lastSortType);
      session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
    }

    setSystemValues(request, appfields, sqlstmtCopy);
    setSelectedForAdvSearch(appfields, attr);
    setGreyNames(appfields, attr);

    List records = new ArrayList();
    // Starts as the stored statement's text and is replaced by the executed SQL when the query
    // runs; setDebugData receives whichever is current.
    String dspsql = sqlstmt.sqlstmt;

    // Type 1 requests skip the query and reach doAjaxRequest with an empty record list.
    if (!hasError &&
        authorized &&
        attr.requestType != 1) {

      CheckSecureBy(request, sqlstmtCopy, attr);
      QueryObj queryobj = new QueryObj();

      // When data is suppressed no query runs, and an empty result yields "please-make-selection"
      // instead of "record-does-not-exist".
      boolean suppressData = Utils.suppressData(request, _appConfig.suppressDataOnStartup);

      if (!suppressData) {
        runQuery(queryobj, sqlstmtCopy, attr);
        records = queryobj.getListResult();
        dspsql = queryobj.getSql().sqlstmt;
      }
      else {
        setImageButtons(attr, 1, 1, 1, 1);
      }

      String runError = queryobj.getError();
      // A query error takes precedence over the empty-result messages.
      if (runError != null && runError.trim().length() > 0) {
        attr.setMessage(msgContent(queryobj.getError(), null));
      }
      else if (records.size() == 0) {
        if (!suppressData)
          attr.setMessage(msgContent("record-does-not-exist", null));
        else
          attr.setMessage(msgContent("please-make-selection", null));
      }
    }

    doCalculation(request, records, appfields);
    // Must run before setReturnData and the dropdown or page output, since those read the THEMEID
    // string, which is empty until formatted here.
    formatResult(records, appfields);
    setReturnData(records, attr);

    if (attr.requestType == 1) {
      doAjaxRequest(request, response, attr,
          appfields);
      return;
    } else if (Constants.stringRequest(attr.requestType)) {
      List drops = dropdownColumn(records, appfields);
      String dropdownList = dropdownList(drops, request);
      sendStringToHttpRequester(response, dropdownList);
      return;
    } else if (attr.requestType == 101) {
      String str = firstRow(records, appfields);
      sendStringToHttpRequester(response, str);
      return;
    }

    Map pageDataMap = setDataForPage(records, request, response);

    int rows = records.size();
    // With records, row0 is the first record and row the last, e.g. indexes 0 and 2 for three
    // records; with none, both are default Fields so the template still gets values.
    Field f0 = rows > 0 ? (Field) records.get(0) : new Field();
    Field fl = rows > 0 ? (Field) records.get(rows - 1) : new Field();

    pageDataMap.put("row0", f0);
    pageDataMap.put("row", fl);
    pageDataMap.put("page", attr);

    pageDataMap.put("view_select_list", myView.viewSelectList);

    setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);
    setDebugData(dspsql, attr, request);

    PageMaker pageMaker = new PageMaker();
    String userSkeleton = _skeleton;
    // A non-blank page name from the request overrides the default skeleton.
    if (attr.getPageName() != null && attr.getPageName().trim().length() > 0)
      userSkeleton = attr.getPageName();

    StringWriter writer = new StringWriter();
    String path = getServletContext().getRealPath("");
    String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path, attr.getPreview());
    // Only a message with no written output is treated as a failure; a message alongside output
    // still sends the page.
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
   * Produces one [value, description] pair per row from the configured listValue and listDesc
   * names; when only one side ends up non-null it is copied into the other, e.g. listValue
   * "THEMEID" with no listDesc gives both entries the formatted THEMEID.
   */
  List dropdownColumn(List rows, List appfields) {
    List cols = new ArrayList();
    for (Iterator iter = rows.iterator(); iter.hasNext();) {
      String[] arr = new String[2];
      Field row = (Field) iter.next();
      if (_appConfig.listValue != null) {
        arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue, row));
      }
      if (_appConfig.listDesc != null) {
        arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc, row));
      }
      if (arr[0] == null || arr[1] == null) {
        if (arr[0] == null && arr[1] != null) {
          arr[0] = arr[1];
          cols.add(arr);
          continue;
        }
        if (arr[0] != null && arr[1] == null) {
          arr[1] = arr[0];
          cols.add(arr);
          continue;
        }
        if (arr[0] == null && arr[1] == null) {
          if (arr[0] == null || arr[1] == null) {
            if (arr[0] == null && arr[1] != null) {
              arr[0] = arr[1];
              cols.add(arr);
              continue;
            }
            if (arr[0] != null && arr[1] == null) {
              arr[1] = arr[0];
              cols.add(arr);
              continue;
            }
            // Neither value nor description configured: use the key field
            arr[0] = row.getTHEMEID();
            cols.add(arr);
          }
          continue;
        }
      }
      cols.add(arr);
    }

    return cols;
  }

  /**
   * Only THEMEID is known here; it returns the formatted string, so results depend on formatResult
   * having run, and any other name is logged and yields an empty string.
   */
  String fieldValue(String name, Field row) {
    if (name.equals("THEMEID"))
      return row.getTHEMEID();
    else {
      log.info("no such fld: " + name + " in retrieval. return blank.");
      return "";
    }
  }

  // Builds a JavaScript object literal from the first row only
  String firstRow(List rows, List appfields) {
    FormatNumber fmt = new NumberFormat();
    String val = "";
    // For a first row formatted as 12 the result is var matchRow={"THEMEID":'12'}; and with no
    // rows it is var matchRow={};.
    String str = "var matchRow={";
    for (Iterator iter = rows.iterator(); iter.hasNext();) {
      Field row = (Field) iter.next();
      val = fmt.format(row.getTHEMEID_o(), "THEMEID", appfields);
      // Escaping keeps quotes or backslashes in the value from ending the single-quoted literal
      // early.
      val = StringEscapeUtils.escapeJavaScript(val);
      str += "\"THEMEID\":'" + val + "',";
      break;
    }
    str = str.trim();
    // Strips the comma left after the last property.
    if (str.endsWith(","))
      str = str.substring(0, str.length()-1);
    str += "};";
    return str;
  }

  /**
   * Replaces each row's THEMEID text with THEMEID_o formatted by the number rules of the THEMEID
   * entry in appfields.
   */
  void formatResult(List rows, List appfields) {
    FormatNumber fmt = new NumberFormat();
    for (Iterator iter = rows.iterator(); iter.hasNext();) {
      Field row = (Field) iter.next();
      row.setTHEMEID(fmt.format(row.getTHEMEID_o(), "THEMEID", appfields));
    }
  }

  public void initApplicationAttributes() {
    _appName = "I00030";
    _appNumber = 30;
    _library = "LORBEVAN";
    // Each query result row is turned into a Field through Mapper.
    _query = new DbQuery(new Mapper());
  }

  /**
   * The same ReturnDataField objects are reused for every row, so arrayData must be read into each
   * row before the next row overwrites their values.
   */
  void setReturnData(List rows, PageAttr attr) {
    if (!attr.returnData.needReturnData())
      return;
    List returnFlds = attr.returnData.getReturnData();
    for (Iterator iter = rows.iterator(); iter.hasNext();) {
      Field row = (Field) iter.next();
      int n = returnFlds.size();
      for (int i = 0; i < n; i++) {
        ReturnDataField rdf = (ReturnDataField) returnFlds.get(i);
        rdf.setValue(fieldValue(rdf.getSafieldName(), row));
      }

      row.setRtndata(attr.returnData.arrayData());
    }
  }

  void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
    CalcUtil calc = new CalcUtil();
    String val = "";
    // Works on the per-request statement after search and sort changes, so only this copy receives
    // the calculated values before the query runs.
    CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
  }
}

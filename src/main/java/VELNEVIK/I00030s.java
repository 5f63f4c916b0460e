/*
 * Serves a list page, and several string and script replies, over rows of REFAPPS left-joined to
 * PROJECTAPP, with eight stored columns and one computed "Reference Type" column. doGet reads
 * request parameters into a Page and its AppField list and takes the SQL statement kept in the
 * session under _sessionKeyForStmt, building a fresh one on first use. It applies URL, post, sort
 * and system-value changes to a per-request copy and runs the query unless input errors, missing
 * authorization, suppression or requestType 1 stop it. Each result row is a Field: the Mapper
 * fills its raw "_o" values, doCalculation derives CALCULA001_o, and formatResult turns the raw
 * values into display strings that fieldValue, setReturnData, dropdownColumn and the page template
 * read. The reply is then an AJAX answer, a dropdown string, a one-row script or a rendered page
 * skeleton.
 */
package VELNEVIK;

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

  private Logger log = LogManager.getLogger(I00030s.class);

  /**
   * Handles every request in a fixed order: read parameters, apply the user view, decide whether
   * this is a first request, reload config if asked, settle special request types, check security,
   * prepare the SQL, run it, post-process rows, then choose the reply format. Early returns leave
   * the rest of the pipeline unrun, so a new step must be placed with these exits in mind.
   */
  public void doGet(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
    log.info("=====> " + _library + "/" + _appName + " starts...");
    Page attr = new Page();
    List fields = applyRequestsToAppfields(request, response, attr);
    // A non-null result from getRequests ends the request here, before the view, session or query
    // are touched.
    String msg0 = getRequests(request, response, attr);
    if (msg0 != null) return;
    HttpSession session = request.getSession();
    ServletContext context = getServletContext();
    // The view key is library, dot, app name and "s", for example "VELNEVIK.I00030s".
    UserDefinedView myView = new UserDefinedView(request, response, 
              context, _library + "." + _appName + "s", getVisitor(request).getLoginUser());
    // A nonzero result from the user-defined view ends processing, so nothing below runs for that
    // request.
    int redirected = myView.runUserDefinedView(session);
    if (redirected != 0) return;
    // A request counts as a first request when the session is new or has no stored statement. The
    // second check also keeps the else branch below from reading and cloning a null statement.
    if (session.isNew()) {
      attr.isFirstTime = true;
    }
    if (session.getAttribute(_sessionKeyForStmt) == null) {
      attr.isFirstTime = true;
    }
    // init=1 resets the page maker and reloads the app config before checkReload and the config
    // error check below see it.
    if (attr.init == 1) {
      PageMaker.reset();
      loadAppConfig(null, null);
    }
    checkReload(attr, request);
    // Any config load error becomes a 500 reply carrying the message, and the request goes no
    // further.
    if (_appConfig.errorMsg != null) {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, 
      "Application failed for reason: " + _appConfig.errorMsg);
      return;
    }
    // Among string requests, requestType 1 ends with no reply when ajaxitems is 0. Other
    // non-dropdown types are answered by doStringRequest. Dropdown types and type 1 fall through
    // and are answered after the rows are prepared.
    if (Constants.stringRequest(attr.requestType)) {
      if (attr.requestType == 1 && _appConfig.ajaxitems == 0) {
        return;
      }
      if (!Constants.dropdownRequest(attr.requestType) && attr.requestType != 1) {
        doStringRequest(request, response, attr, fields);
        return;
      }
    }
    // isimport=y resets the user action and forces the first-request path, so the statement is
    // rebuilt from getInitSql.
    String isImport = getRequestParam(request, "isimport", null);
    if (isImport != null && isImport.equals("y")) {
      attr.userAction = 0;
      attr.isFirstTime = true;
    }
    boolean authorized = true;
    // appSec returns "OK" when access is allowed. Otherwise its text becomes the page message and
    // the query is skipped further down, but the page is still rendered.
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
    // On a first request the copy is the same object as the stored statement, so changeForUrl's
    // edits are saved in the session too. They are skipped for requestType 1.
    if (attr.isFirstTime) {
      sqlstmt = getInitSql(attr);
      sqlstmtCopy = sqlstmt;
      if (attr.requestType != 1) {
        sqlbuilder.changeForUrl(fields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
      }
      session.setAttribute(_sessionKeyForStmt, sqlstmt);
      // The default sort is the first key field from appFields, which is PROJID ascending.
      AppField firstKey = AppField.firstKey(fields);
      attr.setSort_column(firstKey.name);
      attr.setSort_type(firstKey.key.getAscDesc());
    }
    else {
      // Later requests clone the stored statement, so post-form changes apply only to this request
      // unless the copy is stored again.
      sqlstmt = (SqlStatement)session.getAttribute(_sessionKeyForStmt);
      sqlstmtCopy = (SqlStatement)sqlstmt.clone();
      String ajaxFld = null;
      sqlbuilder.changeForPost(fields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
      // The statement goes back to its initial form and is stored when the post added no input,
      // there is no smart link or external SQL, and either no ORDER BY was stored or action 99 is
      // 0.
      if (!sqlstmtCopy.hasInput && 
          attr.getSlnk() == 0 && sqlstmtCopy.extSql == null && 
          (!sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0)) {
        sqlstmtCopy = getInitSql(attr);
        if (getAction(request, 99) == 0) {}
        session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
      }
      // The form editor validates field values. On failure the first failing field supplies the
      // message, and the query is skipped.
      hasError = _formEditor.check(fields);
      if (hasError) {
        AppField fld = AppField.errorField(fields);
        attr.setMessage(msgContent(fld.editError, fld.desc));
        setImageButtons(attr, 1, 1, 1, 1);
      }
    }
    // On a reorder, changeOrderby edits the copy and returns the sort direction it settled on. The
    // clicked column becomes the current sort, and the reordered copy replaces the stored
    // statement so later requests keep that order.
    if (attr.reorder != null && attr.reorder.equals("Y")) {
      attr.setSort_type(getRequestParam(request, "sort_typ", ""));
      String lastSortType = sqlbuilder.changeOrderby(fields, sqlstmtCopy, 
        attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
      attr.setSort_column(attr.getCur_sort_col());
      attr.setSort_type(lastSortType);
      session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
    }
    setSystemValues(request, fields, sqlstmtCopy);
    setSelectedForAdvSearch(fields, attr);
    setGreyNames(fields, attr);
    List records = new ArrayList();
    // The text shown as debug SQL defaults to the stored statement. It is replaced by the executed
    // SQL only when a query actually runs.
    String dspsql = sqlstmt.sqlstmt;
    // The query runs only when input is valid, the user is authorized and this is not a
    // requestType 1 call. Otherwise records stays empty.
    if (!hasError && authorized && attr.requestType != 1) {
      CheckSecureBy(request, sqlstmtCopy, attr);
      QueryObj queryobj = new QueryObj();
      // When data is suppressed no query runs, so the list is empty and the
      // "please-make-selection" message is shown instead of "record-does-not-exist".
      boolean suppressData = Utils.suppressData(request, _appConfig.suppressDataOnStartup);
      if (!suppressData) {
        runQuery(queryobj, sqlstmtCopy, attr);
        records = queryobj.getListResult();
        dspsql = queryobj.getSql().sqlstmt;
      }
      else {
        setImageButtons(attr, 1, 1, 1, 1);
      }
      // A query error message takes precedence over the empty-result messages.
      String runError = queryobj.getError();
      if (runError != null && runError.trim().length() > 0) {
        attr.setMessage(msgContent(queryobj.getError(), null));
      }
      else if (records.size() == 0) {
        if (!suppressData) {
          attr.setMessage(msgContent("record-does-not-exist", null));
        }
        else {
          attr.setMessage(msgContent("please-make-selection", null));
        }
      }
    }
    // Order matters here. doCalculation fills CALCULA001_o from the raw REFTYPE, formatResult then
    // builds display strings from all raw values, and setReturnData reads those display strings
    // through fieldValue.
    doCalculation(request, records, fields); 
    formatResult(records, fields); 
    setReturnData(records, attr);
    if (attr.requestType == 1) {
      doAjaxRequest(request, response, attr, fields);
      return;
    }
    if (Constants.stringRequest(attr.requestType)) {
      // Dropdown string requests get a list built from the value and description pairs of each
      // row.
      List drops = dropdownColumn(records, fields);
      String dropdownList = dropdownList(drops, request);
      sendStringToHttpRequester(response, dropdownList);
      return;
    }
    // requestType 101 is answered with a script literal built from the first row only.
    if (attr.requestType == 101) {
      String rowScript = firstRow(records, fields);
      sendStringToHttpRequester(response, rowScript);
      return;
    }
    Map pageDataMap = setDataForPage(records, request, response);
    int rows = records.size();
    // With no rows, blank Field objects with empty strings and zero numbers stand in for the first
    // and last rows, so the template always finds both "row0" and "row".
    Field row0 = (rows > 0) ? (Field)records.get(0) : new Field();
    Field rowLast = (rows > 0) ? (Field)records.get(rows - 1) : new Field(); 
    pageDataMap.put("row0", row0);
    pageDataMap.put("row", rowLast);
    pageDataMap.put("page", attr);
    pageDataMap.put("view_select_list", myView.viewSelectList);
    setVariables(request, response, pageDataMap, fields, attr, sqlstmtCopy);
    setDebugData(dspsql, attr, request);
    PageMaker pageMaker = new PageMaker();
    // A non-blank page name from the request attributes overrides the default skeleton.
    String userSkeleton = _skeleton;
    if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
        userSkeleton = attr.getPageName(); 
    }
    StringWriter writer = new StringWriter();
    String path = getServletContext().getRealPath("");
    String msg = pageMaker.makePage(pageDataMap, _library, 
                userSkeleton, this.getClass(), writer, path, attr.getPreview());
    // A makePage message is fatal only when nothing was written. If some output exists, the page
    // is still sent.
    if (msg != null && writer.toString().length() == 0) {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
      return;
    }
    String pageOutput = transformHtml(writer, attr, pageDataMap, request);
    Utils.sendPage(pageOutput, request, response, 
      getServletContext(), attr.getDebug());
    cleanup(request, response);
    log.info("  -----> " + _library + "/" + _appName + " ends.");
  }

  /**
   * Sets the identity of this app. Library and name also form the user-view key used in doGet.
   */
  public void initApplicationAttributes() {
    _appName = "I00030";
    _appNumber = 30;
    _library = "VELNEVIK";
    _query = new DbQuery(new Mapper());
  }



  /**
   * Copies the advanced-search relation and value pairs for each column from "rls_" and "val_"
   * parameters, with "" when absent, into the Page. It then hands them to the fields and sets each
   * field's value from the parameter named after the field, null when absent.
   */
  List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
    List appfields = attr.appFields();
    setFieldsAttr(req, attr, appfields);
    attr.setRls_PROJID(getRequestParam(req, "rls_PROJID", ""));
    attr.setVal_PROJID(getRequestParam(req, "val_PROJID", ""));
    attr.setRls_DICTIONARY(getRequestParam(req, "rls_DICTIONARY", ""));
    attr.setVal_DICTIONARY(getRequestParam(req, "val_DICTIONARY", ""));
    attr.setRls_APPTYPE(getRequestParam(req, "rls_APPTYPE", ""));
    attr.setVal_APPTYPE(getRequestParam(req, "val_APPTYPE", ""));
    attr.setRls_APPNUM(getRequestParam(req, "rls_APPNUM", ""));
    attr.setVal_APPNUM(getRequestParam(req, "val_APPNUM", ""));
    attr.setRls_APPID1(getRequestParam(req, "rls_APPID1", ""));
    attr.setVal_APPID1(getRequestParam(req, "val_APPID1", ""));
    attr.setRls_REFAPPID(getRequestParam(req, "rls_REFAPPID", ""));
    attr.setVal_REFAPPID(getRequestParam(req, "val_REFAPPID", ""));
    attr.setRls_REFTYPE(getRequestParam(req, "rls_REFTYPE", ""));
    attr.setVal_REFTYPE(getRequestParam(req, "val_REFTYPE", ""));
    attr.setRls_APPDESC(getRequestParam(req, "rls_APPDESC", ""));
    attr.setVal_APPDESC(getRequestParam(req, "val_APPDESC", ""));
    attr.setRls_CALCULA001(getRequestParam(req, "rls_CALCULA001", ""));
    attr.setVal_CALCULA001(getRequestParam(req, "val_CALCULA001", ""));
    // Must follow the setters above, because setAdvSearchValues passes the Page's current pair
    // values to the fields.
    attr.setAdvSearchValues(appfields);
    Iterator iter = appfields.iterator();
    while (iter.hasNext()) {
      AppField fld = (AppField)iter.next();
      fld.value = getRequestParam(req, fld.name, null);
    }
    return appfields;
  }
  /**
   * Derives the computed column from the raw REFTYPE of each row. For example, "S" gives
   * "Smartlink" and "F" gives "UDF", while any code not listed, including an empty one, leaves
   * CALCULA001_o as "". The result goes through htmlChar before it is stored.
   */
  void doCalculation(HttpServletRequest req, List rows, List appfields) {

    CalcUtil util = new CalcUtil();
    String workFld = "";
    String CALCULA001 = "";
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field row = (Field)iter.next();
      // Reset for each row so a label from the previous row never carries over when this row's
      // code does not match.
      CALCULA001 = "";
      row.setCALCULA001_o(util.htmlChar(CALCULA001));
      if (util.comp(row.getREFTYPE_o(), "EQ", "P")) {
        CALCULA001 = "External Object";
      }
      else if (util.comp(row.getREFTYPE_o(), "EQ", "S")) {
        CALCULA001 = "Smartlink";
      }
      else if (util.comp(row.getREFTYPE_o(), "EQ", "U")) {
        CALCULA001 = "Unknown";
      }
      else if (util.comp(row.getREFTYPE_o(), "EQ", "D")) {
        CALCULA001 = "Option List";
      }
      else if (util.comp(row.getREFTYPE_o(), "EQ", "R")) {
        CALCULA001 = "Redirect";
      }
      else if (util.comp(row.getREFTYPE_o(), "EQ", "I")) {
        CALCULA001 = "Import";
      }
      else if (util.comp(row.getREFTYPE_o(), "EQ", "F")) {
        CALCULA001 = "UDF";
      }
      row.setCALCULA001_o(util.htmlChar(CALCULA001));
    }
  }
  /**
   * Hands the field list to CalcSystemValue so it can place calculated system values into the
   * per-request statement before the query runs.
   */
  void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
    
    CalcUtil util = new CalcUtil();
    String val = "";
    CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
  }
  /**
   * Fills each display string from its raw value, formatted by field name against the field
   * definitions, for example the "####" pattern of PROJID or "#,##0;#,##0-" of APPID1.
   */
  void formatResult(List rows, List appfields) {
    
    FormatNumber fmt = new NumberFormat();
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field row = (Field)iter.next();
      row.setPROJID(fmt.format(row.getPROJID_o(), "PROJID", appfields));
      row.setDICTIONARY(fmt.format(row.getDICTIONARY_o(), "DICTIONARY", appfields));
      row.setAPPTYPE(fmt.format(row.getAPPTYPE_o(), "APPTYPE", appfields));
      row.setAPPNUM(fmt.format(row.getAPPNUM_o(), "APPNUM", appfields));
      row.setAPPID1(fmt.format(row.getAPPID1_o(), "APPID1", appfields));
      row.setREFAPPID(fmt.format(row.getREFAPPID_o(), "REFAPPID", appfields));
      row.setREFTYPE(fmt.format(row.getREFTYPE_o(), "REFTYPE", appfields));
      row.setAPPDESC(fmt.format(row.getAPPDESC_o(), "APPDESC", appfields));
      row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
    }
  }
  /**
   * Builds a script such as var matchRow={"PROJID":'…',…}; from the first row only, with each
   * value escaped for JavaScript inside single quotes. With no rows nothing is appended, and the
   * result is "var matchRow={};".
   */
  String firstRow(List rows, List appfields) {
    FormatNumber fmt = new NumberFormat();
    String val = "";
    String rowScript = "var matchRow={";
    Iterator iter = rows.iterator();
    if (iter.hasNext()) {
      Field row = (Field)iter.next();
      val = fmt.format(row.getPROJID_o(), "PROJID", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      rowScript += "\"PROJID\":'" + val + "',";
      val = fmt.format(row.getDICTIONARY_o(), "DICTIONARY", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      rowScript += "\"DICTIONARY\":'" + val + "',";
      val = fmt.format(row.getAPPTYPE_o(), "APPTYPE", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      rowScript += "\"APPTYPE\":'" + val + "',";
      val = fmt.format(row.getAPPNUM_o(), "APPNUM", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      rowScript += "\"APPNUM\":'" + val + "',";
      val = fmt.format(row.getAPPID1_o(), "APPID1", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      rowScript += "\"APPID1\":'" + val + "',";
      val = fmt.format(row.getREFAPPID_o(), "REFAPPID", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      rowScript += "\"REFAPPID\":'" + val + "',";
      val = fmt.format(row.getREFTYPE_o(), "REFTYPE", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      rowScript += "\"REFTYPE\":'" + val + "',";
      val = fmt.format(row.getAPPDESC_o(), "APPDESC", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      rowScript += "\"APPDESC\":'" + val + "',";
      val = fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      rowScript += "\"CALCULA001\":'" + val + "',";
    }
    rowScript = rowScript.trim();
    // Removes the comma left after the last pair so the object literal ends cleanly.
    if (rowScript.endsWith(",")) {
      rowScript = rowScript.substring(0, rowScript.length() - 1);
    }
    rowScript += "};";
    return rowScript;
  }
  /**
   * When return data is requested, each ReturnDataField takes its value from the row's display
   * string. The array form is stored on the row, and rows keep the default "[]" otherwise.
   */
  void setReturnData(List rows, PageAttr attr) {
    if (!attr.returnData.needReturnData()) return;
    List returnFlds = attr.returnData.getReturnData();
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field row = (Field)iter.next();
      // The same ReturnDataField objects are reused for every row, so arrayData must be read
      // before the next row overwrites the values.
      int n = returnFlds.size();
      for (int i = 0; i < n; i++) {
        ReturnDataField rdf = (ReturnDataField)returnFlds.get(i);
        rdf.setValue(fieldValue(rdf.getSafieldName(), row));
      }
      row.setRtndata(attr.returnData.arrayData());
    }
  }
  /**
   * Maps a column name to the row's formatted display value. Names are matched exactly and
   * case-sensitively. An unknown name is logged and gives "".
   */
  String fieldValue(String name, Field row) {
    if (name.equals("PROJID"))
      return row.getPROJID();
    if (name.equals("DICTIONARY"))
      return row.getDICTIONARY();
    if (name.equals("APPTYPE"))
      return row.getAPPTYPE();
    if (name.equals("APPNUM"))
      return row.getAPPNUM();
    if (name.equals("APPID1"))
      return row.getAPPID1();
    if (name.equals("REFAPPID"))
      return row.getREFAPPID();
    if (name.equals("REFTYPE"))
      return row.getREFTYPE();
    if (name.equals("APPDESC"))
      return row.getAPPDESC();
    if (name.equals("CALCULA001"))
      return row.getCALCULA001();
    log.info("no such fld: " + name + " in retrieval. return blank.");
    return "";
  }
  /**
   * Builds one [value, description] pair per row from the configured listValue and listDesc
   * columns. When only one side yields a value it fills both sides. For example, listValue
   * "PROJID" with no listDesc gives [PROJID, PROJID].
   */
  List dropdownColumn(List rows, List appfields) {
    List cols = new ArrayList();
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      String[] arr = new String[2];
      Field row = (Field)iter.next();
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
      // When neither side yields a value, the pair falls back to the row's DICTIONARY and APPTYPE
      // display strings.
      if (arr[0] == null && arr[1] == null) {
        if (arr[0] != null && arr[1] != null) {
          cols.add(arr);
          continue;
        }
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
        arr[0] = row.getDICTIONARY();
        arr[1] = row.getAPPTYPE();
        cols.add(arr);
      }
    }
    return cols;
  }

  /**
   * Turns each result row into a Field by position: columns 1 to 8 are PROJID, DICTIONARY,
   * APPTYPE, APPNUM, APPID1, REFAPPID, REFTYPE and APPDESC, so the select list must keep this
   * order. CALCULA001 is not read here because doCalculation fills it later.
   */
  static class Mapper extends ResultMapper {
    public Object mapRow(ResultSet rs, int index)
    throws SQLException {
      Field row = new Field();
      row.setPROJID_o(checkNull(rs.getBigDecimal(1)));
      row.setDICTIONARY_o(rs.getString(2));
      row.setAPPTYPE_o(rs.getString(3));
      row.setAPPNUM_o(checkNull(rs.getBigDecimal(4)));
      row.setAPPID1_o(checkNull(rs.getBigDecimal(5)));
      row.setREFAPPID_o(checkNull(rs.getBigDecimal(6)));
      row.setREFTYPE_o(rs.getString(7));
      row.setAPPDESC_o(rs.getString(8));
      return row;
    }
    /**
     * Turns a null numeric column into zero, so formatting and later code always receive a number.
     */
    BigDecimal checkNull(BigDecimal bd) {
      return (bd == null) ? new BigDecimal(0) : bd;
    }
  }

  /**
   * One result row: each column has a display string, and a raw "_o" value that is a BigDecimal
   * for numeric columns and a String otherwise. Defaults are "" and zero, so a blank Field is safe
   * for templates.
   */
  public static class Field {
    private String PROJID = "";
    private BigDecimal PROJID_o = new BigDecimal(0);
    private String DICTIONARY = "";
    private String DICTIONARY_o = "";
    private String APPTYPE = "";
    private String APPTYPE_o = "";
    private String APPNUM = "";
    private BigDecimal APPNUM_o = new BigDecimal(0);
    private String APPID1 = "";
    private BigDecimal APPID1_o = new BigDecimal(0);
    private String REFAPPID = "";
    private BigDecimal REFAPPID_o = new BigDecimal(0);
    private String REFTYPE = "";
    private String REFTYPE_o = "";
    private String APPDESC = "";
    private String APPDESC_o = "";
    private String CALCULA001 = "";
    private String CALCULA001_o = "";
    /**
     * Array text for return data, "[]" until setReturnData stores a value.
     */
    private String rtndata = "[]";

    public Field() {}
    public String getPROJID() {
      return PROJID;
    }
    public void setPROJID(String value) {
      PROJID = value;
    }
    public BigDecimal getPROJID_o() {
      return PROJID_o;
    }
    public void setPROJID_o(BigDecimal value) {
      PROJID_o = value;
    }
    public String getDICTIONARY() {
      return DICTIONARY;
    }
    public void setDICTIONARY(String value) {
      DICTIONARY = value;
    }
    public String getDICTIONARY_o() {
      return DICTIONARY_o;
    }
    public void setDICTIONARY_o(String value) {
      DICTIONARY_o = value;
    }
    public String getAPPTYPE() {
      return APPTYPE;
    }
    public void setAPPTYPE(String value) {
      APPTYPE = value;
    }
    public String getAPPTYPE_o() {
      return APPTYPE_o;
    }
    public void setAPPTYPE_o(String value) {
      APPTYPE_o = value;
    }
    public String getAPPNUM() {
      return APPNUM;
    }
    public void setAPPNUM(String value) {
      APPNUM = value;
    }
    public BigDecimal getAPPNUM_o() {
      return APPNUM_o;
    }
    public void setAPPNUM_o(BigDecimal value) {
      APPNUM_o = value;
    }
    public String getAPPID1() {
      return APPID1;
    }
    public void setAPPID1(String value) {
      APPID1 = value;
    }
    public BigDecimal getAPPID1_o() {
      return APPID1_o;
    }
    public void setAPPID1_o(BigDecimal value) {
      APPID1_o = value;
    }
    public String getREFAPPID() {
      return REFAPPID;
    }
    public void setREFAPPID(String value) {
      REFAPPID = value;
    }
    public BigDecimal getREFAPPID_o() {
      return REFAPPID_o;
    }
    public void setREFAPPID_o(BigDecimal value) {
      REFAPPID_o = value;
    }
    public String getREFTYPE() {
      return REFTYPE;
    }
    public void setREFTYPE(String value) {
      REFTYPE = value;
    }
    public String getREFTYPE_o() {
      return REFTYPE_o;
    }
    public void setREFTYPE_o(String value) {
      REFTYPE_o = value;
    }
    public String getAPPDESC() {
      return APPDESC;
    }
    public void setAPPDESC(String value) {
      APPDESC = value;
    }
    public String getAPPDESC_o() {
      return APPDESC_o;
    }
    public void setAPPDESC_o(String value) {
      APPDESC_o = value;
    }
    public String getCALCULA001() {
      return CALCULA001;
    }
    public void setCALCULA001(String value) {
      CALCULA001 = value;
    }
    public String getCALCULA001_o() {
      return CALCULA001_o;
    }
    public void setCALCULA001_o(String value) {
      CALCULA001_o = value;
    }
    public String getRtndata() {
      return rtndata;
    }
    public void setRtndata(String rtndata) {
      this.rtndata = rtndata;
    }
  }

  /**
   * Page attributes for this app: one advanced-search relation and value pair per column, each ""
   * until read from the request. The constructor also sets the tables and join used to build the
   * SQL.
   */
  public static class Page extends PageAttr {
    private String rls_PROJID = "";
    private String val_PROJID = "";
    private String rls_DICTIONARY = "";
    private String val_DICTIONARY = "";
    private String rls_APPTYPE = "";
    private String val_APPTYPE = "";
    private String rls_APPNUM = "";
    private String val_APPNUM = "";
    private String rls_APPID1 = "";
    private String val_APPID1 = "";
    private String rls_REFAPPID = "";
    private String val_REFAPPID = "";
    private String rls_REFTYPE = "";
    private String val_REFTYPE = "";
    private String rls_APPDESC = "";
    private String val_APPDESC = "";
    private String rls_CALCULA001 = "";
    private String val_CALCULA001 = "";

    public Page() {
      setFiles();
    }
    public void setAdvSearchValues(List fields) {
      setSearchValue(fields, "PROJID", rls_PROJID, val_PROJID);
      setSearchValue(fields, "DICTIONARY", rls_DICTIONARY, val_DICTIONARY);
      setSearchValue(fields, "APPTYPE", rls_APPTYPE, val_APPTYPE);
      setSearchValue(fields, "APPNUM", rls_APPNUM, val_APPNUM);
      setSearchValue(fields, "APPID1", rls_APPID1, val_APPID1);
      setSearchValue(fields, "REFAPPID", rls_REFAPPID, val_REFAPPID);
      setSearchValue(fields, "REFTYPE", rls_REFTYPE, val_REFTYPE);
      setSearchValue(fields, "APPDESC", rls_APPDESC, val_APPDESC);
      setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);
    }

    public String getRls_PROJID() {
      return rls_PROJID;
    }
    public void setRls_PROJID(String rls) {
      rls_PROJID = rls;
    }
    public String getVal_PROJID() {
      return val_PROJID;
    }
    public void setVal_PROJID(String val) {
      val_PROJID = val;
    }
    public String getRls_DICTIONARY() {
      return rls_DICTIONARY;
    }
    public void setRls_DICTIONARY(String rls) {
      rls_DICTIONARY = rls;
    }
    public String getVal_DICTIONARY() {
      return val_DICTIONARY;
    }
    public void setVal_DICTIONARY(String val) {
      val_DICTIONARY = val;
    }
    public String getRls_APPTYPE() {
      return rls_APPTYPE;
    }
    public void setRls_APPTYPE(String rls) {
      rls_APPTYPE = rls;
    }
    public String getVal_APPTYPE() {
      return val_APPTYPE;
    }
    public void setVal_APPTYPE(String val) {
      val_APPTYPE = val;
    }
    public String getRls_APPNUM() {
      return rls_APPNUM;
    }
    public void setRls_APPNUM(String rls) {
      rls_APPNUM = rls;
    }
    public String getVal_APPNUM() {
      return val_APPNUM;
    }
    public void setVal_APPNUM(String val) {
      val_APPNUM = val;
    }
    public String getRls_APPID1() {
      return rls_APPID1;
    }
    public void setRls_APPID1(String rls) {
      rls_APPID1 = rls;
    }
    public String getVal_APPID1() {
      return val_APPID1;
    }
    public void setVal_APPID1(String val) {
      val_APPID1 = val;
    }
    public String getRls_REFAPPID() {
      return rls_REFAPPID;
    }
    public void setRls_REFAPPID(String rls) {
      rls_REFAPPID = rls;
    }
    public String getVal_REFAPPID() {
      return val_REFAPPID;
    }
    public void setVal_REFAPPID(String val) {
      val_REFAPPID = val;
    }
    public String getRls_REFTYPE() {
      return rls_REFTYPE;
    }
    public void setRls_REFTYPE(String rls) {
      rls_REFTYPE = rls;
    }
    public String getVal_REFTYPE() {
      return val_REFTYPE;
    }
    public void setVal_REFTYPE(String val) {
      val_REFTYPE = val;
    }
    public String getRls_APPDESC() {
      return rls_APPDESC;
    }
    public void setRls_APPDESC(String rls) {
      rls_APPDESC = rls;
    }
    public String getVal_APPDESC() {
      return val_APPDESC;
    }
    public void setVal_APPDESC(String val) {
      val_APPDESC = val;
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
     * Defines the nine columns in display order with lengths, edit codes and format patterns. Key
     * positions 1 to 5 make PROJID the first key and so the default sort. CALCULA001 is marked as
     * a calculated field and gets its value in code, not from the database.
     */
    public List appFields() {
      AppField fld = null;
      List fields = new ArrayList();
      fld = new AppField("PROJID", 6, "00", "O", 
        " ", " ", 1, "", "PROJID", "####");
      fld.setKey(1, "ASC", null, null);
      fields.add(fld);
      fld = new AppField("DICTIONARY", 50, "  ", "B", 
        " ", " ", 2, "", "Dictionary", "");
      fld.setKey(2, "ASC", null, null);
      fields.add(fld);
      fld = new AppField("APPTYPE", 1, "  ", "B", 
        " ", " ", 2, "", "APPTYPE", "");
      fld.setKey(3, "ASC", null, null);
      fields.add(fld);
      fld = new AppField("APPNUM", 5, "00", "B", 
        " ", " ", 2, "", "APPNUM", "####");
      fld.setKey(4, "ASC", null, null);
      fields.add(fld);
      fld = new AppField("APPID1", 6, "00", "O", 
        " ", " ", 1, "", "APPID 1", "#,##0;#,##0-");
      fld.setKey(5, "ASC", null, null);
      fields.add(fld);
      fld = new AppField("REFAPPID", 6, "00", "O", 
        " ", " ", 1, "", "REFAPPID", "####");
      fields.add(fld);
      fld = new AppField("REFTYPE", 1, "  ", "B", 
        " ", " ", 1, "", "REFTYPE", "");
      fields.add(fld);
      fld = new AppField("APPDESC", 100, "  ", "B", 
        " ", " ", 2, "", "APPDESC", "");
      fields.add(fld);
      fld = new AppField("CALCULA001", 30, "  ", "Y", 
        " ", " ", 0, "", "Reference Type", "");
      fld.setCalc(false, "Regular Calc", "exp", "N");
      fields.add(fld);
      addLogicals(fields);
      return (fields);
    }
    /**
     * Sets REFAPPS as alias T01 at index 0 of sqlFiles, with each join table after it. PROJECTAPP
     * is T02, joined by left outer join on matching REFAPPID to APPID and PROJID, so reference
     * rows without a matching project app are still listed. There are no logicals and no fixed
     * WHERE conditions.
     */
    void setFiles() {
      String sqlFile = "VELNEVIK.REFAPPS T01";
      boolean hasJoinFile = true;
      String sqlJoinType = " left outer join";
      String[] sqlJoinFile = {"VELNEVIK.PROJECTAPP T02"};
      String[] sqlJoins = {
        // left join conditions
        "T01.REFAPPID=T02.APPID AND T01.PROJID=T02.PROJID "
      };
      String[] logicals = {
        };
      String[] logicalFields = {
        };
      String[][] sqlWhere = null;
      sqlFiles = new ArrayList();
      sqlFiles.add(0, sqlFile);
      if (sqlJoinFile != null) {
        for (int i = 0; i < sqlJoinFile.length; i++) {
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
}

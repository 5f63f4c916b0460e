/*
 * Serves GET requests that list rows of the DISTRIBUTE table. Each request first copies its
 * parameters into a Page object and a fresh list of AppFields. It then either rebuilds the SQL
 * statement or takes the one kept in the session, and applies filters, sort order and a data-level
 * security condition to it. The query is run through DbQuery with Mapper, which turns each row
 * into a Field. The rows are formatted and then returned in one of several forms: an ajax reply, a
 * dropdown string, a first-row JavaScript object, or a full page built by PageMaker from a
 * skeleton. The session statement carries filter and sort state across requests.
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
import com.jaldelor.sqlstmt.dmsql.ChangeForAdvLvlSec;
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
 * Lists rows of RALVOLIO.DISTRIBUTE (DISTNAME, DISTDESC, WRKLIB, DISTID). The SQL statement is
 * kept in the session between requests, and each request works on a copy of it.
 */
public class I00190s extends RetrievalServlet {
  private Logger log = LogManager.getLogger(I00190s.class);

  public void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {

    log.info("=====> " + this._library + "/" + this._appName + " starts...");

    // Holds this request's state: search values, sort settings, messages and button flags; it is
    // passed to almost every later step.
    Page attr = new Page();
    // Fields are rebuilt on every request, so nothing from an earlier request survives in them
    // except through the session statement.
    List appfields = applyRequestsToAppfields(request, response, attr);
    String startError = getRequests(request, response, attr);
    // A non-null result from getRequests ends the request here, before any session or query work.
    if (startError != null) {
      return;
    }

    HttpSession session = request.getSession();
    ServletContext context = getServletContext();
    UserDefinedView myView =
        new UserDefinedView(request, response, context, this._library + "." + this._appName + "s",
            getVisitor(request).getLoginUser());
    // A nonzero result means the user-defined view already handled the response, so nothing more
    // may be written.
    int redirected = myView.runUserDefinedView(session);
    if (redirected != 0)
      return;

    // A new session, or one with no stored statement, forces the first-time path that rebuilds the
    // SQL from scratch.
    if (session.isNew())
      attr.isFirstTime = true;
    if (session.getAttribute(this._sessionKeyForStmt) == null)
      attr.isFirstTime = true;

    // init=1 clears the PageMaker state and reloads the configuration before checkReload looks at
    // it.
    if (attr.init == 1) {
      PageMaker.reset();
      loadAppConfig(null, null);
    }
    checkReload(attr, request);

    // configuration error
    if (this._appConfig.errorMsg != null) {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
          "Application failed for reason: " + this._appConfig.errorMsg);
      return;
    }

    // Type 1 returns nothing when there are no ajax items. Dropdown requests and other type 1
    // requests fall through and run the query. Every other string request is answered by
    // doStringRequest alone.
    if (Constants.stringRequest(attr.requestType)) {
      if (attr.requestType == 1 && this._appConfig.ajaxitems == 0)
        return; // nothing for ajax
      if (Constants.dropdownRequest(attr.requestType) || attr.requestType == 1)
        ; // continue below
      else {
        doStringRequest(request, response, attr, appfields);
        return;
      }
    }

    String isImport = getRequestParam(request, "isimport", null);
    // An import resets the user action and forces the first-time path, so any filter stored in the
    // session is dropped.
    if (isImport != null && isImport.equals("y")) {
      attr.userAction = 0;
      attr.isFirstTime = true;
    }

    // check security
    boolean authorized = true;
    // appSec returns "OK" or a message text; an unauthorized user still gets a page, with that
    // message and no data, because the query below is skipped.
    String appSec = appSec(request, this._library, this._appName);
    if (!appSec.equals("OK")) { // not authorized
      authorized = false;
      attr.setMessage(appSec);
      setImageButtons(attr, 1, 1, 1, 1);
    }

    boolean hasError = false;
    SqlStatement sqlstmt = null;
    SqlStatement sqlstmtCopy = null;
    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(this._appConfig.dbtype);

    // The first-time path stores a new statement and makes the first key field the sort column,
    // which is DISTNAME ascending as defined in appFields.
    if (attr.isFirstTime) {
      sqlstmt = getInitSql(attr);
      // Here the copy is the same object as the stored statement, so the URL changes below also
      // end up in the session.
      sqlstmtCopy = sqlstmt;
      // URL-driven filters are left out for type 1 (ajax) requests.
      if (attr.requestType != 1)
        sqlbuilder.changeForUrl(appfields, sqlstmtCopy, this._appConfig.caseSensitive,
            attr.getSlnk());
      session.setAttribute(this._sessionKeyForStmt, sqlstmt);

      AppField firstKey = AppField.firstKey(appfields);
      attr.setSort_column(firstKey.name);
      attr.setSort_type(firstKey.key.getAscDesc());
    } else { // not the first time
      // Get sqlstmt and modify it further
      sqlstmt = (SqlStatement) session.getAttribute(this._sessionKeyForStmt);
      // Later requests clone the stored statement, so changes from this request alone do not alter
      // the session copy unless it is stored again.
      sqlstmtCopy = (SqlStatement) sqlstmt.clone();

      // adjust sqlstmt with new values from request
      String ajaxFld = null;
      sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, this._appConfig.caseSensitive);
      // A post with no input, no slnk, no extra SQL, and either no stored ORDER BY or action 99
      // equal to 0 goes back to the initial statement, which also replaces the one in the session.
      if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null
          && (!sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0)) {
        sqlstmtCopy = getInitSql(attr);
        if (getAction(request, 99) == 0)
          ;
        session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
      }
      // A field edit error sets the message from the first failing field and blocks the query at
      // the check further below.
      hasError = this._formEditor.check(appfields);
      if (hasError) {
        AppField fld = AppField.errorField(appfields);
        attr.setMessage(msgContent(fld.editError, fld.desc));
        setImageButtons(attr, 1, 1, 1, 1);
      }
    }

    // changeOrderby returns the sort type it actually applied; the clicked column then becomes the
    // sort column, and the statement is stored so later requests keep that order.
    if (attr.reorder != null && attr.reorder.equals("Y")) {
      attr.setSort_type(getRequestParam(request, "sort_typ", ""));
      String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(),
          attr.getSort_column(), attr.getSort_type());
      attr.setSort_column(attr.getCur_sort_col());
      attr.setSort_type(lastSortType);

      session.setAttribute(this._sessionKeyForStmt, sqlstmtCopy);
    }

    setSystemValues(request, appfields, sqlstmtCopy);
    setSelectedForAdvSearch(appfields, attr);
    setGreyNames(appfields, attr);

    List records = new ArrayList();
    // Shows the stored statement text by default; it is replaced by the SQL actually run when the
    // query executes.
    String dspsql = sqlstmt.sqlstmt;
    // The query runs only with no edit error, an authorized user and a request type other than 1.
    if (!hasError && authorized && attr.requestType != 1) {
      // security on data access level
      String url = "RALVOLIO.I00160s";
      int dataType = 1;
      String securityCol = "WRKLIB".trim();
      // Gives, for example, "RALVOLIO.I00160s?reqtype=2&mrcuser=<login>&datatype=1". The condition
      // text read from that URL is applied to the WRKLIB column by ChangeForAdvLvlSec.
      url =
          url + "?reqtype=2&mrcuser="
              + getVisitor(request).getLoginUser() + "&datatype=" + dataType;
      String condition = Utils.importForUrl(request, response, url);
      sqlbuilder.clientSql(new ChangeForAdvLvlSec(appfields, attr, sqlstmtCopy, condition, securityCol));
      CheckSecureBy(request, sqlstmtCopy, attr);

      QueryObj queryobj = new QueryObj();
      boolean suppressData = Utils.suppressData(request,
          this._appConfig.suppressDataOnStartup);
      // When data is suppressed on startup the query is skipped and the user is asked to make a
      // selection instead of being told no record exists.
      if (!suppressData) {
        runQuery(queryobj, sqlstmtCopy, attr);
        records = queryobj.getListResult();
        dspsql = queryobj.getSql().sqlstmt;
      } else {
        setImageButtons(attr, 1, 1, 1, 1);
      }
      // A query error message takes priority over the empty-result messages.
      String runError = queryobj.getError();
      if (runError != null && runError.trim().length() > 0)
        attr.setMessage(msgContent(queryobj.getError(), null));
      else if (records.size() == 0) {
        if (!suppressData)// record does not exist
          attr.setMessage(msgContent("record-does-not-exist", null));
        else
          attr.setMessage(msgContent("please-make-selection", null));
      }
    }

    // calculating computed values
    doCalculation(request, records, appfields);

    // format the result
    formatResult(records, appfields); // make a displayable format of each field

    // Must follow formatting, because return data is taken from the formatted display values.
    setReturnData(records, attr);

    // calling a string request or ajax from the same application
    if (attr.requestType == 1) {
      // Ajax requests stop here, after calculation and formatting but before any page is built.
      doAjaxRequest(request, response, attr, appfields);
      return;
    }

    // Only dropdown string requests can reach this point; the others returned near the top. Each
    // row becomes a value/description pair.
    if (Constants.stringRequest(attr.requestType)) {
      List drops = dropdownColumn(records, appfields);
      String dropdownList = dropdownList(drops, request);
      sendStringToHttpRequester(response, dropdownList);
      return;
    }

    if (attr.requestType == 101) {
      // Type 101 returns only the first matching row, as a JavaScript object literal.
      String matchRow = firstRow(records, appfields);
      sendStringToHttpRequester(response, matchRow);
      return;
    }

    Map pageDataMap = setDataForPage(records, request, response);
    int rows = records.size();
    // send the first row and the last row
    Field firstRow = rows > 0 ? (Field) records.get(0) : new Field();
    Field lastRow = rows > 0 ? (Field) records.get(rows - 1) : new Field();
    pageDataMap.put("row0", firstRow);
    pageDataMap.put("row", lastRow);

    pageDataMap.put("page", attr);
    pageDataMap.put("view_select_list", myView.viewSelectList);

    setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);
    setDebugData(dspsql, attr, request);

    PageMaker pageMaker = new PageMaker();
    String userSkeleton = this._skeleton;
    // A non-blank page name chosen by the user replaces the default skeleton.
    if (attr.getPageName() != null && attr.getPageName().trim().length() > 0)
      userSkeleton = attr.getPageName();

    StringWriter writer = new StringWriter();
    String path = getServletContext().getRealPath("");
    String msg = pageMaker.makePage(pageDataMap, this._library, userSkeleton, this.getClass(),
        writer, path, attr.getPreview());

    // Only a message with no output at all becomes a 500 error; output produced alongside a
    // message is still sent.
    if (msg != null && writer.toString().length() == 0) {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
          "Application failed for reason: " + msg);
      return;
    }

    String pageOutput = transformHtml(writer, attr, pageDataMap, request);
    Utils.sendPage(pageOutput, request, response, this.getServletContext(), attr.getDebug());

    cleanup(request, response);
    log.info("  -----> " + this._library + "/" + this._appName + " ends.");
  }

  /**
   * Sets the library, name and number used for the session key, logs and page paths, and binds the
   * query to Mapper.
   */
  public void initApplicationAttributes() {
    this._appName = "I00190";
    this._appNumber = 190;
    this._library = "RALVOLIO";
    this._query = new DbQuery(new Mapper());
  }

  /**
   * Reads rls_ and val_ pairs for each column, which carry the relation and value used by advanced
   * search. It then gives each field the parameter of the same name, or null when that parameter
   * is absent.
   */
  List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
    List appfields = attr.appFields();
    setFieldsAttr(req, attr, appfields);

    attr.setRls_DISTNAME(getRequestParam(req, "rls_DISTNAME", ""));
    attr.setVal_DISTNAME(getRequestParam(req, "val_DISTNAME", ""));
    attr.setRls_DISTDESC(getRequestParam(req, "rls_DISTDESC", ""));
    attr.setVal_DISTDESC(getRequestParam(req, "val_DISTDESC", ""));
    attr.setRls_WRKLIB(getRequestParam(req, "rls_WRKLIB", ""));
    attr.setVal_WRKLIB(getRequestParam(req, "val_WRKLIB", ""));
    attr.setRls_DISTID(getRequestParam(req, "rls_DISTID", ""));
    attr.setVal_DISTID(getRequestParam(req, "val_DISTID", ""));

    // Must follow the setters above, because it reads the rls_ and val_ values they just stored.
    attr.setAdvSearchValues(appfields);

    Iterator iter = appfields.iterator();
    for (; iter.hasNext();) {
      AppField fld = (AppField) iter.next();
      fld.value = getRequestParam(req, fld.name, null);
    }
    return appfields;
  }

  void doCalculation(HttpServletRequest req, List rows, List appfields) {
    CalcUtil util = new CalcUtil();
    String workFld = "";

    for (Iterator iter = rows.iterator(); iter.hasNext();) {
      Field field = (Field) iter.next();

    }
  }

  /**
   * The only call that acts on the statement is CalcSystemValue.setCalcInSqlObj, which writes
   * field calculations into it.
   */
  void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
    CalcUtil util = new CalcUtil();
    String val = "";
    CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
  }

  /**
   * Turns each raw _o value into its display string, using the matching field's settings; DISTID
   * is a BigDecimal and its field carries the edit mask "###0".
   */
  void formatResult(List rows, List appfields) {
    FormatNumber fmt = new NumberFormat();

    for (Iterator iter = rows.iterator(); iter.hasNext();) {
      Field row = (Field) iter.next();
      row.setDISTNAME(fmt.format(row.getDISTNAME_o(), "DISTNAME", appfields));
      row.setDISTDESC(fmt.format(row.getDISTDESC_o(), "DISTDESC", appfields));
      row.setWRKLIB(fmt.format(row.getWRKLIB_o(), "WRKLIB", appfields));
      row.setDISTID(fmt.format(row.getDISTID_o(), "DISTID", appfields));
    }
  }

  /**
   * Reads only the first row, because of the break. Each value is JavaScript-escaped and put in
   * single quotes, and the trailing comma is cut off. One row gives var
   * matchRow={"DISTNAME":'...',...,"DISTID":'...'}; and an empty list gives var matchRow={};.
   */
  String firstRow(List rows, List appfields) {
    FormatNumber fmt = new NumberFormat();
    String val = "";
    String matchRow = "var matchRow={";
    for (Iterator iter = rows.iterator(); iter.hasNext();) {
      Field row = (Field) iter.next();

      val = fmt.format(row.getDISTNAME_o(), "DISTNAME", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      matchRow += "\"DISTNAME\":'" + val + "',";
      val = fmt.format(row.getDISTDESC_o(), "DISTDESC", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      matchRow += "\"DISTDESC\":'" + val + "',";
      val = fmt.format(row.getWRKLIB_o(), "WRKLIB", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      matchRow += "\"WRKLIB\":'" + val + "',";
      val = fmt.format(row.getDISTID_o(), "DISTID", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      matchRow += "\"DISTID\":'" + val + "',";

      break;
    }
    matchRow = matchRow.trim();
    if (matchRow.endsWith(","))
      matchRow = matchRow.substring(0, matchRow.length() - 1);
    matchRow += "};";
    return matchRow;
  }

  /**
   * The ReturnDataField objects are shared across rows and overwritten for each row, so arrayData
   * must be taken inside the loop, once each row's values are set.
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

  /**
   * Returns formatted display values, not raw ones; an unknown name is logged and gives an empty
   * string rather than null.
   */
  String fieldValue(String name, Field row) {
    if (name.equals("DISTNAME"))
      return row.getDISTNAME();
    if (name.equals("DISTDESC"))
      return row.getDISTDESC();
    if (name.equals("WRKLIB"))
      return row.getWRKLIB();
    if (name.equals("DISTID"))
      return row.getDISTID();
    log.info("no such fld: " + name + " in retrieval. return blank.");
    return "";
  }

  /**
   * Builds [value, description] pairs from the configured list columns. If only one side is
   * non-null it fills both slots, and if neither is, DISTNAME and DISTDESC are used.
   */
  List dropdownColumn(List rows, List appfields) {
    List cols = new ArrayList();
    for (Iterator iter = rows.iterator(); iter.hasNext();) {
      String[] arr = new String[2];
      Field row = (Field) iter.next();
      if (this._appConfig.listValue != null)
        arr[0] = Utils.fldValue(fieldValue(this._appConfig.listValue, row));
      if (this._appConfig.listDesc != null)
        arr[1] = Utils.fldValue(fieldValue(this._appConfig.listDesc, row));
      if (arr[0] != null && arr[1] != null)
        cols.add(arr);
      else if (arr[0] == null && arr[1] != null) {
        arr[0] = arr[1];
        cols.add(arr);
      } else if (arr[0] != null && arr[1] == null) {
        arr[1] = arr[0];
        cols.add(arr);
      } else if (arr[0] == null && arr[1] == null) {
        if (arr[0] != null && arr[1] != null)
          cols.add(arr);
        else if (arr[0] == null && arr[1] != null) {
          arr[0] = arr[1];
          cols.add(arr);
        } else if (arr[0] != null && arr[1] == null) {
          arr[1] = arr[0];
          cols.add(arr);
        } else {
          arr[0] = row.getDISTNAME();
          arr[1] = row.getDISTDESC();
          cols.add(arr);
        }
      }
    }
    return cols;
  }

  /**
   * Reads columns by position 1 to 4, so it relies on the query returning DISTNAME, DISTDESC,
   * WRKLIB and DISTID in that order.
   */
  static class Mapper extends ResultMapper {

    @Override
    public Object mapRow(ResultSet rs, int index) throws SQLException {

      Field row = new Field();

      row.setDISTNAME_o(rs.getString(1));

      row.setDISTDESC_o(rs.getString(2));

      row.setWRKLIB_o(rs.getString(3));

      // A null DISTID becomes 0, so later formatting never receives null for this column.
      row.setDISTID_o(checkNull(rs.getBigDecimal(4)));

      return row;
    }

    BigDecimal checkNull(BigDecimal bd) {
      return (bd == null) ? new BigDecimal(0) : bd;
    }
  }

  // to store output data
  public static class Field {
    /**
     * Each column has a display string and a raw _o value; the query fills only the _o values and
     * formatResult derives the display strings from them.
     */
    private String DISTNAME = "";

    private String DISTNAME_o = "";

    private String DISTDESC = "";

    private String DISTDESC_o = "";

    private String WRKLIB = "";

    private String WRKLIB_o = "";

    private String DISTID = "";

    /**
     * Raw DISTID defaults to 0, matching what Mapper stores for a null.
     */
    private BigDecimal DISTID_o = new BigDecimal(0);

    /**
     * Stays "[]" unless setReturnData runs because return data was requested.
     */
    private String rtndata = "[]"; // for an array of data


    public String getDISTNAME() {
      return DISTNAME;
    }

    public void setDISTNAME(String value) {
      DISTNAME = value;
    }

    public String getDISTNAME_o() {
      return DISTNAME_o;
    }

    public void setDISTNAME_o(String value) {
      DISTNAME_o = value;
    }


    public String getDISTDESC() {
      return DISTDESC;
    }

    public void setDISTDESC(String value) {
      DISTDESC = value;
    }

    public String getDISTDESC_o() {
      return DISTDESC_o;
    }

    public void setDISTDESC_o(String value) {
      DISTDESC_o = value;
    }


    public String getWRKLIB() {
      return WRKLIB;
    }

    public void setWRKLIB(String value) {
      WRKLIB = value;
    }

    public String getWRKLIB_o() {
      return WRKLIB_o;
    }

    public void setWRKLIB_o(String value) {
      WRKLIB_o = value;
    }


    public String getDISTID() {
      return DISTID;
    }

    public void setDISTID(String value) {
      DISTID = value;
    }

    public BigDecimal getDISTID_o() {
      return DISTID_o;
    }

    public void setDISTID_o(BigDecimal id) {
      DISTID_o = id;
    }


    public String getRtndata() {
      return rtndata;
    }

    public void setRtndata(String rtndata) {
      this.rtndata = rtndata;
    }
  } // class Field


  // to have attributes for this application to remember states within a session
  public static class Page extends PageAttr {

    /**
     * Relation and value for advanced search on each column; they default to empty strings when
     * the request omits them.
     */
    private String rls_DISTNAME = "";

    private String val_DISTNAME = "";

    private String rls_DISTDESC = "";

    private String val_DISTDESC = "";

    private String rls_WRKLIB = "";

    private String val_WRKLIB = "";

    private String rls_DISTID = "";

    private String val_DISTID = "";


    public Page() {
      setFiles();
    }

    /**
     * Hands each column's relation/value pair to setSearchValue for the matching field name.
     */
    public void setAdvSearchValues(List fields) {
      setSearchValue(fields, "DISTNAME", rls_DISTNAME, val_DISTNAME);
      setSearchValue(fields, "DISTDESC", rls_DISTDESC, val_DISTDESC);
      setSearchValue(fields, "WRKLIB", rls_WRKLIB, val_WRKLIB);
      setSearchValue(fields, "DISTID", rls_DISTID, val_DISTID);
    }

    public String getRls_DISTNAME() {
      return rls_DISTNAME;
    }

    public void setRls_DISTNAME(String rls) {
      rls_DISTNAME = rls;
    }

    public String getVal_DISTNAME() {
      return val_DISTNAME;
    }

    public void setVal_DISTNAME(String val) {
      val_DISTNAME = val;
    }


    public String getRls_DISTDESC() {
      return rls_DISTDESC;
    }

    public void setRls_DISTDESC(String rls) {
      rls_DISTDESC = rls;
    }

    public String getVal_DISTDESC() {
      return val_DISTDESC;
    }

    public void setVal_DISTDESC(String val) {
      val_DISTDESC = val;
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


    public String getRls_DISTID() {
      return rls_DISTID;
    }

    public void setRls_DISTID(String rls) {
      rls_DISTID = rls;
    }

    public String getVal_DISTID() {
      return val_DISTID;
    }

    public void setVal_DISTID(String val) {
      val_DISTID = val;
    }

    /**
     * Creates new AppField objects on each call, so changes made during one request never leak
     * into another. DISTNAME is the only key field, ascending, and serves as the default sort
     * column.
     */
    public List appFields() {
      AppField fld = null;
      List fields = new ArrayList();

      fld = new AppField("DISTNAME", 50, "  ", "B", "", "", 1, "", "DISTNAME", "");
      fld.setKey(1, "ASC", null, null);
      fields.add(fld);

      fld = new AppField("DISTDESC", 200, "  ", "B", "", "", 1, "", "DISTDESC", "");
      fields.add(fld);

      fld = new AppField("WRKLIB", 50, "  ", "B", "", "", 1, "", "Working Dictionary", "");
      fields.add(fld);

      fld = new AppField("DISTID", 6, "00", "B", "", "", 1, "", "DISTID", "###0");
      fields.add(fld);

      addLogicals(fields);
      return fields;
    }

    /**
     * Declares one table with alias T01 and no joins. sqlFiles keeps the main table at index 0,
     * and any join tables would follow from index 1; the logical lists are empty arrays rather
     * than null.
     */
    void setFiles() {
      String sqlFile = "RALVOLIO.DISTRIBUTE T01";
      boolean hasJoinFile = false;

      String[] sqlJoinFile = null;

      String[] sqlJoins = null;

      String sqlJoinType = null;

      String[] logicals = {};
      String[] logicalFields = {};

      String[][] sqlWhere = null;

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

    } // setFiles


  } // class Page
}

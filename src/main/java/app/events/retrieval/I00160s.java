/*
 * Serves a three-column listing (USRPRF, CALCULA001, WRKLIB) read from one table, either as a
 * rendered page, an AJAX reply, a dropdown string or a JavaScript object for the first matching
 * row. doGet copies request parameters into a Page and its AppField list. It then takes the
 * SqlStatement kept in the session, or builds a fresh one, and applies posted filters and sort
 * order to a clone. The clone is run through DbQuery, whose Mapper turns each result row into a
 * Field, and the rows are formatted before the response type is chosen. The session statement is
 * shared across requests and is replaced only on first-time, import, empty-input or reorder
 * requests.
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

/**
 * Builds on RetrievalServlet, which supplies _appConfig, _query, _formEditor, _sessionKeyForStmt,
 * _skeleton and the helper calls used in doGet.
 */
public class I00160s extends RetrievalServlet {
  private Logger log = LogManager.getLogger(I00160s.class);
  
  /**
   * _library and _appName feed the log lines, the security check, the user view key and the page
   * lookup in makePage. _query is built with Mapper so query results come back as Field objects.
   */
  public void initApplicationAttributes() {
     _appName = "I00160";
     _appNumber = 160;
     _library = "DORRELIO";
     _query = new DbQuery(new Mapper());
  }

  public void doGet(
      HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
      
    log.info("=====> " + _library + "/" + _appName + " starts...");
    Page attr = new Page();
    // Request values must be copied into attr and the fields before anything reads
    // attr.requestType, attr.init or the search values.
    List appfields = applyRequestsToAppfields(request, response, attr);
    String requestError = getRequests(request, response, attr);
    // A non-null error stops the request here, and nothing more is written by this method.
    if (requestError != null) return;
    HttpSession session = request.getSession();
    ServletContext context = getServletContext();
    // The view key is library, dot, app name plus "s", for example "DORRELIO.I00160s".
    UserDefinedView myView = new UserDefinedView(request, response, context, _library + "." + _appName + "s", getVisitor(request).getLoginUser());
    int redirected = myView.runUserDefinedView(session);
    // A nonzero result means the view has already dealt with the response.
    if (redirected != 0) return;
    if (session.isNew()) attr.isFirstTime = true;
    // Without a stored statement the else branch below would have nothing to clone, so this forces
    // the first-time path.
    if (session.getAttribute(_sessionKeyForStmt) == null) attr.isFirstTime = true;
    // init=1 clears the PageMaker state and reloads the application config before checkReload
    // runs.
    if (attr.init == 1) {
      PageMaker.reset();
      loadAppConfig(null, null);
    }
    checkReload(attr, request);
    if (_appConfig.errorMsg != null) {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
      return;
    }
    
    // Request type 1 returns at once when the config has no AJAX items. Dropdown requests and type
    // 1 go on through the normal query. Every other string request is answered by doStringRequest.
    if (Constants.stringRequest(attr.requestType)) {
      if (attr.requestType == 1 && _appConfig.ajaxitems == 0) return;
      if (!Constants.dropdownRequest(attr.requestType) && attr.requestType != 1) {
        doStringRequest(request, response, attr, appfields);
        return;
      }
    }
    String isImport = getRequestParam(request, "isimport", null);
    // isimport=y is handled like a first visit, so the stored statement is rebuilt from the init
    // SQL.
    if (isImport != null && isImport.equals("y")) {
      attr.userAction = 0;
      attr.isFirstTime = true;
    }
    boolean authorized = true;
    String appSec = appSec(request, _library, _appName);
    // A failed security check puts its text in the page message and skips the query at 148, but
    // the page is still rendered.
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
      sqlstmt = getInitSql(attr);
      // sqlstmtCopy is the same object as sqlstmt here, so the URL changes below also land in the
      // statement stored in the session.
      sqlstmtCopy = sqlstmt;
      if (attr.requestType != 1) {
        sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
      }
      session.setAttribute(_sessionKeyForStmt, sqlstmt); 
      AppField firstKey = AppField.firstKey(appfields);
      // Sorting starts on the first key field, which is USRPRF ascending as set in appFields.
      attr.setSort_column(firstKey.name);
      attr.setSort_type(firstKey.key.getAscDesc());      
    }
    else {
      sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
      // The clone takes this request's filters, so the session copy keeps only what was stored.
      sqlstmtCopy = (SqlStatement) sqlstmt.clone();
      
      String ajaxFld = null;

      sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
      // With no posted input, no slnk, no extra SQL, and either no stored order or action 99 at 0,
      // the request falls back to the init SQL and that becomes the stored statement.
      if (!sqlstmtCopy.hasInput && attr.getSlnk() ==  0 && sqlstmtCopy.extSql == null 
          && (!sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0)) {
        sqlstmtCopy = getInitSql(attr);
        if (getAction(request, 99) == 0) {} 
        session.setAttribute(_sessionKeyForStmt, sqlstmtCopy); 
      }

      // On a validation error the message comes from the first field in error, and hasError keeps
      // the query from running.
      hasError = _formEditor.check(appfields);
      if (hasError) {
        AppField fld = AppField.errorField(appfields);
        attr.setMessage(msgContent(fld.editError, fld.desc));
        setImageButtons(attr, 1, 1, 1, 1);
      }
    }
    if (attr.reorder != null && attr.reorder.equals("Y")) {
      attr.setSort_type(getRequestParam(request, "sort_typ", ""));
      // changeOrderby returns the sort type now in effect. The reordered copy is saved to the
      // session so later requests keep that order.
      String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), 
          attr.getSort_column(), attr.getSort_type());
      attr.setSort_column(attr.getCur_sort_col());
      attr.setSort_type(lastSortType);
      session.setAttribute(_sessionKeyForStmt, sqlstmtCopy); 
    }
    setSystemValues(request, appfields, sqlstmtCopy);
    setSelectedForAdvSearch(appfields, attr);

    setGreyNames(appfields, attr);
    List records = new ArrayList();
    // Holds the stored SQL text until a query runs, then the executed SQL. It feeds setDebugData.
    String dspsql = sqlstmt.sqlstmt;
    // Type 1 requests skip the query here and reach doAjaxRequest with an empty list.
    if (!hasError && authorized && attr.requestType != 1) {
      CheckSecureBy(request, sqlstmtCopy, attr);
      QueryObj queryobj = new QueryObj();
      // When data is suppressed on startup, no query runs and the user is asked to make a
      // selection.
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
      // A query error message wins over the empty-result messages.
      if (runError != null && runError.trim().length() > 0) {
        attr.setMessage(msgContent(queryobj.getError(), null));
      }
      else {
        if (records.size() == 0) {
          if (!suppressData) 
            attr.setMessage(msgContent("record-does-not-exist",null)); 
          else
            attr.setMessage(msgContent("please-make-selection",null));
        }
      }
    }
    doCalculation(request, records, appfields);
    // Formatting must come before setReturnData, because fieldValue reads the formatted values
    // rather than the raw ones.
    formatResult(records, appfields);
    setReturnData(records, attr);
    if (attr.requestType == 1) { doAjaxRequest(request, response, attr, appfields); return; }
    if (Constants.stringRequest(attr.requestType)) {
      List drops = dropdownColumn(records, appfields);
      String dropdownList = dropdownList(drops, request);
      sendStringToHttpRequester(response, dropdownList);
      return;    
    }
    // Type 101 returns only the JavaScript object built by firstRow for the first row.
    if (attr.requestType == 101) {
      String rowScript = firstRow(records, appfields);
      sendStringToHttpRequester(response, rowScript);
      return;
    }
    Map pageDataMap = setDataForPage(records, request, response);
    int rows = records.size();
    // With no rows, a blank Field stands in so the template still finds row0 and row, and their
    // values are empty strings.
    Field firstRecord = rows > 0 ? (Field) records.get(0) : new Field();
    Field lastRecord = rows > 0 ? (Field) records.get(rows - 1) : new Field();
    pageDataMap.put("row0", firstRecord);
    pageDataMap.put("row", lastRecord);
    pageDataMap.put("page", attr);
    pageDataMap.put("view_select_list", myView.viewSelectList);
    setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);
    
    setDebugData(dspsql, attr, request);

    PageMaker pageMaker = new PageMaker();
    String userSkeleton = _skeleton;
    // A non-blank page name from the request replaces the default skeleton.
    if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
      userSkeleton = attr.getPageName();
    }
    StringWriter writer = new StringWriter();    
    String path = getServletContext().getRealPath("");
    String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path, attr.getPreview());
    // A message from makePage is fatal only when nothing was written. Partial output still goes
    // through transformHtml.
    if (msg != null && writer.toString().length() == 0) {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
      return;
    }
    String pageOutput = transformHtml(writer, attr, pageDataMap, request);
    Utils.sendPage(pageOutput, request, response, getServletContext(), attr.getDebug());
    cleanup(request, response);
    log.info("  -----> " + _library + "/" + _appName + " ends.");
  }
 
  /**
   * The rls_ and val_ values must be set before setAdvSearchValues, which reads them. Each field's
   * value is then its own request parameter, or null when that parameter is absent.
   */
  List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
    List appfields = attr.appFields();
    setFieldsAttr(req, attr, appfields);
    attr.setRls_USRPRF(getRequestParam(req, "rls_USRPRF", ""));
    attr.setVal_USRPRF(getRequestParam(req, "val_USRPRF", ""));
    attr.setRls_CALCULA001(getRequestParam(req, "rls_CALCULA001", ""));
    attr.setVal_CALCULA001(getRequestParam(req, "val_CALCULA001", ""));
    attr.setRls_WRKLIB(getRequestParam(req, "rls_WRKLIB", ""));
    attr.setVal_WRKLIB(getRequestParam(req, "val_WRKLIB", ""));
    
    attr.setAdvSearchValues(appfields); 
      Iterator iter = appfields.iterator();
      while(iter.hasNext()) {
        AppField fld = (AppField) iter.next();
        fld.value = getRequestParam(req, fld.name, null);
      }
    return appfields;
  }
  
  void doCalculation(HttpServletRequest req, List rows, List appfields) {
    CalcUtil calcu = new CalcUtil();
    String workFld = "";
    String CALCULA001 = "";
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field row = (Field) iter.next();
      CALCULA001 = row.getCALCULA001_o();
    }
  }
  void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
    CalcUtil calcu = new CalcUtil();
    String val = "";
    
    // Puts the SQL calculation defined for CALCULA001 in appFields into the statement before it
    // runs.
    CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
  }
  /**
   * Each raw value is passed through NumberFormat under its field name, and the result fills the
   * display property, so raw and formatted copies both stay on the row.
   */
  void formatResult(List rows, List appfields) {
    FormatNumber fmt = new NumberFormat();
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field row = (Field) iter.next();
      row.setUSRPRF(fmt.format(row.getUSRPRF_o(), "USRPRF", appfields));
      row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
      row.setWRKLIB(fmt.format(row.getWRKLIB_o(), "WRKLIB", appfields));
    }
  }
  
  /**
   * Only the first row is used. Each value is JavaScript-escaped inside single quotes, so a value
   * AB'C becomes AB\'C. With no rows the result is "var matchRow={};".
   */
  String firstRow(List rows, List appfields) {
    FormatNumber fmt = new NumberFormat();
    String val = "";
    String str = "var matchRow={";
    Iterator iter = rows.iterator();
    if (iter.hasNext()) {
      Field row = (Field) iter.next();
      val = fmt.format(row.getUSRPRF_o(), "USRPRF", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      str += "\"USRPRF\":'" + val + "',";
      val = fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      str += "\"CALCULA001\":'" + val + "',";
      val = fmt.format(row.getWRKLIB_o(), "WRKLIB", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      str += "\"WRKLIB\":'" + val + "',";
    }
    str = str.trim();
    // Drops the comma left after the last pair so the object literal stays valid.
    if (str.endsWith(",")) { str = str.substring(0, str.length() - 1); }
    str += "};";
    return str;
  }
  /**
   * The same ReturnDataField objects are filled again for every row. Each row therefore takes its
   * arrayData snapshot before the next row overwrites the values; rows keep "[]" when no return
   * data is needed.
   */
  void setReturnData(List rows, PageAttr attr) {
    if (!attr.returnData.needReturnData()) return;
    List returnFlds = attr.returnData.getReturnData();
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field row = (Field) iter.next();
      int n = returnFlds.size();
      for (int i = 0; i < n; ++i) {
        ReturnDataField rdf = (ReturnDataField) returnFlds.get(i);
        rdf.setValue(fieldValue(rdf.getSafieldName(), row));
      }
      row.setRtndata(attr.returnData.arrayData());
    }
  }
  /**
   * Returns the formatted value, not the raw one. An unknown name is logged and yields "".
   */
  String fieldValue(String name, Field row) {
    if (name.equals("USRPRF")) { return row.getUSRPRF(); }
    if (name.equals("CALCULA001")) { return row.getCALCULA001(); }
    if (name.equals("WRKLIB")) { return row.getWRKLIB(); }
    log.info("no such fld: " + name + " in retrieval. return blank.");
    return "";
  }  

  /**
   * Builds [value, description] pairs from the configured listValue and listDesc fields. When only
   * one of them gives a value, it fills both slots; for example, listValue WRKLIB alone gives
   * [wrklib, wrklib].
   */
  List dropdownColumn(List rows, List appfields) {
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
          arr[0] = row.getUSRPRF();
          arr[1] = row.getCALCULA001();
          cols.add(arr);
        }
      }
    }
    return cols;
  }
  
  /**
   * Each column is held twice: the _o copy as mapped from the result set and the plain copy as
   * formatted for display. The "" defaults let an empty placeholder row render as blanks.
   */
  public static class Field {
    private String USRPRF = "";
    private String USRPRF_o = "";
    private String CALCULA001 = "";
    private String CALCULA001_o = "";
    private String WRKLIB = "";
    private String WRKLIB_o = "";
    private String rtndata = "[]";
    public Field() {}
    public String getUSRPRF() { return USRPRF; }
    public void setUSRPRF(String str) { USRPRF = str; }
    public String getUSRPRF_o() { return USRPRF_o; }
    public void setUSRPRF_o(String str) { USRPRF_o = str; }
    public String getCALCULA001() { return CALCULA001; }
    public void setCALCULA001(String str) { CALCULA001 = str; }
    public String getCALCULA001_o() { return CALCULA001_o; }
    public void setCALCULA001_o(String str) { CALCULA001_o = str; }
    public String getWRKLIB() { return WRKLIB; }
    public void setWRKLIB(String str) { WRKLIB = str; }
    public String getWRKLIB_o() { return WRKLIB_o; }
    public void setWRKLIB_o(String str) { WRKLIB_o = str; }
    public String getRtndata() { return rtndata; }
    public void setRtndata(String rtndata) { this.rtndata = rtndata; }
    
  }
  
  /**
   * Adds an rls_ and val_ search pair for each column to the shared page attributes. The
   * constructor calls setFiles so the table settings exist before any query is built.
   */
  public static class Page extends PageAttr {
    private String rls_USRPRF = "";
    private String val_USRPRF = "";
    private String rls_CALCULA001 = "";
    private String val_CALCULA001 = "";
    private String rls_WRKLIB = "";
    private String val_WRKLIB = "";
    public Page() { setFiles(); }
    /**
     * Hands each column's current pair to setSearchValue, so the request values must already be
     * set.
     */
    public void setAdvSearchValues(List fields) {
      setSearchValue(fields, "USRPRF", rls_USRPRF, val_USRPRF);
      setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);
      setSearchValue(fields, "WRKLIB", rls_WRKLIB, val_WRKLIB);
    }
    public String getRls_USRPRF() { return rls_USRPRF; }
    public void setRls_USRPRF(String rls) { rls_USRPRF = rls; }
    public String getVal_USRPRF() { return val_USRPRF; }
    public void setVal_USRPRF(String val) { val_USRPRF = val;}
    public String getRls_CALCULA001() { return rls_CALCULA001; }
    public void setRls_CALCULA001(String rls) { rls_CALCULA001 = rls; }
    public String getVal_CALCULA001() { return val_CALCULA001; }
    public void setVal_CALCULA001(String val) { val_CALCULA001 = val;}
    public String getRls_WRKLIB() { return rls_WRKLIB; }
    public void setRls_WRKLIB(String rls) { rls_WRKLIB = rls; }
    public String getVal_WRKLIB() { return val_WRKLIB; }
    public void setVal_WRKLIB(String val) { val_WRKLIB = val;}
    /**
     * Builds a new field list on each call. USRPRF is key 1 ascending, CALCULA001 is worked out in
     * SQL, and WRKLIB is a plain column.
     */
    public List appFields() {
      AppField fld = null;
      List fields = new ArrayList();
      fld = new AppField("USRPRF", 10, "  ", "B", "", "", 1, "", "USRPRF", "");
      fld.setKey(1, "ASC" , null, null);
      fields.add(fld);
      fld = new AppField("CALCULA001", 2, "  ", "Y", "", "", 0, "", "Relationship", "");
      fld.setCalc(true, "sql calc", "sql", "N");
      fld.setCalc("", "'EQ'");
      fields.add(fld);
      fld = new AppField("WRKLIB", 50, "  ", "B", "", "", 1, "", "Working Dictionary", "");
      fields.add(fld);
      
      this.addLogicals(fields);
      return fields;
    }
    /**
     * Sets a single table with alias T01 and no joins, where clauses or logicals. Since
     * sqlJoinFile is null, sqlFiles ends up with one entry.
     */
    void setFiles() {
      String[] logicals, logicalFields;
      String sqlFile, sqlJoinType;
      boolean hasJoinFile = false;
      String[] sqlJoinFile = null, sqlJoins = null;
      String[][] sqlWhere = null; 
      sqlFile = "MRCAPPLLIB.MRCPRFIL T01" ;
      sqlJoinFile = null;
      sqlJoins = null;
      sqlJoinType = null;
      logicals = new String[0];
      logicalFields = new String[0];
      sqlFiles = new ArrayList();
      sqlFiles.add(0, sqlFile);
      if (sqlJoinFile != null) {
        for(int i = 0; i < sqlJoinFile.length; ++i) {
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
  
  /**
   * Reads result columns 1 to 3 by position into the raw properties. A SQL NULL reaches the
   * formatter as null.
   */
  static class Mapper extends ResultMapper {
    @Override
    public Object mapRow(ResultSet rs, int index) throws SQLException {
      Field row = new Field();
      row.setUSRPRF_o(rs.getString(1));
      row.setCALCULA001_o(rs.getString(2));
      row.setWRKLIB_o(rs.getString(3));
      return row;
    }
    /**
     * Turns a null BigDecimal into zero.
     */
    BigDecimal checkNull(BigDecimal bd) {
      return bd == null ? new BigDecimal(0) : bd;
    }
  }
}

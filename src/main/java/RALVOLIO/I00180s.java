/*
 * Serves one retrieval page: it copies request parameters into the field list and a per-request
 * Page, then builds the SQL statement or restores it from the session, runs the query, fills the
 * calculated CALCULA001 column, formats the rows and renders them. The result goes out as an HTML
 * page, an ajax reply, a dropdown string or a one-row script. The statement stored in the session
 * under _sessionKeyForStmt carries search and sort state from one visit to the next. The order
 * matters: system values are set before the query, calculation before formatting, and formatting
 * before return data.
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
 * Retrieval servlet for application I00180 in library RALVOLIO; the inner Page, Mapper and Field
 * classes give it its fields, SQL file and row shape.
 */
public class I00180s extends RetrievalServlet {
  private Logger log = LogManager.getLogger(I00180s.class);

  /**
   * Handles every request type; each early return leaves the response to whichever step already
   * wrote it or sent an error.
   */
  public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    log.info("=====> " + _library + "/" + _appName + " starts...");

    Page attr = new Page();
    List appfields = applyRequestsToAppfields(request, response, attr);

    String requestMsg = getRequests(request, response, attr);
    // A non-null message means getRequests has already answered the request, so nothing more is
    // written here.
    if (requestMsg != null) { return; }

    HttpSession session = request.getSession();
    ServletContext context = getServletContext();
    UserDefinedView myView = new UserDefinedView(request, response, context, _library+"."+_appName+"s", getVisitor(request).getLoginUser());
    int redirected = myView.runUserDefinedView(session);
    // A nonzero result means the user-defined view has redirected the response.
    if (redirected != 0) { return; }

    // A new session, or a session with no stored statement, forces the statement to be rebuilt
    // from the initial SQL below.
    if (session.isNew()) { attr.isFirstTime = true; }
    if (session.getAttribute(_sessionKeyForStmt) == null) { attr.isFirstTime = true; }

    // init=1 clears the page maker and reloads the application configuration before checkReload
    // runs.
    if ( attr.init == 1 ) {
      com.jaldelor.util.PageMaker.reset();
      loadAppConfig(null, null);
    }
    checkReload(attr, request);

    // A configuration error ends the request with HTTP 500 carrying the error text.
    if (_appConfig.errorMsg != null) {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
      return;
    }

    // request type 1 is an ajax request
    if ( Constants.stringRequest(attr.requestType) ) {
      // An ajax request when ajaxitems is 0 returns with nothing written.
      if ( attr.requestType == 1 && _appConfig.ajaxitems == 0 ) { return; }
      // String requests other than dropdown and ajax requests are answered by doStringRequest;
      // dropdown requests fall through to the query and are answered at the dropdownColumn step.
      if ( Constants.dropdownRequest(attr.requestType)==false && attr.requestType!=1 ) {
        doStringRequest(request, response, attr, appfields);
        return;
      }
    }


    String isImport = getRequestParam(request, "isimport", null);
    // isimport=y forces display mode and a fresh statement.
    if ( isImport!=null && isImport.equals("y") ) {
      attr.userAction = 0; // force to display mode
      attr.isFirstTime = true;
    }


    boolean authorized = true;
    String appSec = appSec(request, _library, _appName);
    // Any result other than "OK" becomes the page message, and the query below is skipped.
    if ( !appSec.equals("OK") ) {
      authorized = false;
      attr.setMessage(appSec);
      setImageButtons(attr, 1,1,1,1);
    }

    boolean hasError = false;

    SqlStatement sqlstmt = null;
    SqlStatement sqlstmtCopy = null;
    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

    // Find out the attribute settings for this visit process.
    // It can be from previous visit or continued from last visit.
    //
    if ( attr.isFirstTime ) {
      // Start from the initial SQL statement.
      sqlstmt = getInitSql(attr);
      // The copy is the same object as sqlstmt, so the URL changes also land in the statement
      // stored in the session.
      sqlstmtCopy = sqlstmt;
      if ( attr.requestType!=1 ) { // url input
        sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());  //dynamic change
      }
      session.setAttribute(_sessionKeyForStmt, sqlstmt);
      // The initial sort column and direction come from the key field that AppField.firstKey
      // picks.
      AppField firstKey = AppField.firstKey(appfields);
      attr.setSort_column(firstKey.name);
      attr.setSort_type(firstKey.key.getAscDesc());
    } else {
      sqlstmt = (SqlStatement)session.getAttribute(_sessionKeyForStmt);
      // Posted values are applied to a clone, so the session statement changes only where the copy
      // is stored back explicitly.
      sqlstmtCopy = (SqlStatement)sqlstmt.clone();
      // Get the form value which has been entered and submitted.
      String ajaxFld=null;
      sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
      // With no posted input, no slnk, no external SQL, and either no stored order-by or action 99
      // equal to 0, the search resets to the initial SQL, which becomes the new session statement.
      if (sqlstmtCopy.hasInput==false && attr.getSlnk()==0 && sqlstmtCopy.extSql==null && (sqlstmtCopy.storedForOrderby==false || getAction(request,99)==0) ) {
        sqlstmtCopy = getInitSql(attr);
        if ( getAction(request,99)==0 ) {
        }
        session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
      }
      // A validation failure shows the first error field's message and makes hasError skip the
      // query.
      hasError = _formEditor.check(appfields);
      if (hasError) {
        AppField fld = AppField.errorField(appfields);
        attr.setMessage(msgContent(fld.editError, fld.desc));
        setImageButtons(attr, 1,1,1,1);
      }
    }

    // reorder=Y takes the sort type from request parameter sort_typ; changeOrderby returns the
    // resulting direction, and the re-sorted statement is stored so later visits keep the order.
    if ( attr.reorder!=null && attr.reorder.equals("Y") ) {
      attr.setSort_type( getRequestParam(request,"sort_typ","") );
      String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
      attr.setSort_column(attr.getCur_sort_col());
      attr.setSort_type( lastSortType );
      session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
    }

    // Runs before the query because the WHERE condition built in setFiles compares T01.USRPRF with
    // &CALCULA001, the *USER value set here.
    setSystemValues(request, appfields, sqlstmtCopy);
    setSelectedForAdvSearch(appfields, attr);  //set radio button selection status
    setGreyNames(appfields, attr); // set list names GREYED

    List records = new java.util.ArrayList(); // query result

    // Shows the session statement unless a query runs, in which case the SQL actually executed
    // replaces it.
    String dspsql = sqlstmt.sqlstmt; // Show this SQL statement if debug
    // The query runs only when validation passed, security allowed it and the request is not ajax.
    if (!hasError && authorized && (attr.requestType!=1) ) {
      // Query

      // Check security here
      CheckSecureBy(request, sqlstmtCopy, attr);

      QueryObj queryobj = new QueryObj();

      // With data suppressed no query runs, records stay empty and the message asks the user to
      // make a selection.
      boolean suppressData = Utils.suppressData(request, _appConfig.suppressDataOnStartup);
      if ( suppressData==false ) {
        runQuery(queryobj, sqlstmtCopy, attr);
        records = queryobj.getListResult(); // requires no number format
        dspsql = queryobj.getSql().sqlstmt;
      }
      else {
        setImageButtons(attr,1,1,1,1);
      }

      // A query error message takes precedence over the empty-result message.
      String runError = queryobj.getError();
      if (runError != null  && runError.trim().length()>0 ) {
        attr.setMessage(msgContent(queryobj.getError(), null));
      }
      else {
        if (records.size() == 0) {
          if (!suppressData) {
            attr.setMessage(msgContent("record-does-not-exist", null));
          }
          else {
            attr.setMessage(msgContent("please-make-selection", null));
          }
        }
      }
    }  // end of query

    // apply system value and calculation to records
    doCalculation(request, records, appfields);

    // After query, do format number
    formatResult(records, appfields);

    // Runs after formatting because fieldValue reads the formatted display values.
    setReturnData(records, attr);

    if ( attr.requestType==1 ) {
      doAjaxRequest(request, response, attr, appfields);
      return;
    }

    if ( Constants.stringRequest(attr.requestType) ) {
      List drops = dropdownColumn(records, appfields);
      String dropdownList = dropdownList(drops, request);
      sendStringToHttpRequester(response, dropdownList);
      return;
    }

    // request type 101 asks for the first row as a script
    if ( attr.requestType==101 ) {
      // Request type 101 returns the first formatted row as a JavaScript object assignment.
      String rowScript = firstRow(records, appfields);
      sendStringToHttpRequester(response, rowScript);
      return;
    }

    Map pageDataMap = setDataForPage(records, request, response);

    int rows = records.size();
    // row0 is the first record and row the last; with no records both are blank Fields, so
    // templates see empty strings.
    Field firstRecord = rows>0 ? (Field)records.get(0): new Field();
    Field lastRecord = rows>0 ? (Field)records.get(rows-1): new Field();

    pageDataMap.put("row0", firstRecord);
    pageDataMap.put("row", lastRecord);
    pageDataMap.put("page",attr);
    pageDataMap.put("view_select_list", myView.viewSelectList);
    setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);
    setDebugData(dspsql, attr, request);

    PageMaker pageMaker = new PageMaker();

    String userSkeleton=_skeleton;
    // A non-blank page name from the request attributes replaces the default skeleton template.
    if (attr.getPageName()!=null && attr.getPageName().trim().length()>0) userSkeleton=attr.getPageName();

    StringWriter writer = new StringWriter();

    String path = getServletContext().getRealPath("");
    String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, getClass(), writer, path, attr.getPreview());
    // A page-maker message is fatal only when nothing was written; otherwise the written output is
    // still sent.
    if ( msg != null  && writer.toString().length()==0 ) {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
      return;
    }

    String pageOutput = transformHtml(writer, attr, pageDataMap, request);
    Utils.sendPage(pageOutput, request, response, getServletContext(), attr.getDebug());

    cleanup(request, response);

    log.info("  -----> " + _library + "/" + _appName + " ends.");
  }

  /**
   * Set the application attributes values.
   */
  public void initApplicationAttributes() {
    // Sets the application identity used in logs, session keys and templates, and gives the query
    // object the row mapper below.
    _appName = "I00180";
    _appNumber = 180;
    _library = "RALVOLIO";
    _query = new DbQuery(new Mapper());
  }

  /**
   * Per-request page attributes: the advanced-search rule and value for each field, the field list
   * and the SQL file with its WHERE condition.
   */
  public static class Page extends PageAttr {
    /**
     * Each rls_/val_ pair is filled from the request parameter of the same name and is empty when
     * the parameter is absent.
     */
    private String rls_USRPRF = ""; // advanced search
    private String val_USRPRF = ""; // advanced search
    private String rls_WRKLIB = ""; // advanced search
    private String val_WRKLIB = ""; // advanced search
    private String rls_CALCULA001 = ""; // advanced search
    private String val_CALCULA001 = ""; // advanced search

    public Page() {
      // Called in the constructor so the SQL file and WHERE condition are set before any statement
      // is built.
      setFiles();
    }

    /**
     * Passes the rule and value pair of each of the three fields to setSearchValue.
     */
    public void setAdvSearchValues(List fields) {
      setSearchValue(fields, "USRPRF", rls_USRPRF, val_USRPRF);
      setSearchValue(fields, "WRKLIB", rls_WRKLIB, val_WRKLIB);
      setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);
    }

    public String getRls_USRPRF() { return rls_USRPRF; }
    public void setRls_USRPRF(String rls) { rls_USRPRF = rls; }
    public String getVal_USRPRF() { return val_USRPRF; }
    public void setVal_USRPRF(String val) { val_USRPRF = val; }
    public String getRls_WRKLIB() { return rls_WRKLIB; }
    public void setRls_WRKLIB(String rls) { rls_WRKLIB = rls; }
    public String getVal_WRKLIB() { return val_WRKLIB; }
    public void setVal_WRKLIB(String val) { val_WRKLIB = val; }
    public String getRls_CALCULA001() { return rls_CALCULA001; }
    public void setRls_CALCULA001(String rls) { rls_CALCULA001 = rls; }
    public String getVal_CALCULA001() { return val_CALCULA001; }
    public void setVal_CALCULA001(String val) { val_CALCULA001 = val; }

    /**
     * USRPRF (size 10) and WRKLIB (size 50) are key fields; CALCULA001 (size 50) is calculated
     * from the *USER system value and is not read from the result set. Logical fields are appended
     * last.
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
      fld = new AppField("CALCULA001", 50, "  ", "Y", "", "", 0, "", "username", "");
      fld.setCalc(false, "*USER", "sys", "N");
      fields.add(fld);
      addLogicals(fields);
      return fields;
    }

    // SQL file
    void setFiles() {
      // A single table with alias T01; with no join files, sqlFiles holds only this one entry.
      String sqlFile = "MRCAPPLLIB.MRCPRDCT T01";
      boolean hasJoinFile = false;
      String[] sqlJoinFile = null;
      String[] sqlJoins = null;
      String sqlJoinType = null;

      String[] logicals = {};
      String[] logicalFields = {};

      // Restricts rows to those whose USRPRF equals the CALCULA001 value, the *USER value filled
      // in by setSystemValues.
      String[][] sqlWhere = {{"T01.USRPRF", "EQ", "&CALCULA001", "AND", " "}};

      sqlFiles = new ArrayList();
      sqlFiles.add(0, sqlFile);
      // Any join files would follow the main file at indexes 1, 2 and so on.
      if ( sqlJoinFile!=null ) {
        for (int i = 0; i < sqlJoinFile.length; i++) {
          sqlFiles.add(i+1,  sqlJoinFile[i]);
        }
      }

      this.sqlJoinType   = sqlJoinType;
      this.sqlJoins      = sqlJoins;
      this.sqlWhere      = sqlWhere;
      this.logicals      = logicals;
      this.logicalFields = logicalFields;
    }
  }

  /**
   * Transfer request values to the advanced search settings and
   * to the fields on the HTML form.
   */
  List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
    // Field attributes come first, then the advanced-search pairs, then each field's value from
    // the request parameter of its name, which is null when absent.
    List appfields = attr.appFields();
    setFieldsAttr(req, attr, appfields);
    attr.setRls_USRPRF(getRequestParam(req, "rls_USRPRF",""));
    attr.setVal_USRPRF(getRequestParam(req, "val_USRPRF",""));
    attr.setRls_WRKLIB(getRequestParam(req, "rls_WRKLIB",""));
    attr.setVal_WRKLIB(getRequestParam(req, "val_WRKLIB",""));
    attr.setRls_CALCULA001(getRequestParam(req, "rls_CALCULA001",""));
    attr.setVal_CALCULA001(getRequestParam(req, "val_CALCULA001",""));
    attr.setAdvSearchValues(appfields);
    Iterator iter = appfields.iterator();
    while( iter.hasNext() ) {
      AppField fld = (AppField)iter.next();
      fld.value = getRequestParam(req, fld.name, null);
    }
    return appfields;
  }

  /**
   * Apply calculated fields to the records of the query result.
   */
  void doCalculation(HttpServletRequest req, List rows, List appfields) {
    // For each row the *USER value is computed and stored HTML-escaped in CALCULA001_o, so
    // formatResult then copies it into the display value.
    CalcUtil util = new CalcUtil();
    String workFld = "";
    String CALCULA001 = "";

    Iterator iter = rows.iterator();
    while( iter.hasNext() ) {
      Field row = (Field)iter.next();
      row.setCALCULA001_o(util.htmlChar(CALCULA001));
      CALCULA001 = util.constCalc(req, "*USER", _library);
      row.setCALCULA001_o(util.htmlChar(CALCULA001));
    }
  }

  /**
   * Puts the *USER value into the CALCULA001 field and hands the calculated values to the
   * statement before it is run.
   */
  void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
    CalcUtil util = new CalcUtil();
    String val = "";

    val = util.constCalc(req, "*USER", _library);
    CalcSystemValue.setValue(appfields, "CALCULA001", val);
    CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
  }

  /**
   * Format the original values of the records for display.
   */
  void formatResult(List rows, List appfields) {
    // Display values are derived from the _o originals by field name; this must follow
    // doCalculation, or CALCULA001 would format an empty string.
    FormatNumber fmt = new NumberFormat();

    Iterator iter = rows.iterator();
    while( iter.hasNext() ) {
      Field row = (Field)iter.next();
      row.setUSRPRF(fmt.format(row.getUSRPRF_o(), "USRPRF", appfields));
      row.setWRKLIB(fmt.format(row.getWRKLIB_o(), "WRKLIB", appfields));
      row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
    }
  }
  /**
   * Builds "var matchRow={...};" with each value JavaScript-escaped in single quotes and the
   * trailing comma removed; with no rows the result is "var matchRow={};", and with one row it is
   * var matchRow={"USRPRF":'A',"WRKLIB":'B',"CALCULA001":'C'};.
   */
  String firstRow(List rows, List appfields) {
    FormatNumber fmt = new NumberFormat();
    String val = "";
    String script = "var matchRow={";
    Iterator iter = rows.iterator();
    if ( iter.hasNext() ) {
      Field row = (Field)iter.next();

      val = fmt.format(row.getUSRPRF_o(), "USRPRF", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      script += "\"USRPRF\":'" + val + "',";

      val = fmt.format(row.getWRKLIB_o(), "WRKLIB", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      script += "\"WRKLIB\":'" + val + "',";

      val = fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      script += "\"CALCULA001\":'" + val + "',";
    }
    script = script.trim();
    if ( script.endsWith(",") ) script = script.substring(0, script.length()-1);
    script += "};";
    return script;
  }
  void setReturnData(List rows, PageAttr attr) {
    // Nothing is done unless the request asked for return data.
    if ( attr.returnData.needReturnData()==false ) return;
    List returnFlds = attr.returnData.getReturnData();
    Iterator iter = rows.iterator();
    while( iter.hasNext() ) {
      Field row = (Field)iter.next();
      int n = returnFlds.size();
      for (int i = 0; i < n; i++) {
        ReturnDataField rdf = (ReturnDataField)returnFlds.get(i);
        // The same ReturnDataField objects are refilled for each row, so arrayData must be read
        // into that row before the next row overwrites them.
        rdf.setValue(fieldValue( rdf.getSafieldName(), row));
      }
      row.setRtndata(attr.returnData.arrayData());
    }
  }
  /**
   * Returns formatted values; an unknown name is logged and yields an empty string.
   */
  String fieldValue(String name, Field row) {
    if ( name.equals("USRPRF") ) return row.getUSRPRF();
    if ( name.equals("WRKLIB") ) return row.getWRKLIB();
    if ( name.equals("CALCULA001") ) return row.getCALCULA001();
    log.info("no such fld: " + name + " in retrieval. return blank.");
    return "";
  }

  // Used by setDropdown list
  List dropdownColumn(List rows, List appfields) {
    // Builds [value, description] pairs from the configured listValue and listDesc fields; if only
    // one is set it fills both slots, and if neither is set the pair falls back to USRPRF and
    // WRKLIB.
    List cols = new ArrayList();
    Iterator iter = rows.iterator();
    while( iter.hasNext() ) {
      String[] arr = new String[2];
      Field row = (Field)iter.next();
      // Get dropdown values from any name field, even if it is not in the application field list.
      if ( _appConfig.listValue != null ) arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue, row));
      if ( _appConfig.listDesc != null )  arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc, row));
      if ( arr[0]!=null && arr[1]!=null ) { cols.add(arr); continue; }
      if ( arr[0]==null && arr[1]!=null ) { arr[0]=arr[1]; cols.add(arr); continue; }
      if ( arr[0]!=null && arr[1]==null ) { arr[1]=arr[0]; cols.add(arr); continue; }
      if ( arr[0]==null && arr[1]==null ) {
        if ( arr[0]!=null && arr[1]!=null ) { cols.add(arr); continue; }
        if ( arr[0]==null && arr[1]!=null ) { arr[0]=arr[1]; cols.add(arr); continue; }
        if ( arr[0]!=null && arr[1]==null ) { arr[1]=arr[0]; cols.add(arr); continue; }
        arr[0] = row.getUSRPRF();
        arr[1] = row.getWRKLIB();
        cols.add(arr);
      }
    }
    return cols;
  }

  /**
   * Maps a result set row to a Field.
   */
  static class Mapper extends ResultMapper {
    /**
     * Reads result columns 1 and 2 into the original values; CALCULA001 is filled later by
     * doCalculation.
     */
    public Object mapRow(ResultSet rs, int index) throws SQLException {
      Field row = new Field();
      row.setUSRPRF_o(rs.getString(1));
      row.setWRKLIB_o(rs.getString(2));
      return row;
    }

    /**
     * Turns a null BigDecimal into zero.
     */
    BigDecimal checkNull(BigDecimal bd) {
      return (bd==null) ? new BigDecimal(0) : bd;
    }
  }

  /**
   * Fields of the query result and their names on the HTML form.
   *          USRPRF:            Field Size:   10
   *          WRKLIB:            Field Size:   50
   *          CALCULA001:        Field size:   50
   */
  public static class Field {
    /**
     * Each column holds a display value and an _o original; formatResult derives the first from
     * the second.
     */
    private String USRPRF = ""; // USRPRF
    private String USRPRF_o = ""; // USRPRF_o (original)
    private String WRKLIB = ""; // Working Dictionary
    private String WRKLIB_o = ""; // WRKLIB_o (original)
    private String CALCULA001 = ""; // username
    private String CALCULA001_o = ""; // CALCULA001_o (original)
    /**
     * Stays "[]" unless setReturnData replaces it for the row.
     */
    private String rtndata = "[]";

    public String getUSRPRF() { return USRPRF; }
    public void setUSRPRF(String value) { USRPRF = value; }
    public String getUSRPRF_o() { return USRPRF_o; }
    public void setUSRPRF_o(String value) { USRPRF_o = value; }
    public String getWRKLIB() { return WRKLIB; }
    public void setWRKLIB(String value) { WRKLIB = value; }
    public String getWRKLIB_o() { return WRKLIB_o; }
    public void setWRKLIB_o(String value) { WRKLIB_o = value; }
    public String getCALCULA001() { return CALCULA001; }
    public void setCALCULA001(String value) { CALCULA001 = value; }
    public String getCALCULA001_o() { return CALCULA001_o; }
    public void setCALCULA001_o(String value) { CALCULA001_o = value; }
    public String getRtndata() { return rtndata; }
    public void setRtndata(String rtndata) { this.rtndata = rtndata; }
  }
}

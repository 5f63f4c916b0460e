/*
 * Serves one GET by copying request parameters into a fresh Page and its AppField list, then
 * either building the initial query or cloning the stored one and applying posted input and sort
 * changes. The query's rows come back through Mapper as Field objects holding raw values in the
 * `_o` properties. formatResult then writes display strings into the plain properties, which
 * fieldValue, setReturnData and dropdownColumn read. Formatting must therefore come before those
 * readers, because the display properties start as empty strings. The response is a rendered page,
 * a JavaScript first-row string or a dropdown list, chosen by request type.
 */
package DORRELIO;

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
 * Listing servlet over the single table DORRELIO.DBDOPTION (alias T01) with eight columns. One
 * doGet serves full pages, the ajax type 1, string and dropdown requests, and type 101 first-row
 * lookups. The SQL statement is kept in the session between requests.
 */
public class I00020s
  extends RetrievalServlet
{
  /**
   * Writes the start and end messages of each request and names that fieldValue cannot resolve.
   */
  private Logger log = LogManager.getLogger(I00020s.class);
  
  public void doGet(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException
  {
    this.log.info("=====> " + this._library + "/" + this._appName + " starts...");
        
    // A new Page per request; its constructor already sets the table definition through setFiles.
    Page attr = new Page();
    // Fields get their request values and search settings before any later step reads them.
    List appfields = applyRequestsToAppfields(request, response, attr);
    
    String msg0 = getRequests(request, response, attr);
    // A non-null message from getRequests ends the request here, and this method writes nothing
    // more.
    if (msg0 != null) {
      return;
    }
    HttpSession session = request.getSession();
    ServletContext context = getServletContext();
    // With the values from initApplicationAttributes the view key is "DORRELIO.I00020s".
    UserDefinedView myView = new UserDefinedView(request, response, context, this._library + "." + this._appName + "s", 
      getVisitor(request).getLoginUser());
    int redirected = myView.runUserDefinedView(session);
    // A nonzero result means the view already handled the response, so nothing more is written.
    if (redirected != 0) {
      return;
    }
    // Either a new session or no stored statement marks a first request, and the statement is then
    // rebuilt from getInitSql below.
    if (session.isNew()) {
      attr.isFirstTime = true;
    }
    if (session.getAttribute(this._sessionKeyForStmt) == null) {
      attr.isFirstTime = true;
    }
    // init 1 clears PageMaker state and reloads the configuration before checkReload looks at it.
    if (attr.init == 1)
    {
      PageMaker.reset();
      
      loadAppConfig(null, null);
    }
    checkReload(attr, request);
    // A configuration error ends the request with status 500 and the stored message, before any
    // query runs.
    if (this._appConfig.errorMsg != null)
    {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + this._appConfig.errorMsg);
      return;
    }
    // Of the string requests, type 1 with no ajax items returns an empty response, and dropdown
    // and type 1 requests go on to the query. Every other kind goes to doStringRequest.
    if (Constants.stringRequest(attr.requestType))
    {
      if ((attr.requestType == 1) && (this._appConfig.ajaxitems == 0)) {
        return;
      }
      if ((!Constants.dropdownRequest(attr.requestType)) && (attr.requestType != 1))
      {
        doStringRequest(request, response, attr, appfields);
        return;
      }
    }
    String isImport = getRequestParam(request, "isimport", null);
    // isimport=y forces the first-request path, so the stored statement is replaced by the initial
    // SQL.
    if ((isImport != null) && (isImport.equals("y")))
    {
      attr.userAction = 0;
      attr.isFirstTime = true;
    }
    boolean authorized = true;
    String appSec = appSec(request, this._library, this._appName);
    // A security failure does not stop the page: the message is shown and the page still renders,
    // but authorized=false skips the query below.
    if (!appSec.equals("OK"))
    {
      authorized = false;
      attr.setMessage(appSec);
      setImageButtons(attr, 1, 1, 1, 1);
    }
    boolean hasError = false;
    
    SqlStatement sqlstmt = null;
    SqlStatement sqlstmtCopy = null;
    
    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(this._appConfig.dbtype);
    if (attr.isFirstTime)
    {
      // On a first request sqlstmtCopy is the same object that goes into the session, so
      // URL-driven changes from changeForUrl are stored too. Type 1 requests skip those changes.
      sqlstmt = getInitSql(attr);
      sqlstmtCopy = sqlstmt;
      if (attr.requestType != 1) {
        sqlbuilder.changeForUrl(appfields, sqlstmtCopy, this._appConfig.caseSensitive, attr.getSlnk());
      }
      session.setAttribute(this._sessionKeyForStmt, sqlstmt);
      // appFields declares DBDLIB with key 1 and "ASC", so the initial sort comes from its key
      // settings.
      AppField firstKey = AppField.firstKey(appfields);
      attr.setSort_column(firstKey.name);
      
      attr.setSort_type(firstKey.key.getAscDesc());
    }
    else
    {
      sqlstmt = (SqlStatement)session.getAttribute(this._sessionKeyForStmt);
      // Later requests work on a clone, so posted search input changes only this request's query
      // unless the copy is stored back.
      sqlstmtCopy = (SqlStatement)sqlstmt.clone();
      
      String ajaxFld = null;
      sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, this._appConfig.caseSensitive);
      // With no input, no slnk, no external SQL and either no stored order-by or action 99 equal
      // to 0, the query is reset to the initial SQL and stored. This drops the earlier search from
      // the session.
      if ((!sqlstmtCopy.hasInput) && (attr.getSlnk() == 0) && (sqlstmtCopy.extSql == null) && ((!sqlstmtCopy.storedForOrderby) || 
        (getAction(request, 99) == 0)))
      {
        sqlstmtCopy = getInitSql(attr);
        if (getAction(request, 99) == 0) {}
        session.setAttribute(this._sessionKeyForStmt, sqlstmtCopy);
      }
      // Field edit check; the first failing field's error and description form the message, and
      // hasError keeps the query from running.
      hasError = this._formEditor.check(appfields);
      if (hasError)
      {
        AppField fld = AppField.errorField(appfields);
        attr.setMessage(msgContent(fld.editError, fld.desc));
        setImageButtons(attr, 1, 1, 1, 1);
      }
    }
    // reorder=Y takes the requested sort type. changeOrderby returns the type actually applied,
    // and that type is kept for the next toggle. The reordered copy is stored so later requests
    // keep this order.
    if ((attr.reorder != null) && (attr.reorder.equals("Y")))
    {
      attr.setSort_type(getRequestParam(request, "sort_typ", ""));
      String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
      attr.setSort_column(attr.getCur_sort_col());
      attr.setSort_type(lastSortType);
      session.setAttribute(this._sessionKeyForStmt, sqlstmtCopy);
    }
    setSystemValues(request, appfields, sqlstmtCopy);
    setSelectedForAdvSearch(appfields, attr);
    setGreyNames(appfields, attr);
    // Starts empty so the formatting and output steps below still work when no query runs.
    List records = new ArrayList();
    // Shows the stored statement's text unless a query runs, in which case the executed SQL
    // replaces it.
    String dspsql = sqlstmt.sqlstmt;
    // Type 1 requests never query here, so their records stay empty.
    if ((!hasError) && (authorized) && (attr.requestType != 1))
    {
      CheckSecureBy(request, sqlstmtCopy, attr);
      
      QueryObj queryobj = new QueryObj();
      boolean suppressData = Utils.suppressData(request, this._appConfig.suppressDataOnStartup);
      // When data is suppressed on startup, no query runs and the message asks the user to make a
      // selection instead of reporting no records.
      if (!suppressData)
      {
        runQuery(queryobj, sqlstmtCopy, attr);
        
        records = queryobj.getListResult();
        dspsql = queryobj.getSql().sqlstmt;
      }
      else
      {
        setImageButtons(attr, 1, 1, 1, 1);
      }
      String runError = queryobj.getError();
      // A query error message takes precedence over the empty-result messages.
      if ((runError != null) && (runError.trim().length() > 0))
      {
        attr.setMessage(msgContent(queryobj.getError(), null));
      }
      else if (records.size() == 0)
      {
        if (!suppressData) {
          attr.setMessage(msgContent("record-does-not-exist", null));
        } else {
          attr.setMessage(msgContent("please-make-selection", null));
        }
      }
    }
    // formatResult must run before setReturnData, because fieldValue reads the formatted display
    // strings.
    doCalculation(request, records, appfields);
    
    formatResult(records, appfields);
    

    setReturnData(records, attr);
    if (attr.requestType == 1)
    {
      doAjaxRequest(request, response, attr, appfields);
      return;
    }
    // Only dropdown requests reach this point as string requests, since every other string type
    // has already returned.
    if (Constants.stringRequest(attr.requestType))
    {
      List drops = dropdownColumn(records, appfields);
      String dropdownList = dropdownList(drops, request);
      sendStringToHttpRequester(response, dropdownList);
      return;
    }
    // Type 101 returns only the first row, as a JavaScript assignment built by firstRow.
    if (attr.requestType == 101)
    {
      String str = firstRow(records, appfields);
      sendStringToHttpRequester(response, str);
      return;
    }
    Map pageDataMap = setDataForPage(records, request, response);
    
    int rows = records.size();
    // row0 is the first record and row is the last one. With no records both are empty Field
    // objects, so the template gets blank values rather than nulls.
    Field f0 = rows > 0 ? (Field)records.get(0) : new Field();
    Field fl = rows > 0 ? (Field)records.get(rows - 1) : new Field();
    pageDataMap.put("row0", f0);
    pageDataMap.put("row", fl);
    pageDataMap.put("page", attr);
    pageDataMap.put("view_select_list", myView.viewSelectList);
    setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);
    
    setDebugData(dspsql, attr, request);
    
    PageMaker pageMaker = new PageMaker();
    String userSkeleton = this._skeleton;
    // A non-blank page name from the request replaces the default skeleton template.
    if ((attr.getPageName() != null) && (attr.getPageName().trim().length() > 0)) {
      userSkeleton = attr.getPageName();
    }
    StringWriter writer = new StringWriter();
    String path = getServletContext().getRealPath("");
    String msg = pageMaker.makePage(pageDataMap, this._library, userSkeleton, getClass(), writer, path, attr.getPreview());
    // A makePage message is fatal only when nothing was written. If output exists, the page is
    // still sent.
    if ((msg != null) && (writer.toString().length() == 0))
    {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
      return;
    }
    String pageOutput = transformHtml(writer, attr, pageDataMap, request);
    
    Utils.sendPage(pageOutput, request, response, getServletContext(), attr.getDebug());
    
    cleanup(request, response);
    
    this.log.info("  -----> " + this._library + "/" + this._appName + " ends.");
  }
  
  /**
   * Sets the names used in the log lines and the view key, and gives the query object the Mapper
   * that turns result rows into Field objects.
   */
  public void initApplicationAttributes()
  {
    this._appName = "I00020";
    this._appNumber = 20;
    this._library = "DORRELIO";
    
    this._query = new DbQuery(new Mapper());
  }
  
  /**
   * Each column has an rls_ and a val_ parameter that default to "" when absent.
   * setAdvSearchValues must run after those setters, because it passes the Page's current values
   * to setSearchValue. Each field's own value then becomes the parameter with the field's name, or
   * null when that parameter is missing.
   */
  List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr)
  {
    List appfields = attr.appFields();
    setFieldsAttr(req, attr, appfields);
    

    attr.setRls_DBDLIB(getRequestParam(req, "rls_DBDLIB", ""));
    attr.setVal_DBDLIB(getRequestParam(req, "val_DBDLIB", ""));
    
    attr.setRls_DBDNAME(getRequestParam(req, "rls_DBDNAME", ""));
    attr.setVal_DBDNAME(getRequestParam(req, "val_DBDNAME", ""));
    
    attr.setRls_DBDID(getRequestParam(req, "rls_DBDID", ""));
    attr.setVal_DBDID(getRequestParam(req, "val_DBDID", ""));
    
    attr.setRls_DBDOPTID(getRequestParam(req, "rls_DBDOPTID", ""));
    attr.setVal_DBDOPTID(getRequestParam(req, "val_DBDOPTID", ""));
    
    attr.setRls_OPTURL(getRequestParam(req, "rls_OPTURL", ""));
    attr.setVal_OPTURL(getRequestParam(req, "val_OPTURL", ""));
    
    attr.setRls_OPTTITLE(getRequestParam(req, "rls_OPTTITLE", ""));
    attr.setVal_OPTTITLE(getRequestParam(req, "val_OPTTITLE", ""));
    
    attr.setRls_OPTDESC(getRequestParam(req, "rls_OPTDESC", ""));
    attr.setVal_OPTDESC(getRequestParam(req, "val_OPTDESC", ""));
    
    attr.setRls_OPTUNQID(getRequestParam(req, "rls_OPTUNQID", ""));
    attr.setVal_OPTUNQID(getRequestParam(req, "val_OPTUNQID", ""));
    

    attr.setAdvSearchValues(appfields);
    
    Iterator iter = appfields.iterator();
    while (iter.hasNext())
    {
      AppField fld = (AppField)iter.next();
      fld.value = getRequestParam(req, fld.name, null);
    }
    return appfields;
  }
  
  void doCalculation(HttpServletRequest req, List rows, List appfields)
  {
    CalcUtil cu = new CalcUtil();
    String workFld = "";
    Iterator iter = rows.iterator();
    while (iter.hasNext())
    {
      Field field = (Field)iter.next();
    }
  }
  
  void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt)
  {
    CalcUtil cu = new CalcUtil();
    String val = "";
    

    CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
  }
  
  /**
   * For each row, formats the raw `_o` value of each column by field name against appfields and
   * stores the result in the display property. This overwrites the initial empty strings. The
   * numeric DBDID and DBDOPTID are declared in appFields with edit "####".
   */
  void formatResult(List rows, List appfields)
  {
    FormatNumber fmt = new NumberFormat();
    
    Iterator iter = rows.iterator();
    while (iter.hasNext())
    {
      Field row = (Field)iter.next();
      row.setDBDLIB(fmt.format(row.getDBDLIB_o(), "DBDLIB", appfields));
      row.setDBDNAME(fmt.format(row.getDBDNAME_o(), "DBDNAME", appfields));
      row.setDBDID(fmt.format(row.getDBDID_o(), "DBDID", appfields));
      row.setDBDOPTID(fmt.format(row.getDBDOPTID_o(), "DBDOPTID", appfields));
      row.setOPTURL(fmt.format(row.getOPTURL_o(), "OPTURL", appfields));
      row.setOPTTITLE(fmt.format(row.getOPTTITLE_o(), "OPTTITLE", appfields));
      row.setOPTDESC(fmt.format(row.getOPTDESC_o(), "OPTDESC", appfields));
      row.setOPTUNQID(fmt.format(row.getOPTUNQID_o(), "OPTUNQID", appfields));
    }
  }
  
  /**
   * Builds a JavaScript statement from the first row only, formatting each raw value the same way
   * as formatResult. Each value is escaped for JavaScript and wrapped in single quotes. The
   * trailing comma is then cut, and with no rows the result is "var matchRow={};", because the
   * string is trimmed, ends in "{" and only "};" is added.
   */
  String firstRow(List rows, List appfields)
  {
    FormatNumber fmt = new NumberFormat();
    String val = "";
    String str = "var matchRow={";
    
    Iterator iter = rows.iterator();
    if (iter.hasNext())
    {
      Field row = (Field)iter.next();
      
      val = fmt.format(row.getDBDLIB_o(), "DBDLIB", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      str = str + "\"DBDLIB\":'" + val + "',";
      
      val = fmt.format(row.getDBDNAME_o(), "DBDNAME", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      str = str + "\"DBDNAME\":'" + val + "',";
      
      val = fmt.format(row.getDBDID_o(), "DBDID", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      str = str + "\"DBDID\":'" + val + "',";
      
      val = fmt.format(row.getDBDOPTID_o(), "DBDOPTID", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      str = str + "\"DBDOPTID\":'" + val + "',";
      
      val = fmt.format(row.getOPTURL_o(), "OPTURL", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      str = str + "\"OPTURL\":'" + val + "',";
      
      val = fmt.format(row.getOPTTITLE_o(), "OPTTITLE", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      str = str + "\"OPTTITLE\":'" + val + "',";
      
      val = fmt.format(row.getOPTDESC_o(), "OPTDESC", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      str = str + "\"OPTDESC\":'" + val + "',";
      
      val = fmt.format(row.getOPTUNQID_o(), "OPTUNQID", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      str = str + "\"OPTUNQID\":'" + val + "',";
    }
    str = str.trim();
    if (str.endsWith(",")) {
      str = str.substring(0, str.length() - 1);
    }
    str = str + "};";
    return str;
  }
  
  /**
   * Does nothing unless return data is requested. The same ReturnDataField objects are refilled
   * for every row, so arrayData must be captured into that row before the loop moves on.
   */
  void setReturnData(List rows, PageAttr attr)
  {
    if (!attr.returnData.needReturnData()) {
      return;
    }
    List returnFlds = attr.returnData.getReturnData();
    
    Iterator iter = rows.iterator();
    while (iter.hasNext())
    {
      Field row = (Field)iter.next();
      int n = returnFlds.size();
      for (int i = 0; i < n; i++)
      {
        ReturnDataField rdf = (ReturnDataField)returnFlds.get(i);
        
        rdf.setValue(fieldValue(rdf.getSafieldName(), row));
      }
      row.setRtndata(attr.returnData.arrayData());
    }
  }
  
  /**
   * Maps a column name, compared exactly and case-sensitively, to the row's formatted display
   * value. An unknown name is logged and yields "". A null name throws NullPointerException at the
   * first equals call.
   */
  String fieldValue(String name, Field row)
  {
    if (name.equals("DBDLIB")) {
      return row.getDBDLIB();
    }
    if (name.equals("DBDNAME")) {
      return row.getDBDNAME();
    }
    if (name.equals("DBDID")) {
      return row.getDBDID();
    }
    if (name.equals("DBDOPTID")) {
      return row.getDBDOPTID();
    }
    if (name.equals("OPTURL")) {
      return row.getOPTURL();
    }
    if (name.equals("OPTTITLE")) {
      return row.getOPTTITLE();
    }
    if (name.equals("OPTDESC")) {
      return row.getOPTDESC();
    }
    if (name.equals("OPTUNQID")) {
      return row.getOPTUNQID();
    }
    this.log.info("no such fld: " + name + " in retrieval. return blank.");
    return "";
  }
  
  /**
   * Builds one [value, description] pair per row from the configured listValue and listDesc column
   * names, each passed through Utils.fldValue. When only one side is non-null it fills the other.
   * For example, with listValue "DBDNAME" and no listDesc, the pair is [name, name].
   */
  List dropdownColumn(List rows, List appfields)
  {
    List cols = new ArrayList();
    
    Iterator iter = rows.iterator();
    while (iter.hasNext())
    {
      String[] arr = new String[2];
      Field row = (Field)iter.next();
      if (this._appConfig.listValue != null) {
        arr[0] = Utils.fldValue(fieldValue(this._appConfig.listValue, row));
      }
      if (this._appConfig.listDesc != null) {
        arr[1] = Utils.fldValue(fieldValue(this._appConfig.listDesc, row));
      }
      if ((arr[0] != null) && (arr[1] != null))
      {
        cols.add(arr);
      }
      else if ((arr[0] == null) && (arr[1] != null))
      {
        arr[0] = arr[1];
        cols.add(arr);
      }
      else if ((arr[0] != null) && (arr[1] == null))
      {
        arr[1] = arr[0];
        cols.add(arr);
      }
      else if ((arr[0] == null) && (arr[1] == null))
      {
        if ((arr[0] != null) && (arr[1] != null))
        {
          cols.add(arr);
        }
        else if ((arr[0] == null) && (arr[1] != null))
        {
          arr[0] = arr[1];
          cols.add(arr);
        }
        else if ((arr[0] != null) && (arr[1] == null))
        {
          arr[1] = arr[0];
          cols.add(arr);
        }
        else
        {
          // When neither configured value is present, the row's formatted DBDLIB and DBDNAME
          // become the value and the description.
          arr[0] = row.getDBDLIB();
          arr[1] = row.getDBDNAME();
          cols.add(arr);
        }
      }
    }
    return cols;
  }
  
  /**
   * Reads columns by position, so the select list must yield DBDLIB, DBDNAME, DBDID, DBDOPTID,
   * OPTURL, OPTTITLE, OPTDESC and OPTUNQID in that order. Only raw `_o` values are set here;
   * display values come later from formatResult.
   */
  static class Mapper
    extends ResultMapper
  {
    @Override
    public Object mapRow(ResultSet rs, int index)
      throws SQLException
    {
      Field row = new Field();
      
      row.setDBDLIB_o(rs.getString(1));
      row.setDBDNAME_o(rs.getString(2));
      row.setDBDID_o(checkNull(rs.getBigDecimal(3)));
      row.setDBDOPTID_o(checkNull(rs.getBigDecimal(4)));
      row.setOPTURL_o(rs.getString(5));
      row.setOPTTITLE_o(rs.getString(6));
      row.setOPTDESC_o(rs.getString(7));
      row.setOPTUNQID_o(rs.getString(8));
      return row;
    }
    
    /**
     * SQL NULL in the two numeric columns becomes zero, so formatting always gets a number. The
     * string columns keep the null that getString returns for SQL NULL.
     */
    BigDecimal checkNull(BigDecimal bd)
    {
      return bd == null ? new BigDecimal(0) : bd;
    }
  }
  
  /**
   * One result row. Each column has a raw `_o` value from Mapper and a display string written by
   * formatResult. Every property starts as "" or zero, so an unfilled Field renders blank.
   */
  public static class Field
  {
    private String DBDLIB = "";
    private String DBDLIB_o = "";
    private String DBDNAME = "";
    private String DBDNAME_o = "";
    private String DBDID = "";
    private BigDecimal DBDID_o = new BigDecimal(0);
    private String DBDOPTID = "";
    private BigDecimal DBDOPTID_o = new BigDecimal(0);
    private String OPTURL = "";
    private String OPTURL_o = "";
    private String OPTTITLE = "";
    private String OPTTITLE_o = "";
    private String OPTDESC = "";
    private String OPTDESC_o = "";
    private String OPTUNQID = "";
    private String OPTUNQID_o = "";
    
    /**
     * Stays "[]" unless setReturnData stores the return-data array for this row.
     */
    private String rtndata = "[]";
    
    public String getDBDLIB()
    {
      return this.DBDLIB;
    }
    
    public void setDBDLIB(String str)
    {
      this.DBDLIB = str;
    }
    
    public String getDBDLIB_o()
    {
      return this.DBDLIB_o;
    }
    
    public void setDBDLIB_o(String str)
    {
      this.DBDLIB_o = str;
    }
    
    public String getDBDNAME()
    {
      return this.DBDNAME;
    }
    
    public void setDBDNAME(String str)
    {
      this.DBDNAME = str;
    }
    
    public String getDBDNAME_o()
    {
      return this.DBDNAME_o;
    }
    
    public void setDBDNAME_o(String str)
    {
      this.DBDNAME_o = str;
    }
    
    public String getDBDID()
    {
      return this.DBDID;
    }
    
    public void setDBDID(String str)
    {
      this.DBDID = str;
    }
    
    public BigDecimal getDBDID_o()
    {
      return this.DBDID_o;
    }
    
    public void setDBDID_o(BigDecimal l)
    {
      this.DBDID_o = l;
    }
    
    public String getDBDOPTID()
    {
      return this.DBDOPTID;
    }
    
    public void setDBDOPTID(String str)
    {
      this.DBDOPTID = str;
    }
    
    public BigDecimal getDBDOPTID_o()
    {
      return this.DBDOPTID_o;
    }
    
    public void setDBDOPTID_o(BigDecimal l)
    {
      this.DBDOPTID_o = l;
    }
    
    public String getOPTURL()
    {
      return this.OPTURL;
    }
    
    public void setOPTURL(String str)
    {
      this.OPTURL = str;
    }
    
    public String getOPTURL_o()
    {
      return this.OPTURL_o;
    }
    
    public void setOPTURL_o(String str)
    {
      this.OPTURL_o = str;
    }
    
    public String getOPTTITLE()
    {
      return this.OPTTITLE;
    }
    
    public void setOPTTITLE(String str)
    {
      this.OPTTITLE = str;
    }
    
    public String getOPTTITLE_o()
    {
      return this.OPTTITLE_o;
    }
    
    public void setOPTTITLE_o(String str)
    {
      this.OPTTITLE_o = str;
    }
    
    public String getOPTDESC()
    {
      return this.OPTDESC;
    }
    
    public void setOPTDESC(String str)
    {
      this.OPTDESC = str;
    }
    
    public String getOPTDESC_o()
    {
      return this.OPTDESC_o;
    }
    
    public void setOPTDESC_o(String str)
    {
      this.OPTDESC_o = str;
    }
    
    public String getOPTUNQID()
    {
      return this.OPTUNQID;
    }
    
    public void setOPTUNQID(String str)
    {
      this.OPTUNQID = str;
    }
    
    public String getOPTUNQID_o()
    {
      return this.OPTUNQID_o;
    }
    
    public void setOPTUNQID_o(String str)
    {
      this.OPTUNQID_o = str;
    }
    
    public String getRtndata()
    {
      return this.rtndata;
    }
    
    public void setRtndata(String rtndata)
    {
      this.rtndata = rtndata;
    }
  }
  
  /**
   * Request-scoped page attributes. Each column carries an rls_ and val_ pair that
   * applyRequestsToAppfields fills from the parameters of the same name.
   */
  public static class Page
    extends PageAttr
  {
    private String rls_DBDLIB = "";
    private String val_DBDLIB = "";
    private String rls_DBDNAME = "";
    private String val_DBDNAME = "";
    private String rls_DBDID = "";
    private String val_DBDID = "";
    private String rls_DBDOPTID = "";
    private String val_DBDOPTID = "";
    private String rls_OPTURL = "";
    private String val_OPTURL = "";
    private String rls_OPTTITLE = "";
    private String val_OPTTITLE = "";
    private String rls_OPTDESC = "";
    private String val_OPTDESC = "";
    private String rls_OPTUNQID = "";
    private String val_OPTUNQID = "";
    
    public Page()
    {
      // Runs in the constructor, so the table list and join settings exist before the Page is
      // used.
      setFiles();
    }
    
    /**
     * Reads the current rls_ and val_ fields, so it sees only "" unless their setters ran first.
     */
    public void setAdvSearchValues(List fields)
    {
      setSearchValue(fields, "DBDLIB", this.rls_DBDLIB, this.val_DBDLIB);
      setSearchValue(fields, "DBDNAME", this.rls_DBDNAME, this.val_DBDNAME);
      setSearchValue(fields, "DBDID", this.rls_DBDID, this.val_DBDID);
      setSearchValue(fields, "DBDOPTID", this.rls_DBDOPTID, this.val_DBDOPTID);
      setSearchValue(fields, "OPTURL", this.rls_OPTURL, this.val_OPTURL);
      setSearchValue(fields, "OPTTITLE", this.rls_OPTTITLE, this.val_OPTTITLE);
      setSearchValue(fields, "OPTDESC", this.rls_OPTDESC, this.val_OPTDESC);
      setSearchValue(fields, "OPTUNQID", this.rls_OPTUNQID, this.val_OPTUNQID);
    }
    
    public String getRls_DBDLIB()
    {
      return this.rls_DBDLIB;
    }
    
    public void setRls_DBDLIB(String rls)
    {
      this.rls_DBDLIB = rls;
    }
    
    public String getVal_DBDLIB()
    {
      return this.val_DBDLIB;
    }
    
    public void setVal_DBDLIB(String val)
    {
      this.val_DBDLIB = val;
    }
    
    public String getRls_DBDNAME()
    {
      return this.rls_DBDNAME;
    }
    
    public void setRls_DBDNAME(String rls)
    {
      this.rls_DBDNAME = rls;
    }
    
    public String getVal_DBDNAME()
    {
      return this.val_DBDNAME;
    }
    
    public void setVal_DBDNAME(String val)
    {
      this.val_DBDNAME = val;
    }
    
    public String getRls_DBDID()
    {
      return this.rls_DBDID;
    }
    
    public void setRls_DBDID(String rls)
    {
      this.rls_DBDID = rls;
    }
    
    public String getVal_DBDID()
    {
      return this.val_DBDID;
    }
    
    public void setVal_DBDID(String val)
    {
      this.val_DBDID = val;
    }
    
    public String getRls_DBDOPTID()
    {
      return this.rls_DBDOPTID;
    }
    
    public void setRls_DBDOPTID(String rls)
    {
      this.rls_DBDOPTID = rls;
    }
    
    public String getVal_DBDOPTID()
    {
      return this.val_DBDOPTID;
    }
    
    public void setVal_DBDOPTID(String val)
    {
      this.val_DBDOPTID = val;
    }
    
    public String getRls_OPTURL()
    {
      return this.rls_OPTURL;
    }
    
    public void setRls_OPTURL(String rls)
    {
      this.rls_OPTURL = rls;
    }
    
    public String getVal_OPTURL()
    {
      return this.val_OPTURL;
    }
    
    public void setVal_OPTURL(String val)
    {
      this.val_OPTURL = val;
    }
    
    public String getRls_OPTTITLE()
    {
      return this.rls_OPTTITLE;
    }
    
    public void setRls_OPTTITLE(String rls)
    {
      this.rls_OPTTITLE = rls;
    }
    
    public String getVal_OPTTITLE()
    {
      return this.val_OPTTITLE;
    }
    
    public void setVal_OPTTITLE(String val)
    {
      this.val_OPTTITLE = val;
    }
    
    public String getRls_OPTDESC()
    {
      return this.rls_OPTDESC;
    }
    
    public void setRls_OPTDESC(String rls)
    {
      this.rls_OPTDESC = rls;
    }
    
    public String getVal_OPTDESC()
    {
      return this.val_OPTDESC;
    }
    
    public void setVal_OPTDESC(String val)
    {
      this.val_OPTDESC = val;
    }
    
    public String getRls_OPTUNQID()
    {
      return this.rls_OPTUNQID;
    }
    
    public void setRls_OPTUNQID(String rls)
    {
      this.rls_OPTUNQID = rls;
    }
    
    public String getVal_OPTUNQID()
    {
      return this.val_OPTUNQID;
    }
    
    public void setVal_OPTUNQID(String val)
    {
      this.val_OPTUNQID = val;
    }
    
    /**
     * Builds a new list on each call, so each request's field values are separate. The four key
     * columns are numbered 1 to 4, each with "ASC". Entries from addLogicals follow the eight
     * columns.
     */
    public List appFields()
    {
      AppField fld = null;
      
      List fields = new ArrayList();
      fld = new AppField("DBDLIB", 50, "  ", "B", " ", " ", 1, "", "Dictionary", "");fld.setKey(1, "ASC", null, null);
      fields.add(fld);
      fld = new AppField("DBDNAME", 40, "  ", "B", " ", " ", 1, "", "DBDNAME", "");fld.setKey(2, "ASC", null, null);
      fields.add(fld);
      fld = new AppField("DBDID", 6, "00", "B", " ", " ", 1, "", "DBDID", "####");fld.setKey(3, "ASC", null, null);
      fields.add(fld);
      fld = new AppField("DBDOPTID", 6, "00", "B", " ", " ", 1, "", "DBDOPTID", "####");fld.setKey(4, "ASC", null, null);
      fields.add(fld);
      fld = new AppField("OPTURL", 200, "  ", "B", " ", " ", 1, "", "OPTURL", "");
      fields.add(fld);
      fld = new AppField("OPTTITLE", 200, "  ", "B", " ", " ", 1, "", "OPTTITLE", "");
      fields.add(fld);
      fld = new AppField("OPTDESC", 200, "  ", "B", " ", " ", 1, "", "OPTDESC", "");
      fields.add(fld);
      fld = new AppField("OPTUNQID", 20, "  ", "B", " ", " ", 1, "", "OPTUNQID", "");
      fields.add(fld);
      addLogicals(fields);
      return fields;
    }
    
    void setFiles()
    {
      // T01 is the alias used for the single table.
      String sqlFile = "DORRELIO.DBDOPTION T01";
      

      boolean hasJoinFile = false;
      String[] sqlJoinFile = null;
      String[] sqlJoins = null;
      String sqlJoinType = null;
      
      String[] logicals = new String[0];
      String[] logicalFields = new String[0];
      
      String[][] sqlWhere = (String[][])null;
      
      this.sqlFiles = new ArrayList();
      this.sqlFiles.add(0, sqlFile);
      // Join files would follow the main table at index i+1. With sqlJoinFile null, sqlFiles holds
      // only the main table.
      if (sqlJoinFile != null) {
        for (int i = 0; i < sqlJoinFile.length; i++) {
          this.sqlFiles.add(i + 1, sqlJoinFile[i]);
        }
      }
      // No joins, join type or where clauses are set, and logicals are empty arrays rather than
      // null.
      this.sqlJoinType = sqlJoinType;
      this.sqlJoins = sqlJoins;
      this.sqlWhere = sqlWhere;
      
      this.logicals = logicals;
      this.logicalFields = logicalFields;
    }
  }
}

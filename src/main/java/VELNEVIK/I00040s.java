/*
 * Serves a search-and-list page over the VELNEVIK.PROJECTAPP table, with the columns PROJID,
 * DICTIONARY, APPTYPE, APPDESC, APPID and APPNUM. doGet copies request parameters into a Page and
 * its AppField list, then builds or reuses the SqlStatement kept in the session under
 * _sessionKeyForStmt. It adds the row-level security condition and runs the query through the
 * DbQuery that holds a Mapper, which turns each result row into a Field. formatResult then fills
 * each Field's display strings from its raw values, and the rows go out as an ajax reply, a
 * dropdown string, a first-row script or a full PageMaker page. formatResult must run before
 * setReturnData, fieldValue and dropdownColumn, because those read the display strings.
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

public class I00040s extends RetrievalServlet {
  /**
   * One logger per servlet instance; it writes only the start and end lines of doGet and the
   * unknown-field notice in fieldValue.
   */
  private Logger log= LogManager.getLogger(I00040s.class);

  /**
   * The request moves through a fixed sequence: read parameters, run the view check, reload
   * config, branch on request type, check security, prepare the statement, query, format, then
   * output. Each early return ends the request without cleanup.
   */
  public void doGet(HttpServletRequest request, HttpServletResponse response )
                                                  throws ServletException, IOException {
    log.info("=====> "+_library+"/"+_appName+" starts...");
    Page attr= new Page();
    // Runs first so that attr holds the rls_/val_ search pairs and every AppField holds its
    // request value before getRequests and the SQL builders read them.
    List appfields= applyRequestsToAppfields(request, response, attr);
    String msg0= getRequests(request, response, attr);
    // Any non-null message from getRequests ends the request here, with nothing further written by
    // this method.
    if (msg0 != null) return;
    HttpSession session= request.getSession();
    ServletContext context= getServletContext();
    UserDefinedView myView= new UserDefinedView(request, response, 
                        context, _library+"."+_appName+"s", getVisitor(request).getLoginUser() );
    // A non-zero result means the user-defined view has already answered or redirected the
    // response, so building the page as well would write a second response.
    int redirected= myView.runUserDefinedView(session);
    if (redirected != 0) {
      return;
    }
    if (session.isNew()) attr.isFirstTime= true;
    // A missing stored statement is treated like a new session, so the later branch that reads and
    // clones the stored statement normally finds one there.
    if (session.getAttribute(_sessionKeyForStmt) == null) attr.isFirstTime= true;
    // init=1 clears PageMaker's state and reloads the application config before checkReload and
    // the config error test.
    if (attr.init == 1) {
      PageMaker.reset();
      loadAppConfig(null, null);
    }
    checkReload(attr, request);
    // A config load error stops every request type with a 500 that carries the config's message.
    if (_appConfig.errorMsg != null) {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+_appConfig.errorMsg);
      return;
    }
    // For string requests, requestType 1 ends at once when the config has no ajax items. Dropdown
    // requests and other type 1 requests fall through to the query, and any other string type is
    // answered entirely by doStringRequest.
    if (Constants.stringRequest(attr.requestType)) {
      if (attr.requestType == 1 && _appConfig.ajaxitems == 0) {
        return;
      } else if (Constants.dropdownRequest(attr.requestType) || attr.requestType == 1) {
      } else {
        doStringRequest(request, response, attr, appfields);
        return;
      }
    }
    String isImport= getRequestParam(request, "isimport", null);
    
    // isimport=y resets userAction and forces the first-time path, so the statement in the session
    // is rebuilt from getInitSql.
    if (isImport != null && isImport.equals("y")) {
      attr.userAction= 0;
      attr.isFirstTime= true;
    }
    //check app security
    boolean authorized= true;
    String appSec= appSec(request, _library, _appName);
    // appSec returns the text "OK" when access is allowed; any other text becomes the page
    // message, and authorized=false later skips the query.
    if (! appSec.equals("OK")) {
      authorized= false;
      attr.setMessage(appSec);
      setImageButtons(attr, 1,1,1,1);
    }
    boolean hasError= false;
    SqlStatement sqlstmt= null, sqlstmtCopy= null;
    SqlBuilder sqlbuilder= SqlBuilderFactory.instance(_appConfig.dbtype);

    // On a first request sqlstmtCopy is the same object as sqlstmt, not a clone, so changeForUrl
    // edits the statement being stored in the session. The sort defaults to the first key field,
    // and appFields declares PROJID as key 1 ASC.
    if (attr.isFirstTime) {
      sqlstmt= getInitSql(attr);
      sqlstmtCopy= sqlstmt;
      if (attr.requestType != 1) {
        sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
      }
      session.setAttribute(_sessionKeyForStmt, sqlstmt);
      AppField firstKey= AppField.firstKey(appfields);
      attr.setSort_column(firstKey.name);
      attr.setSort_type(firstKey.key.getAscDesc());
    } else {
      sqlstmt= (SqlStatement) session.getAttribute(_sessionKeyForStmt);
      // Later requests work on a clone, so posted filter values change only this request's SQL and
      // not the session copy.
      sqlstmtCopy= (SqlStatement) sqlstmt.clone();
      String ajaxFld= null;
      sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
      // With no posted input, no slnk and no external SQL, the statement is reset to the initial
      // SQL unless it was kept for ordering and action 99 is non-zero. The reset statement is
      // saved back to the session.
      if (! sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null) {
        if (! sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0) {
          sqlstmtCopy= getInitSql(attr);
          if (getAction(request, 99) == 0) {
            ;
          }
          session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
        }
      }
      // check returns true when any field fails validation; the message comes from the first field
      // in error, and the query is skipped.
      hasError= _formEditor.check(appfields);
      if (hasError) {
        AppField fld= AppField.errorField(appfields);
        attr.setMessage(msgContent(fld.editError, fld.desc));
        setImageButtons(attr, 1,1,1,1);
      }
    }
    // On reorder, changeOrderby rewrites the ORDER BY clause and returns the sort type now in
    // force. The clicked column becomes the sort column, and the statement is saved so later pages
    // keep this order.
    if (attr.reorder != null && attr.reorder.equals("Y")) {
      attr.setSort_type(getRequestParam(request, "sort_typ", ""));
      String lastSortType= sqlbuilder.changeOrderby(appfields, sqlstmtCopy,
                              attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
      attr.setSort_column(attr.getCur_sort_col());
      attr.setSort_type(lastSortType);
      session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
    }
    setSystemValues(request, appfields, sqlstmtCopy);
    setSelectedForAdvSearch(appfields, attr);
    setGreyNames(appfields, attr);
    List records= new ArrayList();
    // Shows the stored statement's text by default and is replaced by the executed SQL whenever
    // the query actually runs.
    String dspsql= sqlstmt.sqlstmt;
    // The query runs only when validation passed, security allowed access and the request is not
    // ajax type 1.
    if (! hasError && authorized && attr.requestType != 1) {
      String url0= "VELNEVIK.I00020s";

      int dttp0= 0;
      // Row-level security: the condition comes from VELNEVIK.I00020s with reqtype=2, the login
      // user and datatype 0, and is applied to the PROJID column.
      String securityCol0= "PROJID".trim();
      url0= url0+"?reqtype=2&mrcuser="+getVisitor(request).getLoginUser()+"&datatype="+dttp0;
      // The condition is the text returned by requesting that URL; ChangeForAdvLvlSec then adds it
      // to the statement for the PROJID column.
      String condition0= Utils.importForUrl(request, response, url0);
      sqlbuilder.clientSql(new ChangeForAdvLvlSec(appfields, attr, sqlstmtCopy, condition0, securityCol0));
      CheckSecureBy(request, sqlstmtCopy, attr);
      QueryObj queryobj= new QueryObj();

      // When data is suppressed on startup, no query runs and the empty result produces
      // "please-make-selection" instead of "record-does-not-exist".
      boolean suppressData= Utils.suppressData(request, _appConfig.suppressDataOnStartup);
      if (! suppressData) {
        runQuery(queryobj, sqlstmtCopy, attr);
        records= queryobj.getListResult();
        dspsql= queryobj.getSql().sqlstmt;
      } else {
        setImageButtons(attr, 1, 1, 1, 1);
      }

      // A query error message takes precedence over the empty-result message.
      String runError= queryobj.getError();
      if (runError != null && runError.trim().length() > 0) {
        attr.setMessage(msgContent(queryobj.getError(), null));
      } else if (records.size() == 0) {
        if (! suppressData) {
          attr.setMessage(msgContent("record-does-not-exist", null));
        } else {
          attr.setMessage(msgContent("please-make-selection", null));
        }
      }
    }
    doCalculation(request, records, appfields);
    // Fills the display strings that setReturnData, fieldValue, dropdownColumn and the page
    // template read, so it must stay ahead of them.
    formatResult(records, appfields);
    setReturnData(records, attr);

    if (attr.requestType == 1) {
      doAjaxRequest(request, response, attr, appfields);
      return;
    }
    // Dropdown requests get one value/description pair per row, built by dropdownColumn.
    if (Constants.stringRequest(attr.requestType)) {
      List drops= dropdownColumn(records, appfields);
      String dropdownList= dropdownList(drops, request);
      sendStringToHttpRequester(response, dropdownList);
      return;
    }
    // requestType 101 receives only the first row, as a script produced by firstRow.
    if (attr.requestType == 101) {
      String rowScript= firstRow(records, appfields);
      sendStringToHttpRequester(response, rowScript);
      return;
    }
    Map pageDataMap= setDataForPage(records, request, response);
    int rows= records.size();
    // With no rows, an empty Field whose display strings are all "" stands in for both the first
    // and the last row, so the template always finds "row0" and "row".
    Field f0= rows > 0 ? (Field) records.get(0) : new Field();
    Field fl= rows > 0 ? (Field) records.get(rows-1) : new Field();
    pageDataMap.put("row0", f0);
    pageDataMap.put("row", fl);
    pageDataMap.put("page", attr);
    pageDataMap.put("view_select_list", myView.viewSelectList);
    setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);
    setDebugData(dspsql, attr, request);
    PageMaker pageMaker= new PageMaker();
    String userSkeleton= _skeleton;
    // A non-blank page name from the request replaces the configured skeleton.
    if (attr.getPageName() != null && attr.getPageName().trim().length() > 0)
        userSkeleton= attr.getPageName();
    StringWriter writer= new StringWriter();
    String path= getServletContext().getRealPath("");
    String msg= pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path, attr.getPreview());
    // A PageMaker message is treated as fatal only when nothing was written; partial output is
    // still sent.
    if (msg != null && writer.toString().length() == 0){
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+msg);
      return;
    }
    String pageOutput= transformHtml(writer, attr, pageDataMap, request);
    Utils.sendPage(pageOutput, request, response, getServletContext(), attr.getDebug());
    cleanup(request, response);
    log.info("  -----> "+_library+"/"+_appName+" ends.");
  }
  /**
   * These names build the view key "VELNEVIK.I00040s" and the log prefix "VELNEVIK/I00040".
   */
  public void initApplicationAttributes() {
    // _appName and _library also form the session view key and the log lines; the DbQuery uses
    // Mapper to build Field rows.
    _appName= "I00040";
    _appNumber= 40;
    _library= "VELNEVIK";
    _query= new DbQuery(new Mapper());
  }

  /**
   * Each rls_/val_ parameter defaults to "". setAdvSearchValues must follow the setters because it
   * passes their current values along. Each field's value is the parameter of the same name, or
   * null when absent.
   */
  List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
    List appfields= attr.appFields();
    setFieldsAttr(req, attr, appfields);
    attr.setRls_PROJID(getRequestParam(req, "rls_PROJID", ""));
    attr.setVal_PROJID(getRequestParam(req, "val_PROJID", ""));
    attr.setRls_DICTIONARY(getRequestParam(req, "rls_DICTIONARY", ""));
    attr.setVal_DICTIONARY(getRequestParam(req, "val_DICTIONARY", ""));
    attr.setRls_APPTYPE(getRequestParam(req, "rls_APPTYPE", ""));
    attr.setVal_APPTYPE(getRequestParam(req, "val_APPTYPE", ""));
    attr.setRls_APPDESC(getRequestParam(req, "rls_APPDESC", ""));
    attr.setVal_APPDESC(getRequestParam(req, "val_APPDESC", ""));
    attr.setRls_APPID(getRequestParam(req, "rls_APPID", ""));
    attr.setVal_APPID(getRequestParam(req, "val_APPID", ""));
    attr.setRls_APPNUM(getRequestParam(req, "rls_APPNUM", ""));
    attr.setVal_APPNUM(getRequestParam(req, "val_APPNUM", ""));
    attr.setAdvSearchValues(appfields);
    Iterator iter= appfields.iterator();
    while (iter.hasNext()) {
      AppField fld= (AppField) iter.next();
      fld.value= getRequestParam(req, fld.name, null);
    }
    return appfields;
  }

  void doCalculation(HttpServletRequest req, List rows, List appfields) {
    CalcUtil calc= new CalcUtil();
    String workFld= "";
    Iterator iter= rows.iterator();
    while (iter.hasNext()) {
      Field field= (Field) iter.next();
    }

  }

  void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
    CalcUtil calc= new CalcUtil();
    String val= "";
    // Puts the computed system values for the fields into the given statement through
    // CalcSystemValue; this runs after the sort and filter changes and before the security
    // condition.
    CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
  }

  /**
   * Each display string is the raw value formatted by NumberFormat using the field name's settings
   * in appfields. Numeric raw values are never null, because Mapper replaces null with 0.
   */
  void formatResult(List rows, List appfields) {
    FormatNumber fmt= new NumberFormat();

    Iterator iter= rows.iterator();
    while (iter.hasNext()) {
      Field row= (Field) iter.next();
      row.setPROJID(fmt.format(row.getPROJID_o(), "PROJID", appfields));
      row.setDICTIONARY(fmt.format(row.getDICTIONARY_o(), "DICTIONARY", appfields));
      row.setAPPTYPE(fmt.format(row.getAPPTYPE_o(), "APPTYPE", appfields));
      row.setAPPDESC(fmt.format(row.getAPPDESC_o(), "APPDESC", appfields));
      row.setAPPID(fmt.format(row.getAPPID_o(), "APPID", appfields));
      row.setAPPNUM(fmt.format(row.getAPPNUM_o(), "APPNUM", appfields));

    }
  }

  /**
   * Builds a JavaScript object literal from the first row only. Each value is formatted, escaped
   * for JavaScript and single-quoted under a double-quoted key. With no rows the result is "var
   * matchRow={};".
   */
  String firstRow(List rows, List appfields) {
    FormatNumber fmt= new NumberFormat();
    String val= "";
    String script= "var matchRow={";

    Iterator iter= rows.iterator();
    if (iter.hasNext()) {
      Field row= (Field) iter.next();
      val= fmt.format(row.getPROJID_o(), "PROJID", appfields);
      val= StringEscapeUtils.escapeJavaScript(val);
      script += "\"PROJID\":'"+ val +"',";
      val= fmt.format(row.getDICTIONARY_o(), "DICTIONARY", appfields);
      val= StringEscapeUtils.escapeJavaScript(val);
      script += "\"DICTIONARY\":'"+ val +"',";
      val= fmt.format(row.getAPPTYPE_o(), "APPTYPE", appfields);
      val= StringEscapeUtils.escapeJavaScript(val);
      script += "\"APPTYPE\":'"+ val +"',";
      val= fmt.format(row.getAPPDESC_o(), "APPDESC", appfields);
      val= StringEscapeUtils.escapeJavaScript(val);
      script += "\"APPDESC\":'"+ val +"',";
      val= fmt.format(row.getAPPID_o(), "APPID", appfields);
      val= StringEscapeUtils.escapeJavaScript(val);
      script += "\"APPID\":'"+ val +"',";
      val= fmt.format(row.getAPPNUM_o(), "APPNUM", appfields);
      val= StringEscapeUtils.escapeJavaScript(val);
      script += "\"APPNUM\":'"+ val +"',";
    }
    script= script.trim();
    // Drops the comma left by the last key so the literal stays valid, for example "...'7',"
    // becomes "...'7'};".
    if (script.endsWith(",")) script= script.substring(0, script.length()-1);
    script= script+ "};";
    return script;
  }

  /**
   * For each row, the shared ReturnDataField objects are refilled from that row's display strings,
   * and arrayData is read into the row's rtndata before the next row overwrites them.
   */
  void setReturnData(List rows, PageAttr attr) {
    if (! attr.returnData.needReturnData()) {
      return;
    }
    List returnFlds= attr.returnData.getReturnData();
    Iterator iter= rows.iterator();
    while (iter.hasNext()) {
      Field row= (Field) iter.next();
      int n= returnFlds.size();
      for (int i=0; i < n; i++) {
        ReturnDataField rdf= (ReturnDataField) returnFlds.get(i);
        rdf.setValue(fieldValue(rdf.getSafieldName(), row));
      }
      row.setRtndata(attr.returnData.arrayData());
    }

  }
  /**
   * Returns a display string, not the raw value. An unknown name is logged and yields "" rather
   * than null or an exception.
   */
  String fieldValue(String name, Field row) {
    if (name.equals("PROJID")) {
      return row.getPROJID();
    }
    if (name.equals("DICTIONARY")) {
      return row.getDICTIONARY();
    }
    if (name.equals("APPTYPE")) {
      return row.getAPPTYPE();
    }
    if (name.equals("APPDESC")) {
      return row.getAPPDESC();
    }
    if (name.equals("APPID")) {
      return row.getAPPID();
    }
    if (name.equals("APPNUM")) {
      return row.getAPPNUM();
    }
    log.info("no such fld: "+name+" in retrieval. return blank.");
    return "";
  }

  /**
   * Each row yields exactly one pair of value and description taken from the configured listValue
   * and listDesc fields. If only one side is available it fills both, for example listValue=APPID
   * with no listDesc gives [APPID, APPID]. If neither is available, PROJID and DICTIONARY are
   * used.
   */
  List dropdownColumn(List rows, List appfields) {
    List cols= new ArrayList();
    Iterator iter= rows.iterator();
    while (iter.hasNext()) {
      String[] arr= new String[2];
      Field row= (Field) iter.next();
      if (_appConfig.listValue != null) {
        arr[0]= Utils.fldValue(fieldValue(_appConfig.listValue, row));
      }
      if (_appConfig.listDesc != null) {
        arr[1]= Utils.fldValue(fieldValue(_appConfig.listDesc, row));
      }
      if (arr[0] == null || arr[1] == null) {
        if (arr[0] == null && arr[1] != null) {
          arr[0]= arr[1]; cols.add(arr);
        } else if (arr[0] != null && arr[1] == null) {
          arr[1]= arr[0]; cols.add(arr);
        } else if (arr[0] == null && arr[1] == null) {
          if (arr[0] == null || arr[1] == null) {
            if (arr[0] == null && arr[1] != null) {
              arr[0]= arr[1]; cols.add(arr);
            } else if (arr[0] != null && arr[1] == null) {
              arr[1]= arr[0]; cols.add(arr);
            } else {
              arr[0]= row.getPROJID(); arr[1]= row.getDICTIONARY(); cols.add(arr);
            }
          } else {
            cols.add(arr);
          }
        } else {
          cols.add(arr);
        }
      } else {
        cols.add(arr);
      }
    }
    return cols;
  }
  /**
   * Reads result columns by position, so the select list must keep the order PROJID, DICTIONARY,
   * APPTYPE, APPDESC, APPID, APPNUM. The numeric columns go through checkNull, while null strings
   * stay null.
   */
  static class Mapper extends ResultMapper {
    @Override
    public Object mapRow(ResultSet rs, int index) throws SQLException {
      Field row= new Field();
      row.setPROJID_o(checkNull(rs.getBigDecimal(1)));
      row.setDICTIONARY_o(rs.getString(2));
      row.setAPPTYPE_o(rs.getString(3));
      row.setAPPDESC_o(rs.getString(4));
      row.setAPPID_o(checkNull(rs.getBigDecimal(5)));
      row.setAPPNUM_o(checkNull(rs.getBigDecimal(6)));
      return row;
    }

    BigDecimal checkNull(BigDecimal bd) {
      // A database null becomes 0, so formatResult never receives a null number.
      return bd == null ? new BigDecimal(0) : bd;
    }
  }

  /**
   * Holds one result row: each *_o field is the raw database value, and the plain-named field is
   * its formatted display string.
   */
  public static class Field {
    private String PROJID= "";
    private BigDecimal PROJID_o= new BigDecimal(0);
    private String DICTIONARY= "";
    private String DICTIONARY_o= "";
    private String APPTYPE= "";
    private String APPTYPE_o= "";
    private String APPDESC= "";
    private String APPDESC_o= "";
    private String APPID= "";
    private BigDecimal APPID_o= new BigDecimal(0);
    private String APPNUM= "";
    private BigDecimal APPNUM_o= new BigDecimal(0);
    /**
     * Stays "[]" unless setReturnData replaces it with arrayData output.
     */
    private String rtndata= "[]";

    public String getPROJID() { return PROJID;}
    public void setPROJID(String value) { PROJID= value;}
    public BigDecimal getPROJID_o() { return PROJID_o;}
    public void setPROJID_o(BigDecimal value) { PROJID_o= value;}
    public String getDICTIONARY() { return DICTIONARY;}
    public void setDICTIONARY(String value) { DICTIONARY= value;}
    public String getDICTIONARY_o() { return DICTIONARY_o;}
    public void setDICTIONARY_o(String value) { DICTIONARY_o= value;}
    public String getAPPTYPE() { return APPTYPE;}
    public void setAPPTYPE(String value) { APPTYPE= value;}
    public String getAPPTYPE_o() { return APPTYPE_o;}
    public void setAPPTYPE_o(String value) { APPTYPE_o= value;}
    public String getAPPDESC() { return APPDESC;}
    public void setAPPDESC(String value) { APPDESC= value;}
    public String getAPPDESC_o() { return APPDESC_o;}
    public void setAPPDESC_o(String value) { APPDESC_o= value;}
    public String getAPPID() { return APPID;}
    public void setAPPID(String value) { APPID= value;}
    public BigDecimal getAPPID_o() { return APPID_o;}
    public void setAPPID_o(BigDecimal value) { APPID_o= value;}
    public String getAPPNUM() { return APPNUM;}
    public void setAPPNUM(String value) { APPNUM= value;}
    public BigDecimal getAPPNUM_o() { return APPNUM_o;}
    public void setAPPNUM_o(BigDecimal value) { APPNUM_o= value;}
    public String getRtndata() { return rtndata; }
    public void setRtndata(String rtndata) { this.rtndata= rtndata; }
  }
  /**
   * Holds the request's rls_ and val_ search pair for each column, along with the base PageAttr
   * state and the table definition set by setFiles.
   */
  public static class Page extends PageAttr {
    private String rls_PROJID= "";
    private String val_PROJID= "";
    private String rls_DICTIONARY= "";
    private String val_DICTIONARY= "";
    private String rls_APPTYPE= "";
    private String val_APPTYPE= "";
    private String rls_APPDESC= "";
    private String val_APPDESC= "";
    private String rls_APPID= "";
    private String val_APPID= "";
    private String rls_APPNUM= "";
    private String val_APPNUM= "";
    public Page() {
      setFiles();
    }
    /**
     * Passes each column's current pair on to the fields; values set after this call do not reach
     * the fields.
     */
    public void setAdvSearchValues(List fields) {
      setSearchValue(fields, "PROJID", rls_PROJID, val_PROJID);
      setSearchValue(fields, "DICTIONARY", rls_DICTIONARY, val_DICTIONARY);
      setSearchValue(fields, "APPTYPE", rls_APPTYPE, val_APPTYPE);
      setSearchValue(fields, "APPDESC", rls_APPDESC, val_APPDESC);
      setSearchValue(fields, "APPID", rls_APPID, val_APPID);
      setSearchValue(fields, "APPNUM", rls_APPNUM, val_APPNUM);
    }
    public String getRls_PROJID() { return rls_PROJID; }
    public void setRls_PROJID(String rls) { rls_PROJID= rls; }
    public String getVal_PROJID() { return val_PROJID; }
    public void setVal_PROJID(String val) { val_PROJID= val; }
    public String getRls_DICTIONARY() { return rls_DICTIONARY; }
    public void setRls_DICTIONARY(String rls) { rls_DICTIONARY= rls; }
    public String getVal_DICTIONARY() { return val_DICTIONARY; }
    public void setVal_DICTIONARY(String val) { val_DICTIONARY= val; }
    public String getRls_APPTYPE() { return rls_APPTYPE; }
    public void setRls_APPTYPE(String rls) { rls_APPTYPE= rls; }
    public String getVal_APPTYPE() { return val_APPTYPE; }
    public void setVal_APPTYPE(String val) { val_APPTYPE= val; }
    public String getRls_APPDESC() { return rls_APPDESC; }
    public void setRls_APPDESC(String rls) { rls_APPDESC= rls; }
    public String getVal_APPDESC() { return val_APPDESC; }
    public void setVal_APPDESC(String val) { val_APPDESC= val; }
    public String getRls_APPID() { return rls_APPID; }
    public void setRls_APPID(String rls) { rls_APPID= rls; }
    public String getVal_APPID() { return val_APPID; }
    public void setVal_APPID(String val) { val_APPID= val; }
    public String getRls_APPNUM() { return rls_APPNUM; }
    public void setRls_APPNUM(String rls) { rls_APPNUM= rls; }
    public String getVal_APPNUM() { return val_APPNUM; }
    public void setVal_APPNUM(String val) { val_APPNUM= val; }

    /**
     * Builds a new field list on each call, in select-column order. PROJID, DICTIONARY and APPTYPE
     * are keys 1 to 3, ascending, and form the default ordering; the other three columns are not
     * keys.
     */
    public List appFields() {
      AppField fld= null;
      List fields= new ArrayList();

      fld= new AppField("PROJID", 6, "00", "B", " ", " ", 1, "", "PROJID", "####");

      fld.setKey(1, "ASC", null, null);
      fields.add(fld);
      fld= new AppField("DICTIONARY", 50, "  ", "B", " ", " ", 1, "", "DICTIONARY", "");

      fld.setKey(2, "ASC", null, null);
      fields.add(fld);
      fld= new AppField("APPTYPE", 1, "  ", "B", " ", " ", 1, "", "APPTYPE", "");

      fld.setKey(3, "ASC", null, null);
      fields.add(fld);
      fld= new AppField("APPDESC", 100, "  ", "B", " ", " ", 1, "", "APPDESC", "");
      fields.add(fld);
      fld= new AppField("APPID", 6, "00", "B", " ", " ", 1, "", "APPID", "####");
      fields.add(fld);
      fld= new AppField("APPNUM", 5, "00", "B", " ", " ", 1, "", "APPNUM", "####");
      fields.add(fld);
      addLogicals(fields);
      return fields;
    }
    /**
     * The query reads the single table VELNEVIK.PROJECTAPP as T01, with no joins, extra where
     * clauses or logicals. Because sqlJoinFile is null, the loop is skipped and sqlFiles holds
     * only that table.
     */
    void setFiles() {
      String sqlFile= "VELNEVIK.PROJECTAPP T01";
      boolean hasJoinFile= false;
      String[] sqlJoinFile= null;
      String[] sqlJoins= null;
      String sqlJoinType= null;
      String[] logicals= new String[0];
      String[] logicalFields= new String[0];
      String[][] sqlWhere= null;
      sqlFiles= new ArrayList();
      sqlFiles.add(0, sqlFile);
      if (sqlJoinFile != null) {
        for (int i=0; i < sqlJoinFile.length; i++) {
          sqlFiles.add(i+1, sqlJoinFile[i]);
        }
      }
      this.sqlJoinType= sqlJoinType;
      this.sqlJoins= sqlJoins;
      this.sqlWhere= sqlWhere;
      this.logicals= logicals;
      this.logicalFields= logicalFields;
    }
  }
}

/*
 * Serves a listing of VELNEVIK.PROJECTAPP rows, and answers ajax, dropdown and copy-row requests
 * from the same query. doGet copies request parameters into a Page and its AppField list and keeps
 * the working SqlStatement in the session between requests. It refines that statement from URL or
 * posted search input, from sort requests and from a PROJID security condition fetched from
 * VELNEVIK.I00020s, then runs it through a DbQuery whose Mapper turns each result row into a
 * Field. The rows are formatted and given return data, then either sent as a string or handed with
 * the Page to PageMaker to build HTML. Field holds the raw and display value of each column, and
 * Page holds each column's search relation and value plus the table setup.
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
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Uses RetrievalServlet's shared members (_appName, _library, _query, _appConfig,
 * _sessionKeyForStmt, _formEditor, _skeleton) and helpers; initApplicationAttributes fills the
 * identifying ones that doGet reads for logging, the user-defined view key and the security check.
 */
public class I00010s extends RetrievalServlet {

  /**
   * Logs the start and end of each doGet and any column name that fieldValue does not recognise.
   */
  private Logger log = LogManager.getLogger(I00010s.class);

  /**
   * Builds the DbQuery with Mapper, so result rows arrive as Field objects; library and name also
   * form the view key "VELNEVIK.I00010s" and the security lookup in doGet.
   */
  public void initApplicationAttributes() {
    _appName = "I00010";
    _appNumber = 10;
    _library = "VELNEVIK";
    _query = new DbQuery(new Mapper());
  }
   
  public void doGet(HttpServletRequest request, HttpServletResponse response)
    throws ServletException,IOException
  {

    log.info("=====> " + _library + "/" + _appName + " starts...");

    // A new Page for each request holds only that request's state; the SqlStatement under
    // _sessionKeyForStmt is the only thing carried between requests here.
    Page attr = new Page();

    // apply request parameters to "appfields"
    List appfields = applyRequestsToAppfields(request,response,attr);

    // check request and take appropriate action
    String msg0 = getRequests(request,response,attr);
    // A non-null message from getRequests ends the request here, before any session, configuration
    // or query work.
    if (msg0 != null) {
      return;
    }

    // To make user defined view (UDV) work.
    HttpSession session = request.getSession();
    ServletContext context = getServletContext();
    // The view key is built from library and name plus "s", matching this class's qualified name,
    // together with the login user.
    UserDefinedView myView = new UserDefinedView(request,response,context,
         _library + "." + _appName + "s",
         getVisitor(request).getLoginUser());
    // A nonzero result from runUserDefinedView ends the request before the first-time checks run.
    int redirected = myView.runUserDefinedView(session);
    if (redirected != 0) {
      return;
    }

    //--- Retrieve SESSION information ---

    if (session.isNew()) {
      attr.isFirstTime = true;
    }

    // A new session or a missing stored statement both count as first time, because the non-first
    // branch casts and clones the stored statement and would throw a NullPointerException on null.
    if (session.getAttribute(_sessionKeyForStmt)==null) {
      attr.isFirstTime = true;
    }

    // start over from configuration at initialization
    if (attr.init == 1) {
      // init=1 clears PageMaker state and reloads the application configuration before any later
      // step reads _appConfig.
      PageMaker.reset();
      loadAppConfig(null, null);
    }

    // check if needs to reload property files
    checkReload(attr,request);

    // check application configuration error
    if (_appConfig.errorMsg != null) {
      // A configuration error stops every request type with HTTP 500 and the error text.
      response.sendError(response.SC_INTERNAL_SERVER_ERROR,
                         "Application failed for reason: "+_appConfig.errorMsg);
      return;
    }

    //--- Other string requests for ajax and dropdown ---

    if (Constants.stringRequest(attr.requestType)) {
      // ajax request with no ajax items configured: nothing to do
      if (attr.requestType == 1 && _appConfig.ajaxitems == 0) {
        // Plain ajax (type 1) with no configured ajax items returns without writing a body.
        return;
      }

      // drop down picker and drop down lookup
      if (!Constants.dropdownRequest(attr.requestType) &&
           attr.requestType != 1) { // ajax
        // String requests that are neither dropdown nor ajax are answered entirely by
        // doStringRequest; dropdowns go on to the query below, and ajax goes on to doAjaxRequest
        // at the end.
        doStringRequest(request,response,attr,appfields);
        return;
      }
    }

    /* ------------------------------------------------
       Called as an import ("isimport=y" in the URL parameter):
       start over as first time
    ------------------------------------------------ */
     
    String isImport = getRequestParam(request,"isimport",null);
    // isimport=y resets the user action and forces first-time handling, so the page starts from
    // the initial statement and the default sort.
    if (isImport !=null && isImport.equals("y")) {
      attr.userAction = 0;
      attr.isFirstTime = true;
    }

    /* ---- check application security --- */
     
    boolean authorized = true;
    // Any answer other than "OK" becomes the page message and disables all image buttons; the
    // query block is then skipped, but the page is still rendered.
    String appSec = appSec(request,_library,_appName);
    if (!appSec.equals("OK")) {
      authorized = false;
      attr.setMessage(appSec);
      setImageButtons(attr,1,1,1,1);  // disable all
    }

    /* ----------------------------- */

    boolean hasError = false;
    SqlStatement sqlstmt = null;
    SqlStatement sqlstmtCopy = null;
    // The builder is chosen by the configured database type and performs every statement change
    // below.
    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

    if (attr.isFirstTime) {

      sqlstmt = getInitSql(attr);
      // Copy and stored statement are the same object here, so the criteria that changeForUrl adds
      // from the URL also end up in the session-stored statement; ajax requests skip that step.
      sqlstmtCopy = sqlstmt;
      if (attr.requestType != 1) {
        sqlbuilder.changeForUrl(appfields,sqlstmtCopy,_appConfig.caseSensitive,attr.getSlnk());
      }
      session.setAttribute(_sessionKeyForStmt, sqlstmt);

      // set field name to sort (asc or desc) at first time
      AppField firstKey = AppField.firstKey(appfields);
      // The first-time default sort is the first key field of appfields together with its
      // ascending or descending setting.
      attr.setSort_column(firstKey.name);
      attr.setSort_type(firstKey.key.getAscDesc());

    } else {

      sqlstmt = (SqlStatement)session.getAttribute(_sessionKeyForStmt);
      // Later requests work on a clone, so posted search input changes only this request's
      // statement unless the copy is stored back into the session.
      sqlstmtCopy = (SqlStatement)sqlstmt.clone();
      String ajaxFld = null;
      sqlbuilder.changeForPost(appfields,sqlstmtCopy,ajaxFld,_appConfig.caseSensitive);

      // reset statement if there is no search input
      if (!sqlstmtCopy.hasInput && 
          attr.getSlnk() == 0   &&  // !slnk
          sqlstmtCopy.extSql==null &&
         (!sqlstmtCopy.storedForOrderby||
          getAction(request,99)==0)) {
        // With no search input, no slnk, no extended SQL, and either no stored order-by or action
        // 99 equal to 0, the search starts over from the initial statement, which also replaces
        // the one in the session.
        sqlstmtCopy = getInitSql(attr);
        if (getAction(request,99)==0) {
        }
        session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
      }

      // validity check for all fields
      hasError = _formEditor.check(appfields);

      // get the invalid field and error message
      if (hasError) {
        AppField fld = AppField.errorField(appfields);
        attr.setMessage(msgContent(fld.editError,fld.desc));
        setImageButtons(attr,1,1,1,1);  // disable all
      }

    }  // --- end of 1st vs non-1st time ---

    /* ------------------------------------------------------
       rearrange order by clause when reorder is requested
       ------------------------------------------------------ */

    if (attr.reorder != null && attr.reorder.equals("Y")) {

      // The direction comes from the request parameter sort_typ, or "" when it is absent.
      attr.setSort_type(getRequestParam(request,"sort_typ",""));

      // changeOrderby rewrites the copy's order by for the column being sorted and returns the
      // direction now in force, which then becomes the page's sort type.
      String lastSortType =
             sqlbuilder.changeOrderby(appfields,sqlstmtCopy,
           		attr.getCur_sort_col(),attr.getSort_column(),
              attr.getSort_type());

      attr.setSort_column(attr.getCur_sort_col());
      attr.setSort_type(lastSortType);
      // Storing the copy keeps the new order for later requests in this session.
      session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
    }

    /* ------------------------------------------------------------
        prepare the statement and read the database
       ------------------------------------------------------------ */

    setSystemValues(request,appfields,sqlstmtCopy);
    setSelectedForAdvSearch(appfields,attr);
    setGreyNames(appfields,attr);

    List records = new ArrayList();
    // Defaults to the stored statement's text so the debug data has SQL even when no query runs;
    // it is replaced by the executed SQL after a run.
    String dspsql = sqlstmt.sqlstmt;
    // The query runs only with no validation error, with security passed and not for ajax (type
    // 1); otherwise records stays an empty list.
    if (!hasError && authorized && attr.requestType!=1) {

      // fetch the security condition on PROJID for the login user
      String url0 = "VELNEVIK.I00020s";
      int dttp0 = 0;
      String securityCol0 = "PROJID".trim();
      // Example URL: "VELNEVIK.I00020s?reqtype=2&mrcuser=<login user>&datatype=0"; the text it
      // returns is applied to column PROJID of the copy by ChangeForAdvLvlSec.
      url0 = url0 + "?reqtype=2&mrcuser="+getVisitor(request).getLoginUser()+"&datatype="+dttp0; 
      String condition0 = Utils.importForUrl(request,response,url0);

      sqlbuilder.clientSql(new ChangeForAdvLvlSec(appfields,attr,sqlstmtCopy,condition0,securityCol0));
      CheckSecureBy(request,sqlstmtCopy,attr);

      /* ---- end of adding statements ----- */

      // run the sql
      QueryObj queryobj = new QueryObj();

      // When data is suppressed no query runs, records stays empty, all buttons are disabled, and
      // the empty-result message is "please-make-selection" rather than "record-does-not-exist".
      boolean suppressData = Utils.suppressData(request,_appConfig.suppressDataOnStartup);
      if (!suppressData) {
        runQuery(queryobj,sqlstmtCopy,attr);
        records = queryobj.getListResult();
        dspsql = queryobj.getSql().sqlstmt;
      } else {
        setImageButtons(attr,1,1,1,1);  // disable all
      }

      String runError = queryobj.getError();
      // A run error takes precedence over both empty-result messages.
      if (runError != null && runError.trim().length()>0) {
        attr.setMessage(msgContent(queryobj.getError(),null));
      } else {
        if (records.size() == 0 ) {
          if (!suppressData) {
            attr.setMessage(msgContent("record-does-not-exist",null));
          } else {
            attr.setMessage(msgContent("please-make-selection",null));
          }
        }
      }
    }

    // Call virtual user specific calculation
    // records are still original as stored on the disk/db
    doCalculation(request,records,appfields);

    // Format returned values
    formatResult(records,appfields);

    // --- Start of return data to client ---
    setReturnData(records,attr);

    // By this point rows hold formatted display strings and return data; for ajax, records is
    // always empty because the query block skips type 1.
    if (attr.requestType == 1) {   // ajax
      doAjaxRequest(request,response,attr,appfields);
      return;
    } else if (Constants.stringRequest(attr.requestType)) { // dropdown
      // reform string to java script
      List drops = dropdownColumn(records,appfields);
      // Each row becomes a [value, desc] pair from dropdownColumn, dropdownList turns the pairs
      // into a string, and that string is sent as the whole response.
      String dropdownList = dropdownList(drops,request);

      sendStringToHttpRequester(response,dropdownList);
      return;
    } else if (attr.requestType == 101) { // copy row from provider
      // Type 101 sends only the first matching row as a script object.
      String rowScript = firstRow(records,appfields);
      sendStringToHttpRequester(response,rowScript);
      return;
    }


    /* ----- Call PageMaker for displaying output ----- */

   Map pageDataMap = setDataForPage(records,request,response);
   int rows = records.size();
   // row0 and row give the page the first and last record; with no rows a new Field supplies its
   // empty defaults so the page still has values to show.
   Field firstField = rows>0 ? ((Field)records.get(0)) : new Field();
   Field lastField  = rows>0 ? ((Field)records.get(rows-1)) : new Field();
   pageDataMap.put("row0",firstField);
   pageDataMap.put("row",lastField);
   pageDataMap.put("page",attr);
   pageDataMap.put("view_select_list", myView.viewSelectList);

   // setVariables receives the executed copy, not the session-stored statement.
   setVariables(request,response,pageDataMap,appfields,attr,sqlstmtCopy);
   setDebugData(dspsql,attr,request);

      /* ---------------------------------------
         Prepare to Call PageMaker's makePage method
         --------------------------------------- */
     
   PageMaker pageMaker = new PageMaker();

   // A non-blank page name from the request replaces the default skeleton.
   String userSkeleton = _skeleton;
   if (attr.getPageName() != null && attr.getPageName().trim().length()>0) {
     userSkeleton = attr.getPageName();
   }

   StringWriter out = new StringWriter();

   String path = getServletContext().getRealPath("");

   // makePage writes into the StringWriter; its returned message is treated as failure only when
   // nothing was written, otherwise the page is still sent.
   String msg = pageMaker.makePage(pageDataMap,_library,userSkeleton,getClass(),
                out,path,attr.getPreview());

   // send errorMsg to browser if any and no text content produced:
   if (msg!=null && out.toString().length()==0) {
     response.sendError(response.SC_INTERNAL_SERVER_ERROR,
                        "Application failed for reason: "+msg);
     return;
   }

   /* ---- transform piping for each page ---- */

   String toLayer = transformHtml(out,attr,pageDataMap,request);

   /* ---------------------------------------
      Return the HTML back to client
      --------------------------------------- */

   // send out the html file:
   Utils.sendPage(toLayer,request,response,getServletContext(),attr.getDebug());

   // clean up
   cleanup(request,response);

   log.info("  -----> " + _library + "/" + _appName + " ends.");
  } // End of doGet


  /**
   * Builds a new AppField list from Page.appFields for this request and copies request parameters
   * into the Page and the fields; each rls_ or val_ parameter that is absent becomes "".
   */
  List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {

    List appfields = attr.appFields();

    // set Http request parameters to attr
    setFieldsAttr(req,attr,appfields);

    attr.setRls_PROJID(getRequestParam(req,"rls_PROJID",""));
    attr.setVal_PROJID(getRequestParam(req,"val_PROJID",""));
    attr.setRls_APPID(getRequestParam(req,"rls_APPID",""));
    attr.setVal_APPID(getRequestParam(req,"val_APPID",""));
    attr.setRls_DICTIONARY(getRequestParam(req,"rls_DICTIONARY",""));
    attr.setVal_DICTIONARY(getRequestParam(req,"val_DICTIONARY",""));
    attr.setRls_APPTYPE(getRequestParam(req,"rls_APPTYPE",""));
    attr.setVal_APPTYPE(getRequestParam(req,"val_APPTYPE",""));
    attr.setRls_APPNUM(getRequestParam(req,"rls_APPNUM",""));
    attr.setVal_APPNUM(getRequestParam(req,"val_APPNUM",""));
    attr.setRls_APPDESC(getRequestParam(req,"rls_APPDESC",""));
    attr.setVal_APPDESC(getRequestParam(req,"val_APPDESC",""));
    attr.setRls_PROMREQUS(getRequestParam(req,"rls_PROMREQUS",""));
    attr.setVal_PROMREQUS(getRequestParam(req,"val_PROMREQUS",""));
    attr.setRls_PROMREQDT(getRequestParam(req,"rls_PROMREQDT",""));
    attr.setVal_PROMREQDT(getRequestParam(req,"val_PROMREQDT",""));
    attr.setRls_PROMREQTM(getRequestParam(req,"rls_PROMREQTM",""));
    attr.setVal_PROMREQTM(getRequestParam(req,"val_PROMREQTM",""));

    // set advance search fields' relations and values
    attr.setAdvSearchValues(appfields);

    // get request values on each field for main form and set on appfields
    Iterator<AppField> iter = appfields.iterator();
    while (iter.hasNext()) {
      AppField fld = iter.next();
      // An absent parameter leaves the field value null rather than "".
      fld.value = getRequestParam(req,fld.name,null);
    }

    return appfields;
  }

  void doCalculation(HttpServletRequest req, List rows, List appfields) {

    CalcUtil calc = new CalcUtil();
    String workFld = "";
   
    Iterator<Field> iter = rows.iterator();
    while (iter.hasNext()) {
      Field field = iter.next();
    }
  }
    
  /**
   * Puts the calculated system values of appfields into the given statement through
   * CalcSystemValue; doGet passes the per-request copy.
   */
  void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {

    CalcUtil calc = new CalcUtil();
    String val = "";
   
    CalcSystemValue.setCalcInSqlObj(appfields,sqlstmt);
  }

  // format and return result data
  // user may override when necessary

  void formatResult(List rows, List appfields) {

    // Each column's display string is derived from its raw _o value by NumberFormat, using the
    // column name and appfields; fieldValue, setReturnData, dropdownColumn and the page read these
    // strings, so doGet calls this first.
    FormatNumber fmt = new NumberFormat();

    Iterator<Field> iter = rows.iterator();
    while (iter.hasNext()) {
     
      Field row = iter.next();
      row.setPROJID( fmt.format(row.getPROJID_o(), "PROJID",appfields) );
      row.setAPPID( fmt.format(row.getAPPID_o(), "APPID",appfields) );
      row.setDICTIONARY( fmt.format(row.getDICTIONARY_o(), "DICTIONARY",appfields) );
      row.setAPPTYPE( fmt.format(row.getAPPTYPE_o(), "APPTYPE",appfields) );
      row.setAPPNUM( fmt.format(row.getAPPNUM_o(), "APPNUM",appfields) );
      row.setAPPDESC( fmt.format(row.getAPPDESC_o(), "APPDESC",appfields) );
      row.setPROMREQUS( fmt.format(row.getPROMREQUS_o(), "PROMREQUS",appfields) );
      row.setPROMREQDT( fmt.format(row.getPROMREQDT_o(), "PROMREQDT",appfields) );
      row.setPROMREQTM( fmt.format(row.getPROMREQTM_o(), "PROMREQTM",appfields) );
    }
  }
    
  // send the first row in java script
  // (request type 101)
  String firstRow(List rows, List appfields) {

    FormatNumber fmt = new NumberFormat();

    String val = "";
    // Builds "var matchRow={" plus one "\"NAME\":'value'," entry per column; if the formatted
    // PROJID were 12 and APPID 3, it begins var matchRow={"PROJID":'12',"APPID":'3', and ends with
    // the PROMREQTM entry.
    String script = "var matchRow={";

    Iterator<Field> iter = rows.iterator();
    if (iter.hasNext()) {

      Field row = iter.next(); // only pickup the first row
      val = fmt.format(row.getPROJID_o(), "PROJID",appfields);
      // Escaping keeps a quote or backslash in the data from ending the single-quoted JavaScript
      // literal.
      val = StringEscapeUtils.escapeJavaScript(val);   // escape for JavaScript
      script += "\"PROJID\":'"+val+"',";
      val = fmt.format(row.getAPPID_o(), "APPID",appfields);
      val = StringEscapeUtils.escapeJavaScript(val);   // escape for JavaScript
      script += "\"APPID\":'"+val+"',";
      val = fmt.format(row.getDICTIONARY_o(), "DICTIONARY",appfields);
      val = StringEscapeUtils.escapeJavaScript(val);   // escape for JavaScript
      script += "\"DICTIONARY\":'"+val+"',";
      val = fmt.format(row.getAPPTYPE_o(), "APPTYPE",appfields);
      val = StringEscapeUtils.escapeJavaScript(val);   // escape for JavaScript
      script += "\"APPTYPE\":'"+val+"',";
      val = fmt.format(row.getAPPNUM_o(), "APPNUM",appfields);
      val = StringEscapeUtils.escapeJavaScript(val);   // escape for JavaScript
      script += "\"APPNUM\":'"+val+"',";
      val = fmt.format(row.getAPPDESC_o(), "APPDESC",appfields);
      val = StringEscapeUtils.escapeJavaScript(val);   // escape for JavaScript
      script += "\"APPDESC\":'"+val+"',";
      val = fmt.format(row.getPROMREQUS_o(), "PROMREQUS",appfields);
      val = StringEscapeUtils.escapeJavaScript(val);   // escape for JavaScript
      script += "\"PROMREQUS\":'"+val+"',";
      val = fmt.format(row.getPROMREQDT_o(), "PROMREQDT",appfields);
      val = StringEscapeUtils.escapeJavaScript(val);   // escape for JavaScript
      script += "\"PROMREQDT\":'"+val+"',";
      val = fmt.format(row.getPROMREQTM_o(), "PROMREQTM",appfields);
      val = StringEscapeUtils.escapeJavaScript(val);   // escape for JavaScript
      script += "\"PROMREQTM\":'"+val+"',";
    }
    // The last trailing comma is removed before "};" is appended; with no rows nothing was added,
    // so the result is "var matchRow={};".
    script = script.trim();
    if (script.endsWith(",")) {
      script = script.substring(0,script.length()-1);
    }
    script += "};";
    return script;
  }

  /* --- Data Return Setup --- */

  void setReturnData(List rows, PageAttr attr) {

    // With no return data configured, every row keeps its rtndata of "[]".
    if (!attr.returnData.needReturnData()) {
      return;
    }

    List returnFlds = attr.returnData.getReturnData();  // list
    Iterator<Field> iter = rows.iterator();
    while (iter.hasNext()) {
      Field row = iter.next();
      // The ReturnDataField objects are shared by all rows, so each row overwrites the previous
      // row's values.
      int n = returnFlds.size();
      for (int i=0; i<n; i++) {
        ReturnDataField rdf = (ReturnDataField)returnFlds.get(i);
        rdf.setValue(fieldValue(rdf.getSafieldName(),row));
      }
      // arrayData is taken inside the loop so each row captures its own values before the next row
      // overwrites them.
      row.setRtndata(attr.returnData.arrayData());
    }
  }
     
  /**
   * Matches the column name exactly and case-sensitively and returns the row's display string, not
   * the raw value; an unknown name is logged and gives "", so a misspelt listValue, listDesc or
   * return field yields blanks instead of an error.
   */
  String fieldValue(String name,Field row) {

    if (name.equals("PROJID")) {
      return row.getPROJID();
    }
    if (name.equals("APPID")) {
      return row.getAPPID();
    }
    if (name.equals("DICTIONARY")) {
      return row.getDICTIONARY();
    }
    if (name.equals("APPTYPE")) {
      return row.getAPPTYPE();
    }
    if (name.equals("APPNUM")) {
      return row.getAPPNUM();
    }
    if (name.equals("APPDESC")) {
      return row.getAPPDESC();
    }
    if (name.equals("PROMREQUS")) {
      return row.getPROMREQUS();
    }
    if (name.equals("PROMREQDT")) {
      return row.getPROMREQDT();
    }
    if (name.equals("PROMREQTM")) {
      return row.getPROMREQTM();
    }
    log.info("no such fld: "+name+" in retrieval. return blank.");
    return "";
  }

  /* -----
     get the value and desc for dropdown list
     ----- */

  List dropdownColumn(List rows, List appfields) {

    // Every row adds exactly one [value, desc] pair built from the configured listValue and
    // listDesc columns; when only one of them is set, its value fills both places.
    List cols = new ArrayList(); // [i][value,desc]
    Iterator<Field> iter = rows.iterator();
    while (iter.hasNext()) {
      String[] arr = new String[2];
      Field row = iter.next();
      if (_appConfig.listValue!=null) {
        arr[0] = Utils.fldValue( fieldValue(_appConfig.listValue,row) );
      }
      if (_appConfig.listDesc!=null) {
        arr[1] = Utils.fldValue( fieldValue(_appConfig.listDesc,row) );
      }

      // decide what to show on lists if one is not visible
      if (arr[0] != null && arr[1] != null) {     // both exists
        cols.add(arr);
      } else if (arr[0] == null && arr[1] != null) {
        arr[0] = arr[1];
        cols.add(arr);
      } else if (arr[0] != null && arr[1] == null) {
        arr[1] = arr[0];
        cols.add(arr);
     } else if (arr[0] == null && arr[1] == null) {
        if (arr[0] != null && arr[1] != null) {     // both exists
          cols.add(arr);
        } else if (arr[0] == null && arr[1] != null) {
          arr[0] = arr[1];
          cols.add(arr);
        } else if (arr[0] != null && arr[1] == null) {
          arr[1] = arr[0];
          cols.add(arr);
        } else { // both null, use all keys
          // When neither listValue nor listDesc is set, PROJID supplies the value and APPID the
          // description.
          arr[0] = row.getPROJID();
          arr[1] = row.getAPPID();
          cols.add(arr);
        }
      }
    }
    return cols;
  }

  // return object is needed for PageMaker, which is generic

  static class Mapper extends ResultMapper {
    /**
     * Columns are read by position 1 to 9, so the select list has to return PROJID, APPID,
     * DICTIONARY, APPTYPE, APPNUM, APPDESC, PROMREQUS, PROMREQDT and PROMREQTM in that order, or
     * values land in the wrong fields.
     */
    @Override
    public Object mapRow(ResultSet rs, int index) throws SQLException {
      Field row = new Field();
      // Numeric columns pass through checkNull, so SQL NULL becomes 0; string and date columns
      // stay null on SQL NULL, as JDBC returns null for them.
      row.setPROJID_o( checkNull(rs.getBigDecimal(1)) );
      row.setAPPID_o( checkNull(rs.getBigDecimal(2)) );
      row.setDICTIONARY_o( rs.getString(3) );
      row.setAPPTYPE_o( rs.getString(4) );
      row.setAPPNUM_o( checkNull(rs.getBigDecimal(5)) );
      row.setAPPDESC_o( rs.getString(6) );
      row.setPROMREQUS_o( rs.getString(7) );
      row.setPROMREQDT_o( rs.getDate(8) );
      row.setPROMREQTM_o( rs.getString(9) );
      return (Object)row;
    }
    BigDecimal checkNull(BigDecimal bd) {
      // Example: a null value gives a new BigDecimal of 0, while a value of 5 is returned
      // unchanged.
      return bd==null ? new BigDecimal(0) : bd;
    }
  }

  /**
   * Each column has a display String and a raw _o value; Mapper fills the raw ones and
   * formatResult derives the display ones. Strings default to "" and numbers to 0, so a Field
   * built without a row, as in doGet's empty case, still yields values.
   */
  public static class Field {
    private String PROJID = "";
    private BigDecimal PROJID_o = new BigDecimal(0);
    private String APPID = "";
    private BigDecimal APPID_o = new BigDecimal(0);
    private String DICTIONARY = "";
    private String DICTIONARY_o = "";
    private String APPTYPE = "";
    private String APPTYPE_o = "";
    private String APPNUM = "";
    private BigDecimal APPNUM_o = new BigDecimal(0);
    private String APPDESC = "";
    private String APPDESC_o = "";
    private String PROMREQUS = "";
    private String PROMREQUS_o = "";
    private String PROMREQDT = "";
    /**
     * PROMREQDT_o has no default and stays null until Mapper sets it; getDate returns
     * java.sql.Date, which is a subclass of java.util.Date.
     */
    private Date PROMREQDT_o;
    private String PROMREQTM = "";
    private String PROMREQTM_o = "";
    /**
     * Replaced by setReturnData only when return data is configured.
     */
    private String rtndata = "[]";
    public String getPROJID() { return PROJID; }
    public void setPROJID(String value) { PROJID = value; }
    public BigDecimal getPROJID_o() { return PROJID_o; }
    public void setPROJID_o(BigDecimal value) { PROJID_o = value; }
    public String getAPPID() { return APPID; }
    public void setAPPID(String value) { APPID = value; }
    public BigDecimal getAPPID_o() { return APPID_o; }
    public void setAPPID_o(BigDecimal value) { APPID_o = value; }
    public String getDICTIONARY() { return DICTIONARY; }
    public void setDICTIONARY(String value) { DICTIONARY = value; }
    public String getDICTIONARY_o() { return DICTIONARY_o; }
    public void setDICTIONARY_o(String value) { DICTIONARY_o = value; }
    public String getAPPTYPE() { return APPTYPE; }
    public void setAPPTYPE(String value) { APPTYPE = value; }
    public String getAPPTYPE_o() { return APPTYPE_o; }
    public void setAPPTYPE_o(String value) { APPTYPE_o = value; }
    public String getAPPNUM() { return APPNUM; }
    public void setAPPNUM(String value) { APPNUM = value; }
    public BigDecimal getAPPNUM_o() { return APPNUM_o; }
    public void setAPPNUM_o(BigDecimal value) { APPNUM_o = value; }
    public String getAPPDESC() { return APPDESC; }
    public void setAPPDESC(String value) { APPDESC = value; }
    public String getAPPDESC_o() { return APPDESC_o; }
    public void setAPPDESC_o(String value) { APPDESC_o = value; }
    public String getPROMREQUS() { return PROMREQUS; }
    public void setPROMREQUS(String value) { PROMREQUS = value; }
    public String getPROMREQUS_o() { return PROMREQUS_o; }
    public void setPROMREQUS_o(String value) { PROMREQUS_o = value; }
    public String getPROMREQDT() { return PROMREQDT; }
    public void setPROMREQDT(String value) { PROMREQDT = value; }
    public Date getPROMREQDT_o() { return PROMREQDT_o; }
    public void setPROMREQDT_o(Date value) { PROMREQDT_o = value; }
    public String getPROMREQTM() { return PROMREQTM; }
    public void setPROMREQTM(String value) { PROMREQTM = value; }
    public String getPROMREQTM_o() { return PROMREQTM_o; }
    public void setPROMREQTM_o(String value) { PROMREQTM_o = value; }
    public String getRtndata() { return rtndata; }
    public void setRtndata(String rtndata) {this.rtndata = rtndata; }
  }


  /* -----------------------
     Override abstract class
     PageAttr
     ----------------------- */

  public static class Page extends PageAttr {
     
    // returned by each input field in form
    private String rls_PROJID = "";
    /**
     * Each column has a pair of rls_ (relation) and val_ (value) fields; applyRequestsToAppfields
     * fills them from request parameters of the same names, defaulting to "".
     */
    private String val_PROJID = "";
    private String rls_APPID = "";
    private String val_APPID = "";
    private String rls_DICTIONARY = "";
    private String val_DICTIONARY = "";
    private String rls_APPTYPE = "";
    private String val_APPTYPE = "";
    private String rls_APPNUM = "";
    private String val_APPNUM = "";
    private String rls_APPDESC = "";
    private String val_APPDESC = "";
    private String rls_PROMREQUS = "";
    private String val_PROMREQUS = "";
    private String rls_PROMREQDT = "";
    private String val_PROMREQDT = "";
    private String rls_PROMREQTM = "";
    private String val_PROMREQTM = "";

    /**
     * The constructor calls setFiles, so sqlFiles, joins, where clauses and logicals are set as
     * soon as a Page exists.
     */
    public Page() {
      super();

      // set the tables used by the query
      setFiles();
    }
     
    // called by servlet
    public void setAdvSearchValues(List fields) {
       
      // Passes each column's current relation and value by name to setSearchValue.
      setSearchValue(fields,"PROJID",rls_PROJID,val_PROJID);
      setSearchValue(fields,"APPID",rls_APPID,val_APPID);
      setSearchValue(fields,"DICTIONARY",rls_DICTIONARY,val_DICTIONARY);
      setSearchValue(fields,"APPTYPE",rls_APPTYPE,val_APPTYPE);
      setSearchValue(fields,"APPNUM",rls_APPNUM,val_APPNUM);
      setSearchValue(fields,"APPDESC",rls_APPDESC,val_APPDESC);
      setSearchValue(fields,"PROMREQUS",rls_PROMREQUS,val_PROMREQUS);
      setSearchValue(fields,"PROMREQDT",rls_PROMREQDT,val_PROMREQDT);
      setSearchValue(fields,"PROMREQTM",rls_PROMREQTM,val_PROMREQTM);
    }

    /**
     * The rls_ and val_ accessors below are plain getters and setters; applyRequestsToAppfields
     * sets each one from the matching request parameter.
     */
    public String getRls_PROJID()
    {
      return rls_PROJID;   
    }
    public void setRls_PROJID(String rls)
    {
      rls_PROJID = rls;   
    }
    public String getVal_PROJID()
    {
      return val_PROJID;   
    }
    public void setVal_PROJID(String val)
    {
      val_PROJID = val;   
    }
    public String getRls_APPID()
    {
      return rls_APPID;   
    }
    public void setRls_APPID(String rls)
    {
      rls_APPID = rls;   
    }
    public String getVal_APPID()
    {
      return val_APPID;   
    }
    public void setVal_APPID(String val)
    {
      val_APPID = val;   
    }
    public String getRls_DICTIONARY()
    {
      return rls_DICTIONARY;   
    }
    public void setRls_DICTIONARY(String rls)
    {
      rls_DICTIONARY = rls;   
    }
    public String getVal_DICTIONARY()
    {
      return val_DICTIONARY;   
    }
    public void setVal_DICTIONARY(String val)
    {
      val_DICTIONARY = val;   
    }
    public String getRls_APPTYPE()
    {
      return rls_APPTYPE;   
    }
    public void setRls_APPTYPE(String rls)
    {
      rls_APPTYPE = rls;   
    }
    public String getVal_APPTYPE()
    {
      return val_APPTYPE;   
    }
    public void setVal_APPTYPE(String val)
    {
      val_APPTYPE = val;   
    }
    public String getRls_APPNUM()
    {
      return rls_APPNUM;   
    }
    public void setRls_APPNUM(String rls)
    {
      rls_APPNUM = rls;   
    }
    public String getVal_APPNUM()
    {
      return val_APPNUM;   
    }
    public void setVal_APPNUM(String val)
    {
      val_APPNUM = val;   
    }
    public String getRls_APPDESC()
    {
      return rls_APPDESC;   
    }
    public void setRls_APPDESC(String rls)
    {
      rls_APPDESC = rls;   
    }
    public String getVal_APPDESC()
    {
      return val_APPDESC;   
    }
    public void setVal_APPDESC(String val)
    {
      val_APPDESC = val;   
    }
    public String getRls_PROMREQUS()
    {
      return rls_PROMREQUS;   
    }
    public void setRls_PROMREQUS(String rls)
    {
      rls_PROMREQUS = rls;   
    }
    public String getVal_PROMREQUS()
    {
      return val_PROMREQUS;   
    }
    public void setVal_PROMREQUS(String val)
    {
      val_PROMREQUS = val;   
    }
    public String getRls_PROMREQDT()
    {
      return rls_PROMREQDT;   
    }
    public void setRls_PROMREQDT(String rls)
    {
      rls_PROMREQDT = rls;   
    }
    public String getVal_PROMREQDT()
    {
      return val_PROMREQDT;   
    }
    public void setVal_PROMREQDT(String val)
    {
      val_PROMREQDT = val;   
    }
    public String getRls_PROMREQTM()
    {
      return rls_PROMREQTM;   
    }
    public void setRls_PROMREQTM(String rls)
    {
      rls_PROMREQTM = rls;   
    }
    public String getVal_PROMREQTM()
    {
      return val_PROMREQTM;   
    }
    public void setVal_PROMREQTM(String val)
    {
      val_PROMREQTM = val;   
    }


    // set Field array for each page
    // same name and order as in Field class above

    public List appFields() {

      // Returns a new list on each call, so each request edits its own AppField objects; fields
      // follow the same names and order as Field and Mapper's columns, and addLogicals is applied
      // last.
      AppField fld = null;
      List fields = new ArrayList();

      fld = new AppField("PROJID",6,"00","B"," "," ",1,"","Project ID","####");
      // PROJID and APPID get key positions 1 and 2, both ascending; doGet takes its first-time
      // sort from the first key through AppField.firstKey.
      fld.setKey(1,"ASC",null,null);
      fields.add(fld);
      fld = new AppField("APPID",6,"00","B"," "," ",1,"","Application ID","####");
      fld.setKey(2,"ASC",null,null);
      fields.add(fld);
      fld = new AppField("DICTIONARY",50,"  ","B"," "," ",1,"","Dictionary","");
      fields.add(fld);
      fld = new AppField("APPTYPE",1,"  ","B"," "," ",1,"","APPTYPE","");
      fields.add(fld);
      fld = new AppField("APPNUM",5,"00","B"," "," ",1,"","APPNUM","####");
      fields.add(fld);
      fld = new AppField("APPDESC",100,"  ","B"," "," ",1,"","APPDESC","");
      fields.add(fld);
      fld = new AppField("PROMREQUS",50,"  ","B"," "," ",1,"","PROMREQUS","");
      fields.add(fld);
      fld = new AppField("PROMREQDT",10,"  ","B","L","yyyy-MM-dd",1,"","PROMREQDT","");
      fields.add(fld);
      fld = new AppField("PROMREQTM",8,"  ","B"," "," ",1,"","PROMREQTM","");
      fields.add(fld);
      addLogicals(fields);

      return fields;
    }
     
    // set main table, joins, where clauses and logicals
    
    void setFiles() {

      // ** define main table
      String sqlFile = "VELNEVIK.PROJECTAPP T01";

      // *** default to false for join on primary table
      boolean hasJoinFile = false;   // default to false
      // No joins are configured, so sqlFiles ends up holding only the main table
      // "VELNEVIK.PROJECTAPP T01".
      String[] sqlJoinFile = null;   // default to null
      String[] sqlJoins = null;      // default to null
      String sqlJoinType = null;     // default to null

      String[] logicals = new String[0];
      String[] logicalFields = new String[0];
      String[][] sqlWhere = null;

      // assign member values
      // construct sqlFiles
      sqlFiles = new ArrayList();
      // The main table is always at index 0, and any join files would follow at indexes 1, 2 and
      // onward.
      sqlFiles.add(0,sqlFile);
      if (sqlJoinFile!=null) {
        for (int i=0; i<sqlJoinFile.length; i++) {
          sqlFiles.add(i+1,sqlJoinFile[i]);
        }
      }
      
      // Copies the local settings into the inherited PageAttr fields; sqlWhere is null and both
      // logical arrays are empty.
      this.sqlJoinType = sqlJoinType;
      this.sqlJoins = sqlJoins;
      this.sqlWhere = sqlWhere;
      this.logicals = logicals;
      this.logicalFields = logicalFields;
   }
  } 
}

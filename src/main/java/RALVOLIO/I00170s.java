/*
 * Answers GET requests for one retrieval screen over MRCAPPLLIB.MRCPRFIL, whose single where
 * condition compares T01.USRPRF with the CALCULA002 field, which is given the value
 * CalcUtil.constCalc returns for *USER. doGet reads the request into a Page and its AppField list,
 * picks or rebuilds the SqlStatement kept in the session under _sessionKeyForStmt, runs the query,
 * then fills, calculates and formats Field rows. The rows are then sent back as an ajax reply, a
 * dropdown list or a first-row script, or rendered through PageMaker. Mapper fills only the raw
 * (_o) values of the first three columns, doCalculation supplies CALCULA002, and formatResult
 * copies formatted values into the display fields that fieldValue, setReturnData and
 * dropdownColumn read.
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

/** Application Retrieval Servlet
*/
public class I00170s extends RetrievalServlet
{
  /**
   * Used only for the start and end lines of each request and for unknown field names in
   * fieldValue.
   */
  private Logger log = LogManager.getLogger(I00170s.class);

  public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    log.info("=====> " +_library+ "/" +_appName+ " starts...");
    //1. create page attributes and application column list
    Page attr = new Page();
    // Fills the Page search settings and each AppField's value from request parameters; every
    // later step works on this same list.
    List appfields = applyRequestsToAppfields(request, response, attr);

    //2. get request parameters  (return if StringRequest)
    String msg0 = getRequests(request, response, attr);
    // A non-null result means the request was already answered, so nothing more may be written.
    if(msg0!=null){ return; }
    HttpSession session = request.getSession();
    ServletContext context = getServletContext();

    //3. set user defined attributes
    UserDefinedView myView = new UserDefinedView(request, response, context, this._library+"."+this._appName+"s", getVisitor(request).getLoginUser());
    // A non-zero result means the view redirected the request; returning keeps the rest of doGet
    // from writing a second response.
    int redirected = myView.runUserDefinedView(session);
    if(redirected!=0){ return; }

    //4. check init
    if(session.isNew()){
      attr.isFirstTime = true;
    }
    // Without a stored statement the else branch below would cast null and fail on clone, so a
    // missing statement forces the first-time path.
    if(session.getAttribute(_sessionKeyForStmt)==null){
      attr.isFirstTime = true;
    }
    // Runs before checkReload and the error check below, so a config that fails to reload is
    // reported as a 500 at step 6.
    if(attr.init==1){
      PageMaker.reset();
      loadAppConfig(null, null);
    }

    //5. check cache if reload
    checkReload(attr, request);

    //6. check application error
    if(_appConfig.errorMsg != null){
      // Any config error ends the request with status 500 and the error text.
      response.sendError(response.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+_appConfig.errorMsg);
      return;
    }

    //7. other string request, i.e. excel, word, ajax request (return)
    if(Constants.stringRequest(attr.requestType)){  //word/excel/other string
      // Type 1 with no ajax items ends with an empty reply; type 1 otherwise and dropdown types
      // fall through to run the query and are answered at step 13, and all other string types are
      // handled by doStringRequest.
      if(attr.requestType==1 && _appConfig.ajaxitems==0){ return; }
      if(!Constants.dropdownRequest(attr.requestType) && attr.requestType!=1){
        doStringRequest(request, response, attr, appfields);
        return;
      }
    }

    //8. import
    String isImport = getRequestParam(request, "isimport", null);
    // Only the exact value "y" counts; it forces the first-time path so the statement is rebuilt
    // from getInitSql and userAction is reset to 0.
    if(isImport!=null && isImport.equals("y")){
      attr.userAction=0;
      attr.isFirstTime=true;
    }

    //9. security
    boolean authorized = true;
    // Any result other than "OK" becomes the page message, and authorized stays false so step 11
    // skips the query.
    String appSec = appSec(request, _library, _appName);
    if(!appSec.equals("OK")){
      authorized = false;
      attr.setMessage(appSec);
      setImageButtons(attr, 1, 1, 1, 1);
    }

    boolean hasError = false;
    // sqlstmt is what the session holds; sqlstmtCopy takes this request's changes, and in the
    // first-time branch both names refer to the same object, so changeForUrl's edits also reach
    // the session.
    SqlStatement sqlstmt = null;  //original. maybe changed after runQuery()
    SqlStatement sqlstmtCopy = null; //a copy of sqlstmt

    //10. sql change for asl and orderby
    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
    if(attr.isFirstTime) {
      sqlstmt = getInitSql(attr);
      sqlstmtCopy = sqlstmt;
      if(attr.requestType!=1) { sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk()); }
      session.setAttribute(_sessionKeyForStmt, sqlstmt); //store stmt in session
      // With the fields from Page.appFields, USRPRF is the only one given a key, and it is set to
      // ASC.
      AppField firstKey = AppField.firstKey(appfields);
      attr.setSort_column(firstKey.name);
      attr.setSort_type(firstKey.key.getAscDesc());
    } else {
      sqlstmt = (SqlStatement)session.getAttribute(_sessionKeyForStmt); //get stmt
      // Cloning lets changeForPost alter this request's statement without touching the session
      // copy unless it is stored again.
      sqlstmtCopy = (SqlStatement)sqlstmt.clone();
      String ajaxFld = null;
      sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
      // A post with no input, no slnk and no extSql falls back to the init statement, unless the
      // statement was stored for an order-by and action 99 is non-zero; the rebuilt statement
      // replaces the session one.
      if(!sqlstmtCopy.hasInput && attr.getSlnk()==0 && sqlstmtCopy.extSql==null){
        if(!sqlstmtCopy.storedForOrderby || getAction(request, 99)==0){
          sqlstmtCopy = getInitSql(attr);
          if(getAction(request, 99)==0){
          }
          session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
        }
      }
      // On an edit error the first failing field's message is shown and hasError keeps step 11
      // from querying.
      hasError = _formEditor.check(appfields);
      if(hasError){
        AppField fld = AppField.errorField(appfields);
        attr.setMessage(msgContent(fld.editError, fld.desc));
        setImageButtons(attr, 1, 1, 1, 1);
      }
    }

    // Only the exact value "Y" re-sorts: sort_typ gives the requested direction, and changeOrderby
    // returns the direction to remember for the current sort column.
    if(attr.reorder!=null && attr.reorder.equals("Y")){
        String lastSortType;
        attr.setSort_type(getRequestParam(request, "sort_typ" , ""));
        lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
        attr.setSort_column(attr.getCur_sort_col());
        attr.setSort_type(lastSortType);
        session.setAttribute(_sessionKeyForStmt, sqlstmtCopy); //must set again if changeOrderby causes changes
    }

    // Must run before the query, since it gives CALCULA002 the constCalc value that the where
    // clause's &CALCULA002 refers to and writes calc values into sqlstmtCopy.
    setSystemValues(request, appfields, sqlstmtCopy);
    setSelectedForAdvSearch(appfields, attr);
    setGreyNames(appfields, attr);

    //11. run query
    List records = new ArrayList();
    // Defaults to the stored statement's text and is replaced by the SQL actually run;
    // setDebugData receives whichever one is left.
    String dspsql = sqlstmt.sqlstmt;
    // Type 1 requests skip the query, so the steps below run on an empty list before doAjaxRequest
    // answers.
    if(!hasError && authorized && attr.requestType!=1){
      CheckSecureBy(request, sqlstmtCopy, attr);
      QueryObj queryobj = new QueryObj();
      boolean suppressData = Utils.suppressData(request, this._appConfig.suppressDataOnStartup);
      if(!suppressData){
        runQuery(queryobj, sqlstmtCopy, attr);
        records = queryobj.getListResult();
        dspsql = queryobj.getSql().sqlstmt;
      } else {
        setImageButtons(attr, 1, 1, 1, 1);
      }
      // A query error message wins; otherwise an empty result shows record-does-not-exist, or
      // please-make-selection when data was suppressed.
      String runError = queryobj.getError();
      if (runError!=null && runError.trim().length()>0) { attr.setMessage(msgContent(queryobj.getError(), null)); }
      else if (records.size()==0){
        if(!suppressData){ attr.setMessage(msgContent("record-does-not-exist", null)); }
        else{ attr.setMessage(msgContent("please-make-selection", null)); }
      }
    }

    // Order matters: doCalculation sets CALCULA002_o, formatResult reads the _o values, and
    // setReturnData reads the formatted values.
    doCalculation(request, records, appfields);
    //12. format result and set return data
    formatResult(records, appfields);
    setReturnData(records, attr);

    //13. string request
    if(attr.requestType==1){
      doAjaxRequest(request, response, attr, appfields);
      return; //retrieve/add/change/delete/other String request
    }else if(Constants.stringRequest(attr.requestType)){
      // Dropdown types reach here because step 7 let them through.
      List drops = dropdownColumn(records, appfields);
      String dropdownList = dropdownList(drops, request);
      sendStringToHttpRequester(response, dropdownList);
      return; //dropdown list
    }else if(attr.requestType==101){
      String rowScript = firstRow(records, appfields);
      sendStringToHttpRequester(response, rowScript);
      return; //value row
    }

    //14. make page
    Map pageDataMap = setDataForPage(records, request, response);

    // Empty Field objects give the template blank strings when no rows were found.
    Field firstRecord = new Field();
    Field lastRecord = new Field();
    int rows = records.size();
    if(rows>0){
      firstRecord = (Field)records.get(0);
      lastRecord  = (Field)records.get(rows-1);
    }
    pageDataMap.put("row0",firstRecord); //first row in etc
    pageDataMap.put("row", lastRecord); //last row in etc, not row whose option=1
    pageDataMap.put("page", attr);

    pageDataMap.put("view_select_list", myView.viewSelectList);

    setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);

    setDebugData(dspsql, attr, request);

    PageMaker pageMaker = new PageMaker();
    String userSkeleton = _skeleton;
    // A non-blank page name from the request replaces the default skeleton.
    if(attr.getPageName()!=null && attr.getPageName().trim().length() > 0){
      userSkeleton = attr.getPageName();
    }
    StringWriter writer = new StringWriter();
    String path = this.getServletContext().getRealPath("");
    String msg = pageMaker.makePage(pageDataMap, this._library, userSkeleton, this.getClass(), writer, path, attr.getPreview());

    // A message alone does not fail the request; only a message with empty output gives a 500.
    if(msg!=null && writer.toString().length()==0){
      response.sendError(response.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+msg);
      return;
    }

    //15. send page
    String pageOutput = this.transformHtml(writer, attr, pageDataMap, request);
    Utils.sendPage(
      pageOutput, 
      request, 
      response, 
      this.getServletContext(), 
      attr.getDebug()
    );
    cleanup(request, response);
    log.info("  -----> " +_library+ "/" +_appName+ " ends.");
  }

  /**
   * Identifies the application by name, number and library, and binds _query to Mapper so each
   * result row becomes a Field.
   */
  public void initApplicationAttributes(){
    _appName     = "I00170";
    _appNumber   = 170; //local
    _library     = "RALVOLIO";
    _query       = new DbQuery(new Mapper());
  }

  //set request parameters to attributes
  List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
    List appfields = attr.appFields();
    setFieldsAttr(req, attr, appfields);
    attr.setRls_USRPRF(getRequestParam(req, "rls_USRPRF", ""));
    attr.setVal_USRPRF(getRequestParam(req, "val_USRPRF", ""));
    attr.setRls_CALCULA001(getRequestParam(req, "rls_CALCULA001", ""));
    attr.setVal_CALCULA001(getRequestParam(req, "val_CALCULA001", ""));
    attr.setRls_WRKLIB(getRequestParam(req, "rls_WRKLIB", ""));
    attr.setVal_WRKLIB(getRequestParam(req, "val_WRKLIB", ""));
    attr.setRls_CALCULA002(getRequestParam(req, "rls_CALCULA002", ""));
    attr.setVal_CALCULA002(getRequestParam(req, "val_CALCULA002", ""));
    attr.setAdvSearchValues (appfields);
    // Each field's value comes from the parameter of the same name, or null when it is absent.
    Iterator iter = appfields.iterator();
    while(iter.hasNext()){
      AppField fld = (AppField)iter.next();
        fld.value = getRequestParam(req, fld.name, null);
    }
    return appfields;
  }

  //set calculated and system value fields on each row
  void doCalculation(HttpServletRequest req, List rows, List appfields){
    CalcUtil util = new CalcUtil();
    String workFld     = "";
    String CALCULA001  = "";
    String CALCULA002  = "";
    Iterator iter = rows.iterator();
    while(iter.hasNext()){
      Field row = (Field)iter.next();
      row.setCALCULA002_o(util.htmlChar(CALCULA002));
      //calculated field
      CALCULA001 = row.getCALCULA001_o();
      CALCULA002 = util.constCalc(req, "*USER", _library);
      //system value
      row.setCALCULA002_o(util.htmlChar(CALCULA002));
    }
  }

  //set system values and calc fields into sqlstmt
  void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt){
        String val="";
    CalcUtil util = new CalcUtil();
    
      // set value for System value field
    val = util.constCalc(req, "*USER", _library);
    CalcSystemValue.setValue(appfields, "CALCULA002", val);

      //set calc field value into sqlstmt
    CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    
  }

  //For retrival format is for records; for update format is for appfields.
  void formatResult(List rows, List appfields){
    FormatNumber fmt = new NumberFormat();
    Iterator iter = rows.iterator();
    while(iter.hasNext()){
      Field row = (Field)iter.next();
      row.setUSRPRF     (fmt.format(row.getUSRPRF_o(), "USRPRF", appfields));
      row.setCALCULA001     (fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
      row.setWRKLIB     (fmt.format(row.getWRKLIB_o(), "WRKLIB", appfields));
      row.setCALCULA002     (fmt.format(row.getCALCULA002_o(), "CALCULA002", appfields));
      
    }
  }

  //build a script object with the formatted values of the first row
  String firstRow(List rows, List appfields){
        FormatNumber fmt = new NumberFormat();
    String val = "";
    String rowScript="var matchRow={";
    Iterator iter = rows.iterator();
    if(iter.hasNext()){
          Field row = (Field)iter.next();
          val = fmt.format(row.getUSRPRF_o(), "USRPRF", appfields);
          val = StringEscapeUtils.escapeJavaScript(val);
      rowScript += "\"USRPRF\":" + "\'" + val + "\',";
          val = fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields);
          val = StringEscapeUtils.escapeJavaScript(val);
      rowScript += "\"CALCULA001\":" + "\'" + val + "\',";
          val = fmt.format(row.getWRKLIB_o(), "WRKLIB", appfields);
          val = StringEscapeUtils.escapeJavaScript(val);
      rowScript += "\"WRKLIB\":" + "\'" + val + "\',";
          val = fmt.format(row.getCALCULA002_o(), "CALCULA002", appfields);
          val = StringEscapeUtils.escapeJavaScript(val);
      rowScript += "\"CALCULA002\":" + "\'" + val + "\',";
    }
    // Drops the comma left after the last pair, since each pair is written with a trailing comma.
    rowScript = rowScript.trim();
    if(rowScript.endsWith(",")){
      rowScript = rowScript.substring(0, rowScript.length()-1);
    }
    rowScript += "};";
    return rowScript;
  }

  /**
   * Does nothing unless return data is requested; otherwise the same ReturnDataField list is
   * filled from each row in turn and serialized into that row's rtndata, leaving "[]" when not
   * needed.
   */
  void setReturnData(List rows, PageAttr attr){
    if(!attr.returnData.needReturnData()){ return; }

    List returnFlds = attr.returnData.getReturnData();
    Iterator iter = rows.iterator();
    while(iter.hasNext()){
      Field row = (Field)iter.next();
      int n = returnFlds.size();
      for(int i=0; i<n; i++){
        ReturnDataField rdf = (ReturnDataField)returnFlds.get(i);
        rdf.setValue(fieldValue(rdf.getSafieldName(), row));
      }
      row.setRtndata(attr.returnData.arrayData());
    }
  }
  /**
   * Returns display values, so it gives formatted text only after formatResult has run; an unknown
   * name is logged and yields an empty string.
   */
  String fieldValue(String name, Field row){
        if(name.equals("USRPRF")){ return row.getUSRPRF(); }
        if(name.equals("CALCULA001")){ return row.getCALCULA001(); }
        if(name.equals("WRKLIB")){ return row.getWRKLIB(); }
        if(name.equals("CALCULA002")){ return row.getCALCULA002(); }
    log.info("no such fld: "+name+" in retrieval. return blank.");
    return "";
  }

  /**
   * Builds one value/description pair per row from the configured listValue and listDesc columns;
   * when one side is null the other is copied into it, and when both are null the row falls back
   * to USRPRF and CALCULA001.
   */
  List dropdownColumn(List rows, List appfields){
    List cols = new ArrayList();
    Iterator iter = rows.iterator();
    while(iter.hasNext()){
      String[] arr = new String[2];
      Field  row = (Field)iter.next();
      if(_appConfig.listValue!=null) { arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue, row)); }
      if(_appConfig.listDesc !=null) { arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc, row)); }
      if (arr[0]!=null && arr[1]!=null) { cols.add(arr); }
      else if(arr[0]==null && arr[1]!=null) { arr[0] = arr[1]; cols.add(arr); }
      else if(arr[0]!=null && arr[1]==null) { arr[1] = arr[0]; cols.add(arr); }
      else if(arr[0]==null && arr[1]==null) {
        // Inside the both-null branch none of the first three tests can hold, so only the final
        // fallback applies.
        if(arr[0]!=null && arr[1]!=null) { cols.add(arr); }
        else if(arr[0]==null && arr[1]!=null) { arr[0] = arr[1]; cols.add(arr); }
        else if(arr[0]!=null && arr[1]==null) { arr[1] = arr[0]; cols.add(arr); }
        else{ arr[0] = row.getUSRPRF(); arr[1] = row.getCALCULA001(); cols.add(arr); }
      }
    }
    return cols;
  }

  /**
   * Maps result columns by position: 1 to USRPRF_o, 2 to CALCULA001_o and 3 to WRKLIB_o, so the
   * select list must keep that order.
   */
  static class Mapper extends ResultMapper {
    @Override
    public Object mapRow(ResultSet rs, int i) throws SQLException {
      Field row = new Field();
    row.setUSRPRF_o      (rs.getString(1));
    row.setCALCULA001_o      (rs.getString(2));
    row.setWRKLIB_o      (rs.getString(3));
      return row;
    }

    /**
     * Turns a null BigDecimal into zero.
     */
    BigDecimal checkNull(BigDecimal bd){
      return (bd==null)? new BigDecimal(0) : bd;
    }
  }

  /**
   * One result row: each column has a raw _o value as read or calculated and a display value set
   * by formatResult; all start as empty strings.
   */
  public static class Field {
    private String  USRPRF    = "";
    private String  USRPRF_o  = "";
    private String  CALCULA001    = "";
    private String  CALCULA001_o  = "";
    private String  WRKLIB    = "";
    private String  WRKLIB_o  = "";
    private String  CALCULA002    = "";
    private String  CALCULA002_o  = "";
    /**
     * Starts as an empty JSON-style array and is replaced only when setReturnData runs.
     */
    private String  rtndata   = "[]";
    public String  getUSRPRF()             { return USRPRF; }
    public void    setUSRPRF(String value) { this.USRPRF = value;   }
    public String  getUSRPRF_o()             { return USRPRF_o; }
    public void    setUSRPRF_o(String value) { this.USRPRF_o = value;   }
    public String  getCALCULA001()             { return CALCULA001; }
    public void    setCALCULA001(String value) { this.CALCULA001 = value;   }
    public String  getCALCULA001_o()             { return CALCULA001_o; }
    public void    setCALCULA001_o(String value) { this.CALCULA001_o = value;   }
    public String  getWRKLIB()             { return WRKLIB; }
    public void    setWRKLIB(String value) { this.WRKLIB = value;   }
    public String  getWRKLIB_o()             { return WRKLIB_o; }
    public void    setWRKLIB_o(String value) { this.WRKLIB_o = value;   }
    public String  getCALCULA002()             { return CALCULA002; }
    public void    setCALCULA002(String value) { this.CALCULA002 = value;   }
    public String  getCALCULA002_o()             { return CALCULA002_o; }
    public void    setCALCULA002_o(String value) { this.CALCULA002_o = value;   }
    
    public String  getRtndata()              { return rtndata;   }
    public void    setRtndata(String rtndata){ this.rtndata = rtndata;   }
  }

  /**
   * The constructor calls setFiles, so the file list and where clause are in place before any
   * statement is built.
   */
  public static class Page extends PageAttr {
    private String  rls_USRPRF    = "";
    private String  val_USRPRF    = "";
    private String  rls_CALCULA001    = "";
    private String  val_CALCULA001    = "";
    private String  rls_WRKLIB    = "";
    private String  val_WRKLIB    = "";
    private String  rls_CALCULA002    = "";
    private String  val_CALCULA002    = "";
    public  Page() { setFiles(); }

    /**
     * Passes the current rls_ and val_ values, so it must run after their setters, as in
     * applyRequestsToAppfields.
     */
    public void setAdvSearchValues(List fields){
    	setSearchValue(fields, "USRPRF", rls_USRPRF, val_USRPRF);
    	setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);
    	setSearchValue(fields, "WRKLIB", rls_WRKLIB, val_WRKLIB);
    	setSearchValue(fields, "CALCULA002", rls_CALCULA002, val_CALCULA002);
    }
    
    public String getRls_USRPRF()              { return rls_USRPRF; }
    public void   setRls_USRPRF(String rls)    { rls_USRPRF = rls;  }
    public String getVal_USRPRF()              { return val_USRPRF; }
    public void   setVal_USRPRF(String val)    { val_USRPRF = val;  }
    public String getRls_CALCULA001()              { return rls_CALCULA001; }
    public void   setRls_CALCULA001(String rls)    { rls_CALCULA001 = rls;  }
    public String getVal_CALCULA001()              { return val_CALCULA001; }
    public void   setVal_CALCULA001(String val)    { val_CALCULA001 = val;  }
    public String getRls_WRKLIB()              { return rls_WRKLIB; }
    public void   setRls_WRKLIB(String rls)    { rls_WRKLIB = rls;  }
    public String getVal_WRKLIB()              { return val_WRKLIB; }
    public void   setVal_WRKLIB(String val)    { val_WRKLIB = val;  }
    public String getRls_CALCULA002()              { return rls_CALCULA002; }
    public void   setRls_CALCULA002(String rls)    { rls_CALCULA002 = rls;  }
    public String getVal_CALCULA002()              { return val_CALCULA002; }
    public void   setVal_CALCULA002(String val)    { val_CALCULA002 = val;  }
    
    /**
     * Builds a new list on each call, with four columns in select order: USRPRF as the ascending
     * key, CALCULA001 set as a calculated column with the quoted text 'EQ', WRKLIB, and CALCULA002
     * set as the *USER system value. addLogicals then appends to the list.
     */
    public List appFields() {
      AppField  fld = null;
      List      fields = new ArrayList();
      fld = new AppField("USRPRF", 10,
        "  ",
        "B",
        "",
        "",
        1,
        "",
        "USRPRF",
        ""
      );
      fld.setKey(1, "ASC", null, null);
      fields.add(fld);

  
      fld = new AppField("CALCULA001", 2,
        "  ",
        "Y",
        "",
        "",
        0,
        "",
        "Relationship",
        ""
      );
      fld.setCalc(true, "sql calc", "sql", "N");
      fld.setCalc("",
        "'EQ'"
      );
      fields.add(fld);
  
      fld = new AppField("WRKLIB", 50,
        "  ",
        "B",
        "",
        "",
        1,
        "",
        "Working Dictionary",
        ""
      );
      fields.add(fld);
  
      fld = new AppField("CALCULA002", 10,
        "  ",
        "Y",
        "",
        "",
        0,
        "",
        "Username",
        ""
      );
      fld.setCalc(false, "*USER", "sys", "N");
      fields.add(fld);
  
      addLogicals(fields);
      return fields;
    }
    /**
     * The master file is always at index 0 with join files after it; with no joins here sqlFiles
     * holds one entry. The single where row joins T01.USRPRF with EQ to &CALCULA002, which is the
     * CALCULA002 field that setSystemValues fills before the query runs.
     */
    void setFiles(){
    String       sqlFile = "MRCAPPLLIB.MRCPRFIL T01";
    boolean      hasJoinFile = false;
    String[]     sqlJoinFile = null;
    String[]     sqlJoins    = null;
    String       sqlJoinType = null;
    String[]     logicals = new String[0];
    String[]     logicalFields = new String[0];
    String[][]   sqlWhere = {
      {"T01.USRPRF", "EQ", "&CALCULA002", "AND", " "},
    };
    sqlFiles = new ArrayList();
    //add master file
    sqlFiles.add(0, sqlFile);
    //add join files
    if(sqlJoinFile!=null) {
      for(int i=0; i<sqlJoinFile.length; i++){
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

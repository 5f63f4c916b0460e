/*
 * Lists rows of one table joined to two others and lets the user add, update or delete them
 * through the inherited maintainer flow, answering with an HTML page or, when mobiledata is set,
 * with JSON. doGet turns request parameters into a Page (files, joins, field list, advanced-search
 * rules) and a PageAttrGrid, then picks retrieval, maintenance or both from the refresh, datasync
 * and action_mode parameters and the grid's work-with setting. While the grid query is built,
 * doADVRECSEC merges a per-user condition fetched from GARTANIA.I00008s; before an action,
 * beforeAction runs a record-level check of the same kind, and after a delete, afterAction removes
 * each row's app and history entries. Mapper fills a Field bean from result columns by position,
 * formatResult turns its raw _o values into display strings, and the bean's name-keyed setters and
 * getters let shared code reach each column by its field name.
 */
package GARTANIA;

import GARTANIA.extobj.DeleteApp;
import GARTANIA.oth.Application;
import GARTANIA.oth.ConditionalNav;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldelor.cloud.CloudUtil;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.MrcConnection;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.CheckRecLvlSec;
import com.jaldelor.mnt.ConstMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.MntUtil;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.CalcElement;
import com.jaldelor.model.MobileModel;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.sqlstmt.dmsql.ChangeForAdvLvlSec;
import com.jaldelor.util.Embedded;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mrc.dictionary.MRCDCTHST;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Display Data Maintenance
 */
public class M01000s extends MaintainerServlet {

  private static final long serialVersionUID = 1L;
  /**
   * Logger named after the runtime class, so a subclass logs under its own name rather than
   * M01000s.
   */
  private Logger log = LogManager.getLogger(this.getClass());

//------------------------------------------------
  public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException  {
    // Entry point for a GET. The order of steps matters: the field list must exist before the grid
    // attributes copy it, and the grid attributes must be filled from the request before the
    // dispatch below reads work_with.
    log.info("=====> "+_library+"/"+_appName+" starts...");

    // An empty Field is handed to retrieval and maintenance as field0, the blank row they work
    // from; a second, separate blank Field is set on the fresh grid attributes further down.
    Field blankField = new Field();
    // With refresh=1 the grid state kept from an earlier request is reused when checkRefreshList
    // finds one: retrieval runs on its stored field list and the method returns at once, without
    // building a new Page and without reaching cleanup or the end log line. When nothing is found,
    // processing falls through to a fresh build.
    int refresh = MUtil.getRequestParam(request, "refresh", 0);
    if (refresh==1) {
      PageAttrGrid refreshAttrmnt = checkRefreshList(request,response);
      if (refreshAttrmnt!=null) {
        doRetrieval(request,response,refreshAttrmnt,refreshAttrmnt.getAppfieldsData(),blankField);
        return;
      }
    }//if

    // The Page constructor already fills its file and join lists; applyRequestsToAppfields then
    // creates the field list, fills attr.fieldsMnt as a side effect and copies filter and field
    // values from the request.
    Page attr = new Page();
    List<AppField> appfields = applyRequestsToAppfields(request,response,attr);

    // A non-null message from getRequests ends the request here, before any grid state is built,
    // so none of the dispatch below runs and cleanup is not called.
    String msg = getRequests(request,response,attr);
    if (msg!=null) {
      return;
    }

    // The grid attributes wrap the Page, then get their blank row, the maintenance and data field
    // lists and initMnt's setup before MUtil.getRequests reads the remaining request parameters
    // into them; work_with is only read after that.
    PageAttrGrid attrmnt = new PageAttrGrid(attr);
    attrmnt.setFieldMntBlank(new Field());
    initMnt(request,attrmnt);
    // attr.fieldsMnt is created inside Page.appFields(), which runs during
    // applyRequestsToAppfields above, so this line must stay after that call or it would copy an
    // unset list.
    attrmnt.setAppfieldsMnt(attr.fieldsMnt);
    attrmnt.setAppfieldsData(appfields);
    MUtil.getRequests(request,attrmnt);

    // datasync=1 hands the whole request to doDataSync and returns, skipping the work-with
    // dispatch, cleanup and the end log line. Any other value, or a missing parameter, which
    // defaults to 0, continues.
    int datasync = Util.getRequestParam(request,"datasync",0);
    if (datasync==1) {
      doDataSync(request,response,attrmnt,appfields,blankField);
      return;
    }

    // Dispatch table: work_with 0 always runs maintenance only; with no action_mode, work_with 1
    // runs maintenance and then retrieval, while any other non-zero value runs retrieval only;
    // with an action and work_with 1, the stored grid state is refreshed and both run; every
    // remaining case runs maintenance only. Example: work_with 2 with no action_mode shows only
    // the list, and work_with 2 with action_mode set runs maintenance.
    String action = MUtil.getRequestParam(request,"action_mode",null);
    int workWith = attrmnt.getWork_with();
    if (workWith==0) {
      doMaintainer(request,response,attrmnt,appfields,blankField);
    }
    else  if (action==null &&  workWith!=1) {
      doRetrieval(request,response,attrmnt,appfields,blankField);
    }
    else  if (action==null &&  workWith==1) {
      doMaintainer(request,response,attrmnt,appfields,blankField);
      doRetrieval(request,response,attrmnt,appfields,blankField);
    }
    else  if (action!=null &&  workWith==1) {
      // For an action on a combined page, the grid state stored by an earlier request is used
      // instead of the one just built. When checkRefreshList finds none, this branch renders
      // nothing and control goes straight to cleanup.
      PageAttrGrid refreshAttrmnt = checkRefreshList(request,response);
      if (refreshAttrmnt!=null) {
        // initMnt and MUtil.getRequests are run again on the stored state so it picks up this
        // request's values before maintenance acts on it; retrieval then uses the stored state's
        // own field list, while maintenance gets the freshly built one.
        initMnt(request,refreshAttrmnt);
        MUtil.getRequests(request,refreshAttrmnt);
        doMaintainer(request,response,refreshAttrmnt,appfields,blankField);
        doRetrieval(request,response,refreshAttrmnt,refreshAttrmnt.getAppfieldsData(),blankField);
      }
    }
    else {
      doMaintainer(request,response,attrmnt,appfields,blankField);
    }

    // Reached only by the paths that did not return early above; the refresh, message and datasync
    // exits skip it.
    cleanup(request,response);

    log.info("  -----> "+_library+"/"+_appName+" ends.");
  }

  //----------------------------------
  @Override
  protected void doRetrieval(HttpServletRequest request,HttpServletResponse response,PageAttrGrid attrmnt,List<AppField> appfields,FieldMnt field0) throws ServletException, IOException {
    // Delegates unchanged to the inherited retrieval; kept as an override point where a subclass
    // can add steps before or after the list is produced.
    super.doRetrieval( request,response, attrmnt,appfields,field0);
  }

  //----------------------------------
  @Override
  protected void doMaintainer(HttpServletRequest request,HttpServletResponse response,PageAttrGrid attrmnt,List<AppField> appfields,FieldMnt field0) throws ServletException, IOException {
    // Delegates unchanged to the inherited maintenance flow, which is where beforeAction,
    // afterAction and the edit-form hooks of this class come into play.
    super.doMaintainer(  request, response,attrmnt,appfields, field0);
  }

  /**
   * Return user skeleton html.
   */
  @Override
  protected String skeletonMnt(PageAttrGrid attr) {
    // The template name is the app name followed by m.html; with _appName M01000 this gives
    // M01000m.html, whatever the grid attributes hold.
    String userSkeleton;

    userSkeleton = _appName + "m.html";
    return userSkeleton;
  }

  /**
   * Interface-screen values go into dataMap first and the inherited setVariables runs after, so if
   * the superclass writes one of the same keys its value is the one that remains.
   */
  @Override
  protected void setVariables(HttpServletRequest request,HttpServletResponse response,Map<String, Object> dataMap,List<AppField> appfields, PageAttr attr, SqlStatement sqlstmt) {
    addVariablesToInterfaceScreen( request, dataMap);
    super.setVariables(request,response,dataMap, appfields, attr, sqlstmt);
  }

  //----------------------------------
  @Override
  protected void setVariables(HttpServletRequest request,HttpServletResponse response,Map<String, Object> dataMap) {
    // Same ordering as the overload above, for the variant without field list, page attributes or
    // SQL statement.
    addVariablesToInterfaceScreen( request, dataMap);
    super.setVariables(request,response,dataMap);
  }

  //----------------------------------
  private void addVariablesToInterfaceScreen(HttpServletRequest request,Map<String, Object> dataMap) {
    // Fills page variables shared by both setVariables overloads. The application context is
    // mrcjava unless CloudUtil reports a cloud setup, in which case it is the session attribute
    // keymrcdct in lower case; example: a session value of ABC gives abc. The cloud branch calls
    // toLowerCase on the attribute directly, so it expects that attribute to be present in the
    // session.
    HttpSession ses = request.getSession();
      ConditionalNav navObj = new ConditionalNav();
      String appContext = "mrcjava";
      if (CloudUtil.isCloud()) {
        appContext = (String)ses.getAttribute("keymrcdct");
        appContext = appContext.toLowerCase();
      }
      // ConditionalNav is configured with the same setting value it is given in setNavobj, and
      // writes its navigation entries into dataMap before the fixed keys below are added.
      navObj.setCurrentSettings(2);
      navObj.setNavobj(dataMap, request,2,null);
      dataMap.put("app_context", appContext);
      dataMap.put("qtype","I");
      dataMap.put("_appNumber",""+_appNumber);
      dataMap.put("qtypeDesc","Retrieval");
      dataMap.put("editApp","MRC900");
      dataMap.put("deleteApp",_appName);
  }

  /**
   * This function is called by doRetrieval.
   *
   * @param request HttpServletRequest
   * @param appfields fields data and formatting information.
   */
  protected void doSTRADVSCH( HttpServletRequest request,List<AppField> appfields ) {
  }

  //--------------------------------------------------------------------
  /*
   *  Edit form validation events...(execute these in editFormApp)
   */

  /**
   * ** Overridable **
   * Execute when user form input is invoked for an app.
   * @param request HttpServletRequest
   * @param response HttpServletResponse
   * @param row
   * @param attrmnt
   * @param inputs
   */
  protected void editFormApp( HttpServletRequest request,HttpServletResponse response,FieldMnt row,PageAttrGrid attrmnt, String inputs) {
    // Empty hook: returns without checking anything, so form input passes through unchanged unless
    // a subclass overrides it and sets its own errors.
    return;
  }

  /**
   * ** Overridable **
   * Called by editFormApp.
   *
   * @param request HttpServletRequest
   * @param response HttpServletResponse
   * @param row
   * @param attrmnt
   */
  protected void editFormAppAdd(HttpServletRequest request,HttpServletResponse response,FieldMnt row,PageAttrGrid attrmnt, String inputs) {
    // Empty add-mode hook; returning leaves the row and the grid's error state untouched.
    return;
  }

  /**
   * ** Overridable **
   * Called by editFormApp.
   *
   * @param request HttpServletRequest
   * @param response HttpServletResponse
   * @param row
   * @param attrmnt
   */
  protected void editFormAppUpd(HttpServletRequest request,HttpServletResponse response,FieldMnt row,PageAttrGrid attrmnt, String inputs) {
    // Empty update-mode hook; like the add hook, it changes neither the row nor the error state.
    return;
  }

  /**
   * ** Overridable **
   * Called by editFormApp.
   *
   * @param request HttpServletRequest
   * @param response HttpServletResponse
   * @param row
   * @param attrmnt
   */
  protected void editFormAppDel(HttpServletRequest request,HttpServletResponse response,FieldMnt row,PageAttrGrid attrmnt, String inputs) {
    // Empty delete-mode hook; deletion side effects for this app run in afterAction instead, after
    // the delete itself.
    return;
  }

  //-------------------------------------------------------------------
  /**
   * ** Overridable **
   * Run Maintainer init as an **action** event.
   *
   * @param request HttpServletRequest
   * @param response HttpServletResponse
   * @param attrmnt PageAttrGrid
   * **/
  protected void initAction(HttpServletRequest request,HttpServletResponse response,PageAttrGrid attrmnt) {
    // Empty init hook for the action event; returning does nothing, so the maintenance flow
    // continues with its own defaults.
    return;
  }

  /**
   * ** Overridable **
   * Run Before Action.
   *
   * @param request HttpServletRequest
   * @param response HttpServletResponse
   * @param attrmnt PageAttrGrid.
   */
  protected boolean beforeAction(HttpServletRequest request,HttpServletResponse response,PageAttrGrid attrmnt) {
    // Record-level security is checked for the submitted records, and a refusal shows up as
    // hasFormError, which makes this return false and stops the action. Because the flag is read
    // after the check, a form error already set earlier in the request stops the action as well;
    // null records skip the check, leaving only such an earlier error to decide.
    List<FieldMnt> records = attrmnt.getRecords();
    checkRecordSecurity(attrmnt,records,request,response);
    if (attrmnt.hasFormError) {
      return false;
    }
    return true;
  }

  /**
   * ** Overridable **
   * Run After Action.
   *
   * @param request HttpServletRequest
   * @param response HttpServletResponse.
   * @param attrmnt PageAttrGrid.
   */
  @SuppressWarnings("unused")
  protected void afterAction(HttpServletRequest request,HttpServletResponse response,PageAttrGrid attrmnt) {
    // actionMode gives the mode letter of the current action; only D triggers the extra cleanup,
    // which runs after the inherited delete so each record's key values are still present on the
    // row beans when the app and history are removed.
    String dftMode = actionMode(attrmnt);
    List<FieldMnt> records = attrmnt.getRecords();
    if (dftMode.equals("D")) {
      // ** Delete history when deleting app
      deleteAppAndHistory(attrmnt,records,request,response);
    }
    // checkFormRedirect receives the response and grid state for any redirect the form defines;
    // when it returns a URL the method ends, and since no step follows, both outcomes leave the
    // method at the same point.
    String url = MUtil.checkFormRedirect(response,attrmnt);
    if (url!=null) {
      return;
    }
  }

  /**
   * Empty calculation-object hook; the grid and field list come out as they went in.
   */
  protected void doCALCOBJ(HttpServletRequest request,PageAttrGrid attrmnt,List<AppField> appfields ) {
  }

  /**
   * Empty read-record hook; leaves the grid and fields untouched.
   */
  protected void doREADRECRD(HttpServletRequest request,PageAttrGrid attrmnt,List<AppField> appfields ) {
  }

  /*
   * The security condition returned for the current user is incorporated into the SQL select statement.
   */
  protected void doADVRECSEC( HttpServletRequest request,HttpServletResponse response, SqlStatement sqlstmt,PageAttrGrid attrmnt ) {
    // Builds the record-level filter for the grid query. The condition text comes back from
    // GARTANIA.I00008s, and ChangeForAdvLvlSec merges it into sqlstmt keyed on the CALCULA001 column.
    List<AppField> appfields = attrmnt.getAppfields();
    // Builder picked by the configured database type; it receives the merged condition through
    // clientSql at the end of this method.
    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
    String requestFull = "GARTANIA.I00008s";

    int dataType = 1;
    // trim() on a literal returns the same text; securityCol names the calculated column the
    // fetched condition is tied to.
    String securityCol = "CALCULA001".trim();
    // The login user is wrapped in single quotes so it becomes an SQL string literal in the
    // calculation; example: USER1 becomes 'USER1'. The URL below uses the same user without
    // quotes.
    String currentUser = "'"+ this.getVisitor(request).getLoginUser()+"'";
    // Only the first field named CALCULA001 is changed, and only its first calc element, whose
    // expression is overwritten; the loop stops at that match. With no such field nothing is
    // replaced and the condition is still fetched and merged.
    for (Object obj : appfields) {
      AppField appField = (AppField)obj;
      if (appField.name.equals("CALCULA001")) {
        // replace the calculation expression with the current user
        CalcElement calcEl = appField.calcElements.get(0);
        calcEl.setCalcExpr(currentUser);
        break;
      }//if
    }//for
    // Example: user USER1 gives "GARTANIA.I00008s?reqtype=2&mrcuser=USER1&datatype=1". This call uses
    // reqtype 2 and a fixed datatype of 1, while checkRecordSecurity uses reqtype 9 and the
    // field's own data type.
    requestFull += "?reqtype=2&mrcuser="+this.getVisitor(request).getLoginUser()+"&datatype="+dataType;
    // The text returned by Utils.importForUrl for this URL is taken as the condition as it stands;
    // no check is made on it before it is handed to ChangeForAdvLvlSec.
    String condition = Utils.importForUrl( request,response, requestFull);
    sqlbuilder.clientSql(new ChangeForAdvLvlSec(appfields,attrmnt.getAttr(), sqlstmt, condition,securityCol));
  }

  /**
   * Scan and process fields of RET record for output to a web page.
   * With request parameter mobiledata set, the rows are written as JSON.
   *
   * @param request    HttpServletRequest
   * @param sqlstmtCopy  SQL statement.
   * @param dspsql  SQL for display.
   */
  @Override
  protected void outputRet(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt,List<AppField> appfields, SqlStatement sqlstmtCopy,
      String dspsql,Map<String, Object> pageDataMap) throws IOException,ServletException {

    // mobiledata of 0, or a missing parameter, keeps the inherited page output; any other number
    // writes JSON instead and the HTML path is not run.
    int dodata = Util.getRequestParam(request, "mobiledata", 0);
    if (dodata==0) {
      super.outputRet(request,response,attrmnt,appfields,sqlstmtCopy,dspsql, pageDataMap);
    }
    else {
      // table_rows must hold the row list the inherited code put into pageDataMap; size() is
      // called on it below, so a missing list would fail there.
      List<FieldMnt> rows = (List<FieldMnt>)pageDataMap.get("table_rows");
      Map<String,Object> mymap = new HashMap<String,Object>();
      MobileModel mm = getMobileModel();
      // A plain Object under page is serialized by Gson as an empty JSON object, {}.
      Object obj = new Object();
      mymap.put("table_rows", rows);
      mymap.put("page", obj);
      mymap.put("mobile_menuurl", "GARTANIA.mrcMenu");
      mymap.put("model",mm);
      // row is always present in the JSON: the first row when there is at least one, otherwise an
      // empty string. Example: three rows give row equal to the first element of table_rows; no
      // rows give row as "".
      if (rows.size()>0) {
        mymap.put("row", (FieldMnt)rows.get(0));
      }
      else {
        mymap.put("row", "");
      }
      // serializeNulls keeps null properties in the JSON as null instead of dropping them, so the
      // client sees every field of every row, including a LSTACTDT_o that was never set.
      Gson gson = new GsonBuilder().serializeNulls().create();
      String json = gson.toJson(mymap);

      // The body is written in one print and the writer is closed, which ends the response;
      // nothing can be added to it afterwards.
      response.setContentType("text/json");
      PrintWriter writer = response.getWriter();
      writer.print(json);
      writer.close();
    }
  }

  /**
   * Describes the grid to a mobile client: fields and fieldTypes are parallel arrays of eleven
   * entries each, so the type at index i belongs to the field at index i, and adding a field means
   * adding its type at the same position. RETRN is the only key and the sort is RETRN ascending;
   * autoseq is the text false, not a boolean.
   */
  public MobileModel getMobileModel() {
    MobileModel mm = new MobileModel();
    String[] fields = new String[]{"RETRN","RETDS","PRCRT","TIMESR","LASTRUN","CSAPPD","PROFL","CSAT#R","QTYPEC","RPTNAM","CALCULA001"};
    String[] fieldTypes = new String[]{"NUMERIC","TEXT","TEXT","NUMERIC","NUMERIC","TEXT","TEXT","NUMERIC","TEXT","TEXT","TEXT"};
    String[] keys = new String[]{"RETRN"};
    String[] sort = new String[]{"RETRN ASC"};
    String autoseq = "false";
    mm.setModel("GARTANIA_M01000s");
    mm.setFields(fields);
    mm.setFieldTypes(fieldTypes);
    mm.setKeys(keys);
    mm.setSort(sort);
    mm.setAutoseq(autoseq);
    return mm;
  }

  /**
   * Sets the identity used in log lines, template names and session keys. With _library GARTANIA
   * and _appName M01000, seskeyAttr becomes ConstMnt.SES_RECORDS_PRX followed by
   * attrGARTANIAM01000, and the grid statement key becomes grid_sqlstmtGARTANIAM01000, so renaming
   * the app also changes which session entries are read.
   */
  @Override
  public void initApplicationAttributes() {
    _appName = "M01000";
    _appNumber = 1000;
    _library = "GARTANIA";
    _tplDescr = "Display and Maintain Rows";

    // Query rows are turned into Field beans through Mapper, which reads columns by position.
    _query = new DbQuery(new Mapper());

    seskeyAttr = ConstMnt.SES_RECORDS_PRX+"attr"+_library+_appName;
    sessionKeyForGridStmt = "grid_sqlstmt"+_library+_appName;

    // Lists *AFTERDLT and *ADVRECSEC as this app's object locations; the log line in
    // deleteAppAndHistory names *AFTERDLT as the point where the delete and history removal run.
    _objectLocations = new ArrayList<String>();
    _objectLocations.add("*AFTERDLT");
    _objectLocations.add("*ADVRECSEC");
  }

  /**
   * Helper method to apply the requests to appfields.  Sub-classes may override it for additional needs.
   *
   * @param req Java servlet request.
   * @param res Java servlet response.
   * @param attr  Record format info.
   * @return appfields
   */
  List<AppField> applyRequestsToAppfields(HttpServletRequest req,HttpServletResponse res,Page attr) {
    // Each call builds a fresh field list through attr.appFields(), which also replaces
    // attr.fieldsMnt; setFieldsAttr then applies request-based attributes to those fields before
    // the filters are read.
    List<AppField> appfields = attr.appFields();
    setFieldsAttr(req,attr,appfields);
    //- set advanced filter from request
    attr.setRls_RETRN(getRequestParam(req,"rls_RETRN",""));
    attr.setVal_RETRN(getRequestParam(req,"val_RETRN",""));
    attr.setRls_RETDS(getRequestParam(req,"rls_RETDS",""));
    attr.setVal_RETDS(getRequestParam(req,"val_RETDS",""));
    attr.setRls_PRCRT(getRequestParam(req,"rls_PRCRT",""));
    attr.setVal_PRCRT(getRequestParam(req,"val_PRCRT",""));
    attr.setRls_TIMESR(getRequestParam(req,"rls_TIMESR",""));
    attr.setVal_TIMESR(getRequestParam(req,"val_TIMESR",""));
    attr.setRls_LASTRUN(getRequestParam(req,"rls_LASTRUN",""));
    attr.setVal_LASTRUN(getRequestParam(req,"val_LASTRUN",""));
    attr.setRls_CSAPPD(getRequestParam(req,"rls_CSAPPD",""));
    attr.setVal_CSAPPD(getRequestParam(req,"val_CSAPPD",""));
    attr.setRls_PROFL(getRequestParam(req,"rls_PROFL",""));
    attr.setVal_PROFL(getRequestParam(req,"val_PROFL",""));
    attr.setRls_CSATP_R(getRequestParam(req,"rls_CSAT#R",""));
    attr.setVal_CSATP_R(getRequestParam(req,"val_CSAT#R",""));
    attr.setRls_QTYPEC(getRequestParam(req,"rls_QTYPEC",""));
    attr.setVal_QTYPEC(getRequestParam(req,"val_QTYPEC",""));
    attr.setRls_RPTNAM(getRequestParam(req,"rls_RPTNAM",""));
    attr.setVal_RPTNAM(getRequestParam(req,"val_RPTNAM",""));
    attr.setRls_CALCULA001(getRequestParam(req,"rls_CALCULA001",""));
    attr.setVal_CALCULA001(getRequestParam(req,"val_CALCULA001",""));
    attr.setRls_QTYPE(getRequestParam(req,"rls_QTYPE",""));
    attr.setVal_QTYPE(getRequestParam(req,"val_QTYPE",""));
    attr.setRls_APPNUM(getRequestParam(req,"rls_APPNUM",""));
    attr.setVal_APPNUM(getRequestParam(req,"val_APPNUM",""));
    attr.setRls_LSTACT(getRequestParam(req,"rls_LSTACT",""));
    attr.setVal_LSTACT(getRequestParam(req,"val_LSTACT",""));
    attr.setRls_LSTACTDT(getRequestParam(req,"rls_LSTACTDT",""));
    attr.setVal_LSTACTDT(getRequestParam(req,"val_LSTACTDT",""));
    attr.setRls_LSTACTUSR(getRequestParam(req,"rls_LSTACTUSR",""));
    attr.setVal_LSTACTUSR(getRequestParam(req,"val_LSTACTUSR",""));
    //---
    attr.setAdvSearchValues(appfields);

    // Every field's value is replaced by the request parameter of the same name, or by null when
    // that parameter is absent, so no value set earlier survives this loop.
    Iterator<AppField> iter = appfields.iterator();
    while (iter.hasNext()) {
      AppField fld = iter.next();
      fld.value =  getRequestParam( req, fld.name, null );
    }
    return appfields;
  }

  /**
   * Run calculations.
   * @param req  Java servlet request object
   * @param rows  rows read from db file.
   * @param appfields  List
   */
  @SuppressWarnings("unused")
  protected void doCalculation( HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {
  }

  /**
   * Set System Value in sqlobj, example: MRCQTYPE... etc.
   */
  protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
    // Puts system values for the calculated fields into the SQL statement object, using the
    // current field list.
    CalcSystemValue.setCalcInSqlObj( appfields, sqlstmt );
  }

  /**
   * Format result - includes number, currency, time, date, etc.
   *
   * @param rows List
   * @param appfields List
   */
  protected void formatResult( List<FieldMnt> rows, List<AppField> appfields ) {
    // Rebuilds each row's display strings from its raw _o values, using the format settings found
    // under the field name in appfields, then trims trailing blanks. Rows must be Field instances,
    // as the cast requires, and the list must not be null.
    FormatNumber fmt = new NumberFormat();
    //- retrieve record format and format values before setup to send to web.
    Iterator<FieldMnt> iter = rows.iterator();
    while( iter.hasNext() ) {
      // The cast ties this method to rows produced by Mapper or built as Field; any other FieldMnt
      // subclass would fail here.
      Field row = (Field)iter.next();
      row.setRETRN(MntUtil.trimRight(fmt.format(row.getRETRN_o(),"RETRN", appfields)));
      row.setRETDS(MntUtil.trimRight(fmt.format(row.getRETDS_o(),"RETDS", appfields)));
      row.setPRCRT(MntUtil.trimRight(fmt.format(row.getPRCRT_o(),"PRCRT", appfields)));
      row.setTIMESR(MntUtil.trimRight(fmt.format(row.getTIMESR_o(),"TIMESR", appfields)));
      row.setLASTRUN(MntUtil.trimRight(fmt.format(row.getLASTRUN_o(),"LASTRUN", appfields)));
      row.setCSAPPD(MntUtil.trimRight(fmt.format(row.getCSAPPD_o(),"CSAPPD", appfields)));
      row.setPROFL(MntUtil.trimRight(fmt.format(row.getPROFL_o(),"PROFL", appfields)));
      // The CSATP_R value is formatted under the name CSAT#R, which is how it appears in
      // appfields.
      row.setCSATP_R(MntUtil.trimRight(fmt.format(row.getCSATP_R_o(),"CSAT#R", appfields)));
      row.setQTYPEC(MntUtil.trimRight(fmt.format(row.getQTYPEC_o(),"QTYPEC", appfields)));
      row.setRPTNAM(MntUtil.trimRight(fmt.format(row.getRPTNAM_o(),"RPTNAM", appfields)));
      row.setCALCULA001(MntUtil.trimRight(fmt.format(row.getCALCULA001_o(),"CALCULA001", appfields)));
      row.setQTYPE(MntUtil.trimRight(fmt.format(row.getQTYPE_o(),"QTYPE", appfields)));
      row.setAPPNUM(MntUtil.trimRight(fmt.format(row.getAPPNUM_o(),"APPNUM", appfields)));
      row.setLSTACT(MntUtil.trimRight(fmt.format(row.getLSTACT_o(),"LSTACT", appfields)));
      // LSTACTDT_o can be null when the column was null, since Mapper does not pass the timestamp
      // through checkNull.
      row.setLSTACTDT(MntUtil.trimRight(fmt.format(row.getLSTACTDT_o(),"LSTACTDT", appfields)));
      row.setLSTACTUSR(MntUtil.trimRight(fmt.format(row.getLSTACTUSR_o(),"LSTACTUSR", appfields)));
    } //while
  }

  /**
   * Get the database result set value by field name.
   *
   * @param name Name of Columnn
   * @param row Object row from result set
   * @return Value of row.
   */
  String fieldValue(String name,Field row) {
    // Maps a field name to the row's display string; names match exactly and case-sensitively, and
    // only the first match is returned.
    if( name.equals("RETRN") ) { return row.getRETRN(); }
    if( name.equals("RETDS") ) { return row.getRETDS(); }
    if( name.equals("PRCRT") ) { return row.getPRCRT(); }
    if( name.equals("TIMESR") ) { return row.getTIMESR(); }
    if( name.equals("LASTRUN") ) { return row.getLASTRUN(); }
    if( name.equals("CSAPPD") ) { return row.getCSAPPD(); }
    if( name.equals("PROFL") ) { return row.getPROFL(); }
    // CSAT#R is the field name; CSATP_R is the Java property holding it.
    if( name.equals("CSAT#R") ) { return row.getCSATP_R(); }
    if( name.equals("QTYPEC") ) { return row.getQTYPEC(); }
    if( name.equals("RPTNAM") ) { return row.getRPTNAM(); }
    if( name.equals("CALCULA001") ) { return row.getCALCULA001(); }
    if( name.equals("QTYPE") ) { return row.getQTYPE(); }
    if( name.equals("APPNUM") ) { return row.getAPPNUM(); }
    if( name.equals("LSTACT") ) { return row.getLSTACT(); }
    if( name.equals("LSTACTDT") ) { return row.getLSTACTDT(); }
    if( name.equals("LSTACTUSR") ) { return row.getLSTACTUSR(); }

    // Unknown names are logged and give empty text, unlike Field.fldValue, which gives the text
    // Not found for the same case.
    log.info("no such fld: "+name+" in retrieval. return blank.");
    return "";
  }//fieldValue

  /**
   * Delete app and history file.
   *
   * @param attrmnt PageAttrGrid.
   * @param records records being deleted.
   * @param request HttpServletRequest
   * @param response HttpServletResponse.
   */
  @SuppressWarnings("resource")
  private boolean deleteAppAndHistory( PageAttrGrid attrmnt,List<FieldMnt> records,HttpServletRequest request,HttpServletResponse response ) {
    // The method returns true on every path; failures for a row are only logged, and null records
    // mean there is nothing to delete.
    boolean result = true;
    if (records==null) { return result; }

    String[] srcNames;
    String[] paramNames;
    String[] paramValues;
    // The arrays are reused for every record and overwritten at the start of each pass.
    // paramValues is what both delete calls receive, in a fixed order: index 0 from QTYPEC, 1 from
    // RETRN, 2 from RPTNAM.
    srcNames = new String[3];
    paramNames = new String[3];
    paramValues = new String[3];
    DeleteApp deleteApp = new DeleteApp();

    // Each record gets its own connection, opened and released inside the loop, so an error on one
    // row is logged and the next row is still processed.
    int n = records.size();
    for( int i = 0; i<n; i++ ) {
      Field field = (Field)records.get(i);
      srcNames[0] = "QTYPEC";
      paramNames[0] = "QTYPE";
      // String concatenation turns a null field value into the text null, so paramValues never
      // holds a null reference.
      paramValues[0] = ""+field.fldValue("QTYPEC");
      srcNames[1] = "RETRN";
      paramNames[1] = "RETRN";
      paramValues[1] = ""+field.fldValue("RETRN");
      srcNames[2] = "RPTNAM";
      paramNames[2] = "PGMNAM";
      paramValues[2] = ""+field.fldValue("RPTNAM");
      Connection aConnection = null;
      GARTANIABaseServlet serv = new GARTANIABaseServlet();
      Visitor visitor = this.getVisitor(request);
      try {
        // In embedded mode the connection comes from a new GARTANIABaseServlet and must be
        // returned through its disconnect; otherwise it comes from the session data source and is
        // closed directly. The finally block mirrors this choice.
        if (Embedded.isEmbedded()) {
          aConnection = serv.getConn(request, " ");
        }
        else {
          aConnection = MrcConnection.getConnection(visitor.getSessionDs());
        }
        // The app is deleted first and its history afterwards, on the same connection; if the
        // delete throws, the history call for that row is skipped and only the logged error
        // remains.
        deleteApp.delete(this.getServletContext(),request,aConnection,paramValues);
        HttpSession session = request.getSession();
        String schema = visitor.getSessionLib();
        // The history table name is the qualified library returned by Application.qualifiedLIB2
        // followed directly by MRCDCTHST, so any separator between the two must come from that
        // call.
        String dct = Application.qualifiedLIB2(schema,request);
        dct += "MRCDCTHST";
        String user = visitor.getUser();
        // History is matched by the QTYPEC and RETRN values only; the RPTNAM value at index 2 is
        // used by the app delete alone.
        MRCDCTHST.deleteHistoryRecord(paramValues[0],paramValues[1],aConnection,user, dct,session,request);
        log.info("called deleteApp and delete history at: *AFTERDLT.");
      }
      catch(Exception ex) {
        log.error(ex);
      }
      finally {
        // Release errors are printed but not rethrown, so the loop continues with the next record.
        if (aConnection != null) {
          try {
            if (Embedded.isEmbedded()) {
              serv.disconnect(aConnection,request);
            }
            else {
              aConnection.close();
            }
          }
          catch( Exception ex ) { ex.printStackTrace(); }
        }
      }
      // The values sent to the delete are written back into both the display and raw fields of the
      // row; setValue_o converts the RETRN text to a number through MUtil.stringToNumber, so a
      // null value turned into the text null ends up there as well.
      field.setValue("QTYPEC",paramValues[0]); field.setValue_o("QTYPEC",paramValues[0]);
      field.setValue("RETRN",paramValues[1]); field.setValue_o("RETRN",paramValues[1]);
      field.setValue("RPTNAM",paramValues[2]); field.setValue_o("RPTNAM",paramValues[2]);
    }
    return result;
  }

  /**
   * Check record level security of the current user; sets a form error when not authorized.
   *
   * @param attrmnt PageAttrGrid
   * @param records records of the action
   * @param request HttpServletRequest
   * @param response HttpServletResponse
   * **/
  private boolean checkRecordSecurity(PageAttrGrid attrmnt,List<FieldMnt> records,HttpServletRequest request,HttpServletResponse response ) {
    // Returns true on every path; the outcome is reported only through attrmnt.hasFormError and
    // the page message, which beforeAction reads.
    boolean result = true;
    String[] fieldNames;
    String[] fieldValues;

    fieldNames = new String[1];
    fieldValues = new String[1];

    String user = getVisitor(request).getLoginUser();
    String urlStr = "GARTANIA.I00008s";
    // The separator is & when urlStr already holds a query string and ? otherwise; for the fixed
    // value here it is ?.
    String urlparm =  urlStr.indexOf("?")>0  ? "&" :"?";
    String dftMode = actionMode(attrmnt);

    // Null records mean no check, no request to I00008s and no error; the user and mode are read
    // before this test either way.
    if (records==null) {
      return result;
    }
    fieldNames[0] = "CALCULA001";
    // fld comes from the grid's field list and fld.datatype is read below, so CALCULA001 must be
    // in that list.
    AppField fld = AppField.appFieldFromList(fieldNames[0],attrmnt.getAppfields());
    fieldValues[0] = user;
    // A null login user, or one containing "NOT ", goes into the URL as the text null, while
    // fieldValues[0] keeps the original user for the check below. Example: user USER1 gives
    // "GARTANIA.I00008s?reqtype=9&mrcuser=USER1&datatype=" followed by the data type of CALCULA001.
    user = (user!=null && user.indexOf("NOT ")<0) ? user : "null";
    urlStr += urlparm+"reqtype="+9+"&mrcuser="+user+"&datatype="+fld.datatype;
    String condStr = Utils.importForUrl( request,response, urlStr);
    // CheckRecLvlSec.check decides from the fetched condition text, the login user as it was
    // before the URL rewrite, and the data type of CALCULA001.
    boolean ok = CheckRecLvlSec.check( condStr, fieldValues[0],fld.datatype );
    // A refusal marks the whole form as in error. The message key follows the mode: U and D have
    // their own keys, any other mode uses the add key. The quoted default text is used when the
    // key has no message.
    if (!ok) {
      attrmnt.hasFormError = true;
      String msgkey = "not-authorized-to-add";  //work-with = add
      if (dftMode.equals("U")) {
        msgkey = "not-authorized-to-update";  //work-with = update
      }
      else if (dftMode.equals("D")) {
        msgkey = "not-authorized-to-delete";  //work-with = delete
      }
      String msg = attrmnt.mrcMsg.getMsg(msgkey, "Not authorized to this record.", null);
      attrmnt.getAttr().setMessage(msg);
    }
    return result;
  }

  // -------- ResultMapper subclass
  class Mapper extends ResultMapper {

    private static final long serialVersionUID = 1L;

    /**
     * Columns are read by position 1 to 16, so the select list must keep this order, RETRN first
     * and LSTACTUSR last. Every value except the timestamp in column 15 goes through
     * mntutil.checkNull; LSTACTDT_o can therefore stay null.
     */
    @Override
    public Object mapRow(ResultSet rs,int index) throws SQLException {
      // A new Field per row; only the raw _o values are set here, and the display strings stay
      // empty until formatResult fills them.
      Field row = new Field();

      row.setRETRN_o(mntutil.checkNull(rs.getBigDecimal(1)));
      row.setRETDS_o(mntutil.checkNull(rs.getString(2)));
      row.setPRCRT_o(mntutil.checkNull(rs.getString(3)));
      row.setTIMESR_o(mntutil.checkNull(rs.getBigDecimal(4)));
      row.setLASTRUN_o(mntutil.checkNull(rs.getBigDecimal(5)));
      row.setCSAPPD_o(mntutil.checkNull(rs.getString(6)));
      row.setPROFL_o(mntutil.checkNull(rs.getString(7)));
      row.setCSATP_R_o(mntutil.checkNull(rs.getBigDecimal(8)));
      row.setQTYPEC_o(mntutil.checkNull(rs.getString(9)));
      row.setRPTNAM_o(mntutil.checkNull(rs.getString(10)));
      row.setCALCULA001_o(mntutil.checkNull(rs.getString(11)));
      row.setQTYPE_o(mntutil.checkNull(rs.getString(12)));
      row.setAPPNUM_o(mntutil.checkNull(rs.getBigDecimal(13)));
      row.setLSTACT_o(mntutil.checkNull(rs.getString(14)));
      row.setLSTACTDT_o(rs.getTimestamp(15));
      row.setLSTACTUSR_o(mntutil.checkNull(rs.getString(16)));
      return row;
    }
  } //Mapper


  //---- Page attributes subclass
  public class Page extends PageAttr {

    private static final long serialVersionUID = 1L;
    /* one set of [sel,val] for each field */
    private String rls_RETRN = "";
    private String val_RETRN = "";
    private String rls_RETDS = "";
    private String val_RETDS = "";
    private String rls_PRCRT = "";
    private String val_PRCRT = "";
    private String rls_TIMESR = "";
    private String val_TIMESR = "";
    private String rls_LASTRUN = "";
    private String val_LASTRUN = "";
    private String rls_CSAPPD = "";
    private String val_CSAPPD = "";
    private String rls_PROFL = "";
    private String val_PROFL = "";
    private String rls_CSATP_R = "";
    private String val_CSATP_R = "";
    private String rls_QTYPEC = "";
    private String val_QTYPEC = "";
    private String rls_RPTNAM = "";
    private String val_RPTNAM = "";
    private String rls_CALCULA001 = "";
    private String val_CALCULA001 = "";
    private String rls_QTYPE = "";
    private String val_QTYPE = "";
    private String rls_APPNUM = "";
    private String val_APPNUM = "";
    private String rls_LSTACT = "";
    private String val_LSTACT = "";
    private String rls_LSTACTDT = "";
    private String val_LSTACTDT = "";
    private String rls_LSTACTUSR = "";
    private String val_LSTACTUSR = "";
    //self-defined attributes
    private List<AppFieldMnt> fieldsMnt;

    /**
     * The constructor calls setFiles, so the file and join lists exist as soon as a Page does;
     * setFiles reads _appConfigGrid of the enclosing servlet, which must already be set when a
     * Page is created.
     */
    public Page() {
      super();
      setFiles();
    }

    /**
     * Passes each rls/val pair to setSearchValue under its field name; CSAT#R uses the CSATP_R
     * pair. Fields without a pair here, such as LIB, get no search values.
     */
    public void setAdvSearchValues(List<AppField> fields) {
      setSearchValue(fields,"RETRN", rls_RETRN,val_RETRN);
      setSearchValue(fields,"RETDS", rls_RETDS,val_RETDS);
      setSearchValue(fields,"PRCRT", rls_PRCRT,val_PRCRT);
      setSearchValue(fields,"TIMESR", rls_TIMESR,val_TIMESR);
      setSearchValue(fields,"LASTRUN", rls_LASTRUN,val_LASTRUN);
      setSearchValue(fields,"CSAPPD", rls_CSAPPD,val_CSAPPD);
      setSearchValue(fields,"PROFL", rls_PROFL,val_PROFL);
      setSearchValue(fields,"CSAT#R", rls_CSATP_R,val_CSATP_R);
      setSearchValue(fields,"QTYPEC", rls_QTYPEC,val_QTYPEC);
      setSearchValue(fields,"RPTNAM", rls_RPTNAM,val_RPTNAM);
      setSearchValue(fields,"QTYPE", rls_QTYPE,val_QTYPE);
      setSearchValue(fields,"APPNUM", rls_APPNUM,val_APPNUM);
      setSearchValue(fields,"LSTACT", rls_LSTACT,val_LSTACT);
      setSearchValue(fields,"LSTACTDT", rls_LSTACTDT,val_LSTACTDT);
      setSearchValue(fields,"LSTACTUSR", rls_LSTACTUSR,val_LSTACTUSR);
      setSearchValue(fields,"CALCULA001", rls_CALCULA001,val_CALCULA001);
    }

    /**
     * Plain accessors; the request parameters rls_X and val_X reach the matching property through
     * applyRequestsToAppfields, and the CSAT#R pair lands in the CSATP_R properties.
     */
    public String getRls_RETRN() { return rls_RETRN; }
    public void setRls_RETRN(String rls) { rls_RETRN = rls; }

    public String getVal_RETRN() { return val_RETRN; }
    public void setVal_RETRN(String val) { val_RETRN = val; }

    public String getRls_RETDS() { return rls_RETDS; }
    public void setRls_RETDS(String rls) { rls_RETDS = rls; }

    public String getVal_RETDS() { return val_RETDS; }
    public void setVal_RETDS(String val) { val_RETDS = val; }

    public String getRls_PRCRT() { return rls_PRCRT; }
    public void setRls_PRCRT(String rls) { rls_PRCRT = rls; }

    public String getVal_PRCRT() { return val_PRCRT; }
    public void setVal_PRCRT(String val) { val_PRCRT = val; }

    public String getRls_TIMESR() { return rls_TIMESR; }
    public void setRls_TIMESR(String rls) { rls_TIMESR = rls; }

    public String getVal_TIMESR() { return val_TIMESR; }
    public void setVal_TIMESR(String val) { val_TIMESR = val; }

    public String getRls_LASTRUN() { return rls_LASTRUN; }
    public void setRls_LASTRUN(String rls) { rls_LASTRUN = rls; }

    public String getVal_LASTRUN() { return val_LASTRUN; }
    public void setVal_LASTRUN(String val) { val_LASTRUN = val; }

    public String getRls_CSAPPD() { return rls_CSAPPD; }
    public void setRls_CSAPPD(String rls) { rls_CSAPPD = rls; }

    public String getVal_CSAPPD() { return val_CSAPPD; }
    public void setVal_CSAPPD(String val) { val_CSAPPD = val; }

    public String getRls_PROFL() { return rls_PROFL; }
    public void setRls_PROFL(String rls) { rls_PROFL = rls; }

    public String getVal_PROFL() { return val_PROFL; }
    public void setVal_PROFL(String val) { val_PROFL = val; }

    public String getRls_CSATP_R() { return rls_CSATP_R; }
    public void setRls_CSATP_R(String rls) { rls_CSATP_R = rls; }

    public String getVal_CSATP_R() { return val_CSATP_R; }
    public void setVal_CSATP_R(String val) { val_CSATP_R = val; }

    public String getRls_QTYPEC() { return rls_QTYPEC; }
    public void setRls_QTYPEC(String rls) { rls_QTYPEC = rls; }

    public String getVal_QTYPEC() { return val_QTYPEC; }
    public void setVal_QTYPEC(String val) { val_QTYPEC = val; }

    public String getRls_RPTNAM() { return rls_RPTNAM; }
    public void setRls_RPTNAM(String rls) { rls_RPTNAM = rls; }

    public String getVal_RPTNAM() { return val_RPTNAM; }
    public void setVal_RPTNAM(String val) { val_RPTNAM = val; }

    public String getRls_CALCULA001() { return rls_CALCULA001; }
    public void setRls_CALCULA001(String rls) { rls_CALCULA001 = rls; }

    public String getVal_CALCULA001() { return val_CALCULA001; }
    public void setVal_CALCULA001(String val) { val_CALCULA001 = val; }

    public String getRls_QTYPE() { return rls_QTYPE; }
    public void setRls_QTYPE(String rls) { rls_QTYPE = rls; }

    public String getVal_QTYPE() { return val_QTYPE; }
    public void setVal_QTYPE(String val) { val_QTYPE = val; }

    public String getRls_APPNUM() { return rls_APPNUM; }
    public void setRls_APPNUM(String rls) { rls_APPNUM = rls; }

    public String getVal_APPNUM() { return val_APPNUM; }
    public void setVal_APPNUM(String val) { val_APPNUM = val; }

    public String getRls_LSTACT() { return rls_LSTACT; }
    public void setRls_LSTACT(String rls) { rls_LSTACT = rls; }

    public String getVal_LSTACT() { return val_LSTACT; }
    public void setVal_LSTACT(String val) { val_LSTACT = val; }

    public String getRls_LSTACTDT() { return rls_LSTACTDT; }
    public void setRls_LSTACTDT(String rls) { rls_LSTACTDT = rls; }

    public String getVal_LSTACTDT() { return val_LSTACTDT; }
    public void setVal_LSTACTDT(String val) { val_LSTACTDT = val; }

    public String getRls_LSTACTUSR() { return rls_LSTACTUSR; }
    public void setRls_LSTACTUSR(String rls) { rls_LSTACTUSR = rls; }

    public String getVal_LSTACTUSR() { return val_LSTACTUSR; }
    public void setVal_LSTACTUSR(String val) { val_LSTACTUSR = val; }

    /**
     * Builds the field list and, alongside it, fieldsMnt, one AppFieldMnt per AppField in the same
     * order. Each call replaces fieldsMnt with a new list, so the Page holds the maintenance list
     * of the latest call only.
     */
    public List<AppField> appFields() {
      AppField fld =null;
      AppFieldMnt fldMnt = null;

      List<AppField> fields = new ArrayList<AppField>();
      fieldsMnt = new ArrayList<AppFieldMnt>();
      // RETRN is the only field marked as a key, sorted ascending; it is also the key and sort
      // column given to the mobile model.
      fld = new AppField( "RETRN",5,"00","B"," "," ",1,"","App #","####");fldMnt =  new AppFieldMnt(fld);fld.setKey(1,"ASC",null,null);fldMnt.setMntAttr("",true,"GT","0",true,false);fields.add(fld);fieldsMnt.add(fldMnt);

      fld = new AppField( "RETDS",100,"  ","B"," "," ",1,"","Name","");fldMnt =  new AppFieldMnt(fld);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld);fieldsMnt.add(fldMnt);

      fld = new AppField( "PRCRT",10,"  ","B"," "," ",1,"","Author","");fldMnt =  new AppFieldMnt(fld);
      fldMnt.setMntAttr("",true,"","",false,false);
      fields.add(fld);fieldsMnt.add(fldMnt);

      fld = new AppField( "TIMESR",5,"00","B"," "," ",1,"","Times Run","####");fldMnt =  new AppFieldMnt(fld); fldMnt.setMntAttr("",true,"","",false,false); fields.add(fld);fieldsMnt.add(fldMnt);
      fld = new AppField( "LASTRUN",8,"00","B"," "," ",1,"","Last Run Date","###############################-##-##");fldMnt =  new AppFieldMnt(fld); fldMnt.setMntAttr("",true,"","",false,false); fields.add(fld);fieldsMnt.add(fldMnt);
      fld = new AppField( "CSAPPD",50,"  ","O"," "," ",2,"","Template","");fldMnt =  new AppFieldMnt(fld);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld);fieldsMnt.add(fldMnt);

      fld = new AppField( "PROFL",10,"  ","B"," "," ",1,"","Profile","");fldMnt =  new AppFieldMnt(fld); fldMnt.setMntAttr("",true,"","",false,false); fields.add(fld);fieldsMnt.add(fldMnt);
      fld = new AppField( "CSAT#R",3,"00","B"," "," ",1,"","CSAT#R","####");fldMnt =  new AppFieldMnt(fld); fldMnt.setMntAttr("",true,"","",false,false); fields.add(fld);fieldsMnt.add(fldMnt);

      // QTYPEC is an SQL calculation whose expression is 'I', the same letter this page sends as
      // qtype.
      fld = new AppField( "QTYPEC",1,"  ","O"," "," ",0,"","App Type I/R/S/M","");
      fldMnt =  new AppFieldMnt(fld);
      fld.setCalc(true,"sql calc","sql","Y");
      fld.setCalc("","'I'");
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld);fieldsMnt.add(fldMnt);

      // CALCULA001 holds two calc elements built from T01.[PROFL]; doADVRECSEC replaces the
      // expression of the first one with the quoted login user when the grid query is built.
      fld = new AppField( "CALCULA001",50,"  ","O"," "," ",0,"","Secure By Developer","");
      fldMnt =  new AppFieldMnt(fld);
      fld.setCalc(true,"sql calc","sql","N");
      fld.setCalc("T01.[PROFL];IB;'';;1",
                  "'ERROR - GET CURRENT USER VALUE FROM JAVA'");
      fld.setCalc("",
                  "T01.[PROFL]");
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld);fieldsMnt.add(fldMnt);

      fld = new AppField( "QTYPE",1,"  ","B"," "," ",3,"","QTYPE","");fldMnt =  new AppFieldMnt(fld);fldMnt.setMntAttr("",false,"","",false,false); fields.add(fld);fieldsMnt.add(fldMnt);
      fld = new AppField( "APPNUM",5,"00","B"," "," ",3,"","App num","####");fldMnt =  new AppFieldMnt(fld);fldMnt.setMntAttr("",false,"","0",false,false); fields.add(fld);fieldsMnt.add(fldMnt);
      fld = new AppField( "LSTACT",50,"  ","B"," "," ",3,"","LSTACT","");fldMnt =  new AppFieldMnt(fld);fldMnt.setMntAttr("",false,"","",false,false); fields.add(fld);fieldsMnt.add(fldMnt);
      fld = new AppField( "LSTACTDT",26,"  ","B","Z","yyyy-MM-dd",3,"","LSTACTDT","");fldMnt =  new AppFieldMnt(fld);fldMnt.setMntAttr("",false,"","",false,false); fields.add(fld);fieldsMnt.add(fldMnt);
      fld = new AppField( "LSTACTUSR",50,"  ","B"," "," ",3,"","LSTACTUSER","");fldMnt =  new AppFieldMnt(fld);fldMnt.setMntAttr("",false,"","",false,false); fields.add(fld);fieldsMnt.add(fldMnt);
      // LIB is in the field list but has no property in Field and no column in Mapper, so
      // Field.fldValue gives Not found for it and fieldValue gives empty text.
      fld = new AppField( "LIB",50,"  ","B"," "," ",3,"","Library","");fldMnt =  new AppFieldMnt(fld);fldMnt.setMntAttr("",false,"","",false,false); fields.add(fld);fieldsMnt.add(fldMnt);

      // Logical fields are added after all plain fields, at the end of the list.
      addLogicals(fields);
      return fields;
    }

    void setFiles() {

      // sqlFiles holds the main table at index 0 and each join table after it in order, and
      // sqlJoins[i] is the join condition for sqlFiles[i+1]. Example: index 2 is
      // MRCAPPLLIB.MRCAUDIT T03, joined on the second condition.
      String sqlFile = "GARTANIA.FENNELIN14" +" "+"T01";
      String sqlJoinType = " left outer join";
      String[] sqlJoinFile  = new String[]{"MRCAPPLLIB.FENNELIN88" +" "+"T02",
                                           "MRCAPPLLIB.MRCAUDIT" +" "+"T03"   };
      // The T03 join also compares T03.LIB with the text ${CURRLIB} as written here.
      String[] sqlJoins  = new String[]{"T01.QTYPEC=T02.CSMODL AND T01.CSAT#R=T02.CSAPP# ",
                                        "T01.QTYPEC=T03.QTYPE AND T01.RETRN=T03.APPNUM AND '${CURRLIB}'=T03.LIB"};
      String[] logicals  = new String[]{};
      String[] logicalFields  = new String[]{};
      String [][] sqlWhere = null;


      this.sqlFiles = new ArrayList<String>();
      this.sqlFiles.add(0,sqlFile);
      if (sqlJoinFile!=null) {
        for (int i=0;i<sqlJoinFile.length;i++) {
          this.sqlFiles.add((i+1),sqlJoinFile[i]);
        }
      }

      this.sqlJoinType = sqlJoinType;

      // matching_records 1 switches every join from left outer to inner, so rows without a match
      // in T02 or T03 drop out of the list; any other value keeps them with null joined columns.
      if (_appConfigGrid.matching_records==1) {
        this.sqlJoinType = " inner join";
      }

      this.sqlJoins = sqlJoins;
      // No fixed where conditions and no logical files are set, so only request filters and the
      // record-level condition limit the rows.
      this.sqlWhere= sqlWhere;
      this.logicals = logicals;
      this.logicalFields = logicalFields;
    }

  }//Page

  //------  Field subclass
  public static class Field extends FieldMnt implements Cloneable {

    private static final long serialVersionUID = 1L;
    //data fields
    private String RETRN = "";
    /**
     * Each column has three members: the display string, a message string, and the raw _o value
     * typed as read from the database (BigDecimal, String or Timestamp). Numeric raw values start
     * at zero and text ones at empty text.
     */
    private String msgRETRN = "";
    private BigDecimal RETRN_o = new BigDecimal(0);
    private String RETDS = "";
    private String msgRETDS = "";
    private String RETDS_o = "";
    private String PRCRT = "";
    private String msgPRCRT = "";
    private String PRCRT_o = "";
    private String TIMESR = "";
    private String msgTIMESR = "";
    private BigDecimal TIMESR_o = new BigDecimal(0);
    private String LASTRUN = "";
    private String msgLASTRUN = "";
    private BigDecimal LASTRUN_o = new BigDecimal(0);
    private String CSAPPD = "";
    private String msgCSAPPD = "";
    private String CSAPPD_o = "";
    private String PROFL = "";
    private String msgPROFL = "";
    private String PROFL_o = "";
    private String CSATP_R = "";
    private String msgCSATP_R = "";
    private BigDecimal CSATP_R_o = new BigDecimal(0);
    private String QTYPEC = "";
    private String msgQTYPEC = "";
    private String QTYPEC_o = "";
    private String RPTNAM = "";
    private String msgRPTNAM = "";
    private String RPTNAM_o = "";
    private String CALCULA001 = "";
    private String msgCALCULA001 = "";
    private String CALCULA001_o = "";
    private String QTYPE = "";
    private String msgQTYPE = "";
    private String QTYPE_o = "";
    private String APPNUM = "";
    private String msgAPPNUM = "";
    private BigDecimal APPNUM_o = new BigDecimal(0);
    private String LSTACT = "";
    private String msgLSTACT = "";
    private String LSTACT_o = "";
    private String LSTACTDT = "";
    private String msgLSTACTDT = "";
    /**
     * LSTACTDT_o has no initial value, so it stays null until set; fldValue0 then gives the text
     * null for it.
     */
    private Timestamp LSTACTDT_o;
    private String LSTACTUSR = "";
    private String msgLSTACTUSR = "";
    private String LSTACTUSR_o = "";

//--

    public String getRETRN() { return RETRN; }
    public void setRETRN(String value) { this.RETRN = value; }
    public String getMsgRETRN() { return msgRETRN; }
    public void setMsgRETRN(String value) { this.msgRETRN = value; }
    public BigDecimal getRETRN_o() { return RETRN_o; }
    public void setRETRN_o(BigDecimal value) { this.RETRN_o = value; }

    public String getRETDS() { return RETDS; }
    public void setRETDS(String value) { this.RETDS = value; }
    public String getMsgRETDS() { return msgRETDS; }
    public void setMsgRETDS(String value) { this.msgRETDS = value; }
    public String getRETDS_o() { return RETDS_o; }
    public void setRETDS_o(String value) { this.RETDS_o = value; }

    public String getPRCRT() { return PRCRT; }
    public void setPRCRT(String value) { this.PRCRT = value; }
    public String getMsgPRCRT() { return msgPRCRT; }
    public void setMsgPRCRT(String value) { this.msgPRCRT = value; }
    public String getPRCRT_o() { return PRCRT_o; }
    public void setPRCRT_o(String value) { this.PRCRT_o = value; }

    public String getTIMESR() { return TIMESR; }
    public void setTIMESR(String value) { this.TIMESR = value; }
    public String getMsgTIMESR() { return msgTIMESR; }
    public void setMsgTIMESR(String value) { this.msgTIMESR = value; }
    public BigDecimal getTIMESR_o() { return TIMESR_o; }
    public void setTIMESR_o(BigDecimal value) { this.TIMESR_o = value; }

    public String getLASTRUN() { return LASTRUN; }
    public void setLASTRUN(String value) { this.LASTRUN = value; }
    public String getMsgLASTRUN() { return msgLASTRUN; }
    public void setMsgLASTRUN(String value) { this.msgLASTRUN = value; }
    public BigDecimal getLASTRUN_o() { return LASTRUN_o; }
    public void setLASTRUN_o(BigDecimal value) { this.LASTRUN_o = value; }

    public String getCSAPPD() { return CSAPPD; }
    public void setCSAPPD(String value) { this.CSAPPD = value; }
    public String getMsgCSAPPD() { return msgCSAPPD; }
    public void setMsgCSAPPD(String value) { this.msgCSAPPD = value; }
    public String getCSAPPD_o() { return CSAPPD_o; }
    public void setCSAPPD_o(String value) { this.CSAPPD_o = value; }

    public String getPROFL() { return PROFL; }
    public void setPROFL(String value) { this.PROFL = value; }
    public String getMsgPROFL() { return msgPROFL; }
    public void setMsgPROFL(String value) { this.msgPROFL = value; }
    public String getPROFL_o() { return PROFL_o; }
    public void setPROFL_o(String value) { this.PROFL_o = value; }

    public String getCSATP_R() { return CSATP_R; }
    public void setCSATP_R(String value) { this.CSATP_R = value; }
    public String getMsgCSATP_R() { return msgCSATP_R; }
    public void setMsgCSATP_R(String value) { this.msgCSATP_R = value; }
    public BigDecimal getCSATP_R_o() { return CSATP_R_o; }
    public void setCSATP_R_o(BigDecimal value) { this.CSATP_R_o = value; }

    public String getQTYPEC() { return QTYPEC; }
    public void setQTYPEC(String value) { this.QTYPEC = value; }
    public String getMsgQTYPEC() { return msgQTYPEC; }
    public void setMsgQTYPEC(String value) { this.msgQTYPEC = value; }
    public String getQTYPEC_o() { return QTYPEC_o; }
    public void setQTYPEC_o(String value) { this.QTYPEC_o = value; }

    public String getRPTNAM() { return RPTNAM; }
    public void setRPTNAM(String value) { this.RPTNAM = value; }
    public String getMsgRPTNAM() { return msgRPTNAM; }
    public void setMsgRPTNAM(String value) { this.msgRPTNAM = value; }
    public String getRPTNAM_o() { return RPTNAM_o; }
    public void setRPTNAM_o(String value) { this.RPTNAM_o = value; }

    public String getCALCULA001() { return CALCULA001; }
    public void setCALCULA001(String value) { this.CALCULA001 = value; }
    public String getMsgCALCULA001() { return msgCALCULA001; }
    public void setMsgCALCULA001(String value) { this.msgCALCULA001 = value; }
    public String getCALCULA001_o() { return CALCULA001_o; }
    public void setCALCULA001_o(String value) { this.CALCULA001_o = value; }

    public String getQTYPE() { return QTYPE; }
    public void setQTYPE(String value) { this.QTYPE = value; }
    public String getMsgQTYPE() { return msgQTYPE; }
    public void setMsgQTYPE(String value) { this.msgQTYPE = value; }
    public String getQTYPE_o() { return QTYPE_o; }
    public void setQTYPE_o(String value) { this.QTYPE_o = value; }

    public String getAPPNUM() { return APPNUM; }
    public void setAPPNUM(String value) { this.APPNUM = value; }
    public String getMsgAPPNUM() { return msgAPPNUM; }
    public void setMsgAPPNUM(String value) { this.msgAPPNUM = value; }
    public BigDecimal getAPPNUM_o() { return APPNUM_o; }
    public void setAPPNUM_o(BigDecimal value) { this.APPNUM_o = value; }

    /**
     * getLSTACT alone maps a null to empty text; the other getters return whatever is stored, null
     * included.
     */
    public String getLSTACT() { if (LSTACT == null) return ""; return LSTACT; }
    public void setLSTACT(String value) { this.LSTACT = value; }
    public String getMsgLSTACT() { return msgLSTACT; }
    public void setMsgLSTACT(String value) { this.msgLSTACT = value; }
    public String getLSTACT_o() { return LSTACT_o; }
    public void setLSTACT_o(String value) { this.LSTACT_o = value; }

    public String getLSTACTDT() { return LSTACTDT; }
    public void setLSTACTDT(String value) { this.LSTACTDT = value; }
    public String getMsgLSTACTDT() { return msgLSTACTDT; }
    public void setMsgLSTACTDT(String value) { this.msgLSTACTDT = value; }
    public Timestamp getLSTACTDT_o() { return LSTACTDT_o; }
    public void setLSTACTDT_o(Timestamp value) { this.LSTACTDT_o = value; }

    public String getLSTACTUSR() { return LSTACTUSR; }
    public void setLSTACTUSR(String value) { this.LSTACTUSR = value; }
    public String getMsgLSTACTUSR() { return msgLSTACTUSR; }
    public void setMsgLSTACTUSR(String value) { this.msgLSTACTUSR = value; }
    public String getLSTACTUSR_o() { return LSTACTUSR_o; }
    public void setLSTACTUSR_o(String value) { this.LSTACTUSR_o = value; }

//--- setter
    public void setValue(String mrcFldName_,String value) {
      // Every comparison runs because there is no else; unknown names change nothing, and CSAT#R
      // sets CSATP_R.
      if (mrcFldName_.equals("RETRN")) {RETRN=value;}
      if (mrcFldName_.equals("RETDS")) {RETDS=value;}
      if (mrcFldName_.equals("PRCRT")) {PRCRT=value;}
      if (mrcFldName_.equals("TIMESR")) {TIMESR=value;}
      if (mrcFldName_.equals("LASTRUN")) {LASTRUN=value;}
      if (mrcFldName_.equals("CSAPPD")) {CSAPPD=value;}
      if (mrcFldName_.equals("PROFL")) {PROFL=value;}
      if (mrcFldName_.equals("CSAT#R")) {CSATP_R=value;}
      if (mrcFldName_.equals("QTYPEC")) {QTYPEC=value;}
      if (mrcFldName_.equals("RPTNAM")) {RPTNAM=value;}
      if (mrcFldName_.equals("CALCULA001")) {CALCULA001=value;}
      if (mrcFldName_.equals("QTYPE")) {QTYPE=value;}
      if (mrcFldName_.equals("APPNUM")) {APPNUM=value;}
      if (mrcFldName_.equals("LSTACT")) {LSTACT=value;}
      if (mrcFldName_.equals("LSTACTDT")) {LSTACTDT=value;}
      if (mrcFldName_.equals("LSTACTUSR")) {LSTACTUSR=value;}
    }

    public void setValue_o(String mrcFldName,String value) {
      // Numeric columns parse the text through MUtil.stringToNumber, and LSTACTDT through
      // MUtil.stringToTimestamp with empty format arguments; text columns are stored as given.
      if (mrcFldName.equals("RETRN")) {RETRN_o=MUtil.stringToNumber(value);}
      if (mrcFldName.equals("RETDS")) {RETDS_o=value;}
      if (mrcFldName.equals("PRCRT")) {PRCRT_o=value;}
      if (mrcFldName.equals("TIMESR")) {TIMESR_o=MUtil.stringToNumber(value);}
      if (mrcFldName.equals("LASTRUN")) {LASTRUN_o=MUtil.stringToNumber(value);}
      if (mrcFldName.equals("CSAPPD")) {CSAPPD_o=value;}
      if (mrcFldName.equals("PROFL")) {PROFL_o=value;}
      if (mrcFldName.equals("CSAT#R")) {CSATP_R_o=MUtil.stringToNumber(value);}
      if (mrcFldName.equals("QTYPEC")) {QTYPEC_o=value;}
      if (mrcFldName.equals("RPTNAM")) {RPTNAM_o=value;}
      if (mrcFldName.equals("CALCULA001")) {CALCULA001_o=value;}
      if (mrcFldName.equals("QTYPE")) {QTYPE_o=value;}
      if (mrcFldName.equals("APPNUM")) {APPNUM_o=MUtil.stringToNumber(value);}
      if (mrcFldName.equals("LSTACT")) {LSTACT_o=value;}
      if (mrcFldName.equals("LSTACTDT")) {LSTACTDT_o=MUtil.stringToTimestamp(value,"","");}
      if (mrcFldName.equals("LSTACTUSR")) {LSTACTUSR_o=value;}
    }

    //field name to get and return its value
    public String fldValue(String mrcFldName_) {
      // Returns the display string for a field name; unknown names, LIB included, give the text
      // Not found rather than null.
      if (mrcFldName_.equals("RETRN")) {return RETRN;}
      if (mrcFldName_.equals("RETDS")) {return RETDS;}
      if (mrcFldName_.equals("PRCRT")) {return PRCRT;}
      if (mrcFldName_.equals("TIMESR")) {return TIMESR;}
      if (mrcFldName_.equals("LASTRUN")) {return LASTRUN;}
      if (mrcFldName_.equals("CSAPPD")) {return CSAPPD;}
      if (mrcFldName_.equals("PROFL")) {return PROFL;}
      if (mrcFldName_.equals("CSAT#R")) {return CSATP_R;}
      if (mrcFldName_.equals("QTYPEC")) {return QTYPEC;}
      if (mrcFldName_.equals("RPTNAM")) {return RPTNAM;}
      if (mrcFldName_.equals("CALCULA001")) {return CALCULA001;}
      if (mrcFldName_.equals("QTYPE")) {return QTYPE;}
      if (mrcFldName_.equals("APPNUM")) {return APPNUM;}
      if (mrcFldName_.equals("LSTACT")) {return LSTACT;}
      if (mrcFldName_.equals("LSTACTDT")) {return LSTACTDT;}
      if (mrcFldName_.equals("LSTACTUSR")) {return LSTACTUSR;}
      return "Not found";
    }

    public String fldValue0(String mrcFldName_) {
      // Built from the raw _o values by concatenation, so a BigDecimal gives its toString form
      // (BigDecimal 12 gives 12) and a null gives null. QTYPE and APPNUM have no case here and
      // give Not found.
      String value = "Not found";
      if (mrcFldName_.equals("RETRN")) {value=""+RETRN_o;}
      if (mrcFldName_.equals("RETDS")) {value=""+RETDS_o;}
      if (mrcFldName_.equals("PRCRT")) {value=""+PRCRT_o;}
      if (mrcFldName_.equals("TIMESR")) {value=""+TIMESR_o;}
      if (mrcFldName_.equals("LASTRUN")) {value=""+LASTRUN_o;}
      if (mrcFldName_.equals("CSAPPD")) {value=""+CSAPPD_o;}
      if (mrcFldName_.equals("PROFL")) {value=""+PROFL_o;}
      if (mrcFldName_.equals("CSAT#R")) {value=""+CSATP_R_o;}
      if (mrcFldName_.equals("QTYPEC")) {value=""+QTYPEC_o;}
      if (mrcFldName_.equals("RPTNAM")) {value=""+RPTNAM_o;}
      if (mrcFldName_.equals("CALCULA001")) {value=""+CALCULA001_o;}
      if (mrcFldName_.equals("LSTACT")) {value=""+LSTACT_o;}
      if (mrcFldName_.equals("LSTACTDT")) {value=""+LSTACTDT_o;}
      if (mrcFldName_.equals("LSTACTUSR")) {value=""+LSTACTUSR_o;}
      return value;
    }

    public void setMsg(String mrcFldName_,String value) {
      // Sets the message for one field; QTYPE and APPNUM have no case here, so their messages are
      // left unchanged.
      if (mrcFldName_.equals("RETRN")) {msgRETRN=value;}
      if (mrcFldName_.equals("RETDS")) {msgRETDS=value;}
      if (mrcFldName_.equals("PRCRT")) {msgPRCRT=value;}
      if (mrcFldName_.equals("TIMESR")) {msgTIMESR=value;}
      if (mrcFldName_.equals("LASTRUN")) {msgLASTRUN=value;}
      if (mrcFldName_.equals("CSAPPD")) {msgCSAPPD=value;}
      if (mrcFldName_.equals("PROFL")) {msgPROFL=value;}
      if (mrcFldName_.equals("CSAT#R")) {msgCSATP_R=value;}
      if (mrcFldName_.equals("QTYPEC")) {msgQTYPEC=value;}
      if (mrcFldName_.equals("RPTNAM")) {msgRPTNAM=value;}
      if (mrcFldName_.equals("CALCULA001")) {msgCALCULA001=value;}
      if (mrcFldName_.equals("LSTACT")) {msgLSTACT=value;}
      if (mrcFldName_.equals("LSTACTDT")) {msgLSTACTDT=value;}
      if (mrcFldName_.equals("LSTACTUSR")) {msgLSTACTUSR=value;}
    }

  } //Field Mnt Bean

//------------------------------------------------------------------------

}

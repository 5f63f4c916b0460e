/*
 * Serves one grid page that lists rows joined from three tables, lets the user edit or delete them
 * in place, and renders the result through a page template. doGet drives each request: it may
 * first hand a posted grid to mntAction, then builds or restores the SQL statement kept in the
 * session, runs it through the Mapper into Field rows, fills calculated columns, runs the external
 * per-row hooks, formats values for display and hands everything to output. mntAction reads from
 * the session the PageAttrGrid that saveRecords stored at the end of the previous rendering, so
 * the two depend on that order. Page holds the search inputs, the column definitions and the table
 * setup. Field holds one row with a raw value, a display string and a message per column.
 */
package GARTANIA;

import GARTANIA.oth.Application;
import GARTANIA.oth.ConditionalNav;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.IFormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.ReturnDataField;
import com.jaldelor.http.Util;
import com.jaldelor.micro2.Checked;
import com.jaldelor.micro2.DisableInput;
import com.jaldelor.micro2.Selected;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.ConstMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.FormEditor;
import com.jaldelor.mnt.GridFormEditor;
import com.jaldelor.mnt.GridMaintainer;
import com.jaldelor.mnt.GridProcess;
import com.jaldelor.mnt.MntUtil;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.Utils;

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

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class M00105s extends GridMaintainer {
  /**
   * Logs the start and end of each doGet and any unknown column name passed to fieldValue.
   */
  private Logger log = LogManager.getLogger(this.getClass());
  /**
   * Shared helper used by the Mapper for null handling, by every Field display getter through
   * strValue, and by mntAction for audit values and redirects; Field reaches it through its
   * enclosing instance.
   */
  private MntUtil mntutil = new MntUtil();

  public M00105s() {
  }


  /**
   * Handles each request in a fixed order: read inputs, optionally apply a grid maintenance post,
   * stop early for errors or string requests, then build or restore the SQL, query, enrich and
   * format the rows, render, and finally save the grid state for the next post. Early returns skip
   * saveRecords, so the PageAttrGrid already in the session is not replaced.
   */
  public void doGet(HttpServletRequest request,
                     HttpServletResponse response) throws ServletException,
      IOException {
    log.info("=====> " + _library + "/" + _appName + " starts...");
    // Creating Page runs setFiles, so the table list and join type are fixed here from the current
    // grid configuration before any field or request is read.
    Page attr = new Page();
    // Builds the column list and the maintenance column list together and copies the request's
    // search values into them; this must come before pageAttrGrid, which reads the maintenance
    // list this call leaves on attr.
    List appfields = applyRequestsToAppfields(request, response, attr);
    // A non-null result ends the request here, with no further output from this method.
    String msg0 = getRequests(request, response, attr);
    if (msg0 != null){
      return;
    }
    //run the mnt action and check for error
    String mntAction = Util.getRequestParam(request, "btn_mnt", null);
    // A grid post is applied only when the btn_mnt parameter is present, the request is not a
    // string request, and the security check returns exactly OK; otherwise the request is handled
    // as a plain display.
    if (mntAction != null && !Constants.stringRequest(attr.requestType)
        && "OK".equals(appSec(request, _library, _appName))) {
      PageAttrGrid attrmnt = mntAction(request, response);
      // On a form error mntAction has already rendered the page with the user's entries and
      // messages, so returning here keeps doGet from writing a second page.
      if (attrmnt.hasFormError) {
        return;
      }
    }
    HttpSession session = request.getSession();
    // A brand-new session has no stored SQL statement, so it is forced down the first-time path
    // that creates one.
    if (session.isNew()) {
      attr.isFirstTime = true;
    }
    // init equal to 1 clears PageMaker state and reloads the application configuration before
    // checkReload and the error check below.
    if (attr.init == 1) {
      PageMaker.reset();
      loadAppConfig(null, null);
    }
    checkReload(attr, request);
    // A configuration load error stops the request with HTTP 500 and the error text, before any
    // SQL is built.
    if (_appConfig.errorMsg != null) {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                         "Application failed for reason: " +
                         _appConfig.errorMsg);
      return;
    }
    // String requests other than dropdowns are answered by doStringRequest and end here; dropdown
    // requests continue down the normal path, except an AJAX dropdown when ajaxitems is 0, which
    // returns with nothing written by this method.
    if (Constants.stringRequest(attr.requestType)) {
      if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0) {
        return;
      }
      if (!Constants.dropdownRequest(attr.requestType)){
        doStringRequest(request, response, attr, appfields);
        return;
      }
    }
    // from Imp nav
    String isImport = getRequestParam(request, "isimport", null);
    // A request arriving with isimport=y is treated as a first visit with no user action, so the
    // initial SQL and sort are rebuilt.
    if (isImport != null && isImport.equals("y")) {
      attr.userAction = 0;
      attr.isFirstTime = true;
    }

    // An unauthorized user still gets a page: the security message is shown, setImageButtons is
    // called with all four flags set to 1, and the query below is skipped so no rows are read.
    boolean authorized = true;
    String appSec = appSec(request, _library, _appName);
    if (!appSec.equals("OK")) {
      authorized = false;
      attr.setMessage(appSec);
      setImageButtons(attr,1,1,1,1);
    }
    boolean hasError = false;
    SqlStatement sqlstmt = null;
    SqlStatement sqlstmtCopy = null;
    // The SQL builder is chosen by the configured database type and is used for the URL changes,
    // posted changes and reordering below.
    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
    // First visit: start from the initial SQL and sort by the first key column in its own
    // direction; with the keys set in appFields that is RETRN ascending.
    if (attr.isFirstTime) {
      sqlstmt = getInitSql(attr);
      // The copy is the same object as the stored statement, so changes made by changeForUrl are
      // also what the session holds.
      sqlstmtCopy = sqlstmt;
      sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive,
                              attr.getSlnk());
      session.setAttribute(_sessionKeyForStmt, sqlstmt);
      AppField firstKey = AppField.firstKey(appfields);
      attr.setSort_column(firstKey.name);
      attr.setSort_type(firstKey.key.getAscDesc());
    }
    else {
      // Later requests start from the stored statement and work on a clone, so posted search
      // changes apply to this request without altering the session copy unless it is stored again
      // below.
      sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
      sqlstmtCopy = (SqlStatement) sqlstmt.clone();
      String ajaxFld = null;
      sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld,
                               _appConfig.caseSensitive);
      // When the post carries no search input, slnk is 0, there is no external SQL, and either no
      // stored order-by exists or getAction(request, 99) returns 0, the statement falls back to
      // the initial SQL and that reset is stored.
      if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql==null
          && (!sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0)) {
        //no input
        sqlstmtCopy = getInitSql(attr);
        if (getAction(request, 99) == 0) {
          attr.setCur_sort_col("");
        }
        session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
      }
      // Field edits run on every request after the first; on failure the first field in error
      // supplies the message and the query below is skipped.
      hasError = _formEditor.check(appfields);
      if (hasError) {
        AppField fld = AppField.errorField(appfields);
        // msgContent combines the field's edit error with its description for the page message.
        attr.setMessage(msgContent(fld.editError, fld.desc));
        setImageButtons(attr, 1, 1, 1, 1);
      }
      // A reorder request (reorder=Y) rewrites the ORDER BY for the clicked column, keeps the sort
      // direction changeOrderby returns as the new sort type, and stores the reordered statement
      // so later pages keep that order.
      if (attr.reorder != null && attr.reorder.equals("Y")) {
        String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy,
            attr.getCur_sort_col(), attr.getSort_column(),
            attr.getSort_type());
        attr.setSort_column(attr.getCur_sort_col());
        attr.setSort_type(lastSortType);
        attr.setPageNum(1); //returns to first page if there are more pages
        session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
      }
    }
    // System-value calculations are written into the statement copy that will actually run, after
    // all search, reset and reorder changes.
    setSystemValues(request, appfields, sqlstmtCopy);
    setSelectedForAdvSearch(appfields, attr);
    setGreyNames(appfields, attr);
    // Starts empty so that, when the query is skipped, the calculation, formatting and rendering
    // steps below still run over zero rows.
    List records = new ArrayList();
    // The SQL shown in debug output defaults to the stored statement's text and is replaced below
    // when the query runs.
    String dspsql = sqlstmt.sqlstmt;
    //if there was form errors or the user is not authorized, no query db.
    if (!hasError && authorized) {
      // CheckSecureBy adjusts the copy before it runs; runQuery2 then executes it through _query,
      // whose Mapper builds one Field per result row.
      CheckSecureBy(request, sqlstmtCopy, attr);
      QueryObj queryobj = new QueryObj();
      runQuery2(queryobj, sqlstmtCopy, attr, mntAction);
      // The statement actually run is kept under the grid key, separate from the search statement
      // kept under _sessionKeyForStmt.
      session.setAttribute(sessionKeyForGridStmt, sqlstmtCopy);
      records = queryobj.getListResult();
      String runError = queryobj.getError();
      // A query error message takes priority; the no-records message is set only when the query
      // reported no error.
      if (runError != null && runError.trim().length() > 0) {
        attr.setMessage(msgContent(queryobj.getError(), null));
      }
      else if (records.size() == 0) {
        attr.setMessage(msgContent("record-does-not-exist", null));
      }
      // The debug SQL is taken from the query object, so it shows the statement as run.
      dspsql = queryobj.getSql().sqlstmt;
    }
    // The grid state and its saved row copies are built before the calculation, hook and
    // formatting steps, so those copies hold the raw values and still-empty display strings.
    PageAttrGrid attrmnt = pageAttrGrid(request, response, attr, records);
    // Order matters here: calculated columns are filled first, userMethod1 may rewrite raw values,
    // formatResult then turns raw values into display strings, and setReturnData reads those
    // display strings.
    doCalculation(request, records, appfields);
    userMethod1(records, request, appfields);
    formatResult(records, appfields);
    setReturnData(records, attr);
    // These map entries are set for this request; output calls setDataForPage again and puts the
    // row0, row and page entries itself.
    Map pageDataMap = setDataForPage(records, request, response);
    int rows = records.size();
    Field f0 = rows > 0 ? (Field) records.get(0) : new Field();
    Field fl = rows > 0 ? (Field) records.get(rows - 1) : new Field();
    pageDataMap.put("row0", f0);
    pageDataMap.put("row", fl);
    pageDataMap.put("page", attr);
    output(request,response,attrmnt,records,dspsql);
    // Saving after output stores the grid state that mntAction reads on the next maintenance post.
    saveRecords(request,records,attrmnt);
    log.info("  -----> " + _library + "/" + _appName + " ends.");
  }
  /**
   * Renders the page for both a normal display and a failed maintenance post. It runs userMethod3
   * to turn each row's edit code into select HTML, fills the template data with first and last
   * rows, navigation, query type, app number, description and the maintenance helpers, picks the
   * template and sends the result.
   */
  void output(HttpServletRequest request,HttpServletResponse response,
      PageAttrGrid attrmnt,List records,String dspsql) throws IOException {
    userMethod3(attrmnt,records,request,response);
    PageAttr attr = attrmnt.getAttr();
    Map pageDataMap = setDataForPage(records, request, response);
    int rows = records.size();
    // With zero rows, new empty Field objects fill row0 and row so both entries exist for the
    // template.
    Field f0 = rows > 0 ? (Field) records.get(0) : new Field();
    Field fl = rows > 0 ? (Field) records.get(rows - 1) : new Field();
    pageDataMap.put("row0", f0);
    pageDataMap.put("row", fl);
    pageDataMap.put("page", attr);
    attrmnt = attrmnt==null ? new PageAttrGrid(attr) : attrmnt;
    String qtype = getAppQtype(request);
    int retrn = getAppNumber(request,0);
    String retrnp = Integer.toString(retrn);
    HttpSession session = request.getSession();
    // The description is read from session key keyappdesc001 and passed to the template as desc;
    // it is null when that key was never set.
    String desc = (String) session.getAttribute("keyappdesc001");
    // The user library comes from the Application object stored in the session and forms part of
    // the navigation key below.
    String schema = ((Application)session.getAttribute("SES_KEY_APPLICATION")).getUserLib();
    String appKey = "keynav001_"+schema+"_"+qtype+"_"+retrn;
    ConditionalNav navObj = (ConditionalNav) session.getAttribute(appKey);
    navObj.setCurrentSettings(4);
    navObj.setNavPills(pageDataMap, request, null, navObj);
    pageDataMap.put("nav", navObj);
    pageDataMap.put("qtype", qtype);
    pageDataMap.put("retrn", retrnp);
    pageDataMap.put("desc", desc);
    setVariables(request,response, pageDataMap, null, attr, null);
    pageDataMap.put("pagemnt", attrmnt);    
    // Checked and Selected helpers are given to the template under a normal and a default name,
    // and DisableInput is built from the grid state.
    pageDataMap.put("checked", new Checked(true));
    pageDataMap.put("checkeddft", new Checked(true));
    pageDataMap.put("selected", new Selected());
    pageDataMap.put("selecteddft", new Selected());
    DisableInput disableinp = new DisableInput(attrmnt);
    pageDataMap.put("disabled", disableinp);
    //make the page
    setDebugData(dspsql, attr, request);
    PageMaker pageMaker = new PageMaker();
    // A non-blank page name on attr replaces the default skeleton template for this request.
    String userSkeleton = _skeleton;
    if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
      userSkeleton = attr.getPageName();
    }
    StringWriter writer = new StringWriter();
    // The template is rendered into memory first, so a failure can still be reported with HTTP 500
    // before anything is sent.
    String path = getServletContext().getRealPath("");
    String msg = pageMaker.makePage(pageDataMap, _library,
                                    userSkeleton, this.getClass(), writer,
                                    path, attr.getPreview());
    // Only a failure that produced no output at all is reported; if the template wrote anything,
    // the message is ignored and that page is sent.
    if (msg != null && writer.toString().length() == 0) {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
      return;
    }
    //send the page to Browser
    Utils.sendPage(writer.toString(), request, response, getServletContext(),
                   attr.getDebug());
    // cleanup runs only after the page is sent; the HTTP 500 path above returns without it.
    cleanup(request, response);
  }
  /**
   * Reads the app number stored in the session as text; a missing value returns dft, and text that
   * is not an integer makes Integer.parseInt throw NumberFormatException. For example "7" gives 7.
   */
  public int getAppNumber(HttpServletRequest request,int dft){
    HttpSession ses = request.getSession();
    String num = (String) ses.getAttribute("keyappnumber001");
    if( num == null ) return dft;
    return Integer.parseInt(num);
  }
/**
 * Returns the query type stored in the session, or the marker QTYPE_IS_NULL when none is set, so
 * the navigation key in output is built from a non-null string.
 */
public String getAppQtype(HttpServletRequest request){
    HttpSession ses = request.getSession();
    String qtype = (String) ses.getAttribute("keyqtype001");
   if( qtype == null ) return "QTYPE_IS_NULL";
   return qtype;
  }
  /**
   * Stores the grid state under seskeyAttr, replacing the previous one; mntAction on the next post
   * reads exactly this session entry.
   */
  protected void saveRecords(HttpServletRequest request,
                             List records,PageAttrGrid attrmnt){
    HttpSession ses = request.getSession();
    ses.setAttribute(seskeyAttr,attrmnt);
  }
  /**
   * Returns a new list of clones in the same order, so later setters on the original rows do not
   * change the copies' own String and BigDecimal fields. An empty list gives an empty list.
   */
  protected List copyRecords(List records){
    List saveRecords = new ArrayList();
    int n = records.size();
    for( int i=0; i < n; i++ ){
        Field fld = (Field) records.get(i);
        saveRecords.add(fld.clone());
    }
    return saveRecords;
  }
  /**
   * Builds the maintenance state for one display: the queried rows, the maintenance column list
   * left on attr by appFields, blank rows for adding, default values, and a saved copy of the rows
   * taken before they are formatted.
   */
  protected PageAttrGrid pageAttrGrid(HttpServletRequest request,
                                      HttpServletResponse response,
                                      Page attr,List records)
      throws IOException{
    PageAttrGrid attrmnt = new PageAttrGrid( attr );
    initMnt(request,attrmnt);
    attrmnt.setRecords(records);
    attrmnt.setAppfieldsMnt(attr.fieldsMnt);
    // One blank Field is added per configured add row; with rows_for_add set to 3 three empty rows
    // are offered, and with 0 none.
    for(int i=0;i<attrmnt.appConfigMnt.rows_for_add;i++){
      attrmnt.getRecordsAdd().add(new Field());
    }
    attrmnt.setDefaultValue();
    // copy records as per current format ( not formated )
    List recordsSave = copyRecords(records);
    attrmnt.setRecordsSave(recordsSave);
    return attrmnt;
  }
  /**
   * Applies a posted grid edit in stages, each able to stop the post: read the form into copies of
   * the saved rows, field edits, userMethod4 validation, audit values, change checks, delete,
   * userMethod5, update unless skip_update is set, then userMethod2 and redirects. On any form
   * error it renders the form rows with their messages and returns, so later stages, including
   * database writes, do not run.
   */
  protected PageAttrGrid mntAction(HttpServletRequest request,
                               HttpServletResponse response)
      throws IOException{
    HttpSession session = request.getSession();
    // The state stored by saveRecords at the end of the previous display.
    PageAttrGrid attrmnt = (PageAttrGrid) session.getAttribute(seskeyAttr);
    List dbRecords = attrmnt.getRecords();
    // Form values are read into clones, so the rows held by attrmnt are not overwritten by the
    // posted values.
    List formRecords = copyRecords(dbRecords);
    attrmnt.setRecordsForm(formRecords);
    // read form record and update PageAttrGrid
    getRequestsMnt(request,attrmnt);
    // field editing
    GridFormEditor formEdit = new GridFormEditor(FormEditor.instance());
    // Field-level edits run on the posted rows and set hasFormError when any fails.
    formEdit.editRecords(attrmnt);
    if( attrmnt.hasFormError ){
      output(request,response,attrmnt,formRecords,"");
      return attrmnt;
    }
    // high level validation
    userMethod4(attrmnt,formRecords,request,response);
    // userMethod4 can flag rows through its external check, which also stops the post here.
    if( attrmnt.hasFormError ){
      output(request,response,attrmnt,formRecords,"");
      return attrmnt;
    }
    // pre update
    mntutil.setAuditValue(request, attrmnt);
    GridProcess gridproc = new GridProcess();
    // The delete and change lists are taken after setAuditValue and before checkRecordChanged; a
    // failure in that check still stops the post before any delete.
    List dltRecprds = attrmnt.deleteRecords();
    List updRecprds = attrmnt.changedRecords();
    checkRecordChanged(request,attrmnt);
    if( attrmnt.hasFormError ){
      output(request,response,attrmnt,formRecords,"");
      return attrmnt;
    }
    // delete
    gridproc.doDelete(request,dltRecprds,attrmnt);
    // A failed delete stops the post before the update, so no rows are changed after a delete
    // error.
    if( attrmnt.hasFormError ){
      output(request,response,attrmnt,formRecords,"");
      return attrmnt;
    }
    // userMethod5 runs on the deleted rows only after the delete succeeded.
    userMethod5(attrmnt,dltRecprds,request,response);
    // update
    if( attrmnt.appConfigMnt.skip_update == 0 ){
      // With skip_update set to anything but 0 the update is skipped, but userMethod2 below still
      // runs on the changed rows.
      gridproc.doUpdate(request,updRecprds,attrmnt );
      if( attrmnt.hasFormError ){
        // An update error renders the form; userMethod2 and the redirects are skipped.
        output(request,response,attrmnt,formRecords,"");
        return attrmnt;
      }
    }
    // userMethod2 runs the external update hook on the changed rows after the database update.
    userMethod2(attrmnt,updRecprds,request,response);
    // The three redirect checks run in this order: all, update, then delete.
    mntutil.checkFormRedirect(response,"all_redir",attrmnt);
    mntutil.checkFormRedirect(response,"upd_redir",attrmnt);
    mntutil.checkFormRedirect(response,"dlt_redir",attrmnt);
    
    // Returning without a form error lets doGet continue with a fresh query and page.
    return attrmnt;
  }
  /**
   * Sets the identity used in log lines and session keys; seskeyAttr joins the records prefix,
   * attr, the library and the app name, so saveRecords and mntAction share the same key.
   */
  public void initApplicationAttributes(){
    _appName = "M00105";
    _appNumber = 105;
    _library = "GARTANIA";
    // Every query result row is built by the Mapper inner class.
    _query = new DbQuery(new Mapper());
    seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr"+_library+_appName;
    // The executed statement is kept under grid_sqlstmtGARTANIAM00105, apart from the search
    // statement.
    sessionKeyForGridStmt = "grid_sqlstmt"+_library+_appName;
  }
/**
 * Copies each column's rls_ and val_ request pair into attr, pushes them into the column list,
 * then sets each column's value from the request parameter named like the column.
 */
List applyRequestsToAppfields(HttpServletRequest req,HttpServletResponse res,Page attr) {
    // appFields also rebuilds attr's maintenance column list, which pageAttrGrid later reads.
    List appfields = attr.appFields();
        // Missing parameters become empty strings, matching the Page defaults.
        attr.setRls_RETRN(getRequestParam(req, "rls_RETRN", ""));
    attr.setVal_RETRN(getRequestParam(req, "val_RETRN", ""));
    attr.setRls_SCRSQ(getRequestParam(req, "rls_SCRSQ", ""));
    attr.setVal_SCRSQ(getRequestParam(req, "val_SCRSQ", ""));
    attr.setRls_PROFL(getRequestParam(req, "rls_PROFL", ""));
    attr.setVal_PROFL(getRequestParam(req, "val_PROFL", ""));
    attr.setRls_SEQNO(getRequestParam(req, "rls_SEQNO", ""));
    attr.setVal_SEQNO(getRequestParam(req, "val_SEQNO", ""));
    attr.setRls_RECRD(getRequestParam(req, "rls_RECRD", ""));
    attr.setVal_RECRD(getRequestParam(req, "val_RECRD", ""));
    attr.setRls_MEMBR(getRequestParam(req, "rls_MEMBR", ""));
    attr.setVal_MEMBR(getRequestParam(req, "val_MEMBR", ""));
    attr.setRls_FIELD(getRequestParam(req, "rls_FIELD", ""));
    attr.setVal_FIELD(getRequestParam(req, "val_FIELD", ""));
    attr.setRls_FLDDS(getRequestParam(req, "rls_FLDDS", ""));
    attr.setVal_FLDDS(getRequestParam(req, "val_FLDDS", ""));
    attr.setRls_RELTN(getRequestParam(req, "rls_RELTN", ""));
    attr.setVal_RELTN(getRequestParam(req, "val_RELTN", ""));
    attr.setRls_VALUE(getRequestParam(req, "rls_VALUE", ""));
    attr.setVal_VALUE(getRequestParam(req, "val_VALUE", ""));
    attr.setRls_OTYPE(getRequestParam(req, "rls_OTYPE", ""));
    attr.setVal_OTYPE(getRequestParam(req, "val_OTYPE", ""));
    attr.setRls_DFTVAL(getRequestParam(req, "rls_DFTVAL", ""));
    attr.setVal_DFTVAL(getRequestParam(req, "val_DFTVAL", ""));
    attr.setRls_FLDLN(getRequestParam(req, "rls_FLDLN", ""));
    attr.setVal_FLDLN(getRequestParam(req, "val_FLDLN", ""));
    attr.setRls_FLDDC(getRequestParam(req, "rls_FLDDC", ""));
    attr.setVal_FLDDC(getRequestParam(req, "val_FLDDC", ""));
    attr.setRls_EDTCD(getRequestParam(req, "rls_EDTCD", ""));
    attr.setVal_EDTCD(getRequestParam(req, "val_EDTCD", ""));
    attr.setRls_LOWCS(getRequestParam(req, "rls_LOWCS", ""));
    attr.setVal_LOWCS(getRequestParam(req, "val_LOWCS", ""));
    attr.setRls_QTYPE(getRequestParam(req, "rls_QTYPE", ""));
    attr.setVal_QTYPE(getRequestParam(req, "val_QTYPE", ""));
    attr.setRls_OEDTCD(getRequestParam(req, "rls_OEDTCD", ""));
    attr.setVal_OEDTCD(getRequestParam(req, "val_OEDTCD", ""));
    attr.setRls_OUSRDF(getRequestParam(req, "rls_OUSRDF", ""));
    attr.setVal_OUSRDF(getRequestParam(req, "val_OUSRDF", ""));
    attr.setRls_OFLDDS(getRequestParam(req, "rls_OFLDDS", ""));
    attr.setVal_OFLDDS(getRequestParam(req, "val_OFLDDS", ""));
    attr.setRls_CALCULA001(getRequestParam(req, "rls_CALCULA001", ""));
    attr.setVal_CALCULA001(getRequestParam(req, "val_CALCULA001", ""));
    attr.setRls_CALCULA002(getRequestParam(req, "rls_CALCULA002", ""));
    attr.setVal_CALCULA002(getRequestParam(req, "val_CALCULA002", ""));
    attr.setRls_CALCULA003(getRequestParam(req, "rls_CALCULA003", ""));
    attr.setVal_CALCULA003(getRequestParam(req, "val_CALCULA003", ""));
    attr.setRls_CALCULA004(getRequestParam(req, "rls_CALCULA004", ""));
    attr.setVal_CALCULA004(getRequestParam(req, "val_CALCULA004", ""));
    attr.setRls_CALCULA005(getRequestParam(req, "rls_CALCULA005", ""));
    attr.setVal_CALCULA005(getRequestParam(req, "val_CALCULA005", ""));
    attr.setRls_CALCULA006(getRequestParam(req, "rls_CALCULA006", ""));
    attr.setVal_CALCULA006(getRequestParam(req, "val_CALCULA006", ""));

    // Must follow the setters above, since setAdvSearchValues reads the rls_ and val_ fields they
    // fill.
    attr.setAdvSearchValues(appfields);
    Iterator iter = appfields.iterator();
    while (iter.hasNext()) {
      AppField fld = (AppField) iter.next();
      // Columns absent from the request get null, not an empty string.
      fld.value = getRequestParam(req, fld.name, null);
    } //end while (iter.hasNext())

    return appfields;
  }

  /**
   * Turns one result row into a Field by column position, filling only the raw _o values; display
   * strings stay empty until formatResult.
   */
  class Mapper extends ResultMapper{
    /**
     * Columns 1 to 23 are read in this fixed order, so the query must select them in the same
     * order, with numeric values at positions 1, 2, 4 and 13 for RETRN, SCRSQ, SEQNO and FLDLN.
     * The calculated columns are not read here; doCalculation fills them.
     */
    public Object mapRow(ResultSet rs, int index) throws SQLException{
    Field row = new Field();
      //result
      row.setRETRN_o(mntutil.checkNull(rs.getBigDecimal(1)));
      row.setSCRSQ_o(mntutil.checkNull(rs.getBigDecimal(2)));
      row.setPROFL_o(mntutil.checkNull(rs.getString(3)));
      row.setSEQNO_o(mntutil.checkNull(rs.getBigDecimal(4)));
      row.setRECRD_o(mntutil.checkNull(rs.getString(5)));
      row.setMEMBR_o(mntutil.checkNull(rs.getString(6)));
      row.setFIELD_o(mntutil.checkNull(rs.getString(7)));
      row.setFLDDS_o(mntutil.checkNull(rs.getString(8)));
      row.setRELTN_o(mntutil.checkNull(rs.getString(9)));
      row.setVALUE_o(mntutil.checkNull(rs.getString(10)));
      row.setOTYPE_o(mntutil.checkNull(rs.getString(11)));
      row.setDFTVAL_o(mntutil.checkNull(rs.getString(12)));
      row.setFLDLN_o(mntutil.checkNull(rs.getBigDecimal(13)));
      row.setFLDDC_o(mntutil.checkNull(rs.getString(14)));
      row.setEDTCD_o(mntutil.checkNull(rs.getString(15)));
      row.setLOWCS_o(mntutil.checkNull(rs.getString(16)));
      row.setQTYPE_o(mntutil.checkNull(rs.getString(17)));
      row.setOEDTCD_o(mntutil.checkNull(rs.getString(18)));
      row.setOUSRDF_o(mntutil.checkNull(rs.getString(19)));
      row.setOFLDDS_o(mntutil.checkNull(rs.getString(20)));
      row.setOCOLH1_o(mntutil.checkNull(rs.getString(21)));
      row.setOCOLH2_o(mntutil.checkNull(rs.getString(22)));
      row.setOCOLH3_o(mntutil.checkNull(rs.getString(23)));
  	  return row;
    }
  }
  /**
   * Fills the six calculated raw values on every row. Each row first receives the values left by
   * the previous row, empty strings for the first, then the same fixed values are set again, so
   * every row ends with CALCULA001_o as htmlChar of "M" and the other five as htmlChar of the
   * empty string.
   */
  void doCalculation(HttpServletRequest req,List rows,List appfields) {
    CalcUtil util = new CalcUtil();
    String CALCULA001 = "";
    String CALCULA002 = "";
    String CALCULA003 = "";
    String CALCULA004 = "";
    String CALCULA005 = "";
    String CALCULA006 = "";
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field row = (Field) iter.next();
      row.setCALCULA001_o(util.htmlChar(CALCULA001));
      row.setCALCULA002_o(util.htmlChar(CALCULA002));
      row.setCALCULA003_o(util.htmlChar(CALCULA003));
      row.setCALCULA004_o(util.htmlChar(CALCULA004));
      row.setCALCULA005_o(util.htmlChar(CALCULA005));
      row.setCALCULA006_o(util.htmlChar(CALCULA006));
      CALCULA001 = "M";
      row.setCALCULA001_o(util.htmlChar(CALCULA001));
      CALCULA002 = "";
      row.setCALCULA002_o(util.htmlChar(CALCULA002));
      CALCULA003 = "";
      row.setCALCULA003_o(util.htmlChar(CALCULA003));
      CALCULA004 = "";
      row.setCALCULA004_o(util.htmlChar(CALCULA004));
      CALCULA005 = "";
      row.setCALCULA005_o(util.htmlChar(CALCULA005));
      CALCULA006 = "";
      row.setCALCULA006_o(util.htmlChar(CALCULA006));
      } //end while
    }
  /**
   * Passes the column list to CalcSystemValue so calculated system values are placed into the
   * statement that will run.
   */
  void setSystemValues(HttpServletRequest req,List appfields,SqlStatement sqlstmt){
    CalcUtil util = new CalcUtil();
    String val = "";
    CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
  }
  /**
   * Turns each raw value into its display string using the definition of the column with the same
   * name; it reads only _o values, so it must follow doCalculation and userMethod1.
   */
  protected void formatResult(List rows,List appfields){
    IFormatNumber fmt = new NumberFormat();
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field row = (Field) iter.next();
      // Every raw value, String or BigDecimal, is formatted, and the result overwrites any display
      // string set before.
      row.setRETRN(fmt.format(row.getRETRN_o(), "RETRN", appfields));
      row.setSCRSQ(fmt.format(row.getSCRSQ_o(), "SCRSQ", appfields));
      row.setPROFL(fmt.format(row.getPROFL_o(), "PROFL", appfields));
      row.setSEQNO(fmt.format(row.getSEQNO_o(), "SEQNO", appfields));
      row.setRECRD(fmt.format(row.getRECRD_o(), "RECRD", appfields));
      row.setMEMBR(fmt.format(row.getMEMBR_o(), "MEMBR", appfields));
      row.setFIELD(fmt.format(row.getFIELD_o(), "FIELD", appfields));
      row.setFLDDS(fmt.format(row.getFLDDS_o(), "FLDDS", appfields));
      row.setRELTN(fmt.format(row.getRELTN_o(), "RELTN", appfields));
      row.setVALUE(fmt.format(row.getVALUE_o(), "VALUE", appfields));
      row.setOTYPE(fmt.format(row.getOTYPE_o(), "OTYPE", appfields));
      row.setDFTVAL(fmt.format(row.getDFTVAL_o(), "DFTVAL", appfields));
      row.setFLDLN(fmt.format(row.getFLDLN_o(), "FLDLN", appfields));
      row.setFLDDC(fmt.format(row.getFLDDC_o(), "FLDDC", appfields));
      row.setEDTCD(fmt.format(row.getEDTCD_o(), "EDTCD", appfields));
      row.setLOWCS(fmt.format(row.getLOWCS_o(), "LOWCS", appfields));
      row.setQTYPE(fmt.format(row.getQTYPE_o(), "QTYPE", appfields));
      row.setOEDTCD(fmt.format(row.getOEDTCD_o(), "OEDTCD", appfields));
      row.setOUSRDF(fmt.format(row.getOUSRDF_o(), "OUSRDF", appfields));
      row.setOFLDDS(fmt.format(row.getOFLDDS_o(), "OFLDDS", appfields));
      row.setOCOLH1(fmt.format(row.getOCOLH1_o(), "OCOLH1", appfields));
      row.setOCOLH2(fmt.format(row.getOCOLH2_o(), "OCOLH2", appfields));
      row.setOCOLH3(fmt.format(row.getOCOLH3_o(), "OCOLH3", appfields));
      //calc fmt
      row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
      row.setCALCULA002(fmt.format(row.getCALCULA002_o(), "CALCULA002", appfields));
      row.setCALCULA003(fmt.format(row.getCALCULA003_o(), "CALCULA003", appfields));
      row.setCALCULA004(fmt.format(row.getCALCULA004_o(), "CALCULA004", appfields));
      row.setCALCULA005(fmt.format(row.getCALCULA005_o(), "CALCULA005", appfields));
      row.setCALCULA006(fmt.format(row.getCALCULA006_o(), "CALCULA006", appfields));
      }
    }
    /**
     * Fills each row's return data only when the page needs it. The ReturnDataField objects are
     * shared across rows, so for each row their values are overwritten and turned into text with
     * arrayData before moving to the next row; otherwise rows keep the default "[]".
     */
    void setReturnData(List rows,PageAttr attr){
      if( ! attr.returnData.needReturnData())return;
      List returnFlds = attr.returnData.getReturnData();
      Iterator iter = rows.iterator();
      while (iter.hasNext()) {
        Field row = (Field) iter.next();
        int n = returnFlds.size();
        for( int i=0;i<n;i++ ){
          ReturnDataField rdf = (ReturnDataField) returnFlds.get(i);
          // Values come from the formatted display strings, so this must run after formatResult.
          rdf.setValue(fieldValue(rdf.getSafieldName(),row));
        } // end for
        // arrayData's text for the values just set becomes this row's return data.
        row.setRtndata(attr.returnData.arrayData());
      } // end while
    }
    /**
     * Maps a column name to its formatted display string through the getters, which pass through
     * mntutil.strValue; an unknown name is logged and gives an empty string, unlike Field.fldValue
     * which returns "Not found".
     */
    String fieldValue(String name,Field row) {
      if( name.equals("RETRN") ) return row.getRETRN();
      if( name.equals("SCRSQ") ) return row.getSCRSQ();
      if( name.equals("PROFL") ) return row.getPROFL();
      if( name.equals("SEQNO") ) return row.getSEQNO();
      if( name.equals("RECRD") ) return row.getRECRD();
      if( name.equals("MEMBR") ) return row.getMEMBR();
      if( name.equals("FIELD") ) return row.getFIELD();
      if( name.equals("FLDDS") ) return row.getFLDDS();
      if( name.equals("RELTN") ) return row.getRELTN();
      if( name.equals("VALUE") ) return row.getVALUE();
      if( name.equals("OTYPE") ) return row.getOTYPE();
      if( name.equals("DFTVAL") ) return row.getDFTVAL();
      if( name.equals("FLDLN") ) return row.getFLDLN();
      if( name.equals("FLDDC") ) return row.getFLDDC();
      if( name.equals("EDTCD") ) return row.getEDTCD();
      if( name.equals("LOWCS") ) return row.getLOWCS();
      if( name.equals("QTYPE") ) return row.getQTYPE();
      if( name.equals("OEDTCD") ) return row.getOEDTCD();
      if( name.equals("OUSRDF") ) return row.getOUSRDF();
      if( name.equals("OFLDDS") ) return row.getOFLDDS();
      if( name.equals("OCOLH1") ) return row.getOCOLH1();
      if( name.equals("OCOLH2") ) return row.getOCOLH2();
      if( name.equals("OCOLH3") ) return row.getOCOLH3();
      if( name.equals("CALCULA001") ) return row.getCALCULA001();
      if( name.equals("CALCULA002") ) return row.getCALCULA002();
      if( name.equals("CALCULA003") ) return row.getCALCULA003();
      if( name.equals("CALCULA004") ) return row.getCALCULA004();
      if( name.equals("CALCULA005") ) return row.getCALCULA005();
      if( name.equals("CALCULA006") ) return row.getCALCULA006();
      log.info("no such fld: "+name+" in retrieval. return blank.");
      return "";
    }
    /**
     * Builds two-slot arrays for a dropdown from each row. Each array is new with both slots null,
     * so every row takes the final branch and yields its RETRN display string in slot 0 and its
     * SCRSQ display string in slot 1.
     */
    List dropdownColumn(List rows,List appfields){
      List cols = new ArrayList();
      Iterator iter = rows.iterator();
      while (iter.hasNext()) {
        String[] arr = new String[2];
        Field row = (Field) iter.next();
        if( arr[0] != null && arr[1] != null ){
          cols.add(arr);
        }
        else if( arr[0] == null && arr[1] != null ){
          arr[0] = arr[1] ;
          cols.add(arr);
        }
        else if( arr[1] == null && arr[0] != null ){
          arr[1] = arr[0] ;
          cols.add(arr);
        }
        else{
          arr[0] = row.getRETRN();
          arr[1] = row.getSCRSQ();
          cols.add(arr);
        }
      }
      return cols;
    }

  /**
   * Runs userMethod1C on each row in list order; it works on raw values, before formatting.
   */
  private void userMethod1(List rows,HttpServletRequest req,List appfields) {
    NumberFormat fmt = new NumberFormat();
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field row = (Field) iter.next();
  
      userMethod1C(row,req,appfields);
    }
  }

  /**
   * Sends a fixed selection of the row's raw values to the external fieldType hook in a 22-slot
   * array and writes the slots back to the same columns. Slots 14, 15 and 19 are left null going
   * in and are not written back.
   */
  private void userMethod1C(Field row,HttpServletRequest req,List appfields){
    NumberFormat fmt = new NumberFormat();
    String[] pValue = new String[22];
    // Slot positions are fixed: CALCULA002 to 004 in 0 to 2, CALCULA001 in 3, then RETRN, RECRD,
    // FIELD, OTYPE, FLDLN, FLDDC, EDTCD, OUSRDF, CALCULA005 and LOWCS in 4 to 13, CALCULA006 in
    // 16, SCRSQ in 17 and FLDDS in 18; both sides of the hook depend on this order.
    pValue[0] = "" + row.getCALCULA002_o();
    pValue[1] = "" + row.getCALCULA003_o();
    pValue[2] = "" + row.getCALCULA004_o();
    pValue[3] = "" + row.getCALCULA001_o();
    // String concatenation gives the number's text, so a RETRN_o of 105 is sent as "105" and is
    // parsed back with Utils.getBigDecimal below, as are FLDLN in slot 8 and SCRSQ in slot 17.
    pValue[4] = "" + row.getRETRN_o();
    pValue[5] = "" + row.getRECRD_o();
    pValue[6] = "" + row.getFIELD_o();
    pValue[7] = "" + row.getOTYPE_o();
    pValue[8] = "" + row.getFLDLN_o();
    pValue[9] = "" + row.getFLDDC_o();
    pValue[10] = "" + row.getEDTCD_o();
    pValue[11] = "" + row.getOUSRDF_o();
    pValue[12] = "" + row.getCALCULA005_o();
    pValue[13] = "" + row.getLOWCS_o();
    pValue[16] = "" + row.getCALCULA006_o();
    pValue[17] = "" + row.getSCRSQ_o();
    pValue[18] = "" + row.getFLDDS_o();

    ExtObjPreformat extobj1 = new ExtObjPreformat();
    extobj1.fieldType(_appConfig.dbtype,_appConfig.workLib,
    _appConfig.sessionDataSource,pValue);
    row.setCALCULA002_o(pValue[0]);
    row.setCALCULA003_o(pValue[1]);
    row.setCALCULA004_o(pValue[2]);
    row.setCALCULA001_o(pValue[3]);
    row.setRETRN_o(Utils.getBigDecimal(pValue[4]));
    row.setRECRD_o(pValue[5]);
    row.setFIELD_o(pValue[6]);
    row.setOTYPE_o(pValue[7]);
    row.setFLDLN_o(Utils.getBigDecimal(pValue[8]));
    row.setFLDDC_o(pValue[9]);
    row.setEDTCD_o(pValue[10]);
    row.setOUSRDF_o(pValue[11]);
    row.setCALCULA005_o(pValue[12]);
    row.setLOWCS_o(pValue[13]);
    row.setCALCULA006_o(pValue[16]);
    row.setSCRSQ_o(Utils.getBigDecimal(pValue[17]));
    row.setFLDDS_o(pValue[18]);

    // Slots 20 and 21 start null, so OCOLH2_o and OCOLH3_o change only when the hook writes into
    // them.
    if( pValue[20] != null ) row.setOCOLH2_o(pValue[20]);
    if( pValue[21] != null ) row.setOCOLH3_o(pValue[21]);

  }


  /**
   * Runs the external update hook for each changed row: the row's current text values go in
   * through a 22-slot array and whatever the hook leaves in those slots is written back into the
   * row's display values. A null list returns at once; the method always returns true.
   */
  private boolean userMethod2(PageAttrGrid myPage,List rcdList,HttpServletRequest request,
        HttpServletResponse response) {
    boolean result = true;
    if( rcdList == null ) return result;
    String[] pName1 = new String[22];
    String[] pName = new String[22];
    String[] pValue = new String[22];

    // One array is reused for all rows; each slot filled below is overwritten on every row, while
    // slots 0 to 2, 8, 9 and 12 are never filled here.
    ExtObjPreformat2 extobj2 = new ExtObjPreformat2();
    String selectStr = "";
    int n = rcdList.size();
    for (int i = 0; i < n; i++) {
        Field rcdbean = (Field) rcdList.get(i);
    // Positions match userMethod1C for slots 3 to 7, 10, 11, 13, 17 and 18, and add RELTN, VALUE
    // and DFTVAL in 14 to 16 and OCOLH1 to OCOLH3 in 19 to 21.
    pName1[3] = "CALCULA001";
    pName[3] = "QTYPE";
    // fldValue returns the stored display field without strValue; an unknown name would send the
    // text "Not found".
    pValue[3] = "" + rcdbean.fldValue("CALCULA001");
    pName1[4] = "RETRN";
    pName[4] = "RETRN";
    pValue[4] = "" + rcdbean.fldValue("RETRN");
    pName1[5] = "RECRD";
    pName[5] = "RECRD";
    pValue[5] = "" + rcdbean.fldValue("RECRD");
    pName1[6] = "FIELD";
    pName[6] = "FIELD";
    pValue[6] = "" + rcdbean.fldValue("FIELD");
    pName1[7] = "OTYPE";
    pName[7] = "SPECO";
    pValue[7] = "" + rcdbean.fldValue("OTYPE");
    pName1[10] = "EDTCD";
    pName[10] = "EDTCD";
    pValue[10] = "" + rcdbean.fldValue("EDTCD");
    pName1[11] = "OUSRDF";
    pName[11] = "USERDRF";
    pValue[11] = "" + rcdbean.fldValue("OUSRDF");
    pName1[13] = "LOWCS";
    pName[13] = "LOWCS";
    pValue[13] = "" + rcdbean.fldValue("LOWCS");
    pName1[14] = "RELTN";
    pName[14] = "RELTN";
    pValue[14] = "" + rcdbean.fldValue("RELTN");
    pName1[15] = "VALUE";
    pName[15] = "VALUE";
    pValue[15] = "" + rcdbean.fldValue("VALUE");
    pName1[16] = "DFTVAL";
    pName[16] = "DFTVAL";
    pValue[16] = "" + rcdbean.fldValue("DFTVAL");
    pName1[17] = "SCRSQ";
    pName[17] = "CSRSQ";
    pValue[17] = "" + rcdbean.fldValue("SCRSQ");
    pName1[18] = "FLDDS";
    pName[18] = "FLDDS";
    pValue[18] = "" + rcdbean.fldValue("FLDDS");
    pValue[19] = "" + rcdbean.fldValue("OCOLH1");
    pValue[20] = "" + rcdbean.fldValue("OCOLH2");
    pValue[21] = "" + rcdbean.fldValue("OCOLH3");

    extobj2.update(_appConfig.dbtype,_appConfig.workLib,
    _appConfig.sessionDataSource,pValue);
    // Write-back uses setValue, so it changes the display strings only; the raw _o values are
    // untouched.
    rcdbean.setValue("CALCULA001", pValue[3]);
    rcdbean.setValue("RETRN", pValue[4]);
    rcdbean.setValue("RECRD", pValue[5]);
    rcdbean.setValue("FIELD", pValue[6]);
    rcdbean.setValue("OTYPE", pValue[7]);
    rcdbean.setValue("EDTCD", pValue[10]);
    rcdbean.setValue("OUSRDF", pValue[11]);
    rcdbean.setValue("LOWCS", pValue[13]);
    rcdbean.setValue("RELTN", pValue[14]);
    rcdbean.setValue("VALUE", pValue[15]);
    rcdbean.setValue("DFTVAL", pValue[16]);
    rcdbean.setValue("SCRSQ", pValue[17]);
    rcdbean.setValue("FLDDS", pValue[18]);
    rcdbean.setValue("OCOLH1", pValue[19]);
    rcdbean.setValue("OCOLH2", pValue[20]);
    rcdbean.setValue("OCOLH3", pValue[21]);
    }
    return result;
 }


  /**
   * Replaces each row's EDTCD display value with select HTML built from the edit code list fetched
   * from GARTANIA.extobj.EditCodeList. Runs from output before the template data is assembled, so
   * the template sees HTML, not the code.
   */
  private boolean userMethod3(PageAttrGrid myPage,List rcdList,HttpServletRequest request,
        HttpServletResponse response) {
    boolean result = true;
    if( rcdList == null ) return result;
    String[] pName1 = new String[1];
    String[] pName = new String[1];
    String[] pValue = new String[1];
    // format edit code select, EDTCD
    String selectStr = "";
    int n = rcdList.size();
    for (int i = 0; i < n; i++) {
      Field rcdbean = (Field) rcdList.get(i);
      pName1[0] = "EDTCD";
      pName[0] = "EDITCD";
      // The current code is read before EDTCD is overwritten with HTML on this row.
      pValue[0] = "" + rcdbean.fldValue("EDTCD");
      String urlStr = "GARTANIA.extobj.EditCodeList";
      String method = Utils.queryParm("");
      // The base URL has no "?", so the query string starts with "?". For example,
      // "GARTANIA.extobj.EditCodeList" becomes "GARTANIA.extobj.EditCodeList?reqtype=5", followed by
      // whatever queryParm returns.
      String urlparm = (urlStr.indexOf("?") > 0) ? "&" : "?";
      urlStr = urlStr + urlparm + "reqtype=5"+method;
      // the select list is fetched once and reused for every row
      if(i == 0){
        selectStr = Utils.importForUrl(request, response, urlStr);
      }
      // setSelect1 marks the row's code in the list; its result becomes the input for the next
      // row, so each later row starts from the previous row's marked HTML rather than from the
      // fetched list.
      selectStr = mntutil.setSelect1(pValue[0], pName1[0], selectStr);
      // After this, reading EDTCD on these rows gives markup, not the code.
      rcdbean.setValue("EDTCD", selectStr);
    } // end for ( i-> rcd n)
    return result;
  }


  /**
   * Validation step of mntAction: each posted row's values for CALCULA001, RETRN, RECRD, FIELD,
   * OTYPE and SCRSQ go to the external afterdsp check and are written back into the row, and any
   * message the check leaves in slot 0 fails the post and is shown on the row's CALCULA001 column.
   * Every row is checked even after one fails.
   */
  private boolean userMethod4(PageAttrGrid myPage,List rcdList,HttpServletRequest request,
        HttpServletResponse response) {
    boolean result = true;
    if( rcdList == null ) return result;
    String[] pName1 = new String[19];
    String[] pName = new String[19];
    String[] pValue = new String[19];

    ExtObjPreformat extobj4 = new ExtObjPreformat();
    String selectStr = "";
    int n = rcdList.size();
    for (int i = 0; i < n; i++) {
        Field rcdbean = (Field) rcdList.get(i);
    pName1[3] = "CALCULA001";
    pName[3] = "QTYPE";
    pValue[3] = "" + rcdbean.fldValue("CALCULA001");
    pName1[4] = "RETRN";
    pName[4] = "RETRN";
    pValue[4] = "" + rcdbean.fldValue("RETRN");
    pName1[5] = "RECRD";
    pName[5] = "RECRD";
    pValue[5] = "" + rcdbean.fldValue("RECRD");
    pName1[6] = "FIELD";
    pName[6] = "FIELD";
    pValue[6] = "" + rcdbean.fldValue("FIELD");
    pName1[7] = "OTYPE";
    pName[7] = "SPECO";
    pValue[7] = "" + rcdbean.fldValue("OTYPE");
    pName1[17] = "SCRSQ";
    pName[17] = "SCRSQ";
    pValue[17] = "" + rcdbean.fldValue("SCRSQ");
    // slot 0 carries back an error message, if any
    pValue[0] = "";

    // Slot 0 is cleared just before each call, so a message left by the previous row cannot mark
    // this one.
    extobj4.afterdsp(_appConfig.dbtype,_appConfig.workLib,
    _appConfig.sessionDataSource,pValue);
    // Whatever the check leaves in these slots replaces the row's posted values for those columns
    // before the delete and update stages.
    rcdbean.setValue("CALCULA001", pValue[3]);
    rcdbean.setValue("RETRN", pValue[4]);
    rcdbean.setValue("RECRD", pValue[5]);
    rcdbean.setValue("FIELD", pValue[6]);
    rcdbean.setValue("OTYPE", pValue[7]);
    rcdbean.setValue("SCRSQ", pValue[17]);
    // Whitespace-only messages are ignored; any other text sets hasFormError, which makes
    // mntAction render the form and stop before any database change.
    if( pValue[0] != null && pValue[0].trim().length() > 0 ){
      myPage.hasFormError = true;
      String fldname = "";
      fldname = "CALCULA001";
      rcdbean.setMsg(fldname, pValue[0]);
    }
    }
    return result;
 }


  /**
   * Runs the external hook on each deleted row after the delete, passing CALCULA001, RETRN, RECRD
   * and FIELD in slots 0 to 3 and writing the slots back into the row's display values. A null
   * list returns at once; the result is always true.
   */
  private boolean userMethod5(PageAttrGrid myPage,List rcdList,HttpServletRequest request,
        HttpServletResponse response) {
    boolean result = true;
    if( rcdList == null ) return result;
    String[] pName1 = new String[4];
    String[] pName = new String[4];
    String[] pValue = new String[4];

    ExtObjPreformat3 extobj5 = new ExtObjPreformat3();
    String selectStr = "";
    int n = rcdList.size();
    for (int i = 0; i < n; i++) {
        Field rcdbean = (Field) rcdList.get(i);
    pName1[0] = "CALCULA001";
    pName[0] = "QTYPE";
    pValue[0] = "" + rcdbean.fldValue("CALCULA001");
    pName1[1] = "RETRN";
    pName[1] = "RETRN";
    pValue[1] = "" + rcdbean.fldValue("RETRN");
    pName1[2] = "RECRD";
    pName[2] = "RECRD";
    pValue[2] = "" + rcdbean.fldValue("RECRD");
    pName1[3] = "FIELD";
    pName[3] = "FIELD";
    pValue[3] = "" + rcdbean.fldValue("FIELD");

    extobj5.update(_appConfig.dbtype,_appConfig.workLib,
    _appConfig.sessionDataSource,pValue);
    rcdbean.setValue("CALCULA001", pValue[0]);
    rcdbean.setValue("RETRN", pValue[1]);
    rcdbean.setValue("RECRD", pValue[2]);
    rcdbean.setValue("FIELD", pValue[3]);
    }
    return result;
 }
     /**
      * Select HTML for the OCOLH1 column with a ${hid} placeholder in its class list;
      * getOCOLH1select fills the placeholder and marks the current option for each row.
      */
     private static String sel =
       "<select  style=\"width:110px;\" class=\"mrcselect AUDIT ${hid}\" name=\"OCOLH1\"><option title=\"Select audit type\" value=\"\" ></option><option  value=\"*ADDDATE\" >Add Date</option><option  value=\"*CHGDATE\" >Change Date</option><option  value=\"*MDFDATE\" >Add/Change Date</option><option   value=\"*ADDTIME\" >Add Time</option><option   value=\"*CHGTIME\" >Change Time</option><option   value=\"*MDFTIME\" >Add/Change Time</option><option   value=\"*ADDUSER\" >Add User</option><option  value=\"*CHGUSER\" >Change User</option><option  value=\"*MDFUSER\" >Add/Change User</option><option  value=\"*ADDPGM\" >Add PGM</option><option  value=\"*CHGPGM\" >Change PGM</option><option  value=\"*MDFPGM\" >Add/Change PGM</option><option  value=\"*ACTION\" >Action</option></select>";
/**
 * Page state for this grid: one rls_ and val_ pair per searchable column, the maintenance column
 * list built alongside the column list, and the tables and joins set by setFiles in the
 * constructor.
 */
public class Page extends PageAttr {
  /**
   * All pairs start empty, so a column that gets no request value passes empty strings to
   * setSearchValue.
   */
  private String rls_RETRN = "";
  private String val_RETRN = "";
  private String rls_SCRSQ = "";
  private String val_SCRSQ = "";
  private String rls_PROFL = "";
  private String val_PROFL = "";
  private String rls_SEQNO = "";
  private String val_SEQNO = "";
  private String rls_RECRD = "";
  private String val_RECRD = "";
  private String rls_MEMBR = "";
  private String val_MEMBR = "";
  private String rls_FIELD = "";
  private String val_FIELD = "";
  private String rls_FLDDS = "";
  private String val_FLDDS = "";
  private String rls_RELTN = "";
  private String val_RELTN = "";
  private String rls_VALUE = "";
  private String val_VALUE = "";
  private String rls_OTYPE = "";
  private String val_OTYPE = "";
  private String rls_DFTVAL = "";
  private String val_DFTVAL = "";
  private String rls_FLDLN = "";
  private String val_FLDLN = "";
  private String rls_FLDDC = "";
  private String val_FLDDC = "";
  private String rls_EDTCD = "";
  private String val_EDTCD = "";
  private String rls_LOWCS = "";
  private String val_LOWCS = "";
  private String rls_QTYPE = "";
  private String val_QTYPE = "";
  private String rls_OEDTCD = "";
  private String val_OEDTCD = "";
  private String rls_OUSRDF = "";
  private String val_OUSRDF = "";
  private String rls_OFLDDS = "";
  private String val_OFLDDS = "";
  private String rls_CALCULA001 = "";
  private String val_CALCULA001 = "";
  private String rls_CALCULA002 = "";
  private String val_CALCULA002 = "";
  private String rls_CALCULA003 = "";
  private String val_CALCULA003 = "";
  private String rls_CALCULA004 = "";
  private String val_CALCULA004 = "";
  private String rls_CALCULA005 = "";
  private String val_CALCULA005 = "";
  private String rls_CALCULA006 = "";
  private String val_CALCULA006 = "";
  
  /**
   * Filled only by appFields and null until then; pageAttrGrid reads it through attr.fieldsMnt.
   */
  private List fieldsMnt;

  /**
   * Table and join setup happens on construction, so it reads the grid configuration current when
   * the Page is created.
   */
  public Page(){
    setFiles();
  }
  /**
   * Hands each column's pair to setSearchValue by column name; the three OCOLH columns have no
   * pair and are not set here.
   */
  public void setAdvSearchValues(List fields) {
    setSearchValue(fields,"RETRN",rls_RETRN,val_RETRN);
    setSearchValue(fields,"SCRSQ",rls_SCRSQ,val_SCRSQ);
    setSearchValue(fields,"PROFL",rls_PROFL,val_PROFL);
    setSearchValue(fields,"SEQNO",rls_SEQNO,val_SEQNO);
    setSearchValue(fields,"RECRD",rls_RECRD,val_RECRD);
    setSearchValue(fields,"MEMBR",rls_MEMBR,val_MEMBR);
    setSearchValue(fields,"FIELD",rls_FIELD,val_FIELD);
    setSearchValue(fields,"FLDDS",rls_FLDDS,val_FLDDS);
    setSearchValue(fields,"RELTN",rls_RELTN,val_RELTN);
    setSearchValue(fields,"VALUE",rls_VALUE,val_VALUE);
    setSearchValue(fields,"OTYPE",rls_OTYPE,val_OTYPE);
    setSearchValue(fields,"DFTVAL",rls_DFTVAL,val_DFTVAL);
    setSearchValue(fields,"FLDLN",rls_FLDLN,val_FLDLN);
    setSearchValue(fields,"FLDDC",rls_FLDDC,val_FLDDC);
    setSearchValue(fields,"EDTCD",rls_EDTCD,val_EDTCD);
    setSearchValue(fields,"LOWCS",rls_LOWCS,val_LOWCS);
    setSearchValue(fields,"QTYPE",rls_QTYPE,val_QTYPE);
    setSearchValue(fields,"OEDTCD",rls_OEDTCD,val_OEDTCD);
    setSearchValue(fields,"OUSRDF",rls_OUSRDF,val_OUSRDF);
    setSearchValue(fields,"OFLDDS",rls_OFLDDS,val_OFLDDS);
    setSearchValue(fields,"CALCULA001",rls_CALCULA001,val_CALCULA001);
    setSearchValue(fields,"CALCULA002",rls_CALCULA002,val_CALCULA002);
    setSearchValue(fields,"CALCULA003",rls_CALCULA003,val_CALCULA003);
    setSearchValue(fields,"CALCULA004",rls_CALCULA004,val_CALCULA004);
    setSearchValue(fields,"CALCULA005",rls_CALCULA005,val_CALCULA005);
    setSearchValue(fields,"CALCULA006",rls_CALCULA006,val_CALCULA006);
  }
  // getter/setter
      public String getRls_RETRN() {
      return rls_RETRN;
    }

    /**
     * Setters store the request text as given, including empty strings for absent parameters.
     */
    public void setRls_RETRN(String rls) {
      this.rls_RETRN = rls;
    }

    public String getVal_RETRN() {
      return val_RETRN;
    }

    public void setVal_RETRN(String val) {
      this.val_RETRN = val;
    }
        public String getRls_SCRSQ() {
      return rls_SCRSQ;
    }

    public void setRls_SCRSQ(String rls) {
      this.rls_SCRSQ = rls;
    }

    public String getVal_SCRSQ() {
      return val_SCRSQ;
    }

    public void setVal_SCRSQ(String val) {
      this.val_SCRSQ = val;
    }
        public String getRls_PROFL() {
      return rls_PROFL;
    }

    public void setRls_PROFL(String rls) {
      this.rls_PROFL = rls;
    }

    public String getVal_PROFL() {
      return val_PROFL;
    }

    public void setVal_PROFL(String val) {
      this.val_PROFL = val;
    }
        public String getRls_SEQNO() {
      return rls_SEQNO;
    }

    public void setRls_SEQNO(String rls) {
      this.rls_SEQNO = rls;
    }

    public String getVal_SEQNO() {
      return val_SEQNO;
    }

    public void setVal_SEQNO(String val) {
      this.val_SEQNO = val;
    }
        public String getRls_RECRD() {
      return rls_RECRD;
    }

    public void setRls_RECRD(String rls) {
      this.rls_RECRD = rls;
    }

    public String getVal_RECRD() {
      return val_RECRD;
    }

    public void setVal_RECRD(String val) {
      this.val_RECRD = val;
    }
        public String getRls_MEMBR() {
      return rls_MEMBR;
    }

    public void setRls_MEMBR(String rls) {
      this.rls_MEMBR = rls;
    }

    public String getVal_MEMBR() {
      return val_MEMBR;
    }

    public void setVal_MEMBR(String val) {
      this.val_MEMBR = val;
    }
        public String getRls_FIELD() {
      return rls_FIELD;
    }

    public void setRls_FIELD(String rls) {
      this.rls_FIELD = rls;
    }

    public String getVal_FIELD() {
      return val_FIELD;
    }

    public void setVal_FIELD(String val) {
      this.val_FIELD = val;
    }
        public String getRls_FLDDS() {
      return rls_FLDDS;
    }

    public void setRls_FLDDS(String rls) {
      this.rls_FLDDS = rls;
    }

    public String getVal_FLDDS() {
      return val_FLDDS;
    }

    public void setVal_FLDDS(String val) {
      this.val_FLDDS = val;
    }
        public String getRls_RELTN() {
      return rls_RELTN;
    }

    public void setRls_RELTN(String rls) {
      this.rls_RELTN = rls;
    }

    public String getVal_RELTN() {
      return val_RELTN;
    }

    public void setVal_RELTN(String val) {
      this.val_RELTN = val;
    }
        public String getRls_VALUE() {
      return rls_VALUE;
    }

    public void setRls_VALUE(String rls) {
      this.rls_VALUE = rls;
    }

    public String getVal_VALUE() {
      return val_VALUE;
    }

    public void setVal_VALUE(String val) {
      this.val_VALUE = val;
    }
        public String getRls_OTYPE() {
      return rls_OTYPE;
    }

    public void setRls_OTYPE(String rls) {
      this.rls_OTYPE = rls;
    }

    public String getVal_OTYPE() {
      return val_OTYPE;
    }

    public void setVal_OTYPE(String val) {
      this.val_OTYPE = val;
    }
        public String getRls_DFTVAL() {
      return rls_DFTVAL;
    }

    public void setRls_DFTVAL(String rls) {
      this.rls_DFTVAL = rls;
    }

    public String getVal_DFTVAL() {
      return val_DFTVAL;
    }

    public void setVal_DFTVAL(String val) {
      this.val_DFTVAL = val;
    }
        public String getRls_FLDLN() {
      return rls_FLDLN;
    }

    public void setRls_FLDLN(String rls) {
      this.rls_FLDLN = rls;
    }

    public String getVal_FLDLN() {
      return val_FLDLN;
    }

    public void setVal_FLDLN(String val) {
      this.val_FLDLN = val;
    }
        public String getRls_FLDDC() {
      return rls_FLDDC;
    }

    public void setRls_FLDDC(String rls) {
      this.rls_FLDDC = rls;
    }

    public String getVal_FLDDC() {
      return val_FLDDC;
    }

    public void setVal_FLDDC(String val) {
      this.val_FLDDC = val;
    }
        public String getRls_EDTCD() {
      return rls_EDTCD;
    }

    public void setRls_EDTCD(String rls) {
      this.rls_EDTCD = rls;
    }

    public String getVal_EDTCD() {
      return val_EDTCD;
    }

    public void setVal_EDTCD(String val) {
      this.val_EDTCD = val;
    }
        public String getRls_LOWCS() {
      return rls_LOWCS;
    }

    public void setRls_LOWCS(String rls) {
      this.rls_LOWCS = rls;
    }

    public String getVal_LOWCS() {
      return val_LOWCS;
    }

    public void setVal_LOWCS(String val) {
      this.val_LOWCS = val;
    }
        public String getRls_QTYPE() {
      return rls_QTYPE;
    }

    public void setRls_QTYPE(String rls) {
      this.rls_QTYPE = rls;
    }

    public String getVal_QTYPE() {
      return val_QTYPE;
    }

    public void setVal_QTYPE(String val) {
      this.val_QTYPE = val;
    }
        public String getRls_OEDTCD() {
      return rls_OEDTCD;
    }

    public void setRls_OEDTCD(String rls) {
      this.rls_OEDTCD = rls;
    }

    public String getVal_OEDTCD() {
      return val_OEDTCD;
    }

    public void setVal_OEDTCD(String val) {
      this.val_OEDTCD = val;
    }
        public String getRls_OUSRDF() {
      return rls_OUSRDF;
    }

    public void setRls_OUSRDF(String rls) {
      this.rls_OUSRDF = rls;
    }

    public String getVal_OUSRDF() {
      return val_OUSRDF;
    }

    public void setVal_OUSRDF(String val) {
      this.val_OUSRDF = val;
    }
        public String getRls_OFLDDS() {
      return rls_OFLDDS;
    }

    public void setRls_OFLDDS(String rls) {
      this.rls_OFLDDS = rls;
    }

    public String getVal_OFLDDS() {
      return val_OFLDDS;
    }

    public void setVal_OFLDDS(String val) {
      this.val_OFLDDS = val;
    }
        public String getRls_CALCULA001() {
      return rls_CALCULA001;
    }

    public void setRls_CALCULA001(String rls) {
      this.rls_CALCULA001 = rls;
    }

    public String getVal_CALCULA001() {
      return val_CALCULA001;
    }

    public void setVal_CALCULA001(String val) {
      this.val_CALCULA001 = val;
    }
        public String getRls_CALCULA002() {
      return rls_CALCULA002;
    }

    public void setRls_CALCULA002(String rls) {
      this.rls_CALCULA002 = rls;
    }

    public String getVal_CALCULA002() {
      return val_CALCULA002;
    }

    public void setVal_CALCULA002(String val) {
      this.val_CALCULA002 = val;
    }
        public String getRls_CALCULA003() {
      return rls_CALCULA003;
    }

    public void setRls_CALCULA003(String rls) {
      this.rls_CALCULA003 = rls;
    }

    public String getVal_CALCULA003() {
      return val_CALCULA003;
    }

    public void setVal_CALCULA003(String val) {
      this.val_CALCULA003 = val;
    }
        public String getRls_CALCULA004() {
      return rls_CALCULA004;
    }

    public void setRls_CALCULA004(String rls) {
      this.rls_CALCULA004 = rls;
    }

    public String getVal_CALCULA004() {
      return val_CALCULA004;
    }

    public void setVal_CALCULA004(String val) {
      this.val_CALCULA004 = val;
    }
        public String getRls_CALCULA005() {
      return rls_CALCULA005;
    }

    public void setRls_CALCULA005(String rls) {
      this.rls_CALCULA005 = rls;
    }

    public String getVal_CALCULA005() {
      return val_CALCULA005;
    }

    public void setVal_CALCULA005(String val) {
      this.val_CALCULA005 = val;
    }
        public String getRls_CALCULA006() {
      return rls_CALCULA006;
    }

    public void setRls_CALCULA006(String rls) {
      this.rls_CALCULA006 = rls;
    }

    public String getVal_CALCULA006() {
      return val_CALCULA006;
    }

    public void setVal_CALCULA006(String val) {
      this.val_CALCULA006 = val;
    }

  /**
   * Builds the column definitions in display order together with a parallel maintenance list
   * holding one AppFieldMnt per AppField at the same position. Each call replaces fieldsMnt, so
   * both lists always come from the same call.
   */
  public List appFields(){
    AppField fld = null;
    AppFieldMnt fldMnt = null;
    List fields = new ArrayList();
    fieldsMnt = new ArrayList();
    // RETRN and SCRSQ are the only key columns, keys 1 and 2, both ascending; doGet's first-time
    // sort uses key 1.
    fld = new AppField("RETRN", 5, "00", "B", " ", " ",1, "",
                       "Retrieval #", "####");  
      fldMnt = new AppFieldMnt(fld);                     
      fld.setKey(1, "ASC", null, null);
      // The second setMntAttr argument is true for RETRN, SCRSQ, SEQNO, FLDLN and the six
      // calculated columns, and false for every other column.
      fldMnt.setMntAttr("",true,"","",false,false); 
      fields.add(fld);
      fieldsMnt.add(fldMnt);
    fld = new AppField("SCRSQ", 5, "00", "B", " ", " ",1, "",
                       "Retrieval sequence nubmer", "####");  
      fldMnt = new AppFieldMnt(fld);                     
      fld.setKey(2, "ASC", null, null);
      fldMnt.setMntAttr("",true,"","",false,false); 
      fields.add(fld);
      fieldsMnt.add(fldMnt);
    fld = new AppField("PROFL", 10, "  ", "N", " ", " ",1, "",
                       "Profile", "");  
      fldMnt = new AppFieldMnt(fld);                     
      fldMnt.setMntAttr("",false,"","",false,false); 
      fields.add(fld);
      fieldsMnt.add(fldMnt);
    fld = new AppField("SEQNO", 3, "00", "N", " ", " ",1, "",
                       "Sequence Number", "####");  
      fldMnt = new AppFieldMnt(fld);                     
      fldMnt.setMntAttr("",true,"","",false,false); 
      fields.add(fld);
      fieldsMnt.add(fldMnt);
    fld = new AppField("RECRD", 50, "  ", "O", " ", " ",1, "",
                       "Table", "");  
      fldMnt = new AppFieldMnt(fld);                     
      fldMnt.setMntAttr("",false,"","",false,false); 
      fields.add(fld);
      fieldsMnt.add(fldMnt);
    fld = new AppField("MEMBR", 10, "  ", "N", " ", " ",1, "",
                       "Member name or *ALL", "");  
      fldMnt = new AppFieldMnt(fld);                     
      fldMnt.setMntAttr("",false,"","",false,false); 
      fields.add(fld);
      fieldsMnt.add(fldMnt);
    fld = new AppField("FIELD", 50, "  ", "O", " ", " ",1, "",
                       "Field", "");  
      fldMnt = new AppFieldMnt(fld);                     
      fldMnt.setMntAttr("",false,"","",false,false); 
      fields.add(fld);
      fieldsMnt.add(fldMnt);
    fld = new AppField("FLDDS", 30, "  ", "B", " ", " ",2, "",
                       "Description", "");  
      fldMnt = new AppFieldMnt(fld);                     
      fldMnt.setMntAttr("",false,"","",false,false); 
      fields.add(fld);
      fieldsMnt.add(fldMnt);
    fld = new AppField("RELTN", 2, "  ", "B", " ", " ",1, "",
                       "Relationship", "");  
      fldMnt = new AppFieldMnt(fld);                     
      // RELTN, OTYPE, LOWCS and OUSRDF are the only columns given a code and a space-separated
      // list of allowed values; LOWCS uses RD with Y and N, the other three use LS.
      fldMnt.setMntAttr("",false,"LS","EQ NE GE GT LE LT LS NS RG NR NG RD CK",true,false); 
      fields.add(fld);
      fieldsMnt.add(fldMnt);
    fld = new AppField("VALUE", 50, "  ", "B", " ", " ",1, "",
                       "Edit checking value", "");  
      fldMnt = new AppFieldMnt(fld);                     
      fldMnt.setMntAttr("",false,"","",false,false); 
      fields.add(fld);
      fieldsMnt.add(fldMnt);
    fld = new AppField("OTYPE", 1, "  ", "B", " ", " ",1, "",
                       "Type", "");  
      fldMnt = new AppFieldMnt(fld);                     
      fldMnt.setMntAttr("",false,"LS","O N B",true,false); 
      fields.add(fld);
      fieldsMnt.add(fldMnt);
    fld = new AppField("DFTVAL", 30, "  ", "B", " ", " ",1, "",
                       "Default value on Add", "");  
      fldMnt = new AppFieldMnt(fld);                     
      fldMnt.setMntAttr("",false,"","",false,false); 
      fields.add(fld);
      fieldsMnt.add(fldMnt);
    fld = new AppField("FLDLN", 3, "00", "O", " ", " ",2, "",
                       "Size", "####");  
      fldMnt = new AppFieldMnt(fld);                     
      fldMnt.setMntAttr("",true,"","",false,false); 
      fields.add(fld);
      fieldsMnt.add(fldMnt);
    fld = new AppField("FLDDC", 2, "  ", "O", " ", " ",2, "",
                       "Dec", "");  
      fldMnt = new AppFieldMnt(fld);                     
      fldMnt.setMntAttr("",false,"","",false,false); 
      fields.add(fld);
      fieldsMnt.add(fldMnt);
    fld = new AppField("EDTCD", 1, "  ", "B", " ", " ",2, "",
                       "Edit Code", "");  
      fldMnt = new AppFieldMnt(fld);                     
      fldMnt.setMntAttr("",false,"","",false,false); 
      fields.add(fld);
      fieldsMnt.add(fldMnt);
    fld = new AppField("LOWCS", 1, "  ", "B", " ", " ",1, "",
                       "Lower Case", "");  
      fldMnt = new AppFieldMnt(fld);                     
      fldMnt.setMntAttr("",false,"RD","Y N",true,false); 
      fields.add(fld);
      fieldsMnt.add(fldMnt);
    fld = new AppField("QTYPE", 1, "  ", "N", " ", " ",3, "",
                       "Query type: I/R/G/S/M", "");  
      fldMnt = new AppFieldMnt(fld);                     
      fldMnt.setMntAttr("",false,"","",false,false); 
      fields.add(fld);
      fieldsMnt.add(fldMnt);
    fld = new AppField("OEDTCD", 1, "  ", "N", " ", " ",3, "",
                       "Edit code", "");  
      fldMnt = new AppFieldMnt(fld);                     
      fldMnt.setMntAttr("",false,"","",false,false); 
      fields.add(fld);
      fieldsMnt.add(fldMnt);
    fld = new AppField("OUSRDF", 1, "  ", "B", " ", " ",3, "",
                       "User Def", "");  
      fldMnt = new AppFieldMnt(fld);                     
      fldMnt.setMntAttr("",false,"LS","A  C  D  I K  U",true,false); 
      fields.add(fld);
      fieldsMnt.add(fldMnt);
    fld = new AppField("OFLDDS", 30, "  ", "N", " ", " ",3, "",
                       "Field description", "");  
      fldMnt = new AppFieldMnt(fld);                     
      fldMnt.setMntAttr("",false,"","",false,false); 
      fields.add(fld);
      fieldsMnt.add(fldMnt);
    fld = new AppField("OCOLH1", 20, "  ", "B", " ", " ",3, "",
                       "Audit", "");  
      fldMnt = new AppFieldMnt(fld);                     
      fldMnt.setMntAttr("",false,"","",false,false); 
      fields.add(fld);
      fieldsMnt.add(fldMnt);
    fld = new AppField("OCOLH2", 20, "  ", "B", " ", " ",3, "",
                       "Sort", "");  
      fldMnt = new AppFieldMnt(fld);                     
      fldMnt.setMntAttr("",false,"","",false,false); 
      fields.add(fld);
      fieldsMnt.add(fldMnt);
    fld = new AppField("OCOLH3", 20, "  ", "B", " ", " ",3, "",
                       "Filter", "");  
      fldMnt = new AppFieldMnt(fld);                     
      fldMnt.setMntAttr("",false,"","",false,false); 
      fields.add(fld);
      fieldsMnt.add(fldMnt);
    // The six calculated columns are set up with setCalc and the Mapper reads no value for them;
    // their values come from doCalculation and the hooks.
    fld = new AppField("CALCULA001", 1, "  ", "N", " ", " ",0, "", "qtype", "");  
      fldMnt = new AppFieldMnt(fld);                     
      fld.setCalc(false,"Regular Calc","exp","N");
      fldMnt.setMntAttr("",true,"","",false,false); 
      fields.add(fld);
      fieldsMnt.add(fldMnt);
    fld = new AppField("CALCULA002", 10, "  ", "O", " ", " ",0, "", "Seq", "");  
      fldMnt = new AppFieldMnt(fld);                     
      fld.setCalc(false,"Regular Calc","exp","N");
      fldMnt.setMntAttr("",true,"","",false,false); 
      fields.add(fld);
      fieldsMnt.add(fldMnt);
    fld = new AppField("CALCULA003", 10, "  ", "O", " ", " ",0, "", "Join", "");  
      fldMnt = new AppFieldMnt(fld);                     
      fld.setCalc(false,"Regular Calc","exp","N");
      fldMnt.setMntAttr("",true,"","",false,false); 
      fields.add(fld);
      fieldsMnt.add(fldMnt);
    fld = new AppField("CALCULA004", 10, "  ", "O", " ", " ",0, "", "Sel", "");  
      fldMnt = new AppFieldMnt(fld);                     
      fld.setCalc(false,"Regular Calc","exp","N");
      fldMnt.setMntAttr("",true,"","",false,false); 
      fields.add(fld);
      fieldsMnt.add(fldMnt);
    fld = new AppField("CALCULA005", 10, "  ", "N", " ", " ",0, "", "Allow Delete", "");  
      fldMnt = new AppFieldMnt(fld);                     
      fld.setCalc(false,"Regular Calc","exp","N");
      fldMnt.setMntAttr("",true,"","",false,false); 
      fields.add(fld);
      fieldsMnt.add(fldMnt);
    fld = new AppField("CALCULA006", 100, "  ", "O", " ", " ",0, "", "App Desc", "");  
      fldMnt = new AppFieldMnt(fld);                     
      fld.setCalc(false,"Regular Calc","exp","N");
      fldMnt.setMntAttr("",true,"","",false,false); 
      fields.add(fld);
      fieldsMnt.add(fldMnt);

    addLogicals(fields);
    return fields;
  }
  /**
   * Sets the main table as file 0 and the join tables after it, each condition in sqlJoins lining
   * up with the join table at the same index; no logicals and no WHERE entries are set.
   */
  void setFiles(){
  // T01, T02 and T03 are the aliases the join conditions below use.
  String sqlFile = "GARTANIA.FENNELIN52 T01";
  boolean hasJoinFile = true;
  String sqlJoinType = " left outer join";
  String[] sqlJoinFile = {
"GARTANIA.FENNELIN02 T02",
"GARTANIA.FENNELIN99 T03"
  };
  // T02 joins on FIELD alone, T03 on both RETRN and FIELD.
  String[] sqlJoins = {
"T01.FIELD=T02.FIELD ",
"T01.RETRN=T03.RETRN AND T01.FIELD=T03.FIELD "
  };
  String[] logicals = {
};
  String[] logicalFields = {
  };
  String[][] sqlWhere=null;
  // process joins
  sqlFiles = new ArrayList();
  // sqlFiles ends up as the main table at 0, T02 at 1 and T03 at 2.
  sqlFiles.add(0,sqlFile);
  if
  ( sqlJoinFile != null ) {
    for (int i = 0; i < sqlJoinFile.length; i++) {
      sqlFiles.add(i + 1, sqlJoinFile[i]);
    }
  }

  this.sqlJoinType=sqlJoinType;
  // Joins default to left outer, keeping main-table rows without a match; matching_records equal
  // to 1 switches to inner join so only rows matched in the joined tables are listed.
  if (_appConfigGrid.matching_records==1) this.sqlJoinType=" inner join"; 
  this.sqlJoins = sqlJoins;
  this.sqlWhere=sqlWhere;
  // process logicals
  this.logicals = logicals;
  this.logicalFields = logicalFields;
  }

}//end page
/**
 * One grid row. Each column has a display string, a message and a raw _o value that is BigDecimal
 * for RETRN, SCRSQ, SEQNO and FLDLN and String otherwise; the Mapper and hooks fill raw values,
 * formatResult fills display strings, and the name-based methods near the end reach either by
 * column name.
 */
public class Field extends FieldMnt implements Cloneable{
  // getter/setter
    private String RETRN = "";
    /**
     * Per-column messages are set through setMsg, as userMethod4 does for CALCULA001.
     */
    private String msgRETRN = "";
    /**
     * Numeric raw values start at zero rather than null.
     */
    private BigDecimal RETRN_o = new BigDecimal(0);
    private String SCRSQ = "";
    private String msgSCRSQ = "";
    private BigDecimal SCRSQ_o = new BigDecimal(0);
    private String PROFL = "";
    private String msgPROFL = "";
    private String PROFL_o = "";
    private String SEQNO = "";
    private String msgSEQNO = "";
    private BigDecimal SEQNO_o = new BigDecimal(0);
    private String RECRD = "";
    private String msgRECRD = "";
    private String RECRD_o = "";
    private String MEMBR = "";
    private String msgMEMBR = "";
    private String MEMBR_o = "";
    private String FIELD = "";
    private String msgFIELD = "";
    private String FIELD_o = "";
    private String FLDDS = "";
    private String msgFLDDS = "";
    private String FLDDS_o = "";
    private String RELTN = "";
    private String msgRELTN = "";
    private String RELTN_o = "";
    private String VALUE = "";
    private String msgVALUE = "";
    private String VALUE_o = "";
    private String OTYPE = "";
    private String msgOTYPE = "";
    private String OTYPE_o = "";
    private String DFTVAL = "";
    private String msgDFTVAL = "";
    private String DFTVAL_o = "";
    private String FLDLN = "";
    private String msgFLDLN = "";
    private BigDecimal FLDLN_o = new BigDecimal(0);
    private String FLDDC = "";
    private String msgFLDDC = "";
    private String FLDDC_o = "";
    private String EDTCD = "";
    private String msgEDTCD = "";
    private String EDTCD_o = "";
    private String LOWCS = "";
    private String msgLOWCS = "";
    private String LOWCS_o = "";
    private String QTYPE = "";
    private String msgQTYPE = "";
    private String QTYPE_o = "";
    private String OEDTCD = "";
    private String msgOEDTCD = "";
    private String OEDTCD_o = "";
    private String OUSRDF = "";
    private String msgOUSRDF = "";
    private String OUSRDF_o = "";
    private String OFLDDS = "";
    private String msgOFLDDS = "";
    private String OFLDDS_o = "";
    private String OCOLH1 = "";
    private String msgOCOLH1 = "";
    private String OCOLH1_o = "";
    private String OCOLH2 = "";
    private String msgOCOLH2 = "";
    private String OCOLH2_o = "";
    private String OCOLH3 = "";
    private String msgOCOLH3 = "";
    private String OCOLH3_o = "";
    private String CALCULA001 = "";
    private String msgCALCULA001 = "";
    private String CALCULA001_o = "";
    private String CALCULA002 = "";
    private String msgCALCULA002 = "";
    private String CALCULA002_o = "";
    private String CALCULA003 = "";
    private String msgCALCULA003 = "";
    private String CALCULA003_o = "";
    private String CALCULA004 = "";
    private String msgCALCULA004 = "";
    private String CALCULA004_o = "";
    private String CALCULA005 = "";
    private String msgCALCULA005 = "";
    private String CALCULA005_o = "";
    private String CALCULA006 = "";
    private String msgCALCULA006 = "";
    private String CALCULA006_o = "";

    /**
     * Return data as text; stays "[]" unless setReturnData runs for this row.
     */
    private String rtndata = "[]";
    /**
     * Display getters pass the stored string through mntutil.strValue; fldValue reads the field
     * directly instead.
     */
    public String getRETRN() {
      return mntutil.strValue(RETRN);
    }
    /**
     * Display setters store the value as given; formatResult and setValue both write here.
     */
    public void setRETRN(String value) {
      this.RETRN = value;
    }
    
    public String getMsgRETRN() {
      return msgRETRN;
    }
    public void setMsgRETRN(String value) {
      this.msgRETRN = value;
    }
    
    /**
     * Raw getters and setters give the unformatted value used by formatResult, fldValue0 and
     * userMethod1C.
     */
    public BigDecimal getRETRN_o() {
      return RETRN_o;
    }
    public void setRETRN_o(BigDecimal value) {
      this.RETRN_o = value;
    }
    
    public String getSCRSQ() {
      return mntutil.strValue(SCRSQ);
    }
    public void setSCRSQ(String value) {
      this.SCRSQ = value;
    }
    
    public String getMsgSCRSQ() {
      return msgSCRSQ;
    }
    public void setMsgSCRSQ(String value) {
      this.msgSCRSQ = value;
    }
    
    public BigDecimal getSCRSQ_o() {
      return SCRSQ_o;
    }
    public void setSCRSQ_o(BigDecimal value) {
      this.SCRSQ_o = value;
    }
    
    public String getPROFL() {
      return mntutil.strValue(PROFL);
    }
    public void setPROFL(String value) {
      this.PROFL = value;
    }
    
    public String getMsgPROFL() {
      return msgPROFL;
    }
    public void setMsgPROFL(String value) {
      this.msgPROFL = value;
    }
    
    public String getPROFL_o() {
      return PROFL_o;
    }
    public void setPROFL_o(String value) {
      this.PROFL_o = value;
    }
    
    public String getSEQNO() {
      return mntutil.strValue(SEQNO);
    }
    public void setSEQNO(String value) {
      this.SEQNO = value;
    }
    
    public String getMsgSEQNO() {
      return msgSEQNO;
    }
    public void setMsgSEQNO(String value) {
      this.msgSEQNO = value;
    }
    
    public BigDecimal getSEQNO_o() {
      return SEQNO_o;
    }
    public void setSEQNO_o(BigDecimal value) {
      this.SEQNO_o = value;
    }
    
    public String getRECRD() {
      return mntutil.strValue(RECRD);
    }
    public void setRECRD(String value) {
      this.RECRD = value;
    }
    
    public String getMsgRECRD() {
      return msgRECRD;
    }
    public void setMsgRECRD(String value) {
      this.msgRECRD = value;
    }
    
    public String getRECRD_o() {
      return RECRD_o;
    }
    public void setRECRD_o(String value) {
      this.RECRD_o = value;
    }
    
    public String getMEMBR() {
      return mntutil.strValue(MEMBR);
    }
    public void setMEMBR(String value) {
      this.MEMBR = value;
    }
    
    public String getMsgMEMBR() {
      return msgMEMBR;
    }
    public void setMsgMEMBR(String value) {
      this.msgMEMBR = value;
    }
    
    public String getMEMBR_o() {
      return MEMBR_o;
    }
    public void setMEMBR_o(String value) {
      this.MEMBR_o = value;
    }
    
    public String getFIELD() {
      return mntutil.strValue(FIELD);
    }
    public void setFIELD(String value) {
      this.FIELD = value;
    }
    
    public String getMsgFIELD() {
      return msgFIELD;
    }
    public void setMsgFIELD(String value) {
      this.msgFIELD = value;
    }
    
    public String getFIELD_o() {
      return FIELD_o;
    }
    public void setFIELD_o(String value) {
      this.FIELD_o = value;
    }
    
    public String getFLDDS() {
      return mntutil.strValue(FLDDS);
    }
    public void setFLDDS(String value) {
      this.FLDDS = value;
    }
    
    public String getMsgFLDDS() {
      return msgFLDDS;
    }
    public void setMsgFLDDS(String value) {
      this.msgFLDDS = value;
    }
    
    public String getFLDDS_o() {
      return FLDDS_o;
    }
    public void setFLDDS_o(String value) {
      this.FLDDS_o = value;
    }
    
    public String getRELTN() {
      return mntutil.strValue(RELTN);
    }
    public void setRELTN(String value) {
      this.RELTN = value;
    }
    
    public String getMsgRELTN() {
      return msgRELTN;
    }
    public void setMsgRELTN(String value) {
      this.msgRELTN = value;
    }
    
    public String getRELTN_o() {
      return RELTN_o;
    }
    public void setRELTN_o(String value) {
      this.RELTN_o = value;
    }
    
    public String getVALUE() {
      return mntutil.strValue(VALUE);
    }
    public void setVALUE(String value) {
      this.VALUE = value;
    }
    
    public String getMsgVALUE() {
      return msgVALUE;
    }
    public void setMsgVALUE(String value) {
      this.msgVALUE = value;
    }
    
    public String getVALUE_o() {
      return VALUE_o;
    }
    public void setVALUE_o(String value) {
      this.VALUE_o = value;
    }
    
    public String getOTYPE() {
      return mntutil.strValue(OTYPE);
    }
    public void setOTYPE(String value) {
      this.OTYPE = value;
    }
    
    public String getMsgOTYPE() {
      return msgOTYPE;
    }
    public void setMsgOTYPE(String value) {
      this.msgOTYPE = value;
    }
    
    public String getOTYPE_o() {
      return OTYPE_o;
    }
    public void setOTYPE_o(String value) {
      this.OTYPE_o = value;
    }
    
    public String getDFTVAL() {
      return mntutil.strValue(DFTVAL);
    }
    public void setDFTVAL(String value) {
      this.DFTVAL = value;
    }
    
    public String getMsgDFTVAL() {
      return msgDFTVAL;
    }
    public void setMsgDFTVAL(String value) {
      this.msgDFTVAL = value;
    }
    
    public String getDFTVAL_o() {
      return DFTVAL_o;
    }
    public void setDFTVAL_o(String value) {
      this.DFTVAL_o = value;
    }
    
    /**
     * The stored FLDLN text is also read directly by getOCOLH1select, together with FLDDC, to
     * decide whether the audit select is shown.
     */
    public String getFLDLN() {
      return mntutil.strValue(FLDLN);
    }
    public void setFLDLN(String value) {
      this.FLDLN = value;
    }
    
    public String getMsgFLDLN() {
      return msgFLDLN;
    }
    public void setMsgFLDLN(String value) {
      this.msgFLDLN = value;
    }
    
    public BigDecimal getFLDLN_o() {
      return FLDLN_o;
    }
    public void setFLDLN_o(BigDecimal value) {
      this.FLDLN_o = value;
    }
    
    public String getFLDDC() {
      return mntutil.strValue(FLDDC);
    }
    public void setFLDDC(String value) {
      this.FLDDC = value;
    }
    
    public String getMsgFLDDC() {
      return msgFLDDC;
    }
    public void setMsgFLDDC(String value) {
      this.msgFLDDC = value;
    }
    
    public String getFLDDC_o() {
      return FLDDC_o;
    }
    public void setFLDDC_o(String value) {
      this.FLDDC_o = value;
    }
    
    /**
     * After output runs userMethod3, this holds select HTML rather than the code.
     */
    public String getEDTCD() {
      return mntutil.strValue(EDTCD);
    }
    public void setEDTCD(String value) {
      this.EDTCD = value;
    }
    
    public String getMsgEDTCD() {
      return msgEDTCD;
    }
    public void setMsgEDTCD(String value) {
      this.msgEDTCD = value;
    }
    
    public String getEDTCD_o() {
      return EDTCD_o;
    }
    public void setEDTCD_o(String value) {
      this.EDTCD_o = value;
    }
    
    public String getLOWCS() {
      return mntutil.strValue(LOWCS);
    }
    public void setLOWCS(String value) {
      this.LOWCS = value;
    }
    
    public String getMsgLOWCS() {
      return msgLOWCS;
    }
    public void setMsgLOWCS(String value) {
      this.msgLOWCS = value;
    }
    
    public String getLOWCS_o() {
      return LOWCS_o;
    }
    public void setLOWCS_o(String value) {
      this.LOWCS_o = value;
    }
    
    public String getQTYPE() {
      return mntutil.strValue(QTYPE);
    }
    public void setQTYPE(String value) {
      this.QTYPE = value;
    }
    
    public String getMsgQTYPE() {
      return msgQTYPE;
    }
    public void setMsgQTYPE(String value) {
      this.msgQTYPE = value;
    }
    
    public String getQTYPE_o() {
      return QTYPE_o;
    }
    public void setQTYPE_o(String value) {
      this.QTYPE_o = value;
    }
    
    public String getOEDTCD() {
      return mntutil.strValue(OEDTCD);
    }
    public void setOEDTCD(String value) {
      this.OEDTCD = value;
    }
    
    public String getMsgOEDTCD() {
      return msgOEDTCD;
    }
    public void setMsgOEDTCD(String value) {
      this.msgOEDTCD = value;
    }
    
    public String getOEDTCD_o() {
      return OEDTCD_o;
    }
    public void setOEDTCD_o(String value) {
      this.OEDTCD_o = value;
    }
    
    public String getOUSRDF() {
      return mntutil.strValue(OUSRDF);
    }
    public void setOUSRDF(String value) {
      this.OUSRDF = value;
    }
    
    public String getMsgOUSRDF() {
      return msgOUSRDF;
    }
    public void setMsgOUSRDF(String value) {
      this.msgOUSRDF = value;
    }
    
    public String getOUSRDF_o() {
      return OUSRDF_o;
    }
    public void setOUSRDF_o(String value) {
      this.OUSRDF_o = value;
    }
    
    public String getOFLDDS() {
      return mntutil.strValue(OFLDDS);
    }
    public void setOFLDDS(String value) {
      this.OFLDDS = value;
    }
    
    public String getMsgOFLDDS() {
      return msgOFLDDS;
    }
    public void setMsgOFLDDS(String value) {
      this.msgOFLDDS = value;
    }
    
    public String getOFLDDS_o() {
      return OFLDDS_o;
    }
    public void setOFLDDS_o(String value) {
      this.OFLDDS_o = value;
    }
    
    /**
     * The template's select for this column comes from getOCOLH1select, which reads the stored
     * OCOLH1 field directly.
     */
    public String getOCOLH1() {
      return mntutil.strValue(OCOLH1);
    }
    public void setOCOLH1(String value) {
      this.OCOLH1 = value;
    }
    
    public String getMsgOCOLH1() {
      return msgOCOLH1;
    }
    public void setMsgOCOLH1(String value) {
      this.msgOCOLH1 = value;
    }
    
    public String getOCOLH1_o() {
      return OCOLH1_o;
    }
    public void setOCOLH1_o(String value) {
      this.OCOLH1_o = value;
    }
    
    public String getOCOLH2() {
      return mntutil.strValue(OCOLH2);
    }
    public void setOCOLH2(String value) {
      this.OCOLH2 = value;
    }
    
    public String getMsgOCOLH2() {
      return msgOCOLH2;
    }
    public void setMsgOCOLH2(String value) {
      this.msgOCOLH2 = value;
    }
    
    public String getOCOLH2_o() {
      return OCOLH2_o;
    }
    public void setOCOLH2_o(String value) {
      this.OCOLH2_o = value;
    }
    
    public String getOCOLH3() {
      return mntutil.strValue(OCOLH3);
    }
    public void setOCOLH3(String value) {
      this.OCOLH3 = value;
    }
    
    public String getMsgOCOLH3() {
      return msgOCOLH3;
    }
    public void setMsgOCOLH3(String value) {
      this.msgOCOLH3 = value;
    }
    
    public String getOCOLH3_o() {
      return OCOLH3_o;
    }
    public void setOCOLH3_o(String value) {
      this.OCOLH3_o = value;
    }
    
    public String getCALCULA001() {
      return mntutil.strValue(CALCULA001);
    }
    public void setCALCULA001(String value) {
      this.CALCULA001 = value;
    }
    
    public String getMsgCALCULA001() {
      return msgCALCULA001;
    }
    /**
     * userMethod4 places the external check's error text here.
     */
    public void setMsgCALCULA001(String value) {
      this.msgCALCULA001 = value;
    }
    
    public String getCALCULA001_o() {
      return CALCULA001_o;
    }
    public void setCALCULA001_o(String value) {
      this.CALCULA001_o = value;
    }
    
    public String getCALCULA002() {
      return mntutil.strValue(CALCULA002);
    }
    public void setCALCULA002(String value) {
      this.CALCULA002 = value;
    }
    
    public String getMsgCALCULA002() {
      return msgCALCULA002;
    }
    public void setMsgCALCULA002(String value) {
      this.msgCALCULA002 = value;
    }
    
    public String getCALCULA002_o() {
      return CALCULA002_o;
    }
    public void setCALCULA002_o(String value) {
      this.CALCULA002_o = value;
    }
    
    public String getCALCULA003() {
      return mntutil.strValue(CALCULA003);
    }
    public void setCALCULA003(String value) {
      this.CALCULA003 = value;
    }
    
    public String getMsgCALCULA003() {
      return msgCALCULA003;
    }
    public void setMsgCALCULA003(String value) {
      this.msgCALCULA003 = value;
    }
    
    public String getCALCULA003_o() {
      return CALCULA003_o;
    }
    public void setCALCULA003_o(String value) {
      this.CALCULA003_o = value;
    }
    
    public String getCALCULA004() {
      return mntutil.strValue(CALCULA004);
    }
    public void setCALCULA004(String value) {
      this.CALCULA004 = value;
    }
    
    public String getMsgCALCULA004() {
      return msgCALCULA004;
    }
    public void setMsgCALCULA004(String value) {
      this.msgCALCULA004 = value;
    }
    
    public String getCALCULA004_o() {
      return CALCULA004_o;
    }
    public void setCALCULA004_o(String value) {
      this.CALCULA004_o = value;
    }
    
    public String getCALCULA005() {
      return mntutil.strValue(CALCULA005);
    }
    public void setCALCULA005(String value) {
      this.CALCULA005 = value;
    }
    
    public String getMsgCALCULA005() {
      return msgCALCULA005;
    }
    public void setMsgCALCULA005(String value) {
      this.msgCALCULA005 = value;
    }
    
    public String getCALCULA005_o() {
      return CALCULA005_o;
    }
    public void setCALCULA005_o(String value) {
      this.CALCULA005_o = value;
    }
    
    public String getCALCULA006() {
      return mntutil.strValue(CALCULA006);
    }
    public void setCALCULA006(String value) {
      this.CALCULA006 = value;
    }
    
    public String getMsgCALCULA006() {
      return msgCALCULA006;
    }
    public void setMsgCALCULA006(String value) {
      this.msgCALCULA006 = value;
    }
    
    public String getCALCULA006_o() {
      return CALCULA006_o;
    }
    public void setCALCULA006_o(String value) {
      this.CALCULA006_o = value;
    }
    
  
    /**
     * Returns the audit select HTML for this row. The select is shown only when FLDDC is a single
     * space and FLDLN is not empty; otherwise the hide class is added. The option whose value
     * equals OCOLH1 gets selected, so with OCOLH1 *ADDDATE the text value="*ADDDATE" becomes
     * value="*ADDDATE" selected.
     */
    public String getOCOLH1select(){
      String hid="hide";
      if( this.FLDDC.equals(" ") && ! this.FLDLN.equals("")){
        hid="";
      }
      // StringUtils.replace changes every ${hid} in the template; sel holds one.
      String selx = StringUtils.replace(sel,"${hid}",hid);
      // Matching the value together with its closing quote keeps it from matching another value
      // that merely starts with it.
      String search = this.OCOLH1+"\"";
      return StringUtils.replace(selx,search,search+" selected");
    }
  
  
  /**
   * Sets a display string by column name; every comparison is checked, and an unknown name changes
   * nothing.
   */
  public void setValue(String name,String value){
      if( name.equals("RETRN") ) this.RETRN = value;
      if( name.equals("SCRSQ") ) this.SCRSQ = value;
      if( name.equals("PROFL") ) this.PROFL = value;
      if( name.equals("SEQNO") ) this.SEQNO = value;
      if( name.equals("RECRD") ) this.RECRD = value;
      if( name.equals("MEMBR") ) this.MEMBR = value;
      if( name.equals("FIELD") ) this.FIELD = value;
      if( name.equals("FLDDS") ) this.FLDDS = value;
      if( name.equals("RELTN") ) this.RELTN = value;
      if( name.equals("VALUE") ) this.VALUE = value;
      if( name.equals("OTYPE") ) this.OTYPE = value;
      if( name.equals("DFTVAL") ) this.DFTVAL = value;
      if( name.equals("FLDLN") ) this.FLDLN = value;
      if( name.equals("FLDDC") ) this.FLDDC = value;
      if( name.equals("EDTCD") ) this.EDTCD = value;
      if( name.equals("LOWCS") ) this.LOWCS = value;
      if( name.equals("QTYPE") ) this.QTYPE = value;
      if( name.equals("OEDTCD") ) this.OEDTCD = value;
      if( name.equals("OUSRDF") ) this.OUSRDF = value;
      if( name.equals("OFLDDS") ) this.OFLDDS = value;
      if( name.equals("OCOLH1") ) this.OCOLH1 = value;
      if( name.equals("OCOLH2") ) this.OCOLH2 = value;
      if( name.equals("OCOLH3") ) this.OCOLH3 = value;
      if( name.equals("CALCULA001") ) this.CALCULA001 = value;
      if( name.equals("CALCULA002") ) this.CALCULA002 = value;
      if( name.equals("CALCULA003") ) this.CALCULA003 = value;
      if( name.equals("CALCULA004") ) this.CALCULA004 = value;
      if( name.equals("CALCULA005") ) this.CALCULA005 = value;
      if( name.equals("CALCULA006") ) this.CALCULA006 = value;
    }
    /**
     * Returns the stored display string by name without strValue, unlike the getters; an unknown
     * name returns the text "Not found".
     */
    public String fldValue(String name) {
      if( name.equals("RETRN") ) return this.RETRN;
      if( name.equals("SCRSQ") ) return this.SCRSQ;
      if( name.equals("PROFL") ) return this.PROFL;
      if( name.equals("SEQNO") ) return this.SEQNO;
      if( name.equals("RECRD") ) return this.RECRD;
      if( name.equals("MEMBR") ) return this.MEMBR;
      if( name.equals("FIELD") ) return this.FIELD;
      if( name.equals("FLDDS") ) return this.FLDDS;
      if( name.equals("RELTN") ) return this.RELTN;
      if( name.equals("VALUE") ) return this.VALUE;
      if( name.equals("OTYPE") ) return this.OTYPE;
      if( name.equals("DFTVAL") ) return this.DFTVAL;
      if( name.equals("FLDLN") ) return this.FLDLN;
      if( name.equals("FLDDC") ) return this.FLDDC;
      if( name.equals("EDTCD") ) return this.EDTCD;
      if( name.equals("LOWCS") ) return this.LOWCS;
      if( name.equals("QTYPE") ) return this.QTYPE;
      if( name.equals("OEDTCD") ) return this.OEDTCD;
      if( name.equals("OUSRDF") ) return this.OUSRDF;
      if( name.equals("OFLDDS") ) return this.OFLDDS;
      if( name.equals("OCOLH1") ) return this.OCOLH1;
      if( name.equals("OCOLH2") ) return this.OCOLH2;
      if( name.equals("OCOLH3") ) return this.OCOLH3;
      if( name.equals("CALCULA001") ) return this.CALCULA001;
      if( name.equals("CALCULA002") ) return this.CALCULA002;
      if( name.equals("CALCULA003") ) return this.CALCULA003;
      if( name.equals("CALCULA004") ) return this.CALCULA004;
      if( name.equals("CALCULA005") ) return this.CALCULA005;
      if( name.equals("CALCULA006") ) return this.CALCULA006;
      return "Not found";
    }
    /**
     * Returns the raw value as text by name; every comparison runs, the one match sets the result,
     * and an unknown name leaves "Not found". A RETRN_o of 105 gives "105".
     */
    public String fldValue0(String name) {
      String value = "Not found";
      if( name.equals("RETRN") ) {
        value = ""+this.RETRN_o;
      }
      if( name.equals("SCRSQ") ) {
        value = ""+this.SCRSQ_o;
      }
      if( name.equals("PROFL") ) {
        value = ""+this.PROFL_o;
      }
      if( name.equals("SEQNO") ) {
        value = ""+this.SEQNO_o;
      }
      if( name.equals("RECRD") ) {
        value = ""+this.RECRD_o;
      }
      if( name.equals("MEMBR") ) {
        value = ""+this.MEMBR_o;
      }
      if( name.equals("FIELD") ) {
        value = ""+this.FIELD_o;
      }
      if( name.equals("FLDDS") ) {
        value = ""+this.FLDDS_o;
      }
      if( name.equals("RELTN") ) {
        value = ""+this.RELTN_o;
      }
      if( name.equals("VALUE") ) {
        value = ""+this.VALUE_o;
      }
      if( name.equals("OTYPE") ) {
        value = ""+this.OTYPE_o;
      }
      if( name.equals("DFTVAL") ) {
        value = ""+this.DFTVAL_o;
      }
      if( name.equals("FLDLN") ) {
        value = ""+this.FLDLN_o;
      }
      if( name.equals("FLDDC") ) {
        value = ""+this.FLDDC_o;
      }
      if( name.equals("EDTCD") ) {
        value = ""+this.EDTCD_o;
      }
      if( name.equals("LOWCS") ) {
        value = ""+this.LOWCS_o;
      }
      if( name.equals("QTYPE") ) {
        value = ""+this.QTYPE_o;
      }
      if( name.equals("OEDTCD") ) {
        value = ""+this.OEDTCD_o;
      }
      if( name.equals("OUSRDF") ) {
        value = ""+this.OUSRDF_o;
      }
      if( name.equals("OFLDDS") ) {
        value = ""+this.OFLDDS_o;
      }
      if( name.equals("OCOLH1") ) {
        value = ""+this.OCOLH1_o;
      }
      if( name.equals("OCOLH2") ) {
        value = ""+this.OCOLH2_o;
      }
      if( name.equals("OCOLH3") ) {
        value = ""+this.OCOLH3_o;
      }
      if( name.equals("CALCULA001") ) {
        value = ""+this.CALCULA001_o;
      }
      if( name.equals("CALCULA002") ) {
        value = ""+this.CALCULA002_o;
      }
      if( name.equals("CALCULA003") ) {
        value = ""+this.CALCULA003_o;
      }
      if( name.equals("CALCULA004") ) {
        value = ""+this.CALCULA004_o;
      }
      if( name.equals("CALCULA005") ) {
        value = ""+this.CALCULA005_o;
      }
      if( name.equals("CALCULA006") ) {
        value = ""+this.CALCULA006_o;
      }
      return value;
    }
    /**
     * Sets a column's message by name; an unknown name is ignored.
     */
    public void setMsg(String name,String value) {
      if( name.equals("RETRN") ) this.msgRETRN = value;
      if( name.equals("SCRSQ") ) this.msgSCRSQ = value;
      if( name.equals("PROFL") ) this.msgPROFL = value;
      if( name.equals("SEQNO") ) this.msgSEQNO = value;
      if( name.equals("RECRD") ) this.msgRECRD = value;
      if( name.equals("MEMBR") ) this.msgMEMBR = value;
      if( name.equals("FIELD") ) this.msgFIELD = value;
      if( name.equals("FLDDS") ) this.msgFLDDS = value;
      if( name.equals("RELTN") ) this.msgRELTN = value;
      if( name.equals("VALUE") ) this.msgVALUE = value;
      if( name.equals("OTYPE") ) this.msgOTYPE = value;
      if( name.equals("DFTVAL") ) this.msgDFTVAL = value;
      if( name.equals("FLDLN") ) this.msgFLDLN = value;
      if( name.equals("FLDDC") ) this.msgFLDDC = value;
      if( name.equals("EDTCD") ) this.msgEDTCD = value;
      if( name.equals("LOWCS") ) this.msgLOWCS = value;
      if( name.equals("QTYPE") ) this.msgQTYPE = value;
      if( name.equals("OEDTCD") ) this.msgOEDTCD = value;
      if( name.equals("OUSRDF") ) this.msgOUSRDF = value;
      if( name.equals("OFLDDS") ) this.msgOFLDDS = value;
      if( name.equals("OCOLH1") ) this.msgOCOLH1 = value;
      if( name.equals("OCOLH2") ) this.msgOCOLH2 = value;
      if( name.equals("OCOLH3") ) this.msgOCOLH3 = value;
      if( name.equals("CALCULA001") ) this.msgCALCULA001 = value;
      if( name.equals("CALCULA002") ) this.msgCALCULA002 = value;
      if( name.equals("CALCULA003") ) this.msgCALCULA003 = value;
      if( name.equals("CALCULA004") ) this.msgCALCULA004 = value;
      if( name.equals("CALCULA005") ) this.msgCALCULA005 = value;
      if( name.equals("CALCULA006") ) this.msgCALCULA006 = value;
    }

    /**
     * super.clone copies this class's fields by reference; since they hold immutable String and
     * BigDecimal values, setting a field on the clone does not touch the original, which
     * copyRecords relies on for its saved rows.
     */
    public Object clone() {
      try {
        return (Field) super.clone();
      } catch (CloneNotSupportedException e) {
        // The class implements Cloneable, so this path is not expected; the checked exception
        // becomes an InternalError.
        throw new InternalError(e.toString());
      }
    }

  public String getRtndata() {
    return rtndata;
  }

  public void setRtndata(String rtndata) {
    this.rtndata = rtndata;
  }
}

}

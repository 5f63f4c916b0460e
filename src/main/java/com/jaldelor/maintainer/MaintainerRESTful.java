package com.jaldelor.maintainer;

import com.jaldelor.ext.CustomFormatRet;
import com.jaldelor.http.FormEditorRet;
import com.jaldelor.http.InputFieldEditor;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.http.Visitor;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.FormEditor;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppConfigGrid;
import com.jaldelor.model.AppConfigRet;
import com.jaldelor.model.AppField;
import com.jaldelor.model.MrcDataSource;
import com.jaldelor.model.RESTfulResponse;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.util.UserDefinedView;
import com.jaldelor.workflow.WorkflowUtil;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Core class of the RESTful grid maintenance engine.
 * Sub-class it and implement initApplicationAttributes()
 * to complete the engine and provide
 * the RESTful web service with data grid maintenance.
 * 
 * This code is based on com.jaldelor.maintainer.MaintainerServlet.java.
 *
 */


public abstract class MaintainerRESTful extends MaintainerServlet
{
  private static final long serialVersionUID = 1L;
  private static final Logger log = LogManager.getLogger(MaintainerRESTful.class);
  
  CustomFormatRet custCode = new CustomFormatRet();
  private MntFormEditor formEdit = new MntFormEditor(FormEditor.instance());
  
  /**
   * This static belongs to MaintainerRESTful itself. It holds the saved configuration, grid config
   * and data source of each application, keyed by library and application name.
   */
  private static Hashtable<String, Object[]> _appSave = new Hashtable<String, Object[]>();
  
  @Override
  protected abstract void initApplicationAttributes() ;
  
  /**
   * Runs one REST call on a single row. Returns null when the user-defined view redirected or the
   * call succeeded. Otherwise returns an error response whose message also lists each field error.
   */
  protected RESTfulResponse doMaintainerREST(HttpServletRequest request, HttpServletResponse response, 
    PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt row)throws ServletException,IOException  {
 
    HttpSession session = request.getSession();
    ServletContext context = getServletContext();

    UserDefinedView myView = new UserDefinedView(
      request, response, context
    , _library + "." + _appName + "s"
    , getVisitor(request).getLoginUser()
    );

    // A non-zero result means the view has already handled the response, so nothing is returned to
    // the caller.
    int redirected= myView.runUserDefinedView(session);
    if(redirected!=0)return null;
 
    // The engine works on a record list, and a REST call carries exactly one row. Later steps read
    // it as records.get(0).
    List<FieldMnt> records = new ArrayList<FieldMnt>(1);
    records.add(row);
    attrmnt.setRecords(records);

    boolean ok = checkModeAndAppSecurity(request, response,attrmnt);
    if(!ok){
      RESTfulResponse respError = new RESTfulResponse();
      respError.setMessage(attrmnt.getAttr().getMessage());
      return respError;
    }
    
    // Field errors are added only to error responses. A null response means success, or an action
    // not handled here.
    RESTfulResponse resp = processRequestREST(request, response,attrmnt);
    if(resp!=null){
      Map<String,String> fieldMessages = new HashMap<String,String>();
      String mainError = resp.getMessage();
      for (AppFieldMnt field : attrmnt.getAppfieldsMnt()) {
        if(field.editError!=null){
          String desc = field.desc();
          String error = desc + " : " + field.editError;
          // Example: main message "Invalid input found" and field "Name" with error "required"
          // give "Invalid input found<br/>Name : required". The field message is keyed by
          // nameAlias().
          mainError += "<br/>" + error;
          fieldMessages.put(field.nameAlias(), error);    
        }
      }
      resp.setMessage(mainError);
      resp.setFieldMessages(fieldMessages);
    }
    
    return resp;
  }
  
  /** Check configuration and security
   * @param request Http request object
   * @param response Http response object
   * @param attrmnt Grid attributes
   * @return true or false
   */
  @Override
  protected boolean checkModeAndAppSecurity(HttpServletRequest request, HttpServletResponse response,
      PageAttrGrid attrmnt) {

    // The mode check comes first. Either failure returns false and leaves the reason in the page
    // message.
    UserAction uaobj = attrmnt.getUserAction();

    String msg = MUtil.checkAllowMode(attrmnt);
    if (msg != null) {
      attrmnt.getAttr().setMessage(msg);
      attrmnt.hasFormError = true;
      return false;
    }

    String appSec = appSec(request, _library, _appName);
    // Any text other than "OK" is the reason for refusal. The action is reset to INIT so no add,
    // update or delete can follow.
    if (!appSec.equals("OK")) {
      attrmnt.getAttr().setMessage(appSec);
      attrmnt.setAuthorized(false);
      uaobj.setUserAction(UserAction.INIT_ACTION);
      return false;
    }
    return true;
  }


  
  /** Core Application processing.
   * @param request Http request object
   * @param response Http response object
   * @param attrmnt Grid attributes
   * @return error response, or null on success or for other actions
   */
  protected RESTfulResponse processRequestREST(HttpServletRequest request, HttpServletResponse response,
    PageAttrGrid attrmnt){
  
    attrmnt.getAttr().setAdvancedOptions(_appConfig.advancedOptions); 

    log.debug("queryString=" + request.getQueryString());
 
    List<FieldMnt> records = attrmnt.getRecords(); 

    FieldMnt row = records.get(0);
    UserAction uaobj = attrmnt.getUserAction(); 
    String userAction = uaobj.getUserAction();
  
    MUtil.setFormValueInRow(row,attrmnt);
    
    MUtil.setSecuredBy(row,attrmnt,getVisitor(request)); 
    mntutil.setAuditValue(request, attrmnt);
    
    // Action codes starting with "A" are add actions. Defaults and auto-sequence values go into
    // the row before doAddREST edits it.
    if (userAction.startsWith("A")) {
      MUtil.setDefaultValues(row,attrmnt);
      MUtil.setAutoseq(attrmnt,records);      
    }
    
    if (userAction.equals(UserAction.ADD_RECORD)) {
      return doAddREST(request, response,attrmnt);
    }
  
    if (userAction.equals(UserAction.UPD_RECORD)
      || userAction.equals(UserAction.DLT_RECORD)) {
      return doUpdateREST(request, response, attrmnt);
    }

    // Actions other than add, update and delete return null with no error.
    return null;
  }

  /** Get grid attributes from JSP requests.
   * @param attrmnt Grid attributes
   * @param parms JSP params
   */
  public  void getRequestsREST(PageAttrGrid attrmnt,Hashtable<String,String> parms ) {
    
    attrmnt.setOne_step(1);
    attrmnt.getAttr().setSlnk(1);
    
    List<AppFieldMnt> appfieldsMnt = attrmnt.getAppfieldsMnt();
    // With no maintenance fields there is nothing to copy.
    if ( appfieldsMnt ==null) return;
    int n = appfieldsMnt.size();
    for (int i = 0; i < n; i++) {
      AppFieldMnt appfldmnt = appfieldsMnt.get(i);
      String name = appfldmnt.nameAlias();
      String formValue = parms.get(name); 
      // In add mode a missing parameter becomes "" so the field is edited as blank. In other modes
      // it stays null.
      if(formValue==null && attrmnt.getAction_mode().startsWith("A")){
        formValue = "";
      }
      appfldmnt.value1 = formValue;
    }
  }
  
  /** Process "Add record" service call.
   * @param request Http request object
   * @param response Http response object
   * @param attrmnt Grid attributes
   * @return error response, or null on success
   */
  protected RESTfulResponse doAddREST(HttpServletRequest request, HttpServletResponse response,
    PageAttrGrid attrmnt) {

    List<FieldMnt> records = attrmnt.getRecords(); 
    
    FieldMnt row = records.get(0);
    // Each stage below stops at the first form error and returns that error through outputRest.
    // The stages are field edits, application edits, add edits, workflow validation, beforeAction,
    // insert, after-workflow, messaging, call-app and afterAction.
    formEdit.editAllFields(row,attrmnt);

    if (!attrmnt.hasFormError) {
      editFormApp(request, response, row, attrmnt, "A");
    }
    if (attrmnt.hasFormError) { 
      return outputRest(attrmnt, records, ""); }

    editFormAppAdd(request, response, row, attrmnt, "A");
    if (attrmnt.hasFormError){
      return outputRest(attrmnt, records, ""); }
    
    checkWorkflow(request, response, attrmnt, WorkflowUtil.CALLER_LOC_VLD, WorkflowUtil.CALLER_ACT_ADD);

    beforeAction(request, response, attrmnt);
    if (attrmnt.hasFormError){
      return outputRest(attrmnt, records, ""); }
    

    checkWorkflow(request, response, attrmnt, WorkflowUtil.CALLER_LOC_BEFORE_ACTION, WorkflowUtil.CALLER_ACT_ADD);

    // With skipDbActions set to 1, every edit and hook still runs but no row is inserted.
    int skipDB = attrmnt.appConfigMnt.skipDbActions;
    if(skipDB != 1){
      proc.doInsert2(request, records, attrmnt);
    }
    if (attrmnt.hasFormError) {
      return outputRest(attrmnt, records, ""); }
    
    checkWorkflow(request, response, attrmnt, WorkflowUtil.CALLER_LOC_AFTER_ACTION, WorkflowUtil.CALLER_ACT_ADD);

    Visitor visitor = getVisitor(request);

    MUtil.checkMessaging(request,attrmnt,visitor,"add",getServletContext());
    MUtil.checkCallApp(request,attrmnt,"add");
    
    afterAction(request, response, attrmnt);
    return null;
  }
  
  /** Process "Update record" and "Delete record" service calls.
   * @param request Http request object
   * @param response Http response object
   * @param attrmnt Grid attributes
   * @return error response, or null on success
   */

  protected RESTfulResponse doUpdateREST(HttpServletRequest request, HttpServletResponse response,
    PageAttrGrid attrmnt) {

    List<FieldMnt> records = attrmnt.getRecords(); 
    FieldMnt row = records.get(0);

    String userAction = attrmnt.getUserAction().getUserAction();

    // check keys exist:
    boolean rowExist = formEdit.rowExist(row, attrmnt);
    if (!rowExist) {
      return new RESTfulResponse("Record does not exist", null);
    }

    // A delete skips non-key edits, so only the key values have to be valid.
    if (!userAction.equals(UserAction.DLT_RECORD)) {
      formEdit.editNonKeys(row, attrmnt);
    }

    if (!attrmnt.hasFormError) {
      editFormApp(request, response, row, attrmnt, "UD");
    }
    if (attrmnt.hasFormError){
      return outputRest(attrmnt, records, ""); }


    if(userAction.equals(UserAction.DLT_RECORD)){
      editFormAppDel(request, response, row, attrmnt, "D");
      if (attrmnt.hasFormError){
      return outputRest(attrmnt, records, ""); }
      checkWorkflow(request, response, attrmnt, WorkflowUtil.CALLER_LOC_VLD, WorkflowUtil.CALLER_ACT_DELETE);
    }

    if (userAction.equals(UserAction.UPD_RECORD)) {
      editFormAppUpd(request, response, row, attrmnt, "U");
      if (attrmnt.hasFormError){
        return outputRest(attrmnt, records, ""); }
      checkWorkflow(request, response, attrmnt, WorkflowUtil.CALLER_LOC_VLD, WorkflowUtil.CALLER_ACT_UPD);
    }

    beforeAction(request, response, attrmnt);
    if (attrmnt.hasFormError){
      return outputRest(attrmnt, records, ""); }

    int skipDB = attrmnt.appConfigMnt.skipDbActions ;
    String messageAction = "";
     
    if (userAction.equals(UserAction.DLT_RECORD)) {
      checkWorkflow(request, response, attrmnt, WorkflowUtil.CALLER_LOC_BEFORE_ACTION, WorkflowUtil.CALLER_ACT_DELETE);
      if (skipDB != 1) {
        proc.doDelete(request, records, attrmnt);
        if (attrmnt.hasFormError){
        return outputRest(attrmnt, records, ""); }
      }

      checkWorkflow(request, response, attrmnt, WorkflowUtil.CALLER_LOC_AFTER_ACTION, WorkflowUtil.CALLER_ACT_DELETE);
      // messageAction selects the messaging and call-app behaviour. processRequestREST calls this
      // method only for update or delete.
      messageAction = "delete";

    } else if (userAction.equals(UserAction.UPD_RECORD)) {

      checkWorkflow(request, response, attrmnt, WorkflowUtil.CALLER_LOC_BEFORE_ACTION, WorkflowUtil.CALLER_ACT_UPD);
      if (skipDB != 1) {
        // The rename setting is passed to the uploader before doUpdate2 writes the row.
        if (attrmnt.fileUploader != null){
            attrmnt.fileUploader.setUpload_auto_rename(
            attrmnt.appConfigMnt.upload_auto_rename);
        }
        proc.doUpdate2(request, records, attrmnt);   
        if (attrmnt.hasFormError){
          log.debug("update failed, sql=" + proc.getDbUpdate().getSqlUsed());
          return outputRest(attrmnt, records, ""); }
      }
      checkWorkflow(request, response, attrmnt, WorkflowUtil.CALLER_LOC_AFTER_ACTION, WorkflowUtil.CALLER_ACT_UPD);
      messageAction = "update";
    }

    Visitor visitor = getVisitor(request);
    MUtil.checkMessaging(request, attrmnt, visitor, messageAction,
        getServletContext());
    MUtil.checkCallApp(request,attrmnt,messageAction);
    afterAction(request, response, attrmnt);

    return null;
  }

  /**
   * Only a single-row result is inspected. A null or blank error leaves the response unchanged.
   * The same response object is returned.
   */
  public ResponseJson checkLoginResponse(List<FieldMnt> rows, ResponseJson response ){

    if(rows.size() == 1){
      FieldMnt row = rows.get(0);
      String error = row.getError();
      if(error!=null && !error.trim().equals("")){
        response.setStatus("error");
        response.setMessage(error);
      }
    }
    return response;
  }

  /** Build the response returned to the caller.
   * @param attrmnt Grid attributes
   * @param records Grid records
   * @param dspsql SQL used by the database action, or empty.
   * @return response with the page message and the SQL, if any
   */
  protected RESTfulResponse outputRest(PageAttrGrid attrmnt, List<FieldMnt> records, String dspsql) {
    // A null message becomes "" and a blank SQL string becomes null. dspsql itself must not be
    // null.
    String msg = attrmnt.getAttr().getMessage();
    msg = (msg == null) ? "" : msg;
    dspsql = (dspsql.trim().equals("")) ? null : dspsql;
    return new RESTfulResponse(msg, dspsql) ;
  }

  @Override
  public void cleanup(HttpServletRequest request, HttpServletResponse response) {
    // NOOP
  }
  
  /** Initialization of the class.
   * The application configuration is loaded once and shared afterwards.
   */
  @Override
  protected void initialization() {
    
    // initApplicationAttributes must set _library and _appName, because the keys below are built
    // from them.
    _formEditor = FormEditorRet.instance(InputFieldEditor.instance());  

    initApplicationAttributes(); 
    
    // Example: _library "lib" and _appName "Order" give "Orders.html", "libOrder" and
    // "libOrderattrmnt".
    _skeleton = _appName + "s.html";
    _sessionKeyForStmt = _library + _appName;
    _sessionKeyForMntPage = _library + _appName + "attrmnt";

    // An instance loads the configuration from the classes folder unless objects were saved for
    // the same library and application, in which case it reuses them.
    String appKey = _library + "." + _appName;
    Object[] saved = _appSave.get(appKey);
    if(saved == null){
      String path = CheckEmbedded.appWebinfClassesFolder ;
      loadAppConfig(path,null);
      _appSave.put(appKey, new Object[] {_appConfig, this._appConfigGrid, this._mrcDatasource});
    }else{
      _appConfig = (AppConfigRet) saved[0];
      _appConfigGrid = (AppConfigGrid) saved[1];
      _mrcDatasource = (MrcDataSource) saved[2];
    }
    _formEditor.setMessage_mnt(_appConfig.messages_mnt);
    
    log.debug("initialization of " + _appName + " completed.");  
  }

}

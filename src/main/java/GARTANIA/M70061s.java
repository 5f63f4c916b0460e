/*
 * Serves one servlet that lists rows of a joined table and maintains one row at a time, rendering
 * both through page templates. Each doGet builds two Page objects over the same request: a
 * retrieval page (type 11) for the list and a maintainer page (type 10) for the single-record
 * form. The retrieval page's work_with value decides whether only the form, only the list, or both
 * are produced. MyRetrieval reads search input, runs the query and renders the list, while
 * MyMaintainer reads, validates and writes one record and may redirect back to the list with
 * refresh=1. RecordBean carries a row between database arrays, the shared AppField list and the
 * template model, and Page converts between these forms; the servlet fields reloaded, forPreview
 * and firstimeload are shared state read later while rendering.
 */
package GARTANIA;

import GARTANIA.oth.ConditionalNav;

import com.jaldelor.http.Visitor;
import com.jaldelor.util.Utils;
import com.dalvalix.common.ActionButton;
import com.dalvalix.common.ActionMode;
import com.dalvalix.common.CalcUtil;
import com.dalvalix.common.MrcMsg;
import com.dalvalix.freemarker.PageMaker;
import com.dalvalix.macro.EmptyTransform;
import com.dalvalix.servlet.Maintainer;
import com.dalvalix.servlet.MrcPage;
import com.dalvalix.servlet.MrcWebApp;
import com.dalvalix.servlet.Retrieval;
import com.dalvalix.sql.AppField;
import com.dalvalix.util.MrcDataFormator;
import com.dalvalix.util.MrcMethod;
import com.jaldelor.http.Constants;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Servlet for GARTANIA/M70061 that lists and maintains rows of MRCAPPLLIB.MRCOBJ03, left-joined to
 * MRCAPPLLIB.MRCOBJ01 on OBJNAM. The keys are OBJNAM then OBJPRQ, both ascending.
 */
public class M70061s extends MrcWebApp {

	private Logger log = LogManager.getLogger(M70061s.class);
  private boolean reloaded; // Set when the configuration has been (re)loaded in this request.
  /**
   * Set only when a later request carries a nonzero preview parameter; appInit then reads the
   * page-setting file from the design file path instead of WEB-INF/classes.
   */
  private boolean forPreview;

  /**
   * Starting with firstimeload set makes the first request load the configuration in appInit
   * whatever parameters it carries.
   */
  @Override
  public void init() throws ServletException {
    super.init();
    firstimeload = true;
  }
 
  /**
   * Loads the configuration and table layout on the first load, and afterwards only when the
   * request has a nonzero init or preview parameter. For any other later request it returns at
   * once and the configuration already held by the servlet is used as it is.
   */
  void appInit(HttpServletRequest request, HttpServletResponse response){
    forPreview = false;
    reloaded = false;
    if(!firstimeload){
      if(MrcMethod.getParamValue(request, "init", 0) != 0){  // Reload requested.
        reloaded = true;
      }
      else {
        if(MrcMethod.getParamValue(request, "preview", 0) != 0){ // Load the page settings from the design path.
          forPreview = true;
          reloaded = true;
        }
        else if (!reloaded && !forPreview){ // Nothing to load.
          return;
        }
      }
    }
    // Also reached on the first load, so reloaded is true there even without parameters; doHTML
    // and doRetHTML then pass preview mode 2 to the page maker when the page's own preview is 0.
    reloaded = true;
    log.info("initialize... ");
    _apptype = 9;
    _appName = "M70061";
    _appNumber = 70061;
    _library = "GARTANIA";
    // For example "GARTANIA_M70061".
    _prefix = _library + "_" + _appName;
    _context = getServletContext();
    // _realPath stays the classes directory, where mrc_servlet_config.xml is read, while _appPath
    // can switch to the design path for the M70061p.xml page-setting file.
    String _appPath = _realPath = _context.getRealPath("/WEB-INF" + _sep + "classes");
    if (forPreview) {
      _appPath = MrcMethod.getDesignFilePath(getServletContext().getRealPath(""), null);
    }
    _appConfig = getConfiguration(_apptype, _realPath, "mrc_servlet_config.xml", true , _appPath, _appName + "p.xml", true);  // (p).xml is a page setting.
    // setAppAttr builds the field list through getInitAppFields, which reads _appConfig.dbtype, so
    // it has to come after getConfiguration.
    setAppAttr();
    initialization(_appConfig, false, false);
    log.info("initialization of " + _appName + " completed.");
  }

  /**
   * Form posts take exactly the same path as plain requests.
   */
  public void doPost(HttpServletRequest req, HttpServletResponse res)
        throws ServletException, IOException {
    doGet(req, res);
   }

  /**
   * Handles every request: load the configuration if asked, stop on a configuration error, log in,
   * then dispatch on the retrieval page's work_with. Early returns for login, dropdowns and
   * redirects leave firstimeload set, so only a request that runs to the end clears it.
   */
  public void doGet(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
    appInit(request, response);
    log.info("=====> "+ _library +"/" + _appName + " starts...");
    // A failed configuration load leaves errorMsg set, and the request ends with status 500
    // carrying that message before any page is built.
    if(_appConfig.errorMsg != null){
      response.sendError (HttpServletResponse.SC_INTERNAL_SERVER_ERROR, 
        "Application failed for reason: " + _appConfig.errorMsg);
      return;
    }
    // Type 11 gives the list its own field list; getActionBySession1 restores the list's saved
    // state before setProperties applies the request.
    Page retPage = new Page(this, request, response, 11);
    retPage.getActionBySession1(request, firstimeload);
    retPage.setProperties(request, response);
    setSystemValues(retPage.request, retPage.myAppFields);
    if (retPage.tryToLogin(request, response, retPage)){
      return; // Asked to login first.
    }
    MyRetrieval ret = new MyRetrieval();
    // Dropdown lookups are answered from the retrieval page alone, so no maintainer page is
    // created; with ajaxStopped set the request continues as an ordinary one.
    if(retPage.requestType == Constants.REQ_IS_AJAX_DROPDOWN && !retPage.ajaxStopped){
      ret.doRetireval(retPage, null); // No maintainer page for this request.
      return;
    }
    // The maintainer page has its own field list (type 10) and its own session state through
    // getActionBySession, kept apart from the retrieval page's.
    Page mntPage = new Page(this, request, response, 10);
    mntPage.getActionBySession(request, firstimeload);
    mntPage.setProperties(request, response);
    MyMaintainer mnt = new MyMaintainer();
    // work_with 0 shows only the single-record form, rendered with the M70061m.html template.
    if(retPage.work_with == 0){
      mntPage.pageName1 = _appName + "m.html";
      mnt.doMaintainer(mntPage, true); // "true" means "makepage".
    }
    else if(retPage.work_with == 1){
      // Action 55 or any action_mode means maintenance input arrived. On the first request after
      // startup it redirects to GARTANIA.M70061s instead. The return skips clearing firstimeload, so
      // the redirected request also runs as a first load.
      if(mntPage.action == 55 || mntPage.action_mode != null) {
        if (firstimeload){
          MrcMethod.redirectTo(response, _library + "." + _appName + "s", null, null);
          return;
        }
        // With action 9 the list skips reading search input in retResetNew, and doRetHTML skips
        // putValuesToSession1, so the saved search stays as it was.
        retPage.action = 9;
        retPage.setRefreshProperties();
      }
      // The form model is built first without being sent, because doHTML sends nothing for
      // work_with 1; doRetireval then renders the list with that model under the name maintainer.
      mnt.doMaintainer(mntPage, false);
      ret.doRetireval(retPage, mntPage);
    }
    else if(retPage.work_with == 2){
      // work_with 2 shows either the form or the list: maintenance input goes to the form, which
      // is sent when the action is not 55 or when a message forces it, and every other request
      // shows the list.
      if(mntPage.action == 55 || mntPage.action_mode != null) {
        if (firstimeload){
          MrcMethod.redirectTo(response, _library + "." + _appName + "s", null, null);
          return;
        }
        mnt.doMaintainer(mntPage, mntPage.action != 55);
      }
      else {
        ret.doRetireval(retPage, mntPage);
      }
    }
    else if(retPage.work_with == 3){
      // work_with 3 shows only the list, with no maintainer model.
      ret.doRetireval(retPage, null);
    }
    // The flag is cleared only here, so the redirect returns above send the next request through
    // the first-load path again.
    if(firstimeload){
      firstimeload = false;
    }
  }

  /**
   * List side of the servlet: reads the search input, runs the query and renders the list page,
   * merging in the maintainer model when one is passed.
   */
  class MyRetrieval {

    public MyRetrieval(){}

    /**
     * On an input or security error the query is skipped and the records already on the page are
     * rendered with the message; otherwise init_Query fills records first.
     */
    void doRetireval(Page retPage, Page mntPage){
      if(! retResetNew(retPage)){
        init_Query(retPage);
      }
      else {
        // Only when no runtime message exists yet, each field with a non-empty editError is passed
        // on as its description and error, e.g. "Seq Number: " followed by the OBJPRQ error text.
        if(retPage.errMsg.getRuntimemsg().length() == 0){ // Put the field edit errors into the runtime message.
          for(int i=0; i < retPage.myAppFields.size(); i++) {
            AppField fld = (AppField)retPage.myAppFields.get(i);
            if(fld.editError != null && fld.editError.length() > 0) {
              retPage.errMsg.setRuntimemsg(fld.desc+": "+fld.editError);
            }              
          }
        }
      }
      doRetHTML(retPage, mntPage);
    }

    /**
     * Returns true when the list must be shown without querying. Search input is read only for
     * action 0; any other action leaves records1 and filterRecord1 as they were. The field edits
     * run only if the smart-link check passed.
     */
    boolean retResetNew(Page myPage){
      myPage.inputOK = true;
      myPage.gotoQuery = true;
      if (myPage.action == 0) { // Retrieving;
        myPage.get_SetUserInputValues1(0); // After this setting it uses the field values as the search arguments.
        // records1 holds the entered values from slot 1 and later becomes the link bean;
        // filterRecord1 holds the rls_ and val_ pairs and becomes the search bean.
        myPage.records1 = myPage.setFieldToRecord(myPage.myAppFields, 1);
        myPage.filterRecord1 = myPage.setFilterToRecord(myPage.myAppFields, 1);
        myPage.inputOK = _formEditor.checkSmartlink(myPage.myAppFields, myPage.errMsg);
        if(myPage.inputOK){
          myPage.inputOK = _formEditor.check(myPage.myAppFields, myPage.errMsg);
        }
      }
      // The security check runs for every action; any answer other than "OK" becomes the runtime
      // message and counts as an error.
      String appSec = appSec(myPage.request);
      if(!appSec.equals("OK")){
        myPage.errMsg.setRuntimemsg(appSec);
        return true; // "true": Has an error.
      }
      return !myPage.inputOK; // Whenever there's an error, go back to browser with the input records.
    }

    /**
     * Runs the query and leaves the rows in records. Result 4 builds beans from the data table, 5
     * sets records to null, and 6 answers the AJAX request directly and returns before
     * setRecordsToDisplay; any other result leaves records as it was.
     */
    void init_Query(Page myPage){
      Retrieval rtrvl = new Retrieval(myPage);
      try {
        if (myPage.gotoQuery) {
          if (myPage.action == 0) {
            // Only a fresh search (action 0) rebuilds the SQL work values from the fields; other
            // actions go to prepareToStartRetrieval without this step.
            rtrvl.setFieldDBWorkValue(myPage.myAppFields, 2); //SQL string is put in the class and ready to be executed
          }
          myPage.prepareToStartRetrieval(rtrvl);
          String[][] dataTable = null;
          int result = rtrvl.process();
          switch (result) {
            case 4:
              dataTable = rtrvl.getRecords();
              myPage.records = myPage.createRecord(dataTable);
              break;
            case 5:
              myPage.records = null;
              break;
            case 6:
              MrcMethod.sendBackToAjax(myPage, rtrvl.getAjaxSet(), 0); 
              return;
          }
        }
        else {
          // Without gotoQuery the list is emptied, every access setting is set to 2 and a
          // not-authorized message is shown.
          myPage.records = null;
          myPage.authorized = false;
          myPage.setAccessAbility(2, 2, 2, 2, 2);
          myPage.errMsg.setRuntimemsg("not-authorized-view","Not authorized to view this page");
        }
      }
      catch (Exception e) {
        // A failing query is printed and recorded as a caught message; the page is still rendered
        // with whatever records holds.
        e.printStackTrace();
        MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Retrieval in init_Query", e);
      }
      finally {
        // destroy runs on every exit from the try, including the AJAX return.
        rtrvl.destroy();
        rtrvl = null;
      }
      // Copies each bean's _o values into its display fields; a null list is skipped.
      myPage.setRecordsToDisplay(myPage.records);
    }

    /**
     * Builds the template model for the list and sends the page; for dropdown requests it only
     * answers the AJAX call.
     */
    void doRetHTML(Page myPage, Page mntPage){
      // A dropdown request never gets a page here, and gets no AJAX reply either when ajaxStopped
      // is set.
      if(myPage.requestType == Constants.REQ_IS_AJAX_DROPDOWN){
        if(! myPage.ajaxStopped){
          MrcMethod.sendBackToAjax(myPage, null, 1); 
        }
        return;
      }

      myPage.setButtonView();
      myPage.message  = myPage.errMsg.getRuntimemsg();
      // Replacing null or empty records with a new empty list keeps table_rows from ever being
      // null in the model.
      if(myPage.records == null || myPage.records.size() == 0){
        myPage.records = new ArrayList<RecordBean>();
      }
      myPage.pageDataTree = new HashMap<String, Object>();
      ConditionalNav navObj = new ConditionalNav();
      navObj.setNavobj(myPage.pageDataTree, myPage.request, 2, null);
      Visitor visitor = getVisitor(myPage.request);
      // A visitor without a login user gets an empty user name instead of null.
      visitor.setUser(visitor.getLoginUser() == null? "": visitor.getLoginUser());
      myPage.pageDataTree.put("visitor", visitor);
      myPage.pageDataTree.put("toblank", new EmptyTransform());       
      int rows = myPage.records.size();
      // filterRecord1 and records1 must each hold at least one bean here; retResetNew sets them on
      // action 0, and for other actions they must already be on the page.
      RecordBean searchBean = (RecordBean)myPage.filterRecord1.get(0);
      // Search and link beans are not formatted, so they show the input as typed, while each table
      // row below is formatted.
      searchBean.setOption(myPage, false);
      RecordBean slinkBean = (RecordBean)myPage.records1.get(0);
      slinkBean.setOption(myPage, false);
      List RecordBeanList = new ArrayList();
      for(int i=0; i < rows; i++){
        RecordBean tableBean = (RecordBean)myPage.records.get(i);
        tableBean.setOption(myPage, true);  // "true" for formatting.
        RecordBeanList.add(tableBean);
        // row0 is the first row and row the last, so with a single row both names point to the
        // same bean.
        if(i==0){
          myPage.pageDataTree.put("row0", tableBean);
        }
        if(i == rows - 1){
          myPage.pageDataTree.put("row", tableBean);
        }
      }
      myPage.pageDataTree.put("search", searchBean);
      myPage.pageDataTree.put("link", slinkBean);
      if(rows == 0){
         myPage.pageDataTree.put("row", slinkBean); // Use the link bean when no rows were found.
      }
      myPage.pageDataTree.put("table_rows", RecordBeanList);
      myPage.pageDataTree.put("page", myPage);  // All html page components or app processes are in the page object.
      // When the maintainer ran, its debug and caught messages are copied in and the maintainer
      // page is then given this page's MrcMsg, so both models read one message object.
      if(mntPage != null){
        myPage.errMsg.setDebugmsg(mntPage.errMsg.getDebugmsg());
        myPage.errMsg.setCatchedmsg(mntPage.errMsg.getCatchedmsg());
        mntPage.errMsg = myPage.errMsg;
        myPage.pageDataTree.put("maintainer", mntPage.pageDataTree);  // mntPage.errMsg is a part of the "maintainer" model.
      }
		  PageMaker pageMaker = new PageMaker(myPage, mntPage, myPage.pageDataTree);
      String userSkeleton = _skeleton;
      // A page name on the page overrides the configured skeleton template.
      if (myPage.pageName != null && myPage.pageName.trim().length() > 0) {
        userSkeleton = myPage.pageName;
      }
      StringWriter writer = new StringWriter();
      String path = getServletContext().getRealPath("");
      // Preview mode is 2 when the configuration was loaded in this request and the page has no
      // preview of its own: reloaded true with preview 0 gives 2, reloaded false with preview 0
      // gives 0, and a preview of 1 is passed as 1.
      pageMaker.makePage(myPage, myPage.pageDataTree, _library, userSkeleton, getClass(), writer, path, reloaded && myPage.preview == 0? 2: myPage.preview);
      try {
        StringBuffer htmlstrbuf = writer.getBuffer();
        Utils.sendPage(htmlstrbuf.toString(), myPage.request, myPage.response, getServletContext(),  myPage.debug);
      } 
      catch (IOException e) {
        e.printStackTrace();
      }
      finally {
        // cleanup runs whether or not sending the page threw.
        cleanup(myPage.request, myPage.response, "M");
      }
      // A refresh after maintenance (action 9) keeps the list state saved in the session
      // unchanged.
      if(myPage.action != 9){
        myPage.putValuesToSession1();
      }
    }
  }

  /**
   * Single-record side of the servlet: chooses the action, validates the input, reads or writes
   * the row and builds the form model.
   */
  class MyMaintainer{

    /**
     * Whether doHTML renders and sends the form; doHTML also turns it on when a runtime message is
     * present.
     */
    private boolean makepage;

    public MyMaintainer(){}

    /**
     * With one_step set and a mode whose second character is not '_', a non-addition request runs
     * two passes on one record: a read with mode+"VK" and action 0, then, if a row was found, a
     * write with mode+"UR" and action 55. For example "CUR" becomes "CVK" for the read and "CUR"
     * again for the write, while a mode starting 'A' or 'a' goes straight to "AUR". Otherwise a
     * single resetNew and init_Query_Update pass runs.
     */
    void doMaintainer(Page myPage, boolean makepage) {
      this.makepage = makepage;
      boolean hasErrMsg = false;
      // The form always works on exactly one record.
      myPage.max_rows = 1;
      try {
        // The action comes from the request, defaulting to 0 with no mode and to 55 with a mode; a
        // second character '_' or a smart link forces 0, and action 3 is kept. A mode shorter than
        // two characters throws at charAt(1) and is handled by the catch like invalid input.
        if(myPage.action_mode == null) {
          myPage.action = ActionButton.getAction(myPage.request, 0);
        }
        else if(myPage.action_mode.charAt(1) == '_' || myPage.isSLink == 1) {
          myPage.action = 0;
        }
        else {
          if(myPage.action != 3) { // keep the action
            myPage.action = ActionButton.getAction(myPage.request, 55);
          }
        }
        if(myPage.one_step && myPage.action_mode != null && myPage.action_mode.charAt(1) != '_' && myPage.action != 3) {
          char mode = myPage.action_mode.charAt(0);
          if(mode != 'A' && mode != 'a') {
            myPage.action_mode = mode + "VK";  // First, get current values from the File.
            myPage.action = 0;
            hasErrMsg = resetNew(myPage);
            if(!hasErrMsg){
              init_Query_Update(myPage);
              // When the read finds nothing, records is set to the input record (records1) and the
              // update pass is skipped. doHTML then shows the input record.
              if(myPage.records != null && myPage.records != myPage.records1) { // Record found, then update it.
                myPage.action_mode = mode + "UR";
                myPage.action = 55;
                hasErrMsg = resetNew(myPage);
                if(!hasErrMsg){
                  init_Query_Update(myPage); 
                }
              }
            }
          }
          else { // (A)ddition.
            // Lower-case 'a' is run as "AUR" too, so an addition in one step always validates both
            // keys and non-keys in resetNew.
            myPage.action_mode = "AUR";
            myPage.action = 55;
            hasErrMsg = resetNew(myPage);
            if(!hasErrMsg){
              init_Query_Update(myPage); 
            }
          }
        }
        else {
          hasErrMsg = resetNew(myPage);
          if(!hasErrMsg){
            init_Query_Update(myPage);
          }
        }
      }
      catch (Exception e) {
        e.printStackTrace();
        // Any exception is treated like invalid input, so the user gets the form back filled with
        // what was entered.
        hasErrMsg = true;
        MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer in doMaintainer", e);
      }
      finally {
        // A redirect has already answered the request, so no page is built.
        if (!myPage.redirected) {
          if(hasErrMsg) {
            myPage.setUserInputErrMsg(myPage, (RecordBean)myPage.records1.get(0));  // To put the edit error message into the record bean.
            myPage.records = myPage.records1; // This is the records read again from the user input.
            if(myPage.errMsg.getRuntimemsg().length() == 0) {
              myPage.errMsg.setRuntimemsg("invalid-input-found", "Invalid Input Found");
            }
          }
          // doHTML has its own catch, so a rendering failure is recorded as a caught message
          // instead of leaving doGet.
          try {
            doHTML(myPage);
          }
          catch(Exception e) {
            e.printStackTrace();
            MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer in doHTML", e);
          }
        }
      }
    }

    /**
     * Reads the form input into the fields and records1, validates by mode, and returns true when
     * the database step must be skipped. Only action 0 or above 3 is validated: "AUR" checks keys
     * and non-keys, other modes starting with 'A' check nothing, modes ending "VK" or starting 'D'
     * check keys, and modes ending "UR" check non-keys when at least one input value was counted.
     */
    boolean resetNew(Page myPage){
      myPage.prepareToStartMaintainer();
      int counter = myPage.get_SetUserInputValues();
      myPage.records1 = myPage.setFieldToRecord(myPage.myAppFields, 1);
      myPage.inputOK = true;
      myPage.gotoQuery = true;
      if((myPage.action == 0 || myPage.action > 3)) {
        if(myPage.action_mode != null && !myPage.switch_mode){
          if(myPage.action_mode.startsWith("A")){ // Addition.
            if(myPage.action_mode.startsWith("AUR")){
              myPage.inputOK = (validityCheck(myPage, true) &  validityCheck(myPage, false)); // Non-short-circuit so both checks run.
            }
          }
          else if (myPage.action_mode.endsWith("VK") || myPage.action_mode.startsWith("D")){
            myPage.inputOK = validityCheck(myPage, true);
          }
          else {
            // counter is the value returned by get_SetUserInputValues; when it is zero the update
            // input is not validated.
            if(myPage.inputOK && counter > 0 && myPage.action_mode.endsWith("UR")){
              myPage.inputOK = validityCheck(myPage, false);
            }
          }
        }
        else if (myPage.switch_mode && !myPage.action_mode.startsWith("A")) {
          myPage.inputOK = validityCheck(myPage, true);
          if(myPage.inputOK){
            myPage.inputOK = validityCheck(myPage, false);
          }
        }
      }
      // The return value comes from the security check and checkAccessibility alone; the
      // validation result is left in inputOK on the page.
      String appSec = appSec(myPage.request);
      if(!appSec.equals("OK")){
        myPage.errMsg.setRuntimemsg(appSec);
        return true; // Found error.
      }
      return !myPage.checkAccessibility(); // Whenever there's an error, go back to browser with the input records.
    }

    /**
     * Runs the database step for the form and leaves the records to show in records. A missing
     * mode, action 3, or a mode switch without _queryto_update only prepares a record from
     * records1 through getInitializedRecords; otherwise the Maintainer runs and its result code
     * selects which records are shown.
     */
    void init_Query_Update(Page myPage){
      Maintainer mt = new Maintainer(myPage);
      try {
        if(myPage.gotoQuery){
          if(myPage.action_mode == null || myPage.action == 3 || (! myPage._queryto_update && myPage.switch_mode)){
            myPage.records = myPage.getInitializedRecords(mt, myPage.records1, false);
          }
          else {
            if(myPage.one_step || (! myPage.action_mode.startsWith("AVK"))) {
              mt.setFieldDBWorkValue(myPage.myAppFields); //SQL string is put in the class and ready to be executed
              myPage.records = myPage.setFieldToRecord(myPage.myAppFields, 2);
              if(myPage.action > 3) {
              }
              String[][] dataTable = null;
              int result = mt.process();
              // The page keeps its own copy of the statement array.
              myPage.sqlStatement = mt.stmtStr.clone();
              // records is rebuilt after process, so it reflects the field values as they stand
              // after the database step.
              myPage.records = myPage.setFieldToRecord(myPage.myAppFields, 2);
              switch (result) {
              case 0:
                // When tryToRedirect returns true, userMethod2 runs, redirected is set so
                // doMaintainer builds no page, and the method returns before setRecordsToDisplay.
                if(mt.tryToRedirect(myPage.action_mode.charAt(0))){
                  userMethod2(myPage, myPage.records);
                  myPage.redirected = true;
                  return;
                }
                myPage.actionmode.setAction_Modes(myPage.action, "VK");
                userMethod2(myPage, myPage.records);
                // This redirect leaves redirected false, so doMaintainer still calls doHTML, which
                // builds the page but sends nothing for work_with 1. With debug 2 or more the
                // maintainer page is shown instead of going to "GARTANIA.M70061s?refresh=1".
                if(myPage.work_with == 1  && myPage.debug < 2){
                  String url = _library + "." + _appName + "s?refresh=1";
                  MrcMethod.redirectTo(myPage.response, url.trim(), null, null);
                  return;
                }
                dataTable = mt.getRecords();
                // Passing null starts a blank record set of max_rows with fresh defaults, so the
                // form is ready for the next entry.
                myPage.records = myPage.getInitializedRecords(mt, null, false);
                break;
              case 1:
                myPage.actionmode.setAction_Modes(myPage.action, "VK");
                // Results 1, 2 and 5 all show the entered record again; only 1 also resets the
                // modes to "VK".
                myPage.records = myPage.records1;
                break;
              case 2:
                myPage.records = myPage.records1;
                break;
              case 3:
                // Both the Maintainer and the page are switched to action 0 so the second process
                // is a read; if it does not return 4, records keeps the field values set above.
                mt.action = 0;
                myPage.action = 0;
                if (mt.process() == 4) { // Read the records again.
                  dataTable = mt.getRecords();
                  myPage.records = myPage.createRecord(dataTable);
                }
                break;
              case 4:
                dataTable = mt.getRecords();
                myPage.records = myPage.createRecord(dataTable);
                break;
              case 5:
                myPage.records = myPage.records1;
                break;
              default:
                break;
              }
            }
            else {
              // An "AVK" mode without one_step only prepares a new record from records1 and does
              // not touch the database.
              myPage.records = myPage.getInitializedRecords(mt, myPage.records1, false);
            }
          }
        }
        else { // Not Authorized.
          // Without gotoQuery the form shows the entered record, every access setting is set to 2
          // and a not-authorized message is shown.
          myPage.records = myPage.records1;
          myPage.authorized = false;
          myPage.setAccessAbility(2, 2, 2, 2, 2);
          myPage.errMsg.setRuntimemsg("not-authorized-view","Not authorized to view this page");
        }
      }
      catch (Exception e) {
        e.printStackTrace();
        MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer in init_Query_Update", e);
        // For the combined list-and-form request a failure also returns to the refreshed list;
        // with debug 2 or more there is no redirect, and doGet goes on to render the list with the
        // maintainer model and its caught message.
        if(myPage.work_with == 1 && myPage.debug < 2){
          String url = _library + "." + _appName + "s?refresh=1";
          MrcMethod.redirectTo(myPage.response, url.trim(), null, null);
          return;
        }
      }
      finally {
        // The Maintainer is destroyed on every exit, including both redirect returns.
        mt.destroy();
        mt = null;
      }
      // Skipped by the redirect returns, which leave the record display fields unset.
      myPage.setRecordsToDisplay(myPage.records);
    } 

    /**
     * Checks either the key fields or the non-key fields, then the uploads for the same group; the
     * upload check runs only if the field check passed, so its errors never mix with field errors.
     */
    boolean validityCheck(Page myPage, boolean keyOnly) {
      boolean inputOK = true;
      if( keyOnly ){
        inputOK = _formEditor.checkKeys(myPage.myAppFields, myPage.errMsg);
      }
      else {
        inputOK = _formEditor.checkNonKeys(myPage.myAppFields, myPage.errMsg);
      }
      if(inputOK){
        inputOK = _formEditor.checkUpload(myPage, keyOnly);
      }
      return inputOK;
    }

    /**
     * Builds the form model from the first record and, when makepage is set, renders and sends it;
     * it saves page values to the session afterwards.
     */
    void doHTML(Page myPage){
      myPage.message  = myPage.errMsg.getRuntimemsg();
      if (myPage.message != null && myPage.message.length() > 0){
        makepage = true;  // Show the page when there is a message.
      }
      if(myPage.records == null || myPage.records.size() == 0){
        // With nothing to show, the mode switches to its update form with "VK" and the entered
        // record is shown instead.
        myPage.actionmode.setAction_Modes(myPage.actionmode.getUpdateAction(myPage.action_mode), "VK");
        myPage.records = myPage.records1;
      }
      myPage.pageDataTree = new HashMap<String, Object>();
      ConditionalNav navObj = new ConditionalNav();
      navObj.setNavobj(myPage.pageDataTree, myPage.request, 2, null);
      Visitor visitor = getVisitor(myPage.request);
      visitor.setUser(visitor.getLoginUser() == null? "": visitor.getLoginUser());
      myPage.pageDataTree.put("visitor", visitor);
      myPage.pageDataTree.put("toblank", new EmptyTransform());
      int rows = myPage.records.size();
      RecordBean outputrcdbean;
      // The blank bean is used only when records is still empty after the fallback above.
      outputrcdbean = rows > 0? (RecordBean)myPage.records.get(0): new RecordBean(0, myPage.action_mode);
      // Values are formatted only when there is no runtime error, so after an error the user sees
      // the input as typed.
      outputrcdbean.setOption(myPage, !myPage.errMsg.hasRuntimeErr);
      myPage.pageDataTree.put("row", outputrcdbean);
      myPage.pageDataTree.put("page", myPage); // All html page components or app processes are in the page object.
      // With makepage false nothing is rendered or sent, e.g. for action 55 under work_with 2 when
      // no message was raised.
      if(makepage){
        PageMaker pageMaker = new PageMaker(myPage, myPage.pageDataTree);
        String userSkeleton = _skeleton; 
        if (myPage.pageName1 != null && myPage.pageName1.trim().length() > 0) {
          userSkeleton = myPage.pageName1;
        }
        StringWriter writer = new StringWriter();
        String path = getServletContext().getRealPath("");
        String msg = pageMaker.makePage(myPage.pageDataTree, _library, userSkeleton, getClass(), writer, path, reloaded && myPage.preview == 0? 2: myPage.preview);
        try {
          // An empty result together with a message from the page maker becomes status 500 instead
          // of an empty page.
          if( msg != null && writer.toString().length() == 0){
            myPage.response.sendError (HttpServletResponse.SC_INTERNAL_SERVER_ERROR, 
              "Application failed for reason: " + msg);
              return;
          }
          StringBuffer htmlstrbuf = writer.getBuffer();
          // For work_with 1 the form is rendered but not sent; the list page renders the
          // maintainer model itself.
          if(myPage.work_with != 1){
            Utils.sendPage(htmlstrbuf.toString(), myPage.request, myPage.response, getServletContext(), myPage.debug);
          }
        }
        catch (IOException e) {
          e.printStackTrace();
        }
        finally {
          cleanup(myPage.request, myPage.response, "M");
        }
      }
      // Page values are saved to the session for every action except 1 to 3.
      if (myPage.action < 1 || myPage.action > 3){
        myPage.putValuesToSession();
      }
    } 
  }



  void setSystemValues(HttpServletRequest req, List appfields) {
    CalcUtil calcUtil = new CalcUtil();
    String val = "";
  }

  /**
   * Holds one row in five forms per column: rls_ and val_ come from value slots 2 and 1 in
   * setFilterToRecord, the plain value is what templates show (formatted on read when doformat is
   * set), msg holds the field's edit error, and _o holds the raw value from the database or input.
   * Setters turn null into an empty string, and the _o getters of OBJPRQ, OBJLEN, OBJPRM, OBJRSQ
   * and OBJPSQ turn a blank into "0".
   */
  public static class RecordBean extends java.beans.SimpleBeanInfo implements Cloneable {

    /**
     * Zero-based position of the bean in its list.
     */
    private int rcdindex;
    /**
     * Mode the bean was created under; setFilterToRecord leaves it null.
     */
    private String actionMode;

    private String rls_OBJNAM;   // Object name
    private String val_OBJNAM;
    private String OBJNAM;
    private String msgOBJNAM;
    private String OBJNAM_o;

    private String rls_OBJPRQ;   // Seq Number
    private String val_OBJPRQ;
    private String OBJPRQ;
    private String msgOBJPRQ;
    private String OBJPRQ_o;

    private String rls_OBJPNM;   // Object parameter name
    private String val_OBJPNM;
    private String OBJPNM;
    private String msgOBJPNM;
    private String OBJPNM_o;

    private String rls_OBJPDS;   // Object parameter descr.
    private String val_OBJPDS;
    private String OBJPDS;
    private String msgOBJPDS;
    private String OBJPDS_o;

    private String rls_OBJLEN;   // Object parameter length
    private String val_OBJLEN;
    private String OBJLEN;
    private String msgOBJLEN;
    private String OBJLEN_o;

    private String rls_OBJDEC;   // Object parameter decimals
    private String val_OBJDEC;
    private String OBJDEC;
    private String msgOBJDEC;
    private String OBJDEC_o;

    private String rls_OBJREQ;   // Selected field required
    private String val_OBJREQ;
    private String OBJREQ;
    private String msgOBJREQ;
    private String OBJREQ_o;

    private String rls_OBJDFT;   // Default parameter value
    private String val_OBJDFT;
    private String OBJDFT;
    private String msgOBJDFT;
    private String OBJDFT_o;

    private String rls_OBJDSC;   // Object description
    private String val_OBJDSC;
    private String OBJDSC;
    private String msgOBJDSC;
    private String OBJDSC_o;

    private String rls_OBJPRM;   // Number of parameters
    private String val_OBJPRM;
    private String OBJPRM;
    private String msgOBJPRM;
    private String OBJPRM_o;

    private String rls_OBJRSQ;   // Resequence number
    private String val_OBJRSQ;
    private String OBJRSQ;
    private String msgOBJRSQ;
    private String OBJRSQ_o;

    private String rls_OBJPSQ;   // *AUTOSEQ Param sequence num
    private String val_OBJPSQ;
    private String OBJPSQ;
    private String msgOBJPSQ;
    private String OBJPSQ_o;

    // Parameters and Options for formatting.
    Page myPage;
    /**
     * Set together with myPage by setOption; every val_ and plain getter reads myPage.myAppFields,
     * so setOption must be called before any of them, or they throw NullPointerException.
     */
    boolean doformat;

    public RecordBean(){
    }

    public RecordBean(int rcdindex, String actionMode){
      this.rcdindex = rcdindex;
      this.actionMode = actionMode;
    }

    public void setRcdindex(int i){
      this.rcdindex = i;
    }
    public int getRcdindex(){
      return this.rcdindex;
    }

    /**
     * One-based index for display, e.g. rcdindex 0 gives 1.
     */
    public int getRcdindex1(){
      return this.rcdindex + 1;
    }

    public void setActionMode(String s){
      this.actionMode = s;
    }

    public String getActionMode(){
      return this.actionMode;
    }

    /**
     * The rls_ getters return the stored value without formatting, unlike the val_ getters.
     */
    public String getRls_OBJNAM(){
      return rls_OBJNAM;
    }

    public void setRls_OBJNAM( String str ) {
      rls_OBJNAM = (str == null) ? "" : str;
    }

    public String getVal_OBJNAM(){
      // val_ getters pass true and plain getters false as isfiltervalue; getFormatedValue formats
      // both in the same way.
      return getFormatedValue("OBJNAM", val_OBJNAM, true);
    }

    public void setVal_OBJNAM( String str ) {
      val_OBJNAM = beanGet(str);
    }

    public String getOBJNAM(){
      return getFormatedValue("OBJNAM", OBJNAM, false);
    }

    public void setOBJNAM( String str ) {
      OBJNAM = beanGet(str);
    }

    public String getMsgOBJNAM(){
      return beanGet(msgOBJNAM);
    }

    public void setMsgOBJNAM( String str ) {
      msgOBJNAM = beanGet(str);
    }

    public String getOBJNAM_o(){
      return beanGet(OBJNAM_o);
    }

    public void setOBJNAM_o( String str ) {
      OBJNAM_o = beanGet(str);
    }

    public String getRls_OBJPRQ(){
      return rls_OBJPRQ;
    }

    public void setRls_OBJPRQ( String str ) {
      rls_OBJPRQ = (str == null) ? "" : str;
    }

    public String getVal_OBJPRQ(){
      return getFormatedValue("OBJPRQ", val_OBJPRQ, true);
    }

    public void setVal_OBJPRQ( String str ) {
      val_OBJPRQ = beanGet(str);
    }

    public String getOBJPRQ(){
      return getFormatedValue("OBJPRQ", OBJPRQ, false);
    }

    public void setOBJPRQ( String str ) {
      OBJPRQ = beanGet(str);
    }

    public String getMsgOBJPRQ(){
      return beanGet(msgOBJPRQ);
    }

    public void setMsgOBJPRQ( String str ) {
      msgOBJPRQ = beanGet(str);
    }

    public String getOBJPRQ_o(){
      // A null or blank sequence reads as "0", so setAutoSequence and the Double getter never get
      // an empty string.
      return (OBJPRQ_o == null || OBJPRQ_o.trim().length() == 0)? "0" : OBJPRQ_o;
    }

    /**
     * Numeric form of the same value; the int argument only selects this overload. For example
     * "12" gives 12.0, and a non-numeric value throws NumberFormatException.
     */
    public Double getOBJPRQ_o(int i){
      return new Double(getOBJPRQ_o());
    }

    public void setOBJPRQ_o( String str ) {
      OBJPRQ_o = beanGet(str);
    }

    public String getRls_OBJPNM(){
      return rls_OBJPNM;
    }

    public void setRls_OBJPNM( String str ) {
      rls_OBJPNM = (str == null) ? "" : str;
    }

    public String getVal_OBJPNM(){
      return getFormatedValue("OBJPNM", val_OBJPNM, true);
    }

    public void setVal_OBJPNM( String str ) {
      val_OBJPNM = beanGet(str);
    }

    public String getOBJPNM(){
      return getFormatedValue("OBJPNM", OBJPNM, false);
    }

    public void setOBJPNM( String str ) {
      OBJPNM = beanGet(str);
    }

    public String getMsgOBJPNM(){
      return beanGet(msgOBJPNM);
    }

    public void setMsgOBJPNM( String str ) {
      msgOBJPNM = beanGet(str);
    }

    public String getOBJPNM_o(){
      return beanGet(OBJPNM_o);
    }

    public void setOBJPNM_o( String str ) {
      OBJPNM_o = beanGet(str);
    }

    public String getRls_OBJPDS(){
      return rls_OBJPDS;
    }

    public void setRls_OBJPDS( String str ) {
      rls_OBJPDS = (str == null) ? "" : str;
    }

    public String getVal_OBJPDS(){
      return getFormatedValue("OBJPDS", val_OBJPDS, true);
    }

    public void setVal_OBJPDS( String str ) {
      val_OBJPDS = beanGet(str);
    }

    public String getOBJPDS(){
      return getFormatedValue("OBJPDS", OBJPDS, false);
    }

    public void setOBJPDS( String str ) {
      OBJPDS = beanGet(str);
    }

    public String getMsgOBJPDS(){
      return beanGet(msgOBJPDS);
    }

    public void setMsgOBJPDS( String str ) {
      msgOBJPDS = beanGet(str);
    }

    public String getOBJPDS_o(){
      return beanGet(OBJPDS_o);
    }

    public void setOBJPDS_o( String str ) {
      OBJPDS_o = beanGet(str);
    }

    public String getRls_OBJLEN(){
      return rls_OBJLEN;
    }

    public void setRls_OBJLEN( String str ) {
      rls_OBJLEN = (str == null) ? "" : str;
    }

    public String getVal_OBJLEN(){
      return getFormatedValue("OBJLEN", val_OBJLEN, true);
    }

    public void setVal_OBJLEN( String str ) {
      val_OBJLEN = beanGet(str);
    }

    public String getOBJLEN(){
      return getFormatedValue("OBJLEN", OBJLEN, false);
    }

    public void setOBJLEN( String str ) {
      OBJLEN = beanGet(str);
    }

    public String getMsgOBJLEN(){
      return beanGet(msgOBJLEN);
    }

    public void setMsgOBJLEN( String str ) {
      msgOBJLEN = beanGet(str);
    }

    public String getOBJLEN_o(){
      // Same blank-to-"0" rule as getOBJPRQ_o, whereas getOBJDEC_o returns an empty string for a
      // blank.
      return (OBJLEN_o == null || OBJLEN_o.trim().length() == 0)? "0" : OBJLEN_o;
    }

    public Double getOBJLEN_o(int i){
      return new Double(getOBJLEN_o());
    }

    public void setOBJLEN_o( String str ) {
      OBJLEN_o = beanGet(str);
    }

    public String getRls_OBJDEC(){
      return rls_OBJDEC;
    }

    public void setRls_OBJDEC( String str ) {
      rls_OBJDEC = (str == null) ? "" : str;
    }

    public String getVal_OBJDEC(){
      return getFormatedValue("OBJDEC", val_OBJDEC, true);
    }

    public void setVal_OBJDEC( String str ) {
      val_OBJDEC = beanGet(str);
    }

    public String getOBJDEC(){
      return getFormatedValue("OBJDEC", OBJDEC, false);
    }

    public void setOBJDEC( String str ) {
      OBJDEC = beanGet(str);
    }

    public String getMsgOBJDEC(){
      return beanGet(msgOBJDEC);
    }

    public void setMsgOBJDEC( String str ) {
      msgOBJDEC = beanGet(str);
    }

    public String getOBJDEC_o(){
      return beanGet(OBJDEC_o);
    }

    public void setOBJDEC_o( String str ) {
      OBJDEC_o = beanGet(str);
    }

    public String getRls_OBJREQ(){
      return rls_OBJREQ;
    }

    public void setRls_OBJREQ( String str ) {
      rls_OBJREQ = (str == null) ? "" : str;
    }

    public String getVal_OBJREQ(){
      return getFormatedValue("OBJREQ", val_OBJREQ, true);
    }

    public void setVal_OBJREQ( String str ) {
      val_OBJREQ = beanGet(str);
    }

    public String getOBJREQ(){
      return getFormatedValue("OBJREQ", OBJREQ, false);
    }

    public void setOBJREQ( String str ) {
      OBJREQ = beanGet(str);
    }

    public String getMsgOBJREQ(){
      return beanGet(msgOBJREQ);
    }

    public void setMsgOBJREQ( String str ) {
      msgOBJREQ = beanGet(str);
    }

    public String getOBJREQ_o(){
      return beanGet(OBJREQ_o);
    }

    public void setOBJREQ_o( String str ) {
      OBJREQ_o = beanGet(str);
    }

    public String getRls_OBJDFT(){
      return rls_OBJDFT;
    }

    public void setRls_OBJDFT( String str ) {
      rls_OBJDFT = (str == null) ? "" : str;
    }

    public String getVal_OBJDFT(){
      return getFormatedValue("OBJDFT", val_OBJDFT, true);
    }

    public void setVal_OBJDFT( String str ) {
      val_OBJDFT = beanGet(str);
    }

    public String getOBJDFT(){
      return getFormatedValue("OBJDFT", OBJDFT, false);
    }

    public void setOBJDFT( String str ) {
      OBJDFT = beanGet(str);
    }

    public String getMsgOBJDFT(){
      return beanGet(msgOBJDFT);
    }

    public void setMsgOBJDFT( String str ) {
      msgOBJDFT = beanGet(str);
    }

    public String getOBJDFT_o(){
      return beanGet(OBJDFT_o);
    }

    public void setOBJDFT_o( String str ) {
      OBJDFT_o = beanGet(str);
    }

    public String getRls_OBJDSC(){
      return rls_OBJDSC;
    }

    public void setRls_OBJDSC( String str ) {
      rls_OBJDSC = (str == null) ? "" : str;
    }

    public String getVal_OBJDSC(){
      return getFormatedValue("OBJDSC", val_OBJDSC, true);
    }

    public void setVal_OBJDSC( String str ) {
      val_OBJDSC = beanGet(str);
    }

    public String getOBJDSC(){
      return getFormatedValue("OBJDSC", OBJDSC, false);
    }

    public void setOBJDSC( String str ) {
      OBJDSC = beanGet(str);
    }

    public String getMsgOBJDSC(){
      return beanGet(msgOBJDSC);
    }

    public void setMsgOBJDSC( String str ) {
      msgOBJDSC = beanGet(str);
    }

    public String getOBJDSC_o(){
      return beanGet(OBJDSC_o);
    }

    public void setOBJDSC_o( String str ) {
      OBJDSC_o = beanGet(str);
    }

    public String getRls_OBJPRM(){
      return rls_OBJPRM;
    }

    public void setRls_OBJPRM( String str ) {
      rls_OBJPRM = (str == null) ? "" : str;
    }

    public String getVal_OBJPRM(){
      return getFormatedValue("OBJPRM", val_OBJPRM, true);
    }

    public void setVal_OBJPRM( String str ) {
      val_OBJPRM = beanGet(str);
    }

    public String getOBJPRM(){
      return getFormatedValue("OBJPRM", OBJPRM, false);
    }

    public void setOBJPRM( String str ) {
      OBJPRM = beanGet(str);
    }

    public String getMsgOBJPRM(){
      return beanGet(msgOBJPRM);
    }

    public void setMsgOBJPRM( String str ) {
      msgOBJPRM = beanGet(str);
    }

    public String getOBJPRM_o(){
      // Same blank-to-"0" rule as getOBJPRQ_o.
      return (OBJPRM_o == null || OBJPRM_o.trim().length() == 0)? "0" : OBJPRM_o;
    }

    public Double getOBJPRM_o(int i){
      return new Double(getOBJPRM_o());
    }

    public void setOBJPRM_o( String str ) {
      OBJPRM_o = beanGet(str);
    }

    public String getRls_OBJRSQ(){
      return rls_OBJRSQ;
    }

    public void setRls_OBJRSQ( String str ) {
      rls_OBJRSQ = (str == null) ? "" : str;
    }

    public String getVal_OBJRSQ(){
      return getFormatedValue("OBJRSQ", val_OBJRSQ, true);
    }

    public void setVal_OBJRSQ( String str ) {
      val_OBJRSQ = beanGet(str);
    }

    public String getOBJRSQ(){
      return getFormatedValue("OBJRSQ", OBJRSQ, false);
    }

    public void setOBJRSQ( String str ) {
      OBJRSQ = beanGet(str);
    }

    public String getMsgOBJRSQ(){
      return beanGet(msgOBJRSQ);
    }

    public void setMsgOBJRSQ( String str ) {
      msgOBJRSQ = beanGet(str);
    }

    public String getOBJRSQ_o(){
      // Same blank-to-"0" rule as getOBJPRQ_o.
      return (OBJRSQ_o == null || OBJRSQ_o.trim().length() == 0)? "0" : OBJRSQ_o;
    }

    public Double getOBJRSQ_o(int i){
      return new Double(getOBJRSQ_o());
    }

    public void setOBJRSQ_o( String str ) {
      OBJRSQ_o = beanGet(str);
    }

    public String getRls_OBJPSQ(){
      return rls_OBJPSQ;
    }

    public void setRls_OBJPSQ( String str ) {
      rls_OBJPSQ = (str == null) ? "" : str;
    }

    public String getVal_OBJPSQ(){
      return getFormatedValue("OBJPSQ", val_OBJPSQ, true);
    }

    public void setVal_OBJPSQ( String str ) {
      val_OBJPSQ = beanGet(str);
    }

    public String getOBJPSQ(){
      return getFormatedValue("OBJPSQ", OBJPSQ, false);
    }

    public void setOBJPSQ( String str ) {
      OBJPSQ = beanGet(str);
    }

    public String getMsgOBJPSQ(){
      return beanGet(msgOBJPSQ);
    }

    public void setMsgOBJPSQ( String str ) {
      msgOBJPSQ = beanGet(str);
    }

    public String getOBJPSQ_o(){
      // Same blank-to-"0" rule; setAutoSequence relies on it to treat an empty entry as 0.
      return (OBJPSQ_o == null || OBJPSQ_o.trim().length() == 0)? "0" : OBJPSQ_o;
    }

    public Double getOBJPSQ_o(int i){
      return new Double(getOBJPSQ_o());
    }

    public void setOBJPSQ_o( String str ) {
      OBJPSQ_o = beanGet(str);
    }

    /**
     * Maps null to an empty string; every setter and the msg and text _o getters go through it.
     */
    String beanGet(String str){
      return (str == null) ? "" : str;
    }

    /**
     * Describes the bean's properties for introspection: rcdindex, rcdindex1, actionMode, and for
     * each of the twelve columns its rls_, val_, plain and msg properties. The _o properties are
     * not among them; rcdindex1 uses setRcdindex as its setter.
     */
    @Override
    public PropertyDescriptor[] getPropertyDescriptors()
    {
      try 
      {
        PropertyDescriptor[] pd = {
          new PropertyDescriptor("rcdindex", getClass(), "getRcdindex", "setRcdindex"),
          new PropertyDescriptor("rcdindex1", getClass(), "getRcdindex1", "setRcdindex"),
          new PropertyDescriptor("actionMode", getClass(), "getActionMode", "setActionMode"),
            new PropertyDescriptor ( "rls_OBJNAM", getClass(), "getRls_OBJNAM", "setRls_OBJNAM" ), 
            new PropertyDescriptor ( "val_OBJNAM", getClass(), "getVal_OBJNAM", "setVal_OBJNAM" ), 
            new PropertyDescriptor ( "OBJNAM", getClass(), "getOBJNAM", "setOBJNAM" ), 
            new PropertyDescriptor ( "msgOBJNAM", getClass(), "getMsgOBJNAM", "setMsgOBJNAM" ), 
            new PropertyDescriptor ( "rls_OBJPRQ", getClass(), "getRls_OBJPRQ", "setRls_OBJPRQ" ), 
            new PropertyDescriptor ( "val_OBJPRQ", getClass(), "getVal_OBJPRQ", "setVal_OBJPRQ" ), 
            new PropertyDescriptor ( "OBJPRQ", getClass(), "getOBJPRQ", "setOBJPRQ" ), 
            new PropertyDescriptor ( "msgOBJPRQ", getClass(), "getMsgOBJPRQ", "setMsgOBJPRQ" ), 
            new PropertyDescriptor ( "rls_OBJPNM", getClass(), "getRls_OBJPNM", "setRls_OBJPNM" ), 
            new PropertyDescriptor ( "val_OBJPNM", getClass(), "getVal_OBJPNM", "setVal_OBJPNM" ), 
            new PropertyDescriptor ( "OBJPNM", getClass(), "getOBJPNM", "setOBJPNM" ), 
            new PropertyDescriptor ( "msgOBJPNM", getClass(), "getMsgOBJPNM", "setMsgOBJPNM" ), 
            new PropertyDescriptor ( "rls_OBJPDS", getClass(), "getRls_OBJPDS", "setRls_OBJPDS" ), 
            new PropertyDescriptor ( "val_OBJPDS", getClass(), "getVal_OBJPDS", "setVal_OBJPDS" ), 
            new PropertyDescriptor ( "OBJPDS", getClass(), "getOBJPDS", "setOBJPDS" ), 
            new PropertyDescriptor ( "msgOBJPDS", getClass(), "getMsgOBJPDS", "setMsgOBJPDS" ), 
            new PropertyDescriptor ( "rls_OBJLEN", getClass(), "getRls_OBJLEN", "setRls_OBJLEN" ), 
            new PropertyDescriptor ( "val_OBJLEN", getClass(), "getVal_OBJLEN", "setVal_OBJLEN" ), 
            new PropertyDescriptor ( "OBJLEN", getClass(), "getOBJLEN", "setOBJLEN" ), 
            new PropertyDescriptor ( "msgOBJLEN", getClass(), "getMsgOBJLEN", "setMsgOBJLEN" ), 
            new PropertyDescriptor ( "rls_OBJDEC", getClass(), "getRls_OBJDEC", "setRls_OBJDEC" ), 
            new PropertyDescriptor ( "val_OBJDEC", getClass(), "getVal_OBJDEC", "setVal_OBJDEC" ), 
            new PropertyDescriptor ( "OBJDEC", getClass(), "getOBJDEC", "setOBJDEC" ), 
            new PropertyDescriptor ( "msgOBJDEC", getClass(), "getMsgOBJDEC", "setMsgOBJDEC" ), 
            new PropertyDescriptor ( "rls_OBJREQ", getClass(), "getRls_OBJREQ", "setRls_OBJREQ" ), 
            new PropertyDescriptor ( "val_OBJREQ", getClass(), "getVal_OBJREQ", "setVal_OBJREQ" ), 
            new PropertyDescriptor ( "OBJREQ", getClass(), "getOBJREQ", "setOBJREQ" ), 
            new PropertyDescriptor ( "msgOBJREQ", getClass(), "getMsgOBJREQ", "setMsgOBJREQ" ), 
            new PropertyDescriptor ( "rls_OBJDFT", getClass(), "getRls_OBJDFT", "setRls_OBJDFT" ), 
            new PropertyDescriptor ( "val_OBJDFT", getClass(), "getVal_OBJDFT", "setVal_OBJDFT" ), 
            new PropertyDescriptor ( "OBJDFT", getClass(), "getOBJDFT", "setOBJDFT" ), 
            new PropertyDescriptor ( "msgOBJDFT", getClass(), "getMsgOBJDFT", "setMsgOBJDFT" ), 
            new PropertyDescriptor ( "rls_OBJDSC", getClass(), "getRls_OBJDSC", "setRls_OBJDSC" ), 
            new PropertyDescriptor ( "val_OBJDSC", getClass(), "getVal_OBJDSC", "setVal_OBJDSC" ), 
            new PropertyDescriptor ( "OBJDSC", getClass(), "getOBJDSC", "setOBJDSC" ), 
            new PropertyDescriptor ( "msgOBJDSC", getClass(), "getMsgOBJDSC", "setMsgOBJDSC" ), 
            new PropertyDescriptor ( "rls_OBJPRM", getClass(), "getRls_OBJPRM", "setRls_OBJPRM" ), 
            new PropertyDescriptor ( "val_OBJPRM", getClass(), "getVal_OBJPRM", "setVal_OBJPRM" ), 
            new PropertyDescriptor ( "OBJPRM", getClass(), "getOBJPRM", "setOBJPRM" ), 
            new PropertyDescriptor ( "msgOBJPRM", getClass(), "getMsgOBJPRM", "setMsgOBJPRM" ), 
            new PropertyDescriptor ( "rls_OBJRSQ", getClass(), "getRls_OBJRSQ", "setRls_OBJRSQ" ), 
            new PropertyDescriptor ( "val_OBJRSQ", getClass(), "getVal_OBJRSQ", "setVal_OBJRSQ" ), 
            new PropertyDescriptor ( "OBJRSQ", getClass(), "getOBJRSQ", "setOBJRSQ" ), 
            new PropertyDescriptor ( "msgOBJRSQ", getClass(), "getMsgOBJRSQ", "setMsgOBJRSQ" ), 
            new PropertyDescriptor ( "rls_OBJPSQ", getClass(), "getRls_OBJPSQ", "setRls_OBJPSQ" ), 
            new PropertyDescriptor ( "val_OBJPSQ", getClass(), "getVal_OBJPSQ", "setVal_OBJPSQ" ), 
            new PropertyDescriptor ( "OBJPSQ", getClass(), "getOBJPSQ", "setOBJPSQ" ), 
            new PropertyDescriptor ( "msgOBJPSQ", getClass(), "getMsgOBJPSQ", "setMsgOBJPSQ" ) 
        };
        return pd;
      } catch (IntrospectionException e) {
        // A getter or setter name that does not resolve fails with an Error on the first call
        // rather than a checked exception.
        throw new Error(e.toString());
      }
    }//getPropertyDescriptors()
    
    /**
     * Binds the bean to a page for field lookups and decides whether its getters format values.
     */
    void setOption(Page myPage, boolean doformat){
      this.myPage = myPage;
      this.doformat = doformat;
    }

    /**
     * Looks up the field by name on every call and formats through MrcDataFormator only when
     * doformat is set; otherwise the stored string is returned unchanged.
     */
    String getFormatedValue(String fldname, String valstr, boolean isfiltervalue){
      AppField fld;
      fld = MrcMethod.getFieldByName(myPage.myAppFields, fldname);
      valstr = doformat? MrcDataFormator.format(valstr, fld): valstr;
      return valstr;
    }

    /**
     * Object.clone makes a shallow copy, so the copy shares the same myPage reference.
     */
    public Object clone() {
      try {
          return super.clone();
      } catch (CloneNotSupportedException e) {
          throw new InternalError(e.toString());
      }
    } 
  }//RecordBean 

  public class Page extends MrcPage {

	  /**
	   * Reads the login user and creates a new MrcMsg and a new field list for this app_type, so
	   * the two Pages of one request never share fields or messages.
	   */
	  public Page(M70061s app, HttpServletRequest request, HttpServletResponse response, int app_type){
      this.app = app;
		  this.request = request;
      this.response = response;
      session = request.getSession();
      userName = app.getVisitor(request).getLoginUser();
      appName = app._appName;
      errMsg = new MrcMsg(app._library, app._appName, app._appConfig.messages, app._appConfig.dbtype);
      this.app_type = app_type;
      myAppFields = appFields();
      actionmode = new ActionMode(this);
    }//Page()

    public List appFields(){
      return getInitAppFields(app_type);
    }//appFields()

    /**
     * Creates num empty beans with indexes 0 to num-1, all under the current action_mode.
     */
    List getBlankRecords(int num){ 
      List rcdls = new ArrayList();
      for(int i=0; i < num; i++){
        rcdls.add(new RecordBean(i, action_mode));
      }
      return rcdls;
    }//getBlankRecords()

    /**
     * Prepares records for a new entry or for showing the entered record. After a successful
     * Maintainer step the mode resets to default_mode; otherwise it becomes the update form of the
     * current mode with "VK". With rcd null a blank set of max_rows is made and its values are
     * written to the fields at slot 0. When the mode starts with 'A', the records also get an auto
     * sequence and userMethod1 runs.
     */
    List getInitializedRecords(Maintainer mt, List rcd, boolean forInput){
      char initMode = 'A';
      if (mt.successful ) { // After a successful update, start again from the default action_mode.
        action_mode = null;
      }
      if(action_mode == null){
        actionmode.setDefaultAction_Modes(default_mode);
        initMode = default_mode.charAt(0);
      }
      else {
        actionmode.setAction_Modes(actionmode.getUpdateAction(action_mode), "VK");
        initMode = action_mode.charAt(0);
      }
      action_mode = actionmode.action_mode; 
      if(rcd == null){
        records = getBlankRecords(max_rows);
      }
      else {
        records = rcd;
      }
      if(initMode == 'A'){
        setAutoSequence(mt, records);
      }
      if(rcd != null){
        records = rcd;
      }
      if(initMode == 'A'){ // Only (A)ddition task comes here.
        userMethod1(this, records);
      }
      if(rcd == null){
        setRecordToAppField(records, 0);
      }
      return records;
    }//getInitializedRecords()

    /**
     * Fills OBJPSQ with the next auto-sequence value, using OBJNAM and OBJPRQ (fields 0 and 1) as
     * keys, for each bean whose sequence is still 0.
     */
    void setAutoSequence(Maintainer mt, List rcd){
      AppField fld = null;
      String seqstr = "", valstr = "";
      for(int i=0; i < rcd.size(); i++){
        RecordBean rcdbn = (RecordBean)rcd.get(i);
        List keys = new ArrayList();
  			keys.add((AppField)myAppFields.get(0));
  			keys.add((AppField)myAppFields.get(1));
        fld = (AppField)myAppFields.get(11); // Auto-seq field.
        valstr = rcdbn.getOBJPSQ_o();
        // getOBJPSQ_o turns a blank into "0", so an empty entry also takes this branch; a
        // non-numeric value throws NumberFormatException.
        if(valstr == null || valstr.length() == 0 || Integer.parseInt(valstr) == 0){  // Only when the user did not enter a sequence.
          seqstr = mt.getAutoSeq(fld, keys, true);
          rcdbn.setOBJPSQ_o(seqstr);
        }
      }
    }

    /**
     * Builds one bean per row with the columns in the order of getInitAppFields, e.g. column 11 is
     * OBJPSQ; each row needs at least twelve columns or the indexing throws.
     */
    public List createRecord(String[][] dataTable){
      List rcd = new ArrayList();
      for (int i = 0; i < dataTable.length; i++) {
        RecordBean rcdbean = new RecordBean(i, action_mode);  
        rcdbean.setOBJNAM_o(dataTable[i][0]); // Object name
        rcdbean.setOBJPRQ_o(dataTable[i][1]); // Seq Number
        rcdbean.setOBJPNM_o(dataTable[i][2]); // Object parameter name
        rcdbean.setOBJPDS_o(dataTable[i][3]); // Object parameter descr.
        rcdbean.setOBJLEN_o(dataTable[i][4]); // Object parameter length
        rcdbean.setOBJDEC_o(dataTable[i][5]); // Object parameter decimals
        rcdbean.setOBJREQ_o(dataTable[i][6]); // Selected field required
        rcdbean.setOBJDFT_o(dataTable[i][7]); // Default parameter value
        rcdbean.setOBJDSC_o(dataTable[i][8]); // Object description
        rcdbean.setOBJPRM_o(dataTable[i][9]); // Number of parameters
        rcdbean.setOBJRSQ_o(dataTable[i][10]); // Resequence number
        rcdbean.setOBJPSQ_o(dataTable[i][11]); // *AUTOSEQ Param sequence num
        rcd.add(rcdbean);
      }
      return rcd;
    }//createRecord()

    /**
     * Writes each bean's _o values into the fields at value slot tovalue; a null list is skipped.
     */
    void setRecordToAppField(List rcds, int tovalue){
      if(rcds == null){
        return;
      }
      RecordBean rcdbean;
      int size = rcds.size();
      for (int i = 0; i < size; i++){
        rcdbean = (RecordBean)rcds.get(i);
        MrcMethod.setAppFieldValue(myAppFields, "OBJNAM", rcdbean.OBJNAM_o, tovalue);  // Object name
        MrcMethod.setAppFieldValue(myAppFields, "OBJPRQ", rcdbean.OBJPRQ_o, tovalue);  // Seq Number
        MrcMethod.setAppFieldValue(myAppFields, "OBJPNM", rcdbean.OBJPNM_o, tovalue);  // Object parameter name
        MrcMethod.setAppFieldValue(myAppFields, "OBJPDS", rcdbean.OBJPDS_o, tovalue);  // Object parameter descr.
        MrcMethod.setAppFieldValue(myAppFields, "OBJLEN", rcdbean.OBJLEN_o, tovalue);  // Object parameter length
        MrcMethod.setAppFieldValue(myAppFields, "OBJDEC", rcdbean.OBJDEC_o, tovalue);  // Object parameter decimals
        MrcMethod.setAppFieldValue(myAppFields, "OBJREQ", rcdbean.OBJREQ_o, tovalue);  // Selected field required
        MrcMethod.setAppFieldValue(myAppFields, "OBJDFT", rcdbean.OBJDFT_o, tovalue);  // Default parameter value
        MrcMethod.setAppFieldValue(myAppFields, "OBJDSC", rcdbean.OBJDSC_o, tovalue);  // Object description
        MrcMethod.setAppFieldValue(myAppFields, "OBJPRM", rcdbean.OBJPRM_o, tovalue);  // Number of parameters
        MrcMethod.setAppFieldValue(myAppFields, "OBJRSQ", rcdbean.OBJRSQ_o, tovalue);  // Resequence number
        MrcMethod.setAppFieldValue(myAppFields, "OBJPSQ", rcdbean.OBJPSQ_o, tovalue);  // *AUTOSEQ Param sequence number
      }
    }//setRecordToAppField()

    /**
     * Builds a one-bean list from the fields' values at slot fromvalue, setting both the plain and
     * the _o value of each column.
     */
    List setFieldToRecord(List fields, int fromvalue){
      RecordBean rcdbean = new RecordBean(0, action_mode);
      rcdbean.setOBJNAM(MrcMethod.getAppFieldValue(fields, "OBJNAM", fromvalue)); // Object name
      rcdbean.setOBJNAM_o(rcdbean.OBJNAM);
      rcdbean.setOBJPRQ(MrcMethod.getAppFieldValue(fields, "OBJPRQ", fromvalue)); // Seq Number
      // Numeric columns take their _o value through getNumericString with an empty default, while
      // text columns copy the value as read.
      rcdbean.setOBJPRQ_o(MrcMethod.getNumericString(fields, "OBJPRQ", rcdbean.OBJPRQ, ""));
      rcdbean.setOBJPNM(MrcMethod.getAppFieldValue(fields, "OBJPNM", fromvalue)); // Object parameter name
      rcdbean.setOBJPNM_o(rcdbean.OBJPNM);
      rcdbean.setOBJPDS(MrcMethod.getAppFieldValue(fields, "OBJPDS", fromvalue)); // Object parameter descr.
      rcdbean.setOBJPDS_o(rcdbean.OBJPDS);
      rcdbean.setOBJLEN(MrcMethod.getAppFieldValue(fields, "OBJLEN", fromvalue)); // Object parameter length
      rcdbean.setOBJLEN_o(MrcMethod.getNumericString(fields, "OBJLEN", rcdbean.OBJLEN, ""));
      rcdbean.setOBJDEC(MrcMethod.getAppFieldValue(fields, "OBJDEC", fromvalue)); // Object parameter decimals
      rcdbean.setOBJDEC_o(rcdbean.OBJDEC);
      rcdbean.setOBJREQ(MrcMethod.getAppFieldValue(fields, "OBJREQ", fromvalue)); // Selected field required
      rcdbean.setOBJREQ_o(rcdbean.OBJREQ);
      rcdbean.setOBJDFT(MrcMethod.getAppFieldValue(fields, "OBJDFT", fromvalue)); // Default parameter value
      rcdbean.setOBJDFT_o(rcdbean.OBJDFT);
      rcdbean.setOBJDSC(MrcMethod.getAppFieldValue(fields, "OBJDSC", fromvalue)); // Object description
      rcdbean.setOBJDSC_o(rcdbean.OBJDSC);
      rcdbean.setOBJPRM(MrcMethod.getAppFieldValue(fields, "OBJPRM", fromvalue)); // Number of parameters
      rcdbean.setOBJPRM_o(MrcMethod.getNumericString(fields, "OBJPRM", rcdbean.OBJPRM, ""));
      rcdbean.setOBJRSQ(MrcMethod.getAppFieldValue(fields, "OBJRSQ", fromvalue)); // Resequence number
      rcdbean.setOBJRSQ_o(MrcMethod.getNumericString(fields, "OBJRSQ", rcdbean.OBJRSQ, ""));
      rcdbean.setOBJPSQ(MrcMethod.getAppFieldValue(fields, "OBJPSQ", fromvalue)); // *AUTOSEQ Param sequence number
      rcdbean.setOBJPSQ_o(MrcMethod.getNumericString(fields, "OBJPSQ", rcdbean.OBJPSQ, ""));
      List rcd = new ArrayList();
      rcd.add(rcdbean);
      return rcd;
    }//setFieldToRecord()

    public void setDropdown(List fields){
    }//setDropdown()

    /**
     * Builds a one-bean list for the search form: slot 2 goes to rls_, slot 1 to val_, and the
     * plain and _o values copy val_, with numeric columns passed through getNumericString.
     */
    List setFilterToRecord(List fields, int fromvalue){ 
      RecordBean rcdbean = new RecordBean(0, null);
      rcdbean.setRls_OBJNAM(MrcMethod.getAppFieldValue(fields, "OBJNAM", fromvalue, 2)); // Object name
      rcdbean.setVal_OBJNAM(MrcMethod.getAppFieldValue(fields, "OBJNAM", fromvalue, 1));
      rcdbean.setOBJNAM(rcdbean.val_OBJNAM);
      rcdbean.setOBJNAM_o(rcdbean.val_OBJNAM); // Object name
      rcdbean.setRls_OBJPRQ(MrcMethod.getAppFieldValue(fields, "OBJPRQ", fromvalue, 2)); // Seq Number
      rcdbean.setVal_OBJPRQ(MrcMethod.getAppFieldValue(fields, "OBJPRQ", fromvalue, 1));
      rcdbean.setOBJPRQ(rcdbean.val_OBJPRQ);
      rcdbean.setOBJPRQ_o(MrcMethod.getNumericString(fields, "OBJPRQ", rcdbean.val_OBJPRQ, "")); // Seq Number
      rcdbean.setRls_OBJPNM(MrcMethod.getAppFieldValue(fields, "OBJPNM", fromvalue, 2)); // Object parameter name
      rcdbean.setVal_OBJPNM(MrcMethod.getAppFieldValue(fields, "OBJPNM", fromvalue, 1));
      rcdbean.setOBJPNM(rcdbean.val_OBJPNM);
      rcdbean.setOBJPNM_o(rcdbean.val_OBJPNM); // Object parameter name
      rcdbean.setRls_OBJPDS(MrcMethod.getAppFieldValue(fields, "OBJPDS", fromvalue, 2)); // Object parameter descr.
      rcdbean.setVal_OBJPDS(MrcMethod.getAppFieldValue(fields, "OBJPDS", fromvalue, 1));
      rcdbean.setOBJPDS(rcdbean.val_OBJPDS);
      rcdbean.setOBJPDS_o(rcdbean.val_OBJPDS); // Object parameter descr.
      rcdbean.setRls_OBJLEN(MrcMethod.getAppFieldValue(fields, "OBJLEN", fromvalue, 2)); // Object parameter length
      rcdbean.setVal_OBJLEN(MrcMethod.getAppFieldValue(fields, "OBJLEN", fromvalue, 1));
      rcdbean.setOBJLEN(rcdbean.val_OBJLEN);
      rcdbean.setOBJLEN_o(MrcMethod.getNumericString(fields, "OBJLEN", rcdbean.val_OBJLEN, "")); // Object parameter length
      rcdbean.setRls_OBJDEC(MrcMethod.getAppFieldValue(fields, "OBJDEC", fromvalue, 2)); // Object parameter decimals
      rcdbean.setVal_OBJDEC(MrcMethod.getAppFieldValue(fields, "OBJDEC", fromvalue, 1));
      rcdbean.setOBJDEC(rcdbean.val_OBJDEC);
      rcdbean.setOBJDEC_o(rcdbean.val_OBJDEC); // Object parameter decimals
      rcdbean.setRls_OBJREQ(MrcMethod.getAppFieldValue(fields, "OBJREQ", fromvalue, 2)); // Selected field required
      rcdbean.setVal_OBJREQ(MrcMethod.getAppFieldValue(fields, "OBJREQ", fromvalue, 1));
      rcdbean.setOBJREQ(rcdbean.val_OBJREQ);
      rcdbean.setOBJREQ_o(rcdbean.val_OBJREQ); // Selected field required
      rcdbean.setRls_OBJDFT(MrcMethod.getAppFieldValue(fields, "OBJDFT", fromvalue, 2)); // Default parameter value
      rcdbean.setVal_OBJDFT(MrcMethod.getAppFieldValue(fields, "OBJDFT", fromvalue, 1));
      rcdbean.setOBJDFT(rcdbean.val_OBJDFT);
      rcdbean.setOBJDFT_o(rcdbean.val_OBJDFT); // Default parameter value
      rcdbean.setRls_OBJDSC(MrcMethod.getAppFieldValue(fields, "OBJDSC", fromvalue, 2)); // Object description
      rcdbean.setVal_OBJDSC(MrcMethod.getAppFieldValue(fields, "OBJDSC", fromvalue, 1));
      rcdbean.setOBJDSC(rcdbean.val_OBJDSC);
      rcdbean.setOBJDSC_o(rcdbean.val_OBJDSC); // Object description
      rcdbean.setRls_OBJPRM(MrcMethod.getAppFieldValue(fields, "OBJPRM", fromvalue, 2)); // Number of parameters
      rcdbean.setVal_OBJPRM(MrcMethod.getAppFieldValue(fields, "OBJPRM", fromvalue, 1));
      rcdbean.setOBJPRM(rcdbean.val_OBJPRM);
      rcdbean.setOBJPRM_o(MrcMethod.getNumericString(fields, "OBJPRM", rcdbean.val_OBJPRM, "")); // Number of parameters
      rcdbean.setRls_OBJRSQ(MrcMethod.getAppFieldValue(fields, "OBJRSQ", fromvalue, 2)); // Resequence number
      rcdbean.setVal_OBJRSQ(MrcMethod.getAppFieldValue(fields, "OBJRSQ", fromvalue, 1));
      rcdbean.setOBJRSQ(rcdbean.val_OBJRSQ);
      rcdbean.setOBJRSQ_o(MrcMethod.getNumericString(fields, "OBJRSQ", rcdbean.val_OBJRSQ, "")); // Resequence number
      rcdbean.setRls_OBJPSQ(MrcMethod.getAppFieldValue(fields, "OBJPSQ", fromvalue, 2)); // *AUTOSEQ Param sequence num
      rcdbean.setVal_OBJPSQ(MrcMethod.getAppFieldValue(fields, "OBJPSQ", fromvalue, 1));
      rcdbean.setOBJPSQ(rcdbean.val_OBJPSQ);
      rcdbean.setOBJPSQ_o(MrcMethod.getNumericString(fields, "OBJPSQ", rcdbean.val_OBJPSQ, "")); // *AUTOSEQ Param sequence num
      List rcd = new ArrayList();
      rcd.add(rcdbean);
      return rcd;
    }//setFilterToRecord()

    /**
     * Copies each field's editError into the bean's msg property; a field without an error gets an
     * empty message through beanGet.
     */
    void setUserInputErrMsg(Page myPage, RecordBean rcdbean){
      rcdbean.setMsgOBJNAM(MrcMethod.getFieldByName(myAppFields, "OBJNAM").editError); // Object name
      rcdbean.setMsgOBJPRQ(MrcMethod.getFieldByName(myAppFields, "OBJPRQ").editError); // Seq Number
      rcdbean.setMsgOBJPNM(MrcMethod.getFieldByName(myAppFields, "OBJPNM").editError); // Object parameter name
      rcdbean.setMsgOBJPDS(MrcMethod.getFieldByName(myAppFields, "OBJPDS").editError); // Object parameter descr.
      rcdbean.setMsgOBJLEN(MrcMethod.getFieldByName(myAppFields, "OBJLEN").editError); // Object parameter length
      rcdbean.setMsgOBJDEC(MrcMethod.getFieldByName(myAppFields, "OBJDEC").editError); // Object parameter decimals
      rcdbean.setMsgOBJREQ(MrcMethod.getFieldByName(myAppFields, "OBJREQ").editError); // Selected field required
      rcdbean.setMsgOBJDFT(MrcMethod.getFieldByName(myAppFields, "OBJDFT").editError); // Default parameter value
      rcdbean.setMsgOBJDSC(MrcMethod.getFieldByName(myAppFields, "OBJDSC").editError); // Object description
      rcdbean.setMsgOBJPRM(MrcMethod.getFieldByName(myAppFields, "OBJPRM").editError); // Number of parameters
      rcdbean.setMsgOBJRSQ(MrcMethod.getFieldByName(myAppFields, "OBJRSQ").editError); // Resequence number
      rcdbean.setMsgOBJPSQ(MrcMethod.getFieldByName(myAppFields, "OBJPSQ").editError); // *AUTOSEQ Param sequence number
    }//setUserInputErrMsg()

    /**
     * Copies each bean's _o value into its display field, so a blank numeric column shows "0",
     * e.g. an empty OBJLEN_o gives OBJLEN "0".
     */
    void setRecordsToDisplay(List records){
      if(records == null){
        return;
      }
      RecordBean rcdbean;
      Iterator iter = records.iterator();
      while(iter.hasNext()){
        rcdbean = (RecordBean)iter.next();
        rcdbean.setOBJNAM(rcdbean.getOBJNAM_o());  // put the same values. Not special format needed.
        rcdbean.setOBJPRQ(rcdbean.getOBJPRQ_o());  // put the same values. Not special format needed.
        rcdbean.setOBJPNM(rcdbean.getOBJPNM_o());  // put the same values. Not special format needed.
        rcdbean.setOBJPDS(rcdbean.getOBJPDS_o());  // put the same values. Not special format needed.
        rcdbean.setOBJLEN(rcdbean.getOBJLEN_o());  // put the same values. Not special format needed.
        rcdbean.setOBJDEC(rcdbean.getOBJDEC_o());  // put the same values. Not special format needed.
        rcdbean.setOBJREQ(rcdbean.getOBJREQ_o());  // put the same values. Not special format needed.
        rcdbean.setOBJDFT(rcdbean.getOBJDFT_o());  // put the same values. Not special format needed.
        rcdbean.setOBJDSC(rcdbean.getOBJDSC_o());  // put the same values. Not special format needed.
        rcdbean.setOBJPRM(rcdbean.getOBJPRM_o());  // put the same values. Not special format needed.
        rcdbean.setOBJRSQ(rcdbean.getOBJRSQ_o());  // put the same values. Not special format needed.
        rcdbean.setOBJPSQ(rcdbean.getOBJPSQ_o());  // put the same values. Not special format needed.
      }
    }//setRecordsToDisplay()

  }//Page class

  /**
   * Sets the tables for the SQL: MRCOBJ03 as T01 is left outer joined to MRCOBJ01 as T02 on
   * OBJNAM, with no logicals and no fixed where clause, and builds theAppFields for _apptype.
   */
  void setAppAttr() {
    String sqlFile = "MRCAPPLLIB.MRCOBJ03 T01";
    boolean hasJoinFile = true;
    String sqlJoinType = " left outer join";
    String[] sqlJoinFile = {"MRCAPPLLIB.MRCOBJ01 T02"};
    String[] sqlJoins = {"T01.OBJNAM=T02.OBJNAM "
    };
    String[] logicals = {
    };
    String[] logicalFields = {
    };
    String[][] sqlWhere = null;
    sqlFiles = new ArrayList();
    // Index 0 is the main file and the join files follow from 1, in the same order as their join
    // conditions in sqlJoins.
    sqlFiles.add(0, sqlFile); // Main file.
		if(sqlJoinFile != null){
      for(int i = 0; i < sqlJoinFile.length; i++){
			  sqlFiles.add(i+1, sqlJoinFile[i]); // Join files.
      }
    }
    super.sqlJoinType = sqlJoinType; 
    super.sqlJoins = sqlJoins; 
    super.sqlWhere = sqlWhere; 
		super.logicals = logicals;
		super.logicalFields = logicalFields;
    theAppFields = getInitAppFields(_apptype);
  }//setAppAttr()

  /**
   * Builds the twelve column fields in a fixed order: createRecord reads columns by these
   * positions and setAutoSequence uses positions 0, 1 and 11. addLogicals appends after position
   * 11, so these positions never shift.
   */
  List getInitAppFields(int app_type) {
    List appflds = new ArrayList();
    AppField fld = null;
    int dbType = _appConfig.dbtype;
    fld = new AppField(dbType, app_type, 1, 0, "OBJNAM",
                        "OBJNAM",
                        "Object name", "", "", 200, 200, "  ", 
                        "B", "", " ", " ", "", false, "", "", false, 
                         datetime, _appConfig.rightalign);
    // OBJNAM and OBJPRQ are the only key fields, in that order, both ascending.
    fld.setKey(1, "ASC", null, null);
    appflds.add(fld); //0: OBJNAM

    fld = new AppField(dbType, app_type, 1, 1, "OBJPRQ",
                        "OBJPRQ",
                        "Seq Number", "", "####", 5, 5, "00", 
                        "B", "", " ", " ", "", true, "", "", false, 
                         datetime, _appConfig.rightalign);
    fld.setKey(2, "ASC", null, null);
    appflds.add(fld); //1: OBJPRQ

    fld = new AppField(dbType, app_type, 1, 2, "OBJPNM",
                        "OBJPNM",
                        "Object parameter name", "", "", 10, 10, "  ", 
                        "B", "", " ", " ", "", false, "", "", false, 
                         datetime, _appConfig.rightalign);
    appflds.add(fld); //2: OBJPNM

     fld = new AppField(dbType, app_type, 1, 3, "OBJPDS",
                        "OBJPDS",
                        "Object parameter descr.", "", "", 50, 50, "  ", 
                        "B", "", " ", " ", "", false, "NE", "*BLANK", true, 
                         datetime, _appConfig.rightalign);
    appflds.add(fld); //3: OBJPDS

    fld = new AppField(dbType, app_type, 1, 4, "OBJLEN",
                        "OBJLEN",
                        "Object parameter length", "", "####", 3, 3, "00", 
                        "B", "", " ", " ", "", true, "", "", false, 
                         datetime, _appConfig.rightalign);
    appflds.add(fld); //4: OBJLEN

    fld = new AppField(dbType, app_type, 1, 5, "OBJDEC",
                        "OBJDEC",
                        "Object parameter decimals", "", "", 2, 2, "  ", 
                        "B", "", " ", " ", "", false, "", "", false, 
                         datetime, _appConfig.rightalign);
    appflds.add(fld); //5: OBJDEC

    fld = new AppField(dbType, app_type, 1, 6, "OBJREQ",
                        "OBJREQ",
                        "Selected field required", "", "", 1, 1, "  ", 
                        "B", "", " ", " ", "", false, "", "", false, 
                         datetime, _appConfig.rightalign);
    appflds.add(fld); //6: OBJREQ

    fld = new AppField(dbType, app_type, 1, 7, "OBJDFT",
                        "OBJDFT",
                        "Default parameter value", "", "", 30, 30, "  ", 
                        "B", "", " ", " ", "", false, "", "", false, 
                         datetime, _appConfig.rightalign);
    appflds.add(fld); //7: OBJDFT

    // OBJDSC, OBJPRM and OBJRSQ are built with 2 as the third argument, where every other field
    // has 1.
    fld = new AppField(dbType, app_type, 2, 8, "OBJDSC",
                        "OBJDSC",
                        "Object description", "", "", 30, 30, "  ", 
                        "B", "", " ", " ", "", false, "", "", false, 
                         datetime, _appConfig.rightalign);
    appflds.add(fld); //8: OBJDSC

    fld = new AppField(dbType, app_type, 2, 9, "OBJPRM",
                        "OBJPRM",
                        "Number of parameters", "", "####", 3, 3, "00", 
                        "B", "", " ", " ", "", true, "", "", false, 
                         datetime, _appConfig.rightalign);
    appflds.add(fld); //9: OBJPRM

    fld = new AppField(dbType, app_type, 2, 10, "OBJRSQ",
                        "OBJRSQ",
                        "Resequence number", "", "####", 5, 5, "00", 
                        "B", "", " ", " ", "", true, "", "", false, 
                         datetime, _appConfig.rightalign);
    appflds.add(fld); //10: OBJRSQ

    fld = new AppField(dbType, app_type, 1, 11, "OBJPSQ",
                        "OBJPSQ",
                        "*AUTOSEQ Param sequence num", "", "####", 3, 3, "00", 
                        "B", "", " ", " ", "", true, "", "", false, 
                         datetime, _appConfig.rightalign);
    appflds.add(fld); //11: OBJPSQ

    addLogicals(appflds);
    return appflds;
  }//getInitAppFields()

  private boolean userMethod1(Page myPage, List rcdList) {
    return userMethod1(myPage, rcdList, 0, null);
  }
  /**
   * For each bean, passes [OBJNAM, OBJPRQ] to ExtObj2.getParmNextNumber and writes the array back,
   * so the call can replace either value. It is called only for addition records from
   * getInitializedRecords and returns true in every case, including a null list.
   */
  private boolean userMethod1(Page myPage, List rcdList, int ifunc, String sfunc) {
    boolean result = true;
    if(rcdList == null){
      return result;
    }
    String[] pName1 = new String[2];
    String[] pName = new String[2];
    String[] pValue = new String[2];
    ExtObj2 extobj1 = new ExtObj2();
    RecordBean rcdbean;
    Iterator iter = rcdList.iterator();
    while(iter.hasNext()){
      rcdbean = (RecordBean)iter.next();
      pName1[0] = "OBJNAM";
      pName[0] = "OBJNAME";
      // The _o getters never return null, and a blank OBJPRQ already arrives here as "0".
      pValue[0] = ""+rcdbean.getOBJNAM_o();
      pName1[1] = "OBJPRQ";
      pName[1] = "PRMNUM";
      pValue[1] = ""+rcdbean.getOBJPRQ_o();
      extobj1.getParmNextNumber(myPage.getRequest(), pValue);
      rcdbean.setOBJNAM_o(pValue[0]);  // Object name
      rcdbean.setOBJPRQ_o(pValue[1]);  // Seq Number
    }
    return result;
  }//userMethod1()

  private boolean userMethod2(Page myPage, List rcdList) {
    return userMethod2(myPage, rcdList, 0, null);
  }
  /**
   * For each bean, passes [OBJNAM] to DLTOBJ.updateParm with the page's database type and data
   * source name, then writes the value back into OBJNAM_o. It runs after a Maintainer result 0 and
   * returns true in every case, including a null list.
   */
  private boolean userMethod2(Page myPage, List rcdList, int ifunc, String sfunc) {
    boolean result = true;
    if(rcdList == null){
      return result;
    }
    String[] pName1 = new String[1];
    String[] pName = new String[1];
    String[] pValue = new String[1];
    DLTOBJ extobj2 = new DLTOBJ();
    RecordBean rcdbean;
    Iterator iter = rcdList.iterator();
    while(iter.hasNext()){
      rcdbean = (RecordBean)iter.next();
      pName1[0] = "OBJNAM";
      pName[0] = "OBJNAM";
      pValue[0] = ""+rcdbean.getOBJNAM_o();
      extobj2.updateParm(myPage.getRequest(), myPage.getDbType(), "myPage.getWorkLib()", myPage.getDataSourceName(), pValue);
      rcdbean.setOBJNAM_o(pValue[0]);  // Object name
    }
    return result;
  }//userMethod2()
}

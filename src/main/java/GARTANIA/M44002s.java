/*
 * Serves a single-table list-and-form web page: it filters and lists rows, and it shows, adds or
 * changes one row at a time, over eleven fields built by getInitAppFields. Each GET or POST
 * reloads configuration when needed, then builds a retrieval Page (app type 11). Unless the
 * request is an AJAX dropdown call, it also builds a maintenance Page (app type 10). The work_with
 * value on the retrieval page chooses form only, list and form together, one of the two, or list
 * only. MyRetrieval and MyMaintainer each validate input, run a Retrieval or Maintainer, turn
 * result arrays into RecordBean rows and pass a data tree to PageMaker. Calcs writes the constant
 * CALCULA001 into rows, and userMethod1 lets M44002OBJ rewrite three values of rows whose mode
 * starts with 'A'.
 */
package GARTANIA;

import GARTANIA.extobj.M44002OBJ;
import GARTANIA.oth.ConditionalNav;

import com.jaldelor.http.Visitor;
import com.jaldelor.util.Utils;
import com.dalvalix.common.ActionButton;
import com.dalvalix.common.ActionMode;
import com.dalvalix.common.CalcUtil;
import com.dalvalix.common.ICalcUtil;
import com.dalvalix.common.MrcMsg;
import com.dalvalix.freemarker.PageMaker;
import com.dalvalix.macro.EmptyTransform;
import com.dalvalix.servlet.Maintainer;
import com.dalvalix.servlet.MrcPage;
import com.dalvalix.servlet.MrcWebApp;
import com.dalvalix.servlet.Retrieval;
import com.dalvalix.sql.AppField;
import com.dalvalix.sql.MrcConnection;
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
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/*==========================================================================================================
  =   CONTROLLER FOR M44002s
  ========================================================================================================== */ 
public class M44002s extends MrcWebApp {

  private Logger log = LogManager.getLogger(M44002s.class) ;
  /**
   * Set to true only in a request where appInit really reloaded configuration. The instance field
   * persists between requests until the next appInit clears it. doRetHTML and doHTML then pass
   * template mode 2 instead of the page's preview value.
   */
  private boolean reloaded ;
  /**
   * True only when a request has a nonzero preview parameter and neither the first-load nor the
   * init condition holds. In that case the application XML is read from the design file path
   * instead of WEB-INF/classes.
   */
  private boolean forPreview ;

  public M44002s() { 
    super() ;
  }

  @Override
  public void init() throws ServletException { 
    // firstimeload is set after the base init, so the first request always takes the reload branch
    // in appInit.
    super.init() ; 
    firstimeload = true;
  }

  /**
   * Reloads configuration only on the first request, when the init parameter is nonzero, or when
   * the preview parameter is nonzero. Any other request returns at once and keeps the settings
   * from the last load. Both flags are cleared first, so no value from an earlier request carries
   * into this one.
   */
  void appInit(HttpServletRequest request, HttpServletResponse response) {
    forPreview  = false ;
    reloaded = false ;
    if ( firstimeload || MrcMethod.getParamValue(request, "init", 0) != 0 ) {
    } else if ( MrcMethod.getParamValue(request, "preview", 0) != 0 ) { 
      forPreview = true ;
    } else if ( reloaded || forPreview ) {
    } else {
      return ;
    }
    reloaded = true ;
    log.info("initialize... ") ; 

    // Fixed identity of this application. With these values _prefix becomes "GARTANIA_M44002",
    // which Calcs uses as the start of its session key.
    _apptype    = 9;
    _appName    = "M44002" ;   
    _appNumber  = 44002;
    _library    = "GARTANIA" ;
    _prefix     = _library + "_" + _appName ; 

    _context    = this.getServletContext() ; 
    // _realPath always points at WEB-INF/classes and is passed with the shared servlet config file
    // name. _appPath starts at the same folder and is swapped for the design file path only in
    // preview, so only the place of M44002p.xml moves.
    String _appPath = _realPath = _context.getRealPath("/WEB-INF" + _sep + "classes") ;
    if ( forPreview ) _appPath = MrcMethod.getDesignFilePath(this.getServletContext().getRealPath(""), null ) ;
    _appConfig  = this.getConfiguration(_apptype, _realPath, "mrc_servlet_config.xml", true, _appPath, _appName + "p.xml", true);

    // setAppAttr runs after the configuration load because getInitAppFields reads
    // _appConfig.dbtype and _appConfig.rightalign. It also fills theAppFields before
    // initialization is called.
    setAppAttr() ; 
    initialization(_appConfig, false, false) ;
    log.info ("initialization of " + _appName + " completed." ) ;
  }

  public void doPost(HttpServletRequest req, HttpServletResponse res)
    throws ServletException, IOException {
    // POST is handled exactly like GET, so form posts and links share the dispatch below.
    this.doGet(req, res);
  }

  public void doGet(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {

    // A configuration error message left on _appConfig ends the request with HTTP 500 carrying
    // that message, before any page is built.
    appInit(request, response);
    log.info("=====> " + _library + "/" + _appName + " starts..." ) ;
    if ( _appConfig.errorMsg != null ) {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, 
        "Application failed for reason: " + _appConfig.errorMsg);
      return ;
    } 

    // The retrieval page is built first because its work_with, requestType and ajaxStopped values
    // decide the whole dispatch. When tryToLogin returns true the request ends here without any
    // query.
    Page retPage = new Page(this, request, response, 11) ;
    retPage.getActionBySession1(request, firstimeload) ;
    retPage.setProperties(request, response) ;
    if ( retPage.tryToLogin(request, response, retPage) ) return ;   
    MyRetrieval ret = new MyRetrieval() ;
    // AJAX dropdown requests need only the list side, so they return before a maintenance page is
    // created.
    if ( retPage.requestType == Constants.REQ_IS_AJAX_DROPDOWN && ! retPage.ajaxStopped ) {
      ret.doRetireval(retPage, null) ;
      return ;
    }    
    // The maintenance page reads its state with getActionBySession, while the retrieval page used
    // getActionBySession1. Each Page gets its own field list, message object and Calcs from its
    // constructor.
    Page mntPage = new Page(this, request, response, 10) ;   
    mntPage.getActionBySession(request, firstimeload) ;
    mntPage.setProperties(request, response);   
    MyMaintainer mnt = new MyMaintainer() ;  
    if ( retPage.work_with == 0 ) {
      // Form only: the maintainer template M44002m.html is used, and makepage true makes doHTML
      // send it.
      mntPage.pageName1 = _appName + "m.html" ;
      mnt.doMaintainer(mntPage, true) ;
    } else if ( retPage.work_with == 1 ) {
      // With work_with 1 the list and the form share one page. A maintainer action or a mode on
      // the very first request redirects to the bare list URL, "GARTANIA.M44002s" here. Otherwise the
      // list gets action 9 so it re-reads rows after the change.
      if ( mntPage.action == 55 || mntPage.action_mode != null ) {
        // firstimeload is not cleared on this return, so the redirected request runs appInit's
        // reload branch again.
        if ( firstimeload ) {
          MrcMethod.redirectTo(response, _library + "." + _appName + "s", null, null) ;
          return ;
        }
        retPage.action = 9 ;
        retPage.setRefreshProperties() ;
      }  
      // The maintainer runs first with makepage false, so its tree is ready before doRetHTML nests
      // it under "maintainer" and sends one combined page.
      mnt.doMaintainer(mntPage, false) ;  
      ret.doRetireval(retPage, mntPage) ;
    } else if ( retPage.work_with == 2 ) {
      // Form or list, never both. A maintainer action or mode shows only the form. Action 55
      // passes makepage false, so doHTML builds a page only when a message exists; any other
      // action passes true. Without an action or mode, only the list is shown.
      if ( mntPage.action == 55 || mntPage.action_mode != null ) {
        if ( firstimeload ) {
          MrcMethod.redirectTo(response, _library + "." + _appName + "s", null, null) ;
          return ;
        }
        mnt.doMaintainer(mntPage, mntPage.action != 55) ; 
      } else {
        ret.doRetireval(retPage, mntPage) ;
      }
    } else if ( retPage.work_with == 3 ) {
      // List only: the maintainer is never run, and the retrieval handles filtering and display
      // alone.
      ret.doRetireval(retPage, null) ;  
    }
    // Reached only by requests that did not return early, so a redirect or error above leaves the
    // first-load state in place.
    if ( firstimeload ) firstimeload = false ;
  }

  /**
   * Handles the list side: it checks the filter input, runs the query through Retrieval and
   * renders the list template. It keeps no fields of its own and works only on the Page passed in.
   */
  class MyRetrieval {

    public MyRetrieval() { 
    }

    /**
     * When retResetNew reports a problem, the query is skipped. If no runtime message exists yet,
     * each field's edit error is set as "desc: error", so a rejected filter still shows a reason
     * on the page.
     */
    void doRetireval(Page retPage, Page mntPage) {
      if ( ! this.retResetNew(retPage) ) {
        init_Query(retPage) ;
      } else if ( retPage.errMsg.getRuntimemsg().length() == 0 ) {
        for(int i = 0; i < retPage.myAppFields.size(); i++) {
          AppField fld = (AppField)retPage.myAppFields.get(i);
          if ( fld.editError != null && fld.editError.length() > 0 ) {
            retPage.errMsg.setRuntimemsg(fld.desc + ": " + fld.editError);
          }
        }
      }
      this.doRetHTML(retPage, mntPage) ;
    }

    /**
     * Returns true when the query must be skipped. Only action 0 reads fresh filter input, into
     * records1 and filterRecord1; the smart-link check runs first, and the general check only if
     * that passes. Other actions keep inputOK true and go straight to the security check.
     */
    boolean retResetNew(Page myPage) {
    myPage.inputOK = true ;
    myPage.gotoQuery = true ;
    if ( myPage.action == 0 ) {
    myPage.get_SetUserInputValues1(0) ;
    myPage.records1 = myPage.setFieldToRecord(myPage.myAppFields, 1) ;
    myPage.filterRecord1 = myPage.setFilterToRecord(myPage.myAppFields, 1) ;
    myPage.inputOK = _formEditor.checkSmartlink(myPage.myAppFields, myPage.errMsg) ;
    if ( myPage.inputOK ) myPage.inputOK = _formEditor.check(myPage.myAppFields, myPage.errMsg) ;
    }
    // appSec must return exactly "OK" to allow the query. Any other string becomes the runtime
    // message and stops the query.
    String appSec = appSec(myPage.request) ;
    if ( ! appSec.equals("OK") ) {
      myPage.errMsg.setRuntimemsg(appSec) ;
      return true ;
    }  
    return ! myPage.inputOK ;
    }

    /**
     * Runs the list query and turns its result code into records. Code 4 builds RecordBeans from
     * the returned array and fills the constant calculation, and code 5 clears the records. Code 6
     * answers the AJAX call and returns before setRecordsToDisplay. Any other code leaves the
     * records untouched.
     */
    void init_Query(Page myPage) {
    Retrieval rtrvl = new Retrieval(myPage) ;
    try {
      String[][] dataTable = null ;
      if ( ! myPage.gotoQuery ) {
      myPage.records = null ;
      myPage.authorized = false ;
      myPage.setAccessAbility(2, 2, 2, 2, 2) ;
      myPage.errMsg.setRuntimemsg("not-authorized-view",
                                "Not authorized to view this page");
      } else {
      // For action 0 the filter values are pushed into the fields' database work values with
      // selector 2 before the retrieval is prepared.
      if ( myPage.action == 0 ) rtrvl.setFieldDBWorkValue(myPage.myAppFields, 2 );
      myPage.prepareToStartRetrieval(rtrvl);
      int result = rtrvl.process() ;
      // With code 4 a fresh Calcs is created, so the constant is loaded again for the new rows
      // rather than taken from the constructor's Calcs.
      switch (result) {
        case 4:
          dataTable = rtrvl.getRecords() ;
          myPage.records = myPage.createRecord(dataTable) ;
          myPage.calcs = new Calcs(myPage) ;
          myPage.calcs.doCalcs(myPage.records, 0, 0, 0) ;
        break ;
        case 5:
          myPage.records = null ;
        break ;
        case 6:
        	// The AJAX answer is written here, and the return skips setRecordsToDisplay; the
        	// finally block still destroys the retrieval.
        	MrcMethod.sendBackToAjax(myPage, rtrvl.getAjaxSet(), 0);
        	return ;
        default:
        break ;
      }
      }
    } catch (Exception e) {
      // Errors are recorded on the page's message object rather than rethrown, so the list page
      // still renders with whatever records were set before the failure.
      e.printStackTrace();
      MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Retrieval in init_Query", e);
    } finally {
      rtrvl.destroy() ;
      rtrvl = null ;
    }
    // Copies each stored _o value into its display property. For example a blank UDFLEN_o shows as
    // "0", while a blank UDFNAM_o shows as "".
    myPage.setRecordsToDisplay(myPage.records) ;
    }

    /**
     * Builds the data tree for the list template and sends the rendered page. The tree holds
     * navigation data, the visitor, a blank transform, the filter bean as "search", the input bean
     * as "link", the rows as "table_rows" and the page itself.
     */
    void doRetHTML(Page myPage, Page mntPage) {
    // AJAX dropdown requests get only the AJAX reply, and nothing when ajaxStopped is set; no
    // template is rendered for them.
    if ( myPage.requestType == Constants.REQ_IS_AJAX_DROPDOWN ) {
      if ( ! myPage.ajaxStopped ) MrcMethod.sendBackToAjax(myPage, null, 1) ;
      return ;
    }
    myPage.setButtonView() ;
    myPage.message = myPage.errMsg.getRuntimemsg() ;
    // A null or empty result becomes an empty ArrayList, so the loop and the template always see a
    // list.
    if ( myPage.records == null || myPage.records.size() == 0 ) {
      myPage.records = new ArrayList() ;
    }
    myPage.pageDataTree = new HashMap() ;
    ConditionalNav navObj = new ConditionalNav() ;
    navObj.setNavobj(myPage.pageDataTree, myPage.request, 2, null) ;
    Visitor visitor = getVisitor(myPage.request) ;
    // A missing login user becomes "", so templates can print the user without a null test.
    visitor.setUser(visitor.getLoginUser() == null ? "" : visitor.getLoginUser());
    myPage.pageDataTree.put("visitor", visitor);
    myPage.pageDataTree.put("toblank", new EmptyTransform() );

    int rows = myPage.records.size() ;
    List RecordBeanList ;
    RecordBean tableBean ;
    RecordBean searchBean ;
    RecordBean slinkBean ;
    // The search and link beans are read at index 0 without a size check, so filterRecord1 and
    // records1 must each hold one bean. They get doformat false, so their getters return raw
    // input, while table rows get true and are formatted by their field definitions.
    searchBean = (RecordBean)myPage.filterRecord1.get(0) ;
    searchBean.setOption(myPage, false) ;
    slinkBean = (RecordBean)myPage.records1.get(0) ;
    slinkBean.setOption(myPage, false) ;
    RecordBeanList = new ArrayList() ;
    for(int i = 0; i < rows; i++) {
      tableBean = (RecordBean)myPage.records.get(i);
      tableBean.setOption(myPage, true);
      RecordBeanList.add(tableBean);
      // With three rows, "row0" is the bean at index 0 and "row" is the bean at index 2; with one
      // row both names point to the same bean.
      if ( i == 0 ) myPage.pageDataTree.put("row0", tableBean);
      if ( i == rows - 1 ) myPage.pageDataTree.put("row", tableBean);
    }
    myPage.pageDataTree.put("search", searchBean);
    myPage.pageDataTree.put("link", slinkBean);
    // With no rows, "row" falls back to the link bean, so templates that use "row" still find a
    // bean.
    if ( rows == 0 ) myPage.pageDataTree.put("row", slinkBean);
    myPage.pageDataTree.put("table_rows", RecordBeanList);
    myPage.pageDataTree.put("page", myPage);
    // When list and form render together, the list page copies the maintainer's debug and caught
    // messages, then gives the maintainer its own message object. One message set thus reaches the
    // template, and the maintainer tree is nested under "maintainer".
    if ( mntPage != null ) {
      myPage.errMsg.setDebugmsg(mntPage.errMsg.getDebugmsg());
      myPage.errMsg.setCatchedmsg(mntPage.errMsg.getCatchedmsg());
      mntPage.errMsg = myPage.errMsg ;
      myPage.pageDataTree.put("maintainer", mntPage.pageDataTree);
    }
    PageMaker pageMaker = new PageMaker(myPage, mntPage, myPage.pageDataTree) ;
    String userSkeleton = _skeleton ;
    // A nonblank pageName replaces the default skeleton _skeleton as the template to render.
    if ( myPage.pageName != null && myPage.pageName.trim().length() > 0 ) userSkeleton = myPage.pageName ;
    StringWriter writer = new StringWriter() ;
    String path = getServletContext().getRealPath("") ; 
    // The last argument is 2 when this request reloaded configuration and the page has preview 0;
    // otherwise the page's preview value passes through. For example reloaded true with preview 0
    // gives 2, and reloaded false with preview 0 gives 0.
    pageMaker.makePage(myPage, myPage.pageDataTree, _library, userSkeleton, this.getClass(), writer, path, (reloaded && myPage.preview == 0) ? 2 : myPage.preview) ;
    try {
      StringBuffer htmlstrbuf = writer.getBuffer();
      Utils.sendPage(htmlstrbuf.toString(), myPage.request, myPage.response, getServletContext(), myPage.debug) ; 
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      // cleanup runs whether sending succeeded or threw.
      cleanup(myPage.request, myPage.response, "M") ;
    }  
    // Session values are not saved on a refresh, action 9, which doGet sets after a maintainer
    // step in work_with 1.
    if ( myPage.action != 9 ) {
    myPage.putValuesToSession1() ;  
    }
    }

  }

  /**
   * Handles the single-record form: it picks the action, checks input, runs Maintainer and renders
   * the form template.
   */
  class MyMaintainer {

    /**
     * Whether doGet asked for a page. doHTML sets it to true when a runtime message exists, so
     * errors are shown even when no page was requested.
     */
    private boolean makepage ;
    public MyMaintainer() { 
    }

    /**
     * max_rows 1 makes getBlankRecords produce a single bean. The action comes from the request
     * button, read with 0, when no mode is set. A mode whose second character is '_', or a smart
     * link, forces action 0. Otherwise the button is read with 55, unless the action is already 3.
     */
    void doMaintainer(Page myPage, boolean makepage) {
    this.makepage = makepage ;  
    boolean hasErrMsg = false ;
    myPage.max_rows = 1 ;
    try {
      if ( myPage.action_mode == null ) {
        myPage.action = ActionButton.getAction(myPage.request, 0);
      } else if ( myPage.action_mode.charAt(1) == '_' || myPage.isSLink == 1 ) {
        myPage.action = 0;
      } else if ( myPage.action != 3 ) {
        myPage.action = ActionButton.getAction(myPage.request, 55);
      }
      // Everything except one-step requests with a full mode and an action other than 3 goes
      // through a single check-and-process pass.
      if ( ! myPage.one_step || myPage.action_mode == null || myPage.action_mode.charAt(1) == '_' || myPage.action == 3 ) {
        hasErrMsg = this.resetNew(myPage) ; 
        if ( ! hasErrMsg ) this.init_Query_Update(myPage) ;
      } else {
        // A one-step add becomes mode AUR with action 55 and runs once. Any other first letter m
        // first runs as mVK with action 0 to read the record, and then, if that loaded records, as
        // mUR with action 55 to apply the change. For example a mode starting with 'D' runs as
        // "DVK" and then "DUR".
        char mode = myPage.action_mode.charAt(0) ;
        if ( mode == 'A' || mode == 'a' ) {
          myPage.action_mode =  "AUR" ;
          myPage.action = 55 ;
          hasErrMsg = this.resetNew(myPage) ; 
          if ( ! hasErrMsg ) this.init_Query_Update(myPage) ;
        } else { 
          myPage.action_mode = mode + "VK" ;
          myPage.action = 0 ;
          hasErrMsg = this.resetNew(myPage) ; 
          if ( ! hasErrMsg ) {
            this.init_Query_Update(myPage) ;
            // records differs from records1 only when init_Query_Update loaded rows or created new
            // ones. Results 1, 2 and 5, and the not-authorized branch, hand back records1 itself,
            // which stops the second pass.
            if ( myPage.records != null && myPage.records != myPage.records1 )  {
              myPage.action_mode = mode + "UR" ;
              myPage.action = 55 ;
              hasErrMsg = this.resetNew(myPage) ; 
              if ( ! hasErrMsg ) this.init_Query_Update(myPage) ;
            }
          }
        }
      } 
    } catch (Exception e) {
      // An exception counts as an input error, so the finally block shows the input again with a
      // message.
      e.printStackTrace();
      hasErrMsg = true;
      MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer in doMaintainer", e);
    } finally {
      // After a redirect the response is already answered, so nothing more is written. On error
      // the first input bean gets each field's edit error and the input is shown again; "Invalid
      // Input Found" is used only when no more specific message exists.
      if ( ! myPage.redirected ) {
        if ( hasErrMsg ) {
          myPage.setUserInputErrMsg(myPage, (RecordBean)myPage.records1.get(0));
          myPage.records = myPage.records1 ;
          if ( myPage.errMsg.getRuntimemsg().length() == 0 ) {
            myPage.errMsg.setRuntimemsg("invalid-input-found", "Invalid Input Found");
          }
        }  
        try {
          // doHTML has its own catch, so a template failure is recorded but cannot escape the
          // finally block and hide the first exception.
          this.doHTML(myPage) ;
        } catch (Exception e) {
          e.printStackTrace();
          MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer in doHTML", e);
        }
      }
    }
    }

    /**
     * Reads request input into the fields and into records1, then picks which checks run from the
     * action and the mode. Actions 1 to 3 skip checks. No mode, or a mode switch, checks keys then
     * non-keys, except for modes starting with A. AUR checks both, modes ending in VK or starting
     * with D check keys only, and other modes ending in UR check non-keys only when some input was
     * read. The return value comes from appSec and checkAccessibility; inputOK stays on the page.
     */
    boolean resetNew(Page myPage) {
    myPage.prepareToStartMaintainer();
    int counter = myPage.get_SetUserInputValues() ;
    myPage.records1 = myPage.setFieldToRecord(myPage.myAppFields, 1) ;
    myPage.inputOK = true ;
    myPage.gotoQuery = true ;
    if ( myPage.action != 0 && myPage.action <= 3 ) {
    } else if ( myPage.action_mode == null || myPage.switch_mode ) {   
      if ( myPage.switch_mode && ! myPage.action_mode.startsWith("A") ) {
        myPage.inputOK = validityCheck(myPage, true) ;
        if ( myPage.inputOK ) myPage.inputOK = validityCheck(myPage, false) ;
      }
    } else if ( myPage.action_mode.startsWith("A") ) {  
      if ( myPage.action_mode.startsWith("AUR") ) {
        // The single & runs both checks even when the key check fails, so key and non-key messages
        // are gathered in one pass.
        myPage.inputOK = validityCheck(myPage, true) & validityCheck(myPage, false) ;
      }
    } else if ( myPage.action_mode.endsWith("VK") || myPage.action_mode.startsWith("D") ) { 
      myPage.inputOK = validityCheck(myPage, true) ;
    } else { 
      // counter is the number of values read by get_SetUserInputValues, so a UR request with no
      // input skips the non-key check.
      if ( myPage.inputOK && counter > 0 && myPage.action_mode.endsWith("UR") ) {
        myPage.inputOK = validityCheck(myPage, false) ;
      }  
    }
    String appSec = appSec(myPage.request) ;
    if ( ! appSec.equals("OK") ) {
      myPage.errMsg.setRuntimemsg(appSec) ;
      return true ;
    }  
    return ! myPage.checkAccessibility() ;
    }

    /**
     * No mode, action 3, or a mode switch without query-to-update builds initialized records from
     * the input; a two-step add in AVK mode does the same. Everything else pushes the field values
     * to Maintainer and branches on its result code.
     */
    void init_Query_Update(Page myPage) {
    Maintainer mt = new Maintainer(myPage) ;
    try {
      String[][] dataTable = null ;
      if ( ! myPage.gotoQuery ) {
      myPage.records = myPage.records1 ;
      myPage.authorized = false ;
      myPage.setAccessAbility(2, 2, 2, 2, 2) ;
      myPage.errMsg.setRuntimemsg("not-authorized-view", "Not authorized to view this page");
      } else if ( myPage.action_mode == null || myPage.action == 3 || myPage._queryto_update == false && myPage.switch_mode ) {
      myPage.records = myPage.getInitializedRecords(mt, myPage.records1, false) ;  	
      } else if ( ! myPage.one_step && myPage.action_mode.startsWith("AVK") ) {
      myPage.records = myPage.getInitializedRecords(mt, myPage.records1, false) ;
      } else {
      // The field values go into Maintainer's work values, and records are rebuilt from the fields
      // with selector 2. If process fails, the page shows exactly this input.
      mt.setFieldDBWorkValue(myPage.myAppFields);
      myPage.records = myPage.setFieldToRecord(myPage.myAppFields, 2) ;
      if ( myPage.action > 3 ) { 
      } 
      int result = mt.process() ;
      // The statement text is copied onto the page before the finally block destroys the
      // maintainer.
      myPage.sqlStatement = mt.stmtStr.clone();
      String url ;
      switch (result) {
        case 0:
          // For result 0 the maintainer may redirect using the mode's first letter. Otherwise the
          // mode becomes the action's VK form, and the form shows blank records from
          // getInitializedRecords, which resets to the default mode because the run succeeded.
          if ( mt.tryToRedirect(myPage.action_mode.charAt(0) ) ) {
            myPage.redirected = true ;
            return ;
          }  
          myPage.actionmode.setAction_Modes(myPage.action, "VK") ;
          if ( myPage.work_with == 2 && myPage.debug < 2 ) {
            // In work_with 2 a success goes back to the list, for example
            // "GARTANIA.M44002s?refresh=1". This is skipped at debug level 2 or higher so the form
            // stays visible.
            url = _library + "." + _appName +  "s?refresh=1" ;
            MrcMethod.redirectTo(myPage.response, url.trim(), null, null) ;
            return ;
          }  
          dataTable = mt.getRecords() ;
          myPage.records = myPage.getInitializedRecords(mt, null, false) ;
        break ;
        case 1:
          myPage.actionmode.setAction_Modes(myPage.action, "VK") ;
          myPage.records = myPage.records1 ;
        break ;
        case 2:
          myPage.records = myPage.records1 ;
        break ;
        // Result 3 reruns the maintainer as a plain query, with action 0 on both the maintainer
        // and the page.
        case 3:
          mt.action = 0 ;
          myPage.action = 0 ;
          int result2 = mt.process();
          // Only a result of 4 from the rerun replaces the records; any other result keeps the
          // records built from the fields above.
          if ( result2 == 4 ) {
            dataTable = mt.getRecords() ;
            myPage.records = myPage.createRecord(dataTable) ; 
            myPage.calcs = new Calcs(myPage) ;
            myPage.calcs.doCalcs(myPage.records, 0, 0, 0);
          }
        break ;
        case 4: 
          // Result 4 shows the rows read back, with the constant calculation filled in by a fresh
          // Calcs.
          dataTable = mt.getRecords() ;
          myPage.records = myPage.createRecord(dataTable) ; 
          myPage.calcs = new Calcs(myPage) ;
          myPage.calcs.doCalcs(myPage.records, 0, 0, 0);
        break ;
        case 5:
          myPage.records = myPage.records1 ;
        break ;
        default:
        break ;
      }
      }
    } catch (Exception e) {
      // Errors are recorded rather than thrown; records keep whatever was set before the failure,
      // and setRecordsToDisplay still runs.
      e.printStackTrace();
      MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer in init_Query_Update", e);
    } finally {
      mt.destroy() ;
      mt = null ;
    }
    myPage.setRecordsToDisplay(myPage.records) ;
    }

    /**
     * keyOnly chooses the key checks or the non-key checks. The upload check runs for the same
     * choice only when those pass, and its result becomes the answer.
     */
    boolean validityCheck(Page myPage, boolean keyOnly) {
    boolean inputOK = true ;
    if ( keyOnly ) {
      inputOK = _formEditor.checkKeys(myPage.myAppFields, myPage.errMsg) ;
    } else {
      inputOK = _formEditor.checkNonKeys(myPage.myAppFields, myPage.errMsg);
    }
    if ( inputOK ) inputOK = _formEditor.checkUpload(myPage, keyOnly) ;
    return inputOK ;
    }

    /**
     * Builds the form's data tree with one bean as "row", and renders and sends the page when
     * makepage is set. It then saves session values for suitable actions.
     */
    void doHTML(Page myPage) {
    myPage.message = myPage.errMsg.getRuntimemsg();
    // A runtime message forces a page even when the caller passed makepage false, so the error
    // reaches the user.
    if ( myPage.message != null && myPage.message.length() > 0 ) {
      makepage = true ;
    }  
    // With no records, the mode switches to the update mode's VK form and the input bean is shown
    // instead.
    if ( myPage.records == null || myPage.records.size() == 0 ) { 
      myPage.actionmode.setAction_Modes(myPage.actionmode.getUpdateAction(myPage.action_mode), "VK");
      myPage.records = myPage.records1 ;
    }  
    myPage.pageDataTree = new HashMap() ;
    ConditionalNav navObj = new ConditionalNav(); 
    navObj.setNavobj(myPage.pageDataTree, myPage.request, 2, null);
    Visitor visitor = getVisitor(myPage.request);
    visitor.setUser(visitor.getLoginUser() == null ? "" : visitor.getLoginUser());
    myPage.pageDataTree.put("visitor", visitor);
    myPage.pageDataTree.put("toblank", new EmptyTransform() );

    int rows = myPage.records.size() ; 
    // After the fallback, rows is 0 only if records1 is empty too; a blank bean with the current
    // mode is then shown.
    RecordBean outputrcdbean = rows > 0 ? (RecordBean)myPage.records.get(0) : new RecordBean(0, myPage.action_mode) ;
    // Values are formatted only when no runtime error exists, so bad input is shown exactly as
    // typed.
    outputrcdbean.setOption(myPage, ! myPage.errMsg.hasRuntimeErr) ;
    myPage.pageDataTree.put("row", outputrcdbean);
    myPage.pageDataTree.put("page", myPage);

    if ( makepage ) {  
    PageMaker pageMaker = new PageMaker(myPage, myPage.pageDataTree) ;
    String userSkeleton = _skeleton ;
    if ( myPage.pageName1 != null && myPage.pageName1.trim().length() > 0 ) userSkeleton = myPage.pageName1 ;
    StringWriter writer = new StringWriter() ;
    String path = getServletContext().getRealPath("") ; 
    String msg = pageMaker.makePage(myPage.pageDataTree, _library, userSkeleton, this.getClass(), writer, path, (reloaded && myPage.preview == 0) ? 2 : myPage.preview) ;
    try {
      // An empty output together with a message from makePage is answered with HTTP 500 carrying
      // that message.
      if ( msg != null && writer.toString().length() == 0 ) {
        myPage.response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, 
          "Application failed for reason: " + msg);
        return ;
      }  
      StringBuffer htmlstrbuf = writer.getBuffer();
      // In work_with 1 the page is rendered but not sent here; doRetHTML sends the combined page.
      if ( myPage.work_with != 1 ) Utils.sendPage(htmlstrbuf.toString(), myPage.request, myPage.response, getServletContext(), myPage.debug) ;
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      cleanup(myPage.request, myPage.response, "M") ;
    }  
    }  
    // Session values are saved for action 0 (or below) and for actions above 3, and not for
    // actions 1 to 3.
    if ( myPage.action < 1 || myPage.action > 3 ) {
      myPage.putValuesToSession() ;  
    }
    }

  }

/**
 * Holds one row for the templates. Each of the eleven fields has five strings: rls_ and val_ from
 * the filter, the display value, msg for the edit error and _o for the stored value. Every String
 * setter turns null into "". Display and val_ getters format through the page's field definitions
 * when doformat is set.
 */
public static class RecordBean extends SimpleBeanInfo implements Cloneable {
  private int rcdindex ;
  private String actionMode ;
  private String rls_UDFPRQ ;
  private String val_UDFPRQ ;
  private String UDFPRQ ;
  private String msgUDFPRQ ;
  private String UDFPRQ_o ;
  private String rls_UDFNAM ;
  private String val_UDFNAM ;
  private String UDFNAM ;
  private String msgUDFNAM ;
  private String UDFNAM_o ;
  private String rls_UDFPNM ;
  private String val_UDFPNM ;
  private String UDFPNM ;
  private String msgUDFPNM ;
  private String UDFPNM_o ;
  private String rls_UDFPDS ;
  private String val_UDFPDS ;
  private String UDFPDS ;
  private String msgUDFPDS ;
  private String UDFPDS_o ;
  private String rls_UDFLEN ;
  private String val_UDFLEN ;
  private String UDFLEN ;
  private String msgUDFLEN ;
  private String UDFLEN_o ;
  private String rls_UDFDEC ;
  private String val_UDFDEC ;
  private String UDFDEC ;
  private String msgUDFDEC ;
  private String UDFDEC_o ;
  private String rls_UDFREQ ;
  private String val_UDFREQ ;
  private String UDFREQ ;
  private String msgUDFREQ ;
  private String UDFREQ_o ;
  private String rls_UDFDFT ;
  private String val_UDFDFT ;
  private String UDFDFT ;
  private String msgUDFDFT ;
  private String UDFDFT_o ;
  private String rls_UDFPSQ ;
  private String val_UDFPSQ ;
  private String UDFPSQ ;
  private String msgUDFPSQ ;
  private String UDFPSQ_o ;
  private String rls_UDFDTP ;
  private String val_UDFDTP ;
  private String UDFDTP ;
  private String msgUDFDTP ;
  private String UDFDTP_o ;
  private String rls_CALCULA001 ;
  private String val_CALCULA001 ;
  private String CALCULA001 ;
  private String msgCALCULA001 ;
  private String CALCULA001_o ;

  /**
   * Set only by setOption. getFormatedValue reads myPage.myAppFields, so setOption must run before
   * any display or val_ getter is called.
   */
  Page myPage ;
  /**
   * True for list rows, so their values are formatted; false for search and link beans and for
   * erroneous form input, so raw text is shown.
   */
  boolean doformat ;
  
  public RecordBean () {
  }
  public RecordBean (int rcdindex, String actionMode) {
    this.rcdindex = rcdindex ;
    this.actionMode = actionMode ;
  }

  public void setRcdindex(int index) {
    this.rcdindex = index ;
  }
  public int getRcdindex() {
    return rcdindex ;
  }
  /**
   * One-based index for templates: a bean with rcdindex 0 reads 1 here.
   */
  public int getRcdindex1() {
    return rcdindex + 1 ;
  }
  public void setActionMode(String mode) {
    this.actionMode = mode ;
  }
  public String getActionMode() {
    return actionMode ;
  }

  public String getRls_UDFPRQ() {
    return rls_UDFPRQ;
  }
  public void setRls_UDFPRQ(String value) {
    // Null becomes "", so an unset relation never reaches a template as null.
    rls_UDFPRQ = value == null ? "" : value ;
  }

  public String getVal_UDFPRQ() {
    return getFormatedValue("UDFPRQ", val_UDFPRQ, true);
  }
  public void setVal_UDFPRQ(String value) {
    val_UDFPRQ = beanGet(value);
  }

  public String getUDFPRQ() {
    return getFormatedValue("UDFPRQ", UDFPRQ, false);
  }
  public void setUDFPRQ(String value) {
    UDFPRQ = beanGet(value);
  }

  public String getMsgUDFPRQ() {
    return beanGet(msgUDFPRQ);
  }
  public void setMsgUDFPRQ(String value) {
    msgUDFPRQ = beanGet(value);
  }

  /**
   * Blank or missing values read as "0" for the three numeric fields UDFPRQ, UDFLEN and UDFPSQ, so
   * a new row shows 0 instead of an empty cell.
   */
  public String getUDFPRQ_o() {
    return UDFPRQ_o != null && UDFPRQ_o.trim().length() != 0 ? UDFPRQ_o : "0" ;
  }
  /**
   * Parses the string getter above, so a blank gives 0.0; a stored value that is not a number
   * makes the Double constructor throw NumberFormatException. The int argument only selects this
   * overload.
   */
  public Double getUDFPRQ_o(int flag) {
    return new Double(getUDFPRQ_o()) ; 
  }
  public void setUDFPRQ_o(String value) {
    UDFPRQ_o = beanGet(value);
  }

  public String getRls_UDFNAM() {
    return rls_UDFNAM;
  }
  public void setRls_UDFNAM(String value) {
    rls_UDFNAM = value == null ? "" : value ;
  }

  public String getVal_UDFNAM() {
    return getFormatedValue("UDFNAM", val_UDFNAM, true);
  }
  public void setVal_UDFNAM(String value) {
    val_UDFNAM = beanGet(value);
  }

  public String getUDFNAM() {
    return getFormatedValue("UDFNAM", UDFNAM, false);
  }
  public void setUDFNAM(String value) {
    UDFNAM = beanGet(value);
  }

  public String getMsgUDFNAM() {
    return beanGet(msgUDFNAM);
  }
  public void setMsgUDFNAM(String value) {
    msgUDFNAM = beanGet(value);
  }

  public String getUDFNAM_o() {
    return beanGet(UDFNAM_o);
  }
  public void setUDFNAM_o(String value) {
    UDFNAM_o = beanGet(value);
  }

  public String getRls_UDFPNM() {
    return rls_UDFPNM;
  }
  public void setRls_UDFPNM(String value) {
    rls_UDFPNM = value == null ? "" : value ;
  }

  public String getVal_UDFPNM() {
    return getFormatedValue("UDFPNM", val_UDFPNM, true);
  }
  public void setVal_UDFPNM(String value) {
    val_UDFPNM = beanGet(value);
  }

  public String getUDFPNM() {
    return getFormatedValue("UDFPNM", UDFPNM, false);
  }
  public void setUDFPNM(String value) {
    UDFPNM = beanGet(value);
  }

  public String getMsgUDFPNM() {
    return beanGet(msgUDFPNM);
  }
  public void setMsgUDFPNM(String value) {
    msgUDFPNM = beanGet(value);
  }

  public String getUDFPNM_o() {
    return beanGet(UDFPNM_o);
  }
  public void setUDFPNM_o(String value) {
    UDFPNM_o = beanGet(value);
  }

  public String getRls_UDFPDS() {
    return rls_UDFPDS;
  }
  public void setRls_UDFPDS(String value) {
    rls_UDFPDS = value == null ? "" : value ;
  }

  public String getVal_UDFPDS() {
    return getFormatedValue("UDFPDS", val_UDFPDS, true);
  }
  public void setVal_UDFPDS(String value) {
    val_UDFPDS = beanGet(value);
  }

  public String getUDFPDS() {
    return getFormatedValue("UDFPDS", UDFPDS, false);
  }
  public void setUDFPDS(String value) {
    UDFPDS = beanGet(value);
  }

  public String getMsgUDFPDS() {
    return beanGet(msgUDFPDS);
  }
  public void setMsgUDFPDS(String value) {
    msgUDFPDS = beanGet(value);
  }

  public String getUDFPDS_o() {
    return beanGet(UDFPDS_o);
  }
  public void setUDFPDS_o(String value) {
    UDFPDS_o = beanGet(value);
  }

  public String getRls_UDFLEN() {
    return rls_UDFLEN;
  }
  public void setRls_UDFLEN(String value) {
    rls_UDFLEN = value == null ? "" : value ;
  }

  public String getVal_UDFLEN() {
    return getFormatedValue("UDFLEN", val_UDFLEN, true);
  }
  public void setVal_UDFLEN(String value) {
    val_UDFLEN = beanGet(value);
  }

  public String getUDFLEN() {
    return getFormatedValue("UDFLEN", UDFLEN, false);
  }
  public void setUDFLEN(String value) {
    UDFLEN = beanGet(value);
  }

  public String getMsgUDFLEN() {
    return beanGet(msgUDFLEN);
  }
  public void setMsgUDFLEN(String value) {
    msgUDFLEN = beanGet(value);
  }

  public String getUDFLEN_o() {
    return UDFLEN_o != null && UDFLEN_o.trim().length() != 0 ? UDFLEN_o : "0" ;
  }
  /**
   * Same parsing as for UDFPRQ: a blank UDFLEN gives 0.0, and non-numeric text throws
   * NumberFormatException.
   */
  public Double getUDFLEN_o(int flag) {
    return new Double(getUDFLEN_o()) ; 
  }
  public void setUDFLEN_o(String value) {
    UDFLEN_o = beanGet(value);
  }

  public String getRls_UDFDEC() {
    return rls_UDFDEC;
  }
  public void setRls_UDFDEC(String value) {
    rls_UDFDEC = value == null ? "" : value ;
  }

  public String getVal_UDFDEC() {
    return getFormatedValue("UDFDEC", val_UDFDEC, true);
  }
  public void setVal_UDFDEC(String value) {
    val_UDFDEC = beanGet(value);
  }

  public String getUDFDEC() {
    return getFormatedValue("UDFDEC", UDFDEC, false);
  }
  public void setUDFDEC(String value) {
    UDFDEC = beanGet(value);
  }

  public String getMsgUDFDEC() {
    return beanGet(msgUDFDEC);
  }
  public void setMsgUDFDEC(String value) {
    msgUDFDEC = beanGet(value);
  }

  public String getUDFDEC_o() {
    return beanGet(UDFDEC_o);
  }
  public void setUDFDEC_o(String value) {
    UDFDEC_o = beanGet(value);
  }

  public String getRls_UDFREQ() {
    return rls_UDFREQ;
  }
  public void setRls_UDFREQ(String value) {
    rls_UDFREQ = value == null ? "" : value ;
  }

  public String getVal_UDFREQ() {
    return getFormatedValue("UDFREQ", val_UDFREQ, true);
  }
  public void setVal_UDFREQ(String value) {
    val_UDFREQ = beanGet(value);
  }

  public String getUDFREQ() {
    return getFormatedValue("UDFREQ", UDFREQ, false);
  }
  public void setUDFREQ(String value) {
    UDFREQ = beanGet(value);
  }

  public String getMsgUDFREQ() {
    return beanGet(msgUDFREQ);
  }
  public void setMsgUDFREQ(String value) {
    msgUDFREQ = beanGet(value);
  }

  public String getUDFREQ_o() {
    return beanGet(UDFREQ_o);
  }
  public void setUDFREQ_o(String value) {
    UDFREQ_o = beanGet(value);
  }

  public String getRls_UDFDFT() {
    return rls_UDFDFT;
  }
  public void setRls_UDFDFT(String value) {
    rls_UDFDFT = value == null ? "" : value ;
  }

  public String getVal_UDFDFT() {
    return getFormatedValue("UDFDFT", val_UDFDFT, true);
  }
  public void setVal_UDFDFT(String value) {
    val_UDFDFT = beanGet(value);
  }

  public String getUDFDFT() {
    return getFormatedValue("UDFDFT", UDFDFT, false);
  }
  public void setUDFDFT(String value) {
    UDFDFT = beanGet(value);
  }

  public String getMsgUDFDFT() {
    return beanGet(msgUDFDFT);
  }
  public void setMsgUDFDFT(String value) {
    msgUDFDFT = beanGet(value);
  }

  public String getUDFDFT_o() {
    return beanGet(UDFDFT_o);
  }
  public void setUDFDFT_o(String value) {
    UDFDFT_o = beanGet(value);
  }

  public String getRls_UDFPSQ() {
    return rls_UDFPSQ;
  }
  public void setRls_UDFPSQ(String value) {
    rls_UDFPSQ = value == null ? "" : value ;
  }

  public String getVal_UDFPSQ() {
    return getFormatedValue("UDFPSQ", val_UDFPSQ, true);
  }
  public void setVal_UDFPSQ(String value) {
    val_UDFPSQ = beanGet(value);
  }

  public String getUDFPSQ() {
    return getFormatedValue("UDFPSQ", UDFPSQ, false);
  }
  public void setUDFPSQ(String value) {
    UDFPSQ = beanGet(value);
  }

  public String getMsgUDFPSQ() {
    return beanGet(msgUDFPSQ);
  }
  public void setMsgUDFPSQ(String value) {
    msgUDFPSQ = beanGet(value);
  }

  public String getUDFPSQ_o() {
    return UDFPSQ_o != null && UDFPSQ_o.trim().length() != 0 ? UDFPSQ_o : "0" ;
  }
  public Double getUDFPSQ_o(int flag) {
    return new Double(getUDFPSQ_o()) ; 
  }
  public void setUDFPSQ_o(String value) {
    UDFPSQ_o = beanGet(value);
  }

  public String getRls_UDFDTP() {
    return rls_UDFDTP;
  }
  public void setRls_UDFDTP(String value) {
    rls_UDFDTP = value == null ? "" : value ;
  }

  public String getVal_UDFDTP() {
    return getFormatedValue("UDFDTP", val_UDFDTP, true);
  }
  public void setVal_UDFDTP(String value) {
    val_UDFDTP = beanGet(value);
  }

  public String getUDFDTP() {
    return getFormatedValue("UDFDTP", UDFDTP, false);
  }
  public void setUDFDTP(String value) {
    UDFDTP = beanGet(value);
  }

  public String getMsgUDFDTP() {
    return beanGet(msgUDFDTP);
  }
  public void setMsgUDFDTP(String value) {
    msgUDFDTP = beanGet(value);
  }

  public String getUDFDTP_o() {
    return beanGet(UDFDTP_o);
  }
  public void setUDFDTP_o(String value) {
    UDFDTP_o = beanGet(value);
  }

  public String getRls_CALCULA001() {
    return rls_CALCULA001;
  }
  public void setRls_CALCULA001(String value) {
    rls_CALCULA001 = value == null ? "" : value ;
  }

  public String getVal_CALCULA001() {
    return getFormatedValue("CALCULA001", val_CALCULA001, true);
  }
  public void setVal_CALCULA001(String value) {
    val_CALCULA001 = beanGet(value);
  }

  public String getCALCULA001() {
    return getFormatedValue("CALCULA001", CALCULA001, false);
  }
  public void setCALCULA001(String value) {
    CALCULA001 = beanGet(value);
  }

  public String getMsgCALCULA001() {
    return beanGet(msgCALCULA001);
  }
  public void setMsgCALCULA001(String value) {
    msgCALCULA001 = beanGet(value);
  }

  public String getCALCULA001_o() {
    return beanGet(CALCULA001_o);
  }
  public void setCALCULA001_o(String value) {
    CALCULA001_o = beanGet(value);
  }

  /**
   * Null-to-empty helper used by every setter and by the msg and _o getters, so templates never
   * see null there.
   */
  String beanGet(String value) {
    return value == null ? "" : value;
  }

  @Override
  public PropertyDescriptor [] getPropertyDescriptors() {
    try { 
      return new PropertyDescriptor [] {
        new PropertyDescriptor("rcdindex", this.getClass(), "getRcdindex", "setRcdindex"),
        new PropertyDescriptor("rcdindex1", this.getClass(), "getRcdindex1", "setRcdindex"),
        new PropertyDescriptor("actionMode", this.getClass(), "getActionMode", "setActionMode"),
        new PropertyDescriptor ("rls_UDFPRQ", this.getClass(), "getRls_UDFPRQ", "setRls_UDFPRQ"),
        new PropertyDescriptor ("val_UDFPRQ", this.getClass(), "getVal_UDFPRQ", "setVal_UDFPRQ"),
        new PropertyDescriptor ("UDFPRQ", this.getClass(), "getUDFPRQ", "setUDFPRQ"),
        new PropertyDescriptor ("msgUDFPRQ", this.getClass(), "getMsgUDFPRQ", "setMsgUDFPRQ"),
        new PropertyDescriptor ("rls_UDFNAM", this.getClass(), "getRls_UDFNAM", "setRls_UDFNAM"),
        new PropertyDescriptor ("val_UDFNAM", this.getClass(), "getVal_UDFNAM", "setVal_UDFNAM"),
        new PropertyDescriptor ("UDFNAM", this.getClass(), "getUDFNAM", "setUDFNAM"),
        new PropertyDescriptor ("msgUDFNAM", this.getClass(), "getMsgUDFNAM", "setMsgUDFNAM"),
        new PropertyDescriptor ("rls_UDFPNM", this.getClass(), "getRls_UDFPNM", "setRls_UDFPNM"),
        new PropertyDescriptor ("val_UDFPNM", this.getClass(), "getVal_UDFPNM", "setVal_UDFPNM"),
        new PropertyDescriptor ("UDFPNM", this.getClass(), "getUDFPNM", "setUDFPNM"),
        new PropertyDescriptor ("msgUDFPNM", this.getClass(), "getMsgUDFPNM", "setMsgUDFPNM"),
        new PropertyDescriptor ("rls_UDFPDS", this.getClass(), "getRls_UDFPDS", "setRls_UDFPDS"),
        new PropertyDescriptor ("val_UDFPDS", this.getClass(), "getVal_UDFPDS", "setVal_UDFPDS"),
        new PropertyDescriptor ("UDFPDS", this.getClass(), "getUDFPDS", "setUDFPDS"),
        new PropertyDescriptor ("msgUDFPDS", this.getClass(), "getMsgUDFPDS", "setMsgUDFPDS"),
        new PropertyDescriptor ("rls_UDFLEN", this.getClass(), "getRls_UDFLEN", "setRls_UDFLEN"),
        new PropertyDescriptor ("val_UDFLEN", this.getClass(), "getVal_UDFLEN", "setVal_UDFLEN"),
        new PropertyDescriptor ("UDFLEN", this.getClass(), "getUDFLEN", "setUDFLEN"),
        new PropertyDescriptor ("msgUDFLEN", this.getClass(), "getMsgUDFLEN", "setMsgUDFLEN"),
        new PropertyDescriptor ("rls_UDFDEC", this.getClass(), "getRls_UDFDEC", "setRls_UDFDEC"),
        new PropertyDescriptor ("val_UDFDEC", this.getClass(), "getVal_UDFDEC", "setVal_UDFDEC"),
        new PropertyDescriptor ("UDFDEC", this.getClass(), "getUDFDEC", "setUDFDEC"),
        new PropertyDescriptor ("msgUDFDEC", this.getClass(), "getMsgUDFDEC", "setMsgUDFDEC"),
        new PropertyDescriptor ("rls_UDFREQ", this.getClass(), "getRls_UDFREQ", "setRls_UDFREQ"),
        new PropertyDescriptor ("val_UDFREQ", this.getClass(), "getVal_UDFREQ", "setVal_UDFREQ"),
        new PropertyDescriptor ("UDFREQ", this.getClass(), "getUDFREQ", "setUDFREQ"),
        new PropertyDescriptor ("msgUDFREQ", this.getClass(), "getMsgUDFREQ", "setMsgUDFREQ"),
        new PropertyDescriptor ("rls_UDFDFT", this.getClass(), "getRls_UDFDFT", "setRls_UDFDFT"),
        new PropertyDescriptor ("val_UDFDFT", this.getClass(), "getVal_UDFDFT", "setVal_UDFDFT"),
        new PropertyDescriptor ("UDFDFT", this.getClass(), "getUDFDFT", "setUDFDFT"),
        new PropertyDescriptor ("msgUDFDFT", this.getClass(), "getMsgUDFDFT", "setMsgUDFDFT"),
        new PropertyDescriptor ("rls_UDFPSQ", this.getClass(), "getRls_UDFPSQ", "setRls_UDFPSQ"),
        new PropertyDescriptor ("val_UDFPSQ", this.getClass(), "getVal_UDFPSQ", "setVal_UDFPSQ"),
        new PropertyDescriptor ("UDFPSQ", this.getClass(), "getUDFPSQ", "setUDFPSQ"),
        new PropertyDescriptor ("msgUDFPSQ", this.getClass(), "getMsgUDFPSQ", "setMsgUDFPSQ"),
        new PropertyDescriptor ("rls_UDFDTP", this.getClass(), "getRls_UDFDTP", "setRls_UDFDTP"),
        new PropertyDescriptor ("val_UDFDTP", this.getClass(), "getVal_UDFDTP", "setVal_UDFDTP"),
        new PropertyDescriptor ("UDFDTP", this.getClass(), "getUDFDTP", "setUDFDTP"),
        new PropertyDescriptor ("msgUDFDTP", this.getClass(), "getMsgUDFDTP", "setMsgUDFDTP"),
        new PropertyDescriptor ("rls_CALCULA001", this.getClass(), "getRls_CALCULA001", "setRls_CALCULA001"),
        new PropertyDescriptor ("val_CALCULA001", this.getClass(), "getVal_CALCULA001", "setVal_CALCULA001"),
        new PropertyDescriptor ("CALCULA001", this.getClass(), "getCALCULA001", "setCALCULA001"),
        new PropertyDescriptor ("msgCALCULA001", this.getClass(), "getMsgCALCULA001", "setMsgCALCULA001"),
      } ;
    } catch (IntrospectionException e) {
      // PropertyDescriptor throws IntrospectionException when a named accessor is not found, so
      // renaming a getter or setter without updating this list fails here.
      throw new Error(e.toString());
    }
  }

  /**
   * Binds the bean to a page and a formatting choice. doRetHTML and doHTML call it before handing
   * beans to a template.
   */
  void setOption(Page myPage, boolean doformat) {
    this.myPage = myPage ;
    this.doformat = doformat ;
  }

  /**
   * Looks the field up by name in the page's field list and formats the value through
   * MrcDataFormator only when doformat is true.
   */
  String getFormatedValue(String fldname, String valstr, boolean isfiltervalue) {
    AppField fld = MrcMethod.getFieldByName(myPage.myAppFields, fldname) ;
    valstr = doformat ? MrcDataFormator.format(valstr, fld) : valstr ;
    return valstr ;
  }

  @Override
  public Object clone() {
    try { 
      return (RecordBean)super.clone();
    } catch(CloneNotSupportedException e) {
      throw new InternalError(e.toString());
    }
  }
}

  /**
   * Request-scoped state for one side, app type 10 for maintenance or 11 for retrieval. It
   * converts between field lists, result arrays and RecordBeans and keeps the Calcs used for the
   * constant.
   */
  public class Page extends MrcPage {
    Calcs calcs = null ;
    /**
     * app_type is set before Calcs is created because the Calcs constructor reads it to set
     * sqlcal_isCalc.
     */
    public Page(M44002s app, HttpServletRequest request, HttpServletResponse response, int app_type) {
      this.app = app ;
      this.request = request ;
      this.response = response;
      session = request.getSession() ;
      userName = app.getVisitor(request).getLoginUser() ;
      appName = app._appName ;
      errMsg = new MrcMsg(app._library, app._appName, app._appConfig.messages, app._appConfig.dbtype);
      this.app_type = app_type ;
      myAppFields = appFields() ;
      actionmode = new ActionMode(this) ;
      calcs = new Calcs(this) ;
    } 

  public List appFields() {
    // Each call builds new AppField objects, so values set on the retrieval page's fields never
    // appear on the maintenance page.
    return M44002s.this.getInitAppFields(app_type) ;
  }

  /**
   * Beans are numbered 0 to num-1 and carry the page's current mode; num 0 gives an empty list.
   */
  List getBlankRecords(int num) {
    List rcdls = new ArrayList() ;
    for(int i = 0; i < num; i++) {
      rcdls.add(new RecordBean(i, action_mode)) ;
    }
    return rcdls ;
  }

  /**
   * Sets the mode, then fills default values and runs user logic for add modes. rcd null gives
   * max_rows blank beans, computed with the existing Calcs and copied back into the fields; a
   * given list is kept and gets a fresh Calcs. For example, after a successful add the mode resets
   * to default_mode, and if that starts with 'A' the blank bean gets its UDFREQ default and
   * userMethod1.
   */
  List getInitializedRecords(Maintainer mt, List rcd, boolean forInput) {
    char initMode = 'A' ;
    // A successful maintainer run clears the mode, so the form restarts in the default mode rather
    // than staying on the record just processed.
    if ( mt.successful ) this.action_mode = null ;
    if ( this.action_mode == null ) {
      actionmode.setDefaultAction_Modes(default_mode);
      initMode = default_mode.charAt(0);
    } else {
      actionmode.setAction_Modes(actionmode.getUpdateAction(this.action_mode), "VK");
      initMode = this.action_mode.charAt(0);
    }
    this.action_mode = actionmode.action_mode ;
    // With rcd null, this.records becomes max_rows blank beans; with a list, the same list object
    // is used and changed in place.
    if ( rcd == null ) {
      this.records = getBlankRecords(max_rows) ;
    } else {
      this.records = rcd ;
    }
    // Only modes starting with 'A' get defaults filled in; other modes keep the values they were
    // given.
    if ( initMode == 'A' ) setDefaultToAdd(mt, this.records) ;
    if ( rcd != null ) this.records = rcd ;
    if ( rcd == null ) {
      calcs.doCalcs(this.records, 0, 0, 0) ;
    } else {
      calcs = new Calcs(this) ;
      calcs.doCalcs(this.records, 0, 0, 0) ;
    }
    if ( initMode == 'A' ) {
      M44002s.this.userMethod1(this, this.records) ;
    }
    if ( rcd == null ) setRecordToAppField(this.records, 0) ;
    return this.records ;
  }

  /**
   * Fills a blank UDFREQ_o in each bean with the field's configured default; values already
   * present are kept.
   */
  void setDefaultToAdd(Maintainer mt, List rcd) {
    AppField fld = null ;
    String valstr = "" ;
    for(int i = 0; i < rcd.size(); i++) {
      RecordBean rcdbn = (RecordBean)rcd.get(i) ;
      // Index 6 is UDFREQ in getInitAppFields order, so reordering that list changes which default
      // is used here.
      fld = (AppField)myAppFields.get(6) ;
      valstr = rcdbn.getUDFREQ_o() ;
      if ( valstr == null || valstr.length() == 0 ) rcdbn.setUDFREQ_o(fld.defaultValue) ;
    }
  }

  /**
   * Column j of each result row maps to the field at position j in getInitAppFields order, UDFPRQ
   * at 0 through UDFDTP at 9. Each row therefore needs at least ten columns, and an empty array
   * gives an empty list. CALCULA001 is not read from the array.
   */
  public List createRecord(String[][] dataTable) {
    List rcd = new ArrayList() ;
    // Only _o values are set here; the display values are filled later by setRecordsToDisplay.
    for(int i = 0; i < dataTable.length; i++) {
      RecordBean rcdbean = new RecordBean(i, action_mode) ;
      rcdbean.setUDFPRQ_o(dataTable[i][0]) ;
      rcdbean.setUDFNAM_o(dataTable[i][1]) ;
      rcdbean.setUDFPNM_o(dataTable[i][2]) ;
      rcdbean.setUDFPDS_o(dataTable[i][3]) ;
      rcdbean.setUDFLEN_o(dataTable[i][4]) ;
      rcdbean.setUDFDEC_o(dataTable[i][5]) ;
      rcdbean.setUDFREQ_o(dataTable[i][6]) ;
      rcdbean.setUDFDFT_o(dataTable[i][7]) ;
      rcdbean.setUDFPSQ_o(dataTable[i][8]) ;
      rcdbean.setUDFDTP_o(dataTable[i][9]) ;
      rcd.add(rcdbean) ;
    }
    return rcd ;
  }

  /**
   * Writes each bean's stored values into the fields with selector tovalue. The fields are read
   * directly rather than through the getters, so a blank numeric value is written as "", not "0".
   */
  void setRecordToAppField(List rcds, int tovalue) {
    if ( rcds == null ) return ;
    int size = rcds.size() ;
    // With several beans each pass overwrites the previous one, so the fields end up holding the
    // last bean's values.
    for(int i = 0; i < size; i++) {
      RecordBean rcdbean = (RecordBean)rcds.get(i);
      MrcMethod.setAppFieldValue(myAppFields, "UDFPRQ", rcdbean.UDFPRQ_o, tovalue) ;
      MrcMethod.setAppFieldValue(myAppFields, "UDFNAM", rcdbean.UDFNAM_o, tovalue) ;
      MrcMethod.setAppFieldValue(myAppFields, "UDFPNM", rcdbean.UDFPNM_o, tovalue) ;
      MrcMethod.setAppFieldValue(myAppFields, "UDFPDS", rcdbean.UDFPDS_o, tovalue) ;
      MrcMethod.setAppFieldValue(myAppFields, "UDFLEN", rcdbean.UDFLEN_o, tovalue) ;
      MrcMethod.setAppFieldValue(myAppFields, "UDFDEC", rcdbean.UDFDEC_o, tovalue) ;
      MrcMethod.setAppFieldValue(myAppFields, "UDFREQ", rcdbean.UDFREQ_o, tovalue) ;
      MrcMethod.setAppFieldValue(myAppFields, "UDFDFT", rcdbean.UDFDFT_o, tovalue) ;
      MrcMethod.setAppFieldValue(myAppFields, "UDFPSQ", rcdbean.UDFPSQ_o, tovalue) ;
      MrcMethod.setAppFieldValue(myAppFields, "UDFDTP", rcdbean.UDFDTP_o, tovalue) ;
      MrcMethod.setAppFieldValue(myAppFields, "CALCULA001", rcdbean.CALCULA001_o, tovalue) ;
    }
  }

  /**
   * Builds one bean from field values read with selector fromvalue, carrying the page's current
   * mode.
   */
  List setFieldToRecord(List fields, int fromvalue) {
    RecordBean rcdbean = new RecordBean(0, this.action_mode) ;
    rcdbean.setUDFPRQ(MrcMethod.getAppFieldValue(fields, "UDFPRQ", fromvalue)) ;
    // The numeric fields UDFPRQ, UDFLEN and UDFPSQ store the getNumericString form of the input as
    // _o. Text fields copy the display value unchanged.
    rcdbean.setUDFPRQ_o(MrcMethod.getNumericString(fields, "UDFPRQ", rcdbean.UDFPRQ, "")) ;
    rcdbean.setUDFNAM(MrcMethod.getAppFieldValue(fields, "UDFNAM", fromvalue)) ;
    rcdbean.setUDFNAM_o(rcdbean.UDFNAM) ;
    rcdbean.setUDFPNM(MrcMethod.getAppFieldValue(fields, "UDFPNM", fromvalue)) ;
    rcdbean.setUDFPNM_o(rcdbean.UDFPNM) ;
    rcdbean.setUDFPDS(MrcMethod.getAppFieldValue(fields, "UDFPDS", fromvalue)) ;
    rcdbean.setUDFPDS_o(rcdbean.UDFPDS) ;
    rcdbean.setUDFLEN(MrcMethod.getAppFieldValue(fields, "UDFLEN", fromvalue)) ;
    rcdbean.setUDFLEN_o(MrcMethod.getNumericString(fields, "UDFLEN", rcdbean.UDFLEN, "")) ;
    rcdbean.setUDFDEC(MrcMethod.getAppFieldValue(fields, "UDFDEC", fromvalue)) ;
    rcdbean.setUDFDEC_o(rcdbean.UDFDEC) ;
    rcdbean.setUDFREQ(MrcMethod.getAppFieldValue(fields, "UDFREQ", fromvalue)) ;
    rcdbean.setUDFREQ_o(rcdbean.UDFREQ) ;
    rcdbean.setUDFDFT(MrcMethod.getAppFieldValue(fields, "UDFDFT", fromvalue)) ;
    rcdbean.setUDFDFT_o(rcdbean.UDFDFT) ;
    rcdbean.setUDFPSQ(MrcMethod.getAppFieldValue(fields, "UDFPSQ", fromvalue)) ;
    rcdbean.setUDFPSQ_o(MrcMethod.getNumericString(fields, "UDFPSQ", rcdbean.UDFPSQ, "")) ;
    rcdbean.setUDFDTP(MrcMethod.getAppFieldValue(fields, "UDFDTP", fromvalue)) ;
    rcdbean.setUDFDTP_o(rcdbean.UDFDTP) ;
    rcdbean.setCALCULA001(MrcMethod.getAppFieldValue(fields, "CALCULA001", fromvalue)) ;
    rcdbean.setCALCULA001_o(rcdbean.CALCULA001) ;
    List rcd = new ArrayList() ;
    rcd.add(rcdbean) ;
    return rcd ;
  }

  public void setDropdown(List fields) {
  }

  /**
   * Builds one filter bean with no mode. For each of the ten data fields, selector 2 fills rls_
   * and selector 1 fills val_. The val_ value also becomes the display value and, normalized for
   * numeric fields, the stored value. CALCULA001 has no filter entry.
   */
  List setFilterToRecord(List fields, int fromvalue) {
    RecordBean rcdbean = new RecordBean(0, null) ;
    // rls_ is read first, then val_; both come from the same field with fromvalue, and only the
    // last selector differs.
    rcdbean.setRls_UDFPRQ(MrcMethod.getAppFieldValue(fields, "UDFPRQ", fromvalue, 2)) ;
    rcdbean.setVal_UDFPRQ(MrcMethod.getAppFieldValue(fields, "UDFPRQ", fromvalue, 1)) ;
    rcdbean.setUDFPRQ(rcdbean.val_UDFPRQ) ;
    rcdbean.setUDFPRQ_o(MrcMethod.getNumericString(fields, "UDFPRQ", rcdbean.val_UDFPRQ, "")) ;
    rcdbean.setRls_UDFNAM(MrcMethod.getAppFieldValue(fields, "UDFNAM", fromvalue, 2)) ;
    rcdbean.setVal_UDFNAM(MrcMethod.getAppFieldValue(fields, "UDFNAM", fromvalue, 1)) ;
    rcdbean.setUDFNAM(rcdbean.val_UDFNAM) ;
    rcdbean.setUDFNAM_o(rcdbean.val_UDFNAM) ;
    rcdbean.setRls_UDFPNM(MrcMethod.getAppFieldValue(fields, "UDFPNM", fromvalue, 2)) ;
    rcdbean.setVal_UDFPNM(MrcMethod.getAppFieldValue(fields, "UDFPNM", fromvalue, 1)) ;
    rcdbean.setUDFPNM(rcdbean.val_UDFPNM) ;
    rcdbean.setUDFPNM_o(rcdbean.val_UDFPNM) ;
    rcdbean.setRls_UDFPDS(MrcMethod.getAppFieldValue(fields, "UDFPDS", fromvalue, 2)) ;
    rcdbean.setVal_UDFPDS(MrcMethod.getAppFieldValue(fields, "UDFPDS", fromvalue, 1)) ;
    rcdbean.setUDFPDS(rcdbean.val_UDFPDS) ;
    rcdbean.setUDFPDS_o(rcdbean.val_UDFPDS) ;
    rcdbean.setRls_UDFLEN(MrcMethod.getAppFieldValue(fields, "UDFLEN", fromvalue, 2)) ;
    rcdbean.setVal_UDFLEN(MrcMethod.getAppFieldValue(fields, "UDFLEN", fromvalue, 1)) ;
    rcdbean.setUDFLEN(rcdbean.val_UDFLEN) ;
    rcdbean.setUDFLEN_o(MrcMethod.getNumericString(fields, "UDFLEN", rcdbean.val_UDFLEN, "")) ;
    rcdbean.setRls_UDFDEC(MrcMethod.getAppFieldValue(fields, "UDFDEC", fromvalue, 2)) ;
    rcdbean.setVal_UDFDEC(MrcMethod.getAppFieldValue(fields, "UDFDEC", fromvalue, 1)) ;
    rcdbean.setUDFDEC(rcdbean.val_UDFDEC) ;
    rcdbean.setUDFDEC_o(rcdbean.val_UDFDEC) ;
    rcdbean.setRls_UDFREQ(MrcMethod.getAppFieldValue(fields, "UDFREQ", fromvalue, 2)) ;
    rcdbean.setVal_UDFREQ(MrcMethod.getAppFieldValue(fields, "UDFREQ", fromvalue, 1)) ;
    rcdbean.setUDFREQ(rcdbean.val_UDFREQ) ;
    rcdbean.setUDFREQ_o(rcdbean.val_UDFREQ) ;
    rcdbean.setRls_UDFDFT(MrcMethod.getAppFieldValue(fields, "UDFDFT", fromvalue, 2)) ;
    rcdbean.setVal_UDFDFT(MrcMethod.getAppFieldValue(fields, "UDFDFT", fromvalue, 1)) ;
    rcdbean.setUDFDFT(rcdbean.val_UDFDFT) ;
    rcdbean.setUDFDFT_o(rcdbean.val_UDFDFT) ;
    rcdbean.setRls_UDFPSQ(MrcMethod.getAppFieldValue(fields, "UDFPSQ", fromvalue, 2)) ;
    rcdbean.setVal_UDFPSQ(MrcMethod.getAppFieldValue(fields, "UDFPSQ", fromvalue, 1)) ;
    rcdbean.setUDFPSQ(rcdbean.val_UDFPSQ) ;
    rcdbean.setUDFPSQ_o(MrcMethod.getNumericString(fields, "UDFPSQ", rcdbean.val_UDFPSQ, "")) ;
    rcdbean.setRls_UDFDTP(MrcMethod.getAppFieldValue(fields, "UDFDTP", fromvalue, 2)) ;
    rcdbean.setVal_UDFDTP(MrcMethod.getAppFieldValue(fields, "UDFDTP", fromvalue, 1)) ;
    rcdbean.setUDFDTP(rcdbean.val_UDFDTP) ;
    rcdbean.setUDFDTP_o(rcdbean.val_UDFDTP) ;
    List rcd = new ArrayList() ;
    rcd.add(rcdbean) ;
    return rcd ;
  }

  /**
   * Copies each field's editError into its msg property, with null becoming "". Every one of the
   * eleven names must exist in myAppFields, or getFieldByName's result is dereferenced as null.
   */
  void setUserInputErrMsg(Page myPage, RecordBean rcdbean) {
    rcdbean.setMsgUDFPRQ(MrcMethod.getFieldByName(myAppFields, "UDFPRQ").editError) ;
    rcdbean.setMsgUDFNAM(MrcMethod.getFieldByName(myAppFields, "UDFNAM").editError) ;
    rcdbean.setMsgUDFPNM(MrcMethod.getFieldByName(myAppFields, "UDFPNM").editError) ;
    rcdbean.setMsgUDFPDS(MrcMethod.getFieldByName(myAppFields, "UDFPDS").editError) ;
    rcdbean.setMsgUDFLEN(MrcMethod.getFieldByName(myAppFields, "UDFLEN").editError) ;
    rcdbean.setMsgUDFDEC(MrcMethod.getFieldByName(myAppFields, "UDFDEC").editError) ;
    rcdbean.setMsgUDFREQ(MrcMethod.getFieldByName(myAppFields, "UDFREQ").editError) ;
    rcdbean.setMsgUDFDFT(MrcMethod.getFieldByName(myAppFields, "UDFDFT").editError) ;
    rcdbean.setMsgUDFPSQ(MrcMethod.getFieldByName(myAppFields, "UDFPSQ").editError) ;
    rcdbean.setMsgUDFDTP(MrcMethod.getFieldByName(myAppFields, "UDFDTP").editError) ;
    rcdbean.setMsgCALCULA001(MrcMethod.getFieldByName(myAppFields, "CALCULA001").editError) ;
  }

  /**
   * A null list is ignored. Otherwise each bean's display values are overwritten from its stored
   * values, with blank numeric fields shown as "0".
   */
  void setRecordsToDisplay(List records) {
    if ( records == null ) return ;
    Iterator iter = records.iterator() ;
    while ( iter.hasNext() ) {
      RecordBean rcdbean = (RecordBean)iter.next();
      rcdbean.setUDFPRQ(rcdbean.getUDFPRQ_o()) ;
      rcdbean.setUDFNAM(rcdbean.getUDFNAM_o()) ;
      rcdbean.setUDFPNM(rcdbean.getUDFPNM_o()) ;
      rcdbean.setUDFPDS(rcdbean.getUDFPDS_o()) ;
      rcdbean.setUDFLEN(rcdbean.getUDFLEN_o()) ;
      rcdbean.setUDFDEC(rcdbean.getUDFDEC_o()) ;
      rcdbean.setUDFREQ(rcdbean.getUDFREQ_o()) ;
      rcdbean.setUDFDFT(rcdbean.getUDFDFT_o()) ;
      rcdbean.setUDFPSQ(rcdbean.getUDFPSQ_o()) ;
      rcdbean.setUDFDTP(rcdbean.getUDFDTP_o()) ;
      rcdbean.setCALCULA001(rcdbean.getCALCULA001_o()) ;
    }  
  }

  } 

/**
 * Loads the constant CALCULA001 for one page and writes it into rows.
 */
class Calcs {
  Page myPage ;
  /**
   * True for the maintenance page (type 10) and for type 5; false for the retrieval page (type
   * 11).
   */
  boolean sqlcal_isCalc ;
  /**
   * Stops setConstantCalcs from loading the constant twice for one Calcs object. Code that needs a
   * new load creates a new Calcs.
   */
  boolean constcalsdone ;
  ICalcUtil util = new CalcUtil() ;
  String CALCULA001 = "";

  public Calcs(Page myPage) {
    this.myPage = myPage ;
    // Only app types 10 and 5 set the flag; app type 11 leaves it false.
    if ( myPage.app_type == 10 || myPage.app_type == 5 ) sqlcal_isCalc = true ;
  }

  void initCalcs() {
  }

  /**
   * Each flag at 0 turns on a step: loading the constant, then writing it into rows. f3 is the
   * selector used to copy the rows back into the fields, and every caller here passes 0, 0, 0.
   */
  void doCalcs(List rcd, int f1, int f2, int f3) {
    if ( f1 == 0 ) {
      setConstantCalcs() ;
    }
    if ( f2 == 0 ) { 
      setCalcsToRecord(rcd) ;
    }
    // Copying back runs even when both steps are skipped, so the fields always end with the last
    // row's values.
    myPage.setRecordToAppField(rcd, f3) ;
  }

  /**
   * Loads the constant once per Calcs object, either from the session or from the request.
   */
  void setConstantCalcs() {
    String calcValStr = "" ;
    if ( constcalsdone ) return ;
    constcalsdone = true ;
    // _apptype is 9 in this application. The constant is restored from the session for a refresh
    // (action 9) or for actions 0, 7 and 8 with a mode set. Otherwise it is taken from the request
    // and stored under _prefix + "CALCULA001", here "GARTANIA_M44002CALCULA001".
    if ( _apptype == 5 && myPage.action_mode != null && myPage.action != 0 || 
       _apptype == 9 && ( myPage.action == 9 ||
            myPage.action_mode != null && ( myPage.action == 0 || myPage.action == 7 || myPage.action == 8)) ) {
      /* restore the constant kept in session */
      CALCULA001 = (String)MrcMethod.getValueFromSession(myPage.session, _prefix + "CALCULA001") ;
    } else {
      AppField fld = null ;
      /* -------------------- get --------------------- */
      calcValStr = MrcMethod.getParamValue(myPage.request, "CALCULA001", "" );
      CALCULA001 = calcValStr ;
      /* ------------------- set_to session ----------- */
      MrcMethod.putValueToSession(myPage.session, _prefix + "CALCULA001", calcValStr); 
    }
  }

  /**
   * Sets each row's stored CALCULA001 from the constant after passing it through htmlChar.
   */
  void setCalcsToRecord(List records) {
    List rcdList = null ;
    Iterator iter = records.iterator();
    while (iter.hasNext()) {
      RecordBean row = (RecordBean)iter.next();
      rcdList = new ArrayList() ;
      rcdList.add(row) ;
      CALCULA001 = "" + CALCULA001 ;
      CALCULA001 = util.htmlChar(CALCULA001) ;
      row.setCALCULA001_o(CALCULA001) ;
    }
  }

  void setCalcsFromRecord(List records) {
  Iterator iter = records.iterator();
  while (iter.hasNext()) {
    RecordBean bean = (RecordBean)iter.next();
  }
  }

}

  /**
   * Registers one source table, "MRCAPPLLIB.MRCUDF03" with alias T01, as entry 0 of sqlFiles. The
   * join file array is null, so the loop adds nothing, and the joins, where clauses and logicals
   * stay null or empty.
   */
  void setAppAttr() {
    String sqlFile = "MRCAPPLLIB.MRCUDF03 T01";
    boolean hasJoinFile = false;
    String[] sqlJoinFile = null;
    String[] sqlJoins = null;
    String sqlJoinType = null;
    String[] logicals = new String[0];
    String[] logicalFields = new String[0];
    String[][] sqlWhere = null;
    sqlFiles = new ArrayList();
    sqlFiles.add(0, sqlFile);
    if ( sqlJoinFile != null ) {
      for(int i = 0; i < sqlJoinFile.length; i++) {
        sqlFiles.add(i + 1, sqlJoinFile[i]);
      }
    }
    this.sqlJoinType = sqlJoinType ;
    this.sqlJoins = sqlJoins;
    this.sqlWhere = sqlWhere ;
    this.logicals = logicals;
    this.logicalFields = logicalFields;
    // theAppFields is built for _apptype 9, separately from the lists each Page builds for types
    // 10 and 11.
    theAppFields = getInitAppFields(_apptype) ;
  }

  /**
   * Builds the eleven field definitions in a fixed order that other code depends on. createRecord
   * reads array columns 0 to 9 in this order, and setDefaultToAdd takes index 6 as UDFREQ. UDFPRQ
   * and UDFNAM carry key orders 1 and 2, both ascending.
   */
  List getInitAppFields(int app_type) {
    List appflds = new ArrayList();
    AppField fld = null;
    int dbType = _appConfig.dbtype ;

    fld = new AppField(dbType, 
      app_type, 1, 0, "UDFPRQ", "UDFPRQ", "seq", "", "####", 3, 3, "00", "B", "", " ", " ", "", true, "", "", false,
      datetime, _appConfig.rightalign);
    fld.setKey(1, "ASC", null, null);
    appflds.add(fld);

    fld = new AppField(dbType, 
      app_type, 1, 1, "UDFNAM", "UDFNAM", "UDFNAM", "", "", 50, 50, "  ", "B", "", " ", " ", "", false, "NE", "*blanks", true,
      datetime, _appConfig.rightalign);
    fld.setKey(2, "ASC", null, null);
    appflds.add(fld);

    fld = new AppField(dbType, 
      app_type, 1, 2, "UDFPNM", "UDFPNM", "UDFPNM", "", "", 50, 50, "  ", "B", "", " ", " ", "", false, "NE", "*blanks", true,
      datetime, _appConfig.rightalign);
    appflds.add(fld);

    fld = new AppField(dbType, 
      app_type, 1, 3, "UDFPDS", "UDFPDS", "UDFPDS", "", "", 50, 50, "  ", "B", "", " ", " ", "", false, "NE", "*blanks", true,
      datetime, _appConfig.rightalign);
    appflds.add(fld);

    fld = new AppField(dbType, 
      app_type, 1, 4, "UDFLEN", "UDFLEN", "UDFLEN", "", "####", 10, 10, "00", "B", "", " ", " ", "", true, "", "", false,
      datetime, _appConfig.rightalign);
    appflds.add(fld);

    fld = new AppField(dbType, 
      app_type, 1, 5, "UDFDEC", "UDFDEC", "UDFDEC", "", "", 2, 2, "  ", "B", "", " ", " ", "", false, "", "", false,
      datetime, _appConfig.rightalign);
    appflds.add(fld);

    fld = new AppField(dbType, 
      app_type, 1, 6, "UDFREQ", "UDFREQ", "UDFREQ", "", "", 1, 1, "  ", "B", "", " ", " ", "Y", false, "RD", "Y N", true,
      datetime, _appConfig.rightalign);
    appflds.add(fld);

    fld = new AppField(dbType, 
      app_type, 1, 7, "UDFDFT", "UDFDFT", "UDFDFT", "", "", 50, 50, "  ", "B", "", " ", " ", "", false, "", "", false,
      datetime, _appConfig.rightalign);
    appflds.add(fld);

    fld = new AppField(dbType, 
      app_type, 1, 8, "UDFPSQ", "UDFPSQ", "seq", "", "####", 3, 3, "00", "B", "", " ", " ", "", true, "", "", false,
      datetime, _appConfig.rightalign);
    appflds.add(fld);

    fld = new AppField(dbType, 
      app_type, 1, 9, "UDFDTP", "UDFDTP", "UDFDTP", "", "", 1, 1, "  ", "B", "", " ", " ", "", false, "LS", "L Z T", true,
      datetime, _appConfig.rightalign);
    appflds.add(fld);

    // CALCULA001 is the eleventh field, has no database column and is marked through setCalc;
    // Calcs fills its value.
    fld = new AppField(dbType, 
      app_type, 0, 10, "CALCULA001", "CALCULA001", "*CONST", "", "", 40, 40, "  ", "N", "", " ", " ", "", true, "", "", false,
      datetime, _appConfig.rightalign);
    fld.setCalc(false, false, true, "Regular Calc");
    appflds.add(fld);

    return appflds;
  }

  /**
   * Called only from getInitializedRecords for modes starting with 'A'.
   */
  private boolean userMethod1(Page myPage, List rcdList) {
    return userMethod1(myPage, rcdList, 0, null) ;
  }
  /**
   * For each record it passes UDFNAM_o, UDFPSQ_o and UDFPRQ_o, in that order, to M44002OBJ.run. It
   * then copies the three array slots back, so run can change those values in place. A null list
   * returns true at once, and every shown path returns true.
   */
  private boolean userMethod1(Page myPage, List rcdList, int ifunc, String sfunc) { 
    boolean result = true ;

    if ( rcdList == null ) return result ;

    String pName1[] = new String[3] ;
    String pName[] = new String[3] ;
    String pValue[] = new String[3] ;
    M44002OBJ extobj1 = new M44002OBJ() ;
    Iterator iter = rcdList.iterator() ;
    while ( iter.hasNext() ) {
      RecordBean rcdbean = (RecordBean)iter.next();
      pName1[0] = "UDFNAM" ;
      pName[0] = "UDFPNM" ;
      pValue[0] = rcdbean.getUDFNAM_o()+"";
      pName1[1] = "UDFPSQ" ;
      pName[1] = "UDFPSQ" ;
      pValue[1] = rcdbean.getUDFPSQ_o()+"";
      pName1[2] = "UDFPRQ" ;
      pName[2] = "UDFPRQ" ;
      pValue[2] = rcdbean.getUDFPRQ_o()+"";
      // A connection is opened per record and closed in the finally block, so three records use
      // three connections one after another.
      Connection objconn = MrcConnection.getConnection(myPage.dsName);
      try {
        extobj1.run(pValue, objconn, myPage.getDbType()) ;
      } catch (Exception e) { 
        e.printStackTrace();
      } finally {
        myPage.colseConnection(objconn, 0);
      }
      // The copy-back runs even after run threw, because the exception is only printed; blank
      // numeric values go in as "0".
      rcdbean.setUDFNAM_o(pValue[0]) ;
      rcdbean.setUDFPSQ_o(pValue[1]) ;
      rcdbean.setUDFPRQ_o(pValue[2]) ;
    }
    return result ;
  }

}

/*
 * Serves one web page that lists, filters and maintains rows of a single table, working through
 * two Page objects: one built with app type 11 for retrieval and one with app type 10 for
 * maintenance. doGet first calls appInit, which may reload the configuration, then lets the
 * retrieval page's work_with value decide whether the maintenance path, the retrieval path or both
 * run. MyRetrieval and MyMaintainer validate input held in each page's AppField list, run a
 * Retrieval or Maintainer, turn the result into RecordBean lists and hand a page data tree to
 * PageMaker for rendering. Page maps values between RecordBeans and AppFields. The servlet fields
 * firstimeload, reloaded and forPreview belong to the servlet instance, so every request it
 * handles shares them.
 */
package GARTANIA;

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
 * Each request builds its own Page objects, but configuration, field definitions and the flags
 * below are kept on the servlet instance.
 */
public class M40000s extends MrcWebApp {
  private Logger log = LogManager.getLogger(M40000s.class);
  /**
   * Set to true only when appInit actually reloads the configuration; both page renderers then
   * pass preview mode 2 to makePage whenever the page's own preview value is 0.
   */
  private boolean reloaded;
  /**
   * True only for a request that triggered a reload through a nonzero "preview" parameter; appInit
   * then reads the application config from the design file path instead of the classes directory.
   */
  private boolean forPreview;

  /**
   * Sets firstimeload so that the first request after container init always runs the full appInit,
   * and so that doGet redirects a maintenance action arriving on that first request.
   */
  @Override
  public void init() throws ServletException {
    super.init();
    firstimeload = true;
  }

  /**
   * Reloads the configuration only on the first request after init, or when the request carries a
   * nonzero "init" or "preview" parameter. On any other request it returns at once and keeps the
   * configuration and field lists loaded earlier.
   */
  void appInit(HttpServletRequest request, HttpServletResponse response)
  {
    // Both flags are reset on every call, so a request that skips the reload leaves them false and
    // page rendering does not use preview mode 2.
    forPreview = false;
    reloaded = false;
    // Trace: firstimeload false, init=0 and preview=0 gives forPreview false; both flags are false
    // at that point, so the inner else-if is taken and the method returns without reloading.
    if (!firstimeload && MrcMethod.getParamValue(request,"init",0)==0) {
    	if (MrcMethod.getParamValue(request,"preview",0)!=0) {
    		forPreview = true;
    	  } else if (!reloaded && !forPreview) {
    	    return;
    	  }
    }
    // Everything from here on runs only for a reloading request.
    reloaded = true;
    log.info("initialize... ");
    // This type value is what setAppAttr later passes to getInitAppFields to build theAppFields.
    _apptype = 9;
    _appName = "M40000";
    _appNumber = 40000;
    String libName = "GARTANIA";
    _library = libName;
    // For example, library "GARTANIA" and name "M40000" give the prefix "GARTANIA_M40000".
    _prefix = _library + "_" + _appName;

    _context = getServletContext();

    // _realPath and _appPath both start as the WEB-INF classes directory, joined with _sep; the
    // main servlet config file is always read from there.
    String _appPath = _realPath = _context.getRealPath("/WEB-INF" + _sep + "classes");
    // In preview mode only the application's own config file location changes, to the design file
    // path derived from the web root.
    if (forPreview) {
        _appPath = MrcMethod.getDesignFilePath(getServletContext().getRealPath(""), null);
    }
    // Reads "mrc_servlet_config.xml" from _realPath and the application file named after _appName
    // plus "p.xml", which gives "M40000p.xml" for this servlet.
    _appConfig = getConfiguration(_apptype, _realPath, "mrc_servlet_config.xml", true, _appPath, _appName+"p.xml", true);

    // Must follow getConfiguration: setAppAttr calls getInitAppFields, and that reads
    // _appConfig.dbtype and _appConfig.rightalign for every field.
    setAppAttr();
    initialization(_appConfig, false, false);

    log.info("initialization of " + _appName + " completed.");
  }

  /**
   * POST takes exactly the same path as GET, so form posts and links share one handler.
   */
  public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
    doGet(req, res);
  }

  /**
   * A request runs in this order: optional reload, config error check, retrieval page setup and
   * login, ajax dropdown shortcut, maintenance page setup, then dispatch on work_with.
   */
  public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
  {
    appInit(request, response);
    log.info("=====> " + _library  +"/" + _appName + " starts...");
    // A configuration error recorded at load time turns every request into a 500 response with
    // that message, and no page object is built.
    if (_appConfig.errorMsg!=null){
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
      return;
    }

    // The retrieval page uses the methods ending in "1" (getActionBySession1,
    // get_SetUserInputValues1, putValuesToSession1); the maintenance page uses the plain versions.
    Page retPage = new Page(this, request, response, 11);
    retPage.getActionBySession1(request, firstimeload);
    retPage.setProperties(request, response);
    setSystemValues(retPage.request, retPage.myAppFields);
    // When tryToLogin returns true it has already handled the response, so nothing else may be
    // written.
    if (retPage.tryToLogin(request, response, retPage)) return;
    MyRetrieval ret = new MyRetrieval();
    // An ajax dropdown request is answered by the retrieval path alone, before any maintenance
    // page is built.
    if (retPage.requestType==Constants.REQ_IS_AJAX_DROPDOWN&&(!retPage.ajaxStopped)) {ret.doRetireval(retPage, null); return;}

    // A separate Page with app type 10 gets its own AppField list from getInitAppFields, so
    // maintenance input does not overwrite retrieval filter values.
    Page mntPage = new Page(this, request, response, 10);
    mntPage.getActionBySession(request, firstimeload);
    mntPage.setProperties(request, response);
    MyMaintainer mnt = new MyMaintainer();

    // work_with 0 runs maintenance only, renders it with the page name "M40000m.html" and forces
    // makepage true.
    if (retPage.work_with==0) {
      mntPage.pageName1 = _appName+"m.html";
      mnt.doMaintainer(mntPage, true);
    } else if (retPage.work_with==1) {
      // A pending maintenance action (55 or a set mode) is not run on the first request after
      // init. The browser is redirected to GARTANIA.M40000s, and because this return comes before the
      // flag is cleared, firstimeload stays true.
      if (mntPage.action==55 || mntPage.action_mode!=null) {
        if (firstimeload) {MrcMethod.redirectTo(response, _library+"."+_appName+"s",null, null); return;}
        retPage.action = 9;
        retPage.setRefreshProperties();
      }
      // Here maintenance runs with makepage false and does not send its own page; retrieval then
      // renders and adds the maintenance data tree under the "maintainer" key.
      mnt.doMaintainer(mntPage, false);
      ret.doRetireval(retPage, mntPage);
    } else if (retPage.work_with==2) {
      // In work_with 2 a request runs either maintenance or retrieval, never both; the
      // first-request redirect works as in the work_with 1 branch.
      if (mntPage.action==55 || mntPage.action_mode!=null) {
        if (firstimeload) {MrcMethod.redirectTo(response, _library+"."+_appName+"s",null, null); return;}
        // makepage is false for action 55, so doHTML builds a page then only if a runtime message
        // exists; doing so sets makepage true.
        mnt.doMaintainer(mntPage, mntPage.action!=55);
      } else {
        // With no pending maintenance action, the retrieval page is shown with mntPage so that
        // messages are merged.
        ret.doRetireval(retPage, mntPage);
      }
    } else if (retPage.work_with==3) {
      // work_with 3 is retrieval only; passing null skips the message merge and the "maintainer"
      // entry in doRetHTML.
      ret.doRetireval(retPage, null);
    }
    // Reached only when no earlier return was taken, so a request ending in a config error, login,
    // ajax reply or redirect leaves firstimeload true.
    if (firstimeload) firstimeload = false;
  }

  /**
   * Holds no state of its own; it works on the Page it is given and on the servlet's _formEditor
   * and skeleton.
   */
  class MyRetrieval {
    public MyRetrieval() {}
    /**
     * Runs the query only when retResetNew reports no problem; otherwise no query runs and the
     * page is rendered with whatever records it already holds.
     */
    void doRetireval(Page retPage, Page mntPage) {
      if (!retResetNew(retPage)) {
        init_Query(retPage);
      } else {
        // Field edit errors are copied into the page message only when no runtime message is set
        // yet. The loop overwrites on every match, so if two fields both have errors, the message
        // shows the later field as "desc: editError".
        if (retPage.errMsg.getRuntimemsg().length() == 0) {
          for (int i = 0; i < retPage.myAppFields.size(); i++) {
            AppField fld = (AppField) retPage.myAppFields.get(i);
            if (fld.editError != null && fld.editError.length() > 0) {
              retPage.errMsg.setRuntimemsg(fld.desc + ": " +
                                           fld.editError);
            }
          }
        }
      }
      doRetHTML(retPage, mntPage);
    }

    /**
     * Returns true when the request must not be queried: a failed security check or failed input
     * checks. It always resets inputOK and gotoQuery to true first.
     */
    boolean retResetNew(Page myPage) {
      myPage.inputOK = true;
      myPage.gotoQuery = true;
      // Input is read and checked only for action 0. For any other action, records1 and
      // filterRecord1 keep whatever the page already holds.
      if (myPage.action == 0) {
        myPage.get_SetUserInputValues1(0);
        myPage.records1 = myPage.setFieldToRecord(myPage.myAppFields, 1);
        myPage.filterRecord1 = myPage.setFilterToRecord(myPage.myAppFields, 1);
        myPage.inputOK = _formEditor.checkSmartlink(myPage.myAppFields, myPage.errMsg);
        // Field checks run only after checkSmartlink passes, so a failing smart link reports only
        // its own errors.
        if (myPage.inputOK)
          myPage.inputOK = _formEditor.check(myPage.myAppFields,
                                             myPage.errMsg);
      }
      // The security check runs for every action; any result other than "OK" is shown as the
      // runtime message and blocks the query.
      String appSec = appSec(myPage.request);
      if (!appSec.equals("OK")) {
        myPage.errMsg.setRuntimemsg(appSec);
        return true;
      }

      // This check comes after the security check, so a security message takes precedence over
      // input errors.
      if (!myPage.inputOK) {
        return true;
      }
      return false;
    }

    /**
     * Whatever the outcome, the Retrieval is destroyed in finally, and setRecordsToDisplay runs
     * for every path except the ajax reply.
     */
    void init_Query(Page myPage) {
      Retrieval rtrvl = new Retrieval(myPage);
      try {
        // gotoQuery false clears the records, marks the page unauthorized and sets all five access
        // levels to 2 before the message is shown.
        if (!myPage.gotoQuery) {
          myPage.records = null;
          myPage.authorized = false;
          myPage.setAccessAbility(2, 2, 2, 2, 2);
          myPage.errMsg.setRuntimemsg("not-authorized-view",
                                      "Not authorized to view this page");
        } else {
          // Field DB work values are loaded from slot 2 only for action 0, which is the request
          // that just read new filter input.
          if (myPage.action == 0)
            rtrvl.setFieldDBWorkValue(myPage.myAppFields, 2);
          myPage.prepareToStartRetrieval(rtrvl);
          String [][] dataTable = null;
          int result = rtrvl.process();
          // process() result 4 returns rows, 5 clears the records and 6 replies to ajax; any other
          // result leaves records as they were.
          switch (result) {
            case 4:
              dataTable = rtrvl.getRecords();
              myPage.records = myPage.createRecord(dataTable);
              break;
            case 5:
              myPage.records = null;
              break;
            case 6:
              // the answer goes straight back to the ajax request
              MrcMethod.sendBackToAjax(myPage, rtrvl.getAjaxSet(), 0);
              return;
            // An unlisted result keeps the records the page already held.
            default:
          }
        }
      } catch (Exception e) {
        // The error is stored in errMsg through setCatchedMsg, and the previous records stay in
        // place for display.
        e.printStackTrace();
        MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Retrieval in init_Query", e);
      } finally {
        // Runs on every path, including the early return for ajax.
        rtrvl.destroy();
        rtrvl = null;
      }
      // Copies each record's stored (_o) values into its display values just before rendering.
      myPage.setRecordsToDisplay(myPage.records);
    }

    /**
     * Builds the template data tree and sends the rendered list page. With mntPage present, it
     * also merges the maintenance messages and data tree into the output.
     */
    void doRetHTML(Page myPage, Page mntPage) {
      // For an ajax dropdown only a reply with code 1 is sent, unless ajaxStopped is set; no HTML
      // is built.
      if (myPage.requestType==Constants.REQ_IS_AJAX_DROPDOWN) {
        if (!myPage.ajaxStopped) MrcMethod.sendBackToAjax(myPage, null, 1);
        return;
      }
      // Button state and message are set before rendering; an empty result becomes an empty list
      // so that rows is 0 and the loop below is skipped.
      myPage.setButtonView();
      myPage.message = myPage.errMsg.getRuntimemsg();
      if (myPage.records == null || myPage.records.size() == 0) {
        myPage.records = new ArrayList < RecordBean > ();
      }
      myPage.pageDataTree = new HashMap();
      Visitor visitor = getVisitor(myPage.request);
      // A missing login user becomes "" so templates never see a null user.
      visitor.setUser(visitor.getLoginUser()==null ? "" : visitor.getLoginUser());
      myPage.pageDataTree.put("visitor",  visitor);
      myPage.pageDataTree.put("toblank", new EmptyTransform());
      int rows = myPage.records.size();
      // filterRecord1 and records1 must each hold at least one bean here, because element 0 is
      // read without a check.
      RecordBean searchBean = (RecordBean) myPage.filterRecord1.get(0);
      searchBean.setOption(myPage, false);
      RecordBean slinkBean = (RecordBean) myPage.records1.get(0);
      slinkBean.setOption(myPage, false);
      List RecordBeanList = new ArrayList < RecordBean > ();
      // Table beans get doformat true so that their values are formatted; the search and link
      // beans above use false and show raw values.
      for (int i = 0; i < rows; i++) {
        RecordBean tableBean = (RecordBean) myPage.records.get(i);
        tableBean.setOption(myPage, true);
        RecordBeanList.add(tableBean);
        // With 3 rows, "row0" is the bean at index 0 and "row" the one at index 2; with a single
        // row both keys point to the same bean.
        if (i==0) myPage.pageDataTree.put("row0", tableBean);
        if (i==rows-1) myPage.pageDataTree.put("row", tableBean);
      }
      myPage.pageDataTree.put("search", searchBean);
      myPage.pageDataTree.put("link", slinkBean);
      // With no rows, "row" falls back to the link bean so templates can still read it.
      if (rows==0) myPage.pageDataTree.put("row", slinkBean);
      myPage.pageDataTree.put("table_rows", RecordBeanList);
      myPage.pageDataTree.put("page", myPage);
      // The maintenance debug and caught messages are copied in, then mntPage is given this same
      // MrcMsg object, so both pages report one set of messages.
      if (mntPage!=null) {
        myPage.errMsg.setDebugmsg(mntPage.errMsg.getDebugmsg());
        myPage.errMsg.setCatchedmsg(mntPage.errMsg.getCatchedmsg());
        mntPage.errMsg = myPage.errMsg;
        myPage.pageDataTree.put("maintainer", mntPage.pageDataTree);
      }
      // The skeleton is the page's pageName when it is not blank, otherwise the servlet's
      // _skeleton.
      PageMaker pageMaker = new PageMaker(myPage, mntPage, myPage.pageDataTree);
      String userSkeleton = _skeleton;
      if (myPage.pageName!=null && myPage.pageName.trim().length()>0) userSkeleton = myPage.pageName;
      StringWriter writer = new StringWriter();
      String path = getServletContext().getRealPath("");
      // Preview argument: reloaded with preview 0 gives 2, not reloaded with preview 0 gives 0,
      // and any nonzero preview value is passed unchanged.
      pageMaker.makePage(myPage, myPage.pageDataTree, _library, userSkeleton, this.getClass(), writer, path, reloaded && myPage.preview==0 ? 2 : myPage.preview);
      try {
        StringBuffer htmlstrbuf = writer.getBuffer();
        // An IOException while sending is only printed; cleanup still runs in finally with "M".
        Utils.sendPage(htmlstrbuf.toString(), myPage.request, myPage.response, getServletContext(), myPage.debug);
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        cleanup(myPage.request, myPage.response, "M");
      }
      // Action 9 is what doGet sets when a maintenance action is pending in work_with 1; such a
      // request does not write the retrieval values back to the session.
      if (myPage.action != 9) myPage.putValuesToSession1();
    }
  }

  /**
   * One instance serves one request; makepage is its only state and decides whether doHTML builds
   * and sends a page.
   */
  class MyMaintainer {
  /**
   * Set from the doMaintainer argument on every call; doHTML sets it to true when there is a
   * runtime message.
   */
  private boolean makepage;
  public MyMaintainer() {}

  /**
   * Works out the action from the mode and request, validates and updates through resetNew and
   * init_Query_Update, then renders in finally unless a redirect was issued.
   */
  void doMaintainer(Page myPage, boolean makepage) {
    this.makepage = makepage;
    boolean hasErrMsg = false;
    // Maintenance works on a single record, so blank record lists built later hold exactly one
    // bean.
    myPage.max_rows = 1;
    try {
      // With no mode the action comes from the request, passing 0 to getAction; with a mode,
      // getAction is passed 55 instead.
      if (myPage.action_mode == null) {
        myPage.action = ActionButton.
            getAction(myPage.request,
                           0);
      } else {
        // action_mode must be at least two characters long here, because charAt(1) is read; a
        // second character of '_' or a smart link forces action 0.
        if (myPage.action_mode.charAt(1) == '_' ||
            myPage.isSLink == 1) {
          myPage.action = 0;
        } else {
          // Action 3 is kept as it is, while every other action is read again from the request.
          if (myPage.action != 3)
            myPage.action =
                ActionButton.getAction(myPage.request,
                                        55);
        }
      }
      // One pass of validation and update runs when one_step is off, when the mode's second
      // character is '_', or when the action is 3.
      if (!myPage.one_step ||
          (myPage.action_mode != null && myPage.action_mode.charAt(1) == '_' ||
           myPage.action == 3)) {
        hasErrMsg = resetNew(myPage);
        if (!hasErrMsg) init_Query_Update(myPage);
      } else if (myPage.action_mode != null) {
            char mode = myPage.action_mode.charAt(0);
            // Add mode skips the read pass: the mode becomes "AUR" with action 55 and runs as one
            // validation and update pass.
            if (mode=='A'||mode=='a') { // Add mode
              myPage.action_mode = "AUR";
              myPage.action = 55;
              hasErrMsg = resetNew(myPage);
              if (!hasErrMsg) init_Query_Update(myPage);
            } else {
              // One-step for other modes takes two passes. First the record is read with mode+"VK"
              // and action 0. Only if that leaves records non-null and not records1 is it run
              // again as mode+"UR" with action 55. For example, mode 'D' reads as "DVK", then runs
              // as "DUR".
              myPage.action_mode =  mode +"VK";
              myPage.action = 0;
              hasErrMsg = resetNew(myPage);
              if (!hasErrMsg) {
                  init_Query_Update(myPage);
                  // init_Query_Update sets records to records1 itself when the read fails or finds
                  // nothing (results 1, 2, 5, or not authorized), so reference equality shows that
                  // no record was read and the update pass is skipped.
                  if (myPage.records != null && myPage.records != myPage.records1){
                    myPage.action_mode =  mode +"UR";
                    myPage.action = 55;
                    hasErrMsg = resetNew(myPage);
                    if (!hasErrMsg) init_Query_Update(myPage);
                  }
              }
            }
      } else {
        hasErrMsg = resetNew(myPage);
        if (!hasErrMsg) init_Query_Update(myPage);
      }
    } catch (Exception e) {
      // Any exception counts as an input error, so the finally block shows the user's input again
      // with a message.
      e.printStackTrace();
      hasErrMsg = true;
      MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer in doMaintainer", e);
    } finally {
      // After a redirect nothing is rendered, because the response has already been committed to
      // the redirect.
      if (!myPage.redirected) {
        // On error the edit messages go into the records1 bean, which is then displayed, so the
        // user sees their own input next to each field's error.
        if (hasErrMsg) {
          myPage.setUserInputErrMsg(myPage, (RecordBean) myPage.records1.get(0));
          myPage.records = myPage.records1;
          // "invalid-input-found" is used only when no more specific runtime message was set
          // earlier.
          if (myPage.errMsg.getRuntimemsg().length() == 0) {
            myPage.errMsg.setRuntimemsg("invalid-input-found",
                                        "Invalid Input Found");
          }
        }
        // Rendering has its own try so that a template failure is recorded in errMsg and not
        // thrown out of the finally block.
        try {
          doHTML(myPage);
        } catch (Exception e1) {
          e1.printStackTrace();
          MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer in doHTML", e1);
        }
      }
    }
  }

  /**
   * Returns true only when the security check or the access check fails. The result of the input
   * validation is left in myPage.inputOK and is not part of the return value.
   */
  boolean resetNew(Page myPage) {
    myPage.prepareToStartMaintainer();
    // counter is the value returned by get_SetUserInputValues; the UR branch below validates only
    // when it is positive.
    int counter = myPage.get_SetUserInputValues();
    myPage.records1 = myPage.setFieldToRecord(myPage.myAppFields, 1);
    myPage.inputOK = true;
    myPage.gotoQuery = true;
    // Validation runs only for action 0 or actions above 3; for example, action 55 is checked and
    // action 2 is not.
    if (myPage.action == 0 ||
        myPage.action > 3) {
      // Which check runs depends on the mode string, and the branches are tried in order.
      if (myPage.action_mode != null && !myPage.switch_mode) {
        // Among modes starting with "A", only "AUR" is validated; "AVK", for example, runs no
        // check.
        if (myPage.action_mode.startsWith("A")) {
          if (myPage.action_mode.startsWith("AUR")) {
            // The non-short-circuit & runs both checks, so key and non-key errors are all set on
            // their fields at once.
            myPage.inputOK = (validityCheck(myPage, true) &
                              validityCheck(myPage, false));
          }
        } else if (myPage.action_mode.endsWith("VK") ||
                   myPage.action_mode.startsWith("D")) {
          // A "VK" mode or any mode starting with "D" checks keys only; "DUR" matches here because
          // it starts with "D", so its non-key fields are not checked.
          myPage.inputOK = validityCheck(myPage, true);
        } else if (myPage.inputOK && counter > 0 &&
                   myPage.action_mode.endsWith("UR")) {
          // Other modes ending in "UR" check non-key fields only, and only when input was read
          // (counter > 0).
          myPage.inputOK = validityCheck(myPage, false);
        }
      } else if (myPage.switch_mode && !myPage.action_mode.startsWith("A")) {
        myPage.inputOK = validityCheck(myPage, true);
        if (myPage.inputOK) {
          myPage.inputOK = validityCheck(myPage, false);
        }
      }
    }
    // The security check runs for every action and blocks the update with its message.
    String appSec = appSec(myPage.request);
    if (!appSec.equals("OK")) {
      myPage.errMsg.setRuntimemsg(appSec);
      return true;
    }

    // checkAccessibility returning false also blocks init_Query_Update; its message, if any, comes
    // from that method.
    if (!myPage.checkAccessibility()) {
      return true;
    }
    return false;
  }

  /**
   * Chooses between preparing records without database work and running the Maintainer, then maps
   * the process() result to the records to display. It may redirect, and then it sets no display
   * records.
   */
  void init_Query_Update(Page myPage) {
    Maintainer mt = new Maintainer(myPage);
    try {
    // Not authorized: the user's input (records1) stays on screen and all access levels are set to
    // 2.
    if (!myPage.gotoQuery) {
        myPage.records = myPage.records1;
        myPage.authorized = false;
        myPage.setAccessAbility(2,2,2,2,2);
        myPage.errMsg.setRuntimemsg("not-authorized-view",
                               "Not authorized to view this page");
      } else {
          // No mode, action 3, or switch mode without _queryto_update only prepares records from
          // records1, with no database call.
          if ((myPage.action_mode == null ||
               myPage.action == 3) ||
           (!myPage._queryto_update && myPage.switch_mode)) {
          myPage.records = myPage.getInitializedRecords(mt, myPage.records1,
              false);
      } else if (!myPage.one_step && myPage.action_mode.startsWith("AVK")) {
          myPage.records = myPage.getInitializedRecords(mt, myPage.records1,
                 false);
      } else {
          // From here action_mode is non-null, which the charAt(0) call for result 0 depends on.
          mt.setFieldDBWorkValue(myPage.myAppFields);
          myPage.records = myPage.setFieldToRecord(myPage.myAppFields, 2);
        if (myPage.action>3) {
          }
          String [][] dataTable = null;
          // process() runs the maintenance statement; the beans are rebuilt from field slot 2
          // afterwards so they show the values as they are after the call.
          int result = mt.process();
          // A copy of the statement is kept on the page, so destroying the Maintainer in finally
          // does not change it.
          myPage.sqlStatement = mt.stmtStr.clone();
          myPage.records = myPage.setFieldToRecord(myPage.myAppFields, 2);
          /*
           *  Transfer control from Maintainer to the calling application
           */
          switch (result) {
          // Result 0: the Maintainer may redirect based on the mode's first letter. Otherwise the
          // mode is reset to view, and work_with 2 with debug below 2 redirects to
          // "GARTANIA.M40000s?refresh=1".
          case 0:
              // A return here still runs finally, but setRecordsToDisplay at the end is skipped.
              if (mt.tryToRedirect(myPage.action_mode.charAt(0))) {
                 myPage.redirected = true;
                 return;
              }
              myPage.actionmode.setAction_Modes(myPage.action, "VK");
              if (myPage.work_with==2 && myPage.debug < 2) {
                String url = _library + "." + _appName + "s?refresh=1";
                MrcMethod.redirectTo(myPage.response, url.trim(), null, null);
                return;
              }
              // Without a redirect, a fresh blank record is prepared through getInitializedRecords
              // with a null list.
              dataTable = mt.getRecords();
              myPage.records = myPage.getInitializedRecords(mt, null, false);
            break;
          // Result 1 switches to view mode and shows the user's input.
          case 1:
            myPage.actionmode.setAction_Modes(myPage.action, "VK");
            myPage.records = myPage.records1;
            break;
          // Result 2 shows the user's input again without changing the mode.
          case 2:
            myPage.records = myPage.records1;
            break;
          // Result 3 reads the record again with action 0 on both the Maintainer and the page; if
          // that read does not return 4, the records built after process() stay in place.
          case 3:
            mt.action = 0;
            myPage.action = 0;
            if (mt.process()==4) {
              dataTable = mt.getRecords();
              myPage.records = myPage.createRecord(dataTable);
            }
            break;
          // Result 4 shows the rows the Maintainer returned.
          case 4:
            dataTable = mt.getRecords();
            myPage.records = myPage.createRecord(dataTable);
            break;
          // Result 5 shows the user's input again.
          case 5:
            myPage.records = myPage.records1;
            break;
          // Any other result keeps the records rebuilt after process().
          default:
          }
        }
      }
    } catch(Exception e) {
        // The error goes into errMsg; for work_with 2 with debug below 2 the user is redirected to
        // the refresh URL, the same as after a successful result 0.
        e.printStackTrace();
        MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer in init_Query_Update", e);
        if (myPage.work_with==2 && myPage.debug < 2) {
          String url = _library + "." + _appName + "s?refresh=1";
          MrcMethod.redirectTo(myPage.response, url.trim(), null, null);
          return;
        }
    } finally {
        // The Maintainer is destroyed on every path, including both redirects.
        mt.destroy();
        mt = null;
    }
    // Skipped whenever the method returned early above.
    myPage.setRecordsToDisplay(myPage.records);
  }

  /**
   * Runs the key or non-key field checks, then the upload check only if the field checks passed;
   * errors are written to myPage.errMsg and to the fields.
   */
  boolean validityCheck(Page myPage, boolean keyOnly) {
    boolean inputOK = true;
    if (keyOnly) {
      inputOK = _formEditor.checkKeys(myPage.myAppFields, myPage.errMsg);
    } else {
      inputOK = _formEditor.checkNonKeys(myPage.myAppFields, myPage.errMsg);
    }
    if (inputOK) {
      inputOK = _formEditor.checkUpload(myPage, keyOnly);
    }
    return inputOK;
  }

  /**
   * Fills the data tree with one "row" bean and the page, builds HTML only when makepage is set,
   * and saves values to the session only for actions outside 1 to 3.
   */
  void doHTML(Page myPage) {
    myPage.message = myPage.errMsg.getRuntimemsg();
    // A runtime message forces the page to be built even when the caller passed makepage false, so
    // errors are always rendered.
    if (myPage.message!=null && myPage.message.length()>0) makepage = true;
    // With no records, the mode switches to view of its update action and the user's input record
    // is shown instead.
    if (myPage.records == null || myPage.records.size() == 0) {
      myPage.actionmode.setAction_Modes(myPage.actionmode.getUpdateAction(myPage.action_mode),"VK");
      myPage.records = myPage.records1;
    }
   myPage.pageDataTree = new HashMap();
   Visitor visitor = getVisitor(myPage.request);
   visitor.setUser(visitor.getLoginUser()==null ? "" : visitor.getLoginUser());
   myPage.pageDataTree.put("visitor",  visitor);
   myPage.pageDataTree.put("toblank", new EmptyTransform());
   int rows = myPage.records.size();
   // When records is empty, a new bean with index 0 and the current mode is used so that "row" is
   // never missing.
   RecordBean outputrcdbean = rows>0 ? (RecordBean) myPage.records.get(0) : new RecordBean(0, myPage.action_mode);
   // Formatting is turned off while a runtime error exists, so the row shows the values
   // unformatted.
   outputrcdbean.setOption(myPage, !myPage.errMsg.hasRuntimeErr);
   myPage.pageDataTree.put("row", outputrcdbean);
   myPage.pageDataTree.put("page", myPage);
   // With makepage false only the data tree is kept; doRetHTML can still use it under
   // "maintainer".
   if (makepage) {
    PageMaker pageMaker = new PageMaker(myPage, myPage.pageDataTree);
    String userSkeleton = _skeleton;
    // pageName1 overrides the skeleton when it is not blank; doGet sets it to "M40000m.html" for
    // work_with 0.
    if (myPage.pageName1!=null && myPage.pageName1.trim().length()>0) userSkeleton = myPage.pageName1;
    StringWriter writer = new StringWriter();
    String path = getServletContext().getRealPath("");
    // The preview argument follows the same rule as in doRetHTML: 2 after a reload with preview 0,
    // otherwise the page's own preview value.
    String msg = pageMaker.makePage(myPage.pageDataTree, _library, userSkeleton, this.getClass(), writer, path, reloaded && myPage.preview==0 ? 2 : myPage.preview);
    try {
      // A message together with empty output means rendering failed, and the client receives a 500
      // with that message.
      if (msg!=null && writer.toString().length()==0) {
        myPage.response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
        return;
      }
      StringBuffer htmlstrbuf = writer.getBuffer();
      // In work_with 1 the retrieval page sends the combined output, so the maintenance HTML is
      // not sent here.
      if (myPage.work_with!=1) {
        Utils.sendPage(htmlstrbuf.toString(), myPage.request, myPage.response, getServletContext(), myPage.debug);
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
        cleanup(myPage.request, myPage.response, "M");
    }
   }
    // For example, action 0 or 55 saves the page values to the session, while actions 1, 2 and 3
    // do not.
    if (myPage.action<1||myPage.action>3
	) myPage.putValuesToSession();
  }
  }

  void setSystemValues(HttpServletRequest req, List appfields) {
  CalcUtil util = new CalcUtil();
  String val = "";
  }
/**
 * This RecordBean class is used to display the contents of the
 * database records to users.
 * @see Page#setRecordsToDisplay(List)
 */
public static class RecordBean extends SimpleBeanInfo implements Cloneable {
  /**
   * Zero-based position of the bean in its list; getRcdindex1 adds one for display.
   */
  private int rcdindex;
  /**
   * Copied from the page's action_mode when the bean is created; filter beans get null.
   */
  private String actionMode;


  /**
   * Each column has five strings: rls_ and val_ hold filter input (selectors 2 and 1), the plain
   * name holds the display value, msg holds the field's edit error, and _o holds the stored value
   * that setRecordsToDisplay copies into the display value.
   */
  private String rls_USRPRF;
  private String val_USRPRF;
  private String USRPRF;
  private String msgUSRPRF;
  private String USRPRF_o;


  private String rls_WRKLIB;
  private String val_WRKLIB;
  private String WRKLIB;
  private String msgWRKLIB;
  private String WRKLIB_o;


  /**
   * The columns from here on match AppField indexes 2 to 11, which setDefaultToAdd fills with
   * defaults for add mode.
   */
  private String rls_ALLMNT;
  private String val_ALLMNT;
  private String ALLMNT;
  private String msgALLMNT;
  private String ALLMNT_o;


  private String rls_ALLSUM;
  private String val_ALLSUM;
  private String ALLSUM;
  private String msgALLSUM;
  private String ALLSUM_o;


  private String rls_ALLDCT;
  private String val_ALLDCT;
  private String ALLDCT;
  private String msgALLDCT;
  private String ALLDCT_o;


  private String rls_ALLADM;
  private String val_ALLADM;
  private String ALLADM;
  private String msgALLADM;
  private String ALLADM_o;


  private String rls_ALLECS;
  private String val_ALLECS;
  private String ALLECS;
  private String msgALLECS;
  private String ALLECS_o;


  private String rls_ALLPRF;
  private String val_ALLPRF;
  private String ALLPRF;
  private String msgALLPRF;
  private String ALLPRF_o;


  private String rls_ALLAPP;
  private String val_ALLAPP;
  private String ALLAPP;
  private String msgALLAPP;
  private String ALLAPP_o;


  private String rls_ALLBCH;
  private String val_ALLBCH;
  private String ALLBCH;
  private String msgALLBCH;
  private String ALLBCH_o;


  private String rls_ALLTMP;
  private String val_ALLTMP;
  private String ALLTMP;
  private String msgALLTMP;
  private String ALLTMP_o;


  private String rls_ALLOOP;
  private String val_ALLOOP;
  private String ALLOOP;
  private String msgALLOOP;
  private String ALLOOP_o;

  /**
   * Set by setOption; getFormatedValue reads it, so every val_ and display getter needs setOption
   * to have been called first.
   */
  Page myPage;
  /**
   * When true, val_ and display getters format their values; msg and _o getters never format.
   */
  boolean doformat;

  public RecordBean() {}

  public RecordBean(int rcdindex, String actionMode) {
    this.rcdindex = rcdindex;
    this.actionMode = actionMode;
  }

  /**
   * Also used as the setter for the "rcdindex1" property, so writing 5 to rcdindex1 stores index 5
   * and reading it back gives 6.
   */
  public void setRcdindex(int i) { this.rcdindex = i;}

  public int getRcdindex() { return rcdindex; }

  /**
   * For example, the first bean (index 0) shows as 1.
   */
  public int getRcdindex1() { return rcdindex+1; }

  public void setActionMode(String s) { this.actionMode = s;}

  public String getActionMode() { return actionMode; }


  /**
   * rls_ getters return the raw field, which stays null until a setter runs; the setters store ""
   * for null.
   */
  public String getRls_USRPRF() { return rls_USRPRF; }
  public void   setRls_USRPRF(String str) { rls_USRPRF = str==null ? "" : str; }
  /**
   * val_ and display getters pass their value through getFormatedValue, and the other setters turn
   * null into "" through beanGet.
   */
  public String getVal_USRPRF() { return getFormatedValue("USRPRF", val_USRPRF, true); }
  public void   setVal_USRPRF(String str) { val_USRPRF = beanGet(str); }
  public String getUSRPRF() { return getFormatedValue("USRPRF", USRPRF, false); }
  public void   setUSRPRF(String str) { USRPRF = beanGet(str); }
  /**
   * msg and _o getters go through beanGet, so they return "" and never null.
   */
  public String getMsgUSRPRF() { return beanGet(msgUSRPRF); }
  public void   setMsgUSRPRF(String str) { msgUSRPRF = beanGet(str); }
  public String getUSRPRF_o() { return beanGet(USRPRF_o); }
  public void   setUSRPRF_o(String str) { USRPRF_o = beanGet(str); }


  public String getRls_WRKLIB() { return rls_WRKLIB; }
  public void   setRls_WRKLIB(String str) { rls_WRKLIB = str==null ? "" : str; }
  public String getVal_WRKLIB() { return getFormatedValue("WRKLIB", val_WRKLIB, true); }
  public void   setVal_WRKLIB(String str) { val_WRKLIB = beanGet(str); }
  public String getWRKLIB() { return getFormatedValue("WRKLIB", WRKLIB, false); }
  public void   setWRKLIB(String str) { WRKLIB = beanGet(str); }
  public String getMsgWRKLIB() { return beanGet(msgWRKLIB); }
  public void   setMsgWRKLIB(String str) { msgWRKLIB = beanGet(str); }
  public String getWRKLIB_o() { return beanGet(WRKLIB_o); }
  public void   setWRKLIB_o(String str) { WRKLIB_o = beanGet(str); }


  public String getRls_ALLMNT() { return rls_ALLMNT; }
  public void   setRls_ALLMNT(String str) { rls_ALLMNT = str==null ? "" : str; }
  public String getVal_ALLMNT() { return getFormatedValue("ALLMNT", val_ALLMNT, true); }
  public void   setVal_ALLMNT(String str) { val_ALLMNT = beanGet(str); }
  public String getALLMNT() { return getFormatedValue("ALLMNT", ALLMNT, false); }
  public void   setALLMNT(String str) { ALLMNT = beanGet(str); }
  public String getMsgALLMNT() { return beanGet(msgALLMNT); }
  public void   setMsgALLMNT(String str) { msgALLMNT = beanGet(str); }
  public String getALLMNT_o() { return beanGet(ALLMNT_o); }
  public void   setALLMNT_o(String str) { ALLMNT_o = beanGet(str); }


  public String getRls_ALLSUM() { return rls_ALLSUM; }
  public void   setRls_ALLSUM(String str) { rls_ALLSUM = str==null ? "" : str; }
  public String getVal_ALLSUM() { return getFormatedValue("ALLSUM", val_ALLSUM, true); }
  public void   setVal_ALLSUM(String str) { val_ALLSUM = beanGet(str); }
  public String getALLSUM() { return getFormatedValue("ALLSUM", ALLSUM, false); }
  public void   setALLSUM(String str) { ALLSUM = beanGet(str); }
  public String getMsgALLSUM() { return beanGet(msgALLSUM); }
  public void   setMsgALLSUM(String str) { msgALLSUM = beanGet(str); }
  public String getALLSUM_o() { return beanGet(ALLSUM_o); }
  public void   setALLSUM_o(String str) { ALLSUM_o = beanGet(str); }


  public String getRls_ALLDCT() { return rls_ALLDCT; }
  public void   setRls_ALLDCT(String str) { rls_ALLDCT = str==null ? "" : str; }
  public String getVal_ALLDCT() { return getFormatedValue("ALLDCT", val_ALLDCT, true); }
  public void   setVal_ALLDCT(String str) { val_ALLDCT = beanGet(str); }
  public String getALLDCT() { return getFormatedValue("ALLDCT", ALLDCT, false); }
  public void   setALLDCT(String str) { ALLDCT = beanGet(str); }
  public String getMsgALLDCT() { return beanGet(msgALLDCT); }
  public void   setMsgALLDCT(String str) { msgALLDCT = beanGet(str); }
  public String getALLDCT_o() { return beanGet(ALLDCT_o); }
  public void   setALLDCT_o(String str) { ALLDCT_o = beanGet(str); }


  public String getRls_ALLADM() { return rls_ALLADM; }
  public void   setRls_ALLADM(String str) { rls_ALLADM = str==null ? "" : str; }
  public String getVal_ALLADM() { return getFormatedValue("ALLADM", val_ALLADM, true); }
  public void   setVal_ALLADM(String str) { val_ALLADM = beanGet(str); }
  public String getALLADM() { return getFormatedValue("ALLADM", ALLADM, false); }
  public void   setALLADM(String str) { ALLADM = beanGet(str); }
  public String getMsgALLADM() { return beanGet(msgALLADM); }
  public void   setMsgALLADM(String str) { msgALLADM = beanGet(str); }
  public String getALLADM_o() { return beanGet(ALLADM_o); }
  public void   setALLADM_o(String str) { ALLADM_o = beanGet(str); }


  public String getRls_ALLECS() { return rls_ALLECS; }
  public void   setRls_ALLECS(String str) { rls_ALLECS = str==null ? "" : str; }
  public String getVal_ALLECS() { return getFormatedValue("ALLECS", val_ALLECS, true); }
  public void   setVal_ALLECS(String str) { val_ALLECS = beanGet(str); }
  public String getALLECS() { return getFormatedValue("ALLECS", ALLECS, false); }
  public void   setALLECS(String str) { ALLECS = beanGet(str); }
  public String getMsgALLECS() { return beanGet(msgALLECS); }
  public void   setMsgALLECS(String str) { msgALLECS = beanGet(str); }
  public String getALLECS_o() { return beanGet(ALLECS_o); }
  public void   setALLECS_o(String str) { ALLECS_o = beanGet(str); }


  public String getRls_ALLPRF() { return rls_ALLPRF; }
  public void   setRls_ALLPRF(String str) { rls_ALLPRF = str==null ? "" : str; }
  public String getVal_ALLPRF() { return getFormatedValue("ALLPRF", val_ALLPRF, true); }
  public void   setVal_ALLPRF(String str) { val_ALLPRF = beanGet(str); }
  public String getALLPRF() { return getFormatedValue("ALLPRF", ALLPRF, false); }
  public void   setALLPRF(String str) { ALLPRF = beanGet(str); }
  public String getMsgALLPRF() { return beanGet(msgALLPRF); }
  public void   setMsgALLPRF(String str) { msgALLPRF = beanGet(str); }
  public String getALLPRF_o() { return beanGet(ALLPRF_o); }
  public void   setALLPRF_o(String str) { ALLPRF_o = beanGet(str); }


  public String getRls_ALLAPP() { return rls_ALLAPP; }
  public void   setRls_ALLAPP(String str) { rls_ALLAPP = str==null ? "" : str; }
  public String getVal_ALLAPP() { return getFormatedValue("ALLAPP", val_ALLAPP, true); }
  public void   setVal_ALLAPP(String str) { val_ALLAPP = beanGet(str); }
  public String getALLAPP() { return getFormatedValue("ALLAPP", ALLAPP, false); }
  public void   setALLAPP(String str) { ALLAPP = beanGet(str); }
  public String getMsgALLAPP() { return beanGet(msgALLAPP); }
  public void   setMsgALLAPP(String str) { msgALLAPP = beanGet(str); }
  public String getALLAPP_o() { return beanGet(ALLAPP_o); }
  public void   setALLAPP_o(String str) { ALLAPP_o = beanGet(str); }


  public String getRls_ALLBCH() { return rls_ALLBCH; }
  public void   setRls_ALLBCH(String str) { rls_ALLBCH = str==null ? "" : str; }
  public String getVal_ALLBCH() { return getFormatedValue("ALLBCH", val_ALLBCH, true); }
  public void   setVal_ALLBCH(String str) { val_ALLBCH = beanGet(str); }
  public String getALLBCH() { return getFormatedValue("ALLBCH", ALLBCH, false); }
  public void   setALLBCH(String str) { ALLBCH = beanGet(str); }
  public String getMsgALLBCH() { return beanGet(msgALLBCH); }
  public void   setMsgALLBCH(String str) { msgALLBCH = beanGet(str); }
  public String getALLBCH_o() { return beanGet(ALLBCH_o); }
  public void   setALLBCH_o(String str) { ALLBCH_o = beanGet(str); }


  public String getRls_ALLTMP() { return rls_ALLTMP; }
  public void   setRls_ALLTMP(String str) { rls_ALLTMP = str==null ? "" : str; }
  public String getVal_ALLTMP() { return getFormatedValue("ALLTMP", val_ALLTMP, true); }
  public void   setVal_ALLTMP(String str) { val_ALLTMP = beanGet(str); }
  public String getALLTMP() { return getFormatedValue("ALLTMP", ALLTMP, false); }
  public void   setALLTMP(String str) { ALLTMP = beanGet(str); }
  public String getMsgALLTMP() { return beanGet(msgALLTMP); }
  public void   setMsgALLTMP(String str) { msgALLTMP = beanGet(str); }
  public String getALLTMP_o() { return beanGet(ALLTMP_o); }
  public void   setALLTMP_o(String str) { ALLTMP_o = beanGet(str); }


  public String getRls_ALLOOP() { return rls_ALLOOP; }
  public void   setRls_ALLOOP(String str) { rls_ALLOOP = str==null ? "" : str; }
  public String getVal_ALLOOP() { return getFormatedValue("ALLOOP", val_ALLOOP, true); }
  public void   setVal_ALLOOP(String str) { val_ALLOOP = beanGet(str); }
  public String getALLOOP() { return getFormatedValue("ALLOOP", ALLOOP, false); }
  public void   setALLOOP(String str) { ALLOOP = beanGet(str); }
  public String getMsgALLOOP() { return beanGet(msgALLOOP); }
  public void   setMsgALLOOP(String str) { msgALLOOP = beanGet(str); }
  public String getALLOOP_o() { return beanGet(ALLOOP_o); }
  public void   setALLOOP_o(String str) { ALLOOP_o = beanGet(str); }


  /**
   * Turns null into ""; every setter except the rls_ ones uses it.
   */
  String beanGet(String str) { return str==null ? "" : str; }

/**
 * Lists the bean's properties by name with their getter and setter; the _o fields are not in the
 * list.
 */
@Override
public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      // Each column contributes rls_, val_, its plain name and msg, in that order.
      PropertyDescriptor[] pd = {
        new PropertyDescriptor("rcdindex", getClass(), "getRcdindex","setRcdindex" ),
        new PropertyDescriptor("rcdindex1", getClass(), "getRcdindex1","setRcdindex" ),
        new PropertyDescriptor("actionMode", getClass(), "getActionMode","setActionMode" ),

        new PropertyDescriptor("rls_USRPRF", getClass(), "getRls_USRPRF","setRls_USRPRF" ),
        new PropertyDescriptor("val_USRPRF", getClass(), "getVal_USRPRF","setVal_USRPRF" ),
        new PropertyDescriptor("USRPRF", getClass(), "getUSRPRF","setUSRPRF" ),
        new PropertyDescriptor("msgUSRPRF", getClass(), "getMsgUSRPRF","setMsgUSRPRF" ),

        new PropertyDescriptor("rls_WRKLIB", getClass(), "getRls_WRKLIB","setRls_WRKLIB" ),
        new PropertyDescriptor("val_WRKLIB", getClass(), "getVal_WRKLIB","setVal_WRKLIB" ),
        new PropertyDescriptor("WRKLIB", getClass(), "getWRKLIB","setWRKLIB" ),
        new PropertyDescriptor("msgWRKLIB", getClass(), "getMsgWRKLIB","setMsgWRKLIB" ),

        new PropertyDescriptor("rls_ALLMNT", getClass(), "getRls_ALLMNT","setRls_ALLMNT" ),
        new PropertyDescriptor("val_ALLMNT", getClass(), "getVal_ALLMNT","setVal_ALLMNT" ),
        new PropertyDescriptor("ALLMNT", getClass(), "getALLMNT","setALLMNT" ),
        new PropertyDescriptor("msgALLMNT", getClass(), "getMsgALLMNT","setMsgALLMNT" ),

        new PropertyDescriptor("rls_ALLSUM", getClass(), "getRls_ALLSUM","setRls_ALLSUM" ),
        new PropertyDescriptor("val_ALLSUM", getClass(), "getVal_ALLSUM","setVal_ALLSUM" ),
        new PropertyDescriptor("ALLSUM", getClass(), "getALLSUM","setALLSUM" ),
        new PropertyDescriptor("msgALLSUM", getClass(), "getMsgALLSUM","setMsgALLSUM" ),

        new PropertyDescriptor("rls_ALLDCT", getClass(), "getRls_ALLDCT","setRls_ALLDCT" ),
        new PropertyDescriptor("val_ALLDCT", getClass(), "getVal_ALLDCT","setVal_ALLDCT" ),
        new PropertyDescriptor("ALLDCT", getClass(), "getALLDCT","setALLDCT" ),
        new PropertyDescriptor("msgALLDCT", getClass(), "getMsgALLDCT","setMsgALLDCT" ),

        new PropertyDescriptor("rls_ALLADM", getClass(), "getRls_ALLADM","setRls_ALLADM" ),
        new PropertyDescriptor("val_ALLADM", getClass(), "getVal_ALLADM","setVal_ALLADM" ),
        new PropertyDescriptor("ALLADM", getClass(), "getALLADM","setALLADM" ),
        new PropertyDescriptor("msgALLADM", getClass(), "getMsgALLADM","setMsgALLADM" ),

        new PropertyDescriptor("rls_ALLECS", getClass(), "getRls_ALLECS","setRls_ALLECS" ),
        new PropertyDescriptor("val_ALLECS", getClass(), "getVal_ALLECS","setVal_ALLECS" ),
        new PropertyDescriptor("ALLECS", getClass(), "getALLECS","setALLECS" ),
        new PropertyDescriptor("msgALLECS", getClass(), "getMsgALLECS","setMsgALLECS" ),

        new PropertyDescriptor("rls_ALLPRF", getClass(), "getRls_ALLPRF","setRls_ALLPRF" ),
        new PropertyDescriptor("val_ALLPRF", getClass(), "getVal_ALLPRF","setVal_ALLPRF" ),
        new PropertyDescriptor("ALLPRF", getClass(), "getALLPRF","setALLPRF" ),
        new PropertyDescriptor("msgALLPRF", getClass(), "getMsgALLPRF","setMsgALLPRF" ),

        new PropertyDescriptor("rls_ALLAPP", getClass(), "getRls_ALLAPP","setRls_ALLAPP" ),
        new PropertyDescriptor("val_ALLAPP", getClass(), "getVal_ALLAPP","setVal_ALLAPP" ),
        new PropertyDescriptor("ALLAPP", getClass(), "getALLAPP","setALLAPP" ),
        new PropertyDescriptor("msgALLAPP", getClass(), "getMsgALLAPP","setMsgALLAPP" ),

        new PropertyDescriptor("rls_ALLBCH", getClass(), "getRls_ALLBCH","setRls_ALLBCH" ),
        new PropertyDescriptor("val_ALLBCH", getClass(), "getVal_ALLBCH","setVal_ALLBCH" ),
        new PropertyDescriptor("ALLBCH", getClass(), "getALLBCH","setALLBCH" ),
        new PropertyDescriptor("msgALLBCH", getClass(), "getMsgALLBCH","setMsgALLBCH" ),

        new PropertyDescriptor("rls_ALLTMP", getClass(), "getRls_ALLTMP","setRls_ALLTMP" ),
        new PropertyDescriptor("val_ALLTMP", getClass(), "getVal_ALLTMP","setVal_ALLTMP" ),
        new PropertyDescriptor("ALLTMP", getClass(), "getALLTMP","setALLTMP" ),
        new PropertyDescriptor("msgALLTMP", getClass(), "getMsgALLTMP","setMsgALLTMP" ),

        new PropertyDescriptor("rls_ALLOOP", getClass(), "getRls_ALLOOP","setRls_ALLOOP" ),
        new PropertyDescriptor("val_ALLOOP", getClass(), "getVal_ALLOOP","setVal_ALLOOP" ),
        new PropertyDescriptor("ALLOOP", getClass(), "getALLOOP","setALLOOP" ),
        new PropertyDescriptor("msgALLOOP", getClass(), "getMsgALLOOP","setMsgALLOOP" )

      };
      // An IntrospectionException, raised when a named method cannot be found, is rethrown as an
      // Error.
      return pd;
    } catch (IntrospectionException e) { throw new Error(e.toString()); }
  }

  /**
   * Must be called before any formatting getter; doRetHTML and doHTML call it on every bean they
   * place in the data tree.
   */
  void setOption(Page myPage, boolean doformat) {
    this.myPage = myPage;
    this.doformat = doformat;
  }

  /**
   * Looks the field up by name in the page's AppField list and formats the value only when
   * doformat is set.
   */
  String getFormatedValue(String fldname, String valstr, boolean isfiltervalue) {
    AppField fld = MrcMethod.getFieldByName(myPage.myAppFields, fldname);
    valstr = doformat ? MrcDataFormator.format(valstr, fld) : valstr;
    return valstr;
  }

  /**
   * Creates and returns a copy of this RecordBean object.
   * @return    a clone of this RecordBean instance.
   */
  @Override
  public Object clone() {
    // super.clone copies field by field, so the copy shares the same String values and the same
    // Page reference.
    try { return (RecordBean) super.clone(); }
    // This should never happen
    catch (CloneNotSupportedException e) { throw new InternalError(e.toString());
    }
  }
}

/**
 * The Page class is a bridge between user application and MRC's Java Web Application Server.
 */
public class Page extends MrcPage {

  /**
   * The five drop_ strings start empty and are filled only by setDropdown through dropdownValue.
   */
  private String drop_ALLMNT = ""; // Dropdown ALLMNT
  public String getDrop_ALLMNT() { return drop_ALLMNT; }
  public void setDrop_ALLMNT(String val) { this.drop_ALLMNT = val; }

  private String drop_ALLSUM = ""; // Dropdown ALLSUM
  public String getDrop_ALLSUM() { return drop_ALLSUM; }
  public void setDrop_ALLSUM(String val) { this.drop_ALLSUM = val; }

  private String drop_ALLDCT = ""; // Dropdown ALLDCT
  public String getDrop_ALLDCT() { return drop_ALLDCT; }
  public void setDrop_ALLDCT(String val) { this.drop_ALLDCT = val; }

  private String drop_ALLADM = ""; // Dropdown ALLADM
  public String getDrop_ALLADM() { return drop_ALLADM; }
  public void setDrop_ALLADM(String val) { this.drop_ALLADM = val; }

  private String drop_ALLAPP = ""; // Dropdown ALLAPP
  public String getDrop_ALLAPP() { return drop_ALLAPP; }
  public void setDrop_ALLAPP(String val) { this.drop_ALLAPP = val; }

  /**
   * Constructs a Page object.
   * @param app a MRC Web Application Server
   * @param request a HttpServletRequest object
   * @param response a HttpServletResponse object
   * @param app_type an integer to identify which table the application is going to access
   */
  public Page(M40000s app, HttpServletRequest request, HttpServletResponse response, int app_type) {
    // The servlet's _appConfig must already be loaded, because the message object below reads its
    // messages and database type.
    this.app = app;
    this.request = request;
    this.response = response;
    this.session = request.getSession();
    this.userName = app.getVisitor(request).getLoginUser();
    this.appName = app._appName;
    // Each page gets its own MrcMsg; doRetHTML later makes the maintenance page share the
    // retrieval page's one.
    errMsg = new MrcMsg(app._library, app._appName, app._appConfig.messages, app._appConfig.dbtype);
    this.app_type = app_type;
    // Every call to getInitAppFields creates new AppField objects, so each Page has its own field
    // values.
    myAppFields = appFields();
    actionmode = new ActionMode(this);
  }

  /**
   * Returns the AppFields of this page.
   * @return this pages AppFields list.
   */
  public List appFields() {
    // Page is an inner class, so this calls the enclosing servlet's getInitAppFields with this
    // page's type.
    return M40000s.this.getInitAppFields(app_type);
  }

  /**
   * Returns num new beans indexed 0 to num-1 with the current mode; num 0 gives an empty list.
   */
  List getBlankRecords(int num) {
    List rcdls = new ArrayList();
    for (int i=0;i<num;i++) {
        rcdls.add(new RecordBean(i, action_mode));
    }
    return rcdls;
  }

  /**
   * Resets the mode (to the default after a successful update, otherwise to view of the update
   * action), picks the record list, and fills add defaults when the earlier mode started with 'A'.
   */
  List getInitializedRecords(Maintainer mt, List rcd, boolean forInput) {
    char initMode = 'A';
    // After a successful update the old mode is dropped, so the default mode is used.
    if (mt.successful) { // Reset the action mode after a successful update
        action_mode = null;
    }
    if (action_mode == null) {
        actionmode.setDefaultAction_Modes(default_mode);
        initMode = default_mode.charAt(0);
    } else {
        // initMode comes from the mode as it was before this reset; for example, a failed "AUR"
        // still gives 'A' and defaults are applied.
        actionmode.setAction_Modes(actionmode.getUpdateAction(action_mode),"VK");
        initMode = action_mode.charAt(0);
    }
    // From here the page's mode is whatever ActionMode settled on.
    action_mode = actionmode.action_mode;
    // A null list means a blank form, built with max_rows beans (one in maintenance).
    if (rcd == null) {
      records = getBlankRecords(max_rows);
    } else {
    	records = rcd;
    }
    // Defaults are filled only into empty _o values, so input the user already entered is kept.
    if (initMode == 'A') {
      setDefaultToAdd(mt, records);
    }
    if (rcd!=null) records = rcd;
    // For a blank form, the prepared bean's _o values are written into AppField slot 0.
    if (rcd==null) setRecordToAppField(records, 0);
    return records;
  }

  /**
   * Fields are matched by position: myAppFields indexes 2 to 11 must stay in the order
   * getInitAppFields creates them (ALLMNT to ALLOOP); USRPRF and WRKLIB receive no default.
   */
  void setDefaultToAdd(Maintainer mt, List rcd) {
    AppField fld = null;
    String valstr = "";
    for (int i=0;i<rcd.size();i++) {
      RecordBean rcdbn = (RecordBean) rcd.get(i);
        // Index 2 is the third field that getInitAppFields adds.
        fld = (AppField) myAppFields.get(2);
        valstr = rcdbn.getALLMNT_o();
        // The _o getters never return null, so in practice only an empty string triggers the
        // default.
        if (valstr == null || valstr.length() == 0) {
          rcdbn.setALLMNT_o(fld.defaultValue);
        }
        fld = (AppField) myAppFields.get(3);
        valstr = rcdbn.getALLSUM_o();
        if (valstr == null || valstr.length() == 0) {
          rcdbn.setALLSUM_o(fld.defaultValue);
        }
        fld = (AppField) myAppFields.get(4);
        valstr = rcdbn.getALLDCT_o();
        if (valstr == null || valstr.length() == 0) {
          rcdbn.setALLDCT_o(fld.defaultValue);
        }
        fld = (AppField) myAppFields.get(5);
        valstr = rcdbn.getALLADM_o();
        if (valstr == null || valstr.length() == 0) {
          rcdbn.setALLADM_o(fld.defaultValue);
        }
        fld = (AppField) myAppFields.get(6);
        valstr = rcdbn.getALLECS_o();
        if (valstr == null || valstr.length() == 0) {
          rcdbn.setALLECS_o(fld.defaultValue);
        }
        fld = (AppField) myAppFields.get(7);
        valstr = rcdbn.getALLPRF_o();
        if (valstr == null || valstr.length() == 0) {
          rcdbn.setALLPRF_o(fld.defaultValue);
        }
        fld = (AppField) myAppFields.get(8);
        valstr = rcdbn.getALLAPP_o();
        if (valstr == null || valstr.length() == 0) {
          rcdbn.setALLAPP_o(fld.defaultValue);
        }
        fld = (AppField) myAppFields.get(9);
        valstr = rcdbn.getALLBCH_o();
        if (valstr == null || valstr.length() == 0) {
          rcdbn.setALLBCH_o(fld.defaultValue);
        }
        fld = (AppField) myAppFields.get(10);
        valstr = rcdbn.getALLTMP_o();
        if (valstr == null || valstr.length() == 0) {
          rcdbn.setALLTMP_o(fld.defaultValue);
        }
        fld = (AppField) myAppFields.get(11);
        valstr = rcdbn.getALLOOP_o();
        if (valstr == null || valstr.length() == 0) {
          rcdbn.setALLOOP_o(fld.defaultValue);
        }
    }
  }

  /**
 * Assigns records information to equivalent local variables.
 * @param dataTable a 2 dimensional string array corresponding to fetched records.
 * @return a list of records.
 */
public List createRecord(String[][] dataTable) {
    // Each row of dataTable needs at least 12 entries, and dataTable must not be null.
    List rcd = new ArrayList();
    for (int i = 0; i < dataTable.length; i++) {
      // Row i becomes the bean with index i; for example, dataTable[2][0] becomes USRPRF_o of the
      // bean with index 2.
      RecordBean rcdbean = new RecordBean(i, action_mode);

            // Column positions 0 to 11 follow the same order as the fields in getInitAppFields.
            rcdbean.setUSRPRF_o(dataTable[i][0]);
            rcdbean.setWRKLIB_o(dataTable[i][1]);
            rcdbean.setALLMNT_o(dataTable[i][2]);
            rcdbean.setALLSUM_o(dataTable[i][3]);
            rcdbean.setALLDCT_o(dataTable[i][4]);
            rcdbean.setALLADM_o(dataTable[i][5]);
            rcdbean.setALLECS_o(dataTable[i][6]);
            rcdbean.setALLPRF_o(dataTable[i][7]);
            rcdbean.setALLAPP_o(dataTable[i][8]);
            rcdbean.setALLBCH_o(dataTable[i][9]);
            rcdbean.setALLTMP_o(dataTable[i][10]);
            rcdbean.setALLOOP_o(dataTable[i][11]);
      rcd.add(rcdbean);
    }
    return rcd;
  }

  /**
   * Writes each bean's _o values into AppField slot tovalue; with several beans the last one's
   * values remain.
   */
  void setRecordToAppField(List rcds, int tovalue) {
    // A null list changes nothing.
    if (rcds==null) return;
    int size = rcds.size();
    for (int i=0;i<size;i++) {
        RecordBean rcdbean = (RecordBean) rcds.get(i);
        // The _o fields are read directly, without the getter's null-to-"" step.
        MrcMethod.setAppFieldValue(myAppFields, "USRPRF", rcdbean.USRPRF_o, tovalue);
        MrcMethod.setAppFieldValue(myAppFields, "WRKLIB", rcdbean.WRKLIB_o, tovalue);
        MrcMethod.setAppFieldValue(myAppFields, "ALLMNT", rcdbean.ALLMNT_o, tovalue);
        MrcMethod.setAppFieldValue(myAppFields, "ALLSUM", rcdbean.ALLSUM_o, tovalue);
        MrcMethod.setAppFieldValue(myAppFields, "ALLDCT", rcdbean.ALLDCT_o, tovalue);
        MrcMethod.setAppFieldValue(myAppFields, "ALLADM", rcdbean.ALLADM_o, tovalue);
        MrcMethod.setAppFieldValue(myAppFields, "ALLECS", rcdbean.ALLECS_o, tovalue);
        MrcMethod.setAppFieldValue(myAppFields, "ALLPRF", rcdbean.ALLPRF_o, tovalue);
        MrcMethod.setAppFieldValue(myAppFields, "ALLAPP", rcdbean.ALLAPP_o, tovalue);
        MrcMethod.setAppFieldValue(myAppFields, "ALLBCH", rcdbean.ALLBCH_o, tovalue);
        MrcMethod.setAppFieldValue(myAppFields, "ALLTMP", rcdbean.ALLTMP_o, tovalue);
        MrcMethod.setAppFieldValue(myAppFields, "ALLOOP", rcdbean.ALLOOP_o, tovalue);
    }
  }

  /**
 * Assigns the AppFields' values to local variables in a new record.
 * @param fields a list of AppField.
 * @return a list of records.
 */
List setFieldToRecord(List fields, int fromvalue) {
    // Always returns a list with exactly one bean; callers read element 0 of records1 and
    // filterRecord1 without checking.
    RecordBean rcdbean = new RecordBean(0, action_mode);

      // The display and _o values both come from slot fromvalue; resetNew and retResetNew pass 1,
      // init_Query_Update passes 2.
      rcdbean.setUSRPRF(MrcMethod.getAppFieldValue(fields, "USRPRF", fromvalue));
      rcdbean.setUSRPRF_o(rcdbean.USRPRF);
      rcdbean.setWRKLIB(MrcMethod.getAppFieldValue(fields, "WRKLIB", fromvalue));
      rcdbean.setWRKLIB_o(rcdbean.WRKLIB);
      rcdbean.setALLMNT(MrcMethod.getAppFieldValue(fields, "ALLMNT", fromvalue));
      rcdbean.setALLMNT_o(rcdbean.ALLMNT);
      rcdbean.setALLSUM(MrcMethod.getAppFieldValue(fields, "ALLSUM", fromvalue));
      rcdbean.setALLSUM_o(rcdbean.ALLSUM);
      rcdbean.setALLDCT(MrcMethod.getAppFieldValue(fields, "ALLDCT", fromvalue));
      rcdbean.setALLDCT_o(rcdbean.ALLDCT);
      rcdbean.setALLADM(MrcMethod.getAppFieldValue(fields, "ALLADM", fromvalue));
      rcdbean.setALLADM_o(rcdbean.ALLADM);
      rcdbean.setALLECS(MrcMethod.getAppFieldValue(fields, "ALLECS", fromvalue));
      rcdbean.setALLECS_o(rcdbean.ALLECS);
      rcdbean.setALLPRF(MrcMethod.getAppFieldValue(fields, "ALLPRF", fromvalue));
      rcdbean.setALLPRF_o(rcdbean.ALLPRF);
      rcdbean.setALLAPP(MrcMethod.getAppFieldValue(fields, "ALLAPP", fromvalue));
      rcdbean.setALLAPP_o(rcdbean.ALLAPP);
      rcdbean.setALLBCH(MrcMethod.getAppFieldValue(fields, "ALLBCH", fromvalue));
      rcdbean.setALLBCH_o(rcdbean.ALLBCH);
      rcdbean.setALLTMP(MrcMethod.getAppFieldValue(fields, "ALLTMP", fromvalue));
      rcdbean.setALLTMP_o(rcdbean.ALLTMP);
      rcdbean.setALLOOP(MrcMethod.getAppFieldValue(fields, "ALLOOP", fromvalue));
      rcdbean.setALLOOP_o(rcdbean.ALLOOP);
    // The field is read directly because the getter would format through myPage, and myPage is
    // still null before setOption.
    List rcd = new ArrayList();
    rcd.add(rcdbean);
    return rcd;
  }

  /**
   * Only these five columns have a dropdown string.
   */
  public void setDropdown(List fields) {
    setDrop_ALLMNT(dropdownValue("ALLMNT", fields));
    setDrop_ALLSUM(dropdownValue("ALLSUM", fields));
    setDrop_ALLDCT(dropdownValue("ALLDCT", fields));
    setDrop_ALLADM(dropdownValue("ALLADM", fields));
    setDrop_ALLAPP(dropdownValue("ALLAPP", fields));
  }

  List setFilterToRecord(List fields, int fromvalue) {
    // A filter bean carries no action mode.
    RecordBean rcdbean = new RecordBean(0, null);

      // rls_ comes from selector 2 and val_ from selector 1 of the same slot; the display and _o
      // values are set to val_.
      rcdbean.setRls_USRPRF(MrcMethod.getAppFieldValue(fields, "USRPRF", fromvalue, 2));
      rcdbean.setVal_USRPRF(MrcMethod.getAppFieldValue(fields, "USRPRF", fromvalue, 1));
      // val_ is read directly, not through its getter, because formatting needs myPage and it is
      // still null here.
      rcdbean.setUSRPRF(rcdbean.val_USRPRF);
      rcdbean.setUSRPRF_o(rcdbean.val_USRPRF);
      rcdbean.setRls_WRKLIB(MrcMethod.getAppFieldValue(fields, "WRKLIB", fromvalue, 2));
      rcdbean.setVal_WRKLIB(MrcMethod.getAppFieldValue(fields, "WRKLIB", fromvalue, 1));
      rcdbean.setWRKLIB(rcdbean.val_WRKLIB);
      rcdbean.setWRKLIB_o(rcdbean.val_WRKLIB);
      rcdbean.setRls_ALLMNT(MrcMethod.getAppFieldValue(fields, "ALLMNT", fromvalue, 2));
      rcdbean.setVal_ALLMNT(MrcMethod.getAppFieldValue(fields, "ALLMNT", fromvalue, 1));
      rcdbean.setALLMNT(rcdbean.val_ALLMNT);
      rcdbean.setALLMNT_o(rcdbean.val_ALLMNT);
      rcdbean.setRls_ALLSUM(MrcMethod.getAppFieldValue(fields, "ALLSUM", fromvalue, 2));
      rcdbean.setVal_ALLSUM(MrcMethod.getAppFieldValue(fields, "ALLSUM", fromvalue, 1));
      rcdbean.setALLSUM(rcdbean.val_ALLSUM);
      rcdbean.setALLSUM_o(rcdbean.val_ALLSUM);
      rcdbean.setRls_ALLDCT(MrcMethod.getAppFieldValue(fields, "ALLDCT", fromvalue, 2));
      rcdbean.setVal_ALLDCT(MrcMethod.getAppFieldValue(fields, "ALLDCT", fromvalue, 1));
      rcdbean.setALLDCT(rcdbean.val_ALLDCT);
      rcdbean.setALLDCT_o(rcdbean.val_ALLDCT);
      rcdbean.setRls_ALLADM(MrcMethod.getAppFieldValue(fields, "ALLADM", fromvalue, 2));
      rcdbean.setVal_ALLADM(MrcMethod.getAppFieldValue(fields, "ALLADM", fromvalue, 1));
      rcdbean.setALLADM(rcdbean.val_ALLADM);
      rcdbean.setALLADM_o(rcdbean.val_ALLADM);
      rcdbean.setRls_ALLECS(MrcMethod.getAppFieldValue(fields, "ALLECS", fromvalue, 2));
      rcdbean.setVal_ALLECS(MrcMethod.getAppFieldValue(fields, "ALLECS", fromvalue, 1));
      rcdbean.setALLECS(rcdbean.val_ALLECS);
      rcdbean.setALLECS_o(rcdbean.val_ALLECS);
      rcdbean.setRls_ALLPRF(MrcMethod.getAppFieldValue(fields, "ALLPRF", fromvalue, 2));
      rcdbean.setVal_ALLPRF(MrcMethod.getAppFieldValue(fields, "ALLPRF", fromvalue, 1));
      rcdbean.setALLPRF(rcdbean.val_ALLPRF);
      rcdbean.setALLPRF_o(rcdbean.val_ALLPRF);
      rcdbean.setRls_ALLAPP(MrcMethod.getAppFieldValue(fields, "ALLAPP", fromvalue, 2));
      rcdbean.setVal_ALLAPP(MrcMethod.getAppFieldValue(fields, "ALLAPP", fromvalue, 1));
      rcdbean.setALLAPP(rcdbean.val_ALLAPP);
      rcdbean.setALLAPP_o(rcdbean.val_ALLAPP);
      rcdbean.setRls_ALLBCH(MrcMethod.getAppFieldValue(fields, "ALLBCH", fromvalue, 2));
      rcdbean.setVal_ALLBCH(MrcMethod.getAppFieldValue(fields, "ALLBCH", fromvalue, 1));
      rcdbean.setALLBCH(rcdbean.val_ALLBCH);
      rcdbean.setALLBCH_o(rcdbean.val_ALLBCH);
      rcdbean.setRls_ALLTMP(MrcMethod.getAppFieldValue(fields, "ALLTMP", fromvalue, 2));
      rcdbean.setVal_ALLTMP(MrcMethod.getAppFieldValue(fields, "ALLTMP", fromvalue, 1));
      rcdbean.setALLTMP(rcdbean.val_ALLTMP);
      rcdbean.setALLTMP_o(rcdbean.val_ALLTMP);
      rcdbean.setRls_ALLOOP(MrcMethod.getAppFieldValue(fields, "ALLOOP", fromvalue, 2));
      rcdbean.setVal_ALLOOP(MrcMethod.getAppFieldValue(fields, "ALLOOP", fromvalue, 1));
      rcdbean.setALLOOP(rcdbean.val_ALLOOP);
      rcdbean.setALLOOP_o(rcdbean.val_ALLOOP);
    List rcd = new ArrayList();
    rcd.add(rcdbean);
    return rcd;
  }

  void setUserInputErrMsg(Page myPage, RecordBean rcdbean) {
        // getFieldByName must find every one of these names, because editError is read from its
        // result without a check.
        rcdbean.setMsgUSRPRF(MrcMethod.getFieldByName(myAppFields, "USRPRF").editError);
        rcdbean.setMsgWRKLIB(MrcMethod.getFieldByName(myAppFields, "WRKLIB").editError);
        rcdbean.setMsgALLMNT(MrcMethod.getFieldByName(myAppFields, "ALLMNT").editError);
        rcdbean.setMsgALLSUM(MrcMethod.getFieldByName(myAppFields, "ALLSUM").editError);
        rcdbean.setMsgALLDCT(MrcMethod.getFieldByName(myAppFields, "ALLDCT").editError);
        rcdbean.setMsgALLADM(MrcMethod.getFieldByName(myAppFields, "ALLADM").editError);
        rcdbean.setMsgALLECS(MrcMethod.getFieldByName(myAppFields, "ALLECS").editError);
        rcdbean.setMsgALLPRF(MrcMethod.getFieldByName(myAppFields, "ALLPRF").editError);
        rcdbean.setMsgALLAPP(MrcMethod.getFieldByName(myAppFields, "ALLAPP").editError);
        rcdbean.setMsgALLBCH(MrcMethod.getFieldByName(myAppFields, "ALLBCH").editError);
        rcdbean.setMsgALLTMP(MrcMethod.getFieldByName(myAppFields, "ALLTMP").editError);
        rcdbean.setMsgALLOOP(MrcMethod.getFieldByName(myAppFields, "ALLOOP").editError);
  }

  /**
 * Copies database field values to the corresponding RecordBean attributes.
 * @param records a list of database records.
 */
void setRecordsToDisplay(List records) {
	// A null list is ignored, so callers may pass records that were never filled.
	if (records==null) return;
    Iterator iter = records.iterator();
    while (iter.hasNext()) {
      RecordBean rcdbean = (RecordBean) iter.next();
        // The _o getter turns null into "", so the display values are never null after this.
        rcdbean.setUSRPRF(rcdbean.getUSRPRF_o());
        rcdbean.setWRKLIB(rcdbean.getWRKLIB_o());
        rcdbean.setALLMNT(rcdbean.getALLMNT_o());
        rcdbean.setALLSUM(rcdbean.getALLSUM_o());
        rcdbean.setALLDCT(rcdbean.getALLDCT_o());
        rcdbean.setALLADM(rcdbean.getALLADM_o());
        rcdbean.setALLECS(rcdbean.getALLECS_o());
        rcdbean.setALLPRF(rcdbean.getALLPRF_o());
        rcdbean.setALLAPP(rcdbean.getALLAPP_o());
        rcdbean.setALLBCH(rcdbean.getALLBCH_o());
        rcdbean.setALLTMP(rcdbean.getALLTMP_o());
        rcdbean.setALLOOP(rcdbean.getALLOOP_o());
    }
  }

}

  void setAppAttr() {
	  // The main table at list index 0, with alias T01.
	  String sqlFile = "MRCAPPLLIB.MRCPRFIL T01";
	  boolean hasJoinFile = false;
	  String [] sqlJoinFile = null;
	  String [] sqlJoins = null;
	  String sqlJoinType = null;
	  String[] logicals = {
	  };
	  String[] logicalFields = {
	  };
	  // No joins, logicals or where clause are set for this application.
	  String [][] sqlWhere = null;
	  sqlFiles = new ArrayList();
	  sqlFiles.add(0, sqlFile);
	  // sqlJoinFile is null here, so sqlFiles holds only the main table.
	  if (sqlJoinFile!=null) {for (int i=0;i<sqlJoinFile.length; i++) sqlFiles.add(i+1, sqlJoinFile[i]);}
      this.sqlJoinType = sqlJoinType;
	  this.sqlJoins = sqlJoins;
	  this.sqlWhere = sqlWhere;
	  this.logicals = logicals;
	  this.logicalFields = logicalFields;
	  // Built with _apptype, so this list is separate from the lists each Page builds for types 10
	  // and 11.
	  theAppFields = getInitAppFields(_apptype);
	}

List getInitAppFields(int app_type) {
	// Builds the same 12 fields on every call; the fourth argument runs 0 to 11 in list order, and
	// setDefaultToAdd and createRecord depend on that order.
	List appflds = new ArrayList();
    AppField fld = null;
    // Reads _appConfig, so this may only run after getConfiguration has loaded it.
    int dbType = _appConfig.dbtype;

    // USRPRF is the only field given a key, through setKey(1, "ASC", ...); checkKeys and
    // checkNonKeys depend on that split.
    fld = new AppField(dbType, app_type, 1, 0, "USRPRF", "USRPRF", "User profile", "", "", 50, 50, "  ", "B", "", " ", " ", "", true, "NE", "*blank", true, datetime, _appConfig.rightalign);
      fld.setKey(1, "ASC", null, null);
    appflds.add(fld);
    fld = new AppField(dbType, app_type, 1, 1, "WRKLIB", "WRKLIB", "Work library", "", "", 50, 50, "  ", "B", "", " ", " ", "", true, "", "", false, datetime, _appConfig.rightalign);
    appflds.add(fld);
    // The ten fields from ALLMNT on are one character long and each has the "LS" setting with "Y
    // N" as its value list.
    fld = new AppField(dbType, app_type, 1, 2, "ALLMNT", "ALLMNT", "Allow maintainer application", "", "", 1, 1, "  ", "B", "A", " ", " ", "N", true, "LS", "Y N", true, datetime, _appConfig.rightalign);
    appflds.add(fld);
    fld = new AppField(dbType, app_type, 1, 3, "ALLSUM", "ALLSUM", "Allow summary application", "", "", 1, 1, "  ", "B", "A", " ", " ", "N", true, "LS", "Y N", true, datetime, _appConfig.rightalign);
    appflds.add(fld);
    fld = new AppField(dbType, app_type, 1, 4, "ALLDCT", "ALLDCT", "Allow dictionary", "", "", 1, 1, "  ", "B", "A", " ", " ", "N", true, "LS", "Y N", true, datetime, _appConfig.rightalign);
    appflds.add(fld);
    fld = new AppField(dbType, app_type, 1, 5, "ALLADM", "ALLADM", "Allow administrator options", "", "", 1, 1, "  ", "B", "A", " ", " ", "N", true, "LS", "Y N", true, datetime, _appConfig.rightalign);
    appflds.add(fld);
    fld = new AppField(dbType, app_type, 1, 6, "ALLECS", "ALLECS", "Allow ECS option", "", "", 1, 1, "  ", "B", "", " ", " ", "N", true, "LS", "Y N", true, datetime, _appConfig.rightalign);
    appflds.add(fld);
    fld = new AppField(dbType, app_type, 1, 7, "ALLPRF", "ALLPRF", "Allow profile maintenance", "", "", 1, 1, "  ", "B", "", " ", " ", "N", true, "LS", "Y N", true, datetime, _appConfig.rightalign);
    appflds.add(fld);
    fld = new AppField(dbType, app_type, 1, 8, "ALLAPP", "ALLAPP", "All application authority", "", "", 1, 1, "  ", "B", "A", " ", " ", "N", true, "LS", "Y N", true, datetime, _appConfig.rightalign);
    appflds.add(fld);
    fld = new AppField(dbType, app_type, 1, 9, "ALLBCH", "ALLBCH", "Allow batch job streams", "", "", 1, 1, "  ", "B", "", " ", " ", "N", true, "LS", "Y N", true, datetime, _appConfig.rightalign);
    appflds.add(fld);
    fld = new AppField(dbType, app_type, 1, 10, "ALLTMP", "ALLTMP", "Allow template management", "", "", 1, 1, "  ", "B", "", " ", " ", "N", true, "LS", "Y N", true, datetime, _appConfig.rightalign);
    appflds.add(fld);
    fld = new AppField(dbType, app_type, 1, 11, "ALLOOP", "ALLOOP", "Allow work w/ ext objects", "", "", 1, 1, "  ", "B", "", " ", " ", "N", true, "LS", "Y N", true, datetime, _appConfig.rightalign);
    appflds.add(fld);

    // Logicals are appended after the 12 fields, so indexes 0 to 11 keep their positions.
    addLogicals(appflds);

	return appflds;
  }

}

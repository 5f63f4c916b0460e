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

public class M70024s extends MrcWebApp {
  private Logger log = LogManager.getLogger(M70024s.class);
  private boolean reloaded;
  private boolean forPreview;

  @Override
  public void init() throws ServletException {
    super.init();
    // Forces the first request through appInit's full configuration.
    firstimeload = true;
  }

  //application specific initialization---------
  void appInit(HttpServletRequest request, HttpServletResponse response) {
    // Both flags are reset on every call. The configuration is rebuilt only on the first request,
    // or when the request has a non-zero init or preview parameter. Any other request returns here
    // and keeps the existing configuration.
    forPreview = false;
    reloaded = false;
    if (!firstimeload && MrcMethod.getParamValue(request, "init", 0) == 0) {
      if (MrcMethod.getParamValue(request, "preview", 0) != 0)
        forPreview = true;
      else if (reloaded || forPreview)
        ;
      else
        return;
    }
    // reloaded stays true until the next call resets it. While it is true, page rendering passes
    // preview value 2 when the request itself has preview 0.
    reloaded = true;
    log.info("initialize... ");
    _apptype = 9;
    _appName = "M70024";
    _appNumber = 70024;
    _library = "GARTANIA";
    _prefix = _library + "_" + _appName;
    _context = getServletContext();
    String _appPath = _realPath = _context.getRealPath("/WEB-INF" + _sep + "classes");
    // In preview the application XML is read from the design file path instead of the WEB-INF
    // classes directory. The servlet config file is always read from the classes directory.
    if (forPreview)
      _appPath = MrcMethod.getDesignFilePath(getServletContext().getRealPath(""), null);
    // Loads mrc_servlet_config.xml from the classes directory and M70024p.xml from _appPath. doGet
    // answers with a 500 whenever errorMsg is set afterwards.
    _appConfig = getConfiguration(_apptype, _realPath, "mrc_servlet_config.xml", true, _appPath, _appName + "p.xml", true);
    // Must follow loading the configuration, because getInitAppFields reads its dbtype and
    // rightalign.
    setAppAttr();
    initialization(_appConfig, false, false);
    log.info("initialization of " + _appName + " completed.");
  }

  /**
   * POST is handled exactly like GET.
   */
  public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
    doGet(req, res);
  }

  /**
   * Every request first checks for reconfiguration, then builds the list page, then the maintainer
   * page when the layout needs it.
   */
  public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    appInit(request, response);
    log.info("=====> " + _library + "/" + _appName + " starts...");
    // A configuration error stops every request with a 500 before any page is built.
    if (_appConfig.errorMsg != null) {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
      return;
    }

    // Two pages are built per request: app type 11 for the list and 10 for the single-record
    // maintainer. Calcs turns on sqlcal_isCalc for type 10.
    Page retPage = new Page(this, request, response, 11);
    retPage.getActionBySession1(request, firstimeload);
    retPage.setProperties(request, response);
    setSystemValues(retPage.request, retPage.myAppFields);

    // A true result ends the request here without any page work.
    if (retPage.tryToLogin(request, response, retPage))
      return;

    MyRetrieval ret = new MyRetrieval();
    // Ajax requests (requestType 1) are answered by the retrieval side only, unless ajaxStopped is
    // set.
    if (retPage.requestType == Constants.REQ_IS_AJAX_DROPDOWN && retPage.ajaxStopped == false) {
      ret.doRetireval(retPage, null);
      return;
    }

    Page mntPage = new Page(this, request, response, 10);
    mntPage.getActionBySession(request, firstimeload);
    mntPage.setProperties(request, response);
    MyMaintainer mnt = new MyMaintainer();
    // work_with picks the layout: 0 is the maintainer page only, 1 the maintainer together with
    // the list, 2 either the maintainer or the list depending on the pending action, 3 the list
    // only.
    if (retPage.work_with == 0) {
      mntPage.pageName1 = _appName + "m.html";
      mnt.doMaintainer(mntPage, true);
    } else if (retPage.work_with == 1) {
      // A pending maintenance action (action 55 or a carried action mode) on the first request
      // after startup is not processed. The browser is sent to a fresh GARTANIA.M70024s request
      // instead. firstimeload stays true because the method returns before clearing it.
      if (mntPage.action == 55 || mntPage.action_mode != null) {
        if (firstimeload) {
          MrcMethod.redirectTo(response, _library + "." + _appName + "s", null, null);
          return;
        }
        // Action 9 marks the list as a refresh. It also keeps doRetHTML from writing the retrieval
        // values back to the session.
        retPage.action = 9;
        retPage.setRefreshProperties();
      }
      // The maintainer runs here without making its own page unless a runtime message forces one,
      // and even then doHTML does not send it in layout 1. The retrieval page below is the one
      // sent, with the maintainer's data tree under "maintainer".
      mnt.doMaintainer(mntPage, false);
      ret.doRetireval(retPage, mntPage);
    } else if (retPage.work_with == 2) {
      if (mntPage.action == 55 || mntPage.action_mode != null) {
        if (firstimeload) {
          MrcMethod.redirectTo(response, _library + "." + _appName + "s", null, null);
          return;
        }
        // Action 55 runs the maintainer without rendering its page unless a runtime message forces
        // it.
        mnt.doMaintainer(mntPage, mntPage.action != 55);
      } else {
        ret.doRetireval(retPage, mntPage);
      }
    } else if (retPage.work_with == 3) {
      ret.doRetireval(retPage, null);
    }
    // Cleared only after a full pass. The early returns for config error, login, ajax and redirect
    // leave it set, so the next request still goes through full configuration.
    if (firstimeload)
      firstimeload = false;
  }

  //--------------------------------------------------------------------------------
  class MyRetrieval {
    public MyRetrieval() {
    }

    /**
     * Runs the list. On input or security errors the query is skipped and messages are shown;
     * otherwise the query runs. Either way the page is rendered.
     */
    void doRetireval(Page retPage, Page mntPage) {
      if (retResetNew(retPage)) {
        // Field edit errors are reported only when no runtime message exists yet, so a message
        // from appSec is not replaced. Each field with an edit error is passed to setRuntimemsg as
        // its description, a colon and the error.
        if (retPage.errMsg.getRuntimemsg().length() == 0)
          for (int i = 0; i < retPage.myAppFields.size(); i++) {
            AppField fld = (AppField) retPage.myAppFields.get(i);
            if (fld.editError != null && fld.editError.length() > 0)
              retPage.errMsg.setRuntimemsg(fld.desc + ": " + fld.editError);
          }
      } else {
        init_Query(retPage);
      }
      doRetHTML(retPage, mntPage);
    }

    /**
     * Returns true when the list must not be queried. Only action 0 reads fresh filter input into
     * records1 and filterRecord1. The smart link check runs first, and its failure skips the form
     * checks.
     */
    boolean retResetNew(Page myPage) {
      myPage.inputOK = true;
      myPage.gotoQuery = true;
      if (myPage.action == 0) {
        myPage.get_SetUserInputValues1(0);
        myPage.records1 = myPage.setFieldToRecord(myPage.myAppFields, 1);
        myPage.filterRecord1 = myPage.setFilterToRecord(myPage.myAppFields, 1);
        myPage.inputOK = _formEditor.checkSmartlink(myPage.myAppFields, myPage.errMsg); //check for smartlink
        if (myPage.inputOK)
                myPage.inputOK = _formEditor.check(myPage.myAppFields, myPage.errMsg);
      }
      // appSec returns "OK" or a message, and any message counts as an error even when the input
      // passed.
      String appSec = appSec(myPage.request);
      if (!appSec.equals("OK")) {
        myPage.errMsg.setRuntimemsg(appSec);
        return true;
      }
      return !myPage.inputOK;
    }

    void init_Query(Page myPage) {
      Retrieval rtrvl = new Retrieval(myPage);
      try {
        // retResetNew sets gotoQuery true. When it is false here the page is shown as not
        // authorized, with every access flag set to 2 and no records.
        if (!myPage.gotoQuery) {
          myPage.records = null;
          myPage.authorized = false;
          myPage.setAccessAbility(2, 2, 2, 2, 2);
          myPage.errMsg.setRuntimemsg("not-authorized-view", "Not authorized to view this page");
        } else {
          // Field work values are set from the filter only for new input (action 0).
          if (myPage.action == 0)
            rtrvl.setFieldDBWorkValue(myPage.myAppFields, 2);
          myPage.prepareToStartRetrieval(rtrvl);
          String[][] dataTable = null;
          int result = rtrvl.process();
          // 4 means rows were read, 5 means no rows, and 6 means the answer goes back to the ajax
          // caller. Any other result leaves records as they were.
          switch (result) {
            case 4:
              dataTable = rtrvl.getRecords();
              myPage.records = myPage.createRecord(dataTable);
              myPage.calcs = new Calcs(myPage);
              myPage.calcs.doCalcs(myPage.records, 0, 0, 0);
              break;
            case 5:
              myPage.records = null;
              break;
            case 6:
              MrcMethod.sendBackToAjax(myPage, rtrvl.getAjaxSet(), 0);
              // Returns without setRecordsToDisplay. The finally block still destroys the
              // retrieval.
              return;
            default:
              break;
          }
        }
      } catch (Exception e) {
        // The exception is recorded in the page message, and the page is still rendered with
        // whatever records it had.
        e.printStackTrace();
        MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Retrieval in init_Query", e);
      } finally {
        rtrvl.destroy();
        rtrvl = null;
      }
      // Copies every bean's DB values into its display properties. A null list is ignored.
      myPage.setRecordsToDisplay(myPage.records);
    }

    void doRetHTML(Page myPage, Page mntPage) {
      // Ajax requests get no HTML from here. When ajaxStopped is set, nothing is sent at all.
      if (myPage.requestType == Constants.REQ_IS_AJAX_DROPDOWN) {
        if (!myPage.ajaxStopped)
          MrcMethod.sendBackToAjax(myPage, null, 1);
        return;
      }
      myPage.setButtonView();
      myPage.message = myPage.errMsg.getRuntimemsg();
      // The template always gets a list, never null.
      if (myPage.records == null)
        myPage.records = new ArrayList();
      if (myPage.records.size() == 0)
        myPage.records = new ArrayList();

      myPage.pageDataTree = new HashMap();
      Visitor visitor = getVisitor(myPage.request);
      visitor.setUser(visitor.getLoginUser() == null ? "" : visitor.getLoginUser());
      myPage.pageDataTree.put("visitor", visitor);
      myPage.pageDataTree.put("toblank", new EmptyTransform());

      int rows = myPage.records.size();
      // filterRecord1 and records1 must each hold at least one bean here, or get(0) throws.
      RecordBean searchBean = (RecordBean) myPage.filterRecord1.get(0);
      // The search and link beans stay unformatted; only table rows are formatted.
      searchBean.setOption(myPage, false);
      RecordBean slinkBean = (RecordBean) myPage.records1.get(0);
      slinkBean.setOption(myPage, false);
      List RecordBeanList = new ArrayList();
      for (int i = 0; i < rows; i++) {
        RecordBean tableBean = (RecordBean) myPage.records.get(i);
        tableBean.setOption(myPage, true);
        RecordBeanList.add(tableBean);
        // row0 is the first row and row the last. With a single row both point to the same bean.
        if (i == 0)
          myPage.pageDataTree.put("row0", tableBean);
        if (i == rows - 1) //point to last row
        myPage.pageDataTree.put("row", tableBean);
      }

      myPage.pageDataTree.put("search", searchBean);
      myPage.pageDataTree.put("link", slinkBean);
      // With no rows, row points to the link bean so templates that use row still find values.
      if (rows == 0)
        myPage.pageDataTree.put("row", slinkBean);
      myPage.pageDataTree.put("table_rows", RecordBeanList);

      ConditionalNav navObj = new ConditionalNav();
      navObj.setNavobj(myPage.pageDataTree, myPage.request, 2, null);
      myPage.pageDataTree.put("page", myPage);

      // From here the list and the maintainer share one message object. The maintainer's debug and
      // caught messages are copied in first, then the maintainer page is pointed at the list's
      // errMsg.
      if (mntPage != null) {
        myPage.errMsg.setDebugmsg(mntPage.errMsg.getDebugmsg());
        myPage.errMsg.setCatchedmsg(mntPage.errMsg.getCatchedmsg());
        mntPage.errMsg = myPage.errMsg;
        myPage.pageDataTree.put("maintainer", mntPage.pageDataTree);
      }

      PageMaker pageMaker = new PageMaker(myPage, mntPage, myPage.pageDataTree);
      String userSkeleton = _skeleton;
      // A non-blank pageName overrides the default skeleton template.
      if (myPage.pageName != null && myPage.pageName.trim().length() > 0)
        userSkeleton = myPage.pageName;
      //freemaker template to html

      StringWriter writer = new StringWriter();
      String path = getServletContext().getRealPath("");
      // After a reload a request with preview 0 is rendered as preview 2; otherwise the request's
      // own preview value is used. Example: reloaded with preview 0 gives 2, and preview 1 gives
      // 1.
      pageMaker.makePage(myPage, myPage.pageDataTree, _library, userSkeleton, getClass(), writer, path, reloaded && myPage.preview == 0 ? 2 : myPage.preview);

      try {
        StringBuffer htmlstrbuf = writer.getBuffer();
        // A failed send is only printed. cleanup still runs, and the session values are still
        // saved below.
        Utils.sendPage(htmlstrbuf.toString(), myPage.request, myPage.response, getServletContext(), myPage.debug);
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        //clean up all
        cleanup(myPage.request, myPage.response, "M");
      }
      // Refresh requests (action 9) do not overwrite the saved retrieval values in the session.
      if (myPage.action != 9)
        myPage.putValuesToSession1();
    }
  }

  //--------------------------------------------------------------------------------
  class MyMaintainer {
    /**
     * Decides whether doHTML renders the page. doHTML also turns it on when a runtime message
     * exists.
     */
    private boolean makepage;

    public MyMaintainer() {
    }

    /**
     * Works out the action, runs validation and the maintainer, and renders unless a redirect was
     * made. Errors from any step end up in the page message.
     */
    void doMaintainer(Page myPage, boolean makepage) {
      this.makepage = makepage;
      boolean hasErrMsg = false;
      // The maintainer always works on a single record.
      myPage.max_rows = 1;
      try {
        // action_mode must be null or at least two characters long, since its second character is
        // read. An underscore there or a smart link forces action 0, and action 3 is kept.
        // Anything else reads the pressed button, with 55 as the default instead of 0.
        if (myPage.action_mode == null)
          myPage.action = ActionButton.getAction(myPage.request, 0);
        else if (myPage.action_mode.charAt(1) == '_' || myPage.isSLink == 1)
          myPage.action = 0;
        else if (myPage.action == 3) {
        } else
          myPage.action = ActionButton.getAction(myPage.request, 55);

        // One-step mode does the lookup and the update in the same request.
        if (myPage.one_step && myPage.action_mode != null && myPage.action_mode.charAt(1) != '_' && myPage.action != 3) {
          char mode = myPage.action_mode.charAt(0);
          if (mode == 'A' || mode == 'a') {
            // Add goes straight to the update phase with both key and non-key checks.
            myPage.action_mode = "AUR";
            myPage.action = 55;
            hasErrMsg = resetNew(myPage);
            if (!hasErrMsg) {
              init_Query_Update(myPage);
            }
          } else {
            // Other modes first read the record by key with action 0, so mode D gives DVK. Only
            // when a record came back do they move on to DUR with action 55.
            myPage.action_mode = mode + "VK";
            myPage.action = 0;
            hasErrMsg = resetNew(myPage);
            if (!hasErrMsg) {
              init_Query_Update(myPage);
              if (myPage.records != null && myPage.records != myPage.records1) {
                myPage.action_mode = mode + "UR";
                myPage.action = 55;
                hasErrMsg = resetNew(myPage);
                if (!hasErrMsg)
                  init_Query_Update(myPage);
              }
            }
          }
        } else {
          hasErrMsg = resetNew(myPage);
          if (!hasErrMsg)
            init_Query_Update(myPage);
        }
      } catch (Exception e) {
        e.printStackTrace();
        hasErrMsg = true;
        MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer in doMaintainer", e);
      } finally {
        // After a redirect no page is made.
        if (!myPage.redirected) {
          if (hasErrMsg) {
            // On error the field edit messages are copied into the input bean, and that bean is
            // shown instead of any query result. A generic message is added only when none exists.
            myPage.setUserInputErrMsg(myPage, (RecordBean) myPage.records1.get(0));
            myPage.records = myPage.records1;
            if (myPage.errMsg.getRuntimemsg().length() == 0)
              myPage.errMsg.setRuntimemsg("invalid-input-found", "Invalid Input Found");
          }
          // Rendering errors are caught on their own so they are recorded rather than thrown out
          // of the finally block.
          try {
            doHTML(myPage);
          } catch (Exception e) {
            e.printStackTrace();
            MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer in doHTML", e);
          }
        }
      }
    }

    /**
     * Reads the request into the fields and into records1, which always holds one bean, then
     * validates by action mode. Returns true when the update must not run. The result comes from
     * appSec and checkAccessibility; inputOK is left on the page, not returned.
     */
    boolean resetNew(Page myPage) {
      myPage.prepareToStartMaintainer();
      int counter = myPage.get_SetUserInputValues();
      myPage.records1 = myPage.setFieldToRecord(myPage.myAppFields, 1);
      myPage.inputOK = true;
      myPage.gotoQuery = true;
      // Actions 1 to 3 skip validation. Only action 0 and actions above 3 are checked.
      if (myPage.action == 0 || myPage.action > 3) {
        if (myPage.action_mode == null || myPage.switch_mode) {
          // A switch into a mode that does not start with A checks keys, then non-keys. A switch
          // into add checks nothing.
          if (myPage.switch_mode && !myPage.action_mode.startsWith("A")) {
            myPage.inputOK = validityCheck(myPage, true); //check key
            if (myPage.inputOK)
              myPage.inputOK = validityCheck(myPage, false); //check non-key
          }
        } else {
          if (myPage.action_mode.startsWith("A")) {
            // The single & makes both checks run, so key and non-key fields all get their edit
            // errors in one pass.
            if (myPage.action_mode.startsWith("AUR"))
              myPage.inputOK = validityCheck(myPage, true) & validityCheck(myPage, false); //check key and nonkey
          } else if (myPage.action_mode.endsWith("VK") || myPage.action_mode.startsWith("D")) {
            // VK modes and modes starting with D validate the key fields only.
            myPage.inputOK = validityCheck(myPage, true); //check key
          } else if (myPage.inputOK && counter > 0 && myPage.action_mode.endsWith("UR")) {
            // UR modes validate non-key fields only when get_SetUserInputValues returned a count
            // above 0.
            myPage.inputOK = validityCheck(myPage, false); //check non-key
          }
        }
      }
      String appSec = appSec(myPage.request);
      if (!appSec.equals("OK")) {
        myPage.errMsg.setRuntimemsg(appSec);
        return true;
      }
      return !myPage.checkAccessibility();
    }

    /**
     * Runs the maintainer for the current mode and fills records. Returns inside this method skip
     * setRecordsToDisplay.
     */
    void init_Query_Update(Page myPage) {
      Maintainer mt = new Maintainer(myPage);
      try {
        if (!myPage.gotoQuery) {
          myPage.records = myPage.records1;
          myPage.authorized = false;
          myPage.setAccessAbility(2, 2, 2, 2, 2);
          myPage.errMsg.setRuntimemsg("not-authorized-view", "Not authorized to view this page");
        } else if (myPage.action_mode != null && myPage.action != 3 && (myPage._queryto_update || !myPage.switch_mode)) {
          // An AVK mode runs the maintainer only in one-step mode. Otherwise the input record is
          // simply initialized.
          if (myPage.one_step || !myPage.action_mode.startsWith("AVK")) {
            mt.setFieldDBWorkValue(myPage.myAppFields);
            myPage.records = myPage.setFieldToRecord(myPage.myAppFields, 2);
            if (myPage.action > 3) {
            }
            String[][] dataTable = null;
            int result = mt.process();
            // The page keeps its own copy of the statement array after the maintainer is
            // destroyed.
            myPage.sqlStatement = mt.stmtStr.clone();
            // Rebuilt after process so the records reflect the values it left in the fields.
            myPage.records = myPage.setFieldToRecord(myPage.myAppFields, 2);
            switch (result) {
              case 0:
                // After a successful run the maintainer may redirect, chosen by the first mode
                // letter. No page is made then.
                if (mt.tryToRedirect(myPage.action_mode.charAt(0))) {
                  myPage.redirected = true;
                  return;
                }
                myPage.actionmode.setAction_Modes(myPage.action, "VK");
                // In layout 2 with debug below 2, a successful change returns to the list with
                // refresh=1.
                if (myPage.work_with == 2 && myPage.debug < 2) {
                  String url = _library + "." + _appName + "s?refresh=1";
                  MrcMethod.redirectTo(myPage.response, url.trim(), null, null);
                  return;
                }
                dataTable = mt.getRecords();
                myPage.records = myPage.getInitializedRecords(mt, null, false);
                break;
              case 1:
                myPage.actionmode.setAction_Modes(myPage.action, "VK");
                myPage.records = myPage.records1;
                break;
              case 2:
                myPage.records = myPage.records1;
                break;
              // Reruns as action 0, and falls into the record creation of the next case only when
              // that returns 4.
              case 3:
                mt.action = 0;
                myPage.action = 0;
                if (mt.process() != 4)
                  break;
                // process result 4 continues with the record creation below
              case 4:
                dataTable = mt.getRecords();
                myPage.records = myPage.createRecord(dataTable);
                myPage.calcs = new Calcs(myPage);
                myPage.calcs.doCalcs(myPage.records, 0, 0, 0);
                break;
              case 5:
                myPage.records = myPage.records1;
                break;
              default:
                break;
            } //end of switch
          } else {
            myPage.records = myPage.getInitializedRecords(mt, myPage.records1, false);
          }
        } else {
          myPage.records = myPage.getInitializedRecords(mt, myPage.records1, false);
        }
      } catch (Exception e) {
        e.printStackTrace();
        MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer in init_Query_Update", e);
        // In layout 2 with debug below 2, an exception also sends the browser back to the list.
        if (myPage.work_with == 2 && myPage.debug < 2) {
          String url = _library + "." + _appName + "s?refresh=1";
          MrcMethod.redirectTo(myPage.response, url.trim(), null, null);
          return;
        }
      } finally {
        // Runs on the returns above as well, so the maintainer is always destroyed.
        mt.destroy();
        mt = null;
      }
      myPage.setRecordsToDisplay(myPage.records);
    }

    /**
     * The upload check runs only after the field checks pass and uses the same key/non-key split.
     */
    boolean validityCheck(Page myPage, boolean keyOnly) {
      boolean inputOK = true;

      if (keyOnly)
        inputOK = _formEditor.checkKeys(myPage.myAppFields, myPage.errMsg);
      else
        inputOK = _formEditor.checkNonKeys(myPage.myAppFields, myPage.errMsg);
      if (inputOK)
              inputOK = _formEditor.checkUpload(myPage, keyOnly);
      return inputOK;
    }

    /**
     * Builds the maintainer data tree and, when makepage is set, renders and sends it. Session
     * values are saved whether or not a page is made.
     */
    void doHTML(Page myPage) {
      myPage.message = myPage.errMsg.getRuntimemsg();
      // Any runtime message forces rendering even when the caller asked for no page.
      if (myPage.message != null && myPage.message.length() > 0)
        makepage = true;
      // With nothing to show, the mode falls back to the update action's VK mode and the input
      // bean is shown.
      if (myPage.records == null || myPage.records.size() == 0) {
        myPage.actionmode.setAction_Modes(myPage.actionmode.getUpdateAction(myPage.action_mode), "VK");
        myPage.records = myPage.records1;
      }

      myPage.pageDataTree = new HashMap();
      Visitor visitor = getVisitor(myPage.request);
      visitor.setUser(visitor.getLoginUser() == null ? "" : visitor.getLoginUser());
      myPage.pageDataTree.put("visitor", visitor);
      myPage.pageDataTree.put("toblank", new EmptyTransform());

      int rows = myPage.records.size();
      // The blank bean only covers an empty records1.
      RecordBean outputrcdbean = rows > 0 ? (RecordBean) myPage.records.get(0) : new RecordBean(0, myPage.action_mode);
      // Values are formatted only when there is no runtime error, so rejected input is shown as
      // entered.
      outputrcdbean.setOption(myPage, !myPage.errMsg.hasRuntimeErr);
      myPage.pageDataTree.put("row", outputrcdbean);

      ConditionalNav navObj = new ConditionalNav();
      navObj.setNavobj(myPage.pageDataTree, myPage.request, 2, null);
      myPage.pageDataTree.put("page", myPage);
      if (makepage) {
        PageMaker pageMaker = new PageMaker(myPage, myPage.pageDataTree);
        String userSkeleton = _skeleton;
        if (myPage.pageName1 != null && myPage.pageName1.trim().length() > 0)
          userSkeleton = myPage.pageName1;

        //freemaker template to html
        StringWriter writer = new StringWriter();
        String path = getServletContext().getRealPath("");

        String msg = pageMaker.makePage(myPage.pageDataTree, _library, userSkeleton, getClass(), writer, path, reloaded && myPage.preview == 0 ? 2 : myPage.preview);
        try {
          // A template message with empty output becomes a 500. Non-empty output is still sent
          // even when a message came back.
          if (msg != null && writer.toString().length() == 0) {
            myPage.response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
            return;
          }
          StringBuffer htmlstrbuf = writer.getBuffer();
          // In layout 1 the list page sends the HTML and embeds this tree, so nothing is sent
          // here.
          if (myPage.work_with != 1)
            Utils.sendPage(htmlstrbuf.toString(), myPage.request, myPage.response, getServletContext(), myPage.debug);

        } catch (IOException e) {
          e.printStackTrace();
        } finally {
          //clean up all
          cleanup(myPage.request, myPage.response, "M");
        }
      }
      // Session values are saved only for actions below 1 or above 3.
      if (myPage.action < 1 || myPage.action > 3)
        myPage.putValuesToSession();
    }
  }

  /*
 system and calculated fields
**/

  void setSystemValues(HttpServletRequest req, List appfields) {
          CalcUtil util = new CalcUtil();
          String val = "";

  }

  /**
   * One record as seen by the templates. Each field has five properties: rls_ for the filter
   * relation, val_ for the filter value, the plain value, msg for the edit error and _o for the DB
   * value. setOption must be called before any val_ or plain getter, because formatting looks the
   * field up through myPage.
   */
  public static class RecordBean extends SimpleBeanInfo implements Cloneable {
    private int rcdindex;
    private String actionMode;

    private String rls_FIELD;
    private String val_FIELD;
    private String FIELD;
    private String msgFIELD;
    private String FIELD_o;            //substitute for values in db

    private String rls_FLDRSQ;
    private String val_FLDRSQ;
    private String FLDRSQ;
    private String msgFLDRSQ;
    private String FLDRSQ_o;            //substitute for values in db

    private String rls_FLDLN;
    private String val_FLDLN;
    private String FLDLN;
    private String msgFLDLN;
    private String FLDLN_o;            //substitute for values in db

    private String rls_FLDDC;
    private String val_FLDDC;
    private String FLDDC;
    private String msgFLDDC;
    private String FLDDC_o;            //substitute for values in db

    private String rls_FLDTP;
    private String val_FLDTP;
    private String FLDTP;
    private String msgFLDTP;
    private String FLDTP_o;            //substitute for values in db

    private String rls_FLDDS;
    private String val_FLDDS;
    private String FLDDS;
    private String msgFLDDS;
    private String FLDDS_o;            //substitute for values in db

    private String rls_FLDECC;
    private String val_FLDECC;
    private String FLDECC;
    private String msgFLDECC;
    private String FLDECC_o;            //substitute for values in db

    private String rls_FLDECV;
    private String val_FLDECV;
    private String FLDECV;
    private String msgFLDECV;
    private String FLDECV_o;            //substitute for values in db

    private String rls_FLDDVA;
    private String val_FLDDVA;
    private String FLDDVA;
    private String msgFLDDVA;
    private String FLDDVA_o;            //substitute for values in db

    private String rls_FLDDT;
    private String val_FLDDT;
    private String FLDDT;
    private String msgFLDDT;
    private String FLDDT_o;            //substitute for values in db

    private String rls_RECRD;
    private String val_RECRD;
    private String RECRD;
    private String msgRECRD;
    private String RECRD_o;            //substitute for values in db

    private String rls_CALCULA001;
    private String val_CALCULA001;
    private String CALCULA001;
    private String msgCALCULA001;
    private String CALCULA001_o;            //substitute for values in db

    private String rls_EDTCD;
    private String val_EDTCD;
    private String EDTCD;
    private String msgEDTCD;
    private String EDTCD_o;            //substitute for values in db

    private String rls_FILNM;
    private String val_FILNM;
    private String FILNM;
    private String msgFILNM;
    private String FILNM_o;            //substitute for values in db

    private String rls_LIBRA;
    private String val_LIBRA;
    private String LIBRA;
    private String msgLIBRA;
    private String LIBRA_o;            //substitute for values in db

    private String rls_FILDS;
    private String val_FILDS;
    private String FILDS;
    private String msgFILDS;
    private String FILDS_o;            //substitute for values in db

    private String rls_FLDC1;
    private String val_FLDC1;
    private String FLDC1;
    private String msgFLDC1;
    private String FLDC1_o;            //substitute for values in db

    private String rls_SSTFLD;
    private String val_SSTFLD;
    private String SSTFLD;
    private String msgSSTFLD;
    private String SSTFLD_o;            //substitute for values in db

    private String rls_FLDUDFNAM;
    private String val_FLDUDFNAM;
    private String FLDUDFNAM;
    private String msgFLDUDFNAM;
    private String FLDUDFNAM_o;            //substitute for values in db


    Page myPage;
    boolean doformat;

    public RecordBean() {
    }

    public RecordBean(int rcdindex, String actionMode) {
      this.rcdindex = rcdindex;
      this.actionMode = actionMode;
    }

    //rcdindex index of the records starting from 0
    public void setRcdindex(int index) {
      this.rcdindex = index;
    }

    public int getRcdindex() {
      return this.rcdindex;
    }

    /**
     * One-based index for display, so rcdindex 0 reads as 1.
     */
    public int getRcdindex1() {
      return this.rcdindex + 1;
    }

    public void setActionMode(String mode) {
      this.actionMode = mode;
    }

    public String getActionMode() {
      return this.actionMode;
    }

    public String getRls_FIELD() {
      return this.rls_FIELD;
    }

    /**
     * rls_ setters turn null into "", but the getters return the raw field, which is null until
     * set.
     */
    public void setRls_FIELD(String value) {
      this.rls_FIELD = value == null ? "" : value;
    }

    public String getVal_FIELD() {
      return getFormatedValue("FIELD", this.val_FIELD, true);
    }

    public void setVal_FIELD(String value) {
      this.val_FIELD = beanGet(value);
    }

    public String getFIELD() {
      return getFormatedValue("FIELD", this.FIELD, false);
    }

    public void setFIELD(String value) {
      this.FIELD = beanGet(value);
    }

    public String getMsgFIELD() {
      return beanGet(this.msgFIELD);
    }

    public void setMsgFIELD(String value) {
      this.msgFIELD = beanGet(value);
    }
    //substitute for values in db
    public String getFIELD_o() {
      return beanGet(this.FIELD_o);
    }

    public void setFIELD_o(String value) {
      this.FIELD_o = beanGet(value);
    }

    public String getRls_FLDRSQ() {
      return this.rls_FLDRSQ;
    }

    public void setRls_FLDRSQ(String value) {
      this.rls_FLDRSQ = value == null ? "" : value;
    }

    public String getVal_FLDRSQ() {
      return getFormatedValue("FLDRSQ", this.val_FLDRSQ, true);
    }

    public void setVal_FLDRSQ(String value) {
      this.val_FLDRSQ = beanGet(value);
    }

    public String getFLDRSQ() {
      return getFormatedValue("FLDRSQ", this.FLDRSQ, false);
    }

    public void setFLDRSQ(String value) {
      this.FLDRSQ = beanGet(value);
    }

    public String getMsgFLDRSQ() {
      return beanGet(this.msgFLDRSQ);
    }

    public void setMsgFLDRSQ(String value) {
      this.msgFLDRSQ = beanGet(value);
    }
    //substitute for values in db
    public String getFLDRSQ_o() {
      // A null or blank value reads as "0", so the Double overload gets a number string for empty
      // values. A non-numeric value still throws NumberFormatException. Example: "  " reads as "0"
      // and as 0.0.
      return this.FLDRSQ_o == null || this.FLDRSQ_o.trim().length() == 0 ? "0" : this.FLDRSQ_o;
    }

    public Double getFLDRSQ_o(int flag) {
      return new Double(getFLDRSQ_o());
    }

    public void setFLDRSQ_o(String value) {
      this.FLDRSQ_o = beanGet(value);
    }

    public String getRls_FLDLN() {
      return this.rls_FLDLN;
    }

    public void setRls_FLDLN(String value) {
      this.rls_FLDLN = value == null ? "" : value;
    }

    public String getVal_FLDLN() {
      return getFormatedValue("FLDLN", this.val_FLDLN, true);
    }

    public void setVal_FLDLN(String value) {
      this.val_FLDLN = beanGet(value);
    }

    public String getFLDLN() {
      return getFormatedValue("FLDLN", this.FLDLN, false);
    }

    public void setFLDLN(String value) {
      this.FLDLN = beanGet(value);
    }

    public String getMsgFLDLN() {
      return beanGet(this.msgFLDLN);
    }

    public void setMsgFLDLN(String value) {
      this.msgFLDLN = beanGet(value);
    }
    //substitute for values in db
    public String getFLDLN_o() {
      // Same rule as FLDRSQ_o: a null or blank value reads as "0".
      return this.FLDLN_o == null || this.FLDLN_o.trim().length() == 0 ? "0" : this.FLDLN_o;
    }

    public Double getFLDLN_o(int flag) {
      return new Double(getFLDLN_o());
    }

    public void setFLDLN_o(String value) {
      this.FLDLN_o = beanGet(value);
    }

    public String getRls_FLDDC() {
      return this.rls_FLDDC;
    }

    public void setRls_FLDDC(String value) {
      this.rls_FLDDC = value == null ? "" : value;
    }

    public String getVal_FLDDC() {
      return getFormatedValue("FLDDC", this.val_FLDDC, true);
    }

    public void setVal_FLDDC(String value) {
      this.val_FLDDC = beanGet(value);
    }

    public String getFLDDC() {
      return getFormatedValue("FLDDC", this.FLDDC, false);
    }

    public void setFLDDC(String value) {
      this.FLDDC = beanGet(value);
    }

    public String getMsgFLDDC() {
      return beanGet(this.msgFLDDC);
    }

    public void setMsgFLDDC(String value) {
      this.msgFLDDC = beanGet(value);
    }
    //substitute for values in db
    public String getFLDDC_o() {
      return beanGet(this.FLDDC_o);
    }

    public void setFLDDC_o(String value) {
      this.FLDDC_o = beanGet(value);
    }

    public String getRls_FLDTP() {
      return this.rls_FLDTP;
    }

    public void setRls_FLDTP(String value) {
      this.rls_FLDTP = value == null ? "" : value;
    }

    public String getVal_FLDTP() {
      return getFormatedValue("FLDTP", this.val_FLDTP, true);
    }

    public void setVal_FLDTP(String value) {
      this.val_FLDTP = beanGet(value);
    }

    public String getFLDTP() {
      return getFormatedValue("FLDTP", this.FLDTP, false);
    }

    public void setFLDTP(String value) {
      this.FLDTP = beanGet(value);
    }

    public String getMsgFLDTP() {
      return beanGet(this.msgFLDTP);
    }

    public void setMsgFLDTP(String value) {
      this.msgFLDTP = beanGet(value);
    }
    //substitute for values in db
    public String getFLDTP_o() {
      return beanGet(this.FLDTP_o);
    }

    public void setFLDTP_o(String value) {
      this.FLDTP_o = beanGet(value);
    }

    public String getRls_FLDDS() {
      return this.rls_FLDDS;
    }

    public void setRls_FLDDS(String value) {
      this.rls_FLDDS = value == null ? "" : value;
    }

    public String getVal_FLDDS() {
      return getFormatedValue("FLDDS", this.val_FLDDS, true);
    }

    public void setVal_FLDDS(String value) {
      this.val_FLDDS = beanGet(value);
    }

    public String getFLDDS() {
      return getFormatedValue("FLDDS", this.FLDDS, false);
    }

    public void setFLDDS(String value) {
      this.FLDDS = beanGet(value);
    }

    public String getMsgFLDDS() {
      return beanGet(this.msgFLDDS);
    }

    public void setMsgFLDDS(String value) {
      this.msgFLDDS = beanGet(value);
    }
    //substitute for values in db
    public String getFLDDS_o() {
      return beanGet(this.FLDDS_o);
    }

    public void setFLDDS_o(String value) {
      this.FLDDS_o = beanGet(value);
    }

    public String getRls_FLDECC() {
      return this.rls_FLDECC;
    }

    public void setRls_FLDECC(String value) {
      this.rls_FLDECC = value == null ? "" : value;
    }

    public String getVal_FLDECC() {
      return getFormatedValue("FLDECC", this.val_FLDECC, true);
    }

    public void setVal_FLDECC(String value) {
      this.val_FLDECC = beanGet(value);
    }

    public String getFLDECC() {
      return getFormatedValue("FLDECC", this.FLDECC, false);
    }

    public void setFLDECC(String value) {
      this.FLDECC = beanGet(value);
    }

    public String getMsgFLDECC() {
      return beanGet(this.msgFLDECC);
    }

    public void setMsgFLDECC(String value) {
      this.msgFLDECC = beanGet(value);
    }
    //substitute for values in db
    public String getFLDECC_o() {
      return beanGet(this.FLDECC_o);
    }

    public void setFLDECC_o(String value) {
      this.FLDECC_o = beanGet(value);
    }

    public String getRls_FLDECV() {
      return this.rls_FLDECV;
    }

    public void setRls_FLDECV(String value) {
      this.rls_FLDECV = value == null ? "" : value;
    }

    public String getVal_FLDECV() {
      return getFormatedValue("FLDECV", this.val_FLDECV, true);
    }

    public void setVal_FLDECV(String value) {
      this.val_FLDECV = beanGet(value);
    }

    public String getFLDECV() {
      return getFormatedValue("FLDECV", this.FLDECV, false);
    }

    public void setFLDECV(String value) {
      this.FLDECV = beanGet(value);
    }

    public String getMsgFLDECV() {
      return beanGet(this.msgFLDECV);
    }

    public void setMsgFLDECV(String value) {
      this.msgFLDECV = beanGet(value);
    }
    //substitute for values in db
    public String getFLDECV_o() {
      return beanGet(this.FLDECV_o);
    }

    public void setFLDECV_o(String value) {
      this.FLDECV_o = beanGet(value);
    }

    public String getRls_FLDDVA() {
      return this.rls_FLDDVA;
    }

    public void setRls_FLDDVA(String value) {
      this.rls_FLDDVA = value == null ? "" : value;
    }

    public String getVal_FLDDVA() {
      return getFormatedValue("FLDDVA", this.val_FLDDVA, true);
    }

    public void setVal_FLDDVA(String value) {
      this.val_FLDDVA = beanGet(value);
    }

    public String getFLDDVA() {
      return getFormatedValue("FLDDVA", this.FLDDVA, false);
    }

    public void setFLDDVA(String value) {
      this.FLDDVA = beanGet(value);
    }

    public String getMsgFLDDVA() {
      return beanGet(this.msgFLDDVA);
    }

    public void setMsgFLDDVA(String value) {
      this.msgFLDDVA = beanGet(value);
    }
    //substitute for values in db
    public String getFLDDVA_o() {
      return beanGet(this.FLDDVA_o);
    }

    public void setFLDDVA_o(String value) {
      this.FLDDVA_o = beanGet(value);
    }

    public String getRls_FLDDT() {
      return this.rls_FLDDT;
    }

    public void setRls_FLDDT(String value) {
      this.rls_FLDDT = value == null ? "" : value;
    }

    public String getVal_FLDDT() {
      return getFormatedValue("FLDDT", this.val_FLDDT, true);
    }

    public void setVal_FLDDT(String value) {
      this.val_FLDDT = beanGet(value);
    }

    public String getFLDDT() {
      return getFormatedValue("FLDDT", this.FLDDT, false);
    }

    public void setFLDDT(String value) {
      this.FLDDT = beanGet(value);
    }

    public String getMsgFLDDT() {
      return beanGet(this.msgFLDDT);
    }

    public void setMsgFLDDT(String value) {
      this.msgFLDDT = beanGet(value);
    }
    //substitute for values in db
    public String getFLDDT_o() {
      return beanGet(this.FLDDT_o);
    }

    public void setFLDDT_o(String value) {
      this.FLDDT_o = beanGet(value);
    }

    public String getRls_RECRD() {
      return this.rls_RECRD;
    }

    public void setRls_RECRD(String value) {
      this.rls_RECRD = value == null ? "" : value;
    }

    public String getVal_RECRD() {
      return getFormatedValue("RECRD", this.val_RECRD, true);
    }

    public void setVal_RECRD(String value) {
      this.val_RECRD = beanGet(value);
    }

    public String getRECRD() {
      return getFormatedValue("RECRD", this.RECRD, false);
    }

    public void setRECRD(String value) {
      this.RECRD = beanGet(value);
    }

    public String getMsgRECRD() {
      return beanGet(this.msgRECRD);
    }

    public void setMsgRECRD(String value) {
      this.msgRECRD = beanGet(value);
    }
    //substitute for values in db
    public String getRECRD_o() {
      return beanGet(this.RECRD_o);
    }

    public void setRECRD_o(String value) {
      this.RECRD_o = beanGet(value);
    }

    public String getRls_CALCULA001() {
      return this.rls_CALCULA001;
    }

    public void setRls_CALCULA001(String value) {
      this.rls_CALCULA001 = value == null ? "" : value;
    }

    public String getVal_CALCULA001() {
      return getFormatedValue("CALCULA001", this.val_CALCULA001, true);
    }

    public void setVal_CALCULA001(String value) {
      this.val_CALCULA001 = beanGet(value);
    }

    public String getCALCULA001() {
      return getFormatedValue("CALCULA001", this.CALCULA001, false);
    }

    public void setCALCULA001(String value) {
      this.CALCULA001 = beanGet(value);
    }

    public String getMsgCALCULA001() {
      return beanGet(this.msgCALCULA001);
    }

    public void setMsgCALCULA001(String value) {
      this.msgCALCULA001 = beanGet(value);
    }
    //substitute for values in db
    public String getCALCULA001_o() {
      return beanGet(this.CALCULA001_o);
    }

    public void setCALCULA001_o(String value) {
      this.CALCULA001_o = beanGet(value);
    }

    public String getRls_EDTCD() {
      return this.rls_EDTCD;
    }

    public void setRls_EDTCD(String value) {
      this.rls_EDTCD = value == null ? "" : value;
    }

    public String getVal_EDTCD() {
      return getFormatedValue("EDTCD", this.val_EDTCD, true);
    }

    public void setVal_EDTCD(String value) {
      this.val_EDTCD = beanGet(value);
    }

    public String getEDTCD() {
      return getFormatedValue("EDTCD", this.EDTCD, false);
    }

    public void setEDTCD(String value) {
      this.EDTCD = beanGet(value);
    }

    public String getMsgEDTCD() {
      return beanGet(this.msgEDTCD);
    }

    public void setMsgEDTCD(String value) {
      this.msgEDTCD = beanGet(value);
    }
    //substitute for values in db
    public String getEDTCD_o() {
      return beanGet(this.EDTCD_o);
    }

    public void setEDTCD_o(String value) {
      this.EDTCD_o = beanGet(value);
    }

    public String getRls_FILNM() {
      return this.rls_FILNM;
    }

    public void setRls_FILNM(String value) {
      this.rls_FILNM = value == null ? "" : value;
    }

    public String getVal_FILNM() {
      return getFormatedValue("FILNM", this.val_FILNM, true);
    }

    public void setVal_FILNM(String value) {
      this.val_FILNM = beanGet(value);
    }

    public String getFILNM() {
      return getFormatedValue("FILNM", this.FILNM, false);
    }

    public void setFILNM(String value) {
      this.FILNM = beanGet(value);
    }

    public String getMsgFILNM() {
      return beanGet(this.msgFILNM);
    }

    public void setMsgFILNM(String value) {
      this.msgFILNM = beanGet(value);
    }
    //substitute for values in db
    public String getFILNM_o() {
      return beanGet(this.FILNM_o);
    }

    public void setFILNM_o(String value) {
      this.FILNM_o = beanGet(value);
    }

    public String getRls_LIBRA() {
      return this.rls_LIBRA;
    }

    public void setRls_LIBRA(String value) {
      this.rls_LIBRA = value == null ? "" : value;
    }

    public String getVal_LIBRA() {
      return getFormatedValue("LIBRA", this.val_LIBRA, true);
    }

    public void setVal_LIBRA(String value) {
      this.val_LIBRA = beanGet(value);
    }

    public String getLIBRA() {
      return getFormatedValue("LIBRA", this.LIBRA, false);
    }

    public void setLIBRA(String value) {
      this.LIBRA = beanGet(value);
    }

    public String getMsgLIBRA() {
      return beanGet(this.msgLIBRA);
    }

    public void setMsgLIBRA(String value) {
      this.msgLIBRA = beanGet(value);
    }
    //substitute for values in db
    public String getLIBRA_o() {
      return beanGet(this.LIBRA_o);
    }

    public void setLIBRA_o(String value) {
      this.LIBRA_o = beanGet(value);
    }

    public String getRls_FILDS() {
      return this.rls_FILDS;
    }

    public void setRls_FILDS(String value) {
      this.rls_FILDS = value == null ? "" : value;
    }

    public String getVal_FILDS() {
      return getFormatedValue("FILDS", this.val_FILDS, true);
    }

    public void setVal_FILDS(String value) {
      this.val_FILDS = beanGet(value);
    }

    public String getFILDS() {
      return getFormatedValue("FILDS", this.FILDS, false);
    }

    public void setFILDS(String value) {
      this.FILDS = beanGet(value);
    }

    public String getMsgFILDS() {
      return beanGet(this.msgFILDS);
    }

    public void setMsgFILDS(String value) {
      this.msgFILDS = beanGet(value);
    }
    //substitute for values in db
    public String getFILDS_o() {
      return beanGet(this.FILDS_o);
    }

    public void setFILDS_o(String value) {
      this.FILDS_o = beanGet(value);
    }

    public String getRls_FLDC1() {
      return this.rls_FLDC1;
    }

    public void setRls_FLDC1(String value) {
      this.rls_FLDC1 = value == null ? "" : value;
    }

    public String getVal_FLDC1() {
      return getFormatedValue("FLDC1", this.val_FLDC1, true);
    }

    public void setVal_FLDC1(String value) {
      this.val_FLDC1 = beanGet(value);
    }

    public String getFLDC1() {
      return getFormatedValue("FLDC1", this.FLDC1, false);
    }

    public void setFLDC1(String value) {
      this.FLDC1 = beanGet(value);
    }

    public String getMsgFLDC1() {
      return beanGet(this.msgFLDC1);
    }

    public void setMsgFLDC1(String value) {
      this.msgFLDC1 = beanGet(value);
    }
    //substitute for values in db
    public String getFLDC1_o() {
      return beanGet(this.FLDC1_o);
    }

    public void setFLDC1_o(String value) {
      this.FLDC1_o = beanGet(value);
    }

    public String getRls_SSTFLD() {
      return this.rls_SSTFLD;
    }

    public void setRls_SSTFLD(String value) {
      this.rls_SSTFLD = value == null ? "" : value;
    }

    public String getVal_SSTFLD() {
      return getFormatedValue("SSTFLD", this.val_SSTFLD, true);
    }

    public void setVal_SSTFLD(String value) {
      this.val_SSTFLD = beanGet(value);
    }

    public String getSSTFLD() {
      return getFormatedValue("SSTFLD", this.SSTFLD, false);
    }

    public void setSSTFLD(String value) {
      this.SSTFLD = beanGet(value);
    }

    public String getMsgSSTFLD() {
      return beanGet(this.msgSSTFLD);
    }

    public void setMsgSSTFLD(String value) {
      this.msgSSTFLD = beanGet(value);
    }
    //substitute for values in db
    public String getSSTFLD_o() {
      return beanGet(this.SSTFLD_o);
    }

    public void setSSTFLD_o(String value) {
      this.SSTFLD_o = beanGet(value);
    }

    public String getRls_FLDUDFNAM() {
      return this.rls_FLDUDFNAM;
    }

    public void setRls_FLDUDFNAM(String value) {
      this.rls_FLDUDFNAM = value == null ? "" : value;
    }

    public String getVal_FLDUDFNAM() {
      return getFormatedValue("FLDUDFNAM", this.val_FLDUDFNAM, true);
    }

    public void setVal_FLDUDFNAM(String value) {
      this.val_FLDUDFNAM = beanGet(value);
    }

    public String getFLDUDFNAM() {
      return getFormatedValue("FLDUDFNAM", this.FLDUDFNAM, false);
    }

    public void setFLDUDFNAM(String value) {
      this.FLDUDFNAM = beanGet(value);
    }

    public String getMsgFLDUDFNAM() {
      return beanGet(this.msgFLDUDFNAM);
    }

    public void setMsgFLDUDFNAM(String value) {
      this.msgFLDUDFNAM = beanGet(value);
    }
    //substitute for values in db
    public String getFLDUDFNAM_o() {
      return beanGet(this.FLDUDFNAM_o);
    }

    public void setFLDUDFNAM_o(String value) {
      this.FLDUDFNAM_o = beanGet(value);
    }

    String beanGet(String value) {
      return value == null ? "" : value;
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
      try {
        // Only the properties listed here are visible through introspection. A getter or setter
        // name that does not exist raises IntrospectionException, which is rethrown as an Error.
        // rcdindex1 writes through setRcdindex, so writing 3 to it stores 3, which then reads back
        // as 4.
        PropertyDescriptor pd[] = {
                new PropertyDescriptor("rcdindex", getClass(), "getRcdindex", "setRcdindex"),
                new PropertyDescriptor("rcdindex1", getClass(), "getRcdindex1", "setRcdindex"),
                new PropertyDescriptor("actionMode", getClass(), "getActionMode", "setActionMode"),
                new PropertyDescriptor("rls_FIELD", getClass(), "getRls_FIELD", "setRls_FIELD"),
                new PropertyDescriptor("val_FIELD", getClass(), "getVal_FIELD", "setVal_FIELD"),
                new PropertyDescriptor("FIELD", getClass(), "getFIELD", "setFIELD"),
                new PropertyDescriptor("FIELD_o", getClass(), "getFIELD_o", "setFIELD_o"),//substitute for values in db
                new PropertyDescriptor("msgFIELD", getClass(), "getMsgFIELD", "setMsgFIELD"),
                new PropertyDescriptor("rls_FLDRSQ", getClass(), "getRls_FLDRSQ", "setRls_FLDRSQ"),
                new PropertyDescriptor("val_FLDRSQ", getClass(), "getVal_FLDRSQ", "setVal_FLDRSQ"),
                new PropertyDescriptor("FLDRSQ", getClass(), "getFLDRSQ", "setFLDRSQ"),
                new PropertyDescriptor("FLDRSQ_o", getClass(), "getFLDRSQ_o", "setFLDRSQ_o"),//substitute for values in db
                new PropertyDescriptor("msgFLDRSQ", getClass(), "getMsgFLDRSQ", "setMsgFLDRSQ"),
                new PropertyDescriptor("rls_FLDLN", getClass(), "getRls_FLDLN", "setRls_FLDLN"),
                new PropertyDescriptor("val_FLDLN", getClass(), "getVal_FLDLN", "setVal_FLDLN"),
                new PropertyDescriptor("FLDLN", getClass(), "getFLDLN", "setFLDLN"),
                new PropertyDescriptor("FLDLN_o", getClass(), "getFLDLN_o", "setFLDLN_o"),//substitute for values in db
                new PropertyDescriptor("msgFLDLN", getClass(), "getMsgFLDLN", "setMsgFLDLN"),
                new PropertyDescriptor("rls_FLDDC", getClass(), "getRls_FLDDC", "setRls_FLDDC"),
                new PropertyDescriptor("val_FLDDC", getClass(), "getVal_FLDDC", "setVal_FLDDC"),
                new PropertyDescriptor("FLDDC", getClass(), "getFLDDC", "setFLDDC"),
                new PropertyDescriptor("FLDDC_o", getClass(), "getFLDDC_o", "setFLDDC_o"),//substitute for values in db
                new PropertyDescriptor("msgFLDDC", getClass(), "getMsgFLDDC", "setMsgFLDDC"),
                new PropertyDescriptor("rls_FLDTP", getClass(), "getRls_FLDTP", "setRls_FLDTP"),
                new PropertyDescriptor("val_FLDTP", getClass(), "getVal_FLDTP", "setVal_FLDTP"),
                new PropertyDescriptor("FLDTP", getClass(), "getFLDTP", "setFLDTP"),
                new PropertyDescriptor("FLDTP_o", getClass(), "getFLDTP_o", "setFLDTP_o"),//substitute for values in db
                new PropertyDescriptor("msgFLDTP", getClass(), "getMsgFLDTP", "setMsgFLDTP"),
                new PropertyDescriptor("rls_FLDDS", getClass(), "getRls_FLDDS", "setRls_FLDDS"),
                new PropertyDescriptor("val_FLDDS", getClass(), "getVal_FLDDS", "setVal_FLDDS"),
                new PropertyDescriptor("FLDDS", getClass(), "getFLDDS", "setFLDDS"),
                new PropertyDescriptor("FLDDS_o", getClass(), "getFLDDS_o", "setFLDDS_o"),//substitute for values in db
                new PropertyDescriptor("msgFLDDS", getClass(), "getMsgFLDDS", "setMsgFLDDS"),
                new PropertyDescriptor("rls_FLDECC", getClass(), "getRls_FLDECC", "setRls_FLDECC"),
                new PropertyDescriptor("val_FLDECC", getClass(), "getVal_FLDECC", "setVal_FLDECC"),
                new PropertyDescriptor("FLDECC", getClass(), "getFLDECC", "setFLDECC"),
                new PropertyDescriptor("FLDECC_o", getClass(), "getFLDECC_o", "setFLDECC_o"),//substitute for values in db
                new PropertyDescriptor("msgFLDECC", getClass(), "getMsgFLDECC", "setMsgFLDECC"),
                new PropertyDescriptor("rls_FLDECV", getClass(), "getRls_FLDECV", "setRls_FLDECV"),
                new PropertyDescriptor("val_FLDECV", getClass(), "getVal_FLDECV", "setVal_FLDECV"),
                new PropertyDescriptor("FLDECV", getClass(), "getFLDECV", "setFLDECV"),
                new PropertyDescriptor("FLDECV_o", getClass(), "getFLDECV_o", "setFLDECV_o"),//substitute for values in db
                new PropertyDescriptor("msgFLDECV", getClass(), "getMsgFLDECV", "setMsgFLDECV"),
                new PropertyDescriptor("rls_FLDDVA", getClass(), "getRls_FLDDVA", "setRls_FLDDVA"),
                new PropertyDescriptor("val_FLDDVA", getClass(), "getVal_FLDDVA", "setVal_FLDDVA"),
                new PropertyDescriptor("FLDDVA", getClass(), "getFLDDVA", "setFLDDVA"),
                new PropertyDescriptor("FLDDVA_o", getClass(), "getFLDDVA_o", "setFLDDVA_o"),//substitute for values in db
                new PropertyDescriptor("msgFLDDVA", getClass(), "getMsgFLDDVA", "setMsgFLDDVA"),
                new PropertyDescriptor("rls_FLDDT", getClass(), "getRls_FLDDT", "setRls_FLDDT"),
                new PropertyDescriptor("val_FLDDT", getClass(), "getVal_FLDDT", "setVal_FLDDT"),
                new PropertyDescriptor("FLDDT", getClass(), "getFLDDT", "setFLDDT"),
                new PropertyDescriptor("FLDDT_o", getClass(), "getFLDDT_o", "setFLDDT_o"),//substitute for values in db
                new PropertyDescriptor("msgFLDDT", getClass(), "getMsgFLDDT", "setMsgFLDDT"),
                new PropertyDescriptor("rls_RECRD", getClass(), "getRls_RECRD", "setRls_RECRD"),
                new PropertyDescriptor("val_RECRD", getClass(), "getVal_RECRD", "setVal_RECRD"),
                new PropertyDescriptor("RECRD", getClass(), "getRECRD", "setRECRD"),
                new PropertyDescriptor("RECRD_o", getClass(), "getRECRD_o", "setRECRD_o"),//substitute for values in db
                new PropertyDescriptor("msgRECRD", getClass(), "getMsgRECRD", "setMsgRECRD"),
                new PropertyDescriptor("rls_CALCULA001", getClass(), "getRls_CALCULA001", "setRls_CALCULA001"),
                new PropertyDescriptor("val_CALCULA001", getClass(), "getVal_CALCULA001", "setVal_CALCULA001"),
                new PropertyDescriptor("CALCULA001", getClass(), "getCALCULA001", "setCALCULA001"),
                new PropertyDescriptor("CALCULA001_o", getClass(), "getCALCULA001_o", "setCALCULA001_o"),//substitute for values in db
                new PropertyDescriptor("msgCALCULA001", getClass(), "getMsgCALCULA001", "setMsgCALCULA001"),
                new PropertyDescriptor("rls_EDTCD", getClass(), "getRls_EDTCD", "setRls_EDTCD"),
                new PropertyDescriptor("val_EDTCD", getClass(), "getVal_EDTCD", "setVal_EDTCD"),
                new PropertyDescriptor("EDTCD", getClass(), "getEDTCD", "setEDTCD"),
                new PropertyDescriptor("EDTCD_o", getClass(), "getEDTCD_o", "setEDTCD_o"),//substitute for values in db
                new PropertyDescriptor("msgEDTCD", getClass(), "getMsgEDTCD", "setMsgEDTCD"),
                new PropertyDescriptor("rls_FILNM", getClass(), "getRls_FILNM", "setRls_FILNM"),
                new PropertyDescriptor("val_FILNM", getClass(), "getVal_FILNM", "setVal_FILNM"),
                new PropertyDescriptor("FILNM", getClass(), "getFILNM", "setFILNM"),
                new PropertyDescriptor("FILNM_o", getClass(), "getFILNM_o", "setFILNM_o"),//substitute for values in db
                new PropertyDescriptor("msgFILNM", getClass(), "getMsgFILNM", "setMsgFILNM"),
                new PropertyDescriptor("rls_LIBRA", getClass(), "getRls_LIBRA", "setRls_LIBRA"),
                new PropertyDescriptor("val_LIBRA", getClass(), "getVal_LIBRA", "setVal_LIBRA"),
                new PropertyDescriptor("LIBRA", getClass(), "getLIBRA", "setLIBRA"),
                new PropertyDescriptor("LIBRA_o", getClass(), "getLIBRA_o", "setLIBRA_o"),//substitute for values in db
                new PropertyDescriptor("msgLIBRA", getClass(), "getMsgLIBRA", "setMsgLIBRA"),
                new PropertyDescriptor("rls_FILDS", getClass(), "getRls_FILDS", "setRls_FILDS"),
                new PropertyDescriptor("val_FILDS", getClass(), "getVal_FILDS", "setVal_FILDS"),
                new PropertyDescriptor("FILDS", getClass(), "getFILDS", "setFILDS"),
                new PropertyDescriptor("FILDS_o", getClass(), "getFILDS_o", "setFILDS_o"),//substitute for values in db
                new PropertyDescriptor("msgFILDS", getClass(), "getMsgFILDS", "setMsgFILDS"),
                new PropertyDescriptor("rls_FLDC1", getClass(), "getRls_FLDC1", "setRls_FLDC1"),
                new PropertyDescriptor("val_FLDC1", getClass(), "getVal_FLDC1", "setVal_FLDC1"),
                new PropertyDescriptor("FLDC1", getClass(), "getFLDC1", "setFLDC1"),
                new PropertyDescriptor("FLDC1_o", getClass(), "getFLDC1_o", "setFLDC1_o"),//substitute for values in db
                new PropertyDescriptor("msgFLDC1", getClass(), "getMsgFLDC1", "setMsgFLDC1"),
                new PropertyDescriptor("rls_SSTFLD", getClass(), "getRls_SSTFLD", "setRls_SSTFLD"),
                new PropertyDescriptor("val_SSTFLD", getClass(), "getVal_SSTFLD", "setVal_SSTFLD"),
                new PropertyDescriptor("SSTFLD", getClass(), "getSSTFLD", "setSSTFLD"),
                new PropertyDescriptor("SSTFLD_o", getClass(), "getSSTFLD_o", "setSSTFLD_o"),//substitute for values in db
                new PropertyDescriptor("msgSSTFLD", getClass(), "getMsgSSTFLD", "setMsgSSTFLD"),
                new PropertyDescriptor("rls_FLDUDFNAM", getClass(), "getRls_FLDUDFNAM", "setRls_FLDUDFNAM"),
                new PropertyDescriptor("val_FLDUDFNAM", getClass(), "getVal_FLDUDFNAM", "setVal_FLDUDFNAM"),
                new PropertyDescriptor("FLDUDFNAM", getClass(), "getFLDUDFNAM", "setFLDUDFNAM"),
                new PropertyDescriptor("FLDUDFNAM_o", getClass(), "getFLDUDFNAM_o", "setFLDUDFNAM_o"),//substitute for values in db
                new PropertyDescriptor("msgFLDUDFNAM", getClass(), "getMsgFLDUDFNAM", "setMsgFLDUDFNAM"),
        };
        return pd;

      } catch (IntrospectionException e) {
        throw new Error(e.toString());
      }
    }

    /**
     * Must be called before any formatted getter. Rows pass true, the search and link beans pass
     * false.
     */
    void setOption(Page myPage, boolean doformat) {
      this.myPage = myPage;
      this.doformat = doformat;
    }

    /**
     * myPage must already be set. Without doformat the stored value is returned as is, which is
     * null for a property never set.
     */
    String getFormatedValue(String fldname, String valstr, boolean isfiltervalue) {
      AppField fld = MrcMethod.getFieldByName(myPage.myAppFields, fldname);
      valstr = doformat ? MrcDataFormator.format(valstr, fld) : valstr;
      return valstr;
    }

    /**
     * Object.clone makes a shallow copy, so the clone shares myPage with the original.
     */
    @Override
    public Object clone() {
      try {
        return (RecordBean) super.clone();
      } catch (CloneNotSupportedException e) {
        throw new InternalError(e.toString());
      }
    }
  }

  /**
   * One page per side of the request. Each gets its own message object, field list and Calcs.
   */
  public class Page extends MrcPage {
    Calcs calcs = null;

    public Page(M70024s app, HttpServletRequest request, HttpServletResponse response, int app_type) {
      this.app = app;
      this.request = request;
      this.response = response;
      this.session = request.getSession();
      userName = app.getVisitor(request).getLoginUser();
      appName = app._appName;
      this.errMsg = new MrcMsg(app._library, app._appName, app._appConfig.messages, app._appConfig.dbtype);
      this.app_type = app_type;
      this.myAppFields = appFields();
      actionmode = new ActionMode(this);
      calcs = new Calcs(this);
    }

    public List appFields() {
      return getInitAppFields(this.app_type);
    }

    List getBlankRecords(int num) {
      List rcdls = new ArrayList();
      for (int i = 0; i < num; i++) {
        RecordBean rcdbean = new RecordBean(i, action_mode);
        rcdls.add(rcdbean);
      }
      return rcdls;
    }

    /**
     * A successful maintainer clears the mode so the default mode applies; otherwise the update
     * action's VK mode is set. With no rcd the page gets max_rows blank beans and their values go
     * into the fields. With rcd a new Calcs is made, so the constant calcs run again.
     */
    List getInitializedRecords(Maintainer mt, List rcd, boolean forInput) {
      char initMode = 'A';
      if (mt.successful)
        action_mode = null;

      if (action_mode == null) {
        actionmode.setDefaultAction_Modes(default_mode);
        initMode = default_mode.charAt(0);
      } else {
        actionmode.setAction_Modes(actionmode.getUpdateAction(action_mode), "VK");
        initMode = action_mode.charAt(0);
      }
      action_mode = actionmode.action_mode;
      //Records is overwritten if rcd values are used
      if (rcd == null) {
        this.records = getBlankRecords(this.max_rows);
      } else this.records = rcd;
      if (rcd != null) {
        this.records = rcd;
      }
      if (rcd == null)
        calcs.doCalcs(this.records, 0, 0, 0);
      else {
        calcs = new Calcs(this);
        calcs.doCalcs(this.records, 0, 0, 0);
      }
      if (rcd == null)
        setRecordToAppField(this.records, 0);
      return this.records;
    }


    /**
     * Builds one bean per result row, numbered from 0 in row order, and fills only the DB-value
     * properties. An empty table gives an empty list.
     */
    public List createRecord(String[][] dataTable) {
      List rcd = new ArrayList();
      for (int i = 0; i < dataTable.length; i++) {
        RecordBean rcdbean = new RecordBean(i, action_mode);
        rcdbean.setFIELD_o(dataTable[i][0]);
        rcdbean.setFLDRSQ_o(dataTable[i][1]);
        rcdbean.setFLDLN_o(dataTable[i][2]);
        rcdbean.setFLDDC_o(dataTable[i][3]);
        rcdbean.setFLDTP_o(dataTable[i][4]);
        rcdbean.setFLDDS_o(dataTable[i][5]);
        rcdbean.setFLDECC_o(dataTable[i][6]);
        rcdbean.setFLDECV_o(dataTable[i][7]);
        rcdbean.setFLDDVA_o(dataTable[i][8]);
        rcdbean.setFLDDT_o(dataTable[i][9]);
        rcdbean.setRECRD_o(dataTable[i][10]);
        // Column 11 is skipped because it belongs to CALCULA001, which Calcs computes instead of
        // reading it from the result. Each row must have at least 19 columns, indexes 0 to 18, or
        // this throws ArrayIndexOutOfBoundsException.
        rcdbean.setEDTCD_o(dataTable[i][12]);
        rcdbean.setFILNM_o(dataTable[i][13]);
        rcdbean.setLIBRA_o(dataTable[i][14]);
        rcdbean.setFILDS_o(dataTable[i][15]);
        rcdbean.setFLDC1_o(dataTable[i][16]);
        rcdbean.setSSTFLD_o(dataTable[i][17]);
        rcdbean.setFLDUDFNAM_o(dataTable[i][18]);
        rcd.add(rcdbean);
      }
      return rcd;
    }

    /**
     * Every record writes the same fields, so with several records the last one's values remain.
     * The raw _o fields are read, so a blank FLDRSQ_o is not turned into "0" here.
     */
    void setRecordToAppField(List rcds, int tovalue) {
      if (rcds == null)
        return;
      int size = rcds.size();
      for (int i = 0; i < size; i++) {
        RecordBean rcdbean = (RecordBean) rcds.get(i);
        MrcMethod.setAppFieldValue(this.myAppFields, "FIELD", rcdbean.FIELD_o, tovalue);
        MrcMethod.setAppFieldValue(this.myAppFields, "FLDRSQ", rcdbean.FLDRSQ_o, tovalue);
        MrcMethod.setAppFieldValue(this.myAppFields, "FLDLN", rcdbean.FLDLN_o, tovalue);
        MrcMethod.setAppFieldValue(this.myAppFields, "FLDDC", rcdbean.FLDDC_o, tovalue);
        MrcMethod.setAppFieldValue(this.myAppFields, "FLDTP", rcdbean.FLDTP_o, tovalue);
        MrcMethod.setAppFieldValue(this.myAppFields, "FLDDS", rcdbean.FLDDS_o, tovalue);
        MrcMethod.setAppFieldValue(this.myAppFields, "FLDECC", rcdbean.FLDECC_o, tovalue);
        MrcMethod.setAppFieldValue(this.myAppFields, "FLDECV", rcdbean.FLDECV_o, tovalue);
        MrcMethod.setAppFieldValue(this.myAppFields, "FLDDVA", rcdbean.FLDDVA_o, tovalue);
        MrcMethod.setAppFieldValue(this.myAppFields, "FLDDT", rcdbean.FLDDT_o, tovalue);
        MrcMethod.setAppFieldValue(this.myAppFields, "RECRD", rcdbean.RECRD_o, tovalue);
        MrcMethod.setAppFieldValue(this.myAppFields, "CALCULA001", rcdbean.CALCULA001_o, tovalue);
        MrcMethod.setAppFieldValue(this.myAppFields, "EDTCD", rcdbean.EDTCD_o, tovalue);
        MrcMethod.setAppFieldValue(this.myAppFields, "FILNM", rcdbean.FILNM_o, tovalue);
        MrcMethod.setAppFieldValue(this.myAppFields, "LIBRA", rcdbean.LIBRA_o, tovalue);
        MrcMethod.setAppFieldValue(this.myAppFields, "FILDS", rcdbean.FILDS_o, tovalue);
        MrcMethod.setAppFieldValue(this.myAppFields, "FLDC1", rcdbean.FLDC1_o, tovalue);
        MrcMethod.setAppFieldValue(this.myAppFields, "SSTFLD", rcdbean.SSTFLD_o, tovalue);
        MrcMethod.setAppFieldValue(this.myAppFields, "FLDUDFNAM", rcdbean.FLDUDFNAM_o, tovalue);
      }
    }

    /**
     * Always returns a list with exactly one bean. FLDRSQ and FLDLN get their DB value through
     * getNumericString; the other fields copy the value unchanged.
     */
    List setFieldToRecord(List fields, int fromvalue) {
      RecordBean rcdbean = new RecordBean(0, action_mode);

      rcdbean.setFIELD(MrcMethod.getAppFieldValue(fields, "FIELD", fromvalue));
      rcdbean.setFIELD_o(rcdbean.FIELD);
      rcdbean.setFLDRSQ(MrcMethod.getAppFieldValue(fields, "FLDRSQ", fromvalue));
      rcdbean.setFLDRSQ_o(MrcMethod.getNumericString(fields, "FLDRSQ", rcdbean.FLDRSQ, ""));
      rcdbean.setFLDLN(MrcMethod.getAppFieldValue(fields, "FLDLN", fromvalue));
      rcdbean.setFLDLN_o(MrcMethod.getNumericString(fields, "FLDLN", rcdbean.FLDLN, ""));
      rcdbean.setFLDDC(MrcMethod.getAppFieldValue(fields, "FLDDC", fromvalue));
      rcdbean.setFLDDC_o(rcdbean.FLDDC);
      rcdbean.setFLDTP(MrcMethod.getAppFieldValue(fields, "FLDTP", fromvalue));
      rcdbean.setFLDTP_o(rcdbean.FLDTP);
      rcdbean.setFLDDS(MrcMethod.getAppFieldValue(fields, "FLDDS", fromvalue));
      rcdbean.setFLDDS_o(rcdbean.FLDDS);
      rcdbean.setFLDECC(MrcMethod.getAppFieldValue(fields, "FLDECC", fromvalue));
      rcdbean.setFLDECC_o(rcdbean.FLDECC);
      rcdbean.setFLDECV(MrcMethod.getAppFieldValue(fields, "FLDECV", fromvalue));
      rcdbean.setFLDECV_o(rcdbean.FLDECV);
      rcdbean.setFLDDVA(MrcMethod.getAppFieldValue(fields, "FLDDVA", fromvalue));
      rcdbean.setFLDDVA_o(rcdbean.FLDDVA);
      rcdbean.setFLDDT(MrcMethod.getAppFieldValue(fields, "FLDDT", fromvalue));
      rcdbean.setFLDDT_o(rcdbean.FLDDT);
      rcdbean.setRECRD(MrcMethod.getAppFieldValue(fields, "RECRD", fromvalue));
      rcdbean.setRECRD_o(rcdbean.RECRD);
      rcdbean.setCALCULA001(MrcMethod.getAppFieldValue(fields, "CALCULA001", fromvalue));
      rcdbean.setCALCULA001_o(rcdbean.CALCULA001);
      rcdbean.setEDTCD(MrcMethod.getAppFieldValue(fields, "EDTCD", fromvalue));
      rcdbean.setEDTCD_o(rcdbean.EDTCD);
      rcdbean.setFILNM(MrcMethod.getAppFieldValue(fields, "FILNM", fromvalue));
      rcdbean.setFILNM_o(rcdbean.FILNM);
      rcdbean.setLIBRA(MrcMethod.getAppFieldValue(fields, "LIBRA", fromvalue));
      rcdbean.setLIBRA_o(rcdbean.LIBRA);
      rcdbean.setFILDS(MrcMethod.getAppFieldValue(fields, "FILDS", fromvalue));
      rcdbean.setFILDS_o(rcdbean.FILDS);
      rcdbean.setFLDC1(MrcMethod.getAppFieldValue(fields, "FLDC1", fromvalue));
      rcdbean.setFLDC1_o(rcdbean.FLDC1);
      rcdbean.setSSTFLD(MrcMethod.getAppFieldValue(fields, "SSTFLD", fromvalue));
      rcdbean.setSSTFLD_o(rcdbean.SSTFLD);
      rcdbean.setFLDUDFNAM(MrcMethod.getAppFieldValue(fields, "FLDUDFNAM", fromvalue));
      rcdbean.setFLDUDFNAM_o(rcdbean.FLDUDFNAM);


      List rcd = new ArrayList();
      rcd.add(rcdbean);
      return rcd;
    }

    public void setDropdown(List fields) {
    }

    // the last argument of getAppFieldValue selects the filter relation (2) or the filter value (1)
    List setFilterToRecord(List fields, int fromvalue) {
      // Always one bean, with relation, value, display and DB value set from the filter input.
      // CALCULA001 gets no filter properties here.
      RecordBean rcdbean = new RecordBean(0, null);
      rcdbean.setRls_FIELD(MrcMethod.getAppFieldValue(fields, "FIELD", fromvalue, 2));
      rcdbean.setVal_FIELD(MrcMethod.getAppFieldValue(fields, "FIELD", fromvalue, 1));
      rcdbean.setFIELD(rcdbean.val_FIELD);
      rcdbean.setFIELD_o(rcdbean.val_FIELD);
      rcdbean.setRls_FLDRSQ(MrcMethod.getAppFieldValue(fields, "FLDRSQ", fromvalue, 2));
      rcdbean.setVal_FLDRSQ(MrcMethod.getAppFieldValue(fields, "FLDRSQ", fromvalue, 1));
      rcdbean.setFLDRSQ(rcdbean.val_FLDRSQ);
      rcdbean.setFLDRSQ_o(MrcMethod.getNumericString(fields, "FLDRSQ", rcdbean.val_FLDRSQ, ""));
      rcdbean.setRls_FLDLN(MrcMethod.getAppFieldValue(fields, "FLDLN", fromvalue, 2));
      rcdbean.setVal_FLDLN(MrcMethod.getAppFieldValue(fields, "FLDLN", fromvalue, 1));
      rcdbean.setFLDLN(rcdbean.val_FLDLN);
      rcdbean.setFLDLN_o(MrcMethod.getNumericString(fields, "FLDLN", rcdbean.val_FLDLN, ""));
      rcdbean.setRls_FLDDC(MrcMethod.getAppFieldValue(fields, "FLDDC", fromvalue, 2));
      rcdbean.setVal_FLDDC(MrcMethod.getAppFieldValue(fields, "FLDDC", fromvalue, 1));
      rcdbean.setFLDDC(rcdbean.val_FLDDC);
      rcdbean.setFLDDC_o(rcdbean.val_FLDDC);
      rcdbean.setRls_FLDTP(MrcMethod.getAppFieldValue(fields, "FLDTP", fromvalue, 2));
      rcdbean.setVal_FLDTP(MrcMethod.getAppFieldValue(fields, "FLDTP", fromvalue, 1));
      rcdbean.setFLDTP(rcdbean.val_FLDTP);
      rcdbean.setFLDTP_o(rcdbean.val_FLDTP);
      rcdbean.setRls_FLDDS(MrcMethod.getAppFieldValue(fields, "FLDDS", fromvalue, 2));
      rcdbean.setVal_FLDDS(MrcMethod.getAppFieldValue(fields, "FLDDS", fromvalue, 1));
      rcdbean.setFLDDS(rcdbean.val_FLDDS);
      rcdbean.setFLDDS_o(rcdbean.val_FLDDS);
      rcdbean.setRls_FLDECC(MrcMethod.getAppFieldValue(fields, "FLDECC", fromvalue, 2));
      rcdbean.setVal_FLDECC(MrcMethod.getAppFieldValue(fields, "FLDECC", fromvalue, 1));
      rcdbean.setFLDECC(rcdbean.val_FLDECC);
      rcdbean.setFLDECC_o(rcdbean.val_FLDECC);
      rcdbean.setRls_FLDECV(MrcMethod.getAppFieldValue(fields, "FLDECV", fromvalue, 2));
      rcdbean.setVal_FLDECV(MrcMethod.getAppFieldValue(fields, "FLDECV", fromvalue, 1));
      rcdbean.setFLDECV(rcdbean.val_FLDECV);
      rcdbean.setFLDECV_o(rcdbean.val_FLDECV);
      rcdbean.setRls_FLDDVA(MrcMethod.getAppFieldValue(fields, "FLDDVA", fromvalue, 2));
      rcdbean.setVal_FLDDVA(MrcMethod.getAppFieldValue(fields, "FLDDVA", fromvalue, 1));
      rcdbean.setFLDDVA(rcdbean.val_FLDDVA);
      rcdbean.setFLDDVA_o(rcdbean.val_FLDDVA);
      rcdbean.setRls_FLDDT(MrcMethod.getAppFieldValue(fields, "FLDDT", fromvalue, 2));
      rcdbean.setVal_FLDDT(MrcMethod.getAppFieldValue(fields, "FLDDT", fromvalue, 1));
      rcdbean.setFLDDT(rcdbean.val_FLDDT);
      rcdbean.setFLDDT_o(rcdbean.val_FLDDT);
      rcdbean.setRls_RECRD(MrcMethod.getAppFieldValue(fields, "RECRD", fromvalue, 2));
      rcdbean.setVal_RECRD(MrcMethod.getAppFieldValue(fields, "RECRD", fromvalue, 1));
      rcdbean.setRECRD(rcdbean.val_RECRD);
      rcdbean.setRECRD_o(rcdbean.val_RECRD);
      rcdbean.setRls_EDTCD(MrcMethod.getAppFieldValue(fields, "EDTCD", fromvalue, 2));
      rcdbean.setVal_EDTCD(MrcMethod.getAppFieldValue(fields, "EDTCD", fromvalue, 1));
      rcdbean.setEDTCD(rcdbean.val_EDTCD);
      rcdbean.setEDTCD_o(rcdbean.val_EDTCD);
      rcdbean.setRls_FILNM(MrcMethod.getAppFieldValue(fields, "FILNM", fromvalue, 2));
      rcdbean.setVal_FILNM(MrcMethod.getAppFieldValue(fields, "FILNM", fromvalue, 1));
      rcdbean.setFILNM(rcdbean.val_FILNM);
      rcdbean.setFILNM_o(rcdbean.val_FILNM);
      rcdbean.setRls_LIBRA(MrcMethod.getAppFieldValue(fields, "LIBRA", fromvalue, 2));
      rcdbean.setVal_LIBRA(MrcMethod.getAppFieldValue(fields, "LIBRA", fromvalue, 1));
      rcdbean.setLIBRA(rcdbean.val_LIBRA);
      rcdbean.setLIBRA_o(rcdbean.val_LIBRA);
      rcdbean.setRls_FILDS(MrcMethod.getAppFieldValue(fields, "FILDS", fromvalue, 2));
      rcdbean.setVal_FILDS(MrcMethod.getAppFieldValue(fields, "FILDS", fromvalue, 1));
      rcdbean.setFILDS(rcdbean.val_FILDS);
      rcdbean.setFILDS_o(rcdbean.val_FILDS);
      rcdbean.setRls_FLDC1(MrcMethod.getAppFieldValue(fields, "FLDC1", fromvalue, 2));
      rcdbean.setVal_FLDC1(MrcMethod.getAppFieldValue(fields, "FLDC1", fromvalue, 1));
      rcdbean.setFLDC1(rcdbean.val_FLDC1);
      rcdbean.setFLDC1_o(rcdbean.val_FLDC1);
      rcdbean.setRls_SSTFLD(MrcMethod.getAppFieldValue(fields, "SSTFLD", fromvalue, 2));
      rcdbean.setVal_SSTFLD(MrcMethod.getAppFieldValue(fields, "SSTFLD", fromvalue, 1));
      rcdbean.setSSTFLD(rcdbean.val_SSTFLD);
      rcdbean.setSSTFLD_o(rcdbean.val_SSTFLD);
      rcdbean.setRls_FLDUDFNAM(MrcMethod.getAppFieldValue(fields, "FLDUDFNAM", fromvalue, 2));
      rcdbean.setVal_FLDUDFNAM(MrcMethod.getAppFieldValue(fields, "FLDUDFNAM", fromvalue, 1));
      rcdbean.setFLDUDFNAM(rcdbean.val_FLDUDFNAM);
      rcdbean.setFLDUDFNAM_o(rcdbean.val_FLDUDFNAM);
      List rcd = new ArrayList();
      rcd.add(rcdbean);
      return rcd;
    }


    /**
     * setUserInputErrMsg
     */
    void setUserInputErrMsg(Page myPage, RecordBean rcdbean) {
      // Every one of these names must be present in myAppFields.
      rcdbean.setMsgFIELD(MrcMethod.getFieldByName(this.myAppFields, "FIELD").editError);
      rcdbean.setMsgFLDRSQ(MrcMethod.getFieldByName(this.myAppFields, "FLDRSQ").editError);
      rcdbean.setMsgFLDLN(MrcMethod.getFieldByName(this.myAppFields, "FLDLN").editError);
      rcdbean.setMsgFLDDC(MrcMethod.getFieldByName(this.myAppFields, "FLDDC").editError);
      rcdbean.setMsgFLDTP(MrcMethod.getFieldByName(this.myAppFields, "FLDTP").editError);
      rcdbean.setMsgFLDDS(MrcMethod.getFieldByName(this.myAppFields, "FLDDS").editError);
      rcdbean.setMsgFLDECC(MrcMethod.getFieldByName(this.myAppFields, "FLDECC").editError);
      rcdbean.setMsgFLDECV(MrcMethod.getFieldByName(this.myAppFields, "FLDECV").editError);
      rcdbean.setMsgFLDDVA(MrcMethod.getFieldByName(this.myAppFields, "FLDDVA").editError);
      rcdbean.setMsgFLDDT(MrcMethod.getFieldByName(this.myAppFields, "FLDDT").editError);
      rcdbean.setMsgRECRD(MrcMethod.getFieldByName(this.myAppFields, "RECRD").editError);
      rcdbean.setMsgCALCULA001(MrcMethod.getFieldByName(this.myAppFields, "CALCULA001").editError);
      rcdbean.setMsgEDTCD(MrcMethod.getFieldByName(this.myAppFields, "EDTCD").editError);
      rcdbean.setMsgFILNM(MrcMethod.getFieldByName(this.myAppFields, "FILNM").editError);
      rcdbean.setMsgLIBRA(MrcMethod.getFieldByName(this.myAppFields, "LIBRA").editError);
      rcdbean.setMsgFILDS(MrcMethod.getFieldByName(this.myAppFields, "FILDS").editError);
      rcdbean.setMsgFLDC1(MrcMethod.getFieldByName(this.myAppFields, "FLDC1").editError);
      rcdbean.setMsgSSTFLD(MrcMethod.getFieldByName(this.myAppFields, "SSTFLD").editError);
      rcdbean.setMsgFLDUDFNAM(MrcMethod.getFieldByName(this.myAppFields, "FLDUDFNAM").editError);
    }

    /**
     * Blank FLDRSQ and FLDLN DB values come through their getters as "0", so those fields display
     * 0 rather than blank.
     */
    void setRecordsToDisplay(List records) {
      if (records == null) {
        return;
      }
      Iterator iter = records.iterator();
      RecordBean rcdbean;
      while (iter.hasNext()) {
        rcdbean = (RecordBean) iter.next();
        rcdbean.setFIELD(rcdbean.getFIELD_o());                                   // set DB-value for mutliple-use field
        rcdbean.setFLDRSQ(rcdbean.getFLDRSQ_o());                                   // set DB-value for mutliple-use field
        rcdbean.setFLDLN(rcdbean.getFLDLN_o());                                   // set DB-value for mutliple-use field
        rcdbean.setFLDDC(rcdbean.getFLDDC_o());                                   // set DB-value for mutliple-use field
        rcdbean.setFLDTP(rcdbean.getFLDTP_o());                                   // set DB-value for mutliple-use field
        rcdbean.setFLDDS(rcdbean.getFLDDS_o());                                   // set DB-value for mutliple-use field
        rcdbean.setFLDECC(rcdbean.getFLDECC_o());                                   // set DB-value for mutliple-use field
        rcdbean.setFLDECV(rcdbean.getFLDECV_o());                                   // set DB-value for mutliple-use field
        rcdbean.setFLDDVA(rcdbean.getFLDDVA_o());                                   // set DB-value for mutliple-use field
        rcdbean.setFLDDT(rcdbean.getFLDDT_o());                                   // set DB-value for mutliple-use field
        rcdbean.setRECRD(rcdbean.getRECRD_o());                                   // set DB-value for mutliple-use field
        rcdbean.setCALCULA001(rcdbean.getCALCULA001_o());                                   // set DB-value for mutliple-use field
        rcdbean.setEDTCD(rcdbean.getEDTCD_o());                                   // set DB-value for mutliple-use field
        rcdbean.setFILNM(rcdbean.getFILNM_o());                                   // set DB-value for mutliple-use field
        rcdbean.setLIBRA(rcdbean.getLIBRA_o());                                   // set DB-value for mutliple-use field
        rcdbean.setFILDS(rcdbean.getFILDS_o());                                   // set DB-value for mutliple-use field
        rcdbean.setFLDC1(rcdbean.getFLDC1_o());                                   // set DB-value for mutliple-use field
        rcdbean.setSSTFLD(rcdbean.getSSTFLD_o());                                   // set DB-value for mutliple-use field
        rcdbean.setFLDUDFNAM(rcdbean.getFLDUDFNAM_o());                                   // set DB-value for mutliple-use field
      }
    }

  }

  //=========================================================================================
  class Calcs {
    Page myPage;
    boolean sqlcal_isCalc;
    boolean constcalsdone;
    CalcUtil util = new CalcUtil();

                String CALCULA001 = "";

    public Calcs(Page myPage) {
      this.myPage = myPage;
      // Only page types 10 and 5 set sqlcal_isCalc.
      if (myPage.app_type == 10 || myPage.app_type == 5)
        sqlcal_isCalc = true;
    }

    void initCalcs() {
    }

    /**
     * f1 and f2 equal to 0 run the constant and the per-record calcs. The records are then always
     * pushed into the fields, with f3 as the target.
     */
    void doCalcs(List rcd, int f1, int f2, int f3) {
      if (f1 == 0)
        setConstantCalcs();
      if (f2 == 0)
        setCalcsToRecord(rcd);
      myPage.setRecordToAppField(rcd, f3);
    }

    void setConstantCalcs() {
      String calcValStr = "";
      // Constant calcs run once per Calcs instance; a new instance is needed to run them again.
      if (constcalsdone)
        return;
      constcalsdone = true;
      if ((_apptype != 5 || myPage.action_mode == null || myPage.action == 0)
              && (_apptype != 9 || myPage.action != 9 && (myPage.action_mode == null || myPage.action != 0 && myPage.action != 7 && myPage.action != 8))) {
        List rcdList = null;
        RecordBean row = null;
      }
    }

    /**
     * Derives the calculated Type column for every record. The result lands only in CALCULA001_o;
     * setRecordsToDisplay later copies it into the display property.
     */
    void setCalcsToRecord(List records) {
      List rcdList = null;
      Iterator iter = records.iterator();
      RecordBean row;
      while (iter.hasNext()) {
        row = (RecordBean) iter.next();
        rcdList = new ArrayList();
        rcdList.add(row);

                                // The Character test must stay first. A row gets "Character" when
                                // its type passes the NS comparison against "L T Z" and its
                                // decimals compare EQ to "*BLANK". Only otherwise are L, T and Z
                                // mapped to Date, Time and Timestamp. Every other type becomes
                                // Numeric.
                                if (util.comp(row.getFLDTP_o(), "NS", "L T Z") && util.comp(row.getFLDDC_o(), "EQ", "*BLANK")) CALCULA001 = "Character";
                                else if (util.comp(row.getFLDTP_o(), "EQ", "L")) CALCULA001 = "Date";
                                else if (util.comp(row.getFLDTP_o(), "EQ", "T")) CALCULA001 = "Time";
                                else if (util.comp(row.getFLDTP_o(), "EQ", "Z")) CALCULA001 = "Timestamp";
                                else CALCULA001 = "Numeric";
                                // The label goes through htmlChar before it is stored, so
                                // CALCULA001_o holds the escaped form. CALCULA001 is reassigned on
                                // every row, so no value carries over from one row to the next.
                                CALCULA001 = util.htmlChar(CALCULA001);
                                row.setCALCULA001_o(CALCULA001);
      }
    }

    void setCalcsFromRecord(List records) {
      Iterator iter = records.iterator();
      RecordBean rcdbean;
      while (iter.hasNext()) {
        rcdbean = (RecordBean) iter.next();
      }
    }
  }

  //=========================================================================================
  void setAppAttr() {
    // T01 is the base table. T02 and T03 are left outer joined in the order listed, and each join
    // condition pairs by index with its file.
    String sqlFile = "GARTANIA.FENNELIN02 T01";
    boolean hasJoinFile = true;
    String sqlJoinType = " left outer join";
    String[] sqlJoinFile = {"GARTANIA.FENNELIN03 T02", "GARTANIA.FENNELIN01 T03"};
    String[] sqlJoins = {"T01.FIELD=T02.FIELD ", "T02.RECRD=T03.RECRD "};
    String[][] sqlWhere = null;
    String[] logicals = new String[0];
    String[] logicalFields = new String[0];
    sqlFiles = new ArrayList();
    // Index 0 holds the base file, and the joined files follow from index 1.
    sqlFiles.add(0, sqlFile); //point to FIRST file always
    if (sqlJoinFile != null) {
      for (int i = 0; i < sqlJoinFile.length; i++)
        sqlFiles.add(i + 1, sqlJoinFile[i]);
    }
    super.sqlJoinType = sqlJoinType;
    super.sqlJoins = sqlJoins;
    super.sqlWhere = sqlWhere;
    super.logicals = logicals;
    super.logicalFields = logicalFields;
    // Uses the app type 9 set in appInit.
    theAppFields = getInitAppFields(this._apptype);
  }

  List getInitAppFields(int app_type) {
    List appflds = new ArrayList();
    AppField fld = null;
    int dbType = _appConfig.dbtype;
    // The fourth constructor argument runs from 0 to 18 in list order, the same index createRecord
    // reads each column by. Inserting or reordering a field here means renumbering createRecord as
    // well.
    fld = new AppField(dbType, app_type, 1, 0,
            "FIELD",
            "FIELD",
            "Field",
            "", "", 50, 50, "  ", "B", "", " ", " ", "", false, "", "", false, datetime, _appConfig.rightalign);
    // FIELD is the only key, in ascending order.
    fld.setKey(1, "ASC", null, null);
    appflds.add(fld);

    fld = new AppField(dbType, app_type, 2, 1,
            "FLDRSQ",
            "FLDRSQ",
            "Field number resequence",
            "", "####", 5, 5, "00", "B", "", " ", " ", "", true, "", "", false, datetime, _appConfig.rightalign);
    appflds.add(fld);

    fld = new AppField(dbType, app_type, 1, 2,
            "FLDLN",
            "FLDLN",
            "Field Length",
            "", "####", 3, 3, "00", "B", "", " ", " ", "", true, "", "", false, datetime, _appConfig.rightalign);
    appflds.add(fld);

    fld = new AppField(dbType, app_type, 1, 3,
            "FLDDC",
            "FLDDC",
            "Decimals",
            "", "", 2, 2, "  ", "B", "", " ", " ", "", false, "", "", false, datetime, _appConfig.rightalign);
    appflds.add(fld);

    fld = new AppField(dbType, app_type, 1, 4,
            "FLDTP",
            "FLDTP",
            "Field type",
            "", "", 1, 1, "  ", "B", "", " ", " ", "", false, "", "", false, datetime, _appConfig.rightalign);
    appflds.add(fld);

    fld = new AppField(dbType, app_type, 1, 5,
            "FLDDS",
            "FLDDS",
            "Field Description",
            "", "", 30, 30, "  ", "B", "", " ", " ", "", false, "", "", false, datetime, _appConfig.rightalign);
    appflds.add(fld);

    fld = new AppField(dbType, app_type, 1, 6,
            "FLDECC",
            "FLDECC",
            "Edit checking code",
            "", "", 2, 2, "  ", "B", "", " ", " ", "", false, "", "", false, datetime, _appConfig.rightalign);
    appflds.add(fld);

    fld = new AppField(dbType, app_type, 1, 7,
            "FLDECV",
            "FLDECV",
            "Edit checking value",
            "", "", 50, 50, "  ", "B", "", " ", " ", "", false, "", "", false, datetime, _appConfig.rightalign);
    appflds.add(fld);

    fld = new AppField(dbType, app_type, 1, 8,
            "FLDDVA",
            "FLDDVA",
            "Default value on Add",
            "", "", 30, 30, "  ", "B", "", " ", " ", "", false, "NE", "*NULL", true, datetime, _appConfig.rightalign);
    appflds.add(fld);

    fld = new AppField(dbType, app_type, 1, 9,
            "FLDDT",
            "FLDDT",
            "Date Field Y-YMD M-MDY D-DMY",
            "", "", 1, 1, "  ", "B", "", " ", " ", "", false, "", "", false, datetime, _appConfig.rightalign);
    appflds.add(fld);

    fld = new AppField(dbType, app_type, 2, 10,
            "RECRD",
            "RECRD",
            "Record Format",
            "", "", 50, 50, "  ", "B", "", " ", " ", "", false, "", "", false, datetime, _appConfig.rightalign);
    appflds.add(fld);

    fld = new AppField(dbType, app_type, 0, 11,
            "CALCULA001",
            "CALCULA001",
            "Type",
            "", "", 20, 20, "  ", "O", "", " ", " ", "", true, "", "", false, datetime, _appConfig.rightalign);
    fld.setCalc(false, false, true, "Regular Calc", "", "N");
    appflds.add(fld);

    fld = new AppField(dbType, app_type, 1, 12,
            "EDTCD",
            "EDTCD",
            "Edit Code",
            "", "", 1, 1, "  ", "B", "", " ", " ", "", false, "", "", false, datetime, _appConfig.rightalign);
    appflds.add(fld);

    fld = new AppField(dbType, app_type, 3, 13,
            "FILNM",
            "FILNM",
            "File Name",
            "", "", 50, 50, "  ", "B", "", " ", " ", "", false, "", "", false, datetime, _appConfig.rightalign);
    appflds.add(fld);

    fld = new AppField(dbType, app_type, 3, 14,
            "LIBRA",
            "LIBRA",
            "Library",
            "", "", 50, 50, "  ", "B", "", " ", " ", "", false, "", "", false, datetime, _appConfig.rightalign);
    appflds.add(fld);

    fld = new AppField(dbType, app_type, 3, 15,
            "FILDS",
            "FILDS",
            "File Description",
            "", "", 30, 30, "  ", "B", "", " ", " ", "", false, "", "", false, datetime, _appConfig.rightalign);
    appflds.add(fld);

    fld = new AppField(dbType, app_type, 1, 16,
            "FLDC1",
            "FLDC1",
            "Concat field  1",
            "", "", 50, 50, "  ", "B", "", " ", " ", "", false, "", "", false, datetime, _appConfig.rightalign);
    appflds.add(fld);

    fld = new AppField(dbType, app_type, 1, 17,
            "SSTFLD",
            "SSTFLD",
            "Substring field",
            "", "", 50, 50, "  ", "B", "", " ", " ", "", false, "", "", false, datetime, _appConfig.rightalign);
    appflds.add(fld);

    fld = new AppField(dbType, app_type, 1, 18,
            "FLDUDFNAM",
            "FLDUDFNAM",
            "FLDUDFNAM",
            "", "", 50, 50, "  ", "B", "", " ", " ", "", false, "", "", false, datetime, _appConfig.rightalign);
    appflds.add(fld);

    // Logical fields are appended after the 19 listed fields, so the positions above do not
    // change.
    addLogicals(appflds);

    return appflds;
  }
}

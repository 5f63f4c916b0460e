package VELNEVIK;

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
 * Servlet with a retrieval page and a maintainer page over one table, shown alone or together
 * depending on work_with.
 */
public class M00030s extends MrcWebApp {
  private Logger log = LogManager.getLogger(M00030s.class);
  private boolean reloaded;
  private boolean forPreview;

  public void init() throws ServletException {
    super.init();
    firstimeload = true;
  }
  /**
  * Initializes application-wide attributes on first load, or when the request
  * carries an init or preview parameter.
  * @param request HttpServletRequest.
  * @param response HttpServletResponse.
  */
  void appInit(HttpServletRequest request, HttpServletResponse response) {
    // Both flags are cleared on every request. So reloaded is true only for a request that reran
    // initialization, and page creation then passes preview mode 2.
    forPreview = false;
    reloaded = false;
    // Past the first load, initialization reruns only when init or preview is nonzero. Otherwise
    // the else-if always returns here, because both flags were just cleared.
    if (!firstimeload && MrcMethod.getParamValue(request, "init", 0)==0) {
      if (MrcMethod.getParamValue(request, "preview", 0)!=0)
        forPreview = true;
      else if (!reloaded && !forPreview)
        return;
    }
    _objectLocations = new ArrayList<>();
    reloaded = true;
    log.info("initialize... ");

    _apptype = 9;
    _appName = "M00030";
    _appNumber = 30;
    _library = "VELNEVIK";
    _prefix = _library + "_" + _appName;
    _context = getServletContext();
    String _appPath = _realPath = _context.getRealPath(_sep + "WEB-INF" + _sep + "classes");
    // In preview the application XML is read from the design path, while the servlet config still
    // comes from the classes directory in _realPath.
    if (forPreview)
      _appPath = MrcMethod.getDesignFilePath(
        getServletContext().getRealPath(""),
        null
      );
    _appConfig = getConfiguration(_apptype, _realPath, "mrc_servlet_config.xml", true, _appPath, _appName+"p.xml", true);
    setAppAttr();
    initialization(_appConfig, false, false);
    log.info("initialization of " + _appName + " completed.");
  }
  /**
  *  doPost method of servlet.
  */
  public void doPost(HttpServletRequest req, HttpServletResponse res)
      throws ServletException, IOException {
    doGet(req, res);
  }
  /**
  *  doGet method of servlet.
  */
  public void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    appInit(request, response);
    // A non-null result means getRequests already answered this request.
    String msg0 = getRequests(request, response); //service app, process the request.
    if (msg0!=null)
      return;

    log.info("=====> " + _library + "/" + _appName + " starts...");
    if (_appConfig.errorMsg!=null) {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR
        , "Application failed for reason: " + _appConfig.errorMsg );
      return;
    }
    //Set page properties
    Page retPage = new Page(this, request, response, 11);
    retPage.context = getServletContext();
    // A return value of 1 means the session step already handled the response.
    int escape = retPage.getActionBySession1(request, firstimeload);
    if (escape==1)
      return;

    retPage.setProperties(request, response);
    setSystemValues(retPage.request, retPage.myAppFields);
    if (retPage.tryToLogin(request, response, retPage))
      return;
    //Retrieval?
    MyRetrieval ret = new MyRetrieval();
    // An ajax retrieval is answered here without building the maintainer page.
    if (retPage.requestType==1 && !retPage.ajaxStopped) {
      ret.doRetireval(retPage, null);
      return;
    }
    //Set maintainer properties
    Page mntPage = new Page(this, request, response, 10);
    mntPage.getActionBySession(request, firstimeload);
    mntPage.setProperties(request, response);
    MyMaintainer mnt = new MyMaintainer();
    // work_with 0 shows only the maintainer page and always renders it.
    if (retPage.work_with==0) {
      mntPage.pageName1 = _appName + "m.html";
      mnt.doMaintainer(mntPage, true);
    } else if (retPage.work_with==1) {
      // Action 55 or any action mode means a maintainer submission. On first load the user is
      // redirected to this servlet instead of processing it. Otherwise the retrieval page switches
      // to action 9, which refreshes its records and does not save its values to the session.
      if (mntPage.action==55 || mntPage.action_mode!=null) {
        if (firstimeload) {
          MrcMethod.redirectTo(response, _library + "." + _appName + "s", null, null);
          return;
        }
        retPage.action = 9;
        retPage.setRefreshProperties();
      }
      mnt.doMaintainer(mntPage, false);
      // Retrieval must run after the maintainer, since doRetHTML nests the maintainer data tree
      // and merges its messages.
      ret.doRetireval(retPage, mntPage); //html for both retrieval and maintainer pages are created here.
    } else if (retPage.work_with==2) {
      if (mntPage.action==55 || mntPage.action_mode!=null) {
        if (firstimeload) {
          MrcMethod.redirectTo(response, _library + "." + _appName + "s", null, null);
          return;
        } else
          mnt.doMaintainer(mntPage, mntPage.action!=55);
      } else
        ret.doRetireval(retPage, mntPage);
    } else if (retPage.work_with==3) {
      ret.doRetireval(retPage,null);
    }

    // Early returns above leave firstimeload set, so only a request that reaches this point ends
    // the first-load state.
    if (firstimeload)
      firstimeload = false;
  }

  class MyRetrieval {
    public MyRetrieval() {}

    /**
    * doRetrieval: the main procedure to retrieve or process retrieval page.
    * @param Page retPage: the Page instance created for Retrieval page.
    * @param Page mntPage: the Page instance created for Maintainer page, or null.
    *                            Its messages and data tree are passed on to the
    *                            retrieval page.
    */
    void doRetireval(Page retPage, Page mntPage) {

      // The query runs only when input is valid and access is granted. Otherwise, if no message is
      // set yet, each field's edit error is reported as "desc: error".
      if (!retResetNew(retPage)) //Reset for new page. Refresh record table.
        init_Query(retPage);
      else if (retPage.errMsg.getRuntimemsg().length()==0) {//validationcheck messages
        for (int i=0; i<retPage.myAppFields.size(); i++) {
          AppField fld = (AppField) retPage.myAppFields.get(i);
          if (fld.editError!=null && fld.editError.length()>0)
            retPage.errMsg.setRuntimemsg(fld.desc + ": " + fld.editError);
        }
      }
      doRetHTML(retPage, mntPage);
    }
    /**
    * retResetNew: set the user input to the retrieval page and validate it.
    * Returns true if the input is invalid or access is denied.
    * @param Page myPage: the Page instance created for Retrieval page.
    */
    boolean retResetNew(Page myPage) {
      myPage.inputOK = true;
      myPage.gotoQuery = true;
      // Input is read and checked only for action 0; for other actions the working and filter
      // records are not rebuilt here.
      if (myPage.action==0) {
        myPage.get_SetUserInputValues1(0);
        myPage.records1 = myPage.setFieldToRecord(myPage.myAppFields, 1); //Set to working record
        myPage.filterRecord1 = myPage.setFilterToRecord(myPage.myAppFields, 1);
        // Search-field errors are not reported while smartlink input fails.
        myPage.inputOK = _formEditor.checkSmartlink(myPage.myAppFields, myPage.errMsg); //check smartlink input
        if (myPage.inputOK)
          myPage.inputOK = _formEditor.check(myPage.myAppFields, myPage.errMsg); //check search fields from user input
      }
      //Application security check
      String appSec = appSec(myPage.request);
      if (!appSec.equals("OK")) {
        myPage.errMsg.setRuntimemsg(appSec);
        return true;
      }

      return !myPage.inputOK;
    }
    /**
    * init_Query: run the retrieval and set the page records.
    * @param Page myPage: the Page instance created for Retrieval page.
    */
    void init_Query(Page myPage) {
      Retrieval rtrvl = new Retrieval(myPage);
      try {
        if (myPage.gotoQuery) { //the page isgoing to query...
          // Only fresh input (action 0) is copied into the DB work values.
          if (myPage.action==0)
            rtrvl.setFieldDBWorkValue(myPage.myAppFields, 2);
          myPage.prepareToStartRetrieval(rtrvl);
          String[][] dataTable = null;
          int result = rtrvl.process();
          // Result 4 loads the rows and 5 clears them. Result 6 answers the ajax call and returns
          // before setRecordsToDisplay. Any other result leaves records unchanged.
          switch (result) { //Set page records with special cases...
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
        } else {
          myPage.records = null;
          myPage.authorized = false;
          myPage.setAccessAbility(2,2,2,2,2);
          myPage.errMsg.setRuntimemsg("not-authorized-view", "Not authorized to view this page");
        }
      } catch (Exception e) {
        e.printStackTrace();
        MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Retrieval in init_Query", e);
      } finally {
        // The Retrieval is released on every path, including the ajax return.
        rtrvl.destroy();
        rtrvl = null;
      }
      myPage.setRecordsToDisplay(myPage.records); //Set or replace AppField values for html page creating
    }
    /**
    * doRetHTML: do HTML for page retrieval.
    * @param Page myPage: the Page instance created for Retrieval page.
    * @param Page mntPage: the Page instance created for Maintainer page, or null.
    *                            Its messages and data tree are added to the
    *                            retrieval page.
    */
    void doRetHTML(Page myPage, Page mntPage) {
      if (myPage.requestType==1) {
        if (!myPage.ajaxStopped)
          MrcMethod.sendBackToAjax(myPage, null, 1);
      } else {
        //populate app fields into webbean
        myPage.setButtonView();
        myPage.message = myPage.errMsg.getRuntimemsg();
        // Templates always get a list, never null.
        if (myPage.records == null || myPage.records.size() == 0) //Records are not found
          myPage.records = new ArrayList();

        myPage.pageDataTree = new HashMap();
        Visitor visitor = getVisitor(myPage.request);
        visitor.setUser(visitor.getLoginUser()==null ?
          "" : visitor.getLoginUser());
        myPage.pageDataTree.put("visitor", visitor);
        myPage.pageDataTree.put("toblank", new EmptyTransform());
        int rows = myPage.records.size();
        // Search and smartlink beans keep raw values; only table rows are formatted.
        RecordBean searchBean = (RecordBean)myPage.filterRecord1.get(0);
        searchBean.setOption(myPage, false);
        RecordBean slinkBean = (RecordBean)myPage.records1.get(0);
        slinkBean.setOption(myPage, false);
        List RecordBeanList = new ArrayList();

        for (int i=0; i<rows; i++) {
          RecordBean tableBean = (RecordBean)myPage.records.get(i);
          tableBean.setOption(myPage, true);
          RecordBeanList.add(tableBean);
          if (i==0)
            myPage.pageDataTree.put("row0", tableBean);
          // "row" ends up as the last table row; with no rows it falls back to the smartlink
          // record below.
          if (i + 1 == rows)
            myPage.pageDataTree.put("row", tableBean);
        }
        myPage.pageDataTree.put("search", searchBean);
        myPage.pageDataTree.put("link", slinkBean);
        if (rows==0)
            myPage.pageDataTree.put("row", slinkBean);
        myPage.pageDataTree.put("table_rows", RecordBeanList);

        myPage.pageDataTree.put("page", myPage);
        myPage.pageDataTree.put("myView", myPage.session.getAttribute("currentview"));
        myPage.pageDataTree.put("view_select_list", myPage.myView.viewSelectList);

        if (mntPage != null) {
          // The maintainer's debug and caught messages are copied in, and then both pages share
          // one MrcMsg, so the combined page shows a single message set.
          myPage.errMsg.setDebugmsg(mntPage.errMsg.getDebugmsg());
          myPage.errMsg.setCatchedmsg(mntPage.errMsg.getCatchedmsg());
          mntPage.errMsg = myPage.errMsg;
          myPage.pageDataTree.put("maintainer", mntPage.pageDataTree);
        }
        PageMaker pageMaker = new PageMaker(myPage, mntPage, myPage.pageDataTree);
        // A page name on the retrieval page overrides the default skeleton.
        String userSkeleton = _skeleton;
        if (myPage.pageName !=null && myPage.pageName.trim().length() > 0 )
          userSkeleton = myPage.pageName;
        StringWriter writer = new StringWriter();
        String path = getServletContext().getRealPath("");
        // The preview argument is 2 when this request reinitialized and no preview was asked for;
        // otherwise it is the page's own preview value.
        pageMaker.makePage(myPage, myPage.pageDataTree, _library, userSkeleton, getClass()
          , writer, path, (reloaded && myPage.preview==0) ? 2 : myPage.preview);
        //Send back the page
        try {
          StringBuffer htmlstrbuf = writer.getBuffer();
          Utils.sendPage(htmlstrbuf.toString()
            , myPage.request, myPage.response, getServletContext(), myPage.debug);
        } catch (IOException e) {
          e.printStackTrace();
        } finally { //Clean up
          // cleanup runs even when sending the page fails.
          cleanup(myPage.request, myPage.response, "M");
        }
        // A refresh forced by a maintainer submission (action 9) does not overwrite the saved
        // session values.
        if (myPage.action!=9)
          myPage.putValuesToSession1();
      }
    }
  }

  class MyMaintainer {
    private boolean makepage;
    /**
    * Constructor of the Maintainer.
    */
    public MyMaintainer() {}
    /**
    * doMaintainer: the main procedure to process maintainer page.
    * @param Page myPage: the Page instance created for Maintainer page.
    * @param boolean makepage: true if maintain page shall refresh the display page.
    */
    void doMaintainer(Page myPage, boolean makepage) {
      this.makepage = makepage;
      boolean hasErrMsg = false;
      // The maintainer shows one record at a time.
      myPage.max_rows = 1;
      try {

        // action_mode needs at least two characters; a shorter one throws here and the catch below
        // reports it as an input error. A second character '_' or isSLink 1 marks a smartlink,
        // which is treated as a refresh (action 0). Any other mode except new (3) takes the submit
        // default 55.
        if (myPage.action_mode == null)
          myPage.action = ActionButton.getAction(myPage.request, 0); //Refresh button in normal cases
        else if (myPage.action_mode.charAt(1)== '_' || myPage.isSLink==1) { //smartlink
          myPage.action = 0;
        }
        else if (myPage.action!=3) { //if action not new
          myPage.action = ActionButton.getAction(myPage.request, 55); //Submit button
        }

        // One-step mode validates and updates in a single request. For example, mode "U.." first
        // runs as "UVK" with action 0 to validate and fetch. If records came back, it runs again
        // as "UUR" with action 55. "D.." goes through "DVK" and "DUR" the same way.
        if (myPage.one_step && myPage.action_mode !=null
            && myPage.action_mode.charAt(1) != '_' && myPage.action != 3) {
          char mode = myPage.action_mode.charAt(0);
          // Insert skips the validation pass and runs directly as "AUR".
          if (mode == 'A' || mode == 'a') {
            //do Insert
            myPage.action_mode = "AUR"; //insert to Update and do Retrieval
            myPage.action = 55;
            hasErrMsg = resetNew(myPage);
            if (!hasErrMsg)
              init_Query_Update(myPage);
          } else {
            //do Validation check(one-step)
            myPage.action_mode = mode+"VK";
            myPage.action = 0;
            hasErrMsg = resetNew(myPage);
            if (!hasErrMsg) {
              init_Query_Update(myPage); //Do Validation check
              if (myPage.records != null) {
                //do the update
                myPage.action_mode = mode+"UR";
                myPage.action = 55;
                hasErrMsg = resetNew(myPage);
                if (!hasErrMsg)
                  init_Query_Update(myPage);
              }
            }
          }
        }
        else {
          hasErrMsg = resetNew(myPage);
          if (!hasErrMsg)
            init_Query_Update(myPage);

        }
      } catch (Exception e) {
        e.printStackTrace();
        MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer in doMaintainer", e);
        hasErrMsg = true;
      } finally { //Do HTML
        // After a redirect nothing more is written to the response.
        if (!myPage.redirected) {
          if (hasErrMsg) {
            // On error the input record is shown again with each field's edit error, plus a
            // generic message if none was set.
            myPage.setUserInputErrMsg(myPage, (RecordBean)myPage.records1.get(0));
            myPage.records = myPage.records1;
            if (myPage.errMsg.getRuntimemsg().length()==0)
              myPage.errMsg.setRuntimemsg("invalid-input-found", "Invalid Input Found");
          }
          // Rendering has its own catch, so a template failure is recorded in the messages rather
          // than thrown from finally.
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
    * resetNew(): set the user input (web page inputs) values to the app fields
    * and validate them. Returns true if the input is invalid or access is denied.
    * @param Page myPage: the Page instance created for Maintainer page.
    */
    boolean resetNew(Page myPage) {
      myPage.prepareToStartMaintainer();
      int counter = myPage.get_SetUserInputValues();

      myPage.records1 = myPage.setFieldToRecord(myPage.myAppFields, 1); //Set to working record
      myPage.inputOK = true;
      myPage.gotoQuery = true;

      // Fields are validated only for action 0 or above 3; actions 1 to 3 skip validation.
      if (myPage.action==0 || myPage.action>3) {
        if (myPage.action_mode!=null && !myPage.switch_mode) {
          if (myPage.action_mode.startsWith("A")) {
            if (myPage.action_mode.startsWith("AUR"))
              myPage.inputOK = (validityCheck(myPage, true) & validityCheck(myPage, false)); //insert
          }
          else if (myPage.action_mode.endsWith("UUR") || myPage.action_mode.endsWith("DUR")) {
            // For update or delete, non-key fields are checked only once the keys pass.
            myPage.inputOK = validityCheck(myPage, true); //update
            if (myPage.inputOK)
              myPage.inputOK = validityCheck(myPage, false);

          } else if (myPage.inputOK && counter > 0 && myPage.action_mode.endsWith("UR")) //update
            myPage.inputOK = validityCheck(myPage, false);
        } else if (myPage.switch_mode && !myPage.action_mode.startsWith("A")) {
          myPage.inputOK = validityCheck(myPage, true); //update
          if (myPage.inputOK)
            myPage.inputOK = validityCheck(myPage, false);
        }
      }
      //Application security check
      String appSec = appSec(myPage.request);
      if (!appSec.equals("OK")) {
        myPage.errMsg.setRuntimemsg(appSec);
        return true;
      }

      // Denied access counts as an error, the same as invalid input.
      return !myPage.checkAccessibility();
    }
    /**
    * init_Query_Update: the main procedure to refresh the Page with updated page
    * values or notifications.
    * @param Page myPage: the Page instance created for Maintainer page.
    */
    void init_Query_Update(Page myPage) {
      Maintainer mt = new Maintainer(myPage);
      try {
        if (myPage.gotoQuery) {
          // With no action mode, a new record (3), or switch mode without _queryto_update, records
          // are built from the input without running the Maintainer. A non-one-step "AVK" takes
          // the same path in the last branch.
          if (myPage.action_mode== null || myPage.action==3
            || !(myPage._queryto_update || !myPage.switch_mode)) {
              myPage.records = myPage.getInitializedRecords(mt, myPage.records1, false);
          } else if (myPage.one_step || !myPage.action_mode.startsWith("AVK") ) {
            mt.setFieldDBWorkValue(myPage.myAppFields);
            // Records are rebuilt after process because processing can change the AppField values.
            myPage.records = myPage.setFieldToRecord(myPage.myAppFields, 2);
            if (myPage.action > 3) {
            }
            String[][] dataTable = null;
            int result = mt.process();
            // The statements are copied so the page keeps them after mt.destroy.
            myPage.sqlStatement = mt.stmtStr.clone();
            myPage.records = myPage.setFieldToRecord(myPage.myAppFields, 2);

            switch (result) {
              // Result 0 is success. First comes an optional redirect chosen by the mode letter.
              // Then, in work_with 2 outside debug, the user is sent back to the retrieval servlet
              // with refresh=1. Otherwise the page resets to blank records in the default mode.
              case 0:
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
                dataTable = mt.getRecords();
                myPage.records = myPage.getInitializedRecords(mt, null, false);
                break;
              case 1:
                myPage.actionmode.setAction_Modes(myPage.action, "VK");
                myPage.records = myPage.records1;
                break;
              // Results 1, 2 and 5 redisplay the user's input; only result 1 also resets the modes
              // to VK.
              case 2:
                  myPage.records = myPage.records1;
                break;
              // Result 3 reruns the Maintainer as a fetch (action 0); records change only if that
              // run returns 4.
              case 3:
                mt.action = 0;
                myPage.action = 0;
                if (mt.process() == 4) {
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
            }
          } else {
            myPage.records = myPage.getInitializedRecords(mt, myPage.records1, false);
          }
        } else {
          myPage.records = myPage.records1;
          myPage.authorized = false;
          myPage.setAccessAbility(2,2,2,2,2);
          myPage.errMsg.setRuntimemsg("not-authorized-view", "Not authorized to view this page");
        }
      } catch (Exception e) {
        e.printStackTrace();
        MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer in init_Query_Update", e);
        // In work_with 2 outside debug, an error still redirects back to retrieval and skips
        // setRecordsToDisplay.
        if (myPage.work_with==2 && myPage.debug < 2) {
          String url = _library + "." + _appName + "s?refresh=1";
          MrcMethod.redirectTo(myPage.response, url.trim(), null, null);
          return;
        }
      } finally {
        mt.destroy();
        mt = null;
      }
      //populate the page data fields into html file
      myPage.setRecordsToDisplay(myPage.records); //Set or replace records or AppField values for html page creating
    }
    /**
    * validityCheck(): check the user input validity.
    * @param Page myPage: the Page instance created for Maintainer page.
    * @param boolean keyOnly: fields to check are either key fields or non-key fields.
    */
    boolean validityCheck(Page myPage, boolean keyOnly) {
      boolean inputOK = true;
      if (keyOnly) //check key fields
        inputOK = _formEditor.checkKeys(myPage.myAppFields, myPage.errMsg);
      else //check non-key fields
        inputOK = _formEditor.checkNonKeys(myPage.myAppFields, myPage.errMsg);
      // Uploads are checked only after the field checks pass.
      if (inputOK)
        inputOK = _formEditor.checkUpload(myPage, keyOnly); //upload files

      return inputOK;
    }
    /**
    * doHTML: create HTML for display page.
    * @param Page myPage: the Page instance created for Maintainer page.
    */
    void doHTML(Page myPage) {
      myPage.message = myPage.errMsg.getRuntimemsg();
      // Any runtime message forces a page even when makepage is false.
      if ( myPage.message !=null && myPage.message.length()>0)
        makepage = true;

      // With no records, the user's input is shown again under the update mode.
      if (myPage.records==null || myPage.records.size()==0) { //Records are not found
        myPage.actionmode.setAction_Modes(myPage.actionmode.getUpdateAction(myPage.action_mode), "VK");
        myPage.records = myPage.records1; //go back to invalid inputs
      }
      myPage.pageDataTree = new HashMap();
      Visitor visitor = getVisitor(myPage.request);
      visitor.setUser(visitor.getLoginUser()==null ?
        "" : visitor.getLoginUser());
      myPage.pageDataTree.put("visitor", visitor);
      myPage.pageDataTree.put("toblank", new EmptyTransform());

      int rows = myPage.records.size();
      RecordBean outputrcdbean = (rows>0) ?
              (RecordBean)myPage.records.get(0) : new RecordBean(0, myPage.action_mode);
      // Values are formatted only when there is no runtime error, so invalid input is shown again
      // as typed.
      outputrcdbean.setOption(myPage, !myPage.errMsg.hasRuntimeErr);
      myPage.pageDataTree.put("row", outputrcdbean);
      myPage.pageDataTree.put("page", myPage);
      myPage.pageDataTree.put("view_select_list", "");

      if (makepage) {
        PageMaker pageMaker = new PageMaker(myPage, myPage.pageDataTree);
        String userSkeleton = _skeleton;
        if (myPage.pageName1 !=null && myPage.pageName1.trim().length() > 0 )
          userSkeleton = myPage.pageName1;
        StringWriter writer = new StringWriter();
        String path = getServletContext().getRealPath("");
        String msg = pageMaker.makePage(myPage.pageDataTree, _library, userSkeleton, getClass()
          , writer, path, (reloaded && myPage.preview==0) ? 2 : myPage.preview);
        //Send back the page
        try {
          // A 500 is sent only when page creation failed and produced no output; partial output is
          // still sent.
          if (msg!=null && writer.toString().length()==0) {
            myPage.response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR
              , "Application failed for reason: " + msg );
            return;
          }
          StringBuffer htmlstrbuf = writer.getBuffer();
          // In work_with 1 the maintainer page is not sent here; the retrieval page renders its
          // data tree instead.
          if (myPage.work_with != 1)
            Utils.sendPage(htmlstrbuf.toString()
              , myPage.request, myPage.response, getServletContext(), myPage.debug);
        } catch (IOException e) {
          e.printStackTrace();
        } finally { //Clean up
          cleanup(myPage.request, myPage.response, "M");
        }
      }

      // Session values are saved only for actions outside 1 to 3.
      if (myPage.action < 1 || myPage.action > 3)
        myPage.putValuesToSession();
    }
  }

  /////////////////////////////////////////////////////////////////////////////
  ////customize application: set values to system-maintained fields.
  ////Nothing to set for this application.
  void setSystemValues(HttpServletRequest req, List appfields) {
    CalcUtil calc = new CalcUtil();
    String val = "";
  }
  /**
  * RecordBean: The bean is created to store/process the AppFields that belong to
  *       this application. This Bean handles formating procedures for
  *       the AppField values.
  */
  public static class RecordBean extends SimpleBeanInfo implements Cloneable {
    /**
     * Each field has five properties. rls_ and val_ hold the filter relation and value, the plain
     * one holds the displayed value, msg the edit error, and the _o form feeds records and
     * display. Setters turn null into an empty string.
     */
    private int rcdindex;
    private String actionMode;
    private String rls_PROJID;
    private String val_PROJID;
    private String PROJID;
    private String msgPROJID;
    private String PROJID_o;
    private String rls_REFAPPID;
    private String val_REFAPPID;
    private String REFAPPID;
    private String msgREFAPPID;
    private String REFAPPID_o;
    private String rls_APPID1;
    private String val_APPID1;
    private String APPID1;
    private String msgAPPID1;
    private String APPID1_o;
    private String rls_REFTYPE;
    private String val_REFTYPE;
    private String REFTYPE;
    private String msgREFTYPE;
    private String REFTYPE_o;
    Page myPage;
    boolean doformat;

    public RecordBean() {}
    public RecordBean(int rcdindex, String actionMode) {
      this.rcdindex = rcdindex;
      this.actionMode = actionMode;
    }
    public void setRcdindex(int i) {rcdindex = i;}
    public int getRcdindex() {return rcdindex;}
    /**
     * One-based index for display: rcdindex 0 gives 1.
     */
    public int getRcdindex1() {return rcdindex + 1;}

    public void setActionMode(String s) {actionMode = s;}
    public String getActionMode() {return actionMode;}

  public String getRls_PROJID() {
    return rls_PROJID;
  }
  public void setRls_PROJID(String str) {
    this.rls_PROJID = str == null ? "" : str;
  }
  /**
   * setOption must run before the formatted getters, since they read myPage's fields.
   */
  public String getVal_PROJID() {
    return getFormatedValue("PROJID", val_PROJID, true);
  }
  public void setVal_PROJID(String str) {
    this.val_PROJID = beanGet(str);
  }
  public String getPROJID() {
    return getFormatedValue("PROJID", PROJID, false);
  }
  public void setPROJID(String str) {
    this.PROJID = beanGet(str);
  }
  public String getMsgPROJID() {
    return beanGet(msgPROJID);
  }
  public void setMsgPROJID(String str) {
    this.msgPROJID = beanGet(str);
  }
  public String getPROJID_o() {
    // A blank numeric _o reads as "0", so the Double getter can parse it. The int flag only
    // selects the overload. Non-numeric text throws NumberFormatException.
    return PROJID_o == null || PROJID_o.trim().length()==0 ?
      "0" : PROJID_o;
  }
  public Double getPROJID_o(int flag) {
    return new Double(getPROJID_o());
  }
  public void setPROJID_o(String str) {
    this.PROJID_o = beanGet(str);
  }

  public String getRls_REFAPPID() {
    return rls_REFAPPID;
  }
  public void setRls_REFAPPID(String str) {
    this.rls_REFAPPID = str == null ? "" : str;
  }
  public String getVal_REFAPPID() {
    return getFormatedValue("REFAPPID", val_REFAPPID, true);
  }
  public void setVal_REFAPPID(String str) {
    this.val_REFAPPID = beanGet(str);
  }
  public String getREFAPPID() {
    return getFormatedValue("REFAPPID", REFAPPID, false);
  }
  public void setREFAPPID(String str) {
    this.REFAPPID = beanGet(str);
  }
  public String getMsgREFAPPID() {
    return beanGet(msgREFAPPID);
  }
  public void setMsgREFAPPID(String str) {
    this.msgREFAPPID = beanGet(str);
  }
  public String getREFAPPID_o() {
    return REFAPPID_o == null || REFAPPID_o.trim().length()==0 ?
      "0" : REFAPPID_o;
  }
  public Double getREFAPPID_o(int flag) {
    return new Double(getREFAPPID_o());
  }
  public void setREFAPPID_o(String str) {
    this.REFAPPID_o = beanGet(str);
  }

  public String getRls_APPID1() {
    return rls_APPID1;
  }
  public void setRls_APPID1(String str) {
    this.rls_APPID1 = str == null ? "" : str;
  }
  public String getVal_APPID1() {
    return getFormatedValue("APPID1", val_APPID1, true);
  }
  public void setVal_APPID1(String str) {
    this.val_APPID1 = beanGet(str);
  }
  public String getAPPID1() {
    return getFormatedValue("APPID1", APPID1, false);
  }
  public void setAPPID1(String str) {
    this.APPID1 = beanGet(str);
  }
  public String getMsgAPPID1() {
    return beanGet(msgAPPID1);
  }
  public void setMsgAPPID1(String str) {
    this.msgAPPID1 = beanGet(str);
  }
  public String getAPPID1_o() {
    return APPID1_o == null || APPID1_o.trim().length()==0 ?
      "0" : APPID1_o;
  }
  public Double getAPPID1_o(int flag) {
    return new Double(getAPPID1_o());
  }
  public void setAPPID1_o(String str) {
    this.APPID1_o = beanGet(str);
  }

  public String getRls_REFTYPE() {
    return rls_REFTYPE;
  }
  public void setRls_REFTYPE(String str) {
    this.rls_REFTYPE = str == null ? "" : str;
  }
  public String getVal_REFTYPE() {
    return getFormatedValue("REFTYPE", val_REFTYPE, true);
  }
  public void setVal_REFTYPE(String str) {
    this.val_REFTYPE = beanGet(str);
  }
  public String getREFTYPE() {
    return getFormatedValue("REFTYPE", REFTYPE, false);
  }
  public void setREFTYPE(String str) {
    this.REFTYPE = beanGet(str);
  }
  public String getMsgREFTYPE() {
    return beanGet(msgREFTYPE);
  }
  public void setMsgREFTYPE(String str) {
    this.msgREFTYPE = beanGet(str);
  }
  /**
   * REFTYPE is a character field, so a blank stays empty rather than becoming "0".
   */
  public String getREFTYPE_o() {
    return beanGet(REFTYPE_o);
  }
  public void setREFTYPE_o(String str) {
    this.REFTYPE_o = beanGet(str);
  }

  String beanGet(String str) {
    return str == null ? "" : str;
  }

      public PropertyDescriptor[] getPropertyDescriptors() {
        try {
          //Data Field Name being used by scripts
          PropertyDescriptor [] pd = {
            new PropertyDescriptor("rcdindex", getClass(), "getRcdindex", "setRcdindex"),
            new PropertyDescriptor("rcdindex1", getClass(), "getRcdindex1", "setRcdindex"),
            new PropertyDescriptor("actionMode", getClass(), "getActionMode", "setActionMode"),

            new PropertyDescriptor("rls_PROJID", getClass(), "getRls_PROJID", "setRls_PROJID"),
            new PropertyDescriptor("val_PROJID", getClass(), "getVal_PROJID", "setVal_PROJID"),
            new PropertyDescriptor("PROJID", getClass(), "getPROJID", "setPROJID"),
            new PropertyDescriptor("PROJID_o", getClass(), "getPROJID_o", "setPROJID_o"),
            new PropertyDescriptor("msgPROJID", getClass(), "getMsgPROJID", "setMsgPROJID"),

            new PropertyDescriptor("rls_REFAPPID", getClass(), "getRls_REFAPPID", "setRls_REFAPPID"),
            new PropertyDescriptor("val_REFAPPID", getClass(), "getVal_REFAPPID", "setVal_REFAPPID"),
            new PropertyDescriptor("REFAPPID", getClass(), "getREFAPPID", "setREFAPPID"),
            new PropertyDescriptor("REFAPPID_o", getClass(), "getREFAPPID_o", "setREFAPPID_o"),
            new PropertyDescriptor("msgREFAPPID", getClass(), "getMsgREFAPPID", "setMsgREFAPPID"),

            new PropertyDescriptor("rls_APPID1", getClass(), "getRls_APPID1", "setRls_APPID1"),
            new PropertyDescriptor("val_APPID1", getClass(), "getVal_APPID1", "setVal_APPID1"),
            new PropertyDescriptor("APPID1", getClass(), "getAPPID1", "setAPPID1"),
            new PropertyDescriptor("APPID1_o", getClass(), "getAPPID1_o", "setAPPID1_o"),
            new PropertyDescriptor("msgAPPID1", getClass(), "getMsgAPPID1", "setMsgAPPID1"),

            new PropertyDescriptor("rls_REFTYPE", getClass(), "getRls_REFTYPE", "setRls_REFTYPE"),
            new PropertyDescriptor("val_REFTYPE", getClass(), "getVal_REFTYPE", "setVal_REFTYPE"),
            new PropertyDescriptor("REFTYPE", getClass(), "getREFTYPE", "setREFTYPE"),
            new PropertyDescriptor("REFTYPE_o", getClass(), "getREFTYPE_o", "setREFTYPE_o"),
            new PropertyDescriptor("msgREFTYPE", getClass(), "getMsgREFTYPE", "setMsgREFTYPE"),

          };
          return pd;
        } catch(IntrospectionException e) {
          // A bad descriptor is a coding error, so it is rethrown unchecked.
          throw new Error(e.toString());
        }
      }
      /**
      * Sets the initial page and data attributes needed for html page creating.
      * @param Page myPage: Instance of Page that is needed by the page.
      * @param boolean doformat: whether field values are formatted.
      */
      void setOption(Page myPage, boolean doformat) {
        this.myPage = myPage;
        this.doformat = doformat;
      }
      /**
      * Format the field value as indicated by the AppField definition
      * @param String fldname: name of the field.
      * @param String valstr: value to be formated.
      * @param boolean isfiltervalue: the value is for search filter.
      */
      String getFormatedValue(String fldname, String valstr, boolean isfiltervalue) {
        AppField fld = MrcMethod.getFieldByName(myPage.myAppFields, fldname);
        // Without doformat the raw value is returned; fldname must match an AppField name.
        valstr = doformat ? MrcDataFormator.format(valstr, fld) : valstr;
        return valstr;
      }
      public Object clone() {
        try {
          // This is a shallow copy, so the clone shares myPage.
          return (RecordBean)super.clone();
        } catch (CloneNotSupportedException e) {
          throw new InternalError(e.toString());
        }
      }
  }
  //////////////////////////////////////////////////////////////////////////////
  /**
  * Customized Page class for instantiation for http requests.
  */
  public class Page extends MrcPage {
    /**
     * doGet passes 11 for the retrieval page and 10 for the maintainer page; app_type selects the
     * field set.
     */
    public Page(M00030s app, HttpServletRequest request, HttpServletResponse response, int app_type) {
      this.app = app;
      this.request = request;
      this.response = response;
      session = request.getSession();

      //Application-wide properties
      userName = app.getVisitor(request).getLoginUser();
      appName = app._appName;
      errMsg = new MrcMsg(app._library, app._appName, app._appConfig.messages, app._appConfig.dbtype);
      this.app_type = app_type; //Current page type
      myAppFields = appFields(); //AppFields created for the application
      actionmode = new ActionMode(this); //Action mode by which records are functioning.
    }
  /**
  * appFields: Generate the AppField for the application.
  */
  public List appFields() {
      return getInitAppFields(app_type);
  }
  /**
  * Generate the bean array for displays upon user Request.
  * @param int num: number of beans (rows) to return.
  */
  List getBlankRecords(int num) {
    List rcdls = new ArrayList();
    for (int i=0;i<num;i++) {
      rcdls.add(new RecordBean(i, action_mode));
    }
    return rcdls;
  }
  /**
  * Generate the bean array for displays upon user Request.
  * @param Maintainer mt: Maintenance instance to handle the DB update for the operation.
  * @param List rcd: a list of RecordBeans. It could be null or contain any number
  * of record depending upon the operation.
  * @param boolean forInput: records are created for input page(add record
  * to page)
  */
  List getInitializedRecords(Maintainer mt, List rcd, boolean forInput) {
    char initMode = 'A';
    //Action Mode management encapsulated
    if (mt.successful) { //Go back to Retrieval?
      action_mode = null;
    }
    if (action_mode == null) { //initialize...
      actionmode.setDefaultAction_Modes(default_mode);
      initMode = default_mode.charAt(0);
    } else { //take user data...
      actionmode.setAction_Modes(
        actionmode.getUpdateAction(action_mode), "VK");
      initMode = action_mode.charAt(0);
    }
    // action_mode is replaced by the normalized form held by actionmode.
    action_mode = actionmode.action_mode; //get normalized action_mode.

    if (rcd==null)
      records = getBlankRecords(max_rows);
    else
      records = rcd;

    if (rcd !=null)
      records = rcd;

    // Only blank records are pushed back into the AppFields, at value index 0.
    if (rcd==null)
      setRecordToAppField(records, 0); // Refresh application fields
    return records;
  }
  /**
  * Generate record beans from the data array.
  * @param String[][] dataTable: records to populate the beans.
  */
  public List createRecord(String[][] dataTable) {
    List rcd = new ArrayList();
    // Each row needs at least four columns, read in the order PROJID, REFAPPID, APPID1, REFTYPE.
    // An empty table gives an empty list.
    for (int i = 0; i < dataTable.length; i++) {
      RecordBean rcdbean = new RecordBean(i, action_mode); //i will rep DB records order
      rcdbean.setPROJID_o(dataTable[i][0]);
      rcdbean.setREFAPPID_o(dataTable[i][1]);
      rcdbean.setAPPID1_o(dataTable[i][2]);
      rcdbean.setREFTYPE_o(dataTable[i][3]);
      rcd.add(rcdbean);
    }
    return rcd;
  }
  /**
  * setRecordToAppField:Copy the mnt records back to App fields.
  * @param List rcds: records.
  * @param int tovalue: AppField values index to copy to.
  */
  void setRecordToAppField(List rcds, int tovalue) {
    if (rcds==null)
      return;
    int size = rcds.size();
    // Every record writes the same AppFields, so with several records the last one wins.
    for (int i=0;i<size;i++) {//populate the records from Maintainer
      RecordBean rcdbean = (RecordBean) rcds.get(i);
      MrcMethod.setAppFieldValue(myAppFields, "PROJID", rcdbean.PROJID_o, tovalue);
      MrcMethod.setAppFieldValue(myAppFields, "REFAPPID", rcdbean.REFAPPID_o, tovalue);
      MrcMethod.setAppFieldValue(myAppFields, "APPID1", rcdbean.APPID1_o, tovalue);
      MrcMethod.setAppFieldValue(myAppFields, "REFTYPE", rcdbean.REFTYPE_o, tovalue);
    }
  }
  /**
  * setFieldToRecord:Copy the Record to a List of beans..
  * @param List fields: AppFields as the data source.
  * @param int fromvalue: AppField values index to copy from.
  */
  List setFieldToRecord(List fields, int fromvalue) {
    RecordBean rcdbean = new RecordBean(0, action_mode);
    rcdbean.setPROJID(MrcMethod.getAppFieldValue(fields, "PROJID", fromvalue));
    // Numeric fields keep both the value and its numeric form; REFTYPE is copied as is.
    rcdbean.setPROJID_o(MrcMethod.getNumericString(fields, "PROJID", rcdbean.PROJID, ""));
    rcdbean.setREFAPPID(MrcMethod.getAppFieldValue(fields, "REFAPPID", fromvalue));
    rcdbean.setREFAPPID_o(MrcMethod.getNumericString(fields, "REFAPPID", rcdbean.REFAPPID, ""));
    rcdbean.setAPPID1(MrcMethod.getAppFieldValue(fields, "APPID1", fromvalue));
    rcdbean.setAPPID1_o(MrcMethod.getNumericString(fields, "APPID1", rcdbean.APPID1, ""));
    rcdbean.setREFTYPE(MrcMethod.getAppFieldValue(fields, "REFTYPE", fromvalue));
    rcdbean.setREFTYPE_o(rcdbean.REFTYPE);

    //populate the data records
    List rcd = new ArrayList();
    rcd.add(rcdbean);
    return rcd;
  }
  /**
  * setDropdown:Set values for dropdowns.
  * @param List fields: AppFields as the data source.
  */
  public void setDropdown(List fields) {
  }
  /**
  * setFilterToRecord:Copy the Filter to a List of beans.
  * @param List fields: AppFields as the data source.
  */
  List setFilterToRecord(List fields, int fromvalue) {
    RecordBean rcdbean = new RecordBean(0, null);
    // Value index 2 holds the filter relation and index 1 holds its value.
    rcdbean.setRls_PROJID(MrcMethod.getAppFieldValue(fields, "PROJID", fromvalue, 2));
    rcdbean.setVal_PROJID(MrcMethod.getAppFieldValue(fields, "PROJID", fromvalue, 1));
    rcdbean.setPROJID(rcdbean.val_PROJID);
    rcdbean.setPROJID_o(MrcMethod.getNumericString(fields, "PROJID", rcdbean.val_PROJID, ""));
    rcdbean.setRls_REFAPPID(MrcMethod.getAppFieldValue(fields, "REFAPPID", fromvalue, 2));
    rcdbean.setVal_REFAPPID(MrcMethod.getAppFieldValue(fields, "REFAPPID", fromvalue, 1));
    rcdbean.setREFAPPID(rcdbean.val_REFAPPID);
    rcdbean.setREFAPPID_o(MrcMethod.getNumericString(fields, "REFAPPID", rcdbean.val_REFAPPID, ""));
    rcdbean.setRls_APPID1(MrcMethod.getAppFieldValue(fields, "APPID1", fromvalue, 2));
    rcdbean.setVal_APPID1(MrcMethod.getAppFieldValue(fields, "APPID1", fromvalue, 1));
    rcdbean.setAPPID1(rcdbean.val_APPID1);
    rcdbean.setAPPID1_o(MrcMethod.getNumericString(fields, "APPID1", rcdbean.val_APPID1, ""));
    rcdbean.setRls_REFTYPE(MrcMethod.getAppFieldValue(fields, "REFTYPE", fromvalue, 2));
    rcdbean.setVal_REFTYPE(MrcMethod.getAppFieldValue(fields, "REFTYPE", fromvalue, 1));
    rcdbean.setREFTYPE(rcdbean.val_REFTYPE);
    rcdbean.setREFTYPE_o(rcdbean.val_REFTYPE);

    //populate the data records
    List rcd = new ArrayList();
    rcd.add(rcdbean);
    return rcd;
  }
  /**
  * setUserInputErrMsg:Set user validation error to input record.
  * @param Page myPage: Page being used for display.
  * @param RecordBean rcdbean: an input record.
  */
  void setUserInputErrMsg(Page myPage, RecordBean rcdbean) {
    rcdbean.setMsgPROJID(MrcMethod.getFieldByName(myAppFields, "PROJID").editError);
    rcdbean.setMsgREFAPPID(MrcMethod.getFieldByName(myAppFields, "REFAPPID").editError);
    rcdbean.setMsgAPPID1(MrcMethod.getFieldByName(myAppFields, "APPID1").editError);
    rcdbean.setMsgREFTYPE(MrcMethod.getFieldByName(myAppFields, "REFTYPE").editError);
  }
  /**
  * setRecordsToDisplay:Display records from Beans.
  * @param List records: a list of RecordBeans.
  */
  void setRecordsToDisplay(List records) {
    if (records==null)
      return;
    Iterator iter = records.iterator();
    while (iter.hasNext()) {
      RecordBean rcdbean = (RecordBean) iter.next();
      // Display values are replaced by the _o values, so a blank numeric shows as "0".
      rcdbean.setPROJID(rcdbean.getPROJID_o());
      rcdbean.setREFAPPID(rcdbean.getREFAPPID_o());
      rcdbean.setAPPID1(rcdbean.getAPPID1_o());
      rcdbean.setREFTYPE(rcdbean.getREFTYPE_o());
    }
  }
  }
  ////
  void setAppAttr() {
    //Customized sql stmt segments
    String sqlFile = "VELNEVIK.REFAPPS T01";
    // One table with alias T01 and no joins; join files, when set, follow it from list index 1.
    boolean hasJoinFile = false;
    String sqlJoinFile[] = null;
    String sqlJoins[] = null;
    String sqlJoinType = null;
    String logicals[] = new String[0];
    String logicalFields[] = new String[0];
    String[][] sqlWhere = null;

    sqlFiles = new ArrayList();
    sqlFiles.add(0, sqlFile);
    if (sqlJoinFile!=null) {
      for (int i = 0; i < sqlJoinFile.length; i++) {
        sqlFiles.add(i+1, sqlJoinFile[i]);
      }
    }

    // set WHERE clauses
    super.sqlJoinType = sqlJoinType;
    super.sqlJoins = sqlJoins;
    super.sqlWhere = sqlWhere;
    super.logicals = logicals;
    super.logicalFields = logicalFields;
    theAppFields = getInitAppFields(_apptype);
  }

  /**
  * getInitAppFields: Generate the AppField for the application.
  */
  List getInitAppFields(int app_type) {
    //////////////// Application fields of the back-end file /////////
    List appflds = new ArrayList();
    AppField fld = null;
    int dbType = _appConfig.dbtype;
    // The key order is PROJID, REFAPPID, APPID1, all ascending, and REFTYPE is not a key. Field
    // numbers 0 to 3 follow the same column order createRecord reads.
    fld = new AppField(dbType, app_type, 1, 0, "PROJID", "PROJID", "PROJID", "", "####", 6, 6 ,"00", "B", "", " ", " ", "", true, "", "", false, datetime, _appConfig.rightalign);//Field # from 0
    fld.setKey(1, "ASC", null, null);
    appflds.add(fld);
    fld = new AppField(dbType, app_type, 1, 1, "REFAPPID", "REFAPPID", "REFAPPID", "", "####", 6, 6 ,"00", "B", "", " ", " ", "", true, "", "", false, datetime, _appConfig.rightalign);//Field # from 0
    fld.setKey(2, "ASC", null, null);
    appflds.add(fld);
    fld = new AppField(dbType, app_type, 1, 2, "APPID1", "APPID1", "APPID 1", "", "#,##0;#,##0-", 6, 6 ,"00", "B", "", " ", " ", "", true, "", "", false, datetime, _appConfig.rightalign);//Field # from 0
    fld.setKey(3, "ASC", null, null);
    appflds.add(fld);
    fld = new AppField(dbType, app_type, 1, 3, "REFTYPE", "REFTYPE", "REFTYPE", "", "", 1, 1 ,"  ", "B", "", " ", " ", "", false, "", "", false, datetime, _appConfig.rightalign);//Field # from 0
    appflds.add(fld);

    // Logical fields are appended after the table fields.
    addLogicals(appflds);
    return appflds;
  }
}

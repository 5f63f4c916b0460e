/*
 * Serves one screen for maintaining and listing user-role entries, keyed by USERID and USERROLE,
 * as a servlet that reloads its configuration on demand and then dispatches each GET or POST.
 * doGet builds two Page objects: one for MyMaintainer (app_type 10) and one for MyRetrieval
 * (app_type 11). It then routes between them by work_with, where a maintainer action can either
 * render its own page or feed its result into the list page. Both paths validate input through
 * _formEditor, run a database process, turn the results into RecordBean lists, and render a
 * template through PageMaker with a pageDataTree map. The firstimeload flag and the loaded
 * configuration belong to the servlet, so every request shares them.
 */
package GARTANIA;

import GARTANIA.oth.ConditionalNav;

import com.jaldelor.http.Visitor;
import com.jaldelor.util.Embedded;
import com.jaldelor.util.Utils;
import com.dalvalix.common.ActionButton;
import com.dalvalix.common.ActionMode;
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
import jakarta.servlet.http.HttpSession;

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

public class M00350s extends MrcWebApp {
  /**
   * Declared per instance but used like a static logger; the servlet container normally creates
   * one instance, so every request shares it.
   */
  private Logger log = LogManager.getLogger(M00350s.class);
  /**
   * True only during a request whose appInit rebuilt the configuration, because appInit resets it
   * to false first; the makePage calls then pass preview mode 2.
   */
  private boolean reloaded;
  /**
   * Set when the request carries a nonzero preview parameter; it makes appInit read the screen
   * definition from the design file path.
   */
  private boolean forPreview;
  
  /**
  * init configuration
  * @throws ServletException
  **/
  @Override
  public void init() throws ServletException {
    super.init();
    // Makes the first request after startup load the configuration and triggers the first-load
    // redirects in doGet.
    firstimeload = true;
  }

  /**
   * Rebuilds the configuration only on the first load or when the request has a nonzero init or
   * preview parameter; every other request returns early and keeps the previous _appConfig.
   */
  void appInit(HttpServletRequest request, HttpServletResponse response) {
    forPreview = false;
    reloaded = false;
    // Both flags were cleared just above, so of the later branches only the preview test can fall
    // through to the reload.
    if (firstimeload || MrcMethod.getParamValue(request,"init",0)!=0) {
      ;
    } else if (MrcMethod.getParamValue(request,"preview",0)!=0) {
      forPreview = true;
    } else if (reloaded || forPreview) {
      ;
    } else {
      return;
    }
    reloaded = true;
    log.info("initialize... ");
    _apptype = 9;
    _appName = "M00350";
    _appNumber = 350;
    _library = "GARTANIA";
    _prefix = _library + "_" + _appName;
    _context = getServletContext();
    // _realPath and _appPath both start as WEB-INF/classes; only _appPath is redirected in preview
    // mode, so the shared servlet config is still read from the classes folder.
    String _appPath = _realPath = _context.getRealPath("/WEB-INF"+_sep+"classes");
    if (forPreview) {
      _appPath = MrcMethod.getDesignFilePath(getServletContext().getRealPath(""), null);
    }
    // The common config file is read from _realPath and the screen file, M00350p.xml, from
    // _appPath.
    _appConfig = getConfiguration(_apptype, _realPath, "mrc_servlet_config.xml", true, _appPath, _appName+"p.xml", true);
    // Must follow the assignment of _appConfig, because setAppAttr builds the field list through
    // getInitAppFields, which reads _appConfig.dbtype.
    setAppAttr();
    initialization(_appConfig, false, false);
    log.info("initialization of " + _appName + " completed.");
  }

  /**
   * POST is treated the same as GET.
   */
  public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
    doGet(req, res);
  }

  /**
  * perform the application tasks
  * @param request the servlet request for the page
  * @param response the servlet response for the page
  * @throws ServletException
  * @throws IOException
  **/
  public void doGet(HttpServletRequest request, HttpServletResponse response)
  			throws ServletException, IOException {
    // Runs before anything reads _appConfig, so the first request always sees a loaded
    // configuration.
    appInit(request,response);
    log.info("=====> " +  _library + "/" + _appName + " starts...");

    // A configuration load failure stops every request with a 500 until a later reload succeeds.
    if (_appConfig.errorMsg!=null) {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+_appConfig.errorMsg);
      return;
    }

    // The list page; getActionBySession1 restores its state from the session before setProperties
    // reads the request.
    Page retPage = new Page(this, request, response, 11);
      retPage.getActionBySession1(request, firstimeload);
      retPage.setProperties(request, response);

    // Returns when the login handling has already produced a response.
    if (retPage.tryToLogin(request, response, retPage)) {
      return;
    }

    MyRetrieval ret = new MyRetrieval();

    // Ajax dropdown requests are answered from the list page alone, before the maintainer page is
    // even built.
    if (retPage.requestType == Constants.REQ_IS_AJAX_DROPDOWN && !retPage.ajaxStopped) {
      ret.doRetireval(retPage,null);
      return;
    }

    // The maintainer page, built separately so its action, action_mode and errors do not mix with
    // the list page's.
    Page mntPage = new Page(this, request, response, 10);
      mntPage.getActionBySession(request, firstimeload);
      mntPage.setProperties(request, response);

    // retPage.app is this servlet, as the Page constructor sets it, so the licensed dbtype is
    // written into the shared configuration.
    if (Embedded.isEmbedded()) {
      Visitor visitor = getVisitor(request);
      retPage.app._appConfig.dbtype = visitor.getDbtypeLicensed();
    }

    MyMaintainer mnt = new MyMaintainer();

    // work_with 0 shows only the single-record form, using M00350m.html as its template, and
    // renders it immediately.
    if (retPage.work_with == 0) {
      mntPage.pageName1 = _appName+"m.html";
      mnt.doMaintainer(mntPage,true);
    } else if (retPage.work_with == 1) {
      // A pending maintainer action (action 55 or an action_mode) makes the list refresh with
      // action 9; on the very first load the browser is redirected to this servlet instead, so a
      // stale action is not run.
      if (mntPage.action == 55 || mntPage.action_mode!=null) {
        if (firstimeload) {
          MrcMethod.redirectTo(response, _library+"."+_appName+"s", null, null);
          return;
        }
        retPage.action = 9;
        retPage.setRefreshProperties();
      }
      // Runs with makepage false so the maintainer's page tree is built but not sent; doRetHTML
      // then embeds it under the key "maintainer".
      mnt.doMaintainer(mntPage,false);
      ret.doRetireval(retPage,mntPage);
    } else if(retPage.work_with == 2) {
      if (mntPage.action == 55 || mntPage.action_mode!=null) {
        if (firstimeload) {
          MrcMethod.redirectTo(response, _library+"."+_appName+"s", null, null);
          return;
        }
        mnt.doMaintainer(mntPage,(mntPage.action!=55));
      } else {
        ret.doRetireval(retPage,mntPage);
      }
    } else if (retPage.work_with == 3) {
      ret.doRetireval(retPage, null);
    }

    // Not reached on the early returns above (config error, login, ajax, redirect), so
    // firstimeload can stay true for several requests.
    if (firstimeload) firstimeload = false;
  }

  /**
   * Drives the list side: it validates the filter input, runs the query, and renders the list
   * template.
   */
  class MyRetrieval {
    public MyRetrieval() {}

    /**
     * Queries only when retResetNew finds the input valid; otherwise it skips the query and
     * renders the page with the validation messages.
     */
    void doRetireval(Page retPage,Page mntPage) {
      if (!retResetNew(retPage)) {
        init_Query(retPage);
      } else {
        // Keeps a message already set by the checks; only when none exists does it report each
        // field's edit error as "description: error".
        if (retPage.errMsg.getRuntimemsg().length() == 0) {
          for (int i = 0; i < retPage.myAppFields.size(); i++) {
            AppField fld = (AppField) retPage.myAppFields.get(i);
            if (fld.editError != null && fld.editError.length() > 0) {
              retPage.errMsg.setRuntimemsg(fld.desc + ": " + fld.editError);
            }
          }
        }
      }
      doRetHTML(retPage,mntPage);
    }

    /**
     * Returns true when the input is invalid. Input is read and checked only for action 0; any
     * other action leaves inputOK true and reuses the records already on the page.
     */
    boolean retResetNew(Page myPage) {
      myPage.inputOK = true;
      myPage.gotoQuery = true;

      if (myPage.action == 0) {
        myPage.get_SetUserInputValues1(0);
        // The same field values, slot 1, feed both the plain input record and the filter record
        // that the template shows as "search".
        myPage.records1 = myPage.setFieldToRecord(myPage.myAppFields,1);  // user input record
        myPage.filterRecord1 = myPage.setFilterToRecord(myPage.myAppFields, 1);
        // The full check runs only when the smartlink check has passed, so a bad smartlink hides
        // any other field errors.
        myPage.inputOK = _formEditor.checkSmartlink(myPage.myAppFields,myPage.errMsg);
        if (myPage.inputOK) {
          myPage.inputOK = _formEditor.check(myPage.myAppFields,myPage.errMsg);   //validity check
        }
      }
      return !myPage.inputOK;
    }

    /**
     * Runs the list query and stores the rows in myPage.records. The Retrieval object is destroyed
     * in finally on every path, including the ajax return.
     */
    void init_Query(Page myPage) {
      Retrieval rtrvl = new Retrieval(myPage);

      try {
        if (myPage.gotoQuery) {
          // On action 0 the user's values are copied to the database work value before the query
          // is prepared.
          if (myPage.action == 0)
            rtrvl.setFieldDBWorkValue(myPage.myAppFields,2);
          myPage.prepareToStartRetrieval(rtrvl);

          String dataTable[][] = null;
          // Result 4 means rows were found, 5 means none, and 6 means an ajax reply; any other
          // result leaves myPage.records unchanged.
          switch(rtrvl.process()) {
            case 4:
              dataTable = rtrvl.getRecords();
              myPage.records = myPage.createRecord(dataTable);   // records to print
              break;
            case 5:     // no selected record
              myPage.records = null;
              break;
            case 6:
	      // Returns before setRecordsToDisplay, because the ajax reply replaces the HTML page.
	      MrcMethod.sendBackToAjax(myPage, rtrvl.getAjaxSet(),0);
              return;
          }
        } else {
          // When gotoQuery is false, every access level is set to 2 and a not-authorized message
          // is shown instead of rows.
          myPage.records = null;
          myPage.authorized = false;
          myPage.setAccessAbility(2,2,2,2,2);
          myPage.errMsg.setRuntimemsg("not-authorized-view", "Not authorized to view this page");
        }
      } catch (Exception e) {
        e.printStackTrace();
        MrcMsg.setCatchedMsg(myPage.debug,myPage.errMsg,"Retrieval in init_Query",e);
      } finally {
        rtrvl.destroy();
        rtrvl = null;
      }
      myPage.setRecordsToDisplay(myPage.records);   // set display
    }

    /**
     * Builds the template data for the list page and sends it. When mntPage is given, that page's
     * tree and messages are merged in, so a single page carries both the list and the form.
     */
    void doRetHTML(Page myPage,Page mntPage) {
      // For an ajax dropdown nothing is rendered; a reply with mode 1 is sent unless ajax was
      // stopped.
      if (myPage.requestType == Constants.REQ_IS_AJAX_DROPDOWN) {
        if (!myPage.ajaxStopped) { MrcMethod.sendBackToAjax(myPage, null, 1); }
    	return;
      }

      myPage.setButtonView();
      myPage.message = myPage.errMsg.getRuntimemsg();

      if (myPage.records == null || myPage.records.size() == 0) {
        // Replaced with an empty list so the loop and the table_rows entry never see null.
        myPage.records = new ArrayList();
      }

      // Keys put here are the names the template uses: visitor, toblank, row0, row, search, link,
      // upgradedMenu, table_rows, page and maintainer.
      myPage.pageDataTree = new HashMap();
      ConditionalNav navObj = new ConditionalNav();
      navObj.setNavobj(myPage.pageDataTree, myPage.request, 2, null);

      Visitor visitor = getVisitor(myPage.request);
      visitor.setUser(visitor.getLoginUser()==null?"":visitor.getLoginUser());
      myPage.pageDataTree.put("visitor",visitor);
      myPage.pageDataTree.put("toblank",new EmptyTransform());

      int rows = myPage.records.size();

      // Filter and input beans are set to show raw values (doformat false); only the table rows
      // are formatted.
      RecordBean searchBean = (RecordBean)myPage.filterRecord1.get(0);
      searchBean.setOption(myPage,false);

      RecordBean slinkBean = (RecordBean)myPage.records1.get(0);
      slinkBean.setOption(myPage,false);

      List RecordBeanList = new ArrayList();

      for(int i=0;i<rows;i++) {
        RecordBean tableBean = (RecordBean)myPage.records.get(i);
        tableBean.setOption(myPage,true);
        RecordBeanList.add(tableBean);
        // row0 is the first row and row the last; with one row both point to the same bean.
        if (i==0) { myPage.pageDataTree.put("row0",tableBean); }
        if (i==rows-1) { myPage.pageDataTree.put("row",tableBean); }
      }

      HttpSession session = myPage.request.getSession();
      Boolean isUpgradedMenuing = (Boolean) session.getAttribute("menu-version-2");
      String menuUpgraded = "false";
      if (isUpgradedMenuing) {
        menuUpgraded = "true";
      }
      myPage.pageDataTree.put("upgradedMenu",menuUpgraded);

      myPage.pageDataTree.put("search",searchBean);
      myPage.pageDataTree.put("link",slinkBean);

      // With no rows, "row" falls back to the input record, so the template can still show the
      // user's entry.
      if (rows==0) {    // if no row selected
        myPage.pageDataTree.put("row",slinkBean);
      }

     myPage.pageDataTree.put("table_rows", RecordBeanList);
     myPage.pageDataTree.put("page", myPage);

     // Debug and caught messages from the maintainer run are folded into the list page's MrcMsg,
     // and both pages then share that one object.
     if (mntPage != null) {
        myPage.errMsg.setDebugmsg(mntPage.errMsg.getDebugmsg());
        myPage.errMsg.setCatchedmsg(mntPage.errMsg.getCatchedmsg());
        mntPage.errMsg = myPage.errMsg;
        myPage.pageDataTree.put("maintainer", mntPage.pageDataTree);
      }
      PageMaker pageMaker = new PageMaker(myPage,mntPage, myPage.pageDataTree);
      String userSkeleton = _skeleton;
      // A non-blank pageName overrides the default _skeleton template.
      if (myPage.pageName != null && myPage.pageName.trim().length() > 0) {
        userSkeleton = myPage.pageName;
      }
      StringWriter writer = new StringWriter();
      String path = getServletContext().getRealPath("");
      // The last argument is 2 when this request reloaded the config and preview is 0, otherwise
      // the page's preview value; for example reloaded=true, preview=0 gives 2, and
      // reloaded=false, preview=0 gives 0.
      pageMaker.makePage(myPage,myPage.pageDataTree, _library, userSkeleton, this.getClass(), writer, path, reloaded&&myPage.preview==0?2:myPage.preview );

      try {
        StringBuffer htmlstrbuf = writer.getBuffer();
        Utils.sendPage(htmlstrbuf.toString() , myPage.request, myPage.response, getServletContext(), myPage.debug);
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        // cleanup runs whether or not sending the page failed.
        cleanup(myPage.request,myPage.response,"M");
      }
      // Action 9, the refresh set by doGet after a maintainer action, does not write the list
      // state back to the session.
      if (myPage.action != 9) {
        myPage.putValuesToSession1();
      }
    }
  }

  /**
   * Drives the single-record form: it works out the action, validates input, runs the maintainer
   * process and renders the form. makepage carries the caller's render choice into doHTML.
   */
  class MyMaintainer {
    private boolean makepage;
    public MyMaintainer() {}

    void doMaintainer(Page myPage, boolean makepage) {
      this.makepage = makepage;
      boolean hasErrMsg = false;
      // The form always works on exactly one record.
      myPage.max_rows = 1;

      try {
        // With no action_mode the button action defaults to 0. With a real mode (second char not
        // '_') and no smartlink, action 3 is kept and anything else defaults to 55. Otherwise the
        // action becomes 0.
        if (myPage.action_mode == null) {
          myPage.action = ActionButton.getAction(myPage.request,0);
        } else if (myPage.action_mode.charAt(1) != '_' && myPage.isSLink != 1) {
          if (myPage.action == 3) {
            ;
          } else {
            myPage.action = ActionButton.getAction(myPage.request,55);
          }
        } else {
          myPage.action = 0;
        }
        // One-step mode runs a lookup and an update in a single request instead of two.
        if (   myPage.one_step
            && myPage.action_mode != null
            && myPage.action_mode.charAt(1) != '_'
            && myPage.action != 3
           ) {
          char mode = myPage.action_mode.charAt(0);
          // An add mode ('A' or 'a') skips the lookup and goes straight to mode AUR with action
          // 55.
          if (mode == 'A' || mode == 'a') {
            myPage.action_mode = "AUR";
            myPage.action = 55;
            hasErrMsg = resetNew(myPage);
            if (!hasErrMsg) {
              init_Query_Update(myPage);
            }
          } else {
            // Any other mode first runs a key lookup: for example an action_mode starting 'U'
            // becomes "UVK" with action 0, and if a record comes back it becomes "UUR" with action
            // 55 and runs again.
            myPage.action_mode = mode + "VK";
            myPage.action = 0;
            hasErrMsg = resetNew(myPage);
            if (!hasErrMsg) {
              init_Query_Update(myPage);
              // A lookup that finds nothing leaves records equal to the input list records1, and
              // then the update step is skipped.
              if (myPage.records != null && myPage.records != myPage.records1) {    // found
                myPage.action_mode = mode + "UR";
                myPage.action = 55;
                hasErrMsg = resetNew(myPage);
                if (!hasErrMsg) {
                  init_Query_Update(myPage);
                }
              }
            }
          }
        } else {
          hasErrMsg = resetNew(myPage);
          if (!hasErrMsg) {
            init_Query_Update(myPage);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
        hasErrMsg = true;
        MrcMsg.setCatchedMsg(myPage.debug,myPage.errMsg,"Maintainer in doMaintainer",e);
      } finally {
        // After a redirect nothing is rendered. On an error the input record is shown with its
        // field messages, and a generic "Invalid Input Found" is added if no message was set.
        if (!myPage.redirected) {
          if (hasErrMsg) {
            myPage.setUserInputErrMsg(myPage,(RecordBean)myPage.records1.get(0));
            myPage.records = myPage.records1;
            if    (myPage.errMsg.getRuntimemsg().length() == 0) {
              myPage.errMsg.setRuntimemsg("invalid-input-found", "Invalid Input Found");
            }
          }
          try {
            // Wrapped separately so a rendering failure is logged into errMsg instead of escaping
            // doMaintainer.
            doHTML(myPage);
          } catch (Exception e) {
            e.printStackTrace();
            MrcMsg.setCatchedMsg(myPage.debug,myPage.errMsg,"Maintainer in doHTML",e);
          }
        }
      }
    }   // end of method doMaintainer

    /**
     * Reads the form input into fields and records1 and runs the checks that the mode calls for.
     * The returned error flag comes from checkAccessibility, not directly from inputOK.
     */
    boolean resetNew(Page myPage) {
      myPage.prepareToStartMaintainer();

      // counter is only tested for being above zero, which gates the update-mode check below.
      int counter = myPage.get_SetUserInputValues();
      myPage.records1 = myPage.setFieldToRecord(myPage.myAppFields,1);  // user input record
      myPage.inputOK = true;
      myPage.gotoQuery = true;

     // Validation runs only for action 0 or actions above 3; actions 1 to 3 skip every check.
     if (myPage.action==0 || myPage.action > 3) {    // 0 OR >3

      if (myPage.action_mode == null || myPage.switch_mode) {

        // When switching modes out of a non-add mode, the key fields are checked first and the
        // non-key fields only if the keys pass.
        if (  myPage.switch_mode &&
              !myPage.action_mode.startsWith("A") ) {

            myPage.inputOK = validityCheck(myPage,true);
            if (myPage.inputOK) {
              myPage.inputOK = validityCheck(myPage,false);
            }

        }

      } else {
        if (myPage.action_mode.startsWith("A")) {  // add
          if (myPage.action_mode.startsWith("AUR")) {
            myPage.inputOK = validityCheck(myPage,true);
            // The non-short-circuit & runs the non-key check even when the key check failed, so an
            // add reports errors for both groups at once.
            myPage.inputOK = myPage.inputOK & validityCheck(myPage,false);
          }
        } else if (myPage.action_mode.endsWith("VK")) {
          // A key lookup (mode ending VK) checks only the key fields.
          myPage.inputOK = validityCheck(myPage,true);
        } else if (myPage.inputOK && counter > 0) {
          if (myPage.action_mode.endsWith("UR")) {
            myPage.inputOK = validityCheck(myPage,false);
           }
        }
      }

     }

      // true means the caller treats the request as failed and skips init_Query_Update.
      return !myPage.checkAccessibility();
    }

    /**
     * Runs the maintainer process for the current action and mode and chooses which records the
     * form shows. The Maintainer is destroyed in finally on every path.
     */
    void init_Query_Update(Page myPage) {
      Maintainer mt = new Maintainer(myPage);

      try {
        if (myPage.gotoQuery) {
          // A mode other than action 3 is needed, and either _queryto_update is set or this is not
          // a mode switch; otherwise a fresh initialized record is shown.
          if ( myPage.action_mode != null
            && myPage.action != 3
            && (myPage._queryto_update || !myPage.switch_mode)) {
            // Outside one-step mode, an add that starts with AVK shows an initialized entry form
            // built on the input record and does not touch the database.
            if (!myPage.one_step && myPage.action_mode.startsWith("AVK")) {
              myPage.records = myPage.getInitializedRecords(mt,myPage.records1,false);
            } else {

              mt.setFieldDBWorkValue(myPage.myAppFields);

              // Records are rebuilt from field slot 2 before process runs, so they hold the values
              // sent to the database.
              myPage.records = myPage.setFieldToRecord(myPage.myAppFields,2);
              if (myPage.action > 3) {
              }

              String dataTable[][] = null;
              int result =  mt.process();
              myPage.sqlStatement = mt.stmtStr.clone();
              switch (result) {
                // Result 0 means success: the page may redirect, or it returns to display mode VK.
                case 0:
                  // Sets redirected so doMaintainer skips rendering; setRecordsToDisplay is
                  // skipped too by this return.
                  if (mt.tryToRedirect(myPage.action_mode.charAt(0))) {
                    myPage.redirected = true;
                    return;
                  }
                  myPage.actionmode.setAction_Modes(myPage.action,"VK");  // to display mode
                  // In form-only mode (work_with 2), outside debug level 2 or above, a success
                  // redirects to this servlet with refresh=1 so the list reloads.
                  if (myPage.work_with == 2 && myPage.debug < 2) {
					String url = _library+"."+_appName+"s?refresh=1";
					MrcMethod.redirectTo(myPage.response, url.trim(), null, null);
					return;
                  } else {
                    dataTable = mt.getRecords();
                    // Passing null makes getInitializedRecords show a blank record.
                    myPage.records = myPage.getInitializedRecords(mt,null,false);
                  }
                  break;

                case 1:
                  myPage.actionmode.setAction_Modes(myPage.action,"VK");  // to display mode
                  myPage.records = myPage.records1;
                  break;

                case 2:
                  myPage.records = myPage.records1;
                  break;

                // Result 3 repeats the process as a plain query with action 0 and shows the rows
                // only if that query returns 4.
                case 3:
                    mt.action = 0;
                    myPage.action = 0;
                    result =  mt.process();

                    if (result == 4) {
                      dataTable = mt.getRecords();
                      myPage.records =  myPage.createRecord(dataTable);   // records to print
                    }
                  break;

                case 4:
                  dataTable = mt.getRecords();

                  myPage.records =  myPage.createRecord(dataTable);   // records to print
                  break;
                case 5:
                  myPage.records = myPage.records1;

                  break;
              }
            }
          } else {
            myPage.records = myPage.getInitializedRecords(mt,myPage.records1,false);
          }
        } else {
          myPage.records = myPage.records1;
          myPage.authorized = false;
          myPage.setAccessAbility(2,2,2,2,2);
          myPage.errMsg.setRuntimemsg("not-authorized-view", "Not authorized to view this page");
        }
      } catch (Exception e) {
        e.printStackTrace();
        MrcMsg.setCatchedMsg(myPage.debug,myPage.errMsg,"Maintainer in init_Query_Update",e);
      } finally {
        mt.destroy();
        mt = null;
      }
      // Copies each record's _o values into its display properties.
      myPage.setRecordsToDisplay(myPage.records);
    }

    /**
     * Delegates to _formEditor: the key fields when keyOnly is true, otherwise the non-key fields;
     * messages go into errMsg.
     */
    boolean validityCheck(Page myPage, boolean keyOnly) {
      boolean inputOK = true;

      if (keyOnly) {
        inputOK = _formEditor.checkKeys(myPage.myAppFields,myPage.errMsg);
      } else {
        inputOK = _formEditor.checkNonKeys(myPage.myAppFields,myPage.errMsg);
      }
      return inputOK;
    }

    void doHTML(Page myPage) {
      myPage.message = myPage.errMsg.getRuntimemsg();
      // Any runtime message forces rendering, even when the caller passed makepage false.
      if (myPage.message != null && myPage.message.length() > 0) makepage = true;
   
        // An empty result falls back to the input record and switches the mode to the update
        // action in VK display mode.
        if (myPage.records == null || myPage.records.size() == 0) {
          myPage.actionmode.setAction_Modes(myPage.actionmode.getUpdateAction(myPage.action_mode),"VK");
          myPage.records = myPage.records1;
        }
        myPage.pageDataTree = new HashMap();
        ConditionalNav navObj = new ConditionalNav();
        navObj.setNavobj(myPage.pageDataTree, myPage.request, 2, null);

        Visitor visitor = getVisitor(myPage.request);
        visitor.setUser(visitor.getLoginUser()==null?"":visitor.getLoginUser());
        myPage.pageDataTree.put("visitor",visitor);
        myPage.pageDataTree.put("toblank",new EmptyTransform());

        HttpSession session = myPage.request.getSession();
        Boolean isUpgradedMenuing = (Boolean) session.getAttribute("menu-version-2");
        String menuUpgraded = "false";
        if (isUpgradedMenuing) {
          menuUpgraded = "true";
        }
        myPage.pageDataTree.put("upgradedMenu",menuUpgraded);

        int rows = myPage.records.size();
        // With no records a new blank bean is used. Values are formatted only when there is no
        // runtime error, so invalid input is shown as the user typed it.
        RecordBean outputrcdbean = rows>0?(RecordBean)myPage.records.get(0):new RecordBean(0,myPage.action_mode);
        outputrcdbean.setOption(myPage,!myPage.errMsg.hasRuntimeErr);
        myPage.pageDataTree.put("row",outputrcdbean);
        myPage.pageDataTree.put("page", myPage);

        if (makepage) {
          PageMaker pageMaker = new PageMaker(myPage,myPage.pageDataTree);
          String userSkeleton = _skeleton;
          if (myPage.pageName1 != null && myPage.pageName1.trim().length() > 0) {
            userSkeleton = myPage.pageName1;
          }
          StringWriter writer = new StringWriter();
          String path = getServletContext().getRealPath("");
          String msg = pageMaker.makePage(myPage.pageDataTree, _library, userSkeleton, this.getClass(), writer, path, reloaded&&myPage.preview==0?2:myPage.preview );

          try {
            // A template error that produced no output becomes a 500 response.
            if (msg!=null && writer.toString().length()==0) {
              myPage.response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+msg);
              return;
            }
            StringBuffer htmlstrbuf = writer.getBuffer();
            // With work_with 1 the HTML is built but not sent; doRetHTML sends the combined page.
            if (myPage.work_with != 1) {
              Utils.sendPage(htmlstrbuf.toString() , myPage.request, myPage.response, getServletContext(), myPage.debug);
            }
          } catch (IOException e) {
            e.printStackTrace();
          } finally {
            cleanup(myPage.request,myPage.response,"M");
          }
        }
      // Actions 1 to 3 do not save the form state to the session.
      if(   myPage.action < 1 || myPage.action > 3) {
        myPage.putValuesToSession();
      }
    }
  }

  /**
   * One record for the templates: for each of USERROLE and USERID it holds the filter relation
   * (rls_), the filter value (val_), the display value, the edit-error message (msg) and the
   * stored value (_o). Most setters turn null into "".
   */
  public static class RecordBean extends SimpleBeanInfo implements Cloneable {
    private int rcdindex;
    private String actionMode;
    private String rls_USERROLE;
    private String val_USERROLE;
    private String USERROLE;
    private String msgUSERROLE;
    private String USERROLE_o;
    private String rls_USERID;
    private String val_USERID;
    private String USERID;
    private String msgUSERID;
    private String USERID_o;
	/**
	 * Set by setOption; the formatting getters read myPage.myAppFields, so setOption must be
	 * called before getUSERROLE, getUSERID or the val_ getters.
	 */
	Page myPage;
	boolean doformat;
    public RecordBean() { }
      public RecordBean(int rcdindex,String actionMode) {
      this.rcdindex = rcdindex;
      this.actionMode = actionMode;
    }
      public void setRcdindex(int i) { rcdindex = i; }
      public int getRcdindex() { return rcdindex; }
      /**
       * A 1-based row number: rcdindex 0 gives 1.
       */
      public int getRcdindex1() { return rcdindex + 1; }
      public void setActionMode(String s) { actionMode = s; }
      public String getActionMode() { return actionMode; }
      public String getRls_USERROLE() { return rls_USERROLE; }
      /**
       * The setter stores "" for null, but the getter returns the field as is, so it is null until
       * the setter runs.
       */
      public void setRls_USERROLE(String str) { rls_USERROLE = str==null?"":str; }
      public String getVal_USERROLE() { return getFormatedValue("USERROLE",val_USERROLE,true); }
      public void setVal_USERROLE(String str) { val_USERROLE = beanGet(str); }
      public String getUSERROLE() { return getFormatedValue("USERROLE",USERROLE,false); }
      public void setUSERROLE(String str) { USERROLE = beanGet(str); }
      public String getMsgUSERROLE() { return beanGet(msgUSERROLE); }
      public void setMsgUSERROLE(String str) { msgUSERROLE = beanGet(str); }
      public String getUSERROLE_o() { return beanGet(USERROLE_o); }
      public void setUSERROLE_o(String str) { USERROLE_o = beanGet(str); }
      public String getRls_USERID() { return rls_USERID; }
      public void setRls_USERID(String str) { rls_USERID = str==null?"":str; }
      public String getVal_USERID() { return getFormatedValue("USERID",val_USERID,true); }
      public void setVal_USERID(String str) { val_USERID = beanGet(str); }
      public String getUSERID() { return getFormatedValue("USERID",USERID,false); }
      public void setUSERID(String str) { USERID = beanGet(str); }
      public String getMsgUSERID() { return beanGet(msgUSERID); }
      public void setMsgUSERID(String str) { msgUSERID = beanGet(str); }
      public String getUSERID_o() { return beanGet(USERID_o); }
      public void setUSERID_o(String str) { USERID_o = beanGet(str); }
	  String beanGet(String str) {
		return str==null?"":str;
	  }
      /**
       * Lists the properties by hand so the exposed names match the field names, such as USERROLE
       * and rcdindex1. The _o properties are not listed, and rcdindex1 writes through setRcdindex.
       */
      @Override
      public PropertyDescriptor[] getPropertyDescriptors()  {
        PropertyDescriptor[] pd;
        try {
			pd = new PropertyDescriptor[]{
				new PropertyDescriptor("rcdindex", this.getClass(),"getRcdindex", "setRcdindex"),
				new PropertyDescriptor("rcdindex1", this.getClass(),"getRcdindex1", "setRcdindex"),
				new PropertyDescriptor("actionMode", this.getClass(),"getActionMode", "setActionMode"),
			    new PropertyDescriptor("rls_USERROLE", this.getClass(),"getRls_USERROLE", "setRls_USERROLE"),
				new PropertyDescriptor("val_USERROLE", this.getClass(),"getVal_USERROLE", "setVal_USERROLE"),
				new PropertyDescriptor("USERROLE", this.getClass(),"getUSERROLE", "setUSERROLE"),
				new PropertyDescriptor("msgUSERROLE", this.getClass(),"getMsgUSERROLE", "setMsgUSERROLE"),
				new PropertyDescriptor("rls_USERID", this.getClass(),"getRls_USERID", "setRls_USERID"),
				new PropertyDescriptor("val_USERID", this.getClass(),"getVal_USERID", "setVal_USERID"),
				new PropertyDescriptor("USERID", this.getClass(),"getUSERID", "setUSERID"),
				new PropertyDescriptor("msgUSERID", this.getClass(),"getMsgUSERID", "setMsgUSERID"),
		};
            return pd;
        } catch(IntrospectionException e) {
            // The introspection failure is rethrown as an Error, so callers need not declare
            // IntrospectionException.
            throw new Error(e.toString());
        }
      }
  
	  void setOption(Page myPage,boolean doformat) {
        this.myPage = myPage;
        this.doformat = doformat;
      }

	  /**
	   * Looks up the field's definition by name and formats the value with it when doformat is
	   * set; otherwise returns valstr unchanged.
	   */
	  String getFormatedValue(String fldname,String valstr,boolean isfiltervalue) {
        AppField fld = MrcMethod.getFieldByName(myPage.myAppFields,fldname);
		valstr = doformat ? MrcDataFormator.format(valstr,fld) : valstr;
		return valstr;
      }
      @Override
      public Object clone() {
        try {
          return (RecordBean) super.clone();
        } catch (CloneNotSupportedException e) {
          throw new InternalError(e.toString());
        }
      } 
  }   // END of RecordBean

  //-----------------------------  class Page -------------------------------
  public class Page extends MrcPage {
    /**
     * Each page builds its own field list from app_type, so field values set during one request
     * stay in that page.
     */
    public Page(M00350s app, HttpServletRequest request, HttpServletResponse response,int app_type) {
      this.app = app;
      this.request  = request;
      this.response = response;
      this.session  = request.getSession();
      this.userName = app.getVisitor(request).getLoginUser();
      this.appName  = app._appName;
      this.errMsg   = new MrcMsg(app._library,app._appName,app._appConfig.messages,app._appConfig.dbtype);
      this.app_type = app_type;
      this.myAppFields = appFields();
      actionmode = new ActionMode(this);
    }

    public List appFields() { return M00350s.this.getInitAppFields(app_type); }

    /**
     * Builds num blank beans, numbered from 0, that carry the current action_mode.
     */
    List getBlankRecords(int num) {
      List rcdls = new ArrayList();
      for(int i=0;i<num;i++) {      // num always 1
        rcdls.add(new RecordBean(i,action_mode));
      }
      return rcdls;
    }

    /**
     * Picks the mode for a fresh form and the records to show. A successful maintainer run clears
     * action_mode, so the default mode is used. Without rcd, a blank record list is built and its
     * empty values are pushed into the fields.
     */
    List getInitializedRecords(Maintainer mt,List rcd,boolean forInput) {
      char initMode = 'A';
      if (mt.successful) {
        action_mode = null;
      }
      if (action_mode == null) {
        actionmode.setDefaultAction_Modes(default_mode);
        initMode = default_mode.charAt(0);
      } else {
        actionmode.setAction_Modes(actionmode.getUpdateAction(action_mode),"VK");
        initMode = action_mode.charAt(0);
      }
      // action_mode is reloaded from actionmode so the page and its ActionMode agree.
      action_mode = actionmode.action_mode;
      if (rcd == null) {
        records = getBlankRecords(max_rows);
      } else {
        records = rcd;
      }
      if (rcd != null) {
        records = rcd;
      }
        if (rcd == null) {
          setRecordToAppField(records,0);
        }
      return records;
    }

    /**
     * Each row of dataTable becomes one bean: column 0 goes to USERROLE_o, column 1 to USERID_o,
     * and the row number becomes rcdindex.
     */
    public List createRecord(String dataTable[][]) {
      List rcd = new ArrayList();
      for (int i=0; i<dataTable.length; i++) {
        RecordBean rcdbean = new RecordBean(i, action_mode);
        rcdbean.setUSERROLE_o(dataTable[i][0]);
        rcdbean.setUSERID_o(dataTable[i][1]);
        rcd.add(rcdbean);
      }
      return rcd;
    }

   /**
    * Writes each record's stored values into field slot tovalue; with several records the last one
    * wins.
    */
   void setRecordToAppField(List rcds,int tovalue) {
     if (rcds==null) return;
     int size = rcds.size();
      for(int i=0;i<size;i++) {
        RecordBean rcdbean = (RecordBean)rcds.get(i);
        MrcMethod.setAppFieldValue(myAppFields,"USERROLE",rcdbean.USERROLE_o,tovalue);
        MrcMethod.setAppFieldValue(myAppFields,"USERID",rcdbean.USERID_o,tovalue);
      }
    }

    /**
     * Builds a one-element list from field slot fromvalue, with the display and stored values
     * equal.
     */
    List setFieldToRecord(List fields,int fromvalue) {
      RecordBean rcdbean = new RecordBean(0,action_mode);
      rcdbean.setUSERROLE(MrcMethod.getAppFieldValue(fields,"USERROLE",fromvalue));
      rcdbean.setUSERROLE_o(rcdbean.USERROLE);
      rcdbean.setUSERID(MrcMethod.getAppFieldValue(fields,"USERID",fromvalue));
      rcdbean.setUSERID_o(rcdbean.USERID);
      List rcd = new ArrayList();
      rcd.add(rcdbean);
      return rcd;
    }

    public void setDropdown(List fields) {
    }
  
      /**
       * Builds the filter bean: the extra argument 2 reads the relation and 1 reads the value, and
       * the value is also copied into the display and stored properties.
       */
      List setFilterToRecord(List fields, int fromvalue) {
        RecordBean rcdbean = new RecordBean(0, null);
  
        rcdbean.setRls_USERROLE(MrcMethod.getAppFieldValue(fields, "USERROLE", fromvalue,2));
        rcdbean.setVal_USERROLE(MrcMethod.getAppFieldValue(fields, "USERROLE", fromvalue,1));
        rcdbean.setUSERROLE(rcdbean.val_USERROLE);
        rcdbean.setUSERROLE_o(rcdbean.val_USERROLE);

        rcdbean.setRls_USERID(MrcMethod.getAppFieldValue(fields, "USERID", fromvalue,2));
        rcdbean.setVal_USERID(MrcMethod.getAppFieldValue(fields, "USERID", fromvalue,1));
        rcdbean.setUSERID(rcdbean.val_USERID);
        rcdbean.setUSERID_o(rcdbean.val_USERID);

        List rcd = new ArrayList();
        rcd.add(rcdbean); 
        return rcd;
      }
  
    /**
     * Copies each field's editError into the bean's msg properties for the template.
     */
    void setUserInputErrMsg(Page myPage,RecordBean rcdbean) {      // when editErrors present
      rcdbean.setMsgUSERROLE(MrcMethod.getFieldByName(myAppFields,"USERROLE").editError);
      rcdbean.setMsgUSERID(MrcMethod.getFieldByName(myAppFields,"USERID").editError);
    }

    /**
     * Skips a null list; it runs after each query so templates show the stored values.
     */
    void setRecordsToDisplay(List records) {
      if (records==null) return;
      Iterator iter = records.iterator();
      while(iter.hasNext()) {
        RecordBean rcdbean = (RecordBean)iter.next();
        rcdbean.setUSERROLE(rcdbean.getUSERROLE_o());
        rcdbean.setUSERID(rcdbean.getUSERID_o());
      }
    }
  }   // END of page class

/**
 * Sets the database attributes for the list: one table string with no joins, no where clauses and
 * no logicals, plus the field list.
 */
void setAppAttr() {
  String sqlFile = "GARTANIA.MRCSEC5 T01";
  boolean hasJoinFile = false;
    String[] sqlJoinFile = null;
    String[] sqlJoins = null;
    String sqlJoinType = null;
    String[] logicals = new String[0];
    String[] logicalFields = new String[0];
    String[][] sqlWhere = null;
	sqlFiles = new ArrayList();
    sqlFiles.add(0,sqlFile);
    if (sqlJoinFile != null) {
      for(int i=0;i<sqlJoinFile.length;i++) {
        sqlFiles.add(i+1,sqlJoinFile[i]);
    }
  }
  super.sqlJoinType = sqlJoinType;
  super.sqlJoins = sqlJoins;
  super.sqlWhere = sqlWhere;
  super.logicals = logicals;
  super.logicalFields = logicalFields;
  theAppFields = getInitAppFields(_apptype);
}
  
/**
 * Defines the two fields in order USERID then USERROLE. Both are keys, sorted ascending in that
 * order, and the definition reads _appConfig.dbtype, so _appConfig must already be loaded.
 */
List getInitAppFields(int app_type) {
  List appflds = new ArrayList();
  AppField fld = null;
  int dbType = _appConfig.dbtype;
  fld = new AppField(dbType,app_type,1,1,"USERID","USERID","User ID","","",50,50
                    ,"  ","B",""," "," ","",false,"","",false,datetime,_appConfig.rightalign);
  fld.setKey(1,"ASC",null,null);
  appflds.add(fld);
  fld = new AppField(dbType,app_type,1,0,"USERROLE","USERROLE","Role","","",50,50
                    ,"  ","B",""," "," ","",false,"","",false,datetime,_appConfig.rightalign);
  fld.setKey(2,"ASC",null,null);
  appflds.add(fld);
  return appflds;
}

}   // end of App

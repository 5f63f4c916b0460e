/*
 * Serves one web page that lists and maintains rows of a single table; doPost hands every POST to
 * doGet. Each request may first reload the configuration. It then builds a list Page (type 11) and
 * a form Page (type 10) and, based on the list page's work_with value, lists rows, maintains one
 * row, or does both. MyRetrieval and MyMaintainer both turn query rows into RecordBean objects,
 * fill CALCULA001 through Calcs, pass each row through userMethod1, and hand a data tree to
 * PageMaker for rendering. The field list from getInitAppFields is shared by every step, and the
 * servlet fields firstimeload, reloaded and forPreview carry state between requests.
 */
package GARTANIA;

import GARTANIA.extobj.I44000;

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

public class M70040s extends MrcWebApp {
    
    private Logger log = LogManager.getLogger(M70040s.class);
    /**
     * Set true only when the current call to appInit rebuilt the configuration, because appInit
     * clears it at the start of every request. When it is true and the page asked for no preview,
     * doRetHTML and doHTML pass template mode 2 to PageMaker.
     */
    private boolean reloaded;
    /**
     * True only when a request after the first one carries init=0 and a non-zero preview
     * parameter. It makes appInit read the application XML from the design-file path instead of
     * WEB-INF/classes.
     */
    private boolean forPreview;
    
    @Override
    public void init() throws ServletException {
        super.init();
        // Because firstimeload starts true, the first request always runs the full appInit, and
        // until one request has reached the end of doGet, maintenance actions are redirected
        // instead of processed.
        firstimeload = true;
    }
    
    /**
     * Rebuilds the application settings only on the first request, when the init parameter is
     * non-zero, or when the preview parameter is non-zero; in any other case it returns at once
     * and keeps the existing configuration. Example: a later request with init=0 and preview=0
     * clears both flags, reaches the else-if (which is then true), and returns, so reloaded stays
     * false for that request.
     */
    void appInit(HttpServletRequest request, HttpServletResponse response) {
        // Both flags are cleared on every call, so each one describes only the current request and
        // never a previous one.
        forPreview = false;
        reloaded = false;
        if (!firstimeload ) {
            if (MrcMethod.getParamValue(request, "init", 0) == 0) {
                if (MrcMethod.getParamValue(request, "preview", 0) != 0) {forPreview = true;}
                else if (!reloaded && !forPreview) {return;}
            }
        }
        // Marking the reload here lets the page builders choose template mode 2 for this request.
        reloaded = true;
        log.info("initialize... ");
        
        // _apptype 9 is also tested inside Calcs.setConstantCalcs. _appName and _library are
        // joined to form the prefix, the redirect target "GARTANIA.M70040s" and the template
        // lookup.
        _apptype = 9;
        _appName = "M70040";
        _appNumber = 70040;
        _library = "GARTANIA";
        // Example: "GARTANIA_M70040".
        _prefix = _library + "_" + _appName;
        _context = this.getServletContext();
        // _realPath always stays at WEB-INF/classes; in preview mode only the application-file
        // directory switches to the design location.
        String _appPath = _realPath = _context.getRealPath("/WEB-INF" + _sep + "classes");
        if (forPreview) {_appPath = MrcMethod.getDesignFilePath(getServletContext().getRealPath(""), null);}
        // Loads both the shared servlet configuration and the per-app file M70040p.xml. A failure
        // is recorded in _appConfig.errorMsg, which doGet checks before it does any page work.
        _appConfig = getConfiguration(_apptype, _realPath, "mrc_servlet_config.xml", true, _appPath, _appName  + "p.xml", true);
        // setAppAttr must run before initialization so that the table name, the join settings and
        // theAppFields are already in place.
        setAppAttr();
        initialization(_appConfig, false, false);
        log.info("initialization of " + _appName + " completed.");
    }
    
    public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        
        // POST and GET share one path, so form submissions and links are handled the same way.
        doGet(req, res);
    }
    
    public void doGet(HttpServletRequest request,
    HttpServletResponse response) throws ServletException, IOException {
        // appInit runs before the error check, so a reload that fails is reported on this same
        // request rather than on the next one.
        appInit(request, response);
        
        log.info("=====> " + _library + "/" + _appName + " starts...");
        // A configuration error ends the request with HTTP 500 and the stored reason, before any
        // page, session or database work takes place.
        if (_appConfig.errorMsg != null) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
            return;
        }
        // Type 11 marks the list page. Unlike type 10, it does not turn on sqlcal_isCalc in its
        // Calcs.
        Page retPage = new Page(this, request, response, 11);
        // The list page first pulls its saved state from the session and then reads the request.
        // tryToLogin may answer the request completely, in which case nothing else runs.
        retPage.getActionBySession1(request, firstimeload);
        retPage.setProperties(request, response);
        if (retPage.tryToLogin(request, response, retPage)) return;
        
        // An ajax dropdown request is answered by the retrieval path alone and then returns. If
        // the page has marked the ajax exchange as stopped, the request falls through to the
        // normal page flow instead.
        MyRetrieval ret = new MyRetrieval();
        // request type 1 is an ajax request
        if (retPage.requestType == Constants.REQ_IS_AJAX_DROPDOWN && retPage.ajaxStopped) {;}
        else if (retPage.requestType == Constants.REQ_IS_AJAX_DROPDOWN) {
            ret.doRetireval(retPage, null);
            return;
        }
        
        // The form page is built for every non-ajax request, including work_with 3, which only
        // lists rows and never passes it on.
        Page mntPage = new Page(this, request, response, 10);
        mntPage.getActionBySession(request, firstimeload);
        mntPage.setProperties(request, response);
        
        MyMaintainer mnt = new MyMaintainer();
        // work_with 0: form only. The form template M70040m.html replaces the default skeleton,
        // and makepage true renders and sends it.
        if (retPage.work_with == 0) {
            mntPage.pageName1 = _appName + "m.html";
            mnt.doMaintainer(mntPage, true);
        } else if (retPage.work_with == 1) {
            // work_with 1: a pending maintenance action (action 55 or any action_mode) is
            // processed first. The list is then rebuilt with action 9, which skips reading the
            // filter input and stops doRetHTML from saving list values to the session.
            if (mntPage.action == 55 || mntPage.action_mode != null) {
                // Before the first complete request, a maintenance action is redirected to
                // "GARTANIA.M70040s" instead of being processed.
                if (firstimeload) {
                    // The redirect sends the browser back to the plain servlet URL with no
                    // parameters, so the action is dropped and the first request simply shows the
                    // page.
                    MrcMethod.redirectTo(response, _library + "." + _appName + "s", null, null);
                    return;
                }
                retPage.action = 9;
                retPage.setRefreshProperties();
            }
            // With makepage false the form is rendered only when a message exists, and with
            // work_with 1 doHTML never sends it. The list page nests mntPage.pageDataTree under
            // the key "maintainer" instead.
            mnt.doMaintainer(mntPage, false);
            ret.doRetireval(retPage, mntPage);
        } else if (retPage.work_with == 2) {
            // work_with 2: a pending action shows only the form, and without one only the list is
            // shown. For action 55 makepage is false, so nothing is drawn here unless there is a
            // message; on success, init_Query_Update redirects to the list with refresh=1.
            if (mntPage.action == 55 || mntPage.action_mode != null) {
                if (firstimeload) {
                    MrcMethod.redirectTo(response, _library + "." + _appName + "s", null, null);
                    return;
                }
                mnt.doMaintainer(mntPage, mntPage.action != 55);
            } else ret.doRetireval(retPage, mntPage);
        } else if (retPage.work_with == 3) {
            // work_with 3: list only. The form page is built but never used.
            ret.doRetireval(retPage, null);
        }
        
        // Cleared only when a request reaches this line. Requests that ended early, including the
        // redirects above and the ajax return, leave it set.
        if (firstimeload) firstimeload = false;
    }
    
    class MyRetrieval {
        
        /**
         * Constructor for MyRetrieval
         */
        public MyRetrieval() {
            // Keeps no state of its own; everything a call needs lives on the Page objects passed
            // in.
            super();
        }
        
        /**
         * Validates the filter, queries and renders, in that order. When validation fails and no
         * runtime message is set yet, each field's edit error is sent to the runtime message as
         * "description: error", so the list page still shows why no query ran.
         */
        void doRetireval(Page retPage, Page mntPage) {
            
            // A false result means the input is acceptable and the query runs; true means the
            // query is skipped and the page is drawn with whatever records the page already holds.
            if (!retResetNew(retPage)) {
                init_Query(retPage);
            } else if (retPage.errMsg.getRuntimemsg().length() == 0) {
                for (int i = 0; i < retPage.myAppFields.size(); i++) {
                    AppField fld = (AppField) retPage.myAppFields.get(i);
                    if (fld.editError != null && fld.editError.length() > 0)
                    retPage.errMsg.setRuntimemsg(fld.desc + ": " + fld.editError);
                }
            }
            // Rendering happens on both branches, so a failed filter still produces a page (or an
            // ajax reply) instead of an empty response.
            doRetHTML(retPage, mntPage);
        }
        
        /**
         * Returns true when the query must be skipped, either because the security check returned
         * text other than "OK" (that text becomes the message) or because the filter input failed
         * its checks. Input is read and checked only for action 0; any other action leaves inputOK
         * true.
         */
        boolean retResetNew(Page myPage) {
            myPage.inputOK = true;
            myPage.gotoQuery = true;
            
            if (myPage.action == 0) {
                // Field values are loaded from the request into slot 0. records1 and filterRecord1
                // are then built from slot 1; doRetHTML reads element 0 of both lists.
                myPage.get_SetUserInputValues1(0);
                myPage.records1 = myPage.setFieldToRecord(myPage.myAppFields, 1);
                myPage.filterRecord1 = myPage.setFilterToRecord(myPage.myAppFields, 1);
                
                // Smart-link checks run first, and the general field check runs only when they
                // pass. Errors from the second stage therefore appear only after the first stage
                // is clean.
                myPage.inputOK = _formEditor.checkSmartlink(myPage.myAppFields, myPage.errMsg);
                if (myPage.inputOK) myPage.inputOK = _formEditor.check(myPage.myAppFields, myPage.errMsg);
            }
            
            // The security check runs even when the input passed, and a result other than "OK"
            // overrides a valid filter.
            String appSec = appSec(myPage.request);
            if (appSec.equals("OK")) {} else {
                myPage.errMsg.setRuntimemsg(appSec);
                return true;
            }
            return (!myPage.inputOK);
        }
        
        /**
         * Runs the list query and turns its rows into beans. The Retrieval is destroyed in finally
         * on every path. Records are converted to display form at the end, except on the
         * not-authorized and ajax returns, which leave early.
         */
        void init_Query(Page myPage) {
            
            Retrieval rtrvl = new Retrieval(myPage);
            try {
                // Without permission to query, the list is cleared, the page is marked
                // unauthorized, all five access abilities are set to 2, and a keyed message is
                // shown.
                if (!myPage.gotoQuery) {
                    myPage.records = null;
                    myPage.authorized = false;
                    myPage.setAccessAbility(2, 2, 2, 2, 2);
                    myPage.errMsg.setRuntimemsg("not-authorized-view", "Not authorized to view this page");
                    return;
                }
                // On a fresh filter submit (action 0), the field values are moved into their
                // database working form (slot 2) before the retrieval is prepared.
                if (myPage.action == 0)
                rtrvl.setFieldDBWorkValue(myPage.myAppFields, 2);
                myPage.prepareToStartRetrieval(rtrvl);
                String[][] dataTable = null;
                
                int result = rtrvl.process();
                // Code 4 means rows came back: they become beans, Calcs fills CALCULA001, and
                // userMethod1 then rewrites OBJWAV and CALCULA001 on each row. Code 5 empties the
                // list; code 6 answers an ajax request and returns; any other code keeps the
                // current records.
                switch (result) {
                    case 4:
                    dataTable = rtrvl.getRecords();
                    myPage.records = myPage.createRecord(dataTable);
                    // A new Calcs is created so that its once-only constant step (constcalsdone)
                    // starts fresh for this result set.
                    myPage.calcs = new Calcs(myPage);
                    myPage.calcs.doCalcs(myPage.records, 0, 0, 0);
                    userMethod1(myPage, myPage.records);
                    break;
                    case 5: 
                    myPage.records = null; 
                    break;
                    case 6: 
                    MrcMethod.sendBackToAjax(myPage, rtrvl.getAjaxSet(), 0); 
                    return;
                    default:
                    break;
                }
            } catch (Exception e) {
                // Exceptions are printed and also recorded in errMsg with this context text. The
                // method then continues to setRecordsToDisplay, so the page still renders and
                // shows the error.
                e.printStackTrace();
                MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Retrieval in init_Query", e);
            } finally {
                rtrvl.destroy();
                rtrvl = null;
            }
            myPage.setRecordsToDisplay(myPage.records);
        }
        
        /**
         * Builds the template data tree for the list page and sends the HTML. It puts visitor,
         * toblank, search, link, table_rows and page in the tree; row0 and row come from the data
         * rows, and maintainer is added when a form page is combined with the list.
         */
        void doRetHTML(Page myPage, Page mntPage) {
            // For ajax requests no HTML is built; a reply is sent only while the exchange has not
            // been stopped.
            if (myPage.requestType == Constants.REQ_IS_AJAX_DROPDOWN) {
                if (myPage.ajaxStopped == false) {
                    MrcMethod.sendBackToAjax(myPage, null, 1);
                }
                return;
            }
            
            myPage.setButtonView();
            myPage.message = myPage.errMsg.getRuntimemsg();
            // A null or empty list is replaced with a new ArrayList, so the templates can always
            // iterate table_rows and rows below is never negative.
            if (myPage.records == null || myPage.records.size() == 0) myPage.records = new ArrayList<RecordBean>();
            
            myPage.pageDataTree = new HashMap<String, Object>();
            Visitor visitor = getVisitor(myPage.request);
            // The visitor's user is set to "" when nobody is logged in, so templates never read a
            // null user.
            visitor.setUser(visitor.getLoginUser() == null ? "" : visitor.getLoginUser());
            myPage.pageDataTree.put("visitor", visitor);
            myPage.pageDataTree.put("toblank", new EmptyTransform());
            // Preparing records for the page
            int rows = myPage.records.size();
            // The filter bean and the link bean are given doformat false, so their getters return
            // raw text. Data rows below get true and are formatted through MrcDataFormator.
            RecordBean searchBean = (RecordBean)myPage.filterRecord1.get(0);
            searchBean.setOption(myPage, false);
            
            RecordBean slinkBean = (RecordBean)myPage.records1.get(0);
            slinkBean.setOption(myPage, false);
            
            List RecordBeanList = new ArrayList();
            // Example: with 3 rows, row0 is bean 0 and row is bean 2; with 1 row, both keys point
            // to the same bean.
            for (int i = 0; i < rows; i++) {
                RecordBean tableBean = (RecordBean)myPage.records.get(i);
                tableBean.setOption(myPage, true);
                RecordBeanList.add(tableBean);
                if (i == 0) myPage.pageDataTree.put("row0", tableBean);
                if (i == rows - 1) myPage.pageDataTree.put("row", tableBean);
            }
            
            myPage.pageDataTree.put("search", searchBean);
            myPage.pageDataTree.put("link", slinkBean);
            // With no data rows, "row" falls back to the link bean, so templates that read row
            // always find a bean.
            if (rows == 0) myPage.pageDataTree.put("row", slinkBean);
            
            myPage.pageDataTree.put("table_rows", RecordBeanList);
            myPage.pageDataTree.put("page", myPage);
            // The form step's debug and caught messages are copied into the list page's message
            // object, and the form page is then pointed at that same object. Both templates
            // therefore report one shared set of messages.
            if (mntPage != null) {
                myPage.errMsg.setDebugmsg(mntPage.errMsg.getDebugmsg());
                myPage.errMsg.setCatchedmsg(mntPage.errMsg.getCatchedmsg());
                mntPage.errMsg = myPage.errMsg;
                myPage.pageDataTree.put("maintainer", mntPage.pageDataTree);
            }
            
            PageMaker pageMaker = new PageMaker(myPage, mntPage, myPage.pageDataTree);
            // The default skeleton is used unless the page names its own non-blank template.
            String userSkeleton = _skeleton;
            if (myPage.pageName != null && myPage.pageName.trim().length() > 0)
            userSkeleton = myPage.pageName;
            StringWriter writer = new StringWriter();
            String path = getServletContext().getRealPath("");
            // Template mode is 2 when this request reloaded the configuration and the page asked
            // for no preview; otherwise it is the page's own preview value. Example: reloaded true
            // and preview 0 gives 2; reloaded false and preview 0 gives 0; preview 1 always gives
            // 1.
            pageMaker.makePage(myPage, myPage.pageDataTree, _library, userSkeleton, this.getClass(), writer, path,
            (reloaded && myPage.preview == 0 ? 2 : myPage.preview));
            
            // A failure to send is only printed. cleanup runs in finally whether or not the send
            // succeeded.
            try {
                StringBuffer htmlstrbuf = writer.getBuffer();
                
                Utils.sendPage(htmlstrbuf.toString(), myPage.request, myPage.response, getServletContext(), myPage.debug);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                cleanup(myPage.request, myPage.response, "M");
            }
            
            // The list state goes to the session except after action 9, the refresh that follows a
            // maintenance action under work_with 1.
            if (myPage.action != 9) myPage.putValuesToSession1();
        }
        
    }
    
    class MyMaintainer  {
        /**
         * Decides whether doHTML renders at all. doMaintainer sets it on each call, and doHTML
         * forces it true whenever a message is present.
         */
        private boolean makepage;
        
        /**
         * Constructor for MyMaintainer
         */
        public MyMaintainer() {
            super();
        }
        
        /**
         * Works out the effective action and mode, validates input, runs the Maintainer, and then
         * either renders the form or leaves the response to a redirect. Errors from any step mark
         * the input as invalid, so the form is shown again with the user's own values.
         */
        void doMaintainer(Page myPage, boolean makepage) {
            this.makepage = makepage;
            boolean hasErrMsg = false;
            // A single row is used, so getBlankRecords produces one blank bean for a new entry.
            myPage.max_rows = 1;
            try {
                // With no mode, the action comes from the pressed button, defaulting to 0. A mode
                // whose second character is '_', or a smart-link request, always starts at action
                // 0. Otherwise the button action is read with default 55, unless the action is
                // already 3.
                if (myPage.action_mode == null) {
                    myPage.action = ActionButton.getAction(myPage.request, 0);
                }
                else {
                    if (myPage.action_mode.charAt(1) == '_' || myPage.isSLink == 1) {
                        myPage.action = 0;
                    }
                    else if (myPage.action != 3) {
                        myPage.action = ActionButton.getAction(myPage.request, 55);
                    }
                }
                
                // One-step processing applies only to a real mode (second character not '_') and
                // to actions other than 3. It performs the read and the update in one request
                // instead of two.
                if (myPage.one_step && myPage.action_mode != null && myPage.action_mode.charAt(1) != '_' && myPage.action != 3) {
                    char mode = myPage.action_mode.charAt(0);
                    // Example: mode "A..." (either case) becomes "AUR" with action 55, so both key
                    // and non-key checks run and the record is submitted at once.
                    if (mode == 'A' || mode == 'a') {
                        myPage.action_mode = "AUR";
                        myPage.action = 55;
                        hasErrMsg = resetNew(myPage);
                        if (!hasErrMsg) init_Query_Update(myPage);
                    } else {
                        // Example: mode 'D' first becomes "DVK" with action 0, which checks keys
                        // and reads the row. If a row came back, it then becomes "DUR" with action
                        // 55 and goes through validation and processing a second time.
                        myPage.action_mode = mode + "VK";
                        myPage.action = 0;
                        hasErrMsg = resetNew(myPage);
                        if (!hasErrMsg) {
                            init_Query_Update(myPage);
                            // records being a list other than records1 means the read did not fall
                            // back to the input echo that cases 1, 2 and 5 of init_Query_Update
                            // use, so a row was found and the second step may run.
                            if (myPage.records != null && myPage.records != myPage.records1) {
                                myPage.action_mode = mode + "UR";
                                myPage.action = 55;
                                hasErrMsg = resetNew(myPage);
                                if (!hasErrMsg) init_Query_Update(myPage);
                            }
                        }
                    }
                } else {
                    // Without one-step processing, one validation pass and one Maintainer run
                    // handle the request as submitted.
                    hasErrMsg = resetNew(myPage);
                    if (!hasErrMsg) init_Query_Update(myPage);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception is treated like failed input, so the finally block below shows the
                // user's values with an error.
                hasErrMsg = true;
                MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer in doMaintainer", e);
            } finally {
                // After a redirect no page is built, since the response has already been handed to
                // the redirect.
                if (!myPage.redirected) {
                    if (hasErrMsg) {
                        // Each field's edit error is copied onto the input bean, and that bean
                        // replaces the query result. If no specific message exists, a generic
                        // keyed message is set so the user always sees why the form came back.
                        myPage.setUserInputErrMsg(myPage, (RecordBean)myPage.records1.get(0));
                        myPage.records = myPage.records1;
                        if (myPage.errMsg.getRuntimemsg().length() == 0)
                        myPage.errMsg.setRuntimemsg("invalid-input-found", "Invalid Input Found");
                    }
                    try {
                        // Rendering errors are caught separately so that they are recorded in
                        // errMsg instead of escaping from the finally block.
                        doHTML(myPage);
                    } catch (Exception e) {
                        e.printStackTrace();
                        MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer in doHTML", e);
                    }
                }
            }
        }
        
        /**
         * Reads the form into the fields and into records1, then validates for action 0 or any
         * action above 3, using action_mode to choose the checks. Returns true when the security
         * text is not "OK" or when checkAccessibility fails; inputOK is left on the page for later
         * steps.
         */
        boolean resetNew(Page myPage) {
            myPage.prepareToStartMaintainer();
            // The count of values read is kept for the update check below; a count of 0 skips the
            // non-key check for "UR" modes.
            int counter = myPage.get_SetUserInputValues();
            myPage.records1 = myPage.setFieldToRecord(myPage.myAppFields, 1);
            myPage.inputOK = true;
            myPage.gotoQuery = true;
            
            if (myPage.action == 0 || myPage.action > 3) {
                if (myPage.action_mode != null && !myPage.switch_mode) {
                    if (myPage.action_mode.startsWith("A")) {
                        if (myPage.action_mode.startsWith("AUR")) {
                            // The non-short-circuit & makes both checks run, so key and non-key
                            // edit errors are all recorded, even when the key check already
                            // failed.
                            myPage.inputOK = ( validityCheck(myPage, true) & validityCheck(myPage, false) );
                        }
                    } else if (myPage.action_mode.endsWith("VK") || myPage.action_mode.startsWith("D")) {
                        // A "VK" mode, or any mode starting with "D", checks only the key fields.
                        myPage.inputOK = validityCheck(myPage, true);
                    } else if (myPage.inputOK && counter > 0 && myPage.action_mode.endsWith("UR")) {
                        myPage.inputOK = validityCheck(myPage, false);
                    }
                } else if (myPage.switch_mode && !myPage.action_mode.startsWith("A")) {
                    myPage.inputOK = validityCheck(myPage, true);
                    if (myPage.inputOK) myPage.inputOK = validityCheck(myPage, false);
                }
            }
            
            // The security check overrides any validation result, and its text becomes the runtime
            // message.
            String appSec = appSec(myPage.request);
            if (appSec.equals("OK")) {} else {
                myPage.errMsg.setRuntimemsg(appSec);
                return true;
            }
            return (!myPage.checkAccessibility());
        }
        
        /**
         * Runs the Maintainer for the current mode and maps its result onto records. The
         * Maintainer is destroyed in finally on every path, including the redirect returns.
         * Records are converted to display form at the end, except after those returns.
         */
        void init_Query_Update(Page myPage) {
            
            Maintainer mt = new Maintainer(myPage);
            try {
                if (myPage.gotoQuery) {
                    // Only a real mode with an action other than 3 reaches the database, and only
                    // when querying is allowed or the page is not switching modes; everything else
                    // shows initialized records built from the input.
                    if (myPage.action_mode != null && myPage.action != 3 && (myPage._queryto_update || !myPage.switch_mode)) {
                        // When adding in two steps, the "AVK" step only prepares the entry form
                        // from the input and makes no database call.
                        if (!myPage.one_step && myPage.action_mode.startsWith("AVK")) {
                            myPage.records = myPage.getInitializedRecords(mt, myPage.records1, false);
                        } else {
                            // Field values are moved into their database working form, and records
                            // is rebuilt from slot 2 so it holds a bean even if process throws.
                            mt.setFieldDBWorkValue(myPage.myAppFields);
                            myPage.records = myPage.setFieldToRecord(myPage.myAppFields, 2);
                            
                            if (myPage.action > 3) {}
                            String[][] dataTable = null;
                            int result = mt.process();
                            // The executed statement text is copied onto the page, and records is
                            // rebuilt from slot 2 to pick up any values the Maintainer wrote into
                            // the fields.
                            myPage.sqlStatement = mt.stmtStr.clone();
                            myPage.records = myPage.setFieldToRecord(myPage.myAppFields, 2);
                            
                            switch (result) {
                                case 0:
                                // Result 0: if tryToRedirect takes over, the page is marked
                                // redirected and nothing else is done. Otherwise the mode becomes
                                // "VK" for the current action, and in work_with 2 (below debug
                                // level 2) the browser is sent to the list with refresh=1.
                                if (mt.tryToRedirect(myPage.action_mode.charAt(0))) {
                                    myPage.redirected = true;
                                    return;
                                }
                                myPage.actionmode.setAction_Modes(myPage.action, "VK");
                                if (myPage.work_with == 2 && myPage.debug < 2) {
                                    String url = _library + "." + _appName + "s?refresh=1";
                                    MrcMethod.redirectTo(myPage.response, url.trim(), null, null);
                                    return;
                                }
                                dataTable = mt.getRecords();
                                // After a successful process, getInitializedRecords clears
                                // action_mode (mt.successful) and falls back to the default mode.
                                // With a null list it produces a fresh blank row for the next
                                // entry.
                                myPage.records = myPage.getInitializedRecords(mt, null, false);
                                break;
                                
                                case 1:
                                // Result 1: the mode becomes "VK" and the user's input is shown
                                // again.
                                myPage.actionmode.setAction_Modes(myPage.action, "VK");
                                myPage.records = myPage.records1;
                                break;
                                
                                case 2:
                                // Results 2 and 5 show the user's input again without changing the
                                // mode.
                                myPage.records = myPage.records1;
                                break;
                                
                                case 3:
                                // Result 3: the action is reset to 0 on both the Maintainer and
                                // the page, and process runs again. Only a retry that returns 4
                                // falls through to load rows; any other code leaves records as
                                // they are.
                                mt.action = 0;
                                myPage.action = 0;
                                if (mt.process() != 4) break;
                                // a successful retry continues like case 4
                                
                                case 4:
                                // Result 4: rows become beans, Calcs fills CALCULA001 and
                                // userMethod1 edits each row, as in the list query.
                                dataTable = mt.getRecords();
                                myPage.records = myPage.createRecord(dataTable);
                                myPage.calcs = new Calcs(myPage);
                                myPage.calcs.doCalcs(myPage.records, 0, 0, 0);
                                userMethod1(myPage, myPage.records);
                                break;
                                
                                case 5:
                                myPage.records = myPage.records1;
                                break;
                                
                                default:
                                break;
                            }
                        }
                    } else myPage.records = myPage.getInitializedRecords(mt, myPage.records1, false);
                } else {
                    // Without permission to query, the input is shown again, the page is marked
                    // unauthorized, all five access abilities are set to 2, and a keyed message is
                    // set.
                    myPage.records = myPage.records1;
                    myPage.authorized = false;
                    myPage.setAccessAbility(2, 2, 2, 2, 2);
                    myPage.errMsg.setRuntimemsg("not-authorized-view", "Not authorized to view this page");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The exception is recorded in errMsg; doMaintainer's finally block then renders
                // it.
                MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer in init_Query_Update", e);
            } finally {
                mt.destroy();
                mt = null;
            }
            myPage.setRecordsToDisplay(myPage.records);
        }
        
        /**
         * Checks either the key fields or the other fields, then checks uploads for the same
         * group. The upload check runs only when the field check passed, so at most one stage of
         * errors is reported per call.
         */
        boolean validityCheck(Page myPage, boolean keyOnly) {
            boolean inputOK = true;
            
            if (keyOnly) inputOK = _formEditor.checkKeys(myPage.myAppFields, myPage.errMsg);
            else inputOK = _formEditor.checkNonKeys(myPage.myAppFields, myPage.errMsg);
            if (inputOK) inputOK = _formEditor.checkUpload(myPage, keyOnly);
            
            return inputOK;
        }
        
        /**
         * Builds the form's data tree and, when makepage is set, renders it. Only one bean is
         * exposed as "row", because max_rows is 1. Session values are saved afterwards for actions
         * below 1 or above 3.
         */
        void doHTML(Page myPage) {
            
            myPage.message = myPage.errMsg.getRuntimemsg();
            // Any runtime message forces rendering, so an error is never lost even when the caller
            // passed makepage false.
            if (myPage.message != null && myPage.message.length() > 0) makepage = true;
            
            // With nothing to show, the mode is switched to the update action with "VK", and the
            // input bean is displayed.
            if (myPage.records == null || myPage.records.size() == 0) {
                myPage.actionmode.setAction_Modes(myPage.actionmode.getUpdateAction(myPage.action_mode), "VK");
                myPage.records = myPage.records1;
            }
            
            myPage.pageDataTree = new HashMap<String, Object>();
            Visitor visitor = getVisitor(myPage.request);
            visitor.setUser(visitor.getLoginUser() == null ? "" : visitor.getLoginUser());
            myPage.pageDataTree.put("visitor", visitor);
            myPage.pageDataTree.put("toblank", new EmptyTransform());
            // Preparing records for the page
            int rows = myPage.records.size();
            // rows cannot be 0 after the fallback above unless records1 is itself empty; in that
            // case a new blank bean with the current mode is used.
            RecordBean outputrcdbean = (rows > 0 ? (RecordBean)myPage.records.get(0) : new RecordBean(0, myPage.action_mode));
            // Values are formatted only when there is no runtime error, so invalid input is shown
            // back exactly as the user typed it.
            outputrcdbean.setOption(myPage, !myPage.errMsg.hasRuntimeErr);
            myPage.pageDataTree.put("row", outputrcdbean);
            
            myPage.pageDataTree.put("page", myPage);  
            
            if (makepage) {
                PageMaker pageMaker = new PageMaker(myPage, myPage.pageDataTree);
                // The form template is pageName1 when it is set (work_with 0 sets it to
                // M70040m.html); otherwise the default skeleton is used.
                String userSkeleton = _skeleton;
                if (myPage.pageName1 != null && myPage.pageName1.trim().length() > 0)
                userSkeleton = myPage.pageName1;
                StringWriter writer = new StringWriter();
                String path = getServletContext().getRealPath("");
                // makePage returns a message string; template mode is chosen as in doRetHTML.
                String msg = pageMaker.makePage(myPage.pageDataTree, _library, userSkeleton, this.getClass(), writer, path,
                (reloaded && myPage.preview == 0 ? 2 : myPage.preview));
                
                try {
                    // HTTP 500 is sent only when makePage returned a message and wrote nothing. A
                    // message that comes with output still lets the page go out.
                    if (msg != null && writer.toString().length() == 0) {
                        myPage.response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
                        return;
                    }
                    StringBuffer htmlstrbuf = writer.getBuffer();
                    // In work_with 1 the rendered form is not sent, because the list page that
                    // follows sends the combined response.
                    if (myPage.work_with != 1) {
                        Utils.sendPage(htmlstrbuf.toString(), myPage.request, myPage.response, getServletContext(), myPage.debug);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    cleanup(myPage.request, myPage.response, "M");
                }
            }
            
            // Actions 1 to 3 do not store the form state in the session; every other action does.
            if (myPage.action < 1 || myPage.action > 3)
            myPage.putValuesToSession();
        }
        
    } //MyMaintainer
    /* ****************************************************************
    The Start of the RecordBean
    **************************************************************** */
    public static class RecordBean extends SimpleBeanInfo implements Cloneable {
        /**
         * Zero-based row position; getRcdindex1 gives the one-based number to templates. Each
         * column below has five forms: rls_ and val_ are filled from filter slots 2 and 1 by
         * setFilterToRecord, the plain field holds the display value, msg holds the edit error,
         * and _o holds the stored value.
         */
        private int rcdindex;	
        private String actionMode;
        private String rls_OBJRSQ;		
        private String val_OBJRSQ;
        private String OBJRSQ;
        private String msgOBJRSQ;
        private String OBJRSQ_o;
        private String rls_OBJNAM;		
        private String val_OBJNAM;
        private String OBJNAM;
        private String msgOBJNAM;
        private String OBJNAM_o;
        private String rls_OBJDSC;		
        private String val_OBJDSC;
        private String OBJDSC;
        private String msgOBJDSC;
        private String OBJDSC_o;
        private String rls_OBJPRM;		
        private String val_OBJPRM;
        private String OBJPRM;
        private String msgOBJPRM;
        private String OBJPRM_o;
        private String rls_OBJWAV;		
        private String val_OBJWAV;
        private String OBJWAV;
        private String msgOBJWAV;
        private String OBJWAV_o;
        private String rls_CALCULA001;	//Regular Calc
        private String val_CALCULA001;
        private String CALCULA001;
        private String msgCALCULA001;
        private String CALCULA001_o;
        private String rls_OBJPGM;		
        private String val_OBJPGM;
        private String OBJPGM;
        private String msgOBJPGM;
        private String OBJPGM_o;
        private String rls_OBJLIB;		
        private String val_OBJLIB;
        private String OBJLIB;
        private String msgOBJLIB;
        private String OBJLIB_o;
        private String rls_OBJMOD;		
        private String val_OBJMOD;
        private String OBJMOD;
        private String msgOBJMOD;
        private String OBJMOD_o;
        private String rls_OBJSRV;		
        private String val_OBJSRV;
        private String OBJSRV;
        private String msgOBJSRV;
        private String OBJSRV_o;
        private String rls_OBJTYP;		
        private String val_OBJTYP;
        private String OBJTYP;
        private String msgOBJTYP;
        private String OBJTYP_o;
        private String rls_OBJCLS;		
        private String val_OBJCLS;
        private String OBJCLS;
        private String msgOBJCLS;
        private String OBJCLS_o;
        private String rls_OBJMTD;		
        private String val_OBJMTD;
        private String OBJMTD;
        private String msgOBJMTD;
        private String OBJMTD_o;
        private String rls_OBJCLP;		
        private String val_OBJCLP;
        private String OBJCLP;
        private String msgOBJCLP;
        private String OBJCLP_o;
        /**
         * Set by setOption. Every formatted getter reads myPage.myAppFields, so setOption must run
         * before any plain or val_ getter is called.
         */
        Page myPage;	//This is for creating option-data
        boolean doformat;	//This is for creating option-data
        
        public RecordBean() {
        }
        
        /**
         * The mode is recorded on each bean so templates can read it per row through actionMode.
         */
        public RecordBean(int rcdindex, String actionMode) {
            this.rcdindex = rcdindex;	
            this.actionMode = actionMode;
        }
        
        public void setRcdindex(int index){ this.rcdindex = index;	
        }
        
        public int getRcdindex(){ return rcdindex;	
        }
        
        /**
         * One-based row number for display; for example, rcdindex 0 shows as 1.
         */
        public int getRcdindex1() { return rcdindex + 1; } 	
        
        public void setActionMode(String mode){ this.actionMode = mode;	
        }
        
        public String getActionMode(){ return actionMode;	
        }
        
        public String getRls_OBJRSQ() { return rls_OBJRSQ; } 		
        /**
         * A null is stored as "", so templates never see null; the getter itself returns the field
         * without a null check.
         */
        public void setRls_OBJRSQ(String value) { rls_OBJRSQ = (value == null ? "" : value);}
        
        /**
         * Filter values and display values go through the same formatter, and both are formatted
         * only when doformat is set.
         */
        public String getVal_OBJRSQ() { return getFormatedValue("OBJRSQ", val_OBJRSQ, true); }
        public void setVal_OBJRSQ(String value) { val_OBJRSQ = beanGet(value);}
        
        public String getOBJRSQ() { return getFormatedValue("OBJRSQ", OBJRSQ, false); }
        public void setOBJRSQ(String value) { OBJRSQ = beanGet(value);}
        
        /**
         * Edit messages are returned as "" when absent, so templates can test them by length.
         */
        public String getMsgOBJRSQ() { return beanGet(msgOBJRSQ); }
        public void setMsgOBJRSQ(String value) { msgOBJRSQ = beanGet(value);}
        
        /**
         * Numeric stored value: null or blank reads as "0", so setRecordsToDisplay shows 0 instead
         * of an empty cell.
         */
        public String getOBJRSQ_o() { 
            return OBJRSQ_o == null || OBJRSQ_o.trim().length() == 0 ? "0" : OBJRSQ_o; }
        /**
         * The int argument only selects this overload. new Double parses the string, so a stored
         * value that is not a number throws NumberFormatException.
         */
        public Double getOBJRSQ_o(int flag) {
            return new Double(getOBJRSQ_o()); }
        public void setOBJRSQ_o(String value) { OBJRSQ_o = beanGet(value);}
        
        public String getRls_OBJNAM() { return rls_OBJNAM; } 		
        public void setRls_OBJNAM(String value) { rls_OBJNAM = (value == null ? "" : value);}
        
        public String getVal_OBJNAM() { return getFormatedValue("OBJNAM", val_OBJNAM, true); }
        public void setVal_OBJNAM(String value) { val_OBJNAM = beanGet(value);}
        
        public String getOBJNAM() { return getFormatedValue("OBJNAM", OBJNAM, false); }
        public void setOBJNAM(String value) { OBJNAM = beanGet(value);}
        
        public String getMsgOBJNAM() { return beanGet(msgOBJNAM); }
        public void setMsgOBJNAM(String value) { msgOBJNAM = beanGet(value);}
        
        public String getOBJNAM_o() { 
            // Text stored values read as "" when null, unlike the numeric columns, which read as
            // "0".
            return beanGet(OBJNAM_o); }
        public void setOBJNAM_o(String value) { OBJNAM_o = beanGet(value);}
        
        public String getRls_OBJDSC() { return rls_OBJDSC; } 		
        public void setRls_OBJDSC(String value) { rls_OBJDSC = (value == null ? "" : value);}
        
        public String getVal_OBJDSC() { return getFormatedValue("OBJDSC", val_OBJDSC, true); }
        public void setVal_OBJDSC(String value) { val_OBJDSC = beanGet(value);}
        
        public String getOBJDSC() { return getFormatedValue("OBJDSC", OBJDSC, false); }
        public void setOBJDSC(String value) { OBJDSC = beanGet(value);}
        
        public String getMsgOBJDSC() { return beanGet(msgOBJDSC); }
        public void setMsgOBJDSC(String value) { msgOBJDSC = beanGet(value);}
        
        public String getOBJDSC_o() { 
            return beanGet(OBJDSC_o); }
        public void setOBJDSC_o(String value) { OBJDSC_o = beanGet(value);}
        
        public String getRls_OBJPRM() { return rls_OBJPRM; } 		
        public void setRls_OBJPRM(String value) { rls_OBJPRM = (value == null ? "" : value);}
        
        public String getVal_OBJPRM() { return getFormatedValue("OBJPRM", val_OBJPRM, true); }
        public void setVal_OBJPRM(String value) { val_OBJPRM = beanGet(value);}
        
        public String getOBJPRM() { return getFormatedValue("OBJPRM", OBJPRM, false); }
        public void setOBJPRM(String value) { OBJPRM = beanGet(value);}
        
        public String getMsgOBJPRM() { return beanGet(msgOBJPRM); }
        public void setMsgOBJPRM(String value) { msgOBJPRM = beanGet(value);}
        
        /**
         * Same rule as OBJRSQ_o: blank becomes "0" because OBJPRM is defined with the numeric edit
         * "####".
         */
        public String getOBJPRM_o() { 
            return OBJPRM_o == null || OBJPRM_o.trim().length() == 0 ? "0" : OBJPRM_o; }
        public Double getOBJPRM_o(int flag) {
            return new Double(getOBJPRM_o()); }
        public void setOBJPRM_o(String value) { OBJPRM_o = beanGet(value);}
        
        public String getRls_OBJWAV() { return rls_OBJWAV; } 		
        public void setRls_OBJWAV(String value) { rls_OBJWAV = (value == null ? "" : value);}
        
        public String getVal_OBJWAV() { return getFormatedValue("OBJWAV", val_OBJWAV, true); }
        public void setVal_OBJWAV(String value) { val_OBJWAV = beanGet(value);}
        
        public String getOBJWAV() { return getFormatedValue("OBJWAV", OBJWAV, false); }
        public void setOBJWAV(String value) { OBJWAV = beanGet(value);}
        
        public String getMsgOBJWAV() { return beanGet(msgOBJWAV); }
        public void setMsgOBJWAV(String value) { msgOBJWAV = beanGet(value);}
        
        public String getOBJWAV_o() { 
            return beanGet(OBJWAV_o); }
        public void setOBJWAV_o(String value) { OBJWAV_o = beanGet(value);}
        
        /**
         * Filled by Calcs.setCalcsToRecord and userMethod1 rather than by the query; createRecord
         * does not set it.
         */
        public String getRls_CALCULA001() { return rls_CALCULA001; } 	//Regular Calc
        public void setRls_CALCULA001(String value) { rls_CALCULA001 = (value == null ? "" : value);}
        
        public String getVal_CALCULA001() { return getFormatedValue("CALCULA001", val_CALCULA001, true); }
        public void setVal_CALCULA001(String value) { val_CALCULA001 = beanGet(value);}
        
        public String getCALCULA001() { return getFormatedValue("CALCULA001", CALCULA001, false); }
        public void setCALCULA001(String value) { CALCULA001 = beanGet(value);}
        
        public String getMsgCALCULA001() { return beanGet(msgCALCULA001); }
        public void setMsgCALCULA001(String value) { msgCALCULA001 = beanGet(value);}
        
        public String getCALCULA001_o() { 
            return beanGet(CALCULA001_o); }
        public void setCALCULA001_o(String value) { CALCULA001_o = beanGet(value);}
        
        public String getRls_OBJPGM() { return rls_OBJPGM; } 		
        public void setRls_OBJPGM(String value) { rls_OBJPGM = (value == null ? "" : value);}
        
        public String getVal_OBJPGM() { return getFormatedValue("OBJPGM", val_OBJPGM, true); }
        public void setVal_OBJPGM(String value) { val_OBJPGM = beanGet(value);}
        
        public String getOBJPGM() { return getFormatedValue("OBJPGM", OBJPGM, false); }
        public void setOBJPGM(String value) { OBJPGM = beanGet(value);}
        
        public String getMsgOBJPGM() { return beanGet(msgOBJPGM); }
        public void setMsgOBJPGM(String value) { msgOBJPGM = beanGet(value);}
        
        public String getOBJPGM_o() { 
            return beanGet(OBJPGM_o); }
        public void setOBJPGM_o(String value) { OBJPGM_o = beanGet(value);}
        
        public String getRls_OBJLIB() { return rls_OBJLIB; } 		
        public void setRls_OBJLIB(String value) { rls_OBJLIB = (value == null ? "" : value);}
        
        public String getVal_OBJLIB() { return getFormatedValue("OBJLIB", val_OBJLIB, true); }
        public void setVal_OBJLIB(String value) { val_OBJLIB = beanGet(value);}
        
        public String getOBJLIB() { return getFormatedValue("OBJLIB", OBJLIB, false); }
        public void setOBJLIB(String value) { OBJLIB = beanGet(value);}
        
        public String getMsgOBJLIB() { return beanGet(msgOBJLIB); }
        public void setMsgOBJLIB(String value) { msgOBJLIB = beanGet(value);}
        
        public String getOBJLIB_o() { 
            return beanGet(OBJLIB_o); }
        public void setOBJLIB_o(String value) { OBJLIB_o = beanGet(value);}
        
        public String getRls_OBJMOD() { return rls_OBJMOD; } 		
        public void setRls_OBJMOD(String value) { rls_OBJMOD = (value == null ? "" : value);}
        
        public String getVal_OBJMOD() { return getFormatedValue("OBJMOD", val_OBJMOD, true); }
        public void setVal_OBJMOD(String value) { val_OBJMOD = beanGet(value);}
        
        public String getOBJMOD() { return getFormatedValue("OBJMOD", OBJMOD, false); }
        public void setOBJMOD(String value) { OBJMOD = beanGet(value);}
        
        public String getMsgOBJMOD() { return beanGet(msgOBJMOD); }
        public void setMsgOBJMOD(String value) { msgOBJMOD = beanGet(value);}
        
        public String getOBJMOD_o() { 
            return beanGet(OBJMOD_o); }
        public void setOBJMOD_o(String value) { OBJMOD_o = beanGet(value);}
        
        public String getRls_OBJSRV() { return rls_OBJSRV; } 		
        public void setRls_OBJSRV(String value) { rls_OBJSRV = (value == null ? "" : value);}
        
        public String getVal_OBJSRV() { return getFormatedValue("OBJSRV", val_OBJSRV, true); }
        public void setVal_OBJSRV(String value) { val_OBJSRV = beanGet(value);}
        
        public String getOBJSRV() { return getFormatedValue("OBJSRV", OBJSRV, false); }
        public void setOBJSRV(String value) { OBJSRV = beanGet(value);}
        
        public String getMsgOBJSRV() { return beanGet(msgOBJSRV); }
        public void setMsgOBJSRV(String value) { msgOBJSRV = beanGet(value);}
        
        public String getOBJSRV_o() { 
            return beanGet(OBJSRV_o); }
        public void setOBJSRV_o(String value) { OBJSRV_o = beanGet(value);}
        
        public String getRls_OBJTYP() { return rls_OBJTYP; } 		
        public void setRls_OBJTYP(String value) { rls_OBJTYP = (value == null ? "" : value);}
        
        public String getVal_OBJTYP() { return getFormatedValue("OBJTYP", val_OBJTYP, true); }
        public void setVal_OBJTYP(String value) { val_OBJTYP = beanGet(value);}
        
        public String getOBJTYP() { return getFormatedValue("OBJTYP", OBJTYP, false); }
        public void setOBJTYP(String value) { OBJTYP = beanGet(value);}
        
        public String getMsgOBJTYP() { return beanGet(msgOBJTYP); }
        public void setMsgOBJTYP(String value) { msgOBJTYP = beanGet(value);}
        
        public String getOBJTYP_o() { 
            return beanGet(OBJTYP_o); }
        public void setOBJTYP_o(String value) { OBJTYP_o = beanGet(value);}
        
        public String getRls_OBJCLS() { return rls_OBJCLS; } 		
        public void setRls_OBJCLS(String value) { rls_OBJCLS = (value == null ? "" : value);}
        
        public String getVal_OBJCLS() { return getFormatedValue("OBJCLS", val_OBJCLS, true); }
        public void setVal_OBJCLS(String value) { val_OBJCLS = beanGet(value);}
        
        public String getOBJCLS() { return getFormatedValue("OBJCLS", OBJCLS, false); }
        public void setOBJCLS(String value) { OBJCLS = beanGet(value);}
        
        public String getMsgOBJCLS() { return beanGet(msgOBJCLS); }
        public void setMsgOBJCLS(String value) { msgOBJCLS = beanGet(value);}
        
        public String getOBJCLS_o() { 
            return beanGet(OBJCLS_o); }
        public void setOBJCLS_o(String value) { OBJCLS_o = beanGet(value);}
        
        public String getRls_OBJMTD() { return rls_OBJMTD; } 		
        public void setRls_OBJMTD(String value) { rls_OBJMTD = (value == null ? "" : value);}
        
        public String getVal_OBJMTD() { return getFormatedValue("OBJMTD", val_OBJMTD, true); }
        public void setVal_OBJMTD(String value) { val_OBJMTD = beanGet(value);}
        
        public String getOBJMTD() { return getFormatedValue("OBJMTD", OBJMTD, false); }
        public void setOBJMTD(String value) { OBJMTD = beanGet(value);}
        
        public String getMsgOBJMTD() { return beanGet(msgOBJMTD); }
        public void setMsgOBJMTD(String value) { msgOBJMTD = beanGet(value);}
        
        public String getOBJMTD_o() { 
            return beanGet(OBJMTD_o); }
        public void setOBJMTD_o(String value) { OBJMTD_o = beanGet(value);}
        
        public String getRls_OBJCLP() { return rls_OBJCLP; } 		
        public void setRls_OBJCLP(String value) { rls_OBJCLP = (value == null ? "" : value);}
        
        public String getVal_OBJCLP() { return getFormatedValue("OBJCLP", val_OBJCLP, true); }
        public void setVal_OBJCLP(String value) { val_OBJCLP = beanGet(value);}
        
        public String getOBJCLP() { return getFormatedValue("OBJCLP", OBJCLP, false); }
        public void setOBJCLP(String value) { OBJCLP = beanGet(value);}
        
        public String getMsgOBJCLP() { return beanGet(msgOBJCLP); }
        public void setMsgOBJCLP(String value) { msgOBJCLP = beanGet(value);}
        
        public String getOBJCLP_o() { 
            return beanGet(OBJCLP_o); }
        public void setOBJCLP_o(String value) { OBJCLP_o = beanGet(value);}
        
        /**
         * Null-to-empty helper used by every setter and by the msg getters.
         */
        String beanGet(String value) { return value == null ? "" : value; }
        
        /**
         * Exposes the bean's properties for introspection by name. Stored-value (_o) properties
         * are not listed, and rcdindex1 is read through getRcdindex1 but written through
         * setRcdindex. An IntrospectionException is rethrown as an Error.
         */
        @Override
        public PropertyDescriptor[] getPropertyDescriptors() {
            try {
                PropertyDescriptor[] pd = {
                    new PropertyDescriptor("rcdindex",          getClass(), "getRcdindex",          "setRcdindex"),
                    new PropertyDescriptor("rcdindex1",         getClass(), "getRcdindex1",         "setRcdindex"),
                    new PropertyDescriptor("actionMode",        getClass(), "getActionMode",        "setActionMode"),
                    new PropertyDescriptor("rls_OBJRSQ",        getClass(), "getRls_OBJRSQ",        "setRls_OBJRSQ"),
                    new PropertyDescriptor("val_OBJRSQ",        getClass(), "getVal_OBJRSQ",        "setVal_OBJRSQ"),
                    new PropertyDescriptor("OBJRSQ",            getClass(), "getOBJRSQ",            "setOBJRSQ"),
                    new PropertyDescriptor("msgOBJRSQ",         getClass(), "getMsgOBJRSQ",         "setMsgOBJRSQ"),
                    new PropertyDescriptor("rls_OBJNAM",        getClass(), "getRls_OBJNAM",        "setRls_OBJNAM"),
                    new PropertyDescriptor("val_OBJNAM",        getClass(), "getVal_OBJNAM",        "setVal_OBJNAM"),
                    new PropertyDescriptor("OBJNAM",            getClass(), "getOBJNAM",            "setOBJNAM"),
                    new PropertyDescriptor("msgOBJNAM",         getClass(), "getMsgOBJNAM",         "setMsgOBJNAM"),
                    new PropertyDescriptor("rls_OBJDSC",        getClass(), "getRls_OBJDSC",        "setRls_OBJDSC"),
                    new PropertyDescriptor("val_OBJDSC",        getClass(), "getVal_OBJDSC",        "setVal_OBJDSC"),
                    new PropertyDescriptor("OBJDSC",            getClass(), "getOBJDSC",            "setOBJDSC"),
                    new PropertyDescriptor("msgOBJDSC",         getClass(), "getMsgOBJDSC",         "setMsgOBJDSC"),
                    new PropertyDescriptor("rls_OBJPRM",        getClass(), "getRls_OBJPRM",        "setRls_OBJPRM"),
                    new PropertyDescriptor("val_OBJPRM",        getClass(), "getVal_OBJPRM",        "setVal_OBJPRM"),
                    new PropertyDescriptor("OBJPRM",            getClass(), "getOBJPRM",            "setOBJPRM"),
                    new PropertyDescriptor("msgOBJPRM",         getClass(), "getMsgOBJPRM",         "setMsgOBJPRM"),
                    new PropertyDescriptor("rls_OBJWAV",        getClass(), "getRls_OBJWAV",        "setRls_OBJWAV"),
                    new PropertyDescriptor("val_OBJWAV",        getClass(), "getVal_OBJWAV",        "setVal_OBJWAV"),
                    new PropertyDescriptor("OBJWAV",            getClass(), "getOBJWAV",            "setOBJWAV"),
                    new PropertyDescriptor("msgOBJWAV",         getClass(), "getMsgOBJWAV",         "setMsgOBJWAV"),
                    new PropertyDescriptor("rls_CALCULA001",    getClass(), "getRls_CALCULA001",    "setRls_CALCULA001"),
                    new PropertyDescriptor("val_CALCULA001",    getClass(), "getVal_CALCULA001",    "setVal_CALCULA001"),
                    new PropertyDescriptor("CALCULA001",        getClass(), "getCALCULA001",        "setCALCULA001"),
                    new PropertyDescriptor("msgCALCULA001",     getClass(), "getMsgCALCULA001",     "setMsgCALCULA001"),
                    new PropertyDescriptor("rls_OBJPGM",        getClass(), "getRls_OBJPGM",        "setRls_OBJPGM"),
                    new PropertyDescriptor("val_OBJPGM",        getClass(), "getVal_OBJPGM",        "setVal_OBJPGM"),
                    new PropertyDescriptor("OBJPGM",            getClass(), "getOBJPGM",            "setOBJPGM"),
                    new PropertyDescriptor("msgOBJPGM",         getClass(), "getMsgOBJPGM",         "setMsgOBJPGM"),
                    new PropertyDescriptor("rls_OBJLIB",        getClass(), "getRls_OBJLIB",        "setRls_OBJLIB"),
                    new PropertyDescriptor("val_OBJLIB",        getClass(), "getVal_OBJLIB",        "setVal_OBJLIB"),
                    new PropertyDescriptor("OBJLIB",            getClass(), "getOBJLIB",            "setOBJLIB"),
                    new PropertyDescriptor("msgOBJLIB",         getClass(), "getMsgOBJLIB",         "setMsgOBJLIB"),
                    new PropertyDescriptor("rls_OBJMOD",        getClass(), "getRls_OBJMOD",        "setRls_OBJMOD"),
                    new PropertyDescriptor("val_OBJMOD",        getClass(), "getVal_OBJMOD",        "setVal_OBJMOD"),
                    new PropertyDescriptor("OBJMOD",            getClass(), "getOBJMOD",            "setOBJMOD"),
                    new PropertyDescriptor("msgOBJMOD",         getClass(), "getMsgOBJMOD",         "setMsgOBJMOD"),
                    new PropertyDescriptor("rls_OBJSRV",        getClass(), "getRls_OBJSRV",        "setRls_OBJSRV"),
                    new PropertyDescriptor("val_OBJSRV",        getClass(), "getVal_OBJSRV",        "setVal_OBJSRV"),
                    new PropertyDescriptor("OBJSRV",            getClass(), "getOBJSRV",            "setOBJSRV"),
                    new PropertyDescriptor("msgOBJSRV",         getClass(), "getMsgOBJSRV",         "setMsgOBJSRV"),
                    new PropertyDescriptor("rls_OBJTYP",        getClass(), "getRls_OBJTYP",        "setRls_OBJTYP"),
                    new PropertyDescriptor("val_OBJTYP",        getClass(), "getVal_OBJTYP",        "setVal_OBJTYP"),
                    new PropertyDescriptor("OBJTYP",            getClass(), "getOBJTYP",            "setOBJTYP"),
                    new PropertyDescriptor("msgOBJTYP",         getClass(), "getMsgOBJTYP",         "setMsgOBJTYP"),
                    new PropertyDescriptor("rls_OBJCLS",        getClass(), "getRls_OBJCLS",        "setRls_OBJCLS"),
                    new PropertyDescriptor("val_OBJCLS",        getClass(), "getVal_OBJCLS",        "setVal_OBJCLS"),
                    new PropertyDescriptor("OBJCLS",            getClass(), "getOBJCLS",            "setOBJCLS"),
                    new PropertyDescriptor("msgOBJCLS",         getClass(), "getMsgOBJCLS",         "setMsgOBJCLS"),
                    new PropertyDescriptor("rls_OBJMTD",        getClass(), "getRls_OBJMTD",        "setRls_OBJMTD"),
                    new PropertyDescriptor("val_OBJMTD",        getClass(), "getVal_OBJMTD",        "setVal_OBJMTD"),
                    new PropertyDescriptor("OBJMTD",            getClass(), "getOBJMTD",            "setOBJMTD"),
                    new PropertyDescriptor("msgOBJMTD",         getClass(), "getMsgOBJMTD",         "setMsgOBJMTD"),
                    new PropertyDescriptor("rls_OBJCLP",        getClass(), "getRls_OBJCLP",        "setRls_OBJCLP"),
                    new PropertyDescriptor("val_OBJCLP",        getClass(), "getVal_OBJCLP",        "setVal_OBJCLP"),
                    new PropertyDescriptor("OBJCLP",            getClass(), "getOBJCLP",            "setOBJCLP"),
                    new PropertyDescriptor("msgOBJCLP",         getClass(), "getMsgOBJCLP",         "setMsgOBJCLP")
                };
                return pd;
            } catch (IntrospectionException e) {
                throw new Error(e.toString());
            }
        }
        
        /**
         * Attaches the page whose field list drives formatting, and chooses whether the getters
         * format values or return them as stored.
         */
        void setOption(Page myPage, boolean doformat) {
            this.myPage = myPage;
            this.doformat = doformat;
        }
        
        /**
         * Looks up the field definition by name on each call and formats through MrcDataFormator
         * only when doformat is true; otherwise the value passes through unchanged.
         */
        String getFormatedValue(String fldname, String valstr, boolean isfiltervalue) {
            AppField fld = MrcMethod.getFieldByName(myPage.myAppFields, fldname);
            
            
            valstr = (doformat ? MrcDataFormator.format(valstr, fld) : valstr);		
            
            return valstr;
        }
        
        @Override
        public Object clone() {
            try {
                // A shallow copy: the clone shares myPage and the String values with the original.
                return (RecordBean) super.clone();
            } catch(CloneNotSupportedException e) {
                // this should never happen since we are Cloneable
                throw new InternalError(e.toString());
            }
        }
    } //End of RecordBean
    /**
     * A request-scoped page state for either the list (type 11) or the form (type 10). It converts
     * between the AppField list and RecordBean lists, and it owns the Calcs used for this request.
     */
    public class Page extends MrcPage {
        /**
         * Replaced during processing by init_Query, init_Query_Update and getInitializedRecords;
         * the constructor gives it a first instance.
         */
        Calcs calcs = null;
        
        /**
         * Constructor for Page
         * @param request
         * @param response
         */
        public Page(M70040s app, HttpServletRequest request, HttpServletResponse response, int app_type) { //constructor
            // The session is created if needed, and the login user, the message object and a fresh
            // field list are captured. Each Page therefore works on its own field definitions.
            this.app = app;
            this.request = request;
            this.response = response;
            session = request.getSession();
            userName = app.getVisitor(request).getLoginUser();
            appName = app._appName;
            errMsg = new MrcMsg( app._library, app._appName,
            app._appConfig.messages, app._appConfig.dbtype);
            this.app_type = app_type;
            // appFields is built before Calcs, which reads app_type to decide sqlcal_isCalc.
            myAppFields = appFields();
            actionmode = new ActionMode(this);
            calcs = new Calcs(this);
            
        } //constructor
        public List appFields() {
            return M70040s.this.getInitAppFields(app_type);
        }
        
        /**
         * Builds num blank beans indexed 0 to num-1, each carrying the current action_mode; num 0
         * gives an empty list.
         */
        List getBlankRecords(int num) {
            List rcdls = new ArrayList();
            
            for (int i = 0; i < num; i++) {
                rcdls.add(new RecordBean(i, action_mode));
            }
            return rcdls;
        }
        
        /**
         * Chooses the next mode and returns the rows to display. A successful Maintainer clears
         * action_mode, so the default mode is used; otherwise the update action with "VK" is set.
         * A null rcd produces blank rows that are also written back into the fields; a given rcd
         * is returned as the same list.
         */
        List getInitializedRecords(Maintainer mt, List rcd, boolean forInput) {
            
            char initMode = 'A';
            // After a successful maintenance, the mode falls back to default_mode; for example, a
            // default starting with 'A' makes initMode 'A'.
            if (mt.successful)
            action_mode = null;
            
            if (action_mode == null) {
                actionmode.setDefaultAction_Modes(default_mode);
                initMode = default_mode.charAt(0);
            }
            else {
                actionmode.setAction_Modes(actionmode.getUpdateAction(action_mode), "VK");
                initMode = action_mode.charAt(0);
            }
            // The page takes the mode that ActionMode settled on, so later steps and the beans
            // below use it.
            action_mode = actionmode.action_mode;
            
            if (rcd == null)
            records = getBlankRecords(max_rows);
            else
            records = rcd;
            
            if (rcd != null)
            records = rcd;
            
            // A list supplied by the caller gets a fresh Calcs, so its once-only constant step
            // runs again. Blank rows reuse the current one.
            if (rcd == null)
            calcs.doCalcs(records, 0, 0, 0);
            else {
                calcs = new Calcs(this);
                calcs.doCalcs(records, 0, 0, 0);
            }
            // userMethod1 runs after Calcs, so it sees the CALCULA001 value just set.
            M70040s.this.userMethod1(this, records);
            
            
            // Blank rows are copied into value slot 0 of the fields, so the form starts from the
            // same values the beans hold.
            if (rcd == null) {
                setRecordToAppField(records, 0);
            }
            return records;
        }
        
        /**
         * Maps each result row to a bean by column position. Column 5 is not read; CALCULA001_o is
         * filled later by Calcs. An empty table gives an empty list.
         */
        public List createRecord(String[][] dataTable) {
            List rcd = new ArrayList();
            for (int i = 0; i < dataTable.length; i++) {
                RecordBean rcdbean = new RecordBean(i, action_mode);
                rcdbean.setOBJRSQ_o(		dataTable[i][0]);
                rcdbean.setOBJNAM_o(		dataTable[i][1]);
                rcdbean.setOBJDSC_o(		dataTable[i][2]);
                rcdbean.setOBJPRM_o(		dataTable[i][3]);
                rcdbean.setOBJWAV_o(		dataTable[i][4]);
                rcdbean.setOBJPGM_o(		dataTable[i][6]);
                rcdbean.setOBJLIB_o(		dataTable[i][7]);
                rcdbean.setOBJMOD_o(		dataTable[i][8]);
                rcdbean.setOBJSRV_o(		dataTable[i][9]);
                rcdbean.setOBJTYP_o(		dataTable[i][10]);
                rcdbean.setOBJCLS_o(		dataTable[i][11]);
                rcdbean.setOBJMTD_o(		dataTable[i][12]);
                rcdbean.setOBJCLP_o(		dataTable[i][13]);
                rcd.add(rcdbean);
            }
            return rcd;
        }
        
        /**
         * Writes each record's stored values into value slot tovalue of the fields. Every record
         * writes to the same fields, so with several records the last one's values are written
         * last; a null list does nothing.
         */
        void setRecordToAppField(List rcds, int tovalue) {
            if (rcds == null) return;
            int size = rcds.size();
            for (int i = 0; i < size; i++) {
                RecordBean rcdbean = (RecordBean)rcds.get(i);
                MrcMethod.setAppFieldValue(myAppFields, "OBJRSQ", rcdbean.OBJRSQ_o, tovalue);
                MrcMethod.setAppFieldValue(myAppFields, "OBJNAM", rcdbean.OBJNAM_o, tovalue);
                MrcMethod.setAppFieldValue(myAppFields, "OBJDSC", rcdbean.OBJDSC_o, tovalue);
                MrcMethod.setAppFieldValue(myAppFields, "OBJPRM", rcdbean.OBJPRM_o, tovalue);
                MrcMethod.setAppFieldValue(myAppFields, "OBJWAV", rcdbean.OBJWAV_o, tovalue);
                MrcMethod.setAppFieldValue(myAppFields, "CALCULA001", rcdbean.CALCULA001_o, tovalue);
                MrcMethod.setAppFieldValue(myAppFields, "OBJPGM", rcdbean.OBJPGM_o, tovalue);
                MrcMethod.setAppFieldValue(myAppFields, "OBJLIB", rcdbean.OBJLIB_o, tovalue);
                MrcMethod.setAppFieldValue(myAppFields, "OBJMOD", rcdbean.OBJMOD_o, tovalue);
                MrcMethod.setAppFieldValue(myAppFields, "OBJSRV", rcdbean.OBJSRV_o, tovalue);
                MrcMethod.setAppFieldValue(myAppFields, "OBJTYP", rcdbean.OBJTYP_o, tovalue);
                MrcMethod.setAppFieldValue(myAppFields, "OBJCLS", rcdbean.OBJCLS_o, tovalue);
                MrcMethod.setAppFieldValue(myAppFields, "OBJMTD", rcdbean.OBJMTD_o, tovalue);
                MrcMethod.setAppFieldValue(myAppFields, "OBJCLP", rcdbean.OBJCLP_o, tovalue);
            }
        } //setRecordToAppField
        
        /**
         * Builds a one-bean list from value slot fromvalue of the fields. Numeric columns OBJRSQ
         * and OBJPRM store their value through getNumericString; the other columns store the
         * display text unchanged.
         */
        List setFieldToRecord(List fields, int fromvalue) {
            RecordBean rcdbean = new RecordBean(0, action_mode);
            //format field values for storing in records
            rcdbean.setOBJRSQ(MrcMethod.getAppFieldValue(fields, "OBJRSQ", fromvalue));
            // The numeric form is derived from the display value just set, so the stored value
            // follows the field's numeric rules.
            rcdbean.setOBJRSQ_o(MrcMethod.getNumericString(fields, "OBJRSQ", rcdbean.OBJRSQ, ""));
            rcdbean.setOBJNAM(MrcMethod.getAppFieldValue(fields, "OBJNAM", fromvalue));
            rcdbean.setOBJNAM_o(rcdbean.OBJNAM);
            rcdbean.setOBJDSC(MrcMethod.getAppFieldValue(fields, "OBJDSC", fromvalue));
            rcdbean.setOBJDSC_o(rcdbean.OBJDSC);
            rcdbean.setOBJPRM(MrcMethod.getAppFieldValue(fields, "OBJPRM", fromvalue));
            rcdbean.setOBJPRM_o(MrcMethod.getNumericString(fields, "OBJPRM", rcdbean.OBJPRM, ""));
            rcdbean.setOBJWAV(MrcMethod.getAppFieldValue(fields, "OBJWAV", fromvalue));
            rcdbean.setOBJWAV_o(rcdbean.OBJWAV);
            rcdbean.setCALCULA001(MrcMethod.getAppFieldValue(fields, "CALCULA001", fromvalue));
            rcdbean.setCALCULA001_o(rcdbean.CALCULA001);
            rcdbean.setOBJPGM(MrcMethod.getAppFieldValue(fields, "OBJPGM", fromvalue));
            rcdbean.setOBJPGM_o(rcdbean.OBJPGM);
            rcdbean.setOBJLIB(MrcMethod.getAppFieldValue(fields, "OBJLIB", fromvalue));
            rcdbean.setOBJLIB_o(rcdbean.OBJLIB);
            rcdbean.setOBJMOD(MrcMethod.getAppFieldValue(fields, "OBJMOD", fromvalue));
            rcdbean.setOBJMOD_o(rcdbean.OBJMOD);
            rcdbean.setOBJSRV(MrcMethod.getAppFieldValue(fields, "OBJSRV", fromvalue));
            rcdbean.setOBJSRV_o(rcdbean.OBJSRV);
            rcdbean.setOBJTYP(MrcMethod.getAppFieldValue(fields, "OBJTYP", fromvalue));
            rcdbean.setOBJTYP_o(rcdbean.OBJTYP);
            rcdbean.setOBJCLS(MrcMethod.getAppFieldValue(fields, "OBJCLS", fromvalue));
            rcdbean.setOBJCLS_o(rcdbean.OBJCLS);
            rcdbean.setOBJMTD(MrcMethod.getAppFieldValue(fields, "OBJMTD", fromvalue));
            rcdbean.setOBJMTD_o(rcdbean.OBJMTD);
            rcdbean.setOBJCLP(MrcMethod.getAppFieldValue(fields, "OBJCLP", fromvalue));
            rcdbean.setOBJCLP_o(rcdbean.OBJCLP);
            List rcd = new ArrayList();
            rcd.add(rcdbean);
            return rcd;
        }
        public void setDropdown(List fields) {
        }		
        /**
         * Builds the one-bean filter list: for each column, rls_ comes from slot 2 and val_ from
         * slot 1, and the val_ text is copied into the display and stored values. CALCULA001 has
         * no filter entry.
         */
        List setFilterToRecord(List fields, int fromvalue) {
            RecordBean rcdbean = new RecordBean(0, null);
            rcdbean.setRls_OBJRSQ(MrcMethod.getAppFieldValue(fields, "OBJRSQ", fromvalue, 2));
            rcdbean.setVal_OBJRSQ(MrcMethod.getAppFieldValue(fields, "OBJRSQ", fromvalue, 1));
            rcdbean.setOBJRSQ(rcdbean.val_OBJRSQ);
            // For the numeric columns, the stored value is the numeric string of the filter value,
            // not its raw text.
            rcdbean.setOBJRSQ_o(MrcMethod.getNumericString(fields, "OBJRSQ", rcdbean.val_OBJRSQ, ""));
            rcdbean.setRls_OBJNAM(MrcMethod.getAppFieldValue(fields, "OBJNAM", fromvalue, 2));
            rcdbean.setVal_OBJNAM(MrcMethod.getAppFieldValue(fields, "OBJNAM", fromvalue, 1));
            rcdbean.setOBJNAM(rcdbean.val_OBJNAM);
            rcdbean.setOBJNAM_o(rcdbean.val_OBJNAM);
            rcdbean.setRls_OBJDSC(MrcMethod.getAppFieldValue(fields, "OBJDSC", fromvalue, 2));
            rcdbean.setVal_OBJDSC(MrcMethod.getAppFieldValue(fields, "OBJDSC", fromvalue, 1));
            rcdbean.setOBJDSC(rcdbean.val_OBJDSC);
            rcdbean.setOBJDSC_o(rcdbean.val_OBJDSC);
            rcdbean.setRls_OBJPRM(MrcMethod.getAppFieldValue(fields, "OBJPRM", fromvalue, 2));
            rcdbean.setVal_OBJPRM(MrcMethod.getAppFieldValue(fields, "OBJPRM", fromvalue, 1));
            rcdbean.setOBJPRM(rcdbean.val_OBJPRM);
            rcdbean.setOBJPRM_o(MrcMethod.getNumericString(fields, "OBJPRM", rcdbean.val_OBJPRM, ""));
            rcdbean.setRls_OBJWAV(MrcMethod.getAppFieldValue(fields, "OBJWAV", fromvalue, 2));
            rcdbean.setVal_OBJWAV(MrcMethod.getAppFieldValue(fields, "OBJWAV", fromvalue, 1));
            rcdbean.setOBJWAV(rcdbean.val_OBJWAV);
            rcdbean.setOBJWAV_o(rcdbean.val_OBJWAV);
            rcdbean.setRls_OBJPGM(MrcMethod.getAppFieldValue(fields, "OBJPGM", fromvalue, 2));
            rcdbean.setVal_OBJPGM(MrcMethod.getAppFieldValue(fields, "OBJPGM", fromvalue, 1));
            rcdbean.setOBJPGM(rcdbean.val_OBJPGM);
            rcdbean.setOBJPGM_o(rcdbean.val_OBJPGM);
            rcdbean.setRls_OBJLIB(MrcMethod.getAppFieldValue(fields, "OBJLIB", fromvalue, 2));
            rcdbean.setVal_OBJLIB(MrcMethod.getAppFieldValue(fields, "OBJLIB", fromvalue, 1));
            rcdbean.setOBJLIB(rcdbean.val_OBJLIB);
            rcdbean.setOBJLIB_o(rcdbean.val_OBJLIB);
            rcdbean.setRls_OBJMOD(MrcMethod.getAppFieldValue(fields, "OBJMOD", fromvalue, 2));
            rcdbean.setVal_OBJMOD(MrcMethod.getAppFieldValue(fields, "OBJMOD", fromvalue, 1));
            rcdbean.setOBJMOD(rcdbean.val_OBJMOD);
            rcdbean.setOBJMOD_o(rcdbean.val_OBJMOD);
            rcdbean.setRls_OBJSRV(MrcMethod.getAppFieldValue(fields, "OBJSRV", fromvalue, 2));
            rcdbean.setVal_OBJSRV(MrcMethod.getAppFieldValue(fields, "OBJSRV", fromvalue, 1));
            rcdbean.setOBJSRV(rcdbean.val_OBJSRV);
            rcdbean.setOBJSRV_o(rcdbean.val_OBJSRV);
            rcdbean.setRls_OBJTYP(MrcMethod.getAppFieldValue(fields, "OBJTYP", fromvalue, 2));
            rcdbean.setVal_OBJTYP(MrcMethod.getAppFieldValue(fields, "OBJTYP", fromvalue, 1));
            rcdbean.setOBJTYP(rcdbean.val_OBJTYP);
            rcdbean.setOBJTYP_o(rcdbean.val_OBJTYP);
            rcdbean.setRls_OBJCLS(MrcMethod.getAppFieldValue(fields, "OBJCLS", fromvalue, 2));
            rcdbean.setVal_OBJCLS(MrcMethod.getAppFieldValue(fields, "OBJCLS", fromvalue, 1));
            rcdbean.setOBJCLS(rcdbean.val_OBJCLS);
            rcdbean.setOBJCLS_o(rcdbean.val_OBJCLS);
            rcdbean.setRls_OBJMTD(MrcMethod.getAppFieldValue(fields, "OBJMTD", fromvalue, 2));
            rcdbean.setVal_OBJMTD(MrcMethod.getAppFieldValue(fields, "OBJMTD", fromvalue, 1));
            rcdbean.setOBJMTD(rcdbean.val_OBJMTD);
            rcdbean.setOBJMTD_o(rcdbean.val_OBJMTD);
            rcdbean.setRls_OBJCLP(MrcMethod.getAppFieldValue(fields, "OBJCLP", fromvalue, 2));
            rcdbean.setVal_OBJCLP(MrcMethod.getAppFieldValue(fields, "OBJCLP", fromvalue, 1));
            rcdbean.setOBJCLP(rcdbean.val_OBJCLP);
            rcdbean.setOBJCLP_o(rcdbean.val_OBJCLP);
            List rcd = new ArrayList();
            rcd.add(rcdbean);
            return rcd;
        }
        /**
         * Copies each field's current edit error onto the bean so the form can show messages next
         * to the fields. Every name looked up here must exist in myAppFields.
         */
        void setUserInputErrMsg(Page myPage, RecordBean rcdbean) {
            rcdbean.setMsgOBJRSQ(MrcMethod.getFieldByName(myAppFields, "OBJRSQ").editError);
            rcdbean.setMsgOBJNAM(MrcMethod.getFieldByName(myAppFields, "OBJNAM").editError);
            rcdbean.setMsgOBJDSC(MrcMethod.getFieldByName(myAppFields, "OBJDSC").editError);
            rcdbean.setMsgOBJPRM(MrcMethod.getFieldByName(myAppFields, "OBJPRM").editError);
            rcdbean.setMsgOBJWAV(MrcMethod.getFieldByName(myAppFields, "OBJWAV").editError);
            rcdbean.setMsgCALCULA001(MrcMethod.getFieldByName(myAppFields, "CALCULA001").editError);
            rcdbean.setMsgOBJPGM(MrcMethod.getFieldByName(myAppFields, "OBJPGM").editError);
            rcdbean.setMsgOBJLIB(MrcMethod.getFieldByName(myAppFields, "OBJLIB").editError);
            rcdbean.setMsgOBJMOD(MrcMethod.getFieldByName(myAppFields, "OBJMOD").editError);
            rcdbean.setMsgOBJSRV(MrcMethod.getFieldByName(myAppFields, "OBJSRV").editError);
            rcdbean.setMsgOBJTYP(MrcMethod.getFieldByName(myAppFields, "OBJTYP").editError);
            rcdbean.setMsgOBJCLS(MrcMethod.getFieldByName(myAppFields, "OBJCLS").editError);
            rcdbean.setMsgOBJMTD(MrcMethod.getFieldByName(myAppFields, "OBJMTD").editError);
            rcdbean.setMsgOBJCLP(MrcMethod.getFieldByName(myAppFields, "OBJCLP").editError);
        }
        /**
         * Copies each stored value into its display property. Numeric blanks become "0" and text
         * nulls become "" through the getters; a null list does nothing.
         */
        void setRecordsToDisplay(List records) {
            if (records == null) return;
            Iterator iter = records.iterator();
            while (iter.hasNext()) {
                RecordBean rcdbean = (RecordBean) iter.next();
                rcdbean.setOBJRSQ(rcdbean.getOBJRSQ_o());
                rcdbean.setOBJNAM(rcdbean.getOBJNAM_o());
                rcdbean.setOBJDSC(rcdbean.getOBJDSC_o());
                rcdbean.setOBJPRM(rcdbean.getOBJPRM_o());
                rcdbean.setOBJWAV(rcdbean.getOBJWAV_o());
                rcdbean.setCALCULA001(rcdbean.getCALCULA001_o());
                rcdbean.setOBJPGM(rcdbean.getOBJPGM_o());
                rcdbean.setOBJLIB(rcdbean.getOBJLIB_o());
                rcdbean.setOBJMOD(rcdbean.getOBJMOD_o());
                rcdbean.setOBJSRV(rcdbean.getOBJSRV_o());
                rcdbean.setOBJTYP(rcdbean.getOBJTYP_o());
                rcdbean.setOBJCLS(rcdbean.getOBJCLS_o());
                rcdbean.setOBJMTD(rcdbean.getOBJMTD_o());
                rcdbean.setOBJCLP(rcdbean.getOBJCLP_o());
            }
        }
        
    } //end of Page
    
    /* ****************************************************************
    The Start of the Calc Handler.  "myPage.calcs.doCalcs(myPage.records, 0, 0, 0);"
    **************************************************************** */
    class Calcs {
        /**
         * Computes calculated columns for one Page; a new Calcs is created whenever a fresh result
         * set needs its once-only constant step.
         */
        Page myPage;
        /**
         * Turned on only for app types 10 and 5; the form page is type 10, and the list page (type
         * 11) leaves it false.
         */
        boolean sqlcal_isCalc;
        /**
         * Guards setConstantCalcs so that its body runs once per Calcs instance.
         */
        boolean constcalsdone;
        ICalcUtil util = new CalcUtil();
        
        /**
         * Scratch value for the calculated column, overwritten for each row.
         */
        String CALCULA001 = "";	//Regular Calc
        public Calcs(Page myPage) {
            this.myPage = myPage;
            if (myPage.app_type == 10 || myPage.app_type == 5)
            sqlcal_isCalc = true;
        }
        
        void initCalcs() {
        }
        
        /**
         * f1 0 runs the constant step, f2 0 writes calculated values into each row, and the rows
         * are then pushed into value slot f3 of the page's fields. Every caller in this class
         * passes 0, 0, 0.
         */
        void doCalcs(List rcd, int f1, int f2, int f3) {
            if (f1 == 0) setConstantCalcs();
            if (f2 == 0) setCalcsToRecord(rcd);
            myPage.setRecordToAppField(rcd, f3);
        }
        
        /**
         * Only the first call does anything; it sets constcalsdone so later calls return at once.
         */
        void setConstantCalcs() {
            String calcValStr = "";
            if (constcalsdone) return; //do once for constants
            constcalsdone = true;
            if ( (_apptype != 5 || myPage.action_mode == null || myPage.action == 0) &&
            (_apptype != 9 || (myPage.action != 9 && (myPage.action_mode == null || myPage.action != 0 &&
            myPage.action != 7 && myPage.action != 8))) ) ;
            else {};
        }
        
        /**
         * Sets CALCULA001_o on every row to "AAA" after htmlChar has been applied; userMethod1 may
         * later replace that value.
         */
        void setCalcsToRecord(List records) {
            List rcdList = null;
            Iterator iter = records.iterator();
            while (iter.hasNext()) {
                RecordBean row = (RecordBean) iter.next();
                rcdList = new ArrayList();
                rcdList.add(row);
                CALCULA001 = "AAA";	//Regular Calc
                CALCULA001 = util.htmlChar(CALCULA001);
                row.setCALCULA001_o(CALCULA001);
            }
        }
        
        void setCalcsFromRecord(List records) {
            Iterator iter = records.iterator();
            while (iter.hasNext()) {
                RecordBean bean = (RecordBean) iter.next();
            }
        }
    } //end of Calcs
    
    /* ****************************************************************
    The Start of the setup of sql
    **************************************************************** */
    void setAppAttr() {
        // The only file used is GARTANIA.MRCOBJ01 with alias T01. There are no joins, logicals or
        // default where clause, so sqlFiles holds a single entry.
        String sqlFile = "GARTANIA.MRCOBJ01 T01";
        boolean hasJoinFile = false;
        String[] sqlJoinFile = null;
        String[] sqlJoins = null;
        String sqlJoinType = null;
        String[] logicals = new String[0];
        String[] logicalFields = new String[0];
        String[][] sqlWhere = null; // Default subsetting of the file
        // The list is rebuilt on every reload, so a repeated appInit does not add duplicate
        // entries.
        sqlFiles = new ArrayList<String>();
        sqlFiles.add(0, sqlFile);
        if (sqlJoinFile != null)
        for (int i = 0; i < sqlJoinFile.length; i++)
        sqlFiles.add(i + 1, sqlJoinFile[i]);
        super.sqlJoinType = sqlJoinType;
        super.sqlJoins = sqlJoins;
        super.sqlWhere = sqlWhere;
        super.logicals = logicals;
        super.logicalFields = logicalFields;
        // The field list shared by the base class is created with the servlet's app type; each
        // Page builds its own list with its own type.
        theAppFields = getInitAppFields(_apptype);
    }
    
    /**
     * Defines the 14 columns in display order, with rows numbered 0 to 13 through row++, and then
     * adds the logical fields. OBJRSQ and OBJPRM use the numeric edit "####".
     */
    List getInitAppFields(int app_type) {
        List appflds = new ArrayList();
        AppField fld = null;
        int dbType = _appConfig.dbtype;
        int row = 0;
        fld = new AppField(dbType, app_type, 1, row++, "OBJRSQ", "OBJRSQ",
        "Resequence number", "", "####", 5, 5, "00",
        "B", "", " ", " ", "", true,
        "", "", false, datetime, _appConfig.rightalign);
        // OBJRSQ is the first key and OBJNAM the second, both ascending.
        fld.setKey(1, "ASC", null, null);
        appflds.add(fld);
        fld = new AppField(dbType, app_type, 1, row++, "OBJNAM", "OBJNAM",
        "Object name", "", "", 10, 10, "  ",
        "B", "", " ", " ", "", false,
        "", "", false, datetime, _appConfig.rightalign);
        fld.setKey(2, "ASC", null, null);
        appflds.add(fld);
        fld = new AppField(dbType, app_type, 1, row++, "OBJDSC", "OBJDSC",
        "Object description", "", "", 30, 30, "  ",
        "B", "", " ", " ", "", false,
        "", "", false, datetime, _appConfig.rightalign);
        appflds.add(fld);
        fld = new AppField(dbType, app_type, 1, row++, "OBJPRM", "OBJPRM",
        "Number of parameters", "", "####", 3, 3, "00",
        "B", "", " ", " ", "", true,
        "", "", false, datetime, _appConfig.rightalign);
        appflds.add(fld);
        fld = new AppField(dbType, app_type, 1, row++, "OBJWAV", "OBJWAV",
        "Object where available", "", "", 1, 1, "  ",
        "B", "", " ", " ", "", false,
        "LS", "0 1 2", true, datetime, _appConfig.rightalign);
        appflds.add(fld);
        // CALCULA001 is the only field given 0 as its third argument and the output type "O". It
        // is marked as a calculation through setCalc and is filled by Calcs rather than read from
        // the file.
        fld = new AppField(dbType, app_type, 0, row++, "CALCULA001", "CALCULA001",
        "Available", "", "", 10, 10, "  ",	//Regular Calc field.
        "O", "", " ", " ", "", true,
        "", "", false, datetime, _appConfig.rightalign);
        fld.setCalc(false, false, true, "Regular Calc");
        appflds.add(fld);
        fld = new AppField(dbType, app_type, 1, row++, "OBJPGM", "OBJPGM",
        "Program name", "", "", 10, 10, "  ",
        "B", "", " ", " ", "", false,
        "", "", false, datetime, _appConfig.rightalign);
        appflds.add(fld);
        fld = new AppField(dbType, app_type, 1, row++, "OBJLIB", "OBJLIB",
        "Program library", "", "", 10, 10, "  ",
        "B", "", " ", " ", "", false,
        "", "", false, datetime, _appConfig.rightalign);
        appflds.add(fld);
        fld = new AppField(dbType, app_type, 1, row++, "OBJMOD", "OBJMOD",
        "Module name", "", "", 10, 10, "  ",
        "B", "", " ", " ", "", false,
        "", "", false, datetime, _appConfig.rightalign);
        appflds.add(fld);
        fld = new AppField(dbType, app_type, 1, row++, "OBJSRV", "OBJSRV",
        "Service Pgm name", "", "", 10, 10, "  ",
        "B", "", " ", " ", "", false,
        "", "", false, datetime, _appConfig.rightalign);
        appflds.add(fld);
        fld = new AppField(dbType, app_type, 1, row++, "OBJTYP", "OBJTYP",
        "Object Type", "", "", 1, 1, "  ",
        "B", "", " ", " ", "", false,
        "", "", false, datetime, _appConfig.rightalign);
        appflds.add(fld);
        fld = new AppField(dbType, app_type, 1, row++, "OBJCLS", "OBJCLS",
        "Class name", "", "", 60, 60, "  ",
        "B", "", " ", " ", "", false,
        "", "", false, datetime, _appConfig.rightalign);
        appflds.add(fld);
        fld = new AppField(dbType, app_type, 1, row++, "OBJMTD", "OBJMTD",
        "Method name", "", "", 60, 60, "  ",
        "B", "", " ", " ", "", false,
        "", "", false, datetime, _appConfig.rightalign);
        appflds.add(fld);
        fld = new AppField(dbType, app_type, 1, row++, "OBJCLP", "OBJCLP",
        "Classpath name", "", "", 60, 60, "  ",
        "B", "", " ", " ", "", false,
        "", "", false, datetime, _appConfig.rightalign);
        appflds.add(fld);
        // Logical fields are appended after the 14 columns, so the positions 0 to 13 above stay
        // fixed.
        addLogicals(appflds);
        return appflds;
    } //getInitAppFields
    
    /**
     * Convenience form passing ifunc 0 and a null sfunc.
     */
    private boolean userMethod1(Page myPage, List rcdList) {
        return userMethod1(myPage, rcdList, 0, null);
    }
    
    /**
     * Sends each row's stored OBJWAV and CALCULA001 to an I44000 edit call as a two-slot array,
     * then writes slots 0 and 1 back into the bean. It returns true on every path, including a
     * null list.
     */
    private boolean userMethod1(Page myPage, List rcdList, int ifunc, String sfunc) {
        boolean result = true;
        if (rcdList == null) return result;
        
        
        String[] pName1 = new String[2];
        String[] pName = new String[2];
        String[] pValue = new String[2];
        // A single I44000 instance and the same arrays are reused for every row, so each row's
        // values overwrite the previous row's values before the call.
        I44000 extobj1 = new I44000();
        Iterator iter = rcdList.iterator();
        while (iter.hasNext()) {
            RecordBean rcdbean = (RecordBean) iter.next();
            pName1[0] = "OBJWAV";
            pName[0] = "INPUT";
            pValue[0] = "" + rcdbean.getOBJWAV_o();
            pName1[1] = "CALCULA001";
            pName[1] = "DESC";
            pValue[1] = "" + rcdbean.getCALCULA001_o();
            // The values are read back from pValue after the call, so the row receives whatever
            // the call left in the array; if the call changes nothing, the row keeps its original
            // values.
            extobj1.edit(pValue, null);
            rcdbean.setOBJWAV_o(pValue[0]);
            rcdbean.setCALCULA001_o(pValue[1]);
        }
        
        return result;
    }
}

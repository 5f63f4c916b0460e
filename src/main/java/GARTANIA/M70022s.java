/*
 * Serves one web page that lists rows from a three-table join and maintains a single row of it,
 * rendering both through FreeMarker templates. doGet loads configuration through appInit, builds a
 * retrieval Page (type 11) and, unless the request is an ajax dropdown, a maintenance Page (type
 * 10). The work_with value then decides whether MyMaintainer, MyRetrieval or both run, and in
 * which order. Each path reads request input into app fields and turns those fields or database
 * rows into RecordBean lists. Calcs fills the derived CALCULA001 type name, and PageMaker renders
 * a data tree of the beans. The values appInit sets and the firstimeload flag live on the servlet
 * object, so they carry over from one request to the next.
 */
package GARTANIA;

import GARTANIA.oth.ConditionalNav;

import com.jaldelor.http.Visitor;
import com.jaldelor.util.UserSessionPrivileges;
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

public class M70022s extends MrcWebApp {

    private Logger log = LogManager.getLogger(M70022s.class);
    /**
     * Both are reset at the start of every appInit call. reloaded becomes true whenever
     * configuration is rebuilt during the current request; it then makes both page builders pass
     * render mode 2 instead of a zero preview value. forPreview makes appInit read the page file
     * from the design path.
     */
    private boolean reloaded, forPreview;

    @Override
    public void init() throws ServletException {
        // firstimeload is not declared in this class; setting it here forces the first request to
        // rebuild configuration in appInit, and doGet clears it once a request has run to its end.
        super.init();
        firstimeload = true;
    }

    /**
     * Rebuilds configuration only on the first request, or when the init or preview parameter is
     * nonzero. Any other request returns at once and reuses the _appConfig and field list from an
     * earlier call. Example: a second plain request skips everything below, while a request with
     * init=1 reloads everything.
     */
    void appInit(HttpServletRequest request, HttpServletResponse response) {
        forPreview = false;
        reloaded = false;

        if (!firstimeload && MrcMethod.getParamValue(request, "init", 0) == 0) {
            // Both flags were just reset, so for a later request with init and preview both 0 the
            // else branch always returns; a nonzero preview instead forces a reload from the
            // design path.
            if (MrcMethod.getParamValue(request, "preview", 0) != 0) {
                forPreview = true;
            } else if (!reloaded && !forPreview) {
                return;
            }
        }

        // Marks that configuration was rebuilt in this request; doRetHTML and doHTML test this to
        // choose render mode 2.
        reloaded = true;

        log.info("initialize... ");

        _apptype = 9;
        _appName = "M70022";
        _appNumber = 70022;
        _library = "GARTANIA";
        // With the values above the prefix is GARTANIA_M70022.
        _prefix = _library + "_" + _appName;
        _context = this.getServletContext();

        // The framework config and the page file M70022p.xml are normally both read from
        // WEB-INF/classes. In preview mode only the page file's folder switches to the design
        // path; mrc_servlet_config.xml still comes from _realPath.
        String _appPath = _realPath = _context.getRealPath("/WEB-INF" + _sep + "classes");
        if (forPreview) {
            _appPath = MrcMethod.getDesignFilePath(getServletContext().getRealPath(""), null);
        }
        _appConfig = getConfiguration(_apptype, _realPath,
                "mrc_servlet_config.xml", true, _appPath, _appName + "p.xml", true);

        // setAppAttr must follow getConfiguration because getInitAppFields reads _appConfig.dbtype
        // and _appConfig.rightalign. initialization then receives the fresh configuration.
        setAppAttr();

        initialization(_appConfig, false, false);

        log.info("initialization of " + _appName + " completed.");
    }

    public void doPost(HttpServletRequest req, HttpServletResponse res)
            throws ServletException, IOException {
        // POST and GET share one handler, so form posts and plain links go through the same
        // dispatch.
        doGet(req, res);
    }

    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {

        // appInit runs first so that _appConfig is set before its errorMsg is checked. A failed
        // load answers every request with status 500 until a later reload replaces the
        // configuration.
        appInit(request, response);

        log.info("=====> " + _library + "/" + _appName + " starts...");

        if (_appConfig.errorMsg != null) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                    "Application failed for reason: " + _appConfig.errorMsg);
            return;
        }

        // The retrieval page is built and its login check is done before the maintenance page
        // exists. When tryToLogin returns true the method stops here and leaves firstimeload
        // unchanged.
        Page retPage = new Page(this, request, response, 11);
        retPage.getActionBySession1(request, firstimeload);
        retPage.setProperties(request, response);
        setSystemValues(retPage.request, retPage.myAppFields);
        if (retPage.tryToLogin(request, response, retPage))
            return;

        MyRetrieval ret = new MyRetrieval();
        // An ajax dropdown request that has not been stopped runs only the retrieval pass, with no
        // maintenance page. doRetHTML answers it without rendering HTML.
        if (retPage.requestType == Constants.REQ_IS_AJAX_DROPDOWN && !retPage.ajaxStopped) {
            ret.doRetireval(retPage, null);
        } else {

            // Built only for non-ajax requests. It reads its own action from the session through
            // getActionBySession, separately from the retrieval page's getActionBySession1.
            Page mntPage = new Page(this, request, response, 10);
            mntPage.getActionBySession(request, firstimeload);
            mntPage.setProperties(request, response);

            MyMaintainer mnt = new MyMaintainer();
            // work_with selects the layout. 0 runs only the maintainer and renders M70022m.html. 1
            // runs the maintainer without output, then the retrieval page that embeds it. 2 runs
            // either the maintainer or the retrieval page. 3 runs only the retrieval page. Any
            // other value renders nothing.
            if (retPage.work_with == 0) {
                mntPage.pageName1 = _appName + "m.html";
                mnt.doMaintainer(mntPage, true);
            } else if (retPage.work_with == 1) {
                // Action 55 or a non-null action_mode marks a maintenance submit. On the first
                // request after startup it is answered with a redirect to GARTANIA.M70022s instead
                // of being processed.
                if (mntPage.action == 55 || mntPage.action_mode != null) {
                    if (firstimeload) {
                        MrcMethod.redirectTo(response, _library + "." + _appName + "s", null, null);
                        return;
                    }
                    // After a maintenance action the list is redrawn as action 9. retResetNew then
                    // skips reading filter input, setConstantCalcs tests the value, and doRetHTML
                    // does not save the retrieval values to the session.
                    retPage.action = 9;
                    retPage.setRefreshProperties();
                }
                // The maintainer runs first, with makepage false, so that its data tree exists
                // when doRetHTML nests it under maintainer and shares its MrcMsg with the list
                // page.
                mnt.doMaintainer(mntPage, false);
                ret.doRetireval(retPage, mntPage);
            } else if (retPage.work_with == 2) {
                if (mntPage.action == 55 || mntPage.action_mode != null) {
                    if (firstimeload) {
                        MrcMethod.redirectTo(response, _library + "." + _appName + "s", null, null);
                        return;
                    }
                    // makepage is false for action 55, so that page is rendered only if doHTML
                    // finds a runtime message; other maintenance actions always render the form.
                    mnt.doMaintainer(mntPage, mntPage.action != 55);
                } else {
                    ret.doRetireval(retPage, mntPage);
                }
            } else if (retPage.work_with == 3) {
                ret.doRetireval(retPage, null);
            }
        }

        // An early return above (configuration error, login, first-request redirect) leaves the
        // flag true, so the next request reloads configuration again.
        if (firstimeload)
            firstimeload = false;
    }

    /**
     * Helper for the list view with no state of its own; all data travels on the Page passed in
     * and on the servlet fields.
     */
    class MyRetrieval {

        public MyRetrieval() {

        }

        /**
         * Queries only when retResetNew reports no problem. Otherwise, if no runtime message has
         * been set yet, field edit errors are copied into it, each overwriting the previous one,
         * so the last failing field in list order wins. Example: errors on FLDLN and FLDDC leave
         * the message as Decimals: followed by the FLDDC error. The page is rendered in every
         * case.
         */
        void doRetireval(Page retPage, Page mntPage) {

            if (!retResetNew(retPage)) {
                init_Query(retPage);
            } else if (retPage.errMsg.getRuntimemsg().length() == 0) {
                for (int i = 0; i < retPage.myAppFields.size(); i++) {
                    AppField fld = (AppField) retPage.myAppFields.get(i);
                    if (fld.editError != null && fld.editError.length() > 0) {
                        retPage.errMsg.setRuntimemsg(fld.desc + ": " + fld.editError);
                    }
                }
            }

            doRetHTML(retPage, mntPage);
            
        }
        /**
         * Returns true when the query must be skipped. Only action 0 reads user input, rebuilds
         * records1 and filterRecord1 from field value 1, and checks them. For any other action
         * inputOK stays true and both lists keep whatever the page already holds, although
         * doRetHTML later reads element 0 of each.
         */
        boolean retResetNew(Page myPage) {
            myPage.inputOK = true;
            myPage.gotoQuery = true;

            if (myPage.action == 0) {
                myPage.get_SetUserInputValues1(0);
                myPage.records1 = myPage.setFieldToRecord(myPage.myAppFields, 1);
                myPage.filterRecord1 = myPage.setFilterToRecord(myPage.myAppFields, 1); 
                // check runs only after checkSmartlink passes, so a smart-link failure hides any
                // other field errors for this request.
                myPage.inputOK = _formEditor.checkSmartlink(myPage.myAppFields,  myPage.errMsg);
                if(myPage.inputOK)
                    myPage.inputOK = _formEditor.check(myPage.myAppFields, myPage.errMsg);
            }
            
            // The security check runs after validation and overrides it. Any answer other than OK
            // becomes the runtime message and blocks the query, even for valid input.
            String appSec = appSec(myPage.request);
            if (!appSec.equals("OK")) {
                myPage.errMsg.setRuntimemsg(appSec);
                return true;
            }
                        
            return !myPage.inputOK;
        }
        /**
         * Runs the list query and turns its result into RecordBeans. gotoQuery, which retResetNew
         * sets true, is the authorization gate. When it is false the page is marked unauthorized,
         * all five access levels are set to 2, and there are no records.
         */
        void init_Query(Page myPage) {
            Retrieval rtrvl = new Retrieval(myPage);

            try {
                if (!myPage.gotoQuery) {
                    myPage.records = null;
                    myPage.authorized = false;
                    myPage.setAccessAbility(2,2,2,2,2);
                    myPage.errMsg.setRuntimemsg("not-authorized-view", "Not authorized to view this page");
                    return;
                }
                  
                // Only on action 0 are the freshly read filter values pushed into the database
                // work value before the query is prepared.
                if(myPage.action == 0)
                    rtrvl.setFieldDBWorkValue(myPage.myAppFields, 2);
                
                myPage.prepareToStartRetrieval(rtrvl);
                
                String[][] dataTable = null;
                // Result codes handled here: 4 builds beans from the rows and recomputes
                // calculated fields, 6 answers an ajax request, and 5 clears the records. Any
                // other code leaves records as they were.
                int result = rtrvl.process();  
                
                switch (result) {
                case 4: {
                    dataTable = rtrvl.getRecords();
                    myPage.records = myPage.createRecord(dataTable);
                    // A new Calcs is created so that its once-only constant step runs again for
                    // this result set.
                    myPage.calcs = new Calcs(myPage);
                    myPage.calcs.doCalcs(myPage.records, 0, 0, 0);
                    break;
                }
                case 6: {
                    // answer goes back to the ajax request; nothing to display
                    MrcMethod.sendBackToAjax(myPage, rtrvl.getAjaxSet(), 0);
                    // Returning skips setRecordsToDisplay. The finally block still destroys the
                    // retrieval, and doRetireval still goes on to doRetHTML.
                    return;
                }
                case 5: {
                    myPage.records = null;
                    break;
                }
                default:
                    
                }
                
            } catch (Exception e) {
                e.printStackTrace();
                // Errors are recorded in errMsg instead of being rethrown, so doRetHTML still
                // renders the page with whatever records were set before the failure.
                MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Retrieval in init_Query", e);
            } finally {
                // Releases the retrieval on every exit, including the ajax return.
                rtrvl.destroy();
                rtrvl = null;
            }
            
           // Copies each row's _o value into its display field, so blank FLDRSQ or FLDLN values
           // show as 0.
           myPage.setRecordsToDisplay(myPage.records);;
        }
        /**
         * Builds the FreeMarker data tree for the list page and sends it. For an ajax dropdown
         * request it only answers the ajax call, and only when ajax has not been stopped.
         */
        void doRetHTML(Page myPage, Page mntPage) {
            if(myPage.requestType == Constants.REQ_IS_AJAX_DROPDOWN){
                if(!myPage.ajaxStopped) {
                    MrcMethod.sendBackToAjax(myPage, null, 1); 
                }  
                return;
            }
            myPage.setButtonView();

            myPage.message = myPage.errMsg.getRuntimemsg();

            // An empty list replaces null so that the row count and loop below work. With no rows
            // the row entry falls back to the link bean.
            if (myPage.records == null || myPage.records.size() == 0) {
                myPage.records = new ArrayList();
            }

            // Make page with freemarker
            myPage.pageDataTree = new HashMap();
            
            Visitor visitor = getVisitor(myPage.request);
            // A visitor with no login gets an empty user name rather than null.
            visitor.setUser(visitor.getLoginUser() == null? "" : visitor.getLoginUser());
            myPage.pageDataTree.put("visitor", visitor);
            myPage.pageDataTree.put("toblank", new EmptyTransform());

            int rows = myPage.records.size();
          
            // Element 0 of filterRecord1 and records1 must exist here. Both beans get doformat
            // false, so their non-dropdown values appear unformatted; table rows get true.
            RecordBean searchBean = (RecordBean) myPage.filterRecord1.get(0);
            searchBean.setOption(myPage, false);
            
            RecordBean slinkBean = (RecordBean) myPage.records1.get(0);
            slinkBean.setOption(myPage, false); 
            
            List RecordBeanList = new ArrayList();
            // row0 gets the first bean and row the last; with one row both names point to the same
            // bean. Example: with three rows, row0 is index 0 and row is index 2.
            for (int i = 0; i < rows; i++) {
                RecordBean tableBean = (RecordBean) myPage.records.get(i);
                tableBean.setOption(myPage, true);                
                RecordBeanList.add(tableBean);
                if(i==0)
                    myPage.pageDataTree.put("row0", tableBean); 
                if(i==rows-1)
                    myPage.pageDataTree.put("row", tableBean);  
            }
            // Template names: search holds the filter bean, link holds the record bean built from
            // input, and table_rows holds every row bean, alongside visitor, toblank, rights and
            // page.
            myPage.pageDataTree.put("search", searchBean); 
            myPage.pageDataTree.put("link", slinkBean);           
            if(rows == 0)
                myPage.pageDataTree.put("row", slinkBean);
            
            myPage.pageDataTree.put("table_rows", RecordBeanList);
            
            ConditionalNav navObj = new ConditionalNav();          
            navObj.setNavobj(myPage.pageDataTree,myPage.request,2, null); 

            HttpSession session = myPage.request.getSession();
            // getAttribute returns null when no rights were stored in the session, and the
            // template then receives null.
            UserSessionPrivileges rights = (UserSessionPrivileges) session.getAttribute("user_rights");
            myPage.pageDataTree.put("rights", rights);
            myPage.pageDataTree.put("page", myPage);
            
            // When a maintenance page ran in the same request, its debug and caught messages are
            // copied over. It is then switched to this page's MrcMsg so both templates show one
            // set of messages. Its runtime message is not copied, because this page's message was
            // taken earlier.
            if(mntPage != null){
                myPage.errMsg.setDebugmsg(mntPage.errMsg.getDebugmsg());
                myPage.errMsg.setCatchedmsg(mntPage.errMsg.getCatchedmsg());
                mntPage.errMsg = myPage.errMsg;
                myPage.pageDataTree.put("maintainer", mntPage.pageDataTree);
            }            
            
            PageMaker pageMaker = new PageMaker(myPage, mntPage, myPage.pageDataTree);
            
            // A non-blank pageName overrides the configured skeleton template.
            String userSkeleton = _skeleton;
            if (myPage.pageName != null && myPage.pageName.trim().length() > 0)
                userSkeleton = myPage.pageName;

            StringWriter writer = new StringWriter();
            String path=getServletContext().getRealPath("");
            // Render mode is 2 when configuration was reloaded in this request and preview is 0;
            // otherwise it is the page's own preview value. Example: reloaded with preview 0 gives
            // 2, not reloaded with preview 0 gives 0, and preview 1 gives 1 either way.
            pageMaker.makePage(myPage, myPage.pageDataTree, _library, userSkeleton, this.getClass(), writer, path, reloaded && myPage.preview == 0 ?  2 : myPage.preview );
            
            try {
                StringBuffer htmlstrbuf = writer.getBuffer();
                // A failed send is only printed. cleanup with M runs whether or not sending
                // worked.
                Utils.sendPage(htmlstrbuf.toString(), myPage.request, myPage.response, getServletContext(), myPage.debug);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                cleanup(myPage.request, myPage.response, "M");
            }
            // The refresh pass (action 9) that doGet sets after a maintenance action does not
            // overwrite the retrieval values saved in the session.
            if(myPage.action != 9)
                myPage.putValuesToSession1();
        }
    }



    /**
     * Handles the single-record form: chooses the action, validates, runs the database step, then
     * builds the form page.
     */
    class MyMaintainer {

        /**
         * The caller sets this on each doMaintainer call. doHTML turns it on when a runtime
         * message exists, which forces the form to be shown.
         */
        private boolean makepage;

        public MyMaintainer() {
        }

        void doMaintainer(Page myPage, boolean makepage) {
            this.makepage = makepage;
            boolean hasErrMsg = false;
            
            // One record per form; getInitializedRecords uses this count to build a single blank
            // row.
            myPage.max_rows = 1;
            
            try {
                // With no mode, the button value is read with 0 as the second argument. A mode
                // whose second character is an underscore, or a smart-link request, forces action
                // 0. Otherwise, unless action is 3, the button is read with 55. A mode shorter
                // than two characters throws at charAt and ends in the catch below as an input
                // error.
                if (myPage.action_mode == null) {
                    myPage.action = ActionButton.getAction(myPage.request, 0);
                } else if(myPage.action_mode.charAt(1) =='_' || myPage.isSLink==1){
                    myPage.action = 0;
                } else  if (myPage.action != 3) { 
                    
                        myPage.action = ActionButton.getAction(myPage.request, 55);
                }
                
                // One-step handling applies only to modes without an underscore in second place
                // and to actions other than 3. An add (letter A or a) becomes AUR with action 55
                // and runs one validate-and-process pass.
                if(myPage.one_step && myPage.action_mode != null && myPage.action_mode.charAt(1) != '_' && myPage.action != 3){
                    char mode = myPage.action_mode.charAt(0);
                    if(mode == 'A' || mode == 'a'){
                        myPage.action_mode = "AUR"; 
                        myPage.action = 55;  
                        hasErrMsg = resetNew(myPage);
                        if (!hasErrMsg)
                            init_Query_Update(myPage);  
                    } else {
                        // Non-add one-step runs two passes: mode letter X first reads with "XVK"
                        // and action 0, then, only if that read left records non-null and not
                        // records1, applies the change with "XUR" and action 55.
                        myPage.action_mode = mode + "VK";
                        myPage.action = 0;                    
                        hasErrMsg = resetNew(myPage);
                        if (!hasErrMsg) {
                            init_Query_Update(myPage);
                            // records1 was just rebuilt by resetNew, so records differs from it
                            // only when the read produced its own list. When the read fell back to
                            // records1, the second pass is skipped.
                            if(myPage.records != null && myPage.records != myPage.records1){
                                myPage.action_mode = mode + "UR"; 
                                myPage.action = 55;   
                                hasErrMsg = resetNew(myPage);
                                if (!hasErrMsg)
                                    init_Query_Update(myPage);  
                            }
                        }
                    }
                } else {
                    // Without one-step handling, one validate-then-process pass uses the action
                    // and mode chosen above.
                    hasErrMsg = resetNew(myPage);
                    if (!hasErrMsg)
                        init_Query_Update(myPage);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any exception counts as an input error, so the user's own input is shown again
                // with the caught message.
                hasErrMsg = true;
                MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer in doMaintainer", e);
            } finally {

                // After a redirect from tryToRedirect nothing more is written. On error, field
                // edit messages go onto records1's bean and records is set back to records1, so
                // the form shows what the user typed. The generic invalid-input message is added
                // only when no runtime message exists.
                if (!myPage.redirected) {
                    if (hasErrMsg) {
                        myPage.setUserInputErrMsg(myPage, (RecordBean)myPage.records1.get(0));
                        myPage.records = myPage.records1;
                        // for no runtime error while input error occurs
                        if (myPage.errMsg.getRuntimemsg().length() == 0)
                            myPage.errMsg.setRuntimemsg("invalid-input-found", "Invalid Input Found");
                    }

                    try {
                        // userMethod1 must run before doHTML because it loads the EDTCD dropdown
                        // list that getFormatedValue reads while the template renders.
                        userMethod1(myPage, myPage.records);
                        doHTML(myPage);
                    } catch (Exception e) {
                        e.printStackTrace();
                        MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer in doHTML", e);
                    }
                }
            }
        }

        /**
         * Prepares the page, reads request input, and rebuilds records1 from field value 1, then
         * validates. Returns true when processing must stop: for invalid input, a failed security
         * check or a failed accessibility check. Validation runs only for action 0 or for actions
         * above 3.
         */
        boolean resetNew(Page myPage) { 
            
            myPage.prepareToStartMaintainer();
            
            // The returned count is used only to gate the non-key check for UR modes; when it is
            // zero that check is skipped.
            int counter = myPage.get_SetUserInputValues();
      
            myPage.records1 = myPage.setFieldToRecord(myPage.myAppFields, 1);
            
            myPage.inputOK = true;
            myPage.gotoQuery = true;
            if (myPage.action == 0 || myPage.action > 3) {
                // Mode rules, in order: AUR checks keys and non-keys, using & so both run and all
                // errors are collected. Other A modes check nothing. A mode ending in VK or
                // starting with D checks keys only. A mode ending in UR with input read checks
                // non-keys only. Example: DUR checks keys only; UUR with input checks non-keys
                // only.
                if (myPage.action_mode != null && !myPage.switch_mode) {
                    // Add, Update, Delete
                    if (myPage.action_mode.startsWith("A")) {
                        // Add
                        if (myPage.action_mode.startsWith("AUR"))
                            myPage.inputOK = validityCheck(myPage, true) & validityCheck(myPage, false);

                    } else if (myPage.action_mode.endsWith("VK") || myPage.action_mode.startsWith("D")) {
                        // Update
                        myPage.inputOK = validityCheck(myPage, true);

                    } else if (myPage.inputOK && counter > 0 && myPage.action_mode.endsWith("UR")) {
                        // Update
                        myPage.inputOK = validityCheck(myPage, false);
                    }
                }
                // switch mode: check all fields except on add
                else if (myPage.switch_mode && !myPage.action_mode.startsWith("A")) {
                    // In switch mode, except for add, keys are checked first and non-keys only
                    // when keys pass.
                    myPage.inputOK = validityCheck(myPage, true);
                    if (myPage.inputOK)
                        myPage.inputOK = validityCheck(myPage, false);
                }
            }

            // Security is checked even after a validation failure, and its answer is set as the
            // runtime message.
            String appSec = appSec(myPage.request);
            if (!appSec.equals("OK")) {
                myPage.errMsg.setRuntimemsg(appSec);
                return true;
            }

            // A failed accessibility check stops processing without setting a message here.
            if (!myPage.checkAccessibility())
                return true;

            
            return false;
        }

        /**
         * Runs the database step for the chosen mode and stores the result in records. Outside the
         * query branch the form is initialised from records1: when no mode is set, when action is
         * 3, or when switch mode is active without _queryto_update.
         */
        void init_Query_Update(Page myPage) {
            // The Maintainer is destroyed in finally, so every return inside the try, redirects
            // included, still releases it.
            Maintainer mt = new Maintainer(myPage);
            try {
                if (myPage.gotoQuery) {
                    if (myPage.action_mode != null && myPage.action != 3 &&
                        !(!myPage._queryto_update && myPage.switch_mode)) {
                        // In the AVK stage of a two-step add, only the entry form built from
                        // records1 is shown; nothing is sent to the database.
                        if (!myPage.one_step && myPage.action_mode.startsWith("AVK")) {
                            myPage.records = myPage.getInitializedRecords(mt, myPage.records1, false);
                        } else {
                            // Field values become the database work value. records gets a bean
                            // built from field value 2 both before and after process, and that
                            // second bean stays in place for any result below that does not
                            // replace it.
                            mt.setFieldDBWorkValue(myPage.myAppFields);
                            myPage.records = myPage.setFieldToRecord(myPage.myAppFields, 2);
                            if (myPage.action > 3) {
                            }

                            String[][] dataTable = null;
                            int result = mt.process();
                            // A copy of the maintainer's statement is kept on the page right after
                            // process, before the result is examined.
                            myPage.sqlStatement = mt.stmtStr.clone();
                            myPage.records = myPage.setFieldToRecord(myPage.myAppFields, 2);
                            // Result 4 means rows were read; they are rebuilt into beans with
                            // calculations. Result 0 first tries tryToRedirect with the mode
                            // letter. Otherwise the modes go to VK, and for work_with 2 below
                            // debug level 2 the browser is sent to the list with refresh=1;
                            // failing that, a blank form is built.
                            switch (result) {
                            case 4: {
                                dataTable = mt.getRecords();
                                myPage.records = myPage.createRecord(dataTable);
                                myPage.calcs = new Calcs(myPage);
                                myPage.calcs.doCalcs(myPage.records, 0, 0, 0);
                                break;
                            }
                            case 0: {
                                if (mt.tryToRedirect(myPage.action_mode.charAt(0))) {
                                    myPage.redirected = true;
                                    return;
                                }

                                myPage.actionmode.setAction_Modes(myPage.action, "VK");//action not reset
                                if (myPage.work_with == 2 && myPage.debug < 2) {
                                    String url = _library + "." + _appName + "s?refresh=1" ;
                                    // This redirect leaves redirected false, so doMaintainer still
                                    // goes on to doHTML after this return.
                                    MrcMethod.redirectTo(myPage.response, url.trim(), null, null);
                                    return;
                                }
                                dataTable = mt.getRecords();
                                // With no records given, getInitializedRecords builds max_rows
                                // blank beans, and a set mt.successful makes it fall back to the
                                // default mode.
                                myPage.records = myPage.getInitializedRecords(mt, null, false);                                        
                                break;
                            }
                            case 3: {
                                // Result 3 repeats the process as a plain query with action 0 on
                                // both objects. If no rows come back, the bean set before the
                                // switch stays in records.
                                mt.action = 0; //query again
                                myPage.action = 0; 
                                if(mt.process() == 4){
                                    dataTable = mt.getRecords();
                                    myPage.records = myPage.createRecord(dataTable);
                                    myPage.calcs = new Calcs(myPage);
                                    myPage.calcs.doCalcs(myPage.records, 0, 0, 0);
                                    break;
                                }else
                                    break;
                            }
                            case 1: {
                                // switch to query mode
                                myPage.actionmode.setAction_Modes(myPage.action, "VK");//action not reset
                                
                                // Results 1, 2 and 5 redisplay the user's input from records1;
                                // only result 1 also switches the modes to VK.
                                myPage.records = myPage.records1;

                                break;
                            }
                            case 2:
                            case 5:
                                myPage.records = myPage.records1;
                                break;
                            default:
                                break;
                            }
                        }
                    } else {
                        myPage.records = myPage.getInitializedRecords(mt, myPage.records1,false);
                    }
                } else {
                    // When not authorized, the typed values are kept for display while all access
                    // levels drop to 2.
                    myPage.records = myPage.records1;
                    myPage.authorized = false;
                    myPage.setAccessAbility(2,2,2,2,2);
                    myPage.errMsg.setRuntimemsg("not-authorized-view", "Not authorized to view this page");
                }

    
            } catch (Exception e) {
                e.printStackTrace();
                MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer in init_Query_Update", e);
            } finally {
                mt.destroy();
                mt = null;
            }
            // Runs even after a caught exception, and copies the _o values into the display fields
            // of whatever records now holds.
            myPage.setRecordsToDisplay(myPage.records);
        }

        /**
         * keyOnly picks which group of fields the form editor checks. Upload checks run only when
         * that check passed, and for the same group.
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
         * Builds the form page. A runtime message forces rendering even when the caller passed
         * makepage false.
         */
        void doHTML(Page myPage) {
            
            myPage.message = myPage.errMsg.getRuntimemsg();
            
            if (myPage.message != null && myPage.message.length() > 0)
                makepage = true;

            // When there are no records, for example after a refresh that found nothing, the modes
            // move to the update action in VK and the form shows records1.
            if (myPage.records == null || myPage.records.size() == 0) {
                // for no data found while refresh needed; use record1
                myPage.actionmode.setAction_Modes(myPage.actionmode.getUpdateAction(myPage.action_mode), "VK");
                myPage.records = myPage.records1;
            }

            // Make page with freemarker
            myPage.pageDataTree = new HashMap();
            
            // The form tree carries visitor, toblank, row, navigation entries and page. When
            // work_with is 1, this map is what the list page later nests under maintainer.
            Visitor visitor = getVisitor(myPage.request);
            visitor.setUser(visitor.getLoginUser() == null? "" : visitor.getLoginUser());
            myPage.pageDataTree.put("visitor", visitor);
            myPage.pageDataTree.put("toblank", new EmptyTransform());
            
            int rows = myPage.records.size();
            // Only the first record is bound to row; a blank bean stands in if the list is empty.
            RecordBean outputrcdbean = rows > 0 ? (RecordBean) myPage.records.get(0) : new RecordBean(0,myPage.action_mode);
            // Values are formatted only when no runtime error exists, so after an error the user's
            // raw input is shown unchanged.
            outputrcdbean.setOption(myPage, !myPage.errMsg.hasRuntimeErr);
            
            myPage.pageDataTree.put("row", outputrcdbean);

            ConditionalNav navObj = new ConditionalNav();          
            navObj.setNavobj(myPage.pageDataTree,myPage.request,2, null);
            
            myPage.pageDataTree.put("page", myPage);
            
            // With work_with 1 the page is built but not sent, because the list page embeds this
            // data tree. cleanup still runs in that case.
            if (makepage) {
                PageMaker pageMaker = new PageMaker(myPage, myPage.pageDataTree);
                String userSkeleton = _skeleton;
                if (myPage.pageName1 != null && myPage.pageName1.trim().length() > 0)
                    userSkeleton = myPage.pageName1;

                StringWriter writer = new StringWriter();
                String path =getServletContext().getRealPath("");
                String msg = pageMaker.makePage(myPage.pageDataTree, _library, userSkeleton, this.getClass(), writer, path, reloaded && myPage.preview == 0 ?  2 :myPage.preview );
                
                
                try {
                    // A render failure is reported as status 500 only when it produced no output.
                    // A message that comes with partial output is ignored, and the page is sent.
                    if(msg != null && writer.toString().length() == 0){
                        myPage.response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,"Application failed for reason: " + msg);
                        return;
                    }
                    StringBuffer htmlstrbuf = writer.getBuffer();
                    if (myPage.work_with != 1) {
                        Utils.sendPage(htmlstrbuf.toString(), myPage.request, myPage.response, getServletContext(), myPage.debug);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    cleanup(myPage.request, myPage.response, "M");
                }
            }

            // Session values are saved for actions below 1 and above 3, including 55. Actions 1 to
            // 3 leave the session untouched.
            if (myPage.action < 1 || myPage.action > 3)
                myPage.putValuesToSession();
        }
    }

    void setSystemValues(HttpServletRequest req, List appfields) {
        CalcUtil util = new CalcUtil();
        String val = "";
    }

    /***************************************************************************
     * Beans
     **************************************************************************/

    public static class RecordBean extends SimpleBeanInfo implements Cloneable {

        /**
         * Position of the row in its list; getRcdindex1 reports it counting from 1, so row 0 shows
         * as 1.
         */
        private int rcdindex;
 
        /**
         * For each field name X the bean holds five values. rls_X and val_X are the filter parts
         * that setFilterToRecord reads with selectors 2 and 1. X is the display value, msgX its
         * edit error, and X_o the value read from the database or from input. setRecordsToDisplay
         * copies X_o into X before rendering. Every setter stores null as an empty string, so only
         * values never set hold null.
         */
        private String actionMode;
        private String rls_FIELD;
        private String val_FIELD;
        private String FIELD;
        private String msgFIELD;
        private String FIELD_o;
        private String rls_FLDRSQ;
        private String val_FLDRSQ;
        private String FLDRSQ;
        private String msgFLDRSQ;
        private String FLDRSQ_o;
        private String rls_FLDLN;
        private String val_FLDLN;
        private String FLDLN;
        private String msgFLDLN;
        private String FLDLN_o;
        private String rls_FLDDC;
        private String val_FLDDC;
        private String FLDDC;
        private String msgFLDDC;
        private String FLDDC_o;
        private String rls_FLDTP;
        private String val_FLDTP;
        private String FLDTP;
        private String msgFLDTP;
        private String FLDTP_o;
        private String rls_FLDDS;
        private String val_FLDDS;
        private String FLDDS;
        private String msgFLDDS;
        private String FLDDS_o;
        private String rls_FLDECC;
        private String val_FLDECC;
        private String FLDECC;
        private String msgFLDECC;
        private String FLDECC_o;
        private String rls_FLDECV;
        private String val_FLDECV;
        private String FLDECV;
        private String msgFLDECV;
        private String FLDECV_o;
        private String rls_FLDDVA;
        private String val_FLDDVA;
        private String FLDDVA;
        private String msgFLDDVA;
        private String FLDDVA_o;
        private String rls_FLDDT;
        private String val_FLDDT;
        private String FLDDT;
        private String msgFLDDT;
        private String FLDDT_o;
        private String rls_RECRD;
        private String val_RECRD;
        private String RECRD;
        private String msgRECRD;
        private String RECRD_o;
        private String rls_CALCULA001;
        private String val_CALCULA001;
        private String CALCULA001;
        private String msgCALCULA001;
        private String CALCULA001_o;
        private String rls_EDTCD;
        private String val_EDTCD;
        private String EDTCD;
        private String msgEDTCD;
        private String EDTCD_o;
        private String rls_FILNM;
        private String val_FILNM;
        private String FILNM;
        private String msgFILNM;
        private String FILNM_o;
        private String rls_LIBRA;
        private String val_LIBRA;
        private String LIBRA;
        private String msgLIBRA;
        private String LIBRA_o;
        private String rls_FILDS;
        private String val_FILDS;
        private String FILDS;
        private String msgFILDS;
        private String FILDS_o;
        private String rls_FLDC1;
        private String val_FLDC1;
        private String FLDC1;
        private String msgFLDC1;
        private String FLDC1_o; 
        private String rls_SSTFLD;
        private String val_SSTFLD;
        private String SSTFLD;
        private String msgSSTFLD;
        private String SSTFLD_o;
        private String rls_FLDUDFNAM;
        private String val_FLDUDFNAM;
        private String FLDUDFNAM;
        private String msgFLDUDFNAM;
        private String FLDUDFNAM_o; 
        private String rls_FLDCH1;
        private String val_FLDCH1;
        private String FLDCH1;
        private String msgFLDCH1;
        private String FLDCH1_o;

        /**
         * setOption sets these before rendering. getFormatedValue needs myPage to find field
         * definitions, so any formatted getter called before setOption throws
         * NullPointerException.
         */
        Page myPage;
        boolean doformat;

        public RecordBean() {
        }

        public RecordBean(int rcdindex, String actionMode) {
            this.rcdindex = rcdindex;
            this.actionMode = actionMode;
        }

        public void setRcdindex(int index) {
            rcdindex = index;
        }

        public int getRcdindex() {
            return rcdindex;
        }
        
        public int getRcdindex1() {
            return rcdindex + 1;
        }
       
        public void setActionMode(String mode) {
            actionMode = mode;
        }

        public String getActionMode() {

            return actionMode;
        }

        /**
         * rls_ getters return the stored value as is, which is null if the setter was never
         * called. The msg getters and most _o getters turn null into an empty string instead.
         */
        public String getRls_FIELD() {
            return rls_FIELD;
        }

        public void setRls_FIELD(String value) {
            this.rls_FIELD = beanGet(value);
        }

        /**
         * val_ getters format with isfiltervalue true, which leaves dropdowns enabled on a type 11
         * page.
         */
        public String getVal_FIELD() {
            return getFormatedValue("FIELD", val_FIELD, true);
        }

        public void setVal_FIELD(String value) {
            this.val_FIELD = beanGet(value);
        }

        /**
         * Display getters pass isfiltervalue false, so on a type 11 page their dropdowns are
         * disabled.
         */
        public String getFIELD() {
            return getFormatedValue("FIELD", FIELD,false);
        }

        public void setFIELD(String value) {
            this.FIELD = beanGet(value);
        }

        public String getMsgFIELD() {
            return beanGet(msgFIELD);
        }

        public void setMsgFIELD(String value) {
            this.msgFIELD = beanGet(value);
        }

        public String getFIELD_o() {  
            return beanGet(FIELD_o);
        }

        public void setFIELD_o(String value) {
            this.FIELD_o = beanGet(value);
        }

        public String getRls_FLDRSQ() {
            return rls_FLDRSQ;
        }

        public void setRls_FLDRSQ(String value) {
            this.rls_FLDRSQ = beanGet(value);
        }

        public String getVal_FLDRSQ() {
            return getFormatedValue("FLDRSQ", val_FLDRSQ, true);
        }

        public void setVal_FLDRSQ(String value) {
            this.val_FLDRSQ = beanGet(value);
        }

        public String getFLDRSQ() {
            return getFormatedValue("FLDRSQ", FLDRSQ, false);
        }

        public void setFLDRSQ(String value) {
            this.FLDRSQ = beanGet(value);
        }

        public String getMsgFLDRSQ() {
            return beanGet(msgFLDRSQ);
        }

        public void setMsgFLDRSQ(String value) {
            this.msgFLDRSQ = beanGet(value);
        }

        /**
         * Numeric column: null or blank becomes 0. Example: an empty sequence reads as 0, and
         * getFLDRSQ_o(int) then gives 0.0. The int argument is ignored, and non-numeric text makes
         * the Double constructor throw NumberFormatException.
         */
        public String getFLDRSQ_o() {
            return FLDRSQ_o == null || FLDRSQ_o.trim().length() == 0 ? "0" : FLDRSQ_o;

        }

        public Double getFLDRSQ_o(int flag) {
            return new Double(getFLDRSQ_o());
        }

        public void setFLDRSQ_o(String value) {
            this.FLDRSQ_o = beanGet(value);
        }

        public String getRls_FLDLN() {
            return rls_FLDLN;
        }

        public void setRls_FLDLN(String value) {
            this.rls_FLDLN = beanGet(value);
        }

        public String getVal_FLDLN() {
            return getFormatedValue("FLDLN", val_FLDLN, true);
        }

        public void setVal_FLDLN(String value) {
            this.val_FLDLN = beanGet(value);
        }

        public String getFLDLN() {
            return getFormatedValue("FLDLN", FLDLN, false);
        }

        public void setFLDLN(String value) {
            this.FLDLN = beanGet(value);
        }

        public String getMsgFLDLN() {
            return beanGet(msgFLDLN);
        }

        public void setMsgFLDLN(String value) {
            this.msgFLDLN = beanGet(value);
        }

        /**
         * Same rule as FLDRSQ: a blank length reads as 0, and the int overload returns it as a
         * Double.
         */
        public String getFLDLN_o() {
            return FLDLN_o == null || FLDLN_o.trim().length() == 0 ? "0" : FLDLN_o;

        }

        public Double getFLDLN_o(int flag) {
            return new Double(getFLDLN_o());
        }

        public void setFLDLN_o(String value) {
            this.FLDLN_o = beanGet(value);
        }

        public String getRls_FLDDC() {
            return rls_FLDDC;
        }

        public void setRls_FLDDC(String value) {
            this.rls_FLDDC = beanGet(value);
        }

        public String getVal_FLDDC() {
            return getFormatedValue("FLDDC", val_FLDDC, true);
        }

        public void setVal_FLDDC(String value) {
            this.val_FLDDC = beanGet(value);
        }

        public String getFLDDC() {
            return getFormatedValue("FLDDC", FLDDC, false);
        }

        public void setFLDDC(String value) {
            this.FLDDC = beanGet(value);
        }

        public String getMsgFLDDC() {
            return beanGet(msgFLDDC);
        }

        public void setMsgFLDDC(String value) {
            this.msgFLDDC = beanGet(value);
        }

        public String getFLDDC_o() {
            return beanGet(FLDDC_o);
        }

        public void setFLDDC_o(String value) {
            this.FLDDC_o = beanGet(value);
        }

        public String getRls_FLDTP() {
            return rls_FLDTP;
        }

        public void setRls_FLDTP(String value) {
            this.rls_FLDTP = beanGet(value);
        }

        public String getVal_FLDTP() {
            return getFormatedValue("FLDTP", val_FLDTP, true);
        }

        public void setVal_FLDTP(String value) {
            this.val_FLDTP = beanGet(value);
        }

        public String getFLDTP() {
            return getFormatedValue("FLDTP", FLDTP, false);
        }

        public void setFLDTP(String value) {
            this.FLDTP = beanGet(value);
        }

        public String getMsgFLDTP() {
            return beanGet(msgFLDTP);
        }

        public void setMsgFLDTP(String value) {
            this.msgFLDTP = beanGet(value);
        }

        public String getFLDTP_o() {
            return beanGet(FLDTP_o);
        }

        public void setFLDTP_o(String value) {
            this.FLDTP_o = beanGet(value);
        }

        public String getRls_FLDDS() {
            return rls_FLDDS;
        }

        public void setRls_FLDDS(String value) {
            this.rls_FLDDS = beanGet(value);
        }

        public String getVal_FLDDS() {
            return getFormatedValue("FLDDS", val_FLDDS, true);
        }

        public void setVal_FLDDS(String value) {
            this.val_FLDDS = beanGet(value);
        }

        public String getFLDDS() {
            return getFormatedValue("FLDDS", FLDDS, false);
        }

        public void setFLDDS(String value) {
            this.FLDDS = beanGet(value);
        }

        public String getMsgFLDDS() {
            return beanGet(msgFLDDS);
        }

        public void setMsgFLDDS(String value) {
            this.msgFLDDS = beanGet(value);
        }

        public String getFLDDS_o() {
            return beanGet(FLDDS_o);
        }

        public void setFLDDS_o(String value) {
            this.FLDDS_o = beanGet(value);
        }

        public String getRls_FLDECC() {
            return rls_FLDECC;
        }

        public void setRls_FLDECC(String value) {
            this.rls_FLDECC = beanGet(value);
        }

        public String getVal_FLDECC() {
            return getFormatedValue("FLDECC", val_FLDECC, true);
        }

        public void setVal_FLDECC(String value) {
            this.val_FLDECC = beanGet(value);
        }

        public String getFLDECC() {
            return getFormatedValue("FLDECC", FLDECC, false);
        }

        public void setFLDECC(String value) {
            this.FLDECC = beanGet(value);
        }

        public String getMsgFLDECC() {
            return beanGet(msgFLDECC);
        }

        public void setMsgFLDECC(String value) {
            this.msgFLDECC = beanGet(value);
        }

        public String getFLDECC_o() {
            return beanGet(FLDECC_o);
        }

        public void setFLDECC_o(String value) {
            this.FLDECC_o = beanGet(value);
        }

        public String getRls_FLDECV() {
            return rls_FLDECV;
        }

        public void setRls_FLDECV(String value) {
            this.rls_FLDECV = beanGet(value);
        }

        public String getVal_FLDECV() {
            return getFormatedValue("FLDECV", val_FLDECV, true);
        }

        public void setVal_FLDECV(String value) {
            this.val_FLDECV = beanGet(value);
        }

        public String getFLDECV() {
            return getFormatedValue("FLDECV", FLDECV, false);
        }

        public void setFLDECV(String value) {
            this.FLDECV = beanGet(value);
        }

        public String getMsgFLDECV() {
            return beanGet(msgFLDECV);
        }

        public void setMsgFLDECV(String value) {
            this.msgFLDECV = beanGet(value);
        }

        public String getFLDECV_o() {
            return beanGet(FLDECV_o);
        }

        public void setFLDECV_o(String value) {
            this.FLDECV_o = beanGet(value);
        }

        public String getRls_FLDDVA() {
            return rls_FLDDVA;
        }

        public void setRls_FLDDVA(String value) {
            this.rls_FLDDVA = beanGet(value);
        }

        public String getVal_FLDDVA() {
            return getFormatedValue("FLDDVA", val_FLDDVA, true);
        }

        public void setVal_FLDDVA(String value) {
            this.val_FLDDVA = beanGet(value);
        }

        public String getFLDDVA() {
            return getFormatedValue("FLDDVA", FLDDVA, false);
        }

        public void setFLDDVA(String value) {
            this.FLDDVA = beanGet(value);
        }

        public String getMsgFLDDVA() {
            return beanGet(msgFLDDVA);
        }

        public void setMsgFLDDVA(String value) {
            this.msgFLDDVA = beanGet(value);
        }

        public String getFLDDVA_o() {
            return beanGet(FLDDVA_o);
        }

        public void setFLDDVA_o(String value) {
            this.FLDDVA_o = beanGet(value);
        }

        public String getRls_FLDDT() {
            return rls_FLDDT;
        }

        public void setRls_FLDDT(String value) {
            this.rls_FLDDT = beanGet(value);
        }

        public String getVal_FLDDT() {
            return getFormatedValue("FLDDT", val_FLDDT, true);
        }

        public void setVal_FLDDT(String value) {
            this.val_FLDDT = beanGet(value);
        }

        public String getFLDDT() {
            return getFormatedValue("FLDDT", FLDDT, false);
        }

        public void setFLDDT(String value) {
            this.FLDDT = beanGet(value);
        }

        public String getMsgFLDDT() {
            return beanGet(msgFLDDT);
        }

        public void setMsgFLDDT(String value) {
            this.msgFLDDT = beanGet(value);
        }

        public String getFLDDT_o() {
            return beanGet(FLDDT_o);
        }

        public void setFLDDT_o(String value) {
            this.FLDDT_o = beanGet(value);
        }

        public String getRls_RECRD() {
            return rls_RECRD;
        }

        public void setRls_RECRD(String value) {
            this.rls_RECRD = beanGet(value);
        }

        public String getVal_RECRD() {
            return getFormatedValue("RECRD", val_RECRD, true);
        }

        public void setVal_RECRD(String value) {
            this.val_RECRD = beanGet(value);
        }

        public String getRECRD() {
            return getFormatedValue("RECRD", RECRD, false);
        }

        public void setRECRD(String value) {
            this.RECRD = beanGet(value);
        }

        public String getMsgRECRD() {
            return beanGet(msgRECRD);
        }

        public void setMsgRECRD(String value) {
            this.msgRECRD = beanGet(value);
        }

        public String getRECRD_o() {
            return beanGet(RECRD_o);
        }

        public void setRECRD_o(String value) {
            this.RECRD_o = beanGet(value);
        }

        public String getRls_CALCULA001() {
            return rls_CALCULA001;
        }

        public void setRls_CALCULA001(String value) {
            this.rls_CALCULA001 = beanGet(value);
        }

        public String getVal_CALCULA001() {
            return getFormatedValue("CALCULA001", val_CALCULA001, true);
        }

        public void setVal_CALCULA001(String value) {
            this.val_CALCULA001 = beanGet(value);
        }

        public String getCALCULA001() {
            return getFormatedValue("CALCULA001", CALCULA001, false);
        }

        public void setCALCULA001(String value) {
            this.CALCULA001 = beanGet(value);
        }

        public String getMsgCALCULA001() {
            return beanGet(msgCALCULA001);
        }

        public void setMsgCALCULA001(String value) {
            this.msgCALCULA001 = beanGet(value);
        }

        public String getCALCULA001_o() {
            return beanGet(CALCULA001_o);
        }

        public void setCALCULA001_o(String value) {
            this.CALCULA001_o = beanGet(value);
        }

        public String getRls_EDTCD() {
            return rls_EDTCD;
        }

        public void setRls_EDTCD(String value) {
            this.rls_EDTCD = beanGet(value);
        }

        public String getVal_EDTCD() {
            return getFormatedValue("EDTCD", val_EDTCD, true);
        }

        public void setVal_EDTCD(String value) {
            this.val_EDTCD = beanGet(value);
        }

        public String getEDTCD() {
            return getFormatedValue("EDTCD", EDTCD, false);
        }

        public void setEDTCD(String value) {
            this.EDTCD = beanGet(value);
        }

        public String getMsgEDTCD() {
            return beanGet(msgEDTCD);
        }

        public void setMsgEDTCD(String value) {
            this.msgEDTCD = beanGet(value);
        }

        public String getEDTCD_o() {
            return beanGet(EDTCD_o);
        }

        public void setEDTCD_o(String value) {
            this.EDTCD_o = beanGet(value);
        }

        public String getRls_FILNM() {
            return rls_FILNM;
        }

        public void setRls_FILNM(String value) {
            this.rls_FILNM = beanGet(value);
        }

        public String getVal_FILNM() {
            return getFormatedValue("FILNM", val_FILNM, true);
        }

        public void setVal_FILNM(String value) {
            this.val_FILNM = beanGet(value);
        }

        public String getFILNM() {
            return getFormatedValue("FILNM", FILNM, false);
        }

        public void setFILNM(String value) {
            this.FILNM = beanGet(value);
        }

        public String getMsgFILNM() {
            return beanGet(msgFILNM);
        }

        public void setMsgFILNM(String value) {
            this.msgFILNM = beanGet(value);
        }

        public String getFILNM_o() {
            return beanGet(FILNM_o);
        }

        public void setFILNM_o(String value) {
            this.FILNM_o = beanGet(value);
        }

        public String getRls_LIBRA() {
            return rls_LIBRA;
        }

        public void setRls_LIBRA(String value) {
            this.rls_LIBRA = beanGet(value);
        }

        public String getVal_LIBRA() {
            return getFormatedValue("LIBRA", val_LIBRA, true);
        }

        public void setVal_LIBRA(String value) {
            this.val_LIBRA = beanGet(value);
        }

        public String getLIBRA() {
            return getFormatedValue("LIBRA", LIBRA, false);
        }

        public void setLIBRA(String value) {
            this.LIBRA = beanGet(value);
        }

        public String getMsgLIBRA() {
            return beanGet(msgLIBRA);
        }

        public void setMsgLIBRA(String value) {
            this.msgLIBRA = beanGet(value);
        }

        public String getLIBRA_o() {
            return beanGet(LIBRA_o);
        }

        public void setLIBRA_o(String value) {
            this.LIBRA_o = beanGet(value);
        }

        public String getRls_FILDS() {
            return rls_FILDS;
        }

        public void setRls_FILDS(String value) {
            this.rls_FILDS = beanGet(value);
        }

        public String getVal_FILDS() {
            return getFormatedValue("FILDS", val_FILDS, true);
        }

        public void setVal_FILDS(String value) {
            this.val_FILDS = beanGet(value);
        }

        public String getFILDS() {
            return getFormatedValue("FILDS", FILDS, false);
        }

        public void setFILDS(String value) {
            this.FILDS = beanGet(value);
        }

        public String getMsgFILDS() {
            return beanGet(msgFILDS);
        }

        public void setMsgFILDS(String value) {
            this.msgFILDS = beanGet(value);
        }

        public String getFILDS_o() {
            return beanGet(FILDS_o);
        }

        public void setFILDS_o(String value) {
            this.FILDS_o = beanGet(value);
        }

        public String getRls_FLDC1() {
            return rls_FLDC1;
        }

        public void setRls_FLDC1(String value) {
            this.rls_FLDC1 = beanGet(value);
        }

        public String getVal_FLDC1() {
            return getFormatedValue("FLDC1", val_FLDC1, true);
        }

        public void setVal_FLDC1(String value) {
            this.val_FLDC1 = beanGet(value);
        }

        public String getFLDC1() {
            return getFormatedValue("FLDC1", FLDC1, false);
        }
        
        public void setFLDC1(String value) {
            this.FLDC1 = beanGet(value);
        }  
        
        /**
         * FLDCH1 has only display and _o accessors; its rls, val and msg fields have none.
         */
        public String getFLDCH1() {
            return getFormatedValue("FLDCH1", FLDCH1, false);
        }
        
        public void setFLDCH1(String value) {
            this.FLDCH1 = beanGet(value);
        }

        public String getMsgFLDC1() {
            return beanGet(msgFLDC1);
        }

        public void setMsgFLDC1(String value) {
            this.msgFLDC1 = beanGet(value);
        }

        public String getFLDC1_o() {
            return beanGet(FLDC1_o);
        }

        public void setFLDC1_o(String value) {
            this.FLDC1_o = beanGet(value);
        }
        
        public String getFLDCH1_o() {
            return beanGet(FLDCH1_o);
        }

        public void setFLDCH1_o(String value) {
            this.FLDCH1_o = beanGet(value);
        }

        public String getRls_SSTFLD() {
            return rls_SSTFLD;
        }

        public void setRls_SSTFLD(String value) {
            this.rls_SSTFLD = beanGet(value);
        }

        public String getVal_SSTFLD() {
            return getFormatedValue("SSTFLD", val_SSTFLD, true);
        }

        public void setVal_SSTFLD(String value) {
            this.val_SSTFLD = beanGet(value);
        }

        public String getSSTFLD() {
            return getFormatedValue("SSTFLD", SSTFLD, false);
        }

        public void setSSTFLD(String value) {
            this.SSTFLD = beanGet(value);
        }

        public String getMsgSSTFLD() {
            return beanGet(msgSSTFLD);
        }

        public void setMsgSSTFLD(String value) {
            this.msgSSTFLD = beanGet(value);
        }

        public String getSSTFLD_o() {
            return beanGet(SSTFLD_o);
        }

        public void setSSTFLD_o(String value) {
            this.SSTFLD_o = beanGet(value);
        }

        public String getRls_FLDUDFNAM() {
            return rls_FLDUDFNAM;
        }

        public void setRls_FLDUDFNAM(String value) {
            this.rls_FLDUDFNAM = beanGet(value);
        }

        public String getVal_FLDUDFNAM() {
            return getFormatedValue("FLDUDFNAM", val_FLDUDFNAM, true);
        }

        public void setVal_FLDUDFNAM(String value) {
            this.val_FLDUDFNAM = beanGet(value);
        }

        public String getFLDUDFNAM() {
            return getFormatedValue("FLDUDFNAM", FLDUDFNAM, false);
        }

        public void setFLDUDFNAM(String value) {
            this.FLDUDFNAM = beanGet(value);
        }

        public String getMsgFLDUDFNAM() {
            return beanGet(msgFLDUDFNAM);
        }

        public void setMsgFLDUDFNAM(String value) {
            this.msgFLDUDFNAM = beanGet(value);
        }

        public String getFLDUDFNAM_o() {
            return beanGet(FLDUDFNAM_o);
        }

        public void setFLDUDFNAM_o(String value) {
            this.FLDUDFNAM_o = beanGet(value);
        }

        /**
         * Null guard shared by every setter and by the msg getters and most _o getters.
         */
        String beanGet(String value) {
            return value == null ? "" : value;
        }

        /**
         * Lists properties for bean introspection: the index, the action mode, and the rls, val,
         * display and msg parts of each field. No _o property is listed, and FLDCH1 appears only
         * as its display value. rcdindex1 is written through setRcdindex, so setting it stores the
         * value directly without subtracting one. A wrong method name raises
         * IntrospectionException, which is turned into an Error here.
         */
        @Override
        public PropertyDescriptor[] getPropertyDescriptors() {
            try {
                PropertyDescriptor pd[] = {
                        new PropertyDescriptor("rcdindex", getClass(), "getRcdindex", "setRcdindex"), 
                        new PropertyDescriptor("rcdindex1", getClass(), "getRcdindex1", "setRcdindex"),        
                        new PropertyDescriptor("actionMode", getClass(), "getActionMode",
                                "setActionMode"), 
                        new PropertyDescriptor("rls_FIELD", getClass(), "getRls_FIELD", "setRls_FIELD"), 
                        new PropertyDescriptor("val_FIELD", getClass(), "getVal_FIELD", "setVal_FIELD"), 
                        new PropertyDescriptor("FIELD", getClass(), "getFIELD", "setFIELD"),
                        new PropertyDescriptor("msgFIELD", getClass(), "getMsgFIELD", "setMsgFIELD"), 
                        new PropertyDescriptor("rls_FLDRSQ", getClass(), "getRls_FLDRSQ", "setRls_FLDRSQ"), 
                        new PropertyDescriptor("val_FLDRSQ", getClass(), "getVal_FLDRSQ", "setVal_FLDRSQ"), 
                        new PropertyDescriptor("FLDRSQ", getClass(), "getFLDRSQ", "setFLDRSQ"),
                        new PropertyDescriptor("msgFLDRSQ", getClass(), "getMsgFLDRSQ", "setMsgFLDRSQ"), 
                        new PropertyDescriptor("rls_FLDLN", getClass(), "getRls_FLDLN", "setRls_FLDLN"), 
                        new PropertyDescriptor("val_FLDLN", getClass(), "getVal_FLDLN", "setVal_FLDLN"), 
                        new PropertyDescriptor("FLDLN", getClass(), "getFLDLN", "setFLDLN"),
                        new PropertyDescriptor("msgFLDLN", getClass(), "getMsgFLDLN", "setMsgFLDLN"), 
                        new PropertyDescriptor("rls_FLDDC", getClass(), "getRls_FLDDC", "setRls_FLDDC"), 
                        new PropertyDescriptor("val_FLDDC", getClass(), "getVal_FLDDC", "setVal_FLDDC"), 
                        new PropertyDescriptor("FLDDC", getClass(), "getFLDDC", "setFLDDC"),
                        new PropertyDescriptor("msgFLDDC", getClass(), "getMsgFLDDC", "setMsgFLDDC"), 
                        new PropertyDescriptor("rls_FLDTP", getClass(), "getRls_FLDTP", "setRls_FLDTP"), 
                        new PropertyDescriptor("val_FLDTP", getClass(), "getVal_FLDTP", "setVal_FLDTP"), 
                        new PropertyDescriptor("FLDTP", getClass(), "getFLDTP", "setFLDTP"),
                        new PropertyDescriptor("msgFLDTP", getClass(), "getMsgFLDTP", "setMsgFLDTP"), 
                        new PropertyDescriptor("rls_FLDDS", getClass(), "getRls_FLDDS", "setRls_FLDDS"), 
                        new PropertyDescriptor("val_FLDDS", getClass(), "getVal_FLDDS", "setVal_FLDDS"), 
                        new PropertyDescriptor("FLDDS", getClass(), "getFLDDS", "setFLDDS"),
                        new PropertyDescriptor("msgFLDDS", getClass(), "getMsgFLDDS", "setMsgFLDDS"), 
                        new PropertyDescriptor("rls_FLDECC", getClass(), "getRls_FLDECC", "setRls_FLDECC"), 
                        new PropertyDescriptor("val_FLDECC", getClass(), "getVal_FLDECC", "setVal_FLDECC"), 
                        new PropertyDescriptor("FLDECC", getClass(), "getFLDECC", "setFLDECC"),
                        new PropertyDescriptor("msgFLDECC", getClass(), "getMsgFLDECC", "setMsgFLDECC"), 
                        new PropertyDescriptor("rls_FLDECV", getClass(), "getRls_FLDECV", "setRls_FLDECV"), 
                        new PropertyDescriptor("val_FLDECV", getClass(), "getVal_FLDECV", "setVal_FLDECV"), 
                        new PropertyDescriptor("FLDECV", getClass(), "getFLDECV", "setFLDECV"),
                        new PropertyDescriptor("msgFLDECV", getClass(), "getMsgFLDECV", "setMsgFLDECV"), 
                        new PropertyDescriptor("rls_FLDDVA", getClass(), "getRls_FLDDVA", "setRls_FLDDVA"), 
                        new PropertyDescriptor("val_FLDDVA", getClass(), "getVal_FLDDVA", "setVal_FLDDVA"), 
                        new PropertyDescriptor("FLDDVA", getClass(), "getFLDDVA", "setFLDDVA"),
                        new PropertyDescriptor("msgFLDDVA", getClass(), "getMsgFLDDVA", "setMsgFLDDVA"), 
                        new PropertyDescriptor("rls_FLDDT", getClass(), "getRls_FLDDT", "setRls_FLDDT"), 
                        new PropertyDescriptor("val_FLDDT", getClass(), "getVal_FLDDT", "setVal_FLDDT"), 
                        new PropertyDescriptor("FLDDT", getClass(), "getFLDDT", "setFLDDT"),
                        new PropertyDescriptor("msgFLDDT", getClass(), "getMsgFLDDT", "setMsgFLDDT"), 
                        new PropertyDescriptor("rls_RECRD", getClass(), "getRls_RECRD", "setRls_RECRD"), 
                        new PropertyDescriptor("val_RECRD", getClass(), "getVal_RECRD", "setVal_RECRD"), 
                        new PropertyDescriptor("RECRD", getClass(), "getRECRD", "setRECRD"),
                        new PropertyDescriptor("msgRECRD", getClass(), "getMsgRECRD", "setMsgRECRD"), 
                        new PropertyDescriptor("rls_CALCULA001", getClass(), "getRls_CALCULA001", "setRls_CALCULA001"), 
                        new PropertyDescriptor("val_CALCULA001", getClass(), "getVal_CALCULA001", "setVal_CALCULA001"), 
                        new PropertyDescriptor("CALCULA001", getClass(), "getCALCULA001", "setCALCULA001"),
                        new PropertyDescriptor("msgCALCULA001", getClass(), "getMsgCALCULA001", "setMsgCALCULA001"), 
                        new PropertyDescriptor("rls_EDTCD", getClass(), "getRls_EDTCD", "setRls_EDTCD"), 
                        new PropertyDescriptor("val_EDTCD", getClass(), "getVal_EDTCD", "setVal_EDTCD"), 
                        new PropertyDescriptor("EDTCD", getClass(), "getEDTCD", "setEDTCD"),
                        new PropertyDescriptor("msgEDTCD", getClass(), "getMsgEDTCD", "setMsgEDTCD"), 
                        new PropertyDescriptor("rls_FILNM", getClass(), "getRls_FILNM", "setRls_FILNM"), 
                        new PropertyDescriptor("val_FILNM", getClass(), "getVal_FILNM", "setVal_FILNM"), 
                        new PropertyDescriptor("FILNM", getClass(), "getFILNM", "setFILNM"),
                        new PropertyDescriptor("msgFILNM", getClass(), "getMsgFILNM", "setMsgFILNM"), 
                        new PropertyDescriptor("rls_LIBRA", getClass(), "getRls_LIBRA", "setRls_LIBRA"), 
                        new PropertyDescriptor("val_LIBRA", getClass(), "getVal_LIBRA", "setVal_LIBRA"), 
                        new PropertyDescriptor("LIBRA", getClass(), "getLIBRA", "setLIBRA"),
                        new PropertyDescriptor("msgLIBRA", getClass(), "getMsgLIBRA", "setMsgLIBRA"), 
                        new PropertyDescriptor("rls_FILDS", getClass(), "getRls_FILDS", "setRls_FILDS"), 
                        new PropertyDescriptor("val_FILDS", getClass(), "getVal_FILDS", "setVal_FILDS"), 
                        new PropertyDescriptor("FILDS", getClass(), "getFILDS", "setFILDS"),
                        new PropertyDescriptor("msgFILDS", getClass(), "getMsgFILDS", "setMsgFILDS"), 
                        new PropertyDescriptor("rls_FLDC1", getClass(), "getRls_FLDC1", "setRls_FLDC1"), 
                        new PropertyDescriptor("val_FLDC1", getClass(), "getVal_FLDC1", "setVal_FLDC1"), 
                        new PropertyDescriptor("FLDC1", getClass(), "getFLDC1", "setFLDC1"), 
                        new PropertyDescriptor("FLDCH1", getClass(), "getFLDCH1", "setFLDCH1"),
                        new PropertyDescriptor("msgFLDC1", getClass(), "getMsgFLDC1", "setMsgFLDC1"), 
                        new PropertyDescriptor("rls_SSTFLD", getClass(), "getRls_SSTFLD", "setRls_SSTFLD"), 
                        new PropertyDescriptor("val_SSTFLD", getClass(), "getVal_SSTFLD", "setVal_SSTFLD"), 
                        new PropertyDescriptor("SSTFLD", getClass(), "getSSTFLD", "setSSTFLD"),
                        new PropertyDescriptor("msgSSTFLD", getClass(), "getMsgSSTFLD", "setMsgSSTFLD"), 
                        new PropertyDescriptor("rls_FLDUDFNAM", getClass(), "getRls_FLDUDFNAM", "setRls_FLDUDFNAM"), 
                        new PropertyDescriptor("val_FLDUDFNAM", getClass(), "getVal_FLDUDFNAM", "setVal_FLDUDFNAM"), 
                        new PropertyDescriptor("FLDUDFNAM", getClass(), "getFLDUDFNAM", "setFLDUDFNAM"),
                        new PropertyDescriptor("msgFLDUDFNAM", getClass(), "getMsgFLDUDFNAM", "setMsgFLDUDFNAM")};
                return pd;
            } catch (IntrospectionException e) {
                throw new Error(e.toString());
            }
        }
        
        /**
         * Must be called before any formatted getter. doformat decides whether non-dropdown values
         * go through MrcDataFormator.
         */
        void setOption(Page myPage, boolean  doformat){ 
            this.myPage = myPage;
            this.doformat = doformat;
        }        
        
        /**
         * A dropdown field returns its option list with the current value marked selected, or
         * checked for radio buttons; any other field returns the value, formatted only when
         * doformat is set. Options are disabled by rewriting name= to disabled name=, except for
         * filter values on a type 11 page and visible inputs on a type 10 page. Any other page
         * type always disables them. The field must exist in myAppFields, or this throws.
         */
        String getFormatedValue(String fldname, String valstr, boolean isfiltervalue){            
            AppField fld = MrcMethod.getFieldByName(myPage.myAppFields, fldname);  
            if(fld.dropdownList != null && fld.dropdownList.length() > 0){
                String inputType = PageMaker.getInputType(fld, myPage.actionmode, myPage.one_step, myPage.act_rule) ;
                String attrname = "selected";
                if(fld.isRadio) attrname = "checked";
                valstr = PageMaker.getDefualtSelected (fld.dropdownList, attrname, valstr);   
                
                if((myPage.app_type != 11 || !isfiltervalue ) && 
                        (myPage.app_type != 10 || inputType.equals("hidden") )){
                    valstr = valstr.replaceAll(" name=", " disabled name="); //disable for subfile output 
                }     
            }else{
                valstr = doformat ? MrcDataFormator.format( valstr, fld) : valstr;
            }
            return valstr;
        }

        /**
         * Shallow copy from Object.clone: the copy shares myPage and all strings with the
         * original.
         */
        @Override
        public Object clone() {
            try {
                return super.clone();
            } catch (CloneNotSupportedException e) {
                throw new InternalError(e.toString());
            }
        }

    }

    /**
     * Per-request state for one view. In this servlet app_type 10 is used for the maintenance form
     * and 11 for the list.
     */
    public class Page extends MrcPage {
        Calcs calcs = null;
        
        /**
         * Each Page gets its own app field list from getInitAppFields, so the list and form pages
         * do not share field values. errMsg is built from the current _appConfig messages, so
         * appInit must have run first.
         */
        public Page(M70022s app, HttpServletRequest request, HttpServletResponse response, int app_type) {
            super();

            this.app = app;
            this.request = request;
            this.response = response;
            session = request.getSession();

            // getLoginUser can return null, as the null checks in the page builders show, and it
            // is stored here as is.
            userName = app.getVisitor(request).getLoginUser();

            appName = app._appName;
            errMsg = new MrcMsg(app._library, app._appName, app._appConfig.messages, app._appConfig.dbtype);

            this.app_type = app_type;
            myAppFields = appFields();
            actionmode = new ActionMode(this);
            calcs = new Calcs(this);
        }

        public List appFields() {
            return getInitAppFields(this.app_type);
        }

        /**
         * Creates num blank rows numbered from 0 in the current action mode; with max_rows 1 that
         * is a single bean with index 0.
         */
        List getBlankRecords(int num) {
            List rcdls = new ArrayList();
            for (int i = 0; i < num; i++) {   
                // number of initial rows
                rcdls.add(new RecordBean(i, action_mode));
            }
            return rcdls;
        }

        /**
         * Picks the modes for a fresh form and returns its records. A successful maintainer clears
         * action_mode, so the default mode is set; otherwise the update action of the current mode
         * goes to VK. Without rcd, max_rows blank beans are created and, after calculations,
         * pushed into the app fields. With rcd, that same list is returned after a new Calcs runs
         * over it.
         */
        List getInitializedRecords(Maintainer mt, List rcd, boolean forInput) {
            char initMode = 'A';
            
            if(mt.successful) action_mode = null;

            if (action_mode == null) {
                actionmode.setDefaultAction_Modes(default_mode);
                initMode = default_mode.charAt(0);
            } else {
                actionmode.setAction_Modes(actionmode.getUpdateAction(action_mode), "VK");
                initMode = action_mode.charAt(0);
            }
            // action_mode is read back from actionmode so that the page and the mode helper agree
            // before beans are created with it.
            action_mode = actionmode.action_mode;
            
            if (rcd == null)
                records = getBlankRecords(this.max_rows);            
            else
                records = rcd;
            
            if(rcd != null) {
                records = rcd;
            }
            if (rcd == null)
                calcs.doCalcs(records, 0, 0, 0);
            else {
                calcs = new Calcs(this);
                calcs.doCalcs(records, 0, 0, 0);
            }
            if (rcd == null)
                setRecordToAppField(records, 0);
            

            return records;
        }

        /**
         * Maps result columns by position: column i fills the _o value of the field whose fourth
         * constructor argument in getInitAppFields is i. Column 11 belongs to CALCULA001 and is
         * skipped, because Calcs computes it. Every row therefore needs at least 20 columns.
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
                rcdbean.setEDTCD_o(dataTable[i][12]);
                rcdbean.setFILNM_o(dataTable[i][13]);
                rcdbean.setLIBRA_o(dataTable[i][14]);
                rcdbean.setFILDS_o(dataTable[i][15]);
                rcdbean.setFLDC1_o(dataTable[i][16]);
                rcdbean.setSSTFLD_o(dataTable[i][17]);
                rcdbean.setFLDUDFNAM_o(dataTable[i][18]);
                rcdbean.setFLDCH1_o(dataTable[i][19]); 
                
                rcd.add(rcdbean);
            }
            return rcd;
        }

        /**
         * Pushes _o values into the app fields under selector tovalue. With several rows each
         * overwrites the one before, so the fields end with the final row's values. Null rcds does
         * nothing.
         */
        void setRecordToAppField(List rcds, int tovalue) {
            if (rcds == null)
                return;
            
                int size = rcds.size();
                for(int i = 0; i < size; i++){  
                    RecordBean rcdbean = (RecordBean) rcds.get(i);             
                    MrcMethod.setAppFieldValue(myAppFields, "FIELD", rcdbean.FIELD_o,tovalue);
                    MrcMethod.setAppFieldValue(myAppFields, "FLDRSQ", rcdbean.FLDRSQ_o,tovalue);
                    MrcMethod.setAppFieldValue(myAppFields, "FLDLN", rcdbean.FLDLN_o,tovalue);
                    MrcMethod.setAppFieldValue(myAppFields, "FLDDC", rcdbean.FLDDC_o,tovalue);
                    MrcMethod.setAppFieldValue(myAppFields, "FLDTP", rcdbean.FLDTP_o,tovalue);
                    MrcMethod.setAppFieldValue(myAppFields, "FLDDS", rcdbean.FLDDS_o,tovalue);
                    MrcMethod.setAppFieldValue(myAppFields, "FLDECC", rcdbean.FLDECC_o,tovalue);
                    MrcMethod.setAppFieldValue(myAppFields, "FLDECV", rcdbean.FLDECV_o,tovalue);
                    MrcMethod.setAppFieldValue(myAppFields, "FLDDVA", rcdbean.FLDDVA_o,tovalue);
                    MrcMethod.setAppFieldValue(myAppFields, "FLDDT", rcdbean.FLDDT_o,tovalue);  
                    MrcMethod.setAppFieldValue(myAppFields, "RECRD", rcdbean.RECRD_o,tovalue);
                    MrcMethod.setAppFieldValue(myAppFields, "CALCULA001", rcdbean.CALCULA001_o,tovalue);
                    MrcMethod.setAppFieldValue(myAppFields, "EDTCD", rcdbean.EDTCD_o,tovalue);
                    MrcMethod.setAppFieldValue(myAppFields, "FILNM", rcdbean.FILNM_o,tovalue);
                    MrcMethod.setAppFieldValue(myAppFields, "LIBRA", rcdbean.LIBRA_o,tovalue);
                    MrcMethod.setAppFieldValue(myAppFields, "FILDS", rcdbean.FILDS_o,tovalue);
                    MrcMethod.setAppFieldValue(myAppFields, "FLDC1", rcdbean.FLDC1_o,tovalue);
                    MrcMethod.setAppFieldValue(myAppFields, "SSTFLD", rcdbean.SSTFLD_o,tovalue);
                    MrcMethod.setAppFieldValue(myAppFields, "FLDUDFNAM", rcdbean.FLDUDFNAM_o,tovalue); 
                    MrcMethod.setAppFieldValue(myAppFields, "FLDCH1", rcdbean.FLDCH1_o,tovalue);
                }

        }

        /**
         * Builds a one-bean list from the app field values under selector fromvalue. FLDRSQ and
         * FLDLN keep their typed text as the display value but store a numeric string in _o. The
         * other fields copy the display value unchanged into _o.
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
            rcdbean.setFLDCH1(MrcMethod.getAppFieldValue(fields, "FLDCH1", fromvalue));
            rcdbean.setFLDCH1_o(rcdbean.FLDCH1);
            List rcd = new ArrayList();
            rcd.add(rcdbean);
            
            return rcd;
        }
        public void setDropdown(List fields){

        }

        /**
         * Builds the one-bean search record. Selector 2 fills rls_, selector 1 fills val_, and the
         * display and _o values copy val_, with the two numeric fields normalised through
         * getNumericString. CALCULA001 has no filter part. FLDCH1 takes val_FLDCH1, which no
         * method of this class assigns, so beanGet stores empty strings for it.
         */
        List setFilterToRecord(List fields, int fromvalue) {
            RecordBean rcdbean = new RecordBean(0, null);
        
            rcdbean.setRls_FIELD(MrcMethod.getAppFieldValue(fields, "FIELD", fromvalue, 2));
            rcdbean.setVal_FIELD(MrcMethod.getAppFieldValue(fields, "FIELD", fromvalue, 1));
            rcdbean.setFIELD(rcdbean.val_FIELD);
            rcdbean.setFIELD_o(rcdbean.val_FIELD);
            rcdbean.setRls_FLDRSQ(MrcMethod.getAppFieldValue(fields, "FLDRSQ", fromvalue, 2));
            rcdbean.setVal_FLDRSQ(MrcMethod.getAppFieldValue(fields, "FLDRSQ", fromvalue, 1));
            rcdbean.setFLDRSQ(rcdbean.val_FLDRSQ);
            rcdbean.setFLDRSQ_o(MrcMethod.getNumericString(fields, "FLDRSQ", rcdbean.val_FLDRSQ, ""));;
            rcdbean.setRls_FLDLN(MrcMethod.getAppFieldValue(fields, "FLDLN", fromvalue, 2));
            rcdbean.setVal_FLDLN(MrcMethod.getAppFieldValue(fields, "FLDLN", fromvalue, 1));
            rcdbean.setFLDLN(rcdbean.val_FLDLN);
            rcdbean.setFLDLN_o(MrcMethod.getNumericString(fields, "FLDLN", rcdbean.val_FLDLN, ""));;  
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
            rcdbean.setFLDCH1( rcdbean.val_FLDCH1);
            rcdbean.setFLDCH1_o(rcdbean.val_FLDCH1);

            List rcd = new ArrayList();
            rcd.add(rcdbean);
            return rcd;
        }

        /**
         * Copies each field's editError into the matching msg property of the given bean, which
         * doMaintainer uses to show errors next to the fields. FLDCH1 gets no message here.
         */
        void setUserInputErrMsg(Page myPage, RecordBean rcdbean) {
            rcdbean.setMsgFIELD(MrcMethod.getFieldByName(myAppFields, "FIELD").editError);
            rcdbean.setMsgFLDRSQ(MrcMethod.getFieldByName(myAppFields, "FLDRSQ").editError);
            rcdbean.setMsgFLDLN(MrcMethod.getFieldByName(myAppFields, "FLDLN").editError);
            rcdbean.setMsgFLDDC(MrcMethod.getFieldByName(myAppFields, "FLDDC").editError);
            rcdbean.setMsgFLDTP(MrcMethod.getFieldByName(myAppFields, "FLDTP").editError);
            rcdbean.setMsgFLDDS(MrcMethod.getFieldByName(myAppFields, "FLDDS").editError);
            rcdbean.setMsgFLDECC(MrcMethod.getFieldByName(myAppFields, "FLDECC").editError);
            rcdbean.setMsgFLDECV(MrcMethod.getFieldByName(myAppFields, "FLDECV").editError);
            rcdbean.setMsgFLDDVA(MrcMethod.getFieldByName(myAppFields, "FLDDVA").editError);
            rcdbean.setMsgFLDDT(MrcMethod.getFieldByName(myAppFields, "FLDDT").editError);
            rcdbean.setMsgRECRD(MrcMethod.getFieldByName(myAppFields, "RECRD").editError);
            rcdbean.setMsgCALCULA001(MrcMethod.getFieldByName(myAppFields, "CALCULA001").editError);
            rcdbean.setMsgEDTCD(MrcMethod.getFieldByName(myAppFields, "EDTCD").editError);
            rcdbean.setMsgFILNM(MrcMethod.getFieldByName(myAppFields, "FILNM").editError);
            rcdbean.setMsgLIBRA(MrcMethod.getFieldByName(myAppFields, "LIBRA").editError);
            rcdbean.setMsgFILDS(MrcMethod.getFieldByName(myAppFields, "FILDS").editError);
            rcdbean.setMsgFLDC1(MrcMethod.getFieldByName(myAppFields, "FLDC1").editError);
            rcdbean.setMsgSSTFLD(MrcMethod.getFieldByName(myAppFields, "SSTFLD").editError);
            rcdbean.setMsgFLDUDFNAM(MrcMethod.getFieldByName(myAppFields, "FLDUDFNAM").editError);
        }

        // Redisplay page after application returns.

        void setRecordsToDisplay(List records) {
            // Null is ignored. Display values are reset from _o for every row, and through
            // getFLDRSQ_o and getFLDLN_o a blank numeric value becomes 0.
            if (records == null)
                return;
            Iterator iter = records.iterator();
            while (iter.hasNext()) {
                RecordBean rcdbean = (RecordBean) iter.next();
                rcdbean.setFIELD(rcdbean.getFIELD_o());
                rcdbean.setFLDRSQ(rcdbean.getFLDRSQ_o());
                rcdbean.setFLDLN(rcdbean.getFLDLN_o());
                rcdbean.setFLDDC(rcdbean.getFLDDC_o());
                rcdbean.setFLDTP(rcdbean.getFLDTP_o());
                rcdbean.setFLDDS(rcdbean.getFLDDS_o());
                rcdbean.setFLDECC(rcdbean.getFLDECC_o());
                rcdbean.setFLDECV(rcdbean.getFLDECV_o());
                rcdbean.setFLDDVA(rcdbean.getFLDDVA_o());
                rcdbean.setFLDDT(rcdbean.getFLDDT_o());
                rcdbean.setRECRD(rcdbean.getRECRD_o());
                rcdbean.setCALCULA001(rcdbean.getCALCULA001_o());
                rcdbean.setEDTCD(rcdbean.getEDTCD_o());
                rcdbean.setFILNM(rcdbean.getFILNM_o());
                rcdbean.setLIBRA(rcdbean.getLIBRA_o());
                rcdbean.setFILDS(rcdbean.getFILDS_o());
                rcdbean.setFLDC1(rcdbean.getFLDC1_o());
                rcdbean.setSSTFLD(rcdbean.getSSTFLD_o());
                rcdbean.setFLDUDFNAM(rcdbean.getFLDUDFNAM_o());
                rcdbean.setFLDCH1(rcdbean.getFLDCH1_o());
            }
        }
    }

    /**
     * Fills calculated fields for a page's records. constcalsdone makes the constant step run once
     * per Calcs object, which is why callers create a new Calcs before recalculating.
     */
    class Calcs {

        Page myPage;
        boolean sqlcal_isCalc;
        boolean constcalsdone;

        CalcUtil util = new CalcUtil();

        /**
         * Holds the name computed for the latest row; it is overwritten for each row before use.
         */
        String CALCULA001 = "";

        public Calcs(Page myPage) {

            this.myPage = myPage;

            // sqlcal_isCalc is set only for app types 10 and 5.
            if (myPage.app_type == 10 || myPage.app_type == 5)
                sqlcal_isCalc = true;
        }

        void initCalcs() {
        }

        /**
         * f1 0 runs the constant step and f2 0 fills the per-row calculations. f3 is the selector
         * for writing the rows back into the app fields, which happens in every case. Every call
         * shown passes 0 for each.
         */
        void doCalcs(List rcd, int f1, int f2, int f3/* ajax */) {
            if (f1 == 0) {
                this.setConstantCalcs();
            }
            if (f2 == 0)
                setCalcsToRecord(rcd);

            myPage.setRecordToAppField(rcd, f3);
        }

        void setConstantCalcs() {
            String calcValStr = "";
            // Later calls on the same object return here without doing anything.
            if (constcalsdone)
                return;

            constcalsdone = true;

            if ((_apptype != 5 || myPage.action_mode == null || myPage.action == 0)
                    && (_apptype != 9 || myPage.action != 9
                    && (myPage.action_mode == null || myPage.action != 0 && myPage.action != 7 && myPage.action != 8))) {
                calcValStr = null;
            }
        }

        /**
         * For each row, the type name in CALCULA001 is derived from FLDTP_o and FLDDC_o. The tests
         * run in order and the first match wins; a row matching none gets Numeric. The result is
         * passed through util.htmlChar and stored only in CALCULA001_o, which setRecordsToDisplay
         * later copies to the display value.
         */
        void setCalcsToRecord(List records) {
            List rcdList = null;
            Iterator iter = records.iterator();

            while (iter.hasNext()) {
                RecordBean row = (RecordBean) iter.next();
                
                rcdList = new ArrayList();
                rcdList.add(row);
                
                // derive a readable type name from the field type and decimals
               if(util.comp(row.getFLDTP_o(), "NS", "L T Z W") && util.comp(row.getFLDDC_o(), "EQ", "*BLANK"))
                    CALCULA001 ="Character";    
               else if(util.comp(row.getFLDTP_o(), "EQ", "L"))
                    CALCULA001 ="Date";
               else if(util.comp(row.getFLDTP_o(), "EQ", "T"))
                    CALCULA001 ="Time";
               else if(util.comp(row.getFLDTP_o(), "EQ", "W"))
                    CALCULA001 ="Binary";
               else if(util.comp(row.getFLDTP_o(), "EQ", "Z"))
                    CALCULA001 ="Timestamp";        
               else
                   CALCULA001 ="Numeric";                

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

    }

   
    /**
     * Describes the SQL source: GARTANIA.FENNELIN02 as T01, inner joined to FENNELIN03 as T02 on
     * FIELD and to FENNELIN01 as T03 on RECRD. This method also builds theAppFields for app type
     * 9, so _appConfig must already be loaded.
     */
    void setAppAttr() {
        String sqlFile = "GARTANIA.FENNELIN02 T01";
        boolean hasJoinFile = true;
        String sqlJoinType = " inner join";
        String[] sqlJoinFile = {"GARTANIA.FENNELIN03 T02", "GARTANIA.FENNELIN01 T03"};

        String[] sqlJoins = {"T01.FIELD=T02.FIELD ", "T02.RECRD=T03.RECRD "};
        String[] logicals = {}; // fields for lookup or substitution

        String[] logicalFields = {}; // fields for lookup or substitution

        String[][] sqlWhere = null;

        sqlFiles = new ArrayList<>();
        // The main table sits at index 0, and the join tables follow in declaration order at 1 and
        // 2, matching the order of sqlJoins.
        sqlFiles.add(0, sqlFile);
        if (sqlJoinFile != null)
            for (int i = 0; i < sqlJoinFile.length; i++)
                sqlFiles.add(i + 1, sqlJoinFile[i]);

        this.sqlJoinType = sqlJoinType;
        this.sqlJoins = sqlJoins;
        this.sqlWhere = sqlWhere;
        this.logicals = logicals;
        this.logicalFields = logicalFields;

        this.theAppFields = getInitAppFields(this._apptype);
    }
    
    /**
     * Creates a new AppField list on each call, so every Page owns its own field objects. The
     * fourth constructor argument runs from 0 to 19 in list order and matches the column index
     * createRecord reads. FIELD is the only field given a key (ascending), and CALCULA001 is set
     * up as a calculation.
     */
    List getInitAppFields(int app_type) {
        List appflds = new ArrayList();

        AppField fld = null;
        int dbType = _appConfig.dbtype;


        fld = new AppField(dbType, app_type, 1, 0, "FIELD", "FIELD", "Field", "", "", 50, 50, "  ",
                "B", "", " ", " ", "", false, "", "", false, datetime,_appConfig.rightalign);
        fld.setKey(1, "ASC", null, null);
        appflds.add(fld);

        fld = new AppField(dbType, app_type, 2, 1, "FLDRSQ", "FLDRSQ", "Field number resequence", "", "####",
                5, 5, "00", "B", "", " ", " ", "", true, "", "", false, datetime,_appConfig.rightalign);

        appflds.add(fld);

        fld = new AppField(dbType, app_type, 1, 2, "FLDLN", "FLDLN", "Field Length", "", "####", 3, 3, "00",
                "B", "", " ", " ", "", true, "", "", false, datetime,_appConfig.rightalign);

        appflds.add(fld);

        fld = new AppField(dbType, app_type, 1, 3, "FLDDC", "FLDDC", "Decimals", "", "", 2, 2, "  ",
                "B", "", " ", " ", "", false, "", "", false, datetime,_appConfig.rightalign);

        appflds.add(fld);

        fld = new AppField(dbType, app_type, 1, 4, "FLDTP", "FLDTP", "Field type", "", "", 1, 1, "  ",
                "B", "", " ", " ", "", false, "", "", false, datetime,_appConfig.rightalign);

        appflds.add(fld);

        fld = new AppField(dbType, app_type, 1, 5, "FLDDS", "FLDDS", "Field Description", "", "", 30, 30,
                "  ", "B", "", " ", " ", "", false, "", "", false, datetime,_appConfig.rightalign);

        appflds.add(fld);

        fld = new AppField(dbType, app_type, 1, 6, "FLDECC", "FLDECC", "Edit checking code", "", "", 2, 2,
                "  ", "B", "", " ", " ", "", false, "", "", false, datetime,_appConfig.rightalign);

        appflds.add(fld);

        fld = new AppField(dbType, app_type, 1, 7, "FLDECV", "FLDECV", "Edit checking value", "", "", 50,
                50, "  ", "B", "", " ", " ", "", false, "", "", false, datetime,_appConfig.rightalign);

        appflds.add(fld);

        fld = new AppField(dbType, app_type, 1, 8, "FLDDVA", "FLDDVA", "Default value on Add", "", "",
                30, 30, "  ", "B", "", " ", " ", "", false,
                "NE", "*NULL", true, datetime,_appConfig.rightalign);

        appflds.add(fld);

        fld = new AppField(dbType, app_type, 1, 9, "FLDDT", "FLDDT", "Date Field Y-YMD M-MDY D-DMY", "",
                "", 1, 1, "  ", "B", "", " ", " ", "", false, "", "", false, datetime,_appConfig.rightalign);

        appflds.add(fld);

        fld = new AppField(dbType, app_type, 2, 10, "RECRD", "RECRD", "Record Format", "", "", 50, 50, "  ",
                "B", "", " ", " ", "", false, "", "", false, datetime,_appConfig.rightalign);

        appflds.add(fld);

        fld = new AppField(dbType, app_type, 0, 11, "CALCULA001", "CALCULA001", "Type", "", "", 20, 20,
                "  ", "O", "", " ", " ", "", true, "", "", false, datetime,_appConfig.rightalign);

        fld.setCalc(false, false, true, "Regular Calc", "");

        appflds.add(fld);

        fld = new AppField(dbType, app_type, 1, 12, "EDTCD", "EDTCD", "Edit Code", "", "", 1, 1, "  ",
                "B", "", " ", " ", "", false, "", "", false, datetime,_appConfig.rightalign);

        appflds.add(fld);

        fld = new AppField(dbType, app_type, 3, 13, "FILNM", "FILNM", "File Name", "", "", 50, 50, "  ",
                "B", "", " ", " ", "", false, "", "", false, datetime,_appConfig.rightalign);

        appflds.add(fld);

        fld = new AppField(dbType, app_type, 3, 14, "LIBRA", "LIBRA", "Library", "", "", 50, 50, "  ",
                "B", "", " ", " ", "", false, "", "", false, datetime,_appConfig.rightalign);

        appflds.add(fld);

        fld = new AppField(dbType, app_type, 3, 15, "FILDS", "FILDS", "File Description", "", "", 30, 30,
                "  ", "B", "", " ", " ", "", false, "", "", false, datetime,_appConfig.rightalign);

        appflds.add(fld);

        fld = new AppField(dbType, app_type, 1, 16, "FLDC1", "FLDC1", "Concat field  1", "", "", 50, 50,
                "  ", "B", "", " ", " ", "", false, "", "", false, datetime,_appConfig.rightalign);

        appflds.add(fld);

        fld = new AppField(dbType, app_type, 1, 17, "SSTFLD", "SSTFLD", "Substring field", "", "", 50, 50,
                "  ", "B", "", " ", " ", "", false, "", "", false, datetime,_appConfig.rightalign);

        appflds.add(fld);

        fld = new AppField(dbType, app_type, 1, 18, "FLDUDFNAM", "FLDUDFNAM", "FLDUDFNAM", "",
                "", 50, 50, "  ", "B", "", " ", " ", "", false, "", "", false, datetime,_appConfig.rightalign);

        appflds.add(fld);
        
        fld = new AppField(dbType, app_type, 1, 19, "FLDCH1", "FLDCH1", "fldch1 ", "",
                "", 50, 50, "  ", "B", "", " ", " ", "", false, "", "", false, datetime,_appConfig.rightalign);

        appflds.add(fld);

       
        
        addLogicals(appflds);
        
        return appflds;
    }

    /**
     * Shortcut that passes function code 0 and a null string.
     */
    private boolean userMethod1(Page myPage, List rcdList) {
        return userMethod1(myPage, rcdList, 0, null);
    }

    /**
     * For each record, fetches the edit code option list from GARTANIA.extobj.EditCodeList with
     * reqtype 5, replaces the RXXX placeholder with EDTCD, and stores the result as the EDTCD
     * field's dropdownList. The field object is shared by all rows of the page, so with several
     * rows the last fetch wins. A null list returns true without fetching, and the result is true
     * in every case.
     */
    private boolean userMethod1(Page myPage, List rcdList, int ifunc, String sfunc) {
        boolean result = true;

        if (rcdList == null)
            return result;

        String[] pName1 = new String[1];
        String[] pName = new String[1];
        String[] pValue = new String[1];

        Iterator iter = rcdList.iterator();
        while (iter.hasNext()) {
            RecordBean rcdbean = (RecordBean) iter.next();

            pName1[0] = "EDTCD";
            pName[0] = "EDITCD";
            pValue[0] = (rcdbean.getEDTCD_o()) + "" ;
            String urlStr =  "GARTANIA.extobj.EditCodeList";
            String method = Utils.queryParm("");
            
            // Uses "?" unless the URL already has one, then "&"; here the result is
            // "GARTANIA.extobj.EditCodeList?reqtype=5" followed by whatever queryParm returns.
            String urlparm = (urlStr.indexOf("?") > 0) ? "&" : "?";          
            urlStr += urlparm + "reqtype=" + 5 + method;

            // load the edit code dropdown and bind it to the EDTCD field
            String selectStr =  MrcMethod.importByURLRequest(myPage.request, myPage.response, urlStr);
            AppField fld = MrcMethod.getFieldByName(myPage.myAppFields, pName1[0]);
            // replaceAll treats RXXX as a regular expression, but it holds no special characters,
            // so every literal RXXX is replaced.
            fld.dropdownList = selectStr.replaceAll("RXXX", pName1[0]);  
        }

        return result;
    }

}

/*
 * Serves one SQL table of nine fields as a listing page, a single-record maintenance page, or
 * both, and renders each response from a template through PageMaker. doGet first runs appInit,
 * which rebuilds the configuration on the first request or when asked to. It then builds a listing
 * Page (type 11) and a maintenance Page (type 10) and routes by the listing page's work_with value
 * to MyRetrieval, MyMaintainer or both. Each path reads request values into AppField lists,
 * validates them through _formEditor, runs a Retrieval or Maintainer, and wraps the returned rows
 * in RecordBean objects. Those beans go into a pageDataTree map that the template reads. The
 * servlet fields firstimeload, reloaded and forPreview are kept on the servlet instance and so
 * carry over from one request to the next.
 */
package GARTANIA;

import GARTANIA.oth.ConditionalNav;

import com.jaldelor.http.Visitor;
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

public class M43004s      extends MrcWebApp  {
    private Logger log=LogManager.getLogger(M43004s.class);
    /**
     * Reset to false at the start of every appInit and set to true only when configuration is
     * actually rebuilt. When true and the page's preview value is 0, the render calls pass mode 2
     * to makePage, so only the request that reloaded gets that mode.
     */
    private boolean reloaded;
    /**
     * True only when the configuration is being reloaded because of a nonzero preview parameter;
     * it makes the application config come from the design file path instead of WEB-INF/classes.
     */
    private boolean forPreview;

    /**
     * Setting firstimeload here makes the first request both load the configuration and take the
     * redirect branches in doGet.
     */
    public void init() throws ServletException {
        super.init();
        firstimeload = true;
    }

    /**
     * Configuration is rebuilt when firstimeload is set, when the init parameter is nonzero, or
     * when the preview parameter is nonzero; any other request returns early and keeps the
     * previous _appConfig and field lists.
     */
    void appInit(HttpServletRequest request, HttpServletResponse response) {
        forPreview = false;
	    reloaded = false;

        // Example: a later request with no init or preview parameter enters this block. reloaded
        // and forPreview were just cleared, so the inner test fails and the method returns without
        // reconfiguring.
        if (!firstimeload && MrcMethod.getParamValue(request,"init",0) == 0) {
            if (MrcMethod.getParamValue(request,"preview",0) != 0) {
                forPreview = true;
            } else {
                if (reloaded || forPreview) {

                } else {
                    return;
                }
            }
        }
        reloaded = true;

        log.info("initialize... ");

        // Identity values used in config file names, redirect URLs and messages; _prefix becomes
        // "GARTANIA_M43004".
        _apptype=9;
        _appName = "M43004";
        _appNumber = 43004;
        _library = "GARTANIA";
        _prefix = _library +"_"+   _appName;

        _context = getServletContext();

        // The chained assignment points both the real path and the application path at
        // WEB-INF/classes; only _appPath may be swapped for preview below.
        String _appPath = _realPath = _context.getRealPath("/WEB-INF"+_sep+"classes");

        // Preview changes only where the application config file is read from; the servlet config
        // is still read from _realPath.
        if (forPreview)
            _appPath = MrcMethod.getDesignFilePath(getServletContext().getRealPath(""),null);


        // Reads mrc_servlet_config.xml from _realPath and "M43004p.xml" from _appPath into one
        // configuration object; any failure is expected in errorMsg, which doGet checks.
        _appConfig = getConfiguration(_apptype, _realPath, "mrc_servlet_config.xml", true,
                                      _appPath,  _appName+"p.xml",  true);

        // Must follow getConfiguration, because getInitAppFields, called from setAppAttr, reads
        // _appConfig.dbtype.
        setAppAttr();

        initialization(_appConfig, false, false);

        log.info("initialization of "+_appName+ " completed.");
    }

    /**
     * POST takes exactly the same path as GET, so form submits and links are handled alike.
     */
    public void doPost(HttpServletRequest req, HttpServletResponse res)
                       throws ServletException, IOException {
        doGet(req, res);
    }

    /**
     * Every request calls appInit first, so a request with init or preview set reconfigures before
     * any page is built.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response)
                        throws ServletException, IOException {
        appInit(request, response);

        log.info("=====> "+_library+"/"+_appName+" starts...");

	    // A failed configuration answers with HTTP 500 and the stored reason; no Page is built.
	    if (_appConfig.errorMsg != null)   {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,"Application failed for reason: "+_appConfig.errorMsg);
            return;
        }
        // The listing page uses app type 11, which getInitAppFields passes into each AppField it
        // creates.
        Page retPage = new Page(this, request, response, 11);

        // The listing page uses the "1" session methods, matching putValuesToSession1 in
        // doRetHTML, so its state is kept apart from the maintenance page's.
        retPage.getActionBySession1(request, firstimeload);
        retPage.setProperties(request, response);

        // A true result means the login step has already written the response, so nothing else may
        // be written.
        if (retPage.tryToLogin(request, response, retPage))
            return;

        MyRetrieval ret = new MyRetrieval();
        // An AJAX dropdown request is answered from the listing page alone; the maintenance page
        // is never built for it.
        if (retPage.requestType == Constants.REQ_IS_AJAX_DROPDOWN && !retPage.ajaxStopped){
            ret.doRetireval(retPage,null);
            return;
        }

        // The maintenance page uses app type 10 and restores its own session state separately from
        // the listing page.
        Page mntPage = new Page(this, request, response, 10);
        mntPage.getActionBySession(request, firstimeload);
        mntPage.setProperties(request, response);

        MyMaintainer mnt = new MyMaintainer();
        // work_with 0 shows only the maintenance view, rendered with the template "M43004m.html"
        // and always written.
        if (retPage.work_with == 0) {
            mntPage.pageName1 = _appName+"m.html";
            mnt.doMaintainer(mntPage, true);
        } else if (retPage.work_with == 1){
            // work_with 1: a pending maintenance action (action 55 or a set action_mode) on the
            // first request redirects to "GARTANIA.M43004s". Otherwise the listing action is
            // forced to 9, so doRetHTML will not save listing session values, and the maintenance
            // page is processed without writing HTML before the listing is rendered.
            if (mntPage.action == 55 || mntPage.action_mode != null) {
                if (firstimeload) {
                    MrcMethod.redirectTo(response, _library+"."+_appName+"s", null, null);
                    return;
                } else {
                    retPage.action = 9;
                    retPage.setRefreshProperties();
                }
            }

            mnt.doMaintainer(mntPage,false);
            // The listing renders last and embeds the maintenance data tree under the "maintainer"
            // key, so both views come out in one response.
            ret.doRetireval(retPage, mntPage);

        } else if (retPage.work_with == 2){

            // work_with 2 shows either the maintenance view or the listing, never both in one
            // response.
            if ( mntPage.action == 55 || mntPage.action_mode != null) {
                if (firstimeload) {
                    MrcMethod.redirectTo(response, _library+"."+_appName+"s", null, null);
                    return;
                }
                // The maintenance page is written for every pending action except 55; with 55 it
                // is written only if doHTML finds a runtime message.
                mnt.doMaintainer(mntPage, mntPage.action != 55 ? true : false);
            } else
                ret.doRetireval(retPage, mntPage);

        } else if (retPage.work_with == 3){
            // work_with 3 shows only the listing. No branch handles any other work_with value.
            ret.doRetireval(retPage, null);
        }

        // Cleared only after a request completes here; the redirect branches return first, so a
        // redirected first request leaves firstimeload set for the next one.
        if (firstimeload)
            firstimeload = false;
    }

    //----------------------------------------------------------------------
    class MyRetrieval {

        /**
         * Called the Constructor to initialize the object of the class -- MyRetrieval
         */
        public MyRetrieval() {
        }

        /**
         * Called by doGet() to retrieve initial data
         */
        void doRetireval(Page retPage, Page mntPage){
            // retResetNew returns true when the input failed validation; then no query runs. If no
            // runtime message was set, the field edit errors are copied in, and a later field's
            // error overwrites an earlier one's. Example: if CSMODL and CSAPPD both failed, the
            // message shows CSAPPD's description and error.
            if (!retResetNew(retPage)) {
                init_Query(retPage);
            }
            else {
                if (retPage.errMsg.getRuntimemsg().length() == 0) {
                    for ( int i = 0; i < retPage.myAppFields.size(); i++ ) {
                        AppField fld = (AppField) retPage.myAppFields.get(i);
                        if (fld.editError != null && fld.editError.length() > 0)
                            retPage.errMsg.setRuntimemsg(fld.desc + ": " + fld.editError);
                    }
                }
            }
            // Runs whether or not the query ran, so invalid input is shown again with its
            // messages.
            doRetHTML(retPage, mntPage);

        }

        /**
         * Called by doRetireval() to check input values
         */
        boolean retResetNew(Page myPage) {
            // Both flags start true on every call; only action 0 reads new input, and any other
            // action returns false so the query runs with the state already restored.
            myPage.inputOK = true;
            myPage.gotoQuery = true;

            if ( myPage.action == 0 ) {
                // Request values go into the fields first; records1 and filterRecord1 are then
                // built from value slot 1, and doRetHTML later needs their first bean.
                myPage.get_SetUserInputValues1(0);

                myPage.records1 = myPage.setFieldToRecord(myPage.myAppFields, 1);
                myPage.filterRecord1 = myPage.setFilterToRecord(myPage.myAppFields, 1);

                // The smart-link check runs first; the full field check runs only if it passes, so
                // at most one set of errors is reported per request.
                myPage.inputOK = _formEditor.checkSmartlink(  myPage.myAppFields, myPage.errMsg);

                if ( myPage.inputOK ) {
                    myPage.inputOK = _formEditor.check(  myPage.myAppFields, myPage.errMsg);
                }
            }

            // Inverted result: true means the input is bad and the query must be skipped.
            return !myPage.inputOK;

        }

        /**
         * Called by doRetireval() to retrieve data
         */
        void init_Query(Page myPage) {

            Retrieval rtrvl = new Retrieval(myPage);
            try {
                // When gotoQuery is false, no rows are shown, every access ability is set to 2,
                // and the "not-authorized-view" message is set.
                if ( !myPage.gotoQuery ) {
                    myPage.records = null;
                    myPage.authorized = false;
                    myPage.setAccessAbility(2, 2, 2, 2, 2);
                    myPage.errMsg.setRuntimemsg("not-authorized-view","Not authorized to view this page");
                } else {
                    // Only a fresh search (action 0) copies the field values into the database
                    // work values in slot 2; other actions query with the work values already
                    // held.
                    if ( myPage.action ==  0 ) {
                        rtrvl.setFieldDBWorkValue(myPage.myAppFields, 2);
                    }

                    myPage.prepareToStartRetrieval(rtrvl);

                    String[][] dataTable = null;
                    int result;
                    // Result 4 turns the returned string table into RecordBeans, and 5 clears the
                    // rows. Result 6 means an AJAX reply is sent and the method returns before
                    // setRecordsToDisplay. Any other code leaves records unchanged.
                    result = rtrvl.process();

                    switch ( result ) {
                        case 4 :
                            dataTable = rtrvl.getRecords();
                            myPage.records = myPage.createRecord(dataTable);

                            break;
                        case 5 :
                            myPage.records = null;
                            break;
                        case 6:
                            // the ajax answer has been sent, nothing is displayed
                            MrcMethod.sendBackToAjax(myPage, rtrvl.getAjaxSet(), 0);
                            // The return still runs the finally block, so the Retrieval is
                            // destroyed on the AJAX path too.
                            return;
                    }
                }

            } catch (Exception e) {
                // A failure is recorded in errMsg rather than thrown, so the listing still renders
                // and shows the message.
                MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Retrieval in "+"init_Query", e);
            } finally {
                rtrvl.destroy();
                rtrvl = null;
            }

            // Copies each bean's stored _o values into its display properties before rendering.
            myPage.setRecordsToDisplay(myPage.records);
        }  //init_Query

        /**
         * Called by doRetireval() to make html page
         */
        void doRetHTML(Page myPage, Page mntPage)  {

            // AJAX dropdown requests get an AJAX reply (unless stopped) and never a full HTML
            // page.
            if (myPage.requestType == Constants.REQ_IS_AJAX_DROPDOWN) {
                if (!myPage.ajaxStopped)
                    MrcMethod.sendBackToAjax(myPage, null, 1);
                return;
            }

            myPage.setButtonView();
		    myPage.message = myPage.errMsg.getRuntimemsg();

            // An empty list replaces null so the size and loop below work when nothing was found.
            if (myPage.records == null || myPage.records.size() == 0) {
                myPage.records = new ArrayList();
            }

            // A fresh map per render; the template reads the keys visitor, toblank, row0, row,
            // search, link, table_rows, page and, when present, maintainer.
            myPage.pageDataTree = new HashMap();

		    ConditionalNav nav=new ConditionalNav();
            nav.setNavobj(myPage.pageDataTree, myPage.request, 4, null);

            Visitor visitor = getVisitor(myPage.request);
            // An anonymous visitor gets an empty user name rather than null, so the template can
            // print it directly.
            visitor.setUser(visitor.getLoginUser()==null?"":visitor.getLoginUser());
		    myPage.pageDataTree.put("visitor", visitor);
		    myPage.pageDataTree.put("toblank", new EmptyTransform());

            int rows = myPage.records.size();

			// Both filterRecord1 and records1 must hold at least one bean here; retResetNew builds
			// each with exactly one on action 0. These two beans render unformatted.
			RecordBean searchBean = (RecordBean) myPage.filterRecord1.get(0);
			searchBean.setOption(myPage, false );

			RecordBean slinkBean = (RecordBean) myPage.records1.get(0);
			slinkBean.setOption(myPage, false );

            List RecordBeanList = new ArrayList();
            // Table rows are formatted (doformat true). "row0" is the first row and "row" the
            // last; with 3 rows they are beans 0 and 2, and with one row both keys hold the same
            // bean.
            for(int i = 0; i < rows; i++) {
                RecordBean tableBean = (RecordBean)myPage.records.get(i);
                tableBean.setOption(myPage, true );
                RecordBeanList.add(tableBean);
                if (i == 0)
                    myPage.pageDataTree.put("row0", tableBean);
                if (i == rows-1)
                    myPage.pageDataTree.put("row" , tableBean);
            }
            myPage.pageDataTree.put("search", searchBean);
            myPage.pageDataTree.put("link",   slinkBean);

            // With no rows, "row" falls back to the link bean so templates that read it still find
            // one.
            if ( rows == 0)
                myPage.pageDataTree.put("row" , slinkBean);

            myPage.pageDataTree.put("table_rows", RecordBeanList);

            myPage.pageDataTree.put("page", myPage);

            // When a maintenance page ran in the same request, its debug and caught messages are
            // merged into the listing's errMsg, and both pages then share that one object, so the
            // combined page shows a single message set.
            if (mntPage != null) {
                myPage.errMsg.setDebugmsg(mntPage.errMsg.getDebugmsg());
                myPage.errMsg.setCatchedmsg(mntPage.errMsg.getCatchedmsg());
                mntPage.errMsg = myPage.errMsg;
                myPage.pageDataTree.put("maintainer", mntPage.pageDataTree);
            }

 	        PageMaker pageMaker = new PageMaker(myPage, mntPage, myPage.pageDataTree);
	        // A non-blank pageName on the page overrides the configured default skeleton template.
	        String userSkeleton = _skeleton;
            if ( myPage.pageName != null  &&  myPage.pageName.trim().length() > 0)
                userSkeleton = myPage.pageName;

            StringWriter writer = new StringWriter();
   	        String path = getServletContext().getRealPath("");
  	        // Preview mode passed to makePage: reloaded true with preview 0 gives 2; reloaded true
  	        // with preview 1 gives 1; reloaded false with preview 0 gives 0.
  	        pageMaker.makePage(myPage, myPage.pageDataTree, _library, userSkeleton, this.getClass(), writer, path, (reloaded&&myPage.preview==0?2:myPage.preview));

            try {
	            StringBuffer htmlstrbuf = writer.getBuffer();
		        // The page is built fully in memory and sent in one call; cleanup runs in finally
		        // even if sending fails.
		        Utils.sendPage(htmlstrbuf.toString(), myPage.request, myPage.response, getServletContext(), myPage.debug);
            } catch (IOException e) {
    	    } finally {
                cleanup(myPage.request, myPage.response,"M");
            }

            // Listing state is saved to the session except for action 9, which doGet sets when the
            // listing is redrawn after a maintenance action.
            if ( myPage.action != 9) {
		        myPage.putValuesToSession1();
            }
        }

    }  //MyRetrieval

    //======================================================================================================//
    class MyMaintainer {
        /**
         * Whether doHTML writes HTML; doMaintainer sets it from its argument, and doHTML turns it
         * on when a runtime message exists.
         */
        private boolean makepage;

        /**
         * Called the Constructor to initialize the object of the class -- MyMaintainer
         */
        public MyMaintainer() {
        }

        /**
         * Called by doGet() to do maintaining of the database
         */
        void doMaintainer(Page myPage, boolean makepage) {
            // Only one record is maintained at a time; getBlankRecords(max_rows) therefore creates
            // a single blank bean.
            this.makepage = makepage;

            boolean hasErrMsg = false;
            myPage.max_rows = 1;
            try {
                // Without an action_mode, the request's action defaults to 0. With a mode whose
                // second character is not '_' and no smart link, action 3 is kept and anything
                // else is read with default 55; all other modes force 0. A non-null action_mode
                // needs at least two characters here.
                if (myPage.action_mode == null)
                    myPage.action = ActionButton.getAction(myPage.request, 0);
                else {
                    if (myPage.action_mode.charAt(1) != '_' && myPage.isSLink != 1)
                        myPage.action = (myPage.action == 3 ? myPage.action : ActionButton.getAction(myPage.request, 55));
                    else
                        myPage.action = 0;
                }

                // One-step flow. A mode starting with 'A' or 'a' becomes "AUR" with action 55 and
                // is validated and saved in one pass. Any other letter, for example 'C', first
                // runs "CVK" with action 0 to check keys and read the record, then "CUR" with
                // action 55 to save it.
                if (myPage.one_step && myPage.action_mode != null && myPage.action_mode.charAt(1) != '_' && myPage.action != 3) {
                    char mode = myPage.action_mode.charAt(0);
                    if (mode == 'A' || mode == 'a') {
                        myPage.action_mode = "AUR";
                        myPage.action = 55;
                        hasErrMsg = resetNew(myPage);
                        if (!hasErrMsg)
                            init_Query_Update(myPage);
                    } else {
                        myPage.action_mode = "" + mode + "VK";
                        myPage.action = 0;
                        hasErrMsg = resetNew(myPage);
                        if (!hasErrMsg) {
                            init_Query_Update(myPage);
                            // The update pass runs only if the key pass left records non-null.
                            if (myPage.records != null) {
                                myPage.action_mode = "" + mode + "UR";
                                myPage.action = 55;
                                hasErrMsg = resetNew(myPage);
                                if (!hasErrMsg)
                                    init_Query_Update(myPage);
                            }
                        }
                    }
                } else {
                    // Normal flow: one validation pass, then the database step only if validation
                    // passed.
                    hasErrMsg = resetNew(myPage);
                    if (!hasErrMsg)
                        init_Query_Update(myPage);
                }
            } catch ( Exception e ) {
                // Any exception is handled like invalid input, so the user's entry is shown again
                // with a message.
                hasErrMsg = true;
                MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer in "+"doMaintainer", e);
            } finally {
                // After a redirect, nothing more may be written to the response, so the page step
                // is skipped.
                if ( !myPage.redirected ) {
                    if (hasErrMsg) {
                        // On error, each field's edit error is copied into the input bean, which
                        // becomes the displayed record; a generic "invalid-input-found" message is
                        // added only if no other message is set.
                        myPage.setUserInputErrMsg(myPage, (RecordBean) myPage.records1.get(0));
                        myPage.records = myPage.records1;
                        if (myPage.errMsg.getRuntimemsg().length() == 0)
                            myPage.errMsg.setRuntimemsg("invalid-input-found","Invalid Input Found");
                    }
                    // A render failure is recorded in errMsg instead of escaping doMaintainer.
                    try {
                        doHTML(myPage);
                    } catch (Exception e) {
                        MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer in "+"doHTML", e);
                    }
                }
            }
        } //doMaintainer

        /**
         * Called by doMaintainer() to check input values
         */
        boolean resetNew(Page myPage) {
            // Request values are read into the fields, and the returned count gates the non-key
            // check for "UR" modes below.
            myPage.prepareToStartMaintainer();

            int counter = myPage.get_SetUserInputValues();

            // records1 keeps the user's input as one bean; the error and not-authorized paths
            // display it.
            myPage.records1 = myPage.setFieldToRecord(myPage.myAppFields, 1);

            myPage.inputOK = true;
            myPage.gotoQuery = true;

            // Actions 1 to 3 skip validation; only action 0 or an action above 3 is checked.
            if (myPage.action == 0 || myPage.action > 3 ) {
                if (myPage.action_mode != null && !myPage.switch_mode) {
                    // "AUR..." runs both key and non-key checks, and the single & makes both run
                    // so every field gets its edit error; other "A" modes are not checked. "...VK"
                    // checks keys only, and "...UR" checks non-keys only when at least one input
                    // value was counted.
                    if (myPage.action_mode.startsWith("A")) {
                        if (myPage.action_mode.startsWith("AUR"))
                            myPage.inputOK = validityCheck(myPage, true) & validityCheck(myPage, false);
                    } else {
                        if (myPage.action_mode.endsWith("VK"))   {
                                myPage.inputOK = validityCheck(myPage, true);
                        } else {
                            if (myPage.inputOK && counter > 0)
                                if (myPage.action_mode != null && myPage.action_mode.endsWith("UR")) {
                                    myPage.inputOK = validityCheck(myPage, false);
                                }
                        }
                    }
                } else {
                    // In switch mode, a non-"A" mode checks keys, then non-keys only if the keys
                    // passed.
                    if (myPage.switch_mode && !myPage.action_mode.startsWith("A")) {
                        myPage.inputOK = validityCheck(myPage, true);
                        if (myPage.inputOK) {
                            myPage.inputOK = validityCheck(myPage, false);
                        }
                    }
                }
            }

            // The result is the negation of checkAccessibility; inputOK is left on the page rather
            // than returned here.
            return !myPage.checkAccessibility();

        }

        /**
         * Called by doMaintainer() to update database
         */
        void init_Query_Update(Page myPage) {
            Maintainer mt = new Maintainer(myPage);
            try {
                // When gotoQuery is false, the user's input is shown back with every access
                // ability set to 2 and the "not-authorized-view" message.
                if ( !myPage.gotoQuery ) {

                    myPage.records = myPage.records1;
                    myPage.authorized = false;
                    myPage.setAccessAbility(2, 2, 2, 2, 2);
                    myPage.errMsg.setRuntimemsg("not-authorized-view","Not authorized to view this page");

                } else {
                    // The database step runs only with an action_mode set, an action other than 3,
                    // and either _queryto_update or no switch mode; otherwise the user's input is
                    // shown as initialized records.
                    if (myPage.action_mode != null && myPage.action != 3 &&
                       (myPage._queryto_update  || !myPage.switch_mode)) {


                        // In the two-step flow an "AVK" mode only echoes the input back without
                        // touching the database.
                        if (!myPage.one_step && myPage.action_mode.startsWith("AVK"))
                            myPage.records = myPage.getInitializedRecords(mt, myPage.records1, false);
                        else {

                            // Field values are copied into database work values, and records are
                            // built from slot 2 before processing.
                            mt.setFieldDBWorkValue(myPage.myAppFields);

                            myPage.records = myPage.setFieldToRecord(myPage.myAppFields,2);
                            if (myPage.action > 3) {
                            }

                            String[][] dataTable = null;
                            int result;
                            // The statement text is copied onto the page after processing, so it
                            // is kept even after the Maintainer is destroyed.
                            result = mt.process();
                            myPage.sqlStatement = mt.stmtStr.clone();

                            // Result 0 means success: redirect or switch to "VK". Results 1, 2 and
                            // 5 show the input again, with 1 also switching to "VK". Result 3 runs
                            // a read with action 0, and 4 shows the returned rows. Any other code
                            // leaves records as set above.
                            switch ( result ) {
                                case 0 :
                                    // tryToRedirect is given the first character of the mode; a
                                    // true result ends the request with redirected set, so
                                    // doMaintainer writes nothing.
                                    if (mt.tryToRedirect(myPage.action_mode.charAt(0))) {
                                        myPage.redirected = true;
                                        return;
                                    } else {
                                        myPage.actionmode.setAction_Modes(myPage.action, "VK");
                                        // For work_with 2 with debug below 2, a successful update
                                        // sends the browser to the listing with refresh=1, for
                                        // example "GARTANIA.M43004s?refresh=1". No maintenance page
                                        // is written then.
                                        if (myPage.work_with == 2 && myPage.debug < 2)
                                        {
                                            String url = _library+"."+_appName+"s" + "?refresh=1";
                                            MrcMethod.redirectTo(myPage.response, url.trim(), null, null);
                                            return;
                                        }
                                        // getInitializedRecords with a null list returns one blank
                                        // bean and loads its values into the fields, so a fresh
                                        // entry form follows a successful save.
                                        dataTable = mt.getRecords();
                                        myPage.records = myPage.getInitializedRecords(mt, null, false);
                                    }
                                    break;
                                case 1 :
                                    myPage.actionmode.setAction_Modes(myPage.action, "VK");
                                    myPage.records = myPage.records1;
                                    break;
                                case 2 :
                                    myPage.records = myPage.records1;
                                    break;
                                case 3 :
                                    // Both the Maintainer and the page switch to action 0 so the
                                    // second process call reads rather than writes; records change
                                    // only if that read returns 4.
                                    mt.action = 0;
                                    myPage.action = 0;
                                    if (mt.process() == 4) {
                                        dataTable = mt.getRecords();
                                        myPage.records = myPage.createRecord(dataTable);
                                    }
                                    break;
                                case 4 :
                                    dataTable = mt.getRecords();
                                    myPage.records = myPage.createRecord(dataTable);
                                    break;
                                case 5 :
                                    myPage.records = myPage.records1;
                                    break;
                            }
                        }
                    } else  {
                        // Also reached in switch mode without _queryto_update, so switching modes
                        // shows the current input without a database call.
                        myPage.records = myPage.getInitializedRecords(mt, myPage.records1, false);
                    }
                }

            } catch ( Exception e ) {
                // Failures are recorded in errMsg and the method continues to setRecordsToDisplay.
                MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer in "+"init_Query_Update", e);
            } finally {
                // Runs on every exit, including both early returns.
                mt.destroy();
                mt = null;
            }

            // Copies the stored _o values into the display properties of whatever list was chosen.
            myPage.setRecordsToDisplay(myPage.records);
        }

        /**
         * Called by resetNew() to check input values
         */
        boolean validityCheck(Page myPage, boolean keyOnly) {
            // keyOnly chooses between the key-field check and the non-key check; either one
            // records its errors in errMsg and the fields.
            boolean inputOK = true;
            if (keyOnly)
                inputOK = _formEditor.checkKeys(  myPage.myAppFields, myPage.errMsg);
            else
                inputOK = _formEditor.checkNonKeys( myPage.myAppFields, myPage.errMsg);

            return inputOK;
        }

        /*
         * Called by doMaintainer()
         */
        void doHTML(Page myPage) {
		    // Any runtime message forces the page to be written, even when doGet asked for no
		    // HTML.
		    myPage.message = myPage.errMsg.getRuntimemsg();
            if (myPage.message != null && myPage.message.length() > 0) {
                makepage = true;
            }
            // When no record came back, the mode drops to its "VK" form and the user's input bean
            // is shown.
            if (myPage.records == null || myPage.records.size() == 0) {
                myPage.actionmode.setAction_Modes(myPage.actionmode.getUpdateAction(myPage.action_mode), "VK");
                myPage.records = myPage.records1;
            }

            myPage.pageDataTree = new HashMap();

            ConditionalNav nav=new ConditionalNav();
            nav.setNavobj(myPage.pageDataTree, myPage.request, 4, null);

            Visitor visitor = getVisitor(myPage.request);
            visitor.setUser(visitor.getLoginUser()==null?"":visitor.getLoginUser());
            myPage.pageDataTree.put("visitor", visitor);
            myPage.pageDataTree.put("toblank", new EmptyTransform());
            int rows = myPage.records.size();

            // With no rows, a new bean with index 0 stands in. Formatting is on only when there is
            // no runtime error, so input that failed is shown unformatted.
            RecordBean outputrcdbean = (rows > 0) ? (RecordBean)myPage.records.get(0) : new RecordBean(0, myPage.action_mode);
            outputrcdbean.setOption(myPage, (!myPage.errMsg.hasRuntimeErr ? true : false));

            myPage.pageDataTree.put("row", outputrcdbean);
            myPage.pageDataTree.put("page", myPage);

            // The data tree is built even when no page is written, so doRetHTML can embed it under
            // "maintainer".
            if (makepage) {
                PageMaker pageMaker = new PageMaker(myPage, myPage.pageDataTree);
                String userSkeleton = _skeleton;
                if ( myPage.pageName1 != null  &&  myPage.pageName1.trim().length() > 0)
                    userSkeleton = myPage.pageName1;
                StringWriter writer = new StringWriter();
                String path = getServletContext().getRealPath("");

                // The returned message is kept; an error is reported only when it is non-null and
                // the writer stayed empty.
                String msg = pageMaker.makePage(myPage.pageDataTree, _library, userSkeleton, this.getClass(),  writer, path, (reloaded&&myPage.preview==0?2:myPage.preview));
                try
	            {
                    // With no output and a message, HTTP 500 is sent with that reason instead of a
                    // page.
                    if (msg != null && writer.toString().length() == 0) {
                        myPage.response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
                        return;
                    }
                    StringBuffer htmlstrbuf = writer.getBuffer();
		            Utils.sendPage(htmlstrbuf.toString(), myPage.request, myPage.response, getServletContext(), myPage.debug);
                } catch (IOException e) {

                } finally {
                    cleanup(myPage.request, myPage.response, "M");
                }
            }

            // Maintenance state is saved to the session only for actions below 1 or above 3.
            if ( myPage.action < 1 || myPage.action > 3 ) {
                myPage.putValuesToSession();
            }

        } //doHTML
    } //MyMaintainer

    //=========================================================

    public static class  RecordBean     extends SimpleBeanInfo   implements Cloneable  {
      /**
       * One row of the table. Each of the nine fields has five strings: rls_ and val_ come from
       * the filter slots, the plain property is the display value, msg holds the edit error, and
       * _o holds the stored value. rcdindex is the row's zero-based position, and actionMode is
       * copied from the page.
       */
      private int rcdindex;
      private String actionMode;
      private String   rls_CSMODL;
      private String   val_CSMODL;
      private String   CSMODL;
      private String   msgCSMODL;
      private String   CSMODL_o;
      private String   rls_CSAPPP_;
      private String   val_CSAPPP_;
      private String   CSAPPP_;
      private String   msgCSAPPP_;
      private String   CSAPPP__o;
      private String   rls_CSAPPD;
      private String   val_CSAPPD;
      private String   CSAPPD;
      private String   msgCSAPPD;
      private String   CSAPPD_o;
      private String   rls_CSRPGT;
      private String   val_CSRPGT;
      private String   CSRPGT;
      private String   msgCSRPGT;
      private String   CSRPGT_o;
      private String   rls_CSICFT;
      private String   val_CSICFT;
      private String   CSICFT;
      private String   msgCSICFT;
      private String   CSICFT_o;
      private String   rls_CSVBMT;
      private String   val_CSVBMT;
      private String   CSVBMT;
      private String   msgCSVBMT;
      private String   CSVBMT_o;
      private String   rls_CSVBF1;
      private String   val_CSVBF1;
      private String   CSVBF1;
      private String   msgCSVBF1;
      private String   CSVBF1_o;
      private String   rls_CSVBF2;
      private String   val_CSVBF2;
      private String   CSVBF2;
      private String   msgCSVBF2;
      private String   CSVBF2_o;
      private String   rls_CSVBBT;
      private String   val_CSVBBT;
      private String   CSVBBT;
      private String   msgCSVBBT;
      private String   CSVBBT_o;

      /**
       * Set by setOption, which must be called before any formatted getter runs, because
       * getFormatedValue reads myPage.myAppFields.
       */
      Page myPage;
      boolean doformat;

      public  RecordBean() {

      }

      public  RecordBean(int rcdindex, String actionMode) {
        this.rcdindex = rcdindex;
        this.actionMode = actionMode;
      }

      public void   setRcdindex(int index) {
         this.rcdindex = index;
      }
      public int   getRcdindex() {
         return  this.rcdindex;
      }
      /**
       * One-based row number for templates: index 0 is shown as 1.
       */
      public int   getRcdindex1() {
         return  this.rcdindex + 1;
      }

      public void   setActionMode(String value) {
         this.actionMode = value;
      }
      public String   getActionMode() {
         return  this.actionMode;
      }



      /**
       * The rls_ setter turns null into "" but the getter does not, so a bean whose setter was
       * never called returns null here.
       */
      public String    getRls_CSMODL() {
                 return  this.rls_CSMODL;
      }
      public void   setRls_CSMODL(String  value) {
                 rls_CSMODL = (value == null ? "" : value);
      }
      public String   getVal_CSMODL() {
         // Returns the value formatted by the CSMODL AppField when doformat is true; otherwise the
         // raw value.
         return  (getFormatedValue("CSMODL", this.val_CSMODL,true)  );
      }
      public void   setVal_CSMODL(String value) {
         this.val_CSMODL = beanGet(value);
      }
      /**
       * Display getter; goes through getFormatedValue, so it depends on setOption like the val_
       * getter.
       */
      public String    getCSMODL() {
                 return  (getFormatedValue("CSMODL", this.CSMODL,false)  );
      }
      public void   setCSMODL(String  value) {
                 CSMODL = beanGet(value);
      }
      /**
       * Message and _o getters never return null; beanGet turns null into "".
       */
      public String   getMsgCSMODL() {
         return  beanGet(this.msgCSMODL);
      }
      public void   setMsgCSMODL(String value) {
         this.msgCSMODL = beanGet(value);
      }
      public String    getCSMODL_o() {
                 return  beanGet( this.CSMODL_o );
      }
      public void   setCSMODL_o(String  value) {
                 CSMODL_o = beanGet(value);
      }

      public String    getRls_CSAPPP_() {
                 return  this.rls_CSAPPP_;
      }
      public void   setRls_CSAPPP_(String  value) {
                 rls_CSAPPP_ = (value == null ? "" : value);
      }
      public String   getVal_CSAPPP_() {
         // The bean property CSAPPP_ maps to the AppField named "CSAPP#"; the field lookup needs
         // that name.
         return  (getFormatedValue("CSAPP#", this.val_CSAPPP_,true)  );
      }
      public void   setVal_CSAPPP_(String value) {
         this.val_CSAPPP_ = beanGet(value);
      }
      public String    getCSAPPP_() {
                 return  (getFormatedValue("CSAPP#", this.CSAPPP_,false)  );
      }
      public void   setCSAPPP_(String  value) {
                 CSAPPP_ = beanGet(value);
      }
      public String   getMsgCSAPPP_() {
         return  beanGet(this.msgCSAPPP_);
      }
      public void   setMsgCSAPPP_(String value) {
         this.msgCSAPPP_ = beanGet(value);
      }
      public String    getCSAPPP__o() {
                 // Blank or missing stored value reads as "0": null, "" or "  " give "0", while
                 // "12" stays "12".
                 return  (this.CSAPPP__o == null ||  this.CSAPPP__o.trim().length() == 0) ? "0" :  this.CSAPPP__o;
      }
      /**
       * The int argument is not read; the stored value is parsed with Double, so "12" gives 12.0
       * and non-numeric text throws NumberFormatException.
       */
      public Double    getCSAPPP__o(int flag) {
                 return new Double(getCSAPPP__o());
      }
      public void   setCSAPPP__o(String  value) {
                 CSAPPP__o = beanGet(value);
      }

      public String    getRls_CSAPPD() {
                 return  this.rls_CSAPPD;
      }
      public void   setRls_CSAPPD(String  value) {
                 rls_CSAPPD = (value == null ? "" : value);
      }
      public String   getVal_CSAPPD() {
         return  (getFormatedValue("CSAPPD", this.val_CSAPPD,true)  );
      }
      public void   setVal_CSAPPD(String value) {
         this.val_CSAPPD = beanGet(value);
      }
      public String    getCSAPPD() {
                 return  (getFormatedValue("CSAPPD", this.CSAPPD,false)  );
      }
      public void   setCSAPPD(String  value) {
                 CSAPPD = beanGet(value);
      }
      public String   getMsgCSAPPD() {
         return  beanGet(this.msgCSAPPD);
      }
      public void   setMsgCSAPPD(String value) {
         this.msgCSAPPD = beanGet(value);
      }
      public String    getCSAPPD_o() {
                 return  beanGet( this.CSAPPD_o );
      }
      public void   setCSAPPD_o(String  value) {
                 CSAPPD_o = beanGet(value);
      }

      public String    getRls_CSRPGT() {
                 return  this.rls_CSRPGT;
      }
      public void   setRls_CSRPGT(String  value) {
                 rls_CSRPGT = (value == null ? "" : value);
      }
      public String   getVal_CSRPGT() {
         return  (getFormatedValue("CSRPGT", this.val_CSRPGT,true)  );
      }
      public void   setVal_CSRPGT(String value) {
         this.val_CSRPGT = beanGet(value);
      }
      public String    getCSRPGT() {
                 return  (getFormatedValue("CSRPGT", this.CSRPGT,false)  );
      }
      public void   setCSRPGT(String  value) {
                 CSRPGT = beanGet(value);
      }
      public String   getMsgCSRPGT() {
         return  beanGet(this.msgCSRPGT);
      }
      public void   setMsgCSRPGT(String value) {
         this.msgCSRPGT = beanGet(value);
      }
      public String    getCSRPGT_o() {
                 return  beanGet( this.CSRPGT_o );
      }
      public void   setCSRPGT_o(String  value) {
                 CSRPGT_o = beanGet(value);
      }

      public String    getRls_CSICFT() {
                 return  this.rls_CSICFT;
      }
      public void   setRls_CSICFT(String  value) {
                 rls_CSICFT = (value == null ? "" : value);
      }
      public String   getVal_CSICFT() {
         return  (getFormatedValue("CSICFT", this.val_CSICFT,true)  );
      }
      public void   setVal_CSICFT(String value) {
         this.val_CSICFT = beanGet(value);
      }
      public String    getCSICFT() {
                 return  (getFormatedValue("CSICFT", this.CSICFT,false)  );
      }
      public void   setCSICFT(String  value) {
                 CSICFT = beanGet(value);
      }
      public String   getMsgCSICFT() {
         return  beanGet(this.msgCSICFT);
      }
      public void   setMsgCSICFT(String value) {
         this.msgCSICFT = beanGet(value);
      }
      public String    getCSICFT_o() {
                 return  beanGet( this.CSICFT_o );
      }
      public void   setCSICFT_o(String  value) {
                 CSICFT_o = beanGet(value);
      }

      public String    getRls_CSVBMT() {
                 return  this.rls_CSVBMT;
      }
      public void   setRls_CSVBMT(String  value) {
                 rls_CSVBMT = (value == null ? "" : value);
      }
      public String   getVal_CSVBMT() {
         return  (getFormatedValue("CSVBMT", this.val_CSVBMT,true)  );
      }
      public void   setVal_CSVBMT(String value) {
         this.val_CSVBMT = beanGet(value);
      }
      public String    getCSVBMT() {
                 return  (getFormatedValue("CSVBMT", this.CSVBMT,false)  );
      }
      public void   setCSVBMT(String  value) {
                 CSVBMT = beanGet(value);
      }
      public String   getMsgCSVBMT() {
         return  beanGet(this.msgCSVBMT);
      }
      public void   setMsgCSVBMT(String value) {
         this.msgCSVBMT = beanGet(value);
      }
      public String    getCSVBMT_o() {
                 return  beanGet( this.CSVBMT_o );
      }
      public void   setCSVBMT_o(String  value) {
                 CSVBMT_o = beanGet(value);
      }

      public String    getRls_CSVBF1() {
                 return  this.rls_CSVBF1;
      }
      public void   setRls_CSVBF1(String  value) {
                 rls_CSVBF1 = (value == null ? "" : value);
      }
      public String   getVal_CSVBF1() {
         return  (getFormatedValue("CSVBF1", this.val_CSVBF1,true)  );
      }
      public void   setVal_CSVBF1(String value) {
         this.val_CSVBF1 = beanGet(value);
      }
      public String    getCSVBF1() {
                 return  (getFormatedValue("CSVBF1", this.CSVBF1,false)  );
      }
      public void   setCSVBF1(String  value) {
                 CSVBF1 = beanGet(value);
      }
      public String   getMsgCSVBF1() {
         return  beanGet(this.msgCSVBF1);
      }
      public void   setMsgCSVBF1(String value) {
         this.msgCSVBF1 = beanGet(value);
      }
      public String    getCSVBF1_o() {
                 return  beanGet( this.CSVBF1_o );
      }
      public void   setCSVBF1_o(String  value) {
                 CSVBF1_o = beanGet(value);
      }

      public String    getRls_CSVBF2() {
                 return  this.rls_CSVBF2;
      }
      public void   setRls_CSVBF2(String  value) {
                 rls_CSVBF2 = (value == null ? "" : value);
      }
      public String   getVal_CSVBF2() {
         return  (getFormatedValue("CSVBF2", this.val_CSVBF2,true)  );
      }
      public void   setVal_CSVBF2(String value) {
         this.val_CSVBF2 = beanGet(value);
      }
      public String    getCSVBF2() {
                 return  (getFormatedValue("CSVBF2", this.CSVBF2,false)  );
      }
      public void   setCSVBF2(String  value) {
                 CSVBF2 = beanGet(value);
      }
      public String   getMsgCSVBF2() {
         return  beanGet(this.msgCSVBF2);
      }
      public void   setMsgCSVBF2(String value) {
         this.msgCSVBF2 = beanGet(value);
      }
      public String    getCSVBF2_o() {
                 return  beanGet( this.CSVBF2_o );
      }
      public void   setCSVBF2_o(String  value) {
                 CSVBF2_o = beanGet(value);
      }

      public String    getRls_CSVBBT() {
                 return  this.rls_CSVBBT;
      }
      public void   setRls_CSVBBT(String  value) {
                 rls_CSVBBT = (value == null ? "" : value);
      }
      public String   getVal_CSVBBT() {
         return  (getFormatedValue("CSVBBT", this.val_CSVBBT,true)  );
      }
      public void   setVal_CSVBBT(String value) {
         this.val_CSVBBT = beanGet(value);
      }
      public String    getCSVBBT() {
                 return  (getFormatedValue("CSVBBT", this.CSVBBT,false)  );
      }
      public void   setCSVBBT(String  value) {
                 CSVBBT = beanGet(value);
      }
      public String   getMsgCSVBBT() {
         return  beanGet(this.msgCSVBBT);
      }
      public void   setMsgCSVBBT(String value) {
         this.msgCSVBBT = beanGet(value);
      }
      public String    getCSVBBT_o() {
                 return  beanGet( this.CSVBBT_o );
      }
      public void   setCSVBBT_o(String  value) {
                 CSVBBT_o = beanGet(value);
      }

      /**
       * Null becomes "", so every field set through it holds a non-null string.
       */
      String  beanGet(String value) {
         return (value == null ? "" : value);
      }



      /**
       * 39 properties are exposed to introspection: rcdindex, rcdindex1 (sharing setRcdindex),
       * actionMode, and four per field. The _o values are not listed, so template access through
       * these descriptors cannot reach them.
       */
      public  PropertyDescriptor[] getPropertyDescriptors () {
           try {
               PropertyDescriptor[] pd = {
                new PropertyDescriptor("rcdindex",    this.getClass(), "getRcdindex" ,   "setRcdindex"),
                new PropertyDescriptor("rcdindex1",   this.getClass(), "getRcdindex1",   "setRcdindex"),
                new PropertyDescriptor("actionMode",  this.getClass(), "getActionMode",  "setActionMode"),

                new PropertyDescriptor("rls_CSMODL",    this.getClass(), "getRls_CSMODL" ,   "setRls_CSMODL"),
                new PropertyDescriptor("val_CSMODL",    this.getClass(), "getVal_CSMODL" ,   "setVal_CSMODL"),
                new PropertyDescriptor("CSMODL",    this.getClass(), "getCSMODL" ,   "setCSMODL"),
                new PropertyDescriptor("msgCSMODL",    this.getClass(), "getMsgCSMODL" ,   "setMsgCSMODL"),
                new PropertyDescriptor("rls_CSAPPP_",    this.getClass(), "getRls_CSAPPP_" ,   "setRls_CSAPPP_"),
                new PropertyDescriptor("val_CSAPPP_",    this.getClass(), "getVal_CSAPPP_" ,   "setVal_CSAPPP_"),
                new PropertyDescriptor("CSAPPP_",    this.getClass(), "getCSAPPP_" ,   "setCSAPPP_"),
                new PropertyDescriptor("msgCSAPPP_",    this.getClass(), "getMsgCSAPPP_" ,   "setMsgCSAPPP_"),
                new PropertyDescriptor("rls_CSAPPD",    this.getClass(), "getRls_CSAPPD" ,   "setRls_CSAPPD"),
                new PropertyDescriptor("val_CSAPPD",    this.getClass(), "getVal_CSAPPD" ,   "setVal_CSAPPD"),
                new PropertyDescriptor("CSAPPD",    this.getClass(), "getCSAPPD" ,   "setCSAPPD"),
                new PropertyDescriptor("msgCSAPPD",    this.getClass(), "getMsgCSAPPD" ,   "setMsgCSAPPD"),
                new PropertyDescriptor("rls_CSRPGT",    this.getClass(), "getRls_CSRPGT" ,   "setRls_CSRPGT"),
                new PropertyDescriptor("val_CSRPGT",    this.getClass(), "getVal_CSRPGT" ,   "setVal_CSRPGT"),
                new PropertyDescriptor("CSRPGT",    this.getClass(), "getCSRPGT" ,   "setCSRPGT"),
                new PropertyDescriptor("msgCSRPGT",    this.getClass(), "getMsgCSRPGT" ,   "setMsgCSRPGT"),
                new PropertyDescriptor("rls_CSICFT",    this.getClass(), "getRls_CSICFT" ,   "setRls_CSICFT"),
                new PropertyDescriptor("val_CSICFT",    this.getClass(), "getVal_CSICFT" ,   "setVal_CSICFT"),
                new PropertyDescriptor("CSICFT",    this.getClass(), "getCSICFT" ,   "setCSICFT"),
                new PropertyDescriptor("msgCSICFT",    this.getClass(), "getMsgCSICFT" ,   "setMsgCSICFT"),
                new PropertyDescriptor("rls_CSVBMT",    this.getClass(), "getRls_CSVBMT" ,   "setRls_CSVBMT"),
                new PropertyDescriptor("val_CSVBMT",    this.getClass(), "getVal_CSVBMT" ,   "setVal_CSVBMT"),
                new PropertyDescriptor("CSVBMT",    this.getClass(), "getCSVBMT" ,   "setCSVBMT"),
                new PropertyDescriptor("msgCSVBMT",    this.getClass(), "getMsgCSVBMT" ,   "setMsgCSVBMT"),
                new PropertyDescriptor("rls_CSVBF1",    this.getClass(), "getRls_CSVBF1" ,   "setRls_CSVBF1"),
                new PropertyDescriptor("val_CSVBF1",    this.getClass(), "getVal_CSVBF1" ,   "setVal_CSVBF1"),
                new PropertyDescriptor("CSVBF1",    this.getClass(), "getCSVBF1" ,   "setCSVBF1"),
                new PropertyDescriptor("msgCSVBF1",    this.getClass(), "getMsgCSVBF1" ,   "setMsgCSVBF1"),
                new PropertyDescriptor("rls_CSVBF2",    this.getClass(), "getRls_CSVBF2" ,   "setRls_CSVBF2"),
                new PropertyDescriptor("val_CSVBF2",    this.getClass(), "getVal_CSVBF2" ,   "setVal_CSVBF2"),
                new PropertyDescriptor("CSVBF2",    this.getClass(), "getCSVBF2" ,   "setCSVBF2"),
                new PropertyDescriptor("msgCSVBF2",    this.getClass(), "getMsgCSVBF2" ,   "setMsgCSVBF2"),
                new PropertyDescriptor("rls_CSVBBT",    this.getClass(), "getRls_CSVBBT" ,   "setRls_CSVBBT"),
                new PropertyDescriptor("val_CSVBBT",    this.getClass(), "getVal_CSVBBT" ,   "setVal_CSVBBT"),
                new PropertyDescriptor("CSVBBT",    this.getClass(), "getCSVBBT" ,   "setCSVBBT"),
                new PropertyDescriptor("msgCSVBBT",    this.getClass(), "getMsgCSVBBT" ,   "setMsgCSVBBT")
               };

                  return pd;
              } catch(IntrospectionException e) {
                  // Any mismatch between these names and the methods surfaces as an Error when
                  // descriptors are requested.
                  throw new Error(e.toString());
              }
        }

          /**
           * doformat true formats values through their AppField; doRetHTML passes true only for
           * table rows.
           */
          void   setOption (Page myPage, boolean doformat) {
            this.myPage = myPage;
            this.doformat = doformat;
        }

        /**
         * The field is looked up by name on every call; the lookup result is handed to the
         * formatter only when doformat is true.
         */
        String getFormatedValue(String fldname, String valstr, boolean isfiltervalue) {

            AppField fld;

            fld = MrcMethod.getFieldByName(myPage.myAppFields,fldname);
			valstr = (doformat ? MrcDataFormator.format(valstr, fld) : valstr);
            return valstr;
        }

        /**
         * Object.clone is shallow, so the copy shares myPage and the string values with the
         * original.
         */
        public Object clone() {
          try {
             return (RecordBean) super.clone();
          } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
          }
        }
  }  //RecordBean

  /**
   * Per-request state for one view; the listing and maintenance Pages each get their own field
   * list and error object.
   */
  public class Page  extends MrcPage  {
      /**
       * Holds the dropdown markup for CSMODL; starts as "" and is replaced by setDropdown.
       */
      private String drop_CSMODL = "";

    public String getDrop_CSMODL() {
        return drop_CSMODL;
    }
    public void setDrop_CSMODL(String value) {
        drop_CSMODL = value;
    }

    public Page(M43004s app, HttpServletRequest request, HttpServletResponse response, int app_type) {
        this.app      = app;
        this.request  = request;
        this.response = response;
        // getSession() creates a session when none exists, so every request that builds a Page has
        // one.
        this.session  = request.getSession();
		this.userName = app.getVisitor(request).getLoginUser();
        this.appName  = app._appName;

		// Messages and database type come from the loaded configuration, which must be in place
		// before any Page is built.
		this.errMsg = new MrcMsg(app._library, app._appName, app._appConfig.messages, app._appConfig.dbtype);
		this.app_type  = app_type;
        // getInitAppFields builds new AppField objects on each call, so the two Pages never share
        // field values.
        myAppFields   = appFields();
        actionmode = new ActionMode(this);
    }
    public  List  appFields() {
        return M43004s.this.getInitAppFields(app_type);
    }

    /**
     * Creates num beans with indexes 0 to num-1, all carrying the current action_mode.
     */
    List  getBlankRecords(int num) {
        List rcdls = new ArrayList();
        for(int i = 0; i < num; i++) {
            rcdls.add(new RecordBean(i, action_mode));
        }
        return rcdls;
    }

	/**
	 * Sets the action modes first, from default_mode when none is set or from the "VK" form of the
	 * current mode. A given list is returned as is. With null, max_rows blank beans are created
	 * and their values are pushed into the fields.
	 */
	List  getInitializedRecords(Maintainer mt, List rcd,boolean forInput ) {
        char initMode = 'A';
        if (action_mode == null) {
			actionmode.setDefaultAction_Modes(default_mode);
            initMode = default_mode.charAt(0);
		} else {
			actionmode.setAction_Modes(actionmode.getUpdateAction(action_mode), "VK");
            initMode = action_mode.charAt(0);
        }

	    // The page's mode is replaced by whatever ActionMode settled on, so later steps see the
	    // updated mode.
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
	 * Each row must have at least nine columns, in the same order as getInitAppFields; column 1
	 * becomes CSAPPP__o. Rows are indexed from 0 in table order.
	 */
	public List createRecord(String[][] dataTable) {
	    List rcd = new ArrayList();

			int i;

	        for (i = 0; i < dataTable.length; i++) {
                RecordBean rcdbean = new RecordBean(i, action_mode);

                rcdbean.setCSMODL_o(dataTable[i][0]);
                rcdbean.setCSAPPP__o(dataTable[i][1]);
                rcdbean.setCSAPPD_o(dataTable[i][2]);
                rcdbean.setCSRPGT_o(dataTable[i][3]);
                rcdbean.setCSICFT_o(dataTable[i][4]);
                rcdbean.setCSVBMT_o(dataTable[i][5]);
                rcdbean.setCSVBF1_o(dataTable[i][6]);
                rcdbean.setCSVBF2_o(dataTable[i][7]);
                rcdbean.setCSVBBT_o(dataTable[i][8]);
                rcd.add(rcdbean);
	    	}

		return rcd;
	}

    /**
     * Every bean writes to the same nine fields, so with several beans the last one's values
     * remain. The raw _o fields are read, so CSAPP# gets no "0" default here.
     */
    void setRecordToAppField(List rcds, int tovalue) {
        if ( rcds == null )
            return;
        int size = rcds.size();
        for (int i = 0; i < size; i++) {
            RecordBean rcdbean = (RecordBean) rcds.get(i);


            MrcMethod.setAppFieldValue(myAppFields,"CSMODL", rcdbean.CSMODL_o, tovalue);
            MrcMethod.setAppFieldValue(myAppFields,"CSAPP#", rcdbean.CSAPPP__o, tovalue);
            MrcMethod.setAppFieldValue(myAppFields,"CSAPPD", rcdbean.CSAPPD_o, tovalue);
            MrcMethod.setAppFieldValue(myAppFields,"CSRPGT", rcdbean.CSRPGT_o, tovalue);
            MrcMethod.setAppFieldValue(myAppFields,"CSICFT", rcdbean.CSICFT_o, tovalue);
            MrcMethod.setAppFieldValue(myAppFields,"CSVBMT", rcdbean.CSVBMT_o, tovalue);
            MrcMethod.setAppFieldValue(myAppFields,"CSVBF1", rcdbean.CSVBF1_o, tovalue);
            MrcMethod.setAppFieldValue(myAppFields,"CSVBF2", rcdbean.CSVBF2_o, tovalue);
            MrcMethod.setAppFieldValue(myAppFields,"CSVBBT", rcdbean.CSVBBT_o, tovalue);

        }
    }

    /**
     * Always returns a list of one bean. Each _o copies the display value, except CSAPP#, which
     * goes through getNumericString.
     */
    List setFieldToRecord(List fields, int fromvalue) {
        RecordBean rcdbean = new RecordBean(0, action_mode);

         rcdbean.setCSMODL(MrcMethod.getAppFieldValue(fields,"CSMODL", fromvalue) );
         rcdbean.setCSMODL_o( rcdbean.CSMODL );
         rcdbean.setCSAPPP_(MrcMethod.getAppFieldValue(fields,"CSAPP#", fromvalue) );
         rcdbean.setCSAPPP__o(MrcMethod.getNumericString(fields, "CSAPP#", rcdbean.CSAPPP_, "") );
         rcdbean.setCSAPPD(MrcMethod.getAppFieldValue(fields,"CSAPPD", fromvalue) );
         rcdbean.setCSAPPD_o( rcdbean.CSAPPD );
         rcdbean.setCSRPGT(MrcMethod.getAppFieldValue(fields,"CSRPGT", fromvalue) );
         rcdbean.setCSRPGT_o( rcdbean.CSRPGT );
         rcdbean.setCSICFT(MrcMethod.getAppFieldValue(fields,"CSICFT", fromvalue) );
         rcdbean.setCSICFT_o( rcdbean.CSICFT );
         rcdbean.setCSVBMT(MrcMethod.getAppFieldValue(fields,"CSVBMT", fromvalue) );
         rcdbean.setCSVBMT_o( rcdbean.CSVBMT );
         rcdbean.setCSVBF1(MrcMethod.getAppFieldValue(fields,"CSVBF1", fromvalue) );
         rcdbean.setCSVBF1_o( rcdbean.CSVBF1 );
         rcdbean.setCSVBF2(MrcMethod.getAppFieldValue(fields,"CSVBF2", fromvalue) );
         rcdbean.setCSVBF2_o( rcdbean.CSVBF2 );
         rcdbean.setCSVBBT(MrcMethod.getAppFieldValue(fields,"CSVBBT", fromvalue) );
         rcdbean.setCSVBBT_o( rcdbean.CSVBBT );


        List rcd = new ArrayList();
        rcd.add(rcdbean);
        return rcd;
    }

    /**
     * Only CSMODL has a dropdown; its value is taken from the given field list.
     */
    public void setDropdown(List fields) {
            setDrop_CSMODL(dropdownValue("CSMODL", fields));
    }

    /**
     * Filter bean: rls_ comes from variant 2 of each field value and val_ from variant 1. The
     * display and _o values copy val_, and CSAPP# again goes through getNumericString.
     */
    List setFilterToRecord(List fields, int fromvalue) {
        RecordBean rcdbean = new RecordBean(0, null);

	rcdbean.setRls_CSMODL(MrcMethod.getAppFieldValue(fields,"CSMODL", fromvalue, 2) );
	rcdbean.setVal_CSMODL(MrcMethod.getAppFieldValue(fields,"CSMODL", fromvalue, 1) );
        rcdbean.setCSMODL(rcdbean.val_CSMODL);
	rcdbean.setCSMODL_o(rcdbean.val_CSMODL);
	rcdbean.setRls_CSAPPP_(MrcMethod.getAppFieldValue(fields,"CSAPP#", fromvalue, 2) );
	rcdbean.setVal_CSAPPP_(MrcMethod.getAppFieldValue(fields,"CSAPP#", fromvalue, 1) );
        rcdbean.setCSAPPP_(rcdbean.val_CSAPPP_);
	rcdbean.setCSAPPP__o(MrcMethod.getNumericString(fields,"CSAPP#", rcdbean.val_CSAPPP_,"") );
	rcdbean.setRls_CSAPPD(MrcMethod.getAppFieldValue(fields,"CSAPPD", fromvalue, 2) );
	rcdbean.setVal_CSAPPD(MrcMethod.getAppFieldValue(fields,"CSAPPD", fromvalue, 1) );
        rcdbean.setCSAPPD(rcdbean.val_CSAPPD);
	rcdbean.setCSAPPD_o(rcdbean.val_CSAPPD);
	rcdbean.setRls_CSRPGT(MrcMethod.getAppFieldValue(fields,"CSRPGT", fromvalue, 2) );
	rcdbean.setVal_CSRPGT(MrcMethod.getAppFieldValue(fields,"CSRPGT", fromvalue, 1) );
        rcdbean.setCSRPGT(rcdbean.val_CSRPGT);
	rcdbean.setCSRPGT_o(rcdbean.val_CSRPGT);
	rcdbean.setRls_CSICFT(MrcMethod.getAppFieldValue(fields,"CSICFT", fromvalue, 2) );
	rcdbean.setVal_CSICFT(MrcMethod.getAppFieldValue(fields,"CSICFT", fromvalue, 1) );
        rcdbean.setCSICFT(rcdbean.val_CSICFT);
	rcdbean.setCSICFT_o(rcdbean.val_CSICFT);
	rcdbean.setRls_CSVBMT(MrcMethod.getAppFieldValue(fields,"CSVBMT", fromvalue, 2) );
	rcdbean.setVal_CSVBMT(MrcMethod.getAppFieldValue(fields,"CSVBMT", fromvalue, 1) );
        rcdbean.setCSVBMT(rcdbean.val_CSVBMT);
	rcdbean.setCSVBMT_o(rcdbean.val_CSVBMT);
	rcdbean.setRls_CSVBF1(MrcMethod.getAppFieldValue(fields,"CSVBF1", fromvalue, 2) );
	rcdbean.setVal_CSVBF1(MrcMethod.getAppFieldValue(fields,"CSVBF1", fromvalue, 1) );
        rcdbean.setCSVBF1(rcdbean.val_CSVBF1);
	rcdbean.setCSVBF1_o(rcdbean.val_CSVBF1);
	rcdbean.setRls_CSVBF2(MrcMethod.getAppFieldValue(fields,"CSVBF2", fromvalue, 2) );
	rcdbean.setVal_CSVBF2(MrcMethod.getAppFieldValue(fields,"CSVBF2", fromvalue, 1) );
        rcdbean.setCSVBF2(rcdbean.val_CSVBF2);
	rcdbean.setCSVBF2_o(rcdbean.val_CSVBF2);
	rcdbean.setRls_CSVBBT(MrcMethod.getAppFieldValue(fields,"CSVBBT", fromvalue, 2) );
	rcdbean.setVal_CSVBBT(MrcMethod.getAppFieldValue(fields,"CSVBBT", fromvalue, 1) );
        rcdbean.setCSVBBT(rcdbean.val_CSVBBT);
	rcdbean.setCSVBBT_o(rcdbean.val_CSVBBT);


        List rcd = new ArrayList();
        rcd.add(rcdbean);
        return rcd;
    }

    /**
     * Copies each field's current edit error into the bean; every one of the nine field names must
     * be present in myAppFields.
     */
    void   setUserInputErrMsg(Page myPage, RecordBean rcdbean)  {

        rcdbean.setMsgCSMODL(MrcMethod.getFieldByName(this.myAppFields,"CSMODL").editError);
        rcdbean.setMsgCSAPPP_(MrcMethod.getFieldByName(this.myAppFields,"CSAPP#").editError);
        rcdbean.setMsgCSAPPD(MrcMethod.getFieldByName(this.myAppFields,"CSAPPD").editError);
        rcdbean.setMsgCSRPGT(MrcMethod.getFieldByName(this.myAppFields,"CSRPGT").editError);
        rcdbean.setMsgCSICFT(MrcMethod.getFieldByName(this.myAppFields,"CSICFT").editError);
        rcdbean.setMsgCSVBMT(MrcMethod.getFieldByName(this.myAppFields,"CSVBMT").editError);
        rcdbean.setMsgCSVBF1(MrcMethod.getFieldByName(this.myAppFields,"CSVBF1").editError);
        rcdbean.setMsgCSVBF2(MrcMethod.getFieldByName(this.myAppFields,"CSVBF2").editError);
        rcdbean.setMsgCSVBBT(MrcMethod.getFieldByName(this.myAppFields,"CSVBBT").editError);

    }

    /**
     * Each bean's display values are reset from its _o values; CSAPP# goes through its getter, so
     * a blank stored value displays as "0".
     */
    void setRecordsToDisplay(List records) {
        if ( records == null )
            return;
        Iterator iter = records.iterator();
        while (iter.hasNext()) {
            RecordBean rcdbean = (RecordBean) iter.next();

             rcdbean.setCSMODL(rcdbean.getCSMODL_o());
             rcdbean.setCSAPPP_(rcdbean.getCSAPPP__o());
             rcdbean.setCSAPPD(rcdbean.getCSAPPD_o());
             rcdbean.setCSRPGT(rcdbean.getCSRPGT_o());
             rcdbean.setCSICFT(rcdbean.getCSICFT_o());
             rcdbean.setCSVBMT(rcdbean.getCSVBMT_o());
             rcdbean.setCSVBF1(rcdbean.getCSVBF1_o());
             rcdbean.setCSVBF2(rcdbean.getCSVBF2_o());
             rcdbean.setCSVBBT(rcdbean.getCSVBBT_o());

        }
    }

   }  //Page

    void setAppAttr() {
        // A single table with no joins, no logical files and no extra where clauses; it becomes
        // entry 0 of sqlFiles.
        String sqlFile =  "MRCAPPLLIB.FENNELIN88 T01";
		boolean hasJoinFile = false;
        String[] sqlJoinFile =  null;
        String[]   sqlJoins =  null;
        String   sqlJoinType =  null;
        String[] logicals       = new String[0];
        String[] logicalFields  = new String[0];
        String[][] sqlWhere  =   null;

        sqlFiles = new ArrayList();
        sqlFiles.add(0, sqlFile);
        if (sqlJoinFile != null) {
            for(int i = 0; i < sqlJoinFile.length; i++)
	            sqlFiles.add(i + 1, sqlJoinFile[i]);
		}

        super.sqlJoinType  = sqlJoinType;
        super.sqlJoins = sqlJoins;
        super.sqlWhere = sqlWhere;
        super.logicals = logicals;
        super.logicalFields = logicalFields;

        // The servlet-wide field list uses app type 9, distinct from the 10 and 11 used by the
        // Pages.
        theAppFields = getInitAppFields(this._apptype);
    }

    /**
     * Returns a new list each call with the nine fields at positions 0 to 8, the same order
     * createRecord uses for data columns; _appConfig must already be loaded.
     */
    List getInitAppFields(int app_type) {
        List appflds = new  ArrayList();
        AppField fld = null;
	    int dbType = _appConfig.dbtype;

            //Field MODL
            fld = new   AppField(dbType, app_type, 1, 0, "CSMODL", "CSMODL","C/S Module", "", "",  1,  1, "  ", "B", "A", " ", " ", "", true, "LS", "I M R S", true, datetime, _appConfig.rightalign);
	        // CSMODL is key 1 and CSAPP# key 2, both ascending; no other field is a key.
	        fld.setKey(1, "ASC", null, null);
            appflds.add(fld);

            //Field APPP_
            fld = new   AppField(dbType, app_type, 1, 1, "CSAPP#", "CSAPPP_","C/S Appl. Type#", "", "####",  3,  3, "00", "B", "", " ", " ", "", true, "GT", "0", true, datetime, _appConfig.rightalign);
	        fld.setKey(2, "ASC", null, null);
            appflds.add(fld);

            //Field APPD
            fld = new   AppField(dbType, app_type, 1, 2, "CSAPPD", "CSAPPD","C/S Appl. Type Desc.", "", "", 50, 50, "  ", "B", "", " ", " ", "", false, "NE", "*BLANK", true, datetime, _appConfig.rightalign);
            appflds.add(fld);

            //Field RPGT
            fld = new   AppField(dbType, app_type, 1, 3, "CSRPGT", "CSRPGT","C/S RPG Template", "", "", 10, 10, "  ", "B", "", " ", " ", "", true, "NE", "*BLANK", true, datetime, _appConfig.rightalign);
            appflds.add(fld);

            //Field ICFT
            fld = new   AppField(dbType, app_type, 1, 4, "CSICFT", "CSICFT","C/S ICF Template", "", "", 10, 10, "  ", "B", "", " ", " ", "", true, "", "", false, datetime, _appConfig.rightalign);
            appflds.add(fld);

            //Field VBMT
            fld = new   AppField(dbType, app_type, 1, 5, "CSVBMT", "CSVBMT","C/S VB .MAK Template", "", "", 10, 10, "  ", "B", "", " ", " ", "", false, "NE", "*BLANK", true, datetime, _appConfig.rightalign);
            appflds.add(fld);

            //Field VBF1
            fld = new   AppField(dbType, app_type, 1, 6, "CSVBF1", "CSVBF1","C/S VB .FRM Template1", "", "", 10, 10, "  ", "B", "", " ", " ", "", true, "NE", "*BLANK", true, datetime, _appConfig.rightalign);
            appflds.add(fld);

            //Field VBF2
            fld = new   AppField(dbType, app_type, 1, 7, "CSVBF2", "CSVBF2","C/S VB .FRM Template2", "", "", 10, 10, "  ", "B", "", " ", " ", "", true, "", "", false, datetime, _appConfig.rightalign);
            appflds.add(fld);

            //Field VBBT
            fld = new   AppField(dbType, app_type, 1, 8, "CSVBBT", "CSVBBT","C/S VB .BAS Template", "", "", 10, 10, "  ", "B", "", " ", " ", "", true, "", "", false, datetime, _appConfig.rightalign);
            appflds.add(fld);


        return appflds;
    }  //getInitAppFields

}

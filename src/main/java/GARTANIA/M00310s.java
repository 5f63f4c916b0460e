/*
 * Serves a browse-and-edit screen for the GARTANIA.MRCSEC2 menu-option table, which has nine
 * columns. doGet first loads the configuration if needed (appInit), then runs an optional OPTID
 * check for app-page requests, then login, then branches on retPage.work_with. The branches are
 * maintenance only, maintenance followed by retrieval, single-task CRUD, or retrieval only.
 * MyRetrieval and MyMaintainer read request input into the AppField list held by a Page, run the
 * framework Retrieval or Maintainer, turn result rows into RecordBean objects and render a
 * template through PageMaker from a map of named beans. The instance fields firstimeload, reloaded
 * and forPreview belong to the servlet instance, so every request handled by that instance sees
 * and changes them.
 */
package GARTANIA;

import GARTANIA.extobj.ExtObjMenu;
import GARTANIA.oth.ConditionalNav;

import com.jaldelor.http.Util;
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

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import mrc.dictionary.MRCSEC2;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** 
 * Retrieval and maintenance of menu options (GARTANIA.MRCSEC2)
 * 
 * @see MrcWebApp
 */
public class M00310s extends MrcWebApp {

    private Logger log = LogManager.getLogger(M00310s.class);

    /**
     * Set true by appInit only when it rebuilds the configuration; doRetHTML and doHTML then pass
     * render mode 2 to makePage for non-preview pages.
     */
    private boolean reloaded;
    /**
     * True when the current request carries a nonzero "preview" parameter; appInit then reads the
     * app XML from the design file path instead of WEB-INF/classes.
     */
    private boolean forPreview;

    /**
     * Called by the servlet container; marks the next request as the first load.
     *
     * @throws ServletException
     */
    @Override
    public void init() throws ServletException {
        super.init();
        // Forces the next appInit to run its full initialization. It also makes work_with 1 and 2
        // maintenance requests redirect to the s program until doGet finishes a request without
        // returning early.
        firstimeload = true;
    }

    /**
     * Rebuilds the configuration only on the first load, when "init" is nonzero or when "preview"
     * is nonzero; otherwise it returns and the previously loaded _appConfig stays in use. Both
     * flags are cleared on entry, so a plain request with init=0 and preview=0 after the first
     * load falls into the else branch with both flags false and returns at once.
     */
    void appInit(HttpServletRequest request, HttpServletResponse response) {


        forPreview = false;
        reloaded = false;

        // to initialize all the components
        if (!firstimeload && MrcMethod.getParamValue(request, "init", 0) == 0) {  
            if( MrcMethod.getParamValue(request, "preview", 0) != 0 ) {
                forPreview = true;
            }
            else {
                if( !reloaded && !forPreview) {
                    return;
                }
            }
        }
        // From here on this request counts as a reload, which later selects render mode 2 when the
        // page's preview value is 0.
        reloaded = true;

        log.info("initialize... " );
        // These identifiers feed getConfiguration, setAppAttr and getInitAppFields, and _appName
        // is used to build template names such as M00310m.html and the redirect target M00310s.
        _apptype = 9;
        _appName = "M00310";
        _appNumber = 310;
        _library = "GARTANIA";
        // For example "GARTANIA_M00310".
        _prefix = _library + "_" + _appName;

        this._context = getServletContext();

        // The chained assignment sets both the inherited _realPath and the local _appPath to the
        // real path of WEB-INF/classes; only the local copy is replaced in preview mode.
        String _appPath = _realPath = _context.getRealPath("/WEB-INF" + _sep + "classes");
        if( forPreview ) {
            _appPath = MrcMethod.getDesignFilePath(getServletContext().getRealPath(""), null);
        }

        // Reads the shared mrc_servlet_config.xml from _realPath and M00310p.xml from _appPath.
        // Any problem shows up as _appConfig.errorMsg, which doGet checks before building pages.
        _appConfig = this.getConfiguration(_apptype, _realPath, "mrc_servlet_config.xml", true, _appPath, _appName + "p.xml", true);

        // Must follow the configuration load, because getInitAppFields reads _appConfig.dbtype and
        // _appConfig.rightalign.
        setAppAttr();

        initialization(_appConfig, false, false);

        log.info("initialization of " + _appName + " completed.");
    }

    public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        // POST and GET share one path, so form posts and links are handled the same way.
        doGet(req, res);
    }

    /**
     * Runs the steps in a fixed order: configuration, the OPTID check, the config error check,
     * login on the retrieval page, ajax dropdown handling, then the work_with dispatch. Each early
     * return leaves firstimeload unchanged.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {

        // Runs before anything else because every later step reads _appConfig or the fields that
        // appInit sets.
        appInit(request, response);

        String qs = request.getQueryString();
        log.info("=====> " + _library + "/" + _appName + " starts..." + qs);

        // security check for menu option requests coming from the app page
        String optid=Util.getRequestParam(request, "OPTID", "");
        String pagenm=Util.getRequestParam(request, "pageName1", "");
        // The check runs only when OPTID is non-blank and pageName1 contains "M00310app"; all
        // other requests skip it.
        if(!optid.equals("") && pagenm.contains("M00310app"))
        	{
        	ExtObjMenu obj=new ExtObjMenu();
        	MRCSEC2 sec2=obj.mrcsec(request);
        	// A non-null result ends the request with sec2.error sent back as ajax text, so the
        	// normal screen is not produced.
        	if(sec2!=null){
        		String text=sec2.error;
        		GARTANIABaseServlet.sendAjaxText(request, response, text);
        		return;
        	}
        }

        // A failed configuration load ends every request with HTTP 500 and the stored reason,
        // before any Page is built.
        if (_appConfig.errorMsg != null) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                    "Application failed for reason: " + _appConfig.errorMsg);
            return;
        }

        // The retrieval page is built with app_type 11 and the maintenance page below with 10.
        // Each builds its own AppField list from that type through getInitAppFields.
        Page retPage = new Page(this, request, response, 11 );
        retPage.getActionBySession1(request, firstimeload); // to know what retrieval client
        retPage.setProperties(request, response); // this should be before tryToLogin()
        // A true result means tryToLogin has already produced the response, so nothing more is
        // written.
        if (retPage.tryToLogin(request, response, retPage)) {
            return;
        }

        MyRetrieval ret = new MyRetrieval();
        // An ajax dropdown request is answered by retrieval alone; no maintenance page is built
        // for it.
        if( retPage.requestType == Constants.REQ_IS_AJAX_DROPDOWN && !retPage.ajaxStopped ) { // requested by Ajax
            ret.doRetireval(retPage, null);
            return;
        }

        Page mntPage = new Page(this, request, response, 10 );
        mntPage.getActionBySession(request, firstimeload);
        mntPage.setProperties(request, response);
        
        // In embedded mode the licensed database type is written into retPage.app._appConfig. That
        // is this servlet's own configuration, so the value also holds for later requests.
        if(Embedded.isEmbedded()){
			Visitor visitor = getVisitor(request);
			retPage.app._appConfig.dbtype=visitor.getDbtypeLicensed();
		}

        MyMaintainer mnt = new MyMaintainer();

        // work_with 0 shows only the single-record form, rendered from M00310m.html, with makepage
        // true so the page is always produced.
        if(retPage.work_with == 0) { // one record program - showing initial maintenance screen
            mntPage.pageName1 = _appName + "m.html";
            mnt.doMaintainer(mntPage, true);
        }
        else if(retPage.work_with == 1) { // maintenance on retrieval - directly jumped from retrieval for create or update

            // Action 55 or a non-null action_mode marks the request as a maintenance step rather
            // than a plain browse.
            if( mntPage.action == 55 || mntPage.action_mode != null ) {
                // start it with s program on first load
                if( firstimeload)  {
                    // On the first load of this instance the request goes to GARTANIA.M00310s and
                    // nothing else runs. firstimeload stays true because the reset at the end is
                    // skipped.
                    MrcMethod.redirectTo( response, _library + "." + _appName + "s", null, null);
                    return;
                }
                // Action 9 makes doRetHTML skip saving retrieval values to the session, and
                // setRefreshProperties prepares the retrieval to show the same row again.
                retPage.action = 9; // come back to the same row
                retPage.setRefreshProperties();
            }

            // With makepage false, doHTML builds the maintenance data tree but renders nothing
            // unless a message is present. The tree is then nested under "maintainer" in the
            // retrieval page.
            mnt.doMaintainer(mntPage, false);

            // re-show retrieval after maintenance
            ret.doRetireval(retPage, mntPage); // Retrieval + Maintenance
        }
        else if(retPage.work_with == 2) { // CRUD Single Task Application

            // In single-task mode a maintenance step either edits or falls through to a plain list
            // display.
            if( mntPage.action == 55 || mntPage.action_mode != null ) {
                if( firstimeload)  {
                	// start it with s program
                    MrcMethod.redirectTo( response, _library + "." + _appName + "s", null, null);
                    return;
                }
                // makepage is computed before the call. For example, action 55 gives false, so a
                // page is produced only if doHTML finds a message; any other action gives true.
                mnt.doMaintainer(mntPage, mntPage.action != 55 ); // false means not to makepage
            }
            else {
                ret.doRetireval(retPage, mntPage); // display retrieved records only
            }
        }
        else if(retPage.work_with == 3) { // Retrieval Only Application
            ret.doRetireval(retPage, null);
        }

        // done this program can start from anywhere
        if( firstimeload  ) {
            firstimeload = false;
        }
    }


    /**
     * Retrieval handler that works on the outer servlet's _formEditor, _skeleton and context; one
     * is created per request.
     */
    class MyRetrieval {



        public MyRetrieval( ) {
        }

        /**
         * Runs the query only when retResetNew reports no input problem. Otherwise it fills an
         * empty runtime message from the field edit errors, and the page is rendered in both
         * cases.
         */
        void doRetireval(Page retPage, Page mntPage) {

            if (!retResetNew(retPage)) {

                init_Query(retPage);

            }
            else {
                // An existing runtime message is kept. Otherwise the loop overwrites the message
                // for each failing field, so the last field in myAppFields order with an editError
                // wins. For example, if OPTID and OPTSEQ both fail, only OPTSEQ's text is shown.
                if (retPage.errMsg.getRuntimemsg().length() == 0) {
                    // field error found: report it as the runtime message
                    for (int i = 0; i < retPage.myAppFields.size(); i++) {
                        AppField fld = (AppField) retPage.myAppFields.get(i);
                        if (fld.editError != null && fld.editError.length() > 0) {
                            retPage.errMsg.setRuntimemsg(fld.desc + ": " + fld.editError);
                        }
                    }
                }
            }

            doRetHTML(retPage, mntPage);
        }

        /**
         * Checks the "Search For" input (the html query record) and returns
         * true when a problem was found.
         */
        boolean retResetNew(Page myPage) {

            myPage.inputOK = true;
            myPage.gotoQuery = true;

            if (myPage.action == 0) {

                // Loads request values into the fields. records1 is then built from value slot 1
                // and filterRecord1 from the filter values, and doRetHTML later reads both as
                // "link" and "search".
                myPage.get_SetUserInputValues1(0); // Query source
                myPage.records1 = myPage.setFieldToRecord(myPage.myAppFields, 1);
                myPage.filterRecord1 = myPage.setFilterToRecord(myPage.myAppFields, 1);

                // check smartlink first, then the field values
                myPage.inputOK = _formEditor.checkSmartlink(myPage.myAppFields, myPage.errMsg);
                if (myPage.inputOK) {
                    myPage.inputOK = _formEditor.check(myPage.myAppFields, myPage.errMsg);
                }

            }

            return !myPage.inputOK;
        }

        /**
         * Builds a fresh Retrieval for this page, runs it and releases it in finally, whatever the
         * outcome.
         */
        void init_Query(Page myPage) {

            Retrieval rtrvl = new Retrieval(myPage);

            try {
                if (myPage.gotoQuery) {

                    if (myPage.action == 0) {
                        // Only a fresh search copies field values into database work values
                        // through slot 2; paging or refresh actions use the state that
                        // prepareToStartRetrieval restores.
                        rtrvl.setFieldDBWorkValue(myPage.myAppFields, 2);
                    }

                    myPage.prepareToStartRetrieval(rtrvl);

                    String dataTable[][] = null; // data array for accepting result

                    int result = rtrvl.process(); // <- This is the place that Retrieval takes place

                    // Result 4 turns the string table into RecordBeans and result 5 clears the
                    // records. Any other value leaves records unchanged.
                    switch (result) {

                        case 4: // data found
                            dataTable = rtrvl.getRecords();
                            myPage.records = myPage.createRecord(dataTable);
                            break;

                        case 5: // not found
                            myPage.records = null;
                            break;

                        // Result 6 answers an ajax list request directly and returns early; the
                        // finally block still destroys the Retrieval, but setRecordsToDisplay is
                        // skipped.
                        case 6: // ajax list data
                            MrcMethod.sendBackToAjax(myPage, rtrvl.getAjaxSet(), 0);
                            return;

                        default: // nothing happen
                            break;

                    }

                } // end of gotoQuery

                else {
                    // When the query is not allowed, records are cleared, access flags are set to
                    // 2 and a keyed "not authorized" message is recorded.
                    myPage.records = null;
                    myPage.authorized = false;
                    myPage.setAccessAbility(2, 2, 2, 2, 2);
                    myPage.errMsg.setRuntimemsg( "not-authorized-view", "Not authorized to view this page");
                }

            } // end of try
            catch (Exception e) {
            	e.printStackTrace();
                MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Retrieval in init_Query", e);
            } finally {
                rtrvl.destroy();
                rtrvl = null;
            }

            // Copies each bean's raw _o values into its display fields before formatting.
            myPage.setRecordsToDisplay( myPage.records );
        }



        /**
         * Either answers an ajax dropdown with the needed elements or renders the full page. The
         * full page uses a data map with the keys visitor, toblank, row0, row, search, link,
         * table_rows, page and maintainer.
         */
        void doRetHTML(Page myPage, Page mntPage) {

            if( myPage.requestType == Constants.REQ_IS_AJAX_DROPDOWN ) { // return only necessary elements via ajax
                if( !myPage.ajaxStopped )
                    MrcMethod.sendBackToAjax(myPage, null, 1);
                return;
            }

            myPage.setButtonView();

            myPage.message = myPage.errMsg.getRuntimemsg();

            // An empty list replaces null so the size and loop below work when no rows were found.
            if (myPage.records == null || myPage.records.size() == 0) {
                myPage.records = new ArrayList();
            }

            myPage.pageDataTree = new HashMap();

            ConditionalNav navObj = new ConditionalNav();
            navObj.setNavobj(myPage.pageDataTree, myPage.request, 2, null);

            Visitor visitor = getVisitor(myPage.request);
            visitor.setUser( visitor.getLoginUser() == null? "": visitor.getLoginUser() );
            myPage.pageDataTree.put("visitor", visitor);
            myPage.pageDataTree.put("toblank", new EmptyTransform()); // this prevents one line advancing

            // For three rows, row0 is bean 0, row is bean 2 and table_rows holds all three, each
            // with formatting on. With one row, row0 and row are the same bean.
            int rows = myPage.records.size();

            // The search and link beans are shown unformatted (doformat false). This requires
            // filterRecord1 and records1 to hold at least one bean each.
            RecordBean searchBean = (RecordBean) myPage.filterRecord1.get(0);
            searchBean.setOption(myPage, false);// need to reset for maintenance
            RecordBean slinkBean = (RecordBean) myPage.records1.get(0);
            slinkBean.setOption(myPage, false);
            List RecordBeanList = new ArrayList();
            for (int i = 0; i < rows; i++) {
                RecordBean tableBean = (RecordBean) myPage.records.get(i);
                tableBean.setOption(myPage, true);
                RecordBeanList.add(tableBean);
                if (i == 0) {
                    myPage.pageDataTree.put("row0", tableBean);
                }
                if (i == rows - 1) {
                    myPage.pageDataTree.put("row", tableBean);
                }
            }

            myPage.pageDataTree.put("search", searchBean);
            myPage.pageDataTree.put("link", slinkBean);
            // With zero rows, "row0" is absent and "row" falls back to the link bean, so templates
            // reading "row" still get a bean.
            if (rows == 0) { // put last anyway
                myPage.pageDataTree.put("row", slinkBean);
            }

            myPage.pageDataTree.put("table_rows", RecordBeanList);
            myPage.pageDataTree.put("page", myPage);

            // The retrieval page takes over the maintenance debug and caught messages, and the
            // maintenance page is then pointed at the same message object, so both parts of the
            // screen show one set of messages.
            if (mntPage != null) {
            	myPage.errMsg.setDebugmsg( mntPage.errMsg.getDebugmsg() );
            	myPage.errMsg.setCatchedmsg( mntPage.errMsg.getCatchedmsg() );
            	mntPage.errMsg = myPage.errMsg;
                myPage.pageDataTree.put("maintainer", mntPage.pageDataTree);
            }

            PageMaker pageMaker = new PageMaker(myPage, mntPage, myPage.pageDataTree);
            // A non-blank pageName overrides the skeleton template.
            String pageToUse = _skeleton;
            if( myPage.pageName != null && myPage.pageName.trim().length() > 0 ) {
                pageToUse = myPage.pageName;
            }

            StringWriter writer = new StringWriter();
            String path = getServletContext().getRealPath("");
            // The last argument is 2 when this request reloaded the configuration and preview is
            // 0; otherwise it is the page's preview value. For example, reloaded with preview 1
            // gives 1.
            pageMaker.makePage(myPage, myPage.pageDataTree, _library,
                    pageToUse, this.getClass(), writer, path, reloaded && myPage.preview == 0 ? 2 : myPage.preview);

            // The rendered HTML is sent in one piece. cleanup runs in finally even if sending
            // fails with an IOException.
            try {
                StringBuffer htmlstrbuf = writer.getBuffer();
                Utils.sendPage(htmlstrbuf.toString(), myPage.request, myPage.response, getServletContext(), myPage.debug);
            }
            catch (IOException e) {
                e.printStackTrace();
            } finally {
                cleanup(myPage.request, myPage.response, "M");
            }

            // keep the session values unless coming back to the same row
            if( myPage.action != 9 ) {
                myPage.putValuesToSession1();
            }
        }
    }

    /**
     * Maintenance handler for a single record. Its makepage flag is set by each doMaintainer call
     * and may be switched on by doHTML when there is a message to show.
     */
    class MyMaintainer {

        private boolean makepage;

        public MyMaintainer() {
        }

        /**
         * Decides the action, then runs input reading (resetNew) and the database step
         * (init_Query_Update), once or twice depending on one_step. It renders in finally unless a
         * redirect already answered the request.
         */
        void doMaintainer(Page myPage, boolean makepage) {

            this.makepage = makepage;

            boolean hasErrMsg = false;

            // Maintenance always works on exactly one row, which getInitializedRecords uses to
            // size its blank record list.
            myPage.max_rows = 1;

            try {
                // With no action_mode the request action defaults to 0. If the second character of
                // action_mode is not '_' and the request is not a smartlink, the default is 55,
                // but action 3 is kept. Any other mode forces action 0. For example, "xVK" with no
                // action parameter gives 55.
                if (myPage.action_mode == null) {
                    myPage.action = ActionButton.getAction(myPage.request, 0);
                }
                else if( myPage.action_mode.charAt(1) != '_' && myPage.isSLink != 1 )  {
                    if( myPage.action != 3 ) {
                        myPage.action = ActionButton.getAction(myPage.request, 55);
                    }
                }
                else {
                    myPage.action = 0 ;
                }

                // In one-step mode the verify round trip is skipped. A mode starting with 'A' or
                // 'a' goes straight to "AUR" with action 55. Any other mode first runs mode+"VK"
                // with action 0 to read the row, then mode+"UR" with action 55.
                if( myPage.one_step && myPage.action_mode != null && myPage.action_mode.charAt(1) != '_' &&
                        myPage.action != 3 ) {

                    // skip the verify stage
                    char mode = myPage.action_mode.charAt(0);
                    if( mode == 'A' || mode == 'a' ) {
                        myPage.action_mode = "AUR";
                        myPage.action = 55; // this is needed for resetNew()
                        hasErrMsg = resetNew(myPage);
                        if (!hasErrMsg) {
                            init_Query_Update(myPage);
                        }
                    }
                    else {
                        myPage.action_mode = mode + "VK";
                        myPage.action = 0;
                        hasErrMsg = resetNew(myPage);
                        if (!hasErrMsg) {
                            init_Query_Update(myPage);

                            // records differs from records1 only when the first pass replaced the
                            // input record with database rows, so the update pass runs only after
                            // the verify query found data.
                            if( myPage.records != null && myPage.records != myPage.records1 ) {

                                myPage.action_mode = mode + "UR";
                                myPage.action = 55; // this is needed for resetNew()

                                hasErrMsg = resetNew(myPage);
                                if (!hasErrMsg) {
                                    init_Query_Update(myPage);
                                }
                            }
                        }
                    }
                }
                else {
                    hasErrMsg = resetNew(myPage);
                    if (!hasErrMsg) {
                        init_Query_Update(myPage);
                    }
                }
            } catch (Exception e) {
            	e.printStackTrace();
                // An exception counts as an input error, so the user sees the input record and a
                // message instead of an empty page.
                hasErrMsg = true; // in case of exception during check and init_Query_Update
                MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer in doMaintainer", e);
            } finally {
                // A redirect has already answered the request, so no page is built.
                if (!myPage.redirected) {
                    // On error, field edit messages are copied into the input bean and that bean
                    // is shown. "Invalid Input Found" is used only when no more specific runtime
                    // message exists.
                    if (hasErrMsg) {
                        myPage.setUserInputErrMsg(myPage, (RecordBean) myPage.records1.get(0));
                        myPage.records = myPage.records1;
                        if (myPage.errMsg.getRuntimemsg().length() == 0) {
                            myPage.errMsg.setRuntimemsg( "invalid-input-found", "Invalid Input Found");
                        }
                    }
                    try {
                        // Rendering failures are caught separately so they are recorded in errMsg
                        // without escaping the servlet.
                        doHTML(myPage);
                    } catch (Exception e) {
                    	e.printStackTrace();
                        MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer in doHTML", e);
                    }
                }
            }
        }

        /**
         * Reads the user input into the record and validates it depending on
         * the action mode; returns true when the page is not accessible.
         */
        boolean resetNew(Page myPage) {

            myPage.prepareToStartMaintainer();

            // set values to appfields
            int counter = myPage.get_SetUserInputValues(); // source
            myPage.records1 = myPage.setFieldToRecord(myPage.myAppFields, 1); 

            myPage.inputOK = true;
            myPage.gotoQuery = true;

            // check the input
            if( myPage.action == 0 || myPage.action > 3 ) {
                // Mode rules: "AUR" checks keys and non-keys; other modes starting with "A" are
                // not checked. Modes ending in "VK" check keys only. Modes ending in "UR" check
                // non-keys only if counter shows at least one value was read.
                if( myPage.action_mode != null &&  !myPage.switch_mode ) {

                    if( myPage.action_mode.startsWith("A") ) {
                    	if( myPage.action_mode.startsWith("AUR") ) {
                    		// The non-short-circuit & runs both checks, so key and non-key errors
                    		// are all reported in one pass.
                    		myPage.inputOK = validityCheck(myPage, true) & validityCheck(myPage, false);
                    	}
                    }
                    else {
                        if( myPage.action_mode.endsWith("VK") ) { // Verify (Keys Only True)
                            myPage.inputOK = validityCheck(myPage, true);
                        }
                        else if( myPage.inputOK && counter > 0 && myPage.action_mode.endsWith("UR") ) { // Update (Keys Only False)
                            myPage.inputOK = validityCheck(myPage, false);
                        }
                    }
                }
                else if( myPage.switch_mode && !myPage.action_mode.startsWith("A") ) {
                    myPage.inputOK = validityCheck(myPage, true);
                    if (myPage.inputOK) {
                        myPage.inputOK = validityCheck(myPage, false);
                    }
                }
            }

            // The return value comes from checkAccessibility alone; inputOK and gotoQuery stay on
            // the page for that check and for init_Query_Update.
            return !myPage.checkAccessibility();
        }


        /**
         * Runs one Maintainer step for the current action and mode, turns its result into the
         * records to show and releases the Maintainer in finally. Both early returns skip
         * setRecordsToDisplay.
         */
        void init_Query_Update(Page myPage) {

            Maintainer mt = new Maintainer(myPage);

            try {
                if (myPage.gotoQuery) { // authorized
                    // The database step runs only with a mode set, an action other than 3, and
                    // either _queryto_update or no switch mode; otherwise the page is only
                    // initialized from the input record.
                    if (myPage.action_mode != null && myPage.action != 3
                    		&& (myPage._queryto_update || !myPage.switch_mode)) { 
                        // Outside one-step mode, a mode starting with "AVK" shows the entered
                        // record without touching the database.
                        if( !myPage.one_step && myPage.action_mode.startsWith("AVK") ) {
                        	myPage.records = myPage.getInitializedRecords(mt, myPage.records1, false);
                        }
                        else {
                            mt.setFieldDBWorkValue(myPage.myAppFields);
                            myPage.records = myPage.setFieldToRecord(myPage.myAppFields, 2);

                            if (myPage.action > 3 ) {
                            }

                            String dataTable[][] = null; // data array for accepting result

                            int result = mt.process(); // <- This is the place that Maintainer takes place
                            // A copy of the executed statement text is kept on the page.
                            myPage.sqlStatement = mt.stmtStr.clone();
                            switch (result) {
                                // Result 0: if tryToRedirect answers for the mode's first letter,
                                // the request ends with redirected set. Otherwise the modes go
                                // back to verify, and getInitializedRecords rebuilds a blank
                                // record when mt.successful clears action_mode.
                                case 0:

                                    if( mt.tryToRedirect( myPage.action_mode.charAt(0) ) ) {
                                    	myPage.redirected = true;
                                        return;
                                    }
                                    myPage.actionmode.setAction_Modes(myPage.action, "VK");

                                    // after a successful update go back to Retrieval
                                    if( myPage.work_with == 2 && myPage.debug < 2 ) {
                                        // In a single-task application, a successful change goes
                                        // back to GARTANIA.M00310s?refresh=1 unless debug is 2 or
                                        // more.
                                        String url = _library+"."+_appName+"s?refresh=1";
                                        MrcMethod.redirectTo( myPage.response, url.trim(), null, null );
                                        return;
                                    }

                                    dataTable = mt.getRecords();
                                    myPage.records = myPage.getInitializedRecords(mt, null, false);                                   
                                    break;

                                // these results are shown by doHTML
                                case 1:
                                    // Result 1 switches the modes to verify and shows the input
                                    // record; results 2 and 5 only show the input record.
                                    myPage.actionmode.setAction_Modes(myPage.action, "VK");
                                    myPage.records = myPage.records1;
                                    break;

                                case 2:
                                     myPage.records = myPage.records1;
                                     break;

                                case 3:
                                    // Result 3 reruns the same Maintainer as a plain action 0
                                    // query and shows its rows only if that second run returns 4.
                                    mt.action = 0;
                                    myPage.action = 0;
                                    result = mt.process();
                                    if( result == 4 ) { 
                                    	dataTable = mt.getRecords();
                                    	myPage.records = myPage.createRecord(dataTable);
                                    }
                                    break;

                                // Result 4 builds beans from the returned rows, in the same column
                                // order as createRecord expects.
                                case 4:
                                    dataTable = mt.getRecords();
                                    myPage.records = myPage.createRecord(dataTable);
                                    break;

                                case 5:
                                    myPage.records = myPage.records1;
                                    break;

                                default: // nothing happen
                                    break;
                            }
                        }
                    }
                    else {
                    	// Without a database step, getInitializedRecords keeps records1 as the
                    	// displayed record and refreshes the action modes.
                    	myPage.records = myPage.getInitializedRecords(mt, myPage.records1, false); 
                    }
                } else { // not authorized
                    // When not authorized, the input record is still shown, but access flags are
                    // set to 2 and a keyed message is recorded.
                    myPage.records = myPage.records1;
                    myPage.authorized = false;
                    myPage.setAccessAbility(2, 2, 2, 2, 2);
                    myPage.errMsg.setRuntimemsg( "not-authorized-view", "Not authorized to view this page");
                }

            } catch (Exception e) {
            	e.printStackTrace();
                MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer in init_Query_Update", e);
            } finally {
                mt.destroy();
                mt = null;
            }

            myPage.setRecordsToDisplay( myPage.records ) ;
        }

        /**
         * Delegates to _formEditor, which records messages in errMsg and edit errors on the
         * fields; returns false when any checked field fails.
         */
        boolean validityCheck(Page myPage, boolean keyOnly) {
            boolean inputOK = true;

            // Checks validity
            if (keyOnly) { // this is primary key check
                inputOK = _formEditor.checkKeys(myPage.myAppFields, myPage.errMsg);
            } else { // this is non-key field check
                inputOK = _formEditor.checkNonKeys(myPage.myAppFields, myPage.errMsg);
            }

            return inputOK;
        }


        /**
         * Generate html page
         *
         * @param myPage
         */
        void doHTML(Page myPage) {

            myPage.message = myPage.errMsg.getRuntimemsg();

            String msg0=myPage.message;
        	// For app pages with a non-blank message the reply is only "msg=" plus the message,
        	// for example "msg=Invalid Input Found". Nothing else is rendered or saved, and an
        	// IOException here falls through to normal rendering.
        	if( msg0.trim().length()>0 && myPage.pageName1.contains("app")) {   
        		try {
        			PrintWriter pw=myPage.response.getWriter();
        			myPage.response.setContentType("text/html");
        			String text="msg="+msg0;
        			pw.println(text);
        			return;
        		} catch (IOException e) {
        			e.printStackTrace();
        		}
        	}

            // A pending message forces rendering even when the caller asked for no page, so errors
            // in combined screens are shown.
            if( myPage.message != null && myPage.message.length()>0  ) {
            	makepage = true;      
            }
             
            
            // With no records, the modes are switched to the verify form of the update action and
            // the input record is shown.
            if( myPage.records == null || myPage.records.size() == 0 ) {
                myPage.actionmode.setAction_Modes(myPage.actionmode.getUpdateAction(myPage.action_mode), "VK");
                myPage.records = myPage.records1;
            }

            myPage.pageDataTree = new HashMap();

            ConditionalNav navObj = new ConditionalNav();
            navObj.setNavobj(myPage.pageDataTree, myPage.request, 2, null);

            Visitor visitor = getVisitor(myPage.request);
            visitor.setUser( visitor.getLoginUser() == null? "": visitor.getLoginUser() );
            myPage.pageDataTree.put("visitor", visitor);
            myPage.pageDataTree.put("toblank", new EmptyTransform()); // this prevents one line advancing

            int rows = myPage.records.size();

            // maintenance is 1 rows processing
            RecordBean outputrcdbean = rows > 0? (RecordBean) myPage.records.get(0): new RecordBean(0, myPage.action_mode );
            outputrcdbean.setOption(myPage, !myPage.errMsg.hasRuntimeErr);
            myPage.pageDataTree.put("row", outputrcdbean);
            myPage.pageDataTree.put("page", myPage);

            if( makepage ) {            
            	PageMaker pageMaker = new PageMaker(myPage, myPage.pageDataTree);
            	
            	String pageToUse = _skeleton;
            	if( myPage.pageName1 != null && myPage.pageName1.trim().length() > 0 ) {
            		pageToUse = myPage.pageName1;
            	}

            	StringWriter writer = new StringWriter();
            	String path = getServletContext().getRealPath("");
            	// makePage returns a message; when it is non-null and nothing was written, the
            	// request ends with HTTP 500 carrying that message.
            	String msg = pageMaker.makePage(myPage.pageDataTree, _library,
            			pageToUse, this.getClass(), writer, path, reloaded && myPage.preview == 0 ? 2 : myPage.preview );

            	try {

            		if( msg != null &&  writer.toString().length() == 0 ) {
            			myPage.response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
            					"Application failed for reason: " + msg);
            			return;
            		}

            		StringBuffer htmlstrbuf = writer.getBuffer();

            		if( myPage.work_with != 1 ) // not sent here in the combined retrieval/maintenance screen
            			Utils.sendPage(htmlstrbuf.toString(), myPage.request, myPage.response, getServletContext(), myPage.debug);

            	}
            	catch (IOException e) {
            		e.printStackTrace();
            	} finally {
            		cleanup(myPage.request, myPage.response, "M");
            	}
            }          
            // Actions 1 to 3 do not save the entry values to the session; action 0 and 55 do.
            if( myPage.action < 1 || myPage.action > 3 ) {
                myPage.putValuesToSession(); // Entry Form putValueSession
            }
        }
    }

    /**
     * Bean holding one MRCSEC2 record for the page templates.
     */
    public static class RecordBean extends SimpleBeanInfo implements Cloneable {

        /**
         * Zero-based position of the bean in its list; getRcdindex1 adds one, so index 0 is shown
         * as 1.
         */
        private int rcdindex;


        //----- When no Records are displayed on a web page

        private String  actionMode ;
        public void setRcdindex(int i) {
        	rcdindex = i;
        }
        public int getRcdindex( ) {
        	return rcdindex;
        }
        public int getRcdindex1( ) {
        	return rcdindex+1;
        }
        public void setActionMode(String s) {
        	actionMode=s;
        }
        public String getActionMode(  ) {
        	return actionMode;
        }
        //----- end of No Records display on web page



        private String  rls_OPTID;
        private String  val_OPTID;
        private String   OPTID;
        private String  msgOPTID;
        private String   OPTID_o;

        private String  rls_OPTURL;
        private String  val_OPTURL;
        private String   OPTURL;
        private String  msgOPTURL;
        private String   OPTURL_o;

        private String  rls_OPTDESC;
        private String  val_OPTDESC;
        private String   OPTDESC;
        private String  msgOPTDESC;
        private String   OPTDESC_o;

        private String  rls_OPTMAJGR;
        private String  val_OPTMAJGR;
        private String   OPTMAJGR;
        private String  msgOPTMAJGR;
        private String   OPTMAJGR_o;

        private String  rls_OPTMINGR;
        private String  val_OPTMINGR;
        private String   OPTMINGR;
        private String  msgOPTMINGR;
        private String   OPTMINGR_o;

        private String  rls_OPTSEQ;
        private String  val_OPTSEQ;
        private String   OPTSEQ;
        private String  msgOPTSEQ;
        private String   OPTSEQ_o;

        private String  rls_OPTIMAGE;
        private String  val_OPTIMAGE;
        private String   OPTIMAGE;
        private String  msgOPTIMAGE;
        private String   OPTIMAGE_o;

        private String  rls_OPTTITLE;
        private String  val_OPTTITLE;
        private String   OPTTITLE;
        private String  msgOPTTITLE;
        private String   OPTTITLE_o;

        private String  rls_OPTCLASS;
        private String  val_OPTCLASS;
        private String   OPTCLASS;
        private String  msgOPTCLASS;
        private String   OPTCLASS_o;




        // This constructor is needed for query records
        public RecordBean() {               
        }

        /**
         * Used for result rows and blank rows; actionMode is copied from the page at creation.
         */
        public RecordBean(int rcdindex, String actionMode ) {
            this.rcdindex=rcdindex;
            this.actionMode=actionMode;
        }


        public String getRls_OPTID() {
            return rls_OPTID;
        }
        public void setRls_OPTID(String str) {
            // rls_ setters map null to "" and their getters return the value as stored.
            this.rls_OPTID = str == null ? "":str;
        }

        public String getVal_OPTID() {
            // val_ and plain getters pass the stored value through getFormatedValue, which formats
            // only when doformat is true.
            return getFormatedValue("OPTID", val_OPTID, true);
        }
        public void setVal_OPTID(String str) {
            this.val_OPTID = beanGet(str);
        }

        public String getOPTID() {
            return getFormatedValue("OPTID", OPTID, false);
        }
        public void setOPTID(String str) {
            this.OPTID = beanGet(str);
        }


        public String getMsgOPTID() {
            return beanGet(msgOPTID);
        }
        public void setMsgOPTID(String str) {
            this.msgOPTID = beanGet(str);
        }


        /**
         * _o and msg accessors map null to "" through beanGet, both when storing and when reading.
         */
        public String getOPTID_o() { // hidden field and accepting un-formatted field
            return beanGet(OPTID_o);
        }
        public void setOPTID_o(String str) {
            this.OPTID_o = beanGet(str);
        }

        public String getRls_OPTURL() {
            return rls_OPTURL;
        }
        public void setRls_OPTURL(String str) {
            this.rls_OPTURL = str == null ? "":str;
        }

        public String getVal_OPTURL() {
            return getFormatedValue("OPTURL", val_OPTURL, true);
        }
        public void setVal_OPTURL(String str) {
            this.val_OPTURL = beanGet(str);
        }

        public String getOPTURL() {
            return getFormatedValue("OPTURL", OPTURL, false);
        }
        public void setOPTURL(String str) {
            this.OPTURL = beanGet(str);
        }


        public String getMsgOPTURL() {
            return beanGet(msgOPTURL);
        }
        public void setMsgOPTURL(String str) {
            this.msgOPTURL = beanGet(str);
        }


        public String getOPTURL_o() { // hidden field and accepting un-formatted field
            return beanGet(OPTURL_o);
        }
        public void setOPTURL_o(String str) {
            this.OPTURL_o = beanGet(str);
        }

        public String getRls_OPTDESC() {
            return rls_OPTDESC;
        }
        public void setRls_OPTDESC(String str) {
            this.rls_OPTDESC = str == null ? "":str;
        }

        public String getVal_OPTDESC() {
            return getFormatedValue("OPTDESC", val_OPTDESC, true);
        }
        public void setVal_OPTDESC(String str) {
            this.val_OPTDESC = beanGet(str);
        }

        public String getOPTDESC() {
            return getFormatedValue("OPTDESC", OPTDESC, false);
        }
        public void setOPTDESC(String str) {
            this.OPTDESC = beanGet(str);
        }


        public String getMsgOPTDESC() {
            return beanGet(msgOPTDESC);
        }
        public void setMsgOPTDESC(String str) {
            this.msgOPTDESC = beanGet(str);
        }


        public String getOPTDESC_o() { // hidden field and accepting un-formatted field
            return beanGet(OPTDESC_o);
        }
        public void setOPTDESC_o(String str) {
            this.OPTDESC_o = beanGet(str);
        }

        public String getRls_OPTMAJGR() {
            return rls_OPTMAJGR;
        }
        public void setRls_OPTMAJGR(String str) {
            this.rls_OPTMAJGR = str == null ? "":str;
        }

        public String getVal_OPTMAJGR() {
            return getFormatedValue("OPTMAJGR", val_OPTMAJGR, true);
        }
        public void setVal_OPTMAJGR(String str) {
            this.val_OPTMAJGR = beanGet(str);
        }

        public String getOPTMAJGR() {
            return getFormatedValue("OPTMAJGR", OPTMAJGR, false);
        }
        public void setOPTMAJGR(String str) {
            this.OPTMAJGR = beanGet(str);
        }


        public String getMsgOPTMAJGR() {
            return beanGet(msgOPTMAJGR);
        }
        public void setMsgOPTMAJGR(String str) {
            this.msgOPTMAJGR = beanGet(str);
        }


        public String getOPTMAJGR_o() { // hidden field and accepting un-formatted field
            return beanGet(OPTMAJGR_o);
        }
        public void setOPTMAJGR_o(String str) {
            this.OPTMAJGR_o = beanGet(str);
        }

        public String getRls_OPTMINGR() {
            return rls_OPTMINGR;
        }
        public void setRls_OPTMINGR(String str) {
            this.rls_OPTMINGR = str == null ? "":str;
        }

        public String getVal_OPTMINGR() {
            return getFormatedValue("OPTMINGR", val_OPTMINGR, true);
        }
        public void setVal_OPTMINGR(String str) {
            this.val_OPTMINGR = beanGet(str);
        }

        public String getOPTMINGR() {
            return getFormatedValue("OPTMINGR", OPTMINGR, false);
        }
        public void setOPTMINGR(String str) {
            this.OPTMINGR = beanGet(str);
        }


        public String getMsgOPTMINGR() {
            return beanGet(msgOPTMINGR);
        }
        public void setMsgOPTMINGR(String str) {
            this.msgOPTMINGR = beanGet(str);
        }


        public String getOPTMINGR_o() { // hidden field and accepting un-formatted field
            return beanGet(OPTMINGR_o);
        }
        public void setOPTMINGR_o(String str) {
            this.OPTMINGR_o = beanGet(str);
        }

        public String getRls_OPTSEQ() {
            return rls_OPTSEQ;
        }
        public void setRls_OPTSEQ(String str) {
            this.rls_OPTSEQ = str == null ? "":str;
        }

        public String getVal_OPTSEQ() {
            return getFormatedValue("OPTSEQ", val_OPTSEQ, true);
        }
        public void setVal_OPTSEQ(String str) {
            this.val_OPTSEQ = beanGet(str);
        }

        public String getOPTSEQ() {
            return getFormatedValue("OPTSEQ", OPTSEQ, false);
        }
        public void setOPTSEQ(String str) {
            this.OPTSEQ = beanGet(str);
        }


        public String getMsgOPTSEQ() {
            return beanGet(msgOPTSEQ);
        }
        public void setMsgOPTSEQ(String str) {
            this.msgOPTSEQ = beanGet(str);
        }


        /**
         * For example, null or "  " gives "0", which keeps the numeric overload below from parsing
         * a blank.
         */
        public String getOPTSEQ_o() { // hidden field, "0" when empty
            return OPTSEQ_o == null || OPTSEQ_o.trim().length() == 0? "0":OPTSEQ_o; 
        }

        /**
         * The int argument only selects this overload. A non-numeric stored value such as "1a"
         * makes the Double constructor throw NumberFormatException.
         */
        public Double getOPTSEQ_o(int f) { // numeric form of the hidden field
            return new Double( getOPTSEQ_o() ); 
        }

        public void setOPTSEQ_o(String str) {
            this.OPTSEQ_o = beanGet(str);
        }

        public String getRls_OPTIMAGE() {
            return rls_OPTIMAGE;
        }
        public void setRls_OPTIMAGE(String str) {
            this.rls_OPTIMAGE = str == null ? "":str;
        }

        public String getVal_OPTIMAGE() {
            return getFormatedValue("OPTIMAGE", val_OPTIMAGE, true);
        }
        public void setVal_OPTIMAGE(String str) {
            this.val_OPTIMAGE = beanGet(str);
        }

        public String getOPTIMAGE() {
            return getFormatedValue("OPTIMAGE", OPTIMAGE, false);
        }
        public void setOPTIMAGE(String str) {
            this.OPTIMAGE = beanGet(str);
        }


        public String getMsgOPTIMAGE() {
            return beanGet(msgOPTIMAGE);
        }
        public void setMsgOPTIMAGE(String str) {
            this.msgOPTIMAGE = beanGet(str);
        }


        public String getOPTIMAGE_o() { // hidden field and accepting un-formatted field
            return beanGet(OPTIMAGE_o);
        }
        public void setOPTIMAGE_o(String str) {
            this.OPTIMAGE_o = beanGet(str);
        }

        public String getRls_OPTTITLE() {
            return rls_OPTTITLE;
        }
        public void setRls_OPTTITLE(String str) {
            this.rls_OPTTITLE = str == null ? "":str;
        }

        public String getVal_OPTTITLE() {
            return getFormatedValue("OPTTITLE", val_OPTTITLE, true);
        }
        public void setVal_OPTTITLE(String str) {
            this.val_OPTTITLE = beanGet(str);
        }

        public String getOPTTITLE() {
            return getFormatedValue("OPTTITLE", OPTTITLE, false);
        }
        public void setOPTTITLE(String str) {
            this.OPTTITLE = beanGet(str);
        }


        public String getMsgOPTTITLE() {
            return beanGet(msgOPTTITLE);
        }
        public void setMsgOPTTITLE(String str) {
            this.msgOPTTITLE = beanGet(str);
        }


        public String getOPTTITLE_o() { // hidden field and accepting un-formatted field
            return beanGet(OPTTITLE_o);
        }
        public void setOPTTITLE_o(String str) {
            this.OPTTITLE_o = beanGet(str);
        }

        public String getRls_OPTCLASS() {
            return rls_OPTCLASS;
        }
        public void setRls_OPTCLASS(String str) {
            this.rls_OPTCLASS = str == null ? "":str;
        }

        public String getVal_OPTCLASS() {
            return getFormatedValue("OPTCLASS", val_OPTCLASS, true);
        }
        public void setVal_OPTCLASS(String str) {
            this.val_OPTCLASS = beanGet(str);
        }

        public String getOPTCLASS() {
            return getFormatedValue("OPTCLASS", OPTCLASS, false);
        }
        public void setOPTCLASS(String str) {
            this.OPTCLASS = beanGet(str);
        }


        public String getMsgOPTCLASS() {
            return beanGet(msgOPTCLASS);
        }
        public void setMsgOPTCLASS(String str) {
            this.msgOPTCLASS = beanGet(str);
        }


        public String getOPTCLASS_o() { // hidden field and accepting un-formatted field
            return beanGet(OPTCLASS_o);
        }
        public void setOPTCLASS_o(String str) {
            this.OPTCLASS_o = beanGet(str);
        }


        /**
         * Turns null into "" so templates never receive null from these accessors.
         */
        String beanGet(String str) {
            return str == null ? "" : str;
        }



        /**
         * Bean properties exposed to the page templates.
         * @return PropertyDescriptor[]
         */
        @Override
        public PropertyDescriptor[] getPropertyDescriptors() {

            try {
                PropertyDescriptor[] pd = {
                    	new PropertyDescriptor( "rcdindex", getClass(),"getRcdindex","setRcdindex"),
                    	new PropertyDescriptor( "rcdindex1", getClass(),"getRcdindex1","setRcdindex"),
                    	new PropertyDescriptor( "actionMode", getClass(), "getActionMode", "setActionMode"),
                        new PropertyDescriptor( "rls_OPTID", getClass(), "getRls_OPTID", "setRls_OPTID"),
                        new PropertyDescriptor( "val_OPTID", getClass(), "getVal_OPTID", "setVal_OPTID"),
                        new PropertyDescriptor( "OPTID", getClass(), "getOPTID", "setOPTID"),
                        new PropertyDescriptor( "msgOPTID", getClass(), "getMsgOPTID", "setMsgOPTID"),
                        new PropertyDescriptor( "rls_OPTURL", getClass(), "getRls_OPTURL", "setRls_OPTURL"),
                        new PropertyDescriptor( "val_OPTURL", getClass(), "getVal_OPTURL", "setVal_OPTURL"),
                        new PropertyDescriptor( "OPTURL", getClass(), "getOPTURL", "setOPTURL"),
                        new PropertyDescriptor( "msgOPTURL", getClass(), "getMsgOPTURL", "setMsgOPTURL"),
                        new PropertyDescriptor( "rls_OPTDESC", getClass(), "getRls_OPTDESC", "setRls_OPTDESC"),
                        new PropertyDescriptor( "val_OPTDESC", getClass(), "getVal_OPTDESC", "setVal_OPTDESC"),
                        new PropertyDescriptor( "OPTDESC", getClass(), "getOPTDESC", "setOPTDESC"),
                        new PropertyDescriptor( "msgOPTDESC", getClass(), "getMsgOPTDESC", "setMsgOPTDESC"),
                        new PropertyDescriptor( "rls_OPTMAJGR", getClass(), "getRls_OPTMAJGR", "setRls_OPTMAJGR"),
                        new PropertyDescriptor( "val_OPTMAJGR", getClass(), "getVal_OPTMAJGR", "setVal_OPTMAJGR"),
                        new PropertyDescriptor( "OPTMAJGR", getClass(), "getOPTMAJGR", "setOPTMAJGR"),
                        new PropertyDescriptor( "msgOPTMAJGR", getClass(), "getMsgOPTMAJGR", "setMsgOPTMAJGR"),
                        new PropertyDescriptor( "rls_OPTMINGR", getClass(), "getRls_OPTMINGR", "setRls_OPTMINGR"),
                        new PropertyDescriptor( "val_OPTMINGR", getClass(), "getVal_OPTMINGR", "setVal_OPTMINGR"),
                        new PropertyDescriptor( "OPTMINGR", getClass(), "getOPTMINGR", "setOPTMINGR"),
                        new PropertyDescriptor( "msgOPTMINGR", getClass(), "getMsgOPTMINGR", "setMsgOPTMINGR"),
                        new PropertyDescriptor( "rls_OPTSEQ", getClass(), "getRls_OPTSEQ", "setRls_OPTSEQ"),
                        new PropertyDescriptor( "val_OPTSEQ", getClass(), "getVal_OPTSEQ", "setVal_OPTSEQ"),
                        new PropertyDescriptor( "OPTSEQ", getClass(), "getOPTSEQ", "setOPTSEQ"),
                        new PropertyDescriptor( "msgOPTSEQ", getClass(), "getMsgOPTSEQ", "setMsgOPTSEQ"),
                        new PropertyDescriptor( "rls_OPTIMAGE", getClass(), "getRls_OPTIMAGE", "setRls_OPTIMAGE"),
                        new PropertyDescriptor( "val_OPTIMAGE", getClass(), "getVal_OPTIMAGE", "setVal_OPTIMAGE"),
                        new PropertyDescriptor( "OPTIMAGE", getClass(), "getOPTIMAGE", "setOPTIMAGE"),
                        new PropertyDescriptor( "msgOPTIMAGE", getClass(), "getMsgOPTIMAGE", "setMsgOPTIMAGE"),
                        new PropertyDescriptor( "rls_OPTTITLE", getClass(), "getRls_OPTTITLE", "setRls_OPTTITLE"),
                        new PropertyDescriptor( "val_OPTTITLE", getClass(), "getVal_OPTTITLE", "setVal_OPTTITLE"),
                        new PropertyDescriptor( "OPTTITLE", getClass(), "getOPTTITLE", "setOPTTITLE"),
                        new PropertyDescriptor( "msgOPTTITLE", getClass(), "getMsgOPTTITLE", "setMsgOPTTITLE"),
                        new PropertyDescriptor( "rls_OPTCLASS", getClass(), "getRls_OPTCLASS", "setRls_OPTCLASS"),
                        new PropertyDescriptor( "val_OPTCLASS", getClass(), "getVal_OPTCLASS", "setVal_OPTCLASS"),
                        new PropertyDescriptor( "OPTCLASS", getClass(), "getOPTCLASS", "setOPTCLASS"),
                        new PropertyDescriptor( "msgOPTCLASS", getClass(), "getMsgOPTCLASS", "setMsgOPTCLASS")
                    };
                return pd;
            } catch (IntrospectionException e) {
                // A missing or mismatched accessor name raises IntrospectionException, which is
                // turned into an Error.
                throw new Error(e.toString());
            }
        }

        /**
         * Sets the page used for formatting and whether values are formatted.
         *
         * @param myPage
         * @param doformat
         */
        void setOption(Page myPage, boolean doformat) {
            // Binds the bean to a page so getFormatedValue can look up field definitions; doformat
            // chooses between formatted and raw output.
            this.myPage = myPage;
            this.doformat = doformat;
        }

        Page myPage;
        boolean doformat;

        /**
         * Looks up the AppField by column name in the bound page and formats through
         * MrcDataFormator only when doformat is set.
         */
        String getFormatedValue(String fldname, String valstr, boolean isfiltervalue) {
            AppField fld = MrcMethod.getFieldByName(myPage.myAppFields, fldname);

            valstr = doformat ? MrcDataFormator.format(valstr, fld) : valstr;
            return valstr;
        }

        @Override
        public Object clone()
        {
        	try
        	{
        		return (RecordBean)super.clone();
        	}
        	catch (CloneNotSupportedException e)
        	{
        		throw new InternalError(e.toString());
        	}
        }

    }


    /**
     * Page is like RPG I spec... define fields for page
     *
     */
    public class Page extends MrcPage {

        public Page(M00310s app, HttpServletRequest request,
                HttpServletResponse response, int app_type) {
            this.app = app;
            this.request = request;
            this.response = response;
            // getSession() with no argument creates a session when none exists, so every request
            // here gets one.
            this.session = request.getSession();
            this.userName = app.getVisitor(request).getLoginUser();
            this.appName = app._appName;
            // Each page gets its own message object built from the configured messages and
            // database type; doRetHTML later shares one between the two pages.
            this.errMsg = new MrcMsg(app._library, app._appName, app._appConfig.messages, app._appConfig.dbtype);
            this.app_type = app_type;
            this.myAppFields = appFields();//fields definition of this app
            this.actionmode = new ActionMode(this);
        }

        public List appFields() {
            return getInitAppFields(app_type);
        }

        /**
         * Returns num empty beans with indices 0 to num-1, each carrying the current action_mode.
         */
        List getBlankRecords(int num) {
            List rcdls = new ArrayList();
            for (int i = 0; i < num; i++) {
                rcdls.add(new RecordBean(i, this.action_mode));
            }
            return rcdls;
        }

        /**
         * After a successful Maintainer step action_mode is cleared, so the default modes are
         * applied; otherwise the update mode is switched back to verify. With rcd null a blank
         * list of max_rows beans is returned and its values are pushed into the fields. Otherwise
         * rcd is returned as given.
         */
        List getInitializedRecords(Maintainer mt, List rcd, boolean forInput ) {

            char initMode = 'A';

            if( mt.successful ) action_mode = null;

            if (action_mode == null) { // initial load
            	actionmode.setDefaultAction_Modes( default_mode );
            	initMode = default_mode.charAt(0);
            }
            else {
                // refresh: switch the update action mode back to verify
                this.actionmode.setAction_Modes( this.actionmode.getUpdateAction(action_mode), "VK" );
                initMode = action_mode.charAt(0) ;
            }

            action_mode = actionmode.action_mode;

            if (rcd == null) {

                records = getBlankRecords(max_rows);

            } else {

                records = rcd;
            }

            // in case of record error rcd is given!
            if( rcd != null ) records = rcd;

            // set appfield values only when no records were given
            if( rcd == null ) {
                setRecordToAppField(records, 0);
            }

            return records;
        }

        /**
         * Expects each row to hold the nine columns in the order of getInitAppFields, from OPTID
         * at index 0 to OPTCLASS at index 8. A null cell becomes "" and a shorter row throws
         * ArrayIndexOutOfBoundsException.
         */
        public List createRecord(String dataTable[][]) {
            List rcd = new ArrayList();
            for (int i = 0; i < dataTable.length; i++) {
                RecordBean rcdbean = new RecordBean(i, action_mode);
                rcdbean.setOPTID_o(dataTable[i][0]);
                rcdbean.setOPTURL_o(dataTable[i][1]);
                rcdbean.setOPTDESC_o(dataTable[i][2]);
                rcdbean.setOPTMAJGR_o(dataTable[i][3]);
                rcdbean.setOPTMINGR_o(dataTable[i][4]);
                rcdbean.setOPTSEQ_o(dataTable[i][5]);
                rcdbean.setOPTIMAGE_o(dataTable[i][6]);
                rcdbean.setOPTTITLE_o(dataTable[i][7]);
                rcdbean.setOPTCLASS_o(dataTable[i][8]);
                rcd.add(rcdbean);
            }
            return rcd;
        }

        /**
         * Every bean writes into the same nine fields, so with several beans the last one's values
         * remain; a null list does nothing.
         */
        void setRecordToAppField(List rcds, int tovalue) {

            if( rcds == null) {
                return;
            }

            RecordBean rcdbean;
            int size = rcds.size();
            for (int i = 0; i < size; i++) {
                rcdbean = (RecordBean) rcds.get(i);
                MrcMethod.setAppFieldValue(myAppFields, "OPTID", rcdbean.OPTID_o, tovalue);
                MrcMethod.setAppFieldValue(myAppFields, "OPTURL", rcdbean.OPTURL_o, tovalue);
                MrcMethod.setAppFieldValue(myAppFields, "OPTDESC", rcdbean.OPTDESC_o, tovalue);
                MrcMethod.setAppFieldValue(myAppFields, "OPTMAJGR", rcdbean.OPTMAJGR_o, tovalue);
                MrcMethod.setAppFieldValue(myAppFields, "OPTMINGR", rcdbean.OPTMINGR_o, tovalue);
                MrcMethod.setAppFieldValue(myAppFields, "OPTSEQ", rcdbean.OPTSEQ_o, tovalue);
                MrcMethod.setAppFieldValue(myAppFields, "OPTIMAGE", rcdbean.OPTIMAGE_o, tovalue);
                MrcMethod.setAppFieldValue(myAppFields, "OPTTITLE", rcdbean.OPTTITLE_o, tovalue);
                MrcMethod.setAppFieldValue(myAppFields, "OPTCLASS", rcdbean.OPTCLASS_o, tovalue);
            }
        }

        /**
         * Builds one bean from field value slot fromvalue, with display and raw values equal
         * except OPTSEQ, whose raw value goes through getNumericString.
         */
        List setFieldToRecord(List fields, int fromvalue) {
            RecordBean rcdbean = new RecordBean(0, this.action_mode);
            rcdbean.setOPTID(MrcMethod.getAppFieldValue(fields, "OPTID", fromvalue));
            rcdbean.setOPTID_o(rcdbean.OPTID);
            rcdbean.setOPTURL(MrcMethod.getAppFieldValue(fields, "OPTURL", fromvalue));
            rcdbean.setOPTURL_o(rcdbean.OPTURL);
            rcdbean.setOPTDESC(MrcMethod.getAppFieldValue(fields, "OPTDESC", fromvalue));
            rcdbean.setOPTDESC_o(rcdbean.OPTDESC);
            rcdbean.setOPTMAJGR(MrcMethod.getAppFieldValue(fields, "OPTMAJGR", fromvalue));
            rcdbean.setOPTMAJGR_o(rcdbean.OPTMAJGR);
            rcdbean.setOPTMINGR(MrcMethod.getAppFieldValue(fields, "OPTMINGR", fromvalue));
            rcdbean.setOPTMINGR_o(rcdbean.OPTMINGR);
            rcdbean.setOPTSEQ(MrcMethod.getAppFieldValue(fields, "OPTSEQ", fromvalue));
            rcdbean.setOPTSEQ_o(MrcMethod.getNumericString(fields, "OPTSEQ", rcdbean.OPTSEQ, ""));
            rcdbean.setOPTIMAGE(MrcMethod.getAppFieldValue(fields, "OPTIMAGE", fromvalue));
            rcdbean.setOPTIMAGE_o(rcdbean.OPTIMAGE);
            rcdbean.setOPTTITLE(MrcMethod.getAppFieldValue(fields, "OPTTITLE", fromvalue));
            rcdbean.setOPTTITLE_o(rcdbean.OPTTITLE);
            rcdbean.setOPTCLASS(MrcMethod.getAppFieldValue(fields, "OPTCLASS", fromvalue));
            rcdbean.setOPTCLASS_o(rcdbean.OPTCLASS);

            List rcd = new ArrayList();
            rcd.add(rcdbean);
            return rcd;
        }

        public void setDropdown(List fields) {
        }

        /**
         * The four-argument lookup reads the filter relation with 2 and the filter value with 1.
         * The value is then copied into the display and raw slots, with OPTSEQ's raw slot again
         * going through getNumericString.
         */
        List setFilterToRecord(List fields, int fromvalue) {

            RecordBean rcdbean = new RecordBean(0, null);

            rcdbean.setRls_OPTID(MrcMethod.getAppFieldValue(fields, "OPTID", fromvalue, 2));
            rcdbean.setVal_OPTID(MrcMethod.getAppFieldValue(fields, "OPTID", fromvalue, 1));
            rcdbean.setOPTID(rcdbean.val_OPTID); // make both value to be the same
            rcdbean.setOPTID_o(rcdbean.val_OPTID); // make both value to be the same
            rcdbean.setRls_OPTURL(MrcMethod.getAppFieldValue(fields, "OPTURL", fromvalue, 2));
            rcdbean.setVal_OPTURL(MrcMethod.getAppFieldValue(fields, "OPTURL", fromvalue, 1));
            rcdbean.setOPTURL(rcdbean.val_OPTURL); // make both value to be the same
            rcdbean.setOPTURL_o(rcdbean.val_OPTURL); // make both value to be the same
            rcdbean.setRls_OPTDESC(MrcMethod.getAppFieldValue(fields, "OPTDESC", fromvalue, 2));
            rcdbean.setVal_OPTDESC(MrcMethod.getAppFieldValue(fields, "OPTDESC", fromvalue, 1));
            rcdbean.setOPTDESC(rcdbean.val_OPTDESC); // make both value to be the same
            rcdbean.setOPTDESC_o(rcdbean.val_OPTDESC); // make both value to be the same
            rcdbean.setRls_OPTMAJGR(MrcMethod.getAppFieldValue(fields, "OPTMAJGR", fromvalue, 2));
            rcdbean.setVal_OPTMAJGR(MrcMethod.getAppFieldValue(fields, "OPTMAJGR", fromvalue, 1));
            rcdbean.setOPTMAJGR(rcdbean.val_OPTMAJGR); // make both value to be the same
            rcdbean.setOPTMAJGR_o(rcdbean.val_OPTMAJGR); // make both value to be the same
            rcdbean.setRls_OPTMINGR(MrcMethod.getAppFieldValue(fields, "OPTMINGR", fromvalue, 2));
            rcdbean.setVal_OPTMINGR(MrcMethod.getAppFieldValue(fields, "OPTMINGR", fromvalue, 1));
            rcdbean.setOPTMINGR(rcdbean.val_OPTMINGR); // make both value to be the same
            rcdbean.setOPTMINGR_o(rcdbean.val_OPTMINGR); // make both value to be the same
            rcdbean.setRls_OPTSEQ(MrcMethod.getAppFieldValue(fields, "OPTSEQ", fromvalue, 2));
            rcdbean.setVal_OPTSEQ(MrcMethod.getAppFieldValue(fields, "OPTSEQ", fromvalue, 1));
            rcdbean.setOPTSEQ(rcdbean.val_OPTSEQ); // make both value to be the same
            rcdbean.setOPTSEQ_o(MrcMethod.getNumericString(fields, "OPTSEQ", rcdbean.val_OPTSEQ, "")); // numeric form of the same value
            rcdbean.setRls_OPTIMAGE(MrcMethod.getAppFieldValue(fields, "OPTIMAGE", fromvalue, 2));
            rcdbean.setVal_OPTIMAGE(MrcMethod.getAppFieldValue(fields, "OPTIMAGE", fromvalue, 1));
            rcdbean.setOPTIMAGE(rcdbean.val_OPTIMAGE); // make both value to be the same
            rcdbean.setOPTIMAGE_o(rcdbean.val_OPTIMAGE); // make both value to be the same
            rcdbean.setRls_OPTTITLE(MrcMethod.getAppFieldValue(fields, "OPTTITLE", fromvalue, 2));
            rcdbean.setVal_OPTTITLE(MrcMethod.getAppFieldValue(fields, "OPTTITLE", fromvalue, 1));
            rcdbean.setOPTTITLE(rcdbean.val_OPTTITLE); // make both value to be the same
            rcdbean.setOPTTITLE_o(rcdbean.val_OPTTITLE); // make both value to be the same
            rcdbean.setRls_OPTCLASS(MrcMethod.getAppFieldValue(fields, "OPTCLASS", fromvalue, 2));
            rcdbean.setVal_OPTCLASS(MrcMethod.getAppFieldValue(fields, "OPTCLASS", fromvalue, 1));
            rcdbean.setOPTCLASS(rcdbean.val_OPTCLASS); // make both value to be the same
            rcdbean.setOPTCLASS_o(rcdbean.val_OPTCLASS); // make both value to be the same

            List rcd = new ArrayList();
            rcd.add(rcdbean);
            return rcd;
        }

        /**
         * Copies each field's editError into the matching msg property; a null error becomes ""
         * through the setter.
         */
        void setUserInputErrMsg(Page myPage, RecordBean rcdbean) {
            rcdbean.setMsgOPTID(MrcMethod.getFieldByName(myAppFields, "OPTID").editError);
            rcdbean.setMsgOPTURL(MrcMethod.getFieldByName(myAppFields, "OPTURL").editError);
            rcdbean.setMsgOPTDESC(MrcMethod.getFieldByName(myAppFields, "OPTDESC").editError);
            rcdbean.setMsgOPTMAJGR(MrcMethod.getFieldByName(myAppFields, "OPTMAJGR").editError);
            rcdbean.setMsgOPTMINGR(MrcMethod.getFieldByName(myAppFields, "OPTMINGR").editError);
            rcdbean.setMsgOPTSEQ(MrcMethod.getFieldByName(myAppFields, "OPTSEQ").editError);
            rcdbean.setMsgOPTIMAGE(MrcMethod.getFieldByName(myAppFields, "OPTIMAGE").editError);
            rcdbean.setMsgOPTTITLE(MrcMethod.getFieldByName(myAppFields, "OPTTITLE").editError);
            rcdbean.setMsgOPTCLASS(MrcMethod.getFieldByName(myAppFields, "OPTCLASS").editError);
        }

        /**
         * Copies raw values into display values for each bean; a blank OPTSEQ becomes "0" through
         * getOPTSEQ_o. A null list does nothing.
         */
        void setRecordsToDisplay(List records) {

            if( records == null) {
                return;
            }

            Iterator iter = records.iterator();
            while (iter.hasNext()) {
                RecordBean rcdbean = (RecordBean) iter.next();
                rcdbean.setOPTID( rcdbean. getOPTID_o() );
                rcdbean.setOPTURL( rcdbean. getOPTURL_o() );
                rcdbean.setOPTDESC( rcdbean. getOPTDESC_o() );
                rcdbean.setOPTMAJGR( rcdbean. getOPTMAJGR_o() );
                rcdbean.setOPTMINGR( rcdbean. getOPTMINGR_o() );
                rcdbean.setOPTSEQ( rcdbean. getOPTSEQ_o() );
                rcdbean.setOPTIMAGE( rcdbean. getOPTIMAGE_o() );
                rcdbean.setOPTTITLE( rcdbean. getOPTTITLE_o() );
                rcdbean.setOPTCLASS( rcdbean. getOPTCLASS_o() );
            }
        }
    } // Page



    /**
     * Set up application related attributes: the sql file, joins and
     * logicals, and the application fields.
     */
    void setAppAttr() {

        String sqlFile = "GARTANIA.MRCSEC2 T01";

        //following code not used ()
        String sqlJoinFile[] = null;
        boolean hasJoinFile = false;
        String sqlJoins[] = null;
        String sqlJoinType = null;
        String logicals[] = new String[0];
        String logicalFields[] = new String[0];
        String sqlWhere[][] = null;
        //end of code not used

        sqlFiles = new ArrayList();
        sqlFiles.add(0, sqlFile);

        // sqlJoinFile is null here, so sqlFiles holds only the main table.
        if (sqlJoinFile != null) {
            for (int i = 0; i < sqlJoinFile.length; i++) {
                sqlFiles.add(i + 1, sqlJoinFile[i]);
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
     * Initialize application fields
     * @return
     */
    List getInitAppFields(int app_type) {

        List appflds = new ArrayList();

        AppField fld = null;
        int dbType = _appConfig.dbtype;

        fld = new AppField(  dbType, app_type, 1, 0,
			            "OPTID",
			            "OPTID",
			            "Menu Option ID","","", 50,50,
			            "  ",
			            "B",
			            "", " "," ",
			            "",false,"","",false,datetime,_appConfig.rightalign);
        // OPTID is the only field marked as a key, ascending, so key checks and key lookups depend
        // on it alone.
        fld.setKey(1, "ASC", null, null);
        appflds.add(fld);

        fld = new AppField(  dbType, app_type, 1, 1,
			            "OPTURL",
			            "OPTURL",
			            "URL","","", 256,256,
			            "  ",
			            "B",
			            "", " "," ",
			            "",false,"","",false,datetime,_appConfig.rightalign);
        appflds.add(fld);

        fld = new AppField(  dbType, app_type, 1, 2,
			            "OPTDESC",
			            "OPTDESC",
			            "Description","","", 256,256,
			            "  ",
			            "B",
			            "", " "," ",
			            "",false,"","",false,datetime,_appConfig.rightalign);
        appflds.add(fld);

        fld = new AppField(  dbType, app_type, 1, 3,
			            "OPTMAJGR",
			            "OPTMAJGR",
			            "Major Group","","", 50,50,
			            "  ",
			            "B",
			            "", " "," ",
			            "",false,"","",false,datetime,_appConfig.rightalign);
        appflds.add(fld);

        fld = new AppField(  dbType, app_type, 1, 4,
			            "OPTMINGR",
			            "OPTMINGR",
			            "Minor Group","","", 50,50,
			            "  ",
			            "B",
			            "", " "," ",
			            "",false,"","",false,datetime,_appConfig.rightalign);
        appflds.add(fld);

        // OPTSEQ differs from the other columns in its format and default arguments and its true
        // flag, and its raw values are converted through getNumericString elsewhere.
        fld = new AppField(  dbType, app_type, 1, 5,
			            "OPTSEQ",
			            "OPTSEQ",
			            "Sequence Number","","####", 10,10,
			            "00",
			            "B",
			            "", " "," ",
			            "",true,"","",false,datetime,_appConfig.rightalign);
        appflds.add(fld);

        fld = new AppField(  dbType, app_type, 1, 6,
			            "OPTIMAGE",
			            "OPTIMAGE",
			            "Image URL","","", 256,256,
			            "  ",
			            "B",
			            "", " "," ",
			            "",false,"","",false,datetime,_appConfig.rightalign);
        appflds.add(fld);

        fld = new AppField(  dbType, app_type, 1, 7,
			            "OPTTITLE",
			            "OPTTITLE",
			            "Title","","", 256,256,
			            "  ",
			            "B",
			            "", " "," ",
			            "",false,"","",false,datetime,_appConfig.rightalign);
        appflds.add(fld);

        fld = new AppField(  dbType, app_type, 1, 8,
			            "OPTCLASS",
			            "OPTCLASS",
			            "Class","","", 50,50,
			            "  ",
			            "B",
			            "", " "," ",
			            "",false,"","",false,datetime,_appConfig.rightalign);
        appflds.add(fld);

        // The list is rebuilt on each call, so every Page gets its own field objects for its
        // app_type.
        return appflds;
    } // getInitAppFields

}// end of class

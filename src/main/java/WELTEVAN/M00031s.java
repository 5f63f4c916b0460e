/*
 * Serves one record-maintenance page as a servlet. Each GET or POST first runs appInit, which
 * rebuilds the configuration and field list on the first request, on an init or preview parameter,
 * or on the request right after a preview. doGet then builds a Page, chooses the action and action
 * mode, validates input through resetNew, runs the database step in init_Query_Update and renders
 * through doHTML. Page carries the per-request state, and RecordBean holds one row with a display
 * value, an _o value and a msg text for each of twelve columns. setFieldToRecord,
 * setRecordToAppField, createRecord and setRecordsToDisplay move values between the AppField list
 * and RecordBean lists, while setAppAttr and getInitAppFields fix the table, the join and the
 * field definitions.
 */
package WELTEVAN;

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
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The instance fields here and inherited ones such as _appConfig, _skeleton and firstimeload
 * belong to the servlet instance, so every request it handles reads them and appInit rewrites
 * them.
 */
public class M00031s extends MrcWebApp {

    //extended ClassAttr
    private Logger log = LogManager.getLogger(M00031s.class);
    /**
     * reloaded is set to true only by a call to appInit that rebuilt the configuration, and doHTML
     * reads it to choose render mode 2 when the page's preview value is 0.
     */
    private boolean reloaded,
                    forPreview; //when true, read from design

    /**
     * Setting firstimeload here makes the first request through appInit run the full configuration
     * load, whatever parameters it carries.
     */
    @Override
    public void init() throws ServletException {
        super.init();
        firstimeload = true;
    }

    /**
     * Decides on each request whether to rebuild the configuration. Example: on a later request
     * with no init and no preview parameter, if the previous request was a preview (wasPreview
     * true) it reloads once, now with forPreview false, so the app file is read from
     * WEB-INF/classes again; otherwise it returns at once and keeps the loaded state.
     */
    void appInit(HttpServletRequest request, HttpServletResponse response) {
        // The previous request's preview flag is captured before both flags are cleared, because
        // it decides the fallthrough below.
        boolean wasPreview = forPreview;
        forPreview = false;
        reloaded = false;
        // When firstimeload is true or the init parameter is nonzero, the reload always runs;
        // otherwise a nonzero preview parameter switches on design reading and also reloads.
        if (!firstimeload && MrcMethod.getParamValue(request, "init", 0) == 0) {
            if (MrcMethod.getParamValue(request, "preview", 0) != 0) forPreview = true;
            else if (!reloaded && !wasPreview) return;
        }
        // The object location list is replaced with a new one on each reload rather than cleared.
        _objectLocations = new ArrayList<>();
        reloaded = true;
        log.info("initialize... ");
        //App Level ClassAttr
        _apptype = 5;
        _appName = "M00031";
        _appNumber = 31;
        _library = "WELTEVAN";
        // For example, "WELTEVAN" + "_" + "M00031" gives "WELTEVAN_M00031".
        _prefix = _library + "_" + _appName;
        _context = getServletContext();
        // _realPath always points at WEB-INF/classes under the web root, built with _sep. _appPath
        // starts equal to it and moves to the design file path only for a preview.
        // getConfiguration therefore reads mrc_servlet_config.xml from the first path and
        // M00031p.xml from the second.
        String _appPath = _realPath = _context.getRealPath(_sep + "WEB-INF" + _sep + "classes");
        if (forPreview) _appPath = MrcMethod.getDesignFilePath(getServletContext().getRealPath(""), null);
        _appConfig = getConfiguration(_apptype, _realPath, "mrc_servlet_config.xml", true, _appPath, _appName + "p.xml", true);
        // setAppAttr must run after getConfiguration, because getInitAppFields reads
        // _appConfig.dbtype. It must also run before initialization, so that sqlFiles, the join
        // data and theAppFields already exist.
        setAppAttr();
        initialization(_appConfig, false, false);
        log.info("initialization of " + _appName + " completed.");
    }

    /**
     * POST and GET take one path, so form posts and links are handled alike.
     */
    public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        doGet(req, res);
    }

    /**
     * Handles a request in a fixed order: configuration, request parsing, page state, login,
     * action choice, validation with query, and then rendering. Rendering sits in the finally
     * block, so it runs even when the query step threw, unless the page was redirected.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        appInit(request, response);
        // A non-null result from getRequests ends the request here, before any page is built.
        String msg = getRequests(request, response);
        if (msg != null) return;
        log.info("=====> " + _library + "/" + _appName + " starts...");
        // A configuration error is reported as HTTP 500 with its text before any page state is
        // created.
        if (_appConfig.errorMsg != null) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                    "Application failed for reason: " + _appConfig.errorMsg);
            return;
        }
        Page myPage = new Page(this, request, response, _apptype);
        myPage.getActionBySession(request, firstimeload);
        myPage.setProperties(request, response);
        // When tryToLogin returns true, the request ends here without rendering.
        if (myPage.tryToLogin(request,response,myPage))return;
        boolean hasErrMsg = false;
        try {
            // With no action mode, the action comes from ActionButton.getAction with 0. A mode
            // whose second character is not '_', on a page that is not an S-link, uses getAction
            // with 55 unless the action is already 3. A second character '_' or an S-link forces
            // action 0. Example: action_mode "UVK" with isSLink 0 and action 1 calls
            // getAction(request, 55).
            if (myPage.action_mode == null) myPage.action = ActionButton.getAction(request, 0);
            else if (myPage.action_mode.charAt(1) != '_' && myPage.isSLink != 1) {
                if (myPage.action != 3) myPage.action = ActionButton.getAction(request, 55);
            } else {
                myPage.action = 0;
            }
            // In one-step mode, unless the action is 3, a mode starting with A becomes a single
            // add-and-update pass (AUR, action 55). Any other mode first runs a key-view pass
            // (mode letter plus VK, action 0) and then, only if that query left records non-null,
            // an update pass (letter plus UR, action 55). Example: "UVK" runs "UVK" and then
            // possibly "UUR".
            if (myPage.one_step && myPage.action_mode != null && myPage.action_mode.charAt(1) != '_' && myPage.action != 3) {
                char mode = myPage.action_mode.charAt(0);
                if (mode=='A'||mode=='a'){
                    myPage.action_mode = "AUR";
                    myPage.action = 55;
                    hasErrMsg = resetNew(myPage);
                    if (!hasErrMsg) init_Query_Update(myPage);
                }else {
                    myPage.action_mode = mode+"VK";
                    myPage.action = 0;
                    hasErrMsg = resetNew(myPage);
                    if (!hasErrMsg) {
                        init_Query_Update(myPage);
                        // A non-null records after the key pass means there is something to
                        // update, and resetNew runs again so validation follows the UR rules.
                        if (myPage.records != null) {
                            myPage.action_mode = mode+"UR";
                            myPage.action = 55;
                            hasErrMsg = resetNew(myPage);
                            if (!hasErrMsg) init_Query_Update(myPage);
                        }
                    }
                }
            } else {
                // Outside one-step mode, the page validates once and queries only when resetNew
                // reports no error.
                hasErrMsg = resetNew(myPage);
                if (!hasErrMsg) init_Query_Update(myPage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            hasErrMsg = true;
            MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "In doGet", e);
        } finally {
            // A redirect has already answered the response, so no HTML is written after it.
            if (!myPage.redirected) {
                if (hasErrMsg) {
                    // Field edit errors are copied onto the input record. If nothing put text into
                    // the runtime message, a generic localized message is added so the user sees
                    // why the input was rejected.
                    myPage.setUserInputErrMsg(myPage);
                    if (myPage.errMsg.getRuntimemsg().length() == 0) myPage.setLocaleMsg("invalid-input-found", "Invalid Input Found.");
                }
                try {
                    doHTML(myPage);
                } catch (Exception e) {
                    e.printStackTrace();
                    MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "In doHTML", e);
                }
            }
        }
        // firstimeload is cleared only after the first request has finished, so any request that
        // starts before then also reloads in appInit.
        if (firstimeload) firstimeload = false;
    }

    /**
     * Returns true when the request must stop with an error and false when the query step may run.
     * It loads user input into the fields, snapshots them as records1, validates by action mode,
     * and then checks application security and access rights. The validation outcome is kept in
     * inputOK and does not change the return value.
     */
    boolean resetNew(Page myPage) {
        myPage.prepareToStartMaintainer();
        int counter = myPage.get_SetUserInputValues();
        // records1 holds one RecordBean built from field source 1. It is the record shown back to
        // the user whenever no query result replaces it.
        myPage.records1 = myPage.setFieldToRecord(myPage.myAppFields, 1);
        myPage.inputOK = true;
        myPage.gotoQuery = true;
        // Validation runs only for action 0 or an action above 3; actions 1 to 3 skip it.
        // Examples: "AUR" checks keys and non-keys, other A modes check nothing, "UVK" checks keys
        // only, and "UUR" checks non-keys only if at least one input value was set (counter > 0).
        if (myPage.action == 0 || myPage.action > 3) {
            if (myPage.action_mode != null && !myPage.switch_mode) {
                if (myPage.action_mode.startsWith("A")) {
                    if (myPage.action_mode.startsWith("AUR"))
                        myPage.inputOK = validityCheck(myPage, true) & validityCheck(myPage, false);
                } else if (myPage.action_mode.endsWith("VK")) myPage.inputOK = validityCheck(myPage, true);
                else if (myPage.inputOK && counter > 0 && myPage.action_mode.endsWith("UR"))
                    myPage.inputOK = validityCheck(myPage, false);
            } else if (myPage.switch_mode && !myPage.action_mode.startsWith("A")) {
                // When the user switches from a non-add mode, keys are checked first, and non-keys
                // are checked only if the keys pass.
                myPage.inputOK = validityCheck(myPage, true);
                if (myPage.inputOK) {
                    myPage.inputOK = validityCheck(myPage, false);
                }
            }
        }
        // Any appSec result other than the exact text OK becomes the runtime message and stops
        // processing.
        String appSec = appSec(myPage.request);
        if (!appSec.equals("OK")) {
            myPage.errMsg.setRuntimemsg(appSec);
            return true;
        }
        // checkAccessibility decides the final result: true lets the query run.
        if (myPage.checkAccessibility()) return false;
        return true;
    }

    /**
     * Runs the database step through a Maintainer built on the page and leaves myPage.records
     * holding the rows to show. When gotoQuery is false, it shows the input record, passes 2 for
     * all five access rights and adds a not-authorized message. The Maintainer is destroyed in
     * finally, and setRecordsToDisplay then copies each _o value back into the display value.
     */
    void init_Query_Update(Page myPage) {
        Maintainer mt = new Maintainer(myPage);
        try {
            if (myPage.gotoQuery) {
                // The query runs when a mode is set, the action is not 3, and either no mode
                // switch is in progress or _queryto_update allows querying during one. Otherwise
                // the records are prepared through getInitializedRecords without calling process.
                if (myPage.action_mode != null && myPage.action != 3 && (myPage._queryto_update || !myPage.switch_mode)) {
                    if (myPage.gotoQuery) {
                        // Outside one-step mode, an AVK request only prepares the entry record,
                        // with a DOCSUBID sequence assigned, and never calls process.
                        if (!myPage.one_step && myPage.action_mode.startsWith("AVK")) {
                            myPage.records = myPage.getInitializedRecords(mt, myPage.records1, false);
                        } else {
                            // In add modes, the DOCSUBID field gets its auto-sequence value before
                            // the field values are handed to the Maintainer, so the insert carries
                            // that number.
                            if (myPage.action_mode.startsWith("A")) myPage.setAutoSequence(mt, null, true);
                            mt.setFieldDBWorkValue(myPage.myAppFields);
                            myPage.records = myPage.setFieldToRecord(myPage.myAppFields, 2);
                            if (myPage.action > 3) {
                            }
                            String amode = myPage.action_mode;
                            if (myPage.action == 0 && !amode.startsWith("UVK") && !amode.startsWith("VVK") && amode.startsWith("DVK")) {
                            }
                            int result;
                            String[][] dataTable = null;
                            // The result code of process selects below how records are rebuilt.
                            // sqlStatement keeps a copy of the statement text for the page.
                            result = mt.process();
                            myPage.sqlStatement = mt.stmtStr.clone();
                            // records is rebuilt from the fields after process, so a result code
                            // not listed in the switch shows these values.
                            myPage.records = myPage.setFieldToRecord(myPage.myAppFields, 2);
                            switch (result) {
                                case 0:
                                    // Code 0: if the Maintainer redirects for this mode letter,
                                    // the page is marked redirected and nothing is rendered.
                                    // Otherwise the modes return to key-view and fresh records are
                                    // prepared.
                                    if (mt.tryToRedirect(myPage.action_mode.charAt(0))) {
                                        myPage.redirected = true;
                                        return;
                                    }
                                    myPage.actionmode.setAction_Modes(myPage.action, "VK");
                                    dataTable = mt.getRecords();
                                    myPage.records = myPage.getInitializedRecords(mt, null, false);
                                    break;
                                // Codes 1, 2 and 5 show the user's input record again, and only
                                // code 1 also sets the modes back to key-view.
                                case 1:
                                    myPage.actionmode.setAction_Modes(myPage.action, "VK");
                                    myPage.records = myPage.records1;
                                    break;
                                case 2:
                                    myPage.records = myPage.records1;
                                    break;
                                case 3:
                                    // Code 3 resets both actions to 0 and runs process again,
                                    // turning the request into a read. The rows are loaded only
                                    // when that read returns 4.
                                    mt.action = 0;
                                    myPage.action = 0;
                                    if (mt.process() != 4) break;
                                    // a re-run returning 4 is handled like case 4
                                case 4:
                                    // Code 4 builds one RecordBean for each row of the
                                    // Maintainer's string table.
                                    dataTable = mt.getRecords();
                                    myPage.records = myPage.createRecord(dataTable);
                                    break;
                                case 5:
                                    myPage.records = myPage.records1;
                                    break;
                            }
                        }
                    }
                } else {
                    myPage.records = myPage.getInitializedRecords(mt, myPage.records1, false);
                }
            } else {
                myPage.records = myPage.records1;
                myPage.authorized = false;
                myPage.setAccessAbility(2, 2, 2, 2, 2);
                myPage.setLocaleMsg("not-authorized-view", "Not authorized to view this page.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "In init_Query_Update", e);
        } finally {
            // destroy runs on every path, including the redirect return, which skips
            // setRecordsToDisplay.
            mt.destroy();
            mt = null;
        }
        myPage.setRecordsToDisplay(myPage.records);
    }

    /**
     * Checks either keys or non-keys through the form editor, which writes its messages into
     * errMsg. Uploads are checked only when the field check passed, so the upload of a record with
     * bad fields is never examined.
     */
    boolean validityCheck(Page myPage, boolean keyOnly) {
        boolean inputOK = true;
        if (keyOnly) inputOK = _formEditor.checkKeys(myPage.myAppFields, myPage.errMsg);
        else inputOK = _formEditor.checkNonKeys(myPage.myAppFields, myPage.errMsg);
        if (inputOK) inputOK = _formEditor.checkUpload(myPage, keyOnly);
        return inputOK;
    }

    /**
     * Renders the page through a template. With no rows it falls back to the input record and
     * key-view mode. It puts the visitor, an empty-transform helper, the first record and the page
     * into the template data, then sends the result. Only the first record is exposed as row, and
     * the session is updated only for actions outside 1 to 3.
     */
    void doHTML(Page myPage) {
        // The message is read before rendering so that the template sees every error gathered so
        // far.
        myPage.message = myPage.errMsg.getRuntimemsg();
        if (myPage.records == null || myPage.records.size() == 0) {
            myPage.actionmode.setAction_Modes(myPage.actionmode.getUpdateAction(myPage.action_mode), "VK");
            myPage.records = myPage.records1;
        }
        Map pageDataMap = new HashMap();
        Visitor visitor = this.getVisitor(myPage.request);
        // A missing login user is stored as an empty string, so the template gets "" instead of
        // null.
        visitor.setUser(visitor.getLoginUser() == null ? "" : visitor.getLoginUser());
        pageDataMap.put("visitor", visitor);
        pageDataMap.put("toblank", new EmptyTransform());
        pageDataMap.put("view_select_list", "");

        int rows = myPage.records.size();
        // If records1 is empty as well, an empty RecordBean with index 0 is used. Formatting is on
        // only when errMsg has no runtime error, so values are shown unformatted, as stored, when
        // there are errors.
        RecordBean outputrcdbean = rows > 0 ? (RecordBean) myPage.records.get(0) : new RecordBean(0, myPage.action_mode);
        outputrcdbean.setOption(myPage, !myPage.errMsg.hasRuntimeErr);
        pageDataMap.put("row", outputrcdbean);
        pageDataMap.put("page", myPage);
        PageMaker pageMaker = new PageMaker(myPage, pageDataMap);
        String userSkeleton = _skeleton;
        // A non-blank pageName on the page replaces the default skeleton template.
        if (myPage.pageName != null && myPage.pageName.trim().length() > 0) userSkeleton = myPage.pageName;
        StringWriter writer = new StringWriter();
        String path = this.getServletContext().getRealPath("");
        // The last argument is 2 after a reload when the page's preview value is 0; otherwise it
        // is the page's own preview value.
        String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path, (reloaded&&myPage.preview==0)?2:myPage.preview);
        try {
            // A message with empty output becomes HTTP 500, while a message that comes with some
            // output still sends that output.
            if (msg != null && writer.toString().length() == 0) {
                myPage.response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                        "Application failed for reason: " + msg);
                return;
            }
            StringBuffer htmlstrbuf = writer.getBuffer();
            Utils.sendPage(htmlstrbuf.toString(), myPage.request, myPage.response, this.getServletContext(), myPage.debug);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // cleanup with "M" runs after sending, and also after the 500 path and after an
            // IOException.
            cleanup(myPage.request, myPage.response, "M");
        }
        // After actions 1 to 3 the session is left as it was; any other action stores the page
        // values in it. The 500 return above skips this step.
        if (myPage.action < 1 || myPage.action > 3) myPage.putValuesToSession();
    }

    /**
     * Holds one row for the template with three strings per column: the display value read through
     * getFormatedValue, the _o value used for transfer and database work, and a msg value for
     * field errors. Every setter stores null as an empty string. getPropertyDescriptors names each
     * exposed property with its getter and setter.
     */
    public static class RecordBean extends SimpleBeanInfo implements Cloneable {

        /**
         * rcdindex is the zero-based row position, and getRcdindex1 gives the one-based number, so
         * row 0 shows as 1.
         */
        private int rcdindex;
        private String DOCID = "",msgDOCID = "",DOCID_o = "";
        private String DOCSUBID = "",msgDOCSUBID = "",DOCSUBID_o = "";
        private String DOCSUBTYPE = "",msgDOCSUBTYPE = "",DOCSUBTYPE_o = "";
        private String DOCADDDT = "",msgDOCADDDT = "",DOCADDDT_o = "";
        private String DOCADDTM = "",msgDOCADDTM = "",DOCADDTM_o = "";
        private String DOCADDUSER = "",msgDOCADDUSER = "",DOCADDUSER_o = "";
        private String DOCUPDDT = "",msgDOCUPDDT = "",DOCUPDDT_o = "";
        private String DOCUPDTM = "",msgDOCUPDTM = "",DOCUPDTM_o = "";
        private String DOCUPDUSER = "",msgDOCUPDUSER = "",DOCUPDUSER_o = "";
        private String DOCNOTE = "",msgDOCNOTE = "",DOCNOTE_o = "";
        private String SUBTYPDESC = "",msgSUBTYPDESC = "",SUBTYPDESC_o = "";
        private String DOCUPLOAD = "",msgDOCUPLOAD = "",DOCUPLOAD_o = "";
        private String actionMode;

        /**
         * myPage and doformat are set only by setOption. setOption must run before any display
         * getter, because getFormatedValue reads myPage.myAppFields.
         */
        Page myPage;

        boolean doformat;

        public RecordBean() { }

        public RecordBean(int rcdindex, String actionMode) {
            this.rcdindex = rcdindex;
            this.actionMode = actionMode;
        }

        public void setRcdindex(int index) { rcdindex = index; }
        public int getRcdindex() { return rcdindex; }
        public int getRcdindex1() { return rcdindex + 1; }
        public void setActionMode(String mode) { actionMode = mode; }
        public String getActionMode() { return actionMode;}

        public String getDOCID() { return getFormatedValue("DOCID", DOCID);  }
        /**
         * Every setter maps null to "", so the stored strings are never null.
         */
        public void setDOCID(String value) { DOCID = value == null ? "" : value; }
        public String getMsgDOCID() { return msgDOCID; }
        public void setMsgDOCID(String value) { msgDOCID = value == null ? "" : value; }
        /**
         * A blank DOCID_o reads as "0". Example: "" or "   " gives "0", and the int overload turns
         * it into 0.0. Any non-numeric text makes new Double throw NumberFormatException.
         */
        public String getDOCID_o() { return DOCID_o.trim().length() == 0 ? "0" : DOCID_o; }
        public Double getDOCID_o(int flag) { return new Double(getDOCID_o()); }
        public void setDOCID_o(String value) { DOCID_o = value == null ? "" : value; }

        public String getDOCSUBID() { return getFormatedValue("DOCSUBID", DOCSUBID);  }
        public void setDOCSUBID(String value) { DOCSUBID = value == null ? "" : value; }
        public String getMsgDOCSUBID() { return msgDOCSUBID; }
        public void setMsgDOCSUBID(String value) { msgDOCSUBID = value == null ? "" : value; }
        /**
         * As with DOCID, a blank DOCSUBID_o reads as "0", and setAutoSequence relies on this to
         * spot a record that still needs a number.
         */
        public String getDOCSUBID_o() { return DOCSUBID_o.trim().length() == 0 ? "0" : DOCSUBID_o; }
        public Double getDOCSUBID_o(int flag) { return new Double(getDOCSUBID_o()); }
        public void setDOCSUBID_o(String value) { DOCSUBID_o = value == null ? "" : value; }

        public String getDOCSUBTYPE() { return getFormatedValue("DOCSUBTYPE", DOCSUBTYPE);  }
        public void setDOCSUBTYPE(String value) { DOCSUBTYPE = value == null ? "" : value; }
        public String getMsgDOCSUBTYPE() { return msgDOCSUBTYPE; }
        public void setMsgDOCSUBTYPE(String value) { msgDOCSUBTYPE = value == null ? "" : value; }
        /**
         * Non-key _o getters return the text as stored, with no blank-to-0 substitution.
         */
        public String getDOCSUBTYPE_o() { return DOCSUBTYPE_o; }
        public void setDOCSUBTYPE_o(String value) { DOCSUBTYPE_o = value == null ? "" : value; }

        public String getDOCADDDT() { return getFormatedValue("DOCADDDT", DOCADDDT);  }
        public void setDOCADDDT(String value) { DOCADDDT = value == null ? "" : value; }
        public String getMsgDOCADDDT() { return msgDOCADDDT; }
        public void setMsgDOCADDDT(String value) { msgDOCADDDT = value == null ? "" : value; }
        public String getDOCADDDT_o() { return DOCADDDT_o; }
        public void setDOCADDDT_o(String value) { DOCADDDT_o = value == null ? "" : value; }

        public String getDOCADDTM() { return getFormatedValue("DOCADDTM", DOCADDTM);  }
        public void setDOCADDTM(String value) { DOCADDTM = value == null ? "" : value; }
        public String getMsgDOCADDTM() { return msgDOCADDTM; }
        public void setMsgDOCADDTM(String value) { msgDOCADDTM = value == null ? "" : value; }
        public String getDOCADDTM_o() { return DOCADDTM_o; }
        public void setDOCADDTM_o(String value) { DOCADDTM_o = value == null ? "" : value; }

        public String getDOCADDUSER() { return getFormatedValue("DOCADDUSER", DOCADDUSER);  }
        public void setDOCADDUSER(String value) { DOCADDUSER = value == null ? "" : value; }
        public String getMsgDOCADDUSER() { return msgDOCADDUSER; }
        public void setMsgDOCADDUSER(String value) { msgDOCADDUSER = value == null ? "" : value; }
        public String getDOCADDUSER_o() { return DOCADDUSER_o; }
        public void setDOCADDUSER_o(String value) { DOCADDUSER_o = value == null ? "" : value; }

        public String getDOCUPDDT() { return getFormatedValue("DOCUPDDT", DOCUPDDT);  }
        public void setDOCUPDDT(String value) { DOCUPDDT = value == null ? "" : value; }
        public String getMsgDOCUPDDT() { return msgDOCUPDDT; }
        public void setMsgDOCUPDDT(String value) { msgDOCUPDDT = value == null ? "" : value; }
        public String getDOCUPDDT_o() { return DOCUPDDT_o; }
        public void setDOCUPDDT_o(String value) { DOCUPDDT_o = value == null ? "" : value; }

        public String getDOCUPDTM() { return getFormatedValue("DOCUPDTM", DOCUPDTM);  }
        public void setDOCUPDTM(String value) { DOCUPDTM = value == null ? "" : value; }
        public String getMsgDOCUPDTM() { return msgDOCUPDTM; }
        public void setMsgDOCUPDTM(String value) { msgDOCUPDTM = value == null ? "" : value; }
        public String getDOCUPDTM_o() { return DOCUPDTM_o; }
        public void setDOCUPDTM_o(String value) { DOCUPDTM_o = value == null ? "" : value; }

        public String getDOCUPDUSER() { return getFormatedValue("DOCUPDUSER", DOCUPDUSER);  }
        public void setDOCUPDUSER(String value) { DOCUPDUSER = value == null ? "" : value; }
        public String getMsgDOCUPDUSER() { return msgDOCUPDUSER; }
        public void setMsgDOCUPDUSER(String value) { msgDOCUPDUSER = value == null ? "" : value; }
        public String getDOCUPDUSER_o() { return DOCUPDUSER_o; }
        public void setDOCUPDUSER_o(String value) { DOCUPDUSER_o = value == null ? "" : value; }

        public String getDOCNOTE() { return getFormatedValue("DOCNOTE", DOCNOTE);  }
        public void setDOCNOTE(String value) { DOCNOTE = value == null ? "" : value; }
        public String getMsgDOCNOTE() { return msgDOCNOTE; }
        public void setMsgDOCNOTE(String value) { msgDOCNOTE = value == null ? "" : value; }
        public String getDOCNOTE_o() { return DOCNOTE_o; }
        public void setDOCNOTE_o(String value) { DOCNOTE_o = value == null ? "" : value; }

        public String getSUBTYPDESC() { return getFormatedValue("SUBTYPDESC", SUBTYPDESC);  }
        public void setSUBTYPDESC(String value) { SUBTYPDESC = value == null ? "" : value; }
        public String getMsgSUBTYPDESC() { return msgSUBTYPDESC; }
        public void setMsgSUBTYPDESC(String value) { msgSUBTYPDESC = value == null ? "" : value; }
        public String getSUBTYPDESC_o() { return SUBTYPDESC_o; }
        public void setSUBTYPDESC_o(String value) { SUBTYPDESC_o = value == null ? "" : value; }

        public String getDOCUPLOAD() { return getFormatedValue("DOCUPLOAD", DOCUPLOAD);  }
        public void setDOCUPLOAD(String value) { DOCUPLOAD = value == null ? "" : value; }
        public String getMsgDOCUPLOAD() { return msgDOCUPLOAD; }
        public void setMsgDOCUPLOAD(String value) { msgDOCUPLOAD = value == null ? "" : value; }
        public String getDOCUPLOAD_o() { return DOCUPLOAD_o; }
        public void setDOCUPLOAD_o(String value) { DOCUPLOAD_o = value == null ? "" : value; }

        /**
         * The two-name PropertyDescriptor constructor throws IntrospectionException when a named
         * accessor cannot be found, and this is rethrown as Error, so a renamed getter or setter
         * fails at the first call. rcdindex1 uses setRcdindex as its setter, so writing it sets
         * the zero-based index.
         */
        @Override
        public PropertyDescriptor[] getPropertyDescriptors() {
            try {
            PropertyDescriptor[] pd = {

                        new PropertyDescriptor("rcdindex", this.getClass(), "getRcdindex", "setRcdindex"),
                        new PropertyDescriptor("rcdindex1", this.getClass(), "getRcdindex1", "setRcdindex"),
                        new PropertyDescriptor("actionMode", this.getClass(), "getActionMode", "setActionMode"),
                        new PropertyDescriptor("DOCID", this.getClass(), "getDOCID", "setDOCID"),
                        new PropertyDescriptor("DOCID_o", this.getClass(), "getDOCID_o", "setDOCID_o"),
                        new PropertyDescriptor("msgDOCID", this.getClass(), "getMsgDOCID", "setMsgDOCID"),
                        new PropertyDescriptor("DOCSUBID", this.getClass(), "getDOCSUBID", "setDOCSUBID"),
                        new PropertyDescriptor("DOCSUBID_o", this.getClass(), "getDOCSUBID_o", "setDOCSUBID_o"),
                        new PropertyDescriptor("msgDOCSUBID", this.getClass(), "getMsgDOCSUBID", "setMsgDOCSUBID"),
                        new PropertyDescriptor("DOCSUBTYPE", this.getClass(), "getDOCSUBTYPE", "setDOCSUBTYPE"),
                        new PropertyDescriptor("DOCSUBTYPE_o", this.getClass(), "getDOCSUBTYPE_o", "setDOCSUBTYPE_o"),
                        new PropertyDescriptor("msgDOCSUBTYPE", this.getClass(), "getMsgDOCSUBTYPE", "setMsgDOCSUBTYPE"),
                        new PropertyDescriptor("DOCADDDT", this.getClass(), "getDOCADDDT", "setDOCADDDT"),
                        new PropertyDescriptor("DOCADDDT_o", this.getClass(), "getDOCADDDT_o", "setDOCADDDT_o"),
                        new PropertyDescriptor("msgDOCADDDT", this.getClass(), "getMsgDOCADDDT", "setMsgDOCADDDT"),
                        new PropertyDescriptor("DOCADDTM", this.getClass(), "getDOCADDTM", "setDOCADDTM"),
                        new PropertyDescriptor("DOCADDTM_o", this.getClass(), "getDOCADDTM_o", "setDOCADDTM_o"),
                        new PropertyDescriptor("msgDOCADDTM", this.getClass(), "getMsgDOCADDTM", "setMsgDOCADDTM"),
                        new PropertyDescriptor("DOCADDUSER", this.getClass(), "getDOCADDUSER", "setDOCADDUSER"),
                        new PropertyDescriptor("DOCADDUSER_o", this.getClass(), "getDOCADDUSER_o", "setDOCADDUSER_o"),
                        new PropertyDescriptor("msgDOCADDUSER", this.getClass(), "getMsgDOCADDUSER", "setMsgDOCADDUSER"),
                        new PropertyDescriptor("DOCUPDDT", this.getClass(), "getDOCUPDDT", "setDOCUPDDT"),
                        new PropertyDescriptor("DOCUPDDT_o", this.getClass(), "getDOCUPDDT_o", "setDOCUPDDT_o"),
                        new PropertyDescriptor("msgDOCUPDDT", this.getClass(), "getMsgDOCUPDDT", "setMsgDOCUPDDT"),
                        new PropertyDescriptor("DOCUPDTM", this.getClass(), "getDOCUPDTM", "setDOCUPDTM"),
                        new PropertyDescriptor("DOCUPDTM_o", this.getClass(), "getDOCUPDTM_o", "setDOCUPDTM_o"),
                        new PropertyDescriptor("msgDOCUPDTM", this.getClass(), "getMsgDOCUPDTM", "setMsgDOCUPDTM"),
                        new PropertyDescriptor("DOCUPDUSER", this.getClass(), "getDOCUPDUSER", "setDOCUPDUSER"),
                        new PropertyDescriptor("DOCUPDUSER_o", this.getClass(), "getDOCUPDUSER_o", "setDOCUPDUSER_o"),
                        new PropertyDescriptor("msgDOCUPDUSER", this.getClass(), "getMsgDOCUPDUSER", "setMsgDOCUPDUSER"),
                        new PropertyDescriptor("DOCNOTE", this.getClass(), "getDOCNOTE", "setDOCNOTE"),
                        new PropertyDescriptor("DOCNOTE_o", this.getClass(), "getDOCNOTE_o", "setDOCNOTE_o"),
                        new PropertyDescriptor("msgDOCNOTE", this.getClass(), "getMsgDOCNOTE", "setMsgDOCNOTE"),
                        new PropertyDescriptor("SUBTYPDESC", this.getClass(), "getSUBTYPDESC", "setSUBTYPDESC"),
                        new PropertyDescriptor("SUBTYPDESC_o", this.getClass(), "getSUBTYPDESC_o", "setSUBTYPDESC_o"),
                        new PropertyDescriptor("msgSUBTYPDESC", this.getClass(), "getMsgSUBTYPDESC", "setMsgSUBTYPDESC"),
                        new PropertyDescriptor("DOCUPLOAD", this.getClass(), "getDOCUPLOAD", "setDOCUPLOAD"),
                        new PropertyDescriptor("DOCUPLOAD_o", this.getClass(), "getDOCUPLOAD_o", "setDOCUPLOAD_o"),
                        new PropertyDescriptor("msgDOCUPLOAD", this.getClass(), "getMsgDOCUPLOAD", "setMsgDOCUPLOAD")

            };
            return pd;
          } catch (IntrospectionException e) {
            e.printStackTrace();
            throw new Error(e.toString());
          }
        }

        void setOption(Page myPage, boolean doformat) {
            this.myPage = myPage;
            this.doformat = doformat;
        }

        /**
         * Looks up the field by name in the page's field list and formats the value through
         * MrcDataFormator only when doformat is true; otherwise it returns the text unchanged.
         */
        String getFormatedValue(String fldname, String valstr) {
            AppField fld = MrcMethod.getFieldByName(myPage.myAppFields, fldname);
            valstr = doformat ? MrcDataFormator.format(valstr, fld) : valstr;
            return valstr;
        }

        /**
         * Makes a shallow copy, so the clone shares myPage. The String fields are immutable, so
         * shared values cannot let one copy change the other.
         */
        @Override
        public Object clone(){
             try {
                // RecordBean implements Cloneable, so this catch is reached only if that
                // declaration is removed.
                return (RecordBean)super.clone();
             } catch(CloneNotSupportedException e) {
                throw new InternalError(e.toString());
             }
        }
    }

    /**
     * Holds the per-request state built in doGet. Its constructor reads the visitor and creates
     * the message holder, field list and ActionMode. Its methods move values between myAppFields
     * and RecordBean lists, and as an inner class it reaches the servlet through M00031s.this.
     */
    public class Page extends MrcPage {

        public Page(M00031s app, HttpServletRequest request, HttpServletResponse response, int app_type) {
            this.app = app;
            this.request = request;
            this.response = response;
            this.session = request.getSession();
            userName = app.getVisitor(request).getLoginUser();
            appName = app._appName;
            errMsg = new MrcMsg(app._library, app._appName, app._appConfig.messages, app._appConfig.dbtype);
            this.app_type = app_type;
            // Each page gets a list of newly created AppField objects from getInitAppFields, so
            // values set in one request's fields are not held in another's.
            myAppFields = appFields();
            actionmode = new ActionMode(this);
        }

        public List appFields() {
            return M00031s.this.getInitAppFields();
        }

        /**
         * Creates num empty records indexed 0 to num-1, each carrying the current action mode; num
         * 0 gives an empty list.
         */
        List getBlankRecords(int num) {
            List rcdls = new ArrayList();
            for (int i = 0; i < num; i++) {
                rcdls.add(new RecordBean(i, action_mode));
            }
            return rcdls;
        }

        /**
         * Prepares records without querying. When action_mode is null it sets the default modes;
         * otherwise it sets the key-view modes of the update action. It takes the mode letter,
         * uses rcd or max_rows blank records, and numbers them by auto-sequence when the letter is
         * A. Only blank records are written back into the fields, with target 0.
         */
        List getInitializedRecords(Maintainer mt, List rcd, boolean forInput) {
            char initMode ='A';
            if (action_mode == null){
                actionmode.setDefaultAction_Modes(default_mode);
                initMode = default_mode.charAt(0);
            } else {
                actionmode.setAction_Modes(actionmode.getUpdateAction(action_mode), "VK");
                initMode = action_mode.charAt(0);
            }
            // action_mode takes the value ActionMode has just computed, so later code sees the
            // key-view mode.
            action_mode = actionmode.action_mode;
            if (rcd == null){
                records = getBlankRecords(max_rows);
            }else {
                records = rcd;
            }
            // Example: with action_mode null and a default_mode starting with A, initMode is 'A',
            // so each blank record gets a DOCSUBID sequence number.
            if (initMode=='A')setAutoSequence(mt, records, false);
            if (rcd != null) {
                records = rcd;
            }
            if (rcd == null) setRecordToAppField(records, 0);
            return records;
        }

        /**
         * Assigns DOCSUBID sequence numbers scoped by DOCID, the first field: keys holds field 0
         * and the numbered field is field 1. With tofield true, it fills the field's value and
         * value1 only when value1 is empty. Otherwise it fills each record in rcd whose DOCSUBID_o
         * is blank or 0.
         */
        void setAutoSequence(Maintainer mt, List rcd, boolean tofield) {
            AppField fld = null;
            String valstr = "", seqstr = "0";
            List keys = new ArrayList();
            if (tofield) {
                keys.add(myAppFields.get(0));
                fld = (AppField) myAppFields.get(1);
                if (fld.value1 == null || fld.value1.length() == 0) {
                    fld.value = fld.value1 = mt.getAutoSeq(fld, keys, true);
                }
                keys.add(myAppFields.get(1));
            } else {
                for (int i = 0; i < rcd.size(); i++) {
                    RecordBean rcdbn = (RecordBean) rcd.get(i);
                    keys = new ArrayList();
                    keys.add(myAppFields.get(0));
                    fld = (AppField) myAppFields.get(1);
                    valstr = rcdbn.getDOCSUBID_o();
                    // getDOCSUBID_o returns "0" for a blank value, so both blank and 0 trigger a
                    // new number. Text that is not an integer makes Integer.parseInt throw
                    // NumberFormatException.
                    if (valstr == null || valstr.length() == 0 || Integer.parseInt(valstr)==0){
                        seqstr = mt.getAutoSeq(fld, keys, true);
                        rcdbn.setDOCSUBID_o(seqstr);
                    }
                    keys.add(myAppFields.get(1));
                }
            }
        }

        /**
         * Maps each table row by column position, from 0 (DOCID) through 11 (DOCUPLOAD), which
         * matches the field order in getInitAppFields, so each row needs at least 12 columns. An
         * empty table gives an empty list, which doHTML then replaces with records1.
         */
        public List createRecord(String[][] dataTable) {
            List rcd = new ArrayList();
            for (int i = 0; i < dataTable.length; i++) {
                RecordBean rcdbean = new RecordBean(i, action_mode);
                rcdbean.setDOCID_o(dataTable[i][0]);
                rcdbean.setDOCSUBID_o(dataTable[i][1]);
                rcdbean.setDOCSUBTYPE_o(dataTable[i][2]);
                rcdbean.setDOCADDDT_o(dataTable[i][3]);
                rcdbean.setDOCADDTM_o(dataTable[i][4]);
                rcdbean.setDOCADDUSER_o(dataTable[i][5]);
                rcdbean.setDOCUPDDT_o(dataTable[i][6]);
                rcdbean.setDOCUPDTM_o(dataTable[i][7]);
                rcdbean.setDOCUPDUSER_o(dataTable[i][8]);
                rcdbean.setDOCNOTE_o(dataTable[i][9]);
                rcdbean.setSUBTYPDESC_o(dataTable[i][10]);
                rcdbean.setDOCUPLOAD_o(dataTable[i][11]);
                rcd.add(rcdbean);
            }
            return rcd;
        }

        /**
         * Writes each record's _o values into the named fields with target tovalue. With several
         * records each one overwrites the one before, so the fields end up holding the last
         * record's values, and a null list changes nothing.
         */
        void setRecordToAppField(List rcds, int tovalue) {
            if (rcds == null) return;
            int size = rcds.size();
            for (int i = 0; i < size; i++) {
                RecordBean rcdbean = (RecordBean) rcds.get(i);
                MrcMethod.setAppFieldValue(myAppFields, "DOCID", rcdbean.DOCID_o, tovalue);
                MrcMethod.setAppFieldValue(myAppFields, "DOCSUBID", rcdbean.DOCSUBID_o, tovalue);
                MrcMethod.setAppFieldValue(myAppFields, "DOCSUBTYPE", rcdbean.DOCSUBTYPE_o, tovalue);
                MrcMethod.setAppFieldValue(myAppFields, "DOCADDDT", rcdbean.DOCADDDT_o, tovalue);
                MrcMethod.setAppFieldValue(myAppFields, "DOCADDTM", rcdbean.DOCADDTM_o, tovalue);
                MrcMethod.setAppFieldValue(myAppFields, "DOCADDUSER", rcdbean.DOCADDUSER_o, tovalue);
                MrcMethod.setAppFieldValue(myAppFields, "DOCUPDDT", rcdbean.DOCUPDDT_o, tovalue);
                MrcMethod.setAppFieldValue(myAppFields, "DOCUPDTM", rcdbean.DOCUPDTM_o, tovalue);
                MrcMethod.setAppFieldValue(myAppFields, "DOCUPDUSER", rcdbean.DOCUPDUSER_o, tovalue);
                MrcMethod.setAppFieldValue(myAppFields, "DOCNOTE", rcdbean.DOCNOTE_o, tovalue);
                MrcMethod.setAppFieldValue(myAppFields, "SUBTYPDESC", rcdbean.SUBTYPDESC_o, tovalue);
                MrcMethod.setAppFieldValue(myAppFields, "DOCUPLOAD", rcdbean.DOCUPLOAD_o, tovalue);
            }
        }

        /**
         * Builds a one-element list from field source fromvalue. The DOCID and DOCSUBID _o values
         * go through getNumericString, while every other _o copies the display value unchanged.
         * resetNew uses source 1 for the user's input, and init_Query_Update uses source 2 after
         * the Maintainer has worked on the fields.
         */
        List setFieldToRecord(List fields, int fromvalue) {
            RecordBean rcdbean = new RecordBean(0, action_mode);
            rcdbean.setDOCID(MrcMethod.getAppFieldValue(fields, "DOCID", fromvalue));
            rcdbean.setDOCID_o(MrcMethod.getNumericString(fields, "DOCID", rcdbean.DOCID, ""));
            rcdbean.setDOCSUBID(MrcMethod.getAppFieldValue(fields, "DOCSUBID", fromvalue));
            rcdbean.setDOCSUBID_o(MrcMethod.getNumericString(fields, "DOCSUBID", rcdbean.DOCSUBID, ""));
            rcdbean.setDOCSUBTYPE(MrcMethod.getAppFieldValue(fields, "DOCSUBTYPE", fromvalue));
            rcdbean.setDOCSUBTYPE_o(rcdbean.DOCSUBTYPE);
            rcdbean.setDOCADDDT(MrcMethod.getAppFieldValue(fields, "DOCADDDT", fromvalue));
            rcdbean.setDOCADDDT_o(rcdbean.DOCADDDT);
            rcdbean.setDOCADDTM(MrcMethod.getAppFieldValue(fields, "DOCADDTM", fromvalue));
            rcdbean.setDOCADDTM_o(rcdbean.DOCADDTM);
            rcdbean.setDOCADDUSER(MrcMethod.getAppFieldValue(fields, "DOCADDUSER", fromvalue));
            rcdbean.setDOCADDUSER_o(rcdbean.DOCADDUSER);
            rcdbean.setDOCUPDDT(MrcMethod.getAppFieldValue(fields, "DOCUPDDT", fromvalue));
            rcdbean.setDOCUPDDT_o(rcdbean.DOCUPDDT);
            rcdbean.setDOCUPDTM(MrcMethod.getAppFieldValue(fields, "DOCUPDTM", fromvalue));
            rcdbean.setDOCUPDTM_o(rcdbean.DOCUPDTM);
            rcdbean.setDOCUPDUSER(MrcMethod.getAppFieldValue(fields, "DOCUPDUSER", fromvalue));
            rcdbean.setDOCUPDUSER_o(rcdbean.DOCUPDUSER);
            rcdbean.setDOCNOTE(MrcMethod.getAppFieldValue(fields, "DOCNOTE", fromvalue));
            rcdbean.setDOCNOTE_o(rcdbean.DOCNOTE);
            rcdbean.setSUBTYPDESC(MrcMethod.getAppFieldValue(fields, "SUBTYPDESC", fromvalue));
            rcdbean.setSUBTYPDESC_o(rcdbean.SUBTYPDESC);
            rcdbean.setDOCUPLOAD(MrcMethod.getAppFieldValue(fields, "DOCUPLOAD", fromvalue));
            rcdbean.setDOCUPLOAD_o(rcdbean.DOCUPLOAD);
            List rcd = new ArrayList();
            rcd.add(rcdbean);
            return rcd;
        }

        /**
         * Copies each field's editError onto records1 and makes that the displayed list, so the
         * template shows each message beside the value the user typed. records1 must hold at least
         * one record, which setFieldToRecord always provides.
         */
        void setUserInputErrMsg(Page myPage) {
            RecordBean rcdbean = (RecordBean) myPage.records1.get(0);
            rcdbean.setMsgDOCID(MrcMethod.getFieldByName(myAppFields,"DOCID").editError);
            rcdbean.setMsgDOCSUBID(MrcMethod.getFieldByName(myAppFields,"DOCSUBID").editError);
            rcdbean.setMsgDOCSUBTYPE(MrcMethod.getFieldByName(myAppFields,"DOCSUBTYPE").editError);
            rcdbean.setMsgDOCADDDT(MrcMethod.getFieldByName(myAppFields,"DOCADDDT").editError);
            rcdbean.setMsgDOCADDTM(MrcMethod.getFieldByName(myAppFields,"DOCADDTM").editError);
            rcdbean.setMsgDOCADDUSER(MrcMethod.getFieldByName(myAppFields,"DOCADDUSER").editError);
            rcdbean.setMsgDOCUPDDT(MrcMethod.getFieldByName(myAppFields,"DOCUPDDT").editError);
            rcdbean.setMsgDOCUPDTM(MrcMethod.getFieldByName(myAppFields,"DOCUPDTM").editError);
            rcdbean.setMsgDOCUPDUSER(MrcMethod.getFieldByName(myAppFields,"DOCUPDUSER").editError);
            rcdbean.setMsgDOCNOTE(MrcMethod.getFieldByName(myAppFields,"DOCNOTE").editError);
            rcdbean.setMsgSUBTYPDESC(MrcMethod.getFieldByName(myAppFields,"SUBTYPDESC").editError);
            rcdbean.setMsgDOCUPLOAD(MrcMethod.getFieldByName(myAppFields,"DOCUPLOAD").editError);
            myPage.records = myPage.records1;
        }

        /**
         * Copies each _o value into the display value, so the display getters format the stored
         * value. For DOCID and DOCSUBID a blank _o becomes "0" here, and a null list changes
         * nothing.
         */
        void setRecordsToDisplay(List records) {
            if (records == null) return;
            Iterator iter = records.iterator();
            RecordBean rcdbean;
            while (iter.hasNext()) {
                rcdbean = (RecordBean) iter.next();
                rcdbean.setDOCID(rcdbean.getDOCID_o());
                rcdbean.setDOCSUBID(rcdbean.getDOCSUBID_o());
                rcdbean.setDOCSUBTYPE(rcdbean.getDOCSUBTYPE_o());
                rcdbean.setDOCADDDT(rcdbean.getDOCADDDT_o());
                rcdbean.setDOCADDTM(rcdbean.getDOCADDTM_o());
                rcdbean.setDOCADDUSER(rcdbean.getDOCADDUSER_o());
                rcdbean.setDOCUPDDT(rcdbean.getDOCUPDDT_o());
                rcdbean.setDOCUPDTM(rcdbean.getDOCUPDTM_o());
                rcdbean.setDOCUPDUSER(rcdbean.getDOCUPDUSER_o());
                rcdbean.setDOCNOTE(rcdbean.getDOCNOTE_o());
                rcdbean.setSUBTYPDESC(rcdbean.getSUBTYPDESC_o());
                rcdbean.setDOCUPLOAD(rcdbean.getDOCUPLOAD_o());

            }
        }
    }

    /**
     * Sets the base table with alias T01 and one left outer join to T02 on DOCSUBTYPE, with no
     * logicals and no fixed where clause. sqlFiles holds the base table at index 0 and the join
     * tables from index 1 in order, here [WELTEVAN.MRCDOC2 T01, WELTEVAN.MRCDOC3 T02].
     */
    void setAppAttr() {
        String sqlFile = "WELTEVAN.MRCDOC2 T01";
        boolean hasJoinFile = true;
        String sqlJoinType = " left outer join";
        String[] sqlJoinFile = {"WELTEVAN.MRCDOC3 T02"};
        String sqlJoins[] = {"T01.DOCSUBTYPE=T02.DOCSUBTYPE ",};
        String[] logicals = {};
        String[] logicalFields = {};
        String sqlWhere[][] = null;
        sqlFiles = new ArrayList();
        sqlFiles.add(0, sqlFile);
        if (sqlJoinFile != null) for (int i = 0; i < sqlJoinFile.length; i++) {
                sqlFiles.add(i + 1, sqlJoinFile[i]);
        }
        super.sqlJoinType = sqlJoinType;
        super.sqlJoins = sqlJoins;
        super.sqlWhere = sqlWhere;
        super.logicals = logicals;
        super.logicalFields = logicalFields;
        theAppFields = getInitAppFields();
    }

    /**
     * Builds the twelve field definitions in column order 0 to 11, the order createRecord relies
     * on. DOCID and DOCSUBID are keys 1 and 2, both ascending. SUBTYPDESC is the only field
     * created with 2 as its third argument, and DOCUPLOAD is the only one with "U" as its
     * fourteenth argument.
     */
    List getInitAppFields() {
        List appflds = new ArrayList();
        AppField fld = null;

        // dbType comes from _appConfig, so getConfiguration must have run before this method.
        int dbType = _appConfig.dbtype;
        fld = new AppField(dbType, _apptype, 1, 0, "DOCID", "DOCID", "Documentation ID", "", "####", 20, 20, "00", "B", "", " ", " ", "", true, "", "", false, datetime, _appConfig.rightalign);
        fld.setKey(1, "ASC", null, null);
        appflds.add(fld);

        fld = new AppField(dbType, _apptype, 1, 1, "DOCSUBID", "DOCSUBID", "Documentation Sub ID *AUTOSEQ", "", "####", 10, 10, "00", "B", "", " ", " ", "", true, "", "", false, datetime, _appConfig.rightalign);
        fld.setKey(2, "ASC", null, null);
        appflds.add(fld);

        fld = new AppField(dbType, _apptype, 1, 2, "DOCSUBTYPE", "DOCSUBTYPE", "Sub-Type", "", "", 10, 10, "  ", "B", "", " ", " ", "", false, "", "", false, datetime, _appConfig.rightalign);
        appflds.add(fld);

        // The date fields pass "L" with the pattern yyyy-MM-dd, and the time fields below pass "T"
        // with a blank pattern in the same positions.
        fld = new AppField(dbType, _apptype, 1, 3, "DOCADDDT", "DOCADDDT", "Added Date *ADDDATE", "", "", 10, 10, "  ", "B", "", "L", "yyyy-MM-dd", "", false, "", "", false, datetime, _appConfig.rightalign);
        appflds.add(fld);

        fld = new AppField(dbType, _apptype, 1, 4, "DOCADDTM", "DOCADDTM", "Added Time *ADDTIME", "", "", 8, 8, "  ", "B", "", "T", " ", "", false, "", "", false, datetime, _appConfig.rightalign);
        appflds.add(fld);

        fld = new AppField(dbType, _apptype, 1, 5, "DOCADDUSER", "DOCADDUSER", "Added User *ADDUSER", "", "", 50, 50, "  ", "B", "", " ", " ", "", false, "", "", false, datetime, _appConfig.rightalign);
        appflds.add(fld);

        fld = new AppField(dbType, _apptype, 1, 6, "DOCUPDDT", "DOCUPDDT", "Update Date *CHGDATE", "", "", 10, 10, "  ", "B", "", "L", "yyyy-MM-dd", "", false, "", "", false, datetime, _appConfig.rightalign);
        appflds.add(fld);

        fld = new AppField(dbType, _apptype, 1, 7, "DOCUPDTM", "DOCUPDTM", "Update Time *CHGTIME", "", "", 8, 8, "  ", "B", "", "T", " ", "", false, "", "", false, datetime, _appConfig.rightalign);
        appflds.add(fld);

        fld = new AppField(dbType, _apptype, 1, 8, "DOCUPDUSER", "DOCUPDUSER", "Update User *CHGUSER", "", "", 50, 50, "  ", "B", "", " ", " ", "", false, "", "", false, datetime, _appConfig.rightalign);
        appflds.add(fld);

        fld = new AppField(dbType, _apptype, 1, 9, "DOCNOTE", "DOCNOTE", "Note", "", "", 2000, 2000, "  ", "B", "", " ", " ", "", false, "", "", false, datetime, _appConfig.rightalign);
        appflds.add(fld);

        fld = new AppField(dbType, _apptype, 2, 10, "SUBTYPDESC", "SUBTYPDESC", "Sub-Type Description", "", "", 99, 99, "  ", "B", "", " ", " ", "", false, "", "", false, datetime, _appConfig.rightalign);
        appflds.add(fld);

        fld = new AppField(dbType, _apptype, 1, 11, "DOCUPLOAD", "DOCUPLOAD", "File Upload", "", "", 100, 100, "  ", "B", "U", " ", " ", "", false, "", "", false, datetime, _appConfig.rightalign);
        appflds.add(fld);

        // addLogicals runs last, on the complete list of twelve base fields.
        addLogicals(appflds);
        return appflds;
    }
}

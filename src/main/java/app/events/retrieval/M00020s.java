/*
 * Serves one page that both edits rows of the table DORRELIO.DBDOPTION and lists them in a grid.
 * doGet reads the request into a Page, wraps it in a PageAttrGrid, and then, going by the grid's
 * work_with value and the action_mode parameter, runs the inherited maintainer flow, the retrieval
 * grid, or both in that order. The overridden hooks act on actions: beforeAction checks each
 * submitted record's DBDLIB against a condition string fetched from another servlet and blocks the
 * action if any check fails, afterAction calls DBDM00010ExtObj once per record, and doADVRECSEC
 * adds a condition on the same column to queries. Mapper reads result columns 1 to 8 into Field
 * rows, and formatResult turns their raw _o values into display strings. initApplicationAttributes
 * sets the names, session keys, query mapper and event list that the other methods read.
 */
package app.events.retrieval;

import GARTANIA.extobj.DBDM00010ExtObj;
import GARTANIA.oth.ConditionalNav;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.CheckRecLvlSec;
import com.jaldelor.mnt.ConstMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.MntUtil;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.sqlstmt.dmsql.ChangeForAdvLvlSec;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Servlet for DORRELIO/M00020, combining a row maintainer and a retrieval grid over
 * DORRELIO.DBDOPTION.
 */
public class M00020s extends MaintainerServlet {
    /**
     * One logger per servlet instance; doGet uses it to log start and end with the library and app
     * name set in initApplicationAttributes.
     */
    private Logger log = LogManager.getLogger(M00020s.class);

    /**
     * Picks a path for each request. If refresh=1 and checkRefreshList finds a saved grid, only
     * the retrieval runs, using that grid's stored fields, and the method returns before cleanup.
     * Otherwise it builds the attributes fresh from the request and branches on work_with and
     * action_mode.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        log.info("=====> " + _library + "/" + _appName + " starts...");
        Page attr; // page attribute
        // The grid gets its own new Field as its blank record, so this instance is only the
        // template argument handed to doMaintainer and doRetrieval.
        Field blankField;
        //
        blankField = new Field();
        //
        List<AppField> appfields; // fields in page
        appfields = null;
        PageAttrGrid attrmnt;
        // Taken from the request parameter refresh, 0 when absent; only the value 1 takes the
        // shortcut below.
        int refresh;
        //
        refresh = MUtil.getRequestParam(request, "refresh", 0);
        //
        if (refresh == 1) {
            // A null result means there is no saved grid to refresh; the code then falls through
            // and builds the page from scratch, as for any other request.
            attrmnt = checkRefreshList(request, response);
            if (attrmnt != null) {
                doRetrieval(request, response, attrmnt,
                        attrmnt.getAppfieldsData(), blankField);
                return;
            }
        }
        // =======================
        // set page attributes
        // =======================
        attr = new Page();
        // Must run before the grid is built: it creates the field list through attr.appFields(),
        // which also fills attr.fieldsMnt, read a few lines below.
        appfields = applyRequestsToAppfields(request, response, attr);
        // A non-null result from getRequests ends the request here, before any grid is built and
        // without cleanup.
        if (getRequests(request, response, attr) != null) return;
        // =======================
        // set up maintainer class
        // =======================
        attrmnt = new PageAttrGrid(attr);
        attrmnt.setFieldMntBlank(new Field()); // blank record
        this.initMnt(request, attrmnt);
        // fieldsMnt is filled only by Page.appFields(), which ran inside applyRequestsToAppfields
        // above; without that call this would pass null.
        attrmnt.setAppfieldsMnt(attr.fieldsMnt);
        attrmnt.setAppfieldsData(appfields);
        MUtil.getRequests(request, attrmnt);
        //
        String action = MUtil.getRequestParam(request, "action_mode", null);
        //
        int workWith;
        // work_with 0 gives the maintainer alone. Without action_mode, 1 gives maintainer then
        // retrieval, and any other value gives retrieval alone; for example work_with=2 and no
        // action_mode shows only the grid. With action_mode and 1 the saved grid is reloaded, and
        // every other case falls to the maintainer alone.
        workWith = attrmnt.getWork_with();
        //
        if (workWith == 0) {
            // ============================================
            // just work on Maintainer function only.
            // ============================================
            doMaintainer(request, response, attrmnt, appfields, blankField);
        } else if (action == null && workWith != 1) {
            // ============================================
            // just work on retrieval function only.
            // ============================================
            doRetrieval(request, response, attrmnt, appfields, blankField);
        } else if (action == null && workWith == 1) {
            // ==============================================
            // display maintainer page with retrieval result.
            // ==============================================
            doMaintainer(request, response, attrmnt, appfields, blankField);
            // Both calls in this branch get the same appfields list parsed from this request.
            doRetrieval(request, response, attrmnt, appfields, blankField);
        } else if (action != null && workWith == 1) {
            //
            attrmnt = this.checkRefreshList(request, response);
            // If no saved grid is found, this branch renders nothing, but cleanup below still
            // runs.
            if (attrmnt != null) {
                // The reloaded grid takes the place of the one built above, so it is initialised
                // and given the request values again in the same order.
                this.initMnt(request, attrmnt);
                MUtil.getRequests(request, attrmnt);
                //
                doMaintainer(request, response, attrmnt, appfields, blankField);
                // Uses the grid's stored field list rather than the one parsed from this request,
                // as the refresh shortcut does.
                doRetrieval(request, response, attrmnt, attrmnt.getAppfieldsData(), blankField);
            }
        } else {
            // ===================
            // maintainer page only
            // ===================
            doMaintainer(request, response, attrmnt, appfields, blankField);
        }
        // Reached on every path except the two early returns above.
        cleanup(request, response);
        log.info("  -----> " + _library + "/" + _appName + " ends.");
    }

    /**
     * Delegates unchanged to MaintainerServlet.doRetrieval; field is the blank record template
     * from doGet.
     */
    protected void doRetrieval(HttpServletRequest request, HttpServletResponse response,
                               PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt field)
            throws ServletException, IOException {
        //
        super.doRetrieval(request, response, attrmnt, appfields, field);
    }

    /**
     * Fills the data map in this order: wrklib from the session attribute keymrcdct, then
     * DBDSETTING.setVariables, then the parent's entries, then a ConditionalNav object set up with
     * the argument 4. Because the parent runs after the put, any wrklib entry it writes replaces
     * this one.
     */
    protected void setVariables(HttpServletRequest request, HttpServletResponse response,
                                Map dataMap, List appfields, PageAttr attr, SqlStatement sqlstmt) {
        //
        HttpSession ses = request.getSession();
        // The cast yields null when the session has no such attribute, and wrklib is then stored
        // as null.
        String lib = (String) ses.getAttribute("keymrcdct");
        //
        dataMap.put("wrklib", lib);
        //
        DBDSETTING.setVariables(request, dataMap);
        //
        super.setVariables(request, response, dataMap, appfields, attr, sqlstmt);
        //
        ConditionalNav nav = new ConditionalNav();
        nav.setNavobj(dataMap, request, 4, null);
    }

    /**
     * Delegates unchanged to MaintainerServlet.doMaintainer.
     */
    protected void doMaintainer(HttpServletRequest request, HttpServletResponse response,
                                PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt
                                        blankField)
            throws ServletException, IOException {
        //
        super.doMaintainer(request, response, attrmnt, appfields, blankField);
    }

    /**
     * The name is the app name plus m.html, so M00020m.html once initApplicationAttributes has
     * run; the attr argument is not read.
     */
    protected String skeletonMnt(PageAttrGrid attr) {
        String userSkeleton = "";
        //
        userSkeleton = _appName + "m.html"; // default
        //
        return userSkeleton;
    }

    protected void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields) {
        // behavior before doing advance search
    }

    protected void editFormApp(HttpServletRequest request, HttpServletResponse response,
                               FieldMnt row, PageAttrGrid attrmnt, String inputs) {
        // set grid form inputs by using row field values
        // to override maintainer servlet.
    }

    /**
     * Only actionMode(attrmnt) has an effect here; beforeAction and afterAction call it again
     * before their own work.
     */
    protected void initAction(HttpServletRequest request, HttpServletResponse response,
                              PageAttrGrid attrmnt) {
        // it will be run before preparing various action requests
        // by using action mode.
        actionMode(attrmnt);
        List<FieldMnt> records = attrmnt.getRecords();
    }

    /**
     * Runs the DBDLIB check in userMethod2 over every submitted record. That method returns true
     * in every case and reports a refusal by setting hasFormError, so the flag alone decides; one
     * refused record among several makes the whole action return false.
     */
    protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response,
                                   PageAttrGrid attrmnt) {//
        // it will be run before do actual action (Insert, update, delete)
        // editing is allowed before any action.
        // if error occurred, return false, otherwise, return true.
        //
        actionMode(attrmnt);
        //
        List<FieldMnt> records = attrmnt.getRecords();
        userMethod2(attrmnt, records, request, response);
        //

        if (attrmnt.hasFormError) return false;
        return true;

    }

    /**
     * Calls the external object once per record through userMethod1, then passes the response to
     * MUtil.checkFormRedirect; a non-null URL only ends the method early, since nothing follows.
     */
    protected void afterAction(HttpServletRequest request, HttpServletResponse response,
                               PageAttrGrid attrmnt) {//
        // it will be run after do actual action (Insert, update, delete)
        //
        actionMode(attrmnt);
        List<FieldMnt> records = attrmnt.getRecords();
        userMethod1(attrmnt, records, request, response);
        //
        String url = MUtil.checkFormRedirect(response, attrmnt);
        if (url != null) {
            return;
        }
        //
    }

    protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt,
                             List<AppField> appfields) {
        // system call action hook, nothing to do here.
    }

    protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt,
                               List<AppField> appfields) {
        // record read hook, nothing to do here.
    }

    /**
     * Fetches a condition string for the logged-in user from DORRELIO.I00160s with reqtype=2 and
     * datatype 1. It then registers a ChangeForAdvLvlSec, built from the page's fields and
     * attributes, the statement, that string and column DBDLIB, on the SQL builder for the
     * configured database type.
     */
    protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response,
                               SqlStatement sqlstmt, PageAttrGrid attrmnt) {
        // *ADVRECSEC event (record-level advance security)
        //
        List<AppField> appfields = attrmnt.getAppfields();
        // The builder comes from SqlBuilderFactory by _appConfig.dbtype, so this config must be
        // set before the hook runs.
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
        //
        String url, urlparm, condStr;
        int dataType;
        // -------------------------------
        String securityCol;
        //
        securityCol = "DBDLIB" ; // specify field name to be checked.
        securityCol = securityCol.trim();
        // -------------------------------
        // get security check condition string.
        url = "DORRELIO.I00160s";
        // Sent as a fixed 1 here, while userMethod2 sends the DBDLIB field's own datatype with
        // reqtype 9 to RALVOLIO.I00160s; the two checks query different endpoints.
        dataType = 1;
        //
        urlparm = "?";
        //
        url = url + urlparm + "reqtype=2";
        url = url + "&mrcuser=" + this.getVisitor(request).getLoginUser();
        url = url + "&datatype=" + dataType;
        // The condition string comes back from a request such as
        // "DORRELIO.I00160s?reqtype=2&mrcuser=<user>&datatype=1". It is then handed, with sqlstmt
        // and the DBDLIB column, to ChangeForAdvLvlSec.
        condStr = Utils.importForUrl(request, response, url);
        //
        sqlbuilder.clientSql(new ChangeForAdvLvlSec(appfields,
                attrmnt.getAttr(), sqlstmt, condStr, securityCol));

    }

    /**
     * Sets the values the other methods read. _appName feeds skeletonMnt and the log lines. The
     * session keys become, for example, SES_RECORDS_PRX + "attrDORRELIOM00020" and
     * "grid_sqlstmtDORRELIOM00020". _query maps rows through Mapper.
     */
    public void initApplicationAttributes() {
        _appName = "M00020";
        _appNumber = 20;
        _library = "DORRELIO";
        // setup something for query
        _query = new DbQuery(new Mapper());
        // prepare seskeyAttr, the session key for the page attributes
        seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
        sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;
        // event handling
        _objectLocations = new ArrayList<>();
        // These event names match the hooks below that are marked with them: *AFTERACT for the
        // external call in afterAction and *ADVRECSEC for doADVRECSEC.
        _objectLocations.add("*AFTERACT");
        _objectLocations.add("*ADVRECSEC");
    }

    /**
     * Builds a fresh field list through Page.appFields and applies request-driven field
     * attributes. It then copies each rls_/val_ parameter pair into the Page, empty when absent,
     * and pushes those pairs into the fields as advanced search values. Last, it sets each field's
     * value from the parameter of the same name.
     */
    List<AppField> applyRequestsToAppfields(HttpServletRequest req,
                                            HttpServletResponse res, Page attr) {
        List<AppField> appfields = attr.appFields();
        this.setFieldsAttr(req, attr, appfields);
        //
        attr.setRls_DBDLIB(getRequestParam(req, "rls_DBDLIB", ""));
        attr.setVal_DBDLIB(getRequestParam(req, "val_DBDLIB", ""));
        attr.setRls_DBDNAME(getRequestParam(req, "rls_DBDNAME", ""));
        attr.setVal_DBDNAME(getRequestParam(req, "val_DBDNAME", ""));
        attr.setRls_DBDOPTID(getRequestParam(req, "rls_DBDOPTID", ""));
        attr.setVal_DBDOPTID(getRequestParam(req, "val_DBDOPTID", ""));
        attr.setRls_DBDID(getRequestParam(req, "rls_DBDID", ""));
        attr.setVal_DBDID(getRequestParam(req, "val_DBDID", ""));
        attr.setRls_OPTURL(getRequestParam(req, "rls_OPTURL", ""));
        attr.setVal_OPTURL(getRequestParam(req, "val_OPTURL", ""));
        attr.setRls_OPTTITLE(getRequestParam(req, "rls_OPTTITLE", ""));
        attr.setVal_OPTTITLE(getRequestParam(req, "val_OPTTITLE", ""));
        attr.setRls_OPTDESC(getRequestParam(req, "rls_OPTDESC", ""));
        attr.setVal_OPTDESC(getRequestParam(req, "val_OPTDESC", ""));
        attr.setRls_OPTUNQID(getRequestParam(req, "rls_OPTUNQID", ""));
        attr.setVal_OPTUNQID(getRequestParam(req, "val_OPTUNQID", ""));
        // Reads the rls_ and val_ values set just above; called earlier, it would pass only the
        // empty defaults.
        attr.setAdvSearchValues(appfields); // got adval for advance search
        //
        java.util.Iterator iter = appfields.iterator();
        while (iter.hasNext()) {
            AppField fld = (AppField) iter.next();
            // A missing parameter leaves the value null, not empty as with the rls_/val_ defaults.
            fld.value = getRequestParam(req, fld.name, null);
        }
        return appfields;
    }

    /**
     * Each row is cast to Field, so rows must hold this page's Field objects or a
     * ClassCastException follows; nothing on the rows is changed.
     */
    protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {
        CalcUtil calc1 = new CalcUtil();
        String workFld;
        workFld = "";
        Iterator iter = rows.iterator(); // row is instant of Field
        while (iter.hasNext()) {
            // no calculation for this application
            Field field = (Field) iter.next();
        }
    }

    /**
     * Only the CalcSystemValue.setCalcInSqlObj call acts, applying the field list to the statement
     * before it runs.
     */
    protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
        CalcUtil calc1 = new CalcUtil();
        String val;
        val = "";
        //
        // get system value before execute sql
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }

    /**
     * For each row, NumberFormat formats every raw _o value by its named field's definition in
     * appfields, the BigDecimal for DBDOPTID and DBDID and the String for the rest. Trailing
     * blanks are then trimmed, and the result overwrites the row's display property, replacing any
     * value already there.
     */
    protected void formatResult(List<FieldMnt> rows,
                                List<AppField> appfields) { //
        FormatNumber fmt = new NumberFormat();
        Iterator iter = rows.iterator(); // row is instant of Field
        while (iter.hasNext()) {
            Field row = (Field) iter.next();
            //
            // Simple logic
            row.setDBDLIB(MntUtil.trimRight(fmt.format(row.getDBDLIB_o(), "DBDLIB", appfields)));
            row.setDBDNAME(MntUtil.trimRight(fmt.format(row.getDBDNAME_o(), "DBDNAME", appfields)));
            row.setDBDOPTID(MntUtil.trimRight(fmt.format(row.getDBDOPTID_o(), "DBDOPTID", appfields)));
            row.setDBDID(MntUtil.trimRight(fmt.format(row.getDBDID_o(), "DBDID", appfields)));
            row.setOPTURL(MntUtil.trimRight(fmt.format(row.getOPTURL_o(), "OPTURL", appfields)));
            row.setOPTTITLE(MntUtil.trimRight(fmt.format(row.getOPTTITLE_o(), "OPTTITLE", appfields)));
            row.setOPTDESC(MntUtil.trimRight(fmt.format(row.getOPTDESC_o(), "OPTDESC", appfields)));
            row.setOPTUNQID(MntUtil.trimRight(fmt.format(row.getOPTUNQID_o(), "OPTUNQID", appfields)));
        }
    }

    /**
     * Gives the row's display value for a column name; an unknown name is logged and yields "",
     * whereas Field.fldValue yields "Not found" for the same case.
     */
    String fieldValue(String name, Field row) {
        if (name.equals("DBDLIB")) return row.getDBDLIB();
        if (name.equals("DBDNAME")) return row.getDBDNAME();
        if (name.equals("DBDOPTID")) return row.getDBDOPTID();
        if (name.equals("DBDID")) return row.getDBDID();
        if (name.equals("OPTURL")) return row.getOPTURL();
        if (name.equals("OPTTITLE")) return row.getOPTTITLE();
        if (name.equals("OPTDESC")) return row.getOPTDESC();
        if (name.equals("OPTUNQID")) return row.getOPTUNQID();
        log.info("no such fld: " + name + " in retrieval. return blank.");
        return "";
    }

    //
    private boolean userMethod1(PageAttrGrid attrmnt, List<FieldMnt> records, HttpServletRequest request,
                                HttpServletResponse response) {
        // Called from afterAction. It builds this server's servlet base, the server string plus
        // the context path plus /servlet/, so context /app gives <server>/app/servlet/. Then, for
        // each record, it calls DBDM00010ExtObj.main with that base, the request and the working
        // library from keymrcdct, which defaults to MRCWORKLIB. A null list calls nothing; n
        // records give n calls with identical arguments, and the result is always true.
        boolean result = true;
        //
        ServletContext context = getServletContext();
        String contextName = context.getContextPath();
        String server = Utils.getLocalServerString(request, context);
        HttpSession ses = request.getSession();
        String lib = (String) ses.getAttribute("keymrcdct");
        if (lib == null) lib = "MRCWORKLIB";
        //
        server = server + contextName + "/servlet/";
        if (records == null) return result;
        //
        String[] pName1 = new String[1];
        String[] pName = new String[1];
        String[] pValue = new String[1];
        // ----
        DBDM00010ExtObj actObj = new DBDM00010ExtObj();
        // ----
        Field field;
        // ==========================
        // call program - DBDLIST
        // ==========================
        int i, n;
        n = records.size();
        for (i = 0; i < n; i++) {
            field = (Field) records.get(i);
            pName1[0] = "DBDID";
            pName[0] = "TEST";
            pValue[0] = server;
            //
            DBDM00010ExtObj.main(pValue, request, lib);
            // Written once per record, after each call returns.
            log.info(
                    "called obj DBDLIST - Dashboard Output List " + "(GARTANIA.extobj.DBDM00010ExtObj) at: *AFTERACT.");
        }
        return result;
    }

    /**
     * Fetches the condition string once per call, then checks every record's DBDLIB with
     * CheckRecLvlSec.check, using the DBDLIB field's datatype both in the request and in the
     * check. Each failure sets hasFormError and the page message, whose key follows
     * appConfigMnt.default_mode: U gives update, D gives delete, and any other value gives add.
     * Returns true in every case, so callers must read hasFormError.
     */
    private boolean userMethod2(PageAttrGrid attrmnt, List<FieldMnt> records,
                                HttpServletRequest request, HttpServletResponse response) {
        boolean result = true;
        //
        if (records == null || records.isEmpty()) return result;
        //
        String[] pName1 = new String[1];
        String[] pName = new String[1];
        String[] pValue = new String[1];
        //
        pName1[0] = "DBDLIB";
        pName[0] = "WRKLIB";
        // ===============================================
        // get security check condition string.
        // ===============================================
        String user = getVisitor(request).getLoginUser();
        // indexOf finds "NOT " anywhere in the name, so a null user or any user containing that
        // text is sent as the literal null.
        user = (user != null && user.indexOf("NOT ") < 0) ? user : "null";
        String urlStr = "RALVOLIO.I00160s";
        // urlStr holds no "?" at this point, so the query always starts with "?", giving for
        // example "RALVOLIO.I00160s?reqtype=9&mrcuser=<user>&datatype=<DBDLIB datatype>".
        String urlparm = (urlStr.indexOf("?") > 0) ? "&" : "?";
        urlStr = urlStr + urlparm + "reqtype=9";
        // fld.datatype is read below without a null check, so DBDLIB must stay among the Page
        // fields.
        AppField fld = AppField.appFieldFromList(pName1[0], attrmnt.getAppfields());
        //
        urlStr = urlStr + "&mrcuser=" + user;
        urlStr = urlStr + "&datatype=" + fld.datatype;
        // One request serves every record in the loop below.
        String condStr = Utils.importForUrl(request, response, urlStr);
        //
        Field field;
        // ===============================================
        int i, n;
        i = 0;
        n = records.size();
        // Every record is checked. With an empty list nothing is checked and the
        // action goes ahead.
        for (i = 0; i < n; i++) {
            field = (Field) records.get(i);
            // ===============================================
            // Rec.DBDLIB security checking
            // ===============================================
            pValue[0] = "" + field.fldValue("DBDLIB");
            //
            boolean ok = CheckRecLvlSec.check(condStr, pValue[0], fld.datatype); // check is ok.
            if (!ok) {
                attrmnt.hasFormError = true;
                // equals is called on default_mode, so it must be non-null; for example "D" picks
                // not-authorized-to-delete.
                String dftMode = attrmnt.appConfigMnt.default_mode;
                String msgkey = "not-authorized-to-add";
                if (dftMode.equals("U"))
                    msgkey = "not-authorized-to-update";
                else if (dftMode.equals("D")) msgkey = "not-authorized-to-delete";
                String msg = attrmnt.mrcMsg.getMsg(msgkey, "Not authorized to this record.", null);
                // Each refusal overwrites the page message, so several refusals still show one
                // message, since all use the same key.
                attrmnt.getAttr().setMessage(msg);
            }
        }
        return result;
    }

    /**
     * Reads one result row by position, so the select list must run DBDLIB, DBDNAME, DBDOPTID,
     * DBDID, OPTURL, OPTTITLE, OPTDESC, OPTUNQID. Only the _o properties are filled, each through
     * mntutil.checkNull; formatResult later derives the display strings from them.
     */
    class Mapper extends ResultMapper {

        public Object mapRow(ResultSet rs, int index) throws SQLException {
            Field row = new Field();
            row.setDBDLIB_o(mntutil.checkNull(rs.getString(1)));
            row.setDBDNAME_o(mntutil.checkNull(rs.getString(2)));
            row.setDBDOPTID_o(mntutil.checkNull(rs.getBigDecimal(3)));
            row.setDBDID_o(mntutil.checkNull(rs.getBigDecimal(4)));
            row.setOPTURL_o(mntutil.checkNull(rs.getString(5)));
            row.setOPTTITLE_o(mntutil.checkNull(rs.getString(6)));
            row.setOPTDESC_o(mntutil.checkNull(rs.getString(7)));
            row.setOPTUNQID_o(mntutil.checkNull(rs.getString(8)));
            //
            return row;
        }
    }

    /**
     * One row of the page. For each of eight columns it holds a display string, a message string
     * and an _o value as read from the database, a BigDecimal for DBDOPTID and DBDID and a String
     * for the rest. The lookup methods match the exact, case-sensitive column name.
     */
    public static class Field extends FieldMnt implements Cloneable {
        private String DBDLIB = "";
        private String msgDBDLIB = "";
        private String DBDLIB_o = "";
        private String DBDNAME = "";
        private String msgDBDNAME = "";
        private String DBDNAME_o = "";
        private String DBDOPTID = "";
        private String msgDBDOPTID = "";
        /**
         * The numeric _o fields start at zero rather than null, so fldValue0 gives "0" for a fresh
         * row.
         */
        private BigDecimal DBDOPTID_o = new BigDecimal(0);
        private String DBDID = "";
        private String msgDBDID = "";
        private BigDecimal DBDID_o = new BigDecimal(0);
        private String OPTURL = "";
        private String msgOPTURL = "";
        private String OPTURL_o = "";
        private String OPTTITLE = "";
        private String msgOPTTITLE = "";
        private String OPTTITLE_o = "";
        private String OPTDESC = "";
        private String msgOPTDESC = "";
        private String OPTDESC_o = "";
        private String OPTUNQID = "";
        private String msgOPTUNQID = "";
        private String OPTUNQID_o = "";

        // getter and setter =======================
        public String getDBDLIB() {
            return DBDLIB;
        }

        public void setDBDLIB(String value) {
            DBDLIB = value;
        }

        public String getMsgDBDLIB() {
            return msgDBDLIB;
        }

        public void setMsgDBDLIB(String value) {
            msgDBDLIB = value;
        }

        public String getDBDLIB_o() {
            return DBDLIB_o;
        }

        public void setDBDLIB_o(String value) {
            DBDLIB_o = value;
        }

        // fld:DBDNAME
        public String getDBDNAME() {
            return DBDNAME;
        }

        public void setDBDNAME(String value) {
            DBDNAME = value;
        }

        public String getMsgDBDNAME() {
            return msgDBDNAME;
        }

        public void setMsgDBDNAME(String value) {
            msgDBDNAME = value;
        }

        public String getDBDNAME_o() {
            return DBDNAME_o;
        }

        public void setDBDNAME_o(String value) {
            DBDNAME_o = value;
        }

        // fld:DBDOPTID
        public String getDBDOPTID() {
            return DBDOPTID;
        }

        public void setDBDOPTID(String value) {
            DBDOPTID = value;
        }

        public String getMsgDBDOPTID() {
            return msgDBDOPTID;
        }

        public void setMsgDBDOPTID(String value) {
            msgDBDOPTID = value;
        }

        public BigDecimal getDBDOPTID_o() {
            return DBDOPTID_o;
        }

        public void setDBDOPTID_o(BigDecimal value) {
            DBDOPTID_o = value;
        }

        // fld:DBDID
        public String getDBDID() {
            return DBDID;
        }

        public void setDBDID(String value) {
            DBDID = value;
        }

        public String getMsgDBDID() {
            return msgDBDID;
        }

        public void setMsgDBDID(String value) {
            msgDBDID = value;
        }

        public BigDecimal getDBDID_o() {
            return DBDID_o;
        }

        public void setDBDID_o(BigDecimal value) {
            DBDID_o = value;
        }

        // fld:OPTURL
        public String getOPTURL() {
            return OPTURL;
        }

        public void setOPTURL(String value) {
            OPTURL = value;
        }

        public String getMsgOPTURL() {
            return msgOPTURL;
        }

        public void setMsgOPTURL(String value) {
            msgOPTURL = value;
        }

        public String getOPTURL_o() {
            return OPTURL_o;
        }

        public void setOPTURL_o(String value) {
            OPTURL_o = value;
        }

        // fld:OPTTITLE
        public String getOPTTITLE() {
            return OPTTITLE;
        }

        public void setOPTTITLE(String value) {
            OPTTITLE = value;
        }

        public String getMsgOPTTITLE() {
            return msgOPTTITLE;
        }

        public void setMsgOPTTITLE(String value) {
            msgOPTTITLE = value;
        }

        public String getOPTTITLE_o() {
            return OPTTITLE_o;
        }

        public void setOPTTITLE_o(String value) {
            OPTTITLE_o = value;
        }

        // fld:OPTDESC
        public String getOPTDESC() {
            return OPTDESC;
        }

        public void setOPTDESC(String value) {
            OPTDESC = value;
        }

        public String getMsgOPTDESC() {
            return msgOPTDESC;
        }

        public void setMsgOPTDESC(String value) {
            msgOPTDESC = value;
        }

        public String getOPTDESC_o() {
            return OPTDESC_o;
        }

        public void setOPTDESC_o(String value) {
            OPTDESC_o = value;
        }

        // fld:OPTUNQID
        public String getOPTUNQID() {
            return OPTUNQID;
        }

        public void setOPTUNQID(String value) {
            OPTUNQID = value;
        }

        public String getMsgOPTUNQID() {
            return msgOPTUNQID;
        }

        public void setMsgOPTUNQID(String value) {
            msgOPTUNQID = value;
        }

        public String getOPTUNQID_o() {
            return OPTUNQID_o;
        }

        public void setOPTUNQID_o(String value) {
            OPTUNQID_o = value;
        }

        // ======== setValue ======
        public void setValue(String mrcFldName_, String value) {
            // An unknown name changes nothing; the name is tested against all eight, and at most
            // one can match.
            if (mrcFldName_.equals("DBDLIB")) this.DBDLIB = value;
            if (mrcFldName_.equals("DBDNAME")) this.DBDNAME = value;
            if (mrcFldName_.equals("DBDOPTID")) this.DBDOPTID = value;
            if (mrcFldName_.equals("DBDID")) this.DBDID = value;
            if (mrcFldName_.equals("OPTURL")) this.OPTURL = value;
            if (mrcFldName_.equals("OPTTITLE")) this.OPTTITLE = value;
            if (mrcFldName_.equals("OPTDESC")) this.OPTDESC = value;
            if (mrcFldName_.equals("OPTUNQID")) this.OPTUNQID = value;
        }

        public void setValue_o(String mrcFldName, String value) {
            if (mrcFldName.equals("DBDLIB")) this.DBDLIB_o = value;
            if (mrcFldName.equals("DBDNAME")) this.DBDNAME_o = value;
            // DBDOPTID and DBDID go through MUtil.stringToNumber to become BigDecimal; the other
            // six are stored as given.
            if (mrcFldName.equals("DBDOPTID")) this.DBDOPTID_o = MUtil.stringToNumber(value);
            if (mrcFldName.equals("DBDID")) this.DBDID_o = MUtil.stringToNumber(value);
            if (mrcFldName.equals("OPTURL")) this.OPTURL_o = value;
            if (mrcFldName.equals("OPTTITLE")) this.OPTTITLE_o = value;
            if (mrcFldName.equals("OPTDESC")) this.OPTDESC_o = value;
            if (mrcFldName.equals("OPTUNQID")) this.OPTUNQID_o = value;
        }

        /**
         * Returns the display value; an unknown name gets the literal "Not found", not null or "".
         */
        public String fldValue(String mrcFldName_) {

            if (mrcFldName_.equals("DBDLIB")) return DBDLIB;
            if (mrcFldName_.equals("DBDNAME")) return DBDNAME;
            if (mrcFldName_.equals("DBDOPTID")) return DBDOPTID;
            if (mrcFldName_.equals("DBDID")) return DBDID;
            if (mrcFldName_.equals("OPTURL")) return OPTURL;
            if (mrcFldName_.equals("OPTTITLE")) return OPTTITLE;
            if (mrcFldName_.equals("OPTDESC")) return OPTDESC;
            if (mrcFldName_.equals("OPTUNQID")) return OPTUNQID;

            // not found - return a string
            return "Not found";
        }

        /**
         * Returns the _o value as text by string concatenation, so a BigDecimal of 12 gives "12",
         * a null gives "null", and an unknown name gives "Not found".
         */
        public String fldValue0(String mrcFldName_) {
            //
            String value = "Not found";
            if (mrcFldName_.equals("DBDLIB")) value = "" + DBDLIB_o;
            if (mrcFldName_.equals("DBDNAME")) value = "" + DBDNAME_o;
            if (mrcFldName_.equals("DBDOPTID")) value = "" + DBDOPTID_o;
            if (mrcFldName_.equals("DBDID")) value = "" + DBDID_o;
            if (mrcFldName_.equals("OPTURL")) value = "" + OPTURL_o;
            if (mrcFldName_.equals("OPTTITLE")) value = "" + OPTTITLE_o;
            if (mrcFldName_.equals("OPTDESC")) value = "" + OPTDESC_o;
            if (mrcFldName_.equals("OPTUNQID")) value = "" + OPTUNQID_o;
            //
            return value;
        }

        /**
         * Sets the message for the named column; an unknown name is ignored.
         */
        public void setMsg(String mrcFldName_, String value) {
            if (mrcFldName_.equals("DBDLIB")) this.msgDBDLIB = value;
            if (mrcFldName_.equals("DBDNAME")) this.msgDBDNAME = value;
            if (mrcFldName_.equals("DBDOPTID")) this.msgDBDOPTID = value;
            if (mrcFldName_.equals("DBDID")) this.msgDBDID = value;
            if (mrcFldName_.equals("OPTURL")) this.msgOPTURL = value;
            if (mrcFldName_.equals("OPTTITLE")) this.msgOPTTITLE = value;
            if (mrcFldName_.equals("OPTDESC")) this.msgOPTDESC = value;
            if (mrcFldName_.equals("OPTUNQID")) this.msgOPTUNQID = value;
        }

        // end of value setter and getter
    }

    /**
     * Per-request page attributes: an rls_/val_ pair for each column's advanced search, plus the
     * maintainer field list. As an inner class it reads the servlet's _appConfigGrid, and its
     * constructor runs setFiles, so the table setup exists before any fields are built.
     */
    public class Page extends PageAttr {
        private String rls_DBDLIB = ""; // release code
        private String val_DBDLIB = ""; // value to be compared
        private String rls_DBDNAME = ""; // release code
        private String val_DBDNAME = ""; // value to be compared
        private String rls_DBDOPTID = ""; // release code
        private String val_DBDOPTID = ""; // value to be compared
        private String rls_DBDID = ""; // release code
        private String val_DBDID = ""; // value to be compared
        private String rls_OPTURL = ""; // release code
        private String val_OPTURL = ""; // value to be compared
        private String rls_OPTTITLE = ""; // release code
        private String val_OPTTITLE = ""; // value to be compared
        private String rls_OPTDESC = ""; // release code
        private String val_OPTDESC = ""; // value to be compared
        private String val_OPTUNQID = ""; // value to be compared
        private String rls_OPTUNQID = ""; // release code
        /**
         * Set only by appFields, which replaces it on each call; doGet reads it only after
         * applyRequestsToAppfields has run.
         */
        private java.util.List<AppFieldMnt> fieldsMnt;

        // constructor
        public Page() {
            setFiles();
        }

        /**
         * Passes each column's current rls_ and val_ values; with nothing set from the request,
         * each pair is ("", "").
         */
        public void setAdvSearchValues(List<AppField> fields) {
            // set advance search values
            setSearchValue(fields, "DBDLIB", rls_DBDLIB, val_DBDLIB);
            setSearchValue(fields, "DBDNAME", rls_DBDNAME, val_DBDNAME);
            setSearchValue(fields, "DBDOPTID", rls_DBDOPTID, val_DBDOPTID);
            setSearchValue(fields, "DBDID", rls_DBDID, val_DBDID);
            setSearchValue(fields, "OPTURL", rls_OPTURL, val_OPTURL);
            setSearchValue(fields, "OPTTITLE", rls_OPTTITLE, val_OPTTITLE);
            setSearchValue(fields, "OPTDESC", rls_OPTDESC, val_OPTDESC);
            setSearchValue(fields, "OPTUNQID", rls_OPTUNQID, val_OPTUNQID);
        }

        // set/get
        public String getRls_DBDLIB() {
            return rls_DBDLIB;
        }

        public void setRls_DBDLIB(String rls) {
            rls_DBDLIB = rls;
        }

        public String getVal_DBDLIB() {
            return val_DBDLIB;
        }

        public void setVal_DBDLIB(String val) {
            val_DBDLIB = val;
        }

        public String getRls_DBDNAME() {
            return rls_DBDNAME;
        }

        public void setRls_DBDNAME(String rls) {
            rls_DBDNAME = rls;
        }

        public String getVal_DBDNAME() {
            return val_DBDNAME;
        }

        public void setVal_DBDNAME(String val) {
            val_DBDNAME = val;
        }

        public String getRls_DBDOPTID() {
            return rls_DBDOPTID;
        }

        public void setRls_DBDOPTID(String rls) {
            rls_DBDOPTID = rls;
        }

        public String getVal_DBDOPTID() {
            return val_DBDOPTID;
        }

        public void setVal_DBDOPTID(String val) {
            val_DBDOPTID = val;
        }

        public String getRls_DBDID() {
            return rls_DBDID;
        }

        public void setRls_DBDID(String rls) {
            rls_DBDID = rls;
        }

        public String getVal_DBDID() {
            return val_DBDID;
        }

        public void setVal_DBDID(String val) {
            val_DBDID = val;
        }

        public String getRls_OPTURL() {
            return rls_OPTURL;
        }

        public void setRls_OPTURL(String rls) {
            rls_OPTURL = rls;
        }

        public String getVal_OPTURL() {
            return val_OPTURL;
        }

        public void setVal_OPTURL(String val) {
            val_OPTURL = val;
        }

        public String getRls_OPTTITLE() {
            return rls_OPTTITLE;
        }

        public void setRls_OPTTITLE(String rls) {
            rls_OPTTITLE = rls;
        }

        public String getVal_OPTTITLE() {
            return val_OPTTITLE;
        }

        public void setVal_OPTTITLE(String val) {
            val_OPTTITLE = val;
        }

        public String getRls_OPTDESC() {
            return rls_OPTDESC;
        }

        public void setRls_OPTDESC(String rls) {
            rls_OPTDESC = rls;
        }

        public String getVal_OPTDESC() {
            return val_OPTDESC;
        }

        public void setVal_OPTDESC(String val) {
            val_OPTDESC = val;
        }

        public String getRls_OPTUNQID() {
            return rls_OPTUNQID;
        }

        public void setRls_OPTUNQID(String rls) {
            rls_OPTUNQID = rls;
        }

        public String getVal_OPTUNQID() {
            return val_OPTUNQID;
        }

        public void setVal_OPTUNQID(String val) {
            val_OPTUNQID = val;
        }

        /**
         * Each call builds two new lists in the same column order: the AppField list it returns
         * and the AppFieldMnt list kept in fieldsMnt. DBDLIB, DBDNAME and DBDOPTID get key
         * positions, DBDID and the text columns get none. OPTURL and OPTTITLE are the only columns
         * given "NE" with "*blank" in their maintainer attributes. addLogicals runs after all
         * eight fields are in the list.
         */
        public List<AppField> appFields() {
            AppField fld = null;
            AppFieldMnt fldMnt = null;
            List<AppField> fields = new ArrayList<AppField>();
            fieldsMnt = new ArrayList<AppFieldMnt>();
            fld = new AppField("DBDLIB", 50, "  ", "B", " ", " ", 1, "", "Dictionary", "");
            fldMnt = new AppFieldMnt(fld);
            // Position 1 here, with 2 and 3 below, gives the ascending key order DBDLIB, DBDNAME,
            // DBDOPTID.
            fld.setKey(1, "ASC", null, null);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("DBDNAME", 40, "  ", "B", " ", " ", 1, "", "DBDNAME", "");
            fldMnt = new AppFieldMnt(fld);
            fld.setKey(2, "ASC", null, null);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("DBDOPTID", 6, "00", "B", " ", " ", 1, "", "DBDOPTID *AUTOSEQ", "####");
            fldMnt = new AppFieldMnt(fld);
            fld.setKey(3, "ASC", null, null);
            fldMnt.setMntAttr("", true, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("DBDID", 6, "00", "B", " ", " ", 1, "", "DBDID", "####");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", true, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("OPTURL", 200, "  ", "B", " ", " ", 1, "", "OPTURL", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", false, "NE", "*blank", true, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("OPTTITLE", 200, "  ", "B", " ", " ", 1, "", "OPTTITLE", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", false, "NE", "*blank", true, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("OPTDESC", 200, "  ", "B", " ", " ", 1, "", "OPTDESC", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("OPTUNQID", 20, "  ", "B", " ", " ", 1, "", "OPTUNQID", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            addLogicals(fields);
            return fields;
        }

        /**
         * Sets one driver table with alias T01 and no joins, fixed where conditions or logicals.
         * sqlFiles keeps the driver at index 0, and any join tables would follow from index 1.
         */
        void setFiles() {
            // ****************************************************
            // * setup driver, files, join file attributes, joins, logicals
            // * and where conditions.
            // ****************************************************
            String sqlFile = "DORRELIO.DBDOPTION" + " " + "T01";
            boolean hasJoinFile = false;
            String[] sqlJoinFile = null;
            String[] sqlJoins = null;
            String sqlJoinType = null;
            String[] logicals = new String[]{};
            String[] logicalFields = new String[]{};
            //
            String[][] sqlWhere = null; // assign fix where condition
            sqlFiles = new ArrayList<String>();
            sqlFiles.add(0, sqlFile);
            // sqlJoinFile is null here, so the loop does not run.
            if (sqlJoinFile != null)
                for (int i = 0; i < sqlJoinFile.length; i++) sqlFiles.add(i + 1, sqlJoinFile[i]);
            this.sqlJoinType = sqlJoinType;
            // The join type starts null and becomes " inner join" only when matching_records is 1;
            // _appConfigGrid must already be set when a Page is constructed, since it is read
            // here.
            if (_appConfigGrid.matching_records == 1) // display matching records only - inner join.
                this.sqlJoinType = " inner join";
            this.sqlJoins = sqlJoins;
            this.sqlWhere = sqlWhere;
            this.logicals = logicals;
            this.logicalFields = logicalFields;
        }
    }

    /**
     * The three-argument overload fills the map in the reverse order of the six-argument one:
     * parent first, then ConditionalNav with 4, then wrklib from keymrcdct last. This wrklib entry
     * therefore replaces any that the earlier calls wrote, and it is null when the session lacks
     * the attribute.
     */
    protected void setVariables(HttpServletRequest request, HttpServletResponse response,
                                Map<String, Object> dataMap) {
        super.setVariables(request, response, dataMap);
        //
        ConditionalNav nav = new ConditionalNav();
        nav.setNavobj(dataMap, request, 4, null);
        //
        HttpSession ses = request.getSession();
        String lib = (String) ses.getAttribute("keymrcdct");
        dataMap.put("wrklib", lib);
    }
}

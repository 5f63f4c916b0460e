/*
 * Serves a grid page that lists and maintains rows of one table joined to two others, with
 * record-level security tied to the login user. doGet copies request parameters into a Page, wraps
 * it in a PageAttrGrid, then runs retrieval, maintenance or both through the base servlet, chosen
 * by the refresh, datasync, action_mode and work_with parameters. Before an action userMethod2
 * tests an imported condition against the login user; after a delete userMethod1 deletes the app
 * and its history per record. Mapper turns result rows into Field objects, formatResult fills
 * their display strings, and mobile requests get JSON.
 */
package GARTANIA;

import GARTANIA.extobj.DeleteApp;
import GARTANIA.oth.Application;
import GARTANIA.oth.ConditionalNav;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldelor.cloud.CloudUtil;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.MrcConnection;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.CheckRecLvlSec;
import com.jaldelor.mnt.ConstMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.MntUtil;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.CalcElement;
import com.jaldelor.model.MobileModel;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.sqlstmt.dmsql.ChangeForAdvLvlSec;
import com.jaldelor.util.Embedded;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mrc.dictionary.MRCDCTHST;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Servlet for application M05000 in library GARTANIA, set up by initApplicationAttributes.
 * doRetrieval and doMaintainer keep the base servlet's behaviour unchanged. The protected methods
 * with empty bodies add no behaviour in this class. The methods with bodies add the security
 * check, the post-delete cleanup and the mobile JSON output.
 */
public class M05000s extends MaintainerServlet {

    private static final long serialVersionUID = 1L;
    /**
     * Created per instance from getClass(), so log lines carry the runtime class name.
     */
    private Logger log = LogManager.getLogger(this.getClass());

    /**
     * Dispatch in outline: refresh=1 with a stored grid runs retrieval only, and datasync=1 runs
     * the data sync only; both return before cleanup. Otherwise work_with 0 runs maintenance only.
     * With no action_mode, work_with 1 runs maintenance and then retrieval, and any other
     * work_with runs retrieval only. With an action_mode, work_with 1 reloads the stored grid
     * first, and any other nonzero work_with runs maintenance only. Example: work_with=2 with
     * action_mode=A falls to the final else branch.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        log.info("=====> " + _library + "/" + _appName + " starts...");

        // Blank Field passed as field0 to every branch, so every branch gets a fresh row template
        // of this servlet's own Field type.
        FieldMnt rowTemplate = new Field();
        // A missing refresh parameter defaults to 0, so the refresh shortcut is taken only when
        // the request asks for it.
        int refresh = MUtil.getRequestParam(request, "refresh", 0);
        if (refresh == 1) {
            // A null result means no stored grid was found; the request then falls through and is
            // built from scratch below.
            PageAttrGrid refreshAttr = checkRefreshList(request, response);
            if (refreshAttr != null) {
                // Uses the appfields stored with the refreshed grid, not a new list from this
                // request, and returns before cleanup and the end log line.
                doRetrieval(request, response, refreshAttr, refreshAttr.getAppfieldsData(), rowTemplate);
                return;
            }
        }

        Page attr = new Page();
        // Must run before attr.fieldsMnt is read below, because Page.appFields(), called inside
        // it, is what fills fieldsMnt; in the other order that field would still be null.
        List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
        String errorMsg = getRequests(request, response, attr);
        // Any non-null message ends the request here with no cleanup or end log; this method
        // writes nothing to the response on that path.
        if (errorMsg != null) {
            return;
        }

        PageAttrGrid attrmnt = new PageAttrGrid(attr);
        // Blank Field used by the grid as the template for empty rows.
        attrmnt.setFieldMntBlank(new Field());
        initMnt(request, attrmnt);

        // The maintenance and data field lists are built by the same appFields() call, so they
        // describe the same columns in the same order.
        attrmnt.setAppfieldsMnt(attr.fieldsMnt);
        attrmnt.setAppfieldsData(appfields);

        // Request values are applied after initMnt, so they override whatever initMnt set up on
        // the grid.
        MUtil.getRequests(request, attrmnt);
        // datasync also defaults to 0; when it is 1 the request returns before cleanup, like the
        // refresh shortcut.
        int datasync = Util.getRequestParam(request, "datasync", 0);
        if (datasync == 1) {
            doDataSync(request, response, attrmnt, appfields, rowTemplate);
            return;
        }

        // A null action_mode means no action was posted; together with work_with it picks the
        // branch below.
        String action = MUtil.getRequestParam(request, "action_mode", null);
        // work_with is read from the grid after MUtil.getRequests has applied the request values
        // to it.
        int workWith = attrmnt.getWork_with();
        if (workWith == 0) {
            doMaintainer(request, response, attrmnt, appfields, rowTemplate);
        } else if ((action == null) && (workWith != 1)) {
            doRetrieval(request, response, attrmnt, appfields, rowTemplate);
        } else if ((action == null) && (workWith == 1)) {
            // Maintenance runs before retrieval, so the grid shown by retrieval reflects any
            // changes maintenance made.
            doMaintainer(request, response, attrmnt, appfields, rowTemplate);
            doRetrieval(request, response, attrmnt, appfields, rowTemplate);
        } else if ((action != null) && (workWith == 1)) {
            // When an action is posted in work_with mode 1, the grid stored from the previous
            // request is reused; if none is found, neither maintenance nor retrieval runs and the
            // method goes on to cleanup.
            PageAttrGrid refreshedAttr = checkRefreshList(request, response);
            if (refreshedAttr != null) {

                // initMnt and getRequests are applied again to the reloaded grid so this request's
                // values overlay its stored state.
                initMnt(request, refreshedAttr);
                MUtil.getRequests(request, refreshedAttr);

                doMaintainer(request, response, refreshedAttr, appfields, rowTemplate);
                // Retrieval takes the reloaded grid's own data field list rather than the
                // appfields built from this request.
                doRetrieval(request, response, refreshedAttr, refreshedAttr.getAppfieldsData(), rowTemplate);
            }
        } else {
            doMaintainer(request, response, attrmnt, appfields, rowTemplate);
        }

        // Reached by every branch except the two early returns for refresh and datasync.
        cleanup(request, response);
        log.info("  -----> " + _library + "/" + _appName + " ends.");
    }

    /**
     * Pure delegation to the base retrieval; any change for this application goes here, before or
     * after the super call.
     */
    @Override
    protected void doRetrieval(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt,
            List<AppField> appfields, FieldMnt field0) throws ServletException, IOException {
        super.doRetrieval(request, response, attrmnt, appfields, field0);
    }

    /**
     * Pure delegation to the base maintenance logic, kept as a place to change this application's
     * maintenance behaviour.
     */
    @Override
    protected void doMaintainer(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt,
            List<AppField> appfields, FieldMnt field0) throws ServletException, IOException {
        super.doMaintainer(request, response, attrmnt, appfields, field0);
    }

    /**
     * Name of the maintenance page template, built from the app name; with _appName "M05000" this
     * gives "M05000m.html".
     */
    protected String skeletonMnt(PageAttrGrid attr) {
        return _appName + "m.html";
    }

    /**
     * Puts this application's screen keys into dataMap before the base method runs, so the base
     * method sees them and can still set the same keys afterwards.
     */
    @Override
    protected void setVariables(HttpServletRequest request, HttpServletResponse response, Map<String, Object> dataMap, List<AppField> appfields, PageAttr attr, SqlStatement sqlstmt) {

        addVariablesToInterfaceScreen(request, dataMap);
        super.setVariables(request, response, dataMap, appfields, attr, sqlstmt);
    }

    /**
     * Overload without field or SQL data; it puts the same screen keys first, exactly like the
     * overload above.
     */
    @Override
    protected void setVariables(HttpServletRequest request, HttpServletResponse response, Map<String, Object> dataMap) {

        addVariablesToInterfaceScreen(request, dataMap);
        super.setVariables(request, response, dataMap);
    }

    /**
     * Fills dataMap with the keys the screen reads for navigation and for its edit and delete
     * links. Outside the cloud the context is a fixed literal. In the cloud it is the session
     * attribute keymrcdct, lowercased.
     */
    private void addVariablesToInterfaceScreen(HttpServletRequest request, Map<String, Object> dataMap) {
        HttpSession ses = request.getSession();
        ConditionalNav navObj = new ConditionalNav();
        String appContext = "mrcjava";
        if (CloudUtil.isCloud()) {
            appContext = (String) ses.getAttribute("keymrcdct");
            appContext = appContext.toLowerCase();
        }

        // Navigation settings are given mode 2 both here and in setNavobj; the two calls use the
        // same value.
        navObj.setCurrentSettings(2);
        navObj.setNavobj(dataMap, request, 2, null);

        dataMap.put("app_context", appContext);
        dataMap.put("qtype", "M");
        // Stored as a String; with _appNumber 5000 the value is "5000".
        dataMap.put("_appNumber", "" +_appNumber);
        dataMap.put("qtypeDesc", "Maintainer");
        dataMap.put("editApp", "MRC900M");
        // The delete key holds this servlet's own app name, "M05000".
        dataMap.put("deleteApp", _appName);

    }

    /**
     * Empty hook; this application does no extra work here for advanced search.
     */
    protected void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields) {

    }

    /**
     * Empty hook: no extra form editing for any action mode in this application, like the three
     * mode-specific hooks that follow.
     */
    protected void editFormApp(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {

    }

    protected void editFormAppAdd(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
            PageAttrGrid attrmnt, String inputs) {

    }

    protected void editFormAppUpd(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
            PageAttrGrid attrmnt, String inputs) {

    }

    protected void editFormAppDel(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
            PageAttrGrid attrmnt, String inputs) {

    }

    /**
     * Empty hook; no setup is done before an action.
     */
    protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {

    }

    /**
     * Returns false to stop the action when hasFormError is set, which userMethod2 does when the
     * record-level check fails. The boolean that userMethod2 returns is not used; only the flag
     * decides.
     */
    protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
        List<FieldMnt> records = attrmnt.getRecords();
        userMethod2(attrmnt, records, request, response);

        // The flag may also have been set before this call, and that also makes the method return
        // false.
        if (attrmnt.hasFormError) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Runs after an action has completed. Only delete mode ("D") triggers userMethod1, which
     * removes each deleted record's app and history.
     */
    protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
        String dftMode = actionMode(attrmnt);

        List<FieldMnt> records = attrmnt.getRecords();
        if (dftMode.equals("D")) {
            userMethod1(attrmnt, records, request, response);
        }

        // The redirect check runs after the delete handling, so any redirect it sets up comes
        // last; both outcomes end the method.
        String url = MUtil.checkFormRedirect(response, attrmnt);
        if (url != null) {
            return;
        }
    }

    /**
     * Empty hook; no calculated object is run for this application.
     */
    protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {

    }

    /**
     * Empty hook; no extra record read is done for this application.
     */
    protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {

    }

    /**
     * Applies advanced record-level security to the retrieval SQL. The security column's first
     * calc expression is replaced by the quoted login user, and a condition imported from I00008s
     * is then handed, with the statement, to ChangeForAdvLvlSec through the SQL builder for the
     * configured database type.
     */
    protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt,
            PageAttrGrid attrmnt) {
        List<AppField> appfields = attrmnt.getAppfields();
        // The builder is chosen by _appConfig.dbtype, so the security change is made in that
        // database's SQL form.
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
        String url = "GARTANIA.I00008s";
        // Data type sent to I00008s in the URL; it is fixed at 1 here.
        int dataType = 1;
        // The field whose calculation is overwritten. It must match the AppField name CALCULA001
        // that appFields() declares, or the loop finds nothing.
        String securityCol = "CALCULA001".trim();

        //some calculated fields may have '${USER}', replace it with user-value
        String currentUser = "'" + getVisitor(request).getLoginUser() + "'";
        // Only the first field with that name is changed; break stops the search. Example: login
        // JOE makes the expression the literal 'JOE'.
        for (Object obj : appfields) {
            AppField appField = (AppField) obj;
            //replace the security column's calculation by user-value
            if (appField.name.equals(securityCol)) {
                CalcElement calcEl = appField.calcElements.get(0);
                //only the first calc-expr is replaced
                calcEl.setCalcExpr(currentUser);
                break;
            }
        }
        // For login JOE this gives GARTANIA.I00008s?reqtype=2&mrcuser=JOE&datatype=1. The text that
        // importForUrl returns is used as the record-level condition for the SQL.
        url = url + "?reqtype=2&mrcuser=" + getVisitor(request).getLoginUser() + "&datatype=" + dataType;
        // The imported text is used as is, as the condition passed to ChangeForAdvLvlSec.
        String condition = Utils.importForUrl(request, response, url);
        sqlbuilder.clientSql(new ChangeForAdvLvlSec(appfields, attrmnt.getAttr(), sqlstmt, condition, securityCol));

    }

    /**
     * mobiledata=0, the default, keeps the normal page output. Any other value writes the rows as
     * JSON instead and closes the writer, so nothing else can be written to the response
     * afterwards.
     */
    @Override
    protected void outputRet(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt,
        List<AppField> appfields,
        SqlStatement sqlstmtCopy,
        String dspsql, Map<String, Object> pageDataMap) throws IOException, ServletException {

    int dodata = Util.getRequestParam(request, "mobiledata", 0);
    if (dodata == 0) { //normal
        super.outputRet(request, response, attrmnt, appfields,
            sqlstmtCopy, dspsql, pageDataMap);
        return;
    }


    //else mobile request
        List<FieldMnt> rows = (List<FieldMnt>) pageDataMap.get("table_rows");
        Map<String, Object> mymap = new HashMap<>();
        MobileModel mm = getMobileModel();

        // A bare Object serializes with Gson as {}, so page is an empty object in the JSON.
        Object obj = new Object();
        mymap.put("table_rows", rows);
        mymap.put("page", obj);
        mymap.put("mobile_menuurl", "GARTANIA.mrcMenu");
        mymap.put("model", mm);
        // row holds the first row, or an empty string when there are none, so the key is present
        // in the JSON either way.
        if(rows.size() > 0)
            mymap.put("row", rows.get(0));
        else
            mymap.put("row","");

        // serializeNulls makes null fields appear as JSON null instead of being left out.
        Gson gson = new GsonBuilder().serializeNulls().create();
        String json = gson.toJson(mymap);
        // The response is sent with content type text/json.
        response.setContentType("text/json");
        PrintWriter writer = response.getWriter();

        writer.print(json);
        writer.close();

    }

    /**
     * Describes the table for mobile clients. fields and fieldTypes are parallel arrays of eleven
     * entries, so index i of one pairs with index i of the other; for example CSAT# is NUMERIC.
     * RETRN is the only key and the sort is RETRN ascending.
     */
    public MobileModel getMobileModel() {
        MobileModel mm = new MobileModel();
        String[] fields = {"PROFL", "RETRN", "RETDS", "PRCRT", "TIMESR", "CSAT#", "QTYPECM", "PRGNAM", "LASTRUN", "CSAPPD", "CALCULA001"};
        String[] fieldTypes = {"TEXT", "NUMERIC", "TEXT", "TEXT", "NUMERIC", "NUMERIC", "TEXT", "TEXT", "NUMERIC", "TEXT", "TEXT"};
        String[] keys = {"RETRN"};
        String[] sort = {"RETRN ASC"};
        // Passed as the string "false", not a boolean.
        String autoseq = "false";
        mm.setModel("GARTANIA_M05000s");
        mm.setFields(fields);
        mm.setFieldTypes(fieldTypes);
        mm.setKeys(keys);
        mm.setSort(sort);
        mm.setAutoseq(autoseq);
        return mm;
    }

    /**
     * Sets this servlet's identity and the session keys derived from it. With library GARTANIA and
     * app M05000, the grid statement key is "grid_sqlstmtGARTANIAM05000", and the attribute key is
     * the records prefix plus "attrGARTANIAM05000".
     */
    public void initApplicationAttributes() {
        _appName = "M05000";
        _appNumber  = 5000;
        _library = "GARTANIA";
        _tplDescr = "Display and Maintain Rows";
        // Queries map their rows through the inner Mapper, so each result row becomes a Field.
        _query = new DbQuery(new Mapper());
        seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
        sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;
        _objectLocations = new ArrayList<>();

        // The two call points this servlet implements: *AFTERDLT is handled by userMethod1 via
        // afterAction, and *ADVRECSEC by doADVRECSEC.
        _objectLocations.add("*AFTERDLT");
        _objectLocations.add("*ADVRECSEC");
    }

    /**
     * Apply http request data to class objects
     */
    List<AppField> applyRequestsToAppfields(
        HttpServletRequest req, HttpServletResponse res, Page attr) {

        // Each call to appFields() builds new AppField objects and also replaces attr.fieldsMnt,
        // so the list returned here and the maintenance list refer to the same build.
        List<AppField> appfields = attr.appFields();
        setFieldsAttr(req, attr, appfields);

        // Each column has an rls_ and a val_ request parameter for advanced search, and a missing
        // one becomes "". The column CSAT# is read from parameters rls_CSAT# and val_CSAT#, but
        // stored through setters named CSATP_ because # is not allowed in a Java name.
        attr.setRls_PROFL(getRequestParam(req, "rls_PROFL", ""));
        attr.setVal_PROFL(getRequestParam(req, "val_PROFL", ""));
        attr.setRls_RETRN(getRequestParam(req, "rls_RETRN", ""));
        attr.setVal_RETRN(getRequestParam(req, "val_RETRN", ""));
        attr.setRls_RETDS(getRequestParam(req, "rls_RETDS", ""));
        attr.setVal_RETDS(getRequestParam(req, "val_RETDS", ""));
        attr.setRls_PRCRT(getRequestParam(req, "rls_PRCRT", ""));
        attr.setVal_PRCRT(getRequestParam(req, "val_PRCRT", ""));
        attr.setRls_TIMESR(getRequestParam(req, "rls_TIMESR", ""));
        attr.setVal_TIMESR(getRequestParam(req, "val_TIMESR", ""));
        attr.setRls_CSATP_(getRequestParam(req, "rls_CSAT#", ""));
        attr.setVal_CSATP_(getRequestParam(req, "val_CSAT#", ""));
        attr.setRls_QTYPECM(getRequestParam(req, "rls_QTYPECM", ""));
        attr.setVal_QTYPECM(getRequestParam(req, "val_QTYPECM", ""));
        attr.setRls_PRGNAM(getRequestParam(req, "rls_PRGNAM", ""));
        attr.setVal_PRGNAM(getRequestParam(req, "val_PRGNAM", ""));
        attr.setRls_LASTRUN(getRequestParam(req, "rls_LASTRUN", ""));
        attr.setVal_LASTRUN(getRequestParam(req, "val_LASTRUN", ""));
        attr.setRls_CSAPPD(getRequestParam(req, "rls_CSAPPD", ""));
        attr.setVal_CSAPPD(getRequestParam(req, "val_CSAPPD", ""));
        attr.setRls_CALCULA001(getRequestParam(req, "rls_CALCULA001", ""));
        attr.setVal_CALCULA001(getRequestParam(req, "val_CALCULA001", ""));
        attr.setRls_QTYPE(getRequestParam(req, "rls_QTYPE", ""));
        attr.setVal_QTYPE(getRequestParam(req, "val_QTYPE", ""));
        attr.setRls_APPNUM(getRequestParam(req, "rls_APPNUM", ""));
        attr.setVal_APPNUM(getRequestParam(req, "val_APPNUM", ""));
        attr.setRls_LSTACT(getRequestParam(req, "rls_LSTACT", ""));
        attr.setVal_LSTACT(getRequestParam(req, "val_LSTACT", ""));
        attr.setRls_LSTACTDT(getRequestParam(req, "rls_LSTACTDT", ""));
        attr.setVal_LSTACTDT(getRequestParam(req, "val_LSTACTDT", ""));
        attr.setRls_LSTACTUSR(getRequestParam(req, "rls_LSTACTUSR", ""));
        attr.setVal_LSTACTUSR(getRequestParam(req, "val_LSTACTUSR", ""));

        // Must follow all the setters above, since it reads the rls_ and val_ values they just
        // stored.
        attr.setAdvSearchValues(appfields);

        // Every field in the list, including LIB and any logicals added by addLogicals, gets the
        // request parameter of its own name as its value, or null when the parameter is absent.
        Iterator<AppField> iter = appfields.iterator();
        while (iter.hasNext()) {
            AppField fld = iter.next();
            fld.value = getRequestParam(req, fld.name, null);
        }
        return appfields;
    }

    protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {

    }

    /**
     * Puts the calculated system values of appfields into the SQL statement object.
     */
    protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {

        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }

    /**
     * Format result according to the attribute "format" of application
     */
    protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {

        // Rebuilds each row's display strings from its typed _o values, using each field's format
        // from appfields, then trims trailing spaces. A display string set directly on a row is
        // overwritten the next time this runs. Every row must be a Field or the cast fails.
        FormatNumber fmt = new NumberFormat();
        Iterator<FieldMnt> iter = rows.iterator();
        while (iter.hasNext()) {
            Field row = (Field) iter.next();
            row.setPROFL(MntUtil.trimRight(fmt.format(row.getPROFL_o(), "PROFL", appfields)));
            row.setRETRN(MntUtil.trimRight(fmt.format(row.getRETRN_o(), "RETRN", appfields)));
            row.setRETDS(MntUtil.trimRight(fmt.format(row.getRETDS_o(), "RETDS", appfields)));
            row.setPRCRT(MntUtil.trimRight(fmt.format(row.getPRCRT_o(), "PRCRT", appfields)));
            row.setTIMESR(MntUtil.trimRight(fmt.format(row.getTIMESR_o(), "TIMESR", appfields)));
            // The _o value is read through the CSATP_ getter, but the format is looked up under
            // the column name CSAT#.
            row.setCSATP_(MntUtil.trimRight(fmt.format(row.getCSATP__o(), "CSAT#", appfields)));
            row.setQTYPECM(MntUtil.trimRight(fmt.format(row.getQTYPECM_o(), "QTYPECM", appfields)));
            row.setPRGNAM(MntUtil.trimRight(fmt.format(row.getPRGNAM_o(), "PRGNAM", appfields)));
            row.setLASTRUN(MntUtil.trimRight(fmt.format(row.getLASTRUN_o(), "LASTRUN", appfields)));
            row.setCSAPPD(MntUtil.trimRight(fmt.format(row.getCSAPPD_o(), "CSAPPD", appfields)));
            row.setCALCULA001(MntUtil.trimRight(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields)));
            row.setQTYPE(MntUtil.trimRight(fmt.format(row.getQTYPE_o(), "QTYPE", appfields)));
            row.setAPPNUM(MntUtil.trimRight(fmt.format(row.getAPPNUM_o(), "APPNUM", appfields)));
            row.setLSTACT(MntUtil.trimRight(fmt.format(row.getLSTACT_o(), "LSTACT", appfields)));
            row.setLSTACTDT(MntUtil.trimRight(fmt.format(row.getLSTACTDT_o(), "LSTACTDT", appfields)));
            row.setLSTACTUSR(MntUtil.trimRight(fmt.format(row.getLSTACTUSR_o(), "LSTACTUSR", appfields)));
        }
    }

    /**
     * Returns the display string for a column name. CSAT# maps to the CSATP_ getter. An unknown
     * name is logged and gives "", whereas Field.fldValue gives "Not found" for an unknown name.
     */
    String fieldValue(String name, Field row) {
        if (name.equals("PROFL")) {
            return row.getPROFL();
        }
        if (name.equals("RETRN")) {
            return row.getRETRN();
        }
        if (name.equals("RETDS")) {
            return row.getRETDS();
        }
        if (name.equals("PRCRT")) {
            return row.getPRCRT();
        }
        if (name.equals("TIMESR")) {
            return row.getTIMESR();
        }
        if (name.equals("CSAT#")) {
            return row.getCSATP_();
        }
        if (name.equals("QTYPECM")) {
            return row.getQTYPECM();
        }
        if (name.equals("PRGNAM")) {
            return row.getPRGNAM();
        }
        if (name.equals("LASTRUN")) {
            return row.getLASTRUN();
        }
        if (name.equals("CSAPPD")) {
            return row.getCSAPPD();
        }
        if (name.equals("CALCULA001")) {
            return row.getCALCULA001();
        }
        if (name.equals("QTYPE")) {
            return row.getQTYPE();
        }
        if (name.equals("APPNUM")) {
            return row.getAPPNUM();
        }
        if (name.equals("LSTACT")) {
            return row.getLSTACT();
        }
        if (name.equals("LSTACTDT")) {
            return row.getLSTACTDT();
        }
        if (name.equals("LSTACTUSR")) {
            return row.getLSTACTUSR();
        }
        // This log line is the only trace left when the name is unknown.
        log.info("no such fld: " + name + " in retrieval. return blank.");
        return "";
    }

    /**
     * Do user's method when action is called at point: *AFTERDLT
     */
    private boolean userMethod1(PageAttrGrid attrmnt, List<FieldMnt> records, HttpServletRequest request, HttpServletResponse response) {
        // After a delete, runs DeleteApp and deletes the history record for each deleted record. A
        // null list returns true at once, and the result is true on every path; a record that
        // fails is logged, and the loop goes on to the next record.
        boolean result = true;

        if (records == null) {
            return result;
        }

        // Three slots, in the order delete expects: [0] the app type from QTYPECM, [1] RETRN, [2]
        // PRGNAM.
        String[] fieldNames = new String[3];
        String[] paramNames = new String[3];
        String[] paramValues = new String[3];
        DeleteApp deleteApp = new DeleteApp();
        int n = records.size();
        for (int i = 0; i < n; i++) {
            // Every record in the list must be a Field or this cast fails.
            Field field = (Field) records.get(i);        

            fieldNames[0] = "QTYPECM";
            paramNames[0] = "QTYPE";
            // Values come from the display strings, so formatResult must have filled them. The ""
            // + prefix turns a null into the text "null". Example: QTYPECM "M", RETRN "42" and
            // PRGNAM "P1" give {"M", "42", "P1"}.
            paramValues[0] = "" + field.fldValue(fieldNames[0]);
            fieldNames[1] = "RETRN";
            paramNames[1] = "RETRN";
            paramValues[1] = "" + field.fldValue(fieldNames[1]);
            fieldNames[2] = "PRGNAM";
            paramNames[2] = "PGMNAM";
            paramValues[2] = "" + field.fldValue(fieldNames[2]);
        
            // A connection is obtained and released for each record. Embedded runs use
            // GARTANIABaseServlet getConn and disconnect; otherwise the session data source is used
            // and close() releases it.
            Connection aConnection = null;
            // A new instance per record, used only to get and release the connection when running
            // embedded.
            GARTANIABaseServlet serv = new GARTANIABaseServlet();
            Visitor visitor = getVisitor(request);
            try {
            if (Embedded.isEmbedded()) {
                aConnection = serv.getConn(request, " ");
            } else {
                aConnection = MrcConnection.getConnection(visitor.getSessionDs());
            }

            // The delete uses the connection opened just above for this record.
            deleteApp.delete(getServletContext(), request, aConnection, paramValues);

            HttpSession session = request.getSession();
            String schema = visitor.getSessionLib();
            // The history table is qualified by the session library, with MRCDCTHST appended to
            // the qualifier.
            String dct = Application.qualifiedLIB2(schema, request);
            dct = dct + "MRCDCTHST";
            String user = visitor.getUser();
            // History is removed by app type and RETRN only, on the same connection, as the
            // current session user.
            MRCDCTHST.deleteHistoryRecord(paramValues[0], paramValues[1], aConnection, user, dct, session, request);

            log.info("called deleteApp and delete history at: *AFTERDLT.");
            } catch (Exception ex) {
                // Logs the failure without rethrowing, so one failing record does not stop the
                // rest.
                log.error(ex);
            } finally {
                // The connection is released in the same mode it was obtained: disconnect when
                // embedded, close() otherwise. A failure while releasing is only printed.
                if (aConnection != null) {
                    try {
                        if (Embedded.isEmbedded()) {
                            serv.disconnect(aConnection, request);
                        } else {
                            aConnection.close();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        
            // Writes the three values back to the record's display and original fields. For RETRN
            // the _o setter parses the string into a BigDecimal with stringToNumber.
            field.setValue(fieldNames[0], paramValues[0]);
            field.setValue_o(fieldNames[0], paramValues[0]);
            field.setValue(fieldNames[1], paramValues[1]);
            field.setValue_o(fieldNames[1], paramValues[1]);
            field.setValue(fieldNames[2], paramValues[2]);
            field.setValue_o(fieldNames[2], paramValues[2]);
        
        }

        return result;
    }

    /**
     * Check record level security of the records before the action
     */
    private boolean userMethod2(PageAttrGrid attrmnt, List<FieldMnt> records, HttpServletRequest request, HttpServletResponse response) {
        // Record-level check run before an action. It asks I00008s with reqtype 9 for a condition
        // and tests it with the login user as the value. A null records list skips the check. On
        // failure it sets hasFormError and a mode-specific message; the method itself returns true
        // on every path.
        boolean result = true;
        String[] fieldNames = new String[1];
        String[] paramValues = new String[1];
        String user = getVisitor(request).getLoginUser();
        String urlStr = "GARTANIA.I00008s";
        // Picks "?" or "&" by whether the base URL already has a query; I00008s has none, so "?"
        // is used.
        String urlparm = (urlStr.indexOf("?") > 0) ? "&" : "?";
        String dftMode = actionMode(attrmnt);

        if (records == null) {
            return result;
        }

        fieldNames[0] = "CALCULA001";
        // The security field's data type is looked up from the grid's appfields and used both in
        // the URL and in the check.
        AppField fld = AppField.appFieldFromList(fieldNames[0], attrmnt.getAppfields());
        // The value tested is the original login user, taken before the adjustment below.
        paramValues[0] = user;

        // A null user, or one containing "NOT ", is sent in the URL as the text null. Example: a
        // user value "NOT X" gives mrcuser=null, while the check still receives "NOT X".
        user = (user != null && user.indexOf("NOT ") < 0) ? user : "null";
        // With user JOE and datatype 1 this gives GARTANIA.I00008s?reqtype=9&mrcuser=JOE&datatype=1.
        urlStr = urlStr + urlparm + "reqtype=9&mrcuser=" + user + "&datatype=" + fld.datatype;
        String condStr = Utils.importForUrl(request, response, urlStr);
        // A failed check leaves the records unchanged and only marks the form, so beforeAction
        // then returns false.
        boolean ok = CheckRecLvlSec.check(condStr, paramValues[0], fld.datatype);
        if (!ok) {
            attrmnt.hasFormError = true;
            // I18n
            String msgkey = "not-authorized-to-add";
            // Add is the default message key; mode "U" chooses the update key and mode "D" the
            // delete key.
            if (dftMode.equals("U")) {
                msgkey = "not-authorized-to-update";
            } else if (dftMode.equals("D")) {
                msgkey = "not-authorized-to-delete";
            }
            // Uses the message text for the key, with the given English text as the fallback.
            String msg = attrmnt.mrcMsg.getMsg(msgkey, "Not authorized to this record.", null);
            attrmnt.getAttr().setMessage(msg);
        }

        return result;
    }

    // <editor-fold defaultstate="collapsed" desc="Mapper">
    class Mapper extends ResultMapper {

        private static final long serialVersionUID = 1L;

        /**
         * Maps one result row by column position, 1 to 16, in the order of the first sixteen
         * fields that appFields() declares. Text and number values pass through checkNull; column
         * 15 is stored as the raw Timestamp and can be null.
         */
        @Override
        public Object mapRow(ResultSet rs, int i) throws SQLException {
            Field row = new Field();
            row.setPROFL_o(mntutil.checkNull(rs.getString(1)));

            row.setRETRN_o(mntutil.checkNull(rs.getBigDecimal(2)));

            row.setRETDS_o(mntutil.checkNull(rs.getString(3)));

            row.setPRCRT_o(mntutil.checkNull(rs.getString(4)));

            row.setTIMESR_o(mntutil.checkNull(rs.getBigDecimal(5)));

            row.setCSATP__o(mntutil.checkNull(rs.getBigDecimal(6)));

            row.setQTYPECM_o(mntutil.checkNull(rs.getString(7)));

            row.setPRGNAM_o(mntutil.checkNull(rs.getString(8)));

            row.setLASTRUN_o(mntutil.checkNull(rs.getBigDecimal(9)));

            row.setCSAPPD_o(mntutil.checkNull(rs.getString(10)));

            row.setCALCULA001_o(mntutil.checkNull(rs.getString(11)));

            row.setQTYPE_o(mntutil.checkNull(rs.getString(12)));

            row.setAPPNUM_o(mntutil.checkNull(rs.getBigDecimal(13)));

            row.setLSTACT_o(mntutil.checkNull(rs.getString(14)));

            // The only column read without checkNull, so a null timestamp stays null in
            // LSTACTDT_o.
            row.setLSTACTDT_o(rs.getTimestamp(15));

            row.setLSTACTUSR_o(mntutil.checkNull(rs.getString(16)));

            return row;
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Field Class">
    public static class Field extends FieldMnt implements Cloneable {

        private static final long serialVersionUID = 1L;
        /**
         * Each column has three members: a display string, a message string, and an _o original
         * holding the raw database value. Numeric columns keep a BigDecimal original that starts
         * at 0; the timestamp original starts as null. The column CSAT# is stored in members named
         * CSATP_.
         */
        private String PROFL = "";
        private String msgPROFL = "";
        private String PROFL_o = "";

        public String getPROFL() {
            return PROFL;
        }

        public void setPROFL(String value) {
            PROFL = value;
        }

        public String getMsgPROFL() {
            return msgPROFL;
        }

        public void setMsgPROFL(String value) {
            this.msgPROFL = value;
        }

        public String getPROFL_o() {
            return PROFL_o;
        }

        public void setPROFL_o(String value) {
            PROFL_o = value;
        }
        private String RETRN = "";
        private String msgRETRN = "";
        /**
         * Starts at 0, so a row that was never mapped reports 0 rather than null.
         */
        private BigDecimal RETRN_o = new BigDecimal(0);

        public String getRETRN() {
            return RETRN;
        }

        public void setRETRN(String value) {
            RETRN = value;
        }

        public String getMsgRETRN() {
            return msgRETRN;
        }

        public void setMsgRETRN(String value) {
            this.msgRETRN = value;
        }

        public BigDecimal getRETRN_o() {
            return RETRN_o;
        }

        public void setRETRN_o(BigDecimal value) {
            RETRN_o = value;
        }
        private String RETDS = "";
        private String msgRETDS = "";
        private String RETDS_o = "";

        public String getRETDS() {
            return RETDS;
        }

        public void setRETDS(String value) {
            RETDS = value;
        }

        public String getMsgRETDS() {
            return msgRETDS;
        }

        public void setMsgRETDS(String value) {
            this.msgRETDS = value;
        }

        public String getRETDS_o() {
            return RETDS_o;
        }

        public void setRETDS_o(String value) {
            RETDS_o = value;
        }
        private String PRCRT = "";
        private String msgPRCRT = "";
        private String PRCRT_o = "";

        public String getPRCRT() {
            return PRCRT;
        }

        public void setPRCRT(String value) {
            PRCRT = value;
        }

        public String getMsgPRCRT() {
            return msgPRCRT;
        }

        public void setMsgPRCRT(String value) {
            this.msgPRCRT = value;
        }

        public String getPRCRT_o() {
            return PRCRT_o;
        }

        public void setPRCRT_o(String value) {
            PRCRT_o = value;
        }
        private String TIMESR = "";
        private String msgTIMESR = "";
        private BigDecimal TIMESR_o = new BigDecimal(0);

        public String getTIMESR() {
            return TIMESR;
        }

        public void setTIMESR(String value) {
            TIMESR = value;
        }

        public String getMsgTIMESR() {
            return msgTIMESR;
        }

        public void setMsgTIMESR(String value) {
            this.msgTIMESR = value;
        }

        public BigDecimal getTIMESR_o() {
            return TIMESR_o;
        }

        public void setTIMESR_o(BigDecimal value) {
            TIMESR_o = value;
        }
        private String CSATP_ = "";
        private String msgCSATP_ = "";
        private BigDecimal CSATP__o = new BigDecimal(0);

        public String getCSATP_() {
            return CSATP_;
        }

        public void setCSATP_(String value) {
            CSATP_ = value;
        }

        public String getMsgCSATP_() {
            return msgCSATP_;
        }

        public void setMsgCSATP_(String value) {
            this.msgCSATP_ = value;
        }

        public BigDecimal getCSATP__o() {
            return CSATP__o;
        }

        public void setCSATP__o(BigDecimal value) {
            CSATP__o = value;
        }
        private String QTYPECM = "";
        private String msgQTYPECM = "";
        private String QTYPECM_o = "";

        public String getQTYPECM() {
            return QTYPECM;
        }

        public void setQTYPECM(String value) {
            QTYPECM = value;
        }

        public String getMsgQTYPECM() {
            return msgQTYPECM;
        }

        public void setMsgQTYPECM(String value) {
            this.msgQTYPECM = value;
        }

        public String getQTYPECM_o() {
            return QTYPECM_o;
        }

        public void setQTYPECM_o(String value) {
            QTYPECM_o = value;
        }
        private String PRGNAM = "";
        private String msgPRGNAM = "";
        private String PRGNAM_o = "";

        public String getPRGNAM() {
            return PRGNAM;
        }

        public void setPRGNAM(String value) {
            PRGNAM = value;
        }

        public String getMsgPRGNAM() {
            return msgPRGNAM;
        }

        public void setMsgPRGNAM(String value) {
            this.msgPRGNAM = value;
        }

        public String getPRGNAM_o() {
            return PRGNAM_o;
        }

        public void setPRGNAM_o(String value) {
            PRGNAM_o = value;
        }
        private String LASTRUN = "";
        private String msgLASTRUN = "";
        private BigDecimal LASTRUN_o = new BigDecimal(0);

        public String getLASTRUN() {
            return LASTRUN;
        }

        public void setLASTRUN(String value) {
            LASTRUN = value;
        }

        public String getMsgLASTRUN() {
            return msgLASTRUN;
        }

        public void setMsgLASTRUN(String value) {
            this.msgLASTRUN = value;
        }

        public BigDecimal getLASTRUN_o() {
            return LASTRUN_o;
        }

        public void setLASTRUN_o(BigDecimal value) {
            LASTRUN_o = value;
        }
        private String CSAPPD = "";
        private String msgCSAPPD = "";
        private String CSAPPD_o = "";

        public String getCSAPPD() {
            return CSAPPD;
        }

        public void setCSAPPD(String value) {
            CSAPPD = value;
        }

        public String getMsgCSAPPD() {
            return msgCSAPPD;
        }

        public void setMsgCSAPPD(String value) {
            this.msgCSAPPD = value;
        }

        public String getCSAPPD_o() {
            return CSAPPD_o;
        }

        public void setCSAPPD_o(String value) {
            CSAPPD_o = value;
        }
        private String CALCULA001 = "";
        private String msgCALCULA001 = "";
        private String CALCULA001_o = "";

        public String getCALCULA001() {
            return CALCULA001;
        }

        public void setCALCULA001(String value) {
            CALCULA001 = value;
        }

        public String getMsgCALCULA001() {
            return msgCALCULA001;
        }

        public void setMsgCALCULA001(String value) {
            this.msgCALCULA001 = value;
        }

        public String getCALCULA001_o() {
            return CALCULA001_o;
        }

        public void setCALCULA001_o(String value) {
            CALCULA001_o = value;
        }
        private String QTYPE = "";
        private String msgQTYPE = "";
        private String QTYPE_o = "";

        public String getQTYPE() {
            return QTYPE;
        }

        public void setQTYPE(String value) {
            QTYPE = value;
        }

        public String getMsgQTYPE() {
            return msgQTYPE;
        }

        public void setMsgQTYPE(String value) {
            this.msgQTYPE = value;
        }

        public String getQTYPE_o() {
            return QTYPE_o;
        }

        public void setQTYPE_o(String value) {
            QTYPE_o = value;
        }
        private String APPNUM = "";
        private String msgAPPNUM = "";
        private BigDecimal APPNUM_o = new BigDecimal(0);

        public String getAPPNUM() {
            return APPNUM;
        }

        public void setAPPNUM(String value) {
            APPNUM = value;
        }

        public String getMsgAPPNUM() {
            return msgAPPNUM;
        }

        public void setMsgAPPNUM(String value) {
            this.msgAPPNUM = value;
        }

        public BigDecimal getAPPNUM_o() {
            return APPNUM_o;
        }

        public void setAPPNUM_o(BigDecimal value) {
            APPNUM_o = value;
        }
        private String LSTACT = "";
        private String msgLSTACT = "";
        private String LSTACT_o = "";

        public String getLSTACT() {
            return LSTACT;
        }

        public void setLSTACT(String value) {
            LSTACT = value;
        }

        public String getMsgLSTACT() {
            return msgLSTACT;
        }

        public void setMsgLSTACT(String value) {
            this.msgLSTACT = value;
        }

        public String getLSTACT_o() {
            return LSTACT_o;
        }

        public void setLSTACT_o(String value) {
            LSTACT_o = value;
        }
        private String LSTACTDT = "";
        private String msgLSTACTDT = "";
        /**
         * No initial value, so it is null until the mapper or setValue_o sets it.
         */
        private java.sql.Timestamp LSTACTDT_o;

        public String getLSTACTDT() {
            return LSTACTDT;
        }

        public void setLSTACTDT(String value) {
            LSTACTDT = value;
        }

        public String getMsgLSTACTDT() {
            return msgLSTACTDT;
        }

        public void setMsgLSTACTDT(String value) {
            this.msgLSTACTDT = value;
        }

        public java.sql.Timestamp getLSTACTDT_o() {
            return LSTACTDT_o;
        }

        public void setLSTACTDT_o(java.sql.Timestamp value) {
            LSTACTDT_o = value;
        }
        private String LSTACTUSR = "";
        private String msgLSTACTUSR = "";
        private String LSTACTUSR_o = "";

        public String getLSTACTUSR() {
            return LSTACTUSR;
        }

        public void setLSTACTUSR(String value) {
            LSTACTUSR = value;
        }

        public String getMsgLSTACTUSR() {
            return msgLSTACTUSR;
        }

        public void setMsgLSTACTUSR(String value) {
            this.msgLSTACTUSR = value;
        }

        public String getLSTACTUSR_o() {
            return LSTACTUSR_o;
        }

        public void setLSTACTUSR_o(String value) {
            LSTACTUSR_o = value;
        }

        /**
         * Sets a display string by column name. Every test runs, and a name that matches none is
         * ignored without error. CSAT# goes to CSATP_.
         */
        @Override
        public void setValue(String mrcFldName_, String value) {

            if (mrcFldName_.equals("PROFL")) {
                PROFL = value;
            }
            if (mrcFldName_.equals("RETRN")) {
                RETRN = value;
            }
            if (mrcFldName_.equals("RETDS")) {
                RETDS = value;
            }
            if (mrcFldName_.equals("PRCRT")) {
                PRCRT = value;
            }
            if (mrcFldName_.equals("TIMESR")) {
                TIMESR = value;
            }
            if (mrcFldName_.equals("CSAT#")) {
                CSATP_ = value;
            }
            if (mrcFldName_.equals("QTYPECM")) {
                QTYPECM = value;
            }
            if (mrcFldName_.equals("PRGNAM")) {
                PRGNAM = value;
            }
            if (mrcFldName_.equals("LASTRUN")) {
                LASTRUN = value;
            }
            if (mrcFldName_.equals("CSAPPD")) {
                CSAPPD = value;
            }
            if (mrcFldName_.equals("CALCULA001")) {
                CALCULA001 = value;
            }
            if (mrcFldName_.equals("QTYPE")) {
                QTYPE = value;
            }
            if (mrcFldName_.equals("APPNUM")) {
                APPNUM = value;
            }
            if (mrcFldName_.equals("LSTACT")) {
                LSTACT = value;
            }
            if (mrcFldName_.equals("LSTACTDT")) {
                LSTACTDT = value;
            }
            if (mrcFldName_.equals("LSTACTUSR")) {
                LSTACTUSR = value;
            }

        }

        /**
         * Sets an original value by column name, converting the string to the member's type:
         * numeric columns through stringToNumber, LSTACTDT through stringToTimestamp with empty
         * format arguments, and text columns as given.
         */
        @Override
        public void setValue_o(String mrcFldName, String value) {
            if (mrcFldName.equals("PROFL")) {
                PROFL_o = value;
            }

            if (mrcFldName.equals("RETRN")) {
                RETRN_o = MUtil.stringToNumber(value);
            }

            if (mrcFldName.equals("RETDS")) {
                RETDS_o = value;
            }

            if (mrcFldName.equals("PRCRT")) {
                PRCRT_o = value;
            }

            if (mrcFldName.equals("TIMESR")) {
                TIMESR_o = MUtil.stringToNumber(value);
            }

            if (mrcFldName.equals("CSAT#")) {
                CSATP__o = MUtil.stringToNumber(value);
            }

            if (mrcFldName.equals("QTYPECM")) {
                QTYPECM_o = value;
            }

            if (mrcFldName.equals("PRGNAM")) {
                PRGNAM_o = value;
            }

            if (mrcFldName.equals("LASTRUN")) {
                LASTRUN_o = MUtil.stringToNumber(value);
            }

            if (mrcFldName.equals("CSAPPD")) {
                CSAPPD_o = value;
            }

            if (mrcFldName.equals("CALCULA001")) {
                CALCULA001_o = value;
            }

            if (mrcFldName.equals("QTYPE")) {
                QTYPE_o = value;
            }

            if (mrcFldName.equals("APPNUM")) {
                APPNUM_o = MUtil.stringToNumber(value);
            }

            if (mrcFldName.equals("LSTACT")) {
                LSTACT_o = value;
            }

            if (mrcFldName.equals("LSTACTDT")) {
                LSTACTDT_o = MUtil.stringToTimestamp(value, "", "");
            }

            if (mrcFldName.equals("LSTACTUSR")) {
                LSTACTUSR_o = value;
            }

        }

        /**
         * Returns the display string for a column name, or the literal "Not found" when no name
         * matches.
         */
        @Override
        public String fldValue(String mrcFldName_) {

            if (mrcFldName_.equals("PROFL")) {
                return PROFL;
            }
            if (mrcFldName_.equals("RETRN")) {
                return RETRN;
            }
            if (mrcFldName_.equals("RETDS")) {
                return RETDS;
            }
            if (mrcFldName_.equals("PRCRT")) {
                return PRCRT;
            }
            if (mrcFldName_.equals("TIMESR")) {
                return TIMESR;
            }
            if (mrcFldName_.equals("CSAT#")) {
                return CSATP_;
            }
            if (mrcFldName_.equals("QTYPECM")) {
                return QTYPECM;
            }
            if (mrcFldName_.equals("PRGNAM")) {
                return PRGNAM;
            }
            if (mrcFldName_.equals("LASTRUN")) {
                return LASTRUN;
            }
            if (mrcFldName_.equals("CSAPPD")) {
                return CSAPPD;
            }
            if (mrcFldName_.equals("CALCULA001")) {
                return CALCULA001;
            }
            if (mrcFldName_.equals("QTYPE")) {
                return QTYPE;
            }
            if (mrcFldName_.equals("APPNUM")) {
                return APPNUM;
            }
            if (mrcFldName_.equals("LSTACT")) {
                return LSTACT;
            }
            if (mrcFldName_.equals("LSTACTDT")) {
                return LSTACTDT;
            }
            if (mrcFldName_.equals("LSTACTUSR")) {
                return LSTACTUSR;
            }

            return "Not found";
        }

        /**
         * Returns an original value as text through string concatenation. Example: RETRN_o of 42
         * gives "42", and a null LSTACTDT_o gives "null". A name matched by none of the tests
         * leaves "Not found".
         */
        @Override
        public String fldValue0(String mrcFldName_) {
            String value = "Not found";
            if (mrcFldName_.equals("PROFL")) {
                value = "" + PROFL_o;
            }
            if (mrcFldName_.equals("RETRN")) {
                value = "" + RETRN_o;
            }
            if (mrcFldName_.equals("RETDS")) {
                value = "" + RETDS_o;
            }
            if (mrcFldName_.equals("PRCRT")) {
                value = "" + PRCRT_o;
            }
            if (mrcFldName_.equals("TIMESR")) {
                value = "" + TIMESR_o;
            }
            if (mrcFldName_.equals("CSAT#")) {
                value = "" + CSATP__o;
            }
            if (mrcFldName_.equals("QTYPECM")) {
                value = "" + QTYPECM_o;
            }
            if (mrcFldName_.equals("PRGNAM")) {
                value = "" + PRGNAM_o;
            }
            if (mrcFldName_.equals("LASTRUN")) {
                value = "" + LASTRUN_o;
            }
            if (mrcFldName_.equals("CSAPPD")) {
                value = "" + CSAPPD_o;
            }
            if (mrcFldName_.equals("CALCULA001")) {
                value = "" + CALCULA001_o;
            }
            if (mrcFldName_.equals("LSTACT")) {
                value = "" + LSTACT_o;
            }
            if (mrcFldName_.equals("LSTACTDT")) {
                value = "" + LSTACTDT_o;
            }
            if (mrcFldName_.equals("LSTACTUSR")) {
                value = "" + LSTACTUSR_o;
            }
            return value;
        }

        /**
         * Sets a message string by column name; a name that matches none of the tests is ignored.
         */
        @Override
        public void setMsg(String mrcFldName_, String value) {

            if (mrcFldName_.equals("PROFL")) {
                msgPROFL = value;
            }
            if (mrcFldName_.equals("RETRN")) {
                msgRETRN = value;
            }
            if (mrcFldName_.equals("RETDS")) {
                msgRETDS = value;
            }
            if (mrcFldName_.equals("PRCRT")) {
                msgPRCRT = value;
            }
            if (mrcFldName_.equals("TIMESR")) {
                msgTIMESR = value;
            }
            if (mrcFldName_.equals("CSAT#")) {
                msgCSATP_ = value;
            }
            if (mrcFldName_.equals("QTYPECM")) {
                msgQTYPECM = value;
            }
            if (mrcFldName_.equals("PRGNAM")) {
                msgPRGNAM = value;
            }
            if (mrcFldName_.equals("LASTRUN")) {
                msgLASTRUN = value;
            }
            if (mrcFldName_.equals("CSAPPD")) {
                msgCSAPPD = value;
            }
            if (mrcFldName_.equals("CALCULA001")) {
                msgCALCULA001 = value;
            }
            if (mrcFldName_.equals("LSTACT")) {
                msgLSTACT = value;
            }
            if (mrcFldName_.equals("LSTACTDT")) {
                msgLSTACTDT = value;
            }
            if (mrcFldName_.equals("LSTACTUSR")) {
                msgLSTACTUSR = value;
            }

        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Application Attributes">
    public class Page extends PageAttr {

        /**
         * Page attributes for this grid: an rls_/val_ pair per column for advanced search, the
         * field list built by appFields(), and the table and join setup done in the constructor.
         * It is an inner class, so setFiles can read the enclosing servlet's _appConfigGrid.
         */
        private static final long serialVersionUID = 1L;

        // for advance search
        private String rls_PROFL = "";
        private String val_PROFL = "";

        public String getRls_PROFL() {
            return rls_PROFL;
        }

        public void setRls_PROFL(String rls) {
            this.rls_PROFL = rls;
        }

        public String getVal_PROFL() {
            return val_PROFL;
        }

        public void setVal_PROFL(String val) {
            this.val_PROFL = val;
        }
        private String rls_RETRN = "";
        private String val_RETRN = "";

        public String getRls_RETRN() {
            return rls_RETRN;
        }

        public void setRls_RETRN(String rls) {
            this.rls_RETRN = rls;
        }

        public String getVal_RETRN() {
            return val_RETRN;
        }

        public void setVal_RETRN(String val) {
            this.val_RETRN = val;
        }
        private String rls_RETDS = "";
        private String val_RETDS = "";

        public String getRls_RETDS() {
            return rls_RETDS;
        }

        public void setRls_RETDS(String rls) {
            this.rls_RETDS = rls;
        }

        public String getVal_RETDS() {
            return val_RETDS;
        }

        public void setVal_RETDS(String val) {
            this.val_RETDS = val;
        }
        private String rls_PRCRT = "";
        private String val_PRCRT = "";

        public String getRls_PRCRT() {
            return rls_PRCRT;
        }

        public void setRls_PRCRT(String rls) {
            this.rls_PRCRT = rls;
        }

        public String getVal_PRCRT() {
            return val_PRCRT;
        }

        public void setVal_PRCRT(String val) {
            this.val_PRCRT = val;
        }
        private String rls_TIMESR = "";
        private String val_TIMESR = "";

        public String getRls_TIMESR() {
            return rls_TIMESR;
        }

        public void setRls_TIMESR(String rls) {
            this.rls_TIMESR = rls;
        }

        public String getVal_TIMESR() {
            return val_TIMESR;
        }

        public void setVal_TIMESR(String val) {
            this.val_TIMESR = val;
        }
        private String rls_CSATP_ = "";
        private String val_CSATP_ = "";

        public String getRls_CSATP_() {
            return rls_CSATP_;
        }

        public void setRls_CSATP_(String rls) {
            this.rls_CSATP_ = rls;
        }

        public String getVal_CSATP_() {
            return val_CSATP_;
        }

        public void setVal_CSATP_(String val) {
            this.val_CSATP_ = val;
        }
        private String rls_QTYPECM = "";
        private String val_QTYPECM = "";

        public String getRls_QTYPECM() {
            return rls_QTYPECM;
        }

        public void setRls_QTYPECM(String rls) {
            this.rls_QTYPECM = rls;
        }

        public String getVal_QTYPECM() {
            return val_QTYPECM;
        }

        public void setVal_QTYPECM(String val) {
            this.val_QTYPECM = val;
        }
        private String rls_PRGNAM = "";
        private String val_PRGNAM = "";

        public String getRls_PRGNAM() {
            return rls_PRGNAM;
        }

        public void setRls_PRGNAM(String rls) {
            this.rls_PRGNAM = rls;
        }

        public String getVal_PRGNAM() {
            return val_PRGNAM;
        }

        public void setVal_PRGNAM(String val) {
            this.val_PRGNAM = val;
        }
        private String rls_LASTRUN = "";
        private String val_LASTRUN = "";

        public String getRls_LASTRUN() {
            return rls_LASTRUN;
        }

        public void setRls_LASTRUN(String rls) {
            this.rls_LASTRUN = rls;
        }

        public String getVal_LASTRUN() {
            return val_LASTRUN;
        }

        public void setVal_LASTRUN(String val) {
            this.val_LASTRUN = val;
        }
        private String rls_CSAPPD = "";
        private String val_CSAPPD = "";

        public String getRls_CSAPPD() {
            return rls_CSAPPD;
        }

        public void setRls_CSAPPD(String rls) {
            this.rls_CSAPPD = rls;
        }

        public String getVal_CSAPPD() {
            return val_CSAPPD;
        }

        public void setVal_CSAPPD(String val) {
            this.val_CSAPPD = val;
        }
        private String rls_CALCULA001 = "";
        private String val_CALCULA001 = "";

        public String getRls_CALCULA001() {
            return rls_CALCULA001;
        }

        public void setRls_CALCULA001(String rls) {
            this.rls_CALCULA001 = rls;
        }

        public String getVal_CALCULA001() {
            return val_CALCULA001;
        }

        public void setVal_CALCULA001(String val) {
            this.val_CALCULA001 = val;
        }
        private String rls_QTYPE = "";
        private String val_QTYPE = "";

        public String getRls_QTYPE() {
            return rls_QTYPE;
        }

        public void setRls_QTYPE(String rls) {
            this.rls_QTYPE = rls;
        }

        public String getVal_QTYPE() {
            return val_QTYPE;
        }

        public void setVal_QTYPE(String val) {
            this.val_QTYPE = val;
        }
        private String rls_APPNUM = "";
        private String val_APPNUM = "";

        public String getRls_APPNUM() {
            return rls_APPNUM;
        }

        public void setRls_APPNUM(String rls) {
            this.rls_APPNUM = rls;
        }

        public String getVal_APPNUM() {
            return val_APPNUM;
        }

        public void setVal_APPNUM(String val) {
            this.val_APPNUM = val;
        }
        private String rls_LSTACT = "";
        private String val_LSTACT = "";

        public String getRls_LSTACT() {
            return rls_LSTACT;
        }

        public void setRls_LSTACT(String rls) {
            this.rls_LSTACT = rls;
        }

        public String getVal_LSTACT() {
            return val_LSTACT;
        }

        public void setVal_LSTACT(String val) {
            this.val_LSTACT = val;
        }
        private String rls_LSTACTDT = "";
        private String val_LSTACTDT = "";

        public String getRls_LSTACTDT() {
            return rls_LSTACTDT;
        }

        public void setRls_LSTACTDT(String rls) {
            this.rls_LSTACTDT = rls;
        }

        public String getVal_LSTACTDT() {
            return val_LSTACTDT;
        }

        public void setVal_LSTACTDT(String val) {
            this.val_LSTACTDT = val;
        }
        private String rls_LSTACTUSR = "";
        private String val_LSTACTUSR = "";

        public String getRls_LSTACTUSR() {
            return rls_LSTACTUSR;
        }

        public void setRls_LSTACTUSR(String rls) {
            this.rls_LSTACTUSR = rls;
        }

        public String getVal_LSTACTUSR() {
            return val_LSTACTUSR;
        }

        public void setVal_LSTACTUSR(String val) {
            this.val_LSTACTUSR = val;
        }
        /**
         * One AppFieldMnt per field that appFields() declares, in the same order. It stays null
         * until appFields() has run.
         */
        private List<AppFieldMnt> fieldsMnt;

        public Page() {
            // Runs at construction, so the table, join and where settings exist before any query
            // is built from this Page.
            setFiles();
        }

        // for advance search
        public void setAdvSearchValues(List<AppField> fields) {

            // Hands each column's search relation and value to setSearchValue, under the column's
            // own name; CSAT# uses the CSATP_ pair.
            setSearchValue(fields, "PROFL", rls_PROFL, val_PROFL);
            setSearchValue(fields, "RETRN", rls_RETRN, val_RETRN);
            setSearchValue(fields, "RETDS", rls_RETDS, val_RETDS);
            setSearchValue(fields, "PRCRT", rls_PRCRT, val_PRCRT);
            setSearchValue(fields, "TIMESR", rls_TIMESR, val_TIMESR);
            setSearchValue(fields, "CSAT#", rls_CSATP_, val_CSATP_);
            setSearchValue(fields, "QTYPECM", rls_QTYPECM, val_QTYPECM);
            setSearchValue(fields, "PRGNAM", rls_PRGNAM, val_PRGNAM);
            setSearchValue(fields, "LASTRUN", rls_LASTRUN, val_LASTRUN);
            setSearchValue(fields, "CSAPPD", rls_CSAPPD, val_CSAPPD);
            setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);
            setSearchValue(fields, "QTYPE", rls_QTYPE, val_QTYPE);
            setSearchValue(fields, "APPNUM", rls_APPNUM, val_APPNUM);
            setSearchValue(fields, "LSTACT", rls_LSTACT, val_LSTACT);
            setSearchValue(fields, "LSTACTDT", rls_LSTACTDT, val_LSTACTDT);
            setSearchValue(fields, "LSTACTUSR", rls_LSTACTUSR, val_LSTACTUSR);
        }

        /**
         * Builds the column definitions from scratch and also replaces fieldsMnt. Each AppFieldMnt
         * wraps the AppField built just before it, so the two lists line up. addLogicals runs
         * last, after every declared field.
         */
        public List<AppField> appFields() {
            AppField fld = null;
            AppFieldMnt fldMnt = null;
            List<AppField> fields = new ArrayList<AppField>();
            fieldsMnt = new ArrayList<AppFieldMnt>();

            fld = new AppField("PROFL", 10, "  ", "B", " ", " ", 1, "", "Profile", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", true, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);

            fld = new AppField("RETRN", 5, "00", "B", " ", " ", 1, "", "App #", "####");
            fldMnt = new AppFieldMnt(fld);
            // RETRN is the only field given a key, ascending, which matches the key and sort in
            // getMobileModel.
            fld.setKey(1, "ASC", null, null);
            fldMnt.setMntAttr("", true, "GT", "0", true, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);

            fld = new AppField("RETDS", 100, "  ", "B", " ", " ", 1, "", "Name", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);

            fld = new AppField("PRCRT", 10, "  ", "B", " ", " ", 1, "", "Author", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", true, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);

            fld = new AppField("TIMESR", 5, "00", "B", " ", " ", 1, "", "Times Run", "####");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", true, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);

            fld = new AppField("CSAT#", 3, "00", "B", " ", " ", 1, "", "CSAT#", "####");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", true, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);

            fld = new AppField("QTYPECM", 1, "  ", "O", " ", " ", 0, "", "App Type I/R/S/M", "");
            fldMnt = new AppFieldMnt(fld);
            // QTYPECM is calculated from SQL as the constant 'M' rather than read from the table.
            fld.setCalc(true, "sql calc", "sql", "Y");
            fld.setCalc("", "'M'");
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);

            fld = new AppField("PRGNAM", 10, "  ", "B", " ", " ", 1, "", "PRGNAM", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);

            fld = new AppField("LASTRUN", 8, "00", "B", " ", " ", 1, "", "Last Run Date",
                    "###############################-##-##");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", true, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);

            fld = new AppField("CSAPPD", 50, "  ", "B", " ", " ", 2, "", "Template", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);

            fld = new AppField("CALCULA001", 50, "  ", "O", " ", " ", 0, "", "Secure By Developer", "");
            fldMnt = new AppFieldMnt(fld);
            // Calculated security column; doADVRECSEC replaces the first calc expression of this
            // field with the quoted login user.
            fld.setCalc(true, "sql calc", "sql", "N");
            fld.setCalc("T01.[PROFL];IB;'';;1", "'ERROR - GET CURRENT USER VALUE FROM JAVA'");
            fld.setCalc("", "T01.[PROFL]");
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);

            fld = new AppField("QTYPE", 1, "  ", "B", " ", " ", 3, "", "QTYPE", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);

            fld = new AppField("APPNUM", 5, "00", "B", " ", " ", 3, "", "App num", "####");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", false, "", "0", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);

            fld = new AppField("LSTACT", 50, "  ", "B", " ", " ", 3, "", "LSTACT", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);

            // The only field here given a date format, yyyy-MM-dd.
            fld = new AppField("LSTACTDT", 26, "  ", "B", "Z", "yyyy-MM-dd", 3, "", "LSTACTDT", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);

            fld = new AppField("LSTACTUSR", 50, "  ", "B", " ", " ", 3, "", "LSTACTUSER", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);

            // LIB has no member in Field and is not among the sixteen columns Mapper reads, so
            // Field's name-based methods pass over it.
            fld = new AppField("LIB", 50, "  ", "B", " ", " ", 3, "", "Library", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);

            addLogicals(fields);

            return fields;
        }

        void setFiles() {
            // T01 is the main table; the joined tables use aliases T02 and T03, which the join
            // conditions below refer to.
            String sqlFile = "GARTANIA.FENNELIN50 T01";
            String sqlJoinType = " left outer join";
            String[] sqlJoinFile = {"MRCAPPLLIB.FENNELIN88 T02","MRCAPPLLIB.MRCAUDIT T03"};
            // sqlJoins[i] is the join condition for sqlJoinFile[i]. The T03 join also requires the
            // ${CURRLIB} placeholder to equal T03.LIB.
            String[] sqlJoins = {"T01.QTYPECM=T02.CSMODL AND T01.CSAT#=T02.CSAPP# ","T01.QTYPECM=T03.QTYPE AND T01.RETRN=T03.APPNUM AND '${CURRLIB}'=T03.LIB"};
            String[] logicals = new String[0];
            String[] logicalFields = new String[0];
            String[][] sqlWhere = null;

            // The main table goes at index 0 and the join tables follow in array order, at indexes
            // 1 and 2.
            sqlFiles = new ArrayList<String>();
            sqlFiles.add(0, sqlFile);
            if (sqlJoinFile != null) {
                for (int i = 0; i < sqlJoinFile.length; i++) {
                    sqlFiles.add(i + 1, sqlJoinFile[i]);
                }
            }
            this.sqlJoinType = sqlJoinType;
            // matching_records 1 switches both joins to inner joins, so only rows with a match in
            // both joined tables are kept.
            if (_appConfigGrid.matching_records == 1) {
                this.sqlJoinType = " inner join";
            }

            this.sqlJoins = sqlJoins;
            // No fixed where clause and no logicals are set for this application.
            this.sqlWhere = sqlWhere;
            this.logicals = logicals;
            this.logicalFields = logicalFields;

        }
    }
    // </editor-fold>

}

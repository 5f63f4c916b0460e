/*
 * Serves a grid screen that lists, searches and maintains rows of GARTANIA.FENNELIN40,
 * outer-joined to two tables, by filling in the hooks of MaintainerServlet. doGet reads the search
 * parameters into a Page and its field list, wraps them in a PageAttrGrid, then picks refresh,
 * data sync, maintenance or retrieval from the refresh, datasync and action_mode parameters and
 * the work-with mode. Before an action, beforeAction runs a record-level check against a condition
 * fetched from GARTANIA.I00008s. After a delete, afterAction calls DeleteApp and writes a history
 * entry for each grid record. Mapper turns result rows into Field objects, whose typed originals
 * formatResult turns into display strings, and a mobiledata request returns those rows as JSON.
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
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mrc.dictionary.MRCDCTHST;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Maintenance servlet for the GARTANIA app M04000. It lists the rows of FENNELIN40 joined to FENNELIN88
 * and MRCAUDIT, filtered by the *ADVRECSEC hook, and runs *AFTERDLT after deletes.
 */
public class M04000s extends MaintainerServlet
{

    private static final long serialVersionUID = 1L;

    /**
     * Created in the constructor from getClass(), so a subclass of this servlet would log under
     * its own class name rather than M04000s.
     */
    private Logger log;

    public M04000s() {

        this.log = LogManager.getLogger(this.getClass());

    }

    /**
     * The order of checks matters: a saved list for refresh=1 wins over everything, then the
     * search parameters are parsed, then getRequests may end the request. After that, datasync
     * takes over before the work-with dispatch. The refresh, message and data-sync branches return
     * before cleanup and the closing "ends." log line run.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

        log.info("=====> " + _library + "/" + _appName + " starts...");

        // One blank Field per request, handed unchanged to whichever of doRetrieval or
        // doMaintainer runs below.
        FieldMnt field = new Field();

        // Check Refresh List
        int refresh = MUtil.getRequestParam(request, "refresh", 0);
        // When checkRefreshList finds nothing it returns null, and the request then falls through
        // and is handled as a fresh one by the code below.
        if (refresh == 1) {
            PageAttrGrid refreshed = checkRefreshList(request, response);
            if (refreshed != null) {
            	// Retrieval uses the refreshed object's own field list, so no request parameters
            	// are parsed again on this path.
            	doRetrieval(request, response, refreshed, refreshed.getAppfieldsData(), field);
                return;
            }
        }

        // Apply search request parameters to fields
        Page page = new Page();
        // Builds a new field list, which also fills page.fieldsMnt, and copies the rls_/val_
        // search pairs and plain field values from the request into it.
        List<AppField> appfields = applyRequestsToAppfields(request, response, page);

        // Apply requests to page level attributes
        String msg = getRequests(request, response, page);
        // A non-null message from getRequests ends processing here, before the attribute object is
        // built, with no dispatch and no cleanup.
        if (msg != null) {
            return;
        }

	    // A second blank Field, separate from field above, is given to the grid attributes as
	    // their empty-row instance.
	    PageAttrGrid attrmnt = new PageAttrGrid(page);
	    FieldMnt tmpField=new Field();
	    attrmnt.setFieldMntBlank(tmpField);
        initMnt(request, attrmnt);
        // page.fieldsMnt is only assigned inside page.appFields(), which runs in
        // applyRequestsToAppfields, so this line must stay after that call or it would pass null.
        attrmnt.setAppfieldsMnt(page.fieldsMnt);

        // Set app fields, request params
        attrmnt.setAppfieldsData(appfields);

        // The work_with value read a few lines below is taken from attrmnt after this call has
        // applied the request to it.
        MUtil.getRequests(request, attrmnt);

        // datasync=1 hands the whole request to doDataSync and returns, skipping the work-with
        // dispatch and cleanup.
        int datasync = Util.getRequestParam(request, "datasync", 0);
        if (datasync == 1) {
            doDataSync(request, response, attrmnt, appfields, field);
            return;
        }

        // Dispatch by action_mode and work_with: 0 shows maintenance only; no action with any
        // other value except 1 runs retrieval only; no action with 1 runs maintenance then
        // retrieval; an action with 1 reloads the saved list. Example: work_with=2 with
        // action_mode=A matches none of the first four tests and reaches the final else, which
        // runs maintenance only.
        String action = MUtil.getRequestParam(request, "action_mode", null);
        int workWith = attrmnt.getWork_with();
        if (workWith == 0) { // display screen for add, update, delete
            doMaintainer(request, response, attrmnt, appfields, field);

        } else if (action == null && workWith != 1) { // Retrieval
            doRetrieval(request, response, attrmnt, appfields, field);

        } else if (action == null &&  workWith == 1) { // direct read (after add, upd, dlt)
            doMaintainer(request, response, attrmnt, appfields, field);
            doRetrieval(request, response, attrmnt, appfields, field); // To display update messages
        } else if (action != null &&  workWith == 1){
            // After a database action in direct-read mode, the saved list is reloaded; if none is
            // found, neither doMaintainer nor doRetrieval runs for this branch.
            PageAttrGrid refreshed = checkRefreshList(request, response);

            if (refreshed != null) {
                // The reloaded attributes are re-initialised and given this request's parameters,
                // so the maintenance step sees the current input rather than only the saved state.
                initMnt(request, refreshed);
                MUtil.getRequests(request, refreshed);

                doMaintainer(request, response, refreshed, appfields, field); // after a DB action and direct read
                
            	// Retrieval uses the reloaded object's field list, not the appfields parsed from
            	// this request.
            	doRetrieval(request, response, refreshed, refreshed.getAppfieldsData(), field);
            }
        } else {
            doMaintainer(request, response, attrmnt, appfields, field);
        }

        cleanup(request, response);

        log.info("  -----> "+_library+"/"+_appName+" ends.");
    }

    // Processing sequence of retrieval
    @Override
    protected void doRetrieval(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt field) throws ServletException, IOException
    {
    	// Delegates unchanged; the override adds no behaviour of its own.
    	super.doRetrieval(request, response, attrmnt, appfields, field);
    }

    // Processing sequence of action, such as add, update and delete.
    @Override
    protected void doMaintainer(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt field) throws ServletException, IOException
    {
    	// Delegates unchanged; add, update and delete flow through the superclass, which in turn
    	// reaches this class's beforeAction and afterAction hooks.
    	super.doMaintainer(request, response, attrmnt, appfields, field);
    }

    /**
     * Template name for the maintenance page; with _appName set to M04000 in
     * initApplicationAttributes this returns "M04000m.html".
     */
    protected String skeletonMnt (PageAttrGrid attr)
    {
        return _appName+"m.html";
    }

    @Override
    protected void setVariables(HttpServletRequest request, HttpServletResponse response, Map<String,Object> dataMap, List<AppField> appfields, PageAttr attr, SqlStatement sqlstmt)
    {
        // Screen variables go in before the superclass runs, so if the superclass writes any of
        // the same keys its values replace these.
        addVariablesToInterfaceScreen(request, dataMap);
        super.setVariables(request, response, dataMap, appfields, attr, sqlstmt);
    }

    @Override
    protected void setVariables(HttpServletRequest request, HttpServletResponse response, Map<String,Object> dataMap)
    {
        // Same order as the overload above: this screen's navigation values first, then the
        // superclass's.
        addVariablesToInterfaceScreen(request, dataMap);
        super.setVariables(request, response, dataMap);
    }

    /**
     * Fills navigation and context values for the page template. app_context is "mrcjava" unless
     * CloudUtil reports a cloud setup, in which case it comes from the session attribute keymrcdct
     * lower-cased. That attribute is a precondition there: if it is absent, toLowerCase throws
     * NullPointerException.
     */
    private void addVariablesToInterfaceScreen(HttpServletRequest request, Map<String,Object> dataMap) {
        HttpSession ses = request.getSession();
        ConditionalNav navObj = new ConditionalNav();
        String appContext = "mrcjava";
        if (CloudUtil.isCloud()){
        	appContext = (String) ses.getAttribute("keymrcdct");
        	appContext = appContext.toLowerCase();
        }

        // The local named deleteApp holds "MRC900S" and is stored under the editApp key, while the
        // deleteApp key receives this servlet's _appName, "M04000".
        String deleteApp = "MRC900S";
        String qtypedesc = "Summary";
        // The same mode value 2 goes to both setCurrentSettings and setNavobj, so change them
        // together.
        int mode = 2;
        navObj.setCurrentSettings(mode);
        navObj.setNavobj(dataMap, request, mode, null);
        dataMap.put("app_context",appContext);
        // qtype "S" here agrees with the constant SQL expression 'S' given to the QTYPECS field in
        // Page.appFields.
        dataMap.put("qtype","S");
        // The app number is stored as text, so 4000 becomes "4000".
        dataMap.put("_appNumber",""+this._appNumber);
        dataMap.put("qtypeDesc",qtypedesc);
        dataMap.put("editApp",deleteApp);
        dataMap.put("deleteApp",this._appName);

    }

    /**
     * Empty body: no advanced-search processing is done for this screen.
     */
    protected void doSTRADVSCH(HttpServletRequest request,  List<AppField> appfields) {

    }

    /**
     * This edit hook and the add, update and delete variants below have empty bodies, so input
     * goes through without any edits specific to this screen.
     */
    protected void editFormApp(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {

    }

    protected void editFormAppAdd(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {
    }

    protected void editFormAppUpd(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {
    }

    protected void editFormAppDel(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {
    }


    /**
     * Empty body: nothing is prepared before an action.
     */
    protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {

    }

    // Validation before the action; false stops it
    protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {

        // The record-level check runs once for the action, using the login user rather than the
        // contents of the records, and it reports failure by setting attrmnt.hasFormError.
        List<FieldMnt> records = attrmnt.getRecords();  // grid table data
        userMethod2(attrmnt, records, request, response); // record level security check


        // The flag is read, not reset, so an error set earlier in the same request, by the
        // security check or otherwise, also blocks the action.
        if (attrmnt.hasFormError) {
            return false;
        }

        return true;
    }

    // Hook
    protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {

        // Only delete mode "D" triggers the post-delete work; adds and updates go straight to the
        // redirect check.
        String dftMode = actionMode(attrmnt);
        List<FieldMnt> records = attrmnt.getRecords(); // grid table data
        if (dftMode.equals("D")) {
            userMethod1(attrmnt,records, request, response); // Delete
        }

        // The redirect check runs for every mode, and in delete mode it runs after userMethod1 has
        // processed all records.
        String url = MUtil.checkFormRedirect(response, attrmnt);
        if (url != null) return;

    }

    protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {

    }

    protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {

    }

    /**
     * Applies the advanced record-level security filter to the retrieval SQL. The first calc
     * element of CALCULA001 is rewritten to the current login user as an SQL string literal, a
     * condition is fetched from GARTANIA.I00008s, and both go to ChangeForAdvLvlSec through the
     * builder.
     */
    protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attrmnt) {

        List<AppField> appfields = attrmnt.getAppfields();
        // The builder is chosen by the configured database type, so the generated filter SQL
        // follows that dialect.
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
        String url = "GARTANIA.I00008s";
        int datatype = 1;
        // Trimming a literal with no surrounding blanks leaves it unchanged, so securityCol is
        // "CALCULA001", the same name the loop below searches for.
        String securityCol = "CALCULA001".trim();
        String loginUser = getVisitor(request).getLoginUser();
        // quotes are doubled so the user name stays one SQL literal
        String currentUser = "'" + (loginUser == null ? null : loginUser.replace("'", "''")) + "'";

        for (Object obj: appfields) {
            AppField appField = (AppField) obj;
            // The name must match exactly. Only the first calc element is replaced, and break
            // stops after the first match, so a list without CALCULA001 leaves the SQL expressions
            // as they were.
            if (appField.name.equals("CALCULA001" )) {
               CalcElement calcEl = appField.calcElements.get(0);
               calcEl.setCalcExpr (currentUser);
               break;
            }
        }
        // Unlike the quoted form above, the raw login user goes into the URL. For a user U1 this
        // yields GARTANIA.I00008s?reqtype=2&mrcuser=U1&datatype=1; userMethod2 sends reqtype=9 to
        // the same target instead.
        url += "?reqtype=2"
            + "&mrcuser="+getVisitor(request).getLoginUser()
            + "&datatype="+ datatype;

        // The condition text comes back from the GARTANIA.I00008s request built above. It is handed
        // unchanged to ChangeForAdvLvlSec together with securityCol.
        String condition = Utils.importForUrl(request, response, url);
        // Generate filter SQL
        sqlbuilder.clientSql(new ChangeForAdvLvlSec(appfields, attrmnt.getAttr(), sqlstmt, condition, securityCol)); // *ADVRECSEC


    }

    // Output JSON view to template for MRCS object
    // Use your Java object MobileModel
    @Override
    protected void outputRet(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, SqlStatement sqlstmtCopy, String dspsql, Map<String, Object> pageDataMap) throws IOException, ServletException {
        // Without mobiledata, or with 0, the normal page output of the superclass is used; any
        // other value switches to the JSON response below.
        int dodata = Util.getRequestParam(request, "mobiledata", 0);
        if (dodata == 0) {
            super.outputRet(request, response, attrmnt, appfields, sqlstmtCopy, dspsql, pageDataMap);
            return;
        }

        // Expects the superclass to have put a List of rows under table_rows; if that key were
        // missing, rows would be null and rows.size() below would throw.
        List<FieldMnt> rows = (List<FieldMnt>) pageDataMap.get("table_rows");

        Map<String,Object> mymap = new HashMap<String,Object>();
        MobileModel mm= getMobileModel();
        // A bare Object has no fields, so Gson writes the page entry as an empty JSON object.
        Object obj = new Object();
        mymap.put("table_rows",rows);	// table rows
        mymap.put("page", obj);         // page object
        mymap.put("mobile_menuurl", "GARTANIA.mrcMenu");	// menu button
        mymap.put("model", mm);			// model object containing table schema and permissions
        // The first row doubles as the single-record view; an empty grid sends an empty string in
        // its place.
        if (rows.size() > 0) {
            mymap.put("row",(FieldMnt)rows.get(0));
        } else {
            mymap.put	("row", "");			// view object for edition  (not used for grid)
        }
        // serializeNulls keeps null members, such as an unset LSTACTDT_o, as explicit JSON nulls
        // instead of leaving them out.
        Gson gson = new GsonBuilder().serializeNulls().create();
        String json = gson.toJson(mymap);
        response.setContentType("text/json");
        PrintWriter writer = response.getWriter();
        writer.print(json);
        // Closing the writer ends the response body, so nothing may be written to the response
        // after this method returns.
        writer.close();

    }

    // Define object bean such as fields, keys sort, autoseq
    public MobileModel getMobileModel(){
        // Describes the grid to mobile clients. fields and fieldTypes are matched by position and
        // must keep the same length, 11 each: RETRN at index 1 pairs with NUMERIC, and CALCULA001
        // at index 10 pairs with TEXT. QTYPE, APPNUM, LSTACT, LSTACTDT, LSTACTUSR and LIB are not
        // included in the model.
        MobileModel mm= new MobileModel();

        String[] fields = new String[] {"PROFL","RETRN","RETDS","PRCRT","TIMESR","CSAPP#","QTYPECS","RPTNAM","LASTRUN","CSAPPD","CALCULA001"};
        String[] fieldTypes=new String[] {"TEXT","NUMERIC","TEXT","TEXT","NUMERIC","NUMERIC","TEXT","TEXT","NUMERIC","TEXT","TEXT"};
        // RETRN is the only key, and the ascending sort matches the key set on that field in
        // Page.appFields.
        String[] keys = new String[] {"RETRN"};
        String[] sort = new String[] {"RETRN ASC"};
        // autoseq is passed as the string "false", not as a boolean.
        String autoseq = "false";
        mm.setModel("GARTANIA_M04000s");
        mm.setFields(fields);
        mm.setFieldTypes(fieldTypes);
        mm.setKeys(keys);
        mm.setSort(sort);
        mm.setAutoseq(autoseq);
        return mm;


    }

    /**
     * Sets the identity of this screen and the session keys derived from it. Example: with library
     * GARTANIA and app M04000, sessionKeyForGridStmt is "grid_sqlstmtGARTANIAM04000", and
     * seskeyAttr is SES_RECORDS_PRX followed by "attrGARTANIAM04000".
     */
    public void initApplicationAttributes() {
        _appName = "M04000";
        _appNumber = 4000;
        _library = "GARTANIA";
        _tplDescr = "Display and Maintain Rows";

        // The query uses Mapper, so each result row becomes a Field with its typed originals
        // filled.
        _query = new DbQuery(new Mapper());
        seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
        sessionKeyForGridStmt  = "grid_sqlstmt" + _library + _appName;


        // Names the user-code locations this screen fills: *AFTERDLT is served by userMethod1
        // through afterAction, and *ADVRECSEC by doADVRECSEC.
        _objectLocations = new ArrayList<String>(); // User defined code
        _objectLocations.add("*AFTERDLT");
        _objectLocations.add("*ADVRECSEC");
    }

    /**
     * Returns a freshly built field list carrying this request's search criteria and values. Each
     * search column has an rls_ and a val_ parameter, both defaulting to the empty string. The
     * CSAPP# parameters are stored through the CSAPPP_ accessors because # cannot appear in a Java
     * identifier.
     */
    List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page page) {

        List<AppField> appfields = page.appFields();
        // setFieldsAttr gets the list before any search values are copied into it.
        setFieldsAttr(req, page, appfields);

        page.setRls_PROFL(getRequestParam (req, "rls_PROFL", ""));
        page.setVal_PROFL(getRequestParam (req, "val_PROFL", ""));
        page.setRls_RETRN(getRequestParam (req, "rls_RETRN", ""));
        page.setVal_RETRN(getRequestParam (req, "val_RETRN", ""));
        page.setRls_RETDS(getRequestParam (req, "rls_RETDS", ""));
        page.setVal_RETDS(getRequestParam (req, "val_RETDS", ""));
        page.setRls_PRCRT(getRequestParam (req, "rls_PRCRT", ""));
        page.setVal_PRCRT(getRequestParam (req, "val_PRCRT", ""));
        page.setRls_TIMESR(getRequestParam (req, "rls_TIMESR", ""));
        page.setVal_TIMESR(getRequestParam (req, "val_TIMESR", ""));
        page.setRls_CSAPPP_(getRequestParam (req, "rls_CSAPP#", ""));
        page.setVal_CSAPPP_(getRequestParam (req, "val_CSAPP#", ""));
        page.setRls_QTYPECS(getRequestParam (req, "rls_QTYPECS", ""));
        page.setVal_QTYPECS(getRequestParam (req, "val_QTYPECS", ""));
        page.setRls_RPTNAM(getRequestParam (req, "rls_RPTNAM", ""));
        page.setVal_RPTNAM(getRequestParam (req, "val_RPTNAM", ""));
        page.setRls_LASTRUN(getRequestParam (req, "rls_LASTRUN", ""));
        page.setVal_LASTRUN(getRequestParam (req, "val_LASTRUN", ""));
        page.setRls_CSAPPD(getRequestParam (req, "rls_CSAPPD", ""));
        page.setVal_CSAPPD(getRequestParam (req, "val_CSAPPD", ""));
        page.setRls_CALCULA001(getRequestParam (req, "rls_CALCULA001", ""));
        page.setVal_CALCULA001(getRequestParam (req, "val_CALCULA001", ""));
        page.setRls_QTYPE(getRequestParam (req, "rls_QTYPE", ""));
        page.setVal_QTYPE(getRequestParam (req, "val_QTYPE", ""));
        page.setRls_APPNUM(getRequestParam (req, "rls_APPNUM", ""));
        page.setVal_APPNUM(getRequestParam (req, "val_APPNUM", ""));
        page.setRls_LSTACT(getRequestParam (req, "rls_LSTACT", ""));
        page.setVal_LSTACT(getRequestParam (req, "val_LSTACT", ""));
        page.setRls_LSTACTDT(getRequestParam (req, "rls_LSTACTDT", ""));
        page.setVal_LSTACTDT(getRequestParam (req, "val_LSTACTDT", ""));
        page.setRls_LSTACTUSR(getRequestParam (req, "rls_LSTACTUSR", ""));
        page.setVal_LSTACTUSR(getRequestParam (req, "val_LSTACTUSR", ""));
        // Must come after all the setters above, since it reads the page's rls_/val_ members.
        // Moved earlier, it would copy only the initial empty strings.
        page.setAdvSearchValues(appfields);
        Iterator<AppField> iter = appfields.iterator();
        while (iter.hasNext()) {
            AppField fld =  iter.next();
            // Every field, LIB included, takes the request parameter of its exact name, for
            // example "CSAPP#"; a missing parameter leaves the value null.
            fld.value = getRequestParam (req, fld.name, null);
        }

        return appfields;
    }

    /* Calculate formula for all retrieval records */
    protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {

        // Returns at once, so no formula is calculated per retrieved row.
        return;

    }

    protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {

        // Puts the calculated-field settings of the field list into the SQL statement object
        // through CalcSystemValue.
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt );

    }

    // Format results from database and input
    protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {

        // For every row, each typed original value is formatted according to the attributes of its
        // field, looked up by name, then right-trimmed and stored as the row's display string. The
        // cast needs the rows to be Field instances, as Mapper produces.
        FormatNumber fmt = new NumberFormat();
        Iterator<FieldMnt> iter = rows.iterator();

        while (iter.hasNext()) {
            Field row = (Field)iter.next();
            row.setPROFL (MntUtil.trimRight(fmt.format (row.getPROFL_o(), "PROFL", appfields)));
            row.setRETRN (MntUtil.trimRight(fmt.format (row.getRETRN_o(), "RETRN", appfields)));
            row.setRETDS (MntUtil.trimRight(fmt.format (row.getRETDS_o(), "RETDS", appfields)));
            row.setPRCRT (MntUtil.trimRight(fmt.format (row.getPRCRT_o(), "PRCRT", appfields)));
            row.setTIMESR (MntUtil.trimRight(fmt.format (row.getTIMESR_o(), "TIMESR", appfields)));
            // The name passed to the formatter is the column name "CSAPP#", while the accessors
            // use the Java-safe CSAPPP_ spelling.
            row.setCSAPPP_ (MntUtil.trimRight(fmt.format (row.getCSAPPP__o(), "CSAPP#", appfields)));
            row.setQTYPECS (MntUtil.trimRight(fmt.format (row.getQTYPECS_o(), "QTYPECS", appfields)));
            row.setRPTNAM (MntUtil.trimRight(fmt.format (row.getRPTNAM_o(), "RPTNAM", appfields)));
            row.setLASTRUN (MntUtil.trimRight(fmt.format (row.getLASTRUN_o(), "LASTRUN", appfields)));
            row.setCSAPPD (MntUtil.trimRight(fmt.format (row.getCSAPPD_o(), "CSAPPD", appfields)));
            row.setCALCULA001 (MntUtil.trimRight(fmt.format (row.getCALCULA001_o(), "CALCULA001", appfields)));
            row.setQTYPE (MntUtil.trimRight(fmt.format (row.getQTYPE_o(), "QTYPE", appfields)));
            row.setAPPNUM (MntUtil.trimRight(fmt.format (row.getAPPNUM_o(), "APPNUM", appfields)));
            row.setLSTACT (MntUtil.trimRight(fmt.format (row.getLSTACT_o(), "LSTACT", appfields)));
            // LSTACTDT_o is a Timestamp, and it may be null when Mapper read an SQL NULL.
            row.setLSTACTDT (MntUtil.trimRight(fmt.format (row.getLSTACTDT_o(), "LSTACTDT", appfields)));
            row.setLSTACTUSR (MntUtil.trimRight(fmt.format (row.getLSTACTUSR_o(), "LSTACTUSR", appfields)));
        }
    }

    /**
     * Reads result columns by position, 1 to 16, in the same order as the first sixteen fields of
     * Page.appFields. The select list and this order must change together, or values land in the
     * wrong members. RETRN, TIMESR, CSAPP#, LASTRUN and APPNUM are read as BigDecimal, and the
     * rest as String, except LSTACTDT.
     */
    class Mapper extends ResultMapper {
        private static final long serialVersionUID = 1L;

        @Override
        public Object mapRow (ResultSet rs, int index) throws SQLException {

             Field row = new Field();
             row.setPROFL_o            (mntutil.checkNull(rs.getString   (1)));
             row.setRETRN_o            (mntutil.checkNull(rs.getBigDecimal(2)));
             row.setRETDS_o            (mntutil.checkNull(rs.getString   (3)));
             row.setPRCRT_o            (mntutil.checkNull(rs.getString   (4)));
             row.setTIMESR_o           (mntutil.checkNull(rs.getBigDecimal(5)));
             row.setCSAPPP__o          (mntutil.checkNull(rs.getBigDecimal(6)));
             row.setQTYPECS_o          (mntutil.checkNull(rs.getString   (7)));
             row.setRPTNAM_o           (mntutil.checkNull(rs.getString   (8)));
             row.setLASTRUN_o          (mntutil.checkNull(rs.getBigDecimal(9)));
             row.setCSAPPD_o           (mntutil.checkNull(rs.getString   (10)));
             row.setCALCULA001_o       (mntutil.checkNull(rs.getString   (11)));
             row.setQTYPE_o            (mntutil.checkNull(rs.getString   (12)));
             row.setAPPNUM_o           (mntutil.checkNull(rs.getBigDecimal(13)));
             row.setLSTACT_o           (mntutil.checkNull(rs.getString   (14)));
             // Read without checkNull: JDBC getTimestamp returns null for an SQL NULL, so
             // LSTACTDT_o can be null here.
             row.setLSTACTDT_o         (                  rs.getTimestamp(15));
             row.setLSTACTUSR_o        (mntutil.checkNull(rs.getString   (16)));

            return row;
        }
    }

    /**
     * Returns a row's display value by column name, with "CSAPP#" mapped to the CSAPPP_ member. An
     * unknown name is logged at info level and gives "". This differs from Field.fldValue, which
     * returns "Not found".
     */
    String fieldValue(String name, Field row) {
        if (name.equals("PROFL"))              return row.getPROFL();
        if (name.equals("RETRN"))              return row.getRETRN();
        if (name.equals("RETDS"))              return row.getRETDS();
        if (name.equals("PRCRT"))              return row.getPRCRT();
        if (name.equals("TIMESR"))             return row.getTIMESR();
        if (name.equals("CSAPP#"))             return row.getCSAPPP_();
        if (name.equals("QTYPECS"))            return row.getQTYPECS();
        if (name.equals("RPTNAM"))             return row.getRPTNAM();
        if (name.equals("LASTRUN"))            return row.getLASTRUN();
        if (name.equals("CSAPPD"))             return row.getCSAPPD();
        if (name.equals("CALCULA001"))         return row.getCALCULA001();
        if (name.equals("QTYPE"))              return row.getQTYPE();
        if (name.equals("APPNUM"))             return row.getAPPNUM();
        if (name.equals("LSTACT"))             return row.getLSTACT();
        if (name.equals("LSTACTDT"))           return row.getLSTACTDT();
        if (name.equals("LSTACTUSR"))          return row.getLSTACTUSR();

        log.info("no such fld: "+name + " in retrieval. return blank.");
        return "";
    }


    /**
     * For each grid record after a delete: reads QTYPECS, RETRN and RPTNAM, opens a connection,
     * calls DeleteApp.delete with the three values, writes a history entry with the first two,
     * then releases the connection. A null record list returns at once, and true is returned in
     * every path.
     */
    private boolean userMethod1(PageAttrGrid attrmnt, List<FieldMnt> records, HttpServletRequest request, HttpServletResponse response)
    {
        boolean result = true;
        if (records == null) return result;
        String [] pName1 = new String [3];//['QTYPECS','RETRN' 'RPTNAM']
        String [] pName  = new String [3];//['QTYPE','RETRN' 'PGMNAM']
        // pValue is reused across iterations, so each record overwrites the values of the previous
        // one before they are used.
        String [] pValue = new String [3];

        DeleteApp deleteApp = new DeleteApp(); // *AFTERDLT external object

        int n = records.size();
        for (int i = 0; i < n; i++) {
            Field field = (Field)records.get(i);

            // Set Parameter name:  from Field Name
            pName1[0] = "QTYPECS";                                       pName[0] = "QTYPE"    ;  pValue[0] = "" + field.fldValue("QTYPECS");
            // The order QTYPECS, RETRN, RPTNAM in pValue is what delete receives. String
            // concatenation turns a null display value into the text "null".
            pName1[1] = "RETRN"  ; pName[1] = "RETRN";                             pValue[1] = "" + field.fldValue("RETRN");
            pName1[2] = "RPTNAM" ; pName[2] = "PGMNAM";                             pValue[2] = "" + field.fldValue("RPTNAM");


            // Call SQL or API ...
            Connection aConnection = null;
            // A new base servlet per record; it is used only in embedded mode, to get and later
            // disconnect the connection.
            GARTANIABaseServlet serv=new GARTANIABaseServlet();
         	Visitor visitor = getVisitor(request);
            try{
            	// Embedded mode takes its connection from GARTANIABaseServlet, and otherwise it comes
            	// from the visitor's session data source. The finally block must release it
            	// through the same route.
            	if (Embedded.isEmbedded()){
            		aConnection = serv.getConn(request, " ");
            	}
            	else{
            		aConnection=MrcConnection.getConnection(visitor.getSessionDs());
            	}

            	// Calls the *AFTERDLT extobj and passes to delete application
                deleteApp.delete(this.getServletContext(), request, aConnection, pValue);

                // The history target is the qualified library for the session library with
                // "MRCDCTHST" appended.
                HttpSession session = request.getSession();
                String schema = visitor.getSessionLib();
                String dct = Application.qualifiedLIB2(schema, request);
                dct = dct + "MRCDCTHST";
                // History is recorded under visitor.getUser(), whereas the security checks in this
                // class use getLoginUser().
                String user = visitor.getUser();
                // Records the deleted application and who deleted it
                MRCDCTHST.deleteHistoryRecord(pValue[0], pValue[1], aConnection, user, dct, session, request);

                log.info("called deleteApp and delete history at: *AFTERDLT."); // delete APP and history
            }
            catch(Exception ex){
            	// Any failure in connecting, deleting or writing history is logged, and the loop
            	// moves on to the next record, so one bad record does not stop the others.
            	log.error(ex);
            } finally {
            	// A connection is released only if it was obtained. A failure while releasing it
            	// is printed as a stack trace rather than sent to the logger.
            	if ( aConnection != null ) {
            		try {
            			if ( Embedded.isEmbedded() )
            				serv.disconnect(aConnection, request);
            			else
            				aConnection.close();
            		} catch ( Exception ex ) {
            			ex.printStackTrace();
            		}
            	}
            }

            // Refresh record view
            field.setValue("QTYPECS", pValue[0]);
            // The values read before the delete are written back as both display and original
            // values. setValue_o turns RETRN back into a BigDecimal through stringToNumber, so the
            // row keeps showing the record that was processed.
            field.setValue_o("QTYPECS", pValue[0]);

            field.setValue("RETRN", pValue[1]);
            field.setValue_o("RETRN", pValue[1]);
            field.setValue("RPTNAM", pValue[2]);
            field.setValue_o("RPTNAM", pValue[2]);


        }
        return result;

    }

    /**
     * Record-level security check for the current action. It fetches a condition for the login
     * user from GARTANIA.I00008s with reqtype=9 and the datatype of CALCULA001, then has
     * CheckRecLvlSec test the user against it. A failure is reported only through hasFormError and
     * a page message; the return value is true in every path.
     */
    private boolean userMethod2(PageAttrGrid attrmnt, List<FieldMnt> records, HttpServletRequest request, HttpServletResponse response) {

        boolean result = true;
        String [] pName1 = new String [1];
        String [] pValue = new String [1];
        String user = getVisitor(request).getLoginUser();

        String urlStr = "GARTANIA.I00008s";
        // urlStr holds no '?', so this yields "?". The request becomes
        // GARTANIA.I00008s?reqtype=9&mrcuser=<user>&datatype=<type of CALCULA001>.
        String urlparm =  urlStr.indexOf("?") > 0 ? "&" : "?";

        // The mode is read before the null check, and it later selects the error text.
        String dftMode = actionMode(attrmnt);

        // A null record list returns before any check, so no security test runs and no error is
        // set.
        if (records == null) return result;

        // Set Parameter name:  from Field Name
        pName1[0] = "CALCULA001";
        // Requires CALCULA001 in the grid's field list, which Page.appFields provides, because its
        // datatype is read below.
        AppField fld = AppField.appFieldFromList(pName1[0], attrmnt.getAppfields());
        // Set Parameter value
        pValue[0] = user;
        // A null user, or one containing "NOT ", is sent as the text null. Example: user U1 gives
        // GARTANIA.I00008s?reqtype=9&mrcuser=U1&datatype= followed by the datatype of CALCULA001.
        user = user != null && user.indexOf("NOT ") < 0 ? user : "null";
        urlStr += urlparm + "reqtype=9"
                + "&mrcuser=" + user
                + "&datatype=" + fld.datatype;
        String condStr = Utils.importForUrl(request, response, urlStr);
        boolean ok = CheckRecLvlSec.check(condStr,pValue[0], fld.datatype);
        if (!ok) {
            // set error message
            attrmnt.hasFormError = true;
            // The message key follows the mode: "U" selects update, "D" selects delete, and any
            // other mode falls back to the add key.
            String msgkey = "not-authorized-to-add";
            if (dftMode.equals("U")) msgkey = "not-authorized-to-update";
            else if (dftMode.equals("D")) msgkey = "not-authorized-to-delete";
            // The text returned for the key is set on the page attributes, so the user sees why
            // the action was refused.
            String msg = attrmnt.mrcMsg.getMsg(msgkey,  "Not authorized to this record.", null);
            attrmnt.getAttr().setMessage(msg);
            return result;
        }

        return result;

    }

    /**
     * One grid row. Each column has three members: a display string, a per-field message string
     * and an original value typed to match the database column. Name-based access maps "CSAPP#" to
     * the CSAPPP_ members. The class is static, so Mapper and doGet can create it without an
     * enclosing servlet instance.
     */
    public static class Field extends FieldMnt implements Cloneable {
        private static final long serialVersionUID = 1L;
        /**
         * Strings default to "" and numeric originals to BigDecimal zero, so a new row formats as
         * zero rather than null.
         */
        private String PROFL=""; private String msgPROFL="";   private String PROFL_o=""; 
        private String RETRN=""; private String msgRETRN="";   private BigDecimal RETRN_o= new BigDecimal(0); 
        private String RETDS=""; private String msgRETDS="";   private String RETDS_o=""; 
        private String PRCRT=""; private String msgPRCRT="";   private String PRCRT_o=""; 
        private String TIMESR=""; private String msgTIMESR="";   private BigDecimal TIMESR_o= new BigDecimal(0); 
        private String CSAPPP_=""; private String msgCSAPPP_="";   private BigDecimal CSAPPP__o= new BigDecimal(0); 
        private String QTYPECS=""; private String msgQTYPECS="";   private String QTYPECS_o=""; 
        private String RPTNAM=""; private String msgRPTNAM="";   private String RPTNAM_o=""; 
        private String LASTRUN=""; private String msgLASTRUN="";   private BigDecimal LASTRUN_o= new BigDecimal(0); 
        private String CSAPPD=""; private String msgCSAPPD="";   private String CSAPPD_o=""; 
        private String CALCULA001=""; private String msgCALCULA001="";   private String CALCULA001_o=""; 
        private String QTYPE=""; private String msgQTYPE="";   private String QTYPE_o=""; 
        private String APPNUM=""; private String msgAPPNUM="";   private BigDecimal APPNUM_o= new BigDecimal(0); 
        private String LSTACT=""; private String msgLSTACT="";   private String LSTACT_o=""; 
        /**
         * Unlike the other originals, LSTACTDT_o has no default and stays null until it is set.
         */
        private String LSTACTDT=""; private String msgLSTACTDT="";   private Timestamp LSTACTDT_o; 
        private String LSTACTUSR=""; private String msgLSTACTUSR="";   private String LSTACTUSR_o=""; 

        /**
         * Plain accessors; the bean-style names are what the name-based methods below and the page
         * template rely on.
         */
        public String getPROFL(){ return PROFL; } public void setPROFL(String value){ this.PROFL = value; } 
        public String getMsgPROFL(){ return msgPROFL; } public void setMsgPROFL(String value){ this.msgPROFL = value; } 
        public String getPROFL_o(){ return PROFL_o; } public void setPROFL_o(String value){ this.PROFL_o = value; } 
        public String getRETRN(){ return RETRN; } public void setRETRN(String value){ this.RETRN = value; } 
        public String getMsgRETRN(){ return msgRETRN; } public void setMsgRETRN(String value){ this.msgRETRN = value; } 
        public BigDecimal getRETRN_o(){ return RETRN_o; } public void setRETRN_o(BigDecimal value){ this.RETRN_o = value; } 
        public String getRETDS(){ return RETDS; } public void setRETDS(String value){ this.RETDS = value; } 
        public String getMsgRETDS(){ return msgRETDS; } public void setMsgRETDS(String value){ this.msgRETDS = value; } 
        public String getRETDS_o(){ return RETDS_o; } public void setRETDS_o(String value){ this.RETDS_o = value; } 
        public String getPRCRT(){ return PRCRT; } public void setPRCRT(String value){ this.PRCRT = value; } 
        public String getMsgPRCRT(){ return msgPRCRT; } public void setMsgPRCRT(String value){ this.msgPRCRT = value; } 
        public String getPRCRT_o(){ return PRCRT_o; } public void setPRCRT_o(String value){ this.PRCRT_o = value; } 
        public String getTIMESR(){ return TIMESR; } public void setTIMESR(String value){ this.TIMESR = value; } 
        public String getMsgTIMESR(){ return msgTIMESR; } public void setMsgTIMESR(String value){ this.msgTIMESR = value; } 
        public BigDecimal getTIMESR_o(){ return TIMESR_o; } public void setTIMESR_o(BigDecimal value){ this.TIMESR_o = value; } 
        public String getCSAPPP_(){ return CSAPPP_; } public void setCSAPPP_(String value){ this.CSAPPP_ = value; } 
        public String getMsgCSAPPP_(){ return msgCSAPPP_; } public void setMsgCSAPPP_(String value){ this.msgCSAPPP_ = value; } 
        public BigDecimal getCSAPPP__o(){ return CSAPPP__o; } public void setCSAPPP__o(BigDecimal value){ this.CSAPPP__o = value; } 
        public String getQTYPECS(){ return QTYPECS; } public void setQTYPECS(String value){ this.QTYPECS = value; } 
        public String getMsgQTYPECS(){ return msgQTYPECS; } public void setMsgQTYPECS(String value){ this.msgQTYPECS = value; } 
        public String getQTYPECS_o(){ return QTYPECS_o; } public void setQTYPECS_o(String value){ this.QTYPECS_o = value; } 
        public String getRPTNAM(){ return RPTNAM; } public void setRPTNAM(String value){ this.RPTNAM = value; } 
        public String getMsgRPTNAM(){ return msgRPTNAM; } public void setMsgRPTNAM(String value){ this.msgRPTNAM = value; } 
        public String getRPTNAM_o(){ return RPTNAM_o; } public void setRPTNAM_o(String value){ this.RPTNAM_o = value; } 
        public String getLASTRUN(){ return LASTRUN; } public void setLASTRUN(String value){ this.LASTRUN = value; } 
        public String getMsgLASTRUN(){ return msgLASTRUN; } public void setMsgLASTRUN(String value){ this.msgLASTRUN = value; } 
        public BigDecimal getLASTRUN_o(){ return LASTRUN_o; } public void setLASTRUN_o(BigDecimal value){ this.LASTRUN_o = value; } 
        public String getCSAPPD(){ return CSAPPD; } public void setCSAPPD(String value){ this.CSAPPD = value; } 
        public String getMsgCSAPPD(){ return msgCSAPPD; } public void setMsgCSAPPD(String value){ this.msgCSAPPD = value; } 
        public String getCSAPPD_o(){ return CSAPPD_o; } public void setCSAPPD_o(String value){ this.CSAPPD_o = value; } 
        public String getCALCULA001(){ return CALCULA001; } public void setCALCULA001(String value){ this.CALCULA001 = value; } 
        public String getMsgCALCULA001(){ return msgCALCULA001; } public void setMsgCALCULA001(String value){ this.msgCALCULA001 = value; } 
        public String getCALCULA001_o(){ return CALCULA001_o; } public void setCALCULA001_o(String value){ this.CALCULA001_o = value; } 
        public String getQTYPE(){ return QTYPE; } public void setQTYPE(String value){ this.QTYPE = value; } 
        public String getMsgQTYPE(){ return msgQTYPE; } public void setMsgQTYPE(String value){ this.msgQTYPE = value; } 
        public String getQTYPE_o(){ return QTYPE_o; } public void setQTYPE_o(String value){ this.QTYPE_o = value; } 
        public String getAPPNUM(){ return APPNUM; } public void setAPPNUM(String value){ this.APPNUM = value; } 
        public String getMsgAPPNUM(){ return msgAPPNUM; } public void setMsgAPPNUM(String value){ this.msgAPPNUM = value; } 
        public BigDecimal getAPPNUM_o(){ return APPNUM_o; } public void setAPPNUM_o(BigDecimal value){ this.APPNUM_o = value; } 
        public String getLSTACT(){ return LSTACT; } public void setLSTACT(String value){ this.LSTACT = value; } 
        public String getMsgLSTACT(){ return msgLSTACT; } public void setMsgLSTACT(String value){ this.msgLSTACT = value; } 
        public String getLSTACT_o(){ return LSTACT_o; } public void setLSTACT_o(String value){ this.LSTACT_o = value; } 
        public String getLSTACTDT(){ return LSTACTDT; } public void setLSTACTDT(String value){ this.LSTACTDT = value; } 
        public String getMsgLSTACTDT(){ return msgLSTACTDT; } public void setMsgLSTACTDT(String value){ this.msgLSTACTDT = value; } 
        public Timestamp getLSTACTDT_o(){ return LSTACTDT_o; } public void setLSTACTDT_o(Timestamp value){ this.LSTACTDT_o = value; } 
        public String getLSTACTUSR(){ return LSTACTUSR; } public void setLSTACTUSR(String value){ this.LSTACTUSR = value; } 
        public String getMsgLSTACTUSR(){ return msgLSTACTUSR; } public void setMsgLSTACTUSR(String value){ this.msgLSTACTUSR = value; } 
        public String getLSTACTUSR_o(){ return LSTACTUSR_o; } public void setLSTACTUSR_o(String value){ this.LSTACTUSR_o = value; } 


        /**
         * Sets a display string by column name. Each test runs independently and at most one
         * matches; an unknown name changes nothing.
         */
        @Override
        public void setValue(String mrcFldName_, String value){

            if (mrcFldName_.equals("PROFL"    )) PROFL     = value;
            if (mrcFldName_.equals("RETRN"    )) RETRN     = value;
            if (mrcFldName_.equals("RETDS"    )) RETDS     = value;
            if (mrcFldName_.equals("PRCRT"    )) PRCRT     = value;
            if (mrcFldName_.equals("TIMESR"   )) TIMESR    = value;
            if (mrcFldName_.equals("CSAPP#"   )) CSAPPP_   = value;
            if (mrcFldName_.equals("QTYPECS"  )) QTYPECS   = value;
            if (mrcFldName_.equals("RPTNAM"   )) RPTNAM    = value;
            if (mrcFldName_.equals("LASTRUN"  )) LASTRUN   = value;
            if (mrcFldName_.equals("CSAPPD"   )) CSAPPD    = value;
            if (mrcFldName_.equals("CALCULA001")) CALCULA001= value;
            if (mrcFldName_.equals("QTYPE"    )) QTYPE     = value;
            if (mrcFldName_.equals("APPNUM"   )) APPNUM    = value;
            if (mrcFldName_.equals("LSTACT"   )) LSTACT    = value;
            if (mrcFldName_.equals("LSTACTDT" )) LSTACTDT  = value;
            if (mrcFldName_.equals("LSTACTUSR")) LSTACTUSR = value;
        }

        /**
         * Sets an original value from text by column name. Numeric columns go through
         * MUtil.stringToNumber and LSTACTDT through stringToTimestamp with two empty format
         * arguments; an unknown name changes nothing.
         */
        @Override
        public void setValue_o(String mrcFldName, String value){

            if (mrcFldName.equals("PROFL"    )) PROFL_o     = value;
            if (mrcFldName.equals("RETRN"    )) RETRN_o     = MUtil.stringToNumber(value);
            if (mrcFldName.equals("RETDS"    )) RETDS_o     = value;
            if (mrcFldName.equals("PRCRT"    )) PRCRT_o     = value;
            if (mrcFldName.equals("TIMESR"   )) TIMESR_o    = MUtil.stringToNumber(value);
            if (mrcFldName.equals("CSAPP#"   )) CSAPPP__o   = MUtil.stringToNumber(value);
            if (mrcFldName.equals("QTYPECS"  )) QTYPECS_o   = value;
            if (mrcFldName.equals("RPTNAM"   )) RPTNAM_o    = value;
            if (mrcFldName.equals("LASTRUN"  )) LASTRUN_o   = MUtil.stringToNumber(value);
            if (mrcFldName.equals("CSAPPD"   )) CSAPPD_o    = value;
            if (mrcFldName.equals("CALCULA001")) CALCULA001_o= value;
            if (mrcFldName.equals("QTYPE"    )) QTYPE_o     = value;
            if (mrcFldName.equals("APPNUM"   )) APPNUM_o    = MUtil.stringToNumber(value);
            if (mrcFldName.equals("LSTACT"   )) LSTACT_o    = value;
            if (mrcFldName.equals("LSTACTDT" )) LSTACTDT_o  = MUtil.stringToTimestamp(value, "", "");
            if (mrcFldName.equals("LSTACTUSR")) LSTACTUSR_o = value;
        }

        /**
         * Display string by column name, or the literal "Not found" for an unknown name.
         * userMethod1 relies on this to read its delete parameters.
         */
        @Override
        public String fldValue( String mrcFldName_ ) {

            if (mrcFldName_.equals("PROFL"    )) return PROFL     ;
            if (mrcFldName_.equals("RETRN"    )) return RETRN     ;
            if (mrcFldName_.equals("RETDS"    )) return RETDS     ;
            if (mrcFldName_.equals("PRCRT"    )) return PRCRT     ;
            if (mrcFldName_.equals("TIMESR"   )) return TIMESR    ;
            if (mrcFldName_.equals("CSAPP#"   )) return CSAPPP_   ;
            if (mrcFldName_.equals("QTYPECS"  )) return QTYPECS   ;
            if (mrcFldName_.equals("RPTNAM"   )) return RPTNAM    ;
            if (mrcFldName_.equals("LASTRUN"  )) return LASTRUN   ;
            if (mrcFldName_.equals("CSAPPD"   )) return CSAPPD    ;
            if (mrcFldName_.equals("CALCULA001")) return CALCULA001;
            if (mrcFldName_.equals("QTYPE"    )) return QTYPE     ;
            if (mrcFldName_.equals("APPNUM"   )) return APPNUM    ;
            if (mrcFldName_.equals("LSTACT"   )) return LSTACT    ;
            if (mrcFldName_.equals("LSTACTDT" )) return LSTACTDT  ;
            if (mrcFldName_.equals("LSTACTUSR")) return LSTACTUSR ;

            return "Not found";
        }

        /**
         * Original value as text. The BigDecimal default zero gives "0", and a null LSTACTDT_o
         * gives "null" through string concatenation.
         */
        @Override
        public String fldValue0( String mrcFldName_ ) {

            String value="Not found";

            if (mrcFldName_.equals("PROFL"    )) value = ""+PROFL_o     ;
            if (mrcFldName_.equals("RETRN"    )) value = ""+RETRN_o     ;
            if (mrcFldName_.equals("RETDS"    )) value = ""+RETDS_o     ;
            if (mrcFldName_.equals("PRCRT"    )) value = ""+PRCRT_o     ;
            if (mrcFldName_.equals("TIMESR"   )) value = ""+TIMESR_o    ;
            if (mrcFldName_.equals("CSAPP#"   )) value = ""+CSAPPP__o   ;
            if (mrcFldName_.equals("QTYPECS"  )) value = ""+QTYPECS_o   ;
            if (mrcFldName_.equals("RPTNAM"   )) value = ""+RPTNAM_o    ;
            if (mrcFldName_.equals("LASTRUN"  )) value = ""+LASTRUN_o   ;
            if (mrcFldName_.equals("CSAPPD"   )) value = ""+CSAPPD_o    ;
            if (mrcFldName_.equals("CALCULA001")) value = ""+CALCULA001_o;
            if (mrcFldName_.equals("LSTACT"   )) value = ""+LSTACT_o    ;
            if (mrcFldName_.equals("LSTACTDT" )) value = ""+LSTACTDT_o  ;
            if (mrcFldName_.equals("LSTACTUSR")) value = ""+LSTACTUSR_o ;

          return value;
        }

        /**
         * Stores a per-field message by column name; names without a branch are ignored.
         */
        @Override
        public void setMsg( String mrcFldName_, String value ) {

            if (mrcFldName_.equals("PROFL"    )) msgPROFL     = value;
            if (mrcFldName_.equals("RETRN"    )) msgRETRN     = value;
            if (mrcFldName_.equals("RETDS"    )) msgRETDS     = value;
            if (mrcFldName_.equals("PRCRT"    )) msgPRCRT     = value;
            if (mrcFldName_.equals("TIMESR"   )) msgTIMESR    = value;
            if (mrcFldName_.equals("CSAPP#"   )) msgCSAPPP_   = value;
            if (mrcFldName_.equals("QTYPECS"  )) msgQTYPECS   = value;
            if (mrcFldName_.equals("RPTNAM"   )) msgRPTNAM    = value;
            if (mrcFldName_.equals("LASTRUN"  )) msgLASTRUN   = value;
            if (mrcFldName_.equals("CSAPPD"   )) msgCSAPPD    = value;
            if (mrcFldName_.equals("CALCULA001")) msgCALCULA001= value;
            if (mrcFldName_.equals("LSTACT"   )) msgLSTACT    = value;
            if (mrcFldName_.equals("LSTACTDT" )) msgLSTACTDT  = value;
            if (mrcFldName_.equals("LSTACTUSR")) msgLSTACTUSR = value;
        }

    }

    /**
     * Page-level attributes: the rls_/val_ search pair for each column, the SQL tables and joins,
     * and the list of maintenance attributes per field. The class is an inner class because
     * setFiles reads the enclosing servlet's _appConfigGrid.
     */
    public class Page extends PageAttr {
        private static final long serialVersionUID = 1L;
        private String rls_PROFL="";private String val_PROFL="";
        private String rls_RETRN="";private String val_RETRN="";
        private String rls_RETDS="";private String val_RETDS="";
        private String rls_PRCRT="";private String val_PRCRT="";
        private String rls_TIMESR="";private String val_TIMESR="";
        private String rls_CSAPPP_="";private String val_CSAPPP_="";
        private String rls_QTYPECS="";private String val_QTYPECS="";
        private String rls_RPTNAM="";private String val_RPTNAM="";
        private String rls_LASTRUN="";private String val_LASTRUN="";
        private String rls_CSAPPD="";private String val_CSAPPD="";
        private String rls_CALCULA001="";private String val_CALCULA001="";
        private String rls_QTYPE="";private String val_QTYPE="";
        private String rls_APPNUM="";private String val_APPNUM="";
        private String rls_LSTACT="";private String val_LSTACT="";
        private String rls_LSTACTDT="";private String val_LSTACTDT="";
        private String rls_LSTACTUSR="";private String val_LSTACTUSR="";

        /**
         * Null until appFields() runs; doGet then passes it to setAppfieldsMnt. Each call to
         * appFields() replaces it with a new list.
         */
        private List<AppFieldMnt> fieldsMnt;

        public Page() {
            // Table and join setup happens on construction, so a Page is only valid inside an
            // initialised servlet with _appConfigGrid set.
            setFiles();

        }

        /**
         * Copies each stored rls_/val_ pair into the field of the same name. LIB has no pair and
         * is not passed here.
         */
        public void setAdvSearchValues(List<AppField> fields) {

            setSearchValue(fields, "PROFL", this.rls_PROFL, this.val_PROFL);
            setSearchValue(fields, "RETRN", this.rls_RETRN, this.val_RETRN);
            setSearchValue(fields, "RETDS", this.rls_RETDS, this.val_RETDS);
            setSearchValue(fields, "PRCRT", this.rls_PRCRT, this.val_PRCRT);
            setSearchValue(fields, "TIMESR", this.rls_TIMESR, this.val_TIMESR);
            setSearchValue(fields, "CSAPP#", this.rls_CSAPPP_, this.val_CSAPPP_);
            setSearchValue(fields, "QTYPECS", this.rls_QTYPECS, this.val_QTYPECS);
            setSearchValue(fields, "RPTNAM", this.rls_RPTNAM, this.val_RPTNAM);
            setSearchValue(fields, "LASTRUN", this.rls_LASTRUN, this.val_LASTRUN);
            setSearchValue(fields, "CSAPPD", this.rls_CSAPPD, this.val_CSAPPD);
            setSearchValue(fields, "CALCULA001", this.rls_CALCULA001, this.val_CALCULA001);
            setSearchValue(fields, "QTYPE", this.rls_QTYPE, this.val_QTYPE);
            setSearchValue(fields, "APPNUM", this.rls_APPNUM, this.val_APPNUM);
            setSearchValue(fields, "LSTACT", this.rls_LSTACT, this.val_LSTACT);
            setSearchValue(fields, "LSTACTDT", this.rls_LSTACTDT, this.val_LSTACTDT);
            setSearchValue(fields, "LSTACTUSR", this.rls_LSTACTUSR, this.val_LSTACTUSR);
        }

        /**
         * Plain accessors for the search pairs, filled by applyRequestsToAppfields from the
         * request parameters of the same names.
         */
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

        public String getRls_CSAPPP_() {
            return rls_CSAPPP_;
        }

        public void setRls_CSAPPP_(String rls) {
            this.rls_CSAPPP_ = rls;
        }

        public String getVal_CSAPPP_() {
            return val_CSAPPP_;
        }

        public void setVal_CSAPPP_(String val) {
            this.val_CSAPPP_ = val;
        }

        public String getRls_QTYPECS() {
            return rls_QTYPECS;
        }

        public void setRls_QTYPECS(String rls) {
            this.rls_QTYPECS = rls;
        }

        public String getVal_QTYPECS() {
            return val_QTYPECS;
        }

        public void setVal_QTYPECS(String val) {
            this.val_QTYPECS = val;
        }

        public String getRls_RPTNAM() {
            return rls_RPTNAM;
        }

        public void setRls_RPTNAM(String rls) {
            this.rls_RPTNAM = rls;
        }

        public String getVal_RPTNAM() {
            return val_RPTNAM;
        }

        public void setVal_RPTNAM(String val) {
            this.val_RPTNAM = val;
        }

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
         * Builds a new field list on every call and, in parallel, a new fieldsMnt list holding one
         * AppFieldMnt per field in the same order. The first sixteen fields match Mapper's column
         * positions 1 to 16; LIB is seventeenth and is not read by Mapper.
         */
        public List<AppField> appFields() {

            AppField fld = null;
            AppFieldMnt fldMnt = null;
            List<AppField> fields = new ArrayList<AppField>();
            fieldsMnt = new ArrayList<AppFieldMnt>();
            fld = new AppField ("PROFL"                        , 10,"  ", "B", " ", " ", 1,"",    "Profile", "");
            fldMnt = new AppFieldMnt (fld);
            fldMnt. setMntAttr("",  true,  "", "", false,  false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField ("RETRN"                        , 5,"00",   "B", " ", " ", 1,"",    "App #", "####");
            fldMnt = new AppFieldMnt (fld);
            // RETRN is the only key field, ascending, which agrees with the keys and sort in
            // getMobileModel.
            fld.setKey(1,"ASC",null,null);
            fldMnt. setMntAttr("", true, "GT", "0", true, false); //validate  option: GT non-0 value
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField ("RETDS"                        , 100,"  ", "B", " ", " ", 1,"",    "Name", "");
            fldMnt = new AppFieldMnt (fld);
            fldMnt. setMntAttr("",  false,  "", "", false,  false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField ("PRCRT"                        , 10,"  ", "B", " ", " ", 1,"",    "Author", "");
            fldMnt = new AppFieldMnt (fld);
            fldMnt. setMntAttr("",  true,  "", "", false,  false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField ("TIMESR"                       , 5,"00",   "B", " ", " ", 1,"", "Times Run", "####");
            fldMnt = new AppFieldMnt (fld);
            fldMnt. setMntAttr("",  true,  "", "", false,  false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField ("CSAPP#"                       , 3,"00",   "B", " ", " ", 1,"",  "C/S Appl. Type#", "####");
            fldMnt = new AppFieldMnt (fld);
            fldMnt. setMntAttr("",  true,  "", "", false,  false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField ("QTYPECS"                      , 1,"  ",   "O", " ", " ", 0,"",           "App Type I/R/S/M", "");
            fldMnt = new AppFieldMnt (fld);
            // QTYPECS is a calculated field whose SQL expression is the literal 'S', so every row
            // shows the same value.
            fld.setCalc(true, "sql calc","sql","Y");
            fld.setCalc("", "\'S\'");
            fldMnt. setMntAttr("",  false,  "", "", false,  false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField ("RPTNAM"                       , 10,"  ",   "B", " ", " ", 1,"",            "RPTNAM", "");
            fldMnt = new AppFieldMnt (fld);
            fldMnt. setMntAttr("",  false,  "", "", false,  false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField ("LASTRUN"                      , 8,"00",   "B", " ", " ", 1,"",            "Last Run Date", "###############################-##-##");
            fldMnt = new AppFieldMnt (fld);
            fldMnt. setMntAttr("",  true,  "", "", false,  false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField ("CSAPPD"                       , 50,"  ",  "B", " ", " ", 2,"",            "Template", "");
            fldMnt = new AppFieldMnt (fld);
            fldMnt. setMntAttr("",  false,  "", "", false,  false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField ("CALCULA001"                   , 50,"  ",  "O", " ", " ", 0,"",             "Secure By Developer", "");
            fldMnt = new AppFieldMnt (fld);
            // CALCULA001 is calculated. doADVRECSEC later replaces the expression of its first
            // calc element with the current user as an SQL literal.
            fld.setCalc(true, "sql calc","sql","N");
            fld.setCalc("T01.[PROFL];IB;'';;1", "\'ERROR - GET CURRENT USER VALUE FROM JAVA\'");
            fld.setCalc("", "T01.[PROFL]");
            fldMnt. setMntAttr("",  false,  "", "", false,  false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField ("QTYPE"                        , 1,"  ",   "B", " ", " ", 3,"",       "QTYPE", "");
            fldMnt = new AppFieldMnt (fld);
            fldMnt. setMntAttr("",  false,  "", "", false,  false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField ("APPNUM"                       , 5,"00",   "B", " ", " ", 3,"",        "App num", "####");
            fldMnt = new AppFieldMnt (fld);
            fldMnt. setMntAttr("",  false,  "", "0", false,  false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField ("LSTACT"                       , 50,"  ",  "B", " ", " ", 3,"",        "LSTACT", "");
            fldMnt = new AppFieldMnt (fld);
            fldMnt. setMntAttr("",  false,  "", "", false,  false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField ("LSTACTDT"                     , 26,"  ",  "B", "Z", "yyyy-MM-dd", 3,"",        "LSTACTDT", "");
            fldMnt = new AppFieldMnt (fld);
            fldMnt. setMntAttr("",  false,  "", "", false,  false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField ("LSTACTUSR"                    , 50,"  ",  "B", " ", " ", 3,"",        "LSTACTUSER", "");
            fldMnt = new AppFieldMnt (fld);
            fldMnt. setMntAttr("",  false,  "", "", false,  false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            // LIB has no rls_/val_ pair, no Field member and no Mapper column.
            fld = new AppField ("LIB"                          , 50,"  ",  "B", " ", " ", 3,"",       "Library", "");
            fldMnt = new AppFieldMnt (fld);
            fldMnt. setMntAttr("",  false,  "", "", false,  false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);

            // Runs after every field has been added, so it sees the complete list.
            addLogicals(fields);
            return fields;
        }

        /**
         * Sets the tables for the generated SQL. Example: sqlFiles becomes [GARTANIA.FENNELIN40
         * T01, MRCAPPLLIB.FENNELIN88 T02, MRCAPPLLIB.MRCAUDIT T03]. sqlJoins must stay matched by
         * position with the join tables, the first condition for T02 and the second for T03. The
         * T03 condition also compares T03.LIB with the ${CURRLIB} placeholder.
         */
        void setFiles() {

            final String     sqlFile="GARTANIA.FENNELIN40 T01";
            final String     sqlJoinType = " left outer join";
            final String[]   sqlJoinFile= new String[] {"MRCAPPLLIB.FENNELIN88 T02","MRCAPPLLIB.MRCAUDIT T03"};
            final String []  sqlJoins= new String[] {"T01.CSAPP#=T02.CSAPP# AND T01.QTYPECS=T02.CSMODL ","T01.QTYPECS=T03.QTYPE AND T01.RETRN=T03.APPNUM AND \'${CURRLIB}\'=T03.LIB"};
            final String[] logicals =new String[] {};
            final String[] logicalFields = new String[] {};
            final String[][] sqlWhere = null;

            this.sqlFiles = new ArrayList<String>();
            // The main table is always at index 0, and join tables follow at 1, 2 and so on, in
            // the order of sqlJoinFile.
            this.sqlFiles.add(0, sqlFile);
            if(sqlJoinFile != null)
            {
                for(int i=0; i<sqlJoinFile.length; ++i)
                    this.sqlFiles.add(i+1, sqlJoinFile[i]);
            }
            this.sqlJoinType = sqlJoinType;
            // With matching_records set to 1 the joins become inner joins, so rows without matches
            // in both joined tables drop out of the grid; any other value keeps left outer joins.
            if ( _appConfigGrid.matching_records == 1 )
                this.sqlJoinType = " inner join";
            this.sqlJoins  = sqlJoins;
            // No fixed where clause and no logical files are set here; filtering comes from the
            // search values and the *ADVRECSEC hook.
            this.sqlWhere = sqlWhere;
            this.logicals = logicals;
            this.logicalFields = logicalFields;

        }

    }
}

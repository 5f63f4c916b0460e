package app.events.retrieval;

import GARTANIA.extobj.DBDM00010ExtObj;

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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class M00021s extends MaintainerServlet {

    private Logger log = LogManager.getLogger(M00021s.class);

    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        log.info("=====> " + _library + "/" + _appName + " starts...");

        // This template goes to retrieval and maintenance; the grid gets its own blank Field at
        // line 70.
        Field blankField = new Field();
        // With refresh=1 and a grid to reuse, the page is only retrieved again and the method
        // returns early. cleanup and the end log are skipped on this path.
        int refresh = MUtil.getRequestParam(request, "refresh", 0);
        if (refresh == 1) {
            PageAttrGrid refreshed = checkRefreshList(request, response);
            if (refreshed != null) {
                doRetrieval(request, response, refreshed, refreshed.getAppfieldsData(), blankField);
                return;
            }
        }

        Page page = new Page();
        // This must run before line 72, because Page.appFields() fills page.fieldsMnt as it builds
        // the field list.
        List<AppField> appfields = applyRequestsToAppfields(request, response, page);
        String msg = getRequests(request, response, page);
        // A non-null message from getRequests ends the request here without cleanup.
        if (msg != null) {
            return;
        }
        PageAttrGrid attrmnt = new PageAttrGrid(page);
        attrmnt.setFieldMntBlank(new Field());
        initMnt(request, attrmnt);
        attrmnt.setAppfieldsMnt(page.fieldsMnt);
        attrmnt.setAppfieldsData(appfields);
        MUtil.getRequests(request, attrmnt);
        String action = MUtil.getRequestParam(request, "action_mode", null);
        int workWith = attrmnt.getWork_with();

        // Dispatch on work_with and action_mode. 0 only maintains; no action with any value but 1
        // only retrieves; no action with 1 maintains and then retrieves on the same grid; an
        // action with 1 rebuilds from the refreshed grid; an action with any other value only
        // maintains.
        if (workWith == 0) { // maintain.
            doMaintainer
                    (request, response, attrmnt, appfields, blankField);
        } else if (action == null && workWith != 1) { // workwith all.
            doRetrieval(request, response, attrmnt, appfields, blankField);
        } else if (action == null && workWith == 1) {
            doMaintainer
                    (request, response, attrmnt, appfields, blankField);
            doRetrieval(request, response, attrmnt, appfields, blankField);
        } else if (action != null && workWith == 1) {
            // When checkRefreshList returns null here, neither maintenance nor retrieval runs;
            // only cleanup follows.
            PageAttrGrid refreshed = checkRefreshList(request, response);
            if (refreshed != null) {
                // The refreshed grid gets initMnt and the current request's parameters before
                // doMaintainer. Retrieval then reads that grid's own field list, not the appfields
                // built from this request.
                initMnt(request, refreshed);
                MUtil.getRequests(request, refreshed);
                doMaintainer
                        (request, response, refreshed, appfields, blankField);
                doRetrieval(request, response, refreshed, refreshed.getAppfieldsData(), blankField);
            }
        } else {
            doMaintainer
                    (request, response, attrmnt, appfields, blankField);
        }

        cleanup(request, response);
        log.info("  -----> " + _library + "/" + _appName + " ends.");
    }

    /**
     * Retrieves records; delegates to the superclass.
     *
     * @param request    The HttpServletRequest containing the client's request details
     * @param response   The HttpServletResponse for sending the response back to the client
     * @param attrmnt    The grid attributes of the page
     * @param appfields  The list of fields of this application
     * @param blankRow   A blank field record used as a template
     * @throws ServletException If an error occurs during servlet processing
     * @throws IOException      If an I/O error occurs during request/response processing
     */
    @Override
    protected void doRetrieval(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt blankRow) throws ServletException, IOException {
        super.doRetrieval(request, response, attrmnt, appfields, blankRow);
    }

    /**
     * Processes maintenance operations; delegates to the superclass.
     *
     * @param request  The HTTP request object containing client request information
     * @param response The HTTP response object for sending the response back to the client
     * @param attrmnt  The page attribute grid containing configuration and control information
     * @param appfields The list of fields to be processed and maintained
     * @param blankRow A blank field object used as a template for maintenance operations
     * @throws ServletException If a servlet-specific error occurs during processing
     * @throws IOException      If an I/O error occurs during request/response handling
     */
    @Override
    protected void doMaintainer(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt blankRow) throws ServletException, IOException {
        super.doMaintainer(request, response, attrmnt, appfields, blankRow);
    }

    protected String skeletonMnt(PageAttrGrid attr) {
        // The template name follows the application name, e.g. "M00021m.html".
        return _appName + "m.html";
    }

    // Hook before record selection; nothing to do here.
    protected void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields) {
    }

    /**
     * Hook for form editing of this application; nothing to do here.
     **/
    protected void editFormApp(HttpServletRequest req, HttpServletResponse res, FieldMnt row, PageAttrGrid attrmnt, String inputs) {

    }

    /**
     * Initialize all actions with attribute grid
     *
     * @param request  HttpServletRequest object containing the client's request
     * @param response HttpServletResponse object for sending the response back to the client
     * @param attrmnt  PageAttrGrid object containing the attributes for the grid
     */
    protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
        actionMode(attrmnt);
        attrmnt.getRecords();
    }

    /**
     * Executes operations before the main action is performed:
     * checks record-level authority of the records.
     *
     * @param request  HTTP servlet request object containing client request information
     * @param response HTTP servlet response object for sending response back to client
     * @param attrmnt  Page attribute grid containing configuration and record data
     * @return false if the form has an error, else true
     */
    protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
        actionMode(attrmnt);
        // Records are read after actionMode so the check sees the records for the current mode.
        List<FieldMnt> records = attrmnt.getRecords();
        userMethod2(attrmnt, records, request, response);

        // hasFormError is set by userMethod2 when a record fails the record-level check. It alone
        // decides whether the action proceeds.
        if (attrmnt.hasFormError != false) {
            return false;
        }

        return true;
    }

    /**
     * Executes post-action processing in the current context.
     *
     * @param request  The HTTP request object containing client request information
     * @param response The HTTP response object for sending data back to the client
     * @param attrmnt  The page attribute grid containing form and record information
     *
     * This method performs the following operations:
     * 1. Sets the current action mode for the grid
     * 2. Retrieves the record set from the attribute grid
     * 3. Executes user-defined methods with the attribute grid, records, request, and response
     * 4. Checks for form redirection and returns if a redirect URL is found
     */
    protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
        actionMode(attrmnt);
        List<FieldMnt> records = attrmnt.getRecords();
        // The external object runs before the redirect check, so it is called even when the form
        // redirects.
        userMethod1(attrmnt, records, request, response);

        String url = MUtil.checkFormRedirect(response, attrmnt);
        if (url != null) {
            return;
        }
    }

    /**
     * Hook for CALCOBJ objects; none are defined here.
     */
    protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
    }

    /**
     * Hook for reading the records after retrieval; nothing to do here.
     */
    protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
    }

    /**
     * Advanced record security: adds the condition fetched for the login user to the SQL statement.
     */
    protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attrmnt) {
        // The login user is placed into the URL as is, e.g.
        // DORRELIO.I00160s?reqtype=2&mrcuser=USER1&datatype=1. The text returned is applied as a
        // condition on column DBDLIB.
        List<AppField> appfields = attrmnt.getAppfields();
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
        String url = "DORRELIO.I00160s";
        int datatype = 1;
        String securityCol = "DBDLIB".trim();

        url = url + "?reqtype=2&mrcuser=" + getVisitor(request).getLoginUser() + "&datatype=" + datatype;
        String condition = Utils.importForUrl(request, response, url);

        sqlbuilder.clientSql(new ChangeForAdvLvlSec(appfields, attrmnt.getAttr(), sqlstmt, condition, securityCol));
    }

    /**
     * Initializes the application with default configuration and settings.
     * This method sets up the following key application attributes:
     * - Application name
     * - Application number
     * - Database library
     * - Database query mapper
     * - Session keys
     * - Object locations for special program calls
     */
    public void initApplicationAttributes() {

        // These values form the session keys, e.g. sessionKeyForGridStmt =
        // "grid_sqlstmtMRCXDBDM00021", and seskeyAttr ends in "attrMRCXDBDM00021".
        _appName = "M00021";
        _appNumber = 20;
        _library = "DORRELIO";
        _query = new DbQuery(new Mapper());
        seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
        sessionKeyForGridStmt = "grid_" + "sqlstmt" + _library + _appName;

        // Locations at which objects are called.
        _objectLocations = new ArrayList<String>();
        // These are the locations this class supplies code for: afterAction runs the *AFTERACT
        // object, and doADVRECSEC handles *ADVRECSEC.
        _objectLocations.add("*AFTERACT");
        _objectLocations.add("*ADVRECSEC");
    }

    /**
     * Applies values from an HTTP request to a list of app fields and page attributes.
     *
     * This method performs the following tasks:
     * 1. Retrieves app fields from the page attributes
     * 2. Configures field attributes based on request parameters
     * 3. Sets the search rule and value of each field for the page
     * 4. Sets each field's value from the request
     *
     * @param req The HTTP servlet request containing field values and configuration
     * @param res The HTTP servlet response (currently unused in the method)
     * @param attr The page attributes to be modified
     * @return A list of configured app fields
     */
    List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
        List<AppField> appfields = attr.appFields();
        setFieldsAttr(req, attr, appfields);
        // Each rule and value defaults to "" when its parameter is absent.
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

        attr.setAdvSearchValues(appfields);

        Iterator iter = appfields.iterator();
        while (iter.hasNext()) {
            AppField fld = (AppField) iter.next();
            // An absent parameter leaves the value null, unlike the rls_ and val_ values, which
            // default to "".
            fld.value = getRequestParam(req, fld.name, null);
        }

        return appfields;
    }

    /**
     * Hook for calculations on the records; no calculation is done here.
     *
     * @param req HTTP servlet request object providing request-specific information
     * @param rows List of Field objects representing records to be processed
     * @param appfields List of application field configurations
     */
    protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {
        CalcUtil cutil = new CalcUtil();
        String workFld = "";
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field field = (Field) iter.next();
        }
    }

    protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
        CalcUtil cutil = new CalcUtil();
        String val = "";
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }


    /**
     * Formats the result set by applying number formatting to each field in the provided records.
     *
     * @param rows The list of Field objects to be formatted
     * @param appfields The list of AppField objects containing field configuration information
     */
    protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
        // Every row must be a Field, or the cast throws ClassCastException. Each display value is
        // the original value formatted by its same-named AppField, with trailing blanks trimmed;
        // the _o values stay unchanged.
        FormatNumber fmt = new NumberFormat();
        for (Iterator iter = rows.iterator(); iter.hasNext();) {
            Field row = (Field) iter.next();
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
     * Get the value of a field by name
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


    // Calls the external object once per record after the action.
    private boolean userMethod1(PageAttrGrid attrmnt, List<FieldMnt> records, HttpServletRequest request, HttpServletResponse response) {
        boolean result = true; // default is true.
        ServletContext context = getServletContext();
        String contextName = context.getContextPath();
        String server = Utils.getLocalServerString(request, context);
        HttpSession ses = request.getSession();
        // The library comes from session key "keymrcdct" and falls back to "MRCWORKLIB" when that
        // key is absent.
        String lib = (String) ses.getAttribute("keymrcdct");
        if (lib == null) {
            lib = "MRCWORKLIB";
        }
        // The base URL is the local server plus context path plus "/servlet/". For example, with
        // context path "/app" it becomes "<server>/app/servlet/".
        server = server + contextName + "/servlet/";
        if (records == null) {
            return result;
        }
        String[] fieldName = new String[1];
        String[] paramName = new String[1];
        String[] paramValues = new String[1];

        new DBDM00010ExtObj();
        int n = records.size(); // number of records.
        for (int i = 0; i < n; i++) {
            Field field = (Field) records.get(i);
            fieldName[0] = "DBDID";
            paramName[0] = "TEST";
            paramValues[0] = server;
            DBDM00010ExtObj.main(paramValues, request, lib);
            log.info("called obj DBDLIST - Dashboard Output List (GARTANIA.extobj.DBDM00010ExtObj) at: *AFTERACT.");
        }
        return result;
    }

    // Checks record-level authority for the library of each record.
    private boolean userMethod2(PageAttrGrid attrmnt, List<FieldMnt> records, HttpServletRequest request, HttpServletResponse response) {
        boolean result = true; // default is true.
        if (records == null) {
            return result;
        }
        String[] fieldName = new String[1];
        String[] paramName = new String[1];
        String[] paramValues = new String[1];

        int n = records.size();
        if (n > 0) {
            fieldName[0] = "DBDLIB";
            paramName[0] = "WRKLIB";
            String user = getVisitor(request).getLoginUser();
            // A missing login user, or one containing "NOT ", is sent as the literal text "null".
            user = (user == null || user.indexOf("NOT ") >= 0) ? "null" : user;
            // The authority condition is fetched once per call, not once per record. The URL gets
            // "?" because it has no query yet, e.g.
            // RALVOLIO.I00160s?reqtype=9&mrcuser=USER1&datatype=<DBDLIB datatype>.
            String urlStr = "RALVOLIO.I00160s";
            String urlparm = (urlStr.indexOf("?") > 0) ? "&" : "?";
            urlStr = urlStr + urlparm + "reqtype=9";
            AppField fld = AppField.appFieldFromList(fieldName[0], attrmnt.getAppfields());
            urlStr = urlStr + "&mrcuser=" + user + "&datatype=" + fld.datatype;
            String condStr = Utils.importForUrl(request, response, urlStr);

            // Only the first record that fails sets the form error and message; the loop then
            // stops. With no records, the condition is never fetched.
            for (int i = 0; i < n; i++) {
                Field field = (Field) records.get(i);
                paramValues[0] = "" + field.fldValue(fieldName[0]);
                boolean ok = CheckRecLvlSec.check(condStr, paramValues[0], fld.datatype);
                if (!ok) {
                    attrmnt.hasFormError = true;
                    // default_mode must be non-null here. "U" selects the update message, "D" the
                    // delete message, and any other value the add message.
                    String dftMode = attrmnt.appConfigMnt.default_mode;
                    String msgkey = "not-authorized-to-add"; // mrc-messages-key
                    if (dftMode.equals("U")) {
                        msgkey = "not-authorized-to-update";
                    } else if (dftMode.equals("D")) {
                        msgkey = "not-authorized-to-delete";
                    }
                    String msg = attrmnt.mrcMsg.getMsg(msgkey, "Not authorized to this record.", null);
                    attrmnt.getAttr().setMessage(msg);
                    break;
                }
            }
        }
        return result;
    }

    // ****************** These are sub-routines for this application *****************************
    class Mapper extends ResultMapper {
        @Override
        public Object mapRow(ResultSet rs, int index) throws SQLException {
            // Columns are read by position 1 to 8 in the same order as Page.appFields(): DBDLIB,
            // DBDNAME, DBDOPTID, DBDID, OPTURL, OPTTITLE, OPTDESC, OPTUNQID. Columns 3 and 4 are
            // decimals, so the select order must not change.
            Field row = new Field();
            // Only the original (_o) values are set here. The display values are filled later by
            // formatResult.
            row.setDBDLIB_o(M00021s.this.mntutil.checkNull(rs.getString(1)));
            row.setDBDNAME_o(M00021s.this.mntutil.checkNull(rs.getString(2)));
            row.setDBDOPTID_o(M00021s.this.mntutil.checkNull(rs.getBigDecimal(3)));
            row.setDBDID_o(M00021s.this.mntutil.checkNull(rs.getBigDecimal(4)));
            row.setOPTURL_o(M00021s.this.mntutil.checkNull(rs.getString(5)));
            row.setOPTTITLE_o(M00021s.this.mntutil.checkNull(rs.getString(6)));
            row.setOPTDESC_o(M00021s.this.mntutil.checkNull(rs.getString(7)));
            row.setOPTUNQID_o(M00021s.this.mntutil.checkNull(rs.getString(8)));
            return row;
        }
    }

    /**
     * Each column holds three values: the display or edit string, a message, and the original
     * value (_o). DBDOPTID and DBDID keep their original as BigDecimal.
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

        public String getDBDLIB() {
            return this.DBDLIB;
        }

        public void setDBDLIB(String value) {
            this.DBDLIB = value;
        }

        public String getMsgDBDLIB() {
            return this.msgDBDLIB;
        }

        public void setMsgDBDLIB(String value) {
            this.msgDBDLIB = value;
        }

        public String getDBDLIB_o() {
            return this.DBDLIB_o;
        }

        public void setDBDLIB_o(String value) {
            this.DBDLIB_o = value;
        }

        public String getDBDNAME() {
            return this.DBDNAME;
        }

        public void setDBDNAME(String value) {
            this.DBDNAME = value;
        }

        public String getMsgDBDNAME() {
            return this.msgDBDNAME;
        }

        public void setMsgDBDNAME(String value) {
            this.msgDBDNAME = value;
        }

        public String getDBDNAME_o() {
            return this.DBDNAME_o;
        }

        public void setDBDNAME_o(String value) {
            this.DBDNAME_o = value;
        }

        public String getDBDOPTID() {
            return this.DBDOPTID;
        }

        public void setDBDOPTID(String value) {
            this.DBDOPTID = value;
        }

        public String getMsgDBDOPTID() {
            return this.msgDBDOPTID;
        }

        public void setMsgDBDOPTID(String value) {
            this.msgDBDOPTID = value;
        }

        public BigDecimal getDBDOPTID_o() {
            return this.DBDOPTID_o;
        }

        public void setDBDOPTID_o(BigDecimal value) {
            this.DBDOPTID_o = value;
        }

        public String getDBDID() {
            return this.DBDID;
        }

        public void setDBDID(String value) {
            this.DBDID = value;
        }

        public String getMsgDBDID() {
            return this.msgDBDID;
        }

        public void setMsgDBDID(String value) {
            this.msgDBDID = value;
        }

        public BigDecimal getDBDID_o() {
            return this.DBDID_o;
        }

        public void setDBDID_o(BigDecimal value) {
            this.DBDID_o = value;
        }

        public String getOPTURL() {
            return this.OPTURL;
        }

        public void setOPTURL(String value) {
            this.OPTURL = value;
        }

        public String getMsgOPTURL() {
            return this.msgOPTURL;
        }

        public void setMsgOPTURL(String value) {
            this.msgOPTURL = value;
        }

        public String getOPTURL_o() {
            return this.OPTURL_o;
        }

        public void setOPTURL_o(String value) {
            this.OPTURL_o = value;
        }

        public String getOPTTITLE() {
            return this.OPTTITLE;
        }

        public void setOPTTITLE(String value) {
            this.OPTTITLE = value;
        }

        public String getMsgOPTTITLE() {
            return this.msgOPTTITLE;
        }

        public void setMsgOPTTITLE(String value) {
            this.msgOPTTITLE = value;
        }

        public String getOPTTITLE_o() {
            return this.OPTTITLE_o;
        }

        public void setOPTTITLE_o(String value) {
            this.OPTTITLE_o = value;
        }

        public String getOPTDESC() {
            return this.OPTDESC;
        }

        public void setOPTDESC(String value) {
            this.OPTDESC = value;
        }

        public String getMsgOPTDESC() {
            return this.msgOPTDESC;
        }

        public void setMsgOPTDESC(String value) {
            this.msgOPTDESC = value;
        }

        public String getOPTDESC_o() {
            return this.OPTDESC_o;
        }

        public void setOPTDESC_o(String value) {
            this.OPTDESC_o = value;
        }

        public String getOPTUNQID() {
            return this.OPTUNQID;
        }

        public void setOPTUNQID(String value) {
            this.OPTUNQID = value;
        }

        public String getMsgOPTUNQID() {
            return this.msgOPTUNQID;
        }

        public void setMsgOPTUNQID(String value) {
            this.msgOPTUNQID = value;
        }

        public String getOPTUNQID_o() {
            return this.OPTUNQID_o;
        }

        public void setOPTUNQID_o(String value) {
            this.OPTUNQID_o = value;
        }

        @Override
        public void setValue(String mrcFldName_, String value) {
            // An unknown field name is ignored. A null name throws NullPointerException.
            if (mrcFldName_.equals("DBDLIB")) this.DBDLIB = value;
            if (mrcFldName_.equals("DBDNAME")) this.DBDNAME = value;
            if (mrcFldName_.equals("DBDOPTID")) this.DBDOPTID = value;
            if (mrcFldName_.equals("DBDID")) this.DBDID = value;
            if (mrcFldName_.equals("OPTURL")) this.OPTURL = value;
            if (mrcFldName_.equals("OPTTITLE")) this.OPTTITLE = value;
            if (mrcFldName_.equals("OPTDESC")) this.OPTDESC = value;
            if (mrcFldName_.equals("OPTUNQID")) this.OPTUNQID = value;
        }

        @Override
        public void setValue_o(String mrcFldName, String value) {
            if (mrcFldName.equals("DBDLIB")) DBDLIB_o = value;
            if (mrcFldName.equals("DBDNAME")) DBDNAME_o = value;
            if (mrcFldName.equals("DBDOPTID")) DBDOPTID_o = MUtil.stringToNumber(value);
            if (mrcFldName.equals("DBDID")) DBDID_o = MUtil.stringToNumber(value);
            if (mrcFldName.equals("OPTURL")) OPTURL_o = value;
            if (mrcFldName.equals("OPTTITLE")) OPTTITLE_o = value;
            if (mrcFldName.equals("OPTDESC")) OPTDESC_o = value;
            if (mrcFldName.equals("OPTUNQID")) OPTUNQID_o = value;
        }

        @Override
        public String fldValue(String mrcFldName_) {
            if (mrcFldName_.equals("DBDLIB")) return DBDLIB;
            if (mrcFldName_.equals("DBDNAME")) return DBDNAME;
            if (mrcFldName_.equals("DBDOPTID")) return DBDOPTID;
            if (mrcFldName_.equals("DBDID")) return DBDID;
            if (mrcFldName_.equals("OPTURL")) return OPTURL;
            if (mrcFldName_.equals("OPTTITLE")) return OPTTITLE;
            if (mrcFldName_.equals("OPTDESC")) return OPTDESC;
            if (mrcFldName_.equals("OPTUNQID")) return OPTUNQID;
            return "Not found";
        }

        @Override
        public String fldValue0(String mrcFldName_) {
            String value = "Not found";
            if (mrcFldName_.equals("DBDLIB")) value = "" + DBDLIB_o;
            if (mrcFldName_.equals("DBDNAME")) value = "" + DBDNAME_o;
            if (mrcFldName_.equals("DBDOPTID")) value = "" + DBDOPTID_o;
            if (mrcFldName_.equals("DBDID")) value = "" + DBDID_o;
            if (mrcFldName_.equals("OPTURL")) value = "" + OPTURL_o;
            if (mrcFldName_.equals("OPTTITLE")) value = "" + OPTTITLE_o;
            if (mrcFldName_.equals("OPTDESC")) value = "" + OPTDESC_o;
            if (mrcFldName_.equals("OPTUNQID")) value = "" + OPTUNQID_o;
            return value;
        }

        @Override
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
    }

    /**
     * Page is an inner class, and its constructor reads the enclosing servlet's _appConfigGrid
     * through setFiles. That config must be set before new Page() is called.
     */
    public class Page extends PageAttr {

        public Page() {
            setFiles();
        }

        private String rls_DBDLIB = "";
        private String val_DBDLIB = "";
        private String rls_DBDNAME = "";
        private String val_DBDNAME = "";
        private String rls_DBDOPTID = "";
        private String val_DBDOPTID = "";
        private String rls_DBDID = "";
        private String val_DBDID = "";
        private String rls_OPTURL = "";
        private String val_OPTURL = "";
        private String rls_OPTTITLE = "";
        private String val_OPTTITLE = "";
        private String rls_OPTDESC = "";
        private String val_OPTDESC = "";
        private String val_OPTUNQID = "";
        private String rls_OPTUNQID = "";
        private List<AppFieldMnt> fieldsMnt;

        /**
         * This reads the rls_ and val_ fields, so those setters must run first.
         * applyRequestsToAppfields keeps that order.
         */
        public void setAdvSearchValues(List<AppField> fields) {
            setSearchValue(fields, "DBDLIB", rls_DBDLIB, val_DBDLIB);
            setSearchValue(fields, "DBDNAME", rls_DBDNAME, val_DBDNAME);
            setSearchValue(fields, "DBDOPTID", rls_DBDOPTID, val_DBDOPTID);
            setSearchValue(fields, "DBDID", rls_DBDID, val_DBDID);
            setSearchValue(fields, "OPTURL", rls_OPTURL, val_OPTURL);
            setSearchValue(fields, "OPTTITLE", rls_OPTTITLE, val_OPTTITLE);
            setSearchValue(fields, "OPTDESC", rls_OPTDESC, val_OPTDESC);
            setSearchValue(fields, "OPTUNQID", rls_OPTUNQID, val_OPTUNQID);
        }

        public String getRls_DBDLIB() {
            return this.rls_DBDLIB;
        }

        public void setRls_DBDLIB(String rls) {
            this.rls_DBDLIB = rls;
        }

        public String getVal_DBDLIB() {
            return this.val_DBDLIB;
        }

        public void setVal_DBDLIB(String val) {
            this.val_DBDLIB = val;
        }

        public String getRls_DBDNAME() {
            return this.rls_DBDNAME;
        }

        public void setRls_DBDNAME(String rls) {
            this.rls_DBDNAME = rls;
        }

        public String getVal_DBDNAME() {
            return this.val_DBDNAME;
        }

        public void setVal_DBDNAME(String val) {
            this.val_DBDNAME = val;
        }

        public String getRls_DBDOPTID() {
            return this.rls_DBDOPTID;
        }

        public void setRls_DBDOPTID(String rls) {
            this.rls_DBDOPTID = rls;
        }

        public String getVal_DBDOPTID() {
            return this.val_DBDOPTID;
        }

        public void setVal_DBDOPTID(String val) {
            this.val_DBDOPTID = val;
        }

        public String getRls_DBDID() {
            return this.rls_DBDID;
        }

        public void setRls_DBDID(String rls) {
            this.rls_DBDID = rls;
        }

        public String getVal_DBDID() {
            return this.val_DBDID;
        }

        public void setVal_DBDID(String val) {
            this.val_DBDID = val;
        }

        public String getRls_OPTURL() {
            return this.rls_OPTURL;
        }

        public void setRls_OPTURL(String rls) {
            this.rls_OPTURL = rls;
        }

        public String getVal_OPTURL() {
            return this.val_OPTURL;
        }

        public void setVal_OPTURL(String val) {
            this.val_OPTURL = val;
        }

        public String getRls_OPTTITLE() {
            return this.rls_OPTTITLE;
        }

        public void setRls_OPTTITLE(String rls) {
            this.rls_OPTTITLE = rls;
        }

        public String getVal_OPTTITLE() {
            return this.val_OPTTITLE;
        }

        public void setVal_OPTTITLE(String val) {
            this.val_OPTTITLE = val;
        }

        public String getRls_OPTDESC() {
            return this.rls_OPTDESC;
        }

        public void setRls_OPTDESC(String rls) {
            this.rls_OPTDESC = rls;
        }

        public String getVal_OPTDESC() {
            return this.val_OPTDESC;
        }

        public void setVal_OPTDESC(String val) {
            this.val_OPTDESC = val;
        }

        public String getRls_OPTUNQID() {
            return this.rls_OPTUNQID;
        }

        public void setRls_OPTUNQID(String rls) {
            this.rls_OPTUNQID = rls;
        }

        public String getVal_OPTUNQID() {
            return this.val_OPTUNQID;
        }

        public void setVal_OPTUNQID(String val) {
            this.val_OPTUNQID = val;
        }

        /**
         * Each call rebuilds fieldsMnt along with the returned list. Both lists keep the same
         * order as the columns in Mapper.mapRow.
         */
        public List<AppField> appFields() {
            AppField fld = null;
            AppFieldMnt fldMnt = null;
            List<AppField> fields = new ArrayList<AppField>();
            fieldsMnt = new ArrayList<AppFieldMnt>();
            fld = new AppField("DBDLIB", 50, "  ", "B", " ", " ", 1, "", "Dictionary", "");
            fldMnt = new AppFieldMnt(fld);
            // DBDLIB and DBDNAME are key fields 1 and 2, both ascending.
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
            fld = new AppField("DBDOPTID", 6, "00", "B", " ", " ", 1, "", "DBDOPTID", "####");
            fldMnt = new AppFieldMnt(fld);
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
            // Logical fields are appended after the eight table fields, so the table fields keep
            // positions 0 to 7.
            addLogicals(fields);
            return fields;
        }

        void setFiles() {
            String sqlFile = "DORRELIO.DBDOPTION T01";
            boolean hasJoinFile = false; // if multiple files or has JOIN.
            String[] sqlJoinFile = null;
            String[] sqlJoins = null;
            String sqlJoinType = null;
            String logicals[] = new String[]{};

            String[] logicalFields = new String[]{};
            String[][] sqlWhere = null;
            // sqlJoinFile is null, so sqlFiles holds only the single table at index 0.
            sqlFiles = new ArrayList<String>();
            sqlFiles.add(0, sqlFile);

            if (sqlJoinFile != null) {
                for (int i = 0; i < sqlJoinFile.length; i++) {
                    sqlFiles.add(i + 1, sqlJoinFile[i]);
                }
            }
            this.sqlJoinType = sqlJoinType;
            // When matching_records is 1, the join type becomes " inner join" (with its leading
            // space) even though there are no join files.
            if (M00021s.this._appConfigGrid.matching_records == 1) {
                this.sqlJoinType = " inner join";
            }
            this.sqlJoins = sqlJoins;
            this.sqlWhere = sqlWhere;
            this.logicals = logicals;
            this.logicalFields = logicalFields;
        }

    }
}

/*
 * Serves a retrieval page over one table, returning eight columns per row: YEAR, LEAGUE, TEAM,
 * FULL_NAME, GAMES, AB, HR and RBI. doGet reads the request into a Page and its AppField list,
 * then builds or reuses a SqlStatement kept in the session under _sessionKeyForStmt. It runs the
 * query through a DbQuery whose Mapper turns each result row into a Field holding raw values, and
 * formatResult then fills that Field's display strings. The same records feed one of several
 * outputs, chosen by requestType: an ajax reply, a dropdown list, a first-row script, or a full
 * page built by PageMaker. Display strings must be filled before fieldValue, setReturnData or
 * dropdownColumn read them.
 */
package LORBEVAN;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.ReturnDataField;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.UserDefinedView;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class I00020s extends RetrievalServlet {

    /**
     * Per-request page state on top of PageAttr. It adds an rls_/val_ string pair for each column,
     * filled by applyRequestsToAppfields from request parameters of the same names, and each
     * defaults to "" so it is never null unless a setter is given null.
     */
    public static class Page extends PageAttr {
        private String rls_YEAR = "";
        private String val_YEAR = "";
        private String rls_LEAGUE = "";
        private String val_LEAGUE = "";
        private String rls_TEAM = "";
        private String val_TEAM = "";
        private String rls_FULL_NAME = "";
        private String val_FULL_NAME = "";
        private String rls_GAMES = "";
        private String val_GAMES = "";
        private String rls_AB = "";
        private String val_AB = "";
        private String rls_HR = "";
        private String val_HR = "";
        private String rls_RBI = "";
        private String val_RBI = "";

        /**
         * setFiles runs here so the inherited table, join, where and logical settings exist before
         * any SQL is built from this page.
         */
        public Page() {
            setFiles();
        }

        /**
         * Builds a new list on every call, so each request gets its own AppField objects to hold
         * values and errors. YEAR, LEAGUE and TEAM get key positions 1, 2 and 3, all ascending,
         * and doGet takes its initial sort column and direction from AppField.firstKey of this
         * list. The list order matches the column positions 1 to 8 that Mapper reads, so adding or
         * reordering a field means changing Mapper too.
         */
        public List appFields() {

            AppField fld = null;
            List fields = new ArrayList();

            fld = new AppField("YEAR", 6, "00", "B", " ", " ", 1, "", "YEAR", "####");
            fld.setKey(1, "ASC", null, null);
            fields.add(fld);
            fld = new AppField("LEAGUE", 10, "  ", "B", " ", " ", 1, "", "LEAGUE", "");
            fld.setKey(2, "ASC", null, null);
            fields.add(fld);
            fld = new AppField("TEAM", 10, "  ", "B", " ", " ", 1, "", "TEAM", "");
            fld.setKey(3, "ASC", null, null);
            fields.add(fld);
            fld = new AppField("FULL_NAME", 100, "  ", "B", " ", " ", 1, "", "FULL_NAME", "");
            fields.add(fld);
            fld = new AppField("GAMES", 6, "00", "B", " ", " ", 1, "", "GAMES", "####");
            fields.add(fld);
            fld = new AppField("AB", 6, "00", "B", " ", " ", 1, "", "AB", "####");
            fields.add(fld);
            fld = new AppField("HR", 6, "00", "B", " ", " ", 1, "", "HR", "####");
            fields.add(fld);
            fld = new AppField("RBI", 6, "00", "B", " ", " ", 1, "", "RBI", "####");
            fields.add(fld);
            // logicals is set to an empty array in setFiles, so this call adds fields only if the
            // inherited method takes them from somewhere else.
            addLogicals(fields);
            return fields;
        }

        public String getRls_AB() {
            return this.rls_AB;
        }

        public String getRls_FULL_NAME() {
            return this.rls_FULL_NAME;
        }

        public String getRls_GAMES() {
            return this.rls_GAMES;
        }

        public String getRls_HR() {
            return this.rls_HR;
        }

        public String getRls_LEAGUE() {
            return this.rls_LEAGUE;
        }

        public String getRls_RBI() {
            return this.rls_RBI;
        }

        public String getRls_TEAM() {
            return this.rls_TEAM;
        }

        public String getRls_YEAR() {
            return this.rls_YEAR;
        }

        public String getVal_AB() {
            return this.val_AB;
        }

        public String getVal_FULL_NAME() {
            return this.val_FULL_NAME;
        }

        public String getVal_GAMES() {
            return this.val_GAMES;
        }

        public String getVal_HR() {
            return this.val_HR;
        }

        public String getVal_LEAGUE() {
            return this.val_LEAGUE;
        }

        public String getVal_RBI() {
            return this.val_RBI;
        }

        public String getVal_TEAM() {
            return this.val_TEAM;
        }

        public String getVal_YEAR() {
            return this.val_YEAR;
        }

        /**
         * Passes each column's rls_/val_ pair to the inherited setSearchValue, keyed by field
         * name. The pairs must already be set, which is why applyRequestsToAppfields calls this
         * after its sixteen setters.
         */
        public void setAdvSearchValues(List fields) {
            setSearchValue(fields, "YEAR", rls_YEAR, val_YEAR);
            setSearchValue(fields, "LEAGUE", rls_LEAGUE, val_LEAGUE);
            setSearchValue(fields, "TEAM", rls_TEAM, val_TEAM);
            setSearchValue(fields, "FULL_NAME", rls_FULL_NAME, val_FULL_NAME);
            setSearchValue(fields, "GAMES", rls_GAMES, val_GAMES);
            setSearchValue(fields, "AB", rls_AB, val_AB);
            setSearchValue(fields, "HR", rls_HR, val_HR);
            setSearchValue(fields, "RBI", rls_RBI, val_RBI);
        }

        /**
         * Fixed configuration for a single table: no join file, so sqlFiles holds only the table
         * string at index 0. The join list, join type and where array stay null, and the logical
         * arrays are empty rather than null. sqlFiles is replaced rather than appended to, so
         * calling this again does not duplicate the table.
         */
        void setFiles() {
            String sqlFile = "MRCWORKLIB.BASEBALL T01";
            boolean hasJoinFile = false;
            String[] sqlJoinFile = null;
            String[] sqlJoins = null;
            String sqlJoinType = null;
            String[] logicals = new String[0];
            String[] logicalFields = new String[0];
            String[][] sqlWhere = null;

            sqlFiles = new ArrayList();
            sqlFiles.add(0, sqlFile);
            // Join files would go after the main table, at indexes 1 and up, so the main table
            // stays at index 0. With sqlJoinFile null the loop does not run.
            if (sqlJoinFile != null)
                for (int i = 0; i < sqlJoinFile.length; i++)
                    sqlFiles.add(i + 1, sqlJoinFile[i]);
            this.sqlJoinType = sqlJoinType;
            this.sqlJoins = sqlJoins;
            this.sqlWhere = sqlWhere;
            this.logicals = logicals;
            this.logicalFields = logicalFields;
        }

        public void setRls_AB(String rls) {
            this.rls_AB = rls;
        }

        public void setRls_FULL_NAME(String rls) {
            this.rls_FULL_NAME = rls;
        }

        public void setRls_GAMES(String rls) {
            this.rls_GAMES = rls;
        }

        public void setRls_HR(String rls) {
            this.rls_HR = rls;
        }

        public void setRls_LEAGUE(String rls) {
            this.rls_LEAGUE = rls;
        }

        public void setRls_RBI(String rls) {
            this.rls_RBI = rls;
        }

        public void setRls_TEAM(String rls) {
            this.rls_TEAM = rls;
        }

        public void setRls_YEAR(String rls) {
            this.rls_YEAR = rls;
        }

        public void setVal_AB(String val) {
            this.val_AB = val;
        }

        public void setVal_FULL_NAME(String val) {
            this.val_FULL_NAME = val;
        }

        public void setVal_GAMES(String val) {
            this.val_GAMES = val;
        }

        public void setVal_HR(String val) {
            this.val_HR = val;
        }

        public void setVal_LEAGUE(String val) {
            this.val_LEAGUE = val;
        }

        public void setVal_RBI(String val) {
            this.val_RBI = val;
        }

        public void setVal_TEAM(String val) {
            this.val_TEAM = val;
        }

        public void setVal_YEAR(String val) {
            this.val_YEAR = val;
        }
    }

    /**
     * One result row. Each column has a display string, set by formatResult, and an _o raw value,
     * set by Mapper. Numeric raw values are BigDecimal and default to zero; text raw values are
     * Strings and default to "". rtndata stays "[]" unless setReturnData replaces it.
     */
    public static class Field {
        private String YEAR = "";
        private BigDecimal YEAR_o = new BigDecimal(0);
        private String LEAGUE = "";
        private String LEAGUE_o = "";
        private String TEAM = "";
        private String TEAM_o = "";
        private String FULL_NAME = "";
        private String FULL_NAME_o = "";
        private String GAMES = "";
        private BigDecimal GAMES_o = new BigDecimal(0);
        private String AB = "";
        private BigDecimal AB_o = new BigDecimal(0);
        private String HR = "";
        private BigDecimal HR_o = new BigDecimal(0);
        private String RBI = "";
        private BigDecimal RBI_o = new BigDecimal(0);
        private String rtndata = "[]";

        public String getAB() {
            return this.AB;
        }

        public BigDecimal getAB_o() {
            return this.AB_o;
        }

        public String getFULL_NAME() {
            return this.FULL_NAME;
        }

        public String getFULL_NAME_o() {
            return this.FULL_NAME_o;
        }

        public String getGAMES() {
            return this.GAMES;
        }

        public BigDecimal getGAMES_o() {
            return this.GAMES_o;
        }

        public String getHR() {
            return this.HR;
        }

        public BigDecimal getHR_o() {
            return this.HR_o;
        }

        public String getLEAGUE() {
            return this.LEAGUE;
        }

        public String getLEAGUE_o() {
            return this.LEAGUE_o;
        }

        public String getRBI() {
            return this.RBI;
        }

        public BigDecimal getRBI_o() {
            return this.RBI_o;
        }

        public String getRtndata() {
            return this.rtndata;
        }

        public String getTEAM() {
            return this.TEAM;
        }

        public String getTEAM_o() {
            return this.TEAM_o;
        }

        public String getYEAR() {
            return this.YEAR;
        }

        public BigDecimal getYEAR_o() {
            return this.YEAR_o;
        }

        public void setAB(String value) {
            this.AB = value;
        }

        public void setAB_o(BigDecimal value) {
            this.AB_o = value;
        }

        public void setFULL_NAME(String value) {
            this.FULL_NAME = value;
        }

        public void setFULL_NAME_o(String value) {
            this.FULL_NAME_o = value;
        }

        public void setGAMES(String value) {
            this.GAMES = value;
        }

        public void setGAMES_o(BigDecimal value) {
            this.GAMES_o = value;
        }

        public void setHR(String value) {
            this.HR = value;
        }

        public void setHR_o(BigDecimal value) {
            this.HR_o = value;
        }

        public void setLEAGUE(String value) {
            this.LEAGUE = value;
        }

        public void setLEAGUE_o(String value) {
            this.LEAGUE_o = value;
        }

        public void setRBI(String value) {
            this.RBI = value;
        }

        public void setRBI_o(BigDecimal value) {
            this.RBI_o = value;
        }

        public void setRtndata(String rtndata) {
            this.rtndata = rtndata;
        }

        public void setTEAM(String value) {
            this.TEAM = value;
        }

        public void setTEAM_o(String value) {
            this.TEAM_o = value;
        }

        public void setYEAR(String value) {
            this.YEAR = value;
        }

        public void setYEAR_o(BigDecimal value) {
            this.YEAR_o = value;
        }
    }

    /**
     * Reads columns by position, so the selected columns must come in the order of Page.appFields:
     * 1 YEAR, 2 LEAGUE, 3 TEAM, 4 FULL_NAME, 5 GAMES, 6 AB, 7 HR, 8 RBI.
     */
    static class Mapper extends ResultMapper {
        /**
         * A SQL NULL numeric becomes zero, so a formatter gets a BigDecimal for every numeric
         * column. The text columns go through no such check and can be null.
         */
        BigDecimal checkNull(BigDecimal bd) {
            return bd == null ? new BigDecimal(0) : bd;
        }

        @Override
        public Object mapRow(ResultSet rs, int index) throws SQLException {
            Field row = new Field();

            row.setYEAR_o(this.checkNull(rs.getBigDecimal(1)));
            row.setLEAGUE_o(rs.getString(2));
            row.setTEAM_o(rs.getString(3));
            row.setFULL_NAME_o(rs.getString(4));
            row.setGAMES_o(this.checkNull(rs.getBigDecimal(5)));
            row.setAB_o(this.checkNull(rs.getBigDecimal(6)));
            row.setHR_o(this.checkNull(rs.getBigDecimal(7)));
            row.setRBI_o(this.checkNull(rs.getBigDecimal(8)));
            return row;
        }
    }

    private Logger log = LogManager.getLogger(I00020s.class);

    /**
     * Returns the AppField list that doGet uses for the rest of the request. Each rls_/val_
     * parameter defaults to "", so a missing parameter gives an empty string. Each field's own
     * value defaults to null, so an absent parameter can be told apart from one sent empty.
     */
    List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
        List appfields = attr.appFields();

        setFieldsAttr(req, attr, appfields);
        attr.setRls_YEAR(getRequestParam(req, "rls_YEAR", ""));
        attr.setVal_YEAR(getRequestParam(req, "val_YEAR", ""));
        attr.setRls_LEAGUE(getRequestParam(req, "rls_LEAGUE", ""));
        attr.setVal_LEAGUE(getRequestParam(req, "val_LEAGUE", ""));
        attr.setRls_TEAM(getRequestParam(req, "rls_TEAM", ""));
        attr.setVal_TEAM(getRequestParam(req, "val_TEAM", ""));
        attr.setRls_FULL_NAME(getRequestParam(req, "rls_FULL_NAME", ""));
        attr.setVal_FULL_NAME(getRequestParam(req, "val_FULL_NAME", ""));
        attr.setRls_GAMES(getRequestParam(req, "rls_GAMES", ""));
        attr.setVal_GAMES(getRequestParam(req, "val_GAMES", ""));
        attr.setRls_AB(getRequestParam(req, "rls_AB", ""));
        attr.setVal_AB(getRequestParam(req, "val_AB", ""));
        attr.setRls_HR(getRequestParam(req, "rls_HR", ""));
        attr.setVal_HR(getRequestParam(req, "val_HR", ""));
        attr.setRls_RBI(getRequestParam(req, "rls_RBI", ""));
        attr.setVal_RBI(getRequestParam(req, "val_RBI", ""));
        attr.setAdvSearchValues(appfields);
        // Runs after setAdvSearchValues and setFieldsAttr, so the field values read here overwrite
        // whatever value those calls may have left on the same AppField objects.
        Iterator iter = appfields.iterator();
        AppField fld;
        while (iter.hasNext()) {
            fld = (AppField) iter.next();
            fld.value = getRequestParam(req, fld.name, null);
        }
        return appfields;
    }

    /**
     * Walks every row and only casts each element to Field. The rows and fields are left as they
     * are, and an element that is not a Field throws ClassCastException.
     */
    void doCalculation(HttpServletRequest req, List rows, List appfields) {
        CalcUtil cu = new CalcUtil();
        String workFld = "";
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field field = (Field) iter.next();
        }
    }

    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        log.info("=====> " + _library + "/" + _appName + " starts...");
        Page attr = new Page();
        // The fields must be built from the request before getRequests runs. A non-null result
        // from getRequests ends doGet with nothing more written here.
        List appfields = applyRequestsToAppfields(request, response, attr);
        String msg0 = getRequests(request, response, attr);
        if (msg0 != null) return;
        HttpSession session = request.getSession();
        ServletContext context = this.getServletContext();
        // The view key is built from library and app name plus "s". With the values in
        // initApplicationAttributes this gives "LORBEVAN.I00020s".
        UserDefinedView myView = new UserDefinedView(request, response, context, _library + "." + _appName + "s", getVisitor(request).getLoginUser());
        // A non-zero result means the view already answered or redirected the request, so nothing
        // more is done.
        int redirected = myView.runUserDefinedView(session);
        if (redirected != 0) return;
        // Treating a session with no stored statement as first time keeps the else branch below
        // from reading a null statement from the session.
        if (session.isNew()) attr.isFirstTime = true;
        if (session.getAttribute(_sessionKeyForStmt) == null) attr.isFirstTime = true;
        // init 1 clears PageMaker's state and reloads the application config before checkReload
        // and the config error check read it.
        if (attr.init == 1) {
            PageMaker.reset();
            loadAppConfig(null, null);
        }
        checkReload(attr, request);
        if (_appConfig.errorMsg != null) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "
                    + _appConfig.errorMsg);
            return;
        }
        // Dropdown requests and type 1 requests go on to the query below. Every other string
        // request is answered by doStringRequest and ends here. Type 1 ends at once when the
        // config has no ajax items.
        if (Constants.stringRequest(attr.requestType)) {
            if (attr.requestType == 1 && _appConfig.ajaxitems == 0) return;
            if (Constants.dropdownRequest(attr.requestType) || attr.requestType == 1) {
            } else {
                this.doStringRequest(request, response, attr, appfields);
                return;
            }
        }
        // isimport=y forces the first-time path with userAction 0, so the stored statement is
        // rebuilt from getInitSql.
        String isImport = getRequestParam(request, "isimport", null);
        if (isImport != null && isImport.equals("y")) {
            attr.userAction = 0;
            attr.isFirstTime = true;
        }

        // A failed security check does not stop the request. It sets the message and buttons, the
        // query block below is skipped, and the page still renders with no rows.
        boolean authorized = true;
        String appSec = appSec(request, _library, _appName);
        if (!appSec.equals("OK")) {
            authorized = false;
            attr.setMessage(appSec);
            setImageButtons(attr, 1, 1, 1, 1);
        }

        boolean hasError = false;
        SqlStatement sqlstmt = null;
        SqlStatement sqlstmtCopy = null;
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
        // On the first request the copy is the same object as the stored statement, not a clone,
        // so changeForUrl's edits also land in the session. Type 1 requests skip those URL edits.
        // The initial sort comes from the first key field.
        if (attr.isFirstTime) {
            sqlstmt = getInitSql(attr);
            sqlstmtCopy = sqlstmt;
            if (attr.requestType != 1)
                sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
            session.setAttribute(_sessionKeyForStmt, sqlstmt);
            AppField firstKey = AppField.firstKey(appfields);
            attr.setSort_column(firstKey.name);
            attr.setSort_type(firstKey.key.getAscDesc());
        } else {
            // Later requests clone the stored statement, so changeForPost edits only the copy, and
            // the session keeps the base statement unless it is replaced below.
            sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
            sqlstmtCopy = (SqlStatement) sqlstmt.clone();
            String ajaxFld = null;
            sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
            // The statement falls back to the initial SQL and is stored again only when all of
            // these hold: the post gave no input, slnk is 0, there is no extSql, and either the
            // statement was not stored for ordering or action 99 is 0.
            if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null && (!sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0)) {
                sqlstmtCopy = getInitSql(attr);
                if (getAction(request, 99) == 0) {
                }
                session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
            }

            // Form edits are checked only on later requests. The message is built from the first
            // failing field's editError and desc.
            hasError = _formEditor.check(appfields);
            if (hasError) {
                AppField fld = AppField.errorField(appfields);
                attr.setMessage(msgContent(fld.editError, fld.desc));
                setImageButtons(attr, 1, 1, 1, 1);
            }
        }
        // The sort type actually applied is what changeOrderby returns. That value and the current
        // column become the page's sort, and the reordered copy is stored so the next request
        // keeps the order.
        if (attr.reorder != null && attr.reorder.equals("Y")) {
            attr.setSort_type(getRequestParam(request, "sort_typ", ""));
            String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
            attr.setSort_column(attr.getCur_sort_col());
            attr.setSort_type(lastSortType);
            session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
        }
        setSystemValues(request, appfields, sqlstmtCopy);
        setSelectedForAdvSearch(appfields, attr);
        setGreyNames(appfields, attr);
        List records = new ArrayList();
        // Starts as the text of the stored statement and is replaced by the SQL that actually ran,
        // if a query runs.
        String dspsql = sqlstmt.sqlstmt;
        // The query runs only with no edit error, with access allowed, and not for type 1
        // requests. Type 1 therefore always reaches doAjaxRequest with an empty record list.
        if (!hasError && authorized && attr.requestType != 1) {
            CheckSecureBy(request, sqlstmtCopy, attr);
            QueryObj queryobj = new QueryObj();
            boolean suppressData = Utils.suppressData(request, _appConfig.suppressDataOnStartup);
            if (!suppressData) {
                this.runQuery(queryobj, sqlstmtCopy, attr);
                records = queryobj.getListResult();
                dspsql = queryobj.getSql().sqlstmt;
            } else {
                setImageButtons(attr, 1, 1, 1, 1);
            }
            // A non-blank query error takes precedence. Otherwise an empty list gives
            // record-does-not-exist, or please-make-selection when data was held back on startup.
            String runError = queryobj.getError();
            if (runError != null && runError.trim().length() > 0) {
                attr.setMessage(msgContent(queryobj.getError(), null));
            } else if (records.size() == 0) {
                if (!suppressData) attr.setMessage(msgContent("record-does-not-exist", null));
                else
                    attr.setMessage(msgContent("please-make-selection", null));
            }
        }
        // Formatting has to come before setReturnData and the dropdown and page outputs, because
        // fieldValue reads the display strings that formatResult fills.
        doCalculation(request, records, appfields);
        formatResult(records, appfields);
        setReturnData(records, attr);
        if (attr.requestType == 1) {
            doAjaxRequest(request, response, attr, appfields);
            return;
        }
        // Other string requests already returned at doStringRequest, so a string request that gets
        // this far is a dropdown.
        if (Constants.stringRequest(attr.requestType)) {
            List drops = dropdownColumn(records, appfields);
            String dropdownList = dropdownList(drops, request);
            sendStringToHttpRequester(response, dropdownList);
            return;
        }
        // Type 101 gets a script fragment built from the first record only, as firstRow produces
        // it.
        if (attr.requestType == 101) {
            String firstRowText = firstRow(records, appfields);
            sendStringToHttpRequester(response, firstRowText);
            return;
        }
        Map pageDataMap = setDataForPage(records, request, response);
        int rows = records.size();
        // With no rows both entries get a blank Field, so the template always has row0 and row
        // objects. With one row, row0 and row are the same Field.
        Field f0 = (rows > 0) ? (Field) records.get(0) : new Field();
        Field fl = (rows > 0) ? (Field) records.get(rows - 1) : new Field();
        pageDataMap.put("row0", f0);
        pageDataMap.put("row", fl);
        pageDataMap.put("page", attr);
        pageDataMap.put("view_select_list", myView.viewSelectList);
        setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);
        setDebugData(dspsql, attr, request);
        PageMaker pageMaker = new PageMaker();
        String userSkeleton = _skeleton;
        // A non-blank page name from the request replaces the default skeleton.
        if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
            userSkeleton = attr.getPageName();
        }

        StringWriter writer = new StringWriter();
        String path = getServletContext().getRealPath("");
        String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path, attr.getPreview());
        // An error is sent only when PageMaker returned a message and wrote nothing. A message
        // with partial output still goes on to be transformed and sent.
        if (msg != null && writer.toString().length() == 0) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
            return;
        }
        String pageOutput = transformHtml(writer, attr, pageDataMap, request);
        Utils.sendPage(pageOutput, request, response, this.getServletContext(), attr.getDebug());
        cleanup(request, response);
        log.info("  -----> " + _library + "/" + _appName + " ends.");
    }

    /**
     * Makes exactly one value/description pair per row. The values come from the configured
     * listValue and listDesc through fieldValue, so they are display strings. When one side is
     * missing it copies the other, so a row with only listValue "TEAM" gives [team, team]. When
     * neither side yields a value, whether unconfigured or null from Utils.fldValue, the innermost
     * else supplies the pair.
     */
    List dropdownColumn(List rows, List appfields) {
        List cols = new ArrayList();
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            String[] arr = new String[2];
            Field row = (Field) iter.next();
            if (_appConfig.listValue != null) arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue, row));
            if (_appConfig.listDesc != null) arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc, row));
            if (arr[0] != null && arr[1] != null) cols.add(arr);
            else if ((arr[0] == null) && (arr[1] != null)) {
                arr[0] = arr[1];
                cols.add(arr);
            } else if ((arr[0] != null) && arr[1] == null) {
                arr[1] = arr[0];
                cols.add(arr);
            } else if ((arr[0] == null) && (arr[1] == null)) {
                if ((arr[0] != null) && (arr[1] != null)) cols.add(arr);
                else if ((arr[0] == null) && (arr[1] != null)) {
                    arr[0] = arr[1];
                    cols.add(arr);
                } else if ((arr[0] != null) && (arr[1] == null)) {
                    arr[1] = arr[0];
                    cols.add(arr);
                } else {
                    // no list columns configured: fall back to the first two fields
                    arr[0] = row.getYEAR();
                    arr[1] = row.getLEAGUE();
                    cols.add(arr);
                }
            }
        }
        return cols;
    }

    /**
     * Matches names exactly and by case, and returns display strings, which stay "" until
     * formatResult runs. "HR" gives the formatted HR value; "hr" or an unknown name is logged and
     * gives "".
     */
    String fieldValue(String name, Field row) {
        if (name.equals("YEAR")) return row.getYEAR();
        if (name.equals("LEAGUE")) return row.getLEAGUE();
        if (name.equals("TEAM")) return row.getTEAM();
        if (name.equals("FULL_NAME")) return row.getFULL_NAME();
        if (name.equals("GAMES")) return row.getGAMES();
        if (name.equals("AB")) return row.getAB();
        if (name.equals("HR")) return row.getHR();
        if (name.equals("RBI")) return row.getRBI();
        else {
            log.info("no such fld: " + name + " in retrieval. return blank.");
            return "";
        }
    }

    /**
     * Builds a script assignment from the first row only. It formats the raw values again instead
     * of reading the display strings, and escapes each one for a single-quoted JavaScript string.
     * With no rows the result is "var matchRow={" trimmed, which ends with no comma, plus "};",
     * giving "var matchRow={};".
     */
    String firstRow(List rows, List appfields) {
        FormatNumber fmt = new NumberFormat();
        String val = "";
        String result = "var matchRow={";

        Iterator iter = rows.iterator();
        if (iter.hasNext()) {
            Field row = (Field) iter.next();
            val = fmt.format(row.getYEAR_o(), "YEAR", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            result += "\"YEAR\":'" + val + "',";
            val = fmt.format(row.getLEAGUE_o(), "LEAGUE", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            result += "\"LEAGUE\":'" + val + "',";
            val = fmt.format(row.getTEAM_o(), "TEAM", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            result += "\"TEAM\":'" + val + "',";
            val = fmt.format(row.getFULL_NAME_o(), "FULL_NAME", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            result += "\"FULL_NAME\":'" + val + "',";
            val = fmt.format(row.getGAMES_o(), "GAMES", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            result += "\"GAMES\":'" + val + "',";
            val = fmt.format(row.getAB_o(), "AB", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            result += "\"AB\":'" + val + "',";
            val = fmt.format(row.getHR_o(), "HR", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            result += "\"HR\":'" + val + "',";
            val = fmt.format(row.getRBI_o(), "RBI", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            result += "\"RBI\":'" + val + "',";
        }
        // Each entry adds a trailing comma, so the last one is cut before the closing brace is
        // added.
        result = result.trim();
        if (result.endsWith(","))
            result = result.substring(0, result.length() - 1);
        result += "};";
        return result;
    }

    /**
     * Fills each row's display strings from its raw values, using the format settings of the
     * AppField with the same name. Raw values are left as they are, so firstRow can format them
     * again.
     */
    void formatResult(List rows, List appfields) {
        FormatNumber fmt = new NumberFormat();
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field row = (Field) iter.next();
            row.setYEAR(fmt.format(row.getYEAR_o(), "YEAR", appfields));
            row.setLEAGUE(fmt.format(row.getLEAGUE_o(), "LEAGUE", appfields));
            row.setTEAM(fmt.format(row.getTEAM_o(), "TEAM", appfields));
            row.setFULL_NAME(fmt.format(row.getFULL_NAME_o(), "FULL_NAME", appfields));
            row.setGAMES(fmt.format(row.getGAMES_o(), "GAMES", appfields));
            row.setAB(fmt.format(row.getAB_o(), "AB", appfields));
            row.setHR(fmt.format(row.getHR_o(), "HR", appfields));
            row.setRBI(fmt.format(row.getRBI_o(), "RBI", appfields));
        }
    }

    /**
     * The Mapper given to DbQuery is why runQuery's list holds Field objects, which every method
     * here casts to. doGet joins _library, _appName and "s" to build its view key.
     */
    public void initApplicationAttributes() {
        _appName = "I00020";
        _appNumber = 20;
        _library = "LORBEVAN";
        _query = new DbQuery(new Mapper());
    }

    /**
     * Does nothing unless the page needs return data. The ReturnDataField objects are shared by
     * every row and overwritten for each one, so arrayData is read inside the loop to keep a
     * separate string on each row. Names are resolved through fieldValue, so unknown names give
     * "".
     */
    void setReturnData(List rows, PageAttr attr) {
        if (!attr.returnData.needReturnData()) return;
        List returnFlds = attr.returnData.getReturnData();
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field row = (Field) iter.next();
            int n = returnFlds.size();
            for (int i = 0; i < n; i++) {
                ReturnDataField rdf = (ReturnDataField) returnFlds.get(i);
                rdf.setValue(fieldValue(rdf.getSafieldName(), row));
            }
            row.setRtndata(attr.returnData.arrayData());
        }
    }

    /**
     * Only passes the fields and statement to CalcSystemValue.setCalcInSqlObj. doGet passes
     * sqlstmtCopy, which on a first request is the same object stored in the session.
     */
    void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
        CalcUtil cu = new CalcUtil();
        String val = "";
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }
}

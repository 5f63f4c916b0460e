/*
 * Serves a paged, sortable lookup of role and user pairs read from one table, and can also answer
 * dropdown string requests. doGet copies request values into a Page and a field list, then gets
 * the SQL statement kept in the session or builds it on a first visit. Filters and sort changes
 * from the post go onto a working copy, and the query runs on that copy. Each Field row gets
 * formatted display values and is then sent as a dropdown string or rendered through a page
 * template. The statement in the session is the state shared across requests: later requests work
 * on a clone and store it back only when they reset or reorder.
 */
package GARTANIA;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.IFormatNumber;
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
import com.jaldelor.util.Utils;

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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class I00040s extends RetrievalServlet {
    private Logger log = LogManager.getLogger(I00040s.class);

    /**
     * The order of steps matters. Request values must reach the fields before the SQL is changed
     * for the post. Rows must be formatted before return data or dropdown values are read, because
     * both read the formatted display values and not the raw ones.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        log.info("=====> " + _library + "/" + _appName + " starts...");
        Page attr = new Page();
        List appfields = applyRequestsToAppfields(request, response, attr);
        // A non-null message from getRequests ends the request here with nothing more written by
        // this method.
        String msg0 = getRequests(request, response, attr);
        if (msg0 != null) return;

        HttpSession session = request.getSession();
        // A new session holds no stored statement, so it is handled as a first visit and the
        // initial SQL is built instead of being read back from the session.
        if (session.isNew()) attr.isFirstTime = true;
        // An init value of 1 resets the page maker and reloads the application config before the
        // reload check and the config error test that follow.
        if (attr.init == 1) {
            PageMaker.reset();
            loadAppConfig(null, null);
        }
        checkReload(attr, request);
        if (_appConfig.errorMsg != null) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
            return;
        }
        // An ajax dropdown request is dropped when the config has no ajax items. Other string
        // requests that are not dropdowns are fully handled by doStringRequest. Dropdown requests
        // go on through the query and return a string further down.
        if (Constants.stringRequest(attr.requestType)) {
            if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0) return;
            if (!Constants.dropdownRequest(attr.requestType)) {
                doStringRequest(request, response, attr, appfields);
                return;
            }
        }

        String isImport = getRequestParam(request, "isimport", null);
        // An import request resets the user action and forces the first-visit path, so the initial
        // SQL replaces whatever the session held.
        if (isImport != null && isImport.equals("y")) {
            attr.userAction = 0;
            attr.isFirstTime = true;
        }
        boolean authorized = true;
        String appSec = appSec(request, _library, _appName);
        // A failed security check still renders the page with its message. It leaves authorized
        // false, which skips the query, so records stays empty.
        if (!appSec.equals("OK")) {
            authorized = false;
            attr.setMessage(appSec);
            setImageButtons(attr, 1, 1, 1, 1);
        }
        boolean hasError = false;
        SqlStatement sqlstmt = null;
        SqlStatement sqlstmtCopy = null;
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
        // On a first visit the copy is the same object as the stored statement, so URL changes
        // made to the copy are also in the session. The default sort is the first key field, which
        // is USERROLE, the only field given a key in appFields.
        if (attr.isFirstTime) {
            sqlstmt = getInitSql(attr);
            sqlstmtCopy = sqlstmt;  // here it's the same, keep this !
            sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
            session.setAttribute(_sessionKeyForStmt, sqlstmt);
            AppField firstKey = AppField.firstKey(appfields);
            attr.setSort_column(firstKey.name);
            attr.setSort_type(firstKey.key.getAscDesc());
        }
        else {
            sqlstmt = (SqlStatement)session.getAttribute(_sessionKeyForStmt);
            sqlstmtCopy = (SqlStatement)sqlstmt.clone();
            String ajaxFld = null;
            sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
            // With no filter input, no slnk, no external SQL, and either no stored order by or
            // action 99 equal to 0, the working copy falls back to the initial SQL and is stored.
            // For example, a post with every filter blank shows the unfiltered list again.
            if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null
                && (!sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0)) {
                sqlstmtCopy = getInitSql(attr);
                if (getAction(request, 99) == 0) attr.setCur_sort_col("");
                session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
            }
            // A field edit error sets the message and buttons and leaves hasError true, which
            // later skips the query.
            hasError = _formEditor.check(appfields);
            if (hasError) {
                AppField fld = AppField.errorField(appfields);
                attr.setMessage(msgContent(fld.editError, fld.desc));
                setImageButtons(attr, 1, 1, 1, 1);
            }
            // A reorder takes the current sort column and the sort type returned by changeOrderby.
            // It goes back to page 1 so the new order starts at the top, and stores the reordered
            // copy for the following requests.
            if (attr.reorder != null && attr.reorder.equals("Y")) {
                String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
                attr.setSort_column(attr.getCur_sort_col());
                attr.setSort_type(lastSortType);
                attr.setPageNum(1);
                session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
            }
        }
        setSystemValues(request, appfields, sqlstmtCopy);
        setSelectedForAdvSearch(appfields, attr);
        setGreyNames(appfields, attr);
        List records = new ArrayList();
        // The debug SQL defaults to the stored statement's text and is replaced by the SQL the
        // query object actually ran when the query executes.
        String dspsql = sqlstmt.sqlstmt;
        if (!hasError && authorized) {
            CheckSecureBy(request, sqlstmtCopy, attr);
            QueryObj queryobj = new QueryObj();
            runQuery(queryobj, sqlstmtCopy, attr);
            records = queryobj.getListResult();
            String runError = queryobj.getError();
            // A query error message takes precedence, so the record-does-not-exist message shows
            // only for an error-free empty result.
            if (runError != null && runError.trim().length() > 0) attr.setMessage(msgContent(queryobj.getError(), null));
            else if (records.size() == 0) attr.setMessage(msgContent("record-does-not-exist", null));
            dspsql = queryobj.getSql().sqlstmt;
        }
        doCalculation(request, records, appfields);
        formatResult(records, appfields);
        setReturnData(records, attr);
        if (Constants.stringRequest(attr.requestType)) {
            List drops = dropdownColumn(records, appfields);
            String dropdownList = dropdownList(drops, request);
            sendStringToHttpRequester(response, dropdownList);
            return;
        }
        Map pageDataMap = setDataForPage(records, request, response);
        int rows = records.size();
        // With no rows, empty Field beans give the template blank row0 and row values instead of
        // nulls. row0 is the first record and row is the last.
        Field f0 = rows > 0 ? (Field)records.get(0) : new Field();
        Field fl = rows > 0 ? (Field)records.get(rows - 1) : new Field();
        pageDataMap.put("row0", f0);
        pageDataMap.put("row", fl);
        pageDataMap.put("page", attr);
        setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);
        setDebugData(dspsql, attr, request);
        PageMaker pageMaker = new PageMaker();
        String userSkeleton = _skeleton;
        // A non-blank page name from the request replaces the default skeleton template.
        if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) userSkeleton = attr.getPageName();
        StringWriter writer = new StringWriter();
        String path = getServletContext().getRealPath("");
        String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path, attr.getPreview());
        // Failure is reported only when the writer received no output, so a message that comes
        // with rendered output still sends the page.
        if (msg != null && writer.toString().length() == 0) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
            return;
        }
        Utils.sendPage(writer.toString(), request, response, getServletContext(), attr.getDebug());
        cleanup(request, response);
        log.info("  -----> " + _library + "/" + _appName + " ends.");
    }

    public void initApplicationAttributes() {
        _appName = "I00040";
        _appNumber = 40;
        _library = "GARTANIA";
        // The query object is built with Mapper, so each result row comes back as a Field bean.
        _query = new DbQuery(new Mapper());
    }

    /**
     * Each field's value is the request parameter of the same name, or null when absent. The rls_
     * and val_ values must be set on the Page before setAdvSearchValues reads them.
     */
    List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
        List appfields = attr.appFields();
        attr.setRls_USERROLE(getRequestParam(req, "rls_USERROLE", ""));
        attr.setVal_USERROLE(getRequestParam(req, "val_USERROLE", ""));
        attr.setRls_USERID(getRequestParam(req, "rls_USERID", ""));
        attr.setVal_USERID(getRequestParam(req, "val_USERID", ""));
        attr.setAdvSearchValues(appfields);
        Iterator iter = appfields.iterator();
        while (iter.hasNext()) {
            AppField fld = (AppField)iter.next();
            fld.value = getRequestParam(req, fld.name, null);
        }
        return appfields;
    }

    void doCalculation(HttpServletRequest req, List rows, List appfields) {
        CalcUtil calcUtil = new CalcUtil();
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field field = (Field)iter.next();
        }
    }

    /**
     * Applies calculated system values to the working copy of the statement, so the stored
     * statement is only affected when it is the same object, as on a first visit.
     */
    void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
        CalcUtil calcUtil = new CalcUtil();
        String val = "";
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }

    /**
     * Raw values stay in the _o fields and formatted copies go into the display fields, using the
     * format rules found by field name in appfields.
     */
    void formatResult(List rows, List appfields) {
        IFormatNumber fmt = new NumberFormat();
        Iterator iter = rows.iterator();
        Field row;
        while (iter.hasNext()) {
            row = (Field)iter.next();
            row.setUSERROLE(fmt.format(row.getUSERROLE_o(), "USERROLE", appfields));
            row.setUSERID(fmt.format(row.getUSERID_o(), "USERID", appfields));
        }
    }

    /**
     * The same ReturnDataField objects are reused for every row, so each row's serialized array is
     * taken right after its values are set and before the next row overwrites them.
     */
    void setReturnData(List rows, PageAttr attr) {
        if (!attr.returnData.needReturnData()) return;
        List returnFlds = attr.returnData.getReturnData();
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field row = (Field)iter.next();
            int n = returnFlds.size();
            for (int i = 0; i < n; ++i) {
                ReturnDataField rdf = (ReturnDataField)returnFlds.get(i);
                rdf.setValue(fieldValue(rdf.getSafieldName(), row));
            }
            row.setRtndata(attr.returnData.arrayData());
        }
    }

    /**
     * An unknown field name is logged and gives an empty string instead of failing.
     */
    String fieldValue(String name, Field row) {
        if (name.equals("USERROLE")) return row.getUSERROLE();
        else if (name.equals("USERID")) return row.getUSERID();
        else log.info("no such fld: " + name + " in retrieval. return blank.");
        return "";
    }

    /**
     * Builds one value and description pair per row. When only one side is configured or set, it
     * fills both sides: with listValue "USERID" and no listDesc, a row for user u1 gives
     * ["u1","u1"]. When neither is set, the pair falls back to role and user.
     */
    List dropdownColumn(List rows, List appfields) {
        List cols = new ArrayList();
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            String[] arr = new String[2];
            Field row = (Field)iter.next();
            if (_appConfig.listValue != null) arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue, row));
            if (_appConfig.listDesc != null) arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc, row));
            if (arr[0] == null || arr[1] == null) {
                if (arr[0] == null && arr[1] != null) { arr[0] = arr[1]; cols.add(arr); }
                else if (arr[0] != null && arr[1] == null) { arr[1] = arr[0]; cols.add(arr); }
                else { arr[0] = row.getUSERROLE(); arr[1] = row.getUSERID(); cols.add(arr); }
            }
            else cols.add(arr);
        }
        return cols;
    }

    /** resultset mapper **/
    static class Mapper extends ResultMapper {
        @Override
        public Object mapRow(ResultSet rs, int index) throws SQLException {
            Field row = new Field();
            row.setUSERROLE_o(rs.getString(1));
            row.setUSERID_o(rs.getString(2));
            return row;
        }
        /**
         * Turns a null decimal into zero.
         */
        BigDecimal checkNull(BigDecimal bd) {
            return bd == null ? new BigDecimal(0) : bd;
        }
    }

    /** resultset pojo. bean class. **/

    public static class Field {
        /**
         * Fields default to empty strings so unset or unformatted values render blank. rtndata
         * defaults to "[]" for rows that setReturnData never touches, because it returns early
         * when no return data is needed.
         */
        private String USERROLE = "";
        private String USERROLE_o = "";
        private String USERID = "";
        private String USERID_o = "";
        private String rtndata = "[]";
        public String getUSERROLE() { return USERROLE; }
        public void setUSERROLE(String value) { this.USERROLE = value; }
        public String getUSERROLE_o() { return USERROLE_o; }
        public void setUSERROLE_o(String value) { this.USERROLE_o = value; }
        public String getUSERID() { return USERID; }
        public void setUSERID(String value) { this.USERID = value; }
        public String getUSERID_o() { return USERID_o; }
        public void setUSERID_o(String value) { this.USERID_o = value; }
        public String getRtndata() { return rtndata; }
        public void setRtndata(String rtndata) { this.rtndata = rtndata; }
    }

    /** header for application **/
    public static class Page extends PageAttr {
        /**
         * Advanced search relation and value pairs taken from the request, defaulting to empty
         * strings when the parameter is absent.
         */
        private String rls_USERROLE = "";
        private String val_USERROLE = "";
        private String rls_USERID = "";
        private String val_USERID = "";
        /**
         * The constructor sets up the table and join settings, so any Page is ready to build SQL.
         */
        public Page() { setFiles(); }
        public void setAdvSearchValues(List fields) {
            setSearchValue(fields, "USERROLE", rls_USERROLE, val_USERROLE);
            setSearchValue(fields, "USERID", rls_USERID, val_USERID);
        }
        public String getRls_USERROLE() { return rls_USERROLE; }
        public void setRls_USERROLE(String rls) { this.rls_USERROLE = rls; }
        public String getVal_USERROLE() { return val_USERROLE; }
        public void setVal_USERROLE(String val) { this.val_USERROLE = val; }
        public String getRls_USERID() { return rls_USERID; }
        public void setRls_USERID(String rls) { this.rls_USERID = rls; }
        public String getVal_USERID() { return val_USERID; }
        public void setVal_USERID(String val) { this.val_USERID = val; }

        /**
         * Builds a new field list on each call. USERROLE is key 1 ascending, which doGet uses as
         * the first-visit sort. The logicals added last come from this page's logicals array,
         * which setFiles leaves empty.
         */
        public List appFields() {
            AppField fld = null;
            List fields = new ArrayList();
            //field name: USERROLE
            //title:      Role
            fld = new AppField("USERROLE", 50, "  ", "B", " ", " ", 1, "", "Role", "");
            fld.setKey(1, "ASC", null, null);
            fields.add(fld);
            //field name: USERID
            //title:      User
            fld = new AppField("USERID", 50, "  ", "B", " ", " ", 1, "", "User", "");
            fields.add(fld);
            addLogicals(fields);
            return fields;
        }

        //main file or view
        void setFiles() {
            // The main table is aliased T01. Because no join tables are set, sqlFiles holds only
            // this entry at index 0 and the join settings and where array stay null.
            String sqlFile = "GARTANIA.MRCSEC5 T01";
            boolean hasJoinFile = false;
            String[] sqlJoinFile = null;
            String[] sqlJoins = null;
            String sqlJoinType = null;
            String[] logicals = new String[0];
            String[] logicalFields = new String[0];
            String[][] sqlWhere = null;
            sqlFiles = new ArrayList();
            sqlFiles.add(0, sqlFile);
            if (sqlJoinFile != null) {
                for (int i = 0; i < sqlJoinFile.length; ++i) sqlFiles.add(i+1, sqlJoinFile[i]);
            }
            this.sqlJoinType = sqlJoinType;
            this.sqlJoins = sqlJoins;
            this.sqlWhere = sqlWhere;
            this.logicals = logicals;
            this.logicalFields = logicalFields;
        }
   }

}

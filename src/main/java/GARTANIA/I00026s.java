/*
 * Lists rows of three text columns (OPTID, OPTDESC, OPTURL) from table GARTANIA.MRCSEC2, filtered
 * and sorted by request values, and either renders them through a page skeleton or returns them as
 * a dropdown string. doGet drives the flow: request values go onto the app fields and the Page, a
 * SqlStatement is built on a first visit or cloned from the session, the query runs, and rows are
 * formatted and handed to PageMaker. The base statement lives in the session under
 * _sessionKeyForStmt, so a first-time request must store it before later requests can clone it.
 * _query is built with Mapper, which turns each result row into a Field holding raw values that
 * formatResult later copies into display values.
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

/**
 * ---------------------------------------------------------------------
 * I00026s displays data rows in a list.
 * ---------------------------------------------------------------------
 */

public class I00026s extends RetrievalServlet {
    private Logger log = LogManager.getLogger(I00026s.class);

    /**
     * Each step feeds the next: parameters are applied, the statement is chosen and adjusted, the
     * query runs unless there is an input error or no authorization, and the result is rendered or
     * sent as a string.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        log.info("=====> " + _library + "/" + _appName + " starts...");
        // The Page constructor calls setFiles, so the table list is in place before appFields is
        // read.
        Page attr = new Page();
        List appfields = applyRequestsToAppfields(request, response, attr);

        // Any non-null result ends the request here, with no further output from this method.
        String msg0 = getRequests(request, response, attr);
        if (msg0 != null) {
            return;
        }

        HttpSession session = request.getSession();
        // A new session has no stored statement, so it must take the first-time branch; the else
        // branch would otherwise clone a null statement.
        if (session.isNew()) {
            attr.isFirstTime = true;
        }
        // init == 1 clears PageMaker state and reloads the application configuration before
        // anything reads _appConfig.
        if (attr.init == 1) {
            PageMaker.reset();
            this.loadAppConfig(null, null);
        }

        this.checkReload(attr, request);

        if (_appConfig.errorMsg != null) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                    "Application failed for reason: " + _appConfig.errorMsg);
            return;
        }

        // String requests split three ways: an ajax dropdown ends silently when ajaxitems is 0,
        // other non-dropdown string requests are handled entirely by doStringRequest, and dropdown
        // requests fall through to run the query and return a list further down.
        if (Constants.stringRequest(attr.requestType)) {
            if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN) {
                if (_appConfig.ajaxitems == 0) { // ajax not activated
                    return;
                }
            }
            if (!Constants.dropdownRequest(attr.requestType)) {
                this.doStringRequest(request, response, attr, appfields);
                return;
            }
        }

        // An import request is treated as a first visit, which rebuilds the initial statement and
        // clears the user action.
        String isImport = getRequestParam(request, "isimport", null);
        if (isImport != null && isImport.equals("y")) {
            attr.userAction = 0;
            attr.isFirstTime = true;
        }

        boolean authorized = true;
        // Any answer other than "OK" becomes the page message and blocks the query below, but the
        // page is still rendered, with no rows.
        String appSec = appSec(request, _library, _appName);
        if (!appSec.equals("OK")) {
            authorized = false;
            attr.setMessage(appSec);
            this.setImageButtons(attr, 1, 1, 1, 1);
        }

        boolean hasError = false;
        SqlStatement sqlstmt = null;
        SqlStatement sqlstmtCopy = null;
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

        // On a first visit sqlstmtCopy is the same object as sqlstmt, so the URL changes from
        // changeForUrl are also in the statement stored in the session.
        if (attr.isFirstTime) {
            sqlstmt = this.getInitSql(attr);
            sqlstmtCopy = sqlstmt;
            sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive,
                    attr.getSlnk());
            session.setAttribute(_sessionKeyForStmt, sqlstmt);

            // OPTID is the only field given a key in appFields, with "ASC", so the initial sort is
            // on OPTID ascending.
            AppField firstKey = AppField.firstKey(appfields);
            attr.setSort_column(firstKey.name);
            attr.setSort_type(firstKey.key.getAscDesc());
        } else {
            // Later requests work on a clone, so changeForPost leaves the stored base statement
            // unchanged unless the copy is explicitly stored again.
            sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
            sqlstmtCopy = (SqlStatement) sqlstmt.clone();

            String ajaxFld = null;
            sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
            // With no posted input, no slnk, no extSql, and either no stored order-by or action 99
            // equal to 0, the statement is reset to the initial SQL and stored; action 99 equal to
            // 0 also clears the current sort column.
            if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null
                    && (!sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0)) {
                sqlstmtCopy = this.getInitSql(attr);
                if (getAction(request, 99) == 0) {
                    attr.setCur_sort_col("");
                }
                session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
            }

            // An input error takes its message from the first field in error, and hasError later
            // stops the query from running.
            hasError = _formEditor.check(appfields);
            if (hasError) {
                AppField fld = AppField.errorField(appfields);
                attr.setMessage(msgContent(fld.editError, fld.desc));
                this.setImageButtons(attr, 1, 1, 1, 1);
            }

            // When reorder is "Y", changeOrderby receives the newly chosen column and the previous
            // column and sort type, and returns the sort type it applied; paging restarts at 1 and
            // the reordered copy is stored.
            if (attr.reorder != null && attr.reorder.equals("Y")) {
                String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy,
                        attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
                attr.setSort_column(attr.getCur_sort_col());
                attr.setSort_type(lastSortType);
                attr.setPageNum(1);
                session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
            }
        }

        // System values are applied to the copy, the same statement that runQuery receives below.
        this.setSystemValues(request, appfields, sqlstmtCopy);
        setSelectedForAdvSearch(appfields, attr);
        setGreyNames(appfields, attr);

        List records = new ArrayList();
        // Defaults to the stored statement text; when the query runs, the executed SQL replaces it
        // for the debug display.
        String dspsql = sqlstmt.sqlstmt;
        if (!hasError && authorized) {
            // CheckSecureBy adjusts the copy before it runs, so security conditions are part of
            // the executed SQL.
            CheckSecureBy(request, sqlstmtCopy, attr);
            QueryObj queryobj = new QueryObj();
            this.runQuery(queryobj, sqlstmtCopy, attr);
            records = queryobj.getListResult();
            String runError = queryobj.getError();
            // A query error message takes precedence over the "record-does-not-exist" message for
            // an empty result.
            if (runError != null && runError.trim().length() > 0) {
                attr.setMessage(msgContent(queryobj.getError(), null));
            } else if (records.size() == 0) {
                attr.setMessage(msgContent("record-does-not-exist", null));
            }
            dspsql = queryobj.getSql().sqlstmt;
        }

        // Order matters: formatResult fills the display values that setReturnData reads, so
        // swapping them would return blank data.
        this.doCalculation(request, records, appfields);
        this.formatResult(records, appfields);
        this.setReturnData(records, attr);

        // Dropdown requests stop here, after the same formatting, sending only the value and
        // description pairs.
        if (Constants.stringRequest(attr.requestType)) {
            List drops = this.dropdownColumn(records, appfields);
            String dropdownList = this.dropdownList(drops, request);
            this.sendStringToHttpRequester(response, dropdownList);
            return;
        }

        Map pageDataMap = this.setDataForPage(records, request, response);
        int rows = records.size();
        // row0 is the first record and row the last; with no records an empty Field gives the
        // template blank strings instead of null.
        Field f0 = rows > 0 ? (Field) records.get(0) : new Field();
        Field fl = rows > 0 ? (Field) records.get(rows - 1) : new Field();
        pageDataMap.put("row0", f0);
        pageDataMap.put("row", fl);

        pageDataMap.put("page", attr);
        this.setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);

        this.setDebugData(dspsql, attr, request);

        PageMaker pageMaker = new PageMaker();
        String userSkeleton = _skeleton;
        // A non-blank page name from the request replaces the default skeleton.
        if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
            userSkeleton = attr.getPageName();
        }
        StringWriter writer = new StringWriter();
        String path = getServletContext().getRealPath("");
        String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(),
                writer, path, attr.getPreview());
        // A message from makePage only counts as a failure when nothing was written; a message
        // alongside output is ignored.
        if (msg != null && writer.toString().length() == 0) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                    "Application failed for reason: " + msg);
            return;
        }
        Utils.sendPage(writer.toString(), request, response, getServletContext(), attr.getDebug());

        this.cleanup(request, response);
        log.info("  -----> " + _library + "/" + _appName + " ends.");
    }

    /**
     * Sets the identity used in logs and security checks, and binds _query to Mapper so result
     * rows become Field objects.
     */
    public void initApplicationAttributes() {
        _appName = "I00026";
        _appNumber = 26;
        _library = "GARTANIA";
        _query = new DbQuery(new Mapper());
    }

    @SuppressWarnings("unchecked")
    List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
        List appfields = attr.appFields();

        attr.setRls_OPTID(getRequestParam(req, "rls_OPTID", ""));
        attr.setVal_OPTID(getRequestParam(req, "val_OPTID", ""));
        attr.setRls_OPTDESC(getRequestParam(req, "rls_OPTDESC", ""));
        attr.setVal_OPTDESC(getRequestParam(req, "val_OPTDESC", ""));
        attr.setRls_OPTURL(getRequestParam(req, "rls_OPTURL", ""));
        attr.setVal_OPTURL(getRequestParam(req, "val_OPTURL", ""));

        attr.setAdvSearchValues(appfields);
        Iterator iter = appfields.iterator();
        while (iter.hasNext()) {
            AppField fld = (AppField) iter.next();
            fld.value = getRequestParam(req, fld.name, null);
        }
        return appfields;
    }

    @SuppressWarnings("unchecked")
    void doCalculation(HttpServletRequest req, List rows, List appfields) {
        CalcUtil calculation = new CalcUtil();
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field field = (Field) iter.next();

        }
    }

    @SuppressWarnings("unchecked")
    void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
        CalcUtil calculation = new CalcUtil();
        String val = "";

        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }

    @SuppressWarnings("unchecked")
    void formatResult(List rows, List appfields) {
        IFormatNumber fmt = new NumberFormat();
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field row = (Field) iter.next();
            row.setOPTID(fmt.format(row.getOPTID_o(), "OPTID", appfields));
            row.setOPTDESC(fmt.format(row.getOPTDESC_o(), "OPTDESC", appfields));
            row.setOPTURL(fmt.format(row.getOPTURL_o(), "OPTURL", appfields));
        }
    }

    /**
     * The same ReturnDataField objects are refilled for every row, so arrayData is read right
     * after each row's values are set and stored on that row before the next row overwrites them.
     */
    void setReturnData(List rows, PageAttr attr) {
        if (!attr.returnData.needReturnData()) {
            return;
        }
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
     * Matching is exact and case-sensitive and uses formatted values; an unknown name is logged
     * and yields "", for example "optid" returns "".
     */
    String fieldValue(String name, Field row) {
        if (name.equals("OPTID")) {
            return row.getOPTID();
        }
        if (name.equals("OPTDESC")) {
            return row.getOPTDESC();
        }
        if (name.equals("OPTURL")) {
            return row.getOPTURL();
        }
        log.info("no such fld: " + name + " in retrieval. return blank.");
        return "";
    }

    @SuppressWarnings("unchecked")
    List dropdownColumn(List rows, List appfields) {
        List cols = new ArrayList();
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            String[] arr = new String[2];
            Field row = (Field) iter.next();
            if (_appConfig.listValue != null) {
                arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue, row));
            }
            if (_appConfig.listDesc != null) {
                arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc, row));
            }
            if (arr[0] != null && arr[1] != null) {
                cols.add(arr);
            } else if (arr[0] == null && arr[1] != null) {
                arr[0] = arr[1];
                cols.add(arr);
            } else if (arr[0] != null && arr[1] == null) {
                arr[1] = arr[0];
                cols.add(arr);
            } else if (arr[0] == null && arr[1] == null) {
                if (arr[0] != null && arr[1] != null) {
                    cols.add(arr);
                } else if (arr[0] == null && arr[1] != null) {
                    arr[0] = arr[1];
                    cols.add(arr);
                } else if (arr[0] != null && arr[1] == null) {
                    arr[1] = arr[0];
                    cols.add(arr);
                } else {
                    arr[0] = row.getOPTID();
                    arr[1] = row.getOPTDESC();
                    cols.add(arr);
                }
            }
        }
        return cols;
    }

    /**
     * Columns are read by position 1 to 3, so the select list must order them OPTID, OPTDESC,
     * OPTURL; only the raw "_o" values are set here.
     */
    static class Mapper extends ResultMapper {
        @Override
        public Object mapRow(ResultSet rs, int index)
                throws SQLException {
            Field row = new Field();

            row.setOPTID_o(rs.getString(1));
            row.setOPTDESC_o(rs.getString(2));
            row.setOPTURL_o(rs.getString(3));

            return row;
        }

        /**
         * A null amount becomes zero.
         */
        BigDecimal checkNull(BigDecimal bd) {
            return (bd == null ? new BigDecimal(0) : bd);
        }
    }

    /**
     * Each column is held twice: the "_o" field keeps the raw database value and the plain field
     * holds the formatted value shown; rtndata defaults to "[]" when no return data is built.
     */
    public static class Field {
        private String OPTID = "";
        private String OPTID_o = "";
        private String OPTDESC = "";
        private String OPTDESC_o = "";
        private String OPTURL = "";
        private String OPTURL_o = "";

        private String rtndata = "[]";

        public Field() {
        }

        public String getOPTID() {
            return this.OPTID;
        }

        public void setOPTID(String value) {
            this.OPTID = value;
        }

        public String getOPTID_o() {
            return this.OPTID_o;
        }

        public void setOPTID_o(String value) {
            this.OPTID_o = value;
        }

        public String getOPTDESC() {
            return this.OPTDESC;
        }

        public void setOPTDESC(String value) {
            this.OPTDESC = value;
        }

        public String getOPTDESC_o() {
            return this.OPTDESC_o;
        }

        public void setOPTDESC_o(String value) {
            this.OPTDESC_o = value;
        }

        public String getOPTURL() {
            return this.OPTURL;
        }

        public void setOPTURL(String value) {
            this.OPTURL = value;
        }

        public String getOPTURL_o() {
            return this.OPTURL_o;
        }

        public void setOPTURL_o(String value) {
            this.OPTURL_o = value;
        }

        public String getRtndata() {
            return this.rtndata;
        }

        public void setRtndata(String rtndata) {
            this.rtndata = rtndata;
        }

    };

    /**
     * Holds the relation and value pair for each column's advanced search, plus the table
     * definition set at construction.
     */
    public static class Page extends PageAttr {
        private String rls_OPTID = "";
        private String val_OPTID = "";
        private String rls_OPTDESC = "";
        private String val_OPTDESC = "";
        private String rls_OPTURL = "";
        private String val_OPTURL = "";

        public Page() {
            this.setFiles();
        }

        /**
         * Reads the current relation and value fields, so it only reflects request values after
         * their setters have run.
         */
        public void setAdvSearchValues(List fields) {
            this.setSearchValue(fields, "OPTID", rls_OPTID, val_OPTID);
            this.setSearchValue(fields, "OPTDESC", rls_OPTDESC, val_OPTDESC);
            this.setSearchValue(fields, "OPTURL", rls_OPTURL, val_OPTURL);
        }

        public String getRls_OPTID() {
            return this.rls_OPTID;
        }

        public void setRls_OPTID(String rls) {
            this.rls_OPTID = rls;
        }

        public String getVal_OPTID() {
            return this.val_OPTID;
        }

        public void setVal_OPTID(String val) {
            this.val_OPTID = val;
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

        /**
         * Builds a new list on each call with OPTID as the ascending key; the maximum lengths here
         * are 50 and 256.
         */
        public List appFields() {
            AppField fld = null;
            List fields = new ArrayList();

            fld = new AppField("OPTID", 50, "  ", "B", " ", " ", 1, "", "Menu Option ID2", "");
            fld.setKey(1, "ASC", null, null);
            fields.add(fld);
            fld = new AppField("OPTDESC", 256, "  ", "B", " ", " ", 1, "", "Description", "");
            fields.add(fld);
            fld = new AppField("OPTURL", 256, "  ", "B", " ", " ", 1, "", "URL", "");
            fields.add(fld);
            addLogicals(fields);
            return fields;
        }

        /**
         * Index 0 of sqlFiles is the main table with alias T01; join tables would follow from
         * index 1, but none are set, so the loop is skipped and only the main table is listed.
         */
        void setFiles() {
            String sqlFile = "GARTANIA.MRCSEC2 T01";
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
                for (int i = 0; i < sqlJoinFile.length; i++) {
                    sqlFiles.add(i + 1, sqlJoinFile[i]);
                }
            }
            this.sqlJoinType = sqlJoinType;
            this.sqlJoins = sqlJoins;
            this.sqlWhere = sqlWhere;
            this.logicals = logicals;
            this.logicalFields = logicalFields;
        }
    }
}

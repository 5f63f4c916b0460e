/*
 * Serves one retrieval request per doGet call. It reads the fields and page settings from the
 * request and runs the user view and security checks. It then picks a SQL statement: a new one
 * from getInitSql on a first visit, or otherwise a clone of the statement kept in the session
 * under _sessionKeyForStmt, changed for the posted input and sort order. Mapper turns each result
 * row into a Field holding raw values. formatResult must fill the display strings before
 * setReturnData and dropdownColumn read them through fieldValue. String requests get a plain list
 * back; all others are drawn through PageMaker.
 */
package GARTANIA;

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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Retrieval page over GARTANIA.FENNELIN40 showing RETRN, RETDS and PRCRT. It also answers string and
 * dropdown requests from the same query.
 */
public class I04001s extends RetrievalServlet {

    /**
     * One logger per servlet instance, used only for the start and end lines and for unknown field
     * names in fieldValue.
     */
    private Logger log = LogManager.getLogger(I04001s.class);

    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

        log.info("=====> " + _library + "/" + _appName + " starts...");

        Page attr = new Page();
        List appfields = applyRequestsToAppfields(request, response, attr);
        // Any non-null message from getRequests ends the request here, before the view, config and
        // security steps run.
        String reqMsg = getRequests(request, response, attr);
        if (reqMsg != null) {
            return;
        }

        HttpSession session = request.getSession();
        ServletContext context = getServletContext();
        // The view name is built from the library and app name, for example "GARTANIA" + "." +
        // "I04001" + "s" gives "GARTANIA.I04001s".
        UserDefinedView myView = new UserDefinedView(
            request,
            response,
            context,
            _library + "." + _appName + "s",
            getVisitor(request).getLoginUser()
        );

        // A nonzero result stops processing, so nothing more is written after the user view has
        // redirected.
        int redirected = myView.runUserDefinedView(session);
        if (redirected != 0) {
            return;
        }

        // A new session has no stored statement, so it must take the first-time path; otherwise
        // the session lookup in the else branch would return null and the clone call would throw.
        if (session.isNew()) {
            attr.isFirstTime = true;
        }

        // An init value of 1 clears PageMaker and reloads the app config before the config error
        // check below reads it.
        if (attr.init == 1) {
            PageMaker.reset();
            loadAppConfig(null, null);
        }

        checkReload(attr, request);

        if (_appConfig.errorMsg != null) {
            response.sendError(
                HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                "Application failed for reason: " + _appConfig.errorMsg
            );
            return;
        }

        // AJAX dropdown requests end with no output when the config allows no ajax items. Other
        // non-dropdown string requests are handled by doStringRequest. Dropdown requests fall
        // through, run the query and are answered near the end as a list.
        if (Constants.stringRequest(attr.requestType)) {
            if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN
                && _appConfig.ajaxitems == 0
            ) {
                return;
            }
            if (!Constants.dropdownRequest(attr.requestType)) {
                doStringRequest(request, response, attr, appfields);
                return;
            }
        }

        // An import is treated as a first visit with no user action, so the statement is rebuilt
        // from getInitSql.
        String isImport = getRequestParam(request, "isimport", null);
        if (isImport != null && isImport.equals("y")) {
            attr.userAction = 0;
            attr.isFirstTime = true;
        }

        // An unauthorized user still gets a page: the message is set, and the query guard further
        // down is skipped, so the record list stays empty.
        boolean authorized = true;
        String appSec = appSec(request, _library, _appName);
        if (! appSec.equals("OK")) {
            authorized = false;
            attr.setMessage(appSec);
            setImageButtons(attr, 1, 1, 1, 1);
        }

        boolean hasError = false;
        SqlStatement sqlstmt = null;
        SqlStatement sqlstmtCopy = null;
        AppField firstKey;
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

        // On a first visit sqlstmtCopy is the same object as sqlstmt, so changeForUrl also changes
        // the statement stored in the session.
        if (attr.isFirstTime) {
            sqlstmt = getInitSql(attr);
            sqlstmtCopy = sqlstmt;
            sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
            session.setAttribute(_sessionKeyForStmt, sqlstmt);
            // In appFields only RETRN carries a key, set to ASC, so it gives the starting sort
            // column and direction.
            firstKey = AppField.firstKey(appfields);
            attr.setSort_column(firstKey.name);
            attr.setSort_type(firstKey.key.getAscDesc());

        } else {
            sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
            // Posted changes go to a clone, so the stored statement stays as it was unless a later
            // step saves the copy.
            sqlstmtCopy = (SqlStatement) sqlstmt.clone();
            String ajaxFld = null;
            sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
            // With no posted input, no slnk, no extSql, and either no stored ORDER BY or action 99
            // at zero, the request goes back to the initial SQL, and that statement replaces the
            // one in the session.
            if (! sqlstmtCopy.hasInput
                    && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null && (! sqlstmtCopy.storedForOrderby ||
                    getAction(request, 99) == 0)) {
                sqlstmtCopy = getInitSql(attr);
                if (getAction(request, 99) == 0) {
                }
                session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
            }

            // When the form check fails, the first field in error supplies the message, and the
            // query below is skipped.
            hasError = _formEditor.check(appfields);
            if (hasError) {
                AppField fld = AppField.errorField(appfields);
                attr.setMessage(msgContent(fld.editError, fld.desc));
                setImageButtons(attr, 1, 1, 1, 1);
            }
        }

        // A reorder takes the requested sort type, and changeOrderby returns the direction
        // actually applied. The re-sorted copy is saved so the next post keeps this order.
        if (attr.reorder != null && attr.reorder.equals("Y")) {
            attr.setSort_type(getRequestParam(request, "sort_typ", ""));
            String lastSortType = sqlbuilder.changeOrderby(
                appfields,
                sqlstmtCopy,
                attr.getCur_sort_col(),
                attr.getSort_column(),
                attr.getSort_type()
                );
            attr.setSort_column(attr.getCur_sort_col());
            attr.setSort_type(lastSortType);
            session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
        }

        setSystemValues(request, appfields, sqlstmtCopy);
        setSelectedForAdvSearch(appfields, attr);
        setGreyNames(appfields, attr);
        List records = new ArrayList();

        // dspsql starts as the stored statement's text and becomes the SQL actually run when the
        // query executes. setDebugData uses it.
        String dspsql = sqlstmt.sqlstmt;
        if (!hasError && authorized) {
            CheckSecureBy(request, sqlstmtCopy, attr);
            QueryObj queryobj = new QueryObj();
            runQuery(queryobj, sqlstmtCopy, attr);
            records = queryobj.getListResult();
            String runError = queryobj.getError();
            // A query error message takes priority over the empty-result message.
            if (runError != null && runError.trim().length() > 0) {
                attr.setMessage(msgContent(queryobj.getError(), null));
            } else if (records.size() == 0) {
                attr.setMessage(msgContent("record-does-not-exist", null));
            }
            dspsql = queryobj.getSql().sqlstmt;
        }

        doCalculation(request, records, appfields);
        formatResult(records, appfields);
        setReturnData(records, attr);

        // Dropdown requests stop here and send the rows as value/description pairs instead of a
        // page.
        if (Constants.stringRequest(attr.requestType)) {
            List drops = dropdownColumn(records, appfields);
            String dropdownList = dropdownList(drops, request);
            sendStringToHttpRequester(response, dropdownList);
            return;
        }

        Map pageDataMap = setDataForPage(records, request, response);
        int rows = records.size();
        // An empty result still gives the template a blank Field for row0 and row, so both keys
        // are always present.
        Field f0 = (rows > 0) ? (Field) records.get(0) : new Field();
        Field fl = (rows > 0) ? (Field) records.get(rows - 1) : new Field();
        pageDataMap.put("row0", f0);
        pageDataMap.put("row",  fl);
        pageDataMap.put("page",  attr);
        pageDataMap.put("view_select_list", myView.viewSelectList);

        setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);
        setDebugData(dspsql, attr, request);

        PageMaker pageMaker = new PageMaker();
        // A page name from the request overrides the default skeleton.
        String userSkeleton = _skeleton;
        if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
            userSkeleton = attr.getPageName();
        }

        StringWriter writer = new StringWriter();
        String path = getServletContext().getRealPath("");
        String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path, attr.getPreview());

        // A message from makePage is fatal only when nothing was written; if there is output, it
        // is still sent.
        if (msg != null && writer.toString().length() == 0) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
            return;
        }

        Utils.sendPage(writer.toString(), request, response, getServletContext(), attr.getDebug());

        cleanup(request, response);
        log.info("  -----> " + _library + "/" + _appName + " ends.");
        return;
    }

    /**
     * Sets the identity used for the view name and log lines, and binds the query to Mapper so
     * rows come back as Field objects.
     */
    public void initApplicationAttributes() {
        _appName = "I04001";
        _appNumber = 4001;
        _library = "GARTANIA";
        _query = new DbQuery(new Mapper());
    }

    /**
     * Builds a new field list and copies the six advanced-search rules and values, each defaulting
     * to "". setAdvSearchValues must follow the setters, because it reads them. Each field's value
     * then comes from the parameter of the same name, and is null when absent.
     */
    List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
        List appfields = attr.appFields();
        setFieldsAttr(req, attr, appfields);

        attr.setRls_RETRN(getRequestParam(req, "rls_RETRN", ""));
        attr.setVal_RETRN(getRequestParam(req, "val_RETRN", ""));
        attr.setRls_RETDS(getRequestParam(req, "rls_RETDS", ""));
        attr.setVal_RETDS(getRequestParam(req, "val_RETDS", ""));
        attr.setRls_PRCRT(getRequestParam(req, "rls_PRCRT", ""));
        attr.setVal_PRCRT(getRequestParam(req, "val_PRCRT", ""));
        attr.setAdvSearchValues(appfields);

        Iterator iter = appfields.iterator();
        while (iter.hasNext()) {
           AppField fld = (AppField) iter.next();
           fld.value = getRequestParam(req, fld.name, null);
        }

        return appfields;
    }

    void doCalculation(HttpServletRequest req, List rows, List appfields) {
        CalcUtil calcUtil = new CalcUtil();
        String val = "";
        Field field;

        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            field = (Field) iter.next();
        }
    }

    /**
     * Hands the fields and the working statement copy to CalcSystemValue before the query runs, so
     * its changes land in the statement that is executed.
     */
    void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
        CalcUtil calcUtil = new CalcUtil();
        String val = "";

        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }

    /**
     * Turns each row's raw values into display strings using the formatting that appfields defines
     * for each column. Until this runs, the display fields hold "".
     */
    void formatResult(List rows, List appfields) {
        FormatNumber fmt = new NumberFormat();
        Field row;
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            row = (Field) iter.next();
            row.setRETRN(fmt.format(row.getRETRN_o(), "RETRN", appfields));
            row.setRETDS(fmt.format(row.getRETDS_o(), "RETDS", appfields));
            row.setPRCRT(fmt.format(row.getPRCRT_o(), "PRCRT", appfields));
        }
    }

    /**
     * The same ReturnDataField objects are refilled for every row, so arrayData must be read
     * inside the loop, before the next row overwrites them. Rows are left unchanged when no return
     * data is requested, and rtndata keeps "[]".
     */
    void setReturnData(List rows, PageAttr attr) {
        if (! attr.returnData.needReturnData()) {
            return;
        }
        Field row;
        List returnFlds = attr.returnData.getReturnData();
        ReturnDataField rdf;
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            row = (Field) iter.next();
            int n = returnFlds.size();
            for (int i = 0; i < n; ++i) {
                rdf = (ReturnDataField) returnFlds.get(i);
                rdf.setValue(fieldValue(rdf.getSafieldName(), row));
            }
            row.setRtndata(attr.returnData.arrayData());
        }
    }

    /**
     * Matches exact, case-sensitive column names against the formatted values. Any other name is
     * logged and gives "", so a misspelled configured name yields blanks rather than an error.
     */
    String fieldValue(String name, Field row) {
        if (name.equals("RETRN")) {
            return row.getRETRN();
        }

        if (name.equals("RETDS")) {
            return row.getRETDS();
        }

        if (name.equals("PRCRT")) {
            return row.getPRCRT();
        }

        log.info("no such fld: " + name + " in retrieval. return blank.");
        return "";
    }

    /**
     * Builds a [value, description] pair per row from the configured list columns. When only one
     * side is non-null it is copied to the other; for example, with listDesc unset and a value of
     * "12", the pair is ["12", "12"].
     */
    List dropdownColumn(List rows, List appfields) {
        List cols = new ArrayList();
        Field row;
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            String [] arr = new String[2];
            row = (Field) iter.next();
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
                    arr[0] = row.getRETRN();
                    arr[1] = row.getRETDS();
                    cols.add(arr);
                }
            }
        }
        return cols;
    }

    /**
     * Columns are read by position, so the select list must return RETRN, RETDS and PRCRT in that
     * order. A null RETRN becomes zero, while null strings are stored as null.
     */
    static class Mapper extends ResultMapper {
        @Override
        public Object mapRow (ResultSet rs, int rowIdx) throws SQLException {
            Field row = new Field();
            row.setRETRN_o(checkNull(rs.getBigDecimal(1)));
            row.setRETDS_o(rs.getString(2));
            row.setPRCRT_o(rs.getString(3));
            return row;
        }

        BigDecimal checkNull(BigDecimal bd) {
            return (bd == null)? new BigDecimal(0) : bd;
        }
    }

    /**
     * Holds one result row: the _o fields keep raw database values and the plain fields keep
     * formatted display text. rtndata holds the return-data array string.
     */
    public static class Field {
        private String RETRN = "";
        private BigDecimal RETRN_o = new BigDecimal(0);
        private String RETDS = "";
        private String RETDS_o = "";
        private String PRCRT = "";
        private String PRCRT_o = "";
        private String rtndata = "[]";

        public String getRETRN() { return RETRN; }
        public void setRETRN(String RETRN) { this.RETRN = RETRN; }
        public BigDecimal getRETRN_o() { return RETRN_o; }
        public void setRETRN_o(BigDecimal RETRN_o) { this.RETRN_o = RETRN_o; }
        public String getRETDS() { return RETDS; }
        public void setRETDS(String RETDS) { this.RETDS = RETDS; }
        public String getRETDS_o() { return RETDS_o; }
        public void setRETDS_o(String RETDS_o) { this.RETDS_o = RETDS_o; }
        public String getPRCRT() { return PRCRT; }
        public void setPRCRT(String PRCRT) { this.PRCRT = PRCRT; }
        public String getPRCRT_o() { return PRCRT_o; }
        public void setPRCRT_o(String PRCRT_o) { this.PRCRT_o = PRCRT_o; }
        public String getRtndata() { return rtndata; }
        public void setRtndata(String rtndata) { this.rtndata = rtndata; }
    }

    /**
     * Holds the advanced-search rule and value for each column, next to the table and join setup
     * that the constructor fills through setFiles.
     */
    public static class Page extends PageAttr {
        private String rls_RETRN = "";
        private String val_RETRN = "";
        private String rls_RETDS = "";
        private String val_RETDS = "";
        private String rls_PRCRT = "";
        private String val_PRCRT = "";

        public Page() {
            setFiles();
        }

        public void setAdvSearchValues(List fields) {
            setSearchValue(fields, "RETRN", rls_RETRN, val_RETRN);
            setSearchValue(fields, "RETDS", rls_RETDS, val_RETDS);
            setSearchValue(fields, "PRCRT", rls_PRCRT, val_PRCRT);
        }

        public String getRls_RETRN() { return rls_RETRN; }
        public void setRls_RETRN(String rls) { rls_RETRN = rls; }
        public String getVal_RETRN() { return val_RETRN; }
        public void setVal_RETRN(String val) { val_RETRN = val; }
        public String getRls_RETDS() { return rls_RETDS; }
        public void setRls_RETDS(String rls) { rls_RETDS = rls; }
        public String getVal_RETDS() { return val_RETDS; }
        public void setVal_RETDS(String val) { val_RETDS = val; }
        public String getRls_PRCRT() { return rls_PRCRT; }
        public void setRls_PRCRT(String rls) { rls_PRCRT = rls; }
        public String getVal_PRCRT() { return val_PRCRT; }
        public void setVal_PRCRT(String val) { val_PRCRT = val; }

        /**
         * Returns a new list on every call, so request values set on the fields never carry over
         * between requests.
         */
        public List appFields() {
            AppField fld = null;
            List fields = new ArrayList();

            fld = new AppField("RETRN", 5, "00", "B", " ", " ", 1, "", "Retrieval #", "####");
            fld.setKey(1, "ASC", null, null);
            fields.add(fld);
            fld = new AppField("RETDS", 30, "  ", "B", " ", " ", 1, "", "Retrieval Desc", "");
            fields.add(fld);
            fld = new AppField("PRCRT", 10, "  ", "B", " ", " ", 1, "", "Profile who created appl", "");
            fields.add(fld);

            addLogicals(fields);
            return fields;
        }

        /**
         * The main table, with alias T01, always takes index 0 of sqlFiles, and any join files
         * follow from index 1. Here there are no joins, where clauses or logicals, so the list
         * holds one entry.
         */
        void setFiles() {
            String sqlFile = "GARTANIA.FENNELIN40 T01";
            boolean hasJoinFile = false;
            String [] sqlJoinFile = null;
            String [] sqlJoins = null;
            String sqlJoinType = null;
            String [] logicals = new String [0];
            String [] logicalFields = new String [0];
            String [][] sqlWhere = null;

            sqlFiles = new ArrayList(); // The main file goes into the first element.
            sqlFiles.add(0, sqlFile);
            if (sqlJoinFile != null) {
                for (int i = 0; i < sqlJoinFile.length; ++i) {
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

/*
 * Serves a paged lookup over the OBJNAM and OBJDSC columns of MRCAPPLLIB.MRCOBJ01, answering both
 * full page requests and dropdown string requests. doGet copies request parameters into the field
 * list and a Page, then reloads configuration and checks access. It builds or restores the SQL
 * statement kept in the session, runs it through Mapper into Field rows, formats those rows and
 * attaches return data. Finally it either sends a dropdown string or renders a page through
 * PageMaker. The statement stored under _sessionKeyForStmt carries search and sort state from one
 * request to the next, so the first-time path must store it before any later request clones it.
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

public class I70081s extends RetrievalServlet {
    private Logger log = LogManager.getLogger(I70081s.class);

    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        log.info("=====> " + _library + "/" + _appName + " starts...");
        Page attr = new Page();
        // Field values and search settings must be read first, because getRequests and the SQL
        // builders below work from the populated Page and field list.
        List appfields = applyRequestsToAppfields(request, response, attr);
        String reqMsg = getRequests(request, response, attr);
        // A non-null message from getRequests ends this method at once, so nothing below runs and
        // no page is written.
        if (reqMsg != null) return;
        HttpSession session = request.getSession();
        // A new session has no stored statement, so it takes the first-time path that builds and
        // stores one; the other path casts and clones the session attribute.
        if (session.isNew()) attr.isFirstTime = true;
        // Requesting init=1 clears PageMaker state and reloads the application configuration
        // before the reload check and the error check that follow.
        if (attr.init == 1) {
            PageMaker.reset();
            loadAppConfig(null, null);
        }

        checkReload(attr, request);
        if (_appConfig.errorMsg != null) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                    "Application failed for reason: " + _appConfig.errorMsg);
            return;
        }
        // String requests other than dropdowns are fully handled by doStringRequest. Dropdown
        // requests fall through, run the query and are answered as a string further down, unless
        // ajaxitems is 0, in which case nothing is sent.
        if (Constants.stringRequest(attr.requestType)) {
            if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0) {
                return;
            }
            if (!Constants.dropdownRequest(attr.requestType)) {
                doStringRequest(request, response, attr, appfields);
                return;
            }
        }
        String isImport = getRequestParam(request, "isimport", null);
        // An import request is treated as a first visit with no user action, so the initial
        // statement is rebuilt.
        if (isImport != null && isImport.equals("y")) {
            attr.userAction = 0;
            attr.isFirstTime = true;
        }
        boolean authorized = true;
        // Any answer other than "OK" becomes the page message and sets the buttons; the query is
        // then skipped, and the page renders with no rows.
        String appSec = appSec(request, _library, _appName);
        if (!appSec.equals("OK")) {
            authorized = false;
            attr.setMessage(appSec);
            setImageButtons(attr, 1, 1, 1, 1);
        }
        boolean hasError = false;
        SqlStatement sqlstmt = null, sqlstmtCopy = null;
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
        if (attr.isFirstTime) {
            sqlstmt = getInitSql(attr); //select statement per 'where', 'order by', etc
            // The copy is the same object as the stored statement here, so changeForUrl also
            // alters what is kept in the session.
            sqlstmtCopy = sqlstmt;
            sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
            session.setAttribute(_sessionKeyForStmt, sqlstmt);
            // The default sort is the first key field; with the fields from appFields that is
            // OBJNAM ascending.
            AppField firstKey = AppField.firstKey(appfields);
            attr.setSort_column(firstKey.name);
            attr.setSort_type(firstKey.key.getAscDesc());
        } else {
            sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
            // Later requests work on a clone, so changeForPost edits reach the session only where
            // the code stores the copy explicitly.
            sqlstmtCopy = (SqlStatement) ((sqlstmt.clone()));
            String ajaxFld = null;
            sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
            //use the init sql when the input field not validated (otherwise using the last one for back and next buttons)
            if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null
                    && (!sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0)) {
                sqlstmtCopy = getInitSql(attr);
                //no sorting of the result without an action; return the original dataset instead
                if (getAction(request, 99) == 0) {
                    attr.setCur_sort_col("");
                }
                session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
            }
            // When a field fails the edit check, the first failing field's error and description
            // become the message, and the query is skipped.
            hasError = _formEditor.check(appfields);
            if (hasError) {
                AppField fld = AppField.errorField(appfields);
                attr.setMessage(msgContent(fld.editError, fld.desc));
                setImageButtons(attr, 1, 1, 1, 1); //do not select buttons if errors.
            }
            if (attr.reorder != null && attr.reorder.equals("Y")) {
                // changeOrderby returns the sort direction it applied, which becomes the new sort
                // type. Paging restarts at page 1, and the reordered statement is stored so back
                // and next keep that order.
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
        // This starts as the stored statement's text and is replaced by the SQL actually executed
        // whenever the query runs; setDebugData receives whichever is current.
        String dspsql = sqlstmt.sqlstmt;
        if (!hasError && authorized) {
            CheckSecureBy(request, sqlstmtCopy, attr);
            QueryObj queryobj = new QueryObj();
            runQuery(queryobj, sqlstmtCopy, attr);
            records = queryobj.getListResult();
            String runError = queryobj.getError();
            // A query error takes precedence over the empty-result message, so an empty result
            // caused by a failure reports the failure.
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
        // Dropdown requests that reached this point get their formatted rows as a string instead
        // of a page.
        if (Constants.stringRequest(attr.requestType)) {
            List drops = dropdownColumn(records, appfields);
            String dropdownList = dropdownList(drops, request);
            sendStringToHttpRequester(response, dropdownList);
            return;
        }
        Map pageDataMap = setDataForPage(records, request, response);
        int rows = records.size();
        // When there are no rows, empty Field objects stand in, so templates still find row0 and
        // row, with blank values.
        Field f0 = (rows > 0) ? (Field) records.get(0) : new Field();
        Field fl = (rows > 0) ? (Field) records.get(rows - 1) : new Field();
        pageDataMap.put("row0", f0); //used for setting control breaks
        pageDataMap.put("row", fl);
        pageDataMap.put("page", attr);
        setDebugData(dspsql, attr, request);
        PageMaker pageMaker = new PageMaker();
        String userSkeleton = _skeleton;
        // A non-blank page name from the request replaces the default skeleton template.
        if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
            userSkeleton = attr.getPageName();
        }
        StringWriter writer = new StringWriter();
        String path = getServletContext().getRealPath("");
        String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path, attr.getPreview());
        // The request fails only when makePage both returned a message and wrote nothing; output
        // written together with a message is still sent.
        if (msg != null && writer.toString().length() == 0) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                    "Application failed for reason: " + msg);
            return;
        }
        Utils.sendPage(writer.toString(), request, response, getServletContext(), attr.getDebug());
        cleanup(request, response);
        log.info("  -----> " + _library + "/" + _appName + " ends.");
    }

    @Override
    public void initApplicationAttributes() {
        _appName = "I70081";
        _appNumber = 70081;
        _library = "GARTANIA";
        // Every result row is turned into a Field by Mapper before being listed.
        _query = new DbQuery(new Mapper());
    }

    /**
     * The rls_ and val_ values are set before setAdvSearchValues, which reads them. A missing
     * search parameter becomes an empty string, while a missing field parameter leaves that
     * field's value null.
     */
    List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
        // to initiate attr.appFields
        List appfields = attr.appFields();
        attr.setRls_OBJNAM(getRequestParam(req, "rls_OBJNAM", ""));
        attr.setVal_OBJNAM(getRequestParam(req, "val_OBJNAM", ""));
        attr.setRls_OBJDSC(getRequestParam(req, "rls_OBJDSC", ""));
        attr.setVal_OBJDSC(getRequestParam(req, "val_OBJDSC", ""));
        attr.setAdvSearchValues(appfields);
        for (Iterator iter = appfields.iterator(); iter.hasNext();) {
            AppField fld = (AppField) iter.next();
            //handle request in AppField.value, and the re-display
            fld.value = getRequestParam(req, fld.name, null);
        }
        return appfields;
    }

    void doCalculation(HttpServletRequest req, List rows, List appfields) {
        CalcUtil util = new CalcUtil();
        for (Iterator lst = rows.iterator(); lst.hasNext();) {
            Field field = (Field) lst.next();
        }
    }

    /**
     * Puts calculated values into the statement object before CheckSecureBy and runQuery see it.
     */
    void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
        CalcUtil util = new CalcUtil();
        String val = "";
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }

    /**
     * Raw values kept in the _o properties are formatted per field name and written to the display
     * properties, which the page, return data and dropdowns then read.
     */
    void formatResult(List rows, List appfields) {
        IFormatNumber fmt = new NumberFormat();
        for (Iterator lst = rows.iterator(); lst.hasNext();) {
            Field row = (Field) lst.next();
            row.setOBJNAM(fmt.format(row.getOBJNAM_o(), "OBJNAM", appfields));
            row.setOBJDSC(fmt.format(row.getOBJDSC_o(), "OBJDSC", appfields));
        }
    }

    /**
     * The same ReturnDataField objects are refilled for each row, so each row's arrayData text is
     * captured before the next row overwrites those values. Rows stay at "[]" when no return data
     * is needed.
     */
    void setReturnData(List rows, PageAttr attr) {
        if (!attr.returnData.needReturnData()) return;
        List returnFlds = attr.returnData.getReturnData();
        for (Iterator iterator = rows.iterator(); iterator.hasNext();) {
            Field row = (Field) iterator.next();
            int n = returnFlds.size();
            for (int i = 0; i < n; i++) {
                ReturnDataField rdf = (ReturnDataField) returnFlds.get(i);
                rdf.setValue(fieldValue(rdf.getSafieldName(), row));
            }
            row.setRtndata(attr.returnData.arrayData());
        }
    }

    String fieldValue(String name, Field row) {
        // Names are matched exactly and return the formatted value. Any other name is logged and
        // yields an empty string.
        if (name.equals("OBJNAM")) return row.getOBJNAM();
        if (name.equals("OBJDSC")) return row.getOBJDSC();
        log.info("no such fld: " + name + " in retrieval. return blank.");
        return "";
    }

    /**
     * Each array holds the formatted OBJNAM as the display value and OBJDSC as the return value,
     * one array per row in query order.
     */
    List dropdownColumn(List rows, List appfields) {
        List cols = new ArrayList();
        for (Iterator iter = rows.iterator(); iter.hasNext();) {//the two columns in array is 'display' and 'return' respectively
            String[] arr = new String[2];
            Field row = (Field) iter.next();
            if (arr[0] != null && arr[1] != null) {
                cols.add(arr);
                continue;
            }
            if (arr[0] == null && arr[1] != null) {
                arr[0] = arr[1];
                cols.add(arr);
                continue;
            }
            if (arr[1] == null && arr[0] != null) {
                arr[1] = arr[0];
                cols.add(arr);
                continue;
            }
            arr[0] = row.getOBJNAM();
            arr[1] = row.getOBJDSC();
            cols.add(arr);
        }
        return cols;
    }

    /**
     * Columns are read by position, so the select list must return OBJNAM first and OBJDSC second.
     */
    static class Mapper extends ResultMapper {
        @Override
        public Object mapRow(ResultSet rs, int index) throws SQLException {
            Field row = new Field();
            row.setOBJNAM_o(rs.getString(1));
            row.setOBJDSC_o(rs.getString(2));
            return row;
        }

        BigDecimal checkNull(BigDecimal bd) {
            // A null amount becomes zero, for example a null column read gives 0 rather than null.
            return (bd == null) ? (new BigDecimal(0)) : bd;
        }
    }

    //to define the output table fields. (possible formatted)
    //to store the input form field data and (possible edited) field data.
    public static class Field {
        /**
         * Display properties start empty and are filled by formatResult from the raw _o values
         * that Mapper sets.
         */
        private String OBJNAM = "";
        private String OBJNAM_o = "";
        private String OBJDSC = "";
        private String OBJDSC_o = "";
        /**
         * The default is text for an empty array, kept when setReturnData does not run.
         */
        private String rtndata = "[]";

        public String getOBJNAM() {
            return OBJNAM;
        }

        public void setOBJNAM(String value) {
            OBJNAM = value;
        }

        public String getOBJNAM_o() {
            return OBJNAM_o;
        }

        public void setOBJNAM_o(String value) {
            OBJNAM_o = value;
        }

        public String getOBJDSC() {
            return OBJDSC;
        }

        public void setOBJDSC(String value) {
            OBJDSC = value;
        }

        public String getOBJDSC_o() {
            return OBJDSC_o;
        }

        public void setOBJDSC_o(String value) {
            OBJDSC_o = value;
        }

        public String getRtndata() {
            return rtndata;
        }

        public void setRtndata(String rtndata) {
            this.rtndata = rtndata;
        }
    }

    /**
     * Holds each column's advanced-search relation and value from the request, plus the table
     * setup done at construction.
     */
    public static class Page extends PageAttr {
        private String rls_OBJNAM = "";
        private String val_OBJNAM = "";
        private String rls_OBJDSC = "";
        private String val_OBJDSC = "";

        public Page() {
            // The table list must be set at construction, before any SQL is built from this Page.
            setFiles();
        }

        public void setAdvSearchValues(List fields) {
            setSearchValue(fields, "OBJNAM", rls_OBJNAM, val_OBJNAM);
            setSearchValue(fields, "OBJDSC", rls_OBJDSC, val_OBJDSC);
        }

        public String getRls_OBJNAM() {
            return rls_OBJNAM;
        }

        public void setRls_OBJNAM(String rls) {
            this.rls_OBJNAM = rls;
        }

        public String getVal_OBJNAM() {
            return val_OBJNAM;
        }

        public void setVal_OBJNAM(String val) {
            this.val_OBJNAM = val;
        }

        public String getRls_OBJDSC() {
            return rls_OBJDSC;
        }

        public void setRls_OBJDSC(String rls) {
            this.rls_OBJDSC = rls;
        }

        public String getVal_OBJDSC() {
            return val_OBJDSC;
        }

        public void setVal_OBJDSC(String val) {
            this.val_OBJDSC = val;
        }

        /**
         * Builds a new list on each call: OBJNAM has length 10 and is key 1 ascending, OBJDSC has
         * length 30, and addLogicals appends any logical fields after them.
         */
        public List appFields() {
            AppField fld = null;
            List fields = new ArrayList();
            fld = new AppField("OBJNAM", 10, "  ", "B", " ", " ", 1, "", "Object name", "");
            fld.setKey(1, "ASC", null, null);
            fields.add(fld);
            fld = new AppField("OBJDSC", 30, "  ", "B", " ", " ", 1, "", "Object description", "");
            fields.add(fld);
            addLogicals(fields);
            return fields;
        }

        void setFiles() {
            // The base table gets alias T01 and is placed at index 0 of sqlFiles; with no join
            // files, it is the only entry.
            String sqlFile = "MRCAPPLLIB.MRCOBJ01 T01";
            boolean hasJoinFile = false;
            String[] sqlJoinFile = null;
            String[] sqlJoins = null;
            String sqlJoinType = null;
            String[] logicals = new String[0];
            String[] logicalFields = new String[0];
            String sqlWhere[][] = null;
            sqlFiles = new ArrayList();
            sqlFiles.add(0, sqlFile);
            if (sqlJoinFile != null) {//dynamically determined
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

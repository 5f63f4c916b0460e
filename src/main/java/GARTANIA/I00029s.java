/*
 * Serves a paged inquiry over the table GARTANIA.FENNELIN40, with the columns RETRN, RETDS and
 * RPTNAM. doGet copies request parameters into a fresh Page and its AppField list. It then builds
 * or restores an SQL statement, runs it, and formats the resulting Field rows. It ends by sending
 * either a dropdown string or a page rendered through PageMaker from a template. The SqlStatement
 * stored in the session under _sessionKeyForStmt carries the search and sort from one request to
 * the next, so a first-time request must store it before later posts can clone it. Page also holds
 * the table, join and column settings that the SQL builder reads.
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
 * Retrieval inquiry I00029 (retrieval number, description and RPG name).
 */
public class I00029s extends RetrievalServlet {
    /**
     * Logs the start and end of each doGet, plus any unknown column name passed to fieldValue.
     */
    private Logger log = LogManager.getLogger(I00029s.class);

    /**
     * doGet() -- it preprocesses user's requests, runs the query and sends
     * the resulting page back to the client.
     */
    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
        log.info("=====> " + _library + "/" + _appName + " starts...");
        // A new Page per request; its constructor calls setFiles, so the table settings exist
        // before any SQL is built.
        Page attr = new Page();
        // Search values and per-field request values are loaded first, so both the string-request
        // path and the query path below see them.
        List appfields = applyRequestsToAppfields(request, response, attr);
        String requestMsg = getRequests(request, response, attr);
        // A non-null message from getRequests ends processing here, without writing anything more
        // to the response.
        if (requestMsg != null) {
            return;
        }
        HttpSession session = request.getSession();
        // A new session has no stored statement, so the request is treated as a first visit and
        // the statement is rebuilt rather than read back.
        if (session.isNew()) { // JVM may get new session if timeout
            attr.isFirstTime = true;
        }
        // init=1 resets PageMaker and reloads the application config before checkReload runs.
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
        // An Ajax dropdown is dropped when live search is off (ajaxitems 0). Other non-dropdown
        // string requests go to doStringRequest. Dropdown requests fall through, run the query,
        // and leave at the second string-request check further down.
        if (Constants.stringRequest(attr.requestType)) {
            if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0) {
                return; // no live search
            }
            if (!Constants.dropdownRequest(attr.requestType)) {
                doStringRequest(request, response, attr, appfields);
                return;
            } // else dropdownRequest(), go further
        }
        String isImport = getRequestParam(request, "isimport", null);
        // isimport=y forces the first-visit path with userAction 0, so the initial SQL replaces
        // whatever the session holds.
        if (isImport != null && isImport.equals("y")) {
            attr.userAction = 0;
            attr.isFirstTime = true;
        }
        boolean authorized = true; // authorized to data only
        String appSec = appSec(request, _library, _appName);
        // A failed security check still renders the page, with appSec's text as the message, but
        // the query further down is skipped.
        if (!appSec.equals("OK")) {
            authorized = false;
            attr.setMessage(appSec);
            setImageButtons(attr, 1, 1, 1, 1);
        }
        boolean hasError = false;
        SqlStatement sqlstmt = null;
        SqlStatement sqlstmtCopy = null;
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
        // On a first visit the initial SQL is adjusted for URL values and stored. The sort then
        // defaults to the first key field, which is RETRN ascending, from setKey(1, "ASC") in
        // appFields.
        if (attr.isFirstTime) {
            sqlstmt = getInitSql(attr);
            // Both variables refer to one object here, so whatever changeForUrl does to the copy
            // is also what the session stores.
            sqlstmtCopy = sqlstmt;
            sqlbuilder.changeForUrl(appfields, sqlstmtCopy,
            _appConfig.caseSensitive, attr.getSlnk());
            session.setAttribute(_sessionKeyForStmt, sqlstmt);
            // default
            AppField firstKey = AppField.firstKey(appfields);
            attr.setSort_column(firstKey.name);
            attr.setSort_type(firstKey.key.getAscDesc());
        } else {
            // Later requests clone the stored statement, so posted search values change only this
            // request's copy; the stored one is replaced only in the two cases below.
            sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
            sqlstmtCopy = (SqlStatement) sqlstmt.clone();
            String ajaxFld = null;
            sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld,
            _appConfig.caseSensitive);
            // The copy goes back to the initial SQL, and is saved, only when all of these hold:
            // the post brought no input, slnk is 0, there is no extSql, and either no order-by was
            // stored or action 99 is 0.
            if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0
            && sqlstmtCopy.extSql == null
            && (!sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0)) {
                sqlstmtCopy = getInitSql(attr);
                // re-initialize for back-to-inquiry
                if (getAction(request, 99) == 0) {
                    attr.setCur_sort_col("");
                }
                session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
            }
            // A field edit error puts the first failing field's message on the page, and hasError
            // later blocks the query.
            hasError = _formEditor.check(appfields);
            if (hasError) {
                AppField fld = AppField.errorField(appfields);
                attr.setMessage(msgContent(fld.editError, fld.desc));
                setImageButtons(attr, 1, 1, 1, 1);
            }
            // With reorder=Y, changeOrderby re-sorts on the current sort column and returns the
            // new sort type. The page number goes back to 1, and the reordered statement is saved
            // so later pages keep that order.
            if (attr.reorder != null && attr.reorder.equals("Y")) {
                String lastSortType = sqlbuilder.changeOrderby(appfields,
                sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(),
                attr.getSort_type());
                attr.setSort_column(attr.getCur_sort_col());
                attr.setSort_type(lastSortType);
                attr.setPageNum(1);
                session.setAttribute(_sessionKeyForStmt, sqlstmtCopy); // session
                // reset
            }
        }
        // System values are written into the copy that will run, not into the stored statement.
        setSystemValues(request, appfields, sqlstmtCopy);
        setSelectedForAdvSearch(appfields, attr);
        setGreyNames(appfields, attr);
        List records = new ArrayList();
        // The stored statement's text is shown by default. It is replaced by the SQL actually
        // executed when the query runs, and then passed to setDebugData.
        String dspsql = sqlstmt.sqlstmt;
        if (!hasError && authorized) {
            // CheckSecureBy sees the copy before runQuery, so anything it adds applies to this
            // request only.
            CheckSecureBy(request, sqlstmtCopy, attr);
            QueryObj queryobj = new QueryObj();
            runQuery(queryobj, sqlstmtCopy, attr);
            records = queryobj.getListResult();
            String runError = queryobj.getError();
            // A non-blank run error takes precedence over the "record-does-not-exist" message for
            // an empty result.
            if (runError != null && runError.trim().length() > 0) {
                attr.setMessage(msgContent(queryobj.getError(), null));
            } else if (records.size() == 0) {
                attr.setMessage(msgContent("record-does-not-exist", null));
            }
            dspsql = queryobj.getSql().sqlstmt;
        }
        // These steps also run when the query was skipped; records is then empty and they have no
        // effect on rows.
        doCalculation(request, records, appfields);
        formatResult(records, appfields);
        setReturnData(records, attr);
        // Only dropdown requests reach this point as string requests. Their rows become
        // value/description pairs sent as a plain string, and no page is built.
        if (Constants.stringRequest(attr.requestType)) {
            List drops = dropdownColumn(records, appfields);
            String dropdownList = dropdownList(drops, request);
            sendStringToHttpRequester(response, dropdownList);
            return; // dropdown
        }
        // provide data for the page template to compose the output page.
        Map pageDataMap = setDataForPage(records, request, response);
        int rows = records.size();
        // row0 and row are the first and last records, or an empty Field when there are none, so
        // the template never gets null.
        Field firstRow = rows > 0 ? (Field) records.get(0) : new Field();
        Field lastRow = rows > 0 ? (Field) records.get(rows - 1) : new Field();
        pageDataMap.put("row0", firstRow);
        pageDataMap.put("row", lastRow);
        pageDataMap.put("page", attr);
        setVariables(request, response, pageDataMap, appfields, attr,
        sqlstmtCopy);
        setDebugData(dspsql, attr, request);
        PageMaker pageMaker = new PageMaker();
        String userSkeleton = _skeleton;
        // A non-blank page name from the request replaces the default skeleton for this response
        // only.
        if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
            userSkeleton = attr.getPageName(); // user assigned page/skeleton
        }
        StringWriter writer = new StringWriter();
        String path = getServletContext().getRealPath("");
        String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton,
        this.getClass(), writer, path, attr.getPreview());
        // makePage's message ends the request with an error only when nothing was written to the
        // writer.
        if (msg != null && writer.toString().length() == 0) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
            "Application failed for reason: " + msg);
            return;
        }
        Utils.sendPage(writer.toString(), request, response,
        getServletContext(), attr.getDebug());
        cleanup(request, response);
        log.info("  -----> " + _library + "/" + _appName + " ends.");
    }

    /**
     * initApplicationAttributes() -- to initialize application name, number,
     * library and query.
     */
    @Override
    public void initApplicationAttributes() {
        _appName = "I00029";
        _appNumber = 29; // the sequence of this app
        _library = "GARTANIA";
        // The DbQuery is given a Mapper, so query results come back as Field rows.
        _query = new DbQuery(new Mapper());
    }

    // Application specific methods

    List applyRequestsToAppfields(HttpServletRequest req,
    HttpServletResponse res, Page attr) {
        // Stores each column's rls_/val_ request pair on the Page, using "" when absent. It then
        // sets each field's value from the request parameter of the same name, or null when that
        // parameter is absent.
        List appfields = attr.appFields();
        attr.setRls_RETRN(getRequestParam(req, "rls_RETRN", ""));
        attr.setVal_RETRN(getRequestParam(req, "val_RETRN", ""));
        attr.setRls_RETDS(getRequestParam(req, "rls_RETDS", ""));
        attr.setVal_RETDS(getRequestParam(req, "val_RETDS", ""));
        attr.setRls_RPTNAM(getRequestParam(req, "rls_RPTNAM", ""));
        attr.setVal_RPTNAM(getRequestParam(req, "val_RPTNAM", ""));
        // Must follow the six setters, because it reads the Page values they just set.
        attr.setAdvSearchValues(appfields);
        Iterator iter = appfields.iterator();
        while (iter.hasNext()) {
            AppField fld = (AppField) iter.next();
            fld.value = getRequestParam(req, fld.name, null);
        }
        return appfields;
    }

    /**
     * Leaves every row unchanged, so records reach formatResult exactly as the Mapper built them.
     */
    void doCalculation(HttpServletRequest req,
    List rows, List appfields) {
        CalcUtil calculator = new CalcUtil();
        // no field of this app is calculated
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field field = (Field) iter.next();
        }
        return;
    }

    /**
     * Hands the field list and the statement to CalcSystemValue.setCalcInSqlObj, which may change
     * the statement before it runs.
     */
    void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
        CalcUtil calculator = new CalcUtil();
        String val = "";
        // set in sql:
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }

    // Format result of numerial values to human-readable output
    // for each column value.
    void formatResult(List rows, List appfields) {
        // Reads only the raw _o values and rebuilds each display string from them, using each
        // column's settings in appfields, such as the "####" edit for RETRN.
        IFormatNumber fmt = new NumberFormat();
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field row = (Field) iter.next();
            row.setRETRN(fmt.format(row.getRETRN_o(), "RETRN", appfields));
            row.setRETDS(fmt.format(row.getRETDS_o(), "RETDS", appfields));
            row.setRPTNAM(fmt.format(row.getRPTNAM_o(), "RPTNAM", appfields));
        }
    }

    void setReturnData(List rows, PageAttr attr) {
        // Rows keep their default rtndata "[]" unless the page asked for return data.
        if (!attr.returnData.needReturnData()) {
            return;
        }
        List returnFlds = attr.returnData.getReturnData();
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            // The same ReturnDataField objects are refilled for every row, so arrayData must be
            // taken for each row before moving to the next.
            Field row = (Field) iter.next();
            int n = returnFlds.size();
            for (int i = 0; i < n; i++) {
                ReturnDataField rdf = (ReturnDataField) returnFlds.get(i);
                rdf.setValue(fieldValue(rdf.getSafieldName(), row));
            }
            row.setRtndata(attr.returnData.arrayData());
        }
    }

    String fieldValue(String name, Field row) {
        // Matches exact, case-sensitive column names to the row's formatted display values; any
        // other name is logged and yields "".
        if (name.equals("RETRN")) {
            return row.getRETRN();
        } else if (name.equals("RETDS")) {
            return row.getRETDS();
        } else if (name.equals("RPTNAM")) {
            return row.getRPTNAM();
        } else {
            log.info("no such fld: " + name + " in retrieval. return blank.");
            return "";
        }
    }

    /**
     * Builds one {value, description} pair per row from the configured listValue and listDesc
     * columns. When one side is missing it copies the other; for example, listValue "RETRN" with
     * no listDesc gives {v, v}.
     */
    List dropdownColumn(List rows, List appfields) {
        // a List (each row is an array of two String), in order to
        // display value-desc pairs in one column.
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
                } else { //  no value | id passed, 
                    // When neither side has a value, RETDS becomes the value and RPTNAM the
                    // description.
                    arr[0] = row.getRETDS(); // default of value
                    arr[1] = row.getRPTNAM(); // default of desc
                    cols.add(arr);
                }
            }
        }
        return cols;
    }

    /**
     * Reads columns by position, so the query must return RETRN, RETDS and RPTNAM as columns 1 to
     * 3.
     */
    static class Mapper extends ResultMapper {

        @Override
        public Object mapRow(ResultSet rs, int index) throws SQLException {
            Field row = new Field();
            // A null number becomes 0, so the formatter never gets a null RETRN_o; the string
            // columns can still be null.
            row.setRETRN_o(checkNull(rs.getBigDecimal(1)));
            row.setRETDS_o(rs.getString(2));
            row.setRPTNAM_o(rs.getString(3));
            return row;
        }

        BigDecimal checkNull(BigDecimal bd) {
            return bd == null ? new BigDecimal(0) : bd;
        }
    }

    // a holder of a row for the page template
    public static class Field {
        /**
         * Each column has a display String and a raw _o value. The Mapper sets the raw value, and
         * formatResult derives the display value from it.
         */
        private String RETRN = "";
        private BigDecimal RETRN_o = new BigDecimal(0);
        private String RETDS = "";
        private String RETDS_o = "";
        private String RPTNAM = "";
        private String RPTNAM_o = "";
        /**
         * Stays "[]" when no return data is requested; otherwise setReturnData fills it.
         */
        private String rtndata = "[]";

        public String getRETRN() {
            return RETRN;
        }

        public void setRETRN(String value) {
            this.RETRN = value;
        }

        public BigDecimal getRETRN_o() {
            return RETRN_o;
        }

        public void setRETRN_o(BigDecimal value) {
            this.RETRN_o = value;
        }

        public String getRETDS() {
            return RETDS;
        }

        public void setRETDS(String value) {
            this.RETDS = value;
        }

        public String getRETDS_o() {
            return RETDS_o;
        }

        public void setRETDS_o(String value) {
            this.RETDS_o = value;
        }

        public String getRPTNAM() {
            return RPTNAM;
        }

        public void setRPTNAM(String value) {
            this.RPTNAM = value;
        }

        public String getRPTNAM_o() {
            return RPTNAM_o;
        }

        public void setRPTNAM_o(String value) {
            this.RPTNAM_o = value;
        }

        public String getRtndata() {
            return rtndata;
        }

        public void setRtndata(String rtndata) {
            this.rtndata = rtndata;
        }
    }

    // Page attriute holder for the page template.
    public static class Page extends PageAttr {
        /**
         * Per-column pairs read from the request parameters of the same names. They default to ""
         * and are applied to the fields through setAdvSearchValues.
         */
        private String rls_RETRN = "";
        private String val_RETRN = "";
        private String rls_RETDS = "";
        private String val_RETDS = "";
        private String rls_RPTNAM = "";
        private String val_RPTNAM = "";

        public Page() {
            setFiles();
        }

        public void setAdvSearchValues(List fields) {
            // Each column's pair is applied by name through setSearchValue, in the same order as
            // appFields.
            setSearchValue(fields, "RETRN", rls_RETRN, val_RETRN);
            setSearchValue(fields, "RETDS", rls_RETDS, val_RETDS);
            setSearchValue(fields, "RPTNAM", rls_RPTNAM, val_RPTNAM);
        }

        // for defaulted search.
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

        // app/page details
        public List appFields() {
            // Returns a new list on each call. RETRN (length 5, edit "####") is the only key,
            // ascending, which makes it doGet's default sort. RETDS and RPTNAM are plain fields.
            AppField fld = null;
            List fields = new ArrayList();
            fld = new AppField("RETRN", 5, "00", "O", " ", " ", 1, "",
            "Retrieval #", "####");
            fld.setKey(1, "ASC", null, null);
            fields.add(fld);
            fld = new AppField("RETDS", 100, "  ", "B", " ", " ", 1, "",
            "Retrieval Desc", "");
            fields.add(fld);
            fld = new AppField("RPTNAM", 10, "  ", "B", " ", " ", 1, "",
            "Ret RPG Name", "");
            fields.add(fld);
            // addLogicals runs after the three columns, so any logical fields it adds follow them
            // in the list.
            addLogicals(fields); // should add all logical fields in
            return fields;
        }

        // end of app/page details
        
    void setFiles() {
        // A single table with alias T01 and no joins. Index 0 of sqlFiles is the main table; join
        // tables would take indices 1 to n, but here the loop is skipped because sqlJoinFile is
        // null.
        String sqlFile = "GARTANIA.FENNELIN40 T01";
        boolean hasJoinFile = false;
        String []sqlJoinFile = null;
        String []sqlJoins = null;
        String sqlJoinType = null;
        String[] logicals = new String[]{ };
        String[] logicalFields = new String[]{ };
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
       
    } // end of page
}

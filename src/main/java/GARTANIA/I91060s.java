/*
 * Serves a paged, searchable listing of four columns (CSMODL, CSAPP#, CSAPPD, CSRPGT) read from a
 * single table, either as an HTML page built from a skeleton or as a dropdown string. doGet copies
 * request parameters into the field list and a per-request Page, settles the SQL statement kept in
 * the session, and runs the query. Mapper turns each database row into a Field, which is then
 * formatted and given its return data. The session's SqlStatement carries filters and ordering
 * across requests: the first visit stores the initial SQL, and later requests work on a clone
 * unless they reset or reorder it.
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

public class I91060s extends RetrievalServlet {

    private Logger log = LogManager.getLogger(I91060s.class);

    /**
     * Returns early without rendering in several cases: when getRequests yields a message, the
     * config has an error, an ajax dropdown is asked for with no ajax items, or the request is a
     * string request that is not a dropdown.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {

        log.info("=====> " + _library + "/" + _appName + " starts...");
        // Built fresh for each request, so search values and sort state survive between requests
        // only through the parameters read into it and the session statement.
        I91060s.Page attr = new I91060s.Page();
        List appfields = applyRequestsToAppfields(request, response, attr);
        // A non-null message ends processing here with nothing more written by this method.
        String requestMsg = getRequests(request, response, attr);
        if (requestMsg != null) {
            return;
        }
        HttpSession session = request.getSession();

        // A new session has no stored statement yet, so it must take the first-time path; the else
        // branch would otherwise call clone on the null returned by the session.
        if (session.isNew()) {
            attr.isFirstTime = true;
        }
        // init == 1 resets PageMaker and reloads the app config before checkReload looks at it.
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

        // Dropdown string requests fall through to the query and return their list near the end;
        // all other string requests are handed entirely to doStringRequest.
        if (Constants.stringRequest(attr.requestType)) {
            if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN &&
                _appConfig.ajaxitems == 0) {
                return;
            }
            if (!Constants.dropdownRequest(attr.requestType)) {
                doStringRequest(request, response, attr, appfields);
                return;
            }
        }

        // isimport=y clears the user action and forces the first-time path, so the statement is
        // rebuilt from the initial SQL.
        String isImport = getRequestParam(request, "isimport", null);
        if (isImport != null && isImport.equals("y")) {
            attr.userAction = 0;
            attr.isFirstTime = true;
        }

        // appSec
        boolean authorized = true;
        // Any answer other than "OK" is shown as the page message and leaves authorized false,
        // which skips the query below.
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

        // On the first visit sqlstmtCopy is the same object as sqlstmt, so the URL changes made by
        // changeForUrl also land on the statement stored in the session. The default sort is the
        // first key field, which appFields sets as CSMODL with "ASC".
        if (attr.isFirstTime) {
            sqlstmt = getInitSql(attr);
            sqlstmtCopy = sqlstmt;
            sqlbuilder.changeForUrl(appfields, sqlstmtCopy,
                                    _appConfig.caseSensitive, attr.getSlnk());
            session.setAttribute(_sessionKeyForStmt, sqlstmt);
            AppField firstKey = AppField.firstKey(appfields);
            attr.setSort_column(firstKey.name);
            attr.setSort_type(firstKey.key.getAscDesc());
        } else {
            // Later requests clone the stored statement, so the posted filters that changeForPost
            // applies go only into this request's copy.
            sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
            sqlstmtCopy = (SqlStatement) sqlstmt.clone();
            String ajaxFld = null;
            sqlbuilder.changeForPost(appfields, sqlstmtCopy,
                                     ajaxFld, _appConfig.caseSensitive);
            // When the post adds no input, there is no link or external SQL, and either no stored
            // order-by or action 99 is 0, the statement reverts to the initial SQL and replaces
            // the stored one, which drops earlier filters. Action 0 also clears the current sort
            // column.
            if ((!sqlstmtCopy.hasInput) && attr.getSlnk() == 0 &&
                sqlstmtCopy.extSql == null &&
                (!sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0)) {
                sqlstmtCopy = getInitSql(attr);
                if (getAction(request, 99) == 0) {
                    attr.setCur_sort_col("");
                }
                session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
            }

            // A field edit error shows the first failing field's message, and hasError keeps the
            // query from running.
            hasError = _formEditor.check(appfields);
            if (hasError) {
                AppField fld = AppField.errorField(appfields);
                attr.setMessage(msgContent(fld.editError, fld.desc));
                setImageButtons(attr, 1, 1, 1, 1);
            }

            // On reorder=Y, changeOrderby returns the new sort direction and the clicked column
            // becomes the sort column. The page resets to 1 because the row order changes, and the
            // statement is stored so later pages keep that order.
            if (attr.reorder != null && attr.reorder.equals("Y")) {
                String lastSortType =
                    sqlbuilder.changeOrderby(appfields, sqlstmtCopy,
                                             attr.getCur_sort_col(),
                                             attr.getSort_column(),
                                             attr.getSort_type());
                attr.setSort_column(attr.getCur_sort_col());
                attr.setSort_type(lastSortType);
                attr.setPageNum(1);
                session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
            }
        }

        setSelectedForAdvSearch(appfields, attr);
        setGreyNames(appfields, attr);

        List records = new ArrayList();
        // Holds the stored statement's text until a query actually runs; then it is replaced by
        // the executed SQL and handed to setDebugData.
        String dspsql = sqlstmt.sqlstmt;
        if (!hasError && authorized) {
            CheckSecureBy(request, sqlstmtCopy, attr); // if needed
            QueryObj queryobj = new QueryObj();
            runQuery(queryobj, sqlstmtCopy, attr);
            records = queryobj.getListResult();
            String runError = queryobj.getError();
            // A run error takes priority over the empty-result message.
            if (runError != null && runError.trim().length() > 0) {
                attr.setMessage(msgContent(queryobj.getError(), null));
            } else if (records.size() == 0) {
                attr.setMessage(msgContent("record-does-not-exist", null));
            }
            dspsql = queryobj.getSql().sqlstmt;
        }

        // Order matters: setReturnData reads the formatted display values through fieldValue, so
        // it must run after formatResult.
        doCalculation(request, records, appfields); // if needed
        formatResult(records, appfields);
        setReturnData(records, attr); // if needed

        // Dropdown requests send pairs built from the formatted rows and skip page rendering.
        if (Constants.stringRequest(attr.requestType)) {
            List drops = dropdownColumn(records, appfields);
            String dropdownList = dropdownList(drops, request);
            sendStringToHttpRequester(response, dropdownList);
            return;
        }
        Map pageDataMap = setDataForPage(records, request, response);

        int rows = records.size();
        // row0 and row expose the first and last record to the template; with no records both are
        // empty Fields, so the template sees blank strings and a zero instead of null.
        Field firstRow = rows > 0 ? (Field) records.get(0) : new Field();
        Field lastRow =
            rows > 0 ? (Field) records.get(rows - 1) : new Field();
        pageDataMap.put("row0", firstRow);
        pageDataMap.put("row", lastRow);

        pageDataMap.put("page", attr);
        setDebugData(dspsql, attr, request);
        PageMaker pageMaker = new PageMaker();
        String userSkeleton = _skeleton;
        // A non-blank page name from the request replaces the default skeleton.
        if (attr.getPageName() != null &&
            attr.getPageName().trim().length() > 0) {
            userSkeleton = attr.getPageName();
        }
        StringWriter writer = new StringWriter();
        String path = getServletContext().getRealPath("");
        String msg =
            pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(),
                               writer, path, attr.getPreview());
        // Fails only when makePage gave a message and produced no output; a message alongside
        // partial output still sends the page.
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
     * Sets this application's identity and builds the DbQuery with Mapper, so query results come
     * back as Field rows.
     */
    public void initApplicationAttributes() {
        _appName = "I91060";
        _appNumber = 91060;
        _library = "GARTANIA";
        _query = new DbQuery(new Mapper());
    }

    /**
     * The rls_ and val_ setters must run before setAdvSearchValues, which reads them into the
     * field list. The CSAPP# parameters use '#' in their names but are kept in the CSAPPP_
     * properties. Each field then takes the request parameter with its own name, or null when that
     * parameter is absent.
     */
    List applyRequestsToAppfields(HttpServletRequest req,
                                  HttpServletResponse res, Page attr) {
        List appfields = attr.appFields();
        attr.setRls_CSMODL(getRequestParam(req, "rls_CSMODL", ""));
        attr.setVal_CSMODL(getRequestParam(req, "val_CSMODL", ""));
        attr.setRls_CSAPPP_(getRequestParam(req, "rls_CSAPP#", ""));
        attr.setVal_CSAPPP_(getRequestParam(req, "val_CSAPP#", ""));
        attr.setRls_CSAPPD(getRequestParam(req, "rls_CSAPPD", ""));
        attr.setVal_CSAPPD(getRequestParam(req, "val_CSAPPD", ""));
        attr.setRls_CSRPGT(getRequestParam(req, "rls_CSRPGT", ""));
        attr.setVal_CSRPGT(getRequestParam(req, "val_CSRPGT", ""));
        attr.setAdvSearchValues(appfields);

        Iterator iter = appfields.iterator();
        while (iter.hasNext()) {
            AppField fld = (AppField) iter.next();
            fld.value = getRequestParam(req, fld.name, null);
        }
        return appfields;
    }

    void doCalculation(HttpServletRequest req, List rows, List appfields) {
        CalcUtil calc = new CalcUtil();
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field row = (Field) iter.next();
        }
    }

    /**
     * Turns each raw _o value into its display string using the field definitions in appfields;
     * CSAPP# is a BigDecimal, with the "####" edit string given in appFields.
     */
    void formatResult(List rows, List appfields) {
        IFormatNumber fmt = new NumberFormat();
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field row = (Field) iter.next();
            row.setCSMODL(fmt.format(row.getCSMODL_o(), "CSMODL", appfields));
            row.setCSAPPP_(fmt.format(row.getCSAPPP__o(), "CSAPP#", appfields));
            row.setCSAPPD(fmt.format(row.getCSAPPD_o(), "CSAPPD", appfields));
            row.setCSRPGT(fmt.format(row.getCSRPGT_o(), "CSRPGT", appfields));
        }
    }

    /**
     * Does nothing unless return data is requested. For each row it refills the same
     * ReturnDataField objects from that row, so arrayData must be captured into the row before the
     * loop moves on and overwrites them.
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
     * Maps database column names to the formatted getters, with "CSAPP#" read through the CSAPPP_
     * getter. Unknown names are logged and yield "", so a bad return-field name gives a blank
     * value instead of an exception.
     */
    String fieldValue(String name, Field row) {
        if (name.equals("CSMODL")) {
            return row.getCSMODL();
        } else if (name.equals("CSAPP#")) {
            return row.getCSAPPP_();
        } else if (name.equals("CSAPPD")) {
            return row.getCSAPPD();
        } else if (name.equals("CSRPGT")) {
            return row.getCSRPGT();
        }
        log.info("no such fld: " + name + " in retrieval. return blank.");
        return "";
    }

    /**
     * Each array starts with both slots null, so every row adds the pair of its formatted CSMODL
     * and CSAPP# values, in row order.
     */
    List dropdownColumn(List rows, List appfields) {
        List cols = new ArrayList();
        Iterator iter = rows.iterator();

        while (iter.hasNext()) {
            String[] arr = new String[2];
            Field row = (Field) iter.next();
            if (arr[0] != null && arr[1] != null) {

                cols.add(arr);
            } else if (arr[0] == null && arr[1] != null) {
                arr[0] = arr[1];
                cols.add(arr);
            } else if (arr[1] == null && arr[0] != null) {
                arr[1] = arr[0];
                cols.add(arr);
            } else {
                arr[0] = row.getCSMODL();
                arr[1] = row.getCSAPPP_();
                cols.add(arr);
            }
        }
        return cols;
    }

    /**
     * Reads columns by position 1 to 4 in the order CSMODL, CSAPP#, CSAPPD, CSRPGT; the string
     * columns are stored as returned.
     */
    static class Mapper extends ResultMapper {

        @Override
        public Object mapRow(ResultSet rs, int index) throws SQLException {
            Field row = new Field();
            row.setCSMODL_o(rs.getString(1));
            row.setCSAPPP__o(checkNull(rs.getBigDecimal(2)));
            row.setCSAPPD_o(rs.getString(3));
            row.setCSRPGT_o(rs.getString(4));

            return row;
        }

        /**
         * A null numeric column becomes zero, so formatResult never receives a null CSAPP# value.
         */
        BigDecimal checkNull(BigDecimal bd) {
            return bd == null ? new BigDecimal(0) : bd;
        }

    }

    /**
     * Holds one result row: each _o field keeps the raw database value, and the matching plain
     * field keeps the formatted display string. The constructor's blanks, zero and "[]" are what
     * the template sees for an empty row.
     */
    public static class Field {
        private String CSMODL;
        private String CSMODL_o;
        private String CSAPPP_;
        private BigDecimal CSAPPP__o;
        private String CSAPPD;
        private String CSAPPD_o;
        private String CSRPGT;
        private String CSRPGT_o;
        private String rtndata;

        public Field() {
            super();
            CSMODL = "";
            CSMODL_o = "";
            CSAPPP_ = "";
            CSAPPP__o = new BigDecimal(0);
            CSAPPD = "";
            CSAPPD_o = "";
            CSRPGT = "";
            CSRPGT_o = "";
            rtndata = "[]";
        }

        public String getCSMODL() {
            return CSMODL;
        }

        public void setCSMODL(String value) {
            this.CSMODL = value;
        }

        public String getCSMODL_o() {
            return CSMODL_o;
        }

        public void setCSMODL_o(String value) {
            this.CSMODL_o = value;
        }

        public String getCSAPPP_() {
            return CSAPPP_;
        }

        public void setCSAPPP_(String value) {
            this.CSAPPP_ = value;
        }

        public BigDecimal getCSAPPP__o() {
            return CSAPPP__o;
        }

        public void setCSAPPP__o(BigDecimal value) {
            this.CSAPPP__o = value;
        }

        public String getCSAPPD() {
            return CSAPPD;
        }

        public void setCSAPPD(String value) {
            this.CSAPPD = value;
        }

        public String getCSAPPD_o() {
            return CSAPPD_o;
        }

        public void setCSAPPD_o(String value) {
            this.CSAPPD_o = value;
        }

        public String getCSRPGT() {
            return CSRPGT;
        }

        public void setCSRPGT(String value) {
            this.CSRPGT = value;
        }

        public String getCSRPGT_o() {
            return CSRPGT_o;
        }

        public void setCSRPGT_o(String value) {
            this.CSRPGT_o = value;
        }

        public String getRtndata() {
            return rtndata;
        }

        public void setRtndata(String rtndata) {
            this.rtndata = rtndata;
        }
    }

    /**
     * Carries the per-column advanced-search relation (rls_) and value (val_) for the four
     * columns, next to the inherited paging and sort state. The table settings are filled in on
     * construction.
     */
    public static class Page extends PageAttr {
        private String rls_CSMODL;
        private String val_CSMODL;
        private String rls_CSAPPP_;
        private String val_CSAPPP_;
        private String rls_CSAPPD;
        private String val_CSAPPD;
        private String rls_CSRPGT;
        private String val_CSRPGT;

        public Page() {
            super();
            rls_CSMODL = "";
            val_CSMODL = "";
            rls_CSAPPP_ = "";
            val_CSAPPP_ = "";
            rls_CSAPPD = "";
            val_CSAPPD = "";
            rls_CSRPGT = "";
            val_CSRPGT = "";
            setFiles();
        }

        /**
         * Passes each column's relation and value to setSearchValue under its database field name,
         * so it must be called after the rls_ and val_ setters.
         */
        public void setAdvSearchValues(List fields) {
            setSearchValue(fields, "CSMODL", rls_CSMODL, val_CSMODL);
            setSearchValue(fields, "CSAPP#", rls_CSAPPP_, val_CSAPPP_);
            setSearchValue(fields, "CSAPPD", rls_CSAPPD, val_CSAPPD);
            setSearchValue(fields, "CSRPGT", rls_CSRPGT, val_CSRPGT);
        }

        public String getRls_CSMODL() {
            return rls_CSMODL;
        }

        public void setRls_CSMODL(String rls) {
            this.rls_CSMODL = rls;
        }

        public String getVal_CSMODL() {
            return val_CSMODL;
        }

        public void setVal_CSMODL(String val) {
            this.val_CSMODL = val;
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

        public String getRls_CSRPGT() {
            return rls_CSRPGT;
        }

        public void setRls_CSRPGT(String rls) {
            this.rls_CSRPGT = rls;
        }

        public String getVal_CSRPGT() {
            return val_CSRPGT;
        }

        public void setVal_CSRPGT(String val) {
            this.val_CSRPGT = val;
        }

        /**
         * Builds a new field list on each call, in the same column order that Mapper reads. CSMODL
         * is the only key field, which makes it the default sort; addLogicals appends any further
         * entries.
         */
        public List appFields() {
            AppField fld = null;
            List fields = new ArrayList();
            fld =
                    new AppField("CSMODL", 1, "  ", "B", " ", " ", 1, "", "C/S Module",
                                 "");
            fld.setKey(1, "ASC", null, null);
            fields.add(fld);
            fld =
                    new AppField("CSAPP#", 3, "00", "B", " ", " ", 1, "", "C/S Appl.",
                                 "####");
            fields.add(fld);
            fld =
                    new AppField("CSAPPD", 50, "  ", "B", " ", " ", 1, "", "C/S Appl. Type Desc.",
                                 "");
            fields.add(fld);
            fld =
                    new AppField("CSRPGT", 10, "  ", "B", " ", " ", 1, "", "C/S RPG Te",
                                 "");
            fields.add(fld);
            addLogicals(fields);
            return fields;
        }

        /**
         * Sets up a single table with alias T01 and no joins, WHERE entries or logicals. Because
         * sqlJoinFile is null the loop is skipped, leaving the main table as the only entry at
         * index 0 of sqlFiles.
         */
        void setFiles() {
            String sqlFile = "MRCAPPLLIB.FENNELIN88 T01";
            boolean hasJoinFile=false;
            String[] sqlJoinFile= null;
            String[] sqlJoins;
            sqlJoins= null;
            String sqlJoinType = null;
            String[] logicals= new String[0];
            String[] logicalFields= new String[0];
            String[][] sqlWhere= null;
            
            sqlFiles = new ArrayList<String>();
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

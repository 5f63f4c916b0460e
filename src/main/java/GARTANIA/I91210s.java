/*
 * Serves a read-only list of program rows, each joined to its application type row, either as a
 * rendered page or as a value/description string for dropdown requests. doGet reads search input
 * into the Page and the field list, checks configuration and access, builds or restores the SQL
 * statement kept in the session, and applies any sort change. It then runs the query through
 * Mapper into Field rows, formats them, attaches return data, and hands the result to PageMaker or
 * sends it as a string. The session holds the statement between requests, and later requests work
 * on a clone of it. Page.setFiles fixes the tables, the join and a filter on the module column.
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
 * Request handler for application 91210; the identity and query object come from
 * initApplicationAttributes, and the per-request state lives in a fresh Page.
 */
public class I91210s extends RetrievalServlet {
    private Logger log = LogManager.getLogger(I91210s.class);

    public void doGet(HttpServletRequest request,
            HttpServletResponse response)
            throws ServletException, IOException {
        log.info("=====> " + _library + "/" + _appName + " starts...");
        Page attr = new Page();
        // Runs before getRequests so that the search rules, values and field values from the
        // request are already on the Page and the field list.
        List appfields = applyRequestsToAppfields(request, response, attr);

        String requestError = getRequests(request, response, attr);
        // A non-null result ends the request here, and this method writes nothing more.
        if (requestError != null) {
            return;
        }

        HttpSession session = request.getSession();
        ServletContext context = getServletContext();
        UserDefinedView myView = new UserDefinedView(request, response, context, _library + "." + _appName + "s", getVisitor(request).getLoginUser());
        // A non-zero result from the user-defined view step ends handling here, before any query
        // is built.
        int redirected = myView.runUserDefinedView(session);
        if (redirected != 0) {
            return;
        }
        // A fresh session is treated as a first visit, so it builds the initial SQL instead of
        // reading a stored statement that is not there yet.
        if (session.isNew()) {
            attr.isFirstTime = true;
        }
        // An init value of 1 resets PageMaker and reloads the application configuration before the
        // configuration error check below.
        if (attr.init == 1) {
            PageMaker.reset();
            loadAppConfig(null, null);
        }
        checkReload(attr, request);
        if (_appConfig.errorMsg != null) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
            return;
        }

        // Dropdown requests are refused when ajax items are off, and other string requests are
        // handed to doStringRequest. Dropdown requests fall through, run the normal query, and are
        // answered by the string branch near the end.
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
        // Only the exact value "y" counts; it clears the user action and forces the first-visit
        // path, so the initial SQL is rebuilt.
        if (isImport != null && isImport.equals("y")) {
            attr.userAction = 0;
            attr.isFirstTime = true;
        }

        boolean authorized = true;
        String appSec = appSec(request, _library, _appName);
        // Any answer other than "OK" blocks the query, but the page is still rendered with the
        // denial message.
        if (!appSec.equals("OK")) {
            authorized = false;
            attr.setMessage(appSec);
            setImageButtons(attr, 1, 1, 1, 1);
        }

        boolean hasError = false;
        SqlStatement sqlstmt = null;
        SqlStatement sqlstmtCopy = null;
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
        // On the first visit both variables point to the same object, so the URL changes land in
        // the statement stored in the session. The sort starts on the first key field, which is
        // PRGNAM, the only field given a key in Page.appFields.
        if (attr.isFirstTime) {
            sqlstmt = getInitSql(attr);
            sqlstmtCopy = sqlstmt;
            sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
            session.setAttribute(_sessionKeyForStmt, sqlstmt);
            AppField firstKey = AppField.firstKey(appfields);
            attr.setSort_column(firstKey.name);
            attr.setSort_type(firstKey.key.getAscDesc());
        } else {
            sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
            // Later requests change a clone, so the posted input does not alter the stored
            // statement unless it is stored again below.
            sqlstmtCopy = (SqlStatement) sqlstmt.clone();

            String ajaxFld = null;
            sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
            // With no input, no link value, no external SQL, and no stored order-by paired with a
            // non-zero action 99, the query returns to the initial SQL. That statement is also
            // stored as the new session copy.
            if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null &&
                    !(sqlstmtCopy.storedForOrderby && getAction(request, 99) != 0)) {
                sqlstmtCopy = getInitSql(attr);
                if (getAction(request, 99) == 0) {
                }
                session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
            }
            // A field edit error sets the message of the first failing field and stops the query
            // from running below.
            hasError = _formEditor.check(appfields);
            if (hasError) {
                AppField fld = AppField.errorField(appfields);
                attr.setMessage(msgContent(fld.editError, fld.desc));
                setImageButtons(attr, 1, 1, 1, 1);
            }
        }
        // A reorder asks changeOrderby to rewrite the order-by of the working statement. The
        // clicked column becomes the sort column and the returned sort type becomes current, and
        // the changed statement is stored so paging keeps the order.
        if (attr.reorder != null && attr.reorder.equals("Y")) {
            attr.setSort_type(getRequestParam(request, "sort_typ", ""));
            String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy,
                    attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
            attr.setSort_column(attr.getCur_sort_col());
            attr.setSort_type(lastSortType);
            session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
        }

        // Done before the query, so calculated system values are in the statement that runQuery
        // executes.
        setSystemValues(request, appfields, sqlstmtCopy);
        setSelectedForAdvSearch(appfields, attr);
        setGreyNames(appfields, attr);
        List records = new ArrayList();
        // Shows the stored SQL text by default; it is replaced by the executed SQL only when the
        // query actually runs.
        String dspsql = sqlstmt.sqlstmt;

        if (!hasError && authorized) {
            CheckSecureBy(request, sqlstmtCopy, attr);
            QueryObj queryobj = new QueryObj();
            runQuery(queryobj, sqlstmtCopy, attr);
            records = queryobj.getListResult();
            String runError = queryobj.getError();
            // A query error takes priority over the empty-result message; an error text made only
            // of blanks counts as no error.
            if (runError != null && runError.trim().length() > 0) {
                attr.setMessage(msgContent(queryobj.getError(), null));
            } else if (records.size() == 0) {
                attr.setMessage(msgContent("record-does-not-exist", null));
            }
            dspsql = queryobj.getSql().sqlstmt;
        }

        // Order matters: formatResult fills the display fields that setReturnData and
        // dropdownColumn read through fieldValue.
        doCalculation(request, records, appfields);
        formatResult(records, appfields);
        setReturnData(records, attr);

        if (Constants.stringRequest(attr.requestType)) {
            List drops = dropdownColumn(records, appfields);
            String dropdownList = dropdownList(drops, request);
            sendStringToHttpRequester(response, dropdownList);
            return;
        } else {
            Map pageDataMap = setDataForPage(records, request, response);
            int rows = records.size();
            // The first and last rows go to the template as row0 and row. An empty result gives
            // blank Field objects, so the template still finds every property.
            Field f0 = rows > 0 ? (Field) records.get(0) : new Field();
            Field fl = rows > 0 ? (Field) records.get(rows - 1) : new Field();
            pageDataMap.put("row0", f0);
            pageDataMap.put("row", fl);
            pageDataMap.put("page", attr);
            pageDataMap.put("view_select_list", myView.viewSelectList);

            setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);
            setDebugData(dspsql, attr, request);

            PageMaker pageMaker = new PageMaker();
            String userSkeleton = _skeleton;
            // A page name that is not blank overrides the default skeleton.
            if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
                userSkeleton = attr.getPageName();
            }
            StringWriter writer = new StringWriter();
            String path = getServletContext().getRealPath("");
            String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(),
                    writer, path, attr.getPreview());
            // A message from makePage is fatal only when nothing was written; otherwise the
            // partial page is still sent.
            if (msg != null && writer.toString().length() == 0) {
                response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
                return;
            }
            Utils.sendPage(writer.toString(), request, response, getServletContext(), attr.getDebug());
        }
        // Reached only on the page branch, since the dropdown branch returns before it.
        cleanup(request, response);
        log.info("  -----> " + _library + "/" + _appName + " ends.");
    }

    /**
     * Sets the library and application identity used in log lines, the user-view key and page
     * lookup, and binds the query to Mapper.
     */
    public void initApplicationAttributes() {
        _appName = "I91210";
        _appNumber = 91210;
        _library = "GARTANIA";
        _query = new DbQuery(new Mapper());
    }

    /**
     * The request parameter for the CSAT# field is named with "#", while its Page properties use
     * CSATP_. Search values are set first, because setAdvSearchValues reads them. Each field then
     * takes its own request value, or null when the parameter is absent.
     */
    List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
        List appfields = attr.appFields();
        setFieldsAttr(req, attr, appfields);
        attr.setRls_PRGNAM(getRequestParam(req, "rls_PRGNAM", ""));
        attr.setVal_PRGNAM(getRequestParam(req, "val_PRGNAM", ""));
        attr.setRls_CSATP_(getRequestParam(req, "rls_CSAT#", ""));
        attr.setVal_CSATP_(getRequestParam(req, "val_CSAT#", ""));
        attr.setRls_CSMODL(getRequestParam(req, "rls_CSMODL", ""));
        attr.setVal_CSMODL(getRequestParam(req, "val_CSMODL", ""));
        attr.setRls_CSAPPD(getRequestParam(req, "rls_CSAPPD", ""));
        attr.setVal_CSAPPD(getRequestParam(req, "val_CSAPPD", ""));
        attr.setAdvSearchValues(appfields);
        Iterator iter = appfields.iterator();
        while(iter.hasNext()) {
            AppField fld = (AppField)iter.next();
            fld.value = getRequestParam(req, fld.name, null);
        }
        return appfields;
    }

    void doCalculation(HttpServletRequest req, List rows, List appfields) {
        CalcUtil cc = new CalcUtil();
        String val = "";
        Field rec ;

        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            rec  = (Field)iter.next();

        }
    }

    /**
     * Passes the field list and the working statement to CalcSystemValue.setCalcInSqlObj, which
     * places calculated values into the statement before it is run.
     */
    void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
        CalcUtil cc = new CalcUtil();
        String val = "";

        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }

    /**
     * Turns each raw "_o" value into the display string for the field of the same name, using that
     * field's format from the field list. Until this runs, the display fields hold "".
     */
    void formatResult(List rows, List appfields) {
        FormatNumber fmt = new NumberFormat();
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field row = (Field)iter.next();
            row.setPRGNAM(fmt.format(row.getPRGNAM_o(), "PRGNAM", appfields));
            row.setCSATP_(fmt.format(row.getCSATP__o(), "CSAT#", appfields));
            row.setCSMODL(fmt.format(row.getCSMODL_o(), "CSMODL", appfields));
            row.setCSAPPD(fmt.format(row.getCSAPPD_o(), "CSAPPD", appfields));
        }
    }

    void setReturnData(List rows, PageAttr attr) {
        // Without return data, each row keeps its default rtndata of "[]".
        if (!attr.returnData.needReturnData()) return;

        List returnFlds = attr.returnData.getReturnData();
        Iterator iter = rows.iterator();
        // The ReturnDataField objects are shared across rows and overwritten each time, so
        // arrayData must be captured inside the loop, once per row.
        while (iter.hasNext()) {
            Field row = (Field)iter.next();
            int n = returnFlds.size();
            for (int i = 0; i < n; i++) {
                ReturnDataField rdf = (ReturnDataField)returnFlds.get(i);
                rdf.setValue(fieldValue(rdf.getSafieldName(), row));
            }
            row.setRtndata(attr.returnData.arrayData());
        }
    }

    /**
     * Maps a database field name to the row's formatted display value, so it gives meaningful text
     * only after formatResult. "CSAT#" maps to the CSATP_ getter, and an unknown name is logged
     * and returns "".
     */
    String fieldValue(String name, Field row) {
        if (name.equals("PRGNAM")) return row.getPRGNAM();
        if (name.equals("CSAT#")) return row.getCSATP_();
        if (name.equals("CSMODL")) return row.getCSMODL();
        if (name.equals("CSAPPD")) return row.getCSAPPD();

        log.info("no such fld: " + name + " in retrieval. return blank.");
        return "";
    }

    /**
     * Builds one [value, description] pair per row from the configured list columns for the
     * dropdown string.
     */
    List dropdownColumn(List rows, List appfields) {
        List cols = new ArrayList();
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            String arr[] = new String[2];
            Field row = (Field)iter.next();

            if (_appConfig.listValue != null) {
                arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue, row));
            }
            if (_appConfig.listDesc != null) {
                arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc, row));
            }
            // When only one side resolves, it is copied to the other. For example, with only
            // listValue set, a row whose PRGNAM is "ABC" gives ["ABC", "ABC"].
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
                    // no configured list columns: fall back to program name and application type
                    arr[0] = row.getPRGNAM();
                    arr[1] = row.getCSATP_();
                    cols.add(arr);
                }
            }
        }
        return cols;
    }

    /**
     * Reads the columns by position, so the query's select list must give PRGNAM, CSAT#, CSMODL
     * and CSAPPD in that order.
     */
    static class Mapper extends ResultMapper {
        @Override
        public Object mapRow(ResultSet resultset, int i)
                throws SQLException {
            Field row = new Field();
            row.setPRGNAM_o(resultset.getString(1));
            row.setCSATP__o(checkNull(resultset.getBigDecimal(2)));
            row.setCSMODL_o(resultset.getString(3));
            row.setCSAPPD_o(resultset.getString(4));
            return row;
        }
        /**
         * A NULL numeric column becomes zero, so formatting never receives a null application type
         * number.
         */
        BigDecimal checkNull(BigDecimal bd) { return bd == null ? new BigDecimal(0) : bd; }
    }

    /**
     * One result row. The "_o" fields hold the database values as read by Mapper, and the plain
     * fields hold their formatted display text.
     */
    public static class Field {
        private String PRGNAM = "";
        private String PRGNAM_o = "";
        private String CSATP_ = "";
        private BigDecimal CSATP__o = new BigDecimal(0);
        private String CSMODL = "";
        private String CSMODL_o = "";
        private String CSAPPD = "";
        private String CSAPPD_o = "";
        private String rtndata = "[]";

        public String getPRGNAM() { return this.PRGNAM; }
        public void setPRGNAM(String value) { this.PRGNAM = value; }
        public String getPRGNAM_o() { return this.PRGNAM_o; }
        public void setPRGNAM_o(String value) { this.PRGNAM_o = value; }
        public String getCSATP_() { return this.CSATP_; }
        public void setCSATP_(String value) { this.CSATP_ = value; }
        public BigDecimal getCSATP__o() { return this.CSATP__o; }
        public void setCSATP__o(BigDecimal value) { this.CSATP__o = value; }
        public String getCSMODL() { return this.CSMODL; }
        public void setCSMODL(String value) { this.CSMODL = value; }
        public String getCSMODL_o() { return this.CSMODL_o; }
        public void setCSMODL_o(String value) { this.CSMODL_o = value; }
        public String getCSAPPD() { return this.CSAPPD; }
        public void setCSAPPD(String value) { this.CSAPPD = value; }
        public String getCSAPPD_o() { return this.CSAPPD_o; }
        public void setCSAPPD_o(String value) { this.CSAPPD_o = value; }
        public String getRtndata() { return this.rtndata; }
        public void setRtndata(String rtndata) { this.rtndata = rtndata; }
    }

    /**
     * Page attributes for this application, plus one search rule and value pair for each of the
     * four fields.
     */
    public static class Page extends PageAttr {
        private String rls_PRGNAM = "";
        private String val_PRGNAM = "";
        private String rls_CSATP_ = "";
        private String val_CSATP_ = "";
        private String rls_CSMODL = "";
        private String val_CSMODL = "";
        private String rls_CSAPPD = "";
        private String val_CSAPPD = "";

        /**
         * Table and join settings are fixed at construction, so every Page is ready for
         * getInitSql.
         */
        public Page() { setFiles(); }

        /**
         * Called after the rule and value setters have run; before that it would pass the initial
         * empty strings.
         */
        public void setAdvSearchValues(List fields) {
            setSearchValue(fields, "PRGNAM", rls_PRGNAM, val_PRGNAM);
            setSearchValue(fields, "CSAT#", rls_CSATP_, val_CSATP_);
            setSearchValue(fields, "CSMODL", rls_CSMODL, val_CSMODL);
            setSearchValue(fields, "CSAPPD", rls_CSAPPD, val_CSAPPD);
        }

        public String getRls_PRGNAM() { return this.rls_PRGNAM; }
        public void setRls_PRGNAM(String rls) { this.rls_PRGNAM = rls; }
        public String getVal_PRGNAM() { return this.val_PRGNAM; }
        public void setVal_PRGNAM(String val) { this.val_PRGNAM = val; }
        public String getRls_CSATP_() { return this.rls_CSATP_; }
        public void setRls_CSATP_(String rls) { this.rls_CSATP_ = rls; }
        public String getVal_CSATP_() { return this.val_CSATP_; }
        public void setVal_CSATP_(String val) { this.val_CSATP_ = val; }
        public String getRls_CSMODL() { return this.rls_CSMODL; }
        public void setRls_CSMODL(String rls) { this.rls_CSMODL = rls; }
        public String getVal_CSMODL() { return this.val_CSMODL; }
        public void setVal_CSMODL(String val) { this.val_CSMODL = val; }
        public String getRls_CSAPPD() { return this.rls_CSAPPD; }
        public void setRls_CSAPPD(String rls) { this.rls_CSAPPD = rls; }
        public String getVal_CSAPPD() { return this.val_CSAPPD; }
        public void setVal_CSAPPD(String val) { this.val_CSAPPD = val; }

        /**
         * Builds a new field list on each call, so a request's values never reach another request.
         * PRGNAM is the only field marked as a key, in ascending order, and logical fields are
         * appended last.
         */
        public List appFields() {
            AppField fld = null;
            List fields = new ArrayList();
            fld = new AppField("PRGNAM", 10, "  ", "B", " ", " ", 1, "", "Program Name", "");
            fld.setKey(1, "ASC", null, null);
            fields.add(fld);
            fld = new AppField("CSAT#", 3, "00", "B", " ", " ", 1, "", "C/S Application Type #", "####");
            fields.add(fld);
            fld = new AppField("CSMODL", 1, "  ", "B", " ", " ", 2, "", "C/S Module", "");
            fields.add(fld);
            fld = new AppField("CSAPPD", 50, "  ", "B", " ", " ", 2, "", "C/S Appl. Type Desc.", "");
            fields.add(fld);
            addLogicals(fields);
            return fields;
        }

        /**
         * sqlFiles holds the base table as T01 at index 0, followed by each join file in order.
         * T02 is joined on its CSAPP# matching CSAT#. Because the where row tests a T02 column,
         * only rows whose join finds a T02 row with CSMODL equal to "M" are selected.
         */
        void setFiles() {
            String sqlFile = "GARTANIA.FENNELIN50 T01";
            boolean hasJoinFile = true;
            String sqlJoinType = " left outer join";
            String sqlJoinFile[] = {"MRCAPPLLIB.FENNELIN88 T02"};
            String sqlJoins[] = {"T01.CSAT#=T02.CSAPP# "};
            String logicals[] = {};
            String logicalFields[] = {};
            String sqlWhere[][] = {
                    {"T02.CSMODL", "EQ", "M", "AND", " "},
            };

            this.sqlFiles = new ArrayList();
            this.sqlFiles.add(0, sqlFile);
            if (sqlJoinFile != null) {
                for (int i = 0; i < sqlJoinFile.length; i++) {
                    this.sqlFiles.add(i+1, sqlJoinFile[i]);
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

/*
 * Lists rows of PROJID, PROJDESC and DICTIONARY from VELNEVIK.PROJMAST and answers with an HTML
 * page, a dropdown string, a JavaScript object for the first row, or an ajax response. doGet
 * drives the flow: applyRequestsToAppfields loads request values into the field list built by
 * Page.appFields. The SQL statement is then built fresh on first access or taken from the session,
 * and adjusted for posted input, sort order and a security condition fetched from VELNEVIK.I01030s
 * before it runs. Mapper turns each result row into a Field holding raw "_o" values, and
 * formatResult copies formatted strings into the display properties that setReturnData and
 * dropdownColumn later read. The session attribute under _sessionKeyForStmt carries the statement
 * from one request to the next.
 */
package VELNEVIK;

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
import com.jaldelor.sqlstmt.dmsql.ChangeForAdvLvlSec;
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

/**
 * Retrieval servlet for application I00001 in library VELNEVIK; the inherited identity fields and
 * the query object are set in initApplicationAttributes.
 */
public class I00001s extends RetrievalServlet {

    /**
     * Logs the start and end of each doGet, and the names that fieldValue cannot resolve.
     */
    private Logger log = LogManager.getLogger(I00001s.class);

    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {

        log.info("=====> " + _library + "/" + _appName + " starts...");

        // The Page constructor runs setFiles, so the table settings are in place before appFields
        // is called on the next line.
        Page attr = new Page();  // to store page attributes
        // Each field's value is set from the request parameter of the same name, or null when the
        // parameter is absent.
        List appfields = applyRequestsToAppfields(request, response, attr);

        String msg0 = getRequests(request, response, attr);
        if (msg0 != null) { return; } // getRequests() handled issue

        // user defined view processing
        HttpSession session = request.getSession();
        ServletContext context = getServletContext();
        // The view name here is VELNEVIK.I00001s.
        UserDefinedView myView = new UserDefinedView(request, response, context,
            _library + "." + _appName + "s", getVisitor(request).getLoginUser());
        // Any non-zero result ends the request here, before anything else is written.
        int redirected = myView.runUserDefinedView(session);
        if (redirected != 0) {
            return;
        }

        // check if it is first time that user accesses this application, or to start this application
        if (session.isNew()) {
            attr.isFirstTime = true;
        }

        if (session.getAttribute(_sessionKeyForStmt) == null) {
            attr.isFirstTime = true;
        }

        // The config reload happens before checkReload and the errorMsg test, so a failed reload
        // is reported by the 500 response below.
        if (attr.init == 1) {
            PageMaker.reset();
            loadAppConfig(null, null);
        }

        checkReload(attr, request);

        if (_appConfig.errorMsg != null) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
            return;
        }

        // ajax request
        if (Constants.stringRequest(attr.requestType)) {
            // Type 1 is the ajax request; with ajaxitems at 0 it returns without writing a
            // response. Type 1 and dropdown requests fall through to run the query, and
            // doStringRequest answers every other string request.
            if (attr.requestType == 1 && _appConfig.ajaxitems == 0) { return; }
            if (Constants.dropdownRequest(attr.requestType) || attr.requestType == 1) {
                // continue processing to get first record
            } else {
                doStringRequest(request, response, attr, appfields);
                return;
            }
        }

        String isImport = getRequestParam(request, "isimport", null);
        // An import request resets the action and forces first-time handling, so the initial SQL
        // is rebuilt.
        if (isImport != null && isImport.equals("y")) {
            attr.userAction = 0;
            attr.isFirstTime = true;
        }

        //check app security
        boolean authorized = true;
        String appSec = appSec(request, _library, _appName);
        // Any result other than the literal "OK" is shown as the message; the query block below is
        // then skipped, but the page is still rendered with no records.
        if (!appSec.equals("OK")) {
        	authorized = false;
        	attr.setMessage(appSec);
            // disable buttons
            setImageButtons(attr, 1, 1, 1, 1);
        }

        boolean hasError = false;
        SqlStatement sqlstmt = null;
        SqlStatement sqlstmtCopy = null;
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

        if (attr.isFirstTime) {
            sqlstmt = getInitSql(attr);
            // sqlstmtCopy is the same object as the statement stored in the session, so whatever
            // changeForUrl changes on it is also what the session holds.
            sqlstmtCopy = sqlstmt;

            if (attr.requestType != 1) {
                sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
            }

            session.setAttribute(_sessionKeyForStmt, sqlstmt);
            // In appFields only PROJID is given a key (ascending), so a first visit sorts by
            // PROJID ASC.
            AppField firstKey = AppField.firstKey(appfields);
            attr.setSort_column(firstKey.name);
            attr.setSort_type(firstKey.key.getAscDesc());
        } else {
            sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
            // Later requests work on a clone, so posted search input changes only this copy unless
            // it is stored again.
            sqlstmtCopy = (SqlStatement) sqlstmt.clone();
            String ajaxFld = null;
            sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
            // For example, a post with no search input, slnk 0 and no external SQL falls back to
            // the initial statement. This happens when the stored statement is not flagged for an
            // order-by, or when action 99 is 0. The fresh statement then replaces the one in the
            // session.
            if (!sqlstmtCopy.hasInput &&
                attr.getSlnk() == 0 &&
                sqlstmtCopy.extSql == null &&
                (!sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0)) {
                sqlstmtCopy = getInitSql(attr);
                if (getAction(request, 99) == 0) {}
                session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
            }

            // A true result means some field failed its edit; the first such field supplies the
            // message, and hasError keeps the query from running.
            hasError = _formEditor.check(appfields);
            if (hasError) {
                AppField fld = AppField.errorField(appfields);
                attr.setMessage(msgContent(fld.editError, fld.desc));
                // disable buttons
                setImageButtons(attr, 1, 1, 1, 1);
            }
        }

        // changeOrderby returns the sort type to keep, and cur_sort_col becomes the new sort
        // column. The copy is stored so the next request keeps this order.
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
        // Holds the stored statement's text until a query actually runs; it is passed to
        // setDebugData for display.
        String dspsql = sqlstmt.sqlstmt;

        if (!hasError && authorized) {

            if (attr.requestType != 1) {
            	// apply the security list for this page
            	String url0 = "VELNEVIK.I01030s";
            	int dttp0 = 1;
            	String securityCol0 = "DICTIONARY".trim();
            	url0 += "?reqtype="+2
            			+"&mrcuser="+getVisitor(request).getLoginUser()
            			+"&datatype="+dttp0;
            	
            	// The request path is, for example, "VELNEVIK.I01030s?reqtype=2&mrcuser=<login
            	// user>&datatype=1", and the text returned becomes the condition applied against
            	// the DICTIONARY column.
            	String condition0 = Utils.importForUrl(request, response, url0);
                sqlbuilder.clientSql(new ChangeForAdvLvlSec(appfields,attr,sqlstmtCopy,condition0,securityCol0));
                CheckSecureBy(request,sqlstmtCopy,attr);
            	
                QueryObj queryobj = new QueryObj();
                // When data is suppressed on startup, no query runs, the buttons are disabled and
                // the user is asked to make a selection.
                boolean suppressData = Utils.suppressData(request, _appConfig.suppressDataOnStartup);

                if (! suppressData) {
                    runQuery(queryobj, sqlstmtCopy, attr);

                    records = queryobj.getListResult();
                    dspsql = queryobj.getSql().sqlstmt;
                } else {
                    // disable buttons
                    setImageButtons(attr, 1, 1, 1, 1);
                }

                String runError = queryobj.getError();
                // A query error takes priority over the empty-result messages; an empty result
                // reads "record-does-not-exist" after a real query, or "please-make-selection"
                // when the query was suppressed.
                if ( runError != null && runError.trim().length() > 0) {
                    attr.setMessage(msgContent(queryobj.getError(), null));
                } else if (records.size() == 0) {
                    if (!suppressData) {
                        attr.setMessage(msgContent("record-does-not-exist", null));
                    } else {
                        attr.setMessage(msgContent("please-make-selection", null));
                    }
                }
            }
        }

        doCalculation(request, records, appfields);
        // This must run before setReturnData and dropdownColumn, which read the formatted display
        // properties rather than the raw values.
        formatResult(records, appfields);

        setReturnData(records, attr);

        if (attr.requestType == 1) {
            doAjaxRequest(request, response, attr, appfields);
            return;
        }

        if (Constants.stringRequest(attr.requestType)) {
            List drops = dropdownColumn(records, appfields);
            String dropdownList = dropdownList(drops, request);
            sendStringToHttpRequester(response, dropdownList);
            return;
        }

        // Type 101 receives only the first row, as a JavaScript object literal built by firstRow.
        if (attr.requestType == 101) {
            String firstRowText = firstRow(records, appfields);
            sendStringToHttpRequester(response, firstRowText);
            return;
        }

        Map pageDataMap = setDataForPage(records, request, response);
        int rows = records.size();
        // When there are no rows, blank Fields (empty strings, PROJID_o 0) stand in, so the
        // template always finds row0 and row.
        Field firstRecord = rows > 0 ? (Field) records.get(0) : new Field();
        Field lastRecord = rows > 0 ? (Field) records.get(rows - 1) : new Field();
        pageDataMap.put("row0", firstRecord);
        pageDataMap.put("row", lastRecord);
        pageDataMap.put("page", attr);

        pageDataMap.put("view_select_list", myView.viewSelectList);

        setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);
        setDebugData(dspsql, attr, request);
        PageMaker pageMaker = new PageMaker();
        String userSkeleton = _skeleton;
        // A non-blank page name on attr replaces the default _skeleton template.
        if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
            userSkeleton = attr.getPageName();
        }

        StringWriter writer = new StringWriter();
        String path = getServletContext().getRealPath("");
        String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, getClass(), writer, path, attr.getPreview());
        // A message from makePage is fatal only when nothing was written; if some output exists,
        // it still goes through transformHtml.
        if (msg != null && writer.toString().length() == 0) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
            return;
        }
        String pageOutput = transformHtml(writer, attr, pageDataMap, request);
        Utils.sendPage(pageOutput, request, response, getServletContext(), attr.getDebug());
        cleanup(request, response);
        log.info("  -----> " + _library + "/" + _appName + " ends.");
    } // doGet

    /**
     * Mapper, passed to DbQuery here, is what turns each result row into a Field for this
     * application.
     */
    public void initApplicationAttributes() {
        _appName = "I00001";
        _appNumber = 1;
        _library = "VELNEVIK";
        _query = new DbQuery(new Mapper());
    }

    /**
     * Fills the advanced-search pairs first, then sets each field's value from the parameter with
     * the field's own name. setAdvSearchValues runs after the six setters because it reads the
     * values they set.
     */
    List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
        List appfields = attr.appFields();

        // apply requests
        setFieldsAttr(req, attr, appfields);

        // get values submitted from advanced search
        attr.setRls_PROJID(getRequestParam(req, "rls_PROJID", ""));
        attr.setVal_PROJID(getRequestParam(req, "val_PROJID", ""));
        attr.setRls_PROJDESC(getRequestParam(req, "rls_PROJDESC", ""));
        attr.setVal_PROJDESC(getRequestParam(req, "val_PROJDESC", ""));
        attr.setRls_DICTIONARY(getRequestParam(req, "rls_DICTIONARY", ""));
        attr.setVal_DICTIONARY(getRequestParam(req, "val_DICTIONARY", ""));
        attr.setAdvSearchValues(appfields);

        // get other request parameters
        Iterator iter = appfields.iterator();
        while (iter.hasNext()) {
            AppField fld = (AppField) iter.next();
            fld.value = getRequestParam(req, fld.name, null);
        }
        return appfields;
    } // applyRequestsToAppfields

    void doCalculation(HttpServletRequest req, List rows, List appfields) {
        CalcUtil calcutil = new CalcUtil();

        String workFld = "";

        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field field = (Field) iter.next();
        }

    } // doCalculation

    /**
     * Passes the field list and the working statement to CalcSystemValue.setCalcInSqlObj; doGet
     * calls it after any sort change and before the security condition is added.
     */
    void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
        CalcUtil calcutil = new CalcUtil();

        String val = "";

        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);

    } // setSystemValues

    /**
     * Copies each formatted raw value into its display property, using the field settings that fmt
     * looks up by name in appfields.
     */
    void formatResult(List rows, List appfields) {
        FormatNumber fmt = new NumberFormat();
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field row = (Field) iter.next();
            row.setPROJID(fmt.format(row.getPROJID_o(), "PROJID", appfields));
            row.setPROJDESC(fmt.format(row.getPROJDESC_o(), "PROJDESC", appfields));
            row.setDICTIONARY(fmt.format(row.getDICTIONARY_o(), "DICTIONARY", appfields));
        }
    } // formatResult

    /**
     * Formats from the raw values of the first row only. With no rows the result is "var
     * matchRow={};", and otherwise the trailing comma after DICTIONARY is trimmed before "};" is
     * appended.
     */
    String firstRow(List rows, List appfields) {
        FormatNumber fmt = new NumberFormat();

        String val = "";
        String result = "var matchRow={";
        Iterator iter = rows.iterator();
        if (iter.hasNext()) {
            Field row = (Field) iter.next();
            val = fmt.format(row.getPROJID_o(), "PROJID", appfields);
            // Escaping keeps a quote or backslash in the data from ending the single-quoted
            // literal early.
            val = StringEscapeUtils.escapeJavaScript(val);
            result += "\"PROJID\":'" + val + "',";

            val = fmt.format(row.getPROJDESC_o(), "PROJDESC", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            result += "\"PROJDESC\":'" + val + "',";

            val = fmt.format(row.getDICTIONARY_o(), "DICTIONARY", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            result += "\"DICTIONARY\":'" + val + "',";

        }

        result = result.trim();
        if (result.endsWith(",")) {
            result = result.substring(0, result.length() - 1);
        }
        result += "};";
        return result;
    }; // firstRow

    /**
     * The same ReturnDataField objects are refilled for each row, so arrayData must be captured
     * into that row before the next row overwrites the values.
     */
    void setReturnData(List rows, PageAttr attr) {
        if (! attr.returnData.needReturnData()) {
            return;
        }

        List returnFlds = attr.returnData.getReturnData();
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field row = (Field) iter.next();

            // now fill value for each field
            int n = returnFlds.size();
            for (int i = 0; i < n; i++) {
                ReturnDataField rdf = (ReturnDataField) returnFlds.get(i);
                rdf.setValue(fieldValue(rdf.getSafieldName(), row));
            }
            row.setRtndata(attr.returnData.arrayData());
        }
    }; // setReturnData

    /**
     * Matching is exact and case-sensitive on the three display properties; for example, "projid"
     * logs a message and yields "".
     */
    String fieldValue(String name, Field row) {
        if (name.equals("PROJID")) {
            return row.getPROJID();
        }
        if (name.equals("PROJDESC")) {
            return row.getPROJDESC();
        }
        if (name.equals("DICTIONARY")) {
            return row.getDICTIONARY();
        }
        log.info("no such fld: " + name + " in retrieval. return blank.");
        return "";
    }; // fieldValue

    /**
     * Builds one [value, description] pair per row from the configured listValue and listDesc
     * columns. A side left null is copied from the other, so with listValue "PROJID" and no
     * listDesc, each pair is [PROJID, PROJID].
     */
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

            if (arr[0] != null && arr[1] != null) { // value and desc specified
                cols.add(arr);
            } else if (arr[0] == null && arr[1] != null) { // use desc for value
                arr[0] = arr[1];
                cols.add(arr);
            } else if (arr[0] != null && arr[1] == null) { // use value for desc
                arr[1] = arr[0];
                cols.add(arr);
            } else if (arr[0] == null && arr[1] == null) { // default: PROJID + PROJDESC
                if (arr[0] != null && arr[1] != null) {
                    cols.add(arr);
                } else if (arr[0] == null && arr[1] != null) {
                    arr[0] = arr[1];
                    cols.add(arr);
                } else if (arr[0] != null && arr[1] == null) {
                    arr[1] = arr[0];
                    cols.add(arr);
                } else {
                    // With neither side set, the pair falls back to the row's formatted PROJID and
                    // PROJDESC.
                    arr[0] = row.getPROJID();
                    arr[1] = row.getPROJDESC();
                    cols.add(arr);
                }
            }
        }
        return cols;
    } // dropdownColumn


    /**
     * Reads columns by position, so the statement must select PROJID, PROJDESC and DICTIONARY in
     * that order.
     */
    static class Mapper extends ResultMapper {
        @Override
        public Object mapRow(ResultSet rs, int index) throws SQLException {
            Field row = new Field();
            // A SQL NULL in PROJID becomes 0, while the two text columns keep whatever getString
            // returns, which is null for SQL NULL.
            row.setPROJID_o(checkNull(rs.getBigDecimal(1)));
            row.setPROJDESC_o(rs.getString(2));
            row.setDICTIONARY_o(rs.getString(3));
            return row;
        }

        BigDecimal checkNull(BigDecimal bd) {
            return (bd == null) ?  new BigDecimal("0") : bd;
        }
    }

    /**
     * One result row: the "_o" fields hold the values read by Mapper, and the plain fields hold
     * the strings that formatResult sets. rtndata stays "[]" unless setReturnData fills it.
     */
    public static class Field {
        private String PROJID           = "";
        private java.math.BigDecimal PROJID_o     = new java.math.BigDecimal   ("0"); // 6  0B
        private String PROJDESC         = "";
        private String PROJDESC_o       = ""; // 100 B
        private String DICTIONARY       = "";
        private String DICTIONARY_o     = ""; // 50 B

        private String rtndata = "[]";

        public String getPROJID() {
            return PROJID;
        }
        public void setPROJID(String value) {
            PROJID = value;
        }

        public java.math.BigDecimal getPROJID_o() {
            return PROJID_o;
        }
        public void setPROJID_o(java.math.BigDecimal value) {
            PROJID_o = value;
        }


        public String getPROJDESC() {
            return PROJDESC;
        }
        public void setPROJDESC(String value) {
            PROJDESC = value;
        }

        public String getPROJDESC_o() {
            return PROJDESC_o;
        }
        public void setPROJDESC_o(String value) {
            PROJDESC_o = value;
        }


        public String getDICTIONARY() {
            return DICTIONARY;
        }
        public void setDICTIONARY(String value) {
            DICTIONARY = value;
        }

        public String getDICTIONARY_o() {
            return DICTIONARY_o;
        }
        public void setDICTIONARY_o(String value) {
            DICTIONARY_o = value;
        }


        public String getRtndata() {
            return rtndata;
        }
        public void setRtndata(String rtndata) {
            this.rtndata = rtndata;
        }
    }

    /**
     * Page attributes for this application, with one pair of advanced-search strings per column
     * and the table settings made by setFiles.
     */
    public static class Page extends PageAttr {

        private String rls_PROJID = "";
        private String val_PROJID = "";
        private String rls_PROJDESC = "";
        private String val_PROJDESC = "";
        private String rls_DICTIONARY = "";
        private String val_DICTIONARY = "";

        public Page() {
            setFiles();
        }

        /**
         * Passes the current rls_ and val_ values, so it must run after the setters, as
         * applyRequestsToAppfields does.
         */
        public void setAdvSearchValues(List fields) {
            setSearchValue(fields, "PROJID", rls_PROJID, val_PROJID);
            setSearchValue(fields, "PROJDESC", rls_PROJDESC, val_PROJDESC);
            setSearchValue(fields, "DICTIONARY", rls_DICTIONARY, val_DICTIONARY);
        }

        public String getRls_PROJID() {
            return rls_PROJID;
        }
        public void setRls_PROJID(String rls) {
            rls_PROJID = rls;
        }

        public String getVal_PROJID() {
            return val_PROJID;
        }
        public void setVal_PROJID(String val) {
            val_PROJID = val;
        }

        public String getRls_PROJDESC() {
            return rls_PROJDESC;
        }
        public void setRls_PROJDESC(String rls) {
            rls_PROJDESC = rls;
        }

        public String getVal_PROJDESC() {
            return val_PROJDESC;
        }
        public void setVal_PROJDESC(String val) {
            val_PROJDESC = val;
        }

        public String getRls_DICTIONARY() {
            return rls_DICTIONARY;
        }
        public void setRls_DICTIONARY(String rls) {
            rls_DICTIONARY = rls;
        }

        public String getVal_DICTIONARY() {
            return val_DICTIONARY;
        }
        public void setVal_DICTIONARY(String val) {
            val_DICTIONARY = val;
        }

        /**
         * Returns a new list on each call, in column order PROJID, PROJDESC, DICTIONARY, followed
         * by whatever addLogicals adds; only PROJID is marked as a key.
         */
        public List appFields() {
            AppField fld = null;
            List fields = new ArrayList();
            fld = new AppField("PROJID",    6, "00","B", " ", " ", 1,  "", "Project ID", "####");
            	// 6  0B
			fld.setKey(1, "ASC", null, null);

            fields.add(fld);
            fld = new AppField("PROJDESC",    100, "  ","B", " ", " ", 1,  "", "PROJDESC", "");
            fields.add(fld);
            fld = new AppField("DICTIONARY",    50, "  ","B", " ", " ", 1,  "", "Dictionary", "");
            fields.add(fld);

            addLogicals(fields);
            return fields;
        } // appFields

        /**
         * Puts the base table "VELNEVIK.PROJMAST T01" at index 0 of sqlFiles. Join files, if set,
         * would follow it at index 1 onward, but here the join settings and sqlWhere stay null and
         * both logicals arrays are empty.
         */
        void setFiles() {
            String sqlFile = "VELNEVIK.PROJMAST T01";
            boolean hasJoinFile = false;
            String[]   sqlJoinFile = null;
            String[]   sqlJoins    = null;
            String     sqlJoinType = null;
            String[]   logicals    = new String[0];
            String[]   logicalFields  = new String[0];
            String[][] sqlWhere = null;

            sqlFiles = new ArrayList();
            sqlFiles.add(0, sqlFile);
            if (sqlJoinFile != null) {
                for (int i = 0; i < sqlJoinFile.length; i++) {
                    sqlFiles.add(i+1, sqlJoinFile[i]);
                }
            }
            this.sqlJoinType = sqlJoinType;
            this.sqlJoins    = sqlJoins;
            this.sqlWhere    = sqlWhere;
            this.logicals    = logicals;
            this.logicalFields    = logicalFields;
        }

    } // class Page
} // I00001s

/*
 * Serves a list page over two joined tables. doGet reads request values into a Page, then picks or
 * rebuilds the SQL statement. It runs the statement through the DbQuery built with Mapper, formats
 * the resulting Field rows, and either renders them with PageMaker or, for dropdown string
 * requests, sends them back as value/description pairs. The statement is kept in the HTTP session
 * under _sessionKeyForStmt: a first visit stores the initial statement, and later requests work on
 * a clone so the stored one stays as it was, unless the no-input fallback or a column reorder
 * writes the changed copy back. Page.setFiles fixes the tables, the join and a fixed where entry.
 * Page.appFields defines the four columns whose names and order Mapper, formatResult and
 * fieldValue must keep in step.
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
 *  Class: I91190s
 *  Application: C/S Appl. Type
 *  Library: GARTANIA
 */

public class I91190s extends RetrievalServlet  { 

    /**
     * Logs the start and end of each request, and any unknown column name asked of fieldValue.
     */
    private Logger log = LogManager.getLogger(I91190s.class);

    /**
     * The request ends without a page at any early return: a message from getRequests, a user view
     * redirect, a configuration error, a non-dropdown string request, or an unmade page.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException
    {
        log.info("=====> " + _library + "/" + _appName + " starts...");

        // The Page constructor runs setFiles, so the table and join settings exist before request
        // values are applied.
        Page attr = new Page();
        List appfields = applyRequestsToAppfields(request, response, attr);

        // A non-null message ends the request here, before any session or query work.
        String msg0 = getRequests(request, response, attr);
        if (msg0 != null) {
            return;
        }
    
        HttpSession session = request.getSession();
        ServletContext context = getServletContext();
        UserDefinedView myView = new UserDefinedView(request, response, context, _library + "." + _appName + "s", getVisitor(request).getLoginUser());

        // A non-zero result means the user-defined view already redirected, so nothing more is
        // written.
        int redirected = myView.runUserDefinedView(session);
        if (redirected != 0) return;

        // A new session has no stored statement yet, so it must take the first-visit path; the
        // else branch below reads the statement from the session.
        if (session.isNew()) attr.isFirstTime = true;

        // re/load application metadata
        if (attr.init == 1) {
            // init == 1 resets the page cache and reloads the application configuration before
            // anything reads _appConfig.
            PageMaker.reset();
            loadAppConfig(null, null);
        } 

        // check if application specific configuration file is changed
        checkReload(attr, request);
        // A configuration error ends the request with HTTP 500 carrying the message.
        if (_appConfig.errorMsg != null) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                "Application failed for reason: " + _appConfig.errorMsg);

            return;
        }

        // handle all kinds of string requests which are not for populating a regular page
        if (Constants.stringRequest(attr.requestType)) {
            // Ajax dropdown requests are dropped when the configuration has no ajax items; other
            // non-dropdown string requests are answered by doStringRequest, while dropdowns fall
            // through to run the query and are answered near the end.
            if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0) return;
            if (! Constants.dropdownRequest(attr.requestType)) {
                doStringRequest(request, response, attr, appfields);
                return;
            }
        }

        // isimport=y clears the action and forces the first-visit path, so the stored statement is
        // replaced by the initial one.
        String isImport = getRequestParam(request, "isimport", null);
        if (isImport != null && isImport.equals("y")) {
            attr.userAction = 0;
            attr.isFirstTime = true;
        }

        // if application level security fails, not to retrieve the record
        boolean authorized = true;
        // Any answer other than OK skips the query: the message is shown and the page still
        // renders, with no rows.
        String appSec = appSec(request, _library, _appName);
        if (! appSec.equals("OK")) {
            authorized = false;
            attr.setMessage(appSec);
            setImageButtons(attr, 1, 1, 1, 1);
        } 
        
        boolean hasError = false;
        SqlStatement sqlstmt = null; 
        SqlStatement sqlstmtCopy = null; 
        // The builder is picked by the configured database type, so the generated SQL suits that
        // database.
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

        // Here sqlstmtCopy is the same object as sqlstmt, not a clone, so whatever changeForUrl
        // changes in it is what gets stored in the session.
        if (attr.isFirstTime) {
            sqlstmt = getInitSql(attr);
            sqlstmtCopy = sqlstmt;

            sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
            
            session.setAttribute(_sessionKeyForStmt, sqlstmt);

            // With the fields from appFields only RPTNAM has a key set, ascending, and that gives
            // the default sort.
            AppField firstKey = AppField.firstKey(appfields);
            attr.setSort_column(firstKey.name);
            attr.setSort_type(firstKey.key.getAscDesc());
        } else {
            // retrieve sql from session
            sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
            // leave original sql intact
            sqlstmtCopy = (SqlStatement) sqlstmt.clone();
            String ajaxFld = null;
            // changeForPost works on the clone only, so the session keeps the unmodified statement
            // for the next request.
            sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);

            // to ensure rows will be retrieved
            if (! sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null && (! sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0) ) {
                // With no filter input, slnk 0, no external SQL and no stored orderby to keep (or
                // action 99 at 0), the initial statement is used and stored again, so rows are
                // still listed.
                sqlstmtCopy = getInitSql(attr);

                if (getAction(request, 99) == 0) ; 

                session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
            }

            // Field edit checks run only on posted requests; on failure the first error field's
            // message is shown and the query is skipped.
            hasError = _formEditor.check(appfields);
            if (hasError) {
                AppField fld = AppField.errorField(appfields);
                attr.setMessage(msgContent(fld.editError, fld.desc)); 
                setImageButtons(attr, 1, 1, 1, 1);
            }
        }

        // handle reordering of columns

        if (attr.reorder != null && attr.reorder.equals("Y")) {
            // The requested sort type is set first because changeOrderby reads it; the clone with
            // its new order by is then stored so later posts keep the ordering.
            attr.setSort_type(getRequestParam(request, "sort_typ", ""));
            
            // sqlstmtCopy: sql after applied orderby
             String lastSortType = sqlbuilder.changeOrderby(appfields,
                sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type()); 
            // The current column becomes the sort column, and the direction changeOrderby actually
            // applied is kept for the next toggle.
            attr.setSort_column(attr.getCur_sort_col());
            attr.setSort_type(lastSortType);
            session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
        }

        // CalcSystemValue fills calculated values into the clone before the query runs.
        setSystemValues(request, appfields, sqlstmtCopy);
        setSelectedForAdvSearch(appfields, attr);
        setGreyNames(appfields, attr);

        List records = new ArrayList();
        // dspsql starts as the stored statement's text and is replaced by the SQL actually run
        // only if the query executes; setDebugData shows it.
        String dspsql = sqlstmt.sqlstmt;
        if (! hasError && authorized) {
            // Runs on the clone just before the query, and only when the checks and security both
            // passed.
            CheckSecureBy(request, sqlstmtCopy, attr);

            QueryObj queryobj = new QueryObj();
            runQuery(queryobj, sqlstmtCopy, attr);

            records = queryobj.getListResult();
            String runError = queryobj.getError();
            // A non-blank query error takes priority over the empty-result message; error text of
            // only spaces counts as no error.
            if (runError != null && runError.trim().length()  > 0) {
                attr.setMessage(msgContent(queryobj.getError(), null)); 
            } else if (records.size() == 0) {
                attr.setMessage(msgContent("record-does-not-exist", null)); 
            }

            dspsql = queryobj.getSql().sqlstmt;
        }

        doCalculation(request, records, appfields);

        // Formatting comes before setReturnData, since return values are read through fieldValue
        // from the formatted display members.
        formatResult(records, appfields);
        setReturnData(records, attr);

        // Only dropdown string requests reach this point; their rows become value/description
        // pairs sent as a string instead of a page.
        if (Constants.stringRequest(attr.requestType)) {
            List drops = dropdownColumn(records, appfields);
            String dropdownList = dropdownList(drops, request);
            sendStringToHttpRequester(response, dropdownList);
            return;
        }

        Map pageDataMap = setDataForPage(records, request, response);

        // row0 and row give the template the first and last records; with no rows both are new
        // Fields whose columns are blank strings or zero.
        int rows = records.size();
        Field f0 = (rows > 0) ? (Field) records.get(0) : (new Field());
        Field fl = (rows > 0) ? (Field) records.get(rows-1) : (new Field());
        
        pageDataMap.put("row0", f0);
        pageDataMap.put("row", fl);
        pageDataMap.put("page", attr);
        pageDataMap.put("view_select_list", myView.viewSelectList);

        setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);

        setDebugData(dspsql, attr, request); 

        PageMaker pageMaker = new PageMaker();
        // choosing skeleton file
        String userSkeleton = _skeleton;
        // A non-blank page name from the request overrides the default skeleton.
        if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) userSkeleton = attr.getPageName();

        StringWriter writer = new StringWriter();
		String path = getServletContext().getRealPath("");
        String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path, attr.getPreview());

        // page could not be made
        if (msg != null && writer.toString().length() == 0) {
            // A message with no output fails the request with HTTP 500; a message alongside some
            // output still lets the page be sent.
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                "Application failed for reason: " + msg);

            return;
        }

        Utils.sendPage(writer.toString(), request, response, getServletContext(), attr.getDebug());

        cleanup(request, response);

        log.info("  -----> " + _library + "/" + _appName + " ends.");
    }

    public void initApplicationAttributes() {  
        // These name the application for logging, configuration and the session statement; _query
        // pairs the database access with this class's Mapper.
        _appName = "I91190";
        _appNumber = 91190; 
        _library = "GARTANIA";

        _query = new DbQuery(new Mapper()); 
    }

    /**
     * Builds a fresh field list and copies the four advanced-search relation/value pairs into attr
     * before setAdvSearchValues reads them. It then sets each field's value from the request
     * parameter of the same name, which is null when absent.
     */
    List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
        List appfields = attr.appFields();
        setFieldsAttr(req, attr, appfields);
        
        // advanced search relations and values
        attr.setRls_RPTNAM(getRequestParam(req, "rls_RPTNAM", "")); 
        attr.setVal_RPTNAM(getRequestParam(req, "val_RPTNAM", "")); 
        // The request parameter keeps the # of the column name CSAPP#, while the Java members
        // spell it CSAPPP_.
        attr.setRls_CSAPPP_(getRequestParam(req, "rls_CSAPP#", "")); 
        attr.setVal_CSAPPP_(getRequestParam(req, "val_CSAPP#", "")); 
        attr.setRls_CSMODL(getRequestParam(req, "rls_CSMODL", "")); 
        attr.setVal_CSMODL(getRequestParam(req, "val_CSMODL", "")); 
        attr.setRls_CSAPPD(getRequestParam(req, "rls_CSAPPD", "")); 
        attr.setVal_CSAPPD(getRequestParam(req, "val_CSAPPD", "")); 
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
        String workFld = "";

        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field fld = (Field) iter.next();
        }
    }

    void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
        CalcUtil calc = new CalcUtil();
        String val = "";

        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }

    /**
     * Each raw value filled by Mapper is formatted by column name against its field definition,
     * and the result goes to the display member, leaving the raw member untouched.
     */
    void formatResult(List rows, List appfields) {
        FormatNumber fmt = new NumberFormat();
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field row = (Field) iter.next();

            row.setRPTNAM(fmt.format(row.getRPTNAM_o(), "RPTNAM", appfields)); 
            row.setCSAPPP_(fmt.format(row.getCSAPPP__o(), "CSAPP#", appfields)); 
            row.setCSMODL(fmt.format(row.getCSMODL_o(), "CSMODL", appfields)); 
            row.setCSAPPD(fmt.format(row.getCSAPPD_o(), "CSAPPD", appfields)); 
        }
    }

    /**
     * For each row, every requested return field is filled from that row and the array text is
     * stored on the row at once. The same ReturnDataField objects are reused, so the next row
     * overwrites their values.
     */
    void setReturnData(List rows, PageAttr attr) {
        if (! attr.returnData.needReturnData()) return;
        List returnFlds = attr.returnData.getReturnData();
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field row = (Field) iter.next();

            int n = returnFlds.size();
            for (int i = 0; i < n; i++) {
                ReturnDataField rdf =  (ReturnDataField) returnFlds.get(i);
                rdf.setValue(fieldValue(rdf.getSafieldName(), row));
            }
            row.setRtndata(attr.returnData.arrayData());
        }
    }

    /**
     * Maps a column name to the row's formatted display value, so "CSAPP#" returns getCSAPPP_();
     * any other name logs and gives an empty string.
     */
    String fieldValue(String name, Field row) {
        if (name.equals("RPTNAM")) {
            return row.getRPTNAM();
        } else if (name.equals("CSAPP#")) {
            return row.getCSAPPP_();
        } else if (name.equals("CSMODL")) {
            return row.getCSMODL();
        } else if (name.equals("CSAPPD")) {
            return row.getCSAPPD();
        } else {
            log.info("no such fld: " + name + " in retrieval. return blank.");
            return "";
        }
    }

    /**
     * Builds one [value, description] pair per row from the configured list columns. If only one
     * side is non-null it fills both; if both are null the pair falls back to RPTNAM and CSAPP#.
     * Every row therefore adds exactly one pair.
     */
    List dropdownColumn(List rows, List appfields) {
        List cols = new ArrayList();

        Iterator iter = rows.iterator();
        while (iter.hasNext())  {
            String[] arr = new String[2];
            Field row = (Field) iter.next();

            if (_appConfig.listValue != null)
                arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue, row));
            if (_appConfig.listDesc != null)
                arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc, row));

            if (arr[0] != null && arr[1] != null)
                cols.add(arr);
            else if (arr[0] == null && arr[1] != null) {
                arr[0] = arr[1];
                cols.add(arr);
            } else if (arr[0] != null && arr[1] == null) {
                arr[1] = arr[0];
                cols.add(arr);
            } else if (arr[0] == null && arr[1] == null) {
                if (arr[0] != null && arr[1] != null)
                    cols.add(arr);
                else if (arr[0] == null && arr[1] != null) {
                    arr[0] = arr[1];
                    cols.add(arr);
                } else if (arr[0] != null && arr[1] == null) {
                    arr[1] = arr[0];
                    cols.add(arr);
                } else {
                    arr[0] = row.getRPTNAM();
                    arr[1] = row.getCSAPPP_();
                    cols.add(arr);
                }
            }
        }

        return cols;
    }

    /**
     * Reads the four selected columns by position 1 to 4 into the raw members, so the positions
     * must follow the field order in appFields. A null CSAPP# becomes zero.
     */
    static class Mapper extends ResultMapper {
        @Override
        public Object mapRow(ResultSet rs, int index) throws SQLException {
            Field row = new Field();

            row.setRPTNAM_o(rs.getString(1));
            row.setCSAPPP__o(checkNull(rs.getBigDecimal(2))); 
            row.setCSMODL_o(rs.getString(3));
            row.setCSAPPD_o(rs.getString(4));

            return row;
        }

        BigDecimal checkNull(BigDecimal bd) {
            return (bd == null) ? (new BigDecimal(0)) : bd;
        }
    }

    /**
     * Holds one result row: each column has a raw member with suffix _o set by Mapper and a
     * display member set by formatResult. All start blank or zero, so an empty placeholder row
     * renders with empty fields.
     */
    public static class Field {
        private String RPTNAM = "";
        private String RPTNAM_o = "";
        private String CSAPPP_ = "";
        private BigDecimal CSAPPP__o = new BigDecimal(0);
        private String CSMODL = "";
        private String CSMODL_o = "";
        private String CSAPPD = "";
        private String CSAPPD_o = "";

        /**
         * Starts as "[]" and keeps that unless setReturnData stores the row's return data.
         */
        private String rtndata = "[]";

        public String getRPTNAM()  {
            return RPTNAM;
        }

        public void setRPTNAM(String value) {
            RPTNAM = value;
        }

        public String getRPTNAM_o()  {
            return RPTNAM_o;
        }

        public void setRPTNAM_o(String value) {
            RPTNAM_o = value;
        }
        
        public String getCSAPPP_()  {
            return CSAPPP_;
        }

        public void setCSAPPP_(String value) {
            CSAPPP_ = value;
        }

        public BigDecimal getCSAPPP__o()  {
            return CSAPPP__o;
        }

        public void setCSAPPP__o(BigDecimal value) {
            CSAPPP__o = value;
        }
        
        public String getCSMODL()  {
            return CSMODL;
        }

        public void setCSMODL(String value) {
            CSMODL = value;
        }

        public String getCSMODL_o()  {
            return CSMODL_o;
        }

        public void setCSMODL_o(String value) {
            CSMODL_o = value;
        }
        
        public String getCSAPPD()  {
            return CSAPPD;
        }

        public void setCSAPPD(String value) {
            CSAPPD = value;
        }

        public String getCSAPPD_o()  {
            return CSAPPD_o;
        }

        public void setCSAPPD_o(String value) {
            CSAPPD_o = value;
        }
        

        public String getRtndata() {
            return rtndata;
        }

        public void setRtndata(String rtndata) {
            this.rtndata = rtndata;
        }
    }
    
    /**
     * Carries the page state plus one relation/value pair per column for advanced search; the
     * constructor fixes the tables and joins through setFiles.
     */
    public static class Page extends PageAttr {
        private String rls_RPTNAM = "";
        private String val_RPTNAM = "";
        private String rls_CSAPPP_ = "";
        private String val_CSAPPP_ = "";
        private String rls_CSMODL = "";
        private String val_CSMODL = "";
        private String rls_CSAPPD = "";
        private String val_CSAPPD = "";
        

        public Page() {
            setFiles();
        }

        /**
         * Passes each column's relation and value, keyed by database name, to setSearchValue. It
         * needs the setters in applyRequestsToAppfields to have run first, or the blank defaults
         * are used.
         */
        public void setAdvSearchValues(List fields) {
 			setSearchValue(fields, "RPTNAM", rls_RPTNAM, val_RPTNAM);
 			setSearchValue(fields, "CSAPP#", rls_CSAPPP_, val_CSAPPP_);
 			setSearchValue(fields, "CSMODL", rls_CSMODL, val_CSMODL);
 			setSearchValue(fields, "CSAPPD", rls_CSAPPD, val_CSAPPD);
       }
       
        public String getRls_RPTNAM() {
            return rls_RPTNAM;
        }

        public void setRls_RPTNAM(String rls) {
            rls_RPTNAM = rls;
        }

        public String getVal_RPTNAM() {
            return val_RPTNAM;
        }

        public void setVal_RPTNAM(String val) {
            val_RPTNAM = val;
        }
        
        public String getRls_CSAPPP_() {
            return rls_CSAPPP_;
        }

        public void setRls_CSAPPP_(String rls) {
            rls_CSAPPP_ = rls;
        }

        public String getVal_CSAPPP_() {
            return val_CSAPPP_;
        }

        public void setVal_CSAPPP_(String val) {
            val_CSAPPP_ = val;
        }
        
        public String getRls_CSMODL() {
            return rls_CSMODL;
        }

        public void setRls_CSMODL(String rls) {
            rls_CSMODL = rls;
        }

        public String getVal_CSMODL() {
            return val_CSMODL;
        }

        public void setVal_CSMODL(String val) {
            val_CSMODL = val;
        }
        
        public String getRls_CSAPPD() {
            return rls_CSAPPD;
        }

        public void setRls_CSAPPD(String rls) {
            rls_CSAPPD = rls;
        }

        public String getVal_CSAPPD() {
            return val_CSAPPD;
        }

        public void setVal_CSAPPD(String val) {
            val_CSAPPD = val;
        }
        
        // includes all fields in file joins
        public List appFields()  {
            // The list order is the column order Mapper reads by position, and RPTNAM is the only
            // key, ascending.
            AppField fld = null;
            List fields = new ArrayList();

            fld = new AppField("RPTNAM", 10, "  ", "B", " ", " ", 1, "", "Ret RPG Name", "");
            fld.setKey(1, "ASC", null, null);
            fields.add(fld);

            fld = new AppField("CSAPP#", 3, "00", "B", " ", " ", 1, "", "C/S Appl. Type#", "####");
            fields.add(fld);

            fld = new AppField("CSMODL", 1, "  ", "B", " ", " ", 2, "", "C/S Module", "");
            fields.add(fld);

            fld = new AppField("CSAPPD", 50, "  ", "B", " ", " ", 2, "", "C/S Appl. Type Desc.", "");
            fields.add(fld);

            addLogicals(fields);
            return fields;
        }
        
        void setFiles() {
            // 1st table is the file for main select
            // left outer join: set to null if no matching record
            // inner join: row will not be selected if no match
            // equal join: comparison will be failed if one of values is null
            String sqlFile =  "GARTANIA.FENNELIN24 T01"; 

            boolean hasJoinFile = true;
            String sqlJoinType = " left outer join";
            String[] sqlJoinFile = {"MRCAPPLLIB.FENNELIN88 T02"};
            
            // Joins on CSAPP# in both tables; with the left outer join a T01 row without a match
            // still appears, its T02 columns null.
            String[] sqlJoins = {"T01.CSAPP#=T02.CSAPP# "};
  
            
            String[] logicals = {};            
            String[] logicalFields = {};
   
             // The single where entry tests a T02 column, so rows left unmatched by the outer join
             // have null there, and, per the comment above, an equality test on them fails.
             String sqlWhere[][] = {{"T02.CSMODL", "EQ", "R", "AND", " "}};

            // sqlFiles holds the main table at index 0 and each join table after it, which makes
            // T01 the main file and T02 the joined one.
            sqlFiles = new ArrayList();
            sqlFiles.add(0, sqlFile);
            if (sqlJoinFile != null) {
                // Each join table is inserted right after the previous one; with this one join
                // file, sqlFiles ends as [main, join].
                for (int i = 0; i < sqlJoinFile.length; sqlFiles.add((i+1), sqlJoinFile[i++]));
            }

            this.sqlJoinType = sqlJoinType;
            this.sqlJoins = sqlJoins;

            this.sqlWhere = sqlWhere;

            this.logicals = logicals;
            this.logicalFields = logicalFields;
        }
    }
}

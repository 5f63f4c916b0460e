/*
 * Serves a retrieval page listing rows of GARTANIA.FENNELIN24 where TIMESR is greater than 0,
 * showing TIMESR, RETDS and RPTNAM plus a computed CALCULA001 column. doGet reads request
 * parameters into a Page and its AppField list, then builds the SQL. On a first visit it starts
 * from the initial statement; otherwise it clones the statement stored in the session. It runs the
 * query through DbQuery with Mapper, then fills, formats and attaches return data to each Field
 * row. The result goes out either as a dropdown string or as a rendered page. The session
 * attribute under _sessionKeyForStmt carries the SqlStatement between requests, so each later
 * request depends on what an earlier one stored.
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

public class I91140s extends RetrievalServlet {
    private Logger log = LogManager.getLogger(I91140s.class);

    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {

        // Start and end log lines frame each request, so a start without an end shows that one of
        // the early returns was taken.
        log.info("=====> " + _library + "/" + _appName + " starts...");

        Page attr = new Page();
        List appfields = applyRequestsToAppfields(request, response, attr);
        // A non-null message from getRequests ends the request at once, before any session or SQL
        // work.
        String msg0 = getRequests(request, response, attr);
        if (msg0 != null) {
            return;
        }

        HttpSession session = request.getSession();
        ServletContext context = getServletContext();

        // The view key is library, name and an "s" suffix, which gives "GARTANIA.I91140s" here.
        // Any nonzero result from runUserDefinedView ends doGet without building a page.
        UserDefinedView myView = new UserDefinedView(request, response, context, (_library + "." + _appName + "s"), getVisitor(request).getLoginUser());
        int redirected = myView.runUserDefinedView(session);
        if (redirected != 0) {
            return;
        }

        // initialize
        if (session.isNew()) {
            attr.isFirstTime = true;
        }

        // init=1 resets PageMaker and reloads the application config before checkReload. The
        // config error test below therefore sees the freshly loaded state.
        if (attr.init == 1) {
            PageMaker.reset();
            loadAppConfig(null, null);
        }
        checkReload(attr, request);
        if (_appConfig.errorMsg != null) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
            return;
        }

        // string and dropdown requests
        if (Constants.stringRequest(attr.requestType)) {
            // Ajax dropdown requests get no response body when the config has no ajax items. Other
            // dropdown requests fall through and are answered after the query, at the
            // string-request check near the end.
            if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0) {
                return;
            }
            if (!Constants.dropdownRequest(attr.requestType)) {
                doStringRequest(request, response, attr, appfields);
                return;
            }
        }

        // check import
        String isImport = getRequestParam(request, "isimport", null);
        // isimport=y forces the first-time path, so the initial SQL replaces whatever statement
        // the session held.
        if (isImport != null && isImport.equals("y")) {
            attr.userAction = 0;
            attr.isFirstTime = true;
        }

        // check Security
        boolean authorized = true;
        String appSec = appSec(request, _library, _appName);
        // Any security reply other than "OK" becomes the page message. It also clears authorized,
        // which later skips the query while still rendering the page.
        if (!appSec.equals("OK")) {
            authorized = false;
            attr.setMessage(appSec);
            setImageButtons(attr, 1, 1, 1, 1);
        }

        boolean hasError = false;
        SqlStatement sqlstmt = null;
        SqlStatement sqlstmtCopy = null;
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

        if (attr.isFirstTime) {
            sqlstmt = getInitSql(attr);
            // This is the same object as sqlstmt, not a copy. The URL changes made by changeForUrl
            // are therefore part of the statement stored in the session on the next line.
            sqlstmtCopy = sqlstmt;
            sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
            session.setAttribute(_sessionKeyForStmt, sqlstmt);
            // The initial sort comes from the first key field. With the fields from appFields,
            // that is TIMESR in descending order.
            AppField firstKey = AppField.firstKey(appfields);
            attr.setSort_column(firstKey.name);
            attr.setSort_type(firstKey.key.getAscDesc());
        } else {
            sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
            // Post changes are applied to a separate cloned object, so the session statement is
            // replaced only where setAttribute is called explicitly.
            sqlstmtCopy = (SqlStatement) sqlstmt.clone();
            String ajaxFld = null;
            sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
            // When the post added no input, there is no slnk, no external SQL, and either no
            // stored order-by or action 99 is 0, the copy is discarded. It is rebuilt from the
            // initial SQL and stored back in the session.
            if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null &&
                    (!sqlstmtCopy.storedForOrderby ||
                     (getAction(request, 99) == 0))) {
                sqlstmtCopy = getInitSql(attr);
                if (getAction(request, 99) == 0){
                }
                session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
            }
            // Field edits are checked only on posts. The first error field supplies the message,
            // and hasError later skips the query.
            hasError = _formEditor.check(appfields);
            if (hasError) {
                AppField fld = AppField.errorField(appfields);
                attr.setMessage(msgContent(fld.editError, fld.desc));
                setImageButtons(attr, 1, 1, 1, 1);
            }
        }

        // On reorder=Y the requested sort type is applied to the current sort column.
        // changeOrderby returns the type to keep for the next click. The reordered copy is stored
        // so later posts keep the new order.
        if (attr.reorder != null && attr.reorder.equals("Y")) {
            attr.setSort_type(getRequestParam(request, "sort_typ", ""));
            String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(),
                    attr.getSort_column(),attr.getSort_type());
            attr.setSort_column(attr.getCur_sort_col());
            attr.setSort_type(lastSortType);
            session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
        }

        //set system values
        setSystemValues(request, appfields, sqlstmtCopy);

        // set advanced search value to advsrc field
        setSelectedForAdvSearch(appfields, attr);
        setGreyNames(appfields, attr);

        List records = new ArrayList();
        // dspsql starts as the session statement's text. It is replaced by the executed SQL only
        // when the query actually runs, and setDebugData receives it.
        String  dspsql = sqlstmt.sqlstmt;

        // When there is an edit error or the user is not authorized, records stays an empty list.
        // The calculation, formatting and page steps still run over no rows.
        if (!hasError && authorized) {
            // run sql
            CheckSecureBy(request, sqlstmtCopy, attr);
            QueryObj queryobj = new QueryObj();
            runQuery(queryobj, sqlstmtCopy, attr);
            records = queryobj.getListResult();
            String runError = queryobj.getError();
            // A query error message takes precedence. The "record-does-not-exist" message is set
            // only when the query reported no error and returned zero rows.
            if (runError != null && runError.trim().length() > 0) {
                attr.setMessage(msgContent(queryobj.getError(), null));
            } else if (records.size() == 0) {
                attr.setMessage(msgContent("record-does-not-exist", null));
            }

            dspsql = queryobj.getSql().sqlstmt;
        }

        // The calculation must run before formatResult, which formats CALCULA001 from the raw
        // value set here. setReturnData must run after formatting, because fieldValue reads the
        // formatted getters.
        doCalculation(request, records, appfields);
        // format result and set return data
        formatResult(records, appfields);
        setReturnData(records, attr);

        if (Constants.stringRequest(attr.requestType)) {
            List drops = dropdownColumn(records, appfields);
            String dropdownList = dropdownList(drops, request);
            sendStringToHttpRequester(response, dropdownList);
            return;
        }

        // set data for page
        Map pageDataMap = setDataForPage(records, request, response);

        int rows = records.size();
        // row0 and row expose the first and last records to the template. With no rows, both are
        // fresh Field objects holding empty strings and a TIMESR_o of 0.
        Field f0 = (rows > 0) ? (Field) records.get(0) : new Field();
        Field fl = (rows > 0) ? (Field) records.get(rows - 1) : new Field();
        pageDataMap.put("row0", f0);
        pageDataMap.put("row", fl);
        pageDataMap.put("page", attr);
        pageDataMap.put("view_select_list", myView.viewSelectList);

        // set variables
        setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);

        // check debug
        setDebugData(dspsql, attr, request);

        // make page
        PageMaker pageMaker = new PageMaker();
        String userSkeleton = _skeleton;
        // A non-blank page name from the request attributes replaces the default skeleton.
        if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
            userSkeleton = attr.getPageName();
        }
        StringWriter writer = new StringWriter();
        String path = getServletContext().getRealPath("");
        String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path, attr.getPreview());
        // Only a message with no rendered output is treated as failure. A message alongside
        // partial output still sends the page.
        if (msg != null && writer.toString().length() == 0) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
            return;
        }

        com.jaldelor.util.Utils.sendPage(writer.toString(), request, response, getServletContext(), attr.getDebug());

        // clean up
        cleanup(request, response);
        log.info("  -----> " + _library + "/" + _appName + " ends.");
    }


    @Override
    public void initApplicationAttributes() {
        // These identity values feed the log lines, the view key and makePage. The query object
        // maps each result row through Mapper.
        _appName = "I91140";
        _appNumber = 91140;
        _library = "GARTANIA";
        _query = new DbQuery(new Mapper());
    }


    /**
     * Request values are copied in a fixed order. The rls_/val_ pairs default to "" and must be
     * set before setAdvSearchValues reads them. Each field's value is then its same-named
     * parameter, or null when absent.
     */
    List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
        List appfields = attr.appFields();
        setFieldsAttr(req, attr, appfields);

        attr.setRls_TIMESR(getRequestParam(req, "rls_TIMESR", ""));
        attr.setVal_TIMESR(getRequestParam(req, "val_TIMESR", ""));
       attr.setRls_RETDS(getRequestParam(req, "rls_RETDS", ""));
        attr.setVal_RETDS(getRequestParam(req, "val_RETDS", ""));
       attr.setRls_RPTNAM(getRequestParam(req, "rls_RPTNAM", ""));
        attr.setVal_RPTNAM(getRequestParam(req, "val_RPTNAM", ""));
       attr.setRls_CALCULA001(getRequestParam(req, "rls_CALCULA001", ""));
        attr.setVal_CALCULA001(getRequestParam(req, "val_CALCULA001", ""));

        attr.setAdvSearchValues(appfields);

        Iterator iter = appfields.iterator();
        while (iter.hasNext()) {
            AppField fld = (AppField) iter.next();
            fld.value = getRequestParam(req, fld.name, null);
        }
        return appfields;
    }


    /**
     * Each row's raw CALCULA001 ends up as the HTML-escaped result of constCalc for "*LIB" with
     * the library name. It is the same value for every row, since the call depends only on the
     * request and the library.
     */
    void doCalculation(HttpServletRequest req, List rows, List appfields) {
        CalcUtil util = new CalcUtil();
        String workFld = "";
        String CALCULA001 = "";
        Iterator iter = rows.iterator();
        while(iter.hasNext()) {
            Field row = (Field)iter.next();
            row.setCALCULA001_o(util.htmlChar(CALCULA001));
            CALCULA001 = util.constCalc(req, "*LIB", _library);
            row.setCALCULA001_o(util.htmlChar(CALCULA001));
        }
    }


    /**
     * The same "*LIB" constant is stored into the CALCULA001 app field and then pushed into the
     * SQL object. doGet calls this before the query runs, so the statement carries the computed
     * value.
     */
    void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
        CalcUtil util = new CalcUtil();
        String val = "";
        val = util.constCalc(req, "*LIB", _library);
        CalcSystemValue.setValue(appfields, "CALCULA001", val);
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }


    /**
     * Each display string is produced from the matching raw _o value using that field's definition
     * in appfields. TIMESR starts as a BigDecimal, while the other raw values are strings.
     */
    void formatResult(List rows, List appfields) {

        FormatNumber fmt = new NumberFormat();
        Iterator iter = rows.iterator();
        while(iter.hasNext()) {
            Field row = (Field)iter.next();
            row.setTIMESR(fmt.format(row.getTIMESR_o(), "TIMESR", appfields));
            row.setRETDS(fmt.format(row.getRETDS_o(), "RETDS", appfields));
            row.setRPTNAM(fmt.format(row.getRPTNAM_o(), "RPTNAM", appfields));
            row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
        }
    }


    /**
     * The same ReturnDataField objects are refilled for every row. arrayData must therefore be
     * taken inside the loop, before the next row overwrites the values. Rows keep "[]" when no
     * return data is needed.
     */
    void setReturnData(List rows, PageAttr attr) {
        if (!attr.returnData.needReturnData()) {
            return;
        }

        List returnFlds = attr.returnData.getReturnData();
        Iterator iter = rows.iterator();
        while(iter.hasNext()) {
            Field row = (Field)iter.next();

            int n = returnFlds.size();
            for (int i=0; i<n; i++) {
                ReturnDataField rdf = (ReturnDataField)returnFlds.get(i);
                rdf.setValue( fieldValue(rdf.getSafieldName(), row));
            }
            row.setRtndata( attr.returnData.arrayData() );
        }
    }

    /**
     * Lookups use the formatted display values, not the raw _o values. An unknown name is logged
     * and yields "", so callers never receive null from this method.
     */
    String fieldValue(String name, Field row) {
        if (name.equals("TIMESR")) {
            return row.getTIMESR();
        }
        if (name.equals("RETDS")) {
            return row.getRETDS();
        }
        if (name.equals("RPTNAM")) {
            return row.getRPTNAM();
        }
        if (name.equals("CALCULA001")) {
            return row.getCALCULA001();
        }
        log.info("no such fld: " + name + " in retrieval. return blank.");
        return "";
    }


    /**
     * Each entry is a pair of value and description, taken from the configured listValue and
     * listDesc columns. When only one is available, it fills both slots. For example, listValue
     * "RPTNAM" with no listDesc gives a pair of the report name twice.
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

            if (arr[0] != null && arr[1] != null) {
                cols.add(arr);
            }
            else if (arr[0] == null && arr[1] != null) {
                arr[0] = arr[1];
                cols.add(arr);
            }
            else if (arr[0] != null && arr[1] == null) {
                arr[1] = arr[0];
                cols.add(arr);
            }
            else if (arr[0] == null && arr[1] == null) {
                if (arr[0] != null && arr[1] != null) {
                    cols.add(arr);
                }
                else if (arr[0] == null && arr[1] != null) {
                    arr[0] = arr[1];
                    cols.add(arr);
                }
                else if (arr[0] != null && arr[1] == null) {
                    arr[1] = arr[0];
                    cols.add(arr);
                }
                else {
                    // no list columns configured: fall back to the first two fields
                    arr[0] = row.getTIMESR();
                    arr[1] = row.getRETDS();
                    cols.add(arr);
                }
            }
        }

        return cols;
    }


    /**
     * Result columns are read by position: 1 is TIMESR, 2 is RETDS, 3 is RPTNAM. A change in the
     * select column order would shift the values. CALCULA001 is never read from the database.
     */
    static class Mapper extends ResultMapper {
        @Override
        public Object mapRow(ResultSet rs, int index) throws SQLException {
            Field row = new Field();
            row.setTIMESR_o(checkNull(rs.getBigDecimal(1)));
            row.setRETDS_o(rs.getString(2));
            row.setRPTNAM_o(rs.getString(3));
            return row;
        }

        /**
         * A null numeric column becomes 0, so formatResult always receives a BigDecimal for
         * TIMESR.
         */
        BigDecimal checkNull(BigDecimal bd) {
            return bd == null ? new BigDecimal(0) : bd;
        }
    }

    /**
     * Each plain field holds the formatted display text, and each _o field holds the raw value.
     * rtndata defaults to the empty array text "[]".
     */
    public static class Field {
        private String TIMESR = "";
        private BigDecimal TIMESR_o = new BigDecimal(0);
        private String RETDS = "";
        private String RETDS_o = "";
        private String RPTNAM = "";
        private String RPTNAM_o = "";
        private String CALCULA001 = "";
        private String CALCULA001_o = "";
        private String rtndata = "[]";

        public String getTIMESR() {
			return this.TIMESR;
		}

        public void setTIMESR(String value) {
			TIMESR = value;
		}

        public BigDecimal getTIMESR_o() {
			return this.TIMESR_o;
		}

        public void setTIMESR_o(BigDecimal value) {
			TIMESR_o = value;
		}

        public String getRETDS() {
			return this.RETDS;
		}

        public void setRETDS(String value) {
			RETDS = value;
		}

        public String getRETDS_o() {
			return this.RETDS_o;
		}

        public void setRETDS_o(String value) {
			RETDS_o = value;
		}

        public String getRPTNAM() {
			return this.RPTNAM;
		}

        public void setRPTNAM(String value) {
			RPTNAM = value;
		}

        public String getRPTNAM_o() {
			return this.RPTNAM_o;
		}

        public void setRPTNAM_o(String value) {
			RPTNAM_o = value;
		}

        public String getCALCULA001() {
			return this.CALCULA001;
		}

        public void setCALCULA001(String value) {
			CALCULA001 = value;
		}

        public String getCALCULA001_o() {
			return this.CALCULA001_o;
		}

        public void setCALCULA001_o(String value) {
			CALCULA001_o = value;
		}

        public String getRtndata() {
            return rtndata;
		}

        public void setRtndata(String rtndata) {
            this.rtndata = rtndata;
		}
	}

    /**
     * The rls_ and val_ strings carry the advanced-search relation and value for each column. All
     * start as "" until applyRequestsToAppfields sets them from the request.
     */
    public static class Page extends PageAttr {

        private String rls_TIMESR = "";
        private String val_TIMESR = "";
        private String rls_RETDS = "";
        private String val_RETDS = "";
        private String rls_RPTNAM = "";
        private String val_RPTNAM = "";
        private String rls_CALCULA001 = "";
        private String val_CALCULA001 = "";


        /**
         * The constructor calls setFiles, so every Page already has its table, joins and where
         * clause when doGet builds SQL from it.
         */
        public Page(){
            setFiles();
        }

        /**
         * Each column's relation and value are handed to setSearchValue under the column name.
         * This must be called after the rls_/val_ setters, or it sees only the "" defaults.
         */
        public void setAdvSearchValues(List fields) {
            setSearchValue(fields, "TIMESR", rls_TIMESR, val_TIMESR);
            setSearchValue(fields, "RETDS", rls_RETDS, val_RETDS);
            setSearchValue(fields, "RPTNAM", rls_RPTNAM, val_RPTNAM);
            setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);
        }

        public String getRls_TIMESR() {
            return rls_TIMESR;
        }

        public void setRls_TIMESR(String release) {
            this.rls_TIMESR = release;
        }
        public String getVal_TIMESR() {
            return val_TIMESR;
        }

        public void setVal_TIMESR(String value) {
            this.val_TIMESR = value;
        }
        public String getRls_RETDS() {
            return rls_RETDS;
        }

        public void setRls_RETDS(String release) {
            this.rls_RETDS = release;
        }
        public String getVal_RETDS() {
            return val_RETDS;
        }

        public void setVal_RETDS(String value) {
            this.val_RETDS = value;
        }
        public String getRls_RPTNAM() {
            return rls_RPTNAM;
        }

        public void setRls_RPTNAM(String release) {
            this.rls_RPTNAM = release;
        }
        public String getVal_RPTNAM() {
            return val_RPTNAM;
        }

        public void setVal_RPTNAM(String value) {
            this.val_RPTNAM = value;
        }
        public String getRls_CALCULA001() {
            return rls_CALCULA001;
        }

        public void setRls_CALCULA001(String release) {
            this.rls_CALCULA001 = release;
        }
        public String getVal_CALCULA001() {
            return val_CALCULA001;
        }

        public void setVal_CALCULA001(String value) {
            this.val_CALCULA001 = value;
        }

        /**
         * A fresh list is built on each call, in the order TIMESR, RETDS, RPTNAM, CALCULA001.
         * Logicals are appended last. TIMESR is the only key field, with descending order, which
         * doGet uses as the first-visit sort.
         */
        public List appFields() {
            AppField fld = null;
            List fields = new ArrayList();
            //key
            fld = new AppField("TIMESR", 5, "00", "B", " ", " ", 1, "", "Times Run", "####");
            fld.setKey(1, "DESC", null, null);
            fields.add(fld);
            fld = new AppField("RETDS", 30, "  ", "B", " ", " ", 1, "", "Retrieval Desc", "");
            fields.add(fld);
            fld = new AppField("RPTNAM", 10, "  ", "O", " ", " ", 1, "", "Ret RPG Name", "");
            fields.add(fld);
            fld = new AppField("CALCULA001", 99, "  ", "N", " ", " ", 0, "", "CURRDICT", "");
            // CALCULA001 is declared as a calculated field on "*LIB". This matches the constant
            // that setSystemValues and doCalculation compute.
            fld.setCalc(false, "*LIB", "sys", "N");
            fields.add(fld);
            //logicals

            addLogicals(fields);
            return fields;
        }


        void setFiles() {
            // where on physical file.
            String sqlFile = "GARTANIA.FENNELIN24 T01";
            // store physical file name and set up join on logical files
            boolean hasJoinFile = false;
            String[] sqlJoinFile = null;
            String[] sqlJoins = null;
            String sqlJoinType = null;
            String[] logicals = {};
            String[] logicalFields = {};
            // sql where clause
            String[][] sqlWhere = {{"T01.TIMESR", "GT", "0", "AND" , " "}};
            // prepare sqlFiles
            sqlFiles = new ArrayList();
            // The physical file always sits at index 0. Any join files would follow from index 1,
            // but none are defined here, so the list has one entry.
            sqlFiles.add(0, sqlFile);

            if (sqlJoinFile != null) {
                for (int i = 0; i < sqlJoinFile.length ; i++) {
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

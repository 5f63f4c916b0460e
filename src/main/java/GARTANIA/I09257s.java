/*
 * Handles a GET by building a database query from request parameters and session state, running it
 * against a main table left-outer-joined to a second table, and rendering the rows through a page
 * template or returning them as a value/description string list. applyRequestsToAppfields first
 * loads the Page attributes and the field list from the request. On a first visit the initial
 * statement is built and stored in the session; later requests clone it, apply the posted input,
 * validate it and handle sort changes. Mapper turns query rows into Field records, which then get
 * their calculated values, formatted display strings and return data before output. The statement
 * kept under _sessionKeyForStmt carries criteria and sort order from one request to the next, so a
 * first-time request must store it before later requests read it back.
 */
package GARTANIA;

import GARTANIA.oth.ConditionalNav;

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
 *
 * This class contains all methods needed to generate the retrieval SQL
 * and other business methods as well needed within the application.
 */
public class I09257s extends RetrievalServlet {

    /**
     * Writes the start and end messages for each request and notes any unknown field name asked of
     * fieldValue.
     */
    private Logger log = LogManager.getLogger(I09257s.class);

    /**
     * Returns early without writing a page in several cases: getRequests gives a non-null value,
     * the config carries an error (HTTP 500), an Ajax dropdown arrives while ajaxitems is 0, or a
     * non-dropdown string request is passed to doStringRequest. Dropdown string requests run the
     * full query and leave through the string-output branch after formatting.
     */
    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        log.info("=====> " +_library+"/"+_appName+" starts...");
        Page attr = new Page();
        // Field values and advanced-search pairs are read before anything else, so every later
        // step works on the values from this request.
        List appfields = applyRequestsToAppfields(request, response, attr);
        String msg0 = getRequests(request, response, attr);
        if (msg0 != null) return;

        HttpSession session = request.getSession();
        // A new session has no stored statement yet, so the request is handled as a first visit
        // and the initial statement is built.
        if (session.isNew()) attr.isFirstTime = true;
        // Resetting PageMaker and reloading the config happen before the config error check below,
        // so a failed reload is reported as HTTP 500 in this same request.
        if (attr.init == 1) {
            PageMaker.reset();
            loadAppConfig(null,null);
        }
        checkReload(attr, request);

        if (_appConfig.errorMsg != null) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                               "Application failed for reason: "+_appConfig.errorMsg); return;
        }
        if (Constants.stringRequest(attr.requestType)) {
            if ((attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN) && ( _appConfig.ajaxitems == 0 )) return;
            if (!Constants.dropdownRequest(attr.requestType)) {
                doStringRequest(request, response, attr, appfields); return;
            }
        }

        String isImport = getRequestParam(request, "isimport", null);
        // An import request is handled like a first visit with user action 0, so the initial
        // statement replaces any criteria stored in the session.
        if (isImport != null && isImport.equals("y")) {
            attr.userAction = 0;
            attr.isFirstTime = true;
        }

        boolean authorized = true;
        // appSec returns "OK" when access is allowed. Any other string becomes the page message;
        // the query is then skipped, but the page is still rendered.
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
        // On a first visit sqlstmt and sqlstmtCopy are the same object, so changeForUrl edits the
        // very statement that is stored in the session. The default sort comes from the first key
        // field; in appFields only RETRN gets a key, set to ASC.
        if (attr.isFirstTime) {
            sqlstmt = getInitSql(attr);
            sqlstmtCopy = sqlstmt;
            sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
            session.setAttribute(_sessionKeyForStmt, sqlstmt);
            AppField firstKey = AppField.firstKey(appfields);
            attr.setSort_column(firstKey.name);
            attr.setSort_type(firstKey.key.getAscDesc());
        } else {
            // Later requests clone the stored statement, so posted input changes only the copy and
            // the session keeps the base criteria. The reset and reorder branches below are the
            // only places here that store the copy back.
            sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
            sqlstmtCopy = (SqlStatement) sqlstmt.clone();
            String ajaxFld = null;
            sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
            // When the post carries no input, slnk is 0, there is no extSql, and either no order
            // by was stored or getAction for 99 returns 0, the criteria are rebuilt from
            // getInitSql and stored. That drops any earlier filters; the current sort column is
            // also cleared when the action is 0.
            if ((!sqlstmtCopy.hasInput) && (attr.getSlnk() == 0) &&
                        (sqlstmtCopy.extSql == null) &&
                        ((!sqlstmtCopy.storedForOrderby) || (getAction(request, 99) == 0))
                   ) {
                sqlstmtCopy = getInitSql(attr);
                if (getAction(request, 99) == 0)
                {attr.setCur_sort_col("");}
                session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
            }
            // Validation runs on the fields as posted. On failure the message uses the first error
            // field's edit error and description, and hasError later stops the query.
            hasError = _formEditor.check(appfields);
            if (hasError) {
                AppField fld = AppField.errorField(appfields);
                attr.setMessage(msgContent(fld.editError, fld.desc));
                setImageButtons(attr, 1, 1, 1, 1);
            }
            // changeOrderby returns the sort type it applied, which becomes the new sort type. The
            // page goes back to 1 because the row order changed, and the reordered copy is stored
            // so later pages keep that order.
            if ((attr.reorder != null) && (attr.reorder.equals("Y"))) {
                String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy,
                                                               attr.getCur_sort_col(),
                                                               attr.getSort_column(),
                                                               attr.getSort_type());
                attr.setSort_column(attr.getCur_sort_col());
                attr.setSort_type(lastSortType);
                attr.setPageNum(1); //reset it when orderby changed
                session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
            }
        }
        // These run in both branches and edit the copy and the fields before the query is built
        // from them.
        setSystemValues(request, appfields, sqlstmtCopy);
        setSelectedForAdvSearch(appfields, attr);
        setGreyNames(appfields, attr);

        List records = new ArrayList();
        // Starts as the stored statement's text and is replaced by the SQL that was actually run
        // when the query executes; it only feeds setDebugData.
        String dspsql = sqlstmt.sqlstmt;
        if ((!hasError) && (authorized)) {
            CheckSecureBy(request, sqlstmtCopy, attr);
            QueryObj queryobj = new QueryObj();
            runQuery(queryobj, sqlstmtCopy, attr);
            records = queryobj.getListResult();
            String runError = queryobj.getError();
            // A run error message takes precedence; the "record-does-not-exist" message key is
            // used only when the query succeeded and returned zero rows.
            if ((runError != null) && (runError.trim().length() > 0)) {
                attr.setMessage((msgContent(queryobj.getError(), null)));
            } else {
                if (records.size() == 0) {
                    attr.setMessage(msgContent("record-does-not-exist", null));
                }
            }
            dspsql = queryobj.getSql().sqlstmt;
        }
        // These steps also run when the query was skipped, and then they work on an empty list.
        // Formatting must come before setReturnData, which reads the formatted strings.
        doCalculation(request, records, appfields);
        formatResult(records, appfields);
        setReturnData(records, attr);

        // Only dropdown string requests get this far; they receive value/description pairs as a
        // string instead of a page.
        if (Constants.stringRequest(attr.requestType)) {
            List drops = dropdownColumn(records, appfields);
            String dropdownList = dropdownList(drops, request);
            sendStringToHttpRequester(response, dropdownList); return;
        }
        Map pageDataMap = setDataForPage(records, request, response);
        ConditionalNav nav = new ConditionalNav();
        nav.setNavobj(pageDataMap, request, 4, null);
        int rows = records.size();
        // With no rows, both row0 and row are empty Field objects whose properties hold their
        // default values, so templates can still read them.
        Field f0 = (rows > 0) ? (Field) records.get(0) : new Field();
        Field fl = (rows > 0) ? (Field) records.get(rows - 1) : new Field();
        pageDataMap.put("row0", f0);
        pageDataMap.put("row", fl);
        pageDataMap.put("page", attr);
        setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);
        setDebugData(dspsql, attr, request);

        PageMaker pageMaker = new PageMaker();
        String userSkeleton = _skeleton;
        // A non-blank page name from the attributes replaces the default skeleton for this request
        // only.
        if (attr.getPageName() != null && attr.getPageName().trim().length() > 0)
        {userSkeleton = attr.getPageName();}
        StringWriter writer = new StringWriter();
        String path = getServletContext().getRealPath("");
        String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton,
                                        this.getClass(), writer, path, attr.getPreview());
        // A failure is reported only when makePage returns a message and wrote nothing; a message
        // that comes with some output still sends that output.
        if ((msg != null) && (writer.toString().length() == 0)) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                               "Application failed for reason: "+msg); return;
        }
        Utils.sendPage(writer.toString(), request, response, getServletContext(), attr.getDebug());
        cleanup(request, response);
        log.info("  -----> "+_library+"/"+_appName+" ends.");
    }

    /**
     * Initialize the application attributes, for example: assign _appName, _library etc.,
     * and also, need to assign _query inside this method.
     */
    public void initApplicationAttributes() {
        _appName = "I09257"; _appNumber = 9257; _library = "GARTANIA";
        // Rows fetched through _query are turned into Field objects by Mapper.
        _query = new DbQuery(new Mapper());
    }

    /**
     * Apply request parameters to the application fields. For example,
     * advanced search criteria from the requester will be set into
     * the application fields, so that they can be used later such as
     * applying to the sql generation.
     * @return fields
     */
    List applyRequestsToAppfields(HttpServletRequest req,
                                  HttpServletResponse res, Page attr) {
        // appFields creates new AppField objects on each call, so values set on them here belong
        // to this request alone.
        List appfields = attr.appFields();
        // Each rls_/val_ pair defaults to an empty string when absent. The CSAPP# parameters feed
        // CSAPPP_ properties because '#' cannot appear in a Java identifier.
        attr.setRls_RETRN(getRequestParam(req, "rls_RETRN", ""));
        attr.setVal_RETRN(getRequestParam(req, "val_RETRN", ""));
        attr.setRls_CALCULA001(getRequestParam(req, "rls_CALCULA001", ""));
        attr.setVal_CALCULA001(getRequestParam(req, "val_CALCULA001", ""));
        attr.setRls_PROFL(getRequestParam(req, "rls_PROFL", ""));
        attr.setVal_PROFL(getRequestParam(req, "val_PROFL", ""));
        attr.setRls_RETDS(getRequestParam(req, "rls_RETDS", ""));
        attr.setVal_RETDS(getRequestParam(req, "val_RETDS", ""));
        attr.setRls_RTYPE(getRequestParam(req, "rls_RTYPE", ""));
        attr.setVal_RTYPE(getRequestParam(req, "val_RTYPE", ""));
        attr.setRls_CALCULA002(getRequestParam(req, "rls_CALCULA002", ""));
        attr.setVal_CALCULA002(getRequestParam(req, "val_CALCULA002", ""));
        attr.setRls_CALCULA003(getRequestParam(req, "rls_CALCULA003", ""));
        attr.setVal_CALCULA003(getRequestParam(req, "val_CALCULA003", ""));
        attr.setRls_PRCRT(getRequestParam(req, "rls_PRCRT", ""));
        attr.setVal_PRCRT(getRequestParam(req, "val_PRCRT", ""));
        attr.setRls_CSAPPP_(getRequestParam(req, "rls_CSAPP#", ""));
        attr.setVal_CSAPPP_(getRequestParam(req, "val_CSAPP#", ""));
        attr.setRls_CSMODL(getRequestParam(req, "rls_CSMODL", ""));
        attr.setVal_CSMODL(getRequestParam(req, "val_CSMODL", ""));
        attr.setRls_CSAPPD(getRequestParam(req, "rls_CSAPPD", ""));
        attr.setVal_CSAPPD(getRequestParam(req, "val_CSAPPD", ""));
        // Must follow all the setters above, since it passes the stored pairs into the fields.
        attr.setAdvSearchValues(appfields);

        Iterator iter = appfields.iterator();
        while (iter.hasNext()) {
            AppField fld = (AppField) iter.next();
            // Each field takes the parameter with its own name, or null when absent, unlike the
            // rls_/val_ values, which default to an empty string.
            fld.value = getRequestParam(req, fld.name, null);
        }
        return appfields;
    }

    /**
     * Perform calculations for the data fields after the data was
     * retrieved from database. This is done for those fields that
     * are not part of the database; their values are taken from
     * the request parameters.
     * @param req
     * @param rows
     * @param appfields
     */
    void doCalculation(HttpServletRequest req, List rows, List appfields) {
        // For each row the three calculated outputs are set from the running variables and then
        // overwritten with the request values, so every row ends with the same values. CALCULA001
        // and CALCULA003 go through htmlChar, and CALCULA002 becomes a BigDecimal built from a
        // double: a missing parameter gives 0, and "12" gives 12.
        CalcUtil util = new CalcUtil();
        String  CALCULA001  = "";
        double  CALCULA002  = 0;
        String  CALCULA003  = "";

        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field row = (Field) iter.next();
            row.setCALCULA001_o(util.htmlChar(CALCULA001)); //disable some characters
            row.setCALCULA002_o(new java.math.BigDecimal(CALCULA002));
            row.setCALCULA003_o(util.htmlChar(CALCULA003)); //disable some characters

            CALCULA001 = getRequestParam(req, "CALCULA001",  "");
            row.setCALCULA001_o(util.htmlChar(CALCULA001));
            CALCULA002 = getRequestParam(req, "CALCULA002",  0);
            row.setCALCULA002_o(new java.math.BigDecimal(CALCULA002));
            CALCULA003 = getRequestParam(req, "CALCULA003",  "");
            row.setCALCULA003_o(util.htmlChar(CALCULA003));
        }
    }

    /**
     * Set system-provided data into calculation fields.
     * @param req
     * @param appfields
     * @param sqlstmt
     */
    void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
        // Reads the three calculated values as strings, with an empty string when absent, stores
        // them on the matching fields by name, and then passes the fields and the statement to
        // setCalcInSqlObj.
        new CalcUtil();
        String val  = "";
        val  = getRequestParam(req, "CALCULA001",  ""); CalcSystemValue.setValue(appfields, "CALCULA001", val);
        val  = getRequestParam(req, "CALCULA002",  ""); CalcSystemValue.setValue(appfields, "CALCULA002", val);
        val  = getRequestParam(req, "CALCULA003",  ""); CalcSystemValue.setValue(appfields, "CALCULA003", val);
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }

    /**
     * Format the data
     */
    void formatResult(List rows, List appfields) {
        // Each raw _o value is formatted into its display string by the field whose name is given,
        // looked up in appfields, so a name here must match the one in appFields exactly,
        // including "CSAPP#".
        IFormatNumber fmt = new NumberFormat(); //default.
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field row = (Field) iter.next();
            row.setRETRN(fmt.format(row.getRETRN_o(), "RETRN", appfields));
            row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
            row.setPROFL(fmt.format(row.getPROFL_o(), "PROFL", appfields));
            row.setRETDS(fmt.format(row.getRETDS_o(), "RETDS", appfields));
            row.setRTYPE(fmt.format(row.getRTYPE_o(), "RTYPE", appfields));
            row.setCALCULA002(fmt.format(row.getCALCULA002_o(), "CALCULA002", appfields));
            row.setCALCULA003(fmt.format(row.getCALCULA003_o(), "CALCULA003", appfields));
            row.setPRCRT(fmt.format(row.getPRCRT_o(), "PRCRT", appfields));
            row.setCSAPPP_(fmt.format(row.getCSAPPP__o(), "CSAPP#", appfields));
            row.setCSMODL(fmt.format(row.getCSMODL_o(), "CSMODL", appfields));
            row.setCSAPPD(fmt.format(row.getCSAPPD_o(), "CSAPPD", appfields));

        }
    }

    void setReturnData(List rows, PageAttr attr)
    {
        // Returns at once when no return data is needed, and each row keeps rtndata as "[]". The
        // same ReturnDataField objects are refilled for every row, so arrayData must be taken
        // inside the loop before the next row overwrites the values. The values are the formatted
        // strings, so formatResult must run first.
        if (!attr.returnData.needReturnData()) return;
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
     * Returns the formatted display value, not the raw _o value. Names must match exactly,
     * including "CSAPP#"; any other name is logged and yields an empty string.
     */
    String fieldValue(String name, Field row) {
        if (name.equals("RETRN")) return row.getRETRN();
        if (name.equals("CALCULA001")) return row.getCALCULA001();
        if (name.equals("PROFL")) return row.getPROFL();
        if (name.equals("RETDS")) return row.getRETDS();
        if (name.equals("RTYPE")) return row.getRTYPE();
        if (name.equals("CALCULA002")) return row.getCALCULA002();
        if (name.equals("CALCULA003")) return row.getCALCULA003();
        if (name.equals("PRCRT")) return row.getPRCRT();
        if (name.equals("CSAPP#")) return row.getCSAPPP_();
        if (name.equals("CSMODL")) return row.getCSMODL();
        if (name.equals("CSAPPD")) return row.getCSAPPD();
        log.info("no such fld: "+name+" in retrieval. return blank.");
        return "";
    }

    /**
     * Select appropriate columns for the option/dropdown list
     * @param rows
     * @param appfields
     * @return value/description pairs
     */
    List dropdownColumn(List rows, List appfields) {
        // Builds one [value, description] pair per row from the configured listValue and listDesc
        // fields. When only one side is set, it is copied to the other; for example, listValue
        // "RETRN" with no listDesc gives [RETRN, RETRN]. When neither gives a value, the pair
        // falls back to the RETRN and CALCULA001 display values.
        List cols = new ArrayList();
         Iterator iter = rows.iterator();
         while (iter.hasNext()) {
             String[] arr  = new String[2];
             Field row = (Field) iter.next();
             if (_appConfig.listValue != null)
             {arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue, row));}
             if (_appConfig.listDesc != null)
             {arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc, row));}

             if ((arr[0] != null) && (arr[1] != null)) {
                 cols.add(arr);
             } else if ((arr[0] == null) && (arr[1] != null)) {
                 arr[0] = arr[1];
                 cols.add(arr);
             } else if ((arr[0] != null) && (arr[1] == null)) {
                 arr[1] = arr[0];
                 cols.add(arr);
             } else if ((arr[0] == null) && (arr[1] == null)) { //neither specified, fall back to RETRN and CALCULA001
                 if ((arr[0] != null) && (arr[1] != null)) {
                     cols.add(arr);
                 } else if ((arr[0] == null) && (arr[1] != null)) {
                     arr[0] = arr[1];
                     cols.add(arr);
                 } else if ((arr[0] != null) && (arr[1] == null)) {
                     arr[1] = arr[0];
                     cols.add(arr);
                 } else {
                     arr[0] =  row.getRETRN();
                     arr[1] =  row.getCALCULA001();
                     cols.add(arr);
                 }
             }
         }
         return cols;
    }

    static class Mapper extends ResultMapper {
        /**
         * Reads eight columns by position, in the same order as the non-calculated fields declared
         * in appFields; the calculated fields are not read here and are filled in by doCalculation
         * instead. Numeric columns 1 and 6 pass through checkNull.
         */
        @Override
        public Object mapRow(ResultSet rs, int index) throws SQLException {
            Field row = new Field();
            row.setRETRN_o(checkNull(rs.getBigDecimal(1)));
            row.setPROFL_o(rs.getString(2));
            row.setRETDS_o(rs.getString(3));
            row.setRTYPE_o(rs.getString(4));
            row.setPRCRT_o(rs.getString(5));
            row.setCSAPPP__o(checkNull(rs.getBigDecimal(6)));
            row.setCSMODL_o(rs.getString(7));
            row.setCSAPPD_o(rs.getString(8));
            return row;
        }
        /**
         * Replaces a SQL NULL number with zero, so the formatter always receives a value; for
         * example, a null column gives 0.
         */
        BigDecimal checkNull(BigDecimal bd) {
            return (bd == null) ? new BigDecimal(0) : bd;
        }
    }

    /**
     * Holds this request's page attributes: a rule/value pair of advanced-search strings for each
     * field, plus the table, join and where settings that setFiles puts in the inherited fields.
     */
    public static class Page extends PageAttr {
        private String rls_RETRN = "";
        private String val_RETRN = "";
        private String rls_CALCULA001 = "";
        private String val_CALCULA001 = "";
        private String rls_PROFL = "";
        private String val_PROFL = "";
        private String rls_RETDS = "";
        private String val_RETDS = "";
        private String rls_RTYPE = "";
        private String val_RTYPE = "";
        private String rls_CALCULA002 = "";
        private String val_CALCULA002 = "";
        private String rls_CALCULA003 = "";
        private String val_CALCULA003 = "";
        private String rls_PRCRT = "";
        private String val_PRCRT = "";
        private String rls_CSAPPP_ = "";
        private String val_CSAPPP_ = "";
        private String rls_CSMODL = "";
        private String val_CSMODL = "";
        private String rls_CSAPPD = "";
        private String val_CSAPPD = "";

        /**
         * setFiles runs in the constructor, so the table and join settings are in place before
         * appFields or any query use them.
         */
        public Page() {setFiles();}

        /**
         * Passes each stored pair to setSearchValue under the field's name as used in appFields,
         * so CSAPPP_ is sent as "CSAPP#".
         */
        public void setAdvSearchValues(List fields) {
            setSearchValue(fields, "RETRN", rls_RETRN, val_RETRN);
            setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);
            setSearchValue(fields, "PROFL", rls_PROFL, val_PROFL);
            setSearchValue(fields, "RETDS", rls_RETDS, val_RETDS);
            setSearchValue(fields, "RTYPE", rls_RTYPE, val_RTYPE);
            setSearchValue(fields, "CALCULA002", rls_CALCULA002, val_CALCULA002);
            setSearchValue(fields, "CALCULA003", rls_CALCULA003, val_CALCULA003);
            setSearchValue(fields, "PRCRT", rls_PRCRT, val_PRCRT);
            setSearchValue(fields, "CSAPP#", rls_CSAPPP_, val_CSAPPP_);
            setSearchValue(fields, "CSMODL", rls_CSMODL, val_CSMODL);
            setSearchValue(fields, "CSAPPD", rls_CSAPPD, val_CSAPPD);
        }

        public String getRls_RETRN() { return rls_RETRN; }
        public void setRls_RETRN(String rls) { rls_RETRN = rls; }
        public String getVal_RETRN() { return val_RETRN; }
        public void setVal_RETRN(String val) { val_RETRN = val; }
        public String getRls_CALCULA001() { return rls_CALCULA001; }
        public void setRls_CALCULA001(String rls) { rls_CALCULA001 = rls; }
        public String getVal_CALCULA001() { return val_CALCULA001; }
        public void setVal_CALCULA001(String val) { val_CALCULA001 = val; }
        public String getRls_PROFL() { return rls_PROFL; }
        public void setRls_PROFL(String rls) { rls_PROFL = rls; }
        public String getVal_PROFL() { return val_PROFL; }
        public void setVal_PROFL(String val) { val_PROFL = val; }
        public String getRls_RETDS() { return rls_RETDS; }
        public void setRls_RETDS(String rls) { rls_RETDS = rls; }
        public String getVal_RETDS() { return val_RETDS; }
        public void setVal_RETDS(String val) { val_RETDS = val; }
        public String getRls_RTYPE() { return rls_RTYPE; }
        public void setRls_RTYPE(String rls) { rls_RTYPE = rls; }
        public String getVal_RTYPE() { return val_RTYPE; }
        public void setVal_RTYPE(String val) { val_RTYPE = val; }
        public String getRls_CALCULA002() { return rls_CALCULA002; }
        public void setRls_CALCULA002(String rls) { rls_CALCULA002 = rls; }
        public String getVal_CALCULA002() { return val_CALCULA002; }
        public void setVal_CALCULA002(String val) { val_CALCULA002 = val; }
        public String getRls_CALCULA003() { return rls_CALCULA003; }
        public void setRls_CALCULA003(String rls) { rls_CALCULA003 = rls; }
        public String getVal_CALCULA003() { return val_CALCULA003; }
        public void setVal_CALCULA003(String val) { val_CALCULA003 = val; }
        public String getRls_PRCRT() { return rls_PRCRT; }
        public void setRls_PRCRT(String rls) { rls_PRCRT = rls; }
        public String getVal_PRCRT() { return val_PRCRT; }
        public void setVal_PRCRT(String val) { val_PRCRT = val; }
        public String getRls_CSAPPP_() { return rls_CSAPPP_; }
        public void setRls_CSAPPP_(String rls) { rls_CSAPPP_ = rls; }
        public String getVal_CSAPPP_() { return val_CSAPPP_; }
        public void setVal_CSAPPP_(String val) { val_CSAPPP_ = val; }
        public String getRls_CSMODL() { return rls_CSMODL; }
        public void setRls_CSMODL(String rls) { rls_CSMODL = rls; }
        public String getVal_CSMODL() { return val_CSMODL; }
        public void setVal_CSMODL(String val) { val_CSMODL = val; }
        public String getRls_CSAPPD() { return rls_CSAPPD; }
        public void setRls_CSAPPD(String rls) { rls_CSAPPD = rls; }
        public String getVal_CSAPPD() { return val_CSAPPD; }
        public void setVal_CSAPPD(String val) { val_CSAPPD = val; }

        /**
         * Declares eleven fields in display order. RETRN is the only key, and the three CALCULA
         * fields are marked with setCalc. The eight remaining fields follow the same order as the
         * columns Mapper reads, so the two lists must change together.
         */
        public List appFields() {
            AppField fld = null;
            List fields = new ArrayList();
            fld = new AppField("RETRN", 5, "00", "B", " ", " ", 1,"", "Retrieval #", "####");
            fld.setKey(1, "ASC", null, null); fields.add(fld);
            fld = new AppField("CALCULA001", 1, "  ", "Y", " ", " ", 0,"", "QTYPE", "");
            fld.setCalc(false, "Regular Calc", "cst", "N"); fields.add(fld);
            fld = new AppField("PROFL", 10, "  ", "B", " ", " ", 1,"", "Profile", "");
            fields.add(fld);
            fld = new AppField("RETDS", 100, "  ", "B", " ", " ", 1,"", "Application Description", "");
            fields.add(fld);
            fld = new AppField("RTYPE", 1, "  ", "B", " ", " ", 1,"", "Report type", "");
            fields.add(fld);
            fld = new AppField("CALCULA002", 5, "00", "Y", " ", " ", 0,"", "APP#", "-#,##0;#,##0");
            fld.setCalc(false, "Regular Calc", "cst", "Y"); fields.add(fld);
            fld = new AppField("CALCULA003", 50, "  ", "Y", " ", " ", 0,"", "APP DESC", "");
            fld.setCalc(false, "Regular Calc", "cst", "N"); fields.add(fld);
            fld = new AppField("PRCRT", 10, "  ", "B", " ", " ", 1,"", "Profile who created appl", "");
            fields.add(fld);
            fld = new AppField("CSAPP#", 3, "00", "B", " ", " ", 1,"", "C/S Appl. Type#", "####");
            fields.add(fld);
            fld = new AppField("CSMODL", 1, "  ", "B", " ", " ", 2,"", "C/S Module", "");
            fields.add(fld);
            fld = new AppField("CSAPPD", 50, "  ", "B", " ", " ", 2,"", "C/S Appl. Type Desc.", "");
            fields.add(fld);
            // Any logical fields are appended after the declared ones.
            addLogicals(fields);
            return fields;
        }

        void setFiles() {
            // The main table is T01 and the second table is T02, joined on CSAPP#. There is one
            // fixed where entry on T02.CSMODL with EQ and R, which applies on top of any user
            // criteria.
            String sqlFile = "GARTANIA.FENNELIN24 T01";
            boolean hasJoinFile = true;
            String sqlJoinType = " left outer join";
            String[] sqlJoinFile = {"MRCAPPLLIB.FENNELIN88 T02"};
            String[] sqlJoins = {"T01.CSAPP#=T02.CSAPP# "};
            String[] logicals = {};
            String[]  logicalFields = {};
            String[][] sqlWhere = {{ "T02.CSMODL", "EQ", "R", "AND", " "},
                   };
            sqlFiles = new ArrayList();
            sqlFiles.add(0, sqlFile);
            // Join tables are inserted at index i+1, so the list holds the main table at 0 and
            // then the joins in the same order as sqlJoins.
            if (sqlJoinFile != null) {
                for (int i=0; i<sqlJoinFile.length ; i++)
                {sqlFiles.add(i+1, sqlJoinFile[i]);}
            }
            this.sqlJoinType = sqlJoinType;
            this.sqlJoins = sqlJoins;
            this.sqlWhere = sqlWhere;
            this.logicals = logicals;
            this.logicalFields = logicalFields;
        }
    }

    //record class
    public static class Field {
        /**
         * Holds one record with two properties per column: the _o property keeps the raw value
         * from Mapper or doCalculation, and the plain one keeps the display string set by
         * formatResult. Numeric raw values start at zero and strings start empty, so an unfilled
         * record still reads cleanly.
         */
        private String RETRN = "";
        private BigDecimal RETRN_o = new BigDecimal(0);
        private String CALCULA001 = "";
        private String CALCULA001_o = "";
        private String PROFL = "";
        private String PROFL_o = "";
        private String RETDS = "";
        private String RETDS_o = "";
        private String RTYPE = "";
        private String RTYPE_o = "";
        private String CALCULA002 = "";
        private BigDecimal CALCULA002_o = new BigDecimal(0);
        private String CALCULA003 = "";
        private String CALCULA003_o = "";
        private String PRCRT = "";
        private String PRCRT_o = "";
        private String CSAPPP_ = "";
        private BigDecimal CSAPPP__o = new BigDecimal(0);
        private String CSMODL = "";
        private String CSMODL_o = "";
        private String CSAPPD = "";
        private String CSAPPD_o = "";

        /**
         * Keeps "[]" for each row when setReturnData returns early, so templates always get an
         * array literal.
         */
        private String rtndata = "[]";

        public String getRETRN() {return RETRN; }
        public void setRETRN(String value) {RETRN = value;}
        public BigDecimal getRETRN_o() {return RETRN_o; }
        public void setRETRN_o(BigDecimal value) {RETRN_o = value;}
        public String getCALCULA001() {return CALCULA001; }
        public void setCALCULA001(String value) {CALCULA001 = value;}
        public String getCALCULA001_o() {return CALCULA001_o; }
        public void setCALCULA001_o(String value) {CALCULA001_o = value;}
        public String getPROFL() {return PROFL; }
        public void setPROFL(String value) {PROFL = value;}
        public String getPROFL_o() {return PROFL_o; }
        public void setPROFL_o(String value) {PROFL_o = value;}
        public String getRETDS() {return RETDS; }
        public void setRETDS(String value) {RETDS = value;}
        public String getRETDS_o() {return RETDS_o; }
        public void setRETDS_o(String value) {RETDS_o = value;}
        public String getRTYPE() {return RTYPE; }
        public void setRTYPE(String value) {RTYPE = value;}
        public String getRTYPE_o() {return RTYPE_o; }
        public void setRTYPE_o(String value) {RTYPE_o = value;}
        public String getCALCULA002() {return CALCULA002; }
        public void setCALCULA002(String value) {CALCULA002 = value;}
        public BigDecimal getCALCULA002_o() {return CALCULA002_o; }
        public void setCALCULA002_o(BigDecimal value) {CALCULA002_o = value;}
        public String getCALCULA003() {return CALCULA003; }
        public void setCALCULA003(String value) {CALCULA003 = value;}
        public String getCALCULA003_o() {return CALCULA003_o; }
        public void setCALCULA003_o(String value) {CALCULA003_o = value;}
        public String getPRCRT() {return PRCRT; }
        public void setPRCRT(String value) {PRCRT = value;}
        public String getPRCRT_o() {return PRCRT_o; }
        public void setPRCRT_o(String value) {PRCRT_o = value;}
        public String getCSAPPP_() {return CSAPPP_; }
        public void setCSAPPP_(String value) {CSAPPP_ = value;}
        public BigDecimal getCSAPPP__o() {return CSAPPP__o; }
        public void setCSAPPP__o(BigDecimal value) {CSAPPP__o = value;}
        public String getCSMODL() {return CSMODL; }
        public void setCSMODL(String value) {CSMODL = value;}
        public String getCSMODL_o() {return CSMODL_o; }
        public void setCSMODL_o(String value) {CSMODL_o = value;}
        public String getCSAPPD() {return CSAPPD; }
        public void setCSAPPD(String value) {CSAPPD = value;}
        public String getCSAPPD_o() {return CSAPPD_o; }
        public void setCSAPPD_o(String value) {CSAPPD_o = value;}
        public String getRtndata() {return rtndata; }
        public void setRtndata(String rtndata) {this.rtndata = rtndata;}
    }

}

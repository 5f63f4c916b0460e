/*
 * Serves a paged listing for one application. On each GET it builds the field list and
 * advanced-search settings from the request, picks an SQL statement and runs it, then turns the
 * rows into either an HTML page or a plain string for dropdown requests. doGet drives every step:
 * Page supplies the field definitions and table setup, Mapper turns each result row into a Field
 * by column position, and formatResult, setReturnData and dropdownColumn then work on those Field
 * objects in that order. The one piece of state kept across requests is the SqlStatement stored in
 * the HTTP session under _sessionKeyForStmt. The first request of a session stores the initial
 * statement, and later requests work on a clone that is stored back only when filters are reset or
 * the sort order changes. Each Field holds a raw value (names ending in _o), set by Mapper, and a
 * display string, set by formatResult; setReturnData and dropdownColumn read only the display
 * strings.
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
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Retrieval servlet for the I00212 application.
 */
public class I00212s extends RetrievalServlet {
    /**
     * Logger for the start and end markers of each request and for names that fieldValue does not
     * recognise.
     */
    private Logger log = LogManager.getLogger(I00212s.class);
    
    /**
     * Handles each request in a fixed order: request settings, user-defined view, configuration,
     * string and AJAX requests, security, choice of statement, sorting, query, formatting, then
     * output. Several steps end the request early with a plain return or an HTTP 500, so nothing
     * after them runs, including the final cleanup call.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        log.info("=====> " + _library + "/" + _appName + " starts...");
        
        // Get page setting.
        Page attr = new Page();
        // Builds a fresh field list for this request and copies the request values and
        // advanced-search settings onto it and onto attr; every later step uses this list.
        List appfields = applyRequestsToAppfields(request, response, attr);
        String msg0 = getRequests(request, response, attr);
        // A non-null result from getRequests ends handling here, and this method writes nothing
        // further to the response.
        if (msg0 != null) return;
        
        // User-defined view.
        HttpSession session = request.getSession();
        ServletContext context = this.getServletContext();
        // The view key is the library, a dot, the application name and "s". For example, "GARTANIA"
        // and "I00212" give "GARTANIA.I00212s".
        UserDefinedView myView = new UserDefinedView(request, response, context, _library + "." + _appName + "s", getVisitor(request).getLoginUser());
        // Any nonzero result from the user-defined view ends handling, so the rest of the pipeline
        // runs only when it returns 0.
        int redirected = myView.runUserDefinedView(session);
        if (redirected != 0)  return;
        
        // For new session.
        if (session.isNew()) {
            // A new session has no statement stored under _sessionKeyForStmt, so it has to take
            // the first-time path; the later-request branch would call clone on the null it gets
            // back from the session.
            attr.isFirstTime = true;
        }
        
        // Load application configuration.
        if (attr.init == 1) {
            // When init is 1 the page maker is reset and the configuration reloaded before
            // checkReload runs, so a forced init always starts from freshly loaded settings.
            PageMaker.reset();
            loadAppConfig(null, null);
        }
        checkReload(attr, request);
        
        // Sanity check.
        if (_appConfig.errorMsg != null) {
            // A configuration error stops every kind of request, AJAX ones included, with a 500
            // whose text carries the stored error message.
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
            return;
        }
        
        // Send String back?
        if (Constants.stringRequest(attr.requestType)) {
            // For AJAX only when ajax items not specified.
            if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0) {
                // An AJAX dropdown request for an application whose ajaxitems is 0 ends here
                // without running the query.
                return; // No AJAX for this app.
            }
            // For dropdown.
            if (!Constants.dropdownRequest(attr.requestType)) {
                // String requests other than dropdowns are answered entirely by doStringRequest.
                // Dropdown string requests fall through, run the same query as a page would, and
                // are answered by the list step after setReturnData.
                doStringRequest(request, response, attr, appfields); // For everything else.
                return;
            }
        }
        
        // Import?
        String isImport = getRequestParam(request, "isimport", null);
        // An import request (isimport=y) is forced to the display action and to the first-time
        // path, so its statement is rebuilt from the initial SQL instead of the session copy.
        if (isImport != null && isImport.equals("y")) {
            attr.userAction = 0; // 0 - Display.
            attr.isFirstTime = true;
        }

        // Check application security.
        boolean authorized = true;
        // appSec returns "OK" when access is allowed. Any other text becomes the page message and
        // leaves authorized false, which skips the query below but still renders the page with no
        // rows.
        String appSec = appSec(request, _library, _appName);
        if (!appSec.equals("OK")) {
            authorized = false;
            attr.setMessage(appSec);
            setImageButtons(attr, 1, 1, 1, 1);
        }
        
        // File maintenance start here.
        boolean hasError = false;
        // sqlstmt is the statement held in the session; sqlstmtCopy is the working statement that
        // takes filters, sort changes and system values and is the one actually run.
        SqlStatement sqlstmt = null;
        SqlStatement sqlstmtCopy = null;
        // The builder is picked by the configured database type, and every statement edit below
        // goes through it.
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
        // isFirstTime is true here for a new session or an import request, and may also have been
        // set earlier from the request settings.
        if (attr.isFirstTime) {
            // Normal case: when displaying the first page the first time.
            sqlstmt = getInitSql(attr);
            // On the first-time path both names point at one object, so the URL changes made by
            // changeForUrl also land in the statement stored in the session on the next line.
            sqlstmtCopy = sqlstmt;
            sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk()); 
            session.setAttribute(_sessionKeyForStmt, sqlstmt);
            // The initial sort is the first key field in its own direction; in Page.appFields only
            // WRKLIB is given a key, marked "ASC".
            AppField firstKey = AppField.firstKey(appfields);
            attr.setSort_column(firstKey.name);
            attr.setSort_type(firstKey.key.getAscDesc());
        } else {
            // Later requests: work on a copy of the statement stored in the session.
            sqlstmt = (SqlStatement)session.getAttribute(_sessionKeyForStmt);
            // Later requests clone the session statement so that this post's filters do not alter
            // the stored one; the stored statement is replaced only by the reset below or by the
            // reorder step.
            sqlstmtCopy = (SqlStatement)sqlstmt.clone();
            String ajaxFld = null;
            sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
            // Check if the above loops did something.
            if (    !sqlstmtCopy.hasInput &&  // No input fields
                    attr.getSlnk() == 0 &&    // Not from summary
                    sqlstmtCopy.extSql == null && // Not from exe
                    (!sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0)) { // Not from column change
                // No input fields and not from slnk, use initSql.
                sqlstmtCopy = getInitSql(attr);
                if (getAction(request, 99) == 0) {}
                // When the post added no input, did not come from a summary link, has no extSql,
                // and is not keeping a stored column-change order (or getAction with 99 returns
                // 0), the working statement falls back to the initial SQL, which also becomes the
                // session statement. For example, submitting an empty search form resets the
                // listing to its initial query.
                session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
            }
            // Check for input errors.
            hasError = _formEditor.check(appfields);
            // On input errors the first error field's message goes to the page and hasError is
            // set, which skips the query at the apply step.
            if (hasError) {
                AppField fld = AppField.errorField(appfields);
                attr.setMessage(msgContent(fld.editError, fld.desc));
                setImageButtons(attr, 1, 1, 1, 1);
            }
        }
        
        // Reorder.
        if (attr.reorder != null && attr.reorder.equals("Y")) {
            // On reorder=Y the requested type is read from sort_typ. changeOrderby is given the
            // new column (cur_sort_col), the previous column and that type, edits the working
            // statement, and returns the direction in effect. attr then records the new column and
            // direction, and the statement is stored in the session so later pages keep the new
            // order.
            attr.setSort_type(getRequestParam(request, "sort_typ", ""));
            String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
            attr.setSort_column(attr.getCur_sort_col());
            attr.setSort_type(lastSortType);
            session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
        }
        
        // Set calculation fields to sql stmt.
        setSystemValues(request, appfields, sqlstmtCopy);
        
        // Set selected value(s) for advance search and sorting dropdown.
        setSelectedForAdvSearch(appfields, attr);
        
        //  Set the selected fields in grey name.
        setGreyNames(appfields, attr);
        
        // Apply sql stmt.
        List records = new ArrayList();
        // Until a query runs, the debug SQL is the session statement's text; after a run it
        // becomes the SQL that the query object reports.
        String dspsql = sqlstmt.sqlstmt;
        if (!hasError && authorized) {
            // CheckSecureBy receives the final working statement, after system values have been
            // applied and right before the query runs.
            CheckSecureBy(request, sqlstmtCopy, attr);
            // QueryObj collects the rows, any error text and the executed statement, and all three
            // are read back below.
            QueryObj queryobj = new QueryObj();
            runQuery(queryobj, sqlstmtCopy, attr);
            records = queryobj.getListResult();
            String runError = queryobj.getError();
            // A query error takes priority over the empty-result message: with an error and zero
            // rows, the page shows only the error.
            if (runError != null && runError.trim().length() > 0) {
                attr.setMessage(msgContent(queryobj.getError(), null)); // Show sql message to the page.
            } else if (records.size() == 0) {
                attr.setMessage(msgContent("record-does-not-exist", null));
            }
            dspsql = queryobj.getSql().sqlstmt;
        }
        
        // Calculation and text substitution on displayed fields.
        doCalculation(request, records, appfields);
        // formatResult has to run before setReturnData and the dropdown step, because fieldValue
        // reads the display strings, which stay "" until formatResult fills them.
        formatResult(records, appfields);

        // Data to return
        setReturnData(records, attr);
                 
        // list() business.
        if (Constants.stringRequest(attr.requestType)) {
            // Dropdown string requests that reach this point are answered with a list built from
            // the value/description pairs of the formatted rows, and page generation is skipped.
            List drops = dropdownColumn(records, appfields);
            String dropdownList = dropdownList(drops, request);
            this.sendStringToHttpRequester(response, dropdownList);
            return;
        }
        
        // Prepare data for output.
        Map pageDataMap = setDataForPage(records, request, response);
        // row0 is the first record and row the last. With no records both are new blank Field
        // objects whose string properties are "", so the template still finds every property.
        int rows = records.size();
        Field f0 = rows > 0 ? (Field) records.get(0) : new Field();
        Field fl = rows > 0 ? (Field) records.get(rows - 1) : new Field();
        pageDataMap.put("row0", f0);
        pageDataMap.put("row", fl);
        pageDataMap.put("page", attr);
        pageDataMap.put("view_select_list", myView.viewSelectList);
        setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);
        setDebugData(dspsql, attr, request);
        
        // Generate the page.
        PageMaker pageMaker = new PageMaker();
        // A non-blank page name from the request settings replaces the default skeleton template.
        String userSkeleton = _skeleton;
        if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
            userSkeleton = attr.getPageName();
        }
        // The page is rendered into a StringWriter first, so a failed render can still be turned
        // into a 500 before anything is sent.
        StringWriter writer = new StringWriter();
        
        String path = this.getServletContext().getRealPath("");
        String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path, attr.getPreview());
        // A message from makePage fails the request only when nothing was written; if the writer
        // has output, the page is still sent and the message is dropped.
        if (msg != null && writer.toString().length() == 0) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
            return;
        }
        Utils.sendPage(writer.toString(), request, response, this.getServletContext(), attr.getDebug());
        // cleanup runs only on this full-page path; each early return above skips it.
        cleanup(request, response);
        
        // Done.
        log.info("  -----> " + _library + "/" + _appName + " ends.");
    }
    
    /**
     * Sets the library, application name and number used in log lines, the view key and page
     * generation, and creates the DbQuery that maps rows with Mapper.
     */
    public void initApplicationAttributes() {
        _appName = "I00212";
        _appNumber = 212;
        _library = "GARTANIA";
        _query = new DbQuery(new Mapper());
    }
    
    /**
     * Apply requests to AppFields to change the field attributes (display/readonly/hidden etc.)
     */
    List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
        // Page.appFields creates new AppField objects on each call, so the values set below belong
        // to this request only.
        List appfields = attr.appFields();
        setFieldsAttr(req, attr, appfields);
        
        // Get the following attributes for advanced search.
        attr.setRls_WRKLIB(getRequestParam(req, "rls_WRKLIB", ""));
        // Each rls_ and val_ string defaults to "" when its parameter is absent. All of them must
        // be set before setAdvSearchValues, which reads the stored strings at the moment it is
        // called.
        attr.setVal_WRKLIB(getRequestParam(req, "val_WRKLIB", ""));
        attr.setRls_CALCULA001(getRequestParam(req, "rls_CALCULA001", ""));
        attr.setVal_CALCULA001(getRequestParam(req, "val_CALCULA001", ""));
        attr.setRls_OUTQUE(getRequestParam(req, "rls_OUTQUE", ""));
        attr.setVal_OUTQUE(getRequestParam(req, "val_OUTQUE", ""));
        attr.setRls_JOBQUE(getRequestParam(req, "rls_JOBQUE", ""));
        attr.setVal_JOBQUE(getRequestParam(req, "val_JOBQUE", ""));
        attr.setRls_USRPRF(getRequestParam(req, "rls_USRPRF", ""));
        attr.setVal_USRPRF(getRequestParam(req, "val_USRPRF", ""));
        attr.setRls_JOBDSC(getRequestParam(req, "rls_JOBDSC", ""));
        attr.setVal_JOBDSC(getRequestParam(req, "val_JOBDSC", ""));
        attr.setRls_ALLMNT(getRequestParam(req, "rls_ALLMNT", ""));
        attr.setVal_ALLMNT(getRequestParam(req, "val_ALLMNT", ""));
        attr.setRls_ALLSUM(getRequestParam(req, "rls_ALLSUM", ""));
        attr.setVal_ALLSUM(getRequestParam(req, "val_ALLSUM", ""));
        attr.setRls_ALLADM(getRequestParam(req, "rls_ALLADM", ""));
        attr.setVal_ALLADM(getRequestParam(req, "val_ALLADM", ""));
        attr.setRls_ALLECS(getRequestParam(req, "rls_ALLECS", ""));
        attr.setVal_ALLECS(getRequestParam(req, "val_ALLECS", ""));
        attr.setRls_ALLPRF(getRequestParam(req, "rls_ALLPRF", ""));
        attr.setVal_ALLPRF(getRequestParam(req, "val_ALLPRF", ""));
        attr.setRls_ALLAPP(getRequestParam(req, "rls_ALLAPP", ""));
        attr.setVal_ALLAPP(getRequestParam(req, "val_ALLAPP", ""));
        attr.setRls_ALLBCH(getRequestParam(req, "rls_ALLBCH", ""));
        attr.setVal_ALLBCH(getRequestParam(req, "val_ALLBCH", ""));
        attr.setRls_ALLTMP(getRequestParam(req, "rls_ALLTMP", ""));
        attr.setVal_ALLTMP(getRequestParam(req, "val_ALLTMP", ""));
        attr.setRls_ALLDCT(getRequestParam(req, "rls_ALLDCT", ""));
        attr.setVal_ALLDCT(getRequestParam(req, "val_ALLDCT", ""));
        attr.setRls_aa(getRequestParam(req, "rls_aa", ""));
        attr.setVal_aa(getRequestParam(req, "val_aa", ""));
        attr.setRls_bb(getRequestParam(req, "rls_bb", ""));
        attr.setVal_bb(getRequestParam(req, "val_bb", ""));
        attr.setRls_cc(getRequestParam(req, "rls_cc", ""));
        attr.setVal_cc(getRequestParam(req, "val_cc", ""));
        attr.setAdvSearchValues(appfields);
        
        // Get the request value of every field.
        Iterator iter = appfields.iterator();
        // Each field's value is the request parameter of the same name, or null when that
        // parameter is missing.
        while (iter.hasNext()) {
            AppField fld = (AppField)iter.next();
            fld.value = this.getRequestParam(req, fld.name, null);
        }
        
        return appfields;
    }
    
    /**
     * Calculation
     */
    void doCalculation(HttpServletRequest req, List rows, List appfields) {
        CalcUtil calc = new CalcUtil();
        String workFld = "";
        Field row = null;
        Date CALCULA001 = null;
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            row = (Field)iter.next();
            CALCULA001 = row.getCALCULA001_o();
        }
    }
    
    /**
     * Set data to sql calculation.
     */
    void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
        CalcUtil calc = new CalcUtil();
        String val = "";
        // Hands the whole field list, including CALCULA001 with its SQL calculation from
        // Page.appFields, to CalcSystemValue together with the working statement.
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }
    
    
    /**
     * Format result
     */
    void formatResult(List rows, List appfields) {
        // Each display string is made from its raw value by one shared formatter, looked up by
        // field name in appfields, so each name here must match the one given in Page.appFields.
        // CALCULA001 and cc pass Date values; all the others pass strings.
        FormatNumber fmt = new NumberFormat();
        Field row = null;
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            row = (Field)iter.next();
            row.setWRKLIB(fmt.format(row.getWRKLIB_o(), "WRKLIB", appfields));
            row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
            row.setOUTQUE(fmt.format(row.getOUTQUE_o(), "OUTQUE", appfields));
            row.setJOBQUE(fmt.format(row.getJOBQUE_o(), "JOBQUE", appfields));
            row.setUSRPRF(fmt.format(row.getUSRPRF_o(), "USRPRF", appfields));
            row.setJOBDSC(fmt.format(row.getJOBDSC_o(), "JOBDSC", appfields));
            row.setALLMNT(fmt.format(row.getALLMNT_o(), "ALLMNT", appfields));
            row.setALLSUM(fmt.format(row.getALLSUM_o(), "ALLSUM", appfields));
            row.setALLADM(fmt.format(row.getALLADM_o(), "ALLADM", appfields));
            row.setALLECS(fmt.format(row.getALLECS_o(), "ALLECS", appfields));
            row.setALLPRF(fmt.format(row.getALLPRF_o(), "ALLPRF", appfields));
            row.setALLAPP(fmt.format(row.getALLAPP_o(), "ALLAPP", appfields));
            row.setALLBCH(fmt.format(row.getALLBCH_o(), "ALLBCH", appfields));
            row.setALLTMP(fmt.format(row.getALLTMP_o(), "ALLTMP", appfields));
            row.setALLDCT(fmt.format(row.getALLDCT_o(), "ALLDCT", appfields));
            row.setAa(fmt.format(row.getAa_o(), "aa", appfields));
            row.setBb(fmt.format(row.getBb_o(), "bb", appfields));
            row.setCc(fmt.format(row.getCc_o(), "cc", appfields));
        }
    }
    
     /**
     * Set data to return
     */
    void setReturnData(List rows, PageAttr attr) {
        // With no return data configured, every row keeps its default rtndata of "[]".
        if (!attr.returnData.needReturnData()) return;

        List returnFlds = attr.returnData.getReturnData();
        Field row = null;
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            row = (Field)iter.next();

            // Set value to return data
            int n = returnFlds.size();
            // The same ReturnDataField objects are refilled for each row, so arrayData has to
            // serialize them for that row inside the loop; serializing outside it would lose all
            // but the last row's values.
            for (int i=0; i<n; i++) {
                ReturnDataField rdf = (ReturnDataField)returnFlds.get(i);
                rdf.setValue(fieldValue(rdf.getSafieldName(), row));
            }

            // Serialize the data.
            row.setRtndata(attr.returnData.arrayData());
        }
    }

    /**
     * Maps a field name to the row's display string by exact, case-sensitive match. For example,
     * "WRKLIB" returns getWRKLIB(), while "wrklib" matches nothing, is logged and yields "".
     */
    String fieldValue(String name, Field row) {
        if (name.equals("WRKLIB")) return row.getWRKLIB();
        if (name.equals("CALCULA001")) return row.getCALCULA001();
        if (name.equals("OUTQUE")) return row.getOUTQUE();
        if (name.equals("JOBQUE")) return row.getJOBQUE();
        if (name.equals("USRPRF")) return row.getUSRPRF();
        if (name.equals("JOBDSC")) return row.getJOBDSC();
        if (name.equals("ALLMNT")) return row.getALLMNT();
        if (name.equals("ALLSUM")) return row.getALLSUM();
        if (name.equals("ALLADM")) return row.getALLADM();
        if (name.equals("ALLECS")) return row.getALLECS();
        if (name.equals("ALLPRF")) return row.getALLPRF();
        if (name.equals("ALLAPP")) return row.getALLAPP();
        if (name.equals("ALLBCH")) return row.getALLBCH();
        if (name.equals("ALLTMP")) return row.getALLTMP();
        if (name.equals("ALLDCT")) return row.getALLDCT();
        if (name.equals("aa")) return row.getAa();
        if (name.equals("bb")) return row.getBb();
        if (name.equals("cc")) return row.getCc();
        
        log.info("no such fld: " + name + " in retrieval. return blank.");
        return "";
    }
    
    /**
     * Set dropdown.
     */
    List dropdownColumn(List rows, List appfields) {
        // Builds one two-element array per row, the value first and the description second, from
        // the configured listValue and listDesc field names.
        List cols = new ArrayList();
        Field row = null;
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            String[] arr = new String[2];
            row = (Field)iter.next();
            if (_appConfig.listValue != null) arr[0] = Utils.fldValue(this.fieldValue(_appConfig.listValue, row));
            if (_appConfig.listDesc != null) arr[1] = Utils.fldValue(this.fieldValue(_appConfig.listDesc, row));
            // When only one side is set, it is copied to the other. For example, listValue
            // "OUTQUE" with no listDesc gives each row the pair [OUTQUE, OUTQUE].
            if (arr[0] == null || arr[1] == null) {
                if (arr[0] == null && arr[1] != null) {arr[0] = arr[1]; cols.add(arr); continue;}
                if (arr[0] != null && arr[1] == null) {arr[1] = arr[0]; cols.add(arr); continue;}
                // With neither side set, the pair falls back to the row's formatted WRKLIB and
                // CALCULA001.
                if (arr[0] == null && arr[1] == null) {
                    arr[0] = row.getWRKLIB();
                    arr[1] = row.getCALCULA001();
                    cols.add(arr);
                    continue;
                }
            } else {
                cols.add(arr);
            }
        } // End-of-while, Foreach row
        return cols;
    }
    
    /**
     * Query Object Mapper.
     */
    static class Mapper extends ResultMapper {
        @Override
        public Object mapRow(ResultSet rs, int index) throws SQLException {
            // Reads columns by position, 1 to 18, in the same order as the fields in
            // Page.appFields. Adding, removing or reordering a field therefore means changing this
            // method, formatResult and fieldValue together.
            Field row = new Field();
            row.setWRKLIB_o(rs.getString(1));
            // Columns 2 and 18 are read as dates because CALCULA001_o and cc_o are Date fields;
            // every other column is read as a string.
            row.setCALCULA001_o(rs.getDate(2));
            row.setOUTQUE_o(rs.getString(3));
            row.setJOBQUE_o(rs.getString(4));
            row.setUSRPRF_o(rs.getString(5));
            row.setJOBDSC_o(rs.getString(6));
            row.setALLMNT_o(rs.getString(7));
            row.setALLSUM_o(rs.getString(8));
            row.setALLADM_o(rs.getString(9));
            row.setALLECS_o(rs.getString(10));
            row.setALLPRF_o(rs.getString(11));
            row.setALLAPP_o(rs.getString(12));
            row.setALLBCH_o(rs.getString(13));
            row.setALLTMP_o(rs.getString(14));
            row.setALLDCT_o(rs.getString(15));
            row.setAa_o(rs.getString(16));
            row.setBb_o(rs.getString(17));
            row.setCc_o(rs.getDate(18));
            return row;
        }
        
        BigDecimal checkNull(BigDecimal bd) {
            return bd == null ? new BigDecimal(0) : bd;
        }
    } // End-of-Mapper
    
    /**
     * Output fields.
     */
    static public class Field {
        /**
         * Each column has a display string (the plain name) and a raw value (the _o suffix).
         * String fields start as "" and the two Date raw fields start as null, so a blank Field
         * returns "" from every string getter.
         */
        private String WRKLIB = "";
        private String WRKLIB_o = "";
        private String CALCULA001 = "";
        private Date   CALCULA001_o;
        private String OUTQUE = "";
        private String OUTQUE_o = "";
        private String JOBQUE = "";
        private String JOBQUE_o = "";
        private String USRPRF = "";
        private String USRPRF_o = "";
        private String JOBDSC = "";
        private String JOBDSC_o = "";
        private String ALLMNT = "";
        private String ALLMNT_o = "";
        private String ALLSUM = "";
        private String ALLSUM_o = "";
        private String ALLADM = "";
        private String ALLADM_o = "";
        private String ALLECS = "";
        private String ALLECS_o = "";
        private String ALLPRF = "";
        private String ALLPRF_o = "";
        private String ALLAPP = "";
        private String ALLAPP_o = "";
        private String ALLBCH = "";
        private String ALLBCH_o = "";
        private String ALLTMP = "";
        private String ALLTMP_o = "";
        private String ALLDCT = "";
        private String ALLDCT_o = "";
        private String aa = "";
        private String aa_o = "";
        private String bb = "";
        private String bb_o = "";
        private String cc = "";
        private Date   cc_o;
        
        private String rtndata = "[]"; // For returning data.
        
        public Field() {}
        public String getWRKLIB() {return WRKLIB;}
        public void   setWRKLIB(String str) {WRKLIB=str;}
        public String getWRKLIB_o() {return WRKLIB_o;}
        public void   setWRKLIB_o(String str) {WRKLIB_o=str;}
        public String getCALCULA001() {return CALCULA001;}
        public void   setCALCULA001(String str) {CALCULA001=str;}
        public Date   getCALCULA001_o() {return CALCULA001_o;}
        public void   setCALCULA001_o(Date v) {CALCULA001_o=v;}
        public String getOUTQUE() {return OUTQUE;}
        public void   setOUTQUE(String str) {OUTQUE=str;}
        public String getOUTQUE_o() {return OUTQUE_o;}
        public void   setOUTQUE_o(String str) {OUTQUE_o=str;}
        public String getJOBQUE() {return JOBQUE;}
        public void   setJOBQUE(String str) {JOBQUE=str;}
        public String getJOBQUE_o() {return JOBQUE_o;}
        public void   setJOBQUE_o(String str) {JOBQUE_o=str;}
        public String getUSRPRF() {return USRPRF;}
        public void   setUSRPRF(String str) {USRPRF=str;}
        public String getUSRPRF_o() {return USRPRF_o;}
        public void   setUSRPRF_o(String str) {USRPRF_o=str;}
        public String getJOBDSC() {return JOBDSC;}
        public void   setJOBDSC(String str) {JOBDSC=str;}
        public String getJOBDSC_o() {return JOBDSC_o;}
        public void   setJOBDSC_o(String str) {JOBDSC_o=str;}
        public String getALLMNT() {return ALLMNT;}
        public void   setALLMNT(String str) {ALLMNT=str;}
        public String getALLMNT_o() {return ALLMNT_o;}
        public void   setALLMNT_o(String str) {ALLMNT_o=str;}
        public String getALLSUM() {return ALLSUM;}
        public void   setALLSUM(String str) {ALLSUM=str;}
        public String getALLSUM_o() {return ALLSUM_o;}
        public void   setALLSUM_o(String str) {ALLSUM_o=str;}
        public String getALLADM() {return ALLADM;}
        public void   setALLADM(String str) {ALLADM=str;}
        public String getALLADM_o() {return ALLADM_o;}
        public void   setALLADM_o(String str) {ALLADM_o=str;}
        public String getALLECS() {return ALLECS;}
        public void   setALLECS(String str) {ALLECS=str;}
        public String getALLECS_o() {return ALLECS_o;}
        public void   setALLECS_o(String str) {ALLECS_o=str;}
        public String getALLPRF() {return ALLPRF;}
        public void   setALLPRF(String str) {ALLPRF=str;}
        public String getALLPRF_o() {return ALLPRF_o;}
        public void   setALLPRF_o(String str) {ALLPRF_o=str;}
        public String getALLAPP() {return ALLAPP;}
        public void   setALLAPP(String str) {ALLAPP=str;}
        public String getALLAPP_o() {return ALLAPP_o;}
        public void   setALLAPP_o(String str) {ALLAPP_o=str;}
        public String getALLBCH() {return ALLBCH;}
        public void   setALLBCH(String str) {ALLBCH=str;}
        public String getALLBCH_o() {return ALLBCH_o;}
        public void   setALLBCH_o(String str) {ALLBCH_o=str;}
        public String getALLTMP() {return ALLTMP;}
        public void   setALLTMP(String str) {ALLTMP=str;}
        public String getALLTMP_o() {return ALLTMP_o;}
        public void   setALLTMP_o(String str) {ALLTMP_o=str;}
        public String getALLDCT() {return ALLDCT;}
        public void   setALLDCT(String str) {ALLDCT=str;}
        public String getALLDCT_o() {return ALLDCT_o;}
        public void   setALLDCT_o(String str) {ALLDCT_o=str;}
        public String getAa() {return aa;}
        public void   setAa(String str) {aa=str;}
        public String getAa_o() {return aa_o;}
        public void   setAa_o(String str) {aa_o=str;}
        public String getBb() {return bb;}
        public void   setBb(String str) {bb=str;}
        public String getBb_o() {return bb_o;}
        public void   setBb_o(String str) {bb_o=str;}
        public String getCc() {return cc;}
        public void   setCc(String str) {cc=str;}
        public Date   getCc_o() {return cc_o;}
        public void   setCc_o(Date v) {cc_o=v;}

        // For returning data
        public String getRtndata() {return rtndata;}
        public void setRtndata(String rtndata) {this.rtndata = rtndata;}

    } // End-of-Output (Field) fields.
    
    /**
     * Page attributes and properties.
     */
    static public class Page extends PageAttr {
        public Page() {
            // The constructor fills the inherited table setup (sqlFiles, joins, logicals) through
            // setFiles, so every Page carries it from the moment it is created.
            setFiles();
        }
        
        /* Advanced Search */
        private String rls_WRKLIB = ""; private String val_WRKLIB = "";
        /**
         * Each field has an rls_ and a val_ string, both "" until applyRequestsToAppfields copies
         * in the matching request parameters.
         */
        private String rls_CALCULA001 = ""; private String val_CALCULA001 = "";
        private String rls_OUTQUE = ""; private String val_OUTQUE = "";
        private String rls_JOBQUE = ""; private String val_JOBQUE = "";
        private String rls_USRPRF = ""; private String val_USRPRF = "";
        private String rls_JOBDSC = ""; private String val_JOBDSC = "";
        private String rls_ALLMNT = ""; private String val_ALLMNT = "";
        private String rls_ALLSUM = ""; private String val_ALLSUM = "";
        private String rls_ALLADM = ""; private String val_ALLADM = "";
        private String rls_ALLECS = ""; private String val_ALLECS = "";
        private String rls_ALLPRF = ""; private String val_ALLPRF = "";
        private String rls_ALLAPP = ""; private String val_ALLAPP = "";
        private String rls_ALLBCH = ""; private String val_ALLBCH = "";
        private String rls_ALLTMP = ""; private String val_ALLTMP = "";
        private String rls_ALLDCT = ""; private String val_ALLDCT = "";
        private String rls_aa = ""; private String val_aa = "";
        private String rls_bb = ""; private String val_bb = "";
        private String rls_cc = ""; private String val_cc = "";
        
        /**
         * Passes each field's current rls_ and val_ strings to setSearchValue. Java passes the
         * String values themselves, so setters called after this method do not reach the field
         * list.
         */
        public void setAdvSearchValues(List fields) {
            setSearchValue(fields, "WRKLIB", rls_WRKLIB, val_WRKLIB);
            setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);
            setSearchValue(fields, "OUTQUE", rls_OUTQUE, val_OUTQUE);
            setSearchValue(fields, "JOBQUE", rls_JOBQUE, val_JOBQUE);
            setSearchValue(fields, "USRPRF", rls_USRPRF, val_USRPRF);
            setSearchValue(fields, "JOBDSC", rls_JOBDSC, val_JOBDSC);
            setSearchValue(fields, "ALLMNT", rls_ALLMNT, val_ALLMNT);
            setSearchValue(fields, "ALLSUM", rls_ALLSUM, val_ALLSUM);
            setSearchValue(fields, "ALLADM", rls_ALLADM, val_ALLADM);
            setSearchValue(fields, "ALLECS", rls_ALLECS, val_ALLECS);
            setSearchValue(fields, "ALLPRF", rls_ALLPRF, val_ALLPRF);
            setSearchValue(fields, "ALLAPP", rls_ALLAPP, val_ALLAPP);
            setSearchValue(fields, "ALLBCH", rls_ALLBCH, val_ALLBCH);
            setSearchValue(fields, "ALLTMP", rls_ALLTMP, val_ALLTMP);
            setSearchValue(fields, "ALLDCT", rls_ALLDCT, val_ALLDCT);
            setSearchValue(fields, "aa", rls_aa, val_aa);
            setSearchValue(fields, "bb", rls_bb, val_bb);
            setSearchValue(fields, "cc", rls_cc, val_cc);
        }
        
        public String getRls_WRKLIB() {return rls_WRKLIB;} public void setRls_WRKLIB(String rls) {rls_WRKLIB=rls;}
        public String getVal_WRKLIB() {return val_WRKLIB;} public void setVal_WRKLIB(String val) {val_WRKLIB=val;}
        public String getRls_CALCULA001() {return rls_CALCULA001;} public void setRls_CALCULA001(String rls) {rls_CALCULA001=rls;}
        public String getVal_CALCULA001() {return val_CALCULA001;} public void setVal_CALCULA001(String val) {val_CALCULA001=val;}
        public String getRls_OUTQUE() {return rls_OUTQUE;} public void setRls_OUTQUE(String rls) {rls_OUTQUE=rls;}
        public String getVal_OUTQUE() {return val_OUTQUE;} public void setVal_OUTQUE(String val) {val_OUTQUE=val;}
        public String getRls_JOBQUE() {return rls_JOBQUE;} public void setRls_JOBQUE(String rls) {rls_JOBQUE=rls;}
        public String getVal_JOBQUE() {return val_JOBQUE;} public void setVal_JOBQUE(String val) {val_JOBQUE=val;}
        public String getRls_USRPRF() {return rls_USRPRF;} public void setRls_USRPRF(String rls) {rls_USRPRF=rls;}
        public String getVal_USRPRF() {return val_USRPRF;} public void setVal_USRPRF(String val) {val_USRPRF=val;}
        public String getRls_JOBDSC() {return rls_JOBDSC;} public void setRls_JOBDSC(String rls) {rls_JOBDSC=rls;}
        public String getVal_JOBDSC() {return val_JOBDSC;} public void setVal_JOBDSC(String val) {val_JOBDSC=val;}
        public String getRls_ALLMNT() {return rls_ALLMNT;} public void setRls_ALLMNT(String rls) {rls_ALLMNT=rls;}
        public String getVal_ALLMNT() {return val_ALLMNT;} public void setVal_ALLMNT(String val) {val_ALLMNT=val;}
        public String getRls_ALLSUM() {return rls_ALLSUM;} public void setRls_ALLSUM(String rls) {rls_ALLSUM=rls;}
        public String getVal_ALLSUM() {return val_ALLSUM;} public void setVal_ALLSUM(String val) {val_ALLSUM=val;}
        public String getRls_ALLADM() {return rls_ALLADM;} public void setRls_ALLADM(String rls) {rls_ALLADM=rls;}
        public String getVal_ALLADM() {return val_ALLADM;} public void setVal_ALLADM(String val) {val_ALLADM=val;}
        public String getRls_ALLECS() {return rls_ALLECS;} public void setRls_ALLECS(String rls) {rls_ALLECS=rls;}
        public String getVal_ALLECS() {return val_ALLECS;} public void setVal_ALLECS(String val) {val_ALLECS=val;}
        public String getRls_ALLPRF() {return rls_ALLPRF;} public void setRls_ALLPRF(String rls) {rls_ALLPRF=rls;}
        public String getVal_ALLPRF() {return val_ALLPRF;} public void setVal_ALLPRF(String val) {val_ALLPRF=val;}
        public String getRls_ALLAPP() {return rls_ALLAPP;} public void setRls_ALLAPP(String rls) {rls_ALLAPP=rls;}
        public String getVal_ALLAPP() {return val_ALLAPP;} public void setVal_ALLAPP(String val) {val_ALLAPP=val;}
        public String getRls_ALLBCH() {return rls_ALLBCH;} public void setRls_ALLBCH(String rls) {rls_ALLBCH=rls;}
        public String getVal_ALLBCH() {return val_ALLBCH;} public void setVal_ALLBCH(String val) {val_ALLBCH=val;}
        public String getRls_ALLTMP() {return rls_ALLTMP;} public void setRls_ALLTMP(String rls) {rls_ALLTMP=rls;}
        public String getVal_ALLTMP() {return val_ALLTMP;} public void setVal_ALLTMP(String val) {val_ALLTMP=val;}
        public String getRls_ALLDCT() {return rls_ALLDCT;} public void setRls_ALLDCT(String rls) {rls_ALLDCT=rls;}
        public String getVal_ALLDCT() {return val_ALLDCT;} public void setVal_ALLDCT(String val) {val_ALLDCT=val;}
        public String getRls_aa() {return rls_aa;} public void setRls_aa(String rls) {rls_aa=rls;}
        public String getVal_aa() {return val_aa;} public void setVal_aa(String val) {val_aa=val;}
        public String getRls_bb() {return rls_bb;} public void setRls_bb(String rls) {rls_bb=rls;}
        public String getVal_bb() {return val_bb;} public void setVal_bb(String val) {val_bb=val;}
        public String getRls_cc() {return rls_cc;} public void setRls_cc(String rls) {rls_cc=rls;}
        public String getVal_cc() {return val_cc;} public void setVal_cc(String val) {val_cc=val;}
        
        /**
         * The fields for template population.
         */
        public List appFields() {
            // Builds the field definitions in the column order that Mapper reads; each call
            // returns a new list of new objects.
            AppField fld = null;
            List fields = new ArrayList();
            // Create the application fields.
            fld = new AppField("WRKLIB", 10, "  ", "B", " ", " ", 1, "", "Work library", "");
              // WRKLIB is the only key field, marked ascending, which makes it the default sort on
              // the first-time path.
              fld.setKey(1, "ASC", null, null);
              fields.add(fld);
            fld = new AppField("CALCULA001", 10, "  ", "Y", "L", "yyyy-MM-dd", 0, "", "INACTIVEDATE", "");
              // CALCULA001 is marked as an SQL calculation with the expression "CURRENT_DATE - 30
              // DAYS" and is displayed with the yyyy-MM-dd pattern.
              fld.setCalc(true, "sql calc", "sql", "N");
              fld.setCalc("", "CURRENT_DATE - 30 DAYS");
              fields.add(fld);
            fld = new AppField("OUTQUE", 10, "  ", "B", " ", " ", 1, "", "Output queue", "");
              fields.add(fld);
            fld = new AppField("JOBQUE", 10, "  ", "B", " ", " ", 1, "", "Job queue", "");
              fields.add(fld);
            fld = new AppField("USRPRF", 10, "  ", "B", " ", " ", 1, "", "User profile", "");
              fields.add(fld);
            fld = new AppField("JOBDSC", 10, "  ", "B", " ", " ", 1, "", "Job description", "");
              fields.add(fld);
            fld = new AppField("ALLMNT", 1, "  ", "B", " ", " ", 1, "", "Allow maintainer application", "");
              fields.add(fld);
            fld = new AppField("ALLSUM", 1, "  ", "B", " ", " ", 1, "", "Allow summary application", "");
              fields.add(fld);
            fld = new AppField("ALLADM", 1, "  ", "B", " ", " ", 1, "", "Allow administrator options", "");
              fields.add(fld);
            fld = new AppField("ALLECS", 1, "  ", "B", " ", " ", 1, "", "Allow ECS option", "");
              fields.add(fld);
            fld = new AppField("ALLPRF", 1, "  ", "B", " ", " ", 1, "", "Allow profile maintenance", "");
              fields.add(fld);
            fld = new AppField("ALLAPP", 1, "  ", "B", " ", " ", 1, "", "All application authority", "");
              fields.add(fld);
            fld = new AppField("ALLBCH", 1, "  ", "B", " ", " ", 1, "", "Allow batch job streams", "");
              fields.add(fld);
            fld = new AppField("ALLTMP", 1, "  ", "B", " ", " ", 1, "", "Allow template management", "");
              fields.add(fld);
            fld = new AppField("ALLDCT", 1, "  ", "B", " ", " ", 1, "", "Allow dictionary", "");
              fields.add(fld);
            fld = new AppField("aa", 20, "  ", "B", " ", " ", 1, "", "aa", "");
              fld.setLogical("1, [WRKLIB] + [WRKLIB],1");
              fields.add(fld);
            fld = new AppField("bb", 1, "  ", "B", " ", " ", 1, "", "bb", "");
              fld.setLogical(      "0, [WRKLIB]1, 1, 1, 1");
              fields.add(fld);
            fld = new AppField("cc", 10, "  ", "B", "L", "yyyy-MM-dd", 1, "", "cc", "");
              String udfParms17[] = { "a", "bb" };
              fld.setUdf("MRCAPPLLIB.MRC_GETDATE", udfParms17);
              fields.add(fld);
        
            // Add logical fields to the field list.
            addLogicals(fields);

            return fields;
        }
        
        /**
         * The files needed for populating the template.
         */
        void setFiles() {
            // The base file carries the alias T01, which the entries in logicals use as their
            // qualifier.
            String sqlFile = "MRCAPPLLIB.MRCPRFIL T01";
            boolean hasJoinFile = false;
            String sqlJoinFile[] = null;
            String sqlJoins[] = null;
            String sqlJoinType = null;
            String logicals[] = {"T01.aa",  "T01.bb" };
            String logicalFields[] = {"1, [WRKLIB]1 + [WRKLIB]1, 1", "0, [WRKLIB]1,1,1,1"};
            String sqlWhere[][] = null;
        
            // Create the list.
            sqlFiles = new ArrayList();
            // The base file always sits at index 0, and any join files follow from index 1 in
            // their given order; with sqlJoinFile null, as here, the list holds only the base
            // file.
            sqlFiles.add(0, sqlFile);
            if (sqlJoinFile != null) {
                for (int i=0; i<sqlJoinFile.length; i++) sqlFiles.add(i+1, sqlJoinFile[i]);
            }
            // The local settings are copied into the inherited PageAttr fields; the join type,
            // joins and where lists stay null for this application.
            this.sqlJoinType = sqlJoinType;
            this.sqlJoins = sqlJoins;
            this.sqlWhere = sqlWhere;
            this.logicals = logicals;
            this.logicalFields = logicalFields;
        }
    } // End-of-Page Attrs
    
} // End-of-I00212sServlet

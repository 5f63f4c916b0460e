/*
 * Answers a GET for rows of one table, with four columns, in one of several forms. The form
 * depends on the request type and on flags in the request and the application config. doGet first
 * builds a Page from the request and applies it to a fresh AppField list. It then builds or
 * restores the SqlStatement kept in the session under _sessionKeyForStmt, and runs it through a
 * DbQuery whose Mapper turns each ResultSet row into a Field. Each Field keeps raw "_o" values and
 * formatted display strings. formatResult fills the display strings, and it must run before
 * setReturnData and dropdownColumn, because both read them through fieldValue2. The session
 * statement is the state shared across requests: the first request stores the initial SQL, and
 * later requests work on a clone and save it back only when the search or sort changes.
 */
package GARTANIA;

import com.google.gson.Gson;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.ReturnDataField;
import com.jaldelor.http.Util;
import com.jaldelor.messaging.MessageUtil;
import com.jaldelor.model.AppField;
import com.jaldelor.model.FieldRet;
import com.jaldelor.model.MobileModel;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.userspec.UserSpecUtil;
import com.jaldelor.util.PDFUtil;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.UserDefinedView;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Inquiry servlet over GARTANIA.FENNELIN02 with four columns, FIELD, FLDLN, FLDDC and FLDTP. One GET
 * can answer with an HTML page, a JSON model, a dropdown string, a first-row script, session data
 * or a PDF, depending on requestType and request parameters.
 */
public class I91270s extends RetrievalServlet {
    private static final long serialVersionUID = 1L;

    private Logger log = LogManager.getLogger(I91270s.class);

    // ========================================== doGet ====================================================
    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {

        log.info("=====> " + _library + "/" + _appName + " starts...");

        // The Page constructor calls setFiles, so the table list, joins and where terms are in
        // place before any SQL is built from them.
        Page attr = new I91270s.Page();
        List appfields = applyRequestsToAppfields(request, response, attr);

        // Any non-null result from getRequests ends the request here, before any view, query or
        // page work.
        String requestMsg = getRequests(request, response, attr);
        if (requestMsg != null) return;

        // user defined views

        HttpSession session = request.getSession();
        ServletContext context = getServletContext();
        // The view key is the library, a dot, the app name and "s", which gives
        // "GARTANIA.I91270s", the same as this class name.
        UserDefinedView myView = new UserDefinedView(request, response, context, _library + "." +
                _appName + "s", getVisitor(request).getLoginUser());
        // A nonzero result stops the method at once, so nothing below writes to the response.
        int redirected = myView.runUserDefinedView(session);
        if (redirected != 0) return;

        // user-specified view

        redirected = UserSpecUtil.getUserSpecData(attr, context, request, _library, _appName,
                appfields, _appConfig.enableUdViews, getUser(request), response);
        if (redirected != 0) return;

        // send data model if requested

        if (attr.requestType == 10) {
            // Request type 10 gets only the column description from getMobileModel; no SQL is
            // built or run for it.
            MobileModel mm = getMobileModel();
            sendDataModelResponse(response, mm);
            return;
        }

        // userFields

        List<String> userFlds = UserSpecUtil.userFields(attr.userSpec);
        userFlds = UserSpecUtil.addAppFields(userFlds, _fieldsUsedInAppcAndObject);
        List<AppField> userFields = null;

        // _query is rebuilt on every request with the positional mapper, and is replaced just
        // below when user fields exist, so the mapper then reads columns in userFields order.
        _query = new DbQuery(new I91270s.Mapper());
        if (userFlds != null) { // add userFields into mapper
            userFields = AppField.userFields(userFlds, appfields);
            _query = new DbQuery(new I91270s.Mapper(userFields));
        }

        // A new session, or one that has no stored statement, takes the first-time path, which
        // builds the initial SQL and stores it.
        if (session.isNew())
            attr.isFirstTime = true;

        if (session.getAttribute(_sessionKeyForStmt) == null)
            attr.isFirstTime = true;

        // init=1 clears PageMaker and reloads the application config before checkReload, so a
        // reload error is caught by the errorMsg test that follows.
        if (attr.init == 1) {
            PageMaker.reset();
            loadAppConfig(null, null);
        }
        checkReload(attr, request); // reload if needed
        if (_appConfig.errorMsg != null) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                    "Application failed for reason: " + _appConfig.errorMsg);
            return;
        }

        // string requests other than dropdown and ajax requests are answered here

        if (Constants.stringRequest(attr.requestType)) {
            // An ajax dropdown request is dropped with an empty response when the config allows no
            // ajax items.
            if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0) return;
            // Dropdown and ajax dropdown requests fall through so the query runs; every other
            // string request is answered by doStringRequest and returns.
            if (Constants.dropdownRequest(attr.requestType) || attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN) ;
            else {
                doStringRequest(request, response, attr, appfields);
                return;
            }
        }

        String isImport = this.getRequestParam(request, "isimport", null);
        // An import resets the user action and forces the first-time path, so the stored statement
        // is replaced by fresh initial SQL.
        if (isImport != null && isImport.equals("y")) {
            attr.userAction = 0;
            attr.isFirstTime = true;
        }

        // check application security

        boolean authorized = true;
        String appSec = appSec(request, _library, _appName);
        // Any answer other than "OK" is shown as the page message, and the authorized flag set to
        // false later stops the query from running.
        if (!appSec.equals("OK")) {
            authorized = false;
            attr.setMessage(appSec);
            setImageButtons(attr, 1, 1, 1, 1);
        }

        boolean hasError = false;
        SqlStatement sqlstmt = null, sqlstmtCopy = null;
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

        if (attr.isFirstTime) {
            sqlstmt = getInitSql(attr);
            // The copy is the same object as sqlstmt, so the URL changes made by changeForUrl are
            // also in the statement saved to the session.
            sqlstmtCopy = sqlstmt; // that's ok for first time
            if (attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN)
                sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
            session.setAttribute(_sessionKeyForStmt, sqlstmt);
            // The first key field becomes the default sort; in Page.appFields only FIELD is given
            // a key, set to ASC.
            AppField firstKey = AppField.firstKey(appfields);
            attr.setSort_column(firstKey.name);
            attr.setSort_type(firstKey.key.getAscDesc());
        } else {
            sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
            if (attr.getUse_udview().equals("1"))
                sqlstmt = getInitSql(attr);
            // The clone lets posted search terms change only this request's statement; the session
            // copy is replaced only where the code stores sqlstmtCopy back explicitly.
            sqlstmtCopy = (SqlStatement) sqlstmt.clone();
            String ajaxFld = null;
            sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive); // advanced search
            // When the post carries no search input, no slnk, no extended SQL, and either no
            // stored order-by or action 99 is zero, the query falls back to the initial SQL for
            // all rows.
            if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null && (!sqlstmtCopy.storedForOrderby ||
                    getAction(request, 99) == 0)) {
                sqlstmtCopy = getInitSql(attr); // no search requested; get back for query all
                if (getAction(request, 99) == 0) ;
                if (attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN)
                    session.setAttribute(_sessionKeyForStmt, sqlstmtCopy); // save for query all
            }

            // validate user input!
            hasError = _formEditor.check(appfields);
            // Only the first field with an edit error supplies the message text; hasError later
            // blocks the query.
            if (hasError) // error found during input!
            {
                AppField fld = AppField.errorField(appfields);
                attr.setMessage(msgContent(fld.editError, fld.desc));
                setImageButtons(attr, 1, 1, 1, 1);
            }
        }

        // change order by

        if (attr.reorder != null && attr.reorder.equals("Y")) {
            attr.setSort_type(getRequestParam(request, "sort_typ", ""));
            String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy,
                    attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
            attr.setSort_column(attr.getCur_sort_col());
            attr.setSort_type(lastSortType);
            session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
        }

        // set system values

        setSystemValues(request, appfields, sqlstmtCopy);
        setSelectedForAdvSearch(appfields, attr); // set selected values and grey names
        setGreyNames(appfields, attr);


        // query db

        List<FieldRet> records = new ArrayList<>();
        // The text shown in debug output starts as the stored statement and is replaced by the SQL
        // actually run, when a query runs.
        String dspsql = sqlstmt.sqlstmt;

        // The query runs only with no input error, with app security passed, and for requests
        // other than ajax dropdowns; otherwise records stays empty.
        if (!hasError && authorized && attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN) {
            CheckSecureBy(request, sqlstmtCopy, attr);
            QueryObj queryobj = new QueryObj();
            boolean suppressData = Utils.suppressData(request, _appConfig.suppressDataOnStartup);
            if (!suppressData) {
                runQuery(queryobj, sqlstmtCopy, attr);
                records = queryobj.getListResult();
                dspsql = queryobj.getSql().sqlstmt;
            } else {
                setImageButtons(attr, 1, 1, 1, 1);
            }
            // A query error message takes precedence. With no error and no rows, the message says
            // no record exists, or asks for a selection when data was suppressed at startup.
            String runError = queryobj.getError();
            if (runError != null && runError.trim().length() > 0)
                attr.setMessage(msgContent(queryobj.getError(), null));
            else if (records.size() == 0) {
                if (!suppressData)
                    attr.setMessage(msgContent("record-does-not-exist", null));
                else
                    attr.setMessage(msgContent("please-make-selection", null));
            }
        }

        doCalculation(request, records, appfields);
        // Formatting must come before setReturnData and the dropdown list, because both read the
        // formatted strings rather than the raw values.
        formatResult(records, appfields, userFields);
        setReturnData(records, attr);

        // string request return, after database access

        if (attr.requestType == Constants.REQ_SET_RESULTSET_SESSION) {
            setResultsetInSession(session, response, records);
            return;
        }

        if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN) {
            doAjaxRequest(request, response, attr, appfields);
            return;

        } else if (Constants.stringRequest(attr.requestType)) {
            List<String[]> drops = dropdownColumn(records, appfields);
            String dropdownList = dropdownList(drops, request);
            sendStringToHttpRequester(response, dropdownList);
            return;

        }
        if (attr.requestType == Constants.REQ_SINGLE_ROW_IN_ARRAY) { // first row as javascript
            String rowScript = firstRow(records, appfields);
            sendStringToHttpRequester(response, rowScript);
            return;
        }

        // pdf

        String inputPdf = _appConfig.PDFFile;
        int pos = inputPdf.indexOf("${mpower}");
        // The "${mpower}" token in the configured PDF path is replaced with the root path from
        // Utils.mpowerRoot.
        if (pos >= 0) {
            String mpowerRoot = Utils.mpowerRoot(context);
            inputPdf = StringUtils.replace(inputPdf, "${mpower}", mpowerRoot);
        }

        // An empty PDF path means there is no PDF output, so control goes on to building the page.
        if (inputPdf == null || inputPdf.trim().equals("")) ;
        else { // print pdf
            String pdf = getRequestParam(request, "pdf", null);
            String varOnly = _appConfig.PDFFileVariablesOnly;
            // With a pdf parameter, or with the variables-only flag set to "1", the response is
            // the list of the PDF's fields rather than a filled document.
            if (pdf != null || (varOnly != null && varOnly.equals("1"))) {
                String pdfs = PDFUtil.pdfFields(inputPdf);
                sendStringToHttpRequester(response, pdfs);
            } else {
                String outPdf = insertDataIntoPDF(appfields, records, request);
                String filename = this.getRequestParam(request, "filename", null);
                // When a filename is given, the filled PDF is not sent to the browser and
                // MessageUtil.sendMessage is called instead; either way the method returns after
                // the PDF branch.
                if (filename != null)
                {
                    MessageUtil.sendMessage(context);
                } else // open up in browser
                {
                    if (outPdf != null)
                        Utils.sendPdf(response, outPdf);
                }
            }
            return;
        }

        // main data to page

        Map<String, Object> pageDataMap = setDataForPage(records, request, response);
        int rows = records.size();
        // With no rows, row0 and row are blank Fields whose strings are "" and whose FLDLN_o is
        // zero, so templates can still read every property.
        Field firstRecord = rows > 0 ? (Field) records.get(0) : new Field();
        Field lastRecord = rows > 0 ? (Field) records.get(rows - 1) : new Field();
        pageDataMap.put("row0", firstRecord); // specific
        pageDataMap.put("row", lastRecord); // specific
        pageDataMap.put("page", attr); // specific
        pageDataMap.put("view_select_list", myView.viewSelectList); // specific

        setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);

        int mobileData = Util.getRequestParam(request, "mobiledata", 0);

        // html request -> mobile

        if (mobileData == 1) {
            List<Field> table_rows = (List<Field>) pageDataMap.get("table_rows");
            Map<String, Object> mymap = new HashMap<>();
            MobileModel mm = getMobileModel();
            mymap.put("table_rows", table_rows);
            mymap.put("mobile_menuurl", "GARTANIA.mrcMenu");
            mymap.put("model", mm);
            mymap.put("row", pageDataMap.get("row"));
            Gson gson = new Gson();
            String json = gson.toJson(mymap);
            response.setContentType("text/json; charset=UTF-8");
            response.setStatus(HttpServletResponse.SC_OK);
            PrintWriter mobileWriter = response.getWriter();
            mobileWriter.print(json);
            return;
        }
        // end of html request is converted to mobile request

        setDebugData(dspsql, attr, request);

        PageMaker pageMaker = new PageMaker();
        // A non-blank pageName from the request replaces the default skeleton used by makePage.
        String userSkeleton = _skeleton;
        // select skeleton from request
        if (attr.getPageName() != null && attr.getPageName().trim().length() > 0)
            userSkeleton = attr.getPageName();
        StringWriter writer = new StringWriter();
        String path = getServletContext().getRealPath("");
        String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(),
                writer, path, attr.getPreview());
        // A makePage message counts as a failure only when nothing was written; if there is output
        // as well, the message is ignored and the output is sent.
        if (msg != null && writer.toString().length() == 0) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                    "Application failed for reason: " + msg);
            return;
        }
        String pageOutput = transformHtml(writer, attr, pageDataMap, request);
        Utils.sendPage(pageOutput, request, response, getServletContext(), attr.getDebug());

        cleanup(request, response);

        log.info("  -----> " + _library + "/" + _appName + " ends.");
    }

    /**
     * Sets the library and app name that doGet uses in the user-defined view key and in its log
     * lines, and gives _query the positional mapper.
     */
    public void initApplicationAttributes() {
        // name of this application
        _appName = "I91270";

        // application number
        _appNumber = 91270;

        // library of this application
        _library = "GARTANIA";

        _tplDescr = "JSON Lookup";

        // userFields are ok to list other fields--not on screen. They'll be appended to mapper
        String[] flds = {};
        // The array is empty, so this class names no field outside the four on screen.
        _fieldsUsedInAppcAndObject = Arrays.asList(flds);

        _query = new DbQuery(new I91270s.Mapper());

    }

    public MobileModel getMobileModel() {
        MobileModel mm = new MobileModel();
        // The arrays are parallel: index i of each one describes the same column. For example,
        // index 1 is FLDLN, which is NUMERIC, described as "FLDLN" and displayed.
        String[] fields = {"FIELD", "FLDLN", "FLDDC", "FLDTP",};
        String[] fieldTypes = {"TEXT", "NUMERIC", "TEXT", "TEXT",};
        String[] fieldDescs = {"Field", "FLDLN", "FLDDC", "FLDTP",};
        String[] displayFields = {"1", "1", "1", "1",};
        String[] keys = {};
        // The sort matches the ascending key that Page.appFields gives FIELD, even though keys
        // here is empty.
        String[] sort = {"FIELD ASC",};

        String appType = "I"; // for inquiry application
        mm.setModel("GARTANIA_I91270s");
        mm.setFields(fields);
        mm.setDisplayFields(displayFields);
        mm.setFieldTypes(fieldTypes);
        mm.setKeys(keys);
        mm.setSort(sort);
        mm.setFieldDescs(fieldDescs);
        mm.setAppType(appType);

        return mm;
    }

    /*
     * put request variables in screen fields.
     *
     * @param request
     * @param response
     * @param attr
     */

    List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
        // appfields
        List<AppField> appfields = attr.appFields();

        setFieldsAttr(req, attr, appfields);

        // set request value into advanced search values
        attr.setRls_FIELD(getRequestParam(req, "rls_FIELD", ""));
        attr.setVal_FIELD(getRequestParam(req, "val_FIELD", ""));
        attr.setRls_FLDLN(getRequestParam(req, "rls_FLDLN", ""));
        attr.setVal_FLDLN(getRequestParam(req, "val_FLDLN", ""));
        attr.setRls_FLDDC(getRequestParam(req, "rls_FLDDC", ""));
        attr.setVal_FLDDC(getRequestParam(req, "val_FLDDC", ""));
        attr.setRls_FLDTP(getRequestParam(req, "rls_FLDTP", ""));
        attr.setVal_FLDTP(getRequestParam(req, "val_FLDTP", ""));
        // This has to follow the setters above, because it passes the rls_ and val_ fields just
        // read from the request.
        attr.setAdvSearchValues(appfields);

        // set user entered value for user fields

        for (AppField fld : appfields)
            fld.value = getRequestParam(req, fld.name, null);
        return appfields;
    }

    /**
     * @param rows
     * @return nothing
     */

    void doCalculation(HttpServletRequest req, List rows, List<AppField> appfields) {
        CalcUtil util = new CalcUtil();
        String workFld = "";

        for (Iterator iter = rows.iterator(); iter.hasNext(); ) {
            Field field = (Field) iter.next();
        }

    }

    /**
     * @param req
     * @param appfields
     * @param sqlstmt
     * @return nothing
     */

    void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
        CalcUtil util = new CalcUtil();
        String val = "";

        // The statement passed in is the per-request copy from doGet, so calculated values reach
        // the SQL that is about to run.
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);

    }

    /**
     * @param rows
     * @return nothing
     */

    void formatResult(List rows, List<AppField> appfields, List<AppField> userFields) {
        // Once user fields exist, rows were mapped through setValue_o by field name, so
        // formatResultUser formats them instead of the fixed four columns below.
        if (userFields != null) {
            formatResultUser(rows, appfields, userFields);
            return;
        }
        FormatNumber fmt = new NumberFormat();

        for (Iterator iter = rows.iterator(); iter.hasNext(); ) {
            Field row = (Field) iter.next();
            // Each display string is built from its raw _o value using the settings of the
            // AppField with that name; for FLDLN that includes the "####" edit pattern.
            row.setFIELD(fmt.format(row.getFIELD_o(), "FIELD", appfields));
            row.setFLDLN(fmt.format(row.getFLDLN_o(), "FLDLN", appfields));
            row.setFLDDC(fmt.format(row.getFLDDC_o(), "FLDDC", appfields));
            row.setFLDTP(fmt.format(row.getFLDTP_o(), "FLDTP", appfields));
        }
    }

    /**
     * This gives Javascript code holding the values of the first record only.
     *
     * @param rows
     * @return the javascript code
     */
    String firstRow(List<FieldRet> rows, List<AppField> appfields) {

        FormatNumber fmt = new NumberFormat();
        String val = "";
        // For one row the result reads var
        // matchRow={"FIELD":'A',"FLDLN":'n',"FLDDC":'B',"FLDTP":'C'}; with n as FLDLN's formatted
        // text; for no rows it is var matchRow={};.
        String result = "var matchRow={";
        Iterator<FieldRet> iter = rows.iterator();
        if (iter.hasNext()) {
            Field row = (Field) iter.next();
            val = fmt.format(row.getFIELD_o(), "FIELD", appfields);
            // Escaping quotes and backslashes keeps each value inside its single-quoted JavaScript
            // literal.
            val = StringEscapeUtils.escapeJavaScript(val);
            result += "\"FIELD\":'" + val + "',";
            val = fmt.format(row.getFLDLN_o(), "FLDLN", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            result += "\"FLDLN\":'" + val + "',";
            val = fmt.format(row.getFLDDC_o(), "FLDDC", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            result += "\"FLDDC\":'" + val + "',";
            val = fmt.format(row.getFLDTP_o(), "FLDTP", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            result += "\"FLDTP\":'" + val + "',";
        }
        result = result.trim();
        // Drops the comma left after the last pair, so the object literal ends cleanly.
        if (result.endsWith(","))
            result = result.substring(0, result.length() - 1);

        result += "};";
        return result;
    }


    /**
     * set return data
     *
     * @param rows
     * @param attr
     */

    void setReturnData(List<FieldRet> rows, PageAttr attr) {

        // validate
        if (!attr.returnData.needReturnData())
            return;

        // getReturnData
        List<ReturnDataField> returnFlds = attr.returnData.getReturnData();

        // The same ReturnDataField objects are refilled for every row, so arrayData must be read
        // inside the loop, before the next row overwrites the values.
        for (Iterator iter = rows.iterator(); iter.hasNext(); ) {
            Field row = (Field) iter.next();

            int n = returnFlds.size();
            for (int i = 0; i < n; i++) {
                ReturnDataField rdf = returnFlds.get(i);
                // The values are the formatted strings from fieldValue2, so setReturnData depends
                // on formatResult having run first.
                rdf.setValue(fieldValue2(rdf.getSafieldName(), row));
            }
            row.setRtndata(attr.returnData.arrayData());
        }

    }

    /**
     * @param name - field name
     * @param rowr - row
     */
    protected String fieldValue2(String name, FieldRet rowr) {
        // Returns display strings, not the raw values. An unknown name is logged and gives "",
        // unlike Field.getFieldValue, which gives null.
        Field row = (Field) rowr;

        if (name.equals("FIELD")) return row.getFIELD();
        if (name.equals("FLDLN")) return row.getFLDLN();
        if (name.equals("FLDDC")) return row.getFLDDC();
        if (name.equals("FLDTP")) return row.getFLDTP();

        log.info("no such fld: " + name + " in retrieval. return blank.");
        return "";
    }

    /**
     * Builds one [value, description] pair per row from the configured listValue and listDesc
     * fields. When only one of them yields a value, it fills both slots; for example, listValue
     * FIELD with no listDesc gives ["A", "A"].
     */
    List<String[]> dropdownColumn(List<FieldRet> rows, List<AppField> appfields) {
        List<String[]> cols = new ArrayList();
        for (Iterator iter = rows.iterator(); iter.hasNext(); ) {
            String[] arr = new String[2];
            Field row = (Field) iter.next();
            if (_appConfig.listValue != null) {
                arr[0] = Utils.fldValue(fieldValue2(_appConfig.listValue, row));
            }
            if (_appConfig.listDesc != null) {
                arr[1] = Utils.fldValue(fieldValue2(_appConfig.listDesc, row));
            }
            if (arr[0] != null && arr[1] != null) // both have values;
                cols.add(arr);
            else if (arr[0] == null && arr[1] != null) {
                arr[0] = arr[1];
                cols.add(arr);
            } else if (arr[0] != null && arr[1] == null) {
                arr[1] = arr[0];
                cols.add(arr);
            } else if (arr[0] == null && arr[1] == null) {
                if (arr[0] != null && arr[1] != null)  // both have values;
                    cols.add(arr);
                else if (arr[0] == null && arr[1] != null) {
                    arr[0] = arr[1];
                    cols.add(arr);
                } else if (arr[0] != null && arr[1] == null) {
                    arr[1] = arr[0];
                    cols.add(arr);
                } else { // both null
                    // When neither configured field yields a value, the pair falls back to the
                    // formatted FIELD and FLDLN strings.
                    arr[0] = row.getFIELD();
                    arr[1] = row.getFLDLN();
                    cols.add(arr);
                }
            }
        }
        return cols;
    }

    /**
     * static class for mapping ResultSet to List
     */

    static class Mapper extends ResultMapper {
        private List<AppField> userFields;

        public Mapper(List<AppField> userFields) {
            this.userFields = userFields;
        }

        public Mapper() {
            ;
        }

        public Object mapRow(ResultSet rs, int index) throws SQLException {
            I91270s.Field row = new I91270s.Field();

            if (userFields != null) {
                // seq is raised before each read, so columns are read from 1 upward. Calc fields
                // that are not simple calcs take no column: with user fields [FIELD, a non-simple
                // calc, FLDLN], FIELD is read from column 1 and FLDLN from column 2.
                int seq = 0;
                for (AppField uf : userFields) {
                    if (uf.isCalc && (!uf.isSimpleCalc))   // skip this field
                        continue;
                    seq++;
                    // Date and time values go to setValue_o overloads that Field leaves empty, so
                    // only the string and numeric columns are stored.
                    if (uf.isTrueDate())  // trueDate
                        row.setValue_o(uf.realName(), rs.getDate(seq));
                    else if (uf.isTrueTime()) // true time
                        row.setValue_o(uf.realName(), rs.getTime(seq));
                    else if (uf.isAlpha()) // alpha
                        row.setValue_o(uf.realName(), rs.getString(seq));
                    else {// numeric
                        // JDBC getDouble returns 0 for SQL NULL, so a null numeric column is read
                        // as zero.
                        BigDecimal bg = Util.checkNull(rs.getDouble(seq));
                        row.setValue_o(uf.realName(), bg);
                    }
                }
                return row;
            }

            // Without user fields, the SQL must select FIELD, FLDLN, FLDDC and FLDTP in that
            // order, as columns 1 to 4.
            row.setFIELD_o(rs.getString(1));
            row.setFLDLN_o(Util.checkNull(rs.getDouble(2))); // don't take null !!
            row.setFLDDC_o(rs.getString(3));
            row.setFLDTP_o(rs.getString(4));

            return row;
        }
    }

    /**
     * Each column has a display string and a raw _o value. The defaults are "" and zero, so an
     * unfilled Field still renders, and rtndata starts as an empty JSON array.
     */
    public static class Field extends FieldRet {
        private static final long serialVersionUID = 1L;
        private String FIELD = "";
        private String FIELD_o = "";
        private String FLDLN = "";
        private BigDecimal FLDLN_o = new BigDecimal(0);
        private String FLDDC = "";
        private String FLDDC_o = "";
        private String FLDTP = "";
        private String FLDTP_o = "";
        private String rtndata = "[]";

        public String getFIELD() {
            return FIELD;
        }

        public void setFIELD(String value) {
            FIELD = value;
        }

        public String getFIELD_o() {
            return FIELD_o;
        }

        public void setFIELD_o(String value) {
            FIELD_o = value;
        }

        public String getFLDLN() {
            return FLDLN;
        }

        public void setFLDLN(String value) {
            FLDLN = value;
        }

        public BigDecimal getFLDLN_o() {
            return FLDLN_o;
        }

        public void setFLDLN_o(BigDecimal value) {
            FLDLN_o = value;
        }

        public String getFLDDC() {
            return FLDDC;
        }

        public void setFLDDC(String value) {
            FLDDC = value;
        }

        public String getFLDDC_o() {
            return FLDDC_o;
        }

        public void setFLDDC_o(String value) {
            FLDDC_o = value;
        }

        public String getFLDTP() {
            return FLDTP;
        }

        public void setFLDTP(String value) {
            FLDTP = value;
        }

        public String getFLDTP_o() {
            return FLDTP_o;
        }

        public void setFLDTP_o(String value) {
            FLDTP_o = value;
        }

        public String getRtndata() {
            return rtndata;
        }

        public void setRtndata(String rtndata) {
            this.rtndata = rtndata;
        }

        /**
         * Gives raw string values only; FLDLN is served by getNumFieldValue, and any other name
         * gives null.
         */
        public String getFieldValue(String name) {
            if (name.equals("FIELD")) return FIELD_o;
            if (name.equals("FLDDC")) return FLDDC_o;
            if (name.equals("FLDTP")) return FLDTP_o;
            return null;
        }

        public Date getDateFieldValue(String name) {
            return null;
        }

        /**
         * Any name other than FLDLN gives a new zero rather than null.
         */
        public BigDecimal getNumFieldValue(String name) {
            if (name.equals("FLDLN")) return FLDLN_o;
            return new BigDecimal(0);
        }

        public void setValue(String name, String value) {
            if (name.equals("FIELD")) this.setFIELD(value);
            if (name.equals("FLDLN")) this.setFLDLN(value);
            if (name.equals("FLDDC")) this.setFLDDC(value);
            if (name.equals("FLDTP")) this.setFLDTP(value);
        }

        /**
         * Each overload only sets columns of its own type: strings for FIELD, FLDDC and FLDTP, and
         * BigDecimal for FLDLN. The Date, Time and Timestamp overloads store nothing.
         */
        public void setValue_o(String name, String value) {
            if (name.equals("FIELD")) this.setFIELD_o(value);
            if (name.equals("FLDDC")) this.setFLDDC_o(value);
            if (name.equals("FLDTP")) this.setFLDTP_o(value);
        }

        public void setValue_o(String name, Date value) {
            ;
        }

        public void setValue_o(String name, BigDecimal value) {
            if (name.equals("FLDLN")) this.setFLDLN_o(value);
        }

        public void setValue_o(String name, Time value) {
            ;
        }

        public void setValue_o(String name, Timestamp value) {
            ;
        }
    }

    // This object holds request parameters

    public static class Page extends PageAttr {
        private static final long serialVersionUID = 1L;

        // fields for Advanced Search gui
        private String rls_FIELD = "";
        private String val_FIELD = "";
        private String rls_FLDLN = "";
        private String val_FLDLN = "";
        private String rls_FLDDC = "";
        private String val_FLDDC = "";
        private String rls_FLDTP = "";
        private String val_FLDTP = "";

        public Page() {
            this.setFiles();
        }

        // add advanced search fields

        public void setAdvSearchValues(List fields) {
            // Passes each column's relation and value, under the column's name, to setSearchValue
            // along with the field list.
            setSearchValue(fields, "FIELD", rls_FIELD, val_FIELD);
            setSearchValue(fields, "FLDLN", rls_FLDLN, val_FLDLN);
            setSearchValue(fields, "FLDDC", rls_FLDDC, val_FLDDC);
            setSearchValue(fields, "FLDTP", rls_FLDTP, val_FLDTP);
        }

        public String getRls_FIELD() {
            return this.rls_FIELD;
        }

        public void setRls_FIELD(String rls) {
            this.rls_FIELD = rls;
        }

        public String getVal_FIELD() {
            return this.val_FIELD;
        }

        public void setVal_FIELD(String val) {
            this.val_FIELD = val;
        }

        public String getRls_FLDLN() {
            return this.rls_FLDLN;
        }

        public void setRls_FLDLN(String rls) {
            this.rls_FLDLN = rls;
        }

        public String getVal_FLDLN() {
            return this.val_FLDLN;
        }

        public void setVal_FLDLN(String val) {
            this.val_FLDLN = val;
        }

        public String getRls_FLDDC() {
            return this.rls_FLDDC;
        }

        public void setRls_FLDDC(String rls) {
            this.rls_FLDDC = rls;
        }

        public String getVal_FLDDC() {
            return this.val_FLDDC;
        }

        public void setVal_FLDDC(String val) {
            this.val_FLDDC = val;
        }

        public String getRls_FLDTP() {
            return this.rls_FLDTP;
        }

        public void setRls_FLDTP(String rls) {
            this.rls_FLDTP = rls;
        }

        public String getVal_FLDTP() {
            return this.val_FLDTP;
        }

        public void setVal_FLDTP(String val) {
            this.val_FLDTP = val;
        }

        public List<AppField> appFields() {
            AppField fld = null;
            List<AppField> fields = new ArrayList<AppField>();

            // FIELD is the only field given a key, set to ascending, which doGet uses as the
            // default sort; FLDLN is the only field with an edit pattern.
            fld = new AppField("FIELD", 50, "  ", "B", " ", " ", 1, "", "Field", "");
            fld.setKey(1, "ASC", null, null);
            fields.add(fld);
            fld = new AppField("FLDLN", 10, "00", "B", " ", " ", 1, "", "FLDLN", "####");
            fields.add(fld);
            fld = new AppField("FLDDC", 2, "  ", "B", " ", " ", 1, "", "FLDDC", "");
            fields.add(fld);
            fld = new AppField("FLDTP", 1, "  ", "B", " ", " ", 1, "", "FLDTP", "");
            fields.add(fld);

            addLogicals(fields);

            return fields;
        }


        /**
         * The control table is the first entry in sqlFiles, with alias T01, and any join files
         * follow it in order. No joins, logicals or where terms are set here, so sqlFiles holds
         * that one entry.
         */
        void setFiles() {
            // CONTROL FILE
            String sqlFile = "GARTANIA.FENNELIN02 T01";

            boolean hasJoinFile = false;
            String[] sqlJoinFile = null;
            String[] sqlJoins = null;

            String sqlJoinType = null;

            String[] logicals = {};
            String[] logicalFields = {};

            // where term
            String[][] sqlWhere = null;

            // == assembly
            sqlFiles = new ArrayList();
            sqlFiles.add(0, sqlFile);

            // Join files are inserted at index i + 1 so they always follow the control file at
            // index 0.
            if (sqlJoinFile != null)
                for (int i = 0; i < sqlJoinFile.length; i++)
                    sqlFiles.add(i + 1, sqlJoinFile[i]);

            this.sqlJoinType = sqlJoinType;
            this.sqlJoins = sqlJoins;
            this.sqlWhere = sqlWhere;
            this.logicals = logicals;
            this.logicalFields = logicalFields;
        } // end of setFiles
    }
}

/*
 * Serves a report built from an AppModel over HTTP. doGet reads request parameters into a Page,
 * lets the user-defined-view and user-spec handlers redirect, applies prompt, security and system
 * values to the SQL statement, and passes control to queryAndSend. Result rows arrive as Field
 * objects through Mapper, receive constant and system calculation values in doCalculation, and are
 * grouped by doTotals into TableSection lists with a subtotal section each time a key in seqAry
 * changes. The report then goes out as an HTML page, an XLSX workbook written through
 * ExcelRowMapper, JSON, or just the SQL text. Per-request state lives in the page attributes
 * (seqAry, showTotal, showDetail), and the session keeps records, the statement and the report for
 * later re-sorting.
 */
package com.jaldelor.appmodel.pgm;

import com.google.gson.annotations.Expose;
import com.jaldelor.analytic.ResUtil;
import com.jaldelor.appmodel.AppModel;
import com.jaldelor.appmodel.CalculationField;
import com.jaldelor.appmodel.FieldModelUtil;
import com.jaldelor.appmodel.JField;
import com.jaldelor.appmodel.JFilter;
import com.jaldelor.appmodel.JKey;
import com.jaldelor.appmodel.JReport;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.FormatNumber2;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.micro2.Calc;
import com.jaldelor.micro2.FixGroupValue;
import com.jaldelor.model.AppConfigRpt;
import com.jaldelor.model.AppField;
import com.jaldelor.model.CommonConfig;
import com.jaldelor.model.MobileModel;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.report.FieldRow;
import com.jaldelor.report.FieldRowAbs;
import com.jaldelor.report.PivotUtil;
import com.jaldelor.report.ReportSqlBulder;
import com.jaldelor.report.RuntimeSequence;
import com.jaldelor.report.TableSection;
import com.jaldelor.report.UtilRpt;
import com.jaldelor.report.output.AbsExcelRowMapper;
import com.jaldelor.report.output.XlsxFormat;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.sqlstmt.dmsql.ChangeForAdvLvlSec;
import com.jaldelor.userspec.UserSpecUtil;
import com.jaldelor.util.CompareValue;
import com.jaldelor.util.OutputJsonReport;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.StringMap;
import com.jaldelor.util.UserDefinedView;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
* Generic report driven by an AppModel. Pivot views are supported; joined
* tables are taken from the model's join definitions.
*/
public class GenericReport extends JReport {
    private static final long serialVersionUID = 1L;
    private static final Logger log = LogManager.getLogger(GenericReport.class);

    /**
     * Supplies the fields, keys, calculations, filters and tables used by every step, and is
     * handed on to Page, Mapper, ExcelRowMapper and each Field built here.
     */
    AppModel model;

    /**
     * Keeps the library, model number and init flag, and trims the app name for the report name
     * used in logs, session keys and security checks; initApplicationAttributes later assigns a
     * different template description.
     */
    public GenericReport(AppModel model, String app, String lib, int init) {
        this.model = model;
        this._library = lib;
        // Drops exactly one trailing "s", so "orders" becomes "order" while "order" is kept; doGet
        // appends "s" again when it names the user-defined view.
        this._appName = app.endsWith("s") ? app.substring(0, app.length()-1) : app;
        this._appNumber = model.getNumber();
        this._tplDescr = "test";
        this.init = init;
    }

    /**
     * The request pipeline: every early return means a response has already been written or
     * redirected, so nothing else may write after it. The order matters because each step reads
     * state that the one before it filled in on the page attributes or the statement.
     */
    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        log.info("=====> " + _library + "/" + _appName + " starts...");
        // Building the Page sizes seqAry to the model's key count and loads the table, join and
        // filter lists before any request parameter is read.
        Page attr = new Page(model);

        // Must run before getRequests and the user-spec step, because it fills seqAry and
        // showTotal and builds the field list that both of them receive.
        List<AppField> appfields = applyRequestsToAppfields(request, response,
                                                           attr);
        // A non-null message means getRequests has already dealt with the response, so the method
        // stops here.
        String msg0 = getRequests(request, response, attr);
        if (msg0 != null) {
            return;
        }
        HttpSession session=request.getSession();
        ServletContext context=getServletContext();

        // The view is named library + "." + appName + "s", which brings back the plural removed in
        // the constructor.
        UserDefinedView myView =
            new UserDefinedView(request, response, context, _library + "." +
                                _appName + "s",
                                getVisitor(request).getLoginUser());
        // A nonzero result means the view handler has redirected or answered, so this request
        // ends.
        int redirected = myView.runUserDefinedView(session);
        if (redirected != 0) {

            return;
        }

        // The user-spec step can also redirect; it reads the same appfields list that
        // applyRequestsToAppfields built.
        redirected =
                UserSpecUtil.getUserSpecData(attr, context, request, _library,
                                             _appName, appfields,
                                             _appConfig.enableUdViews,
                                             getUser(request), response);
        if (redirected != 0) {
            return;
        }


        // A data-model request is answered with getMobileModel, whose arrays are all empty, and no
        // report is built.
        if (attr.requestType == Constants.GET_DATAMODEL) {
            MobileModel mm = getMobileModel();
            sendDataModelResponse(response, mm);
            return;
        }
        if (session.isNew()) {
            attr.isFirstTime = true;
        }
        // With init 1 the page cache is reset and the app configuration reloaded before
        // checkReload; a load failure is reported through errorMsg just below.
        if (attr.init == 1) {
            PageMaker.reset();
            loadAppConfig(null, null);
        }
        checkReload(attr, request);
        // A configuration error ends the request with HTTP 500 and the reason text, before any SQL
        // is built.
        if (_appConfig.errorMsg != null) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                               "Application failed for reason: " +
                               _appConfig.errorMsg);
            return;
        }
        // A fresh DbQuery is built for each request so that Mapper reads columns in the order of
        // this request's field list.
        this._query = new DbQuery(new Mapper(appfields, _appConfig,model));
        Map<String, Object> dataMap = new HashMap();

        // inform presentation template there is pivot view select
        dataMap.put("view_select_list", myView.viewSelectList );
        dataMap.put("display_period", "none");
        dataMap.put("display_non_period", "");
        // Copies G_TOTAL and every S_<key> level flag into the map so the template can show which
        // subtotal levels are selected.
        setSubtotalLevelsForMap(dataMap, request);
        setVariablesBefore(request, response, dataMap, appfields, attr);
        // The result is reassigned because PivotUtil returns the map that is used from here on.
        dataMap =
                PivotUtil.setInitialIRTMapData(dataMap, session, request, myView,
                                               attr);
        // A reorder request ("Y") re-sorts the report saved in the session and sends it without
        // querying again; when nothing is saved, it falls through to a full run.
        if (attr.reorder != null && attr.reorder.equals("Y")) {
            List<TableSection> report =
                (List<TableSection>)session.getAttribute(_sessionKeyForReport);

            if (report != null) {
                report = sortReport(report, attr);
                List<Field> savedRecords =
                    getRecordsInSession(request, attr);
                setMapdata(savedRecords, (List<TableSection>) session.getAttribute(_sessionKeyForReport), dataMap, attr);
                // Trims the sorted sections to the configured top_records count before the page is
                // sent.
                report = TableSection.checkTop10(report, this._appConfig.top_records);
                setGreyNames(appfields,  attr);
                attr.isReportPage = true;
                UtilRpt.writeHeadSplash(attr, this.getClass(), response);
                // A statement is still built on the reorder path because setVariables needs one to
                // fill the page variables.
                SqlStatement sqlstmt0 = getInitSql2(attr);
                setVariables(request, response, dataMap, appfields, attr,
                             sqlstmt0);
                sendPage(request, response, report, attr, dataMap);
                return;
            }
        }
        // Any result other than "OK" is the message to show, and setting run to 0 sends the user
        // to the prompt page instead of running the query.
        String appSec = appSec(request, _library, _appName);
        if (!appSec.equals("OK")) {
            attr.setMessage( appSec );
            attr.setRun(0);
        }
        SqlStatement sqlstmt = getInitSql2(attr);
        setVariables(request, response, dataMap, appfields, attr, sqlstmt);
        // On the prompt page, setVariables runs again after checkAdvSec so that the map reflects
        // the statement with the row-level security conditions added.
        if (attr.getRun() == 0) { // prompt page
            checkAdvSec(request, response, attr, appfields, sqlstmt);
            setVariables(request, response, dataMap, appfields, attr, sqlstmt);
            displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
            return;
        }
        // Validates the prompt key values; on errors the report is not queried and the page is
        // sent again with the messages.
        attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);

        if (attr.hasError) {
            // Element 0 of the runtime sequences is skipped; each other element's error code is
            // replaced by its message text through msgDesc.
            int n = attr.getRuntimeSequences().size();
            for (int i = 1; i < n; i++) {
                RuntimeSequence rseq =
                    attr.getRuntimeSequences().get(i);
                /* need to put app message as error message */
                rseq.setError(UtilRpt.msgDesc(rseq.getError(), "",
                                              _appConfig));
            }
            checkAdvSec(request, response, attr, appfields, sqlstmt);
            setVariables(request, response, dataMap, appfields, attr, sqlstmt);
            // With onePage set to 1, the errors are shown on the report page itself, which is sent
            // with a null report; otherwise the prompt page is shown again.
            if (attr.appConfig.onePage == 1) {
                setVariables(request, response, dataMap, appfields, attr, sqlstmt);
                sendPage(request, response, null, attr, dataMap);
            } else {
                displayPrompt(request, response, dataMap, appfields, attr,
                              sqlstmt);
            }
            return;
        }
        // The builder matches the configured database type, so the prompt conditions are written
        // in that dialect.
        SqlBuilder sqlbuilder =
            SqlBuilderFactory.instance(this._appConfig.dbtype);
        ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
        // Adds the prompt selections to the statement, which is then saved in the session under
        // the statement key.
        rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
        session.setAttribute(_sessionKeyForStmt, sqlstmt);

        // only row level security is applied here
        checkAdvSec(request, response, attr, appfields, sqlstmt);


        // After the row-level filters, CheckSecureBy adds its own restrictions to the same
        // statement.
        CheckSecureBy( request,  sqlstmt, attr);

        // System and constant calculation values must be placed in appfields and the statement
        // before the query runs and before doCalculation reads them.
        setSystemValues2(request, appfields, sqlstmt);
        queryAndSend(request, response, dataMap, appfields, attr,
                     getVisitor(request), sqlstmt);

        log.info("  -----> " + _library + "/" + _appName + " ends.");

    }

    /**
     * Runs the query and renders the result. The splash head goes out first; a SQL-only request
     * then returns just the SQL text. Otherwise: calculations, totals, map data, an optional
     * session save, an optional sort, the top-N trim, and one output chosen in this order: XLSX
     * when outfmt is OUTFMT_XLSX, JSON when requestType is 23 through 32, else the HTML page.
     */
    void queryAndSend(HttpServletRequest request, HttpServletResponse response,
                      Map<String, Object> dataMap, List<AppField> appfields,
                      PageAttrRpt attr, Visitor visitor,
                      SqlStatement sqlstmt) throws IOException {
       UtilRpt.writeHeadSplash(attr, this.getClass(), response);

       // A one-element array lets queryList hand back the SQL that was run together with the rows
       // it returns.
       String[] dspsqlar = new String[1];
       List<Field> _list =
           queryList(request, response, dataMap, appfields, attr, visitor,
                     dspsqlar, sqlstmt);
        // For a SQL-only request queryList returns before mapping rows, and the SQL text stored on
        // attr is sent in place of a report.
        if (attr.isSqlOnlyRequest()) {
            Util.sendStringToHttpRequester(response,
                                           attr.getWithSQLClause(), true);
            return;
        }
       // Calculations fill each row before doTotals, so subtotals add up the calculated numbers as
       // well.
       doCalculation(request, _list, appfields);
       List<TableSection> _report = new ArrayList();

       doTotals(_list, appfields, _report, attr);

       setMapdata(_list, _report, dataMap, attr);

       // Saving happens before sorting, so a later reorder request starts from the report in the
       // order it was built.
       if( attr.getAdvancedSort() == 1 ) {
           saveReportInSession(request, _report, attr);
       }

       // Sorting runs only when a current sort column is given; an empty string counts as none.
       if( attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0) {
           _report = sortReport(_report, attr);
       }
       // Excel and HTML use the trimmed list, while the JSON branch below receives the full,
       // untrimmed _report.
       List<TableSection> _report2 = TableSection.checkTop10(_report, this._appConfig.top_records);
       dataMap.put("app-spec-mode", Constants.JSON_SPEC);
       if( attr.outfmt == Constants.OUTFMT_XLSX ){

           ExcelRowMapper rowMapper = new ExcelRowMapper(model);
           XlsxFormat xlsxFmt = new XlsxFormat(attr, appfields, rowMapper);
           xlsxFmt.setContext(this.getServletContext());
           xlsxFmt.setRequest(request);
           makeExcelHeader(xlsxFmt);
           xlsxFmt.makeWorkbook2(_report2);
           xlsxFmt.sendAsWorkbook(response);
           return;
       }
       // Request types 23 to 32 inclusive get a JSON rendering of the sections; 22 and 33 do not.
       if (attr.requestType > 22 && attr.requestType <= 32) {
           OutputJsonReport oj = new OutputJsonReport(request, attr);
           String json = oj.get( appfields, _report, attr);
           ResUtil.sendJson(response, json);
           return;
       }
       // Receives the SQL from the one-element array filled by queryList, or the prepared
       // statement text when the query was suppressed.
       setDebugData(dspsqlar[0], attr, request);
       attr.isReportPage = true;
       // A blank Field with no model, offered to the template as an empty row.
       attr.emptyRow = new Field();
       sendPage(request, response, _report2, attr, dataMap);
    }


    /**
     * Sets sorting from the first key, runs the query unless data is suppressed, and returns the
     * mapped rows. It also updates the session copies and picks the info or error message. With
     * errors already on attr, no query runs and the list stays empty. dspsqlar[0] always receives
     * the SQL to show.
     */
    List<Field> queryList( HttpServletRequest request, HttpServletResponse response, Map<String, Object> dataMap,
                          List<AppField> appfields, PageAttrRpt attr,
                          Visitor visitor, String[] dspsqlar,
                          SqlStatement sqlstmt ) throws IOException {

       // Needs at least one keyed field; Page.appFields keys the first field when the model
       // defines no keys.
       AppField firstKey = AppField.firstKey(appfields);
       attr.setSort_column(firstKey.name);
       // A key whose direction is "ASC" gives 1 and anything else gives 0; the sort_typ request
       // parameter overrides this default.
       int sortTypeApp = firstKey.key.getAscDesc().equals("ASC")?1:0;

       int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
       attr.setSort_type(sortType);
       setGreyNames(appfields,  attr);

       List<Field> records = new ArrayList();
       String dspsql = sqlstmt.sqlstmt;

       // When data is suppressed no query runs, and an empty result produces the
       // "please-make-selection" message instead of "record-does-not-exist".
       boolean suppressData = Utils.suppressData2(request, this._appConfig.suppressDataOnStartup);
       
       if (!attr.hasError) {
            QueryObj queryobj = new QueryObj();
            if (!suppressData) {
                // Creates the query lazily for callers that reach here without one.
                if (this._query == null)
                    _query = new DbQuery(new Mapper(appfields, _appConfig, model));
                
                runQuery( queryobj, sqlstmt, attr );
                
                // runQuery has already put the SQL on attr; the empty list is returned before any
                // rows are read.
                if (attr.isSqlOnlyRequest()) {
                    return records;
                }
                
                records = (List<Field>)queryobj.getListResult();

                // Records are saved in the session right after the query so that later requests
                // can reuse them without querying again.
                saveRecordsInSession(request, records, attr);
                
                dspsql =  queryobj.getSql().sqlstmt;
            }
            // The one-page records key is built per library and app name.
            String sesKey = _library + _appName+_sessionKey1PageReportRecords;
            if( request != null && request.getSession() != null) {
                
                // The saved one-page records are cleared on every run and stored again only for a
                // one-page selections request that returned rows; dbRecordExist follows that
                // outcome.
                request.getSession().setAttribute(sesKey, null);
                if( attr.requestType == Constants.REQ_1PAGE_SELECTIONS ) {
                    attr.dbRecordExist = false;
                    if( records.size() > 0 ) {
                         request.getSession().setAttribute(sesKey, records);
                         attr.dbRecordExist = true;
                    }
                }
            }
            // A query error takes priority over the empty-result message, and both are turned into
            // message text through msgDesc.
            String runError = queryobj.getError();
            
            if (runError != null && runError.trim().length() > 0) {
                attr.setMessage(UtilRpt.msgDesc( queryobj.getError(),
                                                 null, _appConfig));
            } else if (records.size() == 0) {
                if (!suppressData)
                    attr.setMessage(UtilRpt.msgDesc( "record-does-not-exist", null, _appConfig)); // info message
                else 
                    attr.setMessage(UtilRpt.msgDesc( "please-make-selection", null, _appConfig)); // info message
            }
            // Too many rows on a non-prompt page empties the list: with max_web_records 1000, 1001
            // rows become 0. The message was chosen above while the list still had rows, so no
            // "record-does-not-exist" message is added.
            if( records.size() > this._appConfig.max_web_records && !attr.ispromptPage) {
                records.clear();
            }
        }
        
       dspsqlar[0] = dspsql;
       
       return records;
    }

    /**
     * Defaults: grand total on at index 0, and index i set from the i-th key's subtotal flag. For
     * keys Region (subtotal "Y") and City ("N") this gives [1, 1, 0]. Page breaks are off for each
     * key level.
     */
    @Override
    public void initApplicationAttributes() {
       this._showDetailDft = model.getDefaults().getDetail();
       this._showTotalDft[0] = 1; // grand total
        int index = 1;
        for( JField field : model.getKeysForApp() ) {
            this._showTotalDft[index] = field.getKey().getSubtotal().equals("Y")?1:0;
            this._newPage[index] = false;
            index++;
        }
        // No fields are listed as shared between the application and the object.
        String[] flds = {       };
        this._fieldsUsedInAppcAndObject = java.util.Arrays.asList(flds);
        this._tplDescr = "Bootstrap Regular Report";
    }

    /*
        Set subtotal levels passed between the main page and the report page.
   */
    @Override
    public void setSubtotalLevelsForMap(Map dataMap,
                                        HttpServletRequest request) {
        // Each subtotal level flag comes from the request, 0 when absent: G_TOTAL for the grand
        // total and S_<key name> for each model key, in key order.
        dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0));
        for( JField field : this.model.getKeysForApp() ) {
          int value = Util.getRequestParam(request, "S_" + field.getName(), 0);
            dataMap.put("S_" + field.getName(), value);
        }
    }

    /**
     * Every array is empty and the model name is "", so both the data-model response and the map's
     * "dataModel" entry carry no field definitions.
     */
    public MobileModel getMobileModel() {
       MobileModel mm = new MobileModel();
       String[] fields = {};
       String[] fieldTypes = {};
       String[] fieldDescs = {};
       String[] keys = {};
       String[] sort = {};
       // display field for row detail/note
       String[] displayFields = {};
       String[] displayFieldDescs = {};
       mm.setModel("");
       mm.setFields(fields);
       mm.setFieldTypes(fieldTypes);
       mm.setKeys(keys);
       mm.setSort(sort);
       mm.setFieldDescs(fieldDescs);

       mm.setDisplayFields(displayFields);
       mm.setDisplayFieldDescs(displayFieldDescs);
       return mm;
    }

    /**
     * Exposes the first and last record to the template as row and row0, using blank model Fields
     * when there are none. The grand total is the first subtotal of the last section only when its
     * level is 0; otherwise, for example when the grand total is off and the last section is a
     * city subtotal, a blank Field with display 0 is used.
     */
    public void setMapdata(final List<Field> records,
                           final List<TableSection> report,
                           Map<String, Object> dataMap, PageAttrRpt attr) {

        int rows = records.size();
        Field f0 = rows>0?records.get(0):new Field(model);
        Field fl = rows>0?records.get(rows-1):new Field(model);
        Field fg = new Field(0,model);
        Field fgOrig = fg;
        if( report.size() > 0 ) {
            TableSection gsec = report.get(report.size()-1);
            fg = (Field)gsec.getSubtotals().get(0);
            if( fg.getLevel() != 0 ) {
                fg = fgOrig;
            }
        }
        
        UtilRpt.setHeaderFields(attr, dataMap);

        dataMap.put("row0", fl);
        dataMap.put("row", f0);
        dataMap.put("grandTotal", fg);
        dataMap.put("grandTotal0", fg);
        dataMap.put("calc", new Calc(attr));
        dataMap.put("grpval", new FixGroupValue());
        dataMap.put("detailsCounter", rows );
        dataMap.put("dataModel", getMobileModel());


         /* add constants calcs if any into map */
        for( JField field : model.getFieldsWithCalcs() ) {
            if( FieldModelUtil.isCalc(field) ) {
                    CalculationField calc = field.getCalculations().get(0);
                    if( calc.getType().equals("cst" ) ){
                        dataMap.put(field.getName(), "");
                    }
                }
        }
    }

    /**
     * Sets subtotal levels, the key sequence and detail flags from the request, then builds the
     * field list. With pivot rows (first element present) each non-null pivot row turns on the
     * next subtotal level starting at 1. Without them, seqAry lists every model key in order and
     * each level comes from its S_<key> parameter.
     */
    List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
        attr.pivotRowAry = PivotUtil.getRowDimensionParametersIRT(attr.seqAry, req );

       int reqtype = Util.getRequestParam(req, "reqtype", 0);
       attr.outfmt = Util.getRequestParam(req, "outfmt", 0);
       if( attr.pivotRowAry != null && attr.pivotRowAry[0] != null ){
           // An AJAX drill request turns on no pivot subtotal levels here.
           if (attr.outfmt != Constants.OUTFMT_AJAX_DRILL) {
               int count = 1;
               for (int i = 0; i < attr.pivotRowAry.length; i++) {
                   if (attr.pivotRowAry[i] != null && attr.outfmt != Constants.OUTFMT_AJAX_DRILL) {
                       attr.showTotal[count] = 1;
                       // If expandSubtotals is 0 and reqtype is below 22 or above 33, only level 1
                       // is turned on: pivot rows [Region, City] with reqtype 0 give showTotal[1]
                       // = 1 and leave level 2 as it was.
                       if( this._appConfig.expandSubtotals == 0 && (reqtype <22 || reqtype>33)){
                           break;
                       }
                       count++;
                   }
               }
           }
       } else {
           // Key levels start at 1 because showTotal[0] is the grand total, while seqAry starts at
           // 0: the key in seqAry[0] has its flag in showTotal[1].
           int index = 1;
           int seqindex = 0;
           for (JField field : this.model.getKeysForApp()) {
               int show = Util.getRequestParam(req, "S_" + field.getName(), 0);
               attr.seqAry[seqindex] = field.getName();
               seqindex++;
               attr.showTotal[index] = show;
               index++;
           }
       }
        // appFields reads seqAry and pivotRowAry to number the keys, so it must run after the
        // loops above.
        List<AppField> appfields = attr.appFields();
        setFieldsAttr( req,  attr, appfields);
        // Both default to 0, so without D_DETAIL and G_TOTAL in the request no detail rows and no
        // grand total are shown.
        attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
        attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
        return appfields;
    }

    /**
     * Sends the prompt page with no report. The map gets empty record data and the constant
     * calculation values from the request. For a one-page selections request, dropdowns are filled
     * and, when the app security check returns "OK" and memory mode is NO, a summary query saves
     * its records in the session for the page.
     */
    void displayPrompt(HttpServletRequest request,
                       HttpServletResponse response,
                       Map<String, Object> dataMap,
                       List<AppField> appfields, PageAttrRpt attr,
                       SqlStatement sqlstmt) throws IOException {
        dataMap.put("app-spec-mode", Constants.JSON_SPEC);
        setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);
        /* add constants calcs if any into map */
        for( JField field : model.getFieldsWithCalcs() ) {
            if( FieldModelUtil.isCalc(field) ) {
                    CalculationField calc = field.getCalculations().get(0);
                if( calc.getType().equals("cst" ) ){
                    // Unlike setMapdata, which sets these to "", the prompt page echoes back the
                    // value the user sent, or "" when there is none.
                    dataMap.put(field.getName(), Util.getRequestParam(request, field.getName(), ""));
                }
            }
        }                

        if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) { 
            setDropdowns(appfields, attr, sqlstmt);
        } 
        String sesKey = _library + _appName + _sessionKey1PageReportRecords;
        // The one-page records are cleared each time the prompt is shown, so an older result is
        // not reused.
        request.getSession().setAttribute(sesKey, null);                
        if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK")) {
            // Set before getInitSql2 builds the statement from attr: detail rows off and the first
            // subtotal level on for the selections query.
            attr.showDetail = 0;
            attr.showTotal[1] = 1;
            SqlStatement sqlstmt_d = getInitSql2(attr);
            SqlBuilder sqlbuilder =
                SqlBuilderFactory.instance(this._appConfig.dbtype);
            ReportSqlBulder rptSqlbuilder =
                new ReportSqlBulder(sqlbuilder);
            rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);
            CheckSecureBy(request, sqlstmt_d, attr);
            String[] dspsqlar = new String[1];
            setSystemValues2(request, appfields, sqlstmt_d);
            // The selections query runs only in memory mode NO; its return value is discarded
            // because queryList saves the records in the session itself.
            if(  attr.commConfig.getMemoryMode() == CommonConfig.MEMORY_MODE_NO ) {
                queryList(request, response, dataMap, appfields, attr, getVisitor(request), dspsqlar,
                          sqlstmt_d);
            }
        }
        sendPage(request, response, null, attr, dataMap);
    }


    /**
     * Fills every non-SQL calculated field in each row with the value setSystemValues2 stored on
     * appfields, so all rows get the same value; SQL calculations are skipped because Mapper read
     * them from the result set. Numeric fields (type 2) become BigDecimal and others HTML-escaped
     * strings. The first inner loop sets 0 or "", and the second overwrites that.
     */
    void doCalculation(HttpServletRequest req, List<Field> rows,
                       List<AppField> appfields) {
        StringMap stringMap = new StringMap();
        Map<String, Double> doubleMap = new HashMap();
        Map<String, String> stringValueMap = new HashMap();

        CalcUtil util = new CalcUtil();
        String workFld = "";
        for( JField field : this.model.getFieldsWithCalcs() ) {
            if( FieldModelUtil.isCalc(field) ) {
                // declare holders for the calculated results
                if (field.getType() == 2) {
                    doubleMap.put(field.getName(), 0d);
                } else {
                    stringValueMap.put(field.getName(), "");
                }
            }
        }

        for (Iterator<Field> iter = rows.iterator(); iter.hasNext(); ) {
            Field row = iter.next();
            // these would be constants and non-sql computed
            for( JField field : this.model.getFieldsWithCalcs() ) {
                if( FieldModelUtil.isCalc(field) && !FieldModelUtil.isSQLCalc(field) ) {
                    if (field.getType() == 2) {
                        doubleMap.put(field.getName(), 0d);
                        row.setObjectValue_o(field.getName(), BigDecimal.valueOf(doubleMap.get(field.getName())));
                    } else {
                        stringValueMap.put(field.getName(), "");
                        row.setObjectValue_o(field.getName(),
                                           stringMap.intern(util.htmlChar(stringValueMap.get(field.getName()))));
                    }
                }
            }

            for( JField field : this.model.getFieldsWithCalcs() ) {
                if( FieldModelUtil.isCalc(field) && !FieldModelUtil.isSQLCalc(field)  ) {
                    CalculationField calc = field.getCalculations().get(0);
                    
                    if (field.getType() == 2) {
                        doubleMap.put(field.getName(), 0d);
                        
                        // The stored value must parse as a double: "1.5" becomes 1.5, and a blank
                        // becomes "0" through checkBlankToZero and then 0.0. Text that is not a
                        // number throws NumberFormatException.
                        row.setObjectValue_o(field.getName(),
                                             BigDecimal.valueOf(Double.parseDouble(checkBlankToZero(AppField.sysval(field.getName(), appfields)))));
                    } else { 
                          row.setObjectValue_o(field.getName(),
                                   stringMap.intern(util.htmlChar(AppField.sysval(field.getName(), appfields))));
                    }
                }
            }
        }
    }

    /*
    * A blank value can not be added and can not be multiplied
    */
    public String checkBlankToZero(String val) {
        // Only null and "" become "0"; other text, including blanks, is returned unchanged.
        if (val != null && !val.equals(""))
            return val;
        else
            return "0";
    }



    /*
        Sets the values of system and constant calculations.
    */
    @Override
    protected void setSystemValues2(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
        // CalcSystemValue is a work area for passing values
        // to calculator expressions.
        CalcUtil util = new CalcUtil();
        // For each field, only its first calculation counts. A "sys" calculation's value is
        // computed by constCalc from the request and library; a "cst" value is the request
        // parameter named after the field, "" when absent. Values go into appfields and then into
        // the statement, so this must run before the query and before doCalculation.
        String val = "";
        String runtimeParmCalcDft = "";
       for( JField field : this.model.getFieldsWithCalcs() ) {
            if( FieldModelUtil.isCalc(field) ) {
                CalculationField calc = field.getCalculations().get(0);
                if (calc.getType().equals("sys")) {
                    val =
                            util.constCalc(req, calc.getExpression(), _library);
                    CalcSystemValue.setValue(appfields, field.getName(), val);
                } else if (calc.getType().equals("cst")) {
                    val = Util.getRequestParam(req, field.getName(), ""); 
                    CalcSystemValue.setValue(appfields, field.getName(), val);
                }
            }
        }
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }


    /**
     * Groups rows into sections by comparing each row's keys with the previous row's. Level i+1 in
     * totals matches seqAry[i], and totals[0] is the grand total. Example, both levels shown, rows
     * (E,A),(E,B),(W,C): row 2 changes City and closes level 2 for A; row 3 changes Region and
     * closes City B, then Region E. The end closes City C, Region W and the grand total.
     */
    void doTotals(List rows, List appfields, List report,
                  PageAttrRpt attr) {
        List<JField> keys = this.model.getKeysForApp();
        List details = new ArrayList();
        String[] sequenceArray = attr.seqAry;
        int subTotals = keys.size() + 1; // for grand total record
        Field[] totals = new Field[subTotals];

        for (int i = 0; i < totals.length; i++) {
            totals[i] = new Field(model);
            totals[i].appFields = appfields;
        }
        /*
         * separate info from fields used in subtotals.
         */
        HashMap<String, Date> dateMap = new HashMap();
        HashMap<String, Timestamp> timestampMap = new HashMap();
        HashMap<String, Time> timeMap= new HashMap();

        HashMap<String, String> strMap = new HashMap();
        HashMap<String, BigDecimal> decimalMap = new HashMap();
        for( JField field : model.getKeysForApp() ) {
            if (field.getType() == 3) { // date
                Date d = new Date(); // one time allocation for a report
                dateMap.put(field.getName(), d);
            } else if (field.getType() == 5) { // Timestamp
                Timestamp t = new java.sql.Timestamp(new java.util.Date().getTime());
                timestampMap.put(field.getName(), t);
            } else if (field.getType() == 4) { // Time
                Time t = new java.sql.Time(new java.util.Date().getTime());
                timeMap.put(field.getName(), t);
            } else if (field.getType() == 2) { // number
                BigDecimal d =
                    new BigDecimal(0);
                decimalMap.put(field.getName(), d);
            } else {
                strMap.put(field.getName(),  "");
            }
        }
        boolean firstTime = true;

        Date nullDate =
            new java.util.Date(); // stand-in value for null dates
        List emptyList = new ArrayList();
        Timestamp nullTimestamp =
            new Timestamp(new java.util.Date().getTime());;
        Time nullTime = new Time(new java.util.Date().getTime());
        for (Iterator iter = rows.iterator(); iter.hasNext(); ) {
            boolean detailsAdded =
                false; // detail should be copied to last section, and should be only once
            Field row = (Field)iter.next();
            if (!firstTime) {
                // Keys are checked from the outermost level inwards, and only the first change
                // that qualifies closes sections; addSection closes every deeper level as well,
                // and then the loop breaks.
                for (int i = 0; i <= sequenceArray.length - 1; i++) {
                    if (sequenceArray[i] != null) {
                        int level = i + 1; // sequenceArray index starts from 0, which is for subtotal of single field
                        // in contrast the totals array starts from element 0,
                        // representing grand totals.
                        if (attr.showTotal[level] == 0 ) {
                            continue;
                        }
                        String keyName = sequenceArray[i];
                        JField key = FieldModelUtil.getField(keyName, model); // record keys only
                        int keyNum = level; // offset for grand total
                        if (key.getType() == 3) { // date
                            Date saveDate = dateMap.get(keyName);
                            // Null dates on both sides are replaced by the same Date object, so
                            // two nulls compare equal and a null against a real date compares as
                            // that Date value.
                            if (saveDate == null)
                                saveDate = nullDate;
                            Date rowDate =
                                (Date)row.getFieldValueObject(keyName);
                            if (rowDate == null)
                                rowDate = nullDate;
                            if (saveDate.compareTo(rowDate) != 0 &&
                                attr.includeKey(keyNum)) {
                                totals[level].setLevelName(sequenceArray[i]);
                                addSection(sequenceArray, details, totals,
                                           keyNum, appfields, report, attr,
                                           detailsAdded, emptyList);
                                details = new ArrayList();
                                detailsAdded = true;
                                break;
                            }
                        } else if (key.getType() == 5) { // Timestamp
                            Timestamp saveTime =
                                timestampMap.get(keyName);
                            if (saveTime == null)
                                saveTime = nullTimestamp;
                            Timestamp rowTimestamp =
                                row.getTimestampFieldValue(keyName);
                            if (rowTimestamp == null)
                                rowTimestamp = nullTimestamp;
                            if (saveTime.compareTo(rowTimestamp) != 0 &&
                                attr.includeKey(keyNum)) {
                                totals[level].setLevelName(sequenceArray[i]);
                                addSection(sequenceArray, details, totals,
                                           keyNum, appfields, report, attr,
                                           detailsAdded, emptyList);
                                details = new ArrayList();
                                detailsAdded = true;
                                break;
                            }
                        } else if (key.getType() == 4) { // Time
                            Time saveTime = timeMap.get(keyName);
                            if (saveTime == null)
                                saveTime = nullTime;
                            Time rowTime =
                                row.getTimeFieldValue(keyName);
                            if (rowTime == null)
                                rowTime = nullTime;
                            if (saveTime.compareTo(rowTime) != 0 &&
                                attr.includeKey(keyNum)) {
                                totals[level].setLevelName(sequenceArray[i]);
                                addSection(sequenceArray, details, totals,
                                           keyNum, appfields, report, attr,
                                           detailsAdded, emptyList);
                                details = new ArrayList();
                                detailsAdded = true;
                                break;
                            }
                        } else if (key.getType() == 1) { // String type
                            if (!UtilRpt.compString(strMap.get(keyName),
                                               row.getFieldValue(keyName)) &&
                                attr.includeKey(keyNum)) {
                                totals[level].setLevelName(sequenceArray[i]);
                                addSection(sequenceArray, details, totals,
                                           keyNum, appfields, report, attr,
                                           detailsAdded, emptyList);
                                details = new ArrayList();
                                detailsAdded = true;
                                break;
                            }
                        } else { // BigDecimal

                            // getNumFieldValue returns ZERO for null, so a null numeric key
                            // compares equal to 0.
                            if (decimalMap.get(keyName).compareTo(row.getNumFieldValue(keyName)
                                            ) !=
                                0 && attr.includeKey(keyNum)) {
                                totals[level].setLevelName(sequenceArray[i]);
                                addSection(sequenceArray, details, totals,
                                           keyNum, appfields, report, attr,
                                           detailsAdded, emptyList);
                                details = new ArrayList();
                                detailsAdded = true;
                                break;
                            }
                        }
                    }
                }
            } // end of not first time
            // The row joins the current group only after any closing, so it starts the new group
            // and counts in the new subtotals.
            details.add(row);
            addSubtotal1(totals, row, attr);
            // keep previous keys for comparison with next record
            for( String name : sequenceArray ) {
                if (name != null) {
                     
                    JField field = FieldModelUtil.getField(name, model);
                    if (field.getType() == 3) { // date
                        dateMap.put(name, (Date)row.getFieldValueObject(name));
                    } else if (field.getType() == 5) { // Timestamp
                        
                        timestampMap.put(name, row.getTimestampFieldValue(name));
                    } else if (field.getType() == 4) { // Time
                        timeMap.put(name, row.getTimeFieldValue(name));
                    } else if (field.getType() == 1) { // String type
                        strMap.put(name, row.getFieldValue(name));
                    } else { // BigDecimal
                        decimalMap.put(name, row.getNumFieldValue(name));
                    }
                }
            }
            firstTime = false;
        } // end of iterator

        boolean detailsAdded =
            false; // detail should be copied to last section, and should be only once

        // With no rows no section is made, the report stays empty, and setMapdata falls back to a
        // blank grand total.
        if (rows.size() > 0) { // avoid making grand total page for empty list
            // grand totals
            totals[0].setLevelName("grandTotal");
            if (attr.getOutfmt() == 21) {
                detailsAdded =
                        false;
            }
            // Closes every remaining level down to 0, including the grand total when it is shown.
            addSection(sequenceArray, details, totals, 0, appfields, report,
                       attr, detailsAdded, emptyList);
        }


    }

    /**
     * Adds the row to every shown level's running total. Numeric fields not marked doNotSum are
     * summed with null read as 0 (amounts 10 and 5 give 15); all other fields are overwritten, so
     * a total keeps the last row's value for them.
     */
    void addSubtotal1(Field[] totals, Field row, PageAttrRpt attr) {
        for (int i = 0; i < totals.length; i++) {
            if (attr.showTotal[i] == 1) {
                Field total = totals[i];
                total.isTotal = true;
               for( JField field : this.model.getFieldsWithCalcs() ) {
                    String name = field.getName();
                    int type = field.getType();
                    
                    if (type == 2 && !field.doNotSum()) {
                        // sql calcs have been taken care of during result set mapping
                        BigDecimal d = row.getNumFieldValue(name);
                        if( d == null )
                            d = new BigDecimal(0);
                        BigDecimal d2 = total.getNumFieldValue(name);
                        if( d2 == null ) { 
                            d2 = new BigDecimal(0);
                        }    
                        total.setObjectValue_o(name, d2.add(d));  // BigDecimal here
                    } else { // non-num-fields copied over
                        total.setObjectValue_o(name, (row.getFieldValueObject(name)));
                    }
                }
            }
        }
    }

    /**
     * Closes the levels from the deepest (totals.length - 1) up to level, making one TableSection
     * for each shown level, and adds the sections to report in that order. Detail rows go only to
     * the first section made in this call, because detailsAdded is a local copy. Each closed total
     * is replaced by a fresh Field so the next group's sums start at zero.
     */
    void addSection(String[] sequenceArray, List details, Field[] totals,
                    int level, List appfields, List report,
                    PageAttrRpt attr, boolean detailsAdded,
                    List lastDetails) {

        for (int i = totals.length - 1; i >= level; i--) {
            new FormatNumber2();
                    
            TableSection section = new TableSection();
            if (attr.showTotal[i] == 1) {
                
                section.setLevel(i);
                // The section's last detail is set before setRowKeyValues, which reads it to take
                // each key's formatted value.
                section.setLastDetail(details);
                if (details.size() > 0) {
                    // lastDetails is one list shared by the whole report and gains the group's
                    // last row once for each section made; it is used only when a group has no
                    // detail rows.
                    lastDetails.add(details.get(details.size() - 1));
                    section.setLastDetail(details); // details can be used only in totals table
                } else {
                    section.setLastDetail(lastDetails);
                }

                if (attr.showDetail == 1 && !detailsAdded) {
                    detailsAdded = true;
                    section.setDelailRows(details);
                }

                section.setLastDetailBlank(new Field(model));

                // Key values must follow setLastDetail because they come from the section's last
                // detail row.
                totals[i].setRowKeyValues(sequenceArray, section); // this set up values for rowKeyName to collapse subtotals
                totals[i].setRowKeyClasses(sequenceArray, i); // from lowest
                // subtotal up
                if( attr.showTotal[i] == 1 ) { // cross check
                    // Level 0 is named "grandTotal" and level i after seqAry[i - 1]: level 2 takes
                    // the second key in the sequence.
                    totals[i].setLevelName(i==0?"grandTotal":sequenceArray[i-1]);
                    totals[i].setLevel(i);
                    section.getSubtotals().add(totals[i]);
                    section.getSubtotalsc().add(totals[i]);
                }

                // The deepest level never goes through setCalcTotal; every higher level replaces
                // its entry in the earlier sections.
                if( i< totals.length -1 ) {
                    setCalcTotal(report,i,totals[i]);
                }
                // appFields is set again because fldValue formats through it.
                totals[i] = new Field(model); // new instance for next level subtotal
                totals[i].appFields = appfields;

                report.add(section);
            }
        }
        // When no shown level took the detail rows, they get a section of their own, headed by the
        // grand-total Field, whose display is turned off if the grand total is not shown.
        if (attr.showDetail == 1 && !detailsAdded) {
            TableSection section = new TableSection();
            detailsAdded = true;
            section.setDelailRows(details);
            totals[0].setLevel(0);
            totals[0].setLevelName("grandTotal");
            if( attr.showTotal[0] == 0 ) {
                (totals[0]).setDsp(0);
            }

            section.getSubtotals().add(totals[0]);
            section.getSubtotalsc().add(totals[0]);
            report.add(section);
        }
    }

    /*
           Replaces the total at the given level in the preceding sections,
           going back until a section with a displayed total is reached.
    */
    @Override
    public void setCalcTotal(List report, int level, Object field) {
        // Level 0 changes nothing. Otherwise the walk goes backwards from the newest section,
        // replacing the entry at level with field in each section whose first subtotal has display
        // other than 1, and stops at the first one with display 1.
        if (level == 0)
            return;
        int n = report.size() - 1;

        for (int i = n; i >= 0; i--) {
            TableSection section = (TableSection)report.get(i);
            FieldRow fld = (FieldRow)section.getSubtotalsc().get(0);
            if (fld.getDsp() == 1)
                break;
            section.replace(level, field);
        }
    }

    /**
     * For each filter with relation "R1", asks the row-level security app for a condition and adds
     * it to the statement through the SQL builder. The URL has reqtype=2, the login user and the
     * field's data type added, joined with "&" when the URL already has a "?" after its first
     * character and with "?" otherwise: "sec/app" becomes "sec/app?reqtype=2&mrcuser=...".
     */
    void checkAdvSec(HttpServletRequest request,
                     HttpServletResponse response,
                     Page attr, List<AppField> appfields,
                     SqlStatement sqlstmt) {
        SqlBuilder sqlbuilder =
            SqlBuilderFactory.instance(this._appConfig.dbtype);
        List<JFilter> filters = this.model.getFilters();
        for (final JFilter filter : filters) {
            if (filter.getRelation().equals("R1")) {
                String url0 = filter.getRowLevelSecurityApp(_library);
                String securityCol0 = filter.getField().trim();
                int dttp0 = filter.getFieldTypeForRowLevelSecurity(model);
                url0 =
                        url0 + (url0.indexOf("?") > 0 ? "&" : "?") + "reqtype=2&mrcuser=" + getVisitor(request).getLoginUser() +
                        "&datatype=" + dttp0;
                String condition0 =
                    Utils.importForUrl(request, response, url0);
                sqlbuilder.clientSql(new ChangeForAdvLvlSec(appfields, attr,
                                 sqlstmt, condition0, securityCol0));
            } // row level
        }
    }

    // ------------------------------------------------------------------------
    //
    // Sorter Inner Class Implementation
    // ------------------------------------------------------------------------
    /*
      Sorts either detail rows or table sections (by the subtotal at the
      given level).
    */
    @Override
    public void sortReportList(List list, String sortCol, int colType,
                               int lastLvl, boolean sortTotals) {
        // With sortTotals, the list holds sections ordered by their subtotal at lastLvl; otherwise
        // it holds detail rows. Collections.sort is stable, so rows that compare equal keep their
        // order.
        if (sortTotals)
            Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
        else
            Collections.sort(list, new Sorter(sortCol, colType));
    }

    /**
     * Compares two detail rows, or two sections by their subtotal at lastLvl, on the field whose
     * name equals the sort column. A sort type of 1 gives multiplier -1, which reverses the
     * CompareValue order (a result of 1 becomes -1); any other value keeps it. If no model field
     * has that name, the result is 0 and the order is unchanged.
     */
    class Sorter implements Comparator<Object> {
        private String name;
        private int aord;

        private int lastLvl;
        private boolean sortTotals;

        public Sorter(String name, int aord) {
            this.name = name;
            this.aord =
                    (aord == 1 ? -1 : 1); // aord conveys asc/desc type
        }

        public Sorter(String name, int aord, int lastLvl) {
            this(name, aord);
            this.lastLvl = lastLvl;
            this.sortTotals = true;
        }

        @Override
        public int compare(Object o1, Object o2) {

            Field f1 = null;
            Field f2 = null;
            if (sortTotals) {
                TableSection sec1 = (TableSection)o1;
                TableSection sec2 = (TableSection)o2;
                // lastLvl is a position in the section's subtotal list, not a key level number.
                f1 = (Field)sec1.getSubtotals().get(lastLvl);
                f2 = (Field)sec2.getSubtotals().get(lastLvl);
            } else {
                f1 = (Field)o1;
                f2 = (Field)o2;
            }

            int comp = 0;
            for( JField field : GenericReport.this.model.getFieldsWithCalcs() ) {
                int type = field.getType();
                String fieldName = field.getName();  
                if (!name.equals(fieldName))
                    continue;

                if (type == 3) { // date
                    comp =
                            CompareValue.compare(f1.getDateFieldValue(fieldName),
                                            f2.getDateFieldValue(fieldName),
                                            " ", " ", "");
                } else if (type == 2) {
                    comp =
                            CompareValue.compare(f1.getNumFieldValue(fieldName),
                                            f2.getNumFieldValue(fieldName), " ",
                                            " ", "");
                } else if (type == 5) { // Timestamp
                    comp =
                            CompareValue.compare(f1.getTimestampFieldValue(fieldName),
                                            f2.getTimestampFieldValue(fieldName),
                                            " ", " ", "");
                } else if (type == 5) { // Timestamp
                    comp =
                            CompareValue.compare(f1.getTimestampFieldValue(fieldName),
                                            f2.getTimestampFieldValue(fieldName),
                                            " ", " ", "");
                } else { // other types compared as formatted values
                    // Remaining types compare the formatted text from fldValue, so the display
                    // format affects their order.
                    comp =
                            CompareValue.compare(f1.getFieldValue(fieldName), f2.getFieldValue(fieldName),
                                            " ", " ", "");
                }
            } // field loop ends
            return comp * aord;
        } // compare ends
    }


    /**
     * Writes the header in row 0 with one cell per model field, in the same getFieldsWithCalcs
     * order that ExcelRowMapper uses for data cells, so each header sits above its column.
     */
    private void makeExcelHeader(XlsxFormat xlsxFmt) {
        Sheet sheet = xlsxFmt.getSheet();
        Row excelRow = sheet.createRow((short)0);
        int index = 0;
        for (final JField field : this.model.getFieldsWithCalcs()) {
            Cell cell = excelRow.createCell(index);
            cell.setCellValue(field.getName());
            index++;
        }
    }

    // ------------------------------------------------------------------------
    //
    // Row Mapper for SQL Result Set from sql statement built; Handle sql
    // calcs and set to fields
    //
    // ------------------------------------------------------------------------
    static class Mapper extends ResultMapper {

        /**
         * Maps result set columns by position: the column counter starts at 1 and moves on only
         * for fields that are not calculations or are SQL calculations. The SELECT must list those
         * fields in getFieldsWithCalcs order: fields A, B (constant), C read A from column 1 and C
         * from column 2. Non-SQL calculations stay unset for doCalculation.
         */
        private StringMap stringMap = new StringMap();
        private List<AppField> appFields;
        private AppConfigRpt appConfig;

        public AppModel model;    


        public Mapper(List<AppField> appFields
                          , AppConfigRpt appConfig, AppModel model) {
            this.appFields = appFields;
            this.appConfig = appConfig;
            this.model = model;
        }

       /**
        * One Field per result row, typed by field type: 3 Date, 4 Time, 5 Timestamp, 2 BigDecimal,
        * anything else a string. appFields is attached so the row can format its values later.
        */
       @Override
       public Object mapRow(ResultSet rs, int index) throws SQLException {
            Field row = new Field(this.model);
            row.appFields = appFields;
            int count = 1;
            for( JField field : model.getFieldsWithCalcs() ) {
                if( !FieldModelUtil.isCalc(field) || FieldModelUtil.isSQLCalc(field)  ) {
                    int type = field.getType();
                    String name = field.getName();
                    if( !FieldModelUtil.isCalc(field) || FieldModelUtil.isSQLCalc(field) ) {
                        if (type == 3) { // java.sql.Date
                            Date d = rs.getDate(count);
                            row.setObjectValue_o(name, d);
                        } else if( type == 4 ) { // java.sql.Time
                            Time t = rs.getTime(count);
                            row.setObjectValue_o(name,  t);   
                        } else if( type == 5 ) { // java.sql.Timestamp extends Date
                            Timestamp t = rs.getTimestamp(count);
                            row.setObjectValue_o(name,  t);      
                        } else if (type == 2) { // java.math.BigDecimal
                            BigDecimal d = rs.getBigDecimal(count);
                            row.setObjectValue_o(name,  d);
                        } else {
                            String val = rs.getString(count);
                            row.setObjectValue_o(name,  stringMap.intern(val));
                        }
                        count++;
                    }
                }
            } // mapping ends
            return row;
        } // mapRow ends

        /**
         * Turns null into a zero BigDecimal and returns other values as they are.
         */
        BigDecimal checkNull(BigDecimal bd) {
            return bd == null ? new BigDecimal(0) : bd;
        }
    }
    // ------------------------------------------------------------------------
    //
    // End of Row Mapper for SQL Result Set
    //
    // ------------------------------------------------------------------------


    // ------------------------------------------------------------------------
    //
    // Excel Row Mapper for Apache poi
    //
    // ------------------------------------------------------------------------
    private static class ExcelRowMapper extends AbsExcelRowMapper {
        
        /**
         * Writes one sheet row for each row it receives. Each model field goes to its column
         * index, with this row's value and the last detail's value passed to setCell. Fields with
         * a type outside 1–5 get no cell, but the index still moves on, so later columns stay
         * under their headers.
         */
        public AppModel model;    
        
        public ExcelRowMapper(AppModel model) {
            this.model = model;
        }
        
        @Override
        public Object mapRow(XlsxFormat xlsxFormat, Sheet sheet, FieldRow fldrow,
                             FieldRow lastDetail, int rownum, List<AppField> appFields,
                             int level) {
            Field fld = (Field)fldrow;
            // The last detail row is passed along so setCell receives it next to each value.
            Field fldLast = (Field)lastDetail;

            Row ExcelRow = sheet.createRow(rownum);
            int index = 0;
            
            for( JField field : model.getFieldsWithCalcs() ) {
                String name = field.getName();
                int type = FieldModelUtil.getFieldType(name, model);
                if (type == 3) {
                    xlsxFormat.setCell(fld.getDateFieldValue(name),
                                       fldLast.getDateFieldValue(name),
                                       ExcelRow.createCell(index), index,
                                       level);
                } else if (type == 2) {      
                    xlsxFormat.setCell(fld.getNumFieldValue(name),
                                       fldLast.getNumFieldValue(name),
                                       ExcelRow.createCell(index), index,
                                       level);
                } else if (type == 5) {
                    xlsxFormat.setCell(fld.getTimestampFieldValue(name),
                                       fldLast.getTimestampFieldValue(name),
                                       ExcelRow.createCell(index), index,
                                       level);
                } else if (type == 4) {
                    xlsxFormat.setCell(fld.getTimeFieldValue(name),
                                       fldLast.getTimeFieldValue(name),
                                       ExcelRow.createCell(index), index,
                                       level);
                } else if (type == 1 ) {
                    xlsxFormat.setCell(fld.getFieldValue(name),
                                       fldLast.getFieldValue(name),
                                       ExcelRow.createCell(index), index,
                                       level);
                }
                index++;
            }
            return fld;
            
        }
    }
    // ------------------------------------------------------------------------
    //
    // End of Excel Row Mapper for Apache poi
    //
    // ------------------------------------------------------------------------
    
    
    /*
         Row of the report: holds the typed values of a detail or total row
         and the key values and classes used for collapsing subtotals.
    */
    public static class Field extends FieldRowAbs implements FieldRow, Serializable {
        /**
         * One report row, detail or total, holding typed values by field name in fieldValues_o and
         * string values in fieldValues. It also keeps the level, display flag and the key values,
         * names and classes used to collapse subtotals. Display defaults to 1; setCalcTotal and
         * setMapdata read it.
         */
        private static final long serialVersionUID = 1L;
        /**
         * One formatter shared by every Field, used by fldValue.
         */
        private static final FormatNumber2 fmt = new FormatNumber2();
                
        private AppModel model;        

        @Expose
        private Map<String, String> fieldValues = new HashMap();  // separate out string values

        @Expose
        private Map<String, Object> fieldValues_o = new HashMap();// data values
        private Map<String, String> fieldMsg = new HashMap();

        private String childUrl = "";
        private String rowKey = "";

        private String rtndata = "[]"; // json array format
        private int level;

        private boolean isTotal;
        private String levelName;
        private String[] rowKeyValues;
        private String[] rowKeyNames;
        private String[] keyClass;
        private List<AppField> appFields;
        private int dsp;
        
        /**
         * The model is needed for any call that looks up field types, such as fldValue, setValue_o
         * and rowValues.
         */
        public Field( AppModel  model ) {
            this.model = model;
            this.dsp = 1;
        }
        
        /**
         * Reads the string map filled by setValue, not the typed values, so a field never set
         * through setValue maps to null.
         */
        public HashMap<String, String> getRowAsMap() {
            HashMap<String, String> map = new HashMap<String, String>();
            for( JField field : this.model.getFieldsWithCalcs()) {
                String name = field.getName();
                map.put(name, this.fieldValues.get(name));
            }
            return map;
        }
        public AppModel getModel() {
            return null;
        }        

        public Object getFieldValueObject( String name ) {
            return fieldValues_o.get(name);
        }
        @Override
        public String getFieldValue(String name) {
            return fldValue(name);
        }

        /**
         * The cast also accepts a Timestamp because it extends java.util.Date.
         */
        @Override
        public Date getDateFieldValue(String name) {
            return (java.util.Date)fieldValues_o.get(name);
        }

        /**
         * A missing numeric value reads as ZERO, so it sums and compares as 0.
         */
        @Override
        public BigDecimal getNumFieldValue( String name ) {
            BigDecimal val = (java.math.BigDecimal)fieldValues_o.get(name);
            return val == null? BigDecimal.ZERO : val;
        }

        public Time getTimeFieldValue( String name ) {
            return (java.sql.Time)fieldValues_o.get(name);
        }   

        public Timestamp getTimestampFieldValue(String name) {
            return (java.sql.Timestamp)fieldValues_o.get(name);
        }
        public java.sql.Blob getBlobFieldValue(String name) {
            return (java.sql.Blob)fieldValues_o.get(name);
        }
        public String getRtndata() {
            return rtndata;
        }

        public void setRtndata(String rtndata) {
            this.rtndata = rtndata;
        }

        // set String data
        @Override
        public void setValue(String name, String value) {
            // Stored in the string map that getRowAsMap reads, apart from the typed values.
            fieldValues.put(name, value);
        }

        // parse string data into an object value of the field's type
        @Override
        public void setValue_o(String name, String value) {
            // Parses text by the field's type: dates use the field's date format, or "yyyy-MM-dd"
            // when it has none; Timestamp and Time use MUtil; numbers are parsed and stored as
            // Double, the form fldValue0 reads; anything else is kept as text.
            int type = FieldModelUtil.getFieldType(name, this.model);
            JField field = FieldModelUtil.getField(name, this.model);
            if (type == 3) {
                Date d = MUtil.stringToDate(value,
                               (!field.getDateformat().isEmpty() ? field.getDateformat() : "yyyy-MM-dd"),
                                "");
                fieldValues_o.put(name, d);
            } else if (type == 5) {
                Timestamp t = MUtil.stringToTimestamp(value);
                fieldValues_o.put(name, t);
            } else if (type == 4) {
                java.sql.Time t = MUtil.stringToTime(value);
                fieldValues_o.put(name, t);
            } else if (type == 2) {
                BigDecimal d = (MUtil.stringToNumber(value));
                Double dbl = d.doubleValue();
                fieldValues_o.put(name, dbl);
            } else
                fieldValues_o.put(name, value);
        }

        // set object data
        public void setObjectValue_o(String name, Object value) {
            // Stores the object as given, with no type check; the typed getters cast it when
            // reading.
            fieldValues_o.put(name, value);
        }
        public String getRowKey() {
            String key = "xxx";
            if (key != null &&
                !StringUtils.replace(key,"_", "").isEmpty())
                return key;
            return "";
        }

        public void setRowKey() {        }
        
        /**
         * Returns the display text for one field. The name "level" gives the row level; other
         * names are formatted by type with appFields and the field's sequence. A null number
         * formats as 0, a null string as "", and an unknown type gives "not found".
         */
        public String fldValue(String name) {
             
            if( name.equals("level") ) {
                return Integer.toString(this.getLevel());
            }
 
            int type = FieldModelUtil.getFieldType(name, this.model);
            int seq = FieldModelUtil.getFieldSeq(name, this.model);
            JField field = FieldModelUtil.getField(name, this.model);

            if (type == 3) {
                java.util.Date d = (java.util.Date)fieldValues_o.get(name);
                return fmt.format(d, appFields, seq);
            } else if (type == 5) {
                Timestamp t = (Timestamp)fieldValues_o.get(name);
                return fmt.format(t, appFields, seq);
            } else if (type == 4) {
                java.sql.Time t = (java.sql.Time)fieldValues_o.get(name);
                return fmt.format(t, appFields, seq);
            } else if (type == 2) {            
                BigDecimal d = (java.math.BigDecimal)fieldValues_o.get(name);
                if (d == null)
                    d = new BigDecimal(0);
                return fmt.format(d, appFields,seq);
            } else if (type == 1) {
                String str = (String)fieldValues_o.get(name);
                if (str == null)
                    str = "";
                return fmt.format(str, appFields, seq);
            } else
                return "not found";
        }

        /**
         * Unformatted text made by string concatenation, so a null value gives "null"; numbers are
         * read as Double, matching what setValue_o stores.
         */
        public String fldValue0( String name) {

            int type = FieldModelUtil.getFieldType(name, this.model);
            JField field = FieldModelUtil.getField(name, this.model);

            if (type == 3) {
                java.util.Date d = (java.util.Date)fieldValues_o.get(name);
                return "" + d;
            } else if (type == 5) {
                Timestamp t = (Timestamp)fieldValues_o.get(name);
                return "" + t;
            } else if (type == 4) {
                java.sql.Time t = (java.sql.Time)fieldValues_o.get(name);
                return "" + t;
            } else if (type == 2) {
                Double d = (Double)fieldValues_o.get(name);
                return "" + d;
            } else if (type == 1) {
                String str = (String)fieldValues_o.get(name);
                return "" + str;
            } else
                return "not found";
        }

        @Override
        public int getDsp() {
            return this.dsp;
        }
        
        public void setDsp(int dsp) {
            this.dsp = dsp;
        }        
        
        /**
         * Leaves the model null.
         */
        public Field() {
            this.dsp = 1;
        }

        /**
         * Leaves the model null; the display flag comes from the caller.
         */
        public Field( int dsp ) {
            this.dsp = dsp;
          }
        
        /**
         * setMapdata uses display 0 for its blank grand total.
         */
        public Field( int dsp, AppModel model ) {
            this.dsp = dsp;
            this.model = model;
        }

        @Override
        public int getLevel() {
            return level;
        }   

        @Override
        public void setLevel(int level) {
            this.level = level;
        }

        /**
         * Formatted values in model field order, the same order used for the Excel columns.
         */
        @Override
        public List<String> rowValues() {
            List<String> row = new ArrayList();
            for( JField field : this.model.getFieldsWithCalcs() ) {
                row.add(fldValue(field.getName()));
            }
            return row;
        }
        @Override
        public String getLevelName() {
            return this.levelName;
        }

        @Override
        public void setLevelName(String levelName) {
            this.levelName = levelName;
        }

        // get level key.
        @Override
        public String getLevelKeyString(int level, String[] seqary) {
            // Joins the raw values of the first level keys in seqary with ";;": level 2 with
            // Region "E" and City "A" gives "E;;A". A null value gives "null" and level 0 gives
            // "".
            String keyString = "";
            for (int i = 0; i < level; i++) {
                if (i > 0)
                    keyString = keyString + ";;";
                keyString = keyString + String.valueOf(fieldValues_o.get(seqary[i]));
            }
            return keyString;
        }

        // separate row keys for simpler collapse subtotal logic
        // -----------------------------------------------------------
        public String getKeyValue(int i) {
            // Positions are 1-based; a position that is out of range or never set returns ""
            // because the exception is caught.
            String value = "";
            try {
                value = rowKeyValues[i-1];
            } catch(Exception e) {
                value = "";
            }
            return value;
        }

        /**
         * 1-based like getKeyValue, and "" when out of range or not set.
         */
        public String getKeyName(int i) {
            String name = "";
            try {
                name = rowKeyNames[i-1];
            } catch(Exception e){
                name = ""; 
            }
            return name;
        }

        /**
         * 1-based with no guard, so it needs setRowKeyClasses to have run and i within 1 to the
         * sequence length.
         */
        public String getSubClass(int i) {
            return keyClass[i-1];
        }

        /**
         * Fills one entry for each sequence slot with the formatted value from the section's last
         * detail row, and "" for an empty slot; the key names are stored too. The section must
         * already have its last detail set.
         */
        @Override
        public void setRowKeyValues(String[] sequenceArray, TableSection section) {

            this.rowKeyValues = new String[sequenceArray.length];
            for (int i = 0; i < sequenceArray.length; i++) {
                if (sequenceArray[i] == null)
                    this.rowKeyValues[i] = "";
                else {

                    this.rowKeyValues[i] = getLastDetailValue(sequenceArray[i], section);
                }
            }
            setRowKeyNames(sequenceArray);
        }

        public String getLastDetailValue(String fieldName, TableSection section) {
            Field row = (Field)section.getLastDetail();
            return row.fldValue(fieldName);
        }

        public void setRowKeyNames(String[] sequenceArray) {
            this.rowKeyNames = new String[sequenceArray.length];
            for (int i = 0; i < sequenceArray.length; i++) {
                if (sequenceArray[i] == null)
                    this.rowKeyNames[i] = "";
                else
                    this.rowKeyNames[i] = sequenceArray[i];

            }
        }

        // tr class for the row
        @Override
        public void setRowKeyClasses(String[] sequenceArray, int level) {
            // sub_value class is visible for td in tr so far with value in td
            this.keyClass = new String[sequenceArray.length];
            // With 3 slots and level 2, index is 1, so the classes are ["sub_value hideme",
            // "sub_value", "hideme"]; level 0 gives index -1, so every slot is "hideme".
            int index = level-1;
            for (int i = 0; i < sequenceArray.length; i++) {
                if (i == index) {
                    this.keyClass[i] = "sub_value";
                } else if (i < index) {
                    this.keyClass[i] = "sub_value hideme";
                } else
                    this.keyClass[i] = "hideme";
            }
        }
    } // Field
    // ------------------------------------------------------------------------
    //
    // End of Field
    //
    // -----------------------------------------------------------------------

    // ------------------------------------------------------------------------
    //
    // Page class
    //
    // ------------------------------------------------------------------------

        /*
            Page attributes for the report: fields, keys, files, joins and filters
            taken from the AppModel.
        */
        
    public static class Page extends PageAttrRpt {

        /**
         * Page attributes built from the AppModel. The constructor sizes seqAry to the model's key
         * count and loads tables, joins and filters, and appFields turns model fields into
         * AppField definitions for the SQL builders and formatters.
         */
        public AppModel model;

        /**
         * seqAry must be sized before setFiles and before applyRequestsToAppfields writes one key
         * name into each slot.
         */
        public Page(AppModel model)  {
            this.model = model;
            seqAry = new String[model.getKeysForApp().size()];
           
            setFiles();
        }

        public void setAdvSearchValues(List fields) { }

        /**
         * Builds one AppField per model field. A field that has a key and appears in seqAry
         * becomes a key numbered by its position in pivotRowAry plus 1: with [Year, Month], Month
         * is key 2, and a key not in pivotRowAry gets 0. A sort starting with "A" means ASC,
         * anything else DESC. With no model keys, the first field becomes key 1 ASC.
         */
        @Override
        public List<AppField> appFields() {
            AppField fld = null;
            List<AppField> fields = new ArrayList<>();
            int index = 0;
            List<JField> jFields = this.model.getFieldsWithCalcs();
            for( JField field : jFields) {
                fld = new AppField(field.getName(), 
                                   field.getLength(), 
                                   field.getDecimals(), 
                                   field.getFieldType(), 
                                   field.getDateformat(), 
                                   field.getFileNumber(), 
                                   field.getUd(), 
                                   field.getDescription(),
                                   field.getFormatPattern()
                                   );
                JKey key = FieldModelUtil.getFieldKey(field.getName(), this.model);
                
                int keyIndex =  Arrays.asList(pivotRowAry).indexOf(field.getName());  //if field name was Year, and its sequence 1, then index will be 0;
                if( key != null && ArrayUtils.contains(seqAry, field.getName()) ) // let it be for pivot page
                    fld.setKey(keyIndex+1, key.getSort().startsWith("A") ? "ASC" : "DESC", null, null);
                else if( this.model.getKeysForApp().size() == 0 && index == 0 ) // default key when the model has none
                    fld.setKey(1, "ASC", null, null);

                // The first calculation sets the kind (sql, sys or cst); every SQL calculation
                // then passes its condition and expression, formatted against the model fields.
                if( field.getCalculations() != null && field.getCalculations().size() > 0 ) {  
                    int idx = 0;
                    for( CalculationField calc : field.getCalculations() ) {
                        if( idx == 0 ) {
                            if( FieldModelUtil.isSQLCalc(calc.getType()) )
                                fld.setCalc(true, "sql calc", "sql", "Y");
                            else if( calc.getType().equals("sys" ) ) 
                                fld.setCalc(false, "Regular Calc", "sys", "N");
                            else if( calc.getType().equals("cst" ) )
                                fld.setCalc(false, "Regular Calc", "cst", "N");  
                        }
                        if( FieldModelUtil.isSQLCalc(calc.getType()) ) {
                            fld.setCalc(calc.getSQLFormattedCondition(jFields), 
                                         CalcValidator.replaceAlias(calc.getSQLFormattedExpression(jFields))
                                        );
                        } 
                        idx++;
                    }
                }
                fields.add(fld);
                index++;
            }
            FieldModelUtil.getFirstField(model); 

            // Logical fields are added after the model fields, so the model fields keep their
            // positions at the front.
            addLogicals( fields );
            return fields;
        }
 

        /**
         * The SQL table list has the primary table at position 0 and the join tables after it in
         * order: primary ORDERS with joins [CUST] gives [ORDERS, CUST]. Join types, joins and
         * filters come from the model, the logical lists are empty, and setRuntimeSeq is called
         * after all of them are assigned.
         */
        void setFiles() {

            String sqlFile = this.model.getPrimaryTableName();
            boolean hasJoin = this.model.hasJoin();
            String[] sqlJoinFile = this.model.getJoinTables();
            String[] sqlJoins = this.model.getJoinsArray();
            String sqlJoinType = this.model.getFirstJoinType();
            String[] sqlJoinTypes = this.model.getJoinTypes().toArray( new String [0] );
           

            String[] logicals = {  };
            String[] logicalFields = {  };
                    
            String[][] sqlWhere = this.model.getFiltersForServlet();

            sqlFiles = new ArrayList<>();
            sqlFiles.add(0, sqlFile);
            if( sqlJoinFile != null ) {  
                for (int i = 0; i < sqlJoinFile.length; i++) {
                    sqlFiles.add(i+1, sqlJoinFile[i]);
                }
            }

            this.sqlJoinTypes = sqlJoinTypes;
            this.sqlJoinType = sqlJoinType;
            this.sqlJoins = sqlJoins;
            this.sqlWhere = sqlWhere;

            this.logicals = logicals;
            this.logicalFields = logicalFields;

            setRuntimeSeq();
        }        
        
    }

    // ------------------------------------------------------------------------
    //
    // End of Page class
    //
    // ------------------------------------------------------------------------        
}

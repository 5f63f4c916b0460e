/*
 * Answers one analytic data request as a template method. doGetRet reads the JsonRequest stored as
 * a request attribute and builds or restores a SqlStatement kept in the session. It runs that
 * statement and replies with JSON, an xlsx workbook or an ajax dropdown answer. Subclasses supply
 * the field list, page attributes, row mapper, system values, security checks, calculation and
 * formatting through the abstract methods, and may hook in after reading and after calculating.
 * The session keeps the statement under _sessionKeyForStmt and the last sort under a per-app key,
 * so later requests page or re-sort the same query. model must be non-null before doGetRet runs,
 * because its name is read on every request that gets past the init=2 check.
 */
package com.jaldelor.analytic;

import com.jaldelor.analytic.req.Dimensions;
import com.jaldelor.analytic.req.Field;
import com.jaldelor.analytic.req.JsonRequest;
import com.jaldelor.analytic.req.Sort;
import com.jaldelor.appmodel.AppModel;
import com.jaldelor.appmodel.JRetrieval;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.Constants;
import com.jaldelor.http.Util;
import com.jaldelor.model.AppConfigRet;
import com.jaldelor.model.AppField;
import com.jaldelor.model.AppKey;
import com.jaldelor.model.ConfigCache;
import com.jaldelor.model.PageAttr;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.report.FieldRowAbs;
import com.jaldelor.report.output.XlsxFormatDx;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.userspec.UserSpecUtil;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.UserDefinedView;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Generic Retrieval implementation
 */
public abstract class JAnalyticRetrieval extends JRetrieval {

    private static final long serialVersionUID = 1L;
    private static final Logger log = LogManager.getLogger(JAnalyticRetrieval.class);

    /**
     * Prefix of the session key for the last requested Sort; _appName is appended so each app
     * keeps its own sort.
     */
    private static String SESSION_KEY_SORT = "session-key-sort";
    /**
     * Data model the request is answered against; its name replaces the name of the first model in
     * the JsonRequest, and its roles are sent back on a select-model action.
     */
    public AppModel model;

    /**
     * Gets the working copy sqlstmtCopy just before the query runs, and is called only when the
     * field check found no error.
     */
    protected abstract void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt, PageAttr attr);

    /**
     * Mapper used in template mode, where fields is the user's subset and appfields is the full
     * list.
     */
    protected abstract ResultMapper getMapper(List<AppField> fields, AppConfigRet appcfg, List<AppField> appfields);

    /**
     * Mapper for the full field list; it becomes the DbQuery on every request and is replaced only
     * in template mode.
     */
    protected abstract ResultMapper getMapper(List<AppField> appfields, AppConfigRet appcfg);

    /**
     * doGetRet always passes an empty selected array.
     */
    protected abstract PageAttrRpt getPageAttr(String[] selected);

    /**
     * Lets the subclass put system values into the working statement before the security steps and
     * the query.
     */
    protected abstract void setSystemValues(HttpServletRequest request, List<AppField> appfields, SqlStatement sqlstmt);

    /**
     * Runs on the fetched rows between objectReadRecord and objectCalcObj; rows is empty when data
     * is suppressed, the query failed or an error stopped it.
     */
    protected abstract void doCalculation(HttpServletRequest request, List rows, List<AppField> appfields);

    /**
     * Last step on the rows before they are sent; userFields is null unless templateDate returns
     * non-null.
     */
    protected abstract void formatResult(List rows, List<AppField> appfields, List<AppField> userFields);

    /**
     * Its result is the field list every later step works on; it receives the original attr0, not
     * the copy.
     */
    protected abstract List<AppField> applyRequestsToAppfields(HttpServletRequest request, HttpServletResponse response, PageAttrRpt attr);

    /**
     * Receives the session statement sqlstmt rather than the working copy, right after
     * doADVRECSEC.
     */
    protected abstract void checkAdvSec(HttpServletRequest request, HttpServletResponse response, PageAttr attr, List appfields, SqlStatement sqlstmt);

    /* Dummy */
    @Override
    protected void initApplicationAttributes() {
    }

    /* Hook for subclasses, called after the records are read */
    protected void objectReadRecord(List rows, HttpServletRequest request, List<AppField> appfields) {
    }

    /* Hook for subclasses, called after the calculation */
    protected void objectCalcObj(List rows, HttpServletRequest request, List<AppField> appfields) {
    }

    @Override
    public void setServletContext(ServletContext context) {
        super.setServletContext(context);
    }

    /**
     * A non-null value turns on template mode, where the user's fields plus
     * _fieldsUsedInAppcAndObject narrow the mapper and the formatting.
     */
    protected String templateDate() {
        return null;
    }

    @Override
    public void init() {
        log.info("initialize... ");
        ServletContext context = getServletContext();
        // CheckEmbedded is set up with the context before the base class initialization runs.
        CheckEmbedded.setup(context);
        super.initialization();
    }

    /* Main execution */
    public void doGetRet(HttpServletRequest request, HttpServletResponse response) throws IOException {

        log.info("=====> " + _library + "/" + _appName + " starts...");
        // init=2 only clears the cached config and the page maker and reloads the app config; no
        // data is sent back.
        if (Util.getRequestParam(request, "init", 0) == 2) {
            ConfigCache.setCacheConfigRet(_sessionKeyForMntPage, null);
            PageMaker.reset();
            loadAppConfig(null, null);
            String msg = _appName + ": Reloaded app config by init=2";
            log.info(msg);
            return;
        }

        // Initialization
        String[] selected = new String[]{};

        // Retrieval Prepare
        JsonRequest jreq = (JsonRequest) request.getAttribute("jreq");
        String secAction = ReqUtil.secAction(jreq);

        String modelName = model.getName();

        // Any failure here, such as a missing or empty model list, is ignored and the request
        // keeps its own model name.
        try {
            (jreq.getModels().get(0)).setName(modelName);// Use selected model name
        } catch (Exception ex) {
        }

        // Compare entries are removed from the request before anything else reads it.
        DxReportCompare.removeCompares(jreq);

        PageAttrRpt attr0 = this.getPageAttr(selected);

        // Later changes to appfields and sqlWhere go to this copy, while applyRequestsToAppfields
        // gets attr0.
        PageAttr attr = new PageAttr(attr0);

        String type = (String) request.getAttribute("type");

        // Any type other than "ret", null included, ends the request with a JSON error whose data
        // is one row holding the text; a null or blank type gets the longer licensing message.
        if (!Objects.equals("ret", type)) {
            String errorMsg = "License issue: " + type;
            if (type == null || type.trim().equals("")) {
                errorMsg = "A licensing error has occurred. Either the license is not in place or the data model you have selected is not properly licensed";
            }
            String meta = ResUtil.makeProperty("error", errorMsg, "\"");
            List<Map<String, Object>> data = new ArrayList<>();
            Map<String, Object> mp = new HashMap<String, Object>();
            mp.put("error", errorMsg);
            data.add(mp);

            jreq.setData(data);
            // Dimensions are reset so the error reply carries none from the request.
            jreq.setDimensions(new Dimensions());

            String resp0 = ResUtil.dataJsonRetrieval(jreq, new ArrayList(), meta);
            ResUtil.sendJson(response, resp0);
            return;
        }

        List<Field> selectedFields = ReqUtil.selectedFields(jreq);
        // An empty field selection is an error, except for the select-model action, which only
        // describes the model.
        if (selectedFields.size() == 0) {
            if (!Objects.equals(ReqUtil.SELECT_MODEL, secAction)) {
                String meta = ResUtil.makeProperty("error", "No field selected", "\"");
                String resp0 = ResUtil.dataJsonRetrieval(jreq, new ArrayList(), meta);
                ResUtil.sendJson(response, resp0);
                return;
            }

        }
        List<AppField> appfields = this.applyRequestsToAppfields(request, response, attr0);

        attr.appfields = appfields;

        // Apply imported filter to retrieval
        String sqlwhw[][] = ReqUtil.addFilterSelection(jreq, appfields, attr.sqlWhere);
        // Filters imported with the request are merged into the page's where conditions before any
        // statement is built.
        attr.sqlWhere = sqlwhw;

        // Select-model sends back the fields, filter options, excel flag and model roles without
        // touching the session or the database.
        if (secAction.equals(ReqUtil.SELECT_MODEL)) {

            int enableExcel = _appConfig.commConfig.getEnableExcel(); // this for selectModel formatting
            jreq.getProperties().setEnableExcel(enableExcel);
            (jreq.getModels().get(0)).setRoles(model.getRoles());
            String jres = ResUtil.selectModel(appfields, jreq, _appConfig.filterOpts);
            this.sendStringToHttpRequester(response, jres);

            return;
        }

        // Standard Sessions
        String msg0 = getRequests(request, response, attr);
        // A non-null message from getRequests ends the request here.
        if (msg0 != null) {
            return;
        }

        HttpSession session = request.getSession();
        ServletContext context = this.getServletContext();

        // Validate user defined view
        UserDefinedView myView = new UserDefinedView(request, response, context, _library + "." + _appName + "s", getVisitor(request).getLoginUser());
        int redirected = myView.runUserDefinedView(session);
        // Any non-zero result from the view step, and below from the user specification step,
        // stops the request at that point.
        if (redirected != 0) {
            return;
        }

        // Process per User Specification
        redirected = UserSpecUtil.getUserSpecData(attr, context, request, _library, _appName, appfields, _appConfig.enableUdViews, getUser(request), response);
        if (redirected != 0) {
            return;
        }

        List<String> userFlds = null;
        if (this.templateDate() != null) {
            userFlds = UserSpecUtil.userFields(jreq);
            userFlds = UserSpecUtil.addAppFields(userFlds, _fieldsUsedInAppcAndObject);
        }

        List<AppField> userFields = null;

        // Recreate record retriever
        _query = new DbQuery(getMapper(appfields, _appConfig));
        if (userFlds != null) {
            userFields = AppField.userFields(userFlds, appfields);
            _query = new DbQuery(getMapper(userFields, _appConfig, appfields));
        }

        // A new session, or a session with no stored statement, counts as a first visit and forces
        // the initial SQL.
        if (session.isNew()) {
            attr.isFirstTime = true;
        }

        if (session.getAttribute(_sessionKeyForStmt) == null) {
            attr.isFirstTime = true;
        }

        if (attr.init == 1) {
            PageMaker.reset();
            loadAppConfig(null, null);
        }

        checkReload(attr, request);

        if (_appConfig.errorMsg != null) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
            return;
        }

        // Ajax dropdowns stop when ajaxitems is 0; other string requests that are not dropdowns go
        // to doStringRequest and end; dropdowns go on to run the query.
        if (Constants.stringRequest(attr.requestType)) {
            if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN) {
                if (_appConfig.ajaxitems == 0) {
                    return;
                }
            }

            if (!Constants.dropdownRequest(attr.requestType) && attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN) {
                doStringRequest(request, response, attr, appfields);
                return;
            }

        }

        // authorized stays true throughout this method; hasError is set only by the field check on
        // later visits.
        boolean authorized = true;
        boolean hasError = false;

        SqlStatement sqlstmt = null;
        SqlStatement sqlstmtCopy = null;

        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

        // Retrieval ***********
        ReqUtil.resequenceRetrieval(jreq, appfields);

        attr.setMax_rows(ReqUtil.maxRows(jreq));
        attr.setPageNum(ReqUtil.pageNum(jreq));
        int totRows = ReqUtil.totalRows(jreq);
        attr.setTotal_rows(totRows);

        // A page number above 1 sets userAction to 1 and is lowered by one, so page 3 is stored as
        // 2; lower numbers are left as they are.
        if (attr.getPageNum() > 1) {
            attr.userAction = 1;
            attr.setPageNum(attr.getPageNum() - 1);
        }

        if (attr.isFirstTime) {
            sqlstmt = getInitSql(attr);
            // sqlstmtCopy is the same object as the stored statement, so changeForUrl also edits
            // what the session holds.
            sqlstmtCopy = sqlstmt; // no changes

            if (attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN) {
                sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
            }

            session.setAttribute(_sessionKeyForStmt, sqlstmt);

            AppField firstKey = AppField.firstKey(appfields);
            // The sort defaults to the first key field and that key's direction.
            attr.setSort_column(firstKey.name);
            attr.setSort_type(firstKey.key.getAscDesc());

        } else { // Get old session value, apply changes**************
            sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);

            if (attr.getUse_udview().equals("1")) {
                sqlstmt = getInitSql(attr);
            }
            // Later visits start from the stored statement, or from the initial SQL when a
            // user-defined view is used, and work on a clone.
            sqlstmtCopy = (SqlStatement) sqlstmt.clone();

            String ajaxFld = null;
            sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);

            // With no input values, no link and no external SQL, the copy falls back to the
            // initial SQL, unless it was kept for an order-by and action 99 is non-zero; dropdowns
            // do not store the result.
            if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null) {

                if (!sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0) { // For retrieval
                    sqlstmtCopy = getInitSql(attr);

                    if (getAction(request, 99) == 0) {
                    }
                    if (attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN) {
                        session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
                    }
                }

            }

            // A field edit error fills the message from that field, and it also stops the query
            // below.
            hasError = _formEditor.check(appfields);
            if (hasError) {
                AppField fld = AppField.errorField(appfields);
                attr.setMessage(msgContent(fld.editError, fld.desc));
                setImageButtons(attr, 1, 1, 1, 1);

            }
        }

        // Default sort is the first key
        AppField sortField = AppField.firstKey(appfields);

        Sort sort = ReqUtil.sortColumn(jreq, appfields);
        String sessionKeySort = SESSION_KEY_SORT + _appName;

        // Database sorting
        if (sort != null) {
            session.setAttribute(sessionKeySort, sort);

            attr.setReorder("Y");
            String cur_sort_col = sort.getField();
            String jsortType = sort.getOrder();
            String sortType = jsortType.equals("ASC") ? "1" : "0";

            attr.setSort_type(sortType);
            attr.setCur_sort_col(cur_sort_col);
            attr.setSort_column(cur_sort_col);
            sortField = AppField.appFieldFromList(sort.getField(), appfields);

            AppKey ke = new AppKey();
            ke.setName(sortField.name);
            ke.setAscDesc(jsortType);
            sortField.key = ke;
        }

        if (attr.reorder != null && attr.reorder.equals("Y")) {
            // changeOrderby returns the sort type it applied, which replaces the requested one,
            // and the reordered copy becomes the session statement.
            String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
            attr.setSort_column(attr.getCur_sort_col());
            attr.setSort_type(lastSortType); // had changed
            session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
        }

        setSystemValues(request, appfields, sqlstmtCopy);
        setSelectedForAdvSearch(appfields, attr);
        setGreyNames(appfields, attr);

        List<FieldRowAbs> records = new ArrayList();
        if (!hasError && authorized) {
            doADVRECSEC(request, response, sqlstmtCopy, attr);
            checkAdvSec(request, response, attr, appfields, sqlstmt);// do check to avoid unauthorized access
        }

        /*
         * Xlsx format
         */
        int excel = Util.getRequestParam(request, "excel", 0);
        if (excel == 1) {
            // An excel export raises the row limit so that the workbook is not cut to one page.
            attr.setMax_rows(9999999);
        }
        if (!hasError && authorized) {
            if (attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN) {
                this.CheckSecureBy(request, sqlstmtCopy, attr);
                QueryObj queryobj = new QueryObj();

                // With data suppressed no query runs, records stays empty and the message asks for
                // a selection; otherwise a query error wins over the "record-does-not-exist"
                // message for an empty result.
                boolean suppressData = Utils.suppressData(request, _appConfig.suppressDataOnStartup);
                if (!suppressData) {

                    _appConfig.remove_counter = 1;
                    runQuery(queryobj, sqlstmtCopy, attr);
                    records = queryobj.getListResult();

                } else {
                    setImageButtons(attr, 1, 1, 1, 1);
                }

                String runError = queryobj.getError();
                if (runError != null && runError.trim().length() > 0) {
                    attr.setMessage(msgContent(queryobj.getError(), null));
                } else {
                    if (records.size() == 0) {
                        if (!suppressData) {
                            attr.setMessage(msgContent("record-does-not-exist", null));
                        } else {
                            attr.setMessage(msgContent("please-make-selection", null));
                        }
                    }
                }

            }
        }

        /* Implemented in subclasses when needed */
        this.objectReadRecord(records, request, appfields);

        // Order: objectReadRecord, doCalculation, objectCalcObj, then formatResult, each on the
        // same records list.
        this.doCalculation(request, records, appfields);

        /* Implemented in subclasses when needed */
        this.objectCalcObj(records, request, appfields);

        /*end process*/
        this.formatResult(records, appfields, userFields);

        // Dropdown answers are sent only after the rows have been formatted.
        if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN) {
            doAjaxRequest(request, response, attr, appfields);
            return;
        }

        /*
         * Xlsx format *\
         */
        if (excel == 1) {
            XlsxFormatDx xlsxFmt = new XlsxFormatDx(attr, appfields, jreq, _appName);
            xlsxFmt.setContext(this.getServletContext());
            xlsxFmt.setRequest(request);
            xlsxFmt.makeWorkbookDx(records);
            xlsxFmt.sendAsWorkbook(response);
            return;
        }
        
        List<Field> fields = jreq.getFields();
        // With no fields in the request the rows are processed but nothing is sent.
        if (fields == null || fields.size() == 0) {
            return;
        }
          
        ResUtil.setSortRetrieval(sortField, jreq);
        // total rows are taken from the request
        int totRecords = attr.getTotal_rows();

        // meta is a comma-joined list of JSON properties; the error text is quoted and the count
        // is written bare, e.g. a total of 250 gives totalRecords 250.
        String meta = ResUtil.makeProperty("error", attr.getMessage(), "\"");          
          meta += "," + ResUtil.makeProperty("totalRecords", totRecords+"", "");            

        
        if(attr.getDebug() == 1){
            // Debug output uses the SQL text of the working copy.
            setDebugData(sqlstmtCopy.sqlstmt, attr, request);
            String debugInfo = attr.getDebugInfo();    
           meta += "," + ResUtil.makeProperty("debugInfo", debugInfo, "\"");    
        }
        
        // The excel flag here comes from the page config, not from _appConfig as in select-model.
        int enableExcel = attr.getConfig().getEnableExcel();
        jreq.getProperties().setEnableExcel(enableExcel);

        String resp0 = ResUtil.dataJsonRetrieval(jreq, records, meta);
        
        ResUtil.sendJson(response, resp0);
        
        log.info("  -----> " + this._library + "/" + this._appName + " ends.");

    }

}

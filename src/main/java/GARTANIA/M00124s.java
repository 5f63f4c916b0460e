/*
 * Serves a grid page that lists rows from one table joined to a second, lets the user search, sort
 * and page them, and applies in-grid deletes and updates. doGet sorts out the request kind and
 * runs mntAction first when a maintenance button was posted. It then builds or reuses the SQL
 * statement kept in the session and runs the query, whose rows Mapper turns into Field objects.
 * The rows pass through doCalculation, userMethod1, formatResult and setReturnData before output
 * renders the page. Each Field holds a raw value, a display string and a message per column, and
 * Page holds per-column rls_/val_ pairs and the field definitions. Between requests the session
 * keeps the search statement, the grid statement and the maintenance attributes that saveRecords
 * stores and the next maintenance post reads back.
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
import com.jaldelor.http.ReturnDataField;
import com.jaldelor.http.Util;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.micro2.Checked;
import com.jaldelor.micro2.DisableInput;
import com.jaldelor.micro2.Selected;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.ConstMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.FormEditor;
import com.jaldelor.mnt.GridFormEditor;
import com.jaldelor.mnt.GridMaintainer;
import com.jaldelor.mnt.GridProcess;
import com.jaldelor.mnt.MntUtil;
import com.jaldelor.mnt.PageAttrGrid;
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

public class M00124s extends GridMaintainer {
    /**
     * Logger used for the start and end lines of each request and for unknown names asked of
     * fieldValue.
     */
    private Logger log = LogManager.getLogger(getClass());
    /**
     * Shared helper: Mapper and the Field display getters use it for null handling and string
     * values, and mntAction uses it for audit values and redirects.
     */
    private MntUtil mntutil = new MntUtil();

    /**
     * Handles list, search, sort and maintenance requests in a fixed order: parse the request, run
     * any maintenance action, reload config if asked, dispatch string requests, check access,
     * build the SQL, query, process rows and render. Each early return ends the request at that
     * step, so code placed after one runs only on the full page path.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // The start line names library and app, e.g. GARTANIA/M00124, and pairs with the end line
        // logged after saveRecords.
        log.info("=====> " + _library + "/" + _appName + " starts...");
        
        // A new Page is built for every request, and its constructor calls setFiles, which reads
        // the grid config to pick the join type.
        Page attr = new Page();
        // Builds a fresh field list and fills it and the Page search pairs from the request;
        // changeForPost later applies these values to the statement copy.
        List appfields = applyRequestsToAppfields(request, response, attr);
        String msg0 = getRequests(request, response, attr);
        // A non-null result from getRequests ends the request here, before any view, session or
        // query work.
        if (msg0 != null) return;

        HttpSession session = request.getSession();
        ServletContext context = getServletContext();
        // The view key is library, a dot, app name and an s suffix, which gives GARTANIA.M00124s
        // here, and it is tied to the logged-in user.
        UserDefinedView myView = new UserDefinedView(
                request, response, context, _library + "." + _appName + "s",
                getVisitor(request).getLoginUser());
        // A non-zero result means the user view handling redirected, so nothing more may be
        // written to the response.
        int redirected = myView.runUserDefinedView(session);
        if (redirected != 0) return;
        // btn_mnt is present only when a maintenance button was posted; null means a plain list,
        // search or sort request.
        String mntAction = Util.getRequestParam(request, "btn_mnt", null);
        
        //maintenance action
        if (mntAction != null && !Constants.stringRequest(attr.requestType)) {
            // Maintenance runs before the list query, so the list rendered afterwards shows the
            // rows as they are after the deletes and updates. String requests never enter this
            // branch.
            PageAttrGrid attrmnt = mntAction(request, response);
            if (attrmnt.hasFormError) { //correction form already shown in output()
                return;
            }
        }

        // A new session has no stored statement yet, so it must take the first-time path below,
        // which builds and stores one.
        if (session.isNew()) {
            attr.isFirstTime = true;
        }

        // init=1 clears the cached page templates and reloads the app configuration before this
        // request uses them.
        if (attr.init == 1) {
            PageMaker.reset();
            loadAppConfig(null, null);
        }
        // checkReload runs after the optional forced reload, so the error check below sees
        // whichever config load happened last.
        checkReload(attr, request);
        // A config load failure is answered with HTTP 500 and the stored reason instead of a page.
        if (_appConfig.errorMsg != null) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                    "Application failed for reason: " + _appConfig.errorMsg);
            return;
        }

        //-----------------------------------------
        if (Constants.stringRequest(attr.requestType)) {
            // An ajax dropdown request gets no response body when the config allows no ajax items.
            if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0) {
                return;
            }
            // Non-dropdown string requests are answered entirely by doStringRequest; dropdown
            // requests fall through and follow the normal list path below.
            if (! Constants.dropdownRequest(attr.requestType)) {
                doStringRequest(request, response, attr, appfields);
                return;
            }
        }

        //the following is for import data
        String isImport = getRequestParam(request, "isimport", null);
        // An import link (isimport=y) restarts the search as on a first visit, clearing the user
        // action so the statement is rebuilt from the initial SQL.
        if (isImport != null && isImport.equals("y")) {
            attr.userAction = 0;
            attr.isFirstTime = true;
        }

        boolean authorized = true;
        // appSec returns the literal OK when access is allowed; any other text becomes the page
        // message, and authorized=false later skips the query while the page still renders.
        String appSec = appSec(request, _library, _appName);
        if (! appSec.equals("OK")) {
            authorized = false;
            attr.setMessage(appSec);
            setImageButtons(attr, 1, 1, 1, 1);
        }

        // hasError and authorized together gate the query below, and both start in the state that
        // lets the query run.
        boolean hasError = false;
        // sqlstmt holds the statement kept in the session, and sqlstmtCopy is the one changed and
        // run for this request.
        SqlStatement sqlstmt = null;
        SqlStatement sqlstmtCopy = null;

        // The builder is chosen by database type and rewrites the statement for URL parameters,
        // posted input and column sorting.
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
        if (attr.isFirstTime) {
            //no data from user input. Use Sqlstmt from saved in initialization
            sqlstmt = getInitSql(attr);
            sqlstmtCopy = sqlstmt; //make sqlstmtCopy == sqlstmt
            // Both names refer to one object here, so the URL changes applied by changeForUrl are
            // also what gets stored in the session on the next line, unlike the cloned path below.
            sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
            session.setAttribute(_sessionKeyForStmt, sqlstmt);

            //set default order by - first key
            AppField firstKey = AppField.firstKey(appfields);
            // The sort column set here is what changeOrderby compares against when a later request
            // asks to reorder.
            attr.setSort_column(firstKey.name);
        }
        else {
            //from saved sql
            sqlstmt = (SqlStatement)session.getAttribute(_sessionKeyForStmt);
            //should not change sqlstmt
            sqlstmtCopy = (SqlStatement) sqlstmt.clone();
            // The statement read and cloned above must have been stored by an earlier request in
            // this session. Changes below go to the clone, so the stored statement stays the base
            // for the next post.
            String ajaxFld = null;
            //ajaxFld indicates which field a single dropdown value comes from.
            //Otherwise use null.
            sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);

            //if no input in parms
            if (! sqlstmtCopy.hasInput && attr.getSlnk() == 0 &&
                    (sqlstmtCopy.extSql == null) &&
                    (! sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0)) {
                // With no posted input, no link, no extra SQL and no kept order-by, the search
                // resets to the initial statement. A stored order-by survives only while action 99
                // is non-zero; an action 99 of 0 forces the reset.
                sqlstmtCopy = getInitSql(attr);
                if (getAction(request, 99) == 0) {
                    //This is coming from "Return" in inquire to list.
                }
                // Storing the reset statement makes the next post start from it instead of the
                // older search.
                session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
            }

            // Validation runs after the statement is built: an error blocks the query, but
            // sorting, system values and the page render below still happen.
            hasError = _formEditor.check(appfields);
            if (hasError) {
                //display first fld that hit error
                AppField fld = AppField.errorField(appfields);
                // Only the first failing field is reported, with a message built from its error
                // key and its description.
                attr.setMessage(msgContent(fld.editError, fld.desc));
                setImageButtons(attr, 1, 1, 1, 1);
            }
        }

        // reorder=Y is a column sort request. changeOrderby gets the clicked column, the current
        // sort column and sort type, and returns the sort type now in effect, which is stored with
        // the clicked column.
        if (attr.reorder != null && attr.reorder.equals("Y")) {
            String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy,
                                                           attr.getCur_sort_col(),
                                                           attr.getSort_column(),
                                                           attr.getSort_type());
            attr.setSort_column(attr.getCur_sort_col());
            attr.setSort_type(lastSortType);
            // Saving the reordered statement lets paging and later posts keep the new order.
            session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
        }

        // System values, advanced-search selections and grey names are set whether or not the
        // query runs, so the page shows them on error pages too.
        setSystemValues(request, appfields, sqlstmtCopy);
        setSelectedForAdvSearch(appfields, attr);
        setGreyNames(appfields, attr);

        // records stays empty when validation failed or access was denied, which gives a page with
        // no rows.
        List records = new ArrayList();
        // dspsql shows the stored statement text unless a query runs and reports the SQL it
        // actually executed.
        String dspsql = sqlstmt.sqlstmt;
        if (! hasError && authorized) {
            // The securing rules are applied to the copy before it runs, so they take part in the
            // executed SQL.
            CheckSecureBy(request, sqlstmtCopy, attr);

            QueryObj queryobj = new QueryObj();
            // With suppression on, no query runs, and the list stays empty until the user makes a
            // selection.
            boolean suppressData = Utils.suppressData(request,
                                                      _appConfig.suppressDataOnStartup);

            if (! suppressData) {
                // runQuery2 also receives the maintenance action and fills queryobj with the
                // mapped rows, the executed statement and any error text.
                runQuery2(queryobj, sqlstmtCopy, attr, mntAction);
                records = queryobj.getListResult();
                dspsql = queryobj.getSql().sqlstmt;
            }
            else {
                setImageButtons(attr, 1, 1, 1, 1);
            }

            // The statement as run is kept under the grid key, apart from the search statement
            // under _sessionKeyForStmt.
            session.setAttribute(sessionKeyForGridStmt, sqlstmtCopy);

            String runError = queryobj.getError();
            // A non-blank query error takes precedence over the empty-result messages below.
            if (runError != null && runError.trim().length() > 0) {
                attr.setMessage(msgContent(queryobj.getError(), null));
            }
            else {
                // An empty result shows record-does-not-exist when the query ran, or
                // please-make-selection when data was suppressed.
                if (records.size() == 0) {
                    if (! suppressData) {
                        attr.setMessage(msgContent("record-does-not-exist", null));
                    }
                    else {
                        attr.setMessage(msgContent("please-make-selection", null));
                    }
                }
            }
        }
        
        //maintenance page attributes
        PageAttrGrid attrmnt = pageAttrGrid(request, response, attr, records);
        // The maintenance attributes wrap the same records list, so the calculation and formatting
        // below also change the rows they hold.
        attrmnt.setView_select_list(myView.viewSelectList);
        //calculation needs to be done before fldtxt value
        doCalculation(request, records, appfields);
        // userMethod1 must follow doCalculation because it reads and replaces the calculated raw
        // values, and formatResult must follow both so the display strings show the final raw
        // values.
        userMethod1(records, request, appfields); //fld txt
        formatResult(records, appfields);

        // Return data reads the formatted display strings, so it has to run after formatResult.
        setReturnData(records, attr);
        // This map gets the first and last rows and the page attributes; output builds its own map
        // through setDataForPage and adds the same entries.
        Map pageDataMap = setDataForPage(records, request, response);
        int rows = records.size();
        //if list is paged, this is the first record on the page
        Field f0 = (rows > 0 ? (Field)records.get(0) : new Field());
        //if list is paged, this is the last record on the page
        Field fl = (rows > 0 ? (Field)records.get(rows-1) : new Field());
        pageDataMap.put("row0", f0);
        pageDataMap.put("row", fl);
        pageDataMap.put("page", attr);
        // output renders first, then saveRecords stores the maintenance attributes that mntAction
        // reads on the next maintenance post.
        output(request, response, attrmnt, records, dspsql);
        saveRecords(request, records, attrmnt);
        log.info("  -----> " + _library + "/" + _appName + " ends.");
    }

    //-----------------------------------------------
    void output(HttpServletRequest request,
            HttpServletResponse response,
            PageAttrGrid attrmnt,
            List records,
            String dspsql)
    throws IOException {
        // Renders the page for the list path and for maintenance form errors: records is the list
        // shown, and dspsql is the SQL text for debug output, empty on the error path.
        PageAttr attr = attrmnt.getAttr();
        Map pageDataMap = setDataForPage(records, request, response);
        // setVariables adds request-level values to the map before the row and page entries go in.
        setVariables(request, response, pageDataMap);
        // With no rows, row0 and row get an empty Field, so the template always finds both
        // entries.
        int rows = records.size();
        //if list is paged, this is the first record on the page
        Field f0 = (rows > 0 ? (Field)records.get(0) : new Field());
        //if list is paged, this is the last record on the page
        Field fl = (rows > 0 ? (Field)records.get(rows-1) : new Field());
        pageDataMap.put("row0", f0);
        pageDataMap.put("row", fl);
        pageDataMap.put("page", attr);

        attrmnt = (attrmnt==null)? new PageAttrGrid(attr) : attrmnt;
        // Templates reach maintenance state through pagemnt, and through helper objects for
        // checked, selected and disabled inputs.
        pageDataMap.put("pagemnt", attrmnt);
        pageDataMap.put("checked", new Checked(true));
        pageDataMap.put("checkeddft", new Checked(true));
        pageDataMap.put("selected", new Selected());
        pageDataMap.put("selecteddft", new Selected());
        //disable control
        DisableInput disableinp = new DisableInput(attrmnt);
        // DisableInput is built from the maintenance attributes, so the template can disable
        // inputs according to their state.
        pageDataMap.put("disabled", disableinp);
        pageDataMap.put("view_select_list", attrmnt.getView_select_list());
        //conditional navigation
        ConditionalNav nav = new ConditionalNav();
        // Conditional navigation objects are put into the same map that the template reads.
        nav.setNavobj(pageDataMap, request, 2, null);

        setDebugData(dspsql, attr, request);

        PageMaker pageMaker = new PageMaker();
        // The default template is _skeleton; a non-blank page name from the request replaces it.
        String userSkeleton = _skeleton;
        if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
            userSkeleton = attr.getPageName();
            nav.setNavobj(pageDataMap, request, 2, null);
        }
        StringWriter writer = new StringWriter();

        // makePage renders into a StringWriter using the web app's real path, so nothing reaches
        // the response until rendering has finished.
        String path = getServletContext().getRealPath("");
        String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton,
                                        getClass(), writer, path,
                                        attr.getPreview());
        // A 500 is sent only when rendering returned a message and wrote nothing; output that
        // comes with a message is still sent.
        if (msg != null && writer.toString().length() == 0) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                    "Application failed for reason: " + msg);
            return;
        }
        // The page's debug flag goes to sendPage, and cleanup runs only after a page has been
        // sent.
        Utils.sendPage(writer.toString(), request, response, getServletContext(),
                       attr.getDebug());
        cleanup(request, response);
    }
    
    /**
     * Stores the maintenance attributes, which hold the displayed records, their cloned baseline
     * and the blank add rows, under seskeyAttr for mntAction on the next post. A later call
     * replaces the earlier entry.
     */
    protected void saveRecords(HttpServletRequest request, List records,
            PageAttrGrid attrmnt) {
        HttpSession ses = request.getSession();
        ses.setAttribute(seskeyAttr, attrmnt);
    }
    
    /**
     * Returns a new list of clones in the same order; e.g. three displayed rows give three copies.
     * Because Field holds only Strings and BigDecimals, setters on a copy leave the source row
     * unchanged. An empty list gives an empty list.
     */
    protected List copyRecords(List records) {
        List saveRecords = new ArrayList();
        int n = records.size();
        for (int i = 0; i < n; i++) {
            Field fld = (Field) records.get(i);
            saveRecords.add(fld.clone());
        }
        return saveRecords;
    }
    
    /**
     * Builds the maintenance attributes for the rows just queried: it sets the records and the
     * maintenance field definitions, appends blank rows for additions, applies defaults, and then
     * keeps a cloned baseline of the records.
     */
    protected PageAttrGrid pageAttrGrid(HttpServletRequest request,
			HttpServletResponse response, Page attr, List records)
			throws IOException {
		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		initMnt(request, attrmnt);
		attrmnt.setRecords(records);
		// attr.fieldsMnt is filled by appFields, which applyRequestsToAppfields has already called
		// for this Page.
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		// append rows for new rcds
		for (int i = 0; i < attrmnt.appConfigMnt.rows_for_add; i++) {
			// One empty Field per rows_for_add, e.g. a value of 2 gives two blank entry rows; zero
			// adds none.
			attrmnt.getRecordsAdd().add(new Field());
		}
		// Defaults are applied after the blank rows exist.
		attrmnt.setDefaultValue();
		// recordsSave is a cloned snapshot of the rows as displayed, kept apart from the records
		// list that later steps change.
		List recordsSave = copyRecords(records);
		attrmnt.setRecordsSave(recordsSave);
		return attrmnt;
	}
    
    /**
     * Applies a posted grid edit. It reads the attributes saved on the previous render, overlays
     * the posted values onto copies of the shown rows, validates them, then deletes and updates.
     * When hasFormError is set it renders the form with the posted rows and returns, and doGet
     * stops on that flag.
     */
    protected PageAttrGrid mntAction(HttpServletRequest request, HttpServletResponse response)
    throws IOException {
        HttpSession session = request.getSession();
        // The attributes must have been saved in this session by an earlier render; the records
        // they hold are the rows that page showed.
        PageAttrGrid attrmnt = (PageAttrGrid) session.getAttribute(seskeyAttr);
        List dbRecords = attrmnt.getRecords();

        // Posted values go into clones, so the saved rows stay unchanged as the comparison
        // baseline.
        List formRecords = copyRecords(dbRecords);
        attrmnt.setRecordsForm(formRecords);
        // Fills the form records from the request parameters.
        getRequestsMnt(request, attrmnt);
        
        //check form update if it is not in exception status
        GridFormEditor formEdit = new GridFormEditor(FormEditor.instance());
        // Edits run over all form records, and any failure sets hasFormError.
        formEdit.editRecords(attrmnt);
        if (attrmnt.hasFormError) {
            output(request, response, attrmnt, formRecords, "");
            return attrmnt;
        }
        //---
        if (attrmnt.hasFormError) {
            output(request, response, attrmnt, formRecords, "");
            return attrmnt;
        }
        
        //set audit values if not in the exception
        mntutil.setAuditValue(request, attrmnt);
        
        //do mnt action if not in the exception
        GridProcess gridproc = new GridProcess();
        // The delete and changed lists are taken before any database work, so every later step
        // acts on the same two sets.
        List dltRecprds = attrmnt.deleteRecords();
        List updRecprds = attrmnt.changedRecords();
        
        //do any changes?
        checkRecordChanged(request, attrmnt);
        // checkRecordChanged can also stop the action with a form error, before anything is
        // deleted.
        if (attrmnt.hasFormError) {
            output(request, response, attrmnt, formRecords, "");
            return attrmnt;
        }
        
        //delete
        gridproc.doDelete(request, dltRecprds, attrmnt);
        // Deletes run before updates, and a delete failure stops the request before the updates,
        // the delete messaging and userMethod5.
        if (attrmnt.hasFormError) {
            output(request, response, attrmnt, formRecords, "");
            return attrmnt;
        }
        
        //messaging after deletion
        MUtil.checkMessaging(request, attrmnt, getVisitor(request), "delete",
                getServletContext());
      
        //after deletion call program if one is defined
        MUtil.checkCallApp(request, attrmnt, "delete");
        
        //user method after deletion
         userMethod5(attrmnt, dltRecprds, request, response);
        
        //update
        if (attrmnt.appConfigMnt.skip_update == 0) {
            // A non-zero skip_update skips the update, its messaging and its call-app step, but
            // not the redirect checks below.
            gridproc.doUpdate(request, updRecprds, attrmnt);
            if (attrmnt.hasFormError) {
                output(request, response, attrmnt, formRecords, "");
                return attrmnt;
            }
            // Update messaging and the update call-app step run only after an update without a
            // form error.
            MUtil.checkMessaging(request, attrmnt, getVisitor(request), "update",
                    getServletContext());
            MUtil.checkCallApp(request, attrmnt, "update");
        }
        //forward to another app
        mntutil.checkFormRedirect(response, "all_redir", attrmnt);
        // The upd_redir and dlt_redir checks follow all_redir, each on the same response.
        mntutil.checkFormRedirect(response, "upd_redir", attrmnt);
        mntutil.checkFormRedirect(response, "dlt_redir", attrmnt);
        // Returning without a form error lets doGet go on and show the refreshed list.
        return attrmnt;        
    }

    /**
     * Sets this app's identity, query mapper and session keys. The keys include library and app
     * name, e.g. grid_sqlstmtGARTANIAM00124, so other apps in the same session keep separate
     * entries.
     */
    public void initApplicationAttributes() {
        //for all applications, following two are required
        _appName = "M00124";
        _appNumber = 124;
        //
        _library = "GARTANIA";
        //
        _query = new DbQuery(new Mapper());
        // seskeyAttr is the key that saveRecords writes and mntAction reads; DbQuery, built just
        // above, maps every result row through Mapper.
        seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName; // for maintenance
        sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;
        
        _objectLocations = new ArrayList();
        _objectLocations.add("*CALCOBJ");
        _objectLocations.add("*AFTERDLT");
    }

    List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
        // Each call builds a new field list, and the maintenance list with it, so values set here
        // never carry over to another request.
        List appfields = attr.appFields();
        setFieldsAttr(req, attr, appfields);

        // A missing rls_ or val_ parameter defaults to an empty string, so the Page pairs are
        // never null after this method.
        attr.setRls_RETRN(getRequestParam(req, "rls_RETRN", ""));
        attr.setVal_RETRN(getRequestParam(req, "val_RETRN", ""));
        attr.setRls_SCRSQ(getRequestParam(req, "rls_SCRSQ", ""));
        attr.setVal_SCRSQ(getRequestParam(req, "val_SCRSQ", ""));
        attr.setRls_PROFL(getRequestParam(req, "rls_PROFL", ""));
        attr.setVal_PROFL(getRequestParam(req, "val_PROFL", ""));
        attr.setRls_SEQNO(getRequestParam(req, "rls_SEQNO", ""));
        attr.setVal_SEQNO(getRequestParam(req, "val_SEQNO", ""));
        attr.setRls_RECRD(getRequestParam(req, "rls_RECRD", ""));
        attr.setVal_RECRD(getRequestParam(req, "val_RECRD", ""));
        attr.setRls_FIELD(getRequestParam(req, "rls_FIELD", ""));
        attr.setVal_FIELD(getRequestParam(req, "val_FIELD", ""));
        attr.setRls_FDNAME(getRequestParam(req, "rls_FDNAME", ""));
        attr.setVal_FDNAME(getRequestParam(req, "val_FDNAME", ""));
        attr.setRls_FTEXT(getRequestParam(req, "rls_FTEXT", ""));
        attr.setVal_FTEXT(getRequestParam(req, "val_FTEXT", ""));
        attr.setRls_MEMBR(getRequestParam(req, "rls_MEMBR", ""));
        attr.setVal_MEMBR(getRequestParam(req, "val_MEMBR", ""));
        attr.setRls_FLDSUM(getRequestParam(req, "rls_FLDSUM", ""));
        attr.setVal_FLDSUM(getRequestParam(req, "val_FLDSUM", ""));
        attr.setRls_SPECO(getRequestParam(req, "rls_SPECO", ""));
        attr.setVal_SPECO(getRequestParam(req, "val_SPECO", ""));
        attr.setRls_LENGTH(getRequestParam(req, "rls_LENGTH", ""));
        attr.setVal_LENGTH(getRequestParam(req, "val_LENGTH", ""));
        attr.setRls_DECIMA(getRequestParam(req, "rls_DECIMA", ""));
        attr.setVal_DECIMA(getRequestParam(req, "val_DECIMA", ""));
        attr.setRls_CALCULA006(getRequestParam(req, "rls_CALCULA006", ""));
        attr.setVal_CALCULA006(getRequestParam(req, "val_CALCULA006", ""));
        attr.setRls_PCKED(getRequestParam(req, "rls_PCKED", ""));
        attr.setVal_PCKED(getRequestParam(req, "val_PCKED", ""));
        attr.setRls_FEDIT(getRequestParam(req, "rls_FEDIT", ""));
        attr.setVal_FEDIT(getRequestParam(req, "val_FEDIT", ""));
        // The FILE# column uses the parameter names rls_FILE# and val_FILE#, stored in the FILEP_
        // pair.
        attr.setRls_FILEP_(getRequestParam(req, "rls_FILE#", ""));
        attr.setVal_FILEP_(getRequestParam(req, "val_FILE#", ""));
        attr.setRls_QTYPE(getRequestParam(req, "rls_QTYPE", ""));
        attr.setVal_QTYPE(getRequestParam(req, "val_QTYPE", ""));
        attr.setRls_OEDTCD(getRequestParam(req, "rls_OEDTCD", ""));
        attr.setVal_OEDTCD(getRequestParam(req, "val_OEDTCD", ""));
        attr.setRls_OUSRDF(getRequestParam(req, "rls_OUSRDF", ""));
        attr.setVal_OUSRDF(getRequestParam(req, "val_OUSRDF", ""));
        attr.setRls_CALCULA001(getRequestParam(req, "rls_CALCULA001", ""));
        attr.setVal_CALCULA001(getRequestParam(req, "val_CALCULA001", ""));
        attr.setRls_CALCULA002(getRequestParam(req, "rls_CALCULA002", ""));
        attr.setVal_CALCULA002(getRequestParam(req, "val_CALCULA002", ""));
        attr.setRls_CALCULA003(getRequestParam(req, "rls_CALCULA003", ""));
        attr.setVal_CALCULA003(getRequestParam(req, "val_CALCULA003", ""));
        attr.setRls_CALCULA004(getRequestParam(req, "rls_CALCULA004", ""));
        attr.setVal_CALCULA004(getRequestParam(req, "val_CALCULA004", ""));
        attr.setRls_CALCULA005(getRequestParam(req, "rls_CALCULA005", ""));
        attr.setVal_CALCULA005(getRequestParam(req, "val_CALCULA005", ""));
        attr.setRls_CALCULA007(getRequestParam(req, "rls_CALCULA007", ""));
        attr.setVal_CALCULA007(getRequestParam(req, "val_CALCULA007", ""));
        attr.setRls_CALCULA008(getRequestParam(req, "rls_CALCULA008", ""));
        attr.setVal_CALCULA008(getRequestParam(req, "val_CALCULA008", ""));
        attr.setRls_CALCULA009(getRequestParam(req, "rls_CALCULA009", ""));
        attr.setVal_CALCULA009(getRequestParam(req, "val_CALCULA009", ""));
        attr.setRls_CALCULA010(getRequestParam(req, "rls_CALCULA010", ""));
        attr.setVal_CALCULA010(getRequestParam(req, "val_CALCULA010", ""));
        //following are for adv search
        attr.setAdvSearchValues(appfields);
        //get fld values, for any field, the name is the html form name

        Iterator iter = appfields.iterator();
        // This loop runs after setAdvSearchValues. Each field's value comes from the parameter
        // with the field's name, and a missing parameter leaves it null rather than empty.
        while (iter.hasNext()) {
            AppField fld = (AppField)iter.next();
            fld.value = getRequestParam(req, fld.name, null);
        }

        return appfields;
    }

    /**
     * Fills the calculated raw values of each row. CALCULA001 is S, CALCULA009 is desc, CALCULA006
     * is the DECIMA value as a double string, CALCULA007 and CALCULA010 come from
     * CalcUtil.checkVal on PROFL and FTEXT, and the rest are empty. Each goes through
     * CalcUtil.htmlChar before being stored in the row's _o field.
     */
    void doCalculation(HttpServletRequest req, List rows, List appfields) {
        CalcUtil util = new CalcUtil();
        String workFld = "";
        String CALCULA006 = "";
        String CALCULA001 = "";
        String CALCULA002 = "";
        String CALCULA003 = "";
        String CALCULA004 = "";
        String CALCULA005 = "";
        String CALCULA007 = "";
        String CALCULA008 = "";
        String CALCULA009 = "";
        String CALCULA010 = "";

        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field row = (Field)iter.next();
            // Each row first receives the values left from the previous row (empty for the first),
            // and every one is reassigned below, so the values a row keeps come from the
            // assignments that follow.
            row.setCALCULA001_o(util.htmlChar(CALCULA001));
            row.setCALCULA002_o(util.htmlChar(CALCULA002));
            row.setCALCULA003_o(util.htmlChar(CALCULA003));
            row.setCALCULA004_o(util.htmlChar(CALCULA004));
            row.setCALCULA005_o(util.htmlChar(CALCULA005));
            row.setCALCULA006_o(util.htmlChar(CALCULA006));
            row.setCALCULA007_o(util.htmlChar(CALCULA007));
            row.setCALCULA008_o(util.htmlChar(CALCULA008));
            row.setCALCULA009_o(util.htmlChar(CALCULA009));
            row.setCALCULA010_o(util.htmlChar(CALCULA010));
            CALCULA001 = "S";
            row.setCALCULA001_o(util.htmlChar(CALCULA001));
            CALCULA002 = "";
            row.setCALCULA002_o(util.htmlChar(CALCULA002));
            CALCULA003 = "";
            row.setCALCULA003_o(util.htmlChar(CALCULA003));
            CALCULA004 = "";
            row.setCALCULA004_o(util.htmlChar(CALCULA004));
            CALCULA005 = "";
            row.setCALCULA005_o(util.htmlChar(CALCULA005));
            // Example: a DECIMA_o of 2 gives 2.0 through doubleValue, and the zero a new Field
            // starts with gives 0.0.
            CALCULA006 = "" + row.getDECIMA_o().doubleValue();
            row.setCALCULA006_o(util.htmlChar(CALCULA006));
            // The profile value goes through checkVal before concatenation, and the result, not
            // the raw profile, becomes CALCULA007.
            CALCULA007 = "" + util.checkVal(row.getPROFL_o());
            row.setCALCULA007_o(util.htmlChar(CALCULA007));
            CALCULA008 = "";
            row.setCALCULA008_o(util.htmlChar(CALCULA008));
            // CALCULA009 is the fixed text desc for every row.
            CALCULA009 = "desc";
            row.setCALCULA009_o(util.htmlChar(CALCULA009));
            CALCULA010 = "" + util.checkVal(row.getFTEXT_o());
            row.setCALCULA010_o(util.htmlChar(CALCULA010));
        }
    }

    /**
     * Hands the field list and the statement copy to CalcSystemValue.setCalcInSqlObj; doGet calls
     * it before the query, so the statement that runs includes its changes.
     */
    void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
        CalcUtil util = new CalcUtil();
        String val = "";
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }

    /**
     * Turns each row's raw values into display strings with NumberFormat, looking up each column's
     * format by name in appfields. Character columns go through it too, and FILE# is looked up
     * under that name though the Field property is FILEP_.
     */
    protected void formatResult(List rows, List appfields) {
        IFormatNumber fmt = new NumberFormat();
        Iterator iter = rows.iterator();

        while (iter.hasNext()) {
            Field row = (Field)iter.next();

            row.setRETRN(fmt.format(row.getRETRN_o(), "RETRN", appfields));
            row.setSCRSQ(fmt.format(row.getSCRSQ_o(), "SCRSQ", appfields));
            //apply nbr fmt's to char fields too.
            //PROFL -- char
            row.setPROFL(fmt.format(row.getPROFL_o(), "PROFL", appfields));
            row.setSEQNO(fmt.format(row.getSEQNO_o(), "SEQNO", appfields));
            row.setRECRD(fmt.format(row.getRECRD_o(), "RECRD", appfields));
            row.setFIELD(fmt.format(row.getFIELD_o(), "FIELD", appfields));
            row.setFDNAME(fmt.format(row.getFDNAME_o(), "FDNAME", appfields));
            row.setFTEXT(fmt.format(row.getFTEXT_o(), "FTEXT", appfields));
            row.setMEMBR(fmt.format(row.getMEMBR_o(), "MEMBR", appfields));
            row.setFLDSUM(fmt.format(row.getFLDSUM_o(), "FLDSUM", appfields));
            row.setSPECO(fmt.format(row.getSPECO_o(), "SPECO", appfields));
            row.setLENGTH(fmt.format(row.getLENGTH_o(), "LENGTH", appfields));
            row.setDECIMA(fmt.format(row.getDECIMA_o(), "DECIMA", appfields));
            row.setCALCULA006(fmt.format(row.getCALCULA006_o(), "CALCULA006", appfields));
            row.setPCKED(fmt.format(row.getPCKED_o(), "PCKED", appfields));
            row.setFEDIT(fmt.format(row.getFEDIT_o(), "FEDIT", appfields));
            row.setFILEP_(fmt.format(row.getFILEP__o(), "FILE#", appfields));
            row.setQTYPE(fmt.format(row.getQTYPE_o(), "QTYPE", appfields));
            row.setOEDTCD(fmt.format(row.getOEDTCD_o(), "OEDTCD", appfields));
            row.setOUSRDF(fmt.format(row.getOUSRDF_o(), "OUSRDF", appfields));
            row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
            row.setCALCULA002(fmt.format(row.getCALCULA002_o(), "CALCULA002", appfields));
            row.setCALCULA003(fmt.format(row.getCALCULA003_o(), "CALCULA003", appfields));
            row.setCALCULA004(fmt.format(row.getCALCULA004_o(), "CALCULA004", appfields));
            row.setCALCULA005(fmt.format(row.getCALCULA005_o(), "CALCULA005", appfields));
            row.setCALCULA007(fmt.format(row.getCALCULA007_o(), "CALCULA007", appfields));
            row.setCALCULA008(fmt.format(row.getCALCULA008_o(), "CALCULA008", appfields));
            row.setCALCULA009(fmt.format(row.getCALCULA009_o(), "CALCULA009", appfields));
            row.setCALCULA010(fmt.format(row.getCALCULA010_o(), "CALCULA010", appfields));
        }
    }

    void setReturnData(List rows, PageAttr attr) {
        // Does nothing unless the page asks for return data.
        if (! attr.returnData.needReturnData()) return;

        // The same ReturnDataField objects are reused for every row, so each row's snapshot must
        // be taken before the next row overwrites their values.
        List returnFlds = attr.returnData.getReturnData();
        Iterator iter = rows.iterator();
        
        while (iter.hasNext()) {
            Field row = (Field)iter.next();
            int n = returnFlds.size();
            
            for (int i = 0; i < n; i++) {
                ReturnDataField rdf = (ReturnDataField)returnFlds.get(i);
                // Each value is the formatted display string that fieldValue picks by column name.
                rdf.setValue(fieldValue(rdf.getSafieldName(), row));
            }
            
            // arrayData snapshots the current values into the row, so each row keeps its own
            // return data text.
            row.setRtndata(attr.returnData.arrayData());
        }
    }

    /**
     * Maps a column name to the row's formatted display value, and FILE# maps to FILEP_. An
     * unknown name is logged and gives an empty string, while Field.fldValue gives Not found.
     */
    String fieldValue(String name, Field row) { 
        if (name.equals("RETRN"))
            return row.getRETRN();
        if (name.equals("SCRSQ"))
            return row.getSCRSQ();
        if (name.equals("PROFL"))
            return row.getPROFL();
        if (name.equals("SEQNO"))
            return row.getSEQNO();
        if (name.equals("RECRD"))
            return row.getRECRD();
        if (name.equals("FIELD"))
            return row.getFIELD();
        if (name.equals("FDNAME"))
            return row.getFDNAME();
        if (name.equals("FTEXT"))
            return row.getFTEXT();
        if (name.equals("MEMBR"))
            return row.getMEMBR();
        if (name.equals("FLDSUM"))
            return row.getFLDSUM();
        if (name.equals("SPECO"))
            return row.getSPECO();
        if (name.equals("LENGTH"))
            return row.getLENGTH();
        if (name.equals("DECIMA"))
            return row.getDECIMA();
        if (name.equals("CALCULA006"))
            return row.getCALCULA006();
        if (name.equals("PCKED"))
            return row.getPCKED();
        if (name.equals("FEDIT"))
            return row.getFEDIT();
        if (name.equals("FILE#"))
            return row.getFILEP_();
        if (name.equals("QTYPE"))
            return row.getQTYPE();
        if (name.equals("OEDTCD"))
            return row.getOEDTCD();
        if (name.equals("OUSRDF"))
            return row.getOUSRDF();
        if (name.equals("CALCULA001"))
            return row.getCALCULA001();
        if (name.equals("CALCULA002"))
            return row.getCALCULA002();
        if (name.equals("CALCULA003"))
            return row.getCALCULA003();
        if (name.equals("CALCULA004"))
            return row.getCALCULA004();
        if (name.equals("CALCULA005"))
            return row.getCALCULA005();
        if (name.equals("CALCULA007"))
            return row.getCALCULA007();
        if (name.equals("CALCULA008"))
            return row.getCALCULA008();
        if (name.equals("CALCULA009"))
            return row.getCALCULA009();
        if (name.equals("CALCULA010"))
            return row.getCALCULA010();

        log.info("no such fld: " + name + " in retrieval. return blank.");
        return "";
    }

    /**
     * Builds one two-element array per row. Each array starts with both slots null, so every row
     * takes the last branch and yields SCRSQ first and SPECO second. The result has one entry per
     * row, and none for an empty list.
     */
    List dropdownColumn(List rows, List appfields) {
        List cols = new ArrayList();
        Iterator iter = rows.iterator();
        
        while (iter.hasNext()) {
            String arr[] = new String[2];
            Field row = (Field)iter.next();
            
            if (arr[0] == null || arr[1] == null) {
                if (arr[0] == null && arr[1] != null) {
                    arr[0] = arr[1];
                }
                else if (arr[1] == null && arr[0] != null) {
                    arr[1] = arr[0];
                }
                else {
                    arr[0] = row.getSCRSQ();
                    arr[1] = row.getSPECO();
                }
                cols.add(arr);
            }
            else {
                cols.add(arr);
            }
        }
        
        return cols;
    }
    
    /**
     * Runs userMethod1C on each row in list order, changing the rows in place.
     */
    private void userMethod1(List rows, HttpServletRequest req, List appfields) {
        NumberFormat fmt = new NumberFormat();
        Iterator iter = rows.iterator();
        
        while (iter.hasNext()) {
            Field row = (Field)iter.next();
            userMethod1C(row, req, appfields);
        }
    }
    
    /**
     * Passes selected raw values through ExtObjPreformat.fieldType and writes the returned array
     * back into the row; each column must use the same slot on both sides.
     */
    private void userMethod1C(Field row, HttpServletRequest req, List appfields) {
        NumberFormat fmt = new NumberFormat();
        
        //set data before format start
        //for data before format, use RETRN_o for RETRN, etc
        String []pValue = new String[22];
        pValue[0] = "" + row.getCALCULA002_o();
        pValue[1] = "" + row.getCALCULA003_o();
        pValue[2] = "" + row.getCALCULA004_o();
        pValue[3] = "" + row.getCALCULA001_o();
        // Numeric raw values are passed as BigDecimal text, e.g. 12.50 gives 12.50, and are read
        // back through Utils.getBigDecimal.
        pValue[4] = "" + row.getRETRN_o();
        pValue[5] = "" + row.getRECRD_o();
        pValue[6] = "" + row.getFIELD_o();
        pValue[7] = "" + row.getSPECO_o();
        pValue[8] = "" + row.getSEQNO_o();
        pValue[10] = "" + row.getFEDIT_o();
        pValue[12] = "" + row.getCALCULA005_o();
        pValue[14] = "" + row.getCALCULA007_o();
        pValue[16] = "" + row.getCALCULA009_o();
        pValue[17] = "" + row.getSCRSQ_o();
        pValue[19] = "" + row.getCALCULA006_o();
        pValue[20] = "" + row.getCALCULA008_o();
        //set data before format end
        ExtObjPreformat extobj1 = new ExtObjPreformat();
        // fieldType gets the database type, work library and session data source along with the
        // array, and whatever it leaves in the slots is what the row keeps.
        extobj1.fieldType(_appConfig.dbtype, _appConfig.workLib,
                _appConfig.sessionDataSource, pValue);

        //set retrieved values to data start
        row.setCALCULA002_o(pValue[0]);
        row.setCALCULA003_o(pValue[1]);
        row.setCALCULA004_o(pValue[2]);
        row.setCALCULA001_o(pValue[3]);
        // Slots 4, 8 and 17 are turned back into BigDecimal for RETRN, SEQNO and SCRSQ; the other
        // slots go back as strings.
        row.setRETRN_o(Utils.getBigDecimal(pValue[4]));
        row.setRECRD_o(pValue[5]);
        row.setFIELD_o(pValue[6]);
        row.setSPECO_o(pValue[7]);
        row.setSEQNO_o(Utils.getBigDecimal(pValue[8]));
        row.setFEDIT_o(pValue[10]);
        row.setCALCULA005_o(pValue[12]);
        row.setCALCULA007_o(pValue[14]);
        row.setCALCULA009_o(pValue[16]);
        row.setSCRSQ_o(Utils.getBigDecimal(pValue[17]));
        row.setCALCULA006_o(pValue[19]);
        row.setCALCULA008_o(pValue[20]);
        //set retrieved values to data end
    }
    
    
    /**
     * After a delete, passes four values from each deleted record to ExtObjPreformat3.update, in
     * the slot order CALCULA001, RETRN, RECRD, FIELD, then writes the returned slots back into the
     * record's display values. It returns true for every input, and a null list does nothing.
     */
    private boolean userMethod5(PageAttrGrid myPage, List rcdList, HttpServletRequest request,
            HttpServletResponse response) {
        boolean result = true;
        
        if(rcdList == null){
        	return result;
        }
        
        String [] pName1 = new String[4];
        String  [] pName = new String[4];
        String  [] pValue = new String[4];
        
        ExtObjPreformat3 extobj5 = new ExtObjPreformat3();
        String selectStr = "";
        int n = rcdList.size();
        for(int i = 0; i < n; i++){
        	
        Field rcdbean = (Field) rcdList.get(i); //get any one of deleted records
           
        pName1[0] = "CALCULA001";
                                        pName[0] = "QTYPE";
                                        // Values come from fldValue, so they are display strings;
                                        // the same array is reused for each record in turn.
                                        pValue[0] = "" + rcdbean.fldValue("CALCULA001");
                                        pName1[1] = "RETRN";
                                        pName[1] = "RETRN";
                                        pValue[1] = "" + rcdbean.fldValue("RETRN");
                                        pName1[2] = "RECRD";
                                        pName[2] = "RECRD";
                                        pValue[2] = "" + rcdbean.fldValue("RECRD");
                                        pName1[3] = "FIELD";
                                        pName[3] = "FIELD";
                                        pValue[3] = "" + rcdbean.fldValue("FIELD");
                                       
                                        // update receives the database type, work library, session
                                        // data source and the value array.
                                        extobj5.update(_appConfig.dbtype,  _appConfig.workLib, _appConfig.sessionDataSource, pValue);
                                        
                                        //set field values to data start
                                        rcdbean.setValue("CALCULA001", pValue[0]);
                                        // setValue writes display fields, so the raw _o values of
                                        // the record are left as they were.
                                        rcdbean.setValue("RETRN", pValue[1]);
                                        rcdbean.setValue("RECRD", pValue[2]);
                                        rcdbean.setValue("FIELD", pValue[3]);
                                        //set field values to data end
        }
        
        return result;
    }

    /**
     * Turns one result row into a Field by reading columns by position, with checkNull applied to
     * every value.
     */
    class Mapper extends ResultMapper {
        public Object mapRow(ResultSet rs, int index) throws SQLException {
            Field row = new Field();

            // Positions 1 to 19 must match the order of the select list, since a reordered select
            // would fill the wrong fields. Calculated fields are not read here; doCalculation sets
            // them later.
            row.setRETRN_o(mntutil.checkNull(rs.getBigDecimal(1)));
            row.setSCRSQ_o(mntutil.checkNull(rs.getBigDecimal(2)));
            row.setPROFL_o(mntutil.checkNull(rs.getString(3)));
            row.setSEQNO_o(mntutil.checkNull(rs.getBigDecimal(4)));
            row.setRECRD_o(mntutil.checkNull(rs.getString(5)));
            row.setFIELD_o(mntutil.checkNull(rs.getString(6)));
            row.setFDNAME_o(mntutil.checkNull(rs.getString(7)));
            row.setFTEXT_o(mntutil.checkNull(rs.getString(8)));
            row.setMEMBR_o(mntutil.checkNull(rs.getString(9)));
            row.setFLDSUM_o(mntutil.checkNull(rs.getString(10)));
            row.setSPECO_o(mntutil.checkNull(rs.getString(11)));
            row.setLENGTH_o(mntutil.checkNull(rs.getBigDecimal(12)));
            row.setDECIMA_o(mntutil.checkNull(rs.getBigDecimal(13)));
            row.setPCKED_o(mntutil.checkNull(rs.getString(14)));
            row.setFEDIT_o(mntutil.checkNull(rs.getString(15)));
            row.setFILEP__o(mntutil.checkNull(rs.getBigDecimal(16)));
            row.setQTYPE_o(mntutil.checkNull(rs.getString(17)));
            row.setOEDTCD_o(mntutil.checkNull(rs.getString(18)));
            row.setOUSRDF_o(mntutil.checkNull(rs.getString(19)));
            // The row's display strings are still empty here; formatResult fills them from these
            // raw values.
            return row;
        }
    }

    /**
     * One grid row: for each column a display string, a message and a raw _o value, plus rtndata
     * for return data. Raw values come from Mapper and the calculation steps, and display strings
     * from formatResult or setValue.
     */
    public class Field extends FieldMnt implements Cloneable {

        /**
         * Numeric columns keep raw values as BigDecimal starting at zero, and character columns
         * keep them as strings starting empty.
         */
        private String RETRN = "";
        private String msgRETRN = "";
        private BigDecimal RETRN_o = new BigDecimal(0); //using bigdecimal in place of int

        private String SCRSQ = "";
        private String msgSCRSQ = "";
        private BigDecimal SCRSQ_o = new BigDecimal(0); //using bigdecimal in place of int

        private String PROFL = "";
        private String msgPROFL = "";
        private String PROFL_o = "";

        private String SEQNO = "";
        private String msgSEQNO = "";
        private BigDecimal SEQNO_o = new BigDecimal(0); //using bigdecimal in place of int

        private String RECRD = "";
        private String msgRECRD = "";
        private String RECRD_o = "";

        private String FIELD = "";
        private String msgFIELD = "";
        private String FIELD_o = "";

        private String FDNAME = "";
        private String msgFDNAME = "";
        private String FDNAME_o = "";

        private String FTEXT = "";
        private String msgFTEXT = "";
        private String FTEXT_o = "";

        private String MEMBR = "";
        private String msgMEMBR = "";
        private String MEMBR_o = "";

        private String FLDSUM = "";
        private String msgFLDSUM = "";
        private String FLDSUM_o = "";

        private String SPECO = "";
        private String msgSPECO = "";
        private String SPECO_o = "";

        private String LENGTH = "";
        private String msgLENGTH = "";
        private BigDecimal LENGTH_o = new BigDecimal(0); //using bigdecimal in place of int

        private String DECIMA = "";
        private String msgDECIMA = "";
        private BigDecimal DECIMA_o = new BigDecimal(0); //using bigdecimal in place of int

        private String CALCULA006 = "";
        private String msgCALCULA006 = "";
        private String CALCULA006_o = "";

        private String PCKED = "";
        private String msgPCKED = "";
        private String PCKED_o = "";

        private String FEDIT = "";
        private String msgFEDIT = "";
        private String FEDIT_o = "";

        private String FILEP_ = "";
        private String msgFILEP_ = "";
        private BigDecimal FILEP__o = new BigDecimal(0); //using bigdecimal in place of int

        private String QTYPE = "";
        private String msgQTYPE = "";
        private String QTYPE_o = "";

        private String OEDTCD = "";
        private String msgOEDTCD = "";
        private String OEDTCD_o = "";

        private String OUSRDF = "";
        private String msgOUSRDF = "";
        private String OUSRDF_o = "";

        private String CALCULA001 = "";
        private String msgCALCULA001 = "";
        private String CALCULA001_o = "";

        private String CALCULA002 = "";
        private String msgCALCULA002 = "";
        private String CALCULA002_o = "";

        private String CALCULA003 = "";
        private String msgCALCULA003 = "";
        private String CALCULA003_o = "";

        private String CALCULA004 = "";
        private String msgCALCULA004 = "";
        private String CALCULA004_o = "";

        private String CALCULA005 = "";
        private String msgCALCULA005 = "";
        private String CALCULA005_o = "";

        private String CALCULA007 = "";
        private String msgCALCULA007 = "";
        private String CALCULA007_o = "";

        private String CALCULA008 = "";
        private String msgCALCULA008 = "";
        private String CALCULA008_o = "";

        private String CALCULA009 = "";
        private String msgCALCULA009 = "";
        private String CALCULA009_o = "";

        private String CALCULA010 = "";
        private String msgCALCULA010 = "";
        private String CALCULA010_o = "";


        /**
         * Display getters pass the stored string through mntutil.strValue, while message and raw
         * getters return the fields as stored.
         */
        public String getRETRN() {
            return mntutil.strValue(RETRN);
        }
        public void setRETRN(String value) {
            this.RETRN = value;
        }

        public String getMsgRETRN() {
            return msgRETRN;
        }
        public void setMsgRETRN(String value) {
            this.msgRETRN = value;
        }

        public BigDecimal getRETRN_o() { //using bigdecimal in place of int
            return RETRN_o;
        }
        public void setRETRN_o(BigDecimal value) { //using bigdecimal in place of int
            this.RETRN_o = value;
        }
        public String getSCRSQ() {
            return mntutil.strValue(SCRSQ);
        }
        public void setSCRSQ(String value) {
            this.SCRSQ = value;
        }

        public String getMsgSCRSQ() {
            return msgSCRSQ;
        }
        public void setMsgSCRSQ(String value) {
            this.msgSCRSQ = value;
        }

        public BigDecimal getSCRSQ_o() { //using bigdecimal in place of int
            return SCRSQ_o;
        }
        public void setSCRSQ_o(BigDecimal value) { //using bigdecimal in place of int
            this.SCRSQ_o = value;
        }
        public String getPROFL() {
            return mntutil.strValue(PROFL);
        }
        public void setPROFL(String value) {
            this.PROFL = value;
        }

        public String getMsgPROFL() {
            return msgPROFL;
        }
        public void setMsgPROFL(String value) {
            this.msgPROFL = value;
        }

        public String getPROFL_o() {
            return PROFL_o;
        }
        public void setPROFL_o(String value) {
            this.PROFL_o = value;
        }
        public String getSEQNO() {
            return mntutil.strValue(SEQNO);
        }
        public void setSEQNO(String value) {
            this.SEQNO = value;
        }

        public String getMsgSEQNO() {
            return msgSEQNO;
        }
        public void setMsgSEQNO(String value) {
            this.msgSEQNO = value;
        }

        public BigDecimal getSEQNO_o() { //using bigdecimal in place of int
            return SEQNO_o;
        }
        public void setSEQNO_o(BigDecimal value) { //using bigdecimal in place of int
            this.SEQNO_o = value;
        }
        public String getRECRD() {
            return mntutil.strValue(RECRD);
        }
        public void setRECRD(String value) {
            this.RECRD = value;
        }

        public String getMsgRECRD() {
            return msgRECRD;
        }
        public void setMsgRECRD(String value) {
            this.msgRECRD = value;
        }

        public String getRECRD_o() {
            return RECRD_o;
        }
        public void setRECRD_o(String value) {
            this.RECRD_o = value;
        }
        public String getFIELD() {
            return mntutil.strValue(FIELD);
        }
        public void setFIELD(String value) {
            this.FIELD = value;
        }

        public String getMsgFIELD() {
            return msgFIELD;
        }
        public void setMsgFIELD(String value) {
            this.msgFIELD = value;
        }

        public String getFIELD_o() {
            return FIELD_o;
        }
        public void setFIELD_o(String value) {
            this.FIELD_o = value;
        }
        public String getFDNAME() {
            return mntutil.strValue(FDNAME);
        }
        public void setFDNAME(String value) {
            this.FDNAME = value;
        }

        public String getMsgFDNAME() {
            return msgFDNAME;
        }
        public void setMsgFDNAME(String value) {
            this.msgFDNAME = value;
        }

        public String getFDNAME_o() {
            return FDNAME_o;
        }
        public void setFDNAME_o(String value) {
            this.FDNAME_o = value;
        }
        public String getFTEXT() {
            return mntutil.strValue(FTEXT);
        }
        public void setFTEXT(String value) {
            this.FTEXT = value;
        }

        public String getMsgFTEXT() {
            return msgFTEXT;
        }
        public void setMsgFTEXT(String value) {
            this.msgFTEXT = value;
        }

        public String getFTEXT_o() {
            return FTEXT_o;
        }
        public void setFTEXT_o(String value) {
            this.FTEXT_o = value;
        }
        public String getMEMBR() {
            return mntutil.strValue(MEMBR);
        }
        public void setMEMBR(String value) {
            this.MEMBR = value;
        }

        public String getMsgMEMBR() {
            return msgMEMBR;
        }
        public void setMsgMEMBR(String value) {
            this.msgMEMBR = value;
        }

        public String getMEMBR_o() {
            return MEMBR_o;
        }
        public void setMEMBR_o(String value) {
            this.MEMBR_o = value;
        }
        public String getFLDSUM() {
            return mntutil.strValue(FLDSUM);
        }
        public void setFLDSUM(String value) {
            this.FLDSUM = value;
        }

        public String getMsgFLDSUM() {
            return msgFLDSUM;
        }
        public void setMsgFLDSUM(String value) {
            this.msgFLDSUM = value;
        }

        public String getFLDSUM_o() {
            return FLDSUM_o;
        }
        public void setFLDSUM_o(String value) {
            this.FLDSUM_o = value;
        }
        public String getSPECO() {
            return mntutil.strValue(SPECO);
        }
        public void setSPECO(String value) {
            this.SPECO = value;
        }

        public String getMsgSPECO() {
            return msgSPECO;
        }
        public void setMsgSPECO(String value) {
            this.msgSPECO = value;
        }

        public String getSPECO_o() {
            return SPECO_o;
        }
        public void setSPECO_o(String value) {
            this.SPECO_o = value;
        }
        public String getLENGTH() {
            return mntutil.strValue(LENGTH);
        }
        public void setLENGTH(String value) {
            this.LENGTH = value;
        }

        public String getMsgLENGTH() {
            return msgLENGTH;
        }
        public void setMsgLENGTH(String value) {
            this.msgLENGTH = value;
        }

        public BigDecimal getLENGTH_o() { //using bigdecimal in place of int
            return LENGTH_o;
        }
        public void setLENGTH_o(BigDecimal value) { //using bigdecimal in place of int
            this.LENGTH_o = value;
        }
        public String getDECIMA() {
            return mntutil.strValue(DECIMA);
        }
        public void setDECIMA(String value) {
            this.DECIMA = value;
        }

        public String getMsgDECIMA() {
            return msgDECIMA;
        }
        public void setMsgDECIMA(String value) {
            this.msgDECIMA = value;
        }

        public BigDecimal getDECIMA_o() { //using bigdecimal in place of int
            return DECIMA_o;
        }
        public void setDECIMA_o(BigDecimal value) { //using bigdecimal in place of int
            this.DECIMA_o = value;
        }
        public String getCALCULA006() {
            return mntutil.strValue(CALCULA006);
        }
        public void setCALCULA006(String value) {
            this.CALCULA006 = value;
        }

        public String getMsgCALCULA006() {
            return msgCALCULA006;
        }
        public void setMsgCALCULA006(String value) {
            this.msgCALCULA006 = value;
        }

        public String getCALCULA006_o() {
            return CALCULA006_o;
        }
        public void setCALCULA006_o(String value) {
            this.CALCULA006_o = value;
        }
        public String getPCKED() {
            return mntutil.strValue(PCKED);
        }
        public void setPCKED(String value) {
            this.PCKED = value;
        }

        public String getMsgPCKED() {
            return msgPCKED;
        }
        public void setMsgPCKED(String value) {
            this.msgPCKED = value;
        }

        public String getPCKED_o() {
            return PCKED_o;
        }
        public void setPCKED_o(String value) {
            this.PCKED_o = value;
        }
        public String getFEDIT() {
            return mntutil.strValue(FEDIT);
        }
        public void setFEDIT(String value) {
            this.FEDIT = value;
        }

        public String getMsgFEDIT() {
            return msgFEDIT;
        }
        public void setMsgFEDIT(String value) {
            this.msgFEDIT = value;
        }

        public String getFEDIT_o() {
            return FEDIT_o;
        }
        public void setFEDIT_o(String value) {
            this.FEDIT_o = value;
        }
        public String getFILEP_() {
            return mntutil.strValue(FILEP_);
        }
        public void setFILEP_(String value) {
            this.FILEP_ = value;
        }

        public String getMsgFILEP_() {
            return msgFILEP_;
        }
        public void setMsgFILEP_(String value) {
            this.msgFILEP_ = value;
        }

        public BigDecimal getFILEP__o() { //using bigdecimal in place of int
            return FILEP__o;
        }
        public void setFILEP__o(BigDecimal value) { //using bigdecimal in place of int
            this.FILEP__o = value;
        }
        public String getQTYPE() {
            return mntutil.strValue(QTYPE);
        }
        public void setQTYPE(String value) {
            this.QTYPE = value;
        }

        public String getMsgQTYPE() {
            return msgQTYPE;
        }
        public void setMsgQTYPE(String value) {
            this.msgQTYPE = value;
        }

        public String getQTYPE_o() {
            return QTYPE_o;
        }
        public void setQTYPE_o(String value) {
            this.QTYPE_o = value;
        }
        public String getOEDTCD() {
            return mntutil.strValue(OEDTCD);
        }
        public void setOEDTCD(String value) {
            this.OEDTCD = value;
        }

        public String getMsgOEDTCD() {
            return msgOEDTCD;
        }
        public void setMsgOEDTCD(String value) {
            this.msgOEDTCD = value;
        }

        public String getOEDTCD_o() {
            return OEDTCD_o;
        }
        public void setOEDTCD_o(String value) {
            this.OEDTCD_o = value;
        }
        public String getOUSRDF() {
            return mntutil.strValue(OUSRDF);
        }
        public void setOUSRDF(String value) {
            this.OUSRDF = value;
        }

        public String getMsgOUSRDF() {
            return msgOUSRDF;
        }
        public void setMsgOUSRDF(String value) {
            this.msgOUSRDF = value;
        }

        public String getOUSRDF_o() {
            return OUSRDF_o;
        }
        public void setOUSRDF_o(String value) {
            this.OUSRDF_o = value;
        }
        public String getCALCULA001() {
            return mntutil.strValue(CALCULA001);
        }
        public void setCALCULA001(String value) {
            this.CALCULA001 = value;
        }

        public String getMsgCALCULA001() {
            return msgCALCULA001;
        }
        public void setMsgCALCULA001(String value) {
            this.msgCALCULA001 = value;
        }

        public String getCALCULA001_o() {
            return CALCULA001_o;
        }
        public void setCALCULA001_o(String value) {
            this.CALCULA001_o = value;
        }
        public String getCALCULA002() {
            return mntutil.strValue(CALCULA002);
        }
        public void setCALCULA002(String value) {
            this.CALCULA002 = value;
        }

        public String getMsgCALCULA002() {
            return msgCALCULA002;
        }
        public void setMsgCALCULA002(String value) {
            this.msgCALCULA002 = value;
        }

        public String getCALCULA002_o() {
            return CALCULA002_o;
        }
        public void setCALCULA002_o(String value) {
            this.CALCULA002_o = value;
        }
        public String getCALCULA003() {
            return mntutil.strValue(CALCULA003);
        }
        public void setCALCULA003(String value) {
            this.CALCULA003 = value;
        }

        public String getMsgCALCULA003() {
            return msgCALCULA003;
        }
        public void setMsgCALCULA003(String value) {
            this.msgCALCULA003 = value;
        }

        public String getCALCULA003_o() {
            return CALCULA003_o;
        }
        public void setCALCULA003_o(String value) {
            this.CALCULA003_o = value;
        }
        public String getCALCULA004() {
            return mntutil.strValue(CALCULA004);
        }
        public void setCALCULA004(String value) {
            this.CALCULA004 = value;
        }

        public String getMsgCALCULA004() {
            return msgCALCULA004;
        }
        public void setMsgCALCULA004(String value) {
            this.msgCALCULA004 = value;
        }

        public String getCALCULA004_o() {
            return CALCULA004_o;
        }
        public void setCALCULA004_o(String value) {
            this.CALCULA004_o = value;
        }
        public String getCALCULA005() {
            return mntutil.strValue(CALCULA005);
        }
        public void setCALCULA005(String value) {
            this.CALCULA005 = value;
        }

        public String getMsgCALCULA005() {
            return msgCALCULA005;
        }
        public void setMsgCALCULA005(String value) {
            this.msgCALCULA005 = value;
        }

        public String getCALCULA005_o() {
            return CALCULA005_o;
        }
        public void setCALCULA005_o(String value) {
            this.CALCULA005_o = value;
        }
        public String getCALCULA007() {
            return mntutil.strValue(CALCULA007);
        }
        public void setCALCULA007(String value) {
            this.CALCULA007 = value;
        }

        public String getMsgCALCULA007() {
            return msgCALCULA007;
        }
        public void setMsgCALCULA007(String value) {
            this.msgCALCULA007 = value;
        }

        public String getCALCULA007_o() {
            return CALCULA007_o;
        }
        public void setCALCULA007_o(String value) {
            this.CALCULA007_o = value;
        }
        public String getCALCULA008() {
            return mntutil.strValue(CALCULA008);
        }
        public void setCALCULA008(String value) {
            this.CALCULA008 = value;
        }

        public String getMsgCALCULA008() {
            return msgCALCULA008;
        }
        public void setMsgCALCULA008(String value) {
            this.msgCALCULA008 = value;
        }

        public String getCALCULA008_o() {
            return CALCULA008_o;
        }
        public void setCALCULA008_o(String value) {
            this.CALCULA008_o = value;
        }
        public String getCALCULA009() {
            return mntutil.strValue(CALCULA009);
        }
        public void setCALCULA009(String value) {
            this.CALCULA009 = value;
        }

        public String getMsgCALCULA009() {
            return msgCALCULA009;
        }
        public void setMsgCALCULA009(String value) {
            this.msgCALCULA009 = value;
        }

        public String getCALCULA009_o() {
            return CALCULA009_o;
        }
        public void setCALCULA009_o(String value) {
            this.CALCULA009_o = value;
        }
        public String getCALCULA010() {
            return mntutil.strValue(CALCULA010);
        }
        public void setCALCULA010(String value) {
            this.CALCULA010 = value;
        }

        public String getMsgCALCULA010() {
            return msgCALCULA010;
        }
        public void setMsgCALCULA010(String value) {
            this.msgCALCULA010 = value;
        }

        public String getCALCULA010_o() {
            return CALCULA010_o;
        }
        public void setCALCULA010_o(String value) {
            this.CALCULA010_o = value;
        }

        /**
         * Sets the display string for a column name, with FILE# setting FILEP_. Names are
         * distinct, so at most one branch matches, and an unknown name changes nothing. Raw _o
         * values are not touched.
         */
        public void setValue(String name, String value) {
            if (name.equals("RETRN"))
                this.RETRN = value;
            if (name.equals("SCRSQ"))
                this.SCRSQ = value;
            if (name.equals("PROFL"))
                this.PROFL = value;
            if (name.equals("SEQNO"))
                this.SEQNO = value;
            if (name.equals("RECRD"))
                this.RECRD = value;
            if (name.equals("FIELD"))
                this.FIELD = value;
            if (name.equals("FDNAME"))
                this.FDNAME = value;
            if (name.equals("FTEXT"))
                this.FTEXT = value;
            if (name.equals("MEMBR"))
                this.MEMBR = value;
            if (name.equals("FLDSUM"))
                this.FLDSUM = value;
            if (name.equals("SPECO"))
                this.SPECO = value;
            if (name.equals("LENGTH"))
                this.LENGTH = value;
            if (name.equals("DECIMA"))
                this.DECIMA = value;
            if (name.equals("CALCULA006"))
                this.CALCULA006 = value;
            if (name.equals("PCKED"))
                this.PCKED = value;
            if (name.equals("FEDIT"))
                this.FEDIT = value;
            if (name.equals("FILE#"))
                this.FILEP_ = value;
            if (name.equals("QTYPE"))
                this.QTYPE = value;
            if (name.equals("OEDTCD"))
                this.OEDTCD = value;
            if (name.equals("OUSRDF"))
                this.OUSRDF = value;
            if (name.equals("CALCULA001"))
                this.CALCULA001 = value;
            if (name.equals("CALCULA002"))
                this.CALCULA002 = value;
            if (name.equals("CALCULA003"))
                this.CALCULA003 = value;
            if (name.equals("CALCULA004"))
                this.CALCULA004 = value;
            if (name.equals("CALCULA005"))
                this.CALCULA005 = value;
            if (name.equals("CALCULA007"))
                this.CALCULA007 = value;
            if (name.equals("CALCULA008"))
                this.CALCULA008 = value;
            if (name.equals("CALCULA009"))
                this.CALCULA009 = value;
            if (name.equals("CALCULA010"))
                this.CALCULA010 = value;
        }
        
        /**
         * Returns the stored display string for a column name, without strValue, and FILE# reads
         * FILEP_.
         */
        public String fldValue(String name) {
            if (name.equals("RETRN"))
                return this.RETRN;
            if (name.equals("SCRSQ"))
                return this.SCRSQ;
            if (name.equals("PROFL"))
                return this.PROFL;
            if (name.equals("SEQNO"))
                return this.SEQNO;
            if (name.equals("RECRD"))
                return this.RECRD;
            if (name.equals("FIELD"))
                return this.FIELD;
            if (name.equals("FDNAME"))
                return this.FDNAME;
            if (name.equals("FTEXT"))
                return this.FTEXT;
            if (name.equals("MEMBR"))
                return this.MEMBR;
            if (name.equals("FLDSUM"))
                return this.FLDSUM;
            if (name.equals("SPECO"))
                return this.SPECO;
            if (name.equals("LENGTH"))
                return this.LENGTH;
            if (name.equals("DECIMA"))
                return this.DECIMA;
            if (name.equals("CALCULA006"))
                return this.CALCULA006;
            if (name.equals("PCKED"))
                return this.PCKED;
            if (name.equals("FEDIT"))
                return this.FEDIT;
            if (name.equals("FILE#"))
                return this.FILEP_;
            if (name.equals("QTYPE"))
                return this.QTYPE;
            if (name.equals("OEDTCD"))
                return this.OEDTCD;
            if (name.equals("OUSRDF"))
                return this.OUSRDF;
            if (name.equals("CALCULA001"))
                return this.CALCULA001;
            if (name.equals("CALCULA002"))
                return this.CALCULA002;
            if (name.equals("CALCULA003"))
                return this.CALCULA003;
            if (name.equals("CALCULA004"))
                return this.CALCULA004;
            if (name.equals("CALCULA005"))
                return this.CALCULA005;
            if (name.equals("CALCULA007"))
                return this.CALCULA007;
            if (name.equals("CALCULA008"))
                return this.CALCULA008;
            if (name.equals("CALCULA009"))
                return this.CALCULA009;
            if (name.equals("CALCULA010"))
                return this.CALCULA010;

            // An unknown name gives the text Not found instead of null.
            return "Not found";
        }

        /**
         * Returns the raw value as text by string concatenation, e.g. a RETRN_o of 12 gives 12 and
         * a null raw value gives null. An unknown name keeps the Not found starting value.
         */
        public String fldValue0(String name) {
            String value = "Not found";
            if (name.equals("RETRN"))
                value = "" + this.RETRN_o;
            if (name.equals("SCRSQ"))
                value = "" + this.SCRSQ_o;
            if (name.equals("PROFL"))
                value = "" + this.PROFL_o;
            if (name.equals("SEQNO"))
                value = "" + this.SEQNO_o;
            if (name.equals("RECRD"))
                value = "" + this.RECRD_o;
            if (name.equals("FIELD"))
                value = "" + this.FIELD_o;
            if (name.equals("FDNAME"))
                value = "" + this.FDNAME_o;
            if (name.equals("FTEXT"))
                value = "" + this.FTEXT_o;
            if (name.equals("MEMBR"))
                value = "" + this.MEMBR_o;
            if (name.equals("FLDSUM"))
                value = "" + this.FLDSUM_o;
            if (name.equals("SPECO"))
                value = "" + this.SPECO_o;
            if (name.equals("LENGTH"))
                value = "" + this.LENGTH_o;
            if (name.equals("DECIMA"))
                value = "" + this.DECIMA_o;
            if (name.equals("CALCULA006"))
                value = "" + this.CALCULA006_o;
            if (name.equals("PCKED"))
                value = "" + this.PCKED_o;
            if (name.equals("FEDIT"))
                value = "" + this.FEDIT_o;
            if (name.equals("FILE#"))
                value = "" + this.FILEP__o;
            if (name.equals("QTYPE"))
                value = "" + this.QTYPE_o;
            if (name.equals("OEDTCD"))
                value = "" + this.OEDTCD_o;
            if (name.equals("OUSRDF"))
                value = "" + this.OUSRDF_o;
            if (name.equals("CALCULA001"))
                value = "" + this.CALCULA001_o;
            if (name.equals("CALCULA002"))
                value = "" + this.CALCULA002_o;
            if (name.equals("CALCULA003"))
                value = "" + this.CALCULA003_o;
            if (name.equals("CALCULA004"))
                value = "" + this.CALCULA004_o;
            if (name.equals("CALCULA005"))
                value = "" + this.CALCULA005_o;
            if (name.equals("CALCULA007"))
                value = "" + this.CALCULA007_o;
            if (name.equals("CALCULA008"))
                value = "" + this.CALCULA008_o;
            if (name.equals("CALCULA009"))
                value = "" + this.CALCULA009_o;
            if (name.equals("CALCULA010"))
                value = "" + this.CALCULA010_o;

            return value;
        }

        /**
         * Sets the message for a column name, with FILE# setting msgFILEP_; an unknown name
         * changes nothing.
         */
        public void setMsg(String name, String value) {
            if (name.equals("RETRN"))
                this.msgRETRN = value;
            if (name.equals("SCRSQ"))
                this.msgSCRSQ = value;
            if (name.equals("PROFL"))
                this.msgPROFL = value;
            if (name.equals("SEQNO"))
                this.msgSEQNO = value;
            if (name.equals("RECRD"))
                this.msgRECRD = value;
            if (name.equals("FIELD"))
                this.msgFIELD = value;
            if (name.equals("FDNAME"))
                this.msgFDNAME = value;
            if (name.equals("FTEXT"))
                this.msgFTEXT = value;
            if (name.equals("MEMBR"))
                this.msgMEMBR = value;
            if (name.equals("FLDSUM"))
                this.msgFLDSUM = value;
            if (name.equals("SPECO"))
                this.msgSPECO = value;
            if (name.equals("LENGTH"))
                this.msgLENGTH = value;
            if (name.equals("DECIMA"))
                this.msgDECIMA = value;
            if (name.equals("CALCULA006"))
                this.msgCALCULA006 = value;
            if (name.equals("PCKED"))
                this.msgPCKED = value;
            if (name.equals("FEDIT"))
                this.msgFEDIT = value;
            if (name.equals("FILE#"))
                this.msgFILEP_ = value;
            if (name.equals("QTYPE"))
                this.msgQTYPE = value;
            if (name.equals("OEDTCD"))
                this.msgOEDTCD = value;
            if (name.equals("OUSRDF"))
                this.msgOUSRDF = value;
            if (name.equals("CALCULA001"))
                this.msgCALCULA001 = value;
            if (name.equals("CALCULA002"))
                this.msgCALCULA002 = value;
            if (name.equals("CALCULA003"))
                this.msgCALCULA003 = value;
            if (name.equals("CALCULA004"))
                this.msgCALCULA004 = value;
            if (name.equals("CALCULA005"))
                this.msgCALCULA005 = value;
            if (name.equals("CALCULA007"))
                this.msgCALCULA007 = value;
            if (name.equals("CALCULA008"))
                this.msgCALCULA008 = value;
            if (name.equals("CALCULA009"))
                this.msgCALCULA009 = value;
            if (name.equals("CALCULA010"))
                this.msgCALCULA010 = value;
        }

        /**
         * super.clone copies every field declared here, and all of them are Strings or
         * BigDecimals, which are immutable. So copyRecords can hand out copies whose setters never
         * reach the source row.
         */
        public Object clone() {
            try {
                return (Field)super.clone();
            }
            catch (CloneNotSupportedException e) {
                throw new InternalError(e.toString());
            }
        }


        /**
         * Holds the text [] until setReturnData stores a snapshot for the row.
         */
        private String rtndata = "[]";

        public String getRtndata(){
            return rtndata;
        }

        public void setRtndata(String rtndata){
            this.rtndata = rtndata;
        }

    }

    //page attributes, search values and field definitions of this application
    public class Page extends PageAttr {
        /**
         * Each column has an rls_ and a val_ pair, filled from request parameters in
         * applyRequestsToAppfields and passed to the fields by setAdvSearchValues.
         */
        private String rls_RETRN = "";
        private String val_RETRN = "";
        private String rls_SCRSQ = "";
        private String val_SCRSQ = "";
        private String rls_PROFL = "";
        private String val_PROFL = "";
        private String rls_SEQNO = "";
        private String val_SEQNO = "";
        private String rls_RECRD = "";
        private String val_RECRD = "";
        private String rls_FIELD = "";
        private String val_FIELD = "";
        private String rls_FDNAME = "";
        private String val_FDNAME = "";
        private String rls_FTEXT = "";
        private String val_FTEXT = "";
        private String rls_MEMBR = "";
        private String val_MEMBR = "";
        private String rls_FLDSUM = "";
        private String val_FLDSUM = "";
        private String rls_SPECO = "";
        private String val_SPECO = "";
        private String rls_LENGTH = "";
        private String val_LENGTH = "";
        private String rls_DECIMA = "";
        private String val_DECIMA = "";
        private String rls_CALCULA006 = "";
        private String val_CALCULA006 = "";
        private String rls_PCKED = "";
        private String val_PCKED = "";
        private String rls_FEDIT = "";
        private String val_FEDIT = "";
        private String rls_FILEP_ = "";
        private String val_FILEP_ = "";
        private String rls_QTYPE = "";
        private String val_QTYPE = "";
        private String rls_OEDTCD = "";
        private String val_OEDTCD = "";
        private String rls_OUSRDF = "";
        private String val_OUSRDF = "";
        private String rls_CALCULA001 = "";
        private String val_CALCULA001 = "";
        private String rls_CALCULA002 = "";
        private String val_CALCULA002 = "";
        private String rls_CALCULA003 = "";
        private String val_CALCULA003 = "";
        private String rls_CALCULA004 = "";
        private String val_CALCULA004 = "";
        private String rls_CALCULA005 = "";
        private String val_CALCULA005 = "";
        private String rls_CALCULA007 = "";
        private String val_CALCULA007 = "";
        private String rls_CALCULA008 = "";
        private String val_CALCULA008 = "";
        private String rls_CALCULA009 = "";
        private String val_CALCULA009 = "";
        private String rls_CALCULA010 = "";
        private String val_CALCULA010 = "";

        /**
         * Null until appFields runs; each call replaces it with a list in the same order as the
         * returned fields, and pageAttrGrid reads it.
         */
        private List fieldsMnt;
        
        /**
         * setFiles runs in the constructor, so the table and join settings exist before any other
         * Page method is called.
         */
        public Page() {
            setFiles(); //each app needs to call
        }

        /**
         * Passes each pair to setSearchValue by column name, with FILE# using the FILEP_ pair; it
         * must run after the pairs have been set from the request.
         */
        public void setAdvSearchValues(List fields) {
            setSearchValue(fields, "RETRN", rls_RETRN, val_RETRN);
            setSearchValue(fields, "SCRSQ", rls_SCRSQ, val_SCRSQ);
            setSearchValue(fields, "PROFL", rls_PROFL, val_PROFL);
            setSearchValue(fields, "SEQNO", rls_SEQNO, val_SEQNO);
            setSearchValue(fields, "RECRD", rls_RECRD, val_RECRD);
            setSearchValue(fields, "FIELD", rls_FIELD, val_FIELD);
            setSearchValue(fields, "FDNAME", rls_FDNAME, val_FDNAME);
            setSearchValue(fields, "FTEXT", rls_FTEXT, val_FTEXT);
            setSearchValue(fields, "MEMBR", rls_MEMBR, val_MEMBR);
            setSearchValue(fields, "FLDSUM", rls_FLDSUM, val_FLDSUM);
            setSearchValue(fields, "SPECO", rls_SPECO, val_SPECO);
            setSearchValue(fields, "LENGTH", rls_LENGTH, val_LENGTH);
            setSearchValue(fields, "DECIMA", rls_DECIMA, val_DECIMA);
            setSearchValue(fields, "CALCULA006", rls_CALCULA006, val_CALCULA006);
            setSearchValue(fields, "PCKED", rls_PCKED, val_PCKED);
            setSearchValue(fields, "FEDIT", rls_FEDIT, val_FEDIT);
            setSearchValue(fields, "FILE#", rls_FILEP_, val_FILEP_);
            setSearchValue(fields, "QTYPE", rls_QTYPE, val_QTYPE);
            setSearchValue(fields, "OEDTCD", rls_OEDTCD, val_OEDTCD);
            setSearchValue(fields, "OUSRDF", rls_OUSRDF, val_OUSRDF);
            setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);
            setSearchValue(fields, "CALCULA002", rls_CALCULA002, val_CALCULA002);
            setSearchValue(fields, "CALCULA003", rls_CALCULA003, val_CALCULA003);
            setSearchValue(fields, "CALCULA004", rls_CALCULA004, val_CALCULA004);
            setSearchValue(fields, "CALCULA005", rls_CALCULA005, val_CALCULA005);
            setSearchValue(fields, "CALCULA007", rls_CALCULA007, val_CALCULA007);
            setSearchValue(fields, "CALCULA008", rls_CALCULA008, val_CALCULA008);
            setSearchValue(fields, "CALCULA009", rls_CALCULA009, val_CALCULA009);
            setSearchValue(fields, "CALCULA010", rls_CALCULA010, val_CALCULA010);
        }

        public String getRls_RETRN() {
            return rls_RETRN;
        }
        public void setRls_RETRN(String rls) {
            rls_RETRN = rls;
        }
        public String getVal_RETRN() {
            return val_RETRN;
        }
        public void setVal_RETRN(String val) {
            val_RETRN = val;
        }

        public String getRls_SCRSQ() {
            return rls_SCRSQ;
        }
        public void setRls_SCRSQ(String rls) {
            rls_SCRSQ = rls;
        }
        public String getVal_SCRSQ() {
            return val_SCRSQ;
        }
        public void setVal_SCRSQ(String val) {
            val_SCRSQ = val;
        }

        public String getRls_PROFL() {
            return rls_PROFL;
        }
        public void setRls_PROFL(String rls) {
            rls_PROFL = rls;
        }
        public String getVal_PROFL() {
            return val_PROFL;
        }
        public void setVal_PROFL(String val) {
            val_PROFL = val;
        }

        public String getRls_SEQNO() {
            return rls_SEQNO;
        }
        public void setRls_SEQNO(String rls) {
            rls_SEQNO = rls;
        }
        public String getVal_SEQNO() {
            return val_SEQNO;
        }
        public void setVal_SEQNO(String val) {
            val_SEQNO = val;
        }

        public String getRls_RECRD() {
            return rls_RECRD;
        }
        public void setRls_RECRD(String rls) {
            rls_RECRD = rls;
        }
        public String getVal_RECRD() {
            return val_RECRD;
        }
        public void setVal_RECRD(String val) {
            val_RECRD = val;
        }

        public String getRls_FIELD() {
            return rls_FIELD;
        }
        public void setRls_FIELD(String rls) {
            rls_FIELD = rls;
        }
        public String getVal_FIELD() {
            return val_FIELD;
        }
        public void setVal_FIELD(String val) {
            val_FIELD = val;
        }

        public String getRls_FDNAME() {
            return rls_FDNAME;
        }
        public void setRls_FDNAME(String rls) {
            rls_FDNAME = rls;
        }
        public String getVal_FDNAME() {
            return val_FDNAME;
        }
        public void setVal_FDNAME(String val) {
            val_FDNAME = val;
        }

        public String getRls_FTEXT() {
            return rls_FTEXT;
        }
        public void setRls_FTEXT(String rls) {
            rls_FTEXT = rls;
        }
        public String getVal_FTEXT() {
            return val_FTEXT;
        }
        public void setVal_FTEXT(String val) {
            val_FTEXT = val;
        }

        public String getRls_MEMBR() {
            return rls_MEMBR;
        }
        public void setRls_MEMBR(String rls) {
            rls_MEMBR = rls;
        }
        public String getVal_MEMBR() {
            return val_MEMBR;
        }
        public void setVal_MEMBR(String val) {
            val_MEMBR = val;
        }

        public String getRls_FLDSUM() {
            return rls_FLDSUM;
        }
        public void setRls_FLDSUM(String rls) {
            rls_FLDSUM = rls;
        }
        public String getVal_FLDSUM() {
            return val_FLDSUM;
        }
        public void setVal_FLDSUM(String val) {
            val_FLDSUM = val;
        }

        public String getRls_SPECO() {
            return rls_SPECO;
        }
        public void setRls_SPECO(String rls) {
            rls_SPECO = rls;
        }
        public String getVal_SPECO() {
            return val_SPECO;
        }
        public void setVal_SPECO(String val) {
            val_SPECO = val;
        }

        public String getRls_LENGTH() {
            return rls_LENGTH;
        }
        public void setRls_LENGTH(String rls) {
            rls_LENGTH = rls;
        }
        public String getVal_LENGTH() {
            return val_LENGTH;
        }
        public void setVal_LENGTH(String val) {
            val_LENGTH = val;
        }

        public String getRls_DECIMA() {
            return rls_DECIMA;
        }
        public void setRls_DECIMA(String rls) {
            rls_DECIMA = rls;
        }
        public String getVal_DECIMA() {
            return val_DECIMA;
        }
        public void setVal_DECIMA(String val) {
            val_DECIMA = val;
        }

        public String getRls_CALCULA006() {
            return rls_CALCULA006;
        }
        public void setRls_CALCULA006(String rls) {
            rls_CALCULA006 = rls;
        }
        public String getVal_CALCULA006() {
            return val_CALCULA006;
        }
        public void setVal_CALCULA006(String val) {
            val_CALCULA006 = val;
        }

        public String getRls_PCKED() {
            return rls_PCKED;
        }
        public void setRls_PCKED(String rls) {
            rls_PCKED = rls;
        }
        public String getVal_PCKED() {
            return val_PCKED;
        }
        public void setVal_PCKED(String val) {
            val_PCKED = val;
        }

        public String getRls_FEDIT() {
            return rls_FEDIT;
        }
        public void setRls_FEDIT(String rls) {
            rls_FEDIT = rls;
        }
        public String getVal_FEDIT() {
            return val_FEDIT;
        }
        public void setVal_FEDIT(String val) {
            val_FEDIT = val;
        }

        public String getRls_FILEP_() {
            return rls_FILEP_;
        }
        public void setRls_FILEP_(String rls) {
            rls_FILEP_ = rls;
        }
        public String getVal_FILEP_() {
            return val_FILEP_;
        }
        public void setVal_FILEP_(String val) {
            val_FILEP_ = val;
        }

        public String getRls_QTYPE() {
            return rls_QTYPE;
        }
        public void setRls_QTYPE(String rls) {
            rls_QTYPE = rls;
        }
        public String getVal_QTYPE() {
            return val_QTYPE;
        }
        public void setVal_QTYPE(String val) {
            val_QTYPE = val;
        }

        public String getRls_OEDTCD() {
            return rls_OEDTCD;
        }
        public void setRls_OEDTCD(String rls) {
            rls_OEDTCD = rls;
        }
        public String getVal_OEDTCD() {
            return val_OEDTCD;
        }
        public void setVal_OEDTCD(String val) {
            val_OEDTCD = val;
        }

        public String getRls_OUSRDF() {
            return rls_OUSRDF;
        }
        public void setRls_OUSRDF(String rls) {
            rls_OUSRDF = rls;
        }
        public String getVal_OUSRDF() {
            return val_OUSRDF;
        }
        public void setVal_OUSRDF(String val) {
            val_OUSRDF = val;
        }

        public String getRls_CALCULA001() {
            return rls_CALCULA001;
        }
        public void setRls_CALCULA001(String rls) {
            rls_CALCULA001 = rls;
        }
        public String getVal_CALCULA001() {
            return val_CALCULA001;
        }
        public void setVal_CALCULA001(String val) {
            val_CALCULA001 = val;
        }

        public String getRls_CALCULA002() {
            return rls_CALCULA002;
        }
        public void setRls_CALCULA002(String rls) {
            rls_CALCULA002 = rls;
        }
        public String getVal_CALCULA002() {
            return val_CALCULA002;
        }
        public void setVal_CALCULA002(String val) {
            val_CALCULA002 = val;
        }

        public String getRls_CALCULA003() {
            return rls_CALCULA003;
        }
        public void setRls_CALCULA003(String rls) {
            rls_CALCULA003 = rls;
        }
        public String getVal_CALCULA003() {
            return val_CALCULA003;
        }
        public void setVal_CALCULA003(String val) {
            val_CALCULA003 = val;
        }

        public String getRls_CALCULA004() {
            return rls_CALCULA004;
        }
        public void setRls_CALCULA004(String rls) {
            rls_CALCULA004 = rls;
        }
        public String getVal_CALCULA004() {
            return val_CALCULA004;
        }
        public void setVal_CALCULA004(String val) {
            val_CALCULA004 = val;
        }

        public String getRls_CALCULA005() {
            return rls_CALCULA005;
        }
        public void setRls_CALCULA005(String rls) {
            rls_CALCULA005 = rls;
        }
        public String getVal_CALCULA005() {
            return val_CALCULA005;
        }
        public void setVal_CALCULA005(String val) {
            val_CALCULA005 = val;
        }

        public String getRls_CALCULA007() {
            return rls_CALCULA007;
        }
        public void setRls_CALCULA007(String rls) {
            rls_CALCULA007 = rls;
        }
        public String getVal_CALCULA007() {
            return val_CALCULA007;
        }
        public void setVal_CALCULA007(String val) {
            val_CALCULA007 = val;
        }

        public String getRls_CALCULA008() {
            return rls_CALCULA008;
        }
        public void setRls_CALCULA008(String rls) {
            rls_CALCULA008 = rls;
        }
        public String getVal_CALCULA008() {
            return val_CALCULA008;
        }
        public void setVal_CALCULA008(String val) {
            val_CALCULA008 = val;
        }

        public String getRls_CALCULA009() {
            return rls_CALCULA009;
        }
        public void setRls_CALCULA009(String rls) {
            rls_CALCULA009 = rls;
        }
        public String getVal_CALCULA009() {
            return val_CALCULA009;
        }
        public void setVal_CALCULA009(String val) {
            val_CALCULA009 = val;
        }

        public String getRls_CALCULA010() {
            return rls_CALCULA010;
        }
        public void setRls_CALCULA010(String rls) {
            rls_CALCULA010 = rls;
        }
        public String getVal_CALCULA010() {
            return val_CALCULA010;
        }
        public void setVal_CALCULA010(String val) {
            val_CALCULA010 = val;
        }


        /**
         * Builds the field definitions in grid order and a parallel maintenance list with one
         * AppFieldMnt per AppField. RETRN and SCRSQ are keys 1 and 2, both ascending. The 00
         * fields are exactly those held as BigDecimal in Field, and the only ones whose second
         * setMntAttr argument is true. The seventh argument is 0 for CALCULA fields, 2 for QTYPE,
         * OEDTCD and OUSRDF, and 1 for the rest.
         */
        public List appFields() {
            AppField fld = null;
            AppFieldMnt fldMnt = null;
            List fields = new ArrayList();
            // Replacing fieldsMnt here keeps it in step with the list this call returns.
            fieldsMnt = new ArrayList();
            //uiType can be N, O, B
            fld = new AppField("RETRN", 5, "00", "O", " ", " ", 1, "", "Retrieval #", "####");
            fldMnt = new AppFieldMnt(fld);
            fld.setKey(1, "ASC", null, null);
            fldMnt.setMntAttr("", true, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("SCRSQ", 5, "00", "B", " ", " ", 1, "", "Retrieval sequence nubmer", "####");
            fldMnt = new AppFieldMnt(fld);
            fld.setKey(2, "ASC", null, null);
            fldMnt.setMntAttr("", true, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("PROFL", 10, "  ", "N", " ", " ", 1, "", "Profile", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("SEQNO", 3, "00", "N", " ", " ", 1, "", "Sequence Number", "####");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", true, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("RECRD", 50, "  ", "O", " ", " ", 1, "", "Table", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("FIELD", 50, "  ", "O", " ", " ", 1, "", "Field Name", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("FDNAME", 50, "  ", "O", " ", " ", 1, "", "New Name", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("FTEXT", 25, "  ", "O", " ", " ", 1, "", "Description", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("MEMBR", 10, "  ", "N", " ", " ", 1, "", "Member name or *ALL", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("FLDSUM", 1, "  ", "O", " ", " ", 1, "", "Sum/Average", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("SPECO", 1, "  ", "B", " ", " ", 1, "", "Write", "");
            fldMnt = new AppFieldMnt(fld);
            // SPECO and OUSRDF are the only fields with a code and value list in setMntAttr: RD
            // with Y N here, and LS with A C D further down.
            fldMnt.setMntAttr("", false, "RD", "Y N", true, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("LENGTH", 3, "00", "O", " ", " ", 1, "", "Size", "####");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", true, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("DECIMA", 2, "00", "N", " ", " ", 1, "", "Dec", "####################################O");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", true, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            // Calculated fields get setCalc with the same arguments each time and a 0 seventh
            // argument; their raw values come from doCalculation, not from Mapper.
            fld = new AppField("CALCULA006", 2, "  ", "O", " ", " ", 0, "", "Decimal for display", "");
            fldMnt = new AppFieldMnt(fld);
            fld.setCalc(false, "Regular Calc", "exp", "N");
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("PCKED", 1, "  ", "N", " ", " ", 1, "", "Packed?", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("FEDIT", 1, "  ", "B", " ", " ", 1, "", "Edit code", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            // The FILE# name keeps its # here and in parameters, while Java members use FILEP_.
            fld = new AppField("FILE#", 2, "00", "N", " ", " ", 1, "", "File number: 1-32", "####");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", true, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("QTYPE", 1, "  ", "N", " ", " ", 2, "", "Query type: I/R/G/S/M", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("OEDTCD", 1, "  ", "N", " ", " ", 2, "", "Edit code", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("OUSRDF", 1, "  ", "B", " ", " ", 2, "", "User Def", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", false, "LS", "A C D", true, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("CALCULA001", 1, "  ", "N", " ", " ", 0, "", "qtype", "");
            fldMnt = new AppFieldMnt(fld);
            fld.setCalc(false, "Regular Calc", "exp", "N");
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("CALCULA002", 10, "  ", "O", " ", " ", 0, "", "Seq", "");
            fldMnt = new AppFieldMnt(fld);
            fld.setCalc(false, "Regular Calc", "exp", "N");
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("CALCULA003", 10, "  ", "O", " ", " ", 0, "", "Join", "");
            fldMnt = new AppFieldMnt(fld);
            fld.setCalc(false, "Regular Calc", "exp", "N");
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("CALCULA004", 10, "  ", "O", " ", " ", 0, "", "Sel", "");
            fldMnt = new AppFieldMnt(fld);
            fld.setCalc(false, "Regular Calc", "exp", "N");
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("CALCULA005", 10, "  ", "O", " ", " ", 0, "", "Allow Delete", "");
            fldMnt = new AppFieldMnt(fld);
            fld.setCalc(false, "Regular Calc", "exp", "N");
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("CALCULA007", 2, "  ", "N", " ", " ", 0, "", "DEC", "");
            fldMnt = new AppFieldMnt(fld);
            fld.setCalc(false, "Regular Calc", "exp", "N");
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("CALCULA008", 10, "  ", "O", " ", " ", 0, "", "Hide/disable edit column", "");
            fldMnt = new AppFieldMnt(fld);
            fld.setCalc(false, "Regular Calc", "exp", "N");
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("CALCULA009", 30, "  ", "O", " ", " ", 0, "", "App desc", "");
            fldMnt = new AppFieldMnt(fld);
            fld.setCalc(false, "Regular Calc", "exp", "N");
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("CALCULA010", 30, "  ", "O", " ", " ", 0, "", "FLDDESC", "");
            fldMnt = new AppFieldMnt(fld);
            fld.setCalc(false, "Regular Calc", "exp", "N");
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            //add logical files information
            addLogicals(fields);
            //
            return fields;
        }

        /**
         * Sets the table list, join type and join condition: index 0 holds the base table aliased
         * T01, and the joined table follows as T02, matched on FIELD and RETRN. The left outer
         * join becomes an inner join when the grid config sets matching_records to 1.
         */
        void setFiles() {
String sqlFile = "GARTANIA.FENNELIN42 T01";
boolean hasJoinFile = true;
String sqlJoinType = " left outer join";
String[] sqlJoinFile = {"GARTANIA.FENNELIN99 T02"};
// The condition ties FIELD and RETRN of both tables, so under the outer join a base row without a
// match still appears.
String[]sqlJoins = {"T01.FIELD=T02.FIELD AND T01.RETRN=T02.RETRN "};
             // Empty logical arrays and a null sqlWhere mean no logical files and no fixed where
             // clause.
             String[] logicals = new String[0];
             String[] logicalFields = new String[0];
             String[][] sqlWhere = null;

            sqlFiles = new ArrayList();
            sqlFiles.add(0, sqlFile);
            
            // Join files follow the base table in array order, so one join file gives a two-entry
            // list.
            if (sqlJoinFile != null) {
                for (int i = 0; i < sqlJoinFile.length; i++) {
                    sqlFiles.add(i + 1, sqlJoinFile[i]);
                }
            }
            
            this.sqlJoinType = sqlJoinType;
            //for inner join (matching records only)
            if (_appConfigGrid.matching_records == 1) {
                this.sqlJoinType = " inner join";
            }
            
            // The join conditions, where clause and logical arrays are set after the join type,
            // whichever join type was chosen.
            this.sqlJoins = sqlJoins;

            this.sqlWhere = sqlWhere;
            this.logicals = logicals;
            this.logicalFields = logicalFields;
        }
    }

}

/*
 * Serves a grouped report over documentation rows, taken from a main table left-joined to a second
 * table on DOCID, either as a servlet or from the command line. doGet reads request parameters
 * into a Page, then shows the prompt page, re-sorts a report already kept in the session, hands
 * the work to an R00025t runnable on its own thread, or runs a fresh query through queryAndSend. A
 * fresh run maps each result row into a Field through Mapper, formats it, groups it in doTotals
 * into TableSection entries with subtotals and a grand total, and fills the map used to render the
 * page. The SQL statement, records and report are kept in the session between requests and read
 * back when the user asks for a reorder.
 */
package WELTEVAN;

import GARTANIA.oth.ConditionalNav;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.micro2.Calc;
import com.jaldelor.micro2.FixGroupValue;
import com.jaldelor.model.AppConfigRpt;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.report.FieldRow;
import com.jaldelor.report.ReportServlet;
import com.jaldelor.report.ReportSqlBulder;
import com.jaldelor.report.RuntimeSequence;
import com.jaldelor.report.TableSection;
import com.jaldelor.report.UtilRpt;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.CompareValue;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.UserDefinedView;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Fields with a leading underscore, such as _appConfig, _query and the session keys, and helpers
 * such as sendPage, getInitSql2 and sortReport, come through ReportServlet rather than from this
 * class.
 */
public class R00025s extends  ReportServlet {

    /**
     * One logger per servlet instance, used only for the start and end lines of doGet.
     */
    private Logger log = LogManager.getLogger(R00025s.class);

    public R00025s() {
    }



    /**
     * 
     * The main entry point of the report.
     * 
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

        // Only the queryAndSend path reaches the matching end message, so a request that ends on a
        // prompt, redirect or reorder logs only this line.
        log.info("=====> " + _library + "/" + _appName + " starts...");

        // a PageAttrRpt extension containing all page attributes, prompt and
        // sort fields
        Page attr = new Page();


        // final fields holding all related application data:
        List appfields = applyRequestsToAppfields(request, response, attr);

        // read request parameters
        String msg0 = getRequests(request, response, attr);
        // The mapper is built before the early return so that _query always matches this report's
        // column layout, even when getRequests has already answered the request.
        _query = new DbQuery(new Mapper(appfields, _appConfig));
        // A non-null message from getRequests means that call has already dealt with the response,
        // so nothing more is written here.
        if (msg0 != null)
            return;

        HttpSession session = request.getSession();
        ServletContext context = getServletContext();
        UserDefinedView myView = new UserDefinedView(request, response, context, _library + "." + _appName + "s",
                getVisitor(request).getLoginUser());
        // A non-zero result means the user-defined view has redirected the browser, and writing a
        // page after that would fail.
        int redirected = myView.runUserDefinedView(session);
        if (redirected != 0)
            return;

        if (session.isNew())
            attr.isFirstTime = true;

        // With init set to 1, the page cache is cleared and the application configuration is
        // reloaded before anything reads _appConfig.
        if (attr.init == 1) {
            PageMaker.reset();
            loadAppConfig(null, null);
        }

        checkReload(attr, request);

        // if error occurred in XML read
        if (_appConfig.errorMsg != null) {
            // The configuration is checked only after the optional reload, so an error that a
            // reload has cleared does not stop the request.
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                    "Application failed for reason: " + _appConfig.errorMsg);
            return;
        }
              
        Map dataMap = new HashMap();
        ConditionalNav nav = new ConditionalNav();
        // ConditionalNav fills the shared data map with navigation values before the
        // report-specific entries are added.
        nav.setNavobj(dataMap, request, 4, null);
        dataMap.put("view_select_list", myView.viewSelectList);
        // The subtotal switches go into the data map as well as onto attr, so the template can
        // read the same request flags.
        setSubtotalLevelsForMap(dataMap, request);

        // re-order report page
        if (attr.reorder != null && attr.reorder.equals("Y")) {
            // Reordering needs a report saved by an earlier request; when the session holds none,
            // the request goes on to a full run below.
            List report = (List) session.getAttribute(_sessionKeyForReport);
            if (report != null) {
                report = sortReport(report, attr);
                // Sorting runs before the top-records limit, so the limit keeps the first sections
                // in the new order and not in the stored order.
                report = TableSection.checkTop10(report, _appConfig.top_records);
                setGreyNames(appfields, attr);
                String dspsql = (String) session.getAttribute(_sessionKeyForDspSQL);
                attr.isReportPage = true;
                UtilRpt.writeHeadSplash(attr, this.getClass(), response);
                List savedRecords = getRecordsInSession(request, attr);
                // The records kept in the session are formatted again here because this path does
                // not run the query or doTotals.
                formatResult(savedRecords, appfields, attr);
                // The grand total is taken from the report as stored in the session, and not from
                // the sorted and trimmed copy passed to sendPage.
                setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
                SqlStatement sqlstmt = getInitSql2(attr);
                setVariables(request, response, dataMap, appfields, attr, sqlstmt);
                sendPage(request, response, report, attr, dataMap);
                return;
            }
        }

        // Any answer other than OK becomes the page message, and setting run to 0 sends the
        // request to the prompt page below.
        String appSec = appSec(request, _library, _appName);
        if (!appSec.equals("OK")) {
            attr.setMessage(appSec);
            attr.setRun(0);
        }

        SqlStatement sqlstmt = getInitSql2(attr);
        setVariables(request, response, dataMap, appfields, attr, sqlstmt);

        // A run value of 0 means no run was asked for or security refused it, so only the prompt
        // is shown and no query is made.
        if (attr.getRun() == 0) {
            // prompt page
            checkAdvSec(request, response, attr, appfields, sqlstmt);
            // setVariables is called again after checkAdvSec so the prompt page sees any change
            // checkAdvSec made to attr or the statement.
            setVariables(request, response, dataMap, appfields, attr, sqlstmt);
            displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
            return;
        }

        attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);
        if (attr.hasError) {
            // The loop starts at index 1, so only sequences after the first have their error codes
            // replaced by descriptions from the configuration.
            int n = attr.getRuntimeSequences().size();
            for (int i = 1; i < n; ++i) {
                RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
                rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
            }
            checkAdvSec(request, response, attr, appfields, sqlstmt);
            setVariables(request, response, dataMap, appfields, attr, sqlstmt);
            // In one-page mode the errors are shown on the report page with a null report, and
            // otherwise on the separate prompt page.
            if (attr.appConfig.onePage == 1) {
                setVariables(request, response, dataMap, appfields, attr, sqlstmt);
                sendPage(request, response, null, attr, dataMap);
            } else
                displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
            return;
        }

        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
        ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
        // Prompt values are folded into the statement before it is saved in the session, so a
        // later request reuses the filtered SQL.
        rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
        session.setAttribute(_sessionKeyForStmt, sqlstmt);
        checkAdvSec(request, response, attr, appfields, sqlstmt);
        // Secure-by limits and then system values are applied after the session copy is stored,
        // and both act on the same statement object before it runs.
        CheckSecureBy(request, sqlstmt, attr);
         
         
        // fill SQL with user value
        setSystemValues(request, appfields, sqlstmt);
        // If *Email selected, run initial query based on prompt fields and
        // send out E-mails
        if (attr.getEmail_send() == 1) {
            // The browser is redirected before the e-mail work starts. The runnable keeps a copy of
            // this request and a response of its own. It runs on its own thread, and the request
            // thread waits 1.5 seconds before returning.
            response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
            Runnable email = new R00025t(request, response, dataMap, appfields, attr, sqlstmt);
            new Thread(email).start();
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The response was already redirected, so this path returns without calling
            // queryAndSend or writing a page.
            return;
        }

        queryAndSend(request, response, dataMap, appfields, attr,
                getVisitor(request), sqlstmt);

        log.info("  -----> " + _library + "/" + _appName + " ends.");
    }

    /**
     * Runs the query and builds the report page in a fixed order: map and query, format, total,
     * fill the data map, save, sort, trim, then send.
     */
    void queryAndSend(HttpServletRequest request, HttpServletResponse response, Map dataMap,
            List appfields, PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt)
            throws ServletException, IOException {
 
        // The mapper is rebuilt from the appfields passed in, so a caller other than doGet still
        // gets rows mapped against its own field list.
        _query = new DbQuery(new Mapper(appfields, _appConfig));

        UtilRpt.writeHeadSplash(attr, this.getClass(), response);
        String dspsqlar[] = new String[1];
        List records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar,
                sqlstmt);
        doCalculation(request, records, appfields);
        // Formatting only fills the string fields of each Field; doTotals sums the raw _o values,
        // so formatting first does not change any total.
        formatResult(records, appfields, attr);
        List report = new ArrayList();
        doTotals(records, appfields, report, attr);

        // The data map is filled before any sorting, so the grand total comes from the last
        // section in control-break order, which is the level-0 section.
        setMapdata(records, report, dataMap, attr);
         
        HttpSession session = request.getSession();
        if (attr.getAdvancedSort() == 1)
            saveReportInSession(request, report, attr); // save report before sorting

        // Sorting happens only when a current sort column is set; an empty string counts as unset.
        if (attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0)
            report = sortReport(report, attr);

        List report2 = TableSection.checkTop10(report, _appConfig.top_records);

        setDebugData(dspsqlar[0], attr, request);

        attr.isReportPage = true;
        // Blank row for sub-total
        attr.emptyRow = new Field();
        sendPage(request, response, report2, attr, dataMap);
    }



    /**
     * Runs the statement and returns its rows, and also sets the sort column and direction, the
     * page message and the session flag for one-page requests. The SQL actually run is returned
     * through dspsqlar[0] for debug display.
     */
    List queryList(HttpServletRequest request, HttpServletResponse response, Map dataMap,
            List appfields, PageAttrRpt attr, Visitor visitor, String dspsqlar[], SqlStatement sqlstmt)
            throws ServletException, IOException {
        AppField firstKey = AppField.firstKey(appfields);
        attr.setSort_column(firstKey.name);
        // A first key declared ASC gives a default sort type of 1, anything else 0, and the
        // sort_typ request parameter overrides that default.
        int sortTypeApp = firstKey.key.getAscDesc().equals("ASC") ? 1 : 0;
        int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
        attr.setSort_type(sortType);
        setGreyNames(appfields, attr);
        List records = new ArrayList();
        String dspsql = sqlstmt.sqlstmt;
        // When data is suppressed the query is skipped, records stays empty and dspsql keeps the
        // statement text as built.
        boolean suppressData = Utils.suppressData2(request, _appConfig.suppressDataOnStartup);
        if (!attr.hasError) {

            QueryObj queryobj = new QueryObj();
            if (!suppressData) {
                runQuery(queryobj, sqlstmt, attr);
                records = queryobj.getListResult();
                saveRecordsInSession(request, records, attr);
                dspsql = queryobj.getSql().sqlstmt;
            }
            // set flag into session regarding whether db records exist
            String sesKey = _library + _appName + _sessionKey1PageReportRecords;
            // The flag is cleared on every run and set again only for request type 21 when at
            // least one record came back, so a stale list is never left behind.
            if (request != null && request.getSession() != null) {
                request.getSession().setAttribute(sesKey, null);
                if (attr.requestType == 21) {
                    attr.dbRecordExist = false;
                    if (records.size() > 0) {
                        request.getSession().setAttribute(sesKey, records);
                        attr.dbRecordExist = true;
                    }
                }
            }

            String runError = queryobj.getError();
            // A query error takes precedence; the empty-result messages are used only when the
            // query reported no error text.
            if (runError != null && runError.trim().length() > 0)
                attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
            else if (records.size() == 0) {
                if (!suppressData)
                    attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));
                else
                    attr.setMessage(UtilRpt.msgDesc("please-make-selection", null, _appConfig));
            }
            // Results larger than max_web_records are dropped on the report page, leaving an empty
            // list; the prompt page keeps them.
            if (records.size() > _appConfig.max_web_records && !attr.ispromptPage)
                records.clear();
        }
        dspsqlar[0] = dspsql;
        return records;
    }

    /**
     * Fixes this report's identity and its defaults: detail rows on, only the grand total (index
     * 0) on, and no page break at subtotal levels 1 to 3.
     */
    public void initApplicationAttributes() {
        _appName = "R00025";
        _appNumber = 25;
        _library = "WELTEVAN";
        _showDetailDft = 1;
        _showTotalDft[0] = 1;
        _showTotalDft[3] = 0;
        _showTotalDft[2] = 0;
        _showTotalDft[1] = 0;
        _newPage[3] = false;
        _newPage[2] = false;
        _newPage[1] = false;
    }

    /**
     * Each value is read with 0 as the default passed in, so a missing parameter turns that total
     * off in the map.
     */
    public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request) {
        dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0));
        dataMap.put("S_APPNUM", Util.getRequestParam(request, "S_APPNUM", 0));
        dataMap.put("S_APPTYPE", Util.getRequestParam(request, "S_APPTYPE", 0));
        dataMap.put("S_DICTIONARY", Util.getRequestParam(request, "S_DICTIONARY", 0));
    }

    /**
     * 
     * @param records
     * @param report
     * @param dataMap
     * @param attr
     */
    public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr) {
        // data base query size
        int rows = records.size();
        // first record
        Field r1 = (rows > 0) ? ((Field) records.get(0)) : new Field();
        // last record
        Field r2 = (rows > 0) ? ((Field) records.get(rows - 1)) : new Field();

        Field grand = new Field();
        if (report.size() > 0) {
            // last sub-total of table section
            TableSection gsec = (TableSection) report.get(report.size() - 1);
            // Index 0 of the last section's subtotals is the grand total when showTotal[0] is 1,
            // or a Field(0) placeholder when it is off.
            grand = ((Field) gsec.getSubtotals().get(0));
        }
        dataMap.put("row0", r2);
        dataMap.put("row", r1);
        dataMap.put("grandTotal", grand);
        dataMap.put("grandTotal0", grand);
        dataMap.put("calc", new Calc(attr));
        dataMap.put("grpval", new FixGroupValue());
        dataMap.put("detailsCounter", rows);
    }

    // set hybrid attributes from appfields with request values
    List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
        // The fields come from Page.appFields, so the request values below are applied to this
        // report's fixed field list.
        List appfields = attr.appFields();
        setFieldsAttr(req, attr, appfields);

        attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);

        // Request flags map to total levels as G_TOTAL to 0, S_DICTIONARY to 1, S_APPTYPE to 2 and
        // S_APPNUM to 3, the same indices doTotals uses.
        attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
        attr.showTotal[3] = Util.getRequestParam(req, "S_APPNUM", 0);
        attr.showTotal[2] = Util.getRequestParam(req, "S_APPTYPE", 0);
        attr.showTotal[1] = Util.getRequestParam(req, "S_DICTIONARY", 0);
        return appfields;
    }

    /**
     * 
     * @param request
     * @param response
     * @param dataMap
     * @param appfields
     * @param attr
     * @param sqlstmt
     */
    void displayPrompt(HttpServletRequest request, HttpServletResponse response, Map dataMap,
            List appfields, PageAttrRpt attr, SqlStatement sqlstmt) throws ServletException,
            IOException {
        // Get first record and last record for display of non-printed values on
        // prompt page
        setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);

        if (attr.requestType == 21)
            setDropdowns(appfields, attr, sqlstmt);

        // delete db record flag from session
        String sesKey = _library + _appName + _sessionKey1PageReportRecords;
        // The records flag is cleared before the optional one-page query below, so only that query
        // can set it again.
        request.getSession().setAttribute(sesKey, null);

        // set flag into session regarding whether db records exist
        if (attr.requestType == 21 && appSec(request, _library, _appName).equals("OK")) {
            attr.showDetail = 0;
            attr.showTotal[1] = 1; // S_DICTIONARY
            SqlStatement sqlstmt_d = getInitSql2(attr);
            SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
            ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
            rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);
            CheckSecureBy(request, sqlstmt_d, attr);
            String dspsqlar[] = new String[1];
            setSystemValues(request, appfields, sqlstmt_d);
            queryList(request, response, dataMap, appfields, attr, getVisitor(request), dspsqlar,
                    sqlstmt_d);
        }

        // A null report makes sendPage render the prompt without report sections.
        sendPage(request, response, null, attr, dataMap);
    }


    void doCalculation(HttpServletRequest req, List rows, List appfields) {
        CalcUtil wcalc = new CalcUtil();
        String workFld = "";
        for (Iterator iter = rows.iterator(); iter.hasNext();) {
            Field row = (Field) iter.next();

        }
    }

    /**
     * Only the CalcSystemValue call acts on the statement; the calculator and string made here are
     * not used.
     */
    void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
        CalcUtil wcalc = new CalcUtil();
        String val = "";
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }

    void formatResult(List rows, List appfields, PageAttrRpt attr) {
        // One formatter built from the page's output format is shared by every row.
        FormatNumber fmt = new NumberFormat(attr.outfmt);
        for (Iterator iter = rows.iterator(); iter.hasNext();) {
            Field row = (Field) iter.next();
            formatRow(row, appfields, fmt);
        }
    }

    /**
     * Each display string is made from its raw _o value, using the format settings of the
     * same-named application field.
     */
    void formatRow(Field row, List appfields, FormatNumber fmt) {
        row.setDOCID(fmt.format(row.getDOCID_o(), "DOCID", appfields));
        row.setDICTIONARY(fmt.format(row.getDICTIONARY_o(), "DICTIONARY", appfields));
        row.setAPPTYPE(fmt.format(row.getAPPTYPE_o(), "APPTYPE", appfields));
        row.setAPPNUM(fmt.format(row.getAPPNUM_o(), "APPNUM", appfields));
        row.setTAGID(fmt.format(row.getTAGID_o(), "TAGID", appfields));
        row.setCRTDT(fmt.format(row.getCRTDT_o(), "CRTDT", appfields));
        row.setCRTTM(fmt.format(row.getCRTTM_o(), "CRTTM", appfields));
        row.setCRTUSR(fmt.format(row.getCRTUSR_o(), "CRTUSR", appfields));
    }

    // Do control break and add a new section when control break is reached.
    // Also do subtotal
    // and grand total.
    // details is a list containing all details in the current section.
    void doTotals(List rows, List appfields, List report, PageAttrRpt attr) {
        List details = new ArrayList();
        int subTotalLevels = 4;
        Field totals[] = new Field[subTotalLevels];
        for (int i = 0; i < subTotalLevels; ++i)
            totals[i] = new Field();
		 
        // This starting value is never compared, because the first row skips the break checks.
        BigDecimal saveAPPNUM = new BigDecimal(Math.PI);
        String saveAPPTYPE = "";
        String saveDICTIONARY = "";

        boolean firstTime = true;
        for (Iterator iter = rows.iterator(); iter.hasNext();) {
            Field row = (Field) iter.next();
            if (firstTime) {
            } else {
                int lvl = 0;

                // The checks run from the outermost key inwards and stop at the first change, so a
                // DICTIONARY change closes levels 1 to 3 even if APPTYPE also changed.
                if (!UtilRpt.compString(saveDICTIONARY, row.getDICTIONARY_o()))
                    if (attr.includeKey(1))
                        lvl = 1;

                if (lvl == 0)
                    if (!UtilRpt.compString(saveAPPTYPE, row.getAPPTYPE_o()))
                        if (attr.includeKey(2))
                            lvl = 2;

                if (lvl == 0)
                    if (saveAPPNUM.compareTo(row.getAPPNUM_o()) != 0)
                        if (attr.includeKey(3))
                            lvl = 3;

                if (lvl > 0) {
                    // The section is closed before the current row is added, so the row that
                    // caused the break starts the new section.
                    addSection(details, totals, lvl, appfields, report, attr);
                    details = new ArrayList();
                }

            }

            details.add(row);
            addSubtotal1(totals, row);

            saveAPPNUM = row.getAPPNUM_o();
            saveAPPTYPE = row.getAPPTYPE_o();
            saveDICTIONARY = row.getDICTIONARY_o();

            firstTime = false;
        }
        // The closing level-0 section is added only when there were rows, so an empty result gives
        // an empty report.
        if (rows.size() > 0)
            addSection(details, totals, 0, appfields, report, attr);

    }

    // Perform arithmetic addition for subtotal and grand total.
    void addSubtotal1(Field totals[], Field row) {
        // Every row is added into all four levels at once; addSection later resets only the levels
        // it closes. With APPNUM 5 and then 7, each open level holds 12.
        for (int i = 0; i < totals.length; ++i) {
            Field total = totals[i];
            total.setDOCID_o(total.getDOCID_o().add(row.getDOCID_o()));
            // Non-numeric fields keep the latest row's value instead of a sum, so a subtotal row
            // shows the key values of the last detail row in its group.
            total.setDICTIONARY_o(row.getDICTIONARY_o()); // key field will be
                                                          // treated in subtotal
                                                          // as well
            total.setAPPTYPE_o(row.getAPPTYPE_o());
            total.setAPPNUM_o(total.getAPPNUM_o().add(row.getAPPNUM_o()));
            total.setTAGID_o(row.getTAGID_o());
            total.setCRTDT_o(row.getCRTDT_o());
            total.setCRTTM_o(row.getCRTTM_o());
            total.setCRTUSR_o(row.getCRTUSR_o());
        }

    }

    // add a section to the report
    // level is the current section level (0-3). 0 means grand-total,
    // 1 means first-level subtotal, etc.
    void addSection(List details, Field totals[], int level, List appfields, List report,
            PageAttrRpt attr) {
        // This formatter is built without the page's output format, unlike the one in
        // formatResult.
        FormatNumber fmt = new NumberFormat();

        TableSection section = new TableSection();
        section.setLevel(level);
        // Detail rows are always kept as the last detail and are listed as detail rows only when
        // detail display is on.
        section.setLastDetail(details);
        if (attr.showDetail == 1)
            section.setDelailRows(details);

        section.setLastDetailBlank(new Field());
        // add blanks for levels preceding the current one
        for (int i = 0; i < level; ++i) {
            section.getSubtotals().add(new Field(0));
            section.getSubtotalsc().add(new Field(0));
        }

        for (int i = level; i < totals.length; ++i) {
            // A level whose total display is off gets a Field(0) placeholder, but subtotalsc still
            // gets the real total.
            if (attr.showTotal[i] == 1) {
                formatRow(totals[i], appfields, fmt);
                section.getSubtotals().add(totals[i]);
            } else
                section.getSubtotals().add(new Field(0));

            section.getSubtotalsc().add(totals[i]);
            // setCalcTotal is called for every closed level except when the section being closed
            // is level 3.
            if (level < totals.length - 1)
                setCalcTotal(report, i, totals[i]);
            // A fresh Field restarts the closed level from zero, while the section keeps the old
            // object.
            totals[i] = new Field();
        }

        report.add(section);
    }

    void checkAdvSec(HttpServletRequest request, HttpServletResponse response, Page attr,
            List appfields, SqlStatement sqlstmt) {
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);


    }



    /**
     * With sortTotals the list holds TableSections and is ordered by their subtotal at lastLvl;
     * without it the list holds Fields and they are compared directly.
     */
    public void sortReportList(List list, String sortCol, int colType, int lastLvl,
            boolean sortTotals) {
        if (sortTotals)
            Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
        else
            Collections.sort(list, new Sorter(sortCol, colType));
    }

    /**
     * Compares two rows or two sections by one column name; a name matching no column gives 0, so
     * the order stays as it was.
     */
    class Sorter implements Comparator {
        private String name;
        private int aord;
        private int lastLvl;
        private boolean sortTotals;

        public Sorter(String name, int aord) {
            this.name = name;
            // A requested direction of 1 becomes a multiplier of -1, which reverses every
            // comparison; any other value keeps it.
            this.aord = (aord == 1) ? -1 : 1;
        }

        public Sorter(String name, int aord, int lastLvl) {
            this(name, aord);
            this.lastLvl = lastLvl;
            sortTotals = true;
        }

        @Override
        public int compare(Object o1, Object o2) {
            Field f1 = null;
            Field f2 = null;
            if (sortTotals) {
                TableSection sec1 = (TableSection) o1;
                TableSection sec2 = (TableSection) o2;
                // Each section's subtotals list has four entries, so lastLvl must be 0 to 3.
                f1 = (Field) sec1.getSubtotals().get(lastLvl);
                f2 = (Field) sec2.getSubtotals().get(lastLvl);
            } else {
                f1 = (Field) o1;
                f2 = (Field) o2;
            }

            int comp = 0;
            if (name.equals("DOCID"))
                comp = CompareValue.compare(f1.getDOCID_o(), f2.getDOCID_o(), " ", " ", "");

            if (name.equals("DICTIONARY"))
                comp = CompareValue.compare(f1.getDICTIONARY_o(), f2.getDICTIONARY_o(), " ", " ",
                        "");

            if (name.equals("APPTYPE"))
                comp = CompareValue.compare(f1.getAPPTYPE_o(), f2.getAPPTYPE_o(), " ", " ", "");

            if (name.equals("APPNUM"))
                comp = CompareValue.compare(f1.getAPPNUM_o(), f2.getAPPNUM_o(), " ", " ", "");

            if (name.equals("TAGID"))
                comp = CompareValue.compare(f1.getTAGID_o(), f2.getTAGID_o(), " ", " ", "");

            if (name.equals("CRTDT"))
                comp = CompareValue.compare(f1.getCRTDT_o(), f2.getCRTDT_o(), "L", "yyyy-MM-dd",
                        "");

            if (name.equals("CRTTM"))
                comp = CompareValue.compare(f1.getCRTTM_o(), f2.getCRTTM_o(), "T", " ", "");

            if (name.equals("CRTUSR"))
                comp = CompareValue.compare(f1.getCRTUSR_o(), f2.getCRTUSR_o(), " ", " ", "");

            return comp * aord;
        }
    }

    /**
     * Turns each result row into a Field, reading by column position in the order DOCID,
     * DICTIONARY, APPTYPE, APPNUM, TAGID, CRTDT, CRTTM, CRTUSR, so the SELECT must keep that
     * order.
     */
    static class Mapper extends ResultMapper {
        private List appFields;
        private AppConfigRpt appConfig;

        public Mapper(List appFields, AppConfigRpt appConfig) {
            this.appFields = appFields;
            this.appConfig = appConfig;
        }

        @Override
        public Object mapRow(ResultSet rs, int index) throws SQLException {
            Field row = new Field();
            // A null number becomes 0 before rounding, so the totals in addSubtotal1 always add to
            // a non-null value.
            BigDecimal bg1 = checkNull(rs.getBigDecimal(1));
            bg1 = CalcUtil.checkRound(bg1, appConfig.roundDetail,
                    "DOCID", appFields);
            row.setDOCID_o(bg1);
            row.setDICTIONARY_o(rs.getString(2));
            row.setAPPTYPE_o(rs.getString(3));
            BigDecimal bg4 = checkNull(rs.getBigDecimal(4));
            bg4 = CalcUtil.checkRound(bg4, appConfig.roundDetail,
                    "APPNUM", appFields);
            row.setAPPNUM_o(bg4);
            row.setTAGID_o(rs.getString(5));
            row.setCRTDT_o(rs.getDate(6));
            row.setCRTTM_o(rs.getString(7));
            row.setCRTUSR_o(rs.getString(8));
            return row;
        }

        BigDecimal checkNull(BigDecimal bd) {
            return (bd == null) ? new BigDecimal(0) : bd;
        }
    }

    /**
     * Dataset row containing all fields and original counterparts.
     * 
     */
    public static class Field implements FieldRow, Serializable {
        private String DOCID;
        private BigDecimal DOCID_o;
        private String DICTIONARY;
        private String DICTIONARY_o;
        private String APPTYPE;
        private String APPTYPE_o;
        private String APPNUM;
        private BigDecimal APPNUM_o;
        private String TAGID;
        private String TAGID_o;
        private String CRTDT;
        private Date CRTDT_o;
        private String CRTTM;
        private String CRTTM_o;
        private String CRTUSR;
        private String CRTUSR_o;

        /**
         * A dsp value of 0 marks a placeholder row, as made by Field(0) in addSection.
         */
        private int dsp;


        public String getDOCID() {
            return DOCID;
        }

        public void setDOCID(String value) {
            DOCID = value;
        }

        public BigDecimal getDOCID_o() {
            return DOCID_o;
        }

        public void setDOCID_o(BigDecimal value) {
            DOCID_o = value;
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

        public String getAPPTYPE() {
            return APPTYPE;
        }

        public void setAPPTYPE(String value) {
            APPTYPE = value;
        }

        public String getAPPTYPE_o() {
            return APPTYPE_o;
        }

        public void setAPPTYPE_o(String value) {
            APPTYPE_o = value;
        }

        public String getAPPNUM() {
            return APPNUM;
        }

        public void setAPPNUM(String value) {
            APPNUM = value;
        }

        public BigDecimal getAPPNUM_o() {
            return APPNUM_o;
        }

        public void setAPPNUM_o(BigDecimal value) {
            APPNUM_o = value;
        }

        public String getTAGID() {
            return TAGID;
        }

        public void setTAGID(String value) {
            TAGID = value;
        }

        public String getTAGID_o() {
            return TAGID_o;
        }

        public void setTAGID_o(String value) {
            TAGID_o = value;
        }

        public String getCRTDT() {
            return CRTDT;
        }

        public void setCRTDT(String value) {
            CRTDT = value;
        }

        public Date getCRTDT_o() {
            return CRTDT_o;
        }

        public void setCRTDT_o(Date value) {
            CRTDT_o = value;
        }

        public String getCRTTM() {
            return CRTTM;
        }

        public void setCRTTM(String value) {
            CRTTM = value;
        }

        public String getCRTTM_o() {
            return CRTTM_o;
        }

        public void setCRTTM_o(String value) {
            CRTTM_o = value;
        }

        public String getCRTUSR() {
            return CRTUSR;
        }

        public void setCRTUSR(String value) {
            CRTUSR = value;
        }

        public String getCRTUSR_o() {
            return CRTUSR_o;
        }

        public void setCRTUSR_o(String value) {
            CRTUSR_o = value;
        }

        @Override
        public int getDsp() {
            return dsp;
        }

        /**
         * Constructs a Field instance with holding value <code>dsp = 1</code>,
         * which means the row should be included in the report.
         */
        public Field() {

            DOCID = "";
            DOCID_o = new BigDecimal(0);
            DICTIONARY = "";
            DICTIONARY_o = "";
            APPTYPE = "";
            APPTYPE_o = "";
            APPNUM = "";
            APPNUM_o = new BigDecimal(0);
            TAGID = "";
            TAGID_o = "";
            CRTDT = "";
            // The raw date defaults to the time the Field was made, not to null, so blank totals
            // and placeholders carry that date.
            CRTDT_o = new Date();
            CRTTM = "";
            CRTTM_o = "";
            CRTUSR = "";
            CRTUSR_o = "";
            dsp = 1;

        }

        /** Constructs a Field instance with holding value <code>dsp</code>. */
        public Field(int dsp) {
            this();
            this.dsp = dsp;
        }

        /** Returns the field attribute values in a <code>List</code>. */
        public List rowValues() {
            List row = new ArrayList();
            row.add(DOCID);
            row.add(DICTIONARY);
            row.add(APPTYPE);
            row.add(APPNUM);
            row.add(TAGID);
            row.add(CRTDT);
            row.add(CRTTM);
            row.add(CRTUSR);
            return row;
        }
    }

    /**
     * Holds this report's fixed field list and table setup; the constructor prepares the tables
     * before any request values are read.
     */
    public static class Page extends PageAttrRpt {
        public Page() {
            super();
            setFiles();
        }

        public void setAdvSearchValues(List fields) {

        }

        @Override
        public List appFields() {

            AppField fld = null;
            List fields = new ArrayList();

            fld = new AppField("DOCID", 20, "00", " ", " ",
                    1, "", "Documentation ID", "####");
            fields.add(fld);

            fld = new AppField("DICTIONARY", 50, "  ", " ", " ",
                    2, "", "Data Dictionary", "");
            fld.setKey(1, "ASC", null, null);
            fields.add(fld);

            fld = new AppField("APPTYPE", 1, "  ", " ", " ",
                    2, "", "Application Type", "");
            fld.setKey(2, "ASC", null, null);
            fields.add(fld);

            fld = new AppField("APPNUM", 5, "00", " ", " ",
                    2, "", "Application Number", "####");
            fld.setKey(3, "ASC", null, null);
            fields.add(fld);

            fld = new AppField("TAGID", 10, "  ", " ", " ",
                    1, "", "Tag", "");
            fields.add(fld);

            fld = new AppField("CRTDT", 10, "  ", "L", "yyyy-MM-dd",
                    2, "", "Creation Date", "");
            fields.add(fld);

            fld = new AppField("CRTTM", 8, "  ", "T", " ",
                    2, "", "Creation Time", "");
            fields.add(fld);

            fld = new AppField("CRTUSR", 50, "  ", " ", " ",
                    2, "", "Creation User", "");
            fields.add(fld);


            addLogicals(fields);
            return fields;
        }

        void setFiles() {
            // The main table is index 0 of sqlFiles and each joined table follows it in order;
            // joins are matched to join tables by position.
            String sqlFile = "WELTEVAN.MRCDOC5 T01";
            boolean hasJoinFile = true;
            String sqlJoinType = " left outer join";
            String sqlJoinFile[] = { "WELTEVAN.MRCDOC1 T02" };
            String sqlJoins[] = {
"T01.DOCID=T02.DOCID "};
            String logicals[] = {
};
            String logicalFields[] = {
};
            // One where condition on T01.TAGID, with a placeholder for a value filled in at run
            // time.
            String sqlWhere[][] = {
{"T01.TAGID","LS","?","AND"," "},
};

            sqlFiles = new ArrayList();
            sqlFiles.add(0, sqlFile);
            if (sqlJoinFile != null)
                for (int i = 0; i < sqlJoinFile.length; ++i)
                    sqlFiles.add(i + 1, sqlJoinFile[i]);
            this.sqlJoinType = sqlJoinType;
            this.sqlJoins = sqlJoins;
            this.sqlWhere = sqlWhere;
            this.logicals = logicals;
            this.logicalFields = logicalFields;

            // The runtime sequence is set up only after the where conditions are stored, because
            // it is built from them.
            setRuntimeSeq();
        }
    }

    /**
     * A stand alone start method
     * 
     * @param args
     */
    public static void main(String[] args) {
        // Builds a fresh instance and runs the report without a servlet container.
        new R00025s().runCmd(args);
    }

    /**
     * Main behavior for a stand alone start
     * 
     * @param args
     */
    public void runCmd(String[] args) {


        // a PageAttrRpt extension containing all page attributes, prompt and
        // sort fields
        PageAttrRpt attr = new Page();
        List report = new ArrayList();

        // The flag is set before initialization, so initialization knows the report is not serving
        // an HTTP request.
        runFromCommand = true;
        initialization();

        List appFields = attr.appFields();
        // There is no request or prompt statement from the command line, so both are passed as
        // null.
        setSystemValues(null, appFields, null);
        _query = new DbQuery(new Mapper(appFields, _appConfig));
        // The records come from runCmdInit using the command-line arguments, then go through the
        // same calculation, formatting and totals steps as the web path.
        List records = runCmdInit(args, attr, appFields);
        doCalculation(null, records, appFields);
        formatResult(records, appFields, attr);
        doTotals(records, appFields, report, attr);

        Map dataMap = new HashMap();
        setMapdata(records, report, dataMap, attr);
         
        UtilRpt.setforPDFGraph(dataMap, attr, _library, _appConfig, this);

        // The blank subtotal row is set before writing, as on the web report page.
        attr.emptyRow = new Field();

        writeReport(attr, dataMap, report);

    }

}

/*
 * Serves a grouped report over rows read from a left outer join of two tables filtered by an
 * equality test on T01.RETRN, either over HTTP through doGet or from the command line through
 * runCmd. doGet reads request parameters into a Page and then sends a prompt page, a validation
 * page, a re-sort of a report kept in the session, or a redirect while the e-mail thread runs.
 * Otherwise queryAndSend runs the full pipeline. queryList fetches rows through a DbQuery whose
 * Mapper builds Field objects. formatResult fills their display strings, doTotals splits them into
 * TableSection groups with four total levels, and setMapdata puts first row, last row and grand
 * total into the map that sendPage renders. The servlet fields _query and _appConfig are shared by
 * these methods, and _query is rebuilt with a new Mapper on each run.
 */
package GARTANIA;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.micro2.Calc;
import com.jaldelor.micro2.FixGroupValue;
import com.jaldelor.model.AppConfigRpt;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttrRpt;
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
import com.jaldelor.util.SpringStoreExt;
import com.jaldelor.util.UserDefinedView;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mrc.dictionary.MRCDCTJOIN2;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Report servlet whose inherited fields (_library, _appName, _showTotalDft, _newPage and the
 * session keys) are filled by initApplicationAttributes and read by the request and command-line
 * paths.
 */
public class R00934s extends ReportServlet {

    private Logger log = LogManager.getLogger(R00934s.class);

    @Override
    @SuppressWarnings("unchecked")
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        log.info("=====> " + _library + "/" + _appName + " starts...");
        Page attr = new Page();
        // Runs before getRequests so the detail and total-level flags and field attributes are
        // already on attr when request handling reads them.
        List appfields = applyRequestsToAppfields(request, response, attr);
        String msg0 = getRequests(request, response, attr);

        Map dataMap;
        List report;
        String dspsql;
        int redirected;
        // Built before the msg0 check so that _query always carries a Mapper for the current field
        // list, even on paths that return early.
        _query = new DbQuery(new Mapper(appfields, _appConfig));

        // A non-null message from getRequests ends the request here with nothing more written by
        // this method.
        if (msg0 != null) {
            return;
        }
        HttpSession session = request.getSession();
        ServletContext context = getServletContext();
        UserDefinedView myView = new UserDefinedView(request, response, context, _library + "." + _appName + "s", getVisitor(request).getLoginUser());
        // A non-zero result from the user-defined view means it has taken over the response, so no
        // report is built.
        if ((redirected = myView.runUserDefinedView(session)) != 0) {
            return;
        }

        if (session.isNew()) {
            attr.isFirstTime = true;
        }
        // init=1 clears PageMaker's state and reloads the application configuration before
        // checkReload runs.
        if (attr.init == 1) {
            PageMaker.reset();
            loadAppConfig(null, null);
        }

        checkReload(attr, request);
        // A configuration error is fatal for the request: the client gets HTTP 500 with the stored
        // message.
        if (_appConfig.errorMsg != null) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
            return;
        }

        dataMap = new HashMap<>();
        dataMap.put("view_select_list", myView.viewSelectList);
        setSubtotalLevelsForMap(dataMap, request);

        // Re-sort path: reorder=Y reuses the report list saved in the session instead of querying
        // again. If the session holds no report, control falls through to a full run.
        if (attr.reorder != null && attr.reorder.equals("Y")) {
            report = (List) session.getAttribute(_sessionKeyForReport);
            if (report != null) {
                report = sortReport(report, attr);
                // checkTop10 limits the list using _appConfig.top_records after sorting, so the
                // limit applies to the new order.
                report = TableSection.checkTop10(report, _appConfig.top_records);
                setGreyNames(appfields, attr);
                dspsql = (String) session.getAttribute(_sessionKeyForDspSQL);
                attr.isReportPage = true;
                UtilRpt.writeHeadSplash(attr, getClass(), response);
                List savedRecords = getRecordsInSession(request, attr);
                formatResult(savedRecords, appfields, attr);
                // Records come from getRecordsInSession, while the grand total is read from the
                // report list stored under _sessionKeyForReport.
                setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
                SqlStatement sqlstmt = getInitSql2(attr);
                setVariables(request, response, dataMap, appfields, attr, sqlstmt);
                sendPage(request, response, report, attr, dataMap);
                return;
            }
        }
        // Any security answer other than "OK" becomes the page message and forces run=0, which
        // leads to the prompt page below.
        String appSec = appSec(request, _library, _appName);
        if (!appSec.equals("OK")) {
            attr.setMessage(appSec);
            attr.setRun(0);
        }
        SqlStatement sqlstmt = getInitSql2(attr);
        setVariables(request, response, dataMap, appfields, attr, sqlstmt);
        // run=0 means no query is wanted yet, so only the prompt page is sent; setVariables runs
        // again after checkAdvSec so the prompt sees its result.
        if (attr.getRun() == 0) {
            checkAdvSec(request, response, attr, appfields, sqlstmt);
            setVariables(request, response, dataMap, appfields, attr, sqlstmt);
            displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
            return;
        }
        // checkPromptKeys2 validates the prompt key values. On error each runtime sequence's error
        // code from index 1 on is replaced by its description through UtilRpt.msgDesc; index 0 is
        // left as is.
        attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);
        if (attr.hasError) {
            int n = attr.getRuntimeSequences().size();
            for (int i = 1; i < n; i++) {
                RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
                rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
            }
            checkAdvSec(request, response, attr, appfields, sqlstmt);
            setVariables(request, response, dataMap, appfields, attr, sqlstmt);
            // In one-page mode the errors are shown on the report page with no report body (null);
            // otherwise the prompt page is shown again.
            if (attr.appConfig.onePage == 1) {
                setVariables(request, response, dataMap, appfields, attr, sqlstmt);
                sendPage(request, response, null, attr, dataMap);
            } else {
                displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
            }

            return;
        }

        // Builds the SQL for the configured database type. changeForPrompt applies the prompt
        // values, and the statement is saved under _sessionKeyForStmt before security and system
        // values are added to it.
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
        ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
        rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
        session.setAttribute(_sessionKeyForStmt, sqlstmt);
        checkAdvSec(request, response, attr, appfields, sqlstmt);
        CheckSecureBy(request, sqlstmt, attr);
        setSystemValues(request, appfields, sqlstmt);

        // E-mail delivery: redirect the browser and build the report in a background thread
        if (attr.getEmail_send() == 1) {
            // The browser is redirected first, so the report built by R00934t on a new thread has
            // no page to write to. The calling thread pauses 1500 ms before returning, and an
            // interrupt during that pause is only printed.
            response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
            Runnable email = new R00934t(request, response, dataMap, appfields,
                    attr, sqlstmt);
            new Thread(email).start();
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return;
        }

        // Normal path: query, total and render in this request.
        queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);
        log.info("  -----> " + _library + "/" + _appName + " ends.");
    }

    /**
     * Runs the report pipeline in a fixed order. Query, table links, calculation, formatting,
     * totals and map data come first. The unsorted report is saved for advanced sort, then the
     * optional column sort and the top-records limit are applied before sendPage.
     */
    @SuppressWarnings("unchecked")
    void queryAndSend(HttpServletRequest request,
                      HttpServletResponse response,
                      Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor,
                      SqlStatement sqlstmt) throws ServletException, IOException {
        _query = new DbQuery(new Mapper(appfields, _appConfig));
        UtilRpt.writeHeadSplash(attr, getClass(), response);
        // One-element array used as an out parameter so queryList can return the SQL text it ran
        // along with the records.
        String[] dspsqlar = new String[1];
        List records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);
        // The query type "M" is passed through to the table-link lookup in setJoin.
        setJoin(request, dataMap, attr, visitor, "M");
        doCalculation(request, records, appfields);
        formatResult(records, appfields, attr);
        List report = new ArrayList();
        doTotals(records, appfields, report, attr);
        setMapdata(records, report, dataMap, attr);
        HttpSession ses = request.getSession();
        // The report is saved before the column sort, so a later reorder=Y request starts from the
        // unsorted order.
        if (attr.getAdvancedSort() == 1) {
            saveReportInSession(request, report, attr);
        }
        if (attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0) {
            report = sortReport(report, attr);
        }
        List checkedReport = TableSection.checkTop10(report, _appConfig.top_records);
        setDebugData(dspsqlar[0], attr, request);
        attr.isReportPage = true;
        // A blank Field with dsp=1 serves as the empty row for the rendered page.
        attr.emptyRow = new Field();
        sendPage(request, response, checkedReport, attr, dataMap);
    }

    // Loads the table links of the requested retrieval into the data map
    static void setJoin(HttpServletRequest request, Map<String, Object> dataMap, PageAttrRpt attr, Visitor visitor,
                        String qtype) {
        // The retrieval number comes from request parameter R001 (0 if absent). The session must
        // already hold "db-type-of-session" as an Integer and "keymrcdct" as the library that
        // qualifies the table names.
        HttpSession ses = request.getSession();

        int retrn = Util.getRequestParam(request, "R001", 0);
        int dbtype = (Integer) ses.getAttribute("db-type-of-session");
        String lib = (String) ses.getAttribute("keymrcdct");
        String qualifier = lib + ".";
        String ds = visitor.getSessionDs();
        SpringStoreExt ex = SpringStoreExt.instance();
        // The connection is taken from the visitor's session data source and handed back right
        // after the lookup, before the list is used.
        Connection conn = SpringStoreExt.instance().getConn(ds);
        List<MRCDCTJOIN2> joinList = MRCDCTJOIN2.recordsByAppWithRecordName(
                qualifier, retrn, qtype, dbtype, 0, conn);
        ex.releaseConn(ds, conn);
        dataMap.put("joins", joinList);
        // An empty link list only sets a page message; the empty list is still put in the map
        // under "joins".
        if (joinList.size() == 0) {
            attr.setMessage("This application does not contain Table Linking");
        }

    }

    @SuppressWarnings("unchecked")
    List queryList(HttpServletRequest request,
                   HttpServletResponse response,
                   Map dataMap, List appfields, PageAttrRpt attr,
                   Visitor visitor, String[] dspsqlar, SqlStatement sqlstmt) throws ServletException, IOException {
        AppField firstKey = AppField.firstKey(appfields);
        attr.setSort_column(firstKey.name);
        // The first key here is RETRN with "ASC", so the default sort type is 1; a sort_typ
        // request parameter overrides it.
        int sortTypeApp = firstKey.key.getAscDesc().equals("ASC") ? 1 : 0;
        int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
        attr.setSort_type(sortType);
        setGreyNames(appfields, attr);
        List records = new ArrayList();
        String dspsql = sqlstmt.sqlstmt;
        if (!attr.hasError) {
            QueryObj queryobj = new QueryObj();
            runQuery(queryobj, sqlstmt, attr);
            records = queryobj.getListResult();
            saveRecordsInSession(request, records, attr);

            String sesKey = _library + _appName + _sessionKey1PageReportRecords;
            // In one-page selection mode the records are kept under the one-page key only if at
            // least one row came back, and dbRecordExist records that outcome. In every other mode
            // the key is cleared.
            if (request != null && request.getSession() != null) {
                request.getSession().setAttribute(sesKey, null);
                if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
                    attr.dbRecordExist = false;
                    if (records.size() > 0) {
                        request.getSession().setAttribute(sesKey, records);
                        attr.dbRecordExist = true;
                    }
                }
            }

            String runError = queryobj.getError();
            // A query error message takes precedence; only an error-free empty result gets the
            // "record-does-not-exist" message.
            if (runError != null && runError.trim().length() > 0) {
                attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
            } else if (records.size() == 0) {
                attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));
            }
            // Above max_web_records the rows are dropped except on the prompt page. For example,
            // with a limit of 500, a 501-row result shows no rows and no message from this step.
            if (records.size() > _appConfig.max_web_records && !attr.ispromptPage) {
                records.clear();
            }
            dspsql = queryobj.getSql().sqlstmt;
        }


        dspsqlar[0] = dspsql;
        return records;
    }

    /**
     * Default total levels are indexed as 0 = grand total, 1 = RETRN, 2 = FILE# and 3 = FIELD, the
     * same order applyRequestsToAppfields uses. By default the grand and FIELD totals are shown
     * and no level starts a new page.
     */
    public void initApplicationAttributes() {
        _appName = "R00934";
        _appNumber = 934;
        _library = "GARTANIA";
        _showDetailDft = 1;
        _showTotalDft[0] = 1;
        _showTotalDft[3] = 1;
        _showTotalDft[2] = 0;
        _showTotalDft[1] = 0;
        _newPage[3] = false;
        _newPage[2] = false;
        _newPage[1] = false;
    }

    @SuppressWarnings("unchecked")
    public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request) {
        // Copies the total-level switches into the template map, each 0 when the parameter is
        // absent; the "S_FILE#" parameter is stored under key "S_FILEP_".
        dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0));
        dataMap.put("S_FIELD", Util.getRequestParam(request, "S_FIELD", 0));
        dataMap.put("S_FILEP_", Util.getRequestParam(request, "S_FILE#", 0));
        dataMap.put("S_RETRN", Util.getRequestParam(request, "S_RETRN", 0));
    }

    @SuppressWarnings("unchecked")
    public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr) {
        int rows = records.size();
        Field firstRow = rows > 0 ? (Field) records.get(0) : new Field();
        Field lastRow = rows > 0 ? (Field) records.get(rows - 1) : new Field();
        Field grandTotal = new Field();
        if (report.size() > 0) {
            TableSection gsec = (TableSection) report.get(report.size() - 1);
            grandTotal = (Field) gsec.getSubtotals().get(0);
        }
        dataMap.put("row0", lastRow);
        dataMap.put("row", firstRow);
        dataMap.put("grandTotal", grandTotal);
        dataMap.put("grandTotal0", grandTotal);
        dataMap.put("calc", new Calc(attr));
        dataMap.put("grpval", new FixGroupValue());
        dataMap.put("detailsCounter", rows);
    }

    List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
        // Reads detail and total switches into attr, each defaulting to 0. Index mapping:
        // G_TOTAL→0, S_RETRN→1, S_FILE#→2, S_FIELD→3, matching the levels in doTotals.
        List appfields = attr.appFields();
        setFieldsAttr(req, attr, appfields);
        attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
        attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
        attr.showTotal[3] = Util.getRequestParam(req, "S_FIELD", 0);
        attr.showTotal[2] = Util.getRequestParam(req, "S_FILE#", 0);
        attr.showTotal[1] = Util.getRequestParam(req, "S_RETRN", 0);
        return appfields;
    }

    @SuppressWarnings("unchecked")
    void displayPrompt(HttpServletRequest request,
                       HttpServletResponse response,
                       Map dataMap, List appfields, PageAttrRpt attr,
                       SqlStatement sqlstmt) throws ServletException, IOException {
        // The prompt page gets map data built from empty lists, so "row", "row0" and "grandTotal"
        // are blank Fields.
        setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);
        if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
            setDropdowns(appfields, attr, sqlstmt);
        }
        String sesKey = _library + _appName + _sessionKey1PageReportRecords;
        request.getSession().setAttribute(sesKey, null);
        // In one-page selection mode with security "OK", a summary query runs with details off and
        // RETRN totals on. queryList then stores its rows in the session for the prompt page.
        if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK")) {
            attr.showDetail = 0;
            attr.showTotal[1] = 1;

            SqlStatement detailSql = getInitSql2(attr);
            SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
            ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
            rptSqlbuilder.changeForPrompt(appfields, detailSql, attr);
            CheckSecureBy(request, detailSql, attr);

            String[] dspsqlar = new String[1];
            setSystemValues(request, appfields, detailSql);
            queryList(request, response, dataMap, appfields, attr, getVisitor(request), dspsqlar, detailSql);
        }
        sendPage(request, response, null, attr, dataMap);
    }

    void doCalculation(HttpServletRequest req, List rows, List appfields) {
        CalcUtil calc = new CalcUtil();
        String workFld = "";
        for (Iterator iter = rows.iterator(); iter.hasNext(); ) {
            Field field = (Field) iter.next();
        }
    }

    void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
        CalcUtil calc = new CalcUtil();
        String val = "";
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }

    void formatResult(List rows, List appfields, PageAttrRpt attr) {
        // Formats every row with the output format chosen for this request (attr.outfmt).
        FormatNumber fmt = new NumberFormat(attr.outfmt);
        for (Iterator iter = rows.iterator(); iter.hasNext(); ) {
            Field row = (Field) iter.next();
            formatRow(row, appfields, fmt);
        }
    }

    /**
     * Rebuilds each display string from its raw _o value; the FILEP_ column is formatted under the
     * field name "FILE#" used in appFields.
     */
    void formatRow(Field row, List appfields, FormatNumber fmt) {
        row.setRETRN(fmt.format(row.getRETRN_o(), "RETRN", appfields));
        row.setSEQNO(fmt.format(row.getSEQNO_o(), "SEQNO", appfields));
        row.setRECRD(fmt.format(row.getRECRD_o(), "RECRD", appfields));
        row.setFIELD(fmt.format(row.getFIELD_o(), "FIELD", appfields));
        row.setFILEP_(fmt.format(row.getFILEP__o(), "FILE#", appfields));
        row.setFIELD1(fmt.format(row.getFIELD1_o(), "FIELD1", appfields));
    }

    @SuppressWarnings("unchecked")
    void doTotals(List rows, List appfields, List report, PageAttrRpt attr) {
        List details = new ArrayList();
        int subTotals = 4;
        Field[] totals = new Field[subTotals];
        for (int i = 0; i < subTotals; i++) {
            totals[i] = new Field();
        }
        // Initial break values; only compared after the first row has replaced them
        String saveFIELD = "";
        BigDecimal saveFILEP_ = new BigDecimal(Math.PI);
        BigDecimal saveRETRN = new BigDecimal(Math.PI);
        boolean firstTime = true;

        // Example: rows (RETRN 1, FILE# 1), (1, 2), (2, 2). Row 2 closes a level-2 section holding
        // row 1. Row 3 closes a level-1 section holding row 2. The loop end adds a level-0 section
        // holding row 3.
        for (Iterator iter = rows.iterator(); iter.hasNext(); ) {
            Field row = (Field) iter.next();
            if (!firstTime) {
                if (saveRETRN.compareTo(row.getRETRN_o()) != 0 && attr.includeKey(1)) {
                    addSection(details, totals, 1, appfields, report, attr);
                    details = new ArrayList();
                } else if (saveFILEP_.compareTo(row.getFILEP__o()) != 0 && attr.includeKey(2)) {
                    addSection(details, totals, 2, appfields, report, attr);
                    details = new ArrayList();
                } else if (!UtilRpt.compString(saveFIELD, row.getFIELD_o()) && attr.includeKey(3)) {
                    addSection(details, totals, 3, appfields, report, attr);
                    details = new ArrayList();
                }
            }
            details.add(row);
            addSubtotal1(totals, row);
            saveFIELD = row.getFIELD_o();
            saveFILEP_ = row.getFILEP__o();
            saveRETRN = row.getRETRN_o();
            firstTime = false;
        }
        // No rows means no sections at all, so setMapdata leaves the grand total as a blank Field.
        if (rows.size() > 0) {
            addSection(details, totals, 0, appfields, report, attr);
        }
    }

    /**
     * Adds one row into all four running totals: RETRN, SEQNO and FILE# are summed, while RECRD,
     * FIELD and FIELD1 take the latest row's value. For example, SEQNO values 3 and 4 give a total
     * of 7.
     */
    void addSubtotal1(Field[] totals, Field row) {
        for (int i = 0; i < totals.length; i++) {
            Field total = totals[i];
            total.setRETRN_o(total.getRETRN_o().add(row.getRETRN_o()));
            total.setSEQNO_o(total.getSEQNO_o().add(row.getSEQNO_o()));
            total.setRECRD_o(row.getRECRD_o());
            total.setFIELD_o(row.getFIELD_o());
            total.setFILEP__o(total.getFILEP__o().add(row.getFILEP__o()));
            total.setFIELD1_o(row.getFIELD1_o());
        }
    }

    @SuppressWarnings("unchecked")
    void addSection(List details, Field[] totals, int level, List appfields, List report, PageAttrRpt attr) {
        FormatNumber fmt = new NumberFormat();
        TableSection section = new TableSection();
        section.setLevel(level);
        section.setLastDetail(details);
        // The last detail rows are always attached, but they are shown as detail rows only when
        // showDetail is 1.
        if (attr.showDetail == 1) {
            section.setDelailRows(details);
        }
        section.setLastDetailBlank(new Field());

        // For example, level 2 gives subtotals [placeholder, placeholder, total 2 or placeholder,
        // total 3 or placeholder].
        for (int i = 0; i < level; i++) {
            section.getSubtotals().add(new Field(0));
            section.getSubtotalsc().add(new Field(0));
        }
        for (int i = level; i < totals.length; i++) {
            if (attr.showTotal[i] == 1) {
                formatRow(totals[i], appfields, fmt);
                section.getSubtotals().add(totals[i]);
            } else {
                section.getSubtotals().add(new Field(0));
            }
            // subtotalsc always gets the real total, so calculations see it even when the
            // displayed slot holds a placeholder.
            section.getSubtotalsc().add(totals[i]);
            // setCalcTotal runs for every section level except 3.
            if (level < totals.length - 1) {
                setCalcTotal(report, i, totals[i]);
            }
            // A fresh Field replaces each closed total, so the object already placed in the
            // section keeps its values.
            totals[i] = new Field();
        }
        report.add(section);
    }

    void checkAdvSec(
            HttpServletRequest request,
            HttpServletResponse response,
            Page attr,
            List appfields,
            SqlStatement sqlstmt) {
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
    }

    @SuppressWarnings("unchecked")
    public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals) {
        if (sortTotals)
            Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
        else
            Collections.sort(list, new Sorter(sortCol, colType));
    }

    /**
     * Compares rows or sections on one column by its raw _o value. A column name it doesn't match
     * gives 0 for every pair, so Collections.sort, which is stable, keeps the current order.
     */
    class Sorter implements Comparator {
        private String name;
        private int aord;
        private int lastLvl;
        private boolean sortTotals;

        public Sorter(String name, int aord) {
            this.name = name;
            // aord 1 makes the multiplier -1 (descending); any other value keeps ascending order.
            this.aord = (aord == 1) ? -1 : 1;
        }

        public Sorter(String name, int aord, int lastLvl) {
            this(name, aord);
            this.lastLvl = lastLvl;
            sortTotals = true;
        }

        @Override
        @SuppressWarnings("unchecked")
        public int compare(Object o1, Object o2) {
            Field f1 = null;
            Field f2 = null;
            if (sortTotals) {
                TableSection sec1 = (TableSection) o1;
                TableSection sec2 = (TableSection) o2;
                // lastLvl must be a valid index in every section's subtotal list; addSection
                // always fills four slots.
                f1 = (Field) sec1.getSubtotals().get(lastLvl);
                f2 = (Field) sec2.getSubtotals().get(lastLvl);
            } else {
                f1 = (Field) o1;
                f2 = (Field) o2;
            }
            int comp = 0;
            if (name.equals("RETRN")) {
                comp = CompareValue.compare(f1.getRETRN_o(), f2.getRETRN_o(), " ", " ", "");
            }
            if (name.equals("SEQNO")) {
                comp = CompareValue.compare(f1.getSEQNO_o(), f2.getSEQNO_o(), " ", " ", "");
            }
            if (name.equals("RECRD")) {
                comp = CompareValue.compare(f1.getRECRD_o(), f2.getRECRD_o(), " ", " ", "");
            }
            if (name.equals("FIELD")) {
                comp = CompareValue.compare(f1.getFIELD_o(), f2.getFIELD_o(), " ", " ", "");
            }
            if (name.equals("FILE#")) {
                comp = CompareValue.compare(f1.getFILEP__o(), f2.getFILEP__o(), " ", " ", "");
            }
            if (name.equals("FIELD1")) {
                comp = CompareValue.compare(f1.getFIELD1_o(), f2.getFIELD1_o(), " ", " ", "");
            }
            return comp * aord;
        }
    }

    /**
     * Turns each result-set row into a Field by column position. Columns 1, 2 and 5 are numeric
     * and go to RETRN, SEQNO and FILEP_; columns 3, 4 and 6 are strings and go to RECRD, FIELD and
     * FIELD1.
     */
    static class Mapper extends ResultMapper {
        private java.util.List appFields;
        private AppConfigRpt appConfig;

        public Mapper(java.util.List appFields, AppConfigRpt appConfig) {
            this.appFields = appFields;
            this.appConfig = appConfig;
        }

        @Override
        public Object mapRow(java.sql.ResultSet rs, int index) throws java.sql.SQLException {
            Field row = new Field();

            // A SQL NULL number becomes 0 before rounding with appConfig.roundDetail, so totals
            // never add a null.
            BigDecimal bg1 = checkNull(rs.getBigDecimal(1));
            bg1 = CalcUtil.checkRound(bg1, appConfig.roundDetail, "RETRN", appFields);
            row.setRETRN_o(bg1);

            BigDecimal bg2 = checkNull(rs.getBigDecimal(2));
            bg2 = CalcUtil.checkRound(bg2, appConfig.roundDetail, "SEQNO", appFields);
            row.setSEQNO_o(bg2);

            row.setRECRD_o(rs.getString(3));
            row.setFIELD_o(rs.getString(4));

            BigDecimal bg5 = checkNull(rs.getBigDecimal(5));
            bg5 = CalcUtil.checkRound(bg5, appConfig.roundDetail, "FILEP_", appFields);
            row.setFILEP__o(bg5);

            row.setFIELD1_o(rs.getString(6));

            return row;
        }

        BigDecimal checkNull(BigDecimal bd) {
            return bd == null ? new BigDecimal(0) : bd;
        }
    }

    /**
     * One report row or total. Each column has a display string, filled by formatRow, and a raw _o
     * value used for breaks, totals and sorting. Fields are serializable so report lists can be
     * held in the session.
     */
    public static class Field implements com.jaldelor.report.FieldRow, java.io.Serializable {

        private String RETRN = "";
        private BigDecimal RETRN_o = new BigDecimal(0);
        private String SEQNO = "";
        private BigDecimal SEQNO_o = new BigDecimal(0);
        private String RECRD = "";
        private String RECRD_o = "";
        private String FIELD = "";
        private String FIELD_o = "";
        private String FILEP_ = "";
        private BigDecimal FILEP__o = new BigDecimal(0);
        private String FIELD1 = "";
        private String FIELD1_o = "";


        /**
         * Display flag: 1 for normal rows and totals, 0 for the placeholders addSection inserts.
         */
        private int dsp;

        public String getRETRN() {
            return RETRN;
        }

        public void setRETRN(String value) {
            RETRN = value;
        }

        public BigDecimal getRETRN_o() {
            return RETRN_o;
        }

        public void setRETRN_o(BigDecimal value) {
            RETRN_o = value;
        }

        public String getSEQNO() {
            return SEQNO;
        }

        public void setSEQNO(String value) {
            SEQNO = value;
        }

        public BigDecimal getSEQNO_o() {
            return SEQNO_o;
        }

        public void setSEQNO_o(BigDecimal value) {
            SEQNO_o = value;
        }

        public String getRECRD() {
            return RECRD;
        }

        public void setRECRD(String value) {
            RECRD = value;
        }

        public String getRECRD_o() {
            return RECRD_o;
        }

        public void setRECRD_o(String value) {
            RECRD_o = value;
        }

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

        public String getFILEP_() {
            return FILEP_;
        }

        public void setFILEP_(String value) {
            FILEP_ = value;
        }

        public BigDecimal getFILEP__o() {
            return FILEP__o;
        }

        public void setFILEP__o(BigDecimal value) {
            FILEP__o = value;
        }

        public String getFIELD1() {
            return FIELD1;
        }

        public void setFIELD1(String value) {
            FIELD1 = value;
        }

        public String getFIELD1_o() {
            return FIELD1_o;
        }

        public void setFIELD1_o(String value) {
            FIELD1_o = value;
        }


        @Override
        public int getDsp() {
            return dsp;
        }

        public Field() {
            dsp = 1;
        }

        public Field(int dsp) {
            this.dsp = dsp;
        }

        @SuppressWarnings("unchecked")
        public List rowValues() {
            List row = new ArrayList();
            row.add(RETRN);
            row.add(SEQNO);
            row.add(RECRD);
            row.add(FIELD);
            row.add(FILEP_);
            row.add(FIELD1);
            return row;
        }
    }

    /**
     * Page attributes for this report. Construction sets the tables, join and filter, and
     * appFields defines the columns with their key levels.
     */
    public static class Page extends PageAttrRpt {

        public Page() {
            setFiles();
        }

        public void setAdvSearchValues(List fields) {
        }

        @Override
        @SuppressWarnings("unchecked")
        public List appFields() {
            AppField fld = null;
            List fields = new ArrayList();
            fld = new AppField("RETRN", 5, "00", " ", " ", 1, "", "Retrieval #", "####");
            fld.setKey(1, "ASC", null, null);
            fields.add(fld);
            fld = new AppField("SEQNO", 3, "00", " ", " ", 1, "", "Sequence Number", "####");
            fields.add(fld);
            fld = new AppField("RECRD", 50, "  ", " ", " ", 1, "", "Record Format", "");
            fields.add(fld);
            fld = new AppField("FIELD", 50, "  ", " ", " ", 1, "", "Field", "");
            fld.setKey(3, "ASC", null, null);
            fields.add(fld);
            fld = new AppField("FILE#", 2, "00", " ", " ", 1, "", "File number: 1-32", "####");
            fld.setKey(2, "ASC", null, null);
            fields.add(fld);
            fld = new AppField("FIELD1", 50, "  ", " ", " ", 2, "", "FIELD 1", "");
            fields.add(fld);
            addLogicals(fields);
            return fields;
        }

        void setFiles() {
            // T01 is the base table at index 0 of sqlFiles, and each join table follows it in
            // order.
            String sqlFile = "GARTANIA.FENNELIN51" + " " + "T01";
            boolean hasJoinFile = true;
            String sqlJoinType = " left outer join";
            String[] sqlJoinFile = {"GARTANIA.FENNELIN11 T02",};

            String[] sqlJoins = {"T01.FIELD=T02.FIELD ",};
            String[] logicals = new String[0];
            String[] logicalFields = new String[0];
            // One filter condition: T01.RETRN equal to a bound parameter ("?"), joined with AND.
            String[][] sqlWhere = {{"T01.RETRN", "EQ", "?", "AND", " "},};
            sqlFiles = new ArrayList();
            sqlFiles.add(0, sqlFile);
            if (sqlJoinFile != null) {
                for (int i = 0; i < sqlJoinFile.length; i++) {
                    sqlFiles.add(i + 1, sqlJoinFile[i]);
                }
            }
            this.sqlJoinType = sqlJoinType;
            this.sqlJoins = sqlJoins;
            this.sqlWhere = sqlWhere;
            this.logicals = logicals;
            this.logicalFields = logicalFields;
            // setRuntimeSeq runs last, after the where conditions are stored.
            setRuntimeSeq();
        }
    }

    public static void main(String[] args) {
        new R00934s().runCmd(args);
    }

    @SuppressWarnings("unchecked")
    public void runCmd(String[] args) {
        PageAttrRpt attr = new Page();
        List report = new ArrayList();
        runFromCommand = true;
        initialization();
        List appFields = attr.appFields();
        setSystemValues(null, appFields, null);
        _query = new DbQuery(new Mapper(appFields, _appConfig));
        List records = runCmdInit(args, attr, appFields);
        doCalculation(null, records, appFields);
        formatResult(records, appFields, attr);
        doTotals(records, appFields, report, attr);
        Map dataMap = new HashMap();
        setMapdata(records, report, dataMap, attr);
        UtilRpt.setforPDFGraph(dataMap, attr, _library, _appConfig, this);
        attr.emptyRow = new Field();
        writeReport(attr, dataMap, report);
    }
}

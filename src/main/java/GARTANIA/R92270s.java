/*
 * Serves a count report over one table, with a record-format key column and a count column
 * computed in SQL. doGet collects prompt values into a Page state holder and handles saved views,
 * config reload, security and prompt validation. It then re-sorts a report cached in session,
 * redisplays the prompt, hands off to another thread for email, or calls queryAndSend.
 * queryAndSend runs the pipeline: queryList fetches Field rows through Mapper, formatResult fills
 * display strings, doTotals groups rows into TableSection objects with per-key and grand totals,
 * setMapdata fills template values, and sendPage renders. runCmd runs the same calculate, format
 * and total steps from a command line and writes the report instead.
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Underscore-prefixed members such as _query, _appConfig, _library and _appName come from
 * ReportServlet; initApplicationAttributes sets the library and app names that also make up the
 * session keys used below.
 */
public class R92270s extends ReportServlet {

    private Logger log = LogManager.getLogger(R92270s.class);

    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {

        log.info("=====> " + _library + "/" + _appName + " starts...");
        // Building a Page runs setFiles, so the table list and runtime sequences are ready before
        // any request values are applied.
        Page attr = new Page(); // state information holder
        List appfields = applyRequestsToAppfields(request, response, attr);
        String msg0 = getRequests(request, response, attr);
        // _query is built before the msg0 check, so it already holds a Mapper for these appfields
        // even when the request stops at the next step.
        _query = new DbQuery(new Mapper(appfields, _appConfig));

        // A non-null message from getRequests ends the request here; this method writes nothing to
        // the response on that path.
        if (msg0 != null) {
            return;
        }
        HttpSession session = request.getSession();
        ServletContext context = getServletContext();
        UserDefinedView myView = new UserDefinedView(request, response, context, _library + "." + _appName + "s",
                getVisitor(request).getLoginUser());

        // A non-zero result means the user picked a saved view and runUserDefinedView already
        // redirected, so nothing more may be written.
        int redirected = myView.runUserDefinedView(session);
        if (redirected != 0) {
            return; // reselected view
        }
        if (session.isNew()) {
            attr.isFirstTime = true;
        }
        // When init is 1, the page cache is reset and the app config reloaded; a config error
        // found after checkReload is sent back as HTTP 500.
        if (attr.init == 1) {
            PageMaker.reset();
            loadAppConfig(null, null);
        }
        checkReload(attr, request);
        if (_appConfig.errorMsg != null) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                    "Application failed for reason: " + _appConfig.errorMsg);
            return;
        }
        // dataMap carries the named values the page template reads, for example row, grandTotal
        // and the G_TOTAL and S_RECRD levels.
        Map dataMap = new HashMap();
        dataMap.put("view_select_list", myView.viewSelectList);
        setSubtotalLevelsForMap(dataMap, request);

        // RE-ORDER REPORT BASED ON NEW SORT COLUMN (NO NEED TO RE-RUN QUERY)
        if (attr.reorder != null && attr.reorder.equals("Y")) {

            // The cached report exists only if an earlier run had advanced sort on; if it is
            // missing, control falls through to a full query run.
            List report = (List) session.getAttribute(_sessionKeyForReport);
            if (report != null) {
                report = sortReport(report, attr);
                // Sorting comes before checkTop10, so the top-records cut keeps the first entries
                // in the new order.
                report = TableSection.checkTop10(report, _appConfig.top_records);
                setGreyNames(appfields, attr);
                String dspsql = (String) session.getAttribute(_sessionKeyForDspSQL);
                attr.isReportPage = true;
                UtilRpt.writeHeadSplash(attr, this.getClass(), response);
                List savedRecords = getRecordsInSession(request, attr);
                formatResult(savedRecords, appfields, attr);
                setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
                SqlStatement sqlstmt = getInitSql2(attr);
                setVariables(request, response, dataMap, appfields, attr, sqlstmt);
                sendPage(request, response, report, attr, dataMap);
                return;
            }
        }

        // CHECK APPLICATION SECURITY
        String appSec = appSec(request, _library, _appName);
        // A failed security check leaves its text as the page message and forces run to 0, so the
        // prompt is shown instead of data.
        if (!appSec.equals("OK")) {
            attr.setMessage(appSec);
            attr.setRun(0); // redisplay prompt
        }

        // GET ORIGINAL SQL INCLUDING JOINS, WHERE SELECTION
        SqlStatement sqlstmt = getInitSql2(attr);
        setVariables(request, response, dataMap, appfields, attr, sqlstmt);

        // Run 0 means only the prompt is wanted; setVariables runs again after checkAdvSec so the
        // prompt sees any change it made.
        if (attr.getRun() == 0) {
            checkAdvSec(request, response, attr, appfields, sqlstmt);
            setVariables(request, response, dataMap, appfields, attr, sqlstmt);
            displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
            return;
        }

        // NOW VALIDATE PROMPT KEYS
        attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);
        if (attr.hasError) {
            // TRANSLATE ERROR MESSAGES
            int n = attr.getRuntimeSequences().size();

            // Index 0 is skipped; each sequence from index 1 up has its error code replaced by the
            // description found in the app config.
            for (int i = 1; i < n; i++) {
                RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
                rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
            }

            checkAdvSec(request, response, attr, appfields, sqlstmt);
            setVariables(request, response, dataMap, appfields, attr, sqlstmt);

            // One-page apps show errors on the report page with a null report; others go back to
            // the prompt.
            if (attr.appConfig.onePage == 1) {
                setVariables(request, response, dataMap, appfields, attr, sqlstmt);
                sendPage(request, response, null, attr, dataMap);
            } else {
                displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
            }
            return;
        }

        // INSERT WHERE SELECTION INTO ORIGINAL SQL
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
        ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
        rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);

        session.setAttribute(_sessionKeyForStmt, sqlstmt);
        checkAdvSec(request, response, attr, appfields, sqlstmt);
        CheckSecureBy(request, sqlstmt, attr);
        setSystemValues(request, appfields, sqlstmt);

        // For email, the redirect goes out first, and R92270t then gets a copy of the request and a
        // response of its own on another thread. This thread sleeps 1.5 seconds before returning,
        // and an interrupt only prints the trace.
        if (attr.getEmail_send() == 1) {
            response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
            Runnable email = new R92270t(request, response, dataMap, appfields, attr, sqlstmt);
            new Thread(email).start();
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return;
        }

        // Normal path: query, total and render on this request thread with the current visitor.
        queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);
        log.info("  -----> " + _library + "/" + _appName + " ends.");
    }

    void queryAndSend(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields,
            PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt) throws ServletException, IOException {

        // Rebuilt here so that a call that does not come through doGet, such as one from another
        // thread, still has a mapper for these appfields.
        _query = new DbQuery(new Mapper(appfields, _appConfig));

        UtilRpt.writeHeadSplash(attr, this.getClass(), response);
        // One-element array used as an out parameter: queryList stores the SQL text there and
        // setDebugData reads it.
        String[] dspsqlar = new String[1];

        List records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);
        doCalculation(request, records, appfields);
        formatResult(records, appfields, attr);

        List report = new ArrayList();
        // doTotals fills report with TableSection objects; setMapdata then reads its last section
        // for the grand total.
        doTotals(records, appfields, report, attr);
        setMapdata(records, report, dataMap, attr);
        request.getSession();

        // The report is saved before any sorting, and a later reorder request sorts this saved
        // copy without re-running the query.
        if (attr.getAdvancedSort() == 1) {
            saveReportInSession(request, report, attr);
        }

        if (attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0) {
            report = sortReport(report, attr);
        }

        // checkTop10 trims the list to _appConfig.top_records and the trimmed list is what is
        // sent; the full list stays in report.
        List report2 = TableSection.checkTop10(report, _appConfig.top_records);
        setDebugData(dspsqlar[0], attr, request);
        attr.isReportPage = true;
        attr.emptyRow = new Field();
        sendPage(request, response, report2, attr, dataMap);
    }

    List queryList(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields,
            PageAttrRpt attr, Visitor visitor, String[] dspsqlar, SqlStatement sqlstmt)
            throws ServletException, IOException {

        // initialize sort_column and sort_type
        AppField firstKey = AppField.firstKey(appfields); // searches appFields
        // for one marked as
        // primary key
        attr.setSort_column(firstKey.name);
        // The default sort type comes from the first key field: ASC gives 1, any other value gives
        // 0.
        int sortTypeApp = firstKey.key.getAscDesc().equals("ASC") ? 1 : 0;
        /*
         * request has Sort type: 0 =descending 1 =ascending
         */
        int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
        attr.setSort_type(sortType); // 1 = ascending
        setGreyNames(appfields, attr);
        List records = new ArrayList();
        String dspsql = sqlstmt.sqlstmt;

        // When prompt validation failed, no query runs: the method returns an empty list and the
        // statement's own SQL text.
        if (!attr.hasError) {
            // Run query
            QueryObj queryobj = new QueryObj();
            runQuery(queryobj, sqlstmt, attr);
            records = queryobj.getListResult();
            saveRecordsInSession(request, records, attr);

            // This session entry is cleared on every run and set again only for one-page selection
            // requests that return at least one row; dbRecordExist reports which happened.
            String sesKey = _library + _appName + _sessionKey1PageReportRecords;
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

            // A query error message takes precedence; the not-found message is used only when
            // there was no error and no rows.
            String runError = queryobj.getError();
            if (runError != null && runError.trim().length() > 0) {
                attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
            } else if (records.size() == 0) {
                attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));
            }

            // Above max_web_records the list is emptied, unless this is the prompt page; for
            // example with a limit of 5000, a 5001-row result sends no rows.
            if (records.size() > _appConfig.max_web_records && attr.ispromptPage == false) {
                // size limit reached; empty the records - don't send to client.
                records.clear();
            }

            // The displayed SQL is taken from the query object, so it shows the statement as it
            // was run.
            dspsql = queryobj.getSql().sqlstmt;

        } // end if (!attr.hasError)
        dspsqlar[0] = dspsql;
        return records;
    }

    public void initApplicationAttributes() {
        _appName = "R92270";
        _appNumber = 92270;
        _library = "GARTANIA";
        // Detail rows are off by default while both total levels are on; the request values read
        // in applyRequestsToAppfields default to 0.
        _showDetailDft = 0; // detail is turned off
        _showTotalDft[0] = 1;
        _showTotalDft[1] = 1;
        _newPage[1] = false;
    }

    public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request) {
        // Both levels default to 0 when the parameter is missing, matching what
        // applyRequestsToAppfields puts in showTotal[0] and showTotal[1].
        dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0));
        dataMap.put("S_RECRD", Util.getRequestParam(request, "S_RECRD", 0));
    }

    /**
     * row gets the first record and row0 the last one; with no records both are blank Fields with
     * dsp 1.
     */
    public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr) {

        int rows = records.size();
        Field f0 = (rows > 0 ? (Field) records.get(0) : new Field());
        Field fl = (rows > 0 ? (Field) records.get(rows - 1) : new Field());

        Field fg = new Field();
        if (report.size() > 0) {
            // The last section is the level-0 one added by doTotals; its first subtotal is the
            // grand total when showTotal[0] is 1, otherwise a Field(0) placeholder.
            TableSection gsec = (TableSection) report.get(report.size() - 1);
            fg = (Field) gsec.getSubtotals().get(0); // grand
            // total
        }
        dataMap.put("row0", fl);
        dataMap.put("row", f0);
        dataMap.put("grandTotal", fg);
        dataMap.put("grandTotal0", fg);
        dataMap.put("calc", new Calc(attr));
        dataMap.put("grpval", new FixGroupValue());
        // detailsCounter is the count of records passed in, which after the max_web_records cut
        // can be 0.
        dataMap.put("detailsCounter", rows);

    }// end of setMapdata

    /*-------------------------------*/
    /* GET REQUEST FROM HTML PAGE */
    /*-------------------------------*/
    List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
        List appfields = attr.appFields(); // get generated AppField object list
        setFieldsAttr(req, attr, appfields); // set values from req to
        // appfields
        attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
        attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
        attr.showTotal[1] = Util.getRequestParam(req, "S_RECRD", 0);
        return appfields;
    }// end of applyRequestsToAppfields

    void displayPrompt(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields,
            PageAttrRpt attr, SqlStatement sqlstmt) throws ServletException, IOException {

        setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);

        // One-page selection requests need their dropdown lists filled before the page is sent.
        if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) { // pie_chart
            setDropdowns(appfields, attr, sqlstmt);
        }
        String sesKey = _library + _appName + _sessionKey1PageReportRecords;
        request.getSession().setAttribute(sesKey, null);
        // For one-page requests that pass security, the data is queried with the prompt page
        // itself, detail off and the per-key total level on, using a freshly built statement.
        if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK")) {
            attr.showDetail = 0;
            attr.showTotal[1] = 1;

            SqlStatement sqlstmt_d = getInitSql2(attr);
            SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
            ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
            rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);
            CheckSecureBy(request, sqlstmt_d, attr);
            String[] dspsqlar = new String[1];
            setSystemValues(request, appfields, sqlstmt_d);
            // The returned list is not kept; the rows reach the page through the session key and
            // attr.dbRecordExist set inside queryList.
            queryList(request, response, dataMap, appfields, attr, getVisitor(request), dspsqlar, sqlstmt_d);
        }

        sendPage(request, response, null, attr, dataMap);
    }// end of displayPrompt

    void doCalculation(HttpServletRequest req, List rows, List appfields) {
        CalcUtil calcUtil = new CalcUtil();
        String workFld = "";
        double CALCULA001 = 0;

        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field row = (Field) iter.next();

            CALCULA001 = row.getCALCULA001_o().doubleValue();
        }
    }// end of doCalculation

    void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
        CalcUtil calcUtil = new CalcUtil();
        String val = "";

        // runCmd calls this with a null request and a null statement.
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }// end of setSystemValues

    void formatResult(List rows, List appfields, PageAttrRpt attr) {
        // Uses the output format from attr, while addSection formats its totals with the default
        // NumberFormat.
        FormatNumber fmt = new NumberFormat(attr.outfmt);
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field row = (Field) iter.next();
            formatRow(row, appfields, fmt);
        }
    }// end of formatResult

    void formatRow(Field row, List appfields, FormatNumber fmt) {
        // Only the display strings are written; sorting, grouping and totals keep working on the
        // _o values.
        row.setRECRD(fmt.format(row.getRECRD_o(), "RECRD", appfields));
        row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
    }// end of formatRow

    /**
     * Rows must arrive ordered by RECRD; for example keys A, A, B with counts 2, 3, 4 give a
     * level-1 section for A with subtotal 5, then a level-0 section holding B's subtotal 4 and the
     * grand total 9.
     */
    void doTotals(List rows, List appfields, List report, PageAttrRpt attr) {
        List details = new ArrayList();
        // Level 0 is the grand total and level 1 the per-RECRD subtotal; addSubtotal1 adds each
        // row into both.
        int subTotals = 2; // number of total levels
        Field[] totals = new Field[subTotals];

        for (int i = 0; i < subTotals; i++) {
            totals[i] = new Field();
        }

        String saveRECRD = "";
        boolean firstTime = true;

        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field row = (Field) iter.next();

            if (!firstTime) {

                // A key change closes the running group only when includeKey(1) is true; otherwise
                // every row stays in one group.
                if (!UtilRpt.compString(saveRECRD, row.getRECRD_o()) && attr.includeKey(1)) {
                    addSection(details, totals, 1, appfields, report, attr);
                    details = new ArrayList();
                }
            }

            details.add(row);
            addSubtotal1(totals, row);
            saveRECRD = row.getRECRD_o();
            firstTime = false;
        }
        // grand total
        if (rows.size() > 0) {
            addSection(details, totals, 0, appfields, report, attr);
        }
    }// end of doTotals

    void addSubtotal1(Field totals[], Field row) {

        for (int i = 0; i < totals.length; i++) {
            Field total = totals[i];
            // Copying the key into each total lets the subtotal row show the key of the group it
            // closes.
            total.setRECRD_o(row.getRECRD_o());
            total.setCALCULA001_o(total.getCALCULA001_o().add(row.getCALCULA001_o()));
        }
    }// end of addSubtotal1

    /**
     * Subtotals hold level placeholders first, then the real totals; at level 1 the list becomes a
     * Field(0) followed by totals[1] or another Field(0).
     */
    void addSection(List details, Field[] totals, int level, List appfields, List report, PageAttrRpt attr) {
        FormatNumber fmt = new NumberFormat();
        TableSection section = new TableSection();
        section.setLevel(level);
        section.setLastDetail(details);

        if (attr.showDetail == 1) {
            section.setDelailRows(details);
        }

        section.setLastDetailBlank(new Field());

        // dummy subtotals at beginning of list, don't display if condition is
        // not met on this or any higher level
        for (int i = 0; i < level; i++) {
            section.getSubtotals().add(new Field(0));
            /*
             * dummy added subtotals2
             */
            section.getSubtotalsc().add(new Field(0));
        }

        // actual subtotals at end of Subtotals list, only include those that
        // meet condition
        for (int i = level; i < totals.length; i++) {

            // showTotal only controls what is displayed; getSubtotalsc always gets the real total.
            if (attr.showTotal[i] == 1) {
                formatRow(totals[i], appfields, fmt);
                section.getSubtotals().add(totals[i]);
            } else {
                section.getSubtotals().add(new Field(0));
            }
            /*
             * add subtotals2
             */
            section.getSubtotalsc().add(totals[i]);

            // With two levels this is true only for the level-0 section, so both final totals are
            // passed to setCalcTotal.
            if (level < (totals.length - 1)) {
                // pass this total into calc
                setCalcTotal(report, i, totals[i]);
            }

            // blank totals
            totals[i] = new Field();
        }
        report.add(section);
    }// end of addSection

    void checkAdvSec(HttpServletRequest request, HttpServletResponse response, Page attr, List appfields,
            SqlStatement sqlstmt) {
        SqlBuilderFactory.instance(_appConfig.dbtype);

    }// end of checkAdvSec

    /**
     * sortTotals picks whether list holds TableSection objects compared by one subtotal level or
     * Field rows compared directly.
     */
    public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals) {

        if (sortTotals) {
            Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
        } else {
            Collections.sort(list, new Sorter(sortCol, colType));
        }
    }// end of sortReportList

    class Sorter implements Comparator {

        private String name;
        private int aord;
        private int lastLvl;
        private boolean sortTotals;

        public Sorter(String name, int aord) {
            this.name = name;
            // An order value of 1 turns into -1 and flips each comparison; any other value keeps
            // the comparison as it is.
            this.aord = (aord == 1 ? -1 : 1);
        }// end of Sorter

        public Sorter(String name, int aord, int lastLvl) {
            this(name, aord);
            this.lastLvl = lastLvl;
            this.sortTotals = true;
        }// end of Sorter

        public int compare(Object o1, Object o2) {
            Field f1 = null;
            Field f2 = null;

            if (sortTotals) {
                TableSection sec1 = (TableSection) o1;
                TableSection sec2 = (TableSection) o2;
                // Sections are compared by the subtotal at lastLvl, which may be a Field(0)
                // placeholder holding an empty key and zero.
                f1 = (Field) sec1.getSubtotals().get(lastLvl);
                f2 = (Field) sec2.getSubtotals().get(lastLvl);
            } else {
                f1 = (Field) o1;
                f2 = (Field) o2;
            }

            int comp = 0;

            // A column name other than RECRD or CALCULA001 leaves comp at 0, so Collections.sort,
            // being stable, keeps the list order.
            if (name.equals("RECRD")) {
                comp = CompareValue.compare(f1.getRECRD_o(), f2.getRECRD_o(), " ", " ", "");
            }

            if (name.equals("CALCULA001")) {
                comp = CompareValue.compare(f1.getCALCULA001_o(), f2.getCALCULA001_o(), " ", " ", "");
            }

            return comp * aord;
        }// end of compare
    }// end of Sorter

    static class Mapper extends ResultMapper {

        private List appFields;
        private AppConfigRpt appConfig;

        public Mapper(List appFields, AppConfigRpt appConfig) {
            this.appFields = appFields;
            this.appConfig = appConfig;
        }// end of Mapper

        /**
         * Column 1 gives the key and column 2 the count; a null count becomes 0 before rounding
         * under roundDetail.
         */
        public Object mapRow(ResultSet rs, int index) throws SQLException {
            Field row = new Field();
            row.setRECRD_o(rs.getString(1));
            BigDecimal bg2 = checkNull(rs.getBigDecimal(2));
            bg2 = CalcUtil.checkRound(bg2, appConfig.roundDetail, "CALCULA001", appFields);
            row.setCALCULA001_o(bg2);
            return row;
        }// end of mapRow

        BigDecimal checkNull(BigDecimal bd) {
            return (bd == null ? new BigDecimal(0) : bd);
        }// end of checkNull

    }// end of Mapper

    /**
     * Each column has a raw value (the _o field) and a display string; dsp defaults to 1, and
     * Field(0) is used for placeholder totals.
     */
    public static class Field implements FieldRow, Serializable {

        private String RECRD = "";
        private String RECRD_o = "";
        private String CALCULA001 = "";
        private BigDecimal CALCULA001_o = new BigDecimal(0);
        private int dsp;

        public String getRECRD() {
            return RECRD;
        }// end of getRECRD

        public void setRECRD(String value) {
            RECRD = value;
        }// end of setRECRD

        public String getRECRD_o() {
            return RECRD_o;
        }// end of getRECRD_o

        public void setRECRD_o(String value) {
            RECRD_o = value;
        }// end of setRECRD_o

        public String getCALCULA001() {
            return CALCULA001;
        }// end of getCALCULA001

        public void setCALCULA001(String value) {
            CALCULA001 = value;
        }// end of setCALCULA001

        public BigDecimal getCALCULA001_o() {
            return CALCULA001_o;
        }// end of getCALCULA001_o

        public void setCALCULA001_o(BigDecimal value) {
            CALCULA001_o = value;
        }// end of setCALCULA001_o

        public int getDsp() {
            return dsp;
        }// end of getDsp

        public Field() {
            dsp = 1;
        }// end of Field

        public Field(int dsp) {
            this.dsp = dsp;
        }// end of Field

        /**
         * Returns display strings in column order, RECRD then CALCULA001, so formatRow must run
         * first or they stay empty.
         */
        public List rowValues() {
            List row = new ArrayList();
            row.add(RECRD);
            row.add(CALCULA001);
            return row;
        }// end of rowValues

    }// end of Field

    public static class Page extends PageAttrRpt {

        public Page() {
            setFiles();
        }// end of Page

        public void setAdvSearchValues(List fields) {
        }// end of setAdvSearchValues

        public List appFields() {

            AppField fld = null;

            List fields = new ArrayList();
            // RECRD is the ascending key; queryList reads it through AppField.firstKey as the
            // default sort column.
            fld = new AppField("RECRD", 50, "  ", " ", " ", 1, "", "Record Format", "");

            fld.setKey(1, "ASC", null, null);

            fields.add(fld);

            // The count column is computed in SQL and uses the edit pattern shown for negative and
            // positive values.
            fld = new AppField("CALCULA001", 1, "00", " ", " ", 0, "", "COUNT", "-#,##0;#,##0");
            fld.setCalc(true, "sql calc", "sql", "Y");
            fld.setCalc("", "1");
            fields.add(fld);

            addLogicals(fields);

            return fields;
        }// end of appFields

        void setFiles() {
            // One table, written as library.file followed by T01 as the name used for it in SQL.
            String sqlFile = "GARTANIA" + "." + "FENNELIN25" + " " + "T01";
            boolean hasJoinFile = false;

            String[] sqlJoinFile = null;
            String[] sqlJoins = null;
            String sqlJoinType = null;
            String[] logicals = new String[0];
            String[] logicalFields = new String[0];
            String[][] sqlWhere = null;

            sqlFiles = new ArrayList();
            sqlFiles.add(0, sqlFile);

            // sqlJoinFile is null here, so sqlFiles holds only the main table at index 0.
            if (sqlJoinFile != null) {
                for (int i = 0; i < sqlJoinFile.length; i++) {
                    sqlFiles.add((i + 1), sqlJoinFile[i]);
                }
            }

            this.sqlJoinType = sqlJoinType;
            this.sqlJoins = sqlJoins;
            this.sqlWhere = sqlWhere;
            this.logicals = logicals;
            this.logicalFields = logicalFields;

            // Runtime sequences are set last, after the file, join and where values are in place.
            setRuntimeSeq();
        }// end of setFiles
    }// end of Page

    public static void main(String[] args) {
        new R92270s().runCmd(args);
    }// end of main

    public void runCmd(String[] args) {

        PageAttrRpt attr = new Page(); // state information holder
        List report = new ArrayList(); // holds TableSection objects
        runFromCommand = true; // false means run is called from web
        // initialization has to run first so _appConfig is available to the Mapper and the
        // formatting steps.
        initialization();

        List appFields = attr.appFields();
        // Called with null request and statement, the same as a web run with no statement
        // attached.
        setSystemValues(null, appFields, null);
        _query = new DbQuery(new Mapper(appFields, _appConfig));
        // runCmdInit parses the arguments and returns the rows to total.
        List records = runCmdInit(args, attr, appFields);

        doCalculation(null, records, appFields);
        formatResult(records, appFields, attr);
        doTotals(records, appFields, report, attr);

        Map dataMap = new HashMap();
        setMapdata(records, report, dataMap, attr);
        // Adds the values used for PDF and graph output to dataMap before writeReport uses it.
        UtilRpt.setforPDFGraph(dataMap, attr, _library, _appConfig, this);
        attr.emptyRow = new Field();
        writeReport(attr, dataMap, report);
    }// end of runCmd

}// end of R92270s

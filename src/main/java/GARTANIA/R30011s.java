/*
 * Builds a grouped report over one database table, either for a web request through doGet or from
 * the command line through runCmd. Page supplies the eight column definitions and the source
 * table, Mapper turns each result row into a Field holding raw values, formatResult fills in the
 * formatted strings, and doTotals folds the ordered rows into TableSection blocks with group,
 * profile and return subtotals. setMapdata then puts the first row, the last row and the grand
 * total into the template map before the page or report is written. The session carries the SQL
 * statement, the saved records and the built report between requests, so a later re-sort can skip
 * the query.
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
 * Subtotal levels are fixed by index throughout: 0 is the group total, 1 breaks on PROFL and 2
 * breaks on RETRN. The request flags, the showTotal entries and the totals array in doTotals all
 * follow that order.
 */
public class R30011s extends ReportServlet {

    private Logger log = LogManager.getLogger(
            R30011s.class);
    /**
     * Steps run in a set order. Request flags are applied to the field list first. A re-sort
     * request is then served from the session. Next, the security and prompt checks decide whether
     * the prompt is shown. Only after that is the SQL finished and run.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        log.info("=====> " + this._library + "/" + this._appName + " starts...");
        Page attr = new Page();
        // Fields are built and request flags applied before getRequests, so both work on the same
        // Page; _query is created before the msg0 check, so it is set even when the method returns
        // there.
        List appfields = applyRequestsToAppfields(request, response, attr);
        String msg0 = getRequests(request, response, attr);
        _query = new DbQuery(new Mapper(appfields, this._appConfig));
        if (msg0 != null) {
            return;
        }
        HttpSession session = request.getSession();

        ServletContext context = getServletContext();
        // get user udv
        UserDefinedView myView = new UserDefinedView(request, response, context, this._library + "." + this._appName + "s", getVisitor(request).getLoginUser());
        // A non-zero result means the user defined view has taken over the response, so nothing
        // more is written here.
        int redirected = myView.runUserDefinedView(session);

        if (redirected != 0) {
            return;
        }

        if (session.isNew()) {
            attr.isFirstTime = true;
        }

        // init equal to 1 clears the page maker and reloads the application configuration before
        // checkReload, so a configuration error from either step is caught by the errorMsg check
        // below.
        if (attr.init == 1) {
            PageMaker.reset();
            loadAppConfig(null, null);
        }
        checkReload(attr, request);

        if (_appConfig.errorMsg != null) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
            return;
        }

        Map dataMap = new HashMap();
        // set user_defined_view select list into datamap
        dataMap.put("view_select_list", myView.viewSelectList);
        setSubtotalLevelsForMap(dataMap, request);
        // A reorder request re-sorts the report kept in the session from an earlier run instead of
        // querying again; if no report is stored, the code falls through to a full run.
        if (attr.reorder != null && attr.reorder.equals("Y")) {
            List report = (List) session.getAttribute(_sessionKeyForReport);
            if (report != null) {
                report = sortReport(report, attr);
                report = TableSection.checkTop10(report, _appConfig.top_records);
                setGreyNames(appfields, attr);
                String dspsql = (String) session
                        .getAttribute(_sessionKeyForDspSQL);

                attr.isReportPage = true;// report page
                UtilRpt.writeHeadSplash(attr,getClass(), response);
                List savedRecords = getRecordsInSession(request,
                        attr);
                // Saved detail records are formatted again because the template reads the
                // formatted strings, and setMapdata receives the report as stored in the session.
                formatResult(savedRecords, appfields, attr);
                setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
                SqlStatement sqlstmt = getInitSql2(attr);

                setVariables(request, response, dataMap, appfields, attr, sqlstmt);
                sendPage(request, response, report, attr, dataMap);
                return;
            }
        }
        // Any answer other than OK becomes the page message and run is set to 0, which routes the
        // request to the prompt page below instead of the query.
        String appSec = appSec(request, this._library, this._appName);
        if (!appSec.equals("OK")) {
            attr.setMessage(appSec);
            attr.setRun(0);
        }

        SqlStatement sqlstmt = getInitSql2(attr);

        setVariables(request, response, dataMap, appfields, attr, sqlstmt);
        if (attr.getRun() == 0) {
            checkAdvSec(request, response, attr, appfields, sqlstmt);
            setVariables(request, response, dataMap, appfields, attr, sqlstmt);
            displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
            return;
        }

        attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);
        if (attr.hasError) {

            int n = attr.getRuntimeSequences().size();
            // The loop starts at index 1, so the first runtime sequence keeps its error text
            // unchanged while the others are turned into message descriptions.
            for (int i = 1; i < n; i++) {
                RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
                rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", this._appConfig));
            }
            checkAdvSec(request, response, attr, appfields, sqlstmt);
            setVariables(request, response, dataMap, appfields, attr, sqlstmt);
            // A one-page application shows the prompt errors on the report page with no report
            // rows; otherwise the separate prompt page is shown.
            if (attr.appConfig.onePage == 1) {
                setVariables(request, response, dataMap, appfields, attr, sqlstmt);
                sendPage(request, response, null, attr, dataMap);
            } else {
                displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
            }
            return;
        }

        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(this._appConfig.dbtype);
        ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
        rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
        // The session holds a reference to the same statement object that the security and
        // system-value steps below go on to change, so it ends up with those changes too.
        session.setAttribute(this._sessionKeyForStmt, sqlstmt);
        checkAdvSec(request, response, attr, appfields, sqlstmt);
        CheckSecureBy(request, sqlstmt, attr);
        setSystemValues(request, appfields, sqlstmt);

        // For e-mail delivery the browser is redirected first and the report is built on a
        // separate thread. That thread gets a copy of this request and a response of its own, and
        // this method returns without building the page.
        if (attr.getEmail_send()==1){
            response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
            Runnable email = new R30011t(request, response, dataMap, appfields, attr, sqlstmt);
            new Thread(email).start();
            // An interruption during the 1500 ms pause is only printed, and the method still
            // returns without building the page.
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            return;
        }

        queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);
        log.info("  -----> " + this._library + "/" + this._appName + " ends.");
    }

    /**
     * Runs the whole pipeline in order: query, per-row calculation, formatting, then doTotals.
     * doTotals needs the rows in break order, because it only compares each row with the one
     * before it.
     */
    void queryAndSend(HttpServletRequest request, HttpServletResponse response, Map dataMap,
                      List appfields, PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt)
            throws ServletException, IOException {
        _query = new DbQuery(new Mapper(appfields, this._appConfig));
        UtilRpt.writeHeadSplash(attr, getClass(), response);

        String[] dspsqlar = new String[1];
        List records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);
        doCalculation(request, records, appfields);
        formatResult(records, appfields, attr);
        List report = new ArrayList();
        doTotals(records, appfields, report, attr);

        setMapdata(records, report, dataMap, attr);
        request.getSession();


       // The report is saved before any column sort, so a later reorder request starts from the
       // grouped order.
       if (attr.getAdvancedSort() == 1) {
            saveReportInSession(request, report, attr);
       }

        // A column sort is applied only when a current sort column was sent.
        if (attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0) {
            report = sortReport(report, attr);
        }
        report = TableSection.checkTop10(report, _appConfig.top_records);
        setDebugData(dspsqlar[0], attr, request);
        attr.isReportPage = true;
        attr.emptyRow = new Field();
        sendPage(request, response, report, attr, dataMap);
    }

    /**
     * Returns the mapped rows and writes the SQL text into dspsqlar[0], a one-element array used
     * as an out parameter. When the prompt has an error, it returns an empty list along with the
     * text of the statement that was not run.
     */
    List queryList(HttpServletRequest request, HttpServletResponse response,
                   Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor,
                   String[] dspsqlar, SqlStatement sqlstmt)
            throws ServletException, IOException {
        AppField firstKey = AppField.firstKey(appfields);
        attr.setSort_column(firstKey.name); //PROFL

        // The first key field sets the default direction: ASC gives 1 and anything else 0, and a
        // sort_typ request parameter overrides it. With the fields from Page, PROFL is the first
        // key and is ASC, so the default is 1.
        int sortTypeApp = (firstKey.key.getAscDesc().equals( "ASC") ? 1 : 0);
        int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
        attr.setSort_type(sortType);

        setGreyNames(appfields, attr);
        List records = new ArrayList();
        String dspsql = sqlstmt.sqlstmt;

        // skip the query when the prompt has errors
        if (!attr.hasError) {
            QueryObj queryobj = new QueryObj();
            runQuery(queryobj, sqlstmt, attr);
            records = queryobj.getListResult();

            saveRecordsInSession(request, records, attr);
            // store in session
            String sesKey = this._library + this._appName + this._sessionKey1PageReportRecords;
            // The one-page record cache is cleared on every run. It is refilled only for one-page
            // selection requests that return rows, and dbRecordExist reports whether it was
            // filled.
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

            // A query error takes precedence over the no-records message; both go through msgDesc
            // to become display text.
            if (runError != null && runError.trim().length() > 0) {
                attr.setMessage(UtilRpt.msgDesc(
                        queryobj.getError(), null, this._appConfig));
            } else if (records.size() == 0) {
                attr.setMessage(UtilRpt.msgDesc(
                        "record-does-not-exist", null, this._appConfig));
            }
            // drop the rows when there are more than the web page may show
            if (records.size() > this._appConfig.max_web_records && !attr.ispromptPage) {
                records.clear();
            }
            dspsql = queryobj.getSql().sqlstmt;
        }
        dspsqlar[0] = dspsql;
        return records;
    }

    /**
     * Sets the defaults used by the base servlet: detail lines shown, group total shown, and both
     * subtotals hidden with no page break after them. Array indexes follow the subtotal levels.
     */
    public void initApplicationAttributes() {
        this._appName = "R30011";       // the name of this application
        this._appNumber = 30011; // the menu number of this application
        this._library = "GARTANIA";     // the library of the data file used
        // the value is set as 1 to show detail lines, or 0 to not show detail
        // lines in the report
        this._showDetailDft = 1;
        this._showTotalDft[0] = 1;     // Group total
        this._showTotalDft[2] = 0;     // Subtotal Return

        this._showTotalDft[1] = 0;     // Subtotal Profile
        this._newPage[2] = false;         // Subtotal Return
        this._newPage[1] = false;         // Subtotal Profile
    }

    /**
     * Copies the three total flags from the request into the template map, each 0 when the
     * parameter is absent.
     */
    public void setSubtotalLevelsForMap(Map dataMap,
                                        HttpServletRequest request) {
        dataMap.put("G_TOTAL",
                Util.getRequestParam(request, "G_TOTAL", 0));
        dataMap.put("S_RETRN",
                Util.getRequestParam(request, "S_RETRN", 0));
        dataMap.put("S_PROFL",
                Util.getRequestParam(request, "S_PROFL", 0));
    }

    /**
     * row holds the first record and row0 the last. Both grandTotal keys get subtotal 0 of the
     * last section, which in the order doTotals builds is the closing level 0 section. That entry
     * is the group total, or a blank Field(0) when the total is hidden. With no records or no
     * sections, empty Fields are used, so the template never sees null.
     */
    public void setMapdata(List records, List report,
                           Map dataMap, PageAttrRpt attr) {
        int rows = records.size();
        Field f0 = (rows > 0) ? (Field) records.get(0) : new Field();
        Field fl = (rows > 0) ? (Field) records.get(rows - 1) : new Field();
        Field fg = new Field();
        if (report.size() > 0) {
            TableSection gsec = (TableSection) report.get(report.size()
                    - 1);
            fg = (Field) gsec.getSubtotals().get(0);
        }
        dataMap.put("row0", fl); // last record
        dataMap.put("row", f0);
        dataMap.put("grandTotal", fg); // total as summation of subtotals
        dataMap.put("grandTotal0", fg);
        dataMap.put("calc", new Calc(attr));

        // initial a fix value class named as "FixGroupValue"
        dataMap.put("grpval", new FixGroupValue());

        dataMap.put("detailsCounter", rows);
    }

    /**
     * Each show flag defaults to 0, meaning hidden, when its request parameter is absent. Index 1
     * takes S_PROFL and index 2 takes S_RETRN, matching the break levels in doTotals.
     */
    List applyRequestsToAppfields(HttpServletRequest req,
                                  HttpServletResponse res, Page attr) {
        List appfields = attr.appFields();
        setFieldsAttr(req, attr, appfields);
        attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
        attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
        attr.showTotal[2] = Util.getRequestParam(req, "S_RETRN", 0);
        attr.showTotal[1] = Util.getRequestParam(req, "S_PROFL", 0);
        return appfields;
    }

    /**
     * Shows the prompt with an empty map. For one-page selection requests that pass the security
     * check, it also runs a query with detail lines off and the profile subtotal on. That query
     * lets queryList fill the session record cache and set dbRecordExist; the prompt itself is
     * sent with a null report.
     */
    void displayPrompt(HttpServletRequest request, HttpServletResponse response,
                       Map dataMap, List appfields, PageAttrRpt attr, SqlStatement sqlstmt)
            throws ServletException, IOException {
        setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);
        if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
            setDropdowns(appfields, attr, sqlstmt);
        }
        String sesKey = this._library + this._appName + this._sessionKey1PageReportRecords;
        // The cache is cleared first, so it holds rows only when the query below finds some.
        request.getSession().setAttribute(sesKey, null);
        // query detail records for criteria matching
        if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK")) {
            attr.showDetail = 0;
            attr.showTotal[1] = 1;
            SqlStatement sqlstmt_d = getInitSql2(attr);
            SqlBuilder sqlbuilder = SqlBuilderFactory.instance(this._appConfig.dbtype);
            ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
            rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);
            CheckSecureBy(request, sqlstmt_d, attr);
            String[] dspsqlar = new String[1];
            setSystemValues(request, appfields, sqlstmt_d);
            queryList(request, response, dataMap, appfields, attr, getVisitor(request), dspsqlar, sqlstmt_d);
        }

        sendPage(request, response, null, attr, dataMap);
    }

    void doCalculation(HttpServletRequest req, List rows, List appfields) {

        new CalcUtil();
        String workFld = "";

        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field field = (Field) iter.next();
        }
    }

    /**
     * Applies calculated system values from the field list to the statement through
     * CalcSystemValue.
     */
    void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
        new CalcUtil();
        String val = "";


        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }

    /**
     * Uses the output format chosen in attr and fills each row's formatted strings from its raw
     * values.
     */
    void formatResult(List rows, List appfields, PageAttrRpt attr) {
        FormatNumber fmt = new NumberFormat(attr.outfmt);

        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field row = (Field) iter.next();
            formatRow(row, appfields, fmt);
        }
    }

    /**
     * Each raw value is formatted by field name against appfields; the CSATP_ column is looked up
     * under the name CSAT#, as defined in Page.appFields.
     */
    void formatRow(Field row, List appfields, FormatNumber fmt) {
        row.setPROFL(fmt.format(row.getPROFL_o(), "PROFL", appfields));
        row.setRETRN(fmt.format(row.getRETRN_o(), "RETRN", appfields));
        row.setRETDS(fmt.format(row.getRETDS_o(), "RETDS", appfields));
        row.setPRGNAM(fmt.format(row.getPRGNAM_o(), "PRGNAM", appfields));
        row.setTIMESR(fmt.format(row.getTIMESR_o(), "TIMESR", appfields));
        row.setPRCRT(fmt.format(row.getPRCRT_o(), "PRCRT", appfields));
        row.setCSATP_(fmt.format(row.getCSATP__o(), "CSAT#", appfields));
        row.setDATLST(fmt.format(row.getDATLST_o(), "DATLST", appfields));
    }

    /**
     * Closes a section whenever a break key differs from the previous row. A PROFL change closes
     * at level 1 and resets both subtotals; otherwise a RETRN change closes at level 2 and resets
     * only the return subtotal; a level is skipped when includeKey reports it unused. Example with
     * PROFL/RETRN rows A/1, A/1, A/2, B/1: sections [A/1,A/1] at level 2, then [A/2] at level 1,
     * then [B/1] at level 0.
     */
    void doTotals(List rows, List appfields, List report, PageAttrRpt attr) {
        List details = new ArrayList(); //those details for same subtotal section
        int subTotals = 3;
        Field[] totals = new Field[subTotals]; //totals[] is used for filling-in subtotal fields
        for (int i = 0; i < totals.length; i++) {
            totals[i] = new Field();
        }

        // These start values are never compared, since firstTime skips the break test for the
        // first row.
        BigDecimal saveRETRN = new BigDecimal(Math.PI);
        String savePROFL = "";

        boolean firstTime = true;
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field row = (Field) iter.next();

            if (!firstTime) {
                // The PROFL test comes first because a profile change must also close the return
                // group, and the else branch closes at most one section per row.
                if (!UtilRpt.compString(savePROFL, row.getPROFL_o()) && attr.includeKey(0 + 1)) {
                    addSection(details, totals, 0 + 1, appfields,
                            report, attr); //add level 1 section, 0+1 means subtotal level is 1
                    details = new ArrayList();
                } else if (saveRETRN.compareTo(row.getRETRN_o()) != 0 && attr.includeKey(1 + 1)) {
                    addSection(details, totals, 1 + 1, appfields,
                            report, attr); //add level 2 section
                    details = new ArrayList();
                }
            }

            details.add(row);
            addSubtotal1(totals, row); //add the row to every subtotal level
            saveRETRN = row.getRETRN_o();
            savePROFL = row.getPROFL_o();

            firstTime = false;
        }

        //add the final section 
        if (rows.size() > 0) {
            // Rows left after the last break go into a level 0 section. It carries all three
            // totals, including the group total, which is never reset before this point.
            addSection(details, totals, 0, appfields, report, attr);
        }
    }

    /**
     * Adds the row into all three running totals. RETRN, TIMESR, CSATP_ and DATLST are summed,
     * while the text columns just take the latest row's value. For example, RETRN values 3 and 4
     * give a total of 7, and PROFL ends as the second row's value.
     */
    void addSubtotal1(Field[] totals, Field row) {

        for (int i = 0; i < totals.length; i++) {
            Field total = totals[i];
            total.setPROFL_o(row.getPROFL_o());
            total.setRETRN_o(total.getRETRN_o().add(row.getRETRN_o()));
            total.setRETDS_o(row.getRETDS_o());
            total.setPRGNAM_o(row.getPRGNAM_o());
            total.setTIMESR_o(total.getTIMESR_o().add(row.getTIMESR_o()));
            total.setPRCRT_o(row.getPRCRT_o());
            total.setCSATP__o(total.getCSATP__o().add(row.getCSATP__o()));
            total.setDATLST_o(total.getDATLST_o().add(row.getDATLST_o()));
        }

    }

    /**
     * @param details:
     * detail lines to be added into the TableSection
     * @param totals:
     * subtotal values of the last fields were "totaled"
     * @param level:
     * the break level of this break field
     * @param appfields:
     * the application fields
     * @param report:
     * the container of all of the "TableSection"
     */
    void addSection(List details, Field[] totals, int level,
                    List appfields, List report, PageAttrRpt attr) {
        // Subtotals use a plain NumberFormat, not the outfmt format applied to detail rows in
        // formatResult.
        FormatNumber fmt = new NumberFormat();
        //format & put to the sec
        TableSection section = new TableSection();
        section.setLevel(level);

        //add last detail
        section.setLastDetail(details);
        // Detail rows are attached only when they are shown, but the last-detail list is set
        // either way.
        if (attr.showDetail == 1) {
            section.setDelailRows(details);
        }
        section.setLastDetailBlank(new Field());

        // Levels above the break get blank Field(0) placeholders, so a subtotal's index always
        // equals its level and every section holds three entries. For level 2, indexes 0 and 1 are
        // blank and index 2 holds the return subtotal.
        for (int i = 0; i < level; i++) {
            section.getSubtotals().add(new Field(0)); //blank sub-blocks for null subtotal in front
            section.getSubtotalsc().add(new Field(0));
        }

        // A shown level adds its formatted total, a hidden one a blank Field(0), while subtotalsc
        // always gets the raw total. The slot is then replaced by a new Field so the next group
        // starts from zero; totals below the break level keep accumulating.
        for (int i = level; i < totals.length; i++) {
            if (attr.showTotal[i] == 1) {
                formatRow(totals[i], appfields, fmt);
                section.getSubtotals().add(totals[i]);
            } else {
                section.getSubtotals().add(new Field(0));
            }

            section.getSubtotalsc().add(totals[i]);
            if (level < totals.length - 1) { //the next level is not the last level
                setCalcTotal(report, i, totals[i]);
            }

            totals[i] = new Field(); //reset the current subtotal
        }

        report.add(section);
    }

    void checkAdvSec(HttpServletRequest request, HttpServletResponse response,
                     Page attr,
                     List appfields, SqlStatement sqlstmt) {
        SqlBuilderFactory.instance(this._appConfig.dbtype);
    }

    /**
     * sortTotals chooses between ordering sections by their subtotal at lastLvl and ordering
     * detail Fields directly; colType is passed on as the direction flag.
     */
    public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals) {
        if (sortTotals) {
            Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
        } else {
            Collections.sort(list, new Sorter(sortCol, colType));
        }
    }

    // sorts detail rows, or report sections by their subtotals
    class Sorter implements Comparator {

        private String name;
        /**
         * aord is the sign applied to every comparison: a requested order of 1 becomes -1,
         * reversing the natural order, and any other value becomes 1.
         */
        private int aord;
        private int lastLvl;
        private boolean sortTotals;

        public Sorter(String name, int aord) {
            this.name = name;
            this.aord = aord == 1 ? -1 : 1;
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
            // In section mode each side is the subtotal at index lastLvl. Sections from addSection
            // always hold three subtotals, so lastLvl from 0 to 2 is a valid index, and a
            // placeholder compares as an empty Field.
            if (this.sortTotals) {
                TableSection sec1 = (TableSection) o1;
                TableSection sec2 = (TableSection) o2;
                f1 = (Field) sec1.getSubtotals().get(lastLvl);
                f2 = (Field) sec2.getSubtotals().get(lastLvl);
            } else {
                f1 = (Field) o1;
                f2 = (Field) o2;
            }

            // An unknown column name leaves comp at 0, so every pair compares equal and
            // Collections.sort, being stable, keeps the input order.
            int comp = 0;
            if (name.equals("PROFL")) {
                comp = CompareValue.compare(f1.getPROFL_o(), f2.getPROFL_o(), " ", " ", "");
            }
            if (name.equals("RETRN")) {
                comp = CompareValue.compare(f1.getRETRN_o(), f2.getRETRN_o(), " ", " ", "");
            }
            if (name.equals("RETDS")) {
                comp = CompareValue.compare(f1.getRETDS_o(), f2.getRETDS_o(), " ", " ", "");
            }
            if (name.equals("PRGNAM")) {
                comp = CompareValue.compare(f1.getPRGNAM_o(), f2.getPRGNAM_o(), " ", " ", "");
            }
            if (name.equals("TIMESR")) {
                comp = CompareValue.compare(f1.getTIMESR_o(), f2.getTIMESR_o(), " ", " ", "");
            }
            if (name.equals("PRCRT")) {
                comp = CompareValue.compare(f1.getPRCRT_o(), f2.getPRCRT_o(), " ", " ", "");
            }
            if (name.equals("CSAT#")) {
                comp = CompareValue.compare(f1.getCSATP__o(), f2.getCSATP__o(), " ", " ", "");
            }
            if (name.equals("DATLST")) {
                comp = CompareValue.compare(f1.getDATLST_o(), f2.getDATLST_o(), " ", " ", "");
            }

            return comp * aord;
        }
    }

    /**
     * Reads result columns by position 1 to 8, in the same order as the fields in Page.appFields.
     * Null numeric columns become zero before rounding, so later totals never add a null.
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
            row.setPROFL_o(rs.getString(1));
            BigDecimal bg2 = checkNull(rs.getBigDecimal(2));
            bg2 = CalcUtil.checkRound(bg2, appConfig.roundDetail, "RETRN", appFields);
            row.setRETRN_o( bg2 );

            row.setRETDS_o(rs.getString(3));
            row.setPRGNAM_o(rs.getString(4));
          
            BigDecimal bg5 = checkNull(rs.getBigDecimal(5));
            bg5 = CalcUtil.checkRound(bg5, appConfig.roundDetail, "TIMESR", appFields);
            row.setTIMESR_o( bg5 );
            
            row.setPRCRT_o(rs.getString(6));
            BigDecimal bg7 = checkNull(rs.getBigDecimal(7));
            bg7 = CalcUtil.checkRound(bg7, appConfig.roundDetail, "CSATP_", appFields);
            row.setCSATP__o( bg7 );
            
            BigDecimal bg8 = checkNull(rs.getBigDecimal(8));
            bg8 = CalcUtil.checkRound(bg8, appConfig.roundDetail, "DATLST", appFields);
            row.setDATLST_o( bg8 );
            
           return row;
        }

        /**
         * Zero replaces null so BigDecimal.add in addSubtotal1 never meets a missing value.
         */
        BigDecimal checkNull(BigDecimal bd) {
            return (bd == null) ? new BigDecimal(0) : bd;
        }
    }

    /**
     * Holds one row or one subtotal as pairs of values. Each column has a raw _o value, used for
     * breaks, sorting and totals, and a formatted string that rowValues returns for display.
     * Numeric raw values start at zero, so a new Field is a valid empty total.
     */
    public static class Field
            implements FieldRow, Serializable {
        /* define PROFL */
        private String PROFL = ""; //formated
        private String PROFL_o = ""; //original data
        public String getPROFL() {
            return PROFL;
        }

        public void setPROFL(String value) {
            this.PROFL = value;
        }

        public String getPROFL_o() {
            return PROFL_o;
        }

        public void setPROFL_o(String value) {
            this.PROFL_o = value;
        }
        /* define RETRN */
        private String RETRN = ""; //formated
        private BigDecimal RETRN_o = new BigDecimal(0); //original data
        public String getRETRN() {
            return RETRN;
        }

        public void setRETRN(String value) {
            this.RETRN = value;
        }

        public BigDecimal getRETRN_o() {
            return RETRN_o;
        }

        public void setRETRN_o(BigDecimal value) {
            this.RETRN_o = value;
        }
        /* define RETDS */
        private String RETDS = ""; //formated
        private String RETDS_o = ""; //original data
        public String getRETDS() {
            return RETDS;
        }

        public void setRETDS(String value) {
            this.RETDS = value;
        }

        public String getRETDS_o() {
            return RETDS_o;
        }

        public void setRETDS_o(String value) {
            this.RETDS_o = value;
        }
        /* define PRGNAM */
        private String PRGNAM = ""; //formated
        private String PRGNAM_o = ""; //original data
        public String getPRGNAM() {
            return PRGNAM;
        }

        public void setPRGNAM(String value) {
            this.PRGNAM = value;
        }

        public String getPRGNAM_o() {
            return PRGNAM_o;
        }

        public void setPRGNAM_o(String value) {
            this.PRGNAM_o = value;
        }
        /* define TIMESR */
        private String TIMESR = ""; //formated
        private BigDecimal TIMESR_o = new BigDecimal(0); //original data
        public String getTIMESR() {
            return TIMESR;
        }

        public void setTIMESR(String value) {
            this.TIMESR = value;
        }

        public BigDecimal getTIMESR_o() {
            return TIMESR_o;
        }

        public void setTIMESR_o(BigDecimal value) {
            this.TIMESR_o = value;
        }
        /* define PRCRT */
        private String PRCRT = ""; //formated
        private String PRCRT_o = ""; //original data
        public String getPRCRT() {
            return PRCRT;
        }

        public void setPRCRT(String value) {
            this.PRCRT = value;
        }

        public String getPRCRT_o() {
            return PRCRT_o;
        }

        public void setPRCRT_o(String value) {
            this.PRCRT_o = value;
        }
        /* define CSATP_ */
        private String CSATP_ = ""; //formated
        private BigDecimal CSATP__o = new BigDecimal(0); //original data
        public String getCSATP_() {
            return CSATP_;
        }

        public void setCSATP_(String value) {
            this.CSATP_ = value;
        }

        public BigDecimal getCSATP__o() {
            return CSATP__o;
        }

        public void setCSATP__o(BigDecimal value) {
            this.CSATP__o = value;
        }
        /* define DATLST */
        private String DATLST = ""; //formated
        private BigDecimal DATLST_o = new BigDecimal(0); //original data
        public String getDATLST() {
            return DATLST;
        }

        public void setDATLST(String value) {
            this.DATLST = value;
        }

        public BigDecimal getDATLST_o() {
            return DATLST_o;
        }

        public void setDATLST_o(BigDecimal value) {
            this.DATLST_o = value;
        }
        private int dsp;
        @Override
        public int getDsp() {
            return this.dsp;
        }

        /**
         * The no-argument form is displayable; addSection uses Field(0) for hidden placeholders.
         */
        public Field() {
            dsp = 1;
        }
        //dsp = 1 displayable colomn (web page)
        //dsp = 0 hidden column (web page)
        public Field(int dsp) {
            this.dsp = dsp;
        }

        /**
         * Returns only the formatted strings, in the column order of Page.appFields, so a Field
         * that was never formatted yields empty strings.
         */
        public List rowValues() {
            List row = new ArrayList();
            row.add(PROFL);
            row.add(RETRN);
            row.add(RETDS);
            row.add(PRGNAM);
            row.add(TIMESR);
            row.add(PRCRT);
            row.add(CSATP_);
            row.add(DATLST);
            return row;
        }
    }

    /**
     * The constructor sets the source file list and then the runtime sequences, so a new Page is
     * ready before appFields is called.
     */
    public static class Page
            extends PageAttrRpt {

        public Page() {
            setFiles();
        }

        public void setAdvSearchValues(List fields) {
        }

        /**
         * Defines the eight columns in display order. PROFL and RETRN are keys 1 and 2, both
         * ascending, matching the two break levels in doTotals; addLogicals is applied to the list
         * last.
         */
        @Override
        public List appFields() {
            AppField fld = null;
            List fields = new ArrayList();
            /* define field PROFL */
            fld = new AppField("PROFL", 10, "  ", " ", " ", 1,
                    "", "Profile", "");
            fld.setKey(1, "ASC", null, null);
            fields.add(fld);
            /* define field RETRN */
            fld = new AppField("RETRN", 5, "00", " ", " ", 1,
                    "", "App #", "####");
            fld.setKey(2, "ASC", null, null);
            fields.add(fld);
            /* define field RETDS */
            fld = new AppField("RETDS", 100, "  ", " ", " ", 1,
                    "", "Description", "");
            fields.add(fld);
            /* define field PRGNAM */
            fld = new AppField("PRGNAM", 10, "  ", " ", " ", 1,
                    "", "Program Name", "");
            fields.add(fld);
            /* define field TIMESR */
            fld = new AppField("TIMESR", 5, "00", " ", " ", 1,
                    "", "Times Run", "-###0;###0");
            fields.add(fld);
            /* define field PRCRT */
            fld = new AppField("PRCRT", 10, "  ", " ", " ", 1,
                    "", "Author", "");
            fields.add(fld);
            /* define field CSATP_ */
            fld = new AppField("CSAT#", 3, "00", " ", " ", 1,
                    "", "C/S Application Type #", "####");
            fields.add(fld);
            /* define field DATLST */
            fld = new AppField("DATLST", 6, "00", " ", " ", 1,
                    "", "Date last used", "###############################-##-##");
            fields.add(fld);
            addLogicals(fields);
            return fields;
        }

        /**
         * Uses one table with no joins and no logical files, so sqlJoinFile is null and only index
         * 0 of sqlFiles is filled. setRuntimeSeq runs last, after these fields are set.
         */
        void setFiles() {
            String sqlFile = "GARTANIA.FENNELIN50 T01";
            boolean hasJoinFile = false;
            String[] sqlJoinFile = null;
            String[] sqlJoins = null;
            String sqlJoinType = null;

            String[] logicals = new String[0]; // logical file
            String[] logicalFields = new String[0]; //mapping fields to logical file fields,
            String[][] sqlWhere = null;
            sqlFiles = new ArrayList();
            sqlFiles.add(0, sqlFile);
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
            setRuntimeSeq();
        }
    }

    public static void main(String[] args) {
        new R30011s().runCmd(args);
    }
    /**
     * Runs the same pipeline without a request or session: setSystemValues and doCalculation get
     * null, records come from runCmdInit, and PDF graph data is added to the map before
     * writeReport. Unlike the web path, it never sorts, trims to top records or drops rows over
     * the web limit.
     */
    public void runCmd(String[] args) {
        PageAttrRpt attr = new Page();
        List report = new ArrayList();
        this.runFromCommand = true;
        initialization();
        List appFields = attr.appFields();

        setSystemValues(null, appFields, null);
        _query = new DbQuery(new Mapper(appFields, this._appConfig));
        List records = runCmdInit(args, attr, appFields);

        doCalculation(null, records, appFields);
        formatResult(records, appFields, attr);
        doTotals(records, appFields, report, attr);
        Map dataMap = new HashMap();
        setMapdata(records, report, dataMap, attr);
        UtilRpt.setforPDFGraph(dataMap, attr, this._library, this._appConfig, this);

        // put an "empty" object to avoid null/nill problem.
        attr.emptyRow = new Field();

        writeReport(attr, dataMap, report);
    }
}

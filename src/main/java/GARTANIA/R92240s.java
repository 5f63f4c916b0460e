/*
 * Builds a grouped report from one SQL query and serves it over HTTP GET, or writes it from the
 * command line through runCmd. doGet reads the prompt selections and checks access and input.
 * Unless it stops early at the prompt page, it builds the statement and runs queryAndSend, which
 * queries, formats, totals and sends the page. A reorder request instead re-sorts the section list
 * kept in the session, and an e-mail request hands the same work to a background runnable. Mapper
 * turns each result row into a Field, doTotals groups Fields by CSAT# into TableSections, and Page
 * supplies the column definitions and the table, join and filter settings. Shared state lives in
 * fields inherited from ReportServlet, such as _query, _appConfig and the session keys.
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
 * Report identity (_appName, _library and the default detail and total flags) is set in
 * initApplicationAttributes; the other underscore fields used here come from ReportServlet.
 */
public class R92240s extends ReportServlet {

    private Logger log = LogManager.getLogger(R92240s.class);
    
    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {

        log.info("=====> " + _library + "/" + _appName + " starts...");
        
        // The Page constructor runs setFiles, so the table, join and where settings are in place
        // before appFields is read below.
        Page attr = new Page();

        // Besides applying request values to the field list, this reads D_DETAIL, G_TOTAL and
        // S_CSAT# into showDetail and showTotal[0..1].
        List appfields = applyRequestsToAppfields(request, response, attr);

        String msg0 = getRequests(request, response, attr);

        _query = new DbQuery(new Mapper(appfields, _appConfig));

        // A non-null message from getRequests ends doGet here, after _query has already been
        // replaced.
        if (msg0 != null) return;

        HttpSession session = request.getSession();
        ServletContext context = getServletContext();
        UserDefinedView myView = new UserDefinedView(request, response, context,
                _library + "." + _appName + "s", getVisitor(request).getLoginUser());
        // Any nonzero result ends doGet without this method writing a page.
        int redirected = myView.runUserDefinedView(session);
        if (redirected != 0)
            return;

        if (session.isNew())
            attr.isFirstTime = true;

        // The configuration is reloaded before the errorMsg test below, so a load failure is
        // reported as a 500 error rather than rendered.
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

        Map dataMap = new HashMap();
        dataMap.put("view_select_list", myView.viewSelectList);
        setSubtotalLevelsForMap(dataMap, request);

        // Re-sorts the section list saved in the session without querying again; if nothing was
        // saved, control falls through to the normal query path.
        if (attr.reorder != null && attr.reorder.equals("Y")) {
            List report = (List) session.getAttribute(_sessionKeyForReport);
            if (report != null) {
                report = sortReport(report, attr);
                report = TableSection.checkTop10(report, _appConfig.top_records);
                setGreyNames(appfields, attr);
                String dspsql = (String) session.getAttribute(_sessionKeyForDspSQL);
                attr.isReportPage = true;
                UtilRpt.writeHeadSplash(attr, getClass(), response);
                // Detail records saved in the session are reformatted so that the row and row0
                // entries in dataMap match the re-sorted page.
                List savedRecords = getRecordsInSession(request, attr);
                formatResult(savedRecords, appfields, attr);
                setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
                SqlStatement sqlstmt = getInitSql2(attr);
                setVariables(request, response, dataMap, appfields, attr, sqlstmt);
                sendPage(request, response, report, attr, dataMap); 
                return;
            }
        }

        // Any answer other than "OK" becomes the page message, and setRun(0) sends the request
        // down the prompt path below.
        String appSec = appSec(request, _library, _appName);
        if (!appSec.equals("OK")) {
            attr.setMessage(appSec);
            attr.setRun(0);
        }

        SqlStatement sqlstmt = getInitSql2(attr);

        setVariables(request, response, dataMap, appfields, attr, sqlstmt);

        if (attr.getRun() == 0) {
            checkAdvSec(request, response, attr, appfields, sqlstmt);
            // setVariables runs again after checkAdvSec, so the prompt page sees any changes made
            // to attr or the statement.
            setVariables(request, response, dataMap, appfields, attr, sqlstmt);
            displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
            return;
        }

        attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);
        if (attr.hasError) {
            // The loop starts at index 1, so the first runtime sequence's error text is left
            // untranslated by msgDesc.
            int n = attr.getRuntimeSequences().size();    
            for (int i=1; i<n; i++) {
                RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
                rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
            }
            checkAdvSec(request, response, attr, appfields, sqlstmt);
            setVariables(request, response, dataMap, appfields, attr, sqlstmt);
            // In one-page mode errors are shown on the report page with no report list; otherwise
            // the prompt page is shown again.
            if (attr.appConfig.onePage == 1) {               
                setVariables(request, response, dataMap, appfields, attr, sqlstmt);
                sendPage(request, response, null, attr, dataMap); 
            } else {
                displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
            }    
            return;
        }

        // The builder is chosen by database type, and changeForPrompt adds the prompt selections
        // to the statement before the security and system-value steps change it further.
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
        ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
        rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
        session.setAttribute(_sessionKeyForStmt, sqlstmt);

        checkAdvSec(request, response, attr, appfields, sqlstmt);

        CheckSecureBy (request, sqlstmt, attr);

        setSystemValues(request, appfields, sqlstmt);
        
        // E-mail requests: redirect the browser, then build and send the report in the background
        if (attr.getEmail_send()==1) {
        	// After starting the worker thread, the request thread waits 1.5 seconds before
        	// returning; an interrupt during the wait is only printed.
        	response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
            Runnable email = new R92240t(request, response, dataMap, appfields, attr, sqlstmt);
            new Thread(email).start();
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return;
        }
        
        queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);
        
        log.info("  -----> " + _library + "/" + _appName + " ends.");
        
    }

    /**
     * The order is fixed: query, then format the detail rows, then total (addSection formats the
     * totals), then fill dataMap, then optionally save, sort and trim before sending.
     */
    void queryAndSend(HttpServletRequest request, HttpServletResponse response,
                      Map dataMap, List appfields, PageAttrRpt attr, 
                      Visitor visitor, SqlStatement sqlstmt) 
            throws ServletException, IOException {

        _query = new DbQuery(new Mapper(appfields, _appConfig));
        
        UtilRpt.writeHeadSplash(attr, getClass(), response);
        // A one-element array lets queryList hand back the SQL text that was run alongside the
        // record list.
        String[] dspsqlar = new String[1];
        List records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);
        doCalculation(request, records, appfields);
        formatResult(records, appfields, attr);
        List report = new ArrayList();
        doTotals(records, appfields, report, attr);
        setMapdata(records, report, dataMap, attr);

        request.getSession();
        // The section list is saved before sorting; the reorder path in doGet reads it back and
        // sorts it again.
        if (attr.getAdvancedSort() == 1) {
            saveReportInSession(request, report, attr);
        }

        if (attr.getCur_sort_col() != null && attr.getCur_sort_col().length()>0)
            report = sortReport(report, attr);
        
        List report2 = TableSection.checkTop10(report, _appConfig.top_records);
        setDebugData(dspsqlar[0], attr, request);
        attr.isReportPage = true;
        // emptyRow is a blank Field with dsp 1.
        attr.emptyRow = new Field();
        sendPage(request, response, report2, attr, dataMap); 

    }

    List queryList(HttpServletRequest request, HttpServletResponse response,
                   Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor,
                   String[] dspsqlar, SqlStatement sqlstmt)
            throws ServletException, IOException {

        // The first key field (CSAT#) becomes the sort column. The default sort type is 1 when its
        // key is ASC and 0 otherwise, and the request parameter sort_typ can override it.
        AppField firstKey = AppField.firstKey(appfields);
        attr.setSort_column(firstKey.name);
        int sortTypeApp = (firstKey.key.getAscDesc().equals("ASC") ? 1 : 0);
        int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
        attr.setSort_type(sortType);
        setGreyNames(appfields, attr);
        
        List records = new ArrayList();

        String dspsql = sqlstmt.sqlstmt;

        // When the prompt check failed, no query runs: the result is an empty list and the SQL
        // text is the unmodified statement.
        if (!attr.hasError) {
            QueryObj queryobj = new QueryObj();
            runQuery(queryobj, sqlstmt, attr);
            records = queryobj.getListResult();

            saveRecordsInSession(request, records, attr);
            
            // The one-page record key is cleared on every query and set again only for one-page
            // selection requests that return at least one record; dbRecordExist follows the same
            // rule.
            String sesKey = _library + _appName + _sessionKey1PageReportRecords;
            if (request !=null && request.getSession() !=null) {
            	request.getSession().setAttribute(sesKey, null);
            	if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
            		attr.dbRecordExist=false;
            		if (records.size() > 0) {
            			request.getSession().setAttribute(sesKey, records);
            			attr.dbRecordExist=true;
            		}
            	}
            }
            
            // A query error message takes precedence over the no-records message.
            String runError = queryobj.getError();
            if (runError != null && runError.trim().length()>0)
                attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
            else if (records.size()==0)
                attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));

            // Exceeding max_web_records empties the list instead of cutting it short. For example,
            // with a limit of 500, a 501-row result shows no rows unless this is a prompt page.
            if (records.size() > _appConfig.max_web_records && !attr.ispromptPage) 
                records.clear();

            // The SQL text returned is the one reported by the query object, not the statement
            // passed in.
            dspsql = queryobj.getSql().sqlstmt;
        }

        dspsqlar[0] = dspsql;
        return records;

    }

    public void initApplicationAttributes() {
        _appName = "R92240";
        _appNumber = 92240;
        _library = "GARTANIA";
        _showDetailDft = 0;
        // Index 0 is the grand total and index 1 the CSAT# group, matching the totals array in
        // doTotals.
        _showTotalDft[0] = 1;
        _showTotalDft[1] = 1;
        _newPage[1] = false;
    }

    public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request) {
        dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0));
        // The value of the request parameter S_CSAT# is stored under the map key S_CSATP_; both
        // entries default to 0.
        dataMap.put("S_CSATP_", Util.getRequestParam(request, "S_CSAT#", 0));
    }

    public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr) {

        int rows = records.size();

        // row holds the first record and row0 the last; with no records each gets a fresh Field
        // with dsp 1.
        Field f0 = (rows>0) ? (Field) records.get(0) : new Field();
        Field fl = (rows>0) ? (Field) records.get(rows-1) : new Field();
        Field fg = new Field();
        if (report.size()>0) {
            // The last section is the level-0 one added by doTotals, and index 0 of its subtotals
            // is the grand total.
            TableSection gsec = (TableSection)report.get(report.size()-1);
            fg = (Field)gsec.getSubtotals().get(0);
        }
        
        dataMap.put("row0",            fl); 
        dataMap.put("row",             f0); 
        dataMap.put("grandTotal",      fg); 
        dataMap.put("grandTotal0",     fg);
        dataMap.put("calc",            new Calc(attr));
        dataMap.put("grpval",          new FixGroupValue());
        dataMap.put("detailsCounter",  rows);
        
    }

    List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr)  {

        List appfields = attr.appFields();

        setFieldsAttr(req, attr, appfields);

        attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
        attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
        attr.showTotal[1] = Util.getRequestParam(req, "S_CSAT#", 0);

        return appfields;

    }

    void displayPrompt(HttpServletRequest request, HttpServletResponse response,
                       Map dataMap, List appfields, PageAttrRpt attr, SqlStatement sqlstmt)
            throws ServletException, IOException {

        // Empty lists leave row, row0 and grandTotal as blank Fields and detailsCounter at 0.
        setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);

        if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS)
            setDropdowns(appfields, attr, sqlstmt);

        String sesKey = _library + _appName + _sessionKey1PageReportRecords;
        request.getSession().setAttribute(sesKey, null);
        
        // For one-page selections with access granted, a query runs with details off and CSAT#
        // subtotals on. This fills the session key cleared above; the records it returns are not
        // used here.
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
            queryList(request, response, dataMap, appfields, attr, getVisitor(request), 
                      dspsqlar, sqlstmt_d);
        }
        
        sendPage(request, response, null, attr, dataMap);

    }

    void doCalculation(HttpServletRequest req, List rows, List appfields) {

        CalcUtil calc = new CalcUtil();
        String workFld = "";

        double CALCULA001 = 0;
        Field row;

        for (Iterator iter = rows.iterator(); iter.hasNext();) {
            row = (Field)iter.next();
            CALCULA001 = row.getCALCULA001_o().doubleValue();

        }
    }

    void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
        
        CalcUtil calc = new CalcUtil();
        String val = "";
        
        // runCmd calls this with a null request and a null statement.
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }

    void formatResult(List rows, List appfields, PageAttrRpt attr) {

        // The number format comes from attr.outfmt and is applied to every row in place.
        FormatNumber fmt = new NumberFormat (attr.outfmt);
        Field row;

        for (Iterator iter = rows.iterator(); iter.hasNext(); ) {
            row = (Field)iter.next();
            formatRow(row, appfields, fmt);
        }
    }

    void formatRow(Field row, List appfields, FormatNumber fmt) {
        
        // Each display string is built from the raw _o value using that column's format from
        // appfields, for example "-#,##0;#,##0" for CALCULA001.
        row.setCSATP_(fmt.format(row.getCSATP__o(), 
                                            "CSAT#", appfields));
        row.setCSMODL(fmt.format(row.getCSMODL_o(), 
                                            "CSMODL", appfields));
        row.setCSAPPD(fmt.format(row.getCSAPPD_o(), 
                                            "CSAPPD", appfields));
        row.setCALCULA001(fmt.format(row.getCALCULA001_o(), 
                                            "CALCULA001", appfields));
    }

    // Groups rows by CSAT# into sections, with one subtotal level plus the grand total
    void doTotals(List rows, List appfields, List report, PageAttrRpt attr) {

        List details = new ArrayList();
        // Index 0 accumulates the grand total and index 1 the current CSAT# group.
        int subTotals = 2;
        Field[] totals = new Field[subTotals];
        for (int i = 0; i<subTotals; i++) {
            totals[i] = new Field();
        }
        // The first row never compares against this starting value, because firstTime skips the
        // test.
        BigDecimal saveCSATP_ = new BigDecimal (Math.PI); 
        Field row;
        boolean firstTime = true;

        for (Iterator iter = rows.iterator(); iter.hasNext(); ) {

            row = (Field)iter.next();

            // BigDecimal.compareTo ignores scale, so 5.0 and 5.00 stay in one group. For CSAT#
            // values 5,5,7, a level-1 section closes before the 7, and the final level-0 section
            // carries the 7 group plus the grand total.
            if (!firstTime && saveCSATP_.compareTo(row.getCSATP__o()) != 0
                    && attr.includeKey(1)) {
                addSection(details, totals, 1, appfields, report, attr);
                details = new ArrayList();
            }

            details.add(row);
            addSubtotal1(totals, row);

            saveCSATP_ = row.getCSATP__o(); 

            firstTime = false;
        }

        // No rows means no section at all, so setMapdata falls back to a blank grand total.
        if (rows.size() > 0) {
            addSection(details, totals, 0, appfields, report, attr);
        }

    }

    /**
     * CSAT# and CALCULA001 are summed into every level, while CSMODL and CSAPPD keep the latest
     * row's value. For example, two rows with CSAT# 5 and CALCULA001 1 give a group total of 10
     * and 2.
     */
    void addSubtotal1(Field[] totals, Field row) {
        Field total;
        for (int i=0; i<totals.length; i++) {
            total = totals[i];
            total.setCSATP__o(total.getCSATP__o().add(row.getCSATP__o()));
            total.setCSMODL_o(row.getCSMODL_o());
            total.setCSAPPD_o(row.getCSAPPD_o());

            total.setCALCULA001_o(total.getCALCULA001_o().add(row.getCALCULA001_o()));
        }
    }

    /**
     * Subtotal slots below level are filled with dsp-0 placeholders, so index i always lines up
     * with totals[i]. Level 1 gives [placeholder, group], and level 0 gives [grand, group].
     */
    void addSection(List details, Field[] totals, int level, 
                    List appfields, List report, PageAttrRpt attr) {
        
        FormatNumber fmt = new NumberFormat();
        TableSection section = new TableSection();
        section.setLevel(level);
        section.setLastDetail(details);
        // lastDetail is always set, but the detail rows are attached only when showDetail is 1.
        if (attr.showDetail==1) {
            section.setDelailRows(details);
        }
        section.setLastDetailBlank(new Field());

        for (int i=0; i<level; i++) {
            section.getSubtotals().add(new Field(0));
            section.getSubtotalsc().add(new Field(0));
        }

        for (int i=level; i<totals.length; i++) {

            if (attr.showTotal[i]==1) {
                // Totals use a default NumberFormat rather than attr.outfmt, and a hidden level
                // gets a dsp-0 placeholder in subtotals, while subtotalsc always gets the raw
                // total.
                formatRow(totals[i], appfields, fmt);
                section.getSubtotals().add(totals[i]); 
            } else {
                section.getSubtotals().add(new Field(0)); 
            }

            section.getSubtotalsc().add(totals[i]); 
            
            // With two levels this holds only for level 0, the final section.
            if (level<totals.length-1) {
                setCalcTotal(report, i, totals[i]);
            }

            // Only levels from level upward are reset, so a level-1 break restarts the group total
            // and leaves the grand total running.
            totals[i] = new Field();
        }
        
        report.add(section);

    }

    void checkAdvSec(HttpServletRequest request, HttpServletResponse response,
                     Page attr, List appfields, SqlStatement sqlstmt) {

    	SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

    }

    public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals) {

        // With sortTotals, sections are compared by their subtotal at lastLvl; without it, the
        // list elements are compared directly as Fields.
        if (sortTotals) {
            Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
        } else {
            Collections.sort(list, new Sorter(sortCol, colType));
        }
    }

    class Sorter implements Comparator {
        private String name;
        private int    aord;
        private int    lastLvl;
        private boolean sortTotals;

        public Sorter(String name, int aord) {
            this.name = name;
            // An aord of 1 gives a multiplier of -1, which reverses CompareValue's order; any
            // other value keeps it. For example, a raw result of 1 becomes -1.
            this.aord = (aord==1? -1 : 1);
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
                // lastLvl must index an existing subtotal; addSection fills every slot from 0 up
                // to the number of levels minus one.
                f1 = (Field)sec1.getSubtotals().get(lastLvl);
                f2 = (Field)sec2.getSubtotals().get(lastLvl);
            } else {
                f1 = (Field)o1;
                f2 = (Field)o2;
            }

            // An unrecognised column name leaves comp at 0, and Collections.sort is stable, so the
            // current order is kept.
            int comp = 0;
            if (name.equals("CSAT#")) 
                comp = CompareValue.compare(f1.getCSATP__o(), f2.getCSATP__o(), " ", " ", "");
            if (name.equals("CSMODL")) 
            comp = CompareValue.compare(f1.getCSMODL_o(), f2.getCSMODL_o(), " ", " ", "");
            if (name.equals("CSAPPD")) 
                comp = CompareValue.compare(f1.getCSAPPD_o(), f2.getCSAPPD_o(), " ", " ", "");
            if (name.equals("CALCULA001")) 
            comp = CompareValue.compare(f1.getCALCULA001_o(), f2.getCALCULA001_o(), " ", " ", "");

            return comp*aord;
        }

    }

    /**
     * Columns are read by position 1 to 4 as CSAT#, CSMODL, CSAPPD and CALCULA001, so the SELECT
     * list must keep that order.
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

          // A null numeric column becomes 0 before rounding by roundDetail, so totals never see
          // null.
          BigDecimal bg1 = checkNull(rs.getBigDecimal(1));
          bg1 = CalcUtil.checkRound(bg1, appConfig.roundDetail, "CSATP_", appFields);
          row.setCSATP__o(bg1);

          row.setCSMODL_o(rs.getString(2));
          row.setCSAPPD_o(rs.getString(3));

          BigDecimal bg4 = checkNull(rs.getBigDecimal(4));
          bg4 = CalcUtil.checkRound(bg4, 
              appConfig.roundDetail, "CALCULA001", appFields);
          row.setCALCULA001_o(bg4);

          return row;
       }
       BigDecimal checkNull(BigDecimal bd) {
          return ((bd==null) ? new BigDecimal(0) : bd);
       }
    }

    /**
     * Each column has a raw _o value used for totals and sorting, and a display string filled by
     * formatRow. Lists of these rows are stored in the HTTP session.
     */
    public static class Field implements FieldRow, Serializable {

        private String CSATP_ = "";
        private BigDecimal CSATP__o = new BigDecimal(0);
        private String CSMODL = "";
        private String CSMODL_o = "";
        private String CSAPPD = "";
        private String CSAPPD_o = "";
        private String CALCULA001 = "";
        private BigDecimal CALCULA001_o = new BigDecimal(0);
        private int dsp;

        public String getCSATP_() { return CSATP_; }
        public void setCSATP_(String value) { CSATP_ = value; }
        public BigDecimal getCSATP__o() { return CSATP__o; }
        public void setCSATP__o(BigDecimal value) { CSATP__o = value; }
        public String getCSMODL() { return CSMODL; }
        public void setCSMODL(String value) { CSMODL = value; }
        public String getCSMODL_o() { return CSMODL_o; }
        public void setCSMODL_o(String value) { CSMODL_o = value; }
        public String getCSAPPD() { return CSAPPD; }
        public void setCSAPPD(String value) { CSAPPD = value; }
        public String getCSAPPD_o() { return CSAPPD_o; }
        public void setCSAPPD_o(String value) { CSAPPD_o = value; }
        public String getCALCULA001() { return CALCULA001; }
        public void setCALCULA001(String value) { CALCULA001 = value; }
        public BigDecimal getCALCULA001_o() { return CALCULA001_o; }
        public void setCALCULA001_o(BigDecimal value) { CALCULA001_o = value; }

        @Override
        public int getDsp() {
            return this.dsp;
        }

        public Field() {
            dsp = 1;
        }

        /**
         * dsp 0 marks the placeholder subtotals built in addSection; the no-argument constructor
         * uses 1.
         */
        public Field(int dsp) {
            this.dsp = dsp;
        }

        /**
         * Returns the display strings in column order, not the raw values.
         */
        public List rowValues() {
            List row = new ArrayList();
            row.add(CSATP_);
            row.add(CSMODL);
            row.add(CSAPPD);
            row.add(CALCULA001);
            return row;
        }
    }

    public static class Page extends PageAttrRpt {

        public Page() {
            setFiles();
        }

        public void setAdvSearchValues(List fields) {

        }

        @Override
        public List appFields() {
            AppField fld = null;
            List fields = new ArrayList();

            // CSAT# is key 1, ascending; queryList uses it as the default sort column and doTotals
            // uses it as the group break.
            fld = new AppField("CSAT#", 3, "00", " ", " ", 1, "", "C/S Application " +
            		"Type #", "####");
            fld.setKey(1, "ASC", null, null);
            fields.add(fld);

            fld = new AppField("CSMODL", 1, "  ", " ", " ", 2, "", "C/S Module", 
                               "");
            fields.add(fld);

            fld = new AppField("CSAPPD", 50, "  ", " ", " ", 2, "", "C/S Appl. " +
            		"Type Desc.", "");
            fields.add(fld);

            // CALCULA001, labelled COUNT, is computed in the SQL and summed into the totals by
            // addSubtotal1.
            fld = new AppField("CALCULA001", 1, "00", " ", " ", 0, "", "COUNT", 
                               "-#,##0;#,##0");
            fld.setCalc(true, "sql calc", "sql", "Y");
            fld.setCalc("", "1");
            fields.add(fld);

            // Logical fields are appended after the four report columns, so the column positions
            // above stay fixed.
            addLogicals(fields);
            return fields;
        }

        void setFiles() {
            // The main table T01 is left outer joined to T02 on T01.CSAT#=T02.CSAPP#, filtered to
            // T02.CSMODL equal to "M".
            String sqlFile = "GARTANIA.FENNELIN50 T01";
            boolean hasJoinFile = true;
            String sqlJoinType = " left outer join";
            String[] sqlJoinFile = {"MRCAPPLLIB.FENNELIN88 T02"};
            String[] sqlJoins = {"T01.CSAT#=T02.CSAPP# "};
            String[] logicals = {};
            String[] logicalFields = {};
            String[][] sqlWhere = {{"T02.CSMODL", "EQ", "M", "AND", " "}};

            sqlFiles = new ArrayList();
            // Index 0 of sqlFiles is the main table, and join tables follow in order from index 1.
            sqlFiles.add(0, sqlFile);

            if (sqlJoinFile!=null) {
               for (int i=0; i<sqlJoinFile.length; i++) {
                  sqlFiles.add(i+1, sqlJoinFile[i]);
               }
            }

            this.sqlJoinType = sqlJoinType;
            this.sqlJoins = sqlJoins;
            this.sqlWhere = sqlWhere;
            this.logicals = logicals;
            this.logicalFields = logicalFields;
            // setRuntimeSeq is called last, after every join and where setting has been assigned.
            setRuntimeSeq();
        }

    }

    public static void main(String[] args) {

        new R92240s().runCmd(args);

    }

    /**
     * Runs the same calculate, format and total steps as queryAndSend, but with no request or
     * session. There is no sorting, top-records trimming or max_web_records check, and the records
     * come from runCmdInit.
     */
    public void runCmd(String[] args) {

        PageAttrRpt attr = new Page();
        List report = new ArrayList();

        // The command-line flag is set before initialization runs.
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
        // PDF graph data is added to dataMap after setMapdata, and the page is then written by
        // writeReport instead of being sent.
        UtilRpt.setforPDFGraph(dataMap, attr, _library, _appConfig, this);

        attr.emptyRow = new Field();

        writeReport(attr, dataMap, report);

    }

}

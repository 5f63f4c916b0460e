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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Report servlet listing application objects and their parameters
 * (GARTANIA.FENNELIN81 joined with GARTANIA.FENNELIN82).
 */
public class R00010s extends ReportServlet
{
    private Logger log = LogManager.getLogger(R00010s.class);

    /**
     * The doGet method of the servlet. <br>
     * @param request the request send by the client to the server
     * @param response the response send by the server to the client
     * @throws ServletException if an error occurred
     * @throws IOException if an error occurred
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException
    {
        log.info("=====> " + _library + "/" + _appName + " starts...");

        //(1)Initialize attributes
        Page attr = new Page();

        //(2)Set application fields with the current request values.
        List<AppField> appfields = applyRequestsToAppfields(request, response, attr);

        //(3)Set other request values to report attributes.
        String msg0 = getRequests(request, response, attr);

        //(4)DB access object for this report
        _query = new DbQuery(new Mapper(appfields, _appConfig));

        //(5)In case of exception by getRequests()
        if(msg0 != null)
            return; //(exception message should be sent in the method)

        //(6)Pass the execution to user defined view if there is.
        HttpSession session         = request.getSession();
        ServletContext context      = getServletContext();
        UserDefinedView myView      = new UserDefinedView(request, response, context,
                                                      _library + "." + _appName + "s",
                                                      getVisitor(request).getLoginUser());
        int redirected = myView.runUserDefinedView(session);
        if(redirected != 0)
            return;

        //(7)When the application runs the first time.
        if(session.isNew())
            attr.isFirstTime = true;
        if(attr.init == 1)
        {
            PageMaker.reset();
            loadAppConfig(null, null);
        }

        //(8) Check reload
        checkReload(attr, request);

        //(10) Configuration property file
        if(_appConfig.errorMsg != null)
        {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
               "Application failed for reason: " + _appConfig.errorMsg);
            return;
        }

        //(11)Set up values for html tags into map table.
        Map<String,Object> dataMap = new HashMap<String,Object>();
        dataMap.put("view_select_list", myView.viewSelectList);

        //(12)Set up accumulated columns' values to map table.
        setSubtotalLevelsForMap(dataMap, request);

        //(13)Re-order is requested?
        if(attr.reorder != null && attr.reorder.equals("Y"))
        {
            // On reorder, the saved report is re-sorted and sent without running the query again.
            // If nothing is saved in the session, processing falls through to a normal run.
            List report = (List)session.getAttribute(_sessionKeyForReport);
            if( report != null)
            {
                //- Get records from sesssion and re-order them.
                report = sortReport(report, attr);
                report = TableSection.checkTop10(report, _appConfig.top_records);
                setGreyNames(appfields, attr);

                //- Debug sql statement for data base query
                String dspsql = (String)session.getAttribute(_sessionKeyForDspSQL);

                //- Format result records.
                attr.isReportPage = true;
                UtilRpt.writeHeadSplash(attr, getClass(), response);

                List records = getRecordsInSession(request, attr);
                formatResult(records, appfields, attr);
                setMapdata(records, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);

                //- Write report on the web page.
                SqlStatement sqlstmt = getInitSql2(attr);
                setVariables(request, response, dataMap, appfields, attr, sqlstmt);
                sendPage(request, response, report, attr, dataMap);
                return;
            }
        }

        //(14) Check Application authority.
        String appSec = appSec(request, _library, _appName);
        if (!appSec.equals("OK"))
        {
            attr.setMessage(appSec);
            attr.setRun(0);
        }

        //(15)Initialize a SqlStatement instance for this program.
        SqlStatement sqlstmt = getInitSql2(attr);
        setVariables(request, response, dataMap, appfields, attr, sqlstmt);

        //(16)When the prompt page is requested, display the page.
        if(attr.getRun() == 0)
        {
            checkAdvSec(request, response, attr, appfields, sqlstmt);
            setVariables(request, response, dataMap, appfields, attr, sqlstmt);
            displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
            return;
        }
        //- Check the prompt keys.
        attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);

        //(17)When prompt key has error,
        if(attr.hasError)
        {
            int n = attr.getRuntimeSequences().size();
            // Entry 0 is skipped. Only entries from index 1 on get their error key turned into a
            // message text.
            for(int i = 1; i < n; i++)
            { 
                RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
                rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
            }
            checkAdvSec(request, response, attr, appfields, sqlstmt);
            setVariables(request, response, dataMap, appfields, attr, sqlstmt);
            // In one-page mode the errors are shown on the report page with no report data.
            // Otherwise the prompt page is shown again.
            if(attr.appConfig.onePage == 1)
            {
                setVariables(request, response, dataMap, appfields, attr, sqlstmt);
                sendPage(request, response, null, attr, dataMap);
            }
            else
                displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
            return;
        }

        //(18)Change SqlStatement object for prompted parameters to use in query.
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
        ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
        rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
        // The prompted statement is stored in the session before security and system values are
        // applied, so later changes show up on the same object.
        session.setAttribute(_sessionKeyForStmt, sqlstmt);

        //(19) Check advanced security.
        checkAdvSec(request, response, attr, appfields, sqlstmt);
        
        //(20) check security by row/record
        CheckSecureBy(request, sqlstmt, attr);

        //(21) system values' setting
        setSystemValues(request, appfields, sqlstmt);

        //(22) Send email-on page for background mode. Do select later in thread.
        if(attr.getEmail_send() == 1)
        {
            // The browser is redirected first, and the query and email run in a separate thread
            // that gets a copy of this request and a response of its own.
            response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));

            Runnable email = new R00010t(request, response, dataMap,
                appfields, attr, sqlstmt);
            new Thread(email).start();

            try
            {
                // The request returns only after this 1500 ms pause, while the thread keeps
                // running. An interrupt is only printed.
                Thread.sleep(1500);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            return;
        }

        //(23) Query and send page on Web brower.
        queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);
        
        log.info("  -----> " + _library + "/" + _appName + " ends.");
   }

    /**
     * Query, page register, runtime calculation, and send page on Web
     */
    void queryAndSend(HttpServletRequest request, HttpServletResponse response, Map<String,Object> dataMap,
        List<AppField> appfields, PageAttrRpt attr, Visitor visitor,
        SqlStatement sqlstmt) throws ServletException, IOException
    {
        //-DB access object for this report
        _query = new DbQuery(new Mapper(appfields, _appConfig));
        
        //-Get Formated date and time for page header here.
        UtilRpt.writeHeadSplash(attr, getClass(), response);
        
        //(2)Get a List object of records which exist in a report.
        String[] dspsqlar = new String[1];
        List records = queryList(request, response, dataMap, appfields, attr,
                                 visitor, dspsqlar, sqlstmt);

        //(3)Run time calculation
        doCalculation(request, records, appfields);

        //(4)Format result
        formatResult(records, appfields, attr);

        //(5)Get subtotals and fill the data
        List report = new ArrayList();
        doTotals(records, appfields, report, attr);

        //(6)Set up values for html tags into map table.
        setMapdata(records, report, dataMap, attr);

        //(7)Records for re-sorting by a column which is clicked by the user
        request.getSession();
        // The report is saved before the user's column sort and before the top-records cut. A
        // later reorder therefore starts again from the full, unsorted report.
        if(attr.getAdvancedSort() == 1)
            saveReportInSession(request, report, attr);

        //(8) Records for re-sorting by a column which is clicked by the user.
        if(attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0)
            report = sortReport(report, attr);

        //(9)Set Top10 records
        List report2 = TableSection.checkTop10(report, _appConfig.top_records);
        
        setDebugData(dspsqlar[0], attr, request);

        //(10)Send report page on web browser.
        attr.isReportPage = true;
        attr.emptyRow = new Field();
        sendPage(request, response, report2, attr, dataMap);
    }

    /**
     * Query
     */
    List queryList(HttpServletRequest request, HttpServletResponse response, Map<String,Object> dataMap,
        List<AppField> appfields, PageAttrRpt attr, Visitor visitor,
        String[] dspsqlar, SqlStatement sqlstmt) throws ServletException, IOException
    {
        //(1)Make a List object which contains application field names.
        AppField firstKey = AppField.firstKey(appfields);
        attr.setSort_column(firstKey.name);
        int sortTypeApp = firstKey.key.getAscDesc().equals("ASC") ? 1: 0;
        // The request's sort_typ overrides the default. The default is 1 when the first key is
        // ascending and 0 otherwise.
        int sortType = Util.getRequestParam(request,"sort_typ", sortTypeApp);
        attr.setSort_type(sortType);
        setGreyNames(appfields, attr);

        //(2)If "please make a selection", it is not necessary to create a query.
        List records = new ArrayList();

        String dspsql = sqlstmt.sqlstmt;
        boolean suppressData = Utils.suppressData2(request, _appConfig.suppressDataOnStartup);

        //(3)Run a query to get List object.
        if( !attr.hasError )
        {
            QueryObj queryobj = new QueryObj();
            // When data is suppressed on startup, no query runs. records stays empty and the page
            // asks for a selection instead.
            if(!suppressData)
            {
                runQuery(queryobj, sqlstmt, attr);
                records = queryobj.getListResult();
                // Save selected records in session
                saveRecordsInSession(request, records, attr);
                dspsql = queryobj.getSql().sqlstmt;
            }

            //(4)Save records in a session for a db record option page.
            String sesKey = _library + _appName + _sessionKey1PageReportRecords;
            if(request != null && request.getSession() != null)
            {
                request.getSession().setAttribute(sesKey, null);
                // The option-page records are cleared on every call. They are stored again only
                // for request type 21 with at least one record.
                if(attr.requestType == Constants.REQ_1PAGE_SELECTIONS)
                {
                    attr.dbRecordExist = false;
                    if(records.size() > 0)
                    {
                        request.getSession().setAttribute(sesKey, records);
                        attr.dbRecordExist = true;
                    }
                }
            }

            //(5) Any error happened? Otherwise, select by these key values failed to return records.
            String runError = queryobj.getError();
            // A query error message takes precedence over the empty-result message. After this, a
            // result larger than max_web_records is discarded unless this is the prompt page.
            if(runError != null && runError.trim().length() > 0)
                attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
            else if(records.size() == 0)
            {
                if(!suppressData)
                    attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));
                else
                    attr.setMessage(UtilRpt.msgDesc("please-make-selection", null, _appConfig));
            }
            
            //-The report is terminated if the number of records which satisfy the condition
            //-is over the maximum.
            if(records.size() > _appConfig.max_web_records && !attr.ispromptPage)
                records.clear();
        }
        // When attr.hasError is set, nothing is queried, and the caller gets an empty list with
        // the unprompted SQL text.
        dspsqlar[0] = dspsql;
        return records;
    }

    /**
     * Initialization for this application
     */
    public void initApplicationAttributes()
    {
        // By default only the grand total is shown and no level starts a new page.
        _appName = "R00010";
        _appNumber = 10;
        _library = "GARTANIA";
        _showDetailDft = 1;
        _showTotalDft[0] = 1;
        _showTotalDft[4] = 0;
        _showTotalDft[3] = 0;
        _showTotalDft[2] = 0;
        _showTotalDft[1] = 0;
        _newPage[4] = false;
        _newPage[3] = false;
        _newPage[2] = false;
        _newPage[1] = false;
    }

    /**
     * It sets up a List object to tell to client side which field should be
     * shown or not. The method must be implemented by user because it needs
     * application elements.
     * @param dataMap map for .jtpl template
     * @param request request send by the client to the server
     */
    public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request)
    {
        // These use the same request parameters and defaults as showTotal in
        // applyRequestsToAppfields, so the template sees the same levels.
        dataMap.put("G_TOTAL",  Util.getRequestParam(request,"G_TOTAL", 0));
        dataMap.put("S_OOPPSQ", Util.getRequestParam(request,"S_OOPPSQ", 0));
        dataMap.put("S_OOPSEQ", Util.getRequestParam(request,"S_OOPSEQ", 0));
        dataMap.put("S_OOPNUM", Util.getRequestParam(request,"S_OOPNUM", 0));
        dataMap.put("S_OOPTYP", Util.getRequestParam(request,"S_OOPTYP", 0));
    }

    /**
     * It sets some record values into map data which will be used to produce chart objects.
     * @param records detail lines in the table
     * @param report report sections with subtotals
     * @param dataMap data for .jtpl template
     * @param attr report application attributes
     */
    public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr)
    {
        int n = records.size();
        Field f0 = n > 0 ? (Field) records.get(0) : new Field();
        Field fl = n > 0 ? (Field)records.get(n-1) : new Field();
        Field fg = new Field();
        if(report.size() > 0)
        {
        	TableSection gsec = (TableSection)report.get(report.size() - 1);
            // Index 0 holds the real grand total only in the final level-0 section, and only when
            // showTotal[0] is 1. Otherwise it is a Field(0) placeholder.
            fg = (Field)gsec.getSubtotals().get(0); // grand total of the last section
        }

        // "row0" holds the last detail row and "row" the first. With no records, both are blank
        // Field objects.
        dataMap.put("row0", fl); // last row
        dataMap.put("row" , f0); // first row
        dataMap.put("grandTotal", fg);
        dataMap.put("grandTotal0", fg);
        
        dataMap.put("calc", new Calc(attr));
        // Add Grouping value utility for transform grouping level 1,2,3
        dataMap.put("grpval", new FixGroupValue());
        // Add total records
        dataMap.put("detailsCounter", n);
    }

    List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr)
    {
        List<AppField> appfields = attr.appFields();
        setFieldsAttr(req, attr, appfields);

        // Every level defaults to 0 (off) unless the request asks for it. Indices follow the
        // totals slots used in doTotals.
        attr.showDetail =          Util.getRequestParam(req,"D_DETAIL", 0);  // Detail ?
        attr.showTotal[0] =        Util.getRequestParam(req,"G_TOTAL", 0);   // Grand total?
        attr.showTotal[4] =        Util.getRequestParam(req,"S_OOPPSQ", 0);  // Parameter sequence?
        attr.showTotal[3] =        Util.getRequestParam(req,"S_OOPSEQ", 0);  // Object seq?
        attr.showTotal[2] =        Util.getRequestParam(req,"S_OOPNUM", 0);  // Application number?
        attr.showTotal[1] =        Util.getRequestParam(req,"S_OOPTYP", 0);  // Application type?

        return appfields;
    }

    void displayPrompt(HttpServletRequest request, HttpServletResponse response,
        Map<String,Object> dataMap, List<AppField> appfields, PageAttrRpt attr,
        SqlStatement sqlstmt) throws ServletException, IOException
    {
        setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);

        if(attr.requestType == Constants.REQ_1PAGE_SELECTIONS)
            setDropdowns(appfields, attr, sqlstmt);

        //Set null as session data for last list of options
        String sesKey = _library + _appName + _sessionKey1PageReportRecords;
        request.getSession().setAttribute(sesKey, null);

        // To display option only please shows just first level subtotals.
        if(attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK"))
        {
            // The option list shows only the first subtotal level. So details are turned off,
            // level 1 is forced on, and a separate statement is built and queried for it.
            attr.showDetail = 0;
            attr.showTotal[1] = 1;
            SqlStatement sqlstmt_d = getInitSql2(attr);
            SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
            ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
            rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);
            CheckSecureBy(request, sqlstmt_d, attr);
            //Make dspsql
            String[] dspsqlar = new String[1];
            setSystemValues(request, appfields, sqlstmt_d);
            queryList(request, response, dataMap, appfields,
                attr, getVisitor(request), dspsqlar, sqlstmt_d);
        }
        sendPage(request, response, null, attr, dataMap);
    }

    void doCalculation(HttpServletRequest req, List rows, List appfields)
    {
        new CalcUtil();
        String workFld = "";

        for(Iterator iter = rows.iterator(); iter.hasNext();)
        {
            Field field = (Field)iter.next();
        }
    }

    void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt)
    {
        new CalcUtil();
        String val = "";

        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }

    void formatResult(List rows, List appfields, PageAttrRpt attr)
    {
        FormatNumber fmt = new NumberFormat(attr.outfmt);
        for(Iterator iter = rows.iterator(); iter.hasNext();)
        {
            Field row = (Field)iter.next();
            formatRow(row, appfields, fmt);
        }
    }

    void formatRow(Field row, List appfields, FormatNumber fmt)
    {
        // Each value is formatted by its field name, using that field's definition in appfields.
        row.setOOPTYP(fmt.format(row.getOOPTYP_o(), "OOPTYP", appfields));
        row.setOOPNUM(fmt.format(row.getOOPNUM_o(), "OOPNUM", appfields));
        row.setOOPSEQ(fmt.format(row.getOOPSEQ_o(), "OOPSEQ", appfields));
        row.setOOPNAM(fmt.format(row.getOOPNAM_o(), "OOPNAM", appfields));
        row.setOOPLOC(fmt.format(row.getOOPLOC_o(), "OOPLOC", appfields));
        row.setOOPPSQ(fmt.format(row.getOOPPSQ_o(), "OOPPSQ", appfields));
        row.setOOPMAP(fmt.format(row.getOOPMAP_o(), "OOPMAP", appfields));
        row.setOOPDFT(fmt.format(row.getOOPDFT_o(), "OOPDFT", appfields));
    }

    void doTotals(List rows, List appfields, List report, PageAttrRpt attr)
    {
        List details = new ArrayList();
        // Slot 0 holds the grand total and slots 1 to 4 hold the key levels (OOPTYP, OOPNUM,
        // OOPSEQ, OOPPSQ). This matches showTotal, includeKey and the key numbers set in
        // Page.appFields.
        int subTotals = 5;

        Field[] totals = new Field[subTotals];
        for(int i = 0; i < subTotals; i++)
            totals[i] = new Field();

        // These start values are never compared: the first row skips the break checks, and each
        // row then overwrites all four saved keys.
        BigDecimal  saveOOPPSQ = new BigDecimal( 3.1415926535897932384626433832795 );
        BigDecimal  saveOOPSEQ = new BigDecimal( 3.1415926535897932384626433832795 );
        BigDecimal  saveOOPNUM = new BigDecimal( 3.1415926535897932384626433832795 );
        String      saveOOPTYP = "";
        boolean firstTime = true;

        for(Iterator iter = rows.iterator(); iter.hasNext();)
        {
            Field row = (Field)iter.next();

            if(!firstTime)
            {
                // The checks run from level 1 down to level 4, and only the first true one fires.
                // A break at a higher level also closes every lower level, because addSection
                // closes all levels from the given one through 4.
                if(!UtilRpt.compString(saveOOPTYP, row.getOOPTYP_o()) && attr.includeKey(1))
                {
                    //Break on the first level
                    addSection(details, totals, 1, appfields, report, attr);
                    details = new ArrayList();
                }
                else if(saveOOPNUM.compareTo(row.getOOPNUM_o()) != 0 && attr.includeKey(2))
                {
                    //Break on the second level
                    addSection(details, totals, 2, appfields, report, attr);
                    details = new ArrayList();
                }
                else if(saveOOPSEQ.compareTo(row.getOOPSEQ_o()) != 0 && attr.includeKey(3))
                {
                    //Break on the third level
                    addSection(details, totals, 3, appfields, report, attr);
                    details = new ArrayList();
                }
                else if(saveOOPPSQ.compareTo(row.getOOPPSQ_o()) != 0 && attr.includeKey(4))
                {
                    //Break on the fourth level
                    addSection(details, totals, 4, appfields, report, attr);
                    details = new ArrayList();
                }
            }

            //Add a detail and calculate subtotals.
            details.add(row);
            addSubtotal1(totals, row);

            //Save values for key break
            saveOOPPSQ = row.getOOPPSQ_o();
            saveOOPSEQ = row.getOOPSEQ_o();
            saveOOPNUM = row.getOOPNUM_o();
            saveOOPTYP = row.getOOPTYP_o();

            firstTime = false;
        }

        //Process the last record
        if(rows.size() > 0)
            addSection(details, totals, 0, appfields, report, attr);
    }

    void addSubtotal1(Field[] totals, Field row)
    {
        for(int i = 0; i < totals.length; i++)
        {
            Field total = totals[i];
            total.setOOPTYP_o(row.getOOPTYP_o());
            // Numeric columns are summed even though they are key columns, so two rows with OOPNUM
            // 10 give a subtotal OOPNUM of 20. Text columns just keep the last row's value.
            total.setOOPNUM_o(total.getOOPNUM_o().add(row.getOOPNUM_o()));
            total.setOOPSEQ_o(total.getOOPSEQ_o().add(row.getOOPSEQ_o()));
            total.setOOPNAM_o(row.getOOPNAM_o());
            total.setOOPLOC_o(row.getOOPLOC_o());
            total.setOOPPSQ_o(total.getOOPPSQ_o().add(row.getOOPPSQ_o()));
            total.setOOPMAP_o(row.getOOPMAP_o());
            total.setOOPDFT_o(row.getOOPDFT_o());
        }
    }

    void addSection(List details, Field[] totals, int level, List appfields, List report, PageAttrRpt attr)
    {
        // Subtotals use a NumberFormat without attr.outfmt, while detail rows in formatResult use
        // attr.outfmt.
        FormatNumber fmt = new NumberFormat();
        TableSection section = new TableSection();
        
        section.setLevel(level);
        section.setLastDetail(details);
        // The last-detail list is always kept. The detail rows are attached for display only when
        // showDetail is 1.
        if(attr.showDetail == 1)
        	section.setDelailRows(details);
        section.setLastDetailBlank(new Field());

        //The level of up subtotal label is removed
        for( int i = 0 ; i < level ; i++ )
        {
            // The list is padded with one display-off placeholder per level above this one, so
            // that subtotal index i always means level i. For example, a level-2 break gives
            // placeholders at 0 and 1 and totals at 2, 3 and 4. Sorter reads getSubtotals() by
            // level index and relies on this.
            section.getSubtotals().add(new Field(0));
            section.getSubtotalsc().add(new Field(0));
        }

        //Make <td> elements for designated level only.
        for(int i = level; i < totals.length; i++)
        {
            // A level that is not shown still takes a slot, filled with a Field(0). The real total
            // always goes to getSubtotalsc().
            if(attr.showTotal[i] == 1)
            {
                formatRow(totals[i], appfields, fmt);
                section.getSubtotals().add(totals[i]);
            }
            else
                section.getSubtotals().add(new Field(0));
            section.getSubtotalsc().add(totals[i]);
            
            // Pass the subtotal on for calculated totals.
            if(level < totals.length - 1)
                setCalcTotal(report, i, totals[i]);
            
            // Every level from this one down starts a fresh total, while higher levels keep adding
            // up. The final call with level 0 therefore resets all five.
            totals[i] = new Field();
        }
        report.add(section);
    }

    void checkAdvSec(HttpServletRequest request, HttpServletResponse response,
        Page attr, List appfields, SqlStatement sqlstmt)
    {
        SqlBuilderFactory.instance(_appConfig.dbtype);
    }

    /**
    * Supports to sort all report rows which are in working Array object.
    * The method for comparable must be implemented.
    * @param list    List object which will be changed
    * @param sortCol Sort key column name by user
    * @param colType Field type of sort key column
    */
    public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals)
    {
        // sortTotals decides whether the list holds detail rows (Field) or sections
        // (TableSection). The comparator must match the element type.
        if(sortTotals)
        	Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
        else
        	Collections.sort(list, new Sorter(sortCol, colType));
    }

    /**
    * Sorts report rows, or sections by their subtotals, on one column.
    */
    class Sorter implements Comparator
    {
        private String name;
        private int aord;
        private int lastLvl;
        private boolean sortTotals;

        public Sorter(String name,int aord)
        {
            this.name = name;
            // A type of 1 flips the sign of every comparison and reverses the natural order. Any
            // other value keeps it.
            this.aord = aord == 1 ? -1: 1;
        }
        //For TableSection
        public Sorter(String name,int aord, int lastLvl)
        {
        	this(name,aord);
        	this.lastLvl = lastLvl;
        	sortTotals = true;
        }

        @Override
        public int compare(Object o1,Object o2)
        {
        	Field f1 = null;
        	Field f2 = null;
        	
        	if(sortTotals)
        	{
        		TableSection sec1   = (TableSection)o1;
        		TableSection sec2   = (TableSection)o2;
        		// When sorting totals, the list holds TableSection objects, and each is compared
        		// by its subtotal at index lastLvl. That index must exist in every section.
        		f1 = (Field)sec1.getSubtotals().get(lastLvl);
        		f2 = (Field)sec2.getSubtotals().get(lastLvl);
        	}
        	else
        	{
        		f1 = (Field)o1;
        		f2 = (Field)o2;
        	}
        		
            int comp = 0;

            // A column name that matches none of these leaves comp at 0. Because Collections.sort
            // is stable, the list order is then left unchanged.
            if(name.equals("OOPTYP"))
                comp = CompareValue.compare(f1.getOOPTYP_o(), f2.getOOPTYP_o(), " ", " ", "");
            if(name.equals("OOPNUM"))
                comp = CompareValue.compare(f1.getOOPNUM_o(), f2.getOOPNUM_o(), " ", " ", "");
            if(name.equals("OOPSEQ"))
                comp = CompareValue.compare(f1.getOOPSEQ_o(), f2.getOOPSEQ_o(), " ", " ", "");
            if(name.equals("OOPNAM"))
                comp = CompareValue.compare(f1.getOOPNAM_o(), f2.getOOPNAM_o(), " ", " ", "");
            if(name.equals("OOPLOC"))
                comp = CompareValue.compare(f1.getOOPLOC_o(), f2.getOOPLOC_o(), " ", " ", "");
            if(name.equals("OOPPSQ"))
                comp = CompareValue.compare(f1.getOOPPSQ_o(), f2.getOOPPSQ_o(), " ", " ", "");
            if(name.equals("OOPMAP"))
                comp = CompareValue.compare(f1.getOOPMAP_o(), f2.getOOPMAP_o(), " ", " ", "");
            if(name.equals("OOPDFT"))
                comp = CompareValue.compare(f1.getOOPDFT_o(), f2.getOOPDFT_o(), " ", " ", "");

            return comp * aord;
        }
    }

    /**
     * Maps a row of the query result to a Field object.
     */
    static class Mapper extends ResultMapper
    {
        private List appFields;
        private AppConfigRpt appConfig;

        public Mapper(List appFields, AppConfigRpt appConfig)
        {
            this.appFields = appFields;
            this.appConfig = appConfig;
        }

        /**
         * Set field values into a record object.
         * @param rs internal ResultSet which contains a row
         * @param index index of a row
         * @return Object an instance of an element of a List object
         */
        @Override
        public Object mapRow(ResultSet rs, int index)
        throws SQLException
        {
            // Columns are read by position, 1 to 8, so the SELECT column order must match this
            // mapping.
            Field row = new Field();
            row.setOOPTYP_o(rs.getString(1));
            // A null number becomes 0 before rounding. This matters for T02 columns such as
            // OOPPSQ, which are null when the left outer join finds no match.
            BigDecimal bg2 = checkNull(rs.getBigDecimal(2));
            bg2 = CalcUtil.checkRound(bg2, appConfig.roundDetail, "OOPNUM", appFields);
            row.setOOPNUM_o(bg2);
            BigDecimal bg3 = checkNull(rs.getBigDecimal(3));
            bg3 = CalcUtil.checkRound(bg3, appConfig.roundDetail, "OOPSEQ", appFields);
            row.setOOPSEQ_o(bg3);
            row.setOOPNAM_o(rs.getString(4));
            row.setOOPLOC_o(rs.getString(5));
            BigDecimal bg6 = checkNull(rs.getBigDecimal(6));
            bg6 = CalcUtil.checkRound(bg6, appConfig.roundDetail, "OOPPSQ", appFields);
            row.setOOPPSQ_o(bg6);
            row.setOOPMAP_o(rs.getString(7));
            row.setOOPDFT_o(rs.getString(8));
            return row;
        }

        BigDecimal checkNull(BigDecimal bd)
        { return bd == null ? new BigDecimal(0): bd; }
    }

    /**
    * Real data and formatted is held for each attribute for one original field.
    * This class serves detail lines and subtotals.
    */
    public static class Field implements FieldRow, Serializable
    {
        /**
         * Each column has two values. The _o member holds the raw value used for sorting, breaks
         * and totals. The plain member holds the formatted text that is displayed.
         */
        private String OOPTYP = "";
        private String OOPTYP_o = "";
        private String OOPNUM = "";
        private BigDecimal OOPNUM_o = new BigDecimal(0);
        private String OOPSEQ = "";
        private BigDecimal OOPSEQ_o = new BigDecimal(0);
        private String OOPNAM = "";
        private String OOPNAM_o = "";
        private String OOPLOC = "";
        private String OOPLOC_o = "";
        private String OOPPSQ = "";
        private BigDecimal OOPPSQ_o = new BigDecimal(0);
        private String OOPMAP = "";
        private String OOPMAP_o = "";
        private String OOPDFT = "";
        private String OOPDFT_o = "";
        private int dsp;

        public String getOOPTYP(){ return OOPTYP; }
        public void setOOPTYP(String value){ OOPTYP = value; }
        public String getOOPTYP_o(){ return OOPTYP_o; }
        public void setOOPTYP_o(String value){ OOPTYP_o = value; }

        public String getOOPNUM(){ return OOPNUM; }
        public void setOOPNUM(String value){ OOPNUM = value; }
        public BigDecimal getOOPNUM_o(){ return OOPNUM_o; }
        public void setOOPNUM_o(BigDecimal value){ OOPNUM_o = value; }

        public String getOOPSEQ(){ return OOPSEQ; }
        public void setOOPSEQ(String value){ OOPSEQ = value; }
        public BigDecimal getOOPSEQ_o(){ return OOPSEQ_o; }
        public void setOOPSEQ_o(BigDecimal value){ OOPSEQ_o = value; }

        public String getOOPNAM(){ return OOPNAM; }
        public void setOOPNAM(String value){ OOPNAM = value; }
        public String getOOPNAM_o(){ return OOPNAM_o; }
        public void setOOPNAM_o(String value){ OOPNAM_o = value; }

        public String getOOPLOC(){ return OOPLOC; }
        public void setOOPLOC(String value){ OOPLOC = value; }
        public String getOOPLOC_o(){ return OOPLOC_o; }
        public void setOOPLOC_o(String value){ OOPLOC_o = value; }

        public String getOOPPSQ(){ return OOPPSQ; }
        public void setOOPPSQ(String value){ OOPPSQ = value; }
        public BigDecimal getOOPPSQ_o(){ return OOPPSQ_o; }
        public void setOOPPSQ_o(BigDecimal value){ OOPPSQ_o = value; }

        public String getOOPMAP(){ return OOPMAP; }
        public void setOOPMAP(String value){ OOPMAP = value; }
        public String getOOPMAP_o(){ return OOPMAP_o; }
        public void setOOPMAP_o(String value){ OOPMAP_o = value; }

        public String getOOPDFT(){ return OOPDFT; }
        public void setOOPDFT(String value){ OOPDFT = value; }
        public String getOOPDFT_o(){ return OOPDFT_o; }
        public void setOOPDFT_o(String value){ OOPDFT_o = value; }

        @Override
        public int getDsp() { return dsp; }

        /**
         * dsp is 1 for normal rows. Field(0) makes the display-off placeholders used in subtotal
         * lists.
         */
        public Field(){
            dsp = 1;
            }

        public Field(int dsp){
            this.dsp = dsp;
            }

        /**
         * Returns the formatted values only, in the same column order as appFields.
         */
        public List rowValues()
        {
            List row = new ArrayList();
            row.add(OOPTYP);
            row.add(OOPNUM);
            row.add(OOPSEQ);
            row.add(OOPNAM);
            row.add(OOPLOC);
            row.add(OOPPSQ);
            row.add(OOPMAP);
            row.add(OOPDFT);
            return row;
        }
    }

    /**
    * Page attributes of this report: application fields and SQL files.
    */
    public static class Page extends PageAttrRpt
    {
        public Page()
        {
            setFiles();
        }

        public void setAdvSearchValues(List fields)
        {
        }

        @Override
        public List appFields()
        {
            AppField fld = null;
            List fields = new ArrayList();

            fld = new AppField(
            /*1.name*/        "OOPTYP",
            /*2.size*/        1,
            /*3.decimal*/     "  ",
            /*4.words*/       " ",
            /*5.vrul*/        " ",
            /*6.suppress 0*/  1,
            /*7.defaultAlign*/"",
            /*8.label*/       "Application type",
            /*9.numericFmt*/  "");
            // Key numbers 1 to 4 are the break levels used by doTotals. The first key also
            // supplies the default sort column and direction in queryList.
            fld.setKey(1,"ASC",null,null);
            fields.add(fld);

            fld = new AppField(
            /*1.name*/        "OOPNUM",
            /*2.size*/        5,
            /*3.decimal*/     "00",
            /*4.words*/       " ",
            /*5.vrul*/        " ",
            /*6.suppress 0*/  1,
            /*7.defaultAlign*/"",
            /*8.label*/       "Application number",
            /*9.numericFmt*/  "####");
            fld.setKey(2,"ASC",null,null);
            fields.add(fld);

            fld = new AppField(
            /*1.name*/        "OOPSEQ",
            /*2.size*/        5,
            /*3.decimal*/     "00",
            /*4.words*/       " ",
            /*5.vrul*/        " ",
            /*6.suppress 0*/  1,
            /*7.defaultAlign*/"",
            /*8.label*/       "Object sequence number",
            /*9.numericFmt*/  "####");
            fld.setKey(3,"ASC",null,null);
            fields.add(fld);

            fld = new AppField(
            /*1.name*/        "OOPNAM",
            /*2.size*/        10,
            /*3.decimal*/     "  ",
            /*4.words*/       " ",
            /*5.vrul*/        " ",
            /*6.suppress 0*/  1,
            /*7.defaultAlign*/"",
            /*8.label*/       "Object name",
            /*9.numericFmt*/  "");
            fields.add(fld);

            fld = new AppField(
            /*1.name*/        "OOPLOC",
            /*2.size*/        10,
            /*3.decimal*/     "  ",
            /*4.words*/       " ",
            /*5.vrul*/        " ",
            /*6.suppress 0*/  1,
            /*7.defaultAlign*/"",
            /*8.label*/       "Template location name",
            /*9.numericFmt*/  "");
            fields.add(fld);

            fld = new AppField(
            /*1.name*/        "OOPPSQ",
            /*2.size*/        3,
            /*3.decimal*/     "00",
            /*4.words*/       " ",
            /*5.vrul*/        " ",
            /*6.suppress 0*/  2,
            /*7.defaultAlign*/"",
            /*8.label*/       "Parameter sequence number",
            /*9.numericFmt*/  "####");
            fld.setKey(4,"ASC",null,null);
            fields.add(fld);

            fld = new AppField(
            /*1.name*/        "OOPMAP",
            /*2.size*/        50,
            /*3.decimal*/     "  ",
            /*4.words*/       " ",
            /*5.vrul*/        " ",
            /*6.suppress 0*/  2,
            /*7.defaultAlign*/"",
            /*8.label*/       "Field name to map",
            /*9.numericFmt*/  "");
            fields.add(fld);

            fld = new AppField(
            /*1.name*/        "OOPDFT",
            /*2.size*/        30,
            /*3.decimal*/     "  ",
            /*4.words*/       " ",
            /*5.vrul*/        " ",
            /*6.suppress 0*/  2,
            /*7.defaultAlign*/"",
            /*8.label*/       "Parameter default value",
            /*9.numericFmt*/  "");
            fields.add(fld);

            addLogicals(fields);
            return fields;
        }
        void setFiles()
        {
            String  sqlFile         =
                        "GARTANIA.FENNELIN81 T01";
            boolean hasJoinFile     = true;
            // This is a left outer join, so rows of FENNELIN81 without a matching FENNELIN82 row still
            // appear, with empty T02 values.
            String  sqlJoinType     = " left outer join";
            String[]  sqlJoinFile   = {
                        "GARTANIA.FENNELIN82 T02"};
            String[] sqlJoins       = {
                        "T01.OOPTYP=T02.OOPTYP AND " +
                        "T01.OOPNUM=T02.OOPNUM AND " +
                        "T01.OOPSEQ=T02.OOPSEQ " };
            String[] logicals       = {};
            String[] logicalFields  = {};
            // The three "?" placeholders belong to the prompt values and follow this order: type,
            // number, then map field name.
            String[][] sqlWhere = {
                {"T01.OOPTYP","EQ","?","AND", " "}  ,
                {"T01.OOPNUM","EQ","?","AND", " "}  ,
                {"T02.OOPMAP","EQ","?","AND", " "}
            };

            // Index 0 is the main file, and joined files follow in their array order.
            sqlFiles = new ArrayList();
            sqlFiles.add(0, sqlFile);
            if(sqlJoinFile != null)
                for(int i = 0; i < sqlJoinFile.length; i++)
                    sqlFiles.add(i+1, sqlJoinFile[i]);

            this.sqlJoinType     = sqlJoinType;
            this.sqlJoins        = sqlJoins;
            this.sqlWhere        = sqlWhere;
            this.logicals        = logicals;
            this.logicalFields   = logicalFields;

            setRuntimeSeq();
        }
    }

    /*
     * For external call from the command line
     */
    public static void main(String[] args)
    {
    	new R00010s().runCmd(args);
    }
    public void runCmd(String[] args)
    {
        PageAttrRpt attr = new Page();
        List report = new ArrayList();

        runFromCommand = true;
        initialization();
        List appFields = attr.appFields();
        // In command mode there is no request and no statement yet, so both arguments are null.
        setSystemValues(null, appFields, null);

        //Set a few elements for table content
        _query = new DbQuery(new Mapper(appFields, _appConfig));
        List records = runCmdInit(args, attr, appFields);

        doCalculation(null, records, appFields);
        formatResult(records, appFields, attr);
        doTotals(records, appFields, report, attr);
        Map dataMap = new HashMap();
        setMapdata(records, report, dataMap, attr);
        // Prepare for PDF graph
        UtilRpt.setforPDFGraph(dataMap, attr, _library, _appConfig, this);
        attr.emptyRow = new Field();
        writeReport(attr, dataMap, report);
    }
    
}

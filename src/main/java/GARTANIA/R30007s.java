/*
 * Serves one report over a single base table: it reads the prompt and request switches, runs the
 * query, turns each result row into a Field, formats the numeric columns and groups rows into
 * sections with a subtotal each time RETRN changes plus a trailing grand total. doGet chooses
 * among several paths: a re-sort of the report saved in the session, the prompt page, the prompt
 * page with error messages, a background email run handed to R30007t, or a normal run through
 * queryAndSend. The normal run is queryList, then doCalculation, formatResult, doTotals and
 * setMapdata, then an optional sort, a top-records cut and sendPage. runCmd runs the same chain
 * from the command line and writes the report with writeReport instead of a page. The steps share
 * the inherited _query, _appConfig and session keys, and they pass state through the Page
 * attributes object and the dataMap handed to the page.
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
 * Report servlet whose query, totals and column handling are fixed to the thirteen columns
 * declared in Page.appFields and read by Mapper.
 */
public class R30007s extends ReportServlet {
    

    private Logger log = LogManager.getLogger(R30007s.class);

    // ===================================================================

    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        log.info("=====> " + _library + "/" + _appName + " starts...");

        // The Page constructor runs setFiles, so the base table and runtime sequences are in place
        // before any request value is applied.
        Page attr = new Page();
        // applyRequestsToAppfields copies the D_DETAIL, G_TOTAL and S_RETRN switches into attr,
        // and doTotals and addSection later rely on them.
        List appfields = applyRequestsToAppfields(request, response, attr);
        String msg = getRequests(request, response, attr);
        // The mapper gets the same appfields list that the request adjusted, so detail rounding in
        // mapRow uses those field settings.
        _query = new DbQuery(new Mapper(appfields, _appConfig));

        // A non-null message from getRequests ends the request here, after _query is set, and this
        // method writes nothing more.
        if (msg != null)
            return;

        HttpSession session = request.getSession();
        ServletContext context = getServletContext();
        UserDefinedView myView = new UserDefinedView(request, response, context, _library + "." + _appName + "s", getVisitor(request).getLoginUser());
        // A nonzero result means the user-defined view has already answered the request, so
        // writing a page as well must be avoided.
        int redirected = myView.runUserDefinedView(session);
        if (redirected != 0)
            return; 

        // check to see if first time
        if (session.isNew())
            attr.isFirstTime = true;

        // reset requested: reload the configuration even though the session is not new
        if (attr.init==1){
            PageMaker.reset();
            loadAppConfig(null, null);
        }
        
        // check if configuration is reloaded from server
        checkReload(attr, request);
        // A configuration that failed to load is reported as HTTP 500 carrying the stored error
        // text, and no report is attempted.
        if (_appConfig.errorMsg!=null) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
            return;
        }

        // dataMap collects the named values passed to sendPage, and later steps add to it before
        // the page is sent.
        Map dataMap = new HashMap();
        dataMap.put("view_select_list", myView.viewSelectList);

        // subtotal information
        setSubtotalLevelsForMap(dataMap, request);

        // re-sort page was requested
        if (attr.reorder != null) {
            // Re-sorting reuses the report sections saved in the session and runs no query; if
            // nothing was saved, control falls through to a normal run.
            if (attr.reorder.equals("Y")) {
                List report = (List) session.getAttribute(_sessionKeyForReport);
                if (report != null) {
                    report = sortReport(report, attr);
                    report = TableSection.checkTop10(report, _appConfig.top_records);
                    setGreyNames(appfields, attr);
                    String dspsql = (String) session.getAttribute(_sessionKeyForDspSQL);
                    attr.isReportPage = true;
                    UtilRpt.writeHeadSplash(attr, this.getClass(), response);
                    
                    // The detail records saved in the session are formatted again so that row,
                    // row0 and the grand totals in the map match the re-sorted page.
                    List savedRecords = getRecordsInSession(request, attr);
                    formatResult(savedRecords,appfields,attr);
                    setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
                    SqlStatement sqlstmt = getInitSql2(attr);
                    setVariables(request, response, dataMap, appfields, attr, sqlstmt);
                    sendPage(request, response, report, attr, dataMap);
                    return;
                }
            }
        }

        // check full application security
        String appSec = appSec(request, _library, _appName);
        // If the application security check returns anything but "OK", its text becomes the page
        // message and run is forced to 0, so the prompt page is shown instead of the report.
        if (!appSec.equals("OK")) {
            attr.setMessage(  appSec );
            attr.setRun(0);
        }
        
        // The statement is built before the run check because setVariables and the prompt page
        // both need it, even when no query runs.
        SqlStatement sqlstmt = getInitSql2(attr);
        setVariables(request, response, dataMap, appfields, attr, sqlstmt);

        // display prompt only
        if (attr.getRun() == 0) {
            checkAdvSec(request, response, attr, appfields, sqlstmt);
            setVariables(request, response, dataMap, appfields, attr, sqlstmt);
            displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
            return;
        }

        // user has pressed find button. check to see that prompt values are OK
        attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);
        if (attr.hasError) {
            // The loop starts at index 1, so the first runtime sequence keeps its error text
            // untranslated; every later one is turned into its configured message text.
            int n = attr.getRuntimeSequences().size();
            for (int i=1; i<n; i++){
                RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
                rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
            }
            checkAdvSec(request, response, attr, appfields, sqlstmt);
            setVariables(request, response, dataMap, appfields, attr, sqlstmt);
            
            // In one-page mode the prompt errors are shown on the report page with no report list;
            // otherwise the separate prompt page is used.
            if (attr.appConfig.onePage == 1) {
                setVariables(request, response, dataMap, appfields, attr, sqlstmt);
                sendPage(request, response, null, attr, dataMap);
            } else {
                displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
            }
            return;
        }

        // convert sqlstmt object into SQL appropriate for specific database type SQL Server, Oracle,...
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
        // changeForPrompt folds the prompt values into sqlstmt, and the result is stored in the
        // session before the security and system-value steps change it further.
        ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
        rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
        session.setAttribute(_sessionKeyForStmt, sqlstmt);

        checkAdvSec(request, response, attr, appfields, sqlstmt);

        CheckSecureBy(request, sqlstmt, attr);
        
        setSystemValues(request, appfields, sqlstmt);
        // For email the browser is redirected at once and the report is built on a separate thread
        // from a copy of the request, a response of its own and the same attributes.
        if (attr.getEmail_send() == 1) {
            // The redirect is sent first, so the browser is released before the report is built;
            // R30007t receives the same request, response, map, fields, attributes and statement.
            response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
            Runnable email = new R30007t(request, response, dataMap, appfields, attr, sqlstmt);
            new Thread(email).start();
            // The 1.5 second pause holds this request open briefly after the worker thread starts;
            // an interruption is only printed.
            try {Thread.sleep(1500);} catch (InterruptedException e) {e.printStackTrace();}
            return;
        } else
            queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);
        log.info("  -----> " + _library + "/" + _appName + " ends.");
    }

    // ===================================================================================
    // query jdbc/database and perform report writer if selected, otherwise write report
    // ===================================================================================
    void queryAndSend(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt) throws ServletException, IOException {
        // The mapper is rebuilt from the appfields passed to this call, so rows are rounded by
        // this call's field list whichever path invoked it.
        _query = new DbQuery(new Mapper(appfields, _appConfig));
        
        UtilRpt.writeHeadSplash(attr, this.getClass(), response);

        // A one-element array serves as an out parameter, so queryList can return the records and
        // also hand back the SQL text used for debug display.
        String[] dspsqlar = new String[1];
        List records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);
        doCalculation(request, records, appfields);

        // Detail rows are formatted before totalling; doTotals sums the raw _o values, not the
        // formatted strings, and addSection formats each total itself.
        formatResult(records,appfields, attr);
        List report = new ArrayList();
        doTotals(records, appfields, report, attr);

        setMapdata(records, report, dataMap, attr);

        HttpSession session = request.getSession();
        // With advanced sort on, the unsorted sections are saved so a later reorder=Y request can
        // re-sort them without querying again.
        if (attr.getAdvancedSort() == 1)
            saveReportInSession(request, report, attr);
        
        // A current sort column sorts the sections before the top-records cut, so the cut keeps
        // the leading sections in the requested order.
        if (attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0)
            report = sortReport(report, attr);

        List report2 = TableSection.checkTop10(report, _appConfig.top_records);

        // debug data
        setDebugData(dspsqlar[0], attr, request);
        attr.isReportPage = true;
        // A fresh Field with display status 1 serves as the page's empty row template.
        attr.emptyRow = new Field();
        
        sendPage(request, response, report2, attr, dataMap);
    }

    // ===================================================================================
    List queryList(HttpServletRequest request,
	    HttpServletResponse response, Map dataMap, List appfields,
	    PageAttrRpt attr, Visitor visitor, String[] dspsqlar,
	    SqlStatement sqlstmt) throws ServletException, IOException {
        // sort_column is name of database field to sort; sort type 1 is ascending

	// check sort control entered by user
	AppField firstKey = AppField.firstKey(appfields);
        // The sort column defaults to the first key field, which is RETRN in Page.appFields, the
        // same column doTotals breaks on.
        attr.setSort_column(firstKey.name);

        // The key's ASC direction maps to sort type 1; the sort_typ request parameter overrides
        // it. Example: ASC with no parameter gives 1.
        int sortTypeApp = firstKey.key.getAscDesc().equals("ASC") ? 1 : 0;

        int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
        attr.setSort_type(sortType);

        // grey navigation buttons if possible
        setGreyNames(appfields, attr);

	// If attr.hasError is true, no query runs, an empty list is returned and the SQL shown is the
	// unexecuted statement text.
	List records = new ArrayList();
	String dspsql = sqlstmt.sqlstmt;

        if (attr.hasError == false) {

            QueryObj queryobj = new QueryObj();
            runQuery(queryobj, sqlstmt, attr);
            records = queryobj.getListResult();
            // Records are saved before the size limit below, so the session copy can keep rows
            // that this page later drops.
            saveRecordsInSession (request, records, attr);
            
            // clear the saved records; for prompt requests keep the records in session when there are any
            final String sesKey = _library + _appName + _sessionKey1PageReportRecords;
            // The one-page record key is cleared on every run; for one-page selection requests it
            // is set again only when rows came back, and dbRecordExist records whether that
            // happened.
            if (request!=null && request.getSession()!=null){
                request.getSession().setAttribute(sesKey, null);
                if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
                    attr.dbRecordExist = false;
                    if ( records.size() > 0) {
                        request.getSession().setAttribute(sesKey, records);
                        attr.dbRecordExist = true;
                    }
                }
            }
            
            String runError = queryobj.getError();
            // A query error takes priority over the no-records message, so an empty result caused
            // by an error shows the error text.
            if (runError!=null && runError.trim().length()>0)
                attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
            else if (records.size() == 0)
                attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));

            // When the row count exceeds max_web_records outside the prompt page, the list is
            // emptied rather than cut short. Example: a limit of 500 and 501 rows gives 0 rows on
            // the page.
            if (records.size() > _appConfig.max_web_records && attr.ispromptPage == false)
                records.clear();

            // The debug SQL comes from the executed query object, which may differ from the text
            // the statement held before the run.
            dspsql = queryobj.getSql().sqlstmt;
	}
	dspsqlar[0] = dspsql;

	return records;
    }

    // ===================================================================================
    // Name of this app -- must be defined
    public void initApplicationAttributes() {
        // _appName and _library together form the session key prefix and the view name used in
        // doGet and displayPrompt.
        _appName = "R30007";
        _appNumber = 30007;
        _library = "GARTANIA";

        //default Total Levels true =1, false =0  
        _showDetailDft = 1;
        // Index 0 is the grand total level and index 1 is the RETRN subtotal level; the defaults
        // show the grand total and hide subtotals.
        _showTotalDft[0] = 1;
        _showTotalDft[1] = 0;
        
        //Default for column break newPage[0] is before section; newPage[1] is after subtotal 
        _newPage[1] = false;
     }
 
    // -------------------------------------------------------------------------------------------
    // load prompt form values in session into map
    // -------------------------------------------------------------------------------------------
    public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request) {
        // The same G_TOTAL and S_RETRN parameters set attr.showTotal in applyRequestsToAppfields;
        // here they are exposed to the page, with 0 when absent.
        dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0));
        dataMap.put("S_RETRN", Util.getRequestParam(request, "S_RETRN", 0));
    }
    
    // -------------------------------------------------------------------------------------------
    // load first and last records, grand totals and lookup helpers into map
    // -------------------------------------------------------------------------------------------
    public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr) {
        // With no records, both row and row0 fall back to a new empty Field with display status 1,
        // so the page still finds them.
        int rows = records.size();
        Field f0 = rows > 0 ? (Field) records.get(0) : new Field();
        Field fl = rows > 0 ? (Field) records.get(rows - 1) : new Field();

        Field fg = new Field();
        if (report.size() > 0) {
            // The last section added by doTotals is the trailing level-0 section, so subtotal
            // index 0 holds the grand total, or a Field(0) placeholder when showTotal[0] is 0.
            TableSection gsec = (TableSection) report.get(report.size() - 1);
            fg = (Field) gsec.getSubtotals().get(0);
        }
        // last record
        dataMap.put("row0", fl);

        // first record
        dataMap.put("row", f0);

        // grand totals
        dataMap.put("grandTotal", fg);
        dataMap.put("grandTotal0", fg);

        // lookup for fixGroup values
        dataMap.put("calc", new Calc(attr));
        dataMap.put("grpval", new FixGroupValue());
        dataMap.put("detailsCounter", rows);
    }

    // ===================================================================================
    // apply request attributes into appfield
    // ===================================================================================
    List applyRequestsToAppfields(HttpServletRequest req,  HttpServletResponse res,  Page attr) {
        // The field list is built fresh by Page.appFields on each call, and setFieldsAttr then
        // applies the request to that new list.
        List appfields = attr.appFields();
        setFieldsAttr(req, attr, appfields);
        attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
        attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
        attr.showTotal[1] = Util.getRequestParam(req, "S_RETRN", 0);
        return appfields;
    }

    // ===================================================================================
    // display the prompt page; for prompt requests also run the query with totals only
    // ===================================================================================
    void displayPrompt (HttpServletRequest request, HttpServletResponse response, 
        	Map dataMap, List appfields, PageAttrRpt attr, SqlStatement sqlstmt) 
        		throws ServletException, IOException{
        // The map is filled from empty lists so the prompt page gets empty row, row0 and
        // grandTotal entries instead of missing keys.
        setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);

        if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS)
            setDropdowns(appfields, attr, sqlstmt);

        String sesKey = _library + _appName + _sessionKey1PageReportRecords;
        request.getSession().setAttribute(sesKey, null);
        // For one-page selection requests that pass security, a totals-only query runs (detail
        // off, RETRN subtotals on); its rows matter only through the session key and attr messages
        // that queryList sets, since the page gets no report list.
        if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK")) {
            attr.showDetail = 0;
            attr.showTotal[1] = 1;
            // A separate statement is built, so the caller's sqlstmt is left unchanged by the
            // prompt-only query.
            SqlStatement sqlstmt_d = getInitSql2(attr);

            SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
            ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
            rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);
            CheckSecureBy(request, sqlstmt_d, attr);
            
            String[] dspsqlar = new String[1];
            setSystemValues(request, appfields, sqlstmt_d);
            queryList(request, response, dataMap, appfields, attr, getVisitor(request), dspsqlar, sqlstmt_d);        
        }
        sendPage(request, response, null, attr, dataMap);
    }

    // ===================================================================================
    // perform any special calculation use iterator and getters for this loop... 
    // ===================================================================================
    void doCalculation(HttpServletRequest req, List rows,
                       List appfields) {
      // Row-level calculations go inside this loop; as written each row is read and none is
      // changed.
      CalcUtil utilCalc = new CalcUtil();
      String workFld = "";                           
      Iterator iter = rows.iterator();
      while (iter.hasNext()) {
        Field field = (Field) iter.next();
      }
    }

    // ===================================================================================
    // set any calculated system values--SQL replacement or class calculatedso can be used in additional SQL or class calculation as needed 
    // ===================================================================================
    void setSystemValues (HttpServletRequest req, List appfields, SqlStatement sqlstmt){
      CalcUtil utilCalc = new CalcUtil();
      String val ="";
      // Calculated system values are written into the statement's SQL object for the chosen
      // appfields; runCmd passes a null request and a null statement here.
      CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }
    
    
    // ===================================================================================
    // set numeric data values in result set of data & counts to correct format
    // ===================================================================================
    void formatResult(List rows, List appfields, PageAttrRpt attr) {
        // The formatter uses the output format from attr, whereas addSection builds a default
        // NumberFormat for totals.
        FormatNumber fmt = new NumberFormat(attr.outfmt);
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
          Field row = (Field) iter.next();
          formatRow(row, appfields, fmt);
        }
    }

    // ===================================================================================
    // set numeric data value to correct format
    // ===================================================================================
    void formatRow(Field row, List appfields, FormatNumber fmt) {
        // Each display field is built from its raw _o value and the format of the matching
        // appfield; the raw values stay unchanged for totals and sorting.
        row.setPROFL(fmt.format(row.getPROFL_o(), "PROFL", appfields));
        row.setRETRN(fmt.format(row.getRETRN_o(), "RETRN", appfields));
        row.setRETDS(fmt.format(row.getRETDS_o(), "RETDS", appfields));
        row.setSUMDET(fmt.format(row.getSUMDET_o(), "SUMDET", appfields));
        row.setOUTQ(fmt.format(row.getOUTQ_o(), "OUTQ", appfields));
        row.setFORMS(fmt.format(row.getFORMS_o(), "FORMS", appfields));
        row.setDBTYPE(fmt.format(row.getDBTYPE_o(), "DBTYPE", appfields));
        row.setOSPEC(fmt.format(row.getOSPEC_o(), "OSPEC", appfields));
        row.setRPTNAM(fmt.format(row.getRPTNAM_o(), "RPTNAM", appfields));
        // The field lookup name is "CSAPP#", the name declared in Page.appFields, although the
        // Java property is CSAPPP_.
        row.setCSAPPP_(fmt.format(row.getCSAPPP__o(), "CSAPP#", appfields));
        row.setDATLST(fmt.format(row.getDATLST_o(), "DATLST", appfields));
        row.setTIMESR(fmt.format(row.getTIMESR_o(), "TIMESR", appfields));
        row.setPRCRT(fmt.format(row.getPRCRT_o(), "PRCRT", appfields));
    }

    /**
     * Rows must arrive ordered by RETRN for the breaks to form groups. Example: RETRN 5, 5, 7
     * closes a level-1 section with rows 5 and 5 and a subtotal RETRN of 10, then the trailing
     * level-0 section holds row 7 with a grand total RETRN of 17 and a subtotal of 7.
     */
    void doTotals(List rows, List appfields, List report, PageAttrRpt attr) {
	List details = new ArrayList();

	// Two total slots: index 0 runs across all rows, index 1 is reset at each RETRN break.
	int subTotals = 2;
	Field[] totals = new Field[subTotals];
	for (int i = 0; i < subTotals; i++)
	    totals[i] = new Field();

	// This value only stands in until the first row; firstTime stops it from being compared.
	BigDecimal saveRETRN = new BigDecimal(Math.PI);// placeholder before first row
	boolean firstTime = true;

	Iterator iter = rows.iterator();
	while (iter.hasNext()) {
	    Field row = (Field) iter.next();

	    // loop break
	    if (firstTime == false && saveRETRN.compareTo(row.getRETRN_o()) != 0 && attr.includeKey(1)) {
		addSection(details, totals, 1, appfields, report, attr);
		details = new ArrayList();
	    }

	    details.add(row);

	    addSubtotal1(totals, row);

	    saveRETRN = row.getRETRN_o();
	    firstTime = false;
	}

	// output trailing group

	if (rows.size() > 0) {
	    addSection(details, totals, 0, appfields, report, attr);
	}
    }

    /**
     * Both total slots get the same update: RETRN, CSAPPP_, DATLST and TIMESR are summed, while
     * every text column takes the latest row's value.
     */
    void addSubtotal1(Field[] totals, Field row) {
	// add row to totals
	for (int i = 0; i < totals.length; i++) {
	    Field total = totals[i];
	    total.setPROFL_o(row.getPROFL_o());
	    total.setRETRN_o(total.getRETRN_o().add(row.getRETRN_o()));
	    total.setRETDS_o(row.getRETDS_o());
	    total.setSUMDET_o(row.getSUMDET_o());
	    total.setOUTQ_o(row.getOUTQ_o());
	    total.setFORMS_o(row.getFORMS_o());
	    total.setDBTYPE_o(row.getDBTYPE_o());
	    total.setOSPEC_o(row.getOSPEC_o());
	    total.setRPTNAM_o(row.getRPTNAM_o());
	    total.setCSAPPP__o(total.getCSAPPP__o().add(row.getCSAPPP__o()));
	    total.setDATLST_o(total.getDATLST_o().add(row.getDATLST_o()));
	    total.setTIMESR_o(total.getTIMESR_o().add(row.getTIMESR_o()));
	    total.setPRCRT_o(row.getPRCRT_o());
	}
    }

    /**
     * Every section gets exactly totals.length subtotal entries: level placeholders first, then
     * one per remaining level, so index lastLvl exists in the Sorter.
     */
    void addSection(List details, Field[] totals, int level,
		    List appfields, List report, PageAttrRpt attr) {
	FormatNumber fmt = new NumberFormat();
	TableSection section = new TableSection();
	section.setLevel(level);
	section.setLastDetail(details);
	// Detail rows are shown only when showDetail is 1, but they are always kept as the last detail
	// of the section.
	if (attr.showDetail == 1)
	    section.setDelailRows(details);
	Field blankLine = new Field();
	section.setLastDetailBlank(blankLine);

	// subtotal names available
	for (int i = 0; i < level; i++) {
	    section.getSubtotals().add(new Field(0));
	    section.getSubtotalsc().add(new Field(0));
	}
	for (int i = level; i < totals.length; i++) {
	    // A hidden level still gets a Field(0) placeholder in subtotals so indexes line up, while
	    // subtotalsc keeps the real totals.
	    if (attr.showTotal[i] == 1) {
		formatRow(totals[i], appfields, fmt);
		section.getSubtotals().add(totals[i]);
	    } else
		section.getSubtotals().add(new Field(0));

	    section.getSubtotalsc().add(totals[i]);

	    // set totals values for cal
	    if ((level < (totals.length - 1))) {
		setCalcTotal(report, i, totals[i]);
	    }
	    // clear subtotal
	    totals[i] = new Field();
	}

	// add section to report
	report.add(section);
    }

    void checkAdvSec(HttpServletRequest request, HttpServletResponse response, Page attr, List appfields, SqlStatement sqlstmt) {
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
    }

    // ===================================================================================
    // sort report sections by subtotal or detail rows by column
    // ===================================================================================
    public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals) {
	// sortTotals compares whole sections by their subtotal at lastLvl; otherwise the list holds
	// detail Fields compared directly.
	if (sortTotals)
	    Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
	else
	    Collections.sort(list, new Sorter(sortCol, colType));
    }

    // -------------------------------------------------------------------------------------------
    // type for list sorter
    // -------------------------------------------------------------------------------------------
    class Sorter implements Comparator {
        private String name;
        private int aord;
        private int lastLvl;

        // true when sorting subtotal sections
        private boolean sortTotals;

        public Sorter(String name, int aord) {
                this.name = name;
                // A sort type of 1 multiplies each comparison by -1, reversing CompareValue's
                // order; any other value keeps it. Example: a raw result of 1 with sort type 1
                // returns -1.
                this.aord = aord == 1 ? -1 : 1;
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
            
            if (sortTotals){
                TableSection sec1 = (TableSection) o1;
                TableSection sec2 = (TableSection) o2;
                // Sections must hold at least lastLvl + 1 subtotal entries; sections from
                // addSection hold two.
                f1 = (Field) sec1.getSubtotals().get(lastLvl);
                f2 = (Field) sec2.getSubtotals().get(lastLvl);
            }else{
                    f1 = (Field) o1;
                f2 = (Field) o2;
            }
  
            int comp = 0;

            if (name.equals("PROFL"))
                comp = CompareValue.compare(f1.getPROFL_o() , f2.getPROFL_o(), " ", " " ,"");
            if (name.equals("RETRN"))
                comp = CompareValue.compare(f1.getRETRN_o() , f2.getRETRN_o(), " ", " " ,"");
            if (name.equals("RETDS"))
                comp = CompareValue.compare(f1.getRETDS_o() , f2.getRETDS_o(), " ", " " ,"");
            if (name.equals("SUMDET"))
                comp = CompareValue.compare(f1.getSUMDET_o() , f2.getSUMDET_o(), " ", " " ,"");
            if (name.equals("OUTQ"))
                comp = CompareValue.compare(f1.getOUTQ_o() , f2.getOUTQ_o(), " ", " " ,"");
            if (name.equals("FORMS"))
                comp = CompareValue.compare(f1.getFORMS_o() , f2.getFORMS_o(), " ", " " ,"");
            if (name.equals("DBTYPE"))
                comp = CompareValue.compare(f1.getDBTYPE_o() , f2.getDBTYPE_o(), " ", " " ,"");
            if (name.equals("OSPEC"))
                comp = CompareValue.compare(f1.getOSPEC_o() , f2.getOSPEC_o(), " ", " " ,"");
            if (name.equals("RPTNAM"))
                comp = CompareValue.compare(f1.getRPTNAM_o() , f2.getRPTNAM_o(), " ", " " ,"");
            if (name.equals("CSAPP#"))
                comp = CompareValue.compare(f1.getCSAPPP__o() , f2.getCSAPPP__o(), " ", " " ,"");
            if (name.equals("DATLST"))
                comp = CompareValue.compare(f1.getDATLST_o() , f2.getDATLST_o(), " ", " " ,"");
            if (name.equals("TIMESR"))
                comp = CompareValue.compare(f1.getTIMESR_o() , f2.getTIMESR_o(), " ", " " ,"");
            if (name.equals("PRCRT"))
                comp = CompareValue.compare(f1.getPRCRT_o() , f2.getPRCRT_o(), " ", " " ,"");

            return comp * aord;
        }
    }

    // ===================================================================================
    // mapper reads records from result set and creates a list of Java objects representing each row
    // ===================================================================================
    static class Mapper extends ResultMapper {
        private List appFields;
        private AppConfigRpt appConfig;


        public Mapper(List appFields, AppConfigRpt appConfig) {
            this.appFields = appFields;
            this.appConfig = appConfig;
        }

        // ----------
        @Override
        public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
            Field row = new Field();
            int n = 1;
            row.setPROFL_o(rs.getString(n++));
            // A SQL NULL decimal becomes 0 before rounding, so the totals in addSubtotal1 always
            // add to a non-null value.
            BigDecimal zRETRN = checkNull(rs.getBigDecimal(n++));
            zRETRN = CalcUtil.checkRound(zRETRN, appConfig.roundDetail, "RETRN", appFields);
            row.setRETRN_o(zRETRN);
            row.setRETDS_o(rs.getString(n++));
            row.setSUMDET_o(rs.getString(n++));
            row.setOUTQ_o(rs.getString(n++));
            row.setFORMS_o(rs.getString(n++));
            row.setDBTYPE_o(rs.getString(n++));
            row.setOSPEC_o(rs.getString(n++));
            row.setRPTNAM_o(rs.getString(n++));
            BigDecimal zCSAPPP_ = checkNull(rs.getBigDecimal(n++));
            zCSAPPP_ = CalcUtil.checkRound(zCSAPPP_, appConfig.roundDetail, "CSAPPP_", appFields);
            row.setCSAPPP__o(zCSAPPP_);
            BigDecimal zDATLST = checkNull(rs.getBigDecimal(n++));
            zDATLST = CalcUtil.checkRound(zDATLST, appConfig.roundDetail, "DATLST", appFields);
            row.setDATLST_o(zDATLST);
            BigDecimal zTIMESR = checkNull(rs.getBigDecimal(n++));
            zTIMESR = CalcUtil.checkRound(zTIMESR, appConfig.roundDetail, "TIMESR", appFields);
            row.setTIMESR_o(zTIMESR);
            row.setPRCRT_o(rs.getString(n++));

            return row;
        }
            
        /**
         * Returns a new zero for null and otherwise returns the same instance.
         */
        BigDecimal checkNull(BigDecimal bd) {
            if (bd == null)
                bd = new BigDecimal(0);
            return bd;
        }
    }

    // ------------------------------------------

    public static class Field implements FieldRow, Serializable{
        private String PROFL = "";
        private String PROFL_o = "";
        private String RETRN = "";
        private BigDecimal RETRN_o = new BigDecimal(0);
        private String RETDS = "";
        private String RETDS_o = "";
        private String SUMDET = "";
        private String SUMDET_o = "";
        private String OUTQ = "";
        private String OUTQ_o = "";
        private String FORMS = "";
        private String FORMS_o = "";
        private String DBTYPE = "";
        private String DBTYPE_o = "";
        private String OSPEC = "";
        private String OSPEC_o = "";
        private String RPTNAM = "";
        private String RPTNAM_o = "";
        private String CSAPPP_ = "";
        private BigDecimal CSAPPP__o = new BigDecimal(0);
        private String DATLST = "";
        private BigDecimal DATLST_o = new BigDecimal(0);
        private String TIMESR = "";
        private BigDecimal TIMESR_o = new BigDecimal(0);
        private String PRCRT = "";
        private String PRCRT_o = "";

        public String getPROFL() {
            return this.PROFL;
        }
        public void setPROFL(String PROFL) {
            this.PROFL = PROFL;
        }

        public String getPROFL_o() {
            return this.PROFL_o;
        }
        public void setPROFL_o(String PROFL_o) {
            this.PROFL_o = PROFL_o;
        }


        public String getRETRN() {
            return this.RETRN;
        }
        public void setRETRN(String RETRN) {
            this.RETRN = RETRN;
        }

        public BigDecimal getRETRN_o() {
            return this.RETRN_o;
        }
        public void setRETRN_o(BigDecimal RETRN_o) {
            this.RETRN_o = RETRN_o;
        }


        public String getRETDS() {
            return this.RETDS;
        }
        public void setRETDS(String RETDS) {
            this.RETDS = RETDS;
        }

        public String getRETDS_o() {
            return this.RETDS_o;
        }
        public void setRETDS_o(String RETDS_o) {
            this.RETDS_o = RETDS_o;
        }


        public String getSUMDET() {
            return this.SUMDET;
        }
        public void setSUMDET(String SUMDET) {
            this.SUMDET = SUMDET;
        }

        public String getSUMDET_o() {
            return this.SUMDET_o;
        }
        public void setSUMDET_o(String SUMDET_o) {
            this.SUMDET_o = SUMDET_o;
        }


        public String getOUTQ() {
            return this.OUTQ;
        }
        public void setOUTQ(String OUTQ) {
            this.OUTQ = OUTQ;
        }

        public String getOUTQ_o() {
            return this.OUTQ_o;
        }
        public void setOUTQ_o(String OUTQ_o) {
            this.OUTQ_o = OUTQ_o;
        }


        public String getFORMS() {
            return this.FORMS;
        }
        public void setFORMS(String FORMS) {
            this.FORMS = FORMS;
        }

        public String getFORMS_o() {
            return this.FORMS_o;
        }
        public void setFORMS_o(String FORMS_o) {
            this.FORMS_o = FORMS_o;
        }


        public String getDBTYPE() {
            return this.DBTYPE;
        }
        public void setDBTYPE(String DBTYPE) {
            this.DBTYPE = DBTYPE;
        }

        public String getDBTYPE_o() {
            return this.DBTYPE_o;
        }
        public void setDBTYPE_o(String DBTYPE_o) {
            this.DBTYPE_o = DBTYPE_o;
        }


        public String getOSPEC() {
            return this.OSPEC;
        }
        public void setOSPEC(String OSPEC) {
            this.OSPEC = OSPEC;
        }

        public String getOSPEC_o() {
            return this.OSPEC_o;
        }
        public void setOSPEC_o(String OSPEC_o) {
            this.OSPEC_o = OSPEC_o;
        }


        public String getRPTNAM() {
            return this.RPTNAM;
        }
        public void setRPTNAM(String RPTNAM) {
            this.RPTNAM = RPTNAM;
        }

        public String getRPTNAM_o() {
            return this.RPTNAM_o;
        }
        public void setRPTNAM_o(String RPTNAM_o) {
            this.RPTNAM_o = RPTNAM_o;
        }


        public String getCSAPPP_() {
            return this.CSAPPP_;
        }
        public void setCSAPPP_(String CSAPPP_) {
            this.CSAPPP_ = CSAPPP_;
        }

        public BigDecimal getCSAPPP__o() {
            return this.CSAPPP__o;
        }
        public void setCSAPPP__o(BigDecimal CSAPPP__o) {
            this.CSAPPP__o = CSAPPP__o;
        }


        public String getDATLST() {
            return this.DATLST;
        }
        public void setDATLST(String DATLST) {
            this.DATLST = DATLST;
        }

        public BigDecimal getDATLST_o() {
            return this.DATLST_o;
        }
        public void setDATLST_o(BigDecimal DATLST_o) {
            this.DATLST_o = DATLST_o;
        }


        public String getTIMESR() {
            return this.TIMESR;
        }
        public void setTIMESR(String TIMESR) {
            this.TIMESR = TIMESR;
        }

        public BigDecimal getTIMESR_o() {
            return this.TIMESR_o;
        }
        public void setTIMESR_o(BigDecimal TIMESR_o) {
            this.TIMESR_o = TIMESR_o;
        }


        public String getPRCRT() {
            return this.PRCRT;
        }
        public void setPRCRT(String PRCRT) {
            this.PRCRT = PRCRT;
        }

        public String getPRCRT_o() {
            return this.PRCRT_o;
        }
        public void setPRCRT_o(String PRCRT_o) {
            this.PRCRT_o = PRCRT_o;
        }


        // display status and constructors
        // -------------------------------------------------------------------
        private int dsp;    
        @Override
        public int getDsp() {return dsp;}                                 
        public Field() {dsp = 1;}
        public Field(int dsp) {this.dsp = dsp;}
        
        /**
         * Returns the formatted display strings in the same 13-column order that Page.appFields
         * declares.
         */
        public List rowValues() {
            List row = new ArrayList();
            row.add(PROFL);
            row.add(RETRN);
            row.add(RETDS);
            row.add(SUMDET);
            row.add(OUTQ);
            row.add(FORMS);
            row.add(DBTYPE);
            row.add(OSPEC);
            row.add(RPTNAM);
            row.add(CSAPPP_);
            row.add(DATLST);
            row.add(TIMESR);
            row.add(PRCRT);
            return row;
        }
    }
    

   // ----------------------------------------------------------

    public static class Page extends PageAttrRpt {
        public void setAdvSearchValues( List fields) {
        }

	public Page() {
	    setFiles();
	}

        // --------------------------------------------------------------------------------------
        // app-fields & joins are string constants defining the application and the files joins
        // --------------------------------------------------------------------------------------
        @Override
        public List appFields() {
            AppField fld = null;
            List fields = new ArrayList();

            fld = new AppField("PROFL", 10, "  ", " ", " ", 1, "",  "Profile","");
            fields.add(fld);

            fld = new AppField("RETRN", 5, "00", " ", " ", 1, "",  "Report #","####");
            fld.setKey(1, "ASC", null, null);
            fields.add(fld);

            fld = new AppField("RETDS", 100, "  ", " ", " ", 1, "",  "Retrieval Desc","");
            fields.add(fld);

            fld = new AppField("SUMDET", 1, "  ", " ", " ", 1, "",  "SUMDET","");
            fields.add(fld);

            fld = new AppField("OUTQ", 10, "  ", " ", " ", 1, "",  "Output Queue","");
            fields.add(fld);

            fld = new AppField("FORMS", 10, "  ", " ", " ", 1, "",  "FORMS","");
            fields.add(fld);

            fld = new AppField("DBTYPE", 1, "  ", " ", " ", 1, "",  "Database Type L,O,S","");
            fields.add(fld);

            fld = new AppField("OSPEC", 1, "  ", " ", " ", 1, "",  "OSPEC","");
            fields.add(fld);

            fld = new AppField("RPTNAM", 10, "  ", " ", " ", 1, "",  "Program","");
            fields.add(fld);

            fld = new AppField("CSAPP#", 3, "00", " ", " ", 1, "",  "C/S Appl. Type#","####");
            fields.add(fld);

            fld = new AppField("DATLST", 6, "00", " ", " ", 1, "",  "Date last run","###############################-##-##");
            fields.add(fld);

            fld = new AppField("TIMESR", 5, "00", " ", " ", 1, "",  "Times Run","-###0;###0");
            fields.add(fld);

            fld = new AppField("PRCRT", 10, "  ", " ", " ", 1, "",  "Author","");
            fields.add(fld);

            addLogicals(fields);

            return fields;
        }
        
        void setFiles() {
                // The base table with its alias is the only file, since every join setting here is
                // null.
                String sqlFile = "GARTANIA.FENNELIN24 T01";
                
                // join  info & selection
                boolean hasJoinFile = false;
                String[] sqlJoinFile = null;
                String[] sqlJoins = null;
                String sqlJoinType = null;
                                
                String[] logicals = new String[]{};
                String [] logicalFields = new String[]{};
                String [][] sqlWhere = null;
                                        
                // setup  sqlFiles attribute
                sqlFiles = new ArrayList();
                // The base file goes at index 0; join files, when present, would follow at index 1
                // onward.
                sqlFiles.add(0, sqlFile);
                if (sqlJoinFile !=null)
                    for(int i=0; i<sqlJoinFile.length; i++)
                        sqlFiles.add(i+1, sqlJoinFile[i]);
                this.sqlJoinType = sqlJoinType;
                this.sqlJoins = sqlJoins;
                this.sqlWhere = sqlWhere;
                this.logicals = logicals;
                this.logicalFields = logicalFields;
                // setRuntimeSeq runs last, after the files, joins, where clauses and logicals are
                // assigned.
                setRuntimeSeq();
        }
    }
                
    public static void main(String[] args) {
        new R30007s().runCmd(args);
    }
        
    /**
     * Runs the same query, format, total and map steps as the web path without a request, then
     * writes the report output through writeReport.
     */
    public void runCmd(String[] args) {
        PageAttrRpt attr = new Page();
        List report = new ArrayList();

        // The command-line flag is set before initialization so setup follows the command path;
        // the mapper is built only after initialization has loaded _appConfig.
        runFromCommand = true;
        initialization();
        List appFields = attr.appFields();
        setSystemValues(null,appFields,null);
        _query = new DbQuery(new Mapper(appFields, _appConfig));
        List records = runCmdInit(args, attr, appFields);
        doCalculation(null,records, appFields);
        formatResult(records,appFields, attr);
        doTotals(records, appFields, report, attr);

        Map dataMap = new HashMap();
        setMapdata(records, report, dataMap, attr);
        UtilRpt.setforPDFGraph(dataMap, attr, _library, _appConfig, this);
        attr.emptyRow = new Field();
        writeReport(attr, dataMap, report);
    }
}

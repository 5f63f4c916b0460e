/*
 * Serves a grouped tabular report built from one joined query, both as a servlet and from the
 * command line. doGet picks one of several routes: the prompt page, a re-sort of a report already
 * held in the session, a background e-mail run, or a live query. A live query runs queryAndSend,
 * then queryList, formatResult, doTotals, setMapdata and sendPage. Mapper turns each result row
 * into a Field of raw values, and formatRow fills in the matching display strings. doTotals splits
 * the ordered rows into TableSection groups whenever QTYPE, RETRN or FIELD changes, keeping
 * running totals for three group levels plus a grand total. Page declares the columns, their sort
 * keys and the tables, join and filters the query is built from.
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
 * Each request builds its own Page, so per-request choices live in attr; the underscore fields
 * such as _query, _appConfig, _library and _formEditor come from ReportServlet.
 */
public  class R92384s extends  ReportServlet {

    private Logger log = LogManager.getLogger(R92384s.class);

    /**
     * The checks run in a fixed order, and the first one that sends or redirects ends the request.
     * That order is: request parsing, user-defined view, config reload and error, re-order from
     * session, app security, prompt keys, e-mail, and finally the live query.
     */
    public void  doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException , IOException {
		log.info("=====> " + _library +"/" + _appName  + " starts...");

        Page attr = new Page();

        // The field list and the show-detail and total flags are read from the request before
        // getRequests runs. The Mapper is built before the early return, so _query is set even
        // when getRequests yields a message and this method stops.
        List appfields =applyRequestsToAppfields(request,response,  attr) ;
        String  msg0 = getRequests(request,response,attr) ;
        _query = new DbQuery(new Mapper(appfields, _appConfig));
        if (msg0 != null) return;

        HttpSession session = request.getSession();
        ServletContext context = getServletContext();
        //process user-defined view
        UserDefinedView myView = new UserDefinedView(request, response, context, (_library +"." + _appName + "s"), getVisitor(request).getLoginUser());
        // A non-zero result means the user-defined view has already answered the request, so
        // nothing more is written here.
        int redirected = myView.runUserDefinedView(session);
        if (redirected != 0) return;

        if (session.isNew()) attr.isFirstTime = true;

        if (attr.init == 1 ) { //from menu selection
            // PageMaker.reset and loadAppConfig(null, null) run before checkReload, so the error
            // check below sees a freshly loaded config.
            PageMaker.reset();
            loadAppConfig(null,null);
        }

        checkReload(attr, request);
        // Any config load error becomes an HTTP 500 carrying the stored message, and no page is
        // rendered.
        if (_appConfig.errorMsg != null) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
            return;
        }

		Map dataMap = new HashMap<>();
        dataMap.put("view_select_list", myView.viewSelectList) ;

        // The four subtotal flags are copied from the request into dataMap as integers, defaulting
        // to 0, so the page template can read them.
        setSubtotalLevelsForMap(dataMap,request );

        // A re-order request reuses the report from the previous search instead of querying again.
        // If no report is in the session, control falls through to the normal path below.
        if (attr.reorder != null && attr.reorder.equals("Y")) {
            List report= (List) session.getAttribute(_sessionKeyForReport)  ;
            if (report != null ) { // if come to "Re-order" button from Prompt screen, get results from previous search
                report = sortReport(report, attr);
                List savedRecords = getRecordsInSession(request, attr);

                // Records come from getRecordsInSession and are reformatted. The grand-total row
                // handed to setMapdata comes from the last section of the report stored in the
                // session. The report actually sent is the sorted one, trimmed by checkTop10 to
                // top_records.
                formatResult(savedRecords, appfields, attr);
                setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap,attr) ;
                report = TableSection.checkTop10(report, _appConfig.top_records);
                setGreyNames(appfields,attr);
                String dspsql = (String) session.getAttribute(_sessionKeyForDspSQL);
                attr.isReportPage = true;
                UtilRpt.writeHeadSplash(attr, this.getClass(), response);
                SqlStatement sqlstmt = getInitSql2(attr);
                setVariables(request, response, dataMap, appfields,attr, sqlstmt );
                sendPage(request, response, report, attr, dataMap);
                return;
            }
        }
        String appSec = appSec(request,_library, _appName);
        // Any result other than "OK" becomes the page message, and run is forced to 0, so the user
        // gets the prompt page instead of data.
        if (! appSec.equals("OK"))  {
            attr.setMessage(appSec);
            attr.setRun(0);
        }
        SqlStatement sqlstmt = getInitSql2(attr);
        setVariables(request, response, dataMap, appfields,attr,sqlstmt );
        // run 0 means the user has not yet asked for data, so only the prompt is shown.
        if (attr.getRun() == 0) {
            checkAdvSec(request, response, attr,appfields,sqlstmt);
            setVariables(request, response, dataMap, appfields,attr, sqlstmt );
            displayPrompt(request, response, dataMap, appfields, attr,sqlstmt);
            return;
        }

        // checkPromptKeys2 validates the entered prompt values against the fields. When it fails,
        // the report is not queried.
        attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);
        if (attr.hasError) {
            int n = attr.getRuntimeSequences().size();
            // Each runtime sequence from index 1 onward has its stored error code replaced by the
            // description UtilRpt.msgDesc looks up in the app config.
            for (int i=1; i< n;i++) {
                RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
                rseq.setError( UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
            }
            checkAdvSec(request, response, attr,appfields,sqlstmt);
            setVariables(request, response, dataMap, appfields,attr, sqlstmt );
            // In one-page mode the errors are shown on the report page with a null report.
            // Otherwise they are shown on the separate prompt page.
            if (attr.appConfig.onePage == 1) {
                setVariables(request, response, dataMap, appfields,attr, sqlstmt );
                sendPage(request, response, null, attr, dataMap);
            }
            else {
                displayPrompt(request, response, dataMap, appfields, attr,sqlstmt);
            }
            return;
        }

        // The SQL dialect follows _appConfig.dbtype, and changeForPrompt applies the user's prompt
        // values to sqlstmt. The statement is stored under _sessionKeyForStmt before checkAdvSec,
        // CheckSecureBy and setSystemValues2 act on that same object.
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
        ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
        rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
        session.setAttribute(_sessionKeyForStmt, sqlstmt);

        checkAdvSec(request, response, attr,appfields,sqlstmt);
        CheckSecureBy(request, sqlstmt,attr);
        setSystemValues2(request, appfields,sqlstmt);
        // When e-mail delivery is requested, R92384t does the work on its own thread. This request
        // thread sleeps 1500 ms after starting it, then returns without rendering a report.
        if (attr.getEmail_send() == 1) {
            response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
            // The client is redirected before the worker starts. The worker keeps a copy of the
            // request, a response of its own and the dataMap reference.
            Runnable email = new R92384t(request, response, dataMap, appfields,attr,sqlstmt);
            new Thread(email).start();
            try { Thread.sleep(1500); } catch (InterruptedException e) { e.printStackTrace(); }
            return;
        }
        // Normal case: query, total and render the report in this request.
        queryAndSend(request,response,dataMap, appfields, attr, getVisitor(request), sqlstmt);
        log.info("  -----> " + _library +"/" + _appName  + " ends.");
	}

	/**
	 * The order matters here. Rows are formatted before doTotals so the detail rows stored in
	 * sections already carry display strings. The report is saved to the session, when advanced
	 * sort is on, before any column sort is applied. checkTop10 then trims the list that is sent.
	 * emptyRow gives the page a blank Field to render.
	 */
	void queryAndSend(HttpServletRequest request, HttpServletResponse response, Map dataMap, List  appfields, PageAttrRpt  attr, Visitor visitor, SqlStatement sqlstmt)
			throws ServletException , IOException  {

        _query = new DbQuery(new Mapper(appfields, _appConfig));
        UtilRpt.writeHeadSplash(attr, this.getClass(), response);
        String[]  dspsqlar = new String[1];
        List records = queryList(request, response, dataMap,appfields, attr, visitor, dspsqlar, sqlstmt);

        doCalculation(request, records, appfields);
        formatResult(records, appfields, attr);

		List report = new ArrayList();

		doTotals(records, appfields, report, attr);

        setMapdata(records,report, dataMap,attr) ;

        request.getSession();
        if ( attr.getAdvancedSort() == 1)
            saveReportInSession( request,   report, attr);
        if (attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0)
            report = sortReport(report, attr);
 		List report2  =TableSection.checkTop10(report,_appConfig.top_records);
 		setDebugData(dspsqlar[0], attr, request);
        attr.isReportPage = true;
        attr.emptyRow = new Field();
        sendPage(request, response, report2, attr, dataMap);
    }

    /**
     * Runs the report query unless data is suppressed and returns the mapped rows. The SQL text
     * actually used is returned through dspsqlar[0], an array of length one that serves as an
     * out-parameter for setDebugData.
     */
    List queryList(HttpServletRequest request, HttpServletResponse response, Map dataMap, List  appfields, PageAttrRpt  attr, Visitor visitor,String[]  dspsqlar, SqlStatement sqlstmt)
			throws ServletException , IOException  {

        AppField firstKey = AppField.firstKey(appfields);
        attr.setSort_column(firstKey.name) ;
        // The default sort comes from the first key field. Its ASC direction maps to 1 and
        // anything else to 0. A sort_typ request parameter overrides that default.
        int sortTypeApp = (firstKey.key.getAscDesc().equals("ASC")) ? 1: 0;

        int sortType = Util.getRequestParam(request,"sort_typ", sortTypeApp) ;
        attr.setSort_type(sortType);

        setGreyNames(appfields,attr);

        List records = new ArrayList() ;
        String dspsql = sqlstmt.sqlstmt ;

        // When Utils.suppressData2 reports suppression, no query runs. records stays empty and
        // dspsql keeps the statement's own text rather than the one QueryObj ran.
        boolean suppressData = Utils.suppressData2(request, _appConfig.suppressDataOnStartup);
        if ( !attr.hasError) {
            QueryObj queryobj = new QueryObj() ;
            if (! suppressData) {
                runQuery(queryobj, sqlstmt, attr);
                records = queryobj.getListResult();
                saveRecordsInSession(request, records, attr);
                dspsql = queryobj.getSql().sqlstmt;
            }

            // This session key is cleared on every call. It is filled with the records only in
            // one-page selection mode, and only when at least one record came back.
            // attr.dbRecordExist tells the page which of the two cases applies.
            String sesKey = _library+_appName + _sessionKey1PageReportRecords  ;

            if (request != null && request.getSession()!=null) {
                request.getSession().setAttribute(sesKey, null);
                if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
                    attr.dbRecordExist = false;
                    if (records.size() > 0) {
                        request.getSession().setAttribute(sesKey, records);
                        attr.dbRecordExist = true;
                    }
                }
            }

            // A query error takes precedence as the page message. The "please-make-selection"
            // prompt is shown only when no error occurred, no rows came back and data was
            // suppressed.
            String runError = queryobj.getError() ;
            if (runError != null && runError.trim().length() > 0)
                attr.setMessage( UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
            else if (records.size() == 0 && suppressData)
                attr.setMessage( UtilRpt.msgDesc("please-make-selection", null, _appConfig));

            // Result sets larger than max_web_records are emptied, except on the prompt page. The
            // records already saved in the session above are not affected by this clear.
            if (records.size() > _appConfig.max_web_records && ! attr.ispromptPage) records.clear();

        }
        dspsqlar[0] =dspsql ;

        return records ;
    }


    /**
     * The arrays are indexed by group level: 0 is the grand total, 1 is QTYPE, 2 is RETRN and 3 is
     * FIELD. These are the same indexes doTotals uses for its totals array and that showTotal uses
     * in addSection. Page breaks are off for all three group levels.
     */
    public void initApplicationAttributes() {
        _appName = "R92384" ;
        _appNumber = 92384 ;
        _library = "GARTANIA" ;
        _showDetailDft = 1 ;				/* values: 0,1 */
        _showTotalDft[0] = 1 ;				/* G_TOTAL values: 0,1 */
        _showTotalDft[3]= 0 ;				/* S_FIELD values: 0,1 */
        _showTotalDft[2] = 0 ;			/* S_RETRN values: 0,1 */
        _showTotalDft[1] = 0 ;		    /* S_QTYPE values: 0,1 */
        _newPage[3] = false;
        _newPage[2] = false;
        _newPage[1] = false;
    }

     /**
      * Each flag is parsed from the request as an integer and becomes 0 when absent.
      */
     public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request) {
        dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0)) ;
        dataMap.put("S_FIELD", Util.getRequestParam(request, "S_FIELD", 0)) ;
        dataMap.put("S_RETRN", Util.getRequestParam(request, "S_RETRN", 0)) ;
        dataMap.put("S_QTYPE", Util.getRequestParam(request, "S_QTYPE", 0)) ;
    }

    /**
     * Puts the values the page template reads into dataMap. "row0" holds the last record and "row"
     * holds the first; with no records both are blank Fields. The grand total is index 0 of the
     * last section's subtotals. That is the level-0 section added by doTotals, so it is a hidden
     * Field(0) when showTotal[0] is 0.
     */
    public void setMapdata(List records,  List  report, Map dataMap,  PageAttrRpt attr) {
        int  rows = records.size();
        Field  f0  ;
        Field  fl  ;
        f0 = rows>0?  (Field) records.get(0)  : new Field() ;
        fl = rows>0? (Field) records.get(rows-1) : new Field() ;

        Field fg = new Field();
        if (report.size() > 0) {
            TableSection gsec = (TableSection) report.get(report.size() - 1);
            fg= (Field) gsec.getSubtotals().get(0);
        }

        dataMap.put("row0", fl) ;
        dataMap.put("row", f0);
        dataMap.put("grandTotal", fg);
        dataMap.put("grandTotal0", fg);
        dataMap.put("calc", new Calc(attr));
        dataMap.put("grpval", new FixGroupValue());
        dataMap.put("detailsCounter", rows);
    }

    /**
     * Takes the field list from the Page, applies the request to it, and then sets the detail and
     * total switches from request parameters. A missing parameter turns its switch off, since each
     * defaults to 0.
     */
    List   applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
        List appfields = attr.appFields() ;
        setFieldsAttr(req, attr, appfields);

        // set show detail and totals conditions
        attr.showDetail =Util.getRequestParam(req, "D_DETAIL", 0) ;
        attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0) ;
        attr.showTotal[3] = Util.getRequestParam(req, "S_FIELD", 0) ;
        attr.showTotal[2] = Util.getRequestParam(req, "S_RETRN", 0) ;
        attr.showTotal[1] = Util.getRequestParam(req, "S_QTYPE", 0) ;
        return appfields ;
    }

    /**
     * Renders the prompt page with empty data. In one-page selection mode, and only when app
     * security returns "OK", it also runs a summary query so the page can list existing rows.
     */
    void displayPrompt(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr,  SqlStatement sqlstmt)
			throws ServletException , IOException  {

        setMapdata( new ArrayList(), new ArrayList(), dataMap,attr) ;
        if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
            setDropdowns(appfields, attr, sqlstmt);
        }

        String sesKey = _library+_appName + _sessionKey1PageReportRecords;

        request.getSession().setAttribute(sesKey, null);
        if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK")) {

            // The summary query hides details and turns on QTYPE subtotals. It is built on a fresh
            // statement from getInitSql2, so sqlstmt is left unchanged. queryList's return value
            // is discarded, and the rows reach the page through the one-page session key and
            // attr.dbRecordExist.
            attr.showDetail = 0;
            attr.showTotal[1] = 1;
            SqlStatement sqlstmt_d = getInitSql2(attr);

            SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
            ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
            rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);
            CheckSecureBy(request, sqlstmt_d, attr);
            String[]  dspsqlar = new String[1];
            setSystemValues2(request, appfields, sqlstmt_d);
            queryList(request, response, dataMap, appfields, attr, getVisitor(request), dspsqlar, sqlstmt_d);
        }

 		sendPage(request, response,  null, attr, dataMap);
 	}

    void doCalculation(HttpServletRequest req, List  rows,  List appfields) {
        CalcUtil cu = new CalcUtil();
        String  workFld = "";
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field  field = (Field) iter.next();
        }
    }

    protected void setSystemValues2(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt ) {
        CalcUtil cu = new CalcUtil();
        String q = "" ;

        // CalcSystemValue receives the field list and the statement together. runCmd calls this
        // with a null request and statement.
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }

    /**
     * One NumberFormat built from attr.outfmt is shared by all rows. Each row's display strings
     * are overwritten in place, and the raw values are left as they were.
     */
    void formatResult(List rows, List appfields, PageAttrRpt attr) {
        FormatNumber  fmt = new NumberFormat(attr.outfmt) ;
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field  row = (Field) iter.next();
            formatRow(row, appfields, fmt );
        }
    }
    /**
     * Each display field is produced from its raw counterpart. The format is chosen by column name
     * from appfields, so a renamed column must be renamed in both places.
     */
    void formatRow(Field  row, List appfields, FormatNumber fmt ) {
        row.setRECRD( fmt.format(row.getRECRD_o(), "RECRD", appfields));
        row.setFIELD( fmt.format(row.getFIELD_o(), "FIELD", appfields));
        row.setQTYPE( fmt.format(row.getQTYPE_o(), "QTYPE", appfields));
        row.setRETRN( fmt.format(row.getRETRN_o(), "RETRN", appfields));
        row.setOEDTCD( fmt.format(row.getOEDTCD_o(), "OEDTCD", appfields));
        row.setOUSRDF( fmt.format(row.getOUSRDF_o(), "OUSRDF", appfields));
        row.setOFLDDS( fmt.format(row.getOFLDDS_o(), "OFLDDS", appfields));
        row.setOFLDLN( fmt.format(row.getOFLDLN_o(), "OFLDLN", appfields));
        row.setOFLDDC( fmt.format(row.getOFLDDC_o(), "OFLDDC", appfields));
    }

    /**
     * Splits the rows into sections at group-key changes and assumes the rows are already ordered
     * by QTYPE, RETRN and FIELD. totals[0] is the grand total and totals[1..3] are the running
     * subtotals for the QTYPE, RETRN and FIELD levels.
     */
    void doTotals(List rows,  List appfields,  List  report, PageAttrRpt attr) {
        List details = new ArrayList();
		int subTotals = 4;
		Field[] totals = new Field[subTotals];
		for (int i = 0; i < subTotals; i++)
			totals[i] = new Field();

        String  saveFIELD = "" ;
        // This starting value is never compared, because firstTime skips the break check for the
        // first row.
        BigDecimal  saveRETRN = new BigDecimal(Math.PI) ;
        String  saveQTYPE = "" ;
        boolean firstTime = true ;

        Iterator iter = rows.iterator();

        while (iter.hasNext()) {
            Field row = (Field) iter.next();
            if  (! firstTime) {
                if  (! UtilRpt.compString(saveQTYPE, row.getQTYPE_o()) && attr.includeKey(1)) {
                    addSection(details, totals, 1, appfields, report,attr );
                    details = new ArrayList();
                }
                else if (saveRETRN.compareTo(row.getRETRN_o()) != 0 && attr.includeKey(2)) {
                    addSection(details, totals, 2, appfields, report,attr );
                    details = new ArrayList();
                }
                else if  (! UtilRpt.compString(saveFIELD, row.getFIELD_o()) && attr.includeKey(3)) {
                    addSection(details, totals, 3, appfields, report,attr );
                    details = new ArrayList();
                }
            }
            // The current row is added after any section is closed, so it opens the new group
            // rather than ending the old one.
            details.add(row);

            addSubtotal1(totals, row);
            saveFIELD = row.getFIELD_o();
            saveRETRN = row.getRETRN_o();
            saveQTYPE = row.getQTYPE_o();
            firstTime = false;
        }
		
		// The closing level-0 section carries every total, including the grand total. With no
		// rows, report stays empty and setMapdata falls back to a blank grand-total row.
		if (rows.size() > 0) 
			addSection(details, totals, 0, appfields, report,attr );
    }

    /**
     * All four totals receive each row. Text columns take the latest row's values, and RETRN and
     * OFLDLN are summed. For example, rows with RETRN 3 and 4 leave each total at 7. Each total
     * holds the group's last text values with those two sums.
     */
    void addSubtotal1(Field[] totals, Field row) {
        for (int i = 0; i <totals.length; i++) {
            Field  total = totals[i];
            total.setRECRD_o(row.getRECRD_o());
            total.setFIELD_o(row.getFIELD_o());
            total.setQTYPE_o(row.getQTYPE_o());
            total.setRETRN_o(total.getRETRN_o().add(row.getRETRN_o()));
            total.setOEDTCD_o(row.getOEDTCD_o());
            total.setOUSRDF_o(row.getOUSRDF_o());
            total.setOFLDDS_o(row.getOFLDDS_o());
            total.setOFLDLN_o(total.getOFLDLN_o().add(row.getOFLDLN_o()));
            total.setOFLDDC_o(row.getOFLDDC_o());

        }
    }

    /**
     * Builds one section for a group that closes at the given level. Subtotals below the level are
     * hidden placeholders. Subtotals from the level down are added, formatted with a default
     * NumberFormat, or hidden when their showTotal flag is 0. subtotalsc always receives the
     * actual totals.
     */
    void addSection(List details, Field[] totals, int level, List appfields, List report, PageAttrRpt attr) {
        FormatNumber  fmt = new NumberFormat() ;
        TableSection  section = new TableSection();
        section.setLevel(level);
        section.setLastDetail(details);
        if (attr.showDetail == 1)
            section.setDelailRows(details);
        section.setLastDetailBlank( new Field());
        for (int i = 0; i < level; i++) { // fills dsp==0 to the first levels,  level==0 means all show
            section.getSubtotals().add(new Field(0));
            section.getSubtotalsc().add(new Field(0));
        }
        // For level 2, for example, index 0 and index 1 stay placeholders, while totals[2] and
        // totals[3] are emitted and reset. The grand total and the QTYPE total keep accumulating.
        for (int i = level; i < totals.length; i++) {
            if (attr.showTotal[i] == 1) {
                formatRow(totals[i], appfields, fmt  );
                section.getSubtotals().add( totals[i]);
            }
            else
                section.getSubtotals().add( new Field(0));

            section.getSubtotalsc().add(totals[i]);

            // setCalcTotal is called only for sections below level 3, so a FIELD-level section
            // never passes its totals to it.
            if (level < totals.length - 1) setCalcTotal(report, i, totals[i]);
            // Each total is reset right after it is emitted, so the next group starts from zero at
            // this level and at every inner level.
            totals[i] = new Field();
        }

    /*
     totals[4]:
        index 0: Grand totals
        index 1: Subtotals in S_QTYPE level
        index 2: Subtotals in S_RETRN level
        index 3: Subtotals in S_FIELD level
    */

        report.add(section);
    }

    void checkAdvSec(HttpServletRequest request, HttpServletResponse response, Page attr, List appfields, SqlStatement sqlstmt )
    {
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
    }

    /**
     * With sortTotals set, the list holds TableSections compared by their subtotal at lastLvl.
     * Otherwise it holds detail Fields compared directly. Collections.sort is stable, so equal
     * elements keep their grouping order.
     */
    public void  sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals) {
        if (sortTotals)
            Collections.sort(list, new Sorter(sortCol, colType,  lastLvl));
        else
            Collections.sort(list, new Sorter(sortCol, colType));
    }



    /**
     * Compares two rows, or two sections' subtotals, on a single column named at construction.
     * lastLvl and sortTotals are set only by the three-argument constructor.
     */
    class  Sorter implements Comparator {
        private String name;
        private int aord ;
        private int lastLvl ;
        private boolean sortTotals;
        public Sorter(String name, int aord) {
            this.name = name;
            // An aord of 1 stores -1, which reverses CompareValue's order. Any other value keeps
            // it.
            this.aord = aord == 1? -1: 1;
        }
        public Sorter(String name, int aord, int lastLvl) {
            this(name, aord);
            this.lastLvl = lastLvl;
            this.sortTotals = true;
        }

        @Override
        public int   compare(Object o1, Object o2) {
            Field f1 = null;
            Field f2 = null;
            if (sortTotals) {
                TableSection sec1 = (TableSection) o1;
                TableSection sec2 = (TableSection) o2;
                f1 = (Field ) sec1.getSubtotals().get(lastLvl);
                f2 = (Field ) sec2.getSubtotals().get(lastLvl);
            }
            else {
                f1 = (Field) o1;
                f2 = (Field) o2;
            }
            int comp = 0;

            // At most one name matches. An unknown column name leaves comp at 0, so the sort keeps
            // the existing order.
            if (name.equals("RECRD")) {
                comp = CompareValue.compare(f1.getRECRD_o(), f2.getRECRD_o(), " ", " ", "");
            }


            if (name.equals("FIELD")) {
                comp = CompareValue.compare(f1.getFIELD_o(), f2.getFIELD_o(), " ", " ", "");
            }


            if (name.equals("QTYPE")) {
                comp = CompareValue.compare(f1.getQTYPE_o(), f2.getQTYPE_o(), " ", " ", "");
            }


            if (name.equals("RETRN")) {
                comp = CompareValue.compare(f1.getRETRN_o(), f2.getRETRN_o(), " ", " ", "");
            }


            if (name.equals("OEDTCD")) {
                comp = CompareValue.compare(f1.getOEDTCD_o(), f2.getOEDTCD_o(), " ", " ", "");
            }


            if (name.equals("OUSRDF")) {
                comp = CompareValue.compare(f1.getOUSRDF_o(), f2.getOUSRDF_o(), " ", " ", "");
            }


            if (name.equals("OFLDDS")) {
                comp = CompareValue.compare(f1.getOFLDDS_o(), f2.getOFLDDS_o(), " ", " ", "");
            }


            if (name.equals("OFLDLN")) {
                comp = CompareValue.compare(f1.getOFLDLN_o(), f2.getOFLDLN_o(), " ", " ", "");
            }


            if (name.equals("OFLDDC")) {
                comp = CompareValue.compare(f1.getOFLDDC_o(), f2.getOFLDDC_o(), " ", " ", "");
            }


            return (comp * aord);
        }
    }

    /**
     * Maps one result-set row to a Field. appFields and appConfig are kept only to choose the
     * rounding for the two decimal columns.
     */
    static class Mapper extends ResultMapper {
        // ResultSet contains one record to map
        private List appFields;
        private AppConfigRpt appConfig;
        public Mapper(List appFields, AppConfigRpt appConfig) {
            this.appFields = appFields;
            this.appConfig = appConfig;
        }
        @Override
        public Object mapRow(ResultSet rs, int index) throws SQLException {
            Field row = new Field();
            row.setRECRD_o( rs.getString(1));
            row.setFIELD_o( rs.getString(2));
            row.setQTYPE_o( rs.getString(3));
            BigDecimal bg4 = rs.getBigDecimal(4);
            // A null RETRN becomes 0 before rounding, so doTotals can always add it. roundDetail
            // and the field list decide the rounding.
            bg4 = checkNull(bg4);
            bg4 = CalcUtil.checkRound(bg4, appConfig.roundDetail, "RETRN", appFields);
            row.setRETRN_o(bg4);

            row.setOEDTCD_o( rs.getString(5));
            row.setOUSRDF_o( rs.getString(6));
            row.setOFLDDS_o( rs.getString(7));
            BigDecimal bg8 = rs.getBigDecimal(8);
            bg8 = checkNull(bg8);
            bg8 = CalcUtil.checkRound(bg8, appConfig.roundDetail, "OFLDLN", appFields);
            row.setOFLDLN_o(bg8);

            row.setOFLDDC_o( rs.getString(9));

            return row;
        }

        BigDecimal checkNull(BigDecimal bd) {
            return bd == null? new BigDecimal(0) : bd;
        }
    }


    /**
     * Each column is held twice: the _o field is the raw value from the query, and the plain field
     * is the formatted text for display. Totals and sorting use the raw values, while rowValues
     * returns the display strings.
     */
    public static class Field implements FieldRow, Serializable {
        private  String RECRD = "" ;
        private  String RECRD_o = "" ;
        private  String FIELD = "" ;
        private  String FIELD_o = "" ;
        private  String QTYPE = "" ;
        private  String QTYPE_o = "" ;
        private  String RETRN = "" ;
        private  BigDecimal RETRN_o = new BigDecimal(0) ;
        private  String OEDTCD = "" ;
        private  String OEDTCD_o = "" ;
        private  String OUSRDF = "" ;
        private  String OUSRDF_o = "" ;
        private  String OFLDDS = "" ;
        private  String OFLDDS_o = "" ;
        private  String OFLDLN = "" ;
        private  BigDecimal OFLDLN_o = new BigDecimal(0) ;
        private  String OFLDDC = "" ;
        private  String OFLDDC_o = "" ;
        private int level;
        private String levelName;

        private  String[] rowKeyValues;
        private String[] rowKeyNames ;
        private String[] keyClass;

        private int dsp ; // display flag, 0 for hidden subtotal rows
    public String getRECRD(){ return  RECRD; }
    public void setRECRD(String q) { RECRD = q; }
    public String getRECRD_o(){ return  RECRD_o; }
    public void setRECRD_o(String q) { RECRD_o = q; }
    public String getFIELD(){ return  FIELD; }
    public void setFIELD(String q) { FIELD = q; }
    public String getFIELD_o(){ return  FIELD_o; }
    public void setFIELD_o(String q) { FIELD_o = q; }
    public String getQTYPE(){ return  QTYPE; }
    public void setQTYPE(String q) { QTYPE = q; }
    public String getQTYPE_o(){ return  QTYPE_o; }
    public void setQTYPE_o(String q) { QTYPE_o = q; }
    public String getRETRN(){ return  RETRN; }
    public void setRETRN(String q) { RETRN = q; }
    public BigDecimal getRETRN_o(){ return  RETRN_o; }
    public void setRETRN_o(BigDecimal q) { RETRN_o = q; }
    public String getOEDTCD(){ return  OEDTCD; }
    public void setOEDTCD(String q) { OEDTCD = q; }
    public String getOEDTCD_o(){ return  OEDTCD_o; }
    public void setOEDTCD_o(String q) { OEDTCD_o = q; }
    public String getOUSRDF(){ return  OUSRDF; }
    public void setOUSRDF(String q) { OUSRDF = q; }
    public String getOUSRDF_o(){ return  OUSRDF_o; }
    public void setOUSRDF_o(String q) { OUSRDF_o = q; }
    public String getOFLDDS(){ return  OFLDDS; }
    public void setOFLDDS(String q) { OFLDDS = q; }
    public String getOFLDDS_o(){ return  OFLDDS_o; }
    public void setOFLDDS_o(String q) { OFLDDS_o = q; }
    public String getOFLDLN(){ return  OFLDLN; }
    public void setOFLDLN(String q) { OFLDLN = q; }
    public BigDecimal getOFLDLN_o(){ return  OFLDLN_o; }
    public void setOFLDLN_o(BigDecimal q) { OFLDLN_o = q; }
    public String getOFLDDC(){ return  OFLDDC; }
    public void setOFLDDC(String q) { OFLDDC = q; }
    public String getOFLDDC_o(){ return  OFLDDC_o; }
    public void setOFLDDC_o(String q) { OFLDDC_o = q; }

    @Override
    public int getDsp() { return dsp; }

    /**
     * Ordinary rows are visible (dsp 1). addSection uses Field(0) for hidden subtotal
     * placeholders.
     */
    public Field() {dsp = 1;}
    public Field(int dsp) {this.dsp = dsp; }
    public int getLevel()
    {
         return level;
    }
    public void setLevel(int level) { this.level = level; }
    /**
     * Returns the formatted strings in the declared column order, so formatRow must have run first
     * or the values are empty strings.
     */
    public List rowValues() {
        List row = new ArrayList();
        row.add(RECRD);
        row.add(FIELD);
        row.add(QTYPE);
        row.add(RETRN);
        row.add(OEDTCD);
        row.add(OUSRDF);
        row.add(OFLDDS);
        row.add(OFLDLN);
        row.add(OFLDDC);
        return row;
    }
}


    /**
     * Holds the per-request page settings and the report's fixed query definition.
     */
    public static class Page extends PageAttrRpt {

    public Page()
    {
        super();
        // setFiles runs in the constructor, so every new Page carries the table, join and filter
        // setup.
        setFiles();
    }

 	public void setAdvSearchValues(List fields)
	{
	}

	/**
	 * Returns a new list on every call. The key numbers are QTYPE 1, RETRN 2 and FIELD 3, which
	 * match the break levels in doTotals and the showTotal indexes. Extra logical fields are
	 * appended by addLogicals after the nine columns.
	 */
	@Override
	public List appFields() {
        AppField fld = null;

        List fields = new ArrayList();

        fld = new AppField("RECRD",  50, "  ", " ", " ", 1,"", "Record Format","");
        fields.add(fld);

        fld = new AppField("FIELD",  50, "  ", " ", " ", 1,"", "Field","");
        fld.setKey(3,"ASC", null,null);
        fields.add(fld);

        fld = new AppField("QTYPE",  1, "  ", " ", " ", 2,"", "Query type: I/R/G/S/M","");
        fld.setKey(1,"ASC", null,null);
        fields.add(fld);

        fld = new AppField("RETRN",  5, "00", " ", " ", 2,"", "Retrieval #","####");
        fld.setKey(2,"ASC", null,null);
        fields.add(fld);

        fld = new AppField("OEDTCD",  1, "  ", " ", " ", 2,"", "OEDTCD","");
        fields.add(fld);

        fld = new AppField("OUSRDF",  1, "  ", " ", " ", 2,"", "OUSRDF","");
        fields.add(fld);

        fld = new AppField("OFLDDS",  30, "  ", " ", " ", 2,"", "OFLDDS","");
        fields.add(fld);

        fld = new AppField("OFLDLN",  10, "00", " ", " ", 2,"", "OFLDLN","####");
        fields.add(fld);

        fld = new AppField("OFLDDC",  2, "  ", " ", " ", 2,"", "OFLDDC","");
        fields.add(fld);

        addLogicals(fields);
        return fields;

	}

    /**
     * Defines the query source. The main table has alias T01, and the other table, joined by a
     * left outer join on FIELD, has alias T02.
     */
    void setFiles() {
        String sqlFile = "GARTANIA.FENNELIN03 T01";
        boolean hasJoinFile = true;
        String sqlJoinType = " left outer join";
        String[]  sqlJoinFile = new String[] {"GARTANIA.FENNELIN99 T02"};
        String[] sqlJoins = new String[] {"T01.FIELD=T02.FIELD "};
        String[] logicals = new String[] {};
        String[] logicalFields = new String[] {};

        // Two filters are joined with AND: T02.OFLDLN greater than 0, and T01.RECRD equal to a "?"
        // value supplied at run time.
        String[][] sqlWhere = new String[][] { new String[]{"T02.OFLDLN", "GT", "0", "AND", " ", " ", " "}, new String[]{"T01.RECRD", "EQ", "?", "AND", " ", " ", " "}};
        sqlFiles = new ArrayList();
        // The main table must be at index 0, with the join tables following from index 1 in the
        // order of sqlJoinFile.
        sqlFiles.add(0, sqlFile);
        if (sqlJoinFile != null)
            for (int i = 0; i < sqlJoinFile.length; i++)
                sqlFiles.add(i+1, sqlJoinFile[i]);
        this.sqlJoinType = sqlJoinType;
        this.sqlJoins = sqlJoins;
        this.sqlWhere = sqlWhere;
        this.logicals = logicals;
        this.logicalFields = logicalFields;
        // setRuntimeSeq is called only after all query settings are assigned.
        setRuntimeSeq() ;
    }

}

 /**
  * Command-line entry point, which writes the report through runCmd instead of answering an HTTP
  * request.
  */
 public static void main(String[] args)
 {
        (new R92384s()).runCmd(args);
 }
 /**
  * Follows the same pipeline as queryAndSend but without a request: the rows come from runCmdInit,
  * graph data is added by setforPDFGraph, and writeReport produces the output.
  */
 public void runCmd(String[] args) {
        PageAttrRpt attr = new Page();
        List report = new ArrayList();

        runFromCommand = true;
        initialization();
        List  appFields = attr.appFields();
        setSystemValues2(null, appFields, null) ;  // for calculation fields
        _query = new DbQuery(new Mapper(appFields, _appConfig));
        List  records = runCmdInit(args, attr,appFields);
        doCalculation(null, records, appFields);
        formatResult( records, appFields, attr);

        doTotals(records,  appFields,  report, attr);
        Map dataMap = new HashMap();
        setMapdata(records, report, dataMap,attr) ;
        UtilRpt.setforPDFGraph(dataMap, attr,_library,_appConfig, this);
        attr.emptyRow = new Field();
        writeReport( attr,  dataMap,   report);
 }

}

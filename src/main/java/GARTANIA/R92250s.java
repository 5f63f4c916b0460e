/*
 * Serves a report counting rows of GARTANIA.FENNELIN81 grouped by OOPNAM, with prompts, optional
 * detail lines, per-name subtotals and a grand total. doGet reads request values into a Page,
 * applies the user-defined view and security, then does one of four things: shows the prompt page,
 * re-sorts a report saved in the session, hands the work to a delayed email thread, or calls
 * queryAndSend. queryAndSend runs queryList, formatResult, doTotals and setMapdata, which build
 * the TableSection list and the map the page reads. Mapper turns each result row into a Field
 * holding a raw (_o) and a formatted value per column, and runCmd drives the same chain from the
 * command line.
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
 *   Report counting records of GARTANIA.FENNELIN81 by object name (OOPNAM).  <br>
 *   grandtotal(level1)=CALCULA001,COUNT.  
 */
public class R92250s extends ReportServlet {

    private Logger log =  LogManager.getLogger(R92250s.class);


    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {

        log.info( "=====> "+_library+"/"+_appName+" starts..." );
        Page attr = new Page();            //- page request vars
        // Builds the field list from Page.appFields and reads D_DETAIL, G_TOTAL and S_OOPNAM into
        // showDetail and showTotal.
        List appfields = applyRequestsToAppfields(request, response, attr);

        /*  get request values                           */
        
        String msg0 = getRequests( request, response, attr );

        // _query is set before the early return on msg0, using the fields just built; queryAndSend
        // builds its own again.
        _query = new DbQuery(new Mapper(appfields, _appConfig));

        // A non-null message from getRequests ends the request here, with nothing more written by
        // this method.
        if ( msg0 != null )return;

        HttpSession session         = request.getSession();
        ServletContext context      = getServletContext();

        UserDefinedView myView = new UserDefinedView( request, response, context,
                                     _library + "."+_appName+"s", getVisitor( request).getLoginUser() );
        int redirected     = myView.runUserDefinedView( session );

        // A non-zero result means the view has already redirected the browser.
        if ( redirected != 0 )return;
        if ( session.isNew() ) {
            attr.isFirstTime = true;
        }
        // init=1 resets PageMaker and reloads the app config before checkReload runs.
        if ( attr.init == 1 ) {
            PageMaker.reset();
            this.loadAppConfig( null, null );
        }


        checkReload( attr, request );
        // A config error is answered with HTTP 500 carrying the error text.
        if ( _appConfig.errorMsg != null ) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                               "Application failed for reason: "+_appConfig.errorMsg);
            return;
        }

        Map dataMap = new HashMap();
        dataMap.put( "view_select_list",   myView.viewSelectList );

        // G_TOTAL and S_OOPNAM default to 0 when absent, the same defaults
        // applyRequestsToAppfields uses.
        setSubtotalLevelsForMap( dataMap, request );  //- for detail and subtotal levels

        // With reorder=Y the report kept under _sessionKeyForReport is re-sorted and shown without
        // a new query; if nothing is saved, a normal run follows.
        if ( attr.reorder != null && attr.reorder.equals( "Y" )) {      // reorder, re-display report
            List report = (List) session.getAttribute( this._sessionKeyForReport );
            if ( report != null ) {
                report = sortReport( report, attr );
                report = TableSection.checkTop10( report, _appConfig.top_records );
                setGreyNames( appfields, attr );
                String dspsql = (String) session.getAttribute(_sessionKeyForDspSQL);
                attr.isReportPage    = true;
                UtilRpt.writeHeadSplash( attr, this.getClass(), response );
                List savedRecords = getRecordsInSession(request, attr);
                formatResult(savedRecords, appfields, attr);
                // The map gets the report exactly as read from the session, while sendPage gets
                // the sorted list returned by checkTop10.
                setMapdata(savedRecords, (List) session.getAttribute(this._sessionKeyForReport), dataMap, attr);
                SqlStatement sqlstmt = getInitSql2( attr );
                setVariables(request, response, dataMap, appfields, attr, sqlstmt);
                sendPage( request, response, report, attr, dataMap );
                return;
            }
        }
        String appSec = appSec( request, _library, _appName );
        // A non-OK security result sets the message and run 0, which routes the request to the
        // prompt page below.
        if ( ! appSec.equals( "OK") ) {     // app secure
            attr.setMessage( appSec );
            attr.setRun( 0 );
        }
        
        SqlStatement sqlstmt = getInitSql2( attr );

        setVariables(request, response, dataMap, appfields, attr, sqlstmt);

        // Run 0 means prompts only, and no query is run.
        if (attr.getRun() == 0) {
            checkAdvSec(request, response, attr, appfields, sqlstmt);
            setVariables(request, response, dataMap, appfields, attr, sqlstmt);
            displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
            return;
        }

        
        // checkPromptKeys2 validates the prompt values; on error each runtime sequence's error
        // code is turned into message text.
        attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);
        if (attr.hasError) {
            int n = attr.getRuntimeSequences().size();
            // The loop starts at index 1, so sequence 0 keeps its error unchanged.
            for (int i=1; i < n; i++) {
                RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
                rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig ));
            }
            checkAdvSec( request, response, attr, appfields, sqlstmt );
            setVariables(request, response, dataMap, appfields, attr, sqlstmt);
            // onePage=1 shows the prompts through sendPage with a null report instead of the
            // prompt page.
            if (attr.appConfig.onePage == 1) {
                setVariables(request, response, dataMap, appfields, attr, sqlstmt);
                sendPage( request, response, null, attr, dataMap );
            } else {
                displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
            }
            return;
        }

        /*   BeforeSQL                               */
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
        ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
        // Prompt values are applied to sqlstmt, and the same object is stored in the session
        // before CheckSecureBy and setSystemValues adjust it further.
        rptSqlbuilder.changeForPrompt(appfields,sqlstmt,attr);
        session.setAttribute(_sessionKeyForStmt, sqlstmt);

        checkAdvSec( request,response,attr,appfields,sqlstmt );

        CheckSecureBy(request, sqlstmt, attr );

        setSystemValues(request, appfields, sqlstmt);

        // The browser is redirected first and the query runs on a separate thread built by
        // DelayedEmailRunnable; this thread pauses 1.5 seconds before returning.
        if ( attr.getEmail_send() == 1 ) {
            // The redirect goes to the configured email_redirect address before the query thread
            // starts.
            response.sendRedirect( response.encodeRedirectURL( attr.appConfig.email_redirect ));
            Runnable email = new DelayedEmailRunnable( request, response, dataMap, appfields, attr, sqlstmt );
            new Thread(email).start();
            try {
               Thread.sleep (1500);
            } catch (InterruptedException e) { e.printStackTrace(); }
          return;
        }

        // Normal path: the query runs and the page is written within this request.
        queryAndSend(request, response, dataMap, appfields, attr, getVisitor( request ), sqlstmt );
        log.info( "  -----> "+_library+"/"+_appName+" ends." );
    }

    /** Run query and send page. */
    void queryAndSend(HttpServletRequest request, HttpServletResponse response,
                    Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor,
                      SqlStatement sqlstmt )
            throws ServletException, IOException {


        // Built anew on each call so the mapper uses the appfields passed in.
        _query         = new DbQuery(new Mapper(appfields, _appConfig));


        UtilRpt.writeHeadSplash( attr, this.getClass(), response );

        // A one-element array lets queryList hand back the SQL text it used, which setDebugData
        // then receives.
        String [] dspsqlar = new String[1];

        List records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);
        doCalculation(request, records, appfields);
        formatResult(records, appfields, attr);
        List report = new ArrayList();
        // doTotals fills report with TableSection objects; setMapdata takes the grand total from
        // the last one.
        doTotals(records, appfields, report, attr);
        setMapdata(records, report, dataMap, attr);

        request.getSession();
        if ( attr.getAdvancedSort() == 1 ) {
            // With advanced sort on, the report is saved before any sorting; reorder requests
            // later re-sort this saved copy.
            saveReportInSession( request, report, attr );
        }
        // Sorting happens only when a current sort column is given.
        if ( attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0 ) {
            report = sortReport( report, attr);
        }
        List report2 = TableSection.checkTop10(report, _appConfig.top_records);
        setDebugData( dspsqlar[0], attr, request );
        

        attr.isReportPage = true;
        // emptyRow gives the page a blank Field with dsp 1.
        attr.emptyRow = new R92250s.Field();
        sendPage( request, response, report2, attr, dataMap );

    }

    /** Run main query. */
    List queryList(HttpServletRequest request, HttpServletResponse response,
                    Map dataMap, List appfields, PageAttrRpt attr,
                    Visitor visitor, String[] dspsqlar, SqlStatement sqlstmt)
                    throws ServletException, IOException {

        AppField firstKey = AppField.firstKey(appfields);            //- key fields
        attr.setSort_column(firstKey.name);
        // OOPNAM is the first key, set ASC in Page.appFields, so the default sort_typ is 1; a
        // sort_typ request value overrides it.
        int sortTypeApp = firstKey.key.getAscDesc().equals("ASC")?1:0;
        int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
        attr.setSort_type(sortType);
        setGreyNames( appfields, attr );


        /*   build query                             */
        List records   = new ArrayList();

        String dspsql = sqlstmt.sqlstmt;
        // With hasError set, no query runs: records stays empty and the SQL shown is the
        // statement's own text.
        if ( ! attr.hasError ) {

            QueryObj queryobj = new QueryObj();
            runQuery(queryobj, sqlstmt, attr);
            records = queryobj.getListResult();
            saveRecordsInSession( request, records, attr );

            // This session entry is cleared on every run and set only for one-page selection
            // requests that returned rows; dbRecordExist records which case applied.
            String sesKey = _library+_appName+_sessionKey1PageReportRecords;
            if (request != null && request.getSession() != null) {
                request.getSession().setAttribute(sesKey, null);

                if ( attr.requestType == Constants.REQ_1PAGE_SELECTIONS ) {
                    attr.dbRecordExist = false;
                    if (records.size() > 0) {
                        request.getSession().setAttribute(sesKey, records);
                        attr.dbRecordExist = true;
                    }
                }
            }

            String runError = queryobj.getError();
            // A query error message takes precedence over "record-does-not-exist"; an all-blank
            // error counts as none.
            if (runError != null && runError.trim().length() > 0 ) {
                attr.setMessage( UtilRpt.msgDesc( queryobj.getError(), null, _appConfig ) );
            } else if ( records.size() == 0 ) {
                attr.setMessage(
                    UtilRpt.msgDesc( "record-does-not-exist", null, _appConfig ) );
            }
            // Above max_web_records rows the list is emptied unless this is a prompt page; for
            // example, with a limit of 500, 501 rows give an empty report. This happens after
            // saveRecordsInSession and the one-page entry have received the list.
            if ( records.size() > _appConfig.max_web_records && ! attr.ispromptPage ) {
                records.clear();
            }
            // The shown SQL becomes the text the query object reports it ran.
            dspsql = queryobj.getSql().sqlstmt;
        }
        dspsqlar[0] = dspsql;

        return records;
    }

    public void initApplicationAttributes() {

        _appName = "R92250";
        _appNumber = 92250;
        _library   = "GARTANIA";
        // Defaults: detail off, both total levels (grand total and OOPNAM) on, and no page break
        // at level 1.
        _showDetailDft     = 0;
        _showTotalDft[0]   = 1;       //*subtotals
        _showTotalDft[1]   = 1;       //*subtotals
        _newPage[1] = false;

    }

    /**
     * These entries tell the page which total levels were requested.
     */
    public void setSubtotalLevelsForMap( Map dataMap,  HttpServletRequest request) {
        dataMap.put("G_TOTAL",   Util.getRequestParam(request, "G_TOTAL", 0));
        dataMap.put("S_OOPNAM",   Util.getRequestParam(request, "S_OOPNAM", 0));
    }

    /**
     * Set data in map.
     * @param rows  data detail rows
     * @param report                   new field values, display lines
     * @param dataMap                  return work table to display
     * @param attr  page attributes
     */
    public void setMapdata(
        List rows, List report, Map dataMap, PageAttrRpt attr) {

        // row is the first detail and row0 the last; both are blank Fields when there are no rows.
        int rows2 = rows.size();
        R92250s.Field f0 = rows2 > 0 ?
                       (R92250s.Field) rows.get(0) : new R92250s.Field();
        R92250s.Field fl = rows2 > 0 ?
           (R92250s.Field) rows.get(rows2 - 1) : new R92250s.Field();
        R92250s.Field fg = new R92250s.Field();
        if ( report.size() > 0 ) {
           TableSection gsec =
                 (TableSection) report.get( report.size() - 1 );
            // Subtotal 0 of the final section is the grand total that doTotals closes at level 0.
            // If G_TOTAL is off, it is a dsp-0 placeholder.
            fg = (R92250s.Field) gsec.getSubtotals().get(0);
        }
        dataMap.put("row0", fl);
        dataMap.put("row", f0);
        dataMap.put("grandTotal",  fg);    // === grandTotal
        dataMap.put("grandTotal0", fg);    // === grandTotal
        dataMap.put("calc", new Calc(attr));
        dataMap.put("grpval", new FixGroupValue());
        dataMap.put("detailsCounter", rows2);    //- for loop

    }

   /**
     * Apply values to Appfields
     * @param req HttpServletRequest
     * @param res HttpServletResponse
     * @param attr   Page attr vars
     * @return appfields    Application fields
     */
    List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr ) {
        List appfields = attr.appFields();
        setFieldsAttr(req, attr, appfields);

        // Missing parameters default to 0, hiding detail lines and both total levels.
        attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
        attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
        attr.showTotal[1] = Util.getRequestParam(req, "S_OOPNAM", 0);

        return appfields;
    }
    /**
     * Display prompt page.
     * @param request 
     * @param response 
     * @param dataMap  variables for page
     * @param appfields   Application fields
     * @param attr   Page attributes
     * @param sqlstmt
     */
    void displayPrompt( HttpServletRequest request, HttpServletResponse response, Map dataMap,
                        List appfields, PageAttrRpt attr, SqlStatement sqlstmt )
        throws ServletException, IOException {

        // The prompt page starts from empty lists, so every row and total entry in the map is a
        // blank Field.
        setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);
        if ( attr.requestType == Constants.REQ_1PAGE_SELECTIONS ) {
            setDropdowns(appfields, attr, sqlstmt );
        }
        String sesKey = _library+_appName+_sessionKey1PageReportRecords;
        request.getSession().setAttribute(sesKey, null);            //- to clear display

        // For one-page selections with security OK, the query runs on a freshly built statement,
        // with detail off and the OOPNAM subtotal on. That fills the one-page session entry, yet
        // sendPage still gets a null report.
        if ( attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK") ) {
            attr.showDetail = 0;
            attr.showTotal[1] = 1;
            SqlStatement sqlstmt_d = getInitSql2( attr );
            SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
            ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
            rptSqlbuilder.changeForPrompt(appfields,sqlstmt_d,attr);
            CheckSecureBy(request, sqlstmt_d, attr);
            String [] dspsqlar = new String[1];
            setSystemValues(request, appfields, sqlstmt_d);
            queryList( request, response, dataMap, appfields, attr, this.getVisitor( request ),
                       dspsqlar, sqlstmt_d );
        }
        sendPage( request, response, null, attr, dataMap );
    }

    /**
     * Do calculation -- calls other methods.
     * @param req
     * @param rows records from query
     * @param appfields   Application fields
     */
    void doCalculation(HttpServletRequest req, List rows, List appfields) {

      CalcUtil cu = new CalcUtil() ;
      String workFld = "";
      double CALCULA001 = 0.0;
      Iterator iter = rows.iterator();
      while (iter.hasNext()) {
        R92250s.Field row = (R92250s.Field) iter.next();

       CALCULA001 = row.getCALCULA001_o().doubleValue() ;

      }

    }

    /**
     * Set systems values in sqlstmt.
     * @param req
     * @param appfields   Application fields
     * @param sqlstmt
     */
    void setSystemValues(HttpServletRequest req,
                         List appfields,
                         SqlStatement sqlstmt) {

      CalcUtil cu = new CalcUtil() ;
      String val = "";

        // runCmd calls this with a null request and statement.
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);

    }

    /**
     * Format row values
     * @param rows  data records
     * @param appfields   Application fields
     * @param attr   Page attr vars
     */
     void formatResult(List rows, List appfields, PageAttrRpt attr) {

        // Detail rows use the page's outfmt, while addSection formats totals with a default
        // NumberFormat.
        FormatNumber fmt = new NumberFormat( attr.outfmt );

        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            R92250s.Field row = (R92250s.Field) iter.next();
            formatRow( row, appfields, fmt );
        }
    }
     /**
      * Format values on one row
      * @param row
      * @param appfields   Application fields
      * @param fmt   FormatNumber
      */
      void formatRow(R92250s.Field row, List appfields, FormatNumber fmt ) {

              // Display strings are written from the raw _o values, which stay untouched so totals
              // and sorting keep working on numbers.
              row.setOOPNAM( fmt.format( row.getOOPNAM_o(), "OOPNAM", appfields ) );
              row.setCALCULA001( fmt.format( row.getCALCULA001_o(), "CALCULA001", appfields ) );
      }
    /**
     * Do totals from detail records
     * @param rows  detail records
     * @param appfields   Application fields
     * @param report                   new field values, display lines
     * @param attr  page attributes
     */
      void doTotals(List rows, List appfields, List report, PageAttrRpt attr) {
        List details = new ArrayList();
        // Index 0 holds the grand total, index 1 the per-OOPNAM subtotal.
        int subTotals = 2 ;
        R92250s.Field totals[] = new R92250s.Field[subTotals];
        for (int i = 0; i < subTotals; i++) {
            totals[i] = new R92250s.Field();
        }

        String saveOOPNAM = "";
        boolean firstTime = true;


        Iterator iter = rows.iterator();

        while (iter.hasNext()) {
            R92250s.Field row = (R92250s.Field) iter.next();
            // Trace for names A, A, B: the second A causes no break. At B, if includeKey(1) holds,
            // a level-1 section is added with both A rows and their count, and details restart.
            // The end of the loop then closes B and the grand total at level 0. If includeKey(1)
            // is false, details and totals[1] keep accumulating across names.
            if ( !firstTime && !UtilRpt.compString( saveOOPNAM, row.getOOPNAM_o() ) ) {
                    if (  attr.includeKey( 1 )) {
                        addSection(details, totals, 1, appfields, report, attr);
                        details = new ArrayList();
                    }
            }
            details.add(row);
            // Each row's count is added to both levels.
            addSubtotal1( totals, row);
            saveOOPNAM = row.getOOPNAM_o() ;

            firstTime = false;
        }
        // No rows means no section, so setMapdata falls back to a blank grand total.
        if ( rows.size() > 0 ) {
            addSection(details, totals, 0, appfields, report, attr);
        }
    }

    /**
     * Add totals to report
     * @param row detail data
     * @param totals  sub totals array
     */
    void addSubtotal1(R92250s.Field totals[], R92250s.Field row) {
        for ( int i = 0; i < totals.length; i++ ) {
            R92250s.Field total = totals[i];
            // The total carries the OOPNAM of the last row added to it.
            total.setOOPNAM_o( row.getOOPNAM_o() );

            total.setCALCULA001_o(
                                    total.getCALCULA001_o()
                                        .add(row.getCALCULA001_o()));
        }
    }

    /**
     * Add total section to report
     * @param details detail data records
     * @param totals    totals values
     * @param level   total level
     * @param appfields   Application fields
     * @param report                   new field values, display lines
     * @param attr  page attributes
     */
    void addSection(List details, R92250s.Field totals[], int level,
                    List appfields, List report, PageAttrRpt attr) {

        FormatNumber fmt = new NumberFormat( );

        TableSection section = new TableSection();                 // new section
        section.setLevel(level);
        section.setLastDetail( details );
        // setLastDetail always gets the rows; they are shown as detail rows only when showDetail
        // is 1.
        if ( attr.showDetail == 1 )section.setDelailRows( details );
        section.setLastDetailBlank( new R92250s.Field() );
        // Levels below this one get dsp-0 placeholders so subtotal indexes match levels. A level-1
        // section has a placeholder at 0 and the OOPNAM subtotal at 1.
        for (int i = 0; i < level; i++) {
            section.getSubtotals().add(new R92250s.Field(0));
            section.getSubtotalsc().add(new R92250s.Field(0));
        }

        // Every level from this one up is closed: the total is shown if requested, otherwise a
        // placeholder is shown. subtotalsc always keeps the real total, and the slot is then reset
        // so the next group starts from zero.
        for (int i = level; i < totals.length; i++) {
            if ( attr.showTotal[i] == 1 ) {
                formatRow( totals[i], appfields, fmt );
                section.getSubtotals().add(totals[i]);
            } else {
                section.getSubtotals().add(new R92250s.Field(0));
            }
            section.getSubtotalsc().add(totals[i]);
            // With two total levels, this holds only for the level-0 section, the one closed after
            // the last row.
            if ( level < totals.length-1 ) {
                setCalcTotal( report, i,  totals[i]);
            }

            totals[i] = new R92250s.Field();
        }

        report.add(section);

    }





    /**
     * Check advanced security; this report has nothing to check.
     * @param request
     * @param response
     * @param attr   Page attributes
     * @param appfields   Application fields
     * @param sqlstmt
     */
    void checkAdvSec( HttpServletRequest request, HttpServletResponse response, Page attr,
                      List appfields, SqlStatement sqlstmt ) {           // check secure

        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

    }

     /**
     *  Sort the report.
     */
    public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals) {

        // sortTotals chooses a Sorter that compares whole sections by their subtotal at lastLvl;
        // otherwise Field rows are compared.
        if (sortTotals)
            Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
        else
            Collections.sort(list, new Sorter(sortCol, colType));

    }

      /** Compares detail rows, or sections by their subtotal at lastLvl. */
    class Sorter implements Comparator {
        private String name;
        private int aord,
                    lastLvl;
        private boolean sortTotals;


        public Sorter(String name, int aord) {
            this.name = name;
            // An input of 1 reverses every comparison; any other value keeps CompareValue's order.
            this.aord = aord == 1?-1:1;

        }

        public Sorter(String name, int aord, int lastLvl) {
            this(name, aord);
            this.lastLvl = lastLvl;
            this.sortTotals = true;
        }

        @Override
        public int compare(Object o1, Object o2) {
            R92250s.Field f1 = null;
            R92250s.Field f2 = null;

            if (sortTotals) {
                TableSection sec1 = (TableSection)o1;
                TableSection sec2 = (TableSection)o2;
                f1 = (R92250s.Field)sec1.getSubtotals().get(lastLvl);
                f2 = (R92250s.Field)sec2.getSubtotals().get(lastLvl);
            } else {
                f1 = (R92250s.Field)o1;
                f2 = (R92250s.Field)o2;
            }

            int comp = 0;
            // An unknown column name leaves comp at 0, and Collections.sort is stable, so the
            // existing order is kept.
            if ( name.equals("OOPNAM")  )
                 comp = CompareValue.compare(f1.getOOPNAM_o(),
                                             f2.getOOPNAM_o(), " ", " ", "");  //- string
            if ( name.equals("CALCULA001")  )
                 comp = CompareValue.compare(f1.getCALCULA001_o(),
                                             f2.getCALCULA001_o(), " ", " ", "");  //-number

            return comp * aord;
        }
   }


    static class Mapper extends ResultMapper {
        private List appFields;
        private AppConfigRpt appConfig;

        public Mapper(List appFields, AppConfigRpt appConfig) {

            this.appFields = appFields ;
            this.appConfig = appConfig;
        }

        @Override
        public Object mapRow(ResultSet rs, int index) throws SQLException {
            R92250s.Field row = new R92250s.Field();

            row.setOOPNAM_o(  rs.getString(  1));

            // Column 1 is OOPNAM and column 2 the count; a null count becomes 0 before checkRound
            // applies roundDetail.
            BigDecimal bg2 = checkNull( rs.getBigDecimal( 2 ) );
            bg2  = CalcUtil.checkRound( bg2, appConfig.roundDetail, "CALCULA001", appFields  );
            row.setCALCULA001_o( bg2 );


            return row;
        }
        BigDecimal checkNull( BigDecimal bd ) {
            return (bd==null?new BigDecimal(0):bd);
        }

    }

    /**
     * Each column has a raw _o value and a formatted string. dsp is 1 for real rows and 0 for
     * placeholders built with Field(0).
     */
    public static class Field implements FieldRow, Serializable {

        private String OOPNAM = "";
        private String OOPNAM_o = "";
        private String CALCULA001 = "";
        private java.math.BigDecimal CALCULA001_o = new java.math.BigDecimal(0);


        public String getOOPNAM() { return OOPNAM; }
        public void setOOPNAM(String value) {OOPNAM = value;}

        public String getOOPNAM_o() { return OOPNAM_o; }

        public void setOOPNAM_o(String value) {OOPNAM_o = value;}

        public String getCALCULA001() { return CALCULA001; }
        public void setCALCULA001(String value) {CALCULA001 = value;}

        public java.math.BigDecimal getCALCULA001_o() { return CALCULA001_o; }
        public void setCALCULA001_o(java.math.BigDecimal value) {CALCULA001_o = value;}

        private int dsp;
        @Override
        public int getDsp() { return dsp; }

        public Field() {
            this.dsp = 1;
        }

        public Field(int dsp) {
            this.dsp = dsp;
        }

        /**
         * Returns the formatted strings in column order: OOPNAM, then CALCULA001.
         */
        public java.util.List rowValues() {
            java.util.List row = new ArrayList();

            row.add(OOPNAM);
            row.add(CALCULA001);

            return row;
        }
    }

    public static class Page  extends PageAttrRpt {


        public Page() {
            setFiles();
        }

        /** Set advanced search values for page. */
        public void setAdvSearchValues(List fields) {
        }

        @Override
        public List appFields() {

            AppField fld = null;
            List fields = new ArrayList();
            fld = new AppField("OOPNAM", 10, "  ", " ", " ", 1, "", "Object name","")  ;
            // OOPNAM is the only key field, ascending, so AppField.firstKey returns it.
            fld.setKey( 1, "ASC", null, null );
            fields.add( fld );

            fld = new AppField("CALCULA001", 1, "00", " ", " ", 0, "", "COUNT","-#,##0;#,##0");
            // The count is computed in the SQL statement, not in Java.
            fld.setCalc( true,"sql calc", "sql","Y" );       // calc on sql statement
            fld.setCalc( "","1" );               // 1=count
            fields.add( fld );

             addLogicals( fields );

            return fields;
        }

        void setFiles() {

            // Reads a single table with alias T01, with no joins, where clauses or logicals, so
            // sqlFiles ends with one entry.
            String sqlFile   = "GARTANIA.FENNELIN81 T01";
            boolean hasJoinFile = false;
            String [] sqlJoinFile = null;
            String [] sqlJoins = null;
            String sqlJoinType = null;

            String[] logicals = new String[0];
            String[] logicalFields = new String[0];
            String[][] sqlWhere = null;

            sqlFiles = new ArrayList();
            sqlFiles.add(0, sqlFile);
            if ( sqlJoinFile != null ) {
                for ( int i=0; i < sqlJoinFile.length; i++ ) {
                    sqlFiles.add(i+1, sqlJoinFile[i]);
                }
            }
            this.sqlJoinType    = sqlJoinType;
            this.sqlJoins       = sqlJoins;
            this.sqlWhere       = sqlWhere;
            this.logicals       = logicals;
            this.logicalFields  = logicalFields;
            setRuntimeSeq();
        }
    }

    public static void main(String[] args) {
        new R92250s().runCmd(args);
    }

    public void runCmd(String[] args) {

        PageAttrRpt attr = new Page();
        List report = new ArrayList();
        // Command-line path: no request, security, prompts or sorting; writeReport produces the
        // output.
        runFromCommand = true;

        initialization();

        List appFields = attr.appFields();

        setSystemValues(null, appFields, null);

        _query = new DbQuery(new R92250s.Mapper(appFields, _appConfig));

        List records = runCmdInit(args, attr, appFields);

        doCalculation(null, records, appFields);
        formatResult(records, appFields, attr);
        doTotals(records, appFields, report, attr);

        Map dataMap = new HashMap();
        setMapdata(records, report, dataMap, attr);
        UtilRpt.setforPDFGraph(dataMap, attr, _library, _appConfig, this);
        attr.emptyRow = new R92250s.Field();
        writeReport(attr, dataMap, report);

    }

}

package WELTEVAN;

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

public class R00020s extends ReportServlet {
   private Logger log = LogManager.getLogger (R00020s.class);

    public void doGet (HttpServletRequest request, HttpServletResponse response)
       throws ServletException, IOException {
       log.info("=====> " + _library + "/"+_appName + " starts...");

        // setup control variators for displays
        Page attr = new Page ();

        // apply query requests
        List appfields = applyRequestsToAppfields (request, response, attr);

        // read request parameters
        String msg0 = getRequests (request, response, attr);

        // use application fields for db mapping
        this._query = new DbQuery (new Mapper (appfields, _appConfig));

        // stop if the request could not be processed
        if (msg0 != null) return;

        /********************************* run user defined view */
        HttpSession session = request.getSession ();
        ServletContext context = getServletContext ();
        // The view key is the library, application name and an s suffix, for the login user.
        UserDefinedView myView = new UserDefinedView (request, response, context,
                  _library+"."+ _appName+"s", getVisitor (request).getLoginUser ());
          int redirected = myView.runUserDefinedView (session);
          // A nonzero result means the view already produced the response.
          if (redirected != 0) return;

        // flag first visit in a new session
        if (session.isNew ()) attr.isFirstTime = true;

        // start from application option form
        if (attr.init == 1) {
           // Starting from the option form resets PageMaker and reloads the application
           // configuration before any reload check.
           PageMaker.reset ();
           loadAppConfig (null, null);
        }

        // reload variablies for new build
        checkReload (attr, request);

        // check if application error exists
        if (_appConfig.errorMsg != null) {
           // A configuration error ends the request with HTTP 500 before any page output.
           response.sendError (500, "Application failed for reason: "+_appConfig.errorMsg);
           return;
        }

        // set up data for map
        Map dataMap = new HashMap ();
        dataMap.put ("view_select_list", myView.viewSelectList);

        setSubtotalLevelsForMap (dataMap, request);

        // retrieve report for re-order and sort
        if (attr.reorder != null && attr.reorder.equals ("Y")) {
           // This path rebuilds the page from the report saved in the session, without a database
           // query. The report is saved only when advanced sort is 1; if nothing is saved, the
           // full request runs below.
           List report = (List) session.getAttribute (_sessionKeyForReport);
           if (report != null) {
              // sort report
              report = sortReport (report, attr);

              // check Top 10 Option
              report = TableSection.checkTop10 (report, _appConfig.top_records);

              // set (grey) non-sort column
              setGreyNames (appfields, attr);

              // write report page
              String dspsql = (String) session.getAttribute (_sessionKeyForDspSQL);
              attr.isReportPage = true;
              UtilRpt.writeHeadSplash (attr, this.getClass (), response);
              List savedRecords = getRecordsInSession (request, attr);
              formatResult (savedRecords, appfields, attr);
              setMapdata (savedRecords, report, dataMap, attr);
              SqlStatement sqlstmt = getInitSql2 (attr);
              setVariables (request, response, dataMap, appfields, attr, sqlstmt);
              sendPage   (request, response, report, attr, dataMap);
              return;
           }
        }

        // application security
        String appSec = appSec (request, _library, _appName);
        // A failed security check forces run 0, so the prompt screen is shown instead of the
        // report.
        if (!appSec.equals ("OK")) {
           attr.setMessage (appSec);
           attr.setRun (0);
        }

        // retrieve initial sql statement
        SqlStatement sqlstmt = getInitSql2 (attr);

        // set up variablies
        setVariables (request, response, dataMap, appfields, attr, sqlstmt);

        // run report and retrieve records from db
        if (attr.getRun() == 0) { // prompt screen
           checkAdvSec (request, response, attr, appfields, sqlstmt);
           setVariables (request, response, dataMap, appfields, attr, sqlstmt);
           displayPrompt (request, response, dataMap, appfields, attr, sqlstmt);
           return;
        }
        else {              // call from prmption screen
           // check prompt error
           attr.hasError = _formEditor.checkPromptKeys2 (attr, appfields);
           // Prompt key errors are turned into user messages, and the prompt is shown again
           // without running the query.
           if (attr.hasError) {
              // change error msg to user msg
              int n = attr.getRuntimeSequences ().size ();
              for (int i=1; i<n; i++) {
                 RuntimeSequence rseq = attr.getRuntimeSequences ().get (i);
                 rseq.setError  (UtilRpt.msgDesc (rseq.getError (),"",_appConfig));
              }
              // display promption screen with error message
              checkAdvSec (request, response, attr, appfields, sqlstmt);
              setVariables (request, response, dataMap, appfields, attr, sqlstmt);
              // present all options on one page
              if (attr.appConfig.onePage == 1 ){
                 setVariables (request, response, dataMap, appfields, attr, sqlstmt);
                 sendPage   (request, response, null, attr, dataMap);
              }
              else {
                 displayPrompt (request, response, dataMap, appfields, attr, sqlstmt);
              }
              return;
           }
           // change prompts for load sql
           SqlBuilder sqlbuilder = SqlBuilderFactory.instance (_appConfig.dbtype);
           ReportSqlBulder rptSqlbuilder = new ReportSqlBulder (sqlbuilder);
           // Prompt values are applied before the statement is saved in the session and before
           // secure-by and system values are applied.
           rptSqlbuilder.changeForPrompt (appfields, sqlstmt, attr);
           session.setAttribute (_sessionKeyForStmt, sqlstmt);

           // check Advanced Security
           checkAdvSec (request, response, attr, appfields, sqlstmt);

           // apply secure-by restrictions
           CheckSecureBy(request, sqlstmt, attr);

           // set system values
           setSystemValues (request, appfields, sqlstmt);

           // send report by e-mail in background
           if (attr.getEmail_send() ==1) {
              // The redirect goes out first; the e-mailed report is built on a separate thread
              // with a copy of the request, a response of its own and the same statement.
              response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
              Runnable email = new R00020t (request,response,dataMap, appfields, attr, sqlstmt);
              new Thread(email).start();
              try { Thread.sleep(1500); } catch (InterruptedException e) { e.printStackTrace(); }
              return;
           }

           // query data
           queryAndSend(request,response,dataMap, appfields, attr, getVisitor(request), sqlstmt);
              log.info("  -----> " + _library + "/" + _appName + " ends.");
           return;
           }
        }

    /**
    * <pre>
    * query db and send page
    </pre> */
    void queryAndSend (HttpServletRequest request, HttpServletResponse response,
                       Map dataMap, List appfields, PageAttrRpt attr,
                       Visitor visitor, SqlStatement sqlstmt)
        throws ServletException, IOException {

        // setup query and mapper
        _query = new DbQuery (new Mapper (appfields, _appConfig));

        // write head splash
        UtilRpt.writeHeadSplash (attr, this.getClass (), response);

        // retrieve db records and display sql statement
        String[] dspsqlar = new String [1];
        List records = queryList (request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);

        // do calculation
        doCalculation (request, records, appfields);

        // create report sections and records for web report
        formatResult (records, appfields, attr);
        List report = new ArrayList ();
        doTotals (records, appfields, report, attr);

        // set data for jstl
        setMapdata (records, report, dataMap, attr);

         // save report for advanced sort or re-order
        HttpSession session = request.getSession ();
        // The report is saved before sorting and the top-records cut, so re-order requests start
        // from the full unsorted report.
        if (attr.getAdvancedSort () == 1) {
           saveReportInSession (request, report, attr);
        }

        // sort report
        if (attr.getCur_sort_col () != null && attr.getCur_sort_col ().length () > 0) {
           report = sortReport (report, attr);
        }

        // check Top 10 Option
        List report2 = TableSection.checkTop10 (report, _appConfig.top_records);

        // set debug data
        setDebugData (dspsqlar[0], attr, request);

        // write report page
        attr.isReportPage = true;
        // The empty row gives the page a blank Field for rows with no data.
        attr.emptyRow = new Field ();
        sendPage   (request, response, report2, attr, dataMap);
        return;
    }

    /**
    * <pre>
    * query and format result
    </pre> */
    List queryList (HttpServletRequest request, HttpServletResponse response,
                    Map dataMap, List appfields, PageAttrRpt attr,
                    Visitor visitor, String[] dspsqlar, SqlStatement sqlstmt)
        throws ServletException, IOException {

        // set up sort attributes
        AppField firstKey = AppField.firstKey (appfields);
        attr.setSort_column (firstKey.name);

        // A sort_typ request parameter overrides the key's own order: 1 when the key is ASC,
        // otherwise 0. In appFields only DOCSUBID gets a key, and it is DESC.
        int sortTypeApp = firstKey.key.getAscDesc ().equals ("ASC") ? 1 : 0;
        int sortType = Util.getRequestParam (request, "sort_typ", sortTypeApp);
        attr.setSort_type (sortType);

        setGreyNames (appfields, attr);

        // query db records
        List records = new ArrayList ();
        String dspsql = sqlstmt.sqlstmt;

        // if sql suppress data true, don't run sql
        boolean suppressData = Utils.suppressData2 (request, _appConfig.suppressDataOnStartup);
        if (!attr.hasError) {
           QueryObj queryobj = new QueryObj ();
           // With data suppressed, no query runs, records stay empty, and the message below
           // becomes the make-selection prompt.
           if (suppressData) {
           }
           else {
              runQuery (queryobj, sqlstmt, attr);
              records = queryobj.getListResult ();
              saveRecordsInSession (request, records, attr);
              dspsql = queryobj.getSql ().sqlstmt;
           }
           // session records for the one page report
           String sesKey = _library + _appName + _sessionKey1PageReportRecords;
           if (request != null && request.getSession () != null) {
              // The pick-list key is cleared first, so a list from an earlier request never
              // survives. It is set again only for request type 21 with at least one record.
              request.getSession ().setAttribute (sesKey, null);
              // Set Session data fir PARMPICKLIST
              if (attr.requestType == 21) { // run view promption values
                 attr.dbRecordExist = false;
                 if (records.size() > 0) {
                    request.getSession ().setAttribute (sesKey, records);
                    attr.dbRecordExist = true;
                 }
              }
           }
           // error message
           String runError = queryobj.getError ();
           // A query error takes priority over the empty-result messages.
           if (runError != null && runError.trim ().length () > 0)
              attr.setMessage (UtilRpt.msgDesc (queryobj.getError (),null,_appConfig));
           else if (records.size () == 0)
              if (! suppressData )
                 attr.setMessage (UtilRpt.msgDesc ("record-does-not-exist", null,_appConfig));
              else
                 attr.setMessage (UtilRpt.msgDesc ("please-make-selection", null,_appConfig));
           // Above max_web_records, rows are dropped except on the prompt page. The message is
           // already set, so no empty-result message replaces it.
           if (records.size () > _appConfig.max_web_records)
              if ( !attr.ispromptPage)
                 records.clear ();
        }
        // The one-element array returns the SQL for display. It holds the executed query's SQL
        // when the query ran, otherwise the prepared statement text.
        dspsqlar[0] = dspsql;
        return records;
    }

    /**
    * <pre>
    * initApplicationAttributes
    * set application name, number, library and default
    * detail, total and new page options
    * </pre>
    */
    public void initApplicationAttributes () {
       this._appName  = "R00020";
       this._appNumber = 20;
       this._library   = "WELTEVAN";
       this._showDetailDft = 1;
       // By default the grand total is shown and the DOCSUBID subtotal is hidden.
       this._showTotalDft  [0] = 1;
       this._showTotalDft  [1] = 0;
       this._newPage   [1] = false;
       return;
    }

    // set sub total level for map data
    public void setSubtotalLevelsForMap (Map dataMap, HttpServletRequest request) {
       // These keys match the parameters read into showTotal[0] and showTotal[1] in
       // applyRequestsToAppfields, and both default to 0.
       dataMap.put ("G_TOTAL"   , Util.getRequestParam (request,"G_TOTAL",0));
       dataMap.put ("S_DOCSUBID", Util.getRequestParam (request,"S_DOCSUBID",0));
       return;
    }

    /**
    * <pre>
    * set data in map objects for JSP
    </pre> */
    public void setMapdata (List records, List report, Map dataMap,
                            PageAttrRpt attr) {

       int rows = records.size ();

       // get first and last row
       Field f0 = rows > 0
          ? (Field) records.get (0) : new Field ();
       // With no records, both rows become blank Fields, so the page still gets non-null map
       // entries.
       Field fl = rows > 0
          ? (Field) records.get (rows-1) : new Field ();

       // get grand total
       Field fg = new Field ();
       if (report.size () > 0) {
          // The grand total is subtotal 0 of the last section, which the level-0 section from
          // doTotals fills. If showTotal[0] is not 1, that entry is a blank Field(0).
          TableSection gsec  = (TableSection) report.get (report.size ()-1);
          fg  = (Field) gsec.getSubtotals ().get (0);
       }

       // set map data
       dataMap.put ("row0"  , fl);
       dataMap.put ("row"   , f0);
       dataMap.put ("grandTotal" , fg);
       dataMap.put ("grandTotal0" , fg);
       dataMap.put ("calc"  , new Calc (attr));
       dataMap.put ("grpval", new FixGroupValue ());
       dataMap.put ("detailsCounter", rows);

       return;
    }

    /**
    * <pre>
    * apply query requests to app fields attributes (key, visible,...)
    </pre> */
    List applyRequestsToAppfields (HttpServletRequest req, HttpServletResponse res, Page attr) {

       // apply requests onto app fields
       List appfields = attr.appFields ();
       this.setFieldsAttr (req, attr, appfields);

       // apply show details and totals
       attr.showDetail = Util.getRequestParam(req,"D_DETAIL",0);
       // Index 0 controls the grand total line and index 1 the DOCSUBID subtotal, matching the
       // levels in doTotals.
       attr.showTotal  [0] = Util.getRequestParam(req,"G_TOTAL",0);
       attr.showTotal  [1] = Util.getRequestParam(req,"S_DOCSUBID",0);

       return appfields;
       }

    /**
    * <pre>
    * set up drop down lists
    * displayPrompt
    </pre> */
    void displayPrompt (HttpServletRequest request, HttpServletResponse response,
       Map dataMap, List appfields, PageAttrRpt attr, SqlStatement sqlstmt)
       throws ServletException, IOException {

       // write empty data for JSP
       setMapdata (new ArrayList (), new ArrayList (), dataMap, attr);

       // prepare dropdown list in app fields
       if (attr.requestType == 21) {
          this.setDropdowns (appfields, attr, sqlstmt);
       }
       // Remove Session data in PARMPICKLIST
       String sesKey = _library + _appName + _sessionKey1PageReportRecords;
       request.getSession ().setAttribute (sesKey, null);

       // check if PARMPICKLIST should have value list
       if (attr.requestType == 21 && appSec(request, _library, _appName).equals("OK")) {
          // run report
          attr.showDetail = 0;
          attr.showTotal  [1] = 1; // must run subtotal instread of grand tota
          SqlStatement sqlstmt_d = getInitSql2 (attr);
          SqlBuilder sqlbuilder = SqlBuilderFactory.instance (_appConfig.dbtype);
          ReportSqlBulder rptSqlbuilder = new ReportSqlBulder (sqlbuilder);
          rptSqlbuilder.changeForPrompt (appfields, sqlstmt_d, attr);
          CheckSecureBy(request, sqlstmt_d, attr);
          String[] dspsqlar = new String [1];
          setSystemValues (request, appfields, sqlstmt_d);
          // The returned list is ignored. The records reach the page through the session key set
          // in queryList.
          queryList (request, response, dataMap,appfields, attr, getVisitor (request), dspsqlar, sqlstmt_d);
       }

       // write promption page
       sendPage   (request, response, null, attr, dataMap);
       return;
    }

    /**
    * <pre>
    * do calculations
    </pre> */
    void doCalculation (HttpServletRequest req, List rows, List appfields) {
       CalcUtil calcUtil = new CalcUtil ();

       String  workFld = "";
       String  CALCULA001 = "";

       Iterator iter = rows.iterator ();
       while (iter.hasNext ()) {
          Field row = (Field) iter.next ();

          CALCULA001  = row.getCALCULA001_o ();
       }
       return;
    }

    /**
    * <pre>
    * setSystemValues
    </pre> */
    void setSystemValues (HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
       CalcUtil calcUtil = new CalcUtil ();

       String val = "";
       CalcSystemValue.setCalcInSqlObj (appfields, sqlstmt);
    }

    /**
    * <pre>
    * format result before write report
    </pre> */
    void formatResult (List rows, List appfields, PageAttrRpt attr) {
       FormatNumber fmt = new NumberFormat (attr.outfmt);
       Iterator iter = rows.iterator ();
       while (iter.hasNext ()) {
          Field row = (Field) iter.next ();
          formatRow (row, appfields, fmt);
       }
    }

    /**
    * <pre>
    * format row before write report
    </pre> */
    void formatRow (Field row, List appfields, FormatNumber fmt) {
       row.setDOCID (fmt.format (row.getDOCID_o (), "DOCID",appfields));
       row.setDOCSUBID (fmt.format (row.getDOCSUBID_o (), "DOCSUBID",appfields));
       row.setDOCADDDT (fmt.format (row.getDOCADDDT_o (), "DOCADDDT",appfields));
       row.setDOCADDUSER (fmt.format (row.getDOCADDUSER_o (), "DOCADDUSER",appfields));
       row.setSUBTYPDESC (fmt.format (row.getSUBTYPDESC_o (), "SUBTYPDESC",appfields));
       row.setDOCSUBTYPE (fmt.format (row.getDOCSUBTYPE_o (), "DOCSUBTYPE",appfields));
       row.setDOCNOTE (fmt.format (row.getDOCNOTE_o (), "DOCNOTE",appfields));
       row.setDICTIONARY (fmt.format (row.getDICTIONARY_o (), "DICTIONARY",appfields));
       row.setAPPTYPE (fmt.format (row.getAPPTYPE_o (), "APPTYPE",appfields));
       row.setAPPNUM (fmt.format (row.getAPPNUM_o (), "APPNUM",appfields));
       row.setCALCULA001 (fmt.format (row.getCALCULA001_o (), "CALCULA001",appfields));
       row.setDOCADDTM (fmt.format (row.getDOCADDTM_o (), "DOCADDTM",appfields));
    }

    /**
    * <pre>
    * create sections of report with subtotals
    </pre> */
    void doTotals (List rows, List appfields, List report, PageAttrRpt attr) {
       List details = new ArrayList ();  // detail lines of each section

       // Index 0 is the grand total and index 1 is the DOCSUBID subtotal. Each row is added into
       // both, so totals[0] keeps accumulating across sections while totals[1] restarts with every
       // section.
       int subTotals = 2; // (max) levels of subtotals : 0, 1,.., subTotals-1
       Field[] totals = new Field [subTotals];
       for (int i=0; i<subTotals; i++) totals [i] = new Field ();

       // This starting value is never compared, because firstTime is checked first and skips the
       // break test on the first row.
       BigDecimal saveDOCSUBID = new BigDecimal (Math.PI);
       boolean firstTime = true;

       // start looping
       Iterator iter = rows.iterator ();
       while (iter.hasNext ()) {
          Field row = (Field) iter.next ();

          // add subtotal line if sort value changes
          if (!firstTime && saveDOCSUBID.compareTo (row.getDOCSUBID_o ()) != 0 && attr.includeKey (1)) {
             addSection (details, totals, 1, appfields, report, attr);
             details = new ArrayList ();  // reset detail lines
          }

          // create detail line
          details.add (row);

          // add row value to subtotal
          addSubtotal1 (totals, row);

          // next loop
          saveDOCSUBID = row.getDOCSUBID_o ();
          firstTime = false;
       }

       // write final section
       if (rows.size () > 0) {
          // The final section uses level 0, so it emits both totals[0] and totals[1]. Example:
          // DOCSUBID groups of 3 and 2 rows give a level-1 section with 3 details, then a level-0
          // section with 2 details, its group subtotal and the 5-row grand total.
          addSection (details, totals, 0, appfields, report, attr);
       }
    }

    /**
    * <pre>
    * add row values into every subtotal level
    </pre> */
    void addSubtotal1 (Field[] totals, Field row) {
       // DOCID, DOCSUBID and APPNUM are summed. The other columns are overwritten with the current
       // row's value, so a total ends up showing the last row of its group. Example: DOCSUBID
       // values 3 and 5 give a subtotal of 8.
       for (int i=0; i<totals.length; i++) {
          Field total = totals [i];
          total.setDOCID_o (total.getDOCID_o().add(row.getDOCID_o ()));
          total.setDOCSUBID_o (total.getDOCSUBID_o().add(row.getDOCSUBID_o ()));
          total.setDOCADDDT_o (row.getDOCADDDT_o ()); // for fix group value
          total.setDOCADDUSER_o (row.getDOCADDUSER_o ()); // for fix group value
          total.setSUBTYPDESC_o (row.getSUBTYPDESC_o ()); // for fix group value
          total.setDOCSUBTYPE_o (row.getDOCSUBTYPE_o ()); // for fix group value
          total.setDOCNOTE_o (row.getDOCNOTE_o ()); // for fix group value
          total.setDICTIONARY_o (row.getDICTIONARY_o ()); // for fix group value
          total.setAPPTYPE_o (row.getAPPTYPE_o ()); // for fix group value
          total.setAPPNUM_o (total.getAPPNUM_o().add(row.getAPPNUM_o ()));
          total.setCALCULA001_o (row.getCALCULA001_o ());
          total.setDOCADDTM_o (row.getDOCADDTM_o ()); // for fix group value
       }
    }

    /**
    * <pre>
    * add section with subtotals
    </pre> */
    void addSection (List details, Field[] totals, int level,
                     List appfields, List report, PageAttrRpt attr) {
       FormatNumber fmt = new NumberFormat ();

       // create section with subtotals
       TableSection section = new TableSection ();
       section.setLevel (level);
       section.setLastDetail (details);

       // write and show detail lines
       if (attr.showDetail  == 1) {
          section.setDelailRows (details);
       }

       // set last detail line as blank
       section.setLastDetailBlank (new Field ());

       // set spaces for devident subtotals
       for (int i=0; i<level; i++) {
          section.getSubtotals (). add (new Field (0));
          section.getSubtotalsc (). add (new Field (0));
       }

       // process Lines of subtotal
       for (int i=level; i<totals.length; i++) {
          // A hidden level still goes into subtotalsc with its real values. Only the displayed
          // list gets the blank Field(0).
          if (attr.showTotal [i] == 1) {
             // Totals are formatted with a default NumberFormat, not attr.outfmt as detail rows
             // are.
             formatRow (totals [i], appfields, fmt);
             section.getSubtotals (). add (totals [i]);
          }
          else {
             section.getSubtotals (). add (new Field (0));
          }
          section.getSubtotalsc (). add (totals [i]);

          // set subtotals to calculate report total
          if (level < totals.length-1)
              setCalcTotal (report, i, totals [i]);

          // clear the current subtotal
          totals [i] = new Field ();
       }

       // add section into report
       report.add (section);
    }

    /**
    * <pre>
       check Advanced Security for promove options
       checkAdvSec
    </pre> */
    void checkAdvSec (HttpServletRequest request, HttpServletResponse response,
                      Page attr, List appfields, SqlStatement sqlstmt) {

       // check sql
       SqlBuilderFactory.instance (_appConfig.dbtype);
       }

    /**
    * <pre>
    * sort report list
    * @param list
    * @param sortCol
    * @param lastLvl // get group total
    </pre> */
    public void sortReportList (List list, String sortCol, int colType,
                                int lastLvl, boolean sortTotals) {
       if (sortTotals)
          Collections.sort (list, new Sorter (sortCol, colType, lastLvl));
       else
          Collections.sort (list, new Sorter (sortCol, colType));
    }

   // sorter for report list ================================================
    class Sorter implements Comparator {
       private String name;
       private int aord;
       private int lastLvl;
       private boolean sortTotals;

       public Sorter (String name, int aord) {
          this.name = name;
          // aord 1 negates CompareValue's result and any other value keeps it. A column name not
          // matched below leaves comp at 0, so Collections.sort, which is stable, keeps the
          // existing order.
          this.aord = ( aord == 1 ? -1 : 1);
       }

       public Sorter (String name, int aord,int lastLvl) {
          this (name, aord);
          this.lastLvl = lastLvl;
          this.sortTotals = true;
       }

       public int compare (Object o1, Object o2) {
          Field f1 = null;
          Field f2 = null;
          // When sorting sections, the subtotal at index lastLvl is compared, so every section
          // must hold at least lastLvl+1 subtotals.
          if (sortTotals) {
              TableSection sec1 = (TableSection) o1;
              TableSection sec2 = (TableSection) o2;
              f1 = (Field) sec1.getSubtotals ().get (lastLvl);
              f2 = (Field) sec2.getSubtotals ().get (lastLvl);
          }
          else {
              f1 = (Field) o1;
              f2 = (Field) o2;
          }

          int comp = 0;
          if (name.equals ("DOCID")) {
             comp =  CompareValue.compare (f1.getDOCID_o(),f2.getDOCID_o()," "," ","");
          }
          if (name.equals ("DOCSUBID")) {
             comp =  CompareValue.compare (f1.getDOCSUBID_o(),f2.getDOCSUBID_o()," "," ","");
          }
          if (name.equals ("DOCADDDT")) {
             // DOCADDDT is compared with type L and pattern yyyy-MM-dd, and DOCADDTM with type T,
             // matching their AppField definitions.
             comp =  CompareValue.compare (f1.getDOCADDDT_o(),f2.getDOCADDDT_o(),"L","yyyy-MM-dd","");
          }
          if (name.equals ("DOCADDUSER")) {
             comp =  CompareValue.compare (f1.getDOCADDUSER_o(),f2.getDOCADDUSER_o()," "," ","");
          }
          if (name.equals ("SUBTYPDESC")) {
             comp =  CompareValue.compare (f1.getSUBTYPDESC_o(),f2.getSUBTYPDESC_o()," "," ","");
          }
          if (name.equals ("DOCSUBTYPE")) {
             comp =  CompareValue.compare (f1.getDOCSUBTYPE_o(),f2.getDOCSUBTYPE_o()," "," ","");
          }
          if (name.equals ("DOCNOTE")) {
             comp =  CompareValue.compare (f1.getDOCNOTE_o(),f2.getDOCNOTE_o()," "," ","");
          }
          if (name.equals ("DICTIONARY")) {
             comp =  CompareValue.compare (f1.getDICTIONARY_o(),f2.getDICTIONARY_o()," "," ","");
          }
          if (name.equals ("APPTYPE")) {
             comp =  CompareValue.compare (f1.getAPPTYPE_o(),f2.getAPPTYPE_o()," "," ","");
          }
          if (name.equals ("APPNUM")) {
             comp =  CompareValue.compare (f1.getAPPNUM_o(),f2.getAPPNUM_o()," "," ","");
          }
          if (name.equals ("CALCULA001")) {
             comp =  CompareValue.compare (f1.getCALCULA001_o(),f2.getCALCULA001_o()," "," ","");
          }
          if (name.equals ("DOCADDTM")) {
             comp =  CompareValue.compare (f1.getDOCADDTM_o(),f2.getDOCADDTM_o(),"T"," ","");
          }

          return comp * aord;
       }

    }

    //inner class of Mapper ================================================
    static class Mapper extends ResultMapper {
       private List appFields;
       private AppConfigRpt appConfig;
       public Mapper (List appFields, AppConfigRpt appConfig) {
          this.appFields = appFields;
          this.appConfig = appConfig;
       }
       public Object mapRow (ResultSet rs, int index) throws SQLException {

          // Columns are read by position 1 to 12, so the select list must keep the order of
          // appFields.
          Field row = new Field ();
          // A null numeric column becomes 0 before rounding, so totals never add a null. Null
          // strings and dates are stored as null.
          BigDecimal bg1 = checkNull (rs.getBigDecimal (1));
          bg1 = CalcUtil.checkRound  (bg1, appConfig.roundDetail,"DOCID",appFields);
          row.setDOCID_o (bg1);
          BigDecimal bg2 = checkNull (rs.getBigDecimal (2));
          bg2 = CalcUtil.checkRound  (bg2, appConfig.roundDetail,"DOCSUBID",appFields);
          row.setDOCSUBID_o (bg2);
          row.setDOCADDDT_o (rs.getDate (3));
          row.setDOCADDUSER_o (rs.getString (4));
          row.setSUBTYPDESC_o (rs.getString (5));
          row.setDOCSUBTYPE_o (rs.getString (6));
          row.setDOCNOTE_o (rs.getString (7));
          row.setDICTIONARY_o (rs.getString (8));
          row.setAPPTYPE_o (rs.getString (9));
          BigDecimal bg10 = checkNull (rs.getBigDecimal (10));
          bg10 = CalcUtil.checkRound  (bg10, appConfig.roundDetail,"APPNUM",appFields);
          row.setAPPNUM_o (bg10);
          row.setCALCULA001_o (rs.getString (11));
          row.setDOCADDTM_o (rs.getString (12));
          return row;
       }
       BigDecimal checkNull (BigDecimal bd) { return (bd==null) ? new BigDecimal (0) : bd;}
    }

    //inner class of Field ================================================
    public static class Field
    implements FieldRow, Serializable {
       // formatted string values and raw (_o) values
       private String DOCID = "";
       private BigDecimal DOCID_o = new BigDecimal (0);
       private String DOCSUBID = "";
       private BigDecimal DOCSUBID_o = new BigDecimal (0);
       private String DOCADDDT = "";
       /**
        * The default date is when the Field is created, not a database value.
        */
       private Date DOCADDDT_o = new Date (); // for fix group value
       private String DOCADDUSER = "";
       private String DOCADDUSER_o = ""; // for fix group value
       private String SUBTYPDESC = "";
       private String SUBTYPDESC_o = ""; // for fix group value
       private String DOCSUBTYPE = "";
       private String DOCSUBTYPE_o = ""; // for fix group value
       private String DOCNOTE = "";
       private String DOCNOTE_o = ""; // for fix group value
       private String DICTIONARY = "";
       private String DICTIONARY_o = ""; // for fix group value
       private String APPTYPE = "";
       private String APPTYPE_o = ""; // for fix group value
       private String APPNUM = "";
       private BigDecimal APPNUM_o = new BigDecimal (0);
       private String CALCULA001 = "";
       private String CALCULA001_o = "";
       private String DOCADDTM = "";
       private String DOCADDTM_o = ""; // for fix group value

       // getter and setter methods
       public String getDOCID () { return DOCID; }
       public void setDOCID (String value) { this.DOCID = value; }
       public BigDecimal getDOCID_o () { return DOCID_o; }
       public void setDOCID_o (BigDecimal value) { this.DOCID_o = value; }
       public String getDOCSUBID () { return DOCSUBID; }
       public void setDOCSUBID (String value) { this.DOCSUBID = value; }
       public BigDecimal getDOCSUBID_o () { return DOCSUBID_o; }
       public void setDOCSUBID_o (BigDecimal value) { this.DOCSUBID_o = value; }
       public String getDOCADDDT () { return DOCADDDT; }
       public void setDOCADDDT (String value) { this.DOCADDDT = value; }
       public Date getDOCADDDT_o () { return DOCADDDT_o; }
       public void setDOCADDDT_o (Date value) { this.DOCADDDT_o = value; }
       public String getDOCADDUSER () { return DOCADDUSER; }
       public void setDOCADDUSER (String value) { this.DOCADDUSER = value; }
       public String getDOCADDUSER_o () { return DOCADDUSER_o; }
       public void setDOCADDUSER_o (String value) { this.DOCADDUSER_o = value; }
       public String getSUBTYPDESC () { return SUBTYPDESC; }
       public void setSUBTYPDESC (String value) { this.SUBTYPDESC = value; }
       public String getSUBTYPDESC_o () { return SUBTYPDESC_o; }
       public void setSUBTYPDESC_o (String value) { this.SUBTYPDESC_o = value; }
       public String getDOCSUBTYPE () { return DOCSUBTYPE; }
       public void setDOCSUBTYPE (String value) { this.DOCSUBTYPE = value; }
       public String getDOCSUBTYPE_o () { return DOCSUBTYPE_o; }
       public void setDOCSUBTYPE_o (String value) { this.DOCSUBTYPE_o = value; }
       public String getDOCNOTE () { return DOCNOTE; }
       public void setDOCNOTE (String value) { this.DOCNOTE = value; }
       public String getDOCNOTE_o () { return DOCNOTE_o; }
       public void setDOCNOTE_o (String value) { this.DOCNOTE_o = value; }
       public String getDICTIONARY () { return DICTIONARY; }
       public void setDICTIONARY (String value) { this.DICTIONARY = value; }
       public String getDICTIONARY_o () { return DICTIONARY_o; }
       public void setDICTIONARY_o (String value) { this.DICTIONARY_o = value; }
       public String getAPPTYPE () { return APPTYPE; }
       public void setAPPTYPE (String value) { this.APPTYPE = value; }
       public String getAPPTYPE_o () { return APPTYPE_o; }
       public void setAPPTYPE_o (String value) { this.APPTYPE_o = value; }
       public String getAPPNUM () { return APPNUM; }
       public void setAPPNUM (String value) { this.APPNUM = value; }
       public BigDecimal getAPPNUM_o () { return APPNUM_o; }
       public void setAPPNUM_o (BigDecimal value) { this.APPNUM_o = value; }
       public String getCALCULA001 () { return CALCULA001; }
       public void setCALCULA001 (String value) { this.CALCULA001 = value; }
       public String getCALCULA001_o () { return CALCULA001_o; }
       public void setCALCULA001_o (String value) { this.CALCULA001_o = value; }
       public String getDOCADDTM () { return DOCADDTM; }
       public void setDOCADDTM (String value) { this.DOCADDTM = value; }
       public String getDOCADDTM_o () { return DOCADDTM_o; }
       public void setDOCADDTM_o (String value) { this.DOCADDTM_o = value; }

       // display flag
       private int dsp;
       public int getDsp () {return dsp;}

       // constructor
       public Field () { dsp = 1; }  // display total data
       /**
        * dsp 0 marks a blank placeholder whose total data is not displayed; the no-argument
        * constructor sets 1.
        */
       public Field (int dsp) { this.dsp = dsp; } //dsp=0:not display total data

       // row values as a list
       public List rowValues () {
          List row = new ArrayList ();
          row.add (DOCID);
          row.add (DOCSUBID);
          row.add (DOCADDDT);
          row.add (DOCADDUSER);
          row.add (SUBTYPDESC);
          row.add (DOCSUBTYPE);
          row.add (DOCNOTE);
          row.add (DICTIONARY);
          row.add (APPTYPE);
          row.add (APPNUM);
          row.add (CALCULA001);
          row.add (DOCADDTM);
          return row;
       }

    }

    //inner class of Page ================================================
    /**
    * <pre>
    * Application Request Attributes
    * </pre> */
    public static class Page extends PageAttrRpt {

       /** set adv search value */
       public void setAdvSearchValues (List fields) {
       }

       /**
       * Constructor <pre>
       * set table files and runtime sequence
       * </pre>
       */
       public Page () {
          // parameters initialition
          setFiles ();
       }

       /** get application fields */
       public List appFields () {
          AppField fld = null;
          List fields = new ArrayList ();
          fld = new AppField ("DOCID", 20, "00"," "," ",1, "", "Documentation ID", "####");
          fields.add (fld);
          fld = new AppField ("DOCSUBID", 10, "00"," "," ",1, "", "Documentation Sub ID *AUTOSEQ", "####");
          // DOCSUBID is the only key and sorts DESC. doTotals breaks sections on this column.
          fld.setKey (1, "DESC", null, null);
          fields.add (fld);
          fld = new AppField ("DOCADDDT", 10, "  ", "L", "yyyy-MM-dd", 1, "",
          "Added on", "");
          fields.add (fld);
          fld = new AppField ("DOCADDUSER", 50, "  "," "," ",1, "", "Added by", "");
          fields.add (fld);
          fld = new AppField ("SUBTYPDESC", 99, "  "," "," ",3, "", "Category", "");
          fields.add (fld);
          fld = new AppField ("DOCSUBTYPE", 10, "  "," "," ",1, "", "Sub-Type", "");
          fields.add (fld);
          fld = new AppField ("DOCNOTE", 2000, "  "," "," ",1, "", "Note", "");
          fields.add (fld);
          fld = new AppField ("DICTIONARY", 50, "  "," "," ",2, "", "Data Dictionary", "");
          fields.add (fld);
          fld = new AppField ("APPTYPE", 1, "  "," "," ",2, "", "Application Type", "");
          fields.add (fld);
          fld = new AppField ("APPNUM", 5, "00"," "," ",2, "", "Application Number", "####");
          fields.add (fld);
          // CALCULA001 is computed in SQL. The four entries map APPTYPE I, R, S and M to the
          // quoted labels.
          fld = new AppField ("CALCULA001", 20, "  "," "," ", 0, "", "Application Type", "");
          fld.setCalc (true, "sql calc","sql","N");
          fld.setCalc ("T02.[APPTYPE];EQ;'I';;1","'Retrieval'");
          fld.setCalc ("T02.[APPTYPE];EQ;'R';;1","'Report'");
          fld.setCalc ("T02.[APPTYPE];EQ;'S';;1","'Summary'");
          fld.setCalc ("T02.[APPTYPE];EQ;'M';;1","'Maintenance'");
          fields.add (fld);
          fld = new AppField ("DOCADDTM", 8, "  ", "T", " ", 1, "", "Added Time *ADDTIME", "");
          fields.add (fld);
          // Logical fields are appended after the twelve columns, so the Mapper positions 1 to 12
          // are unchanged.
          addLogicals (fields);
          return fields;
       }

       /** set table files(+joins), logicals, runtimeSeq. */
       void setFiles () {
          String sqlFile = "WELTEVAN.MRCDOC2 T01";
          boolean hasJoinFile = true;
          String sqlJoinType  = " left outer join";
          String[] sqlJoinFile = {
              "WELTEVAN.MRCDOC1 T02"
             ,"WELTEVAN.MRCDOC3 T03"
          };
          String[] sqlJoins = {
              "T01.DOCID=T02.DOCID "
             ,"T01.DOCSUBTYPE=T03.DOCSUBTYPE "
          };
          String[] logicals = {
          };
          String[] logicalFields = {
          };
          // default sequence of request parms of promption screen
          String[][] sqlWhere = {
              {"T01.DOCID","EQ", "?", "AND", " "}
             ,{"T02.DICTIONARY","EQ", "?", "AND", " "}
             ,{"T01.CALCULA001","EQ", "?", "AND", " "}
             ,{"T02.APPNUM","EQ", "?", "AND", " "}
          };
          // set table files(+joins), logicals, runtimeSeq.
          sqlFiles = new ArrayList ();
          // Index 0 is the base table T01, and join tables follow at 1 and up. sqlJoins[i] is the
          // join condition for sqlJoinFile[i].
          sqlFiles.add (0, sqlFile);
          if (sqlJoinFile != null) {
             for (int i=0; i < sqlJoinFile.length; i++) {
                sqlFiles.add (i+1, sqlJoinFile [i]);
             }
          }
          this.sqlJoinType = sqlJoinType;
          this.sqlJoins = sqlJoins;
          this.sqlWhere = sqlWhere;
          this.logicals = logicals;
          this.logicalFields = logicalFields;
          setRuntimeSeq ();
       }
    }

    //methods for compiled main classes ================================================

    /**
    * <pre>
    * main method to be compiled
    </pre> */
    public static void main (String[] args) {
       (new R00020s ()).runCmd (args);
    }

    /**
    * <pre>
    * run background application for testing program
    </pre> */
    public void runCmd (String[] args) {

       // not from servlet and show table
       PageAttrRpt attr = new Page ();
       List report = new ArrayList ();
           // The command run has no request; setSystemValues gets null for both request and
           // statement.
           runFromCommand = true;
           initialization ();

       // use application fields for db mapping
       List appFields = attr.appFields ();
       this.setSystemValues (null, appFields, null);
       this._query = new DbQuery (new Mapper (appFields, _appConfig));

       List records = runCmdInit (args, attr, appFields);

       // do calculation
       doCalculation (null, records, appFields);

       // create report for web report
       formatResult (records, appFields, attr);
       doTotals (records, appFields, report, attr);

       // set data for jstl
       Map dataMap = new HashMap ();
       setMapdata (records, report, dataMap, attr);

       // set graph parms for PDF format
       UtilRpt.setforPDFGraph (dataMap, attr, _library, _appConfig, this);

       // create report for pdf
       attr.emptyRow = new Field ();
       // The report is written for PDF output instead of being sent as a web page.
       writeReport (attr, dataMap, report);
    }
}

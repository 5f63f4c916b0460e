/*
 * Serves one database report both as a servlet and from the command line. doGet builds a Page
 * holding the form fields and SQL table settings and applies the request to it. It then shows the
 * prompt page, re-sorts a report kept in the session, or runs the query. On the query path,
 * queryList gets the rows, which Mapper turns into Field objects. doCalculation and formatResult
 * fill in each row, and doTotals groups the rows by RETRN into TableSection objects with two total
 * levels before sendPage renders them. runCmd repeats the calculation, formatting and totalling
 * steps without a request and writes the report through writeReport.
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
 * Inherits configuration, session keys, query running and page output from ReportServlet. The
 * nested Page, Field, Mapper and Sorter types define this report's columns and tables, row
 * storage, result mapping and ordering.
 */
public class R00800s extends ReportServlet {

    private Logger log = LogManager.getLogger(R00800s.class);

    /**
     * Each request passes through a chain of checks, any of which ends it early: a message from
     * getRequests, a redirect from the user view, a configuration error, a reorder of the saved
     * report, the prompt page, or prompt key errors. Only a request that passes all of them builds
     * and runs the query.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
                
        log.info("=====> "+_library+"/"+_appName+" starts...");
          
        // 0. Create parameter attribute object
        Page attr = new Page();  
        //set the form fields attr, so that we can recreate the form 
        List appfields = applyRequestsToAppfields(request, response, attr);
        // A non-null message stops the request, but _query is still replaced with a DbQuery over
        // this request's field list before the check.
        String msg0 = getRequests(request, response, attr);
        //set the query object with the processed list
        _query = new DbQuery(new Mapper(appfields, _appConfig));
        if (msg0 != null) {return;}
 
        // 1. Run the user defined view
        HttpSession session = request.getSession();
        ServletContext context = getServletContext();
        UserDefinedView myView = new UserDefinedView(request, response, 
                        context,_library+"."+_appName+"s", getVisitor(request).getLoginUser());
        // A non-zero result means the user-defined view has already answered the request, so
        // nothing else is written.
        int redirected = myView.runUserDefinedView(session);
        if (redirected != 0) {return;}
        
        // 2. Initialize static data
        if (session.isNew()) {attr.isFirstTime = true;}
        // An init value of 1 clears PageMaker and reloads the application configuration, before
        // checkReload and the error check below read _appConfig.
        if (attr.init == 1) {
            PageMaker.reset();
            loadAppConfig(null,null);
        }
        // 3. Reload configuration if needed.
        checkReload(attr,request);
        
        // 4. Check load error.
        if (_appConfig.errorMsg != null) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);         
            return;
        }         
        
        //5. create data map for the page. 
        Map dataMap = new HashMap();
        dataMap.put("view_select_list", myView.viewSelectList);
        setSubtotalLevelsForMap(dataMap, request);
        
        //6. on a reorder request, re-sort the report saved in the session
        if(attr.reorder != null && attr.reorder.equals("Y")){
            // A reorder runs no query; it reuses the report that queryAndSend stores when advanced
            // sort is on. If no report is stored, the request carries on down the normal path.
            List report = (List)session.getAttribute(_sessionKeyForReport);
            if(report != null){
                report = sortReport(report, attr);
                // The top-records limit is applied after sorting, so the rows kept are the first
                // ones in the new order.
                report = TableSection.checkTop10(report, _appConfig.top_records);
                setGreyNames(appfields, attr);
                String dspsql = (String)session.getAttribute(_sessionKeyForDspSQL);
                attr.isReportPage = true;
                UtilRpt.writeHeadSplash(attr,this.getClass(),response);
                // Records from the session are formatted again before setMapdata reads their first
                // and last rows into the page map.
                List savedRecords = getRecordsInSession(request, attr);
                formatResult(savedRecords, appfields, attr);
                this.setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
                SqlStatement sqlstmt = getInitSql2(attr);
                this.setVariables(request, response, dataMap, appfields, attr, sqlstmt);
                sendPage(request, response, report, attr, dataMap);
                return;
            }
        }
        
        // 7. Check application security
        String appSec = appSec(request, _library, _appName);
        // A failed security check does not end the request; it sets run to 0, so the prompt page
        // is shown with the returned text as its message.
        if(!appSec.equals("OK")) { attr.setMessage(appSec); attr.setRun(0);}
        SqlStatement sqlstmt = getInitSql2(attr);
        setVariables(request, response, dataMap, appfields, attr, sqlstmt);
         
        // 8. If it's not a query request, display the prompt page.
        if(attr.getRun() == 0) { 
           checkAdvSec(request, response, attr, appfields, sqlstmt);
           setVariables(request, response, dataMap, appfields, attr, sqlstmt);
           displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
           return;
        }
        
        // 8.1. Check prompt error
        attr.hasError = _formEditor.checkPromptKeys2(attr, appfields); 
        if (attr.hasError) {
            int n = attr.getRuntimeSequences().size();
            for(int i=1; i<n; i++) {
                RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
                rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
            }
            checkAdvSec(request, response, attr, appfields, sqlstmt);
            setVariables(request, response, dataMap, appfields, attr, sqlstmt);
            // In one-page mode, prompt errors are shown on the report page with no rows instead of
            // on a separate prompt page.
            if (attr.appConfig.onePage == 1) {
                setVariables(request, response, dataMap, appfields, attr, sqlstmt);
                sendPage(request, response, null, attr, dataMap);
            } else {
              displayPrompt(request, response, dataMap, appfields, attr, sqlstmt); 
            }
            return;
        }

        // 9. Apply the prompt values to the SQL statement
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
        ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
        rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
        session.setAttribute(_sessionKeyForStmt, sqlstmt);
        
        // 10. Check advance search and security
        checkAdvSec(request, response, attr, appfields, sqlstmt);
        
        // 11. Cond Sec.
        CheckSecureBy(request, sqlstmt, attr);
                
        // 12. Run all system calc functions
        setSystemValues(request, appfields, sqlstmt);        
        
        // 13. Check if work with email, send it as an email
        if(attr.getEmail_send() == 1){
            // The redirect goes out before the email thread starts, and that thread is handed a
            // copy of this request and a response of its own.
            response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
            // On an email request the browser is redirected at once and R00800t does the rest on
            // its own thread. This thread waits 1.5 seconds and then returns without writing a
            // page.
            Runnable email = new R00800t(request, response, dataMap, appfields, attr, sqlstmt);
            new Thread(email).start();
            try{Thread.sleep(1500);}catch(InterruptedException e){e.printStackTrace();}
            return;
        }

        // 14. Display screen
        queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);
        log.info("  -----> "+_library+"/"+_appName+" ends." );
    }
    
    /**
     * Runs the query and renders the report. The order matters: the calculated fields must be set
     * before formatResult reads every _o value, and rows must be formatted before doTotals copies
     * them into sections.
     */
    void queryAndSend(HttpServletRequest request, HttpServletResponse response,
                           Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, 
                           SqlStatement sqlstmt) 
        throws ServletException, IOException {
        
        //1. set the query object with the processed file list
        _query = new DbQuery(new Mapper(appfields,_appConfig));
        UtilRpt.writeHeadSplash(attr,this.getClass(),response);
        
        //2. create a list and a sql string for report details and debugging
        String[] dspsqlar = new String[1];
        // The one-element array lets queryList hand back the SQL text it ran alongside the record
        // list, for setDebugData below.
        List records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);     
        
        //3. calculate additional fields
        doCalculation(request, records, appfields);
        formatResult(records, appfields, attr);
        
        //4. build the totals; if the advanced sort is on, save the report in the session
        List report = new ArrayList();
        // doTotals fills report with sections; setMapdata then takes the grand total from the last
        // section.
        doTotals(records, appfields, report, attr);
        setMapdata(records, report, dataMap, attr);
        request.getSession();
        // The report is saved before any sorting, so that a later reorder request can sort it
        // again without running the query.
        if(attr.getAdvancedSort()==1) { saveReportInSession(request, report, attr);}
        
        //5. sort the report if a sort column was requested
        if (attr.getCur_sort_col()!=null && attr.getCur_sort_col().length()>0) {
            report = sortReport(report, attr);
        }
        
        //6. limit the report to the top records setting
        List report2 = TableSection.checkTop10(report, _appConfig.top_records);
        
        //7. set the debug data
        setDebugData(dspsqlar[0], attr, request);
        attr.isReportPage = true;
        // emptyRow is a Field with display flag 1 and empty or zero values, for the renderer.
        attr.emptyRow = new Field();
        sendPage(request, response, report2, attr, dataMap);
        
    }          
                          
    /**
     * Sets the default sort from the first key field, runs the statement unless the prompt had
     * errors, and returns the records. It also sets the page message, records the executed SQL in
     * dspsqlar[0], and in one-page mode stores the records in the session.
     */
    List queryList(HttpServletRequest request, HttpServletResponse response,
                           Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, 
                           String[] dspsqlar, SqlStatement sqlstmt) throws ServletException, IOException {
        
        // 1. defaults, sort and sort type, 
        AppField firstKey = AppField.firstKey(appfields);
        attr.setSort_column(firstKey.name);
        // In the Page field list the first key is RETRN, declared ASC, so the default is 1. A
        // sort_typ request parameter overrides it; with no parameter the sort type stays 1.
        int sortTypeApp = ((firstKey.key.getAscDesc().equals("ASC"))?1:0);
        int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
        attr.setSort_type(sortType);
        setGreyNames(appfields, attr);       
        
        // 2. Make query, order etc.
        List records = new ArrayList();
        String dspsql = sqlstmt.sqlstmt;
        // With prompt errors no query runs: the empty list is returned and dspsqlar[0] holds the
        // statement text from before the run.
        if (! attr.hasError) {
            QueryObj queryobj = new QueryObj();
            runQuery(queryobj, sqlstmt, attr);
            records = queryobj.getListResult();
            
            //make sure that the session has the root list of records if exists
            saveRecordsInSession(request, records, attr);
            // The one-page session entry is cleared on every run. It is set again only for
            // REQ_1PAGE_SELECTIONS requests that return at least one row; for example, zero rows
            // leave it null and dbRecordExist false.
            String sesKey = _library+_appName+_sessionKey1PageReportRecords;            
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
            
            // A query error message takes the place of the "record-does-not-exist" message, so an
            // empty result caused by an error shows only the error.
            String runError = queryobj.getError();
            if (runError != null && runError.trim().length()>0) {
               attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
            } else {
               if (records.size() == 0) {
                  attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig)); 
               } 
            }
                       
            // Outside the prompt page, a result larger than max_web_records is emptied rather than
            // cut down. For example, with a limit of 1000, 1200 rows become 0 rows shown.
            if (records.size() > _appConfig.max_web_records && !attr.ispromptPage) {
               records.clear();
            }
            
            // The SQL shown for debugging is replaced with the statement the query object reports,
            // rather than the one passed in.
            dspsql = queryobj.getSql().sqlstmt;
        }
                     
        dspsqlar[0] = dspsql;
        
        return records;
    }
    
    /**
     * Both total levels are shown by default (index 0 grand total, index 1 RETRN group), and
     * _newPage[1] is false.
     */
    public void initApplicationAttributes() {
         _appName = "R00800";
         _appNumber = 800;
         _library = "GARTANIA";
         _showDetailDft = 1; 
         _showTotalDft[0] = 1;  _showTotalDft[1] = 1;  
         _newPage[1] = false;
    }  
    /**
     * The G_TOTAL and S_RETRN flags are read as integers, with 0 when the parameter is missing.
     */
    public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request) {
        dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0));
        dataMap.put("S_RETRN", Util.getRequestParam(request, "S_RETRN", 0));        
    }

    /**
     * "row" holds the first record and "row0" the last; both are blank Fields when there are no
     * records. The grand total is subtotal 0 of the last section, which doTotals always builds at
     * level 0. It is a Field(0) placeholder when the grand total is switched off, and a blank
     * Field when the report is empty.
     */
    public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr) {
        int rows = records.size();
        Field f0 = (rows > 0)? (Field)records.get(0):new Field();   //header data 
        Field fl = (rows > 0)? (Field)records.get(rows-1):new Field(); //header data (compatibility)
        Field fg = new Field();
        if (report.size() > 0) {
           TableSection gsec = (TableSection)report.get(report.size()-1);
           fg = (Field)gsec.getSubtotals().get(0);
        }
        dataMap.put("row0", fl);
        dataMap.put("row", f0);
        dataMap.put("grandTotal", fg);
        dataMap.put("grandTotal0", fg);
        dataMap.put("calc", new Calc(attr));           
        dataMap.put("grpval", new FixGroupValue());
        dataMap.put("detailsCounter", rows);
        // CALCULA002 starts empty here; displayPrompt fills it from the request afterwards.
        dataMap.put("CALCULA002","");
    }      
    
    
    //set the appfields list from the request
    List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
        // The same request flags are copied into attr: D_DETAIL sets showDetail, G_TOTAL sets the
        // grand-total level 0, and S_RETRN sets the RETRN group level 1. Each is 0 when missing.
        List appfields = attr.appFields();
        setFieldsAttr(req, attr, appfields);

        attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
        attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
        attr.showTotal[1] = Util.getRequestParam(req, "S_RETRN", 0);
        return appfields;
    }
    //----------------------------------------------------------------------------
    //displayPrompt
    //----------------------------------------------------------------------------
    void displayPrompt(HttpServletRequest request, HttpServletResponse response,
                           Map dataMap, List appfields, PageAttrRpt attr, SqlStatement sqlstmt)
         throws ServletException, IOException {
        
        // Map data is built from empty lists, so the prompt page gets a blank first row, last row
        // and grand total.
        setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);          
        dataMap.put("CALCULA002", Util.getRequestParam(request, "CALCULA002", ""));
        if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {setDropdowns(appfields, attr, sqlstmt);}
        
        String sesKey = _library+_appName+_sessionKey1PageReportRecords;
        request.getSession().setAttribute(sesKey, null);
        // In one-page selection mode, with security passed, a second query is built from a fresh
        // statement with details off and the RETRN subtotal on. Its returned list is not used; the
        // call matters because queryList stores the records under the session key and sets
        // dbRecordExist.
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
            queryList(request, response, dataMap, appfields, attr, getVisitor(request), dspsqlar, sqlstmt_d);            
        }
        
        // The page is sent with no report sections; in one-page mode the rows come from the
        // session entry set above.
        sendPage(request, response, null, attr, dataMap);          
    }
    
    //----------------------------------------------------------------------------
    //doCalculation
    //----------------------------------------------------------------------------
    void doCalculation(HttpServletRequest req, List rows, List appfields) {
        CalcUtil util = new CalcUtil();
        String workFld = "";
        String CALCULA001 = "";
        String CALCULA002 = "";
    	Iterator iter = rows.iterator();
        
    	while(iter.hasNext()) {
    		Field row = (Field)iter.next();
            row.setCALCULA001_o(util.htmlChar(CALCULA001));
            row.setCALCULA002_o(util.htmlChar(CALCULA002));
      // Every row gets CALCULA001 as the fixed text "Retrieval" and CALCULA002 as the system value
      // that setSystemValues stored in the field list. Both are passed through htmlChar before
      // being kept in the _o fields.
      CALCULA001 = "Retrieval";
            row.setCALCULA001_o(util.htmlChar(CALCULA001));
      CALCULA002 = AppField.sysval("CALCULA002", appfields);
            row.setCALCULA002_o(util.htmlChar(CALCULA002));
        }        
    }

    //----------------------------------------------------------------------------
    //setSystemValues
    //----------------------------------------------------------------------------
    void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
        CalcUtil util = new CalcUtil();
        String val = "";
        // A missing CALCULA002 parameter gives an empty value. The value is written into the field
        // list first, and then the calculated values in that list are placed into the SQL
        // statement.
        val = Util.getRequestParam(req, "CALCULA002", "");
        CalcSystemValue.setValue(appfields, "CALCULA002", val);
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }
    
    //----------------------------------------------------------------------------
    //formatResult
    //----------------------------------------------------------------------------
    void formatResult(List rows, List appfields, PageAttrRpt attr) {
        // attr.outfmt picks the number format used for every detail row.
        FormatNumber fmt = new NumberFormat(attr.outfmt);
        Iterator iter = rows.iterator();
        while(iter.hasNext()) {
            Field row = (Field)iter.next();
            formatRow(row, appfields, fmt);
        }        
    }
    
    //----------------------------------------------------------------------------
    //formatRow
    //----------------------------------------------------------------------------
    void formatRow(Field row, List appfields, FormatNumber fmt) {
        // Each display string is rebuilt from its _o value using that field's edit pattern in
        // appfields. Because of this, rows that are formatted again, as on the reorder path, are
        // given new display text from the same raw values.
        row.setPROFL(fmt.format(row.getPROFL_o() ,"PROFL", appfields));
        row.setRETRN(fmt.format(row.getRETRN_o() ,"RETRN", appfields));
        row.setRECRD(fmt.format(row.getRECRD_o() ,"RECRD", appfields));
        row.setRETDS(fmt.format(row.getRETDS_o() ,"RETDS", appfields));
        row.setDATLST(fmt.format(row.getDATLST_o() ,"DATLST", appfields));
        row.setTIMESR(fmt.format(row.getTIMESR_o() ,"TIMESR", appfields));
        row.setPRCRT(fmt.format(row.getPRCRT_o() ,"PRCRT", appfields));
        row.setFILNM(fmt.format(row.getFILNM_o() ,"FILNM", appfields));
        row.setCALCULA001(fmt.format(row.getCALCULA001_o() ,"CALCULA001", appfields));
        row.setCALCULA002(fmt.format(row.getCALCULA002_o() ,"CALCULA002", appfields));

    }
    
    //----------------------------------------------------------------------------
    //doTotals
    //----------------------------------------------------------------------------
    void doTotals(List rows, List appfields, List report, PageAttrRpt attr) {
        // Builds sections by control break on RETRN. For example, RETRN values 5, 5, 7 give a
        // level-1 section holding the two 5 rows and that group's totals. The final level-0
        // section then holds the 7 row, the 7 group's totals, and the grand total of all three
        // rows.
        List details = new ArrayList();
        // Index 0 is the grand total and index 1 the RETRN group total; addSection and Sorter both
        // rely on this two-slot layout.
        final int subTotals=2;
        Field[] totals = new Field[subTotals];
        for (int i = 0; i < subTotals; i++) {
             totals[i] =new Field();
        }
        
        // This starting value is never compared, because firstTime skips the break test on the
        // first row.
        BigDecimal saveRETRN = new BigDecimal(Math.PI);
        boolean firstTime = true;
    	Iterator iter = rows.iterator();
        
    	while(iter.hasNext()) {
    		Field row = (Field)iter.next(); 
            
            // A break happens only when RETRN differs from the previous row and key level 1 is
            // included; otherwise every row collects into one final section.
            if ( !firstTime && (saveRETRN.compareTo(row.getRETRN_o()) != 0 ) 
                && attr.includeKey(1)) {
                 addSection(details, totals, 1, appfields, report, attr);
                 details = new ArrayList();  
            }
            
            details.add(row);
            addSubtotal1(totals, row);
                         
            saveRETRN = row.getRETRN_o();
    		firstTime = false;
    	}
        
        // An empty input adds no section, so report stays empty and setMapdata falls back to a
        // blank grand total.
        if (rows.size() > 0) { 
            addSection(details, totals, 0, appfields, report, attr);            
        }
    } 

    /**
     * Adds the row into both total levels. RETRN, DATLST and TIMESR are summed; for example,
     * TIMESR values 3 and 4 give 7. Every other column is overwritten, so a total carries the text
     * values of the last row added.
     */
    void addSubtotal1(Field[] totals, Field row) { 
        for (int i = 0; i < totals.length; i++) {
        Field total = totals[i];
            total.setPROFL_o(row.getPROFL_o());
            total.setRETRN_o((total.getRETRN_o().add(row.getRETRN_o())));
            total.setRECRD_o(row.getRECRD_o());
            total.setRETDS_o(row.getRETDS_o());
            total.setDATLST_o((total.getDATLST_o().add(row.getDATLST_o())));
            total.setTIMESR_o((total.getTIMESR_o().add(row.getTIMESR_o())));
            total.setPRCRT_o(row.getPRCRT_o());
            total.setFILNM_o(row.getFILNM_o());
            total.setCALCULA001_o(row.getCALCULA001_o());
            total.setCALCULA002_o(row.getCALCULA002_o());
        }
    }     
    
    /**
     * Appends one section for a break at the given level. Slots below the level are filled with
     * Field(0) placeholders, so subtotal index i always means level i. A level-1 section holds
     * [Field(0), group total]; a level-0 section holds [grand total, group total].
     */
    void addSection(List details, Field[] totals, int level, List appfields, 
                     List report, PageAttrRpt attr) {
        // Totals are formatted with a default NumberFormat, not with attr.outfmt as detail rows
        // are.
        FormatNumber fmt = new NumberFormat();
        TableSection section = new TableSection();
        section.setLevel(level);
        // The last-detail list is always set, but the detail rows are attached only when
        // showDetail is 1.
        section.setLastDetail(details);
        
        if (attr.showDetail == 1) { section.setDelailRows(details);} 
        
        section.setLastDetailBlank(new Field());
               
       
        for (int i=0; i<level; i++) {
            section.getSubtotals().add(new Field(0));
            section.getSubtotalsc().add(new Field(0));           
        }
              
        for (int i = level; i < totals.length; i++) { 
            // A switched-off level gets a Field(0) placeholder in getSubtotals, but getSubtotalsc
            // still receives the real total.
            if (attr.showTotal[i] == 1) {
                formatRow(totals[i], appfields, fmt);
                section.getSubtotals().add(totals[i]);
            } else {                 
                section.getSubtotals().add(new Field(0));
            }    
            section.getSubtotalsc().add(totals[i]);
            // With two levels this test passes only for level 0, so setCalcTotal is reached only
            // from the final section.
            if (level < totals.length -1)
                setCalcTotal(report, i, totals[i]);
            // Each level is reset after it is stored, so the next group adds up from zero while
            // the stored Field stays in its section.
            totals[i] = new Field();
        }     
             
        report.add(section); 
    } 
    
   
    void checkAdvSec(HttpServletRequest request, HttpServletResponse response,
                     Page attr, List appfields, SqlStatement sqlstmt) {
        SqlBuilderFactory.instance(_appConfig.dbtype);
    } 
    
    /**
     * When sortTotals is set, the list holds TableSections compared by their subtotal at lastLvl;
     * otherwise it holds detail Fields compared directly.
     */
    public void sortReportList(List list, String sortCol, int colType, 
                               int lastLvl, boolean sortTotals) {
        if (sortTotals) {
          Collections.sort(list, new Sorter(sortCol, colType, lastLvl));       
        } else {
          Collections.sort(list, new Sorter(sortCol, colType));
        }         
    }

    /**
     * Compares two Fields, or the subtotal Fields of two sections, on the raw _o value of one
     * named column.
     */
    class Sorter implements Comparator {
        private String name;
        private int aord;
        private int lastLvl;
        private boolean sortTotals;
        public Sorter(String name, int aord) {
            this.name = name;
            // An order value of 1 flips the comparison to descending, and any other value keeps it
            // ascending. For example, a comparison of 1 becomes -1 when the order value is 1.
            this.aord = (aord == 1)?-1:1;
        }
        /**
         * lastLvl indexes the subtotal list laid out by addSection. Level-1 sections compare
         * through their Field(0) placeholder at index 0, which holds empty strings and zeros.
         */
        public Sorter(String name, int aord, int lastLvl) {
            this(name, aord);
            this.lastLvl = lastLvl;
           sortTotals = true;
        }        
        @Override
        public int compare(Object o1, Object o2) {
            Field f1 = null, f2 = null;            
            if (sortTotals) {
                TableSection sec1 = (TableSection)o1;
                TableSection sec2 = (TableSection)o2;
                f1 = (Field)sec1.getSubtotals().get(lastLvl);
                f2 = (Field)sec2.getSubtotals().get(lastLvl);                
            } else {
                f1 = (Field)o1; f2 = (Field)o2;
            }
            // A column name not matched below leaves comp at 0. Collections.sort is stable, so
            // those elements keep their current order.
            int comp = 0;
            if (name.equals("PROFL")) {
                comp = CompareValue.compare(f1.getPROFL_o(),f2.getPROFL_o(), " ", " ", "");
            }
            if (name.equals("RETRN")) {
                comp = CompareValue.compare(f1.getRETRN_o(),f2.getRETRN_o(), " ", " ", "");
            }
            if (name.equals("RECRD")) {
                comp = CompareValue.compare(f1.getRECRD_o(),f2.getRECRD_o(), " ", " ", "");
            }
            if (name.equals("RETDS")) {
                comp = CompareValue.compare(f1.getRETDS_o(),f2.getRETDS_o(), " ", " ", "");
            }
            if (name.equals("DATLST")) {
                comp = CompareValue.compare(f1.getDATLST_o(),f2.getDATLST_o(), " ", " ", "");
            }
            if (name.equals("TIMESR")) {
                comp = CompareValue.compare(f1.getTIMESR_o(),f2.getTIMESR_o(), " ", " ", "");
            }
            if (name.equals("PRCRT")) {
                comp = CompareValue.compare(f1.getPRCRT_o(),f2.getPRCRT_o(), " ", " ", "");
            }
            if (name.equals("FILNM")) {
                comp = CompareValue.compare(f1.getFILNM_o(),f2.getFILNM_o(), " ", " ", "");
            }
            if (name.equals("CALCULA001")) {
                comp = CompareValue.compare(f1.getCALCULA001_o(),f2.getCALCULA001_o(), " ", " ", "");
            }
            if (name.equals("CALCULA002")) {
                comp = CompareValue.compare(f1.getCALCULA002_o(),f2.getCALCULA002_o(), " ", " ", "");
            }
            return (comp*aord );
        }
    }    

    /**
     * Turns each result row into a Field by column position. Positions 1 to 8 must follow the
     * order PROFL, RETRN, RECRD, RETDS, DATLST, TIMESR, PRCRT, FILNM, which is the order of the
     * first eight fields in Page.appFields.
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

            // A null number becomes zero before rounding, so totals and comparisons never meet a
            // null BigDecimal.
            BigDecimal bg2 = checkNull(rs.getBigDecimal(2));
            // checkRound is given the roundDetail setting and the field name, so the rounding of
            // detail values follows the configuration and that field's definition.
            bg2 = CalcUtil.checkRound(bg2, appConfig.roundDetail, "RETRN", this.appFields);
            row.setRETRN_o(bg2);

            row.setRECRD_o(rs.getString(3));

            row.setRETDS_o(rs.getString(4));

            BigDecimal bg5 = checkNull(rs.getBigDecimal(5));
            bg5 = CalcUtil.checkRound(bg5, appConfig.roundDetail, "DATLST", this.appFields);
            row.setDATLST_o(bg5);

            BigDecimal bg6 = checkNull(rs.getBigDecimal(6));
            bg6 = CalcUtil.checkRound(bg6, appConfig.roundDetail, "TIMESR", this.appFields);
            row.setTIMESR_o(bg6);

            row.setPRCRT_o(rs.getString(7));

            row.setFILNM_o(rs.getString(8));

            return row;
        }

        BigDecimal checkNull(BigDecimal bd) {
            return (bd == null)? new BigDecimal(0): bd;
        }
    }

    /**
     * Holds one report row or total. Each column has a display string and an _o raw value, and the
     * numeric raw values start at zero so that addSubtotal1 can add them straight away.
     */
    public static class Field implements FieldRow, Serializable {
        private String PROFL = ""; private String PROFL_o = ""; 
private String RETRN = ""; private BigDecimal RETRN_o = new BigDecimal(0); 
private String RECRD = ""; private String RECRD_o = ""; 
private String RETDS = ""; private String RETDS_o = ""; 
private String DATLST = ""; private BigDecimal DATLST_o = new BigDecimal(0); 
private String TIMESR = ""; private BigDecimal TIMESR_o = new BigDecimal(0); 
private String PRCRT = ""; private String PRCRT_o = ""; 
private String FILNM = ""; private String FILNM_o = ""; 
private String CALCULA001 = ""; private String CALCULA001_o = ""; 
private String CALCULA002 = ""; private String CALCULA002_o = ""; 
        /**
         * dsp is 1 for real rows and totals; Field(0) marks the placeholders addSection puts in
         * unused or hidden total slots.
         */
        private int dsp;

        public String getPROFL() {return PROFL;} 
        public void setPROFL(String value) {PROFL = value;} 
        public String getPROFL_o() {return PROFL_o;} 
        public void setPROFL_o(String value) {PROFL_o = value;} 
        public String getRETRN() {return RETRN;} 
        public void setRETRN(String value) {RETRN = value;} 
        public BigDecimal getRETRN_o() {return RETRN_o;} 
        public void setRETRN_o(BigDecimal value) {RETRN_o = value;} 
        public String getRECRD() {return RECRD;} 
        public void setRECRD(String value) {RECRD = value;} 
        public String getRECRD_o() {return RECRD_o;} 
        public void setRECRD_o(String value) {RECRD_o = value;} 
        public String getRETDS() {return RETDS;} 
        public void setRETDS(String value) {RETDS = value;} 
        public String getRETDS_o() {return RETDS_o;} 
        public void setRETDS_o(String value) {RETDS_o = value;} 
        public String getDATLST() {return DATLST;} 
        public void setDATLST(String value) {DATLST = value;} 
        public BigDecimal getDATLST_o() {return DATLST_o;} 
        public void setDATLST_o(BigDecimal value) {DATLST_o = value;} 
        public String getTIMESR() {return TIMESR;} 
        public void setTIMESR(String value) {TIMESR = value;} 
        public BigDecimal getTIMESR_o() {return TIMESR_o;} 
        public void setTIMESR_o(BigDecimal value) {TIMESR_o = value;} 
        public String getPRCRT() {return PRCRT;} 
        public void setPRCRT(String value) {PRCRT = value;} 
        public String getPRCRT_o() {return PRCRT_o;} 
        public void setPRCRT_o(String value) {PRCRT_o = value;} 
        public String getFILNM() {return FILNM;} 
        public void setFILNM(String value) {FILNM = value;} 
        public String getFILNM_o() {return FILNM_o;} 
        public void setFILNM_o(String value) {FILNM_o = value;} 
        public String getCALCULA001() {return CALCULA001;} 
        public void setCALCULA001(String value) {CALCULA001 = value;} 
        public String getCALCULA001_o() {return CALCULA001_o;} 
        public void setCALCULA001_o(String value) {CALCULA001_o = value;} 
        public String getCALCULA002() {return CALCULA002;} 
        public void setCALCULA002(String value) {CALCULA002 = value;} 
        public String getCALCULA002_o() {return CALCULA002_o;} 
        public void setCALCULA002_o(String value) {CALCULA002_o = value;} 
        @Override
        public int getDsp() {return dsp;} 

        public Field() { dsp = 1; }
        public Field(int  dsp) { this.dsp = dsp; }

        /**
         * Returns the display strings, not the raw values, in the column order of Page.appFields,
         * including both calculated fields.
         */
        public List rowValues() {
            List row = new ArrayList();
            row.add(PROFL); 
row.add(RETRN); 
row.add(RECRD); 
row.add(RETDS); 
row.add(DATLST); 
row.add(TIMESR); 
row.add(PRCRT); 
row.add(FILNM); 
row.add(CALCULA001); 
row.add(CALCULA002); 
            return row;
        }
    }
    
    /**
     * Describes this report's fields and SQL tables; the constructor fills in the table, join and
     * where settings before the object is used.
     */
    public static class Page extends PageAttrRpt {    
        
        public Page() {            
            setFiles();
        }
        
        public void setAdvSearchValues(List fields){ }
        
        @Override
        public List appFields() {
            AppField fld = null;
            List fields = new ArrayList();
fld = new AppField("PROFL", 10, "  ", " ", " ", 1, "", "Profile", "");
fields.add(fld);
fld = new AppField("RETRN",  5, "00", " ", " ", 1, "", "Retrieval #", "####");
fld.setKey(1, "ASC", null, null);
fields.add(fld);
fld = new AppField("RECRD", 50, "  ", " ", " ", 1, "", "Record Format", "");
fields.add(fld);
fld = new AppField("RETDS", 100, "  ", " ", " ", 2, "", "Retrieval Desc", "");
fields.add(fld);
fld = new AppField("DATLST",  6, "00", " ", " ", 2, "", "Date last run", "###############################-##-##");
fields.add(fld);
fld = new AppField("TIMESR",  5, "00", " ", " ", 2, "", "Times Run", "-###0;###0");
fields.add(fld);
fld = new AppField("PRCRT", 10, "  ", " ", " ", 2, "", "Profile who created appl", "");
fields.add(fld);
fld = new AppField("FILNM", 50, "  ", " ", " ", 3, "", "File Name", "");
fields.add(fld);
fld = new AppField("CALCULA001", 10, "  ", " ", " ", 0, "", "Application Type", "");
fld.setCalc(false, "Regular Calc", "", "N");      
fields.add(fld);
fld = new AppField("CALCULA002", 10, "  ", " ", " ", 0, "", "*CONST", "");
fld.setCalc(false, "Regular Calc", "", "N");     
fields.add(fld);

addLogicals(fields);
            return fields;
        }  
        
        /**
         * sqlFiles holds the main table at index 0 and the joined tables at 1 and 2, in the same
         * order as the sqlJoins conditions. sqlWhere holds one condition on T03.FILNM with a ?
         * placeholder.
         */
        void setFiles() {
String sqlFile = "GARTANIA.FENNELIN15 T01";  
boolean hasJoinFile = true;
String  sqlJoinType = " left outer join"; 
String[] sqlJoinFile = {"GARTANIA.FENNELIN14 T02","GARTANIA.FENNELIN01 T03"};
String[] sqlJoins = {"T01.PROFL=T02.PROFL " + "AND T01.RETRN=T02.RETRN ","T01.RECRD=T03.RECRD "};
String[] logicals = {};
String[] logicalFields = {};
String[][] sqlWhere = {{"T03.FILNM","EQ","?","AND"," "}};
sqlFiles = new ArrayList();
sqlFiles.add(0, sqlFile);
if (sqlJoinFile != null) {
 // Joined tables are inserted right after the main table, keeping T02 before T03 to match the join
 // list.
 for(int i=0;i<sqlJoinFile.length;i++) {sqlFiles.add(i+1, sqlJoinFile[i]);}
}
this.sqlJoinType = sqlJoinType;
this.sqlJoins = sqlJoins;
this.sqlWhere = sqlWhere;
this.logicals = logicals;
this.logicalFields = logicalFields;
setRuntimeSeq(); 
          
        }  
    
    }
    
    /**
     * Command-line entry point: it builds a servlet instance by hand and passes the arguments to
     * runCmd.
     */
    public static void main(String args[]) {
       R00800s servlet = new R00800s();
       servlet.runCmd(args);
    }
    
    /**
     * Runs the same steps as queryAndSend without a request. There is no sorting or top-records
     * limit, and writeReport produces the output in place of sendPage.
     */
    public void runCmd(String[] args) {
       PageAttrRpt attr = new Page();
       List report = new ArrayList();
       // runFromCommand is set before initialization runs.
       runFromCommand = true; 
       initialization();
       
       List appFields = attr.appFields();
       // With no request, the system value is set without request parameters and before any
       // statement exists.
       setSystemValues(null, appFields, null);
            
       _query = new DbQuery(new Mapper(appFields,_appConfig));
       // runCmdInit reads the arguments and returns the records that the steps below calculate,
       // format and total.
       List records = runCmdInit(args, attr, appFields); //main cmd init call
       
        //3. calculate additional fields
       doCalculation(null, records, appFields);
       formatResult(records, appFields, attr);
       
       //4. build the totals
       doTotals(records, appFields, report, attr);
       Map dataMap = new HashMap();
       setMapdata(records, report, dataMap, attr);
       // The PDF and graph settings are added to the same map setMapdata filled, before
       // writeReport reads it.
       UtilRpt.setforPDFGraph(dataMap, attr, _library, _appConfig, this);            
       attr.emptyRow = new Field();
       writeReport(attr, dataMap, report);       
    }         
}

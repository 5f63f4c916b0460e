/*
 * Produces one tabular report, either as a servlet page or from the command line. doGet chooses
 * among four paths: the prompt page, a re-sort of a report already kept in the session, an emailed
 * run on a background thread, or a live query. On the live path, queryList runs the statement
 * through a DbQuery whose Mapper turns each result row into a Field. doCalculation, formatResult
 * and doTotals then turn those rows into TableSection objects that break on RETRN, and setMapdata
 * fills the map handed to the page. Page supplies the field list, joined tables and fixed where
 * conditions the SQL is built from, while Field keeps each column both as its raw value (the _o
 * members) and as a display string.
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
 * _query, _appConfig, _library and _appName are inherited instance fields; doGet, queryAndSend and
 * runCmd each assign _query a new DbQuery built on the app fields of the current run.
 */
public class R92360Ms extends ReportServlet {
	
    private Logger log = LogManager.getLogger(R92360Ms.class);

     
    /**
     * Handles every request in a fixed order: read request values into a fresh Page, handle
     * user-defined views and configuration reloads, then return either the re-sorted session
     * report, the prompt page, an email redirect or a live query result.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) 
          throws ServletException, IOException {
        log.info("=====> " + _library + "/" + _appName + " starts...");        	
          
     //  fill in environment
      Page attr=new Page();
      
     //  set AppFields parameters with http request values.
       List appfields=applyRequestsToAppfields(request, response,  attr);
     //   check if it is necessary to get Request Info
      String msg0=getRequests(request, response, attr);
        
        // _query is assigned before the early return below, so it is replaced even when
        // getRequests has already produced a message.
        _query = new DbQuery(new Mapper(appfields, _appConfig));
       
      
      // A non-null message from getRequests ends processing here; this method writes nothing
      // further.
      if (msg0!=null) return;
      
      HttpSession session  = request.getSession();
      ServletContext context = getServletContext();
      UserDefinedView myView=new UserDefinedView(request, response, context, this._library+"."+this._appName+"s", getVisitor(request).getLoginUser()); 
      // A non-zero result means runUserDefinedView has already answered the request, so the method
      // stops.
      int redirected= myView.runUserDefinedView(session);
      if (redirected != 0 ) return;
     
      
      if (session.isNew()) attr.isFirstTime=true;     
      // With attr.init equal to 1, PageMaker is cleared and the configuration reloaded before
      // checkReload runs, so the error check below sees the reloaded configuration.
      if (attr.init==1) {
        PageMaker.reset();
        loadAppConfig(null, null);
      }
        
      checkReload(attr, request);
      
      // A configuration error is reported as HTTP 500 carrying the stored message, before any
      // statement is built.
      if (_appConfig.errorMsg!=null) {
          response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, 
                                "Application failed for reason: "+_appConfig.errorMsg);
          return;
      }
      
      Map dataMap =new HashMap();
      dataMap.put("view_select_list", myView.viewSelectList);
      // G_TOTAL and S_RETRN are copied from the request into the map, each defaulting to 0 when
      // absent.
      setSubtotalLevelsForMap(dataMap, request); 

      // Re-sort path: it only works if an earlier run saved its report under _sessionKeyForReport;
      // when nothing is saved, processing falls through to a normal run.
      if (attr.reorder!=null && attr.reorder.equals("Y")) {  //re-sort the report saved in the session
          List report = (List)session.getAttribute(_sessionKeyForReport);
          if (report!=null) {
              report=sortReport(report, attr);
              // checkTop10 trims the sorted report to _appConfig.top_records before it is sent.
              report=TableSection.checkTop10(report, _appConfig.top_records);   
              setGreyNames(appfields, attr);
              String dspsql=(String)session.getAttribute(_sessionKeyForDspSQL);
              attr.isReportPage=true;
              UtilRpt.writeHeadSplash(attr, getClass(), response);
              // The detail records come from the session as saved by the earlier query and are
              // formatted again with this request's output format.
              List savedRecords=getRecordsInSession(request, attr);
               
              formatResult(savedRecords, appfields, attr);
              // The map totals are taken from the report list stored in the session, not from the
              // trimmed local copy passed to sendPage.
              setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
              SqlStatement sqlstmt =getInitSql2(attr); 
              setVariables(request, response, dataMap, appfields, attr, sqlstmt);
              sendPage(request, response, report, attr,  dataMap);
              return;
          }
      }
      
      // Any answer other than "OK" becomes the page message, and setting run to 0 routes the
      // request to the prompt page below.
      String appSec=appSec(request, _library, _appName);
      if (! appSec.equals("OK")) {
          attr.setMessage(appSec);
          attr.setRun(0);
      }
      SqlStatement sqlstmt =getInitSql2(attr);
      setVariables(request, response, dataMap, appfields, attr, sqlstmt);
      
      // Run 0 means no report is wanted yet, so only the prompt page is shown.
      if (attr.getRun() == 0 ) {
           
          checkAdvSec(request, response,  attr, appfields, sqlstmt);
          setVariables(request, response, dataMap, appfields, attr, sqlstmt);
          displayPrompt(request, response, dataMap,  appfields, attr, sqlstmt);
          return;
      } 
           
      // Prompt values are validated first; on error the report is not queried and the prompt, or
      // the one-page layout, is shown with the messages.
      attr.hasError=_formEditor.checkPromptKeys2(attr, appfields);
      if (attr.hasError) {  
          int n=attr.getRuntimeSequences().size();
          // The loop starts at index 1, so the error of the first runtime sequence is left
          // untranslated.
          for (int i=1;i<n; ++i) {
             RuntimeSequence rseq=attr.getRuntimeSequences().get(i); 
             rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
          }  
          checkAdvSec(request, response,  attr, appfields, sqlstmt);
          setVariables(request, response, dataMap,  appfields,  attr, sqlstmt);
          // One-page applications show the prompt and the report area together, so sendPage is
          // called with a null report instead of displayPrompt.
          if (attr.appConfig.onePage==1) {
              setVariables(request, response, dataMap,  appfields,  attr, sqlstmt);
              sendPage(request, response, null, attr,  dataMap);
          }
          else  displayPrompt(request, response, dataMap,  appfields,  attr, sqlstmt);
          return;
      }
      
      // processing change of Sequence from Advanced Search here
      SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype); 
      ReportSqlBulder rptSqlbuilder=new ReportSqlBulder(sqlbuilder);
      // changeForPrompt applies the prompt selections and any advanced-search sequence change to
      // sqlstmt.
      rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
      
        
      // The statement is stored in the session before CheckSecureBy and setSystemValues are
      // applied to it.
      session.setAttribute( _sessionKeyForStmt, sqlstmt);
      
      checkAdvSec(request, response,  attr, appfields, sqlstmt);
      
      CheckSecureBy(request, sqlstmt, attr);
        
        // The CALCULA001 request value must be set on both the fields and the statement before
        // either the email thread or queryAndSend uses them.
        setSystemValues(request,  appfields, sqlstmt);
        if (attr.getEmail_send() == 1) {
            // The browser is redirected at once. The email report is built on a separate thread
            // that is given a copy of this request, a response of its own and sqlstmt.
            response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
            Runnable email = new R92360Mt(request, response, dataMap,  appfields,  attr, sqlstmt);
            new Thread(email).start();
            // The request thread waits 1.5 seconds after starting the worker before returning; an
            // interrupt only prints its stack trace.
            try { Thread.sleep(1500); } catch (InterruptedException e) { e.printStackTrace(); }
            return;
        }
        
        queryAndSend(request, response, dataMap,  appfields, attr, getVisitor(request), sqlstmt);
        log.info("  -----> " + _library + "/" + _appName + " ends.");
    }

   void queryAndSend(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt) throws ServletException, IOException {
        // Builds the report in a fixed order: query, calculated column, formatting, subtotals,
        // then map data, which needs the report list that doTotals fills.
        _query = new DbQuery(new Mapper(appfields, _appConfig));
        UtilRpt.writeHeadSplash(attr, getClass(), response);
         String[] dspsqlar= new String[1];
         // dspsqlar is a one-element array that queryList uses as an out parameter for the SQL
         // text later passed to setDebugData.
         List records = queryList(request, response, dataMap,  appfields, attr, visitor, dspsqlar,  sqlstmt); 
        doCalculation(request, records, appfields);
        formatResult(records, appfields, attr);
        List report=new ArrayList();
        // Create report and add subtotals
        doTotals(records,appfields, report, attr);
        setMapdata(records, report, dataMap, attr);
        
        request.getSession();
        // With advanced sorting on, the report is saved before any sort so that the reorder path
        // in doGet can re-sort it later.
        if (attr.getAdvancedSort()==1) saveReportInSession(request, report, attr );
        
        // Sorting only happens when a current sort column was requested; otherwise rows keep the
        // order the query returned.
        if (attr.getCur_sort_col()!=null && attr.getCur_sort_col().length()>0)
            report=sortReport(report, attr);
        // get Top 10 part of report
        List report2=TableSection.checkTop10(report, _appConfig.top_records);
        setDebugData(dspsqlar[0], attr, request);   
        attr.isReportPage=true;
        // emptyRow gives the page a blank Field with default values to render.
        attr.emptyRow=new Field();
        sendPage(request, response, report2, attr,  dataMap);
    }

    
    /**
     *  retrieve data to display
     * use _query and DbQuery with  ResultMapper
     */
    List queryList(HttpServletRequest request, HttpServletResponse response,  Map dataMap,    List appfields, PageAttrRpt attr, Visitor visitor, 
        String[] dspsqlar, SqlStatement sqlstmt)
           throws ServletException, IOException {
       
      //-------------------------------- Sort
       AppField firstKey = AppField.firstKey(appfields);
       attr.setSort_column(firstKey.name);
       // The default sort type comes from the first key field: "ASC" gives 1, anything else 0; a
       // sort_typ request parameter, if present, overrides it.
       int sortTypeApp=firstKey.key.getAscDesc().equals("ASC") ? 1 : 0;
       int sortType= Util.getRequestParam(request, "sort_typ", sortTypeApp);
       attr.setSort_type(sortType);
       // setGreyNames runs after the sort column and type are set on attr.
       setGreyNames(appfields, attr);
        
       //---------------------------------- Query Data
         List records=new ArrayList();
         String dspsql = sqlstmt.sqlstmt;
            // When validation failed, no query runs: an empty list is returned and dspsql stays
            // the unexecuted statement text.
            if (! attr.hasError) {
                QueryObj queryobj = new QueryObj();  
                runQuery(queryobj, sqlstmt, attr);
                records  = queryobj.getListResult();    
                saveRecordsInSession(request, records, attr);
                String sesKey=_library+_appName+_sessionKey1PageReportRecords;
                // The one-page record key is cleared on every run; only one-page selection
                // requests that return at least one row store their records there and set
                // dbRecordExist to true.
                if (request!=null && request.getSession()!=null) {
                    request.getSession().setAttribute(sesKey, null);
                    if (attr.requestType==Constants.REQ_1PAGE_SELECTIONS) {
                        attr.dbRecordExist=false;
                        if (records.size()>0) {  
                              request.getSession().setAttribute(sesKey, records);
                              attr.dbRecordExist=true;
                        }
                    }
                }
                // A query error takes precedence over the no-records message; with an error,
                // "record-does-not-exist" is never shown.
                String runError = queryobj.getError();
                if (runError != null && runError.trim().length() > 0) {
                    attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
                } else if (records.size() == 0)  {
                    attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));
                }
                // If max_web_records were 500 and 501 rows came back on a report page, the list
                // would be emptied; the no-records message is not set, because that check ran
                // before the clear.
                if (records.size()>_appConfig.max_web_records && ! attr.ispromptPage) records.clear();
                // The SQL text shown for debugging is the statement QueryObj actually ran, not the
                // one passed in.
                dspsql = queryobj.getSql().sqlstmt;
            }
        
          dspsqlar[0]=dspsql;
          return records;
     }
    /**
     * set the application name, number, library and default detail/total display
     */
     public void initApplicationAttributes() {
        // Identifies this report to the base class and sets default display flags: details shown,
        // grand total shown, RETRN subtotal hidden.
        _appName  = "R92360M";  
        _appNumber = 92363;     
        _library =  "GARTANIA";  
       
        _showDetailDft = 1;    
   
        // Index 0 of the total flags is the grand-total level (G_TOTAL) and index 1 is the RETRN
        // break level (S_RETRN), matching applyRequestsToAppfields.
        _showTotalDft[0] = 1; 
        _showTotalDft[1] = 0; 
   
        _newPage[1] = false;
    }
    /**
     * make subtotal parts to write into html, 
     * body jsp can show subtotal while operator choose it
     */
    public void setSubtotalLevelsForMap(Map dataMap, 
                                        HttpServletRequest request){
               // The values default to 0 so the page can tell which total levels were requested.
               dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL",0)); 
               dataMap.put("S_RETRN", Util.getRequestParam(request, "S_RETRN",0)); 
                   
    }
    
    /**
     * update dataMap with all the necessary values that will be passsed to
     * the body jsp
     */
    public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr) {
        // With no records, both row entries are blank Fields; "row0" receives the last record and
        // "row" the first.
        int rows=records.size();
        Field f0=(rows> 0) ? (Field)records.get(0) : new Field();
        Field fl=(rows> 0) ? (Field)records.get(rows-1) : new Field();
        Field fg=new Field();
        if (report.size()>0) { 
        // doTotals adds the grand-total section last, so its first subtotal is the grand total, or
        // a Field(0) placeholder when that level is hidden.
        TableSection gsec=(TableSection)report.get(report.size()-1); //grand total
        fg=(Field)gsec.getSubtotals().get(0);
        }
        
        dataMap.put( "row0", fl );
        dataMap.put( "row", f0);
        dataMap.put( "grandTotal",  fg) ;
        dataMap.put( "grandTotal0",  fg) ;
        dataMap.put( "calc", new Calc(attr));
        dataMap.put( "grpval", new FixGroupValue());
        dataMap.put( "detailsCounter",(Integer)rows);
        
        // Reset to an empty string here; displayPrompt overwrites it with the request value.
        dataMap.put( "CALCULA001", "");
    }
    
    /**
     * set attributes of AppField list from request parameteres
     * PageAttr attr  a object with some not regular parameters of this page/application 
     */
    List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr)
    {
        // The fields come from Page.appFields, so each request starts from a fresh list before
        // setFieldsAttr applies request values.
        List appfields=attr.appFields();
        setFieldsAttr(req, attr, appfields);
        // D_DETAIL, G_TOTAL and S_RETRN default to 0, so a request without them shows neither
        // details nor totals.
        attr.showDetail=Util.getRequestParam(req, "D_DETAIL", 0);
        attr.showTotal[0]=Util.getRequestParam(req, "G_TOTAL", 0);
        attr.showTotal[1]=Util.getRequestParam(req, "S_RETRN", 0);
          return appfields;
    }
    
    /*
     * display the prompt page;
     * for a dropdown request the records are queried first
     */
     void displayPrompt(HttpServletRequest request, HttpServletResponse response, 
                         Map dataMap,  List appfields, PageAttrRpt attr, SqlStatement sqlstmt)
               throws ServletException, IOException{
           // The map is filled from empty lists so the prompt page gets blank rows and totals.
           setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);
           dataMap.put("CALCULA001", Util.getRequestParam(request,"CALCULA001",""));
           
           // Dropdown values are loaded only for one-page selection requests.
           if (attr.requestType==Constants.REQ_1PAGE_SELECTIONS) {
               setDropdowns(appfields, attr, sqlstmt);
           }
           String sesKey=_library+_appName+_sessionKey1PageReportRecords;
           request.getSession().setAttribute(sesKey, null);
           // For one-page selections that pass app security, a fresh summary statement is built
           // with details off and RETRN subtotals on, then queried.
           if (attr.requestType==Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK")) {
               attr.showDetail=0;
               attr.showTotal[1]=1;
               SqlStatement sqlstmt_d =getInitSql2(attr);    
               SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
               ReportSqlBulder rptSqlbuilder=new ReportSqlBulder(sqlbuilder);
               rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);
               CheckSecureBy(request, sqlstmt_d, attr);
               String[] dspsqlar= new String[1];
               setSystemValues( request,   appfields, sqlstmt_d);
               // The returned list is discarded; the call matters because queryList stores any
               // records under the one-page session key and sets dbRecordExist.
               queryList(request, response, dataMap,  appfields, attr, getVisitor(request), dspsqlar,  sqlstmt_d);
                
           }
           sendPage(request, response, null, attr, dataMap);
     } 
    
    
     /**
      * call calculations that are not supported with initial Sql
     */
     void doCalculation(HttpServletRequest req, List rows, List appfields)
     {
         // After the loop, every row holds the current CALCULA001 system value from the app
         // fields, passed through htmlChar, in its CALCULA001_o member.
         CalcUtil util=new CalcUtil();
         String workFld="";
         String CALCULA001="";
         Iterator iter = rows.iterator();
         while (iter.hasNext()) {
             Field row=(Field)iter.next();
             row.setCALCULA001_o(util.htmlChar(CALCULA001));
             CALCULA001=AppField.sysval("CALCULA001", appfields);
             row.setCALCULA001_o(util.htmlChar(CALCULA001));
          }
    }
    
    /**
     * Pass the system value CALCULA001 from the request
     * to the app fields and the SQL statement
     */
    void setSystemValues(HttpServletRequest req,  List appfields, SqlStatement sqlstmt)    
    {
        CalcUtil util=new CalcUtil();
        String val="";
        // A missing CALCULA001 parameter yields an empty string, which is still written to the
        // fields and to the statement.
        val=Util.getRequestParam(req, "CALCULA001", "");
        CalcSystemValue.setValue(appfields, "CALCULA001", val);
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt); 
    }

   /**
     * format the values of each row into display strings
     */
    void formatResult(List rows, List appfields, PageAttrRpt attr)
    {
        // attr.outfmt selects the number format; each row is formatted in place and the _o values
        // are left unchanged.
        FormatNumber fmt=new NumberFormat( attr.outfmt);
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field row=(Field)iter.next();
            formatRow(row, appfields,  fmt);
        }
             
    }
    /**
     * format the original values of one row into its display fields
    */
    void formatRow(Field row, List appfields, FormatNumber fmt)
    {
        // Each display string is derived from its raw value using the named app field; the
        // property CSATP_ corresponds to the app field "CSAT#".
        row.setCSMODL(fmt.format(row.getCSMODL_o(),     "CSMODL",  appfields));
        row.setCSATP_(fmt.format(row.getCSATP__o(),     "CSAT#",  appfields));
        row.setCSAPPD(fmt.format(row.getCSAPPD_o(),     "CSAPPD",  appfields));
        row.setRETDS(fmt.format(row.getRETDS_o(),     "RETDS",  appfields));
        row.setDATLST(fmt.format(row.getDATLST_o(),     "DATLST",  appfields));
        row.setTIMESR(fmt.format(row.getTIMESR_o(),     "TIMESR",  appfields));
        row.setPRCRT(fmt.format(row.getPRCRT_o(),     "PRCRT",  appfields));
        row.setCALCULA001(fmt.format(row.getCALCULA001_o(),     "CALCULA001",  appfields));
        row.setRETRN(fmt.format(row.getRETRN_o(),     "RETRN",  appfields));
    }

    /**
     * calculate subtotals
     */
    void doTotals(List rows,List appfields, List report, PageAttrRpt attr) 
    {
        // Two total levels are kept: totals[0] runs over all rows for the grand total, and
        // totals[1] restarts at each RETRN break.
        List details=new ArrayList();
        int subTotals=2;
        Field totals[]=new Field[subTotals];
        for (int i=0;i<subTotals; ++i) totals[i]=new Field();
               
         
            BigDecimal saveRETRN =  new BigDecimal(Math.PI);     
            // firstTime keeps the first row from being compared with the initial saveRETRN value,
            // so no break can occur before any row is read.
            boolean firstTime=true;
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field row=(Field)iter.next();
            // For RETRN values 5, 5, 7: at the 7 the values differ, so a level-1 section with the
            // two 5-rows is added and totals[1] is reset; the 7-row then starts a new group.
            if (! firstTime && saveRETRN.compareTo(row.getRETRN_o()) != 0) {                      
                if (attr.includeKey(1)) {
                   addSection(details, totals, 1, appfields, report, attr);
                   details=new ArrayList();
                }
            }
            details.add(row);
            addSubtotal1(totals, row); 
           
           saveRETRN= row.getRETRN_o(); 
           firstTime = false;
        }
      // The last group is closed at level 0, which also emits the grand total; an empty list adds
      // no section, so setMapdata falls back to a blank Field.
      if (rows.size() > 0) addSection(details, totals, 0, appfields, report, attr);
    }
    /**
     * accumulate a row into every total level
     */
    void addSubtotal1(Field[] totals, Field row) {
        // Each row is added to every level: the numeric columns CSAT#, DATLST, TIMESR and RETRN
        // are summed, while text columns take the latest row's value.
        int i;
        for (i=0;i<totals.length; ++i ) {
           Field total=totals[i];
           
                total.setCSMODL_o(   row.getCSMODL_o());
                total.setCSATP__o(   total.getCSATP__o().add( row.getCSATP__o()));
                total.setCSAPPD_o(   row.getCSAPPD_o());
                total.setRETDS_o(   row.getRETDS_o());
                total.setDATLST_o(   total.getDATLST_o().add( row.getDATLST_o()));
                total.setTIMESR_o(   total.getTIMESR_o().add( row.getTIMESR_o()));
                total.setPRCRT_o(   row.getPRCRT_o());
                total.setCALCULA001_o(   row.getCALCULA001_o());
                total.setRETRN_o(   total.getRETRN_o().add( row.getRETRN_o()));
            
       }
    }
    
    
    
   /**
     * Add detail and subtotals from the given level to the report
     * and reset those totals
     */
    void addSection(List details, Field[] totals, int level, List appfields, List report, PageAttrRpt attr) 
    {
        // A NumberFormat built without an output format is used for the total rows here.
        FormatNumber fmt=new NumberFormat();
        TableSection section=new TableSection();
        section.setLevel(level);
        section.setLastDetail(details);
        if (attr.showDetail==1) section.setDelailRows(details);
        
        section.setLastDetailBlank(new Field());
        int i;
        // Levels below the closing level get Field(0) placeholders, so subtotal index i always
        // matches total level i.
        for (i=0;i<level; ++i) {
            section.getSubtotals().add(new Field(0));
            section.getSubtotalsc().add(new Field(0));  
        }
        for (i=level;i<totals.length; ++i) {
           // A hidden level still gets a Field(0) in the displayed list, while subtotalsc always
           // receives the real totals.
           if (attr.showTotal[i]==1) {
               formatRow(totals[i], appfields, fmt);  
               section.getSubtotals().add( totals[i]);
           }  else section.getSubtotals().add( new Field(0)); 
           section.getSubtotalsc().add( totals[i]); 
           // setCalcTotal is called only while closing levels below the innermost one, which with
           // two levels means only for level 0.
           if (level < (totals.length-1)) setCalcTotal(report, i, totals[i] );  
           // The level is reset after it is emitted, so totals[1] restarts at 0 for the next RETRN
           // group.
           totals[i]=new Field();
        }
        report.add(section);
    }
    
    /**
     * hook for advanced search security; this report adds no conditions
     */
    void checkAdvSec(HttpServletRequest request, HttpServletResponse response, 
                     Page attr,   List appfields, SqlStatement sqlstmt) { 
        
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
    }
    
    /**
     * With sortTotals the list holds TableSections ranked by one subtotal level; otherwise it
     * holds detail Fields.
     */
    public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals) {
        if (sortTotals) Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
        else Collections.sort(list, new Sorter(sortCol, colType));
    }

    /**
     * Compares two rows on one column, read from the raw _o values.
     */
    class Sorter implements Comparator {
        private String name;
        private int aord;
        private int lastLvl;
        private boolean sortTotals;

        public Sorter(String name,int aord) {
            this.name = name;
            // An aord of 1 yields multiplier -1, reversing the order; any other value keeps the
            // natural order.
            this.aord = aord == 1 ? -1 : 1;
        }
        public Sorter(String name,int aord, int lastLvl) {
            this(name, aord);
            this.lastLvl = lastLvl;
            sortTotals = true;
        }

        @Override
        public int compare(Object o1, Object o2) {
            Field f1=null; Field f2=null;
            if (sortTotals) {
            TableSection sec1=((TableSection)o1); TableSection sec2=((TableSection)o2);
            // Sections are ranked by their subtotal at lastLvl, so every section must have at
            // least lastLvl+1 subtotals, which addSection's placeholders supply.
            f1=(Field)sec1.getSubtotals().get(lastLvl);
            f2=(Field)sec2.getSubtotals().get(lastLvl);
            }
            else {
                f1=(Field)o1; f2=(Field)o2;
            }
            int comp=0;
            // An unrecognised column name leaves comp at 0, so all elements compare equal and the
            // list keeps its existing order.
            if (name.equals("CSMODL") ) comp=CompareValue.compare(f1.getCSMODL_o(),     f2.getCSMODL_o(),     " "," ", "");
            if (name.equals("CSAT#") ) comp=CompareValue.compare(f1.getCSATP__o(),     f2.getCSATP__o(),     " "," ", "");
            if (name.equals("CSAPPD") ) comp=CompareValue.compare(f1.getCSAPPD_o(),     f2.getCSAPPD_o(),     " "," ", "");
            if (name.equals("RETDS") ) comp=CompareValue.compare(f1.getRETDS_o(),     f2.getRETDS_o(),     " "," ", "");
            if (name.equals("DATLST") ) comp=CompareValue.compare(f1.getDATLST_o(),     f2.getDATLST_o(),     " "," ", "");
            if (name.equals("TIMESR") ) comp=CompareValue.compare(f1.getTIMESR_o(),     f2.getTIMESR_o(),     " "," ", "");
            if (name.equals("PRCRT") ) comp=CompareValue.compare(f1.getPRCRT_o(),     f2.getPRCRT_o(),     " "," ", "");
            if (name.equals("CALCULA001") ) comp=CompareValue.compare(f1.getCALCULA001_o(),     f2.getCALCULA001_o(),     " "," ", "");
            if (name.equals("RETRN") ) comp=CompareValue.compare(f1.getRETRN_o(),     f2.getRETRN_o(),     " "," ", "");
            return comp*aord ;
      }

     }  // end of Sorter

    /**
     * maps one result set row to a Field;
     * null decimals become zero
     */
    static class Mapper extends ResultMapper {
        private List appFields;
        private AppConfigRpt appConfig;

        /**
         * The app fields and configuration are kept so each decimal can be rounded according to
         * roundDetail.
         */
        public Mapper(List appFields, AppConfigRpt appConfig) {
            this.appFields = appFields;
            this.appConfig = appConfig;
        }


        @Override
        public Object mapRow(ResultSet rs, int index) throws SQLException {
            // Columns are read by position in the order CSMODL, CSAT#, CSAPPD, RETDS, DATLST,
            // TIMESR, PRCRT, RETRN, so the select list must follow that order; CALCULA001 is not
            // read from the result set.
            Field row = new Field();
            int i = 0;
                row.setCSMODL_o(rs.getString(++i));
                BigDecimal bg2 = checkNull(rs.getBigDecimal(++i));  
                // Decimal columns are null-checked before rounding, so checkRound always receives
                // a non-null value.
                bg2 = CalcUtil.checkRound(bg2, appConfig.roundDetail, "CSATP_", appFields);
                row.setCSATP__o(bg2);
                row.setCSAPPD_o(rs.getString(++i));
                row.setRETDS_o(rs.getString(++i));
                BigDecimal bg5 = checkNull(rs.getBigDecimal(++i));  
                bg5 = CalcUtil.checkRound(bg5, appConfig.roundDetail, "DATLST", appFields);
                row.setDATLST_o(bg5);
                BigDecimal bg6 = checkNull(rs.getBigDecimal(++i));  
                bg6 = CalcUtil.checkRound(bg6, appConfig.roundDetail, "TIMESR", appFields);
                row.setTIMESR_o(bg6);
                row.setPRCRT_o(rs.getString(++i));
                BigDecimal bg8 = checkNull(rs.getBigDecimal(++i));  
                bg8 = CalcUtil.checkRound(bg8, appConfig.roundDetail, "RETRN", appFields);
                row.setRETRN_o(bg8);
            
            return row;
        } 
        BigDecimal checkNull(BigDecimal bd) {
          // A database null becomes 0, which keeps the BigDecimal additions in addSubtotal1 from
          // receiving null.
          return (bd == null) ? new BigDecimal(0) : bd;
        }
    }
    
    /**
     * declarations et get/set for SQL Mapper
     * These fields should have the same names as the AppField names are.
     */
    public static class Field implements FieldRow, Serializable {
        /**
         * Text columns start as empty strings, and each display field stays empty until formatRow
         * sets it.
         */
        private String CSMODL = "";
        private String CSMODL_o  = "";  //original value
        public String getCSMODL() {
            return CSMODL;
        }

        public void setCSMODL(String value) {
            CSMODL = value;
        }

        public String getCSMODL_o() {
            return CSMODL_o;
        }

        public void setCSMODL_o(String value) {
            CSMODL_o = value;
        }

        private String CSATP_ = "";
        /**
         * Decimal originals start at 0 so a new Field can serve directly as a running total in
         * addSubtotal1.
         */
        private BigDecimal CSATP__o  = new BigDecimal(0);  //original value
        public String getCSATP_() {
            return CSATP_;
        }

        public void setCSATP_(String value) {
            CSATP_ = value;
        }

        public BigDecimal getCSATP__o() {
            return CSATP__o;
        }

        public void setCSATP__o(BigDecimal value) {
            CSATP__o = value;
        }

        private String CSAPPD = "";
        private String CSAPPD_o  = "";  //original value
        public String getCSAPPD() {
            return CSAPPD;
        }

        public void setCSAPPD(String value) {
            CSAPPD = value;
        }

        public String getCSAPPD_o() {
            return CSAPPD_o;
        }

        public void setCSAPPD_o(String value) {
            CSAPPD_o = value;
        }

        private String RETDS = "";
        private String RETDS_o  = "";  //original value
        public String getRETDS() {
            return RETDS;
        }

        public void setRETDS(String value) {
            RETDS = value;
        }

        public String getRETDS_o() {
            return RETDS_o;
        }

        public void setRETDS_o(String value) {
            RETDS_o = value;
        }

        private String DATLST = "";
        private BigDecimal DATLST_o  = new BigDecimal(0);  //original value
        public String getDATLST() {
            return DATLST;
        }

        public void setDATLST(String value) {
            DATLST = value;
        }

        public BigDecimal getDATLST_o() {
            return DATLST_o;
        }

        public void setDATLST_o(BigDecimal value) {
            DATLST_o = value;
        }

        private String TIMESR = "";
        private BigDecimal TIMESR_o  = new BigDecimal(0);  //original value
        public String getTIMESR() {
            return TIMESR;
        }

        public void setTIMESR(String value) {
            TIMESR = value;
        }

        public BigDecimal getTIMESR_o() {
            return TIMESR_o;
        }

        public void setTIMESR_o(BigDecimal value) {
            TIMESR_o = value;
        }

        private String PRCRT = "";
        private String PRCRT_o  = "";  //original value
        public String getPRCRT() {
            return PRCRT;
        }

        public void setPRCRT(String value) {
            PRCRT = value;
        }

        public String getPRCRT_o() {
            return PRCRT_o;
        }

        public void setPRCRT_o(String value) {
            PRCRT_o = value;
        }

        private String CALCULA001 = "";
        private String CALCULA001_o  = "";  //original value
        public String getCALCULA001() {
            return CALCULA001;
        }

        public void setCALCULA001(String value) {
            CALCULA001 = value;
        }

        public String getCALCULA001_o() {
            return CALCULA001_o;
        }

        public void setCALCULA001_o(String value) {
            CALCULA001_o = value;
        }

        private String RETRN = "";
        private BigDecimal RETRN_o  = new BigDecimal(0);  //original value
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


        
        @Override
        public int getDsp() {
              return dsp;
        }
        /**
         * dsp is 1 for normal rows and is set to 0 through the int constructor for the placeholder
         * subtotals made in addSection.
         */
        private int dsp;
         
        public Field() {
            dsp = 1;
        }

        public Field(int dsp) {
            this.dsp = dsp;
        }

        public List rowValues() {
            // Returns the formatted display strings, not the raw values, in the same column order
            // the Mapper reads.
            List row = new ArrayList();
                row.add(CSMODL);
                row.add(CSATP_);
                row.add(CSAPPD);
                row.add(RETDS);
                row.add(DATLST);
                row.add(TIMESR);
                row.add(PRCRT);
                row.add(CALCULA001);
                row.add(RETRN);
             
            return row;
        }
    }

  /**
     * page attributes of this report: its app fields and SQL files
     */  
    public static  class Page extends PageAttrRpt {
        public Page() { 
            // The table and join settings are filled in during construction, so every new Page is
            // ready for getInitSql2.
            setFiles();
            
        }
             
        public void setAdvSearchValues(List fields) {  
        }
    
        @Override
        public List appFields() {
             
            // RETRN is the only field given a key, so it is the sort column queryList picks and
            // the column doTotals breaks on.
            AppField fld = null;
            List fields = new ArrayList();
            
                // regular fields
                fld = new AppField("CSMODL", 1, "  ", " ", " ", 2, "", "C/S Module", "");
                fields.add(fld);
                fld = new AppField("CSAT#", 3, "00", " ", " ", 1, "", "C/S Application Type #", "####");
                fields.add(fld);
                fld = new AppField("CSAPPD", 50, "  ", " ", " ", 2, "", "C/S Appl. Type Desc.", "");
                fields.add(fld);
                fld = new AppField("RETDS", 30, "  ", " ", " ", 1, "", "Retrieval Desc", "");
                fields.add(fld);
                fld = new AppField("DATLST", 6, "00", " ", " ", 1, "", "Date last run", "###############################-##-##");
                fields.add(fld);
                fld = new AppField("TIMESR", 5, "00", " ", " ", 1, "", "Times Run", "-###0;###0");
                fields.add(fld);
                fld = new AppField("PRCRT", 10, "  ", " ", " ", 1, "", "Profile who created appl", "");
                fields.add(fld);
                //added fields  
                
                fld = new AppField("CALCULA001", 99, "  ", " ", " ", 0, "", "Template Title", ""); 
                fld.setCalc(false, "Regular Calc", "cst", "N");  
                fields.add(fld);
                fld = new AppField("RETRN", 5, "00", " ", " ", 1, "", "Retrieval #", "####");
                fld.setKey(1, "ASC", null, null);
                fields.add(fld);
            
            // addLogicals runs after all regular and calculated fields are in the list.
            addLogicals(fields);
            return fields;
        }
        void setFiles()
        {
          
          // T01 is the main table, joined by left outer join to T02 on T01.CSAT# equal to
          // T02.CSAPP#.
          String sqlFile="GARTANIA.FENNELIN50 T01";   
          boolean hasJoinFile=true;
          String sqlJoinType=" left outer join";
          String[] sqlJoinFile={"MRCAPPLLIB.FENNELIN88 T02",};
          String[] sqlJoins={    "T01.CSAT#=T02.CSAPP# ", };
          String[] logicals={};
          String[] logicalFields={};
          // Each row gives column, operator, value and connector; the "?" value on T01.CSAT# is a
          // placeholder, while T02.CSMODL is fixed to "M".
          String[][] sqlWhere ={{"T02.CSMODL","EQ","M","AND"," ",}, 
                                        {"T01.CSAT#","EQ","?","AND"," ",},};
             
          sqlFiles=new ArrayList(); // List<String>
          // The main table always sits at index 0, followed by the join tables in order.
          sqlFiles.add(0, sqlFile);
          if (sqlJoinFile!=null)
             for (int i =0; i<sqlJoinFile.length; ++i)  sqlFiles.add(i+1, sqlJoinFile[i]);
          this.sqlJoinType=sqlJoinType ;
          this.sqlJoins=sqlJoins;
          this.sqlWhere=sqlWhere;
          this.logicals=logicals ;
          this.logicalFields=logicalFields ;
          
          // setRuntimeSeq is called last, after the where conditions and join settings have been
          // assigned.
          setRuntimeSeq();
        }
        
    }  
   
    /**
     * run the report from the command line
     */
    static public void main(String[] args) {
        (new R92360Ms()).runCmd(args);
    }
    /**
     * build and write the report outside the servlet
     */
    public void runCmd(String[] args)  {
       // Follows the same steps as queryAndSend without an HTTP request: records come from
       // runCmdInit, and the report is written through writeReport instead of sendPage.
       PageAttrRpt attr=new Page();
       List report=new ArrayList();
       runFromCommand=true;
       initialization();
       List appFields=attr.appFields();
       setSystemValues(null,  appFields, null);
       _query = new DbQuery(new Mapper(appFields, _appConfig));
       // _query must be assigned before runCmdInit is called, because the records are read through
       // it.
       List records = runCmdInit(args, attr, appFields);  
       doCalculation(null, records,appFields);
       formatResult(records, appFields, attr);
        // Create report and add subtotals
       doTotals(records, appFields, report, attr); 
       Map dataMap =new HashMap();
       setMapdata(records, report, dataMap,  attr);
       UtilRpt.setforPDFGraph(dataMap,attr,_library, _appConfig, this);
       attr.emptyRow=new Field();
       writeReport(attr, dataMap, report);
    }


}

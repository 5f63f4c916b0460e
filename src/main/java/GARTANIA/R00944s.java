/*
 * Runs one database report as a servlet and also from the command line. It loads rows from a base
 * table left-joined to three others, fills two derived columns in Java, formats every value,
 * groups rows into sections with running totals, and renders the page. doGet picks one of five
 * paths: show the prompt (run flag 0 or a failed key check), re-sort a report already held in the
 * session, hand the work to a background runnable for email, run the query, or stop early. Field
 * holds each row twice: raw values in the _o members, which Mapper, doCalculation and the totals
 * use, and formatted strings, which formatResult fills for display. runCmd repeats the query,
 * calculate, format and total order without a request.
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

public class R00944s extends ReportServlet {

   private Logger log = LogManager.getLogger(R00944s.class);

   /**
    * Entry point for every web request. Each early return leaves the rest of the pipeline unrun,
    * so the order of the checks decides which page the user sees.
    */
   public void doGet(HttpServletRequest request, HttpServletResponse response)  throws ServletException, IOException {
      log.info("=====> " + _library + "/" + _appName + " starts...");
      Page attr  =  new Page();
      List appfields  =  this.applyRequestsToAppfields(request, response, attr);
      // A non-null message from getRequests ends the request at the next check, after _query has
      // already been rebuilt for these fields.
      String msg0  =  getRequests(request, response, attr);
      _query  =  new DbQuery(new Mapper(appfields,  _appConfig));
      if (msg0 != null) return;
      HttpSession session  =  request.getSession();
      ServletContext context  =  getServletContext(); 
      UserDefinedView myView   = new UserDefinedView(request,  response,  context,  _library+"."+ _appName + "s", getVisitor(request).getLoginUser()); 
      // A nonzero result from the user-defined view ends processing here.
      int redirected  =  myView.runUserDefinedView(session);
      if (redirected != 0)        return;
      if (session.isNew()) attr.isFirstTime  = true;
      // An init value of 1 resets PageMaker and reloads the application configuration before
      // checkReload runs, so a changed configuration is in place for the rest of the request.
      if (attr.init == 1) {
         PageMaker.reset();
         loadAppConfig(null, null);
      }
      checkReload(attr,  request);
      if (_appConfig.errorMsg != null) {
         response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
         return;
      }
      Map dataMap  =  new HashMap();
      dataMap.put("view_select_list",  myView.viewSelectList);
      this.setSubtotalLevelsForMap(dataMap,  request);
      // The reorder path re-sorts the report list kept in the session instead of querying again.
      // The saved detail records are reformatted so the map data matches the current output
      // settings. If nothing is stored, control falls through to a normal run.
      if ((attr.reorder != null) && (attr.reorder.equals("Y")))  {
         List report  =  (List)session.getAttribute(_sessionKeyForReport);
         if (report != null) {
            report = this.sortReport(report, attr);
            report = TableSection.checkTop10(report, _appConfig.top_records);
            setGreyNames(appfields, attr);
            String dspsql = (String)session.getAttribute(_sessionKeyForDspSQL);
            attr.isReportPage= true;
            UtilRpt.writeHeadSplash(attr, this.getClass(), response);
            List savedRecords = getRecordsInSession( request, attr);
            formatResult(savedRecords, appfields, attr);
            this.setMapdata(savedRecords, report, dataMap, attr);
            SqlStatement sqlstmt  = getInitSql2(attr); 
            setVariables(request, response, dataMap, appfields, attr, sqlstmt);
            sendPage(request, response, report, attr, dataMap);
            return;
         }
      }
      // Any answer other than "OK" becomes the page message, and the run flag is forced to 0,
      // which sends the request to the prompt branch below.
      String appSec = appSec(request,  _library,  _appName); 
      if (!appSec.equals("OK")) {
         attr.setMessage(appSec);
         attr.setRun(0);
      }
      SqlStatement sqlstmt  = getInitSql2(attr); 
      setVariables(request, response, dataMap, appfields, attr, sqlstmt);
      if (attr.getRun() == 0) {
        checkAdvSec(request, response, attr, appfields, sqlstmt);
        setVariables(request, response, dataMap, appfields, attr, sqlstmt);
        this.displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
        return;
      } 
      // Prompt-key errors are collected on the runtime sequences. The loop starts at index 1, so
      // entry 0 keeps its raw error while every later one is replaced by its message text from
      // msgDesc.
      attr.hasError  =  _formEditor.checkPromptKeys2(attr, appfields);
      if (attr.hasError) {
         int n = attr.getRuntimeSequences().size();
         for (int i = 1;  i < n;  i++) {
            RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
            rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
         }
         checkAdvSec(request, response, attr, appfields, sqlstmt);
         setVariables(request, response, dataMap, appfields, attr, sqlstmt);
         // In one-page mode the errors are shown on the report page with no report body (null).
         // Otherwise the prompt page is shown again.
         if (attr.appConfig.onePage == 1) {
            setVariables(request, response, dataMap, appfields, attr, sqlstmt);
            sendPage(request, response, null, attr, dataMap);
         } else      this.displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
         return;
      }
      // The statement is rewritten with the prompt values for the configured database type and
      // stored in the session before the security and system-value steps change it further.
      SqlBuilder sqlbuilder  =  SqlBuilderFactory.instance(_appConfig.dbtype);  
      ReportSqlBulder rptSqlbuilder  =  new ReportSqlBulder(sqlbuilder); 
      rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
      session.setAttribute(_sessionKeyForStmt,  sqlstmt);
      checkAdvSec(request, response, attr, appfields, sqlstmt);
      CheckSecureBy(request, sqlstmt, attr);
      setSystemValues(request, appfields, sqlstmt);
      // The email path sends the browser to the configured redirect first and then runs the report
      // in R00944t on its own thread. The request thread waits 1500 ms before returning.
      if (attr.getEmail_send() == 1) {
         response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
         Runnable email  =  new R00944t(request, response, dataMap, appfields, attr, sqlstmt); 
         new Thread(email).start();
         try { Thread.sleep(1500); } catch (InterruptedException e) { e.printStackTrace(); }

            return;
         }
      
      this.queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);
      log.info("  -----> " + _library + "/" + _appName + " ends.");
   }

   /**
    * Runs the query and renders the result page. doCalculation must come before formatResult
    * because formatRow reads CALCULA001_o and CALCULA002_o, which only doCalculation sets.
    * doTotals needs the records in key order to detect breaks. setMapdata runs before any re-sort,
    * so the last section is still the grand-total one.
    */
   void queryAndSend(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt) throws ServletException, IOException {
      _query  =  new DbQuery(new Mapper(appfields,  _appConfig));
      UtilRpt.writeHeadSplash(attr, this.getClass(), response);
      // One-element array used as an out-parameter: queryList writes the SQL text it ran into slot
      // 0 for setDebugData.
      String[] dspsqlar = new String[1];
      List records  =  queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);
      this.doCalculation(request, records, appfields);
      this.formatResult(records, appfields, attr);
      List report  =  new ArrayList();
      this.doTotals(records, appfields, report, attr);
      this.setMapdata(records, report, dataMap, attr);
      request.getSession();
      // With advanced sort on, the unsorted sections are kept in the session, which later lets a
      // reorder request re-sort them without a new query.
      if (attr.getAdvancedSort() == 1) {
         this.saveReportInSession(request, report, attr);
      }
      // Sorting runs only when a current sort column was supplied, meaning it is neither null nor
      // empty.
      if ((attr.getCur_sort_col() != null) && (attr.getCur_sort_col().length() > 0)) {
         report = this.sortReport(report, attr);
      }
      List report2  =  TableSection.checkTop10(report, _appConfig.top_records);
      setDebugData(dspsqlar[0], attr, request);
      attr.isReportPage=true;
      attr.emptyRow= new Field();
      sendPage(request, response, report2, attr, dataMap);
   }

   /**
    * Sets the sort column to the first key field and runs the statement unless a prompt error is
    * flagged. The returned list is empty on error or when no rows match. The SQL text is reported
    * through dspsqlar. It also updates session state and attr.dbRecordExist as side effects.
    */
   List queryList(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, String[] dspsqlar, SqlStatement sqlstmt) throws ServletException, IOException {
      AppField firstKey = AppField.firstKey(appfields);
      attr.setSort_column(firstKey.name);
      // RETRN is the only key defined in appFields and it is ascending, so the default sort type
      // here is 1. A "sort_typ" request parameter overrides it.
      int sortTypeApp = firstKey.key.getAscDesc().equals("ASC") ? 1 : 0;
      int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
      attr.setSort_type(sortType);
      setGreyNames(appfields, attr);
      List records  =  new ArrayList();
      String dspsql  = sqlstmt.sqlstmt;
      if (! attr.hasError){
         QueryObj queryobj = new QueryObj();
         runQuery(queryobj, sqlstmt, attr);
         records = queryobj.getListResult();
         saveRecordsInSession(request, records, attr);
         // This key holds the records for one-page selection requests. It is cleared on every run
         // so that rows from an earlier request cannot survive a request of another type or one
         // with no rows.
         String sesKey  = _library + _appName + _sessionKey1PageReportRecords;
         if (request != null && request.getSession() != null) {
            request.getSession().setAttribute(sesKey, null);
            if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
               attr.dbRecordExist = false;
               if (records.size() > 0) {
                  request.getSession().setAttribute(sesKey, records);
                  attr.dbRecordExist = true ;
               }
            }
         }
         // A query error takes priority over the "record-does-not-exist" message, so an empty
         // result caused by a failure shows the failure.
         String runError = queryobj.getError();
         if (runError != null && runError.trim().length() > 0) attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig)); 
         else  if (records.size() == 0)   attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));
         // More rows than max_web_records empties the list except on the prompt page. For example,
         // with a limit of 500, a 501-row result yields an empty report, but the records already
         // saved in the session are kept.
         if (records.size() > _appConfig.max_web_records && !attr.ispromptPage)  records.clear();
         // Replaces the initial statement text with the SQL the query object reports it actually
         // ran.
         dspsql  = queryobj.getSql().sqlstmt;
      }
      dspsqlar[0] = dspsql;
      return records;
   }

   /**
    * Sets the identifiers used in log lines and session keys, plus the default display switches:
    * details on, level-0 totals on, level-1 totals off.
    */
   public void initApplicationAttributes() {
      _appName  = "R00944";
      _appNumber = 944;
      _library  = "GARTANIA";
      _showDetailDft  =  1;
      _showTotalDft[0] = 1;
      _showTotalDft[1] = 0;
      _newPage[1] = false;
   }

   /**
    * Copies the same two total switches that applyRequestsToAppfields reads into the template map.
    * Each defaults to 0 when the parameter is absent.
    */
   public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request) {
      dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0));
      dataMap.put("S_RETRN", Util.getRequestParam(request, "S_RETRN", 0));
      }

   /**
    * Exposes the first and last detail rows, the grand total, helper objects and the detail count
    * to the page template. With no rows, blank Fields stand in, so the template never receives
    * null. "row0" holds the last record and "row" the first.
    */
   public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr) {
      int rows  =  records.size();
      Field f0  =  (rows > 0) ? (Field)records.get(0) : new Field();        
      Field fl  =  (rows > 0) ? (Field)records.get(rows-1) : new Field(); 
      Field fg  =  new Field();
      if (report.size() > 0) {
         // The last section in the list is read for the grand total. When it is the level-0
         // section from doTotals, subtotal slot 0 is totals[0], or Field(0) if level-0 totals are
         // hidden.
         TableSection gsec  =  (TableSection)report.get(report.size() - 1);
         fg  =  (Field)gsec.getSubtotals().get(0);
      }
      dataMap.put("row0",  fl);  
      dataMap.put("row",  f0);
      dataMap.put("grandTotal",  fg);
      dataMap.put("grandTotal0", fg);
      dataMap.put("calc", new Calc(attr));
      dataMap.put("grpval", new FixGroupValue());
      dataMap.put("detailsCounter", rows);
   }

   /**
    * Builds this report's field list and applies the request's field settings. It then reads the
    * display switches, each 0 when absent: D_DETAIL for detail rows, G_TOTAL for level 0 and
    * S_RETRN for level 1.
    */
   List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res,  Page attr) {
      List appfields = attr.appFields();
            setFieldsAttr(req, attr, appfields);
      attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
      attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
      attr.showTotal[1] = Util.getRequestParam(req, "S_RETRN", 0);
      return appfields;
   }

   /**
    * Shows the prompt page with empty map data. For one-page selection requests it also fills the
    * dropdowns and clears the one-page session key.
    */
   void displayPrompt(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, SqlStatement sqlstmt) throws ServletException, IOException {
      this.setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);
      if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) setDropdowns(appfields, attr, sqlstmt);
      String sesKey  = _library + _appName + _sessionKey1PageReportRecords;
      request.getSession().setAttribute(sesKey, null);
      // When access is granted, a preview query runs with detail rows off and level-1 totals on,
      // using a fresh statement so that the caller's sqlstmt stays unchanged. The records
      // queryList returns are not used here. Only what it stores in the session and on attr
      // reaches the page.
      if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK")) {
         attr.showDetail  = 0;
         attr.showTotal[1] = 1;
         SqlStatement sqlstmt_d  = getInitSql2(attr); 
         SqlBuilder sqlbuilder  =  SqlBuilderFactory.instance(_appConfig.dbtype);
         ReportSqlBulder rptSqlbuilder  =  new ReportSqlBulder(sqlbuilder); 
         rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);
         CheckSecureBy(request, sqlstmt_d, attr);
         String[] dspsqlar = new String[1];
         this.setSystemValues(request, appfields, sqlstmt_d);
         queryList(request, response, dataMap, appfields, attr, getVisitor(request), dspsqlar, sqlstmt_d);
      }
      sendPage(request, response, null, attr, dataMap);
   }

   /**
    * Fills the two Java-side derived columns for each row. CALCULA001 takes OFLDDS unless
    * util.comp finds it equal to "null", in which case it takes FTEXT. CALCULA002 chooses between
    * OEDTCD and FEDIT the same way. Each value goes through checkVal and is HTML-escaped before it
    * is stored.
    */
   void doCalculation(HttpServletRequest req, List rows, List appfields) {
      CalcUtil util = new CalcUtil();
      String workFld = "";
         String CALCULA001 ="";
         String CALCULA002 ="";
         String CALCULA003 ="";
      Iterator iter = rows.iterator();
      while(iter.hasNext()) {
         Field row = (Field)iter.next();
       row.setCALCULA001_o(util.htmlChar(CALCULA001));
        row.setCALCULA002_o(util.htmlChar(CALCULA002));
   if (util.comp(row.getOFLDDS_o() , "EQ" , "null")  ) {
        CALCULA001 =   "" +util.checkVal(row.getFTEXT_o());
    } else {
        CALCULA001 =   "" +util.checkVal(row.getOFLDDS_o());
    }
       row.setCALCULA001_o(util.htmlChar(CALCULA001));
   if (util.comp(row.getOEDTCD_o() , "EQ" , "null")  ) {
        CALCULA002 =   "" +util.checkVal(row.getFEDIT_o());
    } else {
        CALCULA002 =   "" +util.checkVal(row.getOEDTCD_o());
    }
       row.setCALCULA002_o(util.htmlChar(CALCULA002));
    CALCULA003 = row.getCALCULA003_o() ; 
         }
   }

   /**
    * Passes the field definitions and the statement to CalcSystemValue. runCmd calls this with a
    * null statement.
    */
   void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
      CalcUtil util = new CalcUtil();
      String val = "";
       CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
   }

   /**
    * Formats every row in place using the page's output format. Only the display strings change,
    * and the raw _o values stay as they were for totals and sorting.
    */
   void formatResult(List rows, List appfields, PageAttrRpt attr) {
      FormatNumber fmt  =  new NumberFormat(attr.outfmt);
      Iterator iter  =  rows.iterator();
      while(iter.hasNext()) {
         Field row  =  (Field)iter.next();
         formatRow(row, appfields, fmt);
      }
   }

   /**
    * Each display member is produced from its raw counterpart, with the field name passed so that
    * the matching AppField in appfields can guide the formatting.
    */
   void formatRow(Field row, List appfields, FormatNumber fmt) {
      row.setRETRN(fmt.format(row.getRETRN_o(),"RETRN",appfields));
      row.setPROFL(fmt.format(row.getPROFL_o(),"PROFL",appfields));
      row.setSEQNO(fmt.format(row.getSEQNO_o(),"SEQNO",appfields));
      row.setRECRD(fmt.format(row.getRECRD_o(),"RECRD",appfields));
      row.setFIELD(fmt.format(row.getFIELD_o(),"FIELD",appfields));
      row.setMEMBR(fmt.format(row.getMEMBR_o(),"MEMBR",appfields));
      row.setFLDSUM(fmt.format(row.getFLDSUM_o(),"FLDSUM",appfields));
      row.setFDNAME(fmt.format(row.getFDNAME_o(),"FDNAME",appfields));
      row.setLENGTH(fmt.format(row.getLENGTH_o(),"LENGTH",appfields));
      row.setDECIMA(fmt.format(row.getDECIMA_o(),"DECIMA",appfields));
      row.setFILNM(fmt.format(row.getFILNM_o(),"FILNM",appfields));
      row.setLIBRA(fmt.format(row.getLIBRA_o(),"LIBRA",appfields));
      row.setFILDS(fmt.format(row.getFILDS_o(),"FILDS",appfields));
      row.setFTEXT(fmt.format(row.getFTEXT_o(),"FTEXT",appfields));
      row.setFEDIT(fmt.format(row.getFEDIT_o(),"FEDIT",appfields));
      row.setOEDTCD(fmt.format(row.getOEDTCD_o(),"OEDTCD",appfields));
      row.setOFLDDS(fmt.format(row.getOFLDDS_o(),"OFLDDS",appfields));
      row.setCALCULA001(fmt.format(row.getCALCULA001_o(),"CALCULA001",appfields));
      row.setCALCULA002(fmt.format(row.getCALCULA002_o(),"CALCULA002",appfields));
      row.setFLDUDFNAM(fmt.format(row.getFLDUDFNAM_o(),"FLDUDFNAM",appfields));
      row.setOPN01(fmt.format(row.getOPN01_o(),"OPN01",appfields));
      row.setSSTLEN(fmt.format(row.getSSTLEN_o(),"SSTLEN",appfields));
      row.setFLDC1(fmt.format(row.getFLDC1_o(),"FLDC1",appfields));
      row.setCALCULA003(fmt.format(row.getCALCULA003_o(),"CALCULA003",appfields));
   }

   /**
    * Builds the report as a list of TableSections, which rely on rows arriving in RETRN order.
    * Example with RETRN values 5, 5, 7 and key 1 included: after the second row both totals hold
    * RETRN 10. At the third row a level-1 section is closed, holding the two detail rows, and
    * totals[1] is reset. The final level-0 section then shows totals[0] with RETRN 17 and
    * totals[1] with 7.
    */
   void doTotals(List rows, List appfields, List report, PageAttrRpt attr) {
      List details  =  new ArrayList();
      int subTotals  =  2;        
      Field[] totals  =  new Field[subTotals]; 
      for( int i = 0 ;  i < subTotals ; i++ ){
         totals[i] = new Field();
      }
      // The starting value is never compared, because firstTime blocks the break test on the first
      // row.
      BigDecimal saveRETRN  =  new BigDecimal(Math.PI)   ; 
      boolean firstTime  = true;
      Iterator iter  =  rows.iterator();
      while(iter.hasNext()) {
         Field row  =  (Field)iter.next();
           // A break requires a new RETRN value and attr.includeKey(1). Without the latter, all
           // rows end up in the single closing section.
           if( !firstTime && saveRETRN.compareTo(row.getRETRN_o())  != 0 && attr.includeKey(1) ){
            addSection(details, totals, 1, appfields, report, attr);
            details  =  new ArrayList();
         }
         details.add(row);
         addSubtotal1(totals, row);
         saveRETRN  = row.getRETRN_o();
         firstTime  = false;
      }
      // An empty result produces no sections at all, which is why setMapdata falls back to a blank
      // grand total.
      if( rows.size() > 0 )
         addSection(details, totals, 0, appfields, report, attr);
   }

   /**
    * Adds a row to every total level at once. The five numeric columns (RETRN, SEQNO, LENGTH,
    * DECIMA, SSTLEN) are summed. Every text column simply takes the latest row's value, so a total
    * shows the values of the last row in its group.
    */
   void addSubtotal1(Field[] totals, Field row) {
      for (int i = 0 ;  i < totals.length ;  i++ ) {
         Field total = totals[i];
         total.setRETRN_o(total.getRETRN_o().add(row.getRETRN_o()));
         total.setPROFL_o(row.getPROFL_o());
         total.setSEQNO_o(total.getSEQNO_o().add(row.getSEQNO_o()));
         total.setRECRD_o(row.getRECRD_o());
         total.setFIELD_o(row.getFIELD_o());
         total.setMEMBR_o(row.getMEMBR_o());
         total.setFLDSUM_o(row.getFLDSUM_o());
         total.setFDNAME_o(row.getFDNAME_o());
         total.setLENGTH_o(total.getLENGTH_o().add(row.getLENGTH_o()));
         total.setDECIMA_o(total.getDECIMA_o().add(row.getDECIMA_o()));
         total.setFILNM_o(row.getFILNM_o());
         total.setLIBRA_o(row.getLIBRA_o());
         total.setFILDS_o(row.getFILDS_o());
         total.setFTEXT_o(row.getFTEXT_o());
         total.setFEDIT_o(row.getFEDIT_o());
         total.setOEDTCD_o(row.getOEDTCD_o());
         total.setOFLDDS_o(row.getOFLDDS_o());
         total.setCALCULA001_o(row.getCALCULA001_o());
         total.setCALCULA002_o(row.getCALCULA002_o());
         total.setFLDUDFNAM_o(row.getFLDUDFNAM_o());
         total.setOPN01_o(row.getOPN01_o());
         total.setSSTLEN_o(total.getSSTLEN_o().add(row.getSSTLEN_o()));
         total.setFLDC1_o(row.getFLDC1_o());
         total.setCALCULA003_o(row.getCALCULA003_o());
      }
   }

   /**
    * Closes a group at the given level. Slots below the level get Field(0) placeholders, so
    * subtotal index i always refers to total level i. Each level from the given one upward is
    * emitted, formatted only if shown, and then reset.
    */
   void addSection(List details, Field[] totals, int level, List appfields, List report, PageAttrRpt attr) {
      // This NumberFormat is built without the page's output format, unlike the one in
      // formatResult.
      FormatNumber fmt  =  new NumberFormat();
      TableSection section  =  new TableSection();
      section.setLevel(level);
      section.setLastDetail(details);
      if (attr.showDetail == 1)
         section.setDelailRows(details);
      section.setLastDetailBlank(new Field());
      for (int i = 0; i < level; i++){
         section.getSubtotals().add(new Field(0));
         section.getSubtotalsc().add(new Field(0));
      }
      for (int i = level; i < totals.length; i++) {
         // A hidden level still takes a slot, as Field(0), so the positions stay aligned. The
         // unformatted total always goes into subtotalsc.
         if ( attr.showTotal[i]  ==  1 ) {
            formatRow(totals[i], appfields, fmt);
            section.getSubtotals().add(totals[i]);
         } else {
            section.getSubtotals().add(new Field(0));
         }
         section.getSubtotalsc().add(totals[i]);
         // With two levels this test holds only for level 0, the closing grand-total section, so
         // setCalcTotal runs once for each level there.
         if (level < totals.length - 1) {
            setCalcTotal(report, i, totals[i]);
         }
         totals[i]  =  new Field();
      }
      report.add(section);
   }

   void checkAdvSec(HttpServletRequest request, HttpServletResponse response, Page attr, List appfields, SqlStatement sqlstmt) {
      SqlBuilder sqlbuilder  =  SqlBuilderFactory.instance(_appConfig.dbtype);
   }

   /**
    * Sorts either detail rows or whole sections. When sorting sections, each one is compared by
    * its subtotal at lastLvl. Collections.sort is stable, so equal keys keep their current order.
    */
   public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals) {
      if (sortTotals)  Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
      else Collections.sort(list, new Sorter(sortCol, colType));
   }

   /**
    * Compares two rows, or two sections' subtotals, on the one column named by name. A name that
    * matches no column leaves comp at 0, so the list order stays unchanged.
    */
   class Sorter implements Comparator {
      private String name;
      private int aord;
      private int lastLvl; // level of page break
      private boolean sortTotals;

      public Sorter(String name, int aord){
         this.name  =  name;
         // A sort type of 1 flips the sign. For example, if CompareValue returns 1, the result
         // becomes -1, so larger values sort first.
         this.aord  = (aord ==  1 ) ? -1 : 1  ;
      }

      public Sorter(String name, int aord, int lastLvl){
         this(name, aord);
         this.lastLvl  =  lastLvl;
         sortTotals  =  true;
      }

      public int compare(Object o1, Object o2) {
         Field f1  =  null, f2  =  null;
         if (sortTotals) {
            TableSection sec1  =  (TableSection)o1, sec2  =  (TableSection)o2;
            // The lastLvl index is only valid when every section has a subtotal slot at that
            // position, which addSection arranges by padding lower levels.
            f1  =  (Field)sec1.getSubtotals().get(lastLvl); 
            f2  =  (Field)sec2.getSubtotals().get(lastLvl); 
         } else { 
            f1  =  (Field)o1;
            f2  =  (Field)o2;
         }
         int comp  =  0;
         if ( name.equals("RETRN") ) comp  =  CompareValue.compare(f1.getRETRN_o(), f2.getRETRN_o() , " "," ", ""  );
         if ( name.equals("PROFL") ) comp  =  CompareValue.compare(f1.getPROFL_o(), f2.getPROFL_o() , " "," ", ""  );
         if ( name.equals("SEQNO") ) comp  =  CompareValue.compare(f1.getSEQNO_o(), f2.getSEQNO_o() , " "," ", ""  );
         if ( name.equals("RECRD") ) comp  =  CompareValue.compare(f1.getRECRD_o(), f2.getRECRD_o() , " "," ", ""  );
         if ( name.equals("FIELD") ) comp  =  CompareValue.compare(f1.getFIELD_o(), f2.getFIELD_o() , " "," ", ""  );
         if ( name.equals("MEMBR") ) comp  =  CompareValue.compare(f1.getMEMBR_o(), f2.getMEMBR_o() , " "," ", ""  );
         if ( name.equals("FLDSUM") ) comp  =  CompareValue.compare(f1.getFLDSUM_o(), f2.getFLDSUM_o() , " "," ", ""  );
         if ( name.equals("FDNAME") ) comp  =  CompareValue.compare(f1.getFDNAME_o(), f2.getFDNAME_o() , " "," ", ""  );
         if ( name.equals("LENGTH") ) comp  =  CompareValue.compare(f1.getLENGTH_o(), f2.getLENGTH_o() , " "," ", ""  );
         if ( name.equals("DECIMA") ) comp  =  CompareValue.compare(f1.getDECIMA_o(), f2.getDECIMA_o() , " "," ", ""  );
         if ( name.equals("FILNM") ) comp  =  CompareValue.compare(f1.getFILNM_o(), f2.getFILNM_o() , " "," ", ""  );
         if ( name.equals("LIBRA") ) comp  =  CompareValue.compare(f1.getLIBRA_o(), f2.getLIBRA_o() , " "," ", ""  );
         if ( name.equals("FILDS") ) comp  =  CompareValue.compare(f1.getFILDS_o(), f2.getFILDS_o() , " "," ", ""  );
         if ( name.equals("FTEXT") ) comp  =  CompareValue.compare(f1.getFTEXT_o(), f2.getFTEXT_o() , " "," ", ""  );
         if ( name.equals("FEDIT") ) comp  =  CompareValue.compare(f1.getFEDIT_o(), f2.getFEDIT_o() , " "," ", ""  );
         if ( name.equals("OEDTCD") ) comp  =  CompareValue.compare(f1.getOEDTCD_o(), f2.getOEDTCD_o() , " "," ", ""  );
         if ( name.equals("OFLDDS") ) comp  =  CompareValue.compare(f1.getOFLDDS_o(), f2.getOFLDDS_o() , " "," ", ""  );
         if ( name.equals("CALCULA001") ) comp  =  CompareValue.compare(f1.getCALCULA001_o(), f2.getCALCULA001_o() , " "," ", ""  );
         if ( name.equals("CALCULA002") ) comp  =  CompareValue.compare(f1.getCALCULA002_o(), f2.getCALCULA002_o() , " "," ", ""  );
         if ( name.equals("FLDUDFNAM") ) comp  =  CompareValue.compare(f1.getFLDUDFNAM_o(), f2.getFLDUDFNAM_o() , " "," ", ""  );
         if ( name.equals("OPN01") ) comp  =  CompareValue.compare(f1.getOPN01_o(), f2.getOPN01_o() , " "," ", ""  );
         if ( name.equals("SSTLEN") ) comp  =  CompareValue.compare(f1.getSSTLEN_o(), f2.getSSTLEN_o() , " "," ", ""  );
         if ( name.equals("FLDC1") ) comp  =  CompareValue.compare(f1.getFLDC1_o(), f2.getFLDC1_o() , " "," ", ""  );
         if ( name.equals("CALCULA003") ) comp  =  CompareValue.compare(f1.getCALCULA003_o(), f2.getCALCULA003_o() , " "," ", ""  );
         return comp * aord;  
      }
   }

   /**
    * Turns one result-set row into a Field by fixed column position, 1 to 22. The SELECT must list
    * columns in exactly this order. Null numbers become 0 and are then rounded according to
    * roundDetail and the field's definition.
    */
   static class Mapper extends ResultMapper {
      private List appFields;
      private  AppConfigRpt appConfig;
      public Mapper(List appFields,  AppConfigRpt appConfig) {
         this.appFields = appFields;
         this.appConfig = appConfig;
      }
      public Object mapRow(ResultSet rs, int index)  throws SQLException {
         Field row  =  new Field();
            BigDecimal bg1  =  checkNull(rs.getBigDecimal(1)) ;
               bg1  =  CalcUtil.checkRound(bg1, appConfig.roundDetail, "RETRN", appFields);
            row.setRETRN_o(bg1);
            row.setPROFL_o(rs.getString(2)) ;
            BigDecimal bg3  =  checkNull(rs.getBigDecimal(3)) ;
               bg3  =  CalcUtil.checkRound(bg3, appConfig.roundDetail, "SEQNO", appFields);
            row.setSEQNO_o(bg3);
            row.setRECRD_o(rs.getString(4)) ;
            row.setFIELD_o(rs.getString(5)) ;
            row.setMEMBR_o(rs.getString(6)) ;
            row.setFLDSUM_o(rs.getString(7)) ;
            row.setFDNAME_o(rs.getString(8)) ;
            BigDecimal bg9  =  checkNull(rs.getBigDecimal(9)) ;
               bg9  =  CalcUtil.checkRound(bg9, appConfig.roundDetail, "LENGTH", appFields);
            row.setLENGTH_o(bg9);
            BigDecimal bg10  =  checkNull(rs.getBigDecimal(10)) ;
               bg10  =  CalcUtil.checkRound(bg10, appConfig.roundDetail, "DECIMA", appFields);
            row.setDECIMA_o(bg10);
            row.setFILNM_o(rs.getString(11)) ;
            row.setLIBRA_o(rs.getString(12)) ;
            row.setFILDS_o(rs.getString(13)) ;
            row.setFTEXT_o(rs.getString(14)) ;
            row.setFEDIT_o(rs.getString(15)) ;
            row.setOEDTCD_o(rs.getString(16)) ;
            row.setOFLDDS_o(rs.getString(17)) ;
            row.setFLDUDFNAM_o(rs.getString(18)) ;
            row.setOPN01_o(rs.getString(19)) ;
            BigDecimal bg20  =  checkNull(rs.getBigDecimal(20)) ;
               bg20  =  CalcUtil.checkRound(bg20, appConfig.roundDetail, "SSTLEN", appFields);
            row.setSSTLEN_o(bg20);
            row.setFLDC1_o(rs.getString(21)) ;
            // Column 22 holds the SQL CASE result defined for CALCULA003 in appFields. CALCULA001
            // and CALCULA002 are not read here, because doCalculation fills them.
            row.setCALCULA003_o(rs.getString(22)) ;
         return row;
      }

      BigDecimal checkNull(BigDecimal bd)  {
         return (bd == null) ? new BigDecimal(0) : bd;
      }
   }

   /**
    * One report row, or one total. Each column exists as a raw _o value and a formatted string,
    * with all strings starting empty and all numbers starting at 0. That lets totals add to a
    * fresh Field without null checks. dsp is 1 by default, and addSection uses Field(0) for
    * placeholder subtotal slots.
    */
   public static class Field implements FieldRow, Serializable{
      private String RETRN  =  "", PROFL  =  "", RECRD  =  "", FIELD  =  "", MEMBR  =  "", FLDSUM  =  "", FDNAME  =  "", FILNM  =  "", LIBRA  =  "", FILDS  =  "", FTEXT  =  "", FEDIT  =  "", OEDTCD  =  "", OFLDDS  =  "", CALCULA001  =  "", CALCULA002  =  "", FLDUDFNAM  =  "", OPN01  =  "", FLDC1  =  "", CALCULA003  =  "" ;
      private String SEQNO  =  "", LENGTH  =  "", DECIMA  =  "", SSTLEN  =  "" ;
      private BigDecimal RETRN_o  =  new BigDecimal(0)  ,  SEQNO_o  =  new BigDecimal(0),  LENGTH_o  =  new BigDecimal(0),  DECIMA_o  =  new BigDecimal(0),  SSTLEN_o  =  new BigDecimal(0)  ; 
      private String PROFL_o  =  "", RECRD_o  =  "", FIELD_o  =  "", MEMBR_o  =  "", FLDSUM_o  =  "", FDNAME_o  =  "", FILNM_o  =  "", LIBRA_o  =  "", FILDS_o  =  "", FTEXT_o  =  "", FEDIT_o  =  "", OEDTCD_o  =  "", OFLDDS_o  =  "", CALCULA001_o  =  "", CALCULA002_o  =  "", FLDUDFNAM_o  =  "", OPN01_o  =  "", FLDC1_o  =  "", CALCULA003_o  =  "" ;
      public String getRETRN() {  return  RETRN; }
      public void setRETRN(String  value) {  this.RETRN  =  value; }
      public BigDecimal getRETRN_o() {  return  RETRN_o; }
      public void setRETRN_o(BigDecimal value) {  this.RETRN_o  =  value; }
      public String getPROFL() {  return  PROFL; }
      public void setPROFL(String  value) {  this.PROFL  =  value; }
      public String getPROFL_o() {  return  PROFL_o; }
      public void setPROFL_o(String  value) {  this.PROFL_o  =  value; }
      public String getSEQNO() {  return  SEQNO; }
      public void setSEQNO(String  value) {  this.SEQNO  =  value; }
      public BigDecimal getSEQNO_o() {  return  SEQNO_o; }
      public void setSEQNO_o(BigDecimal value) {  this.SEQNO_o  =  value; }
      public String getRECRD() {  return  RECRD; }
      public void setRECRD(String  value) {  this.RECRD  =  value; }
      public String getRECRD_o() {  return  RECRD_o; }
      public void setRECRD_o(String  value) {  this.RECRD_o  =  value; }
      public String getFIELD() {  return  FIELD; }
      public void setFIELD(String  value) {  this.FIELD  =  value; }
      public String getFIELD_o() {  return  FIELD_o; }
      public void setFIELD_o(String  value) {  this.FIELD_o  =  value; }
      public String getMEMBR() {  return  MEMBR; }
      public void setMEMBR(String  value) {  this.MEMBR  =  value; }
      public String getMEMBR_o() {  return  MEMBR_o; }
      public void setMEMBR_o(String  value) {  this.MEMBR_o  =  value; }
      public String getFLDSUM() {  return  FLDSUM; }
      public void setFLDSUM(String  value) {  this.FLDSUM  =  value; }
      public String getFLDSUM_o() {  return  FLDSUM_o; }
      public void setFLDSUM_o(String  value) {  this.FLDSUM_o  =  value; }
      public String getFDNAME() {  return  FDNAME; }
      public void setFDNAME(String  value) {  this.FDNAME  =  value; }
      public String getFDNAME_o() {  return  FDNAME_o; }
      public void setFDNAME_o(String  value) {  this.FDNAME_o  =  value; }
      public String getLENGTH() {  return  LENGTH; }
      public void setLENGTH(String  value) {  this.LENGTH  =  value; }
      public BigDecimal getLENGTH_o() {  return  LENGTH_o; }
      public void setLENGTH_o(BigDecimal value) {  this.LENGTH_o  =  value; }
      public String getDECIMA() {  return  DECIMA; }
      public void setDECIMA(String  value) {  this.DECIMA  =  value; }
      public BigDecimal getDECIMA_o() {  return  DECIMA_o; }
      public void setDECIMA_o(BigDecimal value) {  this.DECIMA_o  =  value; }
      public String getFILNM() {  return  FILNM; }
      public void setFILNM(String  value) {  this.FILNM  =  value; }
      public String getFILNM_o() {  return  FILNM_o; }
      public void setFILNM_o(String  value) {  this.FILNM_o  =  value; }
      public String getLIBRA() {  return  LIBRA; }
      public void setLIBRA(String  value) {  this.LIBRA  =  value; }
      public String getLIBRA_o() {  return  LIBRA_o; }
      public void setLIBRA_o(String  value) {  this.LIBRA_o  =  value; }
      public String getFILDS() {  return  FILDS; }
      public void setFILDS(String  value) {  this.FILDS  =  value; }
      public String getFILDS_o() {  return  FILDS_o; }
      public void setFILDS_o(String  value) {  this.FILDS_o  =  value; }
      public String getFTEXT() {  return  FTEXT; }
      public void setFTEXT(String  value) {  this.FTEXT  =  value; }
      public String getFTEXT_o() {  return  FTEXT_o; }
      public void setFTEXT_o(String  value) {  this.FTEXT_o  =  value; }
      public String getFEDIT() {  return  FEDIT; }
      public void setFEDIT(String  value) {  this.FEDIT  =  value; }
      public String getFEDIT_o() {  return  FEDIT_o; }
      public void setFEDIT_o(String  value) {  this.FEDIT_o  =  value; }
      public String getOEDTCD() {  return  OEDTCD; }
      public void setOEDTCD(String  value) {  this.OEDTCD  =  value; }
      public String getOEDTCD_o() {  return  OEDTCD_o; }
      public void setOEDTCD_o(String  value) {  this.OEDTCD_o  =  value; }
      public String getOFLDDS() {  return  OFLDDS; }
      public void setOFLDDS(String  value) {  this.OFLDDS  =  value; }
      public String getOFLDDS_o() {  return  OFLDDS_o; }
      public void setOFLDDS_o(String  value) {  this.OFLDDS_o  =  value; }
      public String getCALCULA001() {  return  CALCULA001; }
      public void setCALCULA001(String  value) {  this.CALCULA001  =  value; }
      public String getCALCULA001_o() {  return  CALCULA001_o; }
      public void setCALCULA001_o(String  value) {  this.CALCULA001_o  =  value; }
      public String getCALCULA002() {  return  CALCULA002; }
      public void setCALCULA002(String  value) {  this.CALCULA002  =  value; }
      public String getCALCULA002_o() {  return  CALCULA002_o; }
      public void setCALCULA002_o(String  value) {  this.CALCULA002_o  =  value; }
      public String getFLDUDFNAM() {  return  FLDUDFNAM; }
      public void setFLDUDFNAM(String  value) {  this.FLDUDFNAM  =  value; }
      public String getFLDUDFNAM_o() {  return  FLDUDFNAM_o; }
      public void setFLDUDFNAM_o(String  value) {  this.FLDUDFNAM_o  =  value; }
      public String getOPN01() {  return  OPN01; }
      public void setOPN01(String  value) {  this.OPN01  =  value; }
      public String getOPN01_o() {  return  OPN01_o; }
      public void setOPN01_o(String  value) {  this.OPN01_o  =  value; }
      public String getSSTLEN() {  return  SSTLEN; }
      public void setSSTLEN(String  value) {  this.SSTLEN  =  value; }
      public BigDecimal getSSTLEN_o() {  return  SSTLEN_o; }
      public void setSSTLEN_o(BigDecimal value) {  this.SSTLEN_o  =  value; }
      public String getFLDC1() {  return  FLDC1; }
      public void setFLDC1(String  value) {  this.FLDC1  =  value; }
      public String getFLDC1_o() {  return  FLDC1_o; }
      public void setFLDC1_o(String  value) {  this.FLDC1_o  =  value; }
      public String getCALCULA003() {  return  CALCULA003; }
      public void setCALCULA003(String  value) {  this.CALCULA003  =  value; }
      public String getCALCULA003_o() {  return  CALCULA003_o; }
      public void setCALCULA003_o(String  value) {  this.CALCULA003_o  =  value; }
      private int dsp;
      public int getDsp(){
         return dsp;
      }
      public Field(){ 
         dsp  =  1;
      }
      public Field(int dsp){
         this.dsp  =  dsp;
      }
      /**
       * Returns the formatted strings in the same column order as appFields, 24 values. That order
       * must match the field list for the columns to line up on output.
       */
      public List rowValues(){
         List row  =  new ArrayList();
         row.add(RETRN);
         row.add(PROFL);
         row.add(SEQNO);
         row.add(RECRD);
         row.add(FIELD);
         row.add(MEMBR);
         row.add(FLDSUM);
         row.add(FDNAME);
         row.add(LENGTH);
         row.add(DECIMA);
         row.add(FILNM);
         row.add(LIBRA);
         row.add(FILDS);
         row.add(FTEXT);
         row.add(FEDIT);
         row.add(OEDTCD);
         row.add(OFLDDS);
         row.add(CALCULA001);
         row.add(CALCULA002);
         row.add(FLDUDFNAM);
         row.add(OPN01);
         row.add(SSTLEN);
         row.add(FLDC1);
         row.add(CALCULA003);
         return row;
      }
   }

   /**
    * Holds this report's page attributes. The constructor runs setFiles, so the table, join and
    * where settings exist before any request is handled.
    */
   public static class Page extends PageAttrRpt{
      public Page() {
         setFiles();
      }
      public void setAdvSearchValues(List fields) { }
      /**
       * Defines the 24 report columns in display order. The sixth argument follows the Tn
       * numbering used in setFiles, and it is 0 for the three calculated fields.
       */
      public List appFields() {  
         AppField fld = null; 
         List fields  =  new ArrayList(); 
            fld  =  new AppField("RETRN", 5, "00", " ", " ", 1, "", "Retrieval #", "####");  
            // RETRN is the only key field, so it drives the default sort in queryList and the
            // group breaks in doTotals.
            fld.setKey( 1 , "ASC" ,null , null );
            
            fields.add(fld);
            fld  =  new AppField("PROFL", 50, "  ", " ", " ", 1, "", "Profile", "");  
            fields.add(fld);
            fld  =  new AppField("SEQNO", 3, "00", " ", " ", 1, "", "Sequence Number", "####");  
            fields.add(fld);
            fld  =  new AppField("RECRD", 50, "  ", " ", " ", 1, "", "Record Format", "");  
            fields.add(fld);
            fld  =  new AppField("FIELD", 50, "  ", " ", " ", 1, "", "Field", "");  
            fields.add(fld);
            fld  =  new AppField("MEMBR", 50, "  ", " ", " ", 1, "", "Member name or *ALL", "");   
            fields.add(fld);
            fld  =  new AppField("FLDSUM", 1, "  ", " ", " ", 1, "", "Sum/Average", "");  
            fields.add(fld);
            fld  =  new AppField("FDNAME", 50, "  ", " ", " ", 1, "", "New Field name", "");  
            fields.add(fld);
            fld  =  new AppField("LENGTH", 3, "00", " ", " ", 1, "", "Length", "####");  
            fields.add(fld);
            fld  =  new AppField("DECIMA", 2, "00", " ", " ", 1, "", "Decimal positions", "####");  
            fields.add(fld);
            fld  =  new AppField("FILNM", 50, "  ", " ", " ", 2, "", "File Name", "");  
            fields.add(fld);
            fld  =  new AppField("LIBRA", 50, "  ", " ", " ", 2, "", "Library", "");  
            fields.add(fld);
            fld  =  new AppField("FILDS", 30, "  ", " ", " ", 2, "", "File Description", "");  
            fields.add(fld);
            fld  =  new AppField("FTEXT", 25, "  ", " ", " ", 1, "", "Field text", "");  
            fields.add(fld);
            fld  =  new AppField("FEDIT", 1, "  ", " ", " ", 1, "", "Edit code", "");  
            fields.add(fld);
            fld  =  new AppField("OEDTCD", 1, "  ", " ", " ", 3, "", "Edit code", "");  
            fields.add(fld);
            fld  =  new AppField("OFLDDS", 30, "  ", " ", " ", 3, "", "Field description", "");  
            fields.add(fld);
            fld  =  new AppField("CALCULA001", 30, "  ", " ", " ",0, "", "Field Description", "");   
            // Marks a calculated field whose value is computed in Java by doCalculation.
            fld.setCalc( false , "Regular Calc" , "" , "N"  );
            fields.add(fld);
            fld  =  new AppField("CALCULA002", 1, "  ", " ", " ",0, "", "Edit Code", "");   
            fld.setCalc( false , "Regular Calc" , "" , "N"  );
            fields.add(fld);
            fld  =  new AppField("FLDUDFNAM", 50, "  ", " ", " ", 4, "", "FLDUDFNAM", "");  
            fields.add(fld);
            fld  =  new AppField("OPN01", 1, "  ", " ", " ", 4, "", "CONCAT/SUBST exists Y/N", "");  
            fields.add(fld);
            fld  =  new AppField("SSTLEN", 3, "00", " ", " ", 4, "", "Substring length", "####");  
            fields.add(fld);
            fld  =  new AppField("FLDC1", 50, "  ", " ", " ", 4, "", "Concat field  1", "");  
            fields.add(fld);
            fld  =  new AppField("CALCULA003", 99, "  ", " ", " ",0, "", "Logical Field", "");   
            fld.setCalc( true , "sql calc" , "sql" , "N"  );
            // The CASE returns the first matching branch. Example: OPN01 'Y', SSTLEN 0, FLDC1 ''
            // and FLDUDFNAM 'X' skip the first two branches and give 'UDF - X'. An OPN01 of 'N'
            // always gives ''.
            fld.setCalc( "", "(CASE WHEN T04.[OPN01] != 'N' AND T04.[SSTLEN] > 0 THEN 'Substring' WHEN T04.[OPN01] != 'N' AND T04.[FLDC1] != '' THEN 'Concatenation' WHEN T04.[OPN01] != 'N' AND T04.[FLDUDFNAM] != '' THEN 'UDF - '  ||  T04.[FLDUDFNAM] ELSE '' END)" );
            fields.add(fld);
         addLogicals(fields);
         return fields;
      }
      void setFiles() {
         // Describes the FROM clause: the base table T01 plus three left outer joins, where
         // sqlJoins[i] is the ON condition for sqlJoinFile[i].
         String sqlFile   =  "GARTANIA.FENNELIN42 T01" ;
         boolean hasJoinFile   =  true;
         String sqlJoinType   =  " left outer join";
         String[] sqlJoinFile   =  {"GARTANIA.FENNELIN01 T02", "GARTANIA.FENNELIN99 T03", "GARTANIA.FENNELIN02 T04"} ;
         String[] sqlJoins   =  {"T01.RECRD=T02.RECRD ", "T01.RETRN=T03.RETRN AND T01.FIELD=T03.FIELD ", "T01.FIELD=T04.FIELD "} ;
         String[] logicals   =  {} ;
         String[] logicalFields   =  {} ;
         // The single filter compares T01.RETRN with a bound parameter, so each run selects one
         // RETRN value taken from the prompt.
         String[][] sqlWhere   =  {{"T01.RETRN", "EQ", "?", "AND", " "}  // 0
         }; 
         this.sqlFiles  =  new ArrayList();
         // Index 0 is the base table and indexes 1 to 3 are the joined tables, in the same order
         // as sqlJoins.
         this.sqlFiles.add(0, sqlFile); 
         if (sqlJoinFile != null){
            for (int i = 0; i < sqlJoinFile.length; i++)
               this.sqlFiles.add(i + 1, sqlJoinFile[i]);
         }
         this.sqlJoinType   =  sqlJoinType;
         this.sqlJoins   =  sqlJoins;
         this.sqlWhere   =  sqlWhere;
         this.logicals   =  logicals; 
         this.logicalFields   =  logicalFields; 
         // Runs last, after all the SQL pieces above have been assigned.
         setRuntimeSeq();
      }
   }

   /**
    * Command-line entry point that runs the report without a web request.
    */
   public static void main(String[] args) {
      new R00944s().runCmd(args);
   }

   /**
    * Batch version of the report. It runs the same calculate, format, total and map-data steps as
    * queryAndSend, in the same order, then adds PDF and graph data and writes the report. It
    * applies no prompt checks, security steps, re-sorting or top-records limit.
    */
   public void runCmd(String[] args) {
      PageAttrRpt attr  =  new Page();
      List report  =  new ArrayList();
      this.runFromCommand  =  true;
      this.initialization();   
      List appFields  =  attr.appFields(); 
      this.setSystemValues(null  ,  appFields,  null);
      _query  =  new DbQuery(new Mapper(appFields,  _appConfig));
      List records  =  runCmdInit(args, attr, appFields);
      this.doCalculation(null, records, appFields);
      this.formatResult(records, appFields, attr);
      this.doTotals(records, appFields, report, attr);
      Map dataMap  =  new HashMap();
      this.setMapdata(records, report, dataMap, attr); 
      UtilRpt.setforPDFGraph(dataMap, attr, this._library, _appConfig, this);   
      attr.emptyRow= new Field();
      writeReport(attr, dataMap, report);
   }

}

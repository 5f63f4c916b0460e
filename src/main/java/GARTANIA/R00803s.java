/*
 * Runs a grouped report over joined tables. It serves web requests through doGet and command-line
 * runs through main and runCmd. A request copies its options into a Page, checks app security,
 * builds and runs the SQL, maps each result row into a Field, and fills in the calculated column.
 * It then formats the rows, groups them into sections with up to three subtotal levels, and hands
 * everything to sendPage. The inherited fields _query and _appConfig are shared by all requests
 * and are reassigned as each one runs. Session attributes carry the records, the report and the
 * statement between a first run and later reorder or prompt requests.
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

/***
 * Application number: R00803
 */

public class R00803s extends ReportServlet {
 
	private Logger log  = LogManager.getLogger(R00803s.class);	


	 /**
	  * Each step needs the ones before it: options from the request, then the view, then the
	  * config, then security, then validation, and only after that the query. Any branch that has
	  * already produced output returns at once.
	  */
	 public void doGet(HttpServletRequest request, HttpServletResponse response)
	  throws ServletException, IOException {
		 log.info("=====> "+_library+"/"+_appName+" starts...");	
		 Page attr = new Page();
	     // Show-detail and show-total flags come from request parameters, and each defaults to 0
	     // when the parameter is absent.
	     List appfields = applyRequestsToAppfields(request, response, attr);
	     String msg0 = getRequests(request, response,attr);
	     // _query is built before the msg0 check, so it is replaced even on a request that stops
	     // at the next line.
	     _query=new DbQuery(new Mapper(appfields, _appConfig ));
	     if (msg0 != null)  return;
	     
	     HttpSession session = request.getSession();
	     ServletContext context = getServletContext();
	     UserDefinedView myView = new UserDefinedView(request, response, context, _library+"."+_appName+"s", getVisitor(request).getLoginUser());
	     // Any nonzero result from the user-defined view ends this request without running the
	     // report.
	     int redirected=myView.runUserDefinedView(session);
	     if (redirected !=0) return;	

	     if (session.isNew()) attr.isFirstTime = true; 
	     // init equal to 1 clears the PageMaker state and reloads the app configuration before
	     // checkReload runs.
	     if (attr.init==1) {
	    	PageMaker.reset();
	     	loadAppConfig(null, null);
	     }
	     checkReload(attr, request);
	     // A configuration error is answered with HTTP 500 and the reason text, and no page is
	     // rendered.
	     if (_appConfig.errorMsg != null) {
	    	response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,"Application failed for reason: " + _appConfig.errorMsg); 
	        return;
	     }
	     Map dataMap = new HashMap();
	     dataMap.put("view_select_list", myView.viewSelectList);
	     // These are the same three parameters that applyRequestsToAppfields reads, so the
	     // template sees the same subtotal choices as the totalling code.
	     setSubtotalLevelsForMap(dataMap, request);
	     //====  Resort reqest from reporting/analysis page  ===== 
	     if (attr.reorder != null && attr.reorder.equals("Y"))  {
	    	List report = (List) session.getAttribute(_sessionKeyForReport); // Get record in session
	        if ( report != null ) {
	           report = sortReport(report, attr);
	           report = TableSection.checkTop10(report, _appConfig.top_records);
	           setGreyNames(appfields, attr);
	           String dspsql = (String) session.getAttribute(_sessionKeyForDspSQL); // Set records to display SQL page.
	           attr.isReportPage = true;  
	           UtilRpt.writeHeadSplash(attr, this.getClass(), response);
	           // Rows for row and row0 come from the saved records, but the grand total is read
	           // from the report as stored in the session, not from the sorted copy.
	           List savedRecords = getRecordsInSession(request, attr);
	           formatResult(savedRecords, appfields, attr);
	           setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
	           SqlStatement sqlstmt = getInitSql2(attr);
	           setVariables(request, response, dataMap, appfields, attr, sqlstmt);
	           
	           sendPage( request, response,  report,  attr,  dataMap );
	           return;
	        }
	     }
	     //======================================================
	     //  AppSec start from here 
	     //======================================================
	     String appSec= appSec(request, _library, _appName);
	     if (! appSec.equals("OK")) {
	           attr.setMessage(appSec);
	           attr.setRun(0);
	     }
	     //======================================================
        SqlStatement sqlstmt = getInitSql2(attr);
        setVariables( request,  response, dataMap,  appfields, attr, sqlstmt);
        // A run flag of 0 means only the selection prompt is shown.
        if (attr.getRun()==0) {
           	checkAdvSec(request, response, attr, appfields, sqlstmt);
           	setVariables( request,  response, dataMap,  appfields, attr, sqlstmt);
            displayPrompt(request,  response, dataMap,  appfields, attr, sqlstmt  );
            return;
        }
        // When prompt-key validation fails, each runtime sequence error code is turned into
        // message text. Entry 0 is skipped because the loop starts at 1.
        attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);
        if (attr.hasError){
           int n = attr.getRuntimeSequences().size();
           for(int  i = 1;i<n ; i++)
           {
        	  RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
              rseq.setError( UtilRpt.msgDesc(rseq.getError(), "", _appConfig) );
           }
           checkAdvSec(request, response,  attr,  appfields, sqlstmt);
           setVariables( request,  response, dataMap,  appfields, attr, sqlstmt);
           // In one-page mode the report page is sent with a null report so that the errors show
           // beside the selections. Otherwise the prompt page is shown again.
           if (attr.appConfig.onePage == 1) { 
              	  setVariables( request,  response, dataMap,  appfields, attr, sqlstmt);
                  sendPage( request, response, null, attr, dataMap );
           }
           else {
                  displayPrompt(request,  response, dataMap,  appfields, attr, sqlstmt);
           }
           return;
        }
        // change SQL for report and reorder
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
        ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
        // Applies the user's prompt selections to the statement before it is saved in the session
        // and run.
        rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);

        // The statement is stored before CheckSecureBy and setSystemValues change it further.
        session.setAttribute(_sessionKeyForStmt, sqlstmt);
        checkAdvSec(request, response, attr, appfields, sqlstmt);
        CheckSecureBy(request, sqlstmt, attr);
        
        setSystemValues(request, appfields, sqlstmt);
		
        // The redirect is sent before the email runnable starts. The runnable gets a copy of the
        // request and a response of its own, and doGet then waits 1500 ms before returning.
        if (attr.getEmail_send() == 1) { 
              response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
           	  Runnable email = new R00803t(request, response, dataMap,  appfields, attr, sqlstmt);
           	  new Thread(email).start();
           	  try {Thread.sleep(1500);} catch (InterruptedException e){e.printStackTrace();}

           	  return;
        }
        // This is the normal path: query, total and render in the same thread.
        queryAndSend(request,  response, dataMap, appfields,  attr, getVisitor(request), sqlstmt);
        
	    log.info("  -----> "+_library+"/"+_appName+ " ends.");	
	 }
	 
	 /**
	  * Order matters. doCalculation must run before formatResult, because formatRow formats
	  * CALCULA001_o. doTotals sums the raw _o values and formats each total only when addSection
	  * closes it.
	  */
	 void queryAndSend(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt)
	  throws ServletException, IOException {
		 
	     _query=new DbQuery(new Mapper(appfields, _appConfig ));
	     UtilRpt.writeHeadSplash(attr, this.getClass(), response);

	     // A one-element array serves as an out parameter, so queryList can return the display SQL
	     // along with the records.
	     String[] dspsqlar = new String[1];
	     List records = queryList( request, response, dataMap,  appfields, attr, visitor, dspsqlar, sqlstmt);
	     doCalculation(request, records, appfields);
	     formatResult(records, appfields, attr);
	     List report = new ArrayList();
	     doTotals(records, appfields, report, attr);
	     setMapdata(records, report, dataMap, attr);

	     HttpSession session = request.getSession();
	     // With advanced sort on, the report is saved before any sorting, and the reorder path in
	     // doGet re-sorts that saved copy.
	     if (attr.getAdvancedSort() == 1) saveReportInSession(request, report, attr);
	     // Sorting only happens when a current sort column was supplied; otherwise sections stay
	     // in query order.
	     if (attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0) report = sortReport(report, attr);
	     List report2 = TableSection.checkTop10(report, _appConfig.top_records);
	     setDebugData(dspsqlar[0], attr, request); 
	     attr.isReportPage = true;
	     attr.emptyRow = new Field();
	     sendPage( request, response, report2, attr, dataMap );
	 }
	 
	  /**
	   * The sort type comes from the "sort_typ" parameter and defaults from the first key field.
	   * For example, a key set to "ASC" gives a default of 1, and any other setting gives 0.
	   */
	  List  queryList(HttpServletRequest request, HttpServletResponse response, Map dataMap,  List appfields, PageAttrRpt attr, Visitor visitor, String[] dspsqlar, SqlStatement sqlstmt)
	  throws ServletException, IOException {
		  AppField  firstKey = AppField.firstKey(appfields);
          attr.setSort_column(firstKey.name);
          int sortTypeApp = firstKey.key.getAscDesc().equals("ASC") ? 1 : 0;
          int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
          attr.setSort_type(sortType);
	      setGreyNames(appfields, attr);

	      List records = new ArrayList();
	      String dspsql = sqlstmt.sqlstmt;
	      // When validation failed, no query runs, the record list stays empty, and the display
	      // SQL is the statement text before it ran.
	      if (!attr.hasError) {
	    	 QueryObj queryobj = new QueryObj();
	    	 runQuery(queryobj, sqlstmt, attr);
	         records = queryobj.getListResult();
	         saveRecordsInSession(request, records, attr);
	         
	         // keep the db records in session for prompt requests
	         String sesKey = _library+_appName+_sessionKey1PageReportRecords;
	         // The one-page record key is cleared on every run. It is set again only for one-page
	         // selection requests that returned at least one record, and dbRecordExist follows the
	         // same rule.
	         if (request != null && request.getSession() != null ) {
	             request.getSession().setAttribute(sesKey, null);
	             if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
	            	attr.dbRecordExist=false;
		            if (records.size() > 0) {
		                request.getSession().setAttribute(sesKey, records);	
		                attr.dbRecordExist=true;
		            }
	             }
	         }
	        
	         String runError = queryobj.getError();
	         // A query error message takes precedence, and the "record-does-not-exist" message is
	         // used only when the query succeeded with zero rows.
	         if (runError != null && runError.trim().length() > 0 ) {
	            attr.setMessage( UtilRpt.msgDesc(queryobj.getError(), null, _appConfig) );
	         }
	         else {
	            if (records.size()==0)
	               attr.setMessage( UtilRpt.msgDesc("record-does-not-exist", null, _appConfig) );
	         }
	         // On a report page, more rows than max_web_records empties the list, so nothing is
	         // formatted or totalled. Prompt pages keep all rows.
	         if (records.size() > _appConfig.max_web_records  && attr.ispromptPage == false ) {
	        	records.clear();
	         }
	         // After a query runs, the display SQL shown to the user is the statement the query
	         // object reports.
	         dspsql =  queryobj.getSql().sqlstmt;
	      }
	      dspsqlar[0] = dspsql;
		  return records;
	}
	  
	  
	   
	/**
	 * Fixes the app identity and the default display flags. Details and every total level start
	 * shown, and levels 1 and 2 do not force a new page.
	 */
	public void initApplicationAttributes() {
	    this._appName = "R00803";
	    this._appNumber = 803;
	    this._library = "GARTANIA";
	    this._showDetailDft=1;
	    this._showTotalDft[0]=1;
	    this._showTotalDft[2]=1;
	    this._showTotalDft[1]=1;
	    this._newPage[2]=false;
	    this._newPage[1]=false;
	 }
	
	/**
	 * Keys map to total levels as in applyRequestsToAppfields: G_TOTAL is level 0, S_PROFL level 1
	 * and S_RETRN level 2. A missing parameter puts 0 in the map.
	 */
	public void setSubtotalLevelsForMap(  Map dataMap, HttpServletRequest request) {
           dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0));
           dataMap.put("S_RETRN", Util.getRequestParam(request, "S_RETRN", 0));
           dataMap.put("S_PROFL", Util.getRequestParam(request, "S_PROFL", 0));

    }
	
	/**
	 * "row" receives the first record and "row0" the last, and both are blank Fields when there
	 * are no records. The grand total is subtotal 0 of the final section, which doTotals always
	 * adds at level 0.
	 */
	public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr)
	{
	      int rows = records.size();
	      Field f0 = rows >  0  ? (Field) records.get(0) :   new Field();
	      Field fl =  rows > 0  ? (Field) records.get(rows-1) :   new Field();
	      Field fg = new Field();
	      if (report.size() > 0 ) {
	         TableSection  gsec = (TableSection) report.get(report.size()-1);
	         fg = (Field) gsec.getSubtotals().get(0);
	      }
          dataMap.put("row0", fl);
          dataMap.put("row", f0);
          dataMap.put("grandTotal", fg);
          dataMap.put("grandTotal0", fg);
          dataMap.put("calc", new Calc(attr)); 
          dataMap.put("grpval", new FixGroupValue());
          dataMap.put("detailsCounter", rows);
	}
	
	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
	    List appfields = attr.appFields();
	    setFieldsAttr(req, attr, appfields); 
	    
	    attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
	    attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
	    attr.showTotal[2] = Util.getRequestParam(req, "S_RETRN", 0);
	    attr.showTotal[1] = Util.getRequestParam(req, "S_PROFL", 0);
	    
	    return appfields;
	}

	
	 
	/**
	 * Clears the data map values with empty lists, then for one-page selection requests loads
	 * dropdowns. When security is "OK" it also runs a details-off query, so the records land in
	 * the session. The records returned here are discarded; only the session and attr messages
	 * carry results.
	 */
	void displayPrompt(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, SqlStatement sqlstmt ) 
	 throws ServletException, IOException {
        setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);
        if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS ) setDropdowns( appfields, attr, sqlstmt);
        String sesKey = _library+_appName+_sessionKey1PageReportRecords;
        request.getSession().setAttribute(sesKey, null); // remove existing record
        
        if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK") ) {
        	// The one-page selection query forces details off and level-1 totals on, whatever the
        	// request asked for.
        	attr.showDetail=0;
        	attr.showTotal[1]=1;
            SqlStatement sqlstmt_d = getInitSql2(attr);
	        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
	        ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
	        rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);
	        CheckSecureBy(request, sqlstmt_d, attr);

        	String[] dspsqlar = new String[1];
        	setSystemValues(request, appfields, sqlstmt_d);
        	queryList( request, response,  dataMap, appfields, attr, getVisitor(request), dspsqlar, sqlstmt_d);
		}
	    sendPage( request, response, null, attr, dataMap );
	}


	 
	 
	 /**
	  * Each row ends with CALCULA001_o set to the html-escaped text "Summary". The first setter's
	  * value is replaced on the same iteration.
	  */
	 void doCalculation(HttpServletRequest req, List rows , List appfields ) {
	      CalcUtil util = new CalcUtil();
	      String  workFld = "";
	      String   CALCULA001= "";
	      for (Iterator iter=rows.iterator();iter.hasNext();) {
	         Field row =  (Field) iter.next();
	         row.setCALCULA001_o( util.htmlChar(CALCULA001));
	         CALCULA001= "Summary";
	         row.setCALCULA001_o( util.htmlChar(CALCULA001));

	      }
	 }
	 /**
	  * Only setCalcInSqlObj has an effect here. runCmd calls this with a null statement.
	  */
	 void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
		  
	      CalcUtil util = new CalcUtil();
	      String  val = "";	
	      CalcSystemValue.setCalcInSqlObj( appfields, sqlstmt);	      
	      
	 }

	 /**
	  * Number formatting follows the output format held in attr.outfmt.
	  */
	 void formatResult(List rows, List appfields, PageAttrRpt attr) {
		 FormatNumber fmt = new NumberFormat(attr.outfmt);
	     for (Iterator iter=rows.iterator();iter.hasNext();) {
	         Field row =  (Field) iter.next();
	         formatRow(row, appfields, fmt);
	     }
	 }
	 /**
	  * Overwrites every display string from its raw _o value using the matching AppField's
	  * formatting. The same method serves detail rows and, from addSection, total rows.
	  */
	 void formatRow(Field row, List appfields, FormatNumber fmt) {
		     row.setCALCULA001( fmt.format(row.getCALCULA001_o() , "CALCULA001", appfields) );
		     row.setPROFL( fmt.format(row.getPROFL_o() , "PROFL", appfields) );
		     row.setRETRN( fmt.format(row.getRETRN_o() , "RETRN", appfields) );
		     row.setRECRD( fmt.format(row.getRECRD_o() , "RECRD", appfields) );
		     row.setRETDS( fmt.format(row.getRETDS_o() , "RETDS", appfields) );
		     row.setDATLST( fmt.format(row.getDATLST_o() , "DATLST", appfields) );
		     row.setTIMESR( fmt.format(row.getTIMESR_o() , "TIMESR", appfields) );
		     row.setPRCRT( fmt.format(row.getPRCRT_o() , "PRCRT", appfields) );
		     row.setFIELD( fmt.format(row.getFIELD_o() , "FIELD", appfields) );
		     row.setFILNM( fmt.format(row.getFILNM_o() , "FILNM", appfields) );
	 }
	 /**
	  * A control-break pass that expects rows ordered by PROFL and then RETRN, the two key fields.
	  * Example: rows (A,1),(A,1),(A,2),(B,2). Row 3 breaks on RETRN and closes a level-2 section
	  * with rows 1 and 2. Row 4 breaks on PROFL and closes a level-1 section with row 3. The end
	  * closes a level-0 section with row 4, and its total 0 spans all four rows.
	  */
	 void doTotals(List rows, List appfields, List report, PageAttrRpt attr) {
	    List details=new ArrayList(); 
	    // Three accumulators: index 0 is the grand total, 1 the PROFL group and 2 the RETRN group.
	    int subTotals = 3;
	    Field[] totals = new Field[subTotals];
	    for(int i=0; i<totals.length; i++) totals[i] = new Field();
	    // This starting value is never compared, because the first row skips the break checks.
	    BigDecimal saveRETRN = new BigDecimal(3.141592653589793);
	    String savePROFL = "";
	    boolean firstTime = true;
	      for (Iterator iter=rows.iterator();iter.hasNext();) {
	         Field row =  (Field) iter.next();
	         if( ! firstTime) {
		         // The profile check comes first, so when PROFL and RETRN both change, only the
		         // level-1 break is taken. That break also resets the level-2 total.
		         if( ! UtilRpt.compString(savePROFL,  row.getPROFL_o()) && attr.includeKey( 1 )) {
		            addSection(details, totals, 1 , appfields, report, attr);
		            details=new ArrayList(); 
		         }
		         else
		         if( saveRETRN.compareTo(row.getRETRN_o())!= 0 && attr.includeKey( 2 )) {
		            addSection(details, totals, 2 , appfields, report, attr);
		            details=new ArrayList(); 
		         }
	         }
	         details.add(row);
	         addSubtotal1(totals, row);
	         saveRETRN = row.getRETRN_o();
	         savePROFL = row.getPROFL_o();
	         firstTime = false;
	      } 
	      // Empty input adds no section, so the report list stays empty and setMapdata falls back
	      // to a blank grand total.
	      if (rows.size() > 0) 
	         addSection(details, totals, 0 , appfields, report, attr);
  }
	 
	  /**
	   * Each row is added to all three accumulators. RETRN, DATLST and TIMESR are summed, and
	   * every other field just takes the latest row's value.
	   */
	  void addSubtotal1(Field[] totals, Field row) {
	        for(int i=0; i<totals.length; i++) {
	            Field total = totals[i];
	            total.setCALCULA001_o(row.getCALCULA001_o());
	            total.setPROFL_o(row.getPROFL_o());
	            total.setRETRN_o(total.getRETRN_o().add( row.getRETRN_o() ));
	            total.setRECRD_o(row.getRECRD_o());
	            total.setRETDS_o(row.getRETDS_o());
	            total.setDATLST_o(total.getDATLST_o().add( row.getDATLST_o() ));
	            total.setTIMESR_o(total.getTIMESR_o().add( row.getTIMESR_o() ));
	            total.setPRCRT_o(row.getPRCRT_o());
	            total.setFIELD_o(row.getFIELD_o());
	            total.setFILNM_o(row.getFILNM_o());
	         }
	  	}
	 	   
	    //  ===========   create a section ==============================
	    void addSection(List details, Field[] totals, int level, List appfields, List report, PageAttrRpt attr) {
	       // This formatter is built without attr.outfmt, unlike the one in formatResult.
	       FormatNumber fmt = new NumberFormat();	
	       TableSection section = new TableSection();
	       section.setLevel(level);
	       section.setLastDetail(details);
	       // lastDetail is always set, but detail rows are attached only when showDetail is 1.
	       if(attr.showDetail == 1) section.setDelailRows(details);
	       section.setLastDetailBlank(new Field());
	       // Levels above the break get Field(0) placeholders, so the subtotal lists always hold
	       // three entries indexed by level. For example, a level-2 section holds [Field(0),
	       // Field(0), totals[2]].
	       for(int i=0; i<level; i++) {
	          section.getSubtotals().add(new Field(0) );
	          section.getSubtotalsc().add(new Field(0) );
	       }
	       for(int i=level; i<totals.length; i++) {
	          // The displayed subtotal list gets either the formatted total or a placeholder,
	          // depending on showTotal. subtotalsc always receives the real total.
	          if (attr.showTotal[i] == 1) {
	          	 formatRow(totals[i], appfields, fmt);
	             section.getSubtotals().add(totals[i]);
	          }
	          else {
		          section.getSubtotals().add(new Field(0) );
	          }
	          section.getSubtotalsc().add(totals[i]);
	          // setCalcTotal runs only for sections below the deepest level, so level-2 breaks
	          // skip it.
	          if (level < totals.length-1)
	            setCalcTotal(report, i, totals[i]);
	          // Resetting from the break level down starts the closed groups, and every group
	          // inside them, from zero.
	          totals[i] = new Field();
	       }
	       report.add(section);
	    }

	  
	    void checkAdvSec(HttpServletRequest request, HttpServletResponse response, Page attr, List appfields, SqlStatement sqlstmt ) {
	         SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
	    }
	  
	 

	 //============================================================
	 //========        Sort() with specific comparator            =
	 public void sortReportList(List list, String sortCol, int colType,  int lastLvl, boolean sortTotals) {
  	     // With sortTotals set, whole TableSections are ordered by their subtotal at lastLvl.
  	     // Otherwise the list holds Field rows compared directly.
  	     if (sortTotals)
	       Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
	     else
		   Collections.sort(list, new Sorter(sortCol, colType));	
	 }
	  
	/**
	 * Compares either two Field rows or two sections' subtotal Fields on the one column named by
	 * name.
	 */
	class Sorter implements Comparator  {
		private String name;
		private int aord;
		private int lastLvl;
		private boolean sortTotals;
		
		
		public Sorter(String name, int aord) {
	 	    this.name= name;
	 	    // An aord of 1 negates every comparison result, and any other value keeps it.
	 	    this.aord= aord == 1 ? -1 : 1;
		}
	    public Sorter(String name, int aord, int lastLvl) {
	 	    this(name, aord);
            // sort TableSection from report first
	 	    this.lastLvl = lastLvl;
	 	    this.sortTotals = true;
		}
		
		@Override
		public int compare(Object o1, Object o2) {
	 	   	Field f1 = null;
	 	   	Field f2 = null;
	 	   	// The chosen subtotal may be a Field(0) placeholder when that level's total is hidden,
	 	   	// and then it holds only default values.
	 	   	if (sortTotals) {
						TableSection sec1 = (TableSection) o1;
						TableSection sec2 = (TableSection) o2;
						f1 = (Field) sec1.getSubtotals().get(lastLvl);
						f2 = (Field) sec2.getSubtotals().get(lastLvl);
			}
			else {
						f1 = (Field) o1;
						f2 = (Field) o2;
			}
	 	   	// An unmatched column name leaves comp at 0. Because Collections.sort is stable, the
	 	   	// list then keeps its order.
	 	   	int comp = 0;
	 	   	if(name.equals("CALCULA001"))
	 	   	  comp = CompareValue.compare(f1.getCALCULA001_o(),f2.getCALCULA001_o(), " "," ", "");
	 	   	if(name.equals("PROFL"))
	 	   	  comp = CompareValue.compare(f1.getPROFL_o(),f2.getPROFL_o(), " "," ", "");
	 	   	if(name.equals("RETRN"))
	 	   	  comp = CompareValue.compare(f1.getRETRN_o(),f2.getRETRN_o(), " "," ", "");
	 	   	if(name.equals("RECRD"))
	 	   	  comp = CompareValue.compare(f1.getRECRD_o(),f2.getRECRD_o(), " "," ", "");
	 	   	if(name.equals("RETDS"))
	 	   	  comp = CompareValue.compare(f1.getRETDS_o(),f2.getRETDS_o(), " "," ", "");
	 	   	if(name.equals("DATLST"))
	 	   	  comp = CompareValue.compare(f1.getDATLST_o(),f2.getDATLST_o(), " "," ", "");
	 	   	if(name.equals("TIMESR"))
	 	   	  comp = CompareValue.compare(f1.getTIMESR_o(),f2.getTIMESR_o(), " "," ", "");
	 	   	if(name.equals("PRCRT"))
	 	   	  comp = CompareValue.compare(f1.getPRCRT_o(),f2.getPRCRT_o(), " "," ", "");
	 	   	if(name.equals("FIELD"))
	 	   	  comp = CompareValue.compare(f1.getFIELD_o(),f2.getFIELD_o(), " "," ", "");
	 	   	if(name.equals("FILNM"))
	 	   	  comp = CompareValue.compare(f1.getFILNM_o(),f2.getFILNM_o(), " "," ", "");
	 	   	return comp * aord;
		}
	};
		 
	    /**
	     * Turns each result row into a Field by position, reading columns 1 to 9 into the raw _o
	     * values. CALCULA001_o is not read from the result set; doCalculation fills it later.
	     */
	    static class Mapper extends ResultMapper  {
	    	private List appFields;
	    	private AppConfigRpt  appConfig ;
	    	
	        public Mapper( List appFields,  AppConfigRpt  appConfig ) {
	        	this.appFields = appFields;
	        	this.appConfig = appConfig;
	        }
		      
	        
	        @Override
	        public Object mapRow(ResultSet rs, int index) throws SQLException {
	             Field row = new Field();
	             row.setPROFL_o(rs.getString(1));
	             BigDecimal bg2 = rs.getBigDecimal(2);
	             // A numeric SQL NULL becomes 0 before rounding, which keeps the later BigDecimal
	             // additions in addSubtotal1 free of nulls. String columns keep whatever getString
	             // returns.
	             bg2 = checkNull(bg2);
		             bg2 = CalcUtil.checkRound(bg2, appConfig.roundDetail, "RETRN", appFields); 
		         row.setRETRN_o(bg2);
	             row.setRECRD_o(rs.getString(3));
	             row.setRETDS_o(rs.getString(4));
	             BigDecimal bg5 = rs.getBigDecimal(5);
	             bg5 = checkNull(bg5);
		             bg5 = CalcUtil.checkRound(bg5, appConfig.roundDetail, "DATLST", appFields); 
		         row.setDATLST_o(bg5);
	             BigDecimal bg6 = rs.getBigDecimal(6);
	             bg6 = checkNull(bg6);
		             bg6 = CalcUtil.checkRound(bg6, appConfig.roundDetail, "TIMESR", appFields); 
		         row.setTIMESR_o(bg6);
	             row.setPRCRT_o(rs.getString(7));
	             row.setFIELD_o(rs.getString(8));
	             row.setFILNM_o(rs.getString(9));
	             return row;
	         }
	         
	         BigDecimal checkNull( BigDecimal bd) {
	        	 return bd == null ? new BigDecimal(0) : bd;
	         }
	      }
    
	
	  /**
	   * One report row or total. Each column has a display string and a raw _o value, and the
	   * numeric raw values start at 0 so a fresh Field can serve as an accumulator.
	   */
	  public static class Field implements FieldRow, Serializable  {
	        private String CALCULA001 = "";
	        private String CALCULA001_o = "";
	        private String PROFL = "";
	        private String PROFL_o = "";
	        private String RETRN = "";
	        private BigDecimal RETRN_o = new BigDecimal(0);
	        private String RECRD = "";
	        private String RECRD_o = "";
	        private String RETDS = "";
	        private String RETDS_o = "";
	        private String DATLST = "";
	        private BigDecimal DATLST_o = new BigDecimal(0);
	        private String TIMESR = "";
	        private BigDecimal TIMESR_o = new BigDecimal(0);
	        private String PRCRT = "";
	        private String PRCRT_o = "";
	        private String FIELD = "";
	        private String FIELD_o = "";
	        private String FILNM = "";
	        private String FILNM_o = "";
	        
	        
	        public String  getCALCULA001(){ return  CALCULA001;};
	        public void setCALCULA001(String value){  CALCULA001= value;};

	        public String getCALCULA001_o(){ return CALCULA001_o;};
	        public void setCALCULA001_o(String value){ CALCULA001_o= value;};

	        public String getPROFL(){ return PROFL;};
	        public void setPROFL(String value){ PROFL= value;};

	        public String getPROFL_o(){ return PROFL_o;};
	        public void setPROFL_o(String value){ PROFL_o= value;};

	        public String getRETRN(){ return RETRN;};
	        public void setRETRN(String value){ RETRN= value;};

	        public BigDecimal getRETRN_o(){ return RETRN_o;};
	        public void setRETRN_o(BigDecimal value){ RETRN_o= value;};

	        public String getRECRD(){ return RECRD;};
	        public void setRECRD(String value){ RECRD= value;};

	        public String getRECRD_o(){ return RECRD_o;};
	        public void setRECRD_o(String value){ RECRD_o= value;};

	        public String getRETDS(){ return RETDS;};
	        public void setRETDS(String value){ RETDS= value;};

	        public String getRETDS_o(){ return RETDS_o;};
	        public void setRETDS_o(String value){ RETDS_o= value;};

	        public String getDATLST(){ return DATLST;};
	        public void setDATLST(String value){ DATLST= value;};

	        public BigDecimal getDATLST_o(){ return DATLST_o;};
	        public void setDATLST_o(BigDecimal value){ DATLST_o= value;};

	        public String getTIMESR(){ return TIMESR;};
	        public void setTIMESR(String value){ TIMESR= value;};

	        public BigDecimal getTIMESR_o(){ return TIMESR_o;};
	        public void setTIMESR_o(BigDecimal value){ TIMESR_o= value;};

	        public String getPRCRT(){ return PRCRT;};
	        public void setPRCRT(String value){ PRCRT= value;};

	        public String getPRCRT_o(){ return PRCRT_o;};
	        public void setPRCRT_o(String value){ PRCRT_o= value;};

	        public String getFIELD(){ return FIELD;};
	        public void setFIELD(String value){ FIELD= value;};

	        public String getFIELD_o(){ return FIELD_o;};
	        public void setFIELD_o(String value){ FIELD_o= value;};

	        public String getFILNM(){ return FILNM;};
	        public void setFILNM(String value){ FILNM= value;};

	        public String getFILNM_o(){ return FILNM_o;};
	        public void setFILNM_o(String value){ FILNM_o= value;};
	 
	 
	 /**
	  * The no-argument constructor sets dsp to 1. addSection builds Field(0) as placeholders for
	  * hidden or higher-level subtotal slots.
	  */
	 private int dsp;
	 @Override
	 public int getDsp(){ return dsp;};
	 public Field(){ dsp=1;};
	 public Field(int dsp){ this.dsp=dsp;};   	 

	     /**
	      * Display strings in the same column order as appFields. These are the values rendered,
	      * not the raw _o ones.
	      */
	     public List rowValues()  {
              List row = new ArrayList();      
              row.add(CALCULA001);
              row.add(PROFL);
              row.add(RETRN);
              row.add(RECRD);
              row.add(RETDS);
              row.add(DATLST);
              row.add(TIMESR);
              row.add(PRCRT);
              row.add(FIELD);
              row.add(FILNM);
              return row;
         }

	 }


  //===============================================================
  //=========    Page Attributes      ==============================
  //===============================================================
  public static class Page extends PageAttrRpt {
      /**
       * Configures the tables, joins and where clauses before the page attributes are used.
       */
      public Page() { 
           setFiles();
      }
      //  place for get Security choices
      public void setAdvSearchValues(List fields) {
      };
      /**
       * PROFL is key 1 and RETRN key 2, both ascending. This is the order doTotals relies on for
       * its level-1 and level-2 breaks.
       */
      @Override
      public List appFields() {
       AppField fld = null;
       List fields = new ArrayList();
	   fld = new AppField("CALCULA001", 11, "  ", " ", " ", 0, "", "Application Type", "");
	   fld.setCalc(false, "Regular Calc", "", "N");
	   fields.add(fld);
	   fld = new AppField("PROFL", 10, "  ", " ", " ", 1, "", "Profile", "");
	   fld.setKey(1, "ASC", null, null);
	   fields.add(fld);
	   fld = new AppField("RETRN", 5, "00", " ", " ", 1, "", "Retrieval #", "####");
	   fld.setKey(2, "ASC", null, null);
	   fields.add(fld);
	   fld = new AppField("RECRD", 50, "  ", " ", " ", 1, "", "Record Format", "");
	   fields.add(fld);
	   fld = new AppField("RETDS", 100, "  ", " ", " ", 2, "", "Retrieval Desc", "");
	   fields.add(fld);
	   fld = new AppField("DATLST", 6, "00", " ", " ", 2, "", "Date last run", "###############################-##-##");
	   fields.add(fld);
	   fld = new AppField("TIMESR", 5, "00", " ", " ", 2, "", "Times Run", "-###0;###0");
	   fields.add(fld);
	   fld = new AppField("PRCRT", 10, "  ", " ", " ", 2, "", "Profile who created appl", "");
	   fields.add(fld);
	   fld = new AppField("FIELD", 50, "  ", " ", " ", 1, "", "Field", "");
	   fields.add(fld);
	   fld = new AppField("FILNM", 50, "  ", " ", " ", 3, "", "File Name", "");
	   fields.add(fld);
	   addLogicals(fields);
       return fields;
   }
   
      
   //===============================================
   void setFiles()   {
	   // T01 is the main table, left outer joined to T02 on RETRN and PROFL and to T03 on RECRD.
	   // sqlFiles puts the main table first, so join file i sits at index i+1 and pairs with
	   // sqlJoins[i]. The two where entries add equality conditions on T03.FILNM and T01.FIELD,
	   // each with a ? placeholder.
	   String sqlFile = "GARTANIA.FENNELIN42 T01";
	   boolean hasJoinFile = true;
	   String sqlJoinType = " left outer join";
	   // files after main file
	   String[] sqlJoinFile = {"GARTANIA.FENNELIN40 T02","GARTANIA.FENNELIN01 T03"};
	   // joins among files including main file
	   String[] sqlJoins = {"T01.RETRN=T02.RETRN AND T01.PROFL=T02.PROFL ","T01.RECRD=T03.RECRD "};
	   String[] logicals = {};
	   String[] logicalFields = {};
	   String[][] sqlWhere = {{"T03.FILNM","EQ","?","AND"," "},{"T01.FIELD","EQ","?","AND"," "}};
	   sqlFiles = new ArrayList();
	   sqlFiles.add(0,sqlFile);
	   if (sqlJoinFile !=null) {
	      for(int i=0; i<sqlJoinFile.length; i++)
	        sqlFiles.add(i+1,sqlJoinFile[i]);
	   }
	   this.sqlJoinType = sqlJoinType;
	   this.sqlJoins = sqlJoins;
	   this.sqlWhere = sqlWhere;
	   this.logicals = logicals;
	   this.logicalFields = logicalFields; 
	   // Called last, after every SQL setting above has been assigned.
	   setRuntimeSeq();
    }
 }
  
  
  // Runs the report from the command line.
  public static void main(String[] args) {
      // Runs the report once with the command-line arguments and no servlet request.
      new R00803s().runCmd(args);
  }
  
  
  /**
   * Follows the same pipeline as queryAndSend without sorting, the session or security checks.
   * runCmdInit turns the arguments into records, the null request and null statement stand in for
   * the web objects, and writeReport produces the output.
   */
  public void runCmd(String[] args) {
	  
      PageAttrRpt attr = new Page();
	  List report = new ArrayList();
	  runFromCommand=true; 
      initialization();
      
      List appFields = attr.appFields();
      setSystemValues(null, appFields, null);
      _query=new DbQuery(new Mapper(appFields, _appConfig ));
      
	  List records = runCmdInit(args, attr, appFields);
      doCalculation(null, records, appFields);
      formatResult(records, appFields, attr);
      doTotals(records, appFields, report, attr);
      
      Map dataMap = new HashMap();
      setMapdata(records, report, dataMap, attr);
      UtilRpt.setforPDFGraph(dataMap, attr, _library, _appConfig, this);
      
      attr.emptyRow = new Field();
      writeReport(attr, dataMap, report);      
  }
		
}

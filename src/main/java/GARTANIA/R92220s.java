/*
 * Serves a report that reads a main table left-joined to a second file, keeps only rows where
 * T02.CSMODL equals R, and lists four columns grouped by CSAPP# with group subtotals and a grand
 * total. doGet applies request parameters, handles user views and config reloads, and then takes
 * one of four paths: re-sort a report already held in the session, show the prompt page, hand off
 * to an email thread, or run queryAndSend. queryAndSend fetches rows through Mapper, formats them,
 * builds TableSection groups in doTotals, fills the template map and renders. runCmd runs the same
 * fetch, format and total pipeline from the command line and writes the result with writeReport.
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

public class R92220s  extends ReportServlet {
	  private Logger log = LogManager.getLogger(R92220s.class);
	  
	  /**
	   * Several steps build on earlier ones: Mapper needs the field list, the config must be
	   * reloaded before checkReload, and the statement from getInitSql2 is reused by every later
	   * branch.
	   */
	  public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		log.info("=====> "+_library+"/"+_appName+" starts...");
	    Page attr = new Page();
	    List appfields = applyRequestsToAppfields(request, response,attr);
	    String msg0 = getRequests(request, response, attr);  
	     // _query is replaced before the msg0 check, so it is set even when getRequests ends the
	     // request.
	     _query = new DbQuery(new Mapper(appfields, _appConfig));
	    if(msg0 != null) return ;

	    HttpSession session = request.getSession();
	    
	   // check  user defined view and set new requests
	    ServletContext context = getServletContext();
	    UserDefinedView myView = new UserDefinedView(request, response, context,
	    			_library+"." + _appName +"s", getVisitor(request).getLoginUser());

	    // A nonzero result means the user-defined view has already dealt with the request, so
	    // nothing more is done here.
	    int redirected = myView.runUserDefinedView(session);

	    
	    if(redirected != 0) {
	        return;
	    }
	    if(session.isNew()) attr.isFirstTime = true;
	    // A value of 1 for init clears PageMaker and reloads the application config before
	    // checkReload runs.
	    if(attr.init == 1) {
	    	PageMaker.reset();
	    	loadAppConfig(null,null);
	    }
	    checkReload(attr, request);
	    // A config error ends the request with HTTP 500 and the error text.
	    if(_appConfig.errorMsg != null) {
	          response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
	        return ;
	      }
	    
	    Map dataMap = new HashMap();
	    
	    dataMap.put("view_select_list", myView.viewSelectList);
	    setSubtotalLevelsForMap(dataMap, request);    
	    
	    
	    // The reorder path re-sorts the report saved in the session and renders it again without a
	    // database query. If no report is stored, control falls through to the normal path.
	    if(attr.reorder != null && attr.reorder.equals("Y")) {
	       List report = (List)session.getAttribute(_sessionKeyForReport);
	       if(report != null) {
	         report = sortReport(report, attr);
	       	  // Trimming to top_records happens after the sort, so the kept rows follow the new
	       	  // order.
	       	  report = TableSection.checkTop10(report,_appConfig.top_records);
	    	  setGreyNames( appfields,  attr);
	    	  String dspsql = (String)session
	    		.getAttribute(_sessionKeyForDspSQL);
	    	  attr.isReportPage = true;
	    	  UtilRpt.writeHeadSplash(attr, getClass(), response);
	          List savedRecords = getRecordsInSession(request,attr);
	          formatResult(savedRecords, appfields, attr);
	          // The map totals come from the report list as read from the session again, while the
	          // sorted and trimmed list is the one passed to sendPage.
	          setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap,attr); 
	          SqlStatement sqlstmt = getInitSql2(attr); 
	          setVariables(request, response, dataMap, appfields, attr, sqlstmt);  
	          sendPage(request, response, report, attr,dataMap);
	    	  return;
	       }
	    }
	    String appSec =  appSec(request, _library, _appName);
	    // A result other than OK stores the message and sets run to 0, which sends the request to
	    // the prompt branch below.
	    if(!appSec.equals("OK")) {
	    	attr.setMessage(appSec); 
	    	attr.setRun(0) ;
	    }
	    
	    SqlStatement sqlstmt = getInitSql2(attr); 
	    setVariables(request, response, dataMap, appfields, attr, sqlstmt);  
	    // In the prompt branch setVariables runs both before and after checkAdvSec.
	    if(attr.getRun() == 0) {    	 
	      checkAdvSec(request, response, attr, appfields,sqlstmt); 
	      setVariables(request, response, dataMap, appfields, attr, sqlstmt);  
	      displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
	      return;
	    } else {
	      // Before this branch runs, the prompt keys are checked. The loop starts at index 1, so
	      // error codes in every runtime sequence after the first are turned into message text.
	      attr.hasError = _formEditor.checkPromptKeys2(attr,appfields);   
	      if(attr.hasError) {
		    int n = attr.getRuntimeSequences().size();
			for(int i = 1; i <n ;i++) {
				RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
				rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
			}
		    checkAdvSec(request, response, attr, appfields, sqlstmt); 
	    	setVariables(request, response, dataMap, appfields, attr, sqlstmt);
	    	// In one-page mode the report page is rendered with a null report so that errors show
	    	// beside the selections. Otherwise the prompt page is shown.
	    	if(attr.appConfig.onePage == 1) {
	    		setVariables(request, response, dataMap, appfields, attr, sqlstmt);
	    		sendPage(request, response, null, attr, dataMap);
	    	}  else {
	    		displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
	    	}
	    	return;
	      }
	    }

	    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
	    ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder); 
	    rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr); 
	    // The statement is stored in the session after prompt values are applied, but before
	    // CheckSecureBy and setSystemValues run on it.
	    session.setAttribute(_sessionKeyForStmt, sqlstmt);
	    checkAdvSec(request, response, attr, appfields, sqlstmt); 
	    CheckSecureBy(request, sqlstmt, attr);
	    setSystemValues(request, appfields,sqlstmt);
	    
	    // The redirect is sent before the thread starts. R92220t then gets a copy of the request
	    // and a response of its own, and doGet waits 1500 ms before returning.
	    if(attr.getEmail_send() == 1) {
	        response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
	     		
	    	Runnable email = new R92220t(request,response,dataMap, appfields, attr, sqlstmt);
	    	(new Thread(email)).start();

	    	// If the sleep is interrupted, the stack trace is printed and the method still
	    	// returns.
	    	try {
	    		Thread.sleep(1500);
	    	} catch (InterruptedException e) {
	    		e.printStackTrace();
	    	}
	    	return;
	    }
	    queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);
	    log.info("  -----> "+_library+"/"+_appName+" ends.");
	  }  

	  /**
	   * The order of steps matters here. Detail rows are formatted before doTotals, and totals are
	   * formatted inside addSection. The report is saved to the session only when advanced sort is
	   * on, and that save happens before any sort. The top-records trim is applied last, so the
	   * full report decides the totals.
	   */
	  void queryAndSend (HttpServletRequest request, HttpServletResponse response,
			  	Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor,  
			  	SqlStatement sqlstmt	) 
	  		throws ServletException, IOException {
		 _query = new DbQuery(new Mapper(appfields, _appConfig));
		 
		  UtilRpt.writeHeadSplash(attr, getClass(), response);
		  
		  // This one-element array is how queryList hands back the SQL text that setDebugData
		  // shows.
		  String[] dspsqlar = new String[1];
		  List records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar,sqlstmt);
		  doCalculation(request, records, appfields);
		  formatResult(records, appfields, attr);
		  List report = new ArrayList();
		  doTotals(records, appfields, report,attr);
		  setMapdata(records, report, dataMap,attr);
		  HttpSession session = request.getSession();
		  if(attr.getAdvancedSort() ==1) 
			 saveReportInSession(request,report, attr);
		  // Sorting is applied only when a non-empty current sort column is present.
		  if(attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0) {
		    	report = sortReport(report, attr);
		  }
		  List report2 = TableSection.checkTop10(report,_appConfig.top_records);
		 
		  setDebugData(dspsqlar[0],attr, request);
	
		  attr.isReportPage = true; 
		  attr.emptyRow = new Field();
		  
		  sendPage(request, response, report2, attr,dataMap); 
	  }
	  
	  /**
	   * Sets the sort column to the first key field. The sort type comes from sort_typ and
	   * defaults to the key's direction: ASC gives 1 and anything else gives 0, so CSAPP# with ASC
	   * defaults to 1. Returns the fetched rows, or an empty list when attr.hasError is set.
	   */
	  List queryList(HttpServletRequest request, HttpServletResponse response,
			  	Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, 
			  	String[] dspsqlar,  SqlStatement sqlstmt) 
	  		throws ServletException, IOException {	  
		  AppField firstKey = AppField.firstKey(appfields);
		  attr.setSort_column(firstKey.name);
		  int sortTypeApp = firstKey.key.getAscDesc().equals("ASC") ? 1 : 0;
		  int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
		  attr.setSort_type(sortType);
		  setGreyNames( appfields,  attr);
		  
		  List records = new ArrayList();
		  String dspsql = sqlstmt.sqlstmt;
		  if(!attr.hasError) { 
			  QueryObj queryobj = new QueryObj();
		   
			  runQuery( queryobj, sqlstmt, attr );
			  records = queryobj.getListResult();
			  saveRecordsInSession(request, records, attr);
			  String sesKey = _library + _appName + _sessionKey1PageReportRecords;
			  
			  // When there is no request or session, nothing is stored.
			  if(request == null || request.getSession() == null) {
					
			  } else {
				  // The one-page record list is cleared on every call so records from an earlier
				  // request never stay behind. It is stored again only in one-page selection mode
				  // and only when at least one row came back.
				  request.getSession().setAttribute(sesKey, null);

				  if(attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
						attr.dbRecordExist = false;
						if(records.size()  > 0) {
			  				request.getSession().setAttribute(sesKey, records);
							attr.dbRecordExist = true;
						}						
				  }
			  }
			  String runError = queryobj.getError();
			  // A query error takes priority over the no-records message. Only one message is set.
			  if(runError != null &&  runError.trim().length() > 0) {
				  attr.setMessage(UtilRpt.msgDesc( queryobj.getError(), null,  _appConfig));
			  } else  if(records.size() == 0) { 
				  attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));
			  }	  
			  // For example, with max_web_records at 500, a 501-row result is emptied. The message
			  // was already chosen above, so no record-does-not-exist text appears in that case.
			  // Prompt pages are exempt from this limit.
			  if( records.size() >_appConfig.max_web_records  && !attr.ispromptPage) {
				   records.clear();
			  }
			  // After a query runs, the displayed SQL is the statement the query object actually
			  // ran, not the one passed in.
			  dspsql = queryobj.getSql().sqlstmt;
		  }
		  dspsqlar[0] = dspsql;
		  return records;
	  }
	  
	  /**
	   * Sets both total levels on by default and detail rows off by default.
	   */
	  public void initApplicationAttributes() {
	    _appName = "R92220";
	    _appNumber = 92220;
	    _library="GARTANIA";
	    _showDetailDft = 0;
	    _showTotalDft[0] = 1;
	    _showTotalDft[1] = 1;
	    _newPage[1] = false;
	  }
	  
	  public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request) {
	      dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0) );
	      // The map key S_CSAPPP_ holds the request parameter S_CSAPP#, which defaults to 0.
	      dataMap.put("S_CSAPPP_", Util.getRequestParam(request, "S_CSAPP#", 0) );    
	  }
	  
	  /**
	   * Puts the last record under row0 and the first under row, and uses blank Fields when there
	   * are no records. The grand total is subtotal index 0 of the last section. doTotals always
	   * adds that section at level 0, so index 0 holds the total over all rows. detailsCounter is
	   * the record count.
	   */
	  public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr) {
	    int rows = records.size();
		Field f0 = rows > 0 ? (Field)records.get(0): new Field();
		Field fl = rows > 0 ? (Field)records.get(rows - 1) : new Field();
		Field fg = new Field();
		if(report.size()>0) {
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
	  }

	  /**
	   * Reads the detail and total switches from the request, each defaulting to 0. Index 0 of
	   * showTotal is the grand total and index 1 is the CSAPP# subtotal.
	   */
	  List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
	    List appfields = attr.appFields();
	    setFieldsAttr(req, attr, appfields);
        attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);  
        attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
        attr.showTotal[1] = Util.getRequestParam(req, "S_CSAPP#", 0);
	    return appfields;
	  }
	  
	  /**
	   * Fills the map from empty lists, so the prompt page starts with blank rows and totals. In
	   * one-page selection mode with security OK, it also runs a query on a separate statement
	   * with details off and the CSAPP# subtotal on. That query's rows matter only through what
	   * queryList stores in the session. The page is always sent with a null report.
	   */
	  void displayPrompt(HttpServletRequest request, HttpServletResponse response,
			             Map dataMap, List appfields, PageAttrRpt attr, 
			             SqlStatement sqlstmt ) 
		  throws ServletException, IOException {	  
		  setMapdata(new ArrayList(), new ArrayList(), dataMap,attr);
		  if(attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
			  setDropdowns(appfields, attr, sqlstmt);
		  }
		  String sesKey = _library + _appName + _sessionKey1PageReportRecords;
		  // Cleared first, so the page sees one-page records only if queryList below stores them
		  // again.
		  request.getSession().setAttribute(sesKey, null);	
		  if(attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK")) {
			  attr.showDetail = 0;
			  attr.showTotal[1] = 1;
			  SqlStatement sqlstmt_d = getInitSql2(attr); 
			 
			  SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
			  ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder); 
			  rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);
			  CheckSecureBy(request, sqlstmt_d, attr);
			  
			  String[] dspsqlar = new String[1];
		      setSystemValues(request, appfields, sqlstmt_d);
		      
			  queryList(request, response, dataMap, appfields, attr,  getVisitor(request),dspsqlar, sqlstmt_d);
		  }
		  sendPage(request, response, null, attr,dataMap);
	  }

	  
	  void doCalculation(HttpServletRequest req, List rows, List appfields) {
	    CalcUtil calc = new CalcUtil();
	    String workFld = "";
	      double CALCULA001 = 0;
	    Iterator iter = rows.iterator();
        
	    while(iter.hasNext()) {
	        Field row = (Field)iter.next(); 
	          CALCULA001  = row.getCALCULA001_o().doubleValue();   
	    }
  
	  }

	  void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
	    CalcUtil calc = new CalcUtil();
	    String val = "";
	    
	    // Puts values for calculated fields into the SQL statement. runCmd calls this with a null
	    // statement.
	    CalcSystemValue.setCalcInSqlObj(appfields,sqlstmt);
	  }

	  void formatResult(List rows, List appfields, PageAttrRpt attr) {
	    // All detail rows are formatted with the output format chosen for the page.
	    FormatNumber fmt = new NumberFormat(attr.outfmt);
		
	    Iterator iter = rows.iterator();
	    while(iter.hasNext()) {
	      Field row = (Field)iter.next(); 
	      formatRow(row, appfields, fmt) ;
	    }
	  }

	  /**
	   * Each display string is built from the raw _o value. The field named CSAPPP_ in code is
	   * looked up as column CSAPP#.
	   */
	  void formatRow(Field row, List appfields, FormatNumber fmt) {
	    row.setCSAPPP_(fmt.format(row.getCSAPPP__o(), "CSAPP#", appfields));
	    row.setCSAPPD(fmt.format(row.getCSAPPD_o(), "CSAPPD", appfields));
	    row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
	    row.setCSMODL(fmt.format(row.getCSMODL_o(), "CSMODL", appfields));
	  }

	 

	  /**
	   * Two running totals are kept: index 0 for the grand total and index 1 for the current
	   * CSAPP# group. A level-1 section closes whenever CSAPP# changes and key 1 is included. For
	   * example, CSAPP# values 1, 1, 2 give one level-1 section with two rows, then a final
	   * level-0 section holding row 2, the grand total over all three rows, and the subtotal for
	   * group 2.
	   */
	  void doTotals(List rows, List appfields, List report, PageAttrRpt attr) {
		List details = new ArrayList();  
		int subTotals = 2;
		Field[] totals = new Field[subTotals];
		for(int i = 0; i < subTotals; i++) 	totals[i] = new Field();
	    // This starting value is never compared, because firstTime skips the comparison on the
	    // first row.
	    BigDecimal  saveCSAPPP_ = new BigDecimal(3.141592653589793);
	      boolean firstTime = true;
	    
	    Iterator iter = rows.iterator();

	    while(iter.hasNext()) {
	      Field row = (Field)iter.next(); 
	      if(!firstTime && saveCSAPPP_.compareTo(row.getCSAPPP__o())!= 0 &&  attr.includeKey(1)) {
	    	  addSection(details, totals, 1, appfields, report,attr);
	    	  details = new ArrayList();  
	      } 
	      details.add(row);
	      addSubtotal1(totals, row);
	      
	      saveCSAPPP_  = row.getCSAPPP__o();

	      firstTime = false;
	    }
	    // The final section is added only when there are rows, so an empty result gives an empty
	    // report and setMapdata falls back to a blank grand total.
	    if(rows.size() > 0) addSection(details, totals, 0, appfields, report,attr);
	    
	  }
	
	  /**
	   * Adds the numeric CSAPP# and CALCULA001 into every level; for example, CALCULA001 values 1
	   * and 1 give 2 at both levels. The text columns take the latest row's value, since they
	   * cannot be summed.
	   */
	  void addSubtotal1(Field[] totals,  Field row) {

		  
		for(int i = 0; i< totals.length; i++) {
			Field total = totals[i];
	        total.setCSAPPP__o(total.getCSAPPP__o().add(row.getCSAPPP__o()));
	          total.setCSAPPD_o(row.getCSAPPD_o());
	        total.setCALCULA001_o(total.getCALCULA001_o().add(row.getCALCULA001_o()));
	          total.setCSMODL_o(row.getCSMODL_o());

		}
	  }  
	  /**
	   * Placeholders fill the slots below level, so a subtotal's index always equals its level,
	   * and Sorter relies on this. Every level from level upward is emitted and then reset to a
	   * new Field. A level-1 section therefore resets only the group total, while the level-0
	   * section resets both.
	   */
	  void addSection(List details, Field[] totals, int level, List appfields, List report,PageAttrRpt attr) {
		// Totals are formatted with a NumberFormat built without attr.outfmt, unlike the detail
		// rows.
		FormatNumber fmt = new NumberFormat();
		TableSection section = new TableSection();
		section.setLevel(level);
		section.setLastDetail(details);
		// lastDetail always gets the rows. The visible detail rows are set only when showDetail is
		// 1.
		if(attr.showDetail == 1)  section.setDelailRows(details);
		section.setLastDetailBlank(new Field());
		for(int i =0; i < level; i++) {
			section.getSubtotals().add(new Field(0));
			section.getSubtotalsc().add(new Field(0));
		}
		for(int i = level; i < totals.length; i++) {
			 // A hidden level still gets a zero-display placeholder in subtotals, while subtotalsc
			 // always keeps the real total.
			 if(attr.showTotal[i] == 1) {
				 formatRow(totals[i], appfields, fmt);
				 section.getSubtotals().add(totals[i]);
			 } else {
				 section.getSubtotals().add(new Field(0));
			 }
			 section.getSubtotalsc().add(totals[i]);
			 // With two levels this call happens only for level-0 sections.
			 if(level < totals.length-1)  setCalcTotal(report, i, totals[i]);
			 
			 totals[i] = new Field();
		}
		report.add(section);
	  }

	  void checkAdvSec(HttpServletRequest request, HttpServletResponse response,
		         Page attr, List appfields, SqlStatement sqlstmt) { 	
		SqlBuilder sqlbuilderTmp = SqlBuilderFactory.instance(_appConfig.dbtype); 
	  }
					

//**************************************************************//
//**************************************************************//
//**************  ADVANCED SORT/SEARCH *************************//
//**************************************************************//
//**************************************************************//
	    public void sortReportList(List list, String sortCol, int colType,  int lastLvl, boolean sortTotals) { 
	    	// When sortTotals is true, the list holds TableSections compared by the subtotal at
	    	// lastLvl. Otherwise it holds detail Fields.
	    	if(sortTotals) {
	    		 
	    		Collections.sort(list,new Sorter(sortCol, colType, lastLvl));
	    	}  else {
	    		  
	    		Collections.sort(list,new Sorter(sortCol, colType));
	    	}
	     } 
	     
	    /**
	     * Compares two rows or two sections on one named column. Names other than the four report
	     * columns compare as equal, so the list order stays the same.
	     */
	    class Sorter implements Comparator
	    {
	    	private String name; 
	    	private int aord;
	    	private int lastLvl;
	    	private boolean sortTotals;
	    	public Sorter(String name, int aord){
	    		this.name=name;
	    		// An aord of 1 flips the comparison to descending by multiplying by -1, and any
	    		// other value keeps it ascending.
	    		this.aord = aord == 1? -1:1;
	    	} 
	      public Sorter(String name, int aord, int lastLvl) {
	    	this(name, aord);
	        this.lastLvl = lastLvl;
		    sortTotals = true;
	      }  
	      public int compare(Object o1, Object o2) { 
	      	Field f1 = null;
	      	Field f2 = null;
	      	if(sortTotals) {
	      		TableSection sec1 = (TableSection)o1;
	      		TableSection sec2 = (TableSection)o2;
	      		// This relies on addSection placing each level's total at the index equal to that
	      		// level.
	      		f1 = (Field)sec1.getSubtotals().get(lastLvl);
	      		f2 = (Field)sec2.getSubtotals().get(lastLvl);
	      	} else {
	            f1 = (Field)o1;
	            f2 = (Field)o2;
	      	}
	          int comp = 0;
	        // These checks are separate ifs, not else-ifs, but the names differ, so at most one of
	        // them sets comp.
	        if(name.equals("CSAPP#"))
	               comp = CompareValue.compare(f1.getCSAPPP__o(), f2.getCSAPPP__o(), " "," "   ,"");
	               if(name.equals("CSAPPD"))
	               comp = CompareValue.compare(f1.getCSAPPD_o(), f2.getCSAPPD_o(), " "," "   ,"");
	               if(name.equals("CALCULA001"))
	               comp = CompareValue.compare(f1.getCALCULA001_o(), f2.getCALCULA001_o(), " "," "   ,"");
	               if(name.equals("CSMODL"))
	               comp = CompareValue.compare(f1.getCSMODL_o(), f2.getCSMODL_o(), " "," "   ,"");	        	  
	    	 return comp*aord;      
	      } 
	  
	    } 
	  

//**************************************************************//

	  static class Mapper extends ResultMapper {
	    private List appFields;
	    private AppConfigRpt appConfig;
	    public Mapper(List appFields, AppConfigRpt appConfig) {
	      this.appFields = appFields;
	      this.appConfig = appConfig;
	    }
	    
	    /**
	     * Reads the result columns by position 1 to 4 in report column order. A null numeric
	     * becomes zero before roundDetail rounding, so later additions in addSubtotal1 never see
	     * null.
	     */
	    public Object mapRow(ResultSet rs, int index) throws SQLException {
	       Field row = new Field();
	       BigDecimal bg1 = checkNull(rs.getBigDecimal(1));
	       bg1= CalcUtil.checkRound(bg1,appConfig.roundDetail,"CSAPPP_", appFields); 
	       row.setCSAPPP__o(bg1);
	       row.setCSAPPD_o(rs.getString(2));
	       BigDecimal bg3 = checkNull(rs.getBigDecimal(3));
	       bg3= CalcUtil.checkRound(bg3,appConfig.roundDetail,"CALCULA001", appFields); 
	       row.setCALCULA001_o(bg3);
	       row.setCSMODL_o(rs.getString(4));
	       
	       return (Object)row;
	    }
	    
	     /**
	      * Returns zero in place of a null, so SQL nulls count as 0 in totals.
	      */
	     BigDecimal checkNull(BigDecimal bd) {
	        return bd == null ? new BigDecimal(0) : bd;
	      }
	  }


	  //    RPG   FIELD     LENGTH  DESCRIPTION
	  //    CSAPP#           3      C/S Appl. Type#
	  //    CSAPPD          50      C/S Appl. Type Desc.
	  //    CALCULA001       1      COUNT
	  //    CSMODL           1      C/S Module

	  public static class Field implements FieldRow, Serializable{ 
		  
	      /**
	       * Each column has a display string and a raw _o value. The numeric raw values start at
	       * zero so new Fields can act as totals accumulators straight away.
	       */
	      private String CSAPPP_= "";
	      private BigDecimal CSAPPP__o = new BigDecimal(0);
	      private String CSAPPD= "";
	      private String CSAPPD_o= "";
	      private String CALCULA001= "";
	      private BigDecimal CALCULA001_o = new BigDecimal(0);
	      private String CSMODL= "";
	      private String CSMODL_o= "";   

		  /**
		   * dsp is 1 for ordinary rows and totals. addSection creates placeholders through
		   * Field(0).
		   */
		  private int dsp;
		  public String getCSAPPP_() { return CSAPPP_; }  
		  public void setCSAPPP_(String value) { CSAPPP_ = value; } 

		  public BigDecimal getCSAPPP__o() { return CSAPPP__o; } 
		  public void setCSAPPP__o(BigDecimal value) { CSAPPP__o = value; } 

		  public String getCSAPPD() { return CSAPPD; }  
		  public void setCSAPPD(String value) { CSAPPD = value; } 

		  public String getCSAPPD_o() { return CSAPPD_o; } 
		  public void setCSAPPD_o(String value) { CSAPPD_o = value; } 

		  public String getCALCULA001() { return CALCULA001; }  
		  public void setCALCULA001(String value) { CALCULA001 = value; } 

		  public BigDecimal getCALCULA001_o() { return CALCULA001_o; } 
		  public void setCALCULA001_o(BigDecimal value) { CALCULA001_o = value; } 

		  public String getCSMODL() { return CSMODL; }  
		  public void setCSMODL(String value) { CSMODL = value; } 

		  public String getCSMODL_o() { return CSMODL_o; } 
		  public void setCSMODL_o(String value) { CSMODL_o = value; } 


		  
		  public int getDsp() { return dsp;}

	      public Field() {super(); dsp = 1; }
	      public Field( int dsp) {super(); this.dsp = dsp;
	      }
	      
		  /**
		   * Returns only the formatted display strings, in column order.
		   */
		  public List rowValues() {
			List row = new ArrayList();

			    row.add(CSAPPP_);  
			    row.add(CSAPPD);  
			    row.add(CALCULA001);  
			    row.add(CSMODL);
			    
			 return row;
		   }
		  
	  }
	  
	//**************************************************************
	  public static class Page extends PageAttrRpt  {
		    
		    /**
		     * Sets up the tables, join and filter as soon as the object is built.
		     */
		    public Page () { setFiles();}
		    
		    public void setAdvSearchValues(List fields) {
		    }
		      
		    /**
		     * CSAPP# is key 1 in ascending order, which is the break field in doTotals and gives
		     * queryList its default sort type of 1. CALCULA001 is marked as computed in SQL.
		     * Logical fields are appended after the four report columns.
		     */
		    public  List appFields() {
		        AppField fld = null;
		        List fields = new ArrayList();

				//    CSAPP#               3      C/S Appl. Type#
		        fld = new AppField("CSAPP#", 3, "00", " "," ",1,"", "C/S Appl. Type#", "####");
		          fld.setKey(1,"ASC", null, null); 
		        fields.add(fld);

		        //    CSAPPD              50      C/S Appl. Type Desc.
		        fld = new AppField("CSAPPD", 50, "  ", " "," ",2,"", "C/S Appl. Type Desc.", "");
		        
		        fields.add(fld);

		        //    CALCULA001           1      COUNT
		        fld = new AppField("CALCULA001", 1, "00", " "," ",0,"", "COUNT", "-#,##0;#,##0");
		        fld.setCalc(true,"sql calc", "sql", "Y") ;  
		        fld.setCalc("", "1" );
		        fields.add(fld);

		        //    CSMODL               1      C/S Module
		        fld = new AppField("CSMODL", 1, "  ", " "," ",2,"", "C/S Module", "");
		        fields.add(fld);

		        addLogicals(fields);
		        return fields;
		      }

		      void setFiles() {
		    	  
		    	// The main file goes at index 0 and join files follow in order. Each join file
		    	// pairs with the entry at the same index in sqlJoins.
		    	String sqlFile = "GARTANIA.FENNELIN24 T01";
		  	    boolean hasJoinFile = true;  
		  	    String sqlJoinType = " left outer join";
		  	    String[] sqlJoinFile = {"MRCAPPLLIB.FENNELIN88 T02"}; 
		  	    String[] sqlJoins = {"T01.CSAPP#=T02.CSAPP# "};
		  	    
		  	    String[] logicals =  new String[0]; 

		  	    String[] logicalFields =  new String[0];
		  	    
		  	    // Each filter row holds a column, an operator, a value and a connector. The single
		  	    // row here keeps only joined rows where T02.CSMODL equals R.
		  	    String[][] sqlWhere =   {
		  		      {"T02.CSMODL", "EQ", "R", "AND", " "}   
		  		    };

		  	    this.sqlFiles = new ArrayList();
		  	    this.sqlFiles.add(0,sqlFile);
		  	    if(sqlJoinFile != null)
		  	    for(int i = 0; i < sqlJoinFile.length; i++) this.sqlFiles.add(i+1, sqlJoinFile[i]);
		  	    this.sqlJoinType = sqlJoinType;
		  	    this.sqlJoins = sqlJoins;
		  	    this.sqlWhere = sqlWhere;
		  	    this.logicals = logicals;
		  	    this.logicalFields = logicalFields;
		  	    // setRuntimeSeq runs only after the files, joins and filters above are set.
		  	    setRuntimeSeq() ;
		      }
		      
		    
		  }

	//**************************************************************
	      public static void main(String[] args) {
	          (new R92220s() ).runCmd( args);   
	       }

	      /**
	       * Runs the same pipeline as queryAndSend without a request. There is no sorting or
	       * top-records trim, and output goes through writeReport. runFromCommand is set before
	       * initialization, and _query is set up before runCmdInit fetches the records.
	       */
	      public void runCmd(String[] args) {
	        PageAttrRpt attr =   
	           new Page();

	        List report = new ArrayList();   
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
	        setMapdata(records, report, dataMap,attr);
		    // Adds the PDF and graph data to the map after setMapdata has put in the rows and
		    // totals.
		    UtilRpt.setforPDFGraph(dataMap, attr, _library, _appConfig, this);
	    	attr.emptyRow = new Field();
	        
	        writeReport(attr, dataMap,report);
	      }
}

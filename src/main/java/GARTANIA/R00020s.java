/*
 * Serves one grouped report over GARTANIA.FENNELIN96 left-outer-joined to GARTANIA.FENNELIN95, to
 * a browser through doGet or from the command line through main and runCmd. A browser run reads
 * request settings into a Page and its field list, then shows the prompt or its errors, or builds
 * SQL from the prompts and runs it. Mapper turns each result row into a Field, formatResult fills
 * the display strings from the raw _o values, and doTotals splits the rows into TableSection
 * control-break sections carrying subtotals for five key levels plus a grand total. setMapdata
 * must run after doTotals, since it reads the grand total from the last section, and sendPage
 * renders the result. The servlet fields _query and _appConfig and session attributes for the
 * statement, records and report are shared across these steps, and the reorder path re-sorts the
 * stored report without querying again.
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
 * Report servlet for application R00020; the session keys, _appConfig, _query and rendering calls
 * such as sendPage used below come from the ReportServlet base.
 */
public class R00020s extends ReportServlet {
private  Logger			 log = LogManager.getLogger(R00020s.class);

	
/**
 * Handles every browser request. It returns early on a request message, a view redirect, a config
 * error, a re-sort of a stored report, the prompt, prompt-key errors or the email path; only the
 * remaining case reaches queryAndSend.
 */
public void doGet(HttpServletRequest req, HttpServletResponse res)throws ServletException, IOException{

	log.info("=====> "+_library+"/"+_appName+" starts..." );	
	Page attr = new Page();
	// Request settings are applied to the Page and its field list before getRequests runs, so the
	// detail and total switches are already set on attr.
	List appfields					= applyRequestsToAppfields(req, res, attr);
	String msg0 					= getRequests            (req, res, attr);	
	// The row mapper is bound to this request's field list before any early return, so _query
	// always uses the current fields.
	this._query = new DbQuery(new Mapper(appfields,_appConfig));
	// A non-null message from getRequests ends the request with nothing more written by this
	// method.
	if(msg0 != null) {
		return;
	}
		
	HttpSession session = req.getSession();
	ServletContext context = getServletContext();
	UserDefinedView myView = new UserDefinedView(req, res, context,
		_library+"."+_appName+"s",getVisitor(req).getLoginUser());

	// A nonzero result means the user-defined view has already sent a redirect, so nothing else
	// may be written to the response.
	int redirected = myView.runUserDefinedView(session);
	if(redirected!=0)return;   // redirected
	if ( session.isNew() ) attr.isFirstTime=true;

	// Resets PageMaker and reloads the configuration before checkReload and the error check below,
	// so that check sees the newly loaded config.
	if(attr.init == 1) {
		PageMaker.reset();
		loadAppConfig(null, null);
	}

	checkReload(attr,req);

	  // A config that failed to load ends the request with HTTP 500 and the stored error text.
	  if(_appConfig.errorMsg != null){
		  res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,"Application failed for reason: " + _appConfig.errorMsg);
		  return;
	  }
	  // dataMap collects the values the page template reads: the view list, the subtotal switches
	  // and, later, the rows and totals.
	  Map dataMap = new HashMap();
	  dataMap.put("view_select_list",myView.viewSelectList);
	  setSubtotalLevelsForMap(dataMap, req);
	  
	  // Re-sorts the report kept in the session without querying again. If no report is stored,
	  // because queryAndSend saves one only when advanced sort is 1, control falls through to a
	  // full run.
	  if(attr.reorder != null && attr.reorder.equals("Y")) {

          List report = (List)session.getAttribute(_sessionKeyForReport);
          if( report != null) {
		  
        	  // The sort runs before the top-records cut, so the kept records are the first ones
        	  // in the new order.
        	  report = sortReport(report, attr);
        	  report = TableSection.checkTop10(report,_appConfig.top_records);

        	  setGreyNames(appfields, attr);
        	  String dspsql = (String)session.getAttribute(_sessionKeyForDspSQL);
                          
        	  attr.isReportPage = true;
        	  UtilRpt.writeHeadSplash(attr,getClass(),res);
                          
        	  // The detail records saved by queryList are formatted again because this path skips
        	  // queryList.
        	  List savedRecords = getRecordsInSession(req,attr);
        	  formatResult(savedRecords, appfields, attr);

        	  // Map data comes from the report as it is stored in the session, whose last section
        	  // is the level-0 section that doTotals appends last.
        	  setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);

        	  SqlStatement sqlstmt = getInitSql2(attr);       	  
        	  setVariables(req,res,dataMap,appfields,attr, sqlstmt); 
        	  
        	  sendPage(req,res,report,attr,dataMap);
        	  return;
          }
      }

	// When the security check does not return "OK", its text becomes the page message and run
	// drops to 0, which forces the prompt branch below.
	String appSec = appSec(req, _library, _appName);
	if (!appSec.equals("OK")) {
		attr.setMessage(appSec);
		attr.setRun(0);
	}

	SqlStatement sqlstmt = getInitSql2(attr);
	
	setVariables(req,res,dataMap,appfields,attr,sqlstmt);
	  			

	// Run 0 means no report was asked for yet, or access was refused above, so only the prompt is
	// shown.
	if(attr.getRun() == 0) {                 // display prompt
		checkAdvSec              (req, res, attr, appfields, sqlstmt);
		setVariables             (req,res,dataMap,appfields,attr, sqlstmt);	
		displayPrompt			 (req, res, dataMap, appfields, attr, sqlstmt);
		return;
	}

	// Validates the prompt keys against the field list; any error sends the user back with
	// messages instead of running the query.
	attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);
	
	if(attr.hasError) {
		// Index 0 is left as it is; from index 1 on, each sequence's error code is replaced by its
		// message text from msgDesc.
		int n = attr.getRuntimeSequences().size();

		for(int i=1;i<n;i++) {
			RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
			rseq.setError(UtilRpt.msgDesc(rseq.getError(),"",_appConfig));
		}

	    checkAdvSec              (req, res, attr, appfields, sqlstmt);
		setVariables(req,res,dataMap,appfields,attr, sqlstmt);	
		// In one-page mode the errors are shown on the report page with no report rows; otherwise
		// the separate prompt page is shown.
		if(attr.appConfig.onePage==1 ) {
		 setVariables(req,res,dataMap,appfields,attr, sqlstmt);	
		 sendPage(req,res,null,attr,dataMap);
		} else
		 displayPrompt(req, res, dataMap, appfields, attr, sqlstmt);
		return;
	}

	// Builds the database-specific SQL builder and folds the prompt values into the statement; the
	// statement is then stored in the session under _sessionKeyForStmt.
	SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
	ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
	rptSqlbuilder.changeForPrompt(appfields,sqlstmt,attr);
	session.setAttribute(_sessionKeyForStmt,sqlstmt);
	

	checkAdvSec(req,res,attr,appfields,sqlstmt);
	
	// Record-level security and system values are applied to the statement after it is stored and
	// before either the email or browser path runs it.
	CheckSecureBy(req,sqlstmt,attr);
	setSystemValues(req,appfields,sqlstmt);
	
    // The email path redirects the browser first, then builds the report in a separate thread with
    // a copy of req and a response of its own.
    if(attr.getEmail_send()==1) {
	  // The browser is sent to the configured email page at once, and the R00020t worker gets the
	  // request, response, map, fields, page and statement.
	  res.sendRedirect(res.encodeRedirectURL(attr.appConfig.email_redirect));
	  Runnable email = new R00020t(req,res, dataMap,appfields,attr,sqlstmt);
	  new Thread(email).start();
	  // An interrupted pause only prints the stack trace; the request still returns.
	  try{Thread.sleep(1500);} catch(InterruptedException e){e.printStackTrace();}
	  return;

	} else
	  queryAndSend(req,res, dataMap,appfields,attr,getVisitor(req),sqlstmt);
	
	// Reached only on the browser path; the email path returns before this log line.
	log.info("  -----> "+_library+"/"+_appName+" ends." );	
 
  }

/**
 * Runs the full browser pipeline: query, format, total, map, optional save and sort, top-records
 * cut, then render. Formatting comes before doTotals because the section display rows are read
 * from the formatted detail Fields.
 */
void queryAndSend(HttpServletRequest req, HttpServletResponse res, Map dataMap, 
		List appfields, PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt)throws ServletException,java.io.IOException{
	
		_query = new DbQuery(new Mapper(appfields,_appConfig));
		UtilRpt.writeHeadSplash(attr,this.getClass(),res);

		// One-element array used as an out parameter so queryList can return the SQL text it ran
		// along with the records.
		String[] dspsqlar= new String[1];
		List records = queryList(req,res,dataMap,appfields,attr,visitor,dspsqlar,sqlstmt);
		doCalculation(req,records,appfields);
		
		// formatting
		formatResult(records,appfields,attr);
	    
	    List report= new ArrayList();
	    doTotals(records,appfields,report,attr);
	    // Map data is set before any sorting, while the last section is still the level-0 section
	    // holding the grand total.
	    setMapdata(records,report,dataMap,attr);
	    
	    HttpSession session = req.getSession();
	    
	    // The unsorted report is stored only under advanced sort, and doGet's reorder path depends
	    // on it being there.
	    if ( attr.getAdvancedSort() == 1 )
	    	saveReportInSession(req, report, attr);
	    
	    // Sorts only when a current sort column was given; an empty string counts as none.
	    if ( attr.getCur_sort_col() != null && 
		     attr.getCur_sort_col().length() > 0	) 
		  report = sortReport(report, attr);
	    	
	    

	    // The rendered report is the copy after the top-records limit; report itself has already
	    // been saved and mapped.
	    List report2	= TableSection.checkTop10(report, _appConfig.top_records);
	    
	    setDebugData(dspsqlar[0],attr,req);
	    
	    attr.isReportPage = true;
	    // A blank Field, whose display flag is 1, for the template's empty row.
	    attr.emptyRow = new Field();
	    
	    sendPage(req,res,report2,attr,dataMap);
	    return;			
}
	
 /**
  * Sets the sort state, runs the query unless data is suppressed on startup, records the result in
  * the session and sets the page message. It returns the records, possibly empty, and puts the SQL
  * text in dspsqlar[0].
  */
 List queryList(HttpServletRequest req, HttpServletResponse res, Map dataMap, 
		 List appfields, PageAttrRpt attr, Visitor visitor, String[] dspsqlar, SqlStatement sqlstmt)throws ServletException,java.io.IOException{

	// The default sort column is the first key field. Its order sets the default sort type: "ASC"
	// gives 1, anything else 0, and a sort_typ request parameter overrides either.
	AppField firstKey = AppField.firstKey(appfields);
	attr.setSort_column(firstKey.name);
	int sort_const  = firstKey.key.getAscDesc().equals("ASC") ? 1 : 0;
	int sort_type_i = Util.getRequestParam(req,"sort_typ",sort_const);
	
	attr.setSort_type(sort_type_i);


    setGreyNames(appfields, attr);

    List records = new ArrayList();
    String dspsql = sqlstmt.sqlstmt;
	// When data is suppressed no query runs, records stays empty and dspsql keeps the statement's
	// own text.
	boolean suppressData = Utils.suppressData2(req,_appConfig.suppressDataOnStartup);
	if (!attr.hasError) {                                                    // pickup records
      QueryObj queryobj = new QueryObj();

	  if(!suppressData)  {
	    runQuery(queryobj,sqlstmt,attr);
        records = queryobj.getListResult();
        saveRecordsInSession(req,records,attr);
        dspsql = queryobj.getSql().sqlstmt;
	  }
	  
	  // The one-page record list is cleared on every run and stored again only for one-page
	  // selection requests that found rows, with dbRecordExist showing which case applied.
	  String sesKey = _library+_appName+_sessionKey1PageReportRecords;
      if(req!=null && req.getSession()!= null){
		  req.getSession().setAttribute(sesKey,null);
		  if(attr.requestType==Constants.REQ_1PAGE_SELECTIONS){
			 	attr.dbRecordExist = false;
			  if(records.size()>0){
				  req.getSession().setAttribute(sesKey,records);
				  attr.dbRecordExist = true;
			  }
		  }
      }

	  // A query error takes priority over the empty-result messages; with no error and no rows,
	  // the message depends on whether the query was suppressed.
	  String runError = queryobj.getError();
	  if(runError != null && runError.trim().length() > 0)  
			attr.setMessage(UtilRpt.msgDesc(queryobj.getError(),null,_appConfig));
	  else 
		  if(records.size()==0)
		  	if(!suppressData)	
			  	attr.setMessage(UtilRpt.msgDesc("record-does-not-exist",null,_appConfig));
		  	else
		  		attr.setMessage(UtilRpt.msgDesc("please-make-selection",null,_appConfig));

	  // A result above max_web_records is emptied outside the prompt page; this runs after the
	  // session save and the one-page store above, so those copies were made before the clear.
	  if(records.size() > _appConfig.max_web_records && !attr.ispromptPage) 
		  records.clear();
	}
	// Even on error dspsqlar[0] is set, to the statement's own SQL text.
	dspsqlar[0] = dspsql;
	return records;
}

/**
 * Fixed identity and defaults for this report. Total index 0 is the grand total and indexes 1 to 5
 * are the QTYPE, RETRN, SEQNO, SEQ1 and SEQ2 break levels, so by default details and the grand
 * total show and no level starts a new page.
 */
public void initApplicationAttributes(){                                      
   _appName = "R00020";                          
   _appNumber = 20;                              
   _library = "GARTANIA";                           
   _showDetailDft = 1;                           
   _showTotalDft[0] = 1;                         
   _showTotalDft[5] = 0;                         
   _showTotalDft[4] = 0;                         
   _showTotalDft[3] = 0;                         
   _showTotalDft[2] = 0;                         
   _showTotalDft[1] = 0;                         
   _newPage[5] = false;                          
   _newPage[4] = false;                          
   _newPage[3] = false;                          
   _newPage[2] = false;                          
   _newPage[1] = false;                          
}

/**
 * Copies the same six total switches that applyRequestsToAppfields reads into the template map,
 * each defaulting to 0 when absent.
 */
public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest req) {
		dataMap.put("G_TOTAL",Util.getRequestParam(req,"G_TOTAL",0));
		dataMap.put("S_SEQ2",Util.getRequestParam(req,"S_SEQ2",0));
		dataMap.put("S_SEQ1",Util.getRequestParam(req,"S_SEQ1",0));
		dataMap.put("S_SEQNO",Util.getRequestParam(req,"S_SEQNO",0));
		dataMap.put("S_RETRN",Util.getRequestParam(req,"S_RETRN",0));
		dataMap.put("S_QTYPE",Util.getRequestParam(req,"S_QTYPE",0));
}

/**
 * Puts the rows and totals where the template reads them. With no records, "row" and "row0" are
 * fresh blank Fields; otherwise "row" is the first record and "row0" the last.
 */
public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr) {
	   int rows = records.size();
	   Field f0 = (rows > 0 ) ? (Field)records.get(0) : new Field();
	   Field fl = (rows > 0 ) ? (Field)records.get(rows-1) : new Field();
	   Field fg = new Field();
	   
	   // The last section's first subtotal is the grand total. For the level-0 section added last
	   // by doTotals, that is totals[0] when showTotal[0] is 1, and a blank Field(0) otherwise.
	   if(report.size()>0){ 
		   TableSection gsec = (TableSection)report.get(report.size()-1);
		   fg = (Field)gsec.getSubtotals().get(0);
	   }
	   
	   dataMap.put("row0",fl);
	   dataMap.put("row",f0);
	   dataMap.put("grandTotal",fg);
	   dataMap.put("grandTotal0",fg);
	   dataMap.put("calc",new Calc(attr));
	   dataMap.put("grpval",new FixGroupValue());
	   // Count of detail records before any top-records limit.
	   dataMap.put("detailsCounter", rows);
}
	

  /**
   * Builds the field list and reads the detail and total switches from the request. For example,
   * S_RETRN=1 sets showTotal[2], turning on RETRN subtotals; missing parameters give 0.
   */
  List applyRequestsToAppfields(HttpServletRequest req,HttpServletResponse res,Page attr){

	  List appfields = attr.appFields();
	  setFieldsAttr(req, attr, appfields); 

	  attr.showDetail 		   = Util.getRequestParam(req, "D_DETAIL", 0);
	  attr.showTotal[0]     = Util.getRequestParam(req,"G_TOTAL",0);
	  attr.showTotal[5]     = Util.getRequestParam(req,"S_SEQ2",0);
	  attr.showTotal[4]     = Util.getRequestParam(req,"S_SEQ1",0);
	  attr.showTotal[3]     = Util.getRequestParam(req,"S_SEQNO",0);
	  attr.showTotal[2]     = Util.getRequestParam(req,"S_RETRN",0);
	  attr.showTotal[1]     = Util.getRequestParam(req,"S_QTYPE",0);

      return appfields;
  }	
   
    /**
     * Shows the prompt page. For one-page selection requests that pass the security check, it also
     * runs a summary query so the page can show existing records.
     */
    void displayPrompt(HttpServletRequest req, HttpServletResponse res, Map dataMap, List appfields, PageAttrRpt attr, SqlStatement sqlstmt)throws ServletException,java.io.IOException{
      
    	// Empty lists give the template blank rows and a blank grand total on the prompt page.
    	setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);    
      
      if ( attr.requestType == Constants.REQ_1PAGE_SELECTIONS ) {
    	  setDropdowns(appfields,attr,sqlstmt);
      }
      
  	  String sesKey = _library+_appName+_sessionKey1PageReportRecords;
      req.getSession().setAttribute(sesKey,null);
      // The summary query hides detail rows and turns on the QTYPE-level subtotal. It uses a fresh
      // statement so the caller's sqlstmt is left as it was.
      if ( attr.requestType==Constants.REQ_1PAGE_SELECTIONS && appSec(req, _library, _appName).equals("OK")) {
	  	attr.showDetail=0;
		attr.showTotal[1]=1;
	    SqlStatement sqlstmt_d=this.getInitSql2(attr);
	    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
	    ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
	    rptSqlbuilder.changeForPrompt(appfields,sqlstmt_d,attr);
	    CheckSecureBy(req, sqlstmt_d, attr);
	    String[] dspsqlar= new String[1];
	    setSystemValues(req,appfields,sqlstmt_d);
	    // The returned list is not kept; its effect is the session record list, dbRecordExist and
	    // the message that queryList sets.
	    queryList(req,res,dataMap,appfields,attr,getVisitor(req),dspsqlar,sqlstmt_d);
      }
      sendPage(req,res,null,attr,dataMap);
   }

   void doCalculation(HttpServletRequest req, List rows, List appfields) {
      CalcUtil calcUtil = new CalcUtil();
        String workFld = "";

        Iterator iter = rows.iterator();
        while(iter.hasNext()) {
           Field field = (Field) iter.next();

        }
   }

   /**
    * Applies the field list's calculated values to the statement through CalcSystemValue; runCmd
    * calls this with a null request and statement.
    */
   void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt){
      CalcUtil calcUtil = new CalcUtil();
        String val = "";
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);	  
   }	

  /**
   * Formats each detail row with the page's output formats; totals are formatted later in
   * addSection with a default NumberFormat.
   */
  void formatResult(List rows, List appfields, PageAttrRpt attr) {

     FormatNumber fmt = new NumberFormat(attr.outfmt);       // from output formats

      Iterator iter = rows.iterator();
      while(iter.hasNext()) {
         Field row = (Field)iter.next();
         formatRow(row,appfields,fmt);
      }

   }

   /**
    * Writes the display string for each of the 14 columns from its raw _o value, using that
    * column's edit settings in appfields. rowValues and the template read these strings.
    */
   void formatRow(Field row, List appfields,FormatNumber fmt) {

   	row.setRETRN(fmt.format(row.getRETRN_o(),"RETRN",appfields));                                                         
   	row.setSEQNO(fmt.format(row.getSEQNO_o(),"SEQNO",appfields));                                                         
   	row.setCALC(fmt.format(row.getCALC_o(),"CALC",appfields));                                                            
   	row.setFLDDS(fmt.format(row.getFLDDS_o(),"FLDDS",appfields));                                                         
   	row.setSTRING(fmt.format(row.getSTRING_o(),"STRING",appfields));                                                      
   	row.setQTYPE(fmt.format(row.getQTYPE_o(),"QTYPE",appfields));                                                         
   	row.setCFLD(fmt.format(row.getCFLD_o(),"CFLD",appfields));                                                            
   	row.setVALUE2(fmt.format(row.getVALUE2_o(),"VALUE2",appfields));                                                      
   	row.setREL2(fmt.format(row.getREL2_o(),"REL2",appfields));                                                            
   	row.setANDOR2(fmt.format(row.getANDOR2_o(),"ANDOR2",appfields));                                                      
   	row.setSTRG2(fmt.format(row.getSTRG2_o(),"STRG2",appfields));                                                         
   	row.setSEQ1(fmt.format(row.getSEQ1_o(),"SEQ1",appfields));                                                            
   	row.setSEQ2(fmt.format(row.getSEQ2_o(),"SEQ2",appfields));                                                            
   	row.setCALCTP(fmt.format(row.getCALCTP_o(),"CALCTP",appfields));                                                      
      
   }

   /**
    * Control-break totalling over rows already sorted by the key fields. totals[0] is the grand
    * total and totals[1..5] are the QTYPE, RETRN, SEQNO, SEQ1 and SEQ2 levels, the same indexes as
    * showTotal and the AppField key numbers.
    */
   void doTotals(List rows, List appfields, List report, PageAttrRpt attr) {
	  List details = new ArrayList();

      int subTotals = 6;
      Field[] totals = new Field[subTotals];
      for(int i=0; i<subTotals; i++) totals[i] = new Field();

    // The saved break values start as placeholders; the first row is never compared because
    // firstTime skips the check.
    BigDecimal saveSEQ2  = new BigDecimal(Math.PI);           
    BigDecimal saveSEQ1  = new BigDecimal(Math.PI);           
    BigDecimal saveSEQNO  = new BigDecimal(Math.PI);           
    BigDecimal saveRETRN  = new BigDecimal(Math.PI);           
    String saveQTYPE  = "";        
 
      boolean firstTime = true;
      Iterator iter = rows.iterator();

      while(iter.hasNext()) {
          Field row = (Field)iter.next();

          // At most one break fires per row, the outermost included key that changed. For example,
          // I/5 followed by I/6 in QTYPE/RETRN closes level 2, ending levels 2 to 5 while totals 0
          // and 1 keep adding. A change at an excluded level does not break unless an inner
          // included key also changes.
          if(! firstTime) {
        	   if(!UtilRpt.compString(saveQTYPE, row.getQTYPE_o()) && attr.includeKey(1)) {
        	        addSection(details,totals,1,appfields,report,attr);
        	        details = new ArrayList();	 
        	   } else if(saveRETRN.compareTo(row.getRETRN_o()) != 0 && attr.includeKey(2)) {
        	        addSection(details,totals,2,appfields,report,attr);
        	        details = new ArrayList();	 
        	   } else if(saveSEQNO.compareTo(row.getSEQNO_o()) != 0 && attr.includeKey(3)) {
        	        addSection(details,totals,3,appfields,report,attr);
        	        details = new ArrayList();	 
        	   } else if(saveSEQ1.compareTo(row.getSEQ1_o()) != 0 && attr.includeKey(4)) {
        	        addSection(details,totals,4,appfields,report,attr);
        	        details = new ArrayList();	 
        	   } else if(saveSEQ2.compareTo(row.getSEQ2_o()) != 0 && attr.includeKey(5)) {
        	        addSection(details,totals,5,appfields,report,attr);
        	        details = new ArrayList();	 
        	   }
          }
        // The row is added after any break, so it opens the new section's details and its values
        // count only toward the new totals.
        details.add(row);
        addSubtotal1(totals,row);
        
            // Saved values are updated on every row, break or not, so each row is compared only
            // with the one before it.
            saveSEQ2 = row.getSEQ2_o();                   
            saveSEQ1 = row.getSEQ1_o();                   
            saveSEQNO = row.getSEQNO_o();                 
            saveRETRN = row.getRETRN_o();                 
            saveQTYPE = row.getQTYPE_o();                 
 
        firstTime = false;
      }
      // A final level-0 section closes every level, including the grand total; with no rows, no
      // section is added at all.
      if(rows.size() > 0)
    	  addSection(details,totals,0,appfields,report, attr);
   }

   /**
    * Adds one row to all six running totals. Numeric columns sum, so SEQNO 1 then 2 gives 3; text
    * columns keep the latest row's value.
    */
   void addSubtotal1(Field[] totals, Field row) {
      for(int i=0; i<totals.length; i++) {
        Field total = totals[i];
		
		total.setRETRN_o(total.getRETRN_o().add(row.getRETRN_o()));                
			total.setSEQNO_o(total.getSEQNO_o().add(row.getSEQNO_o()));             
			total.setCALC_o(row.getCALC_o());                                       
			total.setFLDDS_o(row.getFLDDS_o());                                     
			total.setSTRING_o(row.getSTRING_o());                                   
			total.setQTYPE_o(row.getQTYPE_o());                                     
			total.setCFLD_o(row.getCFLD_o());                                       
			total.setVALUE2_o(row.getVALUE2_o());                                   
			total.setREL2_o(row.getREL2_o());                                       
			total.setANDOR2_o(row.getANDOR2_o());                                   
			total.setSTRG2_o(row.getSTRG2_o());                                     
			total.setSEQ1_o(total.getSEQ1_o().add(row.getSEQ1_o()));                
			total.setSEQ2_o(total.getSEQ2_o().add(row.getSEQ2_o()));                
			total.setCALCTP_o(row.getCALCTP_o());                                   
		
      }
   }

   /**
    * Closes a section at the given level. subtotals and subtotalsc both get six entries: blanks
    * below the level, then each total from level to 5. For level 2 with showTotal {1,0,1,0,0,0},
    * subtotals is blank,blank,total2,blank,blank,blank and subtotalsc is blank,blank,t2,t3,t4,t5.
    */
   void addSection(List details, Field[] totals, int level, List appfields, List report, PageAttrRpt attr) {
      FormatNumber fmt = new NumberFormat();
      TableSection section = new TableSection();
      section.setLevel(level);
      section.setLastDetail(details);      
      // Detail rows are attached for display only when details are on, while lastDetail always
      // gets them.
      if(attr.showDetail == 1) section.setDelailRows(details);   
      section.setLastDetailBlank(new Field());
      	
      for(int i=0; i<level; i++) {       // grouped value, blanked totals
    	  section.getSubtotals().add(new Field(0));
    	  section.getSubtotalsc().add(new Field(0));
      }
      
     // Each total from this level down is handed on and then replaced by a new Field, so inner
     // levels restart at zero and outer levels keep adding.
     for(int i=level; i< totals.length; i++) {    // sum up grouped values
    	 
          if(attr.showTotal[i] == 1) {      
        	  formatRow(totals[i],appfields,fmt);
        	  section.getSubtotals().add(totals[i]);       
          } else
        	  section.getSubtotals().add(new Field(0));
          
          section.getSubtotalsc().add(totals[i]);
          // setCalcTotal receives the totals for every closing level except a level-5 break, the
          // only level equal to totals.length - 1.
          if( level < totals.length -1)
        	  setCalcTotal(report, i ,totals[i]);
          totals[i] = new Field();
      }

      report.add(section);
   }

  void checkAdvSec(HttpServletRequest req, HttpServletResponse res, Page attr,List appfields, SqlStatement sqlstmt) {
	  int dbtyp = _appConfig.dbtype;
	  SqlBuilder sqlbuilder = SqlBuilderFactory.instance(dbtyp);
  }  
   
  /**
   * Sorts detail Fields by one column, or with sortTotals, sorts sections by their subtotal at
   * lastLvl. Collections.sort is stable, so equal keys keep their earlier order.
   */
  public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals) {                                
	    if(sortTotals)                                                                                                
	      Collections.sort(list,new Sorter(sortCol,colType,lastLvl));                                                          
	    else                                                                                                            
	      Collections.sort(list,new Sorter(sortCol,colType));                                                                  
  }                                                                                                                      
  
  /**
   * Compares two rows or two sections by one named column, either ascending or reversed.
   */
  class Sorter implements Comparator {                                                                                                  
    private String name;                                                                                                    
    private int aord;      
    private int lastLvl;                                                                                              
    private  boolean sortTotals;                                                                                        
                                                                                                                            
    public Sorter(String name, int aord){                                                                                 
      this.name = name;                                                                                                     
      // A requested order of 1 gives multiplier -1, reversing CompareValue's result; any other
      // value keeps it.
      this.aord = (aord == 1) ? -1 : +1;                                                                                     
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
          // Sections are compared by the subtotal at lastLvl; a level that is not shown holds a
          // blank Field(0) with zero and empty values.
          f1 = (Field)sec1.getSubtotals().get(lastLvl);                                                         
          f2 = (Field)sec2.getSubtotals().get(lastLvl);                                                         
      } else {                                                                                                              
         f1 = (Field)o1;                                                                                                      
         f2 = (Field)o2;                                                                                                      
      }                                                                                                                     
                                                                                                                            
      // A name that matches no column leaves comp at 0, so every pair is equal and the stable sort
      // keeps the list as it was.
      int comp = 0;                                                
    if(name.equals("RETRN"))comp = CompareValue.compare(f1.getRETRN_o(),f2.getRETRN_o()," "," ","");                                                               
    if(name.equals("SEQNO"))comp = CompareValue.compare(f1.getSEQNO_o(),f2.getSEQNO_o()," "," ","");                                                               
    if(name.equals("CALC"))comp = CompareValue.compare(f1.getCALC_o(),f2.getCALC_o()," "," ","");                                                                  
    if(name.equals("FLDDS"))comp = CompareValue.compare(f1.getFLDDS_o(),f2.getFLDDS_o()," "," ","");                                                               
    if(name.equals("STRING"))comp = CompareValue.compare(f1.getSTRING_o(),f2.getSTRING_o()," "," ","");                                                            
    if(name.equals("QTYPE"))comp = CompareValue.compare(f1.getQTYPE_o(),f2.getQTYPE_o()," "," ","");                                                               
    if(name.equals("CFLD"))comp = CompareValue.compare(f1.getCFLD_o(),f2.getCFLD_o()," "," ","");                                                                  
    if(name.equals("VALUE2"))comp = CompareValue.compare(f1.getVALUE2_o(),f2.getVALUE2_o()," "," ","");                                                            
    if(name.equals("REL2"))comp = CompareValue.compare(f1.getREL2_o(),f2.getREL2_o()," "," ","");                                                                  
    if(name.equals("ANDOR2"))comp = CompareValue.compare(f1.getANDOR2_o(),f2.getANDOR2_o()," "," ","");                                                            
    if(name.equals("STRG2"))comp = CompareValue.compare(f1.getSTRG2_o(),f2.getSTRG2_o()," "," ","");                                                               
    if(name.equals("SEQ1"))comp = CompareValue.compare(f1.getSEQ1_o(),f2.getSEQ1_o()," "," ","");                                                                  
    if(name.equals("SEQ2"))comp = CompareValue.compare(f1.getSEQ2_o(),f2.getSEQ2_o()," "," ","");                                                                  
    if(name.equals("CALCTP"))comp = CompareValue.compare(f1.getCALCTP_o(),f2.getCALCTP_o()," "," ","");                                                            
                                                                                                                            
      return comp * aord;                                                                                                   
    }                                                                                                                       
  } 	
  
  /**
   * Maps each JDBC row to a Field by column position. Positions 1 to 14 follow the same order as
   * the fields in Page.appFields, so the select list must keep that order.
   */
  static class Mapper extends ResultMapper {
  private List appFields;
  private AppConfigRpt appConfig;
  public Mapper(List appFields, AppConfigRpt appConfig) {
	  this.appFields = appFields;
	  this.appConfig = appConfig;
  }
  public Object mapRow(ResultSet rs, int index) throws SQLException {
	 Field row = new Field();
     BigDecimal bg;                                                                           
                                                                                                                                               
			// SQL NULL in a numeric column becomes 0 before rounding, so the totals and break
			// checks in doTotals never see null. The rounding follows roundDetail and the field's
			// settings, as CalcUtil.checkRound decides.
			bg = checkNull(rs.getBigDecimal(1));                                           
			bg = CalcUtil.checkRound(bg,appConfig.roundDetail,"RETRN",appFields);    
			row.setRETRN_o(bg);                                                           
			bg = checkNull(rs.getBigDecimal(2));                                           
			bg = CalcUtil.checkRound(bg,appConfig.roundDetail,"SEQNO",appFields);    
			row.setSEQNO_o(bg);                                                           
			// Text columns are stored as JDBC returns them, so a SQL NULL replaces the default
			// empty string with null.
			row.setCALC_o(rs.getString(3));                                                          
			row.setFLDDS_o(rs.getString(4));                                                         
			row.setSTRING_o(rs.getString(5));                                                        
			row.setQTYPE_o(rs.getString(6));                                                         
			row.setCFLD_o(rs.getString(7));                                                          
			row.setVALUE2_o(rs.getString(8));                                                        
			row.setREL2_o(rs.getString(9));                                                          
			row.setANDOR2_o(rs.getString(10));                                                        
			row.setSTRG2_o(rs.getString(11));                                                        
			bg = checkNull(rs.getBigDecimal(12));                                          
			bg = CalcUtil.checkRound(bg,appConfig.roundDetail,"SEQ1",appFields);     
			row.setSEQ1_o(bg);                                                            
			bg = checkNull(rs.getBigDecimal(13));                                          
			bg = CalcUtil.checkRound(bg,appConfig.roundDetail,"SEQ2",appFields);     
			row.setSEQ2_o(bg);                                                            
			row.setCALCTP_o(rs.getString(14));                                                       
                                                                                                                                               
     return row;                                                                              
  }

  BigDecimal checkNull(BigDecimal bd) {
     return  (bd == null) ? new BigDecimal(0) : bd;
  }
}
 
  /**
   * One report row or total row. Each column holds a display string filled by formatRow and a raw
   * _o value filled by Mapper or addSubtotal1; numeric columns keep BigDecimal raw values starting
   * at 0.
   */
  public static class Field implements FieldRow, Serializable {
						private	String	     RETRN = "";  
						private	BigDecimal	RETRN_o  =  new BigDecimal(0);    
						private	String	     SEQNO = "";  
						private	BigDecimal	SEQNO_o  =  new BigDecimal(0);    
						private	String	     CALC = "";  
						private	String	     CALC_o = "";  
						private	String	     FLDDS = "";  
						private	String	     FLDDS_o = "";  
						private	String	     STRING = "";  
						private	String	     STRING_o = "";  
						private	String	     QTYPE = "";  
						private	String	     QTYPE_o = "";  
						private	String	     CFLD = "";  
						private	String	     CFLD_o = "";  
						private	String	     VALUE2 = "";  
						private	String	     VALUE2_o = "";  
						private	String	     REL2 = "";  
						private	String	     REL2_o = "";  
						private	String	     ANDOR2 = "";  
						private	String	     ANDOR2_o = "";  
						private	String	     STRG2 = "";  
						private	String	     STRG2_o = "";  
						private	String	     SEQ1 = "";  
						private	BigDecimal	SEQ1_o  =  new BigDecimal(0);    
						private	String	     SEQ2 = "";  
						private	BigDecimal	SEQ2_o  =  new BigDecimal(0);    
						private	String	     CALCTP = "";  
						private	String	     CALCTP_o = "";  
						
		public		String	  getRETRN()                  {return RETRN;}                  
		public		void	    setRETRN(String value)      {RETRN = value;}                 
		public		BigDecimal	  getRETRN_o()              {return RETRN_o;}                  
		public		void	    setRETRN_o(BigDecimal value)      {RETRN_o = value;}                 
		public		String	  getSEQNO()                  {return SEQNO;}                  
		public		void	    setSEQNO(String value)      {SEQNO = value;}                 
		public		BigDecimal	  getSEQNO_o()              {return SEQNO_o;}                  
		public		void 	    setSEQNO_o(BigDecimal value)      {SEQNO_o = value;}               
		public		String	  getCALC()                   {return CALC;}                    
		public		void	    setCALC(String value)       {CALC = value;}                  
		public		String	  getCALC_o()                 {return CALC_o;}                  
		public		void	    setCALC_o(String value)     {CALC_o = value;}                
		public		String	  getFLDDS()                  {return FLDDS;}                  
		public		void	    setFLDDS(String value)      {FLDDS = value;}                 
		public		String	  getFLDDS_o()                {return FLDDS_o;}                  
		public		void	    setFLDDS_o(String value)      {FLDDS_o = value;}               
		public		String	  getSTRING()                  {return STRING;}                  
		public		void	    setSTRING(String value)      {STRING = value;}                 
		public		String	  getSTRING_o()                {return STRING_o;}                  
		public		void	    setSTRING_o(String value)      {STRING_o = value;}               
		public		String	  getQTYPE()                  {return QTYPE;}                  
		public		void	    setQTYPE(String value)      {QTYPE = value;}                 
		public		String	  getQTYPE_o()                {return QTYPE_o;}                  
		public		void	    setQTYPE_o(String value)      {QTYPE_o = value;}               
		public		String	  getCFLD()                   {return CFLD;}                    
		public		void	    setCFLD(String value)       {CFLD = value;}                  
		public		String	  getCFLD_o()                 {return CFLD_o;}                  
		public		void	    setCFLD_o(String value)     {CFLD_o = value;}                
		public		String	  getVALUE2()                  {return VALUE2;}                  
		public		void	    setVALUE2(String value)      {VALUE2 = value;}                 
		public		String	  getVALUE2_o()                {return VALUE2_o;}                  
		public		void	    setVALUE2_o(String value)      {VALUE2_o = value;}               
		public		String	  getREL2()                   {return REL2;}                    
		public		void	    setREL2(String value)       {REL2 = value;}                  
		public		String	  getREL2_o()                 {return REL2_o;}                  
		public		void	    setREL2_o(String value)     {REL2_o = value;}                
		public		String	  getANDOR2()                  {return ANDOR2;}                  
		public		void	    setANDOR2(String value)      {ANDOR2 = value;}                 
		public		String	  getANDOR2_o()                {return ANDOR2_o;}                  
		public		void	    setANDOR2_o(String value)      {ANDOR2_o = value;}               
		public		String	  getSTRG2()                  {return STRG2;}                  
		public		void	    setSTRG2(String value)      {STRG2 = value;}                 
		public		String	  getSTRG2_o()                {return STRG2_o;}                  
		public		void	    setSTRG2_o(String value)      {STRG2_o = value;}               
		public		String	  getSEQ1()                   {return SEQ1;}                    
		public		void	    setSEQ1(String value)       {SEQ1 = value;}                  
		public		BigDecimal	  getSEQ1_o()               {return SEQ1_o;}                   
		public		void 	    setSEQ1_o(BigDecimal value)       {SEQ1_o = value;}                
		public		String	  getSEQ2()                   {return SEQ2;}                    
		public		void	    setSEQ2(String value)       {SEQ2 = value;}                  
		public		BigDecimal	  getSEQ2_o()               {return SEQ2_o;}                   
		public		void 	    setSEQ2_o(BigDecimal value)       {SEQ2_o = value;}                
		public		String	  getCALCTP()                  {return CALCTP;}                  
		public		void	    setCALCTP(String value)      {CALCTP = value;}                 
		public		String	  getCALCTP_o()                {return CALCTP_o;}                  
		public		void	    setCALCTP_o(String value)      {CALCTP_o = value;}               
			
			
			/**
			 * Display flag: the no-argument constructor sets 1, and addSection uses Field(0) for
			 * subtotal slots that are blanked or hidden.
			 */
			private int dsp ; 
			public int getDsp(){return dsp;} 
			
			
			 public Field(){ this.dsp = 1 ; }          
			 public Field(int dsp){this.dsp = dsp ; } 
			 
			         
			                               
			        /**
			         * Returns the 14 display strings, not the raw values, in the same column order
			         * as appFields and Mapper.
			         */
			        public List rowValues() {           
			        List row = new ArrayList();         
			         row.add(RETRN);                   
			         row.add(SEQNO);                   
			         row.add(CALC);                    
			         row.add(FLDDS);                   
			         row.add(STRING);                  
			         row.add(QTYPE);                   
			         row.add(CFLD);                    
			         row.add(VALUE2);                  
			         row.add(REL2);                    
			         row.add(ANDOR2);                  
			         row.add(STRG2);                   
			         row.add(SEQ1);                    
			         row.add(SEQ2);                    
			         row.add(CALCTP);                  
			        return row;                        
			        }                                  

  }//Field
                                         
	
/**
 * Page settings for this report: the field list with its key levels, and the tables, join and
 * search conditions the SQL is built from.
 */
public static class Page extends PageAttrRpt {
    
	/**
	 * Every Page gets its table and search settings at construction.
	 */
	public Page(){
	  setFiles() ;
	}
	
	public void setAdvSearchValues(List fields){
	}
	
    /**
     * Builds a new list on each call. Key numbers 1 to 5 go to QTYPE, RETRN, SEQNO, SEQ1 and SEQ2,
     * the break levels doTotals checks, all ascending.
     */
    public List appFields(){
        AppField fld=null;
        List fields = new ArrayList();

// Numeric columns pass "00" and the "####" edit code; text columns pass blanks and no edit code.
fld = new AppField("RETRN"                ,5 ,"00" ," "," ",1,"" ,"Retrieval #","####");
fld.setKey(2, "ASC"   , null  , null		);
fields.add(fld);
fld = new AppField("SEQNO"         	      ,3 ,"00" ," "," ",1,"" ,"Sequence Number","####");
fld.setKey(3, "ASC"   , null  , null		);
fields.add(fld);
fld = new AppField("CALC"                 ,10,"  " ," "," ",1,"" ,"Calculation Name","");
fields.add(fld);
fld = new AppField("FLDDS"                ,30,"  " ," "," ",1,"" ,"Field Description","");
fields.add(fld);
fld = new AppField("STRING"               ,254,"  " ," "," ",1,"" ,"Calculation string","");
fields.add(fld);
fld = new AppField("QTYPE"                ,1 ,"  " ," "," ",1,"" ,"Query type: I/R/G/S/M","");
fld.setKey(1, "ASC"   , null  , null		);
fields.add(fld);
// Columns built with 2 here include CFLD, VALUE2 and STRG2, which the search conditions in
// setFiles qualify with T02. Those built with 1 include QTYPE, RETRN and STRING, which they
// qualify with T01.
fld = new AppField("CFLD"                 ,50,"  " ," "," ",2,"" ,"Condition Field","");
fields.add(fld);
fld = new AppField("VALUE2"               ,40,"  " ," "," ",2,"" ,"Value","");
fields.add(fld);
fld = new AppField("REL2"                 ,2 ,"  " ," "," ",2,"" ,"Relationship","");
fields.add(fld);
fld = new AppField("ANDOR2"               ,1 ,"  " ," "," ",2,"" ,"And/Or/Else","");
fields.add(fld);
fld = new AppField("STRG2"                ,254,"  " ," "," ",2,"" ,"Else Calculation","");
fields.add(fld);
fld = new AppField("SEQ1"                 ,3 ,"00" ," "," ",2,"" ,"Calc Primary Seq#","####");
fld.setKey(4, "ASC"   , null  , null		);
fields.add(fld);
fld = new AppField("SEQ2"                 ,3 ,"00" ," "," ",2,"" ,"Condition Sequence #","####");
fld.setKey(5, "ASC"   , null  , null		);
fields.add(fld);
fld = new AppField("CALCTP"               ,1 ,"  " ," "," ",1,"" ,"Calc Field Type","");
fields.add(fld);
     addLogicals(fields);

       return fields;
    }

    /**
     * Sets the table list, with the main table at index 0 and the joined tables after it, along
     * with the join, logicals and search conditions. setRuntimeSeq then runs once these are all
     * assigned.
     */
    void setFiles(){
        
        String sqlFile="GARTANIA.FENNELIN96 T01";
        boolean hasJoinFile=true;
        String sqlJoinType=" left outer join";
        String sqlJoinFile[]={"GARTANIA.FENNELIN95 T02"};
        // The left outer join matches on RETRN, SEQNO and QTYPE, so main-table rows with no match
        // in T02 still appear with empty T02 columns.
        String sqlJoins[]={"T01.RETRN=T02.RETRN AND T01.SEQNO=T02.SEQNO AND T01.QTYPE=T02.QTYPE "};
        String logicals[]=new String[0]; 
        String logicalFields[]=new String[0]; 
     // Twelve five-part conditions in four groups of three: QTYPE EQ and RETRN EQ joined with AND,
     // then one search column (T01.STRING, T02.VALUE2, T02.CFLD or T02.STRG2) joined with OR. Each
     // "?" marks a value to be supplied.
     String sqlWhere[][]={{"T01.QTYPE","EQ","?","AND"," "},{"T01.RETRN","EQ","?","AND"," "},{"T01.STRING","CT","?","OR"," "},{"T01.QTYPE","EQ","?","AND"," "},{"T01.RETRN","EQ","?","AND"," "},{"T02.VALUE2","CT","?","OR"," "},{"T01.QTYPE","EQ","?","AND"," "},{"T01.RETRN","EQ","?","AND"," "},{"T02.CFLD","EQ","?","OR"," "},{"T01.QTYPE","EQ","?","AND"," "},{"T01.RETRN","EQ","?","AND"," "},{"T02.STRG2","CT","?","OR"," "}};
        sqlFiles = new ArrayList();
        
         sqlFiles.add(0,sqlFile);
        if(sqlJoinFile!=null){
            for(int i=0;i<sqlJoinFile.length;i++)
            sqlFiles.add(i+1,sqlJoinFile[i]);
        }
        this.sqlJoinType = sqlJoinType;
        this.sqlJoins = sqlJoins;
        this.sqlWhere = sqlWhere; 
        this.logicals=logicals ;
        this.logicalFields=logicalFields ;
        setRuntimeSeq();
    }
  }
   
  /**
   * Command-line entry point; all work happens in runCmd.
   */
  public static void main(String[] args){
	new R00020s().runCmd(args);		  
  }

/**
* Run from Command Line
*/
public void 	runCmd(String[] args){

  // Command-line run of the same pipeline as queryAndSend, without sessions, sorting or the
  // top-records limit. runFromCommand is set before initialization, and _query is bound to this
  // field list before runCmdInit loads the records.
  PageAttrRpt attr = new Page();
  List report = new ArrayList();
  runFromCommand = true;
  initialization();
  List appFields = attr.appFields();                   // one instance
  setSystemValues(null, appFields, null);
  _query = new DbQuery(new Mapper(appFields,_appConfig));

  List records = runCmdInit(args,attr,appFields);
  
  doCalculation(null, records,appFields);
  
  formatResult(records,appFields, attr);
  // Formatting still comes before totals here, so section display rows come from formatted
  // details.
  doTotals(records,appFields,report,attr);

  Map dataMap = new HashMap();
  setMapdata(records,report,dataMap, attr);
  // Adds the values needed for PDF and graph output to the map before writeReport renders the
  // report.
  UtilRpt.setforPDFGraph(dataMap,attr,_library, _appConfig,this);       
	    
  attr.emptyRow = new Field();    
  
  writeReport(attr,dataMap,report);
}
}// class

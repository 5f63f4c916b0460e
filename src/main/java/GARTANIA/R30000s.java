/*
 * Serves one report from a single table filtered by a user key, over the web or from the command
 * line. doGet reads request options into a Page and checks security and prompts. It then either
 * re-sorts a report kept in the session, shows the prompt page, or builds and runs the SQL. Each
 * result row becomes a Field, built by Mapper in column order. formatResult fills the display
 * strings, doTotals groups rows into TableSections that break on USRPRF, setMapdata publishes the
 * first, last and grand-total rows, and sendPage renders them. _query and _appConfig are shared by
 * every path, and the session carries the statement, records and report between requests.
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
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class R30000s extends ReportServlet
{
  /**
   * Writes the start and end lines of each doGet run.
   */
  private Logger log = LogManager.getLogger(R30000s.class);
	  
  /**
   * Runs the early-exit checks in a fixed order: reset, user view redirect, config error, session
   * re-sort, prompt display and prompt errors. Only a request that passes all of them reaches the
   * SQL build, which sends either an email run or a normal query.
   */
  public void doGet(HttpServletRequest request, HttpServletResponse response)
	      throws ServletException, IOException	  
  {
    log.info("=====> "+_library+"/"+_appName+" starts...");
			
		int  redirected;
		// The Page constructor runs setFiles, so the file, join and where settings exist before
		// any field list or SQL is built from attr.
		Page attr = new Page(); // General report page attributes.
		// Request options for detail and totals are copied onto attr here. A non-null result from
		// getRequests below marks a reset request.
		List appfields = applyRequestsToAppfields(request,response,attr);
		String msg0 = getRequests( request, response, attr );	
		
		// START: Initialize/reset framework and appconfig
		_query = new DbQuery(new Mapper(appfields,_appConfig));
		if (msg0!=null) return; //"Reseting..."
		HttpSession session = request.getSession();
		ServletContext context = getServletContext();
		
		// Process user defined views, if any.
		UserDefinedView myView = new UserDefinedView(request, response, context, _library+"."+_appName+"s", getVisitor(request).getLoginUser()); 
		// Any nonzero result ends this request with nothing more written here.
		redirected =  myView.runUserDefinedView(session); if (redirected != 0) return ;
		
		if (session.isNew()) attr.isFirstTime = true; 
		// init == 1 clears the page maker and reloads the application config before checkReload
		// runs.
		if (attr.init == 1)
		{
			PageMaker.reset();
			loadAppConfig(null,null);
		}
		checkReload(attr,request);
		// A config error ends the request with HTTP 500 before any SQL is built.
		if (_appConfig.errorMsg!=null)
		{
	    	response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, 
					       	   "Application failed for reason: "+_appConfig.errorMsg);
	    	return;
		}
	
		// dataMap holds the template variables sent with the page, starting with the view list and
		// the two subtotal switches.
		Map dataMap = new HashMap();
		dataMap.put("view_select_list",myView.viewSelectList);
		setSubtotalLevelsForMap(dataMap,request);
		
		// END:   Initialize/reset framework and appconfig
		//----------------------------------------------------------------------------------
		// START: Do report sanity check against security, data storage and session expiration
		
		// Re-sort the report saved in session, no new query
		if (attr.reorder!=null && attr.reorder.equals("Y")) 
		{
			List report = (List) session.getAttribute(_sessionKeyForReport);
			if (report != null)
			{
				// Sorting happens before the cut to top_records, so the cut keeps the leading
				// sections in the new order.
				report = sortReport(report,attr);				
				report = TableSection.checkTop10(report,_appConfig.top_records);
				setGreyNames(appfields,attr);
				String dspsql = (String) session.getAttribute( _sessionKeyForDspSQL );			
				attr.isReportPage = true;
				
				UtilRpt.writeHeadSplash(attr,this.getClass(),response);
				// Saved detail records are formatted again so their display strings match attr's
				// output format. Their grand total comes from the stored report, not from the
				// sorted copy.
				List savedRecords = getRecordsInSession(request, attr);
				formatResult(savedRecords,appfields,attr);
				setMapdata(savedRecords,(List)session.getAttribute(_sessionKeyForReport),dataMap,attr);
				
				// The initial statement is built only so setVariables has one. It is not run on
				// this path.
				SqlStatement sqlstmt = getInitSql2(attr);	  
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);
				sendPage(request, response, report, attr, dataMap);
				return;
			}
		}
	
		// END:   Do report sanity check against security, data storage and session expiration
		//----------------------------------------------------------------------------------
		// START: Display prompts and call back to DbQuery constructor with prompt values
		
		SqlStatement sqlstmt;
		String appSec =  appSec(request, _library, _appName);

		// appSec returns "OK" when access is allowed. Any other text becomes the page message and
		// forces run 0, so the prompt is shown instead of data.
		if ( !appSec.equals("OK")) { attr.setMessage(appSec); attr.setRun(0); }			          
		sqlstmt = getInitSql2(attr);				
		setVariables(request, response, dataMap, appfields, attr, sqlstmt);

		// run == 0 means the prompt page is wanted. Prompt and runtime attributes are set again
		// after the advanced-security step, before display.
		if (attr.getRun()==0)
		{
			// Check and set Prompt and Runtime attribues
			checkAdvSec(request, response, attr, appfields, sqlstmt );		                    
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);
			displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			return;
		}			
		
		// A true result means at least one prompt value failed validation, and the errors sit in
		// the runtime sequences.
		attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);
		if (attr.hasError)
		{
			int n = attr.getRuntimeSequences().size();
			// From index 1 on, each stored error code is turned into message text through msgDesc.
			// Entry 0 is left as it is.
			for (int i=1; i<n; i++)
			{
				RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
				rseq.setError(UtilRpt.msgDesc(rseq.getError(),"",_appConfig));
			}
			checkAdvSec(request, response, attr, appfields, sqlstmt);
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);
			// One-page report: show the page itself with the errors instead of the prompt
			if (attr.appConfig.onePage == 1) 
			{
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);
				sendPage(request, response, null, attr, dataMap);
			}
			else
				displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);			
			return;//Display prompt with error message
		}		
		
		// Finally build the SQL statement with user prompts!
		SqlBuilder sqlbuilder = 
			       SqlBuilderFactory.instance(_appConfig.dbtype);	
		ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);	
		rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);							
	        
		// START: run query and format output
		session.setAttribute( _sessionKeyForStmt,sqlstmt);  // for extract to save to sqlstmt
		
		checkAdvSec(request, response, attr, appfields, sqlstmt); 
		
		// Both calls change sqlstmt in place and must come before any query runs on it.
		CheckSecureBy(request, sqlstmt,attr);
		setSystemValues(request, appfields, sqlstmt);
		// An email run first redirects the browser to the configured page. It then hands the same
		// request, data and statement to an R30000t on its own thread, and this thread waits 1500
		// ms before returning.
		if (attr.getEmail_send() == 1) {
			response.sendRedirect(response.encodeRedirectURL(
					attr.appConfig.email_redirect));
			Runnable email = new R30000t(request,response,dataMap,appfields,attr,sqlstmt);
			new Thread(email).start();
			try{Thread.sleep(1500);} catch (InterruptedException ex) {ex.printStackTrace();}
			return;
		}				
				
		queryAndSend(request, response,dataMap,appfields,attr,getVisitor(request),sqlstmt);
		log.info("  -----> "+_library+"/"+_appName+" ends.");
	}
	
	/**
	 * Query, calculation, formatting and totals run in that order. doTotals needs formatted detail
	 * rows, and setMapdata needs the finished report for its grand total.
	 */
	void queryAndSend(HttpServletRequest request,	HttpServletResponse response,
			          Map dataMap, List appfields, PageAttrRpt attr,
			          Visitor visitor, SqlStatement sqlstmt) 
			throws ServletException, IOException
	{	
		// Rebuilt from the current field list so the mapper matches any field attributes changed
		// by the request.
		_query = new DbQuery(new Mapper(appfields,_appConfig));
		UtilRpt.writeHeadSplash(attr,this.getClass(),response); //Display "Please wait..." splash on screen
		// A one-element array serves as an out parameter for the SQL text that queryList actually
		// ran.
		String dspsqlar[] = new String[1];
		List records = queryList(request,response,dataMap,appfields,attr,visitor,dspsqlar,sqlstmt);

		doCalculation(request,records,appfields); //User defined, non-SQL values	
	 
		formatResult(records,appfields,attr);	  //Format all values in raw data
		List report = new ArrayList();  // Final report shown to user: table section list
		doTotals(records,appfields,report,attr);  //Create table section list
		setMapdata(records,report,dataMap,attr);		
		
		request.getSession();
 	 	// With advanced sort on, the report is saved before sorting and the top-records cut, so
 	 	// later re-sorts start from the full list.
 	 	if (attr.getAdvancedSort() == 1)
			saveReportInSession(request, report, attr);
		// Sorting happens only when the request names a current sort column.
		if (attr.getCur_sort_col() != null && attr.getCur_sort_col().length()>0)
			report = sortReport(report,attr);
		report = TableSection.checkTop10(report,_appConfig.top_records); //Record== Section, for top 10
		
		setDebugData(dspsqlar[0], attr, request);	
		attr.isReportPage = true; 
		
		// A blank Field the page can use for empty rows.
		attr.emptyRow = new Field();
		sendPage(request, response, report, attr, dataMap);		 		
	}

	/**
	 * Runs the statement unless attr already has an error, stores the records in the session, and
	 * sets the sort defaults and the page message. The shown SQL goes back through dspsqlar[0].
	 */
	List queryList(HttpServletRequest request,
			       HttpServletResponse response, Map dataMap, List appfields,
			       PageAttrRpt attr, Visitor visitor,
			       String dspsqlar[], SqlStatement sqlstmt)
			throws ServletException, IOException
	{
		// Get sort column and sort type
		AppField firstKey = AppField.firstKey(appfields); //First key is the default sort
		attr.setSort_column(firstKey.name);

		int sortTypeApp = firstKey.key.getAscDesc().equals("ASC") ? 1 : 0;
		int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
		attr.setSort_type(sortType);
		
		setGreyNames(appfields,attr);

		QueryObj queryobj;		
		List records = new ArrayList();
		// If the query is skipped because of an error, the prepared statement text is what gets
		// shown.
		String dspsql = sqlstmt.sqlstmt; // Replaced by the executed SQL when the query runs
		if (!attr.hasError) 
		{
			queryobj = new QueryObj();
			runQuery(queryobj, sqlstmt, attr);
			records = queryobj.getListResult();						
			
			saveRecordsInSession(request,records,attr);
			//For controlled prompting: save query result in session
			String sesKey = _library+_appName+_sessionKey1PageReportRecords;
			// The one-page records key is cleared on every run. It is filled again only for
			// REQ_1PAGE_SELECTIONS requests that return at least one record, and dbRecordExist
			// follows the same rule.
			if  (request!=null && request.getSession() !=null) {
			     request.getSession().setAttribute(sesKey,null);
			     if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS )
			     {
			        attr.dbRecordExist = false;
			        if (records.size()>0) 
			        {
			        	request.getSession().setAttribute(sesKey,records);
			        	attr.dbRecordExist = true;
			        }
			     }
			}
			
			// A query error message takes priority. The no-record message is used only when there
			// was no error and the list is empty.
			String runError = queryobj.getError();
		    if (runError != null && runError.trim().length() > 0)
		    	attr.setMessage(UtilRpt.msgDesc(queryobj.getError(),null,_appConfig));
		    else if (records.size() == 0)
		    	attr.setMessage(UtilRpt.msgDesc("record-does-not-exist",null,_appConfig));
		    // The message is chosen before this cut. With max_web_records 500, a 501-row result
		    // with no error gets no message, yet shows an empty list. Prompt pages keep every
		    // record.
		    if (records.size()>_appConfig.max_web_records && !attr.ispromptPage)
		    	records.clear();		    
		    dspsql = queryobj.getSql().sqlstmt;		   			
		}	
		dspsqlar[0] = dspsql;
		return records;
	}

  /**
   * Sets the names and numbers that build session keys and log lines. Default totals: the grand
   * total (index 0) is on, the USRPRF subtotal (index 1) is off, and there is no page break at
   * level 1.
   */
  public void initApplicationAttributes()
  {
	_appName      = "R30000";
	_appNumber    = 30000;
	_library      = "GARTANIA";
	
    // 0/1 for no totals/totals by default
	_showDetailDft = 1;
	_showTotalDft[0] = 1;
	_showTotalDft[1] = 0;
	_newPage[1] = false;
  }
  
  /**
   * Reads the same G_TOTAL and S_USRPRF parameters as applyRequestsToAppfields, each defaulting to
   * 0, so the template sees the same switches as the totals code.
   */
  public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request)
  {
  	  dataMap.put("G_TOTAL",Util.getRequestParam(request,"G_TOTAL", 0)); //G_TOTAL==0: no group total
	  dataMap.put("S_USRPRF",Util.getRequestParam(request,"S_USRPRF", 0));
  }
	
  /**
   * Publishes the template rows. row0 is the last record and row is the first, with blank Fields
   * when there are no records. grandTotal comes from the report's last section.
   */
  public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr)
  {
	    int rows = records.size();
	    Field f0 = rows>0?(Field) records.get(0):new Field();//First record
		Field fl = rows>0?(Field) records.get(rows-1):new Field(); //Last Record
		Field fg = new Field(); //Grand total, for chart
		if (report.size()>0)
		{
		  TableSection gsec = (TableSection) report.get(report.size()-1);
		  // The last section doTotals builds is level 0, so its subtotal index 0 holds the grand
		  // total when showTotal[0] is 1 and a hidden Field(0) otherwise.
		  fg = (Field) gsec.getSubtotals().get(0);
		}
	
	    dataMap.put("row0",fl);
		dataMap.put("row",f0);
		dataMap.put("grandTotal",fg);
		dataMap.put("grandTotal0",fg);
		dataMap.put("calc",new Calc(attr));
		dataMap.put("grpval", new FixGroupValue());
		dataMap.put("detailsCounter",rows);
  }
    
	/**
	 * Builds the field list from Page, applies the user-selected field settings, and copies the
	 * detail and total switches from the request, each defaulting to 0.
	 */
	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr ) 
	{
		List appfields = attr.appFields();	    
		setFieldsAttr(req, attr, appfields); //From User-selected reports

		attr.showDetail   = Util.getRequestParam(req, "D_DETAIL", 0); //From User-selected reports		
    	attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
    	attr.showTotal[1] = Util.getRequestParam(req, "S_USRPRF", 0);
	    
	    return appfields;
	}
		
	// Called when 1) 1st time through; 2) prompt back; 3) incorrect prompt value
	void displayPrompt(HttpServletRequest request,	HttpServletResponse response,
			               Map dataMap, List appfields, PageAttrRpt attr, SqlStatement sqlstmt)
			throws ServletException, IOException
	{
		//Set empty prompt values
		setMapdata(new ArrayList(),new ArrayList(),dataMap,attr);
				
		// Dropdowns are filled only for one-page selection requests.
		if (attr.requestType==Constants.REQ_1PAGE_SELECTIONS) setDropdowns(appfields,attr,sqlstmt);
		
		HttpSession session = request.getSession();
		String sesKey = _library+_appName+_sessionKey1PageReportRecords;
	    // Stale one-page records from an earlier run are cleared before any new query can store
	    // fresh ones.
	    session.setAttribute(sesKey,null);
	    // Controlled prompting: with access granted, the query runs with detail rows off and the
	    // USRPRF subtotal on, using a fresh statement. Its records land in the session for the
	    // prompt page, and these attr changes stay for the rest of this request.
	    if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK") )
	    {
	    	attr.showDetail = 0; attr.showTotal[1] = 1;
	    	SqlStatement sqlstmt_d = getInitSql2(attr);			
			SqlBuilder sqlbuilder = 
				       SqlBuilderFactory.instance(_appConfig.dbtype);	
			ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);	
			rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);							
			CheckSecureBy(request, sqlstmt_d, attr);
		        
			//Run the query so its records are kept in session for controlled prompting
			String[] dspsqlar = new String[1];
			setSystemValues(request, appfields, sqlstmt_d);
			// The returned list is not used. Only the session entry and the message and flags set
			// on attr matter here.
			queryList(request,response,dataMap,appfields,attr,getVisitor(request),dspsqlar,sqlstmt_d);
	    }
		sendPage(request, response, null, attr, dataMap);
 	    return;
	}
	
	void doCalculation(HttpServletRequest req, List rows, List appfields)
	{
		CalcUtil calcUtil = new CalcUtil();//Helper class shared by web and command
		String workFld = "";
		for (Iterator iter = rows.iterator(); iter.hasNext();) 
		{
			Field field = (Field) iter.next();
			// No user defined, non-SQL values in this report
		}
	}
	
	/**
	 * Puts calculated system values into the statement. runCmd calls this with a null request and
	 * a null statement.
	 */
	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt)
	{
		CalcUtil calcUtil  = new CalcUtil();
		String val = "";
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}	
	
	/**
	 * Formats every row with a NumberFormat built from attr.outfmt, so the display fields follow
	 * the chosen output format.
	 */
	void formatResult(List rows, List appfields, PageAttrRpt attr)
	{
		FormatNumber fmt = new NumberFormat(attr.outfmt);
		for (Iterator iter = rows.iterator(); iter.hasNext();) 
		{
			Field row = (Field) iter.next();
			formatRow(row, appfields, fmt);
		}
	}

	/**
	 * Copies each raw value (the _o fields) into its display field, formatted by the field's
	 * definition in appfields. cc is formatted from its Date value. addSection also calls this to
	 * format total rows.
	 */
	void formatRow(Field row,List appfields,FormatNumber fmt)
	{
		row.setUSRPRF(fmt.format(row.getUSRPRF_o(),"USRPRF",appfields));
		row.setWRKLIB(fmt.format(row.getWRKLIB_o(),"WRKLIB",appfields));
		row.setALLMNT(fmt.format(row.getALLMNT_o(),"ALLMNT",appfields));
		row.setALLSUM(fmt.format(row.getALLSUM_o(),"ALLSUM",appfields));
		row.setALLDCT(fmt.format(row.getALLDCT_o(),"ALLDCT",appfields));
		row.setALLADM(fmt.format(row.getALLADM_o(),"ALLADM",appfields));
		row.setALLECS(fmt.format(row.getALLECS_o(),"ALLECS",appfields));
		row.setALLPRF(fmt.format(row.getALLPRF_o(),"ALLPRF",appfields));
		row.setALLAPP(fmt.format(row.getALLAPP_o(),"ALLAPP",appfields));
		row.setJOBQUE(fmt.format(row.getJOBQUE_o(),"JOBQUE",appfields));
		row.setJOBDSC(fmt.format(row.getJOBDSC_o(),"JOBDSC",appfields));
		row.setOUTQUE(fmt.format(row.getOUTQUE_o(),"OUTQUE",appfields));
		row.setALLBCH(fmt.format(row.getALLBCH_o(),"ALLBCH",appfields));
		row.setALLTMP(fmt.format(row.getALLTMP_o(),"ALLTMP",appfields));
		row.setAa(fmt.format(row.getAa_o(),"aa",appfields));
		row.setBb(fmt.format(row.getBb_o(),"bb",appfields));
		row.setCc(fmt.format(row.getCc_o(),"cc",appfields));
	}

	/**
	 * Splits the rows into sections at each change of USRPRF. For rows A, A, B, the arrival of B
	 * closes a level-1 section holding both A rows. After the loop, a level-0 section holding B
	 * closes the report.
	 */
	void doTotals(List rows, List appfields, List report, PageAttrRpt attr)
	{
		List details = new ArrayList();
		
		//Grand total plus one subtotal level (USRPRF)
		int subTotals = 2;
		Field totals[] = new Field[subTotals];
		for (int i=0; i< subTotals; i++) totals[i] = new Field();
		String saveUSRPRF = "";		
		boolean firstTime = true;
		for (Iterator iter = rows.iterator(); iter.hasNext();) 
		{
			Field row = (Field) iter.next();
			// Breaks happen only when key level 1 is included. Otherwise every row falls into the
			// single final section.
			if(!firstTime && !UtilRpt.compString(saveUSRPRF,row.getUSRPRF_o()) && attr.includeKey(1))
			{
			    addSection(details,totals,1, appfields, report, attr); 
			    details = new ArrayList(); 
			}
					
			details.add(row);
			addSubtotal1(totals,row);
			saveUSRPRF = row.getUSRPRF_o();
			firstTime = false;
		}
		
		// Final section, holding the grand total
		if (rows.size()>0) addSection(details,totals,0, appfields, report, attr);
	}	

	/**
	 * Copies every raw value of the row into each total object, replacing what was there. Each
	 * total therefore holds the values of the last row added since it was last cleared.
	 */
	void addSubtotal1(Field[] totals, Field row)
	{
		for (int i=0; i<totals.length;i++ )
		{
			Field total = totals[i];
			total.setUSRPRF_o(row.getUSRPRF_o());
			total.setWRKLIB_o(row.getWRKLIB_o());
			total.setALLMNT_o(row.getALLMNT_o());
			total.setALLSUM_o(row.getALLSUM_o());
			total.setALLDCT_o(row.getALLDCT_o());
			total.setALLADM_o(row.getALLADM_o());
			total.setALLECS_o(row.getALLECS_o());
			total.setALLPRF_o(row.getALLPRF_o());
			total.setALLAPP_o(row.getALLAPP_o());
			total.setJOBQUE_o(row.getJOBQUE_o());
			total.setJOBDSC_o(row.getJOBDSC_o());
			total.setOUTQUE_o(row.getOUTQUE_o());
			total.setALLBCH_o(row.getALLBCH_o());
			total.setALLTMP_o(row.getALLTMP_o());
			total.setAa_o(row.getAa_o());
			total.setBb_o(row.getBb_o());
			total.setCc_o(row.getCc_o());
		}		
	}
	
	// Format number, create report section; set delailRows only if needed
	
	void addSection(List details, Field[] totals, int level, List appfields,
			         List report, PageAttrRpt attr)
	{
		// A plain NumberFormat, since the detail values were already formatted by formatResult.
		FormatNumber fmt = new NumberFormat(); //Number already formatted at detail level
		TableSection section = new TableSection();
		section.setLevel(level);
		// lastDetail is always set. The detail rows are shown only when showDetail is 1.
		section.setLastDetail(details);		
		if (attr.showDetail == 1)
			section.setDelailRows(details);		
		section.setLastDetailBlank(new Field());
				
		// Levels below this section get hidden Field(0) placeholders, so subtotal index i always
		// means level i. At level 1, index 0 is a placeholder and index 1 holds totals[1].
		for (int i=0;i<level;i++) 
		{
			section.getSubtotals().add(new Field(0));
			section.getSubtotalsc().add(new Field(0));
		}			
		for (int i=level;i<totals.length;i++) 
		{
			// A total whose showTotal switch is off is replaced by a hidden Field(0) in the shown
			// list. subtotalsc always gets the real total.
			if (attr.showTotal[i] == 1) 
			{
					formatRow(totals[i],appfields,fmt);
				section.getSubtotals().add(totals[i]);
			}
			else
				section.getSubtotals().add(new Field(0));
				
			section.getSubtotalsc().add(totals[i]);
			// With two total levels, this runs only for the level-0 section, once for i = 0 and
			// once for i = 1.
			if (level<totals.length-1) setCalcTotal(report, i, totals[i]);
			// Clears the levels at and above this one, so the next section starts fresh.
			totals[i] = new Field(); //clear subtotal	
		}			
		report.add(section);
	}
	
	void checkAdvSec(HttpServletRequest request, HttpServletResponse response, 
			Page attr, List appfields,	SqlStatement sqlstmt) 	{		
		
		SqlBuilder sqlbuilder = 
			       SqlBuilderFactory.instance(_appConfig.dbtype);	
	}
	
	/**
	 * sortTotals chooses between sorting sections by the subtotal at lastLvl and sorting plain
	 * detail rows.
	 */
	public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals) {		
		if (sortTotals)
			Collections.sort(list,new Sorter(sortCol,colType,lastLvl));
		else
			Collections.sort(list,new Sorter(sortCol,colType));				
	}

	/**
	 * Compares two rows, or the lastLvl subtotals of two sections, on one named column, and
	 * reverses the result for descending order.
	 */
	class Sorter implements Comparator
	{
		private String name;
		private int aord;
		private int lastLvl;
		private boolean sortTotals;

		public Sorter(String name,int aord){ 
			this.name = name;
			// A sort type of 1 sets aord to -1, which flips each comparison: a raw result of 1
			// becomes -1.
			this.aord = aord==1?-1:1;} //sortType == 1:desc
		public Sorter(String name,int aord, int lastLvl){ 
			this(name, aord);
			this.lastLvl = lastLvl;
			this.sortTotals = true;}
		
		@Override
		public int compare(Object o1, Object o2)
		{
			Field f1 = null, f2 = null; 
			
			// Every section in the list must have a subtotal at index lastLvl, or get throws.
			if (sortTotals)
			{
				TableSection sec1 = (TableSection) o1;
				TableSection sec2 = (TableSection) o2;
				f1 = (Field) sec1.getSubtotals().get(lastLvl);
				f2 = (Field) sec2.getSubtotals().get(lastLvl);
			}
			else
			{
				f1 = (Field) o1;
				f2 = (Field) o2;
			}
							
			// A column name that matches none of these leaves comp at 0. Collections.sort is
			// stable, so the list keeps its order.
			int comp = 0;   			
			if (name.equals("USRPRF")) comp = CompareValue.compare(f1.getUSRPRF_o(),f2.getUSRPRF_o()," "," ","");
			if (name.equals("WRKLIB")) comp = CompareValue.compare(f1.getWRKLIB_o(),f2.getWRKLIB_o()," "," ","");
			if (name.equals("ALLMNT")) comp = CompareValue.compare(f1.getALLMNT_o(),f2.getALLMNT_o()," "," ","");
			if (name.equals("ALLSUM")) comp = CompareValue.compare(f1.getALLSUM_o(),f2.getALLSUM_o()," "," ","");
			if (name.equals("ALLDCT")) comp = CompareValue.compare(f1.getALLDCT_o(),f2.getALLDCT_o()," "," ","");
			if (name.equals("ALLADM")) comp = CompareValue.compare(f1.getALLADM_o(),f2.getALLADM_o()," "," ","");
			if (name.equals("ALLECS")) comp = CompareValue.compare(f1.getALLECS_o(),f2.getALLECS_o()," "," ","");
			if (name.equals("ALLPRF")) comp = CompareValue.compare(f1.getALLPRF_o(),f2.getALLPRF_o()," "," ","");
			if (name.equals("ALLAPP")) comp = CompareValue.compare(f1.getALLAPP_o(),f2.getALLAPP_o()," "," ","");
			if (name.equals("JOBQUE")) comp = CompareValue.compare(f1.getJOBQUE_o(),f2.getJOBQUE_o()," "," ","");
			if (name.equals("JOBDSC")) comp = CompareValue.compare(f1.getJOBDSC_o(),f2.getJOBDSC_o()," "," ","");
			if (name.equals("OUTQUE")) comp = CompareValue.compare(f1.getOUTQUE_o(),f2.getOUTQUE_o()," "," ","");
			if (name.equals("ALLBCH")) comp = CompareValue.compare(f1.getALLBCH_o(),f2.getALLBCH_o()," "," ","");
			if (name.equals("ALLTMP")) comp = CompareValue.compare(f1.getALLTMP_o(),f2.getALLTMP_o()," "," ","");
			if (name.equals("aa")) comp = CompareValue.compare(f1.getAa_o(),f2.getAa_o()," "," ","");
			if (name.equals("bb")) comp = CompareValue.compare(f1.getBb_o(),f2.getBb_o()," "," ","");
			// cc is a Date and is compared using the same edit code and format given in its
			// AppField.
			if (name.equals("cc")) comp = CompareValue.compare(f1.getCc_o(),f2.getCc_o(),"L","yyyy-MM-dd","");
			
			return comp * aord;
		}
	}

// Mapping between a value in result set to fields in the row object
	static class Mapper extends ResultMapper
    {
		private List appFields;
		private AppConfigRpt appConfig;
	  
	    public Mapper(List appFields,AppConfigRpt appConfig)
	    {
	    	this.appFields = appFields;
	    	this.appConfig = appConfig;
	    }
	  
	    /**
	     * Reads columns 1 to 17 in the order of Page.appFields into the raw fields. Column 17 is
	     * read as a date into cc_o. The select list order must match this mapping.
	     */
	    @Override
	    public Object mapRow(ResultSet rs, int index)
	      throws SQLException
	    {
	      Field row = new Field();      
		  row.setUSRPRF_o(rs.getString(1));
		  row.setWRKLIB_o(rs.getString(2));
		  row.setALLMNT_o(rs.getString(3));
		  row.setALLSUM_o(rs.getString(4));
		  row.setALLDCT_o(rs.getString(5));
		  row.setALLADM_o(rs.getString(6));
		  row.setALLECS_o(rs.getString(7));
		  row.setALLPRF_o(rs.getString(8));
		  row.setALLAPP_o(rs.getString(9));
		  row.setJOBQUE_o(rs.getString(10));
		  row.setJOBDSC_o(rs.getString(11));
		  row.setOUTQUE_o(rs.getString(12));
		  row.setALLBCH_o(rs.getString(13));
		  row.setALLTMP_o(rs.getString(14));
		  row.setAa_o(rs.getString(15));
		  row.setBb_o(rs.getString(16));
		  row.setCc_o(rs.getDate(17));
	      return row;
	    }	    	    
	    
	    /**
	     * Turns a null amount into zero.
	     */
	    BigDecimal checkNull(BigDecimal num) {return num==null?new BigDecimal(0):num;}
	}
	
	/**
	 * One report row or total. Each column has a raw value (the _o field) and a formatted display
	 * string, and dsp says whether the row is shown.
	 */
	public static class Field implements FieldRow, Serializable
	{
		private String USRPRF = "";
		private String USRPRF_o = "";		
		private String WRKLIB = "";
		private String WRKLIB_o = "";		
		private String ALLMNT = "";
		private String ALLMNT_o = "";		
		private String ALLSUM = "";
		private String ALLSUM_o = "";		
		private String ALLDCT = "";
		private String ALLDCT_o = "";		
		private String ALLADM = "";
		private String ALLADM_o = "";		
		private String ALLECS = "";
		private String ALLECS_o = "";		
		private String ALLPRF = "";
		private String ALLPRF_o = "";		
		private String ALLAPP = "";
		private String ALLAPP_o = "";		
		private String JOBQUE = "";
		private String JOBQUE_o = "";		
		private String JOBDSC = "";
		private String JOBDSC_o = "";		
		private String OUTQUE = "";
		private String OUTQUE_o = "";		
		private String ALLBCH = "";
		private String ALLBCH_o = "";		
		private String ALLTMP = "";
		private String ALLTMP_o = "";		
		private String aa = "";
		private String aa_o = "";		
		private String bb = "";
		private String bb_o = "";		
		private String cc = "";
		/**
		 * Defaults to the time the Field was created, until a query row or a total replaces it.
		 */
		private Date cc_o = new Date();		
		private int dsp; // 1: Show; 0: hide		

	    public String getUSRPRF(){return USRPRF;}
	    public void setUSRPRF(String value){USRPRF = value;}
	    public String getUSRPRF_o(){return USRPRF_o;}
	    public void setUSRPRF_o(String value){USRPRF_o = value;}

	    public String getWRKLIB(){return WRKLIB;}
	    public void setWRKLIB(String value){WRKLIB = value;}
	    public String getWRKLIB_o(){return WRKLIB_o;}
	    public void setWRKLIB_o(String value){WRKLIB_o = value;}

	    public String getALLMNT(){return ALLMNT;}
	    public void setALLMNT(String value){ALLMNT = value;}
	    public String getALLMNT_o(){return ALLMNT_o;}
	    public void setALLMNT_o(String value){ALLMNT_o = value;}

	    public String getALLSUM(){return ALLSUM;}
	    public void setALLSUM(String value){ALLSUM = value;}
	    public String getALLSUM_o(){return ALLSUM_o;}
	    public void setALLSUM_o(String value){ALLSUM_o = value;}

	    public String getALLDCT(){return ALLDCT;}
	    public void setALLDCT(String value){ALLDCT = value;}
	    public String getALLDCT_o(){return ALLDCT_o;}
	    public void setALLDCT_o(String value){ALLDCT_o = value;}

	    public String getALLADM(){return ALLADM;}
	    public void setALLADM(String value){ALLADM = value;}
	    public String getALLADM_o(){return ALLADM_o;}
	    public void setALLADM_o(String value){ALLADM_o = value;}

	    public String getALLECS(){return ALLECS;}
	    public void setALLECS(String value){ALLECS = value;}
	    public String getALLECS_o(){return ALLECS_o;}
	    public void setALLECS_o(String value){ALLECS_o = value;}

	    public String getALLPRF(){return ALLPRF;}
	    public void setALLPRF(String value){ALLPRF = value;}
	    public String getALLPRF_o(){return ALLPRF_o;}
	    public void setALLPRF_o(String value){ALLPRF_o = value;}

	    public String getALLAPP(){return ALLAPP;}
	    public void setALLAPP(String value){ALLAPP = value;}
	    public String getALLAPP_o(){return ALLAPP_o;}
	    public void setALLAPP_o(String value){ALLAPP_o = value;}

	    public String getJOBQUE(){return JOBQUE;}
	    public void setJOBQUE(String value){JOBQUE = value;}
	    public String getJOBQUE_o(){return JOBQUE_o;}
	    public void setJOBQUE_o(String value){JOBQUE_o = value;}

	    public String getJOBDSC(){return JOBDSC;}
	    public void setJOBDSC(String value){JOBDSC = value;}
	    public String getJOBDSC_o(){return JOBDSC_o;}
	    public void setJOBDSC_o(String value){JOBDSC_o = value;}

	    public String getOUTQUE(){return OUTQUE;}
	    public void setOUTQUE(String value){OUTQUE = value;}
	    public String getOUTQUE_o(){return OUTQUE_o;}
	    public void setOUTQUE_o(String value){OUTQUE_o = value;}

	    public String getALLBCH(){return ALLBCH;}
	    public void setALLBCH(String value){ALLBCH = value;}
	    public String getALLBCH_o(){return ALLBCH_o;}
	    public void setALLBCH_o(String value){ALLBCH_o = value;}

	    public String getALLTMP(){return ALLTMP;}
	    public void setALLTMP(String value){ALLTMP = value;}
	    public String getALLTMP_o(){return ALLTMP_o;}
	    public void setALLTMP_o(String value){ALLTMP_o = value;}

	    public String getAa(){return aa;}
	    public void setAa(String value){aa = value;}
	    public String getAa_o(){return aa_o;}
	    public void setAa_o(String value){aa_o = value;}

	    public String getBb(){return bb;}
	    public void setBb(String value){bb = value;}
	    public String getBb_o(){return bb_o;}
	    public void setBb_o(String value){bb_o = value;}

	    public String getCc(){return cc;}
	    public void setCc(String value){cc = value;}
	    public Date getCc_o(){return cc_o;}
	    public void setCc_o(Date value){cc_o = value;}
	    @Override
	    public int getDsp(){return dsp;}
		/**
		 * New rows are shown by default. Field(0) is the hidden placeholder used for skipped
		 * subtotal levels.
		 */
		public Field(){dsp = 1;}
		public Field(int dsp) {this.dsp = dsp;}
		/**
		 * Returns the display strings in column order, with cc given as its formatted text.
		 */
		public List rowValues()
		{
		    List row = new ArrayList();
		    row.add(USRPRF);
		    row.add(WRKLIB);
		    row.add(ALLMNT);
		    row.add(ALLSUM);
		    row.add(ALLDCT);
		    row.add(ALLADM);
		    row.add(ALLECS);
		    row.add(ALLPRF);
		    row.add(ALLAPP);
		    row.add(JOBQUE);
		    row.add(JOBDSC);
		    row.add(OUTQUE);
		    row.add(ALLBCH);
		    row.add(ALLTMP);
		    row.add(aa);
		    row.add(bb);
		    row.add(cc);
			return row;
		}
	}

	/**
	 * Describes the report for the framework: the field list, the SQL file, the where clause and
	 * the logical fields.
	 */
	static public class Page extends PageAttrRpt
	{
		/**
		 * setFiles runs at construction, so the SQL settings exist before appFields or any SQL
		 * building is used.
		 */
		public Page(){setFiles();}
		
		public void setAdvSearchValues(List fields) {}
		
		@Override
		public List appFields( )
		{		
		    AppField fld = null;
			List fields = new ArrayList();
		    // USRPRF is the only key, ascending. That makes it the default sort column in
		    // queryList and the break field in doTotals.
		    fld = new AppField("USRPRF", 1, "  ", " ", " ", 1, "", "User", "");fld.setKey(1,"ASC",null,null);fields.add(fld);
		    fld = new AppField("WRKLIB", 1, "  ", " ", " ", 1, "", "Current Data Dictionary", "");fields.add(fld);
		    fld = new AppField("ALLMNT", 1, "  ", " ", " ", 1, "", "Allow Maintainer Apps", "");fields.add(fld);
		    fld = new AppField("ALLSUM", 1, "  ", " ", " ", 1, "", "Allow Summary Apps", "");fields.add(fld);
		    fld = new AppField("ALLDCT", 1, "  ", " ", " ", 1, "", "Allow Dictionary", "");fields.add(fld);
		    fld = new AppField("ALLADM", 1, "  ", " ", " ", 1, "", "Allow Administrator Options", "");fields.add(fld);
		    fld = new AppField("ALLECS", 1, "  ", " ", " ", 1, "", "Allow ECS Option", "");fields.add(fld);
		    fld = new AppField("ALLPRF", 1, "  ", " ", " ", 1, "", "Allow Profile Maintenance", "");fields.add(fld);
		    fld = new AppField("ALLAPP", 1, "  ", " ", " ", 1, "", "All App Authority", "");fields.add(fld);
		    fld = new AppField("JOBQUE", 10, "  ", " ", " ", 1, "", "Job Queue", "");fields.add(fld);
		    fld = new AppField("JOBDSC", 10, "  ", " ", " ", 1, "", "Job Description", "");fields.add(fld);
		    fld = new AppField("OUTQUE", 10, "  ", " ", " ", 1, "", "Output Queue", "");fields.add(fld);
		    fld = new AppField("ALLBCH", 1, "  ", " ", " ", 1, "", "Allow batch job streams", "");fields.add(fld);
		    fld = new AppField("ALLTMP", 1, "  ", " ", " ", 1, "", "Allow template management", "");fields.add(fld);
			// aa and bb are defined by logical expressions. cc comes from a user-defined function
			// called with two parameters, and its edit code and format match the Sorter
			// comparison.
			fld = new AppField("aa", 20, "  ", " ", " ", 1, "", "aa", "");
				fld.setLogical("1, [WRKLIB] + [WRKLIB],1");
			fields.add(fld);
			fld = new AppField("bb", 1, "  ", " ", " ", 1, "", "bb", "");
				fld.setLogical("0, [WRKLIB]1, 1, 1, 1");
			fields.add(fld);
			fld = new AppField("cc", 10, "  ", "L", "yyyy-MM-dd", 1, "", "cc", "");
				String udfParms16[] = { "a", "bb" };
				fld.setUdf("MRCAPPLLIB.MRC_GETDATE", udfParms16);
			fields.add(fld);
		    // Logicals are added after the whole list is built, so they can refer to any field in
		    // it.
		    addLogicals(fields);
		    return fields;
		}
		
		/**
		 * Sets one main file aliased T01 with no joins. Entry i in logicals pairs with entry i in
		 * logicalFields.
		 */
		void setFiles()
		{
			String sqlFile  = "MRCAPPLLIB.MRCPRFIL T01";
			boolean hasJoinFile = false;
			String sqlJoinFile[] = null;
            String sqlJoins[] = null;
            String sqlJoinType = null;
						
			String[] 	logicals = 
        {				
				"T01.aa",
				"T01.bb"
			};
			
			String logicalFields[] = 
        {				
				"1, [WRKLIB]1 + [WRKLIB]1, 1",
				"0, [WRKLIB]1,1,1,1"
			};
			
			// Each row gives the column, the operator, the parameter marker filled from the
			// prompt, and the connector to the next condition.
			String[][] sqlWhere =
				{
					{ "T01.USRPRF", "EQ", "?", "AND", " " }
				};
		    
		    sqlFiles = new ArrayList();				 	    
		    
		    // The main file is at index 0 and any join files follow from index 1. There are none
		    // here.
		    sqlFiles.add(0,sqlFile);		    		  
		    if (sqlJoinFile!=null) 
		      for (int i=0; i<sqlJoinFile.length; i++)
		    	  sqlFiles.add(i+1, sqlJoinFile[i]);
		    		    		    
		    this.sqlJoinType = sqlJoinType;
		    this.sqlJoins    = sqlJoins;
		    this.sqlWhere    = sqlWhere;
		    
		    this.logicals = logicals;
		    this.logicalFields = logicalFields;
		    // Runs last, after the where clause and logicals are set.
		    setRuntimeSeq();
		}
	}
	
	  /**
	   * Command-line entry point that runs the same report without a servlet request.
	   */
	  public static void main( String[] args )
		{		 
			    new R30000s().runCmd(args); 
   }
	  
	  /**
	   * Runs the web path's steps without HTTP: config, query through runCmdInit, formatting,
	   * totals and map data. It then writes the report in place of sending a page.
	   */
	  public void runCmd(String[] args)
		{
			PageAttrRpt attr = new Page();
			
		    List report = new ArrayList();						
		    
			// Set before initialization so the config load knows it is running from a command.
			runFromCommand = true;
			initialization(); //To get app config
			List appFields = attr.appFields();
			
			setSystemValues(null,appFields,null);			
			_query = new DbQuery(new Mapper(appFields,_appConfig));			
		    // runCmdInit takes its arguments from the command line and returns the raw records
		    // that the web path would get from queryList.
		    List records = runCmdInit(args,attr,appFields);	  		     	       
		 
		    doCalculation(null,records,appFields); //User defined, non-SQL values	
		    formatResult(records,appFields,attr); //Format all values in raw data		    
		    doTotals(records,appFields,report,attr);
	        Map dataMap = new HashMap();		    
			setMapdata(records,report,dataMap,attr);
			
			// Adds the chart data to dataMap before writeReport uses it.
			UtilRpt.setforPDFGraph(dataMap, attr, _library, _appConfig,this);			
			attr.emptyRow = new Field();			
			writeReport(attr, dataMap, report);				 
		}
	
}

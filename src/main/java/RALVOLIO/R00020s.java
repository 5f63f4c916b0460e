/*
 * Runs one report over three joined tables, as a web request or from the command line. Page names
 * the tables and the report fields, and doGet checks the request, its settings and security before
 * it shows a prompt page or runs the query. Mapper turns each result row into a Field that holds a
 * raw value and a display string per column. doTotals groups the rows into TableSection sections
 * at three total levels. The web path can store records and sections in the session so a later
 * re-order request can sort them without querying again.
 */
package RALVOLIO;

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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class R00020s extends ReportServlet {

	private Logger log = LogManager.getLogger(R00020s.class);
	
	/**
	 * The steps run in a fixed order: check the schema, apply request settings, let a user-defined
	 * view redirect, reload config, try a session re-order, check security and prompts, then
	 * query. Any step that has already sent a response or an error returns at once.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)throws ServletException,IOException{
		log.info("=====> "+_library+"/"+_appName+" starts...");

		// When no lib parameter is given, the default schema is used. The value is joined straight
		// into table names in Page.setFiles, so it is checked against the name pattern before Page
		// is built.
		String schema = Util.getRequestParam(request,"lib","MRCWORKLIB");
		if(!isSchemaName(schema)){
			response.sendError(HttpServletResponse.SC_BAD_REQUEST,"Invalid library name");
			return;
		}

		Page attr = new Page(schema);
		List appfields = applyRequestsToAppfields(request,response,attr);

		String msg0 = getRequests(request,response,attr);
		// _query is rebuilt with this request's field list before the early return, so it is set
		// even when getRequests returns a message.
		_query = new DbQuery(new Mapper(appfields,_appConfig));

		if(msg0!=null)
			return;

		HttpSession session = request.getSession();

		ServletContext context = getServletContext();
		UserDefinedView myView = new UserDefinedView(request,response,context,_library+"."+_appName+"s",getVisitor(request).getLoginUser());
		// A nonzero result means the view has already dealt with the response.
		int redirected = myView.runUserDefinedView(session);
		if(redirected!=0)
			return;

		if (session.isNew()) {
			attr.isFirstTime = true;
		}
		// When init is 1, PageMaker is reset and the config is reloaded before checkReload runs. A
		// config error message then ends the request with status 500.
		if (attr.init == 1) {
			PageMaker.reset();
			loadAppConfig(null,null);
		}
		checkReload(attr,request);
		if(_appConfig.errorMsg!=null){
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,"Application failed for reason: "+_appConfig.errorMsg);
			return;
		}

		Map dataMap = new HashMap();
		dataMap.put("view_select_list",myView.viewSelectList);
		// The same three request keys set attr.showTotal in applyRequestsToAppfields. Here they
		// are copied into dataMap for the page.
		setSubtotalLevelsForMap(dataMap,request);

		//re-order report
		if(attr.reorder != null && attr.reorder.equals("Y")){
			// This path only works when a report was saved in the session by an earlier run with
			// advanced sort. If nothing is stored, the request falls through to a full query.
			List report = (List)session.getAttribute(_sessionKeyForReport);
			if(report != null){
				// The stored sections are sorted first and only then cut to
				// _appConfig.top_records.
				report = sortReport(report,attr);
				report = TableSection.checkTop10(report,_appConfig.top_records);				
				setGreyNames(appfields,attr);
				String dspsql = (String)session.getAttribute(_sessionKeyForDspSQL);
				attr.isReportPage = true;
				UtilRpt.writeHeadSplash(attr,getClass(),response);
				List savedRecords = getRecordsInSession(request,attr);

				formatResult(savedRecords,appfields,attr);
				// The grand total comes from the report object stored in the session, and the
				// record counters come from the records saved in the session.
				setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap,attr);

				SqlStatement sqlstmt = getInitSql2(attr);
				setVariables(request,response,dataMap,appfields,attr,sqlstmt);
				sendPage(request,response,report,attr,dataMap);
				return;
			}	
		}    

		// Any answer other than "OK" is shown as a message, and run is set to 0, so the request
		// takes the prompt branch below.
		String appSec = appSec(request,_library,_appName);  
		if(!appSec.equals("OK")){
			attr.setMessage(appSec);
			attr.setRun(0);
		}

		//build the initial sql statement
		SqlStatement sqlstmt = getInitSql2(attr);
		setVariables(request,response,dataMap,appfields,attr,sqlstmt);      

		// setVariables runs again after checkAdvSec so the page sees any change checkAdvSec made.
		if (attr.getRun() == 0) {
			checkAdvSec(request,response,attr,appfields,sqlstmt);
			setVariables(request,response,dataMap,appfields,attr,sqlstmt);
			displayPrompt(request,response,dataMap,appfields,attr,sqlstmt);
			return;
		}
		attr.hasError = _formEditor.checkPromptKeys2(attr,appfields);
		if (attr.hasError) {
			int n=attr.getRuntimeSequences().size();
			// The loop starts at index 1, so only sequences after the first have their error codes
			// turned into message text. With one sequence or none the loop does not run.
			for(int i = 1 ; i < n; i++){
				RuntimeSequence rseq =  attr.getRuntimeSequences().get(i);
				rseq.setError(UtilRpt.msgDesc(rseq.getError(),"",_appConfig));
			}
			checkAdvSec(request,response,attr,appfields,sqlstmt);
			setVariables(request,response,dataMap,appfields,attr,sqlstmt);
			// In one-page mode the errors are shown on the report page with no report sections.
			// Otherwise the prompt page is shown again.
			if(attr.appConfig.onePage == 1){
				setVariables(request,response,dataMap,appfields,attr,sqlstmt);
				sendPage(request,response,null,attr,dataMap);				
			}else{
				displayPrompt(request,response,dataMap,appfields,attr,sqlstmt);
			}	
			return;
		}

		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
		// Prompt values are applied to the statement before it is saved in the session. Secure-by
		// filters and system calc values are added after that.
		rptSqlbuilder.changeForPrompt(appfields,sqlstmt,attr);
		session.setAttribute(_sessionKeyForStmt,sqlstmt);
		checkAdvSec(request,response,attr,appfields,sqlstmt);
		CheckSecureBy(request,sqlstmt,attr);
		setSystemValues(request,appfields,sqlstmt);
		// The redirect is sent before the background thread starts; the thread gets a copy of the
		// request and a response of its own.
		if(attr.getEmail_send() == 1){
			response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
			Runnable email = new R00020t(request,response,dataMap,appfields,attr,sqlstmt);
			new Thread(email).start();
			// The request thread waits 1500 ms after starting the worker. If it is interrupted,
			// the stack trace is printed and it still returns.
			try{Thread.sleep(1500);}catch(InterruptedException e){e.printStackTrace();}           
			return;
		}
		queryAndSend(request,response,dataMap,appfields,attr,getVisitor(request),sqlstmt);

		log.info("  -----> "+_library+"/"+_appName+" ends.");
	}

	/**
	 * The name must have at least one character, and every character must be a letter, digit,
	 * underscore, $, #, @ or dot. For example "MRCWORKLIB" passes, while "A B" and "X;Y" fail
	 * because of the space and the semicolon. Null also fails.
	 */
	private static boolean isSchemaName(String name){
		return name != null && name.matches("[A-Za-z0-9_$#@.]+");
	}

	/**
	 * Runs the full pipeline: query, per-row calculation, formatting, grouping into sections, map
	 * data, optional session save, optional sort, top-record cut, then the page. Formatting only
	 * fills the display strings, and doTotals groups on the raw _o values, so running formatting
	 * first does not change the grouping.
	 */
	void queryAndSend(HttpServletRequest request,HttpServletResponse response,Map dataMap,List appfields,PageAttrRpt attr,Visitor visitor,SqlStatement sqlstmt)
	throws ServletException,IOException{

		_query = new DbQuery(new Mapper(appfields,_appConfig));
		UtilRpt.writeHeadSplash(attr,getClass(),response);

		String[] dspsqlar = new String[1];
		List records = queryList(request,response,dataMap,appfields,attr,visitor,dspsqlar,sqlstmt);

		doCalculation(request,records,appfields);
		formatResult(records,appfields,attr);

		List report = new ArrayList();
		doTotals(records,appfields,report,attr);
		setMapdata(records, report, dataMap,attr);
		
		// getSession() with no argument creates a session if none exists. saveReportInSession
		// below needs one.
		request.getSession();  
		// The report is saved before any sort is applied, and the re-order branch of doGet starts
		// again from this saved copy.
		if(attr.getAdvancedSort() == 1) saveReportInSession(request,report,attr);       

		if(attr.getCur_sort_col()!=null && attr.getCur_sort_col().length()>0)
			report = sortReport(report,attr);
		report = TableSection.checkTop10(report,_appConfig.top_records);
		setDebugData(dspsqlar[0],attr,request);
		attr.isReportPage = true;
		attr.emptyRow = new Field();
		sendPage(request,response,report,attr,dataMap);   
	}

	/**
	 * Runs the query unless data is suppressed, sets the sort and status message, and returns the
	 * records. The SQL text is passed back through the one-element dspsqlar array. That is the
	 * statement's own text, or the executed SQL when a query ran.
	 */
	List queryList(HttpServletRequest request,HttpServletResponse response,Map dataMap,List appfields,PageAttrRpt attr,Visitor visitor,String[] dspsqlar,SqlStatement sqlstmt)
	throws ServletException,IOException{

		AppField firstKey = AppField.firstKey(appfields);
		attr.setSort_column(firstKey.name);
		// The sort column is the field returned by AppField.firstKey. If its key is ASC, the
		// default sort type is 1, otherwise 0, and a sort_typ request parameter overrides the
		// default.
		int sortTypeApp = firstKey.key.getAscDesc().equals("ASC")?1:0;
		int sortType = Util.getRequestParam(request,"sort_typ",sortTypeApp);
		attr.setSort_type(sortType);
		setGreyNames(appfields,attr);  
		
		List records = new ArrayList();
		String dspsql = sqlstmt.sqlstmt;
		// When data is suppressed, no query runs and records stays empty, so the message below
		// becomes "please-make-selection".
		boolean suppressData = Utils.suppressData2(request,_appConfig.suppressDataOnStartup);

		if(!attr.hasError){
			QueryObj queryobj = new QueryObj();
			if(!suppressData){
				runQuery(queryobj,sqlstmt,attr);
				records = queryobj.getListResult();
				saveRecordsInSession(request,records,attr);
				dspsql = queryobj.getSql().sqlstmt;
			}
			String sesKey = _library+_appName+_sessionKey1PageReportRecords;
			// The one-page records key is cleared on every call. It is filled again only for
			// request type 21 with at least one record, and dbRecordExist follows that result.
			if(request!=null && request.getSession()!=null){
				request.getSession().setAttribute(sesKey,null);
				if(attr.requestType==21){
					attr.dbRecordExist=false;
					if(records.size()>0){
						request.getSession().setAttribute(sesKey,records);	
						attr.dbRecordExist=true;
					}		
				}
			}

			// A query error message takes priority. The "no records" messages are used only when
			// there is no error text.
			String runError = queryobj.getError();
			if(runError!=null && runError.trim().length()>0){
				attr.setMessage(UtilRpt.msgDesc(queryobj.getError(),null,_appConfig));
			}else{
				if(records.size()==0){    	  
					if(!suppressData){
						attr.setMessage(UtilRpt.msgDesc("record-does-not-exist",null,_appConfig));
					}	
					else{
						attr.setMessage(UtilRpt.msgDesc("please-make-selection",null,_appConfig));
					}	
				}	
			}        
			// Once the message is set, a result larger than max_web_records is emptied unless this
			// is the prompt page. For example, with a limit of 500, a result of 501 rows is
			// cleared.
			if(records.size()>_appConfig.max_web_records && !attr.ispromptPage)
				records.clear();
		}	
		dspsqlar[0] = dspsql;       
		return records;
	}

	/**
	 * By default details are shown and only the grand total (slot 0) is on. Totals at levels 1 and
	 * 2 are off, and neither level starts a new page.
	 */
	public void initApplicationAttributes(){
		_appName = "R00020";
		_appNumber = 20;
		_library = "RALVOLIO";
		_showDetailDft = 1;
		_showTotalDft[0] = 1;
		_showTotalDft[2] = 0;
		_showTotalDft[1] = 0;
		_newPage[2] = false;
		_newPage[1] = false;
	} 

	/**
	 * Each key maps to a total level: G_TOTAL is level 0, S_RECRD is level 1 (a RECRD break) and
	 * S_FLDRSQ is level 2 (a FLDRSQ break). Any key that is missing defaults to 0.
	 */
	public void setSubtotalLevelsForMap(Map dataMap,HttpServletRequest request){
		dataMap.put("G_TOTAL",Util.getRequestParam(request,"G_TOTAL",0));
		dataMap.put("S_FLDRSQ",Util.getRequestParam(request,"S_FLDRSQ",0));
		dataMap.put("S_RECRD",Util.getRequestParam(request,"S_RECRD",0));
	}

	/**
	 * "row0" holds the last record and "row" holds the first, and both are empty Fields when there
	 * are no records. The grand total is subtotal slot 0 of the last section. After doTotals that
	 * is the level-0 section, and it holds a Field(0) placeholder when showTotal[0] is not 1.
	 */
	public void setMapdata(List records, List report, Map dataMap,PageAttrRpt attr){
		int rows = records.size();
		Field f0 = rows>0?(Field)records.get(0):new Field();
		Field fl = rows>0?(Field)records.get(rows-1):new Field();
		Field fg = new Field();    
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
		dataMap.put("detailsCounter",rows);
	}
	/**
	 * Builds the field list for this request and reads the detail and total on/off flags from it.
	 * Each flag is 0 when its parameter is missing.
	 */
	List applyRequestsToAppfields(HttpServletRequest req,HttpServletResponse res,Page attr){
		List appfields = attr.appFields();	  
		setFieldsAttr(req,attr,appfields);  
		//show-hide settings
		attr.showDetail = Util.getRequestParam(req,"D_DETAIL",0);
		attr.showTotal[0] = Util.getRequestParam(req,"G_TOTAL",0);
		attr.showTotal[2] = Util.getRequestParam(req,"S_FLDRSQ",0);
		attr.showTotal[1] = Util.getRequestParam(req,"S_RECRD",0);
		return appfields;
	}

	/**
	 * The prompt page always starts with empty map data. For request type 21 with security "OK",
	 * it also runs a query on a new statement with details off and level-1 totals on. That query
	 * stores its rows under the one-page session key for the page to use.
	 */
	void displayPrompt(HttpServletRequest request,HttpServletResponse response,Map dataMap,List appfields,PageAttrRpt attr,SqlStatement sqlstmt) 
	throws ServletException,IOException{
		setMapdata(new ArrayList(),new ArrayList(),dataMap,attr);
		//get drop down values
		if(attr.requestType==21)
			setDropdowns(appfields,attr,sqlstmt);

		String sesKey = _library+_appName+_sessionKey1PageReportRecords;
		request.getSession().setAttribute(sesKey,null);

		if(attr.requestType==21 && appSec(request, _library, _appName).equals("OK")){
			attr.showDetail = 0;
			attr.showTotal[1] = 1;
			SqlStatement sqlstmt_d = getInitSql2(attr);
			SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
			ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
			rptSqlbuilder.changeForPrompt(appfields,sqlstmt_d,attr);
			CheckSecureBy(request,sqlstmt_d,attr);
			String[] dspsqlar = new String[1];
			setSystemValues(request,appfields,sqlstmt_d);

			queryList(request,response,dataMap,appfields,attr,getVisitor(request),dspsqlar,sqlstmt_d);  
		}	
		sendPage(request,response,null,attr,dataMap);
	}

	void doCalculation(HttpServletRequest req,List rows,List appfields){
		CalcUtil cu = new CalcUtil();
		String workFld =  "";
		String CALCULA001 = "";
		Iterator iter = rows.iterator();
		while(iter.hasNext()){
			Field row = (Field)iter.next();
			CALCULA001 = row.getCALCULA001_o();
		}	
	} 

	void setSystemValues(HttpServletRequest req,List appfields,SqlStatement sqlstmt){
		CalcUtil cu = new CalcUtil();
		String val = "";
		CalcSystemValue.setCalcInSqlObj(appfields,sqlstmt);
	} 

	/**
	 * A single NumberFormat built from attr.outfmt is shared by all rows. Each row's display
	 * strings are rebuilt from its raw _o values.
	 */
	void formatResult(List rows,List appfields,PageAttrRpt attr){
		FormatNumber fmt  = new NumberFormat(attr.outfmt);
		Iterator iter = rows.iterator();
		while(iter.hasNext()){
			Field row = (Field)iter.next();
			formatRow(row,appfields,fmt);
		}
	}

	/**
	 * Each column is formatted using its entry in appfields. Detail rows use this through
	 * formatResult, and total rows use it through addSection.
	 */
	void formatRow(Field row,List appfields,FormatNumber fmt){
		row.setRECRD(fmt.format(row.getRECRD_o(),"RECRD",appfields));
		row.setLIBRA(fmt.format(row.getLIBRA_o(),"LIBRA",appfields));
		row.setFILNM(fmt.format(row.getFILNM_o(),"FILNM",appfields));
		row.setFILDS(fmt.format(row.getFILDS_o(),"FILDS",appfields));
		row.setFIELD(fmt.format(row.getFIELD_o(),"FIELD",appfields));
		row.setFLDRSQ(fmt.format(row.getFLDRSQ_o(),"FLDRSQ",appfields));
		row.setFLDLN(fmt.format(row.getFLDLN_o(),"FLDLN",appfields));
		row.setFLDDC(fmt.format(row.getFLDDC_o(),"FLDDC",appfields));
		row.setFLDTP(fmt.format(row.getFLDTP_o(),"FLDTP",appfields));
		row.setCALCULA001(fmt.format(row.getCALCULA001_o(),"CALCULA001",appfields));
	}

	/**
	 * Groups rows into sections on changes from the previous row, so the rows must already be
	 * ordered by RECRD and then FLDRSQ. A RECRD change is checked first and closes a level-1
	 * section. Only when RECRD is unchanged does a FLDRSQ change close a level-2 section. Each
	 * break happens only when includeKey allows that level. For example, rows
	 * (A,1),(A,1),(A,2),(B,1) give a level-2 section of two rows, then a level-1 section of one
	 * row, then a level-0 section of one row. Totals[0] covers all four rows.
	 */
	void doTotals(List rows,List appfields,List report,PageAttrRpt attr){
		List details = new ArrayList();    
		int subTotals = 3;
		Field[] totals = new Field[subTotals];
		for(int i=0; i<subTotals ;i++)
			totals[i] = new Field();

		// This starting value is never compared, because firstTime skips the break checks for the
		// first row.
		BigDecimal saveFLDRSQ = new BigDecimal(Math.PI);
		String saveRECRD = "";
		boolean firstTime = true;
		Iterator iter = rows.iterator();
		while(iter.hasNext()){
			Field row = (Field)iter.next();//this is raw data
			if(!firstTime){
				if(!UtilRpt.compString(saveRECRD,row.getRECRD_o()) && attr.includeKey(1)){
					addSection(details,totals,1,appfields,report,attr);
					details = new ArrayList();           
				}    
				else
					if(saveFLDRSQ.compareTo(row.getFLDRSQ_o())!=0 && attr.includeKey(2)){
						addSection(details,totals,2,appfields,report,attr);
						details = new ArrayList();
					}
			}	       
			details.add(row);
			addSubtotal1(totals,row);
			saveFLDRSQ = row.getFLDRSQ_o();
			saveRECRD = row.getRECRD_o();
			firstTime = false;
		}	
		// The closing level-0 section is added only when there are rows, so an empty input gives
		// an empty report.
		if(rows.size()>0)
			addSection(details,totals,0,appfields,report,attr);
	}  

	/**
	 * Every level's total takes in each row. FLDRSQ and FLDLN are added up, and the other columns
	 * are overwritten with the latest row's values. For example, FLDLN values of 10 and 5 give 15
	 * in all three totals.
	 */
	void addSubtotal1(Field[] totals,Field row){
		for(int i=0;i<totals.length ;i++){
			Field total = totals[i];
			total.setRECRD_o(row.getRECRD_o());
			total.setLIBRA_o(row.getLIBRA_o());
			total.setFILNM_o(row.getFILNM_o());
			total.setFILDS_o(row.getFILDS_o());
			total.setFIELD_o(row.getFIELD_o());
			total.setFLDRSQ_o(total.getFLDRSQ_o().add(row.getFLDRSQ_o()));
			total.setFLDLN_o(total.getFLDLN_o().add(row.getFLDLN_o()));
			total.setFLDDC_o(row.getFLDDC_o());
			total.setFLDTP_o(row.getFLDTP_o());
			total.setCALCULA001_o(row.getCALCULA001_o());
		}	
	}   

	/**
	 * A section at level L gets Field(0) placeholders in subtotal slots 0 to L-1. Slots L to 2
	 * hold the totals, formatted only when that level's showTotal is 1 and a placeholder
	 * otherwise. Subtotalsc always holds the raw totals. Each total used here is then replaced
	 * with a new Field, so the next group starts from zero. For example, level 2 gives
	 * [placeholder, placeholder, totals[2]]. setCalcTotal runs only for sections at levels 0 and
	 * 1.
	 */
	void addSection(List details,Field[] totals,int level,List appfields,List report,PageAttrRpt attr){
		FormatNumber fmt  = new NumberFormat();
		TableSection section = new TableSection();
		section.setLevel(level);
		section.setLastDetail(details);
		if(attr.showDetail == 1)
			section.setDelailRows(details);
		section.setLastDetailBlank(new Field());
		for(int i=0;i<level ;i++){
			section.getSubtotals().add(new Field(0));
			section.getSubtotalsc().add(new Field(0));
		}

		for(int i=level;i<totals.length ;i++){
			if(attr.showTotal[i] == 1){
				formatRow(totals[i],appfields,fmt);
				section.getSubtotals().add(totals[i]);
			}
			else
				section.getSubtotals().add(new Field(0));

			section.getSubtotalsc().add(totals[i]);

			if(level<totals.length-1)
				setCalcTotal(report,i,totals[i]);
			totals[i] = new Field();
		}  
		report.add(section);
	}
	void checkAdvSec(HttpServletRequest request,HttpServletResponse response,Page attr,List appfields,SqlStatement sqlstmt){
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
	}

	/**
	 * With sortTotals, whole sections are compared by their subtotal at lastLvl. Without it, the
	 * list items are compared as Field rows.
	 */
	public void sortReportList(List list,String sortCol,int colType,int lastLvl,boolean sortTotals){
		if(sortTotals)
			Collections.sort(list,new Sorter(sortCol,colType,lastLvl));
		else
			Collections.sort(list,new Sorter(sortCol,colType));
	}   

	/**
	 * A column name that matches no branch leaves comp at 0, so every pair compares equal.
	 * Collections.sort is stable, so the list then keeps its order.
	 */
	class Sorter implements Comparator {
		private String name;
		private int aord;
		private int lastLvl;
		private boolean sortTotals;

		public Sorter(String name,int aord){
			this.name = name;
			// An order of 1 sets the multiplier to -1, which reverses the comparison. Any other
			// value keeps it as it is.
			this.aord = aord==1?-1:1;
		}
		public Sorter(String name,int aord,int lastLvl){
			this(name,aord);
			this.lastLvl = lastLvl;
			sortTotals = true;
		}    

		public int compare(Object o1,Object o2){
			Field f1 = null;
			Field f2 = null;
			if(sortTotals){
				TableSection sec1 = (TableSection)o1;
				TableSection sec2 = (TableSection)o2;  
				// Each section must have a subtotal entry at lastLvl. addSection always adds three
				// entries, using placeholders for the empty slots.
				f1 = (Field)sec1.getSubtotals().get(lastLvl);
				f2 = (Field)sec2.getSubtotals().get(lastLvl);
			}
			else{
				f1 = (Field)o1;
				f2 = (Field)o2;
			}
			int comp = 0;        
			if(name.equals("RECRD"))
				comp = CompareValue.compare(f1.getRECRD_o(),f2.getRECRD_o(),"","","");
			if(name.equals("LIBRA"))
				comp = CompareValue.compare(f1.getLIBRA_o(),f2.getLIBRA_o(),"","","");
			if(name.equals("FILNM"))
				comp = CompareValue.compare(f1.getFILNM_o(),f2.getFILNM_o(),"","","");
			if(name.equals("FILDS"))
				comp = CompareValue.compare(f1.getFILDS_o(),f2.getFILDS_o(),"","","");
			if(name.equals("FIELD"))
				comp = CompareValue.compare(f1.getFIELD_o(),f2.getFIELD_o(),"","","");
			if(name.equals("FLDRSQ"))
				comp = CompareValue.compare(f1.getFLDRSQ_o(),f2.getFLDRSQ_o(),"","","");
			if(name.equals("FLDLN"))
				comp = CompareValue.compare(f1.getFLDLN_o(),f2.getFLDLN_o(),"","","");
			if(name.equals("FLDDC"))
				comp = CompareValue.compare(f1.getFLDDC_o(),f2.getFLDDC_o(),"","","");
			if(name.equals("FLDTP"))
				comp = CompareValue.compare(f1.getFLDTP_o(),f2.getFLDTP_o(),"","","");
			if(name.equals("CALCULA001"))
				comp = CompareValue.compare(f1.getCALCULA001_o(),f2.getCALCULA001_o(),"","","");

			return comp*aord;
		}	
	}    

	static class Mapper extends ResultMapper{
		private List appFields;
		private AppConfigRpt appConfig;
		public Mapper(List appFields,AppConfigRpt appConfig){
			this.appFields = appFields;
			this.appConfig = appConfig;
		}
		/**
		 * Result columns are read by position 1 to 10, so the SELECT must list them in this order.
		 * Numeric NULLs become 0 and are then rounded when roundDetail applies. String columns
		 * keep what getString returns, so an SQL NULL is stored as null.
		 */
		public Object mapRow(ResultSet rs,int index) throws SQLException {

			Field row = new Field();
			row.setRECRD_o(rs.getString(1));
			row.setLIBRA_o(rs.getString(2));
			row.setFILNM_o(rs.getString(3));
			row.setFILDS_o(rs.getString(4));
			row.setFIELD_o(rs.getString(5));
			BigDecimal bg6 = checkNull(rs.getBigDecimal(6));
			bg6 = CalcUtil.checkRound(bg6,appConfig.roundDetail,"FLDRSQ",appFields);
			row.setFLDRSQ_o(bg6);
			BigDecimal bg7 = checkNull(rs.getBigDecimal(7));
			bg7 = CalcUtil.checkRound(bg7,appConfig.roundDetail,"FLDLN",appFields);
			row.setFLDLN_o(bg7);
			row.setFLDDC_o(rs.getString(8));
			row.setFLDTP_o(rs.getString(9));
			row.setCALCULA001_o(rs.getString(10));

			return row;
		}

		BigDecimal checkNull(BigDecimal bd){
			return (bd==null?new BigDecimal(0):bd);
		}

	}

	/**
	 * Each column has a display string and a raw value with an _o suffix. Grouping, totals and
	 * sorting use the raw values, and rowValues and formatting produce the display strings. The
	 * no-argument constructor sets dsp to 1. addSection uses Field(0) for empty subtotal slots.
	 */
	public static class Field implements FieldRow, Serializable {

		private String RECRD = "";
		private String RECRD_o = "";
		private String LIBRA = "";
		private String LIBRA_o = "";
		private String FILNM = "";
		private String FILNM_o = "";
		private String FILDS = "";
		private String FILDS_o = "";
		private String FIELD = "";
		private String FIELD_o = "";
		private String FLDRSQ = "";
		private BigDecimal FLDRSQ_o = new BigDecimal(0);
		private String FLDLN = "";
		private BigDecimal FLDLN_o = new BigDecimal(0);
		private String FLDDC = "";
		private String FLDDC_o = "";
		private String FLDTP = "";
		private String FLDTP_o = "";
		private String CALCULA001 = "";
		private String CALCULA001_o = "";
		private int dsp;

		public String getRECRD(){ return RECRD; }
		public void setRECRD(String value){RECRD = value;}
		public String getRECRD_o(){ return RECRD_o; }
		public void setRECRD_o(String value){RECRD_o = value;}
		public String getLIBRA(){ return LIBRA; }
		public void setLIBRA(String value){LIBRA = value;}
		public String getLIBRA_o(){ return LIBRA_o; }
		public void setLIBRA_o(String value){LIBRA_o = value;}
		public String getFILNM(){ return FILNM; }
		public void setFILNM(String value){FILNM = value;}
		public String getFILNM_o(){ return FILNM_o; }
		public void setFILNM_o(String value){FILNM_o = value;}
		public String getFILDS(){ return FILDS; }
		public void setFILDS(String value){FILDS = value;}
		public String getFILDS_o(){ return FILDS_o; }
		public void setFILDS_o(String value){FILDS_o = value;}
		public String getFIELD(){ return FIELD; }
		public void setFIELD(String value){FIELD = value;}
		public String getFIELD_o(){ return FIELD_o; }
		public void setFIELD_o(String value){FIELD_o = value;}
		public String getFLDRSQ(){ return FLDRSQ; }
		public void setFLDRSQ(String value){FLDRSQ = value;}
		public BigDecimal getFLDRSQ_o(){ return FLDRSQ_o; }
		public void setFLDRSQ_o(BigDecimal value){FLDRSQ_o = value;}
		public String getFLDLN(){ return FLDLN; }
		public void setFLDLN(String value){FLDLN = value;}
		public BigDecimal getFLDLN_o(){ return FLDLN_o; }
		public void setFLDLN_o(BigDecimal value){FLDLN_o = value;}
		public String getFLDDC(){ return FLDDC; }
		public void setFLDDC(String value){FLDDC = value;}
		public String getFLDDC_o(){ return FLDDC_o; }
		public void setFLDDC_o(String value){FLDDC_o = value;}
		public String getFLDTP(){ return FLDTP; }
		public void setFLDTP(String value){FLDTP = value;}
		public String getFLDTP_o(){ return FLDTP_o; }
		public void setFLDTP_o(String value){FLDTP_o = value;}
		public String getCALCULA001(){ return CALCULA001; }
		public void setCALCULA001(String value){CALCULA001 = value;}
		public String getCALCULA001_o(){ return CALCULA001_o; }
		public void setCALCULA001_o(String value){CALCULA001_o = value;}
		public int getDsp(){ return dsp; }

		public Field(){dsp = 1;}
		public Field(int dsp){this.dsp = dsp;}
		public List rowValues(){
			List row = new ArrayList();
			row.add(RECRD);
			row.add(LIBRA);
			row.add(FILNM);
			row.add(FILDS);
			row.add(FIELD);
			row.add(FLDRSQ);
			row.add(FLDLN);
			row.add(FLDDC);
			row.add(FLDTP);
			row.add(CALCULA001);
			return row;
		}
	}

	public static class Page extends PageAttrRpt{
		public String schema;

		public Page(){
			setFiles();
		}

		public Page(String schema){
			this.schema = schema;
			setFiles();
		}

		public void setAdvSearchValues(List fields){}

		/**
		 * RECRD is key 1 and FLDRSQ is key 2, both ascending, which matches the two break levels
		 * in doTotals. The CALCULA001 cases refer to alias T03, so they depend on the join order
		 * set in setFiles. The last case has an empty condition.
		 */
		public List appFields(){
			AppField fld=null;
			List fields = new ArrayList();      
			fld = new AppField("RECRD",50,"  ","","",1,"","RECRD","");
			fld.setKey(1,"ASC",null,null);
			fields.add(fld);
			fld = new AppField("LIBRA",50,"  ","","",1,"","LIBRA","");
			fields.add(fld);
			fld = new AppField("FILNM",50,"  ","","",1,"","FILNM","");
			fields.add(fld);
			fld = new AppField("FILDS",30,"  ","","",1,"","FILDS","");
			fields.add(fld);
			fld = new AppField("FIELD",50,"  ","","",2,"","FIELD","");
			fields.add(fld);
			fld = new AppField("FLDRSQ",5,"00","","",2,"","FLDRSQ","####");
			fld.setKey(2,"ASC",null,null);
			fields.add(fld);
			fld = new AppField("FLDLN",10,"00","","",3,"","FLDLN","####");
			fields.add(fld);
			fld = new AppField("FLDDC",2,"  ","","",3,"","FLDDC","");
			fields.add(fld);
			fld = new AppField("FLDTP",1,"  ","","",3,"","FLDTP","");
			fields.add(fld);
			fld = new AppField("CALCULA001",10,"  ","","",0,"","DATATYPE","");
			fld.setCalc(true,"sql calc","sql","N");
			fld.setCalc("T03.[FLDDC];EQ;'*BLANKS';AND;1,,T03.[FLDTP];EQ;'L';;1","'DATE'");
			fld.setCalc("T03.[FLDDC];NE;'*BLANKS';;1","'DECIMAL'");
			fld.setCalc("","'VARCHAR'");
			fields.add(fld);
			addLogicals(fields);
			return fields;
		}

		/**
		 * sqlFiles keeps the main table at index 0 and each join table after it in order. Every
		 * join uses the same left outer join type. setRuntimeSeq runs last, after all the SQL
		 * parts are assigned.
		 */
		void setFiles(){
			String sqlFile = schema+".FENNELIN01 T01";//main file
			boolean hasJoinFile=true;
			String sqlJoinType = " left outer join";
			// The join aliases pair by position with sqlJoins: T02 is FENNELIN03 and T03 is
			// FENNELIN02.
			String[] sqlJoinFile = {schema+".FENNELIN03 T02",schema+".FENNELIN02 T03"};
			String[] sqlJoins = {"T01.RECRD=T02.RECRD ","T02.FIELD=T03.FIELD "};
			String[] logicals = {};
			String[] logicalFields = {};
			String[][] sqlWhere = null;
			sqlFiles = new ArrayList();
			sqlFiles.add(0,sqlFile);
			if(sqlJoinFile !=null)
				for(int i=0;i<sqlJoinFile.length ;i++)
					sqlFiles.add(i+1,sqlJoinFile[i]);

			this.sqlJoinType = sqlJoinType;
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
			setRuntimeSeq();
		}
	}

	public static void main(String[] args){
		new R00020s().runCmd(args);
	}

	/**
	 * Runs the report from the command line with the fixed default schema. It follows the same
	 * calculation, formatting, totals and map data steps as queryAndSend, but without session
	 * storage, sorting or the top-record cut, and it writes the output with writeReport.
	 * initialization runs before the field list and mapper are built.
	 */
	public void runCmd(String[] args){  
		PageAttrRpt attr = new Page("MRCWORKLIB");
		List records = null;
		List report = new ArrayList();           

		runFromCommand = true;
		initialization();

		List appFields = attr.appFields();
		setSystemValues(null,appFields,null);
		_query = new DbQuery(new Mapper(appFields,_appConfig));
		records = runCmdInit(args,attr,appFields);
		
		doCalculation(null,records,appFields);
		formatResult(records,appFields,attr);
		doTotals(records,appFields,report,attr);
		Map dataMap = new HashMap();
		setMapdata(records,report,dataMap,attr);

		UtilRpt.setforPDFGraph(dataMap,attr,_library,_appConfig,this);

		attr.emptyRow = new Field();
		writeReport(attr,dataMap,report);
	}

}

/*
 * Serves a report of rows from a main table left-outer-joined to a second table, grouped by OOPNUM
 * with a per-OOPNUM subtotal and a grand total. doGet applies request parameters, handles view
 * redirects, config reloads, security and prompt validation, then either re-sorts a report saved
 * in the session, shows the prompt, hands the work to a background R00820t for email, or calls
 * queryAndSend. That path runs the query through Mapper into Field rows, formats them, groups them
 * in doTotals and addSection, fills dataMap and renders the page. Page defines the columns and SQL
 * tables, and runCmd runs the same query-format-total steps from the command line without HTTP.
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

public class R00820s extends ReportServlet {
	private Logger log = LogManager.getLogger(R00820s.class);

/**-
* This method is invoked by the servlet container.
* @param request The request
* @param response The response stream
* @exception ServletException
* @exception IOException
*/
public void doGet(HttpServletRequest request,HttpServletResponse response)throws ServletException,IOException{
	log.info("=====> "+_library+"/"+_appName +" starts...");
	Page attr=new Page(); 
	// Builds the column list from Page and copies the D_DETAIL, G_TOTAL and S_OOPNUM request flags
	// into attr before any later step reads them.
	List appfields      = applyRequestsToAppfields (request,response,attr);
	
	String msg0=getRequests(request,response,attr);				//-getRequests

	// _query is rebound on every request to a mapper holding this request's field list, and it is
	// set before the msg0 test, so it is replaced even when the method returns early.
	_query=new DbQuery(new Mapper(appfields,_appConfig));
	// A non-null message from getRequests ends the request with nothing more written by this
	// method.
	if (msg0!=null) {
		return;
		}
	HttpSession session = request.getSession();
	ServletContext context = getServletContext();

	UserDefinedView myView = new UserDefinedView(request, response, context, _library+"."+_appName+"s",getVisitor(request).getLoginUser());

	int redirected = myView.runUserDefinedView(session);
	// A non-zero result from the user-defined view is treated as a redirect, and processing stops.
	if (redirected!=0) return;

	if ( session.isNew()){
		attr.isFirstTime=true;
	}
	// Reloading happens before checkReload and the errorMsg test, so a config load failure is
	// reported by the 500 response just below.
	if (attr.init==1) {
		PageMaker.reset();
		loadAppConfig(null,null);	
	}
	checkReload(attr,request);
	if (_appConfig.errorMsg!=null) {
		response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,"Application failed for reason: " + _appConfig.errorMsg);			
		return;
	}
	// dataMap carries the values the rendered page reads, starting with the view list and the two
	// total-level flags, and later row, grandTotal, calc and detailsCounter.
	Map dataMap = new HashMap();
	dataMap.put("view_select_list",myView.viewSelectList);
	setSubtotalLevelsForMap(dataMap,request);
		
	// With reorder=Y, the report kept in the session from an earlier run is re-sorted and re-sent
	// without touching the database; if no report is stored, the normal flow continues.
	if (attr.reorder!=null && attr.reorder.equals("Y")){
		List report 	= (List) session.getAttribute(_sessionKeyForReport);

		if (report!=null) {
			report = sortReport(report, attr);
			
			// The top-records cut is applied after sorting, so it keeps the first entries of the
			// new order.
			report = TableSection.checkTop10(report,_appConfig.top_records);
			setGreyNames(appfields,attr);
			String dspsql = (String) session.getAttribute(_sessionKeyForDspSQL);
			attr.isReportPage = true;
			UtilRpt.writeHeadSplash(attr,getClass(),response);
			List savedRecords = getRecordsInSession(request,attr);
			
			formatResult(savedRecords,appfields,attr);
			// setMapdata gets the report as stored in the session, not the re-sorted list held in
			// report.
			setMapdata(savedRecords,(List)session.getAttribute(_sessionKeyForReport),dataMap,attr);

			SqlStatement sqlstmt = getInitSql2(attr);
			setVariables(request,response,dataMap,appfields,attr,sqlstmt);		
			sendPage(request,response,report,attr,dataMap) ;						
			return;
		}
	}
	// Any appSec result other than "OK" becomes the page message and forces run to 0, so only the
	// prompt page is shown.
	String appSec = appSec(request,_library,_appName);					//-appSec 
	if (!appSec.equals("OK")) {
		attr.setMessage(appSec);
		attr.setRun(0);
	}
	SqlStatement sqlstmt = getInitSql2(attr);
	setVariables(request,response,dataMap,appfields,attr,sqlstmt);		

	// run==0 means the prompt page is shown and no query is run.
	if (attr.getRun()==0){
		checkAdvSec(request,response,attr,appfields,sqlstmt);
		setVariables(request,response,dataMap,appfields,attr,sqlstmt);		
		displayPrompt(request,response,dataMap,appfields,attr,sqlstmt);
		return;		
	} 

	// When prompt validation fails, each runtime sequence's error from index 1 onward is turned
	// into display text; index 0 is skipped by the loop.
	attr.hasError = _formEditor.checkPromptKeys2(attr,appfields);
	if ( attr.hasError ) {
		int n = attr.getRuntimeSequences().size();
		for ( int i=1; i<n; i++ ) {
			RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
			rseq.setError(UtilRpt.msgDesc(rseq.getError(),"",_appConfig));
			
		}
		checkAdvSec(request,response,attr,appfields,sqlstmt);	
		setVariables(request,response,dataMap,appfields,attr,sqlstmt);		
		// With onePage==1, the errors are shown on the single combined page with a null report;
		// otherwise the prompt page is redisplayed.
		if ( attr.appConfig.onePage==1 ) {
			setVariables(request,response,dataMap,appfields,attr,sqlstmt);		
			sendPage(request,response,null,attr,dataMap) ;		
		} else {
			displayPrompt(request,response,dataMap,appfields,attr,sqlstmt);
		}
		return;		
	}
	
//--------------------------------------------------
	SqlBuilder sqlbuilder=SqlBuilderFactory.instance(_appConfig.dbtype);
	// The database-specific builder rewrites the statement using the prompt values before it is
	// stored in the session and before the security and system-value steps adjust it.
	ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
	rptSqlbuilder.changeForPrompt(appfields, sqlstmt,attr);			
	
	session.setAttribute(_sessionKeyForStmt,sqlstmt);
	checkAdvSec(request,response,attr,appfields,sqlstmt);	
	CheckSecureBy(request,sqlstmt,attr);
	
	setSystemValues(request,appfields,sqlstmt);

	// The client is redirected before the report is built. R00820t then works on its own thread,
	// using a copy of the request, a response of its own and the same statement object. The servlet
	// waits 1.5 seconds before it returns.
	if (attr.getEmail_send()==1){
		response.sendRedirect( response.encodeRedirectURL(attr.appConfig.email_redirect) );

		Runnable email= new R00820t(request,response,dataMap,appfields,attr,sqlstmt);  // See R00820t.java
		new Thread(email).start();
		try {
			Thread.sleep(1500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Returning here skips the closing log line, so "ends." is logged only on the direct path.
		return;
	}
	queryAndSend(request,response,dataMap,appfields,attr,getVisitor(request),sqlstmt);
	
	log.info("  -----> "+_library+"/"+_appName+" ends.");						
}

/**
 * Order matters: detail rows are formatted before doTotals groups them, and dataMap needs the
 * finished report. With advanced sort on, the report is saved to the session before any sorting,
 * and the reorder branch of doGet later sorts that saved copy. Sorting happens only when a current
 * sort column is set, and the top-records cut comes last.
 */
void queryAndSend(	HttpServletRequest request, HttpServletResponse response,Map dataMap,List appfields , PageAttrRpt attr, Visitor visitor,SqlStatement  sqlstmt)throws ServletException,IOException{
	// Rebinds _query to this call's field list, as doGet does.
	_query=new DbQuery(new Mapper(appfields,_appConfig));
	UtilRpt.writeHeadSplash(attr,getClass(),response);			
	// A one-element array lets queryList hand back the SQL text alongside the record list.
	String dspsqlar[] 	= new String[1];
	List records = queryList(request,response,dataMap,appfields,attr,visitor,dspsqlar,sqlstmt);

	doCalculation(request,records,appfields);
	formatResult(records,appfields,attr);
	List report 	=  new ArrayList();

	doTotals(records,appfields,report,attr);
	setMapdata(records,report,dataMap,attr);	
	HttpSession session = request.getSession();
	if ( attr.getAdvancedSort() ==1 ) {
		saveReportInSession(request, report,attr);
	}	
	if(attr.getCur_sort_col()!=null&&attr.getCur_sort_col().length()>0){
		report = sortReport(report, attr);
	}			
	List report2 	= TableSection.checkTop10(report,_appConfig.top_records);

	setDebugData(dspsqlar[0],attr,request);		
	attr.isReportPage = true;
	// Gives the page a blank Field, created with dsp 1, to use as an empty row.
	attr.emptyRow  = new Field();
	sendPage(request,response,report2,attr,dataMap) ;				
}

/**
 * Runs the query and returns the mapped Field rows, writing the SQL text into dspsqlar[0]. The
 * sort column is the first key field, which in Page is OOPNUM. The sort type comes from the
 * request parameter sort_typ, and its default is 1 when that key is declared ASC, else 0. OOPNUM
 * is declared ASC, so the default is 1.
 */
List queryList(	HttpServletRequest request, HttpServletResponse response,Map dataMap,List appfields , PageAttrRpt attr,Visitor visitor,String dspsqlar[],SqlStatement  sqlstmt) 	throws ServletException ,IOException {	
	AppField firstKey		= AppField.firstKey(appfields);
	attr.setSort_column(firstKey.name);		

	int sortTypeApp = firstKey.key.getAscDesc().equals("ASC") ? 1:0;
	int sortType = Util.getRequestParam(request, "sort_typ",sortTypeApp);		
	attr.setSort_type(sortType);

	setGreyNames(appfields,attr);		
	List records = new ArrayList();
	String dspsql = sqlstmt.sqlstmt;
	// With a prompt error, no query runs, an empty list is returned, and dspsqlar receives the
	// statement's own SQL text.
	if (!attr.hasError) {
		QueryObj queryobj =new QueryObj();
		runQuery(queryobj,sqlstmt,attr);
		records=queryobj.getListResult();
		saveRecordsInSession(request, records,attr);
		// The one-page records key is cleared on every run and refilled only for one-page
		// selection requests that return rows, and dbRecordExist records which case happened.
		String sesKey = _library+_appName+_sessionKey1PageReportRecords;
		if (request!=null&&request.getSession()!=null){ 
			request.getSession().setAttribute(sesKey, null); // reset for new one
			if (attr.requestType ==Constants.REQ_1PAGE_SELECTIONS){
				attr.dbRecordExist = false;
				if (records.size()>0) {
					request.getSession().setAttribute(sesKey, records);  // new page prompt
					attr.dbRecordExist = true;
				}		
			}			
		}		
		String runError=queryobj.getError();
		// A query error message takes precedence over the no-records message.
		if (runError!=null && runError.trim().length()>0) {
			attr.setMessage(UtilRpt.msgDesc(queryobj.getError(),null,_appConfig));
		} else if (records.size()==0) {
			attr.setMessage(UtilRpt.msgDesc("record-does-not-exist",null,_appConfig));
		}	
		// Rows are discarded only after they were saved to the session and the message was chosen.
		// For example, with max_web_records 1000 and 1001 rows, a report page gets an empty list
		// and no "record-does-not-exist" message, because the size was non-zero when that check
		// ran.
		if (records.size()>_appConfig.max_web_records&&!attr.ispromptPage) {
			records.clear();
		}
		// Shows the SQL that QueryObj actually ran rather than the statement text.
		dspsql = queryobj.getSql().sqlstmt;
	}
	dspsqlar[0] = dspsql;
	return records;
}

/**
 * Fixes the application identity and the defaults: detail rows off, both total levels (grand and
 * OOPNUM) on, and no new page at level 1.
 */
public void initApplicationAttributes(){
	_appName="R00820";
	_appNumber=820;
	_library="GARTANIA";
//---------------- report Detail
	_showDetailDft= 0;
//---------------- Set total  
	_showTotalDft[0]=1; 
	_showTotalDft[1]=1; 
//---------------- Set show new page  ( Table )
	_newPage[1]=false; 
}

/**
 * Puts the same G_TOTAL and S_OOPNUM parameters that applyRequestsToAppfields reads into
 * showTotal[0] and [1], each defaulting to 0.
 */
public void setSubtotalLevelsForMap(Map dataMap ,HttpServletRequest request) {
	dataMap.put("G_TOTAL",Util.getRequestParam(request, "G_TOTAL",0));
	dataMap.put("S_OOPNUM",Util.getRequestParam(request, "S_OOPNUM",0));
}

/**
 * "row" holds the first record and "row0" the last; with no records, both are new Fields with
 * default values. The grand total is subtotal index 0 of the last section, which doTotals always
 * closes at level 0, so it is totals[0], or a Field(0) placeholder when showTotal[0] is not 1.
 */
public  void setMapdata(List records,List report,Map dataMap,PageAttrRpt attr){
	int rows = records.size();
	Field f0 =  rows>0? (Field) records.get(0) : new Field();
	Field fl =  rows>0? (Field) records.get(rows-1) : new Field();
	Field fg = new Field();
	if (report.size()>0){
		TableSection gsec	= (TableSection)  report.get(report.size()-1);
		fg = (Field) gsec.getSubtotals().get(0);
	}
	dataMap.put("row0",fl);
	dataMap.put("row",f0);
	dataMap.put("grandTotal",fg);
	dataMap.put("grandTotal0",fg);
	dataMap.put("calc",new Calc(attr));
	dataMap.put("grpval",new FixGroupValue());
	dataMap.put("detailsCounter", rows);
}


List	applyRequestsToAppfields (HttpServletRequest req,HttpServletResponse res,Page attr){

	List appfields 		=  attr.appFields();
	
	setFieldsAttr(req,attr,appfields);

	//---------------- report Detail
	attr.showDetail=Util.getRequestParam(req, "D_DETAIL", 0);

	//-------------------
	attr.showTotal[0]=Util.getRequestParam(req, "G_TOTAL", 0);
	attr.showTotal[1]=Util.getRequestParam(req, "S_OOPNUM", 0);

	return appfields;
}
	
/**
 * Renders the prompt page. For one-page selection requests it also fills the dropdowns and, if
 * appSec allows, runs the query at once on a fresh statement with detail off and OOPNUM subtotals
 * on. The records go only to the session through queryList; the page itself is sent with a null
 * report.
 */
void  displayPrompt(HttpServletRequest request, HttpServletResponse response,Map dataMap,List appfields ,PageAttrRpt attr,SqlStatement sqlstmt)throws ServletException,IOException{

	//--------------------------------------------
	setMapdata(new ArrayList(),new ArrayList(),dataMap,attr);
	if (attr.requestType ==Constants.REQ_1PAGE_SELECTIONS){
		setDropdowns(appfields,attr,sqlstmt);
	}

	String sesKey = _library+_appName+_sessionKey1PageReportRecords;
	// Cleared before the optional query below, which may store new records under the same key.
	request.getSession().setAttribute(sesKey, null); //reset
	
	if (attr.requestType ==Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK")){
		attr.showDetail=0;

		attr.showTotal[1]=1;
	
		SqlStatement  sqlstmt_d = getInitSql2(attr);
		SqlBuilder sqlbuilder=SqlBuilderFactory.instance(_appConfig.dbtype);
		ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
		rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d,attr);			
		CheckSecureBy(request, sqlstmt_d, attr);
	
		String dspsqlar[] 	= new String[1];
		setSystemValues(request,appfields,sqlstmt_d);
		queryList(request,response,dataMap,appfields,attr,getVisitor(request),dspsqlar,sqlstmt_d);
	}

	sendPage(request,response,null,attr,dataMap)	;
}


void doCalculation(HttpServletRequest req,List rows,List appfields)  {
	CalcUtil calcutil = new CalcUtil();
	String workFld = ""; 

	Iterator iter = rows.iterator();
	while (iter.hasNext()) {
		Field field = ( Field ) iter.next();
	}
}

/**
 * runCmd calls this with a null request and a null statement.
 */
void setSystemValues(HttpServletRequest req,List appfields,SqlStatement  sqlstmt)  {
	CalcUtil calcutil = new CalcUtil();
	String workFld = ""; 
	
	CalcSystemValue.setCalcInSqlObj(appfields,sqlstmt);	
}

/**
 * The formatter is built from the page's output format, and every row's display strings are
 * overwritten from its raw _o values.
 */
void formatResult (List rows,List appfields,PageAttrRpt attr   )  {
	FormatNumber fmt = new NumberFormat(attr.outfmt);
	Field row;
	Iterator iter = rows.iterator();
	while (iter.hasNext()) {
		row = ( Field ) iter.next();
		formatRow( row, appfields, fmt);
	}
}

/**
 * Each display string is rebuilt from its raw _o value, passing the column name and field list to
 * the formatter; addSection also uses this for total rows, with a default NumberFormat.
 */
void  formatRow(Field row , List appfields,FormatNumber fmt)   { 
	row.setOOPTYP( fmt.format(row.getOOPTYP_o(),"OOPTYP",appfields) );
	row.setOOPNUM( fmt.format(row.getOOPNUM_o(),"OOPNUM",appfields) );
	row.setOOPNAM( fmt.format(row.getOOPNAM_o(),"OOPNAM",appfields) );
	row.setRETDS( fmt.format(row.getRETDS_o(),"RETDS",appfields) );
	row.setDATLST( fmt.format(row.getDATLST_o(),"DATLST",appfields) );
	row.setTIMESR( fmt.format(row.getTIMESR_o(),"TIMESR",appfields) );
	row.setPRCRT( fmt.format(row.getPRCRT_o(),"PRCRT",appfields) );
	row.setOOPLOC( fmt.format(row.getOOPLOC_o(),"OOPLOC",appfields) );
}

/**
 * Control-break grouping: totals[0] collects the grand total and totals[1] the current OOPNUM
 * group, and every row is added to both. When OOPNUM changes and key 1 is included, a level-1
 * section closes the group; after the last row, a level-0 section closes both levels. Breaks
 * depend on consecutive equal OOPNUM values. For example, OOPNUM 5,5,7 gives a level-1 section
 * with rows 5,5 and a group total of 10, then a level-0 section with row 7, group total 7 and
 * grand total 17.
 */
void doTotals(List rows, List appfields,List report,PageAttrRpt attr)  {
	List details		= new ArrayList();
	
	int subTotals = 2;
	Field totals[]  = new Field[subTotals];
	
	for (int i=0; i<subTotals;i++) 
		totals[i]=new Field();
	
	// This starting value is never compared, because firstTime short-circuits the test for the
	// first row.
	BigDecimal saveOOPNUM=new BigDecimal(Math.PI);
	Field row;
	boolean firstTime=true;
	Iterator iter = rows.iterator();
	while (iter.hasNext()) {
		row = ( Field ) iter.next();
		if ( !firstTime && saveOOPNUM.compareTo(row.getOOPNUM_o() )!=0 && attr.includeKey(1) ) {
			addSection(details,totals,1,appfields,report,attr);
			details		= new ArrayList();
		}
		details.add(row);
		addSubtotal1(totals,row);
		saveOOPNUM=row.getOOPNUM_o();
		firstTime=false;
	}
	// With no rows, no section is added, so the report stays empty.
	if ( rows.size()>0 ) {
		addSection(details,totals,0,appfields,report,attr)	;
	}
}

/**
 * The numeric columns OOPNUM, DATLST and TIMESR are summed, while the text columns keep the last
 * row's value.
 */
void addSubtotal1(Field totals[],Field row)    {
	for (int i=0; i<totals.length; i++) {
		Field total = totals[i];
				
		total.setOOPTYP_o(row.getOOPTYP_o() );
		total.setOOPNUM_o(total.getOOPNUM_o().add(row.getOOPNUM_o()) );
		total.setOOPNAM_o(row.getOOPNAM_o() );
		total.setRETDS_o(row.getRETDS_o() );
		total.setDATLST_o(total.getDATLST_o().add(row.getDATLST_o()) );
		total.setTIMESR_o(total.getTIMESR_o().add(row.getTIMESR_o()) );
		total.setPRCRT_o(row.getPRCRT_o() );
		total.setOOPLOC_o(row.getOOPLOC_o() );
		
	}
}

/**
 * level is the number of leading subtotal slots filled with Field(0) placeholders, so each section
 * always has totals.length entries. A level-1 section holds [placeholder, totals[1]]; a level-0
 * section holds [totals[0], totals[1]]. Only totals from level upward are closed and reset, so
 * lower-level totals keep accumulating.
 */
void addSection(List details
				,Field totals[]					
				,int level
				,List appfields
				,List report
				,PageAttrRpt attr){
	FormatNumber fmt = new NumberFormat();
	TableSection section=new TableSection();
	section.setLevel(level);
	section.setLastDetail(details);
	// The last detail list is always kept; detail rows are shown only when showDetail is 1.
	if (attr.showDetail==1) {
		section.setDelailRows(details);
	}	
	
	section.setLastDetailBlank(new Field());	

	for (int i = 0;i<level;i++) {
		section.getSubtotals().add(new Field(0));
		section.getSubtotalsc().add(new Field(0));
	}	
	for (int i = level;i<totals.length;i++) {
		// A hidden level gets a Field(0) in the displayed list, but subtotalsc always receives the
		// raw total.
		if (attr.showTotal[i]==1) {
			formatRow(totals[i],appfields,fmt);
			section.getSubtotals().add(totals[i]);		
		} else {
			section.getSubtotals().add( new Field(0));
		}
		section.getSubtotalsc().add(totals[i]);
		// With two levels, this holds only for level 0, the final grand section.
		if ( level<totals.length-1 ) {
			setCalcTotal(report,i,totals[i]);
		}
		totals[i]=new Field();
	}
	report.add(section);
}

void checkAdvSec(HttpServletRequest request,HttpServletResponse response,Page attr,List appfields,SqlStatement sqlstmt){
	SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);		
}

/**
 * With sortTotals true, sections are compared by their subtotal at lastLvl; otherwise the list
 * elements are compared directly as Field rows.
 */
public void sortReportList(List list,String sortCol,int colType,int lastLvl,boolean sortTotals){
	if (sortTotals){
		Collections.sort(list,new Sorter(sortCol,colType,lastLvl));		
	} else {
		Collections.sort(list,new Sorter(sortCol,colType));		
	}
}

/**
 * Compares two Field rows, or two TableSections by their subtotal at lastLvl, on the column called
 * name.
 */
class Sorter implements Comparator{

	private String name;
	private int aord;
	private int lastLvl;
	private boolean sortTotals;
	
	public Sorter(String name,int aord){
		this.name= name;
		// aord 1 becomes a multiplier of -1, which reverses the order CompareValue gives; any
		// other value keeps it.
		this.aord= aord==1 ? -1: 1 ;
	}	
	public Sorter(String name,int aord,int lastLvl){
		this(name,aord);
		this.lastLvl = lastLvl; 
		this.sortTotals = true; 
	}	
	public int compare(Object o1,Object o2){
		Field f1 = null;
		Field f2 = null;
		if (sortTotals){
			TableSection sec1= (TableSection) o1;
			TableSection sec2= (TableSection) o2;
			f1 = (Field) sec1.getSubtotals().get(lastLvl);
			f2 = (Field) sec2.getSubtotals().get(lastLvl);			
		} else {
			f1= (Field) o1;
			f2= (Field) o2;
		}
		int comp=0;
		if (name.equals("OOPTYP"))
		 comp=CompareValue.compare(f1.getOOPTYP_o(),f2.getOOPTYP_o()," "," ","")	;	
		if (name.equals("OOPNUM"))
		 comp=CompareValue.compare(f1.getOOPNUM_o(),f2.getOOPNUM_o()," "," ","")	;	
		if (name.equals("OOPNAM"))
		 comp=CompareValue.compare(f1.getOOPNAM_o(),f2.getOOPNAM_o()," "," ","")	;	
		if (name.equals("RETDS"))
		 comp=CompareValue.compare(f1.getRETDS_o(),f2.getRETDS_o()," "," ","")	;	
		if (name.equals("DATLST"))
		 comp=CompareValue.compare(f1.getDATLST_o(),f2.getDATLST_o()," "," ","")	;	
		if (name.equals("TIMESR"))
		 comp=CompareValue.compare(f1.getTIMESR_o(),f2.getTIMESR_o()," "," ","")	;	
		if (name.equals("PRCRT"))
		 comp=CompareValue.compare(f1.getPRCRT_o(),f2.getPRCRT_o()," "," ","")	;	
		if (name.equals("OOPLOC"))
		 comp=CompareValue.compare(f1.getOOPLOC_o(),f2.getOOPLOC_o()," "," ","")	;	
		
		// An unknown column name leaves comp at 0, so every pair compares equal, and
		// Collections.sort, being stable, keeps the existing order.
		return comp*aord;
	}
			
}


 /**
  * Reads result columns by position 1 to 8 in the order OOPTYP, OOPNUM, OOPNAM, RETDS, DATLST,
  * TIMESR, PRCRT, OOPLOC, so the select list must keep that order.
  */
 static class Mapper extends ResultMapper {
	private List appFields;
	private AppConfigRpt appConfig;
	public Mapper (List appFields,AppConfigRpt appConfig) {
		this.appFields=appFields;
		this.appConfig=appConfig;
	}
	/**
	* This method maps one row.
	* @param rs : the ResultSet to map. (at the correct position).
	* @return Object : the mapped Field row
	* @throws SQLException
	*/
		public Object mapRow(ResultSet rs, int index) throws SQLException { 
			Field row = new Field();
			row.setOOPTYP_o(rs.getString(1));
			// A SQL NULL number becomes 0 before detail rounding, so totals and sorting never see
			// a null BigDecimal.
			BigDecimal bg2=checkNull(rs.getBigDecimal(2));
			bg2= CalcUtil.checkRound(bg2,appConfig.roundDetail,"OOPNUM",appFields);
			row.setOOPNUM_o(bg2);
			row.setOOPNAM_o(rs.getString(3));
			row.setRETDS_o(rs.getString(4));
			BigDecimal bg5=checkNull(rs.getBigDecimal(5));
			bg5= CalcUtil.checkRound(bg5,appConfig.roundDetail,"DATLST",appFields);
			row.setDATLST_o(bg5);
			BigDecimal bg6=checkNull(rs.getBigDecimal(6));
			bg6= CalcUtil.checkRound(bg6,appConfig.roundDetail,"TIMESR",appFields);
			row.setTIMESR_o(bg6);
			row.setPRCRT_o(rs.getString(7));
			row.setOOPLOC_o(rs.getString(8));

			return row;
		}
	BigDecimal checkNull(BigDecimal bd) {
		return  null==bd? new BigDecimal(0) : bd;				
	}		
}

/**
 * Each column has a display String and a raw _o value; raw numbers start at zero and raw strings
 * at "". dsp is 1 for normal rows, and addSection uses Field(0) for placeholder subtotals.
 * rowValues returns the display strings in the same column order the Mapper reads.
 */
@SuppressWarnings("serial")
public static class Field implements FieldRow ,Serializable{	
	private String OOPTYP    ="";
	private String OOPTYP_o    ="";
	private String OOPNUM    ="";
	private java.math.BigDecimal OOPNUM_o    =new BigDecimal(0);
	private String OOPNAM    ="";
	private String OOPNAM_o    ="";
	private String RETDS    ="";
	private String RETDS_o    ="";
	private String DATLST    ="";
	private java.math.BigDecimal DATLST_o    =new BigDecimal(0);
	private String TIMESR    ="";
	private java.math.BigDecimal TIMESR_o    =new BigDecimal(0);
	private String PRCRT    ="";
	private String PRCRT_o    ="";
	private String OOPLOC    ="";
	private String OOPLOC_o    ="";
	private int dsp;//display	
	public String getOOPTYP() {return OOPTYP;}
	public void   setOOPTYP( String value) {OOPTYP = value;}
	public String getOOPTYP_o() {return OOPTYP_o;}
	public void   setOOPTYP_o( String value) {OOPTYP_o = value;}

	public String getOOPNUM() {return OOPNUM;}
	public void   setOOPNUM( String value) {OOPNUM = value;}
	public java.math.BigDecimal getOOPNUM_o() {return OOPNUM_o;}
	public void   setOOPNUM_o( java.math.BigDecimal value) {OOPNUM_o = value;}

	public String getOOPNAM() {return OOPNAM;}
	public void   setOOPNAM( String value) {OOPNAM = value;}
	public String getOOPNAM_o() {return OOPNAM_o;}
	public void   setOOPNAM_o( String value) {OOPNAM_o = value;}

	public String getRETDS() {return RETDS;}
	public void   setRETDS( String value) {RETDS = value;}
	public String getRETDS_o() {return RETDS_o;}
	public void   setRETDS_o( String value) {RETDS_o = value;}

	public String getDATLST() {return DATLST;}
	public void   setDATLST( String value) {DATLST = value;}
	public java.math.BigDecimal getDATLST_o() {return DATLST_o;}
	public void   setDATLST_o( java.math.BigDecimal value) {DATLST_o = value;}

	public String getTIMESR() {return TIMESR;}
	public void   setTIMESR( String value) {TIMESR = value;}
	public java.math.BigDecimal getTIMESR_o() {return TIMESR_o;}
	public void   setTIMESR_o( java.math.BigDecimal value) {TIMESR_o = value;}

	public String getPRCRT() {return PRCRT;}
	public void   setPRCRT( String value) {PRCRT = value;}
	public String getPRCRT_o() {return PRCRT_o;}
	public void   setPRCRT_o( String value) {PRCRT_o = value;}

	public String getOOPLOC() {return OOPLOC;}
	public void   setOOPLOC( String value) {OOPLOC = value;}
	public String getOOPLOC_o() {return OOPLOC_o;}
	public void   setOOPLOC_o( String value) {OOPLOC_o = value;}

	
	public int getDsp() {
		return dsp;
	}
	public Field () {
		this.dsp=1;
	}	
	public Field (int dsp) {
		this.dsp=dsp;
	}	
	public List rowValues() {
		List row = new ArrayList();
		row.add(OOPTYP);
		row.add(OOPNUM);
		row.add(OOPNAM);
		row.add(RETDS);
		row.add(DATLST);
		row.add(TIMESR);
		row.add(PRCRT);
		row.add(OOPLOC);
		
		return row;	
	}	
}

/**
 * The constructor sets the tables, joins and where conditions and then the runtime sequences.
 * appFields defines the eight columns, with OOPNUM as the only key.
 */
public static class Page extends PageAttrRpt {
	public Page()
	{
		setFiles();
	}
	public void setAdvSearchValues(java.util.List fields){
	}
	public List appFields(){
		AppField fld=null;
		List fieldList = new ArrayList();
		fld=new AppField("OOPTYP"  , 1, "  ", " ", " ",  1,  "" ,  "Application type","");
		fieldList.add(fld);
		fld=new AppField("OOPNUM"  , 5, "00", " ", " ",  1,  "" ,  "Number", "-###0;###0");
		// This is the only key, so queryList sorts on OOPNUM and doTotals breaks on its changes.
		fld.setKey(1,"ASC",null,null);
		fieldList.add(fld);
		fld=new AppField("OOPNAM"  ,50, "  ", " ", " ",  1,  "" ,  "Object name","");
		fieldList.add(fld);
		fld=new AppField("RETDS"  ,100, "  ", " ", " ",  2,  "" ,  "Description","");
		fieldList.add(fld);
		fld=new AppField("DATLST"  , 6, "00", " ", " ",  2,  "" ,  "Last Run", "###############################-##-##");
		fieldList.add(fld);
		fld=new AppField("TIMESR"  , 5, "00", " ", " ",  2,  "" ,  "Times Run", "-###0;###0");
		fieldList.add(fld);
		fld=new AppField("PRCRT"  ,10, "  ", " ", " ",  2,  "" ,  "Author","");
		fieldList.add(fld);
		fld=new AppField("OOPLOC"  ,10, "  ", " ", " ",  1,  "" ,  "Location","");
		fieldList.add(fld);
		addLogicals(fieldList);
		return fieldList;
	}

	void setFiles(){
		// Index 0 of sqlFiles is this main table; each join table follows in the order of
		// sqlJoinFile, matched by position with sqlJoins.
		String sqlFile="GARTANIA.FENNELIN81 T01";
		boolean hasJoinFile=true;
		String sqlJoinType=" left outer join";
		String[] sqlJoinFile=new String[]{"GARTANIA.FENNELIN14 T02"};
		// Joins each main row to the second table where OOPNUM equals RETRN; being a left outer
		// join, rows with no match still appear.
		String[] sqlJoins=new String[]{"T01.OOPNUM=T02.RETRN "};
		String[] logicals=new String[]{};
		String[] logicalFields=new String[]{};
		String[][] sqlWhere = new String[][] { 
				{"T01.OOPNAM","EQ","?","AND"," ",}
			,{"T01.OOPTYP","EQ","I","AND"," ",}			
		};		
		sqlFiles = new ArrayList();
		sqlFiles.add(0, sqlFile);
		if (sqlJoinFile!=null) { 
			for (int i=0;i<sqlJoinFile.length;i++) {
				sqlFiles.add(i+1,sqlJoinFile[i]) ;
			}
		}
		this.sqlJoinType=sqlJoinType;
		this.sqlJoins=sqlJoins;
		
		this.sqlWhere=sqlWhere;
		this.logicals=logicals;
		this.logicalFields=logicalFields;
				
		
		// Called last, after the where conditions and logicals are set.
		setRuntimeSeq();
	}
}
public static void main (String args[]) {
		new R00820s().runCmd(args);
	}
/**
 * Runs the query, format, totals and dataMap steps without HTTP and writes the report through
 * writeReport. It has no session handling, sorting or top-records cut, and the empty page uses the
 * defaults from Page rather than request flags.
 */
public void runCmd(String[] args) {
	PageAttrRpt attr=new Page(); 
	List report 	=  new ArrayList(); 
	runFromCommand = true;
	initialization();	

	List appFields      		= attr.appFields();
	setSystemValues(null,appFields,null);
	_query=new DbQuery(new Mapper(appFields,_appConfig));
	
	List records = runCmdInit(args, attr, appFields);	
	
//------------------------------------------------------------------------------------	
	doCalculation(null,records,appFields);
	formatResult(records,appFields,attr);
	doTotals(records,appFields,report,attr);
	Map dataMap = new HashMap();
	setMapdata(records,report,dataMap,attr);
	
	UtilRpt.setforPDFGraph(dataMap,attr,_library,_appConfig,this);
//------------------------------------------------------------------------------------
	attr.emptyRow  = new Field();

	writeReport(attr,dataMap,report);
		
	}

}

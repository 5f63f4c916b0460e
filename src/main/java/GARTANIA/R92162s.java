/*
 * Serves a tabular report over the GARTANIA.MRCSEC4 table, either through HTTP or from the command
 * line. doGet reads request parameters into a Page and may hand off to a user-defined view, reuse
 * a report cached in the session, or stop at the prompt page. Otherwise it builds the SQL
 * statement and applies the prompt and security settings. It then either starts an email runnable
 * on its own thread or calls queryAndSend. That path maps result rows into Field objects through
 * Mapper, formats them, and groups them into TableSection sections with three subtotal levels in
 * doTotals. It then fills the data map and sends the page, and runCmd follows the same path
 * without a request.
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
 * Report servlet over GARTANIA.MRCSEC4: application type, application number and a count,
 * with subtotals by application type and application number.
 */
public class R92162s extends ReportServlet {
	private Logger log = LogManager.getLogger(R92162s.class);

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException
	{ 
		
		log.info("=====> "+this._library+"/"+this._appName+" starts...");
		// fill AppSession - from request parameters.
		Page attr = new Page(); // page object for keyFields, requestTypes, attr
		// Page.appFields supplies the field list, and the detail and total switches are read from
		// the request here, before getRequests runs.
		List appfields = applyRequestsToAppfields(request, response, attr);
		// get request parameters
		String msg0 = getRequests(request, response, attr);
		// database must be open before query
		_query = new DbQuery(new Mapper(appfields, _appConfig));
		if (msg0 != null) return;
		
		// ======Start UserDefinedView section=====
		HttpSession session = request.getSession();
		ServletContext context = getServletContext();
		// The view key is library, dot, app name and "s", so here it is "GARTANIA.R92162s".
		UserDefinedView myView = new UserDefinedView(request,response,context,_library+"."+_appName+"s",getVisitor(request).getLoginUser());
		int redirected = myView.runUserDefinedView(session);
		// A nonzero result means the view has already answered the request, so nothing more may be
		// written.
		if(redirected != 0) return;
		// ======End UserDefinedView section=====
		
		if(session.isNew()){
			attr.isFirstTime = true;
		}
		
		// An init value of 1 clears PageMaker state and reloads _appConfig before the reload check
		// reads it.
		if(attr.init == 1){
			PageMaker.reset();
			this.loadAppConfig(null,null);  // set _appConfig
		}
		// check reload and error message
		checkReload(attr,request);
		// A configuration error ends the request with HTTP 500 and the message text.
		if(_appConfig.errorMsg != null){
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,"Application failed for reason: "
		       +_appConfig.errorMsg);
			return;
		}
		
		Map dataMap = new HashMap();
		dataMap.put("view_select_list",myView.viewSelectList);
		// The subtotal switches go into the data map under the same names as their request
		// parameters, defaulting to 0.
		setSubtotalLevelsForMap(dataMap,request);

		// Reordering re-sorts the report kept in the session without querying again; if no report
		// is stored, control falls through to a full run.
		if(attr.reorder != null && attr.reorder.equals("Y")){	
			List report = (List)session.getAttribute(_sessionKeyForReport);
			if(report != null){
				// sort main
				report = sortReport(report,attr); // set sort column, type
				// After sorting, the list is cut to _appConfig.top_records sections.
				report = TableSection.checkTop10(report, _appConfig.top_records);
				setGreyNames(appfields,attr);
				String dspsql = (String)session.getAttribute(_sessionKeyForDspSQL);
				attr.isReportPage = true;
				UtilRpt.writeHeadSplash(attr,this.getClass(),response);
				List savedRecords = getRecordsInSession(request,attr);
				formatResult(savedRecords, appfields,attr);
				// setMapdata is given the report as stored in the session, not the sorted and cut
				// local list sent below.
				setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap,attr);
				SqlStatement sqlstmt = getInitSql2(attr);
				setVariables(request,response,dataMap,appfields,attr,sqlstmt);
				sendPage(request, response, report, attr, dataMap);
				return;
			}
		}
		// check SECURITY for this library and appName.
		String appSec = appSec(request, _library, _appName);
		// Any answer other than "OK" puts the reason on the page and forces run 0, so only the
		// prompt page is shown.
		if(!appSec.equals("OK")){
			attr.setMessage(appSec);
			attr.setRun(0);
		}
				
		SqlStatement sqlstmt = getInitSql2(attr); //// build SQL statement
		setVariables(request,response,dataMap,appfields,attr,sqlstmt);
		
		// Run 0 means the prompt page, and setVariables is repeated so the page sees what
		// checkAdvSec set.
		if(attr.getRun() == 0){
			checkAdvSec(request,response, attr, appfields, sqlstmt);
			setVariables(request,response,dataMap,appfields,attr,sqlstmt);
			displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			return;
		}
		
		//check selected prompt option values and promptKeys2.
		// if error display prompt page.
		attr.hasError = _formEditor.checkPromptKeys2(attr,appfields);
		if(attr.hasError){
			// dsp error message.
			int n = attr.getRuntimeSequences().size();
			// The loop starts at index 1, so the runtime sequence at index 0 keeps its error text
			// untranslated.
			for(int i = 1; i<n; i++){
				RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
				rseq.setError(UtilRpt.msgDesc(rseq.getError(),"",_appConfig));
			}
			checkAdvSec(request,response, attr, appfields, sqlstmt);
			setVariables(request,response,dataMap,appfields,attr,sqlstmt);
			// In one-page mode the errors are shown on the report page with a null report instead
			// of the prompt page.
			if(attr.appConfig.onePage == 1){
				setVariables(request,response,dataMap,appfields,attr,sqlstmt);
				sendPage(request, response, null, attr, dataMap);
			}else{
				displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			}
			return;
		}
		
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
		// The prompt values are applied to the statement before it is stored in the session and
		// before the security and system values are added.
		rptSqlbuilder.changeForPrompt(appfields, sqlstmt,attr);

		session.setAttribute(_sessionKeyForStmt, sqlstmt);

		checkAdvSec(request,response, attr, appfields, sqlstmt);
		CheckSecureBy(request, sqlstmt, attr);		
		setSystemValues(request, appfields, sqlstmt);

		// For email, the browser is redirected first, then R92162t runs on a new thread while this
		// request waits 1.5 seconds. Returning here skips the closing log line.
		if (attr.getEmail_send() == 1) {
			// return URL
			response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));	
			Runnable email = new R92162t(request, response, dataMap, appfields, attr, sqlstmt);
			new Thread(email).start();
			// now wait for preparing emails and sending emails 
			try {
				Thread.sleep(1500);
			}catch(InterruptedException e) {
				e.printStackTrace();
			}
			return;
		}else {
			queryAndSend(request, response,dataMap, appfields, attr, getVisitor(request), sqlstmt);
		}
		log.info("  -----> "+this._library+"/"+this._appName+" ends.");
	}

	/**queryAndSend(request, response, dataMap, appfields, attr, visitor, sqlstmt)
	 * runs the query, builds the report sections and sends the page.
	 * @throws IOException 
	 * @throws ServletException 
	 */
	void queryAndSend(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields
		, PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt) throws ServletException, IOException
	{

		// database must be open before query
		_query = new DbQuery(new Mapper(appfields,_appConfig));		
		// print title
		UtilRpt.writeHeadSplash(attr,this.getClass(),response);
		// A one-element array lets queryList hand back the executed SQL text alongside the record
		// list.
		String[] dspsqlar = new String[1];
		List records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);
		// Order matters: formatting fills the display strings, doTotals sums the raw _o values,
		// and setMapdata needs the finished report.
		doCalculation(request,records,appfields);
		formatResult(records, appfields,attr);
		List report = new ArrayList();
		doTotals(records,appfields,report,attr);
		setMapdata(records, report, dataMap, attr);
		HttpSession session = request.getSession();
		// With advanced sort on, the report is saved before the current sort and cut, and the
		// reorder path in doGet reads it back.
		if(attr.getAdvancedSort() == 1){ // advanced sort
			saveReportInSession(request,report,attr);
		}
		// Sorting happens only when a current sort column was chosen.
		if(attr.getCur_sort_col() != null && attr.getCur_sort_col().length()>0)// advanced sort for current table.
		  report = sortReport(report,attr); // set sort column, type
		report = TableSection.checkTop10(report, _appConfig.top_records);
		setDebugData(dspsqlar[0],attr,request);
		
		attr.isReportPage = true;
		// The empty Field gives the page a blank row with default values.
		attr.emptyRow = new Field();
		sendPage(request, response, report, attr, dataMap);
	}
	
	/** queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt)
	 * results are saved into sessions.
	 * the executed sql is returned in dspsqlar[0].
	 * @param request
	 * @param response
	 * @param attr
	 * @param appfields
	 * @param visitor
	 * @param dspsqlar
	 * @return
	 * @throws IOException 
	 * @throws ServletException 
	 */
	List queryList(HttpServletRequest request, HttpServletResponse response, Map dataMap,
			List appfields, PageAttrRpt attr, Visitor visitor, 
			String[] dspsqlar, SqlStatement sqlstmt) throws ServletException, IOException
	{
		// The first key is SECAPPTYP, declared ASC, so the default sort type is 1 unless the
		// request sends sort_typ.
		AppField firstKey = AppField.firstKey(appfields);
		attr.setSort_column(firstKey.name); // for advanced sort page
		int sortTypeApp=(firstKey.key.getAscDesc().equals("ASC"))? 1 : 0;
		int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
		attr.setSort_type(sortType); // for current browsing report data, total
		setGreyNames(appfields,attr);
	
		List records = new ArrayList();
		String dspsql = sqlstmt.sqlstmt;
		// run query for report
		if(!attr.hasError){
			// run query if no error on prompt.
			QueryObj queryobj = new QueryObj();
			// runQuery fills queryobj with the mapped rows, any error text and the SQL that was
			// run.
			runQuery(queryobj,sqlstmt,attr);
			records = queryobj.getListResult();
			
			// Every result is saved in the session through saveRecordsInSession, whatever the
			// request type.
			saveRecordsInSession(request,records,attr);
			
			String sesKey = this._library+this._appName+this._sessionKey1PageReportRecords;
			if(request != null && request.getSession() != null)
			{
				// The one-page record cache is cleared on each query and refilled only for
				// one-page selection requests that returned rows.
				request.getSession().setAttribute(sesKey, null);
				if(attr.requestType == Constants.REQ_1PAGE_SELECTIONS)
				{
					attr.dbRecordExist = false;
					if(records.size()>0) {
						request.getSession().setAttribute(sesKey, records);
						attr.dbRecordExist = true;
					}
				}
			}
			
			String runError = queryobj.getError();
			// A query error takes precedence over the no-records message.
			if(runError != null && runError.trim().length() > 0) { // display error message
				attr.setMessage(UtilRpt.msgDesc(queryobj.getError(),null,_appConfig)); 
			} else if(records.size() == 0) { // no records, will display no Records page
				attr.setMessage(UtilRpt.msgDesc("record-does-not-exist",null,_appConfig));
			} 
			// Too many rows empties the list unless this is the prompt page. For example, with
			// max_web_records 1000, 1500 rows give an empty list and no message from this method.
			if (records.size() > _appConfig.max_web_records && !attr.ispromptPage) {
				records.clear();
			}
			// When a prompt error skipped the query, the statement text is returned unchanged
			// instead of the executed SQL.
			dspsql = queryobj.getSql().sqlstmt;
		}
		dspsqlar[0] = dspsql;
		return records;
	}

	/**
	 * Total index 0 is the grand total, index 1 the SECAPPTYP break and index 2 the SECAPPNUM
	 * break, the same as in applyRequestsToAppfields. The defaults show only the grand total and
	 * hide details.
	 */
	public void initApplicationAttributes(){
		this._appName="R92162";
		this._appNumber=92162;
		this._library="GARTANIA";
	
		this._showDetailDft = 0;
		
		this._showTotalDft[0] = 1;
		this._showTotalDft[2] = 0;
		this._showTotalDft[1] = 0;
		
		this._newPage[2] = false;
		this._newPage[1] = false;
		
	}
	/**setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request)
	 * 
	 */
	public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request){
		
		dataMap.put("G_TOTAL", Util.getRequestParam(request,"G_TOTAL", 0));
		dataMap.put("S_SECAPPNUM", Util.getRequestParam(request,"S_SECAPPNUM", 0));
		dataMap.put("S_SECAPPTYP", Util.getRequestParam(request,"S_SECAPPTYP", 0));
	}
	  // set for Data Map

	public void setMapdata(List records, List report, Map dataMap,PageAttrRpt attr)
	// set grpval, calc for PageMaker
		
	{
		// "row" holds the first record and "row0" the last; with no records both are blank Fields.
		int rows = records.size();
		Field f0 = (rows>0)? (Field) records.get(0) : new Field();
		Field fl = (rows>0)? (Field) records.get(rows-1):new Field();
		Field fg = new Field();
		// The last section is the level 0 section doTotals always adds at the end, so its first
		// subtotal is the grand total, or a blank Field(0) when the grand total is hidden.
		if(report.size()>0){
			TableSection gsec = (TableSection)report.get(report.size()-1);
			fg = (Field) gsec.getSubtotals().get(0);
		}
		dataMap.put("row0", fl);
		dataMap.put("row", f0);
		dataMap.put("grandTotal", fg);
		dataMap.put("grandTotal0", fg);
		dataMap.put("calc", new Calc(attr));
		dataMap.put("grpval", new FixGroupValue());
		dataMap.put("detailsCounter", new Integer(rows));	}
	/**applyRequestsToAppfields(request, response, attr) 
	 * 
	 */
	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr){
		List appfields = attr.appFields();
		setFieldsAttr(req,attr,appfields); 
		// A missing parameter gives 0, which hides details or that total level.
		attr.showDetail = Util.getRequestParam(req,"D_DETAIL", 0);
		attr.showTotal[0] = Util.getRequestParam(req,"G_TOTAL", 0);
		attr.showTotal[2] = Util.getRequestParam(req,"S_SECAPPNUM", 0);
		attr.showTotal[1] = Util.getRequestParam(req,"S_SECAPPTYP", 0);
	  return appfields;
	}
	 /**displayPrompt(request, response, dataMap, appfields, attr, sqlstmt)
	  * sends the prompt page; for a direct run the records are queried first.
	  * @param request
	  * @param response
	  * @param dataMap
	  * @param appfields
	  * @param attr
	  * @param sqlstmt
	 * @throws IOException 
	 * @throws ServletException 
	  */
	void displayPrompt(HttpServletRequest request, HttpServletResponse response, Map dataMap,
			List appfields, PageAttrRpt attr, SqlStatement sqlstmt) throws ServletException, IOException
	{
		// Empty lists give the prompt page blank row and total entries in the data map.
		setMapdata(new ArrayList(), new ArrayList(), dataMap,attr);
		if(attr.requestType == Constants.REQ_1PAGE_SELECTIONS)
		{
			setDropdowns(appfields,attr,sqlstmt);
		}
		String sesKey = this._library+this._appName+this._sessionKey1PageReportRecords;
		request.getSession().setAttribute(sesKey, null);
		// For one-page selections with security OK, a fresh statement is queried with details off
		// and SECAPPTYP totals on. queryList leaves the rows in the session, and the page is sent
		// with a null report.
		if(attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK"))
		{
			attr.showDetail = 0;
			attr.showTotal[1] = 1;
			SqlStatement sqlstmt_d = getInitSql2(attr);
			SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
			ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
			rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d,attr);
			CheckSecureBy(request, sqlstmt_d, attr);
			String[] dspsqlar = new String[1];
			setSystemValues(request, appfields, sqlstmt_d);
			queryList(request, response, dataMap, appfields, attr, getVisitor(request), dspsqlar, sqlstmt_d);
		}
		sendPage(request, response, null, attr, dataMap);
	}

	void doCalculation(HttpServletRequest req, List rows,List appfields){
		CalcUtil cu = new CalcUtil();
		String workFld = "";
		double CALCULA001 = 0;
		Iterator iter = rows.iterator();
		while(iter.hasNext()){
			Field row = (Field) iter.next();
			CALCULA001 = row.getCALCULA001_o().doubleValue();
		}
	}
	
	/**
	 * The field list and statement go to CalcSystemValue; runCmd calls this with a null request
	 * and a null statement.
	 */
	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt){
		CalcUtil cu = new CalcUtil();
		String val = "";
		// get by sql 
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}  
	/**formatResult(records, appField, attr)
	 *  convert to String type  
	 * @param rows
	 * @param appfields
	 */
	void formatResult(List rows, List appfields,PageAttrRpt attr)
	{

		// attr.outfmt picks the number format, and each field's edit code is looked up by name in
		// appfields.
		FormatNumber fmt = new NumberFormat(attr.outfmt);
		Iterator iter = rows.iterator();
		while(iter.hasNext()){
			Field row = (Field) iter.next();
			formatRow(row,appfields,fmt);
		}
	}
	void formatRow(Field row, List appfields, FormatNumber fmt){ 
		// Display strings are always made from the _o values, so a row can be formatted again
		// without losing data.
		row.setSECAPPTYP(fmt.format(row.getSECAPPTYP_o(),"SECAPPTYP",appfields)); 
		row.setSECAPPNUM(fmt.format(row.getSECAPPNUM_o(),"SECAPPNUM",appfields)); 
		row.setCALCULA001(fmt.format(row.getCALCULA001_o(),"CALCULA001",appfields)); 
		
	}

	/**doTotals(rows, appfields, report, attr)
	 * groups the rows by the key fields and adds a section for each break.
	 * @param rows
	 * @param appfields
	 */

	void  doTotals(List rows,List appfields,List report,PageAttrRpt attr)
	{
	//	Create and init Totals of Summary
		List details = new ArrayList();
		// totals[0] collects the grand total, totals[1] the current SECAPPTYP group and totals[2]
		// the current SECAPPNUM group.
		int subTotals = 3;
		Field[] totals = new Field[subTotals];
		for(int i=0; i< subTotals; i++){
			totals[i] = new Field();
		}
		// The first row is never compared, because firstTime skips the break checks, so these
		// starting values are only placeholders.
		BigDecimal saveSECAPPNUM=new BigDecimal(Math.PI);
		String saveSECAPPTYP="";
	
		boolean firstTime = true;
		Iterator iter = rows.iterator();
		while(iter.hasNext()){
			Field row  = (Field) iter.next();
			if(!firstTime){
				// Breaks are found only between adjacent rows, and a type change is checked first,
				// so it closes level 1, which also resets level 2. For example, rows
				// (A,1),(A,1),(A,2),(B,2) give a level 2 section of two rows, a level 1 section of
				// (A,2), and a final level 0 section of (B,2).
				if(!UtilRpt.compString(saveSECAPPTYP,row.getSECAPPTYP_o())
				  && attr.includeKey(1))
				{
					addSection(details,totals,1,appfields,report,attr);
					details = new ArrayList();
				}else if((saveSECAPPNUM.compareTo(row.getSECAPPNUM_o()) != 0) 
				  && attr.includeKey(2))
				{
					addSection(details,totals,2,appfields,report,attr);
					details = new ArrayList();
				}
			}
			// The row is added and summed only after any break, so it always opens the new group.
			details.add(row);
			addSubtotal1(totals,row);
			saveSECAPPNUM = row.getSECAPPNUM_o();
			saveSECAPPTYP = row.getSECAPPTYP_o();
			
			firstTime = false;
		}
		// The closing level 0 section emits and resets all three totals; with no rows, no section
		// is added.
		if(rows.size() > 0)addSection(details,totals,0,appfields,report,attr);
	}
	/* set totals and total count
	 * 
	 */
	void addSubtotal1(Field[] totals, Field row){
		
		// Each row feeds all three totals. SECAPPTYP is copied, while SECAPPNUM and CALCULA001 are
		// summed, so numbers 3 and 5 total 8.
		for(int i = 0; i < totals.length; i++){
			Field total = totals[i];
			
				total.setSECAPPTYP_o(row.getSECAPPTYP_o());
				total.setSECAPPNUM_o(total.getSECAPPNUM_o()
					  .add(row.getSECAPPNUM_o()));
				total.setCALCULA001_o(total.getCALCULA001_o()
					  .add(row.getCALCULA001_o()));
		}
	}
	
	  /** 
	 * add a section and reset subtotal rows
	 */
	void addSection(List details, Field[] totals, int level, List appfields, List report,PageAttrRpt attr){
		// This NumberFormat is built without attr.outfmt, unlike the one used for detail rows.
		FormatNumber fmt = new NumberFormat();
		TableSection section = new TableSection();
		section.setLevel(level);
		
		section.setLastDetail(details);
		// Detail rows are attached only when details are shown, but the last detail list is always
		// kept.
		if(attr.showDetail == 1) section.setDelailRows(details);
		
		section.setLastDetailBlank(new Field());// by Blank Fields
		// Blank placeholders fill the slots below the level, so slot i always holds total i. A
		// level 1 section holds [blank, type total, number total].
		for(int i = 0; i < level; i++){
			section.getSubtotals().add(new Field(0)); // blank
			section.getSubtotalsc().add(new Field(0)); // blank

		}
		// Totals from the section's level upward are emitted and reset, and lower levels keep
		// collecting. A hidden level gets a blank display slot, while subtotalsc always holds the
		// real total.
		for(int i = level; i < totals.length; i++){
			if(attr.showTotal[i] == 1){
				formatRow(totals[i],appfields,fmt);
				section.getSubtotals().add(totals[i]);
			}else{
				section.getSubtotals().add(new Field(0));
			}
			section.getSubtotalsc().add(totals[i]);
			// setCalcTotal is skipped only for the deepest level, 2.
			if(level < totals.length-1){
				setCalcTotal(report,i,totals[i]);
			}
			totals[i] = new Field();
		}
		report.add(section);
	}
	/**checkAdvSec(request,response, attr, appfields, sqlstmt)
	 * @param request
	 * @param response
	 * @param attr
	 * @param appfields
	 * @param sqlstmt
	 */
	void checkAdvSec(HttpServletRequest request,
			HttpServletResponse response, Page attr, List appfields, SqlStatement sqlstmt)
	{
		SqlBuilder sqlBuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
	}
	/** sort report elements by comparator
	 * 
	 * @param list
	 * @param sortCol
	 */
	public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals){
		// With sortTotals the list holds TableSections compared by their subtotal at lastLvl;
		// otherwise it holds Field rows.
		if(sortTotals)
			Collections.sort(list, new Sorter(sortCol,colType,lastLvl));
		else
			Collections.sort(list, new Sorter(sortCol,colType));
	}
	/**
	 * define comparator
	 *
	 */
	class Sorter implements Comparator{
		private String   name;
		private int      aord;
		private int      lastLvl;
		private boolean  sortTotals;
		
		
		public Sorter(String name, int aord){
			this.name  = name;
			// An aord of 1 reverses the order CompareValue gives, and any other value keeps it.
			this.aord  = aord==1 ? -1 : 1;
		}	
		public Sorter(String name, int aord, int lastLvl){
			this(name,aord);
			this.lastLvl = lastLvl;
			// Only this constructor sets sortTotals, so the two-argument form always compares
			// plain Field rows.
			this.sortTotals = true;		
			
		}	

		@Override
		public int compare(Object o1, Object o2) {
			Field f1 = null;
			Field f2 = null;
			if(sortTotals){
				TableSection sec1 = (TableSection) o1;
				TableSection sec2 = (TableSection) o2;
				f1 = (Field)sec1.getSubtotals().get(lastLvl);
				f2 = (Field)sec2.getSubtotals().get(lastLvl);
			}else{
				f1 = (Field)o1;
				f2 = (Field)o2;
			}
			
			int comp =0;
			// An unknown column name leaves comp at 0, so Collections.sort, being stable, keeps
			// the current order.
			if(this.name.equals("SECAPPTYP")){
				comp = CompareValue.compare(f1.getSECAPPTYP_o(),f2.getSECAPPTYP_o()," "," ","");
			}
			if(this.name.equals("SECAPPNUM")){
				comp = CompareValue.compare(f1.getSECAPPNUM_o(),f2.getSECAPPNUM_o()," "," ","");
			}
			if(this.name.equals("CALCULA001")){
				comp = CompareValue.compare(f1.getCALCULA001_o(),f2.getCALCULA001_o()," "," ","");
			}
			return comp * this.aord;
		}
	}

	/**+++++++ ResultMapper +++++++
	 * 
	 * Map select fields to a Field instance.
	 *
	 */
	static class Mapper extends ResultMapper{
		private List appFields;
		private AppConfigRpt appConfig;
		public Mapper(List appFields, AppConfigRpt appConfig){
			this.appFields = appFields;
			this.appConfig = appConfig;
		}
     @Override
     public Object mapRow(ResultSet rs, int index) throws SQLException {
      	Field row = new Field();
      	row.setSECAPPTYP_o(rs.getString(1));
		BigDecimal bg2 = rs.getBigDecimal(2);
		// SQL nulls become zero before rounding, so later totals never add a null. The string
		// column gets no such check.
		bg2 = checkNull(bg2);
		// Detail values are rounded per field according to _appConfig.roundDetail at mapping time.
		bg2 = CalcUtil.checkRound(bg2,appConfig.roundDetail,"SECAPPNUM",appFields);
		row.setSECAPPNUM_o(bg2);    	
		BigDecimal bg3 = rs.getBigDecimal(3);
		bg3 = checkNull(bg3);
		bg3 = CalcUtil.checkRound(bg3,appConfig.roundDetail,"CALCULA001",appFields);
		row.setCALCULA001_o(bg3);    	
      	return row;
      }
		BigDecimal checkNull(BigDecimal bd){
			return (bd == null) ? new BigDecimal(0) : bd;
		}
	}  // end record
	/**
	 *       Field
	 */ 
		
	public static class Field implements FieldRow,Serializable
	{
		/**
		 * Each column has a display string, filled by formatRow, and an _o raw value used for
		 * breaks, totals and sorting.
		 */
		private String SECAPPTYP = "";
		private String SECAPPTYP_o = "";
		private String SECAPPNUM = "";
		private BigDecimal SECAPPNUM_o = new BigDecimal("0");
		private String CALCULA001 = "";
		private BigDecimal CALCULA001_o = new BigDecimal("0");
		
		public String getSECAPPTYP()
		{
			return SECAPPTYP;
		}
		public void setSECAPPTYP(String value)
		{
			this.SECAPPTYP = value;
		}
	
		// original value
		public String getSECAPPTYP_o()
		{
			return SECAPPTYP_o;
		}
		public void setSECAPPTYP_o(String value)
		{
		 this.SECAPPTYP_o = value;
		}
		// formatted value
		public String getSECAPPNUM()
		{
			return SECAPPNUM;
		}
		public void setSECAPPNUM(String value)
		{
			this.SECAPPNUM = value;
		}
	
		// original value
		public BigDecimal getSECAPPNUM_o()
		{
			return SECAPPNUM_o;
		}
		public void setSECAPPNUM_o(BigDecimal value)
		{
		 this.SECAPPNUM_o = value;
		}
		// formatted value
		public String getCALCULA001()
		{
			return CALCULA001;
		}
		public void setCALCULA001(String value)
		{
			this.CALCULA001 = value;
		}
	
		// original value
		public BigDecimal getCALCULA001_o()
		{
			return CALCULA001_o;
		}
		public void setCALCULA001_o(BigDecimal value)
		{
		 this.CALCULA001_o = value;
		}
				/**
				 * dsp is 1 for normal rows; addSection uses Field(0) for blank placeholder slots.
				 */
				private int dsp = 1;
		@Override
		public int getDsp(){
			return dsp;
		}
		public Field(){
			dsp = 1;
		}
		public Field(int dsp){
			this.dsp = dsp;
		}
		
		/**return  field values as a list
				 * 
				 * @return List of String
				 */
		public List rowValues()
		{
			// Only display strings are returned, in column order, so the row must be formatted
			// first.
			List row = new ArrayList();
		row.add(SECAPPTYP);
		row.add(SECAPPNUM);
		row.add(CALCULA001);
			
			return row;
		}
	
		
	} // end Field
	/**+++++++ Page +++++++
	 * 
	 * Return file names.
	 *
	 */ 
	public static class Page extends PageAttrRpt{
		/**
		 * setFiles runs in the constructor, so the table, join and runtime-sequence settings exist
		 * before any other use.
		 */
		public Page(){ setFiles(); }
		
	  // set advance search values
	   
		public void setAdvSearchValues(List fields){
		}
			/**appFields()
			 * 
			 */
		@Override
		public List appFields() {
			AppField fld = null;
			List fields = new ArrayList();


		// The key numbers 1 and 2 match includeKey(1), includeKey(2) and the total indexes used in
		// doTotals.
		fld = new AppField("SECAPPTYP",1,"  ", " ",  
	    		" ",1,"","Application Type",""); 
		fld.setKey(1,"ASC",null,null);  
		fields.add(fld);
		
        fld = new AppField("SECAPPNUM",5,"00", " ",  
 	    		" ",1,"","Application Number","####"); 
 		fld.setKey(2,"ASC",null,null);  
 		fields.add(fld);
 		
		fld = new AppField("CALCULA001",1,"00", " ",
				" ",0,"","COUNT","-#,##0;#,##0");
		// CALCULA001 is computed in the SQL, not in Java.
		fld.setCalc(true,"sql calc","sql","Y");
		fld.setCalc("","1");
		fields.add(fld);
	
	// fields for additional report	
		addLogicals(fields);
		return fields;
	  }

		// initialize sqlfiles, joinfiles, join columns where clause
		// with join logical files
	    
		void setFiles(){
			
			// A single table with alias T01 is used; with hasJoinFile false, no join files are
			// added and the logicals arrays are empty.
			String sqlFile = "GARTANIA.MRCSEC4 T01";
			boolean hasJoinFile = false;
			String[] sqlJoinFile = (hasJoinFile)? null : null;			
			String[] sqlJoins = null; 
			String sqlJoinType = null; 
			String[] logicals = 	(sqlJoinFile == null)? new String[0] :
				new String []{""};
			String[] logicalFields = 	(sqlJoinFile == null)? new String[0] :
				new String []{""};
			String [][] sqlWhere = null;
			// build files 
			sqlFiles = new ArrayList();		
			// add fix files.	
			sqlFiles.add(0, sqlFile);
			
			// add join files
			if(sqlJoinFile != null){
				for(int i = 0; i < sqlJoinFile.length; i ++){
					sqlFiles.add(i+1, sqlJoinFile[i]);
				}
			}
			this.sqlJoinType = sqlJoinType; 
			this.sqlJoins = sqlJoins; 
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
			// setRuntimeSeq runs after the file and join fields are assigned.
			this.setRuntimeSeq();
		}
	 
   }
     // run from command line
     public static void main(String[] args) {
     
     	new  R92162s().runCmd(args);
     }

     public void runCmd(String[] args) {
     	
     	// A fresh Page supplies the fields and files just as in doGet.
     	PageAttrRpt attr = (PageAttrRpt) new Page();
    	List report = new ArrayList();

     	// The command-line flag is set before initialization so that it can see it.
     	runFromCommand = true;
     	initialization();  	
		List appFields = attr.appFields();
		setSystemValues(null,appFields,null);
		_query = new DbQuery(new Mapper(appFields, _appConfig));		
		// runCmdInit gets the records using the command-line arguments instead of request
		// parameters.
		List records = runCmdInit(args, attr, appFields);
	    doCalculation(null,records,appFields);
	    
		formatResult(records, appFields,attr); 
		doTotals(records,appFields,report,attr);
		
		Map dataMap = new HashMap();
		setMapdata(records, report, dataMap, attr); //  for PageMaker Procs
		
		// set data for Graph
		UtilRpt.setforPDFGraph(dataMap,attr,_library,_appConfig,this);
		
		attr.emptyRow = new Field();
     	writeReport(attr, dataMap, report);
     }

	   
}

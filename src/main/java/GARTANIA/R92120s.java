/*
 * Serves a two-column numeric report both over HTTP and from the command line. doGet reads request
 * parameters into a Page of report attributes, then does one of four things: shows the prompt
 * page, re-sorts a report saved in the session, hands off to a background email runner, or runs
 * the query. On the query path, queryList fetches rows through Mapper into Field objects,
 * formatResult fills their display strings, doTotals groups them into TableSections with running
 * totals, and setMapdata exposes rows and the grand total to the page templates. The report list
 * and records are kept in the HTTP session, so a later reorder request depends on an earlier run
 * having saved them.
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

public class R92120s extends ReportServlet 
{
	private Logger log =  LogManager.getLogger(R92120s.class); 
	//-----------------------------------------------------------------------------------------------------------------
	// main routine called from servlet
	//		receives requests, queries database and sends html response
	//
	//-----------------------------------------------------------------------------------------------------------------
	public void doGet(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException
	{
		// Request parameters are applied to the field list before getRequests runs. The DbQuery
		// mapper is then built from those same fields, so the rounding in mapRow sees the
		// request's settings.
		log.info("=====> "+ _library+"/"+_appName+" starts...");
		
		Page attr = new Page();
		List appfields = applyRequestsToAppfields(request, response, attr);

		String msg0 = getRequests(request, response, attr); 
		_query = new DbQuery(new Mapper(appfields, _appConfig));

		// Any non-null message from getRequests ends handling here, and this method writes nothing
		// further.
		if ( msg0 != null ) return;
		
		// User defined view ----------------------------------
		HttpSession session = request.getSession();
		ServletContext context = getServletContext();
		
		UserDefinedView myView = new UserDefinedView(request, response, context,_library + "." + _appName + "s", getVisitor(request).getLoginUser());
		
		int redirected = myView.runUserDefinedView(session);
		// A nonzero result means the user-defined view has already redirected, so nothing more is
		// sent.
		if (redirected != 0) return;

		if (session.isNew())  attr.isFirstTime = true; 
		
		//-- appconfig - do we need to reload
		if( attr.init == 1)	{	
			// init == 1 forces a full reload: PageMaker is reset and the app configuration
			// reloaded before checkReload inspects the request.
			PageMaker.reset();	
			loadAppConfig(null, null);
		}
		
		checkReload(attr, request);          
		
		// A configuration error is answered with HTTP 500 and its text, before any page output is
		// written.
		if ( _appConfig.errorMsg != null ) { 
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
			"Application failed for reason: "+_appConfig.errorMsg);
			return;
		} 
		
		Map dataMap = new HashMap();
		dataMap.put("view_select_list", myView.viewSelectList);		
		
		setSubtotalLevelsForMap(dataMap, request);				
		
		//if report already run (a sort or new page?) 
		if ((attr.reorder != null && attr.reorder.equals("Y"))) {
			// A reorder request reuses the report list saved in the session by an earlier run and
			// does not query again. If no list was saved, control falls through to the normal path
			// below.
			List report = (List)session.getAttribute(_sessionKeyForReport);
			if(report != null){
				report = sortReport(report, attr);			
				// The top_records trim is applied after sorting, so the rows kept are the first
				// ones in the new order.
				report = TableSection.checkTop10(report, _appConfig.top_records); 								
				setGreyNames(appfields, attr);
				
				String dspsql = (String)session.getAttribute(_sessionKeyForDspSQL);
				
				attr.isReportPage = true; 
				UtilRpt.writeHeadSplash(attr, this.getClass(), response); 
				List savedRecords = getRecordsInSession(request, attr);
				//set up numbers formatting
				formatResult(savedRecords, appfields, attr);  					
				
				// setMapdata is given the list read back from the session, not the sorted and
				// trimmed copy. The grand total therefore comes from the last section of that
				// session list.
				setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
				//----
				SqlStatement sqlstmt = getInitSql2(attr);				
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);
				
				sendPage(request, response, report, attr, dataMap);
				return;
			}
		}
		
		
		//Security feature to limit people from viewing this application 	
		String appSec = appSec(request, _library, _appName);
		// Any result other than OK stores the security text as the message and forces run to 0,
		// which routes the request to the prompt page below.
		if( ! appSec.equals("OK") ) {
			attr.setMessage(appSec);
			attr.setRun(0);
		}	 
		SqlStatement sqlstmt = getInitSql2(attr);  
		
		setVariables(request, response, dataMap, appfields, attr, sqlstmt); 
		
		// run == 0 means no data was requested, or access was refused above, so only the prompt
		// page is sent.
		if( attr.getRun() == 0){ 

			checkAdvSec(request, response, attr, appfields, sqlstmt);			
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);		
			
			displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);			
			return;
		}

		// this is a data request; if prompt values are not entered attr.hasError is true 

		attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);  
		
		if(attr.hasError == true ) {
			
			// Prompt values are missing. The error of each runtime sequence from index 1 onward is
			// translated through msgDesc, index 0 is left as it is, and the page is sent again
			// instead of running the query.
			int n = attr.getRuntimeSequences().size();			
			for (int i = 1; i < n; i++) {
				
				RuntimeSequence rseq = attr.getRuntimeSequences().get(i);	
				

				rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
				
			}
			
			checkAdvSec(request, response, attr, appfields, sqlstmt);
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);
			
			// In one-page mode the report page itself carries the errors, so sendPage receives a
			// null report.
			if (attr.appConfig.onePage==1) {
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);
				sendPage(request, response, null, attr, dataMap);
			} else {
				displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			}
			return;
		}

		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);		
		// The statement is adjusted for the prompt values and stored in the session before
		// CheckSecureBy and setSystemValues are applied to it.
		rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);

		session.setAttribute(_sessionKeyForStmt, sqlstmt);
		
		checkAdvSec(request, response, attr, appfields, sqlstmt);
		CheckSecureBy(request, sqlstmt, attr);
		
		setSystemValues(request, appfields, sqlstmt); 
		if (attr.getEmail_send()==1) {
			// In email mode the browser is redirected at once and R92120t runs on a new thread
			// with this request and response. This thread then sleeps 1.5 seconds before
			// returning.
			response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
			Runnable email = new R92120t(request, response, dataMap, appfields,  attr, sqlstmt);
			new Thread(email).start();
			
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return;
		
		}

		queryAndSend(request, response, dataMap, appfields,  attr, getVisitor(request), sqlstmt);	

		log.info("  -----> "+ _library+"/"+_appName+" ends.");
	}
	
	/**
	 * Runs the data path in order: query, calculation, formatting, grouping into sections,
	 * template map, optional session save and sort, top-N trim, and finally the page.
	 */
	void queryAndSend(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt) throws ServletException, IOException {	
		_query = new DbQuery(new Mapper(appfields, _appConfig));
		

		UtilRpt.writeHeadSplash(attr, this.getClass(), response); 
		
		//--> run SQL
		String[] dspsqlar = new String[1];
		// dspsqlar is a one-element out-parameter. queryList stores the SQL text in it, and
		// setDebugData reads it below.
		List records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);

		//--> do calculations
		doCalculation(request, records, appfields);  
		//-- formatting --------------------------------------------------
		formatResult(records, appfields, attr); 

		//--> Group totals, keep only groups of sections
		List report = new ArrayList(); 
		// Detail rows are already formatted at this point, and each section's detail list refers
		// to these same Field objects. addSection formats only the totals.
		doTotals(records, appfields, report, attr);

		setMapdata(records, report, dataMap, attr);
		//session stuff...........
		HttpSession session =  request.getSession();
		
		
		// The report is saved before any sort, so a later reorder request starts from the grouping
		// order.
		if ( attr.getAdvancedSort() == 1) saveReportInSession(request, report, attr);		
		//do sorting 		

		if (attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0) report = sortReport(report, attr);	//if there's a specified sort col do the sort
		
		// The trim follows the optional sort, so the top records reflect the requested column
		// order.
		List report2 = TableSection.checkTop10(report, _appConfig.top_records);

		setDebugData(dspsqlar[0], attr, request);
		
		attr.isReportPage = true;		
		
		
		//############################## group columns
		attr.emptyRow = new Field();

		sendPage(request, response, report2, attr, dataMap);
	
	}	

	List queryList(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, 
			PageAttrRpt attr, Visitor visitor, 
			String[] dspsqlar, SqlStatement sqlstmt) throws ServletException, IOException {	

		//---------- sort key
		String sortColName;  
		int    sortTypeApp;

		// The first key field supplies the default sort. OBJRSQ is declared ASC, which gives
		// sortTypeApp 1, and a sort_typ request parameter overrides that value.
		AppField firstKey = AppField.firstKey(appfields);   

		sortColName = firstKey.name; 
		sortTypeApp = firstKey.key.getAscDesc().equals("ASC")? 1 : 0;
		int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
				
		attr.setSort_column(sortColName); 
		attr.setSort_type(sortType);
		
		setGreyNames(appfields, attr);  //make grey names list

		List records = new ArrayList();     //-----> result set
		
		// When hasError is true the query is skipped: the list stays empty and the text of the
		// unexecuted statement is returned.
		String dspsql = sqlstmt.sqlstmt;

		
		//--- doquery 
		if (attr.hasError == false ) {
			
			QueryObj queryobj = new QueryObj();

			runQuery(queryobj, sqlstmt, attr); 

			records = queryobj.getListResult();

			saveRecordsInSession(request, records, attr);   
			
			String sesKey = _library + _appName + _sessionKey1PageReportRecords;  //--- saving data in session
			// The one-page record slot is cleared first. It is filled only for one-page selection
			// requests that returned rows, and dbRecordExist records which case occurred.
			if(request!=null&&request.getSession()!=null){
				request.getSession().setAttribute(sesKey, null);
				if(attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
					attr.dbRecordExist = false;
					if( records.size() > 0 ) {
						request.getSession().setAttribute(sesKey, records);
						attr.dbRecordExist = true;
					}
				}
			}
			
			
			String runError = queryobj.getError();
		     	
			// A query error takes priority as the message. The no-records message is used only
			// when there was no error and the list is empty.
			if( runError != null && runError.trim().length() > 0) {  				
				attr.setMessage( UtilRpt.msgDesc(queryobj.getError(), null, _appConfig) );    //xlation
			}
			else {
				if( records.size() == 0)
					attr.setMessage( UtilRpt.msgDesc("record-does-not-exist", null, _appConfig) );   //xlation
			}
			// Above max_web_records the whole list is dropped rather than cut down, except on a
			// prompt page. For example, with a limit of 500, a result of 501 rows leaves an empty
			// list.
			if( records.size() > _appConfig.max_web_records && !attr.ispromptPage ) records.clear();	
			
			// The SQL shown for debugging becomes the statement the query object actually ran.
			dspsql = queryobj.getSql().sqlstmt;
			
		}  
		
		dspsqlar[0]= dspsql;
		
		return records;
	}
	
	public void initApplicationAttributes(){
		// Index 0 of the total defaults matches the G_TOTAL level and index 1 the S_OBJRSQ level,
		// as in applyRequestsToAppfields.
		_appName = "R92120";
		_appNumber = 92120;
		_library = "GARTANIA";
		_showDetailDft = 0;
		_showTotalDft[0] = 1;
		_showTotalDft[1] = 0;
		_newPage[1] = false;
	}
	//---- totals level set up 
	public void  setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request){
		// Each level flag defaults to 0 when the parameter is absent.
		dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0));
		dataMap.put("S_OBJRSQ", Util.getRequestParam(request, "S_OBJRSQ", 0));
	}

	//------- set map data for the page templates
	public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr) {	
		
		//---- set the first and last items
		int rows = records.size();
		

		// With no records, both row entries are blank Fields. Note that row0 receives the last
		// record and row the first.
		Field f0 = rows > 0? (Field) records.get(0) : new Field(); 
		Field fl = rows > 0? (Field) records.get(rows - 1) : new Field();
		Field fg = new Field();	
		// The grand total is subtotal 0 of the last section. doTotals appends the level-0 section
		// last, and addSection puts totals[0] at index 0, or a blank Field(0) when G_TOTAL is off.
		if(report.size() > 0){			
			TableSection gsec = (TableSection) report.get(report.size() - 1);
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
    
	// ------- apply request parameters to app fields
	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res,  Page attr) {
		
		List appfields = attr.appFields();

		setFieldsAttr(req, attr, appfields); 
		
		// showTotal indexes line up with the totals levels in doTotals: 0 is the grand total and 1
		// is the OBJRSQ group.
		attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);

		attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);	//group break level
		attr.showTotal[1] = Util.getRequestParam(req, "S_OBJRSQ", 0);	//group break level
		
		return appfields;			
	}

	// ------- show dropdown prompt html page
 
	void displayPrompt(HttpServletRequest request, HttpServletResponse response, 
			Map dataMap, List appfields, PageAttrRpt attr, SqlStatement sqlstmt) throws ServletException, IOException {	
		List report = new ArrayList();
		setMapdata(new ArrayList(), report, dataMap, attr); 
		// Dropdown values are only built for one-page selection requests.
		if(attr.requestType == Constants.REQ_1PAGE_SELECTIONS){
			setDropdowns(appfields, attr, sqlstmt);
		}

		String sesKey = _library+_appName+_sessionKey1PageReportRecords;
		request.getSession().setAttribute(sesKey, null);
		
		if(attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK")) {
											
			// For an authorised one-page selection request, a separate query runs with details off
			// and the OBJRSQ level on, so queryList can store records in the session for the page.
			// Its returned list is discarded, and sendPage still receives a null report.
			attr.showDetail = 0;		
			attr.showTotal[1] = 1;		     
			
			SqlStatement sqlstmt_d = getInitSql2(attr);
			SqlBuilder sqlbuilder2 = SqlBuilderFactory.instance(_appConfig.dbtype);
			ReportSqlBulder rptSqlbuilder2 = new ReportSqlBulder(sqlbuilder2);
			rptSqlbuilder2.changeForPrompt(appfields, sqlstmt_d, attr);
			CheckSecureBy(request, sqlstmt_d, attr);
		
			String[] dspsqlar = new String[1];
			setSystemValues(request, appfields, sqlstmt_d); 
			
			queryList(request, response, dataMap, appfields, attr, getVisitor(request), dspsqlar, sqlstmt_d);  				
		

		}
		sendPage(request, response, null, attr, dataMap);
				
	}	
	
	//----- general calculation ----- ----- ----- ----- ----- ----- 
	void doCalculation(HttpServletRequest req, List rows, List appfields){	

		CalcUtil calcUtil = new CalcUtil(); 
		
		String workFld = "";
		double CALCULA001 = 0;  

		Iterator iter = rows.iterator();

		while(iter.hasNext()){			
			Field row = (Field) iter.next();

			// Each row's CALCULA001_o is read into a local variable, and the rows are left as they
			// are. Mapper's checkNull keeps the value non-null, so doubleValue does not fail on
			// mapped rows.
			CALCULA001 = row.getCALCULA001_o().doubleValue(); 
		}
	}
	
	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {	
		CalcUtil calcUtil = new CalcUtil(); 	
		String val = "";	

		// The work is delegated to CalcSystemValue. runCmd calls this with a null request and a
		// null statement.
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}
	
	
	
	
	//-- formatting --\\--\\--\\--\\--\\--\\--\\--\\--\\--\\--\\--\\--\\--\\--\\--\\--\\--\\--\\--\\--\\--\\--\\--\\--\\
	void formatResult(List rows, List appfields, PageAttrRpt attr){	

		// Uses the request's output format from attr.outfmt. addSection instead formats totals
		// with a default NumberFormat.
		FormatNumber fmt = new com.jaldelor.http.NumberFormat(attr.outfmt);
		Iterator iter = rows.iterator();
		
		while( iter.hasNext() ) {
			Field row = (Field)iter.next();
			formatRow(row, appfields, fmt);			
		}
	}

	void formatRow(Field row, List appfields, FormatNumber fmt) {
		// Only the display strings are written. The BigDecimal values stay unformatted for
		// totalling and sorting.
		row.setOBJRSQ(fmt.format(row.getOBJRSQ_o(), "OBJRSQ", appfields));
		row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
	
		
	}
	
	
	//-- doTotals ------------------------------------------------------
	void doTotals(List rows, List appfields, List report, PageAttrRpt attr) {

		List details = new ArrayList();

		// totals[0] accumulates the grand total and totals[1] the current OBJRSQ group.
		int subTotals = 2;
		Field totals[] = new Field[subTotals];
		
		for(int i = 0; i < subTotals; i++) {
			totals[i] = new Field();
		}

		// initial value is never compared: the first row skips the break check
		BigDecimal saveOBJRSQ = new BigDecimal(3.141592653589793);
		boolean firstTime= true;
		
		Iterator iter = rows.iterator(); 
		while( iter.hasNext() ) {
			
			Field row = (Field)iter.next();	

			//determine level and add subtotal for each level
			if (!firstTime && 
					saveOBJRSQ.compareTo(row.getOBJRSQ_o()) != 0  &&
				attr.includeKey(1)) 
				{
				// A break closes a level-1 section when OBJRSQ differs from the previous row (by
				// compareTo) and includeKey(1) holds, and the current row starts the next group.
				// Example: OBJRSQ values 1, 1, 2 give a level-1 section with two rows, and the row
				// with 2 ends up in the final level-0 section.
				addSection( details, totals, 1, appfields, report, attr);
				details = new ArrayList();	
				
				
			}

			details.add(row);  
			
			
			// Every row is added into every level, so the grand total keeps accumulating across
			// breaks.
			addSubtotal1( totals, row );
			


			saveOBJRSQ = row.getOBJRSQ_o();
			

			firstTime = false;
		}

		// With no rows no section is added, and setMapdata then falls back to a blank grand total.
		if(rows.size() > 0) {
			addSection( details, totals, 0, appfields, report, attr);
		}
	}

	
	
	
	
	//-- add to subtotal 
	
	void addSubtotal1( Field totals[], Field row ) {
		for(int i = 0; i < totals.length; i++) {
						
			Field total = totals[i]; 
			total.setOBJRSQ_o(total.getOBJRSQ_o().add(row.getOBJRSQ_o()));
			total.setCALCULA001_o(total.getCALCULA001_o().add(row.getCALCULA001_o()));

		}
	}
	
	
	//-- add section to report ------------------------------------------
	void addSection(List details, Field totals[], int level, List appfields, List report, PageAttrRpt attr) {
		
		// Subtotal index i always matches totals level i, because lower levels get Field(0)
		// placeholders. For example, level 1 gives [blank, totals[1]], while level 0 gives both
		// totals.
		FormatNumber fmt = new NumberFormat(); 
		TableSection section = new TableSection();
		
		section.setLevel(level);
		section.setLastDetail(details);	
		// Detail rows are attached only when showDetail is 1. The last-detail list is set in every
		// case.
		if( attr.showDetail == 1 )	section.setDelailRows(details);
		section.setLastDetailBlank(new Field());
		
		for(int i = 0; i < level; i++){
			section.getSubtotals().add(new Field(0));
			section.getSubtotalsc().add(new Field(0));
			
		}	
		
		for(int i = level; i < totals.length; i++) {
			
			// The displayed subtotals follow showTotal, while subtotalsc always holds the real
			// accumulated totals.
			if(attr.showTotal[i] == 1){				
				formatRow(totals[i],appfields, fmt);
				section.getSubtotals().add(totals[i]);				
			}
			else section.getSubtotals().add(new Field(0));
			
			section.getSubtotalsc().add(totals[i]);
			// With two levels, level < 1 holds only for the final level-0 section, so setCalcTotal
			// runs once per level at the end.
			if ( level < totals.length - 1 ) setCalcTotal( report, i, totals[i] );
			
			
			// Only levels from `level` upward are reset. A level-1 break resets the group total,
			// and the grand total keeps its sum.
			totals[i] = new Field();
		}
		
		report.add(section);
	}
	
	void checkAdvSec(HttpServletRequest request, HttpServletResponse response, Page attr, List appfields, SqlStatement sqlstmt) {
		
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		
		
	}
	
	
	//-- sort report --------------------------------------------------------------
	public void  sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals)
	{
		// In totals mode the list holds TableSections, compared by the subtotal at lastLvl.
		// Otherwise the list holds Field rows, compared directly.
		if ( sortTotals ) {
			Collections.sort( list, new Sorter( sortCol, colType, lastLvl ) );			
		}
		else
			Collections.sort( list, new Sorter( sortCol, colType ) );
	}

	class Sorter implements java.util.Comparator 	{

		private String name;
		private int aord, lastLvl;
		private boolean sortTotals;

		public Sorter(String name, int aord)// aord 0 = ascending 1 = descending
		{
			this.name = name;
			// aord 1 flips the sign of every comparison to give descending order, and any other
			// value keeps ascending order.
			this.aord = aord == 1? -1 : 1;		
		}

		public Sorter(String name, int aord, int lastLvl) {
			this( name, aord );	
			this.lastLvl = lastLvl;		
			sortTotals = true;
		}	
		
		public int compare(Object o1, Object o2) {
		
			Field f1 = null,  f2 = null;

			if ( sortTotals ) {
				TableSection sec1 = (TableSection)o1;
				TableSection sec2 = (TableSection)o2;
				// lastLvl indexes subtotals. addSection fills lower levels with placeholders, so
				// every section produced by doTotals has both indexes 0 and 1.
				f1 = (Field)sec1.getSubtotals().get(lastLvl);
				f2 = (Field)sec2.getSubtotals().get(lastLvl);    
			}
			else {
				f1 = (Field)o1;
				f2 = (Field)o2;
			}

			int comp = 0;	
			// For an unknown column name comp stays 0 for every pair. Because Collections.sort is
			// stable, the order is then unchanged.
			if(name.equals("OBJRSQ")) {

				comp = CompareValue.compare(f1.getOBJRSQ_o(),f2.getOBJRSQ_o(), " ", " ", ""); 
			}
			if(name.equals("CALCULA001")) {

				comp = CompareValue.compare(f1.getCALCULA001_o(),f2.getCALCULA001_o(), " ", " ", ""); 
			}
			return comp * aord;
		}
	}
	

	/**
	 * Maps result columns by position, column 1 to OBJRSQ_o and column 2 to CALCULA001_o, so the
	 * SELECT column order must match. SQL NULL becomes zero before rounding by roundDetail.
	 */
	static class Mapper extends ResultMapper {
				
		private List appFields;
		private AppConfigRpt appConfig;
		
		public Mapper(List appFields, AppConfigRpt appConfig) {
			this.appFields = appFields;
			this.appConfig = appConfig;
		}

		public Object mapRow(ResultSet rs,int index) throws SQLException  {
			Field row = new Field();
			BigDecimal bg1 = checkNull(rs.getBigDecimal(1)); 
			bg1 = CalcUtil.checkRound(bg1, appConfig.roundDetail, "OBJRSQ", appFields);
			row.setOBJRSQ_o(bg1);
			BigDecimal bg2 = checkNull(rs.getBigDecimal(2));
			bg2 = CalcUtil.checkRound(bg2, appConfig.roundDetail, "CALCULA001", appFields);
			row.setCALCULA001_o(bg2);
			return row;
		}

		BigDecimal checkNull(BigDecimal bd){

			return bd == null? new BigDecimal(0) : bd;
		}
	}
	
	
	
	/**
	 * Each value is kept twice: a BigDecimal for arithmetic and sorting, and a String for display.
	 * dsp defaults to 1, and Field(0) marks the blank placeholders that addSection creates.
	 */
	public static class Field implements FieldRow, Serializable {

		private String	OBJRSQ = "";
		private BigDecimal	OBJRSQ_o = new BigDecimal(0);					
		private String CALCULA001 = "";
		private BigDecimal CALCULA001_o = new BigDecimal(0);
		

		 		
		public String getOBJRSQ(){			
			return OBJRSQ;			
		}		
		public void setOBJRSQ(String value){			
			 OBJRSQ = value; 
		}						
		
		public BigDecimal getOBJRSQ_o(){			
			return OBJRSQ_o;			
		}		
		public void setOBJRSQ_o(BigDecimal value){			
			 OBJRSQ_o = value; 
		}						
			 		
		public String getCALCULA001(){			
			return CALCULA001;			
		}		
		public void setCALCULA001(String value){			
			 CALCULA001 = value; 
		}						
		
		public BigDecimal getCALCULA001_o(){			
			return CALCULA001_o;			
		}		
		public void setCALCULA001_o(BigDecimal value){			
			 CALCULA001_o = value; 
		}						
					
		private int dsp;
	
		public int getDsp(){return dsp;}
		public Field(){this.dsp =1; }
		public Field(int dsp){this.dsp =dsp; }	

		/**
		 * Returns the display strings, in the same column order as the mapper.
		 */
		public List rowValues(){
			
			List row = new ArrayList();
			
			row.add(OBJRSQ);
			row.add(CALCULA001);

			return  row;
		}
	}

	//----------------------------------------------------
	// PageAttr -- app-specific code
	//----------------------------------------------------
	public static class Page extends PageAttrRpt {

		public Page(){			
			setFiles();
		}	
		public void setAdvSearchValues(List fields){			
			
		}
			
		

		/**
		 * OBJRSQ is the only key and sorts ascending, so AppField.firstKey in queryList picks it.
		 * CALCULA001 is marked as a calculated field.
		 */
		public List appFields(){			
			AppField fld = null;		
			List fields = new ArrayList();

			fld = new AppField("OBJRSQ", 5, "00", " ", " ", 1,   "", "Resequence number", "####");
			fld.setKey(1, "ASC", null, null); 
			fields.add(fld);					
			fld = new AppField("CALCULA001", 1, "00", " ", " ", 0,   "", "COUNT", "-#,##0;#,##0"); 
			fld.setCalc( true, "sql calc", "sql", "Y");
			fld.setCalc("", "1");
			fields.add(fld);

			addLogicals(fields);	
			return fields;
		}

		void setFiles(){	
			// There is one base table with no joins, logicals or where clauses. sqlFiles holds the
			// base table at index 0, and join tables would follow from index 1.
			String sqlFile = "MRCAPPLLIB.MRCOBJ01 T01";
			boolean hasJoinFile = false;
			String[] sqlJoinFile = null;
			String[] sqlJoins = null;
			String sqlJoinType = null;
			String[] logicals = new String[0];
			String[] logicalFields = new String[0];
			String[][] sqlWhere = null;
		
			sqlFiles = new ArrayList(); 
			sqlFiles.add(0, sqlFile);
			if(sqlJoinFile != null){
				for(int i=0; i<sqlJoinFile.length; i++) sqlFiles.add(i+1, sqlJoinFile[i]);
			}
			
			this.sqlJoinType = sqlJoinType;
			this.sqlJoins = sqlJoins;
			
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;	
			// setRuntimeSeq runs last, after the table settings above have been assigned.
			setRuntimeSeq();
		}	
	
	} 

	//--------- command line / text file processing ------------
	public static void main(String args[]){ 
		new R92120s().runCmd(args);
	}
	
	public void runCmd(String args[]) { 

		// Runs the same pipeline as queryAndSend but without the session, sorting or top-N trim.
		// Records come from runCmdInit, then are calculated, formatted and grouped, and
		// writeReport writes them with PDF graph data added to the map.
		PageAttrRpt attr = new Page();		
		
		List report = new ArrayList();
		
		runFromCommand = true;
		initialization();
		
		List appFields = attr.appFields();			
		
		setSystemValues(null, appFields, null);

		// The mapper must be set before runCmdInit, which presumably fetches the records through
		// _query.
		_query = new DbQuery(new Mapper(appFields, _appConfig));
		List records = runCmdInit(args,attr, appFields);

		doCalculation(null, records, appFields);	
		
		//-- formatting --
		formatResult(records, appFields, attr); 

		//-- totals --
		doTotals(records, appFields, report, attr);

		Map dataMap = new HashMap(); 

		setMapdata(records, report, dataMap, attr);	
		UtilRpt.setforPDFGraph(dataMap, attr, _library, _appConfig, this);

		attr.emptyRow = new Field();
	
		writeReport(attr, dataMap, report);  
		
	}
}

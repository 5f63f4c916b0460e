/*
 * Serves one report over HTTP and from the command line. It reads prompt parameters and runs one
 * SQL query over a base table left-joined to a second table. It then formats each row and groups
 * the rows into sections, with a subtotal on each OOPNUM change plus a grand total, and hands
 * those sections to the inherited page writer. doGet chooses between the prompt screen, a re-sort
 * of a report kept in the session, an emailed report built on a background thread, or
 * queryAndSend, which runs query, formatting, totals and map set-up in that order. Mapper turns
 * each result row into a Field holding raw values in its _o members; formatRow fills the display
 * strings from them, and doTotals with addSection builds TableSection objects from those Fields.
 * Page supplies the column list and the table, join and where rows the SQL is built from, while
 * runCmd repeats the query, format and totals steps without a request.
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


public class R00823s extends ReportServlet {
	private Logger log = LogManager.getLogger(R00823s.class);

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
	    // Three early returns end the request before any query is built: a non-null message from
	    // getRequests, a redirect from the user-defined view, or an error in the application
	    // config.
	    log.info ("=====> " + _library + "/" + _appName + " starts...");
		
		// Set up page attributes	
		Page attr = new Page();						

		// apply user inputs to attr, returns application fields
		List appfields = applyRequestsToAppfields(request, response, attr);		
		
		//
		// create DbQuery object to create ResultSet with application columns only.
		// set the result set processor with column mapper routine
		//
		String  msg0 = getRequests(request, response, attr);
		// _query is replaced before the msg0 check, so even a request that stops at that check
		// leaves a Mapper bound to this request's field list.
		_query = new DbQuery(new Mapper(appfields, _appConfig));		
				
		if( msg0 != null )	return; 
		

		HttpSession session = request.getSession();
        ServletContext context = getServletContext();
		// calculate user defined view
       	UserDefinedView myView = new UserDefinedView(
       			request, response, context, _library + "." + _appName + "s",
				getVisitor(request).getLoginUser());
       	int redirected = myView.runUserDefinedView(session);
       	if( redirected != 0 ) return;
       	

        if (session.isNew()) {
        	attr.isFirstTime = true;
        }

        // An init value of 1 resets PageMaker and reloads the application config, which is why the
        // _appConfig error check comes after this step and after checkReload.
        if( attr.init == 1 ) {
        	PageMaker.reset();
        	loadAppConfig(null, null);
        }

        checkReload(attr, request);

        if( _appConfig.errorMsg != null ) {
        	response.sendError( HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
        	return;
        }
       	

		// dataMap carries values to the page writer; the subtotal flags put in by
		// setSubtotalLevelsForMap come from the same G_TOTAL and S_OOPNUM parameters that
		// applyRequestsToAppfields used for attr.showTotal.
		Map dataMap = new HashMap();
		dataMap.put("view_select_list", myView.viewSelectList);
		setSubtotalLevelsForMap(dataMap, request);

		// reorder records in session, if not first_time 		
		if( attr.reorder != null && attr.reorder.equals("Y") ) {
			// Re-sort path: it reuses the sections an earlier run saved in the session instead of
			// querying again; when nothing is saved, the request falls through to a normal run.
			List report = (List) session.getAttribute(_sessionKeyForReport);
	
			if( report != null ) {					
				report = sortReport(report, attr);

				// Top-n trimming runs after sorting, so the rows that are kept follow the new
				// order.
				report = TableSection.checkTop10( report, _appConfig.top_records );

				setGreyNames(appfields, attr);
				
				String dspsql = (String) session.getAttribute(_sessionKeyForDspSQL);					
				
				attr.isReportPage = true;
		
				UtilRpt.writeHeadSplash(attr, getClass(), response);
			
				// The saved detail records are formatted again and, together with the session
				// report read afresh, feed setMapdata, so the first row, last row and grand total
				// in dataMap come from the stored run.
				List savedRecords = getRecordsInSession( request, attr );
				formatResult(savedRecords, appfields, attr);	
				setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
				
				SqlStatement sqlstmt = getInitSql2(attr);
				setVariables( request, response, dataMap, appfields, attr, sqlstmt);
								
				sendPage(request, response, report, attr, dataMap);
				
				return;
			}
		}

		// check for app section
		// before checking for prompt option
		//
		String appSec = appSec( request, _library, _appName );
		// Any result other than OK from appSec forces the prompt screen, with that result as the
		// message.
		if( ! appSec.equals("OK") ) {
			attr.setMessage( appSec );
			attr.setRun(0);			
		}

		SqlStatement sqlstmt = getInitSql2(attr);
		setVariables( request, response, dataMap, appfields, attr, sqlstmt);
				
		// A run value of 0 means no report is wanted yet: the prompt is shown and the method
		// returns.
		if( attr.getRun() == 0 ) {  // prompt screen
			checkAdvSec(request, response, attr, appfields, sqlstmt);
			setVariables( request, response, dataMap, appfields, attr, sqlstmt);
			
			displayPrompt( request, response, dataMap, appfields, attr, sqlstmt );
			return;
		} 

		
		attr.hasError = _formEditor.checkPromptKeys2( attr, appfields );
				
		if( attr.hasError ) {			
			int n = attr.getRuntimeSequences().size();
			// On a validation error, each runtime sequence from index 1 onward has its error
			// replaced by the description msgDesc finds for it; index 0 is left unchanged.
			for(int i=1; i<n; i++) {
				RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
				rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
			}
			checkAdvSec(request, response, attr, appfields, sqlstmt);
			setVariables( request, response, dataMap, appfields, attr, sqlstmt);			

			// With onePage set to 1 the errors appear on the report page with a null report;
			// otherwise the prompt screen is shown again.
			if( attr.appConfig.onePage == 1 ) {
				setVariables( request, response, dataMap, appfields, attr, sqlstmt);
				sendPage(request, response, null, attr, dataMap);
			}
			else {
				displayPrompt( request, response, dataMap, appfields, attr, sqlstmt );				
			}
			return;
		}

        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
        ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
        rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);

		// The statement is stored in the session after changeForPrompt and before CheckSecureBy
		// and setSystemValues work on it.
		session.setAttribute(_sessionKeyForStmt, sqlstmt);


		checkAdvSec(request, response, attr, appfields, sqlstmt);
		
		CheckSecureBy(request, sqlstmt, attr);
		
		setSystemValues(request, appfields, sqlstmt);
			
		// The browser is redirected first; R00823t then builds and sends the report on its own
		// thread, using a copy of the request, a response of its own and the same dataMap.
		if( attr.getEmail_send() == 1 ) { // send file by email
		
			response.sendRedirect(	response.encodeRedirectURL(attr.appConfig.email_redirect));

			Runnable email = new R00823t(request, response, dataMap, appfields, attr, sqlstmt);

			new Thread(email).start();
			
		
			// doGet waits 1.5 seconds after starting the email thread; an interrupt only prints a
			// stack trace, and the method returns either way.
			try { Thread.sleep( 1500);  
		
			  } catch (InterruptedException e) { e.printStackTrace(); }
			
			return;
		}

		// Normal path: query, format, total and write the report on this thread.
		queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);

	    log.info ("  -----> " + _library + "/" + _appName + " ends.");
	}	
	
	
	void queryAndSend(HttpServletRequest request, HttpServletResponse response, 
			Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt)
			throws ServletException, IOException {

			// The order of steps matters: formatResult fills display strings on the detail rows
			// before doTotals, because addSection keeps those rows as they are and formats only
			// the totals itself.
			_query = new DbQuery(new Mapper(appfields, _appConfig));
				
			UtilRpt.writeHeadSplash(attr, getClass(), response);
						

			// dspsqlar is a one-element holder through which queryList hands back the SQL text it
			// ran.
			String[] dspsqlar = new String[1];
  		  	List records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);


  		  	doCalculation(request, records, appfields);		


			formatResult(records, appfields, attr);
			
			List report = new ArrayList();	
		
			
			doTotals(records, appfields, report, attr);  
			
			setMapdata(records, report, dataMap, attr);
			
			HttpSession session = request.getSession();

			// With advanced sort on, the report is saved before the column sort below, so a later
			// re-sort starts from the control-break order.
			if( attr.getAdvancedSort() == 1 ) saveReportInSession(request, report, attr);
				

			// When a current sort column is set the sections are reordered; with none, they keep
			// the OOPNUM grouping order built by doTotals.
			if( attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0 ) {

				report = sortReport(report, attr);

			}
				

			// check top n records
			List report2 = TableSection.checkTop10( report, _appConfig.top_records );



			setDebugData(dspsqlar[0], attr, request);

			attr.isReportPage = true;
			// emptyRow gives the page writer a Field whose display columns are all empty strings.
			attr.emptyRow = new Field();

			sendPage(request, response, 
						report2, attr, dataMap);
	}
	
	
	
	// QUERY records in DB
	// if nothing found, a message is set in attr
	// if more than maximum allowed for web, the records are cleared.
	// the executed sql is returned in dspsqlar[0]
	
	List queryList(HttpServletRequest request, HttpServletResponse response, 
				Map dataMap, List appfields,
				PageAttrRpt attr, Visitor visitor, String[] dspsqlar, SqlStatement sqlstmt) 
				throws ServletException, IOException {

		// Default sort column is the first key column		 
		AppField firstKey = AppField.firstKey(appfields);
		
		// OOPNUM is the only key column in Page.appFields, so it becomes the default sort column;
		// its ASC setting makes the default sort type 1 unless the request sends sort_typ.
		attr.setSort_column(firstKey.name);  // first sort column from key found
		int sortTypeApp = firstKey.key.getAscDesc().equals("ASC") ? 1 : 0;
		int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
		attr.setSort_type ( sortType );


		setGreyNames(appfields, attr);
				
				
		List records = new ArrayList();
		
		String dspsql = sqlstmt.sqlstmt;
		
		// When prompt validation failed, no query runs: the returned list is empty and dspsqlar
		// gets the statement's own SQL text.
		if( ! attr.hasError ) {

			QueryObj queryobj = new QueryObj();			
			runQuery(queryobj, sqlstmt, attr);
			
			records = queryobj.getListResult(); 
			
			saveRecordsInSession( request, records, attr );
                
		       
			// The one-page record key is cleared on every query and refilled only for one-page
			// selection requests that found rows, with dbRecordExist showing whether it was
			// refilled.
			String sesKey = _library+_appName+this._sessionKey1PageReportRecords;		
			if(request != null && request.getSession() != null) {	
				request.getSession().setAttribute(sesKey, null);
				if(  attr.requestType == Constants.REQ_1PAGE_SELECTIONS ) {     	// PROMPT


					attr.dbRecordExist = false;
										
					if( records.size() > 0 ) {
						request.getSession().setAttribute(sesKey, records);
						attr.dbRecordExist = true;
					}
				}				
				
			}
			
			String runError = queryobj.getError();

			// A query error takes precedence over the no-records message; both texts are looked up
			// through msgDesc.
			if( runError != null && runError.trim().length() > 0 ) {
				attr.setMessage( UtilRpt.msgDesc(queryobj.getError(), null, _appConfig) );
			}
			else if(records.size()==0) {
				attr.setMessage( UtilRpt.msgDesc("record-does-not-exist",null,_appConfig) );
			}

		
			// Above max_web_records the list is emptied for report pages but kept whole on the
			// prompt page; the records were already saved in the session before this point.
			if(records.size() > _appConfig.max_web_records  && ! attr.ispromptPage ) {
				records.clear();
			}
			
			// dspsql is replaced by the SQL text the query object reports it ran.
			dspsql = queryobj.getSql().sqlstmt;
		} 
        
		dspsqlar[0] = dspsql;
		
		return records;
	}
	
	

	 
	public void initApplicationAttributes() {
		_appName = "R00823";
		_appNumber = 823;
		_library = "GARTANIA";
		_showDetailDft = 0;
		//_showTotalDft is default for parm showtotal
		//  to update other page attributes showTotal. 
		_showTotalDft[0] = 1;
		// Index 0 is the grand total level and index 1 the OOPNUM subtotal level, matching the
		// showTotal indexes that addSection reads.
		_showTotalDft[1] = 1;
		
		_newPage[1] = false;	 
    }
	
		 
	
	public void setSubtotalLevelsForMap( Map dataMap, HttpServletRequest request ) {
		// Both flags default to 0 when the parameter is absent.
		dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0) );
		dataMap.put("S_OOPNUM", Util.getRequestParam(request, "S_OOPNUM", 0) );
	}
	
	
	public void setMapdata(List records, List report,  Map dataMap, PageAttrRpt attr) {
		int rows = records.size();
		// row0 holds the last record and row holds the first; with no records, both are blank
		// Fields.
		Field f0 = rows > 0 ? (Field) records.get(0) : new Field();
		Field fl = rows > 0 ? (Field) records.get(rows-1) : new Field();
		Field fg = new Field();
		// The grand total is index 0 of the last section's subtotals. In a report built by
		// doTotals that is the final level-0 section, so the value is the grand total Field, or a
		// Field(0) placeholder when showTotal[0] is 0.
		if (report.size() > 0) {
			TableSection gsec = (TableSection) report.get(report.size()-1);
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


	List applyRequestsToAppfields(HttpServletRequest req,
			HttpServletResponse res, Page attr) {
		List appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);

		// showTotal index 0 takes the G_TOTAL flag and index 1 the S_OOPNUM flag. An absent
		// parameter gives 0, and addSection then swaps that level's total for a placeholder.
		attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
		attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
		attr.showTotal[1] = Util.getRequestParam(req, "S_OOPNUM", 0);
		
		return appfields;	
	}
	
	
	// display 1st prompt or page error in prompt
	void displayPrompt(HttpServletRequest request, HttpServletResponse response, 
			Map dataMap, List appfields,
			PageAttrRpt attr, SqlStatement sqlstmt )
	throws ServletException, IOException {
	
		// Empty lists make the map hold blank row Fields, so the prompt page renders without data.
		setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);

		if( attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
			setDropdowns(appfields, attr, sqlstmt);
		}

		String sesKey = _library+_appName+this._sessionKey1PageReportRecords;  
		request.getSession().setAttribute( sesKey , null );
        
		// attr.requestType == 21 means refresh display prompt is ajax call to update prompt page.
		if(  attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK") ) {     	// PROMPT

						
			// For a one-page prompt the query runs with details hidden and OOPNUM subtotals shown.
			// It uses a statement from getInitSql2 rather than the caller's sqlstmt.
			attr.showDetail = 0;
			attr.showTotal[1] = 1;

		
			SqlStatement sqlstmt_d = getInitSql2(attr);		

			SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
			ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
			rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);
			CheckSecureBy(request, sqlstmt_d, attr);
			
			String[] dspsqlar = new String[1];

			setSystemValues(request, appfields, sqlstmt_d);
			
  		  	// The returned list is not used here. The call is made for queryList's side effects:
  		  	// the session copy of the records, the one-page key, dbRecordExist and any message.
  		  	queryList(request, response, dataMap, appfields, attr, getVisitor(request), dspsqlar, sqlstmt_d);
															
			
		}
		sendPage(request, response, null, attr, dataMap);
		return;
	}
				
	
	void doCalculation(HttpServletRequest req, List rows, List appfields) {
		
		CalcUtil cu = new CalcUtil();
		String workFld = "";
		
		for(Iterator iter=rows.iterator(); iter.hasNext();) {
			Field field = (Field) iter.next();
		}
	}

	// set calculated system values in the sql statement
	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
		CalcUtil cu = new CalcUtil();
		String val ="";
		
		// runCmd calls this with null for both the request and the statement.
		CalcSystemValue.setCalcInSqlObj( appfields, sqlstmt );
	}
	
	
	
	void formatResult(List rows, List appfields, PageAttrRpt attr) {

		// One formatter, built from the output format in attr, is shared by every row.
		FormatNumber fmt = new NumberFormat( attr.outfmt );

		for(Iterator iter=rows.iterator(); iter.hasNext();) {
			Field row = (Field) iter.next();
			formatRow(row, appfields, fmt);
		}
	}
	
	// format the raw values of a row into its display columns
	void formatRow(Field row, List appfields, FormatNumber fmt) {
		
		// Each display string is built from its raw _o value and the field's entry in appfields.
		// The same routine formats the total Fields in addSection, where the numeric _o values are
		// sums.
		row.setPROFL( fmt.format(row.getPROFL_o(), "PROFL", appfields));
 		row.setOOPNUM( fmt.format(row.getOOPNUM_o(), "OOPNUM", appfields));
 		row.setOOPTYP( fmt.format(row.getOOPTYP_o(), "OOPTYP", appfields));
 		row.setOOPNAM( fmt.format(row.getOOPNAM_o(), "OOPNAM", appfields));
 		row.setRETDS( fmt.format(row.getRETDS_o(), "RETDS", appfields));
 		row.setDATLST( fmt.format(row.getDATLST_o(), "DATLST", appfields));
 		row.setTIMESR( fmt.format(row.getTIMESR_o(), "TIMESR", appfields));
 		row.setPRCRT( fmt.format(row.getPRCRT_o(), "PRCRT", appfields));
 		row.setOOPLOC( fmt.format(row.getOOPLOC_o(), "OOPLOC", appfields));
	}
	

	// COMPACT VERSION
	// ONLY 1st level subtotals (break on OOPNUM) and grand total.
	void doTotals(List rows, List appfields, List report, PageAttrRpt attr ) {
		// Totals index 0 accumulates the whole run for the grand total, and index 1 the current
		// OOPNUM group; every row is added to both.
		List details = new ArrayList();
		
		int subTotals = 2;
		Field[] totals = new Field[subTotals];
		for(int i=0; i<subTotals; i++) totals[i] = new Field();
		
		 BigDecimal saveOOPNUM = new BigDecimal(Math.PI);
		 // firstTime stops the first row from being compared, so the starting value of saveOOPNUM
		 // never takes part in a break test.
		 boolean firstTime = true;

		
		for(Iterator iter=rows.iterator(); iter.hasNext();) {
			
			Field row = (Field) iter.next();
			
			// Breaks rely on rows arriving grouped by OOPNUM. A change closes a section only when
			// includeKey(1) is true; otherwise rows keep collecting and totals[1] keeps summing
			// across groups. Example: OOPNUM values 5, 5, 7 close a level-1 section holding the
			// two 5 rows, with OOPNUM total 10, when 7 arrives. The end of the loop then closes a
			// level-0 section holding the 7 row, a subtotal of 7 and a grand total of 17.
			if( (! firstTime  ) && saveOOPNUM.compareTo( row.getOOPNUM_o()) != 0 ) {
				// control break level 1		
				if( attr.includeKey(1) ) {
					addSection(details, totals, 1, appfields, report, attr);
					details = new ArrayList();
				}
			}
			
			details.add( row );			
			addSubtotal1(totals, row);
			
			saveOOPNUM = row.getOOPNUM_o();
			firstTime = false;										
		}	
		// The last group is closed at level 0, so one section carries both its subtotal and the
		// grand total. With no rows, no section is added and report stays empty.
		if (rows.size() > 0) {
			addSection(details, totals, 0, appfields, report, attr);
		}

	}


	// COMPACT VERSION
	// Add row to current totals: numeric columns are summed,
	// the other columns take the row's value.
	void addSubtotal1(Field[] totals, Field row) {
		// Every total receives the same row. Example: rows with TIMESR 3 and 4 leave TIMESR_o at 7
		// in both totals, while a text column such as OOPNAM_o ends with the second row's value.
		for(int i=0; i<totals.length; i++) {			
			Field total = totals[i];
			
			total.setPROFL_o( row.getPROFL_o());
			total.setOOPNUM_o( total.getOOPNUM_o().add( row.getOOPNUM_o() ) );
			total.setOOPTYP_o( row.getOOPTYP_o());
			total.setOOPNAM_o( row.getOOPNAM_o());
			total.setRETDS_o( row.getRETDS_o());
			total.setDATLST_o( total.getDATLST_o().add( row.getDATLST_o() ) );
			total.setTIMESR_o( total.getTIMESR_o().add( row.getTIMESR_o() ) );
			total.setPRCRT_o( row.getPRCRT_o());
			total.setOOPLOC_o( row.getOOPLOC_o());
			
		}
	}
	


	// COMPACT VERSION
	// Save detail & subtotals in  section unless user specifies not to save details.
	// ONLY 1st level subtotal is suported.

	void addSection(List details, Field[] totals, int level, List appfields, List report, 
			PageAttrRpt attr ) {	
		
		// Totals are formatted with a default NumberFormat, not with the attr.outfmt format that
		// formatResult applies to detail rows.
		FormatNumber fmt = new NumberFormat();
		TableSection section = new TableSection();
		section.setLevel(level);		
		section.setLastDetail(details);
		// lastDetail always gets the rows; the visible detail rows are set only when showDetail is
		// 1.
		if( attr.showDetail == 1 ) { 
			section.setDelailRows(details);
		}
		section.setLastDetailBlank( new Field() );
		
		// Levels below the section's own get Field(0) placeholders, so subtotal index i always
		// lines up with totals index i. A level-1 section therefore has one placeholder, at index
		// 0.
		for(int i=0; i<level; i++) {
			section.getSubtotals().add( new Field(0));
			section.getSubtotalsc().add( new Field(0));
		}
		for(int i=level; i<totals.length; i++) {	// i = level for COMPACt version
			
			// A hidden level still gets a Field(0) in subtotals, while subtotalsc always receives
			// the real total.
			if( attr.showTotal[i] == 1) {				
				formatRow( totals[i], appfields, fmt);
				section.getSubtotals().add(totals[i]); 
			}
			else {
				section.getSubtotals().add( new Field(0));
			}
			section.getSubtotalsc().add(totals[i]);  // both total can be used for group calculation
			// With two totals, setCalcTotal runs only in level-0 sections, which doTotals adds
			// once at the end, for both the grand total and the final group subtotal.
			if (level < totals.length - 1) {//ONLY 1st level subtotal for compact version!										
				setCalcTotal(report, i, totals[i]); 
			}
			
			// Each total is reset from the section's level upward, so the next group starts at
			// zero; a level-1 section resets only totals[1], and totals[0] keeps accumulating.
			totals[i] = new Field();
		}
		
		report.add(section);
		
	}

	void checkAdvSec(HttpServletRequest request, HttpServletResponse response,
			Page attr, List appfields,
			SqlStatement sqlstmt ) {

		SqlBuilderFactory.instance(_appConfig.dbtype);
	}

	//
    // ** METHOD FOR LOCAL SORTE BETWEEN SUBTOTALS ROWS ************
    //
    // separate coding for sort between sections and detail rows
	// in each section, when the sub-total is reset.
	//
	public  void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals) {

	    // With sortTotals the list holds TableSections, compared by their subtotal at lastLvl;
	    // otherwise it holds detail Fields, compared directly. Collections.sort is stable, so
	    // equal values keep their order.
	    if( sortTotals ) {
	        Collections.sort(list, new Sorter(sortCol, colType, lastLvl) ); 
	    }
	    else {
	        Collections.sort(list, new Sorter(sortCol, colType )); 	
	    } // end of else
	   
	        
	}

	//			
	// Helper class for  local sort on fields of DetailRow objects.
	//			
	class Sorter implements Comparator {

	 private String	name;			
	 private int		aord;
	 private int 	lastLvl;			
	 private boolean sortTotals;
			
	 public Sorter(String name, int aord) {
		this.name = name;
		// An aord of 1 becomes -1, reversing every comparison, so 1 sorts descending and any other
		// value sorts ascending.
		this.aord = (aord == 1) ? -1 : 1;
	 }
	
	 public Sorter(String name, int aord, int lastLvl) {
		 this(name, aord);
		 this.lastLvl = lastLvl;
		 // The three-argument form switches compare to reading subtotals from sections.
		 this.sortTotals = true;
	 }
	 

	public int compare(Object o1, Object o2){
		
		Field f1 =  null;
		Field f2 =  null;
		
		 if( sortTotals ) {
		    TableSection sec1 = (TableSection) o1;
		    TableSection sec2 = (TableSection) o2;
			// A Field(0) placeholder keeps its default raw values, so a hidden level compares as 0
			// or as an empty string.
			f1 = (Field) sec1.getSubtotals().get( lastLvl );
			f2 = (Field) sec2.getSubtotals().get( lastLvl );
		 }
		 else {
			f1 = (Field) o1;
			f2 = (Field) o2;			
		 }

		 int comp = 0;
			
			// Only the branch matching the column name sets comp; an unknown name leaves 0, so the
			// sort keeps the existing order.
			if( name.equals("PROFL")) {
				comp = CompareValue.compare(f1.getPROFL_o(), f2.getPROFL_o(), " ", " ", ""); 
			}
			if( name.equals("OOPNUM")) {
				comp = CompareValue.compare(f1.getOOPNUM_o(), f2.getOOPNUM_o(), " ", " ", ""); 
			}
			if( name.equals("OOPTYP")) {
				comp = CompareValue.compare(f1.getOOPTYP_o(), f2.getOOPTYP_o(), " ", " ", ""); 
			}
			if( name.equals("OOPNAM")) {
				comp = CompareValue.compare(f1.getOOPNAM_o(), f2.getOOPNAM_o(), " ", " ", ""); 
			}
			if( name.equals("RETDS")) {
				comp = CompareValue.compare(f1.getRETDS_o(), f2.getRETDS_o(), " ", " ", ""); 
			}
			if( name.equals("DATLST")) {
				comp = CompareValue.compare(f1.getDATLST_o(), f2.getDATLST_o(), " ", " ", ""); 
			}
			if( name.equals("TIMESR")) {
				comp = CompareValue.compare(f1.getTIMESR_o(), f2.getTIMESR_o(), " ", " ", ""); 
			}
			if( name.equals("PRCRT")) {
				comp = CompareValue.compare(f1.getPRCRT_o(), f2.getPRCRT_o(), " ", " ", ""); 
			}
			if( name.equals("OOPLOC")) {
				comp = CompareValue.compare(f1.getOOPLOC_o(), f2.getOOPLOC_o(), " ", " ", ""); 
			}
			
		   return comp * aord;
	 }
  }

	 
	
	//=================================
	// inner class Mapper/
	//=================================	

	
	static class Mapper extends ResultMapper {
	 
	 private List appFields;
	 private AppConfigRpt appConfig;
	 
	 	public Mapper( List appFields, AppConfigRpt appConfig ) {
	 		this.appFields = appFields;
			this.appConfig = appConfig;
		}
	 
			public Object mapRow(ResultSet rs, int index) throws SQLException {
			
		
			// Columns are read by position 1 to 9, so the select list must keep the order of the
			// fields in Page.appFields.
			Field row = new Field();
                	            	
			
			row.setPROFL_o( rs.getString(1) );
			// A null number becomes 0 before CalcUtil.checkRound applies roundDetail for that
			// field, so numeric _o values are never null when addSubtotal1 adds them.
			BigDecimal bg2 = checkNull( rs.getBigDecimal(2) );
            // change numeric to bigdecimal 
			bg2 = CalcUtil.checkRound(bg2, appConfig.roundDetail, "OOPNUM", appFields);	
			row.setOOPNUM_o(bg2);
			row.setOOPTYP_o( rs.getString(3) );
			row.setOOPNAM_o( rs.getString(4) );
			row.setRETDS_o( rs.getString(5) );
			BigDecimal bg6 = checkNull( rs.getBigDecimal(6) );
            // change numeric to bigdecimal 
			bg6 = CalcUtil.checkRound(bg6, appConfig.roundDetail, "DATLST", appFields);	
			row.setDATLST_o(bg6);
			BigDecimal bg7 = checkNull( rs.getBigDecimal(7) );
            // change numeric to bigdecimal 
			bg7 = CalcUtil.checkRound(bg7, appConfig.roundDetail, "TIMESR", appFields);	
			row.setTIMESR_o(bg7);
			row.setPRCRT_o( rs.getString(8) );
			row.setOOPLOC_o( rs.getString(9) );
			


						
			return row;
		}
		
		BigDecimal checkNull(BigDecimal bd) {
			return bd == null ? new BigDecimal(0) : bd;
		}
	}

	
	//====================
	//     Inner Class Field
	//====================
	public static class Field implements FieldRow, Serializable{

		
		
		/**
		 * Each column has a display string and a raw _o value. Mapper sets the _o members,
		 * formatRow sets the display ones, and the BigDecimal _o members start at 0, so a new
		 * Field can be summed into at once.
		 */
		private String PROFL = "";
		private String PROFL_o = "";
		private String OOPNUM = "";
		private BigDecimal OOPNUM_o = new BigDecimal(0);
		private String OOPTYP = "";
		private String OOPTYP_o = "";
		private String OOPNAM = "";
		private String OOPNAM_o = "";
		private String RETDS = "";
		private String RETDS_o = "";
		private String DATLST = "";
		private BigDecimal DATLST_o = new BigDecimal(0);
		private String TIMESR = "";
		private BigDecimal TIMESR_o = new BigDecimal(0);
		private String PRCRT = "";
		private String PRCRT_o = "";
		private String OOPLOC = "";
		private String OOPLOC_o = "";
		
		private int dsp;  // set to 0 if displayed in section subtotals
		
		
		
	/**
	 * @return Returns the PROFL
	 */
	public String getPROFL() {
		return PROFL;
	}

	/**
	 * @param value The PROFL to set.
	 */
	public void setPROFL(String value) {
		this.PROFL = value;
	}

	/**
	 * @return Returns the PROFL_o
	 */
	public String getPROFL_o() {
		return PROFL_o;
	}

	/**
	 * @param value The PROFL_o to set.
	 */
	public void setPROFL_o(String value) {
		this.PROFL_o = value;
	}

	/**
	 * @return Returns the OOPNUM
	 */
	public String getOOPNUM() {
		return OOPNUM;
	}

	/**
	 * @param value The OOPNUM to set.
	 */
	public void setOOPNUM(String value) {
		this.OOPNUM = value;
	}

	/**
	 * @return Returns the OOPNUM_o
	 */
	public BigDecimal getOOPNUM_o() {
		return OOPNUM_o;
	}

	/**
	 * @param value The OOPNUM_o to set.
	 */
	public void setOOPNUM_o(BigDecimal value) {
		this.OOPNUM_o = value;
	}

	/**
	 * @return Returns the OOPTYP
	 */
	public String getOOPTYP() {
		return OOPTYP;
	}

	/**
	 * @param value The OOPTYP to set.
	 */
	public void setOOPTYP(String value) {
		this.OOPTYP = value;
	}

	/**
	 * @return Returns the OOPTYP_o
	 */
	public String getOOPTYP_o() {
		return OOPTYP_o;
	}

	/**
	 * @param value The OOPTYP_o to set.
	 */
	public void setOOPTYP_o(String value) {
		this.OOPTYP_o = value;
	}

	/**
	 * @return Returns the OOPNAM
	 */
	public String getOOPNAM() {
		return OOPNAM;
	}

	/**
	 * @param value The OOPNAM to set.
	 */
	public void setOOPNAM(String value) {
		this.OOPNAM = value;
	}

	/**
	 * @return Returns the OOPNAM_o
	 */
	public String getOOPNAM_o() {
		return OOPNAM_o;
	}

	/**
	 * @param value The OOPNAM_o to set.
	 */
	public void setOOPNAM_o(String value) {
		this.OOPNAM_o = value;
	}

	/**
	 * @return Returns the RETDS
	 */
	public String getRETDS() {
		return RETDS;
	}

	/**
	 * @param value The RETDS to set.
	 */
	public void setRETDS(String value) {
		this.RETDS = value;
	}

	/**
	 * @return Returns the RETDS_o
	 */
	public String getRETDS_o() {
		return RETDS_o;
	}

	/**
	 * @param value The RETDS_o to set.
	 */
	public void setRETDS_o(String value) {
		this.RETDS_o = value;
	}

	/**
	 * @return Returns the DATLST
	 */
	public String getDATLST() {
		return DATLST;
	}

	/**
	 * @param value The DATLST to set.
	 */
	public void setDATLST(String value) {
		this.DATLST = value;
	}

	/**
	 * @return Returns the DATLST_o
	 */
	public BigDecimal getDATLST_o() {
		return DATLST_o;
	}

	/**
	 * @param value The DATLST_o to set.
	 */
	public void setDATLST_o(BigDecimal value) {
		this.DATLST_o = value;
	}

	/**
	 * @return Returns the TIMESR
	 */
	public String getTIMESR() {
		return TIMESR;
	}

	/**
	 * @param value The TIMESR to set.
	 */
	public void setTIMESR(String value) {
		this.TIMESR = value;
	}

	/**
	 * @return Returns the TIMESR_o
	 */
	public BigDecimal getTIMESR_o() {
		return TIMESR_o;
	}

	/**
	 * @param value The TIMESR_o to set.
	 */
	public void setTIMESR_o(BigDecimal value) {
		this.TIMESR_o = value;
	}

	/**
	 * @return Returns the PRCRT
	 */
	public String getPRCRT() {
		return PRCRT;
	}

	/**
	 * @param value The PRCRT to set.
	 */
	public void setPRCRT(String value) {
		this.PRCRT = value;
	}

	/**
	 * @return Returns the PRCRT_o
	 */
	public String getPRCRT_o() {
		return PRCRT_o;
	}

	/**
	 * @param value The PRCRT_o to set.
	 */
	public void setPRCRT_o(String value) {
		this.PRCRT_o = value;
	}

	/**
	 * @return Returns the OOPLOC
	 */
	public String getOOPLOC() {
		return OOPLOC;
	}

	/**
	 * @param value The OOPLOC to set.
	 */
	public void setOOPLOC(String value) {
		this.OOPLOC = value;
	}

	/**
	 * @return Returns the OOPLOC_o
	 */
	public String getOOPLOC_o() {
		return OOPLOC_o;
	}

	/**
	 * @param value The OOPLOC_o to set.
	 */
	public void setOOPLOC_o(String value) {
		this.OOPLOC_o = value;
	}

			public int getDsp() {
				return dsp;
			}

			/**
			 * Constructor #1
			 */
			public Field() {
				// The no-argument constructor marks the Field as displayed; the placeholders in
				// addSection use Field(0) instead.
				this.dsp = 1;
			}
			
			/**
			 * Constructor #2
			 * @param dsp
			 */
			public Field(int dsp) {
				this.dsp = dsp;
			}
   		
	
			public List rowValues() {
				   // Returns the display strings only, in the same column order as Page.appFields.
				   List row = new ArrayList();
				   
					row.add(PROFL);
					row.add(OOPNUM);
					row.add(OOPTYP);
					row.add(OOPNAM);
					row.add(RETDS);
					row.add(DATLST);
					row.add(TIMESR);
					row.add(PRCRT);
					row.add(OOPLOC);
					
				return row;
			}
	
	}
	
	
	//====================
	//   Inner Class to set request parms, format outputs
	//====================
	public static class Page extends PageAttrRpt {
		
		public Page() {

		// The table, join and where settings are filled in at construction, before any SQL is
		// built from this object.
		setFiles();

		}
		
		public void setAdvSearchValues(List fields) {
		}
		
		
		public List appFields() {

			AppField fld = null;
			List fields = new ArrayList();
			
			
		// List order sets the column order that Mapper and rowValues rely on, and OOPNUM is the
		// only field given a key.
		fld = new AppField("PROFL", 10 , "  ", " "," ", 2, "", "Profile", "");
		fields.add(fld);
		
		fld = new AppField("OOPNUM", 5 , "00", " "," ", 1, "", "Number", "####");
		fld.setKey( 1, "ASC", null, null );
		fields.add(fld);
		
		fld = new AppField("OOPTYP", 1 , "  ", " "," ", 1, "", "Application type", "");
		fields.add(fld);
		
		fld = new AppField("OOPNAM", 50 , "  ", " "," ", 1, "", "Object name", "");
		fields.add(fld);
		
		fld = new AppField("RETDS", 100 , "  ", " "," ", 2, "", "Description", "");
		fields.add(fld);
		
		fld = new AppField("DATLST", 6 , "00", " "," ", 2, "", "Last run", "###############################-##-##");
		fields.add(fld);
		
		fld = new AppField("TIMESR", 5 , "00", " "," ", 2, "", "Times Run", "-###0;###0");
		fields.add(fld);
		
		fld = new AppField("PRCRT", 10 , "  ", " "," ", 2, "", "Author", "");
		fields.add(fld);
		
		fld = new AppField("OOPLOC", 10 , "  ", " "," ", 1, "", "Location", "");
		fields.add(fld);
		
			
			addLogicals(fields);
			
			return fields;
		}
		
		
		void setFiles() {


			
			String sqlFile = "GARTANIA.FENNELIN81 T01";

			boolean hasJoinFile = true;

			String sqlJoinType = " left outer join";

			// sqlJoinFile and sqlJoins hold one entry each here and are paired by index.
			String[] sqlJoinFile = { "GARTANIA.FENNELIN50 T02", } ;
			String[] sqlJoins = { "T01.OOPNUM=T02.RETRN ",  };


			
			
			String[] logicals = {    };
			String[] logicalFields = {  };  // sql name for logical

			// Each where row has five entries; the rows are stored as written in this.sqlWhere.
			String[][] sqlWhere = {
				{ "T01.OOPTYP", "EQ", "M", "AND", " " },
				{ "T01.OOPNAM", "EQ", "?", "AND", " " },
			};
			
			// The base file takes index 0 of sqlFiles and each join file follows in order, so a
			// second join file would land at index 2.
			sqlFiles = new ArrayList();  // base class field
			sqlFiles.add(0, sqlFile);
			if( sqlJoinFile != null ) {
				for (int i=0; i<sqlJoinFile.length; i++){
					sqlFiles.add(i+1, sqlJoinFile[i]);
				}
			}
			this.sqlJoinType = sqlJoinType;			
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;   this.logicalFields = logicalFields;
			// setRuntimeSeq is called only after every file, join and where setting has been
			// assigned.
			setRuntimeSeq();
			
		}
		
	}

    
	public static void main(String[] args) {		
		new R00823s().runCmd(args);
	}
	
	public void runCmd(String[] args) {
		
		
		PageAttrRpt attr = new Page();

		List report = new ArrayList();
		
		// runFromCommand is set before initialization, and _query gets its Mapper before
		// runCmdInit loads the records.
		runFromCommand = true;
		initialization();
		
		List appFields = attr.appFields();
		setSystemValues(null, appFields, null);
		
		_query = new DbQuery(new Mapper(appFields, _appConfig));

		List records = runCmdInit(args, attr, appFields);

		// The steps follow queryAndSend's order, without column sorting, top-n trimming or the web
		// record limit.
		doCalculation(null, records, appFields);		

		formatResult(records, appFields, attr);
		
		doTotals(records, appFields, report, attr);  
		
	
		Map dataMap = new HashMap();
		
		setMapdata(records, report, dataMap, attr);

		// Graph data for PDF output is added to the map before the report is written.
		UtilRpt.setforPDFGraph(dataMap, attr, _library, _appConfig, this );

		attr.emptyRow = new Field();
		
		writeReport(attr, dataMap, report);

	}


}

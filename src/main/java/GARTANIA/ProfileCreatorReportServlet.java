/*
 * Serves a report that lists each PRCRT value ("Profile who created appl") from one table with its
 * SQL-computed CALCULA001 count, plus a per-PRCRT subtotal and a grand total. doGet reads request
 * parameters into a Page and the field list. It then shows the prompt page, re-sorts a report
 * cached in the session, starts a background e-mail run, or calls queryAndSend. queryAndSend runs
 * queryList, formats the rows, groups them with doTotals into TableSection objects, and fills the
 * data map that sendPage renders. Each Field keeps raw (_o) values for sorting and totals next to
 * formatted display strings, and runCmd repeats the same query, format, total and map order from
 * the command line.
 */
package GARTANIA;
import com.jaldelor.http.Constants;
import java.util.Collections;

/**
 * Report of the profiles that created applications, with a count per profile.
 * Shows the prompt page, runs the report, or sends it by e-mail.
 */
public class ProfileCreatorReportServlet extends
		com.jaldelor.report.ReportServlet {
	private org.apache.logging.log4j.Logger log=  org.apache.logging.log4j.LogManager.getLogger(ProfileCreatorReportServlet.class);
	public ProfileCreatorReportServlet() {
		super();
	}
	/**
	 * Method doGet handles the prompt page and runs the report.
	 * 
	 * @param request
	 * @param response
	 */
	public void doGet(jakarta.servlet.http.HttpServletRequest request,
			jakarta.servlet.http.HttpServletResponse response)
			throws jakarta.servlet.ServletException, java.io.IOException {

		log.info("=====> " + _library + "/" + _appName +	" starts..."); 
		// ******************************* misc. declarations
		Page attr = new Page();
		// ******************* get all of the class customized attributes,which are saved and used within this servlet
		java.util.List appfields = applyRequestsToAppfields(request, response, attr);
		// A non-null result from getRequests ends the request, but _query is set from this
		// request's field list before that return.
		String msg0 = getRequests(request, response, attr);
		_query = new com.jaldelor.dbo.DbQuery(new Mapper(appfields, _appConfig));
		if (msg0 != null) return;
		 
		// ******************************
		
		jakarta.servlet.http.HttpSession session = request.getSession();
		jakarta.servlet.ServletContext context = getServletContext();
		com.jaldelor.util.UserDefinedView myView = new com.jaldelor.util.UserDefinedView(
		        request, response, context, _library +"." + _appName + "s", getVisitor(request).getLoginUser());
        // A non-zero result means the user-defined view has already redirected the response, so
        // nothing more may be written to it.
        int redirected = myView.runUserDefinedView(session);
		if (redirected != 0) return;
		if (session.isNew()) {
			attr.isFirstTime=true;
		}
		// --- force reload of appconfig setting
		if(attr.init == 1) {
			// init=1 clears the cached page templates and reloads the application configuration
			// before checkReload and the error check below read it.
			com.jaldelor.util.PageMaker.reset();
			loadAppConfig(null, null);
		}
		checkReload(attr, request);
		// A configuration that failed to load stops every path with a 500 response carrying its
		// error text.
		if (_appConfig.errorMsg != null) {
			response.sendError(jakarta.servlet.http.HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
					"Application failed for reason: " + (_appConfig.errorMsg));
			return;
		} 
		// |==================== start doing the processing
		java.util.Map dataMap = new java.util.HashMap();
		dataMap.put("view_select_list", myView.viewSelectList);
		// Stores the G_TOTAL and S_PRCRT request flags, each 0 when the parameter is absent, for
		// the page template.
		setSubtotalLevelsForMap(dataMap, request);
		//  ---------- other sort
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			//  ---------- get report from session
			java.util.List report = (java.util.List) session.getAttribute(_sessionKeyForReport);
			// Re-sort path: reuses the report cached by an earlier advanced-sort run, so no query
			// runs; if nothing is cached, control falls through to a full run.
			if (report != null) {
				report = sortReport(report, attr);
				// --------- top five/ten
				report = com.jaldelor.report.TableSection.checkTop10(report, _appConfig.top_records);
				setGreyNames(appfields, attr);
				String dspsql = (String) session.getAttribute(_sessionKeyForDspSQL);
				attr.isReportPage = true;
				com.jaldelor.report.UtilRpt.writeHeadSplash(attr, this.getClass(), response);
				
				// for onePage Keep records from request for prompt
				java.util.List savedRecords = getRecordsInSession(request, attr);
				formatResult(savedRecords, appfields, attr);
				// The data map is filled from the report cached in the session, so the grand total
				// comes from that report's last section.
				setMapdata(savedRecords,(java.util.List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
				com.jaldelor.sqlstmt.SqlStatement sqlstmt = getInitSql2(attr);
				setVariables(request, response, dataMap, appfields, attr, sqlstmt); 
				sendPage(request, response, report, attr, dataMap);
				return;
			}
		}
		// Any result other than "OK" from the application security check forces the prompt page
		// and shows the returned text as its message.
		String appSec = appSec(request, _library, _appName);
		if (!appSec.equals("OK") ){
			attr.setMessage(appSec);
			attr.setRun(0); // just display the prompt page
		}
		//  get the stmt.
		com.jaldelor.sqlstmt.SqlStatement sqlstmt = null;
		sqlstmt = getInitSql2(attr);
		setVariables(request, response, dataMap, appfields, attr, sqlstmt); 
		//==============  first time == Display the prompt
		if (attr.getRun() == 0){
			checkAdvSec(request, response, attr, appfields, sqlstmt); // have to be security on before prompt page called
			setVariables(request, response, dataMap, appfields, attr, sqlstmt); 
			displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			return;
		}
		
		//================ check prompt page keys (options)
		attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);
		if (attr.hasError) {
		   // Index 0 of the runtime sequences is skipped; each other entry's error code is
		   // replaced by its message text from the configuration.
		   for (int i=1; i < attr.getRuntimeSequences().size(); ++i) {
			   com.jaldelor.report.RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
			   rseq.setError(com.jaldelor.report.UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
			}
		   checkAdvSec(request, response, attr, appfields, sqlstmt); // have to be security on before prompt page called
		   setVariables(request, response, dataMap, appfields, attr, sqlstmt); 
		   // With the one-page layout, the errors are shown by sendPage with no report; otherwise
		   // the separate prompt page is shown.
		   if (attr.appConfig.onePage == 1) {
			   setVariables(request, response, dataMap, appfields, attr, sqlstmt);
			   sendPage(request, response, null, attr, dataMap);
		   } else {
				displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
		   }
			return;
		}
		//================ have Run mode - sort; run report
		com.jaldelor.sqlstmt.SqlBuilder sqlbuilder = com.jaldelor.sqlstmt.SqlBuilderFactory
				.instance(_appConfig.dbtype);
		com.jaldelor.report.ReportSqlBulder rptSqlbuilder = new com.jaldelor.report.ReportSqlBulder(
				sqlbuilder);
		rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
		// The statement, with the prompt selections applied by changeForPrompt, is kept in the
		// session under _sessionKeyForStmt.
		session.setAttribute(_sessionKeyForStmt, sqlstmt);
		
		checkAdvSec(request, response, attr, appfields, sqlstmt);
		CheckSecureBy(request, sqlstmt, attr);
		// Must follow changeForPrompt and precede the query, which runs either in queryAndSend
		// below or in the background run.
		setSystemValues(request, appfields, sqlstmt);
		//============== 	SEND EMAIL
		if (attr.getEmail_send() == 1) {
			// Redirect first, then run the report in a background thread.
			response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
			// The runnable receives this call's request, response, data map and statement. The 1.5
			// second pause delays the servlet's return, and an interrupt only ends the pause
			// early.
			Runnable email = new R92200t(request, response, dataMap, 
					appfields, attr, sqlstmt);
			new java.lang.Thread(email).start();
			try {
				Thread.sleep( 1500 );
			} catch ( java.lang.InterruptedException e ) {
				e.printStackTrace();
			}
			return;
		}
		//============== SEND REPORT
		queryAndSend(request, response, dataMap, appfields,  attr, getVisitor(request), sqlstmt);
		// Only this path logs the end message; every earlier return skips it.
		log.info("  -----> " + _library + "/" + _appName +	" ends.");
	}
	
	/**
	 * Each step reads the result of the one before it: query, calculation, formatting, grouping
	 * into sections, data map, optional session cache, sort, top-records trim, then page output.
	 */
	void queryAndSend(jakarta.servlet.http.HttpServletRequest request, jakarta.servlet.http.HttpServletResponse response,
			 java.util.Map dataMap,
			 java.util.List appfields, com.jaldelor.model.PageAttrRpt attr, 
			 com.jaldelor.http.Visitor visitor,
			com.jaldelor.sqlstmt.SqlStatement sqlstmt)
			throws jakarta.servlet.ServletException, java.io.IOException {
		
		
		// _query is rebuilt from the field list passed in, so its Mapper rounds with the same
		// fields that are formatted below.
		_query = new com.jaldelor.dbo.DbQuery(new Mapper(appfields, _appConfig));
		com.jaldelor.report.UtilRpt.writeHeadSplash(attr, this.getClass(), response);

		// **************************** get main report
		String dspsql="";
		
		
		// A one-element array through which queryList returns the displayed SQL text alongside the
		// records.
		String[] dspsqlar=new String[1];
		java.util.List records = queryList(request, response, dataMap, appfields, attr,  visitor,  dspsqlar, sqlstmt);
		dspsql=dspsqlar[0];
		
		// ***************** setCalculation
		doCalculation(request, records, appfields);
		// *********************** format result
		formatResult(records, appfields, attr);
		// ********************************* do totals, by type and all
		java.util.List report = new java.util.ArrayList();
		// doTotals groups consecutive rows by PRCRT, so records must arrive in key order for one
		// section per profile.
		doTotals(records, appfields, report, attr);
		// ************************** Setup the groups/details
		setMapdata(records,report, dataMap, attr);
		// |**************************
		
		jakarta.servlet.http.HttpSession session = request.getSession();
		
		// The report is cached before sorting, so a later request with reorder=Y can sort it again
		// without a query.
		if (attr.getAdvancedSort()==1) {
			saveReportInSession(request, report, attr);
		}
		
		// ---------- sort report
		if (attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0) {
			report = sortReport(report, attr);
		}
		// Limits the report according to the configured top_records setting before it is rendered.
		report = com.jaldelor.report.TableSection.checkTop10(report, _appConfig.top_records);
		setDebugData(dspsql, attr, request);
		attr.isReportPage = true;
		attr.emptyRow=new Field(); // add extra blank line
		sendPage(request, response, report, attr, dataMap);
	}
	/** Runs the report query and returns the records; the sql shown is put in dspsqlar[0]. */
	java.util.List queryList(jakarta.servlet.http.HttpServletRequest request, 
			 jakarta.servlet.http.HttpServletResponse response, 
			java.util.Map dataMap, java.util.List appfields, com.jaldelor.model.PageAttrRpt attr, 
			 com.jaldelor.http.Visitor visitor, 
			String[] dspsqlar,
			com.jaldelor.sqlstmt.SqlStatement sqlstmt)
			throws jakarta.servlet.ServletException, java.io.IOException {
		/** default sort by first key */
	/*  The default sort direction, is from app field */
		com.jaldelor.model.AppField firstKey = com.jaldelor.model.AppField.firstKey(appfields);
		// The first key field (PRCRT, key level 1, ASC in Page.appFields) is the default sort
		// column. ASC maps to sort type 1 and anything else to 0, and a sort_typ request parameter
		// overrides both.
		attr.setSort_column(firstKey.name);
		int sortTypeApp = firstKey.key.getAscDesc().equals("ASC") ? 1 : 0;
		/*  --------- check runtime params and apply sort ----------*/
		
		int sortType = com.jaldelor.http.Util.getRequestParam(request, "sort_typ", sortTypeApp);
		attr.setSort_type(sortType);
		setGreyNames(appfields, attr);
		java.util.List records = new java.util.ArrayList();        
			
		// Until a query runs, the displayed SQL is the statement's own text; after a prompt error
		// no query runs and an empty list is returned.
		String dspsql = sqlstmt.sqlstmt;
		if (!attr.hasError) {
			com.jaldelor.dbo.QueryObj queryobj = new com.jaldelor.dbo.QueryObj();
			runQuery (queryobj, sqlstmt, attr);
			records = queryobj.getListResult();
			
			// |========== after executing the sql
		saveRecordsInSession(request, records, attr);  //--------  (for advanced sort) saved session : all records for csv & xls file
		// The one-page records key is cleared first and set again only for a one-page selection
		// request that returned rows; for such a request dbRecordExist ends true only when rows
		// came back.
		String sesKey = _library + _appName + _sessionKey1PageReportRecords;
		if (request != null && request.getSession()!=null) {
			request.getSession().setAttribute(sesKey,  null);
			if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
				// save it in session for Advanced Search Records
				attr.dbRecordExist=false; 
				if (records.size()>0) {
					request.getSession().setAttribute(sesKey,  records);
					attr.dbRecordExist=true;
				}
			}
		}
			
			// A query error message takes priority over the no-records message.
			String runError = queryobj.getError();
			if (runError != null && runError.trim().length() > 0) {
				attr.setMessage(com.jaldelor.report.UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
			} else if (records.size() == 0) {
				attr.setMessage(com.jaldelor.report.UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));
				
			}
			// Example: with max_web_records 500 and 600 rows on a report page, the list is emptied
			// before it is returned; on a prompt page all 600 stay.
			if (records.size() > _appConfig.max_web_records && !attr.ispromptPage) {
				records.clear();
			}
			// The displayed SQL becomes the statement text the query object reports having run.
			dspsql = queryobj.getSql().sqlstmt;
		}
		dspsqlar[0]=dspsql;
		return records;
	}
	/** initApplicationAttributes set attributes used only within subclasses */
	public void initApplicationAttributes() {
		// _library + _appName forms the session keys, the log prefix and the user-defined view
		// name in doGet.
		_appName = "R92200";
		_appNumber = 92200;
		_library  = "GARTANIA";
		// Details are hidden by default, both total levels (grand total at index 0, per-PRCRT
		// subtotal at index 1) are shown, and _newPage[1] is off.
		_showDetailDft	= 0;
		_showTotalDft[ 0]= 1;
		_showTotalDft[ 1]= 1;
		_newPage[ 1] = false;
	}
	/** Puts the requested subtotal levels into the data map. */
	public void setSubtotalLevelsForMap(java.util.Map dataMap, jakarta.servlet.http.HttpServletRequest request) {
		dataMap.put("G_TOTAL", com.jaldelor.http.Util.getRequestParam(request, "G_TOTAL", 0));
		dataMap.put("S_PRCRT", com.jaldelor.http.Util.getRequestParam(request, "S_PRCRT", 0));
	}
	public void setMapdata(java.util.List records, java.util.List report, 
			java.util.Map dataMap, com.jaldelor.model.PageAttrRpt attr) {

		int rows = records.size();
		// Example: with 3 records, "row" holds the first record and "row0" the last; with none,
		// both are blank Fields whose dsp is 1.
		Field f0 = rows > 0?(Field)records.get(0) : new Field();
		Field fl = rows > 0 ? (Field)records.get(rows-1) : new Field();
		Field fg = new Field();
		if (report.size()>0) {
			// The last section is the level-0 one from doTotals, whose first subtotal is the grand
			// total; an empty report leaves a blank Field.
			com.jaldelor.report.TableSection gsec = (com.jaldelor.report.TableSection) report.get(report.size()-1);
			fg = (Field)gsec.getSubtotals().get(0);  // grand total
		}
		
		 
		dataMap.put("row0", fl);
		dataMap.put("row", f0);

		dataMap.put("grandTotal", fg);
		dataMap.put("grandTotal0", fg);
		dataMap.put("calc", new com.jaldelor.micro2.Calc(attr));
		dataMap.put("grpval", new com.jaldelor.micro2.FixGroupValue());
		// Counts records, not sections.
		dataMap.put("detailsCounter", rows);
	}
	
	java.util.List applyRequestsToAppfields(jakarta.servlet.http.HttpServletRequest req, jakarta.servlet.http.HttpServletResponse res, Page attr) {
		// Request parameters that change field attributes are applied to a fresh field list before
		// the display flags are read.
		java.util.List appfields = attr.appFields(); 
		// ************************* check request for fields change
		setFieldsAttr(req, attr, appfields);
		// *****************************************************  get form fields
		attr.showDetail = com.jaldelor.http.Util.getRequestParam(req, "D_DETAIL", 0);
		// showTotal[0] controls the grand total and showTotal[1] the per-PRCRT subtotal, matching
		// the totals indexes in doTotals and addSection.
		attr.showTotal[0] = com.jaldelor.http.Util.getRequestParam(req, "G_TOTAL", 0);
		attr.showTotal[1] = com.jaldelor.http.Util.getRequestParam(req, "S_PRCRT", 0);

		return appfields;
	}
/**	 Displays the prompt page; for request type 21 the records are queried too. */
	void  displayPrompt(final jakarta.servlet.http.HttpServletRequest request,
			final jakarta.servlet.http.HttpServletResponse response,
			java.util.Map dataMap, java.util.List appfields, com.jaldelor.model.PageAttrRpt attr,
			com.jaldelor.sqlstmt.SqlStatement sqlstmt)
			throws jakarta.servlet.ServletException, java.io.IOException {
		// Empty records and an empty report give the template blank row and grand-total entries.
		setMapdata(new java.util.ArrayList(), new java.util.ArrayList(),  dataMap, attr);
		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS){
			setDropdowns(appfields, attr, sqlstmt);
		}
		
		String sesKey = _library + _appName + _sessionKey1PageReportRecords;
		// The one-page records key is cleared on every prompt display; queryList sets it again
		// only when its query returns rows.
		request.getSession().setAttribute(sesKey,  null);
		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
			// Forces summary mode (no details, per-PRCRT subtotals on) and queries through a
			// separate statement, so sqlstmt passed in is not changed by the prompt's own query.
			attr.showDetail = 0;
			attr.showTotal[1] = 1;
			com.jaldelor.sqlstmt.SqlStatement sqlstmt_d = getInitSql2(attr);
			com.jaldelor.sqlstmt.SqlBuilder sqlbuilder = com.jaldelor.sqlstmt.SqlBuilderFactory.instance(_appConfig.dbtype);
			com.jaldelor.report.ReportSqlBulder rptSqlbuilder = new com.jaldelor.report.ReportSqlBulder(sqlbuilder);
			rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);
			
			String[] dspsqlar=new String[1];
			setSystemValues(request, appfields, sqlstmt_d);
			
			queryList(request, response, dataMap, appfields, attr,  getVisitor(request),  dspsqlar, sqlstmt_d);
		}
		sendPage(request, response, null, attr, dataMap);
		return;
	}
	
	void setSystemValues(jakarta.servlet.http.HttpServletRequest req, 
			 java.util.List appfields,com.jaldelor.sqlstmt.SqlStatement sqlstmt) {
		com.jaldelor.http.CalcUtil calcutil = new com.jaldelor.http.CalcUtil();
		String val = "";
		// Delegates to CalcSystemValue with the field list and statement; the request is not read.
		com.jaldelor.sqlstmt.CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}
	
//==================================== other utilities

	void doCalculation(jakarta.servlet.http.HttpServletRequest req, 
			 java.util.List rows,java.util.List appfields) {
		com.jaldelor.http.CalcUtil calcutil = new com.jaldelor.http.CalcUtil();
		String workFld = "";
		double CALCULA001 = 0;
		java.util.Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			CALCULA001 = row.getCALCULA001_o().doubleValue();
		}
	}
	
	void formatResult(java.util.List rows, java.util.List appfields, com.jaldelor.model.PageAttrRpt attr) {
		// The number format comes from attr.outfmt. Display strings are rebuilt from the raw _o
		// values, so running this again on the same rows gives the same text.
		com.jaldelor.http.FormatNumber fmt = new com.jaldelor.http.NumberFormat(attr.outfmt);
		java.util.Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			formatRow(row, appfields, fmt);
		}
	}
	void formatRow(Field row, java.util.List appfields, com.jaldelor.http.FormatNumber fmt) {
		// Each formatter call looks up the named field in appfields to pick that column's format.
		row.setPRCRT(fmt.format(row.getPRCRT_o(), "PRCRT", appfields)); 
		row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields)); 
	}
	
//==================== do total and pure  utilities
	/** The rows should be sorted. Go through the rows adding as necessary.
	 * 	Move each row into current details, and sub-totals into report. */
	 void doTotals(java.util.List rows, 
		java.util.List appfields, java.util.List report,
		com.jaldelor.model.PageAttrRpt attr){
	
		java.util.List details =  new java.util.ArrayList();
		int subTotals = 2; // total number of subtotals
		// totals[0] accumulates the grand total and totals[1] the current PRCRT group;
		// addSubtotal1 feeds both for every row.
		Field[] totals = new Field[subTotals];
		for (int i = 0 ; i < totals.length ; i++){
			totals[i] = new Field();
		}
		// savePRCRT holds the previous row's key, and firstTime stops the first row from closing
		// an empty section.
		String savePRCRT  = "";
 		boolean firstTime = true;
       	// *********************************** Details  and Group
		java.util.Iterator iterG = rows.iterator();
		while (iterG.hasNext()){
			Field row = (Field) iterG.next();
/**			 Compares the saved key value against the row key value (using com.jaldelor.report.UtilRpt.compString()).
 If it is not the first time through and the key differs, the current section is closed. 	*/
 			if (!firstTime && !com.jaldelor.report.UtilRpt.compString(savePRCRT,row.getPRCRT_o()) 
 				&&  attr.includeKey(1)) {					

					// Example with keys A(3), A(2), B(5): at B the A rows close a level-1 section
					// with subtotal 5 and totals[1] is reset while totals[0] keeps 5. Adding B
					// then gives totals[0]=10 and totals[1]=5. If includeKey(1) is false, no break
					// happens and all rows end in the final section.
					addSection(details,totals, 1, appfields, report,	attr);
					// A new list is needed because the closed section keeps a reference to the old
					// one.
					details= new java.util.ArrayList();
			}

 			// add **************************** row to detail
 			details.add(row);
 			//add *******************  row to totals
 		 	
			addSubtotal1(totals, row);

 		 	// save key for the next compare
			savePRCRT  = row.getPRCRT_o();
			 
		 	firstTime = false;	// turn off firsttime
		}//=== details
		//********************************** grand total		
 	 	if (rows.size() > 0  ) {
			// The final section is level 0 and carries both the last group's subtotal and the
			// grand total, so subtotal index 0 of the last section is the grand total. With no
			// rows, nothing is added and the report stays empty.
			addSection(details, totals, 0, appfields, report,	attr);
 	 	}
	}

	/** Adds the row values to every total level. */
	void addSubtotal1(Field[] totals, Field row) {
 	 		for (int i = 0; i < totals.length ; i++) {
				Field total = totals[i];

 	 			// Each total keeps the key of the last row added, so a group subtotal shows its
 	 			// PRCRT.
 	 			total.setPRCRT_o(row.getPRCRT_o());
 	 			total.setCALCULA001_o(total.getCALCULA001_o().add(row.getCALCULA001_o()));
 	 		}
	}
	void addSection(java.util.List details, Field[] totals,  int level,
			java.util.List appfields, java.util.List report,  com.jaldelor.model.PageAttrRpt attr ){
		com.jaldelor.http.FormatNumber fmt = new com.jaldelor.http.NumberFormat();
 
		com.jaldelor.report.TableSection section =  new com.jaldelor.report.TableSection();
		section.setLevel(level); // Set the 'level' int in the section so each calling print method can know what to test for
 		section.setLastDetail(details);
 		if (attr.showDetail==1) {
 			section.setDelailRows(details);
 		}
 		section.setLastDetailBlank(new Field());
			 		
		// Levels below the section's level get dsp-0 placeholders so that subtotal index i always
		// matches total level i. A level-1 section gets one placeholder at index 0, so every
		// section ends with two subtotals.
		for (int i = 0 ; i < level ; i++){
			section.getSubtotals().add(new Field(0));
			 section.getSubtotalsc().add(new Field(0));
		}
			 		
 		
		// from this level on, format and send to report
		for (int i = level ; i < totals.length ; i++){
			// A hidden level still takes its slot as a dsp-0 blank, while subtotalsc always
			// receives the raw total.
			if (attr.showTotal[i] == 1) {
				formatRow(totals[i], appfields, fmt);
				section.getSubtotals().add(totals[i]); // Set the totals in a 'subTotal' list
			} else { 
				section.getSubtotals().add(new Field(0)); // blank
			}
			section.getSubtotalsc().add(totals[i]);
			
			// Only the level-0 section (level < 1) passes its totals to setCalcTotal, once per
			// level.
			if (level < totals.length -1) {
				setCalcTotal(report, i, totals[i]);
			}
			// Resetting only from this level upward keeps lower levels accumulating; a level-1
			// close leaves totals[0] running.
			totals[i] = new Field(); // reset to blank
		}
		
		report.add(section);
 	
	}
	 
	void checkAdvSec(jakarta.servlet.http.HttpServletRequest request,	
			 jakarta.servlet.http.HttpServletResponse response, 
			Page attr, java.util.List appfields, com.jaldelor.sqlstmt.SqlStatement sqlstmt) {
		com.jaldelor.sqlstmt.SqlBuilder sqlbuilder = com.jaldelor.sqlstmt.SqlBuilderFactory.instance(_appConfig.dbtype);

	}
    public void sortReportList(java.util.List list,  String sortCol, int colType, int lastLvl, boolean sortTotals) {
         // true sorts sections by the subtotal at lastLvl; false sorts detail rows directly.
         if(sortTotals)  { // -- sort report
    	     Collections.sort(list, new Sorter(sortCol, colType, lastLvl)); 
         } else {
       	     Collections.sort(list, new Sorter(sortCol, colType)); // every detail
         }
     }
    //*****************  detail rpt list sorter
    @SuppressWarnings("unchecked")	/** Compares two rows, or two sections by their subtotal, on the named column. */
    class Sorter  implements java.util.Comparator {
       private String name;
       private int aord;
       private int lastLvl;
       private boolean sortTotals;

       public Sorter(String name, int aord) {
              this.name = name;
              // aord 1 reverses the sign of each comparison; any other value keeps it.
              this.aord = aord == 1 ? -1 : 1;
       }

       public Sorter(String name, int aord, int lastLvl) {
    	       this(name, aord);
               this.lastLvl = lastLvl;
               this.sortTotals = true;
       }

       @Override
       public int compare(Object o1, Object o2) {
              Field f1 = null;
              Field f2 = null;
              if (sortTotals){
                     com.jaldelor.report.TableSection sec1 = (com.jaldelor.report.TableSection) o1;
                     com.jaldelor.report.TableSection sec2 = (com.jaldelor.report.TableSection) o2;
                     // Every section from addSection has two subtotals, so lastLvl must be 0 or 1.
                     f1 = (Field)sec1.getSubtotals().get(lastLvl);
                     f2 =  (Field) sec2.getSubtotals().get(lastLvl);

          
              } else { // all detail in 1 section
            	  
                    f1 = (Field) o1;
                    f2 = (Field) o2;

              } // end 
              // Any column other than PRCRT or CALCULA001 leaves comp at 0; Collections.sort is
              // stable, so the order is then kept.
              int comp = 0;	
 	          if (name.equals("PRCRT" )) {
 	        	 comp = com.jaldelor.util.CompareValue.compare(f1.getPRCRT_o(), f2.getPRCRT_o(), " ", " ", "") ;
    	      }
 	          if (name.equals("CALCULA001" )) {
 	        	 comp = com.jaldelor.util.CompareValue.compare(f1.getCALCULA001_o(), f2.getCALCULA001_o(), " ", " ", "") ;
    	      }
 	          
              return comp * aord;
           }
       }
  //=======================================================	
	static class Mapper extends com.jaldelor.dbo.ResultMapper {
		/** List of AppField */
	private java.util.List appFields;
	private com.jaldelor.model.AppConfigRpt appConfig;
	
	
	public Mapper(java.util.List appFields, com.jaldelor.model.AppConfigRpt appConfig) {
		this.appFields = appFields;
		this.appConfig = appConfig;
	}
	@Override
	public Object mapRow(java.sql.ResultSet rs, int index)
			throws java.sql.SQLException {
		Field row = new Field();
		java.math.BigDecimal bg ;

		
    	 // Column 1 of the result set is the PRCRT key and column 2 the count, in the field order
    	 // that Page.appFields defines.
    	 row.setPRCRT_o((rs.getString(1)));

    	 bg = rs.getBigDecimal(2); 
			// A null count becomes zero before it is rounded by the roundDetail setting.
			bg = checkNull(bg); 
       	 bg = com.jaldelor.http.CalcUtil.checkRound(bg, appConfig.roundDetail, "CALCULA001", appFields);
    	 row.setCALCULA001_o(bg);
    	 
 			return row;
	}
    java.math.BigDecimal checkNull (java.math.BigDecimal bd) {
 		bd = (bd==null)? new java.math.BigDecimal(0) : bd;
 		return bd;
    }
	}

	public static class Field implements com.jaldelor.report.FieldRow, java.io.Serializable {
		/**
		 * Each column is held twice: the _o field keeps the raw value used for comparing, sorting
		 * and totals, and the other keeps the display string set by formatRow.
		 */
		private String PRCRT = "";
		private String PRCRT_o = "";
		private String CALCULA001 = "";
		private java.math.BigDecimal CALCULA001_o = new java.math.BigDecimal(0);
		
		/**
		 * dsp 1 prints the row and 0 skips it; the no-argument constructor sets 1, and Field(0)
		 * marks blank placeholder subtotals.
		 */
		private int dsp;
 
		public String getPRCRT() {
			return PRCRT;
		}
		public void setPRCRT(String PRCRT) {
			this.PRCRT = PRCRT;
		}
		public String getPRCRT_o() {
			return PRCRT_o;
		}
		public void setPRCRT_o(String PRCRT_o) {
			this.PRCRT_o = PRCRT_o;
		}
		public String getCALCULA001() {
			return CALCULA001;
		}
		public void setCALCULA001(String CALCULA001) {
			this.CALCULA001 = CALCULA001;
		}
		public java.math.BigDecimal getCALCULA001_o() {
			return CALCULA001_o;
		}
		public void setCALCULA001_o(java.math.BigDecimal CALCULA001_o) {
			this.CALCULA001_o = CALCULA001_o;
		}
		/** return Dsp status; 1=print/0=skip to print */
		@Override
		public int getDsp() {
			return this.dsp;
		}
		public Field () {
	         this.dsp = 1;
		}
		public Field (int dsp) {
	         this.dsp = dsp;
		}
		/** return all the values of this object as a list */ 
		public java.util.List rowValues(){
	
	 		// Returns display strings only, in the column order of appFields.
	 		java.util.List row = new java.util.ArrayList();
   		 	row.add(this.PRCRT);
   		 	row.add(this.CALCULA001);
			
			return row;
	 	}
	}

	/** Page attributes: fields and files of this report.
	 */
	public static class Page extends com.jaldelor.model.PageAttrRpt {
		
		public Page (){
			
			setFiles();
		}
 		public void setAdvSearchValues(java.util.List fields) {   
   		}
		/** appFields return a list of the appFields */

		@Override
		public java.util.List appFields() {
			com.jaldelor.model.AppField fld = null;
			//	  *****************************  setup the fields in order.
			java.util.List fields = new java.util.ArrayList();	
			// PRCRT has length 10 and is key level 1 ascending, which makes it the grouping column
			// and the default sort column.
			fld = new com.jaldelor.model.AppField(
				    "PRCRT", 10, "  ", " ", " ",    1,     "",   "Profile who created appl",  "");
				    fld.setKey(1, "ASC", null, null);// top level		
				    fields.add(fld);		
				    fld = new com.jaldelor.model.AppField("CALCULA001", 
				    1, "00", " ", " ",               0,     "",   "COUNT",  "-#,##0;#,##0");
				    // CALCULA001 is computed in the SQL itself rather than read from a stored
				    // column.
				    fld.setCalc  (true, "sql calc", "sql", "Y");
				    fld.setCalc  ("", "1");
				    fields.add(fld);  			
			// ========================
				    addLogicals(fields);
			
			return fields;
		}

		void setFiles() {
			// One table with alias T01 and no joins, logicals or fixed where clause, so sqlFiles
			// holds only this entry.
			String sqlFile = "GARTANIA.FENNELIN50 T01";
			
			boolean hasJoinFile = false;
			
			String[] sqlJoinFile = null;
		
			String[] sqlJoins = null;
		
			String sqlJoinType = null;

			String[] logicals =  {};
			String[] logicalFields = {
			};
			
			String[][] sqlWhere = null;

			sqlFiles = new java.util.ArrayList();
			sqlFiles.add(0, sqlFile);							
			if(sqlJoinFile != null) {
				for (int i = 0 ; i < sqlJoinFile.length ;i++){
					sqlFiles.add(i+1, sqlJoinFile[i]);						
				}
			}
			/*  Set the form persistence values */
			 this.sqlJoinType = sqlJoinType;
			 this.sqlJoins = sqlJoins;
			 this.sqlWhere = sqlWhere;
			 this.logicals = logicals;
			 this.logicalFields = logicalFields;
			 // Runs after every file setting above has been assigned.
			 setRuntimeSeq();
 		} 
	}
	
   	// ========================= main
    public static void main(String[] args) {
    	ProfileCreatorReportServlet servlet = new ProfileCreatorReportServlet ();
       servlet.runCmd(args);
   }  
    public void runCmd(String[] args) {
        // Runs the report outside a servlet: initialization loads the settings, runCmdInit reads
        // records from the arguments, then the same calculate, format, total and map steps as
        // queryAndSend come before writeReport.
        Page attr = new Page ();
        java.util.List  report	= new java.util.ArrayList();
        runFromCommand = true;
		initialization();

        java.util.List  appFields = attr.appFields();
		// No request or statement exists here, so both are passed as null.
		setSystemValues( null, appFields,null );	

		
		_query = new com.jaldelor.dbo.DbQuery(new Mapper(appFields, _appConfig));
		java.util.List records = runCmdInit(args, attr, appFields);
		// CALCULATIONS
		doCalculation(null, records, appFields);
		// *********************** format result
		formatResult(records, appFields, attr)	;
		// do totals
		doTotals(records, appFields, report, attr);
	    // *****  ================== set Map in pages
		java.util.Map dataMap = new java.util.HashMap();
		setMapdata(records,report, dataMap,  attr);
		
		com.jaldelor.report.UtilRpt.setforPDFGraph(dataMap, attr,	_library,_appConfig, this);
		attr.emptyRow = new Field();// add extra blank line
		writeReport(attr, dataMap, report);
    }

}

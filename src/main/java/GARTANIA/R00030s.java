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

public class R00030s extends ReportServlet {
	private Logger log  = LogManager.getLogger(R00030s.class);

	/**
	 * Get method. Validate request, create query, and send response using report and dataMap.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		log.info("=====> "+_library+"/"+_appName+" starts...");
		Page attr = new Page();
		List appfields = applyRequestsToAppfields(request, response, attr);
		String msg0 = getRequests(request, response, attr);
		// _query is set before the early return so the mapper exists even when request parsing
		// reports a message.
		_query = new DbQuery(new Mapper(appfields, _appConfig));
		if(msg0!=null) return;
		HttpSession session = request.getSession();
		ServletContext context = getServletContext();
		UserDefinedView myView = new UserDefinedView(request
				, response
				, context
				, _library+"."+_appName+"s"
				, getVisitor(request).getLoginUser());
		int redirected = myView.runUserDefinedView(session);
		if (redirected != 0) {
			return;
		}
		if (session.isNew()) {
			attr.isFirstTime = true;
		}

		if(attr.init == 1) { //reset the pages maker.
			PageMaker.reset();
			loadAppConfig(null,null);
		}
		checkReload(attr, request);
		if(_appConfig.errorMsg != null){
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+_appConfig.errorMsg);
			return;
		}

		// Form and send report
		Map dataMap = new HashMap();
		dataMap.put("view_select_list", myView.viewSelectList);
		setSubtotalLevelsForMap(dataMap, request);
		// Sorting capability, reorder the fields in the report if requested
		if (attr.reorder!=null && attr.reorder.equals("Y")) { // if sort has been requested
			// The reorder path re-sorts the report saved by queryAndSend instead of querying
			// again. If nothing is in session, it falls through to a normal run.
			List report = (List)session.getAttribute(_sessionKeyForReport);
			if (report!=null) {
				report = sortReport(report, attr);
				// The top-N cut is applied after sorting, so it keeps the first rows in the new
				// order.
				report = TableSection.checkTop10(report, _appConfig.top_records);
				setGreyNames(appfields, attr);
				String dspsql = (String)session.getAttribute(_sessionKeyForDspSQL);
				//*** Set mapdata ***
				attr.isReportPage = true; // Indicate this is a report page
				UtilRpt.writeHeadSplash(attr, this.getClass(), response);
				List savedRecords = getRecordsInSession(request, attr);
				formatResult(savedRecords, appfields, attr);
				setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
				SqlStatement sqlstmt = getInitSql2(attr);
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);
				// *** Send response ***
				sendPage(request, response, report, attr, dataMap);
				return; // End of reorder processing. Return to browser
			}
		}
		// A security result other than "OK" forces the prompt page, with its text shown as the
		// message.
		String appSec = appSec(request, _library, _appName);
		if (!appSec.equals("OK")) {
			attr.setMessage(appSec);
			attr.setRun(0);
		}
		SqlStatement sqlstmt = getInitSql2(attr);		
		setVariables(request, response, dataMap, appfields, attr, sqlstmt);
		// Run 0 means no report is run: only the prompt page is sent.
		if(attr.getRun()==0){
			// *** Select the criteria ***
			checkAdvSec(request, response, attr, appfields, sqlstmt);
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);
			displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			return;
		}
		// *** Prompt for key value rules ***
		attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);
		if (attr.hasError) {	
			int n = attr.getRuntimeSequences().size();
			// Starts at 1, so the runtime sequence at index 0 keeps its error code unchanged.
			for (int i = 1; i < n; i++) { 
				RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
				rseq.setError( UtilRpt.msgDesc(rseq.getError(),"",_appConfig) );
			}
			checkAdvSec(request, response, attr, appfields, sqlstmt);
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);
			if (attr.appConfig.onePage == 1) {
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);
				sendPage(request, response, null, attr, dataMap);
			} else
				displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			return;
		}
		/** 
		 * @precondition
		 * 		the report request was received from the prompt page.
		 * 		all fields have been verified against their data type
		 */
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
		// The prompt values are applied to the statement before it is stored in session and before
		// the secure-by and system-value steps change it further.
		rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
		session.setAttribute(_sessionKeyForStmt, sqlstmt);
		
		checkAdvSec(request, response, attr, appfields, sqlstmt);
		CheckSecureBy(request, sqlstmt, attr);
		setSystemValues(request, appfields, sqlstmt);
		// *** Run (the query) and display the report ***
		if(attr.getEmail_send()==1) {			
			// Redirect the browser and build the e-mailed report on a separate thread
			response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
			// The thread is given a copy of the request that doGet has already used for the
			// redirect, and a response of its own.
			Runnable email = new R00030t(request, response, dataMap, appfields, attr, sqlstmt);
			new Thread(email).start();
			try {
				// Delays the return of doGet by 1.5 seconds while the e-mail thread runs. An
				// interrupt is only printed, and the method returns anyway.
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return;
		}
		queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);

		log.info("  -----> "+_library+"/"+_appName+" ends.");
	}
	
	void queryAndSend(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt) throws ServletException, IOException {
		_query = new DbQuery(new Mapper(appfields, _appConfig));
		// *** prepare to write out report ***
		UtilRpt.writeHeadSplash(attr, this.getClass(), response);
		String[] dspsqlar = new String[1];
		List records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);
		// *** perform calculations ***
		doCalculation(request, records, appfields);
		// *** set object to handle formatting ***
		formatResult(records, appfields, attr);
		// *** set object to handle totals ***
		List report = new ArrayList();
		doTotals(records, appfields, report, attr);
		// *** Set mapdata ***	
		setMapdata(records, report, dataMap, attr);
		// *** Set session attributes for filter, sort ***	
		request.getSession();
		// The saved copy is taken before sorting, so later reorders start from the break order
		// that doTotals produced.
		if (attr.getAdvancedSort()==1) {
			saveReportInSession(request, report, attr); //used for sorter, report has orig sequence of fields, not sorted
		}
		if(attr.getCur_sort_col()!=null && attr.getCur_sort_col().length()>0) report = sortReport(report, attr);
		List report2 = TableSection.checkTop10( report, _appConfig.top_records );
		// *** Set DEBUG fields in the dataMap html ***
		setDebugData(dspsqlar[0], attr, request);
		// *** Set the objects needed by the FreeMarker template, and send the page ***
		attr.isReportPage = true; // Indicate this is a report page
		attr.emptyRow = new Field();
		sendPage(request, response, report2, attr, dataMap);
	}


	
	List queryList(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, String[] dspsqlar, SqlStatement sqlstmt) throws ServletException, IOException {
		AppField firstKey = AppField.firstKey(appfields);
		attr.setSort_column(firstKey.name);
		// The default sort follows the first key field's direction, here RETRN ascending, so
		// sort_typ defaults to 1.
		int sortTypeApp = (firstKey.key.getAscDesc().equals("ASC")) ? 1 : 0; // 1=ASCEND, 0=DESCEND
		int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
		attr.setSort_type(sortType);
		setGreyNames(appfields, attr);
		
		List records = new ArrayList();
		String dspsql = sqlstmt.sqlstmt;
		boolean suppressData = Utils.suppressData2(request, _appConfig.suppressDataOnStartup); 
		if (!attr.hasError) {
			QueryObj queryobj = new QueryObj();
			if(!suppressData) {
				runQuery(queryobj, sqlstmt, attr);
				records = queryobj.getListResult();
				saveRecordsInSession(request, records, attr);
				dspsql = queryobj.getSql().sqlstmt;
			}

			//*** Save records if user switch to chart page *** 
			String sesKey = _library+_appName+_sessionKey1PageReportRecords;
			if (request!=null && request.getSession()!=null){
				// The chart records are cleared on every run and only stored again for request
				// type 21 with at least one row.
				request.getSession().setAttribute(sesKey, null);
				if (attr.requestType==Constants.REQ_1PAGE_SELECTIONS) {
					attr.dbRecordExist = false;
					if(records.size()>0) {
						request.getSession().setAttribute(sesKey, records );
						attr.dbRecordExist = true;
					}
				} 
			}
			// trim errorMsg to get rid of extra space
			String runError = queryobj.getError();
			// A query error message takes precedence. With no error, an empty result reports
			// either "no record" or, when data is suppressed, a prompt to make a selection.
			if (runError==null || runError.trim().length()==0) {
				if (records.size() == 0) {
					if(!suppressData) attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));
					else attr.setMessage(UtilRpt.msgDesc("please-make-selection", null, _appConfig));
				}	
			} else {
				attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
			}
			// Clearing happens after the records were saved in session, so the session keeps the
			// full list even when the page shows none.
			if (records.size() > _appConfig.max_web_records && !attr.ispromptPage) {
				records.clear();
			}
		}
		dspsqlar[0] = dspsql;
		return records;
	}
	public void initApplicationAttributes() {
		_appName = "R00030"; /* Application-specific initialization */
		_appNumber = 30;
		_library = "GARTANIA"; /* Library for application */
		_showDetailDft = 1; /* Whether detail lines appear in the report */
		/* Indicates whether totals appear in the report */
		_showTotalDft[0] = 1; /* Grand total */
		_showTotalDft[2] = 0; /* SEQNO subtotal */
		_showTotalDft[1] = 0; /* RETRN subtotal */
		_newPage[2] = false;
		_newPage[1] = false;
	}
	
	/*
	* Put the requested total levels in the data map.
	*/
	public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request) {
		dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0));
		dataMap.put("S_SEQNO", Util.getRequestParam(request, "S_SEQNO", 0));
		dataMap.put("S_RETRN", Util.getRequestParam(request, "S_RETRN", 0));
	}

	/**
	 * Set the map data variables needed by the Freemarker template.
	 */
	public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr) {
		// The existing row0 and row comments hold: row0 is the last record and row is the first.
		// An empty list gives blank Fields for both.
		Field f0, fl, fg; // First, last and grand total detail lines
		int rows = records.size();
		f0 = rows > 0 ? (Field) records.get(0) : new Field();
		fl = rows > 0 ? (Field) records.get(rows - 1) : new Field();
		fg = new Field();
		if (report.size() > 0) {
			// The last section is the level 0 one built by doTotals, so index 0 holds the grand
			// total. If G_TOTAL is off, this is a blank Field(0).
			TableSection gsec = (TableSection) report.get(report.size() - 1);
			fg = (Field) gsec.getSubtotals().get(0);
		}
		dataMap.put("row0", fl); // Last record
		dataMap.put("row", f0);  // First record
		dataMap.put("grandTotal", fg);
		dataMap.put("grandTotal0", fg);
		dataMap.put("calc", new Calc(attr));
		dataMap.put("grpval", new FixGroupValue());
		dataMap.put("detailsCounter", rows);
	}
	/**
	 * Retrieves the parameters requested in the servlet request, and place
	 * them in the report attributes object.
	 */
	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		List appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);
		// *** Retrieve request parameters ***
		attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
		// These indexes follow the same level numbering as _showTotalDft: 1 is RETRN and 2 is
		// SEQNO.
		attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
		attr.showTotal[2] = Util.getRequestParam(req, "S_SEQNO", 0);
		attr.showTotal[1] = Util.getRequestParam(req, "S_RETRN", 0);
		return appfields;
	}
	/**
	 * Set necessary reportpage variables, and prompt user to enter selection
	 * criteria for retrieving data.
	 */
	void displayPrompt(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, SqlStatement sqlstmt) throws ServletException, IOException {
		// The prompt page gets empty first, last and grand total rows and a detail count of 0.
		setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);
		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) setDropdowns(appfields, attr, sqlstmt);
		String sesKey = _library+_appName+_sessionKey1PageReportRecords;
		request.getSession().setAttribute(sesKey, null); //clear the stored records for Chart input
		
		// Request type 21 runs a query with details off and the RETRN subtotal on, so queryList
		// can store records for the chart page.
		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK")) {
			attr.showDetail=0;
			attr.showTotal[1] = 1;
			SqlStatement sqlstmt_d = getInitSql2(attr);
			SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
			ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
			rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);
			CheckSecureBy(request, sqlstmt_d, attr);
			String[] dspsqlar = new String[1];
			setSystemValues(request, appfields, sqlstmt_d);
			queryList(request, response, dataMap, appfields, attr, getVisitor(request), dspsqlar, sqlstmt_d);
		}
		
		// *** Send response ***
		sendPage(request, response, null, attr, dataMap);
	}
	void doCalculation(HttpServletRequest req, List rows, List appfields) {
		CalcUtil calcUtil = new CalcUtil();
		String workFld = "";
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field field = (Field) iter.next();
		}
	}
	//set once before queries run
	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
		CalcUtil calcUtil = new CalcUtil();
		String val="";
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}
	void formatResult(List rows, List appfields, PageAttrRpt attr) { 
		FormatNumber fmt = new NumberFormat(attr.outfmt);
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			formatRow(row, appfields, fmt);
		}
	}
	void formatRow(Field row, List appfields, FormatNumber fmt) {
		row.setRETRN(fmt.format(row.getRETRN_o(), "RETRN",  appfields));
		row.setSEQNO(fmt.format(row.getSEQNO_o(), "SEQNO",  appfields));
		row.setFIELD(fmt.format(row.getFIELD_o(), "FIELD",  appfields));
		row.setRELTN(fmt.format(row.getRELTN_o(), "RELTN",  appfields));
		row.setVALUE3(fmt.format(row.getVALUE3_o(), "VALUE3",  appfields));
		row.setANDOR(fmt.format(row.getANDOR_o(), "ANDOR",  appfields));
		row.setQTYPE(fmt.format(row.getQTYPE_o(), "QTYPE",  appfields));
		row.setFLDDS(fmt.format(row.getFLDDS_o(), "FLDDS",  appfields));
	}
	/**
	 * Create a list of table sections objects for the report template to process
	 */
	void doTotals(List rows, List appfields, List report, PageAttrRpt attr) { 
		List details = new ArrayList();
		int subTotals = 3;
		Field totals[] = new Field[subTotals];
		for (int i=0; i<subTotals; i++) {
			totals[i] = new Field();
		}
		// The PI starting values are never compared, because firstTime skips the break test on the
		// first row; they only give the variables a non-null value.
		BigDecimal saveSEQNO = new BigDecimal(Math.PI);
		BigDecimal saveRETRN = new BigDecimal(Math.PI);
		boolean firstTime = true;
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			if (!firstTime) {
				// RETRN (level 1) is tested before SEQNO (level 2), and the else means a row
				// closes at most one section. Closing level 1 also resets the level 2 total, since
				// addSection resets every level from the given one up.
				if (saveRETRN.compareTo(row.getRETRN_o()) != 0
						&& attr.includeKey(1)) {
					addSection(details, totals, 1, appfields, report, attr);
					details = new ArrayList();
				} else if (saveSEQNO.compareTo(row.getSEQNO_o()) != 0
						&& attr.includeKey(2)) {
					addSection(details, totals, 2, appfields, report, attr);
					details = new ArrayList();
				}
			}
			details.add(row);
			addSubtotal1(totals, row);
			saveSEQNO = row.getSEQNO_o();
			saveRETRN = row.getRETRN_o();
			firstTime = false;
		}
		// The last section is always level 0, so it carries the grand total and closes all open
		// subtotals. For RETRN values 1, 1, 2 this gives a level 1 section of two rows, then a
		// level 0 section of one row. With no rows the report stays empty.
		if (rows.size()>0) {
			addSection(details, totals, 0, appfields, report, attr);
		}
	}
	
	/**
	 * Every row is added into all three accumulators (grand, RETRN, SEQNO). Numeric columns are
	 * summed and text columns keep the last row's value. For SEQNO 1 and 2 the subtotal SEQNO_o is
	 * 3.
	 */
	void addSubtotal1(Field totals[], Field row) { 
		for (int i = 0; i < totals.length; i++) {
			Field total = totals[i];
			total.setRETRN_o(total.getRETRN_o().add(row.getRETRN_o())); 
			total.setSEQNO_o(total.getSEQNO_o().add(row.getSEQNO_o())); 
			total.setFIELD_o(row.getFIELD_o());
			total.setRELTN_o(row.getRELTN_o());
			total.setVALUE3_o(row.getVALUE3_o());
			total.setANDOR_o(row.getANDOR_o());
			total.setQTYPE_o(row.getQTYPE_o());
			total.setFLDDS_o(row.getFLDDS_o());
		}
	}
	
	void addSection(List details, Field totals[], int level, List appfields, List report, PageAttrRpt attr) { 
		FormatNumber fmt = new NumberFormat();
		TableSection section = new TableSection();
		section.setLevel(level);
		section.setLastDetail(details);
		if (attr.showDetail==1) {
			section.setDelailRows(details);
		}
		section.setLastDetailBlank(new Field());
		// Blank entries below the level keep list index equal to total level, so get(0) is always
		// the grand total slot and get(2) the SEQNO slot.
		for (int i = 0; i < level; i++) { //before level, blank
			section.getSubtotals().add(new Field(0));	// Table subtotals
			section.getSubtotalsc().add(new Field(0));
		}
		// Each section gets exactly totals.length subtotal entries, which Sorter relies on when it
		// reads get(lastLvl).
		for (int i = level; i < totals.length; i++) { //level and after, fill
			if (attr.showTotal[i]==1) {
				formatRow(totals[i], appfields, fmt);
				section.getSubtotals().add(totals[i]);
			} else {
				section.getSubtotals().add(new Field(0)); 
			}
			section.getSubtotalsc().add(totals[i]);	
			// setCalcTotal is skipped only for the innermost level, 2.
			if (level<totals.length-1) { 
				setCalcTotal(report, i, totals[i]);
			}
			// A new accumulator replaces the stored one, so the section keeps its own total object
			// and that level starts again from zero.
			totals[i] = new Field();
		}
		report.add(section);
	}
	void checkAdvSec(HttpServletRequest request, HttpServletResponse response, Page attr, List appfields, SqlStatement sqlstmt) {
		SqlBuilderFactory.instance(_appConfig.dbtype);
	}
	
	/**
	 * Sort the list of filled in report detail objects according to sortCol
	 * and colType.
	 * 
	 * @param list
	 *            <code>List</code> of <code>TableSection</code> objects.
	 * @param sortCol
	 *            The column to sort
	 * @param colType
	 *            The type of sort, 1 reverses the natural order.
	 * @param lastLvl
	 *            The last column level, e.g. 2
	 * @param sortTotals
	 *            If true, sort the totals, else sort the regular columns.
	 */
	public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals) {
		if (sortTotals)
			Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
		else
			Collections.sort(list, new Sorter(sortCol, colType));
	}
	
	/**
	 * Class to compare two report detail objects, or two total row objects,
	 * and return the compare result.
	 */
	class Sorter implements Comparator {
		private String name;
		private int aord;
		private int lastLvl;
		private boolean sortTotals;
		/**
		 * Create a report comparator to sort report detail objects.
		 * 
		 * @param name
		 *            The column name
		 * @param aord
		 *            1 reverses the natural order, any other value keeps it
		 */
		public Sorter(String name, int aord) {
			this.name = name;
			// aord 1 becomes -1, flipping every comparison result. Any other value keeps the
			// natural order.
			this.aord = aord == 1 ? -1 : 1;
		}
		/**
		 * Create a report comparator to sort report total row objects instead
		 * of report detail objects.
		 * 
		 * @param name
		 *            The column name
		 * @param aord
		 *            1 reverses the natural order, any other value keeps it
		 * @param lastLvl
		 *            The array index of last subtotal field, e.g. 2
		 */
		public Sorter(String name, int aord, int lastLvl) {
			this(name, aord);
			this.lastLvl = lastLvl;
			sortTotals = true;
		}
		/**
		 * Compare two report detail objects, or two totals row objects.
		 */
		@Override
		public int compare(Object o1, Object o2) {
			Field f1 = null;
			Field f2 = null;
			if (sortTotals) { // If sorting totals, not report details
				TableSection sec1 = (TableSection) o1;
				TableSection sec2 = (TableSection) o2;
				// For totals, sections are compared by the subtotal at lastLvl, which exists
				// because addSection fills every level index.
				f1 = (Field) sec1.getSubtotals().get(lastLvl);
				f2 = (Field) sec2.getSubtotals().get(lastLvl);
			} else { // If sorting report details
				f1 = (Field) o1;
				f2 = (Field) o2;
			}
			// An unknown column name leaves comp at 0. Collections.sort is stable, so the order is
			// then unchanged.
			int comp = 0;
			if (name.equals("RETRN"))	comp = CompareValue.compare(f1.getRETRN_o(), f2.getRETRN_o(), " ", " ", "");
			if (name.equals("SEQNO"))	comp = CompareValue.compare(f1.getSEQNO_o(), f2.getSEQNO_o(), " ", " ", "");
			if (name.equals("FIELD"))	comp = CompareValue.compare(f1.getFIELD_o(), f2.getFIELD_o(), " ", " ", "");
			if (name.equals("RELTN"))	comp = CompareValue.compare(f1.getRELTN_o(), f2.getRELTN_o(), " ", " ", "");
			if (name.equals("VALUE3"))	comp = CompareValue.compare(f1.getVALUE3_o(), f2.getVALUE3_o(), " ", " ", "");
			if (name.equals("ANDOR"))	comp = CompareValue.compare(f1.getANDOR_o(), f2.getANDOR_o(), " ", " ", "");
			if (name.equals("QTYPE"))	comp = CompareValue.compare(f1.getQTYPE_o(), f2.getQTYPE_o(), " ", " ", "");
			if (name.equals("FLDDS"))	comp = CompareValue.compare(f1.getFLDDS_o(), f2.getFLDDS_o(), " ", " ", "");
			return comp * aord;
		}
	}
	
	 static class Mapper extends ResultMapper {
		    private List appFields;
		    private AppConfigRpt appConfig;
		    public Mapper(List appFields, AppConfigRpt appConfig) {
		        this.appFields = appFields;
		        this.appConfig = appConfig;
		    }
		    @Override
		    public Object mapRow(ResultSet rs, int index) throws SQLException {
		        Field row = new Field();
			    // Null numeric columns become zero, so the BigDecimal add in addSubtotal1 never
			    // sees a null.
			    BigDecimal bg1 = checkNull( rs.getBigDecimal(1));
			    bg1 = CalcUtil.checkRound(bg1, appConfig.roundDetail, "RETRN", appFields);
			    row.setRETRN_o(bg1);
			    BigDecimal bg2 = checkNull( rs.getBigDecimal(2));
			    bg2 = CalcUtil.checkRound(bg2, appConfig.roundDetail, "SEQNO", appFields);
			    row.setSEQNO_o(bg2);
        		// Columns are read by position 1 to 8 in the same order as the fields in
        		// Page.appFields. Text columns may stay null.
        		row.setFIELD_o( rs.getString(3) );
        		row.setRELTN_o( rs.getString(4) );
        		row.setVALUE3_o( rs.getString(5) );
        		row.setANDOR_o( rs.getString(6) );
        		row.setQTYPE_o( rs.getString(7) );
        		row.setFLDDS_o( rs.getString(8) );
		        return row;
		    }
		    BigDecimal checkNull(BigDecimal bd) { 
		    	return (bd==null) ? new BigDecimal(0) : bd;
		    }
		}
	
	/**
	 * A data row in the report.
	 */
	static public class Field implements FieldRow, Serializable {
		private String RETRN = "";
		/**
		 * Numeric originals start at zero so new total accumulators can be added to straight away.
		 */
		private BigDecimal RETRN_o = new BigDecimal(0);
		private String SEQNO = "";
		private BigDecimal SEQNO_o = new BigDecimal(0);
		private String FIELD = "";
		private String FIELD_o = "";
		private String RELTN = "";
		private String RELTN_o = "";
		private String VALUE3 = "";
		private String VALUE3_o = "";
		private String ANDOR = "";
		private String ANDOR_o = "";
		private String QTYPE = "";
		private String QTYPE_o = "";
		private String FLDDS = "";
		private String FLDDS_o = "";
		private int dsp;
		public String getRETRN() {
			return RETRN;
		}
		public void setRETRN(String value) {
			RETRN = value;
		}
		public BigDecimal getRETRN_o() {
			return RETRN_o;
		}
		public void setRETRN_o(BigDecimal value) {
			RETRN_o = value;
		}
		public String getSEQNO() {
			return SEQNO;
		}
		public void setSEQNO(String value) {
			SEQNO = value;
		}
		public BigDecimal getSEQNO_o() {
			return SEQNO_o;
		}
		public void setSEQNO_o(BigDecimal value) {
			SEQNO_o = value;
		}
		public String getFIELD() {
			return FIELD;
		}
		public void setFIELD(String value) {
			FIELD = value;
		}
		public String getFIELD_o() {
			return FIELD_o;
		}
		public void setFIELD_o(String value) {
			FIELD_o = value;
		}
		public String getRELTN() {
			return RELTN;
		}
		public void setRELTN(String value) {
			RELTN = value;
		}
		public String getRELTN_o() {
			return RELTN_o;
		}
		public void setRELTN_o(String value) {
			RELTN_o = value;
		}
		public String getVALUE3() {
			return VALUE3;
		}
		public void setVALUE3(String value) {
			VALUE3 = value;
		}
		public String getVALUE3_o() {
			return VALUE3_o;
		}
		public void setVALUE3_o(String value) {
			VALUE3_o = value;
		}
		public String getANDOR() {
			return ANDOR;
		}
		public void setANDOR(String value) {
			ANDOR = value;
		}
		public String getANDOR_o() {
			return ANDOR_o;
		}
		public void setANDOR_o(String value) {
			ANDOR_o = value;
		}
		public String getQTYPE() {
			return QTYPE;
		}
		public void setQTYPE(String value) {
			QTYPE = value;
		}
		public String getQTYPE_o() {
			return QTYPE_o;
		}
		public void setQTYPE_o(String value) {
			QTYPE_o = value;
		}
		public String getFLDDS() {
			return FLDDS;
		}
		public void setFLDDS(String value) {
			FLDDS = value;
		}
		public String getFLDDS_o() {
			return FLDDS_o;
		}
		public void setFLDDS_o(String value) {
			FLDDS_o = value;
		}
		@Override
		public int getDsp() {
			return this.dsp;
		}
		public Field() {
			this.dsp = 1;
		}
		/**
		 * dsp 0 marks the blank subtotal placeholders built in addSection. The no-argument
		 * constructor uses 1.
		 */
		public Field(int dsp) {
			this.dsp = dsp;
		}
		/**
		 * Returns the formatted values of the row.
		 */
		public List rowValues() {
			List row = new ArrayList();
			row.add(RETRN);
			row.add(SEQNO);
			row.add(FIELD);
			row.add(RELTN);
			row.add(VALUE3);
			row.add(ANDOR);
			row.add(QTYPE);
			row.add(FLDDS);
			return row;
		}
	}
	/**
	 * A Page class to contain application and report page properties. 
	 */
	static public class Page extends PageAttrRpt {
		public Page() { 
			setFiles();
		}
		public void setAdvSearchValues(List fields) {
		}
		/**
		 * Returns the list of AppField objects of the report, key fields first.
		 */
		@Override
		public List appFields() {
			AppField fld = null;
			List fields = new ArrayList();
			fld = new AppField("RETRN",  5, "00", " ", " ", 1, "", "Retrieval #", "####");
			// Key 1 (RETRN) and key 2 (SEQNO) define the subtotal levels. Their position in this
			// list also fixes the column order that Mapper and rowValues use.
			fld.setKey(1, "ASC", null, null); 
			fields.add(fld);
		    fld = new AppField("SEQNO",  3, "00", " ", " ", 1, "", "Sequence Number", "####");
			fld.setKey(2, "ASC", null, null); 
		    fields.add(fld);
			fld = new AppField("FIELD", 50, "  ", " ", " ", 1, "", "Field", "");
			fields.add(fld);
		    fld = new AppField("RELTN",  2, "  ", " ", " ", 1, "", "Relationship", "");
			fields.add(fld);
			fld = new AppField("VALUE3", 30, "  ", " ", " ", 1, "", "VALUE3", "");
			fields.add(fld);
		    fld = new AppField("ANDOR",  1, "  ", " ", " ", 1, "", "ANDOR", "");
			fields.add(fld);
			fld = new AppField("QTYPE",  1, "  ", " ", " ", 1, "", "Query type: I/R/G/S/M", "");
			fields.add(fld);
			fld = new AppField("FLDDS", 30, "  ", " ", " ", 2, "", "Field Description", "");
			fields.add(fld);
			addLogicals(fields);
			return fields;
		}
		void setFiles() {
			String sqlFile = "GARTANIA.FENNELIN97 T01"; //initial file
			boolean hasJoinFile = true;
			String sqlJoinType = " left outer join";
			String[] sqlJoinFile = {"GARTANIA.FENNELIN02 T02"};
			String[] sqlJoins = {"T01.FIELD=T02.FIELD "};
			String[] logicals = new String[0];
			String[] logicalFields = new String[0];
			String[][] sqlWhere = {
				{"T01.QTYPE", "LS", "?", "AND", " "},
				{"T01.RETRN", "EQ", "?", "AND", " "},
				{"T01.FIELD", "EQ", "?", "OR", " "},
				{"T01.QTYPE", "EQ", "?", "AND", " "},
				{"T01.RETRN", "EQ", "?", "AND", " "},
				{"T01.VALUE3", "CT", "?", "OR", " "},
			};
			sqlFiles = new ArrayList();
			// The primary file is at index 0, and join files follow from index 1, lined up with
			// sqlJoins by position.
			sqlFiles.add(0, sqlFile);
			if(sqlJoinFile!=null)
				for(int i=0; i<sqlJoinFile.length; i++)
					sqlFiles.add(i+1, sqlJoinFile[i]);
			this.sqlJoinType = sqlJoinType;
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
			setRuntimeSeq();
		}		
	}
	public static void main(String[] args) {
		new R00030s().runCmd(args);
	}
	public void runCmd(String[] args) {
		PageAttrRpt attr = new Page();
		List report = new ArrayList();
		runFromCommand = true;
		initialization();
		List appFields = attr.appFields();
		// The command-line path passes a null statement here and has no request or session.
		setSystemValues(null, appFields, null);
		_query = new DbQuery(new Mapper(appFields, _appConfig));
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

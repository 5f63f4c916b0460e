/*
 * Serves a report that groups rows by the RECRD value and totals the numeric CALCULA001 column,
 * either through HTTP GET or from the command line. doGet reads request and view settings, then
 * takes one of four paths: show the prompt page, re-sort a report already held in the session,
 * hand the run to an R92110t thread for e-mail, or call queryAndSend. queryAndSend fetches rows
 * through queryList and formats them, and doTotals and addSection group them into TableSection
 * objects carrying subtotals. setMapdata then fills dataMap and the page is sent. Mapper turns
 * each result row into a Field, and Page defines the fields and source table the SQL is built
 * from.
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
 * Description:	report for R92110
 */
public class R92110s extends ReportServlet {
	private Logger log = LogManager.getLogger(R92110s.class);	
	
	@SuppressWarnings({"unchecked", "null"})
	public void doGet(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException {
		log.info("=====> " + _library + "/" + _appName + " starts...");		
		Page attr = new Page();
		// Puts D_DETAIL, G_TOTAL and S_RECRD onto attr, each defaulting to 0, before the other
		// request values are read.
		List appfields = applyRequestsToAppfields(request, response, attr);		
		String msg0 = getRequests(request, response, attr);
		// _query is set before the msg0 check, so this instance holds a Mapper for this request's
		// fields even when the method stops early.
		_query = new DbQuery(new Mapper(appfields, _appConfig));
		if (msg0 != null) return; 
		HttpSession session = request.getSession();
		ServletContext context = getServletContext();
		UserDefinedView myView = new UserDefinedView(request, response, context, _library + "." + _appName + "s", 
				getVisitor(request).getLoginUser());
		// A non-zero result from the user-defined view ends processing, so this method writes
		// nothing after it.
		int redirected = myView.runUserDefinedView(session);
		if (redirected != 0) return;
		if (session.isNew()) attr.isFirstTime = true;
		// An init value of 1 resets PageMaker and reloads the application config before
		// checkReload runs.
		if (attr.init == 1) {
			PageMaker.reset();
			loadAppConfig(null, null);
		}
		checkReload(attr, request);
		// A config load error ends the request with HTTP 500 and the stored message.
		if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
			return;
		}
		Map dataMap = new HashMap();
		dataMap.put("view_select_list", myView.viewSelectList);
		setSubtotalLevelsForMap(dataMap, request);
		
		//sort in session
		if (   attr.reorder != null && attr.reorder.equals("Y")) {
			List report = (List) session.getAttribute(_sessionKeyForReport);
			if (report != null) {
				report = sortReport(report, attr);
				// Trimming to _appConfig.top_records comes after sorting, so the kept rows follow
				// the new order.
				report = TableSection.checkTop10(report, _appConfig.top_records);
				setGreyNames(appfields, attr);
				String dspsql = (String) session.getAttribute(_sessionKeyForDspSQL);				
				attr.isReportPage = true;
				UtilRpt.writeHeadSplash(attr, getClass(), response);
				List savedRecords = getRecordsInSession(request, attr);
				formatResult(savedRecords, appfields, attr);
				setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
				SqlStatement sqlstmt = getInitSql2(attr);
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);
				sendPage(request, response, report, attr, dataMap);
				return;
			}
		}
		// A failed security check forces run to 0, so the prompt page shows the message and no
		// report is produced.
		String appSec = appSec(request, _library, _appName);
		if (!appSec.equals("OK"))	{
			attr.setMessage(appSec);
			attr.setRun(0); // display prompt page, do not show report.
		}
		SqlStatement sqlstmt = getInitSql2(attr); // Data reading sql prepared
		setVariables(request, response, dataMap, appfields, attr, sqlstmt);
		if( attr.getRun() == 0 ) {
			// no incoming prompt data, display the prompt page
			checkAdvSec(request, response, attr, appfields, sqlstmt);
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);
			displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			return;
		}
		// When prompt key validation fails, the error code of each runtime sequence from index 1
		// on is replaced by its message text. Index 0 is left as it is.
		attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);
		if (attr.hasError) {					
			int n = attr.getRuntimeSequences().size();
			for(int i=1; i<n; i++) {
				RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
				rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
			}
			checkAdvSec(request, response, attr, appfields, sqlstmt);
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);
			// With onePage set to 1, errors appear on the report page with a null report, and
			// otherwise on the prompt page.
			if (attr.appConfig.onePage == 1) {
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);
				sendPage(request, response, null, attr, dataMap);
			}
			else displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			return;
		}				
		// Applies the prompt values to sqlstmt using the SQL dialect for _appConfig.dbtype, then
		// stores the statement in the session.
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
		rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
		session.setAttribute(_sessionKeyForStmt, sqlstmt);
		checkAdvSec(request, response, attr, appfields, sqlstmt);
		CheckSecureBy(request, sqlstmt, attr);
		setSystemValues(request, appfields, sqlstmt);
		// For e-mail, the browser is redirected at once and the report runs on a new thread.
		// R92110t copies the request and response in its constructor, before the thread starts.
		if (attr.getEmail_send() == 1) {
			response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
			Runnable email = new R92110t(request, response, dataMap, appfields, attr, sqlstmt);
			new Thread(email).start();
			try { 
			       Thread.sleep(1500);           
			} catch (InterruptedException e) { e.printStackTrace(); }
			return;			
		}		
		queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);				
		log.info("  -----> " + _library + "/" + _appName + " ends.");	
	}		
	//main function to run report and send back
	@SuppressWarnings({"unchecked", "null"})
	void queryAndSend(HttpServletRequest request, HttpServletResponse response,
			Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt) throws ServletException, IOException {
		// _query is rebuilt here because R92110t calls this method on a new R92110s instance,
		// whose _query was never set by doGet.
		_query = new DbQuery(new Mapper(appfields, _appConfig));
		UtilRpt.writeHeadSplash(attr, getClass(), response);								
		// This one-element array lets queryList hand back the SQL text used, for setDebugData,
		// along with the record list.
		String[] dspsqlar = new String[1];
		List records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);
		doCalculation(request, records, appfields);										
		formatResult(records, appfields, attr);						
		List report = new ArrayList();
		doTotals(records, appfields, report, attr);
		setMapdata(records, report, dataMap, attr);
		HttpSession session = request.getSession();
		// The list saved for advanced sort is the unsorted, untrimmed one, so a later reorder
		// request in doGet works from every section.
		if (attr.getAdvancedSort() == 1) saveReportInSession(request, report, attr);		
		if (attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0) {
			//column name from advanced order
			report = sortReport(report, attr);
		}
		List report2 = TableSection.checkTop10(report, _appConfig.top_records);
		setDebugData(dspsqlar[0], attr, request);
		attr.isReportPage = true;
		// Gives the page a blank Field to use as an empty row.
		attr.emptyRow = new Field();
		sendPage(request, response, report2, attr, dataMap);
	}
	//sets the sort column/order and lists the records from the database
	@SuppressWarnings({"unchecked", "null"})
	List queryList(HttpServletRequest request, HttpServletResponse response, Map dataMap,
			List appfields, PageAttrRpt attr, Visitor visitor, String[] dspsqlar, SqlStatement sqlstmt) throws ServletException, IOException {
		// Page defines only RECRD as a key, so it becomes the default sort column. Because RECRD
		// is "ASC", sort_typ defaults to 1 when the request lacks it.
		AppField firstKey = AppField.firstKey(appfields);
		attr.setSort_column(firstKey.name);
		int sortTypeApp = (firstKey.key.getAscDesc().equals("ASC") ? 1 : 0);
		int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp); 
		attr.setSort_type(sortType);
		setGreyNames(appfields, attr);					
		List records = new ArrayList();							
		String dspsql = sqlstmt.sqlstmt;		
		if (!attr.hasError) {
			QueryObj queryobj = new QueryObj();
			runQuery(queryobj, sqlstmt, attr);
			records = queryobj.getListResult();					
			saveRecordsInSession(request, records, attr);
			// The one-page record list in the session is cleared on every run. It is refilled only
			// for REQ_1PAGE_SELECTIONS requests with at least one record, and dbRecordExist
			// follows the same test.
			String sesKey = _library + _appName + _sessionKey1PageReportRecords;
			if (request != null  && request.getSession() != null) {
				request.getSession().setAttribute(sesKey,  null);
				if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
					attr.dbRecordExist = false;
					if (records.size() > 0) {
						request.getSession().setAttribute(sesKey,  records);
						attr.dbRecordExist = true;
					}
				}
			}
			// A query error message takes precedence over the record-does-not-exist message.
			String runError = queryobj.getError();
			if ( runError != null && runError.trim().length()>0 )
				attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
			else if (records.size()==0) {
				attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));
			}
			// The empty-result message was decided above, so clearing an oversized list here
			// leaves no message. For example, with max_web_records 1000 and 1001 rows, the page
			// gets no rows.
			if (records.size() > _appConfig.max_web_records && !attr.ispromptPage) {
				records.clear();			
			}
			// dspsql is replaced by the SQL that queryobj actually ran.
			dspsql = queryobj.getSql().sqlstmt; //for debug output
		}	
		dspsqlar[0] = dspsql;
		return records;
	}
	public void initApplicationAttributes() {
		// Sets the defaults: detail rows hidden, grand total (index 0) shown, RECRD subtotal
		// (index 1) hidden, and no page break at level 1.
		_appName = "R92110";
		_appNumber = 92110; 
		_library = "GARTANIA"; // default library
		_showDetailDft = 0;  //initial setting of detail page. 1: show detail, 0: hide detail
		_showTotalDft[0] = 1; //show Group total (bottom)
		_showTotalDft[1] = 0;
		_newPage[1] = false;
	}
	public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request) {
		// Uses the same parameter names and 0 defaults as applyRequestsToAppfields, so the page
		// template sees the same flags.
		dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0));
		dataMap.put("S_RECRD", Util.getRequestParam(request, "S_RECRD", 0));
	}	
	public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr) {
		// With no records, row and row0 are fresh Fields. row holds the first record and row0 the
		// last.
		int rows = records.size();
		Field f0 = (rows>0) ? ((Field) records.get(0)) : new Field();
		Field fl = (rows>0) ? ((Field) records.get(rows-1)) : new Field();
		Field fg = new Field(); //grand total
		// The grand total is subtotal 0 of the last section, which doDotals always adds at level
		// 0. When showTotal[0] is 0 that entry is a dummy Field(0).
		if (report.size() > 0) {
			TableSection gsec = ((TableSection)report.get(report.size() - 1));
			fg = (Field) gsec.getSubtotals().get(0);			
		}
		dataMap.put("row0", fl); //final row, bottom row
		dataMap.put("row", f0);
		dataMap.put("grandTotal", fg);
		dataMap.put("grandTotal0", fg);
		dataMap.put("calc", new Calc(attr));
		dataMap.put("grpval", new com.jaldelor.micro2.FixGroupValue());
		dataMap.put("detailsCounter", rows);
	}
	//Apply incoming requests on the default Application Fields
	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		// showTotal index 0 is the grand total and index 1 is the RECRD subtotal, matching the
		// accumulator levels in doTotals.
		List appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);
		attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
		attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
		attr.showTotal[1] = Util.getRequestParam(req, "S_RECRD", 0);
		return appfields;
	}
	@SuppressWarnings({"unchecked", "null"}) 
	void displayPrompt(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields,
			PageAttrRpt attr, SqlStatement sqlstmt)	throws ServletException, IOException {
		// The prompt page starts from empty data. For one-page selections that pass security, a
		// summary query also runs, with details hidden and RECRD subtotals on, and queryList
		// stores its records in the session.
		setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);
		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS)	setDropdowns(appfields, attr, sqlstmt);
		String sesKey = _library + _appName + _sessionKey1PageReportRecords;
		request.getSession().setAttribute(sesKey, null);	
		
		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK")) {
			attr.showDetail = 0;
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
		sendPage(request, response, null, attr, dataMap);
	}	
	//record row value calculation.
	@SuppressWarnings({"unchecked", "null"})
	void doCalculation(HttpServletRequest req, List rows, List appfields) {
	CalcUtil calcUtil = new CalcUtil();
	String workFld = "";
	double CALCULA001 = 0;
	
			
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();			
			CALCULA001 = row.getCALCULA001_o().doubleValue();
			
		}
	}

	//Include calculated system values in the sql statement
	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
	CalcUtil calcUtil = new CalcUtil();
	String val = "";
		// Writes the calculated system values of appfields into sqlstmt.
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);		
	}

	void formatResult(List rows, List appfields, PageAttrRpt attr) {
		// Fills each row's display strings from its raw _o values using attr.outfmt. The raw
		// values stay unchanged for totals and sorting.
		FormatNumber fmt = new NumberFormat(attr.outfmt);
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			formatRow(row, appfields, fmt);
		}
	}

	void formatRow(Field row, List appfields, FormatNumber fmt) {
		// The field name selects the edit code from appfields, for example "-#,##0;#,##0" for
		// CALCULA001.
		row.setRECRD(fmt.format(row.getRECRD_o(), "RECRD", appfields));
		row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
	}

	//group the rows by RECRD and build the report sections with their totals
	@SuppressWarnings({"unchecked", "null"})
	void doTotals(List rows, List appfields, List report, PageAttrRpt attr) {
		// totals[0] accumulates the grand total and totals[1] the current RECRD group. Rows must
		// arrive ordered by RECRD, because a break is seen only when adjacent values differ.
		// Tracing rows A, A, B: a level-1 section closes with A's subtotal, then the final level-0
		// section holds B's subtotal and the grand total.
		List details = new ArrayList();
		int subTotals = 2;
		Field[] totals = new Field[subTotals];
		for (int i = 0; i < subTotals; i++) totals[i] = new Field();
		String saveRECRD = "";
		boolean firstTime = true;
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			// When attr.includeKey(1) is false, no group break occurs and all rows go into the
			// final section.
			if (!firstTime && !UtilRpt.compString(saveRECRD, row.getRECRD_o()) && attr.includeKey(1)) {
				addSection(details, totals, 1, appfields, report, attr);
				details = new ArrayList();
			}
			details.add(row);
			addSubtotal1(totals, row);
			saveRECRD = row.getRECRD_o();
			firstTime = false;
		}
		// Empty input adds no section, so setMapdata falls back to a fresh grand-total Field.
		if (rows.size() > 0) addSection(details, totals, 0, appfields, report, attr);
	}

	/**
	 * Adds the row value to every level and copies RECRD onto each total row. For example, values
	 * 2 and 3 in one group give 5 in both totals before a break.
	 */
	void addSubtotal1(Field[] totals, Field row) {
		for (int i = 0; i < totals.length; i++) {
			Field total = totals[i];
			total.setRECRD_o(row.getRECRD_o());
			total.setCALCULA001_o(total.getCALCULA001_o().add(row.getCALCULA001_o()));
		}
	}

	@SuppressWarnings({"unchecked", "null"})
	void addSection(List details, Field[] totals, int level, List appfields, List report, PageAttrRpt attr) {
		// Subtotal lists are padded with dummy Field(0) entries below level, so index i always
		// means total level i. A level-1 section therefore holds [dummy, RECRD total], and
		// Sorter's lastLvl relies on this.
		FormatNumber fmt = new NumberFormat();
		TableSection section = new TableSection();
		section.setLevel(level);
		section.setLastDetail(details);
		// lastDetail is always set, but the detail rows are shown only when showDetail is 1.
		if (attr.showDetail == 1) section.setDelailRows(details);
		section.setLastDetailBlank(new Field());
		for (int i = 0; i < level; i++) {
			section.getSubtotals().add(new Field(0));
			section.getSubtotalsc().add(new Field(0));
		}
		for (int i = level; i < totals.length; i++) {
			// A hidden total is replaced by a dummy in getSubtotals but is still placed in
			// getSubtotalsc.
			if (attr.showTotal[i] == 1) {
				formatRow(totals[i], appfields, fmt);
				section.getSubtotals().add(totals[i]);
			} else {
				section.getSubtotals().add(new Field(0));
			}
			section.getSubtotalsc().add(totals[i]);
			// With two levels, this runs only for the level-0 section.
			if (level < totals.length - 1) setCalcTotal(report, i, totals[i]);
			// The accumulator is reset so the next group starts from zero. The Field already
			// placed in the section keeps its values.
			totals[i] = new Field();
		}
		report.add(section);
	}
	
	void checkAdvSec(HttpServletRequest request, HttpServletResponse response,
			Page attr, List appfields, SqlStatement sqlstmt) {
		SqlBuilderFactory.instance(_appConfig.dbtype);
	}			
	
	// List sort function----------------------------------------- 
	public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals) {
		// With sortTotals, TableSections are ordered by their subtotal at lastLvl. Otherwise the
		// elements are compared as Field rows.
		if (sortTotals)
			Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
		else
			Collections.sort(list, new Sorter(sortCol, colType));
	}
	// 
	// Sort the table records, or the report sections by their subtotals.
    //
	class Sorter implements Comparator {
		private String name;
		private int aord;
		private int lastLvl;
		private boolean sortTotals;
    
		public Sorter(String name, int aord) {			
			this.name = name;
			// An aord of 1 becomes a multiplier of -1 and any other value becomes 1, which flips
			// the sign of each comparison.
			this.aord = (aord == 1) ? -1 : 1;
		}
	
		public Sorter(String name, int aord, int lastLvl) {
			this(name, aord);
			this.lastLvl = lastLvl;
			sortTotals = true;
		}
		@Override
		public int compare(Object o1, Object o2) {
			Field f1 = null;
			Field f2 = null;
			if (sortTotals) {
				TableSection sec1 = (TableSection) o1;
				TableSection sec2 = (TableSection) o2;
				f1 = (Field) sec1.getSubtotals().get(lastLvl);
				f2 = (Field) sec2.getSubtotals().get(lastLvl);
			} else {
				f1 = (Field) o1;
				f2 = (Field) o2;
			}
			int comp = 0;
			// An unrecognised column name leaves comp at 0. Collections.sort is stable, so the
			// order is then unchanged.
			if (   name.equals("RECRD")) {
				comp = CompareValue.compare(f1.getRECRD_o(), f2.getRECRD_o(), " ", " ", "");			
			}	
			if (   name.equals("CALCULA001")) {
				comp = CompareValue.compare(f1.getCALCULA001_o(), f2.getCALCULA001_o(), " ", " ", "");			
			}	
			
			return comp * aord;
		}
	}	
    /**
     * Each column is held twice: the _o value is raw and used for totals, sorting and mapping, and
     * the plain string is the display text set by formatRow. The class is Serializable so rows can
     * be stored in the session.
     */
    public static class Field implements FieldRow, java.io.Serializable {
    	//private variables correct data will be copied here through setXX functions
		private String RECRD = "";
		private String RECRD_o = "";

		private String CALCULA001 = "";
		private java.math.BigDecimal CALCULA001_o = new java.math.BigDecimal(0);

		public String getRECRD() { return RECRD;}
		public void setRECRD(String value) { RECRD = value;}
		public String getRECRD_o() { return RECRD_o;}
		public void setRECRD_o(String value) { RECRD_o = value;}

		public String getCALCULA001() { return CALCULA001;}
		public void setCALCULA001(String value) { CALCULA001 = value; }
		public java.math.BigDecimal getCALCULA001_o() { return CALCULA001_o;}
		public void setCALCULA001_o(java.math.BigDecimal value) { CALCULA001_o = value; }
    

		// used to make a row empty, to skip detail row for some reasons.
		private int dsp;// =0 no show, else show;
		@Override
		public int getDsp() { return dsp;}
		/**
		 * A dsp value of 1 marks a real data row.
		 */
		public Field() { dsp = 1; } // dsp = 1 means this is a real data as a default
		public Field(int dsp) { this.dsp = dsp;} // make a dummy row
	    
		
		/**
		 * Returns the display strings in column order: RECRD, then CALCULA001.
		 */
		public List rowValues() {
			List row = new ArrayList();
			row.add(RECRD);
			row.add(CALCULA001);
			return row;
		}

    }
    //maps a result set row to a Field
	static class Mapper extends ResultMapper {
		private List appFields;
		private AppConfigRpt appConfig;

		public Mapper(List appFields, AppConfigRpt appConfig) {this.appFields = appFields; this.appConfig = appConfig;}
		/**
		 * Result column 1 gives RECRD and column 2 gives CALCULA001. A null number becomes 0 and
		 * is then rounded according to roundDetail.
		 */
		@Override
		public Object mapRow( ResultSet rs, int index) throws SQLException {
			Field row = new Field();
			row.setRECRD_o(rs.getString(1));

			java.math.BigDecimal bg2 = checkNull( rs.getBigDecimal( 2 ) );
			bg2 = com.jaldelor.http.CalcUtil.checkRound(bg2, appConfig.roundDetail, "CALCULA001", appFields);			
			row.setCALCULA001_o(bg2);//original
			return row;
		} 
	   java.math.BigDecimal checkNull(java.math.BigDecimal bd) { return (bd == null) ? new java.math.BigDecimal(0) : bd; }
	}
	public static class Page extends PageAttrRpt {
		public Page() {
			// The table settings must be set at construction, before any SQL is built from this
			// attr.
			setFiles();
		}
		public void setAdvSearchValues(List fields) {} 
		@Override
		public List appFields() { //add fields for user to select option		
			AppField fld = null;
			List fields = new ArrayList();
			 // RECRD is key 1 in ascending order. It is the field queryList sorts on by default
			 // and doTotals groups on.
			 fld = new AppField("RECRD", 50, "  ", " ", " ", 1, "", "Record Format", "" );
			 fld.setKey(1, "ASC", null, null);
			 fields.add(fld);			 
			//---------------------------------
			 fld = new AppField("CALCULA001", 5, "00", " ", " ", 0, "", "COUNT", "-#,##0;#,##0" );	
			 // CALCULA001 is computed in SQL, shown as COUNT, and displayed with its edit code.
			 fld.setCalc(true, "sql calc", "sql", "Y");
			 fld.setCalc("", "1");
			 fields.add(fld);
			 addLogicals(fields);
			return fields;
		}
		
		void setFiles() {
			// The source is a single table with alias T01, with no joins, no logical files and no
			// fixed where clause.
			String sqlFile = "GARTANIA.FENNELIN01 T01";
			boolean hasJoinFile = false;
			String[] sqlJoinFile = null;
			String[] sqlJoins = null;
			String sqlJoinType = null;
			String[] logicals = new String[] {};
			String[] logicalFields = new String[] {};
			String[][] sqlWhere = null; //hard fixed where stmt 			

    		sqlFiles = new ArrayList();
    		sqlFiles.add(0, sqlFile);
    		if ( sqlJoinFile != null) { //joined file
    			for (int i=0;i < sqlJoinFile.length; i++) sqlFiles.add(i+1, sqlJoinFile[i]);
    		} 

			this.sqlJoinType = sqlJoinType;
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
	        this.logicals = logicals;
	        this.logicalFields = logicalFields;			

	        // setRuntimeSeq runs last, after sqlFiles and the join and where settings are
	        // assigned.
	        setRuntimeSeq(); 
		}
	}
	//running with command line
	public static void main(String[] args) {
		new R92110s().runCmd(args);
	}
	/**
	 * Follows the same steps as queryAndSend without HTTP: runCmdInit supplies the records, then
	 * calculation, formatting, totals and the data map run, and writeReport produces the output.
	 */
	public void runCmd(String args[]) {
		PageAttrRpt attr = new Page();
		List report = new ArrayList();
		runFromCommand = true;
		initialization();
		//LOAD appfields
		List appFields = attr.appFields();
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

package GARTANIA;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.IFormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.micro2.Calc;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.report.FieldRow;
import com.jaldelor.report.ReportServlet;
import com.jaldelor.report.ReportSqlBulder;
import com.jaldelor.report.RuntimeSequence;
import com.jaldelor.report.TableSection;
import com.jaldelor.report.UtilRpt;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.CompareValue;
import com.jaldelor.util.PageMaker;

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
 * Report servlet over one file with one break key, FIELD. Level 0 is the grand total and level 1
 * is the subtotal on each FIELD change. It is served by doGet and can also run from the command
 * line through runCmd.
 */
public class R30004s extends ReportServlet {
	private Logger log = LogManager.getLogger(R30004s.class);

	@SuppressWarnings({ "deprecation" })
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		log.info("=====> " + _library + "/" + _appName + " starts...");

		// 0. CALC PATTERN: create page attributes and appfields; make applicable
		// 2. GET REQUESTS: add values of from the http request (and session)
		// 3. CHANGE MODE: enter or reset some RunTimeSequence information
		// 4. CREATE SQL: generate or modify the sql statement
		// 5. QUERY: run the query
		// 6. CALC FIELDS: do pgm like calculations on records
		// 7. FORMAT RESULT: format the values before display
		// 8. LVL BREAKS on RESULT: sort and calc totals on the way
		// 9. DATAMAP: add objects to be merged into display page
		// 10. SEND PAGE: merge the data with the xsl and map and send
		//

		// 0. Initiate variables, parameters and relevant classes.
		Page attr = new Page();
	    List appfields = applyRequestsToAppfields(request, response, attr);
	    
		// 2. Check limits and default values. Report to user if incorrect.
		String msg0 = getRequests(request, response, attr);
		// A non-null message from getRequests ends the request here, before session, config or
		// security checks.
		if (msg0 != null) return;
		// Check if new sessions are to be initiated
		HttpSession session = request.getSession();
		if (session.isNew()) attr.isFirstTime = true;
		// Reinitiate the streamlet based on request data and session key
		if (attr.init==1) {
			// Only on init==1 are PageMaker and the app config reloaded, and this happens before
			// checkReload sees attr.
			PageMaker.reset();
			loadAppConfig(null, null);
		}
		checkReload(attr, request);

		// Check and stop if app failed previously
		if (_appConfig.errorMsg!=null) {
			// A config load error blocks every request with HTTP 500 until the config loads
			// cleanly.
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
			return;
		}

		
		Map dataMap = new HashMap();
		
		// Reorder re-sorts the report kept in the session by queryAndSend, which only happens with
		// advanced sort on, and runs no query. Without a saved report it falls through to the
		// normal path.
		if (attr.reorder!=null && attr.reorder.equals("Y")) {
			// Sorting on the fly
			List report = (List)session.getAttribute(_sessionKeyForReport);
			if (report!=null) {
				// Sort the report in last session
				report = sortReport(report, attr);							// Sort report
				report = TableSection.checkTop10(report, _appConfig.top_records);		// Take the top 10 section
				setGreyNames(appfields, attr);
				String dspsql = (String)session.getAttribute(_sessionKeyForDspSQL);
				attr.isReportPage = true;
				UtilRpt.writeHeadSplash(attr, getClass(), response);			// Add headers and splash screen
				// An empty record list gives the "row" and "row0" entries blank beans; the grand
				// total still comes from the saved report.
				setMapdata(new ArrayList(), (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);				// DataMap: send report
				sendPage(request, response, report, attr, dataMap);				// Send report data and map
				return;
			}
		}
		
		// 3. Stop if not authorized for app secuirty
		String appSec = appSec(request, _library, _appName);
		// A failed security check turns the request into a prompt page carrying the message.
		if (!appSec.equals("OK")) { 
			attr.setMessage(appSec);
			attr.setRun(0);
		}
			
		// 10. CASE: Prompt page
		if (attr.getRun()==0) displayPrompt(request, response, dataMap, appfields, attr);
		else {
			
			// 11. CASE: Run; but prompt keys failed - Prompt page with errors
			attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);
			if (attr.hasError) {
				int n = attr.getRuntimeSequences().size();
				// Starts at 1, so the error on runtime sequence 0 is not converted to message
				// text.
				for (int i=1; i<n; i++) {
					RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
					rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
				}
				displayPrompt(request, response, dataMap, appfields, attr);
			}
			
			// 12. CASE: Run; and prompt keys passed the check - Run the query - Display Query
			else {
				SqlStatement sqlstmt = null;
				// 13. Adjust SQL: initiate, creat and format sql code and sqlcmd object
			    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
			    ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
				sqlstmt = getInitSql2(attr);
			    rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
			    
				session.setAttribute(_sessionKeyForStmt, sqlstmt);
				CheckSecureBy(request, sqlstmt, attr);

				// 15. CASE: Email send
			    if (attr.getEmail_send()==1) {
			    	// redirect to the status page, then query and send in a new thread
					response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
					// The user gets the redirect at once. Query, formatting and output then run on
					// a new thread that holds a copy of this request, a response of its own and
					// attr after doGet returns.
					Runnable email = new R30004t(request, response, dataMap, appfields, attr, sqlstmt);
					new Thread(email).start(); 
			    	
			    } else {
					// 16. CASE: Run / normal view
					queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);
					// The end line is logged only on the normal view path.
					log.info("  -----> " + _library + "/" + _appName + " ends.");
			    }
			} 
		}
	} // GET +
	
	void queryAndSend(HttpServletRequest request, HttpServletResponse response,
			Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt) throws ServletException, IOException {

		// 17. WRITE HEADER/Splashpage: display a sent page right away
		UtilRpt.writeHeadSplash(attr, getClass(), response);
		
		// 18. CASE: RUN - NORMAL
		// 19. Run query - create report list
	    String[] dspsqlar = new String[1];
		// dspsqlar is a one-slot out parameter that brings back the SQL text actually run.
		List dataList = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);
		
		// 22. FIELD CALCULATIONS: set calc fields to databeans
		doCalculation(request, dataList, appfields);
		
		// 23. FORMAT RESULT DATA: on the result detail list and on report list below
		formatResult(dataList, appfields, attr);
		
		// 24. GET TOTALS and BREAKS: Add all levels of totals on the way down 
		List report = new ArrayList();
		// Breaks are found only between consecutive rows, so rows must arrive grouped by FIELD or
		// one value yields several sections.
		doTotals(dataList, appfields, report, attr);
		
		// 25. GETS data from report including grand total
		setMapdata(dataList, report, dataMap, attr);

		// Advanced sort: keep the report in the session
		HttpSession session = request.getSession();		// 26
		// Saved before sorting and top-N trimming, so a later reorder starts from the full report.
		if (attr.getAdvancedSort()==1 && session!=null)	// 26
			session.setAttribute(_sessionKeyForReport, report);	// 26
		
		// Must go after adding totals to report; to sort the actual report 
		if (attr.getCur_sort_col()!=null && attr.getCur_sort_col().length()>0)  // 27
			report = sortReport(report, attr);			// 27

		// Only the displayed list is trimmed; the grand total in dataMap was taken from the full
		// report.
		List report2 = TableSection.checkTop10(report, _appConfig.top_records);  // 28 top 10 section

		// TO DISPLAY SQL ONLY
		setDebugData(dspsqlar[0], attr, request);		// 29

		// 30. Send data to user visible pages
		attr.isReportPage = true;				// 30 OK - write report pages
		attr.emptyRow = new Field();			// 31
		
		sendPage(request, response, report2, attr, dataMap);	// 31
	} ////    OK	--- queryAndSend
	
	

	List queryList(HttpServletRequest request, HttpServletResponse response,
			Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor,
			String[] dspsqlar, SqlStatement sqlstmt) throws ServletException, IOException {
		
		// The first key of appFields is FIELD (ASC), so sort_typ defaults to 1 unless the request
		// gives another value.
		AppField firstKey = AppField.firstKey(appfields);
		attr.setSort_column(firstKey.name);
		int sortTypeApp = firstKey.key.getAscDesc().equals("ASC")?1:0;
		int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
		attr.setSort_type(sortType);

		setGreyNames(appfields, attr);
		

		// 20. RUN QUERY
		//			create queryObj and get the records
		List records = new ArrayList();
		String dspsql = sqlstmt.sqlstmt;
		// With hasError set no query runs; the list stays empty and the SQL shown is the statement
		// text as passed in.
		if (!attr.hasError) {
			QueryObj queryobj = new QueryObj();
			runQuery(queryobj, sqlstmt, attr);
			records = queryobj.getListResult();
			
			// 21. ERROR REPORTING
			String runError = queryobj.getError();
			// A query error message takes precedence over the no-records message.
			if (runError!=null && runError.trim().length()>0)
				attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
			else if (records.size()==0)
				attr.setMessage(
						UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));
			
				// 21.2 empty list even if no runError, if list size too large
			if (records.size()>_appConfig.max_web_records && !attr.ispromptPage) {
				// Over max_web_records the list is emptied, except on the prompt page; any message
				// already set stays.
				records.clear();
			}
			
			// The SQL shown is the one QueryObj ran, not the one passed in.
			dspsql = queryobj.getSql().sqlstmt;
		}
		dspsqlar[0] = dspsql;
		return records;
	} // QueryList
	
	public void initApplicationAttributes()  {
		_appName = "R30004";
		_appNumber = 30004;
		_library = "GARTANIA";
		_query	= new DbQuery(new Mapper());
	    _showDetailDft = 1;
	    // The grand total is shown by default; the FIELD subtotal is not.
	    _showTotalDft[0] = 1;
	    _showTotalDft[1] = 0;
	    _newPage[1] = false;
	}

	
	
	
	public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr) {
		int rows = records.size();
		// "row" gets the first record and "row0" the last; both are blank beans when there are no
		// records.
		Field f0 = rows>0 ? (Field)records.get(0) : new Field();
		Field fl = rows>0 ? (Field)records.get(rows-1) : new Field();
		Field fg = new Field();
		if (report.size()>0) {
			TableSection gsec = (TableSection) report.get(report.size()-1);
			// The last section is the level-0 one added by doTotals, so its subtotal 0 is the
			// grand total, or a Field(0) placeholder when G_TOTAL is off.
			fg = (Field) gsec.getSubtotals().get(0);
		}
		dataMap.put("row0", fl);
		dataMap.put("row", f0);
		dataMap.put("grandTotal", fg);
		dataMap.put("grandTotal0", fg);
		dataMap.put("calc", new Calc(attr));
	}

	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res,
			Page attr) {
		// 1. GET RESULT-APPLICABLE PROMPT/PARAMETER VALUES
		List appfields = attr.appFields();
		// Each flag is 0 when its parameter is absent from the request.
		attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
		attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
		attr.showTotal[1] = Util.getRequestParam(req, "S_FIELD", 0);
		return appfields;
	}

	void displayPrompt(HttpServletRequest request, HttpServletResponse response,
			Map dataMap, List appfields, PageAttrRpt attr) throws ServletException, IOException{
		
		sendPage(request, response, null, attr, dataMap);
	}

	void doCalculation(HttpServletRequest req, List rows, List appfields) {
		new CalcUtil();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field field = (Field) iter.next();
		}
	}

	void formatResult(List rows, List appfields, PageAttrRpt attr) {
		IFormatNumber fmt = new NumberFormat(attr.outfmt);

		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			formatRow(row, appfields, fmt);
		}
	}
	
	void formatRow(Field row, List appfields, IFormatNumber fmt) {
		// The raw _o values stay untouched for break detection and sorting; only the display
		// fields change.
		row.setFIELD( fmt.format(row.getFIELD_o(), "FIELD", appfields) );
		row.setFIELD1( fmt.format(row.getFIELD1_o(), "FIELD1", appfields) );
	}

	void doTotals(List rows, List appfields, List report, PageAttrRpt attr) {
		
		List details = new ArrayList();
    	int subTotals = 2;
    	Field[] totals = new Field[subTotals];
    	for (int i=0; i<subTotals; i++) totals[i] = new Field();

		String saveFIELD = "";
		boolean firstTime = true;

		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			// Example: rows with FIELD A, A, B give a level-1 section holding [A, A]. A final
			// level-0 section then holds [B] and carries B's subtotal at index 1 and the grand
			// total at index 0.
			if (   !firstTime
					&& ( !UtilRpt.compString(saveFIELD, row.getFIELD_o()))
			   	)					
				// field changed at this level
				if (attr.includeKey(1)) {
					addSection(details,totals,1, appfields,report,attr);
					details = new ArrayList();
				}
			
			details.add(row);

			addSubtotal1(totals, row);
			
			saveFIELD = row.getFIELD_o();
	    	firstTime = false;
		}
		// With no rows no section is added, and setMapdata falls back to a blank grand total.
		if (rows.size()>0) addSection(details,totals,0, appfields,report,attr);
	}
	
	void addSubtotal1 (Field[] totals, Field row) {
		for (int i=0; i<totals.length; i++) {
			Field total = totals[i];
			// Values are overwritten, not summed, so each total holds the last row's text. After
			// A, A, B the grand total holds B.
			total.setFIELD_o( row.getFIELD_o() );
			total.setFIELD1_o( row.getFIELD1_o() );
		}
	}
	
	void addSection(List details, Field[] totals, int level, List appfields, List report, PageAttrRpt attr) {
	
		IFormatNumber fmt = new NumberFormat();
		TableSection section = new TableSection();
		section.setLevel(level);
		
		section.setLastDetail(details);
		// setLastDetail always gets the rows; the detail rows are displayed only when D_DETAIL is
		// 1.
		if (attr.showDetail==1) section.setDelailRows(details);
		section.setLastDetailBlank(new Field());
		
		// Placeholders below this level keep subtotal index i equal to level i, which Sorter
		// relies on through lastLvl.
		for (int i=0; i<level; i++) {
			section.getSubtotals().add(new Field(0));
			section.getSubtotalsc().add(new Field(0));
		}
		
		for (int i=level; i<totals.length; i++) {
			if (attr.showTotal[i]==1) {
				formatRow(totals[i], appfields, fmt);
				section.getSubtotals().add(totals[i]);
			}
			else section.getSubtotals().add(new Field(0));  // avoid nullpointer and incomplete row
			section.getSubtotalsc().add(totals[i]);  // in any case, for total calculation
			// Only the level-0 section feeds setCalcTotal.
			if (level < totals.length-1)
				setCalcTotal(report, i, totals[i]);
			// Only levels at or above this one reset, so the grand total keeps running across
			// level-1 breaks.
			totals[i] = new Field();
		}
		
		report.add(section);
	}
	
	// called outside doGet
	public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals) {
		// With sortTotals true, sections are ordered by their subtotal at lastLvl; otherwise
		// detail rows are compared.
		if (sortTotals)
			Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
		else
			Collections.sort(list, new Sorter(sortCol, colType));
	}
	
	class Sorter implements Comparator {
		private String name;
		private int aord;
		private int lastLvl;
		private boolean sortTotals;
		public Sorter(String name, int aord) {
			this.name = name;
			// aord 1(ascending) will sent to descending; and 0 descending to ascending; 
			this.aord = (aord==1 ? -1 : 1);
		}
		public Sorter(String name, int aord, int lastLvl) {
			this(name, aord);
			this.lastLvl = lastLvl;
			this.sortTotals = true;
		}
		public int compare(Object o1, Object o2) {
			
			Field f1 = null; Field f2 = null;
			if (sortTotals) {
				TableSection sec1 = (TableSection)o1;
				TableSection sec2 = (TableSection)o2;
				f1 = (Field)sec1.getSubtotals().get(lastLvl);
				f2 = (Field)sec2.getSubtotals().get(lastLvl);			
			}
			else {
				f1 = (Field)o1;
				f2 = (Field)o2;
			}
			
			int comp = 0; // none of the fields found

			// An unknown column name leaves comp at 0, and Collections.sort is stable, so the
			// order is kept.
			if (name.equals("FIELD"))
				comp = CompareValue.compare(f1.getFIELD_o(), f2.getFIELD_o(), " ", " ", "");
			
			if (name.equals("FIELD1"))
				comp = CompareValue.compare(f1.getFIELD1_o(), f2.getFIELD1_o(), " ", " ", "");

			return comp * aord;
		}
	}

	static class Mapper extends ResultMapper {
	    public Object mapRow(ResultSet rs, int index) throws SQLException {
	    	Field row = new Field();
			// Select column order must match: column 1 is FIELD and column 2 is FIELD1.
			row.setFIELD_o( rs.getString(1) );
			row.setFIELD1_o( rs.getString(2) );

			return row;
	    }
	    
	    BigDecimal checkNull(BigDecimal bd) {
	    	return bd==null ? new BigDecimal(0) : bd;
	    }
	} // MAPPER
	
	
	// this is only the data bean, to be sent-and-forgotten;  see the page.
	public static class Field  implements FieldRow{
		private String FIELD="";  private String FIELD_o="";
		private String FIELD1="";  private String FIELD1_o="";

		/**
		 * Beans made with Field(0) have dsp 0 and serve as placeholders; the no-arg constructor
		 * gives 1.
		 */
		private int dsp;

		public String getFIELD() { return FIELD; }
		public void setFIELD(String value) { this.FIELD=value; }
		public String getFIELD_o() { return FIELD_o; }
		public void setFIELD_o(String value) { this.FIELD_o=value; }

		public String getFIELD1() { return FIELD1; }
		public void setFIELD1(String value) { this.FIELD1=value; }
		public String getFIELD1_o() { return FIELD1_o; }
		public void setFIELD1_o(String value) { this.FIELD1_o=value; }
		
		public int getDsp() { return dsp; }

		public Field() {
			dsp = 1;
		}
		
		public Field(int dsp) {
			this.dsp = dsp;
		}
		
		/**
		 * Returns the formatted values, not the raw _o values.
		 */
		public List rowValues() {
			List row = new ArrayList();
			row.add(FIELD);
			row.add(FIELD1);
			return row;
		}	
	}
	
	
	
	
	

	// this is the constrance and initiation implementations
	public static class Page extends PageAttrRpt {
		
		public Page() {
			super();
			setFiles();
		}

		public void setAdvSearchValues(List fields) { }

		public List appFields() {
			AppField fld = null;
			List fields = new ArrayList();
			
			fld = new AppField ("FIELD", 10,  "  ", " "," ", 1,"", "Field 1","");
			// This key makes FIELD the first key used by queryList for the default sort.
			fld.setKey(1, "ASC", null, null);
			fields.add(fld);
			fld = new AppField ("FIELD1", 10,  "  ", " "," ", 1,"", "Field 2","");
			fields.add(fld);
			addLogicals(fields);
			return fields;
		}
		
		void setFiles() {
			String sqlFile = "GARTANIA.FENNELIN11 T01";			
			boolean hasJoinFile = false;
			String[] sqlJoinFile = null;
			String[] sqlJoins = null;  		// # sequential op's b/t each join
			String sqlJoinType = null;		// 'LEFT', 'RIGHT', ...
			String[] logicals = {};
			String[] logicalFields ={};
			String[][] sqlWhere = null;
			
			sqlFiles = new ArrayList();

			// Index 0 is the primary file with correlation T01; join files, if any, follow from
			// index 1.
			sqlFiles.add(0, sqlFile);
			if (sqlJoinFile!=null)
				for (int i=0; i < sqlJoinFile.length; i++)
					sqlFiles.add(i+1, sqlJoinFile[i]);

			this.sqlJoinType = sqlJoinType;
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;

			// Runs last, after the file, join and logical settings above are in place.
			setRuntimeSeq();
		}
		
	} // Page internal class
	

	
	
	
	
	// This is Main()
	
	
	public static void main(String args[]) {
		new R30004s().runCmd(args);
	}
	
	
	/**
	 * The command-line path skips the prompt, security and session steps. Each appFields() call
	 * builds fresh field lists.
	 */
	public void runCmd(String args[]) {
		// 0. Initiate variables, parameters and relevant classes.
		PageAttrRpt attr = new Page();	// 0.1
		List report = new ArrayList();
		
		List records = runCmdInit(args,attr);
		doCalculation(null, records, attr.appFields());
		formatResult(records, attr.appFields(), attr);
		doTotals(records, attr.appFields(), report, attr);
		Map dataMap = new HashMap();
		setMapdata(records, report, dataMap, attr);
		attr.emptyRow = new Field();
		
		writeReport(attr, dataMap, report);
		
	} // runCmd
	
}

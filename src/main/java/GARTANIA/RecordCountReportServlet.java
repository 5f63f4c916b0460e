/*
 * Builds a report that groups rows by RECRD and totals the CALCULA001 column, from a servlet
 * request or from the command line. doGet reads parameters into a Page and then picks one path:
 * re-sort a report cached in the session, show the prompt page, send an email from a background
 * thread, or run the query now. The query path goes queryList (SQL through Mapper into Field
 * rows), then formatResult, doTotals (TableSection groups with subtotals), setMapdata (template
 * values), then the optional sort, top-N trim and sendPage. Base-class fields such as _query,
 * _appConfig and the session keys carry state between these steps.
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

public class RecordCountReportServlet extends ReportServlet {
	private Logger log = LogManager.getLogger(RecordCountReportServlet.class);

	public RecordCountReportServlet() {
		super();
	}

	// ---------------------------------------------------------------------
	// Handle GET request
	// FENNELIN42 used as base file
	// if email requested, the report is sent from a separate thread after the redirect
	
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		
		String  msg;
		log.info("=====> " + _library +"/" +_appName + " starts...");

		// The Page is built first because applyRequestsToAppfields writes the detail and total
		// switches into it.
		Page attr = new Page();
		List appfields = applyRequestsToAppfields(request, response, attr);
		msg = getRequests(request, response, attr);
		// Mapper is built from this request's appfields; queryAndSend builds it again before
		// querying.
		_query = new DbQuery(new Mapper(appfields, _appConfig));

		// A non-null message from getRequests ends the request here, with nothing more written.
		if (msg != null) {
			return;
		}

		HttpSession session = request.getSession();
		ServletContext context = getServletContext();
		UserDefinedView myView = new UserDefinedView(request, response, context, _library + "." + _appName + "s", getVisitor(request)
				.getLoginUser());
		// A nonzero result means the user-defined view already answered the request, so nothing
		// more may be sent.
		int redirected = myView.runUserDefinedView(session);
		if (redirected != 0)
			return;

		if (session.isNew())
			attr.isFirstTime = true;

		// With init=1 the page maker is reset and the app config reloaded before checkReload looks
		// at it.
		if (attr.init == 1) {
			PageMaker.reset();
			loadAppConfig(null, null);
		}

		checkReload(attr, request);

		if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
			return;

		}

		Map dataMap = new HashMap();
		dataMap.put("view_select_list", myView.viewSelectList);
		setSubtotalLevelsForMap(dataMap, request);
		List report;
		// Re-sort the report saved in the session
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			report = (List) session.getAttribute(_sessionKeyForReport);
			if (report != null) {

				report = sortReport(report, attr);
				// The top_records trim comes after sorting, so the kept rows follow the new order.
				report = TableSection.checkTop10(report, _appConfig.top_records);

				setGreyNames(appfields, attr);
				String dspsql = (String) session.getAttribute(_sessionKeyForDspSQL);
				attr.isReportPage = true;

				UtilRpt.writeHeadSplash(attr, this.getClass(), response);

				List savedRecords = getRecordsInSession(request, attr);
				formatResult(savedRecords, appfields, attr);
				// The grand total is read from the unsorted session list, whose last section is
				// the level-0 one that doTotals adds last.
				setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);

				SqlStatement sqlstmt = getInitSql2(attr);
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);
				sendPage(request, response, report, attr, dataMap);

				return;
			}
		}
		// Any answer other than "OK" becomes the page message and forces run=0, so only the prompt
		// page is shown.
		String appSec=appSec(request,_library,_appName) ;
		if(!appSec.equals("OK")){
			attr.setMessage(appSec);
			attr.setRun(0);
		}
		
		SqlStatement sqlstmt = getInitSql2(attr);
		setVariables(request, response, dataMap, appfields, attr, sqlstmt);

		if (attr.getRun() == 0) {
			checkAdvSec(request, response, attr,appfields,sqlstmt);
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);
			displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			return;
		}

		attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);

		if (attr.hasError) {
			// The loop starts at index 1, so the first runtime sequence's error text is left as it
			// is.
			int n = attr.getRuntimeSequences().size();
			for (int i = 1; i < n; i++) {
				RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
				rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
			}
			checkAdvSec(request, response, attr,appfields,sqlstmt);
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);
			// With onePage=1 the errors go on the report page with a null report; otherwise the
			// prompt page shows them.
			if(attr.appConfig.onePage == 1){
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);
				sendPage(request, response, null, attr, dataMap);				
			} else { 
				displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			}
			return;
		}
		
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
		// Prompt selections are merged into sqlstmt before it is stored in the session and used
		// for the query.
		rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
		session.setAttribute(_sessionKeyForStmt, sqlstmt);
		
		checkAdvSec(request, response, attr, appfields, sqlstmt);
		CheckSecureBy(request, sqlstmt, attr);
		setSystemValues(request, appfields, sqlstmt);
		
		if(attr.getEmail_send() == 1){
			// The redirect is written before the email task starts; the task is handed this same
			// request, response and sqlstmt, and this thread pauses 1.5 seconds before returning.
			response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
			// report to be mailed after redirect
			Runnable email = new DelayedEmailTask3(request, response, dataMap, appfields, attr, sqlstmt);
			new Thread(email).start();
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return;
		}
		
		queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);
		log.info("  -----> " + _library +"/" +_appName + " ends.");
	}
	
	    /**
	     * Runs the query and renders the report from an already prepared statement. Rows pass
	     * through doCalculation and formatResult, and doTotals builds the sections. setMapdata
	     * must see the unsorted report so its last section is the grand total. When advanced sort
	     * is on, the unsorted report is saved for later reorder requests before any column sort
	     * runs.
	     */
	    void queryAndSend(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, 
	    		PageAttrRpt attr, Visitor visitor , SqlStatement sqlstmt) 
	    				throws ServletException, IOException {
		    _query = new DbQuery(new Mapper(appfields, _appConfig));

			UtilRpt.writeHeadSplash(attr, this.getClass(), response);

			String[] dspsqlar = new String[1];

			List records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);

			
			doCalculation(request, records, appfields);	
			
			formatResult(records, appfields, attr);

			List report = new ArrayList();
			doTotals(records, appfields, report, attr);
			setMapdata(records, report, dataMap, attr);

			HttpSession session2 = request.getSession();
			if (attr.getAdvancedSort() == 1)
				saveReportInSession(request, report, attr);

			// A column sort happens only when cur_sort_col is non-empty.
			if (attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0)
				report = sortReport(report, attr);
			List report2 = TableSection.checkTop10(report, _appConfig.top_records);
			setDebugData( dspsqlar[0],attr,request);
			attr.isReportPage = true;
			// A blank Field is given to the page as emptyRow.
			attr.emptyRow = new Field();
			sendPage(request, response, report2, attr, dataMap);
			
		}

	/**
	 * Runs sqlstmt and returns the mapped Field rows, putting the SQL text that was shown into
	 * dspsqlar[0]. The default sort comes from the first key field: RECRD is declared ASC, so
	 * sortTypeApp is 1 unless the request sends sort_typ.
	 */
	List queryList(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr,
			Visitor visitor, String[] dspsqlar, SqlStatement sqlstmt) 
					throws ServletException, IOException {
		// default sort from the first key field
		AppField firstKey = AppField.firstKey(appfields);
		attr.setSort_column(firstKey.name);
		int sortTypeApp = ((firstKey.key.getAscDesc().equals("ASC")) ? 1 : 0);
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

			// The one-page records key is cleared on every run and filled again only for one-page
			// selections that returned at least one row; dbRecordExist tracks that.
			String sesKey = _library + _appName + _sessionKey1PageReportRecords;
			if (request != null && request.getSession() != null) {
				request.getSession().setAttribute(sesKey, null);
				if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
					attr.dbRecordExist = false;
					if (records.size() > 0) {
						request.getSession().setAttribute(sesKey, records);
						attr.dbRecordExist = true;
					}
				}
			}
			String runError = queryobj.getError();
			// A query error takes precedence over the no-record message.
			if (runError != null && runError.trim().length() > 0) {
				attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
			} else if (records.size() == 0) {
				attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));
			}
			// On a report page, a result larger than max_web_records is emptied after the messages
			// are set, so no "does not exist" message appears for it.
			if (records.size() > _appConfig.max_web_records && !attr.ispromptPage)
				records.clear();
			// The SQL text that actually ran replaces the starting text; when hasError is set, the
			// text of sqlstmt is kept.
			dspsql = queryobj.getSql().sqlstmt;
		}

		dspsqlar[0] = dspsql;
		return records;

	}

	/**
	 * Index 0 of _showTotalDft and _newPage is the grand total level and index 1 the RECRD
	 * subtotal level, matching the totals array in doTotals. Both totals are on by default and
	 * detail rows are off.
	 */
	public void initApplicationAttributes() {
		_appName = "R92280";
		_appNumber = 92280;
		_library = "GARTANIA";

		_showDetailDft = 0;// 0 = no detail displayed by default
		_showTotalDft[0] = 1;// default totalling mode; 0 = no totals
		_showTotalDft[1] = 1;// default totalling mode; 0 = no totals
		_newPage[1] = false;
	}

	public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request) {

		// Both values default to 0 when the parameter is absent.
		dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0));
		dataMap.put("S_RECRD", Util.getRequestParam(request, "S_RECRD", 0));

	}

	/**
	 * Fills the template map. "row" is the first record and "row0" the last; with no rows both are
	 * blank Fields. The grand total is subtotal 0 of the last section, which is the level-0
	 * section doTotals adds last; with an empty report it is a blank Field.
	 */
	public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr) {

		int rows = records.size();
		Field f0 = (rows > 0) ? (Field) records.get(0) : new Field();
		Field fl = (rows > 0) ? (Field) records.get(rows - 1) : new Field();
		Field fg = new Field();
		if (report.size() > 0) {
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

	// Apply request parameters to the fields
	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {

		
		List appfields = attr.appFields();
		
		setFieldsAttr(req, attr, appfields);
		
		attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);// detail
		// showTotal indices match the totals levels: 0 is the grand total and 1 the RECRD
		// subtotal.
		attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);// grand total
		attr.showTotal[1] = Util.getRequestParam(req, "S_RECRD", 0);// subtotal by RECRD
		return appfields;
	}
	
	void displayPrompt(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr,SqlStatement sqlstmt) 
				throws ServletException, IOException {

		// The prompt page starts from an empty map: blank rows and a blank grand total.
		setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);
		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS)
			setDropdowns(appfields, attr,sqlstmt);
		
		String sesKey = _library + _appName + _sessionKey1PageReportRecords;
		request.getSession().setAttribute(sesKey, null);


		// For one-page selections, detail is forced off and the RECRD subtotal on. A separate
		// statement is built and queried so matching records are stored in the session, but
		// sendPage still gets a null report.
		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {

			attr.showDetail = 0;
			attr.showTotal[1] = 1;
			
			SqlStatement sqlstmt_d = getInitSql2(attr);
			SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);			
			ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
			rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);
			
			String[] dspsqlar = new String[1];
			setSystemValues(request, appfields, sqlstmt_d);
			queryList(request, response, dataMap, appfields, attr, getVisitor(request), dspsqlar, sqlstmt_d);
		}

		sendPage(request, response, null, attr, dataMap);
	}

	/**
	 * Reads each row's CALCULA001_o into a local; the rows themselves are not changed.
	 */
	void doCalculation(HttpServletRequest req, List rows, List appfields) {
		CalcUtil calcuti = new CalcUtil();
		String workFld = "";

			double CALCULA001 = 0d;
			Iterator iter = rows.iterator();
			while (iter.hasNext()) {
				Field row = (Field) iter.next();
				CALCULA001 = row.getCALCULA001_o().doubleValue();
			}
	}

	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
		CalcUtil calcuti = new CalcUtil();
		java.lang.String val = "";
		// CalcSystemValue.setCalcInSqlObj does the only work here; runCmd calls this with a null
		// statement.
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	void formatResult(List rows, List appfields, PageAttrRpt attr) {

		// attr.outfmt selects the number format for every row.
		FormatNumber fmt = new NumberFormat(attr.outfmt);
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			formatRow(row, appfields, fmt);
		}
	}

	/**
	 * Sets the display strings from the raw _o values; addSection also runs it on shown subtotals.
	 */
	void formatRow(Field row, List appfields, FormatNumber fmt) {
		
		row.setRECRD(fmt.format(row.getRECRD_o(), "RECRD", appfields));
		row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
	}

	/**
	 * Groups rows into sections at each change of RECRD. totals[0] is the grand total and
	 * totals[1] the current RECRD group. Example with rows A=1, A=2, B=3: at B a level-1 section
	 * gets subtotals [placeholder, A=3]; at the end the level-0 section gets [grand 6, B=3].
	 */
	void doTotals(List rows, List appfields, List report, PageAttrRpt attr) {

		List details = new ArrayList();

		int subTotals = 2;       
		Field[] totals = new Field[subTotals];
		for (int i = 0; i < subTotals; i++)
			totals[i] = new Field();

			String saveRECRD = "";

		boolean firstTime = true;

		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();

			// A break happens only when key 1 is included; otherwise all rows fall into the final
			// section.
			if (!firstTime && !UtilRpt.compString(saveRECRD, row.getRECRD_o()) && attr.includeKey(1)) {
					addSection(details, totals, 1, appfields, report, attr);
					details = new ArrayList();
			}
			
			details.add(row);

			addSubtotal1(totals, row);

			saveRECRD = row.getRECRD_o();
			firstTime = false;
		}

		// last one
		if (rows.size() > 0)
			addSection(details, totals, 0, appfields, report, attr);
	}

	void addSubtotal1(Field[] totals, Field row) {
		for (int i = 0; i < totals.length; i++) {
			Field total = totals[i];

		// Each total takes the RECRD of the latest row as its label.
		total.setRECRD_o(row.getRECRD_o());

			total.setCALCULA001_o(total.getCALCULA001_o().add(row.getCALCULA001_o()));
		}

	}

	/**
	 * Adds one section for a break at the given level. Levels below it get Field(0) placeholders,
	 * so subtotals index i always means total level i. With the total switched off, the shown list
	 * gets a placeholder, but getSubtotalsc always gets the real total.
	 */
	void addSection(List details, Field[] totals, int level, List appfields, List report, PageAttrRpt attr) {

		FormatNumber fmt = new NumberFormat();

		TableSection section = new TableSection();
		section.setLevel(level);
		section.setLastDetail(details);
		// The last detail rows are always kept; they are shown only when showDetail is 1.
		if (attr.showDetail == 1)
			section.setDelailRows(details);
		//blank row
		section.setLastDetailBlank(new Field());

		for (int i = 0; i < level; i++) {
			section.getSubtotals().add(new Field(0));
			section.getSubtotalsc().add(new Field(0));
		}

		for (int i = level; i < totals.length; i++) {

			if (attr.showTotal[i] == 1) {
				formatRow(totals[i], appfields, fmt);
				section.getSubtotals().add(totals[i]);
			} else
				section.getSubtotals().add(new Field(0)); // no subtotals
			
			section.getSubtotalsc().add(totals[i]);

			// With two levels this holds only for level 0, so setCalcTotal runs only for the final
			// section.
			if (level < totals.length - 1)
				setCalcTotal(report, i, totals[i]);
			// A new Field, not a reset of the old one, because the old object now belongs to the
			// section.
			totals[i] = new Field(); // initialize next level of total
		}

		report.add(section);
	}

	// advanced security hook; no rules defined for this report
	void checkAdvSec(HttpServletRequest request, HttpServletResponse response, Page attr, List appfields, SqlStatement sqlstmt) {
		SqlBuilder sqlBuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
	}
	
	public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals) {
		// With sortTotals the list holds TableSections compared by the subtotal at lastLvl;
		// otherwise it holds Field rows.
		if (sortTotals)
			Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
		else
			Collections.sort(list, new Sorter(sortCol, colType));
	}

	    
	/**
	 * Compares two rows or sections on one named column; colType 1 reverses the sign of
	 * CompareValue's result.
	 */
	class Sorter implements Comparator {

		private String name;
		private int order;
		private int lastLvl;
		private boolean sortTotals;

		public Sorter(String name, int order) {
			this.name = name;
			// Example: order 1 gives -1, so the comparison result is reversed; any other value
			// keeps it.
			this.order = (order == 1) ? -1 : 1;
		}

		public Sorter(String name, int order, int lastLvl) {
			this(name, order);
			this.lastLvl = lastLvl;
			sortTotals = true;
		}

		public int compare(Object o1, Object o2) {

			Field f1 = null, f2 = null;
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

	// A column name matching neither branch leaves comp at 0; Collections.sort is stable, so the
	// order is kept.
	if (name.equals("RECRD")) 
	comp = CompareValue.compare( f1.getRECRD_o(), f2.getRECRD_o(), " ", " ", "");

	if (name.equals("CALCULA001")) 
	comp = CompareValue.compare( f1.getCALCULA001_o(), f2.getCALCULA001_o(), " ", " ", "");
			return  comp * order;

		}
	}


	/**
	 * Maps result column 1 to RECRD and column 2 to CALCULA001, rounding the count by
	 * appConfig.roundDetail.
	 */
	static class Mapper extends ResultMapper {
		private List appFields;
		private AppConfigRpt appConfig;

		public Mapper(List appFields, AppConfigRpt appConfig) {
			this.appFields = appFields;
			this.appConfig = appConfig;
		}

		public Object mapRow(ResultSet rs, int index) throws SQLException {
			Field row = new Field();

			row.setRECRD_o(rs.getString(1));
			
			// A SQL null count becomes zero, so rounding and the add in addSubtotal1 never get
			// null.
			BigDecimal bg2 = checkNull(rs.getBigDecimal(2));
			bg2 = CalcUtil.checkRound(bg2, appConfig.roundDetail, "CALCULA001", appFields);
			row.setCALCULA001_o(bg2);
			return row;
		}

		BigDecimal checkNull(BigDecimal bd){
			return bd==null ? new BigDecimal(0) : bd ;
		}

	}

	/**
	 * One row or total. Fields ending in _o hold raw values, and the plain ones hold formatted
	 * display text. dsp is 1 for real rows and 0 for the placeholders built with Field(0).
	 */
	public static class Field implements FieldRow , Serializable {

			private String RECRD = "";
			private String RECRD_o = "";

			private String CALCULA001 = "";
			private BigDecimal CALCULA001_o = new BigDecimal(0);
		private int dsp;

		public String getRECRD() {
			return RECRD;
		}

		public void setRECRD(String value) {
			RECRD = value;
		}

		public String getRECRD_o() {
			return RECRD_o;
		}

		public void setRECRD_o(String value) {
			RECRD_o = value;
		}

		public String getCALCULA001() {
			return CALCULA001;
		}

		public void setCALCULA001(String value) {
			CALCULA001 = value;
		}

		public BigDecimal getCALCULA001_o() {
			return CALCULA001_o;
		}

		public void setCALCULA001_o(BigDecimal value) {
			CALCULA001_o = value;
		}

		public int getDsp(){
			return dsp;
		}
		
		public Field() {
			this.dsp=1;
		}

		public Field(int dsp) {
			this.dsp=dsp;
		}

		/**
		 * Gives the display strings in column order: RECRD, then CALCULA001.
		 */
		public List rowValues() {
			List row = new ArrayList();
			row.add(RECRD);
			row.add(CALCULA001);
			return row;
		}
	}

	/**
	 * Report settings for this report: one source file with no joins, a RECRD key and a CALCULA001
	 * count computed in SQL.
	 */
	public static class Page extends PageAttrRpt {
		

    public Page() {
        setFiles();
                
	}

	    public void setAdvSearchValues(List fields) {
	    }	
	    
	    
	    
	    public List appFields() {
			
			AppField fld = null;
			List fields = new ArrayList();

			// RECRD Record Format
			fld = new AppField("RECRD", 50, "  ", " ", " ", 1, "", "Record Format", "");
			    // RECRD is key 1, ascending; queryList takes its default sort from this key
			    // through AppField.firstKey.
			    fld.setKey(1,"ASC",null,null);			
			fields.add(fld);

			// CALCULA001 COUNT
			fld = new AppField("CALCULA001", 1, "00", " ", " ", 0, "", "COUNT", "-#,##0;#,##0");
			// CALCULA001 is marked as an SQL calculation, so its value comes from the query and
			// Mapper's column 2.
			fld.setCalc(true,"sql calc","sql","Y");
			fld.setCalc("","1");
			fields.add(fld);

		addLogicals(fields);
			return fields;
    	}
	    
	    
		void setFiles() {			
			String sqlFile = "GARTANIA.FENNELIN42 T01";
		
			boolean hasJoinFile = false;

			String [] sqlJoinFile = null;
			String [] sqlJoins = null;
			String sqlJoinType = null;
						
			
			String [] logicals = new String [0];			
			String [] logicalFields = new String [0];      

			String [][] sqlWhere = null;
			

			/* begin of join file specification */

			sqlFiles = new ArrayList();
			// The main file sits at index 0; sqlJoinFile is null, so no join files follow it.
			sqlFiles.add(0, sqlFile);
			if (sqlJoinFile != null) {
				for (int i = 0; i < sqlJoinFile.length; i++) {
					sqlFiles.add(i + 1, sqlJoinFile[i]);
				}
			}

			this.sqlJoinType = sqlJoinType;
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;

			this.logicals = logicals;
			this.logicalFields = logicalFields;
	   		// setRuntimeSeq runs after the file, join and logical settings are assigned.
	   		setRuntimeSeq();
		}
	}


/**
 * Runs the report from the command line.
 * 
 * @param args
 */
public static void main(String[] args) {
	new RecordCountReportServlet().runCmd(args);
}

/**
 * Runs the same pipeline as queryAndSend, taking records from runCmdInit and writing the output
 * with writeReport. There is no session, sorting or top-N trim. initialization runs before the
 * fields and Mapper are set up, and setSystemValues gets a null statement.
 */
public void runCmd(String[] args) {

	PageAttrRpt attr = new Page();
	List report = new ArrayList();	
	runFromCommand = true;
	this.initialization();	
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

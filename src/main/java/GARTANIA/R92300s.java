/*
 * A report servlet that joins two tables, fetches a computed number plus two text columns per row,
 * formats them, groups rows into sections with subtotals and a grand total, and renders the
 * result. doGet turns request parameters into a Page, then either re-sorts a report already held
 * in the session, shows the prompt page, hands the work to a background thread, or runs
 * queryAndSend. queryAndSend runs the stages in a fixed order: queryList, doCalculation,
 * formatResult, doTotals, setMapdata, an optional sort, then sendPage. The inherited _query has to
 * be rebuilt with a Mapper over the current field list before any query runs. runCmd repeats the
 * same stages without a servlet request.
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

public class R92300s extends ReportServlet
{
	private Logger log = LogManager.getLogger(R92300s.class);
	
	/**
	 * Checks are made in a fixed order: view redirect, config reload, the stored-report reorder
	 * path, access, prompt display, validation, email path, and finally the query. Each branch
	 * that writes a response returns right away.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException,IOException
	{
		log.info("=====> " + _library + "/" + _appName + " starts...");
			
		Page               attr   = new Page();
		// Reads D_DETAIL, G_TOTAL and S_FLDUDFNAM into attr before getRequests runs, so any later
		// step sees those display flags.
		List               appfields = applyRequestsToAppfields(request, response, attr);
		
		String msg0 = getRequests(request, response, attr);
		_query     = new DbQuery(new Mapper(appfields, _appConfig));
		// _query is already rebuilt at this point, so it holds a Mapper over the current fields
		// even when a non-null message from getRequests ends the request early.
		if (msg0 != null) return;
		
		HttpSession        session    = request.getSession();
		ServletContext     context    = getServletContext();
		// The view key is library, a dot, appName and "s", which gives "GARTANIA.R92300s" once
		// initApplicationAttributes has run.
		UserDefinedView    myView = new UserDefinedView(request, response, context, _library + "." + _appName + "s", getVisitor(request).getLoginUser());
		
		int redirected = myView.runUserDefinedView(session); 
		// A nonzero result from the user-defined view ends doGet without further output.
		if (redirected != 0) return; 
		
		if (session.isNew()) attr.isFirstTime = true;
		
		// An init value of 1 clears PageMaker state and reloads the application config before
		// checkReload and the error check below.
		if (attr.init == 1)
		{
			PageMaker.reset();
			loadAppConfig(null, null);
		}
		
		checkReload(attr, request);
		
		if (_appConfig.errorMsg != null)
		{
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg); 
			return;
		}

		Map dataMap = new HashMap();
		
		dataMap.put("view_select_list", myView.viewSelectList);
		
		setSubtotalLevelsForMap(dataMap, request);
		
		// The reorder path re-sorts the report saved in the session instead of querying again. If
		// the session no longer holds a report, execution falls through to a normal run.
		if (attr.reorder != null && attr.reorder.equals("Y"))
		{
			List report     = (List) session.getAttribute(_sessionKeyForReport);

			if (report != null)
			{
				report = sortReport(report, attr);
				// checkTop10 limits the sorted sections to _appConfig.top_records before display.
				report = TableSection.checkTop10(report, _appConfig.top_records);
				setGreyNames(appfields, attr);
				String	   dspsql     = (String) session.getAttribute(_sessionKeyForDspSQL);
				attr.isReportPage = true;
				
				UtilRpt.writeHeadSplash(attr, getClass(), response);
				// The stored detail records are formatted again, and the grand total for dataMap
				// comes from the session's report list.
				List savedRecords = getRecordsInSession(request, attr);
				formatResult(savedRecords, appfields, attr);
				setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
				SqlStatement sqlstmt = getInitSql2(attr);
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);
				sendPage(request, response, report, attr, dataMap);
				
				return;
			}
		}
		
		
		String appSec = appSec(request, _library, _appName);
		// Any result other than "OK" stores the message and sets run to 0, which sends the request
		// to the prompt page below.
		if (!appSec.equals("OK"))
		{
			attr.setMessage(appSec);
			attr.setRun(0);
		}
		
		SqlStatement   sqlstmt    =	getInitSql2(attr);
		
		setVariables(request, response, dataMap, appfields, attr, sqlstmt);
		
		// A run flag of 0 shows the prompt. setVariables runs a second time after checkAdvSec so
		// dataMap reflects whatever checkAdvSec changed.
		if (attr.getRun() == 0)
		{
			checkAdvSec(request, response, attr, appfields, sqlstmt);
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);
			
			displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			
			return;
		}
		
		attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);
		
		if (attr.hasError)
		{
			// The loop starts at index 1, so every runtime sequence except the first has its error
			// code replaced by message text from msgDesc.
			int n = attr.getRuntimeSequences().size();
			for (int i = 1; i< n; i++)
			{
				RuntimeSequence rseq  = attr.getRuntimeSequences().get(i);
				rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
			}
			
			
			checkAdvSec(request, response, attr, appfields, sqlstmt);
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);
			
			// In one-page mode the errors are shown on the report page with a null report instead
			// of on a separate prompt page.
			if     (attr.appConfig.onePage == 1)
			{
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);
				sendPage(request, response, null, attr, dataMap);
			}
			else
				displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			
			return;
		}
		
		SqlBuilder     sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
		
		// Prompt values are applied to the statement, and it is stored in the session before the
		// security and system-value steps run on it.
		rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
		
		session.setAttribute(_sessionKeyForStmt, sqlstmt);
		
		checkAdvSec(request, response, attr, appfields, sqlstmt);

		CheckSecureBy(request, sqlstmt, attr);

		setSystemValues(request, appfields, sqlstmt);
		
		// The email path redirects the browser to email_redirect at once. It then starts R92300t
		// on a new thread with the same request, attr and statement objects.
		if     (attr.getEmail_send() == 1) 
		{
			response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
			
			Runnable email = new R92300t(request, response, dataMap, appfields, attr, sqlstmt);
			new Thread(email).start();
			
			// The request thread pauses 1500 ms before leaving doGet, while the runnable holds a
			// copy of the request. An interrupt only prints a stack trace and does not stop
			// the return.
			try {Thread.sleep(1500);} 
			catch (InterruptedException e) {e.printStackTrace();}
			
			return;
		}
		
		queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);
		
		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}
	
	/**
	 * Rebuilds _query, writes the splash header, and then runs the stages in order. Totals depend
	 * on the formatted rows, and the map data depends on the totals.
	 */
	void queryAndSend(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt) throws ServletException,IOException
	{
		_query     = new DbQuery(new Mapper(appfields, _appConfig));
		UtilRpt.writeHeadSplash(attr, getClass(), response);
		// This one-element array carries the SQL text to show back out of queryList, and
		// setDebugData reads it from there.
		String[] dspsqlar       = new String[1];
		List records   	  	= queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);
		
		doCalculation(request, records, appfields);
		
		formatResult(records, appfields, attr);
		
		List report    = new ArrayList();
		
		doTotals(records, appfields, report, attr);
		
		setMapdata(records, report, dataMap, attr);

		HttpSession session = request.getSession();
		
		// When advanced sort is on, the full unsorted report is saved so the reorder path in doGet
		// can re-sort it later without querying again.
		if (attr.getAdvancedSort() == 1) // advanced sort is used, save report in session
		{
			saveReportInSession(request, report, attr);
		}
	
		if (attr.getCur_sort_col()   != null && attr.getCur_sort_col().length() > 0)
			report     = sortReport(report, attr);
		
		// Only the displayed copy is cut to top_records; the session copy saved above keeps every
		// section.
		List report0 = TableSection.checkTop10(report, _appConfig.top_records);
		
		setDebugData(dspsqlar[0], attr, request);
		
		attr.isReportPage = true;
		attr.emptyRow = new Field();
		sendPage(request, response, report0, attr, dataMap);
	}
	
	/**
	 * Sets the sort column to the first key field, which is FLDUDFNAM, the only field given a key
	 * in Page.appFields. The sort type comes from request parameter sort_typ, and when that is
	 * absent it defaults to 1 for an ASC key and 0 otherwise. It runs the query unless attr has an
	 * error, and stores the displayed SQL in dspsqlar[0].
	 */
	List queryList(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, String[] dspsqlar, SqlStatement sqlstmt) throws ServletException,IOException
	{

		AppField      firstKey   = AppField.firstKey(appfields);
		attr.setSort_column(firstKey.name);
		int           sortTypeApp  = (firstKey.key.getAscDesc().equals("ASC")) ? 1 : 0;
		int           sortType     = Util.getRequestParam(request, "sort_typ", sortTypeApp);
		attr.setSort_type(sortType);

		

		setGreyNames(appfields, attr);
		
		List        records       = new ArrayList(); 		
		String	    dspsql     	= sqlstmt.sqlstmt;
		
		if (!attr.hasError)
		{   // in case of error, there is no SQL
			QueryObj queryobj  = new QueryObj();
			runQuery(queryobj, sqlstmt, attr);
			records            = queryobj.getListResult(); 
			saveRecordsInSession(request, records, attr);
			
			String sesKey      = _library + _appName + _sessionKey1PageReportRecords;
			// A null request, as in command-line use, skips all session handling.
			if (request == null || request.getSession() == null) {;}
			else 
			{
				// The one-page record key is always cleared first. It is set again only for
				// one-page selection requests that return at least one record, and dbRecordExist
				// records that outcome.
				request.getSession().setAttribute(sesKey, null);

				if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) 
				{
					attr.dbRecordExist = false; // no record returned
					if     (records.size() > 0)
					{
						request.getSession().setAttribute(sesKey, records);
						attr.dbRecordExist = true;
					}
				}
			}
			String      runError       = queryobj.getError();
			// A query error message takes priority over the "record-does-not-exist" message, which
			// is used only when no error text came back.
			if (runError != null && runError.trim().length() > 0) 
				attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
			else if (records.size() == 0)
				attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));
			else;
								
			// The size check comes after the message step. With max_web_records 1000 and 1200 rows
			// returned, no message is set and the list is emptied, unless this is the prompt page.
			if (records.size() > _appConfig.max_web_records && !attr.ispromptPage) 	
				records.clear();
			
			// After a query, the SQL shown is the statement text the query object reports, not the
			// original sqlstmt.
			dspsql            = queryobj.getSql().sqlstmt;
		}
		
		dspsqlar[0]         = dspsql;
		return records;
	}
	
	/**
	 * Sets the report identity, hides detail rows by default, turns on both total levels, and
	 * turns off the level-1 page break.
	 */
	public void initApplicationAttributes()
	{
		_appName = "R92300";
		_appNumber = 92300;
		_library = "GARTANIA";
		
		_showDetailDft      = 0; 
		_showTotalDft[0]    = 1;
		_showTotalDft[1]    = 1;
		
		_newPage[1]         = false;

	}
	
	
	
	/**
	 * Copies the two subtotal switches into dataMap, each defaulting to 0 when the parameter is
	 * missing.
	 */
	public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request)
	{
		dataMap.put("G_TOTAL",    Util.getRequestParam(request, "G_TOTAL",     0));
		dataMap.put("S_FLDUDFNAM",    Util.getRequestParam(request, "S_FLDUDFNAM",     0));

	}
	
	/**
	 * "row0" holds the last record and "row" holds the first. With no records, both are blank
	 * Fields. The grand total is subtotal 0 of the last section, which doTotals always adds at
	 * level 0.
	 */
	public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr)
	{
		int rows = records.size();
		Field f0 = (rows > 0) ? (Field) records.get(0)      : new Field();
		Field fl = (rows > 0) ? (Field) records.get(rows-1) : new Field();
		Field fg = new Field();
		if (report.size() > 0)
		{
			TableSection gsec = (TableSection) report.get(report.size()- 1);
			fg = (Field) gsec.getSubtotals().get(0);
		}
		
		dataMap.put("row0",       		fl);    // last  row
		dataMap.put("row",      		f0);    // first row
		dataMap.put("grandTotal",       fg);    // grand total
		dataMap.put("grandTotal0",      fg); 
		dataMap.put("calc",             new Calc(attr));
		dataMap.put("grpval",             new FixGroupValue());
		dataMap.put("detailsCounter",    rows);
	}
	
	/**
	 * showTotal[0] controls the grand total and showTotal[1] controls the per-FLDUDFNAM subtotal.
	 * Both default to 0 when the request omits them.
	 */
	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr)
	{
		List appfields   = attr.appFields();
	    setFieldsAttr(req, attr, appfields);
	    
		attr.showDetail     = Util.getRequestParam(req, "D_DETAIL",     0); 
		attr.showTotal[0]    = Util.getRequestParam(req, "G_TOTAL",     0);
		attr.showTotal[1]    = Util.getRequestParam(req, "S_FLDUDFNAM",     0);

		return appfields;
	}
	
	/**
	 * For one-page selection requests with access, runs a test query with detail off and level-1
	 * totals on. Its effect is to set attr.dbRecordExist and the session record key before the
	 * page is sent with a null report.
	 */
	void displayPrompt(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, SqlStatement sqlstmt) throws ServletException,IOException
	{
		setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);
		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) 
			setDropdowns(appfields, attr, sqlstmt);
		
		String sesKey      = _library + _appName + _sessionKey1PageReportRecords;
		request.getSession().setAttribute(sesKey, null);
		
		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK")) 
		{ // test db record 
			// These changes to attr remain in place for the sendPage call below.
			attr.showDetail = 0;
			attr.showTotal[1] = 1;
			
			SqlStatement   sqlstmt_d    =	getInitSql2(attr);
			
			SqlBuilder     sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
			ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
			
			rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);
			CheckSecureBy(request, sqlstmt_d, attr);
			
			String[] dspsqlar       = new String[1];
			setSystemValues(request, appfields, sqlstmt_d);
			List        records       = queryList(request, response, dataMap, appfields, attr, getVisitor(request), dspsqlar, sqlstmt_d); 
		}
		
		sendPage(request, response, null, attr, dataMap);
	}
	
	/**
	 * Reads each row's CALCULA001 value into a local variable; the rows are left unchanged.
	 */
	void doCalculation(HttpServletRequest req, List rows, List appfields)
	{
		CalcUtil fnc = new CalcUtil();
		String workFld = "";
		double CALCULA001=	0;
			
			Iterator iter = rows.iterator();
			while (iter.hasNext()) 
			{
				Field row = (Field) iter.next();
			 CALCULA001=	row.getCALCULA001_o().doubleValue();
			}
	}
	
	/**
	 * Delegates to CalcSystemValue.setCalcInSqlObj. runCmd calls this with a null request and a
	 * null statement.
	 */
	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt)
	{
		CalcUtil fnc = new CalcUtil();
		String val = "";
		
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	/**
	 * Every row's display strings are rebuilt from its raw values using the output format in
	 * attr.outfmt.
	 */
	void formatResult(List rows, List appfields, PageAttrRpt attr)
	{
		FormatNumber fmt = new NumberFormat(attr.outfmt);
		Iterator iter = rows.iterator();
		while (iter.hasNext()) 
		{
			Field row = (Field) iter.next();
			formatRow(row, appfields, fmt);
		}
	}

	/**
	 * Each display string comes from the matching raw value plus that field's format in appfields,
	 * for example the "-#,##0;#,##0" pattern set on CALCULA001.
	 */
	void formatRow(Field row, List appfields, FormatNumber fmt)
	{
			    row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
			    row.setFIELD(fmt.format(row.getFIELD_o(), "FIELD", appfields));
	    row.setFLDUDFNAM(fmt.format(row.getFLDUDFNAM_o(), "FLDUDFNAM", appfields));

	}

	
	/**
	 * Control-break grouping: totals[0] is the grand total and totals[1] is the FLDUDFNAM
	 * subtotal. For rows A(2), A(3), B(4), reaching B closes a level-1 section with total 5 and
	 * resets totals[1]. The end then closes a level-0 section holding 9 and 4. Each section covers
	 * one consecutive run of a value, and no rows means no sections.
	 */
	void doTotals(List rows, List appfields, List report, PageAttrRpt attr)
	{
		List      details      = new ArrayList();
		int       subTotals    = 2; 
		Field[]   totals       = new Field[subTotals];
		for (int i = 0; i < subTotals; i++) totals[i] = new Field();
		
		String               saveFLDUDFNAM     = "";
		boolean              firstTime         = true;
		
		Iterator iter = rows.iterator();
		while (iter.hasNext()) 
		{
			Field row = (Field) iter.next();
						                  
			// A section is closed before the current row only after the first row, when compString
			// returns false for the previous and current FLDUDFNAM values, and when level 1 is
			// included in the report.
			if (firstTime == false     &&  ! UtilRpt.compString(saveFLDUDFNAM, row.getFLDUDFNAM_o()) && attr.includeKey(1)) {
				addSection(details, totals, 1, appfields, report, attr);
				details = new ArrayList();
			}
			
			details.add(row);
			addSubtotal1(totals, row);

			saveFLDUDFNAM  = row.getFLDUDFNAM_o();
			firstTime      = false;
		}

		if (rows.size() > 0) addSection(details, totals, 0, appfields, report, attr);
		
	}
	
	/**
	 * Adds the row's CALCULA001 to every total level and copies the row's two text columns, so
	 * each total carries the text of the last row it absorbed.
	 */
	void addSubtotal1(Field[] totals, Field row)
	{
		for (int i = 0; i < totals.length; i++)
		{
			Field total = totals[i];
			total.setCALCULA001_o(total.getCALCULA001_o().add(row.getCALCULA001_o())); 
			total.setFIELD_o(row.getFIELD_o()); 
			total.setFLDUDFNAM_o(row.getFLDUDFNAM_o()); 
		}

	}
	
	/**
	 * Each section ends with one subtotal per level. Positions below the given level hold Field(0)
	 * placeholders. A suppressed total also becomes Field(0), but subtotalsc always keeps the raw
	 * total. Level 1 gives [Field(0), totals[1]].
	 */
	void addSection(List details, Field[] totals, int level, List appfields, List report,  PageAttrRpt attr) 
	{
		FormatNumber		fmt      = new NumberFormat();
		TableSection  	section  = new TableSection();
		section.setLevel(level);            
		
		section.setLastDetail(details);
		// lastDetail always keeps the rows, but detail rows are displayed only when showDetail is
		// 1.
		if (attr.showDetail == 1 ) section.setDelailRows(details);
		section.setLastDetailBlank(new Field());
		
		for (int i = 0; i < level; i++)
		{
			section.getSubtotals().add(new Field(0));
			section.getSubtotalsc().add(new Field(0));
		}
		
		for (int i = level; i < totals.length ; i++)
		{
			if (attr.showTotal[i] == 1)
			{
				formatRow(totals[i], appfields, fmt); 
				section.getSubtotals().add(totals[i]);
			}
			else
				section.getSubtotals().add(new Field(0));
		           
			         section.getSubtotalsc().add(totals[i]);
			         
			         // With two levels, only a level-0 section calls setCalcTotal. Every processed
			         // total is then replaced by a fresh Field so the next group starts at zero.
			         if (level < totals.length - 1) // no calc total for the last level 
			            setCalcTotal(report, i, totals[i]);
		            
			         totals[i] = new Field();
		}
		
		report.add(section);

	}
	

	
								
	/**
	 * Obtains a builder for the configured database type and changes neither the statement nor
	 * attr.
	 */
	void checkAdvSec(HttpServletRequest request, HttpServletResponse response, Page attr, List appfields, SqlStatement sqlstmt)
	{
		SqlBuilder     sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
	
	}
		
	
	/**
	 * With sortTotals, whole sections are compared by their subtotal at lastLvl; otherwise
	 * individual Field rows are compared.
	 */
	public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals) 
	{
		if (sortTotals)
			Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
		else
			Collections.sort(list, new Sorter(sortCol, colType));
		return;
	}
	
	 
	class Sorter implements Comparator 
	{
		private String name;
		private int    aord;
		private int    lastLvl;
		private boolean sortTotals;
		
		public Sorter(String name, int aord) {
			this.name = name; 
			// An order flag of 1 negates every comparison, so the sort runs in reverse; any other
			// value keeps CompareValue's order.
			this.aord = (aord == 1) ? -1 : 1;
		}
	    
		public Sorter(String name, int aord, int lastLvl) 
		{
			this(name, aord);
			this.lastLvl = lastLvl;
			sortTotals = true;
		}
			

	    @Override
	    public int compare(Object o1, Object o2) 
	    {
	    	Field f1 = null;
	    	Field f2 = null;

	    	if (sortTotals)
	    	{
	    		TableSection sec1 = (TableSection) o1;
	    		TableSection sec2 = (TableSection) o2;
	    		
	    		// The index must exist in every section's subtotals. Sections built by addSection
	    		// hold two entries, so lastLvl must be 0 or 1.
	    		f1 = (Field) sec1.getSubtotals().get(lastLvl);
	    		f2 = (Field) sec2.getSubtotals().get(lastLvl);
	    	}
	    	else
	    	{
	    		f1 = (Field) o1;
	    		f2 = (Field) o2;
	    	}
	    	
	        int comp = 0;
	    	
	        // An unknown column name leaves comp at 0. Collections.sort is stable, so the existing
	        // order is then kept.
	        if (name.equals("CALCULA001")) comp = CompareValue.compare(f1.getCALCULA001_o(), f2.getCALCULA001_o(), " ", " ", ""); 
	        if (name.equals("FIELD")) comp = CompareValue.compare(f1.getFIELD_o(), f2.getFIELD_o(), " ", " ", ""); 
	        if (name.equals("FLDUDFNAM")) comp = CompareValue.compare(f1.getFLDUDFNAM_o(), f2.getFLDUDFNAM_o(), " ", " ", ""); 

	        
	        return comp * aord;
		}
	}
	
	  /**
	   * Maps each result row by position: column 1 becomes CALCULA001, with null turned into zero
	   * and then rounded per roundDetail, and columns 2 and 3 become the two text fields.
	   */
	  static class Mapper extends ResultMapper
	   {
		   private List appFields;
		   private AppConfigRpt appConfig;
		   	   
		   public Mapper(List appFields, AppConfigRpt appConfig) 
		   {
			   this.appFields = appFields;
			   this.appConfig = appConfig;
		   }
		   
		   @Override
		   public Object mapRow(ResultSet rs, int index)  throws SQLException
		   {
			   Field row = new Field();
				   BigDecimal bg1 = checkNull(rs.getBigDecimal(1));
				   bg1 = CalcUtil.checkRound(bg1, appConfig.roundDetail, "CALCULA001", appFields);
				   row.setCALCULA001_o(bg1); 
			   
				       	    row.setFIELD_o(rs.getString(2));
			       	    row.setFLDUDFNAM_o(rs.getString(3));
			       	   
			     
			   return row;
		   }

		   BigDecimal checkNull(BigDecimal bd) {return (bd == null) ? new BigDecimal(0) : bd;} 
	   }


	   /**
	    * Each column has a display string and a raw _o value. A new Field starts with empty
	    * strings, a zero number and dsp 1, while addSection uses Field(0) for placeholder
	    * subtotals.
	    */
	   public static class Field implements FieldRow, Serializable
	   {
		   private String CALCULA001 = "";
		   private BigDecimal CALCULA001_o = new BigDecimal(0);
		   public String getCALCULA001 () { return CALCULA001; }
		   public void   setCALCULA001 (String value) { CALCULA001 = value; }
		   public BigDecimal getCALCULA001_o () { return CALCULA001_o; }
		   public void   setCALCULA001_o (BigDecimal value) { CALCULA001_o = value; }

		   private String FIELD = "";
		   private String FIELD_o = "";
		   public String getFIELD () { return FIELD; }
		   public void   setFIELD (String value) { FIELD = value; }
		   public String getFIELD_o () { return FIELD_o; }
		   public void   setFIELD_o (String value) { FIELD_o = value; }

		   private String FLDUDFNAM = "";
		   private String FLDUDFNAM_o = "";
		   public String getFLDUDFNAM () { return FLDUDFNAM; }
		   public void   setFLDUDFNAM (String value) { FLDUDFNAM = value; }
		   public String getFLDUDFNAM_o () { return FLDUDFNAM_o; }
		   public void   setFLDUDFNAM_o (String value) { FLDUDFNAM_o = value; }


		   private int dsp;
		   
		   @Override
		   public int getDsp() {return dsp;}
		   
		    public Field()         {dsp = 1;} 
		    public Field(int dsp) {this.dsp = dsp;}     
		    
		    
		   /**
		    * Returns the display strings, not the raw values, in column order.
		    */
		   public List rowValues()
		   {
			   List row = new ArrayList();
			   row.add(CALCULA001);
			   row.add(FIELD);
			   row.add(FLDUDFNAM);

			   return row;
	       }
	   }
	   
	   
	   /**
	    * The constructor sets the tables, join, filter and runtime sequence, so every new Page has
	    * them before appFields is called.
	    */
	   public static class Page extends PageAttrRpt
	   {

		
		   public Page ()
		   {
			   setFiles();
		   }
		   
		   public void setAdvSearchValues(List fields)
		   {
			   
		   }

		   @Override
		   public List appFields()
		   {
			   AppField fld  = null;
			   List     fields = new ArrayList();
			   		
			   fld = new AppField("CALCULA001", 1, "00", " ", " ", 0, "", "COUNT", "-#,##0;#,##0"); 
			   fld.setCalc(true, "sql calc", "sql", "Y");
			   fld.setCalc("", "1");
			   fields.add(fld); 
			   fld = new AppField("FIELD", 50, "  ", " ", " ", 1, "", "Field", ""); 
			   fields.add(fld); 
			   fld = new AppField("FLDUDFNAM", 50, "  ", " ", " ", 2, "", "FLDUDFNAM", ""); 
			   fld.setKey(1, "ASC", null, null);
			   fields.add(fld); 
			   
			    
			   addLogicals(fields);
			   
			   return fields;
		   }
		   
		    void setFiles()
		    {
		    	// T01 is inner-joined to T02 on FIELD, and T02 rows whose FLDUDFNAM is blank are
		    	// filtered out. sqlFiles holds the main table at index 0 and the join tables after
		    	// it.
		    	String        sqlFile    = "GARTANIA.FENNELIN15 T01";
		    	boolean       hasJoinFile= true;
		    	String        sqlJoinType= " inner join";
		    	String[]      sqlJoinFile= { "GARTANIA.FENNELIN02 T02",
		    				               };
		    	String[]	  sqlJoins   = { "T01.FIELD=T02.FIELD ",
		    								};
		    	String[]      logicals   = {
		    			                   };
		    	String[]      logicalFields = {
		    			
		    	   		};
		    	String[][]    sqlWhere   = { {"T02.FLDUDFNAM", "NE", "*BLANK", "AND", " "},
		    			
		    			                   };

		    	

		    	sqlFiles = new ArrayList();
		    	sqlFiles.add(0, sqlFile);
		    	if (sqlJoinFile != null) for (int i = 0; i < sqlJoinFile.length; i++) sqlFiles.add(i+1, sqlJoinFile[i]);
		    	
		    	this.sqlJoinType   = sqlJoinType;
		    	this.sqlJoins      = sqlJoins;
		    	this.sqlWhere      = sqlWhere;
		    	this.logicals      = logicals;
		    	this.logicalFields = logicalFields;

		    	// Runs after every join and filter field above has been assigned.
		    	setRuntimeSeq();
		    }

		}
	   
	   
		public static void main(final String[] args) 
		{
	        new R92300s().runCmd(args);
		}
		
		/**
		 * Runs the report from the command line. It follows the servlet's stage order, rebuilding
		 * _query before runCmdInit fetches records, and then writes the report with PDF and graph
		 * data added to dataMap.
		 */
		public void runCmd(final String[] args) 
		{
			PageAttrRpt attr        = new Page();
			List report    = new ArrayList();

			runFromCommand = true;
			
			initialization();
			List appFields = attr.appFields();
			
			setSystemValues(null, appFields, null);
			
			_query     = new DbQuery(new Mapper(appFields, _appConfig));
			 
			List        records       = runCmdInit(args, attr, appFields);
			
			doCalculation(null, records, appFields);
			
			formatResult(records, appFields, attr);
			
			doTotals(records, appFields, report, attr);
			
			Map dataMap = new HashMap();
			setMapdata(records, report, dataMap, attr);
			
			UtilRpt.setforPDFGraph(dataMap, attr, _library, _appConfig, this);
			
			attr.emptyRow = new Field();
			
			writeReport(attr, dataMap, report);
			
			return;
			
		}


}

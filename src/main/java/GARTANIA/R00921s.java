/*
 * Serves a grouped report over one table whose rows pair a source and a target application type,
 * application number and field name, filtered by up to four prompt values. doGet checks the
 * session, the app config and security. It then does one of three things: re-sorts a report
 * already kept in the session, shows the prompt, or builds the SQL and runs queryAndSend. For an
 * email request it redirects at once and hands the same work to R00921t on another thread.
 * queryAndSend chains queryList, formatResult, doTotals, setMapdata, an optional column sort and a
 * top-record cut before sendPage, and runCmd repeats most of that chain from the command line.
 * doTotals groups rows by SATYPE, then SAPPL#, into three running totals held in the nested Field
 * class, and Sorter orders either rows or sections.
 */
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
 * Fills in the report-specific steps around inherited state such as _appConfig, _formEditor,
 * _query and the session keys.
 */
public class R00921s extends ReportServlet {
	
	private Logger log = LogManager.getLogger(R00921s.class);

	/* `````````````````````````````````````````````````````````` */
	/* doGet                                                      */
	/* `````````````````````````````````````````````````````````` */
	public void doGet(HttpServletRequest request,
			HttpServletResponse response)
			throws ServletException, IOException
	{
		log.info("=====> " + _library + "/" + _appName + " starts...");

		// A fresh Page per request: its constructor sets the table, the where clauses and the
		// runtime sequences, and the request flags are read into it afterwards.
		Page attr = new Page();
		List appfields = applyRequestsToAppfields(request, response, attr);
		// A non-null result ends the request here, with nothing more written by this method.
		String msg0 = getRequests(request, response, attr);
		if (msg0 != null)
		{
			return;
		}

		HttpSession session = request.getSession();

		// -----------------------------------------
		// If a new session
		// -----------------------------------------
		if (session.isNew())
		{
			attr.isFirstTime = true;
		}

		// -----------------------------------------
		// Init for new session
		// -----------------------------------------
		if (attr.init == 1)
		{
			// With init set to 1, PageMaker is reset and the app config reloaded before
			// checkReload, so a changed configuration applies to this request.
			PageMaker.reset();
			loadAppConfig(null, null); // if app config changed
		}

		checkReload(attr, request);
		// Any config error stops with HTTP 500 before the prompt or the database is touched.
		if (_appConfig.errorMsg != null)
		{
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
				"Application failed for reason: "
				+ _appConfig.errorMsg);
			return;
		}

		List report;
		Map dataMap = new HashMap();

		// Check if re-sort using the report saved in the session
		if (attr.reorder != null && attr.reorder.equals("Y"))
		{
			// Re-sort path: reuses the report list that queryAndSend stored while advanced sort
			// was on, so no query runs; if nothing is stored, control falls through to a normal
			// run.
			report = (List)session.getAttribute(_sessionKeyForReport);		
			if (report != null) {
				report = sortReport(report, attr);
				// The sorted list is cut to _appConfig.top_records before it is sent.
				report = TableSection.checkTop10(report, _appConfig.top_records);		
	
				setGreyNames(appfields, attr);
				String dspsql = (String)
					session.getAttribute(_sessionKeyForDspSQL);
				attr.isReportPage = true;
				UtilRpt.writeHeadSplash(attr, this.getClass(),response);
				// An empty record list makes row and row0 blank Fields, while grandTotal still
				// comes from the last section of the stored report.
				setMapdata(new ArrayList(), (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
				sendPage(request, response, report, attr, dataMap);
				return;
			}
		}

		// ______________________________________________________
        // Apply application security
		// ______________________________________________________
        String appSec
		     = appSec(request, _library, _appName);
		// Any security answer other than OK is shown as the message on the prompt instead of
		// running the report.
		if (!appSec.equals("OK"))
		{
		     attr.setMessage(appSec);
			 attr.setRun(0);
		}

		// _______________________________________________________
		// If prompt needs to be displayed
		// _______________________________________________________
		if (attr.getRun() == 0) // send prompt page
		{
			displayPrompt(request, response, dataMap, appfields, attr);
			return;
		}

		// _______________________________________________________
		// Prepare SQL statement
		// _______________________________________________________
		boolean chk = _formEditor.checkPromptKeys2(attr, appfields);
		// A true result from the key check marks an error; the loop then turns each runtime
		// sequence's error code into display text, starting at index 1, and the prompt is shown
		// again.
		attr.hasError = chk;
		if (attr.hasError)
		{
			int n = attr.getRuntimeSequences().size();
			for (int i=1; i<n; i++) // start with 1
			{
				RuntimeSequence rseq = 
					attr.getRuntimeSequences().get(i);
				rseq.setError(UtilRpt.msgDesc(rseq.getError(), "",
				_appConfig));
			}
			displayPrompt(request, response, dataMap, appfields, attr);
			return;
		}

		//'''''''''''''''''''''''''''''''''''''''''''''''''''''''''
		// Build a SQL statement
		//'''''''''''''''''''''''''''''''''''''''''''''''''''''''''
		SqlStatement sqlstmt = null;
		// The builder depends on the configured database type; the statement from getInitSql2 is
		// changed by the prompt values and stored in the session before CheckSecureBy adds its
		// rules.
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		ReportSqlBulder rptSqlbuilder
			= new ReportSqlBulder(sqlbuilder);
		sqlstmt = getInitSql2(attr);
		rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
		session.setAttribute(_sessionKeyForStmt, sqlstmt);

		CheckSecureBy(request, sqlstmt, attr);


		// ---------------------------------
		// Initiate the email
		// ---------------------------------
		if (attr.getEmail_send() == 1)
		{
			// The browser is redirected first, then the query and page output run on a new thread
			// through R00921t, so this request returns without waiting for the report.
			response.sendRedirect(
				response.encodeRedirectURL(
					attr.appConfig.email_redirect));

			// Start a separate thread
			Runnable email = new R00921t(
				request, response, dataMap, appfields, attr, sqlstmt);
				new Thread(email).start();
				return;
		}

		queryAndSend(request, response, dataMap, appfields, attr,
			getVisitor(request), sqlstmt);
		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}


	/* `````````````````````````````````````````````````````````` */
	/* queryAndSend                                               */
	/* `````````````````````````````````````````````````````````` */
	void queryAndSend(HttpServletRequest request,
		HttpServletResponse response, Map dataMap, List appfields,
		PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt)
		throws ServletException, IOException
	{
		List report; // The list of Section objects
		// The header is written before the query, so it goes out even when the query then fails or
		// finds nothing.
		UtilRpt.writeHeadSplash(attr, this.getClass(),response);

		// ---------------------------------
		// Query the database
		// ---------------------------------
		String[] dspsqlar = new String[1];
		// dspsqlar is a one-slot out parameter: queryList puts the SQL text there for setDebugData
		// below.
		List records = queryList(request,
			response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);

		// *********************************
		// For each record do formatting
		//   and calculation
		// *********************************
		doCalculation(request, records, appfields);
		// Fills every row's display strings from its raw _o values.
		formatResult(records, appfields, attr);

		// *********************************
		// Do totals and group
		// *********************************
		report = new ArrayList();

		// doTotals appends one TableSection per group break and a final grand-total section to
		// report.
		doTotals(records, appfields, report, attr);
		setMapdata(records, report, dataMap, attr);
		HttpSession session = request.getSession();
		if (attr.getAdvancedSort() == 1 && session != null)
		{
			// Stored only when advanced sort is on, for a later request with reorder set to Y.
			session.setAttribute(_sessionKeyForReport, report);
		}
		if (attr.getCur_sort_col() != null
			&& attr.getCur_sort_col().length() > 0)
		{
			// A column sort is applied only when a current sort column is set.
			report = sortReport(report, attr);
		}
		// -------------------------------------------------------
		// If top10 sort and get top 10 records
		// -------------------------------------------------------
		List report2 = TableSection.checkTop10(report, _appConfig.top_records);

		setDebugData(dspsqlar[0], attr, request);
		attr.isReportPage = true;
		attr.emptyRow = new Field();
		sendPage(request, response, report2, attr, dataMap);
	}


	/* `````````````````````````````````````````````````````````` */
	/* queryList                                                  */
	/* `````````````````````````````````````````````````````````` */
	List queryList(HttpServletRequest request,
		HttpServletResponse response, Map dataMap, List appfields,
		PageAttrRpt attr, Visitor visitor, String[] dspsqlar, SqlStatement sqlstmt)
		throws ServletException, IOException
	{
		// ---------------------------------
		// Query the database
		// ---------------------------------
		AppField firstKey = AppField.firstKey(appfields);
		// The first key field gives the default sort column; its ASC/DESC gives the default sort
		// type (1 for ASC, 0 otherwise), which a sort_typ request parameter overrides.
		attr.setSort_column(firstKey.name);

		int sortTypeApp = firstKey.key.getAscDesc().equals("ASC") ? 1 : 0;
		int sortType = Util.getRequestParam(request,
			"sort_typ", sortTypeApp);
		attr.setSort_type(sortType);

		setGreyNames(appfields, attr);

		List records = new ArrayList();
		String dspsql = sqlstmt.sqlstmt;
		// With hasError set, no query runs and the unchanged statement text is what gets reported.
		if (!attr.hasError)
		{
			QueryObj queryobj = new QueryObj();
			runQuery(queryobj, sqlstmt, attr);
			records = queryobj.getListResult();
			String runError = queryobj.getError();
			// A query error takes precedence over the empty-result message; both are turned into
			// display text by msgDesc.
			if (runError != null && runError.trim().length() > 0)
			{
				attr.setMessage(
				UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
			}
			else if (records.size() == 0)
			{
				attr.setMessage(
				UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));
			}
			// Above max_web_records, and outside the prompt page, the rows are dropped entirely
			// rather than trimmed: with a limit of 5000, a result of 5001 rows comes back as an
			// empty list.
			if (records.size() > _appConfig.max_web_records
				&& !attr.ispromptPage)
			{
				records.clear();
			}
			// The debug text is the statement as held by the query object after the run.
			dspsql = queryobj.getSql().sqlstmt;
		}
		dspsqlar[0] = dspsql;
		return records;
	}


	/* `````````````````````````````````````````````````````````` */
	/* initApplicationAttributes                                  */
	/* `````````````````````````````````````````````````````````` */
	public void initApplicationAttributes()
	{
		// Sets the inherited identity and defaults; the Mapper below turns each result row into a
		// Field.
		_appName = "R00921";
		_appNumber = 921;
		_library = "GARTANIA";
		_query = new DbQuery(new Mapper());
		_showDetailDft = 1;
		// Index 0 is the grand total, 1 the SATYPE break and 2 the SAPPL# break, the same order
		// doTotals and addSection use; only the grand total defaults to on.
		_showTotalDft[0] = 1;
		_showTotalDft[2] = 0;
		_showTotalDft[1] = 0;

		// No page break at either group level by default.
		_newPage[2] = false;
		_newPage[1] = false;
	}


	/* `````````````````````````````````````````````````````````` */
	/* setMapdata                                                 */
	/* `````````````````````````````````````````````````````````` */
	public void setMapdata(List records, List report,
		Map dataMap, PageAttrRpt attr)
	{
		int rows = records.size();
		// row holds the first record and row0 the last; with no records both are blank Fields.
		Field f0 = rows > 0 ? (Field)records.get(0) : new Field();
		Field fl = rows > 0 ? (Field)records.get(rows-1) : new Field();
		Field fg = new Field();
		if (report.size() > 0)
		{
			// When doTotals built the list, the last section is the level-0 one, so its subtotal 0
			// is the grand total, or a hidden Field(0) when the grand total is switched off.
			TableSection gsec = (TableSection)
				report.get(report.size()-1);
			fg = (Field)gsec.getSubtotals().get(0);
		}

		dataMap.put("row0", fl);
		dataMap.put("row", f0);
		dataMap.put("grandTotal", fg);	 
		dataMap.put("grandTotal0", fg);
		dataMap.put("calc", new Calc(attr));
	}


	/* `````````````````````````````````````````````````````````` */
	/* applyRequestsToAppfields                                   */
	/* `````````````````````````````````````````````````````````` */
	// ---------------------------------
	// Applies detail, total etc to fields
	// ---------------------------------
	List applyRequestsToAppfields(
		HttpServletRequest req, HttpServletResponse res, Page attr)
	{
		// Only reads request flags; the field list comes back as the Page builds it.
		List appfields = attr.appFields();
		// ---------------------------------
		// Determine if show all fields or not
		// ---------------------------------
		attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
		attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
		attr.showTotal[2] = Util.getRequestParam(req, "S_SAPPL#", 0);
		attr.showTotal[1] = Util.getRequestParam(req, "S_SATYPE", 0); 

		return appfields;
	}


	/* `````````````````````````````````````````````````````````` */
	/* displayPrompt                                              */
	/* `````````````````````````````````````````````````````````` */
	void displayPrompt(HttpServletRequest request,
		HttpServletResponse response, Map dataMap, List appfields,
		PageAttrRpt attr)
		throws ServletException, IOException
	{
		// Sends the page with no report list; what is shown comes from attr and dataMap.
		sendPage(request, response, null, attr, dataMap);
	}


	/* `````````````````````````````````````````````````````````` */
	/* doCalculation                                              */  
	/* `````````````````````````````````````````````````````````` */
	void doCalculation(HttpServletRequest req, List rows, List appfields)
	{
		// Leaves each row as it is: the loop only casts each element to Field and sets nothing on
		// it.
		CalcUtil calcUtil = new CalcUtil();
		Iterator iter = rows.iterator();
		while (iter.hasNext())
		{
			Field field = (Field)iter.next();
		}
	}
	

	/* `````````````````````````````````````````````````````````` */
	/* formatResult                                               */
	/* `````````````````````````````````````````````````````````` */
	void formatResult(List rows, List appfields, PageAttrRpt attr)
	{
		// One formatter built from attr.outfmt serves every row.
		IFormatNumber fmt = new NumberFormat(attr.outfmt);

		Iterator iter = rows.iterator();
		while (iter.hasNext())
		{
			Field row = (Field)iter.next();
			formatRow(row, appfields, fmt);
		}
	}


	/* ````````````````````````````````````````````````````````` */
	/* formatRow                                                 */
	/* ````````````````````````````````````````````````````````` */
	/* Handle special formatting in this method                  */
	/* ````````````````````````````````````````````````````````` */
	void formatRow(Field row, List appfields, IFormatNumber fmt) {

		// Each display field is formatted from its raw _o value, looked up by the app field name,
		// which keeps the # (SAPPL#) where the Java property uses P_; addSection also calls this
		// on total rows.
		row.setSATYPE(fmt.format(row.getSATYPE_o(), "SATYPE", appfields));
		row.setSAPPLP_(fmt.format(row.getSAPPLP__o(), "SAPPL#", appfields));
		row.setTATYPE(fmt.format(row.getTATYPE_o(), "TATYPE", appfields));
		row.setTAPPLP_(fmt.format(row.getTAPPLP__o(), "TAPPL#", appfields));
		row.setSAFLDN(fmt.format(row.getSAFLDN_o(), "SAFLDN", appfields));
		row.setTAFLDN(fmt.format(row.getTAFLDN_o(), "TAFLDN", appfields));
	}


	/* `````````````````````````````````````````````````````````` */
	/* doTotals                                                   */
	/* `````````````````````````````````````````````````````````` */
	void doTotals(List rows, List appfields, List report, PageAttrRpt attr)
	{
		List details = new ArrayList();
		// Three running totals: 0 for the grand total, 1 for the SATYPE group and 2 for the SAPPL#
		// group.
		int subTotals = 3;

		Field[] totals = new Field[subTotals];
		for (int i=0; i<subTotals; i++)
		{
			totals[i] = new Field();
		}

		// The first row skips the break tests, so this starting value is never compared.
		BigDecimal saveSAPPLP_ = new BigDecimal(Math.PI);
		String saveSATYPE = "";

		boolean firstTime = true;
		Iterator iter = rows.iterator();
		while (iter.hasNext())
		{
			Field row = (Field)iter.next();

			// Auto generate total only on group change
			if (!firstTime)
			{
				// A SATYPE change closes a level-1 section, which also resets the level-2 total; a
				// SAPPL# change closes a level-2 section only when SATYPE is unchanged. With both
				// keys included, rows (I,1),(I,1),(I,2),(G,3) give a level-2 section for the first
				// two rows, a level-1 section for (I,2) and, at the end, a level-0 section for
				// (G,3).
				if (!UtilRpt.compString(saveSATYPE, row.getSATYPE_o())
					&& attr.includeKey(1))
				{
					addSection(details, totals, 1, appfields, report, attr);
					details = new ArrayList();
				}
				else
				if (saveSAPPLP_.compareTo(row.getSAPPLP__o()) != 0
					&& attr.includeKey(2))
				{
					addSection(details, totals, 2, appfields, report, attr);
					details = new ArrayList();
				}
			}
			// The row is added after any break, so it starts the new group's details and totals.
			details.add(row);
			addSubtotal1(totals, row);
			saveSAPPLP_ = row.getSAPPLP__o();
			saveSATYPE = row.getSATYPE_o();
			firstTime = false;
		}
        
        // Add total
        if (rows.size() > 0)
        {
            // The final level-0 section closes the last group and carries all three totals; with
            // no rows no section is added and report stays empty.
            addSection(details, totals, 0, appfields, report, attr);
        }
	}


	/* `````````````````````````````````````````````````````````` */
	/* addSubtotal1                                               */
	/* `````````````````````````````````````````````````````````` */
	void addSubtotal1(Field[] totals, Field row) {
		// Every level gets the same row: the two number columns are summed (SAPPL# 5 and 7 give
		// 12), while text columns keep the value of the latest row added.
		for (int i=0; i<totals.length; i++) {
			Field total = totals[i];
			total.setSATYPE_o(row.getSATYPE_o());
			total.setSAPPLP__o(
				total.getSAPPLP__o().add(row.getSAPPLP__o()));
			total.setTATYPE_o(row.getTATYPE_o());
			total.setTAPPLP__o(
				total.getTAPPLP__o().add(row.getTAPPLP__o()));
			total.setSAFLDN_o(row.getSAFLDN_o());
			total.setTAFLDN_o(row.getTAFLDN_o());
		}
    }


	/* `````````````````````````````````````````````````````````` */
	/* addSection                                                 */
	/* `````````````````````````````````````````````````````````` */
	void addSection(List details, Field[] totals, int level,
		List appfields, List report, PageAttrRpt attr)
	{
		// A default formatter here, not the outfmt one that formatResult uses.
		IFormatNumber fmt = new NumberFormat();
		TableSection section = new TableSection();
		section.setLevel(level);
		// lastDetail always gets the group's rows; the visible detail rows are set only when
		// showDetail is 1.
		section.setLastDetail(details);
		if (attr.showDetail == 1)
		{
			section.setDelailRows(details);
		}
		section.setLastDetailBlank(new Field());

		// Levels above the break get hidden placeholder totals
		for (int i=0; i<level; i++)
		{
			// Placeholders have display flag 0, and they keep index i of both lists equal to level
			// i: a level-2 section holds two placeholders, then totals[2], so each call adds three
			// entries to each list.
			section.getSubtotals().add(new Field(0));
			section.getSubtotalsc().add(new Field(0));
		}
		for (int i=level; i<totals.length; i++)
		{
			// A switched-off level still takes a hidden slot in subtotals, while subtotalsc always
			// gets the real total, which is formatted only when shown.
			if (attr.showTotal[i] == 1)
			{
				formatRow(totals[i], appfields, fmt);
				section.getSubtotals().add(totals[i]);
			}
			else
			{
				section.getSubtotals().add(new Field(0));
			}
			section.getSubtotalsc().add(totals[i]);
			// setCalcTotal runs only for level-0 and level-1 sections, once for each level from
			// this one down.
			if (level < totals.length - 1)
			{
				setCalcTotal(report, i, totals[i]);
			}
			totals[i] = new Field(); // reset for the next group
		}
		report.add(section);
	}


	/* `````````````````````````````````````````````````````````` */
	/* main                                                       */
	/* `````````````````````````````````````````````````````````` */
	public static void main(String[] args)
	{
		(new R00921s()).runCmd(args);
	}


	/* `````````````````````````````````````````````````````````` */
	/* runCmd                                                     */
	/* `````````````````````````````````````````````````````````` */
	public void runCmd(String[] args)
	{
		// Command-line path: the same steps as queryAndSend but without session, column sort or
		// top-record cut, ending in writeReport.
		PageAttrRpt attr = new Page();
		List report = new ArrayList();

		List records = runCmdInit(args, attr);
		doCalculation(null, records, attr.appFields());
		formatResult(records, attr.appFields(), attr);

		doTotals(records, attr.appFields(), report, attr);
		Map dataMap = new HashMap();
		setMapdata(records, report, dataMap, attr);
		attr.emptyRow = new Field();
		writeReport(attr, dataMap, report);
	}


	/* `````````````````````````````````````````````````````````` */
	/* sortReportList                                             */
	/* `````````````````````````````````````````````````````````` */
	public void sortReportList(List list,
		String sortCol, int colType, int lastLvl, boolean sortTotals)
	{
		// With sortTotals the list holds TableSections, compared by their subtotal at lastLvl;
		// otherwise it holds Field rows. A colType of 1 gives descending order.
		if (sortTotals)
		{
			Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
		}
		else
		{
			Collections.sort(list, new Sorter(sortCol, colType));
		}
	}


	/* `````````````````````````````````````````````````````````` */
	/* Sorter                                                     */
	/* `````````````````````````````````````````````````````````` */
	class Sorter implements Comparator
	{
		private String name;
		/**
		 * The sign applied to every comparison: -1 when the caller passed 1, else 1.
		 */
		private int aord;
		private int lastLvl;
		private boolean sortTotals;

		public Sorter(String name, int aord)
		{
			this.name = name;
			this.aord = (aord == 1) ? -1 : 1;
		}

		public Sorter(String name, int aord, int lastLvl)
		{
			// The three-argument form switches to comparing sections instead of rows.
			this(name, aord);
			this.lastLvl = lastLvl;
			this.sortTotals = true;
		}

		@Override
		public int compare(Object o1, Object o2)  {
			Field f1=null;
			Field f2=null;
			if (sortTotals)
			{
				TableSection sec1 = (TableSection)o1;
				TableSection sec2 = (TableSection)o2;
				// The last lastLvl in totals
				f1 = (Field)sec1.getSubtotals().get(lastLvl);
				f2 = (Field)sec2.getSubtotals().get(lastLvl);
			}
			else
			{
				f1 = (Field)o1;
				f2 = (Field)o2;
			}

			int comp = 0;
			// Names are Java property names (SAPPLP_, TAPPLP_), not app field names with #; any
			// other name leaves comp at 0, and because Collections.sort is stable the list keeps
			// its order.
			if (name.equals("SATYPE"))
			{
				String l1 = f1.getSATYPE_o();
				String i1 = f2.getSATYPE_o();
				comp = CompareValue.compare(l1, i1, " ", " ", "");
			}
			if (name.equals("SAPPLP_"))
			{
				BigDecimal l1 = f1.getSAPPLP__o();
				BigDecimal i1 = f2.getSAPPLP__o();
				comp = CompareValue.compare(l1, i1, " ", " ", "");
			}
			if (name.equals("TATYPE"))
			{
				String l1 = f1.getTATYPE_o();
				String i1 = f2.getTATYPE_o();
				comp = CompareValue.compare(l1, i1, " ", " ", "");
			}
			if (name.equals("TAPPLP_"))
			{
				BigDecimal l1 = f1.getTAPPLP__o();
				BigDecimal i1 = f2.getTAPPLP__o();
				comp = CompareValue.compare(l1, i1, " ", " ", "");
			}
			if (name.equals("SAFLDN"))
			{
				String l1 = f1.getSAFLDN_o();
				String i1 = f2.getSAFLDN_o();
				comp = CompareValue.compare(l1, i1, " ", " ", "");
			}
			if (name.equals("TAFLDN"))
			{
				String l1 = f1.getTAFLDN_o();
				String i1 = f2.getTAFLDN_o();
				comp = CompareValue.compare(l1, i1, " ", " ", "");
			}
	 		return comp * aord;
		}
	}


	/* ``````````````````````````````````````````````````````````
	 * Mapper
	 * `````````````````````````````````````````````````````````` */
	static class Mapper extends ResultMapper
	{
		@Override
		public Object mapRow(ResultSet rs, int rowNum)
			throws SQLException
		{
			// Columns are read by position 1 to 6 as SATYPE, SAPPL#, TATYPE, TAPPL#, SAFLDN,
			// TAFLDN, so the select list must keep that order.
			Field row = new Field();
			row.setSATYPE_o(rs.getString(1));
			// Null numbers become zero so addSubtotal1 can add them; text columns are stored as
			// returned.
			row.setSAPPLP__o(checkNull(rs.getBigDecimal(2)));
			row.setTATYPE_o(rs.getString(3));
			row.setTAPPLP__o(checkNull(rs.getBigDecimal(4)));
			row.setSAFLDN_o(rs.getString(5));
			row.setTAFLDN_o(rs.getString(6));

			return row;
		}
		BigDecimal checkNull(BigDecimal bd)
		{
			return (bd == null) ? new BigDecimal(0) : bd;
   		}
	}

    // `````````````````````````````````````````````````````````
	// Field class
	// '=====================================================================
	public static class Field implements FieldRow {
		/**
		 * Each column has a display string and a raw _o value; a new Field has empty strings and
		 * zero numbers, which makes it a zero starting total in doTotals.
		 */
		private String SATYPE = "";
		private String SATYPE_o = "";
		private String SAPPLP_ = "";
		private BigDecimal SAPPLP__o = new BigDecimal(0);
		private String TATYPE = "";
		private String TATYPE_o = "";
		private String TAPPLP_ = "";
		private BigDecimal TAPPLP__o = new BigDecimal(0);
		private String SAFLDN = "";
		private String SAFLDN_o = "";
		private String TAFLDN = "";
		private String TAFLDN_o = "";
		private int dsp; // Display flag (0 to not display)

		public String getSATYPE() {
			return SATYPE;
		}
		public void setSATYPE(String value) {
			this.SATYPE = value;
		}
		public String getSATYPE_o() {
			return SATYPE_o;
		}
		public void setSATYPE_o(String value) {
			this.SATYPE_o = value;
		}

		public String getSAPPLP_() {
			return SAPPLP_;
		}
		public void setSAPPLP_(String value) {
			this.SAPPLP_ = value;
		}
		public BigDecimal getSAPPLP__o() {
			return SAPPLP__o;
		}
		public void setSAPPLP__o(BigDecimal value) {
			this.SAPPLP__o = value;
		}
		public String getTATYPE() {
			return TATYPE;
		}
		public void setTATYPE(String value) {
			this.TATYPE = value;
		}
		public String getTATYPE_o() {
			return TATYPE_o;
		}
		public void setTATYPE_o(String value) {
			this.TATYPE_o = value;
		}

		public String getTAPPLP_() {
			return TAPPLP_;
		}
		public void setTAPPLP_(String value) {
			this.TAPPLP_ = value;
		}
		public BigDecimal getTAPPLP__o() {
			return TAPPLP__o;
		}
		public void setTAPPLP__o(BigDecimal value) {
			this.TAPPLP__o = value;
		}
		public String getSAFLDN() {
			return SAFLDN;
		}
		public void setSAFLDN(String value) {
			this.SAFLDN = value;
		}
		public String getSAFLDN_o() {
			return SAFLDN_o;
		}
		public void setSAFLDN_o(String value) {
			this.SAFLDN_o = value;
		}
		public String getTAFLDN() {
			return TAFLDN;
		}
		public void setTAFLDN(String value) {
			this.TAFLDN = value;
		}
		public String getTAFLDN_o() {
			return TAFLDN_o;
		}
		public void setTAFLDN_o(String value) {
			this.TAFLDN_o = value;
		}
		@Override
		public int getDsp() {
			return dsp;
		}
		public Field()
		{
			// Rows and totals display by default; Field(0) is the hidden placeholder used by
			// addSection.
			dsp = 1;
		}
		public Field(int dsp)
		{
			this.dsp = dsp;
		}

		public List rowValues()
		{
			// Returns the six display strings in the same order as appFields declares the columns.
			List row = new ArrayList();

			row.add(SATYPE);
			row.add(SAPPLP_);
			row.add(TATYPE);
			row.add(TAPPLP_);
			row.add(SAFLDN);
			row.add(TAFLDN);

			return row;
		}
	}


	/* ``````````````````````````````````````````````````````````
	 * Page for this application
	 * `````````````````````````````````````````````````````````` */
	public static class Page extends PageAttrRpt
	{
		public Page()
		{
			// The SQL settings are in place as soon as a Page is built, before any request flag is
			// read.
			setFiles();
		}

		public void setAdvSearchValues(List fields)
		{
		}

		@Override
		public List appFields()
		{
			AppField fld = null;

		    List fields = new ArrayList();

			// The setKey numbers 1 for SATYPE and 2 for SAPPL# are the same numbers doTotals
			// passes to includeKey for its two group levels.
			fld = new AppField("SATYPE", 1, "  ", " ", " ", 1, "", "Source Appl. Type I/G/M", "");
			fld.setKey(1, "ASC", null, null); 
			fields.add(fld);

			fld = new AppField("SAPPL#", 5, "00", " ", " ", 1, "", "Source Appl. Number", "####");
			fld.setKey(2, "ASC", null, null); 
			fields.add(fld);

			fld = new AppField("TATYPE", 1, "  ", " ", " ", 1, "", "Target Appl. Type I/G/M", "");
			fields.add(fld);
			fld = new AppField("TAPPL#", 5, "00", " ", " ", 1, "", "Target Appl. Number", "####");
			fields.add(fld);
			fld = new AppField("SAFLDN", 10, "  ", " ", " ", 1, "", "Source Field Name", "");
			fields.add(fld);
			fld = new AppField("TAFLDN", 10, "  ", " ", " ", 1, "", "Target Field Name", "");
			fields.add(fld);
			addLogicals(fields);
			return fields;
		}

		void setFiles()
		{
			// One table under alias T01 and no joins, so sqlFiles holds just that entry at index
			// 0; the where list has four equality tests with ? values on the first four columns,
			// joined by AND.
			String sqlFile = "GARTANIA.FENNELIN94 T01";
			boolean hasJoinFile = false;
			String[] sqlJoinFile = null; // { file1, file2, ... }
			String[] sqlJoins = null; // { file1Fld, file2Fld, ... }
			String sqlJoinType = null;
			String[] logicals = new String[0];
			String[] logicalFields = new String[0];
			// Each element { field, function, value, and/or }
			String[][] sqlWhere 
					= new String [][]{
					{"T01.SATYPE","EQ","?","AND"},
					{"T01.SAPPL#","EQ","?","AND"},
					{"T01.TATYPE","EQ","?","AND"},
					{"T01.TAPPL#","EQ","?","AND"},
				};

			sqlFiles = new ArrayList();
			sqlFiles.add(0, sqlFile);
			if (sqlJoinFile != null)
			{
				for (int i=0; i<sqlJoinFile.length; i++)
				{
					sqlFiles.add(i+1, sqlJoinFile[i]);
				}
			}
			this.sqlJoinType = sqlJoinType;
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;

			// Runs after every SQL setting above is assigned.
			setRuntimeSeq();
		}
	}
}

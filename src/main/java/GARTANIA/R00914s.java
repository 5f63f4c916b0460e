/*
 * Serves a report over HTTP and from the command line: it reads prompt values, builds and runs a
 * SQL query over five joined tables, and renders the rows grouped by RETRN with subtotals and a
 * grand total. doGet either re-sorts a report cached in the session, shows the prompt page, hands
 * the run to an R00914t thread for email, or calls queryAndSend. queryAndSend and runCmd push rows
 * through the same order: doCalculation fills the two derived columns, formatResult turns raw
 * values into display strings, doTotals cuts sections, and setMapdata exposes first, last and
 * grand-total rows to the page. Field carries each row's raw "_o" values beside their formatted
 * text, and Page declares the columns, tables, joins and the single RETRN filter.
 */
package GARTANIA;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.ICalcUtil;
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

public class R00914s extends ReportServlet {

	private Logger log = LogManager.getLogger(R00914s.class);

	public void doGet(HttpServletRequest request, HttpServletResponse response ) 
		throws ServletException, IOException {

		// Logs the start of each request; the matching "ends" line is written only on the
		// synchronous query path, not on early returns or the email path.
		log.info("=====> " + _library + "/" + _appName + " starts...");

		Page attr = new Page();
		// Reads the detail and total display switches into attr before getRequests, so they are
		// set even if the request stops at the next check.
		List appfields = applyRequestsToAppfields( request, response, attr );
		String msg0 = getRequests( request, response, attr );
		// A non-null result from getRequests ends this request with no further output from this
		// method.
		if ( msg0 != null )
			return;

		HttpSession session = request.getSession();
		if ( session.isNew() )
			attr.isFirstTime = true;
		// An init value of 1 clears PageMaker and reloads the application configuration before
		// checkReload runs.
		if ( attr.init == 1 ) {
			PageMaker.reset();
			loadAppConfig( null, null );
		}
		checkReload( attr, request );

		// A configuration error stops every request with HTTP 500 and the stored message as the
		// reason.
		if ( _appConfig.errorMsg != null ) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
				"Application failed for reason: "
				+ _appConfig.errorMsg);
			return;
		}

		// Shared with the page renderer; setMapdata later fills it with the row, row0, grandTotal,
		// grandTotal0 and calc entries.
		Map dataMap = new HashMap();

		// FOR SORTING
		if ( attr.reorder != null && attr.reorder.equals("Y") ) {
			// Re-sort path, taken when reorder is "Y": it reuses the section list that
			// queryAndSend cached when advanced sort was on. No query runs, and an empty record
			// list is passed to setMapdata, so row and row0 are blank Fields. If nothing is
			// cached, control falls through to the normal prompt and query flow.
			List report = (List)session.getAttribute(this._sessionKeyForReport);
			if ( report != null ) {
				report = sortReport(report, attr);
				report = TableSection.checkTop10( report, _appConfig.top_records);
				setGreyNames(appfields, attr);
				String dspsql = (String)session.getAttribute(this._sessionKeyForDspSQL);
				attr.isReportPage = true;
				UtilRpt.writeHeadSplash(attr, getClass(), response);
				setMapdata(new ArrayList(), (List) session.getAttribute(this._sessionKeyForReport), dataMap, attr);
				sendPage( request, response, report, attr, dataMap);
				return;
			}
		}
		// FOR PROMPT INPUT DISPLAY
		String appSec = appSec(request, _library, _appName);
		// Any access check result other than "OK" becomes the page message and forces run to 0, so
		// the user sees the prompt instead of data.
		if ( ! appSec.equals("OK") ) {
			attr.setMessage(appSec);
			attr.setRun(0);
		}
		if ( attr.getRun() == 0 ) {
			displayPrompt( request, response, dataMap, appfields, attr );
			return;
		}

		// GET PROMPT VALUE AND APP RUN PAGE
		attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);
		// On prompt errors, each runtime sequence from index 1 onward has its error code replaced
		// with the configured description, and then the prompt is shown again.
		if ( attr.hasError ) {
			int n = attr.getRuntimeSequences().size();
			for ( int i = 1; i < n; i++ ) {
				RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
				rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
			}
			displayPrompt( request, response, dataMap, appfields, attr );
			return;
		}

		SqlStatement sqlstmt  = null;
		// The builder depends on the configured database type; getInitSql2 creates the base
		// statement from Page's tables, joins and where clause, and changeForPrompt then applies
		// the entered prompt values.
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype); 
		ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
		sqlstmt = getInitSql2(attr);
		rptSqlbuilder.changeForPrompt( appfields, sqlstmt, attr );
		// The statement is stored in the session under _sessionKeyForStmt before CheckSecureBy
		// runs on the same object.
		session.setAttribute(_sessionKeyForStmt, sqlstmt);

		// Apply secure-by restrictions to the statement
		CheckSecureBy(request, sqlstmt, attr);

		// Email mode redirects the browser to the configured page first, then starts R00914t on a
		// new thread with the request, response, data map, fields, page state and statement.
		if (attr.getEmail_send() == 1) {
			//
			//  Run as separate email thread if needed
			//
			response.sendRedirect(
				response.encodeRedirectURL(attr.appConfig.email_redirect));
			Runnable email = new R00914t(request, response, 
					dataMap, appfields, attr, sqlstmt);
			new Thread(email).start();
        	return;
		}
		// Synchronous path: the query runs and the page is written within this request.
		queryAndSend(request, response, dataMap, appfields, attr, 
					getVisitor(request), sqlstmt);
		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}

	void queryAndSend(HttpServletRequest request, HttpServletResponse response, 
		Map dataMap, List appfields, PageAttrRpt attr, 
		Visitor visitor, SqlStatement sqlstmt) 
		throws ServletException, IOException {

		// The head splash is written before the query runs, so it reaches the response before any
		// query error message.
		UtilRpt.writeHeadSplash(attr, getClass(), response);

		// One-element array used as an out-parameter so queryList can hand back the SQL text it
		// actually ran.
		String [] dspsqlar = new String[1];
		List records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt); 
		// Order matters: doCalculation must fill CALCULA001_o/CALCULA002_o before formatRow reads
		// them, and doTotals needs rows that are already formatted.
		doCalculation( request, records, appfields );
		formatResult( records, appfields, attr );

		List report = new ArrayList();
		doTotals(records, appfields, report, attr); 
		setMapdata(records, report, dataMap, attr);
		HttpSession session = request.getSession();
		// Only the unsorted section list is cached, and only when advanced sort is 1; the doGet
		// re-sort path depends on this cache.
		if ( attr.getAdvancedSort() == 1 && session != null ) {
			session.setAttribute(this._sessionKeyForReport, report);
		}
		// A non-empty current sort column reorders the sections before they are trimmed by
		// checkTop10 with _appConfig.top_records.
		if ( attr.getCur_sort_col() != null
			&& attr.getCur_sort_col().length()>0 )
			report = sortReport( report, attr );
		List report2 = TableSection.checkTop10( report, 
			_appConfig.top_records);

		// Sends the SQL text from queryList to setDebugData.
		setDebugData(dspsqlar[0], attr, request);

		attr.isReportPage = true;
		attr.emptyRow = new Field();
		sendPage( request, response, report2, attr, dataMap);
	}

	List queryList(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, String [] dspsqlar, SqlStatement sqlstmt) 
		throws ServletException, IOException {

		// The first key field sets the default sort. In Page.appFields, RETRN is the only field
		// given a key, with "ASC", so sortTypeApp is 1 unless that key changes. A sort_typ request
		// parameter overrides it.
		AppField firstKey = AppField.firstKey(appfields);
		attr.setSort_column( firstKey.name );
		int sortTypeApp = firstKey.key.getAscDesc().equals("ASC") ? 1 : 0;
		int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
		attr.setSort_type( sortType );

		setGreyNames(appfields, attr);

		List records = new ArrayList();
		String dspsql = sqlstmt.sqlstmt;
		// When attr.hasError is set, no query runs, an empty list is returned, and the SQL
		// reported is the statement text as built.
		if ( !attr.hasError ) {
			QueryObj queryobj = new QueryObj();
			runQuery(queryobj, sqlstmt, attr);

			records = queryobj.getListResult();
			String runError = queryobj.getError();
			// A non-blank query error becomes the page message. Only when there is none does an
			// empty result get the "record-does-not-exist" message.
			if ( runError != null && runError.trim().length() > 0) {
				attr.setMessage( UtilRpt.msgDesc( queryobj.getError(), null, _appConfig) );
			} else if ( records.size() == 0 ) {
				attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));
			}
			// More rows than max_web_records empties the list unless this is a prompt page. For
			// example, with a limit of 500, 501 rows give a page with no detail rows and no
			// sections.
			if ( records.size() > this._appConfig.max_web_records
				&& ! attr.ispromptPage ) {
				records.clear();
			}
			// The reported SQL is taken from the query object, so it shows the statement as
			// runQuery executed it.
			dspsql = queryobj.getSql().sqlstmt;
		}
		dspsqlar[0] = dspsql;
		return records;
	}

	/**
	 * Sets the application identity and defaults. Detail rows default on, the grand total (level
	 * 0) defaults on, the RETRN subtotal (level 1) defaults off, and newPage is set for level 1.
	 * Rows are read with Mapper.
	 */
	public void initApplicationAttributes() {
		this._appName = "R00914";
		this._appNumber = 914;
		this._library = "GARTANIA";
		this._query = new DbQuery(new R00914s.Mapper());
		this._showDetailDft = 1;
		this._showTotalDft[0] = 1;
		this._showTotalDft[1] = 0;
		this._newPage[1] = true;
	}

	public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr) {

		// row0 gets the last record and row gets the first. With no records, both are blank Fields
		// built with dsp 1.
		int rows = records.size();
		Field f0 =  rows > 0 ? (Field)records.get(0) : new Field();
		Field fl = rows > 0 ? (Field)records.get(rows-1) : new Field();
		Field fg = new Field();
		// The last section in the report is the level-0 section from doTotals. Its subtotal at
		// index 0 is the grand total, or a Field(0) placeholder when the grand total is hidden. An
		// empty report leaves a blank Field.
		if ( report.size() > 0 ) {
			TableSection gsec = (TableSection)report.get(report.size()-1);
			fg = (Field)gsec.getSubtotals().get(0);
		}
		dataMap.put("row0", fl);
		dataMap.put("row",  f0);
		dataMap.put("grandTotal", fg);
		dataMap.put("grandTotal0", fg);
		dataMap.put("calc", new Calc(attr));
	}

	/** Get request parameters. */
	List applyRequestsToAppfields
		(HttpServletRequest req, HttpServletResponse res, Page attr) {

		// Missing parameters read as 0, so a request without D_DETAIL, G_TOTAL or S_RETRN turns
		// off detail rows, the grand total and the RETRN subtotal.
		List appfields = attr.appFields();
		attr.showDetail = 
				Util.getRequestParam(req, "D_DETAIL", 0);
		attr.showTotal[0] = 
				Util.getRequestParam(req, "G_TOTAL", 0);
		attr.showTotal[1] = 
				Util.getRequestParam(req, "S_RETRN", 0);
		return appfields;
	}

	void displayPrompt(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr) 
		throws ServletException, IOException {
		// A null report tells sendPage to render only the prompt.
		sendPage( request, response, null, attr, dataMap);
	}

	void doCalculation( HttpServletRequest req
		, List rows, List appfields ) {

		// CALCULA001_o comes from OFLDDS_o, or from FLDDS_o when util.comp finds OFLDDS_o equal to
		// "null". CALCULA002_o comes the same way from OEDTCD_o or EDTCD_o. For example, OFLDDS_o
		// "Net amount" and FLDDS_o "Amount" give "Net amount". The values set at the top of each
		// pass carry over from the previous row and are overwritten later in the same pass. The
		// request is never read, so runCmd passes null.
		ICalcUtil util = new CalcUtil();
		String CALCULA001 = "";
		String CALCULA002 = "";

		Iterator iter = rows.iterator();
		while ( iter.hasNext() ) {
			Field row = (Field)iter.next();
			row.setCALCULA001_o( util.htmlChar(CALCULA001) );
			row.setCALCULA002_o( util.htmlChar(CALCULA002) );
			// Concatenating with "" turns a null value into the text "null", so a null source
			// column still yields a non-null string.
			if ( util.comp(row.getOFLDDS_o(), "EQ", "null") )
				CALCULA001 = "" + row.getFLDDS_o();
			else
				CALCULA001 = "" + row.getOFLDDS_o();
			row.setCALCULA001_o(util.htmlChar(CALCULA001));
			if ( util.comp(row.getOEDTCD_o(), "EQ", "null") )
				CALCULA002 = "" + row.getEDTCD_o();
			else
				CALCULA002 = "" + row.getOEDTCD_o();
			row.setCALCULA002_o(util.htmlChar(CALCULA002));
		}
	}

	void formatResult( List rows, List appfields, PageAttrRpt attr) {
		// Rows are formatted with attr.outfmt, while addSection formats totals with a default
		// NumberFormat.
		IFormatNumber fmt = new NumberFormat( attr.outfmt );
		Iterator iter = rows.iterator();
		while ( iter.hasNext() ) {
			Field row = (Field)iter.next();
			formatRow(row, appfields, fmt);
		}
	}
		
	/**
	 * Writes each display string from its raw "_o" value, looking up the column's edit rules in
	 * appfields by name. It is also used on total Fields in addSection.
	 */
	void formatRow(Field row, List appfields, IFormatNumber fmt) {
		row.setPROFL( fmt.format(row.getPROFL_o(), "PROFL", appfields ) );
		row.setRETRN( fmt.format(row.getRETRN_o(), "RETRN", appfields ) );
		row.setSEQNO( fmt.format(row.getSEQNO_o(), "SEQNO", appfields ) );
		row.setFIELD( fmt.format(row.getFIELD_o(), "FIELD", appfields ) );
		row.setCALCULA001( fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields ) );
		row.setFLDDS( fmt.format(row.getFLDDS_o(), "FLDDS", appfields ) );
		row.setRPTLN( fmt.format(row.getRPTLN_o(), "RPTLN", appfields ) );
		row.setRPTDC( fmt.format(row.getRPTDC_o(), "RPTDC", appfields ) );
		row.setFLDLN( fmt.format(row.getFLDLN_o(), "FLDLN", appfields ) );
		row.setFLDDC( fmt.format(row.getFLDDC_o(), "FLDDC", appfields ) );
		row.setRECRD( fmt.format(row.getRECRD_o(), "RECRD", appfields ) );
		row.setLIBRA( fmt.format(row.getLIBRA_o(), "LIBRA", appfields ) );
		row.setFILNM( fmt.format(row.getFILNM_o(), "FILNM", appfields ) );
		row.setMEMBR( fmt.format(row.getMEMBR_o(), "MEMBR", appfields ) );
		row.setFILDS( fmt.format(row.getFILDS_o(), "FILDS", appfields ) );
		row.setEDTCD( fmt.format(row.getEDTCD_o(), "EDTCD", appfields ) );
		row.setOFLDDS( fmt.format(row.getOFLDDS_o(), "OFLDDS", appfields ) );
		row.setQTYPE( fmt.format(row.getQTYPE_o(), "QTYPE", appfields ) );
		row.setOEDTCD( fmt.format(row.getOEDTCD_o(), "OEDTCD", appfields ) );
		row.setCALCULA002( fmt.format(row.getCALCULA002_o(), "CALCULA002", appfields ) );
	}

	void doTotals( List rows, List appfields, List report, PageAttrRpt attr ) {
		// Two accumulators: index 0 collects every row for the grand total, and index 1 collects
		// the current RETRN group.
		List details = new ArrayList();
		int subTotals = 2;
		Field [] totals = new Field[subTotals];
		for ( int i = 0; i < subTotals; i++ )
			totals[i] = new Field();
		// The pi starting value is never compared, because firstTime skips the break test on the
		// first row.
		BigDecimal saveRETRN = new BigDecimal(Math.PI);boolean firstTime = true;
		Iterator iter = rows.iterator();
		while ( iter.hasNext() ) {
			Field row = (Field)iter.next();
			// A break is detected only between adjacent rows, so groups depend on the rows
			// arriving ordered by RETRN. The test runs before the row is added, so each closed
			// section holds only rows with one RETRN value.
			if ( ! firstTime
				&& saveRETRN.compareTo(row.getRETRN_o()) != 0 )
				if (attr.includeKey( 1 )) {
					addSection(details, totals, 1, appfields, report, attr);
					details = new ArrayList();
				}
			details.add(row);
			addSubtotal1( totals, row );
			saveRETRN = row.getRETRN_o();
			firstTime = false;
		}
		// The last group is closed at level 0, which also emits the grand total. For RETRN values
		// 4,4,7 this gives a level-1 section [4,4] and then a level-0 section [7] holding both the
		// grand total and the group-7 subtotal. No rows means no sections.
		if ( rows.size() > 0 ) {
			addSection(details, totals, 0, appfields, report, attr);
		}
	}

	/**
	 * Each accumulator sums the four numeric columns RETRN, SEQNO, RPTLN and FLDLN; every text
	 * column keeps the latest row's value. Three rows with RETRN 5 therefore give a subtotal RETRN
	 * of 15.
	 */
	void addSubtotal1(Field [] totals, Field row ) {
		for ( int i = 0; i < totals.length; i++ ) {
			Field total = totals[i];
			total.setPROFL_o( row.getPROFL_o() );
			total.setRETRN_o( total.getRETRN_o().add(row.getRETRN_o()) );
			total.setSEQNO_o( total.getSEQNO_o().add(row.getSEQNO_o()) );
			total.setFIELD_o( row.getFIELD_o() );
			total.setCALCULA001_o( row.getCALCULA001_o() );
			total.setFLDDS_o( row.getFLDDS_o() );
			total.setRPTLN_o( total.getRPTLN_o().add(row.getRPTLN_o()) );
			total.setRPTDC_o( row.getRPTDC_o() );
			total.setFLDLN_o( total.getFLDLN_o().add(row.getFLDLN_o()) );
			total.setFLDDC_o( row.getFLDDC_o() );
			total.setRECRD_o( row.getRECRD_o() );
			total.setLIBRA_o( row.getLIBRA_o() );
			total.setFILNM_o( row.getFILNM_o() );
			total.setMEMBR_o( row.getMEMBR_o() );
			total.setFILDS_o( row.getFILDS_o() );
			total.setEDTCD_o( row.getEDTCD_o() );
			total.setOFLDDS_o( row.getOFLDDS_o() );
			total.setQTYPE_o( row.getQTYPE_o() );
			total.setOEDTCD_o( row.getOEDTCD_o() );
			total.setCALCULA002_o( row.getCALCULA002_o() );
		}
	}

	void addSection(List details, Field [] totals, int level, List appfields, List report, PageAttrRpt attr) {

		// Totals are formatted with a default NumberFormat, not with the page's outfmt.
		IFormatNumber fmt = new NumberFormat();
		TableSection section = new TableSection();
		section.setLevel( level );
		// The detail list is always kept as lastDetail, but it becomes the visible detail rows
		// only when showDetail is 1.
		section.setLastDetail( details );
		if (attr.showDetail == 1)
			section.setDelailRows( details );
		section.setLastDetailBlank( new Field() );
		// Levels below this section's level get Field(0) placeholders, so subtotal index i always
		// means level i. A level-1 section therefore has a placeholder at 0 and the RETRN subtotal
		// at 1.
		for ( int i = 0; i < level; i++ ) {
			section.getSubtotals().add( new Field(0) );
			section.getSubtotalsc().add( new Field(0) );
		}
		for ( int i = level; i < totals.length; i++ ) {
			// A hidden level still takes its slot as a Field(0) placeholder, while getSubtotalsc
			// always receives the raw total.
			if ( attr.showTotal[i] == 1 ) {
				formatRow( totals[i], appfields, fmt );
				section.getSubtotals().add( totals[i] );
			} else
				section.getSubtotals().add( new Field(0) );
			section.getSubtotalsc().add( totals[i] );
			// Runs only for level 0 (totals.length - 1 is 1), so setCalcTotal sees each total just
			// once, in the final section.
			if ( level < totals.length-1 ) {
				setCalcTotal( report, i, totals[i] );
			}
			// Resets every accumulator from this level up: a level-1 section clears only the group
			// total, while level 0 clears both.
			totals[i] = new Field(); 
		}
		report.add( section );
	}

	public void sortReportList(List list, String sortCol, 
		int colType, int lastLvl, boolean sortTotals) {
		// With sortTotals, whole sections are ordered by their subtotal at lastLvl; otherwise the
		// list holds Field rows compared directly.
		if ( sortTotals )
			Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
		else
			Collections.sort(list, new Sorter(sortCol, colType));
	}

	/**
	 * Sorter class sorts records by column dynamically
	 */
	class Sorter implements Comparator
	{
		private String name;
		private int    aord;
		private int    lastLvl;
		private boolean sortTotals;

		/**
		 * An aord of 1 reverses the sign of every comparison; any other value keeps CompareValue's
		 * order.
		 */
		public Sorter(String name, int aord)  {
		 	this.name = name;
			this.aord = (aord == 1) ? -1 : 1;
		}

		public Sorter(String name, int aord, int lastLvl)  {
		 	this(name, aord);
			this.lastLvl = lastLvl;
			this.sortTotals = true;
		}

		@Override
		public int compare( Object o1, Object o2 )  { 
			Field f1 = null;
			Field f2 = null;
			// In section mode, both sections must have a subtotal at lastLvl, which addSection's
			// placeholders provide for every level it fills.
			if ( this.sortTotals ) {
				TableSection sec1 = (TableSection)o1;
				TableSection sec2 = (TableSection)o2;
				f1 = (Field)sec1.getSubtotals().get(this.lastLvl);
				f2 = (Field)sec2.getSubtotals().get(this.lastLvl);
			} else {
				f1 = (Field)o1;
				f2 = (Field)o2; 
			}

			// A column name matching none of the checks leaves comp at 0, and Collections.sort is
			// stable, so the original order is kept.
			int comp = 0;
			if ( this.name.equals("PROFL" )) { 
				comp = CompareValue.compare(f1.getPROFL_o(), 
					f2.getPROFL_o(), " ", " ", "");
			}
			if ( this.name.equals("RETRN" )) { 
				comp = CompareValue.compare(f1.getRETRN_o(), 
					f2.getRETRN_o(), " ", " ", "");
			}
			if ( this.name.equals("SEQNO" )) { 
				comp = CompareValue.compare(f1.getSEQNO_o(), 
					f2.getSEQNO_o(), " ", " ", "");
			}
			if ( this.name.equals("FIELD" )) { 
				comp = CompareValue.compare(f1.getFIELD_o(), 
					f2.getFIELD_o(), " ", " ", "");
			}
			if ( this.name.equals("CALCULA001" )) { 
				comp = CompareValue.compare(f1.getCALCULA001_o(), 
					f2.getCALCULA001_o(), " ", " ", "");
			}
			if ( this.name.equals("FLDDS" )) { 
				comp = CompareValue.compare(f1.getFLDDS_o(), 
					f2.getFLDDS_o(), " ", " ", "");
			}
			if ( this.name.equals("RPTLN" )) { 
				comp = CompareValue.compare(f1.getRPTLN_o(), 
					f2.getRPTLN_o(), " ", " ", "");
			}
			if ( this.name.equals("RPTDC" )) { 
				comp = CompareValue.compare(f1.getRPTDC_o(), 
					f2.getRPTDC_o(), " ", " ", "");
			}
			if ( this.name.equals("FLDLN" )) { 
				comp = CompareValue.compare(f1.getFLDLN_o(), 
					f2.getFLDLN_o(), " ", " ", "");
			}
			if ( this.name.equals("FLDDC" )) { 
				comp = CompareValue.compare(f1.getFLDDC_o(), 
					f2.getFLDDC_o(), " ", " ", "");
			}
			if ( this.name.equals("RECRD" )) { 
				comp = CompareValue.compare(f1.getRECRD_o(), 
					f2.getRECRD_o(), " ", " ", "");
			}
			if ( this.name.equals("LIBRA" )) { 
				comp = CompareValue.compare(f1.getLIBRA_o(), 
					f2.getLIBRA_o(), " ", " ", "");
			}
			if ( this.name.equals("FILNM" )) { 
				comp = CompareValue.compare(f1.getFILNM_o(), 
					f2.getFILNM_o(), " ", " ", "");
			}
			if ( this.name.equals("MEMBR" )) { 
				comp = CompareValue.compare(f1.getMEMBR_o(), 
					f2.getMEMBR_o(), " ", " ", "");
			}
			if ( this.name.equals("FILDS" )) { 
				comp = CompareValue.compare(f1.getFILDS_o(), 
					f2.getFILDS_o(), " ", " ", "");
			}
			if ( this.name.equals("EDTCD" )) { 
				comp = CompareValue.compare(f1.getEDTCD_o(), 
					f2.getEDTCD_o(), " ", " ", "");
			}
			if ( this.name.equals("OFLDDS" )) { 
				comp = CompareValue.compare(f1.getOFLDDS_o(), 
					f2.getOFLDDS_o(), " ", " ", "");
			}
			if ( this.name.equals("QTYPE" )) { 
				comp = CompareValue.compare(f1.getQTYPE_o(), 
					f2.getQTYPE_o(), " ", " ", "");
			}
			if ( this.name.equals("OEDTCD" )) { 
				comp = CompareValue.compare(f1.getOEDTCD_o(), 
					f2.getOEDTCD_o(), " ", " ", "");
			}
			if ( this.name.equals("CALCULA002" )) { 
				comp = CompareValue.compare(f1.getCALCULA002_o(), 
					f2.getCALCULA002_o(), " ", " ", "");
			}
 
			return comp * aord;
		}
	}


  	/**
  	 * Reads result columns by position 1 to 18, so these positions must match the order of the
  	 * statement's select list. Null numeric columns become 0 through checkNull; text columns are
  	 * stored as returned, including null. CALCULA001 and CALCULA002 are never read from the
  	 * database.
  	 */
  	static class Mapper extends ResultMapper {
		@Override
		public Object mapRow(ResultSet rs, int index) 
			throws SQLException {

			Field row = new Field();
			row.setPROFL_o( rs.getString(1) );
			row.setRETRN_o( checkNull(rs.getBigDecimal(2)) );
			row.setSEQNO_o( checkNull(rs.getBigDecimal(3)) );
			row.setFIELD_o( rs.getString(4) );
			row.setFLDDS_o( rs.getString(5) );
			row.setRPTLN_o( checkNull(rs.getBigDecimal(6)) );
			row.setRPTDC_o( rs.getString(7) );
			row.setFLDLN_o( checkNull(rs.getBigDecimal(8)) );
			row.setFLDDC_o( rs.getString(9) );
			row.setRECRD_o( rs.getString(10) );
			row.setLIBRA_o( rs.getString(11) );
			row.setFILNM_o( rs.getString(12) );
			row.setMEMBR_o( rs.getString(13) );
			row.setFILDS_o( rs.getString(14) );
			row.setEDTCD_o( rs.getString(15) );
			row.setOFLDDS_o( rs.getString(16) );
			row.setQTYPE_o( rs.getString(17) );
			row.setOEDTCD_o( rs.getString(18) );
			return row;
		}
		BigDecimal checkNull(BigDecimal bd) {
			return (bd == null) ? new BigDecimal(0) : bd;
		}
	}
	/**
	 * One report row or total. Each column has a formatted display string and an "_o" raw value;
	 * the raw numeric columns start at 0, so totals can add to them at once. dsp is 1 for normal
	 * rows and 0 for the placeholders built with Field(0).
	 */
	public static class Field implements FieldRow {
		private String      PROFL = "";
		private String      PROFL_o = "";
		private String      RETRN = "";
		private BigDecimal  RETRN_o = new BigDecimal(0);
		private String      SEQNO = "";
		private BigDecimal  SEQNO_o = new BigDecimal(0);
		private String      FIELD = "";
		private String      FIELD_o = "";
		private String      CALCULA001 = "";
		private String      CALCULA001_o = "";
		private String      FLDDS = "";
		private String      FLDDS_o = "";
		private String      RPTLN = "";
		private BigDecimal  RPTLN_o = new BigDecimal(0);
		private String      RPTDC = "";
		private String      RPTDC_o = "";
		private String      FLDLN = "";
		private BigDecimal  FLDLN_o = new BigDecimal(0);
		private String      FLDDC = "";
		private String      FLDDC_o = "";
		private String      RECRD = "";
		private String      RECRD_o = "";
		private String      LIBRA = "";
		private String      LIBRA_o = "";
		private String      FILNM = "";
		private String      FILNM_o = "";
		private String      MEMBR = "";
		private String      MEMBR_o = "";
		private String      FILDS = "";
		private String      FILDS_o = "";
		private String      EDTCD = "";
		private String      EDTCD_o = "";
		private String      OFLDDS = "";
		private String      OFLDDS_o = "";
		private String      QTYPE = "";
		private String      QTYPE_o = "";
		private String      OEDTCD = "";
		private String      OEDTCD_o = "";
		private String      CALCULA002 = "";
		private String      CALCULA002_o = "";
		private int dsp;

		public String getPROFL() { return PROFL; }
		public void setPROFL(String v) { PROFL = v; }
		public String getPROFL_o() { return PROFL_o; }
		public void setPROFL_o(String v) { PROFL_o = v; }
		public String getRETRN() { return RETRN; }
		public void setRETRN(String v) { RETRN = v; }
		public BigDecimal getRETRN_o() { return RETRN_o; }
		public void setRETRN_o(BigDecimal v) { RETRN_o = v; }
		public String getSEQNO() { return SEQNO; }
		public void setSEQNO(String v) { SEQNO = v; }
		public BigDecimal getSEQNO_o() { return SEQNO_o; }
		public void setSEQNO_o(BigDecimal v) { SEQNO_o = v; }
		public String getFIELD() { return FIELD; }
		public void setFIELD(String v) { FIELD = v; }
		public String getFIELD_o() { return FIELD_o; }
		public void setFIELD_o(String v) { FIELD_o = v; }
		public String getCALCULA001() { return CALCULA001; }
		public void setCALCULA001(String v) { CALCULA001 = v; }
		public String getCALCULA001_o() { return CALCULA001_o; }
		public void setCALCULA001_o(String v) { CALCULA001_o = v; }
		public String getFLDDS() { return FLDDS; }
		public void setFLDDS(String v) { FLDDS = v; }
		public String getFLDDS_o() { return FLDDS_o; }
		public void setFLDDS_o(String v) { FLDDS_o = v; }
		public String getRPTLN() { return RPTLN; }
		public void setRPTLN(String v) { RPTLN = v; }
		public BigDecimal getRPTLN_o() { return RPTLN_o; }
		public void setRPTLN_o(BigDecimal v) { RPTLN_o = v; }
		public String getRPTDC() { return RPTDC; }
		public void setRPTDC(String v) { RPTDC = v; }
		public String getRPTDC_o() { return RPTDC_o; }
		public void setRPTDC_o(String v) { RPTDC_o = v; }
		public String getFLDLN() { return FLDLN; }
		public void setFLDLN(String v) { FLDLN = v; }
		public BigDecimal getFLDLN_o() { return FLDLN_o; }
		public void setFLDLN_o(BigDecimal v) { FLDLN_o = v; }
		public String getFLDDC() { return FLDDC; }
		public void setFLDDC(String v) { FLDDC = v; }
		public String getFLDDC_o() { return FLDDC_o; }
		public void setFLDDC_o(String v) { FLDDC_o = v; }
		public String getRECRD() { return RECRD; }
		public void setRECRD(String v) { RECRD = v; }
		public String getRECRD_o() { return RECRD_o; }
		public void setRECRD_o(String v) { RECRD_o = v; }
		public String getLIBRA() { return LIBRA; }
		public void setLIBRA(String v) { LIBRA = v; }
		public String getLIBRA_o() { return LIBRA_o; }
		public void setLIBRA_o(String v) { LIBRA_o = v; }
		public String getFILNM() { return FILNM; }
		public void setFILNM(String v) { FILNM = v; }
		public String getFILNM_o() { return FILNM_o; }
		public void setFILNM_o(String v) { FILNM_o = v; }
		public String getMEMBR() { return MEMBR; }
		public void setMEMBR(String v) { MEMBR = v; }
		public String getMEMBR_o() { return MEMBR_o; }
		public void setMEMBR_o(String v) { MEMBR_o = v; }
		public String getFILDS() { return FILDS; }
		public void setFILDS(String v) { FILDS = v; }
		public String getFILDS_o() { return FILDS_o; }
		public void setFILDS_o(String v) { FILDS_o = v; }
		public String getEDTCD() { return EDTCD; }
		public void setEDTCD(String v) { EDTCD = v; }
		public String getEDTCD_o() { return EDTCD_o; }
		public void setEDTCD_o(String v) { EDTCD_o = v; }
		public String getOFLDDS() { return OFLDDS; }
		public void setOFLDDS(String v) { OFLDDS = v; }
		public String getOFLDDS_o() { return OFLDDS_o; }
		public void setOFLDDS_o(String v) { OFLDDS_o = v; }
		public String getQTYPE() { return QTYPE; }
		public void setQTYPE(String v) { QTYPE = v; }
		public String getQTYPE_o() { return QTYPE_o; }
		public void setQTYPE_o(String v) { QTYPE_o = v; }
		public String getOEDTCD() { return OEDTCD; }
		public void setOEDTCD(String v) { OEDTCD = v; }
		public String getOEDTCD_o() { return OEDTCD_o; }
		public void setOEDTCD_o(String v) { OEDTCD_o = v; }
		public String getCALCULA002() { return CALCULA002; }
		public void setCALCULA002(String v) { CALCULA002 = v; }
		public String getCALCULA002_o() { return CALCULA002_o; }
		public void setCALCULA002_o(String v) { CALCULA002_o = v; }

		@Override
		public int getDsp() { return dsp; }
		public Field() { this.dsp = 1; }
		public Field(int i) { this.dsp = i; }
		/**
		 * Returns display strings, not raw values, in the same column order that Page.appFields
		 * declares.
		 */
		public List rowValues() {
			List row = new ArrayList();
			row.add(PROFL);
			row.add(RETRN);
			row.add(SEQNO);
			row.add(FIELD);
			row.add(CALCULA001);
			row.add(FLDDS);
			row.add(RPTLN);
			row.add(RPTDC);
			row.add(FLDLN);
			row.add(FLDDC);
			row.add(RECRD);
			row.add(LIBRA);
			row.add(FILNM);
			row.add(MEMBR);
			row.add(FILDS);
			row.add(EDTCD);
			row.add(OFLDDS);
			row.add(QTYPE);
			row.add(OEDTCD);
			row.add(CALCULA002);
			return row;
		}
	}

	public static class Page extends PageAttrRpt {
		/**
		 * The constructor runs setFiles, so the tables, joins and where clause are in place before
		 * any statement is built.
		 */
		public Page() { this.setFiles(); }

		public void setAdvSearchValues(List appfields) {
		}

		@Override
		public List appFields() {
			AppField fld = null;
			List fields = new ArrayList();

		fld = new AppField("PROFL", 10, "  ", " ",
			" ", 1, "", "Profile"
			, "");
		fields.add(fld);

		fld = new AppField("RETRN", 5, "00", " ",
			" ", 1, ""
			, "Retrieval #"
			, "####");
			fld.setKey(1, "ASC", null, null);
		fields.add(fld);

		fld = new AppField("SEQNO", 3, "00", " ",
			" ", 2, ""
			, "Sequence Number"
			, "####");
		fields.add(fld);

		fld = new AppField("FIELD", 10, "  ", " ",
			" ", 2, ""
			, "Field", "");
		fields.add(fld);

		fld = new AppField("CALCULA001", 50, "  ", " ",
			" ", 0, ""
			, "Description",
			"");
			// Marks the field as calculated, so its value comes from doCalculation rather than
			// from a table column.
			fld.setCalc(false, "Regular Calc");
		fields.add(fld);

		fld = new AppField("FLDDS", 30, "  ", " ",
			" ", 3, ""
			, "Field Description", "");
		fields.add(fld);

		fld = new AppField("RPTLN", 3, "00", " ",
			" ", 2, ""
			, "Report field length"
			, "####");
		fields.add(fld);

		fld = new AppField("RPTDC", 2, "  ", " ",
			" ", 2, ""
			, "Report field decimals",
			"");
		fields.add(fld);

		fld = new AppField("FLDLN", 3, "00", " ",
			" ", 3, ""
			, "Field Length", "####");
		fields.add(fld);

		fld = new AppField("FLDDC", 2, "  ", " ",
			" ", 3, ""
			, "Decimals", "");
		fields.add(fld);

		fld = new AppField("RECRD", 10, "  ", " ",
			" ", 2, ""
			, "Record Format", "");
		fields.add(fld);

		fld = new AppField("LIBRA", 10, "  ", " ",
			" ", 4, "" 
			, "Library", "");
		fields.add(fld);

		fld = new AppField("FILNM", 10, "  ", " ",
			" ", 4, ""
			, "File Name", "");
		fields.add(fld);

		fld = new AppField("MEMBR", 10, "  ", " ",
			" ", 2, ""
			, "Member name or *ALL"
			, "");
		fields.add(fld);

		fld = new AppField("FILDS", 30, "  ", " ",
			" ", 4, ""
			, "File Description", "");
		fields.add(fld);

		fld = new AppField("EDTCD", 1, "  ", " ",
			" ", 3, ""
			, "Edit Code",
			"");
		fields.add(fld);

		fld = new AppField("OFLDDS", 30, "  ", " ",
			" ", 5, ""
			, "Field description", "");
		fields.add(fld);

		fld = new AppField("QTYPE", 1, "  ", " ",
			" ", 5, ""
			, "Query type: I/R/G/S/M",
			"");
		fields.add(fld);

		fld = new AppField("OEDTCD", 1, "  ", " ",
			" ", 5, ""
			, "Edit code",
			"");
		fields.add(fld);

		fld = new AppField("CALCULA002", 1, "  ", " ",
			" ", 0, ""
			, "Edit Code",
			"");
			fld.setCalc(false, "Regular Calc");
		fields.add(fld);


			addLogicals( fields );
			return fields;
		}
		void setFiles() {
			// T01 is the base table. Each of the four joined tables T02 to T05 is left outer
			// joined using the condition at the same index in sqlJoins, so the two arrays must
			// stay the same length and order.
			String sqlFile = "GARTANIA.FENNELIN14 T01";
			boolean hasJoinFile = true;
			String sqlJoinType = " left outer join";
			String [] sqlJoinFile = { 
				"GARTANIA.FENNELIN15 T02"
				, "GARTANIA.FENNELIN02 T03"
				, "GARTANIA.FENNELIN01 T04"
				, "GARTANIA.FENNELIN99 T05"
			};
			String [] sqlJoins = { 
				"T01.PROFL=T02.PROFL AND T01.RETRN=T02.RETRN "
				, "T02.FIELD=T03.FIELD "
				, "T02.RECRD=T04.RECRD "
				, "T02.FIELD=T05.FIELD AND T01.RETRN=T05.RETRN "
			};
			String [] logicals = {
			};
			String [] logicalFields = {
			};
			// The single filter compares T01.RETRN with a "?" placeholder that takes the prompted
			// value.
			String [][] sqlWhere = {
				{"T01.RETRN",  "EQ","?","AND"}
			};

			// Index 0 holds the base table and the joined tables follow it in order.
			sqlFiles = new ArrayList();
			sqlFiles.add(0, sqlFile);
			if ( sqlJoinFile != null ) {
				for ( int i = 0; i < sqlJoinFile.length; i++ )
					sqlFiles.add(i+1, sqlJoinFile[i]);
			}
			this.sqlJoinType = sqlJoinType;
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
			this.setRuntimeSeq();
		}
	}

   /*
	*  Runs the report from the command line.
	*/
 	public static void main (String[] args) {
	 	(new R00914s()).runCmd( args );
	}
	/**
	 * Runs the same pipeline as queryAndSend without a servlet request: runCmdInit supplies the
	 * records from args. doCalculation, formatResult and doTotals follow in the same order, and
	 * writeReport produces the output. Each attr.appFields() call builds a new field list.
	 */
	public void runCmd( String [] args ) {
		PageAttrRpt attr = new Page();

		List report = new ArrayList();
		List records = runCmdInit( args, attr );
		doCalculation(null, records, attr.appFields() );
		formatResult( records, attr.appFields(), attr );
		doTotals(records, attr.appFields(), report, attr); 
		Map dataMap = new HashMap();
		setMapdata(records, report, dataMap, attr);
		attr.emptyRow = new Field();
		writeReport(attr, dataMap, report);
	}
}

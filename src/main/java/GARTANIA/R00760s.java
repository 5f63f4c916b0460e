/*
 * Serves a database report over HTTP and from the command line. doGet parses request values into a
 * Page, then does one of four things: re-sorts a report cached in the session, shows the prompt
 * screen, hands the run to an R00760t thread for email, or calls queryAndSend. queryAndSend runs
 * the SQL built from Page's file, join and where settings and turns each result row into a Field
 * through Mapper. It then formats display strings, and doTotals groups rows into TableSections,
 * starting a new section whenever FLDRSQ changes and keeping a grand total. setMapdata places
 * first, last and grand-total rows in the data map before sendPage renders. The session ties
 * requests together: the built statement is stored there, and with advanced sort on, so is the
 * section list for later reorder requests.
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
 * Inherited fields such as _appName, _library and _query are set in initApplicationAttributes;
 * request state travels through the Page object, the data map and the session rather than through
 * fields of this class.
 */
public class R00760s extends ReportServlet {
 
	private  Logger log = LogManager.getLogger(R00760s.class);

	/**
	 * Steps run in a fixed order. Request values are applied to the fields before getRequests
	 * runs, and a non-null result from getRequests ends the request with nothing further written
	 * here. An init value of 1 resets PageMaker and reloads the application config before
	 * checkReload, so a config error from that reload is returned as HTTP 500 on the same request.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException {
		log.info("=====> " + _library + "/" + _appName + " starts...");
		
		Page attr = new Page();
		
		// apply values from requests onto appfields and other page attributes
		List appfields = applyRequestsToAppfields(request, response, attr);
		String msg = getRequests(request, response, attr);
		if(msg!=null) {
			return;
		}

		HttpSession session = request.getSession();
		if(session.isNew()) attr.isFirstTime = true;
		if(attr.init == 1) {
			PageMaker.reset();
			loadAppConfig(null, null);
		}
		checkReload(attr, request);
		
		if(_appConfig.errorMsg!=null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " +
					_appConfig.errorMsg);
			return;
		}
		
		// --> check advance sort
		// --> change sort col and sort seq
		// --> check top10
		Map dataMap = new HashMap();	
		// reorder=Y reuses the section list that queryAndSend stored in the session when advanced
		// sort was on, so no query runs; if nothing is cached the request falls through to the
		// normal path. setMapdata gets an empty record list here, so row and row0 become blank
		// Fields and only grandTotal carries data.
		if(attr.reorder != null && attr.reorder.equals("Y")) {
			List report = (List) session.getAttribute(_sessionKeyForReport);
			if(report != null) {
				// The sort and the top-records cut are applied to the cached list, so the new
				// order follows the sort settings read from this request.
				report = sortReport(report, attr);
				report = TableSection.checkTop10(report, _appConfig.top_records);
				setGreyNames(appfields, attr);
				String dspsql = (String) session.getAttribute(_sessionKeyForDspSQL);	
				attr.isReportPage= true;
				UtilRpt.writeHeadSplash(attr, getClass(), response);
				setMapdata(new ArrayList(), (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
				sendPage(request, response, report, attr, dataMap);								
				return;
			}
		}
		
		// check app security
		String appSec = appSec(request, _library, _appName);
		if(! appSec.equals("OK")) {
			attr.setMessage(appSec);
			attr.setRun(0);
		}
		if(attr.getRun() == 0) {
			// display prompt screen
			displayPrompt(request, response, dataMap, appfields, attr);
			return;
		}
		
		// check prompt key 
		attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);	
		if(attr.hasError) {
			int n = attr.getRuntimeSequences().size();
			for(int i=1; i<n; i++) {
				RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
				rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
			}
			displayPrompt(request, response, dataMap, appfields, attr);
			return;
		}
		
		//query report
		SqlStatement sqlstmt = null;
		// The builder matches the configured database type. changeForPrompt then adds the prompt
		// values to the base statement from getInitSql2, and the result is kept in the session
		// under _sessionKeyForStmt.
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
		sqlstmt = getInitSql2(attr);
		rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
		session.setAttribute(_sessionKeyForStmt, sqlstmt);
		
		// CheckSecureBy runs before the email branch, so the emailed and the on-screen report both
		// use the statement as it stands after this call.
		CheckSecureBy(request,sqlstmt,attr);
		// With email_send set, the browser is redirected at once and R00760t builds the report on
		// a new thread. It gets the same request, response, map, fields, attributes and statement,
		// and this request then returns without querying.
		if(attr.getEmail_send() == 1) {
			response.sendRedirect(response.encodeRedirectURL(
					attr.appConfig.email_redirect));
			Runnable email = new R00760t(request, response,
					dataMap, appfields, attr, sqlstmt);
			new Thread(email).start();;
			return;							
		} 
		
		queryAndSend(request, response, dataMap, appfields, attr, 
				getVisitor(request), sqlstmt);
		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}
	
	/**
	 * Order matters here. Rows are formatted before doTotals puts them into sections, and
	 * setMapdata reads rows in query order before any column sort. The session copy is stored
	 * before the sort and the top-records cut. dspsqlar is a one-element array that queryList
	 * fills with the SQL text for setDebugData.
	 */
	void queryAndSend(HttpServletRequest request, HttpServletResponse response,
			Map dataMap, List appfields, PageAttrRpt attr, 
			Visitor visitor, SqlStatement sqlstmt) 
		throws ServletException, IOException {		
		UtilRpt.writeHeadSplash(attr, getClass(), response);
		
		String dspsqlar[] = new String[1];
		List records = queryList(request, response, dataMap, 
				appfields, attr, visitor, dspsqlar, sqlstmt);
		doCalculation(request, records, appfields);
		formatResult(records, appfields, attr);
		List report = new ArrayList();
		doTotals(records, appfields, report, attr);
		setMapdata(records, report, dataMap, attr);
		
		HttpSession session = request.getSession();
		// The report is cached only when advanced sort is on, and the reorder branch in doGet
		// depends on this entry.
		if(attr.getAdvancedSort() == 1 && session != null) {
			session.setAttribute(_sessionKeyForReport, report);
		}		
		// The report is sorted only when a current sort column is set. checkTop10 then applies
		// top_records to the result after the sort, so any cut keeps the sorted order.
		if(attr.getCur_sort_col() != null && 
				attr.getCur_sort_col().length() > 0) {
			report = sortReport(report, attr);			
		}				
		List report2 = TableSection.checkTop10(report, _appConfig.top_records);
		setDebugData(dspsqlar[0], attr, request);
		
		// send page
		attr.isReportPage =true;
		// emptyRow is a blank Field whose display strings are all empty, given to the page as a
		// template row.
		attr.emptyRow = new Field();
		sendPage(request, response, report2, attr, dataMap);		
	}	
	
	/**
	 * The first key field from appfields becomes the sort column. With the fields built by Page
	 * that is FLDRSQ, keyed ASC, so sortTypeApp is 1 unless a sort_typ request parameter overrides
	 * it.
	 */
	List queryList(HttpServletRequest request, HttpServletResponse response,
			Map dataMap, List appfields, PageAttrRpt attr, 
			Visitor visitor, String dspsqlar[], SqlStatement sqlstmt) 
		throws ServletException, IOException {
		// sort
		AppField firstKey = AppField.firstKey(appfields);
		attr.setSort_column(firstKey.name);
		int sortTypeApp = firstKey.key.getAscDesc().equals("ASC") ? 1 : 0;
		int sortType = Util.getRequestParam(request,"sort_typ",sortTypeApp);
		attr.setSort_type(sortType);
		setGreyNames(appfields, attr);
		List records = new ArrayList();	
		
		//Run Query
		String dspsql = sqlstmt.sqlstmt;
		// When prompt checks flagged errors the query is skipped, and the caller gets an empty
		// list and the unexecuted statement text.
		if(! attr.hasError) {
			QueryObj queryobj = new QueryObj();
			runQuery(queryobj, sqlstmt, attr);
			records = queryobj.getListResult();
			String runError = queryobj.getError();
			// A non-blank query error takes precedence over the empty-result message; msgDesc
			// turns either one into display text.
			if(runError!=null && runError.trim().length()>0) {
				attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
			} else if (records.size() == 0) {
				attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));
			} 
			// This row limit is checked after the messages are set, so an oversized result is
			// emptied with no message. For example, with a limit of 500 and 501 rows, the page
			// shows no rows and no "record-does-not-exist" text. Prompt pages keep all rows.
			if(records.size() > _appConfig.max_web_records && 
					! attr.ispromptPage) 
				records.clear();
			
			// The SQL text shown for debugging comes from the query object, which holds the
			// statement that actually ran, not the one passed in.
			dspsql	= queryobj.getSql().sqlstmt;				
		} 
		dspsqlar[0] = dspsql;
		return records;	
	}
	
	
	/**
	 * Sets the report identity and a DbQuery that maps each result row with Mapper. The defaults
	 * are: detail rows shown, grand total shown, FLDRSQ subtotal hidden, and no page break at
	 * group level 1.
	 */
	public void initApplicationAttributes() {	
		_appName = "R00760" ;
		_appNumber = 760;
		_library  = "GARTANIA";
		_query = new DbQuery(new Mapper());	 
		// add default values
		
		_showDetailDft = 1; //-Customize
		_showTotalDft[0] = 1; 
		_showTotalDft[1] = 0; //-Customize
		_newPage[1] = false; //-Customize
	}

	/**
	 * Fills the template data map: "row" gets the first record and "row0" the last, or blank
	 * Fields when there are no records. Both grand-total keys point at subtotal 0 of the last
	 * section. doTotals ends with a level-0 section, so that entry is the grand total, or a
	 * Field(0) placeholder when showTotal[0] is not 1. An empty report leaves a blank Field under
	 * both keys.
	 */
	public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr) {
		
		int rows = records.size();
		Field f0 = rows > 0 ? (Field) records.get(0) : new Field(); 
		Field fl = rows > 0 ? (Field) records.get(rows-1) : new Field();
		Field fg = new Field();
		if(report.size() > 0) {
			TableSection gsec = (TableSection) report.get(report.size() - 1);
			fg = (Field) gsec.getSubtotals().get(0);
		}
		dataMap.put("row0", fl);
		dataMap.put("row", f0);
		dataMap.put("grandTotal", fg);
		dataMap.put("grandTotal0", fg);		
		dataMap.put("calc", new Calc(attr));
	}
	
	/** ====================  methods to edit  =========================== */

	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		List appfields = attr.appFields();
		
		// -Customize
		// set defaults for detail, total 		
		attr.showDetail =  Util.getRequestParam(req, "D_DETAIL", 0);
		attr.showTotal[0] =  Util.getRequestParam(req, "G_TOTAL", 0);
		attr.showTotal[1] =  Util.getRequestParam(req, "S_FLDRSQ", 0);
		return appfields;
	}
	
	/**
	 * Passing a null report gives sendPage no sections, so only the attributes and the data map
	 * reach the prompt page.
	 */
	void displayPrompt(HttpServletRequest request, HttpServletResponse response,
			Map dataMap, List appfields, PageAttrRpt attr) 
		throws ServletException, IOException {
		// display prompt screen		
		sendPage(request, response, null, attr, dataMap);		
	}	
		
	void doCalculation(HttpServletRequest req,List rows, List appfields) {
		new CalcUtil();
		Iterator iter = rows.iterator();
		while(iter.hasNext()) {
			Field field = (Field) iter.next();
		}	
	}
	/**
	 * outfmt from the page attributes selects the number format used for every detail row.
	 */
	void formatResult(List rows, List appfields, PageAttrRpt attr) {
		IFormatNumber fmt = new NumberFormat(attr.outfmt);
		Iterator iter = rows.iterator();
		while(iter.hasNext()) {
			Field row = (Field) iter.next();
			formatRow(row, appfields, fmt);
		}		
	}	
	/**
	 * Every display string is rebuilt from its raw _o value, and the column name tells format
	 * which entry of appfields supplies the editing. The numeric columns carry the "####" pattern
	 * set in appFields. rowValues returns only display strings, so a row that never passes through
	 * here shows empty cells.
	 */
	void formatRow(Field row, List appfields, IFormatNumber fmt) {
		row.setRECRD(fmt.format(row.getRECRD_o(), "RECRD", appfields));
		row.setFLDRSQ(fmt.format(row.getFLDRSQ_o(), "FLDRSQ", appfields));
		row.setNUMBR(fmt.format(row.getNUMBR_o(), "NUMBR", appfields));
		row.setFIELD(fmt.format(row.getFIELD_o(), "FIELD", appfields));
		row.setFLDDS(fmt.format(row.getFLDDS_o(), "FLDDS", appfields));
		row.setFLDSD(fmt.format(row.getFLDSD_o(), "FLDSD", appfields));
		row.setFLDLN(fmt.format(row.getFLDLN_o(), "FLDLN", appfields));
		row.setFLDDC(fmt.format(row.getFLDDC_o(), "FLDDC", appfields));
		row.setFLDPK(fmt.format(row.getFLDPK_o(), "FLDPK", appfields));
		row.setEDTCD(fmt.format(row.getEDTCD_o(), "EDTCD", appfields));
		row.setFLDTP(fmt.format(row.getFLDTP_o(), "FLDTP", appfields));
		row.setFLDC1(fmt.format(row.getFLDC1_o(), "FLDC1", appfields));
		row.setFLDC2(fmt.format(row.getFLDC2_o(), "FLDC2", appfields));
		row.setFLDC3(fmt.format(row.getFLDC3_o(), "FLDC3", appfields));
		row.setFLDC4(fmt.format(row.getFLDC4_o(), "FLDC4", appfields));
		row.setFLDC5(fmt.format(row.getFLDC5_o(), "FLDC5", appfields));
		row.setFLDC6(fmt.format(row.getFLDC6_o(), "FLDC6", appfields));
		row.setFLDC7(fmt.format(row.getFLDC7_o(), "FLDC7", appfields));
		row.setFLDC8(fmt.format(row.getFLDC8_o(), "FLDC8", appfields));
		row.setFLDC9(fmt.format(row.getFLDC9_o(), "FLDC9", appfields));
		row.setFLDC0(fmt.format(row.getFLDC0_o(), "FLDC0", appfields));
		row.setSSTFLD(fmt.format(row.getSSTFLD_o(), "SSTFLD", appfields));
		row.setSSTSTR(fmt.format(row.getSSTSTR_o(), "SSTSTR", appfields));
		row.setSSTLEN(fmt.format(row.getSSTLEN_o(), "SSTLEN", appfields));
		row.setFLDECC(fmt.format(row.getFLDECC_o(), "FLDECC", appfields));
		row.setFLDECV(fmt.format(row.getFLDECV_o(), "FLDECV", appfields));
		row.setFLDCH1(fmt.format(row.getFLDCH1_o(), "FLDCH1", appfields));
		row.setFLDCH2(fmt.format(row.getFLDCH2_o(), "FLDCH2", appfields));
		row.setFLDCH3(fmt.format(row.getFLDCH3_o(), "FLDCH3", appfields));
		row.setFLDLCH(fmt.format(row.getFLDLCH_o(), "FLDLCH", appfields));
		row.setFLDDVA(fmt.format(row.getFLDDVA_o(), "FLDDVA", appfields));
		row.setFLDDT(fmt.format(row.getFLDDT_o(), "FLDDT", appfields));	
	}
	
		
	/**
	 * Runs a control break on FLDRSQ: totals[0] holds the grand total and totals[1] the current
	 * FLDRSQ group. For FLDRSQ values 1, 1, 2, the third row closes a level-1 section with two
	 * details and resets totals[1]. After the loop, a level-0 section holds the last row, the
	 * grand total over three rows and the subtotal for FLDRSQ 2. With includeKey(1) false, no
	 * break happens and all rows fall into the single level-0 section. No rows means no section is
	 * added.
	 */
	void doTotals(List rows, List appfields, List report, 
			PageAttrRpt attr) {
		List details = new ArrayList();
		
		// change next one to nbr of group levels (not including grand total)
		int subTotals = 2;
		Field[] totals = new Field[subTotals];
		for(int i=0; i<subTotals; i++) totals[i] = new Field();
		// PI is only a start value; firstTime keeps it from ever being compared, because the first
		// row never triggers a break.
		BigDecimal saveFLDRSQ = new BigDecimal(Math.PI); //-Customize
		boolean firstTime = true;
		Iterator iter = rows.iterator();
		while(iter.hasNext()) {
			Field row = (Field) iter.next();
			if(! firstTime) {
				// BigDecimal compareTo ignores scale, so 1.0 and 1.00 count as the same group.
				if(saveFLDRSQ.compareTo(row.getFLDRSQ_o()) != 0) { //-Customize
					if(attr.includeKey(1)){
						addSection(details, totals, 1, appfields, report, attr);
						details = new ArrayList();
					}
				}
			}
			details.add(row);
			addSubtotal1(totals, row); // there may be several subtotals
			saveFLDRSQ = row.getFLDRSQ_o();
			firstTime = false;
		}
		if(rows.size() > 0) {
				addSection(details, totals, 0, appfields, report, attr);
		}		
	}
		
	/**
	 * Every level receives the same row. The numeric columns FLDRSQ, NUMBR, FLDLN, SSTSTR, SSTLEN
	 * and FLDLCH are summed, while text columns are overwritten, so a total carries the text of
	 * its last row. Because FLDRSQ is summed, four rows with FLDRSQ 3 give a subtotal of 12. add
	 * needs non-null operands, and both Mapper and the Field defaults supply 0 for missing
	 * numbers.
	 */
	void addSubtotal1(Field[] totals, Field row) {
		// -Customize -- keep on including blank / change to prevent accumulation
		for(int i=0; i<totals.length; i++) {
			Field total = totals[i];
			total.setRECRD_o(row.getRECRD_o());
			total.setFLDRSQ_o(total.getFLDRSQ_o().add(row.getFLDRSQ_o()));
			total.setNUMBR_o(total.getNUMBR_o().add(row.getNUMBR_o()));
			total.setFIELD_o(row.getFIELD_o());
			total.setFLDDS_o(row.getFLDDS_o());
			total.setFLDSD_o(row.getFLDSD_o());
			total.setFLDLN_o(total.getFLDLN_o().add(row.getFLDLN_o()));
			total.setFLDDC_o(row.getFLDDC_o());
			total.setFLDPK_o(row.getFLDPK_o());
			total.setEDTCD_o(row.getEDTCD_o());
			total.setFLDTP_o(row.getFLDTP_o());
			total.setFLDC1_o(row.getFLDC1_o());
			total.setFLDC2_o(row.getFLDC2_o());
			total.setFLDC3_o(row.getFLDC3_o());
			total.setFLDC4_o(row.getFLDC4_o());
			total.setFLDC5_o(row.getFLDC5_o());
			total.setFLDC6_o(row.getFLDC6_o());
			total.setFLDC7_o(row.getFLDC7_o());
			total.setFLDC8_o(row.getFLDC8_o());
			total.setFLDC9_o(row.getFLDC9_o());
			total.setFLDC0_o(row.getFLDC0_o());
			total.setSSTFLD_o(row.getSSTFLD_o());
			total.setSSTSTR_o(total.getSSTSTR_o().add(row.getSSTSTR_o()));
			total.setSSTLEN_o(total.getSSTLEN_o().add(row.getSSTLEN_o()));
			total.setFLDECC_o(row.getFLDECC_o());
			total.setFLDECV_o(row.getFLDECV_o());
			total.setFLDCH1_o(row.getFLDCH1_o());
			total.setFLDCH2_o(row.getFLDCH2_o());
			total.setFLDCH3_o(row.getFLDCH3_o());
			total.setFLDLCH_o(total.getFLDLCH_o().add(row.getFLDLCH_o()));
			total.setFLDDVA_o(row.getFLDDVA_o());
			total.setFLDDT_o(row.getFLDDT_o());
		}
	}
	
	/**
	 * Builds one section at the given level so that index i of the subtotals list matches
	 * totals[i]. Indexes below the level get Field(0) placeholders. From the level up, each total
	 * is formatted and added when showTotal[i] is 1, and a Field(0) stands in otherwise;
	 * subtotalsc receives the real total either way. For level 1 with two totals the list is
	 * [placeholder, totals[1]]. Each emitted total is then replaced by a new Field, so the next
	 * group starts at zero while lower-level totals keep accumulating.
	 */
	void addSection(List details, Field[] totals, int level, List appfields, 
			List report, PageAttrRpt attr) {
		// Totals are formatted with a NumberFormat built without attr.outfmt, whereas formatResult
		// uses outfmt for detail rows.
		IFormatNumber fmt = new NumberFormat();
		TableSection section = new TableSection();
		
		section.setLevel(level);
		section.setLastDetail(details);
		// The details are always kept as the last detail list; they become visible rows only when
		// showDetail is 1.
		if(attr.showDetail == 1) {
			section.setDelailRows(details);
		}
		section.setLastDetailBlank(new Field());
		for(int i=0; i<level; i++) {
			section.getSubtotals().add(new Field(0));
			section.getSubtotalsc().add(new Field(0));			
		}
		for(int i=level; i<totals.length; i++){
			if(attr.showTotal[i] == 1) {
				formatRow(totals[i], appfields, fmt);
				section.getSubtotals().add(totals[i]);
			} else {
				section.getSubtotals().add(new Field(0));
			}
			section.getSubtotalsc().add(totals[i]);
			// With two totals, only level 0 passes this test, so setCalcTotal receives totals from
			// the final section alone.
			if(level < totals.length -1) setCalcTotal(report, i, totals[i]);
			totals[i] = new Field();
		}
		report.add(section); 
	}

	/**
	 * With sortTotals the list holds TableSections, each ordered by its subtotal at lastLvl;
	 * otherwise it holds Field rows ordered directly. Collections.sort is stable, so entries with
	 * equal keys keep their order.
	 */
	public void sortReportList(List list, String sortCol,
			int colType, int lastLvl, boolean sortTotals) {

		if(sortTotals) {
			Collections.sort(list, new Sorter(sortCol, colType, lastLvl)); 
		} else {
			Collections.sort(list, new Sorter(sortCol, colType));
		}
	}
	
	/**
	 * Compares two rows, or two sections, by one named column using the raw _o values rather than
	 * the formatted strings.
	 */
	class Sorter implements Comparator { 
		private String name;
		private int aord = 1;
		private int lastLvl;
		private boolean sortTotals;
		public Sorter(String name, int aord) {
			 this.name = name;
			 // A type of 1 flips the sign of CompareValue's result; any other value keeps it as
			 // is.
			 this.aord = aord == 1 ? -1 : 1;		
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
			// In totals mode both sections need at least lastLvl + 1 subtotals. addSection gives
			// every section two, so lastLvl may be 0 or 1.
			if(sortTotals) {
				TableSection sec1 = (TableSection) o1;
				TableSection sec2 = (TableSection) o2;
				f1 = (Field) sec1.getSubtotals().get(lastLvl);
				f2 = (Field) sec2.getSubtotals().get(lastLvl);
			} else {
				f1 = (Field) o1;
				f2 = (Field) o2;				
			}
			
			// A name matching no column leaves comp at 0, so every pair compares equal and the
			// stable sort leaves the list in its current order.
			int comp = 0;			
			
			if(name.equals("RECRD")) {  
				comp = CompareValue.compare(f1.getRECRD_o(), f2.getRECRD_o(), " ", " ",""); // alpha
			}
			if(name.equals("FLDRSQ")) {  
				comp = CompareValue.compare(f1.getFLDRSQ_o(), f2.getFLDRSQ_o(), " ", " ",""); // number
			}
			if(name.equals("NUMBR")) {  
				comp = CompareValue.compare(f1.getNUMBR_o(), f2.getNUMBR_o(), " ", " ",""); // number
			}
			if(name.equals("FIELD")) {  
				comp = CompareValue.compare(f1.getFIELD_o(), f2.getFIELD_o(), " ", " ",""); // alpha
			}
			if(name.equals("FLDDS")) {  
				comp = CompareValue.compare(f1.getFLDDS_o(), f2.getFLDDS_o(), " ", " ",""); // alpha
			}
			if(name.equals("FLDSD")) {  
				comp = CompareValue.compare(f1.getFLDSD_o(), f2.getFLDSD_o(), " ", " ",""); // alpha
			}
			if(name.equals("FLDLN")) {  
				comp = CompareValue.compare(f1.getFLDLN_o(), f2.getFLDLN_o(), " ", " ",""); // number
			}
			if(name.equals("FLDDC")) {  
				comp = CompareValue.compare(f1.getFLDDC_o(), f2.getFLDDC_o(), " ", " ",""); // alpha
			}
			if(name.equals("FLDPK")) {  
				comp = CompareValue.compare(f1.getFLDPK_o(), f2.getFLDPK_o(), " ", " ",""); // alpha
			}
			if(name.equals("EDTCD")) {  
				comp = CompareValue.compare(f1.getEDTCD_o(), f2.getEDTCD_o(), " ", " ",""); // alpha
			}
			if(name.equals("FLDTP")) {  
				comp = CompareValue.compare(f1.getFLDTP_o(), f2.getFLDTP_o(), " ", " ",""); // alpha
			}
			if(name.equals("FLDC1")) {  
				comp = CompareValue.compare(f1.getFLDC1_o(), f2.getFLDC1_o(), " ", " ",""); // alpha
			}
			if(name.equals("FLDC2")) {  
				comp = CompareValue.compare(f1.getFLDC2_o(), f2.getFLDC2_o(), " ", " ",""); // alpha
			}
			if(name.equals("FLDC3")) {  
				comp = CompareValue.compare(f1.getFLDC3_o(), f2.getFLDC3_o(), " ", " ",""); // alpha
			}
			if(name.equals("FLDC4")) {  
				comp = CompareValue.compare(f1.getFLDC4_o(), f2.getFLDC4_o(), " ", " ",""); // alpha
			}
			if(name.equals("FLDC5")) {  
				comp = CompareValue.compare(f1.getFLDC5_o(), f2.getFLDC5_o(), " ", " ",""); // alpha
			}
			if(name.equals("FLDC6")) {  
				comp = CompareValue.compare(f1.getFLDC6_o(), f2.getFLDC6_o(), " ", " ",""); // alpha
			}
			if(name.equals("FLDC7")) {  
				comp = CompareValue.compare(f1.getFLDC7_o(), f2.getFLDC7_o(), " ", " ",""); // alpha
			}
			if(name.equals("FLDC8")) {  
				comp = CompareValue.compare(f1.getFLDC8_o(), f2.getFLDC8_o(), " ", " ",""); // alpha
			}
			if(name.equals("FLDC9")) {  
				comp = CompareValue.compare(f1.getFLDC9_o(), f2.getFLDC9_o(), " ", " ",""); // alpha
			}
			if(name.equals("FLDC0")) {  
				comp = CompareValue.compare(f1.getFLDC0_o(), f2.getFLDC0_o(), " ", " ",""); // alpha
			}
			if(name.equals("SSTFLD")) {  
				comp = CompareValue.compare(f1.getSSTFLD_o(), f2.getSSTFLD_o(), " ", " ",""); // alpha
			}
			if(name.equals("SSTSTR")) {  
				comp = CompareValue.compare(f1.getSSTSTR_o(), f2.getSSTSTR_o(), " ", " ",""); // number
			}
			if(name.equals("SSTLEN")) {  
				comp = CompareValue.compare(f1.getSSTLEN_o(), f2.getSSTLEN_o(), " ", " ",""); // number
			}
			if(name.equals("FLDECC")) {  
				comp = CompareValue.compare(f1.getFLDECC_o(), f2.getFLDECC_o(), " ", " ",""); // alpha
			}
			if(name.equals("FLDECV")) {  
				comp = CompareValue.compare(f1.getFLDECV_o(), f2.getFLDECV_o(), " ", " ",""); // alpha
			}
			if(name.equals("FLDCH1")) {  
				comp = CompareValue.compare(f1.getFLDCH1_o(), f2.getFLDCH1_o(), " ", " ",""); // alpha
			}
			if(name.equals("FLDCH2")) {  
				comp = CompareValue.compare(f1.getFLDCH2_o(), f2.getFLDCH2_o(), " ", " ",""); // alpha
			}
			if(name.equals("FLDCH3")) {  
				comp = CompareValue.compare(f1.getFLDCH3_o(), f2.getFLDCH3_o(), " ", " ",""); // alpha
			}
			if(name.equals("FLDLCH")) {  
				comp = CompareValue.compare(f1.getFLDLCH_o(), f2.getFLDLCH_o(), " ", " ",""); // number
			}
			if(name.equals("FLDDVA")) {  
				comp = CompareValue.compare(f1.getFLDDVA_o(), f2.getFLDDVA_o(), " ", " ",""); // alpha
			}
			if(name.equals("FLDDT")) {  
				comp = CompareValue.compare(f1.getFLDDT_o(), f2.getFLDDT_o(), " ", " ",""); // alpha
			}
		
			return comp * aord;
		}
	}	
		
/*
==================================	fields  ==============================================	
*/
	static class Mapper extends ResultMapper {		

		@Override
		public Object mapRow(ResultSet rs, int index)  throws SQLException {
			Field row = new Field();
			row.setRECRD_o(rs.getString(1));
			row.setFLDRSQ_o(checkNull(rs.getBigDecimal(2)));
			row.setNUMBR_o(checkNull(rs.getBigDecimal(3)));
			row.setFIELD_o(rs.getString(4));
			row.setFLDDS_o(rs.getString(5));
			row.setFLDSD_o(rs.getString(6));
			row.setFLDLN_o(checkNull(rs.getBigDecimal(7)));
			row.setFLDDC_o(rs.getString(8));
			row.setFLDPK_o(rs.getString(9));
			row.setEDTCD_o(rs.getString(10));
			row.setFLDTP_o(rs.getString(11));
			row.setFLDC1_o(rs.getString(12));
			row.setFLDC2_o(rs.getString(13));
			row.setFLDC3_o(rs.getString(14));
			row.setFLDC4_o(rs.getString(15));
			row.setFLDC5_o(rs.getString(16));
			row.setFLDC6_o(rs.getString(17));
			row.setFLDC7_o(rs.getString(18));
			row.setFLDC8_o(rs.getString(19));
			row.setFLDC9_o(rs.getString(20));
			row.setFLDC0_o(rs.getString(21));
			row.setSSTFLD_o(rs.getString(22));
			row.setSSTSTR_o(checkNull(rs.getBigDecimal(23)));
			row.setSSTLEN_o(checkNull(rs.getBigDecimal(24)));
			row.setFLDECC_o(rs.getString(25));
			row.setFLDECV_o(rs.getString(26));
			row.setFLDCH1_o(rs.getString(27));
			row.setFLDCH2_o(rs.getString(28));
			row.setFLDCH3_o(rs.getString(29));
			row.setFLDLCH_o(checkNull(rs.getBigDecimal(30)));
			row.setFLDDVA_o(rs.getString(31));
			row.setFLDDT_o(rs.getString(32));
			return row;
		}
		/**
		 * Used only for numeric columns, so every raw number in a mapped row is non-null.
		 */
		BigDecimal checkNull(BigDecimal bd) {
			return bd == null  ? new BigDecimal(0) : bd;
		}
	}


	
	/**
	 * Holds one row, where each column has a display String and a raw _o value. Sorting, totals
	 * and control breaks use the raw values. rowValues, and through it the page, uses the display
	 * strings that formatRow fills.
	 */
	public static class Field implements FieldRow {  
		private String RECRD = "";
		private String RECRD_o = "";
		private String FLDRSQ = "";
		private BigDecimal FLDRSQ_o = new BigDecimal(0);
		private String NUMBR = "";
		private BigDecimal NUMBR_o = new BigDecimal(0);
		private String FIELD = "";
		private String FIELD_o = "";
		private String FLDDS = "";
		private String FLDDS_o = "";
		private String FLDSD = "";
		private String FLDSD_o = "";
		private String FLDLN = "";
		private BigDecimal FLDLN_o = new BigDecimal(0);
		private String FLDDC = "";
		private String FLDDC_o = "";
		private String FLDPK = "";
		private String FLDPK_o = "";
		private String EDTCD = "";
		private String EDTCD_o = "";
		private String FLDTP = "";
		private String FLDTP_o = "";
		private String FLDC1 = "";
		private String FLDC1_o = "";
		private String FLDC2 = "";
		private String FLDC2_o = "";
		private String FLDC3 = "";
		private String FLDC3_o = "";
		private String FLDC4 = "";
		private String FLDC4_o = "";
		private String FLDC5 = "";
		private String FLDC5_o = "";
		private String FLDC6 = "";
		private String FLDC6_o = "";
		private String FLDC7 = "";
		private String FLDC7_o = "";
		private String FLDC8 = "";
		private String FLDC8_o = "";
		private String FLDC9 = "";
		private String FLDC9_o = "";
		private String FLDC0 = "";
		private String FLDC0_o = "";
		private String SSTFLD = "";
		private String SSTFLD_o = "";
		private String SSTSTR = "";
		private BigDecimal SSTSTR_o = new BigDecimal(0);
		private String SSTLEN = "";
		private BigDecimal SSTLEN_o = new BigDecimal(0);
		private String FLDECC = "";
		private String FLDECC_o = "";
		private String FLDECV = "";
		private String FLDECV_o = "";
		private String FLDCH1 = "";
		private String FLDCH1_o = "";
		private String FLDCH2 = "";
		private String FLDCH2_o = "";
		private String FLDCH3 = "";
		private String FLDCH3_o = "";
		private String FLDLCH = "";
		private BigDecimal FLDLCH_o = new BigDecimal(0);
		private String FLDDVA = "";
		private String FLDDVA_o = "";
		private String FLDDT = "";
		private String FLDDT_o = "";

		public String getRECRD() { return RECRD; }  
		public void setRECRD(String value) { RECRD = value; }  
		public String getRECRD_o() { return RECRD_o; }  
		public void setRECRD_o(String value) { RECRD_o = value; }  

		public String getFLDRSQ() { return FLDRSQ; }  
		public void setFLDRSQ(String value) { FLDRSQ = value; } 
		public BigDecimal getFLDRSQ_o() { return FLDRSQ_o; }  
		public void setFLDRSQ_o(BigDecimal value) { FLDRSQ_o = value; }  
		public String getNUMBR() { return NUMBR; }  
		public void setNUMBR(String value) { NUMBR = value; } 
		public BigDecimal getNUMBR_o() { return NUMBR_o; }  
		public void setNUMBR_o(BigDecimal value) { NUMBR_o = value; }  

		public String getFIELD() { return FIELD; }  
		public void setFIELD(String value) { FIELD = value; }  
		public String getFIELD_o() { return FIELD_o; }  
		public void setFIELD_o(String value) { FIELD_o = value; }  

		public String getFLDDS() { return FLDDS; }  
		public void setFLDDS(String value) { FLDDS = value; }  
		public String getFLDDS_o() { return FLDDS_o; }  
		public void setFLDDS_o(String value) { FLDDS_o = value; }  

		public String getFLDSD() { return FLDSD; }  
		public void setFLDSD(String value) { FLDSD = value; }  
		public String getFLDSD_o() { return FLDSD_o; }  
		public void setFLDSD_o(String value) { FLDSD_o = value; }  
		public String getFLDLN() { return FLDLN; }  
		public void setFLDLN(String value) { FLDLN = value; } 
		public BigDecimal getFLDLN_o() { return FLDLN_o; }  
		public void setFLDLN_o(BigDecimal value) { FLDLN_o = value; }  

		public String getFLDDC() { return FLDDC; }  
		public void setFLDDC(String value) { FLDDC = value; }  
		public String getFLDDC_o() { return FLDDC_o; }  
		public void setFLDDC_o(String value) { FLDDC_o = value; }  

		public String getFLDPK() { return FLDPK; }  
		public void setFLDPK(String value) { FLDPK = value; }  
		public String getFLDPK_o() { return FLDPK_o; }  
		public void setFLDPK_o(String value) { FLDPK_o = value; }  

		public String getEDTCD() { return EDTCD; }  
		public void setEDTCD(String value) { EDTCD = value; }  
		public String getEDTCD_o() { return EDTCD_o; }  
		public void setEDTCD_o(String value) { EDTCD_o = value; }  

		public String getFLDTP() { return FLDTP; }  
		public void setFLDTP(String value) { FLDTP = value; }  
		public String getFLDTP_o() { return FLDTP_o; }  
		public void setFLDTP_o(String value) { FLDTP_o = value; }  

		public String getFLDC1() { return FLDC1; }  
		public void setFLDC1(String value) { FLDC1 = value; }  
		public String getFLDC1_o() { return FLDC1_o; }  
		public void setFLDC1_o(String value) { FLDC1_o = value; }  

		public String getFLDC2() { return FLDC2; }  
		public void setFLDC2(String value) { FLDC2 = value; }  
		public String getFLDC2_o() { return FLDC2_o; }  
		public void setFLDC2_o(String value) { FLDC2_o = value; }  

		public String getFLDC3() { return FLDC3; }  
		public void setFLDC3(String value) { FLDC3 = value; }  
		public String getFLDC3_o() { return FLDC3_o; }  
		public void setFLDC3_o(String value) { FLDC3_o = value; }  

		public String getFLDC4() { return FLDC4; }  
		public void setFLDC4(String value) { FLDC4 = value; }  
		public String getFLDC4_o() { return FLDC4_o; }  
		public void setFLDC4_o(String value) { FLDC4_o = value; }  

		public String getFLDC5() { return FLDC5; }  
		public void setFLDC5(String value) { FLDC5 = value; }  
		public String getFLDC5_o() { return FLDC5_o; }  
		public void setFLDC5_o(String value) { FLDC5_o = value; }  

		public String getFLDC6() { return FLDC6; }  
		public void setFLDC6(String value) { FLDC6 = value; }  
		public String getFLDC6_o() { return FLDC6_o; }  
		public void setFLDC6_o(String value) { FLDC6_o = value; }  

		public String getFLDC7() { return FLDC7; }  
		public void setFLDC7(String value) { FLDC7 = value; }  
		public String getFLDC7_o() { return FLDC7_o; }  
		public void setFLDC7_o(String value) { FLDC7_o = value; }  

		public String getFLDC8() { return FLDC8; }  
		public void setFLDC8(String value) { FLDC8 = value; }  
		public String getFLDC8_o() { return FLDC8_o; }  
		public void setFLDC8_o(String value) { FLDC8_o = value; }  

		public String getFLDC9() { return FLDC9; }  
		public void setFLDC9(String value) { FLDC9 = value; }  
		public String getFLDC9_o() { return FLDC9_o; }  
		public void setFLDC9_o(String value) { FLDC9_o = value; }  

		public String getFLDC0() { return FLDC0; }  
		public void setFLDC0(String value) { FLDC0 = value; }  
		public String getFLDC0_o() { return FLDC0_o; }  
		public void setFLDC0_o(String value) { FLDC0_o = value; }  

		public String getSSTFLD() { return SSTFLD; }  
		public void setSSTFLD(String value) { SSTFLD = value; }  
		public String getSSTFLD_o() { return SSTFLD_o; }  
		public void setSSTFLD_o(String value) { SSTFLD_o = value; }  
		public String getSSTSTR() { return SSTSTR; }  
		public void setSSTSTR(String value) { SSTSTR = value; } 
		public BigDecimal getSSTSTR_o() { return SSTSTR_o; }  
		public void setSSTSTR_o(BigDecimal value) { SSTSTR_o = value; }  

		public String getSSTLEN() { return SSTLEN; }  
		public void setSSTLEN(String value) { SSTLEN = value; } 
		public BigDecimal getSSTLEN_o() { return SSTLEN_o; }  
		public void setSSTLEN_o(BigDecimal value) { SSTLEN_o = value; }  

		public String getFLDECC() { return FLDECC; }  
		public void setFLDECC(String value) { FLDECC = value; }  
		public String getFLDECC_o() { return FLDECC_o; }  
		public void setFLDECC_o(String value) { FLDECC_o = value; }  

		public String getFLDECV() { return FLDECV; }  
		public void setFLDECV(String value) { FLDECV = value; }  
		public String getFLDECV_o() { return FLDECV_o; }  
		public void setFLDECV_o(String value) { FLDECV_o = value; }  

		public String getFLDCH1() { return FLDCH1; }  
		public void setFLDCH1(String value) { FLDCH1 = value; }  
		public String getFLDCH1_o() { return FLDCH1_o; }  
		public void setFLDCH1_o(String value) { FLDCH1_o = value; }  

		public String getFLDCH2() { return FLDCH2; }  
		public void setFLDCH2(String value) { FLDCH2 = value; }  
		public String getFLDCH2_o() { return FLDCH2_o; }  
		public void setFLDCH2_o(String value) { FLDCH2_o = value; }  

		public String getFLDCH3() { return FLDCH3; }  
		public void setFLDCH3(String value) { FLDCH3 = value; }  
		public String getFLDCH3_o() { return FLDCH3_o; }  
		public void setFLDCH3_o(String value) { FLDCH3_o = value; }  
		public String getFLDLCH() { return FLDLCH; }  
		public void setFLDLCH(String value) { FLDLCH = value; } 
		public BigDecimal getFLDLCH_o() { return FLDLCH_o; }  
		public void setFLDLCH_o(BigDecimal value) { FLDLCH_o = value; }  

		public String getFLDDVA() { return FLDDVA; }  
		public void setFLDDVA(String value) { FLDDVA = value; }  
		public String getFLDDVA_o() { return FLDDVA_o; }  
		public void setFLDDVA_o(String value) { FLDDVA_o = value; }  

		public String getFLDDT() { return FLDDT; }  
		public void setFLDDT(String value) { FLDDT = value; }  
		public String getFLDDT_o() { return FLDDT_o; }  
		public void setFLDDT_o(String value) { FLDDT_o = value; }  

	  /**
	   * dsp is 1 for normal rows. addSection creates Field(0) as placeholders for hidden or
	   * lower-level totals, and getDsp exposes the flag through FieldRow.
	   */
	  private int dsp; 	
	  @Override
	  public int getDsp() { return dsp; }
	  public Field() { dsp = 1; }
	  public Field(int dsp)  { this.dsp = dsp; }
	  /**
	   * Returns the 32 display strings in column order, matching appFields and the Mapper
	   * positions.
	   */
	  public List rowValues() {
		  List row = new ArrayList();
		row.add(RECRD);
		row.add(FLDRSQ);
		row.add(NUMBR);
		row.add(FIELD);
		row.add(FLDDS);
		row.add(FLDSD);
		row.add(FLDLN);
		row.add(FLDDC);
		row.add(FLDPK);
		row.add(EDTCD);
		row.add(FLDTP);
		row.add(FLDC1);
		row.add(FLDC2);
		row.add(FLDC3);
		row.add(FLDC4);
		row.add(FLDC5);
		row.add(FLDC6);
		row.add(FLDC7);
		row.add(FLDC8);
		row.add(FLDC9);
		row.add(FLDC0);
		row.add(SSTFLD);
		row.add(SSTSTR);
		row.add(SSTLEN);
		row.add(FLDECC);
		row.add(FLDECV);
		row.add(FLDCH1);
		row.add(FLDCH2);
		row.add(FLDCH3);
		row.add(FLDLCH);
		row.add(FLDDVA);
		row.add(FLDDT);
		return row;
	  }
	}	
	
	/**
	 * The constructor calls setFiles, so every new Page carries its table, join and where settings
	 * before any SQL is built.
	 */
	public static class Page extends PageAttrRpt {

		public Page() { 
			setFiles(); 
		}
		
		public void setAdvSearchValues(List fields) {
		}

		/**
		 * Builds a fresh list on every call. FLDRSQ is the only field given a key (level 1,
		 * ascending), which makes it the first key used by queryList and matches the break column
		 * in doTotals.
		 */
		@Override
		public List appFields(){
		    AppField fld = null;
		    List fields = new ArrayList();
			fld = new AppField("RECRD", 50, "  ", " ", " ", 1, "", "Record" , "");
			fields.add(fld);
			
			fld = new AppField("FLDRSQ", 5, "00", " "," ", 1, "", "Nbr","####");
			fld.setKey(1, "ASC",null, null );
			fields.add(fld);
			
			fld = new AppField("NUMBR", 5, "00", " "," ", 1, "", "Field Number","####");
			fields.add(fld);
			
			fld = new AppField("FIELD", 10, "  ", " ", " ", 1, "", "Field" , "");
			fields.add(fld);
			
			fld = new AppField("FLDDS", 30, "  ", " ", " ", 2, "", "Description" , "");
			fields.add(fld);
			
			fld = new AppField("FLDSD", 10, "  ", " ", " ", 2, "", "Short" , "");
			fields.add(fld);
			
			fld = new AppField("FLDLN", 3, "00", " "," ", 2, "", "Len","####");
			fields.add(fld);
			
			fld = new AppField("FLDDC", 2, "  ", " ", " ", 2, "", "Dec" , "");
			fields.add(fld);
			
			fld = new AppField("FLDPK", 1, "  ", " ", " ", 2, "", "P?" , "");
			fields.add(fld);
			
			fld = new AppField("EDTCD", 1, "  ", " ", " ", 2, "", "Edt" , "");
			fields.add(fld);
			
			fld = new AppField("FLDTP", 1, "  ", " ", " ", 2, "", "Field type" , "");
			fields.add(fld);
			
			fld = new AppField("FLDC1", 10, "  ", " ", " ", 2, "", "Concat field  1" , "");
			fields.add(fld);
			
			fld = new AppField("FLDC2", 10, "  ", " ", " ", 2, "", "Concat field  2" , "");
			fields.add(fld);
			
			fld = new AppField("FLDC3", 10, "  ", " ", " ", 2, "", "Concat field  3" , "");
			fields.add(fld);
			
			fld = new AppField("FLDC4", 10, "  ", " ", " ", 2, "", "Concat field  4" , "");
			fields.add(fld);
			
			fld = new AppField("FLDC5", 10, "  ", " ", " ", 2, "", "Concat field  5" , "");
			fields.add(fld);
			
			fld = new AppField("FLDC6", 10, "  ", " ", " ", 2, "", "Concat field  6" , "");
			fields.add(fld);
			
			fld = new AppField("FLDC7", 10, "  ", " ", " ", 2, "", "Concat field  7" , "");
			fields.add(fld);
			
			fld = new AppField("FLDC8", 10, "  ", " ", " ", 2, "", "Concat field  8" , "");
			fields.add(fld);
			
			fld = new AppField("FLDC9", 10, "  ", " ", " ", 2, "", "Concat field  9" , "");
			fields.add(fld);
			
			fld = new AppField("FLDC0", 10, "  ", " ", " ", 2, "", "Concat field 10" , "");
			fields.add(fld);
			
			fld = new AppField("SSTFLD", 10, "  ", " ", " ", 2, "", "Substring field" , "");
			fields.add(fld);
			
			fld = new AppField("SSTSTR", 5, "00", " "," ", 2, "", "Substring start","####");
			fields.add(fld);
			
			fld = new AppField("SSTLEN", 3, "00", " "," ", 2, "", "Substring length","####");
			fields.add(fld);
			
			fld = new AppField("FLDECC", 2, "  ", " ", " ", 2, "", "Edit checking code" , "");
			fields.add(fld);
			
			fld = new AppField("FLDECV", 50, "  ", " ", " ", 2, "", "Edit checking value" , "");
			fields.add(fld);
			
			fld = new AppField("FLDCH1", 20, "  ", " ", " ", 2, "", "Heading 1" , "");
			fields.add(fld);
			
			fld = new AppField("FLDCH2", 20, "  ", " ", " ", 2, "", "Heading 2" , "");
			fields.add(fld);
			
			fld = new AppField("FLDCH3", 20, "  ", " ", " ", 2, "", "Heading 3" , "");
			fields.add(fld);
			
			fld = new AppField("FLDLCH", 3, "00", " "," ", 2, "", "Longest column heading","####");
			fields.add(fld);
			
			fld = new AppField("FLDDVA", 30, "  ", " ", " ", 2, "", "Default value on Add" , "");
			fields.add(fld);
			
			fld = new AppField("FLDDT", 1, "  ", " ", " ", 2, "", "Date Field Y-YMD M-MDY D-DMY" , "");
			fields.add(fld);
			

			addLogicals(fields);
			return fields;			
		}

		/**
		 * Main table T01 is left outer joined to T02 on FIELD, and one where entry compares
		 * T01.RECRD with a ? placeholder, linked by AND. sqlFiles keeps the main table at index 0
		 * and each join table after it, in the same order as sqlJoins.
		 */
		void setFiles() {
			//-Amend and Customize  change files to contain right stuf
	    	String sqlFile = "GARTANIA.FENNELIN03 T01";
	    	boolean hasJoinFile = true;
	    	String sqlJoinType = " left outer join";
	    	String sqlJoinFile[] = {"GARTANIA.FENNELIN02 T02"};
	    	String sqlJoins[] = {"T01.FIELD=T02.FIELD "};

	    	//-Amend and Customize - logicals
	    	String [] logicals = new String[] {};
	    	String [] logicalFields = new String[] {};
	    	
			//-Amend and Customize  change where 
	    	String [][] sqlWhere = new String[][] {
				    			{"T01.RECRD",
				    				"EQ",
				    				"?",
				    				"AND"} };
	    			
	    	
			/*---------------  no need to change items below here ---------------*/
	    	sqlFiles = new ArrayList();
	    	sqlFiles.add(0, sqlFile);
	    	if(sqlJoinFile != null) {
	    		for(int i=0;i<sqlJoinFile.length; i++) {
	    			sqlFiles.add(i+1, sqlJoinFile[i]);	    			
	    		}	    		
	    	}
	    	this.sqlJoinType = sqlJoinType;
	    	this.sqlJoins = sqlJoins;
	    	this.sqlWhere = sqlWhere;
	    	this.logicals = logicals;
	    	this.logicalFields = logicalFields;
	    	setRuntimeSeq();
		}
	}
	
	/**
	 * Runs the report from the command line, without a servlet container.
	 */
	public static void main(String args[]) {
		new R00760s().runCmd(args);
	}
	
	/**
	 * Repeats the queryAndSend pipeline without HTTP: there is no session, sorting, top-records
	 * cut or row limit, and appFields() builds a new list for each step. doCalculation receives a
	 * null request.
	 */
	public void runCmd(String args[]) {
		// -Customize
		PageAttrRpt attr = new Page();
		List report = new ArrayList();
		List records = runCmdInit(args, attr);
		doCalculation(null, records, attr.appFields());
		formatResult(records, attr.appFields(), attr);	
		doTotals(records, attr.appFields(), report, attr);
		Map dataMap = new HashMap();	
		setMapdata(records, report, dataMap, attr);
		// send page
		attr.emptyRow = new Field();
		// -Customize
		writeReport(attr, dataMap, report);		
	}
 
}

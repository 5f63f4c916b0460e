/*
 * Serves a grouped report over rows read from a main table that is left-outer-joined to two
 * others. The rows are grouped under three keys, with subtotals and a grand total. For a normal
 * request, doGet reads the request into a Page and its field list, then handles view redirects,
 * config reloads, session re-sorting, security and prompt validation. It then passes the statement
 * to queryAndSend. queryAndSend runs queryList, doCalculation, formatResult, doTotals and
 * setMapdata in that order before sendPage, and runCmd repeats the same pipeline for command-line
 * runs. The methods share the _query, _appConfig and session-keyed report, record and statement
 * attributes.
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

/**
 * Report servlet for the R00917 report.
 */
public class R00917s extends ReportServlet {

	/**
	 * Logs the start and the end of each GET request, tagged with the library and application
	 * name.
	 */
	private Logger log = LogManager.getLogger(R00917s.class);

	/**
	 * Overwrites the doGet method to handles all the HTTP GET requests.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		log.info("=====> " + _library + "/" + _appName + " starts...");
		// The Page constructor runs setFiles, so table, join and where definitions exist before
		// any field list or statement is built from this object.
		Page attr = new Page();
	    // Copies the detail and subtotal switches from the D_DETAIL, G_TOTAL, S_SEQNO,
	    // S_SELECTTYPE and S_RETRN parameters into attr, each defaulting to 0 when absent.
	    List appfields = applyRequestsToAppfields(request, response, attr);
		String msg0 = getRequests(request, response, attr);
		// _query is rebuilt for each request with a Mapper bound to this request's field list, so
		// rounding in mapRow uses these fields.
		_query = new DbQuery(new Mapper(appfields, _appConfig));
		// A non-null message from getRequests ends the request here, before any session or view
		// handling.
		if (msg0 != null) { return; }
		HttpSession session = request.getSession();
		ServletContext context = this.getServletContext();
		UserDefinedView myView = new UserDefinedView(request, response, context, _library + "." + _appName + "s", getVisitor(request).getLoginUser());
		// A non-zero result means the user-defined view has already answered the request, so
		// nothing more may be written.
		int redirected = myView.runUserDefinedView(session);
		if (redirected != 0) return;
		if (session.isNew()) attr.isFirstTime = true;
		// With init set to 1, the page maker is reset and the config is reloaded before
		// checkReload, so the error check below sees the reloaded config.
		if(attr.init == 1) {
			PageMaker.reset();
			loadAppConfig(null, null);
		}
		checkReload(attr, request);
		// A config load error is reported as HTTP 500 carrying the stored message, and no page is
		// built.
		if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
			return;
		}
		Map dataMap = new HashMap();
		dataMap.put("view_select_list", myView.viewSelectList);
		setSubtotalLevelsForMap(dataMap, request);
		// A reorder request re-sorts the report kept in session instead of querying again. When no
		// report is stored, control falls through to the normal query path.
		if(attr.reorder!=null && attr.reorder.equals("Y")) {
			List report = (List) session.getAttribute(_sessionKeyForReport);
			if(report!=null) {
				report=sortReport(report, attr);
				// The stored records are formatted again, and setMapdata reads the grand total
				// from the last section of the report list held in session.
				List savedRecords = getRecordsInSession(request, attr);
				formatResult(savedRecords, appfields, attr);
				setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
				// Trims the sorted report to the configured top_records before it is sent.
				report = TableSection.checkTop10(report, _appConfig.top_records);
				setGreyNames(appfields, attr); // grey hidden columns
				String dspsql = (String) session.getAttribute(_sessionKeyForDspSQL);
				attr.isReportPage=true;
				UtilRpt.writeHeadSplash(attr, this.getClass(), response); 
				SqlStatement sqlstmt = getInitSql2(attr);
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);
				sendPage(request, response, report, attr, dataMap);	
				return;
			}
		}
		// Any security result other than "OK" becomes the page message and sets run to 0, so the
		// request is answered by the prompt branch below.
		String appSec = appSec(request, _library, _appName);
		if (!appSec.equals("OK")) { attr.setMessage(appSec); attr.setRun(0); }
		SqlStatement sqlstmt = getInitSql2(attr);
		setVariables(request, response, dataMap, appfields, attr, sqlstmt);
		// Run 0 means no report was requested yet, so only the prompt page is shown.
		if (attr.getRun() == 0) {
			checkAdvSec(request, response, attr, appfields, sqlstmt);
			setVariables(request, response, dataMap, appfields, attr, sqlstmt); //must recall this method
			displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			return;
		}
		// On a prompt validation error, each runtime sequence from index 1 upward has its error
		// key replaced by the message text. Index 0 is not touched.
		attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);
		if (attr.hasError) {
			int n = attr.getRuntimeSequences().size();
			for (int i = 1; i<n; i++) {
				RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
				rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
			}
			checkAdvSec(request, response, attr, appfields, sqlstmt);
			setVariables(request, response, dataMap, appfields, attr, sqlstmt); //must recall this method
			// In one-page mode the errors are shown on the report page with a null report list.
			// Otherwise they are shown on the prompt page.
			if (attr.appConfig.onePage == 1) {
				setVariables(request, response, dataMap, appfields, attr, sqlstmt); //must recall this method
				sendPage(request, response, null, attr, dataMap); //to display error messages
			}
			else {
			    displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			}
			return;
		}
		// Applies the prompt selections to the statement and stores it in session under
		// _sessionKeyForStmt. The advanced-security, secure-by and calculated-field steps then
		// work on that same statement.
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
		rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
		session.setAttribute(_sessionKeyForStmt, sqlstmt);
		checkAdvSec(request, response, attr, appfields, sqlstmt);
		CheckSecureBy(request, sqlstmt, attr);
		setSystemValues2(request, appfields, sqlstmt);
		// For e-mail, the browser is redirected first and the report is built and mailed on a
		// separate thread. The 1.5 second sleep delays the return of this request, and the thread
		// receives a copy of this request and a response of its own.
		if (attr.getEmail_send() == 1) {
			// The redirect is sent before the thread starts, so the browser is answered by the
			// redirect target rather than by report output from this request.
			response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
			Runnable email = new R00917t(request, response, dataMap, appfields, attr, sqlstmt);
			new Thread(email ).start();
			try { Thread.sleep(1500); } catch (InterruptedException e) { e.printStackTrace(); }
			return;
		}
		// Normal path: query, total and send the report in this request.
		queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);
		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}

	
	/**
	 * This method queries DB then prepares and sends resulting report to jsp.
	 * All of the result data retrieval and jsp displaying is performed in this method,<br>
	 * and also saving the report in session if advanced sort is on.
	 */
	void queryAndSend(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, 
			Visitor visitor, SqlStatement sqlstmt)  throws ServletException, IOException {
		// Rebuilds _query with the field list passed to this call, so mapped rows are rounded
		// against these fields.
		_query = new DbQuery(new Mapper(appfields, _appConfig));
		UtilRpt.writeHeadSplash(attr, this.getClass(), response);
		// The one-element array lets queryList hand back the SQL text alongside the record list;
		// setDebugData uses it below.
		String[] dspsqlar = new String[1]; // to store the dynamic sql string temporarily
		List records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);
		// The order matters. doCalculation fills the raw CALCULA001-003 values that formatResult
		// copies into display fields, and doTotals groups the already formatted rows.
		doCalculation(request, records, appfields);
		formatResult(records, appfields, attr);
		List report = new ArrayList();
		doTotals(records, appfields, report, attr);
		setMapdata(records, report, dataMap, attr);
		request.getSession();
		if(attr.getAdvancedSort()==1)saveReportInSession(request, report, attr); // must be called before the sorting by cap header
		// Column sorting runs only when cur_sort_col is non-empty, so the default result keeps the
		// query's order.
		if(attr.getCur_sort_col()!=null&&attr.getCur_sort_col().length()>0) report=sortReport(report, attr);
		List report2 = TableSection.checkTop10(report, _appConfig.top_records);
		setDebugData(dspsqlar[0], attr, request);
		attr.isReportPage=true;
		// A fresh Field gives the page a blank row whose dsp is 1.
		attr.emptyRow = new Field();
		sendPage(request, response, report2, attr, dataMap);
	}


	/**
	 * This method prepares SQL, performs DB query and returns resulting list of rows.
	 */
	List queryList(HttpServletRequest request, HttpServletResponse response,  Map dataMap, List appfields, 
			PageAttrRpt attr, Visitor visitor, String[] dspsqlar, SqlStatement sqlstmt)
		throws ServletException, IOException {
		// The first key field supplies the sort column. Its ASC setting gives sort type 1 and
		// anything else gives 0, and the sort_typ parameter overrides both.
		AppField firstKey = AppField.firstKey(appfields);
		attr.setSort_column(firstKey.name);
		int sortTypeApp = firstKey.key.getAscDesc().equals("ASC")?1:0;
		int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
		attr.setSort_type(sortType);
		setGreyNames(appfields, attr); // grey hidden columns
		List records = new ArrayList();
		String dspsql = sqlstmt.sqlstmt;
		// When data is suppressed on startup, no query runs, records stays empty and the message
		// becomes please-make-selection.
		boolean suppressData = Utils.suppressData2(request, _appConfig.suppressDataOnStartup);
		if (!attr.hasError) {
			QueryObj queryobj = new QueryObj();
			if (!suppressData) {
			      // we only run query when data should be displayed!
				runQuery(queryobj, sqlstmt, attr);
				records = queryobj.getListResult();
				saveRecordsInSession(request, records, attr);
				dspsql = queryobj.getSql().sqlstmt;
			}
			// The one-page record list in session is cleared on every call. It is set again only
			// for a one-page selections request that returned at least one record, and that same
			// case sets dbRecordExist to true.
			String sesKey = _library+_appName+_sessionKey1PageReportRecords;
			if (request!=null && request.getSession() != null) {
				request.getSession().setAttribute(sesKey, null);
				if (attr.requestType==Constants.REQ_1PAGE_SELECTIONS) { // if prompt page, check exist of records
					attr.dbRecordExist = false;
					if (records.size()>0) {
						request.getSession().setAttribute(sesKey, records);
						attr.dbRecordExist = true;
					}
				}
			}
			// A query error takes precedence over the empty-result messages. A non-blank error
			// text becomes the page message.
			String runError = queryobj.getError();
			if(runError!=null&&runError.trim().length()>0) {
				attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
			}
			else if(records.size()==0 ) {
				if (!suppressData) attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));
				else attr.setMessage(UtilRpt.msgDesc("please-make-selection", null, _appConfig));
			}
			// Past max_web_records the list is emptied unless this is the prompt page. For
			// example, with a limit of 1000 and 1500 rows, nothing is listed and no message is set
			// here.
			if(records.size() > _appConfig.max_web_records && !attr.ispromptPage) records.clear();
		}		

		// Holds the statement's own text when suppressed or on error before the query, and the
		// query object's executed SQL otherwise.
		dspsqlar[0] = dspsql;
		return records;
	}


	/**
	 * Sets the default application attributes.
	 */
	public void initApplicationAttributes() {
		// Identifies the report and its defaults. Details are shown, the level 0 grand total is
		// shown, levels 1 to 3 subtotals are hidden, and levels 1 to 3 start no new page.
		_appName = "R00917";
		_appNumber = 917;
		_library = "GARTANIA";
		_showDetailDft = 1; // the default of showDetail
		_showTotalDft[0] = 1; // the default of showTotal L0 (grand total)
		_showTotalDft[3] = 0; // the default of showTotal L3
		_showTotalDft[2] = 0;
		_showTotalDft[1] = 0; 
		_newPage[3] = false;
		_newPage[2] = false;
		_newPage[1] = false;
	}


	/**
	 * This method puts the subtotal level request parameters in the dataMap object.
	 */
	public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request) {
		// Exposes the same four subtotal parameters read by applyRequestsToAppfields to the page
		// map, each defaulting to 0.
		dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0));
		dataMap.put("S_SEQNO", Util.getRequestParam(request, "S_SEQNO", 0));
		dataMap.put("S_SELECTTYPE", Util.getRequestParam(request, "S_SELECTTYPE", 0));
		dataMap.put("S_RETRN", Util.getRequestParam(request, "S_RETRN", 0));
	}


	/**
	 * This method sets up the data in the dataMap object.
	 */
	public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr) {
		// "row" receives the first record and "row0" the last. With no records, both get fresh
		// Fields, so the page never sees null.
		int rows = records.size();
		Field f0 = (rows > 0) ? (Field) records.get(0) : new Field();
		Field fl = (rows > 0) ? (Field) records.get(rows - 1) : new Field();
		Field fg = new Field(); //must be initialized here, in case there is no record
		// doTotals always adds the level 0 section last. Its subtotals entry 0 is the grand total,
		// or a Field(0) placeholder when showTotal[0] is not 1.
		if (report.size()>0) {
			TableSection gsec = (TableSection)report.get(report.size()-1);
			fg = (Field) gsec.getSubtotals().get(0);
		}
		dataMap.put("row0", fl);
		dataMap.put("row", f0);
		dataMap.put("grandTotal", fg);
		dataMap.put("grandTotal0", fg);
		dataMap.put("calc", new Calc(attr));
		dataMap.put("grpval", new FixGroupValue());
		// detailsCounter is the number of detail records, not the number of sections.
		dataMap.put("detailsCounter", rows); //counter for a report
	}


	/**
	 * This method applies information from user requests to appfield objects.
	 */
	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		// The showTotal indexes follow the key levels set in appFields: 1 is RETRN, 2 is
		// SELECTTYPE and 3 is SEQNO, with 0 as the grand total.
		List appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);
		attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
		attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0); // L0 (grand total) 
		attr.showTotal[3] = Util.getRequestParam(req, "S_SEQNO", 0); // L3 
		attr.showTotal[2] = Util.getRequestParam(req, "S_SELECTTYPE", 0); // L2 
		attr.showTotal[1] = Util.getRequestParam(req, "S_RETRN", 0);
		return appfields;
	}


	/**
	 * Displays the initial prompt page that shows the report filters (prompts).
	 */
	void displayPrompt(HttpServletRequest request, HttpServletResponse response, Map dataMap,
			 List appfields, PageAttrRpt attr, SqlStatement sqlstmt) throws ServletException, IOException {
		// Empty record and report lists give the prompt page blank row and grand-total objects.
		setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);
		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) { // prompt page request
			setDropdowns(appfields, attr, sqlstmt);
		} // to check if there are records
		String sesKey = _library+_appName+_sessionKey1PageReportRecords;
		request.getSession().setAttribute(sesKey, null); // clear records in session
		// For a one-page selection request that passes security, a summary query runs with details
		// off and level 1 totals on. Its only purpose here is to let queryList set dbRecordExist
		// and store the records in session. These attr changes remain in effect when the page is
		// sent.
		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK")) {
			attr.showDetail = 0;
			attr.showTotal[1] = 1;
			SqlStatement sqlstmt_d = getInitSql2(attr);
			SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
			ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
			rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);
			CheckSecureBy(request, sqlstmt_d, attr);
			String[] dspsqlar = new String[1];
			setSystemValues2(request, appfields, sqlstmt_d);
			queryList(request, response, dataMap, appfields, attr, getVisitor(request), dspsqlar, sqlstmt_d);
		}
		// The prompt page is always sent with a null report list.
		sendPage(request, response, null, attr, dataMap);
	}


	/**
	 * This method performs the calculations on each row.
	 */
	void doCalculation(HttpServletRequest req, List rows, List appfields) {
		// The values are carried over between rows. Each row first receives the previous row's
		// CALCULA001-003, or empty strings for the first row, and then has them replaced by values
		// derived from its own columns.
		CalcUtil util = new CalcUtil();
		String workFld = "";
		String CALCULA001 = "";
		String CALCULA002 = "";
		String CALCULA003 = "";
		String CALCULA004 = "";
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			Field row = (Field) iter.next();
			row.setCALCULA001_o(util.htmlChar(CALCULA001));
			row.setCALCULA002_o(util.htmlChar(CALCULA002));
			row.setCALCULA003_o(util.htmlChar(CALCULA003));
		      	// ANDOR equal to "A" gives "And"; any other value, including empty, gives "Or".
		      	if (util.comp(row.getANDOR_o(), "EQ", "A")) {
		          	CALCULA001 = "And";
			} else {
				CALCULA001 = "Or";
			}
			row.setCALCULA001_o(util.htmlChar(CALCULA001));
			// A FIELD equal to "*null" makes CALCULA002 and CALCULA003 the HTML comment markers
			// "<!--" and "-->". For example, ANDOR "A" with FIELD "*null" yields And, <!--, -->,
			// while FIELD "NAME" yields two empty strings.
			if (util.comp(row.getFIELD_o(), "EQ", "*null")) {
				CALCULA002 = "<!--";
			} else {
				CALCULA002 = "";
			}
			row.setCALCULA002_o(util.htmlChar(CALCULA002));
			if (util.comp(row.getFIELD_o(), "EQ", "*null")) {
				CALCULA003 = "-->";
			} else {
				CALCULA003 = "";
			}
			row.setCALCULA003_o(util.htmlChar(CALCULA003));
			CALCULA004 = row.getCALCULA004_o();
		}
	}

	/*********************************************
	 * To calculate report fields dynamically.
	 *********************************************/
	protected void setSystemValues2(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
		// The only call with effect hands the field list and statement to
		// CalcSystemValue.setCalcInSqlObj. runCmd calls this with a null request and a null
		// statement.
		CalcUtil cstUtil = new CalcUtil();
		String val =  "";
		String runtimeParmCalcDft = "";

		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

 
	/**
	 * This method formats, rounds resulting rows using attributes.
	 */
	void formatResult(List rows, List appfields, PageAttrRpt attr) {
		// One formatter, built from the user's output format, is shared by all rows, and each row
		// is formatted in place.
		FormatNumber fmt = new NumberFormat(attr.outfmt);
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			Field row = (Field) iter.next();
			formatRow(row, appfields, fmt);
		}
	}
	

	/**
	 * This method formats, rounds each table row using the format attribute setted by user request.
	 */
	void formatRow(Field row, List appfields, FormatNumber fmt) {
		// Each display field is set from its raw _o value, formatted by the column name's
		// definition in appfields. CALCULA001-003 come from doCalculation and CALCULA004 comes
		// from query column 8.
		row.setRETRN(fmt.format(row.getRETRN_o(), "RETRN", appfields));
		row.setSEQNO(fmt.format(row.getSEQNO_o(), "SEQNO", appfields));
		row.setFIELD(fmt.format(row.getFIELD_o(), "FIELD", appfields));
		row.setRELTN(fmt.format(row.getRELTN_o(), "RELTN", appfields));
		row.setVALUE3(fmt.format(row.getVALUE3_o(), "VALUE3", appfields));
		row.setANDOR(fmt.format(row.getANDOR_o(), "ANDOR", appfields));
		row.setQTYPE(fmt.format(row.getQTYPE_o(), "QTYPE", appfields));
		row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
		row.setCALCULA002(fmt.format(row.getCALCULA002_o(), "CALCULA002", appfields));
		row.setCALCULA003(fmt.format(row.getCALCULA003_o(), "CALCULA003", appfields));
		row.setCALCULA004(fmt.format(row.getCALCULA004_o(), "CALCULA004", appfields));
		row.setFLDDS(fmt.format(row.getFLDDS_o(), "FLDDS", appfields));
		row.setDELIMIT(fmt.format(row.getDELIMIT_o(), "DELIMIT", appfields));
		row.setBLEFT(fmt.format(row.getBLEFT_o(), "BLEFT", appfields));
		row.setBRIGHT(fmt.format(row.getBRIGHT_o(), "BRIGHT", appfields));
		row.setSELECTTYPE(fmt.format(row.getSELECTTYPE_o(), "SELECTTYPE", appfields));
		row.setDEFAULTVAL(fmt.format(row.getDEFAULTVAL_o(), "DEFAULTVAL", appfields));
		row.setFLDDS__X2(fmt.format(row.getFLDDS__X2_o(), "FLDDS__X2", appfields));
	}


	/**
	 * This method calculates subtotal on detail rows and inserts them into report sections object.
	 */
	void doTotals(List rows, List appfields, List report, PageAttrRpt attr) {
		// Four accumulators hold the totals: index 0 is the grand total and indexes 1 to 3 are the
		// key levels, matching showTotal.
		List details = new ArrayList();
		final int subTotals = 4;
		Field[] totals = new Field[subTotals]; // totals[0] is the grand subtotal
		for(int i=0;i<subTotals;i++) totals[i]=new Field();
		// The firstTime flag already prevents comparing the first row, so these start values only
		// fill the variables until the first row sets them.
		BigDecimal saveSEQNO = new BigDecimal(Math.PI);  // start values unlikely to match
		String saveSELECTTYPE = "";
		BigDecimal saveRETRN = new BigDecimal(Math.PI);
		boolean firstTime = true;
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			Field row = (Field) iter.next();
			// Only the most significant changed key closes a section, checked in the order RETRN
			// (1), SELECTTYPE (2), SEQNO (3), and only if that level is included. For example,
			// rows (RETRN 1, SEQNO 1), (1, 2), (2, 1) close a level 3 section at the second row
			// and a level 1 section at the third.
			if (!firstTime) { // look for control breaks
				if (saveRETRN.compareTo( row.getRETRN_o()) != 0 && attr.includeKey(1)) {
					 addSection(details, totals, 1, appfields, report, attr); 
					 details = new ArrayList(); //must generate a new object
				} else if (!UtilRpt.compString(saveSELECTTYPE, ""+row.getSELECTTYPE_o()) && attr.includeKey(2)) {
					 addSection(details, totals, 2, appfields, report, attr); 
					 details = new ArrayList(); //must generate a new object
				} else if (saveSEQNO.compareTo( row.getSEQNO_o()) != 0 && attr.includeKey(3)) {
					 addSection(details, totals, 3, appfields, report, attr); 
					 details = new ArrayList(); //must generate a new object
				}
			}
			// The row is added after any break, so it opens the new section and counts toward the
			// fresh accumulators.
			details.add(row);
			addSubtotal1(totals, row);
			saveSEQNO = row.getSEQNO_o();
			saveSELECTTYPE = ""+row.getSELECTTYPE_o();
			saveRETRN = row.getRETRN_o();
			firstTime = false;
		}
		// An empty result adds no section at all, so setMapdata falls back to a fresh Field for
		// the grand total.
		if (rows.size() > 0) {
			addSection(details, totals, 0, appfields, report, attr); 
		}
	}
			
	/**
	 * RETRN and SEQNO are summed into every level. The text columns are overwritten by the current
	 * row, so each total carries the values of the last row in its group. The adds rely on
	 * non-null values, which the Field defaults and Mapper.checkNull supply.
	 */
	void addSubtotal1(Field[] totals, Field row) {
		for (int i = 0; i < totals.length; i++) {
			Field total = totals[i];
			total.setRETRN_o(total.getRETRN_o().add(row.getRETRN_o()));
			total.setSEQNO_o(total.getSEQNO_o().add(row.getSEQNO_o()));
			total.setFIELD_o(row.getFIELD_o());
			total.setRELTN_o(row.getRELTN_o());
			total.setVALUE3_o(row.getVALUE3_o());
			total.setANDOR_o(row.getANDOR_o());
			total.setQTYPE_o(row.getQTYPE_o());
			total.setCALCULA001_o(row.getCALCULA001_o());
			total.setCALCULA002_o(row.getCALCULA002_o());
			total.setCALCULA003_o(row.getCALCULA003_o());
			total.setCALCULA004_o(row.getCALCULA004_o());
			total.setFLDDS_o(row.getFLDDS_o());
			total.setDELIMIT_o(row.getDELIMIT_o());
			total.setBLEFT_o(row.getBLEFT_o());
			total.setBRIGHT_o(row.getBRIGHT_o());
			total.setSELECTTYPE_o(row.getSELECTTYPE_o());
			total.setDEFAULTVAL_o(row.getDEFAULTVAL_o());
			total.setFLDDS__X2_o(row.getFLDDS__X2_o());
		}
	}

	/**
	 * This method adds subtotal rows as last detail row and inserts them into report section object.
	 */
	void addSection(List details, Field[] totals, int level, List appfields, List report, PageAttrRpt attr) {
		// Totals here use the default NumberFormat rather than attr.outfmt.
		FormatNumber fmt = new NumberFormat();
		TableSection section = new TableSection();
		section.setLevel(level);
		section.setLastDetail(details);
		// The last-detail list is always set, but detail rows are attached only when showDetail is
		// 1.
		if (attr.showDetail == 1) section.setDelailRows(details);
		section.setLastDetailBlank(new Field()); // dummy object instead of null
		// Placeholders fill indexes below the level, so a subtotal's list index always equals its
		// level. For example, a level 2 section holds placeholders at 0 and 1 and totals at 2 and
		// 3.
		for (int i = 0; i < level; i++) {
			section.getSubtotals().add(new Field(0)); // dummy object instead of null
			section.getSubtotalsc().add(new Field(0));
		}
		// Closing at level n emits and resets the accumulators n through 3, while lower levels
		// keep accumulating. subtotalsc always receives the real totals, even when the visible
		// subtotal is hidden.
		for (int i = level; i < totals.length; i++) {
			if (attr.showTotal[i] == 1) {
				formatRow(totals[i], appfields, fmt);
				section.getSubtotals().add(totals[i]);
            } else {
				section.getSubtotals().add(new Field(0));
			}
			section.getSubtotalsc().add(totals[i]);
			// setCalcTotal runs for every level closed by a section below level 3, and is never
			// called for a level 3 section.
			if (level < totals.length - 1) {
				setCalcTotal(report, i, totals[i]); //helper method in the super class
			}
			totals[i] = new Field(); // get a new object for others
		}
		report.add(section);
	}


	/*********************************************
	 * Hook for advanced security filtering of the report.
	 *********************************************/
	void checkAdvSec(HttpServletRequest request, HttpServletResponse response, Page attr, List appfields, 
			SqlStatement sqlstmt) {

		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
	}

	

	/***************************
	 * Sort by cap header
	 ***************************/
	public void  sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals) {
		// With sortTotals true, sections are ordered by their subtotal at lastLvl. Otherwise the
		// list items are compared as rows.
		if(sortTotals)
			Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
		else
			Collections.sort(list, new Sorter(sortCol, colType));
	}
 
 	/**
 	 * Compares two rows, or two sections' subtotals, on the raw _o value of one named column. A
 	 * sort type of 1 inverts the order CompareValue gives.
 	 */
 	class Sorter implements Comparator {
 	   	private String name;
 	   	private int aord;
 	   	private int lastLvl;
 	   	private boolean sortTotals;
 	    public Sorter(String name, int aord) {
 	        this.name = name;
 	        this.aord =  ((aord==1) ? -1:1);
 	    }
 	    public Sorter(String name, int aord, int lastLvl) {
 	        this(name, aord);
 	        this.lastLvl = lastLvl;
 	        sortTotals = true;
 	    }

 	   	public int compare(Object o1, Object o2) {
 	   		Field f1=null, f2=null;
 	   		if(sortTotals) {
 	   			TableSection sec1 = (TableSection)o1;
 	   			TableSection sec2 = (TableSection)o2;
 	   			// lastLvl indexes the subtotals list, which addSection fills to four entries with
 	   			// placeholders where totals are hidden.
 	   			f1 = (Field) sec1.getSubtotals().get(lastLvl);
 	   			f2 = (Field) sec2.getSubtotals().get(lastLvl);
	   		} else {
	   			f1 = (Field)o1;
 	   			f2 = (Field)o2;
 	   		}
 	   		int comp=0;
 	   	       if (name.equals("RETRN")) { comp = CompareValue.compare(f1.getRETRN_o(), f2.getRETRN_o()," "," ",""); }
 	   	       if (name.equals("SEQNO")) { comp = CompareValue.compare(f1.getSEQNO_o(), f2.getSEQNO_o()," "," ",""); }
 	   	       if (name.equals("FIELD")) { comp = CompareValue.compare(f1.getFIELD_o(), f2.getFIELD_o()," "," ",""); }
 	   	       if (name.equals("RELTN")) { comp = CompareValue.compare(f1.getRELTN_o(), f2.getRELTN_o()," "," ",""); }
 	   	       if (name.equals("VALUE3")) { comp = CompareValue.compare(f1.getVALUE3_o(), f2.getVALUE3_o()," "," ",""); }
 	   	       if (name.equals("ANDOR")) { comp = CompareValue.compare(f1.getANDOR_o(), f2.getANDOR_o()," "," ",""); }
 	   	       if (name.equals("QTYPE")) { comp = CompareValue.compare(f1.getQTYPE_o(), f2.getQTYPE_o()," "," ",""); }
 	   	       if (name.equals("CALCULA001")) { comp = CompareValue.compare(f1.getCALCULA001_o(), f2.getCALCULA001_o()," "," ",""); }
 	   	       if (name.equals("CALCULA002")) { comp = CompareValue.compare(f1.getCALCULA002_o(), f2.getCALCULA002_o()," "," ",""); }
 	   	       if (name.equals("CALCULA003")) { comp = CompareValue.compare(f1.getCALCULA003_o(), f2.getCALCULA003_o()," "," ",""); }
 	   	       if (name.equals("CALCULA004")) { comp = CompareValue.compare(f1.getCALCULA004_o(), f2.getCALCULA004_o()," "," ",""); }
 	   	       if (name.equals("FLDDS")) { comp = CompareValue.compare(f1.getFLDDS_o(), f2.getFLDDS_o()," "," ",""); }
 	   	       if (name.equals("DELIMIT")) { comp = CompareValue.compare(f1.getDELIMIT_o(), f2.getDELIMIT_o()," "," ",""); }
 	   	       if (name.equals("BLEFT")) { comp = CompareValue.compare(f1.getBLEFT_o(), f2.getBLEFT_o()," "," ",""); }
 	   	       if (name.equals("BRIGHT")) { comp = CompareValue.compare(f1.getBRIGHT_o(), f2.getBRIGHT_o()," "," ",""); }
 	   	       if (name.equals("SELECTTYPE")) { comp = CompareValue.compare(f1.getSELECTTYPE_o(), f2.getSELECTTYPE_o()," "," ",""); }
 	   	       if (name.equals("DEFAULTVAL")) { comp = CompareValue.compare(f1.getDEFAULTVAL_o(), f2.getDEFAULTVAL_o()," "," ",""); }
 	   	       if (name.equals("FLDDS__X2")) { comp = CompareValue.compare(f1.getFLDDS__X2_o(), f2.getFLDDS__X2_o()," "," ",""); }
 	   	     // An unrecognized column name leaves comp at 0 for every pair, and since
 	   	     // Collections.sort is stable, the list keeps its order.
 	   	     return comp*aord;
 	   	}
 	}

	/**
	 * Mapper - static inner helper class to map queried rows into objects.
	 */
	static class Mapper extends ResultMapper {
		private List appFields;
		private AppConfigRpt appConfig;

		public Mapper(List appFields, AppConfigRpt appConfig) {
			this.appFields = appFields;
			this.appConfig = appConfig;
		}

		/**
		 * Result columns are read by position 1 to 15, and CALCULA001-003 are not read from the
		 * query. Null numbers become 0 before rounding with roundDetail, while text columns are
		 * stored as returned.
		 */
		public Object mapRow(ResultSet rs, int index) throws SQLException {
			Field row = new Field();
		    BigDecimal bg;
			bg = checkNull(rs.getBigDecimal(1));
			bg = CalcUtil.checkRound(bg, appConfig.roundDetail, "RETRN", appFields);
			row.setRETRN_o(bg);
			bg = checkNull(rs.getBigDecimal(2));
			bg = CalcUtil.checkRound(bg, appConfig.roundDetail, "SEQNO", appFields);
			row.setSEQNO_o(bg);
			row.setFIELD_o(rs.getString(3));
			row.setRELTN_o(rs.getString(4));
			row.setVALUE3_o(rs.getString(5));
			row.setANDOR_o(rs.getString(6));
			row.setQTYPE_o(rs.getString(7));
			row.setCALCULA004_o(rs.getString(8));
			row.setFLDDS_o(rs.getString(9));
			row.setDELIMIT_o(rs.getString(10));
			row.setBLEFT_o(rs.getString(11));
			row.setBRIGHT_o(rs.getString(12));
			row.setSELECTTYPE_o(rs.getString(13));
			row.setDEFAULTVAL_o(rs.getString(14));
			row.setFLDDS__X2_o(rs.getString(15));
			return row;
		}
		
		BigDecimal checkNull(BigDecimal bd) {
			// Returns the value unchanged, or a new zero when the column was SQL NULL, so later
			// BigDecimal adds never see null.
			return (bd == null) ? new BigDecimal(0) : bd;
		}
	}


	/**
	 * Field - inner static class to represent rows.
	 */
	public static class Field implements FieldRow, Serializable {
		/**
		 * Each column has a display string and a raw _o value. Control breaks, totals and sorting
		 * use the raw values, and formatting fills the display strings that rowValues returns.
		 */
		private String RETRN = "";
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
		private String CALCULA001 = "";
		private String CALCULA001_o = "";
		private String CALCULA002 = "";
		private String CALCULA002_o = "";
		private String CALCULA003 = "";
		private String CALCULA003_o = "";
		private String CALCULA004 = "";
		private String CALCULA004_o = "";
		private String FLDDS = "";
		private String FLDDS_o = "";
		private String DELIMIT = "";
		private String DELIMIT_o = "";
		private String BLEFT = "";
		private String BLEFT_o = "";
		private String BRIGHT = "";
		private String BRIGHT_o = "";
		private String SELECTTYPE = "";
		private String SELECTTYPE_o = "";
		private String DEFAULTVAL = "";
		private String DEFAULTVAL_o = "";
		private String FLDDS__X2 = "";
		private String FLDDS__X2_o = "";
		private int level;
		private String levelName;
		private String[] rowKeyValues;
		private String[] rowKeyNames;
		private String[] keyClass;
		//dspline
		private int dsp;

		public String getRETRN() {
			return RETRN;
		}

		public void setRETRN(String value) {
			this.RETRN = value;
		}

		public BigDecimal getRETRN_o()	{
			return RETRN_o;
		}

		public void setRETRN_o(BigDecimal value) {
			this.RETRN_o = value;
		}

		public String getSEQNO() {
			return SEQNO;
		}

		public void setSEQNO(String value) {
			this.SEQNO = value;
		}

		public BigDecimal getSEQNO_o()	{
			return SEQNO_o;
		}

		public void setSEQNO_o(BigDecimal value) {
			this.SEQNO_o = value;
		}

		public String getFIELD() {
			return FIELD;
		}

		public void setFIELD(String value) {
			this.FIELD = value;
		}

		public String getFIELD_o()	{
			return FIELD_o;
		}

		public void setFIELD_o(String value) {
			this.FIELD_o = value;
		}

		public String getRELTN() {
			return RELTN;
		}

		public void setRELTN(String value) {
			this.RELTN = value;
		}

		public String getRELTN_o()	{
			return RELTN_o;
		}

		public void setRELTN_o(String value) {
			this.RELTN_o = value;
		}

		public String getVALUE3() {
			return VALUE3;
		}

		public void setVALUE3(String value) {
			this.VALUE3 = value;
		}

		public String getVALUE3_o()	{
			return VALUE3_o;
		}

		public void setVALUE3_o(String value) {
			this.VALUE3_o = value;
		}

		public String getANDOR() {
			return ANDOR;
		}

		public void setANDOR(String value) {
			this.ANDOR = value;
		}

		public String getANDOR_o()	{
			return ANDOR_o;
		}

		public void setANDOR_o(String value) {
			this.ANDOR_o = value;
		}

		public String getQTYPE() {
			return QTYPE;
		}

		public void setQTYPE(String value) {
			this.QTYPE = value;
		}

		public String getQTYPE_o()	{
			return QTYPE_o;
		}

		public void setQTYPE_o(String value) {
			this.QTYPE_o = value;
		}

		public String getCALCULA001() {
			return CALCULA001;
		}

		public void setCALCULA001(String value) {
			this.CALCULA001 = value;
		}

		public String getCALCULA001_o()	{
			return CALCULA001_o;
		}

		public void setCALCULA001_o(String value) {
			this.CALCULA001_o = value;
		}

		public String getCALCULA002() {
			return CALCULA002;
		}

		public void setCALCULA002(String value) {
			this.CALCULA002 = value;
		}

		public String getCALCULA002_o()	{
			return CALCULA002_o;
		}

		public void setCALCULA002_o(String value) {
			this.CALCULA002_o = value;
		}

		public String getCALCULA003() {
			return CALCULA003;
		}

		public void setCALCULA003(String value) {
			this.CALCULA003 = value;
		}

		public String getCALCULA003_o()	{
			return CALCULA003_o;
		}

		public void setCALCULA003_o(String value) {
			this.CALCULA003_o = value;
		}

		public String getCALCULA004() {
			return CALCULA004;
		}

		public void setCALCULA004(String value) {
			this.CALCULA004 = value;
		}

		public String getCALCULA004_o()	{
			return CALCULA004_o;
		}

		public void setCALCULA004_o(String value) {
			this.CALCULA004_o = value;
		}

		public String getFLDDS() {
			return FLDDS;
		}

		public void setFLDDS(String value) {
			this.FLDDS = value;
		}

		public String getFLDDS_o()	{
			return FLDDS_o;
		}

		public void setFLDDS_o(String value) {
			this.FLDDS_o = value;
		}

		public String getDELIMIT() {
			return DELIMIT;
		}

		public void setDELIMIT(String value) {
			this.DELIMIT = value;
		}

		public String getDELIMIT_o()	{
			return DELIMIT_o;
		}

		public void setDELIMIT_o(String value) {
			this.DELIMIT_o = value;
		}

		public String getBLEFT() {
			return BLEFT;
		}

		public void setBLEFT(String value) {
			this.BLEFT = value;
		}

		public String getBLEFT_o()	{
			return BLEFT_o;
		}

		public void setBLEFT_o(String value) {
			this.BLEFT_o = value;
		}

		public String getBRIGHT() {
			return BRIGHT;
		}

		public void setBRIGHT(String value) {
			this.BRIGHT = value;
		}

		public String getBRIGHT_o()	{
			return BRIGHT_o;
		}

		public void setBRIGHT_o(String value) {
			this.BRIGHT_o = value;
		}

		public String getSELECTTYPE() {
			return SELECTTYPE;
		}

		public void setSELECTTYPE(String value) {
			this.SELECTTYPE = value;
		}

		public String getSELECTTYPE_o()	{
			return SELECTTYPE_o;
		}

		public void setSELECTTYPE_o(String value) {
			this.SELECTTYPE_o = value;
		}

		public String getDEFAULTVAL() {
			return DEFAULTVAL;
		}

		public void setDEFAULTVAL(String value) {
			this.DEFAULTVAL = value;
		}

		public String getDEFAULTVAL_o()	{
			return DEFAULTVAL_o;
		}

		public void setDEFAULTVAL_o(String value) {
			this.DEFAULTVAL_o = value;
		}

		public String getFLDDS__X2() {
			return FLDDS__X2;
		}

		public void setFLDDS__X2(String value) {
			this.FLDDS__X2 = value;
		}

		public String getFLDDS__X2_o()	{
			return FLDDS__X2_o;
		}

		public void setFLDDS__X2_o(String value) {
			this.FLDDS__X2_o = value;
		}

		public int getDsp() {
			return dsp;
		}
		
		public Field() { dsp = 1; }
		public Field(int dsp) { this.dsp = dsp; }

		/**
		 * Returns the level that the row belongs to.
		 *
		 * @return int   the level number
		 */
		public int getLevel() { return level; }

		/**
		 * Sets the level that the row belongs to.
		 */
		public void setLevel(int level) {
			this.level = level;
		}

		

		/**
		 * Obtains all the field values in a row as a list
		 *
		 * @return java.util.List   the row contents
		 */
		public List rowValues() {
			// The values follow the same column order as appFields, and all of them are formatted
			// display strings.
			List row = new ArrayList();
			row.add(RETRN);
			row.add(SEQNO);
			row.add(FIELD);
			row.add(RELTN);
			row.add(VALUE3);
			row.add(ANDOR);
			row.add(QTYPE);
			row.add(CALCULA001);
			row.add(CALCULA002);
			row.add(CALCULA003);
			row.add(CALCULA004);
			row.add(FLDDS);
			row.add(DELIMIT);
			row.add(BLEFT);
			row.add(BRIGHT);
			row.add(SELECTTYPE);
			row.add(DEFAULTVAL);
			row.add(FLDDS__X2);
			return row;
		}

	}


	/**
	 * Page - static inner class to hold page attributes.
	 */
	public static class Page extends PageAttrRpt {
		
		/**
		 * setFiles runs at construction, so every Page already carries its table, join and where
		 * definitions.
		 */
		public Page() {
			setFiles();
		}
		
		
		public void setAdvSearchValues(List fields) {
		}


		/**
		 * Builds a new field list on each call. Key levels are RETRN at 1, SELECTTYPE at 2 and
		 * SEQNO at 3, and doTotals, showTotal and the request parameters depend on that mapping.
		 */
		public List appFields() {
			AppField fld = null;
			List fields = new ArrayList(); // will be used to send back.
			fld = new AppField("RETRN", 5, "00", " ", " ", 1, "", "Retrieval #", "####"); 
			// Retrieval Number
			fld.setKey(1, "ASC", null, null);
			fields.add(fld);
			fld = new AppField("SEQNO", 3, "00", " ", " ", 1, "", "Sequence Number", "####"); 
			// Sequence Number
			fld.setKey(3, "ASC", null, null);
			fields.add(fld);
			fld = new AppField("FIELD", 50, "  ", " ", " ", 1, "", "Field", ""); 
			// Field
			fields.add(fld);
			fld = new AppField("RELTN", 2, "  ", " ", " ", 1, "", "Relationship", ""); 
			// Relationship
			fields.add(fld);
			fld = new AppField("VALUE3", 30, "  ", " ", " ", 1, "", "", ""); 
			fields.add(fld);
			fld = new AppField("ANDOR", 1, "  ", " ", " ", 1, "", "ANDOR", ""); 
			// ANDOR
			fields.add(fld);
			fld = new AppField("QTYPE", 1, "  ", " ", " ", 1, "", "Query type: I/R/G/S/M", ""); 
			// Query type: I/R/G/S/M
			fields.add(fld);
			// CALCULA001-003 are non-SQL calculations whose values are filled row by row in
			// doCalculation.
			fld = new AppField("CALCULA001", 3, "  ", " ", " ", 0, "", "And Or", "");
			fld.setCalc(false, "Regular Calc", "", "N");
			
			
			fields.add(fld);
			fld = new AppField("CALCULA002", 3, "  ", " ", " ", 0, "", "Hide Left", "");
			fld.setCalc(false, "Regular Calc", "", "N");
			
			
			fields.add(fld);
			fld = new AppField("CALCULA003", 3, "  ", " ", " ", 0, "", "Hide Right", "");
			fld.setCalc(false, "Regular Calc", "", "N");
			
			
			fields.add(fld);
			// CALCULA004 is an SQL calculation. Each condition tests T01.[RELTN] against a
			// two-letter code and supplies a label, and the last pair has an empty condition.
			fld = new AppField("CALCULA004", 25, "  ", " ", " ", 0, "", "Relationship", "");
			fld.setCalc(true, "sql calc", "sql", "N");
			 fld.setCalc("T01.[RELTN];EQ;'EQ';;1", "'Equal to'");
   		   	 fld.setCalc("T01.[RELTN];EQ;'NE';;1", "'Not equal to'");
   		   	 fld.setCalc("T01.[RELTN];EQ;'GE';;1", "'Greater than or equal to'");
   		   	 fld.setCalc("T01.[RELTN];EQ;'GT';;1", "'Greater than'");
   		   	 fld.setCalc("T01.[RELTN];EQ;'LE';;1", "'Less than or equal to'");
   		   	 fld.setCalc("T01.[RELTN];EQ;'LT';;1", "'Less than'");
   		   	 fld.setCalc("T01.[RELTN];EQ;'LS';;1", "'Is in the list'");
   		   	 fld.setCalc("T01.[RELTN];EQ;'NS';;1", "'Not in the list'");
   		   	 fld.setCalc("T01.[RELTN];EQ;'RG';;1", "'Is in the range'");
   		   	 fld.setCalc("T01.[RELTN];EQ;'NR';;1", "'Not in the range'");
  		   	 fld.setCalc("T01.[RELTN];EQ;'NG';;1", "'Not greater than'");
   		   	 fld.setCalc("T01.[RELTN];EQ;'NL';;1", "'Not less than'");
   		   	 fld.setCalc("T01.[RELTN];EQ;'IN';;1", "'Is null'");
   		   	 fld.setCalc("T01.[RELTN];EQ;'NN';;1", "'Is not null'");
   		   	 fld.setCalc("T01.[RELTN];EQ;'IB';;1", "'Is blank'");
   		   	 fld.setCalc("T01.[RELTN];EQ;'NB';;1", "'Is not blank'");
   		   	 fld.setCalc("T01.[RELTN];EQ;'CT';;1", "'Contains'");
   		   	 fld.setCalc("T01.[RELTN];EQ;'NC';;1", "'Does not contain'");
   		   	 fld.setCalc("T01.[RELTN];EQ;'CA';;1", "'Contains all'");
   		   	 fld.setCalc("T01.[RELTN];EQ;'CO';;1", "'Contains any'");
   		   	 fld.setCalc("T01.[RELTN];EQ;'SW';;1", "'Starts with'");
   		   	 fld.setCalc("T01.[RELTN];EQ;'NW';;1", "'Does not start with'");
   		   	 fld.setCalc("T01.[RELTN];EQ;'R1';;1", "'Row level security'");
   		   	 fld.setCalc("T01.[RELTN];EQ;'RT';;1", "'Select at runtime" + 
   		   	      "Pass to external object'");
   		   	 fld.setCalc("", "'Pass to external object'");
     	    
			fields.add(fld);
			fld = new AppField("FLDDS", 30, "  ", " ", " ", 2, "", "FLDDS", "");

			fields.add(fld);
			fld = new AppField("DELIMIT", 1, "  ", " ", " ", 1, "", "DELIMIT", ""); 
			// DELIMIT
			fields.add(fld);
			fld = new AppField("BLEFT", 50, "  ", " ", " ", 1, "", "BLEFT", ""); 
			// BLEFT
			fields.add(fld);
			fld = new AppField("BRIGHT", 50, "  ", " ", " ", 1, "", "BRIGHT", ""); 
			// BRIGHT
			fields.add(fld);
			fld = new AppField("SELECTTYPE", 1, "  ", " ", " ", 1, "", "SELECTTYPE", ""); 
			// SELECTTYPE
			fld.setKey(2, "ASC", null, null);
			fields.add(fld);
			fld = new AppField("DEFAULTVAL", 200, "  ", " ", " ", 1, "", "DEFAULTVAL", ""); 
			fields.add(fld);
			fld = new AppField("FLDDS__X2", 30, "  ", " ", " ", 3, "", "FLDDS", "");

			fields.add(fld);
			addLogicals(fields);
			return fields;
		}


		/************************************
		 * Set runtime file definitions
		 ***********************************/
		void setFiles() {
			// T01 is the main table. T02 joins on FIELD, and T03 joins on RETRN, QTYPE and
			// T02.FIELD matching T03.CALC. The join conditions line up by index with the join
			// files.
			String sqlFile = "GARTANIA.FENNELIN97 T01"; //the main table with name
			boolean hasJoinFile = true;
			String sqlJoinType = " left outer join";
			String[] sqlJoinFile =
			   { "GARTANIA.FENNELIN02 T02","GARTANIA.FENNELIN96 T03" };
			String[] sqlJoins =
			   { "T01.FIELD=T02.FIELD ","T01.RETRN=T03.RETRN AND T01.QTYPE=T03.QTYPE AND T02.FIELD=T03.CALC " };
			String[] logicals = {};
			String[] logicalFields = {};
			// Two prompt conditions with placeholders: QTYPE in a list and RETRN equal to a value,
			// joined by AND.
			String[][] sqlWhere = {{"T01.QTYPE","LS","?","AND"," "," "," " }, {"T01.RETRN","EQ","?","AND"," "," "," " } };
			sqlFiles = new ArrayList();
			// The main table goes at index 0 and the join files follow in order, so position i+1
			// matches join condition i.
			sqlFiles.add(0, sqlFile);
			if (sqlJoinFile != null) {
			   for (int i = 0; i < sqlJoinFile.length; i++) sqlFiles.add(i+1, sqlJoinFile[i]);
			}
			this.sqlJoinType = sqlJoinType;
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
			// Runs last, once all definitions are assigned.
			setRuntimeSeq();
			
		}


	}




	/******************************************************************
	 * To run batch from command line.
	 ******************************************************************/
	public static void main(String[] args) {
		// Command-line entry point; the arguments are passed unchanged to runCmd.
		new R00917s().runCmd(args);
	}

  
	/**
	 * Repeats the web pipeline of calculation, formatting, totals and map data without session,
	 * sorting or top-N trimming, then adds PDF and graph data and writes the report.
	 * initialization must run before the Mapper reads _appConfig.
	 */
	public void runCmd(String[] args) {
		PageAttrRpt attr = new Page();
		List report = new ArrayList();
		runFromCommand = true;
		initialization();
		List appFields = attr.appFields();
		setSystemValues2(null, appFields, null);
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

/*
 * Serves one grouped report over rows from GARTANIA.FENNELIN98 left-joined to GARTANIA.FENNELIN02,
 * either as a servlet page or from the command line. doGet reads request values into a Page, runs
 * the view, access and prompt checks, and then takes one of four paths: redisplay a sorted report
 * kept in the session, show the prompt page, hand the run to a background R00050t, or call
 * queryAndSend. queryAndSend and runCmd share one pipeline: Mapper turns result rows into Field
 * objects, formatResult fills their display strings, doTotals groups them into TableSection
 * objects that break on SEQNO, and setMapdata publishes rows and totals to the page. The inherited
 * _query field is reset to a DbQuery over Mapper in doGet, queryAndSend and runCmd. Sorter
 * reorders either detail rows or whole sections by one named column.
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

public class R00050s extends ReportServlet {

	private Logger log = LogManager.getLogger(R00050s.class);
	/**
	 * doGet.
	 */
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {	

		log.info("=====> " + _library + "/" + _appName + " starts...");
		Page attr = new Page();
		// Request values go into the Page's fields before getRequests runs, so the field list that
		// Mapper receives already carries them.
		List appfields = applyRequestsToAppfields(request, response, attr);
		String msg0 = getRequests(request, response, attr);
		// The query object is built before the early return below, so it is set even when
		// getRequests produced a message.
		_query = new DbQuery(new Mapper(appfields, _appConfig));
		// A non-null message from getRequests ends the request here, and this method writes
		// nothing more.
		if (msg0 != null) { return; }
	    
		HttpSession session = request.getSession();
		ServletContext context = getServletContext();
		// The view key is library, a dot, the app name and "s", which gives "GARTANIA.R00050s".
		UserDefinedView myView = new UserDefinedView(request, response, context, _library + "." + _appName + "s", getVisitor(request).getLoginUser());
		// A nonzero result means the view has already answered the request, so this method stops.
		int redirected = myView.runUserDefinedView(session);
		if (redirected != 0) { return;}
		
		if (session.isNew()) {
			attr.isFirstTime = true;
		}
		// With init set to 1, PageMaker is reset and the app config is reloaded before checkReload
		// and the config error check below.
		if (attr.init==1) {
			PageMaker.reset();
			loadAppConfig(null, null);
		}
		
		checkReload(attr, request);
		// A config error ends the request with HTTP 500, and the message goes into the error text.
		if (_appConfig.errorMsg!=null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,"Application failed for reason: " + _appConfig.errorMsg);
			return;		
		}

		// data for table page 
		Map dataMap = new HashMap();
		
		dataMap.put("view_select_list", myView.viewSelectList);
		setSubtotalLevelsForMap(dataMap, request);
		
		// The reorder path reuses the report list stored in the session and runs no new query. If
		// nothing is stored, control falls through to the normal flow below.
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			List report = (List) session.getAttribute(_sessionKeyForReport);
			if (report != null) {
				report = sortReport(report, attr);
				report = TableSection.checkTop10(report, _appConfig.top_records);
				setGreyNames(appfields, attr);
				String dspsql = (String) session.getAttribute(_sessionKeyForDspSQL);
				attr.isReportPage = true;
				UtilRpt.writeHeadSplash(attr, this.getClass(), response);
				List savedRecords = getRecordsInSession(request, attr);
				formatResult(savedRecords, appfields, attr);
				// setMapdata gets the list read back from the session, not the sorted and trimmed
				// one, so the grand total comes from the stored list's last section.
				setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
				
				SqlStatement sqlstmt = getInitSql2(attr);
			    setVariables(request, response, dataMap, appfields, attr, sqlstmt);
			    
				sendPage(request, response, report, attr, dataMap);
				return;
			}	
		}
		
		// Any result other than "OK" becomes the page message and sets run to 0, so the prompt
		// page is shown instead of a report.
		String appSec = appSec(request, _library, _appName);
		if (!appSec.equals("OK")) {
			attr.setMessage(appSec);
			attr.setRun(0);
		} 
		
		// Page variables are set before run is tested, so the prompt and report paths both see
		// them. They are set again after checkAdvSec.
		SqlStatement sqlstmt = getInitSql2(attr);
	    setVariables(request, response, dataMap, appfields, attr, sqlstmt);
		if (attr.getRun()==0) {
			checkAdvSec(request, response, attr, appfields, sqlstmt);
		    setVariables(request, response, dataMap, appfields, attr, sqlstmt);
			displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			return;
		} 

		attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);
		if (attr.hasError) {
			int n = attr.getRuntimeSequences().size();
			// set error messages to RuntimeSequence
			for (int i=1; i<n; i++) {
				// The loop starts at index 1, so runtime sequence 0 keeps its error text
				// unchanged, and each later error code is replaced by its message description.
				RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
				rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", this._appConfig));
			}
			checkAdvSec(request, response, attr, appfields, sqlstmt);
		    setVariables(request, response, dataMap, appfields, attr, sqlstmt);
			// With onePage set to 1, the errors are shown on the report page with a null report
			// instead of on a separate prompt page.
			if (attr.appConfig.onePage==1) {
		        setVariables(request, response, dataMap, appfields, attr, sqlstmt);
		        sendPage(request, response, null, attr, dataMap);
			} else {
				displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			}
			return;
		} 

		// checked and change sql if necessary
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		// The SQL builder is picked by database type, and changeForPrompt applies the prompt
		// entries to the statement.
		ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
		rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
		// The statement is stored in the session after the prompt changes and before the security
		// and system-value steps run on it.
		session.setAttribute(_sessionKeyForStmt, sqlstmt);
		checkAdvSec(request, response, attr, appfields, sqlstmt);
		CheckSecureBy(request, sqlstmt, attr);
		setSystemValues(request, appfields, sqlstmt);
		if (attr.getEmail_send()==1) {
			// The browser is redirected before the report work starts. The report is then produced
			// on a separate thread that uses a copy of this request and a response of its own.
			// doGet returns only after a 1.5 s sleep, and an interrupt during that sleep is printed
			// and ignored.
			response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
			
			// used the following instead of "sendPage"
		    Runnable email = new R00050t(request, response, dataMap, appfields, attr, sqlstmt);
		    new Thread(email).start();
		    // run a thread to continue the execution without control back to browser 
		    try {
				Thread.sleep(1500); // 1.5 seconds delay
			} catch (InterruptedException e) {e.printStackTrace();}
			
		} else {
			// The normal path queries and writes the page on this request's own thread.
			queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);
			log.info("  -----> " + _library + "/" + _appName + " ends.");
		}
	} // end of doGet	
	
	/**
	 * Runs the query and writes the report page. The order is needed: rows are formatted before
	 * totalling, because doTotals formats only the total rows, and setMapdata needs both the
	 * records and the finished sections.
	 */
	void queryAndSend(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt) throws ServletException, IOException {
		_query = new DbQuery(new Mapper(appfields, _appConfig));
		
		UtilRpt.writeHeadSplash(attr, this.getClass(), response);
		// The one-slot array lets queryList hand back the SQL text it ran, and setDebugData then
		// receives it.
		String[] dspsqlar = new String[1];
		
		List records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);
		
		doCalculation(request, records, appfields);
		formatResult(records, appfields, attr);
		List report = new ArrayList();
		doTotals(records, appfields, report, attr);
		setMapdata(records, report, dataMap, attr);
		request.getSession();
				
		// With advanced sort on, the grouped report is saved to the session before the current
		// sort column is applied.
		if (attr.getAdvancedSort()==1) {
			saveReportInSession(request, report, attr);
		}
		//re-sorting, if necessary
		if (attr.getCur_sort_col()!= null && attr.getCur_sort_col().length()>0) {
			// The report is re-sorted only when a current sort column is set.
			report = sortReport(report, attr);
		}
		// save for debug, if necessary
		
		List report2 = TableSection.checkTop10(report, _appConfig.top_records);
		setDebugData(dspsqlar[0], attr, request);
		attr.isReportPage = true;
		// emptyRow is a fresh Field whose dsp is 1.
		attr.emptyRow = new Field();
		sendPage(request, response, report2, attr, dataMap);
	}
	
	/**
	 * Sets the sort to the first key field, reads the rows unless data is suppressed, publishes a
	 * record list for one-page selections, and picks the page message. It returns the rows and
	 * puts the displayed SQL into dspsqlar[0].
	 */
	List queryList(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, String[] dspsqlar, SqlStatement sqlstmt) throws ServletException, IOException {
		// reset breaking sort fields

		AppField firstKey = AppField.firstKey(appfields);
		attr.setSort_column(firstKey.name);
		// A key ordered "ASC" gives sort type 1 and any other order gives 0. A sort_typ request
		// parameter overrides this default.
		int sortTypeApp = (firstKey.key.getAscDesc().equals("ASC")) ? 1 : 0;		
		int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
		attr.setSort_type(sortType);	

		setGreyNames(appfields, attr);
				
		// query
		List records = new ArrayList();
		String dspsql = sqlstmt.sqlstmt;
		// suppressDataOnStartup together with the request decides whether the query is skipped, in
		// which case records stays empty.
		boolean suppressData = Utils.suppressData2(request, _appConfig.suppressDataOnStartup);
		// When the prompt checks failed, nothing is queried, and the method returns an empty list
		// with the statement's own SQL text.
		if (!attr.hasError) { 
			QueryObj queryobj = new QueryObj();
			// query if not suppressed 
			if (!suppressData) {
				runQuery(queryobj, sqlstmt, attr);
				records = queryobj.getListResult();
				saveRecordsInSession(request, records, attr);
				// The displayed SQL is the text the query object reports, in place of the
				// statement it started from.
				dspsql = queryobj.getSql().sqlstmt;	
			} 
			
			// for using in JSP, set number of records to null;
			// check if any data is there to show count in menu
			String sesKey = _library + _appName +_sessionKey1PageReportRecords;
			// The session key is cleared first, so only a one-page selection that returned rows
			// leaves records under it, and dbRecordExist follows the same test.
			if (request!=null && request.getSession()!=null) {
				request.getSession().setAttribute(sesKey, null);
				if (attr.requestType==Constants.REQ_1PAGE_SELECTIONS) {
					attr.dbRecordExist = false;
					if (records.size()>0) {
						request.getSession().setAttribute(sesKey, records);
						attr.dbRecordExist = true;
					}
				}
			}
			
			// A query error takes precedence for the message. Without one, an empty result says
			// the record does not exist, or asks for a selection when the query was suppressed.
			String runError = queryobj.getError();			
			if (runError!=null && runError.trim().length()>0) {
				attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, this._appConfig));
			} else if (records.size()==0) { // if no record returned and no error 
				if (!suppressData) {
					attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, this._appConfig));				
				} else {
					attr.setMessage(UtilRpt.msgDesc("please-make-selection", null, this._appConfig));	
				}
			}
			// check max number of records allowed for the application 
			if (records.size() > _appConfig.max_web_records && !attr.ispromptPage) {
				records.clear();
			}
		}

		dspsqlar[0] = dspsql;
		return records;
	}

	/*************************************/
	// The following methods are application specific
	/*************************************/
	
	/*************************************/
	//functions to be modified
	/*************************************/
	public void initApplicationAttributes() {
		
		// Library, app name and number identify this report in session keys, view names and log
		// lines.
		this._appName = "R00050";
		this._appNumber = 50;
		this._library = "GARTANIA";
		this._showDetailDft = 1; 
		// Index 0 is the grand total and index 1 is the SEQNO subtotal, matching the G_TOTAL and
		// S_SEQNO parameters read in applyRequestsToAppfields.
		this._showTotalDft[0] = 1; 
		this._showTotalDft[1] = 0; 
		// newPage[1] is false, so a SEQNO break does not start a new page.
		this._newPage[1] = false; 
		// when true, start a new page when a total break occurs
	}
	
	/**
	 * Set subtotal levels for jsp data map in doGet method
	 * variables which need to be dynamic
	 * @param dataMap
	 */
	public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request) {
		// Each level defaults to 0 when the parameter is absent. These are the same parameters
		// applyRequestsToAppfields reads into showTotal.
		dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0));
		dataMap.put("S_SEQNO", Util.getRequestParam(request, "S_SEQNO", 0));
	}
	
	/**
	 * Set data for jsp page in doGet method
	 */
	public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr) {
		// The keys are crossed: "row0" gets the last record and "row" gets the first.
		int rows = records.size();
		// An empty list yields blank Fields, so the page always finds objects under these keys.
		Field f0 = rows>0? (Field) records.get(0) : new Field();
		Field fl = rows>0? (Field) records.get(rows-1) : new Field();
		Field fg = new Field();
		if (report.size()>0) {
			// The last section that doTotals adds is the level-0 one, and its subtotal 0 is the
			// grand total. It is a blank Field(0) when the G_TOTAL parameter was not 1.
			TableSection gsec = (TableSection) report.get(report.size()-1);
			fg = (Field) gsec.getSubtotals().get(0);
		}
        dataMap.put("row0", fl);
        dataMap.put("row", f0);
        dataMap.put("grandTotal", fg);
        dataMap.put("grandTotal0", fg);

        dataMap.put("calc", new Calc(attr));
        dataMap.put("grpval", new FixGroupValue());

        // detailsCounter is the number of records, which is 0 on the prompt page.
        dataMap.put("detailsCounter", rows);
	}
	
	/**
	 * Apply request values to appfields, right before appfields used 
	 */
	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		List appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);
		//set up sort/grouping breaks
		attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
		// D_DETAIL, G_TOTAL and S_SEQNO each default to 0 when the parameter is absent.
		attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
		attr.showTotal[1] = Util.getRequestParam(req, "S_SEQNO", 0);
		return appfields;
	}
	
	/**
	 * Display prompting page 
	 * @param request
	 * @param response
	 * @param attr
	 * @throws ServletException
	 * @throws IOException
	 */
	void displayPrompt(HttpServletRequest request, HttpServletResponse response, 
			Map dataMap, List appfields, PageAttrRpt attr, SqlStatement sqlstmt) throws ServletException, IOException {
		// Empty lists give the prompt page blank rows and a blank grand total.
		setMapdata(new ArrayList(), new ArrayList(), dataMap, attr);
		// Dropdown values are loaded only for one-page selection requests.
		if (attr.requestType==Constants.REQ_1PAGE_SELECTIONS) {
			setDropdowns(appfields, attr, sqlstmt);
		}
		
		String sesKey = _library + _appName +_sessionKey1PageReportRecords;
		request.getSession().setAttribute(sesKey, null);
		// On a one-page selection with access "OK", a second statement is built with details off
		// and the SEQNO subtotal on, then run, so data can appear beside the prompts.
		if (attr.requestType==Constants.REQ_1PAGE_SELECTIONS && appSec(request, _library, _appName).equals("OK")) {
			attr.showDetail = 0;
			attr.showTotal[1] = 1;
			SqlStatement sqlstmt_d = getInitSql2(attr);
			// checked and change sql if necessary
			SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
			ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
			rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);
			CheckSecureBy(request, sqlstmt_d, attr);
			
			String[] dspsqlar = new String[1];
			setSystemValues(request, appfields, sqlstmt_d);
			// The returned list is dropped. Only queryList's side effects (the session record
			// list, dbRecordExist and the message) reach the page.
			queryList(request,response,dataMap, appfields, attr, getVisitor(request), dspsqlar, sqlstmt_d);	
		}
		// The page is sent with a null report.
		sendPage(request,response,null, attr, dataMap);
	}
	
	/**
	 * Perform calculation for calculated fields if necessary 
	 * @param records
	 */
	void doCalculation(HttpServletRequest req, List rows, List appfields) {
		CalcUtil calc = new CalcUtil();
		String workFld = "";
		String CALCULA001 = "";
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			// CALCULA001 is defined in appFields as an SQL calculation, so its value arrives with
			// each row and is only read here.
			CALCULA001 = row.getCALCULA001_o();
		}
	}
	
	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
		//-- variable for system values
		CalcUtil calc = new CalcUtil();
		String val = "";
		// runCmd calls this with a null request and a null statement.
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}
	
	/**
	 * Format and edit records if necessary
	 */
	void formatResult(List rows, List appfields, PageAttrRpt attr) {
		// One formatter built from attr.outfmt serves every row. addSection, by contrast, formats
		// totals with a NumberFormat built without outfmt.
		FormatNumber fmt = new NumberFormat(attr.outfmt);
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			formatRow(row, appfields, fmt);
		}
	}
	
	/**
	 * Each display string is made from the matching raw _o value, and the field name lets the
	 * formatter find that column's edit settings in appfields.
	 */
	void formatRow(Field row, List appfields, FormatNumber fmt) {
	    row.setPROFL(fmt.format(row.getPROFL_o(), "PROFL", appfields));
		row.setRETRN(fmt.format(row.getRETRN_o(), "RETRN", appfields));
		row.setSEQNO(fmt.format(row.getSEQNO_o(), "SEQNO", appfields));
		row.setFIELD(fmt.format(row.getFIELD_o(), "FIELD", appfields));
		row.setFLDDS(fmt.format(row.getFLDDS_o(), "FLDDS", appfields));
		row.setASDEC(fmt.format(row.getASDEC_o(), "ASDEC", appfields));
		row.setQTYPE(fmt.format(row.getQTYPE_o(), "QTYPE", appfields));
		row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
		row.setSUBT(fmt.format(row.getSUBT_o(), "SUBT", appfields));
		row.setAVG(fmt.format(row.getAVG_o(), "AVG", appfields));
	}
	
	/*************************************/
	// change these method if necessary
	/*************************************/

	/**
	 * Do total break	
	 * @param rows
	 */
	void doTotals(List rows, List appfields, List report, PageAttrRpt attr) {
		// Two running totals are kept: index 0 covers all rows, and index 1 covers the current
		// SEQNO group. Rows must already be ordered by SEQNO for the groups to be contiguous.
		List details = new ArrayList();
		int subTotals = 2;
		Field[] totals = new Field[subTotals];
		for (int i=0; i<subTotals; i++) {
			totals[i] = new Field(); // blank recrds
		}
		// The seed value is never compared, because firstTime skips the first row. From then on it
		// holds the previous row's SEQNO.
		BigDecimal saveSEQNO = new BigDecimal(3.141592653589793);
		boolean firstTime = true; 
		Iterator iter = rows.iterator();
		while(iter.hasNext()) {
			Field row = (Field) iter.next();
			// A SEQNO change closes a level-1 section. For SEQNO 10, 10, 20: rows one and two
			// become a section whose subtotal 1 is their sum, and row three starts a new group.
			// BigDecimal.compareTo ignores scale, so 10 and 10.00 do not break.
			if (!firstTime && (saveSEQNO.compareTo(row.getSEQNO_o()) != 0) && attr.includeKey(1)) {
				addSection(details, totals, 1, appfields, report, attr); // add to "report"
				details = new ArrayList();
			} 
			details.add(row);
			// Each row is added into both levels, so totals[0] keeps growing across breaks.
			addSubtotal1(totals, row);
			saveSEQNO = row.getSEQNO_o();
			firstTime = false;
		}
		//Final when details exist
		if (rows.size()>0) { //in case no records returned
			// With no rows, no section is added and the report stays empty. The final section is
			// level 0, which emits both the grand total and the last group's subtotal.
			addSection(details, totals, 0, appfields, report, attr); // add to "report"
		}
	}

	/**
	 * Adds one row into every level's total.
	 */
	void addSubtotal1(Field[] totals, Field row) {
		for (int i=0; i < totals.length; i++) {
			Field total = totals[i];
			// Text columns take the latest row's value, so a total row shows the last row's
			// strings.
			total.setPROFL_o(row.getPROFL_o());
			// Only RETRN and SEQNO are summed, with BigDecimal add starting from the Field's
			// initial 0.
			total.setRETRN_o(total.getRETRN_o().add(row.getRETRN_o()));
			total.setSEQNO_o(total.getSEQNO_o().add(row.getSEQNO_o()));
			total.setFIELD_o(row.getFIELD_o());
			total.setFLDDS_o(row.getFLDDS_o());
			total.setASDEC_o(row.getASDEC_o());
			total.setQTYPE_o(row.getQTYPE_o());
			total.setCALCULA001_o(row.getCALCULA001_o());
			total.setSUBT_o(row.getSUBT_o());
			total.setAVG_o(row.getAVG_o());
		}
	}
	
	/**
	 * Builds one TableSection whose subtotal list has one entry per level, from 0 to totals.length
	 * - 1, so the entry at index i is always level i.
	 */
	void addSection(List details, Field[] totals, int level, List appfields, List report, PageAttrRpt attr) {
		FormatNumber fmt = new NumberFormat();
		TableSection section = new TableSection();
		section.setLevel(level);
		section.setLastDetail(details);
		// The detail rows are attached for display only when showDetail is 1, while lastDetail
		// always gets them.
		if (attr.showDetail==1) {
			section.setDelailRows(details);
		}
		section.setLastDetailBlank(new Field());
		// Levels below this break get Field(0) placeholders. In a level-1 section, for example,
		// index 0 is blank.
		for (int i=0; i < level; i++) {
			section.getSubtotals().add(new Field(0)); // blank rows
			section.getSubtotalsc().add(new Field(0)); // blank rows
		}
		// A total that is not shown is replaced by a blank Field(0) in subtotals, but subtotalsc
		// keeps the raw total either way.
		for (int i=level; i < totals.length; i++) {
			if (attr.showTotal[i]==1) {
				formatRow(totals[i], appfields, fmt);
				section.getSubtotals().add(totals[i]);
			} else {
			    section.getSubtotals().add(new Field(0));
			}
			section.getSubtotalsc().add(totals[i]);
			// With two levels, only the level-0 section passes this test, so setCalcTotal runs for
			// both totals at the end and never at a SEQNO break.
			if (level < totals.length-1) {
				setCalcTotal(report, i, totals[i]);
			}
			// The level is reset with a new Field, so the next group starts from zero while the
			// section keeps the finished object.
			totals[i] = new Field();
		}
		report.add(section);
	}
	
	void checkAdvSec(HttpServletRequest request, HttpServletResponse response, Page attr, List appfields, SqlStatement sqlstmt) {
		SqlBuilderFactory.instance( _appConfig.dbtype);
	}
	
	/**
	 * Advanced Sort
	 */
	public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals) {
		// With sortTotals set, the list holds TableSections compared by their subtotal at lastLvl.
		// Otherwise it holds Field rows. Collections.sort sorts in place and is stable.
		if (sortTotals) {
			Collections.sort(list, new Sorter(sortCol, colType, lastLvl)); 
		} else {		
			Collections.sort(list, new Sorter(sortCol, colType)); 
		}
	}
  
	/**
	 * Compares two Fields by one named column through CompareValue, or compares two sections by
	 * their subtotal row at one level.
	 */
	class Sorter implements Comparator {
		  private String name;
		  private int aord;
		  private int lastLvl;
		  private boolean sortTotals = false;
		  
		  public Sorter(String name, int aord) {
			// An aord of 1 makes the multiplier -1, which reverses CompareValue's result. Any
			// other value keeps the result as it is.
			this.name = name;
			/* Auto value: 1: ascending, 0, descending */
			this.aord = (aord==1) ? -1 : 1;
		  }
		  public Sorter(String name, int aord, int lastLvl) {
			  this(name, aord);
			  this.lastLvl = lastLvl;
			  sortTotals = true;
		  }
		  
		  public int compare(Object o1, Object o2) {
			Field f1 = null;
			Field f2 = null;
			if (sortTotals) {
				TableSection sec1 = (TableSection) o1;
				TableSection sec2 = (TableSection) o2;
				// The index must exist in both sections. addSection fills every level index, so
				// lastLvl values of 0 and 1 are valid.
				f1 = (Field) sec1.getSubtotals().get(this.lastLvl);
				f2 = (Field) sec2.getSubtotals().get(this.lastLvl);				
			} else {
				f1 = (Field) o1;
				f2 = (Field) o2;				
			}
			// An unknown column name leaves comp at 0, and the stable sort then keeps the current
			// order.
			int comp = 0;
		     if (name.equals("PROFL")) {
				  comp = CompareValue.compare(f1.getPROFL_o(), f2.getPROFL_o(), " ", " ","");
			 }
		     if (name.equals("RETRN")) {
				  comp = CompareValue.compare(f1.getRETRN_o(), f2.getRETRN_o(), " ", " ","");
			 }
		     if (name.equals("SEQNO")) {
				  comp = CompareValue.compare(f1.getSEQNO_o(), f2.getSEQNO_o(), " ", " ","");
			 }
		     if (name.equals("FIELD")) {
				  comp = CompareValue.compare(f1.getFIELD_o(), f2.getFIELD_o(), " ", " ","");
			 }
		     if (name.equals("FLDDS")) {
				  comp = CompareValue.compare(f1.getFLDDS_o(), f2.getFLDDS_o(), " ", " ","");
			 }
		     if (name.equals("ASDEC")) {
				  comp = CompareValue.compare(f1.getASDEC_o(), f2.getASDEC_o(), " ", " ","");
			 }
		     if (name.equals("QTYPE")) {
				  comp = CompareValue.compare(f1.getQTYPE_o(), f2.getQTYPE_o(), " ", " ","");
			 }
		     if (name.equals("CALCULA001")) {
				  comp = CompareValue.compare(f1.getCALCULA001_o(), f2.getCALCULA001_o(), " ", " ","");
			 }
		     if (name.equals("SUBT")) {
				  comp = CompareValue.compare(f1.getSUBT_o(), f2.getSUBT_o(), " ", " ","");
			 }
		     if (name.equals("AVG")) {
				  comp = CompareValue.compare(f1.getAVG_o(), f2.getAVG_o(), " ", " ","");
			 }

		     return comp * aord;
		  }
	}

	
	/*************************************/
	// You should leave the following unchanged in your code 
	/*************************************/
		
	static class Mapper extends ResultMapper {

		private List appFields;
		private AppConfigRpt appConfig;
		
		/**
		 * The field list and config supply the per-field rounding used in mapRow.
		 */
		public Mapper(List appFields, AppConfigRpt appConfig) {
			this.appFields = appFields;
			this.appConfig = appConfig;
		}
		  
		/**
		 * Columns are read by position 1 to 10 in the order PROFL, RETRN, SEQNO, FIELD, FLDDS,
		 * ASDEC, QTYPE, CALCULA001, SUBT, AVG, so the select list must keep that order.
		 */
		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException {
		    Field row;
		    BigDecimal bg2;
		    BigDecimal bg3;
		   row = new Field();
		   row.setPROFL_o(rs.getString(1));
		   // A null numeric becomes 0 and is then rounded according to roundDetail and the field's
		   // settings. This keeps later BigDecimal sums in addSubtotal1 off null values.
		   bg2 = checkNull(rs.getBigDecimal(2));
		   bg2 = CalcUtil.checkRound(bg2, appConfig.roundDetail, "RETRN", appFields);
		   row.setRETRN_o(bg2);
		   bg3 = checkNull(rs.getBigDecimal(3));
		   bg3 = CalcUtil.checkRound(bg3, appConfig.roundDetail, "SEQNO", appFields);
		   row.setSEQNO_o(bg3);
		   row.setFIELD_o(rs.getString(4));
		   row.setFLDDS_o(rs.getString(5));
		   row.setASDEC_o(rs.getString(6));
		   row.setQTYPE_o(rs.getString(7));
		   row.setCALCULA001_o(rs.getString(8));
		   row.setSUBT_o(rs.getString(9));
		   row.setAVG_o(rs.getString(10));
		   return row;
		} // end of mapRow

		/**
		 * Maps a null BigDecimal to 0 and returns any other value unchanged.
		 */
		BigDecimal checkNull(BigDecimal bd) {
			return (bd==null) ? new BigDecimal(0) : bd;
		}
	} // end of Mapper

	/**
	 * Holds one report row. Each column has a raw _o value, used for sorting and totals, and a
	 * display string filled by formatRow. Only RETRN and SEQNO hold BigDecimal raw values.
	 */
	public static class Field implements FieldRow, Serializable { 
		private String PROFL = "";
		private String PROFL_o = ""; 
		private String RETRN = "";
		private BigDecimal RETRN_o = new BigDecimal(0); 
		private String SEQNO = "";
		private BigDecimal SEQNO_o = new BigDecimal(0); 
		private String FIELD = "";
		private String FIELD_o = ""; 
		private String FLDDS = "";
		private String FLDDS_o = ""; 
		private String ASDEC = "";
		private String ASDEC_o = ""; 
		private String QTYPE = "";
		private String QTYPE_o = ""; 
		private String CALCULA001 = "";
		private String CALCULA001_o = ""; 
		private String SUBT = "";
		private String SUBT_o = ""; 
		private String AVG = "";
		private String AVG_o = ""; 
		/**
		 * dsp is 1 for rows made by the no-argument constructor and 0 for the blank placeholders
		 * that addSection creates.
		 */
		private int dsp;

		public String getPROFL() { return PROFL; }
		public void setPROFL(String value) { PROFL = value; }
		public String getPROFL_o() { return PROFL_o; }
		public void setPROFL_o(String value) { PROFL_o = value; }

		public String getRETRN() { return RETRN; }
		public void setRETRN(String value) { RETRN = value; }
		public BigDecimal getRETRN_o() { return RETRN_o; }
		public void setRETRN_o(BigDecimal value) { RETRN_o = value; }

		public String getSEQNO() { return SEQNO; }
		public void setSEQNO(String value) { SEQNO = value; }
		public BigDecimal getSEQNO_o() { return SEQNO_o; }
		public void setSEQNO_o(BigDecimal value) { SEQNO_o = value; }

		public String getFIELD() { return FIELD; }
		public void setFIELD(String value) { FIELD = value; }
		public String getFIELD_o() { return FIELD_o; }
		public void setFIELD_o(String value) { FIELD_o = value; }

		public String getFLDDS() { return FLDDS; }
		public void setFLDDS(String value) { FLDDS = value; }
		public String getFLDDS_o() { return FLDDS_o; }
		public void setFLDDS_o(String value) { FLDDS_o = value; }

		public String getASDEC() { return ASDEC; }
		public void setASDEC(String value) { ASDEC = value; }
		public String getASDEC_o() { return ASDEC_o; }
		public void setASDEC_o(String value) { ASDEC_o = value; }

		public String getQTYPE() { return QTYPE; }
		public void setQTYPE(String value) { QTYPE = value; }
		public String getQTYPE_o() { return QTYPE_o; }
		public void setQTYPE_o(String value) { QTYPE_o = value; }

		public String getCALCULA001() { return CALCULA001; }
		public void setCALCULA001(String value) { CALCULA001 = value; }
		public String getCALCULA001_o() { return CALCULA001_o; }
		public void setCALCULA001_o(String value) { CALCULA001_o = value; }

		public String getSUBT() { return SUBT; }
		public void setSUBT(String value) { SUBT = value; }
		public String getSUBT_o() { return SUBT_o; }
		public void setSUBT_o(String value) { SUBT_o = value; }

		public String getAVG() { return AVG; }
		public void setAVG(String value) { AVG = value; }
		public String getAVG_o() { return AVG_o; }
		public void setAVG_o(String value) { AVG_o = value; }

		public int getDsp() { return dsp; }

		public Field() { dsp = 1; };
		public Field(int dsp) { this.dsp = dsp; }

		/**
		 * Returns the display strings, not the raw values, in the same column order that mapRow
		 * reads.
		 */
		public List rowValues() {
			List row = new ArrayList();
		    row.add(PROFL);
		    row.add(RETRN);
		    row.add(SEQNO);
		    row.add(FIELD);
		    row.add(FLDDS);
		    row.add(ASDEC);
		    row.add(QTYPE);
		    row.add(CALCULA001);
		    row.add(SUBT);
		    row.add(AVG);
			return row;
		}
	} // end Field

	// for protective storage
	public static class Page extends PageAttrRpt {
		
		/**
		 * The constructor sets the tables, joins and conditions, and then builds the runtime
		 * sequences from them.
		 */
		public Page() {
			setFiles();
		}
		
	    /********************************/
		/*  modify when promptKey variable added  */
		/********************************/
		public void setAdvSearchValues(List fields) {
        }
	
		/********************************/
		/* modify for change/add fields in DB file in this method */
		/* only fields in report shall be listed, no extra field  */
		/********************************/
		public List appFields() {
		    // Builds the report's columns in select order. rowValues and mapRow use the same
		    // sequence.
		    AppField fld = null;
			List fields = new ArrayList();
		    fld = new AppField("PROFL", 1, "  ", " ", " ",  1, "", "Profile", "");
		    fields.add(fld);
		    fld = new AppField("RETRN", 5, "00", " ", " ",  1, "", "Retrieval #", "####");
		    fields.add(fld);
		    fld = new AppField("SEQNO", 3, "00", " ", " ",  1, "", "Sequence Number", "####");
		    // SEQNO is the only field given a key (ascending), and it is the column that doTotals
		    // breaks on.
		    fld.setKey(1, "ASC", null, null);
		    fields.add(fld);
		    fld = new AppField("FIELD", 50, "  ", " ", " ",  1, "", "Field", "");
		    fields.add(fld);
		    fld = new AppField("FLDDS", 30, "  ", " ", " ",  2, "", "Field Description", "");
		    fields.add(fld);
		    fld = new AppField("ASDEC", 1, "  ", " ", " ",  1, "", "Ascend/Descend", "");
		    fields.add(fld);
		    fld = new AppField("QTYPE", 1, "  ", " ", " ",  1, "", "Query type: I/R/G/S/M", "");
		    fields.add(fld);
		    // CALCULA001 is not read from a table column. It is set up as an SQL calculation.
		    fld = new AppField("CALCULA001", 10, "  ", " ", " ",  0, "", "Ascending/Descending", "");
            fld.setCalc(true, "sql calc", "sql", "N");
            // When T01's ASDEC equals 'A' the value is 'ASC'. The entry with an empty condition
            // gives 'DESC'.
            fld.setCalc("T01.[ASDEC];EQ;'A';;1", "'ASC'");
            fld.setCalc("", "'DESC'");
		    fields.add(fld);
		    fld = new AppField("SUBT", 1, "  ", " ", " ",  1, "", "Subtotal?", "");
		    fields.add(fld);
		    fld = new AppField("AVG", 1, "  ", " ", " ",  1, "", "New page?", "");
		    fields.add(fld);
		    addLogicals(fields);
		    
			return fields;
		}
		
		void setFiles() {
			// T01 and T02 are the aliases used in the join and where entries below.
			String sqlFile = "GARTANIA.FENNELIN98 T01";
			boolean hasJoinFile = true;
			String sqlJoinType = " left outer join";
			String[] sqlJoinFile = {"GARTANIA.FENNELIN02 T02"};
			// The join matches rows on FIELD, and the " left outer join" type keeps T01 rows that
			// have no T02 match.
			String[] sqlJoins = {"T01.FIELD=T02.FIELD "};
			String[] logicals = {};
			String[] logicalFields = {};
			// Each where entry holds a column, an operator, a "?" placeholder and an AND
			// connector, for QTYPE, RETRN and FIELD.
			String[][] sqlWhere = { {"T01.QTYPE","EQ","?","AND"," "},
			{"T01.RETRN","EQ","?","AND"," "},
			{"T01.FIELD","EQ","?","AND"," "},
			};
			this.sqlFiles = new ArrayList();
			// The main table is index 0 of sqlFiles, and the join tables follow it from index 1.
			this.sqlFiles.add(0, sqlFile);
			if (sqlJoinFile!=null) {
				for (int i=0; i<sqlJoinFile.length; i++) {
					this.sqlFiles.add(i+1, sqlJoinFile[i]);
				}
			}
			this.sqlJoinType = sqlJoinType;
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
			// The runtime sequences are built last, after the files and conditions are in place.
			setRuntimeSeq();  
		}
	} // end of Page
	
	/********************************/
	// following will be run as command line in iSeries jobs or Win shell commands
	/********************************/

    public static void main(String[] args) {
    	// Command-line entry point that creates an instance and passes the arguments to runCmd.
    	new R00050s().runCmd(args);
    }
    
	/**
	 * Run query as command line and write the report.
	 * @param args
	 */
	public void runCmd(String[] args) {
		// Runs the same pipeline as queryAndSend with no request or session, and so with no
		// sorting, top-record trimming or messages. The output goes to writeReport.
		PageAttrRpt attr = new Page();
		List report = new ArrayList();

		// runFromCommand is set before initialization runs.
		runFromCommand = true;
		initialization();
		List appFields = attr.appFields();
		setSystemValues(null, appFields, null);
		_query = new DbQuery(new Mapper(appFields, _appConfig));
		// runCmdInit uses the arguments to run the query and returns the mapped rows.
		List records = runCmdInit(args, attr, appFields); // query here

		// general processing		
		doCalculation(null, records, appFields);
		formatResult(records, appFields, attr);	

		doTotals(records, appFields, report, attr);
		Map dataMap = new HashMap(); 
		setMapdata(records, report, dataMap, attr);
		// The data map gets the values used for PDF and graph output before the report is written.
		UtilRpt.setforPDFGraph(dataMap, attr, _library, _appConfig, this);
		attr.emptyRow = new Field();
		writeReport(attr, dataMap, report);
	} // end of runCmd
} // end of R00050s

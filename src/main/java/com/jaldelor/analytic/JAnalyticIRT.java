/*
 * Abstract servlet base for JSON-driven interactive reports. doGet reads the JsonRequest stored
 * under the request attribute "jreq" and fills a PageAttrRpt with fields, filters, runtime
 * sequences, sort and drill settings. It then either answers a model-selection request with model
 * JSON, re-sorts a report already stored in the session, or goes down the query path:
 * queryAndSend0, then queryAndSend, then queryList, then the subclass calculation and totals, then
 * sendJsonReport. Subclasses supply the result mapper, page attributes, field list, calculations,
 * totals, blank and total rows, map data and advanced security checks. The statement, records and
 * report are shared with later requests through session attributes.
 */
package com.jaldelor.analytic;

import com.jaldelor.analytic.req.Available;
import com.jaldelor.analytic.req.Dimensions;
import com.jaldelor.analytic.req.Field;
import com.jaldelor.analytic.req.JsonRequest;
import com.jaldelor.analytic.req.Sort;
import com.jaldelor.appmodel.AppModel;
import com.jaldelor.appmodel.JReport;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.Constants;
import com.jaldelor.http.FormatNumber2;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.model.AppConfigRpt;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.report.FieldRow;
import com.jaldelor.report.PivotUtil;
import com.jaldelor.report.ReportSqlBulder;
import com.jaldelor.report.RuntimeSequence;
import com.jaldelor.report.TableSection;
import com.jaldelor.report.UtilRpt;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlPeriod;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.userspec.UserSpecUtil;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.UserDefinedView;
import com.jaldelor.util.Utils;
import com.jaldelor.workflow.ApplicationMetadata;
import com.jaldelor.workflow.WorkflowUtil;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class JAnalyticIRT extends JReport {
	private static final long serialVersionUID = 1L;
	private static final Logger log = LogManager.getLogger(JAnalyticIRT.class);
	
	private static String REQ_KEY_COMPARE = "comp-step";
	private static String REQ_KEY_LIST    = "save-report2";
	/**
	 * Application model; its name is copied onto the request's first model, and its roles are
	 * copied when answering a model-selection request.
	 */
	public AppModel model;
	
	//-----------
	// Methods
	//-----------
	
	/**************************************
	 * doGet() - MAIN entry point
	 *************************************/

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		log.info("=====> " + _library + "/" + _appName + " starts...");

		// The attribute must already be present; if it is missing, the calls below fail with a
		// NullPointerException.
		JsonRequest jreq = (JsonRequest)request.getAttribute("jreq");
		// hasCompare returns a string, and period fields are set on the model only when it equals
		// "yes".
		if (jreq.hasCompare().equals("yes"))
        	ReqUtil.setPeriodFields(model, jreq);
        String secAction = ReqUtil.secAction(jreq);
		PageAttrRpt attr = getPageAttr(model);
		// The next try swallows any exception from setting the name, such as an empty model list,
		// so processing continues without it.
		String modelName = model.getName();
		try {
			(jreq.getModels().get(0)).setName(modelName);
		} catch (Exception e) {}

		// The compare-field order is read into attr before removeCompares strips the compare
		// entries from the request, so these two steps must stay in this order.
		Set<String> dxFields = DxReportCompare.fieldOrders(jreq);
		attr.dxFields = dxFields;
		DxReportCompare.removeCompares(jreq);
		
		// The subclass builds the field list from the request; that list drives aggregates,
		// filters, runtime sequences and the query mapper below.
		List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
		attr.appfields = appfields;
		
		ReqUtil.setAggregates(jreq, appfields);
		
		// A model-selection request only gets model JSON (with the Excel flag and the model's
		// roles) and returns before any SQL is built.
		if (secAction.equals(ReqUtil.SELECT_MODEL)) {
			int excel = _appConfig.commConfig.getEnableExcel();
			jreq.getProperties().setEnableExcel(excel);
			(jreq.getModels().get(0)).setRoles(model.getRoles());
			String jres = ResUtil.selectModel(appfields, jreq, _appConfig.filterOpts);
			ResUtil.sendJson(response, jres);
			return;
		}
		// A non-null message means the request is incomplete, but the return is deferred until
		// after filters, sequences, drill and sort settings have been applied to attr.
		String msg0 = getRequests(request, response, attr);  // sql and attr are set
		// Filter selections from the request are merged into the existing where clauses.
		String[][] sqlWhere = ReqUtil.addFilterSelection(jreq, appfields, attr.getSqlWhere());
		attr.setSqlWhere(sqlWhere);
		// parse runtime sequence
		List<RuntimeSequence> runtimeSeqquences = ReqUtil.runtimeSeqs(jreq, appfields);
		attr.setRuntimeSequences(runtimeSeqquences);  
		// ----------------------------
		// Make required changes
		// ----------------------------
		ReqUtil.resequenceReport(jreq,appfields);
		
		// Subtotals are always expanded for this report type.
		attr.appConfig.expandSubtotals = 1;
		UtilRpt.setLoadIRT2(request, attr, appfields);
		
		// A drill-down shows one page with no detail rows and sets the total flag at index 2.
		String drillUrl = ReqUtil.drillDownUrl(jreq);
		if (drillUrl != null) {
			attr.appConfig.onePage = 1;
			attr.showDetail = 0;
			attr.showTotal[2] = 1;
		}

		List<Sort> sorts = jreq.getSort();
		if (sorts != null && sorts.size() > 0) {
			Sort sort0 = sorts.get(0); 
			String fld = sort0.getField();
			String ord = sort0.getOrder();
			// Objects.equals tolerates a null order; "ASC" gives 0, and anything else (including
			// null) gives 1.
			int odrType = (Objects.equals("ASC", ord)) ? 0 : 1;  // 0 for asc (normal) , 1: descending
			attr.setCur_sort_col(fld);
			attr.setSort_type(odrType);

			// Details are only reconsidered when a sort exists: row dimensions force details off,
			// otherwise the request's detail property is used.
			int showDetail = jreq.getProperties().getDetail();
			Dimensions dims = jreq.getDimensions();
			if (dims != null && dims.getRows() != null && dims.getRows().size() != 0)
			    attr.setShowDetails(0);
			else
				attr.setShowDetails(showDetail);
		}
		if (msg0 != null)
			return;
		//------------------------------------
		// This is ok, we have all requests
		//-----------------------------------
		HttpSession session = request.getSession();
		ServletContext context = getServletContext();
		// The view key is library + "." + appName + "s"; a non-zero return code ends this method
		// without further output here.
		UserDefinedView myView = new UserDefinedView(request, response, context, _library + "." + _appName + "s", getVisitor(request).getLoginUser() );
		int rc = myView.runUserDefinedView(session);
		if (rc != 0)
			return;
		if (session.isNew()) 
			attr.isFirstTime = true;
		// When the init flag is 1, the page maker is reset and the app config reloaded before
		// checkReload runs.
		if (attr.init == 1) {
			PageMaker.reset();
			loadAppConfig(null, null);
		}
		checkReload(attr, request);
		// A config error stops the request with HTTP 500 carrying the error text.
		if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
			return;
		}
		//-----------------------------------------------
		// For period analysis, get user specified fields again
		//-----------------------------------------------
		
		List<String> userFlds = null;
		// The default templateDate returns null, so period-analysis field lists are built only by
		// subclasses that override it.
		String periodAnalysis = templateDate();
		if (periodAnalysis != null) {
		    userFlds = UserSpecUtil.userFields(jreq);
			userFlds = SqlPeriod.addPeriodAnalysisFields(userFlds, attr, appfields);
			userFlds = UserSpecUtil.addAppFields(userFlds,_fieldsUsedInAppcAndObject);
		}
		List<AppField> userFields = null;
		// _query is rebuilt on every request, with the user-field mapper when period fields exist
		// and the plain mapper otherwise.
		if (userFlds != null) {
			userFields = AppField.userFields(userFlds, appfields);
			_query = new DbQuery(getMapper(appfields, _appConfig,userFields, model));
		} else
			_query = new DbQuery(getMapper(appfields, _appConfig, model));
		
		Map<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("view_select_list",  myView.viewSelectList);
		setSubtotalLevelsForMap(dataMap, request);
		dataMap = PivotUtil.setInitialIRTMapData(dataMap, session, request, myView, attr);
		SqlPeriod.setCompareDx(attr, appfields, request, jreq);
		// With reorder "Y", a report saved in the session is re-sorted and sent without querying;
		// if none is stored, control falls through to the normal query path.
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			@SuppressWarnings("unchecked")
			List<TableSection> report =  (List<TableSection>)session.getAttribute(_sessionKeyForReport);
			if (report != null) {
				report = sortReport(report, attr);
				List<FieldRow> savedRecords = getRecordsInSession(request, attr);
				setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
				// The sorted report is cut to _appConfig.top_records before the page is sent.
				report = TableSection.checkTop10(report, _appConfig.top_records);
				setGreyNames(appfields, attr);
				attr.isReportPage = true;
				UtilRpt.writeHeadSplash(attr, this.getClass(), response);
				SqlStatement sqlstmt = getInitSql2(attr);
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);
				sendPage(request,response, report, attr, dataMap);
				return;
			}
		}
       // Normal path: build the SQL, query, total and send JSON.
       queryAndSend0(request, response, dataMap, appfields, attr);
		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}


	/**
	 * Builds the initial statement and variables; when the run flag is 0 it stops before any SQL
	 * is run.
	 */
	void queryAndSend0(HttpServletRequest request, HttpServletResponse response, Map<String, Object> dataMap,  List<AppField> appfields, PageAttrRpt attr) {
		SqlStatement sqlstmt = getInitSql2(attr);
		setVariables(request, response, dataMap, appfields,attr, sqlstmt);
		if (attr.getRun() == 0) {
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);
			return;
		}
		//------------------------
		// run sequence has error
		//------------------------
		if (attr.hasError) {
			int n = attr.getRuntimeSequences().size();
			for (int i=1; i<n; i++) {
				RuntimeSequence rseq = attr.getRuntimeSequences().get(i); 
				rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
			}
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);
			if (attr.appConfig.onePage == 1) {
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);
				try {
					sendPage(request, response, null, attr, dataMap);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return;
		}

		// ----------------------------
		// Make required changes set sql for dashboard
		// ----------------------------
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
		rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);  // user can specify own select criteria
		HttpSession session = request.getSession();
		// The statement is stored in the session before the security and system-value steps below
		// are applied.
		session.setAttribute(_sessionKeyForStmt, sqlstmt);
		
		// Advanced security, secure-by rules and system values are applied in this order before
		// the query runs.
		checkAdvSec(request, response, attr, appfields, sqlstmt);
		CheckSecureBy(request, sqlstmt, attr);
		setSystemValues2(request, appfields, sqlstmt);
		
		queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);
	}
	
	/**************************************
	 * queryAndSend() - query, calculate, total and send as json
	 ************************************/
	
	protected void queryAndSend(HttpServletRequest request, HttpServletResponse response, Map<String,Object> dataMap, List<AppField> appfields, PageAttrRpt attr,  Visitor visitor, SqlStatement sqlstmt) {
		// The splash header is written first; then come the query, the subclass calculation, and
		// the subclass totals filling report, which all feed the JSON response.
		UtilRpt.writeHeadSplash(attr, this.getClass(), response);
		
		// Single-element array used as an out parameter for the SQL text to display.
		String [] dspsqlar = new String[1];
		List<FieldRow> records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);  // runs the query

		doCalculation(request, records, appfields); 
		List<TableSection> report = new ArrayList<TableSection>();
		doTotals(records, appfields, report, attr);
		sendJsonReport(records, report, request, response, dataMap, appfields, attr);
	}
	
	/***********************************
	 *      queryList()   query is done here
	 **********************************/
	
	protected List<FieldRow> queryList(HttpServletRequest request, HttpServletResponse response, Map<String,Object> dataMap, List<AppField> appfields, PageAttrRpt attr, Visitor visitor, String[] dspsqlar, SqlStatement sqlstmt) {
        // The first key field's name becomes the sort column; its ASC order maps to 1, otherwise
        // 0.
        AppField firstKey = AppField.firstKey(appfields);
        attr.setSort_column(firstKey.name); 
        if (firstKey.key != null) {
        	int sortTypeApp = (firstKey.key.getAscDesc().equals("ASC")) ? 1:0;
        	Util.getRequestParam(request, "sort_typ", sortTypeApp);
        }
		setGreyNames(appfields, attr);
        List<FieldRow> records = new ArrayList<FieldRow>();
		String dspsql = sqlstmt.sqlstmt;
		// When data is suppressed on startup, no query runs and the empty result is reported as a
		// missing selection.
		boolean suppressData = Utils.suppressData2(request, _appConfig.suppressDataOnStartup);
		JsonRequest jreq = (JsonRequest)request.getAttribute("jreq");
		List<Field> selectedFields = ReqUtil.selectedFields(jreq);
		
		// On error nothing is queried; records stay empty and dspsql keeps the initial statement
		// text.
		if (!attr.hasError) {  // can be no selection fields, so no sql
		    // Application metadata read from the "D" JSON file is attached to the statement when
		    // it is found.
		    String appJsonFile = appJsonFile(request, "D");
		    ApplicationMetadata  appMeta = WorkflowUtil.appMeta(appJsonFile);
		    if (appMeta != null)
		    	sqlstmt.setAppMetaInJson(appMeta);
			QueryObj queryobj = new QueryObj();
			if (!suppressData) {
				if (_query == null)
					_query = new DbQuery(getMapper(appfields, _appConfig, model));
				// The query runs only when at least one field is selected; with none selected,
				// records stay empty and no message is set below.
				if (selectedFields.size() > 0) {
					runQuery(queryobj, sqlstmt, attr);  // set in query attribute
					records = queryobj.getListResult();
					saveRecordsInSession(request, records, attr);
					dspsql = queryobj.getSql().sqlstmt;
				}
			}
			// Old one-page records are always removed; new ones are stored only for one-page
			// selection requests with at least one row, and dbRecordExist records that.
			String sesKey = _library  + _appName + _sessionKey1PageReportRecords;
			if (request != null && request.getSession() != null) {
				request.getSession().setAttribute(sesKey, null);  // remove old records
				if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
					attr.dbRecordExist = false;
					if (records.size() > 0) {
						request.getSession().setAttribute(sesKey, records);  // store current one
					    attr.dbRecordExist = true; // indicates data-sql can be viewed  small dataset
					}
				}
			}
			
			// A query error takes precedence; otherwise an empty result with selections gives
			// "record-does-not-exist", or "please-make-selection" when data was suppressed.
			String runError = queryobj.getError();
			if (runError != null && runError.trim().length() > 0)
				attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig)); 
			else if (records.size() == 0 && selectedFields.size() > 0) {
				if (suppressData == false)
					attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));
				else
					attr.setMessage(UtilRpt.msgDesc("please-make-selection", null, _appConfig));
			}
			
			// Oversized results are dropped outside prompt pages: with max_web_records 5000, 5001
			// rows give an empty list and no message from this step.
			if (records.size() > _appConfig.max_web_records && ! attr.ispromptPage) {
				records.clear();
			}
		}
		// The SQL actually executed, when a query ran, is returned through the out array and also
		// kept as debug info.
		dspsqlar[0] = dspsql; 
		attr.setDebugInfo(dspsql); 
		return records;
	}

	/**
	 * Builds one TableSection at a level break from the group's details and the running totals
	 * array, which is indexed by level, and appends it to report.
	 */
	protected void addSection(String[] sequenceArray, List details, FieldRow[] totals, int level, List appfields, List report, PageAttrRpt attr, boolean detailsAdded, List lastDetails) {
 		FormatNumber2 formatObj = new FormatNumber2();
		TableSection section = new TableSection();
   		section.setLevel(level);
		section.setLastDetail(details);
		// Non-empty details add their last row to the shared lastDetails list; an empty group
		// instead takes that accumulated list as its last detail.
		if (details.size() > 0) {
			lastDetails.add(details.get(details.size()-1));
			section.setLastDetail(details); 
		}
		else {
			section.setLastDetail(lastDetails);
		}
		//-------------------------------------
		// if showDetail, add details
		//-------------------------------------
		if (attr.showDetail == 1 && ! detailsAdded) {
 			section.setDelailRows(details);
		}
		section.setLastDetailBlank(getField(appfields));
		//-----------------------------------------------------------
		// This is for blank columns for - hierarchical forms
		//-----------------------------------------------------------
		for (int i=0; i<level; i++) {
			section.getSubtotals().add(getField0(appfields));
		}
		int i = level;
		// The total is displayed only if showTotal is 1 for this level, otherwise a blank row is
		// used; subtotalsc always gets the real total for calculations.
		if (attr.showTotal[i] == 1) {
			totals[level].setRowKeyValues(sequenceArray, section); // will also store in rowtotal
			totals[level].setRowKeyClasses(sequenceArray, level); 
			totals[i].setLevel(level);
 			section.getSubtotals().add(totals[i]); 
  		} else {
			section.getSubtotals().add(getField0(appfields));
		}
	
		section.getSubtotalsc().add(totals[i]); // for calcs

		// Earlier sections are patched except at the last level index; then the level's total is
		// replaced by a fresh row so the next group starts from zero, while the section keeps the
		// old object.
		if (level < (totals.length-1)) 
			setCalcTotal(report, i, totals[i]);
 		totals[i] = getField(appfields); // RESET Field
 		totals[i].setAppFields(appfields);
		report.add(section);
	}

	// --------------------------------------------
	// Replace the total at the given level in the preceding sections
	// until a displayed section is reached
	// --------------------------------------------

	@Override
	public void setCalcTotal(List report, int level, Object field) {
		// Level 0 is never patched; otherwise it walks back from the newest section, replacing the
		// entry at level until it reaches a section whose first calc total has dsp 1.
		if (level == 0)
			return;
		for (int i=report.size()-1; i>= 0; i--) {
			TableSection section = (TableSection)report.get(i);
			FieldRow fld = (FieldRow)section.getSubtotalsc().get(0);
			
			if (fld.getDsp() == 1)
				break;
			
			section.replace(level, field);
		}
	}


	//----------------------------------------------
	// Sort data for full table, in case has_total>=1 
	//----------------------------------------------

	@Override
	protected List<TableSection> sortReport(List report, PageAttrRpt attr) {
		// An empty report with no reorder value is returned unchanged.
		if (report.size() == 0 && (attr.reorder == null || attr.reorder.trim().length()==0))
			return report;
		
		// Key field names, in field order, are handed to the comparator.
		String sortCol = attr.getCur_sort_col();
		int colType = attr.getSort_type() ;
		List<String> keyNames = new ArrayList<String>();
		for (AppField fld : attr.appfields ) {
			if (fld.key != null)
				keyNames.add(fld.getName());
		}

		// any details at first level?
		// sort if sort by first key
		if (attr.getShowDetails() == 0) 	{
			List<TableSection> report1 = new ArrayList<TableSection>();
			boolean hasOtherLevel = false;
			int lastLvl = 1;
			
			if (!hasOtherLevel) { // if has level details, not supported currently
				List<TableSection> level2up = new ArrayList<TableSection>();
				Hashtable<TableSection,List<TableSection>> level2Map = new Hashtable<TableSection,List<TableSection>>();
				List<TableSection> newReport = new ArrayList<TableSection>();
				TableSection saveSection = new TableSection();
				int n = report.size();
				for (int i=0; i<n; i++) {
					TableSection section = (TableSection)report.get(i);
					int lvl = section.getLevel(); 
					if (lvl != lastLvl) {
						level2up.add(section);
					} else {
						if (lvl == 1 && level2up.size() > 0) {
							level2Map.put(section, level2up);
							level2up = new ArrayList<TableSection>();
						}
						FieldRow field = (FieldRow) section.getSubtotalsc().get(0);
						if (!field.getLevelName().equals("grandTotal")) {
							newReport.add(section);
						} else {
							saveSection = section; 
						}
					}
				}
				DxReportSort sorter = new DxReportSort(sortCol, colType, lastLvl, keyNames);
				Collections.sort(newReport, sorter);
				for (TableSection sec : newReport) {
					if (level2Map.size() > 0) {
						List<TableSection> level2upx = level2Map.get(sec);
						if (level2upx != null)
						   report1.addAll(level2upx);
					}
					report1.add(sec);
				}
				report1.add(saveSection); // grand Total
			}

		return report1;
		}
	
		//----------------------------------------------------------------
		// ShowDetail is 1
		//****************************************************************
		// if has_total >= 1 sort in each has_total section only 
		//----------------------------------------------------------------
		if (attr.getHas_total() >= 1) {
			List<TableSection> report1 = new ArrayList<TableSection>();
 			List<FieldRow> details = new ArrayList<FieldRow>();
			int n = report.size();
			for (int i=0; i<n; i++) {
				TableSection section = (TableSection)report.get(i);
				details.addAll(section.getDelailRows());  // add each section; sort and make new section
				if (section.hasTotalForDsp()) {
					sortReportList(details, sortCol, colType, 0, false);
					TableSection newsec = new TableSection();
					newsec.setDelailRows(details);
					newsec.setLastDetail(details);
					Object ld = section.getLastDetail();
					if (ld != null && details.isEmpty()) {
						List<FieldRow> dls = new ArrayList<FieldRow>();
						dls.add((FieldRow)ld);
						newsec.setLastDetail(dls);
					}
					newsec.setSubtotals(section.getSubtotals());
					newsec.setSubtotalsc(section.getSubtotalsc());
					report1.add(newsec);
					details = new ArrayList<FieldRow>(); // for next section
				}
			}
			return report1;
		}
		
		//----------------------------------------------------------
		//  Got Top-level Sort, with sort column and sort type
		//----------------------------------------------------------
		

		List<FieldRow> allDetails = new ArrayList<FieldRow>();  // all details only
		int n = report.size();
		for (int i=0; i<n; i++) {
			TableSection section = (TableSection)report.get(i);
			allDetails.addAll(section.getDelailRows());  // add each section
		}

		sortReportList(allDetails, sortCol, colType, 0, false);
		List<TableSection> report1 = new ArrayList<TableSection>();
		TableSection section = new TableSection();
		section.setDelailRows(allDetails);
		
		//  last section may have multiple pages, so add grandtotal now
		List<FieldRow> lastTatol = new ArrayList<FieldRow>();
		if (report.size() > 0)
			lastTatol = ((TableSection)report.get(report.size()-1)).getSubtotals();
		section.setSubtotals(lastTatol);
		
		report1.add(section);
		return report1;
	}
	
	/***************************************************
	 *    query is done and sending data here
	 ************************************************/
	
	protected void sendJsonReport(List<FieldRow> records, List<TableSection> report, HttpServletRequest request, HttpServletResponse response, Map<String,Object> dataMap, List<AppField> appfields, PageAttrRpt attr) {
		JsonRequest jreq = (JsonRequest)request.getAttribute("jreq");
		String confirmVal = ReqUtil.confirmValue(jreq);
		String confirmMax = "";
		
		int warnMaxRows = _appConfig.warnMaxRows;
		// Without confirmation "y", exceeding warnMaxRows (e.g. 1500 rows with a limit of 1000)
		// clears records and report and returns a confirm message instead.
		if (warnMaxRows < records.size() && !(confirmVal.equals("y"))) {
			confirmMax = "You have requested more than " + warnMaxRows + " records.";
			records.clear();
			report.clear();
		}
		
		// Map data is set, and the report saved for advanced sort, before any ad hoc re-sort.
		setMapdata(records, report, dataMap, attr);
		
		if (attr.getAdvancedSort() == 1) 
			saveReportInSession(request, report, attr);
		
		// The report is re-sorted only when a sort column exists, there is more than one section
		// and the request asks for an ad hoc sort.
		if (attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0) {
			boolean adhocSort = ResUtil.isAdhocSort(jreq);
			if (report.size() > 1 && adhocSort)
				report = sortReport(report, attr);
		}
		
		List<TableSection> report2 = TableSection.checkTop10(report, _appConfig.top_records);
		// meta is a JSON property fragment holding error and confirm, plus debugInfo when debug is
		// 1.
		String meta = ResUtil.makeProperty("error", attr.getMessage(), "\"");
		meta +=  "," + ResUtil.makeProperty("confirm", confirmMax, "\"");
		
		if (attr.getDebug() == 1) {
			setDebugData(attr.getDebugInfo(), attr, request);
			String debugInfo = attr.getDebugInfo();
			meta +=  "," + ResUtil.makeProperty("debugInfo", debugInfo, "\"");
		}
		int excel = attr.getConfig().getEnableExcel();
		jreq.getProperties().setEnableExcel(excel);
		
		// If the request has no sort, the first available dimension field is added as a non-ad-hoc
		// ASC sort so the response always carries one when a field is available.
		List<Sort> sorts = jreq.getSort();
		if (sorts == null || sorts.size() == 0) {
			Dimensions dim = jreq.getDimensions();
			List<Available> avs = dim.getAvailable();
			if (avs.size() > 0) {
				Available av = avs.get(0);
				Sort st = new Sort();
				st.setField(av.getField());
				st.setOrder("ASC");
				st.setAdHoc(false);
				if (sorts == null) {
					sorts = new ArrayList<Sort>();
					jreq.setSort(sorts);
				}
				sorts.add(st);
			}
		}
		String resp0 = "";
		// renderAs 4 produces graph JSON; any other value produces report JSON tagged "irt".
		if (jreq.getProperties().getRenderAs().intValue() == 4)  // graph
		    resp0 = ResUtil.dataJsonGraph(jreq, report2, meta, _appConfig.graphProp, attr, dataMap, context, request, null);
		else
		    resp0 = ResUtil.dataJsonReport(jreq, report2, meta, "irt", attr, null);
		ResUtil.sendJson(response, resp0);
	}
	
	/**
	 * The user-field variant is used when period-analysis fields exist; the other is used for
	 * every other query.
	 */
	protected abstract ResultMapper getMapper(List<AppField>  appfields, AppConfigRpt appConfig, List<AppField> userFields, AppModel model);
	protected abstract ResultMapper getMapper(List<AppField>  appfields, AppConfigRpt appConfig, AppModel model);
	protected abstract PageAttrRpt getPageAttr(AppModel model);
	protected abstract void doCalculation(HttpServletRequest request, List<FieldRow> records, List<AppField>  appfields); // 2. calculation, compare
	
//---------------------------------------------------------------------------
	
	protected abstract void doTotals(List<FieldRow> records, List<AppField> appfields, List<TableSection> report, PageAttrRpt attr);  // 3. make totals and add
	protected abstract FieldRow getField(List fields);	// returns Field()	for totals
	protected abstract FieldRow getField0(List fields);	// returns Field()	for blanks
 	/**
 	 * Must return the field list used throughout doGet and the query path.
 	 */
 	protected abstract List<AppField> applyRequestsToAppfields(HttpServletRequest request, HttpServletResponse response, PageAttrRpt attr);
	public abstract void setMapdata(List<FieldRow> records, List<TableSection> report, Map<String, Object> dataMap, PageAttrRpt attr);
	protected abstract void checkAdvSec(HttpServletRequest request, HttpServletResponse response, PageAttrRpt attr, List appfields, SqlStatement sqlstmt);

// ---------------
//  init
// ---------------
	@Override
	protected void initApplicationAttributes() { }
	
// --------------------
//    setServletContext 
//---------------------
	
	@Override
	public void setServletContext(ServletContext context) {
		super.setServletContext(context);
	}


	// template specific, default
	protected String templateDate() {
		// Returning non-null turns on period analysis in doGet.
		return null;
	}
	
	//--------------------------------------------
	// init on start up
	//--------------------------------------------
	
	@Override
	public void init() {
		log.info("initialize... ");
		ServletContext context = getServletContext();
		// Embedded checks are set up from the servlet context before the superclass initialization
		// runs.
		CheckEmbedded.setup(context);
 		super.initialization();
	}
}

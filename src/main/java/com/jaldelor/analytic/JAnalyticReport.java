/*
 * Answers analytic report requests with JSON. doGet reads the JsonRequest stored under "jreq" and
 * copies its filters, runtime sequences and ordering onto a PageAttrRpt supplied by the subclass.
 * A model-selection request is answered right away. Otherwise the request passes user-defined
 * views, user specs and config checks, then either re-sorts a report cached in session, shows the
 * prompt, reports prompt-key errors, or builds the SQL and calls queryAndSend. queryAndSend chains
 * queryList, the subclass's doCalculation and doTotals, and setMapdata before sending the report
 * as JSON.
 */
package com.jaldelor.analytic;

import com.jaldelor.analytic.req.JsonRequest;
import com.jaldelor.appmodel.AppModel;
import com.jaldelor.appmodel.JReport;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.FormatNumber2;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.micro2.Calc;
import com.jaldelor.micro2.FixGroupValue;
import com.jaldelor.model.AppConfigRpt;
import com.jaldelor.model.AppField;
import com.jaldelor.model.CommonConfig;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.report.FieldRow;
import com.jaldelor.report.ReportSqlBulder;
import com.jaldelor.report.RuntimeSequence;
import com.jaldelor.report.TableSection;
import com.jaldelor.report.UtilRpt;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.userspec.UserSpecUtil;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.UserDefinedView;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Subclasses supply the page attributes, field list, result mappers, calculations, totals and
 * blank rows; per-request data travels in PageAttrRpt and the data map, while the inherited _query
 * is replaced on each doGet.
 */
public abstract class JAnalyticReport extends JReport {
	private static final long serialVersionUID = 1L;
	private static final Logger log = LogManager.getLogger(JAnalyticReport.class);
	/**
	 * Its roles are copied into the first model of a select-model request, and it is passed to
	 * ReqUtil.setPeriodFields and to both getMapper variants.
	 */
	AppModel model;

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		log.info("=====> " + _library + "/" + _appName + " starts...");
		// The JsonRequest must already be stored under "jreq"; if it is absent, the hasCompare
		// call throws a NullPointerException.
		JsonRequest jreq = (JsonRequest) request.getAttribute("jreq");
		if (jreq.hasCompare().equals("yes")) {
			ReqUtil.setPeriodFields(model, jreq);
		}
		String secAction = ReqUtil.secAction(jreq);
		PageAttrRpt attr = getPageAttr();
		// The adjusted field list is also put on attr, so helpers that read attr.appfields see the
		// same list as the local variable.
		List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
		attr.appfields = appfields;
		// Selecting a model needs only field metadata, so the JSON reply goes out before prompt
		// parsing, views or any query.
		if (secAction.equals(ReqUtil.SELECT_MODEL)) {
			(jreq.getModels().get(0)).setRoles(model.getRoles());
			String jres = ResUtil.selectModel(appfields, jreq, _appConfig.filterOpts);
			log.info(jres);
			ResUtil.sendJson(response, jres);
			return;
		}		
		// A non-null message ends the request, but only after the filters, runtime sequences,
		// resequencing and drill-down settings below have been applied to attr.
		String msg0 = getRequests(request, response, attr);

		String[][] sqlWhere = ReqUtil.filterToArray(jreq, appfields);
		attr.setSqlWhere(sqlWhere);
		List<RuntimeSequence> runtimeSeqquences = ReqUtil.runtimeSeqs(jreq, appfields);
		attr.setRuntimeSequences(runtimeSeqquences);

		ReqUtil.resequenceReport(jreq, appfields);

		String drillUrl = ReqUtil.drillDownUrl(jreq);
		// A drill-down URL forces a single page with detail rows hidden and only the level-2 total
		// switched on.
		if (drillUrl != null) {
			attr.appConfig.onePage = 1;
			attr.showDetail = 0;
			attr.showTotal[2] = 1;
		}

		if (msg0 != null)
			return;

		HttpSession session = request.getSession();
		ServletContext context = getServletContext();
		UserDefinedView myView = new UserDefinedView(request, response, context, _library + "." + _appName + "s",
				getVisitor(request).getLoginUser());

		int redirected = myView.runUserDefinedView(session);
		// A nonzero result means the view or user-spec handler has already answered, so nothing
		// more is written to the response.
		if (redirected != 0)
			return;

		redirected = UserSpecUtil.getUserSpecData(attr, context, request, _library, _appName,
				appfields, _appConfig.enableUdViews, getUser(request), response);
		if (redirected != 0) return;

		if (session.isNew())
			attr.isFirstTime = true;

		// init 1 clears PageMaker and reloads the app config before checkReload; an error message
		// left in _appConfig ends the request with status 500.
		if (attr.init == 1) {
			PageMaker.reset();
			loadAppConfig(null, null);
		}
		checkReload(attr, request);
		if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
			return;
		}

		List<String> userFlds = null;
		// By default templateDate returns null and the full-field mapper is used; a subclass
		// returning a value gets a mapper limited to the request's user fields plus
		// _fieldsUsedInAppcAndObject.
		if (templateDate() != null) {
			userFlds = UserSpecUtil.userFields(jreq);
			userFlds = UserSpecUtil.addAppFields(userFlds,
					_fieldsUsedInAppcAndObject);
		}
		List<AppField> userFields = null;
		if (userFlds != null) {
			userFields = AppField.userFields(userFlds, appfields);
			_query = new DbQuery(getMapper(appfields, _appConfig, userFields, model));
		} else
			_query = new DbQuery(getMapper(appfields, _appConfig, model));

		Map<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("view_select_list", myView.viewSelectList);
		setSubtotalLevelsForMap(dataMap, request);
		// Reorder "Y" re-sorts the report saved in session instead of querying again; if nothing
		// is saved, control falls through to a normal run.
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			@SuppressWarnings("unchecked")
			List<TableSection> report = (List<TableSection>) session.getAttribute(_sessionKeyForReport);
			if (report != null) {
				report = sortReport(report, attr);
				List<FieldRow> savedRecords = getRecordsInSession(request, attr);
				setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
				report = TableSection.checkTop10(report, _appConfig.top_records);
				setGreyNames(appfields, attr);
				attr.isReportPage = true;
				UtilRpt.writeHeadSplash(attr, getClass(), response);
				SqlStatement sqlstmt = getInitSql2(attr);
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);

				sendPage(request, response, report, attr, dataMap);
				return;
			}
		}
		SqlStatement sqlstmt = getInitSql2(attr);
		setVariables(request, response, dataMap, appfields, attr, sqlstmt);

		// Run 0 means only the prompt page is wanted, so no query is built or executed.
		if (attr.getRun() == 0) {
			checkAdvSec(request, response, attr, appfields, sqlstmt);
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);
			displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			return;
		}
		// ! run == 0
		attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);
		if (attr.hasError) {
			// The loop starts at index 1, so the first runtime sequence keeps its raw error; with
			// three sequences only indexes 1 and 2 are turned into message text by msgDesc.
			int n = attr.getRuntimeSequences().size();
			int i = 1;
			for (i = 1; i < n; i++) {
				RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
				rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
			}
			checkAdvSec(request, response, attr, appfields, sqlstmt);
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);
			// In one-page mode the errors are shown on the report page with no report data;
			// otherwise the prompt page is sent again.
			if (attr.appConfig.onePage == 1) {
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);
				sendPage(request, response, null, attr, dataMap);
			} else
				displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			return;
		}

		// The builder for the configured database type rewrites sqlstmt from the prompt values,
		// and the statement is stored in session before the security and system values are applied
		// to it.
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
		rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);

		session.setAttribute(_sessionKeyForStmt, sqlstmt);
		checkAdvSec(request, response, attr, appfields, sqlstmt);
		CheckSecureBy(request, sqlstmt, attr);
		setSystemValues2(request, appfields, sqlstmt);

		queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);
		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}
	/**
	 * Writes the head splash first, then builds rows, calculations and totals; doTotals fills
	 * report with TableSection blocks that setMapdata reads. The unsorted report is saved for
	 * advanced sort so a later reorder request can re-sort it, top-record trimming applies after
	 * sorting, and attr's message is sent in the JSON meta as the error property.
	 */
	void queryAndSend(HttpServletRequest request, HttpServletResponse response, Map<String, Object> dataMap,
			List<AppField> appfields, PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt) throws IOException {
		UtilRpt.writeHeadSplash(attr, getClass(), response);
		String[] dspsqlar = new String[1];
		List<FieldRow> records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);
		doCalculation(request, records, appfields);
		List<TableSection> report = new ArrayList<TableSection>();
		doTotals(records, appfields, report, attr);
		setMapdata(records, report, dataMap, attr);

		if (attr.getAdvancedSort() == 1) {
			saveReportInSession(request, report, attr);
		}
		if (attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0) {
			report = sortReport(report, attr);
		}
		List<TableSection> report2 = TableSection.checkTop10(report, _appConfig.top_records);
		JsonRequest jreq = (JsonRequest) request.getAttribute("jreq");
		String meta = ResUtil.makeProperty("error", attr.getMessage(), "\"");
		String resp0 = ResUtil.dataJsonGraph(jreq, report2, meta, _appConfig.graphProp, attr, dataMap, context, request,
				null);
		ResUtil.sendJson(response, resp0);
	}
	
	/**
	 * Sorting uses the first key field, and the sort_typ parameter overrides the key's default (1
	 * for ASC, 0 for DESC). With attr.hasError set, no query runs and an empty list is returned.
	 * dspsqlar is an out-parameter whose single slot receives the SQL actually run, or the
	 * statement text when data is suppressed.
	 */
	List<FieldRow> queryList(HttpServletRequest request, HttpServletResponse response, Map<String, Object> dataMap,
			List<AppField> appfields, PageAttrRpt attr,
			Visitor visitor, String[] dspsqlar, SqlStatement sqlstmt)
			throws IOException {
		AppField firstKey = AppField.firstKey(appfields);
		attr.setSort_column(firstKey.name);
		//  ON the prompt sheet, 1-ASC, 0-DESC
		int sortTypeApp = (firstKey.key.getAscDesc().equals("ASC")) ? 1 : 0;
		int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
		attr.setSort_type(sortType);
		setGreyNames(appfields, attr);

		List<FieldRow> records = new ArrayList<FieldRow>();
		String dspsql = sqlstmt.sqlstmt;
		boolean suppressData = Utils.suppressData2(request, _appConfig.suppressDataOnStartup);

		if (!attr.hasError) {
			QueryObj queryobj = new QueryObj();
			if (!suppressData) {
				// Builds a full-field query only when none has been set yet.
				if (_query == null)
					_query = new DbQuery(getMapper(appfields, _appConfig, model));

				runQuery(queryobj, sqlstmt, attr);
				records = queryobj.getListResult();
				saveRecordsInSession(request, records, attr);
				dspsql = queryobj.getSql().sqlstmt;
			}
			// The one-page record cache in session is cleared on every run and refilled only for
			// 1-page selection requests that return rows, which also sets dbRecordExist.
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
			// A query error takes precedence over the empty-result messages; with no rows,
			// suppressed data asks for a selection, otherwise the message says no record exists.
			String runError = queryobj.getError();
			if (runError != null && runError.trim().length() > 0)
				attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
			else if (records.size() == 0) {
				if (!suppressData)
					attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));
				else
					attr.setMessage(UtilRpt.msgDesc("please-make-selection", null, _appConfig));
			}
			// Outside the prompt page an oversized result is dropped entirely: with
			// max_web_records 500, a 501-row result becomes an empty list, and the message set
			// above is kept.
			if (records.size() > _appConfig.max_web_records && !attr.ispromptPage)
				records.clear();
		}
		dspsqlar[0] = dspsql;
		return records;
	}
	
	/**
	 * row gets the first record and row0 the last, with blank getField rows when the list is
	 * empty; for example, with 3 records row is index 0, row0 is index 2 and detailsCounter is 3.
	 * Both grandTotal keys take the first subtotal of the last section, falling back to a blank
	 * row when the report is empty.
	 */
	public void setMapdata(List<FieldRow> records, List<TableSection> report, Map<String, Object> dataMap, PageAttrRpt attr) {
	    int rows = records.size();
		FieldRow f0 = (rows>0) ? records.get(0) : getField();
		FieldRow fl = (rows>0) ? records.get(rows - 1) : getField();
		FieldRow fg = getField();
		
		if (report.size() > 0) {
			TableSection gsec = report.get(report.size() - 1);
			fg = gsec.getSubtotals().get(0);
		}
		dataMap.put("row0", fl);
		dataMap.put("row", f0);
		dataMap.put("grandTotal", fg);
		dataMap.put("grandTotal0", fg);
		dataMap.put("calc", new Calc(attr));
		dataMap.put("grpval", new FixGroupValue());
		dataMap.put("detailsCounter", rows);
	}
	
	/**
	 * Fills the map with empty rows, then for 1-page selection requests loads the dropdowns and,
	 * unless memory mode is on, runs a totals-only query with detail hidden and the level-1 total
	 * shown. Its returned list is discarded, but queryList stores the rows in session for the
	 * page.
	 */
	void displayPrompt(HttpServletRequest request, HttpServletResponse response, Map<String, Object> dataMap,
			List<AppField> appfields, PageAttrRpt attr, SqlStatement sqlstmt)
			throws IOException {
		setMapdata(new ArrayList<FieldRow>(), new ArrayList<TableSection>(), dataMap, attr);

		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS)
			setDropdowns(appfields, attr, sqlstmt);

		String sesKey = _library + _appName + _sessionKey1PageReportRecords;
		request.getSession().setAttribute(sesKey, null);
		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
			attr.showDetail = 0;
			attr.showTotal[1] = 1;
			SqlStatement sqlstmt_d = getInitSql2(attr);
			SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
			ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
			rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);
			String[] dspsqlar = new String[1];
			setSystemValues2(request, appfields, sqlstmt_d);
			if (attr.commConfig.getMemoryMode() == CommonConfig.MEMORY_MODE_NO)
				queryList(request, response, dataMap, appfields, attr, getVisitor(request), dspsqlar, sqlstmt_d);

		}
		sendPage(request, response, null, attr, dataMap);
	}

	@Override
	protected void setSystemValues2(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
		CalcUtil calc = new CalcUtil();
		String val = "";
		String runtimeParmCalcDft = "";
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	/**
	 * Closes a group at level: subtotal slots below level get blank getField0 rows, and slots from
	 * level upward get the running total if showTotal is 1 for that slot, while subtotalsc keeps
	 * every total. Each such total is then reset to a fresh getField row bound to appfields so
	 * accumulation restarts. For example, level 1 with three totals gives one blank row, then
	 * totals[1] and totals[2]. setCalcTotal is skipped only when level is the last index.
	 */
	void addSection(List details, FieldRow[] totals, int level, List appfields, List report, PageAttrRpt attr) {
		FormatNumber2 fmt = new FormatNumber2();
		TableSection section = new TableSection();
		section.setLevel(level);
		section.setLastDetail(details); // block where data rows are stored
		if (attr.showDetail == 1)
			section.setDelailRows(details); // block where data rows are stored
		section.setLastDetailBlank(getField());
		for (int i = 0; i < level; i++) {
			section.getSubtotals().add(getField0());
			section.getSubtotalsc().add(getField0());
		}
		for (int i = level; i < totals.length; i++) {
			if (attr.showTotal[i] == 1)
				section.getSubtotals().add(totals[i]);
			else
				section.getSubtotals().add(getField0());
			section.getSubtotalsc().add(totals[i]);
			if (level < totals.length - 1)
				setCalcTotal(report, i, totals[i]);
			totals[i] = getField();
			totals[i].setAppFields(appfields);
		}
		report.add(section);
	}

	void checkAdvSec(HttpServletRequest request, HttpServletResponse response, PageAttrRpt attr,
			List<AppField> appfields, SqlStatement sqlstmt) {
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
	}

	/**
	 * The userFields variant is used when templateDate is non-null; the other maps every field.
	 */
	protected abstract ResultMapper getMapper(List<AppField> appfields, AppConfigRpt _appConfig,
			List<AppField> userFields, AppModel model);
	protected abstract ResultMapper getMapper(List<AppField> appfields, AppConfigRpt _appConfig,
			AppModel model);

	protected abstract PageAttrRpt getPageAttr();
	/**
	 * Runs on the query rows before doTotals, which must append its sections to report because
	 * setMapdata reads the last one as the grand total.
	 */
	protected abstract void doCalculation(HttpServletRequest request, List<FieldRow> records, List<AppField> appfields);
	
	protected abstract void doTotals(List<FieldRow> records, List<AppField> appfields, List<TableSection> report,
			PageAttrRpt attr);
	
	/**
	 * getField supplies blank rows and reset totals; getField0 fills hidden or unused subtotal
	 * slots.
	 */
	protected abstract FieldRow getField();
	protected abstract FieldRow getField0();
	protected abstract List<AppField> applyRequestsToAppfields(HttpServletRequest request, HttpServletResponse response,
			PageAttrRpt attr);
	@Override
	protected void initApplicationAttributes() {
		
	}
	@Override
	public void setServletContext(ServletContext context) {
		super.setServletContext(context);
	}

	/**
	 * Any non-null value switches doGet to the user-field mapper.
	 */
	protected String templateDate() {
		return null;
	}
	@Override
	public void init() {
		log.info("initialize... ");
		ServletContext context = getServletContext();
		CheckEmbedded.setup(context);
		super.initialization();
	}
}

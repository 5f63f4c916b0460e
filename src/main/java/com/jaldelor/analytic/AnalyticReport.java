/*
 * Serves an analytic report as JSON. doGet reads the parsed JsonRequest from the request attribute
 * "jreq" and lets the subclass adjust the app fields. A model-selection request is answered at
 * once; otherwise the filters, runtime sequences and an initial SQL statement go into the
 * PageAttrRpt. From there the request either re-sorts a report cached in the session, shows the
 * prompt page, or runs the query through queryAndSend, which applies calculations and totals,
 * fills the data map and writes a graph-style JSON response. Subclasses supply the page
 * attributes, result mapper, field rows, calculations and totals, and session keys carry the
 * statement, records and report between requests.
 */
package com.jaldelor.analytic;

import com.jaldelor.analytic.req.JsonRequest;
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
import com.jaldelor.report.ReportServlet;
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
import jakarta.servlet.ServletException;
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
 * Subclasses provide the hooks declared abstract below, and doGet drives them in a fixed order:
 * applyRequestsToAppfields, getMapper, then doCalculation and doTotals.
 */
public abstract class AnalyticReport extends ReportServlet {

	private static final long serialVersionUID = 1L;
	private static final Logger log = LogManager.getLogger(AnalyticReport.class);

	/**
	 * Each early return ends the request after the response has been written or handed off: model
	 * selection, a non-null getRequests message, a redirect from user views or user specs, or a
	 * configuration error.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		log.info("=====> " + _library + "/" + _appName + " starts...");
		JsonRequest jreq = (JsonRequest) request.getAttribute("jreq");
		String secAction = ReqUtil.secAction(jreq);
		PageAttrRpt attr = getPageAttr();

		List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
		attr.appfields = appfields;

		// Model selection is answered before any filter, sequence or SQL work is done, using only
		// the adjusted app fields and the configured filter options.
		if (secAction.equals(ReqUtil.SELECT_MODEL)) {
			String jres = ResUtil.selectModel(appfields, jreq, _appConfig.filterOpts);
			log.debug(jres);
			ResUtil.sendJson(response, jres);
			return;
		}

		String msg0 = getRequests(request, response, attr);
		String[][] sqlWhere = ReqUtil.filterToArray(jreq, appfields);
		attr.setSqlWhere(sqlWhere);

		List<RuntimeSequence> runtimeSeqquences = ReqUtil.runtimeSeqs(jreq, appfields);
		attr.setRuntimeSequences(runtimeSeqquences);

		ReqUtil.resequenceReport(jreq, appfields);
		String drillUrl = ReqUtil.drillDownUrl(jreq);

		// A drill-down forces a single page with detail rows hidden and the totals at index 2
		// shown.
		if (drillUrl != null) {
			attr.appConfig.onePage = 1;
			attr.showDetail = 0;
			attr.showTotal[2] = 1;

		}

		// By this point the filters, runtime sequences and drill-down settings are already stored
		// in attr, even though the request stops here.
		if (msg0 != null)
			return;

		HttpSession session = request.getSession();
		ServletContext context = getServletContext();

		UserDefinedView myView = new UserDefinedView(request, response, context, _library + "." + _appName + "s",
				getVisitor(request).getLoginUser());
		// A nonzero value is treated as a redirect, and nothing more is written for this request.
		int redirected = myView.runUserDefinedView(session);
		if (redirected != 0)
			return;

		redirected = UserSpecUtil.getUserSpecData(attr, context, request, _library, _appName, appfields,
				_appConfig.enableUdViews, getUser(request), response);
		if (redirected != 0)
			return;

		if (session.isNew()) {
			attr.isFirstTime = true;
		}

		// Resetting PageMaker and reloading the app config comes before checkReload, so a load
		// failure shows up in the errorMsg check just below.
		if (attr.init == 1) {
			PageMaker.reset();
			loadAppConfig(null, null);
		}

		checkReload(attr, request);

		if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
					"Application failed for reason: " + _appConfig.errorMsg);
			return;
		}

		List<String> userFlds = null;
		// templateDate returns null in this class, so the narrowed user-field mapper is only used
		// when a subclass returns a non-null value. The user's fields are then merged with
		// _fieldsUsedInAppcAndObject.
		if (templateDate() != null) {
			userFlds = UserSpecUtil.userFields(jreq);
			userFlds = UserSpecUtil.addAppFields(userFlds, _fieldsUsedInAppcAndObject);
		}
		List<AppField> userFields = null;
		if (userFlds != null) {
			userFields = AppField.userFields(userFlds, appfields);
			_query = new DbQuery(getMapper(appfields, _appConfig, userFields));
		} else {
			_query = new DbQuery(getMapper(appfields, _appConfig));
		}

		Map<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("view_select_list", myView.viewSelectList);

		setSubtotalLevelsForMap(dataMap, request);

		SqlStatement sqlstmt;

		// A reorder request reuses the report cached under _sessionKeyForReport without querying
		// the database. If nothing is cached, control falls through to the normal path.
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			@SuppressWarnings("unchecked")
			List<TableSection> _report = (List<TableSection>) session.getAttribute(_sessionKeyForReport);

			if (_report != null) {
				_report = sortReport(_report, attr);

				@SuppressWarnings("unchecked")
				List<FieldRow> savedRecords = getRecordsInSession(request, attr);
				setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);

				// The top-records cut is taken after sorting, so it keeps the first rows of the
				// new order.
				_report = TableSection.checkTop10(_report, _appConfig.top_records);

				setGreyNames(appfields, attr);
				attr.isReportPage = true;
				UtilRpt.writeHeadSplash(attr, this.getClass(), response);

				sqlstmt = getInitSql2(attr);
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);
				sendPage(request, response, _report, attr, dataMap);
				return;
			}
		}

		sqlstmt = getInitSql2(attr);
		setVariables(request, response, dataMap, appfields, attr, sqlstmt);

		// A run value of 0 means the prompt page only; no query is issued.
		if (attr.getRun() == 0) {
			checkAdvSec(request, response, attr, appfields, sqlstmt);

			setVariables(request, response, dataMap, appfields, attr, sqlstmt);
			displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			return;
		}

		// When prompt keys fail validation, each runtime sequence error from index 1 onward is
		// turned into its message text. The sequence at index 0 is left as it is.
		attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);

		if (attr.hasError) {
			int n = attr.getRuntimeSequences().size();

			for (int i = 1; i < n; i++) {
				RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
				rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
			}
			checkAdvSec(request, response, attr, appfields, sqlstmt);

			setVariables(request, response, dataMap, appfields, attr, sqlstmt);

			// In one-page mode the errors are sent on the report page with a null report instead
			// of on the prompt page.
			if (attr.appConfig.onePage == 1) {
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);
				sendPage(request, response, null, attr, dataMap);
			} else {
				displayPrompt(request, response, dataMap, appfields, attr, sqlstmt);
			}

			return;
		}

		// The builder is picked by database type. changeForPrompt applies the prompt values before
		// the statement is saved in the session, so later drill-downs see the adjusted SQL.
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(this._appConfig.dbtype);
		ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
		rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);

		// save it for drill down and others
		session.setAttribute(_sessionKeyForStmt, sqlstmt);

		checkAdvSec(request, response, attr, appfields, sqlstmt);

		// CheckSecureBy runs after the statement has been saved to the session and before system
		// values are set and the query runs.
		CheckSecureBy(request, sqlstmt, attr);

		// used to show Runtime accepted values
		setSystemValues2(request, appfields, sqlstmt);

		queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);
		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}

	/**
	 * Records flow through doCalculation, then doTotals, which builds the sections. setMapdata
	 * runs before sorting, so the grand total is read from the last section in the unsorted order.
	 */
	void queryAndSend(HttpServletRequest request, HttpServletResponse response, Map<String, Object> dataMap,
			List<AppField> appfields, PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt)
			throws ServletException, IOException {

		UtilRpt.writeHeadSplash(attr, this.getClass(), response);

		String dspsqlar[] = new String[1];
		List<FieldRow> records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);
		doCalculation(request, records, appfields);

		List<TableSection> report = new ArrayList<TableSection>();
		doTotals(records, appfields, report, attr);

		setMapdata(records, report, dataMap, attr);

		// advanced sort by totals
		if (attr.getAdvancedSort() == 1)
			saveReportInSession(request, report, attr);

		// Sorting
		if (attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0) {
			// Sorting runs only when a current sort column is set and non-empty.
			report = sortReport(report, attr);
		}

		// The report is cut to _appConfig.top_records before it is turned into JSON.
		List<TableSection> report2 = TableSection.checkTop10(report, _appConfig.top_records);

		JsonRequest jreq = (JsonRequest) request.getAttribute("jreq");
		// Any message set during the query, such as a run error or the no-records text, travels to
		// the client as the "error" property.
		String meta = ResUtil.makeProperty("error", attr.getMessage(), "\"");
		String resp0 = ResUtil.dataJsonGraph(jreq, report2, meta, _appConfig.graphProp, attr, dataMap, context, request,
				null);
		ResUtil.sendJson(response, resp0);
	}

	/**
	 * The sort defaults come from the first key field. If the key is DESC and no sort_typ
	 * parameter is sent, sort_type becomes 0; if it is ASC, it becomes 1.
	 */
	List<FieldRow> queryList(HttpServletRequest request, HttpServletResponse response, Map<String, Object> dataMap,
			List<AppField> appfields, PageAttrRpt attr, Visitor visitor, String[] dspsqlar, SqlStatement sqlstmt)
			throws ServletException, IOException {

		AppField firstKey = AppField.firstKey(appfields);

		attr.setSort_column(firstKey.name);
		int sortTypeApp = firstKey.key.getAscDesc().equals("ASC") ? 1 : 0;
		int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
		attr.setSort_type(sortType);

		setGreyNames(appfields, attr);

		List<FieldRow> records = new ArrayList<FieldRow>();
		String dspsql = sqlstmt.sqlstmt;

		// With data suppressed, no query runs. records stays empty and dspsql keeps the text of
		// the original statement.
		boolean suppressData = Utils.suppressData2(request, _appConfig.suppressDataOnStartup);
		if (!attr.hasError) {
			QueryObj queryobj = new QueryObj();

			if (!suppressData) {
				// The mapper-backed query is created lazily in case doGet did not set it.
				if (_query == null) {
					_query = new DbQuery(getMapper(appfields, _appConfig));
				}

				runQuery(queryobj, sqlstmt, attr);
				records = queryobj.getListResult();

				saveRecordsInSession(request, records, attr);
				dspsql = queryobj.getSql().sqlstmt;
			}

			// Save records even if data is suppressed
			String sesKey = _library + _appName + _sessionKey1PageReportRecords;
			// The key joins library, app name and a suffix, and it is cleared on every run. Only a
			// one-page-selections request stores a non-empty result there, which also sets
			// dbRecordExist.
			if (request != null && request.getSession() != null) {
				request.getSession().setAttribute(sesKey, null); // reset

				if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
					attr.dbRecordExist = false;
					if (records.size() > 0) {
						request.getSession().setAttribute(sesKey, records);
						attr.dbRecordExist = true;
					}
				}
			}

			// A run error takes precedence. With no error and no rows, the message is
			// "record-does-not-exist" when a query ran, or "please-make-selection" when data was
			// suppressed.
			String runError = queryobj.getError();
			if (runError != null && runError.trim().length() > 0)
				attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, this._appConfig));
			else if (records.size() == 0) {
				if (!suppressData)
					attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, this._appConfig));
				else
					attr.setMessage(UtilRpt.msgDesc("please-make-selection", null, this._appConfig));
			}
			// For example, with max_web_records at 500, a 501-row result on a report page is
			// emptied. The message was chosen before the clear, so no no-records text is shown.
			if (records.size() > this._appConfig.max_web_records && !attr.ispromptPage) {
				records.clear();
			}
		}

		// The single-element array returns the SQL that was actually run, or the original
		// statement text if no query happened.
		dspsqlar[0] = dspsql;
		return records;

	}

	protected abstract ResultMapper getMapper(List<AppField> appfields, AppConfigRpt appConfig,
			List<AppField> userFields);

	protected abstract ResultMapper getMapper(List<AppField> appfields, AppConfigRpt appConfig);

	protected abstract PageAttrRpt getPageAttr();

	/**
	 * row holds the first record and row0 the last. For 3 records, row is records[0], row0 is
	 * records[2] and detailsCounter is 3. With no records, both are fresh getField rows, and the
	 * grand total is the first subtotal of the last section.
	 */
	public void setMapdata(List<FieldRow> records, List<TableSection> report, Map<String, Object> dataMap,
			PageAttrRpt attr) {

		int rows = records.size();

		FieldRow f0 = (rows) > 0 ? records.get(0) : getField();
		FieldRow fl = (rows) > 0 ? records.get((rows - 1)) : getField();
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
	 * The prompt page starts from an empty data map. For one-page selections it fills the
	 * dropdowns, hides details, shows the totals at index 1 and, in memory mode NO, runs a fresh
	 * prompt-adjusted query. The result list is dropped; the call still stores records in the
	 * session and sets the message.
	 */
	void displayPrompt(HttpServletRequest request, HttpServletResponse response, Map<String, Object> dataMap,
			List<AppField> appfields, PageAttrRpt attr, SqlStatement sqlstmt) throws ServletException, IOException {
		setMapdata(new ArrayList<FieldRow>(), new ArrayList<TableSection>(), dataMap, attr);
		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS)
			setDropdowns(appfields, attr, sqlstmt);

		// clear the saved report records
		String sesKey = _library + _appName + _sessionKey1PageReportRecords;
		request.getSession().setAttribute(sesKey, null);

		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
			attr.showDetail = 0;
			attr.showTotal[1] = 1;
			SqlStatement sqlstmt_d = getInitSql2(attr);
			SqlBuilder sqlbuilder = SqlBuilderFactory.instance(this._appConfig.dbtype);
			ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
			rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);

			String dspsqlar[] = new String[1];
			setSystemValues2(request, appfields, sqlstmt_d);

			if (attr.commConfig.getMemoryMode() == CommonConfig.MEMORY_MODE_NO) {
				queryList(request, response, dataMap, appfields, attr, getVisitor(request), dspsqlar, sqlstmt_d);
			}
		}

		sendPage(request, response, null, attr, dataMap);
	}

	@Override
	protected void setSystemValues2(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
		CalcUtil util = new CalcUtil();

		String val = "";
		String runtimeParmCalcDft = "";

		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	/**
	 * For 3 totals at level 1, subtotals become [placeholder, total[1] or placeholder, total[2] or
	 * placeholder], following showTotal, while subtotalsc always receives the real totals. Every
	 * total at index level or above is then replaced by a fresh row bound to appfields.
	 * setCalcTotal is skipped only when level is the last index.
	 */
	void addSection(List details, FieldRow total[], int level, List appfields, List report, PageAttrRpt attr) {
		FormatNumber2 fnum2 = new FormatNumber2();
		TableSection section = new TableSection();

		section.setLevel(level);
		section.setLastDetail(details);
		if (attr.showDetail == 1)
			section.setDelailRows(details);
		section.setLastDetailBlank(getField());

		for (int i = 0; i < (level); i++) {
			section.getSubtotals().add(getField0());
			section.getSubtotalsc().add(getField0());
		}

		for (int i = (level); i < total.length; i++) {
			if (attr.showTotal[i] == 1)
				section.getSubtotals().add(total[i]);
			else
				section.getSubtotals().add(getField0());
			section.getSubtotalsc().add(total[i]);

			if (level < total.length - 1)
				setCalcTotal(report, i, total[i]);
			total[i] = getField();
			total[i].setAppFields(appfields);
		}

		report.add(section);
	}

	void checkAdvSec(HttpServletRequest request, HttpServletResponse response, PageAttrRpt attr,
			List<AppField> appfields, SqlStatement sqlstmt) {
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(this._appConfig.dbtype);
	}

	protected abstract void doCalculation(HttpServletRequest request, List<FieldRow> records,
			List<AppField> appfields);

	/**
	 * setMapdata expects the grand total in the first subtotal of the last section appended to
	 * report.
	 */
	protected abstract void doTotals(List<FieldRow> records, List<AppField> appfields, List<TableSection> report,
			PageAttrRpt attr);

	/**
	 * Fresh rows serve as empty first and last records and as new total accumulators. getField0
	 * rows fill hidden or skipped subtotal slots.
	 */
	protected abstract FieldRow getField();

	protected abstract FieldRow getField0();

	/**
	 * Called first in doGet; its result is stored in attr.appfields and used by everything after
	 * it.
	 */
	protected abstract List<AppField> applyRequestsToAppfields(HttpServletRequest request, HttpServletResponse response,
			PageAttrRpt attr);

	protected void initApplicationAttributes() {
	}

	public void setServletContext(ServletContext context) {
		super.setServletContext(context);
	}

	/**
	 * A non-null return turns on the user-field mapper in doGet.
	 */
	protected String templateDate() {
		return null;
	}

	/**
	 * CheckEmbedded is set up with the servlet context before the superclass initialization runs.
	 */
	public void init() {
		log.debug("initialize... ");
		ServletContext context = getServletContext();
		CheckEmbedded.setup(context);
		super.initialization();
	}
}

/*
 * Serves pivot-report requests from a parsed JSON request and answers with JSON. doGet lets the
 * subclass adjust the application fields, then either returns the field model for a
 * model-selection request or builds filters, runtime sequences and an SQL statement. It stops
 * early when request parsing yields a message, a user-defined view redirects, the configuration
 * has an error, or the page attributes flag an error. Otherwise queryAndSend runs the query
 * through queryList and passes the records through the read, calculation and object-calculation
 * hooks. It then shapes them into a pivot with PivotJSON and sends it. Subclasses supply fields,
 * page attributes, calculations and the pivot calculation runner.
 */
package com.jaldelor.analytic;

import com.jaldelor.analytic.req.JsonRequest;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.Constants;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.micro2.Calc;
import com.jaldelor.micro2.FixGroupValue;
import com.jaldelor.model.AppConfigRpt;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.report.FieldRow;
import com.jaldelor.report.FieldRowAbs;
import com.jaldelor.report.IPivotCalculationDx;
import com.jaldelor.report.PivotJSON;
import com.jaldelor.report.PivotUtil;
import com.jaldelor.report.ReportServlet;
import com.jaldelor.report.ReportSqlBulder;
import com.jaldelor.report.RuntimeSequence;
import com.jaldelor.report.TableSection;
import com.jaldelor.report.UtilRpt;
import com.jaldelor.report.output.PivotHtml;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlPeriod;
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
 * A generic base class for pivot reporting. This acts as a controller and extends the {@link ReportServlet}.
  * This retains the features of ReportServlet.
  */
public abstract class AnalyticPivot extends ReportServlet {
	private static final long serialVersionUID = 1L;
	private static final Logger log = LogManager.getLogger(AnalyticPivot.class);


	/**
	 * A call point from the user's browser, sets/collects requests, makes query and send the result.
	 * @param request HttpServletRequest
	 * @param response  HttpServletResponse
	 * @throws ServletException  An error occurs
	 * @throws IOException A system error occurs
	 */
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		log.info("=====> "+_library+"/"+_appName+" starts...");
		// The request body must already be parsed into a JsonRequest and stored as the "jreq"
		// attribute; queryAndSend reads the same attribute again later.
		JsonRequest jreq = (JsonRequest) request.getAttribute("jreq");
		String secAction = ReqUtil.secAction(jreq);
		
		DxReportCompare.removeCompares(jreq);
		
		PageAttrRpt attr = getPageAttr();

		List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
		// Storing the adjusted field list on attr lets later helpers that only receive attr see
		// the same fields as this method.
		attr.appfields = appfields;
		
		// Model selection short-circuits before any request parsing or querying, returning the
		// field model with the Excel flag taken from the common configuration.
		if(secAction.equals(ReqUtil.SELECT_MODEL) ) {			
			int enableExcel = _appConfig.commConfig.getEnableExcel();
	     	jreq.getProperties().setEnableExcel(enableExcel);
	     	String jres = ResUtil.selectModel(appfields, jreq, _appConfig.filterOpts);
	     	log.debug(jres);
	     	ResUtil.sendJson(response, jres);
	     	return;
		}
		

		
		String msg0 = getRequests(request, response, attr);
		// A non-null message from getRequests ends the request here without this method writing
		// anything more to the response.
		if(msg0 != null ) {
			return;
		}

		// Filter selections from the JSON request are merged into the where-clause array already
		// held by attr.
		String[][] sqlWhere = ReqUtil.addFilterSelection(jreq, appfields, attr.getSqlWhere());
		attr.setSqlWhere(sqlWhere);
		
		
		List<RuntimeSequence> runtimeSeqquences = ReqUtil.runtimeSeqs(jreq, appfields);
		attr.setRuntimeSequences(runtimeSeqquences);
		

		HttpSession session = request.getSession();
		ServletContext context = getServletContext();
		
		UserDefinedView myView = new UserDefinedView(request, response, context, _library+"."+_appName+"s", getVisitor(request).getLoginUser());
		
		int redirected = myView.runUserDefinedView(session);
		// A nonzero result means the user-defined view already redirected, so continuing would
		// write a second response.
		if(redirected != 0) {
			return;
		}

		if(session.isNew() ) {
			attr.isFirstTime = true;
		}

		// When init is 1, the page maker is reset and the configuration reloaded before
		// checkReload runs; any error message left on the configuration then ends the request with
		// status 500.
		if(attr.init == 1) {
			PageMaker.reset();
			loadAppConfig(null, null);
		}



		checkReload(attr, request);
		if( _appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+_appConfig.errorMsg );
			return;
		}

		List<String> uflds = null;

		// The user-field path runs only when a subclass returns a template date. It gathers the
		// fields named in the request, adds period-analysis fields and the fields used by
		// application calculations and objects. It then replaces _query with one built on the
		// subclass mapper.
		if(templateDate() != null) {
			uflds = UserSpecUtil.userFields(jreq);
			uflds = SqlPeriod.addPeriodAnalysisFields(uflds, attr, appfields);
			uflds = UserSpecUtil.addAppFields(uflds, _fieldsUsedInAppcAndObject);
		}
		
		List<AppField> userFields = null;
		if(uflds != null) {
			userFields = AppField.userFields(uflds, appfields);
			_query = new DbQuery(getMapper(appfields, _appConfig, userFields));
		}
		
		Map<String, Object> dataMap = new HashMap<String, Object>();

		dataMap = PivotUtil.setInitialMapData(dataMap, session, request, myView, attr);

		SqlPeriod.setCompareDx(attr, appfields, request, jreq);

		
		// With reorder "Y", the report cached in the session is re-sorted and trimmed to the top
		// records instead of being queried again. If no report is cached, control falls through to
		// the full query. setMapdata gets an empty record list here, so the "row" and "row0"
		// entries come from getField().
		if(attr.reorder != null && attr.reorder.equals("Y")) {
			List report = (List) session.getAttribute(_sessionKeyForReport);
			if(report != null) {
				report = sortReport(report, attr);
				report = TableSection.checkTop10(report, _appConfig.top_records);
				setGreyNames(appfields, attr);
				
				String dspsql = (String) session.getAttribute(_sessionKeyForDspSQL);
				
				attr.isReportPage = true;
				UtilRpt.writeHeadSplash(attr, this.getClass(), response);
				setMapdata(new ArrayList(), (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
				SqlStatement sqlstmt = getInitSql2(attr);
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);
				sendPage(request, response, report, attr, dataMap);
				return;
			}
		}


		SqlStatement sqlstmt = getInitSql2(attr);
		setVariables(request, response, dataMap, appfields, attr, sqlstmt);
		if(attr.getRun() == 0) {
		}

		if(attr.hasError) {
			// The loop starts at index 1, so the error on the first runtime sequence is left as it
			// is while the others are turned into message descriptions.
			int n = attr.getRuntimeSequences().size();
			for(int i=1; i < n; i++) {
				RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
				rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
			}
			
			checkAdvSec(request, response, attr, appfields, sqlstmt);
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);

			// Only a one-page configuration sends a page on error, and it sends it with a null
			// report; otherwise nothing is sent from this branch.
			if( attr.appConfig.onePage ==1 ) {

				setVariables(request, response, dataMap, appfields, attr, sqlstmt);
				sendPage(request, response, null, attr, dataMap);
			}

			return;
		}

		// The SQL builder is picked by the configured database type, and the prompt adjustment is
		// applied before the statement is stored in the session. The same object is then passed on
		// to checkAdvSec and CheckSecureBy.
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance( _appConfig.dbtype );
		ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
		rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
		
		session.setAttribute(_sessionKeyForStmt, sqlstmt);

		checkAdvSec(request, response, attr, appfields, sqlstmt);

		CheckSecureBy(request, sqlstmt, attr);
		
		
		queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt);

		log.info("  -----> "+_library+"/"+_appName+" ends.");
	}


	/**
	 * Writes the head splash first, then sets system values, queries, and runs the read,
	 * calculation and object-calculation hooks in that order. The records are turned into a pivot
	 * table, and the pivot goes out as JSON with a meta part holding the error message and, in
	 * debug mode, the debug info.
	 */
	void queryAndSend(HttpServletRequest request, HttpServletResponse response, Map<String, Object> dataMap, List appfields,
			PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt) throws ServletException, IOException {


		UtilRpt.writeHeadSplash(attr, this.getClass(), response);
		String[] dspsqlar = new String[1];
		setSystemValues2(request, appfields, sqlstmt);
		List<FieldRowAbs> records = queryList(request, response, dataMap, appfields,  attr, visitor, dspsqlar, sqlstmt);
		
		objectReadRecord(records, request, appfields);
		doCalculation(request, records, appfields);
		objectCalcObj(records, request, appfields);
		
		List<TableSection> report = new ArrayList<TableSection>();

		IPivotCalculationDx calcRunner = calcRunner();
		JsonRequest jreq = (JsonRequest) request.getAttribute("jreq");
		PivotJSON pvTable = new PivotJSON(records, request, appfields, attr, calcRunner, jreq);		
		PivotHtml pivotJson = pvTable.makePivot(dataMap);
		
		
		// The "error" property carries whatever message queryList set, such as a query error or
		// the "no records" text.
		String meta = ResUtil.makeProperty("error", attr.getMessage(), "\"");

		if(attr.getDebug() == 1 ) {
			setDebugData(attr.getDebugInfo(), attr, request);
			String debugInfo = attr.getDebugInfo();
			meta = meta+ ","+ResUtil.makeProperty("debugInfo", debugInfo, "\"");			
		}
		
		// The Excel flag here comes from attr's configuration, not from the common configuration
		// used for model selection.
		int enableExcel = attr.getConfig().getEnableExcel();
     	jreq.getProperties().setEnableExcel(enableExcel);
        
		String json = ResUtil.dataJsonPivot(jreq, pivotJson, meta );
		ResUtil.sendJson(response, json);

	}
	
/**
 *  Executing the main query for getting report data from the database.
 *  If the number of records exceeds {@link AppConfigRpt#max_web_records} in the application
 *  configuration and the page is not a prompt page, the records are cleared.
 *
 */
protected List queryList(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields,
		PageAttrRpt attr, Visitor visitor, String[] dspsqlar, SqlStatement sqlstmt)
			throws ServletException, IOException {

		// The report is sorted on the first key field. The default direction comes from the key's
		// setting: "ASC" gives 1, anything else 0. A "sort_typ" request parameter overrides it.
		AppField firstKey = AppField.firstKey(appfields);
		attr.setSort_column(firstKey.name);
		
		int sortTypeApp = firstKey.key.getAscDesc().equals("ASC") ? 1 : 0;
		int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
		attr.setSort_type(sortType);

		List records = new ArrayList();
		String dspsql = sqlstmt.sqlstmt;
		// When data is suppressed, no query runs, the record list stays empty, and the message
		// becomes "please-make-selection" instead of "record-does-not-exist".
		boolean suppressData = Utils.suppressData2(request, _appConfig.suppressDataOnStartup);

		if(! attr.hasError) {
			QueryObj queryobj = new QueryObj();
			if(! suppressData ) {
				runQuery(queryobj, sqlstmt, attr);
				records = queryobj.getListResult();
				dspsql = queryobj.getSql().sqlstmt;
			}

			String sesKey = _library+_appName+_sessionKey1PageReportRecords;
			// The one-page record cache is cleared on every run. It is refilled only for one-page
			// selection requests that return at least one record, which also sets dbRecordExist.
			request.getSession().setAttribute(sesKey, null);
			
			if(attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
				attr.dbRecordExist = false;

				if(records.size() > 0) {
					request.getSession().setAttribute(sesKey, records);
					attr.dbRecordExist = true;
				}
			}
			
			
			String runError = queryobj.getError();
			if(runError != null && runError.trim().length() > 0) {
				attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig) );
			} else if(records.size() == 0) {
				if(! suppressData ) {
					attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));
				} else {
					attr.setMessage(UtilRpt.msgDesc("please-make-selection", null, _appConfig));
				}
			}

			// The message is chosen before this check, so with max_web_records at 500 and 501 rows
			// on a non-prompt page, the list is emptied but no "no records" message is set.
			if(records.size() > _appConfig.max_web_records && attr.ispromptPage == false ) {
				records.clear();
			}
		}

		// The displayed SQL is the one the query object actually ran, or the statement text when
		// the query was suppressed.
		dspsqlar[0] = dspsql;
		attr.setDebugInfo(dspsql);
		return records;
	}


	/**
	 * Despite the names, "row" holds the first record and "row0" the last; with no records, each
	 * gets a fresh getField() row. Both grand-total keys hold the same object: the first subtotal
	 * of the last report section, or a fresh getField() row when the report is empty.
	 */
	public void setMapdata(List records, List report, Map<String, Object> dataMap, PageAttrRpt attr) {
		int rows = records.size();
		FieldRow f0 = rows > 0 ? (FieldRow) records.get(0) : getField();
		FieldRow fl = rows > 0 ? (FieldRow) records.get(rows - 1) : getField();

		FieldRow fg = getField();

		if (report.size() > 0) {
			TableSection gsec = (TableSection) report.get(report.size() - 1);
			fg = gsec.getSubtotals().get(0);
		}

		dataMap.put("row0", fl);
		dataMap.put("row", f0);

		dataMap.put("grandTotal", fg);
		dataMap.put("grandTotal0", fg);

		dataMap.put("calc", new Calc(attr));
		dataMap.put("grpval", new FixGroupValue());
	}


	protected abstract void checkAdvSec(HttpServletRequest request, HttpServletResponse response, PageAttrRpt attr,
			List appfields, SqlStatement sqlstmt);

	protected abstract FieldRow getField();

	protected abstract FieldRow getField0();

	@Override
	protected void initApplicationAttributes() {}

	protected abstract List<AppField> applyRequestsToAppfields(HttpServletRequest request, HttpServletResponse response, PageAttrRpt attr);

	public abstract IPivotCalculationDx calcRunner();

	protected abstract PageAttrRpt getPageAttr();

	
	protected abstract void doCalculation(HttpServletRequest request, List<FieldRowAbs> records, List<AppField> appfields);
	
	/**
	 * This no-op hook runs before doCalculation, and objectCalcObj after it, so subclasses can
	 * work on the raw records and on the calculated records.
	 */
	protected void objectReadRecord(List rows, HttpServletRequest request, List<AppField> appfields) {};

	protected void objectCalcObj(List rows, HttpServletRequest request, List<AppField> appfields) {};
	
	
	@Override
	public void setServletContext(ServletContext context) {
		super.setServletContext(context);
	}

	/**
	 * Returning null keeps the user-field and mapper path in doGet switched off.
	 */
	protected String templateDate() {
		return null;
	}
	
	/**
	 * The default null mapper is used only when templateDate is overridden, since doGet calls this
	 * only on that path.
	 */
	protected ResultMapper getMapper(List<AppField> appfields, AppConfigRpt _appConfig, List<AppField> userFields) {
		return null;
	}
	
	protected ResultMapper getMapper(List<AppField> appfields, AppConfigRpt _appConfig) {
		return null;
	}
	
	@Override
	public void init() {
		log.debug("initialize... ");
		ServletContext context = getServletContext();
		// The embedded check is set up on the servlet context before the parent class
		// initialization runs.
		CheckEmbedded.setup(context);
		super.initialization();
	}

}

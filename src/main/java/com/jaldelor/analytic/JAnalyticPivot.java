/*
 * Serves a pivot-analysis request as JSON. doGet reads the parsed JsonRequest, applies request
 * values and filter selections to the page attributes, and then does one of three things: answers
 * a model-selection request at once, re-sorts a report cached in the session, or builds the SQL
 * statement and calls queryAndSend. queryAndSend gets records through queryList and passes them
 * through the subclass hooks objectReadRecord, doCalculation and objectCalcObj. It then builds the
 * pivot with PivotJSON and writes it through ResUtil.sendJson. Session attributes carry the
 * statement, the cached report and one-page records between requests.
 */
package com.jaldelor.analytic;

import com.jaldelor.analytic.req.JsonRequest;
import com.jaldelor.appmodel.AppModel;
import com.jaldelor.appmodel.JReport;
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
import com.jaldelor.workflow.ApplicationMetadata;
import com.jaldelor.workflow.WorkflowUtil;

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
 * Subclasses supply the page attributes, blank field rows, the calculation runner and the
 * advanced-security check, and must set model before doGet runs.
 */
public abstract class JAnalyticPivot extends JReport {

  private static final long serialVersionUID = 1L;
  private static final Logger log = LogManager.getLogger(JAnalyticPivot.class);
  /**
   * Must be non-null when doGet runs, which calls getName and getRoles on it; it is also handed to
   * getMapper when user fields are used.
   */
  public AppModel model;

  /**
   * Constructor of the object.
   */
  public JAnalyticPivot() {
    super();
  }

  @Override
  public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
    log.info("=====> " + _library + "/" + _appName + " starts...");
    // The JsonRequest must already be stored under the request attribute "jreq"; doGet uses it
    // with no null check.
    JsonRequest jreq = (JsonRequest) request.getAttribute("jreq");
    String secAction = ReqUtil.secAction(jreq);

    // Compare entries are stripped from the request before the field list is built from it.
    DxReportCompare.removeCompares(jreq);
    PageAttrRpt attr = getPageAttr();
    List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
    attr.appfields = appfields;

    String modelName = model.getName();
    // Any exception here, such as an empty model list, is swallowed, so the request goes on
    // without the model name being set.
    try {
      (jreq.getModels().get(0)).setName(modelName);
    } catch (Exception e) {
    }

    // A model-selection request only returns the field list, roles and filter options; no SQL is
    // built or run.
    if (secAction.equals(ReqUtil.SELECT_MODEL)) { // select model
      int enableExcel = _appConfig.commConfig.getEnableExcel();
      jreq.getProperties().setEnableExcel(enableExcel);
      (jreq.getModels().get(0)).setRoles(model.getRoles());
      String jres = ResUtil.selectModel(appfields, jreq, _appConfig.filterOpts);
      log.info(jres);
      ResUtil.sendJson(response, jres);
      return;
    }

    // A non-null result ends doGet here; doGet writes nothing further to the response itself.
    String msg0 = getRequests(request, response, attr);
    if (msg0 != null)
      return;

    // Filter selections from the JSON request are merged into the WHERE array already held by the
    // page attributes.
    String[][] sqlWhere = ReqUtil.addFilterSelection(jreq, appfields, attr.getSqlWhere());
    attr.setSqlWhere(sqlWhere);

    List<RuntimeSequence> runtimeSeqquences = ReqUtil.runtimeSeqs(jreq, appfields);
    attr.setRuntimeSequences(runtimeSeqquences);

    HttpSession session = request.getSession();
    ServletContext context = getServletContext();
    UserDefinedView myView = new UserDefinedView(request, response, context, _library + "." + _appName + "s", getVisitor(request).getLoginUser());
    // A non-zero result from the user-defined view ends the request.
    int redirected = myView.runUserDefinedView(session);
    if (redirected != 0)
      return;

    if (session.isNew()) {
      attr.isFirstTime = true;
    }

    // With init set to 1, the page cache is reset and the configuration is reloaded before
    // checkReload and the error check below.
    if (attr.init == 1) {
      PageMaker.reset();
      loadAppConfig(null, null);
    }

    checkReload(attr, request);

    // Checked after any reload, so a configuration that failed to load answers with HTTP 500
    // instead of running a query.
    if (_appConfig.errorMsg != null) {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
      return;
    }

    List<String> userFlds = null;
    // templateDate returns null by default, so this user-field path runs only when a subclass
    // overrides it.
    if (templateDate() != null) {
      userFlds = UserSpecUtil.userFields(jreq);
      userFlds = SqlPeriod.addPeriodAnalysisFields(userFlds, attr, appfields);
      userFlds = UserSpecUtil.addAppFields(userFlds, _fieldsUsedInAppcAndObject);
    }

    List<AppField> userFields = null;
    if (userFlds != null) {
      userFields = AppField.userFields(userFlds, appfields);
      // The query object is replaced by one built on the four-argument getMapper, whose default
      // returns null.
      _query = new DbQuery(getMapper(appfields, _appConfig, userFields, model));
    }

    Map<String, Object> dataMap = new HashMap<String, Object>();
    dataMap = PivotUtil.setInitialMapData(dataMap, session, request, myView, attr);

    SqlPeriod.setCompareDx(attr, appfields, request, jreq);

    // With reorder set to "Y" and a report cached in the session, the report is re-sorted, cut to
    // top_records and sent without querying the database. If nothing is cached, control falls
    // through to a new query.
    if (((attr.reorder != null) && attr.reorder.equals("Y"))) {
      @SuppressWarnings("unchecked")
      List report = (List) session.getAttribute(_sessionKeyForReport);
      if (report != null) {
        report = sortReport(report, attr);
        report = TableSection.checkTop10(report, _appConfig.top_records);
        setGreyNames(appfields, attr);
        String dspsql = (String) session.getAttribute(_sessionKeyForDspSQL);
        attr.isReportPage = true;
        UtilRpt.writeHeadSplash(attr, this.getClass(), response);
        // An empty record list is passed, so "row" and "row0" become blank rows from getField.
        setMapdata(new ArrayList(), (List) session.getAttribute(_sessionKeyForReport), dataMap, attr);
        SqlStatement sqlstmt = getInitSql2(attr);
        setVariables(request, response, dataMap, appfields, attr, sqlstmt);
        sendPage(request, response, report, attr, dataMap);
        return;
      }
    }

    SqlStatement sqlstmt = getInitSql2(attr);
    setVariables(request, response, dataMap, appfields, attr, sqlstmt);

    if (attr.getRun() == 0) {
    }

    // Index 0 of the runtime sequences is skipped; only later entries get their error text
    // translated. A page is sent only when onePage is 1; otherwise doGet returns without writing
    // one.
    if (attr.hasError == true) {
      int n = attr.getRuntimeSequences().size();
      for (int i = 1; i < n; i++) {
        RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
        rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
      }

      checkAdvSec(request, response, attr, appfields, sqlstmt);
      setVariables(request, response, dataMap, appfields, attr, sqlstmt);
      if (attr.appConfig.onePage == 1) {
        setVariables(request, response, dataMap, appfields, attr, sqlstmt);
        sendPage(request, response, null, attr, dataMap);
      }
      return;
    }

    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
    ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
    rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
    // The statement is stored in the session before the security checks and the query run.
    session.setAttribute(_sessionKeyForStmt, sqlstmt);
    checkAdvSec(request, response, attr, appfields, sqlstmt);
    CheckSecureBy(request, sqlstmt, attr);
    queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request),  sqlstmt);
    log.info("  -----> " + _library + "/" + _appName + " ends.");
  }

  @SuppressWarnings("unchecked")
  void queryAndSend(HttpServletRequest request, HttpServletResponse response, Map<String, Object> dataMap, List appfields, PageAttrRpt attr, Visitor visitor, 
   SqlStatement sqlstmt) throws IOException {
    UtilRpt.writeHeadSplash(attr, this.getClass(), response);
    // A one-element array serves as an out-parameter through which queryList passes back the SQL
    // text it ran.
    String[] dspsqlar = new String[1];
    setSystemValues2(request, appfields, sqlstmt);
    // Application metadata from the "D" JSON file is attached to the statement only when that file
    // yields any.
    String appJsonFile = appJsonFile(request, "D");
    ApplicationMetadata appMeta = WorkflowUtil.appMeta(appJsonFile);
    if (appMeta != null)
      sqlstmt.setAppMetaInJson(appMeta);

    // The hooks run in a fixed order: read, calculate, then object calculation, so each one sees
    // the results of the one before.
    List<FieldRowAbs> records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);
    objectReadRecord(records, request, appfields);
    doCalculation(request, records, appfields);
    objectCalcObj(records, request, appfields);

    List<TableSection> report = new ArrayList<TableSection>();
    IPivotCalculationDx calcRunner = calcRunner();

    JsonRequest jreq = (JsonRequest) request.getAttribute("jreq");
    PivotJSON pvTable = new PivotJSON(records, request, appfields, attr, calcRunner, jreq);

    PivotHtml pivotJson = pvTable.makePivot(dataMap);

    // The meta text always carries the message; debug info is appended only when debug is 1.
    String meta = ResUtil.makeProperty("error", attr.getMessage(), "\"");
    if (attr.getDebug() == 1) {
      setDebugData(attr.getDebugInfo(), attr, request);
      String debugInfo = attr.getDebugInfo();
      meta = meta + "," + ResUtil.makeProperty("debugInfo", debugInfo, "\"");
    }

    int enableExcel = attr.getConfig().getEnableExcel();
    jreq.getProperties().setEnableExcel(enableExcel);
    String json = ResUtil.dataJsonPivot(jreq, pivotJson, meta);
    ResUtil.sendJson(response, json); // Communication with browser complete

  } // queryAndSend(

  // ========================================================
  // queryList - run the query and return the records
  // dspsqlar[0] - receives the SQL that was run
  // ========================================================
  protected List queryList(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, String[] dspsqlar, SqlStatement sqlstmt)  throws IOException {
    // The first key field sets the sort column. Sort type defaults to 1 for ASC and 0 otherwise,
    // and the "sort_typ" request parameter overrides it; a DESC key with no parameter gives 0.
    AppField firstKey = AppField.firstKey(appfields);
    attr.setSort_column(firstKey.name);
    int sortTypeApp = ((firstKey.key.getAscDesc().equals("ASC")) ? 1 : 0);
    int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp); 
    attr.setSort_type(sortType);
    List records = new ArrayList();

    String dspsql = sqlstmt.sqlstmt;

    // ============================
    boolean suppressData = Utils.suppressData2(request, _appConfig.suppressDataOnStartup);
    // When attr.hasError is set, no query runs and the statement text is returned as the SQL, with
    // an empty list.
    if (!attr.hasError) {
      QueryObj queryobj = new QueryObj();
      // When data is suppressed, the query is skipped, records stay empty and the message becomes
      // "please-make-selection".
      if (!suppressData) {
        runQuery(queryobj, sqlstmt, attr);
        records = queryobj.getListResult();
        dspsql = queryobj.getSql().sqlstmt;
      }

      // The one-page session entry is cleared on each run and filled again only for one-page
      // selection requests that return at least one row.
      String sesKey = _library + _appName + _sessionKey1PageReportRecords;
      request.getSession().setAttribute(sesKey, null);
      if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
        attr.dbRecordExist = false;
        if (records.size() > 0) {
          request.getSession().setAttribute(sesKey, records);
          attr.dbRecordExist = true;
        }
      }

      String runError = queryobj.getError();
      // A query error message takes precedence over the empty-result message.
      if ((runError != null) && (runError.trim().length() > 0)) {
        attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
      } else if (records.size() == 0) {
        if (!suppressData) {
          attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));
        } else {
          attr.setMessage(UtilRpt.msgDesc("please-make-selection", null, _appConfig));
        }
      }

      // Results over max_web_records are dropped unless this is a prompt page. For example, with a
      // limit of 5000, 5001 rows come back as an empty list; no empty-result message is set,
      // because the count was checked before clearing.
      if ((records.size() > _appConfig.max_web_records) && !attr.ispromptPage) {
        records.clear();
      }
    } // hasError(
    dspsqlar[0] = dspsql;
    attr.setDebugInfo(dspsql);
    return records;
  } // queryList(

  // ========================================================
  // setMapData
  // ========================================================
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
  } // setMapdata(

  protected abstract void checkAdvSec(HttpServletRequest request, HttpServletResponse response, PageAttrRpt attr, List appfields, SqlStatement sqlstmt);

  /**
   * Called by doGet when user fields are in use; a null return leaves the new DbQuery with a null
   * mapper.
   */
  protected ResultMapper getMapper(List<AppField> appfields, AppConfigRpt _appConfig, List<AppField> userFields, AppModel model) {
    return null;
  };

  // ========================================================
  // getMapper - implemented by sub-class if needed
  // ========================================================
  protected ResultMapper getMapper(List<AppField> appfields, AppConfigRpt _appConfig, AppModel model) {
    return null;
  };

  protected abstract PageAttrRpt getPageAttr();

  protected abstract void doCalculation(HttpServletRequest request, List<FieldRowAbs> records, List<AppField> appfields);

  /**
   * Supplies the blank rows that setMapdata uses when there are no records or no report sections.
   */
  protected abstract FieldRow getField();

  protected abstract FieldRow getField0();

  protected abstract List<AppField> applyRequestsToAppfields(HttpServletRequest request, HttpServletResponse response, PageAttrRpt attr);

  /**
   * The runner returned here is handed to PivotJSON to do the pivot calculations.
   */
  public abstract IPivotCalculationDx calcRunner();

  // ==========================================
  // Object Specific Business Logic - Optional
  // ==========================================
  protected void objectReadRecord(List rows, HttpServletRequest request, List<AppField> appfields) {
    return;
  } // objectReadRecord(

  // NODIST_REMOVE_BEGIN
  protected void objectCalcObj(List rows, HttpServletRequest request, List<AppField> appfields) {
    return;
  } // objectCalcObj(
  // NODIST_REMOVE_END

  // =============
  // end Optional
  // =============

  @Override
  protected void initApplicationAttributes() {
    // Override in sub class
  }

  @Override
  public void setServletContext(ServletContext context) {
    super.setServletContext(context);
  }

  /**
   * A non-null return makes doGet build user fields and a dedicated result mapper.
   */
  protected String templateDate() { // Not necessarily a date. Template is used for data analysis
    return null;
  }

  @Override
  public void init() {
    log.info("initialize... ");
    ServletContext context = getServletContext();
    CheckEmbedded.setup(context);
    super.initialization();
  }

} // JAnalyticPivot

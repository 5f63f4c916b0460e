/*
 * Serves a preview of a pivot report built from an application's JSON metadata. doGet validates
 * the library and application names, loads the metadata, converts it to database form, and
 * configures the inherited servlet fields (config, session keys, subtotal defaults). It then
 * either shows the prompt page or builds the SQL, runs it through DbQuery with the nested Mapper,
 * applies exit objects, calculations and formatting, renders the pivot table into the data map and
 * sends the page. The nested Page adapts the application model into the report page attributes,
 * including join clauses, selection criteria and sequence keys. Most exit paths clear the
 * temporary preview files for the application's ssid.
 */
package GARTANIA;

import com.jaldelor.api.utils.DataModelUtil;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.cloud.CloudUtil;
import com.jaldelor.data_json.ConvertJsonToDB;
import com.jaldelor.data_json.MrcDataJsonUtil2;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.generator2.model.AppData;
import com.jaldelor.generator2.model.AppKey;
import com.jaldelor.generator2.model.ApplAttributes;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.IFormatNumber;
import com.jaldelor.http.InputFieldEditor;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.micro2.Calc;
import com.jaldelor.micro2.FixGroupValue;
import com.jaldelor.model.AppConfigRpt;
import com.jaldelor.model.AppField;
import com.jaldelor.model.CalcElement;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.preview.CalcEval;
import com.jaldelor.preview.ExtObjects;
import com.jaldelor.preview.Field;
import com.jaldelor.report.FormEditorRpt;
import com.jaldelor.report.Pivot;
import com.jaldelor.report.PivotUtil;
import com.jaldelor.report.ReportServlet;
import com.jaldelor.report.ReportSqlBulder;
import com.jaldelor.report.RuntimeSequence;
import com.jaldelor.report.TableSection;
import com.jaldelor.report.UtilRpt;
import com.jaldelor.sqlexpr.Join;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.util.Embedded;
import com.jaldelor.util.InterpretiveUtil;
import com.jaldelor.util.MrcToolProperties;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.ServerProperties;
import com.jaldelor.util.UserDefinedView;
import com.jaldelor.workflow.ApplicationMetadata;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mrc.common.Application;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Report servlet specialised for interpretive pivot previews; it keeps no state of its own beyond
 * the logger and reuses the instance fields inherited from ReportServlet, which each request
 * reassigns.
 */
public class PREVIEWPVT extends ReportServlet  {

	private Logger log = LogManager.getLogger(PREVIEWPVT.class);
	private static final String KEY_SES_SPEC = "key-ses-specs901";
	private static final String sep=File.separator;

	/**
	 * Overrides the no-argument servlet init with an empty body; configuration is loaded per
	 * request inside doGet.
	 */
	public void init() 
	{
		
	}

	/**
	 * Handles a preview request in a fixed order: parameter and name checks, metadata load and
	 * conversion, servlet field setup, error checks, user-defined view, datasource swap, then one
	 * of three branches: re-sorting a cached report, the prompt page (no run or prompt errors), or
	 * a full query. Each branch writes the whole response and returns.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{

		// Set before anything else so every inherited helper called below sees that this request
		// is an interpretive preview.
		_isInterpretivePreview = true;// check if it's preview
		String appDictionary = Util.getRequestParam(request, "lib", "MRCWORKLIB");

		// The lib value may arrive with a query string glued on, for example "MYLIB?x=1" becomes
		// "MYLIB"; a value starting with '?' has pos 0 and is kept as is.
		int pos = appDictionary.indexOf("?");
		if ( pos > 0){
			appDictionary = appDictionary.substring(0,pos);
		}

		String appName = Util.getRequestParam(request, "app", "R00020s");
		// Kept with its trailing character because the metadata file is named after it, for
		// example "R00020s" loads "R00020s.json".
		String origAppname = appName;
		int retrn = Util.getRequestParam(request, "retrn", 10);
		String qtype = Util.getRequestParam(request, "qtype", "R");

		// Both names later become parts of file paths, so anything that is not a single plain path
		// segment is rejected before any file is touched.
		if (!isPlainName(appDictionary) || !isPlainName(appName)) {
			response.sendRedirect("/webapp/mrc/screens/preview_error.jsp?error_type=error");
			return;
		}

		// Drops the last character; isPlainName guarantees at least one character, so "R00020s"
		// becomes "R00020" and a one-letter name becomes empty.
		appName = appName.substring(0, appName.length() - 1);//remove s from app name

		ServletContext context = getServletContext();
		String embedDs = MetaUtil.dsFromAppContext(request);
		String mpowerRoot = MetaUtil.mpowerRoot(context);
		ApplicationMetadata meta = MrcDataJsonUtil2.appMeta(
				origAppname+".json"
				, appDictionary
				, mpowerRoot);
		
		// The converted model must be in the database before InterpretiveUtil is built from the
		// same dictionary, retrn and qtype.
		ConvertJsonToDB convert =  new ConvertJsonToDB(embedDs, appDictionary, retrn, qtype);
		convert.convertToDB(meta.getAppModel());
		
		
		InterpretiveUtil iUtil = new InterpretiveUtil(request, appDictionary, response, appName, context, "PREVIEWPVT", false, false, true, retrn, qtype);
		
		
		// The model is set explicitly so getAppData works on the metadata just loaded rather than
		// on anything InterpretiveUtil reads itself.
		iUtil.setModel(meta.getAppModel());
		AppData app = iUtil.getAppData();
		//Fill in  global fields
		
		_formEditor = new FormEditorRpt(InputFieldEditor.instance());
		_appName = "PREVIEWPVT";
		_appNumber = app.getAppl().getRetrn();
		_library = appDictionary;

		// Skeleton names combine servlet name, stripped app name and ssid, for example app
		// "R00020" with ssid "A1" gives "PREVIEWPVTs_R00020_A1.html" and
		// "PREVIEWPVT_R00020_A1.html".
		_skeletonp = _appName +"s_"+appName+"_"+app.getApplication().getSsid()+".html";

		_skeleton = _appName +"_"+appName+"_"+app.getApplication().getSsid()+".html";

		// Session keys are derived from library and servlet name, so every preview in the same
		// library shares the same statement, report and SQL keys.
		_sessionKeyForStmt = _library + _appName;
		_sessionKeyForReport = "REPORT-" + _library + _appName;
		_sessionKeyForDspSQL  = "DSPSQL-" + _library + _appName;

		// The config path stays null unless the request runs from a command, and a cloud install
		// replaces it with the library's class location.
		String path = null;
		if(runFromCommand)
		{
			path = "run-from-command";
		}
		if (CloudUtil.isCloud())
			path = CloudUtil.appClassLocation(ServerProperties.mpowerRoot, _library);

		loadAppConfig(path, null);

		// A second path names the folder of generated preview files: the web app's WEB-INF/classes
		// with "mrcwebgui" replaced by "mrcjava" (or the cloud class location), plus the library
		// name.
		path = context.getRealPath("/WEB-INF"+sep+"classes").replace("mrcwebgui", "mrcjava");
	    if(CloudUtil.isCloud())
	    	path = CloudUtil.appClassLocation(ServerProperties.mpowerRoot, _library);
	    String deleteFilePath = path + sep+ _library;
		
		_formEditor.setMessages_mnt(_appConfig.messages_mnt);
		log.info("initialization of " + _appName + " completed.");

		// Subtotal and detail defaults must exist before Page is built, because the page
		// attributes read them.
		initApplicationAttributes(app);


		//check if files are not empty
		if(app.getFields().size() == 0 || app.getKeys().size() == 0)
		{

			// With no fields the error type is "fields"; fields present but no sequence keys gives
			// "sequence_keys".
			String errorDesc = "fields";
			if(app.getFields().size() > 0)
				errorDesc = "sequence_keys";
			sendPreviewErrorPage( response,  iUtil,  deleteFilePath,   app.getApplication().getSsid(),  errorDesc );
			return;
		}
		log.info("=====> " + _library + "/" + _appName + " starts...");
		Page attr = new Page(app);
		
		// Index 0 of sqlFiles is always the primary file (see setFiles), so only the primary file
		// is checked for the ".sfm" marker, case-insensitively.
		if(attr.sqlFiles().size() > 0){
			String file1 = (String) attr.sqlFiles().get(0);
			//check if in memory
			if(file1.toLowerCase().contains(".sfm")){
				response.sendRedirect("/webapp/mrc/screens/preview_error.jsp?error_type=inmemory");
				iUtil.clearTemporaryPreviewFiles(deleteFilePath, app.getApplication().getSsid());
				return;
			}
		}

		// Applies pivot row and column choices from the request before the field list is built,
		// since appFields uses them to set sequence keys.
		List appfields = applyRequestsToAppfields(request, response, attr, app);
		
		String msg0 = getRequests(request, response, attr);
		// For app_type 15 both the page attribute and the config are capped at 10 records.
		if( _appConfig.app_type == 15)
		{
			attr.setTop10(10);
			_appConfig.top_records = 10;
		}
		// The query object is created before the early return below, and is rebuilt again in
		// queryAndSend.
		_query = new DbQuery(new Mapper(appfields, _appConfig, app));

		// A non-null message from getRequests means that call has already handled the response.
		if(msg0 != null)
		{
			return;
		}

		HttpSession     session  = request.getSession();

		if (session.isNew())
			attr.isFirstTime = true;

		// An init request resets PageMaker and reloads the config with a null path, replacing what
		// was loaded above.
		if (attr.init == 1)
		{
			PageMaker.reset();
			loadAppConfig(null, null);
		}

		checkReload(attr, request);

		// Checked after checkReload, so config errors from either load end in the generic error
		// page.
		if(_appConfig.errorMsg != null)
		{
			sendPreviewErrorPage( response,  iUtil,  deleteFilePath,   app.getApplication().getSsid(),  "unknown" );
			return;
		}

		UserDefinedView myView = new UserDefinedView(request,response,context, _library + "." + _appName + "s",
				getVisitor(request).getLoginUser());

		// A non-zero result means the user-defined view already redirected or wrote the response.
		int redirected = myView.runUserDefinedView( session);

		if(redirected != 0) {
			return;
		}
		Visitor visitor = getVisitor(request);
		// Licensed database type and session datasource from the visitor replace the configured
		// ones through Embedded before any SQL is built.
		int dbtype = Embedded.swapDbtype(visitor.getDbtypeLicensed(), _appConfig.dbtype);
		_appConfig.dbtype = dbtype;
		String ds =  Embedded.swapDatasource(visitor.getSessionDsLicensed(), attr.sessionDataSource);
		attr.sessionDataSource = ds;

		// When the tool property is exactly "true", the datasource comes from the dictionary held
		// in the session under "keymrcdct", and a table-name-only flag of "1" switches
		// tableNameFmt to 1.
		boolean useRuntimeDatasource = MrcToolProperties.getToolProperty("use_runtime_datasources","false").equals("true");
		if(useRuntimeDatasource) {
			String sessionLib = (String) session.getAttribute("keymrcdct");
			String tableNameOnly =  DataModelUtil.getTablenameOnly(CheckEmbedded.mPowerLoc,sessionLib );
			attr.sessionDataSource = DataModelUtil.getDictionaryDatasource(CheckEmbedded.mPowerLoc,sessionLib);
			_query.setUseRuntimeContext(true);
			if(tableNameOnly.equals("1"))
				_appConfig.tableNameFmt = 1;
		}
		Map dataMap = new HashMap();
		setVariablesBefore( request, response, dataMap,  appfields,  attr);

		// setInitialMapData returns the map to use from here on, so the reassignment matters.
		dataMap = PivotUtil.setInitialMapData(dataMap, session, request, myView, attr);
		dataMap.put("view_select_list", "");
		dataMap.put("appName", request.getParameter("app"));
		dataMap.put("appLib", appDictionary);
		dataMap.put("context", context);
		dataMap.put("qtype", qtype);
		dataMap.put("retrn", retrn);
		dataMap.put("isInterpretivePreview", true);
		dataMap.put("compVal1", "");
		dataMap.put("compVal2", "");

		if (CloudUtil.isCloud()) {
		   	String clsdir = CloudUtil.appClassLocation(ServerProperties.mpowerRoot, _library);
		   	dataMap.put("cloud_app_class_dir", clsdir);
		}

		// Subtotal level selections are copied from the request into the map as G_TOTAL and one S_
		// entry per key.
		setSubtotalLevelsForMap(dataMap, request,app);
		// A reorder request reuses the report cached in the session: it is re-sorted, trimmed to
		// top_records and sent without querying again. If no report is cached, control falls
		// through to a normal run.
		if (attr.reorder != null && attr.reorder.equals("Y")) {

			List report = (List) session.getAttribute(_sessionKeyForReport);
			if (report != null){
				report = sortReport( report, attr);
				report = TableSection.checkTop10(report, _appConfig.top_records);
				setGreyNames(appfields, attr);
					String dspsql = (String) session
						.getAttribute(_sessionKeyForDspSQL);
				attr.isReportPage = true;
				attr.appConfig.displaySplash = 0;


				UtilRpt.writeHeadSplash(attr,this.getClass(), response);
				// The session report is passed so the grand total comes from its last section; the
				// empty list leaves the row entries blank.
				setMapdata( new ArrayList(), (List) session.getAttribute(_sessionKeyForReport), dataMap, attr, app);

				SqlStatement sqlstmt = getInitSql2( attr);


				setVariables( request, response, dataMap, appfields, attr, sqlstmt);

				sendPage(request, response, report, attr, dataMap);
				return;
			}
	    }
		
		// Security check
		String appSec = appSec( request, _library,_appName);
		if (! appSec.equals("OK")) {
			attr.setMessage(appSec);
			attr.setRun(0);
		}
		SqlStatement sqlstmt = getInitSql2( attr);
		setVariables( request, response, dataMap, appfields, attr, sqlstmt);
		// Run 0 means no query yet: the prompt page is sent and the preview files are cleared.
		if (attr.getRun() == 0 ) 
		{

			checkAdvSec(request, response, attr, appfields, sqlstmt);
			setVariables( request, response, dataMap, appfields, attr, sqlstmt);

			displayPrompt(request, response, dataMap, appfields, attr, sqlstmt,app);
			iUtil.clearTemporaryPreviewFiles(deleteFilePath, app.getApplication().getSsid());
			return;
		}
		
			
		// Validate the prompt keys

		attr.hasError = _formEditor.checkPromptKeys2( attr, appfields);
		

		// Prompt key errors are turned into message text; the loop starts at index 1, so the
		// sequence at index 0 keeps its raw error value.
		if (attr.hasError) 
		{
			// display errors
			int n = attr.getRuntimeSequences().size();
			for (int i = 1; i < n; i++) 
			{
				RuntimeSequence rseq  = attr.getRuntimeSequences().get(i);
				rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
			}
			checkAdvSec(request, response, attr, appfields, sqlstmt);
			setVariables( request, response, dataMap, appfields, attr, sqlstmt);
			// One-page apps resend the report page with no rows; others go back to the prompt
			// page.
			if (attr.appConfig.onePage == 1) {
				setVariables( request, response, dataMap, appfields, attr, sqlstmt);

				sendPage(request, response, null, attr, dataMap);
			}
			else 
				displayPrompt(request, response, dataMap, appfields, attr, sqlstmt, app);
			iUtil.clearTemporaryPreviewFiles(deleteFilePath, app.getApplication().getSsid());
			return;
		}

		
		SqlBuilder sqlbuilder;
		ReportSqlBulder rptSqlbuilder;
		// The builder matches the database type settled above; changeForPrompt applies the prompt
		// values to sqlstmt before it is stored and run.
		sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
		rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
		
		
		
		// The statement goes into the session before the security steps adjust it further.
		session.setAttribute(_sessionKeyForStmt, sqlstmt);
		checkAdvSec(request, response, attr, appfields, sqlstmt);
		

		CheckSecureBy(request, sqlstmt, attr);
		queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt, app);
		iUtil.clearTemporaryPreviewFiles(deleteFilePath, app.getApplication().getSsid());
		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}
	
	/**
	 * Accepts only a single, non-empty path segment: "MYLIB" passes, while "", ".", "..", "a/b",
	 * "a\\b" and anything File.getName would shorten fail.
	 */
	private static boolean isPlainName(String name) {
		return name != null && name.length() > 0
				&& !name.equals(".") && !name.equals("..")
				&& name.indexOf('/') < 0 && name.indexOf('\\') < 0
				&& name.equals(new File(name).getName());
	}

	/**
	 * Redirects to the shared error page, mapping "unknown" to "error" and passing other types
	 * through, then deletes the temporary preview files for the ssid. Callers must return right
	 * after, since the response is committed.
	 */
	public void sendPreviewErrorPage(HttpServletResponse response, InterpretiveUtil iUtil, String deleteFilePath, String ssid,  String type )
			throws IOException 
	{
		if(type.equals("unknown"))
			response.sendRedirect("/webapp/mrc/screens/preview_error.jsp?error_type=error");
		else
			response.sendRedirect("/webapp/mrc/screens/preview_error.jsp?error_type="+type);
		iUtil.clearTemporaryPreviewFiles(deleteFilePath, ssid);
		return;
		
	}
	/**
	 * Runs the stored statement and renders the pivot. Order: system values, query, *JREADRCRD
	 * exit objects, calculations, *JCALCOBJ exit objects, formatting, pivot building, map data,
	 * optional session save and sort, top N trim, then send.
	 */
	void queryAndSend(HttpServletRequest request, HttpServletResponse response,
			Map dataMap, List appfields,
			PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt, AppData app)
					throws ServletException, IOException {
		_query = new DbQuery(new Mapper(appfields, _appConfig, app));
		attr.appConfig.displaySplash = 0;

		UtilRpt.writeHeadSplash(attr,this.getClass(), response);

		// One-element array used as an out-parameter so queryList can hand back the SQL text for
		// debug display.
		String[] dspsqlar = new String[1];
		setSystemValues(request, appfields, sqlstmt);
		
		List records = queryList(request, response, dataMap, appfields, attr, visitor,  dspsqlar, sqlstmt);

		ExtObjects object = new ExtObjects();
		object.callObjects("*JREADRCRD", getVisitor(request), records, request, appfields, app, _appConfig.procNameFmt,  _appConfig.datasourceType , _mrcDatasource);


		// Do calculations and formatting
		doCalculation(request, records, appfields, app);
		object.callObjects("*JCALCOBJ", getVisitor(request), records, request, appfields, app, _appConfig.procNameFmt,  _appConfig.datasourceType , _mrcDatasource);

		formatResult(records, appfields, attr, app);
		List report = new ArrayList();

		StringBuffer sb = new StringBuffer();
		// The pivot is built from the formatted records and stored as a buffer under "pivot" for
		// the page template.
		Pivot pvTable = new Pivot(records, request, appfields, attr);
		sb =  pvTable.makePivot( dataMap)	;
		dataMap.put("pivot", sb);

		// report is still empty at this point, so grandTotal and grandTotal0 are fresh blank
		// Fields.
		setMapdata(records, report, dataMap, attr, app);

		HttpSession session = request.getSession();

		if (attr.getAdvancedSort() == 1) {
			saveReportInSession(request, report, attr);
			
		} 
		
		if (attr.getCur_sort_col() != null
				&& attr.getCur_sort_col().length() > 0) {
			report = sortReport( report, attr);
			
			
		} 
		// checkTop10 trims the report to top_records; the untrimmed list is what may have been
		// saved in the session.
		List report2 = TableSection.checkTop10(report, _appConfig.top_records);
		
		setDebugData(dspsqlar[0], attr, request);
		
		attr.isReportPage = true;
		attr.emptyRow = new Field();

		sendPage(request, response, report2, attr, dataMap);
	}

	/**
	 * Runs the statement and returns the mapped rows, also setting sort defaults and session
	 * copies. The sort type comes from the sort_typ parameter, defaulting to 1 when the first key
	 * is ASC and 0 otherwise.
	 */
	List queryList(HttpServletRequest request,
			HttpServletResponse response, Map dataMap,
			List appfields, PageAttrRpt attr, Visitor visitor, 
			String[] dspsqlar, SqlStatement sqlstmt)
					throws ServletException, IOException 
	{
		
		AppField firstKey = AppField.firstKey(appfields);
		attr.setSort_column(firstKey.name);
		int sortTypeApp = firstKey.key.getAscDesc().equals("ASC") ? 1 : 0;
		int sortType = Util.getRequestParam(request, "sort_typ",  sortTypeApp);
		attr.setSort_type(sortType);

		setGreyNames(appfields, attr);


		List records  = new ArrayList();
		String dspsql = sqlstmt.sqlstmt;
		// With prompt errors no query runs; an empty list is returned and the SQL text stays the
		// unexecuted statement.
		if (!attr.hasError) {
			QueryObj queryobj = new QueryObj();
			
			
			runQuery(queryobj, sqlstmt, attr);
			records = queryobj.getListResult();
			
			
			// The one-page key is cleared on every run and refilled only for one-page selection
			// requests that returned rows; dbRecordExist follows the same rule.
			saveRecordsInSession(request, records, attr);
			String sesKey = _library + _appName + _sessionKey1PageReportRecords;
			if(request!= null && request.getSession() != null)
			{
				request.getSession().setAttribute(sesKey,null);
				if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
					attr.dbRecordExist = false;
					if(records.size() > 0){
						request.getSession().setAttribute(sesKey, records);
						attr.dbRecordExist = true;
					}
				}
			}


			// Any non-blank query error redirects to the error page; an empty result instead sets
			// the "record-does-not-exist" message.
			String runError = queryobj.getError();
			if (runError != null && runError.trim().length() > 0)
			{
				response.sendRedirect("/webapp/mrc/screens/preview_error.jsp?error_type=error");
			} 
			else if(records.size() == 0)
				attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));

			// Above max_web_records the rows are dropped entirely, not truncated, unless this is
			// the prompt page.
			if (records.size() > _appConfig.max_web_records && ! attr.ispromptPage) 
			{
				records.clear();

			}
			dspsql = queryobj.getSql().sqlstmt;
		}
		
		dspsqlar[0] = dspsql;
		
		return records;
	}

	@Override
	protected void initialization() {

	}
	/**
	 * Detail defaults to 1 when sumdet is "D", otherwise 2. Level 0 (grand total) is always on and
	 * each key's seqno slot follows its subTotal flag, so every seqno must fit within
	 * _showTotalDft.
	 */
	public void initApplicationAttributes(AppData app) {

		ApplAttributes appl =  app.getAppl();
		if (appl.getSumdet().equals("D"))
			_showDetailDft = 1;
		else 
			_showDetailDft = 2;

		_showTotalDft[0] = 1;
		Iterator itr = app.getKeys().iterator();
		while(itr.hasNext())
		{
			AppKey key = (AppKey)itr.next();
			_showTotalDft[key.getSeqno()] =  key.getSubTotal().equals("Y") ? 1 : 0;
		}
		// Boolean: Display new page after each subtotal
		_newPage[2] = false;
		_newPage[1] = false;
		return;
	}
	protected void initApplicationAttributes() { }
	protected void cleanup(HttpServletRequest req, HttpServletResponse res) {}

	/**
	 * Each level flag defaults to 0 when absent, for example a key with name_fi "CUST" reads
	 * parameter "S_CUST".
	 */
	public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request, AppData app) {
		Iterator itr = app.getKeys().iterator();
		dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0));
		while(itr.hasNext())
		{
			AppKey key = (AppKey)itr.next();
			dataMap.put("S_" + key.getName_fi(), 
					Util.getRequestParam(request, "S_" + key.getName_fi(), 0));
		}

	}

	/**
	 * "row" is the first record and "row0" the last; with no records both are blank Fields. The
	 * grand total is subtotal 0 of the last report section, otherwise a blank Field, and is stored
	 * under two keys.
	 */
	public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr, AppData app)
	{
		Field f0;
		Field fl;
		if (records.size() > 0) {
			f0 = (Field) records.get(0);
			fl = (Field) records.get(records.size() - 1);
		} else {
			f0 = new Field(app);
			fl = new Field(app);
		}
		Field fg = new Field(app);
		if (report.size() > 0)
		{
			TableSection gsec = (TableSection) report
					.get(report.size() - 1);
			fg = (Field) gsec.getSubtotals().get(0);
		}


		dataMap.put("row0", fl);
		dataMap.put("row", f0);
		dataMap.put("grandTotal", fg);
		dataMap.put("grandTotal0", fg);
		dataMap.put("calc", new Calc(attr));
		dataMap.put("grpval", new FixGroupValue());
		dataMap.put("detailsCounter", records.size());
	}

	/**
	 * Turns on showTotal levels in order, one per selected dimension starting at 1: row dimensions
	 * [A, null, B] set levels 1 and 2, and two selected columns then set 3 and 4.
	 */
	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr, AppData app) {

		attr.pivotRowAry = PivotUtil.getRowDimensionParameters(attr.pivotRowAry, req);

		int z = 1;

		if(attr.pivotRowAry != null){
			for(int x = 0; x < attr.pivotRowAry.length; x++){
				if(attr.pivotRowAry[x] != null){
					attr.showTotal[z] = 1;
					z++;
				}
			}
		}

		attr.pivotColAry = PivotUtil.getColumnDimensionParameters(attr.pivotColAry, req);

		if(attr.pivotRowAry != null){
			for(int x = 0; x < attr.pivotColAry.length; x++){
				if(attr.pivotColAry[x] != null){
					attr.showTotal[z] = 1;
					z++;
				}
			}
		}

		List appfields = attr.appFields();

		// setFieldsAttr applies request-specific field attributes to the list before it is
		// returned.
		setFieldsAttr(req, attr, appfields);
		return appfields;
	}

	/**
	 * Clears every pivot and graph entry so the template renders empty placeholders. For one-page
	 * selection requests it also fills dropdowns and runs a totals-only query (showDetail 0, level
	 * 1 on); that query's rows reach the page only through the session, since the returned list is
	 * discarded.
	 */
	void displayPrompt(HttpServletRequest request, HttpServletResponse response, Map dataMap,
			List appfields, PageAttrRpt attr, SqlStatement sqlstmt, AppData app)
					throws ServletException, IOException 
	{
		setMapdata( new ArrayList(), new ArrayList(), dataMap, attr, app);
		// reset canvas info

		dataMap.put("pivot", "");

		dataMap.put("vals", "");
		dataMap.put("columnValues", "");
		dataMap.put("rowValues", "");
		dataMap.put("graphTitle", "");
		dataMap.put("graphValuesDropdown", "");
		dataMap.put("graphType", "");
		dataMap.put("fusionType", "");
		dataMap.put("valueFieldDropdown", "");
		dataMap.put("showLegend", "");	

		if(attr.requestType == Constants.REQ_1PAGE_SELECTIONS){
			setDropdowns(appfields, attr, sqlstmt);
		}

		// Cleared first so records from an earlier run never remain once the request type changes.
		String sesKey = _library + _appName + _sessionKey1PageReportRecords;
		request.getSession().setAttribute(sesKey,null);
		if(attr.requestType == Constants.REQ_1PAGE_SELECTIONS){

			attr.showDetail = 0;
			attr.showTotal[1] = 1;

			SqlStatement sqlstmt_d = getInitSql2( attr);

			SqlBuilder sqlbuilder;
			ReportSqlBulder rptSqlbuilder;
			sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
			rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
			rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);

			String[] dspsqlar = new String[1];
			setSystemValues(request, appfields, sqlstmt_d);
			queryList(request, response, dataMap, appfields, attr, getVisitor(request), dspsqlar, sqlstmt_d);
		}

		sendPage(request, response, null, attr, dataMap);
	}

	/**
	 * Calculations are delegated to CalcEval over the mapped rows with the visitor and the
	 * configured procedure name format and datasource.
	 */
	void doCalculation(HttpServletRequest req, List rows, List appfields, AppData app) 
	{
		CalcEval eval = new CalcEval();
		eval.doCalc(rows, app,  appfields, req, getVisitor(req),
				_appConfig.procNameFmt , _appConfig.datasourceType,  _mrcDatasource );
	}

	/**
	 * Pushes calculated system values from the field list into the statement before it is
	 * executed.
	 */
	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) 
	{
		CalcUtil calcUtil = new CalcUtil();

		String val = "";

		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}



	

	/**
	 * One formatter built from the page output format is shared by all rows.
	 */
	void formatResult(List rows, List appfields, PageAttrRpt attr, AppData app) 
	{
		IFormatNumber fmt = new NumberFormat(attr.outfmt);
		Iterator iter = rows.iterator();
		while(iter.hasNext()) 
		{
			Field row = (Field) iter.next();
			formatRow(row, appfields, fmt, app);
		}
	}

	/**
	 * Each application field is read with the accessor matching its kind, the same split Mapper
	 * uses: type "L" as a date, "Z" as a timestamp, a two-space decimal as a string, everything
	 * else as a number. The formatted value is written back by field name.
	 */
	void formatRow(Field row, List appfields, IFormatNumber fmt, AppData app) 
	{
		Iterator itr = app.getFields().iterator();
		while(itr.hasNext())
		{
			com.jaldelor.generator2.model.AppField fld = (com.jaldelor.generator2.model.AppField)itr.next();
			if (fld.getType().equals("L")) {
				row.setFIELD(fld.getName_fi(), fmt.format(row.getFIELD_o(fld.getName_fi(), true), fld.getName(), appfields));
			} else if (fld.getType().equals("Z")) {
				row.setFIELD(fld.getName_fi(), fmt.format(row.getFIELD_o(fld.getName_fi(), false, false, true), fld.getName(), appfields));
			} else if (fld.getDecimal().equals("  ")) {
				row.setFIELD(fld.getName_fi(), fmt.format(row.getFIELD_o(fld.getName_fi()), fld.getName(), appfields));
			} else {
				row.setFIELD(fld.getName_fi(), fmt.format(row.getFIELD_o(fld.getName_fi(), false, true), fld.getName(), appfields));
			}
		}
	}

	/**
	 * Builds report sections by control break on the sequence keys. totals holds one accumulator
	 * per level, index 0 for the grand total, and the maps remember the previous row's key values
	 * per kind. Keys are compared from last to first and the first included key that changed
	 * closes a section at its seqno. For keys A (1) and B (2), rows (1,x),(1,y) break at level 2
	 * and (1,y),(2,y) break at level 1.
	 */
	void doTotals(List rows, List appfields, List report, PageAttrRpt attr, AppData app)
	{
		List keys = app.getKeys();
		List details = new ArrayList();
		int subTotals = keys.size() + 1;
		Field[] totals = new Field[subTotals];
		for (int i = 0; i < subTotals; i++)
		{
			totals[i] = new Field(app);
		}

		Iterator itr = keys.iterator();
		HashMap<String, Date> dateMap = new HashMap<String, Date>();
		HashMap<String, java.sql.Timestamp> timestampMap = new HashMap<String, java.sql.Timestamp>();
		HashMap<String, String> strMap = new HashMap<String, String>();
		HashMap<String, BigDecimal> decimalMap = new HashMap<String, BigDecimal>();
		
		while(itr.hasNext())
		{
			AppKey key = (AppKey)itr.next();
			if(key.getType().equals("L"))
			{
				Date d = new Date();
				dateMap.put(key.getName_fi(), d);
			}
			else if(key.getdecimal().equals("  "))
			{
				strMap.put(key.getName_fi(), "");
			}
			else
			{
				BigDecimal d = new BigDecimal(0);
				decimalMap.put(key.getName_fi(), d);
				
			}
		}
		// The first row has nothing to compare against, so it only seeds the remembered key
		// values.
		boolean firstTime = true;


		Iterator iter = rows.iterator();
		while(iter.hasNext())
		{
			Field row = (Field)iter.next();
			if (!firstTime)
			{
				int idx = 0;
				boolean loopBreak = false;
				for (int i = keys.size() - 1; i >= 0;  i--)
				{
					AppKey key = (AppKey)keys.get(i);
					String keyName = key.getName_fi();
					
					int keyNum = key.getSeqno();
					
					if(key.getType().equals("L"))
					{
						if(dateMap.get(key.getName_fi()).compareTo(row.getFIELD_o(key.getName_fi(), true)) != 0 
								&& attr.includeKey(keyNum))
						{
							addSection(details, totals, keyNum, appfields, report, attr, app);
							details = new ArrayList();
							break;
						}
					}
					else if(key.getType().equals("Z"))
					{
						if(timestampMap.get(key.getName_fi()).compareTo(row.getFIELD_o(key.getName_fi(), false, false,true)) != 0 && attr.includeKey(keyNum))
						{
							addSection(details, totals, keyNum, appfields, report, attr, app);
							details = new ArrayList();
							break;
						}

					}
					else if(key.getdecimal().equals("  "))
					{
						if(!UtilRpt.compString(strMap.get(key.getName_fi()), row.getFIELD_o(key.getName_fi())) 
								&& attr.includeKey(keyNum))
						{
							addSection(details, totals, keyNum, appfields, report, attr, app);
							details = new ArrayList();
							break;
						}
					}
					else
					{
						if(decimalMap.get(keyName).compareTo(row.getFIELD_o(keyName, false, true)) != 0
								&& attr.includeKey(keyNum))
						{
							addSection(details, totals, keyNum, appfields, report, attr, app);
							details = new ArrayList();
							break;
						}
					}
				}
			}
			// The row joins the current group after any break, so it opens the new section and is
			// added to every level's running total.
			details.add(row);
			addSubtotal1(totals, row, app);
			// remember the key values of the current row
			itr = keys.iterator();
			while(itr.hasNext())
			{
				AppKey key = (AppKey)itr.next();
				if(key.getType().equals("L"))
				{
					Date d = new Date();
					dateMap.put(key.getName_fi(), row.getFIELD_o(key.getName_fi(), true));
				}
				else if(key.getType().equals("Z"))
				{
					java.sql.Timestamp d = new java.sql.Timestamp(0);
					timestampMap.put(key.getName_fi(), row.getFIELD_o(key.getName_fi(), false, false,true));
				}
				else if(key.getdecimal().equals("  "))
				{
					strMap.put(key.getName_fi(), row.getFIELD_o(key.getName_fi()));
				}
				else
				{
					decimalMap.put(key.getName_fi(), row.getFIELD_o(key.getName_fi(), false, true));
				}
			}
			
			firstTime = false;

		} // while row
		// A last level-0 section closes the final group and carries the grand total; no rows means
		// no sections.
		if (rows.size() > 0)
		{
			addSection(details, totals, 0, appfields, report, attr, app);
		}
	}

	/**
	 * Non-numeric fields copy the row's value, so a total keeps the last row's date or text;
	 * numeric fields are summed, treating a missing total as zero, for example 5 plus a row value
	 * of 3 gives 8.
	 */
	void addSubtotal1(Field[] totals, Field row, AppData app) 
	{
		for (int i = 0; i < totals.length; i++) 
		{
			Field total = totals[i];
			Iterator itr = app.getFields().iterator();
			while(itr.hasNext())
			{
				com.jaldelor.generator2.model.AppField fld = (com.jaldelor.generator2.model.AppField)itr.next();
				if (fld.getType().equals("L")) {
					total.setFIELD_o(fld.getName_fi(), row.getFIELD_o(fld.getName_fi(), true));
				} else if (fld.getType().equals("Z")) {
					total.setFIELD_o(fld.getName_fi(), row.getFIELD_o(fld.getName_fi(), false, false, true));
				} else if (fld.getDecimal().equals("  ")) {
					total.setFIELD_o(fld.getName_fi(), row.getFIELD_o(fld.getName_fi()));
				} else {
					BigDecimal d = total.getFIELD_o(fld.getName_fi(), false, true);

					if(d == null)
					{
						d = new BigDecimal(0);
					}

					BigDecimal d1 =  row.getFIELD_o(fld.getName_fi(), false, true); 
					total.setFIELD_o(fld.getName_fi(), d.add(d1));
				}
			}
		}
	}

	/**
	 * Levels below the break level get zero placeholders in both subtotal lists. From the break
	 * level up, a shown level gets its formatted total and a hidden one a placeholder, while
	 * subtotalsc always gets the total. Those accumulators are then replaced with blank Fields so
	 * the next group starts from zero.
	 */
	void addSection(List details, Field[] totals, int level, List appfields, List report, PageAttrRpt attr, AppData app) 
	{
		IFormatNumber fmt = new NumberFormat();
		TableSection section = new TableSection();
		section.setLevel(level);
		section.setLastDetail(details);
		if (attr.showDetail == 1) 
		{
			section.setDelailRows(details);
		}
	
		section.setLastDetailBlank(new Field(app));
		
		for (int i = 0; i < level; i++)
		{
			section.getSubtotals().add(new Field(0));
			section.getSubtotalsc().add(new Field(0));
		}
		for (int i = level; i < totals.length; i++) 
		{
			if (attr.showTotal[i] == 1)
			{
				formatRow(totals[i], appfields, fmt, app);
				section.getSubtotals().add(totals[i]);
			} else {
				section.getSubtotals().add(new Field(0));

			}
			section.getSubtotalsc().add(totals[i]);
			// setCalcTotal is applied for every closed level unless the break is at the deepest
			// level.
			if(level < totals.length - 1) 
			{
				setCalcTotal(report, i, totals[i]);
			} 
			totals[i] = new Field(app);
		}
		report.add(section);
	}


	void checkAdvSec(HttpServletRequest request, HttpServletResponse response, Page attr, List appfields, SqlStatement sqlstmt) {
		SqlBuilderFactory.instance(_appConfig.dbtype);
	}
	
	/**
	 * With sortTotals the list holds TableSections compared by their subtotal at lastLvl;
	 * otherwise it holds Fields compared directly.
	 */
	public void sortReportList(List list, String sortCol, int colType,int lastLvl, boolean sortTotals) 	{
        if (sortTotals){
		   Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
        } else{
           Collections.sort(list, new Sorter(sortCol, colType));
        }
	}

	class Sorter implements Comparator 
	{
		private String name;
		private int aord;
		private int lastLvl;
		private boolean sortTotals;
		public Sorter(String name, int aord) 
		{
			this.name = name;
			// A sort order of 1 becomes multiplier -1 and any other value becomes 1, which flips
			// the sign of each comparison.
			this.aord = (aord == 1) ? -1 : 1;
		}

		/**
		 * Choosing this constructor is what switches the comparator into section mode.
		 */
		public Sorter(String name, int aord, int lastLvl)
		{
			this(name, aord);
			this.lastLvl = lastLvl;
			this.sortTotals = true;
		}

		/**
		 * Elements must be TableSections in section mode and Fields otherwise, or the casts throw
		 * ClassCastException.
		 */
		public int compare(Object o1, Object o2) {
			Field f1 = null, f2 = null;
			if(this.sortTotals)
			{

				TableSection sec1 = (TableSection)o1;
				TableSection sec2 = (TableSection)o2;
				f1 = (Field) sec1.getSubtotals().get(lastLvl);
				f2 = (Field) sec2.getSubtotals().get(lastLvl);
			}
			else
			{
				f1 = (Field) o1;
				f2 = (Field) o2;
			}

			int comp = 0;
			return comp * aord;
		}
	}

	/**
	 * Strips a leading double quote and then a trailing one only if a leading one was present:
	 * "\"A+B\"" gives A+B, "A+B\"" stays as is, and null gives an empty string.
	 */
	public static String removeCalcQuotes(String calcExpr){
		if(calcExpr == null) 
			return "";
		if(calcExpr.length() > 0 && calcExpr.charAt(0) == '"'){
			calcExpr = calcExpr.substring(1);	
			if(calcExpr.charAt(calcExpr.length() - 1) == '"'){
				calcExpr = calcExpr.substring(0, calcExpr.length() - 1);
			}
		}
		return calcExpr;
	}

	/**
	 * Page attributes built from one application model; the constructor loads file, join,
	 * selection and logical settings immediately.
	 */
	public static class Page extends PageAttrRpt {

		public AppData app;
		public Page(AppData app)
		{
			this.app = app;
			setFiles(app);
		}

		public void setAdvSearchValues(List fields)
		{

		}
		/**
		 * Converts the application's fields into report fields. A first pass checks for any key;
		 * without one the first field becomes an ascending key. Non-key simple calcs, regular
		 * calcs, logicals, UDFs, converters and period calcs are attached, logicals are added, and
		 * PivotUtil sets the sequence keys from the pivot choices. Key fields with simple calcs
		 * get their calcs in a last pass.
		 */
		public List appFields()
		{

			com.jaldelor.generator2.model.AppField appfld ;
			AppField fld =null;
			List fields = new ArrayList();
			Iterator itr = app.getFields().iterator();
			boolean hasKey = false;
			while(itr.hasNext()) 
			{
				appfld = (com.jaldelor.generator2.model.AppField)itr.next();
				
				if(appfld.getIsKey()) {				
				   hasKey = true;
				}
			}
			itr = app.getFields().iterator();
			BigDecimal bg = new BigDecimal(0);
			int i = 1;

			String defaultKeyName = "";
			while(itr.hasNext()) 
			{

				appfld = (com.jaldelor.generator2.model.AppField)itr.next();
				fld = new AppField(appfld.getName(), appfld.getLength(),
						appfld.getDecimal(), appfld.getType(), appfld.getDatefmt(), 
						appfld.getFileNumber(), appfld.getUserDef(), appfld.getDesc(), appfld.getPattern());

				// without any key field the first field becomes the key
				if(!hasKey && i == 1) {
					i++;
					defaultKeyName = appfld.getName();
					fld.setKeyAscDesc("ASC");
				}
				else if (appfld.getIsKey()) {
					fld.setKeyAscDesc("ASC");
				}				
				
				if (appfld.getIsSimpleCalc() && ! appfld.getIsKey()) {
					fld.setCalc(true, removeCalcQuotes(appfld.getCalcExpr()),  appfld.getCalcType(), appfld.getRound());
					Iterator itr1 = appfld.getCalcCases().iterator();
					while(itr1.hasNext()){
						
						CalcElement calc = (CalcElement)itr1.next();
						
						// Conditions are unquoted twice, so a doubly quoted string such as
						// "\"\"X>0\"\"" ends up as X>0.
						fld.setCalc(
								(removeCalcQuotes(removeCalcQuotes(calc.getConditionsString())))
								, removeCalcQuotes(calc.getCalcExpr()));
					}
				}
				if (!appfld.getIsSimpleCalc() && appfld.getIsCalc()) {
					fld.setCalc(false, "Regular Calc",  appfld.getCalcType(), appfld.getRound());
				}
				
				if(appfld.getIsLogical()) {
					fld.setLogical(removeCalcQuotes(appfld.getLogicalField()));
				}
				
				if(appfld.getIsUdf()){
					// The UDF parameters are passed as a single-element array after
					// removeArraySyntax is applied.
					String [] udfParms = {PREVIEWRPT.removeArraySyntax((appfld.getUdfParms()))};
					fld.setUdf(appfld.getUdfName(), udfParms );
				}
				
				if (appfld.getIsConvert()) {
					fld.setConvert(removeCalcQuotes(appfld.getConvertClass()));
				}

				List<CalcElement> periodCalcs = appfld.getPeriodCalcs();
				
				// Only the first period calculation is used, and only for names ending in "_C"
				// (current period) or "_P" (prior period); other names ignore it.
				if(periodCalcs != null && periodCalcs.size() > 0)
				{
					CalcElement ce = periodCalcs.get(0);
					
					String expr = ce.getCalcExpr();
					String name = appfld.getName();
					if (name.endsWith("_C")) {
						fld.setCalc(true, "sql calc",  "sql", "Y");
						fld.setCalc("CURRENT PERIOD", expr );
					}
					if (name.endsWith("_P")) {
						fld.setCalc(true, "sql calc",  "sql", "Y");
						fld.setCalc("PRIOR PERIOD", expr);				
					}
				}
				fields.add(fld);
			}

			
			
			
			addLogicals(fields);
			
			itr = app.getFields().iterator();
				

			// Falls back to the default key chosen above unless a key field has kseqno 1.
			String defaultSequenceKey = defaultKeyName;
			while(itr.hasNext())
			{
				
				
				appfld = (com.jaldelor.generator2.model.AppField)itr.next();
				if(appfld.getIsKey() && appfld.getKseqno() == 1) {
					defaultSequenceKey = appfld.getName();
				}
			}
			fields = PivotUtil.setSequenceKeys(pivotRowAry, pivotColAry, fields, defaultSequenceKey);
			
			
			
			// Key fields skip the simple-calc branch of the main loop, so their calcs are attached
			// here, matched by name against the final list from setSequenceKeys.
			Iterator iter = fields.iterator();
			while(iter.hasNext()){
				AppField fld1  = (AppField)iter.next();
				itr =  app.getFields().iterator();
				while(itr.hasNext()){
					
					appfld = (com.jaldelor.generator2.model.AppField)itr.next();
																
					if (appfld.getIsKey() && appfld.getIsSimpleCalc() && fld1.name.equals(appfld.getName())) {
						fld1.setCalc(true, removeCalcQuotes(appfld.getCalcExpr()),  appfld.getCalcType(), appfld.getRound());
						Iterator itr2 = appfld.getCalcCases().iterator();
						while(itr2.hasNext()){
							CalcElement calc = (CalcElement)itr2.next();
							fld1.setCalc(
									removeCalcQuotes(calc.getConditionsString())
									, removeCalcQuotes(calc.getCalcExpr()));
						}
					}
				}
			}
			return fields;
		}


		/**
		 * Copies SQL settings from the application into the page: the primary file at index 0
		 * followed by join files, join conditions, where clauses and logicals, then builds the
		 * runtime sequences.
		 */
		void setFiles(AppData app)
		{
			
			Application application = app.getApplication();
			Join[] joins = application.getJoins();
			
			String sqlFile = application.getSqlFile();
			
			
			//join
			boolean hasJoinFile = false;
			String[] sqlJoinFile = null;
			String[] sqlJoins = null;
			String sqlJoinType = null;
		
			// Join files and conditions are read only when there is more than one Join.
			if (joins.length > 1) {
				hasJoinFile = true;
				sqlJoinType = application.getSqlJoinType();
				sqlJoinFile = application.getSqlJoinFile();
				String [] appjoins = application.getSqlJoins();
				List joinList = new ArrayList();
								
				String save = "";
				// Pieces containing "AND " after position 0 are cut just after it and carried into
				// the next piece: ["A.X=B.X AND ", "A.Y=B.Y"] gives one condition "A.X=B.X AND
				// A.Y=B.Y". Text after "AND " in the same piece is dropped.
				for (int i = 0; i < appjoins.length; i++) {
					
					String  joi = appjoins[i];					
					int pos = joi.indexOf("AND ");
					if(pos > 0) {
						joi = joi.substring(0, pos + 4);
						save += joi;
					}
					else {
						String joi2 = save + joi;
						joinList.add(joi2);
						save = "";
					}
					
				}
				sqlJoins = (String[]) joinList.toArray(new String[0]);
			}
			
			String [] logicals = application.getLogicals();
			String[] logicalFields = application.getLogicalFields();
			com.jaldelor.data.SelectionCriteria[] selections = application.getSelections();
			String[][] sqlWhere1 = null;
			// Where clauses are read only when selection criteria exist; otherwise sqlWhere stays
			// null.
			if (selections.length != 0) {
				sqlWhere1 = application.getSqlWhere();
			}

			sqlFiles = new ArrayList();
			sqlFiles.add(0, sqlFile);
			if (sqlJoinFile != null) {
				for (int i = 0; i < sqlJoinFile.length; i++) {
					sqlFiles.add(i + 1, sqlJoinFile[i]);
				}
			}
			this.sqlJoinType = sqlJoinType;
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere1;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
			// Runtime sequences are built last, after every attribute above has been assigned.
			setRuntimeSeq();		
					
			
		}

	}

	/**
	 * Maps each result set row to a Field using the application's field list, the report field
	 * list and the config rounding rule.
	 */
	static class Mapper extends ResultMapper
	{
		private List appFields;
		private AppConfigRpt appConfig;
		private AppData app;
		public Mapper(List appFields, AppConfigRpt appConfig, AppData app)
		{
			this.appFields = appFields;
			this.appConfig = appConfig;
			this.app = app;
		}


		public Object mapRow(ResultSet rs, int index) throws SQLException
		{
			Field row = new Field(app);
			Iterator itr = app.getFields().iterator();
			BigDecimal d = new BigDecimal(0);
			

			while(itr.hasNext())
			{
				com.jaldelor.generator2.model.AppField fld = (com.jaldelor.generator2.model.AppField)itr.next();

				// Non-simple calculated fields are skipped, so no result column is read for them.
				if (fld.getIsCalc() && ! fld.getIsSimpleCalc()) {
					continue;
				}

				// Columns are read by each field's SQL index: dates for "L", timestamps for "Z",
				// strings for two-space decimals, numbers for the rest.
				if(fld.getType().equals("L"))
				{
					row.setFIELD_o(fld.getName_fi(), rs.getDate(fld.getSqlIndex()));
				}
				else if(fld.getType().equals("Z"))
				{
					row.setFIELD_o(fld.getName_fi(), rs.getTimestamp(fld.getSqlIndex()));
				}
				else if(fld.getDecimal().equals("  "))
				{
					row.setFIELD_o(fld.getName_fi(), rs.getString(fld.getSqlIndex())); 
				}
				else
				{
					// Numbers pass through Util.checkNull and are then rounded by CalcUtil
					// according to roundDetail and the field's report definition.
					d = Util.checkNull(rs.getDouble(fld.getSqlIndex()));

					d = CalcUtil.checkRound(d, appConfig.roundDetail, fld.getName(), appFields);				
					row.setFIELD_o(fld.getName_fi(), d);
				}
			}
			return row;
		}

		BigDecimal checkNull(BigDecimal bd) 
		{
			return (bd == null) ? new BigDecimal(0) : bd;
		}
	}



	
}

/*
 * Renders an interpretive preview of a pivot-style tabular report. The request names a library and
 * application, InterpretiveUtil turns them into an AppData model, and doGet fills the inherited
 * ReportServlet fields (config, session keys, form editor) from it. doGet then shows either the
 * prompt page or runs the query. On a query run, Mapper turns rows into Field objects,
 * calculations and formatting run, SpecialPivot builds the pivot values, and doTotals/addSection
 * group the rows into TableSection entries by key breaks before sendPage. State is shared through
 * inherited fields such as _appConfig and _query and through session attributes keyed by library
 * plus application name, and most exit paths clear the temporary preview files.
 */
package GARTANIA;

import com.jaldelor.api.utils.DataModelUtil;
import com.jaldelor.cloud.CloudUtil;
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
import com.jaldelor.report.PivotUtil;
import com.jaldelor.report.ReportServlet;
import com.jaldelor.report.ReportSqlBulder;
import com.jaldelor.report.RuntimeSequence;
import com.jaldelor.report.SpecialPivot;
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
import com.jaldelor.util.Utils;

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
import java.sql.Timestamp;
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
 * Request handler for the preview. It reuses ReportServlet's page pipeline but builds its field
 * list, keys and SQL files from the AppData model at request time.
 */
public class PREVIEWTAB extends ReportServlet {

	/**
	 * Per-instance log4j logger, used to mark when a preview run starts and ends.
	 */
	private Logger log = LogManager.getLogger(PREVIEWTAB.class);

	private static final String KEY_SES_SPEC = "key-ses-specs901";
	
	/**
	 * Platform path separator, used when building the class-directory paths checked and cleaned in
	 * doGet.
	 */
	private static final String sep = File.separator;
	   
	/**
	 * Left empty, so no setup runs at servlet start; doGet does all configuration on each request.
	 */
	public void init() {
    }
	
	/**
	 * Empty; configuration is loaded per request through loadAppConfig in doGet.
	 */
	@Override
	protected void initialization() {
	}
	
	protected void initApplicationAttributes() {
		 
	}
	
	protected void cleanup(HttpServletRequest req, HttpServletResponse res) {
	}
	
	/**
	 * Runs one preview request in a fixed order: configure fields, validate the library path,
	 * check the model, read prompt values, build the query object, and then take the reorder,
	 * prompt, error or query path. Each path ends by sending a page or redirect and returning.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		_isInterpretivePreview = true;
		// Keeps only the part of the library before a '?', so "MYLIB?x=1" becomes "MYLIB"; a '?'
		// at index 0 is not stripped because pos must be above zero.
		String appDictionary = Util.getRequestParam(request, "lib", "MRCWORKLIB");
		int pos = appDictionary.indexOf("?");
		if(pos > 0) {
			appDictionary = appDictionary.substring(0,pos);
		}
		// The app value is expected to end in one extra character. The default "R00020s" becomes
		// "R00020" below, and an empty value would make substring throw.
		String appName = Util.getRequestParam(request, "app", "R00020s");
		int retrn = Util.getRequestParam(request, "retrn", 10);
		String qtype = Util.getRequestParam(request, "qtype", "R");
		appName = appName.substring(0, appName.length() -1); // remove "s" at the end
		ServletContext context = this.getServletContext(); 
		// Loads the application model for this library and name, tagged with "PREVIEWTAB" and the
		// retrn and qtype request values.
		InterpretiveUtil iUtil = new InterpretiveUtil(request, appDictionary, response, appName, context, "PREVIEWTAB", false, false, false, retrn, qtype);
		
		AppData app = iUtil.getAppData();
		
		_formEditor          = new FormEditorRpt(InputFieldEditor.instance());
		
	   	// _appName is fixed to "PREVIEWTAB", so session keys are shared by every previewed app in
	   	// the same library.
	   	_appName        = "PREVIEWTAB";
		_appNumber      = app.getAppl().getRetrn();
		_library        = appDictionary;
		// Skeleton names combine the fixed name, the trimmed app name and the model's ssid, e.g.
		// "PREVIEWTAB_R00020_<ssid>.html".
		_skeletonp      = _appName+"s_"+appName+"_"+ app.getApplication().getSsid() + ".html";
		_skeleton       = _appName+"_"+appName+"_"+ app.getApplication().getSsid() + ".html";
		// Session keys derive from library plus _appName; for library "MYLIB" the report key is
		// "REPORT-MYLIBPREVIEWTAB".
		_sessionKeyForStmt  = _library + _appName;
	  	_sessionKeyForReport  = "REPORT-" + _library + _appName;
	  	_sessionKeyForDspSQL  = "DSPSQL-" + _library + _appName;
	  	
	  	// The config path stays null unless the run comes from the command line, and a cloud
	  	// install always overrides it with the app class location.
	  	String path = null;
		if (runFromCommand) {
			path = "run-from-command";
		}
	  	if(CloudUtil.isCloud()) {
	  		path =  CloudUtil.appClassLocation(ServerProperties.mpowerRoot, _library);
	  	}
	  	loadAppConfig(path, null);
	  	
	  	// Derives the class directory of the sibling web app from this context's WEB-INF/classes
	  	// path, again replaced by the cloud location when running in the cloud.
	  	path = context.getRealPath("/WEB-INF"+sep+"classes").replace("mrcwebgui", "mrcjava");
	  	if(CloudUtil.isCloud()) {
	  		path =  CloudUtil.appClassLocation(ServerProperties.mpowerRoot, _library);
	  	}
		String deleteFilePath = path +sep+_library;
		// Rejects a library value that resolves outside the class directory, e.g. "../other",
		// before it is used as the folder whose preview files get cleared.
		if (!isWithinFolder(path, deleteFilePath)) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}
		
		// Must follow loadAppConfig, since _appConfig supplies the message table.
		_formEditor.setMessages_mnt	(	_appConfig.messages_mnt	);
		
		log.info("initialization of "+_appName+" completed.");
		
		// Sets detail and per-key subtotal defaults before the request overrides them in
		// applyRequestsToAppfields.
		initApplicationAttributes(app);
		// A model with no fields reports "fields"; one with fields but no keys reports
		// "sequence_keys".
		if (app.getFields().size() == 0 || app.getKeys().size() == 0) {
			String errorDesc = "fields";
			if (app.getFields().size() > 0) {
				errorDesc = "sequence_keys";
			}
			sendPreviewErrorPage(response, iUtil, deleteFilePath, app.getApplication().getSsid(), errorDesc);
			return;
		}
		
		log.info("=====> "+_library +"/"+ _appName +" starts...");
		
		// The Page copies the model's SQL files and joins at construction, so it is ready before
		// any statement is built.
		Page attr			 = new Page(app);
		//  transfer requested prompt values to Appdata files
		List appfields = applyRequestsToAppfields(request, response, attr, app);
		// Prompt overrides are applied to the field list before getRequests reads the remaining
		// request values.
		String msg0 = getRequests(request, response, attr);
		// App type 15 forces a ten-record limit on both the page attributes and the config.
		if(_appConfig.app_type == 15) {
			attr.setTop10(10);
			_appConfig.top_records = 10;
		}
		
		// The query object is built before the msg0 check, so _query matches this request's fields
		// even on an early return.
		_query = new DbQuery(new Mapper(appfields, _appConfig, app));
		
		// A non-null message from getRequests stops processing here.
		if(msg0 != null) return;
		
		HttpSession session = request.getSession();	
		if ( session.isNew() ) {
			attr.isFirstTime = true;
		}
		
		// init=1 clears PageMaker and reloads the config with default arguments.
		if(attr.init == 1) {
			PageMaker.reset();
			loadAppConfig(null, null);
		}
		checkReload(attr, request);
		
		// A load failure recorded in the config redirects to the generic preview error page.
		if(_appConfig.errorMsg != null) {
			sendPreviewErrorPage(response, iUtil, deleteFilePath, app.getApplication().getSsid(), "unknown");
			return;
		}
		
		// user defined view
		UserDefinedView myView = new UserDefinedView(request, response, context, "" + _library + "." + _appName + "s", getVisitor(request).getLoginUser());
		
		// A non-zero result means the user-defined view already redirected, so nothing more may be
		// written.
		int redirected = myView.runUserDefinedView(session);

		if (redirected != 0){ 
			return;
		}
		
		Visitor visitor = getVisitor(request);
		
		// The licensed db type and session datasource replace the configured ones, and everything
		// after uses the swapped values.
		int dbtype = Embedded.swapDbtype(visitor.getDbtypeLicensed(), _appConfig.dbtype);
		_appConfig.dbtype = dbtype;
		
		String ds = Embedded.swapDatasource(visitor.getSessionDsLicensed(), attr.sessionDataSource);
		attr.sessionDataSource = ds;
		
		
		// When the tool property is "true", the datasource comes from the dictionary stored in
		// session under "keymrcdct". A table-name flag of "1" switches tableNameFmt to 1.
		boolean useRuntimeDatasource = MrcToolProperties.getToolProperty("use_runtime_datasources", "false").equals("true");
		if (useRuntimeDatasource) {
			String sessionLib = (String) session.getAttribute("keymrcdct");
			String tableNameOnly = DataModelUtil.getTablenameOnly(CheckEmbedded.mPowerLoc, sessionLib);
			attr.sessionDataSource =  DataModelUtil.getDictionaryDatasource(CheckEmbedded.mPowerLoc, sessionLib);
			
			_query.setUseRuntimeContext(true);
			if (tableNameOnly.equals("1")) {
				_appConfig.tableNameFmt = 1;
			}
		}
		
		// Starts from PivotUtil's initial entries, then adds preview-specific values. "appName" is
		// the raw parameter, still carrying its last character.
		Map dataMap = new HashMap();
		dataMap = PivotUtil.setInitialMapData(dataMap, session, request, myView, attr);
		dataMap.put("view_select_list", "");
		dataMap.put("appName", request.getParameter("app"));
		dataMap.put("appLib", appDictionary);
		dataMap.put("context", context);
		dataMap.put("qtype", qtype);
		dataMap.put("retrn", retrn);
		dataMap.put("isInterpretivePreview", true);
		
		if(CloudUtil.isCloud()) {
			String clsdir = CloudUtil.appClassLocation(ServerProperties.mpowerRoot, _library);
			dataMap.put("cloud_app_class_dir", clsdir);
		}


		// Adds G_TOTAL and one S_<name_fi> flag per key, each defaulting to 0.
		setSubtotalLevelsForMap(dataMap, request, app);
		
		// Reorder requests re-sort the report cached in session by an earlier run and send it
		// without querying again. With no cached report, processing falls through to a normal run.
		if(attr.reorder!= null && attr.reorder.equals("Y")) {
			List report = (List)session.getAttribute(_sessionKeyForReport);
			if(report != null) {
				report = sortReport(report, attr);
				report = TableSection.checkTop10(report, _appConfig.top_records);
				setGreyNames(appfields, attr);
				String dspsql = (String)session.getAttribute(_sessionKeyForDspSQL);
				attr.isReportPage = true;
			  	attr.appConfig.displaySplash = 0;
			  	UtilRpt.writeHeadSplash(attr,getClass(), response);
			  	setMapdata(new ArrayList(), (List) session.getAttribute(_sessionKeyForReport), dataMap, attr, app);
			  	SqlStatement sqlstmt = getInitSql2(attr);
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);
				sendPage(request, response, report, attr, dataMap);
				return;
		    }
	    }
		
		// Any security answer other than "OK" becomes the page message and forces run 0, so only
		// the prompt is shown.
		String appSec = appSec(request, _library, _appName);
		
		if (!appSec.equals("OK")) {
			 attr.setMessage(appSec);
			 attr.setRun(0);
		}
		 // Builds the base statement, which the prompt values modify later on the query path.
		 SqlStatement sqlstmt = getInitSql2(attr);
		 
		 setVariables(request, response, dataMap, appfields, attr, sqlstmt);
		
		 // Run 0 shows the prompt page and clears the preview files instead of querying.
		 if(attr.getRun() == 0) {
			  checkAdvSec(request, response, attr, appfields, sqlstmt);
			  setVariables(request, response, dataMap, appfields, attr, sqlstmt);
			  displayPrompt(request, response, dataMap, appfields, attr, sqlstmt,  app);
			  iUtil.clearTemporaryPreviewFiles(deleteFilePath, app.getApplication().getSsid());
			  return;
		 }
		 
		 
		 
		 // check prompt keys on the webserver side
		 // set errors in RuntimeSequence
		 attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);
		 // After checkPromptKeys2 finds prompt errors, error codes become message text and the
		 // prompt or one-page view is redisplayed instead of querying.
		 if(attr.hasError) {
			 
			 int n = attr.getRuntimeSequences().size();
		
			 // Starts at index 1, so the runtime sequence at index 0 keeps its error unchanged.
			 for(int i=1;i<n;i ++) {
				 RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
				 rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
			 }
			 checkAdvSec(request, response, attr, appfields, sqlstmt);
			 setVariables(request, response, dataMap, appfields, attr, sqlstmt);
			 // One-page layouts send the page with a null report, and other layouts go back to the
			 // prompt.
			 if (attr.appConfig.onePage == 1) {
	    		   setVariables(request, response, dataMap, appfields, attr, sqlstmt);
	    		   sendPage(request, response, null, attr, dataMap);
			 } else {
			     displayPrompt(request, response, dataMap, appfields, attr, sqlstmt,  app);
			 }
			 iUtil.clearTemporaryPreviewFiles(deleteFilePath, app.getApplication().getSsid());
			 return;
		 }
		 // The SQL builder is chosen by the (possibly swapped) db type and rewrites the statement
		 // with the prompt values.
		 SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		 ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
		 
		rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
		
		// The final statement is kept in session under _sessionKeyForStmt before the query runs.
		session.setAttribute(_sessionKeyForStmt, sqlstmt);
		
		checkAdvSec(request, response, attr, appfields, sqlstmt);
		
		// security checks
		CheckSecureBy(request, sqlstmt, attr);

		// fill in results
		queryAndSend(request, response, dataMap, appfields, attr,  getVisitor(request), sqlstmt, app);
		
		iUtil.clearTemporaryPreviewFiles(deleteFilePath, app.getApplication().getSsid());
		
		log.info("  -----> "+_library +"/"+ _appName +" ends.");

	}
	
	/**
	 * Compares canonical paths, so ".." and symbolic links are resolved first. Path.startsWith
	 * matches whole name elements, so "/a/lib" is within "/a" but "/ab" is not.
	 */
	private static boolean isWithinFolder(String base, String target) throws IOException {
		File baseDir = new File(base).getCanonicalFile();
		File targetFile = new File(target).getCanonicalFile();
		return targetFile.toPath().startsWith(baseDir.toPath());
	}
	
	/**
	 * Type "unknown" maps to error_type=error, and any other type is passed through, e.g.
	 * "fields". The preview files are cleared after the redirect is issued.
	 */
	public void sendPreviewErrorPage(HttpServletResponse response, InterpretiveUtil iUtil, String deleteFilePath, String ssid, String type) throws IOException {
		if (type.equals("unknown")) {
			response.sendRedirect("/webapp/mrc/screens/preview_error.jsp?error_type=error");
		} else {
			response.sendRedirect("/webapp/mrc/screens/preview_error.jsp?error_type=" + type);
		}
		iUtil.clearTemporaryPreviewFiles(deleteFilePath, ssid);
	}
	
	/**
	 * Fixed pipeline: query, *JREADRCRD objects, calculations, *JCALCOBJ objects, formatting,
	 * pivot, totals, map data, optional sort, record limit, send. The object and calculation steps
	 * change the record list in place before formatting.
	 */
	void queryAndSend(HttpServletRequest request, HttpServletResponse response,Map dataMap, 
			List appfields, PageAttrRpt attr,  Visitor visitor, SqlStatement sqlstmt, AppData app) throws ServletException, IOException {
		
		  // Rebuilt here so row mapping uses the field list after prompt changes.
		  _query = new DbQuery(new Mapper(appfields, _appConfig, app));
		  
		  attr.appConfig.displaySplash = 0;
		  UtilRpt.writeHeadSplash(attr, getClass(), response);
		  
		  // One-element array used as an out parameter; queryList stores the executed SQL text in
		  // slot 0 for the debug data.
		  String[] dspsqlar = new String[1];
		   
		  setSystemValues(request, appfields, sqlstmt);


		List records = queryList(request, response, dataMap,
				appfields, attr, visitor, dspsqlar, sqlstmt);

		ExtObjects object = new ExtObjects();
		object.callObjects("*JREADRCRD", getVisitor(request), records, request, appfields, app, _appConfig.procNameFmt, _appConfig.datasourceType, _mrcDatasource);
		
		doCalculation(request, records, appfields, app);
		object.callObjects("*JCALCOBJ", getVisitor(request), records,request, appfields, app, _appConfig.procNameFmt, _appConfig.datasourceType,  _mrcDatasource);
		formatResult(records, appfields, attr, app);
		
		List report = new ArrayList();
		
		// The pivot is built from the formatted detail records, and its column headers drive both
		// addSection and the "headerfields" map entry.
		SpecialPivot pvTable = new SpecialPivot(records, request, appfields, attr);
		Map pvMap = pvTable.getPivotMap();
		// Switches off the subtotal flag at the column-dimension level before doTotals, so
		// addSection emits a Field(0) at that level.
		resetSequences(attr, app);
		doTotals(records, appfields, report, attr, pvTable, app);
		dataMap.put("headerfields", pvTable.getColumnHeaders());
		
		setMapdata(records, report, dataMap, attr, app);
		
		HttpSession session = request.getSession();
		// Advanced sort keeps the unsorted report in session, which the reorder path in doGet
		// reads back.
		if(attr.getAdvancedSort() == 1) {
			saveReportInSession( request, report, attr);
		}
		
		if(attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0) {
			report = sortReport(report, attr);
		}
		// The record limit applies to report sections after sorting, using _appConfig.top_records.
		List report2 = TableSection.checkTop10(report, _appConfig.top_records);
		
		
		setDebugData(dspsqlar[0], attr, request);
		attr.isReportPage = true;
		attr.emptyRow = new Field(app);
		sendPage(request, response, report2, attr, dataMap);
		
	}
	
	/**
	 * Looks up the sequence of the pivot column key. If no key matches, the sequence is 0, and the
	 * grand-total flag at index 0 is the one cleared.
	 */
	void resetSequences(PageAttrRpt attr, AppData data) {
		int columnDimension = getColumnDimensionSequence(attr.pivotColAry[0], data);
		attr.showTotal[columnDimension] = 0;
	}

	/**
	 * Runs the statement unless prompt errors exist and returns the mapped rows. With errors it
	 * returns an empty list and reports the unexecuted statement text through dspsqlar.
	 */
	List queryList(HttpServletRequest request, HttpServletResponse response, 
			Map dataMap, List appfields, PageAttrRpt attr, Visitor visitor, String[] dspsqlar, SqlStatement sqlstmt) throws ServletException, IOException {
		int sortTypeApp = 0;		
		// The default sort column is the first key, and its ASC/DESC order becomes 1 or 0 unless
		// sort_typ overrides it.
		AppField firstKey = AppField.firstKey(appfields);
		attr.setSort_column(firstKey.name); // field name;
		if(firstKey.key.getAscDesc().equals("ASC")) {
			sortTypeApp = 1; // default sort type from app key aord ASC=1, DESC=0
		}
		int sortType = Util.getRequestParam(request, "sort_typ", sortTypeApp);
		attr.setSort_type(sortType);
		
		setGreyNames(appfields, attr);
		
		List records = new ArrayList();	
		String dspsql = sqlstmt.sqlstmt;
		
		// Records come from _query through runQuery, using the Mapper set for this request.
		if(!attr.hasError) {
			QueryObj queryobj = new QueryObj();
			
			runQuery(queryobj, sqlstmt, attr);
	       	records = queryobj.getListResult();
	       	saveRecordsInSession(request, records,  attr);
	       	
	       	// The one-page record key is cleared on every run. It is set again only for one-page
	       	// selection requests that return at least one record, and dbRecordExist follows that
	       	// outcome.
	       	String sesKey = _library + _appName + _sessionKey1PageReportRecords;
	       	if(request != null && request.getSession() != null) {
				request.getSession().setAttribute(sesKey, null);
				
				if(attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
					attr.dbRecordExist = false;
					if (records.size() > 0) {
						request.getSession().setAttribute(sesKey, records);
						attr.dbRecordExist = true;
					}
				}
	       	}
			
	       	
	       	
			// A query error redirects, but the method still returns the list. An error-free empty
			// result sets the "record-does-not-exist" message instead.
			String runError = queryobj.getError();
	       	if(runError != null && runError.trim().length() > 0) {
	       		response.sendRedirect("/webapp/mrc/screens/preview_error.jsp?error_type=error");
	       	} else 	if (records.size() ==0) {
	       		attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));
	       	}
			// Over the limit the whole list is dropped, not trimmed: with max_web_records 500, a
			// 501-row result becomes empty unless this is the prompt page.
			if (records.size() > _appConfig.max_web_records && !attr.ispromptPage) records.clear();
			
			// Replaces the pre-run text with the SQL as executed.
			dspsql = queryobj.getSql().sqlstmt;  // for debug purposes
		}
		dspsqlar[0] = dspsql;
		return records;
	}
	
	/**
	 * Sets the defaults later overridden from the request: detail mode 1 when sumdet is "D", else
	 * 2.
	 */
	public void initApplicationAttributes(AppData app) {
		 ApplAttributes appl = app.getAppl();
 		// Index 0 of _showTotalDft is the grand total and is always on. Each key's subtotal flag
 		// goes into the slot at its seqno, so seqno values must fit the array.
 		if(appl.getSumdet().equals("D")) { _showDetailDft = 1;} else _showDetailDft = 2;
		_showTotalDft[0] = 1;
		
		Iterator itr = app.getKeys().iterator();
		while(itr.hasNext()) {
			 AppKey key = (AppKey)itr.next();
			_showTotalDft[key.getSeqno()] = (key.getSubTotal().equals("Y"))?1:0;
		}
	}
	
	
	/**
	 * Copies G_TOTAL and one S_<name_fi> flag per key from the request into the template map, with
	 * 0 when absent.
	 */
	public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request, AppData app) {
			
		Iterator itr = app.getKeys().iterator();
		dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0));
		
		while(itr.hasNext())  {
			AppKey key = (AppKey)itr.next();
			dataMap.put("S_" + key.getName_fi(), Util.getRequestParam(request, "S_" + key.getName_fi(), 0));
		}
	}
	
	/**
	 * Publishes the template beans: "row" is the first record, "row0" the last, and
	 * "grandTotal"/"grandTotal0" the first subtotal of the last section. With no records or no
	 * sections, fresh Field objects stand in, and the grand-total Field is display-enabled.
	 */
	public void setMapdata(List records , List report, Map dataMap, PageAttrRpt attr, AppData app) {
		
		int rows = records.size();
		Field f0, fl;
		if(rows > 0) {
			f0 = (Field)records.get(0);
			fl =  (Field)records.get(rows -1);
		} else {
			f0 = new Field(app);
			fl = new Field(app);
		}
	    
	   Field fg = new Field(app);
	   fg.setDsp(1);
	   // doTotals ends with a level-0 section, whose first subtotal is the grand total when that
	   // flag is on.
	   if(report.size() > 0) {
		   TableSection gsec = (TableSection)report.get(report.size() -1);
	       fg = (Field)gsec.getSubtotals().get(0);
	   }
	   dataMap.put("row0", fl );
	   dataMap.put("row", f0 );
	   dataMap.put("grandTotal", fg);
	   dataMap.put("grandTotal0", fg);
	    // calculation bean
	   dataMap.put("calc", new Calc(attr));
	   //  group value bean
	   dataMap.put("grpval", new FixGroupValue());
	   dataMap.put("detailsCounter", rows);

	}

	/**
	 * Applies request detail/total flags, chooses the pivot column dimension, and fills
	 * pivotRowAry with the names of the other subtotal keys whose flag is on.
	 */
	List applyRequestsToAppfields(HttpServletRequest req,  HttpServletResponse res, Page attr, AppData app) {
		List appfields = attr.appFields();
			
    	attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
    	
    	attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
    	// Default column dimension is the last key without a subtotal flag. When every key has
    	// one, the name is "" and the sequence is 0.
    	int columnDimension = getColumnDimensionSequence(getDefaultColumnDimension(app), app);
		
    	// always show first key subtotal
    	attr.showTotal[1] = 1;
    	// Only subtotal keys advance i, so i counts subtotal keys in getKeyso order while
    	// columnDimension is a key seqno.
    	Iterator itr = app.getKeyso().iterator();
		
		int i = 1;
		int count = 0;
		
		while(itr.hasNext()) {
			AppKey key = (AppKey)itr.next();
			if(!key.getSubTotal().equals("Y")) continue;
			// E.g. keys A(Y), B(N), C(Y) with B at seqno 2: A is checked at i=1 and, with
			// showTotal[1] forced on, becomes pivotRowAry[0]; C is checked at i=2, which equals
			// columnDimension, so it is not added.
			if(attr.showTotal[i] == 1 && columnDimension != i) {
				attr.pivotRowAry[count]=key.getName();
				count ++;
			}
			i++;
		}
		
		// always show column dimension key subtotal
		attr.showTotal[columnDimension] = 1;
		attr.pivotColAry[0] = getSubtotalFieldName(columnDimension, app);
    			
    	return appfields;
	}
	
	/**
	 * Returns the name of the key whose seqno equals the level, or "" when none does, e.g. for
	 * level 0.
	 */
	String getSubtotalFieldName(int subtotalLevel, AppData app) {
		Iterator itr = app.getKeys().iterator();
		int i = 1;
		while(itr.hasNext()) {
			AppKey key = (AppKey)itr.next();
			if(subtotalLevel == key.getSeqno()) return key.getName();
			i++;
		}
		return "";
	}
	
	/**
	 * Later matches overwrite earlier ones, so this returns the last key without a "Y" subtotal
	 * flag: keys A(Y), B(N), C(N) give "C", and all-"Y" keys give "".
	 */
	String getDefaultColumnDimension(AppData app) {
		Iterator itr = app.getKeys().iterator();
		int i = 1;
		String firstNonSubtotalKey = "";
	
		while(itr.hasNext()) {
			AppKey key = (AppKey)itr.next();
			if(!key.getSubTotal().equals("Y")) firstNonSubtotalKey = key.getName();
			i++;
		}
		return firstNonSubtotalKey;
	}
	
	
	
	/**
	 * Sends the prompt page with empty pivot and graph entries. For one-page selection requests,
	 * it first fills the dropdowns and runs a summary query so the session record key reflects
	 * current data.
	 */
	void displayPrompt(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr,  SqlStatement sqlstmt, AppData app) throws ServletException, IOException {
		
	   // Empty lists make setMapdata publish blank Field beans for the row and total entries.
	   setMapdata(new ArrayList(), new ArrayList(), dataMap, attr, app);
	   dataMap.put("pivot", "");
	   dataMap.put("vals", "");
	   dataMap.put("columnValues", "");
	   dataMap.put("rowValues", "");
	   dataMap.put("graphTitle", "");
	   dataMap.put("graphValuesDropdown", "");
	   dataMap.put("graphType", "");
	   dataMap.put("valueFieldDropdown", "");
	   dataMap.put("showLegend", "");
	   // set the pull down menus
	   if(attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
		   // Dropdowns are filled only for one-page selection requests.
		   setDropdowns(appfields, attr, sqlstmt);
	   }
	   
	   // Cleared before the optional query so a stale record list from an earlier request is not
	   // reused.
	   String sesKey = _library + _appName + _sessionKey1PageReportRecords;
	   request.getSession().setAttribute(sesKey, null);
	   if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
		   // work on report 
		    String[] dspsqlar = new String[1];
		    // The summary query forces details off and the first-key subtotal on, then builds a
		    // fresh statement instead of reusing sqlstmt.
		    attr.showDetail = 0;
		    attr.showTotal[1] = 1;
		    SqlStatement sqlstmt_d = getInitSql2(attr);
		    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		    ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
		    rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);
		    setSystemValues(request, appfields, sqlstmt_d);
		    queryList(request, response, dataMap,
					appfields, attr, getVisitor(request), dspsqlar, sqlstmt_d);
		    
	   }
	   
	   sendPage(request, response, null, attr, dataMap);
	}
	
	
	/**
	 * Delegates all calculated-field evaluation to CalcEval, which changes the rows in place using
	 * the config's procedure format and datasource settings.
	 */
	void doCalculation(HttpServletRequest req, List rows, List appfields, AppData app) {
		CalcEval eval = new CalcEval();
		
		eval.doCalc(rows, app, appfields, req, getVisitor(req), _appConfig.procNameFmt,  _appConfig.datasourceType, _mrcDatasource);
		
	}

	/**
	 * Writes calculated system values from the field list into the statement before it runs.
	 */
	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
		  CalcUtil fexp = new CalcUtil();
	   	   String val = "";
	   	  CalcSystemValue.setCalcInSqlObj(appfields,sqlstmt);
	}
	
	/**
	 * Formats every row with one NumberFormat built from the page's output format.
	 */
	void formatResult(List rows, List appfields, PageAttrRpt attr, AppData app) {
		IFormatNumber fmt =  new NumberFormat(attr.outfmt);
		
		Iterator iter = rows.iterator();
		while(iter.hasNext()) {
			Field row = (Field)iter.next();
			formatRow(row, appfields, fmt, app);
		}			
	}
	
	/**
	 * Formats each model field according to its type: "L" date, "Z" timestamp, a decimal of two
	 * spaces as a string, and anything else as a number. Each value is read as an object and
	 * stored back as formatted text.
	 */
	void formatRow(Field row, List appfields, IFormatNumber fmt, AppData app) {
		 Iterator itr = app.getFields().iterator();
		 while(itr.hasNext()) {
			 com.jaldelor.generator2.model.AppField fld = (com.jaldelor.generator2.model.AppField)itr.next();
			 if (fld.getType().equals("L")){
				 row.setFIELD(fld.getName_fi(), fmt.format(row.getFIELD_o(fld.getName_fi(), true), fld.getName(), appfields));
			 }  else if (fld.getType().equals("Z")){
				 row.setFIELD(fld.getName_fi(), fmt.format(row.getFIELD_o(fld.getName_fi(), false,false, true), fld.getName(), appfields));
			 } else if (fld.getDecimal().equals("  ")) {
				 row.setFIELD(fld.getName_fi(), fmt.format(row.getFIELD_o(fld.getName_fi()), fld.getName(), appfields));
			 } else {
				 row.setFIELD(fld.getName_fi(),fmt.format(row.getFIELD_o(fld.getName_fi(),false, true), fld.getName(), appfields));
			 }
		 }
	}
	
	/**
	 * Control-break grouping over rows that are already sorted by key. arr[0] holds the grand
	 * total and arr[seqno] each key's subtotal. A key change closes a section at that key's seqno,
	 * and a final level-0 section closes the run.
	 */
	void doTotals(List rows, List appfields, List report, PageAttrRpt attr, SpecialPivot pvTable, AppData app) {
		
		List keys = app.getKeys();
		
		List details = new ArrayList();
		
		
		// arr[0] is grand total
		int sbt = keys.size()+1;
		// Key count plus one: two keys give slots 0 (grand), 1 and 2.
		Field[] arr = new Field[sbt];
		for(int i=0;i<sbt;i++) { arr[i] = new Field(app);arr[i].setDsp(1);}
		
		Iterator itr = keys.iterator();
		
		HashMap dateMap = new HashMap();
		HashMap timestampMap = new HashMap();
		HashMap strMap = new HashMap();
		HashMap decimalMap = new HashMap();
		
		
		// initialize key values
		while(itr.hasNext()) {
			// Seed values are never compared, because the first row skips the break check and
			// overwrites them. "Z" keys get no seed for the same reason.
			AppKey key = (AppKey)itr.next();
			if (key.getType().equals("L") ){
			    Date d = new Date();
				dateMap.put(key.getName_fi(), d);
			} else if(key.getdecimal().equals("  ")){
				String str = ""; // invalid value 
				strMap.put(key.getName_fi(), str);
			} else {
				BigDecimal d = new BigDecimal(0); // invalid value 
				decimalMap.put(key.getName_fi(), d);
			}
		}
		
		// Keys are scanned last to first, and the first one that changed, is included and is not
		// the pivot column closes a section; scanning then stops. E.g. keys K1 (seq 1) and K2 (seq
		// 2) with rows (a,x),(a,y),(b,y): row 2 closes level 2, and row 3 closes level 1.
		boolean firstTime = true;
		Field row;
		
		boolean loopBreak = false;
		// A null date on either side is replaced by this single instance, so two null dates
		// compare equal and cause no break.
		Date nullDate = new Date();
		Iterator iter = rows.iterator();
		while(iter.hasNext()) {
			row = (Field) iter.next();
			if(!firstTime) { 
				int idx = 0;
				// check keys to cause total
				for (int i = keys.size()-1; i >= 0; i--) {
					// The section level is the key's seqno, not its position in the list.
					AppKey key = (AppKey)keys.get(i);
					String keyName = key.getName_fi();
					int keyNum = key.getSeqno(); //  seqno;
					// date
				 	if (key.getType().equals("L")) {
				 			Date saveDate = (Date)dateMap.get(keyName);
				 			if(saveDate == null) saveDate = nullDate;
				 			Date rowDate = row.getFIELD_o(keyName, true);
				 			if(rowDate == null) rowDate = nullDate;
					 			if(saveDate.compareTo(rowDate) == 0 || !attr.includeKey(keyNum) || attr.pivotColAry[0] == keyName) {
				 				continue; // continue 
				 			}
				 			addSection(details, arr, keyNum, appfields, report, attr, pvTable, app);
				 			details = new ArrayList();
				 		} else if (key.getType().equals("Z")) {
				 			Timestamp saveDate = (Timestamp)timestampMap.get(keyName);
				 			// for date time
				 			if(saveDate.compareTo(row.getFIELD_o(keyName, false, false, true)) == 0 
				 					||!attr.includeKey(keyNum)|| attr.pivotColAry[0] == keyName) {
				 				continue; // continue 
				 			}
			 			
				 			addSection(details, arr, keyNum, appfields, report, attr, pvTable, app);
				 			details = new ArrayList();
				 			
				 		}// string 	
					 	else if(key.getdecimal().equals("  ")) {
				 			String str = (String)strMap.get(keyName);
				 			if(UtilRpt.compString(str,row.getFIELD_o(keyName)) || !attr.includeKey(keyNum)|| attr.pivotColAry[0] == keyName) {
				 				continue; // continue 
				 			}
				 			addSection(details, arr, keyNum, appfields, report, attr, pvTable, app);
				 			
				 			details = new ArrayList();
				 			
				 		} else { // decimal
				 			BigDecimal dec = (BigDecimal)decimalMap.get(keyName);
				 			// no change in value
				 			if(dec.compareTo(row.getFIELD_o(keyName, false, true)) == 0 
				 					|| !attr.includeKey(keyNum)|| attr.pivotColAry[0] == keyName) {
				 				continue; // continue 
				 			}
				 			addSection(details, arr, keyNum, appfields, report, attr, pvTable, app);
				 			details = new ArrayList();
				 		}
					// Only reached after a section is added, so at most one section closes per
					// row.
					break; // get out of the fields loop
				}
			}
			
			// start details
			details.add(row);
			
			// The row is added to every level after any break, so it starts the new group's
			// totals.
			addSubtotal1(arr, row, app);
			
			// save keyvalues
			itr = keys.iterator();
			// Saves this row's key values as the comparison base for the next row.
			while(itr.hasNext()) {
				AppKey key = (AppKey)itr.next();
				if (key.getType().equals("L")) {
					Date d = new Date();
					dateMap.put(key.getName_fi(), row.getFIELD_o(key.getName_fi(), true));
				} else if (key.getType().equals("Z")) {
					Timestamp ts = new Timestamp(0);
					timestampMap.put(key.getName_fi(), row.getFIELD_o(key.getName_fi(), false, false, true));
				} else if(key.getdecimal().equals("  ")){
					strMap.put(key.getName_fi(), row.getFIELD_o(key.getName_fi()));
				} else {
					decimalMap.put(key.getName_fi(),row.getFIELD_o(key.getName_fi(), false, true));
				}
			}
			firstTime = false;
		}
		// Closes the last group at level 0, which emits the grand total; with no rows no section
		// is added.
		if(rows.size() > 0) {
			// last details
			addSection(details, arr, 0, appfields, report, attr, pvTable, app);
		}
	}
	
	/**
	 * Accumulates one row into every total level. Numeric fields are summed, with a missing total
	 * starting at 0, while date, timestamp and text fields just keep the latest row's value.
	 */
	void addSubtotal1(Field[] arr, Field row, AppData app) {
		for(int i=0;i<arr.length; i++) {
			Field total = arr[i];
			Iterator itr = app.getFields().iterator();
			while(itr.hasNext()) {
				com.jaldelor.generator2.model.AppField fld = (com.jaldelor.generator2.model.AppField)itr.next();
				
				if (fld.getType().equals("L")){
					total.setFIELD_o(fld.getName_fi(), row.getFIELD_o(fld.getName_fi(), true));
				} else if (fld.getType().equals("Z")){
					total.setFIELD_o(fld.getName_fi(), row.getFIELD_o(fld.getName_fi(), false, false, true));
				} else if(fld.getDecimal().equals("  ")) {
					total.setFIELD_o(fld.getName_fi(), row.getFIELD_o(fld.getName_fi()));
				} else {
					// E.g. a running total of 10.5 plus a row value of 2 leaves 12.5 in that
					// level.
					BigDecimal d = total.getFIELD_o(fld.getName_fi(), false,  true);
					if(d == null) d = new BigDecimal(0);
					BigDecimal d1 = row.getFIELD_o(fld.getName_fi(),false,  true);
					total.setFIELD_o(fld.getName_fi(),d.add(d1));					
				}
			}
		}
	}
	
    /**
     * Builds one report section for a break at the given level. Subtotals and subtotalsc are
     * indexed by level, so positions below the level hold Field(0) entries. Each total from the
     * level down to the deepest is published and then reset for the next group.
     */
    void addSection(List details, Field[] totals, int level,List appfields, List report, PageAttrRpt attr,SpecialPivot pvTable , AppData app) {
    	
    	IFormatNumber fmt =  new NumberFormat();
    	TableSection section = new TableSection();
    	section.setLevel(level);
    	section.setLastDetail(details);// last detail line
        
    	// Detail rows are attached only when showDetail is 1; other modes keep just the last
    	// detail.
    	if(attr.showDetail == 1) {
    		section.setDelailRows(details);
    		
    	}
    	
        section.setLastDetailBlank(new Field(app));
        
        // levels below the current one are empty
    	for(int i = 0;i <level ; i++) {
    		// E.g. a level-1 break with three totals gives subtotals [Field(0), totals[1],
    		// totals[2]].
    		section.getSubtotals().add(new Field(0));
    		section.getSubtotalsc().add(new Field(0));
    	}
        // Value-field names from the config drive the per-header pivot cells added to each
        // subtotal.
        List valnames = attr.appConfig.varValueFields;
        String[] valueNames = (String[])valnames.toArray(new String [0]);
    	
        // Runs from the break level to the deepest level, so deeper groups close together with the
        // group that broke.
        for(int i = level;i<totals.length; i++) {
    			
        	// Levels with their flag off publish Field(0) in subtotals, while subtotalsc always
        	// gets the real totals.
        	if(attr.showTotal[i] == 1) {
        		
        		formatRow(totals[i], appfields, fmt, app);
        		
        		Field row = totals[i];
        		
        		
        		// special subtotals
        		List<Field> valFields = new ArrayList<>();
        		List<String> headerFields = new ArrayList<>();
        		headerFields = pvTable.getColumnHeaders();
        		// For each column header a new row holds one pivot value per value field at level
        		// i, looked up from the section's last detail.
        		Field row2 = (Field) section.getLastDetail();
        		Iterator iter = headerFields.iterator();
        		while(iter.hasNext()) {
        			String headerValue = (String)iter.next();
        			Field row1 = new Field(app);
        			row1.setDsp(1);
        			for(int j=0; j < valueNames.length; j++) {
        				// Names that match an original column are decoded for the pivot lookup and
        				// the raw value, while the formatted text is stored under the name as
        				// given.
        				boolean needsDecoding = Utils.compareOriginalColumnName(valueNames[j], appfields);
        				String valueFieldName;
        				if (needsDecoding) {
        					 valueFieldName = Utils.decodeFieldName(valueNames[j]);
        				} else {
        					valueFieldName = valueNames[j];
        				}
        				// The value comes from the pivot map for this header, field and level, and
        				// is then formatted with the page's output format.
        				BigDecimal val = pvTable.returnMapValue(row2, headerValue, valueFieldName, i, false);
        				row1.setFIELD_o(valueFieldName, val);
        				String value = val.toString();
        				// format VarField value
        				IFormatNumber fmt1 = new NumberFormat(attr.outfmt);
        				value = fmt1.format(val, valueFieldName, appfields);
        				// original name with square brackets
        				row1.setFIELD(valueNames[j], value);
        			}
        			valFields.add(row1);
        			
        		}
        		// Attaches the per-header value rows to the level's total row.
        		row.setVarFields(valFields);
        		
        		section.getSubtotals().add(totals[i]);
        		 
        	} else {
        		section.getSubtotals().add(new Field(0));
        	}
        	section.getSubtotalsc().add(totals[i]);
        	
        	// Calc totals are recorded for every level except when the break is at the deepest
        	// level.
        	if(level < totals.length -1) {
        		setCalcTotal(report, i, totals[i]);
        	}
        	// clear subtotal field  
        	totals[i] = new Field(app);
        	// The old total object stays in the section, and a fresh display-enabled one collects
        	// the next group.
        	totals[i].setDsp(1);
        }
        // Sections are appended in break order, so the last one is the level-0 section that
        // setMapdata reads.
        report.add(section);
    }

	void checkAdvSec(HttpServletRequest request, HttpServletResponse response, Page attr, List appfields, SqlStatement sqlstmt) {
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
	}
	
	/**
	 * Chooses how sections or rows are compared. With sortTotals, sections are compared by their
	 * subtotal at lastLvl; otherwise list entries are compared directly as Field rows.
	 */
	public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals) {
		if(sortTotals) {
			Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
		} else {
			Collections.sort(list, new Sorter(sortCol, colType));
		}
	}
	
	class Sorter implements Comparator {
		
		private String name;
		private int aord, lastLvl;
		private boolean sortTotals;
		  
		/**
		 * colType 1 is stored as -1 and any other value as 1, and this factor multiplies the
		 * comparison result.
		 */
		public Sorter(String name, int aord) {
			this.name = name;
			this.aord = (aord == 1)?-1:1;
		}
		
		/**
		 * Turns on section mode, comparing the subtotal at index lastLvl of each TableSection.
		 */
		public Sorter(String name, int aord, int lastLvl) {
			this(name, aord);
			this.lastLvl = lastLvl;
			this.sortTotals = true;
		}
	   
		@Override
		public int compare(Object o1, Object o2) {
			Field f1 = null, f2 = null;
			if (sortTotals) {
				TableSection sec1 = (TableSection) o1;
				TableSection sec2 = (TableSection) o2;
				f1 = (Field) sec1.getSubtotals().get(lastLvl);
				f2 = (Field) sec2.getSubtotals().get(lastLvl);
			} else {
				f1 = (Field) o1;
				f2 = (Field) o2;
			}

			int comp = 0;
			return comp*aord;
		}
	}
	
	
	/**
	 * Maps each result-set row to a display-enabled Field using the model fields' SQL positions,
	 * so _query returns a List of Field objects.
	 */
	static class Mapper extends ResultMapper {
		private List appFields;
		private AppConfigRpt appConfig;
		private AppData app;
		
		public Mapper(List appFields, AppConfigRpt appConfig,  AppData app) {
			this.appFields = appFields;
			this.appConfig = appConfig;
			this.app =  app;
		}
		
	    /**
	     * Fields computed outside the query are skipped here, while simple calculations are read
	     * from the result set.
	     */
	    @Override
	    public Object mapRow(ResultSet rs, int index) throws SQLException  {
	    	Field row = new Field(app);
	    	row.setDsp(1);
	    	 
	    	Iterator itr = app.getFields().iterator();
	    	BigDecimal d = new BigDecimal(0);
	    	while(itr.hasNext()) {
	    		// Calculated fields that are not simple are left for CalcEval after the query.
	    		com.jaldelor.generator2.model.AppField fld = (com.jaldelor.generator2.model.AppField)itr.next();
	    		// omit calculated field
	    		if(fld.getIsCalc() && !fld.getIsSimpleCalc()) continue;
	    		
	    		
	    		
	    		if (fld.getType().equals("L")){
	    			row.setFIELD_o(fld.getName_fi(), rs.getDate(fld.getSqlIndex()));
	    		}  else if (fld.getType().equals("Z")){
	    			row.setFIELD_o(fld.getName_fi(), rs.getTimestamp(fld.getSqlIndex()));
	    		} else if (fld.getDecimal().equals("  ")) {
	    			row.setFIELD_o(fld.getName_fi(), rs.getString(fld.getSqlIndex()));
	    		} else {
	    			// JDBC getDouble returns 0 for SQL NULL, so a null numeric column maps as 0
	    			// before rounding.
	    			d =  Util.checkNull(rs.getDouble(fld.getSqlIndex()));
	    			// round here
	    			d = CalcUtil.checkRound(d, appConfig.roundDetail, fld.getName(), appFields);
	    			// Detail values are rounded per field according to roundDetail before they are
	    			// stored.
	    			row.setFIELD_o(fld.getName_fi(),  d);
	    		}
	    	}
	    	return row;
	    }
	    
	    /**
	     * Null becomes zero; other values are returned as given.
	     */
	    BigDecimal checkNull(BigDecimal bd) {
	    	return (bd == null)?new BigDecimal(0):bd;
	    }
	}
	
	/**
	 * Returns the seqno of the key whose name equals column, or 0 when none matches, which is the
	 * grand-total index. column must not be null.
	 */
	public int getColumnDimensionSequence(String column, AppData data) {
		Iterator itr = data.getKeys().iterator();
		while(itr.hasNext()) {
			AppKey key = (AppKey)itr.next();
			if(column.equals(key.getName())) {
				return key.getSeqno();
			}
		}
		// 0 falls back to the grand-total slot in showTotal.
		return 0;
	}
	
	/**
	 * Page attributes for one preview, built from AppData rather than from a fixed application.
	 */
	public static class Page extends PageAttrRpt {
		
	  public AppData app;
	  
	  /**
	   * setFiles runs in the constructor, so SQL files, joins, where clauses and runtime sequences
	   * are set before any statement is built.
	   */
	  public Page(AppData app) {
			this.app = app;
		    setFiles(app);
	  }

	  public void setAdvSearchValues(List fields) {
		  
	  }
	  
	  /**
	   * Turns the model fields into runtime AppField entries, with keys, calculations, logicals,
	   * UDFs and conversions taken from the model. A first pass checks whether any field is a key.
	   */
	  @Override
	  public List appFields() {
	        
			
			AppField fld = null;
			
			List fields = new ArrayList();
			
			// First pass only; the second pass below builds the fields.
			Iterator itr = app.getFields().iterator();
			boolean hasKey = false;
			while(itr.hasNext()) {
				com.jaldelor.generator2.model.AppField appfld = (com.jaldelor.generator2.model.AppField)itr.next();
				if(appfld.getIsKey()) hasKey = true;
			}
			// When no field is a key, the first field becomes key 1 ascending. i is then bumped so
			// no later field matches.
			itr = app.getFields().iterator();
			
			BigDecimal d = new BigDecimal(0);
			int i=1;
			
			String defaultKeyName = "";
			while(itr.hasNext()) {
				com.jaldelor.generator2.model.AppField appfld = (com.jaldelor.generator2.model.AppField)itr.next();
				
				fld = new AppField(appfld.getName(), appfld.getLength(), appfld.getDecimal(), appfld.getType(), appfld.getDatefmt(), 
						appfld.getFileNumber(), appfld.getUserDef(), appfld.getDesc(), appfld.getPattern());
				
				// default key is set to first field
				if(!hasKey && i == 1) {
					// Only reached for the first field when the model has no key field.
					i++;
					fld.setKey(1, "ASC", null, null);
				} else if(appfld.getIsKey()) {
					fld.setKey(appfld.getKseqno(), appfld.getKaord(), null, null);
				}
				
				
				// Simple non-key calculations carry their expression and each case, with one layer
				// of surrounding quotes removed.
				if(appfld.getIsSimpleCalc() && !appfld.getIsKey()) {
					fld.setCalc(true, PREVIEWTAB.removeCalcQuotes(appfld.getCalcExpr()), appfld.getCalcType(), appfld.getRound());
					Iterator itr1 = appfld.getCalcCases().iterator();
					while(itr1.hasNext()) {
						CalcElement calc = (CalcElement)itr1.next();
						
						// Conditions are stripped twice, so two quote layers go: "\"\"x\"\""
						// becomes "\"x\"" and then "x".
						fld.setCalc(PREVIEWTAB.removeCalcQuotes(PREVIEWTAB.removeCalcQuotes(calc.getConditionsString())),
								PREVIEWTAB.removeCalcQuotes(calc.getCalcExpr()));
					}
				}
				// Non-simple calculations get the fixed expression "Regular Calc"; their values
				// come from CalcEval, not from the mapped query.
				if(!appfld.getIsSimpleCalc() && appfld.getIsCalc()) {
					fld.setCalc(false, "Regular Calc", appfld.getCalcType(), appfld.getRound());
				}
				if(appfld.getIsLogical()) {
					fld.setLogical(PREVIEWTAB.removeCalcQuotes(appfld.getLogicalField()));
				}
				if(appfld.getIsUdf()) {
					String[] udfParms = {PREVIEWRPT.removeArraySyntax(appfld.getUdfParms())};
					fld.setUdf(appfld.getUdfName(), udfParms);
				}
				if(appfld.getIsConvert()) {
					fld.setConvert(PREVIEWTAB.removeCalcQuotes(appfld.getConvertClass()));
				}

				
				fields.add(fld);

			}
			// Logical fields are added after every model field has been converted.
			addLogicals(fields);
			return fields;
		}
	  
	  /**
	   * Sets the sql file names list, followed by the join files
	   * when the application has joins.
	   */
	  
      void setFiles(AppData app) {
				
		// Reads the SQL file, join and selection settings from the application and copies them
		// into the inherited page fields, then sets the runtime sequences last.
		Application application = app.getApplication();
		
	    Join[] joins = application.getJoins();
		String sqlFile = application.getSqlFile();

		boolean hasJoinFile = false;
		
		String[] sqlJoinFile = null, sqlJoins = null;
		String sqlJoinType = null;
		// Join settings are taken only when more than one join exists.
		if (joins.length > 1) {
			hasJoinFile = true;
			sqlJoinType = application.getSqlJoinType();
			sqlJoinFile = application.getSqlJoinFile();
			String[] appjoins = application.getSqlJoins();
			List joinList= new ArrayList();
			String save = "";
			// Rebuilds multi-part join conditions. A piece containing "AND " after index 0 is cut
			// just after it and held, and the next piece without one closes the condition. E.g.
			// "A.X=B.X AND " then "A.Y=B.Y" give one entry "A.X=B.X AND A.Y=B.Y".
			for(int i=0; i < appjoins.length;i++) {
				String joi = appjoins[i];
				int pos = joi.indexOf("AND ");
				if (pos > 0) {
					joi = joi.substring(0, pos +4);
					save += joi;
				} else {
					String joi2 = save + joi;
					joinList.add(joi2);
					save = "";
				}
				
			}
			sqlJoins = (String[])joinList.toArray(new String[0]);		
		}
		String[] logicals = application.getLogicals();
		String[] logicalFields = application.getLogicalFields();
			// add select conditions	
		com.jaldelor.data.SelectionCriteria[] selections = application.getSelections();	
		String[][] sqlWhere1 = null;
		// Where clauses are read only when selections exist; otherwise sqlWhere stays null.
		if (selections.length != 0) {
			sqlWhere1 = application.getSqlWhere(); 
		}
		// The primary SQL file is always at index 0, followed by join files in order.
		sqlFiles = new ArrayList();
		sqlFiles.add(0, sqlFile);
		if (sqlJoinFile != null) {
			for(int i=0; i < sqlJoinFile.length;i++) {
				sqlFiles.add(i+1, sqlJoinFile[i]);
			}
		}
		this.sqlJoinType = sqlJoinType;
		this.sqlJoins = sqlJoins;
		sqlWhere = sqlWhere1;
		this.logicals = logicals;
		this.logicalFields = logicalFields;
		// Called after every file, join and where field is set.
		setRuntimeSeq();
	  }
    }
	
	/**
	 * Strips one pair of surrounding double quotes and maps null to "". A trailing quote is
	 * removed only when a leading one was, so "x\"" is returned unchanged.
	 */
	public static String removeCalcQuotes(String calcExpr) {
		if (calcExpr == null) return "";
		if (calcExpr.length() > 0 && calcExpr.charAt(0) == '\"') {
			calcExpr = calcExpr.substring(1);
			// Runs after the leading quote is cut, e.g. "\"a+b\"" becomes "a+b".
			if (calcExpr.charAt(calcExpr.length()-1) == '\"') {
				calcExpr = calcExpr.substring(0, calcExpr.length()-1);
			}
		}
		return calcExpr;
	}
}

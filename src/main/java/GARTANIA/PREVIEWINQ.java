/*
 * Serves an interactive preview of an inquiry application that is built on the fly from its JSON
 * definition rather than from generated code. doGet loads the definition, writes it to the
 * database model, and builds the AppData that Page and Mapper then use. It then restores or
 * rebuilds a SqlStatement kept in the HTTP session, runs the query, and puts the rows through
 * external objects, calculations and formatting. Finally it renders an HTML skeleton through
 * PageMaker, and the temporary preview files for the application's ssid are cleared on the error
 * paths and after a page is sent. The servlet keeps per-request state in inherited fields such as
 * _appConfig, _query and _formEditor, so doGet must set them before the helpers run.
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
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.FormEditorRet;
import com.jaldelor.http.IFormatNumber;
import com.jaldelor.http.InputFieldEditor;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.ReturnDataField;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.model.AppField;
import com.jaldelor.model.CalcElement;
import com.jaldelor.model.MrcDataSource;
import com.jaldelor.model.PageAttr;
import com.jaldelor.preview.CalcEval;
import com.jaldelor.preview.ExtObjects;
import com.jaldelor.preview.Field;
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
import com.jaldelor.util.Utils;
import com.jaldelor.workflow.ApplicationMetadata;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mrc.common.Application;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Retrieval servlet whose inherited underscore fields are reassigned at the start of every doGet,
 * so helpers called later read the values of the current request.
 */
public class PREVIEWINQ extends RetrievalServlet {
	
	private Logger log = LogManager.getLogger(PREVIEWINQ.class);
	
	private static final String KEY_SES_SPEC = "key-ses-specs901";
	
	private static final String sep = File.separator;
	
	public void doGet(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException {
		
		_isInterpretivePreview = true;
		_formEditor = FormEditorRet.instance(InputFieldEditor.instance());
		
		//get lib and app from URL
		String appDictionary = Util.getRequestParam(request, "lib", "MYLIB");		
		String appName = Util.getRequestParam(request, "app", "I00030s");
		String origAppname = appName;
		int retrn = Util.getRequestParam(request, "retrn", 10);
		String qtype = Util.getRequestParam(request, "qtype", "I");
		// Both names become parts of file paths and the JSON file name, so anything that is not
		// one plain file-name segment is refused with 400 before any lookup.
		if (!isSinglePathSegment(appDictionary) || !isSinglePathSegment(origAppname)) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}
		// Drops the last character of the app name, so the default "I00030s" becomes "I00030" for
		// the skeleton name, while origAppname keeps the full name for the JSON file.
		appName = appName.substring(0, appName.length() - 1);
		
		ServletContext context = getServletContext();
				
		String embedDs = MetaUtil.dsFromAppContext(request);
		
		String mpowerRoot = MetaUtil.mpowerRoot(context);
		// The model read here feeds both the database conversion and InterpretiveUtil, so both
		// work from the same definition.
		ApplicationMetadata meta = MrcDataJsonUtil2.appMeta(origAppname + ".json", appDictionary, mpowerRoot);
		ConvertJsonToDB convert = new ConvertJsonToDB(embedDs, appDictionary, retrn, qtype);
		convert.convertToDB(meta.getAppModel());
		InterpretiveUtil iUtil = new InterpretiveUtil(request, appDictionary, response, appName, 
				context, "PREVIEWINQ", false, false, false, retrn, qtype);
		iUtil.setModel(meta.getAppModel());
		
		AppData app = iUtil.getAppData();
		_appName = "PREVIEWINQ";
		// using return number as app number
		_appNumber = app.getAppl().getRetrn();
		
		_library = appDictionary;
		
		// With the default app and an ssid of S, this yields "PREVIEWINQs_I00030_S.html".
		_skeleton = _appName + "s" + "_" + appName + "_" + app.getApplication().getSsid() + ".html";
		
		// Session key under which the SqlStatement survives between requests of this preview.
		_sessionKeyForStmt = _library + _appName;	
		
		_query = new DbQuery(new Mapper(app));
		
		log.info("=====> " + _library + "/" + _appName + " starts...");
		
		// The class directory of the web GUI is mapped to the matching runtime directory by name
		// replacement; in the cloud a per-library location is used instead.
		String path = context.getRealPath("/WEB-INF" + sep + "classes").replace("mrcwebgui", "mrcjava"); 
		if (CloudUtil.isCloud()){
			path = CloudUtil.appClassLocation(ServerProperties.mpowerRoot, _library);
		}
		
		//used to delete the temporary preview files
		String deleteFilePath = path + sep + _library;
				
		// An application with no fields cannot be queried or rendered, so the user goes straight
		// to the preview error page.
		if (app.getFields().size() == 0) {
			
			sendPreviewErrorPage(response, iUtil, deleteFilePath, app.getApplication().getSsid());
			return;
		}
		
	    Page attr = new Page(app);
		    
		// LOAD CONFIG APP 
	    loadAppConfig(path, null);
	    
		// Needs _appConfig from loadAppConfig, which runs just above.
		_mrcDatasource = MrcDataSource.getInstance(path, _library, _appName);
		_formEditor.setMessage_mnt(_appConfig.messages_mnt);
		// Request values are applied to the fields before getRequests, so the request-type checks
		// below see fields that are already filled.
		List appfields = applyRequestsToAppfields(request, response, attr, app);
		
		// A non-null result ends processing here without further output from this method.
		String msg0 = getRequests(request, response, attr); 
		if (msg0 != null) {
			return;
		}

		HttpSession session = request.getSession();
		if (session.isNew()) {
			attr.isFirstTime = true;
		}

		// init=1 resets the page cache and reloads the configuration, so a changed skeleton or
		// config is picked up.
		if (attr.init == 1) {
			PageMaker.reset();
			loadAppConfig(null, null);
		}
		checkReload(attr, request);
		if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
							   "Application failed for reason: " + _appConfig.errorMsg);
			sendPreviewErrorPage(response, iUtil, deleteFilePath, app.getApplication().getSsid());
			return;
		}		

		// Non-dropdown string requests are answered by doStringRequest. Dropdown requests continue
		// and are answered after the query, from the formatted rows. An AJAX dropdown gets no
		// reply when the config allows no AJAX items.
		if (Constants.stringRequest(attr.requestType)) {
			if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0) {
				return;
			}
			if (!Constants.dropdownRequest(attr.requestType)) {
				doStringRequest(request, response, attr, appfields);
				return;
			}
		}
		
		//an imported record is shown as on the first request
		String isImport = getRequestParam(request, "isimport", null);
		// An import resets the action and the first-time flag, so the statement is rebuilt as on a
		// first visit.
		if ((isImport != null) && (isImport.equals("y"))) {
			attr.userAction = 0;
			attr.isFirstTime = true;
		}
		
		// appSec for security of application
		boolean authorized = true;
		// When access is refused, the message is shown and no query runs, because authorized gates
		// the query block below.
		String appSec = appSec(request, _library, _appName);
		if (!appSec.equals("OK")) {
			authorized = false;
			attr.setMessage(appSec);  
			setImageButtons(attr, 1, 1, 1, 1);
		}
		 
		// swap dbtype and datasource for the embedded version
		Visitor visitor = getVisitor(request);
		// The licensed visitor values can replace the configured database type and session
		// datasource, and the results are written back so later SQL building uses them.
		int dbtype = Embedded.swapDbtype(visitor.getDbtypeLicensed(), _appConfig.dbtype);
		_appConfig.dbtype = dbtype;
		String ds = Embedded.swapDatasource(visitor.getSessionDsLicensed(), attr.sessionDataSource);
		attr.sessionDataSource = ds;
		
		// use runtime datasources
		boolean useRuntimeDatasource = MrcToolProperties.getToolProperty("use_runtime_datasources", "false").equals("true");
		// With runtime datasources, the dictionary stored in the session decides the datasource,
		// and a table-name-only flag of "1" switches the table name format to 1.
		if (useRuntimeDatasource) {
			String sessionLib = (String) session.getAttribute("keymrcdct");
			String tableNameOnly = DataModelUtil.getTablenameOnly(CheckEmbedded.mPowerLoc, sessionLib);
			attr.sessionDataSource = DataModelUtil.getDictionaryDatasource(CheckEmbedded.mPowerLoc, sessionLib);
			_query.setUseRuntimeContext(true);
			
			if (tableNameOnly.equals("1"))
				_appConfig.tableNameFmt = 1;
		}

		boolean hasError = false;
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null; 
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
	
		// On a first visit sqlstmtCopy is the same object as sqlstmt, so the URL constants applied
		// by changeForUrl also land in the statement stored in the session. The sort starts on the
		// first key field; Page.appFields gives the first field an ascending key when the app
		// declares none.
		if (attr.isFirstTime) {
			sqlstmt = getInitSql(attr);
			sqlstmtCopy = sqlstmt;
			//check url for constant values if slnk
			sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
			session.setAttribute(_sessionKeyForStmt, sqlstmt);
			AppField fld = AppField.firstKey(appfields);
			attr.setSort_column(fld.name);
			attr.setSort_type(fld.key.getAscDesc());
		} else {
			// Later requests clone the stored statement, so the posted values that changeForPost
			// applies do not alter the copy kept in the session.
			sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
			sqlstmtCopy = (SqlStatement) sqlstmt.clone();
			String ajaxFld = null;
			sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);   
			// With no input, no slnk, no external SQL, and no stored order-by paired with an
			// action, the initial SQL is rebuilt and becomes the new session statement.
			if ((!sqlstmtCopy.hasInput) && (attr.getSlnk() == 0) && (sqlstmtCopy.extSql == null) && 
				!((sqlstmtCopy.storedForOrderby) && (getAction(request, 99) != 0))) {
				sqlstmtCopy = getInitSql(attr);
				if (getAction(request, 99) == 0) {
				}
				session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
			}
			// A field edit error blocks the query and shows the error field's message.
			hasError = _formEditor.check(appfields);
			if (hasError) {
				AppField fld = AppField.errorField(appfields);
				attr.setMessage(msgContent(fld.editError, fld.desc));
				setImageButtons(attr, 1, 1, 1, 1);
			}
		}
				
		// A reorder request changes the order-by on the working copy and saves it, so later pages
		// keep the new sort. The sort type that changeOrderby returns becomes the current one.
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			attr.setSort_type(getRequestParam(request, "sort_typ", ""));
			String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());			
			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			
			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);			
		}

		setSystemValues(request, appfields, sqlstmtCopy);
		setSelectedForAdvSearch(appfields, attr);
		setGreyNames(appfields, attr);

		List records = new ArrayList();		
		// sqlstmt.sqlstmt is current to display
		String dspsql = sqlstmt.sqlstmt;
		
		// When an edit error occurs or access is refused, records stays empty and dspsql keeps the
		// session statement's SQL.
		if (!hasError && authorized) {       	
			CheckSecureBy(request, sqlstmtCopy, attr);
        	
			QueryObj queryobj = new QueryObj();
        	runQuery(queryobj, sqlstmtCopy, attr);
			
			records = queryobj.getListResult();
		
			String runError = queryobj.getError();
			// Any non-blank error text from the query sends the user to the error page instead of
			// an empty result.
			if (runError != null && runError.trim().length() > 0) {
				sendPreviewErrorPage(response, iUtil, deleteFilePath, app.getApplication().getSsid());
				return;
			}

			if (records.size() == 0) {
				attr.setMessage(msgContent("record-does-not-exist", null));
			}
			
			// The debug output shows the SQL that actually ran, not the stored one.
			dspsql = queryobj.getSql().sqlstmt;

		}
		
		ExtObjects object = new ExtObjects();
		
		// The order matters: read-record objects see the raw typed values, the calculations run
		// next, calc objects see the calculated values, and formatting comes last because it turns
		// values into display strings.
		object.callObjects("*READRECRD", getVisitor(request), records, request, appfields, app, _appConfig.procNameFmt, 
				_appConfig.datasourceType, _mrcDatasource);
		
		doCalculation(request, records, appfields, app);
		
		object.callObjects("*CALCOBJ", getVisitor(request), records, request, appfields, app, _appConfig.procNameFmt, 
				_appConfig.datasourceType, _mrcDatasource);

		formatResult(records, appfields, app);
		setReturnData(records, attr);

		//dropdown list
		if (Constants.stringRequest(attr.requestType)) {
			List drops = dropdownColumn(records, appfields);
			String dropdownList = dropdownList(drops, request);
			sendStringToHttpRequester(response, dropdownList);
			return;
		}

		Map<String, Object> pageDataMap = null;
		
		// setDataForPage builds the map the skeleton is rendered from; the entries below are added
		// to it.
		pageDataMap = setDataForPage(records, request, response);

		int i = records.size();
		// An empty Field stands in when there are no rows, so the template can still refer to row0
		// and row.
		Field f0 = i > 0 ? (Field) records.get(0) : new Field();
		Field lf = i > 0 ? (Field) records.get(i - 1) : new Field();
		pageDataMap.put("row0", f0);
		pageDataMap.put("row", lf);		
		pageDataMap.put("page", attr);
		pageDataMap.put("view_select_list", "");

		pageDataMap.put("isInterpretivePreview", true);
		// The raw "app" parameter is sent back to the page, not the shortened appName.
		pageDataMap.put("appName", request.getParameter("app"));
		pageDataMap.put("appLib", appDictionary);
		pageDataMap.put("context", context);
		pageDataMap.put("qtype", qtype);
		pageDataMap.put("retrn", retrn);
		
		setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);
		
		if (CloudUtil.isCloud()){
			String clsdir = CloudUtil.appClassLocation(ServerProperties.mpowerRoot, _library);
			pageDataMap.put("cloud_app_class_dir", clsdir);
		}
		
		setDebugData(dspsql, attr, request); 
		
		PageMaker p = new PageMaker();
		
		// A page name given by the request replaces the generated skeleton name.
		String userSkeleton = _skeleton;
		if (attr.getPageName() != null && attr.getPageName().trim().length() > 0)
			userSkeleton = attr.getPageName();
			
		StringWriter writer = new StringWriter(); 
		
		// Templates resolve against the web app root, not the class path used earlier.
		path = getServletContext().getRealPath("");
		
		String msg = p.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path, attr.getPreview());
		
		// A message alone is not treated as a failure; the error page is used only when makePage
		// also produced no output.
		if (msg != null && writer.toString().length() == 0) {
			sendPreviewErrorPage(response, iUtil, deleteFilePath, app.getApplication().getSsid());
			return;
		}
		

		Utils.sendPage(writer.toString(), request, response, getServletContext(), attr.getDebug());
		
		cleanup(request, response);
		
		// Temporary preview files are removed only after the page has been sent.
		iUtil.clearTemporaryPreviewFiles(deleteFilePath, app.getApplication().getSsid());
		log.info("  -----> " + _library + "/" + _appName + " ends.");
		return;
	}
	
	/**
	 * Accepts "MYLIB" but rejects null, "." and "..", and any name with '/' or '\'. The final
	 * File.getName check refuses any name the platform would split into more than one segment.
	 */
	private static boolean isSinglePathSegment(String name) {
		return name != null && !name.equals(".") && !name.equals("..")
				&& name.indexOf('/') < 0 && name.indexOf('\\') < 0
				&& new File(name).getName().equals(name);
	}
	
	/**
	 * Redirects before deleting, so the temporary preview files are cleared for the given ssid
	 * even though no page is rendered.
	 */
	public void sendPreviewErrorPage(HttpServletResponse response, InterpretiveUtil iUtil, String deleteFilePath, String ssid) throws IOException {
		response.sendRedirect("/webapp/mrc/screens/preview_error.jsp?error_type=error");
		iUtil.clearTemporaryPreviewFiles(deleteFilePath, ssid);
	}
	
	public void init() {		
	}
	
	protected void initialization() {
		
	}
	
	public void initApplicationAttributes() {
		String emptyString="";
	}
	
		
	public void destroy() {
		
		String placeholder = "";
		
	}
	
	/**
	 * Builds the runtime field list from the page, then records the rls_ and val_ search values
	 * for every field that is a simple calculation or not calculated at all, with a blank default.
	 * Each runtime field's value comes from the request parameter of the same name and is null
	 * when that parameter is absent.
	 */
	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr, AppData app) {
		List appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);
		//set advanced search values
		Iterator itr = app.getFields().iterator();
		while (itr.hasNext()) {
			com.jaldelor.generator2.model.AppField fld = (com.jaldelor.generator2.model.AppField) itr.next();
			if (fld.getIsSimpleCalc() || !fld.getIsCalc()) {
				//set from request: it could be null or some values
				attr.setRls_FIELD("rls_" + fld.getName_fi(), getRequestParam(req, "rls_" + fld.getName_fi(), ""));
				attr.setVal_FIELD("val_" + fld.getName_fi(), getRequestParam(req, "val_" + fld.getName_fi(), ""));
			}
		}   
		attr.setAdvSearchValues(appfields);
		Iterator iter = appfields.iterator();
		while (iter.hasNext()) {
			AppField fld = (AppField) iter.next();
			fld.value = getRequestParam(req, fld.name, (String)null);
		}
		return appfields;
	}
	
	/**
	 * Calculations are done by CalcEval, using the procedure name format and datasource type from
	 * the loaded config.
	 */
	void doCalculation(HttpServletRequest req, List rows, List appfields, AppData app) {
		
		CalcEval eval = new CalcEval();
		eval.doCalc(rows, app, appfields, req, getVisitor(req), _appConfig.procNameFmt, 
				_appConfig.datasourceType, _mrcDatasource);
		
	}
	
	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
		CalcUtil calc = new CalcUtil();
		String val = ""; 
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}			
	
	/**
	 * Mirrors Mapper's type choice for each field: type L uses the date read of getFIELD_o, type Z
	 * the timestamp read, a decimal of two blanks the plain read, and anything else the numeric
	 * read. Each value is replaced in place by its formatted string.
	 */
	void formatResult(List rows, List appfields, AppData app) {
		IFormatNumber fmt = new NumberFormat();
		
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			Iterator itr = app.getFields().iterator();
			while (itr.hasNext()) {
				com.jaldelor.generator2.model.AppField fld = (com.jaldelor.generator2.model.AppField) itr.next();
				if (fld.getType().equals("L"))
					row.setFIELD(fld.getName_fi(), fmt.format(row.getFIELD_o(fld.getName_fi(), true), fld.getName(), appfields));
				else
				if (fld.getType().equals("Z"))
					row.setFIELD(fld.getName_fi(), fmt.format(row.getFIELD_o(fld.getName_fi(), false, false, true), fld.getName(), appfields));
				else
				if (fld.getDecimal().equals("  "))
					row.setFIELD(fld.getName_fi(), fmt.format(row.getFIELD_o(fld.getName_fi()), fld.getName(), appfields));
				else
					row.setFIELD(fld.getName_fi(), fmt.format(row.getFIELD_o(fld.getName_fi(), false, true), fld.getName(), appfields));
			}
		}
	}
	
	/**
	 * Returns at once when the page needs no return data; otherwise every row receives the same
	 * return-data array.
	 */
	void setReturnData(List rows, PageAttr attr) {
		if (!attr.returnData.needReturnData())
			return;
		List returnFlds = attr.returnData.getReturnData();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			int n = returnFlds.size();
			for (int i = 0; i < n; i++) {
				ReturnDataField field = (ReturnDataField) returnFlds.get(i);
			}
			row.setRtndata(attr.returnData.arrayData());
		}
	}
	
	/**
	 * Linear search by the field's name_fi; a name matching no field is logged and yields an empty
	 * string.
	 */
	String fieldValue(String name, Field row, AppData app) {
		Iterator itr = app.getFields().iterator();
		while (itr.hasNext()) {
			com.jaldelor.generator2.model.AppField fld = (com.jaldelor.generator2.model.AppField) itr.next();
			if (name.equals(fld.getName_fi()))
				return row.getFIELD(fld.getName_fi());
		}
		log.info("no such fld: " + name + " in retrieval. return blank.");
		return "";
	}
	
	List dropdownColumn(List rows, List appfields) {
		String[] arr;
		List cols = new ArrayList();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			arr = new String[2];
			Field field = (Field) iter.next();
		}
		return cols;
	}
	
	@Override
	protected void cleanup(HttpServletRequest req, HttpServletResponse res) {
	}
	
	/**
	 * Turns each result-set row into a Field keyed by name_fi, reading each column at the field's
	 * SQL index.
	 */
	static class Mapper extends ResultMapper {
				
		AppData app;
		public Mapper(AppData app) {
			this.app = app;
		}
		
		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException {
			Field row = new Field();
			Iterator itr = app.getFields().iterator();
			BigDecimal d = new BigDecimal(0);
			while (itr.hasNext()) {
				com.jaldelor.generator2.model.AppField fld = (com.jaldelor.generator2.model.AppField) itr.next();
				// Fields that are calculated but not simple calculations are skipped, so no column
				// is read for them here.
				if (fld.getIsCalc() && !fld.getIsSimpleCalc())
					continue;
				// Dates and timestamps keep their JDBC types; a decimal of two blanks means a
				// character column; anything else is read as a double, which JDBC returns as 0 for
				// SQL NULL.
				if (fld.getType().equals("L")) {
					row.setFIELD_o(fld.getName_fi(), rs.getDate(fld.getSqlIndex()));
				} else
				if (fld.getType().equals("Z")) {
					row.setFIELD_o(fld.getName_fi(), rs.getTimestamp(fld.getSqlIndex()));
				} else
				if (fld.getDecimal().equals("  ")) {
					row.setFIELD_o(fld.getName_fi(), rs.getString(fld.getSqlIndex()));
				} else {					
					d = Util.checkNull(rs.getDouble(fld.getSqlIndex()));
					row.setFIELD_o(fld.getName_fi(), d);
				}
			}
			return row;
		}
		BigDecimal checkNull(BigDecimal bd) {
			return bd == null ? new BigDecimal(0) : bd;
		}
	}
	
	/**
	 * Page attributes built from one AppData. filterMap holds the advanced-search values under
	 * their "rls_" and "val_" prefixed keys, so the two kinds of value never collide.
	 */
	public static class Page extends PageAttr {
		/**
		 * Shared by the rls and val getters and setters and by find, which therefore reads keys of
		 * both kinds.
		 */
		public HashMap filterMap = new HashMap();
		public AppData app;

		public Page(AppData  app) {
			this.app = app;
			setFiles(app);
		}
		
		public void setAdvSearchValues(List fields) {
			Iterator itr = this.app.getFields().iterator();
		}
		
		public String getRls_FIELD(String field) {
			return (String) filterMap.get(field);
		}
		public HashMap getFilterMap(){
			return filterMap;
		}

		public void setRls_FIELD(String field, String rls) {
			filterMap.put(field, rls);
		}
		public String getVal_FIELD(String field) {
			return (String) filterMap.get(field);
		}
		public void setVal_FIELD(String field, String val) {
			filterMap.put(field, val);
		}
		
		// looks up a filter value by its lower-cased key, blank when missing
		public String find(String str) {
			// The key is lower-cased here but stored as given, so only keys already in lower case
			// can match.
			String returnStr = (String)filterMap.get(str.toLowerCase());
			if(returnStr == null)
				returnStr = "";
			
			return returnStr;
		}
		
		/**
		 * Makes two passes over the app fields. The first only checks whether any field is a key.
		 * The second builds one runtime AppField per field, in order, and then addLogicals adds
		 * the logical fields to the list.
		 */
		public List appFields() {
			AppField fld=null;
			List fields = new ArrayList();
			Iterator itr = app.getFields().iterator();
			boolean hasKey = false;
			while (itr.hasNext()) {
				com.jaldelor.generator2.model.AppField appfld = (com.jaldelor.generator2.model.AppField) itr.next();
				if (appfld.getIsKey()) hasKey = true;
			}
			itr = app.getFields().iterator();
			BigDecimal d = new BigDecimal(0);
			int i = 1;
			while (itr.hasNext()) {
				com.jaldelor.generator2.model.AppField appfld = (com.jaldelor.generator2.model.AppField) itr.next();
				fld = new AppField(appfld.getName(), appfld.getLength(), appfld.getDecimal(), appfld.getType(),
						appfld.getDatefmt(), appfld.getFileNumber(), appfld.getUserDef(), appfld.getDesc(), appfld.getPattern());
				// With no declared key, the first field gets key sequence 1 ascending, so there is
				// always a field to sort on; i only serves to pick out that first field.
				if (!hasKey && i == 1) {
					i++; 
					fld.setKey(1, "ASC", null, null);
				} else {
					if (appfld.getIsKey()) fld.setKey(appfld.getKseqno(), appfld.getKaord(), null, null);
				}
				// A simple calculation takes its expression and each of its cases with the
				// enclosing quotes stripped. Other calculated fields are flagged with the fixed
				// text "Regular Calc" and are left to CalcEval.
				if (appfld.getIsSimpleCalc()) {
					fld.setCalc(true, removeCalcQuotes(appfld.getCalcExpr()), appfld.getCalcType(), appfld.getRound());
					Iterator itr1 = appfld.getCalcCases().iterator();
					while (itr1.hasNext()) {
						CalcElement calc = (CalcElement) itr1.next();
						fld.setCalc(removeCalcQuotes(calc.getConditionsString()), removeCalcQuotes(calc.getCalcExpr()));
					}
				}
				if (!appfld.getIsSimpleCalc() && appfld.getIsCalc())
					fld.setCalc(false, "Regular Calc", appfld.getCalcType(), appfld.getRound());
				if (appfld.getIsLogical()) {
					fld.setLogical(removeCalcQuotes(appfld.getLogicalField()));
				}
				if (appfld.getIsUdf()) {  
					// The UDF parameter text becomes a single-element array once PREVIEWRPT
					// removes its array syntax.
					String[] udfParms = new String[] { PREVIEWRPT.removeArraySyntax(appfld.getUdfParms()) };
					fld.setUdf(appfld.getUdfName(), udfParms);
				}
				if (appfld.getIsConvert()) {
					fld.setConvert(appfld.getConvertClass());
				}
				fields.add(fld);
			} 
			addLogicals(fields);
			return fields;
		}
		

		/**
		 * Copies the application's file, join, selection and logical settings into the inherited
		 * PageAttr fields used for SQL building.
		 */
		void setFiles(AppData app) {
			Application application = app.getApplication();
			String sqlWhere1[][];
			List sqlJoins;
			Join joins[] = application.getJoins();
			String sqlFile = application.getSqlFile();
			
			boolean hasJoinFile = false;
			String sqlJoinType = null, sqljoinSb;
			String[] sqlJoinFile = null, sqlJoins1 = null;

			// Join settings are read only when there is more than one Join entry; otherwise the
			// join fields stay null.
			if (joins.length > 1) {

				hasJoinFile = true;
				sqlJoinType = application.getSqlJoinType();
				sqlJoinFile = application.getSqlJoinFile();
				String[] appjoins = application.getSqlJoins();
				sqlJoins = new ArrayList();
				
				// join conditions ending in "AND " are merged with the following ones
				sqljoinSb = "";
				// Example: ["A.X=B.X AND ", "A.Y=B.Y"] becomes one condition, "A.X=B.X AND
				// A.Y=B.Y". The first entry contains "AND " past position 0, so it is cut just
				// after "AND " and held. The second has none, so it is appended to the held text
				// and the pair is added as one join.
				for (int i = 0; i < appjoins.length; i++) {
					String joi = appjoins[i];
					int pos = joi.indexOf("AND ");
					if (pos > 0) {
						joi = joi.substring(0, pos + 4);
						sqljoinSb = "" + sqljoinSb + joi;
					} else {
						joi = sqljoinSb + joi;
						sqlJoins.add(joi);
						sqljoinSb = "";
					}
				}
				sqlJoins1 = (String[]) sqlJoins.toArray(new String[0]);
			}
			String[] logicals = application.getLogicals();
			String[] logicalFields = application.getLogicalFields();
			com.jaldelor.data.SelectionCriteria[] selections = application.getSelections();
			// WHERE clauses are used only when the application defines selection criteria.
			if (selections.length != 0) {
				sqlWhere1 = application.getSqlWhere();
			} else
				sqlWhere1 = null;
			sqlFiles = new ArrayList();

			// The main file is always at index 0, and the join files follow in their given order.
			sqlFiles.add(0, sqlFile);

			if (sqlJoinFile != null) {
				for (int i = 0; i < sqlJoinFile.length; i++)
					sqlFiles.add(i + 1, sqlJoinFile[i]);
			}
			super.sqlJoinType = sqlJoinType; 
			super.sqlJoins = sqlJoins1;
			super.sqlWhere = sqlWhere1;
			super.logicals = logicals;
			super.logicalFields = logicalFields;
		}

		/**
		 * Null becomes an empty string. A leading double quote is removed, along with a trailing
		 * one if present, so "\"A+B\"" becomes A+B. A value without a leading quote is returned
		 * unchanged.
		 */
		public static String removeCalcQuotes(String calcExpr) {
			if (calcExpr == null) {
				return "";
			}

			if ((calcExpr.length() > 0) && (calcExpr.charAt(0) == '"')) {
				calcExpr = calcExpr.substring(1);
				if (calcExpr.charAt(calcExpr.length() - 1) == '"') {
					calcExpr = calcExpr.substring(0, calcExpr.length() - 1);
				}
			}
			return calcExpr;
		}
		
	}
	

}

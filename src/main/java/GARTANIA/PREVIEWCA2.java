/*
 * Runs an interpretive preview of a calendar application as a servlet GET. doGet checks the
 * library and application names, turns the application's JSON model into database form, builds
 * AppData and the Page attributes, and then either reuses or rebuilds the SQL statement kept in
 * the session under _sessionKeyForStmt. It adds the calendar conditions, runs the query through
 * Mapper into Field rows, calls extension objects and calculations, and formats the values. It
 * then lays the rows into a week-by-day grid, renders the skeleton page with PageMaker and clears
 * the temporary preview files. Page builds the field definitions and the join and file settings
 * once per request. doGet writes shared servlet fields such as _library, _appName, _query and
 * _skeleton before the helper methods read them.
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
import com.jaldelor.http.ReturnDataField;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.maintainer.CalendarMaintainerServlet;
import com.jaldelor.micro2.Checked;
import com.jaldelor.micro2.Compare;
import com.jaldelor.micro2.DisableInput;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.model.AppField;
import com.jaldelor.model.CalcElement;
import com.jaldelor.model.MrcDataSource;
import com.jaldelor.model.PageAttr;
import com.jaldelor.model.PageAttrCal;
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
import com.jaldelor.xmlfile.TplOptionValue;
import com.velrovex.macro.BlankCell;
import com.velrovex.servlet.CalendarSqlStmt;
import com.velrovex.util.MrcDateTime;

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
 * Interpretive preview of a calendar application.
 */
public class PREVIEWCA2 extends CalendarMaintainerServlet {

	private Logger log = LogManager.getLogger(PREVIEWCA2.class);

	private static final String KEY_SES_SPEC = "key-ses-specs901"; // name in the JSP
	/**
	 * Separator used to build the class-folder paths for the preview files.
	 */
	private static final String sep = File.separator;

	/**
	 * Handles every preview request from start to finish. Each early exit redirects to the preview
	 * error page, and after the temporary path is known each exit also clears the temporary files,
	 * so a failed preview leaves no generated files behind. A dropdown string request returns its
	 * list once the query has run, and only a normal request goes on to render a page.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// Switches the inherited servlet into interpretive mode before any inherited helper runs.
		// The form editor created here later validates input and supplies error messages.
		_isInterpretivePreview = true;
		_formEditor = FormEditorRet.instance(InputFieldEditor.instance());
		// Missing parameters fall back to defaults: library MYLIB, application I00030s, retrn 10
		// and query type M.
		String appDictionary = Util.getRequestParam(request, "lib", "MYLIB");
		String appName = Util.getRequestParam(request, "app", "I00030s");
		// The full name, suffix included, names the JSON file and is checked as a path segment,
		// while appName loses its last character. For example, I00030s reads I00030s.json and
		// continues as I00030.
		String origAppname = appName;
		int retrn = Util.getRequestParam(request, "retrn", 10);
		String qtype = Util.getRequestParam(request, "qtype", "M");
		// library and application names are single entries of a folder
		if (!isNameSegment(appDictionary) || !isNameSegment(origAppname)) {
			// No temporary files exist yet at this point, so this exit only redirects and deletes
			// nothing.
			response.sendRedirect("/webapp/mrc/screens/preview_error.jsp?error_type=error");
			return;
		}
		// drop the trailing suffix character of the application name
		appName = appName.substring(0, appName.length() - 1);

		ServletContext context = getServletContext();
		String embedDs = MetaUtil.dsFromAppContext(request);
		String mpowerRoot = MetaUtil.mpowerRoot(context); // where mpower is
															// copied in server
		ApplicationMetadata meta = MrcDataJsonUtil2.appMeta(origAppname
				+ ".json", appDictionary, mpowerRoot);
		// Writes the model read from <origAppname>.json into the embedded data source, using the
		// same retrn and qtype that are passed to InterpretiveUtil below.
		ConvertJsonToDB convert = new ConvertJsonToDB(embedDs, appDictionary,
				retrn, qtype);
		convert.convertToDB(meta.getAppModel());

		// InterpretiveUtil is built from the same model and provides the AppData that every later
		// step reads its fields and options from.
		InterpretiveUtil iUtil = new InterpretiveUtil(request, appDictionary,
				response, appName, context, "PREVIEWCA2", false, false, false,
				retrn, qtype);
		iUtil.setModel(meta.getAppModel());
		AppData app = iUtil.getAppData();
		_appName = "PREVIEWCA2"; // temp class name
		_appNumber = app.getAppl().getRetrn();
		_library = appDictionary;
		// With appName I00030 and ssid S this gives PREVIEWCA2s_I00030_S.html. The session key
		// becomes the library name followed by PREVIEWCA2, for example MYLIBPREVIEWCA2.
		_skeleton = _appName + "s_" + appName + "_" + app.getApplication()
				.getSsid() + ".html";
		_sessionKeyForStmt = _library + _appName;
		// The query maps each result row to a Field through Mapper, using this request's AppData.
		_query = new DbQuery(new Mapper(app));
		log.info("=====> " + _library + "/" + _appName + " starts...");

		// The class folder is the webapp's WEB-INF/classes path with mrcwebgui replaced by
		// mrcjava. In the cloud it is replaced by the library's class location.
		String path = context.getRealPath("/WEB-INF" + sep + "classes")
				.replace("mrcwebgui", "mrcjava");
		if (CloudUtil.isCloud()) {
			path = CloudUtil.appClassLocation(ServerProperties.mpowerRoot,
					_library);
		}
		// Passed to every later error exit and to the final cleanup, so all of them remove the
		// same preview files.
		String deleteFilePath = path + sep + _library;
		if (app.getFields().size() == 0) {
			sendPreviewErrorPage(response, iUtil, deleteFilePath, app
					.getApplication().getSsid());
			return;
		}
		// Building Page also derives the field definitions, the key order, the start and end date
		// fields and the join settings.
		Page attr = new Page(app);

		loadAppConfig(path, null);
		// datetime is created only once, from the configured hour offset and database type, and is
		// then reused by the calendar helpers.
		if (datetime == null) {
			datetime = new MrcDateTime(_appConfig.h_offset, _appConfig.dbtype);
		}
		_mrcDatasource = MrcDataSource.getInstance(path, _library, _appName);
		_formEditor.setMessage_mnt(_appConfig.messages_mnt);

		HttpSession session = request.getSession();

		Application appl = app.getApplication();
		TplOptionValue tplOpt = appl.getTplOptionValue();
		// The start date field comes from the template options. Without it there is nothing to
		// place events on, so the request ends with the missing-specification page.
		String start_date_field = tplOpt.getPropertyString("start_date");
		// a calendar cannot be previewed without a start date field
		if (start_date_field.equals("")) {
			sendSpecificationErrorPage(response, iUtil, deleteFilePath, app
					.getApplication().getSsid());
			return;
		}

		// Copies the request's filter values and field values into attr and the field list. A
		// non-null message from getRequests means that call has already answered the request.
		List appfields = applyRequestsToAppfields(request, response, attr, app);
		String msg0 = getRequests(request, response, attr);
		if (msg0 != null) {
			return;
		}
		if (session.isNew()) {
			attr.isFirstTime = true;
		}

		// init=1 resets the page maker and reloads the configuration without a path.
		if (attr.init == 1) {
			PageMaker.reset();
			loadAppConfig(null, null);
		}

		checkReload(attr, request);

		if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
					"Application failed for reason: " + _appConfig.errorMsg);
			sendPreviewErrorPage(response, iUtil, deleteFilePath, app
					.getApplication().getSsid());
			return;
		}
		// For an AJAX dropdown, nothing is sent when ajaxitems is 0. Other non-dropdown string
		// requests are answered by doStringRequest. A dropdown request falls through and gets its
		// list after the query, further down.
		if (Constants.stringRequest(attr.requestType)) {
			if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0) {
				return; // ignore AJAX display
			} else if (!Constants.dropdownRequest(attr.requestType)) {
				doStringRequest(request, response, attr, appfields);
				return;
			}
		}
		// isimport=y resets the user action and restarts the session as a
		// first-time request
		String isImport = getRequestParam(request, "isimport", null);
		if (isImport != null && isImport.equals("y")) {
			attr.userAction = 0;
			attr.isFirstTime = true;
		}
		boolean authorized = true;
		// Anything other than OK is a message to show. The query is then skipped, but the page
		// still renders with that message.
		String appSec = appSec(request, _library, _appName); // apply
																// application
																// security
		if (!appSec.equals("OK")) {
			authorized = false;
			attr.setMessage(appSec);
			setImageButtons(attr, 1, 1, 1, 1);
		}

		Visitor visitor = getVisitor(request);

		////// Runtime code start///////
		int dbtype = Embedded.swapDbtype(visitor.getDbtypeLicensed(),
				_appConfig.dbtype);
		// The licensed database type and session data source, when the visitor has them, replace
		// the configured ones before any SQL is built.
		_appConfig.dbtype = dbtype;
		String ds = Embedded.swapDatasource(visitor.getSessionDsLicensed(),
				attr.sessionDataSource);
		attr.sessionDataSource = ds;
		boolean useRuntimeDatasource = MrcToolProperties.getToolProperty(
				"use_runtime_datasources", "false").equals("true");

		// set the datamodel
		if (useRuntimeDatasource) {
			// With runtime data sources enabled, the dictionary stored in the session under
			// keymrcdct picks the data source. A table-name-only setting of 1 switches the table
			// name format to 1.
			String sessionLib = (String) session
					.getAttribute("keymrcdct");
			String tableNameOnly = DataModelUtil.getTablenameOnly(
					CheckEmbedded.mPowerLoc, sessionLib);
			attr.sessionDataSource = DataModelUtil.getDictionaryDatasource(
					CheckEmbedded.mPowerLoc, sessionLib);
			_query.setUseRuntimeContext(true);
			if (tableNameOnly.equals("1")) {
				_appConfig.tableNameFmt = 1;
			}
		}
		// /// Runtime code end ///////////

		boolean hasError = false;
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

		// On a first request sqlstmtCopy is the same object as sqlstmt, so the URL changes from
		// changeForUrl also land in the statement stored in the session.
		if (attr.isFirstTime) {
			//
			// set up the initial prompt fields and start logic
			//
			sqlstmt = getInitSql(attr);
			sqlstmtCopy = sqlstmt;
			sqlbuilder.changeForUrl(appfields, sqlstmtCopy,
					_appConfig.caseSensitive, attr.getSlnk());
			session.setAttribute(_sessionKeyForStmt, sqlstmt);
			AppField firstKey = AppField.firstKey(appfields); // get first key
			// set default sort column
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());

		} else {
			//
			// use the sql statement for the fields that were previously seen &
			// submitted
			// check all parameters and apply requested actions
			//
			sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
			// The clone keeps posted changes out of the stored statement, except where the copy is
			// explicitly stored back.
			sqlstmtCopy = (SqlStatement) sqlstmt.clone();
			String ajaxFld = null;
			sqlbuilder
					.changeForPost(appfields, sqlstmtCopy, ajaxFld,
							_appConfig.caseSensitive);

			// set first time if no selection criteria fields are active or we
			// are on a top line and have not input
			if (!sqlstmtCopy.hasInput
					&& attr.getSlnk() == 0
					&& sqlstmtCopy.extSql == null
					&& (!sqlstmtCopy.storedForOrderby || getAction(request,
							99) == 0)) {
				// With no input, a top-level line, no external SQL, and either no stored ORDER BY
				// or action 99 set to 0, the request is treated like a first visit. The fresh
				// initial statement replaces the stored one.
				sqlstmtCopy = getInitSql(attr); // reset initial stmt
				if (getAction(request, 99) == 0) {

				}
				session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
			}
			// Validation errors turn off the query further down. The first field in error supplies
			// the message.
			hasError = _formEditor.check(appfields); // result of validation
			// check
			if (hasError) {
				AppField fld = AppField.errorField(appfields);
				attr.setMessage(msgContent(fld.editError, fld.desc));
				setImageButtons(attr, 1, 1, 1, 1);
			}
		}
		// if a sort column heading has been clicked then change sql statement to
		// reflect this
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			// changeOrderby returns the sort direction it applied. The clicked column becomes the
			// current sort column, and the statement is stored again so the next post keeps the
			// order.
			attr.setSort_type(getRequestParam(request, "sort_typ", ""));
			String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy,
					attr.getCur_sort_col(), attr.getSort_column(), attr
					.getSort_type());
			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		}
		// These steps change sqlstmtCopy in place: system values, the advanced search flags, the
		// calendar range and the protected fields, all before the query runs.
		setSystemValues(request, appfields, sqlstmtCopy);
		setSelectedForAdvSearch(appfields, attr);
		// add the calendar conditions to the sql stmt
		PageAttrCal attrCal = (PageAttrCal) attr;
		// The cast always succeeds, because Page extends PageAttrCal.
		addCalendarSql(attrCal, sqlstmtCopy);
		setGreyNames(appfields, attr); // set protected/grey fields

		// run the sql and read all the records for display
		List records = new ArrayList();
		// The debug text shows the stored statement unless a query actually runs, in which case it
		// shows the executed SQL.
		String dspsql = sqlstmt.sqlstmt;
		if (!hasError && authorized) {
			// complete secure by logic
			CheckSecureBy(request, sqlstmtCopy, attr);
			// run generated sql and retrieve records
			QueryObj queryobj = new QueryObj();
			// Any error text from the query ends the preview on the error page. An empty result
			// only sets a message.
			runQuery(queryobj, sqlstmtCopy, attr);
			records = queryobj.getListResult();
			String runError = queryobj.getError();
			if ((runError != null) && (runError.trim().length() > 0)) {
				sendPreviewErrorPage(response, iUtil, deleteFilePath, app
						.getApplication().getSsid());
				return;
			}
			if (records.size() == 0) {
				attr.setMessage(msgContent("record-does-not-exist", null));
			}
			dspsql = queryobj.getSql().sqlstmt;

		}
		// call object(s) defined for *READRECRD
		ExtObjects object = new ExtObjects();
		// Objects registered for *READRECRD see the raw rows before calculations. Those for
		// *CALCOBJ run after calculations on the same list.
		object.callObjects("*READRECRD", getVisitor(request), records, request,
				appfields, app, this._appConfig.procNameFmt,
				this._appConfig.datasourceType, _mrcDatasource);

		// do calculations
		doCalculation(request, records, appfields, app);
		// call object(s) that are defined after doCalculation()
		object.callObjects("*CALCOBJ", getVisitor(request), records, request,
				appfields, app, this._appConfig.procNameFmt,
				this._appConfig.datasourceType, _mrcDatasource);
		// Formatting rewrites each row's display values from the typed values as they stand after
		// the object calls and calculations.
		formatResult(records, appfields, app);
		setReturnData(records, attr);
		if (Constants.stringRequest(attr.requestType)) {
			// Dropdown requests get the built list as a plain string and skip page rendering.
			List drops = dropdownColumn(records, appfields);
			String dropdownList = dropdownList(drops, request);
			sendStringToHttpRequester(response, dropdownList);
			return;
		}
		Map pageDataMap = setDataForPage(records, request, response);
		int rows = records.size();
		// row0 is the first record and row is the last. An empty Field stands in for both when
		// there are no records.
		Field f0 = rows > 0 ? (Field) records.get(0) : new Field();
		Field fl = rows > 0 ? (Field) records.get(rows - 1) : new Field();
		pageDataMap.put("row0", f0);
		pageDataMap.put("row", fl);
		pageDataMap.put("page", attrCal);
		pageDataMap.put("view_select_list", "");
		pageDataMap.put("isInterpretivePreview", true);
		pageDataMap.put("appName", request.getParameter("app"));
		pageDataMap.put("appLib", appDictionary);
		pageDataMap.put("context",context );
		pageDataMap.put("qtype", qtype);
		pageDataMap.put("retrn", retrn);
		pageDataMap.put("disabled", new DisableInput());
		pageDataMap.put("checked", new Checked(true));
		pageDataMap.put("compare", new Compare(true));
		// The week-by-day grid built from the records. Each day carries its events.
		pageDataMap.put("weeks", getCalendarData(attr, records));
		pageDataMap.put("blankcell", new BlankCell());
		pageDataMap.put("view_select_list", "");
		setVariables(request, response, pageDataMap, appfields, attr,
				sqlstmtCopy);
		if (CloudUtil.isCloud()) {
			String clsdir = CloudUtil.appClassLocation(
					ServerProperties.mpowerRoot, _library);
			pageDataMap.put("cloud_app_class_dir", clsdir);
		}

		// set the debug text
		setDebugData(dspsql, attr, request);

		PageMaker pageMaker = new PageMaker();
		String userSkeleton = _skeleton;

		// A page name from the request overrides the default skeleton file.
		if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
			userSkeleton = attr.getPageName();
		}

		StringWriter writer = new StringWriter();
		// The page is rendered relative to the webapp root, not the class folder used earlier.
		path = getServletContext().getRealPath("");
		String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton,
				this.getClass(), writer, path, attr.getPreview());

		// The preview fails only when there is a message and nothing was written. A message that
		// comes with output still sends the page.
		if (msg != null && writer.toString().length() == 0) {
			sendPreviewErrorPage(response, iUtil, deleteFilePath, app
					.getApplication().getSsid());
			return;
		}
		Utils.sendPage(writer.toString(), request, response, getServletContext(),
				attr.getDebug());

		cleanup(request, response);
		// clear preview temporary files
		iUtil.clearTemporaryPreviewFiles(deleteFilePath, app.getApplication()
				.getSsid());
		log.info("  -----> " + _library + "/" + _appName + " ends.");

	}

	/**
	 * Accepts a name only if it cannot step out of a single folder entry. It rejects null, a
	 * single or double dot, either slash, the platform separator or path separator, and the NUL
	 * character. For example, MYLIB passes and a/b fails.
	 */
	private static boolean isNameSegment(String name) {
		if (name == null) {
			return false;
		}
		return !name.equals(".") && !name.equals("..")
				&& name.indexOf('/') < 0 && name.indexOf('\\') < 0
				&& name.indexOf(File.separatorChar) < 0
				&& name.indexOf(File.pathSeparatorChar) < 0
				&& name.indexOf('\0') < 0;
	}

    /**
     * Sends the browser to the generic preview error page and then deletes this preview's
     * temporary files.
     */
    public void sendPreviewErrorPage(HttpServletResponse response, InterpretiveUtil iUtil, String deleteFilePath, String ssid) throws IOException {
        response.sendRedirect("/webapp/mrc/screens/preview_error.jsp?error_type=error");
        // clear preview temporary files
        iUtil.clearTemporaryPreviewFiles(deleteFilePath, ssid);
    }

	/**
	 * Same as the generic error page, but the redirect marks a missing required specification,
	 * such as the start date field.
	 */
	public void sendSpecificationErrorPage(HttpServletResponse response,
			InterpretiveUtil iUtil, String deleteFilePath, String ssid) throws IOException {
		response.sendRedirect(
				"/webapp/mrc/screens/preview_error.jsp?error_type=missing_required");
		// clear preview temporary files
		iUtil.clearTemporaryPreviewFiles(deleteFilePath, ssid);

	}

	/**
	 * Left empty, so no start-up work runs when the container initializes the servlet.
	 */
	public void init()
	{
		
	}
	
	protected void initialization()
	{
		
	}
	
	/**
	 * set up default values of any global persistent variables here
	 */
	public void initApplicationAttributes() {
		String value = "";

	}

	public void destroy() {
		String placeholder = "";
	}

	// ///////////////////////////////////////////////////////////////////
	// //////// Get values from request and set into Page ////////////////
	// ///////////////////////////////////////////////////////////////////

	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res,
			Page attr, AppData app) {

		// Reads the rls_ and val_ filter parameters into filterMap for each field that is not a
		// regular calculation, defaulting to an empty string. It then pushes them into the field
		// list as search values. Finally each field's value is set from the request parameter of
		// the same name, which is null when the parameter is absent.
		List appfields = attr.appFields();
		this.setFieldsAttr(req, attr, appfields);
		Iterator itr = app.getFields().iterator();
		while (itr.hasNext()) {

			com.jaldelor.generator2.model.AppField fld = (com.jaldelor.generator2.model.AppField) itr
					.next();
			// Regular calculations have no column in the query, so they get no filter parameters.
			if (fld.getIsSimpleCalc() || !fld.getIsCalc()) {
				attr.setRls_FIELD("rls_" + fld.getName_fi(), getRequestParam(
						req, "rls_" + fld.getName_fi(), ""));
				attr.setVal_FIELD("val_" + fld.getName_fi(), getRequestParam(
						req, "val_" + fld.getName_fi(), ""));
			}
		}
		attr.setAdvSearchValues(appfields);
		//
		// set the value in the request for each field
		// into the field value attribute
		Iterator iter = appfields.iterator();
		while (iter.hasNext()) {
			AppField fld = (AppField) iter.next();
			fld.value = getRequestParam(req, fld.name, null);
		}

		return appfields;
	}

	// /////////////////////////////////////////////////////////////////
	// //////// Perform any calculations on fields ////////////////
	// /////////////////////////////////////////////////////////////////

	void doCalculation(HttpServletRequest req, List rows, List appfields, AppData app) {
		// Evaluates every calculated field over all rows, using the configured procedure name
		// format and data source type.
		CalcEval eval = new CalcEval();
		eval.doCalc(rows, app, appfields, req, getVisitor(req),
				this._appConfig.procNameFmt, this._appConfig.datasourceType,
				_mrcDatasource);
	}

	public void setSystemValues(HttpServletRequest req, List appfields,
			SqlStatement sqlstmt) {
		CalcUtil cutil = new CalcUtil();
		String val = "";
		// Only the last call has an effect: it puts the calculated system values of the fields
		// into the statement.
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	// ///////////////////////////////////////////////////////////////////////
	// //////// Format field values after selection/calculation ///////////
	// ///////////////////////////////////////////////////////////////////////

	void formatResult(List rows, List appfields, AppData app) {
		// Formats every field of every row by its type. Dates and Z fields use their own
		// getFIELD_o variants. The remaining fields are treated as character when their decimal
		// spec is two spaces, and as decimal otherwise.
		IFormatNumber fmt = new NumberFormat();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			Iterator itr = app.getFields().iterator();
			while (itr.hasNext()) {
				com.jaldelor.generator2.model.AppField fld = (com.jaldelor.generator2.model.AppField) itr
						.next();
				if (fld.getType().equals("L")) { // date
					row.setFIELD(fld.getName_fi(), fmt.format(row
							.getFIELD_o(fld.getName_fi(), true), fld.getName(),
							appfields));
				} else if (fld.getType().equals("Z")) {
					row.setFIELD(fld.getName_fi(), fmt.format(row
							.getFIELD_o(fld.getName_fi(), false, false, true),
							fld.getName(), appfields));
				} else {
					if (fld.getDecimal().equals("  ")) { // char
						row.setFIELD(fld.getName_fi(), fmt.format(row
								.getFIELD_o(fld.getName_fi()), fld.getName(),
								appfields));
					} else { // decimal
						row.setFIELD(fld.getName_fi(), fmt.format(row
								.getFIELD_o(fld.getName_fi(), false, true),
								fld.getName(), appfields));
					}
				}
			}

		}
	}

	// ///////////////////////////////////////////////////////////////////////
	// /// data from the selected field to be returned to a calling jsp
	// //////
	// ///////////////////////////////////////////////////////////////////////

	void setReturnData(List rows, PageAttr attr) {
		// Does nothing unless return data is requested. When it is, every row gets the array from
		// returnData.arrayData().
		if (!attr.returnData.needReturnData()) {
			return;
		}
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

	// ///////////////////////////////////////////////////////////////////////
	// /// Pick out the value of the field about to be deposited
	// //////
	// ///////////////////////////////////////////////////////////////////////

	String fieldValue(String name, Field row, AppData app) {
		// Linear search over the application's fields by name_fi. An unknown name is logged and
		// yields a blank value.
		Iterator itr = app.getFields().iterator();
		while (itr.hasNext()) {
			com.jaldelor.generator2.model.AppField fld = (com.jaldelor.generator2.model.AppField) itr
					.next();
			if (name.equals(fld.getName_fi())) {
				return row.getFIELD(fld.getName_fi());
			}
		}
		log.info("no such fld: " + name + " in retrieval. return blank.");
		return "";

	}

	// ///////////////////////////////////////////////////////////////////////
	// /// Construct dropdown lists for fields
	// //////
	// ///////////////////////////////////////////////////////////////////////

	protected List dropdownColumn(List rows, List appfields) {
		List cols = new ArrayList();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			String[] arr = new String[2];
			Field field = (Field) iter.next();
		}
		return cols;
	}

	// ////////////////////////////////////////////////////////////
	// /// events which may occur on day in calendar
	// ////
	// ////////////////////////////////////////////////////////////

	List getEventList(PageAttrCal attr, List records, int i, int j) {
		// Scans all records for the calendar cell [i][j] and returns null instead of an empty list
		// when none match, which the caller uses to set withEvent. Each call reads every record,
		// so building a grid costs weeks times 7 times the record count.
		int currentRow = 0;
		int tableRows = records.size();
		List eventList = new ArrayList();
		boolean withEvent = false;
		int date2 = attr.dateOfCalendar[i][j];
		if (tableRows > 0) {
			eventList = new ArrayList();
			while (currentRow < tableRows) { // retrieve values per row
				Field row = (Field) records.get(currentRow++);
				// The event date is JIANHUA1, and JIANHUA2 when JIANHUA1 is zero. Mapper stores 0
				// for a null column value, so a null is treated like a zero.
				int date1 = row.getJIANHUA1_o().intValue();
				if (date1 == 0) {
					date1 = row.getJIANHUA2_o().intValue();
				}
				if (date1 == date2) {
					eventList.add(row);
					withEvent = true;
				}
			} // end of while
		}
		return withEvent ? eventList : null;
	}

	/**
	 * Builds the calendar SQL for one field through the shared datetime instance.
	 */
	public String getCalendarSqlStr_byField(int driverType, int type,
			AppField appfield, int from, int upto, int what, String mrcDTfmt) {
		return CalendarSqlStmt.getCalendarSqlStmt(driverType, type, appfield,
				from, upto, what, mrcDTfmt, datetime);

	}

	// ///////////////////////////////////////////////////////////////////////
	// /// Build the weeks and days of the calendar with their events
	// ///////////////////////////////////////////////////////////////////////
	protected List<List> getCalendarData(PageAttrCal attr, List records) {

		// Builds numWeeks lists of day maps. Days in week 0 before the first 1 belong to the
		// previous month, and days in the last week from its 1 onward belong to the next month.
		// For example, a first row of 28 29 30 31 1 2 3 uses month minus one for the first four
		// cells, wrapping to month 12 of the year before when the month is January.
		int numWeeks = attr.weeks;
		List fdef = attr.fieldsDef;
		String startDate = attr.getStartDateField();
		String endDate = attr.getEndDateField();
		AppField fld = AppField.appFieldFromList2(startDate, fdef);
		AppField.appFieldFromList2(endDate, fdef);
		int dtype = fld.datatype;
		IFormatNumber fmt = new NumberFormat();
		// For start fields with a datatype below 20, the display type comes from the start date
		// format instead.
		if (fld.datatype < 20) {
			dtype = datetime.getDateType(attr.startDateFmt.toLowerCase());
		}

		List<List> weekList = new ArrayList<List>(); // contains month
		List[] week = new List[numWeeks]; // contains days

		boolean isSelectedMonth = false;
		boolean isLastMonth = false;
		boolean istoday;
		boolean checkToday = true;

		for (int i = 0; i < numWeeks; i++) {
			week[i] = new ArrayList(); // contains day date
			Map[] day = new HashMap[7];
			//
			for (int j = 0; j < 7; j++) {
				day[j] = new HashMap();
				int year = attr.year;
				int month = attr.month;
				int daynum = attr.dayIndexOfMonth[i][j];

				if (i == 0 && daynum == 1) {
					isSelectedMonth = true; // first day of the selected month
				}
				if (i == numWeeks - 1 && daynum == 1) {
					isSelectedMonth = false; // first day of the following month
					isLastMonth = true;
				}

				if (isLastMonth) {
					month++;
				} else if (!isSelectedMonth) {
					month--;
				}
				if (month > 12) {
					year++;
					month = 1;
				} else if (month == 0) {
					year--;
					month = 12;
				}

				istoday = false;
				// Checking stops after the first match, so at most one cell is marked as today.
				if (checkToday) {
					istoday = isToday(year, month, daynum, datetime);
					if (istoday) {
						checkToday = false;
					}
				}

				// Encodes the cell as year*10000 + month*100 + day. For example, month 3 and day 7
				// give Y*10000 + 307.
				int idayLabel = year * 10000 + (month * 100) + daynum;
				String sdayLabel = datetime.getDefaultDatetime("" + idayLabel,
						14, dtype, 0);
				// For display types below 20 the converted value is parsed as a number and
				// formatted with the start field's definition.
				if (dtype < 20) {
					sdayLabel = fmt.format(new BigDecimal(sdayLabel), fld.name, attr.fieldsDef);
				}
				// With showDayOfWeek set, a day is kept only when its entry equals its column
				// index. Skipped days are not added, so a week can hold fewer than 7 maps.
				if (attr.showDayOfWeek == null || j == attr.showDayOfWeek[j]) {
					day[j].put("daylabel0", new Integer(idayLabel));
					day[j].put("daylabel", sdayLabel);
					day[j].put("dayyear", new Integer(year));
					day[j].put("daymonth", new Integer(month));
					day[j].put("daynum", new Integer(daynum));
					day[j].put("isToday", new Boolean(istoday));
					day[j].put("isSelectedMonth",
							new Boolean(isSelectedMonth));
					// Event Details

					boolean withEvent = false;
					List eventList = getEventList(attr, records, i, j);
					if (eventList != null) {
						day[j].put("event", eventList);
						withEvent = true;
					}
					day[j].put("withEvent", new Boolean(withEvent));
					week[i].add(day[j]);
				}

			}
			weekList.add(week[i]);

		}

		return weekList;
	}

	protected void cleanup(HttpServletRequest req, HttpServletResponse res) {
	}

	// ///////////////////////////////////////////////////////////////////////
	// //////// private and protected classes ////////////////
	// ///////////////////////////////////////////////////////////////////////

	static class Mapper extends ResultMapper {

		/**
		 * Model whose field list decides which columns are read and how.
		 */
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
				com.jaldelor.generator2.model.AppField fld = (com.jaldelor.generator2.model.AppField) itr
						.next();
				// if calculated done outside resultset
				if (!fld.getIsCalc() || fld.getIsSimpleCalc()) {
					if (fld.getType().equals("L")) { // date
						row.setFIELD_o(fld.getName_fi(), rs.getDate(fld
								.getSqlIndex()));
					} else if (fld.getType().equals("Z")) {
						row.setFIELD_o(fld.getName_fi(), rs.getTimestamp(fld
								.getSqlIndex()));
					} else {
						if (fld.getDecimal().equals("  ")) { // char
							row.setFIELD_o(fld.getName_fi(), rs.getString(fld
									.getSqlIndex()));
						} else { // decimal

							d = checkNull(rs.getBigDecimal(fld.getSqlIndex()));

							row.setFIELD_o(fld.getName_fi(), d);
						}
					}
				} // end calc

				// The JIANHUA columns are looked up by name. When a query lacks them, findColumn
				// throws, and the exception is swallowed so the row is kept without them.
				try { // calendar date columns, if present
					int col = rs.findColumn("JIANHUA2");
					row.setJIANHUA2_o(checkNull(rs.getBigDecimal(col)));
					col = rs.findColumn("JIANHUA1");
					row.setJIANHUA1_o(checkNull(rs.getBigDecimal(col)));

				} catch (SQLException e) {
				}
			}
			return row;
		}

		/**
		 * Turns a null numeric column into 0, so later intValue calls and formatting get a number.
		 */
		BigDecimal checkNull(BigDecimal bd) {
			return (bd == null ? new BigDecimal(0) : bd);
		}
	}

	public static class Page extends PageAttrCal {
		/**
		 * Holds the rls_ and val_ filter values keyed by the full parameter name.
		 */
		public HashMap filterMap = new HashMap();
		public AppData app;
		private List<AppFieldMnt> fieldsMnt;

		/**
		 * setFiles runs before appFields, and appFields also registers the start and end date and
		 * time fields on this page.
		 */
		public Page(AppData app) {
			this.app = app;
			setFiles(app);
			this.fieldsDef = appFields();
			hasTimes = true;
		}



		/**
		 * Hands each field's stored rls_ and val_ pair to setSearchValue, keyed by the model
		 * field's name.
		 */
		public void setAdvSearchValues(List fields) {
			Iterator itr = app.getFields().iterator();
			while (itr.hasNext()) {
				com.jaldelor.generator2.model.AppField fld = (com.jaldelor.generator2.model.AppField) itr
						.next();
				setSearchValue(fields, fld.getName(), (String) filterMap
						.get("rls_" + fld.getName_fi()), (String) filterMap
						.get("val_" + fld.getName_fi()));
			}
		}

		/**
		 * Returns the key field names as a script array literal. For example, keys CUST and ORD
		 * give ['CUST','ORD'], and no keys give [].
		 */
		public String getSeqKeys() {
			String jsKeys = "[";
			List<AppField> keys = AppField
					.keyFields(appfields);
			for (AppField key : keys) {
				if (!jsKeys.equals("[")) {
					jsKeys += ",";
				}
				jsKeys += "'" + key.name + "'";
			}
			jsKeys += "]";

			return jsKeys;
		}
		
		/**
		 * This setter and the others with empty bodies discard their argument, so the computed
		 * getter values are what the page reads.
		 */
		public void setSeqKeys(String seqKeys) {
		}
		
		public List<String>getSeqs() {
			List<String> keyNames = new ArrayList<String>();
			List<AppField> keys = AppField
					.keyFields(appfields);
			for (AppField key : keys) {
				keyNames.add(key.name);
			}
			return keyNames;
		}
		
		public void setSeqs(List<String>seqs){};


		public void setHasTimes(boolean hasTimes) {
		}
		
		/**
		 * Returns the text true unless the start date field is a key, allowUpdate is 2, or drag is
		 * 0.
		 */
		public String getEventStartEditable() {
			String ese = "true";
			if (getSeqs().indexOf(getStartDateField()) > -1) {
				ese = "false";
			} else if (this.getAllowUpdate() == 2) { // allow update
				ese = "false";
			} else if (this.getDrag() == 0) {
				ese = "false";
			}
			return ese;
		}
		
		public void setEventStartEditable(String eventStartEditable) {
			
		}
		
		/**
		 * Like the start check, but also false when there is no end date field, and it uses the
		 * resize setting instead of drag.
		 */
		public String getEventDurationEditable() {
			String ede = "true";
			if (this.getEndDateField() == null) {
				ede = "false";
			} else if (getSeqs().indexOf(getEndDateField()) > -1) {
				ede = "false";
			} else if (this.getAllowUpdate() == 2) { // allow update
				ede = "false";
			} else if (this.getResize() == 0) {
				ede = "false";
			}
			return ede;
		}
		
		public void setEventDurationEditable(String eventDurationEditable) {
		}

		/**
		 * This getter and getVal_FIELD read the same map, so the caller must pass the full key
		 * with its rls_ or val_ prefix.
		 */
		public String getRls_FIELD(String field) {
			return (String) this.filterMap.get(field);
		}

		public HashMap getFilterMap() {
			return this.filterMap;
		}

		public void setRls_FIELD(String field, String rls) {
			this.filterMap.put(field, rls);
		}

		public String getVal_FIELD(String field) {
			return (String) this.filterMap.get(field);
		}

		public void setVal_FIELD(String field, String val) {
			this.filterMap.put(field, val);
		}

		/**
		 * Looks up the lowercased key and returns an empty string instead of null. For example,
		 * find("RLS_X") reads rls_x.
		 */
		public String find(String str) {
			String returnStr = (String) this.filterMap.get(str.toLowerCase());
			if (returnStr == null) {
				returnStr = "";
			}
			return returnStr;
		}

		/**
		 * Always reports 2, whatever the inherited state.
		 */
		@Override
		public int getWork_with() {
			return 2;
		}

		@Override
		public String getPageName1() {
			return "";
		}

		/**
		 * Makes two passes over the model fields. The first only finds out whether any field is a
		 * key. The second builds one AppField per model field, with its key, calendar role,
		 * calculation, logical, UDF and conversion settings, and then appends the logical fields.
		 */
		public List appFields() {

			com.jaldelor.generator2.model.AppField appfld;
			AppField fld = null;
			List fields = new ArrayList();
			Iterator itr = app.getFields().iterator();
			boolean hasKey = false;
			while (itr.hasNext()) {
				appfld = (com.jaldelor.generator2.model.AppField) itr.next();
				if (appfld.getIsKey()) {
					hasKey = true;
				}
			}
			itr = app.getFields().iterator();
			BigDecimal d = new BigDecimal(0);
			int i = 1;
			Application appl = app.getApplication();
			TplOptionValue tplOpt = appl.getTplOptionValue();
			String start_date_field = tplOpt.getPropertyString("start_date");
			String start_date_format = tplOpt
					.getPropertyString("start_date_format");
			String end_date_field = tplOpt.getPropertyString("end_date");
			String end_date_format = tplOpt
					.getPropertyString("end_date_format");
			String start_time_field = tplOpt.getPropertyString("start_time");
			String start_time_format = tplOpt
					.getPropertyString("start_time_format");
			String end_time_field = tplOpt.getPropertyString("end_time");
			String end_time_format = tplOpt
					.getPropertyString("end_time_format");

			while (itr.hasNext()) {
				appfld = (com.jaldelor.generator2.model.AppField) itr.next();
				fld = new AppField(appfld.getName(), appfld.getLength(), appfld
						.getDecimal(), appfld.getType(), appfld.getDatefmt(),
						appfld.getFileNumber(), appfld.getUserDef(), appfld
								.getDesc(), appfld.getPattern());

				// without any key the first field becomes the key
				if (!hasKey && i == 1) {
					i++;
					fld.setKey(1, "ASC", null, null);
				} else if (appfld.getIsKey()) {
					fld.setKey(appfld.getKseqno(), appfld.getKaord(), null, null);
				}
 
				if (start_date_field.equals(appfld.getName())) {
					this.setStartDate(start_date_field, start_date_format);
				}
				if (end_date_field.equals(appfld.getName())) {
					this.setEndDate(end_date_field, end_date_format);
				}
				if (start_time_field.equals(appfld.getName())) {
					this.setStartTime(start_time_field, start_time_format);
				}
				if (end_time_field.equals(appfld.getName())) {
					this.setEndTime(end_time_field, end_time_format);
				}
				if (appfld.getIsSimpleCalc()) {
					// Simple calculations carry their expression and every conditional case, each
					// with one pair of surrounding quotes removed.
					fld.setCalc(true, removeCalcQuotes(appfld.getCalcExpr()),
								appfld.getCalcType(), appfld.getRound());
					Iterator itr1 = appfld.getCalcCases().iterator();
					while (itr1.hasNext()) {
						CalcElement calc = (CalcElement) itr1.next();
						fld.setCalc(removeCalcQuotes(calc.getConditionsString()),
									removeCalcQuotes(calc.getCalcExpr()));
					}
				}

				// regular calc
				//
				if (!appfld.getIsSimpleCalc() && appfld.getIsCalc()) {
					// Regular calculations get only a placeholder expression. Their values come
					// from CalcEval after the query.
					fld.setCalc(false, "Regular Calc", appfld.getCalcType(), appfld.getRound());
				}
				if (appfld.getIsLogical()) {
					fld.setLogical(removeCalcQuotes(appfld.getLogicalField()));
				}
				// udf
				if (appfld.getIsUdf()) {
					// The UDF parameters are passed as a single string, with the array syntax
					// removed by PREVIEWRPT.
					String[] udfParms = {PREVIEWRPT.removeArraySyntax(appfld
									.getUdfParms())};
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
		 * Joins are set up only when there is more than one Join, and the WHERE parts only when
		 * there are selections. sqlFiles holds the primary file at index 0 and then the join files
		 * in order.
		 */
		void setFiles(AppData app) {
			Application application = app.getApplication();
			Join[] joins = application.getJoins();
			String sqlFile = application.getSqlFile();
			String sqlJoinType = null;
			boolean hasJoinFile = false;
			String[] sqlJoinFile = null;
			String[] sqlJoins = null;
			if (joins.length > 1) {
				hasJoinFile = true;
				sqlJoinType = application.getSqlJoinType();
				sqlJoinFile = application.getSqlJoinFile();
				String[] appjoins = application.getSqlJoins();
				List joinList = new ArrayList();
				String save = "";
				// join conditions ending in "AND " are merged with the following one
				for (int i = 0; i < appjoins.length; i++) {
					String joi = appjoins[i];
					int j;
					// For example, "A.X=B.X AND " followed by "A.Y=B.Y" becomes the single entry
					// "A.X=B.X AND A.Y=B.Y". Text after the first "AND " in an entry is cut off,
					// and "AND " at the very start is not treated as a merge.
					if ((j = joi.indexOf("AND ")) > 0) {
						joi = joi.substring(0, j + 4);
						save += joi;
					} else {
						joi = save + joi;
						joinList.add(joi);
						save = "";
					}
				}
				sqlJoins = (String[]) joinList.toArray(new String[0]);
			}

			String[][] sqlWhere = null;
			String[] logicals = application.getLogicals();
			String[] logicalFields = application.getLogicalFields();
			com.jaldelor.data.SelectionCriteria[] selections = application.getSelections();
			if (selections.length != 0) {
				sqlWhere = application.getSqlWhere();
			}
			// files
			sqlFiles = new ArrayList();
			sqlFiles.add(0, sqlFile);

			if (sqlJoinFile != null) {
				for (int i = 0; i < sqlJoinFile.length; i++) {
					sqlFiles.add(i + 1, sqlJoinFile[i]);
				}
			}
			// joins
			this.sqlJoinType = sqlJoinType;
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
		}
		
		/**
		 * Null becomes an empty string. A trailing quote is removed only if a leading one was. For
		 * example, "A+B" with both quotes becomes A+B, while A+B" with only a trailing quote is
		 * unchanged.
		 */
		public static String removeCalcQuotes(String calcExpr) {
			if (calcExpr == null) {
				return "";
			}
			if (calcExpr.length() > 0 && calcExpr.charAt(0) == '"') {
				calcExpr = calcExpr.substring(1);
				if (calcExpr.length() > 0 && calcExpr.charAt(calcExpr.length() - 1) == '"') {
					calcExpr = calcExpr.substring(0, calcExpr.length() - 1);
				}
			}
			return calcExpr;
		}

	}

}

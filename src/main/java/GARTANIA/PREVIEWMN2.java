/*
 * Serves an interpretive preview of an inquiry application built from its JSON metadata. doGet
 * loads and converts the metadata, builds a Page of attributes and an AppField list, then builds
 * or restores a SqlStatement. It runs the query through a DbQuery whose Mapper turns each result
 * row into a Field, applies external object calls, calculations and formatting to the rows, and
 * renders a page template. The statement is shared across requests through the HTTP session under
 * _sessionKeyForStmt, and each exit path that sends the error page also clears the temporary
 * preview files for the app's ssid.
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
import com.jaldelor.micro2.ChildUrl;
import com.jaldelor.micro2.DisableInput;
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

public class PREVIEWMN2 extends RetrievalServlet {
	private Logger log = LogManager.getLogger(PREVIEWMN2.class);

	private static final String KEY_SES_SPEC = "key-ses-specs901";

	/**
	 * Platform path separator, used to join the class directory and the library name into
	 * deleteFilePath.
	 */
	private static final String sep = File.separator;

	/**
	 * Order matters: config must be loaded before _appConfig is read, dbtype must be swapped
	 * before the SqlBuilder is chosen, and formatting runs only after both object passes and the
	 * calculations.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		this._isInterpretivePreview = true;
		_formEditor = FormEditorRet.instance(InputFieldEditor.instance());
		
		// Each parameter falls back to its default when absent; retrn is parsed as an int with
		// default 10.
		String appDictionary = Util.getRequestParam(request, "lib", "MYLIB");
		String appName = Util.getRequestParam(request, "app", "I00030s");
		String origAppname = appName;
		int retrn = Util.getRequestParam(request, "retrn", 10);
		String qtype = Util.getRequestParam(request, "qtype", "M");
		// Both names later go into file and JSON paths, so any name that isFileName rejects ends
		// the request with 400 before anything is read.
		if (!isFileName(appDictionary) || !isFileName(appName)) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}
		// Drops the last character, e.g. "XYZs" becomes "XYZ"; isFileName guarantees length at
		// least 1, so the result may be empty but the call cannot throw.
		appName = appName.substring(0, appName.length() - 1);
		ServletContext context = getServletContext();
		String embedDs = MetaUtil.dsFromAppContext(request);
		String mpowerRoot = MetaUtil.mpowerRoot(context);
		// The metadata file uses the name as requested, before the trailing character was removed.
		ApplicationMetadata meta = MrcDataJsonUtil2.appMeta(
				origAppname + ".json", appDictionary, mpowerRoot);
		ConvertJsonToDB convert = new ConvertJsonToDB(embedDs, appDictionary,
				retrn, qtype);
		// The model is written through ConvertJsonToDB before InterpretiveUtil is given the same
		// model.
		convert.convertToDB(meta.getAppModel());
		InterpretiveUtil iUtil = new InterpretiveUtil(request, appDictionary,
				response, appName, context, "PREVIEWMN2", false, false, false,
				retrn, qtype);
		iUtil.setModel(meta.getAppModel());
		AppData app = iUtil.getAppData();
		// _appName is fixed to the servlet name, so the session key becomes library +
		// "PREVIEWMN2", and with lib "MYLIB", app "XYZs" and ssid "S1" the skeleton is
		// "PREVIEWMN2s_XYZ_S1.html".
		_appName = "PREVIEWMN2";
		_appNumber = app.getAppl().getRetrn();
		_library = appDictionary;
		_skeleton = _appName + "s_" + appName + "_"
				+ app.getApplication().getSsid() + ".html";
		_sessionKeyForStmt = _library + _appName;
		// Every query run through _query maps its rows with a Mapper bound to this request's
		// AppData.
		_query = new DbQuery(new Mapper(app));
		
		log.info("=====> " + _library + "/" + _appName + " starts...");
		// The class directory is derived from the web app path with the folder name swapped; in
		// the cloud the library's class location replaces it.
		String path = context.getRealPath("/WEB-INF" + sep + "classes");
		path = path.replace("mrcwebgui", "mrcjava");
		if (CloudUtil.isCloud()) {
			path = CloudUtil.appClassLocation(ServerProperties.mpowerRoot,
					_library);
		}
		// Directory passed to clearTemporaryPreviewFiles on both the error and success exits.
		String deleteFilePath = path + sep + _library;
		
		// With no fields there is nothing to select or display, so the error page is sent at once.
		if (app.getFields().size() == 0) {
			sendPreviewErrorPage(response, iUtil, deleteFilePath, app
					.getApplication().getSsid());
			return;
		}

		Page attr = new Page(app);
		loadAppConfig(path, null);
		_mrcDatasource = MrcDataSource.getInstance(path, _library, _appName);
		_formEditor.setMessage_mnt(_appConfig.messages_mnt);
		// Fills the Page filter map and each AppField's value from the request before getRequests
		// reads the remaining attributes.
		List appfields = applyRequestsToAppfields(request, response, attr, app);
		String msg0 = getRequests(request, response, attr);
		// A non-null result ends the request here with no further output from this method.
		if (msg0 != null)
			return;

		HttpSession session = request.getSession();
		if (session.isNew()) {
			attr.isFirstTime = true;
		}
		// init=1 resets PageMaker and reloads the configuration without a path.
		if (attr.init == 1) {
			PageMaker.reset();
			loadAppConfig(null, null);
		}
		this.checkReload(attr, request);
		if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
					"Application failed for reason: " + _appConfig.errorMsg);
			sendPreviewErrorPage(response, iUtil, deleteFilePath, app
					.getApplication().getSsid());
			return;
		}
		// Non-dropdown string requests are answered by doStringRequest; an AJAX dropdown is
		// dropped when ajaxitems is 0, and other dropdowns fall through to the query and are
		// answered at the string-request branch after formatting.
		if (Constants.stringRequest(attr.requestType)) {
			if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0)
				return;
			if (!Constants.dropdownRequest(attr.requestType)) {
				doStringRequest(request, response, attr, appfields);
				return;
			}
		}
		// isimport=y forces the first-time branch below, so the initial SQL is rebuilt and the
		// sort reset.
		String isImport = getRequestParam(request, "isimport", null);
		if (isImport != null && isImport.equals("y")) {
			attr.userAction = 0;
			attr.isFirstTime = true;
		}

		boolean authorized = true;
		String appSec = appSec(request, _library, _appName);
		// Any result other than "OK" becomes the page message, and the query below is skipped
		// because authorized is false.
		if (!appSec.equals("OK")) {
			authorized = false;
			attr.setMessage(appSec);
			setImageButtons(attr, 1, 1, 1, 1);
		}
		Visitor visitor = this.getVisitor(request);
		// The licensed dbtype and datasource from the visitor may replace the configured ones;
		// both are written back so later steps see the swapped values.
		int dbtype = Embedded.swapDbtype(visitor.getDbtypeLicensed(),
				_appConfig.dbtype);
		_appConfig.dbtype = dbtype;
		String ds = Embedded.swapDatasource(visitor.getSessionDsLicensed(),
				attr.sessionDataSource);
		attr.sessionDataSource = ds;
		boolean useRuntimeDatasource = MrcToolProperties.getToolProperty(
				"use_runtime_datasources", "false").equals("true");
		// When the tool property is "true", the datasource comes from the dictionary stored in the
		// session under keymrcdct, and a table-name flag of "1" switches tableNameFmt to 1.
		if (useRuntimeDatasource) {
			String sessionLib = (String) session.getAttribute("keymrcdct");
			// ------------------embedded----------------
			String tableNameOnly = DataModelUtil.getTablenameOnly(
					CheckEmbedded.mPowerLoc, sessionLib);
			attr.sessionDataSource = DataModelUtil.getDictionaryDatasource(
					CheckEmbedded.mPowerLoc, sessionLib);
			_query.setUseRuntimeContext(true);
			if (tableNameOnly.equals("1"))
				_appConfig.tableNameFmt = 1;
		}
		boolean hasError = false;
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
		// Chosen only after dbtype has been swapped, so SQL is built for the database actually
		// used.
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		// 1st load page
		if (attr.isFirstTime) {
			// sqlstmtCopy refers to the same object as sqlstmt here, so changeForUrl also changes
			// the statement stored in the session.
			sqlstmt = this.getInitSql(attr);
			sqlstmtCopy = sqlstmt;
			sqlbuilder.changeForUrl(appfields, sqlstmtCopy,
					_appConfig.caseSensitive, attr.getSlnk());
			session.setAttribute(_sessionKeyForStmt, sqlstmt);
			// Sorting starts on the first key field by position; appFields marks a key when the
			// app defines none, so one is there to find.
			AppField firstKey = AppField.firstKey(appfields); // by pos
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());
		} else {
			sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
			// The stored statement is cloned so that this post's input changes do not alter the
			// session copy.
			sqlstmtCopy = (SqlStatement) sqlstmt.clone();
			String ajaxFld = null;
			sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld,
					_appConfig.caseSensitive);
			// With no input, no link, no external SQL, and either no stored order-by or action 0,
			// the initial SQL is rebuilt and stored again.
			if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0
					&& sqlstmtCopy.extSql == null
					&& (!sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0)) {
				// CYA for user field entry in url
				sqlstmtCopy = this.getInitSql(attr);
				if (getAction(request, 99) == 0) {
				}
				session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
			}
			// On an edit error the message comes from the field AppField.errorField returns, and
			// the query is skipped.
			hasError = this._formEditor.check(appfields);
			if (hasError) {
				AppField fld = AppField.errorField(appfields);
				attr.setMessage(msgContent(fld.editError, fld.desc));
				setImageButtons(attr, 1, 1, 1, 1);
			}
		}
		// A reorder uses the newly clicked column and the submitted sort type; changeOrderby
		// returns the sort type to keep, and the reordered statement replaces the session copy.
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			String v = getRequestParam(request, "sort_typ", "");
			attr.setSort_type(v);
			String lastSortType = sqlbuilder.changeOrderby(appfields,
					sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(),
					attr.getSort_type());
			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		}
		this.setSystemValues(request, appfields, sqlstmtCopy);
		this.setSelectedForAdvSearch(appfields, attr);
		this.setGreyNames(appfields, attr);
		List records = new ArrayList();
		// Shown in debug data; replaced by the SQL actually run when the query executes.
		String dspsql = sqlstmt.sqlstmt;
		if (!hasError && authorized) {
			// change sql because has added grant join in cross join case
			this.CheckSecureBy(request, sqlstmtCopy, attr);
			// need sqlstmtCopy for linking
			QueryObj queryobj = new QueryObj();
			// The query runs on the copy so the stored statement stays free of security and
			// system-value changes.
			this.runQuery(queryobj, sqlstmtCopy, attr);
			records = queryobj.getListResult();
			String runError = queryobj.getError();
			// Any non-blank run error sends the error page instead of the result page.
			if (runError != null && runError.trim().length() > 0) {
				sendPreviewErrorPage(response, iUtil, deleteFilePath, app
						.getApplication().getSsid());
				return;
			}
			if (records.size() == 0) {
				attr.setMessage(msgContent("record-does-not-exist", null));
			}
			dspsql = queryobj.getSql().sqlstmt;
		}
		ExtObjects object = new ExtObjects();
		// External objects tied to *READRECRD run on the raw rows before calculations; *CALCOBJ
		// objects run after them.
		object.callObjects("*READRECRD", getVisitor(request), records, request,
				appfields, app, _appConfig.procNameFmt,
				_appConfig.datasourceType, _mrcDatasource);
		this.doCalculation(request, records, appfields, app);

		object.callObjects("*CALCOBJ", getVisitor(request), records, request,
				appfields, app, _appConfig.procNameFmt,
				_appConfig.datasourceType, _mrcDatasource);
		// Formatting is last, so the object passes and calculations all see the values the Mapper
		// stored.
		this.formatResult(records, appfields, app);

		this.setReturnData(records, attr);
		if (Constants.stringRequest(attr.requestType)) {
			List drops = this.dropdownColumn(records, appfields);
			String dropdownList = dropdownList(drops, request);
			sendStringToHttpRequester(response, dropdownList);
			return;
		}

		// row0 holds the first record and row the last; with no records both are empty Field
		// objects, so the template always gets a value.
		Map pageDataMap = setDataForPage(records, request, response);
		int rows = records.size();
		Field f0 = new Field();
		if (rows > 0)
			f0 = (Field) records.get(0);
		Field fl = new Field();
		if (rows > 0)
			fl = (Field) records.get(rows - 1);
		pageDataMap.put("row0", f0);
		pageDataMap.put("row", fl);
		pageDataMap.put("page", attr);
		pageDataMap.put("view_select_list", "");
		pageDataMap.put("isInterpretivePreview", true);
		pageDataMap.put("appName", request.getParameter("app"));
		pageDataMap.put("appLib", appDictionary);
		pageDataMap.put("context", context);
		pageDataMap.put("qtype", qtype);
		pageDataMap.put("retrn", retrn);

		// for disable input fields: $mrc.disabled
		pageDataMap.put("disabled", new DisableInput());
		pageDataMap.put("parentImportURL", "");
		pageDataMap.put("childAddLinkParm", "");
		pageDataMap.put("childKeyInputs", "");
		pageDataMap.put("ChildUrl", new ChildUrl());

		this.setVariables(request, response, pageDataMap, appfields, attr,
				sqlstmtCopy);
		if (CloudUtil.isCloud()) {
			String clsdir = CloudUtil.appClassLocation(
					ServerProperties.mpowerRoot, _library);
			pageDataMap.put("cloud_app_class_dir", clsdir);
		}
		this.setDebugData(dspsql, attr, request);
		PageMaker pageMaker = new PageMaker();
		// A page name given in the request overrides the generated skeleton.
		String userSkeleton = _skeleton;
		if (attr.getPageName() != null
				&& attr.getPageName().trim().length() > 0)
			userSkeleton = attr.getPageName();
		StringWriter writer = new StringWriter();
		String path1 = getServletContext().getRealPath("");
		String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton,
				this.getClass(), writer, path1, attr.getPreview());
		// The error page is sent only when makePage returned a message and wrote nothing; a
		// message with output still sends the page.
		if (msg != null && writer.toString().length() == 0) {
			sendPreviewErrorPage(response, iUtil, deleteFilePath, app
					.getApplication().getSsid());
			return;
		}
		Utils.sendPage(writer.toString(), request, response,
				this.getServletContext(), attr.getDebug());
		cleanup(request, response);
		// Temporary preview files are cleared only after the page has been sent.
		iUtil.clearTemporaryPreviewFiles(deleteFilePath, app
				.getApplication().getSsid());
		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}

	/**
	 * True only for a non-null, non-empty name other than "." or ".." with no '/', '\\' or NUL
	 * character; e.g. "a/b" gives false.
	 */
	private static boolean isFileName(String name) {
		return name != null && name.length() > 0 && !name.equals(".")
				&& !name.equals("..") && name.indexOf('/') < 0
				&& name.indexOf('\\') < 0 && name.indexOf('\0') < 0;
	}

	/**
	 * Redirects to the fixed preview error page, then deletes the temporary preview files for the
	 * ssid under deleteFilePath.
	 */
	public void sendPreviewErrorPage(HttpServletResponse response,
			InterpretiveUtil iUtil, String deleteFilePath, String ssid)
			throws IOException {
		String url = "/webapp/mrc/screens/preview_error.jsp?error_type=error";
		response.sendRedirect(url);
		iUtil.clearTemporaryPreviewFiles(deleteFilePath, ssid);
		return;
	}

	public void init() {
	}

	protected void initialization() {
	}

	public void initApplicationAttributes() {
		String placeholder = "";
	}

	public void destroy() {
		String placeholder = "";
	}

	/**
	 * Builds the AppField list from the Page, stores each field's rls_ and val_ request values in
	 * the filter map under those prefixed keys, and sets each AppField's value to its request
	 * parameter or null when absent.
	 */
	List applyRequestsToAppfields(HttpServletRequest req,
			HttpServletResponse res, Page attr, AppData app) {
		List appfields = attr.appFields();
		this.setFieldsAttr(req, attr, appfields);
		for (Iterator itr = app.getFields().iterator(); itr.hasNext();) {
			com.jaldelor.generator2.model.AppField fld = (com.jaldelor.generator2.model.AppField) itr
					.next();
			// Calculated fields that are not simple calcs get no filter entries.
			if (!fld.getIsSimpleCalc() && fld.getIsCalc()) {
				continue;
			}
			attr.setRls_FIELD("rls_" + fld.getName_fi(),
					getRequestParam(req, "rls_" + fld.getName_fi(), ""));
			attr.setVal_FIELD("val_" + fld.getName_fi(),
					getRequestParam(req, "val_" + fld.getName_fi(), ""));
		}
		attr.setAdvSearchValues(appfields);
		for (Iterator iter = appfields.iterator(); iter.hasNext();) {
			AppField fld = (AppField) iter.next();
			fld.value = getRequestParam(req, fld.name, null);
		}
		return appfields;
	}

	/**
	 * Delegates to CalcEval with the visitor and the configured procedure and datasource settings.
	 */
	void doCalculation(HttpServletRequest req, List rows, List appfields,
			AppData app) {
		CalcEval eval = new CalcEval();
		eval.doCalc(rows, app, appfields, req, getVisitor(req),
				_appConfig.procNameFmt, _appConfig.datasourceType,
				_mrcDatasource);
	}

	void setSystemValues(HttpServletRequest req, List appfields,
			SqlStatement sqlstmt) {
		new CalcUtil();
		String val = "";
		// Hands the field list and the statement copy to CalcSystemValue before the query runs.
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	/**
	 * For each row and field, reads the stored object with the getter that matches the type the
	 * Mapper used and replaces it with the NumberFormat result, looked up by the field's name in
	 * appfields.
	 */
	void formatResult(List rows, List appfields, AppData app) {
		IFormatNumber fmt = new NumberFormat();
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			Field row = (Field) iter.next();
			for (Iterator itr = app.getFields().iterator(); itr.hasNext();) {
				com.jaldelor.generator2.model.AppField fld = (com.jaldelor.generator2.model.AppField) itr
						.next();
				// Type L matches the value the Mapper read with getDate.
				if (fld.getType().equals("L")) {
					row.setFIELD(fld.getName_fi(), fmt.format(
							row.getFIELD_o(fld.getName_fi(),
									true), fld.getName(), appfields));
					continue;
				}
				// Type Z matches the value the Mapper read with getTimestamp.
				if (fld.getType().equals("Z")) {
					row.setFIELD(fld.getName_fi(), fmt.format(
							row.getFIELD_o(fld.getName_fi(), false,
									false, true), fld.getName(), appfields));
					continue;
				}
				// A decimal of two spaces marks a character field, stored as a string.
				if (fld.getDecimal().equals("  ")) {
					row.setFIELD(
							fld.getName_fi(),
							fmt.format(row.getFIELD_o(fld
									.getName_fi()), fld.getName(), appfields));
					continue;
				}
				// Remaining fields are numeric BigDecimal values.
				row.setFIELD(fld.getName_fi(), fmt.format(row
						.getFIELD_o(fld.getName_fi(), false, true), fld
						.getName(), appfields));
			}
		}
	}

	/**
	 * Rows get return data only when the Page asks for it; each row gets the array built by
	 * arrayData.
	 */
	void setReturnData(List rows, PageAttr attr) {
		if (!attr.returnData.needReturnData())
			return;
		List returnFlds = attr.returnData.getReturnData();
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			Field row = (Field) iter.next();
			int n = returnFlds.size();
			for (int i = 0; i < n; ++i) {
				ReturnDataField field = (ReturnDataField) returnFlds.get(i);
			}
			row.setRtndata(attr.returnData.arrayData());
		}
	}

	/**
	 * Linear search by name_fi; an unknown name is logged and gives "".
	 */
	String fieldValue(String name, Field row, AppData app) {
		for (Iterator itr = app.getFields().iterator(); itr.hasNext();) {
			com.jaldelor.generator2.model.AppField fld = (com.jaldelor.generator2.model.AppField) itr
					.next();
			if (name.equals(fld.getName_fi()))
				return row.getFIELD(fld.getName_fi());
		}
		log.info("no such fld: " + name + " in retrieval. return blank.");
		return "";
	}

	List dropdownColumn(List rows, List appfields) {
		List cols = new ArrayList();
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			String[] arr = new String[2];
			Field field = (Field) iter.next();
		}
		return cols;
	}

	@Override
	protected void cleanup(HttpServletRequest req, HttpServletResponse res) {
	}

	/**
	 * Turns one ResultSet row into a Field, reading each app field by its sqlIndex with a getter
	 * chosen by type and decimal, the same cases formatResult uses.
	 */
	static class Mapper extends ResultMapper {
		AppData app;

		public Mapper(AppData app) {
			this.app = app;
		}

		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException {
			Field row = new Field();
			for (Iterator itr = app.getFields().iterator(); itr.hasNext();) {
				com.jaldelor.generator2.model.AppField fld = (com.jaldelor.generator2.model.AppField) itr
						.next();
				// Calculated fields that are not simple calcs are not read from the result set.
				if (fld.getIsCalc() && !fld.getIsSimpleCalc())
					continue;
				if (fld.getType().equals("L")) {
					row.setFIELD_o(fld.getName_fi(),
							rs.getDate(fld.getSqlIndex()));
					continue;
				}
				if (fld.getType().equals("Z")) {
					row.setFIELD_o(fld.getName_fi(),
							rs.getTimestamp(fld.getSqlIndex()));
					continue;
				}
				if (fld.getDecimal().equals("  ")) {
					row.setFIELD_o(fld.getName_fi(),
							rs.getString(fld.getSqlIndex()));
					continue;
				}
				BigDecimal d = new BigDecimal(0);
				// A SQL NULL numeric becomes zero, so formatting never sees null for these fields.
				d = this.checkNull(rs.getBigDecimal(fld.getSqlIndex()));
				row.setFIELD_o(fld.getName_fi(), d);
			}
			return row;
		}

		BigDecimal checkNull(BigDecimal bd) {
			return (bd == null) ? new BigDecimal(0) : bd;
		}
	} // Mapper

	/**
	 * Page attributes for this preview; filterMap holds both the rls_ and val_ entries, so the get
	 * and set methods share one map and need the prefixed key.
	 */
	public static class Page extends PageAttr {
		public HashMap filterMap = new HashMap();
		public AppData app;

		/**
		 * setFiles runs in the constructor, so the SQL file, join and selection data are set
		 * before appFields or getInitSql use them.
		 */
		public Page(AppData app) {
			this.app = app;
			this.setFiles(app);
		}

		public void setAdvSearchValues(List fields) {
			app.getFields().iterator();
		}

		public String getRls_FIELD(String field) {
			return (String) filterMap.get(field);
		}

		public HashMap getFilterMap() {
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

		/**
		 * Looks up the lower-cased key and returns "" when there is no entry.
		 */
		public String find(String field) {
			String returnStr = (String) filterMap.get(field.toLowerCase());
			if (returnStr == null)
				returnStr = "";
			return returnStr;
		}

		@Override
		public int getWork_with() {
			return 2;
		}

		@Override
		public String getPageName1() {
			return "";
		}

		/**
		 * First pass checks whether any field is a key; if none is, the first field gets key
		 * sequence 1 ascending, e.g. fields A, B, C with no keys make A the key.
		 */
		public List appFields() {
			AppField fld = null;
			List fields = new ArrayList();
			Iterator itr = app.getFields().iterator();
			boolean hasKey = false;
			while (itr.hasNext()) {
				com.jaldelor.generator2.model.AppField appfld = (com.jaldelor.generator2.model.AppField) itr
						.next();
				if (appfld.getIsKey() == true) {
					hasKey = true;
				}
			}
			itr = app.getFields().iterator();
			BigDecimal d = new BigDecimal(0);
			int i = 1;
			while (itr.hasNext()) {
				com.jaldelor.generator2.model.AppField appfld = (com.jaldelor.generator2.model.AppField) itr
						.next();
				fld = new AppField(appfld.getName(), appfld.getLength(),
						appfld.getDecimal(), appfld.getType(),
						appfld.getDatefmt(), appfld.getFileNumber(),
						appfld.getUserDef(), appfld.getDesc(),
						appfld.getPattern());
				if (!hasKey && i == 1) {
					i++;
					fld.setKey(1, "ASC", null, null);
				} else if (appfld.getIsKey()) {
					fld.setKey(appfld.getKseqno(), appfld.getKaord(), null,
							null);
				}
				// Simple calcs get their expression and each case condition and expression with
				// surrounding quotes stripped.
				if (appfld.getIsSimpleCalc()) {
					fld.setCalc(true, removeCalcQuotes(appfld.getCalcExpr()),
							appfld.getCalcType(), appfld.getRound());
					Iterator itr1 = appfld.getCalcCases().iterator();
					while (itr1.hasNext()) {
						CalcElement calc = (CalcElement) itr1.next();
						fld.setCalc(
								removeCalcQuotes(calc.getConditionsString()),
								removeCalcQuotes(calc.getCalcExpr()));
					}
				}
				// Other calcs are flagged false with a placeholder expression.
				if (!appfld.getIsSimpleCalc() && appfld.getIsCalc()) {
					fld.setCalc(false, "Regular Calc", appfld.getCalcType(),
							appfld.getRound());
				}
				if (appfld.getIsLogical()) {
					fld.setLogical(removeCalcQuotes(appfld.getLogicalField()));
				}
				if (appfld.getIsUdf()) {
					String[] udfParms = {};
					// The UDF gets a single parameter string built by
					// PREVIEWRPT.removeArraySyntax.
					udfParms = new String[] { PREVIEWRPT.removeArraySyntax(appfld
							.getUdfParms()) };
					fld.setUdf(appfld.getUdfName(), udfParms);
				}
				if (appfld.getIsConvert()) {
					fld.setConvert(appfld.getConvertClass());
				}
				fields.add(fld);
			}
			// Logical fields are added after all app fields.
			addLogicals(fields);
			return fields;
		}

		void setFiles(AppData app) {
			Application appln = app.getApplication();
			Join[] joins = appln.getJoins();
			String sqlFile = appln.getSqlFile();
			boolean hasJoinFile = false;
			String[] sqlJoinFile = null;
			String[] sqlJoins = null;
			String sqlJoinType = null;
			// More than one join means join files are present; otherwise the join file, join and
			// join type values stay null.
			if (joins.length > 1) {
				hasJoinFile = true;
				sqlJoinType = appln.getSqlJoinType();
				sqlJoinFile = appln.getSqlJoinFile();
				String[] appjoins = appln.getSqlJoins();
				List joinList = new ArrayList();
				String save = "";
				for (int i = 0; i < appjoins.length; i++) {
					String joi = appjoins[i];
					// A fragment containing "AND " after position 0 is cut just after "AND " and
					// held; the next fragment without it completes the clause, e.g. "A.X=B.X AND "
					// then "A.Y=B.Y" gives "A.X=B.X AND A.Y=B.Y".
					int pos = joi.indexOf("AND ");
					if (pos > 0) {
						joi = joi.substring(0, pos + 4);
						save = save + joi;
					} else {
						String joi2 = save + joi;
						joinList.add(joi2);
						save = "";
					}

				}
				sqlJoins = (String[]) joinList.toArray(new String[0]);
			}
			String[] logicals = appln.getLogicals();
			String[] logicalFields = appln.getLogicalFields();
			com.jaldelor.data.SelectionCriteria[] selections = appln
					.getSelections();
			String[][] sqlWhere = null;
			// Where clauses are read only when selections exist; otherwise sqlWhere stays null.
			if (selections.length != 0)
				sqlWhere = appln.getSqlWhere();
			// The primary file is at index 0 and join files follow in order from index 1.
			this.sqlFiles = new ArrayList();
			this.sqlFiles.add(0, sqlFile);
			if (sqlJoinFile != null) {
				for (int i = 0; i < sqlJoinFile.length; i++) {
					this.sqlFiles.add((i + 1), sqlJoinFile[i]);
				}
			}
			this.sqlJoinType = sqlJoinType;
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
		}

		/**
		 * Returns "" for null; removes a leading double quote and then a trailing one only if the
		 * leading one was there, e.g. "\"a+b\"" gives a+b while "a+b\"" is unchanged.
		 */
		public static String removeCalcQuotes(String calcExpr) {
			int c;
			if (calcExpr == null)
				return "";

			if (calcExpr.length() > 0 && (c = calcExpr.charAt(0)) == '"') {
				calcExpr = calcExpr.substring(1);
				if ((c = calcExpr.charAt(calcExpr.length() - 1)) == '"')
					calcExpr = calcExpr.substring(0, calcExpr.length() - 1);
			}
			return calcExpr;
		}
	} // end Page

} // end PREVIEWMN2

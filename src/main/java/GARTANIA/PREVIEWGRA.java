/*
 * Renders an interpretive preview of an editable grid application and runs its grid maintenance
 * actions. doGet checks the lib and app names, loads the application metadata from JSON and writes
 * it to the database, then builds an AppData model through InterpretiveUtil. The Page subclass
 * turns that model into AppField and AppFieldMnt lists, and the request filters are applied to
 * them. Maintenance posts run through mntAction, which edits, deletes and updates the records held
 * in the session PageAttrGrid. Otherwise the SQL statement is prepared and kept in the session,
 * the grid is filled with blank rows, simple calculations run, and output renders the page.
 * Temporary preview files are cleared on the error paths and after a normal render.
 */
package GARTANIA;

import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.cloud.CloudUtil;
import com.jaldelor.data_json.ConvertJsonToDB;
import com.jaldelor.data_json.MrcDataJsonUtil2;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.generator2.model.AppData;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.IFormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.ReturnDataField;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.micro2.Checked;
import com.jaldelor.micro2.DisableInput;
import com.jaldelor.micro2.Selected;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.ConstMnt;
import com.jaldelor.mnt.FormEditor;
import com.jaldelor.mnt.GridFormEditor;
import com.jaldelor.mnt.GridMaintainer;
import com.jaldelor.mnt.GridProcess;
import com.jaldelor.mnt.MntUtil;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.CalcElement;
import com.jaldelor.model.MrcDataSource;
import com.jaldelor.model.PageAttr;
import com.jaldelor.preview.CalcEvalGrid;
import com.jaldelor.preview.grid.Field;
import com.jaldelor.sqlexpr.Join;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.Embedded;
import com.jaldelor.util.InterpretiveUtil;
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
 * Inherits the servlet request cycle and the shared state it reads (_appConfig, _formEditor,
 * session key fields, sqlFiles and the like) from GridMaintainer; doGet sets _appName, _library,
 * _skeleton and _query per request before any of that state is used.
 */
public class PREVIEWGRA extends GridMaintainer {

	private Logger log = LogManager.getLogger(this.getClass());
	/**
	 * Used only by mntAction, for audit values and the redirects after a successful maintenance
	 * pass.
	 */
	private MntUtil mntutil = new MntUtil();

	/**
	 * Platform path separator used when building the class directory path in doGet.
	 */
	public String sep = File.separator;

	/**
	 * Each early return has already answered the request, either by redirecting to the preview
	 * error page or through a handler that wrote the response; the order matters because config
	 * loading, the session statement and the page attributes feed each later step.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		log.info("=====> " + _library + "/" + _appName + " starts...");
		// check how review button is clicked ? Interpretive or Compiled version
		_isInterpretivePreview = true;
		String appDictionary = Util.getRequestParam(request, "lib", "MYLIB");
		String appName = Util.getRequestParam(request, "app", "M00010s");
		String origAppname = appName;
		// Parsed as an int with default 10 and handed both to ConvertJsonToDB and to
		// InterpretiveUtil.
		int retrn = Util.getRequestParam(request, "retrn", 10);
		String qtype = Util.getRequestParam(request, "qtype", "R");

		// Both names go into file names and class paths, so each must be one plain path component;
		// otherwise the request is redirected before anything is read or written.
		if (!isSingleFileName(appDictionary) || !isSingleFileName(origAppname)) {
			response.sendRedirect("/webapp/mrc/screens/preview_error.jsp?error_type=error");
			return;
		}

		// The last character is dropped, so "M00010s" becomes "M00010", while origAppname keeps
		// the full name for the "M00010s.json" metadata file.
		appName = appName.substring(0, appName.length() - 1);

		ServletContext context = this.getServletContext();

		String embedDs = MetaUtil.dsFromAppContext(request);
		String mpowerRoot = MetaUtil.mpowerRoot(context);

		// Reads the metadata file named after the full app name from the library's directory under
		// the root returned by MetaUtil.
		ApplicationMetadata meta = MrcDataJsonUtil2.appMeta(origAppname + ".json", appDictionary,
				mpowerRoot);
		// insert json meta to DB
		ConvertJsonToDB convert = new ConvertJsonToDB(embedDs, appDictionary, retrn,
				qtype);
		// The model is stored in the database through the app-context datasource before the
		// preview application is built from the same model.
		convert.convertToDB(meta.getAppModel());

		// create preview application
		InterpretiveUtil iUtil = new InterpretiveUtil(request,
				appDictionary, response, appName, context,
				"PREVIEWGRA", true, false, false, retrn, qtype);

		iUtil.isGridAdd = true;

		// get app data from the model
		iUtil.setModel(meta.getAppModel());
		AppData app = iUtil.getAppData();

		// _appName is fixed to "PREVIEWGRA", so session keys and config lookups that combine
		// _library and _appName are the same for every previewed app in one library.
		_appName = "PREVIEWGRA";
		_appNumber = app.getAppl().getRetrn();
		_library = appDictionary;

		// With app "M00010s" and library MYLIB this names "PREVIEWGRAs_M00010_" followed by the
		// ssid and ".html".
		_skeleton = _appName + "s" + "_" + appName + "_" + app.getApplication().getSsid() + ".html";

		_query = new DbQuery(new Mapper(app));

		// Takes the real path of WEB-INF/classes with one directory name substituted; in cloud
		// mode CloudUtil supplies the library's class location instead.
		String path = context.getRealPath("/WEB-INF" + sep + "classes").replace("mrcwebgui", "mrcjava");
		if (CloudUtil.isCloud()) {
			path = CloudUtil.appClassLocation(ServerProperties.mpowerRoot, this._library);
		}
		// Directory handed to clearTemporaryPreviewFiles on every exit that removes the generated
		// files.
		String deleteFilePath = path + sep + _library;

		// Config and datasource are loaded from the class directory before any use of _appConfig
		// below.
		loadAppConfig(path, null);
		_mrcDatasource = MrcDataSource.getInstance(path, _library, _appName);

		// A model with no fields cannot form a grid, so the request is redirected and the
		// temporary files are removed.
		if (app.getFields().size() == 0) {
			response.sendRedirect("/webapp/mrc/screens/preview_error.jsp?error_type=error");
			// remove JAVA/XML only
			iUtil.clearTemporaryPreviewFiles(deleteFilePath, app
					.getApplication().getSsid());
			return;
		}

		// The Page constructor runs setFiles, which reads _appConfigGrid.matching_records.
		Page attr = new Page(app);

		// Besides applying request filters, this calls Page.appFields, which rebuilds
		// attr.fieldsMnt; pageAttrGrid reads that list later.
		List appfields = applyRequestsToAppfields(request, response, attr, app);
		// A non-null message means getRequests has already handled the response.
		String msg0 = getRequests(request, response, attr);
		if (msg0 != null) {
			return;
		}

		HttpSession session = request.getSession();

		String mntAction = Util.getRequestParam(request, "btn_mnt", null);
		// Maintenance buttons are handled before the grid is rebuilt; string requests skip this
		// step.
		if (mntAction != null && !Constants.stringRequest(attr.requestType)) {
			PageAttrGrid attrmnt = mntAction(request, response);
			if (attrmnt.hasFormError) {
				// remove JAVA/XML only
				sendPreviewErrorPage(response, iUtil, deleteFilePath, app.getApplication().getSsid());
				return;
			}
		}

		if (session.isNew()) {
			attr.isFirstTime = true;
		}

		// init == 1 resets the PageMaker state and reloads config with null arguments.
		if (attr.init == 1) {
			PageMaker.reset();
			loadAppConfig(null, null);
		}

		// A config error found after the reload check ends the request through the error page.
		checkReload(attr, request);

		if (_appConfig.errorMsg != null) {
			// remove JAVA/XML only
			sendPreviewErrorPage(response, iUtil, deleteFilePath, app.getApplication().getSsid());
			return;
		}

		// An AJAX dropdown request with no ajaxitems gets no reply, other non-dropdown string
		// requests are answered by doStringRequest, and dropdown requests go on to the full
		// render.
		if (Constants.stringRequest(attr.requestType)) {
			if ((attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN) && _appConfig.ajaxitems == 0) {
				return;
			}

			if (!(Constants.dropdownRequest(attr.requestType))) {
				doStringRequest(request, response, attr, appfields);
				return;
			}
		}

		String isImport = getRequestParam(request, "isimport", null);
		// An import ("isimport=y") is treated as a fresh first visit with userAction reset to 0.
		if (isImport != null && isImport.equals("y")) {
			attr.userAction = 0;
			attr.isFirstTime = true;
		}

		boolean authorized = true;
		String appSec = appSec(request, _library, _appName);
		// Any result other than "OK" shows that text as the message and leaves authorized false,
		// so no grid rows are created at the fill step below.
		if (!appSec.equals("OK")) { // if not OK just dspf display
			authorized = false;
			attr.setMessage(appSec);
			setImageButtons(attr, 1, 1, 1, 1);
		}

		// visitor parameter might be set up only for Embedded version
		Visitor visitor = getVisitor(request);
		// Licensed values from the visitor may replace the configured dbtype and session
		// datasource, and this happens before the SQL builder is chosen by dbtype.
		int dbtype = Embedded.swapDbtype(visitor.getDbtypeLicensed(), _appConfig.dbtype);
		_appConfig.dbtype = dbtype;
		String ds = Embedded.swapDatasource(visitor.getSessionDsLicensed(), attr.sessionDataSource);
		attr.sessionDataSource = ds;

		boolean hasError = false;

		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

		// On a first visit sqlstmtCopy is the same object as sqlstmt, so the URL changes from
		// changeForUrl are also in the statement stored in the session.
		if (attr.isFirstTime) {
			sqlstmt = getInitSql(attr);

			// sqlCopy will be changed for sql(i.e. using sql joins)
			sqlstmtCopy = sqlstmt;
			sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
			session.setAttribute(_sessionKeyForStmt, sqlstmt);

			// sorting
			AppField firstKey = AppField.firstKey(appfields);
			// When the model has no key, appFields marks the first field as key, and the field
			// count was checked above, so a key field is there to sort by.
			attr.setSort_column(firstKey.name);
		} else { // after POSTing

			// Expects the statement stored by an earlier first-time request; it is cloned so that
			// changeForPost leaves the stored one as it was.
			sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
			sqlstmtCopy = (SqlStatement) sqlstmt.clone();
			String lastColumn = null;
			sqlbuilder.changeForPost(appfields, sqlstmtCopy, lastColumn, _appConfig.caseSensitive);

			// When the post added no input, no slnk, no extSql and no order-by action, the initial
			// SQL is rebuilt and stored again.
			if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null
					&& !(sqlstmtCopy.storedForOrderby && getAction(request, 99) != 0)) {
				sqlstmtCopy = getInitSql(attr);
				if (getAction(request, 99) == 0) { // Init Reload
				}
				session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
			}

			// On a form edit error the first error field's message and description become the page
			// message.
			hasError = _formEditor.check(appfields);
			if (hasError) {
				AppField fld = AppField.errorField(appfields);
				attr.setMessage(msgContent(fld.editError, fld.desc));
				setImageButtons(attr, 1, 1, 1, 1);
			}
		}

		// changeOrderby returns the new sort direction; the clicked column becomes the sort column
		// and the reordered statement is saved for later posts.
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(),
					attr.getSort_column(), attr.getSort_type());
			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		}

		setSystemValues(request, appfields, sqlstmtCopy);

		List records = new ArrayList();
		// Text of the session statement, passed to output for debug display.
		String dspsql = sqlstmt.sqlstmt;

		// No rows are read here; the preview grid gets _appConfig.max_rows blank Field rows, for
		// example 10 rows when max_rows is 10.
		if (!hasError && authorized) {
			CheckSecureBy(request, sqlstmtCopy, attr);
			// fill the preview grid with empty rows
			int rows = _appConfig.max_rows;
			for (int i = 0; i < rows; i++) {
				Field f0 = new Field();
				records.add(f0);
			}
		}

		// Wraps the rows in a PageAttrGrid with the extra add rows, defaults and a saved copy.
		PageAttrGrid attrmnt = pageAttrGrid(request, response, attr, records);
		attrmnt.setView_select_list("");
		// Main Logic : Simple calculation
		doCalculation(request, records, appfields, app);

		Map pageDataMap = setDataForPage(records, request, response);

		// mnt
		List gridrows = (ArrayList) pageDataMap.get("table_rows");
		// Ensures each grid row has a "msg" entry for every model field before templates read it.
		gridrows = setFieldMsg(gridrows, app);

		int rows = records.size();
		// The first and last rows fall back to new Field objects, so templates always see row0 and
		// row.
		Field f0 = rows > 0 ? (Field) records.get(0) : new Field(); // can not be null
		Field fl = rows > 0 ? (Field) records.get(rows - 1) : new Field(); // can not be null

		pageDataMap.put("row0", f0);
		pageDataMap.put("row", fl);
		pageDataMap.put("page", attr);

		output(request, response, attrmnt, records, dspsql);

		// remove JAVA/XML only
		iUtil.clearTemporaryPreviewFiles(deleteFilePath, app
				.getApplication().getSsid());

		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}

	/**
	 * Rejects null, any slash or backslash, "." and "..", and any name File.getName would shorten;
	 * "M00010s" passes and "a/b" fails.
	 */
	private boolean isSingleFileName(String name) {
		return name != null && name.indexOf('/') < 0 && name.indexOf('\\') < 0
				&& !name.equals(".") && !name.equals("..")
				&& new File(name).getName().equals(name);
	}

	/**
	 * Redirects to the preview error page, then removes the temporary preview files for the ssid.
	 */
	public void sendPreviewErrorPage(HttpServletResponse response,
			InterpretiveUtil iUtil, String deleteFilePath, String ssid) throws IOException {
		response.sendRedirect("/webapp/mrc/screens/preview_error.jsp?error_type=error");
		// remove JAVA/XML only
		iUtil.clearTemporaryPreviewFiles(deleteFilePath, ssid);
	}

	/**
	 * Builds the template data map, renders the skeleton into a StringWriter and sends it; both
	 * doGet and mntAction's error paths call it.
	 */
	void output(HttpServletRequest request, HttpServletResponse response,
			PageAttrGrid attrmnt, List records, String dspsql)
			throws IOException {

		PageAttr attr = attrmnt.getAttr();
		ServletContext context = getServletContext();

		Map pageDataMap = setDataForPage(records, request, response);
		setVariables(request, response, pageDataMap);

		int rows = records.size();
		Field f0 = rows > 0 ? (Field) records.get(0) : new Field(); // can not be null
		Field fl = rows > 0 ? (Field) records.get(rows - 1) : new Field(); // can not be null

		pageDataMap.put("row0", f0);
		pageDataMap.put("row", fl);
		pageDataMap.put("page", attr);
		attrmnt = (attrmnt == null) ? new PageAttrGrid(attr) : attrmnt;
		pageDataMap.put("pagemnt", attrmnt);

		// Helper objects the templates use for checked, selected and disabled attributes.
		pageDataMap.put("checked", new Checked(true));
		pageDataMap.put("checkeddft", new Checked(true));
		pageDataMap.put("selected", new Selected());
		pageDataMap.put("selecteddft", new Selected());
		DisableInput disableinp = new DisableInput(attrmnt);
		pageDataMap.put("disabled", disableinp);

		// View list
		pageDataMap.put("view_select_list", "");

		// preview
		pageDataMap.put("isInterpretivePreview", true);
		// Preview values are read again from the request with the defaults given here for the
		// template.
		pageDataMap.put(
				"appName",
				Util.getRequestParam(request, "app",
						"M00010s"));
		pageDataMap.put("appLib",
				Util.getRequestParam(request, "lib", "MRCWORKLIB"));
		pageDataMap.put("qtype", Util.getRequestParam(request, "qtype", "M"));
		pageDataMap.put("retrn", Util.getRequestParam(request, "retrn", 10));
		pageDataMap.put("context", context);
		if (CloudUtil.isCloud()) {
			String clsdir = CloudUtil.appClassLocation(ServerProperties.mpowerRoot, _library);
			pageDataMap.put("cloud_app_class_dir", clsdir);
		}
		setDebugData(dspsql, attr, request);
		PageMaker pageMaker = new PageMaker();
		String userSkeleton = _skeleton;
		// A non-blank page name from the attributes overrides the preview skeleton.
		if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
			userSkeleton = attr.getPageName();
		}
		StringWriter writer = new StringWriter();
		String path = getServletContext().getRealPath("");
		String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(),
				writer, path, attr.getPreview());

		// The error page is used only when makePage returned a message and wrote nothing; a
		// message with output still sends the page.
		if ((msg != null) && (writer.toString().length() == 0)) {
			response.sendRedirect("/webapp/mrc/screens/preview_error.jsp?error_type=error");
			return;
		}

		Utils.sendPage(writer.toString(), request, response, getServletContext(), attr.getDebug());
		// The cleanup override below does nothing, so nothing is released after sending.
		cleanup(request, response);
	}

	// Just in case, we don't want to throw exception in template engine.
	private List setFieldMsg(List rows, AppData app) {

		// For a field whose name_fi is "X1", a row with no "msgX1" entry gets it set to "".
		Iterator itr1 = rows.iterator();
		while (itr1.hasNext()) {

			Field row = (Field) itr1.next();
			Iterator itr = app.getFields().iterator();

			while (itr.hasNext()) {
				com.jaldelor.generator2.model.AppField fld = (com.jaldelor.generator2.model.AppField) itr.next();
				if (row.getFIELD("msg" + fld.getName_fi()) == null) {
					row.setFIELD("msg" + fld.getName_fi(), "");
				}
			}
		}
		return rows;
	}

	// MNT
	protected void saveRecords(HttpServletRequest request, List records, PageAttrGrid attrmnt) {

		HttpSession ses = request.getSession();

		ses.setAttribute(seskeyAttr, attrmnt);
	}

	/**
	 * Builds a new list holding Field.clone() of each row, in the same order.
	 */
	protected List copyRecords(List records) {
		List saveRecords = new ArrayList();
		int n = records.size();
		for (int i = 0; i < n; i++) {
			Field fld = (Field) records.get(i);
			saveRecords.add(fld.clone());
		}
		return saveRecords;
	}

	protected PageAttrGrid pageAttrGrid(HttpServletRequest request,
			HttpServletResponse response, Page attr, List records)
			throws IOException {

		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		initMnt(request, attrmnt);

		attrmnt.setRecords(records);
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);

		// Add line
		for (int i = 0; i < attrmnt.appConfigMnt.rows_for_add; i++) {
			attrmnt.getRecordsAdd().add(new Field());
		}

		// set default value to fields.
		attrmnt.setDefaultValue();

		// The saved copy is taken after the defaults are set.
		List recordsSave = copyRecords(records);
		attrmnt.setRecordsSave(recordsSave);

		return attrmnt;
	}

	/**
	 * Requires a PageAttrGrid saved in the session under seskeyAttr; the form edits, the change
	 * check, the delete and the update each stop the pass by rendering the form records through
	 * output and returning when hasFormError is set.
	 */
	protected PageAttrGrid mntAction(HttpServletRequest request, HttpServletResponse response) throws IOException {
		HttpSession session = request.getSession();

		PageAttrGrid attrmnt = (PageAttrGrid) session.getAttribute(seskeyAttr);

		List dbRecords = attrmnt.getRecords();
		// Form values are applied to clones, so the records in the session grid stay as loaded.
		List formRecords = copyRecords(dbRecords);
		attrmnt.setRecordsForm(formRecords);

		getRequestsMnt(request, attrmnt);

		// formEdit
		GridFormEditor formEdit = new GridFormEditor(FormEditor.instance());
		formEdit.editRecords(attrmnt);
		if (attrmnt.hasFormError) {
			output(request, response, attrmnt, formRecords, "");
			return attrmnt;
		}

		if (attrmnt.hasFormError) {
			output(request, response, attrmnt, formRecords, "");
			return attrmnt;
		}

		mntutil.setAuditValue(request, attrmnt);

		GridProcess gridproc = new GridProcess();
		// The delete and change lists are taken before checkRecordChanged and used for the later
		// delete and update.
		List dltRecprds = attrmnt.deleteRecords();
		List updRecprds = attrmnt.changedRecords();

		checkRecordChanged(request, attrmnt);

		if (attrmnt.hasFormError) {
			output(request, response, attrmnt, formRecords, "");
			return attrmnt;
		}

		// delete
		gridproc.doDelete(request, dltRecprds, attrmnt);
		if (attrmnt.hasFormError) {
			output(request, response, attrmnt, formRecords, "");
			return attrmnt;
		}

		// update
		if (attrmnt.appConfigMnt.skip_update == 0) {
			gridproc.doUpdate(request, updRecprds, attrmnt);
			if (attrmnt.hasFormError) {
				output(request, response, attrmnt, formRecords, "");
				return attrmnt;
			}
		}

		// Each redirect option is checked in turn after a successful pass.
		mntutil.checkFormRedirect(response, "all_redir", attrmnt);
		mntutil.checkFormRedirect(response, "upd_redir", attrmnt);
		mntutil.checkFormRedirect(response, "dlt_redir", attrmnt);

		return attrmnt;
	}

	public void initApplicationAttributes() {

		// Both keys combine the library and app name, so previews in different libraries do not
		// share session state.
		seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
		sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;
	}

	List applyRequestsToAppfields(HttpServletRequest req,
			HttpServletResponse res, Page attr, AppData app) {

		// Also rebuilds attr.fieldsMnt as a side effect.
		List appfields = attr.appFields();

		Iterator itr = app.getFields().iterator();

		while (itr.hasNext()) {
			com.jaldelor.generator2.model.AppField fld = (com.jaldelor.generator2.model.AppField) itr.next();

			// Filter values are kept only for plain and simple-calc fields; the request parameter
			// uses the field name, while the stored key uses name_fi.
			if (fld.getIsSimpleCalc() || !fld.getIsCalc()) {
				attr.setRls_FIELD("rls_" + fld.getName_fi(),
						getRequestParam(req, "rls_" + fld.getName(), ""));
				attr.setVal_FIELD("val_" + fld.getName_fi(),
						getRequestParam(req, "val_" + fld.getName(), ""));
			}
		}

		// advanced search
		attr.setAdvSearchValues(appfields);

		Iterator iter = appfields.iterator();
		while (iter.hasNext()) {
			AppField fld = (AppField) iter.next();
			// Each field's value comes from the request parameter of the same name, or null when
			// absent.
			fld.value = getRequestParam(req, fld.name, null);
		}
		return appfields;
	}

	void doCalculation(HttpServletRequest req, List rows, List appfields,
			AppData app) {
		CalcEvalGrid eval = new CalcEvalGrid();
		// Evaluates calculated fields over the given rows using the visitor, the procedure name
		// format, the datasource type and the loaded datasource.
		eval.doCalcGrid(rows, app, appfields, req, getVisitor(req),
				_appConfig.procNameFmt, _appConfig.datasourceType, _mrcDatasource);
	}

	void setSystemValues(HttpServletRequest req, List appfields,
			SqlStatement sqlstmt) {

		CalcUtil calUtil = new CalcUtil();

		String val = "";

		// Puts the calculated system values of the fields into the SQL statement object.
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	protected void formatResult(List rows, List appfields, AppData app) {
		IFormatNumber fmt = new NumberFormat();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();

			Iterator itr = app.getFields().iterator();
			while (itr.hasNext()) {
				com.jaldelor.generator2.model.AppField fld = (com.jaldelor.generator2.model.AppField) itr.next();
				// Type "L" values are formatted as dates and "Z" as timestamps; other fields are
				// formatted as text when the decimal setting is two spaces, otherwise as numbers.
				if (fld.getType().equals("L")) {
					row.setFIELD(fld.getName_fi(), fmt.format(row.getFIELD_o(fld.getName_fi(), true), fld.getName(), appfields));
				} else if (fld.getType().equals("Z")) {
					row.setFIELD(fld.getName_fi(), fmt.format(row.getFIELD_o(fld.getName_fi(), false, false, true), fld.getName(), appfields));
				} else {
					if (fld.getDecimal().equals("  ")) {
						row.setFIELD(fld.getName_fi(), fmt.format(row.getFIELD_o(fld.getName_fi()), fld.getName(), appfields));
					} else {
						row.setFIELD(fld.getName_fi(), fmt.format(row.getFIELD_o(fld.getName_fi(), false, true), fld.getName(), appfields));
					}
				}
			}
		}
	}

	void setReturnData(List rows, PageAttr attr, AppData app) {
		// Does nothing unless the page asks for return data.
		if (!attr.returnData.needReturnData()) {
			return;
		}

		List returnFlds = attr.returnData.getReturnData();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();

			int n = returnFlds.size();
			for (int i = 0; i < n; i++) {
				ReturnDataField rdf = (ReturnDataField) returnFlds.get(i);
				// Each return field takes its value from the row, then the row gets the array form
				// of all return data.
				rdf.setValue(fieldValue(rdf.getSafieldName(), row, app));
			}
			row.setRtndata(attr.returnData.arrayData());
		}
	}

	/**
	 * Linear search over the model fields by name_fi; an unknown name is logged and yields "".
	 */
	String fieldValue(String name, Field row, AppData app) {

		Iterator itr = app.getFields().iterator();
		while (itr.hasNext()) {
			com.jaldelor.generator2.model.AppField fld = (com.jaldelor.generator2.model.AppField) itr.next();
			if (name.equals(fld.getName_fi())) {
				return row.getFIELD(fld.getName_fi());
			}
		}
		log.info("no such fld: " + name + " in retrieval. return blank.");
		return "";
	}

	List dropdownColumn(List rows, List appfields) {
		List cols = new ArrayList();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			String[] arr = new String[2];
			Field row = (Field) iter.next();
			if (arr[0] != null && arr[1] != null) {
				cols.add(arr);
			} else if (arr[0] == null && arr[1] != null) {
				arr[0] = arr[1];
				cols.add(arr);
			} else if (arr[1] == null && arr[0] != null) {
				arr[1] = arr[0];
				cols.add(arr);
			}
		}
		return cols;
	}

	/**
	 * Maps a result set row to a grid Field.
	 */
	class Mapper extends ResultMapper {

		AppData app;

		public Mapper(AppData app) {
			this.app = app;
		}

		/**
		 * Fields with a non-simple calculation are not read from the result set; "L" reads a Date,
		 * "Z" a Timestamp, fields with a two-space decimal setting a String, and the rest a
		 * BigDecimal.
		 */
		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException {

			Field row = new Field();
			Iterator itr = app.getFields().iterator();
			BigDecimal d = new BigDecimal(0);
			while (itr.hasNext()) {
				com.jaldelor.generator2.model.AppField fld = (com.jaldelor.generator2.model.AppField) itr.next();

				if (fld.getIsCalc() && !fld.getIsSimpleCalc())
					continue;

				if (fld.getType().equals("L")) {
					row.setFIELD_o(fld.getName_fi(), rs.getDate(fld.getSqlIndex()));
				} else if (fld.getType().equals("Z")) {
					row.setFIELD_o(fld.getName_fi(), rs.getTimestamp(fld.getSqlIndex()));
				} else {
					if (fld.getDecimal().equals("  ")) {
						row.setFIELD_o(fld.getName_fi(), rs.getString(fld.getSqlIndex()));
					} else {
						d = checkNull(rs.getBigDecimal(fld.getSqlIndex()));
						row.setFIELD_o(fld.getName_fi(), d);
					}
				}
			}
			return row;
		}

		/**
		 * Null numeric columns become 0, so a null amount shows as 0 in the grid.
		 */
		BigDecimal checkNull(BigDecimal bd) {
			return (bd == null) ? new BigDecimal(0) : bd;
		}
	} // Mapper

	@Override
	protected void cleanup(HttpServletRequest req, HttpServletResponse res) {
	}

	/**
	 * Holds the grid's files, joins, filters and maintenance field list for one request; filterMap
	 * keeps both "rls_" and "val_" entries keyed by prefix plus name_fi.
	 */
	public class Page extends PageAttr {

		private List fieldsMnt;
		public HashMap filterMap = new HashMap();
		public AppData app;

		public Page(AppData app) {
			this.app = app;
			setFiles(app);
		}

		public void setAdvSearchValues(List fields) {

			Iterator itr = app.getFields().iterator();
			while (itr.hasNext()) {
				com.jaldelor.generator2.model.AppField fld = (com.jaldelor.generator2.model.AppField) itr.next();

				setSearchValue(
						fields,
						fld.getName(),
						(String) filterMap.get("rls_" + fld.getName_fi()),
						(String) filterMap.get("val_" + fld.getName_fi())
						);
			}
		}

		/**
		 * Reads the same map as getVal_FIELD, so the caller's key prefix chooses the entry.
		 */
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

		public String find(String str) {

			// The lookup key is lowercased, and a missing entry yields "".
			String returnStr = (String) filterMap.get(str.toLowerCase());
			returnStr = (returnStr == null) ? "" : returnStr;

			return returnStr;
		}

		/**
		 * The first pass checks whether any model field is a key; the second builds one AppField
		 * and a matching AppFieldMnt per model field in model order, then addLogicals appends to
		 * the result.
		 */
		public List appFields() {

			AppField fld = null;
			AppFieldMnt fldMnt = null;
			List fields = new ArrayList();
			fieldsMnt = new ArrayList();

			Iterator itr = app.getFields().iterator();

			boolean hasKey = false;
			while (itr.hasNext()) {
				com.jaldelor.generator2.model.AppField appfld = (com.jaldelor.generator2.model.AppField) itr.next();
				if (appfld.getIsKey()) {
					hasKey = true;
				}
			}

			itr = app.getFields().iterator();
			BigDecimal valueOf0 = new BigDecimal(0);

			// hardcoded grid all keys required: default 1st field.
			int i = 1;

			while (itr.hasNext()) {
				com.jaldelor.generator2.model.AppField appfld = (com.jaldelor.generator2.model.AppField) itr.next();

				fld = new com.jaldelor.model.AppField(
						appfld.getName(),
						appfld.getLength(),
						appfld.getDecimal(),
						appfld.getOtype(),
						appfld.getType(),
						appfld.getDatefmt(),
						appfld.getFileNumber(),
						appfld.getUserDef(),
						appfld.getDesc(),
						appfld.getPattern()
						);

				fldMnt = new AppFieldMnt(fld);

				// With no key in the model only the first field becomes key 1 ascending, since i
				// moves past 1 right away; for example fields A, B with no keys make A the key.
				if (!hasKey && (i == 1)) {
					i++;
					fld.setKey(1,
							"ASC",
							null,
							null);
				} else if (appfld.getIsKey()) {
					fld.setKey(appfld.getKseqno(),
							appfld.getKaord(),
							null,
							null);
				}

				fldMnt.setMntAttr(appfld.getUserDef(),
						appfld.getLowercase(),
						"",
						"",
						false,
						false);

				// A simple calc keeps its main expression with outer quotes removed, then adds
				// each case's condition and expression.
				if (appfld.getIsSimpleCalc()) {
					fld.setCalc(
							true,
							removeCalcQuotes(appfld.getCalcExpr()),
							appfld.getCalcType(),
							appfld.getRound()
							);

					Iterator itr1 = appfld.getCalcCases().iterator();
					while (itr1.hasNext()) {
						CalcElement calc = (CalcElement) itr1.next();
						fld.setCalc(
								removeCalcQuotes(calc.getConditionsString()),
								removeCalcQuotes(calc.getCalcExpr())
								);
					}
				}

				// Other calculated fields are marked as non-simple with "Regular Calc" in place of
				// the expression.
				if (!appfld.getIsSimpleCalc() && appfld.getIsCalc()) {
					fld.setCalc(
							false,
							"Regular Calc",
							appfld.getCalcType(),
							appfld.getRound()
							);
				}

				if (appfld.getIsLogical()) {
					fld.setLogical(removeCalcQuotes(appfld.getLogicalField()));
				}

				if (appfld.getIsUdf()) {
					String[] udfParms = new String[1];
					// The UDF gets a single parameter string with array syntax removed by
					// PREVIEWRPT.removeArraySyntax.
					udfParms[0] = PREVIEWRPT.removeArraySyntax(appfld.getUdfParms());
					fld.setUdf(appfld.getUdfName(), udfParms);
				}

				if (appfld.getIsConvert()) {
					fld.setConvert(appfld.getConvertClass());
				}
				fields.add(fld);
				fieldsMnt.add(fldMnt);
			}

			addLogicals(fields);
			return fields;

		}

		void setFiles(AppData app) {

			// append if sql file more than 2
			Application application = app.getApplication();
			Join[] joins = application.getJoins();

			String sqlFile = application.getSqlFile();
			boolean hasJoinFile = false;
			String[] sqlJoinFile = null;
			String[] sqlJoins = null;
			String sqlJoinType = null;

			// Join files, type and conditions are used only when there is more than one join.
			if (joins.length > 1) {
				hasJoinFile = true;
				sqlJoinType = application.getSqlJoinType();
				sqlJoinFile = application.getSqlJoinFile();
				// join conditions ending in "AND " are merged with the following one
				String[] appjoins = application.getSqlJoins();
				List joinList = new ArrayList();
				String save = "";
				for (int i = 0; i < appjoins.length; i++) {
					String joi = appjoins[i];
					int pos = joi.indexOf("AND ");
					// A condition with "AND " after index 0 is cut after it and held until the
					// next condition without one; for example "A.X=B.X AND " followed by "A.Y=B.Y"
					// become "A.X=B.X AND A.Y=B.Y".
					if (pos > 0) {
						joi = joi.substring(0, pos + 4);
						save += joi;
					} else {
						String joi2 = save + joi;
						joinList.add(joi2);
						save = "";
					}
				}
				sqlJoins = (String[]) joinList.toArray(new String[0]);
			}

			String[] logicals = application.getLogicals();
			String[] logicalFields = application.getLogicalFields();

			com.jaldelor.data.SelectionCriteria[] selections = application.getSelections();
			String sqlWhere1[][] = null;
			// The where criteria are read only when selections exist and stay null otherwise.
			if (selections.length != 0) {
				sqlWhere1 = application.getSqlWhere();
			}
			sqlFiles = new ArrayList();
			// The primary SQL file is at index 0, followed by the join files in order.
			sqlFiles.add(0, sqlFile);
			if (sqlJoinFile != null) {
				for (int i = 0; i < sqlJoinFile.length; i++) {
					sqlFiles.add(i + 1, sqlJoinFile[i]);
				}
			}
			this.sqlJoinType = sqlJoinType;
			// matching_records 1 forces " inner join" whatever join type the application gives.
			if (_appConfigGrid.matching_records == 1) {
				this.sqlJoinType = " inner join";
			}
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere1;
			this.logicals = logicals;
			this.logicalFields = logicalFields;

		}

	} // page attr

	/**
	 * Expects a non-empty string, since the first character is read; the trailing quote is removed
	 * only after a leading one, so "\"a+b\"" becomes a+b while a+b" is unchanged.
	 */
	public String removeCalcQuotes(String calcExpr) {
		if (calcExpr.charAt(0) == '"') {
			calcExpr = calcExpr.substring(1);

			if (calcExpr.charAt(calcExpr.length() - 1) == '"') {
				calcExpr = calcExpr.substring(0, calcExpr.length() - 1);
			}
		}
		return calcExpr;
	}

	/**
	 * Overrides the two-argument form with no formatting.
	 */
	protected void formatResult(List rows, List appfields) {
	}
}

/*
 * Serves a searchable listing of a base table joined to a second table. Depending on the request
 * type it returns an HTML page, mobile JSON, a dropdown or string reply, a one-row script or PDF
 * output. doGet builds a Page of search settings and the AppField list from the request, then
 * takes the SQL statement kept in the session: it builds it on a first visit and clones and
 * adjusts it from posted input later. It runs the statement through DbQuery, whose Mapper turns
 * each ResultSet row into a Field. Each Field holds a raw value (the _o member) and a display
 * string per column, filled in that order before any output step reads it. The _query field is
 * shared by every request on this servlet instance, so setting it and running the query happen
 * together under a lock on the instance.
 */
package GARTANIA;

import com.google.gson.Gson;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.ReturnDataField;
import com.jaldelor.http.Util;
import com.jaldelor.messaging.MessageUtil;
import com.jaldelor.model.AppField;
import com.jaldelor.model.FieldRet;
import com.jaldelor.model.MobileModel;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.userspec.UserSpecUtil;
import com.jaldelor.util.PDFUtil;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.UserDefinedView;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Servlet for app I00072 in library GARTANIA ("JSON Lookup"). It lists rows of FENNELIN40, left joined
 * with FENNELIN88, and one doGet serves every request type selected by attr.requestType.
 */
public class I00072s extends RetrievalServlet {
	private static final long serialVersionUID = 1L;
	private Logger log = LogManager.getLogger(I00072s.class);

	/**
	 * Every request type passes through this single method, and the order of its steps matters.
	 * Parameters are applied to the fields before getRequests runs. User-defined views and user
	 * specs may redirect and end the request. Whether a statement is already stored in the session
	 * decides between the first-visit and later-visit paths. Most branches return as soon as their
	 * reply is written, so the HTML page is built only when no other reply type applied.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		log.info("=====> " + _library + "/" + _appName + " starts...");
		// The Page constructor calls setFiles, so the base table, the join table and the join
		// condition are already set when appFields and the SQL builder read them.
		Page attr = new Page();

		// Copies each rls_/val_ search parameter into attr and sets every field's value from the
		// request parameter of the same name. The edit check and the SQL changes later in this
		// method read those values.
		List appfields = applyRequestsToAppfields(request, response, attr);

		// A non-null result from getRequests ends the request here; this method writes nothing
		// further in that case.
		String requestError = getRequests(request, response, attr);
		if (requestError != null)
			return;

		HttpSession session = request.getSession();
		ServletContext context = getServletContext();

		// The view key is library, dot, app name and "s", for example "GARTANIA.I00072s", which
		// matches this class's name.
		UserDefinedView myView = new UserDefinedView(request, response, context, _library + "." + _appName + "s",
				getVisitor(request).getLoginUser());

		// A nonzero result means the view code has already sent a redirect, so nothing more may be
		// written to the response.
		int redirected = myView.runUserDefinedView(session);
		if (redirected != 0)
			return;

		// The user spec may narrow the fields shown. A nonzero result again means a redirect has
		// been sent and the request is finished.
		redirected = UserSpecUtil.getUserSpecData(attr, context, request, _library, _appName, appfields,
				_appConfig.enableUdViews, getUser(request), response);
		if (redirected != 0)
			return;

		// mobile data model request
		if (attr.requestType == 10) {
			MobileModel mm = getMobileModel();
			sendDataModelResponse(response, mm);
			return;
		}

		// userFlds is the list of field names chosen by the user spec, extended by
		// _fieldsUsedInAppcAndObject. initApplicationAttributes sets that list to empty, so here
		// nothing is added.
		List<String> userFlds = UserSpecUtil.userFields(attr.userSpec);
		userFlds = UserSpecUtil.addAppFields(userFlds, _fieldsUsedInAppcAndObject);
		List<AppField> userFields = null;
		// The default Mapper reads all 30 columns by fixed position. It is replaced below only
		// when a user spec names its own fields.
		DbQuery query = new DbQuery(new Mapper());

		if (userFlds != null) {
			userFields = AppField.userFields(userFlds, appfields);
			// With user fields, the Mapper reads columns by position in the order of userFields.
			// That order must therefore match the select list the query produces.
			query = new DbQuery(new Mapper(userFields));
		}

		// A new session cannot hold a stored statement. Treating it as a first visit keeps the
		// later-visit branch from reading a null statement out of the session.
		if (session.isNew())
			attr.isFirstTime = true;

		// Covers a session that exists but has lost or never held the statement. Without this, the
		// cast and clone in the else branch would fail on null.
		if (session.getAttribute(_sessionKeyForStmt) == null)
			attr.isFirstTime = true;

		// init=1 clears the page maker and reloads the app configuration before anything reads
		// _appConfig.
		if (attr.init == 1) {
			PageMaker.reset();
			loadAppConfig(null, null);
		}

		checkReload(attr, request);

		// A configuration error ends the request with HTTP 500 and the reason, before any SQL is
		// built.
		if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
					"Application failed for reason: " + _appConfig.errorMsg);
			return;
		}

		// String requests that are not dropdown kinds are answered at once by doStringRequest,
		// with no query. Dropdown kinds fall through so their list can be built from query
		// results.
		if (Constants.stringRequest(attr.requestType)) {
			// When Ajax items are turned off in the configuration, an Ajax dropdown request
			// returns with an empty response.
			if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0)
				return; // Ajax suppressed

			if (Constants.dropdownRequest(attr.requestType) || attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN) {
				; // handled after the query
			} else {
				doStringRequest(request, response, attr, appfields);
				return;
			}
		}

		// ====== from import program
		String isImport = getRequestParam(request, "isimport", null);
		// An import caller passes isimport=y. That forces the first-visit path, so the stored
		// statement is rebuilt, and it clears any user action.
		if (isImport != null && isImport.equals("y")) {
			attr.userAction = 0;
			attr.isFirstTime = true;
		}
		// =================
		boolean authorized = true;
		// appSec returns "OK" when access is allowed. Any other string is shown as the page
		// message, and authorized=false later stops the query from running.
		String appSec = appSec(request, _library, _appName);
		if (!appSec.equals("OK")) {
			authorized = false;
			attr.setMessage(appSec);
			setImageButtons(attr, 1, 1, 1, 1);
		}

		boolean hasError = false;
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		// On a first visit the initial statement is stored in the session. sqlstmtCopy is the same
		// object, not a clone, so whatever changeForUrl changes on it is also seen in the session
		// copy.
		if (attr.isFirstTime) {
			sqlstmt = getInitSql(attr);
			sqlstmtCopy = sqlstmt;
			if (attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN)
				sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
			session.setAttribute(_sessionKeyForStmt, sqlstmt);
			// The default sort column and direction come from the first key field. Among the
			// fields listed in appFields, only RETRN is given a key, and it is ascending.
			AppField firstKey = AppField.firstKey(appfields);
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());
		} else // (!first)
		{
			// On a later visit the stored statement is the starting point. Using the current
			// user-defined view (use_udview "1") replaces it with a fresh initial statement.
			sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
			if (attr.getUse_udview().equals("1")) {
				sqlstmt = getInitSql(attr);
			}

			// Cloning first lets changeForPost apply the posted search values to this request
			// only. The session copy stays as it was unless it is stored back below.
			sqlstmtCopy = (SqlStatement) sqlstmt.clone();
			String ajaxFld = null;
			sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
			// With no posted input, no slnk, no extSql, and either no stored order-by or action
			// parameter 99 equal to 0, the request starts over from the initial statement. That
			// statement is also stored in the session, except for Ajax dropdown requests.
			if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null
					&& (!sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0))
			// no input: start over from the initial statement
			{
				sqlstmtCopy = getInitSql(attr);

				if (getAction(request, 99) == 0) {
				}
				if (attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN)
					session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
			}

			// When the form editor finds an error, the query is skipped (hasError is checked
			// before running). The first field in error supplies the message text and description.
			hasError = _formEditor.check(appfields);
			if (hasError) {
				// error no run select
				AppField fld = AppField.errorField(appfields);
				attr.setMessage(msgContent(fld.editError, fld.desc));
				setImageButtons(attr, 1, 1, 1, 1);

			}
		}

		// Re-sorting takes the requested sort type and lets changeOrderby rewrite the copy. The
		// sort type it returns becomes the current one. Storing the copy in the session keeps the
		// new order for the next request.
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			attr.setSort_type(getRequestParam(request, "sort_typ", ""));
			String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(),
					attr.getSort_column(), attr.getSort_type());
			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		}

		// System values for calculated fields are set on the copy here, because the copy is the
		// statement that runs.
		setSystemValues(request, appfields, sqlstmtCopy);
		setSelectedForAdvSearch(appfields, attr);
		setGreyNames(appfields, attr);

		List<FieldRet> records = new ArrayList<>();
		// dspsql starts as the stored statement's text. It is replaced by the SQL actually run
		// when a query executes, and setDebugData later receives it.
		String dspsql = sqlstmt.sqlstmt; // for debug
		// The query runs only when there is no edit error, the user is authorized, and this is not
		// an Ajax dropdown request. Otherwise records stays empty.
		if (!hasError && authorized && attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN)
		{
			CheckSecureBy(request, sqlstmtCopy, attr);
			QueryObj queryobj = new QueryObj();
			// suppressData lets the page open without data, depending on the startup setting. The
			// query is then skipped and the user is asked to make a selection instead of being
			// told no record exists.
			boolean suppressData = Utils.suppressData(request, _appConfig.suppressDataOnStartup);

			if (!suppressData) {
				// _query is an instance field shared by concurrent requests. Setting it and
				// running the query inside one synchronized block keeps another request from
				// swapping in a different Mapper in between.
				synchronized (this) {
					_query = query;
					runQuery(queryobj, sqlstmtCopy, attr);
				}
				records = queryobj.getListResult();
				dspsql = queryobj.getSql().sqlstmt;
			} else {
				setImageButtons(attr, 1, 1, 1, 1);
			}
			String runError = queryobj.getError();

			// A query error takes priority over the empty-result messages. With no error and zero
			// rows, the message depends on whether data was suppressed.
			if (runError != null && runError.trim().length() > 0) {
				attr.setMessage(msgContent(queryobj.getError(), null));
			} else if (records.size() == 0) {
				if (!suppressData)
					attr.setMessage(msgContent("record-does-not-exist", null));
				else
					attr.setMessage(msgContent("please-make-selection", null));
			}
		}

		doCalculation(request, records, appfields);

		// Display strings must be filled before setReturnData, dropdownColumn and fieldValue2 run,
		// because those read the formatted members, not the raw _o values.
		formatResult(records, appfields, userFields);
		setReturnData(records, attr);

		// This request type stores the rows in the session and ends without rendering a page.
		if (attr.requestType == Constants.REQ_SET_RESULTSET_SESSION) {
			setResultsetInSession(session, response, records);
			return;
		}
		// Ajax dropdowns reach this point without a query having run (see the condition above) and
		// are answered by doAjaxRequest.
		if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN)
		{
			doAjaxRequest(request, response, attr, appfields);
			return;
		}

		// Only dropdown-style string requests get here, since the others returned earlier. They
		// receive a list built from the listValue/listDesc pairs of each row.
		if (Constants.stringRequest(attr.requestType)) {
			List<String[]> drops = dropdownColumn(records, appfields);
			String dropdownList = dropdownList(drops, request);
			sendStringToHttpRequester(response, dropdownList);
			return;
		} else if (attr.requestType == Constants.REQ_SINGLE_ROW_IN_ARRAY) {
			String rowScript = firstRow(records, appfields);
			sendStringToHttpRequester(response, rowScript);
			return;
		}

		String inputPdf = _appConfig.PDFFile;
		// A placeholder token in the configured PDF path is replaced with the root path taken from
		// the servlet context.
		int pos = inputPdf.indexOf("${mpower}");
		if (pos >= 0) {
			String mpowerRoot = Utils.mpowerRoot(context);
			inputPdf = StringUtils.replace(inputPdf, "${mpower}", mpowerRoot);
		}

		// When a PDF template is configured, no HTML page is built. A pdf parameter, or a
		// variables-only setting of "1", returns the template's field list instead of a filled
		// PDF.
		if (inputPdf != null && !inputPdf.trim().equals("")) {

			String pdf = getRequestParam(request, "pdf", null);
			String varOnly = _appConfig.PDFFileVariablesOnly;
			if (pdf != null || (varOnly != null && varOnly.equals("1"))) {
				String pdfs = "";
				pdfs = PDFUtil.pdfFields(inputPdf);
				sendStringToHttpRequester(response, pdfs);
				return;
			}

			String outPdf = insertDataIntoPDF(appfields, records, request);
			// A filename parameter sends a message through MessageUtil and ends the request
			// without sending the generated PDF.
			String sendMessage = getRequestParam(request, "filename", null);
			if (sendMessage != null) {
				MessageUtil.sendMessage(context);
				return;
			}
			// The PDF is sent only when insertDataIntoPDF returned a path. Either way the request
			// ends here.
			if (outPdf != null)
				Utils.sendPdf(response, outPdf);
			return;
		}

		Map<String, Object> pageDataMap = setDataForPage(records, request, response);
		int rows = records.size();
		// row0 is the first record and row the last. An empty result gets a blank Field, so
		// templates read "" and 0 instead of failing on a missing row.
		Field firstRecord = (rows > 0) ? (Field) records.get(0) : new Field();
		Field lastRecord = (rows > 0) ? (Field) records.get(rows - 1) : new Field();

		pageDataMap.put("row0", firstRecord);
		pageDataMap.put("row", lastRecord);
		pageDataMap.put("page", attr);
		pageDataMap.put("view_select_list", myView.viewSelectList);
		setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);

		// mobiledata=1 returns the page rows, the column model, the last row and a menu URL as
		// JSON, and skips HTML rendering.
		int mobileData = Util.getRequestParam(request, "mobiledata", 0);
		if (mobileData == 1) {
			List<Field> table_rows = (List<Field>) pageDataMap.get("table_rows");
			Map<String, Object> mymap = new HashMap<String, Object>();
			MobileModel mm = getMobileModel();
			mymap.put("table_rows", table_rows);
			mymap.put("mobile_menuurl", "GARTANIA.mrcMenu");
			mymap.put("model", mm);
			mymap.put("row", pageDataMap.get("row"));
			Gson gson = new Gson();
			String json = gson.toJson(mymap);
			// The JSON is written with status 200 and content type text/json in UTF-8.
			response.setContentType("text/json; charset=UTF-8");
			response.setStatus(HttpServletResponse.SC_OK);
			PrintWriter mobileWriter = response.getWriter();
			mobileWriter.print(json);
			return;
		}
		setDebugData(dspsql, attr, request);

		PageMaker pageMaker = new PageMaker();
		String userSkeleton = _skeleton;
		// A non-blank page name from the request replaces the default skeleton template.
		if (attr.getPageName() != null && attr.getPageName().trim().length() > 0)
			userSkeleton = attr.getPageName();

		StringWriter writer = new StringWriter();
		String path = getServletContext().getRealPath("");

		String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path,
				attr.getPreview());

		// A makePage message counts as a failure only when nothing was written. If some output
		// exists, the message is ignored and that output is sent.
		if (msg != null && writer.toString().length() == 0)
		{
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
					"Application failed for reason: " + msg);
			return;
		}
		// transformHtml post-processes the rendered template before Utils.sendPage writes it. The
		// debug flag is passed along to sendPage.
		String pageOutput = transformHtml(writer, attr, pageDataMap, request);

		Utils.sendPage(pageOutput, request, response, getServletContext(), attr.getDebug());

		cleanup(request, response);

		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}

	/**
	 * Sets the identity the rest of the class uses: the app name, the library and the class-name
	 * suffix "s" form the session and view keys. The empty field list means addAppFields in doGet
	 * adds no fields. _query gets a full-column Mapper, which doGet may replace per request.
	 */
	public void initApplicationAttributes() {
		_appName = "I00072";
		_appNumber = 72;
		_library = "GARTANIA";
		_tplDescr = "JSON Lookup";
		String[] flds = {};
		_fieldsUsedInAppcAndObject = Arrays.asList(flds);
		_query = new DbQuery(new Mapper());
	}

	/**
	 * Describes the columns for mobile clients as four parallel arrays of 30 entries each. Index i
	 * in fields, fieldTypes, fieldDescs and displayFields describes the same column, so all four
	 * must keep the same length and order. No keys are declared. The sort is QTYPECS then RETRN,
	 * both ascending.
	 */
	public MobileModel getMobileModel() {
		MobileModel mm = new MobileModel();

		// This order is the same as the fixed column positions read by Mapper.mapRow: QTYPECS is
		// position 1 and CSAPPD is position 30.
		String[] fields = { "QTYPECS", "RETRN", "PROFL", "RETDS", "OUTQ", "JOBQ", "JBQOL", "PFILE", "PLIBR", "PRECD",
				"PTEXT", "PRORA", "CHNGE", "PDWTYP", "PDWNLD", "RBLDCL", "RTYPE", "RPTNAM", "SAVLGL", "DATLST",
				"TIMESR", "TEMPL", "PRCRT", "DBTYPE", "DYNSLT", "JDFTVL", "CSAPP", "CSAPP#", "LASTRUN", "CSAPPD" };
		// The NUMERIC entries, at indexes 1, 19, 20, 27 and 28, are RETRN, DATLST, TIMESR, CSAPP#
		// and LASTRUN. These are exactly the columns that Field stores as BigDecimal.
		String[] fieldTypes = { "TEXT", "NUMERIC", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT",
				"TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "NUMERIC", "NUMERIC", "TEXT",
				"TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "NUMERIC", "NUMERIC", "TEXT" };
		String[] fieldDescs = { "App Type I/R/S/M", "Retrieval #", "Profile", "Retrieval Desc", "Output Queue",
				"Job Queue", "Job Q or On-line", "PFILE", "PLIBR", "PRECD", "PTEXT", "PRORA", "Rebuild Ret Flag",
				"PDWTYP", "PDWNLD", "RBLDCL", "RTYPE", "RPTNAM", "SAVLGL", "Date last run MDDYY", "Times Run",
				"TEMPL", "Profile who created appl", "DBTYPE", "DYNSLT", "JDFTVL", "CSAPP", "C/S Appl. Type#",
				"Date last run YYYYMMDD", "C/S Appl. Type Desc." };
		String[] displayFields = { "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1",
				"1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1" };
		String[] keys = {};
		String[] sort = { "QTYPECS ASC", "RETRN ASC" };
		String appType = "I";
		mm.setModel("GARTANIA_" + "I00072" + "s");
		mm.setFields(fields);
		mm.setDisplayFields(displayFields);
		mm.setFieldTypes(fieldTypes);
		mm.setKeys(keys);
		mm.setSort(sort);
		mm.setFieldDescs(fieldDescs);
		mm.setAppType(appType);
		return mm;
	}

	/**
	 * Each search column has a relation parameter (rls_) and a value parameter (val_), both
	 * defaulting to "". These setters must run before setAdvSearchValues, which reads the values
	 * stored in attr at call time.
	 */
	List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		List<AppField> appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);

		attr.setRls_QTYPECS(getRequestParam(req, "rls_QTYPECS", ""));
		attr.setVal_QTYPECS(getRequestParam(req, "val_QTYPECS", ""));
		attr.setRls_RETRN(getRequestParam(req, "rls_RETRN", ""));
		attr.setVal_RETRN(getRequestParam(req, "val_RETRN", ""));
		attr.setRls_PROFL(getRequestParam(req, "rls_PROFL", ""));
		attr.setVal_PROFL(getRequestParam(req, "val_PROFL", ""));
		attr.setRls_RETDS(getRequestParam(req, "rls_RETDS", ""));
		attr.setVal_RETDS(getRequestParam(req, "val_RETDS", ""));
		attr.setRls_OUTQ(getRequestParam(req, "rls_OUTQ", ""));
		attr.setVal_OUTQ(getRequestParam(req, "val_OUTQ", ""));
		attr.setRls_JOBQ(getRequestParam(req, "rls_JOBQ", ""));
		attr.setVal_JOBQ(getRequestParam(req, "val_JOBQ", ""));
		attr.setRls_JBQOL(getRequestParam(req, "rls_JBQOL", ""));
		attr.setVal_JBQOL(getRequestParam(req, "val_JBQOL", ""));
		attr.setRls_PFILE(getRequestParam(req, "rls_PFILE", ""));
		attr.setVal_PFILE(getRequestParam(req, "val_PFILE", ""));
		attr.setRls_PLIBR(getRequestParam(req, "rls_PLIBR", ""));
		attr.setVal_PLIBR(getRequestParam(req, "val_PLIBR", ""));
		attr.setRls_PRECD(getRequestParam(req, "rls_PRECD", ""));
		attr.setVal_PRECD(getRequestParam(req, "val_PRECD", ""));
		attr.setRls_PTEXT(getRequestParam(req, "rls_PTEXT", ""));
		attr.setVal_PTEXT(getRequestParam(req, "val_PTEXT", ""));
		attr.setRls_PRORA(getRequestParam(req, "rls_PRORA", ""));
		attr.setVal_PRORA(getRequestParam(req, "val_PRORA", ""));
		attr.setRls_CHNGE(getRequestParam(req, "rls_CHNGE", ""));
		attr.setVal_CHNGE(getRequestParam(req, "val_CHNGE", ""));
		attr.setRls_PDWTYP(getRequestParam(req, "rls_PDWTYP", ""));
		attr.setVal_PDWTYP(getRequestParam(req, "val_PDWTYP", ""));
		attr.setRls_PDWNLD(getRequestParam(req, "rls_PDWNLD", ""));
		attr.setVal_PDWNLD(getRequestParam(req, "val_PDWNLD", ""));
		attr.setRls_RBLDCL(getRequestParam(req, "rls_RBLDCL", ""));
		attr.setVal_RBLDCL(getRequestParam(req, "val_RBLDCL", ""));
		attr.setRls_RTYPE(getRequestParam(req, "rls_RTYPE", ""));
		attr.setVal_RTYPE(getRequestParam(req, "val_RTYPE", ""));
		attr.setRls_RPTNAM(getRequestParam(req, "rls_RPTNAM", ""));
		attr.setVal_RPTNAM(getRequestParam(req, "val_RPTNAM", ""));
		attr.setRls_SAVLGL(getRequestParam(req, "rls_SAVLGL", ""));
		attr.setVal_SAVLGL(getRequestParam(req, "val_SAVLGL", ""));
		attr.setRls_DATLST(getRequestParam(req, "rls_DATLST", ""));
		attr.setVal_DATLST(getRequestParam(req, "val_DATLST", ""));
		attr.setRls_TIMESR(getRequestParam(req, "rls_TIMESR", ""));
		attr.setVal_TIMESR(getRequestParam(req, "val_TIMESR", ""));
		attr.setRls_TEMPL(getRequestParam(req, "rls_TEMPL", ""));
		attr.setVal_TEMPL(getRequestParam(req, "val_TEMPL", ""));
		attr.setRls_PRCRT(getRequestParam(req, "rls_PRCRT", ""));
		attr.setVal_PRCRT(getRequestParam(req, "val_PRCRT", ""));
		attr.setRls_DBTYPE(getRequestParam(req, "rls_DBTYPE", ""));
		attr.setVal_DBTYPE(getRequestParam(req, "val_DBTYPE", ""));
		attr.setRls_DYNSLT(getRequestParam(req, "rls_DYNSLT", ""));
		attr.setVal_DYNSLT(getRequestParam(req, "val_DYNSLT", ""));
		attr.setRls_JDFTVL(getRequestParam(req, "rls_JDFTVL", ""));
		attr.setVal_JDFTVL(getRequestParam(req, "val_JDFTVL", ""));
		attr.setRls_CSAPP(getRequestParam(req, "rls_CSAPP", ""));
		attr.setVal_CSAPP(getRequestParam(req, "val_CSAPP", ""));
		// The request parameters keep the "#" of CSAPP#, while the Java members use CSAPPP_
		// because "#" cannot appear in an identifier.
		attr.setRls_CSAPPP_(getRequestParam(req, "rls_CSAPP#", ""));
		attr.setVal_CSAPPP_(getRequestParam(req, "val_CSAPP#", ""));
		attr.setRls_LASTRUN(getRequestParam(req, "rls_LASTRUN", ""));
		attr.setVal_LASTRUN(getRequestParam(req, "val_LASTRUN", ""));
		attr.setRls_CSAPPD(getRequestParam(req, "rls_CSAPPD", ""));
		attr.setVal_CSAPPD(getRequestParam(req, "val_CSAPPD", ""));

		// Passes the relation/value pairs just stored onto the matching AppFields by column name.
		attr.setAdvSearchValues(appfields);
		for (AppField fld : appfields) {
			// Each field's value is the request parameter with the field's name, with null as the
			// default. A field not posted therefore carries null, which the edit check and
			// changeForPost then see.
			fld.value = getRequestParam(req, fld.name, null);
		}
		return appfields;
	}

	void doCalculation(HttpServletRequest req, List rows, List<AppField> appfields) {
		CalcUtil cu = new CalcUtil();
		String workFld = "";

		String QTYPECS = "";

		Iterator<FieldRet> iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();

			QTYPECS = row.getQTYPECS_o();

		}
	}

	void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
		CalcUtil cu = new CalcUtil();

		String val = "";
		// CalcSystemValue places the values of calculated fields into the statement object, which
		// doGet then runs.
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	/**
	 * When a user spec chose the fields, formatResultUser formats only those. Otherwise every one
	 * of the 30 raw values is formatted using its AppField's settings, and the result goes into
	 * the display member.
	 */
	void formatResult(List rows, List<AppField> appfields, List<AppField> userFields) {
		if (userFields != null) {
			formatResultUser(rows, appfields, userFields);
			return;
		}
		FormatNumber fmt = new NumberFormat();
		Iterator<FieldRet> iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			row.setQTYPECS(fmt.format(row.getQTYPECS_o(), "QTYPECS", appfields));
			row.setRETRN(fmt.format(row.getRETRN_o(), "RETRN", appfields));
			row.setPROFL(fmt.format(row.getPROFL_o(), "PROFL", appfields));
			row.setRETDS(fmt.format(row.getRETDS_o(), "RETDS", appfields));
			row.setOUTQ(fmt.format(row.getOUTQ_o(), "OUTQ", appfields));
			row.setJOBQ(fmt.format(row.getJOBQ_o(), "JOBQ", appfields));
			row.setJBQOL(fmt.format(row.getJBQOL_o(), "JBQOL", appfields));
			row.setPFILE(fmt.format(row.getPFILE_o(), "PFILE", appfields));
			row.setPLIBR(fmt.format(row.getPLIBR_o(), "PLIBR", appfields));
			row.setPRECD(fmt.format(row.getPRECD_o(), "PRECD", appfields));
			row.setPTEXT(fmt.format(row.getPTEXT_o(), "PTEXT", appfields));
			row.setPRORA(fmt.format(row.getPRORA_o(), "PRORA", appfields));
			row.setCHNGE(fmt.format(row.getCHNGE_o(), "CHNGE", appfields));
			row.setPDWTYP(fmt.format(row.getPDWTYP_o(), "PDWTYP", appfields));
			row.setPDWNLD(fmt.format(row.getPDWNLD_o(), "PDWNLD", appfields));
			row.setRBLDCL(fmt.format(row.getRBLDCL_o(), "RBLDCL", appfields));
			row.setRTYPE(fmt.format(row.getRTYPE_o(), "RTYPE", appfields));
			row.setRPTNAM(fmt.format(row.getRPTNAM_o(), "RPTNAM", appfields));
			row.setSAVLGL(fmt.format(row.getSAVLGL_o(), "SAVLGL", appfields));
			row.setDATLST(fmt.format(row.getDATLST_o(), "DATLST", appfields));
			row.setTIMESR(fmt.format(row.getTIMESR_o(), "TIMESR", appfields));
			row.setTEMPL(fmt.format(row.getTEMPL_o(), "TEMPL", appfields));
			row.setPRCRT(fmt.format(row.getPRCRT_o(), "PRCRT", appfields));
			row.setDBTYPE(fmt.format(row.getDBTYPE_o(), "DBTYPE", appfields));
			row.setDYNSLT(fmt.format(row.getDYNSLT_o(), "DYNSLT", appfields));
			row.setJDFTVL(fmt.format(row.getJDFTVL_o(), "JDFTVL", appfields));
			row.setCSAPP(fmt.format(row.getCSAPP_o(), "CSAPP", appfields));
			// The AppField is looked up by "CSAPP#", the column name, even though the Field
			// members are named CSAPPP_.
			row.setCSAPPP_(fmt.format(row.getCSAPPP__o(), "CSAPP#", appfields));
			row.setLASTRUN(fmt.format(row.getLASTRUN_o(), "LASTRUN", appfields));
			row.setCSAPPD(fmt.format(row.getCSAPPD_o(), "CSAPPD", appfields));
		}
	}

	/**
	 * Builds a script of the form var matchRow={"QTYPECS":'…',"RETRN":'…',…}; from the first row
	 * only. The values are single-quoted JavaScript strings. With no rows, "var matchRow={" gets
	 * no entries, no comma is stripped, and the result is "var matchRow={};".
	 */
	String firstRow(List<FieldRet> rows, List<AppField> appfields) {
		FormatNumber fmt = new NumberFormat();
		String val = "";
		String script = "var matchRow={";

		Iterator<FieldRet> iter = rows.iterator();
		if (iter.hasNext()) {
			Field row = (Field) iter.next();

			val = fmt.format(row.getQTYPECS_o(), "QTYPECS", appfields);
			// Escaping keeps a quote or backslash inside a value from ending the single-quoted
			// literal early and breaking the script.
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"QTYPECS\":'" + val + "',";
			val = fmt.format(row.getRETRN_o(), "RETRN", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"RETRN\":'" + val + "',";
			val = fmt.format(row.getPROFL_o(), "PROFL", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"PROFL\":'" + val + "',";
			val = fmt.format(row.getRETDS_o(), "RETDS", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"RETDS\":'" + val + "',";
			val = fmt.format(row.getOUTQ_o(), "OUTQ", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"OUTQ\":'" + val + "',";
			val = fmt.format(row.getJOBQ_o(), "JOBQ", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"JOBQ\":'" + val + "',";
			val = fmt.format(row.getJBQOL_o(), "JBQOL", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"JBQOL\":'" + val + "',";
			val = fmt.format(row.getPFILE_o(), "PFILE", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"PFILE\":'" + val + "',";
			val = fmt.format(row.getPLIBR_o(), "PLIBR", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"PLIBR\":'" + val + "',";
			val = fmt.format(row.getPRECD_o(), "PRECD", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"PRECD\":'" + val + "',";
			val = fmt.format(row.getPTEXT_o(), "PTEXT", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"PTEXT\":'" + val + "',";
			val = fmt.format(row.getPRORA_o(), "PRORA", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"PRORA\":'" + val + "',";
			val = fmt.format(row.getCHNGE_o(), "CHNGE", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"CHNGE\":'" + val + "',";
			val = fmt.format(row.getPDWTYP_o(), "PDWTYP", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"PDWTYP\":'" + val + "',";
			val = fmt.format(row.getPDWNLD_o(), "PDWNLD", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"PDWNLD\":'" + val + "',";
			val = fmt.format(row.getRBLDCL_o(), "RBLDCL", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"RBLDCL\":'" + val + "',";
			val = fmt.format(row.getRTYPE_o(), "RTYPE", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"RTYPE\":'" + val + "',";
			val = fmt.format(row.getRPTNAM_o(), "RPTNAM", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"RPTNAM\":'" + val + "',";
			val = fmt.format(row.getSAVLGL_o(), "SAVLGL", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"SAVLGL\":'" + val + "',";
			val = fmt.format(row.getDATLST_o(), "DATLST", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"DATLST\":'" + val + "',";
			val = fmt.format(row.getTIMESR_o(), "TIMESR", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"TIMESR\":'" + val + "',";
			val = fmt.format(row.getTEMPL_o(), "TEMPL", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"TEMPL\":'" + val + "',";
			val = fmt.format(row.getPRCRT_o(), "PRCRT", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"PRCRT\":'" + val + "',";
			val = fmt.format(row.getDBTYPE_o(), "DBTYPE", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"DBTYPE\":'" + val + "',";
			val = fmt.format(row.getDYNSLT_o(), "DYNSLT", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"DYNSLT\":'" + val + "',";
			val = fmt.format(row.getJDFTVL_o(), "JDFTVL", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"JDFTVL\":'" + val + "',";
			val = fmt.format(row.getCSAPP_o(), "CSAPP", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"CSAPP\":'" + val + "',";
			val = fmt.format(row.getCSAPPP__o(), "CSAPP#", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"CSAPP#\":'" + val + "',";
			val = fmt.format(row.getLASTRUN_o(), "LASTRUN", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"LASTRUN\":'" + val + "',";
			val = fmt.format(row.getCSAPPD_o(), "CSAPPD", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"CSAPPD\":'" + val + "',";
		}
		script = script.trim();
		// Each entry ends with a comma, so the last one is removed before the closing brace. For
		// example, ...'5'," becomes ...'5' and then };.
		if (script.endsWith(",")) {
			script = script.substring(0, script.length() - 1);
		}
		script += "};";
		return script;
	}

	/**
	 * The same ReturnDataField objects are refilled for each row. arrayData must therefore be
	 * taken inside the loop, before the next row overwrites the values. The values come from
	 * fieldValue2, so they are the formatted strings. Rows keep their default rtndata "[]" when no
	 * return data is needed.
	 */
	void setReturnData(List<FieldRet> rows, PageAttr attr) {
		if (!attr.returnData.needReturnData())
			return;

		List<ReturnDataField> returnFlds = attr.returnData.getReturnData();
		Iterator<FieldRet> iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			for (int i = 0, n = returnFlds.size(); i < n; i++) {
				ReturnDataField rdf = returnFlds.get(i);
				rdf.setValue(fieldValue2(rdf.getSafieldName(), row));
			}
			row.setRtndata(attr.returnData.arrayData());
		}
	}

	/**
	 * Maps a column name to its formatted display value; "CSAPP#" maps to the CSAPPP_ member. For
	 * example, "RETDS" returns getRETDS(). An unknown name is logged and yields "", so callers
	 * never receive null from an unknown name.
	 */
	protected String fieldValue2(String name, FieldRet rowBase) {
		Field row = (Field) rowBase;

		if (name.equals("QTYPECS"))
			return row.getQTYPECS();
		if (name.equals("RETRN"))
			return row.getRETRN();
		if (name.equals("PROFL"))
			return row.getPROFL();
		if (name.equals("RETDS"))
			return row.getRETDS();
		if (name.equals("OUTQ"))
			return row.getOUTQ();
		if (name.equals("JOBQ"))
			return row.getJOBQ();
		if (name.equals("JBQOL"))
			return row.getJBQOL();
		if (name.equals("PFILE"))
			return row.getPFILE();
		if (name.equals("PLIBR"))
			return row.getPLIBR();
		if (name.equals("PRECD"))
			return row.getPRECD();
		if (name.equals("PTEXT"))
			return row.getPTEXT();
		if (name.equals("PRORA"))
			return row.getPRORA();
		if (name.equals("CHNGE"))
			return row.getCHNGE();
		if (name.equals("PDWTYP"))
			return row.getPDWTYP();
		if (name.equals("PDWNLD"))
			return row.getPDWNLD();
		if (name.equals("RBLDCL"))
			return row.getRBLDCL();
		if (name.equals("RTYPE"))
			return row.getRTYPE();
		if (name.equals("RPTNAM"))
			return row.getRPTNAM();
		if (name.equals("SAVLGL"))
			return row.getSAVLGL();
		if (name.equals("DATLST"))
			return row.getDATLST();
		if (name.equals("TIMESR"))
			return row.getTIMESR();
		if (name.equals("TEMPL"))
			return row.getTEMPL();
		if (name.equals("PRCRT"))
			return row.getPRCRT();
		if (name.equals("DBTYPE"))
			return row.getDBTYPE();
		if (name.equals("DYNSLT"))
			return row.getDYNSLT();
		if (name.equals("JDFTVL"))
			return row.getJDFTVL();
		if (name.equals("CSAPP"))
			return row.getCSAPP();
		if (name.equals("CSAPP#"))
			return row.getCSAPPP_();
		if (name.equals("LASTRUN"))
			return row.getLASTRUN();
		if (name.equals("CSAPPD"))
			return row.getCSAPPD();

		log.info("no such fld: " + name + " in retrieval. return blank.");

		return "";
	}

	/**
	 * Builds one [value, description] pair per row from the configured listValue and listDesc
	 * columns, using formatted values. When only one side is present it is copied to the other, so
	 * listValue "RETRN" with no listDesc gives [v, v]. When both are null, the row falls back to
	 * the formatted QTYPECS and RETRN values.
	 */
	List<String[]> dropdownColumn(List<FieldRet> rows, List<AppField> appfields) {
		List<String[]> cols = new ArrayList<String[]>();
		Iterator<FieldRet> iter = rows.iterator();
		while (iter.hasNext()) {
			String[] arr = new String[2];
			Field row = (Field) iter.next();
			if (_appConfig.listValue != null)
				arr[0] = Utils.fldValue(fieldValue2(_appConfig.listValue, row));
			if (_appConfig.listDesc != null)
				arr[1] = Utils.fldValue(fieldValue2(_appConfig.listDesc, row));
			if (arr[0] != null && arr[1] != null) // both OK
			{
				cols.add(arr);
			} else if (arr[0] == null && arr[1] != null) {
				arr[0] = arr[1]; // i.e. same field
				cols.add(arr);
			} else if (arr[0] != null && arr[1] == null) {
				arr[1] = arr[0]; // i.e. same field
				cols.add(arr);
			} else if (arr[0] == null && arr[1] == null) {
				if (arr[0] != null && arr[1] != null) // both OK
				{
					cols.add(arr);
				} else if (arr[0] == null && arr[1] != null) {
					arr[0] = arr[1]; // i.e. same field
					cols.add(arr);
				} else if (arr[0] != null && arr[1] == null) {
					arr[1] = arr[0]; // i.e. same field
					cols.add(arr);
				} else {
					arr[0] = row.getQTYPECS();
					arr[1] = row.getRETRN();
					cols.add(arr);

				}
			}
		}
		return cols;
	}

	/**
	 * Turns each result row into a Field, filling only the raw _o members. The display members
	 * stay "" until formatResult runs.
	 */
	static class Mapper extends ResultMapper {
		private List<AppField> userFields;

		public Mapper(List<AppField> userFields) {
			this.userFields = userFields;
		}

		public Mapper() {
		}

		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException {
			Field row = new Field();

			// Columns are read by position. Calculated fields that are not simple calcs are
			// skipped without using up a position. For example, userFields [X (non-simple calc),
			// RETRN, PROFL] reads RETRN from column 1 and PROFL from column 2.
			if (userFields != null) {
				int seq = 0;
				for (AppField uf : userFields) {
					if (uf.isCalc && !uf.isSimpleCalc)
						continue; // skip non-simple calc field

					// The column type decides which ResultSet getter is used: time, timestamp and
					// date before alpha, with every remaining type read as a number.
					++seq;
					if (uf.isTrueTime())
						row.setValue_o(uf.realName(), rs.getTime(seq));
					else if (uf.isTimestamp())
						row.setValue_o(uf.realName(), rs.getTimestamp(seq));
					else if (uf.isTrueDate())
						row.setValue_o(uf.realName(), rs.getDate(seq));
					else if (uf.isAlpha())
						row.setValue_o(uf.realName(), rs.getString(seq));
					else {
						// Numeric columns are read with getDouble and wrapped by Util.checkNull
						// into the BigDecimal that the numeric setValue_o overload stores.
						BigDecimal bg = Util.checkNull(rs.getDouble(seq));
						row.setValue_o(uf.realName(), bg);
					}
				}
				return row;
			}
			// Without user fields, the select list is taken to be all 30 columns in the
			// getMobileModel order. Positions 2, 20, 21, 28 and 29 are numeric.
			row.setQTYPECS_o(rs.getString(1));
			row.setRETRN_o(Util.checkNull(rs.getDouble(2)));
			row.setPROFL_o(rs.getString(3));
			row.setRETDS_o(rs.getString(4));
			row.setOUTQ_o(rs.getString(5));
			row.setJOBQ_o(rs.getString(6));
			row.setJBQOL_o(rs.getString(7));
			row.setPFILE_o(rs.getString(8));
			row.setPLIBR_o(rs.getString(9));
			row.setPRECD_o(rs.getString(10));
			row.setPTEXT_o(rs.getString(11));
			row.setPRORA_o(rs.getString(12));
			row.setCHNGE_o(rs.getString(13));
			row.setPDWTYP_o(rs.getString(14));
			row.setPDWNLD_o(rs.getString(15));
			row.setRBLDCL_o(rs.getString(16));
			row.setRTYPE_o(rs.getString(17));
			row.setRPTNAM_o(rs.getString(18));
			row.setSAVLGL_o(rs.getString(19));
			row.setDATLST_o(Util.checkNull(rs.getDouble(20)));
			row.setTIMESR_o(Util.checkNull(rs.getDouble(21)));
			row.setTEMPL_o(rs.getString(22));
			row.setPRCRT_o(rs.getString(23));
			row.setDBTYPE_o(rs.getString(24));
			row.setDYNSLT_o(rs.getString(25));
			row.setJDFTVL_o(rs.getString(26));
			row.setCSAPP_o(rs.getString(27));
			row.setCSAPPP__o(Util.checkNull(rs.getDouble(28)));
			row.setLASTRUN_o(Util.checkNull(rs.getDouble(29)));
			row.setCSAPPD_o(rs.getString(30));
			return row;
		}
	}

	/**
	 * One result row. Each column has a display String, filled by formatResult, and a raw _o value
	 * from the Mapper. Raw text values start as "", and raw numbers are BigDecimal values starting
	 * at 0, so an unfilled Field reads as blanks and zeros.
	 */
	public static class Field extends FieldRet {
		private static final long serialVersionUID = 1L;
		private String QTYPECS = "";
		private String QTYPECS_o = "";
		private String RETRN = "";
		private BigDecimal RETRN_o = new BigDecimal(0);
		private String PROFL = "";
		private String PROFL_o = "";
		private String RETDS = "";
		private String RETDS_o = "";
		private String OUTQ = "";
		private String OUTQ_o = "";
		private String JOBQ = "";
		private String JOBQ_o = "";
		private String JBQOL = "";
		private String JBQOL_o = "";
		private String PFILE = "";
		private String PFILE_o = "";
		private String PLIBR = "";
		private String PLIBR_o = "";
		private String PRECD = "";
		private String PRECD_o = "";
		private String PTEXT = "";
		private String PTEXT_o = "";
		private String PRORA = "";
		private String PRORA_o = "";
		private String CHNGE = "";
		private String CHNGE_o = "";
		private String PDWTYP = "";
		private String PDWTYP_o = "";
		private String PDWNLD = "";
		private String PDWNLD_o = "";
		private String RBLDCL = "";
		private String RBLDCL_o = "";
		private String RTYPE = "";
		private String RTYPE_o = "";
		private String RPTNAM = "";
		private String RPTNAM_o = "";
		private String SAVLGL = "";
		private String SAVLGL_o = "";
		private String DATLST = "";
		private BigDecimal DATLST_o = new BigDecimal(0);
		private String TIMESR = "";
		private BigDecimal TIMESR_o = new BigDecimal(0);
		private String TEMPL = "";
		private String TEMPL_o = "";
		private String PRCRT = "";
		private String PRCRT_o = "";
		private String DBTYPE = "";
		private String DBTYPE_o = "";
		private String DYNSLT = "";
		private String DYNSLT_o = "";
		private String JDFTVL = "";
		private String JDFTVL_o = "";
		private String CSAPP = "";
		private String CSAPP_o = "";
		private String CSAPPP_ = "";
		private BigDecimal CSAPPP__o = new BigDecimal(0);
		private String LASTRUN = "";
		private BigDecimal LASTRUN_o = new BigDecimal(0);
		private String CSAPPD = "";
		private String CSAPPD_o = "";
		/**
		 * Replaced for each row by setReturnData with the array built from the return-data fields,
		 * and only when return data is needed.
		 */
		private String rtndata = "[]"; // JSON array

		public String getQTYPECS() {
			return this.QTYPECS;
		}

		public void setQTYPECS(String value) {
			this.QTYPECS = value;
		}

		public String getQTYPECS_o() {
			return this.QTYPECS_o;
		}

		public void setQTYPECS_o(String value) {
			this.QTYPECS_o = value;
		}

		public String getRETRN() {
			return this.RETRN;
		}

		public void setRETRN(String value) {
			this.RETRN = value;
		}

		public BigDecimal getRETRN_o() {
			return this.RETRN_o;
		}

		public void setRETRN_o(BigDecimal value) {
			this.RETRN_o = value;
		}

		public String getPROFL() {
			return this.PROFL;
		}

		public void setPROFL(String value) {
			this.PROFL = value;
		}

		public String getPROFL_o() {
			return this.PROFL_o;
		}

		public void setPROFL_o(String value) {
			this.PROFL_o = value;
		}

		public String getRETDS() {
			return this.RETDS;
		}

		public void setRETDS(String value) {
			this.RETDS = value;
		}

		public String getRETDS_o() {
			return this.RETDS_o;
		}

		public void setRETDS_o(String value) {
			this.RETDS_o = value;
		}

		public String getOUTQ() {
			return this.OUTQ;
		}

		public void setOUTQ(String value) {
			this.OUTQ = value;
		}

		public String getOUTQ_o() {
			return this.OUTQ_o;
		}

		public void setOUTQ_o(String value) {
			this.OUTQ_o = value;
		}

		public String getJOBQ() {
			return this.JOBQ;
		}

		public void setJOBQ(String value) {
			this.JOBQ = value;
		}

		public String getJOBQ_o() {
			return this.JOBQ_o;
		}

		public void setJOBQ_o(String value) {
			this.JOBQ_o = value;
		}

		public String getJBQOL() {
			return this.JBQOL;
		}

		public void setJBQOL(String value) {
			this.JBQOL = value;
		}

		public String getJBQOL_o() {
			return this.JBQOL_o;
		}

		public void setJBQOL_o(String value) {
			this.JBQOL_o = value;
		}

		public String getPFILE() {
			return this.PFILE;
		}

		public void setPFILE(String value) {
			this.PFILE = value;
		}

		public String getPFILE_o() {
			return this.PFILE_o;
		}

		public void setPFILE_o(String value) {
			this.PFILE_o = value;
		}

		public String getPLIBR() {
			return this.PLIBR;
		}

		public void setPLIBR(String value) {
			this.PLIBR = value;
		}

		public String getPLIBR_o() {
			return this.PLIBR_o;
		}

		public void setPLIBR_o(String value) {
			this.PLIBR_o = value;
		}

		public String getPRECD() {
			return this.PRECD;
		}

		public void setPRECD(String value) {
			this.PRECD = value;
		}

		public String getPRECD_o() {
			return this.PRECD_o;
		}

		public void setPRECD_o(String value) {
			this.PRECD_o = value;
		}

		public String getPTEXT() {
			return this.PTEXT;
		}

		public void setPTEXT(String value) {
			this.PTEXT = value;
		}

		public String getPTEXT_o() {
			return this.PTEXT_o;
		}

		public void setPTEXT_o(String value) {
			this.PTEXT_o = value;
		}

		public String getPRORA() {
			return this.PRORA;
		}

		public void setPRORA(String value) {
			this.PRORA = value;
		}

		public String getPRORA_o() {
			return this.PRORA_o;
		}

		public void setPRORA_o(String value) {
			this.PRORA_o = value;
		}

		public String getCHNGE() {
			return this.CHNGE;
		}

		public void setCHNGE(String value) {
			this.CHNGE = value;
		}

		public String getCHNGE_o() {
			return this.CHNGE_o;
		}

		public void setCHNGE_o(String value) {
			this.CHNGE_o = value;
		}

		public String getPDWTYP() {
			return this.PDWTYP;
		}

		public void setPDWTYP(String value) {
			this.PDWTYP = value;
		}

		public String getPDWTYP_o() {
			return this.PDWTYP_o;
		}

		public void setPDWTYP_o(String value) {
			this.PDWTYP_o = value;
		}

		public String getPDWNLD() {
			return this.PDWNLD;
		}

		public void setPDWNLD(String value) {
			this.PDWNLD = value;
		}

		public String getPDWNLD_o() {
			return this.PDWNLD_o;
		}

		public void setPDWNLD_o(String value) {
			this.PDWNLD_o = value;
		}

		public String getRBLDCL() {
			return this.RBLDCL;
		}

		public void setRBLDCL(String value) {
			this.RBLDCL = value;
		}

		public String getRBLDCL_o() {
			return this.RBLDCL_o;
		}

		public void setRBLDCL_o(String value) {
			this.RBLDCL_o = value;
		}

		public String getRTYPE() {
			return this.RTYPE;
		}

		public void setRTYPE(String value) {
			this.RTYPE = value;
		}

		public String getRTYPE_o() {
			return this.RTYPE_o;
		}

		public void setRTYPE_o(String value) {
			this.RTYPE_o = value;
		}

		public String getRPTNAM() {
			return this.RPTNAM;
		}

		public void setRPTNAM(String value) {
			this.RPTNAM = value;
		}

		public String getRPTNAM_o() {
			return this.RPTNAM_o;
		}

		public void setRPTNAM_o(String value) {
			this.RPTNAM_o = value;
		}

		public String getSAVLGL() {
			return this.SAVLGL;
		}

		public void setSAVLGL(String value) {
			this.SAVLGL = value;
		}

		public String getSAVLGL_o() {
			return this.SAVLGL_o;
		}

		public void setSAVLGL_o(String value) {
			this.SAVLGL_o = value;
		}

		public String getDATLST() {
			return this.DATLST;
		}

		public void setDATLST(String value) {
			this.DATLST = value;
		}

		public BigDecimal getDATLST_o() {
			return this.DATLST_o;
		}

		public void setDATLST_o(BigDecimal value) {
			this.DATLST_o = value;
		}

		public String getTIMESR() {
			return this.TIMESR;
		}

		public void setTIMESR(String value) {
			this.TIMESR = value;
		}

		public BigDecimal getTIMESR_o() {
			return this.TIMESR_o;
		}

		public void setTIMESR_o(BigDecimal value) {
			this.TIMESR_o = value;
		}

		public String getTEMPL() {
			return this.TEMPL;
		}

		public void setTEMPL(String value) {
			this.TEMPL = value;
		}

		public String getTEMPL_o() {
			return this.TEMPL_o;
		}

		public void setTEMPL_o(String value) {
			this.TEMPL_o = value;
		}

		public String getPRCRT() {
			return this.PRCRT;
		}

		public void setPRCRT(String value) {
			this.PRCRT = value;
		}

		public String getPRCRT_o() {
			return this.PRCRT_o;
		}

		public void setPRCRT_o(String value) {
			this.PRCRT_o = value;
		}

		public String getDBTYPE() {
			return this.DBTYPE;
		}

		public void setDBTYPE(String value) {
			this.DBTYPE = value;
		}

		public String getDBTYPE_o() {
			return this.DBTYPE_o;
		}

		public void setDBTYPE_o(String value) {
			this.DBTYPE_o = value;
		}

		public String getDYNSLT() {
			return this.DYNSLT;
		}

		public void setDYNSLT(String value) {
			this.DYNSLT = value;
		}

		public String getDYNSLT_o() {
			return this.DYNSLT_o;
		}

		public void setDYNSLT_o(String value) {
			this.DYNSLT_o = value;
		}

		public String getJDFTVL() {
			return this.JDFTVL;
		}

		public void setJDFTVL(String value) {
			this.JDFTVL = value;
		}

		public String getJDFTVL_o() {
			return this.JDFTVL_o;
		}

		public void setJDFTVL_o(String value) {
			this.JDFTVL_o = value;
		}

		public String getCSAPP() {
			return this.CSAPP;
		}

		public void setCSAPP(String value) {
			this.CSAPP = value;
		}

		public String getCSAPP_o() {
			return this.CSAPP_o;
		}

		public void setCSAPP_o(String value) {
			this.CSAPP_o = value;
		}

		public String getCSAPPP_() {
			return this.CSAPPP_;
		}

		public void setCSAPPP_(String value) {
			this.CSAPPP_ = value;
		}

		public BigDecimal getCSAPPP__o() {
			return this.CSAPPP__o;
		}

		public void setCSAPPP__o(BigDecimal value) {
			this.CSAPPP__o = value;
		}

		public String getLASTRUN() {
			return this.LASTRUN;
		}

		public void setLASTRUN(String value) {
			this.LASTRUN = value;
		}

		public BigDecimal getLASTRUN_o() {
			return this.LASTRUN_o;
		}

		public void setLASTRUN_o(BigDecimal value) {
			this.LASTRUN_o = value;
		}

		public String getCSAPPD() {
			return this.CSAPPD;
		}

		public void setCSAPPD(String value) {
			this.CSAPPD = value;
		}

		public String getCSAPPD_o() {
			return this.CSAPPD_o;
		}

		public void setCSAPPD_o(String value) {
			this.CSAPPD_o = value;
		}

		public String getRtndata() {
			return rtndata;
		}

		public void setRtndata(String rtndata) {
			this.rtndata = rtndata;
		}

		/**
		 * Keys are column names, including "CSAPP#" for the CSAPPP_ member, and values are the
		 * formatted display strings, not the raw values.
		 */
		@Override
		public HashMap<String, String> getRowAsMap() {
			HashMap<String, String> map = new HashMap<String, String>();

			map.put("QTYPECS", QTYPECS);

			map.put("RETRN", RETRN);

			map.put("PROFL", PROFL);

			map.put("RETDS", RETDS);

			map.put("OUTQ", OUTQ);

			map.put("JOBQ", JOBQ);

			map.put("JBQOL", JBQOL);

			map.put("PFILE", PFILE);

			map.put("PLIBR", PLIBR);

			map.put("PRECD", PRECD);

			map.put("PTEXT", PTEXT);

			map.put("PRORA", PRORA);

			map.put("CHNGE", CHNGE);

			map.put("PDWTYP", PDWTYP);

			map.put("PDWNLD", PDWNLD);

			map.put("RBLDCL", RBLDCL);

			map.put("RTYPE", RTYPE);

			map.put("RPTNAM", RPTNAM);

			map.put("SAVLGL", SAVLGL);

			map.put("DATLST", DATLST);

			map.put("TIMESR", TIMESR);

			map.put("TEMPL", TEMPL);

			map.put("PRCRT", PRCRT);

			map.put("DBTYPE", DBTYPE);

			map.put("DYNSLT", DYNSLT);

			map.put("JDFTVL", JDFTVL);

			map.put("CSAPP", CSAPP);

			map.put("CSAPP#", CSAPPP_);

			map.put("LASTRUN", LASTRUN);

			map.put("CSAPPD", CSAPPD);

			return map;
		}

		/**
		 * Returns raw text values only. The numeric columns RETRN, DATLST, TIMESR, CSAPP# and
		 * LASTRUN, like any unknown name, fall through to null; their raw values come from
		 * getNumFieldValue.
		 */
		@Override
		public String getFieldValue(String name) {
			if (name.equals("QTYPECS"))
				return QTYPECS_o;
			else if (name.equals("PROFL"))
				return PROFL_o;
			else if (name.equals("RETDS"))
				return RETDS_o;
			else if (name.equals("OUTQ"))
				return OUTQ_o;
			else if (name.equals("JOBQ"))
				return JOBQ_o;
			else if (name.equals("JBQOL"))
				return JBQOL_o;
			else if (name.equals("PFILE"))
				return PFILE_o;
			else if (name.equals("PLIBR"))
				return PLIBR_o;
			else if (name.equals("PRECD"))
				return PRECD_o;
			else if (name.equals("PTEXT"))
				return PTEXT_o;
			else if (name.equals("PRORA"))
				return PRORA_o;
			else if (name.equals("CHNGE"))
				return CHNGE_o;
			else if (name.equals("PDWTYP"))
				return PDWTYP_o;
			else if (name.equals("PDWNLD"))
				return PDWNLD_o;
			else if (name.equals("RBLDCL"))
				return RBLDCL_o;
			else if (name.equals("RTYPE"))
				return RTYPE_o;
			else if (name.equals("RPTNAM"))
				return RPTNAM_o;
			else if (name.equals("SAVLGL"))
				return SAVLGL_o;
			else if (name.equals("TEMPL"))
				return TEMPL_o;
			else if (name.equals("PRCRT"))
				return PRCRT_o;
			else if (name.equals("DBTYPE"))
				return DBTYPE_o;
			else if (name.equals("DYNSLT"))
				return DYNSLT_o;
			else if (name.equals("JDFTVL"))
				return JDFTVL_o;
			else if (name.equals("CSAPP"))
				return CSAPP_o;
			else if (name.equals("CSAPPD"))
				return CSAPPD_o;

			return null;
		}

		public Date getDateFieldValue(String name) {

			return null;
		}

		/**
		 * Covers the five numeric columns. Any other name, text columns included, yields a new
		 * zero BigDecimal rather than null.
		 */
		@Override
		public BigDecimal getNumFieldValue(String name) {
			if (name.equals("RETRN"))
				return RETRN_o;
			else if (name.equals("DATLST"))
				return DATLST_o;
			else if (name.equals("TIMESR"))
				return TIMESR_o;
			else if (name.equals("CSAPP#"))
				return CSAPPP__o;
			else if (name.equals("LASTRUN"))
				return LASTRUN_o;

			return new BigDecimal(0);
		}

		/**
		 * Sets a display string by column name, with "CSAPP#" mapped to CSAPPP_. The checks are
		 * separate ifs, but each name equals at most one literal, so at most one setter runs. An
		 * unknown name changes nothing.
		 */
		public void setValue(String name, String value) {
			if (name.equals("QTYPECS"))
				setQTYPECS(value);
			if (name.equals("RETRN"))
				setRETRN(value);
			if (name.equals("PROFL"))
				setPROFL(value);
			if (name.equals("RETDS"))
				setRETDS(value);
			if (name.equals("OUTQ"))
				setOUTQ(value);
			if (name.equals("JOBQ"))
				setJOBQ(value);
			if (name.equals("JBQOL"))
				setJBQOL(value);
			if (name.equals("PFILE"))
				setPFILE(value);
			if (name.equals("PLIBR"))
				setPLIBR(value);
			if (name.equals("PRECD"))
				setPRECD(value);
			if (name.equals("PTEXT"))
				setPTEXT(value);
			if (name.equals("PRORA"))
				setPRORA(value);
			if (name.equals("CHNGE"))
				setCHNGE(value);
			if (name.equals("PDWTYP"))
				setPDWTYP(value);
			if (name.equals("PDWNLD"))
				setPDWNLD(value);
			if (name.equals("RBLDCL"))
				setRBLDCL(value);
			if (name.equals("RTYPE"))
				setRTYPE(value);
			if (name.equals("RPTNAM"))
				setRPTNAM(value);
			if (name.equals("SAVLGL"))
				setSAVLGL(value);
			if (name.equals("DATLST"))
				setDATLST(value);
			if (name.equals("TIMESR"))
				setTIMESR(value);
			if (name.equals("TEMPL"))
				setTEMPL(value);
			if (name.equals("PRCRT"))
				setPRCRT(value);
			if (name.equals("DBTYPE"))
				setDBTYPE(value);
			if (name.equals("DYNSLT"))
				setDYNSLT(value);
			if (name.equals("JDFTVL"))
				setJDFTVL(value);
			if (name.equals("CSAPP"))
				setCSAPP(value);
			if (name.equals("CSAPP#"))
				setCSAPPP_(value);
			if (name.equals("LASTRUN"))
				setLASTRUN(value);
			if (name.equals("CSAPPD"))
				setCSAPPD(value);
		}

		/**
		 * Accepts only the text columns. A numeric column name passed with a String is ignored
		 * here; numeric raw values go through the BigDecimal overload.
		 */
		public void setValue_o(String name, String value) {
			if (name.equals("QTYPECS"))
				setQTYPECS_o(value);
			if (name.equals("PROFL"))
				setPROFL_o(value);
			if (name.equals("RETDS"))
				setRETDS_o(value);
			if (name.equals("OUTQ"))
				setOUTQ_o(value);
			if (name.equals("JOBQ"))
				setJOBQ_o(value);
			if (name.equals("JBQOL"))
				setJBQOL_o(value);
			if (name.equals("PFILE"))
				setPFILE_o(value);
			if (name.equals("PLIBR"))
				setPLIBR_o(value);
			if (name.equals("PRECD"))
				setPRECD_o(value);
			if (name.equals("PTEXT"))
				setPTEXT_o(value);
			if (name.equals("PRORA"))
				setPRORA_o(value);
			if (name.equals("CHNGE"))
				setCHNGE_o(value);
			if (name.equals("PDWTYP"))
				setPDWTYP_o(value);
			if (name.equals("PDWNLD"))
				setPDWNLD_o(value);
			if (name.equals("RBLDCL"))
				setRBLDCL_o(value);
			if (name.equals("RTYPE"))
				setRTYPE_o(value);
			if (name.equals("RPTNAM"))
				setRPTNAM_o(value);
			if (name.equals("SAVLGL"))
				setSAVLGL_o(value);
			if (name.equals("TEMPL"))
				setTEMPL_o(value);
			if (name.equals("PRCRT"))
				setPRCRT_o(value);
			if (name.equals("DBTYPE"))
				setDBTYPE_o(value);
			if (name.equals("DYNSLT"))
				setDYNSLT_o(value);
			if (name.equals("JDFTVL"))
				setJDFTVL_o(value);
			if (name.equals("CSAPP"))
				setCSAPP_o(value);
			if (name.equals("CSAPPD"))
				setCSAPPD_o(value);
		}

		public void setValue_o(String name, Date value) {

		}

		public void setValue_o(String name, Time value) {

		}

		public void setValue_o(String name, Timestamp value) {

		}

		/**
		 * Sets a raw numeric value for the five BigDecimal columns. A text column name is ignored
		 * by this overload.
		 */
		public void setValue_o(String name, BigDecimal value) {
			if (name.equals("RETRN"))
				setRETRN_o(value);
			if (name.equals("DATLST"))
				setDATLST_o(value);
			if (name.equals("TIMESR"))
				setTIMESR_o(value);
			if (name.equals("CSAPP#"))
				setCSAPPP__o(value);
			if (name.equals("LASTRUN"))
				setLASTRUN_o(value);
		}

	}

	/**
	 * Holds this app's page state. It adds one relation/value pair per column to PageAttr for the
	 * advanced search, all starting as "", and sets the tables and join in its constructor.
	 */
	public static class Page extends PageAttr {
		private static final long serialVersionUID = 1L;
		private String rls_QTYPECS = "", val_QTYPECS = "";
		private String rls_RETRN = "", val_RETRN = "";
		private String rls_PROFL = "", val_PROFL = "";
		private String rls_RETDS = "", val_RETDS = "";
		private String rls_OUTQ = "", val_OUTQ = "";
		private String rls_JOBQ = "", val_JOBQ = "";
		private String rls_JBQOL = "", val_JBQOL = "";
		private String rls_PFILE = "", val_PFILE = "";
		private String rls_PLIBR = "", val_PLIBR = "";
		private String rls_PRECD = "", val_PRECD = "";
		private String rls_PTEXT = "", val_PTEXT = "";
		private String rls_PRORA = "", val_PRORA = "";
		private String rls_CHNGE = "", val_CHNGE = "";
		private String rls_PDWTYP = "", val_PDWTYP = "";
		private String rls_PDWNLD = "", val_PDWNLD = "";
		private String rls_RBLDCL = "", val_RBLDCL = "";
		private String rls_RTYPE = "", val_RTYPE = "";
		private String rls_RPTNAM = "", val_RPTNAM = "";
		private String rls_SAVLGL = "", val_SAVLGL = "";
		private String rls_DATLST = "", val_DATLST = "";
		private String rls_TIMESR = "", val_TIMESR = "";
		private String rls_TEMPL = "", val_TEMPL = "";
		private String rls_PRCRT = "", val_PRCRT = "";
		private String rls_DBTYPE = "", val_DBTYPE = "";
		private String rls_DYNSLT = "", val_DYNSLT = "";
		private String rls_JDFTVL = "", val_JDFTVL = "";
		private String rls_CSAPP = "", val_CSAPP = "";
		private String rls_CSAPPP_ = "", val_CSAPPP_ = "";
		private String rls_LASTRUN = "", val_LASTRUN = "";
		private String rls_CSAPPD = "", val_CSAPPD = "";

		public Page() {
			setFiles();
		}

		/**
		 * Hands each column's current relation and value to setSearchValue by column name, using
		 * "CSAPP#" for the CSAPPP_ pair. It reads the members at call time, so the rls_/val_
		 * setters must already have run.
		 */
		public void setAdvSearchValues(List fields) {
			setSearchValue(fields, "QTYPECS", rls_QTYPECS, val_QTYPECS);
			setSearchValue(fields, "RETRN", rls_RETRN, val_RETRN);
			setSearchValue(fields, "PROFL", rls_PROFL, val_PROFL);
			setSearchValue(fields, "RETDS", rls_RETDS, val_RETDS);
			setSearchValue(fields, "OUTQ", rls_OUTQ, val_OUTQ);
			setSearchValue(fields, "JOBQ", rls_JOBQ, val_JOBQ);
			setSearchValue(fields, "JBQOL", rls_JBQOL, val_JBQOL);
			setSearchValue(fields, "PFILE", rls_PFILE, val_PFILE);
			setSearchValue(fields, "PLIBR", rls_PLIBR, val_PLIBR);
			setSearchValue(fields, "PRECD", rls_PRECD, val_PRECD);
			setSearchValue(fields, "PTEXT", rls_PTEXT, val_PTEXT);
			setSearchValue(fields, "PRORA", rls_PRORA, val_PRORA);
			setSearchValue(fields, "CHNGE", rls_CHNGE, val_CHNGE);
			setSearchValue(fields, "PDWTYP", rls_PDWTYP, val_PDWTYP);
			setSearchValue(fields, "PDWNLD", rls_PDWNLD, val_PDWNLD);
			setSearchValue(fields, "RBLDCL", rls_RBLDCL, val_RBLDCL);
			setSearchValue(fields, "RTYPE", rls_RTYPE, val_RTYPE);
			setSearchValue(fields, "RPTNAM", rls_RPTNAM, val_RPTNAM);
			setSearchValue(fields, "SAVLGL", rls_SAVLGL, val_SAVLGL);
			setSearchValue(fields, "DATLST", rls_DATLST, val_DATLST);
			setSearchValue(fields, "TIMESR", rls_TIMESR, val_TIMESR);
			setSearchValue(fields, "TEMPL", rls_TEMPL, val_TEMPL);
			setSearchValue(fields, "PRCRT", rls_PRCRT, val_PRCRT);
			setSearchValue(fields, "DBTYPE", rls_DBTYPE, val_DBTYPE);
			setSearchValue(fields, "DYNSLT", rls_DYNSLT, val_DYNSLT);
			setSearchValue(fields, "JDFTVL", rls_JDFTVL, val_JDFTVL);
			setSearchValue(fields, "CSAPP", rls_CSAPP, val_CSAPP);
			setSearchValue(fields, "CSAPP#", rls_CSAPPP_, val_CSAPPP_);
			setSearchValue(fields, "LASTRUN", rls_LASTRUN, val_LASTRUN);
			setSearchValue(fields, "CSAPPD", rls_CSAPPD, val_CSAPPD);
		}

		public String getRls_QTYPECS() {
			return this.rls_QTYPECS;
		}

		public void setRls_QTYPECS(String rls) {
			this.rls_QTYPECS = rls;
		}

		public String getVal_QTYPECS() {
			return this.val_QTYPECS;
		}

		public void setVal_QTYPECS(String val) {
			this.val_QTYPECS = val;
		}

		public String getRls_RETRN() {
			return this.rls_RETRN;
		}

		public void setRls_RETRN(String rls) {
			this.rls_RETRN = rls;
		}

		public String getVal_RETRN() {
			return this.val_RETRN;
		}

		public void setVal_RETRN(String val) {
			this.val_RETRN = val;
		}

		public String getRls_PROFL() {
			return this.rls_PROFL;
		}

		public void setRls_PROFL(String rls) {
			this.rls_PROFL = rls;
		}

		public String getVal_PROFL() {
			return this.val_PROFL;
		}

		public void setVal_PROFL(String val) {
			this.val_PROFL = val;
		}

		public String getRls_RETDS() {
			return this.rls_RETDS;
		}

		public void setRls_RETDS(String rls) {
			this.rls_RETDS = rls;
		}

		public String getVal_RETDS() {
			return this.val_RETDS;
		}

		public void setVal_RETDS(String val) {
			this.val_RETDS = val;
		}

		public String getRls_OUTQ() {
			return this.rls_OUTQ;
		}

		public void setRls_OUTQ(String rls) {
			this.rls_OUTQ = rls;
		}

		public String getVal_OUTQ() {
			return this.val_OUTQ;
		}

		public void setVal_OUTQ(String val) {
			this.val_OUTQ = val;
		}

		public String getRls_JOBQ() {
			return this.rls_JOBQ;
		}

		public void setRls_JOBQ(String rls) {
			this.rls_JOBQ = rls;
		}

		public String getVal_JOBQ() {
			return this.val_JOBQ;
		}

		public void setVal_JOBQ(String val) {
			this.val_JOBQ = val;
		}

		public String getRls_JBQOL() {
			return this.rls_JBQOL;
		}

		public void setRls_JBQOL(String rls) {
			this.rls_JBQOL = rls;
		}

		public String getVal_JBQOL() {
			return this.val_JBQOL;
		}

		public void setVal_JBQOL(String val) {
			this.val_JBQOL = val;
		}

		public String getRls_PFILE() {
			return this.rls_PFILE;
		}

		public void setRls_PFILE(String rls) {
			this.rls_PFILE = rls;
		}

		public String getVal_PFILE() {
			return this.val_PFILE;
		}

		public void setVal_PFILE(String val) {
			this.val_PFILE = val;
		}

		public String getRls_PLIBR() {
			return this.rls_PLIBR;
		}

		public void setRls_PLIBR(String rls) {
			this.rls_PLIBR = rls;
		}

		public String getVal_PLIBR() {
			return this.val_PLIBR;
		}

		public void setVal_PLIBR(String val) {
			this.val_PLIBR = val;
		}

		public String getRls_PRECD() {
			return this.rls_PRECD;
		}

		public void setRls_PRECD(String rls) {
			this.rls_PRECD = rls;
		}

		public String getVal_PRECD() {
			return this.val_PRECD;
		}

		public void setVal_PRECD(String val) {
			this.val_PRECD = val;
		}

		public String getRls_PTEXT() {
			return this.rls_PTEXT;
		}

		public void setRls_PTEXT(String rls) {
			this.rls_PTEXT = rls;
		}

		public String getVal_PTEXT() {
			return this.val_PTEXT;
		}

		public void setVal_PTEXT(String val) {
			this.val_PTEXT = val;
		}

		public String getRls_PRORA() {
			return this.rls_PRORA;
		}

		public void setRls_PRORA(String rls) {
			this.rls_PRORA = rls;
		}

		public String getVal_PRORA() {
			return this.val_PRORA;
		}

		public void setVal_PRORA(String val) {
			this.val_PRORA = val;
		}

		public String getRls_CHNGE() {
			return this.rls_CHNGE;
		}

		public void setRls_CHNGE(String rls) {
			this.rls_CHNGE = rls;
		}

		public String getVal_CHNGE() {
			return this.val_CHNGE;
		}

		public void setVal_CHNGE(String val) {
			this.val_CHNGE = val;
		}

		public String getRls_PDWTYP() {
			return this.rls_PDWTYP;
		}

		public void setRls_PDWTYP(String rls) {
			this.rls_PDWTYP = rls;
		}

		public String getVal_PDWTYP() {
			return this.val_PDWTYP;
		}

		public void setVal_PDWTYP(String val) {
			this.val_PDWTYP = val;
		}

		public String getRls_PDWNLD() {
			return this.rls_PDWNLD;
		}

		public void setRls_PDWNLD(String rls) {
			this.rls_PDWNLD = rls;
		}

		public String getVal_PDWNLD() {
			return this.val_PDWNLD;
		}

		public void setVal_PDWNLD(String val) {
			this.val_PDWNLD = val;
		}

		public String getRls_RBLDCL() {
			return this.rls_RBLDCL;
		}

		public void setRls_RBLDCL(String rls) {
			this.rls_RBLDCL = rls;
		}

		public String getVal_RBLDCL() {
			return this.val_RBLDCL;
		}

		public void setVal_RBLDCL(String val) {
			this.val_RBLDCL = val;
		}

		public String getRls_RTYPE() {
			return this.rls_RTYPE;
		}

		public void setRls_RTYPE(String rls) {
			this.rls_RTYPE = rls;
		}

		public String getVal_RTYPE() {
			return this.val_RTYPE;
		}

		public void setVal_RTYPE(String val) {
			this.val_RTYPE = val;
		}

		public String getRls_RPTNAM() {
			return this.rls_RPTNAM;
		}

		public void setRls_RPTNAM(String rls) {
			this.rls_RPTNAM = rls;
		}

		public String getVal_RPTNAM() {
			return this.val_RPTNAM;
		}

		public void setVal_RPTNAM(String val) {
			this.val_RPTNAM = val;
		}

		public String getRls_SAVLGL() {
			return this.rls_SAVLGL;
		}

		public void setRls_SAVLGL(String rls) {
			this.rls_SAVLGL = rls;
		}

		public String getVal_SAVLGL() {
			return this.val_SAVLGL;
		}

		public void setVal_SAVLGL(String val) {
			this.val_SAVLGL = val;
		}

		public String getRls_DATLST() {
			return this.rls_DATLST;
		}

		public void setRls_DATLST(String rls) {
			this.rls_DATLST = rls;
		}

		public String getVal_DATLST() {
			return this.val_DATLST;
		}

		public void setVal_DATLST(String val) {
			this.val_DATLST = val;
		}

		public String getRls_TIMESR() {
			return this.rls_TIMESR;
		}

		public void setRls_TIMESR(String rls) {
			this.rls_TIMESR = rls;
		}

		public String getVal_TIMESR() {
			return this.val_TIMESR;
		}

		public void setVal_TIMESR(String val) {
			this.val_TIMESR = val;
		}

		public String getRls_TEMPL() {
			return this.rls_TEMPL;
		}

		public void setRls_TEMPL(String rls) {
			this.rls_TEMPL = rls;
		}

		public String getVal_TEMPL() {
			return this.val_TEMPL;
		}

		public void setVal_TEMPL(String val) {
			this.val_TEMPL = val;
		}

		public String getRls_PRCRT() {
			return this.rls_PRCRT;
		}

		public void setRls_PRCRT(String rls) {
			this.rls_PRCRT = rls;
		}

		public String getVal_PRCRT() {
			return this.val_PRCRT;
		}

		public void setVal_PRCRT(String val) {
			this.val_PRCRT = val;
		}

		public String getRls_DBTYPE() {
			return this.rls_DBTYPE;
		}

		public void setRls_DBTYPE(String rls) {
			this.rls_DBTYPE = rls;
		}

		public String getVal_DBTYPE() {
			return this.val_DBTYPE;
		}

		public void setVal_DBTYPE(String val) {
			this.val_DBTYPE = val;
		}

		public String getRls_DYNSLT() {
			return this.rls_DYNSLT;
		}

		public void setRls_DYNSLT(String rls) {
			this.rls_DYNSLT = rls;
		}

		public String getVal_DYNSLT() {
			return this.val_DYNSLT;
		}

		public void setVal_DYNSLT(String val) {
			this.val_DYNSLT = val;
		}

		public String getRls_JDFTVL() {
			return this.rls_JDFTVL;
		}

		public void setRls_JDFTVL(String rls) {
			this.rls_JDFTVL = rls;
		}

		public String getVal_JDFTVL() {
			return this.val_JDFTVL;
		}

		public void setVal_JDFTVL(String val) {
			this.val_JDFTVL = val;
		}

		public String getRls_CSAPP() {
			return this.rls_CSAPP;
		}

		public void setRls_CSAPP(String rls) {
			this.rls_CSAPP = rls;
		}

		public String getVal_CSAPP() {
			return this.val_CSAPP;
		}

		public void setVal_CSAPP(String val) {
			this.val_CSAPP = val;
		}

		public String getRls_CSAPPP_() {
			return this.rls_CSAPPP_;
		}

		public void setRls_CSAPPP_(String rls) {
			this.rls_CSAPPP_ = rls;
		}

		public String getVal_CSAPPP_() {
			return this.val_CSAPPP_;
		}

		public void setVal_CSAPPP_(String val) {
			this.val_CSAPPP_ = val;
		}

		public String getRls_LASTRUN() {
			return this.rls_LASTRUN;
		}

		public void setRls_LASTRUN(String rls) {
			this.rls_LASTRUN = rls;
		}

		public String getVal_LASTRUN() {
			return this.val_LASTRUN;
		}

		public void setVal_LASTRUN(String val) {
			this.val_LASTRUN = val;
		}

		public String getRls_CSAPPD() {
			return this.rls_CSAPPD;
		}

		public void setRls_CSAPPD(String rls) {
			this.rls_CSAPPD = rls;
		}

		public String getVal_CSAPPD() {
			return this.val_CSAPPD;
		}

		public void setVal_CSAPPD(String val) {
			this.val_CSAPPD = val;
		}

		/**
		 * Builds a new list of field definitions on every call, in the same column order as the
		 * Mapper. After the base fields, addLogicals is given the list to extend before it is
		 * returned.
		 */
		public List<AppField> appFields() {
			AppField fld = null;
			List<AppField> fields = new ArrayList<AppField>();

			// query fields

			fld = new AppField("QTYPECS", 1, "  ", "Y", " ", " ", 0, "", "App Type I/R/S/M", "");
			// QTYPECS is set up as a calculated field through two setCalc calls, the second
			// passing the SQL literal 'S'.
			fld.setCalc(true, "sql calc", "sql", "Y");
			fld.setCalc("", "'S'");
			fields.add(fld);

			fld = new AppField("RETRN", 5, "00", "B", " ", " ", 1, "", "Retrieval #", "####");
			// RETRN is the only field here given a key, ascending. doGet uses the first key as the
			// default sort on a first visit.
			fld.setKey(1, "ASC", null, null);
			fields.add(fld);

			fld = new AppField("PROFL", 10, "  ", "B", " ", " ", 1, "", "Profile", "");
			fields.add(fld);

			fld = new AppField("RETDS", 100, "  ", "B", " ", " ", 1, "", "Retrieval Desc", "");
			fields.add(fld);

			fld = new AppField("OUTQ", 10, "  ", "B", " ", " ", 1, "", "Output Queue", "");
			fields.add(fld);

			fld = new AppField("JOBQ", 10, "  ", "B", " ", " ", 1, "", "Job Queue", "");
			fields.add(fld);

			fld = new AppField("JBQOL", 1, "  ", "B", " ", " ", 1, "", "Job Q or On-line", "");
			fields.add(fld);

			fld = new AppField("PFILE", 50, "  ", "B", " ", " ", 1, "", "PFILE", "");
			fields.add(fld);

			fld = new AppField("PLIBR", 50, "  ", "B", " ", " ", 1, "", "PLIBR", "");
			fields.add(fld);

			fld = new AppField("PRECD", 50, "  ", "B", " ", " ", 1, "", "PRECD", "");
			fields.add(fld);

			fld = new AppField("PTEXT", 30, "  ", "B", " ", " ", 1, "", "PTEXT", "");
			fields.add(fld);

			fld = new AppField("PRORA", 1, "  ", "B", " ", " ", 1, "", "PRORA", "");
			fields.add(fld);

			fld = new AppField("CHNGE", 1, "  ", "B", " ", " ", 1, "", "Rebuild Ret Flag", "");
			fields.add(fld);

			fld = new AppField("PDWTYP", 1, "  ", "B", " ", " ", 1, "", "PDWTYP", "");
			fields.add(fld);

			fld = new AppField("PDWNLD", 1, "  ", "B", " ", " ", 1, "", "PDWNLD", "");
			fields.add(fld);

			fld = new AppField("RBLDCL", 1, "  ", "B", " ", " ", 1, "", "RBLDCL", "");
			fields.add(fld);

			fld = new AppField("RTYPE", 1, "  ", "B", " ", " ", 1, "", "RTYPE", "");
			fields.add(fld);

			fld = new AppField("RPTNAM", 10, "  ", "B", " ", " ", 1, "", "RPTNAM", "");
			fields.add(fld);

			fld = new AppField("SAVLGL", 1, "  ", "B", " ", " ", 1, "", "SAVLGL", "");
			fields.add(fld);

			fld = new AppField("DATLST", 6, "00", "B", " ", " ", 1, "", "Date last run MDDYY", "####");
			fields.add(fld);

			fld = new AppField("TIMESR", 5, "00", "B", " ", " ", 1, "", "Times Run", "####");
			fields.add(fld);

			fld = new AppField("TEMPL", 10, "  ", "B", " ", " ", 1, "", "TEMPL", "");
			fields.add(fld);

			fld = new AppField("PRCRT", 10, "  ", "B", " ", " ", 1, "", "Profile who created appl", "");
			fields.add(fld);

			fld = new AppField("DBTYPE", 1, "  ", "B", " ", " ", 1, "", "DBTYPE", "");
			fields.add(fld);

			fld = new AppField("DYNSLT", 1, "  ", "B", " ", " ", 1, "", "DYNSLT", "");
			fields.add(fld);

			fld = new AppField("JDFTVL", 1, "  ", "B", " ", " ", 1, "", "JDFTVL", "");
			fields.add(fld);

			fld = new AppField("CSAPP", 1, "  ", "B", " ", " ", 1, "", "CSAPP", "");
			fields.add(fld);

			fld = new AppField("CSAPP#", 3, "00", "B", " ", " ", 1, "", "C/S Appl. Type#", "####");
			fields.add(fld);

			fld = new AppField("LASTRUN", 8, "00", "B", " ", " ", 1, "", "Date last run YYYYMMDD", "####");
			fields.add(fld);

			fld = new AppField("CSAPPD", 50, "  ", "B", " ", " ", 2, "", "C/S Appl. Type Desc.", "");
			fields.add(fld);

			addLogicals(fields);

			return fields;
		}

		/**
		 * Fixes the SQL source: the base table with alias T01 sits at sqlFiles index 0, and each
		 * join table follows in order. The join is a left outer join on CSAPP# and on QTYPECS
		 * matched to CSMODL. There is no extra where clause and there are no logicals.
		 */
		void setFiles() {
			String sqlFile = "GARTANIA.FENNELIN40 T01";
			boolean hasJoinFile = true;
			String sqlJoinType = " left outer join";
			String[] sqlJoinFile = { "MRCAPPLLIB.FENNELIN88 T02" };
			String[] sqlJoins = { "T01.CSAPP#=T02.CSAPP# AND T01.QTYPECS=T02.CSMODL " };
			String[] logicals = {};
			String[] logicalFields = {};
			String[][] sqlWhere = null;

			sqlFiles = new ArrayList<String>();
			sqlFiles.add(0, sqlFile);
			if (sqlJoinFile != null) {
				// Inserting at i + 1 keeps the join tables right after the base table in their
				// declared order. With the one join table here, the list becomes [base, join].
				for (int i = 0; i < sqlJoinFile.length; i++) {
					sqlFiles.add(i + 1, sqlJoinFile[i]);
				}
			}

			this.sqlJoinType = sqlJoinType;
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
		}
	}
}

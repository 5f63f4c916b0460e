/*
 * Serves a GET request for a retrieval page that reads rows from one table, keeping only rows
 * whose T01.USRPRF equals &CALCULA002, which is filled with the *USER system value. Request values
 * first fill the field list and the Page object. The base SqlStatement is kept in the session
 * under _sessionKeyForStmt, and later requests clone it before adding posted conditions and sort
 * order. After the query, rows are calculated, formatted and given return data. Depending on
 * requestType, the output is then an ajax reply, a dropdown string, a first-row script or a full
 * page rendered from a skeleton.
 */
package DORRELIO;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.ReturnDataField;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.UserDefinedView;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Each row is a Field, and page state plus search values live in a Page built fresh for every
 * request, so the class holds no per-request fields of its own.
 */
public class I00170s extends RetrievalServlet {

	private Logger log = LogManager.getLogger(I00170s.class);

	/**
	 * The order of steps matters. Request values are applied first, and the session statement is
	 * chosen or rebuilt next. System values are set before the query runs, and rows are formatted
	 * before return data and output are built from them.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		log.info("=====> " + _library + "/" + _appName + " starts...");
		Page attr = new Page();
		List appfields = applyRequestsToAppfields(request, response, attr);
		// A non-null result ends the request here, before any session, view or query work.
		String msg0 = getRequests(request, response, attr);
		if (msg0!=null) return;

		HttpSession session = request.getSession();
		ServletContext context = getServletContext();
		UserDefinedView myView = new UserDefinedView(request, response,
				context, _library + "." + _appName + "s", getVisitor(request)
						.getLoginUser());
		// A nonzero result means the user-defined view has already answered the request, so
		// nothing more is written.
		int redirected = myView.runUserDefinedView(session);
		if (redirected != 0) {
			return;
		}

		// a new or lost session starts over
		if (session.isNew()) {
			attr.isFirstTime = true;
		}
		// Without a stored statement there is nothing to clone below, so the request is treated
		// like a first visit and the initial SQL is built again.
		if (session.getAttribute(_sessionKeyForStmt) == null) {
			attr.isFirstTime = true;
		}
		// With init set to 1, the page maker is reset and the app config is reloaded before
		// checkReload and the error test use it.
		if (attr.init == 1) {
			PageMaker.reset();
			loadAppConfig(null, null);
		}
		checkReload(attr,request);
		if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
					"Application failed for reason: " + _appConfig.errorMsg);
			return;
		}

		// String requests split three ways. Type 1 with ajaxitems set to 0 returns with no output.
		// Dropdown requests and type 1 fall through to run the query. Any other string request is
		// handled whole by doStringRequest.
		if (Constants.stringRequest(attr.requestType)) {
			if (attr.requestType == 1
					&& _appConfig.ajaxitems == 0) {
				return;
			}
			if (Constants.dropdownRequest(attr.requestType)
					|| attr.requestType == 1) {
			} else {
				doStringRequest(request, response, attr, appfields);
				return;
			}
		}

		// An import request resets userAction and forces the first-visit path, so the initial SQL
		// replaces any stored conditions.
		String isImport = getRequestParam(request, "isimport", null);
		if (isImport != null && isImport.equals("y")) {
			attr.userAction = 0;
			attr.isFirstTime = true;
		}

		boolean authorized = true;
		// Any answer other than "OK" is shown as the page message, and authorized stays false,
		// which skips the query further down.
		String appSec = appSec(request, _library, _appName);
		if (!appSec.equals("OK")) {
			authorized = false;
			attr.setMessage(appSec);
			setImageButtons(attr, 1, 1, 1, 1);
		}

		boolean hasError = false;
		SqlStatement sqlstmt = null; // sql without condition
		SqlStatement sqlstmtCopy = null; // sql for executing
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

		// Here sqlstmtCopy is the same object that is stored in the session, so any change
		// changeForUrl makes to it is also seen by later requests. The default sort comes from the
		// first key field; in appFields only USRPRF gets a key, set to ASC.
		if (attr.isFirstTime) {
			sqlstmt = getInitSql(attr);
			sqlstmtCopy = sqlstmt;
			if (attr.requestType!=1) sqlbuilder.changeForUrl(appfields, sqlstmtCopy,
					_appConfig.caseSensitive, attr.getSlnk());
			session.setAttribute(_sessionKeyForStmt, sqlstmt);
			AppField firstKey = AppField.firstKey(appfields);
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());
		} else {
			// On later requests the stored statement is cloned, and the posted conditions are
			// applied to the clone through changeForPost.
			sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
			sqlstmtCopy = (SqlStatement) sqlstmt.clone();

			String ajaxFld = null;
			sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld,
					_appConfig.caseSensitive);
			// If nothing was entered, there is no link and no external SQL, and either no stored
			// sort exists or action 99 is 0, then the statement falls back to the initial SQL and
			// that becomes the new session copy.
			if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0
					&& sqlstmtCopy.extSql == null
					&& (!sqlstmtCopy.storedForOrderby
							|| getAction(request, 99) == 0)) {
				sqlstmtCopy = getInitSql(attr);
				if (getAction(request, 99) == 0) {
				}
				session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
			}

			// Edit errors report only the field returned by errorField, and hasError stops the
			// query from running.
			hasError = _formEditor.check(appfields);
			if (hasError) {
				AppField fld = AppField.errorField(appfields);
				attr.setMessage(msgContent(fld.editError, fld.desc));
				setImageButtons(attr, 1, 1, 1, 1);
			}
		}

		// When reorder is "Y", changeOrderby gets the clicked column, the previous column and the
		// posted sort_typ. It returns the sort type actually used, and the changed statement is
		// stored so the order holds on the next request.
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			attr
					.setSort_type(getRequestParam(request, "sort_typ",
							""));
			String lastSortType = sqlbuilder.changeOrderby(appfields,
					sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(),
					attr.getSort_type());
			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		}
		// This must run before the query: the where clause from setFiles compares T01.USRPRF with
		// &CALCULA002, which gets its *USER value here.
		setSystemValues(request, appfields, sqlstmtCopy);
		setSelectedForAdvSearch(appfields, attr);
		setGreyNames(appfields, attr);

		List records = new ArrayList();
		// dspsql holds the base statement text until a query runs and replaces it with the
		// executed SQL, which is then passed to setDebugData.
		String dspsql = sqlstmt.sqlstmt; // to have a dummy value

		// The query needs no edit error, a successful security check and a request type other than
		// 1. Otherwise records stays empty.
		if (!hasError && authorized && attr.requestType!=1) {

			CheckSecureBy(request, sqlstmtCopy, attr);

			QueryObj queryobj = new QueryObj();
			// With data suppressed on startup, no query runs. The empty result then shows
			// please-make-selection instead of record-does-not-exist.
			boolean suppressData = Utils.suppressData(request,
					_appConfig.suppressDataOnStartup);
			if (!suppressData) {
				runQuery(queryobj, sqlstmtCopy, attr);
				records = queryobj.getListResult();
				dspsql = queryobj.getSql().sqlstmt;
			} else {
				setImageButtons(attr, 1, 1, 1, 1);
			}

			// A query error message takes precedence over the empty-result messages.
			String runError = queryobj.getError();
			if (runError != null && runError.trim().length() > 0) {
				attr.setMessage(msgContent(queryobj.getError(), null));
			} else if (records.size() == 0) {
				if (!suppressData) {
					attr.setMessage(msgContent("record-does-not-exist", null));
				} else {
					attr
							.setMessage(msgContent("please-make-selection",
									null));
				}
			}
		}

		// These three steps loop over records, so with no rows they change nothing.
		doCalculation(request, records, appfields);
		formatResult(records, appfields);
		setReturnData(records, attr);

		if (attr.requestType==1) {
			doAjaxRequest(request, response, attr, appfields);
			return;
		}

		// Only dropdown string requests get this far, since other string requests returned
		// earlier. Each row becomes a value and description pair from dropdownColumn.
		if (Constants.stringRequest(attr.requestType)) {
			List drops = dropdownColumn(records, appfields);
			String dropdownList = dropdownList(drops, request);
			sendStringToHttpRequester(response, dropdownList);
			return;
		}
		// Request type 101 gets a script that holds only the first row; see firstRow.
		if (attr.requestType == 101) {
			String rowScript = firstRow(records, appfields);
			sendStringToHttpRequester(response, rowScript);
			return;
		}

		Map pageDataMap = setDataForPage(records, request, response);

		int rows = records.size();

		// row0 is the first record and row is the last. With no records, both are a new Field
		// whose values are empty strings.
		Field f0 = rows > 0 ? (Field) records.get(0) : new Field();
		Field fl = rows > 0 ? (Field) records.get(rows - 1) : new Field();
		pageDataMap.put("row0", f0);
		pageDataMap.put("row", fl);
		pageDataMap.put("page", attr);

		pageDataMap.put("view_select_list", myView.viewSelectList);

		// set variables
		setVariables(request, response, pageDataMap, appfields, attr,
				sqlstmtCopy);
		setDebugData(dspsql, attr, request);

		PageMaker pageMaker = new PageMaker();
		String userSkeleton = _skeleton;

		// A non-blank page name from the request replaces the app's default skeleton.
		if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
			userSkeleton = attr.getPageName();
		}

		StringWriter writer = new StringWriter();
		String path = getServletContext().getRealPath("");

		String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton,
				getClass(), writer, path, attr.getPreview());
		// A message from makePage counts as a failure only when nothing was written; if output
		// exists, it is still sent.
		if (msg != null && writer.toString().length() == 0) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
					"Application failed for reason: " + msg);
			return;
		}
		String pageOutput = transformHtml(writer, attr, pageDataMap, request);

		Utils.sendPage(pageOutput, request, response, getServletContext(), attr
				.getDebug());
		cleanup(request, response);

		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}

	/**
	 * Sets the application identity used in log lines, in the view key and in skeleton lookup. It
	 * also gives the query a Mapper to turn result rows into Field objects.
	 */
	public void initApplicationAttributes() {
		_appName = "I00170";
		_appNumber = 170;
		_library = "RALVOLIO";
		_query = new DbQuery(new Mapper());
	}

	/**
	 * Each field has a relation and value pair, rls_ and val_, read with a blank default and
	 * handed to setAdvSearchValues. Each field's own value comes from the parameter of the same
	 * name and is null when that parameter is absent.
	 */
	List applyRequestsToAppfields(HttpServletRequest req,
			HttpServletResponse res, Page attr) {
		List appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);

		// store values entered in search form
		attr.setRls_USRPRF(getRequestParam(req, "rls_USRPRF", ""));
		attr.setVal_USRPRF(getRequestParam(req, "val_USRPRF", ""));
		attr.setRls_CALCULA001(getRequestParam(req, "rls_CALCULA001", ""));
		attr.setVal_CALCULA001(getRequestParam(req, "val_CALCULA001", ""));
		attr.setRls_WRKLIB(getRequestParam(req, "rls_WRKLIB", ""));
		attr.setVal_WRKLIB(getRequestParam(req, "val_WRKLIB", ""));
		attr.setRls_CALCULA002(getRequestParam(req, "rls_CALCULA002", ""));
		attr.setVal_CALCULA002(getRequestParam(req, "val_CALCULA002", ""));
		attr.setAdvSearchValues(appfields);

		Iterator iter = appfields.iterator();
		while (iter.hasNext()) {
			AppField fld = (AppField) iter.next();
			fld.value = getRequestParam(req, fld.name, null);
		}
		return appfields;
	}

	/**
	 * This is where CALCULA002_o gets its content, because mapRow reads only three columns. Each
	 * row receives the *USER value from constCalc, escaped by htmlChar before formatResult copies
	 * it to the display field.
	 */
	void doCalculation(HttpServletRequest req, List rows, List appfields) {
		CalcUtil util = new CalcUtil();
		String workFld = "";
		String CALCULA001 = "";
		String CALCULA002 = "";
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			row.setCALCULA002_o(util.htmlChar(CALCULA002));

			// CALCULA002 holds the *USER system value, HTML-escaped
			CALCULA001 = row.getCALCULA001_o();
			CALCULA002 = util.constCalc(req, "*USER", _library);
			row.setCALCULA002_o(util.htmlChar(CALCULA002));
		}
	}

	/**
	 * Sets CALCULA002 to the *USER value in the field list, then passes the field calculations to
	 * the statement through setCalcInSqlObj.
	 */
	void setSystemValues(HttpServletRequest req, List appfields,
			SqlStatement sqlstmt) {
		CalcUtil util = new CalcUtil();
		String val = "";
		val = util.constCalc(req, "*USER", _library);
		CalcSystemValue.setValue(appfields, "CALCULA002", val);

		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	/**
	 * Copies each raw _o value into its display field through NumberFormat, using the field's
	 * settings in appfields.
	 */
	void formatResult(List rows, List appfields) {
		FormatNumber fmt = new NumberFormat();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			row.setUSRPRF(fmt.format(row.getUSRPRF_o(), "USRPRF", appfields));
			row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001",
					appfields));
			row.setWRKLIB(fmt.format(row.getWRKLIB_o(), "WRKLIB", appfields));
			row.setCALCULA002(fmt.format(row.getCALCULA002_o(), "CALCULA002",
					appfields));
		}
	}

	/**
	 * Builds a JavaScript object literal from the first row's formatted values, with each value
	 * escaped for JavaScript. One row gives var matchRow={"USRPRF":'...',...,"CALCULA002":'...'};
	 * and no rows gives var matchRow={};.
	 */
	String firstRow(List rows, List appfields) {
		FormatNumber fmt = new NumberFormat();
		String val = "";
		String script = "var matchRow={";
		Iterator iter = rows.iterator();
		if (iter.hasNext()) {
			Field row = (Field) iter.next();
			val = fmt.format(row.getUSRPRF_o(), "USRPRF", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"USRPRF\":'" + val + "',";
			val = fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"CALCULA001\":'" + val + "',";
			val = fmt.format(row.getWRKLIB_o(), "WRKLIB", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"WRKLIB\":'" + val + "',";
			val = fmt.format(row.getCALCULA002_o(), "CALCULA002", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"CALCULA002\":'" + val + "',";
		}
		script = script.trim();
		// The last property adds a trailing comma, which is cut here before the closing brace is
		// added.
		if (script.endsWith(",")) {
			script = script.substring(0, script.length() - 1);
		}
		script += "};";
		return script;
	}

	/**
	 * For each row, every return field is filled from that row's formatted value and the array
	 * text is stored in rtndata. When no return data is needed, rows keep the default "[]".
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
				ReturnDataField rdf = (ReturnDataField) returnFlds.get(i);
				rdf.setValue(fieldValue(rdf.getSafieldName(), row));
			}
			row.setRtndata(attr.returnData.arrayData());
		}
	}

	/**
	 * Returns the formatted display value, not the raw _o one. An unknown name is logged and
	 * returns blank, so callers never get null from this method itself.
	 */
	String fieldValue(String name, Field row) {
		if (name.equals("USRPRF")) {
			return row.getUSRPRF();
		}
		if (name.equals("CALCULA001")) {
			return row.getCALCULA001();
		}
		if (name.equals("WRKLIB")) {
			return row.getWRKLIB();
		}
		if (name.equals("CALCULA002")) {
			return row.getCALCULA002();
		}
		log
				.info("no such fld: " + name
						+ " in retrieval. return blank.");
		return "";
	}

	// dropdown column
	List dropdownColumn(List rows, List appfields) {
		List cols = new ArrayList();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			String[] arr = new String[2];
			Field row = (Field) iter.next();
			if (_appConfig.listValue != null) {
				arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue, row));
			}
			if (_appConfig.listDesc != null) {
				arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc, row));
			}
			if (arr[0] == null) {
				if (arr[1] == null) {
					// neither configured: fall back to the first two columns
					arr[0] = row.getUSRPRF();
					arr[1] = row.getCALCULA001();
					cols.add(arr);
				} else {
					arr[0] = arr[1];
					cols.add(arr);
				}
			} else if (arr[1] == null) {
				arr[1] = arr[0];
				cols.add(arr);
			} else {
				cols.add(arr);
			}
		}
		return cols;
	}

	/**
	 * Columns are read by position: 1 into USRPRF_o, 2 into CALCULA001_o and 3 into WRKLIB_o. The
	 * select list must keep that order, and CALCULA002 is not read from the result set.
	 */
	static class Mapper extends ResultMapper {
		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException {
			Field row = new Field();
			row.setUSRPRF_o(rs.getString(1));
			row.setCALCULA001_o(rs.getString(2));
			row.setWRKLIB_o(rs.getString(3));
			return row;
		}

		BigDecimal checkNull(BigDecimal bd) {
			return bd == null ? new BigDecimal(0) : bd;
		}
	}

	/**
	 * Each column has a raw _o value and a formatted display value. Both start as empty strings,
	 * and rtndata starts as an empty array text.
	 */
	public static class Field {
		private String USRPRF = "";
		private String USRPRF_o = "";

		private String CALCULA001 = "";
		private String CALCULA001_o = "";

		private String WRKLIB = "";
		private String WRKLIB_o = "";

		private String CALCULA002 = "";
		private String CALCULA002_o = "";

		private String rtndata = "[]";

		public String getUSRPRF() {
			return USRPRF;
		}

		public void setUSRPRF(String value) {
			USRPRF = value;
		}

		public String getUSRPRF_o() {
			return USRPRF_o;
		}

		public void setUSRPRF_o(String value) {
			USRPRF_o = value;
		}

		public String getCALCULA001() {
			return CALCULA001;
		}

		public void setCALCULA001(String value) {
			CALCULA001 = value;
		}

		public String getCALCULA001_o() {
			return CALCULA001_o;
		}

		public void setCALCULA001_o(String value) {
			CALCULA001_o = value;
		}

		public String getWRKLIB() {
			return WRKLIB;
		}

		public void setWRKLIB(String value) {
			WRKLIB = value;
		}

		public String getWRKLIB_o() {
			return WRKLIB_o;
		}

		public void setWRKLIB_o(String value) {
			WRKLIB_o = value;
		}

		public String getCALCULA002() {
			return CALCULA002;
		}

		public void setCALCULA002(String value) {
			CALCULA002 = value;
		}

		public String getCALCULA002_o() {
			return CALCULA002_o;
		}

		public void setCALCULA002_o(String value) {
			CALCULA002_o = value;
		}

		public String getRtndata() {
			return rtndata;
		}

		public void setRtndata(String rtndata) {
			this.rtndata = rtndata;
		}

	}

	/**
	 * Holds the search form's relation and value strings for each field. The constructor sets up
	 * the table and where clause so they are ready before appFields or any SQL is built.
	 */
	public static class Page extends PageAttr {
		private String rls_USRPRF = "";
		private String val_USRPRF = "";
		private String rls_CALCULA001 = "";
		private String val_CALCULA001 = "";
		private String rls_WRKLIB = "";
		private String val_WRKLIB = "";
		private String rls_CALCULA002 = "";
		private String val_CALCULA002 = "";

		public Page() {
			setFiles();
		}

		public void setAdvSearchValues(List fields) {
			setSearchValue(fields, "USRPRF", rls_USRPRF, val_USRPRF);
			setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);
			setSearchValue(fields, "WRKLIB", rls_WRKLIB, val_WRKLIB);
			setSearchValue(fields, "CALCULA002", rls_CALCULA002, val_CALCULA002);
		}

		public String getRls_USRPRF() {
			return rls_USRPRF;
		}

		public void setRls_USRPRF(String rls) {
			rls_USRPRF = rls;
		}

		public String getVal_USRPRF() {
			return val_USRPRF;
		}

		public void setVal_USRPRF(String val) {
			val_USRPRF = val;
		}

		public String getRls_CALCULA001() {
			return rls_CALCULA001;
		}

		public void setRls_CALCULA001(String rls) {
			rls_CALCULA001 = rls;
		}

		public String getVal_CALCULA001() {
			return val_CALCULA001;
		}

		public void setVal_CALCULA001(String val) {
			val_CALCULA001 = val;
		}

		public String getRls_WRKLIB() {
			return rls_WRKLIB;
		}

		public void setRls_WRKLIB(String rls) {
			rls_WRKLIB = rls;
		}

		public String getVal_WRKLIB() {
			return val_WRKLIB;
		}

		public void setVal_WRKLIB(String val) {
			val_WRKLIB = val;
		}

		public String getRls_CALCULA002() {
			return rls_CALCULA002;
		}

		public void setRls_CALCULA002(String rls) {
			rls_CALCULA002 = rls;
		}

		public String getVal_CALCULA002() {
			return val_CALCULA002;
		}

		public void setVal_CALCULA002(String val) {
			val_CALCULA002 = val;
		}

		/**
		 * Defines the four fields in column order. USRPRF is the ascending sort key, CALCULA001 is
		 * an SQL calculation with the constant 'EQ', and CALCULA002 takes the *USER system value.
		 * The list is built new on each call, so changes to one request's fields stay in that
		 * request.
		 */
		public List appFields() {
			AppField fld = null;
			List fields = new ArrayList();
			fld = new AppField("USRPRF", 10, "  ", "B", "", "", 1,
					"", "USRPRF", "");
			fld.setKey(1, "ASC", null, null);
			fields.add(fld);
			fld = new AppField("CALCULA001", 2, "  ", "Y", "", "", 0,
					"", "Relationship", "");
			fld.setCalc(true, "sql calc", "sql", "N");
			fld.setCalc("", "'EQ'");
			fields.add(fld);
			fld = new AppField("WRKLIB", 50, "  ", "B", "", "", 1,
					"", "Working Dictionary", "");
			fields.add(fld);
			fld = new AppField("CALCULA002", 10, "  ", "Y", "", "", 0,
					"", "Username", "");
			fld.setCalc(false, "*USER", "sys", "N");
			fields.add(fld);
			this.addLogicals(fields);
			return fields;
		}

		/**
		 * Sets one table with alias T01, no joins, no logicals, and a single where row that
		 * compares T01.USRPRF with &CALCULA002. The main table sits at index 0 of sqlFiles, and
		 * any join files would follow from index 1.
		 */
		void setFiles() {
			String sqlFile = "MRCAPPLLIB.MRCPRFIL T01";
			boolean hasJoinFile = false;
			String[] sqlJoinFile = null;
			String[] sqlJoins = null;
			String sqlJoinType = null;
			String[] logicals = {};
			String[] logicalFields = {};
			String sqlWhere[][] = { { "T01.USRPRF", "EQ", "&CALCULA002",
					"AND", " " }, };

			sqlFiles = new ArrayList();

			sqlFiles.add(0, sqlFile);
			if (sqlJoinFile != null) {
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

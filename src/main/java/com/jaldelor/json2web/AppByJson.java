/*
 * Serves a multiple-record inquiry page whose fields and table come from an AppData loaded per
 * request by AppJsonUtil. doGet loads that data and copies request parameters onto its fields. It
 * builds or restores a SqlStatement kept in the session under the data's app name, then narrows it
 * with posted conditions, a sort switch and an optional row-security condition fetched from
 * another URL. The query runs through DbQuery with a Mapper that fills a sequence-keyed map and a
 * list of DbData rows. The request type then picks the reply: JSON, a dropdown list, session
 * storage, an AJAX answer or a full page rendered by PageMaker.
 */
package com.jaldelor.json2web;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.FormEditorRet;
import com.jaldelor.http.InputFieldEditor;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.ReturnDataField;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.model.AppConfig;
import com.jaldelor.model.AppConfigRet;
import com.jaldelor.model.AppField;
import com.jaldelor.model.FieldRet;
import com.jaldelor.model.MobileModel;
import com.jaldelor.model.MrcDataSource;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.sqlstmt.dmsql.ChangeForAdvLvlSec;
import com.jaldelor.util.AppRuntimeProperties;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.Utils;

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
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AppByJson extends RetrievalServlet {
	private static final long serialVersionUID = 1L;
	private static final Logger log = LogManager.getLogger(AppByJson.class);

	/**
	 * doGet is synchronized because it replaces instance fields such as _query, _library and
	 * _appConfig on each request, so two requests cannot mix them.
	 */
	@Override
	public synchronized void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		log.debug("=====> AppByJson starts...");
		Page attr = new Page();

		String app = Util.getRequestParam(request, "app", "");
		String lib = Util.getRequestParam(request, "lib", "");
		String mpowerRoot = AppRuntimeProperties.mpowerRoot;
		AppData data = AppJsonUtil.getJsonData(app, mpowerRoot, lib);
		// When loading fails, the error text becomes the whole response body and no config,
		// session or database work is done.
		if (data.getError() != null) {
			sendStringToHttpRequester(response, data.getError());
			return;
		}
		
		List<KeyValue> keyValues = data.getKeyValues();
		// hard-coded dropdown list
		if (keyValues != null && keyValues.size() > 0) {
			// A non-empty key/value list means the data is a fixed dropdown; it is answered
			// straight from the list with no config load or query.
			String quicklistDropdown = AppJsonUtil.hardCodeQuicklist(keyValues, request);
			sendStringToHttpRequester(response, quicklistDropdown);
			return;
		}

		// The app name is the session key for this app's statement; sqlFromSession reads it back
		// from this request attribute, so the attribute must be set before any path that reaches
		// it.
		String local_sessionKeyForStmt = data.getAppName();
		request.setAttribute("local_keyForStmt", local_sessionKeyForStmt);
		
		_library = lib;
		loadAppConfig(lib, null);

		attr.sessionDataSource = _appConfig.datasourceType;

		// Filled by AppJsonUtil.setFiles and used again only when a dropdown list is built from
		// the query results.
		String[] valurOrDesc = new String[2];  // the display fields value, the lookup table desc fields
		// setFiles fills attr.appfields from the loaded data, so everything below works on those
		// fields.
		AppJsonUtil.setFiles(attr, valurOrDesc, data);
		
		List<AppField> appfields = attr.appfields;
		setFieldsAttr(request, attr, appfields);

		applyRequestsToAppfields(request, data, attr, appfields);
		
		// block user to proceed if there is a condition
		String msg0 = getRequests(request, response, attr);
		// A non-null message means getRequests has already dealt with the response, so nothing
		// more is written.
		if (msg0 != null)
			return;

		HttpSession session = request.getSession();

		attr.setMax_rows(10000);
		HashMap<Integer, HashMap<String, Object>> dbData = new HashMap<Integer, HashMap<String, Object>>();
		List<List<DbData>> dbRecords = new ArrayList<List<DbData>>();
		// dbData and dbRecords start empty for each request; the Mapper fills both as rows are
		// read, and the JSON and dropdown replies read dbData.
		_query = new DbQuery(new Mapper(appfields, dbData, dbRecords));

		boolean authorized = true; // check authority
		// A new session has no stored statement, so it takes the first-time path that builds one.
		if (session.isNew())
			attr.isFirstTime = true;

		// init=1 resets PageMaker and reloads the config for this library.
		if (attr.init == 1) {
			PageMaker.reset();
			loadAppConfig(lib, null);
		}

		// loadAppConfig stores errorMsg when loading throws, and the request stops here with a
		// 500.
		if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
					"Application failed for reason: " + _appConfig.errorMsg);
			return;
		}

		boolean hasError = false;
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
		SqlBuilder sqlbuilder = SqlBuilderFactory
				.instance(_appConfig.dbtype);

		if (attr.isFirstTime) {
			sqlstmt = getInitSql(attr);
			// The copy is the same object as sqlstmt, so the URL conditions added next are also
			// kept in the session.
			sqlstmtCopy = sqlstmt;
			if (attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN)
				sqlbuilder.changeForUrl(appfields, sqlstmtCopy,
						_appConfig.caseSensitive, attr.getSlnk());

			session.setAttribute(local_sessionKeyForStmt, sqlstmt);
			AppField firstKey = AppField.firstKey(appfields);
			// The first key field sets the initial sort column and direction.
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());

		} else {
			sqlstmt = (SqlStatement) session.getAttribute(local_sessionKeyForStmt);
			if (sqlstmt == null) {
				sqlstmt = getInitSql(attr);
			}
			// Later requests clone the stored statement, so posted conditions narrow only this
			// request's query and the session copy stays as it was.
			sqlstmtCopy = (SqlStatement) sqlstmt.clone();
			// adding "and ..." logic
			
			String ajaxFld = null;
			sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);


			// no query condition and no slnk condition: back to the initial statement
			if (!sqlstmtCopy.hasInput
					&& attr.getSlnk() == 0
					&& sqlstmtCopy.extSql == null
					&& (!sqlstmtCopy.storedForOrderby || (getAction(request, 99) == 0))
					) {
				// When nothing narrows the query and there is either no stored ORDER BY or action
				// 99 is 0, a fresh initial statement is used and also replaces the session copy,
				// except for AJAX dropdowns.
				sqlstmtCopy = getInitSql(attr);
				if (getAction(request, 99) == 0) {
				}
				if (attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN)
					session.setAttribute(local_sessionKeyForStmt, sqlstmtCopy);
			}

			// if error message exists, no reading to the database and
			// goto the page even the sublst exists.
			hasError = _formEditor.check(appfields);
			// When a field fails its edit check, its message is shown and no database read
			// happens.
			if (hasError) {
				AppField fld = AppField.errorField(appfields);
				attr.setMessage(msgContent(fld.editError, fld.desc));
				setImageButtons(attr, 1, 1, 1, 1);
			}
		}
		
		// to handle listing switch
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			// For a sort switch, changeOrderby returns the direction to remember and the clicked
			// column becomes the sort column. The statement is stored so later pages keep that
			// order.
			attr.setSort_type(getRequestParam(request, "sort_typ", ""));
			String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), 
					attr.getSort_column(), attr.getSort_type());
            attr.setSort_column(attr.getCur_sort_col());
            attr.setSort_type(lastSortType);
    		session.setAttribute(local_sessionKeyForStmt, sqlstmtCopy);
        }
        
		// System values are computed into the statement before it runs.
		setSystemValues(request, appfields, sqlstmtCopy);
		setSelectedForAdvSearch(appfields, attr);
		setGreyNames(appfields, attr);

		List<List<DbData>> records = new ArrayList<List<DbData>>();
		if (!hasError && authorized) {
			// When row security names an app URL, reqtype=2, the login user and the column's data
			// type are appended. The body fetched from that URL is applied as a condition on the
			// trimmed security column. Example: "L.App" becomes
			// "L.App?reqtype=2&mrcuser=u1&datatype=1".
			RowSecurity sec = data.getRowSecurity();
			if (sec != null && sec.getAppurl() != null) {
				String url0 = sec.getAppurl();
				int dttp0 = sec.getSecColType();
				String securityCol0 = sec.getSecurityColumn().trim();
				url0 += "?reqtype=2&mrcuser=" + getVisitor(request).getLoginUser() 
						 + "&datatype=" + dttp0;
				String condition0 = Utils.importForUrl(request, response, url0);
				sqlbuilder.clientSql(new ChangeForAdvLvlSec(appfields, attr, sqlstmtCopy, condition0, securityCol0));
			}
		}

		// get resultset for "first", "sublist", "ajax" or "page"
		if (!hasError && authorized && attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN) {
			// AJAX dropdown requests skip the query; their data is parsed on the page.
			CheckSecureBy(request, sqlstmtCopy, attr);
			QueryObj queryobj = new QueryObj();
			// distinct defaults to 1 when the parameter is absent.
			int distinct = Util.getRequestParam(request, "distinct", 1);
			_appConfig.commConfig.setDistinctRows(distinct);
			
			// runQuery drives the Mapper, so dbData and dbRecords are filled as a side effect
			// while records comes back from queryobj.
			runQuery(queryobj, sqlstmtCopy, attr);
			records = queryobj.getListResult();
			
			String runError = queryobj.getError();
			// A run error takes precedence over the no-records message.
			if (runError != null && runError.trim().length() > 0) {
				attr.setMessage(msgContent(queryobj.getError(), null));
			} else if (records.size() == 0)
				attr.setMessage(msgContent("record-does-not-exist", null));
		}

		String type = Util.getRequestParam(request, "type", "");
		// type=json replies from dbData before return data is appended or any other request type
		// is checked.
		if (type.equals("json")) {
			String jsonStr = AppJsonUtil.jsonListDb(dbData, attr);
			sendStringToHttpRequester(response, jsonStr);
			return;
		}
		
		// Every row gets a return_data entry before it is stored in the session or rendered.
		setReturnData(records, dbRecords, attr);

		// step out even there is no record for resultset, this case
		// may happen triggered from sublist - record deleted
		if (attr.requestType == Constants.REQ_SET_RESULTSET_SESSION) {
			// The result set goes into the session even when empty; for example, a deleted record
			// seen from a sublist still returns here.
			setResultsetInSession(session, response, records);
			return;
		}

		// resultset parsed on page, return the error message only
		if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN) {
			doAjaxRequest(request, response, attr, appfields);
			return;
		}
		
		// dropdown list for a field
		if (Constants.stringRequest(attr.requestType)) {
			// String request types reply with a dropdown built from dbData and the
			// value/description pair filled by setFiles.
			List<String[]> drops = AppJsonUtil.dropdownColumn(attr, valurOrDesc, dbData);
			String dropdownList = dropdownList(drops, request);
			sendStringToHttpRequester(response, dropdownList);
			return;
		}
		
		if (attr.requestType == Constants.REQ_SINGLE_ROW_IN_ARRAY) {
			String str = firstRow(records, appfields);
			sendStringToHttpRequester(response, str);
			return;
		}

		Map<String, Object> pageDataMap = new HashMap<String, Object>();
		Visitor visitor = getVisitor(request);
		// A null login user is shown as an empty user name so the template always has a string.
		visitor.setUser(visitor.getLoginUser() == null? "" : visitor.getLoginUser());
		pageDataMap.put("visitor", visitor);
		
		String sep = File.separator;
		// The library's global config file is found under the context's real path; missing
		// stylesheet keys fall back to the defaults in the Page setters.
		String config = visitor.getContextRealPath() + sep + lib + sep + AppConfig.globalConfigFile;
		// setLib must come before anything reads getStylesheetLoc, which substitutes the library
		// into the location.
		attr.setLib(lib);
		
		attr.setStylesheetLoc(Utils.propertyInFile(config, "stylesheet_location"));
		attr.setStylesheet(Utils.propertyInFile(config, "current_stylesheet_pc"));
		attr.setStylesheetVer(Utils.propertyInFile(config, "current_stylesheet_version_pc"));
		
		pageDataMap.put("page", attr);
		pageDataMap.put("quicklist", data);
		pageDataMap.put("records", records);
		pageDataMap.put("appfields", appfields);
		// These map keys are the names the page template uses to reach the data.
		pageDataMap.put("actionApp", lib + ".Quicklist");

		setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);

		PageMaker pageMaker = new PageMaker();

		String userSkeleton = _skeleton;
		// A non-blank page name overrides the default skeleton, which initialization sets to
		// _appName plus "s.html".
		if (attr.getPageName() != null && attr.getPageName().trim().length() > 0)
			userSkeleton = attr.getPageName();
		StringWriter writer = new StringWriter();

		String path = "/mrcwebgui";
		String pathToHeader = CheckEmbedded.appWebinfClassesFolder + File.separator + lib;
		pageDataMap.put("pathToHeader", pathToHeader);
		String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(),
				writer, path, attr.getPreview());
		// A PageMaker message counts as failure only when nothing was written; partial output is
		// still sent.
		if (msg != null && writer.toString().length() == 0) {
			response.sendError(
					HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
					"Application failed for reason: " + msg);
			return;
		}
		
		String pageOutput = transformHtml(writer, attr, pageDataMap, request);		
		Utils.sendPage(pageOutput, request, response, getServletContext(), attr.getDebug());
		log.debug("=====> AppByJson ends...");
	}
	
	@Override
	protected SqlStatement sqlFromSession(HttpServletRequest req, PageAttr attr) {
		// Uses the key stored by doGet. When the session has no statement, it builds the initial
		// one and stores it so later calls reuse it.
		String local_sessionKeyForStmt = (String)req.getAttribute("local_keyForStmt");
		SqlStatement sql = (SqlStatement) req.getSession().getAttribute(local_sessionKeyForStmt);
		if (sql == null) {
			sql = getInitSql(attr);
			req.getSession().setAttribute(local_sessionKeyForStmt, sql);
		}
		
		return sql;
	}
	
	/**
	 * Holds the last config loaded for each library, written only by loadAppConfig.
	 */
	private Hashtable<String, AppConfigRet> configCache = new Hashtable<String, AppConfigRet>();
	
	@Override
	protected void loadAppConfig(String lib, String pathApp) {
		AppConfigRet conf = configCache.get(lib);

		String appConf = _appName + "p" + ".xml"; 
		log.debug("Load config file: " + appConf);
		boolean isDesign = pathApp != null;
		ServletContext context = getServletContext();
		String path = context.getRealPath("/WEB-INF"+File.separator+"classes");
		AppConfigRet appconf = null;
		try {
			_mrcDatasource = MrcDataSource.getInstance(context, lib, _appName);
			appconf = (AppConfigRet)AppConfig.instance(path, pathApp, lib, appConf, "I");
			
		} catch (Exception e) {
			if (isDesign)
				;
			else {
				if (appconf == null)
					appconf = new AppConfigRet();
				appconf.errorMsg = e.getMessage();
				
				e.printStackTrace();
			}
		}

		if (appconf != null) {
			_appConfig = appconf;
			configCache.put(lib, _appConfig);
		}
		
		log.debug("Load config file done: " + appConf);
	}

	@Override
	protected void initialization() {
		_formEditor = FormEditorRet.instance(InputFieldEditor.instance());
		initApplicationAttributes();
		_skeleton = _appName + "s" + ".html";
		_sessionKeyForStmt = _library + _appName;
	}

	@Override
	public void initApplicationAttributes() {
		_appName = "AppByJson";
		_appNumber = 11;
		_library = "MRC";
		_tplDescr = "Web 2.0 Multiple Record Inquiry Servlet";

		String[] flds = {};
		_fieldsUsedInAppcAndObject = Arrays.asList(flds);
		// This mapper has no field list; doGet replaces _query with one bound to the request's
		// fields before any query runs.
		_query = new DbQuery(new Mapper());
	}

	public MobileModel getMobileModel() {
		MobileModel mm = new MobileModel();

		return mm;
	}
	
	/**
	 * For each field name N, reads request parameters rls_N and val_N, defaulting to "", into both
	 * the AppField list and the data's own field list. data.getFields() must not be null.
	 */
	List<AppField> applyRequestsToAppfields(HttpServletRequest req,
			AppData data, Page attr, List<AppField> appfields) {
		for (AppField fld : appfields) {
			fld.rls_ = getRequestParam(req, "rls_" + fld.name, "");
			fld.val_ = getRequestParam(req, "val_" + fld.name, "");
		}
		List<AppDataField> jsonFields = data.getFields();
		for (AppDataField dfld: jsonFields) {
			dfld.setFld_rsl(getRequestParam(req, "rls_" + dfld.getName(), ""));
			dfld.setFld_val(getRequestParam(req, "val_" + dfld.getName(), ""));
		}
			
		return null;
	}
	
	void doCalculation(HttpServletRequest req, List rows, List<AppField> appfields) {
		CalcUtil calc = new CalcUtil();
		String workFld = "";
		Iterator<FieldRet> iter = rows.iterator();
		while (iter.hasNext()) {
			Field field = (Field) iter.next();
		}
	}
	
	void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
		CalcUtil calc = new CalcUtil();
		String val = "";
		// The only effect is CalcSystemValue writing calculated system values into the statement.
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}
	
	void formatResult(List rows, List<AppField> appfields, List<AppField> userFields) {
		// no need to do formatting if resultset is from database: done in mapper	
	}
	
	String firstRow(List<List<DbData>> rows, List<AppField> appfields) {
		return "";
	}
	
	/**
	 * The same ReturnDataField objects are refilled for every row, so arrayData must be read
	 * inside the loop before the next row overwrites them. Each row then gets a DbData named
	 * return_data with sequence 0.
	 */
	void setReturnData(List<List<DbData>> rows, List<List<DbData>> dbRecords, PageAttr attr) {
		if (!attr.returnData.needReturnData())
			return;
		
		List<ReturnDataField> returnFlds = attr.returnData.getReturnData();
		// append the return data to each row
		for (List<DbData> datas : rows) {
			int n = returnFlds.size();
			for (int i = 0; i < n; i++) {
				ReturnDataField rdf = returnFlds.get(i);
				String name = rdf.getSafieldName();
				String fieldValue = DbData.fieldValue(name, datas);
				rdf.setValue(fieldValue);
			}
			String rtnData = attr.returnData.arrayData();
			DbData rData = new DbData(0, "return_data", null, null);
			rData.setRtnData(rtnData);
			datas.add(rData);
		}
	}
	
	@Override
	protected String fieldValue2(String name, FieldRet rowr) {
		return "";
	}

	List<String[]> dropdownColumn(HashMap<Integer, HashMap<String, Object>> dbData, List<AppField> appfields) {
		return null;
	}

	/**
	 * Turns each result row into both a name-to-value map keyed by row sequence and a DbData list.
	 * Both collections are shared with doGet.
	 */
	static class Mapper extends ResultMapper {
		private List<AppField> userFields;
		HashMap<Integer, HashMap<String, Object>> dbDataRow;
		List<List<DbData>> dbRecords;

		public Mapper(List<AppField> userFields, HashMap<Integer, HashMap<String, Object>> dbDataRow, 
				List<List<DbData>> dbRecords) {
			this.userFields = userFields;
			this.dbDataRow = dbDataRow;
			this.dbRecords = dbRecords;
		}
		public Mapper() {
		}
		
		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException {
			HashMap<String, Object> dbData = new HashMap<String, Object>();
			// Sequence numbers run 1, 2, 3… in read order because the map grows by one per row and
			// starts empty in each request.
			int seq = dbDataRow.size()+1;
			List<DbData> datas = new ArrayList<DbData>();
			
			for (AppField fld : userFields) {
				// Calculated fields other than simple ones are not read from the result set.
				if (fld.isCalc && !fld.isSimpleCalc)
					continue;
				String name = fld.realName();
				// The type checks go time, timestamp, date, then alpha; anything else is read as a
				// number.
				if (fld.isTrueTime()) {
					Time obj = rs.getTime(name);
					dbData.put(name, obj);
					datas.add(new DbData(seq, name, obj, fld));
				} else if (fld.isTimestamp()) {
					Timestamp obj = rs.getTimestamp(name);
					dbData.put(name, obj);
					datas.add(new DbData(seq, name, obj, fld));
				} else if (fld.isTrueDate()) {
					Date obj = rs.getDate(name);
					dbData.put(name, obj);
					datas.add(new DbData(seq, name, obj, fld));
				} else if (fld.isAlpha()) {
					String obj = rs.getString(name);
					dbData.put(name, obj);
					datas.add(new DbData(seq, name, obj, fld));
				}  else {
					// Numbers are read as double and stored in both collections as the string form
					// of Util.checkNull's result.
					BigDecimal bg = Util.checkNull(rs.getDouble(name));
					dbData.put(name, "" + bg);
					datas.add(new DbData(seq, name, "" + bg, fld));
				} 
			}
			
			dbRecords.add(datas);
			dbDataRow.put(seq, dbData);
			return datas;
		}
	}
	
	public static class Field extends FieldRet {
		private static final long serialVersionUID = 1L;
		
		/**
		 * Starts as an empty JSON-style array until setRtndata replaces it.
		 */
		private String rtndata = "[]";

		public String getRtndata() {
			return rtndata;
		}

		@Override
		public void setRtndata(String rtndata) {
			this.rtndata = rtndata;
		}
	}
	
	/**
	 * Page attributes plus the library and stylesheet settings; each setter turns a null into a
	 * default.
	 */
	public static class Page extends PageAttr {
		private static final long serialVersionUID = 1L;
		
		private String stylesheetLoc;
		private String lib;
		private String stylesheet;
		private String stylesheetVer;
		
		public Page() {
			setFiles();
		}
		public String getStylesheetLoc() {
			// Needs setStylesheetLoc and setLib called first. With the default location and lib
			// "ABC", the result is "/mrcjava/mrcclasses/ABC".
			return stylesheetLoc.replace("${DICTIONARY}", getLib());
		}

		public void setStylesheetLoc(String stylesheetLoc) {
			this.stylesheetLoc = stylesheetLoc != null? stylesheetLoc : "/mrcjava/mrcclasses/${DICTIONARY}";
		}

		public String getLib() {
			return lib;
		}

		public void setLib(String lib) {
			this.lib = lib;
		}

		public String getStylesheet() {
			return stylesheet;
		}

		public void setStylesheet(String stylesheet) {
			this.stylesheet = stylesheet != null? stylesheet : "mrc_servlet_stylesheet";
		}

		public String getStylesheetVer() {
			return stylesheetVer;
		}

		public void setStylesheetVer(String stylesheetVer) {
			// When the config has no version, a new random number is used, so each page gets a
			// different value.
			this.stylesheetVer = stylesheetVer != null? stylesheetVer : "" + Math.random();
		}
		public void setAdvSearchValues(List fields) {
		}
		@Override
		public List<AppField> appFields(){
			
			AppField fld = null;
			List<AppField> fields = new ArrayList<AppField>();
			
			addLogicals(fields);
			
			return fields;
		}
		void setFiles() {
		}
	}
	
	static protected void setFilesXXX(PageAttr attr, AppData data) {
	}

}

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
 * Servlet that lists the USERROLE and ROLEID columns of the GARTANIA.MRCSEC6 base file and returns
 * them in the form each request asks for: an HTML page, mobile JSON, a dropdown string, a
 * JavaScript first row, a filled PDF or a result set stored in the session.
 */
public class I00400s extends RetrievalServlet { 
	
	private static final long serialVersionUID = 1L;
	private Logger log = LogManager.getLogger(I00400s.class);
	

	/**
	 * Each request runs in this order: read the parameters, let views and user specs take over,
	 * pick or rebuild the SQL statement, check security and field edits, query, format, then
	 * dispatch on the request type. Any early return means the response was already written, or
	 * nothing is sent.
	 */
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		log.info("=====> " + _library + "/" + _appName + " starts...");
		
		// Page builds the two field definitions and copies the request parameters into them and
		// into its own search fields.
		Page attr = new Page();
		List appfields = this.applyRequestsToAppfields(request, response, attr);
		
		// A non-null result from getRequests ends the request here, with no further output.
		String redirectMsg = getRequests(request, response, attr);
		if (redirectMsg != null) {
			return;
		}
		
		HttpSession session = request.getSession();

		ServletContext context = getServletContext();
		// The view key joins library, a dot, app name and 's', giving "GARTANIA.I00400s".
		UserDefinedView myView = new UserDefinedView(request, response, context, _library + '.' + _appName + 's', this.getVisitor(request).getLoginUser());

		int redirected = myView.runUserDefinedView(session);
		if (redirected != 0) {
			return;
		}

		redirected = UserSpecUtil.getUserSpecData(attr, context, request, _library, _appName, appfields, _appConfig.enableUdViews, getUser(request), response);
		if (redirected != 0) {
			return;
		}
		
		// Request type 10 sends only the field model from getMobileModel and runs no query.
		if (attr.requestType == 10) {
			MobileModel mm = this.getMobileModel();
			
			sendDataModelResponse(response, mm);
			return;
		}

		List<String> userFlds = UserSpecUtil.userFields(attr.userSpec);
		// initApplicationAttributes leaves _fieldsUsedInAppcAndObject empty, so only spec fields
		// reach the list here.
		userFlds = UserSpecUtil.addAppFields(userFlds, this._fieldsUsedInAppcAndObject);
		List<AppField> userFields = null;

		// The no-argument Mapper reads the fixed two columns; with a user spec, the mapper instead
		// reads columns in the order of the user fields.
		DbQuery query = new DbQuery(new Mapper());
		if (userFlds != null) { //match for user spec hv been made
			userFields = AppField.userFields(userFlds, appfields);
			query = new DbQuery(new Mapper(userFields));
		}

		// A new session, or one without a stored statement, takes the first-time path below. The
		// later branch casts the stored statement without a null check, so this test must stay
		// before it.
		if (session.isNew()) {
			attr.isFirstTime = true;
		}

		if (session.getAttribute(_sessionKeyForStmt) == null) {
			attr.isFirstTime = true;
		}

		// init equal to 1 resets PageMaker and reloads the application config before checkReload
		// runs.
		if (attr.init == 1) { //hv made a new (duplicated) page
			PageMaker.reset();
			loadAppConfig(null, null);
		}

		checkReload(attr, request);
		if (_appConfig.errorMsg != null) {
			response.sendError(response.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
			return;
		}

		// String requests that are not dropdown kinds are answered entirely by doStringRequest. An
		// AJAX dropdown is dropped when the config allows no AJAX items.
		if (Constants.stringRequest(attr.requestType)) {
			if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0) {
				return;
			}
			if (Constants.dropdownRequest(attr.requestType) || attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN) ;
			else {
				doStringRequest(request, response, attr, appfields);
				return;
			}
		}

		// Coming from the import page resets the action and forces the first-time SQL.
		String isImport = getRequestParam(request, "isimport", null);
		if (isImport != null && isImport.equals("y")) { //check from import page
			attr.userAction = 0;
			attr.isFirstTime = true;
		}

		boolean authorized = true;
		// appSec returns "OK" or a message text. When it is a message, the query is skipped but
		// the page is still built to show it.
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
		// On the first call the initial SQL is adjusted from the URL parameters (except for AJAX
		// dropdowns) and stored in the session. The sort starts on the first key field, which
		// appFields makes USERROLE ascending.
		if (attr.isFirstTime) { //launched from menu
			sqlstmt = getInitSql(attr);
			sqlstmtCopy = sqlstmt;
			if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN) ;
			else {
				sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
			}

			session.setAttribute(_sessionKeyForStmt, sqlstmt);
			AppField firstKey = AppField.firstKey(appfields);
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());

		} else { //pressed a button (return, etc) on ret page
			// Later calls reuse the session statement, or rebuild it when a user-defined view is
			// in use. The clone lets posted values change this request's copy without altering the
			// stored one.
			sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt); //previous stmt
			if (attr.getUse_udview().equals("1")) {
				sqlstmt = getInitSql(attr);
			}
			sqlstmtCopy = (SqlStatement) sqlstmt.clone();

			String ajaxFld = null;
			sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
			// With no posted input, no slnk, no external SQL and no stored ORDER BY for action 99,
			// the statement falls back to the initial SQL, which also replaces the session copy
			// except for AJAX dropdowns.
			if (!sqlstmtCopy.hasInput
					&& !(attr.getSlnk() != 0 || sqlstmtCopy.extSql != null || (sqlstmtCopy.storedForOrderby && getAction(request, 99) != 0))) {
				sqlstmtCopy = getInitSql(attr);
				if (getAction(request, 99) == 0) {
				}
				if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN);
				else {
					session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
				}
			}

			//  check for field edit error
			hasError = _formEditor.check(appfields);
			// Only the first field with an edit error is reported, and the query below is then
			// skipped.
			if (hasError) {
				AppField fld = AppField.errorField(appfields);
				attr.setMessage(msgContent(fld.editError, fld.desc));
				setImageButtons(attr, 1, 1, 1, 1);
			}
		}

		// reorder=Y applies the chosen column and sort direction to ORDER BY. It stores the new
		// statement so that later paging keeps the order.
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			attr.setSort_type(getRequestParam(request, "sort_typ", ""));
			String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		}
		setSystemValues(request, appfields, sqlstmtCopy); //set system variable values

		setSelectedForAdvSearch(appfields, attr);
		setGreyNames(appfields, attr);

		List<FieldRet> records = new ArrayList<FieldRet>();
		// dspsql holds the stored statement text until a query actually runs, then the executed
		// SQL; setDebugData shows it.
		String dspsql = sqlstmt.sqlstmt;
		if (!hasError && authorized && attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN) { //need to run query 
			CheckSecureBy(request, sqlstmtCopy, attr); //check if it is a secured entry

			QueryObj queryobj = new QueryObj();
			boolean suppressData = Utils.suppressData(request, _appConfig.suppressDataOnStartup);
			if (!suppressData) {
				// _query is an instance field shared by every request to this servlet, so setting
				// it and running the query happen under one lock. Without the lock, another
				// request could swap the mapper mid-run.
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
			// A query error message takes precedence. Otherwise an empty result reports either a
			// missing record or, when data is suppressed on startup, a prompt to select.
			if (runError != null && runError.trim().length() > 0) {
				attr.setMessage(msgContent(queryobj.getError(), null));
			} else {
				if (records.size() == 0) {
					if (!suppressData) {
						attr.setMessage(msgContent("record-does-not-exist", null));
					} else {
						attr.setMessage(msgContent("please-make-selection", null));
					}
				}
			}

		} //end of query run

		doCalculation(request, records, appfields);

		formatResult(records, appfields, userFields);

		// Return data must be set after formatResult, because it copies the formatted display
		// values.
		setReturnData(records, attr);
		if (attr.requestType == Constants.REQ_SET_RESULTSET_SESSION) {
			setResultsetInSession(session, response, records);
			return;
		}

		if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN) {
			doAjaxRequest(request, response, attr, appfields);
			return;
		}

		// String requests reaching this point are dropdown kinds, answered with value/description
		// pairs.
		if (Constants.stringRequest(attr.requestType)) {
			List<String[]> drops = dropdownColumn(records, appfields);
			String dropdownList = dropdownList(drops, request);
			sendStringToHttpRequester(response, dropdownList);
			return;
		}
		if (attr.requestType == Constants.REQ_SINGLE_ROW_IN_ARRAY) {
			String firstRowScript = firstRow(records, appfields);
			sendStringToHttpRequester(response, firstRowScript);
			return;
		}

		String inputPdf = _appConfig.PDFFile;
		// A "${mpower}" placeholder in the configured PDF path is replaced by the root path from
		// Utils.mpowerRoot.
		int pos = inputPdf.indexOf("${mpower}");
		if (pos >= 0) { //handle special variable
			String mpowerRoot = Utils.mpowerRoot(context);
			inputPdf = StringUtils.replace(inputPdf, "${mpower}", mpowerRoot);
		}
		if (inputPdf == null || inputPdf.trim().equals(""));
		else { //there is pdf file defined
			String pdf = getRequestParam(request, "pdf", null);
			String varOnly = _appConfig.PDFFileVariablesOnly;
			// The pdf parameter, or the variables-only setting "1", returns the PDF's field list
			// instead of a filled document.
			if (pdf != null || (varOnly != null && varOnly.equals("1"))) { //send back the pdf fields
				String pdfs = PDFUtil.pdfFields(inputPdf);
				sendStringToHttpRequester(response, pdfs);
				return;
			}

			String outPdf = insertDataIntoPDF(appfields, records, request);
			String filename = getRequestParam(request, "filename", null);
			// When a filename is given, only MessageUtil.sendMessage is called and no PDF body is
			// written.
			if (filename != null) {
				MessageUtil.sendMessage(context);
				return;
			}
			if (outPdf != null) {
				Utils.sendPdf(response, outPdf);
			}
			return;
		}

		Map<String, Object> pageDataMap = setDataForPage(records, request, response);

		int rows = records.size();
		// Empty results still give templates a default Field for row0 and row, so every property
		// read yields its initial value.
		Field firstRecord = (rows > 0 ? (Field) records.get(0) : new Field());
		Field lastRecord = (rows > 0 ? (Field) records.get(rows - 1) : new Field());
		pageDataMap.put("row0", firstRecord);
		pageDataMap.put("row", lastRecord);
		pageDataMap.put("page", attr); //for general appl uses
		pageDataMap.put("view_select_list", myView.viewSelectList);
		setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);

		// mobiledata=1 answers with JSON of the table rows, the model and the last row instead of
		// HTML.
		int mobileData = Util.getRequestParam(request, "mobiledata", 0);
		if (mobileData == 1) {
			List<Field> table_rows = (List<Field>) pageDataMap.get("table_rows");	
			Map<String, Object> mymap = new HashMap<String, Object>();
			MobileModel mm = this.getMobileModel();		
			mymap.put("table_rows", table_rows);
			mymap.put("mobile_menuurl", "GARTANIA.mrcMenu");
			mymap.put("model", mm);
			mymap.put("row", pageDataMap.get("row"));
			Gson gson = new Gson();
			String json = gson.toJson(mymap);
			response.setContentType("text/json; charset=UTF-8");
			response.setStatus(HttpServletResponse.SC_OK);//Set Response status to Success: OK
			PrintWriter mobileWriter = response.getWriter();
			mobileWriter.print(json);
			return;
		}

		setDebugData(dspsql, attr, request);

		PageMaker pageMaker = new PageMaker();
		String userSkeleton = _skeleton;
		// A non-blank page name from the request replaces the default skeleton template.
		if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) userSkeleton = attr.getPageName();
		StringWriter writer = new StringWriter();
		String path = getServletContext().getRealPath("");
		String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path, attr.getPreview());
		// A PageMaker message is fatal only when nothing was written; partial output is still
		// sent.
		if (msg != null && writer.toString().length() == 0) {
			response.sendError(response.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
			return;
		}

		String pageOutput = transformHtml(writer, attr, pageDataMap, request);
		Utils.sendPage(pageOutput, request, response, getServletContext(), attr.getDebug());
		cleanup(request, response);
		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}

	/**
	 * Sets the application identity and a default fixed-column mapper; no extra fields are merged
	 * into user specs.
	 */
	public void initApplicationAttributes() {
		_appName = "I00400";
		_appNumber = 400;
		_library = "GARTANIA";
		_tplDescr = "Web 2.0 Option List";
		String[] flds = new String[] {};
		_fieldsUsedInAppcAndObject = Arrays.asList(flds);
		_query = new DbQuery(new Mapper());
		return;
	}


	/**
	 * The arrays are parallel by index: field i has type fieldTypes[i], label fieldDescs[i] and
	 * display flag displayFields[i]. There are no keys, and the sort is USERROLE ascending.
	 */
	public MobileModel getMobileModel(){
		MobileModel mm = new MobileModel();

		String[] fields = {"USERROLE", "ROLEID"};

		String[] fieldTypes = {"TEXT", "NUMERIC"};

		String[] fieldDescs = {"Role", "ROLEID"}; 
		
		String[] displayFields = {"1", "1"}; 

		String[] keys = new String[0];
		
		String[] sort = {"USERROLE ASC"};
		
		String appType = "I";

		mm.setModel("GARTANIA_I00400s"); 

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
	 * Search relation and value parameters default to "" and are set before setAdvSearchValues,
	 * which reads them. Each field's value is then the parameter named by its real name, or null
	 * when absent.
	 */
	List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		List<AppField> appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);

		attr.setRls_USERROLE(getRequestParam(req, "rls_USERROLE", ""));
		attr.setVal_USERROLE(getRequestParam(req, "val_USERROLE", ""));
		attr.setRls_ROLEID(getRequestParam(req, "rls_ROLEID", ""));
		attr.setVal_ROLEID(getRequestParam(req, "val_ROLEID", ""));
		attr.setAdvSearchValues(appfields);

		for (AppField fld : appfields) {

			fld.value = getRequestParam(req, fld.realName(), null);
		}

		return appfields;
	}

	void doCalculation(HttpServletRequest req, List rows, List<AppField> appfields) {
		CalcUtil util = new CalcUtil();

		String workFld = "";
		Iterator<FieldRet> iter = rows.iterator();
		while (iter.hasNext()) {
			Field field = (Field) iter.next();
		}
		return;
	}

	void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
		CalcUtil util = new CalcUtil();
		String val = "";

		// Calculated system values are written into the statement that is about to run, so they
		// affect the query of this request.
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);

		return;
	}

	/**
	 * Raw _o values become display strings through each field's format definition. With a user
	 * spec, formatResultUser does this for the user's field layout instead.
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
			row.setUSERROLE(fmt.format(row.getUSERROLE_o(), "USERROLE", appfields));
			row.setROLEID(fmt.format(row.getROLEID_o(), "ROLEID", appfields));
		}

		return;
	}


	/**
	 * Builds a JavaScript object from the first row, for example var
	 * matchRow={"USERROLE":'Admin',"ROLEID":'5'}; with the trailing comma removed. An empty list
	 * gives var matchRow={};.
	 */
	String firstRow(List<FieldRet> rows, List<AppField> appfields) {
		FormatNumber fmt = new NumberFormat();
		String val = "";
		String script = "var matchRow={";

		Iterator<FieldRet> iter = rows.iterator();
		if (iter.hasNext()) {
			Field row = (Field) iter.next();

			val = fmt.format(row.getUSERROLE_o(), "USERROLE", appfields);
			// Escaping keeps quotes and backslashes in values from ending the single-quoted
			// literal.
			val = StringEscapeUtils.escapeJavaScript(val);
			script = script + "\"" + "USERROLE" + "\":'" + val + "',";
			val = fmt.format(row.getROLEID_o(), "ROLEID", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script = script + "\"" + "ROLEID" + "\":'" + val + "',";
		}

		script = script.trim();
		if (script.endsWith(",")) {
			script = script.substring(0, script.length() - 1);
		}

		script = script + "};";

		return script;
	}
	
/**
 * The same ReturnDataField objects are refilled for each row, so arrayData must be read before the
 * next row overwrites them. Rows keep "[]" when no return data is needed.
 */
void setReturnData(List<FieldRet> rows, PageAttr attr) {
		
		if (!attr.returnData.needReturnData()) return;
		
		List<ReturnDataField> returnFlds = attr.returnData.getReturnData();
		Iterator<FieldRet> iter = rows.iterator();
		while (iter.hasNext()) {
			
			Field row = (Field) iter.next();
			
			int n = returnFlds.size();
			for (int i = 0; i < n; i++) {
				
				ReturnDataField rdf = returnFlds.get(i);
				rdf.setValue( fieldValue2(rdf.getSafieldName(), row) );
			}
			
			row.setRtndata(attr.returnData.arrayData());
		}
		return;
	}
	
	/**
	 * Returns display values, not raw ones, so callers need formatResult to have run. Unknown
	 * names are logged and yield "".
	 */
	protected String fieldValue2(String name, FieldRet rowr) {
		
		Field row = (Field) rowr;
		if (name.equals("USERROLE")) return row.getUSERROLE();
		if (name.equals("ROLEID")) return row.getROLEID();
		

		log.info("no such fld: " + name + " in retrieval. return blank.");

		return("");
	}

	/*
	 * list the field values which will be put in drop down list
	 */
	List<String[]> dropdownColumn(List<FieldRet> rows, List<AppField> appfields) {
		// Each entry is {value, description}, taken from the configured list fields. When only one
		// of them is non-null, it fills both slots.
		List<String[]> cols = new ArrayList<String[]>();
		Iterator<FieldRet> iter = rows.iterator();
		while (iter.hasNext()) {
			String[] arr = new String[2];

			Field row = (Field) iter.next();

			if (_appConfig.listValue != null) {
				arr[0] = Utils.fldValue(fieldValue2(_appConfig.listValue, row));
			}
			if (_appConfig.listDesc != null) {
				arr[1] = Utils.fldValue(fieldValue2(_appConfig.listDesc, row));
			}

			if (arr[0] != null && arr[1] != null) {
				cols.add(arr);
				continue;
			} else if (arr[0] == null && arr[1] != null) {
				arr[0] = arr[1];
				cols.add(arr);
				continue;
			} else if (arr[0] != null && arr[1] == null) {
				arr[1] = arr[0];
				cols.add(arr);
				continue;
			}

			if (arr[0] == null && arr[1] == null) {
				if (arr[0] != null && arr[1] != null) {
					cols.add(arr);
					continue;
				} else if (arr[0] == null && arr[1] != null) {
					arr[0] = arr[1];
					cols.add(arr);
					continue;
				} else if (arr[0] != null && arr[1] == null) {
					arr[1] = arr[0];
					cols.add(arr);
					continue;
				} 
				// With neither value available, USERROLE becomes the value and ROLEID the
				// description.
				arr[0] = row.getUSERROLE();
				arr[1] = row.getROLEID();
				cols.add(arr);
			}
		}

		return cols;
	}
	
	/**
	 * Converts each JDBC row into a Field, either by fixed column position or in the order of a
	 * user's field list.
	 */
	static class Mapper extends ResultMapper {
		
		private List<AppField> userFields;
		
		public Mapper(List<AppField> userFields) {
			this.userFields = userFields;
		}
		
		public Mapper() {}
		
		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException {
			
			Field row = new Field();
			
			if (userFields != null) {
				
				// seq counts only columns the query returns. Calculated fields that are not simple
				// have no column and are skipped without advancing it, so fields [calc, USERROLE,
				// ROLEID] read columns 1 and 2.
				int seq = 0;
				Iterator iter = userFields.iterator();
				while (iter.hasNext()) {
					
					AppField uf = (AppField) iter.next();
					if (uf.isCalc && !uf.isSimpleCalc) {
						continue; //no value from query
					}
					seq++;
					
					// Type checks run from time, timestamp and date to alpha. Anything else is
					// read as a number through getDouble and Util.checkNull.
					if (uf.isTrueTime()) {

						row.setValue_o(uf.realName(), rs.getTime(seq));
						continue;
					}
					if (uf.isTimestamp()) {

						row.setValue_o(uf.realName(), rs.getTimestamp(seq));
						continue;
					}
					if (uf.isTrueDate()) {

						row.setValue_o(uf.realName(), rs.getDate(seq));
						continue;
					}
	
					if (uf.isAlpha()) {

						row.setValue_o(uf.realName(), rs.getString(seq));
						continue;
					}
					
					BigDecimal bg = Util.checkNull(rs.getDouble(seq));
					row.setValue_o(uf.realName(), bg);
				}
				return row;
			}
			
			// Fixed layout: column 1 is the USERROLE text, column 2 the ROLEID number.
			row.setUSERROLE_o(rs.getString(1));
			row.setROLEID_o(Util.checkNull(rs.getDouble(2)));

			return row;
		}
	}
	

	
	/**
	 * Each column has a raw _o value from the query and a display string set by formatResult.
	 * rtndata starts as "[]" until setReturnData fills it.
	 */
	public static class Field extends FieldRet {	
		private static final long serialVersionUID = 1L;
		private String USERROLE= "";
		private String USERROLE_o= "";
		private String ROLEID= "";
		private BigDecimal ROLEID_o= new BigDecimal(0);
		private String rtndata = "[]";
		
		public String getUSERROLE() {
			return USERROLE;
		}
		public void setUSERROLE(String value) {
			this.USERROLE = value;
		}
		public String getUSERROLE_o() {
			return USERROLE_o;
		}
		public void setUSERROLE_o(String value) {
			this.USERROLE_o = value;
		}
		public String getROLEID() {
			return ROLEID;
		}
		public void setROLEID(String value) {
			this.ROLEID = value;
		}
		public BigDecimal getROLEID_o() {
			return ROLEID_o;
		}
		public void setROLEID_o(BigDecimal value) {
			this.ROLEID_o = value;
		}
		
		public String getRtndata() {
			return rtndata;
		}
		public void setRtndata(String rtndata) {
			this.rtndata = rtndata;
		}
		
		@Override
		public HashMap<String,String> getRowAsMap() {
			HashMap<String, String> map = new HashMap<String, String>();

			map.put("USERROLE", this.USERROLE);
			map.put("ROLEID", this.ROLEID);
			
			
			return map;
		}
		
		/**
		 * Only USERROLE has a text raw value; other names give null. getNumFieldValue likewise
		 * returns the raw ROLEID and zero for any other name.
		 */
		@Override
		public String getFieldValue(String name) {
			if (name.equals("USERROLE")) return USERROLE_o;
			return null;
		}
		public Date getDateFieldValue(String name) {
			
			return null;
		}

		@Override
		public BigDecimal getNumFieldValue(String name) {
			if (name.equals("ROLEID")) return ROLEID_o;
			return new BigDecimal(0);
		}
		public void setValue(String name, String value) {
			if (name.equals("USERROLE")) setUSERROLE(value);
			if (name.equals("ROLEID")) setROLEID(value);
			
			return;
		}
		/**
		 * Only USERROLE is text; ROLEID arrives through the BigDecimal overload.
		 */
		public void setValue_o(String name, String value) {
			if (name.equals("USERROLE")) setUSERROLE_o(value);
			
			return;
		}
		
		/**
		 * This record has no date or time columns, so these overloads store nothing.
		 */
		public void setValue_o(String name, Date value) {
			
			return;
		}

		public void setValue_o(String name, Time value) {
			
			return;
		}

		public void setValue_o(String name, Timestamp value) {
			
			return;
		}

		public void setValue_o(String name, BigDecimal value) {
			if (name.equals("ROLEID")) setROLEID_o(value);
			return;
		}
	}
	
	/**
	 * Holds the advanced-search relation (rls_) and value (val_) for each column, all starting as
	 * "".
	 */
	public static class Page extends PageAttr {	
		private static final long serialVersionUID = 1L;
		private String rls_USERROLE;
		private String val_USERROLE;
		private String rls_ROLEID;
		private String val_ROLEID;

		
		public Page() {
			super();
			this.rls_USERROLE = "";
			this.val_USERROLE = "";
			this.rls_ROLEID = "";
			this.val_ROLEID = "";
			setFiles();
		}
		
		public void setAdvSearchValues(List fields) {
			setSearchValue(fields, "USERROLE", rls_USERROLE, val_USERROLE);
			setSearchValue(fields, "ROLEID", rls_ROLEID, val_ROLEID);
		}
		
		public String getRls_USERROLE() {
			return rls_USERROLE;
		}
		public void setRls_USERROLE(String rls) {
			this.rls_USERROLE = rls;
		}
		public String getVal_USERROLE() {
			return val_USERROLE;
		}
		public void setVal_USERROLE(String val) {
			this.val_USERROLE = val;
		}
		public String getRls_ROLEID() {
			return rls_ROLEID;
		}
		public void setRls_ROLEID(String rls) {
			this.rls_ROLEID = rls;
		}
		public String getVal_ROLEID() {
			return val_ROLEID;
		}
		public void setVal_ROLEID(String val) {
			this.val_ROLEID = val;
		}

		/**
		 * USERROLE is the only key, ascending, which doGet uses as the initial sort column.
		 */
		public List<AppField> appFields() {
			AppField fld = null;
			List<AppField> fields = new ArrayList<AppField>();

			fld = new AppField("USERROLE", 50, "  ", "B", " ", " ", 1, "", "Role", "");
			fld.setKey(1, "ASC", null, null);
			fields.add(fld);
			
			fld = new AppField("ROLEID", 10, "00", "B", " ", " ", 1, "", "ROLEID", "0");
			fields.add(fld);

			addLogicals(fields);
			return fields;
		}
		
		/**
		 * The base file is always at index 0 with alias T01. Join files would follow at index i+1,
		 * but none are defined, so sqlFiles holds one entry and the join and where settings stay
		 * null.
		 */
		void setFiles() {
			String sqlFile =  "GARTANIA.MRCSEC6 T01"; //base file
			boolean hasJoinFile = false;
			String[] sqlJoinFile = null; //additional file
			String[] sqlJoins = null; //join condition
			String sqlJoinType = null;
			String[] logicals = new String[0]; //gen logical files
			String[] logicalFields =  new String[0]; //gen fields

			String[][] sqlWhere = null;
			
			sqlFiles = new ArrayList<String>();
			sqlFiles.add(0, sqlFile);
			
			if (sqlJoinFile == null); //use main file only
			else {
				int n = sqlJoinFile.length;
				for (int i=0; i < n; i++) {
					sqlFiles.add(i+1, sqlJoinFile[i]);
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

package GARTANIA;

import com.google.gson.Gson;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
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
import com.jaldelor.sqlstmt.dmsql.ChangeForAdvLvlSec;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Inquiry servlet over GARTANIA.MRCDCTHST listing HID, QTYPE, RETRN, APPDESC and USERPRF, answering
 * as an HTML page, JSON, JS, dropdown text or PDF depending on request type and parameters.
 */
public class I00050s extends RetrievalServlet {
	private static final long serialVersionUID = 1L;
	private Logger log = LogManager.getLogger(I00050s.class);

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		log.info("=====> " + _library + "/" + _appName + " starts...");
		Page attr = new Page();
		// Field values and advanced-search settings are read from the request before getRequests
		// runs; a non-null result from getRequests ends the request here with nothing more
		// written.
		List appfields = applyRequestsToAppfields(request, response, attr); 
		String msg0 = getRequests(request, response, attr);
		if (msg0 != null) {
			return;
		}
		
		// for users defined view
		HttpSession session = request.getSession();
		ServletContext context = getServletContext();
		UserDefinedView myView = new UserDefinedView(request, response, context, _library + "." + _appName + "s", getVisitor(request).getLoginUser());
		
		int redirected = myView.runUserDefinedView(session);
		if (redirected != 0){
			return; // A forward/sendRedirect/sendError response was delivered.
		}
		
		redirected = UserSpecUtil.getUserSpecData(attr, context, request, _library, _appName, appfields, _appConfig.enableUdViews, getUser(request), response);
		if (redirected != 0){
			return; // A forward/sendRedirect/sendError response was delivered.
		}
		if (attr.requestType == 10){
			MobileModel mm = getMobileModel();
			sendDataModelResponse(response, mm);
			return;
		}
		List<String> userFlds = UserSpecUtil.userFields(attr.userSpec);
		userFlds = UserSpecUtil.addAppFields(userFlds, _fieldsUsedInAppcAndObject);
		List<AppField> userFields = null;
		// The default mapper reads the five columns by fixed position; it is replaced below when a
		// user spec lists fields.
		DbQuery query = new DbQuery(new Mapper()); // the default

		if (userFlds != null) {
			userFields = AppField.userFields(userFlds, appfields);
			query = new DbQuery(new Mapper(userFields));
		}
		
		
		// A new session, or one without a stored statement, is treated as a first visit and
		// rebuilds the initial SQL.
		if (session.isNew()) {
			attr.isFirstTime = true;
		}

		if (session.getAttribute(_sessionKeyForStmt) == null) {
			attr.isFirstTime = true;
		}
		if (attr.init == 1) {
			PageMaker.reset();
			loadAppConfig(null, null);
		}
		checkReload(attr, request);
		if (_appConfig.errorMsg != null){
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
			return;
		}
		if (Constants.stringRequest(attr.requestType)){
			if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0){
				return; // ajax disabled, do nothing
			}
			// Dropdown and type 1 string requests go on to the query below; every other string
			// request is answered by doStringRequest.
			if (Constants.dropdownRequest(attr.requestType) || attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN){
				// ok
			} else {
				doStringRequest(request, response, attr, appfields);
				return;
			}
		}

		
		String isImport = getRequestParam(request, "isimport", null);
		if (isImport != null && isImport.equals("y")){
			attr.userAction = 0;
			attr.isFirstTime = true;
		}
		
		/** app security */
		boolean authorized = true; // Assume pass
		SqlStatement sqlstmt = null, sqlstmtCopy = null;

		String appSec = appSec(request, _library, _appName);
		if (!appSec.equals("OK")) {
			authorized = false;
			attr.setMessage(appSec);
			setImageButtons(attr, 1, 1, 1, 1);
		}
		
		/** edit input - further security filtering */
		boolean hasError = false;
		
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		if (attr.isFirstTime) {
			sqlstmt = getInitSql(attr);
			// Here the copy is the same object as the stored statement, so changeForUrl also
			// changes what is saved in the session.
			sqlstmtCopy = sqlstmt;
			if (attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN){
				sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
			}
			session.setAttribute(_sessionKeyForStmt, sqlstmt);
			AppField firstKey = AppField.firstKey(appfields);
			// The initial sort comes from the first key field, which is HID descending.
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());
		} else {
			sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
			if (attr.getUse_udview().equals("1")){
				sqlstmt = getInitSql(attr);
			}
			// Work on a clone so the changes from this post do not alter the statement kept in the
			// session.
			sqlstmtCopy = (SqlStatement) sqlstmt.clone();
			String ajaxFld = null;
			sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
			// With no search input, no slnk, no extra SQL, and no stored order-by (or action 99 at
			// 0), fall back to the initial SQL and store it, except for type 1 requests.
			if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null && 
					(!sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0)){
				sqlstmtCopy = getInitSql(attr);
				if (getAction(request, 99) == 0){
				}
				if (attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN){
					session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
				}
			}
			// Input is checked only on later requests; on a first visit hasError stays false.
			hasError = _formEditor.check(appfields);
			if (hasError) {
				AppField fld = AppField.errorField(appfields);
				attr.setMessage(msgContent(fld.editError, fld.desc));
				setImageButtons(attr, 1, 1, 1, 1);
			}
		}
		
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			// changeOrderby gets the current sort type and returns the type now in effect; the
			// reordered statement is stored so later pages keep the order.
			attr.setSort_type(getRequestParam(request, "sort_typ", ""));
			String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(),
					attr.getSort_type());
			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		}

		setSystemValues(request, appfields, sqlstmtCopy);
		setSelectedForAdvSearch(appfields, attr);
		setGreyNames(appfields, attr);

		/** Run query */
		List<FieldRet> records = new ArrayList<FieldRet>();
		// Shows the stored SQL unless a query runs, when it becomes the SQL actually executed.
		String dspsql = sqlstmt.sqlstmt;
		if (!hasError && authorized) {
			//////////////// Start For User Profile with Other Program /////////////////////////
			String url1 = "GARTANIA.I00001s";
			// Gets a row condition for the login user from GARTANIA.I00001s (datatype 1) and applies
			// it to the USERPRF column, limiting rows to what that profile allows.
			int dttp1 = 1;
			String securityCol1 = ("USERPRF").trim();
			url1 = url1 + "?reqtype=2&mrcuser=" + getVisitor(request).getLoginUser() + "&datatype=" + dttp1;
			String condition1 = Utils.importForUrl(request, response, url1);
			sqlbuilder.clientSql(new ChangeForAdvLvlSec(appfields, attr, sqlstmtCopy, condition1, securityCol1));
			//////////////// End For User Profile with Other Program /////////////////////////			
		}
		
		 
		// Type 1 requests never run the query here, so records stays empty for them.
		if (!hasError && authorized && attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN) {
			// Security
			CheckSecureBy(request, sqlstmtCopy, attr);
			QueryObj queryobj = new QueryObj();
			boolean suppressData = Utils.suppressData(request, _appConfig.suppressDataOnStartup);
			if (!suppressData) {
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
			// A query error message takes precedence over the empty-result message.
			if (runError != null && runError.trim().length() > 0) {
				attr.setMessage(msgContent(queryobj.getError(), null));
			} else if (records.size() == 0) {
				if (!suppressData) {
					attr.setMessage(msgContent("record-does-not-exist", null));
				} else {
					attr.setMessage(msgContent("please-make-selection", null));
				}
			}
		}
		
		doCalculation(request, records, appfields);

		// Must run before setReturnData and dropdownColumn, because fieldValue2 reads the
		// formatted strings, not the raw values.
		formatResult(records, appfields, userFields);
		setReturnData(records, attr);
		// Type 100 stores rows in the session, 1 is ajax, string types get dropdown text, 101 gets
		// the first row as JS.
		if (attr.requestType == Constants.REQ_SET_RESULTSET_SESSION) {
			setResultsetInSession(session, response, records);
			return;
		}
		if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN){
			doAjaxRequest(request, response, attr, appfields);
			return;
		}
		if (Constants.stringRequest(attr.requestType)) {
			List<String[]> drops = dropdownColumn(records, appfields);
			String dropdownList = dropdownList(drops, request);
			sendStringToHttpRequester(response, dropdownList);
			return;
		}
		if (attr.requestType == Constants.REQ_SINGLE_ROW_IN_ARRAY) {
			String firstRowResult = firstRow(records, appfields);
			sendStringToHttpRequester(response, firstRowResult);
			return;
		}
		/**
		 * format output
		 */
		String inputPdf = _appConfig.PDFFile;
		// ${mpower} in the configured PDF path is replaced with the mpower root folder.
		int pos = inputPdf.indexOf("${mpower}");
		if (pos >= 0) {
			String mpowerRoot = Utils.mpowerRoot(context);
			inputPdf = StringUtils.replace(inputPdf, "${mpower}", mpowerRoot);
		}
		if (inputPdf != null && !inputPdf.trim().equals("")) {
			String pdf = getRequestParam(request, "pdf", null);
			String varOnly = _appConfig.PDFFileVariablesOnly;
			// Without a pdf parameter and unless variables-only is "1", records are merged into
			// the PDF; otherwise the PDF field list is returned as text.
			if (pdf == null && (varOnly == null || !varOnly.equals("1"))) {
				String outPdf = insertDataIntoPDF(appfields, records, request);
				String sendMessage = getRequestParam(request, "filename", null);
				// With a filename parameter a message is sent and no PDF is returned.
				if (sendMessage != null) { // send email
					MessageUtil.sendMessage(context);
					return;
				}
				if (outPdf != null){
					Utils.sendPdf(response, outPdf);				
				}
				return;
			}
			String pdfs = PDFUtil.pdfFields(inputPdf);
			sendStringToHttpRequester(response, pdfs);
			return;
		}
		// setting data for page
		Map<String, Object> pageDataMap = setDataForPage(records, request, response);
		int rows = records.size();
		// With no rows, empty Field objects are used so the page still sees blank row0 and row
		// values.
		Field f0 = rows > 0 ? (Field) records.get(0) : new Field();
		Field fl = rows > 0 ? ((Field) records.get(rows - 1)) : new Field();
		pageDataMap.put("row0", f0);
		pageDataMap.put("row", fl);
		pageDataMap.put("page", attr);
		pageDataMap.put("view_select_list", myView.viewSelectList);
		String qtypeFromSession = (String) session.getAttribute("keyqtype001");
		String retrnFromSession = (String) session.getAttribute("keyappnumber001");
		// Missing session values become empty strings so the page never receives null.
		if (qtypeFromSession == null)
			qtypeFromSession = "";
		if (retrnFromSession == null)
			retrnFromSession = "";
		pageDataMap.put("currentAppQtype", qtypeFromSession);
		pageDataMap.put("currentAppRetrn", retrnFromSession);
		setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);
		int mobileData = Util.getRequestParam(request, "mobiledata", 0);
		// mobiledata=1 returns the rows, model and last row as JSON in place of the HTML page.
		if (mobileData == 1) {
			List<Field> table_rows = (List) pageDataMap.get("table_rows");
			Map<String, Object> mymap = new HashMap<String, Object>();
			MobileModel mm = getMobileModel();
			mymap.put("table_rows", table_rows);
			mymap.put("mobile_menuurl", "GARTANIA.mrcMenu");
			mymap.put("model", mm);
			mymap.put("row", pageDataMap.get("row"));
			Gson gson = new Gson();
			String json = gson.toJson(mymap);
			response.setContentType("text/json; charset=UTF-8");
			response.setStatus(HttpServletResponse.SC_OK);
			PrintWriter mobileWriter = response.getWriter();
			mobileWriter.print(json);
			return;
		}
		setDebugData(dspsql, attr, request);
		PageMaker pageMaker = new PageMaker();
		String userSkeleton = _skeleton;
		// A non-blank page name overrides the default skeleton.
		if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
			userSkeleton = attr.getPageName();
		}
		StringWriter writer = new StringWriter();
		String path = getServletContext().getRealPath("");
		String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path, attr.getPreview());
		// A makePage message is fatal only when nothing was written; otherwise the page is still
		// sent.
		if (msg != null && writer.toString().length() == 0) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
			return;
		}
		String pageOutput = transformHtml(writer, attr, pageDataMap, request);
		Utils.sendPage(pageOutput, request, response, getServletContext(), attr.getDebug());
		cleanup(request, response);
	
		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}

	

	public void initApplicationAttributes() {
			_appName = "I00050";
			_appNumber = 50;

			_library = "GARTANIA";
		_tplDescr = "Web 2.0 Multiple Record Inquiry Servlet";
		// These fields are always added to the user field list in doGet, even if the user spec
		// leaves them out.
		String[] flds = { "QTYPE", "RETRN", "USERPRF" };
		_fieldsUsedInAppcAndObject = Arrays.asList(flds);
	    _query = new DbQuery(new Mapper());	
	}

	public MobileModel getMobileModel() {
		MobileModel mm = new MobileModel();
		// HID has display flag "0" and the mobile list sorts by HID descending.
		String mobileModel = "GARTANIA_I00050s";
		String[] fields = { "HID", "QTYPE", "RETRN", "APPDESC", "USERPRF" };
		String[] fieldTypes = { "NUMERIC", "TEXT", "NUMERIC", "TEXT", "TEXT", "TEXT" };
		String[] fieldDescs = { "History ID", "Type", "Application Number", "Description", "Created By", "Template" };
		String[] displayFields = { "0", "1", "1", "1", "1", "1" };
		String[] keys = { };
		String[] sort = { "HID DESC" };
		String appType = "I";
		mm.setModel(mobileModel);
		mm.setFields(fields);
		mm.setDisplayFields(displayFields);
		mm.setFieldTypes(fieldTypes);
		mm.setKeys(keys);
		mm.setSort(sort);
		mm.setFieldDescs(fieldDescs);
		mm.setAppType(appType);
		return mm;
	}

	List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		List<AppField> appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);
		// rls_/val_ parameters default to "", and must be set before setAdvSearchValues, which
		// reads them.
		attr.setRls_HID(getRequestParam(req, "rls_HID", ""));
		attr.setVal_HID(getRequestParam(req, "val_HID", ""));
		attr.setRls_QTYPE(getRequestParam(req, "rls_QTYPE", ""));
		attr.setVal_QTYPE(getRequestParam(req, "val_QTYPE", ""));
		attr.setRls_RETRN(getRequestParam(req, "rls_RETRN", ""));
		attr.setVal_RETRN(getRequestParam(req, "val_RETRN", ""));
		attr.setRls_APPDESC(getRequestParam(req, "rls_APPDESC", ""));
		attr.setVal_APPDESC(getRequestParam(req, "val_APPDESC", ""));
		attr.setRls_USERPRF(getRequestParam(req, "rls_USERPRF", ""));
		attr.setVal_USERPRF(getRequestParam(req, "val_USERPRF", ""));
		attr.setAdvSearchValues(appfields);
		for (AppField fld: appfields) {
			// A field with no matching request parameter gets null.
			fld.value = getRequestParam(req, fld.name, null);
		}
		return appfields;
	}

	void doCalculation(HttpServletRequest req, List rows, List<AppField> appfields) {

	}

	void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	/**
	 * Formats each raw value with that field's mask into the display string; a user field list is
	 * handled by formatResultUser.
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
			row.setHID(fmt.format(row.getHID_o(), "HID", appfields));
			row.setQTYPE(fmt.format(row.getQTYPE_o(), "QTYPE", appfields));
			row.setRETRN(fmt.format(row.getRETRN_o(), "RETRN", appfields));
			row.setAPPDESC(fmt.format(row.getAPPDESC_o(), "APPDESC", appfields));
			row.setUSERPRF(fmt.format(row.getUSERPRF_o(), "USERPRF", appfields));
		}

	}

	/**
	 * Builds JS for the first row only, e.g. var matchRow={"HID":'12',"QTYPE":'A',...}; values are
	 * escaped for single quotes and the trailing comma dropped. No rows gives "var matchRow={};".
	 */
	String firstRow(List<FieldRet> rows, List<AppField> appfields) {
		FormatNumber fmt = new NumberFormat();
		String val = "";
		String str = "var matchRow={";
		Iterator<FieldRet> iter = rows.iterator();
		if (iter.hasNext()) {
			Field row = (Field) iter.next();
			val = fmt.format(row.getHID_o(), "HID", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"HID\":" + "'" + val + "',";

			val = fmt.format(row.getQTYPE_o(), "QTYPE", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"QTYPE\":" + "'" + val + "',";

			val = fmt.format(row.getRETRN_o(), "RETRN", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"RETRN\":" + "'" + val + "',";

			val = fmt.format(row.getAPPDESC_o(), "APPDESC", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"APPDESC\":" + "'" + val + "',";

			val = fmt.format(row.getUSERPRF_o(), "USERPRF", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"USERPRF\":" + "'" + val + "',";

		}
		str = str.trim();
		if (str.endsWith(",")) {
			str = str.substring(0, str.length() - 1);
		}
		str += "};";
		return str;
	}

	/**
	 * The same ReturnDataField objects are overwritten for every row, so arrayData must be taken
	 * per row before the next row replaces the values.
	 */
	void setReturnData(List<FieldRet> rows, PageAttr attr) {
		if (!attr.returnData.needReturnData()) {
			return;
		}
		List<ReturnDataField> returnFlds = attr.returnData.getReturnData();
		Iterator<FieldRet> iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			int n = returnFlds.size();
			for (int i = 0; i < n; i++) {
				ReturnDataField rdf = returnFlds.get(i);
				rdf.setValue(fieldValue2(rdf.getSafieldName(), row));
			}
			row.setRtndata(attr.returnData.arrayData());
		}
	}

	/**
	 * Returns the formatted display string; an unknown name is logged and gives "".
	 */
	protected String fieldValue2(String name, FieldRet rowr) {
		Field row = (Field) rowr;
		if (name.equals("HID")) {
			return row.getHID();
		}
		if (name.equals("QTYPE")) {
			return row.getQTYPE();
		}
		if (name.equals("RETRN")) {
			return row.getRETRN();
		}
		if (name.equals("APPDESC")) {
			return row.getAPPDESC();
		}
		if (name.equals("USERPRF")) {
			return row.getUSERPRF();
		}
		log.info("no such fld: " + name + " in retrieval. return blank.");
		return "";
	}

	/**
	 * Builds value/description pairs from the configured listValue and listDesc fields; when only
	 * one is present it fills both.
	 */
	List<String[]> dropdownColumn(List<FieldRet> rows, List<AppField> appfields) {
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
			} else if (arr[0] == null && arr[1] != null) {
				arr[0] = arr[1];
				cols.add(arr);
			} else if (arr[0] != null && arr[1] == null) {
				arr[1] = arr[0];
				cols.add(arr);
			} else if (arr[0] == null && arr[1] == null) {
				if (arr[0] != null && arr[1] != null) {
					cols.add(arr);
				} else if (arr[0] == null && arr[1] != null) {
					arr[0] = arr[1];
					cols.add(arr);
				} else if (arr[0] != null && arr[1] == null) {
					arr[1] = arr[0];
					cols.add(arr);
				} else {
					// When neither configured field gives a value, QTYPE is used as the value and
					// RETRN as the description.
					arr[0] = row.getQTYPE();
					arr[1] = row.getRETRN();
					cols.add(arr);
				}
			}
		}
		return cols;
	}

	/**
	 * Maps one result row to a Field, either by fixed column positions or by the user field list.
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
			if (userFields != null) {
				int seq = 0;
				for (AppField uf : userFields) {
					// Non-simple calculated fields are not selected columns, so they do not take a
					// column position; with [QTYPE, such a calc, RETRN], RETRN is read from column
					// 2.
					if (uf.isCalc && !uf.isSimpleCalc) {
						continue;
					}
					seq++;
					if (uf.isTrueDate()) {
			            row.setValue_o(uf.realName(), rs.getDate(seq));
						continue;
					}
					if (uf.isTrueTime()) {
			            row.setValue_o(uf.realName(), rs.getTime(seq));
						continue;
					}
					if (uf.isAlpha()) {
						row.setValue_o(uf.realName(), rs.getString(seq));
						continue;
					}
					// JDBC getDouble gives 0 for SQL NULL, so the value cannot tell NULL from
					// zero.
					BigDecimal bg = Util.checkNull(rs.getDouble(seq));
		            row.setValue_o(uf.realName(), bg);
				}
				return row;
			}
			// Positions 1 to 5 must match the select order HID, QTYPE, RETRN, APPDESC, USERPRF.
			row.setHID_o(Util.checkNull(rs.getDouble(1)));
			row.setQTYPE_o((rs.getString(2)));
			row.setRETRN_o(Util.checkNull(rs.getDouble(3)));
			row.setAPPDESC_o((rs.getString(4)));
			row.setUSERPRF_o((rs.getString(5)));
			return row;
		}
	}

	/**
	 * Each column keeps a formatted display string and a raw _o value; raw numbers start at 0 and
	 * strings at "", so unset rows format cleanly.
	 */
	public static class Field extends FieldRet  {
		private static final long serialVersionUID = 1L;
		
		private String HID = "";
		private BigDecimal HID_o = new BigDecimal(0);

		private String QTYPE = "";
		private String QTYPE_o = "";

		private String RETRN = "";
		private BigDecimal RETRN_o = new BigDecimal(0);

		private String APPDESC = "";
		private String APPDESC_o = "";

		private String USERPRF = "";
		private String USERPRF_o = "";
		/**
		 * Return data starts as an empty JSON array until setReturnData fills it.
		 */
		private String rtndata = "[]";

		public String getHID() {
			return HID;
		}

		public void setHID(String value) {
			this.HID = value;
		}

		public BigDecimal getHID_o() {
			return HID_o;
		}

		public void setHID_o(BigDecimal value) {
			this.HID_o = value;
		}

		public String getQTYPE() {
			return QTYPE;
		}

		public void setQTYPE(String value) {
			this.QTYPE = value;
		}

		public String getQTYPE_o() {
			return QTYPE_o;
		}

		public void setQTYPE_o(String value) {
			this.QTYPE_o = value;
		}

		public String getRETRN() {
			return RETRN;
		}

		public void setRETRN(String value) {
			this.RETRN = value;
		}

		public BigDecimal getRETRN_o() {
			return RETRN_o;
		}

		public void setRETRN_o(BigDecimal value) {
			this.RETRN_o = value;
		}

		public String getAPPDESC() {
			return APPDESC;
		}

		public void setAPPDESC(String value) {
			this.APPDESC = value;
		}

		public String getAPPDESC_o() {
			return APPDESC_o;
		}

		public void setAPPDESC_o(String value) {
			this.APPDESC_o = value;
		}

		public String getUSERPRF() {
			return USERPRF;
		}

		public void setUSERPRF(String value) {
			this.USERPRF = value;
		}

		public String getUSERPRF_o() {
			return USERPRF_o;
		}

		public void setUSERPRF_o(String value) {
			this.USERPRF_o = value;
		}

		public String getRtndata() {
			return rtndata;
		}

		public void setRtndata(String rtndata) {
			this.rtndata = rtndata;
		}
		@Override
		public HashMap<String, String> getRowAsMap() {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("HID", HID);
			map.put("QTYPE", QTYPE);
			map.put("RETRN", RETRN);
			map.put("APPDESC", APPDESC);
			map.put("USERPRF", USERPRF);
			return map;
		}
		@Override
		public String getFieldValue(String name) {
			// Only text columns are answered here; numeric ones come from getNumFieldValue, and
			// any other name gives null.
			if (name.equals("QTYPE")) {
				return QTYPE_o;
			}
			if (name.equals("APPDESC")) {
				return APPDESC_o;
			}
			if (name.equals("USERPRF")) {
				return USERPRF_o;
			}
			return null;
		}
		public java.util.Date getDateFieldValue(String name) {
			
			return null;
		}
		@Override
		public java.math.BigDecimal getNumFieldValue(String name) {
			
			if (name.equals("HID")) {
				return HID_o;
			}
			if (name.equals("RETRN")) {
				return RETRN_o;
			}
			// Names other than HID and RETRN give zero, not null.
			return new java.math.BigDecimal(0);
		}
		public void setValue(String name, String value) {
			
			if (name.equals("HID")) {
				this.setHID(value);
			}
			if (name.equals("QTYPE")) {
				this.setQTYPE(value);
			}
			if (name.equals("RETRN")) {
				this.setRETRN(value);
			}
			if (name.equals("APPDESC")) {
				this.setAPPDESC(value);
			}
			if (name.equals("USERPRF")) {
				this.setUSERPRF(value);
			}
		} 
		public void setValue_o(String name, String value)  {
			
			if (name.equals("QTYPE")) {
				this.setQTYPE_o(value);
			}
			if (name.equals("APPDESC")) {
				this.setAPPDESC_o(value);
			}
			if (name.equals("USERPRF")) {
				this.setUSERPRF_o(value);
			}
		}
		public void setValue_o(String name, java.util.Date value) {
			
		}

		public void setValue_o(String name, java.sql.Time value) {
			
		}

		public void setValue_o(String name, java.sql.Timestamp value) {
			
		}

		public void setValue_o(String name, java.math.BigDecimal value) {
			
			// Only HID and RETRN hold numeric raw values; other names are ignored.
			if (name.equals("HID")) {
				this.setHID_o(value);
			}
			if (name.equals("RETRN")) {
				this.setRETRN_o(value);
			}
		}
}

	/**
	 * Attributes which are needed to preserve from request to request
	 */

	public static class Page extends PageAttr {
		private static final long serialVersionUID = 1L;

		private String rls_HID = "";

		private String val_HID = "";

		private String rls_QTYPE = "";

		private String val_QTYPE = "";

		private String rls_RETRN = "";

		private String val_RETRN = "";

		private String rls_APPDESC = "";

		private String val_APPDESC = "";

		private String rls_USERPRF = "";

		private String val_USERPRF = "";

		{
			// Runs before every constructor body, so each Page has its table and join settings
			// set.
			setFiles();
		}

		public Page() {
		}

		
		/**
		 * Copies the current rls/val pairs into the matching fields, so the setters must be called
		 * first.
		 */
		public void setAdvSearchValues(List fields) {
			setSearchValue(fields, "HID", rls_HID, val_HID);
			setSearchValue(fields, "QTYPE", rls_QTYPE, val_QTYPE);
			setSearchValue(fields, "RETRN", rls_RETRN, val_RETRN);
			setSearchValue(fields, "APPDESC", rls_APPDESC, val_APPDESC);
			setSearchValue(fields, "USERPRF", rls_USERPRF, val_USERPRF);
		}

		


		public String getRls_HID() {
			return this.rls_HID;
		}

		public void setRls_HID(String rls) {
			this.rls_HID = rls;
		}

		public String getVal_HID() {
			return this.val_HID;
		}

		public void setVal_HID(String val) {
			this.val_HID = val;
		}

		public String getRls_QTYPE() {
			return this.rls_QTYPE;
		}

		public void setRls_QTYPE(String rls) {
			this.rls_QTYPE = rls;
		}

		public String getVal_QTYPE() {
			return this.val_QTYPE;
		}

		public void setVal_QTYPE(String val) {
			this.val_QTYPE = val;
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

		public String getRls_APPDESC() {
			return this.rls_APPDESC;
		}

		public void setRls_APPDESC(String rls) {
			this.rls_APPDESC = rls;
		}

		public String getVal_APPDESC() {
			return this.val_APPDESC;
		}

		public void setVal_APPDESC(String val) {
			this.val_APPDESC = val;
		}

		public String getRls_USERPRF() {
			return this.rls_USERPRF;
		}

		public void setRls_USERPRF(String rls) {
			this.rls_USERPRF = rls;
		}

		public String getVal_USERPRF() {
			return this.val_USERPRF;
		}

		public void setVal_USERPRF(String val) {
			this.val_USERPRF = val;
		}

		/**
		 * Application fields
		 */

		public List<AppField> appFields() {
			AppField fld = null;
			List<AppField> fields = new ArrayList<AppField>();
			/*
			 * param 1: field name 
			 * param 2: field length 
			 * param 3: field decimal 
			 * param 4: field type - B: Both; O: Output only 
			 * param 9: description 
			 * param 10: output format mask 
			 */
	        fld = new AppField("HID", 7, "00", "O", " ", " ", 1, "", "History ID", "####"); 
			// This key sets the initial sort (HID descending) used on a first visit.
			fld.setKey(1, "DESC", null, null);
			fields.add(fld);
			fld = new AppField("QTYPE", 1, "  ", "B", " ", " ", 1, "", "Type", ""); 
			fields.add(fld);
			fld = new AppField("RETRN", 5, "00", "B", " ", " ", 1, "", "Application Number", "####"); 
			fields.add(fld);
			fld = new AppField("APPDESC", 100, "  ", "B", " ", " ", 1, "", "Description", ""); 
			fields.add(fld);
			fld = new AppField("USERPRF", 50, "  ", "B", " ", " ", 1, "", "Created By", ""); 
			fields.add(fld);
			addLogicals(fields);
			return fields;
		}

		

		void setFiles() {
			// A single table with alias T01; with no join files, sqlFiles holds only index 0.
			String sqlFile = "GARTANIA.MRCDCTHST T01";
			boolean hasJoinFile = false;
			String[] sqlJoinFile = null;
			String[] sqlJoins = null;
			String sqlJoinType = null;
			String[] logicals = {};
			String[] logicalFields = {};
			String[][] sqlWhere = null;

			sqlFiles = new ArrayList<String>();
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

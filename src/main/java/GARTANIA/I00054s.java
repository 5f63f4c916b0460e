/*
 * Serves a multi-record inquiry page over a main table left-joined to a second table. doGet reads
 * request parameters into a Page and a field list, then passes through user-defined views, user
 * specs and an application security check. It builds a SqlStatement, or restores one from the
 * session, adjusts it for posted input, sorting, system values and a developer security condition,
 * and runs it through DbQuery with Mapper. Each result row becomes a Field; doCalculation and
 * formatResult turn its internal "_o" values into display strings. The request type then picks the
 * response: session result set, ajax dropdown, string list, single-row script, PDF, mobile JSON or
 * a rendered HTML page.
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
import com.jaldelor.model.CalcElement;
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
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import mrc.common.Platform;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class I00054s extends RetrievalServlet {

	private static final long serialVersionUID = 1L;
	/**
	 * Used for the start and end lines of each request and for field names that fieldValue2 cannot
	 * resolve.
	 */
	private Logger log = LogManager.getLogger(I00054s.class);

	// Inquiry-Only servlet (Web 2.0)--Multiple Record Style. 
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
	log.info("=====> " + _library + "/" + _appName + " starts...");
	// The Page constructor runs setFiles, so the table and join definitions are in place before
	// appFields builds the field list from it.
	Page attr = new Page(); 
	// Posted values are copied into both the rls_/val_ search pairs on attr and each field's value
	// before getRequests runs, so every later step sees them.
	List appfields = applyRequestsToAppfields(request, response, attr); 
	// request load application configuration 
	String msg0 = getRequests(request, response, attr); 	
	// A non-null message means getRequests has already dealt with the response, so nothing more
	// may be written here.
	if (msg0 != null) return;

	// special processing for CALCULA001
	if (_appConfig.dbtype == Platform.MYSQL
			|| _appConfig.dbtype == Platform.MS_SQL_SERVER) {
	for (Object obj : appfields) {
		AppField appField = (AppField) obj;
		if (! appField.name.equals("CALCULA001")) continue; 
		CalcElement calcEl = appField.calcElements.get(0);
		calcEl.setCalcExpr("concat(T01.[RETDS], ' ', T01.[PRCRT], ' ', T02.[CSAPPD])");
		break;
		}
	}

	// User Defined View
	HttpSession session=request.getSession(); 
	ServletContext context=getServletContext();        
	// The view is keyed by library, application name and "s", which gives "GARTANIA.I00054s" here,
	// plus the login user.
	UserDefinedView myView=new UserDefinedView(request,response,context,
	_library+"."+_appName+"s", getVisitor(request).getLoginUser());
	// A non-zero result means the user-defined view has already redirected or answered, so
	// processing ends.
	int redirected=myView.runUserDefinedView(session);
	if(redirected != 0) return;
	
	// User Specification Override  
	redirected = UserSpecUtil.getUserSpecData(attr, context, request, _library, _appName, appfields,
		_appConfig.enableUdViews, getUser(request), response);
	// A non-zero result means the user spec step has already answered the request.
	if (redirected != 0) return;
	
	// Request type 10 returns only the data model description from getMobileModel. No query is run
	// for it.
	if (attr.requestType == 10) {
		MobileModel mm = getMobileModel();
		sendDataModelResponse(response, mm);
		return;
	}

	// When the user spec names fields, they are merged with _fieldsUsedInAppcAndObject, and the
	// default full-row Mapper is replaced by one over just those fields. Result columns are then
	// read in the order of that list.
	List<String> userFlds = UserSpecUtil.userFields(attr.userSpec); 
	userFlds = UserSpecUtil.addAppFields(userFlds, _fieldsUsedInAppcAndObject);
	List<AppField> userFields = null;
	DbQuery query = new DbQuery(new Mapper());
	if (userFlds != null) {
		userFields = AppField.userFields(userFlds, appfields);		
		query = new DbQuery(new Mapper(userFields));
	}	

	// The else branch below casts and clones the stored statement, so a new session, or one with
	// no stored statement, is always routed through the first-time path.
	if (session.isNew()) attr.isFirstTime = true;
	if (session.getAttribute(_sessionKeyForStmt) == null)
		attr.isFirstTime = true;

	// init=1 clears the PageMaker state and reloads the application config before checkReload
	// runs.
	if (attr.init == 1) {
		PageMaker.reset();
		loadAppConfig(null, null);
	}

	checkReload(attr, request);

	// check application level config file error
	if (_appConfig.errorMsg != null) {
		// A config-level error ends the request with HTTP 500 and the error text. No page is
		// produced.
		response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
			"Application failed for reason: " + _appConfig.errorMsg);
		return;
	}
	// Ajax dropdowns with ajaxitems set to 0 get no body at all. Other string requests that are
	// neither dropdowns nor ajax dropdowns go to doStringRequest. Dropdown string requests carry
	// on to the query and are answered later through dropdownList.
	if (Constants.stringRequest(attr.requestType)) {
		if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0) return;
		if (!Constants.dropdownRequest(attr.requestType) && attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN) {
			doStringRequest(request, response, attr, appfields);
			return;
		} 
	}

	// isimport=y;  simulate the first time request.
	String isImport = getRequestParam(request, "isimport", null);
	// isimport=y clears userAction and forces the first-time path, so the initial where clause is
	// rebuilt rather than reusing the stored statement.
	if (isImport != null && isImport.equals("y")) {
		attr.userAction = 0;
		attr.isFirstTime = true;
	}

	// security (authority) check 
	boolean authorized = true;
	String appSec = appSec(request, this._library, this._appName); 
	// Any answer other than "OK" becomes the page message. authorized=false then skips the
	// developer security and query steps, but the page still renders with no records.
	if (!appSec.equals("OK")) {
		authorized = false;
		attr.setMessage(appSec); 
		this.setImageButtons(attr, 1, 1, 1, 1);
	}
 
	boolean hasError = false;
	SqlStatement sqlstmt = null; 
	SqlStatement sqlstmtCopy = null; 
	SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
	
	// On the first request sqlstmtCopy is the same object as sqlstmt, not a clone, so
	// changeForUrl's edits are also what gets stored in the session. The sort starts at the first
	// key field, which appFields defines as RETRN ascending.
	if (attr.isFirstTime) {
		// construct the initial sql statement (where clause)
		sqlstmt = this.getInitSql(attr);
		sqlstmtCopy = sqlstmt;
		if (attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN)  
			sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
		session.setAttribute(_sessionKeyForStmt, sqlstmt);
		AppField firstKey = AppField.firstKey(appfields);
		attr.setSort_column(firstKey.name); //page attributes
		attr.setSort_type(firstKey.key.getAscDesc());		
	} 
	else {  // not first time
		// On later requests the stored statement is used, or a fresh initial one when use_udview
		// is "1". It is cloned so that changes from posted input do not alter the stored copy.
		sqlstmt = (SqlStatement)session.getAttribute(_sessionKeyForStmt); 
		if (attr.getUse_udview().equals("1")) sqlstmt = this.getInitSql(attr);		
		sqlstmtCopy = (SqlStatement)sqlstmt.clone(); 
		String ajaxFld = null;
		sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
		// If the post adds no input, no slnk and no external SQL, and either the statement was not
		// stored for an order-by or action 99 is 0, the query falls back to the initial SQL.
		// Except for ajax dropdowns, that SQL also replaces the stored statement.
		if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql==null &&
			(! sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0)) {
			sqlstmtCopy = getInitSql(attr);
				if (getAction(request, 99) == 0)   ;
				if (attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN) 
					session.setAttribute(_sessionKeyForStmt, sqlstmtCopy); 
		}
		// On a validation failure, the message comes from the first field in error, and the query
		// is skipped because hasError is checked below.
		hasError = _formEditor.check(appfields);
		if (hasError){
			AppField fld = AppField.errorField(appfields); 
			attr.setMessage(msgContent(fld.editError, fld.desc));
			setImageButtons(attr, 1, 1, 1, 1);
			}
		}		
		
	// reorder=Y takes the requested direction from sort_typ. changeOrderby returns the direction
	// actually applied, which is kept on attr. The reordered statement is stored so that later
	// requests keep the order.
	if (attr.reorder != null && attr.reorder.equals("Y")) { //clicked the order
		attr.setSort_type(getRequestParam(request, "sort_typ", ""));
		String lastSortType =
		sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), 
		attr.getSort_column(), attr.getSort_type());
		attr.setSort_column(attr.getCur_sort_col());
		attr.setSort_type(lastSortType);
		session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
	}
	
	// System Value/Logical Procesing
	setSystemValues(request, appfields, sqlstmtCopy);

	// Advanced Field Selection
	setSelectedForAdvSearch(appfields, attr);

	// Begin: Greyed Names
	setGreyNames(appfields, attr);
	// End: Greyed Names
	
	// Execute Statement and return the resultset 
	List<FieldRet> records = new ArrayList<FieldRet>();
	// This starts as the stored statement's text and is replaced by the executed SQL only when the
	// query runs. setDebugData receives whichever one applies.
	String dspsql = sqlstmt.sqlstmt;

	if (!hasError && authorized) { 
	// security by developer
		String url = "GARTANIA.I00008s";
		// The condition is fetched from the GARTANIA.I00008s application with reqtype=2, the login
		// user and datatype=1. It is then passed to clientSql with CALCULA003 as the column it is
		// applied against.
		int dttp = 1;
		String securityCol = "CALCULA003".trim();
			
		// calculate the current user as a quoted sql literal
		String currentUser =
		"'" + StringUtils.replace(getVisitor(request).getLoginUser(), "'", "''") + "'";	
		// replace the field
		for (Object obj : appfields) {
			AppField appField = (AppField) obj;
			if (! appField.name.equals("CALCULA003")) continue; 
			// Only CALCULA003's first calc element is replaced. The loop stops at the first match.
			CalcElement calcEl = appField.calcElements.get(0);
	   		calcEl.setCalcExpr(currentUser);		
			break;
		}
			
		url= url + "?reqtype=" + 2+
		"&mrcuser="+getVisitor(request).getLoginUser()+"&datatype="+dttp;
		String condition = Utils.importForUrl(request, response, url);
			sqlbuilder.clientSql(new ChangeForAdvLvlSec(
				appfields, attr, sqlstmtCopy, condition, securityCol));
	}

	// security check
	if (!hasError && authorized && attr.requestType!= Constants.REQ_IS_AJAX_DROPDOWN 
			) {
		CheckSecureBy(request, sqlstmtCopy, attr);
		QueryObj queryobj = new QueryObj();
		boolean suppressData = Utils.suppressData(request, _appConfig.suppressDataOnStartup);
		if (!suppressData) {
			// _query is an instance field shared by every request this servlet handles. Assigning
			// it and running the query under one lock keeps another request from swapping in its
			// own Mapper in the middle of a run.
			synchronized (this) {
				_query = query;
				runQuery(queryobj, sqlstmtCopy, attr);
			}
			records = queryobj.getListResult();
			dspsql = queryobj.getSql().sqlstmt;
		} else {
			// With data suppressed on startup, no query runs and records stays empty. The message
			// below then asks for a selection instead of reporting no records.
			this.setImageButtons(attr, 1, 1, 1, 1);	
		} 
		String runError = queryobj.getError();
		// A run error takes precedence over the empty-result message. With no error and no rows,
		// the message depends on whether data was suppressed.
		if (runError != null && runError.trim().length() > 0) {
			attr.setMessage(msgContent(queryobj.getError(), null));
		} else if (records.size() == 0) {
			if (!suppressData)
				attr.setMessage(msgContent("record-does-not-exist", null));
			else
				attr.setMessage(msgContent("please-make-selection", null));
		}
	}
	// These run even when no query ran, in which case they work on an empty list. setReturnData
	// must follow formatResult because it reads the formatted display strings.
	doCalculation(request, records, appfields);
	formatResult(records, appfields, userFields); // formatter

	setReturnData(records, attr);

	// return the result set through session.
	if (attr.requestType == Constants.REQ_SET_RESULTSET_SESSION) {
		// The order of these checks matters. A session result set, an ajax dropdown, a dropdown
		// string list and a single-row script each return before any PDF or page work is done.
		setResultsetInSession(session, response, records);
		return;
	}

	// return the ajax 
	if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN) {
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
		String str = firstRow(records, appfields);
		sendStringToHttpRequester(response, str);
		return;
	}


	// for creating an embedded PDF file
	String inputPdf = _appConfig.PDFFile;
	// A ${mpower} placeholder in the configured PDF path is replaced with the root directory
	// resolved from the servlet context.
	int pos = inputPdf.indexOf("${mpower}");
	if (pos >= 0) {
		String mpowerRoot = Utils.mpowerRoot(context);
		inputPdf = StringUtils.replace(inputPdf, "${mpower}",  mpowerRoot);
	}
	if (inputPdf!=null && !inputPdf.trim().equals("")) {
		String pdf = getRequestParam(request, "pdf", null);
		String varOnly = _appConfig.PDFFileVariablesOnly;
		// A pdf parameter, or the variables-only setting "1", returns the list of PDF fields
		// instead of a filled PDF.
		if (pdf != null || (varOnly != null && varOnly.equals("1"))) {
			String pdfs = PDFUtil.pdfFields(inputPdf);	
			sendStringToHttpRequester(response, pdfs);
			return;
		}
		String outPdf = insertDataIntoPDF(appfields, records, request);
		String sendMessage = getRequestParam(request, "filename", null);
		// When a filename parameter is present, MessageUtil.sendMessage runs and the filled PDF is
		// not sent back.
		if (sendMessage !=null) {
			MessageUtil.sendMessage(context);
			return;
		}
		if(outPdf != null) Utils.sendPdf(response, outPdf); 
		return;
		}

	// hold the data being displayed in Map
	Map<String, Object> pageDataMap = setDataForPage(records, request, response);
	int rows = records.size();
	// row0 holds the first record and row the last. An empty result gives blank Field objects, so
	// templates can still read these keys.
	Field firstRecord = (rows > 0) ? (Field) records.get(0) : new Field();
	Field lastRecord = (rows > 0) ? (Field) records.get(rows - 1) : new Field();
	pageDataMap.put("row0", firstRecord);
	pageDataMap.put("row", lastRecord);
	pageDataMap.put("page", attr);
	pageDataMap.put("view_select_list", myView.viewSelectList);

	// current application keys from the session
	String qtypeFromSession = (String)session.getAttribute("keyqtype001");
	String retrnFromSession = (String)session.getAttribute("keyappnumber001");
	// Absent session keys become empty strings, so the page data never carries null for them.
	qtypeFromSession = (qtypeFromSession == null) ? "" : qtypeFromSession;
	retrnFromSession = (retrnFromSession == null) ? "" : retrnFromSession;
	pageDataMap.put("currentAppQtype", qtypeFromSession);
	pageDataMap.put("currentAppRetrn", retrnFromSession);

	setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);

	int mobileData = Util.getRequestParam(request, "mobiledata", 0);
	// mobiledata=1 returns JSON holding the table rows, a menu URL, the model from getMobileModel
	// and the last row. The HTML page is skipped.
	if (mobileData == 1){
		List<Field> table_rows = (List<Field>) pageDataMap.get("table_rows");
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
	// A non-blank page name from the request attributes overrides the default skeleton template.
	if (attr.getPageName() != null && attr.getPageName().trim().length() > 0)
		userSkeleton = attr.getPageName();

	StringWriter writer = new StringWriter();
	String path = getServletContext().getRealPath("");
	String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path, attr.getPreview());
	// A makePage message only fails the request when nothing was written. Partial output still
	// goes through transformHtml and is sent.
	if (msg != null && writer.toString().length() == 0) {
		response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
		return;
	}

	String pageOutput = transformHtml(writer, attr, pageDataMap, request); 
	Utils.sendPage(pageOutput, request, response, getServletContext(), attr.getDebug());
	cleanup(request, response);
	log.info("  -----> " + _library + "/" + _appName + " ends.");
}

/**
 * Sets this application's identity. The empty field list means UserSpecUtil.addAppFields adds
 * nothing beyond the user's own fields. The default _query uses the full-row Mapper.
 */
public void initApplicationAttributes() {
	_appName = "I00054"; 
	_appNumber = 54;
	_library = "GARTANIA";
	_tplDescr = "Web 2.0 Multiple Record Inquiry Servlet";
  
	String[] flds = new String[] { 
};
_fieldsUsedInAppcAndObject = Arrays.asList(flds);
	_query = new DbQuery(new Mapper());
}

/**
 * Describes the data model as parallel arrays indexed by field: name, type, description and a
 * "1"/"0" display flag. The four arrays must keep the same length and order, for example index 0
 * is RETRN, NUMERIC, "App", shown. Sorting is by RETRN ascending.
 */
public MobileModel getMobileModel(){
	MobileModel mm = new MobileModel();
	String fields[] = new String[] {"RETRN", "PROFL", "RETDS", "PRCRT", "CSAPP#", "QTYPECS", "CSAPPD", "CALCULA001", "CALCULA002", "CALCULA003" };
	String fieldTypes[] = new String[] {"NUMERIC", "TEXT", "TEXT", "TEXT", "NUMERIC", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT" };
	String fieldDescs[] = new String[] {"App", "Profile", "Description", "Created By", "C/S Appl. Type#", "App Type I/R/S/M", "Template", "Search Field", "Current User", "Secure By Developer" };
	String displayFields[] = new String[] {"1", "0", "1", "1", "0", "1", "1", "0", "0", "0" };
	String keys[] = new String[] {};
	String sort[] = new String[] {"RETRN ASC" };
	String appType = "I";
	mm.setModel("GARTANIA_I00054s");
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
 * Parameters are named rls_ and val_ followed by the column name, and default to "". CSAPP# maps
 * to the CSAPPP_ setters because # cannot appear in a Java name. setAdvSearchValues must come
 * after these setters since it reads the pairs they fill. Each field's own value defaults to null.
 */
List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
	List<AppField> appfields = attr.appFields();
	setFieldsAttr(req, attr, appfields); 
attr.setRls_RETRN(getRequestParam(req, "rls_RETRN", ""));
attr.setVal_RETRN(getRequestParam(req, "val_RETRN", ""));
attr.setRls_PROFL(getRequestParam(req, "rls_PROFL", ""));
attr.setVal_PROFL(getRequestParam(req, "val_PROFL", ""));
attr.setRls_RETDS(getRequestParam(req, "rls_RETDS", ""));
attr.setVal_RETDS(getRequestParam(req, "val_RETDS", ""));
attr.setRls_PRCRT(getRequestParam(req, "rls_PRCRT", ""));
attr.setVal_PRCRT(getRequestParam(req, "val_PRCRT", ""));
attr.setRls_CSAPPP_(getRequestParam(req, "rls_CSAPP#", ""));
attr.setVal_CSAPPP_(getRequestParam(req, "val_CSAPP#", ""));
attr.setRls_QTYPECS(getRequestParam(req, "rls_QTYPECS", ""));
attr.setVal_QTYPECS(getRequestParam(req, "val_QTYPECS", ""));
attr.setRls_CSAPPD(getRequestParam(req, "rls_CSAPPD", ""));
attr.setVal_CSAPPD(getRequestParam(req, "val_CSAPPD", ""));
attr.setRls_CALCULA001(getRequestParam(req, "rls_CALCULA001", ""));
attr.setVal_CALCULA001(getRequestParam(req, "val_CALCULA001", ""));
attr.setRls_CALCULA002(getRequestParam(req, "rls_CALCULA002", ""));
attr.setVal_CALCULA002(getRequestParam(req, "val_CALCULA002", ""));
attr.setRls_CALCULA003(getRequestParam(req, "rls_CALCULA003", ""));
attr.setVal_CALCULA003(getRequestParam(req, "val_CALCULA003", ""));
	attr.setAdvSearchValues(appfields);

	for (AppField fld :appfields) {
		fld.value = getRequestParam(req, fld.name,null);
	}
	return appfields;
	}
	
/**
 * Only CALCULA002 is changed on each row. It ends up holding the *USER constant from constCalc,
 * HTML-escaped by htmlChar, because the assignment after constCalc is the last write per row. The
 * other locals are only read from the row.
 */
void doCalculation(HttpServletRequest req, List rows,
	List<AppField> appfields) {
	CalcUtil util = new CalcUtil();
	String workFld = "";
	String QTYPECS = "";
	String CALCULA001 = "";
	String CALCULA002 = "";
	String CALCULA003 = "";
	Iterator<FieldRet> iter = rows.iterator();
	while (iter.hasNext()) {
	Field row = (Field) iter.next();
	
	row.setCALCULA002_o(util.htmlChar(CALCULA002));
	
		 QTYPECS = row.getQTYPECS_o();// internal format
	 CALCULA001 = row.getCALCULA001_o();// internal format
	CALCULA002 = util.constCalc(req, "*USER", _library);// internal format
	row.setCALCULA002_o(util.htmlChar(CALCULA002));
	 CALCULA003 = row.getCALCULA003_o();// internal format
		}
	}

	
	/**
	 * Puts the *USER system value into CALCULA002, then lets setCalcInSqlObj carry the field calcs
	 * into the statement. doGet calls this before the query runs.
	 */
	void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {	
	CalcUtil util = new CalcUtil();

	String val = ""; 

 	// *USER
	val = util.constCalc(req, "*USER", _library);
	CalcSystemValue.setValue(appfields, "CALCULA002", val);
	CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	
	/**
	 * With a user field list, formatting is handed off entirely to formatResultUser. Otherwise
	 * each display string is built from its internal value using that column's edit settings in
	 * appfields.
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
			row.setRETRN(fmt.format(row.getRETRN_o(), "RETRN", appfields));
	row.setPROFL(fmt.format(row.getPROFL_o(), "PROFL", appfields));
	row.setRETDS(fmt.format(row.getRETDS_o(), "RETDS", appfields));
	row.setPRCRT(fmt.format(row.getPRCRT_o(), "PRCRT", appfields));
	row.setCSAPPP_(fmt.format(row.getCSAPPP__o(), "CSAPP#", appfields));
	row.setQTYPECS(fmt.format(row.getQTYPECS_o(), "QTYPECS", appfields));
	row.setCSAPPD(fmt.format(row.getCSAPPD_o(), "CSAPPD", appfields));
	row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
	row.setCALCULA002(fmt.format(row.getCALCULA002_o(), "CALCULA002", appfields));
	row.setCALCULA003(fmt.format(row.getCALCULA003_o(), "CALCULA003", appfields));
	}
	}

	/**
	 * Builds a JavaScript statement from the first row only, with each formatted value escaped and
	 * single-quoted, for example var matchRow={"RETRN":'5',...};. Removing the trailing comma
	 * keeps the object literal valid. An empty list gives var matchRow={};.
	 */
	String firstRow(List<FieldRet> rows, List<AppField> appfields) {
		FormatNumber fmt = new NumberFormat(); 
		String val="";
		String str = "var matchRow={";
		Iterator<FieldRet> iter = rows.iterator();
		if (iter.hasNext()) {
			Field row = (Field) iter.next(); 			
				val = fmt.format(row.getRETRN_o(), "RETRN", appfields);
	val = StringEscapeUtils.escapeJavaScript(val);
	str += "\"RETRN\":" + "'" + val + "'" + "," ;
		val = fmt.format(row.getPROFL_o(), "PROFL", appfields);
	val = StringEscapeUtils.escapeJavaScript(val);
	str += "\"PROFL\":" + "'" + val + "'" + "," ;
		val = fmt.format(row.getRETDS_o(), "RETDS", appfields);
	val = StringEscapeUtils.escapeJavaScript(val);
	str += "\"RETDS\":" + "'" + val + "'" + "," ;
		val = fmt.format(row.getPRCRT_o(), "PRCRT", appfields);
	val = StringEscapeUtils.escapeJavaScript(val);
	str += "\"PRCRT\":" + "'" + val + "'" + "," ;
		val = fmt.format(row.getCSAPPP__o(), "CSAPP#", appfields);
	val = StringEscapeUtils.escapeJavaScript(val);
	str += "\"CSAPP#\":" + "'" + val + "'" + "," ;
		val = fmt.format(row.getQTYPECS_o(), "QTYPECS", appfields);
	val = StringEscapeUtils.escapeJavaScript(val);
	str += "\"QTYPECS\":" + "'" + val + "'" + "," ;
		val = fmt.format(row.getCSAPPD_o(), "CSAPPD", appfields);
	val = StringEscapeUtils.escapeJavaScript(val);
	str += "\"CSAPPD\":" + "'" + val + "'" + "," ;
		val = fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields);
	val = StringEscapeUtils.escapeJavaScript(val);
	str += "\"CALCULA001\":" + "'" + val + "'" + "," ;
		val = fmt.format(row.getCALCULA002_o(), "CALCULA002", appfields);
	val = StringEscapeUtils.escapeJavaScript(val);
	str += "\"CALCULA002\":" + "'" + val + "'" + "," ;
		val = fmt.format(row.getCALCULA003_o(), "CALCULA003", appfields);
	val = StringEscapeUtils.escapeJavaScript(val);
	str += "\"CALCULA003\":" + "'" + val + "'" + "," ;
		}
		str = str.trim();
		if (str.endsWith(",")) str = str.substring(0, (str.length() - 1));
		str += "};"; 
		return str;
	}
	
	void setReturnData(List<FieldRet> rows, PageAttr attr) {
	// The same ReturnDataField objects are reused for every row, so arrayData is captured into
	// each row before the next row overwrites their values.
	if (! attr.returnData.needReturnData()) return;
	List<ReturnDataField> returnFlds = attr.returnData.getReturnData();

	Iterator<FieldRet> iter = rows.iterator();
	while (iter.hasNext()) {
	Field row = (Field) iter.next();
	int n = returnFlds.size();
	for (int i=0; i<n; i++){
	ReturnDataField rdf = returnFlds.get(i);
	rdf.setValue(fieldValue2(rdf.getSafieldName(), row));
	}
	row.setRtndata(attr.returnData.arrayData());
		}
	}

	/**
	 * Returns the formatted display string, not the internal value, so results depend on
	 * formatResult having run. Unknown names are logged and return "".
	 */
	protected String fieldValue2(String name, FieldRet rowr) { 
	Field row = (Field) rowr;
		if (name.equals("RETRN")) return row.getRETRN(); 
	if (name.equals("PROFL")) return row.getPROFL(); 
	if (name.equals("RETDS")) return row.getRETDS(); 
	if (name.equals("PRCRT")) return row.getPRCRT(); 
	if (name.equals("CSAPP#")) return row.getCSAPPP_(); 
	if (name.equals("QTYPECS")) return row.getQTYPECS(); 
	if (name.equals("CSAPPD")) return row.getCSAPPD(); 
	if (name.equals("CALCULA001")) return row.getCALCULA001(); 
	if (name.equals("CALCULA002")) return row.getCALCULA002(); 
	if (name.equals("CALCULA003")) return row.getCALCULA003(); 
	log.info("no such fld: " + name + " in retrieval. return blank.");		
	return "";
	}

	//format: col1 val1, col2 val2.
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
		continue;
	}
	if (arr[0] == null && arr[1] != null ) {    
	arr[0] = arr[1]; 
	cols.add(arr);
	continue;
	}
	if ( arr[0] != null && arr[1] == null) {
	arr[1] = arr[0]; 
	cols.add(arr);
	continue;
	}	

	if ( arr[0] == null && arr[1] == null) {
		if ( arr[0] != null && arr[1] != null) {    
		cols.add(arr);
			continue;
		}
		if ( arr[0] == null && arr[1] != null ) {    
		arr[0] = arr[1];
		cols.add(arr);
			continue;
		}
		if ( arr[0] != null && arr[1] == null ) {   
		arr[1] = arr[0]; 
		cols.add(arr);
			continue;
		}
		if ( arr[0] == null && arr[1] == null ) {   
		arr[0] = row.getRETRN();
		arr[1] = row.getRETDS();
		cols.add(arr);
			continue;
		}
	}
	}
	return cols;
	}

	/**
	 * Maps one result row to a Field. It is created per request in doGet and installed into the
	 * shared _query before the run.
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
			// special case of user defined fields
			if (userFields != null) {
				// seq is the 1-based column index. Non-simple calc fields are skipped without
				// advancing it, so the user field list must match the select list in that order.
				// Date, time and text columns are read by type, and everything else as a double
				// turned into a BigDecimal.
				int seq = 0;
				for (AppField uf : userFields) {
					if (uf.isCalc && !uf.isSimpleCalc) continue;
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
					BigDecimal bg = Util.checkNull(rs.getDouble(seq));
					row.setValue_o(uf.realName(), bg);
				}
				return row;
			}
		// The default select list has nine columns in appFields order without CALCULA002. That
		// field is a system value, which doCalculation fills after the query.
		row.setRETRN_o(Util.checkNull(rs.getDouble(1)));
		row.setPROFL_o(rs.getString(2));
		row.setRETDS_o(rs.getString(3));
		row.setPRCRT_o(rs.getString(4));
		row.setCSAPPP__o(Util.checkNull(rs.getDouble(5)));
		row.setQTYPECS_o(rs.getString(6));
		row.setCSAPPD_o(rs.getString(7));
		row.setCALCULA001_o(rs.getString(8));
		row.setCALCULA003_o(rs.getString(9));
			return row;
		} 
	}
	// row class
	public static class Field extends FieldRet {
	private static final long serialVersionUID = 1L;

	private String RETRN="";
	private BigDecimal RETRN_o=new BigDecimal(0);
	private String PROFL="";
	private String PROFL_o="";
	private String RETDS="";
	private String RETDS_o="";
	private String PRCRT="";
	private String PRCRT_o="";
	private String CSAPPP_="";
	private BigDecimal CSAPPP__o=new BigDecimal(0);
	private String QTYPECS="";
	private String QTYPECS_o="";
	private String CSAPPD="";
	private String CSAPPD_o="";
	private String CALCULA001="";
	private String CALCULA001_o="";
	private String CALCULA002="";
	private String CALCULA002_o="";
	private String CALCULA003="";
	private String CALCULA003_o="";
	private String rtndata = "[]";
	public String getRETRN() { return RETRN; }
	public void setRETRN(String str){ RETRN = str; }
	public BigDecimal getRETRN_o() { return RETRN_o; }
	public void setRETRN_o(BigDecimal l){ RETRN_o = l; }
	public String getPROFL() { return PROFL; }
	public void setPROFL(String str){ PROFL = str; }
	public String getPROFL_o() { return PROFL_o; }
	public void setPROFL_o(String str){ PROFL_o = str; }
	public String getRETDS() { return RETDS; }
	public void setRETDS(String str){ RETDS = str; }
	public String getRETDS_o() { return RETDS_o; }
	public void setRETDS_o(String str){ RETDS_o = str; }
	public String getPRCRT() { return PRCRT; }
	public void setPRCRT(String str){ PRCRT = str; }
	public String getPRCRT_o() { return PRCRT_o; }
	public void setPRCRT_o(String str){ PRCRT_o = str; }
	public String getCSAPPP_() { return CSAPPP_; }
	public void setCSAPPP_(String str){ CSAPPP_ = str; }
	public BigDecimal getCSAPPP__o() { return CSAPPP__o; }
	public void setCSAPPP__o(BigDecimal l){ CSAPPP__o = l; }
	public String getQTYPECS() { return QTYPECS; }
	public void setQTYPECS(String str){ QTYPECS = str; }
	public String getQTYPECS_o() { return QTYPECS_o; }
	public void setQTYPECS_o(String str){ QTYPECS_o = str; }
	public String getCSAPPD() { return CSAPPD; }
	public void setCSAPPD(String str){ CSAPPD = str; }
	public String getCSAPPD_o() { return CSAPPD_o; }
	public void setCSAPPD_o(String str){ CSAPPD_o = str; }
	public String getCALCULA001() { return CALCULA001; }
	public void setCALCULA001(String str){ CALCULA001 = str; }
	public String getCALCULA001_o() { return CALCULA001_o; }
	public void setCALCULA001_o(String str){ CALCULA001_o = str; }
	public String getCALCULA002() { return CALCULA002; }
	public void setCALCULA002(String str){ CALCULA002 = str; }
	public String getCALCULA002_o() { return CALCULA002_o; }
	public void setCALCULA002_o(String str){ CALCULA002_o = str; }
	public String getCALCULA003() { return CALCULA003; }
	public void setCALCULA003(String str){ CALCULA003 = str; }
	public String getCALCULA003_o() { return CALCULA003_o; }
	public void setCALCULA003_o(String str){ CALCULA003_o = str; }
	public String getRtndata(){return rtndata;}; 
	public void setRtndata(String rtndata){this.rtndata=rtndata;}; 

	/**
	 * Keys use the column names, including CSAPP#, and values are the display strings.
	 */
	@Override
	public HashMap<String, String> getRowAsMap() {
		HashMap<String, String> map = new HashMap<String, String>();
	map.put("RETRN", RETRN);
	map.put("PROFL", PROFL);
	map.put("RETDS", RETDS);
	map.put("PRCRT", PRCRT);
	map.put("CSAPP#", CSAPPP_);
	map.put("QTYPECS", QTYPECS);
	map.put("CSAPPD", CSAPPD);
	map.put("CALCULA001", CALCULA001);
	map.put("CALCULA002", CALCULA002);
	map.put("CALCULA003", CALCULA003);
	return map;
}
@Override
public String getFieldValue(String name) {
	if (name.equals("PROFL")) return PROFL_o;
	if (name.equals("RETDS")) return RETDS_o;
	if (name.equals("PRCRT")) return PRCRT_o;
	if (name.equals("QTYPECS")) return QTYPECS_o;
	if (name.equals("CSAPPD")) return CSAPPD_o;
	if (name.equals("CALCULA001")) return CALCULA001_o;
	if (name.equals("CALCULA002")) return CALCULA002_o;
	if (name.equals("CALCULA003")) return CALCULA003_o;
	return null;
}
/**
 * Field has no date columns, so there is never a date value to return.
 */
public Date getDateFieldValue(String name) {
	return null;
}
@Override
public BigDecimal getNumFieldValue(String name) {
	if (name.equals("RETRN")) return RETRN_o;
	if (name.equals("CSAPP#")) return CSAPPP__o;
	return new BigDecimal(0);
}
/**
 * Sets display strings by column name. An unmatched name changes nothing.
 */
public void setValue(String name, String value){
	   if(name.equals("RETRN")) setRETRN(value);
	if (name.equals("PROFL")) setPROFL(value);
	if (name.equals("RETDS")) setRETDS(value);
	if (name.equals("PRCRT")) setPRCRT(value);
	if (name.equals("CSAPP#")) setCSAPPP_(value);
	if (name.equals("QTYPECS")) setQTYPECS(value);
	if (name.equals("CSAPPD")) setCSAPPD(value);
	if (name.equals("CALCULA001")) setCALCULA001(value);
	if (name.equals("CALCULA002")) setCALCULA002(value);
	if (name.equals("CALCULA003")) setCALCULA003(value);
	}
/**
 * Only text columns are set here. Numeric ones go through the BigDecimal overload.
 */
public void setValue_o(String name, String value){
	if (name.equals("PROFL")) setPROFL_o(value);
	if (name.equals("RETDS")) setRETDS_o(value);
	if (name.equals("PRCRT")) setPRCRT_o(value);
	if (name.equals("QTYPECS")) setQTYPECS_o(value);
	if (name.equals("CSAPPD")) setCSAPPD_o(value);
	if (name.equals("CALCULA001")) setCALCULA001_o(value);
	if (name.equals("CALCULA002")) setCALCULA002_o(value);
	if (name.equals("CALCULA003")) setCALCULA003_o(value);
}
/**
 * Field has no date or time columns, so these overloads store nothing.
 */
public void setValue_o(String name, Date value){
}
public void setValue_o(String name, Time value){
}
public void setValue_o(String name, Timestamp value){
}
public void setValue_o(String name, BigDecimal value) {
	if (name.equals("RETRN")) setRETRN_o(value);
	if (name.equals("CSAPP#")) setCSAPPP__o(value);
}
} 

	/**
	 * Carries page state plus the rls_/val_ search pairs for each column, which are filled from
	 * request parameters.
	 */
	public static class Page extends PageAttr {		
		private static final long serialVersionUID = 1L;
	
		public Page() {
			setFiles();
		}
		
		private String rls_RETRN="";
	private String val_RETRN="";
	private String rls_PROFL="";
	private String val_PROFL="";
	private String rls_RETDS="";
	private String val_RETDS="";
	private String rls_PRCRT="";
	private String val_PRCRT="";
	private String rls_CSAPPP_="";
	private String val_CSAPPP_="";
	private String rls_QTYPECS="";
	private String val_QTYPECS="";
	private String rls_CSAPPD="";
	private String val_CSAPPD="";
	private String rls_CALCULA001="";
	private String val_CALCULA001="";
	private String rls_CALCULA002="";
	private String val_CALCULA002="";
	private String rls_CALCULA003="";
	private String val_CALCULA003="";
	
	/**
	 * Hands each column's pair to setSearchValue under the column's real name, so CSAPP# receives
	 * the CSAPPP_ pair.
	 */
	public void setAdvSearchValues(List fields) {
			setSearchValue(fields, "RETRN", rls_RETRN, val_RETRN);
		setSearchValue(fields, "PROFL", rls_PROFL, val_PROFL);
		setSearchValue(fields, "RETDS", rls_RETDS, val_RETDS);
		setSearchValue(fields, "PRCRT", rls_PRCRT, val_PRCRT);
		setSearchValue(fields, "CSAPP#", rls_CSAPPP_, val_CSAPPP_);
		setSearchValue(fields, "QTYPECS", rls_QTYPECS, val_QTYPECS);
		setSearchValue(fields, "CSAPPD", rls_CSAPPD, val_CSAPPD);
		setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);
		setSearchValue(fields, "CALCULA002", rls_CALCULA002, val_CALCULA002);
		setSearchValue(fields, "CALCULA003", rls_CALCULA003, val_CALCULA003);
		}
	
	public String getRls_RETRN() {
		return rls_RETRN;
	}

	public void setRls_RETRN(String rls) {
		rls_RETRN = rls;
	}

	public String getVal_RETRN() {
		return val_RETRN;
	}

	public void setVal_RETRN(String val) {
		val_RETRN = val;
	}
    
	public String getRls_PROFL() {
		return rls_PROFL;
	}

	public void setRls_PROFL(String rls) {
		rls_PROFL = rls;
	}

	public String getVal_PROFL() {
		return val_PROFL;
	}

	public void setVal_PROFL(String val) {
		val_PROFL = val;
	}
    
	public String getRls_RETDS() {
		return rls_RETDS;
	}

	public void setRls_RETDS(String rls) {
		rls_RETDS = rls;
	}

	public String getVal_RETDS() {
		return val_RETDS;
	}

	public void setVal_RETDS(String val) {
		val_RETDS = val;
	}
    
	public String getRls_PRCRT() {
		return rls_PRCRT;
	}

	public void setRls_PRCRT(String rls) {
		rls_PRCRT = rls;
	}

	public String getVal_PRCRT() {
		return val_PRCRT;
	}

	public void setVal_PRCRT(String val) {
		val_PRCRT = val;
	}
    
	public String getRls_CSAPPP_() {
		return rls_CSAPPP_;
	}

	public void setRls_CSAPPP_(String rls) {
		rls_CSAPPP_ = rls;
	}

	public String getVal_CSAPPP_() {
		return val_CSAPPP_;
	}

	public void setVal_CSAPPP_(String val) {
		val_CSAPPP_ = val;
	}
    
	public String getRls_QTYPECS() {
		return rls_QTYPECS;
	}

	public void setRls_QTYPECS(String rls) {
		rls_QTYPECS = rls;
	}

	public String getVal_QTYPECS() {
		return val_QTYPECS;
	}

	public void setVal_QTYPECS(String val) {
		val_QTYPECS = val;
	}
    
	public String getRls_CSAPPD() {
		return rls_CSAPPD;
	}

	public void setRls_CSAPPD(String rls) {
		rls_CSAPPD = rls;
	}

	public String getVal_CSAPPD() {
		return val_CSAPPD;
	}

	public void setVal_CSAPPD(String val) {
		val_CSAPPD = val;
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
    
	public String getRls_CALCULA003() {
		return rls_CALCULA003;
	}

	public void setRls_CALCULA003(String rls) {
		rls_CALCULA003 = rls;
	}

	public String getVal_CALCULA003() {
		return val_CALCULA003;
	}

	public void setVal_CALCULA003(String val) {
		val_CALCULA003 = val;
	}
    
		
	/**
	 * Field order here matches the order the default Mapper reads columns, apart from CALCULA002.
	 * RETRN is key 1 ascending, which doGet uses as the first-time sort. QTYPECS is an SQL calc of
	 * the constant 'S'. CALCULA001's || expression is replaced on MySQL and SQL Server.
	 */
	public List<AppField> appFields() {
		AppField fld = null;
		List<AppField> fields = new ArrayList<AppField>();

		fld = new AppField("RETRN", 5, "00", "B", " ", " ", 1, "", "App", "####"); 
		fld.setKey(1, "ASC", null, null);
		fields.add(fld);
			
		fld = new AppField("PROFL", 10, "  ", "O", " ", " ", 1, "", "Profile", "");  
		fields.add(fld);
			
		fld = new AppField("RETDS", 100, "  ", "B", " ", " ", 1, "", "Description", "");  
		fields.add(fld);
			
		fld = new AppField("PRCRT", 10, "  ", "B", " ", " ", 1, "", "Created By", "");  
		fields.add(fld);
			
		fld = new AppField("CSAPP#", 3, "00", "O", " ", " ", 1, "", "C/S Appl. Type#", "####"); 
		fields.add(fld);
			
		fld = new AppField("QTYPECS", 1, "  ", "Y", " ", " ", 0, "", "App Type I/R/S/M", "");  
		fld.setCalc(true, "sql calc", "sql", "Y");
		fld.setCalc("","'S'");		
		fields.add(fld);
			
		fld = new AppField("CSAPPD", 50, "  ", "B", " ", " ", 2, "", "Template", "");  
		fields.add(fld);
			
		fld = new AppField("CALCULA001", 300, "  ", "N", " ", " ", 0, "", "Search Field", "");  
		fld.setCalc(true, "sql calc", "sql", "N");
		fld.setCalc("","T01.[RETDS] || ' ' || T01.[PRCRT] || ' ' || T02.[CSAPPD]");
		fields.add(fld);
			
		fld = new AppField("CALCULA002", 50, "  ", "N", " ", " ", 0, "", "Current User", "");  
		fld.setCalc(false, "*USER", "sys", "N");
		fields.add(fld);
			
		// CALCULA003 gets two calc elements. doGet later replaces the expression of the first one
		// with the quoted login user.
		fld = new AppField("CALCULA003", 50, "  ", "N", " ", " ", 0, "", "Secure By Developer", "");  
		fld.setCalc(true, "sql calc", "sql", "N");
		fld.setCalc("T01.[PROFL];IB;'';;1","CALCULA002");
		fld.setCalc("","T01.[PROFL]");
		fields.add(fld);
			addLogicals(fields);
		return fields;
	}	
	void setFiles() {
		// The main table is aliased T01 and stored at index 0, and each join table follows at
		// index i+1. sqlJoins is matched by index to sqlJoinFile, so both arrays must stay the
		// same length. No logicals or fixed where clause are defined.
		String sqlFile = "GARTANIA.FENNELIN40 T01"; 
		boolean hasJoinFile=true; 
		String sqlJoinType=" left outer join";
		String sqlJoinFile[]= {
	"MRCAPPLLIB.FENNELIN88 T02"	}; 
		String sqlJoins[]={
		"T01.CSAPP#=T02.CSAPP# AND T01.QTYPECS=T02.CSMODL "	}; 
		
		String logicals[]= new String[] {
	}; 
		String logicalFields[]= new String[] {
	}; 

		String [][] sqlWhere = null; 

		sqlFiles = new ArrayList<String>();
		sqlFiles.add(0, sqlFile);
		if(sqlJoinFile!=null)
		for (int i=0; i<sqlJoinFile.length; i++)
			sqlFiles.add(i+1, sqlJoinFile[i]);
		
		this.sqlJoinType = sqlJoinType;
		this.sqlJoins = sqlJoins;
		this.sqlWhere = sqlWhere;
		this.logicals = logicals;
		this.logicalFields = logicalFields;	
	}
}
}

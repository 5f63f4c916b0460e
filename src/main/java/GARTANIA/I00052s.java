/*
 * Serves a multi-record inquiry over a primary table T01 left-outer-joined to T02, answering one
 * request per doGet call. doGet copies request parameters into a Page and its AppField list. It
 * then takes the SQL statement either from the field definitions or from the session under
 * _sessionKeyForStmt, narrows it with posted search values, sort changes and a per-user security
 * condition, and runs it through Mapper into Field rows. The rows pass through doCalculation,
 * formatResult and setReturnData in that order, because the return data is read from the formatted
 * display values. Depending on the request type, the result goes out as a dropdown string, a
 * one-row script, a PDF, JSON for mobile clients or a page rendered from a template.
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

/**
 * Each Field row holds a display string and a raw _o value per column, and Page carries the
 * advanced-search pairs and defines the fields and tables. _appConfig, _query and the other
 * underscore fields come from RetrievalServlet and belong to the servlet instance, so the requests
 * this instance serves share them.
 */
public class I00052s extends RetrievalServlet {

	private final static long serialVersionUID = 1L;
	
	private Logger log = LogManager.getLogger(I00052s.class);

	/**
	 * Handles every request kind for this inquiry. Each early return leaves the response to the
	 * step that produced it, such as a redirect, an error status or a string already sent. Only
	 * the full page path reaches cleanup at the end.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		log.info("=====> " + _library + "/" + _appName + " starts...");
		
		// Constructing Page calls setFiles, so the table list and join are set before any SQL is
		// built from attr.
		Page attr = new Page();
		List appfields = applyRequestsToAppfields(request, response, attr);

		// A non-null result from getRequests ends the request here, and this method writes nothing
		// further.
		String msg0 = getRequests(request, response, attr);
		if (msg0 != null) return;

		// The default CALCULA001 expression in appFields joins text with ||, which MySQL reads as
		// logical OR by default and SQL Server does not accept. On those two platforms the first
		// calc element is therefore swapped for a concat call over the same three columns. The
		// loop stops at the first field named CALCULA001.
		if (_appConfig.dbtype == Platform.MYSQL || _appConfig.dbtype == Platform.MS_SQL_SERVER) {
			for (Object obj : appfields) {
				AppField appField = ((AppField) obj);
				if (!appField.name.equals("CALCULA001")) continue;
				// app field calculation
				CalcElement calcEl = appField.calcElements.get(0);
				calcEl.setCalcExpr("concat(T01.[RETDS], ' ', T01.[PRCRT], ' ', T02.[CSAPPD])");
				break;
			}
		}

		HttpSession session = request.getSession();
		ServletContext context = getServletContext();
		UserDefinedView myView = new UserDefinedView(request, response, context, _library + "." + _appName + "s", getVisitor(request).getLoginUser());
		// A non-zero result from runUserDefinedView or getUserSpecData means the response was
		// already redirected, so the request stops without rendering.
		int redirected = myView.runUserDefinedView(session);
		if (redirected != 0) return;
	    
		redirected = UserSpecUtil.getUserSpecData(attr, context, request, _library, _appName, appfields, _appConfig.enableUdViews, getUser(request), response);
		if (redirected != 0) return;
	
		// Request type 10 returns only the field model from getMobileModel and runs no query.
		if (attr.requestType == 10) {
			MobileModel mm = getMobileModel();
			sendDataModelResponse(response, mm);
			return;
		}

		// When the user spec yields a field list, the query uses a Mapper that reads columns in
		// that list's order. With no list, the Mapper's fixed nine-column mapping is used and
		// userFields stays null, so formatResult takes its default path too.
		List<String> userFlds = UserSpecUtil.userFields(attr.userSpec);
		userFlds = UserSpecUtil.addAppFields(userFlds, _fieldsUsedInAppcAndObject);
		List<AppField>userFields = null;
		DbQuery query = new DbQuery(new Mapper());
		if (userFlds != null) {
			userFields = AppField.userFields(userFlds,appfields);
			query = new DbQuery(new Mapper(userFields));
		}

		// attr.isFirstTime also becomes true when the session has no stored statement, so the else
		// branch below only runs when a statement is stored.
		if (session.isNew()) attr.isFirstTime = true;
		if (session.getAttribute(_sessionKeyForStmt) == null) attr.isFirstTime = true;

		// init=1 resets PageMaker and reloads the app configuration before checkReload runs.
		if (attr.init == 1) {
			PageMaker.reset();
			loadAppConfig(null, null);
		}
		checkReload(attr, request);
		// A configuration error left by loading is reported as a 500 response carrying that
		// message.
		if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
			return;
		}

		// String requests other than dropdowns are answered by doStringRequest. The AJAX dropdown
		// returns with nothing when ajaxitems is 0. Other dropdown requests fall through, so the
		// query runs and dropdownColumn builds their list.
		if (Constants.stringRequest(attr.requestType)) {
			if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0) return;
			if (!Constants.dropdownRequest(attr.requestType) && attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN) {
				doStringRequest(request, response, attr, appfields);
				return;
			}
		}

		// isimport=y treats the request as a fresh start: the statement is rebuilt from getInitSql
		// and userAction is cleared.
		String isImport = getRequestParam(request, "isimport", null);
		if (isImport != null && isImport.equals("y")) {
			attr.userAction = 0;
			attr.isFirstTime = true;
		}

		boolean authorized = true;
		// Any answer other than OK is shown as the message, and authorized=false later skips both
		// the security condition and the query.
		String appSec = appSec(request,_library,_appName);
		if (!appSec.equals("OK")) {
			authorized = false;
			attr.setMessage(appSec);
			setImageButtons(attr, 1, 1, 1, 1);
		}

		boolean hasError = false;
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

		// sqlstmtCopy is the same object as sqlstmt here, not a clone, so anything changeForUrl
		// does to it is also in the statement stored in the session on the next line.
		if (attr.isFirstTime) {
			sqlstmt = getInitSql(attr);
			sqlstmtCopy = sqlstmt;
			if (attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN) {
				sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
			}
			session.setAttribute(_sessionKeyForStmt, sqlstmt);
			// The initial sort is the first key field, and in appFields only RETRN gets a key, set
			// ascending.
			AppField firstKey = AppField.firstKey(appfields);
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());
		} else {
			// On later requests the stored statement is cloned before changeForPost applies posted
			// values, so the session copy keeps its earlier criteria unless it is replaced below.
			sqlstmt = (SqlStatement)session.getAttribute(_sessionKeyForStmt);
			if (attr.getUse_udview().equals("1"))	sqlstmt = getInitSql(attr);
			sqlstmtCopy = (SqlStatement)sqlstmt.clone();
			String ajaxFld = null;
			sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
			// The copy is reset under four conditions: no posted input, no slnk, no extSql, and
			// either a statement not stored for an order-by or action 99 equal to 0. The request
			// then falls back to the initial statement and stores it, except for AJAX dropdown
			// requests, which leave the session as it was.
			if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null
					&& (!sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0)) {
				sqlstmtCopy = getInitSql(attr);
				if (getAction(request, 99) == 0) {}
				if (attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN) {
					session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
				}
			}
			// A failed edit check sets hasError, which skips the security condition and the query.
			// The message uses the edit error and description of the field returned by
			// AppField.errorField.
			hasError = _formEditor.check(appfields);
			if (hasError) {
				AppField fld = AppField.errorField(appfields);
				attr.setMessage(msgContent(fld.editError, fld.desc));
				setImageButtons(attr, 1, 1, 1, 1);
			}
		}
		// A reorder takes the sort type from sort_typ and lets changeOrderby rewrite the copy's
		// order-by and return the resulting sort type. It then stores the reordered copy, so later
		// requests keep that order.
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			attr.setSort_type(getRequestParam(request, "sort_typ", ""));
			String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		}
		
		// These run on every path, including after errors or a refused authorization, so the page
		// still gets the *USER value and the search selections when no query ran.
		setSystemValues(request, appfields, sqlstmtCopy);
		setSelectedForAdvSearch(appfields,attr);
		setGreyNames(appfields, attr);

		List<FieldRet> records = new ArrayList<FieldRet>();
		// dspsql starts as the stored statement text and is replaced by the SQL actually run when
		// a query executes. It is only passed on to setDebugData.
		String dspsql = sqlstmt.sqlstmt;

		// Adds the per-user security condition. CALCULA003's SQL expression becomes the login user
		// in single quotes. The text returned for the I00008s URL is then passed to
		// ChangeForAdvLvlSec together with the CALCULA003 column name.
		if (!hasError && authorized) {
			
			String url1 = "GARTANIA.I00008s";
			int dttp1 = 1;
			String securityCol1 = "CALCULA003".trim();
			
			String currentUser = "'" + getVisitor(request).getLoginUser() + "'";
			
			for (Object obj : appfields) {
				AppField appField = ((AppField) obj);
				if (appField.name.equals("CALCULA003")) {						
					CalcElement calcEl = appField.calcElements.get(0);		
					calcEl.setCalcExpr(currentUser);
					break;
				}
			}				
			// Example: login user ABC gives "GARTANIA.I00008s?reqtype=2&mrcuser=ABC&datatype=1".
			url1 = url1 + "?reqtype=2&mrcuser=" + getVisitor(request).getLoginUser() + "&datatype=" + dttp1;
			String condition1 = Utils.importForUrl(request,response,url1);				
			sqlbuilder.clientSql(new ChangeForAdvLvlSec(appfields, attr, sqlstmtCopy, condition1, securityCol1));
			
		}

		// AJAX dropdown requests skip CheckSecureBy and the query here, so doAjaxRequest is
		// reached with an empty record list.
		if (!hasError && authorized && attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN) {
			
			CheckSecureBy(request, sqlstmtCopy, attr);

			QueryObj queryobj = new QueryObj();
			boolean suppressData = Utils.suppressData(request, _appConfig.suppressDataOnStartup);
			if (!suppressData) {
				// _query is one field for the whole servlet instance. Setting it and calling
				// runQuery under one lock keeps another request from swapping in its own Mapper
				// between the two steps.
				synchronized (this) {
					_query = query;
					runQuery(queryobj, sqlstmtCopy, attr);
				}
				records = queryobj.getListResult();
				dspsql = queryobj.getSql().sqlstmt;
			} else {
				setImageButtons(attr, 1, 1, 1, 1);
			}
			// A query error outranks the empty-result messages. With data suppressed, no query was
			// run and records stays empty, so please-make-selection appears instead of
			// record-does-not-exist.
			String runError = queryobj.getError();
			if (runError != null && runError.trim().length() > 0) {
				attr.setMessage(msgContent(queryobj.getError(), null));
			} else if (records.size() == 0) {
				if (!suppressData) attr.setMessage(msgContent("record-does-not-exist", null));
				else attr.setMessage(msgContent("please-make-selection", null));
			}
		}

		// The order matters: formatResult builds the display strings from the raw values,
		// including those doCalculation sets, and setReturnData reads those display strings.
		doCalculation(request, records, appfields);
		formatResult(records, appfields, userFields);
		setReturnData(records,attr);

		// Each of these request types writes its own response and stops. Dropdown string requests
		// reach the stringRequest branch because non-dropdown string requests already returned
		// earlier.
		if (attr.requestType == Constants.REQ_SET_RESULTSET_SESSION) {
			setResultsetInSession(session, response, records);
			return;
		} else if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN) {
			doAjaxRequest(request, response, attr, appfields);
			return;
		} else if (Constants.stringRequest(attr.requestType)) {
			List<String[]> drops = dropdownColumn(records, appfields);
			String dropdownList = dropdownList(drops,request);
			sendStringToHttpRequester(response, dropdownList);
			return;
		} else if (attr.requestType == Constants.REQ_SINGLE_ROW_IN_ARRAY) {
			String rowScript = firstRow(records, appfields);
			sendStringToHttpRequester(response, rowScript);
			return;
		}

		// ${mpower} in the configured PDF path is replaced by the root path from Utils.mpowerRoot
		// before use.
		String inputPdf = _appConfig.PDFFile;
		int pos = inputPdf.indexOf("${mpower}");
		if (pos >= 0) {
			String mpowerRoot = Utils.mpowerRoot(context);
			inputPdf = StringUtils.replace(inputPdf, "${mpower}", mpowerRoot);
		}
		// With a PDF configured, the page is not rendered. The pdf parameter or
		// PDFFileVariablesOnly=1 returns the template's field list, and a filename parameter sends
		// a message instead. Otherwise the filled PDF is sent when insertDataIntoPDF returns
		// non-null.
		if (inputPdf != null && !inputPdf.trim().equals("")) {
			String pdf = getRequestParam(request, "pdf", null);
			String varOnly = _appConfig.PDFFileVariablesOnly;
			if (pdf != null || (varOnly != null && varOnly.equals("1"))) {
				String pdfs = PDFUtil.pdfFields(inputPdf);
				sendStringToHttpRequester(response, pdfs);
				return;
			}
			String outPdf = insertDataIntoPDF(appfields, records, request);
			String sendMessage = getRequestParam(request, "filename", null);
			if (sendMessage != null) {
				MessageUtil.sendMessage(context);
				return;
			}

			if (outPdf != null) {
				Utils.sendPdf(response, outPdf);
			}
			return;
		}

		// row0 and row are the first and last records. An empty result gives blank Field objects,
		// so the template still finds every property with empty or zero values.
		Map<String, Object> pageDataMap = setDataForPage(records, request, response);
		int rows = records.size();
		Field f0 = rows > 0 ? (Field)records.get(0) : new Field();
		Field fl = rows > 0 ? (Field)records.get(rows - 1) : new Field();
		pageDataMap.put("row0", f0);
		pageDataMap.put("row", fl);
		pageDataMap.put("page", attr);
		pageDataMap.put("view_select_list", myView.viewSelectList);
		// Missing session values become empty strings, so the template does not receive null for
		// these two keys.
		String qtypeFromSession = (String)session.getAttribute("keyqtype001");
		String retrnFromSession = (String)session.getAttribute("keyappnumber001");
		if (qtypeFromSession == null) qtypeFromSession = "";
		if (retrnFromSession == null) retrnFromSession = "";
		pageDataMap.put("currentAppQtype",qtypeFromSession);
		pageDataMap.put("currentAppRetrn",retrnFromSession);
		setVariables(request,response,pageDataMap,appfields,attr,sqlstmtCopy);

		// mobiledata=1 answers with JSON instead of a page. It is built from the table_rows put in
		// the map, the field model from getMobileModel, the menu name and the last row.
		int mobileData = Util.getRequestParam(request, "mobiledata", 0);
		if (mobileData == 1) {
			List<Field> table_rows = (List<Field>)pageDataMap.get("table_rows");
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
		// A non-empty page name on attr replaces the default skeleton.
		String userSkeleton = _skeleton;
		if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) userSkeleton = attr.getPageName();
		StringWriter writer = new StringWriter();
		String path = getServletContext().getRealPath("");
		String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path, attr.getPreview());
		// makePage's message counts as a failure only when nothing was written. Partial output
		// that comes with a message is still sent.
		if (msg != null && writer.toString().length() == 0) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
			return;
		}
		String pageOutput = transformHtml(writer, attr, pageDataMap, request);
		Utils.sendPage(pageOutput, request, response, getServletContext(), attr.getDebug());

		// cleanup runs only on this full-page path, and every earlier return skips it.
		cleanup(request, response);
		log.info("  -----> " + _library + "/" + _appName + " ends.");

	}

	/**
	 * Sets the name, number and library used in doGet's log lines and the template lookup, and an
	 * empty list of fields used in app calcs. It also gives _query a default Mapper with the fixed
	 * positional mapping.
	 */
	public void initApplicationAttributes() {
		_appName = "I00052";
		_appNumber = 52;
		_library = "GARTANIA";
		_tplDescr = "Web 2.0 Multiple Record Inquiry Servlet";
		String[] flds = new String[] {};
		_fieldsUsedInAppcAndObject = Arrays.asList(flds);
		
		_query = new DbQuery(new Mapper());
	}

	/**
	 * Describes the fields for mobile clients as parallel arrays indexed alike. Entry 4, for
	 * example, is CSAPP#, NUMERIC, labelled C/S Appl. Type#, and not displayed. The sort is RETRN
	 * ascending, matching the key set in appFields.
	 */
	public MobileModel getMobileModel() {
		MobileModel mm = new MobileModel();
		String fields[] = { "RETRN", "PROFL", "RETDS", "PRCRT", "CSAPP#", "QTYPECR", "CSAPPD", "CALCULA001", "CALCULA002", "CALCULA003" };		
		String fieldTypes[] = { "NUMERIC", "TEXT", "TEXT", "TEXT", "NUMERIC", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT" };
		String fieldDescs[] = { "App", "Profile", "Description", "Created By", "C/S Appl. Type#", "App Type I/R/S/M", "Template", "Search Field", "Current User",
				"Secure By Developer" };
		String displayFields[] = { "1", "0", "1", "1", "0", "1", "1", "0", "0", "0" };
		String keys[] = {};
		String sort[] = { "RETRN ASC" };
		String appType = "I";
		mm.setModel("GARTANIA_I00052s");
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
	 * Builds fresh field definitions for this request and fills them from request parameters.
	 * Absent rls_ and val_ parameters become empty strings, while a field's own value is null when
	 * its parameter is missing.
	 */
	List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		List<AppField> appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);

		// advanced search
		attr.setRls_RETRN(getRequestParam(req, "rls_RETRN" , ""));
		attr.setVal_RETRN(getRequestParam(req, "val_RETRN" , ""));
		attr.setRls_PROFL(getRequestParam(req, "rls_PROFL" , ""));
		attr.setVal_PROFL(getRequestParam(req, "val_PROFL" , ""));
		attr.setRls_RETDS(getRequestParam(req, "rls_RETDS" , ""));
		attr.setVal_RETDS(getRequestParam(req, "val_RETDS" , ""));
		attr.setRls_PRCRT(getRequestParam(req, "rls_PRCRT" , ""));
		attr.setVal_PRCRT(getRequestParam(req, "val_PRCRT" , ""));
		// The parameter names keep the # of CSAPP#, while the Page setters use CSAPPP_.
		attr.setRls_CSAPPP_(getRequestParam(req, "rls_CSAPP#" , ""));
		attr.setVal_CSAPPP_(getRequestParam(req, "val_CSAPP#" , ""));
		attr.setRls_QTYPECR(getRequestParam(req, "rls_QTYPECR" , ""));
		attr.setVal_QTYPECR(getRequestParam(req, "val_QTYPECR" , ""));
		attr.setRls_CSAPPD(getRequestParam(req, "rls_CSAPPD" , ""));
		attr.setVal_CSAPPD(getRequestParam(req, "val_CSAPPD" , ""));
		attr.setRls_CALCULA001(getRequestParam(req, "rls_CALCULA001" , ""));
		attr.setVal_CALCULA001(getRequestParam(req, "val_CALCULA001" , ""));
		attr.setRls_CALCULA002(getRequestParam(req, "rls_CALCULA002" , ""));
		attr.setVal_CALCULA002(getRequestParam(req, "val_CALCULA002" , ""));
		attr.setRls_CALCULA003(getRequestParam(req, "rls_CALCULA003" , ""));
		attr.setVal_CALCULA003(getRequestParam(req, "val_CALCULA003" , ""));

		// setAdvSearchValues reads the pairs just set, so it must follow the setters above.
		attr.setAdvSearchValues(appfields);
		for (AppField fld : appfields) fld.value = getRequestParam(req, fld.name, null);

		return appfields;
	}

	/**
	 * Sets CALCULA002 on every row to the HTML-escaped *USER value from constCalc. The write at
	 * the top of the loop is overwritten by the one after constCalc, so each row keeps the value
	 * computed in its own pass.
	 */
	void doCalculation(HttpServletRequest req, List rows, List<AppField> appfields) {
		CalcUtil util = new CalcUtil();
		String workFld = "";
		String QTYPECR = "";
		String CALCULA001 = "";
		String CALCULA002 = "";
		String CALCULA003 = "";

		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			Field row = (Field)iter.next();
			row.setCALCULA002_o(util.htmlChar(CALCULA002));
			QTYPECR = row.getQTYPECR_o();
			CALCULA001 = row.getCALCULA001_o();
			CALCULA002 = util.constCalc(req, "*USER", _library);
			row.setCALCULA002_o(util.htmlChar(CALCULA002));

			CALCULA003 = row.getCALCULA003_o();

		}
	}

	/**
	 * Evaluates the *USER system value once per request and stores it on CALCULA002.
	 * CalcSystemValue then places field calcs into the statement that the query uses.
	 */
	void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
		CalcUtil util = new CalcUtil();
		String val = "";

		// app field calculation
 		val = util.constCalc(req, "*USER", _library);
		CalcSystemValue.setValue(appfields, "CALCULA002", val);
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);

	}

	/**
	 * Turns each raw _o value into its display string, using the edit settings found for that
	 * field name in appfields. With a user field list, the work goes to formatResultUser instead.
	 * CSAPP# is formatted through the CSAPPP_ accessors.
	 */
	void formatResult(List rows, List<AppField> appfields, List<AppField> userFields) {
		if (userFields != null) {
			formatResultUser(rows, appfields, userFields);
			return;
		}

		FormatNumber fmt = new NumberFormat();
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			Field row = (Field)iter.next();

			row.setRETRN(fmt.format(row.getRETRN_o(), "RETRN", appfields));

			row.setPROFL(fmt.format(row.getPROFL_o(), "PROFL", appfields));

			row.setRETDS(fmt.format(row.getRETDS_o(), "RETDS", appfields));

			row.setPRCRT(fmt.format(row.getPRCRT_o(), "PRCRT", appfields));

			row.setCSAPPP_(fmt.format(row.getCSAPPP__o(), "CSAPP#", appfields));

			row.setQTYPECR(fmt.format(row.getQTYPECR_o(), "QTYPECR", appfields));

			row.setCSAPPD(fmt.format(row.getCSAPPD_o(), "CSAPPD", appfields));

			row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));

			row.setCALCULA002(fmt.format(row.getCALCULA002_o(), "CALCULA002", appfields));

			row.setCALCULA003(fmt.format(row.getCALCULA003_o(), "CALCULA003", appfields));

		}
	}

	/**
	 * Builds a script that defines matchRow from the first row's formatted values, each escaped
	 * for JavaScript and single-quoted. The trailing comma is cut before closing, so a row gives
	 * var matchRow={"RETRN":'...',...,"CALCULA003":'...'}; and an empty list gives var
	 * matchRow={};.
	 */
	String firstRow(List<FieldRet> rows,List<AppField> appfields) {
		FormatNumber fmt = new NumberFormat();
		String val = "";
		String script = "var matchRow={";
		Iterator iter = rows.iterator();
		if (iter.hasNext()) {
			Field row = (Field)iter.next();
			val = fmt.format(row.getRETRN_o(),"RETRN",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"RETRN\":'" + val + "',";
			val = fmt.format(row.getPROFL_o(),"PROFL",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"PROFL\":'" + val + "',";
			val = fmt.format(row.getRETDS_o(),"RETDS",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"RETDS\":'" + val + "',";
			val = fmt.format(row.getPRCRT_o(),"PRCRT",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"PRCRT\":'" + val + "',";
			val = fmt.format(row.getCSAPPP__o(),"CSAPP#",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"CSAPP#\":'" + val + "',";
			val = fmt.format(row.getQTYPECR_o(),"QTYPECR",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"QTYPECR\":'" + val + "',";
			val = fmt.format(row.getCSAPPD_o(),"CSAPPD",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"CSAPPD\":'" + val + "',";
			val = fmt.format(row.getCALCULA001_o(),"CALCULA001",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"CALCULA001\":'" + val + "',";
			val = fmt.format(row.getCALCULA002_o(),"CALCULA002",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"CALCULA002\":'" + val + "',";
			val = fmt.format(row.getCALCULA003_o(),"CALCULA003",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"CALCULA003\":'" + val + "',";

		}
		script = script.trim();
		if (script.endsWith(",")) {
			script = script.substring(0, script.length()-1);
		}
		script += "};";

		return script;
	}

	/**
	 * Runs only when return data is requested. The same ReturnDataField objects are refilled for
	 * each row, so arrayData is called right after filling to store that row's own string in
	 * rtndata.
	 */
	void setReturnData(List<FieldRet> rows, PageAttr attr) {
		if (!attr.returnData.needReturnData()) return;
		List<ReturnDataField> returnFlds = attr.returnData.getReturnData();
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			Field row = (Field)iter.next();
			int n = returnFlds.size();
			for (int i = 0; i < n;i++) {
				ReturnDataField rdf = returnFlds.get(i);
				rdf.setValue(fieldValue2(rdf.getSafieldName(),row));

			}
			row.setRtndata(attr.returnData.arrayData());
		}
		return;
	}

	/**
	 * Returns the formatted display value, not the raw one, for an exact, case-sensitive external
	 * field name. Unknown names are logged and give an empty string.
	 */
	protected String fieldValue2(String name,FieldRet rowr) {
		Field row = (Field)rowr;
		if (name.equals("RETRN")) return row.getRETRN();
		if (name.equals("PROFL")) return row.getPROFL();
		if (name.equals("RETDS")) return row.getRETDS();
		if (name.equals("PRCRT")) return row.getPRCRT();
		if (name.equals("CSAPP#")) return row.getCSAPPP_();
		if (name.equals("QTYPECR")) return row.getQTYPECR();
		if (name.equals("CSAPPD")) return row.getCSAPPD();
		if (name.equals("CALCULA001")) return row.getCALCULA001();
		if (name.equals("CALCULA002")) return row.getCALCULA002();
		if (name.equals("CALCULA003")) return row.getCALCULA003();
		log.info("no such fld: "+ name  + " in retrieval. return blank.");
		return "";
	}
						
	/**
	 * Builds one value/description pair per row from the configured listValue and listDesc fields.
	 * When only one side has a value, it fills both; for example, listValue RETRN with no listDesc
	 * gives the RETRN display value twice.
	 */
	List<String[]> dropdownColumn(List<FieldRet> rows, List<AppField> appfields) {
		List<String[]> cols = new ArrayList<String[]>();
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			String[] arr = new String[2];
			Field row = (Field)iter.next();
			if (_appConfig.listValue != null) arr[0] = Utils.fldValue(fieldValue2(_appConfig.listValue, row));
			if (_appConfig.listDesc != null) arr[1] = Utils.fldValue(fieldValue2(_appConfig.listDesc, row));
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
					arr[0] = row.getRETRN();
					arr[1] = row.getRETDS();
					cols.add(arr);
				}
			}
		}

		return cols;
	}

	/**
	 * Maps each result row into a Field, either by the user field list or by fixed column
	 * positions.
	 */
	static class Mapper  extends ResultMapper {

		private List<AppField> userFields;
		
		public Mapper(List<AppField>userFields) {
			this.userFields = userFields;
		}

		public Mapper() {
		}
		
		/**
		 * In user-field mode, calc fields that are not simple calcs take no column, so later
		 * positions shift: if the second user field is such a calc, the third field reads column
		 * 2. Date and time values go to setValue_o overloads that Field leaves empty.
		 */
		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException {

			Field row = new Field();
			
			if (userFields != null) {
				int seq = 0;

 				for (AppField uf : userFields) {
					if (uf.isCalc && !uf.isSimpleCalc) continue;
					seq++;
					if (uf.isTrueDate()) {
						row.setValue_o(uf.realName(),rs.getDate(seq));
					} else if (uf.isTrueTime()) {
						row.setValue_o(uf.realName(),rs.getTime(seq));
					} else if (uf.isAlpha()) {
						row.setValue_o(uf.realName(),rs.getString(seq));
					} else {
						BigDecimal bg = Util.checkNull(rs.getDouble(seq));
						row.setValue_o(uf.realName(),bg);
					}

 				}
 				return row;
			}

			// Fixed mode reads columns 1 to 9 in the appFields order minus CALCULA002, which has
			// no SQL column and is filled by doCalculation. The select list must keep that order.
			row.setRETRN_o(Util.checkNull(rs.getDouble(1)));

			row.setPROFL_o(rs.getString(2));

			row.setRETDS_o(rs.getString(3));

			row.setPRCRT_o(rs.getString(4));

			row.setCSAPPP__o(Util.checkNull(rs.getDouble(5)));

			row.setQTYPECR_o(rs.getString(6));

			row.setCSAPPD_o(rs.getString(7));

			row.setCALCULA001_o(rs.getString(8));

			row.setCALCULA003_o(rs.getString(9));


			return row;
		}

	}

	/**
	 * Holds one result row. Each column has a display string, starting empty, and a raw _o value,
	 * which is BigDecimal zero for RETRN and CSAPP# and an empty string otherwise. The Mapper and
	 * setValue_o fill the raw side, while formatResult and setValue fill the display side.
	 */
	public static class Field extends FieldRet {

		private final static long serialVersionUID = 1L;

		private String RETRN = "";

		private BigDecimal RETRN_o = new BigDecimal(0);

		private String PROFL = "";

		private String PROFL_o = "";

		private String RETDS = "";

		private String RETDS_o = "";

		private String PRCRT = "";

		private String PRCRT_o = "";

		private String CSAPPP_ = ""; // CSAPP#

		private BigDecimal CSAPPP__o = new BigDecimal(0);

		private String QTYPECR = "";

		private String QTYPECR_o = "";

		private String CSAPPD = "";

		private String CSAPPD_o = "";

		private String CALCULA001 = "";

		private String CALCULA001_o = "";

		private String CALCULA002 = "";

		private String CALCULA002_o = "";

		private String CALCULA003 = "";

		private String CALCULA003_o = "";

		/**
		 * Return data for the row as produced by arrayData; it stays [] when no return data was
		 * requested.
		 */
		private String rtndata = "[]";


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


		public String getPROFL() {
			return PROFL;
		}

		public void setPROFL(String value) {
			this.PROFL = value;
		}

		public String getPROFL_o() {
			return PROFL_o;
		}

		public void setPROFL_o(String value) {
			this.PROFL_o = value;
		}


		public String getRETDS() {
			return RETDS;
		}

		public void setRETDS(String value) {
			this.RETDS = value;
		}

		public String getRETDS_o() {
			return RETDS_o;
		}

		public void setRETDS_o(String value) {
			this.RETDS_o = value;
		}


		public String getPRCRT() {
			return PRCRT;
		}

		public void setPRCRT(String value) {
			this.PRCRT = value;
		}

		public String getPRCRT_o() {
			return PRCRT_o;
		}

		public void setPRCRT_o(String value) {
			this.PRCRT_o = value;
		}


		public String getCSAPPP_() {
			return CSAPPP_;
		}

		public void setCSAPPP_(String value) {
			this.CSAPPP_ = value;
		}

		public BigDecimal getCSAPPP__o() {
			return CSAPPP__o;
		}

		public void setCSAPPP__o(BigDecimal value) {
			this.CSAPPP__o = value;
		}


		public String getQTYPECR() {
			return QTYPECR;
		}

		public void setQTYPECR(String value) {
			this.QTYPECR = value;
		}

		public String getQTYPECR_o() {
			return QTYPECR_o;
		}

		public void setQTYPECR_o(String value) {
			this.QTYPECR_o = value;
		}


		public String getCSAPPD() {
			return CSAPPD;
		}

		public void setCSAPPD(String value) {
			this.CSAPPD = value;
		}

		public String getCSAPPD_o() {
			return CSAPPD_o;
		}

		public void setCSAPPD_o(String value) {
			this.CSAPPD_o = value;
		}


		public String getCALCULA001() {
			return CALCULA001;
		}

		public void setCALCULA001(String value) {
			this.CALCULA001 = value;
		}

		public String getCALCULA001_o() {
			return CALCULA001_o;
		}

		public void setCALCULA001_o(String value) {
			this.CALCULA001_o = value;
		}


		public String getCALCULA002() {
			return CALCULA002;
		}

		public void setCALCULA002(String value) {
			this.CALCULA002 = value;
		}

		public String getCALCULA002_o() {
			return CALCULA002_o;
		}

		public void setCALCULA002_o(String value) {
			this.CALCULA002_o = value;
		}


		public String getCALCULA003() {
			return CALCULA003;
		}

		public void setCALCULA003(String value) {
			this.CALCULA003 = value;
		}

		public String getCALCULA003_o() {
			return CALCULA003_o;
		}

		public void setCALCULA003_o(String value) {
			this.CALCULA003_o = value;
		}


		public String getRtndata() { return rtndata; }

		public void setRtndata(String rtndata)	{ this.rtndata = rtndata; }

		/**
		 * Display values keyed by external field name, so the key is CSAPP# rather than CSAPPP_.
		 */
		@Override
		public HashMap<String, String> getRowAsMap() {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("RETRN", this.RETRN);
			map.put("PROFL", this.PROFL);
			map.put("RETDS", this.RETDS);
			map.put("PRCRT", this.PRCRT);
			map.put("CSAPP#", this.CSAPPP_);
			map.put("QTYPECR", this.QTYPECR);
			map.put("CSAPPD", this.CSAPPD);
			map.put("CALCULA001", this.CALCULA001);
			map.put("CALCULA002", this.CALCULA002);
			map.put("CALCULA003", this.CALCULA003);
			return map;
		}

		/**
		 * Raw values for the text fields only. RETRN, CSAPP# and unknown names give null, and
		 * getNumFieldValue covers the two numeric fields.
		 */
		@Override
		public String getFieldValue(String name) {
			if (name.equals("PROFL")) return this.PROFL_o;
			if (name.equals("RETDS")) return this.RETDS_o;
			if (name.equals("PRCRT")) return this.PRCRT_o;
			if (name.equals("QTYPECR")) return this.QTYPECR_o;
			if (name.equals("CSAPPD")) return this.CSAPPD_o;
			if (name.equals("CALCULA001")) return this.CALCULA001_o;
			if (name.equals("CALCULA002")) return this.CALCULA002_o;
			if (name.equals("CALCULA003")) return this.CALCULA003_o;
			return null;
		}

		/**
		 * No field in this row is a date, so every name gives null.
		 */
		public Date getDateFieldValue(String name) {
			return null;
		}

		/**
		 * RETRN and CSAPP# return their raw numbers, and any other name gives zero, not null.
		 */
		@Override
		public BigDecimal getNumFieldValue(String name) {
			if (name.equals("RETRN")) return this.RETRN_o;
			if (name.equals("CSAPP#")) return this.CSAPPP__o;
			return new BigDecimal(0);
		}

		/**
		 * Sets a display string by external name; unknown names are ignored.
		 */
		public void setValue(String name,String value) {
			if (name.equals("RETRN")) {
				setRETRN(value);return;
			}
			if (name.equals("PROFL")) {
				setPROFL(value);return;
			}
			if (name.equals("RETDS")) {
				setRETDS(value);return;
			}
			if (name.equals("PRCRT")) {
				setPRCRT(value);return;
			}
			if (name.equals("CSAPP#")) {
				setCSAPPP_(value);return;
			}
			if (name.equals("QTYPECR")) {
				setQTYPECR(value);return;
			}
			if (name.equals("CSAPPD")) {
				setCSAPPD(value);return;
			}
			if (name.equals("CALCULA001")) {
				setCALCULA001(value);return;
			}
			if (name.equals("CALCULA002")) {
				setCALCULA002(value);return;
			}
			if (name.equals("CALCULA003")) {
				setCALCULA003(value);return;
			}
			
		}
		/**
		 * Sets raw text values by name. RETRN and CSAPP# are not handled here, since their raw
		 * values are BigDecimal.
		 */
		public void setValue_o(String name,String value) {
			if (name.equals("PROFL")) {
				setPROFL_o(value);return;
			}
			if (name.equals("RETDS")) {
				setRETDS_o(value);return;
			}
			if (name.equals("PRCRT")) {
				setPRCRT_o(value);return;
			}
			if (name.equals("QTYPECR")) {
				setQTYPECR_o(value);return;
			}
			if (name.equals("CSAPPD")) {
				setCSAPPD_o(value);return;
			}
			if (name.equals("CALCULA001")) {
				setCALCULA001_o(value);return;
			}
			if (name.equals("CALCULA002")) {
				setCALCULA002_o(value);return;
			}
			if (name.equals("CALCULA003")) {
				setCALCULA003_o(value);return;
			}
			
		}

		/**
		 * No field holds a date, time or timestamp, so these overloads store nothing.
		 */
		public void setValue_o(String name,Date value) {
		}
		public void setValue_o(String name,Time value) {
		}
		public void setValue_o(String name,Timestamp value) {
		}
		/**
		 * Only the two numeric fields accept a BigDecimal; other names are ignored.
		 */
		public void setValue_o(String name,BigDecimal value) {
			if (name.equals("RETRN")) {
				setRETRN_o(value);return;
			}
			if (name.equals("CSAPP#")) {
				setCSAPPP__o(value);return;
			}
			
		}
	}

	/**
	 * Request-scoped page state: an rls_ and val_ pair per field from the advanced search form,
	 * plus the tables and fields defined below.
	 */
	public static class Page extends PageAttr {

		private final static long serialVersionUID = 1L;

		private String rls_RETRN = "";

		private String val_RETRN = "";

		private String rls_PROFL = "";

		private String val_PROFL = "";

		private String rls_RETDS = "";

		private String val_RETDS = "";

		private String rls_PRCRT = "";

		private String val_PRCRT = "";

		private String rls_CSAPPP_ = "";

		private String val_CSAPPP_ = "";

		private String rls_QTYPECR = "";

		private String val_QTYPECR = "";

		private String rls_CSAPPD = "";

		private String val_CSAPPD = "";

		private String rls_CALCULA001 = "";

		private String val_CALCULA001 = "";

		private String rls_CALCULA002 = "";

		private String val_CALCULA002 = "";

		private String rls_CALCULA003 = "";

		private String val_CALCULA003 = "";


		public Page() {
			setFiles();
		}

		/**
		 * Passes each field's rls_ and val_ pair to setSearchValue under the field's external
		 * name.
		 */
		public void setAdvSearchValues(List fields) {
			setSearchValue(fields,"RETRN",rls_RETRN,val_RETRN);
			setSearchValue(fields,"PROFL",rls_PROFL,val_PROFL);
			setSearchValue(fields,"RETDS",rls_RETDS,val_RETDS);
			setSearchValue(fields,"PRCRT",rls_PRCRT,val_PRCRT);
			setSearchValue(fields,"CSAPP#",rls_CSAPPP_,val_CSAPPP_);
			setSearchValue(fields,"QTYPECR",rls_QTYPECR,val_QTYPECR);
			setSearchValue(fields,"CSAPPD",rls_CSAPPD,val_CSAPPD);
			setSearchValue(fields,"CALCULA001",rls_CALCULA001,val_CALCULA001);
			setSearchValue(fields,"CALCULA002",rls_CALCULA002,val_CALCULA002);
			setSearchValue(fields,"CALCULA003",rls_CALCULA003,val_CALCULA003);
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

		public String getRls_QTYPECR() {
			return this.rls_QTYPECR;
		}

		public void setRls_QTYPECR(String rls) {
			this.rls_QTYPECR = rls;
		}

		public String getVal_QTYPECR() {
			return this.val_QTYPECR;
		}

		public void setVal_QTYPECR(String val) {
			this.val_QTYPECR = val;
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

		public String getRls_CALCULA001() {
			return this.rls_CALCULA001;
		}

		public void setRls_CALCULA001(String rls) {
			this.rls_CALCULA001 = rls;
		}

		public String getVal_CALCULA001() {
			return this.val_CALCULA001;
		}

		public void setVal_CALCULA001(String val) {
			this.val_CALCULA001 = val;
		}

		public String getRls_CALCULA002() {
			return this.rls_CALCULA002;
		}

		public void setRls_CALCULA002(String rls) {
			this.rls_CALCULA002 = rls;
		}

		public String getVal_CALCULA002() {
			return this.val_CALCULA002;
		}

		public void setVal_CALCULA002(String val) {
			this.val_CALCULA002 = val;
		}

		public String getRls_CALCULA003() {
			return this.rls_CALCULA003;
		}

		public void setRls_CALCULA003(String rls) {
			this.rls_CALCULA003 = rls;
		}

		public String getVal_CALCULA003() {
			return this.val_CALCULA003;
		}

		public void setVal_CALCULA003(String val) {
			this.val_CALCULA003 = val;
		}



		/**
		 * Defines the ten fields in the order the fixed-mode Mapper reads them, with CALCULA002
		 * having no column there. Each call builds new AppField objects for the list.
		 */
		public List<AppField> appFields() {

			AppField fld = null;
			List<AppField> fields = new ArrayList<AppField>();

			fld = new AppField("RETRN", 5, "00", "B", " ", " ", 1, "", "App","####");
			// The only key. It gives the initial sort in doGet and matches the RETRN ASC sort in
			// getMobileModel.
			fld.setKey(1, "ASC", null, null);
			fields.add(fld);

			fld = new AppField("PROFL", 10, "  ", "O", " ", " ", 1, "", "Profile","");
			fields.add(fld);

			fld = new AppField("RETDS", 100, "  ", "B", " ", " ", 1, "", "Description","");
			fields.add(fld);

			fld = new AppField("PRCRT", 10, "  ", "B", " ", " ", 1, "", "Created By","");
			fields.add(fld);

			fld = new AppField("CSAPP#", 3, "00", "O", " ", " ", 1, "", "C/S Appl. Type#","####");
			fields.add(fld);

			fld = new AppField("QTYPECR", 1, "  ", "Y", " ", " ", 0, "", "App Type I/R/S/M","");
			// QTYPECR is an SQL calc whose value is the constant 'R'.
			fld.setCalc(true, "sql calc", "sql", "Y");
			fld.setCalc("", "'R'");
			fields.add(fld);

			fld = new AppField("CSAPPD", 50, "  ", "B", " ", " ", 2, "", "Template","");
			fields.add(fld);

			fld = new AppField("CALCULA001", 300, "  ", "N", " ", " ", 0, "", "Search Field","");
			fld.setCalc(true, "sql calc", "sql", "N");
			// Uses || concatenation, and doGet swaps in a concat call on MySQL and SQL Server.
			fld.setCalc("", "T01.[RETDS] || ' ' || T01.[PRCRT] || ' ' || T02.[CSAPPD]");
			fields.add(fld);

			fld = new AppField("CALCULA002", 50, "  ", "N", " ", " ", 0, "", "Current User","");
			// Not an SQL calc: its *USER value comes from setSystemValues and doCalculation, and
			// the fixed Mapper reads no column for it.
			fld.setCalc(false, "*USER", "sys", "N");
			fields.add(fld);

			fld = new AppField("CALCULA003", 50, "  ", "N", " ", " ", 0, "", "Secure By Developer","");	
			fld.setCalc(true, "sql calc", "sql", "N");
			fld.setCalc("T01.[PROFL];IB;'';;1", "CALCULA002");
			// doGet replaces the expression of this field's first calc element with the login user
			// in quotes before adding the security condition.
			fld.setCalc("", "T01.[PROFL]");		
			fields.add(fld);

			addLogicals(fields);

			return fields;
		}

		/**
		 * sqlFiles holds the primary table at index 0 and each join table at its index plus one,
		 * giving T01 then T02 here. The left outer join keeps T01 rows that have no matching T02
		 * row, leaving their T02 columns such as CSAPPD null. No logicals and no extra where
		 * clause are set.
		 */
		void setFiles() {
		
			String sqlFile = "GARTANIA.FENNELIN24 T01";
			boolean hasJoinFile = true;

			String sqlJoinType = " left outer join";
			String[] sqlJoinFile = {"MRCAPPLLIB.FENNELIN88 T02"};
			String[] sqlJoins = {"T01.CSAPP#=T02.CSAPP# AND T01.QTYPECR=T02.CSMODL "};
			String[] logicals = new String[0];
			String[] logicalFields = new String[0];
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

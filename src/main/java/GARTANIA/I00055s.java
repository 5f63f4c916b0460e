/*
 * Serves a multiple-record inquiry over table T01, left-outer-joined to T02, and answers each GET
 * in the form the request asks for: a dropdown or other string, one row as a JavaScript object, a
 * PDF, JSON for a mobile client, or a page built from a template. doGet builds or reuses an SQL
 * statement kept in the session and applies search and sort changes to it. It adds a row-security
 * condition fetched from another servlet, runs the query through Mapper into Field rows, then
 * fills, formats and returns those rows. Page carries the request state, the field definitions and
 * the table join. Field holds each row as raw "_o" values next to their display strings.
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
 Multiple record inquiry (Type I)
 */
public class I00055s extends RetrievalServlet {

	private static final long serialVersionUID = 1L;

	private Logger log = LogManager.getLogger(I00055s.class);

	/**
	 * Steps run in a fixed order, and many of them end the request early once a response has been
	 * written. First the request is applied to a fresh field list and the early-exit handlers run.
	 * Then the SQL statement is chosen (new on first use, else a clone of the session copy) and
	 * gets search, sort, system-value and security changes. After the query, rows are calculated,
	 * formatted and given return data. The request type then picks the output.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		log.info("=====> " + _library + "/" + _appName + " starts...");
		
		// working storage. You might save some intermediate info into it.
		Page attr = new Page();

		// copy Appfields and incorporate field change directions
		//
		List appfields = applyRequestsToAppfields(request, response, attr);

		
		// if the request has already been answered, just return.
		String msg0 = getRequests(request, response, attr);
		// A non-null result means getRequests has already written the response, so nothing more
		// may be sent.
		if (msg0 != null) {return;}

		// these database types build the search field with concat() instead of ||
		if (_appConfig.dbtype == Platform.MYSQL || _appConfig.dbtype == Platform.MS_SQL_SERVER) {
			// Only the first calculation element of CALCULA001 is replaced, and the loop stops at
			// the first match. The field list is built fresh for each request by Page.appFields,
			// so this change never carries over to a request on another database type.
			for (Object obj : appfields) {
				AppField appField = (AppField) obj;
				if (!appField.name.equals("CALCULA001")) {
					continue;
				}
				CalcElement calcEl = appField.calcElements.get(0);
				calcEl.setCalcExpr("concat(T01.[RETDS], ' ', T01.[PRCRT], ' ', T02.[CSAPPD])");
				break;
			}
		}
		
		HttpSession session = request.getSession();


		ServletContext context = getServletContext(); 

		// The view is keyed by library, app name and "s", giving "GARTANIA.I00055s". A non-zero
		// return from runUserDefinedView means the view logic has already redirected, so the
		// request ends there.
		UserDefinedView myView = new UserDefinedView(request, response, context, _library + "." + _appName + "s", getVisitor(request).getLoginUser());

		int redirected = myView.runUserDefinedView(session);
		if (redirected != 0) {return;}


		// apply user specs
		//
		redirected = UserSpecUtil.getUserSpecData(attr, context, request, _library, _appName, appfields, _appConfig.enableUdViews, getUser(request), response);
		// As with the user-defined view, a non-zero result means the response was already
		// redirected.
		if (redirected != 0) {return;}
		
		// Request type 10 returns only the field description from getMobileModel. No query is
		// built or run for it.
		if (attr.requestType == 10) { // return MobileModel as model
			MobileModel mm = getMobileModel();
			sendDataModelResponse(response, mm);
			return;
		}

		//pick up user-selected fields
		//
		List<String> userFlds = UserSpecUtil.userFields(attr.userSpec);
		// When userFlds stays null the default Mapper reads the fixed nine-column layout.
		// Otherwise the Mapper reads columns in the order of the selected fields.
		userFlds = UserSpecUtil.addAppFields(userFlds, _fieldsUsedInAppcAndObject);
		
		List<AppField> userFields = null;
		
		DbQuery query = new DbQuery(new Mapper());
		
		if (userFlds != null) {
			userFields = AppField.userFields(userFlds, appfields);
			query = new DbQuery(new Mapper(userFields));
		}
		


		// Set some basic variables
		//
		// ---------------------------------
		if (session.isNew()) {
			// Either a new session or a missing stored statement forces first-time handling, so a
			// statement lost from the session is rebuilt from getInitSql instead of being read as
			// null.
			attr.isFirstTime = true;
		}

		if (session.getAttribute(_sessionKeyForStmt) == null) {
			attr.isFirstTime = true;
		}

		// With init set to 1, the page cache is reset and the configuration is reloaded before any
		// configuration error is checked.
		if (attr.init == 1) {
			PageMaker.reset();
			loadAppConfig(null, null);
		}
		
		checkReload(attr, request);

		// stop on a configuration error
		//
		if (_appConfig.errorMsg != null) {
			// A configuration error ends every request with status 500 before any SQL is built.
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
			return;
		}


		// string request
		//
		if (Constants.stringRequest(attr.requestType)) {
			// An AJAX dropdown request returns without a body when ajaxitems is 0. Other dropdown
			// types, and AJAX dropdowns when ajaxitems is set, fall through and are answered after
			// the query. All remaining string requests are handled entirely by doStringRequest.
			if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0) {
				return;
			}
			if (Constants.dropdownRequest(attr.requestType)) {}
			else if (attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN) {
				doStringRequest(request, response, attr, appfields);
				return;
			}
		}
		
		// is this from import function? if so, do import
		String isImport = getRequestParam(request, "isimport", null);
		// An import arriving with isimport=y is treated as a first visit with no user action, so
		// the statement is rebuilt from the initial SQL.
		if (isImport != null) {
			if (isImport.equals("y")) {
				attr.userAction = 0;
				attr.isFirstTime = true;
			}
		}
		
		
		boolean authorized = true;
		
		// app level security. If the app itself is not authorized, bypass query. But go through the motion.
		//
		String appSec = appSec(request, _library, _appName);
		// An unauthorized app still runs through the rest of the method. authorized stays false,
		// which skips the security lookup and the query, so the page shows the message with no
		// rows.
		if (!appSec.equals("OK")) {
			authorized = false;
			attr.setMessage(appSec);
			setImageButtons(attr, 1, 1, 1, 1);
		}

		// checkerror enabled, then check edit error
		//
		boolean hasError = false;
		
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;

		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

		// sort_column, sort_type, sort_columns are changed below if
		// (attr->reorder). In detail, they should reflect what are on the
		// current page. if (firstTime) then the default is the key
		// if (attr.requestType == ajax) then.. the hidden fields are the best sources.
		//
		if (attr.isFirstTime) {
			// sqlstmtCopy is the same object as sqlstmt here, not a clone. The URL-driven changes
			// therefore land in the statement stored in the session on the next line.
			sqlstmt = getInitSql(attr);
			sqlstmtCopy = sqlstmt;
			// to take care of URL request
			if (attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN) {
				sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
			}
			session.setAttribute(_sessionKeyForStmt, sqlstmt);
			

			// default sort is the first key
			AppField firstKey = AppField.firstKey(appfields);
			// In appFields, RETRN is the only field given a key, set to ascending, so the first
			// page sorts on RETRN ascending.
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());
		} else {

			// On later requests the stored statement is used, unless use_udview is "1", in which
			// case it is rebuilt from the initial SQL.
			sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
			if (attr.getUse_udview().equals("1")) {
				sqlstmt = getInitSql(attr);
			}

			// The clone lets changeForPost alter this request's statement without touching the
			// session copy. The session copy changes only where it is stored again below.
			sqlstmtCopy = (SqlStatement) sqlstmt.clone();

			String ajaxFld = null;
			sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);

			// When the post brought no search input, no slnk and no external SQL, the statement
			// falls back to the initial SQL. The exception is a statement stored for ordering when
			// action 99 is non-zero, which keeps its order. The reset is stored in the session
			// except for AJAX dropdowns.
			if (sqlstmtCopy.hasInput == false && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null && !(sqlstmtCopy.storedForOrderby == true && getAction(request, 99) != 0)) {
				sqlstmtCopy = getInitSql(attr);
				if (getAction(request, 99) == 0) {
				}
				if (attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN) {
					session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
				}
			}

			// When a field fails its edit check, hasError later skips both the security lookup and
			// the query, so the page shows the field's error with no rows.
			hasError = _formEditor.check(appfields);
			if (hasError) {
				AppField fld = AppField.errorField(appfields);
				attr.setMessage(msgContent(fld.editError, fld.desc));
				setImageButtons(attr, 1, 1, 1, 1);
			}
		}

		// A column reorder reads sort_typ from the request. changeOrderby returns the sort type
		// now in effect, and the statement is saved so the order stays on later requests.
		if (attr.reorder != null && attr.reorder.equals("Y")) {

			// this is used to make the system remember the correct sort_type
			attr.setSort_type(getRequestParam(request, "sort_typ", ""));

			String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());

			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);

		}

		// This must run before the query so that the current-user value of CALCULA002 is placed
		// into the statement.
		setSystemValues(request, appfields, sqlstmtCopy);
		setSelectedForAdvSearch(appfields, attr);
		setGreyNames(appfields, attr);

		// The list starts empty so the calculation, formatting and output steps still work when
		// the query is skipped.
		List<FieldRet> records = new ArrayList<FieldRet>();

		// By default this shows the stored statement's text. It is replaced by the SQL actually
		// executed when the query runs, and it goes to setDebugData.
		String dspsql =	sqlstmt.sqlstmt;

		//set dynamic security view (start)
		if (!hasError && authorized) {
			// The row-security condition is produced by another servlet, called with reqtype=2,
			// the login user and datatype 1.
			String url1 = "GARTANIA.I00008s";
			int dttp1 = 1;

			String securityCol1 = "CALCULA003".trim();
			// Single quotes in the login user are doubled and the result is quoted as an SQL
			// literal, so O'Neil becomes 'O''Neil'.
			String currentUser = "'" + StringUtils.replace(getVisitor(request).getLoginUser(), "'", "''") + "'";
			
			// CALCULA003's first calculation element becomes that user literal before the security
			// change is applied to it.
			for (Object obj : appfields) {
				AppField appField = (AppField) obj;
				if (appField.name.equals("CALCULA003")) {
					CalcElement calcEl = appField.calcElements.get(0);	// assuming one element only?
					calcEl.setCalcExpr(currentUser);
					break;
				}
			}
			
			url1 += "?reqtype=2&mrcuser=" + 
							getVisitor(request).getLoginUser() +
							"&datatype=" + dttp1;

			// The output of the URL call becomes condition1, which ChangeForAdvLvlSec applies to
			// the statement through column CALCULA003.
			String condition1 = Utils.importForUrl(request, response, url1);
			
			
			sqlbuilder.clientSql(new ChangeForAdvLvlSec(appfields, attr, sqlstmtCopy, condition1, securityCol1));
		}
		// set dynamic security view (end)

		// provide default values for retrieval
		//
		if (!hasError && authorized) {
			// AJAX dropdown requests never query here. They reach doAjaxRequest below with an
			// empty row list.
			if (attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN) {// if ajax, noquery
				CheckSecureBy(request, sqlstmtCopy, attr);
				QueryObj queryobj = new QueryObj();

				// Suppressed data leaves the result empty and shows the please-make-selection
				// message instead of record-does-not-exist.
				boolean suppressData = Utils.suppressData(request, _appConfig.suppressDataOnStartup);
				if (!suppressData) {
					// _query is a field of the servlet instance that serves every request. Setting
					// it and running the query under one lock keeps another request from swapping
					// in its own Mapper between the two steps.
					synchronized (this) {
						_query = query;
						runQuery(queryobj, sqlstmtCopy, attr);
					}
					records = queryobj.getListResult();
					dspsql = queryobj.getSql().sqlstmt;
				} else {
					setImageButtons(attr, 1, 1, 1, 1);
				}
				
				// A query error message takes priority. The empty-result messages appear only when
				// no error was reported.
				String runError = queryobj.getError();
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
		}

		// calculate query results (calulated fields)
		//
		doCalculation(request, records, appfields);

		// format query results (include calculated fields). e.g. $xxx,xxx.xx
		//
		formatResult(records, appfields, userFields);

		// This runs after formatting, because the return data is read from the formatted display
		// strings.
		setReturnData(records, attr);
		
		// string request
		//
		if (attr.requestType == Constants.REQ_SET_RESULTSET_SESSION) {
			// The row list is stored in the session, and nothing else is sent.
			setResultsetInSession(session, response, records);
			return;
		}

		// Only requests that are string requests but not AJAX dropdowns reach this point. Others
		// returned earlier through doStringRequest.
		if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN) {// ajax request
			doAjaxRequest(request, response, attr, appfields);
			return;
		}
		

		// Dropdown string requests reach this point and are answered with the value and
		// description pairs built from the rows.
		if (Constants.stringRequest(attr.requestType)) {// string request
			List<String[]> drops = dropdownColumn(records, appfields);
			String dropdownList = dropdownList(drops, request);
			sendStringToHttpRequester(response, dropdownList);
			return;
		}

		// The reply is the JavaScript text built by firstRow from the first row only.
		if (attr.requestType == Constants.REQ_SINGLE_ROW_IN_ARRAY) {// string request. e.g. urlforpopup
			String str = firstRow(records, appfields);
			sendStringToHttpRequester(response, str);
			return;
		}

		String inputPdf = _appConfig.PDFFile;
		
		// A placeholder token in the configured PDF path is replaced with the root directory the
		// utility finds through the servlet context.
		int pos = inputPdf.indexOf("${mpower}");
		if (pos >= 0) {
			String mpowerRoot = Utils.mpowerRoot(context);
			inputPdf = StringUtils.replace(inputPdf, "${mpower}",  mpowerRoot);
		}
		
		// A non-blank PDF setting replaces the page output entirely.
		if (inputPdf != null && !inputPdf.trim().equals("")) {
			String pdf = getRequestParam(request, "pdf", null);
			String varOnly = _appConfig.PDFFileVariablesOnly;

			// With no pdf parameter, and variables-only not set to "1", the rows are merged into
			// the PDF. Otherwise only the PDF's field names are returned as a string.
			if (pdf == null && (varOnly == null || !varOnly.equals("1"))) {
				String outPdf = insertDataIntoPDF(appfields, records, request);

				// When a filename parameter is present, a message is sent and the request ends
				// without writing the PDF to the response.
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

			String pdfs = PDFUtil.pdfFields(inputPdf);

			sendStringToHttpRequester(response, pdfs);

			return;
		}
		
		// From this point on, the map is the data the page template and the mobile JSON read.
		Map<String, Object> pageDataMap = setDataForPage(records, request, response);


		int rows = records.size();
		// With no rows, empty Field objects stand in, so template variables still resolve to blank
		// strings. With rows, row0 is the first record and row is the last.
		Field f0 = (rows > 0 ? (Field) records.get(0) : new Field());
		Field fl = (rows > 0 ? (Field) records.get(rows - 1) : new Field());
		pageDataMap.put("row0", f0);// for variables on page
		pageDataMap.put("row", fl);// for variables on page
		pageDataMap.put("page", attr);// for variables on page
		pageDataMap.put("view_select_list", myView.viewSelectList); // user defined views


		// Missing session values become empty strings, so the page never receives null for these
		// two keys.
		String qtypeFromSession = (String) session.getAttribute("keyqtype001"); 
		String retrnFromSession = (String) session.getAttribute("keyappnumber001"); 
		if (qtypeFromSession == null) {qtypeFromSession = "";}
		if (retrnFromSession == null) {retrnFromSession = "";}

		pageDataMap.put("currentAppQtype", qtypeFromSession);
		pageDataMap.put("currentAppRetrn", retrnFromSession);
		
		setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);

		// With mobiledata=1, a JSON document of the table rows, menu link, model and last row is
		// sent in place of the page.
		int mobileData = Util.getRequestParam(request, "mobiledata", 0);
		if (mobileData == 1) {
			@SuppressWarnings("unchecked")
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

		// A non-blank page name from the request overrides the default skeleton template.
		PageMaker pageMaker = new PageMaker();
		String userSkeleton = _skeleton;
		if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
			userSkeleton = attr.getPageName();
		}
		StringWriter writer = new StringWriter();
		String path = getServletContext().getRealPath("");
		String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path, attr.getPreview());
		// A message from makePage fails the request only when nothing was written. A page that
		// rendered with warnings is still sent.
		if (msg != null && writer.toString().length() == 0) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
			return;
		}

		// After the page is sent, cleanup runs and the end of the request is logged.
		String pageOutput = transformHtml(writer, attr, pageDataMap, request);

		Utils.sendPage(pageOutput, request, response, getServletContext(), attr.getDebug());

		cleanup(request, response);

		log.info("  -----> " + _library + "/" + _appName + " ends.");

	}

	/**
	 * Sets this servlet's identity fields and an empty list of extra fields. It also sets a
	 * default query whose Mapper reads the fixed column layout.
	 */
	public void initApplicationAttributes() {
  		_appName = "I00055";
		_appNumber = 55;
		_library = "GARTANIA";
		_tplDescr = "Web 2.0 Multiple Record Inquiry Servlet";

		String[] flds = new String[0];
		_fieldsUsedInAppcAndObject = Arrays.asList(flds);

		_query = new DbQuery(new I00055s.Mapper());
	}

	/**
	 * Describes the data model for mobile clients without running any query.
	 */
	public MobileModel getMobileModel() {
		MobileModel mm = new MobileModel();

		// The four arrays are parallel, one entry per field at the same index. Adding a field
		// means adding an entry to each array.
		String fields[] =     {"RETRN", "PROFL", "RETDS", "PRCRT", "CSAT#", "QTYPECM", "CSAPPD", "CALCULA001", "CALCULA002", "CALCULA003"};
		String fieldTypes[] = {"NUMERIC", "TEXT", "TEXT", "TEXT", "NUMERIC", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT"};
		String fieldDescs[] = {"App", "Profile", "Description", "Created By", "CSAT#", "App Type I/R/S/M", "Template", "Search Field", "Current User", "Secure By Developer"};
		// Only RETRN, RETDS, PRCRT, QTYPECM and CSAPPD are marked "1" for display. The empty keys
		// array holds no field names even though RETRN is the key in appFields.
		String displayFields[] = {"1", "0", "1", "1", "0", "1", "1", "0", "0", "0"};

		String keys[] = {};
		String sort[] = {"RETRN ASC"};
		String appType = "I";

		mm.setModel("GARTANIA_I00055s");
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
	 * Builds a fresh field list for this request, stores every advanced-search rule and value pair
	 * on attr, and applies those pairs to the fields. It then sets each field's value from the
	 * request parameter of the same name, or null when that parameter is absent.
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
		// The request parameter keeps the "#" of CSAT#, while the Page property is named CSATP_.
		attr.setRls_CSATP_(getRequestParam(req, "rls_CSAT#", ""));
		attr.setVal_CSATP_(getRequestParam(req, "val_CSAT#", ""));
		attr.setRls_QTYPECM(getRequestParam(req, "rls_QTYPECM", ""));
		attr.setVal_QTYPECM(getRequestParam(req, "val_QTYPECM", ""));
		attr.setRls_CSAPPD(getRequestParam(req, "rls_CSAPPD", ""));
		attr.setVal_CSAPPD(getRequestParam(req, "val_CSAPPD", ""));
		attr.setRls_CALCULA001(getRequestParam(req, "rls_CALCULA001", ""));
		attr.setVal_CALCULA001(getRequestParam(req, "val_CALCULA001", ""));
		attr.setRls_CALCULA002(getRequestParam(req, "rls_CALCULA002", ""));
		attr.setVal_CALCULA002(getRequestParam(req, "val_CALCULA002", ""));
		attr.setRls_CALCULA003(getRequestParam(req, "rls_CALCULA003", ""));
		attr.setVal_CALCULA003(getRequestParam(req, "val_CALCULA003", ""));

		// This must follow the setters above, since setAdvSearchValues reads the pairs they
		// stored.
		attr.setAdvSearchValues(appfields);

		for (AppField fld : appfields) {
			fld.value = getRequestParam(req, fld.name, null);
		}

		return appfields;
	}

	// get calculated field value
	void doCalculation(HttpServletRequest req, List rows, List<AppField> appfields) {
		// For each row, CALCULA002_o ends up holding the HTML-escaped result of constCalc for
		// "*USER". The other locals are only read from the row. An empty list leaves everything
		// unchanged.
		CalcUtil util = new CalcUtil();
		String workFld = "";
		String QTYPECM = "";
		String CALCULA001 = "";
		String CALCULA002 = "";
		String CALCULA003 = "";
		for(Iterator<FieldRet> iter = rows.iterator();iter.hasNext();) {
			Field row = (Field) iter.next();
			row.setCALCULA002_o(util.htmlChar(CALCULA002));
			QTYPECM = row.getQTYPECM_o();
			CALCULA001 = row.getCALCULA001_o();
			CALCULA002 = util.constCalc(req, "*USER", _library);
			row.setCALCULA002_o(util.htmlChar(CALCULA002));
			CALCULA003 = row.getCALCULA003_o();
		}
	}

	/**
	 * The "*USER" system value is stored on CALCULA002 among the fields and then written into the
	 * statement, so it must run before the query.
	 */
	void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
		CalcUtil util = new CalcUtil();
		String      val = "";
			val = util.constCalc(req, "*USER", _library);
		CalcSystemValue.setValue(appfields, "CALCULA002", val);
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	// format query result
	void formatResult(List rows, List<AppField> appfields, List<AppField> userFields) {
		
		// With user-selected fields, formatting is left to formatResultUser. Otherwise each row's
		// raw values are turned into display strings by field name, using the edit codes in
		// appFields.
		if (userFields != null) {
			formatResultUser(rows, appfields, userFields);
			return;
		}
		
		FormatNumber fmt = new NumberFormat();//user-defined formatnumber
		for (Iterator<FieldRet> iter = rows.iterator(); iter.hasNext();) {
			Field row = (Field) iter.next();

			row.setRETRN(fmt.format(row.getRETRN_o(), "RETRN", appfields));
			row.setPROFL(fmt.format(row.getPROFL_o(), "PROFL", appfields));
			row.setRETDS(fmt.format(row.getRETDS_o(), "RETDS", appfields));
			row.setPRCRT(fmt.format(row.getPRCRT_o(), "PRCRT", appfields));
			row.setCSATP_(fmt.format(row.getCSATP__o(), "CSAT#", appfields));
			row.setQTYPECM(fmt.format(row.getQTYPECM_o(), "QTYPECM", appfields));
			row.setCSAPPD(fmt.format(row.getCSAPPD_o(), "CSAPPD", appfields));
			row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
			row.setCALCULA002(fmt.format(row.getCALCULA002_o(), "CALCULA002", appfields));
			row.setCALCULA003(fmt.format(row.getCALCULA003_o(), "CALCULA003", appfields));

		}
	}

	// used in ajax request for string retrival
	String firstRow(List<FieldRet> rows, List<AppField> appfields) {
		// Returns text such as var matchRow={"RETRN":'…',…}; built from the first row. Each value
		// is formatted, escaped for JavaScript and quoted with single quotes.
		FormatNumber fmt = new NumberFormat();//user-defined formatnumber
		String val = "";

		String str = "var matchRow={";
		for (Iterator<FieldRet> iter = rows.iterator(); iter.hasNext();) {
	  		Field row = (Field) iter.next();
			val = fmt.format(row.getRETRN_o(), "RETRN", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"RETRN\":'" + val + "',";

			val = fmt.format(row.getPROFL_o(), "PROFL", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"PROFL\":'" + val + "',";

			val = fmt.format(row.getRETDS_o(), "RETDS", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"RETDS\":'" + val + "',";

			val = fmt.format(row.getPRCRT_o(), "PRCRT", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"PRCRT\":'" + val + "',";

			val = fmt.format(row.getCSATP__o(), "CSAT#", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"CSAT#\":'" + val + "',";

			val = fmt.format(row.getQTYPECM_o(), "QTYPECM", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"QTYPECM\":'" + val + "',";

			val = fmt.format(row.getCSAPPD_o(), "CSAPPD", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"CSAPPD\":'" + val + "',";

			val = fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"CALCULA001\":'" + val + "',";

			val = fmt.format(row.getCALCULA002_o(), "CALCULA002", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"CALCULA002\":'" + val + "',";

			val = fmt.format(row.getCALCULA003_o(), "CALCULA003", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"CALCULA003\":'" + val + "',";

		  // Only the first row is used.
		  break;
		}

		// The trailing comma is removed before closing. With no rows, "var matchRow={" gains no
		// comma and becomes "var matchRow={};".
		str = str.trim();
		if (str.endsWith(",")) {
			str = str.substring(0, str.length()  - 1);
		}
		str += "};";

		return str;
	}

	
	/**
	 * Returns at once unless return data was asked for. Otherwise, for each row, every requested
	 * field gets that row's formatted value through fieldValue2, and the row keeps the array text
	 * built from those values.
	 */
	void setReturnData(List<FieldRet> rows, PageAttr attr) {
		if (!attr.returnData.needReturnData()) {return;}
		
		List<ReturnDataField> returnFlds = attr.returnData.getReturnData();
		
		for (Iterator<FieldRet> iter = rows.iterator(); iter.hasNext();) {
	      	Field row = (Field) iter.next();
	      	
	      	int n = returnFlds.size();
	      	for(int i = 0; i<n; i++) {
				ReturnDataField rdf = returnFlds.get(i);
				rdf.setValue(fieldValue2(rdf.getSafieldName(), row));
	      	}
	 		// The ReturnDataField objects are shared by all rows, so arrayData must be read here,
	 		// before the next row overwrites their values.
	 		row.setRtndata(attr.returnData.arrayData());
    	}
	}


	/**
	 * Maps a column name to the row's formatted display string. CSAT# reads the CSATP_ property,
	 * and any other name logs a message and gives an empty string.
	 */
	protected String fieldValue2(String name, FieldRet rowr) {
		Field row = (Field) rowr;
		if (name.equals("RETRN")) 		{return row.getRETRN();}
		if (name.equals("PROFL")) 		{return row.getPROFL();}
		if (name.equals("RETDS")) 		{return row.getRETDS();}
		if (name.equals("PRCRT")) 		{return row.getPRCRT();}
		if (name.equals("CSAT#")) 		{return row.getCSATP_();}
		if (name.equals("QTYPECM"))		{return row.getQTYPECM();}
		if (name.equals("CSAPPD")) 		{return row.getCSAPPD();}
		if (name.equals("CALCULA001"))	{return row.getCALCULA001();}
		if (name.equals("CALCULA002"))	{return row.getCALCULA002();}
		if (name.equals("CALCULA003"))	{return row.getCALCULA003();}

		log.info("no such fld: " + name + " in retrieval. return blank.");
		return "";
	}
	
    // used in ajax request for drop-down list retrival
	List<String[]> dropdownColumn(List<FieldRet> rows, List<AppField> appfields) {
		// Builds a [value, description] pair per row from the configured listValue and listDesc
		// columns. A missing side copies the other, so with only listDesc set to RETDS, both
		// entries hold the formatted RETDS.
		List<String[]> cols = new ArrayList<String[]>();

		for (Iterator<FieldRet> iter = rows.iterator(); iter.hasNext();) {
			String[] arr = new String[2];
				Field row = (Field) iter.next();
				if (_appConfig.listValue != null) {arr[0] = Utils.fldValue(fieldValue2(_appConfig.listValue, row));}
				if (_appConfig.listDesc  != null) {arr[1] = Utils.fldValue(fieldValue2(_appConfig.listDesc,  row));}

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
		  				// When neither entry has a value, the pair falls back to the formatted
		  				// RETRN and RETDS.
		  				arr[0] = row.getRETRN();
		  				arr[1] = row.getRETDS();
		  				cols.add(arr);
		   			}
				}
		}
		return cols;
	}

	/* ================= inner classes ==================== */
 	static class Mapper extends ResultMapper {
 		/**
 		 * When this is null, mapRow uses the fixed column layout of the full query.
 		 */
 		private List<AppField> userFields;
 		
 		public Mapper(List<AppField> userFields) {
 			this.userFields = userFields;
 		}
 		
 		public Mapper() {}
 		
 		/**
 		 * Builds one Field per result row. With user-selected fields, columns are read in the
 		 * order of those fields. Otherwise nine fixed columns are read in SQL order.
 		 */
 		public Object mapRow(ResultSet rs, int index) throws SQLException {

 			Field row = new Field();
 				
 			if (userFields != null) {
 				int seq = 0;
 				for (AppField uf : userFields) {
 					// Calculated fields that are not simple calculations have no column in the
 					// result set, so they are skipped without advancing seq.
 					if (uf.isCalc && !uf.isSimpleCalc) {continue;}
 					
 					++seq;

					// The column is read by the field's type. Anything not a date, time or
					// alphanumeric field is read as a double and turned into a BigDecimal through
					// Util.checkNull.
					if (uf.isTrueDate()) {
						row.setValue_o(uf.realName(), rs.getDate(seq));
					} else if (uf.isTrueTime()) {
						row.setValue_o(uf.realName(), rs.getTime(seq));
					} else if (uf.isAlpha()) {
						row.setValue_o(uf.realName(), rs.getString(seq));
					} else {
						BigDecimal bg = Util.checkNull(rs.getDouble(seq));
						row.setValue_o(uf.realName(), bg);
					}
					

 				}
 				return row;
 			}
 			
  			// The columns run RETRN, PROFL, RETDS, PRCRT, CSAT#, QTYPECM, CSAPPD, CALCULA001,
  			// CALCULA003. CALCULA002 is not an SQL calculation, so it has no column and is filled
  			// later by doCalculation.
  			row.setRETRN_o(Util.checkNull(rs.getDouble(1)));
			row.setPROFL_o(rs.getString(2));
			row.setRETDS_o(rs.getString(3));
			row.setPRCRT_o(rs.getString(4));
  			row.setCSATP__o(Util.checkNull(rs.getDouble(5)));
			row.setQTYPECM_o(rs.getString(6));
			row.setCSAPPD_o(rs.getString(7));
			row.setCALCULA001_o(rs.getString(8));
			row.setCALCULA003_o(rs.getString(9));

			return row;
 		}
 	}


	// *query result, *calculation result and more. All MRC parameters are not included in PageAttr
	public static class Field extends FieldRet {
		private static final long serialVersionUID = 1L;

		/**
		 * Each column has a display string, filled by formatResult, and a raw "_o" value from the
		 * query. RETRN and CSAT# keep their raw values as BigDecimal, and all other columns as
		 * String.
		 */
		private String RETRN = ""; 				// App
		private BigDecimal RETRN_o = new BigDecimal(0);
		private String PROFL = ""; 				// Profile
		private String PROFL_o = ""; 
		private String RETDS = ""; 				// Description
		private String RETDS_o = ""; 
		private String PRCRT = ""; 				// Created By
		private String PRCRT_o = ""; 
		private String CSATP_ = ""; 			// CSAT#
		private BigDecimal CSATP__o = new BigDecimal(0);
		private String QTYPECM = ""; 			// App Type I/R/S/M
		private String QTYPECM_o = ""; 
		private String CSAPPD = ""; 			// Template
		private String CSAPPD_o = ""; 
		private String CALCULA001 = ""; 		// Search Field
		private String CALCULA001_o = ""; 
		private String CALCULA002 = ""; 		// Current User
		private String CALCULA002_o = "";
		private String CALCULA003 = ""; 		// Secure By Developer
		private String CALCULA003_o = ""; 

		/**
		 * Holds the return-data array text from setReturnData. It stays "[]" when no return data
		 * was asked for.
		 */
		private String rtndata = "[]";

		
		/* Get method of query result fields */
		   
	  	public String getRETRN() {return RETRN;}
	  	public void   setRETRN(String str) {this.RETRN = str;}
	  	public BigDecimal getRETRN_o() {return RETRN_o;}
	  	public void   setRETRN_o(BigDecimal l) {this.RETRN_o = l;}

		public String getPROFL() {return PROFL;}
	  	public void   setPROFL(String str) {this.PROFL = str;}
		public String getPROFL_o() {return PROFL_o;}
	  	public void   setPROFL_o(String str) {this.PROFL_o = str;}

		public String getRETDS() {return RETDS;}
	  	public void   setRETDS(String str) {this.RETDS = str;}
		public String getRETDS_o() {return RETDS_o;}
	  	public void   setRETDS_o(String str) {this.RETDS_o = str;}

		public String getPRCRT() {return PRCRT;}
	  	public void   setPRCRT(String str) {this.PRCRT = str;}
		public String getPRCRT_o() {return PRCRT_o;}
	  	public void   setPRCRT_o(String str) {this.PRCRT_o = str;}

		public String getCSATP_() {return CSATP_;}
	  	public void   setCSATP_(String str) {this.CSATP_ = str;}
	  	public BigDecimal getCSATP__o() {return CSATP__o;}
	  	public void   setCSATP__o(BigDecimal l) {this.CSATP__o = l;}

		public String getQTYPECM() {return QTYPECM;}
	  	public void   setQTYPECM(String str) {this.QTYPECM = str;}
		public String getQTYPECM_o() {return QTYPECM_o;}
	  	public void   setQTYPECM_o(String str) {this.QTYPECM_o = str;}

		public String getCSAPPD() {return CSAPPD;}
	  	public void   setCSAPPD(String str) {this.CSAPPD = str;}
		public String getCSAPPD_o() {return CSAPPD_o;}
	  	public void   setCSAPPD_o(String str) {this.CSAPPD_o = str;}

		public String getCALCULA001() {return CALCULA001;}
	  	public void   setCALCULA001(String str) {this.CALCULA001 = str;}
		public String getCALCULA001_o() {return CALCULA001_o;}
	  	public void   setCALCULA001_o(String str) {this.CALCULA001_o = str;}

		public String getCALCULA002() {return CALCULA002;}
	  	public void   setCALCULA002(String str) {this.CALCULA002 = str;}
		public String getCALCULA002_o() {return CALCULA002_o;}
	  	public void   setCALCULA002_o(String str) {this.CALCULA002_o = str;}

		public String getCALCULA003() {return CALCULA003;}
	  	public void   setCALCULA003(String str) {this.CALCULA003 = str;}
		public String getCALCULA003_o() {return CALCULA003_o;}
	  	public void   setCALCULA003_o(String str) {this.CALCULA003_o = str;}


		public String getRtndata() {
			return rtndata;
		}

		public void setRtndata(String rtndata) {
			this.rtndata = rtndata;
		}

		/**
		 * Keys the formatted display strings by column name, with CSATP_ listed under "CSAT#".
		 */
		public HashMap<String, String> getRowAsMap() {
			HashMap<String, String> map = new HashMap<String, String>();
			
			map.put("RETRN", this.RETRN);
			map.put("PROFL", this.PROFL);
			map.put("RETDS", this.RETDS);
			map.put("PRCRT", this.PRCRT);
			map.put("CSAT#", this.CSATP_);
			map.put("QTYPECM", this.QTYPECM);
			map.put("CSAPPD", this.CSAPPD);
			map.put("CALCULA001", this.CALCULA001);
			map.put("CALCULA002", this.CALCULA002);
			map.put("CALCULA003", this.CALCULA003);

			return map;
		}

		/**
		 * Covers only the alphanumeric raw values. RETRN, CSAT# and unknown names give null, and
		 * their numbers come from getNumFieldValue.
		 */
		public String getFieldValue(String name) {
			if (name.equals("PROFL"))				{ return PROFL_o;}
			if (name.equals("RETDS"))				{ return RETDS_o;}
			if (name.equals("PRCRT"))				{ return PRCRT_o;}
			if (name.equals("QTYPECM"))				{ return QTYPECM_o;}
			if (name.equals("CSAPPD"))				{ return CSAPPD_o;}
			if (name.equals("CALCULA001"))				{ return CALCULA001_o;}
			if (name.equals("CALCULA002"))				{ return CALCULA002_o;}
			if (name.equals("CALCULA003"))				{ return CALCULA003_o;}
			return null;
		}

		/**
		 * Every call returns null.
		 */
		public Date getDateFieldValue(String name) {
			return null;
		}

		/**
		 * Gives the raw number for RETRN or CSAT#, and zero for any other name.
		 */
		public BigDecimal getNumFieldValue(String name) {
			if (name.equals("RETRN"))				{ return RETRN_o;}
			if (name.equals("CSAT#"))				{ return CSATP__o;}
			return new BigDecimal(0);
		}

		/**
		 * Sets a display string by column name. A name that matches no column changes nothing.
		 */
		public void setValue(String name, String value) {
			if (name.equals("RETRN"))
				 {setRETRN(value);}
			if (name.equals("PROFL"))
				 {setPROFL(value);}
			if (name.equals("RETDS"))
				 {setRETDS(value);}
			if (name.equals("PRCRT"))
				 {setPRCRT(value);}
			if (name.equals("CSAT#"))
				 {setCSATP_(value);}
			if (name.equals("QTYPECM"))
				 {setQTYPECM(value);}
			if (name.equals("CSAPPD"))
				 {setCSAPPD(value);}
			if (name.equals("CALCULA001"))
				 {setCALCULA001(value);}
			if (name.equals("CALCULA002"))
				 {setCALCULA002(value);}
			if (name.equals("CALCULA003"))
				 {setCALCULA003(value);}
		}

		/**
		 * Sets only the alphanumeric raw values. Numeric columns go through the BigDecimal
		 * overload.
		 */
		public void setValue_o(String name, String value) {
			if (name.equals("PROFL"))
				 {setPROFL_o(value);}
			if (name.equals("RETDS"))
				 {setRETDS_o(value);}
			if (name.equals("PRCRT"))
				 {setPRCRT_o(value);}
			if (name.equals("QTYPECM"))
				 {setQTYPECM_o(value);}
			if (name.equals("CSAPPD"))
				 {setCSAPPD_o(value);}
			if (name.equals("CALCULA001"))
				 {setCALCULA001_o(value);}
			if (name.equals("CALCULA002"))
				 {setCALCULA002_o(value);}
			if (name.equals("CALCULA003"))
				 {setCALCULA003_o(value);}
		}

		public void setValue_o(String name, Date value) {
		}

		public void setValue_o(String name, Time value) {
		}

		public void setValue_o(String name, Timestamp value) {
		}

		/**
		 * Sets raw numbers for RETRN and CSAT#. It is called by Mapper when a user-selected field
		 * is numeric.
		 */
		public void setValue_o(String name, BigDecimal value) {
			if (name.equals("RETRN"))
				 {setRETRN_o(value);}
			if (name.equals("CSAT#"))
				 {setCSATP__o(value);}
		}

	}

	// working storage. You might save some intermediate info into it.
	// in addition, all MRC parameters are also maintained by this class. 
	public static class Page extends PageAttr {
		private static final long serialVersionUID = 1L;

		/**
		 * Each rls_ and val_ pair holds one column's advanced-search rule and value, read from
		 * request parameters of the same names. Every pair starts empty.
		 */
		private String rls_RETRN = "";
		private String val_RETRN = "";
		private String rls_PROFL = "";
		private String val_PROFL = "";
		private String rls_RETDS = "";
		private String val_RETDS = "";
		private String rls_PRCRT = "";
		private String val_PRCRT = "";
		private String rls_CSATP_ = "";
		private String val_CSATP_ = "";
		private String rls_QTYPECM = "";
		private String val_QTYPECM = "";
		private String rls_CSAPPD = "";
		private String val_CSAPPD = "";
		private String rls_CALCULA001 = "";
		private String val_CALCULA001 = "";
		private String rls_CALCULA002 = "";
		private String val_CALCULA002 = "";
		private String rls_CALCULA003 = "";
		private String val_CALCULA003 = "";


		/**
		 * The table, join and filter settings are filled in as soon as the object is built, before
		 * any request data is applied.
		 */
		public Page() {
			setFiles();
		}
		
		// apply the advanced search rules and values to the fields
		public void setAdvSearchValues(List fields) {
			// Pushes each stored rule and value pair onto the field of the same name. It is called
			// by applyRequestsToAppfields after the setters.
			setSearchValue(fields, "RETRN", rls_RETRN, val_RETRN);
			setSearchValue(fields, "PROFL", rls_PROFL, val_PROFL);
			setSearchValue(fields, "RETDS", rls_RETDS, val_RETDS);
			setSearchValue(fields, "PRCRT", rls_PRCRT, val_PRCRT);
			setSearchValue(fields, "CSAT#", rls_CSATP_, val_CSATP_);
			setSearchValue(fields, "QTYPECM", rls_QTYPECM, val_QTYPECM);
			setSearchValue(fields, "CSAPPD", rls_CSAPPD, val_CSAPPD);
			setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);
			setSearchValue(fields, "CALCULA002", rls_CALCULA002, val_CALCULA002);
			setSearchValue(fields, "CALCULA003", rls_CALCULA003, val_CALCULA003);
		}

		/* Get and set methods for advanced search values */
		public String getRls_RETRN() {return rls_RETRN;}
		public void setRls_RETRN(String rls) {this.rls_RETRN = rls;}

		public String getVal_RETRN() {return val_RETRN;}
		public void setVal_RETRN(String val) {this.val_RETRN = val;}

		public String getRls_PROFL() {return rls_PROFL;}
		public void setRls_PROFL(String rls) {this.rls_PROFL = rls;}

		public String getVal_PROFL() {return val_PROFL;}
		public void setVal_PROFL(String val) {this.val_PROFL = val;}

		public String getRls_RETDS() {return rls_RETDS;}
		public void setRls_RETDS(String rls) {this.rls_RETDS = rls;}

		public String getVal_RETDS() {return val_RETDS;}
		public void setVal_RETDS(String val) {this.val_RETDS = val;}

		public String getRls_PRCRT() {return rls_PRCRT;}
		public void setRls_PRCRT(String rls) {this.rls_PRCRT = rls;}

		public String getVal_PRCRT() {return val_PRCRT;}
		public void setVal_PRCRT(String val) {this.val_PRCRT = val;}

		public String getRls_CSATP_() {return rls_CSATP_;}
		public void setRls_CSATP_(String rls) {this.rls_CSATP_ = rls;}

		public String getVal_CSATP_() {return val_CSATP_;}
		public void setVal_CSATP_(String val) {this.val_CSATP_ = val;}

		public String getRls_QTYPECM() {return rls_QTYPECM;}
		public void setRls_QTYPECM(String rls) {this.rls_QTYPECM = rls;}

		public String getVal_QTYPECM() {return val_QTYPECM;}
		public void setVal_QTYPECM(String val) {this.val_QTYPECM = val;}

		public String getRls_CSAPPD() {return rls_CSAPPD;}
		public void setRls_CSAPPD(String rls) {this.rls_CSAPPD = rls;}

		public String getVal_CSAPPD() {return val_CSAPPD;}
		public void setVal_CSAPPD(String val) {this.val_CSAPPD = val;}

		public String getRls_CALCULA001() {return rls_CALCULA001;}
		public void setRls_CALCULA001(String rls) {this.rls_CALCULA001 = rls;}

		public String getVal_CALCULA001() {return val_CALCULA001;}
		public void setVal_CALCULA001(String val) {this.val_CALCULA001 = val;}

		public String getRls_CALCULA002() {return rls_CALCULA002;}
		public void setRls_CALCULA002(String rls) {this.rls_CALCULA002 = rls;}

		public String getVal_CALCULA002() {return val_CALCULA002;}
		public void setVal_CALCULA002(String val) {this.val_CALCULA002 = val;}

		public String getRls_CALCULA003() {return rls_CALCULA003;}
		public void setRls_CALCULA003(String rls) {this.rls_CALCULA003 = rls;}

		public String getVal_CALCULA003() {return val_CALCULA003;}
		public void setVal_CALCULA003(String val) {this.val_CALCULA003 = val;}


		// field definitions of this application
		public List<AppField> appFields() {
			// Builds a new list of field definitions on every call, so changes a request makes to
			// these objects never reach later requests.
			AppField fld = null;
			List<AppField> fields = new ArrayList<AppField>();
			// RETRN is the only field given a key, sorted ascending. This key gives the default
			// sort in doGet.
			fld = new AppField("RETRN", 5, "00", "B", " ", " ", 1, "", "App", "####");
				fld.setKey(1, "ASC", null, null);
			fields.add(fld);

			fld = new AppField("PROFL", 10, "  ", "O", " ", " ", 1, "", "Profile", "");
			fields.add(fld);

			fld = new AppField("RETDS", 100, "  ", "B", " ", " ", 1, "", "Description", "");
			fields.add(fld);

			fld = new AppField("PRCRT", 10, "  ", "B", " ", " ", 1, "", "Created By", "");
			fields.add(fld);

			fld = new AppField("CSAT#", 3, "00", "O", " ", " ", 1, "", "CSAT#", "####");
			fields.add(fld);

				// QTYPECM is an SQL calculation whose expression is the constant 'M', not a stored
				// column.
				fld = new AppField("QTYPECM", 1, "  ", "Y", " ", " ", 0, "", "App Type I/R/S/M", "");
					fld.setCalc(true, "sql calc", "sql", "Y");
					fld.setCalc("", "'M'");
			fields.add(fld);

			fld = new AppField("CSAPPD", 50, "  ", "B", " ", " ", 2, "", "Template", "");
			fields.add(fld);

				// The || concatenation form is the default. doGet swaps it for concat() on MySQL
				// and SQL Server.
				fld = new AppField("CALCULA001", 300, "  ", "N", " ", " ", 0, "", "Search Field", "");
					fld.setCalc(true, "sql calc", "sql", "N");
					fld.setCalc("", "T01.[RETDS] || ' ' || T01.[PRCRT] || ' ' || T02.[CSAPPD]");
			fields.add(fld);

				// CALCULA002 is not an SQL calculation. Its "*USER" value is supplied by
				// setSystemValues and doCalculation.
				fld = new AppField("CALCULA002", 50, "  ", "N", " ", " ", 0, "", "Current User", "");
					fld.setCalc(false, "*USER", "sys", "N");
			fields.add(fld);

				// At run time, doGet replaces this field's first calculation element with the
				// quoted login user before the security condition is applied.
				fld = new AppField("CALCULA003", 50, "  ", "N", " ", " ", 0, "", "Secure By Developer", "");
					fld.setCalc(true, "sql calc", "sql", "N");
				fld.setCalc("T01.[PROFL];IB;'';;1", "CALCULA002");			
				fld.setCalc("", "T01.[PROFL]");
			fields.add(fld);

			// Logical-file fields, if any, are added after the fields defined here.
			addLogicals(fields);
			return fields;
		}

		void setFiles() {

			String sqlFile;
			boolean hasJoinFile;
			String sqlJoinType;
			String[] sqlJoinFile;
			String[] sqlJoins;
			String[][] sqlWhere;

			String[] logicals;
			String[] logicalFields;


			// T01 is the main table.
			sqlFile = "GARTANIA.FENNELIN50 T01";
			hasJoinFile = true;
			sqlJoinType = " left outer join";
			sqlJoinFile = new String[1];
				sqlJoinFile[0]	= "MRCAPPLLIB.FENNELIN88 T02";
			sqlJoins = new String[1];
				// The join links T01's QTYPECM and CSAT# to T02's CSMODL and CSAPP#. Rows with no
				// match in T02 are kept with null T02 columns, as in any left outer join.
				sqlJoins[0] = "T01.QTYPECM=T02.CSMODL AND T01.CSAT#=T02.CSAPP# ";		// user defined join condition
			logicals = new String[0];
			logicalFields = new String[0];
			sqlWhere = null;


			// The main table sits at index 0, and each join table follows at index 1 onward, in
			// the same order as sqlJoins.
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

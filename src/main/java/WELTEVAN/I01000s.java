/*
 * Handles GET requests for a list view over a left outer join of WELTEVAN.MRCDOC2 with MRCDOC1 and
 * MRCDOC3, and answers with a rendered page or, for some request types, a plain string. doGet
 * drives the flow: request parameters fill a Page and an AppField list, and an SqlStatement is
 * taken from the session or built fresh. The SqlBuilder then adjusts that statement, DbQuery runs
 * it with Mapper turning each result row into a Field, and the rows are formatted and handed to
 * PageMaker. The session attribute named by _sessionKeyForStmt carries the statement from one
 * request to the next, so a later post starts from what an earlier request stored. formatResult
 * must run before setReturnData, dropdownColumn and the page map, because those read the formatted
 * string fields rather than the raw _o values.
 */
package WELTEVAN;

import GARTANIA.oth.ConditionalNav;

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
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Servlet for application I01000 in library WELTEVAN; the identifiers set in
 * initApplicationAttributes feed the user-defined view key, the start and end log lines and the
 * library passed to PageMaker.
 */
public class I01000s extends RetrievalServlet {
	
	private Logger log = LogManager.getLogger(I01000s.class);
	
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

        log.info("=====> "+_library+"/"+_appName+" starts...");

		// A new Page is built for every request, and its constructor already runs setFiles, so the
		// table and join setup is in place before any field or SQL work starts.
		Page attr = new Page();
		// Builds a fresh AppField list and copies the request's search and field parameters into
		// it and into attr; every later step works on this list and this attr.
		List appfields = applyRequestsToAppfields(request, response, attr);
		
		//	check false requests
		String requestError = getRequests(request, response, attr);
		// A non-null result from getRequests ends the request here, before the session, the view
		// or the query is touched.
		if (requestError != null) return;

		HttpSession session = request.getSession();
		ServletContext context = getServletContext();
		
		// The view key is library, dot, appName plus "s", giving "WELTEVAN.I01000s".
		UserDefinedView myView = new com.jaldelor.util.UserDefinedView(
			request, response, context, _library+"."+_appName+"s"+"", getVisitor(request).getLoginUser());

		// A nonzero result means the user-defined view redirected the response, so nothing more
		// may be written.
		int redirected = myView.runUserDefinedView(session);
		if (redirected != 0) return;
		
		// A request counts as a first visit either when the session is new or when no statement is
		// stored yet; a first visit rebuilds the initial SQL below instead of reusing a stored
		// one.
		if (session.isNew()) attr.isFirstTime = true;
		if (session.getAttribute(_sessionKeyForStmt) == null) attr.isFirstTime = true;
		
		// With init set to 1, the page cache is reset and the application configuration is loaded
		// again before checkReload and the error check below read it.
		if (attr.init == 1) { 
			PageMaker.reset();
			loadAppConfig(null,null);
		}
		checkReload(attr,request);
		
		// A configuration error stops the request with HTTP 500 and the stored message, before any
		// SQL is built.
		if (_appConfig.errorMsg!= null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
			return;
		}

		// String requests other than dropdowns and type 1 are answered by doStringRequest without
		// running the list query; dropdown requests carry on so that the query can supply their
		// rows.
		if (Constants.stringRequest(attr.requestType)) {
			// A type 1 request against a configuration with ajaxitems set to 0 returns at once,
			// with no output from this method.
			if (attr.requestType == 1 && _appConfig.ajaxitems == 0) return;
			if (!Constants.dropdownRequest(attr.requestType) && attr.requestType != 1) {
				doStringRequest(request, response, attr, appfields);
				return;
			}
		}

		//	isimport: reset is first time and user action
		String isImport = getRequestParam(request, "isimport", null);
		// An isimport value of y forces the first-visit path and clears the user action, so the
		// initial SQL is built again.
		if (isImport != null && isImport.equals("y")) {
			attr.userAction = 0;
			attr.isFirstTime = true;
		}
		
		//	application security
		boolean authorized = true;
		// appSec returns "OK" when access is allowed; any other text becomes the page message, and
		// authorized stays false so the query below is skipped.
		String appSec = appSec(request, _library, _appName);
		if (!appSec.equals("OK")) {
			authorized = false;
			attr.setMessage(appSec);
			setImageButtons(attr,1,1,1,1);
		}
		
		// hasError is set only on the post path, by the form check; the first-visit path never
		// validates input.
		boolean hasError = false;
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
		// The builder is chosen by the configured database type, so order-by and filter changes
		// use that database's SQL form.
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

		// First visit: the initial statement is built, URL filters are applied, it is stored in
		// the session and the sort defaults to the first key field.
		if (attr.isFirstTime) {
			sqlstmt = getInitSql(attr);
			sqlstmtCopy = sqlstmt;	// do not copy sql
			// Because sqlstmtCopy is the same object as sqlstmt here, the URL changes also land in
			// the statement stored in the session on the next line.
			if (attr.requestType != 1) {
				sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
			}
			session.setAttribute(_sessionKeyForStmt, sqlstmt);
			// The default sort comes from AppField.firstKey; in appFields only DOCID (key 1, ASC)
			// and DOCSUBID (key 2, DESC) carry keys.
			AppField firstKey = AppField.firstKey(appfields);
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());
		} else {
			// Post path: posted values are applied to the clone returned by clone(), not to the
			// object held in the session.
			sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
			sqlstmtCopy = (SqlStatement) sqlstmt.clone();
			//	ajax filter field is passed as null
			String ajaxFld = null;
			sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
			// When the post brings no input, no slnk, no external SQL, and is not action 99 on a
			// statement that holds a stored order-by, the search is reset to the initial SQL.
			if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null &&
			    ! (sqlstmtCopy.storedForOrderby == true && getAction(request, 99) != 0) ) {
				sqlstmtCopy = getInitSql(attr);
				if (getAction(request, 99) == 0) {}
				//	always put copy into session
				session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
			}
			// The form check runs against the field values read from the request; on error, the
			// first field in error supplies the message and the query below is skipped.
			hasError = _formEditor.check(appfields);
			if (hasError) {
				AppField fld = AppField.errorField(appfields);
				attr.setMessage(msgContent(fld.editError, fld.desc));
				setImageButtons(attr,1,1,1,1);
			}
		}

		// Reorder: the requested sort type and the previous sort column are passed to
		// changeOrderby, the clicked column becomes the sort column, and the returned sort type is
		// kept for the next click.
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			attr.setSort_type(getRequestParam(request, "sort_typ",""));
			String lastSortType = sqlbuilder.changeOrderby(
				appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			// Storing the reordered copy keeps the new order-by for the next post, which clones it
			// from the session.
			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		}
		
		//  system values before checking is suppress data
		setSystemValues(request, appfields, sqlstmtCopy);
		setSelectedForAdvSearch(appfields, attr);
		setGreyNames(appfields, attr);
		// Starts empty so formatting, return data and page building still run, over no rows, when
		// the query is skipped.
		List records = new ArrayList();
		// The displayed SQL defaults to the session statement's text and is replaced with the
		// executed SQL only when the query runs.
		String dspsql = sqlstmt.sqlstmt;
		// The query runs only without form errors, with access allowed, and for request types
		// other than 1.
		if (!hasError && authorized && attr.requestType != 1) {
			// Secure-by conditions are applied to the copy before it runs, so they reach the
			// executed SQL but not the statement in the session.
			CheckSecureBy(request, sqlstmtCopy, attr);
			QueryObj queryobj = new QueryObj();
			// When data is suppressed (for example on startup, per suppressDataOnStartup), no
			// query runs and the user is asked to make a selection instead of being told no record
			// exists.
			boolean suppressData = Utils.suppressData(request, _appConfig.suppressDataOnStartup);
			if (!suppressData) {
				runQuery(queryobj, sqlstmtCopy, attr);
				records = queryobj.getListResult();
				dspsql = queryobj.getSql().sqlstmt;
			} else {
				setImageButtons(attr, 1, 1, 1, 1);
			}
			// The error is read even when the query was skipped; a fresh QueryObj is then expected
			// to report none, so the empty-result messages decide.
			String runError = queryobj.getError();
			if (runError != null && runError.trim().length() > 0) {
				attr.setMessage(msgContent(queryobj.getError(), null));
			} else {
				if (records.size()==0) {
					if (!suppressData) attr.setMessage(msgContent("record-does-not-exist",null));
					else attr.setMessage(msgContent("please-make-selection", null));
				}
			}
		}
		
		//  calc and format
		doCalculation(request, records, appfields); 
		// Formatting turns each raw _o value into its display string; fieldValue, and through it
		// return data and dropdowns, reads those display strings.
		formatResult(records, appfields);
		setReturnData(records, attr);
		
		// Type 1 requests leave here with no list rows, because the query above is skipped for
		// them.
		if (attr.requestType == 1) {
			doAjaxRequest(request, response, attr, appfields);
			return;
		} else if (Constants.stringRequest(attr.requestType)) {
			// Dropdown string requests answer with a list built from the formatted rows, using the
			// configured listValue and listDesc columns.
			List drops = dropdownColumn(records, appfields);
			String dropdownList = dropdownList(drops, request);
			sendStringToHttpRequester(response, dropdownList);
			return;
		} else if (attr.requestType == 101) {
			String firstRowText = firstRow(records, appfields);
			sendStringToHttpRequester(response, firstRowText);
			return;
		}

		// From here on only full-page requests remain; the map collects everything the page
		// template can reference.
		Map pageDataMap = setDataForPage(records, request, response);
        ConditionalNav nav = new ConditionalNav(); 
        nav.setNavobj(pageDataMap,request,4,null);
		int rows = records.size();
		// row0 is the first record and row the last, and with no records both are empty Fields, so
		// the template gets blank strings rather than nulls.
		Field f0 = (rows > 0)?(Field)records.get(0):new Field();
		Field fl = (rows > 0)?(Field)records.get(rows-1):new Field();
		pageDataMap.put("row0", f0);
		pageDataMap.put("row", fl);
		pageDataMap.put("page", attr);
		pageDataMap.put("view_select_list", myView.viewSelectList);

		setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);
		setDebugData(dspsql, attr, request);
		
		PageMaker pageMaker = new PageMaker();
		// A page name sent with the request replaces the default skeleton template.
		String userSkeleton = _skeleton;
		if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
			userSkeleton = attr.getPageName();
		}
		
		StringWriter writer = new StringWriter();
		String path = getServletContext().getRealPath("");
		String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path, attr.getPreview());
		// A render message counts as failure only when nothing was written; if any output exists,
		// the page is sent despite the message.
		if (msg!= null && writer.toString().length() == 0) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
			return;
		}
		// The rendered HTML passes through transformHtml before Utils.sendPage writes it, with
		// debug output controlled by attr.
		String pageOutput = transformHtml(writer, attr, pageDataMap, request);
		Utils.sendPage(pageOutput, request, response, getServletContext(), attr.getDebug());
		
		// Cleanup runs only on the full-page path; every earlier return skips it.
		cleanup(request, response);
		
		log.info("  -----> "+_library+"/"+_appName+" ends.");

	}
	
	/**
	 * Sets the identifiers that doGet reads: _appName and _library build the view key and log
	 * text, and _query uses Mapper so query rows come back as Field objects.
	 */
	public void initApplicationAttributes() {
		_appName = "I01000";
		_appNumber	= 1000;
		_library = "WELTEVAN";
		_query = new DbQuery(new Mapper());
	}
	
	/**
	 * Builds the field list for this request and copies the rls_ and val_ search parameters and
	 * each field's own parameter into it; absent parameters give "" for rls_ and val_, and null
	 * for field values.
	 */
	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {

		//	app fields
		List appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);
		
		//	page attributes	
		attr.setRls_DOCID(getRequestParam(req,"rls_DOCID",""));
		attr.setVal_DOCID(getRequestParam(req,"val_DOCID",""));
		attr.setRls_DOCSUBID(getRequestParam(req,"rls_DOCSUBID",""));
		attr.setVal_DOCSUBID(getRequestParam(req,"val_DOCSUBID",""));
		attr.setRls_SUBTYPDESC(getRequestParam(req,"rls_SUBTYPDESC",""));
		attr.setVal_SUBTYPDESC(getRequestParam(req,"val_SUBTYPDESC",""));
		attr.setRls_DOCSUBTYPE(getRequestParam(req,"rls_DOCSUBTYPE",""));
		attr.setVal_DOCSUBTYPE(getRequestParam(req,"val_DOCSUBTYPE",""));
		attr.setRls_DOCADDDT(getRequestParam(req,"rls_DOCADDDT",""));
		attr.setVal_DOCADDDT(getRequestParam(req,"val_DOCADDDT",""));
		attr.setRls_DOCADDTM(getRequestParam(req,"rls_DOCADDTM",""));
		attr.setVal_DOCADDTM(getRequestParam(req,"val_DOCADDTM",""));
		attr.setRls_DOCADDUSER(getRequestParam(req,"rls_DOCADDUSER",""));
		attr.setVal_DOCADDUSER(getRequestParam(req,"val_DOCADDUSER",""));
		attr.setRls_DOCNOTE(getRequestParam(req,"rls_DOCNOTE",""));
		attr.setVal_DOCNOTE(getRequestParam(req,"val_DOCNOTE",""));
		attr.setRls_DOCUPLOAD(getRequestParam(req,"rls_DOCUPLOAD",""));
		attr.setVal_DOCUPLOAD(getRequestParam(req,"val_DOCUPLOAD",""));
		attr.setRls_DICTIONARY(getRequestParam(req,"rls_DICTIONARY",""));
		attr.setVal_DICTIONARY(getRequestParam(req,"val_DICTIONARY",""));
		attr.setRls_APPTYPE(getRequestParam(req,"rls_APPTYPE",""));
		attr.setVal_APPTYPE(getRequestParam(req,"val_APPTYPE",""));
		attr.setRls_APPNUM(getRequestParam(req,"rls_APPNUM",""));
		attr.setVal_APPNUM(getRequestParam(req,"val_APPNUM",""));
		attr.setRls_CRTDT(getRequestParam(req,"rls_CRTDT",""));
		attr.setVal_CRTDT(getRequestParam(req,"val_CRTDT",""));
		attr.setRls_CRTTM(getRequestParam(req,"rls_CRTTM",""));
		attr.setVal_CRTTM(getRequestParam(req,"val_CRTTM",""));
		attr.setRls_CRTUSR(getRequestParam(req,"rls_CRTUSR",""));
		attr.setVal_CRTUSR(getRequestParam(req,"val_CRTUSR",""));
		attr.setRls_DOCUPDDT(getRequestParam(req,"rls_DOCUPDDT",""));
		attr.setVal_DOCUPDDT(getRequestParam(req,"val_DOCUPDDT",""));
		attr.setRls_DOCUPDTM(getRequestParam(req,"rls_DOCUPDTM",""));
		attr.setVal_DOCUPDTM(getRequestParam(req,"val_DOCUPDTM",""));
		attr.setRls_DOCUPDUSER(getRequestParam(req,"rls_DOCUPDUSER",""));
		attr.setVal_DOCUPDUSER(getRequestParam(req,"val_DOCUPDUSER",""));
		// Runs after all setters, since it passes the current rls_ and val_ strings into the
		// matching fields.
		attr.setAdvSearchValues(appfields);

        // Each field's value becomes the request parameter with its own name, or null when that
        // parameter is missing.
        Iterator iter = appfields.iterator();
        while (iter.hasNext()) {
            AppField fld = (AppField) iter.next();
			fld.value = getRequestParam(req, fld.name, null);
		}

		return appfields;
	}

	void doCalculation(HttpServletRequest req, List rows, List appfields) {
		CalcUtil calcUtil = new com.jaldelor.http.CalcUtil();
		String workFld = "";
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field field = (Field)iter.next();
			
		}
	}
	
	/**
	 * Hands the fields and the statement copy to CalcSystemValue.setCalcInSqlObj, which is why
	 * doGet calls it before the query runs.
	 */
	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
		CalcUtil calcUtil = new com.jaldelor.http.CalcUtil();
		String val = "";
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}
	
	/**
	 * Formats every raw _o value into the matching display string, with the format looked up by
	 * field name in appfields.
	 */
	void formatResult(List rows, List appfields) {
		FormatNumber fmt = new NumberFormat();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field)iter.next();
			row.setDOCID(      fmt.format(row.getDOCID_o(),       "DOCID",      appfields));
			row.setDOCSUBID(      fmt.format(row.getDOCSUBID_o(),       "DOCSUBID",      appfields));
			row.setSUBTYPDESC(      fmt.format(row.getSUBTYPDESC_o(),       "SUBTYPDESC",      appfields));
			row.setDOCSUBTYPE(      fmt.format(row.getDOCSUBTYPE_o(),       "DOCSUBTYPE",      appfields));
			row.setDOCADDDT(      fmt.format(row.getDOCADDDT_o(),       "DOCADDDT",      appfields));
			row.setDOCADDTM(      fmt.format(row.getDOCADDTM_o(),       "DOCADDTM",      appfields));
			row.setDOCADDUSER(      fmt.format(row.getDOCADDUSER_o(),       "DOCADDUSER",      appfields));
			row.setDOCNOTE(      fmt.format(row.getDOCNOTE_o(),       "DOCNOTE",      appfields));
			row.setDOCUPLOAD(      fmt.format(row.getDOCUPLOAD_o(),       "DOCUPLOAD",      appfields));
			row.setDICTIONARY(      fmt.format(row.getDICTIONARY_o(),       "DICTIONARY",      appfields));
			row.setAPPTYPE(      fmt.format(row.getAPPTYPE_o(),       "APPTYPE",      appfields));
			row.setAPPNUM(      fmt.format(row.getAPPNUM_o(),       "APPNUM",      appfields));
			row.setCRTDT(      fmt.format(row.getCRTDT_o(),       "CRTDT",      appfields));
			row.setCRTTM(      fmt.format(row.getCRTTM_o(),       "CRTTM",      appfields));
			row.setCRTUSR(      fmt.format(row.getCRTUSR_o(),       "CRTUSR",      appfields));
			row.setDOCUPDDT(      fmt.format(row.getDOCUPDDT_o(),       "DOCUPDDT",      appfields));
			row.setDOCUPDTM(      fmt.format(row.getDOCUPDTM_o(),       "DOCUPDTM",      appfields));
			row.setDOCUPDUSER(      fmt.format(row.getDOCUPDUSER_o(),       "DOCUPDUSER",      appfields));
		}
	}
	
	/**
	 * Builds a JavaScript assignment of the first row, with keys in double quotes and values in
	 * single quotes; with no rows it returns exactly "var matchRow={};".
	 */
	String firstRow(List rows, List appfields) {
		FormatNumber fmt = new NumberFormat();
		String val = "";
		String matchRow = "var matchRow={";
		Iterator iter = rows.iterator();
		if (iter.hasNext()) {
			Field row = (Field)iter.next();
			val = fmt.format(row.getDOCID_o(),       "DOCID",      appfields);
			// Values are escaped for JavaScript before being placed inside single quotes, so
			// quotes and line breaks in the data cannot end the string early.
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow	+= "\"DOCID\":'"+val+"',";
			val = fmt.format(row.getDOCSUBID_o(),       "DOCSUBID",      appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow	+= "\"DOCSUBID\":'"+val+"',";
			val = fmt.format(row.getSUBTYPDESC_o(),       "SUBTYPDESC",      appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow	+= "\"SUBTYPDESC\":'"+val+"',";
			val = fmt.format(row.getDOCSUBTYPE_o(),       "DOCSUBTYPE",      appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow	+= "\"DOCSUBTYPE\":'"+val+"',";
			val = fmt.format(row.getDOCADDDT_o(),       "DOCADDDT",      appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow	+= "\"DOCADDDT\":'"+val+"',";
			val = fmt.format(row.getDOCADDTM_o(),       "DOCADDTM",      appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow	+= "\"DOCADDTM\":'"+val+"',";
			val = fmt.format(row.getDOCADDUSER_o(),       "DOCADDUSER",      appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow	+= "\"DOCADDUSER\":'"+val+"',";
			val = fmt.format(row.getDOCNOTE_o(),       "DOCNOTE",      appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow	+= "\"DOCNOTE\":'"+val+"',";
			val = fmt.format(row.getDOCUPLOAD_o(),       "DOCUPLOAD",      appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow	+= "\"DOCUPLOAD\":'"+val+"',";
			val = fmt.format(row.getDICTIONARY_o(),       "DICTIONARY",      appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow	+= "\"DICTIONARY\":'"+val+"',";
			val = fmt.format(row.getAPPTYPE_o(),       "APPTYPE",      appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow	+= "\"APPTYPE\":'"+val+"',";
			val = fmt.format(row.getAPPNUM_o(),       "APPNUM",      appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow	+= "\"APPNUM\":'"+val+"',";
			val = fmt.format(row.getCRTDT_o(),       "CRTDT",      appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow	+= "\"CRTDT\":'"+val+"',";
			val = fmt.format(row.getCRTTM_o(),       "CRTTM",      appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow	+= "\"CRTTM\":'"+val+"',";
			val = fmt.format(row.getCRTUSR_o(),       "CRTUSR",      appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow	+= "\"CRTUSR\":'"+val+"',";
			val = fmt.format(row.getDOCUPDDT_o(),       "DOCUPDDT",      appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow	+= "\"DOCUPDDT\":'"+val+"',";
			val = fmt.format(row.getDOCUPDTM_o(),       "DOCUPDTM",      appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow	+= "\"DOCUPDTM\":'"+val+"',";
			val = fmt.format(row.getDOCUPDUSER_o(),       "DOCUPDUSER",      appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow	+= "\"DOCUPDUSER\":'"+val+"',";
		}
		// Removes the comma left after the last pair; with no rows the text ends in "{", so
		// nothing is removed.
		matchRow = matchRow.trim();
		if ( matchRow.endsWith(",") ) {
			matchRow = matchRow.substring(0,matchRow.length()-1);
		}
		matchRow += "};";
		return matchRow;
	}

	/**
	 * For each row, fills the shared return-data fields from that row's formatted values, then
	 * stores the array text in the row before the next row overwrites those fields.
	 */
	void setReturnData(List rows, PageAttr attr) {
		if (!attr.returnData.needReturnData()) return;
		List returnFlds= attr.returnData.getReturnData();		
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field)iter.next();
			// The same ReturnDataField objects are reused for every row, so arrayData must be read
			// inside this loop, before the next row's values replace them.
			int n = returnFlds.size();
			for (int i=0;i<n;i++) {
				ReturnDataField rdf = (ReturnDataField)returnFlds.get(i);
				rdf.setValue(fieldValue(rdf.getSafieldName(), row));
			}
			row.setRtndata(attr.returnData.arrayData());
		}
	}

	/**
	 * Maps a column name to the row's formatted display string; name must not be null, and any
	 * unknown name is logged and gives "".
	 */
	String fieldValue(String name, Field row) {
		if (name.equals("DOCID"))
			return row.getDOCID();
		else if (name.equals("DOCSUBID"))
			return row.getDOCSUBID();
		else if (name.equals("SUBTYPDESC"))
			return row.getSUBTYPDESC();
		else if (name.equals("DOCSUBTYPE"))
			return row.getDOCSUBTYPE();
		else if (name.equals("DOCADDDT"))
			return row.getDOCADDDT();
		else if (name.equals("DOCADDTM"))
			return row.getDOCADDTM();
		else if (name.equals("DOCADDUSER"))
			return row.getDOCADDUSER();
		else if (name.equals("DOCNOTE"))
			return row.getDOCNOTE();
		else if (name.equals("DOCUPLOAD"))
			return row.getDOCUPLOAD();
		else if (name.equals("DICTIONARY"))
			return row.getDICTIONARY();
		else if (name.equals("APPTYPE"))
			return row.getAPPTYPE();
		else if (name.equals("APPNUM"))
			return row.getAPPNUM();
		else if (name.equals("CRTDT"))
			return row.getCRTDT();
		else if (name.equals("CRTTM"))
			return row.getCRTTM();
		else if (name.equals("CRTUSR"))
			return row.getCRTUSR();
		else if (name.equals("DOCUPDDT"))
			return row.getDOCUPDDT();
		else if (name.equals("DOCUPDTM"))
			return row.getDOCUPDTM();
		else if (name.equals("DOCUPDUSER"))
			return row.getDOCUPDUSER();
		else {
			log.info("no such fld: "+name+" in retrieval. return blank.");
			return "";
		}
	}

	/**
	 * Builds one [value, description] pair per row from the configured listValue and listDesc
	 * columns, filling a missing side from the other.
	 */
	List dropdownColumn(List rows, List appfields) {
		List cols = new ArrayList();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			String[] arr = new String[2];
			Field row = (Field)iter.next();
			// A side stays null when its column is not configured; otherwise it holds
			// Utils.fldValue of the formatted value.
			if (_appConfig.listValue != null) arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue, row));
			if (_appConfig.listDesc != null) arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc, row));

			// With both sides present the pair is used as is.
			if (arr[0] != null && arr[1] != null)         cols.add(arr);
			else if (arr[0] == null && arr[1] != null) {


				// With only a description, the description doubles as the value; for example, with
				// only listDesc set to DOCADDUSER, both entries hold that user.
				arr[0] = arr[1];

				cols.add(arr);
			}
			else if (arr[0] != null && arr[1] == null) {


				// With only a value, the value doubles as the description.
				arr[1] = arr[0];

				cols.add(arr);
			}

			else if (arr[0] == null && arr[1] == null) {
				if (arr[0] != null && arr[1] != null)         cols.add(arr);
				else if (arr[0] == null && arr[1] != null) {

					arr[0] = arr[1];
					cols.add(arr);
				}
				else if (arr[0] != null && arr[1] == null) {
					arr[1] = arr[0];
					cols.add(arr);
				}
				else {
					// With neither side set, the pair falls back to the formatted DOCID as value
					// and DOCSUBID as description.
					arr[0] = row.getDOCID();
					arr[1] = row.getDOCSUBID();
					cols.add(arr);
				}
			}
		}
		return cols;
	}
	
	/**
	 * Maps result columns by position, 1 to 18, in the same order as the fields in appFields;
	 * changing the select order means changing these indexes.
	 */
	static class Mapper extends com.jaldelor.dbo.ResultMapper {
		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException {
			Field row = new Field();
			// Null numeric columns become zero through checkNull, so a null DOCID is formatted as
			// zero rather than left empty.
			row.setDOCID_o(        checkNull(rs.getBigDecimal(1)));
			row.setDOCSUBID_o(        checkNull(rs.getBigDecimal(2)));
			row.setSUBTYPDESC_o(        rs.getString(3));
			row.setDOCSUBTYPE_o(        rs.getString(4));
			// Date columns are stored as returned and may be null; string columns are not replaced
			// either.
			row.setDOCADDDT_o(        rs.getDate(5));
			row.setDOCADDTM_o(        rs.getString(6));
			row.setDOCADDUSER_o(        rs.getString(7));
			row.setDOCNOTE_o(        rs.getString(8));
			row.setDOCUPLOAD_o(        rs.getString(9));
			row.setDICTIONARY_o(        rs.getString(10));
			row.setAPPTYPE_o(        rs.getString(11));
			row.setAPPNUM_o(        checkNull(rs.getBigDecimal(12)));
			row.setCRTDT_o(        rs.getDate(13));
			row.setCRTTM_o(        rs.getString(14));
			row.setCRTUSR_o(        rs.getString(15));
			row.setDOCUPDDT_o(        rs.getDate(16));
			row.setDOCUPDTM_o(        rs.getString(17));
			row.setDOCUPDUSER_o(        rs.getString(18));
			return row;
		}
		/**
		 * Gives zero for a null BigDecimal and returns any other value unchanged.
		 */
		BigDecimal checkNull(BigDecimal bd) {
			return (bd == null) ? new BigDecimal(0) : bd;
		}
	}
		   
	/**
	 * One result row: each column has a raw _o value set by Mapper and a display string set by
	 * formatResult, plus the return-data array text.
	 */
	public static class Field {
		private String DOCID = "";
		/**
		 * Numeric raw values start at zero and display strings at "", so an unformatted row still
		 * yields blanks, not nulls.
		 */
		private BigDecimal DOCID_o = new BigDecimal(0);
		private String DOCSUBID = "";
		private BigDecimal DOCSUBID_o = new BigDecimal(0);
		private String SUBTYPDESC = "";
		private String SUBTYPDESC_o = "";
		private String DOCSUBTYPE = "";
		private String DOCSUBTYPE_o = "";
		private String DOCADDDT = "";
		/**
		 * Date raw values have no default and stay null until Mapper sets them.
		 */
		private Date DOCADDDT_o;
		private String DOCADDTM = "";
		private String DOCADDTM_o = "";
		private String DOCADDUSER = "";
		private String DOCADDUSER_o = "";
		private String DOCNOTE = "";
		private String DOCNOTE_o = "";
		private String DOCUPLOAD = "";
		private String DOCUPLOAD_o = "";
		private String DICTIONARY = "";
		private String DICTIONARY_o = "";
		private String APPTYPE = "";
		private String APPTYPE_o = "";
		private String APPNUM = "";
		private BigDecimal APPNUM_o = new BigDecimal(0);
		private String CRTDT = "";
		private Date CRTDT_o;
		private String CRTTM = "";
		private String CRTTM_o = "";
		private String CRTUSR = "";
		private String CRTUSR_o = "";
		private String DOCUPDDT = "";
		private Date DOCUPDDT_o;
		private String DOCUPDTM = "";
		private String DOCUPDTM_o = "";
		private String DOCUPDUSER = "";
		private String DOCUPDUSER_o = "";
		/**
		 * Starts as an empty array text and is replaced by setReturnData only when return data is
		 * needed.
		 */
		private String rtndata = "[]";
		
		public String getDOCID() {
			return DOCID;
		}
		public void setDOCID(String value) {
			DOCID = value;
		}
		public BigDecimal getDOCID_o() {
			return DOCID_o;
		}
		public void setDOCID_o(BigDecimal value) {
			DOCID_o = value;
		}
		public String getDOCSUBID() {
			return DOCSUBID;
		}
		public void setDOCSUBID(String value) {
			DOCSUBID = value;
		}
		public BigDecimal getDOCSUBID_o() {
			return DOCSUBID_o;
		}
		public void setDOCSUBID_o(BigDecimal value) {
			DOCSUBID_o = value;
		}
		public String getSUBTYPDESC() {
			return SUBTYPDESC;
		}
		public void setSUBTYPDESC(String value) {
			SUBTYPDESC = value;
		}
		public String getSUBTYPDESC_o() {
			return SUBTYPDESC_o;
		}
		public void setSUBTYPDESC_o(String value) {
			SUBTYPDESC_o = value;
		}
		public String getDOCSUBTYPE() {
			return DOCSUBTYPE;
		}
		public void setDOCSUBTYPE(String value) {
			DOCSUBTYPE = value;
		}
		public String getDOCSUBTYPE_o() {
			return DOCSUBTYPE_o;
		}
		public void setDOCSUBTYPE_o(String value) {
			DOCSUBTYPE_o = value;
		}
		public String getDOCADDDT() {
			return DOCADDDT;
		}
		public void setDOCADDDT(String value) {
			DOCADDDT = value;
		}
		public Date getDOCADDDT_o() {
			return DOCADDDT_o;
		}
		public void setDOCADDDT_o(Date value) {
			DOCADDDT_o = value;
		}
		public String getDOCADDTM() {
			return DOCADDTM;
		}
		public void setDOCADDTM(String value) {
			DOCADDTM = value;
		}
		public String getDOCADDTM_o() {
			return DOCADDTM_o;
		}
		public void setDOCADDTM_o(String value) {
			DOCADDTM_o = value;
		}
		public String getDOCADDUSER() {
			return DOCADDUSER;
		}
		public void setDOCADDUSER(String value) {
			DOCADDUSER = value;
		}
		public String getDOCADDUSER_o() {
			return DOCADDUSER_o;
		}
		public void setDOCADDUSER_o(String value) {
			DOCADDUSER_o = value;
		}
		public String getDOCNOTE() {
			return DOCNOTE;
		}
		public void setDOCNOTE(String value) {
			DOCNOTE = value;
		}
		public String getDOCNOTE_o() {
			return DOCNOTE_o;
		}
		public void setDOCNOTE_o(String value) {
			DOCNOTE_o = value;
		}
		public String getDOCUPLOAD() {
			return DOCUPLOAD;
		}
		public void setDOCUPLOAD(String value) {
			DOCUPLOAD = value;
		}
		public String getDOCUPLOAD_o() {
			return DOCUPLOAD_o;
		}
		public void setDOCUPLOAD_o(String value) {
			DOCUPLOAD_o = value;
		}
		public String getDICTIONARY() {
			return DICTIONARY;
		}
		public void setDICTIONARY(String value) {
			DICTIONARY = value;
		}
		public String getDICTIONARY_o() {
			return DICTIONARY_o;
		}
		public void setDICTIONARY_o(String value) {
			DICTIONARY_o = value;
		}
		public String getAPPTYPE() {
			return APPTYPE;
		}
		public void setAPPTYPE(String value) {
			APPTYPE = value;
		}
		public String getAPPTYPE_o() {
			return APPTYPE_o;
		}
		public void setAPPTYPE_o(String value) {
			APPTYPE_o = value;
		}
		public String getAPPNUM() {
			return APPNUM;
		}
		public void setAPPNUM(String value) {
			APPNUM = value;
		}
		public BigDecimal getAPPNUM_o() {
			return APPNUM_o;
		}
		public void setAPPNUM_o(BigDecimal value) {
			APPNUM_o = value;
		}
		public String getCRTDT() {
			return CRTDT;
		}
		public void setCRTDT(String value) {
			CRTDT = value;
		}
		public Date getCRTDT_o() {
			return CRTDT_o;
		}
		public void setCRTDT_o(Date value) {
			CRTDT_o = value;
		}
		public String getCRTTM() {
			return CRTTM;
		}
		public void setCRTTM(String value) {
			CRTTM = value;
		}
		public String getCRTTM_o() {
			return CRTTM_o;
		}
		public void setCRTTM_o(String value) {
			CRTTM_o = value;
		}
		public String getCRTUSR() {
			return CRTUSR;
		}
		public void setCRTUSR(String value) {
			CRTUSR = value;
		}
		public String getCRTUSR_o() {
			return CRTUSR_o;
		}
		public void setCRTUSR_o(String value) {
			CRTUSR_o = value;
		}
		public String getDOCUPDDT() {
			return DOCUPDDT;
		}
		public void setDOCUPDDT(String value) {
			DOCUPDDT = value;
		}
		public Date getDOCUPDDT_o() {
			return DOCUPDDT_o;
		}
		public void setDOCUPDDT_o(Date value) {
			DOCUPDDT_o = value;
		}
		public String getDOCUPDTM() {
			return DOCUPDTM;
		}
		public void setDOCUPDTM(String value) {
			DOCUPDTM = value;
		}
		public String getDOCUPDTM_o() {
			return DOCUPDTM_o;
		}
		public void setDOCUPDTM_o(String value) {
			DOCUPDTM_o = value;
		}
		public String getDOCUPDUSER() {
			return DOCUPDUSER;
		}
		public void setDOCUPDUSER(String value) {
			DOCUPDUSER = value;
		}
		public String getDOCUPDUSER_o() {
			return DOCUPDUSER_o;
		}
		public void setDOCUPDUSER_o(String value) {
			DOCUPDUSER_o = value;
		}
	public String getRtndata() {
		return rtndata;
	}

	public void setRtndata(String rtndata) {
		this.rtndata = rtndata;
	}

	}

	/**
	 * Per-request page state: the base PageAttr plus an rls_ and val_ string pair for each of the
	 * 18 columns, all defaulting to "".
	 */
	public static class Page extends PageAttr {
		private String rls_DOCID = "";
		private String val_DOCID = "";
		private String rls_DOCSUBID = "";
		private String val_DOCSUBID = "";
		private String rls_SUBTYPDESC = "";
		private String val_SUBTYPDESC = "";
		private String rls_DOCSUBTYPE = "";
		private String val_DOCSUBTYPE = "";
		private String rls_DOCADDDT = "";
		private String val_DOCADDDT = "";
		private String rls_DOCADDTM = "";
		private String val_DOCADDTM = "";
		private String rls_DOCADDUSER = "";
		private String val_DOCADDUSER = "";
		private String rls_DOCNOTE = "";
		private String val_DOCNOTE = "";
		private String rls_DOCUPLOAD = "";
		private String val_DOCUPLOAD = "";
		private String rls_DICTIONARY = "";
		private String val_DICTIONARY = "";
		private String rls_APPTYPE = "";
		private String val_APPTYPE = "";
		private String rls_APPNUM = "";
		private String val_APPNUM = "";
		private String rls_CRTDT = "";
		private String val_CRTDT = "";
		private String rls_CRTTM = "";
		private String val_CRTTM = "";
		private String rls_CRTUSR = "";
		private String val_CRTUSR = "";
		private String rls_DOCUPDDT = "";
		private String val_DOCUPDDT = "";
		private String rls_DOCUPDTM = "";
		private String val_DOCUPDTM = "";
		private String rls_DOCUPDUSER = "";
		private String val_DOCUPDUSER = "";
		
		/**
		 * setFiles runs at construction, so every Page holds its table and join setup before
		 * appFields or any SQL work uses it.
		 */
		public Page() {
			setFiles();
		}
		
		/**
		 * Pushes each column's rls_ and val_ pair into the field with the same name; the strings
		 * are read at call time, so later setter calls do not reach the fields.
		 */
		public void setAdvSearchValues(List fields) {
			setSearchValue(fields, "DOCID", rls_DOCID, val_DOCID);
			setSearchValue(fields, "DOCSUBID", rls_DOCSUBID, val_DOCSUBID);
			setSearchValue(fields, "SUBTYPDESC", rls_SUBTYPDESC, val_SUBTYPDESC);
			setSearchValue(fields, "DOCSUBTYPE", rls_DOCSUBTYPE, val_DOCSUBTYPE);
			setSearchValue(fields, "DOCADDDT", rls_DOCADDDT, val_DOCADDDT);
			setSearchValue(fields, "DOCADDTM", rls_DOCADDTM, val_DOCADDTM);
			setSearchValue(fields, "DOCADDUSER", rls_DOCADDUSER, val_DOCADDUSER);
			setSearchValue(fields, "DOCNOTE", rls_DOCNOTE, val_DOCNOTE);
			setSearchValue(fields, "DOCUPLOAD", rls_DOCUPLOAD, val_DOCUPLOAD);
			setSearchValue(fields, "DICTIONARY", rls_DICTIONARY, val_DICTIONARY);
			setSearchValue(fields, "APPTYPE", rls_APPTYPE, val_APPTYPE);
			setSearchValue(fields, "APPNUM", rls_APPNUM, val_APPNUM);
			setSearchValue(fields, "CRTDT", rls_CRTDT, val_CRTDT);
			setSearchValue(fields, "CRTTM", rls_CRTTM, val_CRTTM);
			setSearchValue(fields, "CRTUSR", rls_CRTUSR, val_CRTUSR);
			setSearchValue(fields, "DOCUPDDT", rls_DOCUPDDT, val_DOCUPDDT);
			setSearchValue(fields, "DOCUPDTM", rls_DOCUPDTM, val_DOCUPDTM);
			setSearchValue(fields, "DOCUPDUSER", rls_DOCUPDUSER, val_DOCUPDUSER);
		}
		
		public String getRls_DOCID() {
			return rls_DOCID;
		}
		
		public void setRls_DOCID(String rls) {
			rls_DOCID = rls;
		}
		
		public String getVal_DOCID() {
			return val_DOCID;
		}
		
		public void setVal_DOCID(String val) {
			val_DOCID = val;
		}
		
		public String getRls_DOCSUBID() {
			return rls_DOCSUBID;
		}
		
		public void setRls_DOCSUBID(String rls) {
			rls_DOCSUBID = rls;
		}
		
		public String getVal_DOCSUBID() {
			return val_DOCSUBID;
		}
		
		public void setVal_DOCSUBID(String val) {
			val_DOCSUBID = val;
		}
		
		public String getRls_SUBTYPDESC() {
			return rls_SUBTYPDESC;
		}
		
		public void setRls_SUBTYPDESC(String rls) {
			rls_SUBTYPDESC = rls;
		}
		
		public String getVal_SUBTYPDESC() {
			return val_SUBTYPDESC;
		}
		
		public void setVal_SUBTYPDESC(String val) {
			val_SUBTYPDESC = val;
		}
		
		public String getRls_DOCSUBTYPE() {
			return rls_DOCSUBTYPE;
		}
		
		public void setRls_DOCSUBTYPE(String rls) {
			rls_DOCSUBTYPE = rls;
		}
		
		public String getVal_DOCSUBTYPE() {
			return val_DOCSUBTYPE;
		}
		
		public void setVal_DOCSUBTYPE(String val) {
			val_DOCSUBTYPE = val;
		}
		
		public String getRls_DOCADDDT() {
			return rls_DOCADDDT;
		}
		
		public void setRls_DOCADDDT(String rls) {
			rls_DOCADDDT = rls;
		}
		
		public String getVal_DOCADDDT() {
			return val_DOCADDDT;
		}
		
		public void setVal_DOCADDDT(String val) {
			val_DOCADDDT = val;
		}
		
		public String getRls_DOCADDTM() {
			return rls_DOCADDTM;
		}
		
		public void setRls_DOCADDTM(String rls) {
			rls_DOCADDTM = rls;
		}
		
		public String getVal_DOCADDTM() {
			return val_DOCADDTM;
		}
		
		public void setVal_DOCADDTM(String val) {
			val_DOCADDTM = val;
		}
		
		public String getRls_DOCADDUSER() {
			return rls_DOCADDUSER;
		}
		
		public void setRls_DOCADDUSER(String rls) {
			rls_DOCADDUSER = rls;
		}
		
		public String getVal_DOCADDUSER() {
			return val_DOCADDUSER;
		}
		
		public void setVal_DOCADDUSER(String val) {
			val_DOCADDUSER = val;
		}
		
		public String getRls_DOCNOTE() {
			return rls_DOCNOTE;
		}
		
		public void setRls_DOCNOTE(String rls) {
			rls_DOCNOTE = rls;
		}
		
		public String getVal_DOCNOTE() {
			return val_DOCNOTE;
		}
		
		public void setVal_DOCNOTE(String val) {
			val_DOCNOTE = val;
		}
		
		public String getRls_DOCUPLOAD() {
			return rls_DOCUPLOAD;
		}
		
		public void setRls_DOCUPLOAD(String rls) {
			rls_DOCUPLOAD = rls;
		}
		
		public String getVal_DOCUPLOAD() {
			return val_DOCUPLOAD;
		}
		
		public void setVal_DOCUPLOAD(String val) {
			val_DOCUPLOAD = val;
		}
		
		public String getRls_DICTIONARY() {
			return rls_DICTIONARY;
		}
		
		public void setRls_DICTIONARY(String rls) {
			rls_DICTIONARY = rls;
		}
		
		public String getVal_DICTIONARY() {
			return val_DICTIONARY;
		}
		
		public void setVal_DICTIONARY(String val) {
			val_DICTIONARY = val;
		}
		
		public String getRls_APPTYPE() {
			return rls_APPTYPE;
		}
		
		public void setRls_APPTYPE(String rls) {
			rls_APPTYPE = rls;
		}
		
		public String getVal_APPTYPE() {
			return val_APPTYPE;
		}
		
		public void setVal_APPTYPE(String val) {
			val_APPTYPE = val;
		}
		
		public String getRls_APPNUM() {
			return rls_APPNUM;
		}
		
		public void setRls_APPNUM(String rls) {
			rls_APPNUM = rls;
		}
		
		public String getVal_APPNUM() {
			return val_APPNUM;
		}
		
		public void setVal_APPNUM(String val) {
			val_APPNUM = val;
		}
		
		public String getRls_CRTDT() {
			return rls_CRTDT;
		}
		
		public void setRls_CRTDT(String rls) {
			rls_CRTDT = rls;
		}
		
		public String getVal_CRTDT() {
			return val_CRTDT;
		}
		
		public void setVal_CRTDT(String val) {
			val_CRTDT = val;
		}
		
		public String getRls_CRTTM() {
			return rls_CRTTM;
		}
		
		public void setRls_CRTTM(String rls) {
			rls_CRTTM = rls;
		}
		
		public String getVal_CRTTM() {
			return val_CRTTM;
		}
		
		public void setVal_CRTTM(String val) {
			val_CRTTM = val;
		}
		
		public String getRls_CRTUSR() {
			return rls_CRTUSR;
		}
		
		public void setRls_CRTUSR(String rls) {
			rls_CRTUSR = rls;
		}
		
		public String getVal_CRTUSR() {
			return val_CRTUSR;
		}
		
		public void setVal_CRTUSR(String val) {
			val_CRTUSR = val;
		}
		
		public String getRls_DOCUPDDT() {
			return rls_DOCUPDDT;
		}
		
		public void setRls_DOCUPDDT(String rls) {
			rls_DOCUPDDT = rls;
		}
		
		public String getVal_DOCUPDDT() {
			return val_DOCUPDDT;
		}
		
		public void setVal_DOCUPDDT(String val) {
			val_DOCUPDDT = val;
		}
		
		public String getRls_DOCUPDTM() {
			return rls_DOCUPDTM;
		}
		
		public void setRls_DOCUPDTM(String rls) {
			rls_DOCUPDTM = rls;
		}
		
		public String getVal_DOCUPDTM() {
			return val_DOCUPDTM;
		}
		
		public void setVal_DOCUPDTM(String val) {
			val_DOCUPDTM = val;
		}
		
		public String getRls_DOCUPDUSER() {
			return rls_DOCUPDUSER;
		}
		
		public void setRls_DOCUPDUSER(String rls) {
			rls_DOCUPDUSER = rls;
		}
		
		public String getVal_DOCUPDUSER() {
			return val_DOCUPDUSER;
		}
		
		public void setVal_DOCUPDUSER(String val) {
			val_DOCUPDUSER = val;
		}
		
		/**
		 * Returns a new field list on every call, so changes made for one request do not carry
		 * into the next.
		 */
		public List appFields() {
			AppField fld = null;
			List fields = new ArrayList();

			fld = new AppField("DOCID", 20, "00", "B", " ", " ", 1, "", "Documentation ID", "####");
            // DOCID is key 1 in ascending order, which firstKey can pick as the default sort on a
            // first visit.
            fld.setKey(1, "ASC", null, null);
            fields.add(fld);

			fld = new AppField("DOCSUBID", 10, "00", "B", " ", " ", 1, "", "Documentation Sub ID", "####");
            // DOCSUBID is key 2 in descending order; only these two fields get keys.
            fld.setKey(2, "DESC", null, null);
            fields.add(fld);

			fld = new AppField("SUBTYPDESC", 99, "  ", "B", " ", " ", 3, "", "Sub-Type Description", "");
			fields.add(fld);

			fld = new AppField("DOCSUBTYPE", 10, "  ", "O", " ", " ", 1, "", "Sub-Type", "");
			fields.add(fld);

			fld = new AppField("DOCADDDT", 10, "  ", "B", "L", "yyyy-MM-dd", 1, "", "Added Date", "");
			fields.add(fld);

			fld = new AppField("DOCADDTM", 8, "  ", "B", "T", " ", 1, "", "Added Time", "");
			fields.add(fld);

			fld = new AppField("DOCADDUSER", 50, "  ", "B", " ", " ", 1, "", "Added User", "");
			fields.add(fld);

			fld = new AppField("DOCNOTE", 2000, "  ", "B", " ", " ", 1, "", "Note", "");
			fields.add(fld);

			fld = new AppField("DOCUPLOAD", 100, "  ", "B", " ", " ", 1, "", "File Upload", "");
			fields.add(fld);

			fld = new AppField("DICTIONARY", 50, "  ", "O", " ", " ", 2, "", "Data Dictionary", "");
			fields.add(fld);

			fld = new AppField("APPTYPE", 1, "  ", "O", " ", " ", 2, "", "Application Type", "");
			fields.add(fld);

			fld = new AppField("APPNUM", 5, "00", "O", " ", " ", 2, "", "Application Number", "####");
			fields.add(fld);

			fld = new AppField("CRTDT", 10, "  ", "O", "L", "yyyy-MM-dd", 2, "", "Creation Date", "");
			fields.add(fld);

			fld = new AppField("CRTTM", 8, "  ", "O", "T", " ", 2, "", "Creation Time", "");
			fields.add(fld);

			fld = new AppField("CRTUSR", 50, "  ", "O", " ", " ", 2, "", "Creation User", "");
			fields.add(fld);

			fld = new AppField("DOCUPDDT", 10, "  ", "B", "L", "yyyy-MM-dd", 1, "", "Update Date", "");
			fields.add(fld);

			fld = new AppField("DOCUPDTM", 8, "  ", "B", "T", " ", 1, "", "Update Time", "");
			fields.add(fld);

			fld = new AppField("DOCUPDUSER", 50, "  ", "B", " ", " ", 1, "", "Update User", "");
			fields.add(fld);

			// Logical fields are appended after the 18 columns, so index positions of the columns
			// stay as listed.
			addLogicals(fields);
			
			return fields;
		}
		
		/**
		 * sqlFiles holds the main file at index 0 and the join files after it, in order:
		 * [WELTEVAN.MRCDOC2 T01, WELTEVAN.MRCDOC1 T02, WELTEVAN.MRCDOC3 T03]. sqlJoins[i] is the
		 * condition for sqlJoinFile[i], and one join type applies to both joins.
		 */
		void setFiles() {
			String sqlFile = "WELTEVAN.MRCDOC2 T01";
			boolean hasJoinFile = true;
			// The leading space lets the join type be joined directly to the preceding SQL text.
			String sqlJoinType = " left outer join";
			String[] sqlJoinFile = {
				"WELTEVAN.MRCDOC1 T02", 
				"WELTEVAN.MRCDOC3 T03"		
			};
			String[] sqlJoins = {
				"T01.DOCID=T02.DOCID ", 
				"T01.DOCSUBTYPE=T03.DOCSUBTYPE "		
			};
			// Empty arrays instead of null, so readers of logicals and logicalFields can loop
			// without a null check.
			String[] logicals = new String[0];
			String[] logicalFields = new String[0];
			String[][] sqlWhere = null;
			
			sqlFiles = new ArrayList();
			sqlFiles.add(0, sqlFile);
			if (sqlJoinFile != null) {
				for (int i=0; i<sqlJoinFile.length; i++) {
					// Join files go in at i+1, so sqlFiles index 1 holds T02 and index 2 holds
					// T03, while sqlJoins keeps its own index from 0.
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

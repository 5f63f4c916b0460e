/*
 * Serves a record-maintenance web application on top of the retrieval servlet. doRetrieval runs
 * the list query and answers with the list page or with a string, Ajax, row or JSON reply.
 * doMaintainer checks modes and security and then hands over to processRequest, which routes each
 * user action to doAdd, doUpdate1 (read by keys) or doUpdate2 (update or delete). Each write path
 * runs field edits, subclass hooks and workflow checks in a fixed order; a step that sets
 * attrmnt.hasFormError stops the path and redisplays the form through output. State moves through
 * the PageAttrGrid passed along and through the HTTP session, which holds the list SQL statement,
 * images of records read from the database, the visitor and the last shown records, while
 * loadAppConfig and init supply the grid configuration.
 */
package com.jaldelor.appmodel;

import com.google.gson.Gson;
import com.jaldelor.analytic.ReqUtil;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.ext.CustomFormatRet;
import com.jaldelor.http.AbstractAppSecurity;
import com.jaldelor.http.AppSecurity;
import com.jaldelor.http.Constants;
import com.jaldelor.http.Dropdown;
import com.jaldelor.http.LocaleMsg;
import com.jaldelor.http.ReturnDataField;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.http.security.MRCUserRoles;
import com.jaldelor.http.security.SHAHash;
import com.jaldelor.maintainer.DisableInputMnt;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.maintainer.MntFormEditor;
import com.jaldelor.maintainer.MntProcess;
import com.jaldelor.maintainer.SqlBuilderMntQuery;
import com.jaldelor.maintainer.UserAction;
import com.jaldelor.messaging.MessageUtil;
import com.jaldelor.micro2.Checked;
import com.jaldelor.micro2.ChildUrl;
import com.jaldelor.micro2.Compare;
import com.jaldelor.micro2.JSONLookup;
import com.jaldelor.micro2.SVG;
import com.jaldelor.micro2.Selected;
import com.jaldelor.micro2.SelectionDialog;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.ConstMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.FormEditor;
import com.jaldelor.mnt.GridProcess;
import com.jaldelor.mnt.MntAttrCache;
import com.jaldelor.mnt.MntAttrSessionListener;
import com.jaldelor.mnt.MntUtil;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AjaxJSONResponse;
import com.jaldelor.model.AppConfig;
import com.jaldelor.model.AppConfigGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.AppKey;
import com.jaldelor.model.CommonConfig;
import com.jaldelor.model.ConfigCache;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.util.ClientInfo;
import com.jaldelor.util.GlobalCleanup;
import com.jaldelor.util.GlobalParameters;
import com.jaldelor.util.MapUtil;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.PageMakerUtil;
import com.jaldelor.util.RuntimeParameters;
import com.jaldelor.util.UserDefinedView;
import com.jaldelor.util.UserSessionPrivileges;
import com.jaldelor.util.Utils;
import com.jaldelor.workflow.ApplicationMetadata;
import com.jaldelor.workflow.WorkflowUtil;
import com.jaldelor.workflow.status.StatusBadge;
import com.jaldelor.workflow.status.StatusButtons;
import com.dalvalix.common.MrcMsg;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Adds add, update, delete, copy and view handling to the retrieval servlet; concrete subclasses
 * must implement initApplicationAttributes and the calculation, formatting, edit, read and action
 * hooks declared abstract near the end, and may override the empty hooks that follow them.
 */
public abstract class JMaintainer extends JRetrieval {
	private static final long serialVersionUID = 1L;

	private static final Logger log = LogManager.getLogger(JMaintainer.class);

	protected String seskeyAttr;
	protected String sessionKeyForGridStmt;
	/**
	 * Grid configuration for this application, loaded by loadAppConfig or taken from ConfigCache
	 * in init; initMnt copies this same object into every PageAttrGrid as appConfigMnt, and the
	 * parent/child, copy and delete-children helpers read it directly.
	 */
	protected AppConfigGrid _appConfigGrid;

	/**
	 * Platform path separator, used when building the configuration folder path in loadAppConfig
	 * and the skeleton location in setVariables.
	 */
	private String sep = File.separator;
	CustomFormatRet custCode = new CustomFormatRet();
	/**
	 * Performs the database insert, update, delete and copy-with-children work called from doAdd,
	 * doUpdate2 and doUpdate1; a failure shows up as attrmnt.hasFormError, which the callers check
	 * after each write.
	 */
	protected GridProcess proc = new MntProcess();
	protected MntUtil mntutil = new MntUtil();
	/**
	 * Field editor used by doAdd, doUpdate1 and doUpdate2 for key, non-key and upload checks; it
	 * reports failures by setting attrmnt.hasFormError instead of returning a result.
	 */
	private MntFormEditor formEdit = new MntFormEditor(FormEditor.instance());

	@Override
	protected abstract void initApplicationAttributes();
	
	/**
	 * Decides whether to start from a fresh SQL statement or from the one kept in the session,
	 * applies posted search values, runs the query when no check failed, and then answers in the
	 * form chosen by attr.requestType, ending with the full list page from outputRet. Each early
	 * return writes its own answer and skips everything after it, including the closing logApp
	 * call.
	 */
	protected void doRetrieval(HttpServletRequest request, HttpServletResponse response,
			PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt field0) throws IOException {
		
		// log visits
		logApp("add", getVisitor(request).getLoginUser(), "WW List");
		
		PageAttr attr = attrmnt.getAttr();
		HttpSession session = request.getSession();
		
		ServletContext context = getServletContext();
		// The view object is built here only so that its viewSelectList can be placed in the page
		// data near the end; unlike doMaintainer, this path does not run the user-defined view.
		UserDefinedView myView = new UserDefinedView(request, response, context, 
				_library+"."+_appName+"s", getVisitor(request).getLoginUser());
	

		// Reset configuration when first time requested.
		if (session.isNew())
			attr.isFirstTime = true;
		// A missing saved statement also counts as a first request, because the non-first branch
		// below reads that session attribute and clones it.
		if (session.getAttribute(_sessionKeyForStmt) == null)
			attr.isFirstTime = true;
		// When attr.init is 1 the page maker state is cleared and the configuration files are
		// reread before anything below uses _appConfig.
		if (attr.init==1){
			PageMaker.reset();
			loadAppConfig(null, null);
		}
		
		checkReload(attr, request);
		
		// A configuration load error is reported as HTTP 500 carrying its message, and nothing
		// else is written.
		if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
			return;
		}
		
		// Process these page as string first
		if (Constants.stringRequest(attr.requestType)) {
			// Return now if no Ajax items for ajax request
			if (attr.requestType==Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems==0)
				return;
			
			// Process these requests as text
			if (! Constants.dropdownRequest(attr.requestType)
					&& attr.requestType!=Constants.REQ_IS_AJAX_DROPDOWN) {
				// String requests other than the dropdown kinds are answered completely by
				// doStringRequest; an Ajax dropdown request goes on only when the configuration
				// has Ajax items, otherwise it returns with nothing written.
				doStringRequest(request, response, attr, appfields);
				return;
			}
		}
		
		// A security refusal does not end the request: it records the message and sets the image
		// buttons, and authorized = false keeps the query below from running, so the page shows
		// the refusal with no rows.
		boolean authorized = true;
		String appSec = appSec(request, _library, _appName);
		if (! appSec.equals("OK")) {
			authorized = false;
			attr.setMessage(appSec);
			setImageButtons(attr, 1,1,1,1);
		}

		// Checking the input parameters in DB thru SQL statement.
		boolean hasError = false;
		// sqlstmt is the statement kept in the session and sqlstmtCopy the one changed for this
		// request; on a first request both refer to one object, otherwise sqlstmtCopy is a clone
		// so posted values leave the saved statement alone unless it is stored again.
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		if (attr.isFirstTime) {
            sqlstmt = getInitSql(attr);
		    sqlstmtCopy = sqlstmt;

			// URL search arguments are applied to the new statement for every first request except
			// Ajax dropdowns.
			if (attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN)
				sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive,attr.getSlnk());

			// save The SQL statement if not parent request
			if (attr.getGetparent() != 1)
				session.setAttribute(_sessionKeyForStmt, sqlstmt);
			
			// set the default sort order
			if (attr.getSort_type() == null || attr.getSort_type().trim().length() == 0){
		    	// With no sort type given, the list sorts by the first key field in that key's own
		    	// ascending or descending order.
		    	AppField firstKey = AppField.firstKey(appfields);
				attr.setSort_column(firstKey.name);
				attr.setSort_type(firstKey.key.getAscDesc());
			}
		}
		else {
			// Process advanced search before the change of posting
			doSTRADVSCH(request, appfields);
			
			sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
			sqlstmtCopy = (SqlStatement)sqlstmt.clone();

		 	String ajaxFld = null;
			// ajaxFld stays null, so changeForPost receives no Ajax field name and applies the
			// posted values of all fields.
			sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
			
			// When the post carried no search input, no selection link and no extra SQL, and
			// either the statement was not stored for ordering or getAction(request, 99) returns
			// 0, the search falls back to the initial statement, which is saved again unless this
			// is an Ajax dropdown.
			if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null
					&& (! sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0)) {
				
				// reset dynamic SQL if no search arguments found
				sqlstmtCopy = getInitSql(attr);
				
				if (attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN)
					session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
			}

			// Edit errors are shown with the first failing field's error and description, and
			// hasError keeps the query from running.
			hasError = _formEditor.check(appfields);
			if (hasError == true) {
				AppField fld = AppField.errorField(appfields);
				attr.setMessage(msgContent(fld.editError, fld.desc));
				setImageButtons(attr, 1,1,1,1);
			}
		}
			
		// Re-order support
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			// changeOrderby returns the sort direction to use next; the clicked column becomes the
			// sort column, and the changed statement replaces the saved one so later pages keep
			// the order.
			String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy,
							attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		}
		
		// Call user logic to set or change dynamic SQL.
		setSystemValues(request, appfields, sqlstmtCopy);
		
		// Must be called after reorder and before query DB
		setSelectedForAdvSearch(appfields, attr);
		setGreyNames(appfields, attr);

		// Clean up the fields
		List<FieldMnt> records = new ArrayList<FieldMnt>();
		// records starts empty and stays empty when the query is skipped, so the later steps, the
		// messages and the first/last row lookups all see zero rows.
		attrmnt.setRecords(records);
		
		// Run the query if the check are passed.
		String dspsql = sqlstmt.sqlstmt;

		// The query runs only with no edit error, with security passed and for requests other than
		// Ajax dropdowns; an Ajax dropdown continues with empty records to doAjaxRequest.
		if (!hasError && authorized && attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN) {
			
			// Other action site
			doADVRECSEC(request, response, sqlstmtCopy, attrmnt);
			
			CheckSecureBy(request, sqlstmtCopy, attr); 
			
			QueryObj queryobj = new QueryObj();
			
			// When suppressData is true no query runs, the image buttons are set, and the empty
			// result is later reported as please-make-selection instead of record-does-not-exist.
			boolean suppressData = Utils.suppressData(request, _appConfig.suppressDataOnStartup);
			if (!suppressData){
				runQuery(queryobj, sqlstmtCopy, attr);

				// return only the SQL clause
				if (attr.isSqlOnlyRequest()){
					// A SQL-only request gets the WHERE clause text and nothing else, before the
					// records are stored.
					Util.sendStringToHttpRequester(response, attr.getWithSQLClause(), true);
					return;
				} else {
					records = queryobj.getListResult();
					attrmnt.setRecords(records);					
				}

				dspsql = queryobj.getSql().sqlstmt;
				
			} else {
				setImageButtons(attr, 1, 1, 1, 1);
			}

			
			// A query error takes priority over the empty-result messages; with no error and no
			// rows, the message depends on whether data was suppressed.
			String runError = queryobj.getError();
			if (runError != null && runError.trim().length() > 0)
				attr.setMessage(msgContent(queryobj.getError(), null));
			else if (records.isEmpty()) {
				if (!suppressData)
					attr.setMessage(msgContent("record-does-not-exist", null));
				else
					attr.setMessage(msgContent("please-make-selection", null));
			}

		}

		// Return only the total rows for Desktop Maintainer
		if (attr.requestType == Constants.REQ_ROW_COUNT){
			// A row-count request is answered with the total row count as plain text and skips
			// formatting and page building.
			sendStringToHttpRequester(response, Integer.toString(attr.getTotal_rows()));
			return;
		}

		// generated computed fields after eliminating unqualified records
		postQueryProcess(records, appfields);

		// The read hook runs after post-query processing, so it sees only the rows that processing
		// kept; calculation, calc object and formatting follow in that order.
		doREADRECRD(request, attrmnt, appfields);
		
		doCalculation(request, records, appfields);

		// for inquiry or calcobject, create the instance after querying DB in order to
		// access application variables
		doCALCOBJ(request, attrmnt, appfields);

		// Generate the format records and information line
		formatResult(records, appfields);
		
		// Return data is filled for each row after formatting; its values come from fieldValue,
		// which gives an empty string unless a subclass overrides it.
		prepareReturnData(records, attr);
		
		// get results
		if (attr.requestType == Constants.REQ_SET_RESULTSET_SESSION) {
			// A result-set request stores the formatted rows in the session and writes its own
			// answer.
			setResultsetInSession(session, response, records);
			return;
		}

		// Process Ajax request after the get result from posting
		if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN) {
			doAjaxRequest(request, response, attr, appfields);
			return;
		}
		
		// return dropdown list
		if (Constants.stringRequest(attr.requestType)) {
			// String requests that reach this point are the dropdown kinds; dropdownColumn
			// supplies their rows, and its base version returns an empty list, so the dropdown
			// stays empty unless a subclass overrides it.
			List<String[]> drops = dropdownColumn(records,appfields);
			String dropdownList = dropdownList(drops, request);
			sendStringToHttpRequester(response, dropdownList);
			return;
		}

		if (attr.requestType == Constants.REQ_SINGLE_ROW_IN_ARRAY) {
			// A single-row request gets a JavaScript object literal built from the first row only.
			String rowScript = firstRow(records, appfields);
			sendStringToHttpRequester(response, rowScript);
			return;
		}
		
		// Set data for page
		Map<String, Object> pageDataMap = setDataForPage(records, request, response);
		// When no rows were found, field0, after setDefaultFieldValues fills it, serves as both
		// the first and the last row, so the templates find row0 and row in every case.
		int rows = records.size();

		// check default field values
		setDefaultFieldValues(attr, field0, request);
		FieldMnt f0 = (rows>0) ? records.get(0) : field0;
		FieldMnt fl = (rows>0) ? records.get(rows-1) : field0;
		pageDataMap.put("row0", f0);
		pageDataMap.put("row", fl);
		pageDataMap.put("view_select_list", myView.viewSelectList);
		
		String appJsonFile = appJsonFile(request);
		// The status buttons and badge read the workflow file returned by appJsonFile for this
		// request.
		pageDataMap.put("statusButtons", new StatusButtons(getVisitor(request), attrmnt.getAppfields(), appJsonFile, getServletContext()));
		pageDataMap.put("statusBadge", new StatusBadge(getVisitor(request), attrmnt, appJsonFile, getServletContext()));
		
		// retrievalEnd lets a subclass add entries to the page map before the message merge or the
		// page is built.
		retrievalEnd(request, response, attrmnt, pageDataMap);
		
		// support for message inquiry
		if (attr.requestType == Constants.REQ_OUTPUT_MESSAGE){			
			// A message request merges the page data into a message text and returns that text
			// instead of the page.
			String mergedMsg = MessageUtil.mergeMessageTask(pageDataMap, request, _library, context);
			sendStringToHttpRequester(response, mergedMsg);
			return;
		}
				
		// outputRet renders and sends the list page; the closing logApp call below runs only on
		// this path.
		outputRet(request, response, attrmnt, appfields, sqlstmtCopy, dspsql, pageDataMap); 
		
		// log visits
		logApp("remove", getVisitor(request).getLoginUser(), "WW List");

	}

	/**
	 * Prepares attrmnt, may hand the request to a user-defined view, checks mode and security, and
	 * then runs processRequest between a start and an end monitor entry that share one random id.
	 */
	protected void doMaintainer(HttpServletRequest request, HttpServletResponse response,
			PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt field0) throws IOException {
		
		HttpSession session = request.getSession();

		// Reset commconfig
		attrmnt.commConfig = _appConfig.commConfig;
		
		//check and set parent/child Apps
		checkParentChildApps(request, attrmnt);
		
		// save the work library
		attrmnt.setWorkLib(attrmnt.getAttr().sessionLib, _library);
		
		ServletContext context = getServletContext();
		UserDefinedView myView = new UserDefinedView(request, response, context, 
				_library+"."+_appName+"s", getVisitor(request).getLoginUser());
		// A nonzero result means the view already answered the request, so nothing else is
		// written.
		int redirected = myView.runUserDefinedView(session);
		if (redirected != 0)
			return;
		
		if (attrmnt.getAttr().init==1){
			PageMaker.reset();
			loadAppConfig(null, null);
		}

		// The record list starts with the single default row; processRequest and the do methods
		// read it as records.get(0).
		List<FieldMnt> records = new ArrayList<FieldMnt>(1);
		records.add(field0);
		attrmnt.setRecords(records);

		// Check security and modes
		boolean ok = checkModeAndAppSecurity(request, response, attrmnt);
		if (ok==false)
			return;
		
		UserAction uaobj = attrmnt.getUserAction();
		String userAction = uaobj.getUserAction();

		HashMap<String, String> infoMap = new HashMap<String, String>();
		infoMap.put("mode", "add");
		infoMap.put("user", getVisitor(request).getLoginUser());
		infoMap.put("action", "start");
		infoMap.put("query", userAction);
		infoMap.put("outfmt", "0");
		infoMap.put("url", request.getQueryString());
		// The same id is passed to both monitor entries so that the start and end of one request
		// can be matched.
		String uniqueId = UUID.randomUUID().toString();
		logAppMonitor(infoMap, uniqueId);
		
		// Return data field names are taken from the request before processing, so the reads done
		// by the do methods can fill them.
		attrmnt.getAttr().returnData.setReturnDataFields(request);
		processRequest(request, response, attrmnt);
		
		infoMap.put("action", "end");
		// The end entry reports a count of "0" whatever the request did.
		infoMap.put("count", "0");
		logAppMonitor(infoMap, uniqueId);

	}

	/**
	 * Returns the PageAttrGrid that outputRet cached for this session, with its page number
	 * adjusted and its message, debug text, form error and refresh flag cleared, or null when
	 * nothing is cached for this session.
	 */
	protected PageAttrGrid checkRefreshList(HttpServletRequest request, HttpServletResponse response) {
		int paging = _appConfig.mobileConfig.displayPagination;

		ClientInfo client = new ClientInfo();
		client.setContext(getServletContext());
		client.setInfo(request, _appConfig.mobileConfig);

		HttpSession ses = request.getSession();
		// The key is the session id followed by _sessionKeyForMntPage, the same key outputRet uses
		// when caching.
		String key = ses.getId() + _sessionKeyForMntPage;

		PageAttrGrid attrmnt = MntAttrCache.get(key);

        if (attrmnt == null)
			return null;

		attrmnt.setGetparent(0);
		
		// Go back to next page if action is add record.
		int pagenum = attrmnt.getAttr().getPageNum();
		int userAct = attrmnt.getAttr().userAction;
		// Worked cases: page 1 with userAction 2 becomes page 2; page 3 becomes page 2 whatever
		// the action; page 1 with any other action stays 1.
		if (pagenum == 1 && userAct == 2) {
			pagenum++;
		} else if (pagenum > 1) {
			pagenum--;
		}		
		
		// reset to the only page if not allowing pagination
		if(client != null && client.getDeviceType() != 0 && paging == 0)
			pagenum = 1;
			
		attrmnt.getAttr().setPageNum(pagenum);
		attrmnt.getAttr().setMessage("");
		attrmnt.getAttr().setDebugInfo("");
		attrmnt.hasFormError = false;
		attrmnt.getAttr().setRefresh(0);
		
		// With refresh=1 the refresh flag is set, and a detail page is switched to view mode so
		// the list is shown whether the detail or the full view was open.
		if (getRequestParam(request, "refresh", 0) == 1) {
			// Set the maintainer list to be return to regardless of detail or full view
			if (attrmnt.getAttr().getDetailPage() == 1 )
				attrmnt.setMode("view");
			
			attrmnt.getAttr().setRefresh(1);
		}
		
 		return attrmnt;
	}
	
	
	/**
	 * Base version returns an empty list; subclasses override it to supply the dropdown rows that
	 * doRetrieval sends.
	 */
	public List<String[]> dropdownColumn(List<FieldMnt> rows, List<AppField> appfields){
		return new ArrayList<String[]>();
	}
	
	/**
	 * Returns false after writing a blank form with the message when the action mode is not
	 * allowed or application security refuses; only the security refusal resets the user action to
	 * INIT_ACTION, so that form is shown in its start state.
	 */
	protected boolean checkModeAndAppSecurity(HttpServletRequest request, HttpServletResponse response,
			PageAttrGrid attrmnt) {

		// check if allow action mode
		UserAction uaobj = attrmnt.getUserAction();

		String msg = MUtil.checkAllowMode(attrmnt);
		if (msg != null) {
			attrmnt.getAttr().setMessage(msg);
			attrmnt.hasFormError = true;
			outputBlankForm(request, response, attrmnt);
			return false;
		}

		// Security call-out program. This may be no in use all time.
		String appSec = appSec(request, _library, _appName);
		if (! appSec.equals("OK")) {
			attrmnt.getAttr().setMessage(appSec);
			uaobj.setUserAction(UserAction.INIT_ACTION);
			outputBlankForm(request, response, attrmnt);
			return false;
		}
		
		return true;
	}
	/*
	 * Process all requests
	 */
	protected boolean processRequest(HttpServletRequest request, HttpServletResponse response,
			PageAttrGrid attrmnt) {

		// Branches are tried in this order and the first match returns: init, goto-add, one-step
		// defaults, the application one-step writes, copy children, the two-step add, view and
		// copy, confirmed delete, the status transition check, and finally the generic add, verify
		// and update/delete branches. The result is false when a CSRF check rejects the request or
		// a do method fails.
		attrmnt.getAttr().setAdvancedOptions(_appConfig.advancedOptions);
		log.info("queryString=" + request.getQueryString());
		
		List<FieldMnt> records = attrmnt.getRecords();
		FieldMnt row = records.get(0);

		UserAction uaobj = attrmnt.getUserAction();
		String userAction = uaobj.getUserAction();
		
		// The branches below treat onestep 0 as two-step, 1 as one-step, and 99 as an update that
		// first checks that the database record has not changed since it was shown.
		int onestep = attrmnt.getOne_step();

		// An initial action shows a blank form unless one-step mode is on; in that mode the posted
		// values are still processed below.
		if (userAction.equals(UserAction.INIT_ACTION) && onestep != 1) {
			outputBlankForm(request, response, attrmnt);
			return true;
		}

		// Posted form values are copied into the row here; every branch below works with this row.
		MUtil.setFormValueInRow(row, attrmnt);

		// Checking security column
		MUtil.setSecuredBy(row, attrmnt, getVisitor(request));
		
		// set audit values
		mntutil.setAuditValue(request, attrmnt, userAction);
		
		// Go to add mode after user update or update-verify
		int gotoAdd = attrmnt.appConfigMnt.goto_add;
		// With goto_add set, an update request first reads the record by key without output; when
		// no database row is found (isDbData false), one-step mode adds the record at once and
		// two-step mode shows the add form with a no-record message unless a SQL error occurred.
		if (gotoAdd == 1
				&& (userAction.equals(UserAction.UPD_RECORD) || userAction.equals(UserAction.UPD_VERIFY_KEY))) {
			boolean dataOnly = true;
			boolean ok = doUpdate1(request, response, attrmnt, dataOnly);
			boolean dbdata = uaobj.isDbData();
			if (ok && (dbdata == false)) {
				// clear the message after successfully update the record.
				if (attrmnt.getSqlError() == null) {
					attrmnt.hasFormError = false;
					attrmnt.getAttr().setMessage("");
				}

				if (onestep == 1) {
					// if no record to add then switch to the normal add mode
					return doAdd(request, response, attrmnt);
				} else if (onestep == 0) {
					if (attrmnt.getSqlError() == null) {
						String key = "no-record-toadd";
						String msg = attrmnt.mrcMsg.getMsg(key, "No record found, please add", null);
						attrmnt.getAttr().setMessage(msg);
						uaobj.setUserAction(UserAction.ADD_VERIFY_KEY);
					}
					initAction(request, response, attrmnt);
					output(request, response, attrmnt, records, "");
					return true;
				}
			}
		}

		// Populate default values if one-step add
		if (onestep == 1 && userAction.startsWith("A")) {
			MUtil.setDefaultValues(row, attrmnt);
			MUtil.setAutoseq(attrmnt, records);
		}

		// Only for application with one step update/delete.
		int appOneStep = attrmnt.appConfigMnt.one_step;
		// With the application's one_step set, updates, deletes and adds are written at once after
		// a CSRF check, whatever verify step was requested; the action is first rewritten to the
		// record action so the do methods see it. The add returns doAdd's result without calling
		// checkRefresh.
		if (appOneStep == 1) {
			if (userAction.equals(UserAction.UPD_RECORD) || userAction.equals(UserAction.UPD_VERIFY_KEY)) {
				uaobj.setUserAction(UserAction.UPD_RECORD);
				if (rejectCSRF(request, response, attrmnt))
					return false;
				boolean ok = doUpdate2(request, response, attrmnt);
				if (ok)
					ok = checkRefresh(request, response, attrmnt);
				return ok;
			}
			else if (userAction.equals(UserAction.DLT_VERIFY_KEY)
					|| userAction.equals(UserAction.DLT_RECORD)) {
				uaobj.setUserAction(UserAction.DLT_RECORD);
				if (rejectCSRF(request, response, attrmnt))
					return false;
				boolean ok = doUpdate2(request, response, attrmnt);
				if (ok)
					ok = checkRefresh(request, response, attrmnt);
				return ok;
			}
			else if (userAction.equals(UserAction.ADD_RECORD) || userAction.equals(UserAction.ADD_VERIFY_KEY)) {
				uaobj.setUserAction(UserAction.ADD_RECORD);
				if (rejectCSRF(request, response, attrmnt))
					return false;
				MUtil.setAutoseq(attrmnt, records);
				return doAdd(request, response, attrmnt);
			}
		}

		// Handle the parent/child applications ----
		if (userAction.equals(UserAction.COPY_CHILDREN)){
			boolean dataOnly = false;
			return doUpdate1(request, response, attrmnt, dataOnly);
		}

		// In two-step mode the add verify step fills defaults and the sequence and shows the add
		// form; setSystemValues gets a null statement here, so overrides must accept null.
		if ( (onestep == 0) && userAction.equals(UserAction.ADD_VERIFY_KEY)) {
			MUtil.setDefaultValues(row, attrmnt);
			MUtil.setAutoseq(attrmnt, records);
			initAction(request, response, attrmnt);
			setSystemValues(request, attrmnt.getAppfields(), null);
			output(request, response, attrmnt, records, "");
			return true;
		}

		if ((onestep == 0) && userAction.equals(UserAction.VIEW_RECORD)) {
			boolean dataOnly = false;
			return doUpdate1(request, response, attrmnt, dataOnly);
		}

		// The action mode is set to COPY_TO_ADD_RECORD before the source record is read and shown,
		// so the shown form will add a new record.
		if ((onestep == 0) && userAction.equals(UserAction.COPY_RECORD)) {
			boolean dataOnly = false;
			uaobj.setAction_mode(UserAction.COPY_TO_ADD_RECORD);
			boolean ok = doUpdate1(request, response, attrmnt, dataOnly);
			if (ok)
				ok = checkRefresh(request, response, attrmnt);
			return ok;
		}

		// One-step copy reads the source record without output (doUpdate1 returns early for a
		// one-step COPY_RECORD), then turns the request into an add with defaults and sequence
		// that the add branch below performs; gotoupdate=1 makes checkRefresh redirect to update
		// mode afterwards.
		if ((onestep == 1) && userAction.equals(UserAction.COPY_RECORD)) {
			boolean dataOnly = false;
			uaobj.setAction_mode(UserAction.COPY_TO_ADD_RECORD);
			boolean ok = doUpdate1(request, response, attrmnt, dataOnly);
			
			if (! ok)
				return ok;
			
			int gotoupdate = MUtil.getRequestParam(request, "gotoupdate", 0);
			attrmnt.setGotoUpdate(gotoupdate);

			attrmnt.setMode("add");
			userAction = UserAction.ADD_RECORD;
			MUtil.setDefaultValues(row, attrmnt);
			MUtil.setAutoseq(attrmnt, records);
		}

		if ((onestep == 0) && userAction.equals(UserAction.COPY_RECORD)) {
			boolean dataOnly = false;
			uaobj.setAction_mode(UserAction.COPY_TO_ADD_RECORD);
			boolean ok = doUpdate1(request, response, attrmnt, dataOnly);
			if (ok)
				ok = checkRefresh(request, response, attrmnt);
			return ok;
		}

		// In work-with mode 2, with delete confirmation configured, the delete verify step
		// performs the delete itself.
		if (attrmnt.getAttr().getWork_with() ==2 &&	(attrmnt.appConfigMnt.delete_confirm == 1) && userAction.equals(UserAction.DLT_VERIFY_KEY)) {
			uaobj.setUserAction(UserAction.DLT_RECORD);
			if (rejectCSRF(request, response, attrmnt))
				return false;
			boolean ok = doUpdate2(request, response, attrmnt);
			if (ok)
				ok = checkRefresh(request, response, attrmnt);
			return ok;
		}

		// Reject a status transition that is not allowed
		ApplicationMetadata appJson = attrmnt.getAppJsonObj();
		// A refused status transition is answered with JSON naming the target value, and no page
		// is written.
		if (appJson != null && Objects.equals(appJson.getTransitionUpdate(), "transition to not allowed")) {
			String err = "Cannot transition to value: "+appJson.getTransitionToValue();
			String resp = StatusButtons.jsonResponse(appJson, null, err, null, null);
			sendStringToHttpRequester(response, resp);
			return true;
		}
		
		// Update - request verify key first
		if ((onestep == 0) && (userAction.equals(UserAction.UPD_VERIFY_KEY)
				|| userAction.equals(UserAction.DLT_VERIFY_KEY))) {
			// In two-step mode the verify step only reads the record and shows it for the user to
			// confirm.
			boolean dataOnly = false;
			return doUpdate1(request, response, attrmnt, dataOnly);
		}

		if (userAction.equals(UserAction.ADD_RECORD) || userAction.equals(UserAction.COPY_TO_ADD_RECORD)) {
			// check Cross-Site Request Forgery
			if (rejectCSRF(request, response, attrmnt))
				return false;

			// Add - insert the record
			boolean ok = doAdd(request, response, attrmnt);
			if (ok)
				ok = checkRefresh(request, response, attrmnt);
			return ok;

		}  else if (userAction.equals(UserAction.UPD_VERIFY_KEY) || userAction.equals(UserAction.DLT_VERIFY_KEY)) {
			// Verify key - read the record
			boolean dataOnly = false;
			return doUpdate1(request, response, attrmnt, dataOnly);

		}  else if (userAction.equals(UserAction.UPD_RECORD) || userAction.equals(UserAction.DLT_RECORD)) {
			// Update - update the record
			// check Cross-site Request Forgery
			if (rejectCSRF(request, response, attrmnt))
				return false;

			// Check for whether data were changed
			String sesDbRecordSave = sessionKey4DbRecord(attrmnt);

			// With onestep 99 the record is read and formatted again and its image is compared
			// with the one saved when it was shown; a difference without forceupdate=1 shows the
			// current database values with a record-has-changed message, saves the new image so a
			// second submit goes through, and returns false.
			if (onestep == 99) {
				// read data from DB
				boolean dataOnly = true;
				doUpdate1(request, response, attrmnt, dataOnly);

				// get data from Database since they may be changed
				List<FieldMnt> dBRecords = attrmnt.getRecordsSave();
				formatResult(dBRecords, attrmnt.getAppfields());

				String dbdataNow = MUtil.recordImage(attrmnt, dBRecords);

				// get data saved in session
				String dbdataSaved = (String) request.getSession().getAttribute(sesDbRecordSave);

				// check whether ok to update on database
				int ignoreSavedRecord = Util.getRequestParam(request, "forceupdate", 0);

				// if not ok to update, then output and prompt to the user.
				if (!dbdataNow.equals(dbdataSaved) && ignoreSavedRecord == 0) {
					String key = "record-has-changed";
					String msg = attrmnt.mrcMsg.getMsg(key, "record has been changed.", null);
					attrmnt.getAttr().setMessage(msg);

					output(request, response, attrmnt, dBRecords, "");

					// update the session for comparison
					String dbdata = MUtil.recordImage(attrmnt, dBRecords);
					request.getSession().setAttribute(sesDbRecordSave, dbdata);

					return false;
				}
			}

			// Before a status transition update, or in one-step mode, the record is first read by
			// key without output, which stores the database rows as attrmnt's saved records when a
			// row is found.
			if (appJson != null && (Objects.equals(appJson.getTransitionUpdate(), "transition field updated")
										|| (onestep == 1))) {
				boolean dataOnly = true;
				doUpdate1(request, response, attrmnt, dataOnly);				
			}
			
			boolean ok = doUpdate2(request, response, attrmnt);
			
			// A status transition or notes update is answered with JSON whatever doUpdate2
			// returned, and checkRefresh is not called for these answers.
			if (appJson != null) {
				if (Objects.equals(appJson.getTransitionUpdate(), "transition field updated")) {
					String dspType = appJson.getDspType();
					String keyValues = appJson.getKeyValues();
					String libApp = appJson.getLibApp();
					String resp = StatusButtons.jsonResponse(appJson, dspType, null, keyValues, libApp);
					sendStringToHttpRequester(response, resp);
					return true;
				} else if (Objects.equals(appJson.getNotesFldUpdate(), "notes field updated")) {
					String resp = "{\"message\":\"Notes updated\"}";
					sendStringToHttpRequester(response, resp);
					return true;
				}
			}

			if (ok)
				ok = checkRefresh(request, response, attrmnt);
			return ok;

		} else {
			// Any other action shows the blank form and the method returns true.
			outputBlankForm(request, response, attrmnt);
		}
		return true;
	}

	/**
	 * Returns true when the request must be rejected: with CSRF prevention on, vld_id must equal
	 * the SHA-256 hash of the session id, the same value setVariables gives the page as
	 * encryptedSSID; with prevention off it returns false for every request.
	 */
	public boolean checkCSRF(HttpServletRequest request, PageAttrGrid attrmnt) {
		HttpSession session = request.getSession();
		SHAHash hasher = new SHAHash();
		String encryptedSession = hasher.hash(session.getId(), "SHA-256");
		if (attrmnt.appConfigMnt.enableCsrfPrevention == 1){
			String validSession = Util.getRequestParam(request,"vld_id","");
			if (encryptedSession.compareTo(validSession) != 0)
				return true;
		}
		return false;
		
	}
	
	/**
	 * Runs checkCSRF and, when the request must be rejected, shows the entered record with the
	 * not-authorized message. Returns true when rejected.
	 */
	private boolean rejectCSRF(HttpServletRequest request, HttpServletResponse response,
			PageAttrGrid attrmnt) {
		if (!checkCSRF(request, attrmnt))
			return false;
		attrmnt.getAttr().setMessage("Request is not authorized");
		// The posted record is formatted and redisplayed, so the user keeps the values just
		// entered.
		List<FieldMnt> dBRecords = attrmnt.getRecords();
		formatResult(dBRecords, attrmnt.getAppfields());
		output(request, response, attrmnt, dBRecords, "");
		return true;
	}

	/**
	 * Validates and inserts the first row. Field edits, upload checks, the app edit hooks and the
	 * validation workflow can each stop the add by setting hasFormError, which redisplays the form
	 * and returns false. Then come the before actions, the before-action workflow, the insert
	 * unless skipDbActions is 1, the after-action workflow, copy-children or child-add handling,
	 * and the after actions.
	 */
	protected boolean doAdd(HttpServletRequest request, HttpServletResponse response,
			PageAttrGrid attrmnt) {

		List<FieldMnt> records = attrmnt.getRecords();
		FieldMnt row = records.get(0);
		
		// edit keys first and then edit the rest
		formEdit.editAllFields(row, attrmnt);
		
		//if the application is file upload, make sure that the field validations are done
		if(!attrmnt.hasFormError)
			formEdit.checkUpload(row, attrmnt, false);
		
		if (! attrmnt.hasFormError)
			editFormApp(request, response, row, attrmnt, "A");

		if (attrmnt.hasFormError){
			output(request, response, attrmnt, records, "");
			return false;
		}
		
		editFormAppAdd(request, response, row, attrmnt, "A");
		if (attrmnt.hasFormError){
			output(request, response, attrmnt, records, "");
			return false;
		}
		
		checkWorkflow(request, response, attrmnt, 
				WorkflowUtil.CALLER_LOC_VLD, WorkflowUtil.CALLER_ACT_ADD);
		if (attrmnt.hasFormError){
			output(request, response, attrmnt, records, "");
			return false;
		}

		// Before action functions ----------
		int saveCurrentRecord = Util.getRequestParam(request, "datasync", 0);
		if (saveCurrentRecord == 1) {
			saveRecordToSession(request, response, attrmnt);
		}
		doBeforeActions(request, response, attrmnt);
		if (attrmnt.hasFormError==true){
			output(request, response, attrmnt, records, "");
			return false;
		}

		int skipDB = attrmnt.appConfigMnt.skipDbActions;
		checkWorkflow(request, response, attrmnt, 
				WorkflowUtil.CALLER_LOC_BEFORE_ACTION, WorkflowUtil.CALLER_ACT_ADD);
		if (skipDB != 1) {
			if(attrmnt.fileUploader != null)
				attrmnt.fileUploader.setUpload_auto_rename(attrmnt.appConfigMnt.upload_auto_rename);
			proc.doInsert2(request, records, attrmnt);
			
			// In one-step mode the inserted row is recalculated and formatted so that checkRefresh
			// or the JSON answer shows the stored values.
			int appOneStep = attrmnt.getOne_step();
			if (appOneStep == 1) {
				// Generate the formated records and information line
				doCalculation(request, records, attrmnt.getAppfields());
				formatResult(records, attrmnt.getAppfields());
			}
		}
		checkWorkflow(request, response, attrmnt, 
				WorkflowUtil.CALLER_LOC_AFTER_ACTION, WorkflowUtil.CALLER_ACT_ADD);
		if (attrmnt.hasFormError){
			output(request, response, attrmnt, records, "");
			return false;
		}
		
		// after copy with children ---------------------
 		if( attrmnt.getUserAction().getUserAction().equals(UserAction.COPY_TO_ADD_RECORD)){
			String sesDbRecordSave = _library+_appName+ConstMnt.SES_DB_RECORDS_SAVE_LIST;
			@SuppressWarnings("unchecked")
			List<FieldMnt> savedRecords = (List<FieldMnt>)request.getSession().getAttribute(sesDbRecordSave);
			MUtil.checkCopyChildren(request,attrmnt,_appConfigGrid,getServletContext(), savedRecords);
		}

		// after add with children ---------------------
		if( attrmnt.getUserAction().getUserAction().equals(UserAction.ADD_RECORD)){
			MUtil.checkChildAddRedirect(request,attrmnt);
		}
		
		doAfterActions(request, response, attrmnt, WorkflowUtil.CALLER_ACT_ADD);
		
		// Outside work-with mode 2 a blank form follows the add; in mode 2 the answer comes from
		// checkRefresh in processRequest.
		if (attrmnt.getWork_with() !=2){
			outputBlankForm(request, response, attrmnt);
		}
		
		return true;
	}
	
	/**
	 * For any action other than add, rereads the record by key and stores its image under the same
	 * key that the onestep 99 change check reads; in every case the field list with the entered
	 * values is stored under the new-record key.
	 */
	private void saveRecordToSession(HttpServletRequest request, HttpServletResponse response,
			PageAttrGrid attrmnt) {
		UserAction actionObj = attrmnt.getUserAction();
		String actionMode = actionObj.getUserAction();
		if (! actionMode.equals(UserAction.ADD_RECORD)) {
			// extract values from database
			SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
			SqlStatement sqlstmt = getInitSql(attrmnt.getAttr());
			sqlbuilder.clientSql(new SqlBuilderMntQuery(attrmnt, sqlstmt));
			
			setSystemValues(request, attrmnt.getAppfields(), sqlstmt);

			// Other action site
			doADVRECSEC(request, response, sqlstmt, attrmnt);
			
			QueryObj queryobj = new QueryObj();
			runQuery2(queryobj, sqlstmt, attrmnt);
			List<FieldMnt> dbRecords = queryobj.getListResult();
			
			formatResult(dbRecords, attrmnt.getAppfields());
			
			// save values in session.
			String sesDbRecordSave = sessionKey4DbRecord(attrmnt);
			request.getSession().setAttribute(sesDbRecordSave, MUtil.recordImage(attrmnt, dbRecords));
		}
			
		List<AppFieldMnt> newRecord = attrmnt.getAppfieldsMnt();;
		String sesNewRecordSave = _library+_appName+ConstMnt.SES_NEW_RECORD_SAVE;
		request.getSession().setAttribute(sesNewRecordSave, newRecord);			
		
	}

	/*
	 * Read the record by its keys and display it unless only the data is wanted.
	 */
	protected boolean doUpdate1(HttpServletRequest request, HttpServletResponse response,
			PageAttrGrid attrmnt, boolean dataOnly) {
		
		// Only key fields are edited here; a key error redisplays the form and returns false,
		// while a record that is not found still returns true with hasFormError set by runQuery2.
		List<FieldMnt> records = attrmnt.getRecords();
		FieldMnt row = records.get(0);
		UserAction uaobj = attrmnt.getUserAction();

		// Now edit it just as other applications ----------
		formEdit.editKeys(row, attrmnt);
		if (attrmnt.hasFormError==false){
		}

		if (attrmnt.hasFormError){
			output(request, response, attrmnt, records, "");
			return false;
		}
		// end of edit -----------------

		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		SqlStatement sqlstmt = getInitSql(attrmnt.getAttr());
		// The initial statement is handed to the SQL builder together with the record query built
		// from attrmnt; the subclass system values and record-security hooks may change it further
		// before the query runs.
		sqlbuilder.clientSql(new SqlBuilderMntQuery(attrmnt, sqlstmt));
		
		setSystemValues(request, attrmnt.getAppfields(), sqlstmt);

		// Other action site
		doADVRECSEC(request, response, sqlstmt, attrmnt);

		QueryObj queryobj = new QueryObj();
		runQuery2(queryobj, sqlstmt, attrmnt);

		List<FieldMnt> dbRecords = queryobj.getListResult();
		
		// isDbData is reset before every read and set true only when a row was found; the goto-add
		// branch in processRequest and the session save below depend on it.
		uaobj.setDbData(false);
		if (! dbRecords.isEmpty()) {
			// Found rows replace the posted records, are post-processed, formatted and given
			// return data, and are kept as the saved records used by the onestep 99 comparison.
			records = dbRecords;
			
			postQueryProcess(records, attrmnt.getAppfields());
			
			formatResult(records, attrmnt.getAppfields());
			
			prepareReturnData(records, attrmnt.getAttr());
			
			attrmnt.setRecordsSave(dbRecords);
			
			uaobj.setAction_modeForNextScreen();
			uaobj.setDbData(true);
		}

		// The complete SQL text is kept only for the debug output on the displayed page.
		String sql = sqlstmt.completeStmt(1);

		// After copy children processing---------------------
 		if( attrmnt.getUserAction().getUserAction().equals(UserAction.COPY_CHILDREN)){
			proc.copyAndInsert(request, dbRecords, attrmnt);
			
			return true;
		}
 		
		if (dataOnly == false) {
			// The record image and the raw rows go to the session only when a row was found; the
			// image feeds the change check in processRequest and the raw list feeds
			// copy-with-children in doAdd.
			if (uaobj.isDbData() == true){
				String dbdata = MUtil.recordImage(attrmnt, dbRecords);
				String sesDbRecordSave = sessionKey4DbRecord(attrmnt);
				request.getSession().setAttribute(sesDbRecordSave, dbdata);
				sesDbRecordSave = _library+_appName+ConstMnt.SES_DB_RECORDS_SAVE_LIST;
				request.getSession().setAttribute(sesDbRecordSave, dbRecords);
			}
		
			attrmnt.setRecords(records);
			int onestep = attrmnt.getOne_step();
			String userAction = uaobj.getUserAction();
			// A one-step copy stops here with the source rows loaded, and processRequest continues
			// with them as a new add.
			if (onestep == 1 && userAction.equals(UserAction.COPY_RECORD))
				return true;

			// initAction may replace the record list, so the records are read again before output.
			initAction(request, response, attrmnt);
			records = attrmnt.getRecords();
			output(request, response, attrmnt, records, sql);
		}
		return true;
	}

	/*
	 * Logic of doUpdate2.
	 */
	protected boolean doUpdate2(HttpServletRequest request, HttpServletResponse response,
			PageAttrGrid attrmnt) {
		// Handles UPD_RECORD and DLT_RECORD; deletes skip the non-key edits. Each edit hook,
		// validation workflow, before action, before-action workflow and database write is
		// followed by a hasFormError check that redisplays the form and returns false. With
		// skipDbActions 1 the write is skipped, but the workflows and the after actions still run.
		List<FieldMnt> records = attrmnt.getRecords();
		FieldMnt row = records.get(0);
		String userAction = attrmnt.getUserAction().getUserAction();

		// With datasync=1, record images are saved to the session before the edits run.
		int saveCurrentRecord = Util.getRequestParam(request, "datasync", 0);
		if (saveCurrentRecord == 1) {
			saveRecordToSession(request, response, attrmnt);
		}
	
		// Now edit it just as other applications ----------
		if (! userAction.equals(UserAction.DLT_RECORD))
			formEdit.editNonKeys(row, attrmnt);
		//if the application is file upload, make sure that the field validations are done
		if(!attrmnt.hasFormError)
			formEdit.checkUpload(row, attrmnt, false);
		
		if (! attrmnt.hasFormError)
			editFormApp(request, response, row, attrmnt, "UD");

		if (attrmnt.hasFormError){
			output(request, response, attrmnt, records, "");
			return false;
		}
		
		if (userAction.equals(UserAction.DLT_RECORD)) {
			editFormAppDel(request, response, row, attrmnt, "D");
			if (attrmnt.hasFormError){
				output(request, response, attrmnt, records, "");
				return false;
			}
		
			checkWorkflow(request, response, attrmnt, 
					WorkflowUtil.CALLER_LOC_VLD, WorkflowUtil.CALLER_ACT_DELETE);
		}
		
		if (userAction.equals(UserAction.UPD_RECORD)) {
			editFormAppUpd(request, response, row, attrmnt, "U");
			if (attrmnt.hasFormError){
				output(request, response, attrmnt, records, "");
				return false;
			}
		
			checkWorkflow(request, response, attrmnt, 
					WorkflowUtil.CALLER_LOC_VLD, WorkflowUtil.CALLER_ACT_UPD);
		}
		
		// The validation workflow results of both the delete and the update branch are checked
		// here.
		if (attrmnt.hasFormError){
			output(request, response, attrmnt, records, "");
			return false;
		}
		// end of edit -----------------
		
		// Before action functions ----------
		doBeforeActions(request, response, attrmnt);
		
		if (attrmnt.hasFormError){
			output(request, response, attrmnt, records, "");
			return false;
		}
		// messageAction becomes "delete" or "update" and tells the after actions which write
		// happened; it stays empty for any other action.
		String messageAction = "";
		int skipDB = attrmnt.appConfigMnt.skipDbActions;
		if (userAction.equals(UserAction.DLT_RECORD)) {
			checkWorkflow(request, response, attrmnt, 
					WorkflowUtil.CALLER_LOC_BEFORE_ACTION, WorkflowUtil.CALLER_ACT_DELETE);
			if (attrmnt.hasFormError){
				output(request, response, attrmnt, records, "");
				return false;
			}
			if (skipDB != 1) {
				proc.doDelete(request, records, attrmnt);
				if (attrmnt.hasFormError){
					output(request, response, attrmnt, records, "");
					return false;
				}

				int appOneStep = attrmnt.getOne_step();
				if (appOneStep == 1) {
					doCalculation(request, records, attrmnt.getAppfields());
					formatResult(records, attrmnt.getAppfields());
				}

				//check child to delete
				MUtil.checkChildDelete(request,attrmnt,_appConfigGrid, getServletContext());
				
			}
			checkWorkflow(request, response, attrmnt, 
					WorkflowUtil.CALLER_LOC_AFTER_ACTION, WorkflowUtil.CALLER_ACT_DELETE);
			messageAction = "delete";
		} else if (userAction.equals(UserAction.UPD_RECORD)) {
			messageAction = "update";
			checkWorkflow(request, response, attrmnt, 
					WorkflowUtil.CALLER_LOC_BEFORE_ACTION, WorkflowUtil.CALLER_ACT_UPD);
			if (attrmnt.hasFormError){
				output(request, response, attrmnt, records, "");
				return false;
			}
			if (skipDB != 1) {
				if(attrmnt.fileUploader != null)
					attrmnt.fileUploader.setUpload_auto_rename(attrmnt.appConfigMnt.upload_auto_rename);
				proc.doUpdate2(request, records, attrmnt);
				if (attrmnt.hasFormError){
					output(request, response, attrmnt, records, "");
					return false;
				}

				int appOneStep = attrmnt.getOne_step();
				if (appOneStep == 1) {
					doCalculation(request, records, attrmnt.getAppfields());
					formatResult(records, attrmnt.getAppfields());
				}
			}
			checkWorkflow(request, response, attrmnt, 
					WorkflowUtil.CALLER_LOC_AFTER_ACTION, WorkflowUtil.CALLER_ACT_UPD);
			messageAction = "update";
		}
		
		doAfterActions(request, response, attrmnt, messageAction);
		
		// Outside work-with mode 2 the blank form follows, except after a status transition
		// update, whose JSON answer is sent by processRequest instead.
		if (attrmnt.getWork_with() !=2){
			ApplicationMetadata appJson = attrmnt.getAppJsonObj();
			if (appJson == null || !Objects.equals(appJson.getTransitionUpdate(), "transition field updated")) {
				outputBlankForm(request, response, attrmnt);
			}
		}
		
		return true;
	}

	/* call after actions */
        protected void doAfterActions(HttpServletRequest request, HttpServletResponse response,
                                      PageAttrGrid attrmnt, String msgAction) {
                // The messaging and call-app checks run before the subclass afterAction hook, and
                // both are told which action was done.
                ServletContext context = getServletContext();
                Visitor visitor = getVisitor(request);

                MUtil.checkMessaging(request, attrmnt, visitor, msgAction, context);
                MUtil.checkCallApp(request, attrmnt, msgAction);
                afterAction(request, response, attrmnt);
        }

	/* call before actions */
	protected void doBeforeActions(HttpServletRequest request, HttpServletResponse response,
			PageAttrGrid attrmnt) {
		// Callers check attrmnt.hasFormError after this call to decide whether to go on to the
		// database write.
		beforeAction(request, response, attrmnt);
		
	}

        /* check the workflow */
        protected void checkWorkflow(HttpServletRequest request, HttpServletResponse response,
                            PageAttrGrid attrmnt, String location, String msgAction) {
                        ServletContext context = getServletContext();
                        Visitor visitor = getVisitor(request);
                        String file = appJsonFile(request);
                        // Each call creates a new WorkflowUtil for one location (validation,
                        // before action or after action) and one action, using the workflow file
                        // for this request.
                        WorkflowUtil wk = new WorkflowUtil ( request, response, attrmnt, context,
					visitor, location, file, _library, msgAction);
                        wk.checkWorkflow();
        }

	/*
	 * check refresh
	 */
	protected boolean checkRefresh(HttpServletRequest request, HttpServletResponse response,
			PageAttrGrid attrmnt) {

		// Decides the answer after a successful write unless the response was already redirected
		// or action_only=1: json=1 returns the fields as JSON, gotoupdate redirects to update
		// mode, and in work-with mode 2 an async form (ajaxForm 2) gets a script that opens the
		// list with refresh=1, otherwise the browser is redirected there. Other cases write
		// nothing here.
		int actionOnly = Util.getRequestParam(request, "action_only", 0);
		int returnJson = Util.getRequestParam(request, "json", 0) ;
		if (!attrmnt.redirected && actionOnly != 1){
			boolean ok = true;
			if (returnJson == 1){
				ok = returnJSONField (request, response, attrmnt);
				return ok;
			}
			if (attrmnt.getGotoUpdate() == 1){
				ok = redirectToUpdateMode(request, response, attrmnt);
				return ok;
			}
			PageAttr attr = attrmnt.getAttr();
			if (attr.getWork_with()==2){
				if (attr.getAjaxForm() == 2) {
					try {
						PrintWriter pr = response.getWriter();
						String script = getScript(attrmnt);
						pr.print(script);
						return ok;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// For library L and app X the list URL is L.Xs?refresh=1, which checkRefreshList
				// recognises through its refresh parameter.
				String url = (_library + "." + _appName + "s?refresh=1");
				int ajaxForm = attr.getAjaxForm();
				if (ajaxForm == 2){ 
					url = url + "&async=1";
				}
				try {
					response.sendRedirect(url);
				} catch (IOException ex) {
					ok = false;
					log.error("Failed to redirect to maintainer list view with URL " + url, ex);
				}
			}
			return ok;
			}
			return true;
		}

	public boolean returnJSONField(HttpServletRequest request, HttpServletResponse response,
			PageAttrGrid attrmnt) {
		boolean ok = true;
		// Every field goes into a name-to-value map keyed by nameAlias with its value1; a
		// non-empty page message is added as the error, with field errors when there are any, and
		// the result is written with Gson as text/json.
		List<AppFieldMnt> fields = attrmnt.getAppfieldsMnt();
		Map<String, String> simpleFields = new HashMap<String, String>();
		AjaxJSONResponse jResponse = new AjaxJSONResponse();
		for (AppFieldMnt field: fields) {
			String name = field.nameAlias();
			String value = field.value1;
			simpleFields.put(name, value);
		}
		jResponse.setFields(simpleFields);

		if (attrmnt.getAttr().getMessage() != null && ! attrmnt.getAttr().getMessage().isEmpty()){
			jResponse.setError(attrmnt.getAttr().getMessage());
			if (attrmnt.getAttr().getFieldErrors() != null && ! attrmnt.getAttr().getFieldErrors().isEmpty()){
				jResponse.setFieldErrors(attrmnt.getAttr().getErrors());
			}
		}
		
		try {
			Gson gson = ReqUtil.gsonobj();
			String json = gson.toJson(jResponse);
			response.setContentType("text/json");

			PrintWriter pr = response.getWriter();
			pr.print(json);
			return ok;
		} catch (IOException e) {
			e.printStackTrace();
			ok = false;
			return ok;
		}

	}
	
	public boolean redirectToUpdateMode(HttpServletRequest request, HttpServletResponse response,
			PageAttrGrid attrmnt) {
		// Rebuilds the current URL with its query string, changes gotoupdate and the add or copy
		// action mode to update, and appends each key field's current value. Example:
		// ...?action_mode=copy&gotoupdate=1&ID=5 with new key 7 becomes
		// ...?action_mode=update&gotoupdate=0&mrcx=5&ID=7; gotoupdate=0 keeps the next request
		// from redirecting again.
		StringBuilder requestURL = new StringBuilder(request.getRequestURL().toString());
		String queryString = request.getQueryString();

		String finalUrl = requestURL.toString();
		if (queryString != null)
		   finalUrl = requestURL.append('?').append(queryString).toString();

		finalUrl = finalUrl.replace("gotoupdate=1","gotoupdate=0");
		finalUrl = finalUrl.replace("action_mode=add","action_mode=update");
		finalUrl = finalUrl.replace("action_mode=copy","action_mode=update");

		boolean ok = true;
		List<AppFieldMnt> fields = attrmnt.getAppfieldsMnt();
		for (AppFieldMnt field: fields) {
			if (field.isKey()){
				String name = field.nameAlias();
				String value = field.value1;
				// neutralize the existing key parameter before appending the new value
		        finalUrl = StringUtils.replace(finalUrl, "&"+name+"=","&mrcx=");
			    finalUrl = finalUrl + "&" + name + "=" + value;
			}
		}

		log.info("Go to update mode with URL "+ finalUrl);
		
		try {
			response.sendRedirect(finalUrl);
		} catch (IOException ex) {
			ok = false;
			log.error("Failed to redirect to maintainer with URL " + finalUrl, ex);
		}

		return ok;
	}
	
	public String checkNextPage(String url, HttpServletRequest request,
			PageAttrGrid attrmnt) {
		// Returns url unchanged unless next_page is given and action_mode does not start with d;
		// then it builds L.Xs?action_mode=update (or the next_page_action value) with pageName1
		// set to next_page and each key field's value appended as a parameter.
		String nextPage = Util.getRequestParam(request,"next_page",null);
		String nextPageAction = Util.getRequestParam(request,"next_page_action",null);
		String actionMode = Util.getRequestParam(request,"action_mode","");
		if (nextPage != null && !nextPage.isEmpty() && !actionMode.toLowerCase().startsWith("d")){
			String action = "action_mode=update";
			if (nextPageAction != null && !nextPageAction.isEmpty()){
				action = "action_mode=" + nextPageAction;
			}
			url = _library+"."+_appName+"s?"+ action + "&pageName1=" + nextPage;

			List<AppFieldMnt> fields = attrmnt.getAppfieldsMnt();
			for (AppFieldMnt field: fields) {
				if (field.isKey()){
					url = url + "&" + field.nameAlias() + "=" + field.value1;
				}
			}
			
		}
		return url;
	}

	/**
	 * Script form of the refresh=1 list redirect, used by checkRefresh for async forms in
	 * work-with mode 2.
	 */
	public String getScript(PageAttrGrid attrmnt){
		return "<script>window.location.href = '"+attrmnt._library + "." + attrmnt._appName + "s?refresh=1';</script>";
	}
	
	
	/**
	 * Setup parts of maintainer information
	 * 
	 */
	protected void initMnt(HttpServletRequest request, PageAttrGrid attrmnt) {
		// Copies the application identity, visitor and grid configuration into attrmnt; the do
		// methods read the appConfigMnt, mrcMsg and user action set here, so this must run before
		// processRequest.
		attrmnt._appName = _appName;
		attrmnt._appNumber = _appNumber;
		attrmnt._library = _library;
		attrmnt._skeleton = _skeleton;
		attrmnt.visitor = getVisitor(request);
		attrmnt.appConfigMnt = _appConfigGrid;
		
		attrmnt.setAjaxForm(attrmnt.getAttr().ajaxForm);
		
		// override dbtype session dbtype is different than application dbtype
		String vsesDs = attrmnt.visitor.getSessionDs();
		// With a session data source, the database type in the grid's retrieval configuration is
		// replaced by the visitor's licensed or regular type; appConfigMnt is this servlet's
		// _appConfigGrid object, so the change is made on it, and the MrcMsg below is built with
		// the new type.
		if (vsesDs != null && vsesDs.trim().length() > 0){
			
			if (CheckEmbedded.licenseDB(_library,  _appName))
				(attrmnt.appConfigMnt.appConfigRet).dbtype = attrmnt.visitor.getDbtypeLicensed(); 
			else
				(attrmnt.appConfigMnt.appConfigRet).dbtype = attrmnt.visitor.getDbtype();
		}
		
		Hashtable messages = _appConfigGrid.mntMessages;
		int dbtype = _appConfigGrid.appConfigRet.dbtype;
		attrmnt.mrcMsg = new MrcMsg(_library, _appName, messages, dbtype);

		// setUserAction sets userAction and action_mode depending on button action (inputs, advanced items)
		attrmnt.setUserAction(new UserAction(request, attrmnt));
		int buttonAction = getAction(request, 9999);
		attrmnt.getUserAction().setButtonAction(buttonAction);
		
		// Optional audit user action
		String auditAction = MUtil.getRequestParam(request, "auditAction",null);
		attrmnt.setAuditAction(auditAction);
		String auditBeforeAfter = MUtil.getRequestParam(request, "auditBeforeAfter","");
		attrmnt.setAuditBeforeAfter(auditBeforeAfter);
		
		// Add the Mpwerweb root for link
		String mpowerRoot = Utils.mpowerRoot(getServletContext());
		attrmnt.setMpowerRoot(mpowerRoot);
		
		// setup redirect dictionary list
		String[] secureDictionaryList = _appConfig.commConfig.secureRedirectDictionaries.split(",");
		attrmnt.setSecureDictionaryList(secureDictionaryList);
		
		// Set the workflow metadata
		String appJsonFile = appJsonFile(request);
		// Workflow metadata, when the file gives any, gets the visitor's role names for this
		// library before being attached to attrmnt.
		ApplicationMetadata appMeta = WorkflowUtil.appMeta(appJsonFile);
		if (appMeta != null) {
			ServletContext context0 = getServletContext();
			List<String> visitorRoles = MRCUserRoles.roleNamesByUser(attrmnt.visitor, _library, context0);
			appMeta.setVisitorRoles(visitorRoles);
			attrmnt.setAppJsonObj(appMeta);
		}
		
	}
	
	@Override
	protected void loadAppConfig(String path, String pathApp) {
		// After the base configuration, loads the grid file named after the app plus p.xml, or in
		// interpretive preview after the skeleton name up to its first dot, from WEB-INF/classes
		// when no path is given. Examples: app X gives Xp.xml; skeleton abc.html gives abcp.xml. A
		// load failure is printed and the previous _appConfigGrid is kept.
		super.loadAppConfig(path,  pathApp);
		
		String appConf = _appName + "p.xml";
		if (_isInterpretivePreview)
			appConf = _skeleton.substring(0, _skeleton.indexOf(".")) + "p.xml";

        log.info("Load config file: "+appConf);
                
		if (path == null){
			ServletContext context	= getServletContext();
			path  = context.getRealPath("/WEB-INF" + sep + "classes");
		}
		AppConfigGrid appconfGrid = null;
		try {
			appconfGrid = (AppConfigGrid) AppConfig.instance(path, pathApp, _library, appConf, "GM");
			appconfGrid.setAppConfigRet(_appConfig);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (appconfGrid != null)
			_appConfigGrid = appconfGrid;
	}
	
	/*
	 * Output an empty form for the default mode
	 */
	protected void outputBlankForm(HttpServletRequest request, HttpServletResponse response,
			PageAttrGrid attrmnt) {
		// When the list holds exactly one record it is replaced by the blank row; default_mode A
		// fills defaults and the sequence, and an action matching the default mode is reset to the
		// start state before output.
		List<FieldMnt> records = attrmnt.getRecords();
		FieldMnt row = attrmnt.getFieldMntBlank();
		if (records.size() == 1)
			records.remove(0);
		records.add(row);

		String dftMode = attrmnt.appConfigMnt.default_mode;
		UserAction userAction = attrmnt.getUserAction();
		String userMode = userAction.getUserAction();
		// The first letter of the action code is compared with default_mode, so any action
		// starting with A matches default mode A.
		String userModeCode = userMode.substring(0, 1);
		if (dftMode.equals("A")) {
			MUtil.setDefaultValues(row, attrmnt);
			MntUtil.setAutoseq(attrmnt, records);
		}

		if (attrmnt.getWork_with() == 1) {
			int buttonAction = userAction.getButtonAction();
			// In work-with mode 1, button action 55 on an update or delete switches the action
			// mode to add.
			if (buttonAction == 55 && (userModeCode.equals("U") || userModeCode.equals("D"))) {
				userAction.setAction_mode(UserAction.ADD_RECORD);
			}
		}

		if (userAction.getUserAction().equals(UserAction.INIT_ACTION)) {
			// initAction runs before the reset below, while the action is still the one the user
			// sent.
			initAction(request, response, attrmnt);
		}

		if (userMode == UserAction.INIT_ACTION || userModeCode.equals(dftMode)) {
			userAction.setUserAction(UserAction.INIT_ACTION);
			userAction.setAction_modeForStart();
		}

		output(request, response, attrmnt, records, "");	
		
	}

	/**
	 * Prepared the page for display
	 */
	protected void output(HttpServletRequest request, HttpServletResponse response,
			PageAttrGrid attrmnt, List<FieldMnt> records, String dspsql) {

		// Builds the page data for the maintenance form and then either stores it in attrmnt
		// (work-with mode 1, for outputRet to put into the list page as maintainer) or renders the
		// form skeleton and sends it.
		HttpSession ses = request.getSession();
		PageAttr attr = attrmnt.getAttr();
		String userAction = attrmnt.getUserAction().getUserAction();
		
		// Session key of the records from the last output without form errors; after an error,
		// fields the user cannot edit are restored from them.
		final String KEY_RECORDS_SAVE = "ses-key-save-records";

		// On an error, editable fields keep what the user typed (null becomes empty and upload
		// fields are cleared), calculated fields keep a computed value, and other fields take the
		// value last shown, or the blank row's value when nothing was saved.
		if (attrmnt.hasFormError){
			List<FieldMnt> records0 =(List<FieldMnt>) ses.getAttribute(KEY_RECORDS_SAVE);
			if (records0 == null){
				records0 = new ArrayList<FieldMnt>(1);
				records0.add(attrmnt.getFieldMntBlank());
			}
			
			
			FieldMnt row0 = records0.get(0);
			FieldMnt row = records.get(0);
			List<AppFieldMnt> appfieldsMnt = attrmnt.getAppfieldsMnt();
			int workwith = attrmnt.getWork_with();
			int n = appfieldsMnt.size();
			for (int i=0;i<n; i++){
				AppFieldMnt appfldmnt = appfieldsMnt.get(i);
				
				String fldName = appfldmnt.name();
				if (appfldmnt.isEditable()){
					String va = row.fldValue(fldName);
					if (va == null){
						row.setValue(fldName,"");
					} else if (appfldmnt.getAppField().isUploadField()){
						row.setValue(fldName,"");
					}
				} else {
					
					if (appfldmnt.getAppField().isCalc){
						String calcval = row.fldValue(fldName);
						if (calcval != null){
							row.setValue(fldName, calcval);
							continue;
						}
					}
					String val = row0.fldValue(fldName);
					row.setValue(fldName, val);
				}
			}
		} else {
			// With onestep 99 the row is not reset for display before the hooks run.
			if (attrmnt.getOne_step() != 99)
				MUtil.setFormValueForDisplay(records.get(0), attrmnt);
			// The read hook and the calc object are skipped for the initial action; calculation
			// and formatting run in every case.
			if (userAction.equals(UserAction.INIT_ACTION)){
				
			} else {
				doREADRECRD(request, attrmnt, attrmnt.getAppfields());
				
			}
			
			doCalculation(request, records, attrmnt.getAppfields());
			if (! userAction.equals(UserAction.INIT_ACTION))
			   doCALCOBJ(request, attrmnt, attrmnt.getAppfields());
			
			formatResult(records, attrmnt.getAppfields());
			
			// After the add verify step the form switches to add mode and the row is set for
			// display again.
			if (userAction.equals(UserAction.ADD_VERIFY_KEY)){
				attrmnt.getUserAction().setAction_mode(UserAction.ADD_RECORD);
				MUtil.setFormValueForDisplay(records.get(0), attrmnt);
			}
			
			ses.setAttribute(KEY_RECORDS_SAVE, records);
		}

		Map<String, Object> pageDataMap = setDataForPage(records, request, response);

		// Radio buttons are offered only when radio_hide is 0.
		if (attrmnt.appConfigMnt.radio_hide == 0)
			attrmnt.setRadios(ConstMnt.radios);

		setVariables(request, response, pageDataMap);
		FieldMnt row = records.get(0);
		
		MUtil.setSecuredBy(row, attrmnt, getVisitor(request));
		
		pageDataMap.put("row", row);
		pageDataMap.put("page", attrmnt);

		attrmnt = (attrmnt == null) ? new PageAttrGrid(attr) : attrmnt;
		
		pageDataMap.put("compare", new Compare(true));
		pageDataMap.put("SVG", new SVG(request));
		
		String appJsonFile = appJsonFile(request);
		pageDataMap.put("statusButtons", new StatusButtons(getVisitor(request), attrmnt.getAppfields(), appJsonFile, getServletContext()));
		pageDataMap.put("statusBadge", new StatusBadge(getVisitor(request), attrmnt, appJsonFile, getServletContext()));
		
		// The value separator for checked values falls back to ";" when the grid has no common
		// configuration.
		String checkDelim = ( attrmnt.appConfigMnt.commConfig == null ? ";" : attrmnt.appConfigMnt.commConfig.getValSeparator() );
		pageDataMap.put("checked", new Checked(false, checkDelim));
		pageDataMap.put("checkeddft", new Checked(true, checkDelim));

		pageDataMap.put("selected", new Selected());
		Selected sdft = new Selected();
		sdft.setDefault(true);
		pageDataMap.put("selecteddft", sdft);
		
		// disable fields if advanced option is set.
		DisableInputMnt disableinp = new DisableInputMnt(attrmnt);
		pageDataMap.put("disabled", disableinp);
		pageDataMap.put("view_select_list", "");
		
		PageMakerUtil.setMapData(request, response, pageDataMap, getServletContext());
		
		// In work-with mode 1 the message moves to message1 and is cleared on the page attributes
		// so the list page does not show it twice; no page is written here.
		if (attrmnt.getWork_with() == 1) {
			String msg = attrmnt.getAttr().getMessage();
			msg = (msg == null) ? "" : msg;
			attrmnt.setMessage1(msg);
			attrmnt.getAttr().setMessage("");
			attrmnt.setPageDataMapMnt(pageDataMap);
			return;
		}
		
		setDebugData(dspsql, attr, request);
		
		PageMaker pageMaker = new PageMaker();
		
		pageDataMap.put("app-spec-mode", Constants.JSON_SPEC);
		
		String userSkeleton = skeletonMnt(attrmnt);
		
		// A pageName1 from the page attributes replaces the skeleton chosen by skeletonMnt.
		String pageName = attr.getPageName1();
		if (pageName != null && pageName.trim().length() > 0)
			userSkeleton = pageName;
		else{
				String pageConf = attrmnt.appConfigMnt.pageName1;
				pageConf = (pageConf==null) ? "" : pageConf.trim();
				if (pageConf.equals("") || pageConf.equals(userSkeleton)) {
					
				}
		}
		
		StringWriter writer = new StringWriter();

        String path = getServletContext().getRealPath("");

        String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton,
				this.getClass(), writer, path, attr.getPreview());
		try {
			// When page making returns a message and wrote no output, a 500 error is sent.
			if (msg != null && writer.toString().length() == 0 )
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
			
			Utils.sendPage(writer.toString(), request, response, getServletContext(), attr.getDebug());
		} catch (IOException e) {
			log.error(e);
		}
		
		// Cleanup runs after the page is sent, with query type M.
		cleanup(request, response);
	}

	/**
	 * Prepare the page for output
	 * 
	 * @param request
	 * @param response
	 * @param pageDataMap
	 * @throws IOException 
	 */
	protected void outputRet(HttpServletRequest request, HttpServletResponse response, 
			PageAttrGrid attrmnt, List<AppField> appfields,
			SqlStatement sqlstmtCopy, String dspsql,
			Map<String, Object> pageDataMap) throws IOException {
		// Finishes the list page: adds the disabled-field helper, the variables and the
		// parent/child options, puts the maintainer form map in for work-with mode 1, picks the
		// skeleton, renders it, caches attrmnt, and sends the page after the accessibility
		// changes.
		PageAttr attr = attrmnt.getAttr();
		
		pageDataMap.put("page", attr);

		
		// disable fields if advanced option is set.
		DisableInputMnt disableinp = new DisableInputMnt(attrmnt);
		pageDataMap.put("disabled", disableinp);
		setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);
		
		// Runs after setVariables because setParentChildOptions reads the custom parameters that
		// setVariables puts into the map.
		setParentChildOptions(pageDataMap, attrmnt);

		int workWith = attrmnt.getWork_with();
		if (workWith==1)
			pageDataMap.put("maintainer", attrmnt.getPageDataMapMnt());

		setDebugData(dspsql, attr, request);

		PageMaker pageMaker = new PageMaker();
		String userSkeleton = _skeleton;
		// A page name from the request comes first; otherwise a detail page uses Xs_detail.html
		// for app X, and the default is _skeleton.
		if (attr.getPageName() != null
				&& attr.getPageName().trim().length() > 0)
			userSkeleton = attr.getPageName();
		else{
			String pageConf = attrmnt.appConfigMnt.pageName;
			pageConf = (pageConf==null) ? "" : pageConf.trim();
			if (attr.getDetailPage() == 1){
				userSkeleton = _appName + "s_detail.html";
			} else if (pageConf.equals("") || pageConf.equals(userSkeleton)) {
				
			}
		}
		
		StringWriter writer = new StringWriter();

		String path = getServletContext().getRealPath("");

		pageDataMap.put("app-spec-mode", Constants.JSON_SPEC);
		// With reqtype 25 the page map is left in the request as component-data-map and no page is
		// sent.
		if (Util.getRequestParam(request, "reqtype", 0)==25){
			request.setAttribute("component-data-map", pageDataMap);
			return;
		}
		
		String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton,
				this.getClass(), writer, path, attr.getPreview());
		if (msg != null && writer.toString().length() == 0 ){
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
			return ;
		}

		HttpSession session = request.getSession();
		
	    // Unless this is a parent request, attrmnt is cached under the session id plus the page
	    // key for checkRefreshList, and a MntAttrSessionListener is stored in the session the
	    // first time only.
	    if (attrmnt.getAttr().getGetparent() != 1) {
			String key = session.getId() + _sessionKeyForMntPage;
			MntAttrCache.put(key, attrmnt);
			Object obj = session.getAttribute(_sessionKeyForMntPage);
			if (obj == null)
				session.setAttribute(_sessionKeyForMntPage, new MntAttrSessionListener());
		}
		
		// Parameters list
		RuntimeParameters runtimeParameters = Utils.getRuntimeParameterMap(request);
		// Runtime parameters are kept in the session under the app name plus "custom" only when
		// any were given.
		if (!runtimeParameters.isEmpty()) {
			session.setAttribute(_appName + "custom", runtimeParameters);
		}
		
		// check accessibility 
		String pageOutput = writer.toString();
		pageOutput = MUtil.setAccessibility( attrmnt,  pageOutput);
		
		Utils.sendPage(pageOutput, request, response, getServletContext(), attr.getDebug());
	}


	protected String skeletonMnt(PageAttrGrid attr) {
		// The default form skeleton is the app name plus s.html (app X gives Xs.html), unless the
		// page attributes name another page.
		String userSkeleton = _appName + "s.html";
		String pageName = attr.getPageName();
		if (pageName != null && pageName.trim().length() > 0)
			userSkeleton = pageName;
		return userSkeleton;
	}

	/*
	 * Use keys to run a query in record mode
	 */
	protected void runQuery2(QueryObj queryobj, SqlStatement sql, PageAttrGrid attrmnt) {

		// Reads from the first result. A database error sets the message, hasFormError and
		// sqlError; a found row for an action starting with D sets the delete confirmation
		// message; no row and no error puts a record-does-not-exist error on both queryobj and the
		// page and sets hasFormError but not sqlError.
		String userAction = attrmnt.getUserAction().getUserAction();
		PageAttr attr = attrmnt.getAttr();

		attr.setFirstResult(1);
		queryDB(queryobj, sql, attr, null);
		
		// Check for errors and others
		if ((queryobj.getError() != null && queryobj.getError().length() != 0)
				|| queryobj.getListResult().size() != 0) {
			if (queryobj.getError() != null && queryobj.getError().length() > 0) {
				attr.setMessage(queryobj.getError());
				attrmnt.hasFormError = true;
				attrmnt.setSqlError(queryobj.getError());
			} else if (!queryobj.getListResult().isEmpty() && userAction.startsWith("D")) {
				String msgkey = "confirm-delete-record";
				String msg = msgContent(msgkey, attr.localeMsg.appMsg(msgkey,
						"Confirm by clicking Accept to delete this record", attr.getLocale(), attr.getOrigLibrary()));
				attr.setMessage(msg);
			}
		} else {
			String msgkey = "record-does-not-exist";
			String error = msgContent(msgkey, "This record does not exist.");
			// The localized text is used only when the locale has more than one character after
			// trimming.
			if (attr.getLocale() != null && attr.getLocale().trim().length() > 1) {
				error = attr.localeMsg.appMsg(msgkey, "This record does not exist.", attr.getLocale(), attr.getOrigLibrary());
			}
			queryobj.setError(error);
			attr.setMessage(error);
			attrmnt.hasFormError = true;
		}
		
	}
	
	
	@Override
	protected void cleanup(HttpServletRequest req, HttpServletResponse res) {
		GlobalCleanup.cleanup(req, getVisitor(req), "M", _library, _appConfig,
				_appName, _appNumber);
	}
		
	@Override
	protected void cleanup(HttpServletRequest req, HttpServletResponse res, String qtype) {
		GlobalCleanup.cleanup(req, getVisitor(req), qtype, _library, _appConfig,
				_appName, _appNumber);
	}
	
	@Override
	protected String appSec(HttpServletRequest req, String lib, String appName) {
		// Returns OK or a refusal message. Skipped sign-on gives OK; otherwise a runtime security
		// result wins when it is not null; without the library's security program the app is
		// allowed; with it, a logged-in user is required and the program decides. Only that last
		// path stores its result in the session under SES_APP_SEC-lib-appName.
		AppSecurity appsec = new AppSecurity();
		Visitor visitor = getVisitor(req);
		if ( appsec.skipSingon(visitor, lib, appName) ){
			return "OK";
		}
		
		// use runtime security code instead.
		String appSec = appsec.appSec(req, lib, appName);
		if ( appSec != null ) {
			return appSec;
		}
		
		// Use java security extension programs
		//
		AbstractAppSecurity secpgm = appsec.appSecPgm2(lib + ".MrcAppSecurity");
		if ( secpgm == null ){
			return "OK";
		}
		
		String langRoot = Utils.langRoot(getServletContext());
		LocaleMsg localeMsg = new LocaleMsg(langRoot);
		String localeStr = Util.locale(req);
		String user = visitor.getLoginUser();
		if ( user == null || user.trim().length() == 0) {
			String msg = "Need user login to utilize application security.";
			msg = localeMsg.appMsg(LocaleMsg.need_user_login_for_appsec, msg, localeStr, Util.getRequestedLibrary(req));
			return msg;
		}
		
		int dbtype = _appConfig.dbtype;
		String ds = _appConfig.datasourceType;
		int appSecType = _appConfig.commConfig.getApplication_security();
		
		secpgm.setTable_format(_appConfig.tableNameFmt);
		secpgm.setApplication_security(appSecType);
		
		String appType = "M";
		if (appName.startsWith("I"))
			appType = "I";
		String msg = secpgm.allowApp(user, appType, _appNumber, dbtype, ds);
		
		// Get localized msg
		if ( msg != null && (msg.equals("OK") == false) ) {
				// The localization key includes the user name in brackets, and the program's own
				// text is the fallback.
				String key = LocaleMsg.user_not_authorize_toapp+"["+user+ "]";
				msg = localeMsg.appMsg(key, msg, localeStr, Util.getRequestedLibrary(req));
		}
		
		HttpSession session = req.getSession();
		String sesKey = AppSecurity.SES_APP_SEC + "-" + lib + "-" + appName;
		session.setAttribute(sesKey, msg);

		return msg;
	}
	
	
	@Override
	protected Visitor getVisitor(HttpServletRequest req){
		// One Visitor is kept per library per session: the first call creates it from the request
		// and stores it, and later calls from any app in the same library get that object back,
		// with the appName set by the app that created it.
		HttpSession ses = req.getSession();
		String sesKeyVisitor = _library + "ses-key-visitor";
		Visitor visitor = (Visitor) ses.getAttribute(sesKeyVisitor);
		if (visitor != null)
			return visitor;
		
		visitor = new Visitor(req);
		visitor.setLibrary(_library);
		visitor.setAppName(_appName);
		if ( _appConfig != null ) {
			visitor.setProcNameFmt(_appConfig.procNameFmt);
		}
		
		ses.setAttribute(sesKeyVisitor, visitor);
		return visitor;
	}

	/**
	 * Returns the first letter of the user action when the action code has two or more characters,
	 * otherwise the configured default_mode.
	 */
	protected String actionMode(PageAttrGrid attrmnt) {
		String mode = attrmnt.appConfigMnt.default_mode;
		String userAction = attrmnt.getUserAction().getUserAction();
		if (userAction.length() > 1) {
			mode = userAction.substring(0, 1);
		}
		return mode;
	}
	
	@Override
	protected void setVariables(HttpServletRequest request, HttpServletResponse response, Map<String, Object> dataMap) {
		
		// Fills the page map with helpers the templates use: dropdowns with the value separator
		// (";" without a common configuration), lookups, runtime parameters as custom, privileges
		// as rights, client info, map scripts, selection dialogs, the header menu, and the SHA-256
		// hash of the session id as encryptedSSID, which checkCSRF compares with vld_id.
		HttpSession sess = request.getSession();
		PageMakerUtil.setMapData(request, response, dataMap, getServletContext());
		
		String delim = (_appConfig.commConfig==null)? ";" : _appConfig.commConfig.getValSeparator();
		dataMap.put("Dropdown", new Dropdown(request, response, delim));
		// With skeleton_location 1, htmlloc points to the library's folder under the web
		// application root.
		if (_appConfig.skeleton_location == 1) {
			String path = getServletContext().getRealPath("");
			String loc  = path + sep + _library + sep;
			dataMap.put("htmlloc", loc);
		}

		dataMap.put("Lookup", new JSONLookup(request, response, getServletContext()));
		
		// parameters list
		RuntimeParameters runtimeParameters = Utils.getRuntimeParameterMap(request);
		dataMap.put("custom", runtimeParameters);

		// privileges list
		UserSessionPrivileges privileges = Utils.getUserSessionPrivileges(request);
		privileges.setPrivilegeMap(_appName);
		dataMap.put("rights", privileges);

		// load global parameters
		String propertyRetrieval = _appConfig.globalPropertyRetrieval;
		Visitor visitor = getVisitor(request);
		// Global parameters are loaded with the configured retrieval property for this visitor
		// before the rest of the page data is set.
		GlobalParameters.loadGlobalParameters(propertyRetrieval, request, visitor);
		
		ClientInfo client = new ClientInfo();
		client.setContext(this.getServletContext());
		client.setInfo(request, _appConfig.mobileConfig);
		dataMap.put("clientinfo", client);
		
		ServletContext context = getServletContext();
		String mrcjavaDir = context.getRealPath("");
		
		String scripts = MapUtil.jsFiles(_appConfig.mapProvider, mrcjavaDir, _appConfig.googleMapKey);
		dataMap.put("mapScripts", scripts);
				
		// Set up popup dialogs
		new SelectionDialog(mrcjavaDir, _appName, _library, dataMap, this.getClass());
		dataMap.put("SelectionDialog", "");
		dataMap.put("advancedSort-key-datamap", _appConfig.advancedSort);

		Utils.setHeaderMenu(_appConfig, _library, request, dataMap);
		
		SHAHash hasher = new SHAHash();
		String encryptedSession = hasher.hash(sess.getId(), "SHA-256");
		dataMap.put("encryptedSSID", encryptedSession);
	}

	@Override
	protected void setDebugData(String sqlstmt, PageAttr attr, HttpServletRequest req) {
		// Debug 0 clears the debug text, and the disable-debug setting leaves it as it is.
		// Otherwise the HTML-encoded SQL and request parameters, timings, tables, joins and data
		// source are appended. Example: started 1000 ms ago with a 300 ms query and a 100 ms count
		// gives other logic 600 ms and total 1000 ms.
		if (attr.getDebug() == 0) {
			attr.setDebugInfo("");
			return;
		}

		if (attr.commConfig != null && attr.commConfig.getDisableDebug() == CommonConfig.DISABLE_DEBUG_YES)
			return;
		
		String debugInfo = Util.encodeForHtml(sqlstmt) + "</br>";
		
		debugInfo += "Request parameters: </br>";
		Enumeration<String> names = req.getParameterNames();
		while(names.hasMoreElements()){
			String name = names.nextElement();
			String value = MUtil.getRequestParam(req, name, null);
			debugInfo += Util.encodeForHtml(name) + "=" + Util.encodeForHtml(value) + ",</br>";
		}

		long t0 = System.currentTimeMillis();
		long tot = t0 - attr.timeStart;
		debugInfo += "Time used in DB query: " + attr.timeQuery + " ms. <br/>";
		debugInfo += "Time used in DB count: " + attr.timeCounter + " ms. <br/>";
		debugInfo += "Time used in other logic: " + (tot - attr.timeQuery - attr.timeCounter ) + " ms. <br/>";
		debugInfo += "Time used total: " + tot + " ms";

		List<String> files= attr.sqlFiles(); 
		debugInfo += " <br>  <br>  Tables: <br> ";
		for (String file: files){
			debugInfo += "  &nbsp; " + file + " <br>";
		}
		
		String[] joins = attr.sqlJoins();
		if (joins != null){
		   debugInfo += " <br> Join Fields: <br> ";
		   for (String join: joins){
			debugInfo += "  &nbsp; " + join + " <br>";
		   }
		}
			
		// The data source shown is the session's own when the page attributes have one, otherwise
		// the configured type.
		String sessionDatasource = _appConfig.datasourceType; 
		if (attr.sessionDataSource != null)
			sessionDatasource = attr.sessionDataSource;
		
		debugInfo += " <br> <b>Data Source</b>: " + sessionDatasource;

		attr.addDebugInfo(debugInfo);
	}

	@Override
	protected void setSelectedForAdvSearch(List<AppField> appfields, PageAttr attr) { 
		
		// After the base method, form names in the advanced search text change from FORM_ plus the
		// app name to FORM_I plus MUtil.make5digit of the app number, so they match the numbered
		// form the page uses.
		super.setSelectedForAdvSearch(appfields, attr);
		// rename the form to its numbered form name
		String chg = attr.getAdvSearchSeleled2();

		String appnump = MUtil.make5digit(""+_appNumber);	
		String formName = "FORM_"+_appName;
		String numberedFormName = "FORM_I"+appnump;

		chg = StringUtils.replace(chg, formName, numberedFormName);
		attr.setAdvSearchSeleled2(chg);
		
	}
	
	@Override
	protected void setGreyNames(List<AppField> appfields, PageAttr attr) {
		// Same form renaming as in setSelectedForAdvSearch, applied to the grey field names after
		// the base method has built them.
		super.setGreyNames(appfields, attr);
		
		// rename the form to its numbered form name
		String grey = attr.getGreyNames2();

		String appnump = MUtil.make5digit(""+_appNumber);	
		String formName = "FORM_"+_appName;
		String numberedFormName = "FORM_I"+appnump;

		grey = StringUtils.replace(grey, formName, numberedFormName);
		attr.setGreyNames2(grey);
		
	}
	
	/**
	 * Called by doRetrieval, output, doAdd and doUpdate2 before formatting; one-step writes also
	 * call it on the stored rows.
	 */
	protected abstract void doCalculation(HttpServletRequest request, List<FieldMnt> records,
			List<AppField> appfields);

	/**
	 * Turns raw row values into display values; called after the calculation hooks so it formats
	 * the computed results.
	 */
	protected abstract void formatResult(List<FieldMnt> records, List<AppField> appfields);

	/**
	 * Calc-object hook, called after the query and the calculation so it can use the values read.
	 */
	protected abstract void doCALCOBJ(HttpServletRequest request, PageAttrGrid  attrmnt,
			List<AppField> appfields);

	/**
	 * Read hook, called by doRetrieval after post-query processing and by output for every action
	 * except the initial one.
	 */
	protected abstract void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt,
			 List<AppField> appfields);

	/**
	 * Called before a record or an initial blank form is shown; doUpdate1 reads the record list
	 * again after it, so it may replace the records.
	 */
	protected abstract void initAction(HttpServletRequest request, HttpServletResponse response,
            PageAttrGrid attrmnt);

	/**
	 * Application field edits, called with "A" for add and "UD" for update or delete after the
	 * field editor passed; failures are reported by setting attrmnt.hasFormError.
	 */
	protected abstract void editFormApp(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
            PageAttrGrid attrmnt, String inputs);	
	
	/**
	 * Empty by default; called only after editFormApp passed, with "A", while the "U" and "D"
	 * versions below run in doUpdate2.
	 */
	protected void editFormAppAdd(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
            PageAttrGrid attrmnt, String inputs){
	}

	protected void editFormAppUpd(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
            PageAttrGrid attrmnt, String inputs){
	}

	protected void editFormAppDel(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
            PageAttrGrid attrmnt, String inputs){
	}
	/**
	 * Runs before the database write; callers check attrmnt.hasFormError after it.
	 */
	protected abstract boolean beforeAction(HttpServletRequest request,
            HttpServletResponse response, PageAttrGrid attrmnt);

	protected abstract void afterAction(HttpServletRequest request, HttpServletResponse response,
            PageAttrGrid attrmnt);

	/**
	 * Called with the statement before every list and record query, so it can add record-level
	 * conditions to it.
	 */
	protected abstract void doADVRECSEC(HttpServletRequest request,
            HttpServletResponse response, SqlStatement sqlstmt,
            PageAttrGrid attrmnt);

	/**
	 * Called only on list requests that are not the first, before the posted values are applied to
	 * the statement.
	 */
	protected void doSTRADVSCH(HttpServletRequest req, List<AppField> appfields) {
	}

	protected void postQueryProcess(List<FieldMnt> rows, List<AppField> appfields) {
	}

	/**
	 * Hook to change the dynamic SQL; sqlstmt is null when called from the two-step add verify
	 * branch of processRequest.
	 */
	protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
	}
	
	protected void retrievalEnd(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt,
			Map<String, Object> pageDataMap) {
	}


    /*
     * dataSync action method
     */
    @SuppressWarnings("unchecked")
	public void doDataSync(HttpServletRequest request, HttpServletResponse response,
            PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt field0) throws IOException {

            // Takes a JSON array from the data parameter; each element either holds its row as a
            // JSON string under ROWDATA or, when reading that fails with an exception, is the row
            // itself. Every field's value1 is set from the row, key fields read the name given by
            // the key parameter when present and record name=value in the session, and then
            // doMaintainer runs once per element with the same response.
            String data = Util.getRequestParam(request, "data", "");
            String newKey = Util.getRequestParam(request, "key", null);

            Object obj = JSONValue.parse(data);
            JSONArray array = (JSONArray)obj;
            Object[] objAry = array.toArray();

            List<AppFieldMnt> appfieldsMnt = attrmnt.getAppfieldsMnt();

            for (int i = 0; i < objAry.length; i++) {
                    JSONObject dataObj = (JSONObject) objAry[i];
                    JSONObject obj1;
                    try {
                            String dataObj1 = (String)dataObj.get("ROWDATA");
                            obj1 = (JSONObject)JSONValue.parse(dataObj1);
                    } catch (Exception e) {
                            obj1 = dataObj;
                    }
                    
                    int n = appfieldsMnt.size();
                    for (int j = 0; j<n; j++) {
                            AppFieldMnt appfldmnt = appfieldsMnt.get(j);
                            
                            String name = appfldmnt.nameAlias();
                            String formValue;
                            if (appfldmnt.isKey() && newKey != null) {
                                    HttpSession sess = request.getSession();
                                    formValue = (String) obj1.get(newKey);
                                    sess.setAttribute("mrc-current-record", name + "=" + formValue);
                            }
                            else {
                                    formValue = (String) obj1.get(name);
                            }
                            appfldmnt.value1 = formValue;
                    }
                    doMaintainer(request, response, attrmnt, appfields, field0);

        }

	}	
		
	public void setParentChildOptions(Map<String, Object> map, PageAttrGrid attr){
		// Puts empty defaults into the map and returns when the parent or child application is
		// unset. With a non-blank parent, parentKeyPairs is a ";" list of parentKey:childKey pairs
		// whose values come from the runtime parameter named by the child key. Example: pair P1:C1
		// with C1=5 and parent p gives parentImportURL p?parent=1&slnk=1&P1=5, childAddLinkParm
		// &C1=5, and one hidden input named C1.
		String parent = _appConfigGrid.parentApplication;
		String child = _appConfigGrid.childApplication;
		
		// by default return empty strings
		map.put("parentImportURL","");
		map.put("childAddLinkParm","");
		map.put("childKeyInputs","");
		
		if (parent==null || child==null){
			return;
		} 
		
		if (parent.trim().equals("")){
		} else {
			String linkParentUrl = parent;
			map.put("parentReturnURL",linkParentUrl + "?refresh=1");
			linkParentUrl = linkParentUrl + "?parent=1"+"&slnk=1";
			
			String keypairs = _appConfigGrid.parentKeyPairs; 
			
			// The runtime parameters are read from the custom entry that setVariables puts into
			// the map, so this method must run after setVariables.
			RuntimeParameters runtimeparms = (RuntimeParameters) map.get("custom");
			
			String[] pairs = keypairs.split(";");
			List<String> hiddenInputs = new ArrayList<String>();
			String childAddLinkParm = "";
			for (String pair: pairs){
				String[] keyValue = pair.split(":");
				// Pairs without a colon are skipped.
				if (keyValue.length >= 2){
				    String parentKey = keyValue[0];
				    String childKey = keyValue[1];
				    String val = runtimeparms.parm(keyValue[1]);
				    try {
				    	parentKey = URLEncoder.encode(parentKey, "UTF-8");
				    	childKey = URLEncoder.encode(childKey, "UTF-8");
						val = URLEncoder.encode(val, "UTF-8");
					} catch (UnsupportedEncodingException e) {
					}
					String urlPart = "&"+parentKey + "=" + val;
					childAddLinkParm = childAddLinkParm + "&" + childKey + "=" +  val;
				    String input = "<input type=\"hidden\" name=\""+StringEscapeUtils.escapeHtml(keyValue[1])+"\" value=\""+StringEscapeUtils.escapeHtml(runtimeparms.parm(keyValue[1]))+  "\"/>";
				    		
				    linkParentUrl = linkParentUrl + urlPart;
				    hiddenInputs.add(input);
				}
			}
			map.put("parentImportURL",linkParentUrl);
			map.put("childAddLinkParm",childAddLinkParm);
			map.put("childKeyInputs",hiddenInputs);
		}
		
		// ChildUrl is added whenever both parent and child are set, even when the parent is blank.
		map.put("ChildUrl", new ChildUrl(attr.appConfigMnt));
		
	}	
	
	/*
	 * Mnt returns updatable data so it has to be true in this method.
	 */
	@Override
	protected boolean isMaintainer() {
		return true;
	}
		
	public void setSavedSearchOptOut(HttpSession session){
		// Example: library L and app X set L.Xs_optout to true in the session.
		String key = _library + "." + _appName + "s_optout";
		session.setAttribute(key, true);
	}
		
	/*
	 * Prepare return data stored in return_data tag
	 */
	protected void prepareReturnData(List<FieldMnt> rows, PageAttr attr){
	
		// For each row every return-data field is refilled from fieldValue and the row receives
		// the array from arrayData2, so the same ReturnDataField objects are reused for each row
		// in turn.
		List<ReturnDataField> returnFlds = attr.returnData.getReturnData();
		Iterator<FieldMnt> iter = rows.iterator();
		while (iter.hasNext()) {
			FieldMnt row = iter.next();
			int n = returnFlds.size();
			for (int i=0;i<n; i++){
				ReturnDataField rdf = returnFlds.get(i);
				
				rdf.setValue2(fieldValue(rdf.getSafieldName(), row));
			}
			row.setRtndata(attr.returnData.arrayData2());
	    }
	}	
	
	private String firstRow(List<FieldMnt> rows, List<AppField> appfields) {
		// Builds a JavaScript statement from the first row only. Example: fields A and B with
		// values 1 and x'y give var matchRow={"A":'1',"B":'x\'y'}; with no rows the result is var
		// matchRow={};.
		String script = "var matchRow={";
		Iterator<FieldMnt> iter = rows.iterator();
		if (iter.hasNext()) {
			FieldMnt fldr = iter.next();
			for (AppField fld: appfields){
				String name = fld.realName();
				String val0 = fldr.fldValue(name);
				val0 = StringEscapeUtils.escapeJavaScript(val0);
				script += "\"" + name + "\":'" + val0 + "',";
			}
		}
		script = script.trim();
		if (script.endsWith(","))
			script = script.substring(0, script.length() -1);

		script+= "};";
		return script;
	}	
	
	
	/*
	 * get field value. Need to overwrite by Mrc2.
	 */
	protected String fieldValue(String name, FieldMnt fld){
		// Base version returns an empty string, which leaves every return-data value empty unless
		// a subclass overrides it.
		return "";
	}
	
	@Override
 	public void setServletContext(ServletContext context){
 		
 		super.setServletContext(context);
 	}		
	
	String sessionKey4DbRecord(PageAttrGrid attrmnt){

		// The key is library + app + SES_DB_RECORDS_SAVE followed by -name+value for each key
		// field, with values trimmed and null treated as empty; a key ID with value " 7 " adds
		// -ID7. Storing and comparing must see the same key values to meet on one key.
		String key = _library+_appName+ConstMnt.SES_DB_RECORDS_SAVE;
		List<AppField> fields = attrmnt.getAppfields();
		List<AppKey> keys = AppField.keys(fields);
		for (AppKey ke: keys){
			AppField fld = AppField.appFieldFromList(ke.getName(), fields);
			if (fld != null){
				String value = fld.value;
				value = (value == null) ? "" : value.trim();
				key = key + "-" + ke.getName() + value;
			}
		}
		return key;
	}	
	
	public void checkParentChildApps(HttpServletRequest request, PageAttrGrid attrmnt){
		// The parent/child key pairs are copied for every request, and the copy flag is set only
		// when action_mode is copy_children.
		String action= Util.getRequestParam(request, "action_mode", "");
		
		// add parent/child pairs to parent Mnt
		attrmnt.setParentChildPairs(_appConfigGrid.parentKeyPairs);

		// add pair action
		if (action.equals("copy_children")){
			attrmnt.setParentChildCopy(true);
		} else {
			attrmnt.setParentChildCopy(false);
		}
					
	}
	
	@Override
	public void init() {
		// Reuses the grid configuration cached under library plus app name unless init is 1 or
		// nothing is cached; otherwise it loads the configuration and stores it in the cache for
		// later init calls.
		super.init();
		String key = _library+_appName;
		AppConfigGrid appConfigGridSave = ConfigCache.getCacheConfigGrid(key);
		
		if (appConfigGridSave != null && init != 1)
			_appConfigGrid = appConfigGridSave;
		else {
			loadAppConfig(null, null);
			ConfigCache.setCacheConfigGrid(key, _appConfigGrid);
		}
		
	}
	
}

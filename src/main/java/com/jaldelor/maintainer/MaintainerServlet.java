package com.jaldelor.maintainer;

import com.google.gson.Gson;
import com.jaldelor.analytic.ReqUtil;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.ext.CustomFormatRet;
import com.jaldelor.http.AbstractAppSecurity;
import com.jaldelor.http.AppSecurity;
import com.jaldelor.http.Constants;
import com.jaldelor.http.Dropdown;
import com.jaldelor.http.LocaleMsg;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.ReturnDataField;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.http.security.MRCUserRoles;
import com.jaldelor.http.security.SHAHash;
import com.jaldelor.language.TranslationStore;
import com.jaldelor.messaging.MessageUtil;
import com.jaldelor.micro2.Checked;
import com.jaldelor.micro2.ChildUrl;
import com.jaldelor.micro2.Compare;
import com.jaldelor.micro2.Condition;
import com.jaldelor.micro2.DataImport;
import com.jaldelor.micro2.JSONLookup;
import com.jaldelor.micro2.LanguageTranslate;
import com.jaldelor.micro2.SQLHelper;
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
import com.jaldelor.util.KeyValuePair;
import com.jaldelor.util.MapUtil;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.PageMakerUtil;
import com.jaldelor.util.RemoveElements;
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
import jakarta.servlet.ServletException;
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
 * This java servlet is the base servlet for all maintainer applications.
 */

public abstract class MaintainerServlet extends RetrievalServlet {
	private static final long serialVersionUID = 1L;

    private static final Logger log = LogManager.getLogger(MaintainerServlet.class);

	protected String seskeyAttr;

	protected String sessionKeyForGridStmt;

	protected AppConfigGrid _appConfigGrid;

	private String sep = File.separator;

	CustomFormatRet custCode = new CustomFormatRet();
	
    protected GridProcess proc = new MntProcess();

    protected MntUtil mntutil = new MntUtil();
    
    private MntFormEditor formEdit = new MntFormEditor(FormEditor.instance());

	/**
	 * This method is executed when the application is loaded to set
	 * application specific business logic for the entire application.
	 */
    @Override
	protected abstract void initApplicationAttributes();

    /**
     *
     * This method handles accessing and retrieving data from database(SQL query).
     * It formats the data and render the results in the output.
     *
     * @param request REQUIRED
	 * @param response REQUIRED
	 * @param attrmnt REQUIRED
	 * @param appfields REQUIRED
	 * @param field0 REQUIRED
	 * @throws ServletException
	 * @throws IOException
     */
	protected void doRetrieval(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields,
			FieldMnt field0) throws ServletException, IOException {
		
		this.logApp("add", getVisitor(request).getLoginUser(), "WW List");
		
		PageAttr attr = attrmnt.getAttr();
		HttpSession session = request.getSession();
		ServletContext context = getServletContext();
		UserDefinedView myView = new UserDefinedView(request, response, context, _library+"."+_appName+"s", getVisitor(request).getLoginUser());
		int redirected = myView.runUserDefinedView(session);
		if (redirected != 0) {
			return;
		}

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
		if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "
					+ _appConfig.errorMsg);
			return;
		}

		if (Constants.stringRequest(attr.requestType)) {
			if (attr.requestType == 1 && _appConfig.ajaxitems == 0)
				return;
			if (!Constants.dropdownRequest(attr.requestType)
					&& attr.requestType != 1) {
				doStringRequest(request, response, attr, appfields);
				return;
			}
		}

		boolean authorized = true;
		String appSec = appSec(request, _library, _appName);
		if (!appSec.equals("OK")) {
			authorized = false;
			attr.setMessage(appSec);
			attr.setAuthorized(false);
			setImageButtons(attr, 1, 1, 1, 1);

		}

		boolean hasError = false;
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
		SqlBuilder sqlbuilder = null;
		if (attr.getWebserviceEndpointKey() != null) {
			sqlbuilder = SqlBuilderFactory.instance(Constants.WEBSERVICE_DBTYPE);
		} else {
			sqlbuilder = SqlBuilderFactory.instance(DbQuery.getDatasourceType(_appConfig, attr));
		}
		doPrequery(sqlbuilder,attrmnt, request);
		if (attr.isFirstTime) {
			sqlstmt = getInitSql(attr);
			sqlstmtCopy = sqlstmt;
			/* make query with fields in json file */
	        sqlstmtCopy.setJsonSQL(attr);
			sqlstmtCopy.setUseBindVariables(_appConfig.use_bind_variable==1);
			if (attr.requestType != 1) {
				sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
				sqlbuilder.setWhereForExtSqlWithSubs(sqlstmtCopy, appfields, request);
			}
			if (attr.getGetparent() != 1) {
				session.setAttribute(_sessionKeyForStmt, sqlstmt);
			}
			if (attr.getSort_type() == null
					|| attr.getSort_type().trim().length() == 0) {
				AppField firstKey = AppField.firstKey(appfields);
				attr.setSort_column(firstKey.name);
				attr.setSort_type(firstKey.key.getAscDesc());
			}
		} else {
			doSTRADVSCH(request, appfields);
            sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
            /* copy the sql statement */
            sqlstmtCopy = (SqlStatement) sqlstmt.clone();
            String ajaxFld = null;
            /* make query with fields in json file */
            sqlstmtCopy.setJsonSQL(attr);
			sqlstmtCopy.setUseBindVariables(_appConfig.use_bind_variable==1);
            sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
			sqlbuilder.setWhereForExtSqlWithSubs(sqlstmtCopy, appfields, request);
	        if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0
	                && sqlstmtCopy.extSql == null
	                && (!sqlstmtCopy.storedForOrderby
	                        || getAction(request, 99) == 0)) {
				sqlstmtCopy = getInitSql(attr);
				if (attr.requestType != 1) {
					session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
				}
			}

			hasError = _formEditor.check(appfields);
			if (hasError) {
				AppField fld = AppField.errorField(appfields);
				attr.setMessage(msgContent(fld.editError, fld.desc));
				setImageButtons(attr, 1, 1, 1, 1);
			}
		}

	/* reorder records requested */
        if (attr.reorder != null && attr.reorder.equals("Y")) {
            String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr
                    .getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
            attr.setSort_column(attr.getCur_sort_col());
            attr.setSort_type(lastSortType);
            session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
        }

		setSystemValues(request, appfields, sqlstmtCopy);
		setSelectedForAdvSearch(appfields, attr);
		setGreyNames(appfields, attr);
		List<FieldMnt> records = new ArrayList<FieldMnt>();

		/* query db to trim list for just one page */
		attrmnt.setRecords(records);
		String dspsql = sqlstmt.sqlstmt;

		if (!hasError && authorized) {
			if (attr.requestType != 1) {
				if (sqlstmtCopy.getParseSql() != null) {
					sqlstmtCopy.getParseSql().setParseSqlSecList(null);
				}
				this.doADVRECSEC(request, response, sqlstmtCopy, attrmnt);
				this.CheckSecureBy(request, sqlstmtCopy, attr);
				QueryObj queryobj = new QueryObj();
				boolean suppressData = Utils.suppressData(request,_appConfig.suppressDataOnStartup);
				if (!suppressData){					
					/* Do not do search if not authorized */
					boolean redirectedNotAuthorized = this.checkWebServiceQuery(attr, request, queryobj, response);
					
					if (redirectedNotAuthorized){
						return;
					}else{
					
						runQuery(queryobj, sqlstmtCopy, attr);
						
						records = queryobj.getListResult();
		
						attrmnt.setRecords(records);
						dspsql = attr.finalSQL;
						}
				}else{
	                setImageButtons(attr, 1, 1, 1, 1);
				}

				String runError = queryobj.getError();
				if (runError != null && runError.trim().length() > 0) {
					attr.setMessage(msgContent(queryobj.getError(), null));
				} else if (records.isEmpty()) {
					if (!suppressData) {
						String error = msgContent("record-does-not-exist", null);
						error = TranslationStore
								.translateTextSearch(error, attr.getLocale(),
										attr.getOrigLibrary());
						attr.setMessage(error);
					} else {
						String error = msgContent("please-make-selection", null);
						error = TranslationStore
								.translateTextSearch(error, attr.getLocale(),
										attr.getOrigLibrary());
						attr.setMessage(error);
					}
				}
				if (attr.getWebServiceMessage() != null) {
					/* if from Web Service and return error message, use it */
					attr.setMessage(attr.getWebServiceMessage());
				}
			}
		}
		if (attr.requestType == 30) {
			sendStringToHttpRequester(response, Integer.toString(attr
					.getTotal_rows()));
			return;
		}
		postQueryProcess(records, appfields);
		doREADRECRD(request, attrmnt, appfields);
		doCalculation(request, records, appfields);
		doCALCOBJ(request, attrmnt, appfields);
		formatResult(records, appfields);
		prepareReturnData(records, attr);

		/* generate output */
		if (attr.requestType == 100) {
			setResultsetInSession(session, response, records);
			return;
		} else if (attr.requestType == 1) { /* AJAX request */
			doAjaxRequest(request, response, attr, appfields);
			return;
		} else if (Constants.stringRequest(attr.requestType)) { /* dropdown list request */
			List<String[]> drops = dropdownColumn(records, appfields);
			String dropdownList = dropdownList(drops, request);
			sendStringToHttpRequester(response, dropdownList);
			return;
		} else if (attr.requestType == 101) { /* purejavascript request */
			String str = firstRow(records, appfields);
			sendStringToHttpRequester(response, str);
			return;
		}

		Map<String, Object> pageDataMap = setDataForPage(records, request,
				response);
		int rows = records.size();
		setDefaultFieldValues(attr,field0,request);
		FieldMnt f0 = rows > 0 ? records.get(0) : field0;
		FieldMnt fl = rows > 0 ? records.get(rows - 1) : field0;
		/* setting additional values in FreeMarker */
		pageDataMap.put("row0", f0);
		pageDataMap.put("row", fl);
        pageDataMap.put("view_select_list", myView.viewSelectList);
        
		String appJsonFile = appJsonFile(request, "M");
		pageDataMap.put("statusButtons", new StatusButtons(getVisitor(request), attrmnt.getAppfields(), appJsonFile, getServletContext()));
		pageDataMap.put("statusBadge", new StatusBadge(getVisitor(request), attrmnt, appJsonFile, getServletContext()));		

		retrievalEnd(request, response, attrmnt, pageDataMap);
		if (attr.requestType == 35) {
			String str = MessageUtil.mergeMessageTask(pageDataMap, request,
					_library, context);
			sendStringToHttpRequester(response, str);
			return;
		}
		outputRet(request, response, attrmnt, appfields, sqlstmtCopy, dspsql,
				pageDataMap);
		
		this.logApp("remove", getVisitor(request).getLoginUser(), "WW List");
	}

    /**
     *
     * This method handles display in page using standard maintainer methods.
     * It is generally called by child methods but is public if default behavior is needed.
     *
     * @param request REQUIRED
	 * @param response REQUIRED
	 * @param attrmnt REQUIRED
	 * @param appfields REQUIRED
	 * @param field0 REQUIRED
	 * @throws ServletException
	 * @throws IOException
     */
	protected void doMaintainer(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields,
			FieldMnt field0) throws ServletException, IOException {

		HttpSession session = request.getSession();

		/* set reference back to appconfig */
		attrmnt.commConfig = _appConfig.commConfig;
		
		this.checkParentChildApps(request, attrmnt);
		
		attrmnt.setWorkLib(attrmnt.getAttr().sessionLib, _library);
		ServletContext context = getServletContext();
		UserDefinedView myView = new UserDefinedView(request, response, context, _library+"."+_appName+"s", getVisitor(request).getLoginUser());
		int redirected = myView.runUserDefinedView(session);
		if (redirected != 0) {
			return;
		}
		if (attrmnt.getAttr().init == 1) {
			PageMaker.reset();
			loadAppConfig(null, null);
			TranslationStore.resetStore();
		}

		List<FieldMnt> records = new ArrayList<FieldMnt>(1);
		records.add(field0);
		attrmnt.setRecords(records);

		boolean ok = this.checkModeAndAppSecurity(request, response, attrmnt);
		if (!ok) {
			return;
		}
		
		UserAction uaobj = attrmnt.getUserAction();
		String userAction = uaobj.getUserAction();

		HashMap<String,String> infoMap = new HashMap<String,String>();
		infoMap.put("mode", "add");
		infoMap.put("user", getVisitor(request).getLoginUser());
		infoMap.put("action", "start");
		infoMap.put("query", userAction);
		infoMap.put("outfmt", "0");
		infoMap.put("url", request.getQueryString());

		String uniqueId = UUID.randomUUID().toString();
		logAppMonitor(infoMap, uniqueId);

		PageAttr attr = attrmnt.getAttr();
		attr.returnData.setReturnDataFields(request);
		processRequest(request, response, attrmnt);
		infoMap.put("action", "end");
		infoMap.put("count", "0");
		logAppMonitor(infoMap, uniqueId);
	}

	    /**
	     *
	     * This method return dropdown list
	     *
	     * @param rows REQUIRED. Row containing field data to be processed
	     * @param appfields REQUIRED. AppFields object
	     * @return list
	     */
		List<String[]> dropdownColumn(List<FieldMnt> rows, List<AppField> appfields) {
		return new ArrayList<String[]>();
	}

    /**
     *
     * This method processes Refresh list from maintainer list record processing
     *
     * @param request REQUIRED
     * @param response REQUIRED
     * @return PageAttrGrid object
     */
	protected PageAttrGrid checkRefreshList(HttpServletRequest request,
			HttpServletResponse response) {
		int paging = _appConfig.mobileConfig.displayPagination;
		ClientInfo client = new ClientInfo();
		client.setContext(getServletContext());
		client.setInfo(request,_appConfig.mobileConfig);

		/* refresh was issued might need to go back one page */
		HttpSession ses = request.getSession();
		String key = ses.getId() + this._sessionKeyForMntPage;
		PageAttrGrid attrmnt = MntAttrCache.get(key);
		if (attrmnt == null) {
			return null;
		}
		attrmnt.setGetparent(0);
		int pagenum = attrmnt.getAttr().getPageNum();
		int userAct = attrmnt.getAttr().userAction;
		if (pagenum == 1 && userAct == 2) {
			pagenum++;
		} else if (pagenum > 1) {
			pagenum--;
		}
		/* first page on mobile devices when pagination is off */
	    if (client != null && client.getDeviceType()!=0 && paging==0){
	      pagenum = 1;
	    }
		attrmnt.getAttr().setPageNum(pagenum);
		attrmnt.getAttr().setMessage("");
		attrmnt.getAttr().setErrors(new HashMap<>());
		attrmnt.getAttr().setDebugInfo("");
		attrmnt.getAttr().setRequestExcel(0);
		attrmnt.hasFormError = false;
		attrmnt.getAttr().setRefresh(0);

		if (getRequestParam(request, "refresh", 0) == 1) {
			if (attrmnt.getAttr().getDetailPage() == 1)
				attrmnt.setMode("view");
			attrmnt.getAttr().setRefresh(1);
		}

		return attrmnt;
	}

	/**
	 *
	 * This method checks whether mode is valid
	 *
	 * @param request REQUIRED
	 * @param response REQUIRED
	 * @param attrmnt REQUIRED
	 * @return boolean
	 */
	protected boolean checkModeAndAppSecurity(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt) {
		UserAction uaobj = attrmnt.getUserAction();

		String msg = MUtil.checkAllowMode(attrmnt);
		if (msg != null) {
			attrmnt.getAttr().setMessage(msg);
			attrmnt.hasFormError = true;
			this.outputBlankForm(request, response, attrmnt);
			return false;
		}
		String appSec = appSec(request, _library, _appName);
		if (!appSec.equals("OK")) {
			attrmnt.getAttr().setMessage(appSec);
			attrmnt.setAuthorized(false);
			uaobj.setUserAction(UserAction.INIT_ACTION);
			this.outputBlankForm(request, response, attrmnt);

		    return false;
		}

		return true;
	}

	/**
	 *
	 * This method processes the actual maintainer
	 *
	 * @param request REQUIRED
	 * @param response REQUIRED
	 * @param attrmnt REQUIRED
	 * @return boolean
	 */
	protected boolean processRequest(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt) {

		attrmnt.getAttr().setAdvancedOptions(_appConfig.advancedOptions);
		
		/* process request */
		log.info("queryString="+ Util.scrubForLogging(request.getQueryString()));
		List<FieldMnt> records = attrmnt.getRecords();
		FieldMnt row = records.get(0);
		UserAction uaobj = attrmnt.getUserAction();
		String userAction = uaobj.getUserAction();

		int onestep = attrmnt.getOne_step();

		if (userAction.equals(UserAction.INIT_ACTION) && onestep != 1) {
			/* manage user input values */
			checkWorkflow(request, response, attrmnt, WorkflowUtil.CALLER_LOC_INIT, WorkflowUtil.CALLER_ACT_ADD);
			this.outputBlankForm(request, response, attrmnt);

			return true;
		}

	    // set audit field values
	    mntutil.setAuditValue(request, attrmnt, userAction);

		MUtil.setFormValueInRow(row, attrmnt);
		/* set Secured By field from request parm or attr */
		MUtil.setSecuredBy(row, attrmnt, getVisitor(request));

        int gotoAdd = attrmnt.appConfigMnt.goto_add;
        if (gotoAdd==1 && (userAction.equals(UserAction.UPD_RECORD) || userAction.equals(UserAction.UPD_VERIFY_KEY))) {
            boolean dataOnly = true;
    		boolean ok = this.doUpdate1(request, response, attrmnt, dataOnly);
    		boolean dbdata = uaobj.isDbData();
    		if (ok == true && dbdata == false) {
    			if (attrmnt.getSqlError() == null) {
    				attrmnt.hasFormError = false;
    				attrmnt.getAttr().setMessage("");
    			}
    			if (onestep == 1) {
    			   ok= this.doAdd(request, response, attrmnt);
    			   return ok;
    			}else if (onestep == 0) {
    				if (attrmnt.getSqlError() == null) {
    					String key = "no-record-toadd";
    					String msg = attrmnt.mrcMsg.getMsg(key,
    							"No record found, please add", null);
    					attrmnt.getAttr().setMessage(msg);
    					uaobj.setUserAction(UserAction.ADD_VERIFY_KEY);
    				}
    				this.initAction(request, response, attrmnt);
    				this.output(request, response, attrmnt, records, "");
    				return true;
    			}
    		}
        }

		/* if add record in one step, manage autoseq and default value */
		if (onestep == 1 && userAction.startsWith("A") == true) {
			MUtil.setDefaultValues(row, attrmnt);
			MUtil.setAutoseq(attrmnt, records);
		}

		int appOneStep = attrmnt.appConfigMnt.one_step;
		boolean ok;
		if (appOneStep == 1) {
			if (userAction.equals(UserAction.UPD_RECORD) || userAction.equals(UserAction.UPD_VERIFY_KEY)) { /* update in one step */
				uaobj.setUserAction(UserAction.UPD_RECORD);
				if (rejectCSRF(request, response, attrmnt)) {
					return false;
				}
				ok = doUpdate2(request, response, attrmnt);
				if (ok) {
				     ok = checkRefresh(request, response, attrmnt);
				}
				return ok;
			} else if (userAction.equals(UserAction.DLT_VERIFY_KEY) || userAction.equals(UserAction.DLT_RECORD)) { /* delete in one step */
				uaobj.setUserAction(UserAction.DLT_RECORD);
				if (rejectCSRF(request, response, attrmnt)) {
					return false;
				}
				ok = doUpdate2(request, response, attrmnt);
				if (ok) {
					ok = checkRefresh(request, response, attrmnt);
				}
				return ok;
			} else if (userAction.equals(UserAction.ADD_RECORD) || userAction.equals(UserAction.ADD_VERIFY_KEY)) { /* add in one step */
				uaobj.setUserAction(UserAction.ADD_RECORD);
				if (rejectCSRF(request, response, attrmnt)) {
					return false;
				}
				MUtil.setAutoseq(attrmnt, records);
				ok = doAdd(request, response, attrmnt);
				return ok;
			}
		}

		if (userAction.equals(UserAction.COPY_CHILDREN)){
			boolean dataOnly = false;
            ok = this.doUpdate1(request, response, attrmnt, dataOnly);
            return ok;
		} else if (onestep == 0
				&& userAction.equals(UserAction.ADD_VERIFY_KEY)) {
			/* add in two steps */

			/* set action to add new */
			MUtil.setDefaultValues(row, attrmnt);
			MUtil.setAutoseq(attrmnt, records);
			this.initAction(request, response, attrmnt);
			this.setSystemValues(request, attrmnt.getAppfields(), null);
			checkWorkflow(request, response, attrmnt, WorkflowUtil.CALLER_LOC_INIT, WorkflowUtil.CALLER_ACT_ADD);			

			/* make output */
			this.mergeFieldValues(attrmnt, records);
			this.output(request, response, attrmnt, records, "");
			return true;
		} else if (onestep == 0 && userAction.equals(UserAction.VIEW_RECORD)) {
			/* view in two steps */
			boolean dataOnly = false;
			ok = this.doUpdate1(request, response, attrmnt, dataOnly);
			return ok;
		} else if (onestep == 0 && userAction.equals(UserAction.COPY_RECORD)) {
			/* copy in two steps */
			boolean dataOnly = false;
			uaobj.setAction_mode(UserAction.COPY_TO_ADD_RECORD);
	        ok = this.doUpdate1(request, response, attrmnt, dataOnly);

			if (ok) {
			   ok = checkRefresh(request, response, attrmnt);
			}
			return ok;
		} else if (onestep == 1 && userAction.equals(UserAction.COPY_RECORD)) {
			/* copy in one step */
			boolean dataOnly = false;
			uaobj.setAction_mode(UserAction.COPY_TO_ADD_RECORD);
			ok = this.doUpdate1(request, response, attrmnt, dataOnly);
			if (ok == false) {
				return ok;
			}
			int gotoupdate = MUtil.getRequestParam(request, "gotoupdate",0);
			attrmnt.setGotoUpdate(gotoupdate);
			attrmnt.setMode("add");
			userAction = UserAction.ADD_RECORD;
			MUtil.setDefaultValues(row, attrmnt);
			MUtil.setAutoseq(attrmnt, records);
		}

		if (onestep == 0 && userAction.equals(UserAction.COPY_RECORD)) {
			/* copy in two steps */
			boolean dataOnly = false;
			uaobj.setAction_mode(UserAction.COPY_TO_ADD_RECORD);
            ok = this.doUpdate1(request, response, attrmnt, dataOnly);
			if (ok) {
			    ok = checkRefresh(request, response, attrmnt);
			}
			return ok;
		/* confirm delete second step */
		} else if (attrmnt.getAttr().getWork_with() == 2
						&& attrmnt.appConfigMnt.delete_confirm == 1 && userAction.equals(UserAction.DLT_VERIFY_KEY)) {

		   uaobj.setUserAction(UserAction.DLT_RECORD);
		   if (rejectCSRF(request, response, attrmnt)) {
		      return false;
		   }
		   ok = doUpdate2(request, response, attrmnt);
		   if (ok) {
		      ok = checkRefresh(request, response, attrmnt);
		   }
		   return ok;
		}
		ApplicationMetadata appJson = attrmnt.getAppJsonObj();
		if(appJson != null) {
			if(Objects.equals(appJson.getTransitionUpdate(), "transition to not allowed")) {
				String err = "Cannot transition to value: " + appJson.getTransitionToValue();
				String resp = StatusButtons.jsonResponse(appJson, null, err, null, null);
				sendStringToHttpRequester(response, resp);
				return true;
			}
		}

		if (userAction.equals(UserAction.UPD_VERIFY_KEY) || userAction.equals(UserAction.DLT_VERIFY_KEY)) {
			boolean dataOnly = false;
            ok = this.doUpdate1(request, response, attrmnt, dataOnly);
			return ok;
		} else if ( userAction.equals(UserAction.ADD_RECORD) || userAction.equals(UserAction.COPY_TO_ADD_RECORD) ) {
			/* add in final step of two steps add */
			if (rejectCSRF(request, response, attrmnt)) {
				return false;
			} else {
				ok = this.doAdd(request, response, attrmnt);
				if (ok) {
				    ok = checkRefresh(request, response, attrmnt);
				}
				return ok;
			}
		} else if (userAction.equals(UserAction.UPD_RECORD) || userAction.equals(UserAction.DLT_RECORD) ) {
			/* update in final step of two steps update */
			if (rejectCSRF(request, response, attrmnt)) {
				return false;
			} else {
				/* check if change made to current record by another user */
				String sesDbRecordSave = this.sessionKey4DbRecord(attrmnt);
				if (onestep==99) {
					boolean dataOnly = true;
					this.doUpdate1(request, response, attrmnt, dataOnly);
					List<FieldMnt> dBRecords = attrmnt.getRecordsSave();
					formatResult(dBRecords, attrmnt.getAppfields());
					String dbdataNow = MUtil.recordImage(attrmnt, dBRecords);
					String dbdataSaved = (String) request.getSession().getAttribute(sesDbRecordSave);
					int ignoreSavedRecord = Util.getRequestParam(request, "forceupdate", 0);
					if (!dbdataNow.equals(dbdataSaved) && ignoreSavedRecord == 0) {
						String key = "record-has-changed";
						String msg = attrmnt.mrcMsg.getMsg(key,
								"record has been changed.", null);
						attrmnt.getAttr().setMessage(msg);
						this.output(request, response, attrmnt, dBRecords, "");

						/*  reset message and save this new saved record. Allow user
						 *  to try to update again using the page (assuming user saved or
						 *  has not changes)
						 */
						String dbdata = MUtil.recordImage(attrmnt, dBRecords);
						request.getSession().setAttribute(sesDbRecordSave, dbdata);

						return false;
					}
				}

				if(appJson != null){
					/* Only update values for actual update */
					if(Objects.equals(appJson.getTransitionUpdate(),	"transition field updated") || (onestep==1)) {
						boolean dataOnly = true;
						this.doUpdate1(request, response, attrmnt, dataOnly);
					}
				}
	            
                ok = doUpdate2(request, response, attrmnt);
				
				if(appJson != null){
					if(Objects.equals(appJson.getTransitionUpdate(),	"transition field updated")) {
						String dspType = appJson.getDspType();
						String keyValues = appJson.getKeyValues();
						String libApp = appJson.getLibApp();
						String resp = StatusButtons.jsonResponse(appJson, dspType, null, keyValues, libApp);
						sendStringToHttpRequester(response, resp);
						return true;
					} else if(Objects.equals(appJson.getNotesFldUpdate(),	"notes field updated")) {
						String resp = "{\"message\":\"Notes updated\"}";
						sendStringToHttpRequester(response, resp);
						return true;
					}
				}

				if (ok) {
					ok = checkRefresh(request, response, attrmnt);
				}
				return ok;
			}
		}
		this.outputBlankForm(request, response, attrmnt);
		return true;
	}

	/**
	 *
	 * This method handles validation of CSRF Protection token
	 *
	 * @param request REQUIRED
	 * @param attrmnt REQUIRED
	 * @return boolean
	 */
	public boolean checkCSRF(HttpServletRequest request, PageAttrGrid attrmnt) {
		HttpSession session = request.getSession();
		SHAHash hasher = new SHAHash();
		String encryptedSession = hasher.hash(session.getId(), "SHA-256");
		if(attrmnt.appConfigMnt.enableCsrfPrevention == 1) {
			String validSession = Util.getRequestParam(request,"vld_id","");

			if (encryptedSession.compareTo(validSession) != 0) {
				return true;
			}
		}
		return false;
	}

	/* reject a request whose CSRF token is invalid; returns true when rejected */
	private boolean rejectCSRF(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		if (!checkCSRF(request, attrmnt)) {
			return false;
		}
		log.info("CSRF Token is invalid.");
		try {
			response.sendError(HttpServletResponse.SC_FORBIDDEN, "Request is not authorized");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}

    /**
     *
     * This method adds data to database
     *
     * @param request REQUIRED
     * @param response REQUIRED
     * @param attrmnt REQUIRED
     * @return boolean
     */
	protected boolean doAdd(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt) {
		List<FieldMnt> records = attrmnt.getRecords();

		FieldMnt row = records.get(0);

		/* edit all fields except system field and upload fields */
		formEdit.editAllFields(row, attrmnt);
		
		/* Handle file uploads */
		if(!attrmnt.hasFormError){
			formEdit.checkUpload(row, attrmnt, false);
		}

		/* edit all fields, level application is 'A' for add */
		if (!attrmnt.hasFormError){
			editFormApp(request, response, row, attrmnt, "A");

			if (!attrmnt.hasFormError){
				editFormAppAdd(request, response, row, attrmnt, "A");

				if (!attrmnt.hasFormError){
					/* Run workflow logic*/
					checkWorkflow(request, response, attrmnt, WorkflowUtil.CALLER_LOC_VLD, WorkflowUtil.CALLER_ACT_ADD);
				}
			}
		}
		
		if (attrmnt.hasFormError) {
			output(request, response, attrmnt, records, "");
			return false;
		}else {
			
			/* Get value of datasync parm */
			int saveCurrentRecord = Util.getRequestParam(request, "datasync", 0);
			if (saveCurrentRecord == 1) {
				saveRecordToSession(request,response, attrmnt);
			}

			doBeforeActions(request, response, attrmnt);
			if (attrmnt.hasFormError) {
				output(request, response, attrmnt, records, "");
				return false;
			}
		
	        int skipDB = attrmnt.appConfigMnt.skipDbActions;
	        
	        /* Run workflow logic before insert */
			checkWorkflow(request, response, attrmnt, WorkflowUtil.CALLER_LOC_BEFORE_ACTION, WorkflowUtil.CALLER_ACT_ADD);
			
			this.mergeFieldValues(attrmnt, records);
			if (attrmnt.fileUploader != null) {
				attrmnt.fileUploader.setUpload_auto_rename(attrmnt.appConfigMnt.upload_auto_rename);
			}

			/* Insert data into table */
            proc.doInsert2(request, records, attrmnt);
			
			int appOneStep = attrmnt.getOne_step();
			if (appOneStep == 1) {/* immediately post record */
				this.doCalculation(request, records, attrmnt.getAppfields());
				formatResult(records, attrmnt.getAppfields());
			}
			
			/* post-processing */
			checkWorkflow(request, response, attrmnt, WorkflowUtil.CALLER_LOC_AFTER_ACTION, WorkflowUtil.CALLER_ACT_ADD);
			
			if (attrmnt.hasFormError) {
				output(request, response, attrmnt, records, "");
				return false;
			}

			/* copy children in case of copy action */
			if(attrmnt.getUserAction().getUserAction().equals(UserAction.COPY_TO_ADD_RECORD)){
	            String sesDbRecordSave = this._library + _appName +ConstMnt.SES_DB_RECORDS_SAVE_LIST;
	            @SuppressWarnings("unchecked")
	            List<FieldMnt> savedRecords = (List<FieldMnt>) request.getSession().getAttribute(sesDbRecordSave);

				MUtil.checkCopyChildren(request, attrmnt, _appConfigGrid, getServletContext(), savedRecords);
			}

			/* check child redirect in case of add action */
			if (attrmnt.getUserAction().getUserAction().equals(UserAction.ADD_RECORD)) {
				MUtil.checkChildAddRedirect(request, attrmnt);
			}

			this.doAfterActions(request, response, attrmnt, WorkflowUtil.CALLER_ACT_ADD);
			/* reset forms */
			if (attrmnt.getWork_with() != 2) {
				outputBlankForm(request, response, attrmnt);
			}

			return true;
		}
	}
	
	 /* apply workflow override values to the AppFieldMnt values and
	  * the FieldMnt record values
	  */
    private void mergeFieldValues(PageAttrGrid attr, List<FieldMnt> records) {
        /* merge workflow values */
        int n = records.size();
        for (int i = 0; i < n; i++) {
            FieldMnt fldm = records.get(i);
            int k = attr.getAppfieldsMnt().size();
            for (int j = 0; j < k; j++) {
                AppFieldMnt appfldm = attr.getAppfieldsMnt().get(j);
                if (appfldm.isAuditField()) continue;
                String override = appfldm.workflowOverrideValue;
                if (override != null) {
                    appfldm.value1 = override;
                    fldm.setValue(appfldm.nameAlias(), override);
                    fldm.setValue_o(appfldm.nameAlias(), override);
                }
            }
        }
    }
    
	private void saveRecordToSession(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		UserAction actionObj = attrmnt.getUserAction();
		String actionMode = actionObj.getUserAction();

		/* Retrieve record from database for current keys*/
		/* if this is not an add request */
		if (!actionMode.equals(UserAction.ADD_RECORD)){
			SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
			SqlStatement sqlstmt = getInitSql(attrmnt.getAttr());
			sqlbuilder.clientSql(new SqlBuilderMntQuery(attrmnt, sqlstmt));
			this.setSystemValues(request, attrmnt.getAppfields(), sqlstmt);

			/* set the query for maintainer. Mode assumed to be 'update' here */
			this.doADVRECSEC(request, response, sqlstmt, attrmnt);		
			QueryObj queryobj = new QueryObj();
			this.runQuery2(queryobj, sqlstmt, attrmnt);
			List<FieldMnt> dbRecords = queryobj.getListResult();
			formatResult(dbRecords, attrmnt.getAppfields());
			String sesDbRecordSave = this.sessionKey4DbRecord(attrmnt);
			request.getSession().setAttribute(sesDbRecordSave, MUtil.recordImage(attrmnt, dbRecords));
		}
		List<AppFieldMnt> newRecord = attrmnt.getAppfieldsMnt();

		/* save the new record values in session */
		String sesNewRecordSave = this._library + _appName +ConstMnt.SES_NEW_RECORD_SAVE;
		request.getSession().setAttribute(sesNewRecordSave, newRecord);
	}
	
    /**
     *
     * This method returns details of field as part of list (if one step) or after showing adjacent next/prior of record
	 * or after clicking on record in list
     *
     * @param request REQUIRED
     * @param response REQUIRED
     * @param attrmnt REQUIRED
     * @param dataOnly REQUIRED
     * @return boolean
     */
	protected boolean doUpdate1(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt, boolean dataOnly) {
		List<FieldMnt> records = attrmnt.getRecords();
		FieldMnt row = records.get(0);
		UserAction uaobj = attrmnt.getUserAction();

		formEdit.editKeys(row, attrmnt);

		if (!attrmnt.hasFormError) {
		}

		if (attrmnt.hasFormError) {
			output(request, response, attrmnt, records, "");
			return false;
		}
		
		// store state of action_only parm in case we need it.
		int actionOnly = Util.getRequestParam(request,"action_only",0);
		String parentApp = attrmnt.appConfigMnt.parentApplication;

		/* mark parent/child delete for action-only requests of a child application */
		if ((actionOnly == 1) && !StringUtils.isBlank(parentApp)) {
			attrmnt.setParentChildDelete(true);
		}
		SqlBuilder sqlbuilder = null;
		if (attrmnt.getAttr().getWebserviceEndpointKey() != null) {
			sqlbuilder = SqlBuilderFactory.instance(Constants.WEBSERVICE_DBTYPE);
		} else {
			sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		}
		SqlStatement sqlstmt = getInitSql(attrmnt.getAttr());
		sqlstmt.setJsonSQL(attrmnt.getAttr());
		sqlstmt.setUseBindVariables(_appConfig.use_bind_variable==1);
		sqlbuilder.clientSql(new SqlBuilderMntQuery(attrmnt, sqlstmt));
		sqlbuilder.setWhereForExtSqlWithSubs(sqlstmt, attrmnt.getAppfields(), request);
		
		/*handle system values here */
		this.setSystemValues(request, attrmnt.getAppfields(), sqlstmt);

		/* set the query for maintainer. Mode assumed to be 'update' here */
		this.doADVRECSEC(request, response, sqlstmt, attrmnt);

		QueryObj queryobj = new QueryObj();

		/* Run the query against the database */

		boolean redirectedNotAuthorized = this.checkWebServiceQuery(attrmnt.getAttr(), request, queryobj, response);
		
		if (redirectedNotAuthorized){
			return false;
		}
		this.runQuery2(queryobj, sqlstmt, attrmnt);

		List<FieldMnt> dbRecords = queryobj.getListResult();

		uaobj.setDbData(false);
		if (!dbRecords.isEmpty()) {
			records = dbRecords;
			this.postQueryProcess(records, attrmnt.getAppfields());
			formatResult(records, attrmnt.getAppfields());
			this.prepareReturnData(records, attrmnt.getAttr());
			attrmnt.setRecordsSave(dbRecords);
			uaobj.setAction_modeForNextScreen();
			uaobj.setDbData(true);
		}

		String sql = sqlstmt.completeStmt(1);
		
        if (attrmnt.getUserAction().getUserAction().equals(UserAction.COPY_CHILDREN)){
    		proc.copyAndInsert(request, dbRecords, attrmnt);
        	return true;
        }

		if (!dataOnly) {
			if (uaobj.isDbData()) {
			    String dbdata = MUtil.recordImage(attrmnt, dbRecords);
				String sesDbRecordSave = this.sessionKey4DbRecord(attrmnt);
				request.getSession().setAttribute(sesDbRecordSave,dbdata);
			    sesDbRecordSave = this._library + _appName +ConstMnt.SES_DB_RECORDS_SAVE_LIST;
				request.getSession().setAttribute(sesDbRecordSave,dbRecords);
			}
			attrmnt.setRecords(records);

			/* put application into proper mode for screen */
			int onestep = attrmnt.getOne_step();
			String userAction = uaobj.getUserAction();
			if (onestep == 1 && userAction.equals(UserAction.COPY_RECORD)) {
				return true;
			}
			this.initAction(request, response, attrmnt);
			records = attrmnt.getRecords();
			this.output(request, response, attrmnt, records, sql);
		}
		return true;
	}

    /**
     *
     * This method performs the 2nd step in processing
     *
     * @param request REQUIRED
     * @param response REQUIRED
     * @param attrmnt REQUIRED
     * @return boolean
     */
	protected boolean doUpdate2(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt) {
		List<FieldMnt> records = attrmnt.getRecords();
		FieldMnt row = records.get(0);

		String userAction = attrmnt.getUserAction().getUserAction();

		
		/* Get value of datasync parm */
		int saveCurrentRecord = Util.getRequestParam(request, "datasync", 0);
		if (saveCurrentRecord == 1) {
			saveRecordToSession(request,response, attrmnt);			
		}

		/* do not edit non keys when deleting */
		if (userAction.equals(UserAction.DLT_RECORD) == false) {
			/* edit all fields except system field, level application is 'U' for update */

			ApplicationMetadata appJson = attrmnt.getAppJsonObj();
			if(appJson == null || !Objects.equals(appJson.getTransitionUpdate(),
					"transition field updated")){
				/* skip editing non-key fields for workflow transition updates */
				formEdit.editNonKeys(row, attrmnt);
			}

		}
		if (!attrmnt.hasFormError) {
			formEdit.checkUpload(row, attrmnt, false);
		}

		/* now check when app is ready to edit fields for update */
		if (!attrmnt.hasFormError){
			editFormApp(request, response, row, attrmnt, "UD");
		}

		if (attrmnt.hasFormError) {
			output(request, response, attrmnt, records, "");
			return false;
		}
		
		if (userAction.equals(UserAction.DLT_RECORD)){
			/* now check when app is ready to edit fields for delete */
			editFormAppDel(request, response, row, attrmnt, "D");
			if (attrmnt.hasFormError) {
				output(request, response, attrmnt, records, "");
				return false;
			}else {
				/* Run workflow logic*/
				checkWorkflow(request, response, attrmnt, WorkflowUtil.CALLER_LOC_VLD, WorkflowUtil.CALLER_ACT_DELETE);
			}
		}
		
		if (userAction.equals(UserAction.UPD_RECORD)) {
			/* now check when app is ready to edit fields for update */
			editFormAppUpd(request, response, row, attrmnt, "U");
			if (attrmnt.hasFormError) {
				output(request, response, attrmnt, records, "");
				return false;
			}else {
				/* Run workflow logic*/
				checkWorkflow(request, response, attrmnt, WorkflowUtil.CALLER_LOC_VLD, WorkflowUtil.CALLER_ACT_UPD);
			}
		}

		if (attrmnt.hasFormError) {
			output(request, response, attrmnt, records, "");
			return false;
		}else {
			doBeforeActions(request, response, attrmnt);
			if (attrmnt.hasFormError) {
				output(request, response, attrmnt, records, "");
				return false;
			}
		}
		
        int skipDB = attrmnt.appConfigMnt.skipDbActions;
        String messageAction = "";
		if (userAction.equals(UserAction.DLT_RECORD)) {
			/* Run workflow logic*/
			checkWorkflow(request, response, attrmnt, WorkflowUtil.CALLER_LOC_BEFORE_ACTION, WorkflowUtil.CALLER_ACT_DELETE);
			if (attrmnt.hasFormError) {
				output(request, response, attrmnt, records, "");
				return false;
			}

			this.mergeFieldValues(attrmnt, records);

            if (skipDB != 1) {
                proc.doDelete(request, records, attrmnt);

                if (attrmnt.hasFormError) {
                    output(request, response, attrmnt, records, "");
                    return false;
                }
                int appOneStep = attrmnt.getOne_step();
                if (appOneStep == 1) {
                    this.doCalculation(request, records, attrmnt.getAppfields());
                    formatResult(records, attrmnt.getAppfields());
                }

                /* delete children in case of delete action */
                MUtil.checkChildDelete(request, attrmnt, _appConfigGrid,
                        getServletContext());
            }
            
            /* Run workflow logic*/
            checkWorkflow(request, response, attrmnt, WorkflowUtil.CALLER_LOC_AFTER_ACTION, WorkflowUtil.CALLER_ACT_DELETE);

            messageAction = "delete";
            
			/* update */
		} else if (userAction.equals(UserAction.UPD_RECORD)) {
			messageAction = "update";

			/* Run workflow logic*/
			checkWorkflow(request, response, attrmnt, WorkflowUtil.CALLER_LOC_BEFORE_ACTION, WorkflowUtil.CALLER_ACT_UPD);
			if (attrmnt.hasFormError) {
				output(request, response, attrmnt, records, "");
				return false;
			}

			this.mergeFieldValues(attrmnt, records);
			if (attrmnt.fileUploader != null) {
				attrmnt.fileUploader.setUpload_auto_rename(attrmnt.appConfigMnt.upload_auto_rename);
			}

            proc.doUpdate2(request, records, attrmnt);

			if (attrmnt.hasFormError) {
				output(request, response, attrmnt, records, "");
				return false;
			}
			int appOneStep = attrmnt.getOne_step();
			if (appOneStep == 1) {/* immediately post record */
				this.doCalculation(request, records, attrmnt.getAppfields());
				formatResult(records, attrmnt.getAppfields());
			}

			/* Run workflow logic*/
			checkWorkflow(request, response, attrmnt, WorkflowUtil.CALLER_LOC_AFTER_ACTION, WorkflowUtil.CALLER_ACT_UPD);
			messageAction = "update";
		}	

		this.doAfterActions(request, response, attrmnt, messageAction);

		/* reset forms */
		if (attrmnt.getWork_with() != 2) {
			/* DO NOT CLEAR THE PAGE IF PROCESSED BY WORKFLOW and return JSON */
			ApplicationMetadata appJson = attrmnt.getAppJsonObj();
			if (appJson == null || !Objects.equals(appJson.getTransitionUpdate(),
					"transition field updated")){
				outputBlankForm(request, response, attrmnt);
			}
		}
		return true;
	}

    /**
     *
     * This method is for any execution done after Maintainer actions
     *
     * @param request REQUIRED
     * @param response REQUIRED
     * @param attrmnt REQUIRED
     * @param msgAction REQUIRED
     */
	protected void doAfterActions(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt, String msgAction) {
		ServletContext context = getServletContext();
		Visitor visitor = getVisitor(request);
		afterAction(request, response, attrmnt);
			/* check to see if an email need to be send out */
		MUtil.checkMessaging(request, attrmnt, visitor, msgAction, context);
			
        MUtil.checkCallApp(request, attrmnt, msgAction);

	}

    /**
     *
     * This method is for Workflow events like events done before actions are done
     *
     * @param request REQUIRED
     * @param response REQUIRED
     * @param attrmnt REQUIRED
     */
	protected void doBeforeActions(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt) {
		beforeAction(request, response, attrmnt);
	}

    /**
     * This method is for calling the WorkflowUtil constructor with required params
     * @param request : REQ obj
     * @param response : RES obj
     * @param attrmnt : PageAttrGrid obj
     * @param location : Called from (INIT, VLD, before/after action done)
     * @param msgAction : url action mode
     */
	protected void checkWorkflow(HttpServletRequest request, HttpServletResponse response,
			PageAttrGrid attrmnt, String location, String msgAction){
		ServletContext context = getServletContext();
		Visitor visitor = getVisitor(request);
		String file = this.appJsonFile(request, "M");

		WorkflowUtil wk = new WorkflowUtil(request, response, attrmnt, context, visitor,
				location, file, _library, msgAction);
		wk.checkWorkflow();			
	}
	
	protected void checkWorkflow(HttpServletRequest request, HttpServletResponse response,
			PageAttrGrid attrmnt, String location, String msgAction, String qtype){
		ServletContext context = getServletContext();
		Visitor visitor = getVisitor(request);
		String file = super.appJsonFile(request, qtype);

		WorkflowUtil wk = new WorkflowUtil(request, response, attrmnt, context, visitor,
				location, file, _library, msgAction);
		wk.checkWorkflow();			
	}
	
    /**
     *
     * This method checks if refresh request is OK
     *
     * @param request REQUIRED
     * @param response REQUIRED
     * @param attrmnt REQUIRED
     * @return boolean
     */
	protected boolean checkRefresh(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt) {
		//check for action_only parm
		int actionOnly = Util.getRequestParam(request,"action_only",0);
		int returnJson = Util.getRequestParam(request, "json", 0);
		
		if (!attrmnt.redirected && actionOnly != 1) {
			boolean ok = true;
			// adding capability for returning paramaters in a json object.
			if(returnJson == 1) {
				ok = returnJSONField(request, response, attrmnt);
				return ok; 
			}
			else
				if(attrmnt.getGotoUpdate()==1){
					ok = redirectToUpdateMode(request, response, attrmnt);
					return ok;
				}else {
			PageAttr attr = attrmnt.getAttr();
			if (attr.getWork_with() == 2) {

				if (attr.getAjaxForm() == 2) {
		            try {
						PrintWriter pr = response.getWriter();
						// allow forms using ajax to refresh without full page refresh in DE
						String script = getScript(attrmnt);
						pr.print(script);
						return ok;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				String url = _library + "." + _appName + "s" + "?refresh=1";
				int ajaxForm = attr.getAjaxForm();
				if (ajaxForm == 2)
					url = url + "&async=1";
				try {
					response.sendRedirect(url);
				} catch (IOException ex) {
					ok = false;
					log.error("Failed to redirect to maintainer list view with URL "+url, ex);
				}
			}
			return ok;
		}
		}
		return true;
	}
	
    /**
     *
     * This method returns fields in json field.
     *
     * @param request REQUIRED
     * @param response REQUIRED
     * @param attrmnt REQUIRED
     * @return boolean
     */
	public boolean returnJSONField(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt) {
		boolean ok = true;
		List <AppFieldMnt> fields = attrmnt.getAppfieldsMnt();
		Map <String,String> simpleFields = new HashMap<>();
		AjaxJSONResponse jResponse = new AjaxJSONResponse();
		for (AppFieldMnt field : fields) {
			String name = field.nameAlias();
			String value = field.value1;
			simpleFields.put(name, value);
		}
		jResponse.setFields(simpleFields);
		if ( attrmnt.getAttr().getMessage() != null && !attrmnt.getAttr().getMessage().isEmpty()) {
			jResponse.setError(attrmnt.getAttr().getMessage());
		    if(attrmnt.getAttr().getFieldErrors() != null && !attrmnt.getAttr().getFieldErrors().isEmpty())
		    {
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
		}  catch (IOException e) {
			e.printStackTrace();
			ok = false;
		}
			
		return ok;
	}

	public boolean redirectToUpdateMode(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		StringBuilder requestURL = new StringBuilder(request.getRequestURL().toString());
		String queryString = request.getQueryString();
		String finalUrl = requestURL.toString();
        if (queryString != null) {
        	finalUrl =requestURL.append('?').append(queryString).toString();
        }		
        
        finalUrl = finalUrl.replace("gotoupdate=1", "gotoupdate=0");
        finalUrl = finalUrl.replace("action_mode=add", "action_mode=update");
        finalUrl = finalUrl.replace("action_mode=copy", "action_mode=update");
		boolean ok = true;
		List <AppFieldMnt> fields = attrmnt.getAppfieldsMnt();
		for (AppFieldMnt field : fields) {
			if(field.isKey()) {
				String name = field.nameAlias();
				String value = field.value1;
				finalUrl = StringUtils.replace(finalUrl,"&"+ name +"=", "&mrcx=");
				finalUrl = finalUrl +"&"+ name + "=" + value;
			}
		}
		log.debug("Go to update mode with URL "+finalUrl);
		try {
			response.sendRedirect(finalUrl);
		} catch (IOException ex) {
			ok = false;
			log.error("Failed to redirect to maintainer with URL "+finalUrl, ex);
		}

		return ok;
	}
	
	/*This function is called in mnt handler to check whether to go to next page after clicking save*/
	public String checkNextPage(String url, HttpServletRequest request, PageAttrGrid attrmnt) {
		String nextPage = Util.getRequestParam(request, "next_page", null);
		String nextPageAction = Util.getRequestParam(request, "next_page_action", null);
		String actionMode = Util.getRequestParam(request, "action_mode", "");
		if (nextPage != null && !nextPage.isEmpty() && (!actionMode.toLowerCase().startsWith("d")) ) {
			String action = "action_mode=update";
			if(nextPageAction != null && !nextPageAction.isEmpty())
				action = "action_mode="+nextPageAction;
			url = _library + "." + _appName + "s" + "?" +action+"&pageName1="+nextPage;
			List <AppFieldMnt> fields = attrmnt.getAppfieldsMnt();
			for (AppFieldMnt field : fields) {
				if(field.isKey()) {
					url = url+"&"+field.nameAlias()+"="+field.value1;
				}
			}
		} 
		return url;
	}
	
	public String getScript(PageAttrGrid attrmnt){
		return "<script>window.location.href = '"+attrmnt._library + "." + attrmnt._appName + "s?refresh=1';</script>";
	}

	/**
	 * This methods sets the application, visitor, user action and various other parameters
	 * in attrmnt.
	 *
	 * @param request REQUIRED
	 * @param attrmnt REQUIRED
	 */
	protected void initMnt(HttpServletRequest request, PageAttrGrid attrmnt) {
		attrmnt._appName = this._appName;
		attrmnt._appNumber = this._appNumber;
		attrmnt._library = this._library;
		attrmnt._skeleton = this._skeleton;
		attrmnt.visitor = getVisitor(request);
		attrmnt.appConfigMnt = _appConfigGrid;

		attrmnt.setAjaxForm(attrmnt.getAttr().ajaxForm);

		// use the visitor's database type when a session data source is set
		String vsesDs = attrmnt.visitor.getSessionDs();
		if(vsesDs != null && vsesDs.trim().length() > 0){
			if(CheckEmbedded.licenseDB(this._library, this._appName) == true){
				(attrmnt.appConfigMnt.appConfigRet).dbtype = attrmnt.visitor.getDbtypeLicensed();
			}
			else{
				(attrmnt.appConfigMnt.appConfigRet).dbtype = attrmnt.visitor.getDbtype();
			}
		}
		Hashtable messages = _appConfigGrid.mntMessages;
		int dbtype = _appConfigGrid.appConfigRet.dbtype;
		attrmnt.mrcMsg = new MrcMsg(_library, _appName, messages, dbtype);

		/* set user action based on button pushed */
		attrmnt.setUserAction(new UserAction(request, attrmnt));

		int buttonAction = getAction(request, 9999);
		attrmnt.getUserAction().setButtonAction(buttonAction);

		String auditAction = MUtil.getRequestParam(request, "auditAction", null);
		attrmnt.setAuditAction(auditAction);

		String auditBeforeAfter = MUtil.getRequestParam(request, "auditBeforeAfter", "");
		attrmnt.setAuditBeforeAfter(auditBeforeAfter);

		String mpowerRoot = Utils.mpowerRoot(getServletContext());
	    attrmnt.setMpowerRoot(mpowerRoot);
	    
	    String[] secureDictionaryList = _appConfig.commConfig.secureRedirectDictionaries.split(",");
	    attrmnt.setSecureDictionaryList(secureDictionaryList);
	    
	    String appJsonFile = this.appJsonFile(request, "M");	    
		ApplicationMetadata appMeta = WorkflowUtil.appMeta(appJsonFile);
		if(appMeta != null) {
			ServletContext context0 = getServletContext();
			List<String> visitorRoles = MRCUserRoles.roleNamesByUser(attrmnt.visitor,_library,context0);
			appMeta.setVisitorRoles(visitorRoles);
			attrmnt.setAppJsonObj(appMeta);
		}
	    
	}

	/**
	 * This method loads the grid configuration of the application.
	 *
	 * @param path configuration path, or null for WEB-INF/classes
	 * @param pathApp application configuration path
	 */
    @Override
	protected void loadAppConfig(String path, String pathApp) {
		super.loadAppConfig(path, pathApp);

		String appConf = _appName + "p.xml";
		/* for interpretive preview */
		if (_isInterpretivePreview) {
			appConf = _skeleton.substring(0, _skeleton.indexOf(".")) + "p.xml";
		}
		log.debug("Load config file: "+appConf);

		if (path == null) {
			ServletContext context = getServletContext();
			path = context.getRealPath("/WEB-INF" + sep + "classes");
		}

		AppConfigGrid appconfGrid = null;
		try {
			appconfGrid = (AppConfigGrid)AppConfig.instance(path, pathApp, _library,
					appConf, "GM");
			appconfGrid.setAppConfigRet(_appConfig);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (appconfGrid != null) {
			_appConfigGrid = appconfGrid;
		}
	}

	/**
	 * This method is to initialize the form and record in the maintainer
	 *
	 * @param request REQUIRED
	 * @param response REQUIRED
	 * @param attrmnt REQUIRED
	 */
	protected void outputBlankForm(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt) {
		if (Util.getRequestParam(request, "json", 0) == 1 ) {
			return;
		}
		List<FieldMnt> records = attrmnt.getRecords();
		FieldMnt row = attrmnt.getFieldMntBlank();
		if (records.size() == 1) {
			records.remove(0);
		}
		records.add(row);

		mergeFieldValues(attrmnt, records);

		String dftMode = attrmnt.appConfigMnt.default_mode;
		UserAction userAction = attrmnt.getUserAction();
		String userMode = userAction.getUserAction();
		String userModeCode = userMode.substring(0, 1);
		if (dftMode.equals("A")) {
			MUtil.setDefaultValues(row, attrmnt);
			/* set autoseq values */
			MntUtil.setAutoseq(attrmnt, records);
		}

		if (attrmnt.getWork_with() == 1) {
			int buttonAction = userAction.getButtonAction();
			if (buttonAction == 55
					&& (userModeCode.equals("U") || userModeCode.equals("D"))) {
				userAction.setAction_mode(UserAction.ADD_RECORD);
			}
		}

		if (userAction.getUserAction().equals(UserAction.INIT_ACTION)){
			this.initAction(request, response, attrmnt);
		}
		if (userMode == UserAction.INIT_ACTION || userModeCode.equals(dftMode)) {
			userAction.setUserAction(UserAction.INIT_ACTION);
			userAction.setAction_modeForStart();
		}

		this.output(request, response, attrmnt, records, "");
	}

	/**
	 * This method is get the screen in ready for output
	 *
	 * @param request REQUIRED
	 * @param response REQUIRED
	 * @param attrmnt REQUIRED
	 * @param records REQUIRED, records to display
	 * @param dspsql REQUIRED, SQL statement to display
	 */
	protected void output(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt,
			List<FieldMnt> records, String dspsql) {
		HttpSession ses = request.getSession();
		PageAttr attr = attrmnt.getAttr();

		String userAction = attrmnt.getUserAction().getUserAction();

		String KEY_RECORDS_SAVE = "ses-key-save-records";
		if (attrmnt.hasFormError) {
			List<FieldMnt> records0 = (List<FieldMnt>) ses
					.getAttribute(KEY_RECORDS_SAVE);
			if (records0 == null) {
				records0 = new ArrayList<FieldMnt>(1);
				records0.add(attrmnt.getFieldMntBlank());
			}
			FieldMnt row0 = records0.get(0);
			FieldMnt row = records.get(0);

			List<AppFieldMnt> appfieldsMnt = attrmnt.getAppfieldsMnt();
			int work_with = attrmnt.getWork_with();

			int n = appfieldsMnt.size();
			for (int i = 0; i < n; i++) {
			    AppFieldMnt appfldmnt = appfieldsMnt.get(i);
				String fldName = appfldmnt.nameAlias();
				if (appfldmnt.isEditable()) {
					String va = row.fldValue(fldName);
					if (va == null) {
						row.setValue(fldName, "");
					}else if (appfldmnt.getAppField().isUploadField()){
						row.setValue(fldName,"");
					}
				} else if (appfldmnt.getAppField().isCalc) {
					String calcval = row.fldValue(fldName);
					if (calcval != null) {
						row.setValue(fldName, calcval);
					} else {
						String val = row0.fldValue(fldName);
						row.setValue(fldName, val);
					}
				} else {
					String val = row0.fldValue(fldName);
					row.setValue(fldName, val);
				}
			}
			if (Util.getRequestParam(request,"json",0) == 1) {
			    this.returnJSONField(request, response, attrmnt);
			    this.cleanup(request,response);
				return;
			}
		} else {

		if (attrmnt.getOne_step() != 99) {
			MUtil.setFormValueForDisplay(records.get(0), attrmnt);
		}
			if (!userAction.equals(UserAction.INIT_ACTION)){
				this.doREADRECRD(request, attrmnt, attrmnt.getAppfields());
			}
			this.doCalculation(request, records, attrmnt.getAppfields());
			if (!userAction.equals(UserAction.INIT_ACTION)){
				this.doCALCOBJ(request, attrmnt, attrmnt.getAppfields());
			}
			formatResult(records, attrmnt.getAppfields());
			/* add new record after add */
			if (userAction.equals(UserAction.ADD_VERIFY_KEY)) {
				attrmnt.getUserAction().setAction_mode(UserAction.ADD_RECORD);
				MUtil.setFormValueForDisplay(records.get(0), attrmnt);
			}
			ses.setAttribute(KEY_RECORDS_SAVE, records);
		}

		Map<String, Object> pageDataMap = setDataForPage(records, request,
				response);			
		
		if (attrmnt.appConfigMnt.radio_hide == 0) {/* radio button is not hidden, make sure that String array is not null */
			attrmnt.setRadios(ConstMnt.radios);
		}
		
		this.setVariables(request, response, pageDataMap);
		/* setting additional values in FreeMarker */
		FieldMnt row = records.get(0);
		
		/* set Secured By field from request parm or attr */
		MUtil.setSecuredBy(row, attrmnt, getVisitor(request));

		pageDataMap.put("row", row);
		pageDataMap.put("page", attrmnt);
		attrmnt = (attrmnt == null) ? new PageAttrGrid(attr):attrmnt;
		pageDataMap.put("compare", new Compare(true));
		pageDataMap.put("SVG", new SVG(request));
		String appJsonFile = this.appJsonFile(request, "M");
		pageDataMap.put("statusButtons", new StatusButtons(getVisitor(request), attrmnt.getAppfields(), appJsonFile, getServletContext()));
		pageDataMap.put("statusBadge", new StatusBadge(getVisitor(request), attrmnt, appJsonFile, getServletContext()));
		String checkDelim =  (attrmnt.appConfigMnt.commConfig ==null? ";" : attrmnt.appConfigMnt.commConfig.getValSeparator());
		pageDataMap.put("checked", new Checked(false, checkDelim));
		pageDataMap.put("checkeddft", new Checked(true, checkDelim));
		pageDataMap.put("selected", new Selected());
		Selected sdft = new Selected();
		sdft.setDefault(true);
		pageDataMap.put("selecteddft", sdft);
		DisableInputMnt disableinp = new DisableInputMnt(attrmnt);
		pageDataMap.put("disabled", disableinp);
        pageDataMap.put("view_select_list", "");
        pageDataMap.put("tester", "1");
        pageDataMap.put("condition", new Condition(request, attr.getAppModel(), this._library, attrmnt.getAction_mode()));		

        this.setParentChildOptions(pageDataMap, attrmnt);
        
	    PageMakerUtil.setMapData(request, response, pageDataMap, getServletContext());

		if (attrmnt.getWork_with() == 1) {
			String msg = attrmnt.getAttr().getMessage();
			msg = (msg == null ? "" : msg);
			attrmnt.setMessage1(msg);
			attrmnt.getAttr().setMessage("");
			attrmnt.setPageDataMapMnt(pageDataMap);
			return;
		}
		this.setDebugData(dspsql, attr, request);

		PageMaker pageMaker = new PageMaker();
		String userSkeleton = skeletonMnt(attrmnt);
		String pageName = attr.getPageName1();
		if (pageName != null && pageName.trim().length() > 0) {
			userSkeleton = pageName;
		} else {
		    String pageConf= attrmnt.appConfigMnt.pageName1;
		    pageConf = ( (pageConf == null) ? "" : pageConf.trim() );
		    if (!pageConf.equals("") && !pageConf.equals(userSkeleton)) {
		        userSkeleton = pageConf;
		    }
		}

		StringWriter writer = new StringWriter();
		String path = getServletContext().getRealPath("");
		String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton,
				this.getClass(), writer, path, attr.getPreview());
		try {
				if (msg != null && writer.toString().length() == 0) {
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+msg);
			}

			if (attr.filename != null && !attr.filename.isBlank() && attr.filename.toLowerCase().endsWith("pdf")) {
				String pageString = RemoveElements.removeElements(writer.toString(), "mrc-remove-element");
				MessageUtil.saveHTMLToPDF(getServletContext(), pageString, request, attr);

				cleanup(request, response);
				return;
			}

			Utils.sendPage(writer.toString(), request, response,
					getServletContext(), attr.getDebug());
		} catch (IOException e) {
			log.error(e);
		}
		this.cleanup(request,response);
	}
	
	/**
	 * This method is to create the output with the final step
	 *
	 * @param request REQUIRED
	 * @param response REQUIRED
	 * @param attrmnt REQUIRED
	 * @param appfields REQUIRED
	 * @param sqlstmtCopy REQUIRED, QUERY statment
	 * @param dspsql REQUIRED, SQL statement to display
	 * @param pageDataMap REQUIRED, data map for the page
	 */
	protected void outputRet(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, SqlStatement sqlstmtCopy, String dspsql, Map<String, Object> pageDataMap)
			throws ServletException, IOException {

		PageAttr attr = attrmnt.getAttr();
		pageDataMap.put("page", attr);
		DisableInputMnt disableinp = new DisableInputMnt(attrmnt);
		pageDataMap.put("disabled", disableinp);
	    this.setVariables(request, response, pageDataMap, appfields, attr,
				sqlstmtCopy);
	    this.setParentChildOptions(pageDataMap, attrmnt);

		/* format for web output */
		int workWith = attrmnt.getWork_with();
        if (workWith == 1) {
			String checkDelim =  (attrmnt.appConfigMnt.commConfig ==null? ";" : attrmnt.appConfigMnt.commConfig.getValSeparator());
			pageDataMap.put("checked", new Checked(false, checkDelim));
			pageDataMap.put("checkeddft", new Checked(true, checkDelim));
			pageDataMap.put("selected", new Selected());
			Selected sdft = new Selected();
			sdft.setDefault(true);
			pageDataMap.put("selecteddft", sdft);
			pageDataMap.put("maintainer", attrmnt.getPageDataMapMnt());
		}
	    
		this.setDebugData(dspsql, attr, request);
		PageMaker pageMaker = new PageMaker();
		String userSkeleton = _skeleton;
		if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
			userSkeleton = attr.getPageName();
		} else {
		    String pageConf= attrmnt.appConfigMnt.pageName;
	        pageConf = ( (pageConf == null) ? "" : pageConf.trim() );
            if (attr.getDetailPage()==1) {
    			userSkeleton = _appName+"s_detail.html";
            } else {
            if (!pageConf.equals("") && !pageConf.equals(userSkeleton)) {
                userSkeleton = pageConf;
            }
		    }
		}

		StringWriter writer = new StringWriter();
		String path = getServletContext().getRealPath("");
		String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton,
				this.getClass(), writer, path, attr.getPreview());
		if (msg != null && writer.toString().length() == 0) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+msg);
			return;
		}

		HttpSession session = request.getSession();
		if (attrmnt.getAttr().getGetparent() != 1
				&& attrmnt.getAttr().requestType < 23) {
			String key = session.getId() + this._sessionKeyForMntPage;
			MntAttrCache.put(key, attrmnt);
			Object obj = session.getAttribute(_sessionKeyForMntPage);
			if (obj == null) {
				session.setAttribute(_sessionKeyForMntPage, new MntAttrSessionListener());
			}
		}
		RuntimeParameters runtimeParameters = Utils.getRuntimeParameterMap(request);
		if (!runtimeParameters.isEmpty()) {
			session.setAttribute(_appName + "custom", runtimeParameters);
		}

		String pageOutput = writer.toString();
		pageOutput = MUtil.setAccessibility(attrmnt, pageOutput);

		if ( (attr.filename != null && !attr.filename.isBlank()) && (attr.filename.toLowerCase().endsWith("pdf")) ) {
			pageOutput = RemoveElements.removeElements(pageOutput, "mrc-remove-element");

			MessageUtil.saveHTMLToPDF(getServletContext(), pageOutput, request, attr);
			return;
		}
		Utils.sendPage(pageOutput, request, response, getServletContext(), attr.getDebug());
	}
	
	/**
	 *
	 * This method prepares actual maintainer skeleton/html file
	 *
	 * @param attr REQUIRED
	 * @return skeleton name
	 */

	protected String skeletonMnt(PageAttrGrid attr) {
		String userSkeleton = _appName + "s.html";
		String pageName = attr.getPageName();
		if (pageName != null && pageName.trim().length() > 0) {
			userSkeleton = pageName;
		}
		return userSkeleton;
	}

	/**
	 *
	 * This method is perform query to database. This process need for
	 * displaying new form of record.
	 *
	 * @param queryobj REQUIRED, QueryObj object
	 * @param sql REQUIRED, SqlStatement object
	 * @param attrmnt REQUIRED, PageAttrGrid
	 *
	 */
	protected void runQuery2(QueryObj queryobj, SqlStatement sql,
			PageAttrGrid attrmnt) {
		String userAction = attrmnt.getUserAction().getUserAction();
		PageAttr attr = attrmnt.getAttr();
		attr.setFirstResult(1);
		queryDB(queryobj, sql, attr, null);
		if ((queryobj.getError() == null || queryobj.getError().length() == 0)
				&& queryobj.getListResult().size() == 0) {
			String error = msgContent("record-does-not-exist","No data was found"); 
			if(attr.getLocale()!= null && attr.getLocale().trim().length() > 1){
				error =  TranslationStore.translateTextSearch(error, attr.getLocale(), attr.getOrigLibrary());	
			}
			queryobj.setError(error);
			attr.setMessage(error);
			attrmnt.hasFormError = true;
		} else if (queryobj.getError() != null && queryobj.getError().length() > 0) {
				attr.setMessage(queryobj.getError());
				attrmnt.hasFormError = true;
				attrmnt.setSqlError(queryobj.getError());
		} else {
			if (queryobj.getListResult().isEmpty() == false
					&& userAction.startsWith("D")) {
				String msg = msgContent("confirm-delete-record",null);
				msg = TranslationStore.translateTextSearch(msg, attr.getLocale(), attr.getOrigLibrary());				
				attr.setMessage(msg);
			}
		}
	}

    /**
     *
     * This method cleans up servlet - calling appropriate routines
     *
     * @param req REQUIRED
     * @param res REQUIRED
     */
    @Override
	protected void cleanup(HttpServletRequest req, HttpServletResponse res) {
		GlobalCleanup.cleanup(req, getVisitor(req), "M", _library, _appConfig, _appName, _appNumber);
	}

    /**
     *
     * This method overrides parent method to perform cleanup of servlet
     *  - calling appropriate routines
     *
     * @param req
     * @param res
     * @param qtype
     */
    @Override
	protected void cleanup(HttpServletRequest req, HttpServletResponse res, String qtype) {
		GlobalCleanup.cleanup(req, getVisitor(req), qtype, _library, _appConfig, _appName, _appNumber);
	}

    /**
     *
     * This method handles application security and returns boolean result whether
	 * this user is allowed to use this executable
     *
     * @param req REQUIRED
     * @param lib REQUIRED
     * @param appName REQUIRED
     * @return String "OK" or msg about failure
     */
    @Override
	protected String appSec(HttpServletRequest req, String lib, String appName) {
		AppSecurity appsec = new AppSecurity();
		Visitor visitor = getVisitor(req);
		if (appsec.skipSingon(visitor, lib, appName)) {
			return "OK";
		}
		String appSec = appsec.appSec(req, lib, appName);
		if (appSec != null) {
			return appSec;
		}

		AbstractAppSecurity secpgm = appsec.appSecPgm2(lib + "."
				+ "MrcAppSecurity");

		if (secpgm == null) {
			return "OK";
		}

        String langRoot = Utils.langRoot(getServletContext());
        LocaleMsg locale = new LocaleMsg(langRoot);
        String localeStr = Util.locale(req);
		String user = visitor.getLoginUser();
		if (user == null || user.trim().length() == 0) {
		    return TranslationStore.translateTextSearch("User must be logged in to utilize application security.", localeStr, Util.getRequestedLibrary(req));
		}
		int dbtype = _appConfig.dbtype;
		String ds = _appConfig.datasourceType;
		int appSecType = _appConfig.commConfig.getApplication_security();
		secpgm.setTable_format(_appConfig.tableNameFmt);
		secpgm.setApplication_security(appSecType);
		String appType = "M";
		if (appName.startsWith("I")) {
			appType = "I";
		}
		String msg = secpgm.allowApp(user, appType, this._appNumber, dbtype,
				ds);

		if (msg!=null && !msg.equals("OK")) {
		    msg = TranslationStore.translateTextSearch(msg,localeStr, Util.getRequestedLibrary(req));
		}
		HttpSession session = req.getSession();
		String sesKey = AppSecurity.SES_APP_SEC + "-" + lib + "-" + appName;
		session.setAttribute(sesKey, msg);

		return msg;
	}

    /**
     *
     * This method reads visitor or create it and return it
     *
     * @param req REQUIRED
     * @return Visitor object
     */
    @Override
	protected Visitor getVisitor(HttpServletRequest req) {
		HttpSession ses = req.getSession();

		String sesKeyVisitor = _library + "ses-key-visitor";
		Visitor visitor = (Visitor) ses.getAttribute(sesKeyVisitor);
		if (visitor != null)
			return visitor;
		visitor = new Visitor(req);
		visitor.setLibrary(_library);
		visitor.setAppName(_appName);
		if(_appConfig!=null){ 
			visitor.setProcNameFmt(_appConfig.procNameFmt);
		}
		ses.setAttribute(sesKeyVisitor, visitor);
		return visitor;
	}

    /**
     *
     * This method returns the mode of the maintainer operation
     *
     * @param attrmnt REQUIRED
     * @return String
     */
	protected String actionMode(PageAttrGrid attrmnt) {
		String mode = attrmnt.appConfigMnt.default_mode;

		String userAction = attrmnt.getUserAction().getUserAction();
		if (userAction.length() > 1) {
			mode = userAction.substring(0, 1);
		}
		return mode;
	}

    /**
     *
     * This method sets variables
     *
     * @param request REQUIRED
     * @param response REQUIRED
     * @param dataMap REQUIRED
     */
    @Override
	protected void setVariables(HttpServletRequest request,
			HttpServletResponse response, Map<String, Object> dataMap) {

		HttpSession sess = request.getSession();
		PageMakerUtil.setMapData(request, response, dataMap, getServletContext());

		String delim = (_appConfig.commConfig == null ? ";" : _appConfig.commConfig.getValSeparator());
		dataMap.put("Dropdown", new Dropdown(request, response, delim));
		if (_appConfig.skeleton_location == 1) {
			String path = getServletContext().getRealPath("");
			String loc = path + sep + this._library + sep;
			dataMap.put("htmlloc", loc);
		}
		dataMap.put("Lookup", new JSONLookup(request, response, getServletContext()));
		dataMap.put("lang", new LanguageTranslate(request, this._library));
		dataMap.put("SQLHelper", new SQLHelper(_appConfig.datasourceType));
		// Add custom variables for use on page		
		dataMap.put("DataImport", new DataImport(request, response, getServletContext(), this._library));
		RuntimeParameters runtimeParameters = Utils.getRuntimeParameterMap(request);
		dataMap.put("custom", runtimeParameters);
		UserSessionPrivileges privileges = Utils.getUserSessionPrivileges(request);
		privileges.setPrivilegeMap(_appName);
		dataMap.put("rights", privileges);
		
		String propertyRetrieval = _appConfig.globalPropertyRetrieval;
		Visitor visitor = getVisitor(request);		
		GlobalParameters.loadGlobalParameters(propertyRetrieval,request,visitor);
		
		//setting client info object in map
		ClientInfo client = new ClientInfo();
		client.setContext(getServletContext());
		client.setInfo(request,_appConfig.mobileConfig);
		dataMap.put("clientinfo",client);

		//setting map scripts
		ServletContext context = getServletContext();
		String mrcjavaDir = context.getRealPath("");
		String scripts = MapUtil.jsFiles(_appConfig.mapProvider, mrcjavaDir, _appConfig.googleMapKey);
		dataMap.put("mapScripts",scripts);
		
		SelectionDialog dialog = new SelectionDialog(mrcjavaDir, _appName, _library, dataMap,this.getClass());
		dataMap.put("SelectionDialog", "");

		dataMap.put("advancedSort-key-datamap", _appConfig.advancedSort);
		Utils.setHeaderMenu(_appConfig, _library, request, dataMap);
		SHAHash hasher = new SHAHash();
		String encryptedSession = hasher.hash(sess.getId(), "SHA-256");
	    dataMap.put("encryptedSSID", encryptedSession);
	    dataMap.put("common-config-disable=1", _appConfig.commConfig.getDisableDebug());
	}
	
    /**
     *
     * This method sets debug data
     *
     * @param sqlstmt REQUIRED
	 * @param attr REQUIRED
	 * @param req REQUIRED
     */
	@Override
	protected void setDebugData(String sqlstmt, PageAttr attr,
			HttpServletRequest req) {
		if (attr.getDebug() == 0) {
			attr.setDebugInfo("");
			return;
		}

		if (attr.commConfig != null && attr.commConfig.getDisableDebug() == CommonConfig.DISABLE_DEBUG_YES) {
			return;
		}

		String debugInfo = Util.encodeForHtml(sqlstmt) + "</br>";
		debugInfo = debugInfo +  "Request parameters: </br>";
			Enumeration names = req.getParameterNames();
		while (names.hasMoreElements()) {
			String name = StringEscapeUtils.escapeHtml((String) names
					.nextElement());
			String value = StringEscapeUtils.escapeHtml( MUtil.getRequestParam(req, name, null) );
			debugInfo = debugInfo + name + "=" + Util.encodeForHtml(value) + ",</br>";
		}

		long t0 = System.currentTimeMillis();
		long tot = t0 - attr.timeStart;

		debugInfo = debugInfo + "Time used in DB query: " + attr.timeQuery
				+ " ms. <br/>";
		debugInfo = debugInfo + "Time used in DB count: " + attr.timeCounter
				+ " ms. <br/>";
		debugInfo = debugInfo + "Time used in other logic: "
				+ (tot - attr.timeQuery - attr.timeCounter)
				+ " ms. <br/>";
		debugInfo = debugInfo + "Time used total: " + tot + " ms";

		List<String> files = attr.sqlFiles();
		debugInfo = debugInfo + " <br>  <br>  Tables: <br> ";
		for (String file : files) {
			debugInfo = debugInfo + "  &nbsp; " + file + " <br>";
		}
		String[] joins = attr.sqlJoins();
		if (joins != null) {
			debugInfo = debugInfo + " <br> Join Fields: <br> ";
			for (String join : joins) {
				debugInfo = debugInfo + "  &nbsp; " + join + " <br>";
			}
		}

		/* show datasource that may have been modified to user choice */
		String sessionDatasource = _appConfig.datasourceType;

		if (attr.sessionDataSource != null) {
			sessionDatasource = attr.sessionDataSource;
		}

		debugInfo = debugInfo + " <br> <b>Data Source</b>: "
				+ sessionDatasource;

		attr.addDebugInfo(debugInfo);

	}

	/**
	 *
	 * This method overrides default parent method to override appnumber code in string
     *
     * @param appfields REQUIRED
     * @param attr REQUIRED
     */
	@Override
	protected void setSelectedForAdvSearch(List<AppField> appfields, PageAttr attr) {

		super.setSelectedForAdvSearch(appfields, attr);
		String chg = attr.getAdvSearchSeleled2();
		String appnump =  MUtil.make5digit(("" + this._appNumber));
		String str1 = "FORM_" + this._appName; 
		String str2 = "FORM_I"+appnump;
		chg = StringUtils.replace(chg, str1,str2);
		attr.setAdvSearchSeleled2(chg);
	}

	/**
	 *
	 * This method overrides default parent method to determine grey names (viewable) fields
     *
     * @param appfields REQUIRED
     * @param attr REQUIRED
     */
	@Override
	protected void setGreyNames(List<AppField> appfields, PageAttr attr) {
		super.setGreyNames(appfields, attr);
	    String grey = attr.getGreyNames2();
	    String appnump =  MUtil.make5digit(("" + this._appNumber));
	    String str1 = "FORM_" + this._appName;
	    String str2 = "FORM_I"+ appnump;
	    grey = StringUtils.replace(grey, str1, str2);
	    attr.setGreyNames2(grey);
	}


    /**
     *
     * This method handles calculations of formatted results if any.
     *
     * @param request
     * @param records
     * @param appfields
     */
	protected abstract void doCalculation(HttpServletRequest request,
			List<FieldMnt> records, List<AppField> appfields);

	/**
	 *
	 * This method formats results from database - perform format
	 *
     * @param records
     * @param appfields
	 */
	protected abstract void formatResult(List<FieldMnt> records, List<AppField> appfields);

	/**
	 *
	 * This method is for further calculation per record
	 *
     * @param request
     * @param attrmnt
     * @param appfields
	 */
	protected abstract void doCALCOBJ(HttpServletRequest request,
			PageAttrGrid attrmnt, List<AppField> appfields);

	/**
	 *
	 * This method sets value.
     *
     * @param request
     * @param attrmnt
     * @param appfields
	 */
	protected abstract void doREADRECRD(HttpServletRequest request,
			PageAttrGrid attrmnt, List<AppField> appfields);

	/**
     *
	 * This method is for any initiation
	 *
     * @param request
     * @param response
     * @param attrmnt
	 */
	protected abstract void initAction(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt);

	/**
	 *
	 * This method is to check form
     *
     * @param request
     * @param response
     * @param row
     * @param attrmnt
     * @param inputs
	 */
	protected abstract void editFormApp(HttpServletRequest request,
			HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs);

	/**
     *
	 * This method is to check form
     *
     * @param request
     * @param response
     * @param row
     * @param attrmnt
     * @param inputs
	 */
	protected void editFormAppAdd(HttpServletRequest request,
			HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {
	}

	/**
     *
	 * This method is to check form
     *
     * @param request
     * @param response
     * @param row
     * @param attrmnt
     * @param inputs
	 */
	protected void editFormAppUpd(HttpServletRequest request,
			HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {
	}

	/**
     *
	 * This method is to check form
     *
     * @param request
     * @param response
     * @param row
     * @param attrmnt
     * @param inputs
	 */
	protected void editFormAppDel(HttpServletRequest request,
			HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {
	}

	/**
	 *
	 * This method is to validate form before user interaction
	 *
     * @param request
     * @param response
     * @param attrmnt
     * @return boolean
	 */
	protected abstract boolean beforeAction(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt);
	/**
	 *
	 * This method is to validate form after user interaction
	 *
     * @param request
     * @param response
     * @param attrmnt
	 */
	protected abstract void afterAction(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt);

	/**
	 *
	 * This method sets advanced field and record and secure by
     *
     * @param request
     * @param response
     * @param sqlstmt
     * @param attrmnt
	 */
	protected abstract void doADVRECSEC(HttpServletRequest request,
			HttpServletResponse response, SqlStatement sqlstmt,
			PageAttrGrid attrmnt);

	/**
	 * This method is for enabling/disabling fields based on search criteria
     *
     * @param req
     * @param appfields
	 */
	protected void doSTRADVSCH(HttpServletRequest req, List<AppField> appfields){
	}

	/**
	 * This method is for performing processing before the main web query
     *
     * @param builder
     * @param attrmnt
     * @param request
	 */
	protected void doPrequery(SqlBuilder builder, PageAttrGrid attrmnt, HttpServletRequest request){
	}

	/**
	 * This method is for performing transformation after the main web query
     *
     * @param rows
     * @param appfields
	 */
	protected void postQueryProcess(List<FieldMnt> rows, List<AppField> appfields){
	}

	/**
	 * This method is for setting various fields for the current user
     *
     * @param req
     * @param appfields
     * @param sqlstmt
	 */
	protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt){
	}

	/**
	 * This method is for performing calculation at end of retrieval
     *
     * @param request
     * @param response
     * @param attrmnt
     * @param pageDataMap
	 */
	protected void retrievalEnd(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt, Map<String, Object> pageDataMap){
	}

		
	
    /**
     *
     * This method is to synchronize data with another server.
     *
     * @param request REQUIRED
     * @param response REQUIRED
     * @param attrmnt REQUIRED
     * @param appfields REQUIRED
     * @param field0 REQUIRED
     * @throws ServletException
     * @throws IOException
     */

		public  void doDataSync(HttpServletRequest request,
				HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields,
				FieldMnt field0) throws ServletException, IOException {
						
			String data = Util.getRequestParam(request, "data", "");
			String newKey = Util.getRequestParam(request, "key", null);

			Object obj = JSONValue.parse(data);
			JSONArray array = (JSONArray) obj;
			Object[] objAry = array.toArray();
			
			List<AppFieldMnt> appfieldsMnt = attrmnt.getAppfieldsMnt();		


			for (int i = 0; i < objAry.length; i++) {
				JSONObject dataObj = (JSONObject)objAry[i];
				JSONObject obj1 = null;
				try {
					String dataObj1 = (String)dataObj.get("ROWDATA");
					obj1 = (JSONObject)JSONValue.parse(dataObj1);
				}catch (Exception e) {
					obj1 = dataObj;
				}

				String formValue = null;
			int n = appfieldsMnt.size();
			for (int j = 0; j < n; j++) {
			    AppFieldMnt appfldmnt = appfieldsMnt.get(j);
			    String name = appfldmnt.nameAlias();
					
			    if (appfldmnt.isKey() && newKey!=null) {
			    	HttpSession sess = request.getSession();
			    	formValue = (String) obj1.get(newKey);
			    	sess.setAttribute("mrc-current-record", name+"="+formValue);
			    }else {
			    	formValue = (String) obj1.get(name);
				}
				appfldmnt.value1=formValue;
				}
						
			doMaintainer(request, response, attrmnt, appfields, field0);
		}
		
		
		
	}
	
	/*
	 Determines if parent/child setup and populates map data
	 with child url, parent return url and keypairs*/
	public void setParentChildOptions(Map<String, Object> map, PageAttrGrid attr){
		String parent = this._appConfigGrid.parentApplication;
		String child = this._appConfigGrid.childApplication;
		map.put("parentImportURL","");
		map.put("childAddLinkParm", "");
		map.put("childKeyInputs", "");
		List <KeyValuePair> childKeys = new ArrayList<KeyValuePair>();
		if(parent != null && child != null){
			if(!parent.trim().equals("")){ //this is the child
				String linkParentUrl =  parent;
				map.put("parentReturnURL", linkParentUrl + "?refresh=1"); // reconstitute
				linkParentUrl = linkParentUrl  + "?parent=1&slnk=1";
				String keypairs = this._appConfigGrid.parentKeyPairs;
				RuntimeParameters runtimeparms = (RuntimeParameters) map.get("custom");
				String[] pairs = keypairs.split(";");
				List <String> hiddenInputs = new ArrayList<String>();
				String childAddLinkParm = "";
				for(String pair: pairs){
					String[] keyValue = pair.split(":");
						if(keyValue.length >= 2){
							String parentKey = keyValue[0];
							String childKey = keyValue[1];
							String val = runtimeparms.parm(keyValue[1]);
							try {
								parentKey = URLEncoder.encode(parentKey, "UTF-8");
								childKey = URLEncoder.encode(childKey, "UTF-8");
								val = URLEncoder.encode(val, "UTF-8");
							  } catch (UnsupportedEncodingException e) {
							  }

							String urlPart =  "&"+ parentKey + "=" + val ;

							childAddLinkParm = childAddLinkParm + "&"+ childKey + "=" + val ;

							String value = runtimeparms.parm(keyValue[1]);
							String input = "<input type=\"hidden\" name=\""+keyValue[1]+"\" value=\""+StringEscapeUtils.escapeHtml(value)+"\"/>";
							childKeys.add(new KeyValuePair(keyValue[1],value));
							
							linkParentUrl = linkParentUrl + urlPart;
							hiddenInputs.add(input);
						}
				}
				attr.getAttr().setParentChildKeypairs(childKeys);
				
				map.put("parentImportURL", linkParentUrl);
				map.put("childAddLinkParm", childAddLinkParm);
				map.put("childKeyInputs", hiddenInputs);
			}
			map.put("ChildUrl", new ChildUrl(attr.appConfigMnt));
			return;
		}
		return;
	}
	
	@Override
	protected boolean isMaintainer(){
		return true;
	}
	
	public void setSavedSearchOptOut(HttpSession session){
		String key = _library + "."+_appName+"s_optout";
		session.setAttribute(key, true);
	}
	
	protected void prepareReturnData(List<FieldMnt> rows, PageAttr attr) {
		List<ReturnDataField> returnFlds = attr.returnData.getReturnData();
		Iterator<FieldMnt> iter = rows.iterator();
		while (iter.hasNext()) {
			FieldMnt row = iter.next();
			int n = returnFlds.size();
			for (int i = 0; i < n; i++) {
				ReturnDataField rdf = returnFlds.get(i);
				rdf.setValue2(fieldValue(rdf.getSafieldName(), row));
			}
			row.setRtndata(attr.returnData.arrayData2());
		}
	}
	
    private String firstRow(List<FieldMnt> rows, List<AppField> appfields) {
		String str = "var matchRow={";
		Iterator<FieldMnt> iter = rows.iterator();
		if (iter.hasNext()) {
			FieldMnt fldr = iter.next();
			for (AppField fld : appfields) {			
				String name = fld.realName();
				String val0 = fldr.fldValue(name);
				val0 = StringEscapeUtils.escapeJavaScript(val0);
				str = str + "\"" + name + "\":'"+val0+"',";
			}
		}
		str = str.trim();
		if(str.endsWith(",")) str = str.substring(0,str.length()-1);
		str = str + "};";
        return str;
	}
    
    protected String fieldValue(String name, FieldMnt fld) {
		return "";
    }

	@Override
	public void setServletContext(ServletContext context) {
	    super.setServletContext(context);
	}

    String sessionKey4DbRecord(PageAttrGrid attrmnt) {
        String key = this._library + _appName +ConstMnt.SES_DB_RECORDS_SAVE;
        List<AppField> fields= attrmnt.getAppfields();
        List<AppKey> keys = AppField.keys(fields);
        for (AppKey ke : keys) {
            AppField fld = AppField.appFieldFromList(ke.getName(), fields);
            if (fld != null) {
                String value = fld.value;
                value = value==null?"":value.trim();
                key = key + "-" + ke.getName() + value;
            }
        }
        return key;
    }
    
    /**
	 *
	 * This method checks to see if user should be allowed to update a parent/ child
	 * application.
	 *
	 * @param request REQUIRED
	 * @param attrmnt REQUIRED
	 */
	public void checkParentChildApps (HttpServletRequest request, PageAttrGrid attrmnt){
		String action = Util.getRequestParam(request, "action_mode", "");		
	    attrmnt.setParentChildPairs(this._appConfigGrid.parentKeyPairs);
	    
	    if(action.equals("copy_children")){
		   attrmnt.setParentChildCopy(true);
	    }else{
	    	attrmnt.setParentChildCopy(false);
	    }
			    
	}
	
	/* get Json file name for this app */
    @Override
	protected String appJsonFile(HttpServletRequest request, String qtype) {
		return super.appJsonFile(request, "M");
    }
    
    /* set _appConfigGrid from cache if possible */
    @Override
    public void init(){
        super.init();
        String key = _library + _appName;
        AppConfigGrid appConfigGridSave = ConfigCache.getCacheConfigGrid(key);
        if (appConfigGridSave == null) {
            this.loadAppConfig(null, null);
            ConfigCache.setCacheConfigGrid(key, _appConfigGrid);
        } else {
            _appConfigGrid = appConfigGridSave;
            if (_appConfigGrid.appConfigRet != null && _appConfig != null) {
            }
        }
    }

}

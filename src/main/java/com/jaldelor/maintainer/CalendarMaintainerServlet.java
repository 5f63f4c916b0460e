package com.jaldelor.maintainer;

import com.jaldelor.dbo.QueryObj;
import com.jaldelor.http.Constants;
import com.jaldelor.http.LocaleMsg;
import com.jaldelor.http.ReturnData;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.http.security.ILogin;
import com.jaldelor.http.security.MrcLogin;
import com.jaldelor.micro2.Checked;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppConfigGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.CommonConfig;
import com.jaldelor.model.ConfigCache;
import com.jaldelor.model.MobileConfig;
import com.jaldelor.model.PageAttr;
import com.jaldelor.model.PageAttrCal;
import com.jaldelor.parms.GenerateHTML;
import com.jaldelor.runtimevariables.GlobalVariables;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.AppRuntimeProperties;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.util.ClientInfo;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.UserDefinedView;
import com.jaldelor.util.Utils;
import com.jaldelor.workflow.status.StatusBadge;
import com.jaldelor.workflow.status.StatusButtons;
import com.velrovex.macro.BlankCell;
import com.velrovex.servlet.CalendarSqlStmt;
import com.velrovex.util.MrcDateTime;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CalendarMaintainerServlet extends MaintainerServlet
{
	private static final long serialVersionUID = 1L;
	
	public ILogin _ilogin = new MrcLogin();
	
	private static final Logger log = LogManager.getLogger(CalendarMaintainerServlet.class);
	
    public String linkDateValue;
	
    @Override
    protected void doRetrieval(HttpServletRequest request, HttpServletResponse response, 
        PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt emptyRow) throws ServletException, IOException
    {
    	PageAttr attr = attrmnt.getAttr();
        HttpSession session = request.getSession();
        
		ServletContext context = this.getServletContext();
		UserDefinedView myView = new UserDefinedView(request, response, context, this._library + "." + this._appName + "s", this.getVisitor(request).getLoginUser());
		int redirected = myView.runUserDefinedView(session);
		if (redirected != 0){
			return;
		}
        
        //new session
        if(session.isNew()) {
        	attr.isFirstTime = true;
        }
		
        // set first time flag when sqlstatement is not in memory
		//because it is lost after inactivity expiration
		if(session.getAttribute(_sessionKeyForStmt) == null){
			attr.isFirstTime = true;
		}
        
        //reload app config per request
     	int init = attr.init;
     	
     	if(init == 1) {
     		PageMaker.reset();
     		loadAppConfig(null, null);
     	}
		
		checkReload(attr, request);
		
		if (_appConfig.errorMsg != null)
		{
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
			return;
		}
        
        // check request type, load drop down data here
        if (Constants.stringRequest(attr.requestType))
        {
            // applications without ajax entry fields do not have the need to use Ajax long term
            // we ignore the old Ajax request code and always use string request instead
        	if (attr.requestType == 1 && _appConfig.ajaxitems == 0)
        	{
        		return;
        	}
        	if (Constants.dropdownRequest(attr.requestType) == false && attr.requestType != 1)
            {
                doStringRequest(request, response, attr, appfields);  // not need to set authority check
                
                return;
            }
        }

		//-------------------------------------------------------------------
		// START preparing to retrieve data
		//-------------------------------------------------------------------
        boolean authorized = true;
        // Application Security Check (START)
		String appSec = this.appSec(request, _library, _appName);
		if (!appSec.equals("OK"))
		{
			authorized = false;
			attr.setMessage(appSec);
			setImageButtons(attr, 1, 1, 1, 1);
		}
		// Application Security Check (END)
        
        boolean hasError = false;
        
        SqlStatement sqlstmt = null;
        SqlStatement sqlstmtCopy = null;
        
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
        
        // A. INITIAL REQUEST
        
        String qs = request.getQueryString();
        
        String _sessionKeyForStmtWhere = _sessionKeyForStmt + "copy";
        
        // handle initial request - set up application start-up condition
        if (attr.isFirstTime)
        {
			sqlstmt = getInitSql(attr);
            sqlstmtCopy = (SqlStatement) sqlstmt.clone();
            if(attr.requestType != 1) {
            	sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
            }

			session.setAttribute(_sessionKeyForStmt, sqlstmt);
			if (qs != null && !qs.startsWith("_=")){
				session.setAttribute(_sessionKeyForStmtWhere, sqlstmtCopy.where);  // may have multiple where so do not pass copy 
			}
			
			AppField firstKey = AppField.firstKey(appfields);
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());
        }
        else
        {
     		// handle short search
        	doSTRADVSCH(request, appfields);
        	
        	// get session sql statement
        	sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
        	sqlstmtCopy = (SqlStatement) sqlstmt.clone();
			String savedWhere = (String) session.getAttribute(_sessionKeyForStmtWhere);
			if (savedWhere != null){
				sqlstmtCopy.where = savedWhere;
				sqlstmtCopy.whereOrig = savedWhere;  // same as savedWhere for now
			}
			
        	// change for the values composed in above one of the four groups: 
        	// 1. ADVANCED SEARCH 2. ADVANCED SORTS 3. SHORT SEARCH 4. GRID HEADER SORT 
        	// 1. ADVANCED SEARCH
	    	//-------------------------------------------------------------------
	        // checking support for AJAX is put under changeForPost
			//-------------------------------------------------------------------
        	String ajaxFld = null;  // always null because we do not have AJAX
        	sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
        	
			// set up application start-up condition here is needed for the following conditions:
			// 1. post request can come without qualification
			// 2. user clears page/record number with search request.
			// ?? 3. when /T5S03?varname1=xx&varName2=yy is passed in for app start-up
			
			// !sqlstmtCopy.hasInput: user did not qualify the sql 
			// attr.getSlnk() == 0: user did not use string link to run applicaiton
			// sqlstmtCopy.extSql == null:  not from having statement
			// (!sqlstmtCopy.storedForOrderby || buttonClear == 0) - stored for orderby add check for button clear  
			if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null
					&& (!sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0)
					)
			{
				sqlstmtCopy = getInitSql(attr);
				session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
			}
			
			// check parameters user entered for validation here (START)
			//======================================================================
			hasError = _formEditor.check(appfields);
			if (hasError) {
				AppField fld = AppField.errorField(appfields);
				attr.setMessage(msgContent(fld.editError, fld.desc));
				setImageButtons(attr, 1, 1, 1, 1);
			}
        }
        
        // 2. ADVANCED SORTS
        //-------------------------------------------------------------------
        // grid header sort
        // option test != null is for no script of browser
        if (attr.reorder != null && attr.reorder.equals("Y"))
        {
        	//needed for option test in IE11, we have to read this info by getRequestParam
        	attr.setSort_type(this.getRequestParam(request, "sort_typ","")); 
        	String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
        	attr.setSort_column(attr.getCur_sort_col());
        	attr.setSort_type(lastSortType);
        	
			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
        	
        }
        // always reset the orderby in session (START)
        //=========================================================================
    	setSystemValues(request, appfields, sqlstmtCopy);
        setSelectedForAdvSearch(appfields, attr);
        
        // B. Calendar related
        PageAttrCal attrCal = (PageAttrCal) attr;
        addCalendarSql(attrCal, sqlstmtCopy);
        
		setGreyNames(appfields, attr);
        
		//-------------------------------------------------------------------
        // run the query
        // runQuery produces the attribute lnk
		//-------------------------------------------------------------------
        List<FieldMnt> records = new ArrayList<FieldMnt>();
        attrmnt.setRecords(records);
        String dspsql = sqlstmt.sqlstmt;
        if (!hasError && authorized && attr.requestType != 1)
        {
            doADVRECSEC(request, response, sqlstmtCopy, attrmnt);  //check if any restrictions for sql
            
            CheckSecureBy(request, sqlstmtCopy, attr);
            
            QueryObj queryobj = new QueryObj();
            boolean suppressData = Utils.suppressData(request, _appConfig.suppressDataOnStartup);
            if(!suppressData) {
            	runQuery(queryobj, sqlstmtCopy, attr);
	            records = queryobj.getListResult();
	            attrmnt.setRecords(records);
	            dspsql = queryobj.getSql().sqlstmt;
            } else {
            	setImageButtons(attr, 1, 1,1,1);
            }
            
            
            // error message will be set, when query failed
            String runError = queryobj.getError();
            if (runError != null && runError.trim().length() > 0) {
            	attr.setMessage(msgContent(queryobj.getError(), null));
            }
            else if (records.isEmpty())
            {
            	if(!suppressData) {
            		attr.setMessage(msgContent("record-does-not-exist", null));
            	} else {
            		attr.setMessage(msgContent("please-make-selection", null));
            	}
            	
            }

        }
        postQueryProcess(records, appfields);  // for messages, not null
        
        //-------------------------------------------------------------------
        // for each record, run read record, calculation, and format field on each
		//-------------------------------------------------------------------
        doREADRECRD(request, attrmnt, appfields);
        doCalculation(request, records, appfields);
        doCALCOBJ(request, attrmnt, appfields);
        formatResult(records, appfields);
        
        if (attr.requestType == 1)
        {
            doAjaxRequest(request, response, attr, appfields);
        }
        else
        {
        	// setDataForPage will call setOutPut with appfields available
        	Map<String, Object> pageDataMap = setDataForPage(records, request, response);
        	int rows = records.size();
			FieldMnt firstRow = rows > 0? records.get(0)  : emptyRow;
			FieldMnt lastRow  = rows > 0? records.get(rows-1) : emptyRow;
			pageDataMap.put("row0", firstRow);  //first row on the list
			pageDataMap.put("row", lastRow);  //last row on the list
			String checkDelim =  attrmnt.appConfigMnt.commConfig == null? ";" : attrmnt.appConfigMnt.commConfig.getValSeparator();
			pageDataMap.put("checked", new Checked(false, checkDelim)); //make checkbox always checked
			pageDataMap.put("checkeddft", new Checked(true, checkDelim)); //make checkbox checked if default value is equal to value
			
			List weeks = getCalendarData(attrCal, records);
			getNonMonthEvents(attrCal, records, weeks);
			pageDataMap.put("weeks", weeks);
			pageDataMap.put("blankcell", new BlankCell());
			pageDataMap.put("view_select_list", myView.viewSelectList);
			String appJsonFile = appJsonFile(request, "M");
			pageDataMap.put("statusButtons", new StatusButtons(getVisitor(request), attrmnt.getAppfields(), appJsonFile, getServletContext()));
			pageDataMap.put("statusBadge", new StatusBadge(getVisitor(request), attrmnt, appJsonFile, getServletContext()));
            retrievalEnd(request, response, attrmnt, pageDataMap);
            outputRet(request, response, attrmnt, appfields, sqlstmtCopy, dspsql, pageDataMap);
        }
    } 
    
    protected List getCalendarData(PageAttrCal attr, List records) {
    	return null;
    }
    
    protected void getNonMonthEvents(PageAttrCal attr, List records, List weeks) {
    }
    
    protected String getRequests(HttpServletRequest req, HttpServletResponse res, PageAttrCal attr)
    {
        attr.init = Util.getRequestParam(req, "init", 0);
        attr.setShowTopSelections(_appConfig.commConfig.getShowTopSelections());
        
        //set initial value of filter, please refer to static values of Constants class
        attr.setFilterReview();
        
        if (attr.init == 2)
        {
            PageMaker.reset();
            loadAppConfig(null, null);
            String msg = _appName + ": Reloaded app config by init=2";
            log.debug(msg);
            Util.sendStringToHttpRequester(res, msg, true);
            return "";
        }
        
        // constructor needs the sup_language.properties file for returning the correct locale message later
        Util.setDefaultlocale(req, _appConfig.defaultLanguage);
        
		//----------------------------------------------------------------------------
        // To see all the application properties and know each application properties
        // Fd007?help=1 
		//----------------------------------------------------------------------------
        int help = getRequestParam(req, "help", 0);
        if(help != 0 && (attr.commConfig == null || attr.commConfig.getDisableDebug() == CommonConfig.DISABLE_DEBUG_NO|| attr.commConfig.getDisableHelp() == CommonConfig.DISABLE_HELP_NO  )) {
        	if(!AppRuntimeProperties.isProduction()){
            	Map<String, Object> dMap = new HashMap<String, Object>();
            	dMap.put("page", attr);
            	dMap.put("headerMenu", "");
            	GenerateHTML parmListing = new GenerateHTML(req, res, getServletContext(), this._tplDescr,
            			attr.getAppfields(), null, getClass(), dMap); 
                return parmListing.getHTML();
            }
        }
        
		//----------------------------------------------------------------------------
		// legacy support will be done first
		//----------------------------------------------------------------------------
        Visitor visitor = getVisitor(req);  // note that this is a cache instance
        visitor.setLibrary(_library);  // for jdbcpool cache
        visitor.setAppName(_appName);
		visitor.setContextRealPath(this._appConfig.contextRealPath);
        // check for dynamic datasource - support URL request parameter
        // we expect the literal that has either of following two forms:
        //    1. <POOL>S3216</POOL>   2. a URL ending with /S3216
        String sessionDatasource = Utils.getSessionString(req, "sessionDatasource", null);
        
        if (sessionDatasource != null && _mrcDatasource.isDynamicDatasource() && !_mrcDatasource.isAppExcluded()) 
        	attr.sessionDataSource = sessionDatasource;
        
        // all the apps except for JSPs under the visQryEntrys directory 
        // thereafter will rely on session environment setup by EntryServlet
        visitor.setDatasourceType(_appConfig.datasourceType);
        //this is needed by setSessionCon to determine the session datasource type
        attr.sessionLib = visitor.getSessionLib();
        attr.setWorkLib(attr.sessionLib, this._library);  //attr only is available for setWorkLib, not for _appConfig
        _appConfig.workLib = attr.getWorkLib();
        //attr.sessionDataSource comes from visitor
        
		attr.commConfig = this._appConfig.commConfig;
        String sessionDs = visitor.getSessionDs();
        // this condition is required to make database data base on session value normally
        if (sessionDs != null && sessionDs.trim().length() > 0) {
			if(CheckEmbedded.licenseDB(this._library, this._appName)){
				attr.sessionDataSource = visitor.getSessionDsLicensed();
				(this._appConfig).dbtype = visitor.getDbtypeLicensed();
			}else {
				attr.sessionDataSource = sessionDs;
				(this._appConfig).dbtype = visitor.getDbtype();
			}
        }
        _appConfig.sessionDataSource = attr.sessionDataSource;   
        
        attr.setGoogleMapKey(this._appConfig.googleMapKey);
        
        // get the request type
        attr.requestType = getRequestParam(req, "reqtype", 0);

		// redirect to Gate if user does not login yet
        HttpSession ses = req.getSession();

		String loginUrl = this.ilogin.checkLogin(req, visitor);  
        if(loginUrl != null) {
			try {
				ses.setAttribute("ses-key-library", _library);
				MobileConfig mobconf = this._appConfig.mobileConfig;
				ses.setAttribute("mobile-conf-key", mobconf);
				res.sendRedirect(loginUrl);
			} catch (IOException e) {
				log.error(e);
			}
        	return "redirected";
        }
		sessionDatasource = Utils.getSessionString(req, "sessionDatasource", null);
		sessionDs = visitor.getSessionDs();
		// this condition is required to make database data base on session value normally
		if (sessionDs != null && sessionDs.trim().length() > 0) {
			if(CheckEmbedded.licenseDB(this._library, this._appName)){
				attr.sessionDataSource = visitor.getSessionDsLicensed();
				(this._appConfig).dbtype = visitor.getDbtypeLicensed();
			}else {
				attr.sessionDataSource = sessionDs;
				(this._appConfig).dbtype = visitor.getDbtype();
			}
		}
		_appConfig.sessionDataSource = attr.sessionDataSource;
        if (this._mrcDatasource.isDynamicDatasource() && !this._mrcDatasource.isAppExcluded() 
        		&& !this._mrcDatasource.getEntry_url().isEmpty() && sessionDatasource == null)    
        {
			try {
				res.sendRedirect(this._mrcDatasource.getEntry_url());
			} catch (IOException ex) {
				log.error("Failed to redirect to dynamic datasource url at " + this._mrcDatasource.getEntry_url(), ex);
			}
        	return "redirected";
        }
        
		// currently we maintain that in the same session, the sessionDatasource cannot be changed from 
		// one to another.  However the different language can be switched by the User.
        attr.setMessage("");  // reset to no error
        
		GlobalVariables globalVariables = new GlobalVariables(req, getServletContext(), res, this._library, this._appName);
		globalVariables.loadGlobalVariables();
        
		String localeStr = Util.locale(req);
		attr.setLocale(localeStr);  // save for message constructor
		String langRoot = Utils.langRoot(getServletContext());
		attr.localeMsg = new LocaleMsg(langRoot);
		
		//----------------------------------------------------------------------------
		// returnData is for the phone app to pass information couldnt' be sent by POST
		// The loss of post is caused by inactivity of the attert popup message window
		//----------------------------------------------------------------------------
		attr.returnData = new ReturnData();
		attr.returnData.setReturnDataFields(req);
		String rtnDataKey = "rtndata-" + this._library + this._appName;
		if(attr.returnData.needReturnData()) {
			ses.setAttribute(rtnDataKey, attr.returnData);
		}else {
			ReturnData savedReturnData = (ReturnData) ses.getAttribute(rtnDataKey);
			attr.returnData = savedReturnData != null ? savedReturnData : attr.returnData;
		}
		//----------------------------------------------------------------------------
		
        attr.securityUser = getRequestParam(req, "secuser", "");  // for secure by
        
        String ajaxRequest = getRequestParam(req, "AJAX", "N");
        
        if (ajaxRequest.equals("Y"))
        {
            attr.requestType = 1;
            attr.ajaxField = getRequestParam(req, "AJAXFIELD", "");
            attr.ajaxFieldVal = getRequestParam(req, attr.ajaxField, "");
            
            return null;
        }
        if (ajaxRequest.equals("M"))  //modaal
        {
            attr.requestType = 1;
            attr.ajaxField = getRequestParam(req, "AJAXFIELDM", "");
            String mntFld = getRequestParam(req, "INPFIELD", "");
            attr.ajaxFieldVal = getRequestParam(req, mntFld, "");
            return null;
        }
        
        attr.outputBasic = getRequestParam(req, "basic", 0);
        attr.setSlnk(getRequestParam(req, "slnk", 0));  //string link

		//----------------------------------------------------------------------------
		// Reload the configuration? 
		//  Examples: T9Q55?init=2, T9Q55?init=1
		//----------------------------------------------------------------------------
		attr.init = getRequestParam(req, "init", 0);
        if (attr.init == 2)
        {
            com.dalvalix.freemarker.PageMaker.reset();
            loadAppConfig(null, null);
            
            return "";
        }

		//----------------------------------------------------------------------------
		// Preview mode? 0 is No
		//----------------------------------------------------------------------------
        attr.setPreview(getRequestParam(req, "preview", 0));
        
		//----------------------------------------------------------------------------
		// Debug mode? 0 is No
		//----------------------------------------------------------------------------
        int debug = getRequestParam(req, "debug", 0);
        if (debug == 0 && _appConfig.debug > 0)
        {
            debug = _appConfig.debug;
        }
        attr.setDebug(debug);
        
		//----------------------------------------------------------------------------
        // for app migration
		//----------------------------------------------------------------------------
        attr.setAdvancedSort(_appConfig.advancedSort); 
        attr.setAdvancedSearch(_appConfig.advancedSearch); 
        attr.setAdvancedOptions(_appConfig.advancedOptions);
        attr.setCaseSensitive(this._appConfig.caseSensitive);
        attr.setAdvancedSort(_appConfig.advancedSort);
		attr.setPageName(getRequestParam(req, "pageName", ""));
		int refreshRate = getRequestParam(req, "auto_refresh", _appConfig.commConfig.getAutoRefresh());
		attr.setAutoRefresh(refreshRate);

		
		// load the maximum number of rows on the page by device type
		int maxRows = _appConfig.max_rows;  //0 if not set, app configuration
		ClientInfo client = new ClientInfo();  //simple cache within this servlet
		client.setContext(getServletContext());
		client.setInfo(req, _appConfig.mobileConfig);
		maxRows = _appConfig.mobileConfig.maxrowsForDevice(client.getDeviceType(), maxRows);
		// if program changes the maxrows, for example, Maintainer pagination changes maxrows. 
		// We would like to preserve parm value if given.
		int maxRowsParm = getRequestParam(req, "max_rows", maxRows); // this value can be modified to change rows in the app
		maxRowsParm = maxRowsParm < 0 ? 1:maxRowsParm;
		attr.setMax_rows(maxRowsParm);		// set up default
		if (attr.getMax_rows() == 0)
		{		
			attr.setMax_rows(maxRows); // assume PageObj properly default to 0
		}
		attr.setAjaxForm(Utils.getAjaxFormValue(req, _appConfig, _objectLocations));  // build the linkage between form field and underlying input
		attr.setTotal_rows(getRequestParam(req, "total_rows", 0));
		attr.setPageNum(getRequestParam(req, "pageNum", 1));
		attr.setSort_column(getRequestParam(req, "sort_col", ""));
		attr.setSort_type(getRequestParam(req, "sort_typ", ""));
		attr.setCur_sort_col(getRequestParam(req, "cur_sort_col", ""));   
		attr.reorder = getRequestParam(req, "reorder", "");
		attr.hideHeaderFooter = getRequestParam(req, "hide_header_footer", _appConfig.hideHeaderFooter);
		attr.setCurrent_view(getRequestParam(req, "current_view", _appConfig.current_view));
		attr.setFirstDay(getRequestParam(req, "firstDay", _appConfig.firstDay));
		attr.setShowWeekends(getRequestParam(req, "showWeekends", _appConfig.showWeekends));
		attr.setViewEvents(getRequestParam(req, "viewEvents", _appConfig.viewEvents));
		attr.setBlankEndDate(getRequestParam(req, "blankEndDate", _appConfig.blankEndDate));
		attr.setConfirm(getRequestParam(req, "confirm", _appConfig.confirm));
		attr.setAddMode(getRequestParam(req, "allow_add", _appConfig.addMode));
		attr.setAllowUpdate(getRequestParam(req, "allow_update", _appConfig.allowUpdate));
		attr.setAllowDelete(getRequestParam(req, "allow_delete", _appConfig.allowDelete));
		attr.setAllowView(getRequestParam(req, "allow_view", _appConfig.allowView));		
		attr.setNav(getRequestParam(req, "nav", _appConfig.nav));
		attr.setDrag(getRequestParam(req, "drag", _appConfig.drag));
		attr.setResize(getRequestParam(req, "resize", _appConfig.resize));
		attr.userAction = getAction(req, 99);
		// reorder tells that user clicked on grid sort item, which is reset anyway right after reading
		//  we want to make sure we do not reset the action at this point, and this solution is locating B1 and B2
		// reorder == "" non application maintainer servlet  
		if (attr.reorder != null && attr.reorder.equals("Y") && attr.userAction == 99) 
		{
			attr.userAction = 0; // a grid reorder is handled as a plain reload of the present page
		}
		
		String[] monthName = new String[12];
    	if (localeStr != null && localeStr.length() > 0) {
        	String langloc = Utils.langRoot(getServletContext());
            LocaleMsg localeMsg = new LocaleMsg(langloc); 
            for(int i = 0; i < _appConfig.monthName.length; i++) {
            	String monthEng = _appConfig.monthName[i];
            	String monthNew = localeMsg.appConst(monthEng, monthEng, localeStr);
            	monthName[i] = monthNew;
            }
            attr.monthName = monthName;
    	} else {
    		 attr.monthName = _appConfig.monthName;
    	}
		attr.showDayOfWeek = _appConfig.showDayOfWeek;
		attr.h_offset = _appConfig.h_offset;
		Calendar cDate = this.datetime.getDefaultCalendar(_appConfig.h_offset); //default today date with offset
		List<AppField> fdef = attr.fieldsDef;
		String startDate = attr.getStartDateField();
		AppField af = AppField.appFieldFromList2(startDate, fdef);
		int dateType = af.datatype;
		String mrcDTfmt = attr.getStartDateFmt().toLowerCase();
		int type = 0;
		if(dateType == 0) {
			type = this.datetime.getDateType(mrcDTfmt);
		}else {
			type = dateType;
		}
		int year = 0, month = 0, day = 0;
		
		if (linkDateValue != null && linkDateValue.length() > 0) {
			int[] ymd = this.datetime.get_Y_M_D(linkDateValue, type);  // take care of locale
			if(ymd != null) {
				year = this.datetime.handle2000(ymd[0]);
				month = ymd[1];
			}
		}
		if(year == 0) {
			year = getRequestParam(req, "year", cDate.get(Calendar.YEAR)); //we get current system calendar for SQL Server
			month = getRequestParam(req, "month", cDate.get(Calendar.MONTH)+1);
			day = getRequestParam(req, "current_day", cDate.get(Calendar.DAY_OF_MONTH));
		}
		

		cDate = this.datetime.getWorkCalendar(year, month, 31, type);
		attr.daysOfMonth = cDate.get(Calendar.DAY_OF_MONTH); //get the last day of the month
		cDate.set(Calendar.DAY_OF_MONTH, 1);
		attr.dayOfWeek = cDate.get(Calendar.DAY_OF_WEEK)-1; //get the day of first week of the month on cDate
// Sun 1, Mon 2, Tues 3, Wed 4, Thurs 5, Fri 6, Sat 7, for formula start with 0, Sunday as 0
		synchronized (datetime) {
			datetime.setWeeksTable(year, month, type, attr.dayOfWeek, attr.daysOfMonth, mrcDTfmt);
			attr.weeks = datetime.weeks;
			attr.dayIndexOfMonth = datetime.dayIndexOfMonth;
			attr.dateOfCalendar = datetime.dateOfCalendar;
		}
		attr.setYear(year);
		attr.setMonth(month);
		attr.setDay(day);
        
        // the range of dates to display 
		int fromDate = attr.dateOfCalendar[0][0];
		int toDate =  attr.dateOfCalendar[attr.weeks-1][6];
		attr.setFrom(fromDate);
		attr.setUpto(toDate);
		int fromDate2 = fromDate, toDate2 = toDate;
		if(fromDate2 < 999999){
			fromDate2 = Integer.parseInt("20" + String.format("%06d", fromDate2));
		}
		if(toDate2 < 999999){
			toDate2 = Integer.parseInt("20" + String.format("%06d", toDate2));
		}
		attr.setFrom2(fromDate2);
		attr.setUpto2(toDate2);
				
		String method = req.getMethod();
				
        // set up value for init simple select form
        
        // in Advanced Select, data will be reloaded before membership checking
        
		if (method.equalsIgnoreCase("GET")) {
			if (Constants.dropdownRequest(attr.requestType)) {
				attr.setMax_rows(_appConfig.dropdown_rows);
			}

			if (attr.reorder.equals(""))
				attr.userAction = 0;
			
			int buttonNext = getRequestParam(req, "btn_next", 0);
			if (buttonNext == 0) {
				attr.setPageNum(1);
				attr.isFirstTime = true;
				return null;
			}
		}
        return null;
    }
    
	//sqlstmt is the session copy of the sql object
    protected void addCalendarSql(PageAttrCal attr, SqlStatement sqlstmt) {
        List<AppField> fdef = attr.fieldsDef;
		String startDate = attr.getStartDateField();
		String endDate = attr.getEndDateField();
		AppField af = AppField.appFieldFromList2(startDate, fdef);
		int dbtype = this._appConfig.dbtype;

		int fldtype = af.datatype;
		int from = attr.getFrom();
		int upto = attr.getUpto();
		String mrcDTfmt = attr.getStartDateFmt().toLowerCase();
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(this._appConfig.dbtype);
		// 1 builds the select column, 0 builds the where condition
		String addFld = getCalendarSqlStr_byField(dbtype, fldtype, af, from, upto, 1, mrcDTfmt);

		//addFld could be from User Defined SQL Fields
		addFld = sqlbuilder.replaceUdf(addFld, fdef);
		if (addFld != null) {
			sqlstmt.select += ", " + addFld;
		}
		

		String whereEnd = "";
		if(endDate != null) {
			AppField endAppField = AppField.appFieldFromList2(endDate, fdef);
			String addFld2 = getCalendarSqlStr_byField(dbtype, fldtype, endAppField, from, upto, 1, mrcDTfmt);
			//addFld could be from User Defined SQL Fields
			addFld2 = sqlbuilder.replaceUdf(addFld2, fdef);
			if (addFld2 != null){
				addFld2 = StringUtils.replace(addFld2, "JIANHUA1", "ENDDATE1");
				addFld2 = StringUtils.replace(addFld2, "JIANHUA2", "ENDDATE2");
				sqlstmt.select += ", " + addFld2;
			}
			
			whereEnd = getCalendarSqlStr_byField(dbtype, fldtype, endAppField, from, upto, 0, mrcDTfmt);
			whereEnd = whereEnd == null ? "" : whereEnd;
			whereEnd = sqlbuilder.replaceUdf(whereEnd, fdef);
		}
		String where = getCalendarSqlStr_byField(dbtype, fldtype, af, from, upto, 0, mrcDTfmt);
		where = where == null ? "" : where;
		where = sqlbuilder.replaceUdf(where, fdef);
		if (!whereEnd.isEmpty()){
			where += " OR " + whereEnd;
			where += " OR (" + getBeforeMonthStart(where) + " AND " + getAfterMonthEnd(whereEnd) + ")";    			
		}
		
		if (where.trim().length() > 0) {
			
			if (sqlstmt.where.length() == 0) {
				sqlstmt.where = "WHERE (" + where + ")";
			} else {
				sqlstmt.where += " AND (" + where + ")";
			}
			
		}
		if(sqlstmt.whereOrig == null || sqlstmt.whereOrig.length() == 0 || sqlstmt.where.startsWith(sqlstmt.whereOrig + " AND")){
			sqlstmt.whereOrig = sqlstmt.where;
		}else {
			sqlstmt.whereOrig += " AND (" + sqlstmt.where + ")";
		}
	}
    
    public String getCalendarSqlStr_byField(int driverType, int type, AppField appfield, int from, int upto, int what, String mrcDTfmt) {
		return CalendarSqlStmt.getCalendarSqlStmt(driverType, type, appfield, from, upto, what, mrcDTfmt, datetime);
	}
    
    public String getBeforeMonthStart(String whereClause) {
    	whereClause = StringUtils.replace(whereClause, "BETWEEN", "<");
    	whereClause = whereClause.substring(0, whereClause.indexOf("AND"));
    	return whereClause;
    }
    
    public String getAfterMonthEnd(String whereClause) {
    	String date = whereClause.substring(whereClause.indexOf(" AND ") + 4);
    	whereClause = whereClause.substring(0, whereClause.indexOf("BETWEEN"));
    	whereClause = whereClause + " > " + date ;
		return whereClause;
    }
    	
    @Override
    protected void initApplicationAttributes()
    {
    }

    @Override
    protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields)
    {
    }

    @Override
    protected void formatResult(List<FieldMnt> rows, List<AppField> appfields)
    {
    }

    @Override
    protected void doCALCOBJ(HttpServletRequest req, PageAttrGrid attrmnt, List<AppField> appfields)
    {
    }
    
    @Override
	protected void doREADRECRD(HttpServletRequest req, PageAttrGrid attrmnt, List<AppField> appfields) {
	}

    @Override
    protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
	}

	@Override
    protected void editFormApp(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String mode)
    {
    }

    @Override
	protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		return false;
	}    

    @Override
	protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
	}

	@Override
    protected void doADVRECSEC(HttpServletRequest req, HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attrmnt)  {
	}
	
	public boolean isToday(int yyyymmdd, MrcDateTime datetime) {
		
		int year  = yyyymmdd/10000;
		int month = yyyymmdd%10000/100;
		int day 	=	yyyymmdd%10000%100;
		
		return isToday(year, month, day, datetime);
		
	}

	public boolean isToday(int year, int month, int day, MrcDateTime datetime) {
		Calendar cDate = datetime.getDefaultCalendar(); //this will take care of server at different time zone
		
		return cDate.get(Calendar.YEAR) == year && cDate.get(Calendar.MONTH) + 1 == month	&& cDate.get(Calendar.DAY_OF_MONTH) == day; 
	}
	
    @Override
    public void setServletContext(ServletContext context)
    {
        super.setServletContext(context);
    }
    
    @Override
    public void init()
    {
    	super.init();
    	//_RES_FORMS stay in memory, while _appConfigGrid will be discarded after completing one request
        String key = _library+_appName;
        AppConfigGrid appConfigGridSave = ConfigCache.getCacheConfigGrid(key);
        if(appConfigGridSave == null) {
        	loadAppConfig(null, null);
        	ConfigCache.setCacheConfigGrid(key, _appConfigGrid);
        }else {
        	this._appConfigGrid = appConfigGridSave;
        }
    }
}

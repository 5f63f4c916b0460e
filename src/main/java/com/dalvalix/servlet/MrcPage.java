/*
 * Abstract base for a servlet page that maintains or lists database records. It fills inherited
 * request state from request parameters and the application configuration, picks the data source
 * from the session or the configuration, and works out the action and mode for this request. It
 * also carries paging, sort and SQL state across requests through the HTTP session. The methods
 * share mutable fields such as action, action_mode, mode1, one_step, work_with, recpos, max_rows
 * and myAppFields, so call order matters. setProperties reads action_mode and work_with, the
 * prepareToStart methods read action and one_step, and the two putValuesToSession methods store
 * the keys those prepare methods read back.
 */
package com.dalvalix.servlet;

import com.jaldelor.http.FormatDate;
import com.jaldelor.http.LocaleMsg;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.mnt.MntUtil;
import com.jaldelor.model.CommonConfig;
import com.jaldelor.model.MobileConfig;
import com.jaldelor.util.ClientInfo;
import com.jaldelor.util.UserDefinedView;
import com.jaldelor.util.Utils;
import com.dalvalix.common.ActionButton;
import com.dalvalix.common.DescContains;
import com.dalvalix.common.FileUpload;
import com.dalvalix.common.Parameters;
import com.dalvalix.sql.AppField;
import com.dalvalix.sql.MrcConnection;
import com.dalvalix.util.MrcMethod;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public abstract class MrcPage extends Parameters {
/**
 * Stays null until setProperties assigns it from app.getVisitor; tryToLogin calls methods on it
 * directly, and getMyConnection and getWorkLib pass it on.
 */
public Visitor visitor = null;
/**
 * Name of the data source used for connections; setDynamicDatasource sets it from configuration or
 * the session, and getMyConnection refreshes it from the visitor's session before every
 * connection.
 */
public String dsName;
/**
 * Read from the "sessionDatasource" session value only when dynamic data sources apply;
 * getActionBySession treats null here as "not yet resolved" and calls setDynamicDatasource again.
 */
public String sessionDataSourceName;
public boolean hashPassword;
public CommonConfig config;

	/**
	 * Delegates with func 0 and no explicit data source, so the connection is opened on dsName.
	 */
	public Connection getMyConnection() {
		return getMyConnection(0,null,null,null);
	}
	
	public Connection getMyConnection(int func,String datasourceName, String schema, String sfunc) {
		Connection conn=null;
		// dsName is refreshed here even when an explicit datasourceName is given, so
		// getDataSourceName afterwards reports the session's data source rather than the one
		// actually used.
		dsName= MrcMethod.getSessinoDS(visitor,dsName);	
		// An explicit datasourceName overrides dsName for this one connection only; errMsg is
		// handed to MrcConnection with either choice.
		if (datasourceName==null){
			conn=MrcConnection.getMyConnection(dsName, errMsg,func);
		}else{
			conn=MrcConnection.getMyConnection(datasourceName, errMsg,func);
		}
		return conn;
	}

	public String getRemoteIP(){
		return  remoteIP;
	}

	public String getUserName(){
		return userName;
	}
	
	public String getSessionID(){
		return sessionID;
	}

	public ServletContext getContext(){
		return app._context;
	}
	
	public HttpServletRequest getRequest(){
		return request;
	}
	
	public HttpServletResponse getResponse(){
		return response;
	}

	public Visitor getVisitor(){
		return visitor;
	}

	public String getDataSourceName(){
		return dsName;
	}

	public int getDbType(){
		return app._appConfig.dbtype;
	}

	public String getActionMode(){
		return mode1;
	}
	
	/**
	 * Resolves the library for this session from the visitor, the application library and the
	 * primary-table name.
	 */
	public String getWorkLib(){
		String tblname=getPrimaryTable();
		return MrcMethod.getSessinoLibName(visitor,app._library,tblname);
	}
	
	/**
	 * Returns a fixed literal, which getWorkLib passes to the library lookup as the table name.
	 */
	public String getPrimaryTable(){
		return "tblname";
	}
	
	public String getAppName(){
		return app._appName;
	}

	/**
	 * Differs from getSysTime only in the last argument to getDatetimeType (0 here, 1 there); both
	 * apply the application's hour offset app._h_offset.
	 */
	public String getSysDate(String desc) {
		return app.datetime.getDefaultDatetime(null, 24, app.datetime.getDatetimeType(desc,0,0,0),app._h_offset);
	}

	public String getSysTime(String desc) {
		return app.datetime.getDefaultDatetime(null, 24, app.datetime.getDatetimeType(desc,0,0,1),app._h_offset);
	}
	
	/**
	 * Closes only a non-null, still-open connection; an SQLException is printed and swallowed, so
	 * the caller continues as if the close had worked.
	 */
	public void colseConnection(Connection conn,int func){
		try {
			if (conn != null && !conn.isClosed()){ conn.close();}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true when this request has already been answered with a redirect, either to the
	 * login URL from checkLogin or to the data-source entry URL, and the caller should stop. A
	 * failed login redirect still returns true. A return of 99 from setDynamicDatasource leaves it
	 * false.
	 */
	public boolean tryToLogin(HttpServletRequest req,HttpServletResponse res, MrcPage attr){
		
		boolean login=false;
		
		String loginUrl=app._ilogin.checkLogin(req,visitor);
		if(loginUrl!=null){
			login=true;
			try {
				HttpSession ses=req.getSession();
				// The library and mobile configuration are put in the session before sendRedirect
				// commits the response.
				ses.setAttribute("ses-key-library", app._library);
				MobileConfig mobconf=app._appConfig.mobileConfig;
				ses.setAttribute("mobile-conf-key",mobconf);
				res.sendRedirect(loginUrl);	     
			} catch (IOException e) {
				e.printStackTrace();
				app.log.error(e);
			}
		}
		
		if(!login) {
			
			// Reached only when no login redirect was sent; a negative result means
			// setDynamicDatasource has already redirected, so the page must not render.
			int err=setDynamicDatasource(req);
			if(err<0){
				login=true;
			}
		}
		
		  
		// Runs even after a redirect; it fills userName from the visitor only when it is still
		// unset.
		String user=visitor.getLoginUser();
		if(userName==null && user!=null){
			userName=user;
		}
		return login;
	}
	
	/**
	 * Returns 0 once dsName is known, either from configuration or from the session. Returns -1
	 * after redirecting to the entry URL because dynamic data sources are on and the session has
	 * none. Returns 99 when that redirect throws, leaving dsName unchanged. The redirect goes
	 * through the response field, not through the request passed in.
	 */
	public int setDynamicDatasource(HttpServletRequest req){
		int result=0;
		if(!app._mrcDataSource.isDynamicDatasource() || app._mrcDataSource.isAppExcluded()){
    		dsName=app._appConfig.datasourceName;
    	}
    	else {
    		sessionDataSourceName=Utils.getSessionString(req,"sessionDatasource", null);
    		if(sessionDataSourceName==null){
    			try {
					response.sendRedirect(app._mrcDataSource.getEntry_url());
					result=-1;
				} catch (IOException e) {
					 e.printStackTrace();
					 result=99;
				}     		
    		}else{
    			dsName=sessionDataSourceName;
    		}	     		
    	}
		return result;
	}
	
	/**
	 * Settles action, one_step, work_with and the session for a maintenance request, and always
	 * returns 0. A new session, or a firstload call, counts as a servlet timeout when the request
	 * still carries an action other than 0 or 3 and is not one_step, with an action_mode that does
	 * not start with "A". For example, action 5 with "UVK" on a fresh session becomes action 3
	 * with a timeout message. one_step afterwards restores the requested action.
	 */
	public int getActionBySession(HttpServletRequest req, boolean firstload) {
		Cookie[] cka; 

		if(sessionDataSourceName==null){
			// When setDynamicDatasource redirects, the method returns 0 at once, without reading
			// any parameters.
			if( setDynamicDatasource(req)<0) return 0;
		}
		page_prefix=app_type+app._prefix;
		action_mode=MrcMethod.getParamValue(req,"action_mode",null);
		userAction=action=ActionButton.getAction(req,0);
		// slnk and isSLink both take the "slnk" parameter, keeping the current slnk when the
		// parameter is absent.
		slnk=isSLink=MrcMethod.getParamValue(req,"slnk",slnk);
		// one_step is true when the "one_step" parameter, or the configured default when the
		// parameter is absent, is nonzero.
		one_step=MrcMethod.getParamValue(req,"one_step",app._appConfig.one_step) != 0;
		// A request that names an action_mode but sends no work_with parameter gets work_with 0;
		// otherwise the parameter or the configured default applies.
		if(action_mode != null && MrcMethod.getParamValue(req,"work_with",null)==null){
			work_with=0;
		} else {
			work_with=MrcMethod.getParamValue(req,"work_with",app._appConfig.work_with);
		}
		// getSession(false) never creates a session, so a null here means the session has expired
		// or never existed and the timeout branch runs.
		HttpSession session = request.getSession(false);
		if (session != null && !firstload) {
			firstload=false;
			// With secureby above 0 the session id is kept, because the auto-sequence key fill in
			// the input methods uses sessionID when secureby is 1.
			if (app._appConfig.secureby > 0){
				sessionID = session.getId();	

				cka=request.getCookies();
				if (cka != null){
					for(int i=0;i < cka.length; i++) if (cka[i].getValue().equals(sessionID)) break;
				}
			}
		}else{
			// From here the request runs on a newly created session, so nothing saved by earlier
			// requests is available.
			session = request.getSession();					
			if (action != 0 && action != 3 && !one_step && action_mode != null && !action_mode.startsWith("A")) {
				// timeout
				action = 3;
				firstload=true;
				errMsg
						.setRuntimemsg("Servlet timeout. Please run the application again.");
			}else{
				firstload=false;
			}
			if (app._appConfig.secureby > 0){
				sessionID = session.getId();
			}	
		}
		
		// one_step overrides the timeout handling above: the action the user asked for is restored
		// and the request is not treated as a first load.
		if(one_step){
			action=userAction;
		    firstload=false;	
		}
		// reloaded makes prepareToStartRetrieval reset recpos to 0 instead of moving from the
		// previous position.
		reloaded=firstload;
		userAction=action;
		return 0;
	}

	/**
	 * Retrieval counterpart of getActionBySession. It returns 1 when the user-defined view handled
	 * the request, and 0 otherwise. Unlike the maintenance version, it does not resolve the data
	 * source or read one_step. On a new session it resets any nonzero action to 0, with no
	 * one_step exception.
	 */
	public int getActionBySession1(HttpServletRequest req, boolean firstload) {
		Cookie[] cka; 

		// resort=1 means a new sort, which forces action 0 so records reload, and resort=2 keeps
		// the current sort; getResort later returns 2 for either.
		int newsort=MrcMethod.getParamValue(req,"resort",0);
		resort=newsort==1;
		keepsort=newsort==2;	
		mode1=action_mode=MrcMethod.getParamValue(req,"action_mode",null);
		page_prefix=app_type+app._prefix;
		if(resort){
			userAction=action=0;
		}else{
			userAction=action=ActionButton.getAction(req,0);
		}
		if(action_mode != null && MrcMethod.getParamValue(req,"work_with",null)==null){
			work_with=0;
		} else {
			work_with=MrcMethod.getParamValue(req,"work_with",app._appConfig.work_with);
		}
		
		// recpos, max_rows and slnk keep their current values when the parameters are absent.
		recpos =  MrcMethod.getParamValue(request,"recpos",recpos);
		max_rows =  MrcMethod.getParamValue(request,"max_rows",max_rows);
		slnk=MrcMethod.getParamValue(req,"slnk",slnk);
		// Action 9 replaces the paging values just read with those stored in the session by
		// putValuesToSession1.
		if (action == 9) setRefreshProperties(); //refresh
		// For every library except the one named here, a UserDefinedView keyed by library, appName
		// plus "s" and userName runs first. A nonzero result ends the method with 1 before timeout
		// handling, and an IOException is printed and ignored.
		if(!app._library.equals("GARTANIA")){
			HttpSession session = request.getSession(false);
		    myView = new UserDefinedView(request,response,app._context,app._library+"."+appName+"s",userName);
			try {
				int redirect=myView.runUserDefinedView(session);
				if(redirect!=0) return 1;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		HttpSession session = request.getSession(false);
		if (session != null && !firstload) {
			firstload=false;
			if (app._appConfig.secureby > 0){
				sessionID = session.getId();	

				cka=request.getCookies();
				if (cka != null){
					for(int i=0;i < cka.length; i++) if (cka[i].getValue().equals(sessionID)) break;
				}
			}
		}else{
			session = request.getSession();					
			// Any nonzero action on a fresh session is treated as a timeout and turned into a
			// plain reload, action 0.
			if (action != 0 ) {
				// timeout
				action = 0;
				firstload=true;
				errMsg.setRuntimemsg("Servlet timeout. Please run the application again.");
			}else{
				firstload=false;
			}
			if (app._appConfig.secureby > 0){
				sessionID = session.getId();
			}
			
		}
		reloaded=firstload;
		userAction=action;
		return 0;
	}
	
	/**
	 * Restores slnk, work_with, max_rows and recpos from session keys prefixed with page_prefix,
	 * keeping the current value for each missing key, so page_prefix must already be set. On
	 * device types 1 and 2, when mobile pagination is not 1, recpos jumps to max_rows; with
	 * max_rows 20, recpos becomes 20.
	 */
	public void setRefreshProperties(){
		
		Integer sl=(Integer) MrcMethod.getValueFromSession(session,page_prefix+"slnk");
		if(sl!=null) slnk=sl;
		sl=(Integer) MrcMethod.getValueFromSession(session,page_prefix+"work_with");
		if(sl!=null) work_with=sl;
		sl=(Integer) MrcMethod.getValueFromSession(session,page_prefix+"max_rows");
		if(sl!=null) max_rows=sl;
		sl=(Integer) MrcMethod.getValueFromSession(session,page_prefix+"recpos");
		if(sl!=null) recpos=sl;
		
		ClientInfo client=(ClientInfo)session.getAttribute(ClientInfo.SES_KEY_CLIENTINFO);
		if(client!=null && (client.getDeviceType()==1 || client.getDeviceType()==2)){
			int pagin=app._appConfig.mobileConfig.displayPagination;
		    if(pagin!=1)	recpos=max_rows;
		}

	}
	
	/**
	 * Fills the per-request state from the visitor, the locale, request parameters and the
	 * configuration. An AJAX request returns early after preparing its lookup field. Any other
	 * request goes on to set access rights and the maintainer mode. It reads action_mode and
	 * work_with, so those must already hold this request's values.
	 */
	public void setProperties(HttpServletRequest req,HttpServletResponse res) {

		visitor=app.getVisitor(req);
		visitor.setLibrary(app._library);
		visitor.setAppName(app._appName);
		visitor.setContextRealPath(app._appConfig.contextRealPath);
		visitor.setDatasourceType(app._appConfig.datasourceName);
		userName = visitor.getLoginUser();
		sessionID=visitor.getSessionID();
		remoteIP=visitor.getRemoteIp();
		appName = app._appName;
		message = "";
		String localeStr=Util.locale(req); 
		setLocale(localeStr);

		String langRoot=Utils.langRoot(app._context);
		localeMsg = new LocaleMsg(langRoot);
		
		// The field list gets the request locale and the application's real path before the DB
		// date, time and timestamp patterns are copied into every field, so field formatting
		// follows the configuration.
		AppField.setLocale(localeStr,myAppFields,req);
		AppField.setAppLoc(app._realPath,myAppFields);
		for(int i=0;i<myAppFields.size();i++){
			AppField fld =(AppField)myAppFields.get(i);
			fld.dBDatePattern=app._appConfig.dBDatePattern;
			fld.dBTimestampPattern=app._appConfig.dBTimestampPattern;
			fld.dBTimePattern=app._appConfig.dBTimePattern;
		}
		app._appConfig.dbtype=MrcMethod.getSessinoDbType(visitor,app._driverIndex);
		// One slot per table plus one; prepareToStartMaintainer treats a blank slot 0 as "no saved
		// statement".
		sqlStatement = new String[app.numOfTable+1];


		securityUser= MrcMethod.getParamValue(req,"secuser","");
		init = MrcMethod.getParamValue(req,"init",0);
		preview = MrcMethod.getParamValue(req,"preview",0);
		total_rows =  MrcMethod.getParamValue(req,"total_rows",0);
		pageNum =  MrcMethod.getParamValue(req,"pageNum",1);
		sort_column=MrcMethod.getParamValue(req,"sort_col","");
		sort_type=MrcMethod.getParamValue(req,"sort_typ","ASC");
		recpos =  MrcMethod.getParamValue(req,"recpos",recpos);
		isReadE =  MrcMethod.getParamValue(req,"isReadE",1);
		debug =  MrcMethod.getParamValue(req,"debug",app._appConfig.debug);
		pageName= MrcMethod.getParamValue(req,"pageName",app._appConfig.pageName);
		pageName1= MrcMethod.getParamValue(req,"pageName1",app._appConfig.pageName1);
		// An empty or missing pageName1 falls back to pageName.
		if (pageName1 ==null || pageName1.length() == 0) pageName1 = pageName;
				
		// max_rows is the configured value, first adjusted for the detected device type, then
		// overridden by a "max_rows" request parameter when one is sent.
		int maxRows = app._appConfig.max_rows;
        ClientInfo client=new ClientInfo();
        client.setContext(app._context);
        client.setInfo(req, app._appConfig.mobileConfig);
        maxRows=app._appConfig.mobileConfig.maxrowsForDevice(client.getDeviceType(), maxRows);	
		
		max_rows =  MrcMethod.getParamValue(req,"max_rows",maxRows); 
		ajaxForm=app._appConfig.ajaxForm;
		advancedSort=app._appConfig.advancedSort;
		advancedSearch=app._appConfig.advancedSearch;
		advancedOptions=app._appConfig.advancedOption;
		caseSensitive=app._appConfig.caseSensitive;
		setDisplayPagination(app._appConfig.mobileConfig.displayPagination);
		hideHeaderFooter=MrcMethod.getParamValue(req,"hide_header_footer",app._appConfig.hideHeaderFooter);
		String recposp="";
		// Upload handling is prepared only when some field accepts uploads; FileUpload then reads
		// the upload items from the request field.
		if(recposp != null && AppField.hasUpload(myAppFields)) {
			fileUploader = new FileUpload(app._appConfig.uploadDir, app._appConfig.maxUploadSize);
			fileUploader.setUploadItems(request);
		}

		// Multi-row mode (isSingle 0) needs a configured max_rows other than 1 and either no
		// action_mode or work_with 1; a configured max_rows of 1 always gives single mode.
		if (app._appConfig.max_rows != 1 && (action_mode == null || work_with == 1)) {
			isSingle=0;
		}else{
			isSingle=1;
		}
		// Ajax forms are switched off for work_with 2 in single-row mode and whenever the object
		// locations contain a redirect.
		if(work_with==2 && isSingle == 1){
			ajaxForm=0;
		}
		
		if(MntUtil.containsRedirect(app._objectLocations)){
			ajaxForm=0;
		}
		
		// An AJAX request looks up one field by its name, with any "val_" prefix removed. For
		// relations LS, NS, RG and NR, the text up to the last space becomes val_strPredix and
		// only the last word is searched: "New York" gives prefix "New " and value "York". The
		// field is then searched with relation "SW" and sorted ascending, and the method returns
		// before access rights and maintainer setup run.
		if(MrcMethod.getParamValue(req,"AJAX","N").equals("Y")){
			requestType=1;
			String ajaxfldname=MrcMethod.getParamValue(req,"AJAXFIELD","");
			if(ajaxfldname.startsWith("val_")){ 
				ajaxfldname=ajaxfldname.substring(4);
			}
			AppField fld=MrcMethod.getFieldByName(myAppFields,ajaxfldname);
			String ajaxfldvalue=MrcMethod.getParamValue(req,"val_"+ajaxfldname,"").trim();
			String ajaxfldrls=MrcMethod.getParamValue(req,"rls_"+ajaxfldname,"").trim();
			// The lookup is armed only when ajaxitems and advanced search are both enabled and the
			// field is not a calculated field, unless it is a simple calculation.
			if(app._appConfig.ajaxitems>0 && advancedSearch >0 && (!fld.isCalc || fld.isSimpleCalc)){
				if(ajaxfldrls.equals("LS") || 
					ajaxfldrls.equals("NS") || 
					ajaxfldrls.equals("RG") || 
					ajaxfldrls.equals("NR") 
				){
					int pos=ajaxfldvalue.lastIndexOf(" ");
					if(pos>0){
						fld.val_strPredix=ajaxfldvalue.substring(0,pos+1);
						ajaxfldvalue=ajaxfldvalue.substring(pos+1).trim();
					}
				}
				fld.isAjax=true;
				fld.sortType="ASC";
				fld.setVal_str1(ajaxfldvalue==null?"":ajaxfldvalue);
				fld.setVal_str(fld.val_str1);
				fld.rls_str="SW";
				ajaxField=fld;
				sort_column=fld.name;
			}
			return;
		}		

		setAccessAbility(app._appConfig.allow_add,app._appConfig.allow_update,app._appConfig.allow_delete,app._appConfig.allow_copy,app._appConfig.allow_view);
		setMaintainerProps(req,res);

	}

	/**
	 * Each flag string goes through Integer.parseInt, so a non-numeric configuration value throws
	 * NumberFormatException here.
	 */
	public void setAccessAbility(String add,String update,String delete,String copy,String view){
		setAccessAbility(Integer.parseInt(add),Integer.parseInt(update),Integer.parseInt(delete),Integer.parseInt(copy),Integer.parseInt(view));
	}
	
	/**
	 * work_with 3 sets every right to 2, which checkAccessibility treats as denied; otherwise the
	 * given values apply unchanged.
	 */
	public void setAccessAbility(int add,int update,int delete,int copy,int view){
		if(work_with == 3){
			allow_view=2;
			allow_copy=2;
			allow_dlt=2;
			allow_upd=2;
			allow_add=2;
		}	else {
			allow_add=add;
			allow_upd=update;
			allow_dlt=delete;
			allow_copy=copy;
			allow_view=view;
		}
	}
	
	/**
	 * Needs an action_mode of at least two characters; setMaintainerProps calls it only for
	 * lengths above 2. A second character 'R' sets one_step. A second character '_' sets
	 * switch_mode and, outside add mode while _queryto_update is still set, switches to first
	 * letter + "VK" when any key field arrives in the request. For example, "U_R" becomes "UVK".
	 * The flag is cleared so the switch happens once, and the result reports whether it did.
	 */
	public boolean setActionmode(HttpServletRequest req,HttpServletResponse res) {
		boolean doswitch=false; 
		char c0=action_mode.charAt(0);
		char c1=action_mode.charAt(1);
		if(c1=='R'){
			one_step=true;
		}else if(c1=='_'){
			switch_mode=true;
			if (c0 != 'A' && _queryto_update) {
				_queryto_update = false; 
				Iterator iter=myAppFields.iterator(); 
				while(iter.hasNext()){
					AppField fld = (AppField)iter.next(); 
					if (fld.isKey) {
						if (MrcMethod.getParamValue(req, fld.name,
								null, true) != null) {
							doswitch = true; // get record by key value
							action_mode=c0+"VK";
							break;
						}
					}
				}
			}			
		}
		mode1=action_mode;
		actionmode.setAction_Modes(actionmode.getUpdateAction(action_mode),"UR");					
		return doswitch;
	}

	public boolean checkAccessibility() {
	
		// A denied add is reported only when userAction is 55; update and delete are denied on
		// mode alone whenever their right is 2 or more. A denial sets inputOK to true, and the
		// return value is inputOK, so it is also true if inputOK was already set.
		if (actionmode.action_mode.startsWith("A") && allow_add >= 2 && userAction== 55) {
			errMsg.setRuntimemsg("not-authorized-to-add","Not authorized to add.");
			inputOK = true;
		}else if (actionmode.action_mode.startsWith("U") && allow_upd >= 2) {
			errMsg.setRuntimemsg("not-authorized-to-update","Not authorized to update.");
			inputOK = true;
		}else if (actionmode.action_mode.startsWith("D") && allow_dlt >= 2) {
			errMsg.setRuntimemsg("not-authorized-to-delete","Not authorized to delete.");
			inputOK = true;
		}
		return inputOK;
	}

	/**
	 * Reads the redirect targets and act_rule, sizes row_Vector to max_rows, and chooses mode1. An
	 * incoming action_mode longer than 2 goes through setActionmode. Otherwise the default mode's
	 * first letter gives "UVK" or "DVK" when that right is below 2, and "AUR" in every other case.
	 * _queryto_update ends up true only if setActionmode switched to a key lookup.
	 */
	void setMaintainerProps(HttpServletRequest req,HttpServletResponse res){
		add_redir = MrcMethod.getParamValue(req,"add_redir","");
		upd_redir = MrcMethod.getParamValue(req,"upd_redir","");
		dlt_redir = MrcMethod.getParamValue(req,"dlt_redir","");
		all_redir = MrcMethod.getParamValue(req,"all_redir","");
		act_rule = MrcMethod.getParamValue(req,"act_rule",app._appConfig.act_rule);
		row_Vector = new Vector[max_rows];
		default_mode=app._appConfig.default_mode;
		_queryto_update=app._appConfig.queryto_update;
		_goto_add=app._appConfig.goto_add;

		boolean doswitch=false; 
		// act_rule keeps only 0 or 2, so 1 becomes 0; act_rule1 starts as a copy that
		// setEditablFields may clear.
		if(act_rule!=0 && act_rule!=2)act_rule =0;
		act_rule1=act_rule;
		char cmode=app._appConfig.default_mode.charAt(0);
		if(action_mode!=null && action_mode.length()>2){
			mode1=action_mode;
			doswitch=setActionmode(req,res);					
		} else if(cmode=='U' && app._appConfig.allow_update<2){
			mode1="UVK";					
		} else if(cmode=='D' && app._appConfig.allow_delete<2){
			mode1="DVK";					
		} else {
			mode1="AUR";
		}
		_queryto_update=doswitch;
		
		// For a linked call (slnk above 0) outside work_with 1, a mode whose second letter is not
		// 'V' runs one_step. mode1 takes the raw action_mode, which may be null, and caching is
		// disabled on the response.
		if(slnk>0 && work_with!=1){
			if(action_mode!=null && action_mode.length()!=0 && action_mode.length()>2){
				if(action_mode.charAt(1)!='V')one_step=true; // direct
			}
			mode1=action_mode;
			MrcMethod.setNoCache(res);
		}
		// With delete confirmation configured, a delete mode always runs one_step.
		if(!one_step && app._appConfig.delete_confirm>0){
			if(mode1!=null && mode1.startsWith("D")) one_step=true;
		}
	}

	public boolean getAuthorized() {
		return authorized;
	}

	public int getAct_rule() {
			return act_rule;
	}
	public int getOne_step() {
			return one_step?1:0;
	}

	public int getRecpos() {
		return recpos;
	}

	public int getMax_rows() {
		return max_rows;
	}
	
	public String getAdd_redir() {
		return add_redir;
	}
	public String getUpd_redir() {
		return upd_redir;
	}
	public String getDlt_redir() {
		return dlt_redir;
	}
	public String getAll_redir() {
		return all_redir;
	}
	public int getSlnk() {
		return slnk;
	}
	
	public int getDebug() {
		return debug;
	}
	public int getPreview() {
		return preview;
	}

	public String getPageName() {
		return pageName;
	}

	public String getPageName1() {
		return pageName1;
	}



	public String getActionmode() {
		return actionmode.getRadionButtons();
	}
	
	/**
	 * JSP-style boolean: an empty string for 0 and "true" for anything else.
	 */
	public String getByjava() {
		return byjava==0? "" : "true";
	}
	
	public int getAllow_add() {
		return allow_add;
	}
	public int getAllow_upd() {
		return allow_upd;
	}
	public int getAllow_dlt() {
		return allow_dlt;
	}
	public int getAllow_copy() {
		return allow_copy;
	}
	public int getAllow_view() {
		return allow_view;
	}
	public String getAction_mode() {
		return action_mode==null?"":action_mode;
	}
	public int getPageNum() {
		return pageNum;
	}
	public int getTotal_pages() {
		return total_pages;
	}
	public int getTotal_rows() {
		return total_rows;
	}
	public int getWork_with() {
		return work_with;
	}
	public int getAdvancedSearch() {
		return advancedSearch;
	}
	public int getAdvancedOptions() {
		return advancedOptions;
	}
	public int getAdvancedSort() {
		return advancedSort;
	}
	/**
	 * Reports 2 for both a new sort and a kept sort, matching the resort value that keeps the sort
	 * on the next request.
	 */
	public int getResort() {
		return (resort||keepsort)?2:0;
	}
	
	public String getSort_type() {
		return sort_type;
	}
	public String getSort_column() {
		return sort_column;
	}	
	
	public String getImg_end() {
		return getButtonImage("end");
	}

	public String getImg_next() {
		return getButtonImage("next");
	}
	public String getImg_prev() {
		return getButtonImage("prev");
	}
	public String getImg_top() {
		return getButtonImage("top");
	}

	/**
	 * top, prev, next and end map to the active or inactive image according to the matching btn_
	 * flag; asc and desc map to their images; any other name is returned unchanged.
	 */
	String getButtonImage(String name) {
	
		if (name.equals("top")) {
			name=btn_top?app._appConfig.img_atop:app._appConfig.img_dtop;
		}else if (name.equals("prev")) {
			name=btn_prev?app._appConfig.img_aprev:app._appConfig.img_dprev;
		}else if (name.equals("next")) {
			name=btn_next?app._appConfig.img_anext:app._appConfig.img_dnext;
		}else if (name.equals("end")) {
			name=btn_end?app._appConfig.img_aend:app._appConfig.img_dend;
		}else if (name.equals("asc")) {
			name=app._appConfig.img_asc;
		}else if (name.equals("desc")) {
			name=app._appConfig.img_desc;
		}
		return name;
	}
	
	/**
	 * Only turns flags on, except that end is turned off when the row count exceeds go_lastpage,
	 * so the flags must start false. With 100 rows, recpos 40 and max_rows 20, next, end, prev and
	 * top are all on. With 45 rows and recpos 45, only prev and top are on.
	 */
	public void setButtonView() {
			
		if (total_rows == recpos) {
			if (recpos > max_rows){
				btn_prev=true;
				btn_top=true;
			}
		} else {
			if (total_rows > recpos) {
				btn_next=true;
				btn_end=true;
				if (recpos > max_rows){
					btn_prev=true;
					btn_top=true;
				}
				if (total_rows > app._appConfig.go_lastpage) btn_end=false;
			}
		}
	}
	
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setDebugInfo(String debugInfo) {
		this.debugInfo = debugInfo;
	}
	
	/**
	 * @return the formated error message retriviing from the error object
	 */
	public String getDebugInfo() {
		// Rebuilds debugInfo, replacing any value given to setDebugInfo, and wraps it around the
		// debug text only when errMsg has some; otherwise it returns an empty string.
		String msg=errMsg.getDebugmsg();
		if(msg==null) {
			msg="";
		}else {	
			debugInfo="<br>******"+appName+" Debug Infomation:<br><br>";
			debugInfo+="datasource="+dsName;
			debugInfo+=" defined in the file<b> mrc-spring-context.xml</b></br>";
			msg=debugInfo+msg+"<br>******End debug information";
		}
		return msg;
	}
	
	/**
	 * @return the formated catched message retriviing from the error object
	 */
	public String getCatchedInfo() {
		// Returns an empty string when errMsg holds no caught text, otherwise the text with a
		// header and footer.
		String msg=errMsg.getCatchedmsg();
		if(msg==null) {
			msg="";
		}else {	
			msg="<br>******"+appName+" Catched Infomation:<br><br>"+msg+"<br>******End Catched information";
		}
		return msg;
	}
	
	/**
	 * These return the application's own list and arrays, not copies, so changes made through them
	 * are seen by every page of the application.
	 */
	public List sqlFiles() { return app.sqlFiles;}
	public String[] sqlJoins() { return app.sqlJoins;}
	public String[][] sqlWhereArrary() { return app.sqlWhere;}
	public String sqlJoinType() { return app.sqlJoinType;}

	/**
	 * set the input fields user values
	 */
	public int get_SetUserInputValues1(int func){
		// Reads the raw value and the "val_" search value of every field. The result counts how
		// many of these parameters were present, up to two per field. Auto-sequence key fields
		// (sequence 0, key, datatype 1) take sessionID when secureby is 1 and userName when
		// secureby is 2, whatever the request sent. Ordinary fields get their relation from "rls_"
		// in upper case, and IN or NN sets the search value to "*NULL". An AJAX field keeps the
		// value prepared in setProperties and accepts only CT or MS from the request.
		if (requestType == 1) {

		}
		String paramName=null;
		String temp=null;

		int count=0;
		Iterator iter=myAppFields.iterator(); 
		while(iter.hasNext()) {
			AppField fld=(AppField)iter.next();
			paramName = fld.name;

			temp = MrcMethod.getParamValue(request,paramName,null);
			if (temp != null) count++;
			if (fld.sequence == 0 && fld.isKey && fld.datatype == 1) // auto
			// sequence
			{
				if (app._appConfig.secureby == 1) {
					temp = sessionID;
				} else if (app._appConfig.secureby == 2) {
					temp = userName;
				}
			}
			fld.setValue1 (temp==null?"":temp);
			fld.setValue (fld.value1);

			fld.caseSensitive=caseSensitive;
			paramName = "val_" + fld.name;
			temp = MrcMethod.getParamValue(request,paramName,null);
			if (temp != null) count++;
			if(!fld.isAjax){ 	
				fld.setVal_str1(temp==null?"":temp);			

				temp = MrcMethod.getParamValue(request,"rls_"+fld.name,null);
				fld.rls_str = (temp==null || temp.trim().length() == 0) ? "" : temp.trim().toUpperCase();
				if (fld.rls_str.equals("IN") || fld.rls_str.equals("NN")) fld.setVal_str1("*NULL");
			}else{
				temp = MrcMethod.getParamValue(request,"rls_"+fld.name,null);
				if(temp!=null && (temp.equals("CT") || temp.equals("MS"))) {
					fld.rls_str=temp;
					if(temp.equals("MS"))	fld.val_str=fld.val_str+"*";
				}
			}
			fld.setVal_str(fld.val_str1);
		}
	
		return count;
	}
	
	/**
	 * set the input fields user values
	 */
	public int get_SetUserInputValues(){
		return setEditablFields();
	}
		
	/**
	 * sets the editable fields values 
	 * returns number of editable fields with values and sets AC rule flag
	 * 
	 **/ 
	public int setEditablFields(){
		// Example rules for act_rule 2. "N" fields clear act_rule1 when not edited, when blank for
		// a non-numeric type, or when 0 or blank for a numeric type. Numeric "G" fields clear it
		// when not edited or when at or below 0. Numeric "L" fields clear it when not edited or
		// when at or above 0. Unparsable numbers never clear it.
		int count=0;
		String temp;
		Iterator iter=myAppFields.iterator(); 
		while(iter.hasNext()) {
			AppField fld=(AppField)iter.next();
			temp = MrcMethod.getParamValue(request,fld,fld.name);

			// An upload path is cut from its first separator onward when the separator is not the
			// first character: with "\" as separator, "C:\dir\f.txt" keeps "\dir\f.txt".
			if (fld.isUploadField() && temp != null) {
				String sep=File.separator;
				int pos=temp.indexOf(sep);
				if(pos>0) temp = temp.substring(pos);
			}
			if (fld.sequence == 0 && fld.isKey && fld.datatype == 1) // auto
			// sequence
			{
				if (app._appConfig.secureby == 1) {
					temp = sessionID;
				} else if (app._appConfig.secureby == 2) {
					temp = userName;
				}
			}
			fld.setValue1(temp);

			// Non-editable fields take the request value as is and never count.
			if (!fld.isEditable) {
				fld.setValue(fld.value1);
			}else {
	
				// An unchecked checkbox or radio sends no parameter, so with an action_mode it is
				// read as an empty value rather than as absent.
				if ((fld.isCheck || fld.isRadio)&& temp==null && action_mode!=null) temp="";
				
				if (action_mode != null){
					// Audit-style fields filled by getVarValue ignore user input and keep value1
					// only when no value is produced; in add mode ("AUR"), other empty fields take
					// their default value.
					if (fld.editByVar != null){
						temp=getVarValue(fld);
						if(temp==null)temp=fld.value1;
					}else if(action_mode.equals("AUR")&& (temp==null||temp.length()==0))temp=fld.defaultValue;
				} 
				// A field counts as input when a value arrived or when it is flagged autoSeq0, and
				// every counted field is marked toEdit.
				if(temp != null) fld.isInput=true;
				else if(fld.autoSeq0) fld.isInput=true;
			
				if(fld.isInput) {
					count++;
					fld.toEdit = true;
				}
				fld.setValue(temp);
				
				if (act_rule == 2) {
					if (fld.userDef.equals("N")) {
					
							if (!fld.toEdit || (fld.datatype != 0 && fld.value.trim().length() == 0)
									|| (fld.datatype == 0 && doubleValueValidate(fld.value,0))) {
							    act_rule1 = 0;// required and auto seq
								continue;
							}
							
					} else if (fld.userDef.equals("G") && fld.datatype == 0) {
						if (!fld.toEdit || doubleValueValidate(fld.value,-1)){
						    act_rule1 = 0;
							continue;							
						}
						
					} else if (fld.userDef.equals("L") && fld.datatype == 0) {
						if (!fld.toEdit || doubleValueValidate(fld.value,1)) act_rule1 = 0;
						continue;							
					}
				}				
			}
		}
		return count;
	}
	
	/**
	 * Null or blank text is treated as "0"; unparsable text returns false. dd 0 tests for zero, a
	 * positive dd for at least 0, a negative dd for at most 0. For example, " " with 0 gives true,
	 * "-3" with -1 gives true, and "abc" gives false.
	 */
	boolean doubleValueValidate(String valstr, int dd){
		double val=0;
	   if(valstr != null && valstr.trim().length() != 0 ){
		   valstr=valstr.trim();
	   }
	   else{
		   valstr="0";
	   }

	   try {
			val = Double.parseDouble(valstr);
		} catch (NumberFormatException e) {
		     return false;
		}
		if (dd == 0) {
			return val == 0;
		}else if(dd>=0){
		  	return val >= 0;
		}else{
		   	return val <= 0;
		}
	}

		
	/**
	 * Picks the value from the keyword in editByVar[2]. Add modes check the ADD keywords and then
	 * the MDF ones, and update modes check the CHG keywords and then the MDF ones; a match in the
	 * second chain replaces the first. User keywords give userName, program keywords give appName,
	 * and date and time keywords give the current value. Other modes return null.
	 */
	String getVarValue(AppField fld){  
		String[] desc_name_keyw= fld.editByVar;
		int dtype=fld.datatype;
		String result=null;

		int type1=app.datetime.getDatetimeType(desc_name_keyw[2],dtype,fld.length,0);
		if(action_mode.startsWith("A")){
			if (desc_name_keyw[2].startsWith(DescContains.KW_ADDUSER)) {
				result = userName;
			} else if (desc_name_keyw[2].startsWith(DescContains.KW_ADDDATE)) {
				// When the keyword's datetime type is 29, the current date is formatted with the
				// field's DB date pattern instead of the default datetime.
				if (type1 == 29) {
					result =FormatDate.formatByPattern(new Date(),fld.dBDatePattern);
				}else{
					result = app.datetime.getDefaultDatetime(null,
							24, app.datetime
									.getDatetimeType(desc_name_keyw[2],dtype,fld.length,0), app._h_offset);
				}
			} else if (desc_name_keyw[2].startsWith(DescContains.KW_ADDTIME)) {
				result = app.datetime
						.getDefaultDatetime(null, 30,
								app.datetime.getDatetimeType(desc_name_keyw[2],dtype,fld.length,1), app._h_offset);
			} else if (desc_name_keyw[2].startsWith(DescContains.KW_ADDPGM)) {
				result = appName;
			}
			if (desc_name_keyw[2].startsWith(DescContains.KW_MDFUSER)) {
				result = userName;
			} else if (desc_name_keyw[2].startsWith(DescContains.KW_MDFDATE)) {
				if (type1 == 29) {
					result =FormatDate.formatByPattern(new Date(),fld.dBDatePattern);
				}else{
					result = app.datetime.getDefaultDatetime(null,
							24, app.datetime
									.getDatetimeType(desc_name_keyw[2],dtype,fld.length,0), app._h_offset);
				}
			} else if (desc_name_keyw[2].startsWith(DescContains.KW_MDFTIME)) {
				result = app.datetime
						.getDefaultDatetime(null, 30,
								app.datetime.getDatetimeType(desc_name_keyw[2],dtype,fld.length,1), app._h_offset);
			} else if (desc_name_keyw[2].startsWith(DescContains.KW_MDFPGM)) {
				result = appName;
			}
			
		}else if(action_mode.startsWith("U")){
			if (desc_name_keyw[2].startsWith(DescContains.KW_CHGUSER)) {
				result = userName;
			} else if (desc_name_keyw[2].startsWith(DescContains.KW_CHGDATE)) {
				if (type1 == 29) {
					result =FormatDate.formatByPattern(new Date(),fld.dBDatePattern);
				}else{
					result = app.datetime.getDefaultDatetime(null,
							24, app.datetime
									.getDatetimeType(desc_name_keyw[2],dtype,fld.length,0), app._h_offset);
						}
			} else if (desc_name_keyw[2].startsWith(DescContains.KW_CHGTIME)) {
				result = app.datetime
						.getDefaultDatetime(null, 30,
								app.datetime.getDatetimeType(desc_name_keyw[2],dtype,fld.length,1), app._h_offset);
			} else if (desc_name_keyw[2].startsWith(DescContains.KW_CHGPGM)) {
				result = appName;
			}
			if (desc_name_keyw[2].startsWith(DescContains.KW_MDFUSER)) {
				result = userName;
			} else if (desc_name_keyw[2].startsWith(DescContains.KW_MDFDATE)) {
				if (type1 == 29) {
					result =FormatDate.formatByPattern(new Date(),fld.dBDatePattern);
				}else{
					result = app.datetime.getDefaultDatetime(null,
							24, app.datetime
									.getDatetimeType(desc_name_keyw[2],dtype,fld.length,0), app._h_offset);
						}
			} else if (desc_name_keyw[2].startsWith(DescContains.KW_MDFTIME)) {
				result = app.datetime
						.getDefaultDatetime(null, 30,
								app.datetime.getDatetimeType(desc_name_keyw[2],dtype,fld.length,1), app._h_offset);
			} else if (desc_name_keyw[2].startsWith(DescContains.KW_MDFPGM)) {
				result = appName;
			}
		}

		return  result;
	}	

	/**
	 * Normalises the mode before a maintenance action. A mode switch or a timeout (action 3)
	 * forces the first letter + "VK", so "U_R" becomes "UVK". A missing action_mode falls back to
	 * default_mode.
	 */
	public void prepareToStartMaintainer() {
	// if switch mode only or timeout (one-step srnk outside)
	if (switch_mode|| action == 3) {
		default_mode = "" + action_mode.charAt(0);
		mode1=default_mode +"VK";
		action_mode=mode1;
	} else { // reset mode
		if (action_mode == null) {
			actionmode.setDefaultAction_Modes(default_mode);
			mode1=""+default_mode.charAt(0) +"VK";
		}else if (action == 3)  {
			actionmode.setAction_Modes(actionmode.getUpdateAction(action_mode),"VK");
			mode1=""+action_mode.charAt(0) +"VK";
		}
	}	
	
	// For any action above 3, the action is recomputed from the mode; action 55 with no mode first
	// adopts mode1.
	if((action==55 || action_mode != null) && action > 3 ){
		if(action==55 && action_mode==null) action_mode=mode1; 
		action=actionmode.getUpdateAction(action_mode);		
	}

	isReadE=1;
	// Reads as (action 1 to 3) or (not one_step and action above 4), so action 4 never restores
	// state. Saved statements and rows are looked up under the same key that putValuesToSession
	// writes. Without a saved first statement, the action falls back to 0 and fresh arrays are
	// made.
	if(action>0 && action<4 || !one_step && action>4 ){
		recpos = MrcMethod.getParamValue(request,"recpos",0);
		// read sessioned sql statements
		sqlStatement = 
			(String[])MrcMethod.getValueFromSession(session,page_prefix+"sqlStatement_"+MrcMethod.getKeyValueString(app.keyFieldName1,0));
		row_Vector = 
			(Vector[])MrcMethod.getValueFromSession(session,page_prefix+"row_Vector_"+MrcMethod.getKeyValueString(app.keyFieldName1,0));
		if (sqlStatement == null || sqlStatement[0]==null || sqlStatement[0].length() == 0) {
			action=0;
			sqlStatement = new String[app.numOfTable+1];
			row_Vector = new Vector[max_rows];
		}

	}
}



/**
 * Action 0 starts a new load. It applies the requested sort to the matching column, or the key
 * fields' default order when no sort is requested (any keysortType not starting with "A" sorts
 * descending). It resets recpos and counts records unless startup data is suppressed or the
 * request is AJAX. Any other action restores the query, lists, fields, sort and paging from the
 * session and recounts with the saved query.
 */
public void prepareToStartRetrieval(Retrieval rtrvl) {
	// action=0 start to load reocrd 
	// postion
	if (action == 0) { // new request or refresh only
		// An AJAX lookup is sorted like a new sort request, on the column setProperties chose.
		if(requestType==1) resort=true;

		Iterator iter=myAppFields.iterator(); 
		while(iter.hasNext()) {
	          AppField fld=(AppField)iter.next(); 

		      if(resort||keepsort) {
		          if (sort_column.equals(fld.name)) {
			          	fld.sortType = sort_type;
						if (sort_type.startsWith("A")){
							fld.asc_sort = true;
						}else if (sort_type.startsWith("D")){
							fld.desc_sort = true;
						}
					} 		      
		      }else{
				  if (fld.isKey){ // the default sort 
						if (fld.keysortType.startsWith("A")){
							fld.asc_sort = true;
						}else{
							fld.desc_sort = true;
						}
			      }
		      }
		}
		recpos=0;
		
		if (requestType != 1) {
			boolean suppressData = Utils.suppressData(request,app._appConfig.suppressDataOnStartup);
			if (!suppressData) {
				total_rows = rtrvl.getRecordCount();
			} 
		}

	}else{ /*recall(action==2) or next(action>0)*/
		debug =  (Integer) MrcMethod.getValueFromSession(session,page_prefix+"debug");
		preview = (Integer) MrcMethod.getValueFromSession(session,page_prefix+"preview");
		lastQueryStmt = (String) MrcMethod.getValueFromSession(session,page_prefix+"lastQueryStmt");
		filterRecord1 = (List) MrcMethod.getValueFromSession(session,page_prefix+"filterRecord1");
		records1 = (List) MrcMethod.getValueFromSession(session,page_prefix+"records1");
		total_rows = rtrvl.getRecordCount(lastQueryStmt);
		sort_column = (String) MrcMethod.getValueFromSession(session,page_prefix+"sort_column");
		sort_type = (String) MrcMethod.getValueFromSession(session,page_prefix+"sort_type");
		myAppFields = (List) MrcMethod.getValueFromSession(session,page_prefix+"myAppFields");
		pageName = (String) MrcMethod.getValueFromSession(session,page_prefix+"pageName");
		pageName1 = (String) MrcMethod.getValueFromSession(session,page_prefix+"pageName1");
		max_rows =(Integer) MrcMethod.getValueFromSession(session,page_prefix+"max_rows");
	}
	
	if (reloaded) {
		recpos = 0;
	}else{
		recpos = MrcMethod.getRecPos(action,recpos,max_rows,total_rows);
	}

	// max_rows must be nonzero here. With recpos 40 and max_rows 20, pageNum is 2 + 1 = 3, and
	// recpos 45 gives 2 + 2 = 4. With 45 rows, total_pages is 2 + 1 = 3.
	pageNum = recpos / max_rows + (recpos % max_rows == 0 ? 1 : 2);
	total_pages = total_rows / max_rows
			+ (total_rows % max_rows == 0 ? 0 : 1);
	rtrvl.setVars();
}

/**
 * Stores what prepareToStartMaintainer reads back. A mode whose second letter is '_' is stored as
 * its first letter + "UR" when one_step, or + "VK" otherwise, so "A_R" without one_step becomes
 * "AVK". The arrays are stored as clones, new arrays sharing their elements, so later slot changes
 * on this page do not alter the saved copies.
 */
public void putValuesToSession() {

	
	if(mode1!=null && mode1.charAt(1)=='_'){
		mode1=mode1.charAt(0)+(one_step?"UR":"VK");
	}
	MrcMethod.putValueToSession(session,page_prefix+"mode", mode1);
	MrcMethod.putValueToSession(session,page_prefix+"recpos", new Integer(recpos));
	MrcMethod.putValueToSession(session,"sid", userName);

	MrcMethod.putValueToSession(session,page_prefix+"sqlStatement_"
	+ MrcMethod.getKeyValueString(app.keyFieldName1,0),(String[])sqlStatement.clone());
	MrcMethod.putValueToSession(session,page_prefix+"row_Vector_"
	+ MrcMethod.getKeyValueString(app.keyFieldName1,0),(Vector[])row_Vector.clone());
}

/**
 * Stores what setRefreshProperties and the restore branch of prepareToStartRetrieval read back
 * under page_prefix keys. An slnk of 1 is stored as 3, so a refresh restores 3. "sid" is stored
 * without the prefix and is shared by all pages in the session.
 */
public void putValuesToSession1() {

		MrcMethod.putValueToSession(session,page_prefix+"debug", new Integer(debug));
		MrcMethod.putValueToSession(session,page_prefix+"slnk", new Integer(slnk==1?3:slnk));
		MrcMethod.putValueToSession(session,page_prefix+"recpos", new Integer(recpos));
		MrcMethod.putValueToSession(session,page_prefix+"work_with", new Integer(work_with));
		MrcMethod.putValueToSession(session,page_prefix+"sort_column", sort_column);
		MrcMethod.putValueToSession(session,page_prefix+"sort_type", sort_type);
		MrcMethod.putValueToSession(session,page_prefix+"preview", new Integer(preview));
		MrcMethod.putValueToSession(session,page_prefix+"pageName", pageName);
		MrcMethod.putValueToSession(session,page_prefix+"pageName1", pageName1);
		MrcMethod.putValueToSession(session,page_prefix+"total_rows", new Integer(total_rows));
		MrcMethod.putValueToSession(session,page_prefix+"max_rows", new Integer(max_rows));
		MrcMethod.putValueToSession(session,page_prefix+"lastQueryStmt", lastQueryStmt);
		MrcMethod.putValueToSession(session,"sid", userName);
		MrcMethod.putValueToSession(session,page_prefix+"filterRecord1", filterRecord1);
		MrcMethod.putValueToSession(session,page_prefix+"records1", records1);
		MrcMethod.putValueToSession(session,page_prefix+"myAppFields", myAppFields);

	}

	public void setDropdown(List Fields) {
	}
	
	/**
	 * Returns the field's dropdown list, or an empty string when the field is not in the list or
	 * its dropdown text is blank.
	 */
	public String dropdownValue(String name, List Fields) {
		AppField fld=AppField.appFieldFromList(name,Fields);
		return fld!=null && fld.dropdownList.trim().length()!=0?fld.dropdownList:"";		
	}
	
	
	public String getrefreshSelections(){
	
		return "false";
	}
	
	/**
	 * With a non-empty locale, the message is translated through localeMsg and recorded under
	 * "nokey"; a null or empty locale records the key with the default text.
	 */
	public void setLocaleMsg(String key, String dftmsg) {
		if (getLocale() != null && getLocale().length() > 0) {
			String msg = localeMsg
			.appMsg(key, dftmsg, getLocale(), "");
			errMsg.setRuntimemsg("nokey",msg);
		}else{
			errMsg.setRuntimemsg(key, dftmsg);
		}
		
	}
	
	
	public CommonConfig getConfig() {
		return config;
	}
	
	public void setConfig(CommonConfig config) {
		this.config = config;
	}
	

}

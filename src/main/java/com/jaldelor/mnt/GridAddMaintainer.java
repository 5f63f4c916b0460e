/*
 * Servlet-side base for grid pages that add records. getRequests prepares each request: it sets up
 * the Visitor, chooses the session data source and work library, enforces login, and copies
 * paging, locale and display options from request parameters and app config into PageAttr. Its
 * return value tells the caller what to do next: null means go on and render, "" means a reply was
 * already written after a config reload, "redirected" means a redirect was sent, and any other
 * text is a finished help page. The workflow methods run WorkflowUtil once per grid record,
 * passing no original row.
 */
package com.jaldelor.mnt;

import com.jaldelor.http.LocaleMsg;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.mnt_upload.UploadUtil;
import com.jaldelor.model.CommonConfig;
import com.jaldelor.model.MobileConfig;
import com.jaldelor.model.PageAttr;
import com.jaldelor.parms.GenerateHTML;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.util.ClientInfo;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.Utils;
import com.jaldelor.workflow.WorkflowUtil;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class GridAddMaintainer extends GridMaintainer
{
	private static final long serialVersionUID = 1L;
	private static final Logger log = LogManager.getLogger(GridAddMaintainer.class);

	public GridAddMaintainer() { }

	@Override
	public void setServletContext(ServletContext context)
	{
		super.setServletContext(context);
	}

	@Override
	public void init()
	{
		super.init();	
	}

	/**
	 * Call order matters: the init check comes first, then the data source, then login, then the
	 * dynamic data source check, and only after these do the page settings get filled in.
	 */
	@Override
	protected String getRequests(HttpServletRequest req, HttpServletResponse res, PageAttr attr)
	{
		attr.init = UploadUtil.getRequestParam(req, "init", 0);
		// init=2 resets the page maker, reloads app config and answers with a plain text line, so
		// "" is returned and nothing more is rendered.
		if ( attr.init == 2 )
		{
			PageMaker.reset();
			loadAppConfig(null, null);
			String msg = _appName + ": Reloaded app config by init=2";
			log.debug(msg);
			Util.sendStringToHttpRequester(res, msg, true);
			return "";
		}
		
		Util.setDefaultlocale(req, _appConfig.defaultLanguage);
		Visitor visitor   = getVisitor(req);
		visitor.setLibrary(_library);
		visitor.setAppName(_appName);
		visitor.setContextRealPath(_appConfig.contextRealPath);

		// Check if multiple datasource should be checked and it is not exclusive application 
		String sessionDatasource = Utils.getSessionString(req, "sessionDatasource", null);
		// A data source stored in the session is used only when the app takes dynamic data sources
		// and is not excluded from them.
		if(sessionDatasource != null && _mrcDatasource.isDynamicDatasource() && !_mrcDatasource.isAppExcluded()) {
			attr.sessionDataSource = sessionDatasource;
		}
		visitor.setDatasourceType(_appConfig.datasourceType);

		attr.sessionLib = visitor.getSessionLib();
		attr.setWorkLib(attr.sessionLib, _library);
		// The resolved work library is also copied into the shared app config, so later code
		// reading _appConfig sees it.
		_appConfig.workLib = attr.getWorkLib();

		String vsesDs = visitor.getSessionDs();
		// A non-blank session data source on the visitor overrides the earlier choice; for a
		// licensed embedded DB the licensed data source and db type are used instead.
		if ( vsesDs != null && vsesDs.trim().length() > 0 )
		{
			if ( CheckEmbedded.licenseDB(_library, _appName) )
			{
				attr.sessionDataSource = visitor.getSessionDsLicensed();
				( _appConfig).dbtype = visitor.getDbtypeLicensed();
			}
			else
			{
				attr.sessionDataSource = vsesDs;
				( _appConfig).dbtype = visitor.getDbtype();
			}
		}
		_appConfig.sessionDataSource = attr.sessionDataSource;
		attr.setGoogleMapKey(_appConfig.googleMapKey);
		
		attr.requestType = UploadUtil.getRequestParam(req, "reqtype", 0);
		HttpSession ses = req.getSession();
		// Only request type 0 goes through the login check; other request types skip it.
		if( attr.requestType == 0)
		{
			String loginUrl = ilogin.checkLogin(req, visitor);
			if( (loginUrl != null) )
			{
				try
				{
					// Library and mobile config are stored in the session before redirecting so
					// the login page can use them.
					ses.setAttribute( "ses-key-library", _library );
					MobileConfig mobconf = _appConfig.mobileConfig;
					ses.setAttribute( "mobile-conf-key", mobconf);
					res.sendRedirect(loginUrl);
				}
				catch ( IOException ex )
				{
					log.error("Failed to redirect to the login URL at " + loginUrl, ex);
				}
				// "redirected" is returned even when sendRedirect threw, so the caller stops in
				// both cases.
				return "redirected";
			}
		}
		
		// dynamic db check via session
		sessionDatasource = Utils.getSessionString(req, "sessionDatasource", null);
		// With dynamic data sources on, an entry URL set and no session data source yet, the user
		// is sent to the entry URL to pick one.
		if( _mrcDatasource.isDynamicDatasource() && !_mrcDatasource.isAppExcluded() && !_mrcDatasource.getEntry_url().isEmpty() && sessionDatasource == null ) {
			try {
				res.sendRedirect(_mrcDatasource.getEntry_url());
			}
			catch ( IOException ex ) {
				log.error("Failed to redirect to dynamic datasource URL at " + _mrcDatasource.getEntry_url(), ex);
			}
			return "redirected";
		}			
		
		/*
		* Log application usage for non-maintainer
		*/
		if( !isMaintainer() )
			logApp("add", getVisitor(req).getLoginUser(), "");

		attr.setMessage("");
		String localeStr = Util.locale(req);
		attr.setLocale(localeStr);
		String langRoot = Utils.langRoot(getServletContext());
		attr.localeMsg = new LocaleMsg(langRoot);
		attr.securityUser = UploadUtil.getRequestParam(req, "secuser", "");
		attr.outputBasic = UploadUtil.getRequestParam(req, "basic", 0);
		attr.setSlnk(UploadUtil.getRequestParam(req, "slnk", 0));
		attr.setPreview(UploadUtil.getRequestParam(req, "preview", 0));

		int debug = UploadUtil.getRequestParam(req, "debug", 0);
		// A request debug of 0 falls back to the configured debug level.
		if(debug == 0 && _appConfig.debug > 0) debug = _appConfig.debug;
		int help = getRequestParam(req, "help", 0);				
		// help=1 returns a parameter listing page instead of the normal page, unless common config
		// disables debug.
		if ( help == 1 && (attr.commConfig == null || attr.commConfig.getDisableDebug() == CommonConfig.DISABLE_DEBUG_NO ) )
		{
			Map<String, Object> dMap = new HashMap<String, Object>();
			dMap.put("page", attr);
			dMap.put("visitor", visitor);
			dMap.put("headerMenu", "");
			GenerateHTML parmListing = new GenerateHTML( req, res, getServletContext(), _tplDescr, attr.getAppfields(), null, this.getClass(), dMap );
			return parmListing.getHTML();
		}
		attr.setDebug(debug);
		attr.setAdvancedOptions(_appConfig.advancedOptions);
		attr.setCaseSensitive(_appConfig.caseSensitive);
		
		attr.setPageName(UploadUtil.getRequestParam(req, "pageName", ""));
		attr.setDisplayPagination(_appConfig.mobileConfig.displayPagination);
		attr.setFixedCSS(_appConfig.fixedTableHeader);
		
		int maxRows = _appConfig.max_rows;
		ClientInfo client = new ClientInfo();
		client.setContext(getServletContext());
		client.setInfo(req, _appConfig.mobileConfig);
		// The configured row limit is first adjusted for the client's device type; a max_rows
		// request value replaces it, and 0 goes back to the device value, e.g. max_rows=0 with a
		// device value of 20 gives 20.
		maxRows = _appConfig.mobileConfig.maxrowsForDevice(client.getDeviceType(), maxRows);
		attr.setMax_rows(UploadUtil.getRequestParam(req, "max_rows", maxRows));
		if(attr.getMax_rows() == 0) attr.setMax_rows(maxRows);
		attr.setAjaxForm(Utils.getAjaxFormValue(req, _appConfig, _objectLocations));
		attr.setTotal_rows(UploadUtil.getRequestParam(req, "total_rows", 0));
		attr.setPageNum(UploadUtil.getRequestParam(req, "pageNum", 1));
		attr.hideHeaderFooter = UploadUtil.getRequestParam(req, "hide_header_footer", _appConfig.hideHeaderFooter);

		// 99 is the action used when the request gives none.
		attr.userAction = getAction(req, 99);
		
		return null;
	}
	
	/**
	 * Runs the validation-location workflow once for each record, in list order.
	 */
	@Override
	public void doWorkflowValidation(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<FieldMnt> records, String actionMode)
	{
		FieldMnt fldmnt = null;
		FieldMnt origRow = null;
		int n = records.size();
		for ( int i = 0; i < n; i++ )
		{
			fldmnt = records.get(i);
			checkWorkflow(request, response, attrmnt, WorkflowUtil.CALLER_LOC_VLD, actionMode, fldmnt, null);
		}
	}
	
	/**
	 * Same loop as doWorkflowValidation, but at the workflow location the caller gives.
	 */
	@Override
	public void doWorkflow(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<FieldMnt> records, String location, String actionMode)
	{
		FieldMnt fldmnt = null;
		FieldMnt origRow = null;
		int n = records.size();
		for ( int i = 0; i < n; i++ )
		{
			fldmnt = records.get(i);
			checkWorkflow(request, response, attrmnt, location, actionMode, fldmnt, null);
		}
	}
	
	/**
	 * Builds a new WorkflowUtil for each call, with the app JSON file chosen by "M" and the
	 * current library, and runs it straight away.
	 */
	@Override
	protected void checkWorkflow(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, String location, String msgAction, FieldMnt row, FieldMnt origRow)
	{
		ServletContext context = getServletContext();
		Visitor visitor = getVisitor(request);
		
		String file = appJsonFile(request, "M");
		
		WorkflowUtil wk = new WorkflowUtil(request, response, attrmnt, context, visitor, location, file, _library, msgAction, row, origRow);
		wk.checkWorkflow();
	}
}

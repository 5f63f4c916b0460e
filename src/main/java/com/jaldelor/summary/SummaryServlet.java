/*
 * Base servlet for summary applications: it loads an application's XML config, turns each request
 * into a PageAttrRpt, builds and adjusts the summary SQL, renders the result page and records the
 * run. init() calls initialization(), which first calls the subclass's initApplicationAttributes()
 * and then loadAppConfig(), so _appName and _library must be set by then. A request handler calls
 * getRequestParmes() to fill the attributes, then setQueryObj() and setVariables() to prepare the
 * query and template data, then sendPage() to format and send the page, which ends with cleanup().
 * _appConfig is shared by all requests and is replaced whenever the config is reloaded (init=2 or
 * preview=1). Row processing uses doSummary, doAverage and fmt to build totals and trimmed text,
 * and insertDbBatch or insertDb to write summary rows.
 */
package com.jaldelor.summary;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.DbTypes;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.SpringStore;
import com.jaldelor.http.AbstractAppSecurity;
import com.jaldelor.http.AppSecurity;
import com.jaldelor.http.Constants;
import com.jaldelor.http.InputFieldEditor;
import com.jaldelor.http.LocaleMsg;
import com.jaldelor.http.MrcLastRun;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.http.security.ILogin;
import com.jaldelor.http.security.MrcLogin;
import com.jaldelor.language.TranslationStore;
import com.jaldelor.model.AbsPageAttr;
import com.jaldelor.model.AppConfig;
import com.jaldelor.model.AppConfigRpt;
import com.jaldelor.model.AppConfigSum;
import com.jaldelor.model.AppField;
import com.jaldelor.model.CommonConfig;
import com.jaldelor.model.MobileConfig;
import com.jaldelor.model.MrcDataSource;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.parms.GenerateHTML;
import com.jaldelor.report.Dropdown;
import com.jaldelor.report.FormEditorRpt;
import com.jaldelor.report.RuntimeSequence;
import com.jaldelor.report.output.FormatPageException;
import com.jaldelor.report.output.FormaterStore;
import com.jaldelor.report.output.IFormat;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.sqlstmt.dmsql.ChangeForLIBL;
import com.jaldelor.sqlstmt.dmsql.ChangeForLIBLSummary;
import com.jaldelor.sqlstmt.dmsql.SummaryInsertSql;
import com.jaldelor.util.AppLogger;
import com.jaldelor.util.AppRuntimeProperties;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.util.ClientInfo;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.PageMakerUtil;
import com.jaldelor.util.UserSessionPrivileges;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.calcite.schema.Schema;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * doPost forwards to doGet, so request handling lives in whichever doGet the concrete class
 * provides; command-line and thread runs use runCmdInit or initForThread instead of init.
 */
public abstract class SummaryServlet  extends HttpServlet
{
	private static final Logger log = LogManager.getLogger(SummaryServlet.class);
	private static final long serialVersionUID = 1L;
	protected String _pageHead, _pageFoot, _pageStyle;
	/**
	 * Replaced by loadAppConfig only when it ends with a non-null config; outside design mode a
	 * failed load stores an empty AppConfigSum whose errorMsg holds the exception message.
	 */
	public AppConfigSum _appConfig;
	protected FormEditorRpt _formEditor;
	protected ILogin ilogin = new MrcLogin();
	protected String _library;
	protected String _tplDescr = null;
	protected int _appNumber;
	protected String _appName;
	/**
	 * Template names derived from _appName in initialization, e.g. app "ABC" gives _skeleton
	 * "ABC.html" and _skeletonp "ABCs.html".
	 */
	protected String _skeleton, _skeletonp;
	protected DbQuery _query;
	protected String _sumFile;
	protected String _sumFLib;
	protected String _sumProra;
	private String sep = File.separator;
	/**
	 * Set only by runCmdInit; when true, initialization asks loadAppConfig to resolve the config
	 * path from the working directory or realPath instead of the servlet context.
	 */
	private boolean runFromCommand;
	/**
	 * Set by initForThread; loadAppConfig consults it only on the run-from-command path, where it
	 * takes precedence over the working directory.
	 */
	private String realPath;
	protected MrcDataSource _mrcDatasource;
	/**
	 * When set through setServletContext, getServletContext returns this object instead of the
	 * container's context, so every context lookup in this class uses it.
	 */
	public ServletContext context; 

	/**
	 * Must set at least _appName and _library, because initialization builds the template names
	 * and the config file name from _appName right after this call.
	 */
	protected abstract void initApplicationAttributes();
	
	@Override
	public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		
		// UTF-8 is applied only when the client sent no encoding, and it must be set before any
		// parameter is read, because the servlet API ignores it afterwards.
		String encode = req.getCharacterEncoding();
		if(encode==null) {			
			try {
				req.setCharacterEncoding("UTF-8");
			} catch (UnsupportedEncodingException e) {				
				e.printStackTrace();
			}
		}
		doGet(req, res);
	}
	
	public void init() { 
		
		log.debug("initialize... ");
		
		ServletContext context = getServletContext();
		// Embedded mode is set up before initialization, and cleanup later relies on
		// CheckEmbedded.isEmbedded() to pick how the last run is recorded.
		CheckEmbedded.setup(context);
		
		initialization();
	}
	
	protected void initialization()
	{
		_formEditor = new FormEditorRpt(InputFieldEditor.instance());				
		this.initApplicationAttributes();
		_skeletonp = _appName + "s.html";
		_skeleton = _appName + ".html";

		// get config file for the application, named <appName>p.xml

		String path = runFromCommand ? "run-from-command" : null;

		// A null pathApp means non-design mode, so a failed load still yields a placeholder config
		// carrying the error message instead of leaving _appConfig untouched.
		this.loadAppConfig(path, null); 		
		_formEditor.setMessages_mnt(_appConfig.messages_mnt);
		log.debug("Initialization of " + _appName + " completed.");
	}

	/**
	 * Only preview=1 triggers a reload, taken from WEB-INF/classes with the editor design folder
	 * as the app path; because pathApp is non-null, a failed load keeps the current config.
	 */
	protected void checkReload(PageAttrRpt attr, HttpServletRequest request) {			
		if (attr.getPreview() == 1) {
			ServletContext context = getServletContext();
			String sep = File.separator;
			String path = context.getRealPath("/WEB-INF" + sep + "classes");
			String pathDesign = context.getRealPath("/editor" + sep + "design");
			this.loadAppConfig(path, pathDesign);
		}
	}

	/**
	 * Resolves the config directory in one of three ways: the marker "run-from-command" (working
	 * directory, or realPath when set), null (the context's WEB-INF/classes), or a path given by
	 * the caller.
	 */
	protected void loadAppConfig(String path, String pathApp)
	{
		String appConf = _appName + "p.xml";
		log.debug("Load config file: " + appConf + ", path=" + path + ", pathApp=" + pathApp);

		String qtype = "S";
		boolean isDesign = pathApp != null;
		AppConfigSum appconf = null;

		// when running from command, use realPath or the working directory
		if (path != null && path.equals("run-from-command")) {
			// The working directory is computed first and then replaced by realPath if
			// initForThread has set it.
			path = new File("").getAbsolutePath();
			path = (realPath!=null?realPath:path);
			log.debug("run direct, path = " + path);			
		}else if(path==null) {
			ServletContext context = getServletContext();
			path = context.getRealPath("/WEB-INF" + sep + "classes");
			log.debug("path=null, set it from context.getRealPath: " + path);			
		}

		try {		
			_mrcDatasource = MrcDataSource.getInstance(path,_library,_appName);
			appconf = (AppConfigSum)AppConfig.instance(path, pathApp, _library, appConf, qtype);
		} catch (Exception e) {
			// In design mode the exception is swallowed and appconf stays null, so the check below
			// keeps the previously loaded _appConfig.
			if (!isDesign) {
				if (appconf == null)
					appconf = new AppConfigSum();
				appconf.errorMsg = e.getMessage();
				e.printStackTrace();
			}
		}
		if (appconf != null)
			_appConfig = appconf;
	}

	/**
	 * The per-request dbtype that getRequests stores in attr.appConfig (the visitor's when a
	 * session data source is active) takes precedence over the application's dbtype.
	 */
	protected int requestDbtype(AbsPageAttr attr) {
		if (attr instanceof PageAttrRpt && ((PageAttrRpt) attr).appConfig != null)
			return ((PageAttrRpt) attr).appConfig.dbtype;
		return _appConfig.dbtype;
	}

	/**
	 * Table names are rewritten first and procedure names second, each only when its format in the
	 * config is nonzero; both rewrites go through a SqlBuilder for the request's dbtype, before
	 * the session library and case handling touch the statement.
	 */
	protected void setQueryObj(QueryObj queryobj, SqlStatement sql, PageAttrRpt attr)
	{
		if (_appConfig.tableNameFmt != 0) {
			SqlBuilder sqlbuilder = SqlBuilderFactory.instance(requestDbtype(attr));
			sqlbuilder.clientSql(new ChangeForLIBLSummary(attr, _appConfig.tableNameFmt, sql));
		}
		if (_appConfig.procNameFmt != 0) {
			SqlBuilder sqlbuilder = SqlBuilderFactory.instance(requestDbtype(attr));
			ChangeForLIBL cl = new ChangeForLIBL(attr, _appConfig.procNameFmt, sql);
			cl.setDoProcnameFmt(true);
			sqlbuilder.clientSql(cl);
		}
		Utils.checkSessionLib(sql, attr.sessionLib, _library);
		Utils.checkSqlUpper(sql, _appConfig.caseSensitiveI);
		queryobj.setFirstResult(attr.getFirstResult());
		queryobj.setMaxRows(attr.getMax_rows());

		// use session data source, if set
		String sessionDatasource = _appConfig.datasourceType;
		// A data source chosen for this session replaces the configured data source type; the same
		// rule is used for the debug output in setDebugData.
		if (attr.sessionDataSource != null)
			sessionDatasource = attr.sessionDataSource;

		queryobj.setDatasourceType(sessionDatasource);
		queryobj.setDbtype(requestDbtype(attr));
		queryobj.setSql(sql);
		queryobj.commConfig = _appConfig.commConfig;
		
	}

	/**
	 * Builds the select statement for the request's database type, stamps the work library and
	 * copies the append SQL and its variables from the app config.
	 */
	protected SqlStatement getInitSql2(AbsPageAttr attr)
	{		
		boolean primaryFileOnly = false;
		SummarySqlBulder rptSqlbuilder = new SummarySqlBulder(SqlBuilderFactory.instance(requestDbtype(attr)));
		SqlStatement sqlstmt = rptSqlbuilder.querySql(attr, primaryFileOnly);
		sqlstmt.workLibrary = _library;

		sqlstmt.whereOrig = sqlstmt.where;  // setting before save parameters

		// set append sql
		sqlstmt.extSql = _appConfig.sqlStmt.extSql;
		sqlstmt.extSqlVars = _appConfig.sqlStmt.extSqlVars;
		return sqlstmt;
	}

	protected String getRequestParmes(HttpServletRequest req, HttpServletResponse res, PageAttrRpt attr)
	{
		ServletContext context = getServletContext();
		// The license check runs before any request parsing; a non-null message ends the request
		// with that text.
		String msg = Utils.checkLic(req, res, context, dbip(), dbip2());
		if (msg != null)
			return msg;

		msg = getRequests(req, res, attr);
		return msg;
	}

	/**
	 * Returns null when attr is fully filled and processing should go on; returns "" after an
	 * init=2 reload whose reply is already sent, "redirected" after a login or entry-URL redirect,
	 * or the help listing HTML.
	 */
	protected String getRequests(HttpServletRequest req, HttpServletResponse res, PageAttrRpt attr)
	{
		attr.init = Util.getRequestParam(req, "init", 0);
		// init=2 clears the PageMaker state and reloads the config, then writes a plain
		// confirmation and stops without filling attr.
		if(attr.init==2) {
			PageMaker.reset();			
			loadAppConfig(null, null);			
			String msg = _appName+": Reloaded app config by init="+attr.init;
			log.debug(msg);		
			Util.sendStringToHttpRequester(res, msg, true);
			return "";
		}

		// The config's default language is applied before the visitor is fetched, so the visitor
		// and later locale lookups see it.
		Util.setDefaultlocale(req, _appConfig.defaultLanguage);
		Visitor visitor = getVisitor(req);
		visitor.setLibrary(_library);
		visitor.setAppName(_appName);
		visitor.setContextRealPath(_appConfig.contextRealPath);
		
		attr.setLibrary(_library);
		attr.setApp(_appName);		
		
		String sessionDatasource = Utils.getSessionString(req, "sessionDatasource", null);		

		// show parameter listing if help is requested
		int help = Util.getRequestParam(req, "help", 0);
		// attr.commConfig is assigned from the app config only further down, so this test sees
		// whatever the caller put there; the listing is never produced in production.
		if(help!=0  &&
				(attr.commConfig==null || 
				attr.commConfig.getDisableDebug()==CommonConfig.DISABLE_DEBUG_NO ||
				attr.commConfig.getDisableHelp()==CommonConfig.DISABLE_HELP_NO) &&
				!AppRuntimeProperties.isProduction()) {

			Map<String, Object> dMap = new HashMap<String, Object>();
			dMap.put("page", attr);
			dMap.put("visitor", visitor);
			dMap.put("headerMenu", "");
			GenerateHTML parmListing = new GenerateHTML(req, res, getServletContext(), _tplDescr, attr.getAppfields(), attr.getRuntimeSequences(), this.getClass(),dMap);
			return parmListing.getHTML();
		}else if(sessionDatasource!=null &&  _mrcDatasource.isDynamicDatasource() && !_mrcDatasource.isAppExcluded()) {				
			attr.sessionDataSource = sessionDatasource;
		}	

		visitor.setDatasourceType(_appConfig.datasourceType);

		// setWorkLib chooses between the visitor's session library and the servlet's own library.
		attr.sessionLib = visitor.getSessionLib();
		attr.setWorkLib(attr.sessionLib,_library);    

		// Starts as the application's dbtype and is replaced by the visitor's dbtype when the
		// visitor has a non-blank session data source; it ends up in attr.appConfig for
		// requestDbtype.
		int dbtype = _appConfig.dbtype;
		String vsesDs = visitor.getSessionDs();
		if (vsesDs != null && vsesDs.trim().length() > 0) {
			attr.sessionDataSource = vsesDs;      
			dbtype = visitor.getDbtype();
		}
		attr.setRequestUrl(req.getRequestURL().toString());
		attr.setRemoveQuotesSql(_appConfig.removeQuotesSql);
		HttpSession ses = req.getSession();

		attr.setChecked(_sumProra);
		attr.statusKey = _library + _appName;

		attr.requestType = Util.getRequestParam(req, "reqtype", 0);
		// A non-null URL means the user must sign in; the library and mobile config are stored in
		// the session before redirecting.
		String loginUrl = ilogin.checkLogin(req, visitor);
		if (loginUrl != null) {
			try {
				ses.setAttribute("ses-key-library", _library);
				MobileConfig mobconf = _appConfig.mobileConfig;
				ses.setAttribute("mobile-conf-key", mobconf);
				res.sendRedirect(loginUrl);				
			} catch (IOException e) {
				log.error(e);
			}
			return "redirected";
		}

		// Read again after the login check and applied again with the visitor's session data
		// source, so these later values overwrite the ones set before login.
		sessionDatasource = Utils.getSessionString(req, "sessionDatasource", null);		
		
		if(sessionDatasource!=null &&  _mrcDatasource.isDynamicDatasource() && !_mrcDatasource.isAppExcluded()) {				
			attr.sessionDataSource = sessionDatasource;
		}	

		visitor.setDatasourceType(_appConfig.datasourceType);
		vsesDs = visitor.getSessionDs();
		if (vsesDs != null && vsesDs.trim().length() > 0) {
			attr.sessionDataSource = vsesDs;      
			dbtype = visitor.getDbtype();
		}
		
		// if datasource is not specified, redirect
		if(_mrcDatasource.isDynamicDatasource() && !_mrcDatasource.isAppExcluded() && !_mrcDatasource.getEntry_url().isEmpty() &&
				sessionDatasource==null) {				
			try {					
				res.sendRedirect(_mrcDatasource.getEntry_url());				
			} catch (IOException e) {					
				e.printStackTrace();
			}		
			return "redirected";
		}

		attr.setLoginUser(visitor.getLoginUser());
		
		// localize
		String localeStr = Util.locale(req);
		attr.setLocale(localeStr);		
		String langRoot = Utils.langRoot(getServletContext());
		attr.localeMsg = new LocaleMsg(langRoot);
		
		attr.setMessage("");
		attr.securityUser = Util.getRequestParam(req, "secuser", "");
		attr.commConfig = _appConfig.commConfig;
		
		attr.setSlnk(Util.getRequestParam(req, "slnk", 0));
		attr.init = Util.getRequestParam(req, "init", 0);
		attr.setPreview(Util.getRequestParam(req, "preview", 0));
		
		// A nonzero request value wins; otherwise the config's value applies, e.g. debug=0 in the
		// request and 2 in the config gives 2.
		int debug = Util.getRequestParam(req, "debug", 0);
		if(debug == 0 && _appConfig.debug > 0) {
			debug = _appConfig.debug;
		}
		
		attr.setDebug(debug);				
		attr.setCaseSensitive(_appConfig.caseSensitive);
		attr.setRun(Util.getRequestParam(req, "run", 0));
		attr.setSumfile(_sumFile);
		attr.setSumflib(_sumFLib);
		attr.setPageName(Util.getRequestParam(req, "pageName", ""));
		attr.setRptPage(Util.getRequestParam(req, "rptPage", ""));

		String xmlp = Util.getRequestParam(req, "xmlPage", null);
		// A missing or blank xmlPage falls back to the app name, e.g. "ABC" gives "ABC.xml".
		if(xmlp==null || xmlp.trim().length()==0)
			xmlp = _appName+".xml";
		attr.setXmlPage(xmlp);

		// request parms R001, R002, ... R0nn -> runtime sequences
		
		int n = attr.getRuntimeSequences().size();
		// Index 0 is skipped; the name is zero-padded to three digits for i up to 99, e.g. i=5
		// gives "R005" and i=12 gives "R012", while i=100 gives "R0100".
		for (int i = 1; i < n; i++) {
			String rname = (i>9?"R0":"R00") + i;
			String[] rval = Util.getRequestParams(req, rname, null);
			if (rval != null) {
				RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
				String rval0 = rval[0]; 
				rseq.setValue(rval0); 
				// One value is stored as is; several values under relation LS or NS are joined
				// with a trailing space each (["A","B"] gives "A B "); otherwise the first two
				// form a range, e.g. ["1","9"] gives val_ "1 9" and value2 "9".
				if(rval.length==1) 
					rseq.val_ = rval0; 
				else if(rseq.rel_!=null && (rseq.rel_.equals("LS") || rseq.rel_.equals("NS"))) {
					rseq.val_ = "";
					for(int j=0; j<rval.length; j++) 
						rseq.val_ += rval[j] +  " ";
					rseq.setValue(rseq.val_);    				
				}else {
					String rval1 = rval[1];  				
					rseq.val_ = rval0 + " " + rval1;
					rseq.setValue2(rval1); 				
				}
			}
		}

		// replace the first runtime sequence by session id (secureby 1) or login user (secureby 2)
		if (_appConfig.secureby != Constants.SECURE_BY_NONE && attr.getRuntimeSequences().size() > 1)
		{
			// This runs after the request loop, so any R001 value sent in the request is replaced.
			RuntimeSequence rseq = attr.getRuntimeSequences().get(1);
			String id = getVisitor(req).getSessionID();
			if (_appConfig.secureby == Constants.SECURE_BY_USER)
				id = getVisitor(req).getLoginUser();
			rseq.setValue(id); 
			rseq.val_ = id;
		}

		// cleantable is "y" when the parameter is present; when run=2 it depends on _sumProra
		String cleantable = Util.getRequestParam(req, "cleantable", null);			
		cleantable = (cleantable == null) ? "n" : "y"; 

		// run=2 ignores the request parameter: _sumProra "R" gives "y", anything else gives "n".
		if (attr.getRun() == 2) {
			cleantable = _sumProra.equals("R") ? "y" : "n";
		}

		attr.setCleantable(cleantable);
		attr.outfmt = 0;
		attr.setEditok(Util.getRequestParam(req, "editok", "n"));
		attr.ajaxAction = Util.getRequestParam(req, "ajaxaction", "");
		attr.lib = _library;
		attr.realPath = getServletContext().getRealPath("");
		attr.dftSkeleton = _skeleton;
		attr.dftSkeletonp = _skeletonp;
		// A fresh AppConfigRpt that holds only the per-request dbtype, which requestDbtype reads.
		attr.appConfig = new AppConfigRpt();
		(attr.appConfig).dbtype = dbtype;

		UserSessionPrivileges privileges = Utils.getUserSessionPrivileges(req);
		privileges.setPrivilegeMap(_appName);

		attr.setPrivileges(privileges);
		return null;
	}
	
	/**
	 * The visitor is cached in the session under a key built from the library, e.g. "LIB1" gives
	 * "LIB1ses-key-visitor", so all apps of one library share it; it is created with the config's
	 * procedure-name format.
	 */
	public Visitor getVisitor(HttpServletRequest req) {
		HttpSession ses = req.getSession();
		if(ses==null) {
			Visitor visitor = new Visitor(req);
			visitor.setLibrary(_library);
			visitor.setAppName(_appName);
			return visitor;
		}
		
		String sesKeyVisitor = _library+"ses-key-visitor";
		Visitor visitor = (Visitor)ses.getAttribute(sesKeyVisitor);
		if(visitor!=null)
			return visitor;
		
		visitor = new Visitor(req);
		visitor.setLibrary(_library);
		visitor.setAppName(_appName);
		visitor.setProcNameFmt(_appConfig.procNameFmt);
		ses.setAttribute(sesKeyVisitor,visitor);
		return visitor;
	}
		
	/**
	 * The last run is recorded through the request when embedded, otherwise directly with app type
	 * "S" and the app number.
	 */
	protected void cleanup(HttpServletRequest req, HttpServletResponse res)
	{
		// update mrcLastRun unless library is GARTANIA or MRCX*
		if (!_library.equals("GARTANIA") && !_library.startsWith("MRCX")) {
			
			if(CheckEmbedded.isEmbedded())
				Utils.updateEmbedded(req,_library,"S",_appNumber,_appConfig.datasourceType,_appConfig.tableNameFmt);
			else MrcLastRun.update1(_library,"S",_appNumber,_appConfig.datasourceType,_appConfig.tableNameFmt);
		}
	}

	/**
	 * Builds HTML-encoded debug text only when debug is nonzero. The "other logic" time is the
	 * total minus query and count time, e.g. total 1000 ms, query 600 ms and count 150 ms give 250
	 * ms.
	 */
	protected void setDebugData(SqlStatement sqlstmt, PageAttrRpt attr, HttpServletRequest req)
	{
		if (attr.getDebug() == 0) return;
		
		String querysql = sqlstmt.completeStmt(0);
		String debugInfo = "Query sql=" + Util.encodeForHtml(querysql) + "</br>";
		String insertsql = sqlstmt.insertSql;
		debugInfo += "Insert sql=" + Util.encodeForHtml(insertsql) +  "</br>";

		debugInfo += "Request parameters: </br>";
		Enumeration names = req.getParameterNames();
		while(names.hasMoreElements()) {
			String name = (String)names.nextElement();
			String value = Util.getRequestParam(req, name, null);
			debugInfo = debugInfo + Util.encodeForHtml(name) + "=" + Util.encodeForHtml(value) + ",</br>";
		}
		
		long t0 = System.currentTimeMillis();
		long tot = t0 - attr.timeStart;
		debugInfo += "Time used in DB query: " +  attr.timeQuery + " ms. <br/>";
		debugInfo += "Time used in DB count: " +  attr.timeCounter + " ms. <br/>";		
		debugInfo += "Time used in other logic: " +  (tot - attr.timeQuery - attr.timeCounter) + " ms. <br/>";
		debugInfo += "Time used total: " + tot + " ms";		
		
		String sessionDatasource = _appConfig.datasourceType;
		if (attr.sessionDataSource != null)
			sessionDatasource = attr.sessionDataSource;
		debugInfo = debugInfo + " <br> <b>Data Source</b>: " + sessionDatasource;
		attr.setDebugInfo(debugInfo);
	}

	/**
	 * The formatter is chosen by FormaterStore from attr, the page data and the visitor; a
	 * FormatPageException sends HTTP 500 and returns before cleanup, so no last run is recorded.
	 */
	protected void sendPage(HttpServletRequest request, HttpServletResponse response, List report, PageAttrRpt attr, Map pageDataMap) throws ServletException, IOException
	{
		Visitor visitor = getVisitor(request);
		visitor.setUser(visitor.getLoginUser()==null?"":visitor.getLoginUser());
		attr.runCLass = this.getClass();
		ClientInfo client = new ClientInfo();

		client.setContext(getServletContext());
		client.setInfo(request, _appConfig.mobileConfig);    	
		pageDataMap.put("clientinfo", client);
		attr.client = client;

		// skeleton_location 1 points the templates at a folder named after the library under the
		// web root.
		if(_appConfig.skeleton_location == 1) {
			String path = getServletContext().getRealPath("");
			String loc = path +sep + _library + sep;
			pageDataMap.put("htmlloc",loc);
		}

		IFormat fmt = FormaterStore.formater(attr, pageDataMap, visitor);   	 
		String pageString =  "";    	
		try {
			pageString =  fmt.format(report);
		} catch (FormatPageException e) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + e.getMessage());
			return;
		}    	

		Util.sendStringToHttpRequester(response, pageString, true);
		cleanup(request, response);
	}

	/**
	 * Command arguments fill runtime sequences in order, str[0] going to sequence 1; the table is
	 * cleared when _sumProra is "R", and the last run is recorded at once, with no embedded check.
	 */
	protected void runCmdInit(String[] str, PageAttrRpt attr)
	{
		runFromCommand = true;
		initialization();
		log.info(_library + "/" + _appName + " starts...");
		attr.runFromCommand = runFromCommand;
		attr.setSumfile(_sumFile);
		attr.setSumflib(_sumFLib);

		if (this._sumProra.equals("R"))
			attr.setCleantable("y");

		attr.lib = _library;

		if (str.length > 0) {
			for (int i = 0; i < str.length; i++) {
				int k = i+1;
				RuntimeSequence.setValue(attr.getRuntimeSequences(), str[i],  k);
				log.info("parm " + (i+1) + "=" + str[i]);
			}
		}
		MrcLastRun.update1(_library,"S",_appNumber,_appConfig.datasourceType,_appConfig.tableNameFmt);		
	}

	public void initForThread(PageAttrRpt attr)
	{
		// config path under WEB-INF/classes of the real path
		realPath = attr.realPath + sep + "WEB-INF" + sep+"classes";
		initialization();
	}

	/**
	 * A blank or "T" sum flag replaces the total with the detail value; any other flag adds them,
	 * e.g. total 10 and detail 3 give 3 or 13. A missing field or flag returns the total
	 * unchanged.
	 */
	public BigDecimal doSummary(PageAttrRpt attr, List appfields, String fldname, BigDecimal totalFld, BigDecimal detailFld)
	{
		AppField fld = AppField.appFieldFromList(fldname, appfields);
		if (fld == null) {
			log.error("AppField is null for field: " + fldname);
			return totalFld;
		}
		if (fld.smfldsum == null) {
			log.error("FLDSUM is null for field: " + fldname);
			return totalFld;
		}

		if (fld.smfldsum.trim().equals("") || fld.smfldsum.equals("T"))
			totalFld = detailFld;
		else 
			totalFld = totalFld.add(detailFld);

		return totalFld;
	}

	/**
	 * Same rule as the lookup variant, but the flag is passed in, so no field lookup is made.
	 */
	public BigDecimal doSummary(PageAttrRpt attr, List appfields, String fldname, BigDecimal totalFld, BigDecimal detailFld, String fldsum)
	{
		if (fldsum == null) {
			log.error("FLDSUM is null for field: " + fldname);
			return totalFld;
		}

		if (fldsum.trim().equals("") || fldsum.equals("T"))
			totalFld = detailFld;
		else 
			totalFld = totalFld.add(detailFld);

		return totalFld;
	}

	/**
	 * Non-average fields are normalised by fixBigNumber and, when round is "Y", set to
	 * decimalLength places with HALF_DOWN. Average fields are divided by count at the total's own
	 * scale, e.g. 10.00/3 gives 3.33 and 10/4 gives 2; a count of zero makes divide throw
	 * ArithmeticException.
	 */
	public BigDecimal doAverage(PageAttrRpt attr, List appfields, String fldname, BigDecimal totalFld, int count)
	{
		AppField fld = AppField.appFieldFromList(fldname, appfields);

		if (fld == null) {
			log.error("AppField is null for field: " + fldname);
			return totalFld;
		}
		if (fld.smfldsum == null) {
			log.error("FLDSUM is null for field: " + fldname);
			return totalFld;
		}
		if (!fld.smfldsum.equals("A")) {   // not average
			BigDecimal bd = fixBigNumber(fld, totalFld); 
			if(fld.round!=null && fld.round.equals("Y")) {				
				bd = bd.setScale(fld.decimalLength,BigDecimal.ROUND_HALF_DOWN);
			}
			return bd;
		}
		
		totalFld = totalFld.divide(new BigDecimal(count), BigDecimal.ROUND_HALF_DOWN);
		return fixBigNumber(fld, totalFld);
	}

	/**
	 * Takes the field by position instead of by name; fldname appears only in log messages, and an
	 * index outside the list makes get throw.
	 */
	public BigDecimal doAverage(PageAttrRpt attr, List appfields, String fldname, BigDecimal totalFld, int count, int index)
	{
		AppField fld = (AppField)appfields.get(index);

		if (fld == null) {
			log.error("AppField is null for field: " + fldname);
			return totalFld;
		}
		if (fld.smfldsum == null) {
			log.error("FLDSUM is null for field: " + fldname);
			return totalFld;
		}
		if (!fld.smfldsum.equals("A")) {   // not average
			BigDecimal bd = fixBigNumber(fld, totalFld); 
			if(fld.round!=null && fld.round.equals("Y")) {				
				bd = bd.setScale(fld.decimalLength,BigDecimal.ROUND_HALF_DOWN);
			}
			return bd;
		}
		
		totalFld = totalFld.divide(new BigDecimal(count), BigDecimal.ROUND_HALF_DOWN);
		return fixBigNumber(fld, totalFld);
	}


	public BigDecimal fixBigNumber(AppField fld, BigDecimal totalFld)
	{
		return UtilSum.fixBigNumber(fld, totalFld);
	}

	/**
	 * Cuts the text to the field's smfldlen, e.g. length 5 turns "ABCDEFG" into "ABCDE"; null text
	 * is returned as is.
	 */
	public String fmt(PageAttrRpt attr, List appfields, String fldname, String sfld, int count)
	{
		AppField fld = AppField.appFieldFromList(fldname, appfields);
		if (fld == null) {
			log.error("AppField is null for field: " + fldname);
			return sfld;
		}
		if (sfld == null) 
			return sfld;

		if (sfld.length() > fld.smfldlen)
			sfld = sfld.substring(0, fld.smfldlen); 

		return sfld;
	}

	public String fmt(PageAttrRpt attr, List appfields, String fldname, String sfld, int count, int index)
	{
		AppField fld = (AppField)appfields.get(index);

		if (fld == null) {
			log.error("AppField is null for field: " + fldname);
			return sfld;
		}
		if (sfld == null) 
			return sfld;

		if (sfld.length() > fld.smfldlen)
			sfld = sfld.substring(0, fld.smfldlen); 
		return sfld;
	}

	/**
	 * Failures are logged with the SQL and not rethrown, so the caller cannot tell that the insert
	 * failed.
	 */
	public void insertDb(String sql, Object[] values, int[] types, String dsname)
	{
		JdbcTemplate jdbctpl = null;
		try {
			jdbctpl = SpringStore.getJdbcTpl(dsname);
			jdbctpl.update(sql, values, types);
		} catch (Exception e) {
			log.error("sql=" + sql, e);
		} 
	}

	public void cleanTable(String sql, String dsname, PageAttrRpt attr)
	{
		// Runs only when cleantable was set to "y" by getRequests or runCmdInit.
		if (attr.getCleantable() == null || !attr.getCleantable().equals("y"))
			return;

		JdbcTemplate jdbctpl = null;
		String msg = null;
		try {
			jdbctpl = SpringStore.getJdbcTpl(dsname);
			jdbctpl.update(sql);
		} catch (Exception e) {
			log.error("sql=" + sql, e);
			msg = e.getMessage();
		} 
	}

	public void updStatus(PageAttrRpt attr, int recordCount, int subtotCount, boolean done)
	{
		// Command-line runs skip status updates; otherwise the counts and the done flag are stored
		// on attr and published through RunStatus.
		if (attr.runFromCommand) return;

		attr.setRecordCount(recordCount);
		attr.setSubtotCount(subtotCount);
		attr.doneProsess = done;    
		RunStatus.update(attr);
	}

	protected BigDecimal checkNumber(BigDecimal bd)
	{
		// Null becomes zero so that later arithmetic on column values does not fail.
		return bd==null?new BigDecimal(0):bd;
	}
	protected String checkString(String rsValue) {
		return rsValue==null?"":rsValue;
	}
	protected Date checkDate(Date date)  {
		return date;
	}

	/**
	 * Application Security
	 * @param req
	 * @return
	 */
	protected String appSec(HttpServletRequest req)
	{
		AppSecurity appsec = new AppSecurity();    	
		String lib = _library;    
		String appSec = appsec.appSec(req,lib,_appName);
		Visitor visitor = getVisitor(req);

		// skip sign on by library or parameter  		
		if(appsec.skipSingon(visitor, lib, _appName))
			return "OK";

		if (appSec != null) return appSec;

		AbstractAppSecurity secpgm = appsec.appSecPgm2(lib+".MrcAppSecurity");			
		if (secpgm == null) 
			return "OK";

		String langRoot = Utils.langRoot(getServletContext());
		LocaleMsg msg = new LocaleMsg(langRoot);

		String localeStr = Util.locale(req);
		String user = visitor.getLoginUser();    		
		if (user != null && user.trim().length()!=0) 
		{    		
			int dbtype = _appConfig.dbtype;
			String ds = _appConfig.datasourceType;    		
			int appSecType = _appConfig.commConfig.getApplication_security();
			secpgm.setTable_format(_appConfig.tableNameFmt);
			secpgm.setApplication_security(appSecType);
			String msgkey = secpgm.allowApp(user,"S",_appNumber, dbtype, ds);
			if (msgkey != null && !msgkey.equals("OK")) {
				String key = msg.user_not_authorize_toapp + "[" + user + "]";
	    		msgkey = TranslationStore.translateTextSearch(msgkey,localeStr,Util.getRequestedLibrary(req));				
	    	}
			
			// save result in session
			HttpSession session = req.getSession();
			String sesKey  = AppSecurity.SES_APP_SEC + "-"+lib+"-"+_appName;
			session.setAttribute(sesKey,msgkey);			
			return msgkey;
		} else {
			return TranslationStore.translateTextSearch("User must be logged in to utilize application security.",localeStr,Util.getRequestedLibrary(req));
		}
	}

	/**
	 * Each list element is an Object[] whose positions match sqlstmt.types, and all rows go into
	 * one batchUpdate call. JdbcTemplate reports database errors as Spring's unchecked
	 * DataAccessException, so these reach the general catch, which also dumps the rows to standard
	 * error.
	 */
	public void insertDbBatch(SqlStatement sqlstmt, final List vals, String dsname)
	{
		String sql = sqlstmt.insertSql;
		final int[] types = sqlstmt.types;
		JdbcTemplate jdbctpl = null;
		try {
			jdbctpl = SpringStore.getJdbcTpl(dsname);
			BatchPreparedStatementSetter setter = null;
			setter = new BatchPreparedStatementSetter(){
				public int getBatchSize()
				{
					return vals.size();
				}

				public void setValues(PreparedStatement ps, int index) throws SQLException
				{
					Object[] val = (Object[])vals.get(index);
					// set the parameters 
					for (int i = 0; i < types.length; i++) {
						if (types[i] == Types.NUMERIC)
							ps.setBigDecimal(i+1, (BigDecimal)val[i]);
						else if (types[i] == Types.VARCHAR)
							ps.setString(i+1, (String)val[i]);
						else if (types[i] == Types.DATE)
							ps.setDate(i+1, (java.sql.Date)val[i]);
						else if (types[i] == Types.TIMESTAMP) {
							try {
								ps.setTimestamp(i+1, (Timestamp)val[i]); // value may be a string
							}catch(java.lang.ClassCastException e) {
								ps.setString(i+1, (String)val[i]); 
							}    
						}else 
							ps.setString(i+1, (String)val[i]); 
					}
				}
			}; 
			jdbctpl.batchUpdate(sql, setter);
		} catch (SQLException se) {
			log.error("sql=" + sql, se);
		} catch (Exception e) {
			log.error("Error at inserting data. Dump data:");   				
			for(Object obj : vals) {    			
				Object[] val = (Object[])obj;
				for(int i=0; i<val.length; i++) {
					System.err.print(val[i] + ",  ");    				
				}
				System.err.println("");
			}    		
			log.error("sql=" + sql, e);
		} 
	}

	/**
	 * Returns an empty string; override in a subclass if needed.
	 */
	protected String dbip(){return "";} 	
	
	/*
	 * Returns an empty string; override in a subclass if needed.
	 */
	protected String dbip2(){return "";} 


	/**
	 * set data in map for client.
	 * @param request
	 */
	protected void setVariables(HttpServletRequest request, HttpServletResponse response, Map<String, Object> dataMap, List appfields, PageAttrRpt attr, SqlStatement sqlstmt)
	{
		PageMakerUtil.setMapData(request, response, dataMap,this.getServletContext());
		dataMap.put("Dropdown", new Dropdown(request, response, attr.getRuntimeSequences()));

		// A new DbQuery is created on each call and stored in _query before being handed to
		// DropDownSql.
		_query = new DbQuery(null);
		dataMap.put("DropDownSql", new DropDownSql(appfields, attr, sqlstmt, _appConfig, _query, _library));

		ClientInfo client = new ClientInfo();
		client.setContext(getServletContext());
		client.setInfo(request, _appConfig.mobileConfig);    	
		dataMap.put("clientinfo", client);
		attr.client = client;

		this.setFieldsAttr(request, attr, appfields);
		Utils.setHeaderMenu(_appConfig, _library, request, dataMap);

		UserSessionPrivileges privileges = Utils.getUserSessionPrivileges(request);
		privileges.setPrivilegeMap(_appName);

		dataMap.put("rights",privileges);
		// The key is a literal string that carries the disable-debug setting to the templates.
		dataMap.put("common-config-disable=1",_appConfig.commConfig.getDisableDebug());
	}

	public void setFieldsAttr(HttpServletRequest request, PageAttrRpt attr, List appfields)
	{
		// Date, timestamp and time patterns are always copied; locale and the requested library
		// are set only when attr has a non-blank locale.
		int n = appfields.size();
		for (int i = 0; i < n; i++) {
			AppField fld = (AppField)appfields.get(i);
			fld.dBDatePattern = _appConfig.dBDatePattern;
			fld.dBTimestampPattern = _appConfig.dBTimestampPattern;
			fld.dBTimePattern = _appConfig.dBTimePattern;
		}

		// set locale to each field
		String localeStr = attr.getLocale();      
		if(localeStr==null || localeStr.trim().length()==0) return;

		int n1 = appfields.size();
		for (int i = 0; i < n1; i++)
		{
			AppField fld = (AppField)appfields.get(i);
			fld.localeStr = localeStr;
			fld.setOrigLibrary(Util.getRequestedLibrary(request));
		}
	} 
	
	protected void logApp(String addRemove, String user, String clsname, PageAttrRpt attr) {
		
		long threadId = Thread.currentThread().getId();

		// The root starts as the working directory and is cut after the fixed directory segment
		// built below when one is found.
		String path = new File("").getAbsolutePath();
		String mpowerRoot = path;		
		String mp = sep + "m-power" + sep;    	
		int pos = path.indexOf(mp);    	
    	if(pos>0) {    		
    		// pos+9 keeps the segment and its trailing separator, which together are 9 characters
    		// when the separator is one character.
    		mpowerRoot = path.substring(0, pos+9);    		
    	}    		
    	log.debug("mpowerRoot=="+mpowerRoot);

		// A null user marks a batch run, which also loads the runtime properties from the root
		// found above.
		if (user == null) {
			user = "BatchJob";	
			AppRuntimeProperties.setup(mpowerRoot);
		}
		
		
		String logapp = AppRuntimeProperties.getProperty("log_app_access");
		// Logging happens only when log_app_access is "true" in any letter case.
		if(logapp==null || logapp.toLowerCase().equals("true")==false)
			return;


		AppLogger pp = new AppLogger(mpowerRoot, _appConfig.datasourceType, _appConfig.dbtype);
		String lib = "";
		String app = "";		
		// The class name is split at its first dot, e.g. "LIB.App" gives lib "LIB" and app "App";
		// a name without a dot makes substring throw.
		pos = clsname.indexOf("."); 		
		lib = clsname.substring(0,pos);
		app = clsname.substring(pos+1);
		
		if(addRemove.equals("add"))	{ // every access 
			pp.writeLog(lib, app, user, threadId, ""); 
		}else if(addRemove.equals("remove")) {
			pp.removeLog(lib, app, user, threadId, "");
		}
	}
	
	public void setServletContext(ServletContext context)	{
		this.context = context;
	}
	
	/**
	 * An injected context is returned in place of the container's one.
	 */
	@Override
	public ServletContext getServletContext()	{
		if(context==null) {
			return super.getServletContext();
		}else return context;
	}
		
	/**
	 * Returns true only when an endpoint key is set and doWebServiceCall returns null; since the
	 * base hook always returns null, any endpoint key yields true unless a subclass overrides it.
	 * On success the field names are passed on in appfields order.
	 */
	public boolean checkWebServiceQuery(PageAttrRpt attr, HttpServletRequest request, QueryObj queryobj, HttpServletResponse response) {
		if(attr.webserviceEndpointKey!=null) {			
			Schema webserviceSchema = this.doWebServiceCall(attr, request, response);
			
			if(webserviceSchema==null) 
				return true;
			
			List<String> fieldNames = attr.getAppfields().stream().map(AppField::getName).collect(Collectors.toList());
			queryobj.setFieldNames(fieldNames);
			queryobj.setWebserviceSchema(webserviceSchema);
		}				
		
		return false;
	}
	
	// override in sub class to use
	public Schema doWebServiceCall(PageAttrRpt attr, HttpServletRequest request, HttpServletResponse response) {
		return null;
	}
	
	/**
	 * Works on a clone so the caller's statement stays unchanged; the insert rewrite uses the
	 * dbtype derived from the data source name, while setQueryObj applies its name rewrites with
	 * requestDbtype(attr).
	 */
	public SqlStatement getRemoteDBSqlStatement(String datasource, PageAttrRpt attr, SqlStatement stmt, List appfields) {
		int dbtype = DbTypes.dbType(datasource);			
		SqlStatement sqlstmt = (SqlStatement)stmt.clone();   	
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(dbtype);
		SummarySqlBulder rptSqlbuilder = new SummarySqlBulder(sqlbuilder);			
		sqlbuilder.clientSql(new SummaryInsertSql(attr, sqlstmt));   		
		QueryObj queryobj = new QueryObj();			
		this.setQueryObj(queryobj,sqlstmt , attr);   		
		return sqlstmt;		
	}

}

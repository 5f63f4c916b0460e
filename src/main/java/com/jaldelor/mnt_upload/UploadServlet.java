/*
 * Base servlet for upload applications: a subclass supplies the library, application name and
 * number in initApplicationAttributes, and initialization then loads the application config and
 * datasource once per library and application key, keeping them in shared caches for later
 * instances. For each request, getRequestParmes runs the licence check and then getRequests, which
 * fills a PageAttrRpt from request parameters, the session Visitor, the login check and the
 * datasource choice. setQueryObj prepares a query from that attr, and sendPage formats the report,
 * writes it and records the last run through cleanup. runCmdInit and initForThread run the same
 * setup outside a request, where realPath or the working directory stands in for the servlet
 * context.
 */
package com.jaldelor.mnt_upload;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.http.AbstractAppSecurity;
import com.jaldelor.http.AppSecurity;
import com.jaldelor.http.InputFieldEditor;
import com.jaldelor.http.LocaleMsg;
import com.jaldelor.http.MrcLastRun;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.http.security.ExternalCheck;
import com.jaldelor.http.security.ILogin;
import com.jaldelor.http.security.MrcLogin;
import com.jaldelor.language.TranslationStore;
import com.jaldelor.model.AbsPageAttr;
import com.jaldelor.model.AppConfig;
import com.jaldelor.model.AppConfigRpt;
import com.jaldelor.model.AppConfigSum;
import com.jaldelor.model.AppField;
import com.jaldelor.model.ConfigCache;
import com.jaldelor.model.MobileConfig;
import com.jaldelor.model.MrcDataSource;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.report.FormEditorRpt;
import com.jaldelor.report.output.FormatPageException;
import com.jaldelor.report.output.FormaterStore;
import com.jaldelor.report.output.IFormat;
import com.jaldelor.runtimevariables.GlobalVariables;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.sqlstmt.dmsql.ChangeForLIBL;
import com.jaldelor.util.AppLogger;
import com.jaldelor.util.AppRuntimeProperties;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.RemoveElements;
import com.jaldelor.util.UserSessionPrivileges;
import com.jaldelor.util.Utils;
import com.jaldelor.workflow.ApplicationMetadata;
import com.jaldelor.workflow.WorkflowUtil;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import mrc.common.Platform;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class UploadServlet extends HttpServlet {
	private static final Logger log = LogManager.getLogger(UploadServlet.class);
	private static final long serialVersionUID = 1L;
	
	/**
	 * Either loaded by loadAppConfig or taken from ConfigCache, so instances with the same cache
	 * key share one object; a failed non-design load leaves an empty config holding only errorMsg.
	 */
	public AppConfigSum _appConfig;	
	protected FormEditorRpt _formEditor;
	/**
	 * Consulted only for requests with reqtype 0; a non-null URL from checkLogin sends the client
	 * to log in.
	 */
	protected ILogin ilogin = new MrcLogin();
	
	protected String _library;
	protected int _appNumber;
	protected String _appName;
	protected String _skeleton;
	protected String _skeletonp;
	protected DbQuery _query;
	protected String _tplDescr = null;
	private String sep = File.separator;

	/**
	 * Set only by runCmdInit; it makes initialization pass the "run-from-command" marker, so
	 * loadAppConfig reads from realPath or the working directory instead of the servlet context.
	 */
	private boolean runFromCommand;
	/**
	 * Set by initForThread to the classes folder under the web root; read by loadAppConfig on the
	 * run-from-command path and by appJsonFile when no embedded classes folder is known.
	 */
	private String realPath;

	protected MrcDataSource _mrcDatasource;
	
	/**
	 * When set through setServletContext it replaces the container's context for every
	 * getServletContext call in this class.
	 */
	protected ServletContext context;

	
    /**
     * Cache and session key built from library and app name, e.g. library "LIB" and app "R1" give
     * "LIBR1attrmnt".
     */
    public String _sessionKeyForMntPage  ;
    public ApplicationMetadata _appModel;
    
    // ==== override this is mandatory
 	protected abstract void initApplicationAttributes ();
    
	/**
	 * POST requests get exactly the same handling as GET.
	 */
	public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		this.doGet(req, res);
	}

	@Override
	public void init() {
		log.debug("initialize... ");
        ServletContext context = this.getServletContext();  

        CheckEmbedded.setup(context);
        
		initialization();
	}
	
	/**
	 * Static and shared by all upload servlets, keyed like ConfigCache; Hashtable accepts no null
	 * values, so _mrcDatasource must be set before initialization stores it.
	 */
	private static Map<String, MrcDataSource> cacheDatasc = new Hashtable<String, MrcDataSource>();
	
	/*
	 * Initialize datastructure of this application
	 */
	protected void initialization(){
		this._formEditor = new FormEditorRpt(InputFieldEditor.instance());
		// Must run first: the cache key and the skeleton names below are built from the _library
		// and _appName it sets.
		this.initApplicationAttributes();
	    _sessionKeyForMntPage  = _library+_appName+"attrmnt"; 

        // For app "R1" the skeletons are "R1s.html" and "R1.html"; getRequests copies both onto
        // each attr.
        _skeletonp = _appName + "s.html";
        _skeleton  = _appName + ".html";

        String path = runFromCommand ? "run-from-command" : null;
        
		// load configurations 
	    AppConfigSum _appConfigSave  = ConfigCache.getCacheConfigSum(_sessionKeyForMntPage );
    	// The first instance for a key loads from disk, fills both caches and resets PageMaker;
    	// later ones reuse the cached config and datasource without reading files.
    	if( _appConfigSave == null ) {
			this.loadAppConfig(path, null);
			ConfigCache.setCacheConfigSum(_sessionKeyForMntPage, _appConfig) ;
			cacheDatasc.put(_sessionKeyForMntPage , _mrcDatasource);
			PageMaker.reset();	
    	} else {
    		_appConfig = _appConfigSave;
    		_mrcDatasource = cacheDatasc.get(_sessionKeyForMntPage );
    	}
    	
		// The workflow metadata is not cached and is read again on every initialization.
		String appJsonFile = this.appJsonFile();
		_appModel = WorkflowUtil.appMeta(appJsonFile);
		log.debug("Initialization of " + _appName + " completed.");
	}
	

	// reload the configuration when running in preview mode
	protected void checkReload(PageAttrRpt attr, HttpServletRequest request) {
		// A preview request reloads the config with the editor design folder as the application
		// path, so loadAppConfig treats it as a design load and keeps the previous config if
		// loading fails.
		if( attr.getPreview() == 1) {
			ServletContext context = this.getServletContext();  
			String sep = File.separator;
			String path = context.getRealPath("/WEB-INF" + sep + "classes");
			String pathDesign = context.getRealPath("/editor" + sep + "design");
			this.loadAppConfig(path, pathDesign);
		}
	}
	
	/*
	 * Load configration xml and datasource xml
	 */
	protected void loadAppConfig(String path, String pathApp) {
		// For app "R1" the config file is "R1p.xml".
		String appConf = _appName + "p.xml";
		log.debug("Load config file: " + appConf + ", path=" + path + ", pathApp=" + pathApp);
	    
		String qtype = "S";
		boolean isDesign = pathApp != null;
		AppConfigSum appconf = null;

		// Path resolution: the marker becomes realPath or the working directory, null becomes
		// WEB-INF/classes of the servlet context, and any other value is used as given.
		if(path != null && path.equals("run-from-command")) { // run from command
			path =	 new File("").getAbsolutePath();
			path = realPath != null	? realPath : path;
			log.debug("run direct, path = " + path);
		} else if( path == null ) {
			ServletContext context = this.getServletContext();  
			path = context.getRealPath("/WEB-INF" + sep + "classes");
			log.debug("path=null, set it from context.getRealPath: " + path);
		}
		
		try {
			_mrcDatasource = MrcDataSource.getInstance(path, _library, _appName);   // load the datasource xml
			
			appconf = (AppConfigSum) AppConfig.instance(path, pathApp, _library, appConf, qtype); // load the application xml
			
		} catch(Exception e) {
			// In a normal load the exception message is kept on a fresh AppConfigSum so later code
			// can report it; in a design load the error is dropped.
			if (!isDesign) {
				if (appconf == null) {
					appconf = new AppConfigSum();
				}
				appconf.errorMsg = e.getMessage();
				e.printStackTrace();
			}
		}
		
		// _appConfig is replaced only when a config object exists, so a failed design load leaves
		// the current one in place.
		if (appconf != null) {
			_appConfig = appconf; 
		}
		return;
	}	
	
	/*
	 * Set query request. Mostly for security purposes.
	 */
	protected void setQueryObj(QueryObj queryobj, SqlStatement sql, PageAttrRpt attr) {
		int dbtype = requestDbtype(attr);
		// A non-zero table name format has the statement's table names rewritten by the builder
		// for the request's db type before the session library and case checks run.
		if (_appConfig.tableNameFmt != 0) {
			SqlBuilder sqlbuilder = SqlBuilderFactory.instance(dbtype);
			ChangeForLIBL sfl = new ChangeForLIBL(attr, _appConfig.tableNameFmt, sql);
			sqlbuilder.clientSql(sfl);
		}
		Utils.checkSessionLib(sql, attr.sessionLib, _library);
		Utils.checkSqlUpper(sql, _appConfig.caseSensitiveI);

		queryobj.setFirstResult(attr.getFirstResult());
		queryobj.setMaxRows(attr.getMax_rows());
		// A datasource chosen for the session overrides the configured one for this query only.
		String sessionDatasource = _appConfig.datasourceType;
		if(attr.sessionDataSource != null) {
			sessionDatasource = attr.sessionDataSource;
		}
		queryobj.setDatasourceType(sessionDatasource);
		queryobj.setDbtype(dbtype);
		queryobj.setSql(sql);
		queryobj.commConfig = _appConfig.commConfig;
		
		// Hands the servlet's config to the attr so later steps on that request can read it.
		attr.appConfigSum = _appConfig;
	}
	
	/*
	 * Initialize sql statement for Filter dialog
	 */
	protected SqlStatement getInitSql2(AbsPageAttr attr) {
		boolean primaryFileOnly = false; 

		// Only the db type is set on the statement; no filter content is added here.
		SqlStatement sqlstmt = new SqlStatement(requestDbtype(attr));

		return sqlstmt;
	}		

	/**
	 * The db type of this request: the one on attr's report config when it has one, else the
	 * servlet's.
	 */
	private int requestDbtype(AbsPageAttr attr) {
		// getRequests gives each attr its own AppConfigRpt, possibly carrying the visitor's db
		// type, so calls made after it see the request's db type and earlier ones fall back to the
		// servlet's.
		if (attr instanceof PageAttrRpt && ((PageAttrRpt)attr).appConfig != null)
			return ((PageAttrRpt)attr).appConfig.dbtype;
		return _appConfig.dbtype;
	}

	protected String getRequestParmes(HttpServletRequest req,
			HttpServletResponse res, PageAttrRpt attr) {
         ServletContext context = this.getServletContext();  
	     // The licence check comes first; a non-null message ends the request handling before any
	     // parameters are read. dbip and dbip2 supply its extra arguments.
	     String msg = Utils.checkLic(req, res, context, this.dbip(), dbip2()); 
	     if (msg != null) {
	    	 return msg;
	     }

	     msg = getRequests(req, res, attr);
	     
	     return msg;
	}
	
	/**
	 * Returns null when the caller should go on; "" after an init=2 reload already written to the
	 * response; "redirected" when a redirect was sent; otherwise a message from the external check
	 * to show.
	 */
	protected String getRequests(HttpServletRequest req, HttpServletResponse res, PageAttrRpt attr) {
		attr.init = Util.getRequestParam(req, "init", 0); 
	    Util.setRequestedLibrary(req, attr, _library);

		attr.statusKey = _library + _appName  ;
			
		// init=2 drops the cached config, resets PageMaker, reloads from the servlet context path
		// and answers with a plain text line instead of a page.
		if (attr.init == 2 ) {
            ConfigCache.setCacheConfigSum(this._sessionKeyForMntPage, null) ;
            PageMaker.reset();
	        this.loadAppConfig(null, null);
	        String msg = _appName +  ": Reloaded app config by init=2"; 
	        log.info(msg);
	        Util.sendStringToHttpRequester(res, msg, true);
			return "";
		}

		Util.setDefaultlocale(req, _appConfig.defaultLanguage);

		Visitor visitor = getVisitor(req);
		visitor.setLibrary(_library);
		visitor.setAppName(_appName);
		visitor.setContextRealPath(_appConfig.contextRealPath);
		
		// A datasource stored in the session is used only when the datasource is dynamic and this
		// app is not excluded from that.
		String sessionDatasource = Utils.getSessionString(req, "sessionDatasource", null);
		if(sessionDatasource != null && 
				_mrcDatasource.isDynamicDatasource() && !_mrcDatasource.isAppExcluded()) {
			attr.sessionDataSource = sessionDatasource;
		}
		visitor.setDatasourceType(_appConfig.datasourceType);

		attr.sessionLib = visitor.getSessionLib();
		attr.setWorkLib(attr.sessionLib, _library);

		String vsesDs = visitor.getSessionDs();
		int dbtype = _appConfig.dbtype;
		// A datasource on the visitor wins over the request's. Its dbtype applies to this
		// request only.
		if( vsesDs != null && vsesDs.trim().length() > 0) {
			attr.sessionDataSource = vsesDs;
			dbtype = visitor.getDbtype();	
		}
		
		// A non-null result from the external check stops the request and is returned as its
		// message.
		String custMsg = ExternalCheck.check(visitor, req, res);
		if( custMsg != null) {
			return custMsg;
		}
		HttpSession ses = req.getSession();	

	    attr.requestType = Util.getRequestParam(req, "reqtype", 0);
	    // Before redirecting to login, the library and mobile config go into the session; an
	    // IOException from the redirect is only logged and "redirected" is still returned.
	    if( attr.requestType == 0) { // web page login, login or logout
		    String loginUrl = ilogin.checkLogin(req, visitor);
		    if( loginUrl != null) {
		        try {
		        	ses.setAttribute("ses-key-library", _library);
		            MobileConfig mobconf = _appConfig.mobileConfig;
		            ses.setAttribute("mobile-conf-key", mobconf);
		    		res.sendRedirect(loginUrl);
		        } catch (IOException e) {
		        	log.error(e);
		        }
		        return  "redirected";
		    }	
	    }    
		
		String luser = visitor.getLoginUser() == null ? "" : visitor.getLoginUser();
		attr.setLoginUser(luser);
		
        // With a dynamic datasource, an entry URL and no datasource chosen in the session, the
        // user is sent to pick one first.
        if (_mrcDatasource.isDynamicDatasource() && !_mrcDatasource.isAppExcluded() && !_mrcDatasource.getEntry_url().isEmpty() && sessionDatasource == null) {// choose a datasource first.
            try {res.sendRedirect(_mrcDatasource.getEntry_url());} catch (IOException e) {e.printStackTrace();}
            return  "redirected";
        }
		
        attr.setMessage("");
        // Opening the form blanks the message to a single space and resets the upload status so no
        // earlier progress shows.
        if (attr.init == 1 || attr.init == 2) {
        	String msg = " ";
        	attr.setMessage(msg);
        	attr.setEditok("y");  // form is opened

            UploadUtil.updStatus(attr, 0, 0, 0, 0, null, true);// put attr into uploadstatus, make upload gif icon clean
        }
        
        GlobalVariables globalVariables = new GlobalVariables(req, getServletContext(), res, this._library, this._appName);
        globalVariables.loadGlobalVariables();
        
		attr.setPreview(UploadUtil.getRequestParam(req, "preview", 0));
		// The request's debug value wins unless it is 0; e.g. no debug parameter and a config
		// debug of 2 give 2.
		int debug = UploadUtil.getRequestParam(req, "debug", 0);
		if(debug == 0 && _appConfig.debug > 0) {
			debug = _appConfig.debug;
		}
		attr.setDebug(debug);
		attr.setCaseSensitive(_appConfig.caseSensitive);
		attr.setRun(UploadUtil.getRequestParam(req, "run", 0));
		attr.setLoad_rule(UploadUtil.getRequestParam(req, "load_action", 0));
		attr.setPageName(UploadUtil.getRequestParam(req, "pageName", ""));
		attr.setEditok(Util.getRequestParam(req, "editok", "n"));
		attr.ajaxAction = Util.getRequestParam(req, "ajaxaction", "");
		int sheetNumber = UploadUtil.getRequestParam(req, "sheetNumber", 1);
		attr.excelSheetIndex = sheetNumber;
		String cleantable = UploadUtil.getRequestParam(req, "cleantable", null);
		// Presence flag: any non-null value for cleantable gives "y", a missing parameter gives
		// "n".
		cleantable = cleantable == null ? "n":"y";
		attr.setCleantable(cleantable);
		
		int csvdelimiter = UploadUtil.getRequestParam(req, "csvdelimiter", 0);
		attr.setCsvdelimiter(csvdelimiter);
		
		int topLineIsHead = UploadUtil.getRequestParam(req, "topLineIsHead", 0);
		attr.setTopLineIsHead(topLineIsHead);
		
		attr.lib = this._library;
		attr.realPath = this.getServletContext().getRealPath("");
		attr.dftSkeleton = this._skeleton;
		attr.dftSkeletonp = this._skeletonp;
		// A fresh per-request report config carries the chosen db type and table format; it must
		// be set before setUploadTable, which reads the db type through requestDbtype.
		AppConfigRpt appconf = new AppConfigRpt();
		attr.appConfig= appconf;
		appconf.dbtype = dbtype;
		attr.appConfig.tableNameFmt = _appConfig.tableNameFmt;
		setUploadTable(attr);
		
		// Only debug level 1 writes every request parameter to the log.
		if(attr.getDebug() == 1) {
			log.debug("====== Request parameters: ======");
			Enumeration names = req.getParameterNames();
			while(names.hasMoreElements()) {
				String name = (String)names.nextElement();
				String value = Util.getRequestParam(req, name, null);
				log.debug("name=" + name + ", value=" + value);
			}
		}

		attr.set_appName(this._appName);
        return null;
	}
	
	/**
	 * One Visitor per session and library, stored under library + "ses-key-visitor", so apps of
	 * the same library share it; the app that creates it sets its app name and procedure name
	 * format.
	 */
	public Visitor getVisitor(HttpServletRequest req) {
    	HttpSession ses = req.getSession();	
    	if (ses == null) {
			Visitor visitor = new Visitor(req);
			visitor.setLibrary(_library);
			visitor.setAppName(_appName);
			return visitor;
    	}

		String sesKeyVisitor = _library + "ses-key-visitor";
		Visitor visitor = (Visitor) ses.getAttribute(sesKeyVisitor);
		if ( visitor != null) {
			return visitor; 
		}

		visitor = new Visitor(req);
		visitor.setLibrary(_library);
		visitor.setAppName(_appName);
		visitor.setProcNameFmt(_appConfig.procNameFmt);
		ses.setAttribute(sesKeyVisitor, visitor);
		return visitor;
	}
	
	/**
	 * Records the last run: through the embedded update when running embedded, otherwise directly
	 * through MrcLastRun.
	 */
	protected void cleanup(HttpServletRequest req, HttpServletResponse res) {
		if( CheckEmbedded.isEmbedded()) {	
			   Utils.updateEmbedded(req, this._library, "M", _appNumber, _appConfig.datasourceType, _appConfig.tableNameFmt);
		} else {
			MrcLastRun.update1(_library, "M", _appNumber, _appConfig.datasourceType, _appConfig.tableNameFmt);
		}
		return;
	}
	
	/**
	 * Builds HTML debug text with encoded SQL and parameters; other logic time is total minus
	 * query and count time, e.g. total 1000 ms, query 600 ms, count 150 ms give 250 ms.
	 */
	protected void setDebugData(SqlStatement sqlstmt, PageAttrRpt attr, HttpServletRequest req) {
		if(attr.getDebug() == 0) {
			return;
		}
		String querysql = sqlstmt.completeStmt(0);
		String debuginfo = "Query sql=" + Util.encodeForHtml(querysql) + "</br>";
		String insertsql = sqlstmt.insertSql;
		debuginfo += "Insert sql=" + Util.encodeForHtml(insertsql) + "</br>";
		debuginfo += "Request parameters: </br>";
		Enumeration names = req.getParameterNames();
		while(names.hasMoreElements()) {
			String name = (String)names.nextElement();
			String value = Util.getRequestParam(req, name, null);
			debuginfo += Util.encodeForHtml(name) + "=" + Util.encodeForHtml(value) + 
					",</br>";
		}
		long t0 = System.currentTimeMillis();
		long tot = t0 - attr.timeStart;
		
		debuginfo += "Time used in DB query: " + attr.timeQuery + " ms. <br/>";
		debuginfo += "Time used in DB count: " + attr.timeCounter + " ms. <br/>";
		debuginfo += "Time used in other logic: " + (tot-attr.timeQuery-attr.timeCounter) + " ms. <br/>";
		debuginfo += "Time used total: " + tot + " ms";
		attr.setDebugInfo(debuginfo);
	}		
	 
	protected void sendPage(HttpServletRequest request,
			HttpServletResponse response, List report, PageAttrRpt attr, Map pgmap)
			throws ServletException, IOException {

		Visitor visitor = getVisitor(request);
		String user = visitor.getLoginUser() == null ? "" : visitor.getLoginUser();
		visitor.setUser(user); 
		
		attr.runCLass = this.getClass();

		// With skeleton location 1 the page looks for its HTML under the web root in a folder
		// named after the library.
		if (_appConfig.skeleton_location == 1 ) {
			String path = this.getServletContext().getRealPath("");
			String loc = path + sep + _library + sep;
			pgmap.put("htmlloc", loc);
		}
		Utils.setHeaderMenu(_appConfig, _library, request, pgmap);
		 
		UserSessionPrivileges privileges = Utils.getUserSessionPrivileges(request);
		privileges.setPrivilegeMap(_appName); 
    	pgmap.put("rights", privileges); 
    	
		IFormat fmt = FormaterStore.formater(attr, pgmap, visitor);

		String pageString = "";
		// A formatting failure answers with status 500 and returns before cleanup, so the last run
		// is recorded only for pages that were sent.
		try {
			pageString = fmt.format(report);

		} catch (FormatPageException e) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + e.getMessage());
			return;
		}

	    // Elements marked "mrc-remove-element" are stripped before the page is written.
	    pageString = RemoveElements.removeElements(pageString, "mrc-remove-element");  
		Util.sendStringToHttpRequester(response, pageString, true);
		this.cleanup(request, response);
		return;
	}
	
	protected void runCmdInit(String[] args, PageAttrRpt attr) {	
		this.runFromCommand = true;
		this.initialization();
		
		log.info("Run at command line: " + _library + "/" + _appName + " starts...");	

		attr.runFromCommand = this.runFromCommand;
		// Runs before attr.appConfig is assigned below, so requestDbtype falls back to the
		// servlet's db type unless the caller's attr already has a report config.
		setUploadTable(attr);
		attr.lib = _library;
		AppConfigRpt appconf = new AppConfigRpt();
		appconf.dbtype = _appConfig.dbtype;
		attr.appConfig = appconf;
		attr.appConfig.tableNameFmt = _appConfig.tableNameFmt;
		// parm 1: file name; parm 2: load rule; parm 3: comma/tab; parm 4: first line is header
		if(args.length > 0) {
			attr.excelFile = args[0];
			log.info("Load file: " + args[0]);
		}
		if(args.length > 1) {
			// A non-numeric argument is logged and the default kept: load rule 0, delimiter 1,
			// header flag 0; the log line still shows the raw load rule argument.
			int loadRule = 0;
			try {
				loadRule = Integer.parseInt(args[1]);
			} catch(Exception e) {
				log.error("Must pass interger as parm 2 for load rule. value=0,1,2,3. Passed value=" + args[1]);
			}
			log.info("Load rule: " + args[1]);
			attr.setLoad_rule(loadRule);
		}
		int csvdeli = 1;
		if(args.length > 2) {
			try {
				csvdeli = Integer.parseInt(args[2]);
			} catch(Exception e) {
				log.error("Must pass interger as parm 3 for comma/tab. value=0,1,2. Passed value=" + args[2]);
			}
		}
		attr.setCsvdelimiter(csvdeli);
		log.info("csv delimiter: " + csvdeli + " (0/1=tab/comma)");
		int topLineIsHead = 0;
		if(args.length > 3) {
			try {
				topLineIsHead = Integer.parseInt(args[3]);
			} catch(Exception e) {
				log.error("Must pass interger as parm 4 for first line is header. value=0,1. Passed value=" + args[3]);
			}
		}
		attr.setTopLineIsHead(topLineIsHead);
		log.info("Top line is header: " + topLineIsHead + " (0/1=no/yes)");
		
		// For a command run the last run is recorded at setup, before any file is loaded.
		MrcLastRun.update1(_library, "M", _appNumber, _appConfig.datasourceType, _appConfig.tableNameFmt);
	}
	
	protected void setUploadTable(PageAttrRpt attr) {
		// The first SQL file name is split at its first dot into library and table, and a trailing
		// " T01" is dropped: "MYLIB.ORDERS T01" gives table "ORDERS" and library "MYLIB". Without
		// a dot after the first character both stay unset.
		String sqlFile = (String)(attr).sqlFiles().get(0);
		int pos = sqlFile.indexOf(".");
		if(pos > 0) {
			String insertTable = sqlFile.substring(pos+1);
			if(insertTable.endsWith("T01")) {
				insertTable = insertTable.replaceFirst(" T01", "");
			}
			String insertLib = sqlFile.substring(0, pos);
			attr.setSumfile(insertTable);
			attr.setSumflib(insertLib);				
		}
		// For the ADVANTAGE platform the whole name minus " T01" becomes the table with an empty
		// library, overriding the split above: "ORDERS T01" gives "ORDERS".
		if(requestDbtype(attr) == Platform.ADVANTAGE
				&& sqlFile.endsWith("T01")) {
			sqlFile = sqlFile.replaceFirst(" T01", "");
			attr.setSumfile(sqlFile);
			attr.setSumflib("");
		}
		
		// The max_rows_for_error setting is copied into the attr's onepage_data.
		attr.onepage_data = _appConfig.max_rows_for_error;
	}

	public void initForThread(PageAttrRpt attr) {
		// Only appJsonFile and the run-from-command branch of loadAppConfig read realPath;
		// runFromCommand is not set here, so loadAppConfig still uses the servlet context path.
		realPath = attr.realPath + sep  + "WEB-INF" + sep + "classes";
		this.initialization();	
	}
	
	// truncate the field value to the field's defined length
	public String fmt(PageAttrRpt attr, List appfields, 
			String fldname, String sfld, int count) {
		// The field is found by name in the list; an unknown field is logged and its value
		// returned unchanged. With smfldlen 5, "ABCDEFG" becomes "ABCDE".
		AppField fld = AppField.appFieldFromList(fldname, appfields);
		if(fld == null) {
			log.error("AppField is null for field: " + fldname);
			return sfld;
		}
		if(sfld == null) {
			return sfld;
		}
		if (sfld.length() > fld.smfldlen) {
			sfld = sfld.substring(0, fld.smfldlen);
		}
	   	return sfld;
	}
	protected BigDecimal checkNumber(BigDecimal bd) { 
		// Null numbers become zero and null strings empty, so result set values can be used
		// without null checks.
		return bd == null ? new BigDecimal(0) : bd;
	}
	
	protected String checkString(String rsValue) {
		return rsValue == null ? "" : rsValue;
   	}
	
	protected Date checkDate(Date date) {
		return date == null ? null : date;
	}

	protected String appSec(HttpServletRequest req) {
		AppSecurity appsec = new AppSecurity();
		
		String lib = this._library;
		// Order of checks: sign-on skip gives "OK", then a non-null result from appSec is
		// returned, then a missing security program gives "OK", then a missing login user gives a
		// translated message.
		String appSec = appsec.appSec(req, lib, this._appName);
		Visitor visitor = getVisitor(req);
		if(appsec.skipSingon(visitor, lib, this._appName)) {
			return "OK";
		}
		if(appSec != null) {
			return appSec;
		}	
		
		// The security program is looked up by the library name followed by ".MrcAppSecurity".
		AbstractAppSecurity secpgm = appsec.appSecPgm2(lib + ".MrcAppSecurity");
		if( secpgm == null ) {
			return "OK";
		}
		String langRoot = Utils.langRoot(this.getServletContext());
		LocaleMsg locmsg = new LocaleMsg(langRoot);
		String localeStr = Util.locale(req);
		String user = visitor.getLoginUser();
		if(user == null || user.trim().length() == 0) {
			return TranslationStore.translateTextSearch("User must be logged in to utilize application security.", localeStr, Util.getRequestedLibrary(req)); 
		}
		
		int dbtype = _appConfig.dbtype;
		String ds = _appConfig.datasourceType; 
		int appSecType = _appConfig.commConfig.getApplication_security();
		secpgm.setTable_format(this._appConfig.tableNameFmt);
		secpgm.setApplication_security(appSecType);
		String qtype = "M";
		// Any answer other than "OK" is translated to the user's locale; the answer is then kept
		// in the session under a key built from library and app name.
		String msg = secpgm.allowApp(user, qtype, this._appNumber, dbtype, ds);
		if ( msg != null && !msg.equals("OK")) {
			String key = LocaleMsg.user_not_authorize_toapp + "[" + user + "]";
			msg = TranslationStore.translateTextSearch(msg, localeStr, Util.getRequestedLibrary(req));
		}	
				
	   	HttpSession session = req.getSession();
		String sesKey = AppSecurity.SES_APP_SEC + "-" + lib + "-" + this._appName;
		session.setAttribute(sesKey, msg);

		return msg;
	}

	protected String checkFileSize(long fileSize, String fileName) {
		String msg = null;
		int 	xlsxSize0= _appConfig.upload_max_size_xlsx;
		int 	xlsSize0	= _appConfig.upload_max_size_other;
		// Megabytes become bytes, e.g. 10 gives 10485760. Names ending in ".xlsx" use the xlsx
		// limit and all others the other limit; a file of 11000000 bytes against 10 MB gives the
		// message, and null means the size is allowed.
		long maxXlsx = xlsxSize0 * 1024 * 1024;
		long maxXls = xlsSize0 * 1024 * 1024;
		long diff = fileSize - maxXls;
		String msg0 = "File size " + fileSize + " is greater than the allowed size of " + maxXls +
						"  (" + xlsSize0 + "Mb). See configurations of this application";
		
		if(fileName.endsWith(".xlsx")) {
			diff = fileSize - maxXlsx;
			msg0 = "File size   (" + fileSize + ") is greater than the allowed size of " + maxXlsx +
				   " (" + xlsxSize0 + "Mb). See configurations of this application.";
		}			
		if( diff > 0) {
			msg = msg0;
		}
		return msg;
	}
	
	protected void logApp(String addRemove, String user, String clsname, PageAttrRpt attr) {
        long threadId = Thread.currentThread().getId();

        String path =	 new File("").getAbsolutePath();
        String mpowerRoot = path;
		String mp = sep + "m-power" + sep;
        // The m-power root is the working directory up to and including "/m-power/":
        // "/opt/m-power/tomcat" gives "/opt/m-power/". Without that segment after the first
        // character the whole directory is used.
        int pos = path.indexOf(mp);
        if(pos > 0) {
            mpowerRoot =  path.substring(0, pos+9);
        }
        log.debug("mpowerRoot==" + mpowerRoot);
        // A null user means a batch run; runtime properties are then loaded from the m-power root
        // before the flag is read.
        if(user == null) {
            user = "BatchJob";
            AppRuntimeProperties.setup(mpowerRoot);
        }
        String logapp = AppRuntimeProperties.getProperty("log_app_access");
        // Logging happens only when log_app_access is "true", in any case.
        if(logapp == null || !logapp.toLowerCase().equals("true")) {
        	return;
        }
    	AppLogger pp = new AppLogger(mpowerRoot, this._appConfig.datasourceType, _appConfig.dbtype);
    	String lib = "";
    	String app = "";
        // clsname must contain a dot; the part before the first dot is the library and the rest
        // the app. Only "add" and "remove" write anything.
        pos = clsname.indexOf("."); 
        lib = clsname.substring(0, pos);
        app = clsname.substring(pos + 1);
        if(addRemove.equals("add")) {
        	pp.writeLog(lib, app, user, threadId, "");
        } else if(addRemove.equals("remove")) {
        	pp.removeLog(lib, app, user, threadId, "");
        }
        return;
	}

    /**
     * Both return "" here and are passed to the licence check; subclasses may override them.
     */
    protected String dbip() {
    	return "";
    }
    protected String dbip2() {
    	return "";
    }

 	public void setServletContext(ServletContext context) {
        this.context = context;      
  	}

  	// use the explicitly set context if any, otherwise the container's
	@Override
	public ServletContext getServletContext() {
		if(this.context == null) {
			return super.getServletContext();
		}
		return this.context;
	}
	
	protected String appJsonFile() {
		// The base folder is the embedded classes folder if known, else realPath, else the working
		// directory; a trailing doubled separator is collapsed before the library folder is added.
		String mrcjavaCls = CheckEmbedded.appWebinfClassesFolder; 
		// run from command, no servlet context: the classes folder is the one loadAppConfig reads
		if (mrcjavaCls == null) {
			mrcjavaCls = realPath != null ? realPath : new File("").getAbsolutePath();
		}
		String sepp = this.sep + this.sep;
		if( mrcjavaCls.endsWith(sepp)) {
			mrcjavaCls = StringUtils.replace(mrcjavaCls, sepp, this.sep);
		} 		
	    mrcjavaCls = mrcjavaCls + this.sep + this._library;
	    // For base "/app/classes", library "LIB" and app "R1" this is "/app/classes/LIB/R1s"
	    // followed by the workflow JSON file name.
	    return mrcjavaCls + this.sep + _appName + "s" + WorkflowUtil.WORKFLOW_JSON_FILE;
	}	
}

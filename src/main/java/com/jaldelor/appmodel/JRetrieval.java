/*
 * Serves data-retrieval pages from an abstract servlet base. At init it loads and caches one app's
 * configuration. For each request it parses parameters into a PageAttr, covering licensing, login,
 * datasource, paging, sorting and locale. It then builds SQL, runs it through DbQuery and fills a
 * data map for page templates. The subclass's initApplicationAttributes must set _library,
 * _appName and related fields before initialization derives skeleton names and session keys from
 * them; doPost only fixes the encoding and delegates to doGet, which is empty here. Shared state
 * lives in instance fields such as _appConfig and _mrcDatasource, in a static datasource cache
 * kept beside ConfigCache, and in session attributes for the visitor, SQL statement and return
 * data. Paging goes from runQuery into queryDB, which rewrites the statement for the database type
 * before executing it, while AJAX, dropdown and row-level security requests branch off through
 * doStringRequest.
 */
package com.jaldelor.appmodel;

import com.google.gson.Gson;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.DbTypes;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.dbo.StringOneColMapper;
import com.jaldelor.dbo.StringThreeColMapper;
import com.jaldelor.dbo.StringTwoColMapper;
import com.jaldelor.ext.CustomFormat;
import com.jaldelor.ext.CustomFormatRet;
import com.jaldelor.http.AbstractAppSecurity;
import com.jaldelor.http.AdvSecCondition;
import com.jaldelor.http.AppSecurity;
import com.jaldelor.http.Constants;
import com.jaldelor.http.DropDownSql;
import com.jaldelor.http.Dropdown;
import com.jaldelor.http.FormEditorRet;
import com.jaldelor.http.FormatNumber2;
import com.jaldelor.http.IFormEditor;
import com.jaldelor.http.InputFieldEditor;
import com.jaldelor.http.LocaleMsg;
import com.jaldelor.http.MsgKey;
import com.jaldelor.http.ReturnData;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.http.security.ExternalCheck;
import com.jaldelor.http.security.ILogin;
import com.jaldelor.http.security.MrcLogin;
import com.jaldelor.http.security.SHAHash;
import com.jaldelor.language.TranslationStore;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.micro2.Compare;
import com.jaldelor.micro2.JSONLookup;
import com.jaldelor.micro2.SVG;
import com.jaldelor.micro2.SelectionDialog;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.MntUtil;
import com.jaldelor.model.AppConfig;
import com.jaldelor.model.AppConfigRet;
import com.jaldelor.model.AppField;
import com.jaldelor.model.CommonConfig;
import com.jaldelor.model.ConfigCache;
import com.jaldelor.model.FieldRet;
import com.jaldelor.model.IPageAttr;
import com.jaldelor.model.Import;
import com.jaldelor.model.MobileConfig;
import com.jaldelor.model.MobileModel;
import com.jaldelor.model.MrcDataSource;
import com.jaldelor.model.PageAttr;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.parms.GenerateHTML;
import com.jaldelor.report.FieldRowAbs;
import com.jaldelor.report.ReportSender;
import com.jaldelor.runtimevariables.GlobalVariables;
import com.jaldelor.spa.SinglePageUtil;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.Delimiter;
import com.jaldelor.sqlstmt.ParseSqlPstmt;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlGroup;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.sqlstmt.dmsql.ChangeForLIBL;
import com.jaldelor.sqlstmt.dmsql.ChangeForPound;
import com.jaldelor.sqlstmt.dmsql.ChangeForPoundMySql;
import com.jaldelor.sqlstmt.dmsql.ChangeForPoundProgress;
import com.jaldelor.sqlstmt.dmsql.OneColumnDropdown;
import com.jaldelor.sqlstmt.dmsql.TwoColumnDropdown;
import com.jaldelor.userspec.UserSpecUtil;
import com.jaldelor.util.AppLogger;
import com.jaldelor.util.AppRuntimeProperties;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.util.ClientInfo;
import com.jaldelor.util.GlobalCleanup;
import com.jaldelor.util.GlobalParameters;
import com.jaldelor.util.LanguageUtil;
import com.jaldelor.util.MapUtil;
import com.jaldelor.util.OutputJson;
import com.jaldelor.util.PDFUtil;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.PageMakerUtil;
import com.jaldelor.util.RuntimeParameters;
import com.jaldelor.util.UserSessionPrivileges;
import com.jaldelor.util.Utils;
import com.jaldelor.workflow.ApplicationMetadata;
import com.jaldelor.workflow.WorkflowUtil;
import com.jaldelor.workflow.status.StatusButtons;
import com.velrovex.util.MrcDateTime;
import com.dalvalix.sql.UtilMpower;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.sql.Blob;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import mrc.common.Platform;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.springframework.jdbc.core.RowMapper;

/**
 * JAVA version of the retrieval program `MRC`
 * 
 */
public abstract class JRetrieval extends HttpServlet {

	private static final Logger log = LogManager.getLogger(
			JRetrieval.class);

	// we only need this value to remove warning message.
	// But maybe we will need to change it when this class is changed.
	private static final long serialVersionUID = 1L;

	/**
	 * Action codes that getAction stores in PageAttr.userAction; runQuery and runWebQuery compare
	 * against them to compute the first row and the button states.
	 */
	public static final int BUTTON_SEARCH = 0;

	public static final int BUTTON_NEXT = 1;

	public static final int BUTTON_PREV = 2;

	/**
	 * Shares value 0 with BUTTON_SEARCH, so a top-of-list request follows the new-search path in
	 * runQuery and resets to page 1 with a recount.
	 */
	public static final int BUTTON_TOP = 0;

	/**
	 * Last-page action; runQuery derives the final page number from the total row count sent back
	 * by the page.
	 */
	public static final int BUTTON_BTM = 5;

	public static final int BUTTON_DOWNLOAD = 6;

	public static final int BUTTON_CANCEL = 3;

	public static final int BUTTON_ACCEPT = 55;

	/**
	 * Default that getAction returns when no button parameter is present; passed as the btm
	 * argument, setImageButtons treats 99 as a special case that disables only the last-page
	 * button.
	 */
	public static final int BUTTON_OTHER = 99;

	/**
	 * Version of the app
	 */
	public int _version = 0;

	/**
	 * App model
	 */
	public AppModel model;

	/**
	 * Various ways to initialize the app
	 */
	public int init;
	/**
	 * Page header from configuration
	 */
	protected String _pageHead;

	/**
	 * Page footer from configuration
	 */
	protected String _pageFoot;

	/**
	 * Page style from configuration
	 */
	protected String _pageStyle;

	/**
	 * Content of application configuration file
	 */
	protected AppConfigRet _appConfig;

	/**
	 * Object to format values
	 */
	protected IFormEditor _formEditor;

	/**
	 * Login module
	 */
	protected ILogin ilogin = new MrcLogin();
	/**
	 * Which library this servlet is running
	 */
	protected String _library;

	/**
	 * Description of the template, shown on top of the screen. It displays on
	 * the parms-only pages.
	 */
	protected String _tplDescr = null;

	/**
	 * APP number, part of Id of the components
	 */
	protected int _appNumber;

	/**
	 * Name of the app
	 */
	protected String _appName;

	/**
	 * File name of the skeleton
	 */
	protected String _skeleton;

	/**
	 * Specialized application skeleton page
	 */
	protected String _componentSkeleton = null;

	/**
	 * Session variable key for SSQLStmt
	 */
	protected String _sessionKeyForStmt;

	/**
	 * Session variable key for MPOWER.PageAttr
	 */
	protected String _sessionKeyForMntPage;

	/**
	 * Object handles DB operations
	 */
	protected DbQuery _query;

	/**
	 * For library and table name conversion
	 */
	private UtilMpower utilm = new UtilMpower();

	/**
	 * File system separator
	 */
	private String sep = File.separator;

	/**
	 * Datasources, both for dynamic datasources and multi-library datasource.
	 */
	protected MrcDataSource _mrcDatasource;

	/**
	 * Helper function group to format database fields
	 */
	CustomFormatRet custCode = new CustomFormatRet();

	protected String[] fieldAry;
	
	/**
	 * Flag to show the preview is for interpretive app
	 */
	protected boolean _isInterpretivePreview = false;
	
	/**
	 *  All file names (csv file plus the overflow variables) used in the separate files.
	 */
	protected List<String> _objectLocations;
	
	/**
	 *  Provider for date formatting
	 */
	public MrcDateTime datetime;
	
	/**
	 * Returned by the overridden getServletContext, so it stays null until setServletContext is
	 * called; init, initialization, loadAppConfig and the logging methods all read the context
	 * through it, so it has to be set before init.
	 */
	public ServletContext context;
	
	/**
	 * File names (csv file plus the overflow variables) used in the separate files.
	 */
	protected List<String> _fieldsUsedInAppcAndObject;
	
	/**
	 * Cached security information
	 */
	protected List<String[]> _cachedRowLevelSecRecords;
	/**
	 * Initialize the fields to configure this application.
	 *
	 */
	protected abstract void initApplicationAttributes();

	/**
	 * Process POST request
	 * 
	 * @param req
	 * @param res
	 */
	public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		// A request without a declared charset is switched to UTF-8 before doGet reads any
		// parameter, since the encoding only applies to parameters read after it is set.
		String encode = req.getCharacterEncoding();
		if (encode == null) {
			try {
				req.setCharacterEncoding("UTF-8");
			} catch (UnsupportedEncodingException ex) {
				log.error("Failed to set character encoding of UTF-8", ex);
			}
		}
		this.doGet(req, res);
	}

	/**
	 * Process GET request
	 * 
	 * @param req
	 * @param res
	 */
	@Override
	public void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
	}

	/**
	 * Initialize database variables
	 */
	@Override
	public void init() {
		// Reads the context through the overridden getServletContext, which returns the field set
		// by setServletContext.
		ServletContext context = this.getServletContext();
		log.info("initialize... ");
		CheckEmbedded.setup(context);
		initialization();
	}

	/**
	 * Datasource per app, stored under the same _sessionKeyForMntPage key used for ConfigCache, so
	 * a config taken from the cache is restored together with the datasource saved beside it;
	 * Hashtable synchronizes access across servlet instances.
	 */
	private static Map<String, MrcDataSource> cacheDatasc = new Hashtable<String, MrcDataSource>();

	/**
	 * Initialization of various variables for the program. Override this method
	 * to set up application information.
	 */
	protected void initialization() {
		// The form editor exists before initApplicationAttributes runs; its maintenance messages
		// are set further down, once the config is known.
		_formEditor = FormEditorRet.instance(InputFieldEditor.instance());
		// Everything after this line derives file names and keys from _library, _appName and
		// _componentSkeleton, so the subclass implementation has to set them here.
		initApplicationAttributes();
		// Default skeleton is '<appName>s.html', e.g. app 'R00010' gives 'R00010s.html'; a
		// component skeleton replaces it.
		_skeleton = _appName + "s.html";
		if (_componentSkeleton != null) {
			_skeleton = _componentSkeleton;
		}
		// Statement key is library plus app name, e.g. 'LIB' and 'R1' give 'LIBR1'; the config key
		// is the same text with the 'attrmnt' suffix, e.g. 'LIBR1attrmnt'.
		_sessionKeyForStmt = _library + _appName;
		_sessionKeyForMntPage = _library + _appName + "attrmnt";

		ServletContext context = this.getServletContext();
		String path = context.getRealPath("/WEB-INF" + sep + "classes");

		// A config cached by an earlier instance is reused unless init is 1, which forces a reload
		// from the XML file; a reload replaces both cache entries and calls PageMaker.reset.
		AppConfigRet _appConfigSave = ConfigCache.getCacheConfigRet(_sessionKeyForMntPage);
		if (_appConfigSave != null && init != 1) {
			_appConfig = _appConfigSave;
			_mrcDatasource = cacheDatasc.get(_sessionKeyForMntPage);
		} else {
			this.loadAppConfig(path, null);
			ConfigCache.setCacheConfigRet(_sessionKeyForMntPage, _appConfig);
			cacheDatasc.put(_sessionKeyForMntPage, _mrcDatasource);
			PageMaker.reset();
		}
		// Maintenance messages come from whichever config, cached or freshly loaded, is now in
		// _appConfig.
		_formEditor.setMessage_mnt(_appConfig.messages_mnt);

		// Header, footer and style are read only when the config names a file whose text does not
		// contain 'not found'; otherwise the matching page field keeps its previous value, null on
		// a new instance.
		if (_appConfig.headFile != null) {
			if (_appConfig.headFile.indexOf("not found") < 0) {
				_pageHead = Utils.resourceFile(_appConfig.headFile, this.getClass());
			}
		}
		if (_appConfig.footFile != null) {
			if (_appConfig.footFile.indexOf("not found") < 0) {
				_pageFoot = Utils.resourceFile(_appConfig.footFile, this.getClass());
			}
		}
		if (_appConfig.styleFile != null) {
			if (_appConfig.styleFile.indexOf("not found") < 0) {
				_pageStyle = Utils.resourceFile(_appConfig.styleFile, this.getClass());
			}
		}
		log.info("initialization of " + _appName + " completed.");
		// datetime is created once per instance from h_offset and dbtype of the config and is kept
		// when initialization runs again.
		if (this.datetime == null)
			this.datetime = new MrcDateTime(_appConfig.h_offset, _appConfig.dbtype);
	}

	/**
	 * In preview mode, to reload the configuration.
	 * 
	 * @param attr
	 * @param request
	 */
	protected void checkReload(PageAttr attr, HttpServletRequest request) {
		// Preview 1 reloads the config from the classes folder plus the editor design folder on
		// every preview request; in this design mode loadAppConfig keeps the previous _appConfig
		// if loading throws.
		if (attr.getPreview() == 1) {
			ServletContext context = this.getServletContext();
			String sep = File.separator;
			String path = context.getRealPath("/WEB-INF" + sep + "classes");
			String pathDesign = context.getRealPath("/editor" + sep + "design");
			loadAppConfig(path, pathDesign);
		}
		// Every field receives the session's visitor, which getVisitor creates and stores in the
		// session on first use.
		List<AppField> appfields = attr.getAppfields();
		Iterator<AppField> iter = appfields.iterator();
		while (iter.hasNext()) {
			AppField fld = iter.next();
			fld.visitor = getVisitor(request);
		}
	}

	/**
	 * Same visitor assignment as the end of checkReload, without the preview reload.
	 */
	protected void setVisitorInFields(List<AppField> appfields, HttpServletRequest request) {
		Iterator<AppField> iter = appfields.iterator();
		while (iter.hasNext()) {
			AppField fld = iter.next();
			fld.visitor = getVisitor(request);
		}
	}
	
	/**
	 * Load application configuration from the XML configuration file.
	 * 
	 * @param path
	 * @param pathApp
	 *            path of app if this is a design mode, otherwise null.
	 */
	protected void loadAppConfig(String path, String pathApp) {
		// Config file is '<appName>p.xml'; an interpretive preview derives it from the skeleton
		// instead, keeping only the text before the first dot, e.g. 'X123s.html' gives
		// 'X123sp.xml', so the skeleton must contain a dot.
		String appConf = _appName + "p.xml";
		if (this._isInterpretivePreview) {
			appConf = this._skeleton.substring(0, this._skeleton.indexOf('.')) + "p.xml";
		}
		log.debug("Load config file: " + appConf);
		String qtype = "I";
		boolean isDesign = (pathApp != null);
		ServletContext context = this.getServletContext();
		// A null path falls back to WEB-INF/classes, which is how getRequests reloads with
		// loadAppConfig(null, null).
		if (path == null) {
			path = context.getRealPath("/WEB-INF" + sep + "classes");
		}
		AppConfigRet appconf = null;
		try {
			// The datasource is looked up before the config is read, so a failure in either leaves
			// appconf null when the catch block starts.
			_mrcDatasource = MrcDataSource.getInstance(context, _library, _appName);
			appconf = (AppConfigRet) AppConfig.instance(path, pathApp, _library, appConf, qtype);
		} catch (Exception ex) {
			// Outside design mode a failure still produces a config object carrying the exception
			// message in errorMsg, which then replaces _appConfig; in design mode appconf stays
			// null and the previous config is kept.
			if (!isDesign) {
				if (appconf == null)
					appconf = new AppConfigRet();
				(appconf).errorMsg = ex.getMessage();
				log.error("Failed to load app config", ex);
			}
		}
		if (appconf != null)
			_appConfig = appconf;
	}

	/**
	 * Run query and set the results into the `QueryObj`.
	 * 
	 * @param queryobj
	 * @param sql
	 * @param attr
	 */
	protected void runQuery(QueryObj queryobj, SqlStatement sql, PageAttr attr) {
		// doCount stays true only when the action is not NEXT, PREV or BTM, so the total is
		// recounted on a new search; paging actions keep the total_rows value sent back by the
		// page.
		boolean doCount = true;
		int firstResult = 1;
		// Buttons start with top and prev disabled and next and last enabled; they are set again
		// after the query, once it is known whether more rows follow.
		setImageButtons(attr, 1, 1, 0, 0);
		if (attr.userAction == JRetrieval.BUTTON_SEARCH) {
			attr.setPageNum(1);
		} else if (attr.userAction == JRetrieval.BUTTON_NEXT) {
			// Rows and pages are 1-based: NEXT from page 2 with 20 rows per page starts at row
			// 2*20+1 = 41 and moves to page 3.
			firstResult = ((attr.getPageNum() * attr.getMax_rows())) + 1;
			attr.setPageNum(attr.getPageNum() + 1);
			doCount = false;
		} else if (attr.userAction == JRetrieval.BUTTON_PREV) {
			// PREV from page 3 with 20 rows per page moves to page 2 and starts at row (2-1)*20+1
			// = 21.
			attr.setPageNum(attr.getPageNum() - 1);
			firstResult = ((attr.getPageNum() - 1) * attr.getMax_rows()) + 1;
			doCount = false;
		} else if (attr.userAction == JRetrieval.BUTTON_BTM) {
			// Last page rounds up: 45 rows at 20 per page give remainder 5 and 2 full pages, so
			// page 3 starting at row 41; 40 rows give page 2 starting at row 21. If all rows fit
			// on one page, the page stays 1 and firstResult is total_rows itself.
			attr.setPageNum(1);
			firstResult = attr.getTotal_rows();
			if (attr.getTotal_rows() > attr.getMax_rows()) {
				int remain = attr.getTotal_rows() % attr.getMax_rows();
				int pageTotal = attr.getTotal_rows() / attr.getMax_rows();
				attr.setPageNum(remain == 0 ? pageTotal : pageTotal + 1);
				firstResult = ((attr.getPageNum() - 1) * attr.getMax_rows()) + 1;
			}
			doCount = false;
		}
		// An Excel download re-reads the current page regardless of the action, e.g. page 3 at 20
		// rows starts at row 41.
		if (attr.getRequestExcel() == 1) 
			firstResult = ((attr.getPageNum() - 1) * attr.getMax_rows()) + 1;
		// JSON-array dropdown requests start at row 0; getRequests also sets their max_rows to 0.
		if (attr.requestType == Constants.REQ_JSON_ARRAY_DROPDOWN) {
			firstResult = 0;
		}
		attr.setFirstResult(firstResult);
		/* AppLogLevel */
		HashMap<String, String> infoMap = new HashMap<String, String>();
		infoMap.put("mode", "add");
		infoMap.put("user", attr.getUser());
		infoMap.put("action", "DB Query Started");
		infoMap.put("query", sql.completeStmt(0));
		infoMap.put("outfmt", "0"); // 0-Screen
		infoMap.put("url", attr.getQueryString());
		String uniqueId = UUID.randomUUID().toString();
		logAppMonitor(infoMap, uniqueId);
		/* End of AppLogLevel */
		queryDB(queryobj, sql, attr, null);
		/* AppLogLevel */
		infoMap.put("action", "end");
		// The end entry reuses the same map, overwriting action and adding the number of rows
		// returned for this page.
		infoMap.put("count", Integer.toString(queryobj.getListResult().size()));
		logAppMonitor(infoMap, uniqueId);
		/* End of AppLogLevel */
		if (attr.userAction == JRetrieval.BUTTON_SEARCH) {
			// After the query, next and last are disabled when the query object reports no further
			// rows; PREV also disables top and prev once page 1 is reached.
			int disNext = queryobj.isHasNext() ? 0 : 1;
			setImageButtons(attr, 1, 1, disNext, disNext);
		} else if (attr.userAction == JRetrieval.BUTTON_NEXT) {
			int disNext = queryobj.isHasNext() ? 0 : 1;
			setImageButtons(attr, 0, 0, disNext, disNext);
		} else if (attr.userAction == JRetrieval.BUTTON_PREV) {
			int disNext = queryobj.isHasNext() ? 0 : 1;
			int disPrev = (attr.getPageNum() == 1) ? 1 : 0;
			setImageButtons(attr, disPrev, disPrev, disNext, disNext);
		} else if (attr.userAction == JRetrieval.BUTTON_BTM) {
			setImageButtons(attr, 0, 0, 1, 1);
		}

		// Counting runs for a new search only when remove_counter is 1, and always for a row-count
		// request; the count SQL is derived from the statement just executed, and its duration
		// goes to timeCounter for the debug output.
		if ((doCount && _appConfig.remove_counter == 1) || attr.requestType == Constants.REQ_ROW_COUNT) {
			long t0 = System.currentTimeMillis();
			String countSql = SqlBuilderFactory.instance(_appConfig.dbtype).counterSql(queryobj.getSql());
			int count = _query.recordCount(queryobj, countSql);
			attr.timeCounter = System.currentTimeMillis() - t0;
			attr.setTotal_rows(count);
			log.info("runquery() - total records: " + count);
		}
		// Above go_lastpage rows, btm 99 makes setImageButtons disable only the last-page button
		// and keep the other states set above.
		if (attr.getTotal_rows() > _appConfig.go_lastpage && _appConfig.remove_counter == 1) {
			setImageButtons(attr, 0, 0, 0, JRetrieval.BUTTON_OTHER);
		}
		// With max_rows 0 the result is 1 page; otherwise pages round up, e.g. 45 rows at 20 per
		// page give 2 full pages plus a remainder, so 3.
		int remain = attr.getMax_rows() == 0 ? 0 : attr.getTotal_rows() % attr.getMax_rows();
		int pageTotal = attr.getMax_rows() == 0 ? 1 : attr.getTotal_rows() / attr.getMax_rows();
		attr.setTotal_pages(remain == 0 ? pageTotal : pageTotal + 1);

		// display the "record does not exist" message
		if ((queryobj.getError() == null || queryobj.getError().length() == 0) && queryobj.getListResult().isEmpty()) {
			if (attr.getLocale() != null && attr.getLocale().trim().length() > 1) {
				String msgkey = "record-does-not-exist";
				String error = attr.localeMsg.appMsg(msgkey, "This record does not exist.", attr.getLocale(),
						attr.getOrigLibrary());
				queryobj.setError(error);
			}
		} 
	}

	/**
	 * Run query and set the results into the `QueryObj`.
	 * 
	 * @param queryobj
	 * @param sql
	 * @param attr
	 */
	protected void runWebQuery(QueryObj queryobj, SqlStatement sql, PageAttr attr) {
		// Same paging and button logic as runQuery, but without counting, monitor logging or the
		// Excel and dropdown adjustments; queryWebService only prepares the query object.
		int firstResult = 1;
		setImageButtons(attr, 1, 1, 0, 0);
		if (attr.userAction == JRetrieval.BUTTON_SEARCH) {
			attr.setPageNum(1);
		} else if (attr.userAction == JRetrieval.BUTTON_NEXT) {
			firstResult = ((attr.getPageNum() * attr.getMax_rows())) + 1;
			attr.setPageNum(attr.getPageNum() + 1);
		} else if (attr.userAction == JRetrieval.BUTTON_PREV) {
			attr.setPageNum(attr.getPageNum() - 1);
			firstResult = ((attr.getPageNum() - 1) * attr.getMax_rows()) + 1;
		} else if (attr.userAction == JRetrieval.BUTTON_BTM) {
			attr.setPageNum(1);
			firstResult = attr.getTotal_rows();
			if (attr.getTotal_rows() > attr.getMax_rows()) {
				int remain = attr.getTotal_rows() % attr.getMax_rows();
				int pageTotal = attr.getTotal_rows() / attr.getMax_rows();
				attr.setPageNum(remain == 0 ? pageTotal : pageTotal + 1);
				firstResult = ((attr.getPageNum() - 1) * attr.getMax_rows()) + 1;
			}
		}
		attr.setFirstResult(firstResult);
		queryWebService(queryobj, sql, attr, null);
		if (attr.userAction == JRetrieval.BUTTON_SEARCH) {
			int disNext = queryobj.isHasNext() ? 0 : 1;
			setImageButtons(attr, 1, 1, disNext, disNext);
		} else if (attr.userAction == JRetrieval.BUTTON_NEXT) {
			int disNext = queryobj.isHasNext() ? 0 : 1;
			setImageButtons(attr, 0, 0, disNext, disNext);
		} else if (attr.userAction == JRetrieval.BUTTON_PREV) {
			int disNext = queryobj.isHasNext() ? 0 : 1;
			int disPrev = (attr.getPageNum() == 1) ? 1 : 0;
			setImageButtons(attr, disPrev, disPrev, disNext, disNext);
		} else if (attr.userAction == JRetrieval.BUTTON_BTM) {
			setImageButtons(attr, 0, 0, 1, 1);
		}
		// Same go_lastpage rule as runQuery, followed by the same round-up of total pages.
		if (attr.getTotal_rows() > _appConfig.go_lastpage && _appConfig.remove_counter == 1) {
			setImageButtons(attr, 0, 0, 0, JRetrieval.BUTTON_OTHER);
		}
		int remain = attr.getTotal_rows() % attr.getMax_rows();
		int pageTotal = attr.getTotal_rows() / attr.getMax_rows();
		attr.setTotal_pages(remain == 0 ? pageTotal : pageTotal + 1);
	}

	/**
	 * Prepare the `QueryObj` for a web service query.
	 * 
	 * @param queryobj
	 * @param sql
	 * @param attr
	 */
	protected void queryWebService(QueryObj queryobj, SqlStatement sql, PageAttr attr, RowMapper columnMapper) {
		// Applies only the library-list, PostgreSQL and Progress rewrites plus the session library
		// and upper-case checks, then copies paging and datasource settings into the query object;
		// nothing is executed here.
		if (_appConfig.tableNameFmt != 0) {
			SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
			sqlbuilder.clientSql(new ChangeForLIBL(attr, _appConfig.tableNameFmt, sql));
		}
		if (_appConfig.dbtype == Platform.POSTGRESQL) {
		  	 SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
			 sqlbuilder.clientSql(new ChangeForPound(attr, sql));
		} 
		if (_appConfig.dbtype == Platform.PROGRESS) {
		  	 SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
			 sqlbuilder.clientSql(new ChangeForPoundProgress(attr, sql));
		}
		Utils.checkSessionLib(sql, attr.sessionLib, this._library);
		Utils.checkSqlUpper(sql, _appConfig.caseSensitiveI);
		queryobj.setFirstResult(attr.getFirstResult());
		queryobj.setMaxRows(attr.getMax_rows());
		// A session datasource, when set, overrides the configured one, and the FROM clause is
		// rewritten for that datasource and the session library.
		String sessionDatasource = _appConfig.datasourceType;
		if (attr.sessionDataSource != null)
			sessionDatasource = attr.sessionDataSource;
		queryobj.setDatasourceType(sessionDatasource);
		sql.from = utilm.checkOBJSql2(sql.from, sessionDatasource, attr.sessionLib, _appConfig.dbtype);

		queryobj.setDbtype(_appConfig.dbtype);
		queryobj.setSql(sql);
		queryobj.commConfig = _appConfig.commConfig;

		long t0 = System.currentTimeMillis();
		attr.timeQuery = System.currentTimeMillis() - t0;
	}

	/**
	 * Run query and set the results into the `QueryObj`.
	 * 
	 * @param queryobj
	 * @param sql
	 * @param attr
	 */

	protected void queryDB(QueryObj queryobj, SqlStatement sql, PageAttr attr, RowMapper columnMapper) {
		// Rewrites the statement in place before running it: table-name format, then
		// procedure-name format, then placeholder conversion for PostgreSQL, Progress, Derby or
		// MySQL, each through a SqlBuilder acting on the same SqlStatement.
		if (_appConfig.tableNameFmt != 0) {
			SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
			sqlbuilder.clientSql(new ChangeForLIBL(attr, _appConfig.tableNameFmt, sql));
		}
		if (_appConfig.procNameFmt != 0) {
			SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
			ChangeForLIBL cl = new ChangeForLIBL(attr, _appConfig.procNameFmt, sql);
			cl.setDoProcnameFmt(true);
			sqlbuilder.clientSql(cl);
		}
		if (_appConfig.dbtype == Platform.POSTGRESQL) {
		  	 SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
			 sqlbuilder.clientSql(new ChangeForPound(attr, sql));
		} 
		if (_appConfig.dbtype == Platform.PROGRESS) {
		  	 SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
			 sqlbuilder.clientSql(new ChangeForPoundProgress(attr, sql));
		}
		// Derby reuses the Progress rewrite, after the statement is given its database type.
		if (_appConfig.dbtype == Platform.DERBY) {
		  	 SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
			 sql.setDbtype(_appConfig.dbtype);
			 sqlbuilder.clientSql(new ChangeForPoundProgress(attr, sql));
		}
		if (_appConfig.dbtype == Platform.MYSQL) {
		  	 SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
			 sql.setDbtype(_appConfig.dbtype);
			 sqlbuilder.clientSql(new ChangeForPoundMySql(attr, sql));
		}
		// Substitutions, session library, security user and upper-casing act on the statement as
		// rewritten by the steps above.
		Utils.checkForSubstitutions(sql, attr);
		Utils.checkSessionLib(sql, attr.sessionLib, this._library);
		Utils.checkSessionUser(sql, attr.securityUser);
		Utils.checkSqlUpper(sql, _appConfig.caseSensitiveI);
		queryobj.setFirstResult(attr.getFirstResult());
		queryobj.setMaxRows(attr.getMax_rows());
		queryobj.setDoDistinctRecords(attr.isDoDistinctRecords());
		String sessionDatasource = _appConfig.datasourceType;
		if (attr.sessionDataSource != null)
			sessionDatasource = attr.sessionDataSource;
		queryobj.setDatasourceType(sessionDatasource);
		// The FROM clause is adjusted for the datasource chosen just above and for the session
		// library.
		sql.from = utilm.checkOBJSql2(sql.from, sessionDatasource, attr.sessionLib, _appConfig.dbtype);

		queryobj.setDbtype(_appConfig.dbtype);
		queryobj.setSql(sql);
		queryobj.commConfig = _appConfig.commConfig;
		queryobj.setUse_bind_variable(_appConfig.use_bind_variable);
		
		queryobj.setCaseSensitiveI(_appConfig.caseSensitiveI);
		queryobj.setWorkLib(attr.getWorkLib());
		// A SQL-only request stops before execution: it stores an empty result list so callers
		// reading the list see zero rows, and it keeps the full statement in CTE form on the
		// attributes.
		if (attr.isSqlOnlyRequest()) {
			queryobj.setListResult(new ArrayList<String>());
			SqlStatement sq = queryobj.getSql();
			attr.setWithSQLClause(sq.completeStmtForCTE(0));
			return;
		}
		// Measured time covers only doListResult; the final SQL produced during execution is
		// copied back for the debug output.
		long t0 = System.currentTimeMillis();
		(_query).doListResult(queryobj, columnMapper);
		attr.finalSQL = queryobj.getSql().finalSQL;
		attr.timeQuery = System.currentTimeMillis() - t0;
	}

	/**
	 * Find what action the user wants, like previous page, next page, last page,
	 * etc.
	 * 
	 * @param req
	 * @param defVale
	 * @return
	 */

	protected int getAction(HttpServletRequest req, int defVale) {
		// Parameters are checked in a fixed order and the first one present wins, e.g. a request
		// with both btn_next and btn_prev counts as NEXT; the '.x' names cover image buttons,
		// which submit click coordinates as name.x and name.y.
		String[] values = req.getParameterValues("btn_search");
		if (values != null) {
			return JRetrieval.BUTTON_SEARCH;
		}
		values = req.getParameterValues("btn_next");
		if (values != null) {
			return JRetrieval.BUTTON_NEXT;
		}
		values = req.getParameterValues("btn_prev");
		if (values != null) {
			return JRetrieval.BUTTON_PREV;
		}
		values = req.getParameterValues("btn_top");
		if (values != null) {
			return JRetrieval.BUTTON_TOP;
		}
		values = req.getParameterValues("btn_btmm");
		if (values != null) {
			return JRetrieval.BUTTON_BTM;
		}
		// download as Excel or PDF
		values = req.getParameterValues("todownload");
		if (values != null) {
			return JRetrieval.BUTTON_DOWNLOAD;
		}

		values = req.getParameterValues("btn_cancel");
		if (values != null) {
			return JRetrieval.BUTTON_CANCEL;
		}
		values = req.getParameterValues("btn_accept");
		if (values != null) {
			return JRetrieval.BUTTON_ACCEPT;
		}
		// consider the image button
		values = req.getParameterValues("btn_search.x");
		if (values != null) {
			return JRetrieval.BUTTON_SEARCH;
		}
		values = req.getParameterValues("btn_next.x");
		if (values != null) {
			return JRetrieval.BUTTON_NEXT;
		}
		values = req.getParameterValues("btn_prev.x");
		if (values != null) {
			return JRetrieval.BUTTON_PREV;
		}
		values = req.getParameterValues("btn_top.x");
		if (values != null) {
			return JRetrieval.BUTTON_TOP;
		}
		values = req.getParameterValues("btn_btm.x");
		if (values != null) {
			return JRetrieval.BUTTON_BTM;
		}
		// download as Excel or PDF
		values = req.getParameterValues("todownload");
		if (values != null) {
			return JRetrieval.BUTTON_DOWNLOAD;
		}

		values = req.getParameterValues("btn_cancel.x");
		if (values != null) {
			return JRetrieval.BUTTON_CANCEL;
		}
		values = req.getParameterValues("btn_accept.x");
		if (values != null) {
			return JRetrieval.BUTTON_ACCEPT;
		}
		// No button parameter yields the caller's default; getRequests passes BUTTON_OTHER.
		return defVale;
	}

	/**
	 * Get the value of a parameter from the request object, or the default
	 * value if it is not passed.
	 * 
	 * @param request
	 * @param name
	 * @param defaultValue
	 * @return
	 */
	protected String getRequestParam(final HttpServletRequest request, final String name, final String defaultValue) {
		// Only a null from Util.getRequestParam triggers the default; any other value is returned
		// as received.
		final String val = Util.getRequestParam(request, name, null);
		return (val == null) ? defaultValue : val;
	}

	/**
	 * Get int value of a parameter from the request object
	 * 
	 * @param request
	 * @param name
	 * @param defaultValue
	 * @return
	 */
	protected int getRequestParam(final HttpServletRequest request, final String name, final int defaultValue) {
		// A missing or non-integer value yields the default, e.g. 'abc' or '1.5' both return
		// defaultValue.
		int parmVal = defaultValue;
		final String val = Util.getRequestParam(request, name, null);
		if (val == null)
			return defaultValue;
		try {
			parmVal = java.lang.Integer.parseInt(val);
		} catch (final NumberFormatException ex) {
			return defaultValue;
		}
		return parmVal;
	}

	/**
	 * Send a string to the browser.
	 * 
	 * @param response
	 * @param result
	 */
	protected void sendStringToHttpRequester(HttpServletResponse response, String result) {
		// String replies from this class, such as AJAX arrays, security conditions and dropdown
		// markup, go out with this HTML content type; println adds a trailing line separator.
		response.setContentType("text/html; charset=utf-8");
		try {
			PrintWriter out = response.getWriter();
			out.println(result);
		} catch (IOException ex) {
			log.error("Failed to send String to HTTP requester", ex);
		}
	}

	/**
	 * Send a JSON string to the browser.
	 * 
	 * @param response
	 * @param result
	 */
	protected void sendJsonToHttpRequester(HttpServletResponse response, String result) {
		// Same as sendStringToHttpRequester apart from the JSON content type.
		response.setContentType("text/json; charset=utf-8");
		try {
			PrintWriter out = response.getWriter();
			out.println(result);
		} catch (IOException ex) {
			log.error("Failed to send String to HTTP requester", ex);
		}
	}

	/**
	 * Set the selected items for the advanced search options.
	 * 
	 * @param appfields
	 * @param attr
	 */
	protected void setSelectedForAdvSearch(List<AppField> appfields, PageAttr attr) {
		// Builds two JavaScript snippets that restore the advanced-search state in the browser:
		// one for the plain page and one that also passes the form name 'FORM_<appName>'. A field
		// contributes when it has a non-blank value, or when its relation is IN or NN even if the
		// value is blank.
		String selected = "";
		String selected2 = "";
		// Closing text of each second-variant call, e.g. app 'R1' gives ','FORM_R1'); after the
		// second argument.
		String formParm = "','FORM_" + _appName + "');";
		for (int i = 0; i < appfields.size(); i++) {
			AppField fld = appfields.get(i);
			if (fld.val_ != null) {
				String fv = fld.val_.trim();
				if (fv.length() > 0 || fld.rls_.equals("IN") || fld.rls_.equals("NN")) {
					String fieldName = fld.name;
					if (fld.getAlias() != null)
						fieldName = fld.getAlias();
					// The alias replaces the field name when set, e.g. field CUSTNO with relation
					// EQ adds changeSelected('CUSTNO', 'EQ');.
					selected = selected + "changeSelected('" + fieldName + "', '" + fld.rls_ + "');";
					selected2 = selected2 + "changeSelected2('" + fieldName + "', '" + fld.rls_ + formParm;
				}
				String ud = fld.userDef;
				if (ud == null)
					ud = "";
				// User definitions A, D and V also restore the chosen dropdown value; it is
				// JavaScript-escaped because it sits inside a single-quoted string literal.
				if (fv.length() > 0 && (ud.equals("A") || ud.equals("D") || ud.equals("V"))) {
					String fieldName = fld.name;
					if (fld.getAlias() != null)
						fieldName = fld.getAlias();
					String fvJs = StringEscapeUtils.escapeJavaScript(fv);
					selected = selected + "setDropV('" + fieldName + "', '" + fvJs + "');";
					selected2 = selected2 + "setDropV('" + fieldName + "', '" + fvJs + formParm;
				}
			}
		}
		attr.setAdvSearchSeleled(selected);
		attr.setAdvSearchSeleled2(selected2);
	}

	/**
	 * Set the sort images
	 * 
	 * @param appfields
	 *            all AppField elements
	 * @param attr
	 *            The PageAttr element
	 */
	protected void setGreyNames(List<AppField> appfields, PageAttr attr) {
		// Produces sort tokens 's<order><column>', with 0 for DESC and 1 otherwise; a missing type
		// defaults to ASC, e.g. columns 'NAME,CITY' with types 'DESC' give s0NAME and s1CITY.
		String DEFAULT_SORT_ORDER = "ASC";
		String grey = "var greynames=new Array(";
		String sortCol = attr.getCur_sort_col();
		String sortFields = "";
		if (sortCol != null && sortCol.trim().length() > 0) {
			String[] sortColumns = sortCol.split(",");
			String[] sortOrders = attr.getSort_type().split(",");
			String comma = "";
			for (int i = 0; i < sortColumns.length; i++) {
				String sortColumn = sortColumns[i];
				String sortOrderDescr = (i >= sortOrders.length) ? DEFAULT_SORT_ORDER : sortOrders[i];
				int sortOrder = sortOrderDescr.equals("DESC") ? 0 : 1;
				grey += comma + "\"s" + sortOrder + StringEscapeUtils.escapeJavaScript(sortColumn) + "\"";
				sortFields += comma + "s" + sortOrder + sortColumn;
				comma = ",";
			}
		} else {
			// Without a current sort, tokens come from the configured default sort fields, written
			// as 'FIELD ORDER' entries separated by semicolons, e.g. 'NAME DESC;ID ASC'; an entry
			// that does not split into exactly two space-separated words is skipped.
			String comma = "";
			String dftFields = attr.commConfig.getDefault_sort_fields();
			if (dftFields != null && dftFields.trim().length() != 0) {
				String[] strs = dftFields.split(";");
				for (String sortSpec : strs) {
					String[] fldParts = sortSpec.trim().split(" ");
					if (fldParts.length != 2)
						continue;
					String sortField = fldParts[0];
					String ord = fldParts[1];
					int sortTyp = ord.equals("DESC") ? 0 : 1;
					grey += comma + "\"s" + sortTyp + sortField + "\"";
					sortFields += comma + "s" + sortTyp + sortField;
					comma = ",";
				}
			} else {
				// No default sort fields, use the key fields
				for (int i = 0; i < appfields.size(); i++) {
					AppField fld = appfields.get(i);
					if (fld.key == null)
						continue;
					int sortTyp = fld.key.getAscDesc().equals("DESC") ? 0 : 1;
					grey += comma + "\"s" + sortTyp + fld.name + "\"";
					sortFields += comma + "s" + sortTyp + fld.name;
					comma = ",";
				}
			}
		}
		// The sort type is normalized to digits: a single 'DESC' becomes '0' and anything else
		// '1'; a comma list is converted entry by entry, e.g. 'DESC,ASC,0' becomes '0,1,0' and
		// empty entries are dropped.
		String sortType = attr.getSort_type();
		int sortTyp = sortType.equals("DESC") ? 0 : 1;
		attr.setSort_type("" + sortTyp);
		// reordering, sort for multiple column, need to transpose it.
		if (sortType.indexOf(',') > 0) {
			String sorts = "";
			String[] types = sortType.split(",");
			for (String typ : types) {
				String typ2 = typ.trim();
				if (typ2.equals(""))
					continue;
				String st = (typ2.equals("DESC") || typ2.equals("0")) ? "0" : "1";
				sorts += st + ",";
			}
			sorts = StringUtils.stripEnd(sorts, ",");
			attr.setSort_type(sorts);
		}
		// greyNames2 passes the form name so the script acts on this app's form; greyNames calls
		// setSortImage without a form name.
		String grey2 = grey + "); setSortImage2(greynames,'FORM_" + _appName + "');";
		attr.setGreyNames2(grey2);
		grey += "); setSortImage(greynames);";
		attr.setGreyNames(grey);
		// sortFields holds the same tokens comma-separated, without quotes or JavaScript escaping.
		attr.setSortFields(sortFields);
	}

	/**
	 * Get the initial Simple SQL statement with the parameters.
	 * 
	 * @param attr
	 * @return
	 */
	protected SqlStatement getInitSql(IPageAttr attr) {
		// Builds the base statement over all files, not only the primary one, and keeps the
		// initial WHERE clause in whereOrig.
		boolean primaryFileOnly = false;
		SqlStatement sqlstmt = SqlBuilderFactory.instance(_appConfig.dbtype).querySql(attr, primaryFileOnly);
		sqlstmt.whereOrig = sqlstmt.where;

		// Extra SQL and its variables come from the config, where setAppModel may have placed the
		// app model's custom SQL.
		sqlstmt.extSql = _appConfig.sqlStmt.extSql;
		sqlstmt.extSqlVars = _appConfig.sqlStmt.extSqlVars;
		sqlstmt.workLibrary = _library;

		sqlstmt.localeStr = attr.getLocale();
		sqlstmt.localeMsg = attr.getLocaleMsg();
		return sqlstmt;
	}

	/**
	 * Process for a string type request.
	 * 
	 * @param req
	 * @param res
	 * @param attr
	 * @param appfields
	 */
	protected void doStringRequest(HttpServletRequest req, HttpServletResponse res, PageAttr attr,
			List<AppField> appfields) {
		// Dispatches non-page requests by requestType; a type that matches none of the branches
		// sends nothing.
		if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN) {
			this.doAjaxRequest(req, res, attr, appfields);
		} else if (attr.requestType == Constants.REQ_IS_RCDLVL_SEC || attr.requestType == Constants.REQ_IS_RCDLVL_SEC_MNT) {
			String condition = this.doRecordLevelSecRequest(req, res, attr);
			this.sendStringToHttpRequester(res, condition);
		} else if (attr.requestType == Constants.REQ_IS_STRRCDSEC) {
			String value = this.doSTRRCDSEC(req, res, attr);
			this.sendStringToHttpRequester(res, value);
		} else if (Constants.dropdownRequest(attr.requestType)) {
			this.doDropdownRequest(req, res, attr);
		}
	}

	/**
	 * Send a AjaxRequest
	 * 
	 * @param req
	 * @param res
	 * @param attr
	 * @param appfields
	 */
	protected void doAjaxRequest(HttpServletRequest req, HttpServletResponse res, PageAttr attr,
			List<AppField> appfields) {
		// Answers type-ahead suggestions with a script fragment that sets jaxfield, jaxvalue,
		// errcode and arrOptions; an ajaxitems setting of 1 becomes a cap of 999999 rows, any
		// other value is the cap itself.
		QueryObj queryobj = new QueryObj();
		attr.setFirstResult(1);
		int ajaxitems = _appConfig.ajaxitems == 1 ? 999999 : _appConfig.ajaxitems;
		attr.setMax_rows(ajaxitems);
		// The AJAX rewrite is applied to the result of clone(), not to the statement stored in the
		// session by sqlFromSession.
		SqlStatement sql = sqlFromSession(req, attr);
		SqlStatement sqlcopy = (SqlStatement) sql.clone();
		String ajaxFld = attr.ajaxField;
		// Form inputs are named 'val_<field>', so the prefix is stripped to find the field, e.g.
		// 'val_CITY' gives 'CITY'.
		if (ajaxFld.startsWith("val_"))
			ajaxFld = attr.ajaxField.substring(4);
		String[] ajaxObj = new String[2];
		ajaxObj[0] = ajaxFld;
		ajaxObj[1] = attr.ajaxFieldVal;
		String ajaxResult = "";
		String errCodeLine = "var errcode='0';";
		AppField appfield = AppField.appFieldFromList(ajaxFld, appfields);
		// Only datatypes 0 and 1 are queried; any other type replies with errcode 1 and an empty
		// option list.
		if (appfield.datatype != 1 && appfield.datatype != 0) {
			errCodeLine = "var errcode='1';";
		} else {
			sqlcopy.whereOrig = sqlcopy.where;
			SqlBuilderFactory.instance(_appConfig.dbtype).changeForAjax(appfields, sqlcopy, ajaxObj,
					_appConfig.caseSensitive);
			CalcSystemValue.setCalcInSqlObj(appfields, sqlcopy);
			sqlcopy.skipExtSql = true;
			this.queryDB(queryobj, sqlcopy, attr, new StringOneColMapper());
			// Values are trimmed unless the request passes trim=n, in any case.
			String trimValues = Util.getRequestParam(req, "trim", "y");

			List<String> list = (List<String>) queryobj.getListResult();
			if (list != null && !list.isEmpty()) {
				Iterator<String> iter = list.iterator();
				while (iter.hasNext()) {
					String v = iter.next();
					// Each value is formatted as the field displays it, encoded for the suggestion
					// list, and has double quotes escaped because it becomes a double-quoted array
					// element.
					v = Util.formatNumber(v, ajaxFld, appfields, appfield.datatype);
					v = Util.encodeForAjaxSuggest(v);
					v = Util.replace(v, "\"", "\\\"");
					if (trimValues.equalsIgnoreCase("n")) {
						ajaxResult += ("\"" + v + "\",");
					} else {
						ajaxResult += ("\"" + v.trim() + "\",");
					}
				}
			}
			// Drops the trailing comma, e.g. "A","B", becomes "A","B".
			if (ajaxResult.length() > 0) {
				ajaxResult = ajaxResult.substring(0, ajaxResult.length() - 1);
			}

		}
		String jaxFieldLine = "var jaxfield='" + attr.ajaxField + "';";
		String jaxval = ajaxObj[1];
		jaxval = StringEscapeUtils.escapeJavaScript(jaxval).replace("<", "\\u003C").replace(">", "\\u003E");
		String jaxValueLine = "var jaxvalue='" + jaxval + "';";
		String result = jaxFieldLine + jaxValueLine + errCodeLine + "arrOptions=new Array(" + ajaxResult + ");";
		log.info("ajax result=" + result);
		this.sendStringToHttpRequester(res, result);
	}

	/**
	 * Write information into logs
	 * 
	 * @param addRemove
	 *            mode
	 * @param user
	 *            login user
	 * @param actionMode
	 *            action
	 */
	protected void logApp(String addRemove, String user, String actionMode) {
		// The current thread id is passed to both writeLog and removeLog; a mode other than add or
		// remove writes nothing.
		long threadId = Thread.currentThread().getId();
		String mpowerRoot = Utils.mpowerRoot(this.getServletContext());
		AppLogger appLogger = new AppLogger(mpowerRoot, _appConfig.datasourceType, _appConfig.dbtype);
		if (addRemove.equals("add")) {
			appLogger.writeLog(_library, _appName, user, threadId, actionMode);
		} else if (addRemove.equals("remove")) {
			appLogger.removeLog(_library, _appName, user, threadId, actionMode);
		}
	}

	/**
	 * Write monitoring information into logs. All entries of one run share the
	 * same id.
	 * 
	 * @param map
	 *            Contains the mode, user and so one
	 * @param id
	 *            unique id of the run
	 */
	protected void logAppMonitor(HashMap<String, String> map, String id) {
		// The map must contain 'mode'; add writes a monitor entry under the given id, remove
		// passes 0 as the id.
		String mpowerRoot = Utils.mpowerRoot(this.getServletContext());
		AppLogger appLogger = new AppLogger(mpowerRoot, _appConfig.datasourceType, _appConfig.dbtype);
		String addRemove = map.get("mode");
		if (addRemove.equals("add")) {
			appLogger.writeMonitorLog(_library, _appName, id, _tplDescr, map);
		} else if (addRemove.equals("remove")) {
			appLogger.removeMonitorLog(_library, _appName, 0L, map);
		}
	}

	
	/**
	 * Check SecureBy
	 * 
	 * @param req
	 * @param sql
	 * @param attr
	 */
	protected void CheckSecureBy(HttpServletRequest req, SqlStatement sql, PageAttr attr) {
		// Attaches workflow metadata when present, then restricts each field whose description
		// contains '*sec' in any case: the text after the marker names a user property, e.g.
		// description 'Region *secREGION' uses property 'REGION'.
		String appJsonFile = this.appJsonFile(req, "D");
		ApplicationMetadata appMeta = WorkflowUtil.appMeta(appJsonFile);
		if (appMeta != null)
			sql.setAppMetaInJson(appMeta);
		List<AppField> appfields = attr.getAppfields();
		for (AppField fld : appfields) {
			if (fld.desc.toLowerCase().contains("*sec")) {
				int nameIdx = fld.desc.toLowerCase().indexOf("*sec") + 4;
				String property = fld.desc.substring(nameIdx);
				String value = MntUtil.getUserProperty(req, property, _appName, this.getVisitor(req));
				SqlBuilderFactory.instance(_appConfig.dbtype).changeForSecureBy(fld, sql, value, _appConfig.caseSensitive);
			}
		}
		// With secure-by none only those field conditions apply; otherwise the first field is also
		// restricted to the session id, or to the login user when secure-by is user.
		if (_appConfig.secureby == Constants.SECURE_BY_NONE)
			return;
		String id = this.getVisitor(req).getSessionID();
		if (_appConfig.secureby == Constants.SECURE_BY_USER)
			id = this.getVisitor(req).getLoginUser();

		AppField appfld = attr.appFields().get(0);
		SqlBuilderFactory.instance(_appConfig.dbtype).changeForSecureBy(appfld, sql, id, _appConfig.caseSensitive);
	}

	/**
	 * App JSON file
	 * @param request
	 * @param qtype
	 * @return
	 */
	protected String appJsonFile(HttpServletRequest request, String qtype) {
		// Path is <classes folder>/<visitor library>/<qtype><MUtil.make5digit of the app number>s
		// plus the workflow suffix; StringUtils.replace collapses every doubled separator, not
		// only the trailing one that triggers it.
		Visitor visitor = getVisitor(request);
		String mrcjavaCls = CheckEmbedded.appWebinfClassesFolder;
		String sepp = sep + sep;
		if (mrcjavaCls.endsWith(sepp))
			mrcjavaCls = StringUtils.replace(mrcjavaCls, sepp, sep);

		mrcjavaCls += (sep + visitor.getLibrary());
		String appnump = qtype + MUtil.make5digit("" + _appNumber);
		return mrcjavaCls + sep + appnump + "s" + WorkflowUtil.WORKFLOW_JSON_FILE;
	}
	/**
	 * Return a string condition for row level security.
	 * 
	 * @param req
	 * @param res
	 * @param attr
	 * @return
	 */
	protected String doRecordLevelSecRequest(HttpServletRequest req, HttpServletResponse res, PageAttr attr) {
		// A session template condition takes precedence; otherwise the rows of the user named by
		// 'mrcuser' are read and turned into an SQL condition, or into JSON when reportmemorymode
		// is anything other than MEMORY_MODE_NO.
		String sessionTemplateCondition = this.checkSessionTemplate(req, attr);
		if (!sessionTemplateCondition.equals(""))
			return sessionTemplateCondition;
		String user = this.getRequestParam(req, "mrcuser", ""); // NOI18N
		int datatype = this.getRequestParam(req, "datatype", 0);
		if (user == null) { // no user logged, return a special symbol)
			log.info("doRecordLevelSecRequest. login user is null. return rec-lvl-show-all");
			return "rec-lvl-show-all"; // NOI18N
		}
		QueryObj queryobj = new QueryObj();
		attr.setFirstResult(1);
		// Up to 9999 security rows are read, starting at row 1.
		attr.setMax_rows(9999);
		SqlStatement sql = this.getInitSql(attr);
		String firstCol = attr.appFields().get(0).name;
		// the user field of the app model replaces the first column
		firstCol = checkAppModelFirstCol(firstCol);
		
		// Column names are wrapped in the database delimiters unless removeQuotesSql is 1, in
		// which case they go unquoted.
		String[] deli = Delimiter.delimiters(_appConfig.dbtype);
		String fldWrapL = deli[0];
		String fldWrapR = deli[1];
		
		int removeQuote = attr.getRemoveQuotesSql();
		if (removeQuote == 1) {
			fldWrapL = "";
			fldWrapR = "";
		}
		
		// Memory mode reads every user's rows once per servlet instance into
		// _cachedRowLevelSecRecords and filters them by user in Java, which is why the WHERE
		// clause is cleared below.
		int memoryMode = CommonConfig.MEMORY_MODE_NO;
		if (attr.commConfig != null
			 && attr.commConfig.getMemoryMode() == CommonConfig.MEMORY_MODE_YES)
				memoryMode = CommonConfig.MEMORY_MODE_YES;


		AppField aField = attr.appFields().get(0);
		String userString = getUserString(user, req, aField);
		// Case-insensitive match of the user column, e.g. user 'bob' with unquoted names gives
		// UPPER(T01.USR)=UPPER('bob').
		String cond2 = "UPPER(T01." + fldWrapL + firstCol + fldWrapR + ")=UPPER(" + userString + ")";
		if (sql.where.contains("WHERE")) {
			sql.where = "WHERE (" + cond2 + ") AND (" + sql.where.replace("WHERE", "") + ")";
		} else {
			sql.where = "WHERE " + cond2;
		}
		// the user condition is the only where condition
		sql.where = "WHERE " + cond2;

		if (memoryMode == CommonConfig.MEMORY_MODE_YES)
			sql.where = "";
		String[] sqlw = new String[1];
		SqlGroup[] sqlGroup = new SqlGroup[1];
		sqlGroup[0] = null;

		// The same condition is registered with the first field as its data and flagged as
		// record-level security.
		sqlw[0] = cond2;
		ParseSqlPstmt psql = new ParseSqlPstmt();
		List<AppField> values = new ArrayList<AppField>();
		values.add(attr.appFields().get(0));
		psql.setData(values, sqlw, sqlGroup);
		psql.setRcdLvlSec(true);
		
		sql.addParseSql(psql);

		List<String[]> secRows = new ArrayList<String[]>();
		// The database is queried unless memory mode already holds cached rows; the mapper comes
		// from the app model when it flags user, relation and value fields, otherwise a
		// three-column string mapper is used.
		if (memoryMode == CommonConfig.MEMORY_MODE_NO ||
				(memoryMode == CommonConfig.MEMORY_MODE_YES && _cachedRowLevelSecRecords == null)) {
			RowMapper mapper = this.checkSecurityRowMapper();
			mapper = (mapper == null) ? new StringThreeColMapper() : mapper;
			this.queryDB(queryobj, sql, attr, mapper);
			secRows = (List<String[]>) queryobj.getListResult();
		}
		if (memoryMode == CommonConfig.MEMORY_MODE_YES) {
			if (_cachedRowLevelSecRecords != null) {
				secRows = _cachedRowLevelSecRecords;
			} else {
				// The first load in memory mode fills the cache, which later requests of any user
				// on this instance reuse; the filter keeps rows whose first column equals the
				// user, ignoring case and surrounding spaces.
				_cachedRowLevelSecRecords = secRows;
			}
			List<String[]> list0 = new ArrayList<String[]>();
			for ( String[] row : secRows ) {
				String usr = row[0];
				if (usr.trim().toUpperCase().equals(user.trim().toUpperCase()))
					list0.add(row);
			}
			secRows = list0;
		}
		// Third-column values are formatted in place before the condition is built; in memory mode
		// the filtered rows are the same arrays held in the cache.
		customFormatResult(secRows, attr.getAppfields() );

		AdvSecCondition cond = new AdvSecCondition(_appConfig.dbtype, _appConfig.caseSensitive);
		String condition = "";
		int reportmemorymode = Util.getRequestParam(req, "reportmemorymode", 0 );
		if (reportmemorymode == CommonConfig.MEMORY_MODE_NO ) 
			condition = cond.condition(secRows, datatype, attr.requestType);
		else {
			Gson gson = new Gson();
			condition = gson.toJson(secRows);
		}
		return condition;
	}
	/**
	 * Check the first column based on the user field
	 * @param firstCol
	 * @return
	 */
	public String checkAppModelFirstCol(String firstCol) {
		// The first app-model field flagged as the RLS user replaces the first column name;
		// without one the passed name comes back. model has to be set before this call.
		List<JField> fields = model.getAllFields();
		String user = null;
		String relation = null;
		String value = null;
		RowMapper mapper = null;
		for (JField field : fields) {
			if (field.isRlsUser()) {
				firstCol = field.getName();
				break;
			}
		}
		return firstCol;
	}
	/**
	 * Create a new row mapper
	 * @return
	 */
	public RowMapper checkSecurityRowMapper() {
		// A SecurityMapper is built only when the model flags a user, a relation and a value
		// field; if a flag repeats, the last field of that kind wins. Otherwise null is returned
		// and doRecordLevelSecRequest falls back to a three-column string mapper.
		List<JField> fields = model.getAllFields();
		String user = null;
		String relation = null;
		String value = null;
		RowMapper mapper = null;
		for (JField field : fields) {
			if (field.isRlsUser()) {
				user = field.getName();
			}
			if (field.isRlsRelation()) {
				relation = field.getName();
			}
			if (field.isRlsValue()) {
				value = field.getName();
			}
		}
		if (value != null && user != null && relation != null)
			mapper = new SecurityMapper(user, relation, value);
		return mapper;
	}
	/**
	 * Get user string
	 * @param user
	 * @param req
	 * @param field
	 * @return
	 */
	public String getUserString(String user, HttpServletRequest req, AppField field) {
		Visitor vis = getVisitor(req);
		String dataSource = vis.getDatasourceType();
		// The user becomes an SQL literal with single quotes doubled, e.g. O'Neil gives 'O''Neil';
		// for Oracle datasources with oracle_char set to true it is space-padded to the field
		// length, e.g. length 10 gives RPAD('bob', 10, ' ').
		String userString = "'" + user.trim().replace("'", "''") + "'";
		int length = field.length;
		String oracleChar = AppRuntimeProperties.getProperty("oracle_char");
		if (dataSource.toLowerCase().contains("oracle") && oracleChar.trim().equals("true")) {
			userString = "RPAD('" + user.trim().replace("'", "''") + "', " + length + ", ' ')";
		}
		return userString;
	}
	/**
	 * Update the third column, the record level security value with custom format
	 * @param list
	 * @param appfields
	 */
	public void customFormatResult(List<String[]> list, List<AppField> appfields) {
		// The third app field's name is the column used to format row[2]; rows change in place, so
		// each array needs at least three elements and appfields at least three fields.
		String valueCol = appfields.get(2).name;
		CustomFormat fmt = new CustomFormatRet();
		Iterator<String[]> iter = list.iterator();
		while (iter.hasNext()) {
			String[] row = iter.next();
			row[2] = fmt.format(row[2], valueCol, appfields);
		}
	}
	
	/**
	 * 
	 * Return the session template and user security condition
	 * @param request
	 * @param attr
	 */
	public String checkSessionTemplate(HttpServletRequest request, PageAttr attr) {
		// An empty return means no session template applies; a value of two single quotes is
		// turned into null before the database-specific condition is built.
		String sessionValue = attr.getSessionTemplateValue();
		if (sessionValue == null)
			return "";
		if (sessionValue.equals("''"))
			sessionValue = "null";
		return SqlBuilderFactory.instance(_appConfig.dbtype).getSessionCondition(sessionValue);
	}
	
	
	/**
	 * Second value for a requested row
	 * @param req
	 * @param res
	 * @param attr
	 * @return
	 */
	protected String doSTRRCDSEC(HttpServletRequest req, HttpServletResponse res, PageAttr attr) {
		// Returns the trimmed second column of the first row whose first column matches mrcuser,
		// ignoring case; a non-zero datatype wraps it in single quotes, e.g. ' AB ' gives 'AB',
		// while datatype 0 gives AB. No match returns an empty string.
		String user = this.getRequestParam(req, "mrcuser", "");
		int datatype = this.getRequestParam(req, "datatype", 0);
		String quote = (datatype == 0) ? "" : "'";
		if (user == null) { // no user logged, return a space
			log.debug("Passed value for the first column is blank. Return ' '.");
			return "";
		}
		QueryObj queryobj = new QueryObj();
		attr.setFirstResult(1);
		// At most five rows are read, and only the first is used.
		attr.setMax_rows(5);
		SqlStatement sql = this.getInitSql(attr);
		String firstCol = attr.appFields().get(0).name;
		// Single quotes in the user value are doubled before it is embedded in the literal.
		sql.where = "WHERE UPPER(T01." + firstCol + ")=UPPER('" + user.trim().replace("'", "''") + "')";
		this.queryDB(queryobj, sql, attr, new StringTwoColMapper());
		String secColValue = "";
		List<String[]> list = (List<String[]>) queryobj.getListResult();
		if (list != null && !list.isEmpty()) {
			String[] obj = list.get(0);
			secColValue = quote + obj[1].trim() + quote;
		}
		log.debug("Sec col value=" + secColValue);
		return secColValue;
	}

	/**
	 * Send a dropdown list for a request
	 * 
	 * @param req
	 * @param res
	 * @param attr
	 * @return
	 */
	protected String doDropdownRequest(HttpServletRequest req, HttpServletResponse res, PageAttr attr) {
		// With no second display name a one-column query is used and each value serves as both
		// option value and text; otherwise rows hold value and text.
		String[] names = AppField.dspNames(attr.appFields());
		SqlStatement sql = getInitSql(attr);
		ResultMapper mapper = null;
		if (names[1] == null) {
			sql = SqlBuilderFactory.instance(_appConfig.dbtype)
					.clientSql(new OneColumnDropdown(attr.appFields(), sql, names[0]));
			mapper = new StringOneColMapper();
		} else {
			sql = SqlBuilderFactory.instance(_appConfig.dbtype)
					.clientSql(new TwoColumnDropdown(attr.appFields(), sql, names));
			mapper = new StringTwoColMapper();
		}
		if (_appConfig.tableNameFmt != 0) {
			SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
			sqlbuilder.clientSql(new ChangeForLIBL(attr, _appConfig.tableNameFmt, sql));
		}
		Utils.checkSessionLib(sql, attr.sessionLib, this._library);
		// Rows are capped at dropdown_rows, starting from row 1.
		QueryObj queryobj = this.getQueryObj(attr, 1, _appConfig.dropdown_rows, sql);
		queryobj.setUse_bind_variable(_appConfig.use_bind_variable);
		_query.doListResult(queryobj, mapper);
		List<String[]> values = new ArrayList<String[]>();
		if (names[1] == null) {
			List<String> list = queryobj.getListResult();
			int n = list.size();
			for (int i = 0; i < n; i++) {
				String[] ar = new String[2];
				ar[0] = list.get(i);
				ar[1] = list.get(i);
				values.add(ar);
			}
		} else {
			values = queryobj.getListResult();
		}
		String radio = this.getRequestParam(req, "radio", "n");
		String options = "";
		String fldname = this.getRequestParam(req, "fldname", "RXXX");
		// radio=y or bs renders radio buttons in one row instead of a select; the field name
		// defaults to RXXX.
		if (radio.equalsIgnoreCase("y") || radio.toLowerCase().equals("bs")) {
			options = Utils.radios(values, radio, fldname, 1, "");
		} else {
			options = Utils.selectOptions(values, "mrcselect form-control", fldname, "");
		}
		this.sendStringToHttpRequester(res, options);
		return options;
	}

	/**
	 * Process dropdown list from SQL
	 * 
	 * @param values:SQL
	 *            result of the dropdown list
	 * @param req
	 * @return dropdown in String
	 */
	protected String dropdownList(List<String[]> values, HttpServletRequest req) {
		// Same rendering as doDropdownRequest but with a translated caption from listtl unless it
		// is mrcNoText, translated values and radiorows for the radio layout; the markup is
		// returned, not sent.
		String radio = this.getRequestParam(req, "radio", "n");
		String options = "";
		String fldname = this.getRequestParam(req, "fldname", "RXXX");
		String text = this.getRequestParam(req, "listtl", "");
		int radioRows = this.getRequestParam(req, "radiorows", 1);
		if (text != null && !text.equals("mrcNoText"))
			text = TranslationStore.translateText(text, Util.locale(req), Util.getRequestedLibrary(req));
		values = LanguageUtil.translateDropdownValues(values, Util.locale(req), Util.getRequestedLibrary(req));
		if (radio.equalsIgnoreCase("y") || radio.toLowerCase().equals("bs")) {
			options = Utils.radios(values, radio, fldname, radioRows, text);
		} else {
			options = Utils.selectOptions(values, "mrcselect  form-control", fldname, text);
		}
		return options;
	}

	/**
	 * Return the querydb with initialized values
	 * 
	 * @param attr
	 *            PageAttr object with 'other' attributes
	 * @param firstResult
	 *            first result. It is often 1
	 * @param maxRows
	 *            max number of rows
	 * @param sql
	 *            SQL statement
	 * 
	 * @return
	 */
	protected QueryObj getQueryObj(PageAttr attr, int firstResult, int maxRows, SqlStatement sql) {
		// Fills a query object for direct DbQuery use without the rewrites queryDB applies;
		// doDropdownRequest adds the library and session-library steps itself.
		QueryObj queryobj = new QueryObj();
		queryobj.setFirstResult(firstResult);
		queryobj.setMaxRows(maxRows);
		String sessionDatasource = _appConfig.datasourceType;
		if (attr.sessionDataSource != null)
			sessionDatasource = attr.sessionDataSource;
		queryobj.setDatasourceType(sessionDatasource);
		queryobj.setDbtype(_appConfig.dbtype);
		queryobj.setSql(sql);
		queryobj.commConfig = _appConfig.commConfig;
		return queryobj;
	}

	/**
	 * Get the SqlStatement from the session. If not exists, create a new
	 * 
	 * @param req
	 * @param attr
	 * @return
	 */
	protected SqlStatement sqlFromSession(HttpServletRequest req, PageAttr attr) {
		// The statement is kept in the session under _sessionKeyForStmt, so the first call in a
		// session builds it from that request's attributes and later calls return the stored
		// object.
		SqlStatement sql = (SqlStatement) req.getSession().getAttribute(_sessionKeyForStmt);
		if (sql == null) {
			sql = getInitSql(attr);
			req.getSession().setAttribute(_sessionKeyForStmt, sql);
		}
		return sql;
	}

	/**
	 * Load imports files, fragments
	 * 
	 * @param request
	 * @param res
	 * @param pageDataMap
	 */
	protected void loadImportsFromConfig(HttpServletRequest request, HttpServletResponse res,
			Map<String, Object> pageDataMap) {
		// Each configured import is fetched from its URL and stored in the page data map under the
		// import's name.
		if (_appConfig.imports.isEmpty())
			return;
		String imported;
		Iterator<Import> iter = _appConfig.imports.iterator();
		while (iter.hasNext()) {
			Import imp = iter.next();
			imported = Utils.importForUrl(request, res, imp.getUrl());
			pageDataMap.put(imp.getName(), imported);
		}
	}

	/**
	 * Set the status of the image buttons for top, previous, next, bottom pages
	 * 
	 * @param attr
	 *            the page attritbute object
	 * @param top
	 *            0: enable, 1: disable
	 * @param prev
	 *            0: enable, 1: disable
	 * @param next
	 *            0: enable, 1: disable
	 * @param btm
	 *            0: enable, 1: disable
	 */
	protected void setImageButtons(PageAttr attr, int top, int prev, int next, int btm) {
		// btm 99 (BUTTON_OTHER) disables only the last-page button and sets its disabled image,
		// leaving every other button state unchanged.
		if (btm == 99) {
			attr.setDisabledBtm("disabled");
			attr.setImg_end(_appConfig.img_dend);
			return;
		}
		// Each flag maps to the 'disabled' attribute and to the disabled or active image
		// configured for that button.
		attr.setDisabledTop(top == 1 ? "disabled" : "");
		attr.setDisabledBtm(btm == 1 ? "disabled" : "");
		attr.setDisabledNext(next == 1 ? "disabled" : "");
		attr.setDisabledPrev(prev == 1 ? "disabled" : "");
		// set png images
		attr.setImg_top(top == 1 ? _appConfig.img_dtop : _appConfig.img_atop);
		attr.setImg_prev(prev == 1 ? _appConfig.img_dprev : _appConfig.img_aprev);
		attr.setImg_next(next == 1 ? _appConfig.img_dnext : _appConfig.img_anext);
		attr.setImg_end(btm == 1 ? _appConfig.img_dend : _appConfig.img_aend);
	}

	/**
	 * Parse request parameters into {@see PageAttr}.
	 * 
	 * @param req
	 * @param res
	 * @param attr
	 * @return Not null if this is a special page such as help page or AJAX
	 *         request, otherwise, null to continue
	 */
	protected String getRequestParmes(HttpServletRequest req, HttpServletResponse res, PageAttr attr) {

		// Check licensing
		java.lang.String msg = Utils.checkLic(req, res, this.getServletContext(), dbip(), dbip2());
		// A licensing message is returned at once and no request parsing takes place.
		if (msg != null) {
			return msg;
		}
		msg = this.getRequests(req, res, attr);
		return msg;
	}

	/**
	 * 
	 * @param req
	 * @param res
	 * @param attr
	 * @return
	 */
	protected String getRequests(HttpServletRequest req, HttpServletResponse res, PageAttr attr) {
		// Steps run in order: config reload, SPA container, visitor and datasource setup, external
		// check, login, dynamic-datasource redirect, then paging and display settings; every early
		// return leaves the later attributes unset.
		final String REDIRECTED = "redirected";

		attr.init = Util.getRequestParam(req, "init", 0);
		Util.setRequestedLibrary(req, attr, _library);
		attr.setShowTopSelections(_appConfig.commConfig.getShowTopSelections());

		// init=2 clears the cached config, reloads it and replies with a plain message; the
		// empty-string return marks the response as done.
		if (attr.init == 2) {
			ConfigCache.setCacheConfigRet(_sessionKeyForMntPage, null);
			PageMaker.reset();
			this.loadAppConfig(null, null);
			String msg = _appName + ": Reloaded app config by init=2";
			log.info(msg);
			Util.sendStringToHttpRequester(res, msg, true);
			return "";
		}
		// Default language
		Util.setDefaultlocale(req, _appConfig.defaultLanguage);

		int singlePageApps = _appConfig.commConfig.getEnableSinglePageApps();
		// A request that is not a single-page-app request gets the SPA container page and
		// processing ends with REDIRECTED.
		if (!SinglePageUtil.isSpaAppRequest(req, singlePageApps)) {
			SinglePageUtil.serveSinglePageContainer(req, res, _library, this.getServletContext());
			return REDIRECTED;
		}
		Visitor visitor = this.getVisitor(req);
		visitor.setLibrary(_library);
		visitor.setAppName(_appName);
		visitor.setContextRealPath(_appConfig.contextRealPath);
		attr.setUser(visitor.getLoginUser());
		attr.setQueryString(req.getQueryString());
		attr.setDoDistinctRecords(Util.getRequestParamBool(req, "distinct", "1"));
		req.setAttribute("req-key-appname", _appName);
		
		// download excel file
		int excel = Util.getRequestParam(req, "excel", 0);
		attr.setRequestExcel(excel);
		
		String sessionDatasource = Utils.getSessionString(req, "sessionDatasource", null);
		// The visitor starts on the configured datasource; with dynamic datasources, outside
		// interface apps, a session datasource replaces it unless this app is excluded.
		visitor.setDatasourceType(_appConfig.datasourceType);
		// Set user connection
		if (_mrcDatasource.isDynamicDatasource() && !Util.isInterface(_library, _appName)) {
			if (sessionDatasource == null || _mrcDatasource.isAppExcluded()) {
				int sessdbType = DbTypes.dbType(_appConfig.datasourceType);
				visitor.setDbtype(sessdbType);
				visitor.setSessionDs(null);
			} else {
				attr.sessionDataSource = sessionDatasource;
				int sessdbType = DbTypes.dbType(sessionDatasource);
				visitor.setDbtype(sessdbType);
				visitor.setSessionDs(sessionDatasource);
				visitor.setDatasourceType(sessionDatasource);
			}
		}

		attr.sessionLib = visitor.getSessionLib();
		attr.setWorkLib(attr.sessionLib, _library);
		// These assignments write into the instance-wide _appConfig, not into per-request state.
		_appConfig.workLib = attr.getWorkLib();
		attr.commConfig = _appConfig.commConfig;
		// A non-null message from the external check ends processing and is returned as the page.
		String custMsg = ExternalCheck.check(visitor, req, res);
		if (custMsg != null) {
			return custMsg;
		}
		String vsesDs = visitor.getSessionDs();
		// A session datasource held by the visitor wins; for a licensed embedded database the
		// visitor's licensed datasource and type are used instead.
		if (vsesDs != null && vsesDs.trim().length() > 0) {
			if (CheckEmbedded.licenseDB(_library, _appName)) {
				attr.sessionDataSource = visitor.getSessionDsLicensed();
				_appConfig.dbtype = visitor.getDbtypeLicensed();
			} else {
				attr.sessionDataSource = vsesDs;
				_appConfig.dbtype = visitor.getDbtype();
			}
		}
		_appConfig.sessionDataSource = attr.sessionDataSource;
		attr.setGoogleMapKey(_appConfig.googleMapKey);
		attr.requestType = this.getRequestParam(req, "reqtype", 0);
		HttpSession ses = req.getSession();
		String reqUrl = req.getRequestURI();
		// Login is checked for every URI not containing '/rest/'; when login is needed, the
		// library and mobile config are stored in the session before the redirect.
		if (reqUrl != null && reqUrl.indexOf("/rest/") == -1) {
			// Then security
			String loginUrl = ilogin.checkLogin(req, visitor);
			if (loginUrl != null) {
				try {
					ses.setAttribute("ses-key-library", _library);
					MobileConfig mobconf = _appConfig.mobileConfig;
					ses.setAttribute("mobile-conf-key", mobconf);
					res.sendRedirect(loginUrl);
				} catch (IOException ex) {
					log.error("Failed to redirect to login page at " + loginUrl, ex);
				}
				return REDIRECTED;
			}
		}

		// Check the parameters and session for re-login
		sessionDatasource = Utils.getSessionString(req, "sessionDatasource", null);
		vsesDs = visitor.getSessionDs();
		if (vsesDs != null && vsesDs.trim().length() > 0) {
			if (CheckEmbedded.licenseDB(_library, _appName)) {
				attr.sessionDataSource = visitor.getSessionDsLicensed();
				_appConfig.dbtype = visitor.getDbtypeLicensed();
			} else {
				attr.sessionDataSource = vsesDs;
				_appConfig.dbtype = visitor.getDbtype();
			}
		}
		_appConfig.sessionDataSource = attr.sessionDataSource;
		// A dynamic-datasource app with an entry URL, when not excluded and with no session
		// datasource yet, is sent to that URL first.
		if (_mrcDatasource.isDynamicDatasource() && !_mrcDatasource.isAppExcluded()
				&& !_mrcDatasource.getEntry_url().isEmpty() && sessionDatasource == null) {
			try {
				res.sendRedirect(_mrcDatasource.getEntry_url());
			} catch (IOException ex) {
				log.error("Failed to redirect to dynamic datasource url at " + _mrcDatasource.getEntry_url(), ex);
			}
			return REDIRECTED;
		}

		GlobalVariables globalVariables = new GlobalVariables(req, this.getServletContext(), res, _library,
				_appName);
		globalVariables.loadGlobalVariables();
		attr.setMessage("");
		attr.setDetailPage(this.getRequestParam(req, "detail", _appConfig.defaultListPageType));
		String localeStr = Util.locale(req);
		attr.setLocale(localeStr);
		String langRoot = Utils.langRoot(this.getServletContext());
		attr.localeMsg = new LocaleMsg(langRoot);
		attr.returnData = new ReturnData();
		attr.returnData.setReturnDataFields(req);
		// Filter Review
		attr.setFilterReview();
		// Return-data settings are saved in the session per library and app when this request
		// supplies them; otherwise the saved ones are reused.
		String rtnDataKey = "rtndata-" + _library + _appName;
		if (attr.returnData.needReturnData()) {
			ses.setAttribute(rtnDataKey, attr.returnData);
		} else { // re-check and query only
			ReturnData rtndt = (ReturnData) ses.getAttribute(rtnDataKey);
			attr.returnData = (rtndt != null) ? rtndt : attr.returnData;
		}
		attr.securityUser = this.getRequestParam(req, "secuser", "");

		String ajaxRequest = this.getRequestParam(req, "AJAX", "N");
		// AJAX=Y or M marks a suggestion request (type 1) and returns immediately; with Y the
		// value is read from the parameter named by AJAXFIELD, with M from the one named by
		// INPFIELD.
		if ("Y".equals(ajaxRequest)) {
			attr.requestType = 1;
			attr.ajaxField = this.getRequestParam(req, "AJAXFIELD", "");
			attr.ajaxFieldVal = this.getRequestParam(req, attr.ajaxField, "");
			return null;
		}
		if ("M".equals(ajaxRequest)) {
			attr.requestType = 1;
			attr.ajaxField = this.getRequestParam(req, "AJAXFIELDM", "");
			String mntFld = this.getRequestParam(req, "INPFIELD", "");
			attr.ajaxFieldVal = this.getRequestParam(req, mntFld, "");
			return null;
		}

		attr.outputBasic = getRequestParam(req, "basic", 0);
		attr.setSlnk(getRequestParam(req, "slnk", 0));
		attr.init = getRequestParam(req, "init", 0);
		
		checkKeyFieldsInURL(attr, req);
		if (attr.init == 2) {
			com.dalvalix.freemarker.PageMaker.reset();
			this.loadAppConfig(null, null);
			return "";
		}
		
		int udview = this.getRequestParam(req, "use_udview", _appConfig.enableUdViews);
		// If user is blank, user defined views do not appy
		String user = visitor.getLoginUser();
		if (user == null || user.trim().equals("")) {
			udview = 0;
		}
		attr.setUse_udview(Integer.toString(udview));
		attr.setPreview(this.getRequestParam(req, "preview", 0));

		// A request debug of 0 falls back to the configured debug level.
		int debug = this.getRequestParam(req, "debug", 0);
		if (debug == 0 && _appConfig.debug > 0)
			debug = _appConfig.debug;
		int help = this.getRequestParam(req, "help", 0);
		// help=1 returns a generated parameter listing instead of the page, unless debugging is
		// disabled in the common config.
		if (help == 1 && (attr.commConfig == null
				|| attr.commConfig.getDisableDebug() == CommonConfig.DISABLE_DEBUG_NO)) {
			Map<String, Object> dMap = new HashMap<String, Object>();
			dMap.put("page", attr);
			dMap.put("visitor", visitor);
			dMap.put("headerMenu", "");
			GenerateHTML parmListing = new GenerateHTML(req, res, this.getServletContext(), _tplDescr,
					attr.getAppfields(), null, this.getClass(), dMap);
			return parmListing.getHTML();
		}
		attr.setSqlOnlyRequest(Util.checkSqlOnlyRequest(req));
		attr.setDebug(debug);
		attr.setAdvancedSort(_appConfig.advancedSort);
		attr.setAdvancedSearch(_appConfig.advancedSearch);
		attr.setAdvancedOptions(_appConfig.advancedOptions);
		attr.setCaseSensitive(_appConfig.caseSensitive);
		attr.setAdvancedSort(_appConfig.advancedSort);
		attr.setReorderColumns(_appConfig.reorderColumns);
		// A page name containing a path separator is ignored
		String pgName = getRequestParam(req, "pageName", "");
		if (pgName.contains("\\") || pgName.contains("/"))
			pgName = "";
		attr.setPageName(pgName);
		attr.setDisplayPagination(_appConfig.mobileConfig.displayPagination);

		int refreshRate = this.getRequestParam(req, "auto_refresh", _appConfig.commConfig.getAutoRefresh());
		attr.setAutoRefresh(refreshRate);
		// Provide the different max row options for different devices
		int maxRowsConf = _appConfig.max_rows;
		// Max rows resolution: the device-specific config value is the default, the max_rows
		// parameter and the saved cookie can override it, detail or responsive pages on devices of
		// any type other than 0 use the small mobile value, and 0 falls back to the config value.
		ClientInfo client = new ClientInfo();
		client.setContext(this.getServletContext());
		client.setInfo(req, _appConfig.mobileConfig);
		client.useDetailForMobile = _appConfig.responsiveForMobile;
		maxRowsConf = _appConfig.mobileConfig.maxrowsForDevice(client.getDeviceType(), maxRowsConf);
		int maxRowsc = this.getRequestParam(req, "max_rows", 0);
		String appname = _library + _appName;
		int servletVersion = this.getServletContext().getMajorVersion();
		maxRowsc = Util.checkMaxrowsCookie(appname, req, res, maxRowsc, maxRowsConf, _appConfig.saveMaxrows,
				servletVersion);
		attr.setMax_rows(maxRowsc);

		if ((attr.getDetailPage() == 1 || _appConfig.responsiveForMobile == 1) && client.getDeviceType() != 0) {
			maxRowsConf = _appConfig.mobileConfig.max_rows_mobile_small;
			attr.setMax_rows(maxRowsConf);
		}
		if (attr.getMax_rows() == 0) {
			attr.setMax_rows(maxRowsConf);
		}
		// JSON-array dropdowns ask for 0 rows, matching the row 0 start set in runQuery.
		if (attr.requestType == Constants.REQ_JSON_ARRAY_DROPDOWN) {
			attr.setMax_rows(0);
		}
		attr.setAjaxForm(Utils.getAjaxFormValue(req, _appConfig, this._objectLocations));
		attr.setOutputToExcelButton(_appConfig.outputToExcelButton);
		attr.setRemoveQuotesSql(_appConfig.removeQuotesSql);
		attr.setGetparent(this.getRequestParam(req, "parent", 0));
		attr.setTotal_rows(this.getRequestParam(req, "total_rows", 0));
		attr.setPageNum(this.getRequestParam(req, "pageNum", 1));
		attr.reorder = this.getRequestParam(req, "reorder", "");
		// BUTTON_OTHER is the default; a reorder request with no button counts as a search.
		attr.userAction = getAction(req, JRetrieval.BUTTON_OTHER);
		Util.checkSortCookie(attr, appname, req, res, _appConfig.savePrevSort, servletVersion);
		if (attr.reorder != null && "Y".equals(attr.reorder) && attr.userAction == JRetrieval.BUTTON_OTHER) {
			attr.userAction = JRetrieval.BUTTON_SEARCH;
		}
		attr.hideHeaderFooter = getRequestParam(req, "hide_header_footer", _appConfig.hideHeaderFooter);
		// Privileges for programs
		UserSessionPrivileges privileges = Utils.getUserSessionPrivileges(req);
		privileges.setPrivilegeMap(_appName);
		attr.setPrivileges(privileges);
		String getPost = req.getMethod();

		// A GET counts as a new search unless it is a reorder; without btn_next it also resets to
		// page 1 and marks the first display, except when a field already carries an invalid-input
		// error.
		if (getPost.equalsIgnoreCase("GET")) {
			if (Constants.dropdownRequest(attr.requestType)) {
				attr.setMax_rows(_appConfig.dropdown_rows);
			}
			if ("".equals(attr.reorder))
				attr.userAction = JRetrieval.BUTTON_SEARCH;
			int buttonNext = this.getRequestParam(req, "btn_next", 0);
			if (buttonNext == 0) {
				attr.setPageNum(1);
				attr.isFirstTime = true;
				if (attr.appfields != null) {
					AppField efld = AppField.errorField(attr.appfields);
					if (efld != null && efld.editError != null && efld.editError.equals(PageAttr.ERR_INVALID_INPUT)) {
						attr.isFirstTime = false;
					}
				}
				return null;
			}
		}
		return null;
	}
	
	/**
	 * Let any URL parameter change the URL selection.
	 * @param attr
	 * @param req
	 */
	public void checkKeyFieldsInURL(PageAttr attr, HttpServletRequest req) {
		// Only for _version 1 and up: any non-blank URL parameter named like a key field sets slnk
		// to 1.
		if (this._version < 1) return;
		for (AppField fld : attr.appfields) {
			if (fld.key != null) {
				final String val = Util.getRequestParam(req, fld.realName(), "");
				if (!val.trim().isEmpty()) attr.setSlnk(1);
			}
		}
	}
	
	/**
	 * Retrieves the visitor from the request session if exists other wise create
	 * a new one.
	 * 
	 * @param req
	 * @return
	 */
	protected Visitor getVisitor(HttpServletRequest req) {
		// One visitor per library is kept in the session under '<library>ses-key-visitor', so apps
		// of the same library share it; the app name and procedure format are set here only when
		// it is created.
		HttpSession ses = req.getSession();
		String sesKeyVisitor = _library + "ses-key-visitor";
		Visitor visitor = (Visitor) ses.getAttribute(sesKeyVisitor);
		if (visitor != null)
			return visitor;
		visitor = new Visitor(req);
		visitor.setLibrary(_library);
		visitor.setAppName(_appName);
		visitor.setProcNameFmt(_appConfig.procNameFmt);
		ses.setAttribute(sesKeyVisitor, visitor);
		return visitor;
	}

	/**
	 * Retrieves the visitor of the given library from the request session if
	 * exists other wise create a new one.
	 * 
	 * @param req
	 * @param lib
	 * @return
	 */
	protected Visitor getVisitor(HttpServletRequest req, String lib) {
		// Same as getVisitor(req), but for an explicit library key.
		HttpSession ses = req.getSession();
		String sesKeyVisitor = lib + "ses-key-visitor";
		Visitor visitor = (Visitor) ses.getAttribute(sesKeyVisitor);
		if (visitor != null)
			return visitor;
		visitor = new Visitor(req);
		visitor.setLibrary(lib);
		visitor.setAppName(_appName);
		visitor.setProcNameFmt(_appConfig.procNameFmt);
		ses.setAttribute(sesKeyVisitor, visitor);
		return visitor;
	}

	/**
	 * Initialize drop down element.
	 * 
	 * @param name
	 * @param fields
	 * @param attr
	 * @return
	 */
	protected String setDropdown(String name, List<AppField> fields, PageAttr attr) {
		// Builds a select for fields with user definition A or D from a dropdown query under the
		// current WHERE; any other field returns an empty string. max_rows is swapped for
		// dropdown_rows during the query and restored afterwards.
		String dropdown = "";
		AppField fld = AppField.appFieldFromList(name, fields);
		String ud = fld.userDef;
		if (!ud.equals("A") && !ud.equals("D"))
			return dropdown;

		QueryObj queryobj = new QueryObj();
		attr.setFirstResult(1);
		int maxrowSave = attr.getMax_rows();
		attr.setMax_rows(_appConfig.dropdown_rows);

		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		SqlStatement sql0 = sqlbuilder.querySql(attr, false);
		SqlStatement sql = sqlbuilder.querySqlDropdown(attr, fld);
		sql.setParseSql(sql0.getParseSql());
		sql.where = sql0.where;

		queryDB(queryobj, sql, attr, new StringOneColMapper());

		attr.setMax_rows(maxrowSave);

		List<String> list = queryobj.getListResult();

		String emptyOpt = "<OPTION VALUE=\"\">";

		StringBuffer sb = new StringBuffer();
		if (list != null && !list.isEmpty()) {
			Iterator<String> iter = list.iterator();
			while (iter.hasNext()) {
				String v = iter.next();
				// Blank values are skipped; the others are custom-formatted when the field has a
				// convert class, then number-formatted.
				if (v == null || v.trim().length() == 0)
					continue;
				if (fld.convertClass != null) {
					String val0 = custCode.format(v, fld);
					v = val0;

				}
				v = Util.formatNumber(v, name, fields, fld.datatype);
				// add dirs for local languages
				if (fld.useLocale())
					v = Util.checkDirSpace(v);
				sb.append("<OPTION VALUE=\"" + v.trim() + "\">" + v.trim());

			}
		}
		dropdown = sb.toString();
		// An empty option always comes first and the select is named 'val_<field>' like the form
		// inputs; the markup is also kept on the field.
		dropdown = "<SELECT class=\"mrcselect\" NAME=\"val_" + fld.name + "\">\n" + emptyOpt + dropdown + "\n</SELECT>";
		fld.dropdownList = dropdown;
		return dropdown;
	}

	/**
	 * Set data with grid columns into the data map.
	 * 
	 * @param records
	 * @param req
	 * @param res
	 * @return
	 */
	protected Map<String, Object> setDataForPage(List records, HttpServletRequest req, HttpServletResponse res) {

		// With gridColumns n above 0 the records are split into groups of n, e.g. 7 records and 3
		// columns give groups of 3, 3 and 1; subList returns views backed by the original list.
		Map<String, Object> pageDataMap = new HashMap<String, Object>();

		// If gird columns is set, convert the single list into sub-lists, each
		// of them
		// contains gird columns.
		if (_appConfig.gridColumns > 0) {
			int gridCol = _appConfig.gridColumns;
			List grid = new ArrayList();
			int n = records.size();
			for (int i = 0; i < n; i = i + gridCol) {
				int toIndex = (i + gridCol) > n ? n : i + gridCol;
				grid.add(records.subList(i, toIndex));
			}
			pageDataMap.put("table_rows", grid);
		} else {
			pageDataMap.put("table_rows", records);
		}
		// put the visitor into the map
		Visitor visitor = this.getVisitor(req);
		// A null login user is stored as an empty user name for the templates.
		visitor.setUser((visitor.getLoginUser() == null ? "" : visitor.getLoginUser()));
		pageDataMap.put("visitor", visitor);
		loadImportsFromConfig(req, res, pageDataMap);
		return pageDataMap;
	}

	/**
	 * The default value as set in the HTML for any field can be changed
	 * dynamically at the app level if the _version is at least 1
	 */
	public void setDefaultFieldValues(PageAttr attr, FieldMnt field, HttpServletRequest req) {
		// Only for _version 1 and up: a parameter named after the field sets its value directly;
		// otherwise 'val_<field>' is used when 'rls_val_<field>' is absent or EQ.
		if (_version < 1)
			return;
		for (AppField appField : attr.getAppfields()) {
			String name = appField.realName();
			String origName = name;
			String val = Util.getRequestParam(req, name, null);
			if (val != null) {
				field.setValue(name, val);
				continue;
			}
			name = "val_" + name;
			val = Util.getRequestParam(req, name, null);
			String rls = Util.getRequestParam(req, "rls_" + name, null);
			if (val != null && (rls == null || rls.equals("EQ"))) {
				field.setValue(origName, val);
			}

		}
	}

	/**
	 * Cleanup temporary files.
	 * 
	 * @param req
	 * @param res
	 */
	protected void cleanup(HttpServletRequest req, HttpServletResponse res) {
		// Uses qtype 'I'; the overload below takes the qtype from the caller.
		GlobalCleanup.cleanup(req, this.getVisitor(req), "I", this._library, _appConfig, _appName,
				_appNumber);
	}

	protected void cleanup(HttpServletRequest req, HttpServletResponse res, String qtype) {
		GlobalCleanup.cleanup(req, this.getVisitor(req), qtype, this._library, _appConfig, _appName, _appNumber);
	}

	/**
	 * Display debug information
	 * 
	 * @param sqlstmt
	 * @param attr
	 * @param req
	 */
	protected void setDebugData(String sqlstmt, PageAttr attr, HttpServletRequest req) {
		// Builds HTML debug text only when debug is on; if the common config disables debug it
		// sets a request attribute instead. Parameter names and values are HTML-encoded and sorted
		// case-insensitively, and the debug parameter itself is left out.
		Enumeration<String> names = req.getParameterNames();
		List<String> parms = new ArrayList<String>();
		String sessionDatasource = _appConfig.datasourceType;
		final String BR = "<br />";
		final String EM1 = "<em>";
		final String EM2 = "</em>";
		final String SPAN1 = "<span>";
		final String SPAN2 = "</span>";
		final String BOLD1 = "<strong>";
		final String BOLD2 = "</strong>";
		String debugInfo = EM1 + "Debug information:" + EM2 + BR;
		if (attr.getDebug() == 0) {
			return;
		}
		// Do not give debug info if debug is disabled in the common config.
		if (attr.commConfig != null
				&& attr.commConfig.getDisableDebug() == CommonConfig.DISABLE_DEBUG_YES) {
			req.setAttribute("common-config-disable=1", "Y");
			return;
		}
		// The final SQL of the last executed query replaces the passed statement when present.
		if (attr.finalSQL != null && attr.finalSQL.trim().length() > 0)
			sqlstmt = attr.finalSQL;
		debugInfo += Util.encodeForHtml(sqlstmt) + BR;
		debugInfo += EM1 + "Request parameters:" + EM2 + BR;
		String name;
		while (names.hasMoreElements()) {
			name = names.nextElement();
			if (name.equals("debug")) {
				continue;
			}
			String value = Util.getRequestParam(req, name, null);
			parms.add(SPAN1 + Util.encodeForHtml(name) + "=" + Util.encodeForHtml(value) + SPAN2 + BR);
		}
		Collections.sort(parms, String.CASE_INSENSITIVE_ORDER);
		Iterator<String> iterator = parms.iterator();
		String parm;
		while (iterator.hasNext()) {
			parm = iterator.next();
			debugInfo += parm;
		}
		// Other-logic time is total minus query and count time, e.g. 500 ms total with 120 ms
		// query and 30 ms count gives 350 ms.
		long t0 = System.currentTimeMillis();
		long tot = t0 - attr.timeStart;
		debugInfo += "Time used in DB query: " + attr.timeQuery + " ms." + BR;
		debugInfo += "Time used in DB count: " + attr.timeCounter + " ms." + BR;
		debugInfo += "Time used in other logic: " + (tot - attr.timeQuery - attr.timeCounter) + " ms." + BR;
		debugInfo += "Time used total: " + tot + " ms." + BR;
		if (attr.sessionDataSource != null)
			sessionDatasource = attr.sessionDataSource;
		debugInfo += BOLD1 + "Data Source: " + BOLD2 + sessionDatasource;
		attr.setDebugInfo(debugInfo);
	}

	/**
	 * Process message content
	 * 
	 * @param msgkey:Message
	 *            name
	 * @param substitute:
	 *            value for the ${field} placeholder
	 * @return The message content
	 */
	protected String msgContent(String msgkey, String substitute) {
		// A suffix after '-sufix-' is cut off before lookup and appended afterwards, e.g.
		// 'required-sufix- (2)' looks up 'required' and appends ' (2)'; a key that starts with the
		// marker is not split. Missing messages fall back to MsgKey defaults.
		int pos = msgkey.indexOf("-sufix-");
		String sufix = "";
		if (pos > 0) {
			sufix = msgkey.substring(pos + 7);
			msgkey = msgkey.substring(0, pos);
		}
		String msg = (String) _appConfig.messages.get(msgkey);
		if (msg == null)
			msg = MsgKey.defaultMsg(msgkey);
		if (substitute != null) {
			msg = msg.replace("${field}", substitute);
		}
		msg += sufix;
		return msg;
	}

	/**
	 * Check the user security for the selected program. "OK" is returned if
	 * passed, otherwize a message is returned.
	 * 
	 * @param req
	 * @param lib:
	 *            library of the,app
	 * @param appName:
	 *            name of the app
	 * @return
	 */
	protected String appSec(HttpServletRequest req, String lib, String appName) {

		// Returns 'OK' when the request already carries mrc_security, when sign-on is skipped for
		// this visitor and app, or when the library has no MrcAppSecurity class; a message from
		// the standard check is returned as is.
		AppSecurity appsec = new AppSecurity();
		String mrcSecurity = (String) req.getAttribute("mrc_security");
		if (mrcSecurity != null)
			return "OK";
		Visitor visitor = this.getVisitor(req);
		if (appsec.skipSingon(visitor, lib, appName))
			return "OK";
		String appSec = appsec.appSec(req, lib, appName);
		if (appSec != null) {
			return appSec;
		}
		AbstractAppSecurity secpgm = appsec.appSecPgm2(lib + ".MrcAppSecurity");
		if (secpgm == null) {
			return "OK";
		}
		String langRoot = Utils.langRoot(this.getServletContext());
		LocaleMsg localeMsg = new LocaleMsg(langRoot);
		String localeStr = Util.locale(req);
		String user = visitor.getLoginUser();
		// The library's security class needs a login user; without one a localized message is
		// returned.
		if (user == null || user.trim().length() == 0) {
			String msg = "Need user login to utilize application security.";
			msg = localeMsg.appMsg(LocaleMsg.need_user_login_for_appsec, msg, localeStr, Util.getRequestedLibrary(req));
			return msg;
		}
		int dbtype = _appConfig.dbtype;
		String ds = _appConfig.datasourceType;
		int appSecType = _appConfig.commConfig.getApplication_security();

		secpgm.setTable_format(_appConfig.tableNameFmt);
		secpgm.setApplication_security(appSecType);

		// A denial is localized with a key that includes the user name; the result, OK or not, is
		// stored in the session under the app's security key.
		String msg = secpgm.allowApp(user, "I", _appNumber, dbtype, ds);
		if (msg != null && !msg.equals("OK")) {
			String key = LocaleMsg.user_not_authorize_toapp + "[" + user + "]";
			msg = localeMsg.appMsg(key, msg, localeStr, Util.getRequestedLibrary(req));
		}
		HttpSession session = req.getSession();
		String sesKey = AppSecurity.SES_APP_SEC + "-" + lib + "-" + appName;
		session.setAttribute(sesKey, msg);
		return msg;
	}

	/**
	 * Add all neccessary information into the map.
	 * 
	 * @param request
	 * @param response
	 * @param dataMap
	 */
	protected void setVariables(HttpServletRequest request, HttpServletResponse response, Map<String, Object> dataMap,
			List<AppField> appfields, PageAttr attr, SqlStatement sqlstmt) {
		// Fills the template data map with helper objects (compare, SVG, dropdowns, lookup,
		// selection dialog), runtime parameters, privileges, client info, map scripts, the header
		// menu and a SHA-256 hash of the session id.
		PageMakerUtil.setMapData(request, response, dataMap, this.getServletContext());

		// A configured variables-only PDF file replaces the page message with a setup hint.
		String varOnly = _appConfig.PDFFileVariablesOnly;
		if (varOnly != null && !varOnly.equals("")) {
			attr.setMessage(
					"Please visit the MAP PDF Fields tab " + "within Application Properties to configure this application.");
		}
		
		dataMap.put("compare", new Compare(true));
		dataMap.put("SVG", new SVG(request));
		dataMap.put("Dropdown", new Dropdown(request, response));
		dataMap.put("DropDownSql", new DropDownSql(appfields, attr, sqlstmt, _appConfig, _query, _library));
		dataMap.put("Lookup", new JSONLookup(request, response, this.getServletContext()));

		RuntimeParameters runtimeParameters = Utils.getRuntimeParameterMap(request);
		HttpSession session = request.getSession();
		String refresh = Util.getRequestParam(request, "refresh", "0");
		// refresh=1 reuses runtime parameters saved in the session under '<appName>custom' when
		// present.
		if (refresh.equals("1")) {
			runtimeParameters = (RuntimeParameters) session.getAttribute(_appName + "custom");
			if (runtimeParameters == null) {
				runtimeParameters = Utils.getRuntimeParameterMap(request);
			}
		}

		dataMap.put("custom", runtimeParameters);
		String userinsert = Util.getRequestParam(request, "userinsert", null);
		if (userinsert != null) {
			dataMap.put("userinsert", userinsert);
		}
		UserSessionPrivileges privileges = Utils.getUserSessionPrivileges(request);
		privileges.setPrivilegeMap(_appName);
		dataMap.put("rights", privileges);
		String propertyRetrieval = _appConfig.globalPropertyRetrieval;
		Visitor visitor = this.getVisitor(request);
		GlobalParameters.loadGlobalParameters(propertyRetrieval, request, visitor);
		if (_appConfig.skeleton_location == 1) {
			String path = this.getServletContext().getRealPath("");
			String loc = path + sep + _library + sep;
			dataMap.put("htmlloc", loc);
		}
		ClientInfo client = new ClientInfo();
		client.setContext(this.getServletContext());
		client.setInfo(request, _appConfig.mobileConfig);
		client.useDetailForMobile = _appConfig.responsiveForMobile;
		dataMap.put("clientinfo", client);
		// A config max_rows of 1 marks a single-record page.
		if (_appConfig.max_rows == 1) {
			attr.isSingle = 1;
		} else {
			attr.isSingle = 0;
		}

		ServletContext context = this.getServletContext();
		String mrcjavaDir = context.getRealPath("");

		String scripts = MapUtil.jsFiles(_appConfig.mapProvider, mrcjavaDir, _appConfig.googleMapKey);
		dataMap.put("mapScripts", scripts);
		// Selection dialog
		SelectionDialog dialog = new SelectionDialog(mrcjavaDir, _appName, _library, dataMap, this.getClass());
		dataMap.put("SelectionDialog", dialog);

		dataMap.put("advancedSort-key-datamap", _appConfig.advancedSort);
		Utils.setHeaderMenu(_appConfig, _library, request, dataMap);
		SHAHash hasher = new SHAHash();
		String encryptedSession = hasher.hash(session.getId(), "SHA-256");
		dataMap.put("encryptedSSID", encryptedSession);
		dataMap.put("udspec", attr.getUserSpec());
		dataMap.put("udcolumnClasses", attr.getConditionalClasses());
		attr.setContextName(context.getContextPath());
		dataMap.put("reorderClass", "");
		// Column reordering exposes the cookie name and the request cookies to the template;
		// transformHtml applies the saved order to the rendered output.
		if (attr.getReorderColumns() == 1) {
			dataMap.put("cookie_name", _library + "_" + _appName + "s");
			dataMap.put("cookies", request.getCookies());
			dataMap.put("reorderClass", "reorder_column");
		}
		dataMap.put(OutputJson.MAP_KEY_ATTR, attr);
		dataMap.put(OutputJson.MAP_KEY_FIELDS, appfields);

		// Status buttons read the workflow file named by the 'M' form of appJsonFile.
		String appJsonFile = this.appJsonFile(request);
		dataMap.put("statusButtons", new StatusButtons(this.getVisitor(request), appfields, appJsonFile, this.getServletContext()));

	}

	/**
	 * Add all neccessary information into the map.
	 * 
	 * @param request
	 * @param response
	 * @param dataMap
	 */
	protected void setVariables(HttpServletRequest request, HttpServletResponse response,
			Map<String, Object> dataMap) {
		// Reduced variant for pages without a field list: no compare, SVG, DropDownSql, status
		// buttons or page attributes.
		PageMakerUtil.setMapData(request, response, dataMap, this.getServletContext());
		dataMap.put("Dropdown", new Dropdown(request, response));
		if (_appConfig.skeleton_location == 1) {
			String path = this.getServletContext().getRealPath("");
			String loc = path + sep + _library + sep;
			dataMap.put("htmlloc", loc);
		}
		dataMap.put("Lookup", new JSONLookup(request, response, this.getServletContext()));
		RuntimeParameters runtimeParameters = Utils.getRuntimeParameterMap(request);
		dataMap.put("custom", runtimeParameters);
		UserSessionPrivileges privileges = Utils.getUserSessionPrivileges(request);
		privileges.setPrivilegeMap(_appName);
		dataMap.put("rights", privileges);
		String propertyRetrieval = _appConfig.globalPropertyRetrieval;
		Visitor visitor = this.getVisitor(request);
		GlobalParameters.loadGlobalParameters(propertyRetrieval, request, visitor);

		ClientInfo client = new ClientInfo();
		client.setContext(this.getServletContext());
		client.setInfo(request, _appConfig.mobileConfig);
		dataMap.put("clientinfo", client);

		ServletContext context = this.getServletContext();
		String mrcjavaDir = context.getRealPath("");

		String scripts = MapUtil.jsFiles(_appConfig.mapProvider, mrcjavaDir, _appConfig.googleMapKey);
		dataMap.put("mapScripts", scripts);
		SelectionDialog dialog = new SelectionDialog(mrcjavaDir, _appName, _library, dataMap);

		dataMap.put("SelectionDialog", dialog);

		dataMap.put("advancedSort-key-datamap", _appConfig.advancedSort);
		Utils.setHeaderMenu(_appConfig, _library, request, dataMap);
		HttpSession session = request.getSession();
		SHAHash hasher = new SHAHash();
		String encryptedSession = hasher.hash(session.getId(), "SHA-256");
		dataMap.put("encryptedSSID", encryptedSession);
	}

	/**
	 * <pre>
	 * This method change the html for reorder columns. The orginal html for columns displays based on table's template second column. If there is a
	 * reordering cookie saved, this method change the second column of each row based on the cookie value order.
	 * </pre>
	 *  
	 * @param writer
	 * @param attr
	 * @param pageDataMap
	 * @param req
	 * @return
	 */
	public String transformHtml(StringWriter writer, PageAttr attr, Map<String, Object> pageDataMap,
			HttpServletRequest req) {

		// Reorders and removes table columns of the rendered page using cookies
		// '<library>_<app>s_column_order' and '<library>_<app>s_column_remove', each a
		// '-'-separated list of data-col values, e.g. 'C-A' puts C first and A second. The page is
		// returned unchanged when reordering is off, no cookies arrive or both values are empty.
		String pageOutput = writer.toString();
		if (attr.getReorderColumns() == 0)
			return pageOutput;
		Document doc = Jsoup.parse(pageOutput);

		String formName = _library + "_" + _appName + "s";
		
		Cookie[] cookies = req.getCookies();
		String cookieValue = "";
		String removeCookieValue = "";
		if (cookies == null)
			return pageOutput;
		for (int i = 0; i < cookies.length; i++) {
			Cookie cookie = cookies[i];
			if (cookie.getName().equals((formName + "_column_order"))) {
				cookieValue = cookie.getValue();
			}
			if (cookie.getName().equals((formName + "_column_remove"))) {
				removeCookieValue = cookie.getValue();
			}
		}
		if (cookieValue.equals("") && removeCookieValue.equals(""))
			return pageOutput;

		log.info("Reorder cookie value is: " + cookieValue);
		String[] fieldAry = cookieValue.split("-");

		// Once either cookie has a value, the page must contain an element with class
		// reorder_column; column positions are found by data-col in its first row.
		Element table = doc.select(".reorder_column").first();
		Elements elms = table.select("tr");
		Element firstRow = table.select("tr").first();

		for (int i = 0; i < (fieldAry.length); i++) {
			if (cookieValue.isEmpty())
				break;
			Element th = firstRow.select("th[data-col=" + fieldAry[i] + "]").first();
			if (th == null)
				continue;
			int colIndex = th.elementSiblingIndex();
			for (Element el : elms) {
				// The first listed column goes before cell 0; each later one goes after the cell
				// at index i-1, the column placed just before it.
				if (i == 0) {
					Element moveTd = el.select("th:eq(" + colIndex + "),td:eq(" + colIndex + ")").first();
					if (moveTd != null)
						el.select("th:eq(0),td:eq(0)").first().before(moveTd);
					continue;
				}
				Element moveTd = el.select("th:eq(" + colIndex + "),td:eq(" + colIndex + ")").first();
				if (moveTd != null)
					el.select("th:eq(" + (i - 1) + "),td:eq(" + (i - 1) + ")").first().after(moveTd);
			}
		}
		if (removeCookieValue.equals("")) {
			pageOutput = doc.html();
			return pageOutput;
		}
		// for removing columns
		
		log.info("Remove cookie value is: " + removeCookieValue);
		// Removal runs after reordering: each listed column is found in the header row and the
		// cell at that index is deleted from every row, header included, so later lookups see the
		// updated positions.
		fieldAry = removeCookieValue.split("-");
		for (int i = 0; i < fieldAry.length; i++) {
			log.info("RemoveCookie field is : " + fieldAry[i]);
			Element th = firstRow.select("th[data-col=" + fieldAry[i] + "]").first();
			if (th == null)
				continue;
			int colIndex = th.elementSiblingIndex();
			for (Element el : elms) {
				if (i == 0) {
					Element moveTd = el.select("th:eq(" + colIndex + "),td:eq(" + colIndex + ")").first();
					if (moveTd != null)
						moveTd.remove();
					continue;
				}
				Element moveTd = el.select("th:eq(" + colIndex + "),td:eq(" + colIndex + ")").first();
				if (moveTd != null)
					moveTd.remove();
			}

		}
		pageOutput = doc.html();
		return pageOutput;
	}

	/**
	 * Set the app model, the database patterns, the selection usage and the
	 * locale into the fields.
	 * 
	 * @param request
	 * @param attr
	 *            : page attr
	 * @param appfields
	 */
	public void setFieldsAttr(HttpServletRequest request, PageAttr attr, List<AppField> appfields) {
		// Applies the app model first, then sets date patterns, the in-selection flag from the
		// WHERE array and the URL date format; without any locale the method returns before the
		// locale loops.
		String[][] where = attr.sqlWhere;
		List<String> fieldsInSelect = AppField.fieldsInSelect(where);
		this.setAppModel(attr);
		int n = appfields.size();
		for (int i = 0; i < n; i++) {
			AppField fld = appfields.get(i);
			fld.dBDatePattern = _appConfig.dBDatePattern;
			fld.dBTimestampPattern = _appConfig.dBTimestampPattern;
			String name = fld.name;
			if (fieldsInSelect.contains(name)) {
				fld.setUsedInSelection(true);
			}
		}
		attr.setUrlParmDateFormat(Util.getRequestParam(request, "dateformat", null));
		// setup locale
		String localeStr = attr.getLocale();
		// The attribute locale wins; otherwise the request locale is used.
		if (localeStr == null) {
			localeStr = Util.locale(request);
			if (localeStr == null || localeStr.trim().length() == 0) {
				return;
			}
		}
		int n1 = appfields.size();
		for (int i = 0; i < n1; i++) {
			AppField fld = appfields.get(i);
			fld.localeStr = localeStr;
			fld.setOrigLibrary(Util.getRequestedLibrary(request));
		}
		String apploc = Utils.langRoot(this.getServletContext());
		int n2 = appfields.size();
		for (int i = 0; i < n2; i++) {
			AppField fld = appfields.get(i);
			// A LocaleMsg is created only for fields that lack one.
			if (fld.localeMsg == null)
				fld.localeMsg = new LocaleMsg(apploc);
		}
	}

	/**
	 * Path of the workflow JSON file of this app.
	 * 
	 * @return
	 */
	protected String appJsonFile() {
		// Same path pattern as the qtype overload, but from _library and _appName, e.g. app 'R1'
		// gives '<classes>/<library>/R1s' plus the workflow suffix.
		String mrcjavaCls = CheckEmbedded.appWebinfClassesFolder;
		String sepp = sep + sep;
		if (mrcjavaCls.endsWith(sepp))
			mrcjavaCls = StringUtils.replace(mrcjavaCls, sepp, sep);

		mrcjavaCls += (sep + _library);
		return mrcjavaCls + sep + _appName + "s" + WorkflowUtil.WORKFLOW_JSON_FILE;
	}

	/**
	 * Bridge of skeleton application and app model. 
	 * 
	 * @param attr
	 */
	protected void setAppModel(PageAttr attr) {
		// When the workflow file defines an app model with custom SQL, that SQL becomes the
		// config's extra SQL and ajaxitems is set to 0; SQL starting with call or exec, or a model
		// without pagination, also sets remove_counter to 0 and max_rows to -1. These values stay
		// in _appConfig for later requests.
		String appJsonFile = appJsonFile();
		ApplicationMetadata appMeta = WorkflowUtil.appMeta(appJsonFile);
		if (appMeta != null && appMeta.getAppModel() != null) {
			AppModel model = appMeta.getAppModel();
			attr.setAppModel(model);
			String customSQL = model.getOriginalSQL();
			boolean removeCounter = model.isRemoveCounter();
			boolean removePagination = model.isRemovePagination();
			if (!customSQL.isEmpty()) {
				// Add SQL clause
				customSQL = Utils.sanitizeSQL(customSQL);
				_appConfig.sqlStmt.extSql = customSQL;
				_appConfig.ajaxitems = 0;
				if (customSQL.trim().toLowerCase().startsWith("call") || customSQL.trim().toLowerCase().startsWith("exec") || removePagination) {
					_appConfig.remove_counter = 0;
					_appConfig.max_rows = -1;
				}
				if (removeCounter)
					_appConfig.remove_counter = 0;
				_appConfig.setExtSqlVars(_appConfig.sqlStmt);
			} 
		}

	}
	/**
	 * Set the database patterns, the selection usage and the locale into the
	 * fields.
	 * 
	 * @param request
	 * @param attr
	 *            : page attr
	 * @param appfields
	 */
	public void setFieldsAttr(HttpServletRequest request, PageAttrRpt attr, List<AppField> appfields) {
		// Report variant of the method above, without the app model and the URL date format.
		String[][] where = attr.getSqlWhere();
		List<String> fieldsInSelect = AppField.fieldsInSelect(where);
		int n = appfields.size();
		for (int i = 0; i < n; i++) {
			AppField fld = appfields.get(i);
			fld.dBDatePattern = _appConfig.dBDatePattern;
			fld.dBTimestampPattern = _appConfig.dBTimestampPattern;
			String name = fld.name;
			if (fieldsInSelect.contains(name)) {
				fld.setUsedInSelection(true);
			}
		}
		// setup locale
		String localeStr = attr.getLocale();
		if (localeStr == null) {
			localeStr = Util.locale(request);
			if (localeStr == null || localeStr.trim().length() == 0) {
				return;
			}
		}
		int n1 = appfields.size();
		for (int i = 0; i < n1; i++) {
			AppField fld = appfields.get(i);
			fld.localeStr = localeStr;
			fld.setOrigLibrary(Util.getRequestedLibrary(request));
		}
		String apploc = Utils.langRoot(this.getServletContext());
		int n2 = appfields.size();
		for (int i = 0; i < n2; i++) {
			AppField fld = appfields.get(i);
			if (fld.localeMsg == null)
				fld.localeMsg = new LocaleMsg(apploc);
		}
	}

	/**
	 * Determine if a user can run Maintainer
	 */
	protected boolean isMaintainer() {
		return false;
	}

	/**
	 * Insert data into PDF
	 * 
	 * @param appfields
	 * @param records
	 * @param request
	 */
	protected String insertDataIntoPDF(List<AppField> appfields, List<FieldRet> records, HttpServletRequest request) {
		// Fills the configured PDF once per record with values from fieldValue2, skipping the
		// PDF_File_Name mapping; a merge file name replaces the file part of the output path. The
		// last output path is returned, or null when there are no records.
		String outPdf = null;

		try {
			Map<String, String> pdfMapFields = _appConfig.mapPDFFields;

			Iterator<FieldRet> iter = records.iterator();
			while (iter.hasNext()) {
				FieldRet row = iter.next();
				String inputPdf = _appConfig.PDFFile;
				// Paths inside a .war have two forms of the context path removed, the
				// separator-slash form and the doubled-separator form.
				if (inputPdf.indexOf(".war") > 0) {
					String contextPath = CheckEmbedded.contextPath;
					String extra = sep + "/" + contextPath;
					inputPdf = StringUtils.replace(inputPdf, extra, "");
					extra = sep + sep + contextPath.substring(1);
					inputPdf = StringUtils.replace(inputPdf, extra, "");
				}
				outPdf = PDFUtil.pdfFile(inputPdf, request, this.getServletContext());
				// deal with the merged PDF
				String configOutputfileName = _appConfig.mergePdfFilename;
				if (!configOutputfileName.isEmpty()) {
					int pos = outPdf.lastIndexOf(sep);
					if (pos > 0) {
						String dir = outPdf.substring(0, pos);
						outPdf = dir + sep + configOutputfileName;
					} else {
						outPdf = configOutputfileName;
					}
				}

				PDFUtil pu = new PDFUtil(inputPdf, outPdf, _appConfig);

				for (String name : pdfMapFields.keySet()) {
					if (name.equals("PDF_File_Name")) {
						continue;
					}
					String pdfName = pdfMapFields.get(name);
					String value = fieldValue2(name, row);
					pu.fillField(pdfName, value, "t");

				}
				// The form fields are flattened when flattenPdf is 1.
				pu.save((_appConfig.flattenPdf == 1));
			}
		} catch (IOException ex) {
			log.error("Failed to insert data into PDF", ex);
		}
		return outPdf;
	}

	/**
	 * Get the mapped PDF Field Value
	 */
	protected String fieldValue2(String name, FieldRet rowr) {
		// Base version returns an empty string, so every mapped PDF field is filled blank.
		return "";
	}

	/**
	 * Get a IP for the datasource. Override by Maintainer only
	 * 
	 * @return
	 */
	protected String dbip() {
		// Both IP values reach Utils.checkLic through getRequestParmes; the base versions are
		// empty.
		return "";
	}

	/**
	 * Get a second IP for the datasource.
	 * 
	 * @return
	 */
	protected String dbip2() {
		return "";
	}
	
	public void setServletContext(ServletContext context) {
		this.context = context;
	}

	@Override
	public ServletContext getServletContext() {
		return this.context;
	}

	/**
	 * Name of the database source to connect.
	 * @param attr
	 * @return
	 */
	public String getDatasourceName(PageAttr attr) {
		// The session datasource wins over the configured one, as in queryDB.
		String sessionDatasource = _appConfig.datasourceType;
		if (attr.sessionDataSource != null)
			sessionDatasource = attr.sessionDataSource;
		return sessionDatasource;
	}
	
	public void sendDataModelResponse(HttpServletResponse response, MobileModel mm) {
		
		// Serializes the data model and its merged user fields with Gson as one JSON object with
		// keys udfields and datamodel.
		Map<String, Object> mymap = new HashMap<String, Object>();
		Map<String, Object> userFieldMap = UserSpecUtil.mergeUserModel(mm);
		mymap.put("udfields", userFieldMap);
		mymap.put("datamodel", mm);
		
		Gson gson = new Gson();
		String json = gson.toJson(mymap);
		response.setContentType("text/json");
		try {
			PrintWriter writer = response.getWriter();
			writer.print(json);
			
		} catch (IOException ex) {
			log.error("Failed to return data model response", ex);
		}
	
	}
	
	
	/**
	 * The length or decimal place information of fields may be incorrect and that must
	 * be fixed by user defined fields. The performance is senstive here and are
	 * even susceptible to many customer specific code so only use it for user defined fields.
	 * @param rows
	 * @param appfields 
	 * @param userFields
	 */
	protected void formatResultUser(List<FieldRet> rows, List<AppField> appfields, List<AppField> userFields) { 
		// Each user field of every row is reformatted as a date, alpha or number value, using its
		// sequence number minus one as the index into userFields.
		FormatNumber2 fmt = new FormatNumber2();
		for (FieldRet row : rows) {
			for (int i = 0; i < userFields.size(); i++) {
				AppField uf = userFields.get(i);
				int useq = uf.userFieldSeq() - 1;
				if (uf.isTrueDate()) {
					row.setValue(uf.realName(), fmt.format(row.getDateFieldValue(uf.realName()), userFields, useq));
				} else if (uf.isAlpha()) {
					row.setValue(uf.realName(), fmt.format(row.getFieldValue(uf.realName()), userFields, useq));
				} else {
					row.setValue(uf.realName(), fmt.format(row.getNumFieldValue(uf.realName()), userFields, useq));
				}
			}
		}
	}
	/**
	 * Same as formatResultUser for report rows, reading alpha values through getAlphaFieldValue.
	 */
	protected void formatResultDX(List<FieldRowAbs> rows, List<AppField> appfields, List<AppField> userFields) { 
		FormatNumber2 fmt = new FormatNumber2();
		for (FieldRowAbs row : rows) {
			for (int i = 0; i < userFields.size(); i++) {
				AppField uf = userFields.get(i);
				int useq = uf.userFieldSeq() - 1;
				if (uf.isTrueDate()) {
					row.setValue(uf.realName(), fmt.format(row.getDateFieldValue(uf.realName()), userFields, useq));
				} else if (uf.isAlpha()) {
					row.setValue(uf.realName(), fmt.format(row.getAlphaFieldValue(uf.realName()), userFields, useq));
				} else {
					row.setValue(uf.realName(), fmt.format(row.getNumFieldValue(uf.realName()), userFields, useq));
				}
			}
		}
	}
	
	public String getUser(HttpServletRequest request) {
		Visitor visitor = this.getVisitor(request);
		return visitor.getLoginUser();
	}
	
	public void setResultsetInSession(HttpSession session, HttpServletResponse response, List records) {
		// Stores the records in the session under a fixed prefix plus a random string and writes
		// only that key as the response body.
		String sessionKey = Utils.getRandomString();
		sessionKey = "GARTANIA_M70150_" + sessionKey;
		session.setAttribute(sessionKey, records);
		try {
			PrintWriter writer = response.getWriter();
			writer.write(sessionKey);
		} catch (IOException ex) {
			log.error("Failed to write response", ex);
		}
	}
	
	/**
	 * The field must be a Blob. The name is always in HTML.
	 */
	public boolean doFileDownload(HttpServletRequest request, HttpServletResponse response, Map<String,Object> pageDataMap) {
		// Streams the Blob of the first row's 'filefield' column as an attachment named by the
		// 'file' parameter; the content type comes from the request or from the file name. Only a
		// null Blob returns false, and table_rows must hold at least one row.
		String fieldName = Util.getRequestParam(request, "filefield", "");
		String filename = Util.getRequestParam(request, "file", "");
		String contentType = Util.getRequestParam(request, "contentType", null);
		if (contentType == null) {
			contentType = ReportSender.type(filename);
		}
		List<FieldMnt> rows = (List<FieldMnt>) pageDataMap.get("table_rows");
		try {
			FieldMnt row = rows.get(0);
			Blob b = row.getBlobFieldValue(fieldName);
			if (b == null) return false;
			InputStream in = b.getBinaryStream();
			OutputStream out = response.getOutputStream();
			response.setContentType(contentType);
			response.setHeader("Content-disposition", "attachment; filename=" + filename);
			IOUtils.copy(in, out);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * App JSON file
	 * @param request
	 * @return
	 */
	protected String appJsonFile(HttpServletRequest request) {
		// Same pattern as the qtype overload with the prefix fixed to 'M'.
		Visitor visitor = getVisitor(request);
		String mrcjavaCls = CheckEmbedded.appWebinfClassesFolder;
		String sepp = sep + sep;
		if (mrcjavaCls.endsWith(sepp))
			mrcjavaCls = StringUtils.replace(mrcjavaCls, sepp, sep);

		mrcjavaCls += (sep + visitor.getLibrary());
		String appnump = "M" + MUtil.make5digit("" + _appNumber);
		return mrcjavaCls + sep + appnump + "s" + WorkflowUtil.WORKFLOW_JSON_FILE;
	}
}

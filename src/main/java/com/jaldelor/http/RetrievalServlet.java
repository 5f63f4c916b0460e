/*
 * Base servlet for an application's list and inquiry pages. A subclass names the library, app and
 * number in initApplicationAttributes, and init then loads the app configuration and caches it
 * under a key built from library and app name. Each request fills a PageAttr through
 * getRequestParmes and getRequests, which handle license, login, datasource, paging and sort
 * parameters. Page code then builds SQL with getInitSql or sqlFromSession and runs it with
 * runQuery, which pages through queryDB and counts rows when configured. Text-only requests
 * (type-ahead, record-level security, dropdowns) go through doStringRequest, setVariables fills
 * the template data map, and transformHtml applies column-order cookies after rendering. Fields
 * such as _appConfig and _cachedRowLevelSecRecords belong to the servlet instance and are shared
 * by every request it serves; several request paths write into _appConfig.
 */
package com.jaldelor.http;

import com.google.gson.Gson;
import com.jaldelor.appmodel.AppModel;
import com.jaldelor.appmodel.JField;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.DbTypes;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.dbo.StringOneColMapper;
import com.jaldelor.dbo.StringThreeColMapper;
import com.jaldelor.dbo.StringTwoColMapper;
import com.jaldelor.ext.CustomFormat;
import com.jaldelor.ext.CustomFormatRet;
import com.jaldelor.ext.ExtRequestDataHolder;
import com.jaldelor.http.security.ExternalCheck;
import com.jaldelor.http.security.ILogin;
import com.jaldelor.http.security.MrcLogin;
import com.jaldelor.http.security.SHAHash;
import com.jaldelor.language.TranslationStore;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.messaging.MessageUtil;
import com.jaldelor.micro2.ChartRender;
import com.jaldelor.micro2.Collector;
import com.jaldelor.micro2.Compare;
import com.jaldelor.micro2.Condition;
import com.jaldelor.micro2.DataImport;
import com.jaldelor.micro2.GeoMapRender;
import com.jaldelor.micro2.JSONLookup;
import com.jaldelor.micro2.LanguageTranslate;
import com.jaldelor.micro2.NoRepeat;
import com.jaldelor.micro2.SQLHelper;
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
import java.io.FileInputStream;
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
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import mrc.TwoFactorAuthentication;
import mrc.common.Platform;

import org.apache.calcite.schema.Schema;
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

public abstract class RetrievalServlet extends HttpServlet
{
	private static final Logger log = LogManager.getLogger(RetrievalServlet.class);

	private static final long serialVersionUID = 1L;

	/**
	 * Values stored in PageAttr.userAction by getAction. BUTTON_TOP has the same value 0 as
	 * BUTTON_SEARCH, so runQuery treats a top-of-list request exactly like a new search that
	 * resets to page 1.
	 */
	public static final int BUTTON_SEARCH = 0;
	public static final int BUTTON_NEXT = 1;
	public static final int BUTTON_PREV = 2;
	public static final int BUTTON_TOP = 0;
	public static final int BUTTON_BTM = 5;
	public static final int BUTTON_DOWNLOAD = 6;
	public static final int BUTTON_CANCEL = 3;
	public static final int BUTTON_ACCEPT = 55;
	/**
	 * getRequests passes this to getAction as the default, so it marks a request that carried none
	 * of the button parameters.
	 */
	public static final int BUTTON_OTHER = 99;

	/**
	 * Any value below 1 makes checkKeyFieldsInURL and setDefaultFieldValues return at once, so URL
	 * key values and default field values are ignored.
	 */
	public int _version=0;

	protected String _pageHead;
	protected String _pageFoot;
	protected String _pageStyle;
	protected AppConfigRet _appConfig;
	protected IFormEditor _formEditor;
	protected ILogin ilogin = new MrcLogin();
	protected String _library;
	protected String _tplDescr = null;
	protected int _appNumber;
	protected String _appName;
	protected String _appDescription = "";
	protected String _skeleton;
	/**
	 * Set in initialization: the statement key is library+appName and holds the session's
	 * SqlStatement for sqlFromSession; the other key adds "attrmnt" and indexes both ConfigCache
	 * and cacheDatasc.
	 */
	protected String _sessionKeyForStmt;
	protected String _sessionKeyForMntPage;
	/**
	 * Runs list queries in queryDB and doDropdownRequest and record counts in runQuery; this class
	 * reads it but never assigns it.
	 */
	protected DbQuery _query;
	private UtilMpower utilm = new UtilMpower();

	private String sep = File.separator;
	
	protected MrcDataSource _mrcDatasource;
	
	/**
	 * Used by setDropdown to format option values of fields that declare a convertClass.
	 */
	CustomFormatRet custCode = new CustomFormatRet();

	protected String[] fieldAry;
	/**
	 * When true, loadAppConfig derives the config file name from _skeleton instead of _appName.
	 */
	protected boolean _isInterpretivePreview = false;
	protected List<String> _objectLocations;
	/**
	 * Created once in initialization from the config's h_offset and dbtype and kept for the
	 * servlet's life.
	 */
	public MrcDateTime datetime;
	
	public ServletContext context;
	protected List<String> _fieldsUsedInAppcAndObject;

	/**
	 * Filled only in memory mode by doRecordLevelSecRequest with the whole authority table from
	 * the first query; later requests reuse it for every user, and nothing in this class clears
	 * it.
	 */
	protected List<String[]> _cachedRowLevelSecRecords;

	/**
	 * initialization builds _skeleton and both session keys from _appName and _library right after
	 * this call, so the implementation must set those fields here.
	 */
	protected abstract void initApplicationAttributes ();

	@Override
	public void doPost(HttpServletRequest req, HttpServletResponse res)
	throws ServletException, IOException
	{

		// Set the character encoding output to UTF-8 in case the request parameters
		// contain any non-ASCII characters
		String encode = req.getCharacterEncoding();
		// UTF-8 is forced only when the client declared no charset. It must be set before any
		// parameter is read, because the container decodes the body on the first parameter access
		// and ignores later changes.
		if (encode == null) {
			try {
				req.setCharacterEncoding("UTF-8");
			} catch (UnsupportedEncodingException ex) {
				log.error("Failed to set character encoding of UTF-8", ex);
			}
		}
		// Posts are handled by the same doGet path as GET requests; getRequests later tells them
		// apart with req.getMethod().
		doGet(req, res);
	}

	@Override
	public void init()
	{
		// Goes through the overridden getServletContext, so a context injected with
		// setServletContext before init takes precedence over the container's.
		ServletContext context = getServletContext();
		log.debug("initialize... ");

		// CheckEmbedded.setup runs before initialization, which loads the config and caches it.
		CheckEmbedded.setup(context);

		initialization();
	}

	/**
	 * Static, so it is shared by every servlet instance in the class loader; it pairs each cached
	 * config key with the datasource loaded together with that config. A second servlet with the
	 * same library and app reuses both instead of reloading.
	 */
	private static Map<String,MrcDataSource> cacheDatasc = new Hashtable<String,MrcDataSource>();

	protected void initialization()
	{

		_formEditor = FormEditorRet.instance(InputFieldEditor.instance());
		initApplicationAttributes();

		// For example, _appName "cust" gives the skeleton "custs.html".
		_skeleton = _appName + "s.html";

		_sessionKeyForStmt = _library + _appName;
		_sessionKeyForMntPage = _library + _appName + "attrmnt";

		ServletContext context = getServletContext();

		String path = context.getRealPath("/WEB-INF" + sep + "classes");

		// The cache lookup uses the library+app key, so a servlet reinitialised with the same key
		// takes the config already loaded instead of reading the XML again.
		AppConfigRet _appConfigSave = ConfigCache.getCacheConfigRet(_sessionKeyForMntPage);

		if (_appConfigSave == null){
			// On a miss, load from WEB-INF/classes, then publish the config and its datasource
			// under the same key and reset PageMaker.
			loadAppConfig(path, null);

			ConfigCache.setCacheConfigRet(_sessionKeyForMntPage, _appConfig);
			cacheDatasc.put(_sessionKeyForMntPage, _mrcDatasource);
			PageMaker.reset();
		}
		else {
			// On a hit, the datasource comes from cacheDatasc under the same key; it is null if
			// some other code filled ConfigCache for this key.
			_appConfig = _appConfigSave;
			_mrcDatasource = cacheDatasc.get(_sessionKeyForMntPage);
		}

		_formEditor.setMessage_mnt(_appConfig.messages_mnt);

		// A head, foot or style file is read only when the config names one and the name does not
		// contain "not found"; otherwise the matching page field stays null.
		if (_appConfig.headFile != null && _appConfig.headFile.indexOf("not found")<0)
			_pageHead = Utils.resourceFile(_appConfig.headFile, getClass());
		if (_appConfig.footFile != null && _appConfig.footFile.indexOf("not found")<0)
			_pageFoot = Utils.resourceFile(_appConfig.footFile, getClass());
		if (_appConfig.styleFile != null && _appConfig.styleFile.indexOf("not found")<0)
			_pageStyle = Utils.resourceFile(_appConfig.styleFile, getClass());

		log.debug("initialization of "+_appName + " completed.");
		
		// Built only once, so a config reloaded later with a different offset or dbtype does not
		// change it.
		if (datetime == null) {
			datetime = new MrcDateTime(_appConfig.h_offset, _appConfig.dbtype);
		}

	}

	protected void checkReload(PageAttr attr, HttpServletRequest request) {
		// With preview=1 the config is reloaded from WEB-INF/classes plus the editor/design folder
		// on every request, and the result replaces _appConfig for all requests to this servlet.
		if (attr.getPreview() == 1) {
			ServletContext context = getServletContext();
			String sep = File.separator;
			String path = context.getRealPath("/WEB-INF" + sep + "classes");
			String pathDesign = context.getRealPath("/editor"+sep+"design");
			loadAppConfig(path, pathDesign);
		}
		List<AppField> appfields = attr.getAppfields();
		Iterator<AppField> iter = appfields.iterator();
		// Every field gets the session's Visitor, which getVisitor creates and stores on the
		// session's first request.
		while(iter.hasNext()){
			AppField fld = iter.next();
			fld.visitor = getVisitor(request);
		}
	}

	protected void setVisitorInFields(List<AppField> appfields, HttpServletRequest request) {
		// Same Visitor assignment as checkReload, without the preview reload.
		Iterator<AppField> iter = appfields.iterator();
		while(iter.hasNext()){
			AppField fld = iter.next();
			fld.visitor = getVisitor(request);
		}
	}

	protected void loadAppConfig(String path, String pathApp)
	{

		// With _appName "cust" the file is "custp.xml". In interpretive preview the text of
		// _skeleton before its first dot is used instead, so a skeleton "abcs.html" gives
		// "abcsp.xml".
		String appConf = _appName + "p.xml";
		if (_isInterpretivePreview){
			appConf = _skeleton.substring(0,_skeleton.indexOf('.')) + "p.xml";
		}
		log.debug("Load config file: "+appConf);

		String qtype = "I";
		// Passing a design path switches to design mode, which changes how failures are handled
		// below.
		boolean isDesign = (pathApp != null);

		ServletContext context = getServletContext();
		if (path == null)
			path = context.getRealPath("/WEB-INF" + sep + "classes");

		AppConfigRet appconf = null;
		try {
			// The datasource is looked up before the config, so it is replaced even when
			// AppConfig.instance then throws.
			_mrcDatasource = MrcDataSource.getInstance(context, _library, _appName);
			appconf = (AppConfigRet)AppConfig.instance(path, pathApp,
					_library, appConf, qtype);
		} catch (Exception ex) {
			// In design mode a load failure is only swallowed and _appConfig keeps its previous
			// value; otherwise a blank AppConfigRet carrying the exception message in errorMsg
			// replaces it.
			if (!isDesign) {
				if (appconf == null) {
					appconf = new AppConfigRet();
				}
				appconf.errorMsg = ex.getMessage();
				log.error("Failed to load app config", ex);
			}
		}
		if (appconf != null)
			_appConfig = appconf;

	}

	protected void runQuery(QueryObj queryobj, SqlStatement sql, PageAttr attr)
	{

		// doCount stays true for a search and for any action other than next, previous or bottom,
		// so only those three reuse the total_rows sent back by the page.
		boolean doCount = true;
		int firstResult = 1;

		// Default button state before the query: top and previous disabled, next and bottom
		// enabled (1 means disabled in setImageButtons).
		setImageButtons(attr, 1, 1, 0, 0);

		if(attr.userAction==BUTTON_SEARCH)
		{
			attr.setPageNum(1);
		}
		else if(attr.userAction==BUTTON_NEXT)
		{
			// Next page: with max_rows 10 and pageNum 2, rows start at 2*10+1 = 21 and pageNum
			// becomes 3.
			firstResult = (attr.getPageNum() * attr.getMax_rows()) + 1;
			attr.setPageNum(attr.getPageNum() + 1);
			doCount = false;
		}
		else if(attr.userAction==BUTTON_PREV)
		{
			// Previous page: from pageNum 3 with max_rows 10, pageNum becomes 2 and rows start at
			// (2-1)*10+1 = 11.
			attr.setPageNum(attr.getPageNum() - 1);
			firstResult = ((attr.getPageNum()-1) * attr.getMax_rows()) + 1;
			doCount = false;
		}

		else if(attr.userAction==BUTTON_BTM)
		{
			// Last page: with 45 total rows and max_rows 10, remain is 5 and pageTotal 4, so
			// pageNum becomes 5 and rows start at 41; with exactly 40 rows it is page 4 starting
			// at 31. When total_rows does not exceed max_rows, pageNum stays 1 and firstResult is
			// set to total_rows.
			attr.setPageNum(1);
			firstResult = attr.getTotal_rows();

			if (attr.getTotal_rows()>attr.getMax_rows()){
				int remain = attr.getTotal_rows()%attr.getMax_rows();
				int pageTotal = attr.getTotal_rows()/attr.getMax_rows();
				attr.setPageNum((remain==0) ? pageTotal:(pageTotal+1));
				firstResult = ((attr.getPageNum()-1) * attr.getMax_rows()) + 1;
			}

			doCount = false;
		}

		// Excel output re-reads the current page instead of moving, so the export matches the page
		// on screen.
		if (attr.getRequestExcel()==1)
			firstResult = ((attr.getPageNum()-1) * attr.getMax_rows()) + 1;

		attr.setFirstResult(firstResult);

		// The start and end monitor entries share one UUID; the end entry reuses the same map with
		// action "end" and the number of rows returned.
		HashMap<String, String> infoMap = new HashMap<String, String>();
		infoMap.put("mode", "add");
		infoMap.put("user", attr.getUser());
		infoMap.put("action", "DB Query Started");
		infoMap.put("query", sql.completeStmt(0));
		infoMap.put("outfmt", "0");
		infoMap.put("url", attr.getQueryString());
		String uniqueId = UUID.randomUUID().toString();
		logAppMonitor(infoMap, uniqueId);

		queryDB(queryobj, sql, attr, null);
		infoMap.put("action", "end");
		infoMap.put("count",Integer.toString(queryobj.getListResult().size()));
		logAppMonitor(infoMap, uniqueId);

		if (attr.userAction==BUTTON_SEARCH)
		{
			// After a search, next and bottom are disabled when queryobj reports no further rows;
			// top and previous stay disabled because this is page 1.
			int disNext = (queryobj.isHasNext() ? 0 : 1);
			setImageButtons(attr, 1, 1, disNext, disNext);
		}
		else if(attr.userAction==BUTTON_NEXT)
		{
			int disNext = (queryobj.isHasNext() ? 0 : 1);
			setImageButtons(attr, 0, 0, disNext, disNext);
		}
		else if(attr.userAction==BUTTON_PREV)
		{
			int disNext = (queryobj.isHasNext() ? 0 : 1);
			// Previous stays enabled unless the move landed on page 1.
			int disPrev = (attr.getPageNum()==1) ? 1:0;
			setImageButtons(attr, disPrev, disPrev, disNext, disNext);
		}
		else if(attr.userAction==BUTTON_BTM)
		{
			// After a jump to the last page, next and bottom are disabled and top and previous are
			// enabled.
			setImageButtons(attr, 0, 0, 1 , 1);
		}

		// The total is counted only when doCount holds and remove_counter is 1. JSON SQL with bind
		// variables uses recordCountExt with the statement; all other cases pass only the count
		// SQL built by the datasource's SqlBuilder.
		if (doCount && _appConfig.remove_counter == 1){
			long t0 = System.currentTimeMillis();
			String countSql = SqlBuilderFactory.instance(
					DbQuery.getDatasourceType(_appConfig, attr)).counterSql(queryobj.getSql());
			int count = 0;
			if (queryobj.getSql().isJsonSQL() && queryobj.getUse_bind_variable() == 1) {
				count = _query.recordCountExt(queryobj, countSql, queryobj.getSql());
			} else {
				count = _query.recordCount(queryobj, countSql);
			}

			attr.timeCounter = System.currentTimeMillis() - t0;
			attr.setTotal_rows(count);
			log.info("runquery() - total records: " + count);
		}

		// Above the go_lastpage threshold, setImageButtons' special value 99 disables only the
		// bottom button and leaves the others as set above.
		if (attr.getTotal_rows()>_appConfig.go_lastpage
				&& _appConfig.remove_counter == 1)
			setImageButtons(attr, 0, 0, 0, 99);

		// Total pages round up: 45 rows at 10 per page give 4 full pages plus a remainder, so 5. A
		// max_rows of 0 would throw ArithmeticException here.
		int remain = attr.getTotal_rows()%attr.getMax_rows();
		int pageTotal = attr.getTotal_rows()/attr.getMax_rows();
		attr.setTotal_pages((remain==0) ? pageTotal:(pageTotal+1));

		/* record not found */
		if ((queryobj.getError()==null || queryobj.getError().length()==0)
				&& queryobj.getListResult().isEmpty()
				&& attr.getLocale()!=null && attr.getLocale().trim().length()>1)
		{
			// Only when the query reported no error, returned no rows and a locale of at least two
			// characters is set, the current error text is run through TranslationStore's search
			// translation for that locale and the original library.
			String error = TranslationStore.translateTextSearch(queryobj.getError(), attr.getLocale(), attr.getOrigLibrary());
			queryobj.setError(error);
		}
	}

	protected void runWebQuery(QueryObj queryobj, SqlStatement sql, PageAttr attr)
	{

		// Same paging arithmetic and button states as runQuery, but with no monitor logging and no
		// row count; total_pages is computed from the total_rows carried in from the request.
		int firstResult = 1;

		setImageButtons(attr, 1, 1, 0, 0);

		if(attr.userAction==BUTTON_SEARCH)
		{
			attr.setPageNum(1);
		}
		else if(attr.userAction==BUTTON_NEXT)
		{
			firstResult = (attr.getPageNum() * attr.getMax_rows()) + 1;
			attr.setPageNum(attr.getPageNum() + 1);
		}
		else if(attr.userAction==BUTTON_PREV)
		{
			attr.setPageNum(attr.getPageNum() - 1);
			firstResult = ((attr.getPageNum()-1) * attr.getMax_rows()) + 1;
		}

		else if(attr.userAction==BUTTON_BTM)
		{
			attr.setPageNum(1);
			firstResult = attr.getTotal_rows();

			if (attr.getTotal_rows()>attr.getMax_rows()){
				int remain = attr.getTotal_rows()%attr.getMax_rows();
				int pageTotal = attr.getTotal_rows()/attr.getMax_rows();
				attr.setPageNum((remain==0) ? pageTotal:(pageTotal+1));
				firstResult = ((attr.getPageNum()-1) * attr.getMax_rows()) + 1;
			}
		}

		attr.setFirstResult(firstResult);

		// queryWebService only rewrites the statement and configures queryobj; it runs no query
		// itself.
		queryWebService(queryobj, sql, attr, null);

		if (attr.userAction==BUTTON_SEARCH)
		{
			int disNext = (queryobj.isHasNext() ? 0 : 1);
			setImageButtons(attr, 1, 1, disNext, disNext);
		}
		else if(attr.userAction==BUTTON_NEXT)
		{
			int disNext = (queryobj.isHasNext() ? 0 : 1);
			setImageButtons(attr, 0, 0, disNext, disNext);
		}
		else if(attr.userAction==BUTTON_PREV)
		{
			int disNext = (queryobj.isHasNext() ? 0 : 1);
			int disPrev = (attr.getPageNum()==1) ? 1:0;
			setImageButtons(attr, disPrev, disPrev, disNext, disNext);
		}
		else if(attr.userAction==BUTTON_BTM)
		{
			setImageButtons(attr, 0, 0, 1 , 1);
		}

		if (attr.getTotal_rows()>_appConfig.go_lastpage
				&& _appConfig.remove_counter == 1)
			setImageButtons(attr, 0, 0, 0, 99);

		int remain = attr.getTotal_rows()%attr.getMax_rows();
		int pageTotal = attr.getTotal_rows()/attr.getMax_rows();
		attr.setTotal_pages((remain==0) ? pageTotal:(pageTotal+1));
	}
	protected void queryWebService(QueryObj queryobj, SqlStatement sql, PageAttr attr, RowMapper columnMapper)
	{
		/* change table name */
		if (_appConfig.tableNameFmt!=0)
		{
			// Rewrites are applied to sql in place and in order: the table-name format first, then
			// pound-character handling for PostgreSQL and Progress, then the session library, then
			// upper-casing.
			SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
			sqlbuilder.clientSql(
					new ChangeForLIBL(attr, _appConfig.tableNameFmt, sql));
		}

		/* For Pound character */
		if(_appConfig.dbtype == Platform.POSTGRESQL)
		{
			SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
			sqlbuilder.clientSql(
					new ChangeForPound(attr, sql));
		}
		if (_appConfig.dbtype == Platform.PROGRESS)
		{
			SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
			sqlbuilder.clientSql(
					new ChangeForPoundProgress(attr, sql));
		}

		/* change table name/catalog/library */
		Utils.checkSessionLib(sql, attr.sessionLib, _library);

		Utils.checkSqlUpper(sql, _appConfig.caseSensitiveI);
		/* set properties into DbQuery */
		queryobj.setFirstResult(attr.getFirstResult());
		queryobj.setMaxRows(attr.getMax_rows());

		// A session datasource chosen in getRequests overrides the configured one; the same
		// precedence is used in queryDB, getQueryObj and getDatasourceName.
		String sessionDatasource = _appConfig.datasourceType;
		if (attr.sessionDataSource!=null){
			sessionDatasource = attr.sessionDataSource;
		}
		queryobj.setDatasourceType(sessionDatasource);

		// The FROM clause is passed through checkOBJSql2 with the chosen datasource, session
		// library and configured dbtype before the statement is handed to queryobj.
		sql.from = utilm.checkOBJSql2(sql.from, sessionDatasource, attr.sessionLib, _appConfig.dbtype);

		queryobj.setDbtype(_appConfig.dbtype);

		queryobj.setSql(sql);

		queryobj.commConfig = _appConfig.commConfig;

		// Both timestamps are taken back to back, so timeQuery measures only this setup step.
		long t0 = System.currentTimeMillis();

		attr.timeQuery = System.currentTimeMillis() - t0;

	}

	/**
	 * queryobj.sql = (From, where, groupby, orderby)
	 */
	protected void queryDB(QueryObj queryobj, SqlStatement sql, PageAttr attr, RowMapper columnMapper)
	{
		
		/* get dbtype */
		int dbtype = DbQuery.getDatasourceType(_appConfig, attr);
		/* change table name */
		if (_appConfig.tableNameFmt!=0 && attr.webserviceEndpointKey==null)
		{
			// The dbtype comes from DbQuery.getDatasourceType, and the builders below are created
			// for it. The table-name rewrite is skipped when the page reads from a web-service
			// endpoint, because there are no library-qualified tables to rewrite.
			SqlBuilder sqlbuilder = SqlBuilderFactory.instance(dbtype);
			sqlbuilder.clientSql(
					new ChangeForLIBL(attr, _appConfig.tableNameFmt, sql));
		}
		/* change proc name */
		if (_appConfig.procNameFmt!=0)
		{
			// Procedure names get the same library-format rewrite as tables when procNameFmt is
			// set; setDoProcnameFmt switches ChangeForLIBL to procedure names.
			SqlBuilder sqlbuilder = SqlBuilderFactory.instance(dbtype);
			ChangeForLIBL cl = new ChangeForLIBL(attr, _appConfig.procNameFmt, sql);
			cl.setDoProcnameFmt(true);
			sqlbuilder.clientSql(cl);
		}

		/* For Pound character */
		if(_appConfig.dbtype == Platform.POSTGRESQL)
		{
			// The platform checks use the configured _appConfig.dbtype, while the builder is
			// created for the datasource dbtype, which can differ when a session datasource is
			// active.
			SqlBuilder sqlbuilder = SqlBuilderFactory.instance(dbtype);
			sqlbuilder.clientSql(
					new ChangeForPound(attr, sql));
		}
		if (_appConfig.dbtype == Platform.PROGRESS)
		{
			SqlBuilder sqlbuilder = SqlBuilderFactory.instance(dbtype);
			sqlbuilder.clientSql(
					new ChangeForPoundProgress(attr, sql));
		}

		if (_appConfig.dbtype == Platform.DERBY)
		{
			// Derby reuses the Progress pound-character rewrite; the statement gets the dbtype
			// first, so the rewrite can see which platform it targets.
			SqlBuilder sqlbuilder = SqlBuilderFactory.instance(dbtype);
			sql.setDbtype(_appConfig.dbtype);
			sqlbuilder.clientSql(new ChangeForPoundProgress(attr, sql));
		}

		/* For MySQL */
		if (_appConfig.dbtype == Platform.MYSQL)
		{
			// MySQL has its own pound-character rewrite and likewise receives the dbtype before it
			// runs.
			SqlBuilder sqlbuilder = SqlBuilderFactory.instance(dbtype);
			sql.setDbtype(_appConfig.dbtype);
			sqlbuilder.clientSql(new ChangeForPoundMySql(attr, sql));
		}

		/* change substitutions for special fields*/
		Utils.checkForSubstitutions(sql, attr);

		/* change table name/catalog/library */
		Utils.checkSessionLib(sql, attr.sessionLib, _library);

		/* change SECUSER */
		Utils.checkSessionUser(sql, attr.securityUser);

		// Upper-casing runs after all substitutions, session-library and SECUSER replacements, so
		// it sees the final statement text.
		Utils.checkSqlUpper(sql, _appConfig.caseSensitiveI);
		/* set properties into DbQuery */
		queryobj.setFirstResult(attr.getFirstResult());
		queryobj.setMaxRows(attr.getMax_rows());

		queryobj.setDoDistinctRecords(attr.isDoDistinctRecords());

		// A session datasource replaces both the datasource name and the dbtype from here on, so
		// FROM rewriting and queryobj use the session's platform.
		String sessionDatasource = _appConfig.datasourceType;
		if (attr.sessionDataSource!=null){
			sessionDatasource = attr.sessionDataSource;
			dbtype = DbTypes.dbType(sessionDatasource);
		}
		queryobj.setDatasourceType(sessionDatasource);

		sql.from = utilm.checkOBJSql2(sql.from, sessionDatasource, attr.sessionLib, dbtype);

		queryobj.setWithSQLClause(attr.getWithSQLClause());

		queryobj.setDbtype(dbtype);
		queryobj.setSql(sql);
		queryobj.commConfig = _appConfig.commConfig;
		queryobj.setUse_bind_variable(_appConfig.use_bind_variable);
		queryobj.setCaseSensitiveI(_appConfig.caseSensitiveI);
		queryobj.setWorkLib(attr.getWorkLib());

		// timeQuery covers only doListResult, which setDebugData reports separately from count
		// time and other logic.
		long t0 = System.currentTimeMillis();

		/* execute the sql, and return result */

		_query.doListResult(queryobj, columnMapper);

		// The statement text actually run is kept for setDebugData, which prefers it over the SQL
		// it is given.
		attr.finalSQL = queryobj.getSql().finalSQL;

		attr.timeQuery = System.currentTimeMillis() - t0;

	}


	protected int getAction(HttpServletRequest req, int defVale){
		// The first parameter found wins, in this order. Plain button names are checked first,
		// then the ".x" names that browsers send for image buttons as click coordinates.
		String[] values = req.getParameterValues("btn_search");
		if (values != null) return BUTTON_SEARCH;

		values = req.getParameterValues("btn_next");
		if (values != null) return BUTTON_NEXT;

		values = req.getParameterValues("btn_prev");
		if (values != null) return BUTTON_PREV;

		values = req.getParameterValues("btn_top");
		if (values != null) return BUTTON_TOP;

		values = req.getParameterValues("btn_btmm");
		if (values != null) return BUTTON_BTM;
		
		values = req.getParameterValues("todownload");
		if (values != null) return BUTTON_DOWNLOAD;

		values = req.getParameterValues("btn_cancel");
		if (values != null) return BUTTON_CANCEL;

		values = req.getParameterValues("btn_accept");
		if (values != null) return BUTTON_ACCEPT;

		values = req.getParameterValues("btn_search.x");
		if (values != null) return BUTTON_SEARCH;

		values = req.getParameterValues("btn_next.x");
		if (values != null) return BUTTON_NEXT;

		values = req.getParameterValues("btn_prev.x");
		if (values != null) return BUTTON_PREV;

		values = req.getParameterValues("btn_top.x");
		if (values != null) return BUTTON_TOP;

		values = req.getParameterValues("btn_btm.x");
		if (values != null) return BUTTON_BTM;
		
		values = req.getParameterValues("todownload");
		if (values != null) return BUTTON_DOWNLOAD;

		values = req.getParameterValues("btn_cancel.x");
		if (values != null) return BUTTON_CANCEL;

		values = req.getParameterValues("btn_accept.x");
		if (values != null) return BUTTON_ACCEPT;

		// Nothing matched: the caller's default applies, BUTTON_OTHER when called from
		// getRequests.
		return defVale;
	}
	
	protected String getRequestParam(HttpServletRequest request, String name, String defaultValue)
	{
		// Reads through Util.getRequestParam with a null default, so the caller's default applies
		// only when that returns null.
		String val = Util.getRequestParam(request, name, null);
		return val==null ? defaultValue : val;
	}

	protected int getRequestParam(HttpServletRequest request, String name, int defaultValue)
	{
		// A missing value or one that is not a whole number, such as "abc" or "1.5", yields
		// defaultValue instead of an exception.
		int parmVal = defaultValue;
		String val = Util.getRequestParam(request, name, null);

		if (val==null) return defaultValue;

		try {
			parmVal = Integer.parseInt(val);
		} catch (NumberFormatException ex){
			return defaultValue;
		}
		return parmVal;
	}

	protected void sendStringToHttpRequester(HttpServletResponse response, String result)
	{
		// The content type is set before getWriter, because a charset set after the writer is
		// obtained has no effect. Write failures are only logged.
		response.setContentType("text/html; charset=utf-8");
		try {
			PrintWriter out = response.getWriter();
			out.println(result);
		} catch (IOException ex) {
			log.error("Failed to send String to HTTP requester", ex);
		}
	}

	protected void sendJsonToHttpRequester(HttpServletResponse response, String result)
	{
		// Same as sendStringToHttpRequester except for the "text/json" content type.
		response.setContentType("text/json; charset=utf-8");
		try {
			PrintWriter out = response.getWriter();
			out.println(result);
		} catch (IOException ex) {
			log.error("Failed to send String to HTTP requester", ex);
		}
	}

	protected void setSelectedForAdvSearch(List<AppField> appfields, PageAttr attr)
	{
		String selected = "";
		String selected2 = "";
		// Closes each changeSelected2 or setDropV call with the form name. For app "cust", field
		// CUSTNO with relation EQ adds changeSelected('CUSTNO', 'EQ'); and
		// changeSelected2('CUSTNO', 'EQ','FORM_cust'); to the scripts.
		String formParm = "','FORM_"+_appName+"');";

		for(int i=0; i<appfields.size(); i++)
		{
			AppField fld = appfields.get(i);
			// Fields whose val_ is null are skipped entirely, even when their relation is IN or
			// NN.
			if (fld.val_==null) continue;

			String fv = fld.val_.trim();
			// IN and NN relations are marked selected even with a blank value, since they do not
			// need one.
			if(fv.length()>0 || fld.rls_.equals("IN")||fld.rls_.equals("NN"))
			{
				// The alias, when present, replaces the field name as the script key.
				String fieldName = fld.name;
				if (fld.getAlias()!=null) fieldName = fld.getAlias();
				selected += "changeSelected('"+fieldName+"', '"+fld.rls_+"');";
				selected2 += "changeSelected2('"+fieldName+"', '"+fld.rls_ + formParm;
			}
			String ud = (fld.userDef==null)? "" : fld.userDef;
			// Only userDef A, D or V fields with a non-blank value also set a dropdown value; the
			// value is JavaScript-escaped because it came from user input.
			if(fv.length()>0 && (ud.equals("A") || ud.equals("D")|| ud.equals("V")) )
			{
				String fieldName = fld.name;
				if (fld.getAlias()!=null) fieldName = fld.getAlias();
				String fvJs = StringEscapeUtils.escapeJavaScript(fv);
				selected += "setDropV('"+fieldName+"', '"+fvJs+"');";
				selected2 += "setDropV('"+fieldName+"', '"+fvJs+formParm;
			}
		}

		attr.setAdvSearchSeleled(selected);
		attr.setAdvSearchSeleled2(selected2);
	}

	protected void setGreyNames(List<AppField> appfields, PageAttr attr)
	{
		// Used when a sort column has no matching entry in the comma-separated sort types.
		String DEFAULT_SORT_ORDER = "ASC";

		String grey = "var greynames=new Array(";
		String sortCol = attr.getCur_sort_col();
		String sortFields = "";
		// Without a current sort column, the configured default sort fields are used, or else the
		// key fields.
		if(sortCol==null || sortCol.trim().length()<=0)
		{
			String comma = "";

			String dftFields = attr.commConfig.getDefault_sort_fields();
			if(dftFields!=null && dftFields.trim().length()!=0)
			{ 
				// Entries are split on ";" and each must be "FIELD ORDER". For "NAME DESC;ID ASC"
				// the array gets "s0NAME","s1ID" and sortFields becomes s0NAME,s1ID; an entry
				// without exactly two parts is skipped.
				String[] fields = dftFields.split(";");
				for(String str: fields) {
					String[] fldo = str.trim().split(" ");
					if (fldo.length==2) {
						String fld = fldo[0];
						String ord = fldo[1];
						int sortTyp = ord.equals("DESC")?0:1;
						grey = grey + comma + "\"s" + sortTyp + fld + "\"";
						sortFields = sortFields + comma + "s" + sortTyp + fld;
						comma = ",";
					}
				}			
			}
			else
			{	
				// Key fields follow the same pattern, with the direction taken from each key's
				// getAscDesc: DESC gives 0, anything else 1.
				for(int i=0; i<appfields.size(); i++)
				{
					AppField fld = appfields.get(i);
					if(fld.key!=null)
					{
						int sortTyp = fld.key.getAscDesc().equals("DESC")?0:1;
						grey = grey + comma + "\"s" + sortTyp + fld.name + "\"";
						sortFields = sortFields + comma + "s" + sortTyp + fld.name;
						comma = ",";
					}
				}
			}
		}
		else
		{
			// Explicit sort columns pair with the sort types by position. With columns "NAME,ID"
			// and type "DESC", the result is s0NAME then s1ID, the second falling back to ASC.
			String[] sortColumns = sortCol.split(",");
			String[] sortOrders = attr.getSort_type().split(",");
			String comma = "";
			for (int i=0; i < sortColumns.length; i++) {
				String sortColumn = sortColumns[i];
				String sortOrderDescr = i >= sortOrders.length ? DEFAULT_SORT_ORDER : sortOrders[i];
				int sortOrder = (sortOrderDescr.equals("DESC")?0:1);
				grey = grey + comma + "\"s" + sortOrder + StringEscapeUtils.escapeJavaScript(sortColumn) + "\"";
				sortFields = sortFields + comma + "s" + sortOrder + sortColumn;
				comma = ",";
			}
		}

		String sortType = attr.getSort_type();
		// The sort type is normalised to "0" for DESC and "1" otherwise. A comma list such as
		// "DESC,ASC" first becomes "1", because it does not equal "DESC", and is then replaced by
		// "0,1" below.
		int sortTyp = sortType.equals("DESC")?0:1;
		attr.setSort_type("" + sortTyp);

		if (sortType.indexOf(',') > 0) {
			String sorts = "";
			String[] types = sortType.split(",");
			for (String typ : types) {
				String typ2 = typ.trim();
				if (!typ2.equals(""))	{
					// Each entry can be a word or an already normalised digit, so "DESC,0,ASC"
					// also yields "0,0,1".
					String st = (typ2.equals("DESC") || typ2.equals("0")) ? "0" : "1";
					sorts += st + ",";
				}
			}
			sorts = StringUtils.stripEnd(sorts, ",");
			attr.setSort_type(sorts);
		}

		// Two script variants: setSortImage2 also receives the form name, FORM_<app>.
		String grey2 = grey +"); setSortImage2(greynames,'FORM_" +_appName +"');";
		attr.setGreyNames2(grey2);

		grey = grey +"); setSortImage(greynames);";
		attr.setGreyNames(grey);

		attr.setSortFields(sortFields);
	}

	protected SqlStatement getInitSql(IPageAttr attr){

		// The query joins beyond the primary file.
		boolean primaryFileOnly = false;

		SqlStatement sqlstmt = SqlBuilderFactory.instance(
				DbQuery.getDatasourceType(_appConfig, attr)
				).querySql(attr, primaryFileOnly);
		// A copy of the initial WHERE is kept in whereOrig before any request-specific change to
		// where.
		sqlstmt.whereOrig = sqlstmt.where;
		// Extension SQL and its variables come from the loaded config statement, which setAppModel
		// can replace with a model's custom SQL.
		sqlstmt.extSql = _appConfig.sqlStmt.extSql;
		sqlstmt.extSqlVars = _appConfig.sqlStmt.extSqlVars;

		// workLibrary is the servlet's own library, not the session library.
		sqlstmt.workLibrary = _library;
		sqlstmt.localeStr = attr.getLocale();
		sqlstmt.localeMsg = attr.getLocaleMsg();

		return sqlstmt;

	}

	/**
	 * Handles requests other than html page requests and returns the result as a string.
	 */
	protected void doStringRequest(HttpServletRequest req, HttpServletResponse res, PageAttr attr, List<AppField> appfields)
	{
		// Dispatches on attr.requestType; a type that matches no branch sends nothing.
		if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN)
		{
			doAjaxRequest(req, res, attr, appfields);
			return;
		}
		else if (attr.requestType == Constants.REQ_IS_RCDLVL_SEC || attr.requestType == Constants.REQ_IS_RCDLVL_SEC_MNT)
		{
			String condition = doRecordLevelSecRequest(req, res, attr);
			sendStringToHttpRequester(res, condition);
			return;
		}
		else if (attr.requestType == Constants.REQ_IS_STRRCDSEC)
		{
			String value = doSTRRCDSEC(req, res, attr);
			sendStringToHttpRequester(res, value);
			return;
		}
		else if (Constants.dropdownRequest(attr.requestType))
		{
			doDropdownRequest(req, res, attr);
			return;
		}
	}
	/**
	 * Ajax-type request processing. Returns the matching values of the requested field as a JavaScript array.
	 */
	protected void doAjaxRequest(HttpServletRequest req, HttpServletResponse res, PageAttr attr, List<AppField> appfields)
	{
		QueryObj queryobj = new QueryObj();

		attr.setFirstResult(1);
		// A configured value of 1 means no practical limit, so up to 999999 suggestions are
		// fetched.
		int ajaxitems = (_appConfig.ajaxitems==1) ? 999999:_appConfig.ajaxitems;
		attr.setMax_rows(ajaxitems);
		SqlStatement sql = sqlFromSession(req, attr);
		// The session statement is cloned so the ajax filter is added to the copy, not to the
		// statement kept in the session.
		SqlStatement sqlcopy = (SqlStatement)sql.clone();

		String ajaxFld = attr.ajaxField;
		// Form inputs are named "val_<field>", so "val_CUSTNO" is looked up as field CUSTNO.
		if(ajaxFld.startsWith("val_")) ajaxFld = attr.ajaxField.substring(4);
		String[] ajaxObj = new String[2];
		ajaxObj[0] = ajaxFld;
		ajaxObj[1] = attr.ajaxFieldVal;
		String ajaxResult = "";

		String f3 = "var errcode='0';";
		AppField appfield = AppField.appFieldFromList(ajaxFld, appfields);

		// Only datatypes 0 and 1 are queried; any other type returns errcode '1' with an empty
		// option array.
		if(appfield.datatype!=1 && appfield.datatype!=0)
		{
			f3 = "var errcode='1';";
		}
		else
		{		
			sqlcopy.whereOrig = sqlcopy.where;
			SqlBuilderFactory.instance(_appConfig.dbtype).changeForAjax(appfields, sqlcopy, ajaxObj, _appConfig.caseSensitive);

			CalcSystemValue.setCalcInSqlObj(appfields, sqlcopy);
			// Extension SQL is skipped for the suggestion query.
			sqlcopy.skipExtSql = true;

			queryDB(queryobj, sqlcopy, attr, new StringOneColMapper());

			// Values are trimmed unless the request passes trim=n.
			String trimValues = Util.getRequestParam(req,"trim","y");

			List<String> list = queryobj.getListResult();
			if (list!=null && !list.isEmpty())
			{
				Iterator<String> iter = list.iterator();
				while(iter.hasNext())
				{
					String v = iter.next();
					// Each value is number-formatted, encoded for the suggestion list, and has its
					// double quotes backslash-escaped so it stays a single JavaScript string
					// literal.
					v = Util.formatNumber(v, ajaxFld, appfields, appfield.datatype);
					v = Util.encodeForAjaxSuggest(v);
					v = Util.replace(v, "\"", "\\\"");
					if (trimValues.equalsIgnoreCase("n")) {
						ajaxResult += "\"" + v + "\",";
					} else {
						ajaxResult += "\"" + v.trim() + "\",";
					}
				}
			}
			// Drops the trailing comma left by the loop; with no values the array stays empty.
			if(ajaxResult.length() > 0){
				ajaxResult = ajaxResult.substring(0, ajaxResult.length()-1);
			}

		}

		String f1 = "var jaxfield='"+ attr.ajaxField + "';";
		String jaxval = ajaxObj[1];
		jaxval = StringEscapeUtils.escapeJavaScript(jaxval).replace("<", "\\u003C").replace(">", "\\u003E"); /* for security safety */

		String f2 = "var jaxvalue='" + jaxval + "';";

		// For field val_CUSTNO typed "12": var jaxfield='val_CUSTNO';var jaxvalue='12';var
		// errcode='0';arrOptions=new Array("120","123");
		String result = f1 + f2 + f3 + "arrOptions=new Array("+ajaxResult+");";
		sendStringToHttpRequester(res, result);
	}

	protected void logApp(String addRemove, String user, String actionMode)
	{
		// The current thread id is logged with the entry, so "add" and "remove" calls made on the
		// same thread refer to one entry.
		long threadId = Thread.currentThread().getId();
		String mpowerRoot = Utils.mpowerRoot(getServletContext());
		AppLogger appLogger = new AppLogger(mpowerRoot, _appConfig.datasourceType, _appConfig.dbtype);

		if (addRemove.equals("add"))
			appLogger.writeLog(_library, _appName, user,threadId,actionMode);
		else if (addRemove.equals("remove"))
			appLogger.removeLog(_library, _appName, user,threadId,actionMode);
	}

	protected void logAppMonitor(HashMap<String, String> map, String id)
	{
		
		String mpowerRoot = Utils.mpowerRoot(getServletContext());
		AppLogger appLogger = new AppLogger(mpowerRoot, _appConfig.datasourceType, _appConfig.dbtype);

		// "mode" selects the action; any value other than add or remove writes nothing, and a
		// missing mode throws NullPointerException.
		String addRemove = map.get("mode");

		if (addRemove.equals("add"))
			appLogger.writeMonitorLog(_library, _appName, id,_tplDescr, map);
		else if (addRemove.equals("remove"))
			appLogger.removeMonitorLog(_library, _appName, 0L,map);
	}

	protected void CheckSecureBy(HttpServletRequest req, SqlStatement sql, PageAttr attr) {

		// The first character of _appName is used as the query-type prefix when locating the app's
		// workflow JSON.
		String appJsonFile = appJsonFile(req, _appName.substring(0, 1));
		ApplicationMetadata appMeta = WorkflowUtil.appMeta(appJsonFile);
		if (appMeta != null) {
			sql.setAppMetaInJson(appMeta);
		}

		List<AppField> appfields = attr.getAppfields();
		for (AppField fld: appfields) {
			// A field whose description contains "*sec" in any case gets a condition from the user
			// property named by the rest of the text. "Region *secREGION" reads property "REGION"
			// with its case kept.
			if (fld.desc.toLowerCase().contains("*sec")) {
				int nameIdx = fld.desc.toLowerCase().indexOf("*sec")+4;
				String property = fld.desc.substring(nameIdx);
				String value = MntUtil.getUserProperty(req, property, _appName, getVisitor(req));
				SqlBuilderFactory.instance(_appConfig.dbtype).changeForSecureBy(fld, sql, value, _appConfig.caseSensitive);
			}
		}

		// The per-field *sec conditions above apply even when the app's own secure-by setting is
		// none.
		if (_appConfig.secureby == Constants.SECURE_BY_NONE) {
			return;
		}

		String id = getVisitor(req).getSessionID(); // session id
		// Securing by user filters on the login user; any other non-none setting filters on the
		// session id.
		if (_appConfig.secureby == Constants.SECURE_BY_USER) {
			id = getVisitor(req).getLoginUser(); //user
		}

		// The secure-by value always filters the first app field.
		AppField appfld = attr.appFields().get(0);
		SqlBuilderFactory.instance(_appConfig.dbtype).changeForSecureBy(appfld, sql, id, _appConfig.caseSensitive);
	}

	/**
	 * Record level security.
	 * Authority table first column is user id, second and third are values, separted by comma.
	 * For example, "user1,VAL1|VAL2|VAL3,ABC|123|"
	 */
	protected String doRecordLevelSecRequest(HttpServletRequest req,
			HttpServletResponse res, PageAttr attr)
	{
		// A session template condition, when one is set, is returned directly and the authority
		// table is not read.
		String sessionTemplateCondition = checkSessionTemplate(req, attr);
		if (!sessionTemplateCondition.equals("")){
			return sessionTemplateCondition;
		}
		String user = getRequestParam(req,"mrcuser","");
		int datatype = getRequestParam(req,"datatype",0);

		if (user==null)
		{
			log.info("doRecordLevelSecRequest. login user is null. return rec-lvl-show-all");
			return "rec-lvl-show-all";
		}

		QueryObj queryobj = new QueryObj();

		attr.setFirstResult(1);
		attr.setMax_rows(9999);

		SqlStatement sql = getInitSql(attr);

		// The user is matched against the first column of the authority table, wrapped in the
		// platform's identifier delimiters unless the app removes quotes from SQL.
		String firstCol = attr.appFields().get(0).name;
		String[] deli = Delimiter.delimiters(_appConfig.dbtype);
		String fldWrapL = deli[0];
		String fldWrapR = deli[1];

		int removeQuote = attr.getRemoveQuotesSql();
		if (removeQuote == 1){
			fldWrapL = "";
			fldWrapR = "";
		}
		// Memory mode applies only when commConfig exists and is set to YES; in every other case
		// the table is queried per request.
		int memoryMode = CommonConfig.MEMORY_MODE_NO;
		if (attr.commConfig!=null && attr.commConfig.getMemoryMode()==CommonConfig.MEMORY_MODE_YES){
			memoryMode = CommonConfig.MEMORY_MODE_YES;
		}
		AppField f = attr.appFields().get(0);
		String userString = getUserString(user, req, f);

		/* case Sentitive is always true in this regard */
		String cond2 = "UPPER(T01." + fldWrapL + firstCol + fldWrapR + ")=UPPER(" + userString + ")";
		// Any existing WHERE is combined with the user test by AND. "WHERE A=1" becomes WHERE
		// (UPPER(T01."USERID")=UPPER('BOB')) AND ( A=1), with the actual delimiters and column.
		if (sql.where.contains("WHERE"))
		{
			sql.where = "WHERE" + " (" + cond2 + ") AND (" +
			sql.where.replace("WHERE", "")+ ")";
		}
		else
		{
			sql.where = "WHERE" + " " + cond2;
		}
		// Memory mode drops the WHERE so the whole table is read once and cached; users are then
		// matched in Java below.
		if (memoryMode == CommonConfig.MEMORY_MODE_YES){
			sql.where = "";
		}

		// The user test is also registered as a parse-SQL entry on the first (key) column, flagged
		// as record-level security.
		String[] sqlw = new String[1];
		SqlGroup[] sqlGroup = new SqlGroup[1];
		sqlGroup[0] = null;
		sqlw[0] = cond2;
		ParseSqlPstmt psql = new ParseSqlPstmt();
		List<AppField> values = new ArrayList<AppField> ();
		// pass the first (key) column
		values.add( attr.appFields().get(0));
		psql.setData(values, sqlw, sqlGroup);
		psql.setRcdLvlSec(true);
		sql.addParseSql(psql);


		List<String[]> list;
		List<String[]> secRows = new ArrayList<String[]>();

		// && binds tighter than ||, so the table is queried when memory mode is off, or when it is
		// on and nothing has been cached yet.
		if (memoryMode == CommonConfig.MEMORY_MODE_NO || memoryMode == CommonConfig.MEMORY_MODE_YES
				&& _cachedRowLevelSecRecords == null) {
			queryDB(queryobj, sql, attr, new StringThreeColMapper());
			secRows = queryobj.getListResult();
		}

		// The first memory-mode query fills the instance cache, and every later request on this
		// servlet reuses it regardless of user.
		if (memoryMode == CommonConfig.MEMORY_MODE_YES) {
			if (_cachedRowLevelSecRecords!=null){
				secRows = _cachedRowLevelSecRecords;
			} else {
				_cachedRowLevelSecRecords = secRows;
			}
			List<String[]> matchedRows = new ArrayList<String[]>();
			// The user match is trimmed and case-insensitive, so " bob" matches "BOB ".
			for (String[] row: secRows){
				String usr = row[0];
				if (usr.trim().toUpperCase().equals(user.trim().toUpperCase())){
					matchedRows.add(row);
				}
			}
			list = matchedRows;
		} else{
			list = secRows;
		}
		// The third column of each row is formatted in place; in memory mode these are the same
		// arrays as the cached rows.
		customFormatResult(list,attr.getAppfields());
		int isWS = Util.getRequestParam(req,"ws", 0);
		int dbType = _appConfig.dbtype;
		// ws=1 builds the condition for the web-service dbtype instead of the database platform.
		if (isWS==1){
			dbType = Constants.WEBSERVICE_DBTYPE;
		}
		AdvSecCondition cond = new AdvSecCondition(dbType, _appConfig.caseSensitive);
		String condition = "";
		// reportmemorymode=0 returns a condition built by AdvSecCondition; any other value returns
		// the matched rows as a JSON array of arrays.
		int reportmemorymode = Util.getRequestParam(req, "reportmemorymode", 0);
		if (reportmemorymode == CommonConfig.MEMORY_MODE_NO){
			condition = cond.condition(list, datatype, attr.requestType);
		}else{
			Gson gson = new Gson();
			condition = gson.toJson(list);
		}
		return condition; //return as string
	}

	public String getUserString (String user, HttpServletRequest req, AppField field){
		Visitor vis = getVisitor(req);
		String dataSource = vis.getDatasourceType();
		// escape quotes so the user value stays a single SQL literal
		String safeUser = user.trim().replace("'", "''");
		String userString = "'" + safeUser + "'";
		int length = field.length;

		String oracleChar = AppRuntimeProperties.getProperty("oracle_char");
		// For an Oracle datasource with the oracle_char property set to true, the user is padded
		// to the field length: with length 10, RPAD('BOB', 10, ' ') compares equal to a CHAR(10)
		// column.
		if (dataSource.toLowerCase().contains("oracle")
				&& oracleChar.trim().equals("true")){
			userString = "RPAD('" + safeUser + "', " + length + ", ' ')";
		}
		return userString;
	}
	public void customFormatResult(List<String[]> list, List<AppField> appfields){
		// Only the third column of each row is formatted, using the third app field as the format
		// definition, so the field list needs at least three entries and each row three values.
		String valueCol = appfields.get(2).name;
		CustomFormat fmt = new CustomFormatRet();
		Iterator<String[]> iter = list.iterator();
		while(iter.hasNext()){
			String[] row= iter.next();
			row[2] = fmt.format(row[2], valueCol, appfields);
		}
	}
	/**
	 * In action for app proprty - 
	 * check for *TEMPLATE field if there is a session context set-up. 
	 * Returns SQL condition to handle 'String' exception in the last sql parameter. 
	 */
	public String checkSessionTemplate(HttpServletRequest request, PageAttr attr){
		String sessionValue = attr.getSessionTemplateValue();
		if (sessionValue == null){
			return "";
		}
		// An empty quoted value '' is passed on as null when building the session condition.
		if (sessionValue.equals("''")) sessionValue ="null";
		return SqlBuilderFactory.instance(_appConfig.dbtype).getSessionCondition(sessionValue);
	}
	/**
	 * Record level security. String-type request processing.
	 * Authority table two columns : user id, sec value.
	 * Returns the sec value.
	 */
	protected String doSTRRCDSEC(HttpServletRequest req,
			HttpServletResponse res, PageAttr attr)
	{
		String user = getRequestParam(req,"mrcuser","");
		int datatype = getRequestParam(req,"datatype",0);
		// Datatype 0 returns the value bare; any other datatype wraps it in single quotes, so "ABC
		// " becomes 'ABC'.
		String quote = (datatype==0)?"":"'";

		if (user==null)
		{
			log.debug("Passed value for the first column is blank. Return ' '.");
			return "";
		}

		QueryObj queryobj = new QueryObj();

		attr.setFirstResult(1);
		// At most five rows are fetched, and only the first is used.
		attr.setMax_rows(5);

		SqlStatement sql = getInitSql(attr);

		String firstCol = attr.appFields().get(0).name;
		// The user is compared case-insensitively on the first column, with single quotes doubled.
		sql.where = "WHERE" + " UPPER(T01." + firstCol + ")=UPPER('"+user.trim().replace("'", "''")+"')";

		queryDB(queryobj, sql, attr, new StringTwoColMapper());

		String secColValue = "";
		List<String[]> list = queryobj.getListResult();
		if (list!=null && !list.isEmpty())
		{
			String[] obj = list.get(0);
			// The second column of the first matching row is the result; no match returns an empty
			// string.
			secColValue = quote + obj[1].trim() + quote;
		}
		log.debug("Sec col value="+secColValue);

		return secColValue;
	}

	protected String doDropdownRequest(HttpServletRequest req, HttpServletResponse res, PageAttr attr)
	{
		// dspNames gives the value and label columns; a null label means a one-column dropdown.
		String[] names = AppField.dspNames(attr.appFields());

		SqlStatement sql = getInitSql(attr);
		ResultMapper mapper = null;

		if (names[1]==null)
		{
			// One-column lists query a single column; two-column lists query value and label.
			sql = SqlBuilderFactory.instance(_appConfig.dbtype).clientSql(new OneColumnDropdown(attr.appFields(), sql, names[0]));
			mapper = new StringOneColMapper();
		}
		else
		{
			sql = SqlBuilderFactory.instance(_appConfig.dbtype).clientSql(new TwoColumnDropdown(attr.appFields(), sql, names));
			mapper = new StringTwoColMapper();
		}

		if (_appConfig.tableNameFmt!=0)
		{
			SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
			sqlbuilder.clientSql(
					new ChangeForLIBL(attr, _appConfig.tableNameFmt, sql));
		}
		//change table catalog/library
		Utils.checkSessionLib(sql, attr.sessionLib, _library);

		// The row count comes from dropdown_rows, and rows start at 1.
		QueryObj queryobj = getQueryObj(attr, 1, _appConfig.dropdown_rows, sql);
		queryobj.setUse_bind_variable(_appConfig.use_bind_variable);

		_query.doListResult(queryobj, mapper);

		List<String[]> values = new ArrayList<String[]>();

		if (names[1]==null)
		{
			List<String> list = queryobj.getListResult();
			int n = list.size();
			// Each one-column value is used as both option value and label.
			for(int i=0; i<n; i++)
			{
				String[] ar = new String[2];
				ar[0] = list.get(i);
				ar[1] = list.get(i);
				values.add(ar);
			}
		}
		else
		{
			values = queryobj.getListResult();
		}
		// Labels are translated for the request locale and library before any HTML is built.
		values = LanguageUtil.translateDropdownValues(values, Util.locale(req),  Util.getRequestedLibrary(req));
		String radio = getRequestParam(req,"radio", "n");
		String options = "";
		String fldname = getRequestParam(req,"fldname","RXXX");
		// radio=y or radio=bs renders radio buttons in one row; anything else renders a select
		// with the "mrcselect form-control" classes.
		if (radio.equalsIgnoreCase("y") || radio.toLowerCase().equals("bs")) {
			options = Utils.radios(values, radio, fldname, 1, "");
		} else {
			options = Utils.selectOptions(values, "mrcselect form-control",fldname, "");
		}

		sendStringToHttpRequester(res, options);
		return options;
	}


	protected String dropdownList(List<String[]> values, HttpServletRequest req)
	{
		String radio = getRequestParam(req,"radio", "n");
		String options = "";
		String fldname = getRequestParam(req,"fldname","RXXX");
		String text = getRequestParam(req,"listtl","");

		// The list title is translated unless it is the marker "mrcNoText".
		if (text!=null && !text.equals("mrcNoText"))
			text = TranslationStore.translateText(text, Util.locale(req), Util.getRequestedLibrary(req));

		// radiorows sets how many rows the radio buttons span, default 1.
		int radioRows = getRequestParam(req,"radiorows",1);
		values = LanguageUtil.translateDropdownValues(values, Util.locale(req),  Util.getRequestedLibrary(req));
		if (radio.equalsIgnoreCase("y") || radio.toLowerCase().equals("bs")) {
			options = Utils.radios(values, radio, fldname, radioRows, text);
		} else {
			options = Utils.selectOptions(values, "mrcselect  form-control",fldname, text);
		}
		return options;
	}



	protected QueryObj getQueryObj(PageAttr attr, int firstResult, int maxRows, SqlStatement sql)
	{
		// Builds a QueryObj with the same datasource precedence as queryDB, without running any
		// rewrite or query.
		QueryObj queryobj = new QueryObj();

		queryobj.setFirstResult(firstResult);
		queryobj.setMaxRows(maxRows);

		String sessionDatasource = _appConfig.datasourceType;
		if (attr.sessionDataSource!=null){
			sessionDatasource = attr.sessionDataSource;
		}
		queryobj.setDatasourceType(sessionDatasource);

		queryobj.setDbtype(_appConfig.dbtype);
		queryobj.setSql(sql);
		queryobj.commConfig = _appConfig.commConfig;

		return queryobj;
	}

	protected SqlStatement sqlFromSession(HttpServletRequest req, PageAttr attr)
	{

		// The statement is built once per session and key; later calls return the same object, so
		// changes made to it persist for the session.
		SqlStatement sql =  (SqlStatement) req.getSession().getAttribute(_sessionKeyForStmt);
		if (sql==null)
		{
			sql = getInitSql(attr);
			req.getSession().setAttribute(_sessionKeyForStmt, sql);
		}
		return sql;
	}


	protected void loadImportsFromConfig(HttpServletRequest request, HttpServletResponse res, Map<String, Object> pageDataMap) 
	{
		// Each configured import is fetched by URL and stored in the page map under its name.
		if(_appConfig.imports.isEmpty()) {
			return;
		}
		Iterator<Import> iter = _appConfig.imports.iterator();
		while(iter.hasNext()) {
			Import imp = iter.next();
			String imported = Utils.importForUrl(request, res, imp.getUrl());
			pageDataMap.put(imp.getName(), imported);
		}
	}


	protected void setImageButtons(PageAttr attr, int top, int prev, int next, int btm){
		// 99 is a special value: only the bottom button is disabled and shown with the disabled
		// end image; the other buttons keep their state.
		if (btm==99)
		{
			attr.setDisabledBtm("disabled");
			attr.setImg_end(_appConfig.img_dend);
			return;
		}

		// Each flag is 1 for disabled, which picks the "disabled" attribute and the d-image; any
		// other value picks the active a-image.
		attr.setDisabledTop((top==1)? "disabled":"");
		attr.setDisabledBtm((btm==1)? "disabled":"");
		attr.setDisabledNext((next==1)? "disabled":"");
		attr.setDisabledPrev((prev==1)? "disabled":"");
		attr.setImg_top((top==1)? _appConfig.img_dtop:_appConfig.img_atop);
		attr.setImg_prev((prev==1)? _appConfig.img_dprev:_appConfig.img_aprev);
		attr.setImg_next((next==1)? _appConfig.img_dnext:_appConfig.img_anext);
		attr.setImg_end((btm==1)? _appConfig.img_dend:_appConfig.img_aend);
	}

	/**
	 * Get parameters from request. Return null if no error.
	 */
	protected String getRequestParmes(HttpServletRequest req,
			HttpServletResponse res, PageAttr attr)
	{
		String msg = null;

		// The license check runs before any request parsing; a non-null message is returned as the
		// error.
		msg = Utils.checkLic(req, res, getServletContext(), dbip(), dbip2());
		if (msg!=null){
			return msg;
		}

		msg = getRequests(req, res, attr);

		return msg;
	}

	protected String getRequests(HttpServletRequest req,	HttpServletResponse res,
			PageAttr attr)
	{
		String REDIRECTED = "redirected";
		// The init flag is read first, so the cache resets below happen before any other
		// processing.
		attr.init = Util.getRequestParam(req,"init",0);
		attr.setShowTopSelections(_appConfig.commConfig.getShowTopSelections());
		Util.setRequestedLibrary(req, attr, _library);

		ExtRequestDataHolder.setContext(req, res,  _appConfig.datasourceType, getServletContext(), _library);

		/* init=1 resets translations and runtime properties */
		if (attr.init==1)
		{
			TranslationStore.resetStore();
			AppRuntimeProperties.refresh(CheckEmbedded.mPowerLoc);
		}
		
		// init=2 clears the cached config, PageMaker and translations, reloads the config and
		// answers with a plain message; the "" result tells the caller the response is already
		// written.
		if (attr.init==2)
		{
			ConfigCache.setCacheConfigRet(_sessionKeyForMntPage, null);
			PageMaker.reset();
			TranslationStore.resetStore();

			loadAppConfig(null, null);

			String msg = _appName + ": Reloaded app config by init=2";
			log.debug(msg);

			Util.sendStringToHttpRequester(res, msg, true);
			return "";
		}

		Util.setDefaultlocale(req, _appConfig.defaultLanguage);

		int mapId = Util.getRequestParam(req,"map", 0);
		// A non-zero map parameter returns the geo-map template directly and ends the request.
		if (mapId != 0) {
			String mapContents = Utils.getGeoMapTemplate(getServletContext(), mapId, attr.getAppModel(), _appConfig.googleMapKey);
			Util.sendStringToHttpRequester(res, mapContents, true);
			return "";
		}

		int help = getRequestParam(req,"help",0);
		if(help != 0)
		{
			// Help HTML is served only outside production, and only when commConfig is missing or
			// either debug or help is not disabled.
			if ((attr.commConfig == null
					|| (attr.commConfig.getDisableDebug() == CommonConfig.DISABLE_DEBUG_NO
					|| attr.commConfig.getDisableHelp() == CommonConfig.DISABLE_HELP_NO ))
					&& !AppRuntimeProperties.isProduction()){
		
				Map<String, Object> dMap = new HashMap<String, Object>();
				dMap.put("page",attr);
				dMap.put("headerMenu","");
				GenerateHTML parmListing = new GenerateHTML(req, res, 
						getServletContext(), _tplDescr, attr.getAppfields(), null, this.getClass(), dMap);
				return parmListing.getHTML();
			}
		}

		int singlePageApps = _appConfig.commConfig.getEnableSinglePageApps();
		// Requests that isSpaAppRequest rejects get the single-page container instead, and the
		// method reports "redirected".
		if(!SinglePageUtil.isSpaAppRequest(req, singlePageApps)) 
		{
			SinglePageUtil.serveSinglePageContainer(req, res, _library, getServletContext());
			return REDIRECTED;
		}

		Visitor visitor = getVisitor(req);
		visitor.setLibrary(_library);
		visitor.setAppName(_appName);
		visitor.setContextRealPath(_appConfig.contextRealPath);
		// The visitor is the per-session object from getVisitor; library, app name and context
		// path are overwritten on every request.
		attr.setUser(visitor.getLoginUser());

		attr.setQueryString(req.getQueryString());
		attr.setLibrary(_library);
		attr.setApp(_appName);

		(req).setAttribute("req-key-appname", _appName);

		attr.setDoDistinctRecords(Util.getRequestParamBool(req, "distinct", "1"));
		attr.setFilename(Util.getRequestParam(req,"filename", ""));

		attr.realPath = getServletContext().getRealPath("");

		// excel output
		int excel = Util.getRequestParam(req,"excel", 0);
		// The excel flag makes runQuery re-read the current page instead of moving.
		attr.setRequestExcel(excel);

		String sessionDatasource = Utils.getSessionString(req, "sessionDatasource", null);

		String reqParamDatasource = Util.getRequestParam(req, "mrcds", "");

		visitor.setDatasourceType(_appConfig.datasourceType);

		// For dynamic datasources, apps that are not interfaces use the configured datasource when
		// none is chosen in the session or the app is excluded; otherwise the session datasource
		// becomes both attr's and the visitor's.
		if (_mrcDatasource.isDynamicDatasource() && !Util.isInterface(_library, _appName)) {
			if (sessionDatasource == null || _mrcDatasource.isAppExcluded())
			{
				int sessdbType = DbTypes.dbType(_appConfig.datasourceType);

				visitor.setDbtype(sessdbType);
				visitor.setSessionDs(null);

			} else
			{
				attr.sessionDataSource = sessionDatasource;
				int sessdbType = DbTypes.dbType(sessionDatasource);
				visitor.setDbtype(sessdbType);
				visitor.setSessionDs(sessionDatasource);
				visitor.setDatasourceType(sessionDatasource);

			}
		}

		// The mrcds parameter overrides the datasource only when runtime properties allow it.
		if (!reqParamDatasource.isEmpty() && AppRuntimeProperties.allowRuntimeDatasourceParameter())
		{
			attr.sessionDataSource = reqParamDatasource;
		}
		attr.sessionLib = visitor.getSessionLib();
		// The work library follows the session library, falling back to _library, and is copied
		// into the shared config.
		attr.setWorkLib(attr.sessionLib, _library); 
		_appConfig.workLib = attr.getWorkLib();


		attr.commConfig = _appConfig.commConfig;
		String custMsg = ExternalCheck.check(visitor, req, res);
		if(custMsg != null) return custMsg;

		String vsesDs = visitor.getSessionDs();

		// A visitor with a session datasource wins. Licensed-DB apps use its licensed variants,
		// and _appConfig.dbtype is overwritten for all requests to this servlet.
		if (vsesDs != null && vsesDs.trim().length() >0 ){
			if (CheckEmbedded.licenseDB (_library,_appName)) {
				attr.sessionDataSource = visitor.getSessionDsLicensed();
				_appConfig.dbtype = visitor.getDbtypeLicensed();
			} else {
				attr.sessionDataSource = vsesDs;
				_appConfig.dbtype = visitor.getDbtype();
			}

		}
		_appConfig.sessionDataSource = attr.sessionDataSource;
		attr.setGoogleMapKey(_appConfig.googleMapKey);
		// login and privileges
		attr.requestType = getRequestParam(req, "reqtype",0);

		HttpSession ses = req.getSession();

		//check login
		String reqUrl = req.getRequestURI();
		// URIs containing "/rest/" skip the login check entirely.
		if (reqUrl != null && reqUrl.indexOf("/rest/") == -1) {
		
		String loginUrl = ilogin.checkLogin(req, visitor);
		// Two-factor screens get the library appended with the right separator: "auth.html"
		// becomes "auth.html?mrclib=LIB", and "auth?x=1" becomes "auth?x=1&mrclib=LIB".
		if (Objects.equals(loginUrl, TwoFactorAuthentication.AUTH_SCREEN)) {
			try {
				String qa = (loginUrl.contains("?")) ? "&" : "?";
				String authUrl = loginUrl + qa + "mrclib=" + _library;
				res.sendRedirect(authUrl);
				return REDIRECTED;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Before redirecting to login, the library and mobile config are stored in the session;
		// the method returns "redirected" even if the redirect fails.
		if (loginUrl != null) {
			try {
				log.debug("Setting lib in retrievalservlet : |" + _library +"|");
				log.debug("Session id is: " + ses.getId());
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
		
		// The session datasource and visitor datasource are read again after the login check, so
		// the redirect test below uses the current session values.
		sessionDatasource = Utils.getSessionString(req, "sessionDatasource", null);
		
		vsesDs = visitor.getSessionDs();
		if (vsesDs != null && vsesDs.trim().length() >0 ){
			if (CheckEmbedded.licenseDB (_library,_appName)) {
				attr.sessionDataSource = visitor.getSessionDsLicensed();
				_appConfig.dbtype = visitor.getDbtypeLicensed();
			} else {
				attr.sessionDataSource = vsesDs;
				_appConfig.dbtype = visitor.getDbtype();
			}

		}
		_appConfig.sessionDataSource = attr.sessionDataSource;
		
		/* If the app uses a dynamic datasource and none is selected yet, redirect to the datasource entry url. */
		if (_mrcDatasource.isDynamicDatasource()
				&& !_mrcDatasource.isAppExcluded()
				&& !_mrcDatasource.getEntry_url().isEmpty()
				&& sessionDatasource == null)
		{
			// An empty entry URL disables this redirect, even for dynamic datasources with no
			// session choice.
			try {
				res.sendRedirect(_mrcDatasource.getEntry_url());
			} catch (IOException ex) {
				log.error("Failed to redirect to dynamic datasource url at " + _mrcDatasource.getEntry_url(), ex);
			}
			return REDIRECTED;
		}

		GlobalVariables globalVariables = new GlobalVariables(req, getServletContext(), res,  _library, _appName);
		globalVariables.loadGlobalVariables();

		attr.setMessage("");

		// The detail flag defaults to the app's configured list-page type.
		attr.setDetailPage(getRequestParam(req,"detail", _appConfig.defaultListPageType));

		String localeStr = Util.locale(req);
		attr.setLocale(localeStr);
		String langRoot = Utils.langRoot(getServletContext());
		attr.localeMsg = new LocaleMsg (langRoot);

		//get return data fields
		attr.returnData = new ReturnData ();
		attr.returnData.setReturnDataFields(req);
		attr.setFilterReview();

		// keep the return data in the session, or reuse the stored one
		String rtnDataKey = "rtndata-" + _library + _appName;
		// Return-data fields are stored per library and app when this request carries them;
		// otherwise the stored set is reused, so they stay active over later requests.
		if (attr.returnData.needReturnData()){
			ses.setAttribute(rtnDataKey,attr.returnData);
		} else {
			ReturnData rtndt = (ReturnData)ses.getAttribute(rtnDataKey);
			attr.returnData = (rtndt != null)? rtndt: attr.returnData;
		}

		attr.securityUser = getRequestParam(req,"secuser","");

		String ajaxRequest = getRequestParam(req,"AJAX","N");
		// AJAX=Y makes this a type-ahead request whose value is read from the parameter named by
		// AJAXFIELD; it returns before paging and sort setup.
		if ("Y".equals(ajaxRequest))
		{
			attr.requestType = 1;
			attr.ajaxField = getRequestParam(req,"AJAXFIELD","");
			attr.ajaxFieldVal = getRequestParam(req,attr.ajaxField,"");

			return null;
		}
		else if ("M".equals(ajaxRequest))
		{
			// AJAX=M reads the field name from AJAXFIELDM and the typed value from the parameter
			// named by INPFIELD.
			attr.requestType = 1;
			attr.ajaxField = getRequestParam(req,"AJAXFIELDM","");
			String mntFld = getRequestParam(req,"INPFIELD","");
			attr.ajaxFieldVal = getRequestParam(req,mntFld,"");
			return null;
		}

		attr.outputBasic = getRequestParam(req,"basic",0);

		attr.setSlnk(getRequestParam(req,"slnk",0));
		attr.init = getRequestParam(req,"init",0);
		// A non-blank key field in the URL switches on slnk when _version is at least 1.
		checkKeyFieldsInURL(attr, req);
		if (attr.init==2)
		{
			com.dalvalix.freemarker.PageMaker.reset();
			loadAppConfig(null, null);

			return "";
		}

		// User-defined views
		int udview = getRequestParam(req,"use_udview",_appConfig.enableUdViews);
		String user = visitor.getLoginUser();
		// Anonymous users never get user-defined views, whatever the parameter says.
		if(user==null || user.trim().equals("")) udview = 0;
		attr.setUse_udview(Integer.toString(udview));

		attr.setPreview(getRequestParam(req,"preview", 0));

		// Debug
		int debug = getRequestParam(req,"debug", 0);
		// A configured debug level applies when the request gives none.
		if(debug == 0 && _appConfig.debug > 0)
		{
			debug = _appConfig.debug;
		}
		attr.setDebug(debug);

		attr.setAdvancedSort(_appConfig.advancedSort);
		attr.setAdvancedSearch(_appConfig.advancedSearch);
		attr.setAdvancedOptions(_appConfig.advancedOptions);
		attr.setCaseSensitive(_appConfig.caseSensitive);
		attr.setAdvancedSort(_appConfig.advancedSort);
		attr.setReorderColumns(_appConfig.reorderColumns);
		attr.setFixedCSS(_appConfig.fixedTableHeader);
		String pgName = getRequestParam(req,"pageName","");
		// Page names containing a slash or backslash are cleared, so they cannot address another
		// directory.
		if (pgName.contains("\\") || pgName.contains("/")) {
			pgName = "";
		}
		attr.setPageName(pgName);

		attr.setDisplayPagination(_appConfig.mobileConfig.displayPagination);

		// auto refresh
		int refreshRate = getRequestParam(req, "auto_refresh", _appConfig.commConfig.getAutoRefresh());
		attr.setAutoRefresh(refreshRate);
		// Max rows
		int maxRowsConf = _appConfig.max_rows;

		ClientInfo client = new ClientInfo();
		client.setContext(getServletContext());
		client.setInfo(req, _appConfig.mobileConfig);
		client.useDetailForMobile = _appConfig.responsiveForMobile;

		// The configured maximum rows is first adjusted for the device type detected by
		// ClientInfo.
		maxRowsConf = _appConfig.mobileConfig.maxrowsForDevice(client.getDeviceType(), maxRowsConf);

		int maxRowsc = getRequestParam(req,"max_rows",0);

		// A negative request becomes 1; the cookie helper then merges the request, the saved
		// cookie and the config.
		if(maxRowsc<0) maxRowsc=1;

		String appname = _library + _appName;
		int servletVersion = getServletContext().getMajorVersion();
		maxRowsc = Util.checkMaxrowsCookie(appname, req, res, maxRowsc,
				maxRowsConf, _appConfig.saveMaxrows, servletVersion);

		// limit max rows
		int maxRowsLimit = _appConfig.commConfig.getMaxRowsLimit();
		// The common row limit caps the request and adds a message: with limit 500, a request for
		// 1000 gives 500.
		if (maxRowsLimit != 0 && maxRowsc > maxRowsLimit) {
			maxRowsc = maxRowsLimit;
			attr.setMessage(msgContent("max-rows-limit-exceeded", null));
		}

		// A configured -1 means unlimited and overrides any request.
		attr.setMax_rows( (maxRowsConf == -1) ? -1: maxRowsc);
		/* for mobile devices, use the max rows for small devices */
		if((attr.getDetailPage()==1  || _appConfig.responsiveForMobile == 1) && client.getDeviceType()!=0)
		{
			// Detail pages and responsive apps on non-desktop devices (device type other than 0)
			// use the small-mobile row count.
			maxRowsConf = _appConfig.mobileConfig.max_rows_mobile_small;
			attr.setMax_rows(maxRowsConf);
		}

		// A zero row count falls back to the configured value.
		if(attr.getMax_rows()==0) attr.setMax_rows(maxRowsConf);

		attr.setAjaxForm(Utils.getAjaxFormValue(req, _appConfig, _objectLocations));

		attr.setOutputToExcelButton(_appConfig.outputToExcelButton);

		attr.setRemoveQuotesSql(_appConfig.removeQuotesSql); 

		// rest options
		attr.setGetparent(getRequestParam(req,"parent", 0));

		// total_rows and pageNum come back from the page so runQuery can page without recounting.
		attr.setTotal_rows(getRequestParam(req,"total_rows", 0));
		attr.setPageNum(getRequestParam(req,"pageNum", 1));
		attr.reorder = getRequestParam(req, "reorder", "");
		attr.userAction = getAction(req,BUTTON_OTHER);

		Util.checkSortCookie(attr, appname, req, res, _appConfig.savePrevSort, servletVersion);

		// A column reorder without a button press is treated as action 0, a search.
		if (attr.reorder!=null && "Y".equals(attr.reorder)
				&& attr.userAction == RetrievalServlet.BUTTON_OTHER ) {
			attr.userAction = 0;
		}

		attr.hideHeaderFooter = getRequestParam(req,"hide_header_footer",_appConfig.hideHeaderFooter);

		// privileges
		UserSessionPrivileges privileges = Utils.getUserSessionPrivileges(req);
		privileges.setPrivilegeMap(_appName);
		attr.setPrivileges(privileges);

		String getPost = req.getMethod();

		if(getPost.equalsIgnoreCase("GET"))
		{
			// On GET, dropdown requests use dropdown_rows, or max_rows for option lists.
			int max = _appConfig.dropdown_rows;
			if (attr.isOptionList()) max = _appConfig.max_rows;

			if (Constants.dropdownRequest(attr.requestType)) attr.setMax_rows(max);

			// A GET without a reorder value always starts as action 0.
			if ("".equals(attr.reorder)) attr.userAction = 0;

			int buttonNext = getRequestParam(req,"btn_next",0);
			// Without btn_next the GET is a first visit on page 1, unless a field already holds an
			// invalid-input error.
			if(buttonNext==0)
			{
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

	public void checkKeyFieldsInURL(PageAttr attr, HttpServletRequest req) {

		// Below version 1 key fields in the URL are ignored.
		if (_version < 1) return;

		for (AppField fld: attr.appfields) {
			if (fld.key != null) {

				// The URL parameter uses the field's real name; any non-blank value turns on slnk.
				String val = Util.getRequestParam(req, fld.realName(),"");
				if (!val.trim().isEmpty()) {
					attr.setSlnk(1);
				}

			}
		}
	}

	protected Visitor getVisitor(HttpServletRequest req)
	{
		HttpSession ses = req.getSession();
		// One Visitor per session and library, created on first use; the app name and procedure
		// format of that first app stay with it.
		String sesKeyVisitor = _library + "ses-key-visitor";
		Visitor visitor = (Visitor) ses.getAttribute(sesKeyVisitor);
		if (visitor != null) {
			return visitor;
		}

		visitor = new Visitor (req);
		visitor.setLibrary(_library);
		visitor.setAppName(_appName);
		visitor.setProcNameFmt(_appConfig.procNameFmt);
		ses.setAttribute(sesKeyVisitor, visitor);

		return visitor;
	}

	protected Visitor getVisitor(HttpServletRequest req, String lib)
	{
		HttpSession ses = req.getSession();
		// Same as getVisitor(req), but keyed by the given library.
		String sesKeyVisitor = lib + "ses-key-visitor";
		Visitor visitor = (Visitor) ses.getAttribute(sesKeyVisitor);
		if (visitor != null) {
			return visitor;
		}

		visitor = new Visitor (req);
		visitor.setLibrary(lib);
		visitor.setAppName(_appName);
		visitor.setProcNameFmt(_appConfig.procNameFmt);
		ses.setAttribute(sesKeyVisitor, visitor);

		return visitor;
	}

	protected String setDropdown(String name, List<AppField> fields, PageAttr attr)
	{

		String dropdown = "";
		AppField fld = AppField.appFieldFromList(name, fields);
		String ud = fld.userDef;
		// Only userDef A or D fields get a dropdown; others return an empty string.
		if (!ud.equals("A") && !ud.equals("D")) return dropdown;

		QueryObj queryobj = new QueryObj();

		attr.setFirstResult(1);
		// The page's max rows is swapped for dropdown_rows during the query and restored
		// afterwards.
		int maxrowSave = attr.getMax_rows();
		attr.setMax_rows(_appConfig.dropdown_rows);
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

		SqlStatement sql0 = sqlbuilder.querySql(attr, false);
		SqlStatement sql = sqlbuilder.querySqlDropdown(attr, fld);

		// The dropdown statement takes the WHERE and parse SQL of the full query, so its options
		// follow the current filters.
		sql.setParseSql(sql0.getParseSql());
		sql.where = sql0.where;

		queryDB(queryobj, sql, attr, new StringOneColMapper());
		attr.setMax_rows(maxrowSave);

		List<String> list = queryobj.getListResult();
		String emptyOpt = "<OPTION VALUE=\"\">";
		StringBuffer sb = new StringBuffer();
		if(list!=null && !list.isEmpty())
		{
			Iterator<String> iter = list.iterator();
			while(iter.hasNext())
			{
				String v = iter.next();
				// Blank values are skipped; the rest go through the convertClass format, then
				// number formatting, then locale direction handling.
				if (v==null || v.trim().length()==0) continue;

				if(fld.convertClass != null){
					String formatted = custCode.format(v, fld);
					v = formatted;
				}
				v = Util.formatNumber(v, name, fields, fld.datatype);
				
				
				if (fld.useLocale()) {
					v =Util.checkDirSpace(v);
				}
				
				sb.append("<OPTION VALUE=\""+v.trim()+"\">" +v.trim());
			}
		}

		dropdown = sb.toString();
		// The select is named val_<field> and starts with an empty option; the HTML is also stored
		// on the field.
		dropdown = "<SELECT class=\"mrcselect\" NAME=\"val_"+fld.name+"\">\n"  + emptyOpt+ dropdown + "\n</SELECT>";
		fld.dropdownList  = dropdown;
		return dropdown;
	}

	protected Map<String, Object> setDataForPage(List records, HttpServletRequest req,
			HttpServletResponse res)
	{

		Map<String, Object> pageDataMap = new HashMap<String, Object>();

		if (_appConfig.gridColumns>0){
			int gridCol = _appConfig.gridColumns;
			List grid = new ArrayList();
			int n = records.size();
			// Splits the rows into groups of gridColumns: 7 rows with 3 columns give [0-3), [3-6)
			// and [6-7).
			for (int i=0; i<n; i+=gridCol){
				// To avoid IndexOutOfBoundsException on the last page
				int toIndex = ((i+gridCol)>n)? n: i+gridCol;
				grid.add(records.subList(i, toIndex ));
			}
			pageDataMap.put("table_rows", grid);
		} else {
			pageDataMap.put("table_rows", records);
		}

		Visitor visitor = getVisitor(req);
		// A null login user becomes "" so templates can print it.
		visitor.setUser(visitor.getLoginUser()==null? "": visitor.getLoginUser());
		pageDataMap.put("visitor", visitor);

		loadImportsFromConfig(req, res, pageDataMap);
		return pageDataMap;
	}

	protected void cleanup(HttpServletRequest req, HttpServletResponse res)
	{
		// Query type "I" unless given.
		GlobalCleanup.cleanup(req, getVisitor(req), "I", _library, _appConfig,
				_appName, _appNumber);
	}

	protected void cleanup(HttpServletRequest req, HttpServletResponse res, String qtype)
	{
		GlobalCleanup.cleanup(req, getVisitor(req), qtype, _library, _appConfig,
				_appName, _appNumber);
	}

	protected void setDebugData(String sqlstmt, PageAttr attr, HttpServletRequest req)
	{
		Enumeration<String> names = req.getParameterNames();
		List<String> parms = new ArrayList<String>();
		String name, value, parm;
		String sessionDatasource = _appConfig.datasourceType;

		String BR = "<br />";
		String EM1 = "<em>";
		String EM2 = "</em>";
		String SPAN1 = "<span>";
		String SPAN2 = "</span>";
		String BOLD1 = "<strong>";
		String BOLD2 = "</strong>";

		String debugInfo = EM1 + "Debug information:" + EM2 + BR;
		// Debug level 0 returns at once; disabled debug only sets a request attribute.
		if(attr.getDebug() == 0) return;
		if (attr.commConfig !=null && attr.commConfig.getDisableDebug()==CommonConfig.DISABLE_DEBUG_YES) {
			 req.setAttribute("common-config-disable=1", "Y");
			return;
		}

		/* use final sql */
		if (attr.finalSQL != null && attr.finalSQL.trim().length()>0){
			sqlstmt = attr.finalSQL;
		}

		// Shows the final executed SQL when known. Each parameter name and value is HTML-encoded,
		// "debug" is left out, and the list is sorted ignoring case.
		debugInfo += Util.encodeForHtml(sqlstmt) + BR;

		debugInfo += EM1 + "Request parameters:" + EM2 + BR;

		while(names.hasMoreElements())
		{
			name = names.nextElement();
			if(name.equals("debug")) continue;
			value = Util.getRequestParam(req,name,null);

			parm = SPAN1 + Util.encodeForHtml(name) + "="
			+ Util.encodeForHtml(value) + SPAN2 + BR;
			parms.add(parm);
		}
		Collections.sort(parms,String.CASE_INSENSITIVE_ORDER);

		Iterator<String> iterator = parms.iterator();
		while(iterator.hasNext())
		{
			parm = iterator.next();
			debugInfo += parm;
		}

		/* show time used in query */
		long t0 = System.currentTimeMillis();
		// Other logic is the total minus query and count time: 1000 ms total, 300 query and 200
		// count give 500.
		long tot = t0- attr.timeStart;

		debugInfo += "Time used in DB query: " +attr.timeQuery+ " ms." + BR;
		debugInfo += "Time used in DB count: " +attr.timeCounter+ " ms." + BR;
		debugInfo += "Time used in other logic: " +(tot-attr.timeQuery-attr.timeCounter)+ " ms." + BR;
		debugInfo += "Time used total: " +tot + " ms." + BR;

		/* show datasources */
		if (attr.sessionDataSource != null)
			sessionDatasource = attr.sessionDataSource;
		debugInfo += BOLD1 + "Data Source: " + BOLD2 + sessionDatasource;

		attr.setDebugInfo(debugInfo);
	}

	protected String msgContent(String msgkey, String substitute)
	{
		// "-sufix-" splits key from suffix: "limit-sufix- (x)" looks up "limit" and appends "
		// (x)". A marker at position 0 is ignored.
		int pos = msgkey.indexOf("-sufix-");
		String sufix = "";
		if (pos > 0) {
			sufix = msgkey.substring(pos+7);
			msgkey = msgkey.substring(0, pos);
		}
		// App messages come first, then MsgKey defaults; ${field} is replaced when a substitute is
		// given.
		String msg = (String)_appConfig.messages.get(msgkey);
		if(msg==null)
			msg = MsgKey.defaultMsg(msgkey);

		if(substitute!=null)
		{
			msg = msg.replace("${field}", substitute);
		}

		msg += sufix;

		return msg;
	}
	
	//security
	protected String appSec(HttpServletRequest req, String lib, String appName) {
		AppSecurity appsec = new AppSecurity();

		// Order of checks: a mrc_security request attribute or skipped sign-on returns OK; an
		// appSec result is returned; no security class for lib+".MrcAppSecurity" returns OK.
		String mrcSecurity = (String)req.getAttribute("mrc_security");
		if (mrcSecurity != null) {
			return "OK";
		}

		Visitor visitor = getVisitor(req);
		if (appsec.skipSingon(visitor, lib, appName)){
			return "OK"; /// Skip all application security such as Login authentication.
		}

		String appSec = appsec.appSec(req, lib, appName);

		if (appSec != null){
			return appSec; //Login
		}

		AbstractAppSecurity secpgm = appsec.appSecPgm2(lib+".MrcAppSecurity");
		if (secpgm == null) {
			return "OK";
		}

		String langRoot = Utils.langRoot(getServletContext());
		LocaleMsg localeMsg = new LocaleMsg(langRoot);
		String localeStr = Util.locale(req);
		String origLibrary = Util.getRequestedLibrary(req);
		String user = visitor.getLoginUser();

		// Security needs a login user; otherwise a translated message is returned.
		if (user==null || user.trim().length()==0) {
			String fixedMsg = "User must be logged in to utilize application security.";

			return TranslationStore.translateTextSearch(fixedMsg, localeStr, origLibrary); //Login
		}

		int dbtype = _appConfig.dbtype;
		String ds = _appConfig.datasourceType;
		int appSecType = _appConfig.commConfig.getApplication_security();

		secpgm.setTable_format(_appConfig.tableNameFmt);
		secpgm.setApplication_security(appSecType);
		// allowApp checks query type "I" and this app number; any result other than OK is
		// translated, and the result is stored in the session under SES_APP_SEC-lib-app.
		String msg = secpgm.allowApp(user, "I", _appNumber, dbtype, ds);

		if (msg != null && !msg.equals("OK")) {
			msg = TranslationStore.translateTextSearch(msg, localeStr, origLibrary);
		}
		HttpSession session = req.getSession();

		String sesKey = AppSecurity.SES_APP_SEC + "-" + lib + "-" + appName;
		session.setAttribute(sesKey, msg);
		return msg;
	}


	protected void setVariables(HttpServletRequest request, HttpServletResponse response,
			Map<String, Object> dataMap, List<AppField> appfields, PageAttr attr, SqlStatement sqlstmt) {
		dataMap.put("appfields", appfields);

		PageMakerUtil.setMapData(request, response, dataMap, getServletContext());

		String varOnly = _appConfig.PDFFileVariablesOnly;
		if(varOnly!=null && !varOnly.equals("")){
			attr.setMessage("Please visit the MAP PDF Fields tab within"
					+" Application Properties to configure this application.");
		}

		// Template helpers are added under fixed keys; the chart and DropDownSql helpers get the
		// shared data map, query and config.
		dataMap.put("GeoMap", new GeoMapRender(_library,_appName + "s"));		
		dataMap.put("lang", new LanguageTranslate(request, _library));
		dataMap.put("compare", new Compare(true));
		dataMap.put("SVG", new SVG(request));
		dataMap.put("Dropdown", new Dropdown(request, response));
		dataMap.put("chart", new ChartRender(attr.getAppModel(), getServletContext(), request, response, dataMap, ""));
		if (sqlstmt != null) {
			dataMap.put("DropDownSql", new DropDownSql(appfields, attr, sqlstmt, _appConfig, _query, _library));
		}
		dataMap.put("Lookup", new JSONLookup(request, response, getServletContext()));
		dataMap.put("SQLHelper", new SQLHelper(_appConfig.datasourceType));
		dataMap.put("condition", new Condition(request, attr.getAppModel(), _library, ""));
		dataMap.put("norepeat", new NoRepeat("I"));
		dataMap.put("DataImport", new DataImport(request,response, getServletContext(), _library));
		dataMap.put("Collector", new Collector());
		dataMap.put("runningTotal", new Collector(true, appfields, "I"));

		RuntimeParameters runtimeParameters = Utils.getRuntimeParameterMap(request);
		HttpSession session = request.getSession();
		String refresh = Util.getRequestParam(request, "refresh", "0");
		// refresh=1 reuses the runtime parameters stored in the session under appName+"custom",
		// falling back to the request's own.
		if(refresh.equals("1")) {
			runtimeParameters = (RuntimeParameters) session.getAttribute(_appName + "custom");
			if (runtimeParameters == null) {
				runtimeParameters = Utils.getRuntimeParameterMap(request);
			}
		}
		dataMap.put("custom", runtimeParameters);

		String userinsert = Util.getRequestParam(request, "userinsert", null);
		if(userinsert != null) {
			dataMap.put("userinsert", userinsert);
		}

		UserSessionPrivileges privileges = Utils.getUserSessionPrivileges(request);
		privileges.setPrivilegeMap(_appName);
		dataMap.put("rights", privileges);

		String propertyRetrieval = _appConfig.globalPropertyRetrieval;
		Visitor visitor = getVisitor(request);
		GlobalParameters.loadGlobalParameters(propertyRetrieval, request, visitor);

		if (_appConfig.skeleton_location == 1) {
			String path = getServletContext().getRealPath("");
			String loc = path + sep + _library + sep;
			dataMap.put("htmlloc", loc);
		}

		ClientInfo client = new ClientInfo();
		client.setContext(getServletContext());
		client.setInfo(request, _appConfig.mobileConfig);
		client.useDetailForMobile = _appConfig.responsiveForMobile;
		dataMap.put("clientinfo", client);

		// isSingle is 1 exactly when the app shows one row per page.
		if (_appConfig.max_rows == 1) {
			attr.isSingle = 1;
		} else {
			attr.isSingle = 0;
		}
		ServletContext context = getServletContext();
		String mrcjavaDir = context.getRealPath("");
		String scripts = MapUtil.jsFiles(_appConfig.mapProvider, mrcjavaDir, _appConfig.googleMapKey);
		dataMap.put("mapScripts", scripts);
		SelectionDialog dialog = new SelectionDialog(mrcjavaDir, _appName, _library, dataMap, this.getClass());
		dataMap.put("SelectionDialog", dialog);

		dataMap.put("advancedSort-key-datamap", _appConfig.advancedSort);

		Utils.setHeaderMenu(_appConfig, _library, request, dataMap);

		SHAHash hasher = new SHAHash();
		// Templates get a SHA-256 hash of the session id, not the id itself.
		String encryptedSession = hasher.hash(session.getId(), "SHA-256");
		dataMap.put("encryptedSSID", encryptedSession);
		dataMap.put("udspec", attr.getUserSpec());
		dataMap.put("udcolumnClasses", attr.getConditionalClasses());

		attr.setContextName(context.getContextPath());
		dataMap.put("reorderClass", "");
		
		// Reorder columns adds the cookie name and the "reorder_column" class that transformHtml
		// looks for.
		if (attr.getReorderColumns() == 1) {
			dataMap.put("cookie_name", _library + "_" + _appName + "s");
			dataMap.put("cookies", request.getCookies());
			dataMap.put("reorderClass", "reorder_column");
		}

		dataMap.put(OutputJson.MAP_KEY_ATTR, attr);
		dataMap.put(OutputJson.MAP_KEY_FIELDS, appfields);
		String appJsonFile = appJsonFile(request,"I");
		dataMap.put("statusButtons", new StatusButtons(getVisitor(request), appfields, appJsonFile, getServletContext()));

		dataMap.put("common-config-disable=1", _appConfig.commConfig.getDisableDebug());
	}

	protected void setVariables(HttpServletRequest request, HttpServletResponse response,
			Map<String, Object> dataMap) {

		// A lighter helper set for non-list pages: no fields, statement, chart or status buttons.
		PageMakerUtil.setMapData(request, response, dataMap, getServletContext());
		dataMap.put("Dropdown", new Dropdown(request, response));

		if (_appConfig.skeleton_location == 1) {
			String path = getServletContext().getRealPath("");
			String loc = path + sep + _library + sep;
			dataMap.put("htmlloc", loc);
		}

		dataMap.put("lang", new LanguageTranslate(request, _library));
		dataMap.put("Lookup", new JSONLookup(request, response, getServletContext()));

		RuntimeParameters runtimeParameters = Utils.getRuntimeParameterMap(request);
		dataMap.put("custom", runtimeParameters);
		dataMap.put("SQLHelper", new SQLHelper(_appConfig.datasourceType));
		dataMap.put("DataImport", new DataImport(request,response, getServletContext(), _library));

		UserSessionPrivileges privileges = Utils.getUserSessionPrivileges(request);
		privileges.setPrivilegeMap(_appName);
		dataMap.put("rights", privileges);

		String propertyRetrieval = _appConfig.globalPropertyRetrieval;
		Visitor visitor = getVisitor(request);
		GlobalParameters.loadGlobalParameters(propertyRetrieval, request, visitor);

		ClientInfo client = new ClientInfo();
		client.setContext(getServletContext());
		client.setInfo(request, _appConfig.mobileConfig);
		dataMap.put("clientinfo", client);
		ServletContext context = getServletContext();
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

		dataMap.put("common-config-disable=1", _appConfig.commConfig.getDisableDebug());

	}

	public String transformHtml(StringWriter writer, PageAttr attr, Map<String, Object> pageDataMap, HttpServletRequest req) {

		String pageOutput = writer.toString();
		// Reordering applies only when enabled and a column-order or column-remove cookie for
		// library_apps is present.
		if (attr.getReorderColumns() == 0) {
			return pageOutput;
		}

		Document doc = Jsoup.parse(pageOutput);
		String formName = _library + "_" + _appName + "s";
		Cookie[] cookies = req.getCookies();
		String cookieValue = "";
		String removeCookieValue = "";
		if (cookies == null) return pageOutput;

		for (int i =0; i < cookies.length; i++) {
			Cookie cookie = cookies[i];
			if (cookie.getName().equals(formName + "_column_order")){
				cookieValue = cookie.getValue();
			}
			if (cookie.getName().equals(formName + "_column_remove")) {
				removeCookieValue = cookie.getValue();
			}
		}
		if (cookieValue.equals("") && removeCookieValue.equals("")) {
			return pageOutput;
		}

		log.debug("Reorder cookie value is: " + cookieValue);
		// Cookies hold hyphen-separated data-col names.
		String[] fieldAry = cookieValue.split("-");
		Element table = doc.select(".reorder_column").first();
		// The header row is among the rows moved, so each column index read from it stays in step
		// with the body cells.
		Elements elms = table.select("tr").not(".paging-row");

		Element firstRow = table.select("tr").not(".paging-row").first();
		// The first listed column moves to position 0 and each next one after position i-1. For
		// header A,B,C and cookie "C-B": C,A,B then C,B,A.
		for (int i =0; i < fieldAry.length; i++) {
			if (cookieValue.isEmpty()) break; // no column order to apply
			Element th = firstRow.select("th[data-col="+fieldAry[i]+"]").first();
			if (th != null) {
				int colIndex = th.elementSiblingIndex();

				for ( Element el : elms) {
					// for first element th, move the td to first
					if (i == 0) {
						Element moveTd = el.select("th:eq("+colIndex+"),td:eq("+colIndex+")").first();
						if (moveTd != null) {
							el.select("th:eq(0),td:eq(0)").first().before(moveTd);
						}
					} else {
						Element moveTd = el.select("th:eq("+colIndex+"),td:eq("+colIndex+")").first();
						if (moveTd != null) {
							el.select("th:eq("+(i-1)+"),td:eq("+(i-1)+")").first().after(moveTd);
						}
					}

				}
			}
		}

		// if no remove cookie
		if (removeCookieValue.equals("")) {
			pageOutput = doc.html();
			return pageOutput;
		}

		log.debug("Remove cookie value is: " + removeCookieValue);

		// Each listed column's header and cells are removed from every non-paging row.
		fieldAry= removeCookieValue.split("-");
		for (int i = 0; i < fieldAry.length; i++) {
			log.debug("RemoveCookie field is : " + fieldAry[i]);

			Element th = firstRow.select("th[data-col="+fieldAry[i]+"]").first();
			if (th != null) {
				int colIndex = th.elementSiblingIndex();

				for ( Element el : elms) {
					// remove the cell of the column
					if (i == 0) {
						Element moveTd = el.select("th:eq("+colIndex+"),td:eq("+colIndex+")").first();
						if (moveTd != null) {
							moveTd.remove();
						}
					} else {
						Element moveTd = el.select("th:eq("+colIndex+"),td:eq("+colIndex+")").first();
						if (moveTd != null) {
							moveTd.remove();
						}
					}
				}
			}
		}

		pageOutput = doc.html();
		return pageOutput;
	}

	public void setFieldsAttr(HttpServletRequest request, PageAttr attr, List<AppField> appfields){

		String[][] where = attr.sqlWhere;

		// Fields used in the selection are marked, and database date patterns are copied to every
		// field.
		List<String> fieldsInSelect = AppField.fieldsInSelect(where);

		setAppModel(attr);

		int n = appfields.size();
		for (int i=0; i < n; i ++) {
			AppField fld = appfields.get(i);
			fld.dBDatePattern = _appConfig.dBDatePattern;
			fld.dBTimestampPattern = _appConfig.dBTimestampPattern;
			fld.dBTimePattern = _appConfig.dBTimePattern;
			String name = fld.name;
			if (fieldsInSelect.contains(name)) {
				fld.setUsedInSelection(true);
			}
		}
		attr.setUrlParmDateFormat(getRequestParam(request,"dateformat",null));

		// Model attributes are copied to fields matched by real name.
		List<JField> jFields = attr.getAppModel().getAllFields();
		if (jFields != null) {
			for (AppField appField : appfields) {
				JField jField = JField.appFieldFromList(appField.realName(), jFields);
				if (jField != null) {
					appField.setModelAttributes(jField);
				}
			}
		}
		
		String localeStr = attr.getLocale();
		// Without a locale from attr or the request, the method returns and locale messages are
		// not set.
		if (localeStr==null) {
			localeStr = Util.locale(request);
			if (localeStr==null || localeStr.trim().length()==0)
			{
				return;
			}
		}

		int n1 = appfields.size();
		for (int i=0; i < n1; i ++) {
			AppField fld = appfields.get(i);
			fld.localeStr = localeStr;
			fld.setOrigLibrary(Util.getRequestedLibrary(request));
		}

		String apploc = Utils.langRoot(getServletContext());
		int n2 = appfields.size();
		for (int i=0; i < n2; i ++) {
			AppField fld = appfields.get(i);
			if (fld.localeMsg==null) {
				fld.localeMsg = new LocaleMsg (apploc);
			}
		}
	}

	protected void setAppModel(PageAttr attr) {

		String appJsonFile = appJsonFile();
		ApplicationMetadata appMeta = WorkflowUtil.appMeta(appJsonFile);
		if (appMeta != null &&  appMeta.getAppModel() != null) { 
			AppModel model = appMeta.getAppModel();
			attr.setAppModel(model);
			String customSQL = model.getOriginalSQL();
			boolean removeCounter = model.isRemoveCounter();
			boolean removePagination = model.isRemovePagination();
			// A model's custom SQL is sanitised and becomes the extension SQL, and type-ahead is
			// turned off. CALL or EXEC statements, or removePagination, also turn off the count
			// and set unlimited rows. These writes go into the shared config.
			if (!customSQL.isEmpty()) {
				customSQL = Utils.sanitizeSQL(customSQL);
				_appConfig.sqlStmt.extSql = customSQL;
				_appConfig.ajaxitems = 0;
				if (customSQL.trim().toLowerCase().startsWith("call")
						  || customSQL.trim().toLowerCase().startsWith("exec") || removePagination ) {
					_appConfig.remove_counter = 0;
					_appConfig.max_rows = -1;
				}
				if (removeCounter) _appConfig.remove_counter = 0;
				_appConfig.setExtSqlVars(_appConfig.sqlStmt);
			}
		} 
	}

	protected boolean isMaintainer() {
		// Returns false here; maintenance servlets can override it.
		return false;
	}

	protected synchronized String insertDataIntoPDF(List<AppField> appfields, List<FieldRet> records, HttpServletRequest request) {

		String outPdf = null;

		try {
			
			Map<String,String> pdfMapFields = _appConfig.mapPDFFields;
			
			Iterator<FieldRet> iter = records.iterator();
			while(iter.hasNext()){
				FieldRet row = iter.next();

				String inputPdf = _appConfig.PDFFile;
				// For paths inside a .war, context path segments are removed. With separator "/"
				// and context "/app", "/d/x.war//app/f.pdf" becomes "/d/x.war/f.pdf".
				if (inputPdf.indexOf(".war") >0) {
					String contextPath = CheckEmbedded.contextPath;
					
					String extra =  File.separator+ "/" +contextPath;
					inputPdf = StringUtils.replace(inputPdf, extra, "");
					extra =  File.separator + File.separator+contextPath.substring(1);
					inputPdf = StringUtils.replace(inputPdf, extra, "");
				}

				outPdf = PDFUtil.pdfFile(inputPdf, request, getServletContext());
				/*
				 * replace if there is field substitution in the name. 
				 * 	Example ${field-name}
				 */
				String messagingFilename = outPdf;
				// A configured merge file name replaces the generated name but keeps its
				// directory; a filename parameter restores the generated name.
				String configOutputfileName = _appConfig.mergePdfFilename;
				if (!configOutputfileName.isEmpty()){
					int pos = outPdf.lastIndexOf(sep);
					if (pos >0){
						String dir = outPdf.substring(0, pos);
						outPdf = dir + sep + configOutputfileName;
					} else {
						outPdf = configOutputfileName;
					}
				}
				
				String filename = Util.getRequestParam(request, "filename", null);
				if (filename != null){
					outPdf = messagingFilename; //Override the filename in URL
				}
				
				for (String name : pdfMapFields.keySet()){	

					String value = fieldValue2(name, row);
					// ${name} placeholders in the output name take the row's value from
					// fieldValue2.
					if (outPdf.contains("${")){
						String replace = "${"+name+"}";
						outPdf = StringUtils.replace(outPdf,replace,value);
					}
				}

				PDFUtil pu = new PDFUtil(inputPdf, outPdf, _appConfig);

				for (String name : pdfMapFields.keySet()){
					// PDF_File_Name only names the file and is not filled into the form.
					if (name.equals("PDF_File_Name")) continue;

					String pdfName = pdfMapFields.get(name);
					String value = fieldValue2(name, row);
					
					pu.fillField(pdfName, value, "t");
				}

				pu.save(_appConfig.flattenPdf==1);

			}

		} catch (IOException ex) {
			log.error("Failed to insert data into PDF", ex);
		}

		// Synchronized per servlet; each row writes its own file, and the last path is returned,
		// or null when there are no rows.
		return outPdf;
	}


	protected String fieldValue2(String name, FieldRet rowr)
	{
		String value = "";

		return value;
	}

	/** override by application */
	protected String dbip() {
		return "";
	}

	/** override by application */
	protected String dbip2() {
		return "";
	}

	public void setServletContext(ServletContext context) {
		this.context = context;
	}
	
	@Override
	public ServletContext getServletContext() {
		// A context set through setServletContext wins over the container's.
		if (context == null) {
			return super.getServletContext();
		}
		return context;
	}
	
	public String getDatasourceName(PageAttr attr) {
		// Session datasource over the configured one, as in queryDB.
		String sessionDatasource = _appConfig.datasourceType;
		if (attr.sessionDataSource!=null){
			sessionDatasource = attr.sessionDataSource;
		}

		return sessionDatasource;
	}
	
	public void sendDataModelResponse(HttpServletResponse response, MobileModel mm) {

		Map<String, Object> mymap = new HashMap<String, Object>();

		// merge udfields model with the model as a user profile  property.
		
		Map<String, Object> userFieldMap = UserSpecUtil.mergeUserModel(mm);
		
		mymap.put("udfields", userFieldMap);

		mymap.put("datamodel", mm);
		Gson gson = new Gson();
		// The JSON has "udfields" with the merged user model and "datamodel" with the model
		// itself.
		String json = gson.toJson(mymap);
		response.setContentType("text/json");
		try {
			PrintWriter writer = response.getWriter();
			writer.print(json);
		} catch (IOException ex) {
			log.error("Failed to return data model response", ex);
		}
	}
	
	protected void formatResultUser(List<FieldRet> rows, List<AppField> appfields, List<AppField> userFields) {
		FormatNumber2 fmt = new FormatNumber2();
		for (FieldRet row: rows) {
			for (int i=0; i< userFields.size(); i ++){
				AppField uf =userFields.get(i);
				// userFieldSeq is 1-based; the format is chosen by position in userFields and by
				// type (date, alpha or number).
				int useq = uf.userFieldSeq() - 1;
				if (uf.isTrueDate()) {
					row.setValue(uf.realName(), fmt.format(row.getDateFieldValue(uf.realName()), userFields, useq));
				} else if (uf.isAlpha()){
					row.setValue(uf.realName(), fmt.format(row.getFieldValue(uf.realName()), userFields, useq));
				} else {
					row.setValue(uf.realName(), fmt.format(row.getNumFieldValue(uf.realName()), userFields, useq));
				}
			}
		}
	}
	
	protected void formatResultDX(List<FieldRowAbs> rows, List<AppField> appfields, List<AppField> userFields) {
		FormatNumber2 fmt = new FormatNumber2();
		for (FieldRowAbs row: rows) {
			for (int i=0; i< userFields.size(); i ++){
				AppField uf =userFields.get(i);
				// Same as formatResultUser for FieldRowAbs rows, which read alpha values with
				// getAlphaFieldValue.
				int useq = uf.userFieldSeq() - 1;
				if (uf.isTrueDate()) {
					row.setValue(uf.realName(), fmt.format(row.getDateFieldValue(uf.realName()), userFields, useq));
				} else if (uf.isAlpha()){
					row.setValue(uf.realName(), fmt.format(row.getAlphaFieldValue(uf.realName()), userFields, useq));
				} else {
					row.setValue(uf.realName(), fmt.format(row.getNumFieldValue(uf.realName()), userFields, useq));
				}
			}
		}
	}
	
	public String getUser(HttpServletRequest request){
		Visitor visitor = getVisitor(request);
		return visitor.getLoginUser();
	}

	public void setResultsetInSession(HttpSession session,HttpServletResponse response, List records){

		// The key is library_app plus a random string; the caller gets it as the response body to
		// fetch the rows later.
		String sessionKey = Utils.getRandomString();
		sessionKey = _library + "_" +_appName + sessionKey;
		session.setAttribute(sessionKey, records);
		try {
			PrintWriter writer = response.getWriter();
			writer.write(sessionKey);
		} catch (IOException ex) {
			log.error("Failed to write response", ex);
		}
	}
	
	public void setResultsetInSessionNoReturn(HttpSession session, List records){

		String sessionKey = Utils.getRandomString();
		sessionKey = _library + "_" +_appName + sessionKey;
		session.setAttribute(sessionKey, records);
	}

	public boolean doFileDownload(HttpServletRequest request, HttpServletResponse response, Map<String, Object> pageDataMap) {

		String queue = Util.getRequestParam(request, "queue", "");

		// A queue parameter switches to serving a file from the queue's folder.
		if (!queue.isEmpty()) {
			return downloadFileFromServer(request, response,  pageDataMap, queue);
		}

		String fieldName = Util.getRequestParam(request, "filefield", "");
		String filename= Util.getRequestParam(request, "file", "");
		String contentType = Util.getRequestParam(request, "contentType", null);

		if (contentType == null) {
			// The content type defaults to one derived from the file name.
			contentType = ReportSender.type(filename);
		}
		@SuppressWarnings("unchecked")
		List<FieldMnt> rows = (List<FieldMnt>) pageDataMap.get("table_rows");

		try {
			// The file comes from the first row's blob field; false is returned only when that
			// blob is null.
			FieldMnt row = rows.get(0);
			Blob b = row.getBlobFieldValue(fieldName);
			if (b == null) {
				return false;
			}
			InputStream in = b.getBinaryStream(); // input stream from the driver
			OutputStream out = response.getOutputStream(); // output to client
			response.setContentType(contentType); // File type (e.g. PDF, JPG, etc.)
			response.setHeader("Content-disposition", "attachment; filename=" + filename);
			IOUtils.copy(in, out);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return true;
	}


	public boolean downloadFileFromServer(HttpServletRequest request, HttpServletResponse response,  Map<String, Object> pageDataMap, String queue) {

		String fieldName = Util.getRequestParam(request, "filefield", "");

		// The folder comes from the queue, after request field substitutions; the file name comes
		// from the first row.
		String path = MessageUtil.getQueueFromFile(queue, 0, getServletContext());
		String contentType = Util.getRequestParam(request, "contentType", null);

		path = Utils.replaceFieldSubstutions(path, request, true);

		@SuppressWarnings("unchecked")
		List<FieldMnt> rows = (List<FieldMnt>) pageDataMap.get("table_rows");

		// No rows or a null file name return false before anything is written.
		if (rows == null || rows.size()==0) return false;
		try
		{
			FieldMnt row = rows.get(0);
			String fileName= row.getFieldValue(fieldName);

			if (fileName==null) return false;
			File f = new File(path + File.separator + fileName);

			try (InputStream in = new FileInputStream(f)) {

			OutputStream out = response.getOutputStream(); // output to client

			if (contentType == null) {
				contentType = ReportSender.type(fileName);
			}
			response.setContentType(contentType); // File type (e.g. PDF, JPG, etc.)
			response.setHeader("Content-disposition", "attachment; filename=" + fileName);
			IOUtils.copy(in, out);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}

	// app json file name in the visitor's library, for the given query type
	protected String appJsonFile(HttpServletRequest request, String qtype) {
		Visitor visitor = getVisitor(request);
		String mrcjavaCls = CheckEmbedded.appWebinfClassesFolder;
		String sepp = sep+sep;

		// A doubled separator is collapsed into one before appending, so the joined path has none.
		if (mrcjavaCls.endsWith(sepp)) {
			mrcjavaCls = StringUtils.replace(mrcjavaCls, sepp, sep);
		}

		mrcjavaCls = mrcjavaCls + sep + visitor.getLibrary();

		// The file is named by the query-type prefix, the five-digit app number, "s" and the
		// workflow JSON suffix.
		String appnump = qtype + MUtil.make5digit("" + _appNumber);
		return "" + mrcjavaCls + sep + appnump + "s" + WorkflowUtil.WORKFLOW_JSON_FILE;
	}
	
	protected String appJsonFile() {

		String mrcjavaCls = CheckEmbedded.appWebinfClassesFolder;
		String sepp = sep+sep;

		if (mrcjavaCls.endsWith(sepp)) {
			mrcjavaCls = StringUtils.replace(mrcjavaCls, sepp, sep);
		}

		// This variant uses the servlet's library and app name, not the visitor's.
		mrcjavaCls = mrcjavaCls + sep + _library;
		return "" + mrcjavaCls + sep + _appName + "s" + WorkflowUtil.WORKFLOW_JSON_FILE;
	}
	
	// Loads the application model from the app json file
	
	public AppModel getAppModelFromDisk() {
		// Returns null when the metadata or model is missing.
		String appJsonFile = appJsonFile();
		ApplicationMetadata appMeta = WorkflowUtil.appMeta(appJsonFile);
		if (appMeta != null &&  appMeta.getAppModel() != null) { 
			return appMeta.getAppModel();
		}
		return null;
	}
	
	public boolean checkWebServiceQuery(PageAttr attr, HttpServletRequest request, QueryObj queryobj, HttpServletResponse response) {
		if (attr.webserviceEndpointKey != null) {
			// Returns true when an endpoint is set but no schema comes back; otherwise the field
			// names and schema are set on queryobj and it returns false.
			Schema webserviceSchema = doWebServiceCall(attr, request, response);
			if (webserviceSchema == null) return true;
			
			List<String> fieldNames = attr.getAppfields().stream().map(AppField::getName).collect(Collectors.toList());
			queryobj.setFieldNames(fieldNames);
			
			queryobj.setWebserviceSchema(webserviceSchema);
			
		}
		return false;
	}
	
	
	public String getFullDescription(){
		// Joined as library_app_description.
		return _library + '_' + _appName +'_' +_appDescription;
	}
	
	public void setDefaultFieldValues(PageAttr attr, FieldMnt field, HttpServletRequest req) {
		
		if (_version < 1) return;
		
		for (AppField appField: attr.getAppfields()) {
			String name = appField.realName();
			String origName = name;
			// A plain field parameter sets the value first; otherwise val_<name> is used when
			// rls_val_<name> is missing or EQ.
			String val = Util.getRequestParam(req, name, null);
			if (val != null) {
				field.setValue(name, val);
				continue;
			} 
			
			name = "val_" + name;
			val = Util.getRequestParam(req, name, null);
			String rls = Util.getRequestParam(req, "rls_"+ name, null);
			if (val != null &&  (rls == null || rls.equals("EQ"))) {
				field.setValue(origName, val);
			}
		}
	}
	
	public Schema doWebServiceCall(PageAttr attr, HttpServletRequest request, HttpServletResponse response) {
		return null;
	}
	
}

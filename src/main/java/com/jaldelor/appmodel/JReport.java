/*
 * Base request pipeline for report applications: a subclass fills in the application attributes,
 * then `initialization` builds names and session keys from them and loads the report
 * configuration. On each request, `doPost` normalises the encoding and hands off to `doGet`. The
 * request path runs through `getRequestParmes`/`getRequests`, which turn request parameters,
 * session state and configuration into a `PageAttrRpt`, and then through `runQuery`/`queryDB`,
 * which rewrite and execute the SQL. `sortReport`, `setVariables` and `sendPage` then reshape,
 * decorate and format the rows into the response. The command-line path uses `runCmdInit` and
 * `writeReport` to write a file instead. Configuration, preview flags and the dropdown cache live
 * in instance fields, so values written while handling one request are still there for the next
 * request on the same instance.
 */
package com.jaldelor.appmodel;

import com.google.gson.Gson;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.DbTypes;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.StringOneColMapper;
import com.jaldelor.http.AbstractAppSecurity;
import com.jaldelor.http.AppSecurity;
import com.jaldelor.http.Constants;
import com.jaldelor.http.InputFieldEditor;
import com.jaldelor.http.LocaleMsg;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.http.security.ExternalCheck;
import com.jaldelor.http.security.ILogin;
import com.jaldelor.http.security.MrcLogin;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.micro2.Compare;
import com.jaldelor.micro2.JSONLookup;
import com.jaldelor.micro2.SVG;
import com.jaldelor.mnt.MntUtil;
import com.jaldelor.model.AbsPageAttr;
import com.jaldelor.model.AppConfig;
import com.jaldelor.model.AppConfigRpt;
import com.jaldelor.model.AppField;
import com.jaldelor.model.CommonConfig;
import com.jaldelor.model.IPageAttr;
import com.jaldelor.model.MobileConfig;
import com.jaldelor.model.MobileModel;
import com.jaldelor.model.MrcDataSource;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.parms.GenerateHTML;
import com.jaldelor.report.DbDataCache;
import com.jaldelor.report.DropDownSql;
import com.jaldelor.report.Dropdown;
import com.jaldelor.report.FieldRow;
import com.jaldelor.report.FormEditorRpt;
import com.jaldelor.report.GraphUrlString;
import com.jaldelor.report.ReportSqlBulder;
import com.jaldelor.report.RuntimeSequence;
import com.jaldelor.report.TableSection;
import com.jaldelor.report.UtilRpt;
import com.jaldelor.report.output.FormatPageException;
import com.jaldelor.report.output.FormaterStore;
import com.jaldelor.report.output.IFormat;
import com.jaldelor.report.output.XlsFormat;
import com.jaldelor.runtimevariables.GlobalVariables;
import com.jaldelor.spa.SinglePageUtil;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlPeriod;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.sqlstmt.SqlUtil;
import com.jaldelor.sqlstmt.dmsql.ChangeForLIBL;
import com.jaldelor.sqlstmt.dmsql.ChangeForPound;
import com.jaldelor.sqlstmt.dmsql.OneColumnDropdown;
import com.jaldelor.userspec.UserSpecUtil;
import com.jaldelor.util.AppLogger;
import com.jaldelor.util.AppRuntimeProperties;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.util.ClientInfo;
import com.jaldelor.util.GlobalCleanup;
import com.jaldelor.util.GlobalParameters;
import com.jaldelor.util.MapUtil;
import com.jaldelor.util.OpenHtmlToPdf;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.PageMakerUtil;
import com.jaldelor.util.PageSender;
import com.jaldelor.util.RuntimeParameters;
import com.jaldelor.util.UserSessionPrivileges;
import com.jaldelor.util.Utils;
import com.jaldelor.util.XhtmlException;
import com.jaldelor.workflow.WorkflowUtil;
import com.dalvalix.image.macro.MrcImageDataset;
import com.dalvalix.image.macro.MrcImages;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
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

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;

/**
 * Holds the hosting servlet and its context as plain fields rather than extending a servlet class.
 * `getServletContext` only returns whatever `setServletContext` stored, so every path that
 * resolves real paths depends on that call having been made.
 */
public abstract class JReport {
  private static final Logger log = LogManager.getLogger(JReport.class);

	private static final long serialVersionUID = 1L;
	
	/**
	 * Session keys under which `getRequests` keeps the last email recipients, so a blank
	 * `email_to` parameter falls back to the previous value.
	 */
	public static final String SES_KEY_EMAILTO = "ses-key-email-to";
	public static final String SES_KEY_EMAILCC = "ses-key-email-cc";	
	public static final int YES = 1;
	
	/**
	 * Passed to the image dataset and image builders when the configuration enables graphs in
	 * `sendPage`.
	 */
	public HttpServlet servlet;

	protected String _pageHead;

	protected String _pageFoot;
	
	protected String _pageStyle;

	/**
	 * Loaded by `loadAppConfig` and shared by all requests on this instance. `getRequests` writes
	 * `dbtype`, `top_records` and `expandSubtotals` into it, so those settings carry over to later
	 * requests until overwritten.
	 */
	protected AppConfigRpt  _appConfig;
	
	/**
	 * Created in `initialization` from the shared input-field editor and given the configuration's
	 * maintenance messages.
	 */
	protected FormEditorRpt _formEditor;
	
	/**
	 * `checkLogin` returns a URL when the visitor must log in first; `getRequests` then redirects
	 * there and stops.
	 */
	protected ILogin ilogin = new MrcLogin();
	/**
	 * Set by the subclass; prefixes the statement, report, visitor and records session keys, so
	 * two applications in one library share the visitor entry.
	 */
	public String _library;
	
	public int init;
	
	/**
	 * Passed to the parameter-listing page and to the monitor log entries.
	 */
	protected String _tplDescr = null; // e.g., myweb.template2

	// application name and number
	protected int _appNumber;

	/**
	 * Set by the subclass; base for the skeleton file names, the `p.xml` configuration file name
	 * and the per-application session keys.
	 */
	protected String _appName;

	/**
	 * `_appName` plus `.html`; for an application named APP this is `APP.html`, and
	 * `loadAppConfig` cuts it at the first dot to name the preview configuration.
	 */
	protected String _skeleton;

	/**
	 * `_appName` plus `s.html`, e.g. `APPs.html`, handed to each page as its alternative skeleton.
	 */
	protected String _skeletonp;

	// keys for session caching
	protected String _sessionKeyForStmt;
	/**
	 * Key for the report list that `saveReportInSession` keeps, e.g. `REPORT-LIBAPP` for library
	 * LIB and app APP.
	 */
	protected String _sessionKeyForReport;	
	protected String _sessionKey1PageReportRecords;
	protected String _sessionKeyForDspSQL;

	// _query is to operate the query to remote database
	protected DbQuery _query;

	/**
	 * Copied into the page's detail flag for run values 2 to 4 and for command-line runs.
	 */
	protected int _showDetailDft;

	/**
	 * Default subtotal flags indexed by level (0 to 99). Web requests with run 2 to 4 get a clone,
	 * while `runCmdInit` assigns this same array to the page.
	 */
	public int[] _showTotalDft = new int[100];

	/**
	 * Assigned by reference to each page's `newPage`, so every request reads the same array.
	 */
	protected boolean[] _newPage = new boolean[100];

	// separate char for path (depend on OS)
	private String sep = File.separator;	

	/**
	 * When true, `initialization` asks `loadAppConfig` to resolve the configuration path from the
	 * working directory instead of the servlet context.
	 */
	protected boolean runFromCommand;

	/**
	 * Overrides the working-directory path in `loadAppConfig`; set by `runCmdInit` on systems
	 * whose OS name contains "400" and by `initForThread`.
	 */
	private String realPath;
	
	/**
	 * Loaded together with the configuration; `getRequests` consults it to decide whether a
	 * session-chosen data source applies or an entry URL redirect is needed.
	 */
	protected MrcDataSource _mrcDatasource;
	
	/**
	 * In interpretive preview the configuration file is named from the skeleton, the class path is
	 * mapped from `mrcwebgui` to `mrcjava`, and `runQuery` caps rows at the preview limit.
	 */
	public boolean _isInterpretivePreview = false;
	
	/**
	 * Rewritten from the `is_painted_preview` parameter on every request; `runQuery` uses it to
	 * cap rows and skip the overflow count.
	 */
	public boolean _isPaintedPreview = false;
	
	/**
	 * The initial 1000 only applies until the first request, because `getRequests` resets it from
	 * `max_preview_rows` with a default of 100.
	 */
	public int _max_preview_rows = 1000;

	public ServletContext context;
	/**
	 * One cache per instance, created in `initialization` and attached to every page so all
	 * requests share it.
	 */
	private DbDataCache dbDataCache;
	/**
	 * Subclasses must set `_appName`, `_library` and the other application attributes here,
	 * because `initialization` derives file names and session keys from them immediately after
	 * this call.
	 */
	protected abstract void initApplicationAttributes();
	protected List<String> _fieldsUsedInAppcAndObject;
	
	/**
	 * Lazily created by `setDropdown` when memory mode is on. Keyed by the dropdown SQL text and
	 * shared by all requests; no entry is ever removed.
	 */
	Hashtable<String, List<String>> _cacheDropdown;
	
  /**
   * Sets UTF-8 only when the client declared no encoding, and before `doGet` reads any parameter,
   * since the encoding must be set before the body is parsed. Apart from that step, POST and GET
   * take the same path.
   */
  public void doPost(HttpServletRequest req, HttpServletResponse res)
      throws ServletException, IOException { 

    // This is used to ensure the post will have same character coding as
    // get. For example, when post website utilizes UTF-8 character, internally
    // post data should have the same character-coding as get data. Otherwise,
    // compare two character may have problem
    String encode = req.getCharacterEncoding();
    if (encode == null) {
      try {
        req.setCharacterEncoding("UTF-8");
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
    }
 
    
    doGet(req, res);
  }
  
  /**
   * Handle the get request; subclasses provide the implementation.
   * 
   * @param req
   *            HttpServletRequest dynamic parm from invoking page
   * @param res
   *            HttpServletRespons request from selection screen
   * @throws IOException
   */

  public void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException   {}
	 
  /**
	 * Initialization of the servlet. initialize call local other class for
	 * initialization
	 */	
	public void init()  {
    log.info( "initialize... ");
		// This local shadows the field, but both hold the value returned by `getServletContext`,
		// so `setServletContext` must already have been called for `CheckEmbedded.setup` and the
		// configuration load to see a real context.
		ServletContext context = getServletContext();
		CheckEmbedded.setup(context);		
		initialization();
	}
	
	/**
	 * Initialization of the application attributes, session keys and app config.
	 */	
	protected void initialization() {

		_formEditor = new FormEditorRpt(InputFieldEditor .instance());

		// Must stay first: the following lines build `_skeleton`, `_skeletonp` and the session
		// keys from `_appName` and `_library`. For example, library LIB and app APP give statement
		// key `LIBAPP`, report key `REPORT-LIBAPP` and SQL key `DSPSQL-LIBAPP`.
		initApplicationAttributes();

		_skeletonp = _appName + "s.html";

		_skeleton = _appName + ".html";

		_sessionKeyForStmt = _library + _appName;

		_sessionKeyForReport = "REPORT-" + _library + _appName; 

		_sessionKeyForDspSQL = "DSPSQL-" + _library + _appName;
		// The literal `run-from-command` is a marker that `loadAppConfig` recognises; a null path
		// makes it use the servlet context instead.
		String path = runFromCommand ? "run-from-command":null;
		loadAppConfig(path, null);
		
		// Reads `_appConfig` right after loading. `loadAppConfig` only replaces the field when it
		// obtained a configuration, so this line depends on that load having produced one.
		_formEditor.setMessages_mnt( _appConfig.messages_mnt);
		
		dbDataCache = new DbDataCache();
		
    log.info( "initialization of " + _appName + " completed." );
	}
	
	
	/**
	 * Reloads only when the request asked for preview 1. Passing the editor design folder as the
	 * second path marks the load as a design load, so a load failure keeps the previous
	 * configuration instead of installing an empty one.
	 */
	protected void checkReload(PageAttrRpt attr, HttpServletRequest request) {
    if (attr.getPreview() == 1) {
      ServletContext context = getServletContext();
      String sep = File.separator;
      String path = context.getRealPath("/WEB-INF" + sep + "classes");
      String pathDesign = context.getRealPath("/editor" + sep + "design");
      loadAppConfig(path, pathDesign);				
    }
	}

	/**
	 * Resolves a directory, then loads both the data source and the report configuration from it
	 * with query type R. The file is `_appName` plus `p.xml`; in interpretive preview it is the
	 * skeleton name up to the first dot plus `p.xml`, so `APP.html` gives `APPp.xml`.
	 */
	protected void loadAppConfig(String path, String pathApp) {
		String appConf = _appName + "p.xml";
		if (_isInterpretivePreview) {
			appConf = _skeleton.substring(0, _skeleton.indexOf(".")) + "p.xml";
		}
    log.info( "Load config file: " + appConf + ", path=" + path + ", pathApp=" + pathApp );
		
		String qtype = "R";
		boolean isDesign =  (pathApp!=null);
		AppConfigRpt appconf = null;
		// Command-line path: starts from the working directory and switches to `WEB-INF/classes`
		// under `Util.mrcjavaLoc()` when that directory contains `tomcat` or `system32` past index
		// 0. A non-null `realPath` overrides both choices.
		if (path != null && path.equals("run-from-command")) {
 
			path = new File("").getAbsolutePath();
      log.info( "path of new File(\"\").getAbsolutePath();=" + path );
      
			if (path.indexOf("tomcat") > 0) {
				path = Util.mrcjavaLoc() + sep + "WEB-INF" + sep + "classes";
			} else if (path.indexOf("system32") > 0) {
				path = Util.mrcjavaLoc() + sep + "WEB-INF" + sep + "classes";
			}

			path = realPath != null ?realPath: path;

      log.info( "run direct, path=" + path );
      
		} else if (path == null) {

			ServletContext context = getServletContext();

			path = context.getRealPath("/WEB-INF" + sep + "classes");
			if (_isInterpretivePreview) {
				// In interpretive preview the same class folder is mapped by replacing the context
				// segment `mrcwebgui` with `mrcjava`.
				path = context.getRealPath("/WEB-INF" + sep + "classes").replace("mrcwebgui", "mrcjava");
			}

			 
      log.info( "path=null, set it from context.getRealPath: " + path );
		}
		 
		try {
 
 
			_mrcDatasource = MrcDataSource.getInstance(path, _library, _appName);
			appconf = (AppConfigRpt)AppConfig.instance(path, pathApp, _library, appConf, qtype);
			
		} catch (Exception e) {
			
			// Outside design mode a failed load still installs a configuration: an empty
			// `AppConfigRpt` carrying the exception message. Callers therefore find an error
			// message rather than a missing config. In design mode the failure is dropped.
			if (!isDesign) {
				if (appconf==null) {
					appconf = new AppConfigRpt();
				}
				appconf.errorMsg  = e.getMessage();
				e.printStackTrace();
			}
		}
		
		if (appconf!=null) {
			_appConfig = appconf;
		}
	}

	/**
	 * Sets the row limit, logs start and end monitor entries under one random id, runs the query
	 * and attaches a message for overflow or empty results. With `max_web_records` 500, a normal
	 * run fetches 501 rows so one extra row reveals overflow. A preview run fetches min(preview
	 * rows, 500), a prompt page 19999, and an AJAX drill 250, that last rule applied after the
	 * others.
	 */
	protected void runQuery(QueryObj queryobj, SqlStatement sql,
			PageAttrRpt attr) {
		attr.setFirstResult(1);
		int maxRecords = 100;
		if (_isInterpretivePreview || _isPaintedPreview ) {
			maxRecords = Math.min(_max_preview_rows, _appConfig.max_web_records);
		} else {
			maxRecords = _appConfig.max_web_records + 1;
		}
		
		if (attr.ispromptPage && _appConfig.max_web_records < 19999) {
			maxRecords = 19999;
		}
		if (attr.outfmt == Constants.OUTFMT_AJAX_DRILL) {
			maxRecords = _appConfig.max_web_records/2 ;
		}
		
		attr.setMax_rows(maxRecords);


		HashMap<String, String> infoMap = new HashMap<String, String>();
		infoMap.put("mode", "add");
		infoMap.put("user", attr.getLoginUser());
		infoMap.put("action", "start");
		// The statement text is captured before `queryDB` applies its rewrites, so the log shows
		// the statement as built.
		infoMap.put("query", sql.completeStmt(0));
		infoMap.put("outfmt", Integer.toString(attr.outfmt));
		infoMap.put("url", attr.getQueryString());
		String uniqueId = UUID.randomUUID().toString(); // the unique identifier for an iteration

		logAppMonitor(infoMap, uniqueId);

		
		queryDB(queryobj, sql, attr, null);

		
		// AJAX drill output always runs a separate count query so the page can show the full total
		// even though only half the configured maximum was fetched.
		if (attr.outfmt == Constants.OUTFMT_AJAX_DRILL) {
			
			String countSql = SqlBuilderFactory.instance(_appConfig.dbtype)
					.counterSql(queryobj.getSql());

			int count = _query.recordCount(queryobj, countSql);
			attr.setTotal_rows(count);
		}

		int recordCount = queryobj.getListResult().size();

		infoMap.put("action", "end");
		infoMap.put("count", Integer.toString(recordCount));
		logAppMonitor(infoMap, uniqueId);

		// Only a fetch above the configured maximum triggers the count, so in the 500 example the
		// 501st row costs one extra count query. Its time goes to `timeCounter` and the message
		// reports the full count; the locale key embeds count and limit as `[count]key[limit]`.
		if (recordCount > _appConfig.max_web_records  && !attr.ispromptPage && !_isInterpretivePreview && !_isPaintedPreview) {
			long t0 = System.currentTimeMillis();
			String countSql = SqlBuilderFactory.instance(_appConfig.dbtype)
					.counterSql(queryobj.getSql());
			int count = _query.recordCount(queryobj, countSql);
			attr.timeCounter = System.currentTimeMillis() - t0;
			attr.setTotal_rows(count);
			String msg = count
					+ " records satisfy selection criteria. This web report is configured to only show "+_appConfig.max_web_records+" records.";

			if (attr.localeMsg !=null) {
				String msgkey = "[" + count + "]" + LocaleMsg.key_too_many_records_to_show + "[" + _appConfig.max_web_records + "]";
				msg = attr.localeMsg.appMsg(msgkey, msg, attr.getLocale(),  attr.getOrigLibrary());
			}
			
			queryobj.setError(msg);
			log.info("runquery() - total records: " + count);
		} 
		
		else 	if (recordCount == 0 && attr.getLocale() != null && attr.getLocale().trim().length() > 1) {
			String msg = "This record does not exist.";
			if (attr.localeMsg !=null) {
				String msgkey = "record-does-not-exist";
				msg = attr.localeMsg.appMsg(msgkey, msg, attr.getLocale(),  attr.getOrigLibrary());
			}
			
			queryobj.setError(msg);
		}

	}

	/**
	 * Applies the statement rewrites in a fixed order before execution: table-name format,
	 * procedure-name format, PostgreSQL pound handling, then substitutions, session library and
	 * upper-casing. It then copies paging and data source settings onto the query object and runs
	 * it. A session data source, when present, replaces the configured one.
	 */
	protected void queryDB(QueryObj queryobj, SqlStatement sql,
			PageAttrRpt attr, RowMapper columnMapper) {

		if (_appConfig.tableNameFmt != 0) {
			SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
			sqlbuilder.clientSql(new ChangeForLIBL(attr, _appConfig.tableNameFmt, sql));
		}
		
		if (_appConfig.procNameFmt != 0) {
			SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
			ChangeForLIBL cl = new ChangeForLIBL(attr,_appConfig.procNameFmt, sql);
			cl.setDoProcnameFmt(true);
			sqlbuilder.clientSql(cl);
		}
		
		
		if (_appConfig.dbtype == Platform.POSTGRESQL) {
			SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
			sqlbuilder.clientSql(new ChangeForPound(attr, sql));
		}

		Utils.checkForSubstitutions(sql, attr);
		Utils.checkSessionLib(sql, attr.sessionLib, _library);

		Utils.checkSqlUpper(sql, _appConfig.caseSensitiveI);
		
		queryobj.setFirstResult(attr.getFirstResult());
		queryobj.setMaxRows(attr.getMax_rows());
		String sessionDatasource = _appConfig.datasourceType;
		if (attr.sessionDataSource!=null) {
			sessionDatasource = attr.sessionDataSource;
		}
		queryobj.setDatasourceType(sessionDatasource);
		queryobj.setDbtype(_appConfig.dbtype);
		queryobj.setSql(sql);
		queryobj.commConfig = _appConfig.commConfig;
		
		// SQL only request: keep the statement text without running the query
		if (attr. isSqlOnlyRequest()) {
			queryobj.setListResult(new ArrayList());
			SqlStatement sq = queryobj.getSql();
			attr.setWithSQLClause(sq.completeStmt(0));
			return;
		}
		queryobj.setUse_bind_variable(_appConfig.use_bind_variable);
		queryobj.setWithSQLClause(attr.getWithSQLClause());
		
		long t0 = System.currentTimeMillis();
		_query.doListResult(queryobj, columnMapper);


		attr.timeQuery = System.currentTimeMillis() - t0;
	}
	/**
	 * Builds a JavaScript snippet that restores the advanced-search form. Fields whose value is
	 * null are skipped. A field with value `12`, relation EQ and userDef A yields
	 * `changeSelected('CUST', 'EQ');setDropV('CUST', '12');`. Relations IN and NN are selected
	 * even with a blank value, and only the dropdown value is JavaScript-escaped.
	 */
	protected void setSelectedForAdvSearch(List appfields, PageAttrRpt attr) {
		String selected = "";
		for (int i = 0; i < appfields.size(); i++) {
			AppField fld = (AppField) appfields.get(i);
			if (fld.val_ != null) {
				String fv = fld.val_.trim();
				if (fv.length() > 0 || fld.rls_.equals("IN") || fld.rls_.equals("NN") ) {
					selected += "changeSelected('" + fld.name + "', '" + fld.rls_ + "');";
				}
				String ud = fld.userDef == null ? "" : fld.userDef;
				if (fv.length() > 0 && (ud.equals("A")  || ud.equals("D") || ud.equals("V"))) {
					selected += "setDropV('" + fld.name + "', '" + StringEscapeUtils.escapeJavaScript(fv) + "');";
				}
			}
		}
		attr.setAdvSearchSeleled(selected);
	}
	/**
	 * Builds the `greynames` array of sort markers in two forms, one ending in `setSortImage2`
	 * with `FORM_` plus the app name, the other in `setSortImage`. With a current sort column,
	 * only that column is listed, with its direction flipped: sort type 0 gives `s1COL`, any other
	 * gives `s0COL`. Otherwise each key field is listed, as `s0NAME` for DESC and `s1NAME` for
	 * anything else.
	 */
	protected void setGreyNames(List appfields, PageAttrRpt attr) {
		String grey = "var greynames=new Array(";
		String sortCol = attr.getCur_sort_col();
		if (sortCol != null && sortCol.trim().length() > 0) {
			int sortTyp = attr.getSort_type();
			sortTyp =  (sortTyp == 0) ? 1 : 0;
			grey += "\"s" + sortTyp + StringEscapeUtils.escapeJavaScript(sortCol) + "\"";
		} else {

			String comma = "";
			for (int i = 0; i < appfields.size(); i++) {
				AppField fld = (AppField) appfields.get(i);
				if (fld.key != null) {
					int sortTyp = fld.key.getAscDesc().equals("DESC") ? 0 : 1;
					grey += comma + "\"s" + sortTyp + fld.name + "\"";
					comma = ",";
				}
			}
		}
		
		String grey2 = grey + "); setSortImage2(greynames,'FORM_" + _appName + "');";
		
		
		attr.setGreyNames2(grey2);
		
		grey = grey + "); \n setSortImage(greynames);";
		attr.setGreyNames(grey);
		
		

	}

	/**
	 * Keeps the builder's where clause in `whereOrig` before any caller appends selections, then
	 * copies the configured extension SQL and sets the work library. Unlike `getInitSql2`, this
	 * uses the plain builder rather than the report builder wrapper.
	 */
	protected SqlStatement getInitSql(IPageAttr attr) {
		boolean primaryFileOnly = false;
		SqlStatement sqlstmt = SqlBuilderFactory.instance(_appConfig.dbtype)
				.querySql(attr, primaryFileOnly);
		sqlstmt.whereOrig = sqlstmt.where;
		sqlstmt.extSql = _appConfig.sqlStmt.extSql;
		sqlstmt.extSqlVars = _appConfig.sqlStmt.extSqlVars;
		sqlstmt.workLibrary = _library;
		return sqlstmt;
	}

	protected SqlStatement getInitSql2(AbsPageAttr attr) {
		boolean primaryFileOnly = false;

		ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(
				SqlBuilderFactory.instance(_appConfig.dbtype));
		SqlStatement sqlstmt = rptSqlbuilder.querySql(attr,
				primaryFileOnly);
		sqlstmt.whereOrig = sqlstmt.where;

		sqlstmt.extSql = _appConfig.sqlStmt.extSql;
		sqlstmt.extSqlVars = _appConfig.sqlStmt.extSqlVars;
		sqlstmt.workLibrary = _library;
		return sqlstmt;
	}
	/**
	 * Applies row-level security in two stages. First, each field whose description contains
	 * `*sec` (any case) is restricted by a user property named by the text after it, so a
	 * description ending `*SECBRANCH` uses property `BRANCH`. Then, unless secure-by is none, the
	 * first app field is restricted to the session id, or to the login user for secure-by-user.
	 */
	protected void CheckSecureBy(HttpServletRequest req, SqlStatement sql, PageAttrRpt attr) {

		// set field when field description includes *SEC
		
		List<AppField> appfields = attr.getAppfields();

		for (AppField  fld : appfields) {
			if (fld.desc.toLowerCase().contains("*sec")){
				int nameIdx = fld.desc.toLowerCase().indexOf("*sec") + 4;
				String property = fld.desc.substring(nameIdx);
				String value = MntUtil.getUserProperty(req, property, _appName, getVisitor(req));	
				SqlBuilderFactory.instance(_appConfig.dbtype).changeForSecureBy(fld, sql, value, _appConfig.caseSensitive);				
			}
		}		
		
		if (_appConfig.secureby == Constants.SECURE_BY_NONE) return;
		String id = getVisitor(req).getSessionID();
		if (_appConfig.secureby ==Constants.SECURE_BY_USER) {
			id = getVisitor(req).getLoginUser();
		}
		AppField  appfld = attr.appFields().get(0);
		sql.setQtype("R");
		SqlBuilderFactory.instance(_appConfig.dbtype).changeForSecureBy(appfld, sql, id, _appConfig.caseSensitive);		

	}
	/**
	 * The statement is built once per session and stored under `_sessionKeyForStmt`. Later calls
	 * return the same object, so changes a caller makes to it persist for the rest of the session.
	 */
	protected SqlStatement sqlFromSession(HttpServletRequest req,
			PageAttrRpt attr) {
		SqlStatement sql = (SqlStatement) req.getSession().getAttribute(_sessionKeyForStmt);
		if (sql == null) {
			sql = getInitSql2(attr);
			req.getSession().setAttribute(_sessionKeyForStmt, sql);
		}

		return sql;
	}

	/**
	 * The licence check runs first, using the subclass's `dbip` and `dbip2`. Any non-null message
	 * stops processing before request parameters are read.
	 */
	protected String  getRequestParmes(HttpServletRequest req, HttpServletResponse res, PageAttrRpt attr) {
		ServletContext context = getServletContext();
		String msg = Utils.checkLic(req, res, context, dbip(), dbip2());
		
		if (msg != null) 	return msg;
		msg = getRequests(req, res, attr);
		 
		return msg;
	}

	/**
	 * Returns null when the page should be built. It returns an empty string when a plain response
	 * was already sent, `redirected` after a redirect or single-page container response, and
	 * otherwise a message or generated HTML to show in place of the report. It also updates
	 * session attributes, the visitor and parts of the shared configuration.
	 */
	protected String getRequests(HttpServletRequest req, HttpServletResponse res, PageAttrRpt attr ) {

		// init=1 by admin module to delete all pages in cache
		attr.init = Util.getRequestParam(req, "init", 0);
		
		
		Util.setRequestedLibrary(req, attr, _library);
		
		// `init=2` clears the page cache and reloads the configuration, then answers with a short
		// text. The empty return keeps the caller from writing a second message.
		if (attr.init == 2) {
			PageMaker.reset(); 
			loadAppConfig(null, null);
			String msg = _appName + ": Reloaded app config by init=2";
      log.info(msg);
			Util.sendStringToHttpRequester(res, msg,true);
			
			return ""; // if to use return msg, it will display message in getRequestParmes
		}

		
		/*
		 *  this locale comes from a cookie
		 */
		Util.setDefaultlocale(req, _appConfig.defaultLanguage);
 
		 
		int singlePageApps = _appConfig.commConfig.getEnableSinglePageApps();
		
		// Requests that `isSpaAppRequest` rejects are answered with the single-page container
		// instead of report content.
		if (!SinglePageUtil.isSpaAppRequest(req, singlePageApps)) {
			 
			SinglePageUtil.serveSinglePageContainer(req, res,  _library,getServletContext());
			return "redirected";

		}
		
		try {
			// A non-empty result means the Excel download was already written. I/O failures here
			// are only printed, and the request continues as a normal report.
			String msg = checkExcelRequest(req, res, attr);
			if (! msg.equals("")) {
				return msg;
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		

		String cascadeDDReq = Util.getRequestParam(req, "sender", "");
		attr.setCascadeDD(false);
		// `sender=1` is what the cascade dropdown's onchange handler in `setDropdown` submits,
		// marking the request as a reload for dependent dropdowns.
		if (cascadeDDReq.equals("1")) {
			attr.setCascadeDD(true);
		}
		 
		 
		String rootpath = getServletContext().getRealPath("/");
		// `Utils.defaultAppRoot` is rewritten on every request.
		Utils.defaultAppRoot = rootpath;
		 

		Visitor visitor = getVisitor(req);
		visitor.setLibrary(_library);
		visitor.setAppName(_appName);
		visitor.setContextRealPath(_appConfig.contextRealPath);
		String sessionDatasource =  Utils.getSessionString(req, "sessionDatasource", null);
		
		
		// for custom processor
		String custMsg = ExternalCheck.check(visitor, req, res);
		if (custMsg!=null) {
			return custMsg;
		}

 
		attr.set_appName(_appName);		
		 
		attr.commConfig = _appConfig.commConfig;
		attr.dbDataCache = dbDataCache;
				
		attr.setQueryString(req.getQueryString());		

		attr.pivotDrillLevel = Util.getRequestParam(req, "DRILLLEVEL", 99);

   String url = ""+req.getRequestURL();
   String qs = "" + req.getQueryString();
  log.info("URL=" + url + ",  qs=" + qs);

		// This is an instance field, so it is set on every request.
		_isPaintedPreview = Util.getRequestParamBool(req, "is_painted_preview", "y");
		
		_max_preview_rows = Util.getRequestParam(req, "max_preview_rows", 100);
		
		visitor.setDatasourceType(_appConfig.datasourceType);
		// With dynamic data sources, and when the app is not an interface, a session-chosen source
		// is used unless this app is excluded. The visitor then takes that source's database type;
		// otherwise the configured type is restored and the session source cleared.
		if (_mrcDatasource.isDynamicDatasource() && ! Util.isInterface(_library, _appName)) {
			if (sessionDatasource!=null && !_mrcDatasource.isAppExcluded()) {
				attr.sessionDataSource  = sessionDatasource;
				int sessdbType = DbTypes.dbType(sessionDatasource);
				visitor.setDbtype(sessdbType);
				visitor.setSessionDs(sessionDatasource);
				visitor.setDatasourceType(sessionDatasource);
			} else {
				int sessdbType = DbTypes.dbType(_appConfig.datasourceType);
				visitor.setDbtype(sessdbType);
				visitor.setSessionDs(null);
			}
		}

		attr.sessionLib = visitor.getSessionLib();
		attr.setWorkLib(attr.sessionLib, _library);

		
		String vsesDs = visitor.getSessionDs();	 	
		if (vsesDs != null && vsesDs.trim().length() >0) {
			attr.sessionDataSource  = vsesDs;
			// Copies the visitor's database type into the shared configuration, so later requests
			// on this instance see it until another request changes it.
			_appConfig.dbtype = visitor.getDbtype();
		}		
		
 
		attr.setGoogleMapKey(_appConfig.googleMapKey);

		attr.setRequestUrl(req.getRequestURL().toString());		 
		
		attr.setRemoveQuotesSql(_appConfig.removeQuotesSql);
		
		
		attr.setShowHighestLevelOnly(Util.getRequestParamBool(req, "onelevelonly","1"));
    
    
		String localeStr = Util.locale(req);
		attr.requestType = Util.getRequestParam(req,"reqtype",0) ;
		
		// Before redirecting to login, the library and mobile configuration are put in the session
		// for use after the redirect.
		String loginUrl = ilogin.checkLogin(req, visitor);
		if (loginUrl != null) {
		    try {
		    	HttpSession ses = req.getSession();
		    	ses.setAttribute("ses-key-library", _library);
		    	MobileConfig mobconf = _appConfig.mobileConfig;
		    	ses.setAttribute("mobile-conf-key", mobconf);
		    	res.sendRedirect(loginUrl);
			    } catch (IOException e) {
			    	log.error(e);
			    	}
			return "redirected";
		 }		
		String loginUser = getVisitor(req).getLoginUser();
		
		

		attr.setLoginUser(loginUser);
		
		// The session data source is read again after the login check and applied the same way as
		// before. The visitor's session source, when set, also replaces the database type.
		sessionDatasource =  Utils.getSessionString(req, "sessionDatasource", null);
		if (sessionDatasource!=null && _mrcDatasource.isDynamicDatasource() && !_mrcDatasource.isAppExcluded()) {
			attr.sessionDataSource  = sessionDatasource;
		}
		vsesDs = visitor.getSessionDs();	 	
		if (vsesDs != null && vsesDs.trim().length() >0) {
			attr.sessionDataSource  = vsesDs;
			_appConfig.dbtype = visitor.getDbtype();
		}
		visitor.setDatasourceType(_appConfig.datasourceType);
		
		// A dynamic, non-excluded setup with an entry URL sends visitors who have not yet chosen a
		// data source to that URL.
		if (_mrcDatasource.isDynamicDatasource() && !_mrcDatasource.isAppExcluded() &&
				!_mrcDatasource.getEntry_url().isEmpty() && sessionDatasource == null) {

			try {
				res.sendRedirect(_mrcDatasource.getEntry_url());
			} catch (IOException e) {
				e.printStackTrace();
			}

			return "redirected";			
		}
		
		ClientInfo client = new ClientInfo();
		client.setContext(getServletContext()); // for finding right app.env
    client.setInfo(req, _appConfig.mobileConfig);

		attr.client = client;
		String langRoot = Utils.langRoot(getServletContext());
		attr.localeMsg = new LocaleMsg(langRoot);
		
		attr.setLocale(localeStr);		
		
		GlobalVariables  globalVariables = new GlobalVariables ( req, getServletContext(), res, _library , _appName);
		globalVariables.loadGlobalVariables();		
		
		attr.setMessage("");
		
		attr.securityUser = Util.getRequestParam(req, "secuser","");
		attr.setSqlOnlyRequest(Util.checkSqlOnlyRequest(req));		
		
		attr.setSlnk(Util.getRequestParam(req, "slnk", 0));
		attr.setFilename(Util.getRequestParam(req, "filename", ""));
		
		attr.init = Util.getRequestParam(req, "init", 0);
		if (attr.init == 2) {
			PageMaker.reset(); // Refresh the cache
			loadAppConfig(null, null);
			return ""; // if to use return msg, it will display message in getRequestParmes
		}


		attr.setPreview(Util.getRequestParam(req, "preview", 0));
	 	
		attr.setHideHeaderFooter(Util.getRequestParam(req, "hide_header_footer", _appConfig.hideHeaderFooter));
		

		attr.setShowExpandSubtotals(Util.getRequestParam(req, "display_subtotal_options", _appConfig.displaySubtotalOptions));

		attr.setShowReorderSubtotals(Util.getRequestParam(req, "display_reorder_subtotals", _appConfig.displayReorderSubtotals));
		
		
		attr.setFixed(_appConfig.fixedTableHeader);
		attr.setFixedCSS(_appConfig.fixedTableHeader);

		// _appConfig.debug is used when no debug parameter is passed
		int debug = Util.getRequestParam(req, "debug", 0);
		if (debug == 0 && _appConfig.debug > 0) {
			debug = _appConfig.debug;
		}
		attr.setDebug(debug);
		int help = Util.getRequestParam(req, "help", 0);
		// `help=1` returns the generated parameter listing in place of the report unless debug
		// output is disabled in the common configuration.
		if (help == 1 && (attr.commConfig == null || attr.commConfig.getDisableDebug() == CommonConfig.DISABLE_DEBUG_NO)) {
			Map<String, Object> dMap = new HashMap<String, Object>();
			dMap.put("page", attr);

			dMap.put("visitor", visitor);
			dMap.put("headerMenu","");
			GenerateHTML parmListing = new GenerateHTML(req, res, getServletContext(), _tplDescr, attr.appFields(), attr.getRuntimeSequences(), getClass(), dMap, _showTotalDft);
			return parmListing.getHTML();
		}

		// parms for frame
		attr.setAdvancedSort(_appConfig.advancedSort);
		attr.setAdvancedOptions(_appConfig.advancedOptions);
		attr.setCaseSensitive(_appConfig.caseSensitive);
		attr.setAjaxForm(Util.getRequestParam(req, "ajax_form", _appConfig.ajaxForm));
		attr.setReorderColumns(_appConfig.reorderColumns);
		attr.setEnableChart(_appConfig.enableChart);

		String isPivotAjax = Util.getRequestParam(req,"pivot", "");
		attr.setRun(Util.getRequestParam(req, "run", 0));

		// App type 15 turns run 2 into run 20, and app type 8 resets run to 0 unless the request
		// is a pivot AJAX call. Run 20 later reaches `setRankingReportDefaults`, which sets run
		// back to 1.
		if (_appConfig.app_type == 15 && attr.getRun() == 2) {
			attr.setRun(20);
		}
 

		if (_appConfig.app_type == 8 && !isPivotAjax.equals("y")) {
			attr.setRun(0); // to reset default if run=1 by change parameter
		}


		if (attr.getRun() == 2 &&  _appConfig.onePage == 1) {
			attr.setRun(0); //for one page app, force it to 0
		} else if (attr.getRun() >= 2 && attr.getRun() < 5) {
			// The total flags are a copy of the defaults, so later writes to attr.showTotal (e.g.
			// mode_select 0 or 1-page levels) leave _showTotalDft as it is for later requests.
			attr.showDetail = _showDetailDft;
			attr.showTotal = _showTotalDft.clone();
		} else if (attr.getRun() > 4) {
			// total only
			attr.showDetail = 0;
			attr.showTotal[1] = 1;
		}

		if (attr.getRun() == 6) {
			attr.showTotal[0] = 1;
		}

		attr.newPage = _newPage;

		// A blank or missing login user always disables user-defined views, whatever the request
		// asks for.
		int udview = Util.getRequestParam(req, "use_udview", _appConfig.enableUdViews);
		
		//if user is visitor, udview is disabled
		String user = visitor.getLoginUser();
		
		if ( user==null ||user.trim().equals("")) {
			udview = 0;
		}
		attr.setUse_udview(Integer.toString(udview));

		attr.setPageName(Util.getRequestParam(req, "pageName", ""));

		attr.setRptPage(Util.getRequestParam(req, "rptPage", ""));

		String xmlp = Util.getRequestParam(req, "xmlPage", null);
		// A blank `xmlPage` parameter falls back to the app name plus `.xml`.
		attr.setXmlPage((xmlp == null || xmlp.trim().length() == 0) ? _appName
				+ ".xml" : xmlp);

		String paramDateFormat = Util.getRequestParam(req, "dateformat", null);
		int n = attr.getRuntimeSequences().size();
		// Index 0 is skipped. Parameter names are built from the index, so 3 reads `R003` and 12
		// reads `R012`, with the matching relation parameter `rls_R003`. An RT relation is
		// replaced by the posted relation and its value cleared before defaults and request values
		// are applied.
		for (int i = 1; i < n; i++) {
			// smaller than 10, pad "0"
			RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
			String rname = i > 9 ? "R0" + i : "R00" + i;
		
			// RT replaced by actual value
			if (rseq.rel_ != null && rseq.rel_.equals("RT")) {

				String relnm = "rls_" + rname;
				String rel = Util.getRequestParam(req, relnm, null);
				if (rel != null) {
					rseq.rel_ = rel;
					rseq.val_ = "";
				}
			}

			// default value - with keyword replaced
			AppField fld = AppField.appFieldFromList(rseq.getFldname(), attr.getAppfields());
			String[] defaultValue = rseq.processDefaultValue(fld);
			// request value
			String[] rval = Util.getRequestParams(req, rname, defaultValue);
			
			// For relations listed in `SqlUtil.rlsList` the first value is forced to `none`,
			// creating a one-slot array when no value was posted or defaulted.
			if (SqlUtil.rlsList.contains(rseq.rel_)) {
				if (rval == null) rval = new String[1];
				rval[0] = "none";
			}
		

			if (rval != null  ) {

				if (paramDateFormat != null && attr.getAppfields()!=null) {
						rval = Utils.checkDateSelectionFormat(paramDateFormat, rval, fld);
				}

				
				if (fld.isTrueDate()) {
					rseq.setDateFormat(fld.datefmt);
				}
				
				rseq.run = attr.getRun();
				String rval0 = rval[0];
				rseq.setValue(rval0);
				// A single value, or a relation EQ, GE, GT, LE or LT, uses only the first value.
				// LS and NS join all values with a trailing space, so [A, B] becomes `A B `.
				// Anything else is treated as a range, so [1, 9] sets `val_` to `1 9` and the
				// second value to 9.
				if (rval.length == 1 || (rseq.rel_ !=null && isSingleValueRel(rseq.rel_))) {
					
					rseq.val_ = rval0;
				}  else if (rseq.rel_ != null && (rseq.rel_.equals("LS") || rseq.rel_.equals("NS"))) {
						rseq.val_ = "";
						for (int j=0; j < rval.length; j++) {
							rseq.val_ += (rval[j] + " ");
						}
						rseq.setValue(rseq.val_);
				} else { 					
					String rval1 = rval[1];
	
					rseq.val_ = rval0 + " " + rval1;
					rseq.setValue2(rval1);
					
				}
			}
 
		} // end for

		// One-page apps on their first request (run 0, not a selections request) also accept a
		// parameter named after the field itself, which overrides the value of that field's
		// runtime sequence.
		if (_appConfig.onePage == 1 && attr.getRun() == 0 && attr.requestType != Constants.REQ_1PAGE_SELECTIONS) {
			List appfields = attr.appFields();
			List runtimeSequences = attr.getRuntimeSequences();
			Iterator iter = appfields.iterator();
			while (iter.hasNext()) {
				
				AppField fld = (AppField) iter.next();

				String val = Util.getRequestParam(req, fld.name, null);
 
				if (val == null)
					continue;

				RuntimeSequence rseq = RuntimeSequence.runtimeSeqByName(runtimeSequences, fld.name);
				if (rseq == null)
					continue;
 
				rseq.setValue(val);
			}

		}

		attr.setTotal_rows(Util.getRequestParam(req, "total_rows", 0));
		attr.setSort_column(Util.getRequestParam(req, "sort_col", ""));
		attr.setSort_type(Util.getRequestParam(req, "sort_typ", 1));
		attr.setCur_sort_col(Util.getRequestParam(req, "cur_sort_col", ""));
		attr.reorder = Util.getRequestParam(req, "reorder", ""); // switch to
																	// reorder
																	// part
		attr.isimport = Util.getRequestParam(req, "isimport", "");
		attr.setTop10(Util.getRequestParam(req, "top10", 0));
		// `top10` above 0 writes into the shared configuration; otherwise the saved value is
		// restored, so one request's limit does not stick.
		if (attr.getTop10() > 0) {
			_appConfig.top_records = attr.getTop10();
		} else {
			_appConfig.top_records = _appConfig.top_recordsSav;
		}

		int dftfmt = attr.outfmt = _appConfig.outfmt;

		// Ranking defaults are applied before `outfmt` is read, so a requested output format still
		// overrides the configured one.
		if (attr.getRun() == 20 && _appConfig.app_type == 15) {
			setRankingReportDefaults(attr, attr.appFields());
		}

		int refreshRate = Util.getRequestParam(req, "auto_refresh", _appConfig.commConfig.getAutoRefresh());
		attr.setAutoRefresh(refreshRate);

		attr.outfmt = Util.getRequestParam(req, "outfmt", dftfmt);
		 

		// do not set session attributes if 1 page fmt is 21
		if (attr.outfmt != Constants.OUTFMT_AJAX_DRILL && attr.requestType !=Constants.REQ_1PAGE_SELECTIONS) {

			HttpSession ses = req.getSession();
			ses.setAttribute(_library + "reorder", attr.reorder);
			ses.setAttribute(_library + "cur_sort_col", attr.getCur_sort_col());
			ses.setAttribute(_library + "sort_typ", "" + attr.getSort_type());
			
			
		}

		attr.delimiter = Util.getRequestParam(req, "delimiter", ""); // for delimiter output
		
		
		String imgDrill = Util.getRequestParam(req, "imgdrill","n");
		Util.getRequestParam(req, "isinit","0");
		
		attr.imgDrill = imgDrill ;					
		
		attr.setHas_total(attr.lowestTotLevel());
 
		attr.setShowDetails(attr.showDetail); 
		
		// With reorder Y a posted `has_total` overrides the default lowest total level computed
		// just above.
		if (attr.reorder.equals("Y")) {
			// if has_total is passed use it; otherwise use lowestTotLevel
 
			int ifNotPassedUseThisDft = attr.lowestTotLevel();
			attr.setHas_total(Util.getRequestParam(req, "has_total", ifNotPassedUseThisDft));

		}

		attr.setEmail_send(Util.getRequestParam(req, "email_send", 0));

		if (attr.getEmail_send() == 0) {
			attr.setEmail_send_checked("");
		} else {
			attr.setEmail_send_checked("checked");
		}

		// A blank `email_to` falls back to the address kept in the session; both addresses are
		// then written back, so each request refreshes them.
		String emailto = Util.getRequestParam(req, "email_to", "");
		if (emailto.trim().length() == 0) {
			emailto = (String) req.getSession().getAttribute(SES_KEY_EMAILTO);
			emailto = (emailto == null ? "" : emailto);
		}

		String emailcc = Util.getRequestParam(req, "email_cc", "");

		req.getSession().setAttribute(SES_KEY_EMAILTO, emailto);
		req.getSession().setAttribute(SES_KEY_EMAILCC, emailcc);

		attr.setEmail_to(emailto);
		attr.setEmail_cc(emailcc);
		attr.setEmail_subject(Util.getRequestParam(req, "email_subject", ""));
		attr.setEmail_text(Util.getRequestParam(req, "email_text", ""));

		attr.lib = _library;
		
		

		attr.realPath = getServletContext().getRealPath("");
		
		

		attr.dftSkeleton = _skeleton;
		attr.dftSkeletonp = _skeletonp;

		UserSessionPrivileges privileges =  Utils.getUserSessionPrivileges(req);
		privileges.setPrivilegeMap(_appName);
		attr.setPrivileges(privileges);
		
		if (_appConfig.samePagePrompt == 1) {
			attr.dftSkeleton = _skeleton;	
		}
		
		attr.appConfig = _appConfig;
		
		attr.httpRequest = req;	
		
		// Restores the configured expand mode before applying `mode_select`, because the value
		// lives in the shared configuration. The default 99 means no request value; mode 0 keeps
		// only the level-1 total.
		attr.appConfig.expandSubtotals = attr.appConfig.expandSubtotalsConfigSave;

		int modeSelect = Util.getRequestParam(req, "mode_select", 99);
		if (modeSelect != 99) {
			// not run from program
			attr.appConfig.expandSubtotals = modeSelect;
		}
		
		if (modeSelect == 0) {
			for (int i = 1; i < attr.showTotal.length; i++) {
				attr.showTotal[i] = 0;
			}
			attr.showTotal[1] = 1;
		} 
		 
		UtilRpt.setLoadIRT2(req, attr, attr.getAppfields());
		
		
		// The one-page step runs last because it depends on the final `outfmt`; its return value
		// is not used.
		getRequests1Page( req,  res,  attr);		 
	

		return null;
	} // end method

	
	/**
	 * Always records graph position and the one-page data flag; drill changes apply only to AJAX
	 * drill output. The requested level is shifted by one. With two key fields, level 0 turns on
	 * the level-1 total, and level 2 exceeds the key count and turns on detail rows.
	 */
	protected String getRequests1Page( HttpServletRequest req, HttpServletResponse res, PageAttrRpt attr ) {
		// needed by 1 page app
		attr.graphTop= Util.getRequestParam(req, "graphtop", null);
		attr.graphLeft= Util.getRequestParam(req, "graphleft", null);
		
		attr.onepage_data = Util.getRequestParam(req, "onepage_data", 0);
		
		if (attr.outfmt != Constants.OUTFMT_AJAX_DRILL) {			
			return null;
		}

		int reqLevel = Util.getRequestParam(req,"level",0);
		
		reqLevel++;

		List keys = AppField.keys(attr.getAppfields());
		
		
		if (reqLevel > keys.size()) {
			attr.showDetail = 1;
		} else {
			attr.showTotal[reqLevel] = 1;
		}
		
		return null;
	}


	/**
	 * A null request gets a fresh visitor that is not stored. Otherwise one visitor per session is
	 * kept under the library plus `ses-key-visitor`, shared by every app of that library. The
	 * procedure-name format is only set when that visitor is first created.
	 */
	public Visitor getVisitor(HttpServletRequest req) {

		HttpSession ses = null;
		if (req != null) {
			ses = req.getSession();
		}

		if (req == null || ses == null) {
			Visitor visitor = new Visitor(req);
			visitor.setLibrary(_library);
			visitor.setAppName(_appName);
			return visitor;
		}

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

	protected void setDropdowns(List appfields, PageAttrRpt attr) {
		setDropdowns(appfields, attr, null);
	}
	/**
	 * Each field's dropdown HTML is stored on the field. Non-empty ones are also pushed to runtime
	 * sequences by field name, both as HTML and as the JavaScript options string built alongside.
	 */
	protected void setDropdowns(List appfields, PageAttrRpt attr, SqlStatement sqlstmt) {
		int n = appfields.size();
		for (int i = 0; i < n; i++) {

			AppField fld = (AppField) appfields.get(i);

			fld.dropdownList = setDropdown(fld.name, appfields, attr, sqlstmt);

			if (fld.dropdownList.trim().length() > 0) {
				RuntimeSequence.setDropdowns(attr.getRuntimeSequences(),
						fld.dropdownList, fld.name);
				RuntimeSequence.setOptions(attr.getRuntimeSequences(),
						fld.optionsInJS, fld.name);
			}

		}
	}

	/**
	 * Builds a select list of distinct values for one field from a one-column rewrite of the
	 * report SQL, limited to the configured dropdown rows. Fields qualify when userDef is A, D or
	 * B, when userDef is K on a one-page selections request, or when the field is a selection on
	 * such a request; other fields get an empty string.
	 */
	protected String setDropdown(String name, List fields, PageAttrRpt attr, SqlStatement sqlstmt) {
		String dropdown = "";
		AppField fld = AppField.appFieldFromList(name, fields);

		String ud = (fld.userDef == null) ? "" : fld.userDef;
					
		// for 1 page smart for k field 
		boolean includeKList = false;
		if (ud.equals("K") && attr.requestType == Constants.REQ_1PAGE_SELECTIONS  ) {
			includeKList = true;
		}
		
		// create selection for 1 page smart list all values
		boolean createListFor1PageSmart = false;
		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS  ) {
			
			boolean isSelection = RuntimeSequence.fieldIsSelection(attr.getRuntimeSequences(), name);
			if (isSelection) {
				createListFor1PageSmart = true;
			}
			
		}
		if (!(ud.equals("A") || ud.equals("D") || ud.equals("B") || includeKList || createListFor1PageSmart)) {
			return dropdown;
		}

		QueryObj queryobj = new QueryObj();
		attr.setFirstResult(1);
		int maxrowSave = attr.getMax_rows();
		attr.setMax_rows(_appConfig.dropdown_rows);

		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

		SqlStatement sql0 = getInitSql2(attr);		
		sql0 = sqlbuilder.clientSql(new OneColumnDropdown(fields, sql0, name, ud));
		
		ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);

		sql0.isForDropdown = true;
		List<AppField> appfields = attr.appFields();
		
		setSystemValues2(attr.httpRequest, appfields, sqlstmt);
		rptSqlbuilder.changeForPrompt(appfields, sql0,  attr);
		
		
		
		// The caller's where is merged by turning its first `WHERE` into `AND (`. For example,
		// `WHERE B=2` plus `WHERE A=1` gives `WHERE B=2 AND ( A=1)`; an empty dropdown where takes
		// the caller's clause unchanged.
		if (sqlstmt != null && ! sqlstmt.where.equals("")) {
			if (sql0.where.equals("")) {
				sql0.where = sqlstmt.where;
			} else {
				String addWhere = sqlstmt.where.replaceFirst("WHERE", " AND (");
				addWhere += ")";
				sql0.where += addWhere;
			}
		}	
		
		sql0.extSql = null;
		
		List<String> list = null;
		// The statement text is the cache key, so identical dropdown queries share one list while
		// memory mode is on.
		String sqlKey = sql0.completeStmt(10);
		
		if (attr.commConfig.getMemoryMode() == CommonConfig.MEMORY_MODE_YES) {
			if (_cacheDropdown==null) {
				_cacheDropdown =  new Hashtable<String, List<String>> ();
			}
			
			list = _cacheDropdown.get(sqlKey);
		}
	
		if (list==null) {
				queryDB(queryobj, sql0, attr, new StringOneColMapper());
				attr.setMax_rows(maxrowSave);
				list = queryobj.getListResult();
				
				if (list != null && attr.commConfig.getMemoryMode() == CommonConfig.MEMORY_MODE_YES   ) {
					
					_cacheDropdown.put(sqlKey, list);
				}
				
		}
			
		StringBuffer sb = new StringBuffer();
		StringBuffer sb2 = new StringBuffer();
		
		String comma = "";
		if (list != null && list.size() > 0) {
			Iterator iter = list.iterator();
			while (iter.hasNext()) {
				String v = (String) iter.next();

				// Blank values are skipped. In option values, spaces become `_%_` and double
				// quotes `&quot;`, while the display text is the HTML-encoded trimmed value.
				if (v == null || v.trim().length() == 0 ) {
					continue;
				}

				// %22 is for preview, it does not check with '"'
				String oval = v.trim();
				// In option values, spaces become "_%_" and double quotes become &quot;. The
				// display text is HTML-encoded separately from the trimmed original value.
				oval = oval.replaceAll(" ", "_%_");
				oval = oval.replaceAll("\"", "&quot;");
				String text = Util.encodeForHtml((v.trim()));
				sb.append("<option value=\"" + oval + "\">" + text + "</option>\n");

				String jsVal = oval.replaceAll("\"", "%22");
				sb2.append(comma + "\"" + jsVal + "\"");
				comma = ",";
			}
		}

		String onChange = "";
		// Dropdowns with userDef B resubmit the form with run 0 and sender 1, which `getRequests`
		// reads as a cascade reload; one-page apps drop this handler.
		if (ud.equals("B")) {
			// for reload page if in cascade relationship
			onChange = " onchange=\"this.form.run.value=0;this.form.sender.value=1;this.form.submit();\" ";
		}

		if (attr.appConfig.onePage == 1) {
			onChange = "";
		}

		dropdown = sb.toString();
		
		// The select's id and name are the placeholder `RXXX`, and the literal `multiple_text` is
		// left in the tag as written. The options string uses the same `RXXX` prefix.
		dropdown = "\n<select " + onChange+ " class=\"mrcselect\" id=\"RXXX\" name=\"RXXX\"multiple_text>\n<option value=\"\"></option>\n" + dropdown + "\n</select>";

		fld.optionsInJS = "RXXX:[" + sb2 + "]";

		return dropdown;
	}

	/**
	 * Writes or removes an access-log entry keyed by library, app, user and current thread id. Any
	 * mode other than add or remove does nothing.
	 */
	protected void logApp(String addRemove, String user, String actionMode) {
		long threadId = Thread.currentThread().getId();
		String mpowerRoot = Utils.mpowerRoot(getServletContext());
		AppLogger appLogger = new AppLogger(mpowerRoot, _appConfig.datasourceType, _appConfig.dbtype);
		if (addRemove.equals("add")) {
			appLogger.writeLog(_library, _appName, user, threadId, actionMode);
		} else if (addRemove.equals("remove")) {
			appLogger.removeLog(_library, _appName, user, threadId, actionMode);
		}
	}
	

	/**
	 * If the servlet context cannot be obtained, the entry is skipped. `runQuery` always passes
	 * mode add, so the start and end of a query become two entries sharing one id.
	 */
	protected void logAppMonitor(HashMap<String, String> map, String id) {
		ServletContext context = null;
		try {
			context = getServletContext();
		} catch (Exception e) {
      log.info("Unable to get servlet context for logging" );
			return;
		}
		String mpowerRoot = Utils.mpowerRoot(context);
		AppLogger appLogger = new AppLogger(mpowerRoot, _appConfig.datasourceType, _appConfig.dbtype);
		String addRemove = map.get("mode");
		if (addRemove.equals("add")) {
			appLogger.writeMonitorLog(_library, _appName, id, _tplDescr, map);
		} else if (addRemove.equals("remove")) {
			appLogger.removeMonitorLog(_library, _appName, 0L, map);
		}
	}


	/**
	 * Derives the product root from the working directory, up to and including the `m-power`
	 * segment: `/opt/m-power/lib` gives `/opt/m-power/`, since the 9 covers the separator, name
	 * and separator. Logging happens only when the `log_app_access` property equals true in any
	 * case.
	 */
	protected void logAppBatch(String addRemove, String user, String clsname) {
		long threadId = Thread.currentThread().getId();
		String path = new File("").getAbsolutePath();
		String mpowerRoot = path;

		String mp = sep + "m-power" + sep;
		int pos = path.indexOf(mp);
		
		if (pos > 0) {
			mpowerRoot = path.substring(0, pos + 9);
		}
    log.info( "mpowerRoot==" + mpowerRoot );
		 
			// A null user becomes `BatchJob`, and only then are the runtime properties loaded from
			// the derived root.
			if (user == null) {
				user = "BatchJob";
				AppRuntimeProperties.setup(mpowerRoot);
			}
			
			String logapp = AppRuntimeProperties.getProperty("log_app_access");			
			if (logapp == null || !logapp.toLowerCase().equals("true")) {
				return;
			}

		AppLogger appLogger = new AppLogger(mpowerRoot, _appConfig.datasourceType, _appConfig.dbtype);
		String lib = ""; 
		String app = "";
		// The class name is split at its first dot: `LIB.APP` gives library LIB and app APP.
		pos = clsname.indexOf(".");
		lib = clsname.substring(0, pos);
		app = clsname.substring(pos + 1);

		if (addRemove.equals("add")) {
			appLogger.writeLog(lib, app, user, threadId, "");
		} else if (addRemove.equals("remove")) {
			appLogger.removeLog(lib, app, user, threadId, "");
		}

		
	}

	/**
	 * This method remove cache and session beans in this jsp request.
	 * 
	 * @param req
	 *            HttpServletRequest dynamic parm from invoking page
	 * @param res
	 *            HttpServletRespons request from selection screen
	 */

	protected void cleanup(HttpServletRequest req, HttpServletResponse res) {
		// Cleanup is always done in report run mode R for this app's library and number.
		String runmode = "R";
		GlobalCleanup.cleanup(req, getVisitor(req), runmode, _library, _appConfig, _appName, _appNumber);
	}


	/**
	 * Builds HTML debug text. It returns at once when debug is 0 or disabled; AJAX drill output
	 * gets only the encoded SQL. Other requests also get every parameter except `debug`, sorted
	 * case-insensitively, plus timings. Other logic is total minus query minus count time, e.g.
	 * 120 − 80 − 10 = 30 ms.
	 */
	protected void setDebugData(String sqlstmt, PageAttrRpt attr,
			HttpServletRequest req) {
		Enumeration<String> names = req.getParameterNames();

		List<String> parms = new ArrayList<String>();

		String sessionDatasource = _appConfig.datasourceType;
		String BR = "<br />";
		String EM1="<em>";
		String EM2="</em>";
		String SPAN1="<span>";
		String SPAN2="</span>";
		String BOLD1="<strong>";
		String BOLD2="</strong>";
		String debugInfo = EM1+"Debug information:"+EM2+BR;

		if (attr.getDebug() == 0) {
			return ;
		}

		if (attr.commConfig != null && attr.commConfig.getDisableDebug() == CommonConfig.DISABLE_DEBUG_YES) {
			return;
		}

		debugInfo += Util.encodeForHtml(sqlstmt) + BR;

		if (attr.outfmt == Constants.OUTFMT_AJAX_DRILL) {
			attr.setDebugInfo(debugInfo);
			return ;
		}
		

		debugInfo += EM1 + "Request parameters:"+EM2+ "" + BR;

		while (names.hasMoreElements()) {
			String name = names.nextElement();

			if (name.equals("debug")) continue;
			String value = Util.getRequestParam(req, name, null);
			
			parms.add(SPAN1+Util.encodeForHtml(name) + "=" + Util.encodeForHtml(value)+SPAN2+ BR);
		}
		Collections.sort(parms, String.CASE_INSENSITIVE_ORDER);
		Iterator<String> iterator  = parms.iterator();
		// Displaying the values after sorting.
		while (iterator.hasNext()) {
			String parm = iterator.next();
			debugInfo += parm;
		}

		long t0 = System.currentTimeMillis();

		long tot = (t0 - attr.timeStart);

		debugInfo += "Time used in DB query: " + attr.timeQuery + " ms."  + BR;
		debugInfo += "Time used in DB count: " + attr.timeCounter + " ms."  + BR;
		debugInfo += "Time used in other logic: "
				+ (tot - attr.timeQuery - attr.timeCounter) + " ms."  + BR;
		debugInfo += "Time used total: " + (tot) + " ms."  + BR;
		
		if (attr.sessionDataSource!=null) {
			sessionDatasource = attr.sessionDataSource;
		}
		debugInfo += BOLD1 + "Data Source: " +  BOLD2 + sessionDatasource ;
		
		attr.setDebugInfo(debugInfo);		
	}


	/**
	 * This method call other local methods to send report to web broker.
	 * @throws IOException 
	 */
	protected void sendPage(HttpServletRequest request,
			HttpServletResponse response, List report, PageAttrRpt attr, Map<String, Object> pageDataMap) throws IOException {
		// One-page selection requests stop after the selections are sent; no formatter runs for
		// them.
		UtilRpt.setLoadIRT(request, attr, report, pageDataMap);
		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) {
			UtilRpt.sendSelections(request, response, attr);
			return;
		} 
		
		Visitor visitor = getVisitor(request);
		visitor.setUser(visitor.getLoginUser()==null?"":visitor.getLoginUser());
		attr.runCLass = this.getClass();
		
		// Graph objects are put into the page data only when the configuration enables graphs; the
		// graph URL values below are added in every case.
		if (_appConfig.withGraph == 1) {


			String imgDir = "temp";
			Hashtable imgProperties = new Hashtable();
			
			pageDataMap.put("mrc_img_dataset",
					new MrcImageDataset(servlet, request, imgProperties,
							_appConfig.graphProp, attr.getDebug(), imgDir));
			
			
			pageDataMap.put("req-key_library", _library);
			pageDataMap.put("req-key_appname", _appName);			
			
			
			MrcImages mrcimg = new MrcImages(servlet, request,
					imgProperties, _appConfig.graphProp, attr, imgDir);
			mrcimg.myimage2.pageDataMap = pageDataMap;

			pageDataMap.put("mrc_img_src",
					mrcimg);
			
			
		}

		GraphUrlString graphString = new GraphUrlString();
		
		String urlGraphDataset = graphString.createDataset(request);
		String urlGraphLevel = graphString.getLevel(request);
		String urlGraphImgName = graphString.getImgName(request);
		String urlDefaultImage = graphString.getDefaultImage(request);
		String runtimeType = graphString.getRuntimeType(request);
		
		pageDataMap.put("graphDataset", urlGraphDataset);
		pageDataMap.put("graphDefaultImage", urlDefaultImage);
		pageDataMap.put("runtimeType", runtimeType);
		
		
		
		pageDataMap.put("graphLevel", urlGraphLevel);
		pageDataMap.put("graphImgName", urlGraphImgName);		
		
		pageDataMap.put("reqMethod", request.getMethod());
		
		
		
		
		
		// The formatter is chosen from the page attributes, so `outfmt` and request type decide
		// the rendering.
		IFormat fmt = FormaterStore.formater(attr, pageDataMap, visitor);
		String pageString = "";

		try {
			pageString = fmt.format(report);

			 

			// remove empty HTML comments followed by a line feed
			pageString = pageString.replaceAll("<!--\\s*-->\\s*\n" , ""); 

			// separate tr .. for better read
			pageString = pageString.replaceAll("</tr>\\s*<tr>", "</tr> <tr>");

			// if it is expand all, set loaded=y and shown=y
			int expandAll = Util.getRequestParam(request, "mode_select", attr.appConfig.expandSubtotals);

			// Requests of type JSON-with-key never expand subtotals.
			if (attr.requestType == Constants.REQ_JSON_WITH_KEY) {
				expandAll = 0;
			}
			
			// not for reorder
			if ((expandAll == 1 || expandAll == 2) && (attr.reorder == null || !attr.reorder.equals("Y")) && (attr.outfmt !=Constants.OUTFMT_AJAX_DRILL)) {
				pageString = StringUtils.replace(pageString, "loaded=\"\"", "loaded=\"y\"");
				pageString = StringUtils.replace(pageString, "shown=\"\"", "shown=\"y\"");

				// for extra format listing
				// e.g.,<tr level='1' disp='D'
				// class='mrc-outline-multi1'
				// loaded='' shown=''
				// onclick="showHide(this)">

				pageString = StringUtils.replace(pageString, "loaded shown", "loaded=\"y\" shown=\"y\"");
				pageString = StringUtils.replace(pageString, "closed.gif", "open.gif");
			}
			// Mode 2 shows the last-level icon as open; every other mode shows it as closed.
			if (expandAll == 2 ) {
				pageString = StringUtils.replace(pageString, "lastgif.gif", "open.gif");				
			} else {
				pageString = StringUtils.replace(pageString, "lastgif.gif", "closed.gif");
			}
			if (attr.getDebug() == 3) {
        log.info(pageString);
			}

		} catch (FormatPageException e) {

				// A formatting failure answers with a 500 error; preview skeletons, whose name
				// starts with PREVIEW, are then also redirected to the preview error page.
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + e.getMessage());
				if (_skeleton.startsWith("PREVIEW")) {
					response.sendRedirect("/webapp/mrc/screens/preview_error.jsp?error_type=error");
				} 
				return;
		} 

		// Pages with an error are never emailed; they go through the normal send path, which is
		// also the only path followed by cleanup.
		if (attr.getEmail_send() == 1 && !attr.hasError) {

			UtilRpt.sendEmail(pageString, _appName, attr, request, response);

		} else {
			
			ServletContext context = getServletContext();
			UtilRpt.sendReport2(pageString, request, response, attr, context);

			// free used java heap
			cleanup(request, response);
		}
	}

	/**
	 * calculate total
	 * @param report contain detail information to be calculate
	 * @param level level for subtotal
	 * @param field total Field which contains result
	 */

	public void setCalcTotal(List report, int level, Object field) {

		// Walks sections from last to first, putting `field` into the subtotal at `level`. It
		// stops at the first section whose subtotal at that level has `dsp` 1, leaving that
		// section unchanged. Level 0 does nothing.
		if (level == 0)	return;

    
		for (int i = report.size() - 1; i >= 0; i--) { // for each
			// section
			TableSection section = (TableSection) report.get(i); // get
			// section
			FieldRow fld = (FieldRow) section.getSubtotalsc().get(level);
			if (fld.getDsp() == 1) {
				break;
			}

        section.replace(level, field);

		}
	}

	/**
	 * 
	 * utility method called be this class and call local method to re-sort
	 * report
	 * 
	 * @param report list for detail records
	 * @param attr page attribute object
	 * @return list
	 * @see sortReportList
	 */

	protected List sortReport(List report, PageAttrRpt attr) {

		// An empty report with no reorder request is returned unchanged. A non-zero expand mode
		// reverses the requested direction before sorting.
		if (report.size() == 0 && (attr.reorder == null || attr.reorder.trim().length() ==0)) {
			return report;
		}
		String sortCol = attr.getCur_sort_col();
		int colType = attr.getSort_type();

		int expandAll = attr.appConfig.expandSubtotals;
		if (expandAll != 0) {
			// reverse the sort direction
			colType = (colType == 1) ? 0 : 1;
		}

		// reorder row data list
		if (attr.getShowDetails() == 0) {
			List<TableSection> report1 = new ArrayList<TableSection>();
			List<TableSection> report2 = new ArrayList<TableSection>();
			List<FieldRow> tempTot = new ArrayList<FieldRow>();
			int lastLvl = attr.getHas_total();
			boolean hasOtherLevel = false;
			int n = report.size();
			for (int i = 0; i < n; i++) {
				TableSection section = (TableSection) report.get(i);

				List<FieldRow> subtot = section.getSubtotals();

				// loop subtotal levels
				TableSection secOrig = null, secExtr = null;
				for (int j = lastLvl - 1; j >= 0; j--) {
					FieldRow flast = subtot.get(j);
					// not extraction level

					if (flast.getDsp() == 0) {
						continue;
					}

					hasOtherLevel = true;
					// 1 extraction level with original level < lastLvl
					// use has_total for lowest level

					secOrig = new TableSection();
					secOrig.setDelailRows(section.getDelailRows()); // set
					// detail
					// rows
					tempTot = new ArrayList<FieldRow>();
					for (int k = 0; k < lastLvl; k++) {
						tempTot.add(UtilRpt.emptyField());
					}
					tempTot.add(section.getSubtotals().get(lastLvl));
					for (int k = lastLvl + 1; k < section.totalSize(); k++) {
						tempTot.add(UtilRpt.emptyField());
					}
					secOrig.setSubtotals(tempTot);
					secOrig.setLastDetailObj(section.getLastDetail());

					// extraction level section
					secExtr = new TableSection();
					secExtr.setDelailRows(section.getDelailRows());
					secExtr.setLevel(j);

					// get total fields from assigned loop number
					tempTot = new ArrayList<FieldRow>();
					for (int k = 0; k < lastLvl; k++) {
						tempTot.add(section.getSubtotals().get(k));
					}
					for (int k = lastLvl; k < section.totalSize(); k++) {
						tempTot.add(UtilRpt.emptyField());
					}
					secExtr.setSubtotals(tempTot);
					secExtr.setLastDetailObj(section.getLastDetail());

					break; // done with one section; get out from loop
				} // for

				if (secOrig != null) {

					report2.add(secOrig);

					sortReportList(report2, sortCol, colType, lastLvl, true);
					report2.add(secExtr);
					report1.addAll(report2);
					report2 = new ArrayList<TableSection>();

				} else {
					report2.add(section);
				}

			} // end sections loop

			// When no section had a displayed lower level, the whole accumulated list is sorted
			// once as a single level.
			if (!hasOtherLevel) {
				// for all-one level item
				sortReportList(report2, sortCol, colType, lastLvl, true);
				report1.addAll(report2);
			}
			return report1;

		}

		else if (attr.getHas_total() >= 1) {
			List report1 = new ArrayList();
			List details = new ArrayList();
			int n = report.size();
			for (int i = 0; i < n; i++) {
				TableSection section = (TableSection) report.get(i);

				details.addAll(section.getDelailRows());

				if (section.hasTotalForDsp()) {

					sortReportList(details, sortCol, colType, 0, false);

					// get all rows, re-created tableSection
					TableSection newsec = new TableSection();
					newsec.setDelailRows(details);
					newsec.setLastDetail(details);
					newsec.setSubtotals(section.getSubtotals());
					newsec.setSubtotalsc(section.getSubtotalsc());
					report1.add(newsec);
					details = new ArrayList();
				}
			}
			return report1;
		} else {

			// no subtotals
			List allDetails = new ArrayList();
			int n = report.size();
			for (int i = 0; i < n; i++) {
				TableSection section = (TableSection) report.get(i);
				allDetails.addAll(section.getDelailRows());
			}

			sortReportList(allDetails, sortCol, colType, 0, false);

			List report1 = new ArrayList();
			TableSection section = new TableSection();
			section.setDelailRows(allDetails);
			List lastTatol = new ArrayList();
			if (report.size() > 0) {
				lastTatol = ((TableSection) report.get(report.size() - 1))
						.getSubtotals();
			}
			section.setSubtotals(lastTatol);
			report1.add(section);
			return report1;
		}

	}

	/**
	 * The base version only logs a warning, so unless a subclass overrides it, `sortReport`
	 * regroups sections without reordering rows.
	 */
	public void sortReportList(List list, String sortCol, int colType,
			int lastLvl, boolean sortTotals) {
    log.warn("this method should be overriden in subclass!");
	}	


	protected List runCmdInit(String[] str, PageAttrRpt attr) {
		
		List records = runCmdInit(str, attr, null);
		
		
		return records;
	}
 	

	/**
	 * Runs a report outside a servlet. Arguments are output file, numeric output format, then
	 * runtime selection values. With fewer than two arguments the output is `test.html` in HTML
	 * format 0. `str[2]` sets runtime sequence 1, `str[3]` sequence 2, and so on; a non-numeric
	 * format throws `NumberFormatException`.
	 */
	protected List runCmdInit(String[] str, PageAttrRpt attr, List appFields) {
		runFromCommand = true;

		// On systems whose OS name contains "400", the working directory becomes the configuration
		// path used by `loadAppConfig`.
		if (System.getProperty("os.name").indexOf("400") >= 0) {
			realPath = new File("").getAbsolutePath();
      log.info("realPath of new File(\"\").getAbsolutePath();="
					+ realPath);

		}
		initialization();

    log.info( _library + "/" + _appName + " starts..." );
		
		List appfields = attr.appFields();
		if (appFields!=null) {
			appfields = appFields;
		}
	
		attr.runFromCommand = runFromCommand;
		attr.showDetail = _showDetailDft;
		// Unlike web requests, this assigns the default totals array itself, not a clone.
		attr.showTotal = _showTotalDft;
		attr.newPage = _newPage;
		attr.lib = _library;

		String path = new File("").getAbsolutePath();
		String pathj = path;
		int pos = path.indexOf("WEB-INF");
		// The application root is the working directory up to the separator before `WEB-INF`:
		// `/x/app/WEB-INF/classes` gives `/x/app`.
		if (pos > 0) {
			pathj = path.substring(0, pos - 1);
		}
		attr.realPath = pathj;
		
	
	  log.info( "Application location=" + path );

		attr.isReportPage = true;
		attr.dftSkeleton = _skeleton;
		attr.setXmlPage(_appName + ".xml");
		attr.appConfig = _appConfig;
		attr.setMessage("");

		attr.outfile = Util.mrcjavaLoc() + File.separator + "test.html";

		attr.outfmt = 0; // HTML format
		if (str.length > 1) {							
			attr.outfile = str[0]; // output file name
			attr.outfmt = Integer.parseInt(str[1]);

		}
		
		log.info("output file: " + attr.outfile);
		log.info("output format: " + attr.outfmt);
		if (str.length > 2) {
			// remaining arguments are runtime selection values
			for (int i = 2; i < str.length; i++) {
				int k = i - 1;
				RuntimeSequence.setValue(attr.getRuntimeSequences(),str[i], k);
			}
		}


		//This is for using runtime selection
		SqlStatement sqlstmt = getInitSql2(attr);

		// insert where clause into sql statement
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);		

		rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);

		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);		
		
		QueryObj queryobj = new QueryObj();
		runQuery(queryobj, sqlstmt, attr);

		List records = new ArrayList();
		records = queryobj.getListResult();

		


		// A query error takes precedence; an empty result gets the configured "record does not
		// exist" text.
		String runError = queryobj.getError();
		if (runError != null
				&& runError.trim().length() > 0) {
			attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
		} else if (records.size() == 0) {
			attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));
		}

		
		return records;
	}

	/**
	 * Points the configuration path at the class folder under the page's real path, e.g. `/x/app`
	 * becomes `/x/app/WEB-INF/classes`, then initialises as a command-line run.
	 */
	public void initForThread(PageAttrRpt attr) {
		runFromCommand = true;

		realPath = attr.realPath + sep + "WEB-INF" + sep + "classes";

		initialization();

	}
	
	/**
	 * Empty hook; `writeReport` calls it with a null request before formatting.
	 */
	public void	 setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request) {
		
		
	}

	/**
	 * Formats the report for command-line output with a visitor built from no request, then writes
	 * an audit entry before and after. PDF and Excel outputs are written to `outfile` and return
	 * early; everything else, including the message of a formatting error, goes through
	 * `UtilRpt.writeReport`.
	 */
	protected void writeReport(PageAttrRpt attr, Map dataMap, List report) {
		// write audit log
		logAppBatch("add", attr.getLoginUser(), getClass().getName());
		 
		Visitor visitor = new Visitor(null);
		visitor.setUser(visitor.getLoginUser()==null?"":visitor.getLoginUser());
		attr.runCLass = this.getClass();		

		IFormat fmt = FormaterStore.formater(attr, dataMap, visitor);
		String pageString = "";
		setSubtotalLevelsForMap(dataMap, null);
		
		try {
			pageString = fmt.format(report);
			pageString = Utils.cutSplash(pageString);
			
			PageSender sender = new PageSender();
			pageString = sender.importPageRuncmd(pageString);

			pageString = PageMakerUtil.insertCssForPDF(pageString, attr.realPath, attr.commConfig.getStylesheet());
			if (attr.outfmt == Constants.OUTFMT_PDF) {
				
				String str = pageString;
				
				
				// replace image src with the local file location

				String userdir = System.getProperty("user.dir");
				String sep = File.separator;

				String root = userdir.substring(0);
				int pos = userdir.indexOf("WEB-INF");
				if (pos > 0) {
					 root = userdir.substring(0, pos);					 
				}
				String imgLoc = root + "image";
      
				imgLoc = Util.replace(imgLoc,"\\","/");

        log.info( "user.dir=" + userdir + ", image_loc=" + imgLoc );				

				str = Util.replace(str, "/mrcjava/image", "file:/" + imgLoc);
						
				OpenHtmlToPdf xhtml2Pdf = new OpenHtmlToPdf(str, attr.appConfig.pdffooter);				

				
				OutputStream out = new FileOutputStream(attr.outfile);
				xhtml2Pdf.writePdf(out);
      log.info("Write pdf file: " + attr.outfile);
				return;
			} else if 	(attr.outfmt == Constants.OUTFMT_XLS) {
				 
					 
					XlsFormat xlsFormat  = new XlsFormat(attr); 								
	
			
					xlsFormat.writeExcel(pageString, attr.outfile);
								
					log.info("Write Excel file: " + attr.outfile);
	
				return;
			}

		} catch (FormatPageException e) {
			pageString = e.getMessage();
		} catch (XhtmlException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		UtilRpt.writeReport(pageString, attr);
		log.info( _library + "/" + _appName + " completed." );
		// remove audit log
		logAppBatch("remove", attr.getLoginUser(), getClass().getName());
		
	}



	/**
	 * Returns OK, or a message that blocks the app. A `mrc_security` request attribute or sign-on
	 * skipping allow immediately, and a result from the basic check is returned as-is. Without a
	 * custom security class everything is allowed. Otherwise a logged-in user is required and the
	 * class decides for run mode R; its answer, localised when not OK, is stored in the session.
	 */
	protected String appSec(HttpServletRequest req, String lib, String appName) {


		AppSecurity appsec = new AppSecurity();

		String mrcSecurity = (String)req.getAttribute("mrc_security");
		if (mrcSecurity!=null) return "OK";

		Visitor visitor = getVisitor(req);
		
		if (appsec.skipSingon(visitor, lib,appName)) {
			return "OK";
		}		
		
		String appSec = appsec.appSec(req, lib, appName);
		if (appSec != null)
			return appSec;


		AbstractAppSecurity secpgm = appsec.appSecPgm2(_library + ".MrcAppSecurity");
		if (secpgm == null)
			return "OK";

		String langRoot = Utils.langRoot(getServletContext());
		LocaleMsg localeMsg = new LocaleMsg(langRoot);
		String localeStr = Util.locale(req);
				

		String user = visitor.getLoginUser();
		if (user ==null || user.trim().length() == 0) {
			String msg0 = "Need user login to utilize application security." ;
			msg0 = localeMsg.appMsg(LocaleMsg.need_user_login_for_appsec, msg0, localeStr, Util.getRequestedLibrary(req));
			return msg0;
		}

		int dbtype = _appConfig.dbtype;
		String ds = _appConfig.datasourceType;

		int appSecType = _appConfig.commConfig.getApplication_security();
	 
		secpgm.setTable_format(_appConfig.tableNameFmt);
		secpgm.setApplication_security(appSecType);
		String msg = secpgm.allowApp(user, "R", _appNumber, dbtype, ds);
		
		if (msg != null && ! msg.equals("OK")) {
			String key = LocaleMsg.user_not_authorize_toapp + "[" + user +"]";
			msg = localeMsg.appMsg(key, msg, localeStr, Util.getRequestedLibrary(req));
		}
		HttpSession session = req.getSession();
		
		String sesKey = AppSecurity.SES_APP_SEC + "-" + lib + "-" + appName;
		session.setAttribute(sesKey, msg);
		
		return msg;

	}


	/**
	 * The report is kept in the session only with advanced sort on; one-page apps skip it for AJAX
	 * drill requests.
	 */
	protected void saveReportInSession(HttpServletRequest request,
			List report, PageAttrRpt attr) {
		HttpSession session = request.getSession();

		if (attr.getAdvancedSort() == 1 && session != null) {
			if (attr.appConfig.onePage != 1) {
				session.setAttribute(_sessionKeyForReport, report);

			} else if(attr.outfmt != Constants.OUTFMT_AJAX_DRILL){
				session.setAttribute(_sessionKeyForReport, report);

			}

		}

	}

	/**
	 * Fills the template data map with helpers, visitor, rights, client info and map scripts, and
	 * sets the remaining page attributes. For AJAX drill output, it reapplies the last reorder
	 * stored in the session by `getRequests` to the statement.
	 */
	protected void setVariables(HttpServletRequest request,
			HttpServletResponse response, Map<String, Object> dataMap,
			List<AppField> appfields, PageAttrRpt attr, SqlStatement sqlstmt) {
		
		dataMap.put("visitor", getVisitor(request));
		
		
		PageMakerUtil.setMapData(request, response, dataMap, getServletContext());

		Compare compare = new Compare(true);
		dataMap.put("compare", compare);

		SVG plot = new SVG(request);
		dataMap.put("SVG", plot);
		

		sqlstmt.setVisitor(getVisitor(request));
		sqlstmt.setQtype("R");
		dataMap.put("Dropdown", new Dropdown(request, response, attr.getRuntimeSequences()));
		
		// for DropDownSql
		setSystemValues2(request, appfields, sqlstmt);
		// System values must be set on the fields before the dropdown SQL helper receives the
		// statement.
		dataMap.put("DropDownSql", new DropDownSql(appfields, attr, sqlstmt,  _appConfig, _query, _library));

		if (_appConfig.skeleton_location == 1) {
			ServletContext context = getServletContext();
			String path = context.getRealPath("");
			String loc = path + sep + _library + sep;
			dataMap.put("htmlloc", loc); 
		}
		
		dataMap.put("Lookup",new JSONLookup(request, response, getServletContext()) );
		RuntimeParameters runtimeParameters = Utils.getRuntimeParameterMap(request);
		dataMap.put("custom", runtimeParameters);
		
		UserSessionPrivileges privileges =  Utils.getUserSessionPrivileges(request);
		privileges.setPrivilegeMap(_appName);
		dataMap.put("rights", privileges);
		
		String propertyRetrieval = _appConfig.globalPropertyRetrieval;
		Visitor visitor = getVisitor(request);
		
		GlobalParameters.loadGlobalParameters(propertyRetrieval, request, visitor);		
		
		String topBottom = "Top";
		if (attr.getSort_type() != 1) {
			topBottom = "Bottom";
		}
		
		// The Top/Bottom label is localised for every locale except `zh`.
		if (attr.localeMsg!=null && attr.getLocale()!=null &&  !attr.getLocale().equals("zh")) {
			topBottom = attr.localeMsg.appConst(topBottom, topBottom, attr.getLocale());				 		
		}

		dataMap.put("topBottom",topBottom ) ;
		attr.setShowExcelIcon(_appConfig.showDownloadExcelIcon);
		
		
 		
		attr.setAdditionalSelections(_appConfig.additionalSelections);
 		

		dataMap.put("page", attr); 		
		Utils.setHeaderMenu(_appConfig, _library, request, dataMap);
		// PDF output always drops the header menu that `setHeaderMenu` just added.
		if (attr.outfmt == Constants.OUTFMT_PDF) {
			dataMap.put("headerMenu","");
		}		
		
		if (request != null) {
			attr.reqSSID = request.getRequestedSessionId();
			attr.reqUserAgent = request.getHeader("User-Agent");
			attr.reqLang = request.getHeader("Accept-Language");
			// Each single-sign-on cookie present is appended as `;name=value`. With `LtpaToken` a
			// and `cp_us` c this gives `;LtpaToken=a;cp_us=c`.
			String cookieString = "";

			String ltpaToken = "LtpaToken";
			String token = Util.cookieValue2(request, ltpaToken);
			if (token!=null){
				cookieString += ";" + ltpaToken + "="  + token;
			}

			
			ltpaToken = "LtpaToken2";
			String token2 = Util.cookieValue2(request, ltpaToken);


			if (token2!=null){
				cookieString += ";" + ltpaToken + "="  + token2;
			}	
			
			ltpaToken = "cp_us";
			token2 = Util.cookieValue2(request, ltpaToken);
			if (token2!=null){
				cookieString += ";" + ltpaToken + "="  + token2;
			}			
			attr.ltpaTokenCookie = cookieString;
			
		}
		
		
		ClientInfo client = new ClientInfo();
		client.setContext(getServletContext()); // for finding right app.env
		client.setInfo(request, _appConfig.mobileConfig);
		dataMap.put("clientinfo", client);
		attr.client = client;
		
		setFieldsAttr(request, attr,  appfields);  

		// map scripts
		ServletContext context = getServletContext();
		String mrcjavaDir = context.getRealPath("");
				
		String scripts = MapUtil.jsFiles(_appConfig.mapProvider, mrcjavaDir, _appConfig.googleMapKey);
		dataMap.put("mapScripts", scripts);		
		
	
		dataMap.put("advancedSort-key-datamap", _appConfig.advancedSort);
 
		// only 1page and outfmt is 21: pick last reorder cmd
		if (attr.outfmt == Constants.OUTFMT_AJAX_DRILL) {

			HttpSession ses = request.getSession();
			String reorder = (String) ses.getAttribute(_library + "reorder");

			if (reorder != null && reorder.equals("Y")) {
				String sortCol = (String) ses.getAttribute(_library + "cur_sort_col")	;
				String sortTyp = (String) ses.getAttribute(_library + "sort_typ");

				ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(SqlBuilderFactory.instance(_appConfig.dbtype));

				rptSqlbuilder.changeForDrilldown(sqlstmt, attr, sortCol, sortTyp);
			}
		}
		attr.isSingle = 0;

		attr.setPageData(dataMap);
		dataMap.put("udspec", attr.getUserSpec());
		
		dataMap.put("udcolumnClasses", attr.getConditionalClasses());
		attr.setContextName(context.getContextPath());
		dataMap.put("reorderClass", "");
		// Column reordering, once the report has run, gets a cookie named library_app plus `s` and
		// the request cookies for restoring the order.
		if (attr.getReorderColumns() == 1 && attr.getRun() != 0) {
			dataMap.put("cookie_name", _library + "_" + _appName + "s");		  

			dataMap.put("cookies", request.getCookies() );
			dataMap.put("reorderClass", "reorder_column");
		}
		
	}

	/**
	 * Copies the configured date and timestamp patterns to every field. Locale and requested
	 * library are set only when the page has a non-blank locale.
	 */
	public void setFieldsAttr(HttpServletRequest request,  PageAttrRpt attr,  List appfields ) {
		
		int n = appfields.size();
		for (int i = 0; i < n; i++) {
			AppField fld = (AppField) appfields.get(i);
			fld.dBDatePattern = _appConfig.dBDatePattern ;
			fld.dBTimestampPattern = _appConfig.dBTimestampPattern ;
		}		
		
		String localeStr = attr.getLocale();
		
		if (localeStr == null || localeStr.trim().length() ==0) {
			return;
		}
		
		
		int n1 = appfields.size();
		for (int i = 0; i < n1; i++) {
			AppField fld = (AppField) appfields.get(i);
			fld.localeStr = localeStr;
			fld.setOrigLibrary(Util.getRequestedLibrary(request));
		}
		
	}
	
	/**
	 * Records are stored per library and app, e.g. `LIBAPPrecords`; nothing is stored when there
	 * is no request.
	 */
	protected void saveRecordsInSession(HttpServletRequest request,
			List records, PageAttrRpt attr) {

		String sesKey = _library + _appName + "records";
		
		if (request ==null) {
			return;
		}
		if (request.getSession() == null) {
			return;
		}

		request.getSession().setAttribute(sesKey, records);
	}

	/**
	 * Returns an empty list rather than null when nothing was saved for this app.
	 */
	protected List getRecordsInSession(HttpServletRequest request,
			PageAttrRpt attr) {
		String sesKey = _library + _appName + "records";

		List records = (List) request.getSession().getAttribute(sesKey);
		if (records == null) {
			records = new ArrayList();
		}
		return records;
	}
	
	/**
	 * Empty defaults passed to the licence check in `getRequestParmes`; subclasses may override
	 * them.
	 */
	protected String dbip () {
		return "";
	}
	protected String dbip2 () {
		return "";
	}
	
	/**
	 * Handles `runtimeFormat=excel` by URL-decoding the posted HTML and sending it as
	 * `LIB.APP.xlsx`. It returns `messageSent` when the workbook was sent, which ends
	 * `getRequests`; any other case returns an empty string and the report continues normally.
	 */
	protected String checkExcelRequest(HttpServletRequest request, HttpServletResponse response, PageAttrRpt attr) throws IOException {
		request.getQueryString();
		
		String runtimeFormat = Util.getRequestParam(request, "runtimeFormat", "");
		if (runtimeFormat!= null && runtimeFormat.equals("excel")) {
			String html = Util.getRequestParam(request, "runtimeHTML", "");
			String pageString = URLDecoder.decode(html,"UTF-8");
			
			XlsFormat xlsFormat  = new XlsFormat(attr); 
			response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
			response.setHeader("Content-Disposition", "attachment;filename=" + _library + "." + _appName + ".xlsx");
			String msg = xlsFormat.sendAsWorkbook(pageString, response);
			
			if (msg == null) return "messageSent";
	 	
			pageString = Utils.addHttpToImgSrc(request, pageString);
		
		}
		
		return "";
	}	
	
	/**
	 * Ranking defaults: clears every total above level 0, limits output to 10 records, sets run 1,
	 * and enables the total at the last key level. With two keys that is level 2. It then sorts by
	 * the first non-key field whose decimal setting is not two spaces.
	 */
	protected void setRankingReportDefaults(PageAttrRpt attr, List appfields) {

		for (int i = 1; i < attr.showTotal.length; i++) {
			attr.showTotal[i] = 0;
		}

		attr.setTop10(10);
		_appConfig.top_records = 10;
		attr.setRun(1);

		Iterator itr = appfields.iterator();
		String sortField = "";

		// total at the last key level
		List keys = AppField.keys(appfields);

		attr.showTotal[keys.size()] = 1;

		// sort by the first non-key field with decimals
		while (itr.hasNext()) {
			AppField fld = (AppField) itr.next();

			if (!fld.decimal.equals("  ") && fld.key == null) {
				sortField = fld.name;
				break;
			}

		}

		attr.setCur_sort_col(sortField);
		attr.setSort_column(sortField);
		attr.setSort_type(1);
	}
	

	// hook for subclasses to set system values
	protected void setSystemValues2(
			HttpServletRequest req, List<AppField> appfields,  SqlStatement sqlstmt) {		
	}	
	
 

	public void setServletContext (ServletContext  context) {
		this.context = context;
	}
	
	public ServletContext getServletContext () {
		return this.context;
	}
	
	/**
	 * Merges the user field specification with the model and sends both as JSON.
	 */
	public void sendDataModelResponse (HttpServletResponse response ,MobileModel mm) {
		
		HashMap<String, Object>  userFieldMap = UserSpecUtil.mergeUserModel(mm);

		sendModelResponse(response, mm, userFieldMap);
	}	
	
	/**
	 * Like `sendDataModelResponse`, but merges the interactive user specification.
	 */
	public void sendDataModelIRTResponse (HttpServletResponse response ,MobileModel mm) {
		
		HashMap<String, Object>  userFieldMap = UserSpecUtil.mergeInteractiveUserModel(mm);

		sendModelResponse(response, mm, userFieldMap);
	}
	
	/**
	 * Writes `{udfields, datamodel}` as JSON with content type `text/json`; write failures are
	 * only printed.
	 */
	public void sendModelResponse (HttpServletResponse response ,MobileModel mm, Map<String, Object> userFieldMap) {
		
		HashMap<String, Object> mymap = new HashMap<String, Object>();
		
		//#1 for user Spec
		mymap.put("udfields", userFieldMap);
		
		//#2 model data
		mymap.put("datamodel", mm);
		Gson gson = new Gson();
		String json = gson.toJson(mymap); 
		response.setContentType("text/json");
		try {
			PrintWriter writer = response.getWriter();
			writer.print(json);
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
	
	public String getUser(HttpServletRequest request) {
		
		Visitor visitor = getVisitor(request);
		
		return visitor.getLoginUser();
	}	
	
	 

	/**
	 * Builds the workflow JSON path from the class folder, with doubled separators collapsed, plus
	 * the visitor's library. The file name is the query type followed by the app number from
	 * `MUtil.make5digit`, then `s` and the workflow file name.
	 */
	protected String appJsonFile(HttpServletRequest request, String qtype) {	
		Visitor visitor = getVisitor(request);
		String mrcjavaCls = CheckEmbedded.appWebinfClassesFolder;
		String sepp = sep + sep; 
		if (mrcjavaCls.endsWith(sepp)) mrcjavaCls = StringUtils.replace(mrcjavaCls, sepp, sep);
		
		mrcjavaCls += sep + visitor.getLibrary();
		String appnump = qtype + MUtil.make5digit("" + _appNumber);
		return mrcjavaCls + sep + appnump + "s" +  WorkflowUtil.WORKFLOW_JSON_FILE;
	}
	
	/**
	 * Lets the period comparison helper add its data to the map before variables are set.
	 */
	protected void setVariablesBefore(HttpServletRequest request,
			HttpServletResponse response, Map<String, Object> dataMap,
			List<AppField> appfields, PageAttrRpt attr) {
		
		
		
		SqlPeriod.setCompare(request, dataMap, attr, appfields);
	}
	
	
	/**
	 * EQ, GE, GT, LE and LT take one value; `getRequests` uses this to keep only the first posted
	 * value for them.
	 */
	public boolean isSingleValueRel(String rls) {
		if (rls.equals("EQ") || rls.equals("GE") ||  rls.equals("GT") ||
				rls.equals("LE") || rls.equals("LT")	) {
			return true;
			}
		return false;
	}
	
}

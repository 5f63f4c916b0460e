/*
 * Base servlet for report applications. It loads each application's XML configuration and caches
 * it, turns request parameters into a PageAttrRpt, builds and runs the report SQL, and rearranges
 * the resulting TableSection lists for sorting. It then fills the template data map and writes the
 * formatted page to the browser, an email or a file. A web request usually goes through
 * getRequestParmes (license check, then getRequests), the SQL steps (getInitSql2 or
 * sqlFromSession, CheckSecureBy, runQuery), then setVariables and sendPage; doPost forwards to
 * doGet. runCmdInit and writeReport follow the same path without a browser, taking prompt values
 * from an argument array. Configuration, the dropdown cache and preview settings are instance or
 * static fields read by every request, and some request values are written back into the shared
 * AppConfigRpt.
 */
package com.jaldelor.report;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.jaldelor.analytic.ResGraph;
import com.jaldelor.appmodel.AppModel;
import com.jaldelor.appmodel.AppModelUtil;
import com.jaldelor.appmodel.CellFormat;
import com.jaldelor.appmodel.Chart;
import com.jaldelor.appmodel.ChartProperty;
import com.jaldelor.appmodel.ColorConditionUtil;
import com.jaldelor.appmodel.JField;
import com.jaldelor.appmodel.JKey;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.DbTypes;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.StringOneColMapper;
import com.jaldelor.ext.ExtRequestDataHolder;
import com.jaldelor.http.AbstractAppSecurity;
import com.jaldelor.http.AppSecurity;
import com.jaldelor.http.Constants;
import com.jaldelor.http.InputFieldEditor;
import com.jaldelor.http.LocaleMsg;
import com.jaldelor.http.MsgKey;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.http.security.ExternalCheck;
import com.jaldelor.http.security.ILogin;
import com.jaldelor.http.security.MrcLogin;
import com.jaldelor.language.TranslationStore;
import com.jaldelor.micro2.CalcV2;
import com.jaldelor.micro2.ChartRender;
import com.jaldelor.micro2.Collector;
import com.jaldelor.micro2.ColorCondition;
import com.jaldelor.micro2.Compare;
import com.jaldelor.micro2.Condition;
import com.jaldelor.micro2.DataImport;
import com.jaldelor.micro2.JSONLookup;
import com.jaldelor.micro2.LanguageTranslate;
import com.jaldelor.micro2.NoRepeat;
import com.jaldelor.micro2.SQLHelper;
import com.jaldelor.micro2.SVG;
import com.jaldelor.mnt.MntUtil;
import com.jaldelor.model.AbsPageAttr;
import com.jaldelor.model.AppConfig;
import com.jaldelor.model.AppConfigRpt;
import com.jaldelor.model.AppField;
import com.jaldelor.model.CommonConfig;
import com.jaldelor.model.ConfigCache;
import com.jaldelor.model.IPageAttr;
import com.jaldelor.model.MobileConfig;
import com.jaldelor.model.MobileModel;
import com.jaldelor.model.MrcDataSource;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.parms.GenerateHTML;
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
import com.jaldelor.workflow.ApplicationMetadata;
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
import java.io.StringWriter;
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
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import mrc.common.Platform;

import org.apache.calcite.schema.Schema;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;

/**
 * The ReportServlet is responsible for getting report request, typically from a browser and send back the results as a HTML page.
 */
public abstract class ReportServlet extends HttpServlet {
    private static final Logger log = LogManager.getLogger(ReportServlet.class);
    private static final long serialVersionUID = 1L;
    /**
     * Session attribute names under which getRequests keeps the last non-blank email_to and the
     * latest email_cc, so a later request with a blank address reuses the saved one.
     */
    public static final String SES_KEY_EMAILTO = "ses-key-email-to";
    public static final String SES_KEY_EMAILCC = "ses-key-email-cc";
    public static final int YES = 1;
    protected String _pageHead;
    protected String _pageFoot;
    protected String _pageStyle;
    /**
     * Configuration of this application, shared through ConfigCache with any instance that has the
     * same library and application name; requests rewrite parts of it (top_records, dbtype,
     * expandSubtotals, extSql, graph properties).
     */
    protected AppConfigRpt _appConfig;
    protected FormEditorRpt _formEditor;
    /**
     * Login checker used by getRequests; a non-null URL from it redirects the browser to sign in
     * and stops request parsing.
     */
    protected ILogin ilogin = new MrcLogin();
    protected String _library;
    protected String _tplDescr = null;
    /**
     * Application number passed to the security program in appSec and to the global cleanup.
     */
    protected int _appNumber;
    protected String _appName;
    protected String _skeleton;
    protected String _skeletonp;
    /**
     * Session and cache keys built in initialization by prefixing _library and _appName; see
     * initialization for the exact forms.
     */
    protected String _sessionKeyForStmt;
    protected String _sessionKeyForReport;
    protected String _sessionKeyForConfig;
    protected String _sessionKey1PageReportRecords;
    protected String _sessionKeyForDspSQL;
    /**
     * Query runner used by queryDB, runQuery and DropDownSql for both data queries and record
     * counts; this class only reads it.
     */
    protected DbQuery _query;
    /**
     * Default detail flag and per-level subtotal flags; getRequests copies them into the page
     * attributes for run modes 2 to 4. Index 0 of the totals array is the grand total (run mode 6
     * sets it) and indices 1 and up are the key levels.
     */
    protected int _showDetailDft;
    public int _showTotalDft[] = new int[100];
    /**
     * Page-break flag per level, handed to each request's attributes as the same array.
     */
    protected boolean _newPage[] = new boolean[100];
    private String sep = File.separator;
    /**
     * Set by runCmdInit and initForThread; it makes initialization load the configuration through
     * the command-line branch of loadAppConfig.
     */
    protected boolean runFromCommand;
    /**
     * Classes folder used in place of the working directory in command-line runs; runCmdInit sets
     * it on an OS whose name contains 400, and initForThread sets it from the page attributes.
     */
    private String realPath;
    /**
     * Datasource settings of this application, stored in cacheDatasc next to the cached
     * configuration.
     */
    protected MrcDataSource _mrcDatasource;
    /**
     * Preview flags and preview row cap read by runQuery; getRequests resets the painted flag and
     * the row cap on every request, the cap falling back to 100 when max_preview_rows is absent.
     */
    public boolean _isInterpretivePreview = false;
    public boolean _isPaintedPreview = false;
    public int _max_preview_rows = 1000;
    /**
     * Context injected through setServletContext for runs outside the container; the
     * getServletContext override returns it in place of the container's when set.
     */
    public ServletContext context;
    /**
     * Data cache created in initialization and attached to every request's attributes by
     * getRequests.
     */
    private DbDataCache dbDataCache;
    protected List<String> _fieldsUsedInAppcAndObject;
    /**
     * Dropdown option lists keyed by the dropdown SQL text; created on first use and filled only
     * when the common config's memory mode is on.
     */
    Hashtable<String, List<String>> _cacheDropdown;
    /**
     * Json marshaller gson used for serializing report records to json
     */
    Gson reportGson = new Gson();

    /**
     * This method is used to initialize only application specific attributes.
     *
     */
    protected abstract void initApplicationAttributes();

    /**
     * Sets UTF-8 as the request encoding when the client sent none, then handles the POST exactly
     * like a GET. setCharacterEncoding only affects parameters read after it, which is why it runs
     * before doGet touches the request.
     */
    public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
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
     * Called once by the container; CheckEmbedded is set up with the context before initialization
     * so anything initialization reads from it is already in place.
     */
    @Override
    public void init() {
        log.debug("initialize... ");
        ServletContext context = getServletContext();
        CheckEmbedded.setup(context);
        initialization();
    }

    /**
     * Datasource per configuration key, static so it outlives one servlet instance. It pairs with
     * ConfigCache: an instance that finds the configuration cached takes the matching datasource
     * from here instead of loading files.
     */
    private static Map<String, MrcDataSource> cacheDatasc = new Hashtable<>();

    /**
     * Sets up the application attributes, session keys and the configuration; the configuration is taken from the cache when
     * available.
     */
    protected void initialization() {
        // initApplicationAttributes must run before the lines below, since every name and key is
        // derived from the _library and _appName it sets. Example: library LIB1 and app R00010
        // give skeleton R00010.html, prompt skeleton R00010s.html, statement key LIB1R00010,
        // config key LIB1R00010attrmnt and report key REPORT-LIB1R00010.
        _formEditor = new FormEditorRpt(InputFieldEditor.instance());
        initApplicationAttributes();
        _skeletonp = _appName + "s.html";
        _skeleton = _appName + ".html";
        _sessionKeyForStmt = _library + _appName;
        _sessionKeyForConfig = _library + _appName + "attrmnt";
        _sessionKeyForReport = "REPORT-" + _library + _appName;
        _sessionKeyForDspSQL = "DSPSQL-" + _library + _appName;
        // The marker string sends loadAppConfig down its command-line branch; null makes it
        // resolve WEB-INF/classes from the servlet context.
        String path = runFromCommand ? "run-from-command" : null;
        // The first instance with this key loads the XML, publishes the configuration to
        // ConfigCache, stores its datasource and resets PageMaker; later instances reuse both
        // without reading files.
        AppConfigRpt _appConfigSave = ConfigCache.getCacheConfigRpt(_sessionKeyForConfig);
        if (_appConfigSave == null) {
            loadAppConfig(path, null);
            ConfigCache.setCacheConfigRpt(_sessionKeyForConfig, _appConfig);
            cacheDatasc.put(_sessionKeyForConfig, _mrcDatasource);
            PageMaker.reset();
        } else {
            _appConfig = _appConfigSave;
            _mrcDatasource = cacheDatasc.get(_sessionKeyForConfig);
        }
        // Runs after either branch, so the form editor always gets the messages of the
        // configuration now held in _appConfig.
        _formEditor.setMessages_mnt(_appConfig.messages_mnt);
        dbDataCache = new DbDataCache();
        log.debug("initialization of " + _appName + " completed.");
    }

    /**
     * Reloads the configuration from the design folder when running in preview mode
     *
     * @param attr
     * @param request
     */
    protected void checkReload(PageAttrRpt attr, HttpServletRequest request) {
        // Only preview requests (preview=1) reload. Passing the design folder as pathApp puts
        // loadAppConfig in design mode, where a load error keeps the previous configuration; the
        // reloaded one is not written to ConfigCache.
        if (attr.getPreview() == 1) {
            ServletContext context = getServletContext();
            String sep = File.separator;
            String path = context.getRealPath("/WEB-INF" + sep + "classes");
            String pathDesign = context.getRealPath("/editor" + sep + "design");
            loadAppConfig(path, pathDesign);
        }
    }

    /**
     * Load configuration parameters from xml file
     *
     * @param path
     * @param pathApp
     */
    protected void loadAppConfig(String path, String pathApp) {
        // The file name is the application name plus p.xml; in interpretive preview it comes from
        // the skeleton name up to its first dot, e.g. skeleton PREVIEW7.html gives PREVIEW7p.xml.
        String appConf = _appName + "p.xml";
        if (_isInterpretivePreview)
            appConf = _skeleton.substring(0, _skeleton.indexOf(".")) + "p.xml";
        log.debug("Load config file: " + appConf + ", path=" + path + ", pathApp=" + pathApp);
        String qtype = "R";
        // A non-null pathApp marks a design-folder load; errors are then swallowed and _appConfig
        // keeps its previous value.
        boolean isDesign = pathApp != null;
        AppConfigRpt appconf = null;
        // Command-line runs start from the working directory. When that path contains tomcat or
        // system32 past its first character, the application location from Util plus
        // WEB-INF/classes is used instead, and a non-null realPath overrides both.
        if (path != null && path.equals("run-from-command")) {
            path = new File("").getAbsolutePath();
            log.debug("path of new File(\"\").getAbsolutePath();=" + path);
            if (path.indexOf("tomcat") > 0) {
                path = Util.mrcjavaLoc() + sep + "WEB-INF" + sep + "classes";
            } else if (path.indexOf("system32") > 0) {
                path = Util.mrcjavaLoc() + sep + "WEB-INF" + sep + "classes";
            }
            path = (realPath != null) ? realPath : path;
            log.debug("run direct, path=" + path);
        } else if (path == null) {
            ServletContext context = getServletContext();
            path = context.getRealPath("/WEB-INF" + sep + "classes");
            // for native preview in thin client
            if (_isInterpretivePreview) {
                // Interpretive preview reads the classes folder of a sibling web application by
                // swapping the context folder name inside the real path.
                path = context.getRealPath("/WEB-INF" + sep + "classes").replace("mrcwebgui", "mrcjava");
            }
            log.debug("path=null, set it from context.getRealPath: " + path);
        }
        try {
            _mrcDatasource = MrcDataSource.getInstance(path, _library, _appName);
            appconf = (AppConfigRpt) AppConfig.instance(path, pathApp, _library, appConf, qtype);
        } catch (Exception e) {
            // Outside design mode a failure still leaves a configuration: an empty AppConfigRpt
            // carrying the exception message in errorMsg, so later code can show the error. If the
            // datasource lookup throws, AppConfig.instance is not reached and _mrcDatasource stays
            // as it was.
            if (!isDesign) {
                if (appconf == null)
                    appconf = new AppConfigRpt();
                appconf.errorMsg = e.getMessage();
                e.printStackTrace();
            }
        }
        // Only a non-null result replaces _appConfig, which is how a failed design-mode load
        // leaves the old configuration in place.
        if (appconf != null) {
            _appConfig = appconf;
        }
    }

    /**
     * By default, no more than max_web_records + 1 records are returned from database.
     *
     * @param queryobj
     * @param sql
     * @param attr
     */
    protected void runQuery(QueryObj queryobj, SqlStatement sql, PageAttrRpt attr) {
        // Fetch limit is one row more than max_web_records in normal runs, so the extra row
        // reveals that the limit was passed. Example with max_web_records 500: normal 501; preview
        // with max_preview_rows 100 gives min(100, 500) = 100; a prompt page raises it to 19999;
        // outfmt 21 gets 250.
        attr.setFirstResult(1);
        int maxRecords = 100;
        if (_isInterpretivePreview || _isPaintedPreview) {
            maxRecords = Math.min(_max_preview_rows, _appConfig.max_web_records);
        } else {
            maxRecords = _appConfig.max_web_records + 1;
        }
        // if prompt page, set max_rows if not already set above max_web_records
        if (attr.ispromptPage && _appConfig.max_web_records < 19999)
            maxRecords = 19999;
        // outfmt 21 only gets half of the configured rows
        if (attr.outfmt == 21)
            maxRecords = _appConfig.max_web_records / 2;

        // A global limit below the app limit wins: global_max_rows 300 with max_web_records 500
        // gives a fetch of 301, again one past the limit. -1 means no global limit.
        int globalMaxRecords = checkGlobalMaxRecords();
        if (globalMaxRecords != -1 && _appConfig.max_web_records > globalMaxRecords)
            maxRecords = globalMaxRecords + 1;

        attr.setMax_rows(maxRecords);

        // log application usage

        HashMap<String, String> infoMap = new HashMap<String, String>();
        // Start and end monitor entries share one random id so the end record can be paired with
        // its start.
        infoMap.put("mode", "add");
        infoMap.put("user", attr.getLoginUser());
        infoMap.put("action", "start");
        infoMap.put("query", sql.completeStmt(0));
        infoMap.put("outfmt", Integer.toString(attr.outfmt));
        infoMap.put("url", attr.getQueryString());

        String uniqueId = UUID.randomUUID().toString();
        logAppMonitor(infoMap, uniqueId);

        queryDB(queryobj, sql, attr, null);

        // count the total rows for outfmt 21
        if (attr.outfmt == 21) {
            // outfmt 21 always runs the count statement built by counterSql from the executed SQL
            // and stores it as total_rows, separate from the overflow check below.
            String countSql = SqlBuilderFactory.instance(_appConfig.dbtype).counterSql(queryobj.getSql());
            int count = _query.recordCount(queryobj, countSql);
            attr.setTotal_rows(count);
        }

        int recordCount = queryobj.getListResult().size();

        // log application usage end
        infoMap.put("action", "end");
        infoMap.put("count", Integer.toString(recordCount));
        logAppMonitor(infoMap, uniqueId);

        // Overflow: more rows came back than allowed. A count query then measures the full result,
        // the message reports it and the fetched rows are cleared, so the page shows the message
        // instead of a cut list. Example: limit 500, 501 rows fetched, count 12000 gives "12000
        // records satisfy selection criteria..." and an empty list. Prompt pages and previews skip
        // this branch.
        boolean globalMaxRecordsExceeded = (globalMaxRecords != -1 && recordCount > globalMaxRecords) ? true : false;

        if ((recordCount > _appConfig.max_web_records || globalMaxRecordsExceeded) && !attr.ispromptPage && !_isInterpretivePreview
                && !_isPaintedPreview) {
            long t0 = System.currentTimeMillis();
            String countSql = SqlBuilderFactory.instance(DbQuery.getDatasourceType(_appConfig, attr)).counterSql(queryobj.getSql());
            int count = _query.recordCount(queryobj, countSql);
            attr.timeCounter = System.currentTimeMillis() - t0;
            attr.setTotal_rows(count);
            String msg = count + " records satisfy selection criteria. This web report is configured to only show "
                    + _appConfig.max_web_records + " records.";

            if (globalMaxRecordsExceeded) {
                msg = count + " records satisfy selection criteria. Reports cannot return more than the " + globalMaxRecords
                        + " record system limit set by your administrator.";
            }
            // Translation is tried only when getRequests has attached a LocaleMsg.
            if (attr.localeMsg != null)
                msg = TranslationStore.translateTextSearch(msg, attr.getLocale(), attr.getOrigLibrary());
            queryobj.setError(msg);
            queryobj.getListResult().clear();
            log.info("runquery() - total records: " + count);
        } else {
            // An empty result becomes a message only when a locale of at least two characters is
            // set; msgContent lets a configured message replace the default text.
            if (recordCount == 0 && attr.getLocale()!=null && attr.getLocale().trim().length() > 1) {
                String msg = msgContent("record-does-not-exist",null);
                if(attr.localeMsg != null) msg = TranslationStore.translateTextSearch(msg, attr.getLocale(),attr.getOrigLibrary());
                queryobj.setError(msg);
            }
        }
    }

    /**
     * Run SQL statement
     *
     * @param queryobj
     * @param sql
     * @param attr
     * @param columnMapper
     */
    protected void queryDB(QueryObj queryobj, SqlStatement sql, PageAttrRpt attr, RowMapper columnMapper) {
        // The shared SqlStatement is rewritten in place before it runs: table qualification by
        // library list (skipped for web-service queries), procedure-name qualification, and '#'
        // handling when the configured platform is PostgreSQL. Each rewrite uses a fresh builder
        // for the request's datasource type.
        int dbtype = DbQuery.getDatasourceType(_appConfig, attr);
        if (_appConfig.tableNameFmt != 0 && attr.webserviceEndpointKey == null) {
            SqlBuilder sqlbuilder = SqlBuilderFactory.instance(dbtype);
            sqlbuilder.clientSql(new ChangeForLIBL(attr, _appConfig.tableNameFmt, sql));
        }
        if (_appConfig.procNameFmt != 0) {
            SqlBuilder sqlbuilder = SqlBuilderFactory.instance(dbtype);
            ChangeForLIBL cl = new ChangeForLIBL(attr, _appConfig.procNameFmt, sql);
            cl.setDoProcnameFmt(true);
            sqlbuilder.clientSql(cl);
        }
        // dbtype 8 needs the '#' handling in the statement
        if (_appConfig.dbtype == Platform.POSTGRESQL) {
            SqlBuilder sqlbuilder = SqlBuilderFactory.instance(dbtype);
            sqlbuilder.clientSql(new ChangeForPound(attr, sql));
        }

        // Substitution, session-library and upper-casing passes run after the rewrites and before
        // the statement is handed to the query object.
        Utils.checkForSubstitutions(sql, attr);
        Utils.checkSessionLib(sql, attr.sessionLib, _library);
        Utils.checkSqlUpper(sql, _appConfig.caseSensitiveI);

        // The paging window comes from attr; runQuery and setDropdown set first result and max
        // rows just before calling here.
        queryobj.setFirstResult(attr.getFirstResult());
        queryobj.setMaxRows(attr.getMax_rows());
        // A session datasource on attr overrides the configured one for this query.
        String sessionDatasource = _appConfig.datasourceType;
        if (attr.sessionDataSource != null)
            sessionDatasource = attr.sessionDataSource;

        queryobj.setWithSQLClause(attr.getWithSQLClause());
        queryobj.setDatasourceType(sessionDatasource);
        queryobj.setDbtype(dbtype);
        queryobj.setSql(sql);
        queryobj.commConfig = _appConfig.commConfig;
        queryobj.setUse_bind_variable(_appConfig.use_bind_variable);
        // Elapsed query time goes to attr.timeQuery, which setDebugData reports.
        long t0 = System.currentTimeMillis();
        _query.doListResult(queryobj, columnMapper);
        attr.timeQuery = System.currentTimeMillis() - t0;
    }

    /**
     * This method will set to highlight the fields or dropdowns with values in prompting screen Two javascript function should be in
     * skeleton page: changeSelected, setDropV
     *
     * @param appfields
     * @param attr
     */
    protected void setSelectedForAdvSearch(List appfields, PageAttrRpt attr) {
        // Builds one JavaScript string of calls for the prompt page. Example: field CUST with
        // value 100, relation EQ and userDef D gives changeSelected('CUST', 'EQ');setDropV('CUST',
        // '100');. Relations IN and NN are marked even with a blank value; dropdown values are set
        // only for userDef A, D or V. Names and values are escaped for JavaScript string literals.
        String selected = "";
        for (int i = 0; i < appfields.size(); i++) {
            AppField fld = (AppField) appfields.get(i);
            if (fld.val_ != null) {
                String fv = fld.val_.trim();
                if (fv.length() > 0 || fld.rls_.equals("IN") || fld.rls_.equals("NN")) {
                    selected += "changeSelected('" + StringEscapeUtils.escapeJavaScript(fld.name) + "', '"
                            + StringEscapeUtils.escapeJavaScript(fld.rls_) + "');";
                }
                String ud = fld.userDef == null ? "" : fld.userDef;
                if (fv.length() > 0 && (ud.equals("A") || ud.equals("D") || ud.equals("V"))) {
                    selected += "setDropV('" + StringEscapeUtils.escapeJavaScript(fld.name) + "', '"
                            + StringEscapeUtils.escapeJavaScript(fv) + "');";
                }
            }
        }
        attr.setAdvSearchSeleled(selected);
    }

    /**
     * Builds the javascript that marks the current sort columns
     *
     * @param appfields
     * @param attr
     */
    protected void setGreyNames(List appfields, PageAttrRpt attr) {
        // The emitted sort type is the opposite of the current one (0 becomes 1, anything else 0).
        // Example: cur_sort_col AMT with sort type 1 gives var greynames=new Array("s0AMT")
        // followed by the sort image call. Without a current sort column every key field is
        // listed, s0 for DESC keys and s1 otherwise, comma separated.
        String grey = "var greynames=new Array(";
        String sortCol = attr.getCur_sort_col();
        if (sortCol != null && sortCol.trim().length() > 0) {
            int sortTyp = attr.getSort_type();
            sortTyp = sortTyp == 0 ? 1 : 0;
            grey += "\"s" + sortTyp + StringEscapeUtils.escapeJavaScript(sortCol) + "\"";
        } else {
            String comma = "";
            for (int i = 0; i < appfields.size(); i++) {
                AppField fld = (AppField) appfields.get(i);
                if (fld.key != null) {
                    int sortTyp = fld.key.getAscDesc().equals("DESC") ? 0 : 1;
                    grey += comma + "\"s" + sortTyp + StringEscapeUtils.escapeJavaScript(fld.name) + "\"";
                    comma = ",";
                }
            }
        }
        // Two variants of the same array: greyNames2 calls setSortImage2 with the form name
        // FORM_<appName>, greyNames calls setSortImage with the array only.
        String grey2 = grey + "); setSortImage2(greynames,'FORM_" + _appName + "');";
        attr.setGreyNames2(grey2);
        grey += "); \n setSortImage(greynames);";
        attr.setGreyNames(grey);
    }

    /**
     * Builds the initial SQL statement of the report
     *
     * @param attr
     * @return
     */
    protected SqlStatement getInitSql(IPageAttr attr) {
        // Builds from all files (primaryFileOnly false) with the builder for the request's
        // datasource type. whereOrig keeps the where clause as first built, before later steps
        // change where; the external SQL, its variables and the work library come from the
        // configuration.
        boolean primaryFileOnly = false;
        SqlStatement sqlstmt = SqlBuilderFactory.instance(DbQuery.getDatasourceType(_appConfig, attr)).querySql(attr, primaryFileOnly);
        sqlstmt.whereOrig = sqlstmt.where;
        sqlstmt.extSql = _appConfig.sqlStmt.extSql;
        sqlstmt.extSqlVars = _appConfig.sqlStmt.extSqlVars;
        sqlstmt.workLibrary = _library;
        return sqlstmt;
    }

    /**
     * Builds the initial SQL statement of the report with the report SQL builder
     *
     * @param attr
     * @return
     */
    protected SqlStatement getInitSql2(AbsPageAttr attr) {
        // Same steps as getInitSql, but the builder is wrapped in ReportSqlBulder and the
        // datasource type is looked up with an extra 0 argument; sqlFromSession, setDropdown and
        // runCmdInit use this variant.
        boolean primaryFileOnly = false;
        ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(
                SqlBuilderFactory.instance(DbQuery.getDatasourceType(_appConfig, attr, 0)));
        SqlStatement sqlstmt = rptSqlbuilder.querySql(attr, primaryFileOnly);
        sqlstmt.whereOrig = sqlstmt.where;
        sqlstmt.extSql = _appConfig.sqlStmt.extSql;
        sqlstmt.extSqlVars = _appConfig.sqlStmt.extSqlVars;
        sqlstmt.workLibrary = _library;
        return sqlstmt;
    }

    /**
     * Adds the "*sec" field conditions and the secure-by condition to the where clause.
     *
     * @param sql
     */
    protected void CheckSecureBy(HttpServletRequest req, SqlStatement sql, PageAttrRpt attr) {
        // The application's workflow metadata is attached to the statement when WorkflowUtil finds
        // it for the JSON file.
        String appJsonFile = appJsonFile();
        ApplicationMetadata appMeta = WorkflowUtil.appMeta(appJsonFile);
        if (appMeta != null)
            sql.setAppMetaInJson(appMeta);
        List<AppField> appfields = attr.getAppfields();
        int dbtype = DbQuery.getDatasourceType(_appConfig, attr);
        // Dynamic security: a field whose description contains *sec, in any case, is filtered by
        // the user property named after the marker. Example: description "Region *secREGION" reads
        // property REGION for the current user and adds its value as a condition on that field.
        // The offset is found in the lower-cased text but the name is cut from the original, so
        // its case is kept.
        for (AppField fld : appfields) {
            // dynamic security
            if (fld.desc.toLowerCase().contains("*sec")) {
                int nameIdx = fld.desc.toLowerCase().indexOf("*sec") + 4;
                String property = fld.desc.substring(nameIdx);
                String value = MntUtil.getUserProperty(req, property, _appName, getVisitor(req));
                SqlBuilderFactory.instance(dbtype).changeForSecureBy(fld, sql, value, _appConfig.caseSensitive);
            }
        }
        // end dynamic security
        if (_appConfig.secureby == Constants.SECURE_BY_NONE)
            return;
        // Reached only when secure-by is not none: the first app field, the primary file, is
        // restricted to the session id, or to the login user when securing by user.
        String id = getVisitor(req).getSessionID();
        if (_appConfig.secureby == Constants.SECURE_BY_USER) // user
            id = getVisitor(req).getLoginUser();

        // First field is primary file
        AppField appfld = attr.appFields().get(0);

        sql.setQtype("R");
        SqlBuilderFactory.instance(dbtype).changeForSecureBy(appfld, sql, id, _appConfig.caseSensitive);
    }

    /**
     * Get the sql from session attribute
     *
     * @param req
     * @return
     */
    protected SqlStatement sqlFromSession(HttpServletRequest req, PageAttrRpt attr) {
        // The statement is built once per session and stored under library plus app name, so later
        // requests get the same object along with any changes earlier requests made to it.
        SqlStatement sql = (SqlStatement) req.getSession().getAttribute(_sessionKeyForStmt);
        if (sql == null) {
            sql = getInitSql2(attr);
            req.getSession().setAttribute(_sessionKeyForStmt, sql);
        }
        return sql;
    }

    /**
     * Get request parameter to attributes in attr
     *
     * @param req
     * @param res
     * @param attr
     * @return If a String is returned, it is an error message, and should be shown directly, otherwise, null is returned
     */
    protected String getRequestParmes(HttpServletRequest req, HttpServletResponse res, PageAttrRpt attr) {
        // License check first; its message, if any, is returned and request parsing is skipped.
        // The values of dbip and dbip2, empty strings unless a subclass overrides them, go to the
        // check.
        ServletContext context = getServletContext();
        String msg = Utils.checkLic(req, res, context, dbip(), dbip2());
        if (msg != null)
            return msg;
        msg = getRequests(req, res, attr);
        return msg;
    }

    /**
     * This method will get all request parameters for exec page
     *
     * @param req
     * @param res
     * @param attr
     * @return If a String is returned, it is an error message, and should be shown directly, otherwise, null is returned
     */
    protected String getRequests(HttpServletRequest req, HttpServletResponse res, PageAttrRpt attr) {
        // init: 1 resets translations and runtime properties, 2 reloads config
        attr.init = Util.getRequestParam(req, "init", 0);
        // Return convention: null means the page should be built; an empty string means the
        // response is already written; "redirected" means a redirect or the container page was
        // sent; any other string is an error or a full HTML page, such as the help listing, to
        // show as is.
        Util.setRequestedLibrary(req, attr, _library);
        ExtRequestDataHolder.setContext(req, res, _appConfig.datasourceType, getServletContext(),_library);

        // init=1 clears translations and re-reads runtime properties, then continues with the
        // request.
        if (attr.init == 1) {
            TranslationStore.resetStore();
            AppRuntimeProperties.refresh(CheckEmbedded.mPowerLoc);
        }

        // init=2 reloads the XML, republishes it to ConfigCache for all instances, answers with a
        // plain text note and stops.
        if (attr.init == 2) {
            PageMaker.reset();
            TranslationStore.resetStore();
            loadAppConfig(null, null);
            ConfigCache.setCacheConfigRpt(_sessionKeyForConfig, _appConfig);
            String msg = _appName + ": Reloaded app config by init=2";
            log.debug(msg);
            Util.sendStringToHttpRequester(res, msg, true);
            return "";
        }
        Util.setDefaultlocale(req, _appConfig.defaultLanguage);

        // The parameter listing is offered only outside production, and only when there is no
        // common config or it leaves debug or help enabled.
        int help = Util.getRequestParam(req, "help", 0);

        if (help != 0 && (attr.commConfig == null || attr.commConfig.getDisableDebug() == CommonConfig.DISABLE_DEBUG_NO
                || attr.commConfig.getDisableHelp() == CommonConfig.DISABLE_HELP_NO) && !AppRuntimeProperties.isProduction()) {
            Map<String, Object> dMap = new HashMap<String, Object>();
            dMap.put("page", attr);
            dMap.put("headerMenu", "");
            GenerateHTML parmListing = new GenerateHTML(req, res, getServletContext(), _tplDescr, attr.appFields(),
                    attr.getRuntimeSequences(), this.getClass(), dMap, _showTotalDft);
            return parmListing.getHTML();
        }

        /**
         * support a map=n, which displays only the map from the specified floating-field position
         **/
        int mapId = Util.getRequestParam(req, "map", 0);
        // The map template is written directly, and the empty string tells the caller the response
        // is complete.
        if (mapId != 0) {
            String mapContents = Utils.getGeoMapTemplate(context, mapId, attr.getAppModel(), _appConfig.googleMapKey);
            Util.sendStringToHttpRequester(res, mapContents, true);
            return "";
        }

        // single page app - see if needs to load the container now
        int singlePageApps = _appConfig.commConfig.getEnableSinglePageApps();
        // A request that is not itself a single-page-app request gets the container page and
        // processing stops.
        if (!SinglePageUtil.isSpaAppRequest(req, singlePageApps)) {
            SinglePageUtil.serveSinglePageContainer(req, res, _library, getServletContext());
            // we aborted, so return something to tell servlet to bail out
            return "redirected";
        }

        /* excel request */
        try {
            // checkExcelRequest returns "messageSent" once it has streamed a workbook, and that
            // string is passed up so the caller stops. I/O errors are printed and the request
            // carries on.
            String msg1 = checkExcelRequest(req, res, attr);
            if (!msg1.equals(""))
                return msg1;
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // sender=1 marks a request from a cascading dropdown
        String cascadeDDReq = Util.getRequestParam(req, "sender", "");
        // Reset before checking so the flag reflects only this request.
        attr.setCascadeDD(false);
        if (cascadeDDReq.equals("1")) {
            attr.setCascadeDD(true);
        }

        // Stores the web root in a static on Utils and binds the session visitor to this
        // application before the external and login checks use it.
        String rootpath = getServletContext().getRealPath("/");
        Utils.defaultAppRoot = rootpath;
        Visitor visitor = getVisitor(req);
        visitor.setLibrary(_library);
        visitor.setAppName(_appName);
        visitor.setContextRealPath(_appConfig.contextRealPath);

        attr.setLibrary(_library);
        attr.setApp(_appName);
        String sessionDatasource = Utils.getSessionString(req, "sessionDatasource", null);

        // A custom external check can stop the request; its message is returned for display.
        String custMsg = ExternalCheck.check(visitor, req, res);
        if (custMsg != null) {
            return custMsg;
        }
        attr.set_appName(_appName);
        attr.commConfig = _appConfig.commConfig;

        if (_appConfig.graphProp != null) {
            attr.setGraphDescSep(_appConfig.graphProp.getProperty("descSep"));
            attr.setGraphGroupSep(_appConfig.graphProp.getProperty("groupSep"));
        }

        // set attributes in attr from request -- Begin
        attr.dbDataCache = dbDataCache;

        // save the querystring for sending to javascript
        attr.setQueryString(req.getQueryString());

        // DRILLLEVEL defaults to 99 when absent.
        attr.pivotDrillLevel = Util.getRequestParam(req, "DRILLLEVEL", 99);

        attr.setShowHighestLevelOnly(Util.getRequestParamBool(req, "onelevelonly", "1"));

        String url = "" + req.getRequestURL();
        String qs = "" + req.getQueryString();

        log.info("URL=" + Util.scrubForLogging(url) + ",  qs=" + Util.scrubForLogging(qs));

        _isPaintedPreview = false;
        if (Util.getRequestParamBool(req, "is_painted_preview", "y")) {
            _isPaintedPreview = true;
        }
        _max_preview_rows = Util.getRequestParam(req, "max_preview_rows", 100);

        visitor.setDatasourceType(_appConfig.datasourceType);
        String reqParamDatasource = Util.getRequestParam(req, "mrcds", "");

        // Dynamic datasources, unless this app is an interface: with a session datasource and the
        // app not excluded, that datasource sets the visitor's database type and datasource;
        // otherwise the visitor takes the configured datasource's type and no session datasource.
        if (_mrcDatasource.isDynamicDatasource() && !Util.isInterface(_library, _appName)) {
            if (sessionDatasource != null && !_mrcDatasource.isAppExcluded()) {
                attr.sessionDataSource = sessionDatasource;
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

        // mrcds on the request selects the datasource only when runtime properties allow a runtime
        // datasource parameter.
        if (!reqParamDatasource.isEmpty() && AppRuntimeProperties.allowRuntimeDatasourceParameter())
            attr.sessionDataSource = reqParamDatasource;

        /** for temp library **/
        attr.sessionLib = visitor.getSessionLib();
        attr.setWorkLib(attr.sessionLib, _library);

        // A session datasource held by the visitor wins over both, and also overwrites dbtype in
        // the shared configuration.
        String vsesDs = visitor.getSessionDs();
        if (vsesDs != null && vsesDs.trim().length() > 0) {
            attr.sessionDataSource = vsesDs;
            _appConfig.dbtype = visitor.getDbtype();
        }

        // for maps - set the google map key
        attr.setGoogleMapKey(_appConfig.googleMapKey);
        attr.setRequestUrl(req.getRequestURL().toString());
        attr.setRemoveQuotesSql(_appConfig.removeQuotesSql);
        String localeStr = Util.locale(req);

        attr.requestType = Util.getRequestParam(req, "reqtype", 0);

        // A login URL means the user is not signed in: library and mobile config are stored in the
        // session, the browser is redirected, and parsing stops.
        String loginUrl = ilogin.checkLogin(req, visitor);
        if (loginUrl != null) {
            // prompt user to login
            try {
                // saves internal session variables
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

        // If login return null, saved login name
        String loginUser = getVisitor(req).getLoginUser();
        attr.setLoginUser(loginUser);

        // Session datasource is read again after the login check and applied the same way as
        // above, visitor datasource last.
        sessionDatasource = Utils.getSessionString(req, "sessionDatasource", null);

        if (sessionDatasource != null && _mrcDatasource.isDynamicDatasource() && !_mrcDatasource.isAppExcluded())
            attr.sessionDataSource = sessionDatasource;

        vsesDs = visitor.getSessionDs();
        if (vsesDs != null && vsesDs.trim().length() > 0) {
            attr.sessionDataSource = vsesDs;
            _appConfig.dbtype = visitor.getDbtype();
        }
        visitor.setDatasourceType(_appConfig.datasourceType);

        // dynamic datasource without a session datasource goes to the entry url
        if (_mrcDatasource.isDynamicDatasource() && !_mrcDatasource.isAppExcluded() && !_mrcDatasource.getEntry_url().isEmpty()
                && sessionDatasource == null) {
            // With a dynamic datasource, a non-empty entry URL and no session datasource chosen,
            // the browser is sent to the entry URL and parsing stops.
            try {
                res.sendRedirect(_mrcDatasource.getEntry_url());
            } catch (IOException e) {
                e.printStackTrace();
            }
            return "redirected";
        }

        // Client info, locale messages and global variables are attached here;
        // getDataModelSQLQueries then stores the data model's WITH clause on attr for queryDB.
        ClientInfo client = new ClientInfo();
        client.setContext(getServletContext());
        client.setInfo(req, _appConfig.mobileConfig);
        attr.client = client;
        String langRoot = Utils.langRoot(getServletContext());
        attr.localeMsg = new LocaleMsg(langRoot);
        attr.setLocale(localeStr);
        // load the global variables
        GlobalVariables globalVariables = new GlobalVariables(req, getServletContext(), res, _library, _appName);
        globalVariables.loadGlobalVariables();
        getDataModelSQLQueries(attr, req, res, attr.getAppModel());
        attr.setMessage("");

        attr.securityUser = Util.getRequestParam(req, "secuser", "");
        attr.setSlnk(Util.getRequestParam(req, "slnk", 0));
        attr.setFilename(Util.getRequestParam(req, "filename", ""));
        attr.init = Util.getRequestParam(req, "init", 0);
        if (attr.init == 2) {
            PageMaker.reset();
            loadAppConfig(null, null);
            return "";
        }

        attr.setPreview(Util.getRequestParam(req, "preview", 0));
        attr.setReportType(Util.getRequestParam(req, "reportType", 0));
        attr.setHideHeaderFooter(Util.getRequestParam(req, "hide_header_footer", _appConfig.hideHeaderFooter));
        attr.setShowExpandSubtotals(Util.getRequestParam(req, "display_subtotal_options", _appConfig.displaySubtotalOptions));
        attr.setShowReorderSubtotals(Util.getRequestParam(req, "display_reorder_subtotals", _appConfig.displayReorderSubtotals));

        attr.setCompareOn(Util.getRequestParam(req, "compareOn", ""));
        attr.setSaveAs(_appConfig.nonHtmlSaveAs);
        // disableFixedHeader=1 turns fixed headers off; otherwise the configured setting drives
        // both the flag and the CSS.
        int disableFixedHeader = Util.getRequestParam(req, "disableFixedHeader", 0);
        int dofixedTableHeader = disableFixedHeader == 1 ? 0 : _appConfig.fixedTableHeader;
        attr.setFixed(dofixedTableHeader);
        attr.setFixedCSS(dofixedTableHeader);

        // A request debug level of 0 falls back to the configured level, so the configuration can
        // switch debugging on but a request cannot switch it off.
        int debug = Util.getRequestParam(req, "debug", 0);
        if (debug == 0 && _appConfig.debug > 0)
            debug = _appConfig.debug;
        attr.setDebug(debug);
        attr.setAdvancedSort(_appConfig.advancedSort);
        attr.setAdvancedOptions(_appConfig.advancedOptions);
        attr.setCaseSensitive(_appConfig.caseSensitive);
        attr.setAjaxForm(Util.getRequestParam(req, "ajax_form", _appConfig.ajaxForm));
        attr.setReorderColumns(_appConfig.reorderColumns);
        attr.setEnableChart(_appConfig.enableChart);
        String isPivotAjax = Util.getRequestParam(req, "pivot", "");

        // Run mode decides detail and total flags. App type 15 maps run 2 to 20. Request types 23
        // to 32 are exempt from the two fallbacks to prompting below. Runs 2 to 4 copy the
        // defaults, the totals as a clone so this request's changes stay out of them; run 5 and
        // above hides details and switches on level-1 totals; run 6 also adds the grand total at
        // index 0.
        attr.setRun(Util.getRequestParam(req, "run", 0));
        if (_appConfig.app_type == 15 && attr.getRun() == 2)
            attr.setRun(20);
        // app type 8 goes back to prompting unless it is a pivot ajax request
        if (_appConfig.app_type == 8 && (!isPivotAjax.equals("y")) && (attr.requestType <= 22 || attr.requestType > 32)) {
            attr.setRun(0);
        }
        // run 2 on a one page app goes back to prompting
        else if (attr.getRun() == 2 && _appConfig.onePage == 1 && (attr.requestType <= 22 || attr.requestType > 32)) {
            attr.setRun(0);
        } else if (attr.getRun() >= 2 && attr.getRun() < 5) {
            attr.showDetail = _showDetailDft;
            attr.showTotal = _showTotalDft.clone();
        } else if (attr.getRun() > 4) {
            attr.showDetail = 0;
            attr.showTotal[1] = 1;
        }
        if (attr.getRun() == 6) {
            // Run mode 6 should output grand total.
            attr.showTotal[0] = 1;
        }
        attr.newPage = _newPage;
        // 1 or 0
        int udview = Util.getRequestParam(req, "use_udview", _appConfig.enableUdViews);
        String user = visitor.getLoginUser();
        if (user == null || user.trim().equals(""))
            udview = 0;
        attr.setUse_udview("" + udview);

        attr.setPageName(Util.getRequestParam(req, "pageName", ""));
        // outfmt starts at the configured format and the request may override it.
        int dftfmt = attr.outfmt = _appConfig.outfmt;
        attr.outfmt = Util.getRequestParam(req, "outfmt", dftfmt);
        String pdfPageNameSuffix = _appConfig.pdfPageNameSuffix;
        String defaultPageNameSuffix = _appConfig.defaultReportPageSuffix;
        // Report page precedence: rptPage from the request, then appName plus the default suffix
        // when configured, then appName plus the PDF suffix for outfmt 11; each later rule
        // overwrites the earlier one.
        String rptPageParm = Util.getRequestParam(req, "rptPage", "");
        if (!StringUtils.isBlank(rptPageParm))
            attr.setRptPage(rptPageParm);
        if (!StringUtils.isBlank(defaultPageNameSuffix))
            attr.setRptPage(_appName + defaultPageNameSuffix);
        if (!StringUtils.isBlank(pdfPageNameSuffix) && (attr.outfmt == 11))
            attr.setRptPage(_appName + pdfPageNameSuffix);
        String xmlp = Util.getRequestParam(req, "xmlPage", null);
        attr.setXmlPage(xmlp != null && xmlp.trim().length() != 0 ? xmlp : _appName + ".xml");
        // request params for the selections are R001..R0nn
        // where nnn is the prompt sequence number
        String paramDateFormat = Util.getRequestParam(req, "dateformat", null);
        // Index 0 of the runtime sequences is skipped, so prompt numbering starts at R001. Names
        // are R00 plus i up to 9 and R0 plus i above, e.g. 5 gives R005 and 12 gives R012.
        int n = attr.getRuntimeSequences().size();
        for (int i = 1; i < n; i++) {

            // get the name and value(s) from the request
            RuntimeSequence rseq = attr.getRuntimeSequences().get(i);

            // for RT the relation can be passed as rls_Rnnn
            String rname = (i > 9) ? ("R0" + i) : ("R00" + i);
            // For relation RT the request may choose the actual relation in rls_Rnnn; the stored
            // value is cleared before the new values are read.
            if (rseq.rel_ != null && rseq.rel_.equals("RT")) {
                String relnm = "rls_" + rname;
                String rel = Util.getRequestParam(req, relnm, null);
                if (rel != null) {
                    rseq.rel_ = rel;
                    rseq.val_ = "";
                }
            }
            // handle Multi select dates
            AppField fld = AppField.appFieldFromList(rseq.getFldname(), attr.getAppfields());

            // Request values win; the sequence's processed default is used when the parameter is
            // absent.
            String[] defaultValue = rseq.processDefaultValue(fld);
            String[] rval = Util.getRequestParams(req, rname, defaultValue);

            // Relations listed in SqlUtil.rlsList take no user value: the first value is forced to
            // none, creating a one-element array when nothing was sent.
            if (SqlUtil.rlsList.contains(rseq.rel_)) {
                if (rval == null)
                    rval = new String[1];

                rval[0] = "none";
            }

            // No value and no default: the sequence keeps what it already had.
            if (rval == null)
                continue;

            // When the request states a date format, values are converted for the field; true date
            // fields also record the field's date format on the sequence.
            if (paramDateFormat != null && attr.getAppfields() != null)
                rval = Utils.checkDateSelectionFormat(paramDateFormat, rval, fld);
            if (fld.isTrueDate()) {
                rseq.setDateFormat(fld.datefmt);
            }
            rseq.run = attr.getRun();

            // Value assembly. One value, or a single-value relation (EQ, GE, GT, LE, LT): val_ is
            // the first value. LS and NS: all values joined, each followed by a space, e.g. [A, B]
            // gives "A B ". Otherwise the first two values form a range, e.g. [1, 10] gives "1 10"
            // and 10 is also stored as the second value.
            String rval0 = rval[0];
            rseq.setValue(rval0); // set the first value

            // single values and single value relations |EQ|GE|GT|LE|LT|
            if (rval.length == 1 || (rseq.rel_ != null && isSingleValueRel(rseq.rel_))) {
                rseq.val_ = rval0;
            }

            // LS List Single now does multi select
            // NS List Single Not
            else if (rseq.rel_ != null && (rseq.rel_.equals("LS") || rseq.rel_.equals("NS"))) {

                rseq.val_ = "";
                for (int j = 0; j < rval.length; j++) {
                    rseq.val_ += rval[j] + " ";
                }
                rseq.setValue(rseq.val_);

            }

            // two values, e.g. a range
            else {

                String rval1 = rval[1];
                rseq.val_ = rval0 + " " + rval1;
                rseq.setValue2(rval1);
            }
        }

        // On a one page app in prompt mode, take field values passed by name
        if (_appConfig.onePage == 1 && attr.getRun() == 0 && attr.requestType != 21) {
            // One-page apps on their prompt screen may also pass values by field name, e.g.
            // CUSTNO=100 instead of R00n; request types 21 skip this, and fields without a
            // matching runtime sequence are ignored.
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

        // number of rows if known from a previous record count
        attr.setTotal_rows(Util.getRequestParam(req, "total_rows", 0));

        // sort_typ and sort_typ_subtotal fall back to sort_type and sort_type_subtotal, then to 1.
        attr.setSort_column(Util.getRequestParam(req, "sort_col", ""));
        attr.setSort_type(Util.getRequestParam(req, "sort_typ", Util.getRequestParam(req, "sort_type", 1)));
        attr.setSort_type_subtotal(Util.getRequestParam(req, "sort_typ_subtotal", Util.getRequestParam(req, "sort_type_subtotal", 1)));
        attr.setCur_sort_col(Util.getRequestParam(req, "cur_sort_col", ""));
        // The subtotal column that needs to be sorted
        attr.setCur_sort_col_subtotal(Util.getRequestParam(req, "cur_sort_col_subtotal", ""));
        attr.reorder = Util.getRequestParam(req, "reorder", "");
        attr.isimport = Util.getRequestParam(req, "isimport", "");
        // top10 overrides top_records in the shared configuration; without it the saved value is
        // restored, so an override lasts only for its own request.
        attr.setTop10(Util.getRequestParam(req, "top10", 0));
        if (attr.getTop10() > 0) {
            _appConfig.top_records = attr.getTop10();
        } else {
            _appConfig.top_records = _appConfig.top_recordsSav;
        }
        // Ranking apps (type 15) in run 20 get fixed defaults; setRankingReportDefaults then sets
        // run back to 1.
        if (attr.getRun() == 20 && _appConfig.app_type == 15) {
            this.setRankingReportDefaults(attr, attr.appFields());
        }
        int refreshRate = Util.getRequestParam(req, "auto_refresh", _appConfig.commConfig.getAutoRefresh());
        attr.setAutoRefresh(refreshRate);

        // Report-designer apps answer statically for static=1, a non-empty mrc_sec_val, an import,
        // or any output format other than 0 and 21.
        int staticRequest = Util.getRequestParam(req, "static", 0);

        // a security value passed in the request
        boolean hasSecVal = !Util.getRequestParam(req, "mrc_sec_val","").isEmpty();

        // certain cases require a static server response
        if (_appConfig.isReportDesigner == 1 && (staticRequest == 1 || hasSecVal || !attr.isimport.isEmpty()
                || (attr.outfmt != 0 && attr.outfmt != 21)))
            attr.staticRequest = true;

        // Sort state is saved per library in the session for full requests, not for outfmt 21 or
        // request type 21; setVariables reads it back for outfmt 21 drill-down requests.
        if (attr.outfmt != 21 && attr.requestType != 21) {
            HttpSession ses = req.getSession();
            ses.setAttribute(_library + "reorder", attr.reorder);
            ses.setAttribute(_library + "cur_sort_col", attr.getCur_sort_col());
            ses.setAttribute(_library + "sort_typ", "" + attr.getSort_type());

        }

        attr.delimiter = Util.getRequestParam(req, "delimiter", "");
        // imgDrill used to indicate the level where is clicked
        String imgDrill = Util.getRequestParam(req, "imgdrill", "n");
        Util.getRequestParam(req, "isinit", "0");
        attr.imgDrill = imgDrill;

        // has_total defaults to the lowest totalled level; only with reorder=Y may the request
        // override it.
        attr.setHas_total(attr.lowestTotLevel());
        // has_total can also be set below if reorder is Y
        attr.setShowDetails(attr.showDetail);
        if (attr.reorder.equals("Y")) {
            int ifNotPassedUseThisDft = attr.lowestTotLevel();
            attr.setHas_total(Util.getRequestParam(req, "has_total", ifNotPassedUseThisDft));
        }
        attr.setEmail_send(Util.getRequestParam(req, "email_send", 0));
        if (attr.getEmail_send() == 0) {
            attr.setEmail_send_checked("");
        } else {
            attr.setEmail_send_checked("checked");
        }

        // prevent blank email addresses from overwriting valid session values
        String emailto = Util.getRequestParam(req, "email_to", "");
        if (emailto.trim().length() == 0) {
            emailto = (String) req.getSession().getAttribute(SES_KEY_EMAILTO);
            emailto = emailto == null ? "" : emailto;
        }
        // email_cc is stored as sent, even when blank.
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

        // Privileges are resolved for this application before the page is built.
        UserSessionPrivileges privileges = Utils.getUserSessionPrivileges(req);
        privileges.setPrivilegeMap(_appName);
        attr.setPrivileges(privileges);

        if (_appConfig.samePagePrompt == 1)
            attr.dftSkeleton = _skeleton;
        attr.appConfig = _appConfig;
        attr.httpRequest = req;
        // set attributes in attr from request -- End

        attr.appConfig.expandSubtotals = attr.appConfig.expandSubtotalsConfigSave;

        // end user can override the configured subtotal display
        int modeSelect = Util.getRequestParam(req, "mode_select", 99);
        if (modeSelect != 99)
            attr.appConfig.expandSubtotals = modeSelect;
        // mode_select=0 clears every subtotal level from 1 up and then switches level 1 back on;
        // index 0, the grand total, keeps its value.
        if (modeSelect == 0) {
            for (int i = 1; i < attr.showTotal.length; i++) {
                attr.showTotal[i] = 0;
            }
            attr.showTotal[1] = 1;
        }
        // set IRTS
        UtilRpt.setLoadIRT2(req, attr, attr.getAppfields());

        // Last step: one-page drill settings, which only act for outfmt 21.
        getRequests1Page(req, res, attr);
        return null;
    }

    /**
     * Handle request for OnePage; only acts when outfmt is 21, always returns null
     *
     * @param req
     * @param res
     * @param attr
     * @return
     */
    protected String getRequests1Page(HttpServletRequest req, HttpServletResponse res, PageAttrRpt attr) {
        // Graph position and onepage_data are read on every request; the rest applies to outfmt 21
        // only.
        attr.graphTop = Util.getRequestParam(req, "graphtop", null);
        attr.graphLeft = Util.getRequestParam(req, "graphleft", null);
        attr.onepage_data = Util.getRequestParam(req, "onepage_data", 0);
        if (attr.outfmt != 21)
            return null;
        // level is zero-based in the request: level 0 switches on level-1 totals, and a level past
        // the number of key fields shows details. Example with 3 keys: level=1 sets showTotal[2];
        // level=3 gives 4 > 3, so details are shown.
        int reqLevel = Util.getRequestParam(req, "level", 0);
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
     * Create a visitor for current session.
     *
     * @param req
     * @return
     */
    public Visitor getVisitor(HttpServletRequest req) {
        // One visitor per session per library, stored under <library>ses-key-visitor, so
        // applications of the same library share it. Without a request a new visitor is built each
        // call and nothing is stored; getSession() creates a session when none exists.
        HttpSession ses = null;
        if (req != null) {
            ses = req.getSession();
        }
        if (req != null && ses != null) {
            String sesKeyVisitor = _library + "ses-key-visitor";
            Visitor visitor = (Visitor) ses.getAttribute(sesKeyVisitor);

            if (visitor != null) {
                return visitor;
            }
            visitor = new Visitor(req);
            visitor.setLibrary(_library);
            visitor.setAppName(_appName);
            // The procedure name format is set only when the visitor is first created.
            visitor.setProcNameFmt(_appConfig.procNameFmt);

            ses.setAttribute(sesKeyVisitor, visitor);
            return visitor;
        }

        Visitor visitor = new Visitor(req);
        visitor.setLibrary(_library);
        visitor.setAppName(_appName);
        return visitor;
    }

    /**
     * Set dropdown for parameters in dropdownList
     *
     * @param appfields
     * @param attr
     */
    protected void setDropdowns(List appfields, PageAttrRpt attr) {
        // Overload without a statement, so no extra where clause is merged into the dropdown
        // queries.
        setDropdowns(appfields, attr, null);
    }

    /**
     * Set dropdown for parameters in dropdownList
     *
     * @param appfields
     * @param attr
     */
    protected void setDropdowns(List appfields, PageAttrRpt attr, SqlStatement sqlstmt) {
        // Every field gets a dropdownList, an empty string when it has no dropdown; only non-empty
        // lists and their JavaScript options are pushed into the runtime sequences.
        int n = appfields.size();
        for (int i = 0; i < n; i++) {
            AppField fld = (AppField) appfields.get(i);
            fld.dropdownList = setDropdown(fld.name, appfields, attr, sqlstmt);
            if (fld.dropdownList.trim().length() > 0) {
                RuntimeSequence.setDropdowns(attr.getRuntimeSequences(), fld.dropdownList, fld.name);
                RuntimeSequence.setOptions(attr.getRuntimeSequences(), fld.optionsInJS, fld.name);
            }
        }
    }

    /**
     * Set dropdown for field
     *
     * @param name
     *            -- the field name for which dropdown is set
     * @param fields
     *            -- all fields in the application
     * @param attr
     *            -- attributes used for executing sql
     * @param sqlstmt
     *            -- If not null, its where clause is added to the dropdown query
     * @return
     */
    protected String setDropdown(String name, List fields, PageAttrRpt attr, SqlStatement sqlstmt) {
        // A field gets a query-backed list when its userDef is A, D or B, when it is K on request
        // type 21, or when it is a selection field on request type 21; every other field returns
        // an empty string.
        String dropdown = "";

        AppField fld = AppField.appFieldFromList(name, fields);
        String ud = fld.userDef == null ? "" : fld.userDef;

        boolean includeKList = false;
        if (ud.equals("K") && attr.requestType == 21)
            includeKList = true;

        boolean createListFor1PageSmart = false;
        if (attr.requestType == 21) {
            boolean isSelection = RuntimeSequence.fieldIsSelection(attr.getRuntimeSequences(), name);
            if (isSelection)
                createListFor1PageSmart = true;
        }
        if (!(ud.equals("A") || ud.equals("D") || ud.equals("B") || includeKList || createListFor1PageSmart)) {
            return dropdown;
        }

        // The dropdown query borrows attr's paging: rows start at 1 and are capped at
        // dropdown_rows, and the previous max rows is put back after the database query.
        QueryObj queryobj = new QueryObj();
        attr.setFirstResult(1);
        int maxrowSave = attr.getMax_rows();
        attr.setMax_rows(_appConfig.dropdown_rows);

        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
        // The dropdown SQL starts from the report SQL, is cut to the one column by
        // OneColumnDropdown, then gets the current prompt conditions.
        SqlStatement sql0 = getInitSql2(attr);
        sql0 = sqlbuilder.clientSql(new OneColumnDropdown(fields, sql0, name, ud));
        ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
        sql0.isForDropdown = true;
        List<AppField> appfields = attr.appFields();
        setSystemValues2(attr.httpRequest, appfields, sqlstmt);
        rptSqlbuilder.changeForPrompt(appfields, sql0, attr);

        // merge the where clause of the passed statement
        if (sqlstmt != null && !(sqlstmt.where.equals(""))) {
            // Example: dropdown where "WHERE B = 2" and passed "WHERE A = 1" give "WHERE B = 2 AND
            // ( A = 1)". An empty dropdown where takes the passed clause as it is.
            if (sql0.where.equals("")) {
                sql0.where = sqlstmt.where;
            } else {
                String addWhere = sqlstmt.where.replaceFirst("WHERE", " AND (");
                addWhere = addWhere + ")";
                sql0.where = sql0.where + addWhere;
            }
        }

        // extSql is cleared so the dropdown runs on the built statement alone.
        sql0.extSql = null;

        List<String> list = null;
        // The statement text is the cache key; in memory mode identical dropdown SQL is queried
        // once per servlet instance.
        String sqlKey = sql0.completeStmt(10);
        if (attr.commConfig.getMemoryMode() == CommonConfig.MEMORY_MODE_YES) {
            if (_cacheDropdown == null)
                _cacheDropdown = new Hashtable<String, List<String>>();
            list = _cacheDropdown.get(sqlKey);
        }
        if (list == null) {
            queryDB(queryobj, sql0, attr, new StringOneColMapper());
            attr.setMax_rows(maxrowSave);
            list = queryobj.getListResult();
            if (list != null && attr.commConfig.getMemoryMode() == CommonConfig.MEMORY_MODE_YES)
                _cacheDropdown.put(sqlKey, list);
        }

        StringBuffer sb = new StringBuffer();
        StringBuffer sb2 = new StringBuffer();
        String comma = "";
        if (list != null && list.size() > 0) {
            Iterator iter = list.iterator();
            while (iter.hasNext()) {
                String v = (String) iter.next();
                if (v == null || v.trim().length() == 0)
                    continue;
                // Option values are trimmed, with spaces replaced by _%_ and double quotes by
                // &quot;, e.g. NEW YORK becomes NEW_%_YORK; the shown text is the trimmed value
                // HTML-encoded. Blank values are skipped.
                String oval = v.trim();
                oval = oval.replaceAll(" ", "_%_");
                oval = oval.replaceAll("\"", "&quot;");
                String text = TranslationStore.translateText(v.trim(), attr.getLocale(), attr.getOrigLibrary());
                text = Util.encodeForHtml(v.trim());

                sb.append("<option value=\"" + oval + "\">" + text + "</option>\n");
                String jsVal = oval.replaceAll("\"", "%22");
                sb2.append(comma + "\"" + jsVal + "\"");
                comma = ",";

            }
        }

        // Changing a B dropdown resubmits the form as a prompt (run=0) with sender=1, which
        // getRequests reads as a cascading dropdown request; one-page apps get no onchange.
        String onChange = "";

        // we don't need a cascading
        // dropdown in onePage mode

        if (ud.equals("B"))
            onChange = " onchange=\"this.form.run.value=0;this.form.sender.value=1;this.form.submit();\" ";

        if (attr.appConfig.onePage == 1)
            onChange = "";

        dropdown = sb.toString();
        // RXXX and multiple_text stay in the markup as placeholders; optionsInJS holds the same
        // values as a JavaScript array literal prefixed RXXX:.
        dropdown = "\n<select " + onChange + " class=\"mrcselect\" id=\"RXXX\" name=\"RXXX\"multiple_text>\n"
                + "<option value=\"\"></option>\n" + dropdown + "\n</select>";
        fld.optionsInJS = "RXXX:[" + sb2 + "]";
        return dropdown;

    }

    /**
     * This method will write or remove the application access log entry
     *
     * @param user
     * @param actionMode
     */
    protected void logApp(String addRemove, String user, String actionMode) {
        // Entries are keyed by library, application, user and the current thread id, so the add
        // and remove calls for one request must come from the same thread.
        long threadId = Thread.currentThread().getId();
        String mpowerRoot = Utils.mpowerRoot(getServletContext());
        AppLogger pp = new AppLogger(mpowerRoot, _appConfig.datasourceType, _appConfig.dbtype);

        if (addRemove.equals("add")) {
            pp.writeLog(_library, _appName, user, threadId, actionMode);
        } else if (addRemove.equals("remove")) {
            pp.removeLog(_library, _appName, user, threadId, actionMode);
        }
    }

    protected void logAppMonitor(HashMap<String, String> map, String id) {
        // Without a usable servlet context, e.g. outside the container, nothing is logged. Mode
        // add writes a monitor entry under the given id; mode remove deletes by library, app and
        // map with thread id 0.
        ServletContext context = null;
        try {
            context = getServletContext();
        } catch (Exception e) {
            log.info("Unable to get servlet context for logging");
            return;
        }
        String mpowerRoot = Utils.mpowerRoot(context);
        AppLogger pp = new AppLogger(mpowerRoot, _appConfig.datasourceType, _appConfig.dbtype);

        String addRemove = map.get("mode");
        if (addRemove.equals("add")) {
            pp.writeMonitorLog(_library, _appName, id, _tplDescr, map);
        } else if (addRemove.equals("remove")) {
            pp.removeMonitorLog(_library, _appName, 0L, map);
        }
    }

    /**
     * Batch form of logApp for command-line runs: it finds the install root from the working
     * directory, sets up runtime properties when no user is given, and logs only when
     * log_app_access is true.
     */
    protected void logAppBatch(String addRemove, String user, String clsname) {
        long threadId = Thread.currentThread().getId();

        String path = new File("").getAbsolutePath();

        String mpowerRoot = path;
        // The root is the path up to and including the separator after the marker folder; pos + 9
        // covers the leading separator, the seven-character folder name and the trailing
        // separator.
        String mp = sep + "m-power" + sep;
        int pos = path.indexOf(mp);
        if (pos > 0)
            mpowerRoot = path.substring(0, pos + 9);

        log.debug("mpowerRoot==" + mpowerRoot);
        if (user == null) {
            user = "BatchJob";
            AppRuntimeProperties.setup(mpowerRoot);
        }
        String logapp = AppRuntimeProperties.getProperty("log_app_access");
        if (logapp == null)
            return;
        // Any value other than true, ignoring case, disables logging.
        if (logapp != null && (!logapp.toLowerCase().equals("true")))
            return;
        AppLogger pp = new AppLogger(mpowerRoot, _appConfig.datasourceType, _appConfig.dbtype);
        String lib = "";
        String app = "";
        // clsname is split at its first dot into library and application, e.g. LIB1.R00010 gives
        // LIB1 and R00010.
        pos = clsname.indexOf(".");
        lib = clsname.substring(0, pos);
        app = clsname.substring(pos + 1);
        if (addRemove.equals("add")) {
            pp.writeLog(lib, app, user, threadId, "");
        } else if (addRemove.equals("remove")) {
            pp.removeLog(lib, app, user, threadId, "");
        }
    }

    protected void getDataModelSQLQueries(PageAttrRpt attr, HttpServletRequest request, HttpServletResponse response, AppModel model) {

        List<RuntimeSequence> sequences = attr.getRuntimeSequences();
        for (RuntimeSequence sequence : sequences) {
        }
        // The data model's SQL becomes the WITH clause that queryDB passes to the query object.
        String withSQL = Util.getDataModelSQLQueries(request, response, model);
        attr.setWithSQLClause(withSQL);
    }

    /**
     * This method will clean up global variables and then clear session variables
     *
     * @param req
     */
    protected void cleanup(HttpServletRequest req, HttpServletResponse res) {
        // Passes report type R, library, configuration, app name and number to the global cleanup
        // along with the session visitor.
        GlobalCleanup.cleanup(req, getVisitor(req), "R", _library, _appConfig, _appName, _appNumber);
    }

    /**
     * Set debug info for helping debugging
     */
    protected void setDebugData(String sqlstmt, PageAttrRpt attr, HttpServletRequest req) {
        Enumeration<String> names = req.getParameterNames();
        List<String> parms = new ArrayList<String>();
        String sessionDatasource = _appConfig.datasourceType;
        String BR = "<br />";
        String EM1 = "<em>";
        String EM2 = "</em>";
        String SPAN1 = "<span>";
        String SPAN2 = "</span>";
        String BOLD1 = "<strong>";
        String BOLD2 = "</strong>";

        String debugInfo = EM1 + "Debug information:" + EM2 + BR;
        // Nothing is added unless debug is on and the common config does not disable it; outfmt 21
        // gets only the encoded SQL. Otherwise the request parameters follow, HTML-encoded and
        // sorted case-insensitively without debug itself, then timings and the datasource.
        if (attr.getDebug() == 0)
            return;
        if (attr.commConfig != null && attr.commConfig.getDisableDebug() == CommonConfig.DISABLE_DEBUG_YES)
            return;
        debugInfo += (Util.encodeForHtml(sqlstmt) + BR);
        if (attr.outfmt == 21) {
            attr.setDebugInfo(debugInfo);
            return;
        }
        debugInfo += (EM1 + "Request parameters:" + EM2 + BR);

        while (names.hasMoreElements()) {
            String name = names.nextElement();
            if (name.equals("debug"))
                continue;
            String value = Util.getRequestParam(req, name, null);
            parms.add(SPAN1 + Util.encodeForHtml(name) + "=" + Util.encodeForHtml(value) + SPAN2 + BR);
        }

        Collections.sort(parms, String.CASE_INSENSITIVE_ORDER);
        Iterator<String> iterator = parms.iterator();
        while (iterator.hasNext()) {
            String parm = iterator.next();
            debugInfo += parm;
        }
        // Time in other logic is total minus query and count time. Example: started 1200 ms ago
        // with 700 ms query and 100 ms count gives 400 ms.
        long t0 = System.currentTimeMillis();
        long tot = t0 - attr.timeStart;
        debugInfo += ("Time used in DB query: " + attr.timeQuery + " ms." + BR);
        debugInfo += ("Time used in DB count: " + attr.timeCounter + " ms." + BR);
        debugInfo += ("Time used in other logic: " + (tot - attr.timeQuery - attr.timeCounter) + " ms." + BR);
        debugInfo += ("Time used total: " + tot + " ms." + BR);
        if (attr.sessionDataSource != null)
            sessionDatasource = attr.sessionDataSource;
        debugInfo += (BOLD1 + "Data Source: " + BOLD2 + sessionDatasource);
        attr.setDebugInfo(debugInfo);
    }

    /**
     * Send formated page to browser
     *
     * @param request
     * @param response
     * @param report
     * @param attr
     * @param pageDataMap
     * @throws ServletException
     * @throws IOException
     */
    protected void sendPage(HttpServletRequest request, HttpServletResponse response, List report, PageAttrRpt attr,
            Map<String, Object> pageDataMap) throws ServletException, IOException {

        // Request type 21 sends only the selections back; every other request is formatted and
        // then sent or emailed.
        UtilRpt.setLoadIRT(request, attr, report, pageDataMap);

        if (attr.requestType == 21) {
            UtilRpt.sendSelections(request, response, attr);
        } else {

            Visitor visitor = getVisitor(request);
            visitor.setUser(visitor.getLoginUser() == null ? "" : visitor.getLoginUser());
            attr.runCLass = this.getClass();

            // support for macro tag
            if (_appConfig.withGraph == 1) {

                // With graphs enabled the image dataset and the library and app names go into the
                // data map. Static requests merge the report designer's chart properties into the
                // configuration's graph properties, which later requests also see; other requests
                // get an MrcImages object that reads this page's data map.
                String imgDir = "temp";
                Hashtable imgProperties = new Hashtable();
                pageDataMap.put("mrc_img_dataset",
                        new MrcImageDataset(this, request, imgProperties, _appConfig.graphProp, attr.getDebug(), imgDir));

                pageDataMap.put("req-key_library", _library);
                pageDataMap.put("req-key_appname", _appName);

                MrcImages mrcimg = null;

                if (attr.staticRequest) {
                    AppModel model = AppModelUtil.getAppModel(_library, _appName + "s");
                    Properties props = _appConfig.graphProp;
                    Chart jsonChartProperties = model.getReportDesigner().getChart();
                    if (jsonChartProperties != null) {
                        for (ChartProperty prop : jsonChartProperties.getChartProperties())
                            props.setProperty(prop.getName(), prop.getValue());
                    }

                    new ResGraph();

                } else {
                    mrcimg = new MrcImages(this, request, imgProperties, _appConfig.graphProp, attr, imgDir);
                    mrcimg.myimage2.pageDataMap = pageDataMap;
                    pageDataMap.put("mrc_img_src", mrcimg);
                }

            }

            // Graph settings taken from the URL are exposed to the template.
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

            // The formatter is chosen from attr, the data map and the visitor.
            IFormat fmt = FormaterStore.formater(attr, pageDataMap, visitor);
            String pageString = "";

            try {
                pageString = fmt.format(report);
                // remove empty comments and whitespace between rows
                pageString = pageString.replaceAll("<!--\\s*-->\\s*\n", "");
                pageString = pageString.replaceAll("</tr>\\s*<tr>", "</tr> <tr>");
                // 1== all container are open, 2= last level only is open
                int expandAll = Util.getRequestParam(request, "mode_select", attr.appConfig.expandSubtotals);
                if (attr.requestType == 22) // do not expand
                    expandAll = 0;
                // don't expand when reorder enabled
                if ((expandAll == 1 || expandAll == 2) && !(attr.reorder != null && attr.reorder.equals("Y")) && attr.outfmt != 21) {
                    pageString = StringUtils.replace(pageString, "loaded=\"\"", "loaded=\"y\"");
                    pageString = StringUtils.replace(pageString, "shown=\"\"", "shown=\"y\"");
                    pageString = StringUtils.replace(pageString, "loaded shown", "loaded=\"y\" shown=\"y\"");
                    pageString = StringUtils.replace(pageString, "closed.gif", "open.gif");
                }

                // The last-level icon becomes open only for mode 2, closed otherwise.
                if (expandAll == 2) // only expand the lowest level aka last level
                    pageString = StringUtils.replace(pageString, "lastgif.gif", "open.gif");
                else
                    pageString = StringUtils.replace(pageString, "lastgif.gif", "closed.gif");

                if (attr.getDebug() == 3) {
                    log.debug(pageString);
                }

            } catch (FormatPageException e) {

                // Format errors answer with HTTP 500 and the exception message.
                response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + e.getMessage());

                if ((_skeleton.startsWith("PREVIEW"))) {
                    response.sendRedirect("/webapp/mrc/screens/preview_error.jsp?error_type=error");
                }
                return;
            }
            // we can return the output either to the screen, or if require,
            // emailed.

            if (attr.getEmail_send() == 1 && (!attr.hasError)) {

                // Email replaces the browser response when requested and the report has no error;
                // this path returns before cleanup.
                UtilRpt.sendEmail(pageString, _appName, attr, request, response);
                return;
            }

            ServletContext context = getServletContext();

            // Normal path: send the page, then run the global cleanup.
            UtilRpt.sendReport2(pageString, request, response, attr, context);
            cleanup(request, response);
        }
    }

    /**
     * Send formated page to browser
     *
     * @param request
     * @param response
     * @param report
     * @param attr
     * @param pageDataMap
     * @throws ServletException
     * @throws IOException
     */
    protected void sendPagePDF(HttpServletRequest request, HttpServletResponse response, List report, PageAttrRpt attr,
            Map<String, Object> pageDataMap) throws ServletException, IOException {

        // PDF variant: the page comes from report-designer-template.html in WEB-INF/classes
        // through a PageMaker instead of the output formatter; expansion, email and send steps
        // match sendPage. Any exception, not only format errors, produces the 500 response.
        Visitor visitor = getVisitor(request);
        visitor.setUser(visitor.getLoginUser() == null ? "" : visitor.getLoginUser());
        attr.runCLass = this.getClass();
        String pageString = "";
        String loc = getServletContext().getRealPath("/WEB-INF" + File.separator + "classes") + File.separator;
        String fileName = "report-designer-template.html";
        pageDataMap.put("htmlloc", loc);
        pageDataMap.put("reqMethod", request.getMethod());

        try {

            StringWriter writer = new StringWriter();
            PageMaker pageMaker = new PageMaker(50);
            pageMaker.makePage(pageDataMap, attr.lib, fileName, attr.runCLass, writer, attr.realPath, attr.getPreview());
            pageString = writer.toString();

            log.info(pageString);
            pageString = pageString.replaceAll("<!--\\s*-->\\s*\n", "");
            pageString = pageString.replaceAll("</tr>\\s*<tr>", "</tr> <tr>");
            // 1== all container are open, 2= last level only is open
            int expandAll = Util.getRequestParam(request, "mode_select", attr.appConfig.expandSubtotals);
            if (attr.requestType == 22) // do not expand
                expandAll = 0;
            // don't expand when reorder enabled
            if ((expandAll == 1 || expandAll == 2) && !(attr.reorder != null && attr.reorder.equals("Y")) && attr.outfmt != 21) {
                pageString = StringUtils.replace(pageString, "loaded=\"\"", "loaded=\"y\"");
                pageString = StringUtils.replace(pageString, "shown=\"\"", "shown=\"y\"");
                pageString = StringUtils.replace(pageString, "loaded shown", "loaded=\"y\" shown=\"y\"");
                pageString = StringUtils.replace(pageString, "closed.gif", "open.gif");
            }

            if (expandAll == 2) // only expand the lowest level aka last level
                pageString = StringUtils.replace(pageString, "lastgif.gif", "open.gif");
            else
                pageString = StringUtils.replace(pageString, "lastgif.gif", "closed.gif");

            if (attr.getDebug() == 3) {
                log.info(pageString);
            }

        } catch (Exception e) {

            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + e.getMessage());

            if ((_skeleton.startsWith("PREVIEW"))) {
                response.sendRedirect("/webapp/mrc/screens/preview_error.jsp?error_type=error");
            }
            return;
        }
        // we can return the output either to the screen, or if require, emailed.

        if (attr.getEmail_send() == 1 && (!attr.hasError)) {

            UtilRpt.sendEmail(pageString, _appName, attr, request, response);
            return;
        }

        ServletContext context = getServletContext();

        UtilRpt.sendReport2(pageString, request, response, attr, context);
        cleanup(request, response);
    }

    /**
     * Replaces the value at the given level in the trailing sections up to the last displayed total line
     *
     * @param report
     * @param level
     * @param field
     */
    public void setCalcTotal(List report, int level, Object field) {
        // Walks sections backwards from the last and replaces the value at level until it reaches
        // a section whose subtotal at that level is displayed, which is left alone. Example: five
        // sections where the third displays its level-2 total: sections five and four are replaced
        // and the loop stops at three. Level 0 does nothing.
        if (level == 0)
            return;
        for (int i = report.size() - 1; i >= 0; i--) {
            TableSection section = (TableSection) report.get(i);
            FieldRow fld = (FieldRow) section.getSubtotalsc().get(level);
            if (fld.getDsp() == 1)
                break;
            section.replace(level, field);
        }
    }

    /**
     * Sort report by the selected sort column or subtotal sort column
     *
     * @param report
     * @param attr
     * @return
     */
    protected List sortReport(List report, PageAttrRpt attr) {
        // An empty report comes back untouched unless a reorder is requested.
        if (report.size() == 0 && (attr.reorder == null || attr.reorder.trim().length() == 0))
            return report;

        String sortCol = attr.getCur_sort_col();

        int sortType = attr.getSort_type();
        int sortTypeSubtotal = attr.getSort_type_subtotal();
        String sortSubtotalColumn = attr.getCur_sort_col_subtotal();

        // expanded subtotals reverse the sort type
        int expandAll = attr.appConfig.expandSubtotals;
        if (expandAll != 0)
            sortType = sortType == 1 ? 0 : 1;

        // Subtotal sort applies only with a subtotal sort column and exactly one subtotal level;
        // then its column and type replace the detail ones.
        boolean doSubtotalSort = !sortSubtotalColumn.isBlank() && attr.hasOnlyOneSubtotal();
        String finalSortCol = (doSubtotalSort) ? sortSubtotalColumn : sortCol;
        int finalSortType = (doSubtotalSort) ? sortTypeSubtotal : sortType;

        // report with details and no subtotal sort: sort the details only
        if ((attr.getShowDetails() != 0) && !doSubtotalSort) {
            // With displayed totals, details are gathered across sections and sorted each time a
            // section shows a total, giving one new section per group with that section's
            // subtotals. Without totals, all details go into one sorted section carrying the last
            // section's subtotals.
            if (attr.getHas_total() >= 1) {
                // sort details within each displayed total
                List report1 = new ArrayList();
                List details = new ArrayList();
                int n = report.size();
                for (int i = 0; i < n; i++) {
                    TableSection section = (TableSection) report.get(i);
                    details.addAll(section.getDelailRows());
                    if (section.hasTotalForDsp()) {
                        sortReportList(details, sortCol, sortType, 0, false);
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

                List allDetails = new ArrayList();

                // combine all details (Will be merged if contains multiple section)
                int n = report.size();
                for (int i = 0; i < n; i++) {
                    TableSection section = (TableSection) report.get(i);
                    allDetails.addAll(section.getDelailRows());
                }

                // sort once
                sortReportList(allDetails, sortCol, sortType, 0, false);

                // put sorted details into TableSection
                List report1 = new ArrayList();

                TableSection section = new TableSection();
                section.setDelailRows(allDetails);

                List lastTatol = new ArrayList();
                if (report.size() > 0)
                    lastTatol = ((TableSection) report.get(report.size() - 1)).getSubtotals();

                section.setSubtotals(lastTatol);

                report1.add(section);

                return report1;

            }

        } else {

            // sort the subtotal sections

            List<TableSection> report1 = new ArrayList<TableSection>();
            List<TableSection> report2 = new ArrayList<TableSection>();
            List<FieldRow> tempTot = new ArrayList<FieldRow>();

            // lastLvl is the leaf subtotal level. For each section the search runs upward from
            // lastLvl-1 to the first displayed higher level j; such a section closes a group.
            int lastLvl = attr.getHas_total();
            boolean hasOtherLevel = false;

            int n = report.size();
            for (int i = 0; i < n; i++) {
                TableSection section = (TableSection) report.get(i);
                List<FieldRow> subtot = section.getSubtotals();

                TableSection secOrig = null;
                TableSection secExtr = null;

                // loop starts from the level below the leaf level
                for (int j = lastLvl - 1; j >= 0; j--) {
                    FieldRow flast = subtot.get(j);

                    // skip levels that are not displayed in this section
                    if (flast.getDsp() == 0) {

                        continue;
                    }

                    hasOtherLevel = true;

                    // Split the section in two:
                    // 1> the section with only the leaf level subtotal
                    // 2> an extra section with the higher level subtotals

                    secOrig = new TableSection();
                    // Example with lastLvl 2 and level 1 displayed: secOrig keeps the details and
                    // only the level-2 subtotal, levels 0, 1 and 3 up empty; secExtr has no
                    // details, level 1, and keeps levels 0 and 1 with the rest empty.
                    secOrig.setDelailRows(section.getDelailRows());

                    tempTot = new ArrayList<FieldRow>();
                    // fill empty subtotals for higher levels
                    for (int k = 0; k < lastLvl; k++) {
                        tempTot.add(UtilRpt.emptyField());
                    }

                    // get the leaf level subtotal
                    tempTot.add(section.getSubtotals().get(lastLvl));
                    // set empty for the remaining levels
                    for (int k = lastLvl + 1; k < section.totalSize(); k++) {

                        tempTot.add(UtilRpt.emptyField());
                    }

                    secOrig.setSubtotals(tempTot);
                    secOrig.setLastDetailObj(section.getLastDetail());

                    secExtr = new TableSection();
                    secExtr.setDelailRows(new ArrayList());
                    secExtr.setLevel(j);

                    tempTot = new ArrayList<FieldRow>();
                    // keep the subtotals above the leaf level
                    for (int k = 0; k < lastLvl; k++) {
                        tempTot.add(section.getSubtotals().get(k));
                    }
                    // set empty for the remaining levels
                    for (int k = lastLvl; k < section.totalSize(); k++) {

                        tempTot.add(UtilRpt.emptyField());
                    }

                    secExtr.setSubtotals(tempTot);
                    secExtr.setLastDetailObj(section.getLastDetail());

                    // finished finding level, break;
                    break;

                }

                // Closing a group: the waiting leaf sections plus secOrig are sorted together, the
                // higher-level section is appended after them, and the group moves to the result.
                // Sections without a displayed higher level wait in report2.
                if (secOrig != null) {
                    report2.add(secOrig);

                    sortReportList(report2, finalSortCol, finalSortType, lastLvl, true);

                    report2.add(secExtr);

                    report1.addAll(report2);

                    report2 = new ArrayList<TableSection>();

                } else {

                    report2.add(section);
                }

            }

            if (!hasOtherLevel) {
                // no level has value except for total and last level, sort once
                sortReportList(report2, finalSortCol, finalSortType, lastLvl, true);
                report1.addAll(report2);
            }

            // Details are re-sorted within each displayed total only when totals and details are
            // both shown and a detail sort column is set.
            if (!(attr.getHas_total() >= 1 && attr.getShowDetails() == 1) || sortCol.isEmpty()) {
                // no need to process further
                return report1;
            }

            // sort the details within each displayed total
            List reportx = new ArrayList();
            List details = new ArrayList();
            int n1 = report1.size();
            for (int i = 0; i < n1; i++) {
                TableSection section = report1.get(i);
                details.addAll(section.getDelailRows());
                if (section.hasTotalForDsp()) {
                    sortReportList(details, sortCol, sortType, 0, false);
                    TableSection newsec = new TableSection();
                    newsec.setDelailRows(details);
                    newsec.setLastDetail(details);
                    newsec.setSubtotals(section.getSubtotals());
                    newsec.setSubtotalsc(section.getSubtotalsc());
                    reportx.add(newsec);
                    details = new ArrayList();
                }
            }

            return reportx;

        }
    }

    /***
     * Sorts the list. Must be overridden in subclasses
     *
     * @param list
     */
    public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals) {
        // Callers pass (details, column, type, 0, false) for detail rows and (sections, column,
        // type, lastLvl, true) for subtotal sections; this version only logs and leaves the list
        // in its order.
        log.warn("this method should be overriden in subclass!");
    }

    protected List runCmdInit(String[] str, PageAttrRpt attr) {
        // Overload that uses the fields from attr.
        return runCmdInit(str, attr, null);
    }

    /**
     * run in command line(thread)
     *
     * @param str:
     *            first parameter: output file name second parameter: output format(11: pdf, 13: excel) third and following
     *            parameters: values of applied parameters If there are parameters should be applied, it must be passed.
     */
    protected List runCmdInit(String[] str, PageAttrRpt attr, List appFields) {
        // On an OS whose name contains 400 the working directory becomes realPath, which
        // loadAppConfig's command-line branch then uses.
        runFromCommand = true;
        if (System.getProperty("os.name").indexOf("400") >= 0) {
            realPath = new File("").getAbsolutePath();
            log.debug("realPath of new File(\"\").getAbsolutePath();=" + realPath);
        }

        initialization();

        log.debug(_library + "/" + _appName + " starts...");
        List appfields = attr.appFields();
        if (appFields != null)
            appfields = appFields;

        attr.runFromCommand = runFromCommand;

        attr.showDetail = _showDetailDft;
        attr.showTotal = _showTotalDft;
        attr.newPage = _newPage;
        attr.lib = _library;
        // attr.realPath is the working directory cut before WEB-INF and its preceding separator,
        // e.g. /apps/web/WEB-INF/classes gives /apps/web; without WEB-INF in the path it is the
        // whole path.
        String path = new File("").getAbsolutePath();
        String pathj = path;
        int pos = path.indexOf("WEB-INF");
        if (pos > 0)
            pathj = path.substring(0, pos - 1);
        attr.realPath = pathj;
        log.debug("Application location=" + path);
        attr.isReportPage = true;
        attr.dftSkeleton = _skeleton;
        attr.setXmlPage(_appName + ".xml");
        attr.appConfig = _appConfig;
        attr.commConfig = _appConfig.commConfig;
        attr.setMessage("");

        // output file and format
        attr.outfile = Util.mrcjavaLoc() + File.separator + "test.html";
        // Defaults write HTML (format 0) to test.html in the application location; file and format
        // come from the arguments only when at least two are given.
        attr.outfmt = 0;
        if (str.length > 1) {
            attr.outfile = str[0];
            attr.outfmt = Integer.parseInt(str[1]);
        }
        log.debug("output file: " + attr.outfile);
        log.debug("output format: " + attr.outfmt);

        // applied cmd parameters: the report runs at once, with no prompt page
        attr.setRun(1);
        // Arguments from index 2 on are prompt values for sequences 1, 2 and so on, e.g. {out.pdf,
        // 11, 100, 200} sets sequence 1 to 100 and sequence 2 to 200.
        if (str.length > 2) {
            for (int i = 2; i < str.length; i++) {
                int k = i - 1; // the first 2 are output file and format
                RuntimeSequence.setValue(attr.getRuntimeSequences(), str[i], k);
            }
        }

        // The SQL is built, given the prompt conditions and calculated fields, and run through
        // runQuery, so the same row limits and overflow message apply as on the web.
        SqlStatement sqlstmt = getInitSql2(attr);
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
        ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
        rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);

        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
        QueryObj queryobj = new QueryObj();
        runQuery(queryobj, sqlstmt, attr);
        List records = new ArrayList();
        records = queryobj.getListResult();
        // A query error takes priority; otherwise an empty result gets the record-does-not-exist
        // message.
        String runError = queryobj.getError();
        if (runError != null && runError.trim().length() > 0)
            attr.setMessage(UtilRpt.msgDesc(queryobj.getError(), null, _appConfig));
        else if (records.size() == 0)
            attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));

        return records;
    }

    public void initForThread(PageAttrRpt attr) {
        // Background runs point realPath at the given web root's WEB-INF/classes before
        // initialization loads the configuration through the command-line branch.
        runFromCommand = true;
        realPath = attr.realPath + sep + "WEB-INF" + sep + "classes";
        initialization();
    }

    /**
     * May be overriden by subclasses
     *
     * @param dataMap
     * @param request
     */
    public void setSubtotalLevelsForMap(Map dataMap, HttpServletRequest request) {
        // do nothing
    }

    /**
     * Write out report to file-- run in cmd line -- Format specified in
     * attr.outfmt
     *
     * @param attr
     * @param dataMap
     */
    protected void writeReport(PageAttrRpt attr, Map dataMap, List report) {
        // The batch add entry is logged first; the remove entry is written only on the path that
        // ends in UtilRpt.writeReport, not after the PDF or Excel returns.
        logAppBatch("add", attr.getLoginUser(), this.getClass().getName());

        // No request exists here, so the visitor is built from a null request.
        Visitor visitor = new Visitor(null);
        visitor.setUser(visitor.getLoginUser() == null ? "" : visitor.getLoginUser());
        attr.runCLass = this.getClass();

        IFormat fmt = FormaterStore.formater(attr, dataMap, visitor);
        String pageString = "";

        setSubtotalLevelsForMap(dataMap, null);
        try {
            // The formatted page passes through Utils.cutSplash and PageSender.importPageRuncmd,
            // then gets the common stylesheet inserted before any conversion.
            pageString = fmt.format(report);
            pageString = Utils.cutSplash(pageString);
            PageSender sender = new PageSender();
            pageString = sender.importPageRuncmd(pageString);

            // insert the css into the page
            pageString = PageMakerUtil.insertCssForPDF(pageString, attr.realPath, attr.commConfig.getStylesheet());
            // PDF: image references under the web application's image path are rewritten to file
            // URLs under the install root, taken from user.dir up to WEB-INF with backslashes
            // turned to slashes, e.g. C:\web\WEB-INF\classes gives file:/C:/web/image.
            if (attr.outfmt == 11) { // pdf
                String str = pageString;
                String userdir = System.getProperty("user.dir");
                String sep = File.separator;
                String root = userdir.substring(0);
                int pos = userdir.indexOf("WEB-INF");
                if (pos > 0)
                    root = userdir.substring(0, pos);
                String imgLoc = root + "image";
                imgLoc = Util.replace(imgLoc, "\\", "/");
                log.info("user.dir=" + userdir + ", image_loc=" + imgLoc);
                str = Util.replace(str, "/mrcjava/image", "file:/" + imgLoc);
                OpenHtmlToPdf xhtml2Pdf = new OpenHtmlToPdf(str, attr.appConfig.pdffooter);
                OutputStream out = new FileOutputStream(attr.outfile);
                xhtml2Pdf.writePdf(out);
                log.info("Write pdf file: " + attr.outfile);
                return;
            }
            // Excel: the page is converted into a workbook written to outfile.
            if (attr.outfmt == 13) { // excel
                XlsFormat xlsFormat = new XlsFormat(attr);
                xlsFormat.writeExcel(pageString, attr.outfile);
                log.info("Write Excel file: " + attr.outfile);
                return;
            }

        } catch (FormatPageException e) {
            // A format error writes its message as the report content.
            pageString = e.getMessage();
        } catch (XhtmlException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // Other formats write the page text itself.
        UtilRpt.writeReport(pageString, attr);
        log.info(_library + "/" + _appName + " completed.");
        logAppBatch("remove", attr.getLoginUser(), this.getClass().getName());
    }

    /**
     * Get the application security message
     *
     * @param req
     * @param lib
     * @param appName
     * @return
     */
    protected String appSec(HttpServletRequest req, String lib, String appName) {

        // Checks in order and stops at the first decisive one: a request attribute mrc_security, a
        // sign-on skip for this visitor, the app-level check in AppSecurity, then the library's
        // MrcAppSecurity program. "OK" means allowed.
        AppSecurity appsec = new AppSecurity();
        String mrcSecurity = (String) req.getAttribute("mrc_security");
        if (mrcSecurity != null)
            return "OK";

        Visitor visitor = getVisitor(req);

        if (appsec.skipSingon(visitor, lib, appName))
            return "OK";

        // Do app specific security, see AppSecurity
        String appSec = appsec.appSec(req, lib, appName);

        if (appSec != null)
            return appSec;
        AbstractAppSecurity secpgm = appsec.appSecPgm2(_library + ".MrcAppSecurity");

        if (secpgm == null)
            return "OK"; // no security pgm defined

        String langRoot = Utils.langRoot(getServletContext());
        new LocaleMsg(langRoot);

        String localeStr = Util.locale(req);

        String user = visitor.getLoginUser();

        // The security program needs a user; without one a translated message is returned.
        if (user == null || user.trim().length() == 0) {

            return TranslationStore.translateTextSearch("User must be logged in to utilize application security.", localeStr,
                    Util.getRequestedLibrary(req));

        }

        int dbtype = _appConfig.dbtype;
        String ds = _appConfig.datasourceType;

        int appSecType = _appConfig.commConfig.getApplication_security();
        secpgm.setTable_format(_appConfig.tableNameFmt);
        secpgm.setApplication_security(appSecType);
        // allowApp decides with user, report type R, app number and the database settings; an
        // answer other than OK is translated before it is stored and returned.
        String msg = secpgm.allowApp(user, "R", _appNumber, dbtype, ds);
        if (msg != null && !msg.equals("OK")) {

            msg = TranslationStore.translateTextSearch(msg, localeStr, Util.getRequestedLibrary(req));

        }

        // if the application security condtions change, they won't be
        // reevalutated if we do this
        HttpSession session = req.getSession();
        String sesKey = AppSecurity.SES_APP_SEC + "-" + lib + "-" + appName;
        session.setAttribute(sesKey, msg);

        return msg;
    }

    /**
     * Save report fetched from DB to session as attribute for advanced sort
     *
     * @param request
     * @param report
     * @param attr
     */
    protected void saveReportInSession(HttpServletRequest request, List report, PageAttrRpt attr) {
        // Stored only with advanced sort on; one-page apps store it only for requests other than
        // outfmt 21, so a drill-down answer does not replace the saved full report.
        HttpSession session = request.getSession();

        if (attr.getAdvancedSort() != 1 || session == null)
            return;
        if (attr.appConfig.onePage != 1)
            session.setAttribute(_sessionKeyForReport, report);
        else if (attr.outfmt != 21)
            session.setAttribute(_sessionKeyForReport, report);
    }

    /**
     * Set common data map for multiple usage
     *
     * @param dataMap
     * @param appfields
     * @param attr
     */
    protected void setVariables(HttpServletRequest request, HttpServletResponse response, Map<String, Object> dataMap,
            List<AppField> appfields, PageAttrRpt attr, SqlStatement sqlstmt) {
        // Fills the template data map with the field list, visitor, helper objects the templates
        // call and page settings; the statement also receives the visitor and query type R.
        dataMap.put("appfields", appfields);
        dataMap.put("visitor", this.getVisitor(request));
        PageMakerUtil.setMapData(request, response, dataMap, getServletContext());
        dataMap.put("compare", new Compare(true)); // hidden variable for system
        // period compare
        dataMap.put("SVG", new SVG(request)); // svg module for generating
        // SVG graphs

        // language translation
        dataMap.put("lang", new LanguageTranslate(request, _library));

        sqlstmt.setVisitor(getVisitor(request));
        sqlstmt.setQtype("R");
        dataMap.put("calculation", new CalcV2(getServletContext(), attr));
        // Module for dropdown
        dataMap.put("Dropdown", new Dropdown(request, response, attr.getRuntimeSequences()));
        dataMap.put("SQLHelper", new SQLHelper((_appConfig.datasourceType)));
        dataMap.put("Collector", new Collector());

        // A second Collector built for running totals over the R fields.
        dataMap.put("runningTotal", new Collector(true, appfields, "R"));

        // import file module
        dataMap.put("DataImport", new DataImport(request, response, getServletContext(), _library));

        // add system values to module -- can be used in subclass.
        setSystemValues2(request, appfields, sqlstmt);

        // DropDownSql gets the statement after setSystemValues2 has run.
        dataMap.put("DropDownSql", new DropDownSql(appfields, attr, sqlstmt, _appConfig, _query, _library));

        // runtime conditions for controlling logic
        dataMap.put("condition", new Condition(request, attr.getAppModel(), _library, ""));

        // conditional background color based on value
        dataMap.put("colorCondition", new ColorCondition(request, attr.getAppModel(), _library, ""));

        // prevents alternating rows from repeating a value
        dataMap.put("norepeat", new NoRepeat("R"));

        dataMap.put("chart", new ChartRender(attr.getAppModel(), getServletContext(), request, response, dataMap, _sessionKeyForReport));

        // With skeleton_location 1 templates are read from the library's folder under the web
        // root.
        if (_appConfig.skeleton_location == 1) {
            String path = getServletContext().getRealPath("");
            String loc = path + sep + _library + sep;
            dataMap.put("htmlloc", loc);
        }

        // support for dynamic cascading dropdowns through json request / response
        dataMap.put("Lookup", new JSONLookup(request, response, getServletContext()));

        // custom methods registered in the RuntimeParameters class, called with ${custom.xxx()}
        RuntimeParameters runtimeParameters = Utils.getRuntimeParameterMap(request);
        dataMap.put("custom", runtimeParameters);

        // set variable for privileges
        UserSessionPrivileges privileges = Utils.getUserSessionPrivileges(request);
        privileges.setPrivilegeMap(_appName);
        dataMap.put("rights", privileges);

        // user has added some properties in RuntimeProperties
        String propertyRetrieval = _appConfig.globalPropertyRetrieval;
        Visitor visitor = getVisitor(request);
        GlobalParameters.loadGlobalParameters(propertyRetrieval, request, visitor);

        // provide translated topBottom string
        String topBottom = "Top";
        // Sort type 1 labels the ranking Top, anything else Bottom; the label is translated unless
        // the locale is zh.
        if (attr.getSort_type() != 1)
            topBottom = "Bottom";
        if (attr.localeMsg != null && attr.getLocale() != null && !attr.getLocale().equals("zh"))
            topBottom = attr.localeMsg.appConst(topBottom, topBottom, attr.getLocale());
        dataMap.put("topBottom", topBottom);

        // whether to show the download icon
        attr.setShowExcelIcon(_appConfig.showDownloadExcelIcon);
        attr.setAdditionalSelections(_appConfig.additionalSelections);

        // attr to declare the properties of the search and the navigation
        // controls.
        dataMap.put("page", attr);
        Utils.setHeaderMenu(_appConfig, _library, request, dataMap);
        // PDF output (outfmt 11) drops the header menu.
        if (attr.outfmt == 11) {
            dataMap.put("headerMenu", "");
        }

        // request attributes and single sign-on cookies
        if (request != null) {
            attr.reqSSID = request.getRequestedSessionId();
            attr.reqUserAgent = request.getHeader("User-Agent");
            attr.reqLang = request.getHeader("Accept-Language");

            // Builds ;name=value pairs for those of the three named cookies that are present, in a
            // fixed order, e.g. only the first present gives ;LtpaToken=<value>.
            String cookieString = "";
            String ltpaToken = "LtpaToken";

            String token = Util.cookieValue2(request, ltpaToken);
            if (token != null) {
                cookieString += ";" + ltpaToken + "=" + token;
            }
            ltpaToken = "LtpaToken2";
            String token2 = Util.cookieValue2(request, ltpaToken);
            if (token2 != null) {
                cookieString += ";" + ltpaToken + "=" + token2;
            }

            ltpaToken = "cp_us";
            token2 = Util.cookieValue2(request, ltpaToken);
            if (token2 != null) {
                cookieString += ";" + ltpaToken + "=" + token2;
            }

            attr.ltpaTokenCookie = cookieString;
        }

        // client info
        ClientInfo client = new ClientInfo();
        client.setContext(getServletContext());
        client.setInfo(request, _appConfig.mobileConfig);
        dataMap.put("clientinfo", client);
        attr.client = client;

        // setFieldsAttr loads the app model and applies its field attributes before the entries
        // below.
        setFieldsAttr(request, attr, appfields);

        ServletContext context = getServletContext();
        String mrcjavaDir = context.getRealPath("");
        String scripts = MapUtil.jsFiles(_appConfig.mapProvider, mrcjavaDir, _appConfig.googleMapKey);
        dataMap.put("mapScripts", scripts);

        dataMap.put("advancedSort-key-datamap", _appConfig.advancedSort);

        // For DRILL, check if last page has reorder
        if (attr.outfmt == 21) {
            // Reorder state saved by an earlier full request in getRequests is applied to the
            // drill-down statement.
            HttpSession ses = request.getSession();
            String reorder = (String) ses.getAttribute(_library + "reorder");

            if (reorder != null && reorder.equals("Y")) {

                String sortCol = (String) ses.getAttribute(_library + "cur_sort_col");
                String sortTyp = (String) ses.getAttribute(_library + "sort_typ");

                ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(SqlBuilderFactory.instance(_appConfig.dbtype));
                rptSqlbuilder.changeForDrilldown(sqlstmt, attr, sortCol, sortTyp);

            }
        }

        attr.isSingle = 0;

        attr.setPageData(dataMap);

        dataMap.put("udspec", attr.getUserSpec());
        dataMap.put("udcolumnClasses", attr.getConditionalClasses());

        String contextName = context.getContextPath();
        attr.setContextName(contextName);

        dataMap.put("reorderClass", "");
        // Column reordering, once the report runs, gets the cookie name <library>_<appName>s, the
        // request cookies and the reorder_column class.
        if (attr.getReorderColumns() == 1 && attr.getRun() != 0) {
            dataMap.put("cookie_name", _library + "_" + _appName + "s");
            dataMap.put("cookies", request.getCookies());
            dataMap.put("reorderClass", "reorder_column");
        }

        dataMap.put("common-config-disable=1", _appConfig.commConfig.getDisableDebug());

    }

    /**
     * Sets the date patterns, model attributes and locale of the appfields
     *
     * @param request
     * @param attr
     * @param appfields
     */
    public void setFieldsAttr(HttpServletRequest request, PageAttrRpt attr, List appfields) {
        // Database date, timestamp and time patterns are copied onto every field; model attributes
        // are then matched by each field's real name; locale and requested library are set only
        // when a locale is present.
        int n = appfields.size();
        for (int i = 0; i < n; i++) {
            AppField fld = (AppField) appfields.get(i);
            fld.dBDatePattern = _appConfig.dBDatePattern;
            fld.dBTimestampPattern = _appConfig.dBTimestampPattern;
            fld.dBTimePattern = _appConfig.dBTimePattern;
        }

        setAppModel(attr);

        List<JField> jFields = attr.getAppModel().getAllFields();

        if (jFields != null) {
            int n1 = appfields.size();
            for (int i = 0; i < n1; i++) {
                AppField appField = (AppField) appfields.get(i);
                JField jField = JField.appFieldFromList(appField.realName(), jFields);
                if (jField != null) {
                    appField.setModelAttributes(jField);
                }
            }
        }

        String localeStr = attr.getLocale();

        if (localeStr == null || localeStr.trim().length() == 0) {
            return;
        }

        int n1 = appfields.size();
        for (int i = 0; i < n1; i++) {
            AppField fld = (AppField) appfields.get(i);
            fld.localeStr = localeStr;
            fld.setOrigLibrary(Util.getRequestedLibrary(request));
        }
    }

    Pattern commentPattern = Pattern.compile("/\\*.*?\\*/", Pattern.DOTALL);

    protected void setAppModel(PageAttrRpt attr) {
        // When workflow metadata with a model exists, the model goes on attr, and its non-empty
        // original SQL, after sanitizeSQL, replaces extSql and its variables in the shared
        // configuration.
        String appJsonFile = appJsonFile();
        ApplicationMetadata appMeta = WorkflowUtil.appMeta(appJsonFile);
        if (appMeta != null && appMeta.getAppModel() != null) {
            AppModel model = appMeta.getAppModel();
            attr.setAppModel(model);
            String customSQL = model.getOriginalSQL();

            if (!customSQL.isEmpty()) {
                customSQL = Utils.sanitizeSQL(customSQL);
                _appConfig.sqlStmt.extSql = customSQL;
                _appConfig.setExtSqlVars(_appConfig.sqlStmt);
            }
        }
    }

    protected void saveRecordsInSession(HttpServletRequest request, List records, PageAttrRpt attr) {

        // Records are kept under <library><appName>records; getRecordsInSession reads the same key
        // and returns an empty list when nothing was saved.
        String sesKey = _library + _appName + "records";
        if (request == null)
            return;
        if (request.getSession() == null)
            return;
        request.getSession().setAttribute(sesKey, records);

    }

    protected List getRecordsInSession(HttpServletRequest request, PageAttrRpt attr) {

        String sesKey = _library + _appName + "records";
        List records = (List) request.getSession().getAttribute(sesKey);
        if (records == null)
            records = new ArrayList();
        return records;

    }

    /**
     * May be overridden by subclasses
     *
     * @return
     */
    protected String dbip() {
        return "";
    }

    /**
     * May be overridden by subclasses
     *
     * @return
     */
    protected String dbip2() {
        return "";
    }

    /**
     * This method will handle if request to download report in excel format
     *
     * @param request
     * @param response
     * @param attr
     * @return
     * @throws IOException
     */
    protected String checkExcelRequest(HttpServletRequest request, HttpServletResponse response, PageAttrRpt attr) throws IOException {
        request.getQueryString();

        // runtimeFormat=excel converts the posted html to an excel workbook
        String runtimeFormat = Util.getRequestParam(request, "runtimeFormat", "");

        if (runtimeFormat != null && runtimeFormat.equals("excel")) {
            // runtimeHTML carries URL-encoded HTML; it is decoded as UTF-8 before conversion.
            String html = Util.getRequestParam(request, "runtimeHTML", "");
            String pageString = URLDecoder.decode(html, "UTF-8");
            // Write larger excel workbook file
            String attachName = _library + "." + _appName + ".xlsx";

            // The download name is <library>.<appName>.xlsx unless a save-as name is configured,
            // expanded with request parameters.
            String saveAs = Util.addRequestParametersToFilenameSafe(request, _appConfig.nonHtmlSaveAs);

            if (saveAs != null && saveAs.trim().length() > 0) {
                attachName = saveAs + ".xlsx";
            }

            XlsFormat xlsFormat = new XlsFormat(attr);
            // Headers are set before the workbook is streamed; a null result means it was sent,
            // and "messageSent" then stops getRequests.
            response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
            response.setHeader("Content-Disposition", "attachment;filename=" + attachName);

            String msg = xlsFormat.sendAsWorkbook(pageString, response);
            if (msg == null)
                return "messageSent";

            pageString = Utils.addHttpToImgSrc(request, pageString);

        }
        return "";
    }

    protected void setRankingReportDefaults(PageAttrRpt attr, List appfields) {
        // all levels with no data
        for (int i = 1; i < attr.showTotal.length; i++) {
            attr.showTotal[i] = 0;
        }

        // force the top value to 10
        attr.setTop10(10);
        // Top records is fixed at 10 in both attr and the shared configuration and run is forced
        // to 1, after every subtotal level from 1 up has been cleared.
        _appConfig.top_records = 10;
        attr.setRun(1);

        Iterator itr = appfields.iterator();
        // The sort field is the first non-key field whose decimal setting is not two blanks; with
        // none it stays empty.
        String sortField = "";

        // we force the total line to be shown
        List keys = AppField.keys(appfields);
        // The total line at the deepest key level is switched on, e.g. two key fields set
        // showTotal[2].
        attr.showTotal[keys.size()] = 1;

        // the first non-key field with decimals is the sort field
        while (itr.hasNext()) {
            AppField fld = (AppField) itr.next();

            if (!fld.decimal.equals("  ") && fld.key == null) {
                sortField = fld.name;
                break;
            }
        }

        // set the sort
        attr.setCur_sort_col(sortField);
        attr.setSort_column(sortField);

        attr.setSort_type(1);

    }

    // sets system values; may be overridden by subclasses
    protected void setSystemValues2(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
        // do nothing
    }

    public void setServletContext(ServletContext context) {
        this.context = context;
    }

    /**
     * Returns the context injected by setServletContext when set, e.g. for command-line or thread
     * runs, otherwise the container's.
     */
    @Override
    public ServletContext getServletContext() {
        if (this.context == null)
            return super.getServletContext();
        else
            return this.context;
    }

    /**
     * Merges user field specs into the model before sending; sendDataModelIRTResponse does the
     * same with the interactive merge.
     */
    public void sendDataModelResponse(HttpServletResponse response, MobileModel mm) {
        HashMap<String, Object> userFieldMap = UserSpecUtil.mergeUserModel(mm);
        sendModelResponse(response, mm, userFieldMap);
    }

    public void sendDataModelIRTResponse(HttpServletResponse response, MobileModel mm) {
        HashMap<String, Object> userFieldMap = UserSpecUtil.mergeInteractiveUserModel(mm);
        sendModelResponse(response, mm, userFieldMap);
    }

    /**
     * Writes {"udfields": ..., "datamodel": ...} as JSON with content type text/json; a write
     * error is only printed.
     */
    public void sendModelResponse(HttpServletResponse response, MobileModel mm, Map<String, Object> userFieldMap) {
        HashMap<String, Object> mymap = new HashMap<String, Object>();
        mymap.put("udfields", userFieldMap);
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
     * Set common data map before run() method
     *
     * @param request
     * @param response
     * @param dataMap
     * @param appfields
     * @param attr
     */
    protected void setVariablesBefore(HttpServletRequest request, HttpServletResponse response, Map<String, Object> dataMap,
            List<AppField> appfields, PageAttrRpt attr) {
        // Set compare parameters in data map
        SqlPeriod.setCompare(request, dataMap, attr, appfields);

        // Output formats above 0 get an empty view_select_list.
        if (attr.outfmt > 0)
            dataMap.put("view_select_list", "");
    }

    /**
     * check for relations with single values to put in val array
     *
     * @param rls
     * @return
     */

    public boolean isSingleValueRel(String rls) {
        // Used by getRequests to keep only the first of several request values for these
        // relations.
        if (rls.equals("EQ") || rls.equals("GE") || rls.equals("GT") || rls.equals("LE") || rls.equals("LT")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the location of the application definition json file
     *
     * @return
     */
    protected String appJsonFile() {
        // Example: classes folder /web/WEB-INF/classes, library LIB1 and app R00010 give
        // /web/WEB-INF/classes/LIB1/R00010s followed by the workflow file suffix.
        String mrcjavaCls = CheckEmbedded.appWebinfClassesFolder;
        // if the directory ends with two separators replace them with one.
        String sepp = sep + sep;
        if (mrcjavaCls.endsWith(sepp)) {
            mrcjavaCls = StringUtils.replace(mrcjavaCls, sepp, sep);
        }
        mrcjavaCls = mrcjavaCls + sep + _library;
        String file = mrcjavaCls + sep + _appName + "s" + WorkflowUtil.WORKFLOW_JSON_FILE;

        return file;
    }

    public boolean checkWebServiceQuery(PageAttrRpt attr, HttpServletRequest request, QueryObj queryobj,
            HttpServletResponse response) {
        // Acts only when the request has a web-service endpoint key: true signals that no schema
        // came back; otherwise field names and schema are set on the query object and false is
        // returned. The base doWebServiceCall returns null, so without an override every endpoint
        // request returns true.
        if (attr.webserviceEndpointKey != null) {
            Schema webserviceSchema = doWebServiceCall(attr, request, response);
            if (webserviceSchema == null)
                return true;
            List<String> fieldNames = attr.getAppfields().stream().map(AppField::getName).collect(Collectors.toList());
            queryobj.setFieldNames(fieldNames);
            queryobj.setWebserviceSchema(webserviceSchema);
        }
        return false;
    }

    public String renderTableHTML(List<Map<String, FieldRow>> records, AppModel model, PageAttrRpt attr, int layout) {
        // Only model fields with display Y become columns, and period analysis may add current and
        // prior columns. Layouts 2 and 3 first reorder rows with invertRecords; layout 3 then
        // renders one table per group.
        List<JField> displayFields = model.getAllFields().stream().filter(f -> {
            return f.getDisplay().equals("Y");
        }).collect(Collectors.toList());

        displayFields = addPeriodAnalysisFields(displayFields, attr, model);

        if (layout == 2 || layout == 3) {
            records = invertRecords(records, model, attr);

            if (layout == 3) {
                return renderTableWithLevelBreaks(records, model, attr, displayFields);
            }
        }

        StringBuffer sb = new StringBuffer("");

        sb = getTableHeaderHTML(displayFields, sb);

        // PDF output (outfmt 11) closes the table after every page_records rows, inserts a page
        // break and repeats the header. Example with 50: rows 1 to 50 form the first table and row
        // 51 starts a new one.
        int count = 0;
        int rowsPerPage = attr.appConfig.page_records;
        for (Map<String, FieldRow> row : records) {
            if (count == rowsPerPage && attr.outfmt == 11) {
                sb.append("</tbody>");
                sb.append("</table>");
                sb.append("<p style='page-break-after:always'> </p>");
                sb = getTableHeaderHTML(displayFields, sb);
                count = 0;
            }
            // Each row map carries a row entry whose level and level name choose the row class and
            // the cell formats.
            String levelName = row.get("row").getLevelName();
            int level = row.get("row").getLevel();
            sb.append("<tr class=\"" + getRowClass(levelName, level) + "\">");
            for (JField field : displayFields) {
                sb.append("<td ");
                sb.append(getCellStyles(levelName, field, row));
                sb.append(">");
                sb.append(getCellContents(levelName, field, row, model));
                sb.append("</td>");
            }
            sb.append("</tr>");
            ++count;
        }

        sb.append("</tbody>");
        sb.append("</table>");

        return sb.toString();
    }

    /**
     * This method will add 2 columns for the period analysis feature don't add the key fields if we are in a normal report
     **/
    public List<JField> addPeriodAnalysisFields(List<JField> displayFields, PageAttrRpt attr, AppModel model) {
        // Without compareOn the list is returned unchanged. Otherwise each non-key numeric field
        // (type 2) is followed by copies named with _C and _P, e.g. AMT described as Amount gives
        // AMT, AMT_C "Amount (Current)" and AMT_P "Amount (Prior)", sharing length, decimals, cell
        // formats and display.
        if (attr.getCompareOn() == null || attr.getCompareOn().isEmpty()) {
            return displayFields;
        }

        // we need to add two fields for each numeric field that is not a key
        // field
        List<JField> newFields = new ArrayList<JField>();
        for (JField field : displayFields) {
            newFields.add(field);
            if (!model.fieldIsKey(field.getName()) && field.getType() == 2) { // number
                // add current
                JField newField = new JField();
                newField.setName(field.getName() + "_C");
                newField.setDescription(field.getDescription() + " (Current)");
                newField.setLength(field.getLength());
                newField.setDecimals(field.getDecimals());
                newField.setCellFormats(field.getCellFormats());
                newField.setDisplay(field.getDisplay());
                newFields.add(newField);

                // add prior
                newField = new JField();
                newField.setName(field.getName() + "_P");
                newField.setDescription(field.getDescription() + " (Prior)");
                newField.setLength(field.getLength());
                newField.setDecimals(field.getDecimals());
                newField.setCellFormats(field.getCellFormats());
                newField.setDisplay(field.getDisplay());
                newFields.add(newField);
            }
        }
        return newFields;
    }

    public StringBuffer getTableHeaderHTML(List<JField> displayFields, StringBuffer sb) {
        // Appends the opening table, one header cell per field description and an opening tbody;
        // the caller appends rows and the closing tags.
        sb.append("<table class=\"table table-bordered table-hover\">");
        sb.append("<thead>");
        sb.append("<tr>");
        for (JField field : displayFields) {
            sb.append("<th>" + field.getDescription() + "</th>");
        }
        sb.append("</tr>");
        sb.append("</thead>");
        sb.append("<tbody>");
        return sb;
    }

    /**
     * Renders each key level as a separate table with headers and page breaks.
     */
    public String renderTableWithLevelBreaks(List<Map<String, FieldRow>> records, AppModel model, PageAttrRpt attr,
            List<JField> displayFields) {

        // Each group gets a heading from getDimensionHeader, empty in this class, its own table
        // and a page break after it.
        List<Map<String, Object>> rowGroups = getLevelBreakRecords(records, model, attr);
        StringBuffer sb = new StringBuffer("");
        for (Map<String, Object> rowGroup : rowGroups) {

            sb.append("<div>");
            sb.append("<div class=\"h5 my-2\">");
            sb.append(getDimensionHeader(rowGroup, model, attr));
            sb.append("</div>");
            sb.append("<table class=\"table table-bordered table-hover\">");
            sb.append("<thead>");
            sb.append("<tr>");
            for (JField field : displayFields) {
                sb.append("<th>" + field.getDescription() + "</th>");
            }
            sb.append("</tr>");
            sb.append("</thead>");
            sb.append("<tbody>");
            for (Map<String, FieldRow> row : (List<Map<String, FieldRow>>) rowGroup.get("subRows")) {
                int level = row.get("row").getLevel();
                String levelName = row.get("row").getLevelName();
                sb.append("<tr class=\"" + getRowClass(levelName, level) + "\">");
                for (JField field : displayFields) {
                    sb.append("<td ");
                    sb.append(getCellStyles(levelName, field, row));
                    sb.append(">");
                    sb.append(getCellContents(levelName, field, row, model));
                    sb.append("</td>");
                }
                sb.append("</tr>");
            }
            sb.append("</tbody>");
            sb.append("</table>");
            sb.append("</div>");
            sb.append("<p style='page-break-after:always'> </p>");
        }
        return sb.toString();
    }

    // add a Row Group to be rendered as its own table
    public List<Map<String, Object>> getLevelBreakRecords(List<Map<String, FieldRow>> records, AppModel model, PageAttrRpt attr) {
        // A new group starts at each row of the lowest selected level and holds the rows after it
        // until the next such row. Example with levels 2, -1, -1, 2, -1 and lowest level 2: groups
        // [2, -1, -1] and [2, -1]. Rows before the first such row form a first group without a row
        // entry.
        int lowestLevel = getLowestSelectedLevel(attr);
        List<Map<String, Object>> rowGroups = new ArrayList<>();
        Map<String, Object> lowestLevelRow = new HashMap<>();
        List<Map<String, FieldRow>> subRecords = new ArrayList<>();
        int idx = 0;
        for (Map<String, FieldRow> row : records) {
            Integer level = row.get("row").getLevel();
            if (level == lowestLevel) {
                if (idx != 0) {
                    // A copy is stored because subRecords is cleared and reused for the next
                    // group.
                    lowestLevelRow.put("subRows", new ArrayList<>(subRecords));
                    rowGroups.add(lowestLevelRow);
                    lowestLevelRow = new HashMap<>();
                }
                lowestLevelRow.put("row", row);
                subRecords.clear();
            }
            subRecords.add(row);
            ++idx;
        }
        if (idx > 0) {
            lowestLevelRow.put("subRows", new ArrayList<>(subRecords));
            rowGroups.add(lowestLevelRow);
        }

        return rowGroups;
    }

    public String getDimensionHeader(Map<String, Object> rowGroup, AppModel model, PageAttrRpt attr) {
        return "";
    }

    public List<Map<String, FieldRow>> invertRecords(List<Map<String, FieldRow>> records, AppModel model, PageAttrRpt attr) {
        // Moves each subtotal row ahead of the rows it sums, using one holding list per selected
        // level; details (level -1) count as level 998. Example with levels 1 and 2 and details
        // selected: d1 d2 S2a d3 S2b S1 G becomes S1 S2a d1 d2 S2b d3 G. Level 0 rows pass
        // straight through, as does every row when only details are selected.
        List<Map<String, Object>> dimensionArys = getDimensionArrays(attr); //create empty array for each selected dimension
        List<Map<String, FieldRow>> finalList = new ArrayList<Map<String, FieldRow>>();

        int lowestLevel = getLowestSelectedLevel(attr);
        int lastLevel = 999;
        for (Map<String, FieldRow> row : records) {
            Integer level = row.get("row").getLevel();

            if (level == -1) {
                level = 998;    //support inline details
            }

            List<Map<String, FieldRow>> currentAry = getDimensionArray(level, dimensionArys);
            if (level == 0 || lowestLevel == -1) {
                finalList.add(row);
            } else if (level < lastLevel && lastLevel != 999) {
                List<Map<String, FieldRow>> lastAry = getDimensionArray(lastLevel, dimensionArys);
                currentAry.add(row);
                currentAry.addAll(lastAry);
                lastAry.clear();

                if (level == lowestLevel) {
                    finalList.addAll(currentAry);
                    currentAry.clear();
                }
            } else if (level == lowestLevel) {
                finalList.add(row);
            } else {
                currentAry.add(row);
            }
            lastLevel = level;
        }

        return finalList;
    }

    public List<Map<String, FieldRow>> getDimensionArray(int level, List<Map<String, Object>> dimensionArys) {
        // Returns the holding list for the level, or a new empty list when that level is not
        // selected; rows added to such a list are not kept anywhere.
        for (Map<String, Object> dimObj : dimensionArys) {
            if ((int) dimObj.get("level") == level) {
                return (List<Map<String, FieldRow>>) dimObj.get("data");
            }
        }
        return new ArrayList<Map<String, FieldRow>>();
    }

    public List<Map<String, Object>> getDimensionArrays(PageAttrRpt attr) {
        // One holding list per selected total level, index 0 included when set, plus one under
        // level 998 when details are shown.
        List<Map<String, Object>> dimensionArys = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < attr.showTotal.length; ++i) {
            if (attr.showTotal[i] == 1) {
                Map<String, Object> dimensionAry = new HashMap<String, Object>();
                dimensionAry.put("level", i);
                dimensionAry.put("data", new ArrayList<Map<String, FieldRow>>());
                dimensionArys.add(dimensionAry);
            }
        }

        if (attr.showDetail == 1) {
            Map<String, Object> dimensionAry = new HashMap<String, Object>();
            dimensionAry.put("level", 998);//support inline details
            dimensionAry.put("data", new ArrayList<Map<String, FieldRow>>());
            dimensionArys.add(dimensionAry);
        }
        return dimensionArys;
    }

    public String getRowClass(String levelName, int level) {
        // detail gives detailBackground, grandTotal gives grandBackground, any other level name
        // gives sub<level>Background, e.g. level 2 gives sub2Background.
        if (levelName.equals("detail")) {
            return "detailBackground";
        } else if (levelName.equals("grandTotal")) {
            return "grandBackground";
        } else {
            return "sub" + level + "Background";
        }
    }

    public int getLowestSelectedLevel(PageAttrRpt attr) {

        // Returns the smallest selected subtotal level from 1 up; -1 when none is selected but
        // details are shown; 0 otherwise. Example: showTotal[2] and showTotal[3] set give 2.
        for (int i = 1; i < attr.showTotal.length; i++) {
            if (attr.showTotal[i] == 1) {
                return i;
            }
        }
        if (attr.showDetail == 1) {
            return -1;
        }
        return 0;
    }

    public JField getLowestSelectedLevelField(AppModel model, PageAttrRpt attr) {
        // Finds the key whose sequence equals that level number as text, then the model field with
        // that key's name.
        int lowestLevel = getLowestSelectedLevel(attr);
        JKey key = model.getKeys().stream().filter(k -> k.getSequence().equals(Integer.toString(lowestLevel))).findAny().orElse(null);
        return model.getAllFields().stream().filter(f -> f.getName().equals(key.getName())).findAny().orElse(null);
    }

    public String getCellContents(String levelName, JField field, Map<String, FieldRow> row, AppModel model) {
        // Uses the cell format whose level matches the row's level name; its contents go through
        // parseCellFormatContents when present, otherwise getDefaultContents fills the cell. Both
        // return empty strings in this class.
        if (field.getCellFormats() == null) {
            return getDefaultContents(levelName, field, row, model);
        }

        CellFormat format = field.getCellFormats().stream().filter((cf) -> {
            return cf.getLevel().equals(levelName);
        }).findAny().orElse(null);

        if (format != null && format.isHasContents()) {
            String contents = format.getContents();
            if (contents != null) {
                return parseCellFormatContents(contents, field, row);
            }
        }

        return getDefaultContents(levelName, field, row, model);
    }

    public String getCellStyles(String levelName, JField field, Map<String, FieldRow> row) {
        // Joins the format's static styles and its color-condition styles into one style
        // attribute, e.g. color:red; plus font-weight:bold; gives
        // style="color:red;font-weight:bold;". An empty result yields no attribute.
        String styleStr = "";

        if (field.getCellFormats() == null) {
            return styleStr;
        }

        CellFormat format = field.getCellFormats().stream().filter((cf) -> {
            return cf.getLevel().equals(levelName);
        }).findAny().orElse(null);

        if (format != null) {
            String styles = format.getStyles();
            if (styles != null) {
                styleStr += styles;
            }

            if (format.getColorConditions() != null) {
                String conditionalStyle = ColorConditionUtil.getConditionalStyles(format, levelName, field, row);
                styleStr += conditionalStyle;
            }
        }

        if (styleStr != null && !styleStr.trim().isEmpty()) {
            styleStr = "style=\"" + styleStr + "\"";
            return styleStr;
        }

        return "";
    }

    //override this method for default and custom logic
    public String getDefaultContents(String levelName, JField field, Map<String, FieldRow> row, AppModel model) {
        return "";
    }

    //override this method for setting custom styles and classes based on field, levelName or row contents
    public String parseCellFormatContents(String contents, JField field, Map<String, FieldRow> row) {
        return "";
    }

    //override for sorting records for web table display
    public List<Map<String, FieldRow>> sortRecords(List<Map<String, FieldRow>> finalRecordList, PageAttrRpt attr) {
        return finalRecordList;
    }

    public Schema doWebServiceCall(PageAttrRpt attr, HttpServletRequest request, HttpServletResponse response) {
        // Should be overloaded in subclass
        return null;
    }

    public ResponseJson setReportDesignerResponseData(Map<String, Object> finalMap, Map<String, Object> dataMap,
            List<Map<String, FieldRow>> report) {

        // Copies records, selections, pivot and debug info into the response map and wraps it in a
        // one-element data list.
        finalMap.put("records", report);
        finalMap.put("selections", dataMap.get("selections"));
        finalMap.put("pivot", dataMap.get("pivot"));
        finalMap.put("debugInfo", dataMap.get("debugInfo"));

        // Chart text arrives without braces; it is wrapped in {} and each run of whitespace
        // collapses to one space, e.g. "a": 1, newline, "b": 2 becomes {"a": 1, "b": 2}.
        String chartJson = (String) dataMap.get("chartJson");
        if (chartJson != null) {
            // adjust the json here
            chartJson = "{" + chartJson.replaceAll("\\s+", " ") + "}";
        }
        finalMap.put("chart", chartJson);
        List<Object> data = new ArrayList<Object>();
        data.add(finalMap);
        ResponseJson jResponse = new ResponseJson("success", "", data);

        // A non-empty message turns the status from success to error.
        String message = (String) dataMap.get("message");
        if (message != null && !message.isEmpty()) {
            jResponse.setStatus("error");
            jResponse.setMessage(message);
        }

        return jResponse;
    }

    // returns the configured or default message for the key
    protected String msgContent(String msgkey, String substitute) {
        // look for a suffix and grab it, then strip it off leaving the key
        int pos = msgkey.indexOf("-sufix-");
        // Example: record-does-not-exist-sufix- (Orders) looks up record-does-not-exist and
        // appends " (Orders)"; 7 is the marker's length, and the marker must follow at least one
        // character.
        String sufix = "";
        if (pos > 0) {
            sufix = msgkey.substring(pos + 7);
            msgkey = msgkey.substring(0, pos); // this strips off the -sufix- and
            // the suffix so we have the key
        }

        // Configured messages win and MsgKey supplies the default text otherwise; ${field} in the
        // text is replaced by substitute when one is given.
        String msg = (String) _appConfig.messages.get(msgkey);

        if (msg == null) {
            msg = MsgKey.defaultMsg(msgkey);
        }

        if (substitute != null) {
            msg = msg.replace("${field}", substitute);
        }

        // add the suffix
        msg = msg + sufix;

        return msg;
    }

    public void sendDataResponse(HttpServletRequest request, HttpServletResponse response, ResponseJson jResponse) {
        // Serialises with Jackson; if that fails the error is printed and an empty body is still
        // sent as application/json. try-with-resources closes the writer after the line is
        // printed.
        ObjectMapper objMapper = new ObjectMapper(); // Jackson Mapper
        String responseContent = "";

        try {
            responseContent = objMapper.writeValueAsString(jResponse);
        } catch (JsonProcessingException e1) {
            e1.printStackTrace();
        }
        response.setContentType("application/json");
        try (PrintWriter writer = response.getWriter()) {
            writer.println(responseContent);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void doChartForReportDesigner(HttpServletRequest request, Map dataMap, PageAttrRpt attr, AppModel model, List report,
            int reportLayout) {

        // Only layout 7 builds a chart; any other layout leaves an empty chartJson.
        if (reportLayout != 7) {
            // only applicable for report designer
            dataMap.put("chartJson", "");
            return;
        }

        // graph json definition is pulling from an object
        Properties props = _appConfig.graphProp;
        log.info(props.getProperty("graphTemplate", "xx"));

        // Report designer chart properties are merged into the configuration's shared graph
        // properties before rendering.
        Chart jsonChartProperties = model.getReportDesigner().getChart();
        if (jsonChartProperties != null) {
            for (ChartProperty prop : jsonChartProperties.getChartProperties())
                props.setProperty(prop.getName(), prop.getValue());
        }

        ResGraph resGraph = new ResGraph();

        // Previews (static requests) set chartOnly 0 and get the result wrapped in a div; other
        // requests set chartOnly 1. A null result becomes an empty string.
        if (attr.staticRequest) // preview
            props.setProperty("chartOnly", "0");
        else
            props.setProperty("chartOnly", "1");

        String image = resGraph.reportDesignerChart(jsonChartProperties, model, report, props, attr, dataMap, getServletContext(), request);
        image = image == null ? "" : image;

        if (attr.staticRequest) // preview
            image = "<div>" + image + "</div>";
        dataMap.put("chartJson", image);

    }

    public int checkGlobalMaxRecords() {
        // Returns global_max_rows, or -1 when it is unset or this app is listed in
        // global_max_rows_opt_out. Each trimmed entry is matched as a prefix against
        // <library>.<appName>, e.g. " LIB1.R00010" opts out LIB1 application R00010.
        int globalMaxRecords = Integer.parseInt(AppRuntimeProperties.getProperty("global_max_rows", "-1").trim());
        String optOutApps = AppRuntimeProperties.getProperty("global_max_rows_opt_out", "");

        if (optOutApps.isEmpty() || globalMaxRecords == -1) {
            return globalMaxRecords;
        }

        // apps are listed as: library.appname,library2.appname2,etc,etc
        String thisApp = _library + "." + _appName;
        String[] optOutArray = optOutApps.split(",");
        for (String optOutApp : optOutArray) {
            if (optOutApp == null || !optOutApp.trim().startsWith(thisApp)) {
                continue;
            }

            globalMaxRecords = -1;
        }

        return globalMaxRecords;

    }

    public void invertSubtotals(List report) {
        // Reverses the section order in place; an empty list is left as is, and when the list
        // cannot be reversed the exception is only printed.
        if (report.size() == 0) {
            return;
        }
        try {
            Collections.reverse(report);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Abstract servlet base for a sortable maintenance page that builds on the retrieval servlet with
 * a second, grid-level configuration. init loads that grid configuration once per library and
 * application, reusing a shared cache, and loadAppConfig reads it from disk on a cache miss. Per
 * request, initMnt and getRequestsMnt fill a PageAttrGrid from the servlet settings and the
 * submitted form, and appSec decides whether the user may run the application. setDataForPage
 * builds the model map for the page, and cleanup logs removal and records a last-run entry.
 */
package com.jaldelor.mnt;

import com.jaldelor.dbo.QueryObj;
import com.jaldelor.http.AbstractAppSecurity;
import com.jaldelor.http.AppSecurity;
import com.jaldelor.http.LocaleMsg;
import com.jaldelor.http.MrcLastRun;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.language.TranslationStore;
import com.jaldelor.model.AppConfig;
import com.jaldelor.model.AppConfigGrid;
import com.jaldelor.model.ConfigCache;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.util.GlobalParameters;
import com.jaldelor.util.Utils;
import com.dalvalix.common.MrcMsg;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class SortableMaintainer extends RetrievalServlet {
	private static final Logger log = LogManager.getLogger(SortableMaintainer.class);
	private MntUtil gridutil = new MntUtil();
	protected String seskeyAttr;
	protected String sessionKeyForGridStmt;

	protected AppConfigGrid _appConfigGrid;

	private String sep = File.separator;

	/**
	 * Reads _appConfigGrid, so init must have loaded it first; the message object is built from
	 * the grid's maintenance messages and the retrieval config's database type.
	 */
	protected void initMnt(HttpServletRequest request, PageAttrGrid attrmnt) {
		attrmnt._appName = _appName;
		attrmnt._appNumber = _appNumber;
		attrmnt._library = _library;
		attrmnt._skeleton = _skeleton;
		attrmnt.visitor = getVisitor(request);

		attrmnt.appConfigMnt = _appConfigGrid;
		Hashtable messages = _appConfigGrid.mntMessages;
		int dbtype = _appConfigGrid.appConfigRet.dbtype;
		attrmnt.mrcMsg = new MrcMsg(_library, _appName, messages, dbtype);
	}

	protected void getRequestsMnt(HttpServletRequest request, PageAttrGrid attrmnt) {

		attrmnt.setUpd_redir(Util.getRequestParam(request, "upd_redir", null));

		/* Retrieve Record Data */
		List appfieldsMnt = attrmnt.getAppfieldsMnt();
		int n = appfieldsMnt.size();

		// Each field name can be submitted once per displayed row, so all values under that name
		// are read as an array and handed to setUpdateRecords.
		for (int i = 0; i < n; i++) {
			AppFieldMnt appfldmnt = (AppFieldMnt) appfieldsMnt.get(i);

			String nameUpd = appfldmnt.name();
			String formValuesUpd[] = Util.getRequestParams(request, nameUpd, null);
			attrmnt.setUpdateRecords(appfldmnt, formValuesUpd);
		}
	}

	/**
	 * The grid config file name is the application name plus "p.xml", and a null path falls back
	 * to WEB-INF/classes under the servlet context.
	 */
	protected void loadAppConfig(String path, String pathApp) {
		super.loadAppConfig(path, pathApp);

		String appConf = _appName + "p.xml";

		log.debug("Load config file: " + appConf);

		boolean isDesign = pathApp != null;
		ServletContext context = this.getServletContext();
		if (path == null) {
			path = context.getRealPath("WEB-INF" + sep + "classes");
		}
		AppConfigGrid appconfGrid = null;
		try {
			appconfGrid = (AppConfigGrid) AppConfig.instance(path, pathApp, _library, appConf, "GM");

			appconfGrid.setAppConfigRet(_appConfig);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A failed load only prints the exception, so the previously loaded grid config, if any,
		// stays in place.
		if (appconfGrid != null) {
			_appConfigGrid = appconfGrid;
		}
	}

	/**
	 * Run a normal DB query and fill DTO with records retrieved
	 * 
	 * @param queryobj  QueryObj
	 * @param sql       SqlStatement
	 * @param attr      PageAttr
	 * @param mntAction maintenance action
	 * 
	 */
	protected void runQuery2(QueryObj queryobj, SqlStatement sql, PageAttr attr, String mntAction) {
		// Paging is reset so the query always starts at the first record.
		int firstResult = 1;
		attr.setFirstResult(firstResult);

		queryDB(queryobj, sql, attr, null);
	}

	protected abstract void formatResult(List records, List results);

	protected void cleanup(HttpServletRequest req, HttpServletResponse res) {
		logApp("remove", getVisitor(req).getLoginUser(), "");
		// The GARTANIA library and apps using a session data source return early, so no last-run
		// entry is written for them.
		if (_library.equals("GARTANIA")) {
			return;
		}
		if (_appConfig.sessionDataSource != null) {
			return;
		}
		if (CheckEmbedded.isEmbedded()) {
			Utils.updateEmbedded(req, _library, "M", _appNumber, _appConfig.datasourceType, _appConfig.tableNameFmt);
		} else {
			MrcLastRun.update1(_library, "M", _appNumber, _appConfig.datasourceType, _appConfig.tableNameFmt);
		}
	}

	/**
	 * Returns "OK" or a message. The checks run in order: the sign-on skip, the result from
	 * AppSecurity.appSec, then a per-library security program; a library without that program is
	 * allowed.
	 */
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
		AbstractAppSecurity secpgm = appsec.appSecPgm2(lib + ".MrcAppSecurity");
		if (secpgm == null) {
			return "OK";
		}

		String langRoot = Utils.langRoot(this.getServletContext());
		// The instance is discarded, so only the constructor's effect matters here.
		new LocaleMsg(langRoot);
		String localeStr = Util.locale(req);

		String user = visitor.getLoginUser();
		// A blank user gets a translated message, and nothing is stored in the session.
		if (user == null || user.trim().length() == 0) {
			return TranslationStore.translateTextSearch("User must be logged in to utilize application security.",
					localeStr, Util.getRequestedLibrary(req));
		}
		int dbtype = _appConfig.dbtype;
		String ds = _appConfig.datasourceType;
		int appSecType = _appConfig.commConfig.getApplication_security();

		secpgm.setTable_format(_appConfig.tableNameFmt);
		secpgm.setApplication_security(appSecType);
		String msg = secpgm.allowApp(user, "M", _appNumber, dbtype, ds);
		// Only a non-"OK" result is translated before being stored under a key made of the session
		// prefix, library and application name.
		if (msg != null && !msg.equals("OK")) {
			msg = TranslationStore.translateTextSearch(msg, localeStr, Util.getRequestedLibrary(req));
		}

		HttpSession session = req.getSession();
		String sesKey = AppSecurity.SES_APP_SEC + "-" + lib + "-" + appName;
		session.setAttribute(sesKey, msg);
		return msg;
	}

	@Override
	public void setServletContext(ServletContext context) {
		super.setServletContext(context);
	}

	/**
	 * Loads the grid config, using the cached one when available
	 */
	public void init() {
		super.init();

		String key = _library + _appName;

		AppConfigGrid appConfigGridSave = ConfigCache.getCacheConfigGrid(key);

		if (appConfigGridSave == null) {
			loadAppConfig(null, null);
			ConfigCache.setCacheConfigGrid(key, _appConfigGrid);
		} else {
			_appConfigGrid = appConfigGridSave;
			// The cached retrieval config replaces _appConfig only when both are present.
			if (_appConfigGrid.appConfigRet != null && _appConfig != null) {
				_appConfig = _appConfigGrid.appConfigRet;
			}
		}
	}

	protected Map setDataForPage(List records, HttpServletRequest req, HttpServletResponse res) {

		Map pageDataMap = new HashMap();

		// set the records into the map...

		// this is grid [ [rec1, rec2, ...], [recn+1, recn+2, ...], ...]
		if (_appConfig.gridColumns > 0) {
			int gridCol = _appConfig.gridColumns;
			List grid = new ArrayList();
			int n = records.size();
			// Chunks records into rows of gridColumns; for example, 3 columns and 7 records give
			// sublists [0,3), [3,6) and [6,7), each a view of the records list.
			for (int i = 0; i < n; i = i + gridCol) {
				int toIndex = (i + gridCol) > n ? n : i + gridCol;
				grid.add(records.subList(i, toIndex));
			}
			pageDataMap.put("table_rows", grid);
		} else {
			pageDataMap.put("table_rows", records);
		}

		Visitor visitor = getVisitor(req);

		// A null login user is stored as an empty user string so the page never sees null.
		visitor.setUser((visitor.getLoginUser() == null) ? "" : visitor.getLoginUser());
		
		pageDataMap.put("visitor", visitor);
		this.loadImportsFromConfig(req, res, pageDataMap);
		
		//load global parameters
		String propertyRetrieval = _appConfig.globalPropertyRetrieval;
		// Global parameters are loaded before setVariables runs.
		GlobalParameters.loadGlobalParameters(propertyRetrieval, req, visitor);
		setVariables(req, res, pageDataMap);
		
		return pageDataMap;
	}
}

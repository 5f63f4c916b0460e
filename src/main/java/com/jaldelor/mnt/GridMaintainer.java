/*
 * Abstract servlet base for grid-style maintenance pages that edit several rows of one table at
 * once, built on RetrievalServlet. init loads the grid configuration once per library and app key
 * and keeps it in ConfigCache, so initMnt can copy it into each request's PageAttrGrid.
 * getRequestsMnt checks the CSRF token before reading parameters, and runQuery2 pages the query
 * and sets the navigation button states. The two checkRecordChanged variants compare saved rows
 * with rows read back from the database to detect edits made by someone else. The workflow methods
 * run WorkflowUtil on each row, while cleanup and appSec handle last-run bookkeeping and
 * application security.
 */
package com.jaldelor.mnt;

import com.jaldelor.dbo.QueryObj;
import com.jaldelor.ext.CustomFormat;
import com.jaldelor.ext.CustomFormatRet;
import com.jaldelor.http.AbstractAppSecurity;
import com.jaldelor.http.AppSecurity;
import com.jaldelor.http.LocaleMsg;
import com.jaldelor.http.MrcLastRun;
import com.jaldelor.http.MsgKey;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.http.security.SHAHash;
import com.jaldelor.language.TranslationStore;
import com.jaldelor.maintainer.SqlBuilderMntQuery;
import com.jaldelor.model.AppConfig;
import com.jaldelor.model.AppConfigGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.ConfigCache;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.AppRuntimeProperties;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.util.Utils;
import com.jaldelor.workflow.WorkflowUtil;
import com.dalvalix.common.MrcMsg;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.util.Hashtable;
import java.util.List;
import mrc.common.Platform;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class GridMaintainer extends  RetrievalServlet  {

	private static final long serialVersionUID = 1L;

	private static final Logger log = LogManager.getLogger(GridMaintainer.class);
	
	/**
	 * Parses request parameters into the PageAttrGrid for getRequestsMnt; one instance is shared
	 * by all requests to this servlet.
	 */
	private MntUtil gridutil = new MntUtil();
	
	protected String seskeyAttr;
	/**
	 * Session attribute name under which the grid's SqlStatement is stored; the first
	 * checkRecordChanged reads it back, so a subclass must set the name and store the statement
	 * before calling that method.
	 */
	protected String sessionKeyForGridStmt;
	/**
	 * Grid configuration shared by every request to this servlet; it is set in init from the cache
	 * or by loadAppConfig.
	 */
	protected AppConfigGrid _appConfigGrid;

	private String sep = File.separator;
	
	@Override
	public void setServletContext(ServletContext context) {
		super.setServletContext(context);

	}
	/**
	 * The key is the library and app name joined with no separator. On a cache miss the
	 * configuration is loaded from disk and stored, and later servlet instances with the same key
	 * reuse the cached object.
	 */
	@Override
	public void init() {
		super.init();
		String key = _library + _appName;

		AppConfigGrid appConfigGridSave = ConfigCache.getCacheConfigGrid(key);
		if (appConfigGridSave == null) {
			loadAppConfig(null, null);
			ConfigCache.setCacheConfigGrid(key, _appConfigGrid);
		} else {
			_appConfigGrid = appConfigGridSave;
		}
	}	
	
	/**
	 * Requires init to have set _appConfigGrid, because the messages and database type are read
	 * from it. The screen id is "scr" followed by the current millisecond clock value.
	 */
	protected void initMnt(HttpServletRequest request, PageAttrGrid attrmnt) {
		attrmnt._appName = _appName;
		attrmnt._appNumber = _appNumber;
		attrmnt._library = _library;
		attrmnt._skeleton = _skeleton;
		attrmnt.visitor =   getVisitor(request);
		attrmnt.appConfigMnt = _appConfigGrid;

		String screenId = "scr" + System.currentTimeMillis();
		attrmnt.setScreenId(screenId);

		Hashtable messages = _appConfigGrid.mntMessages;
		int dbtype = _appConfigGrid.appConfigRet.dbtype;
		attrmnt.mrcMsg = new MrcMsg(_library, _appName, messages, dbtype);
		String mpowerRoot = Utils.mpowerRoot(getServletContext());
		attrmnt.setMpowerRoot(mpowerRoot);
	}

	/**
	 * A failed CSRF check does not stop processing: it only flags a form error and sets the
	 * message, and the request parameters are still parsed afterwards.
	 */
	protected void getRequestsMnt(HttpServletRequest request, PageAttrGrid attrmnt) {
		
		boolean csrfInValid = checkCSRF(request, attrmnt);
		if(csrfInValid) 
		{
			attrmnt.hasFormError = true;
			attrmnt.getAttr().setMessage("Request is not valid");
		}
		
		gridutil.getRequests(request, attrmnt);
	}
	
	/**
	 * Runs the parent loader first, so _appConfig is ready to attach to the grid configuration.
	 * The file name is the app name plus "p.xml". In interpretive preview it is the skeleton name
	 * up to its first dot, so "ABC.html" becomes "ABCp.xml".
	 */
	@Override
	protected void loadAppConfig(String path, String pathApp) {
		super.loadAppConfig(path, pathApp);
		String appConf = _appName + "p.xml";
		if (_isInterpretivePreview)
		    appConf = _skeleton.substring(0, _skeleton.indexOf(".")) + "p.xml";
		
		log.debug("Load config file: " + appConf);
		
		boolean isDesign = pathApp != null;
		

        ServletContext context = getServletContext();
		
        // Without an explicit path, the configuration is read from the web app's WEB-INF/classes
        // directory.
        if (path == null) {
    		path = context.getRealPath("/WEB-INF" + sep + "classes");
        }
        
		AppConfigGrid appconfGrid = null;

		// A load failure is only printed, and _appConfigGrid keeps its previous value because it
		// is assigned only on success.
		try {
			appconfGrid = (AppConfigGrid) AppConfig.instance(path, pathApp, _library, appConf, "GM");
			appconfGrid.setAppConfigRet(_appConfig);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (appconfGrid != null) {
			_appConfigGrid = appconfGrid;
		}

	}
	
	/**
	 * Runs the grid statement stored in the session again and compares each database row with the
	 * saved row at the same index. If the row counts differ, it only logs the mismatch and returns
	 * without flagging an error.
	 */
	protected void checkRecordChanged(HttpServletRequest request, PageAttrGrid attrmnt) {
		
		HttpSession session =  request.getSession();
		SqlStatement sql = (SqlStatement)session.getAttribute(sessionKeyForGridStmt);
		
		QueryObj queryobj = new QueryObj();
		queryDB(queryobj, sql, attrmnt.getAttr(), null);
		List origRecords = queryobj.getListResult();
		
		CustomFormat custFormat = new CustomFormatRet();
		if (origRecords.size() != attrmnt.getRecordsSave().size()) {
			log.error("Cannot check if record has changed by other user");
			return;
		}
		List appfldsmnt = attrmnt.getAppfieldsMnt();
		
		// Each field's date, timestamp and time patterns are set from the app configuration before
		// any value is compared.
		int m = appfldsmnt.size();
		for (int i=0; i < m; i++) {
			AppFieldMnt appfldmnt = (AppFieldMnt) appfldsmnt.get(i);
			AppField fld = appfldmnt.getAppField();
			fld.dBDatePattern = _appConfig.dBDatePattern;
			fld.dBTimestampPattern = _appConfig.dBTimestampPattern;
			fld.dBTimePattern = _appConfig.dBTimePattern;
		}
		
		int n = origRecords.size();
		for (int i = 0; i < n; i++) {
			FieldMnt fldNow = (FieldMnt) origRecords.get(i); // Record in database
			FieldMnt fldPre = (FieldMnt) attrmnt.getRecordsSave().get(i);
			int m1 = appfldsmnt.size();
			for (int j = 0; j < m1; j++) {
				AppFieldMnt appfldmnt = (AppFieldMnt) appfldsmnt.get(j);
				// Only editable fields that are not audit fields are compared. The saved value
				// goes through its convertClass, when there is one, before it is compared with the
				// database string.
				if (appfldmnt.isEditable() && !appfldmnt.isAuditField()) { 

					String fldOrigVal = "";
					String fldPreVal = "";
					fldOrigVal = fldNow.fldValue0(appfldmnt.name());
					fldPreVal = fldPre.fldValue0(appfldmnt.name());
					AppField fld = appfldmnt.getAppField();
					if (fld.convertClass != null) {
						 String val0 = custFormat.dbFormat(fldPreVal, fld.convertClass, "EQ");
						 fldPreVal = val0;						
					}
					
					if (!fldOrigVal.equals(fldPreVal)) {
						Hashtable mntMessages = attrmnt.appConfigMnt.mntMessages;
						String msgKey = "record-has-changed";
						// Only the first difference is reported, and the row number is 1-based: a
						// change in list index 2 is shown as row "3".
						String msg = MsgKey.message(msgKey, "" + (i+1) , mntMessages);
						attrmnt.getAttr().setMessage(msg);
						attrmnt.hasFormError = true;
						return;
					}
				}
			}
		}

	}
	
	/**
	 * Checks only the rows listed in getChangedRecordIndexes. Each row is fetched on its own
	 * through getOriginalRecordOnDB. Here fldNow is the saved row and fldPre the database row, so
	 * the convertClass conversion is applied to the database value.
	 */
	protected void checkRecordChanged(HttpServletRequest request, PageAttrGrid attrmnt, List<FieldMnt> updatedRecords) {
		
		List<AppFieldMnt> appfldsmnt = attrmnt.getAppfieldsMnt();
		CustomFormat custFormat = new CustomFormatRet();
		
		int m = appfldsmnt.size();
		for (int i=0; i < m; i++) {
			AppFieldMnt appfldmnt = appfldsmnt.get(i);
			AppField fld = appfldmnt.getAppField();
			fld.dBDatePattern = _appConfig.dBDatePattern;
			fld.dBTimestampPattern = _appConfig.dBTimestampPattern;
			fld.dBTimePattern = _appConfig.dBTimePattern;
		}
		
		for (Integer changedIndex : attrmnt.getChangedRecordIndexes()) {
			FieldMnt fldNow = (FieldMnt) attrmnt.getRecordsSave().get(changedIndex);
			
			// The saved row's values are loaded into value1 under each field's alias before the
			// lookup, because getOriginalRecordOnDB builds its query from attrmnt.
			for(AppFieldMnt appFld : appfldsmnt) {
				if(appFld.isEditable() && !appFld.isAuditField()) {
					appFld.value1 = fldNow.fldValue0(appFld.nameAlias());
				}
			}
			
			FieldMnt fldPre = getOriginalRecordOnDB(attrmnt, request);
			// A row no longer found in the database is skipped rather than reported as changed.
			if(fldPre == null) {
				continue;
			}
			
			int m1 = appfldsmnt.size();
			for (int j = 0; j < m1; j++) {
				AppFieldMnt appfldmnt = appfldsmnt.get(j);
				if (appfldmnt.isEditable() && !appfldmnt.isAuditField()) { 
					
					String fldOrigVal = fldNow.fldValue0(appfldmnt.name());
					String fldPreVal = fldPre.fldValue0(appfldmnt.name());
					
					AppField fld = appfldmnt.getAppField();
					if (fld.convertClass != null) {
						 String val0 = custFormat.dbFormat(fldPreVal, fld.convertClass, "EQ");
						 fldPreVal = val0;						
					}
					if (!fldOrigVal.equals(fldPreVal)) {
						Hashtable mntMessages = attrmnt.appConfigMnt.mntMessages;
						String msgKey = "record-has-changed";
						String msg = MsgKey.message(msgKey, "" + (changedIndex + 1) , mntMessages);
						attrmnt.getAttr().setMessage(msg);
						attrmnt.hasFormError = true;
						return;
					}
				}
			}
		}
	}
	
	/**
	 * Builds a fresh statement with SqlBuilderMntQuery and returns the first matching database row
	 * after formatResult has run on it, or null when nothing matches.
	 */
	public FieldMnt getOriginalRecordOnDB(PageAttrGrid attrmnt, HttpServletRequest request) {
		
		List<FieldMnt> records = attrmnt.getRecords();
		FieldMnt row = records.get(0);
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		SqlStatement sqlstmt = getInitSql(attrmnt.getAttr());
		sqlbuilder.clientSql(new SqlBuilderMntQuery(attrmnt, sqlstmt));
		setSystemValues(request, attrmnt.getAppfields(), sqlstmt);

		QueryObj queryobj = new QueryObj();
		PageAttr attr = attrmnt.getAttr();
		// The lookup has to start at row 1. Afterwards firstResult is restored to the current
		// page's first row: page 3 with 20 rows per page gives 41.
		attr.setFirstResult(1);
		queryDB(queryobj, sqlstmt, attr, null);
		attr.setFirstResult((attr.getPageNum() - 1) * attr.getMax_rows() + 1);
		
		List<FieldMnt> dbRecords = queryobj.getListResult();
		if (!dbRecords.isEmpty()) {
			records = dbRecords;
			formatResult(records, attrmnt.getAppfields());
			return records.get(0);
		}
		return null;
	}
	
	/**
	 * Runs the paged query for the maintenance page and sets the navigation buttons.
	 * When mntAction is set and no navigation action was requested, the current page is kept.
	 *
	 * @param queryobj
	 * @param sql
	 * @param attr
	 * @param mntAction
	 */
	protected void runQuery2(QueryObj queryobj, SqlStatement sql, PageAttr attr, String mntAction) {

		// For dbtype 9, GARTANIA apps whose name starts with M0010 have any ORDER BY clause cut from
		// both SQL strings. extSqlChg is only trimmed when extSql is set, and a clause at position
		// 0 is kept.
		if (_appConfig.dbtype == Platform.PROGRESS
				&& _library.equals("GARTANIA") && _appName.startsWith("M0010")) {
			if (sql.extSql != null) {

				int pos = sql.extSql.indexOf("ORDER BY");
				if (pos > 0) {
					sql.extSql = sql.extSql.substring(0, pos);
				}

				int pos1 = sql.extSqlChg.indexOf("ORDER BY");
				if (pos1 > 0) {
					sql.extSqlChg = sql.extSqlChg.substring(0, pos1);
				}
			}
		}

		// Only the first-page action and the default path count the total rows again; paging
		// actions keep the total already stored.
		boolean doCount = true;
		int firstResult = 1; // # of first record in a page
		// The default state enables the previous pair of buttons and disables the next pair,
		// following the disPrev, disPrev, disNext, disNext order used below, where 1 means
		// disabled.
		setImageButtons(attr, 1, 1, 0, 0);
		if (attr.userAction == 0) {
			attr.setPageNum(1); //  go to first page		
		} else if (attr.userAction == 1) { // next page
			// On page 2 with 20 rows per page, the next page starts at 2*20+1 = 41 and becomes
			// page 3.
			firstResult = attr.getPageNum() * attr.getMax_rows() + 1;
			attr.setPageNum(attr.getPageNum() + 1);
			doCount = false;
		} else if (attr.userAction == 2) { // prev page
			// Moving from page 3 to page 2 gives a first row of (2-1)*20+1 = 21.
			attr.setPageNum(attr.getPageNum() - 1);
			firstResult = (attr.getPageNum() - 1) * attr.getMax_rows() + 1;
			doCount = false;
		} else if (attr.userAction == 5) { // go to last page
			attr.setPageNum(1);
			firstResult = attr.getTotal_rows();
			// With 45 rows and 20 per page there are 2 full pages and a remainder of 5, so the
			// last page is 3 and it starts at row 41.
			if (attr.getTotal_rows() > attr.getMax_rows()) {
				int remain = attr.getTotal_rows() % attr.getMax_rows();
				int pageTotal = attr.getTotal_rows() / attr.getMax_rows();
				attr.setPageNum(remain == 0 ? pageTotal : pageTotal + 1);
				firstResult = (attr.getPageNum() - 1) * attr.getMax_rows() + 1;
			}
			doCount = false;
			
		} else if (mntAction != null) { // save, prev, next
			// After a save or a record move with no paging action, the current page is reloaded
			// from its first row.
			firstResult = (attr.getPageNum() - 1) * attr.getMax_rows() + 1;
			attr.setPageNum(attr.getPageNum());
		}
		
		attr.setFirstResult(firstResult);
		queryDB(queryobj, sql, attr, null);
		// The next buttons depend on whether the query reported more rows. The previous buttons
		// are disabled only on page 1.
		if (attr.userAction == 0) {
			int disNext = queryobj.isHasNext() ? 0 : 1;
			setImageButtons(attr, 1, 1, disNext, disNext);
		} else if (attr.userAction == 1) { // next page
			int disNext = queryobj.isHasNext() ? 0 : 1;
			setImageButtons(attr, 0, 0, disNext, disNext);
		} else if (attr.userAction == 2) { // prev page
			int disNext = queryobj.isHasNext() ? 0 : 1;
			int disPrev = attr.getPageNum() == 1 ? 1: 0;
			setImageButtons(attr, disPrev, disPrev, disNext, disNext);
		} else if (attr.userAction == 5) { // go to last page
			setImageButtons(attr, 0, 0, 1, 1);
		} else if (mntAction != null) { // save, prev, next
			int disNext = queryobj.isHasNext() ? 0 : 1;
			int disPrev = attr.getPageNum() == 1 ? 1 : 0;;
			setImageButtons(attr, disPrev, disPrev, disNext, disNext);
		}
		
		// The count query is derived from the SQL that queryDB actually ran, and the time it took
		// is stored in timeCounter.
		if (doCount && _appConfig.remove_counter == 1) { // get total records if remove_counter is set

			long t0 = System.currentTimeMillis();
			String countSql = SqlBuilderFactory.instance(_appConfig.dbtype).counterSql(queryobj.getSql());

			int count = _query.recordCount(queryobj, countSql);
			attr.timeCounter = System.currentTimeMillis() - t0;
			attr.setTotal_rows(count);
			log.info("Total records: " + count);
	
				
		}

		// When the total exceeds go_lastpage, the buttons are reset with 99 as the last argument.
		if (attr.getTotal_rows() > _appConfig.go_lastpage && _appConfig.remove_counter == 1) { // disable go last page button
			setImageButtons(attr, 0, 0, 0, 99);
		}

		// The page total is rounded up: 45 rows at 20 per page give 3 pages.
		int remain = attr.getTotal_rows() % attr.getMax_rows();
		int pageTotal = attr.getTotal_rows() / attr.getMax_rows();
		attr.setTotal_pages(remain == 0 ? pageTotal : pageTotal + 1);


		// Applies only when the query gave no error and no rows and the locale has more than one
		// character; the existing error text is then passed through TranslationStore for the
		// page's locale and library.
		if ((queryobj.getError() == null ||queryobj.getError().length() == 0) && queryobj.getListResult().size() == 0 &&
				attr.getLocale() != null && attr.getLocale().trim().length() > 1
				) {
			String error = TranslationStore.translateTextSearch(
					queryobj.getError(),
					attr.getLocale(),
					attr.getOrigLibrary()
					);
			queryobj.setError(error);
		}
	}
	
	@Override
	protected void cleanup(HttpServletRequest req, HttpServletResponse res) {
		// The removal is logged before any of the skip checks, so it happens for every app.
		logApp("remove", getVisitor(req).getLoginUser(), "");		
		
		// The last-run update is skipped for GARTANIA, for apps with a session data source, and when
		// disable_lastrun is "true" in any letter case.
		if (_library.equals("GARTANIA")) return;
		if (_appConfig.sessionDataSource != null) return;
		String lastRun = AppRuntimeProperties.getProperty("disable_lastrun");
		if (lastRun != null && lastRun.toLowerCase().equals("true")) {
			return;
		}
		// Embedded runs use the request-aware update, and all others use MrcLastRun.update1.
		if (CheckEmbedded.isEmbedded()) {
			Utils.updateEmbedded(req, _library, "M", _appNumber, _appConfig.datasourceType, _appConfig.tableNameFmt);
		} else {
			MrcLastRun.update1(_library, "M", _appNumber, _appConfig.datasourceType, _appConfig.tableNameFmt);
		}		
	}
	
	/**
	 * Checks run in order: sign-on bypass, then the generic check whose non-null result is
	 * returned directly, then the library's MrcAppSecurity program. No program means access is
	 * allowed. Only a result from allowApp is stored in the session; the earlier returns store
	 * nothing.
	 */
	@Override
	protected String appSec(HttpServletRequest req, String lib, String appName) {
        AppSecurity appsec = new AppSecurity();


 		Visitor visitor = getVisitor(req);
		if (appsec.skipSingon(visitor, lib, appName)) return "OK"; // is authenticated
		
        String appSec = appsec.appSec(req, lib, appName);
		if (appSec != null) {
			return appSec;
		}
		
		AbstractAppSecurity secpgm = appsec.appSecPgm2(lib + "." + "MrcAppSecurity");
		if (secpgm == null) return "OK";


		String langRoot = Utils.langRoot( getServletContext() );
		LocaleMsg locmsg = new LocaleMsg(langRoot);	
		
		String localeStr = Util.locale(req);
		

		String user = visitor.getLoginUser();
		// A blank login user cannot be checked by the security program, so a translated message is
		// returned instead.
		if (user == null || user.trim().length() == 0) {

			return TranslationStore.translateTextSearch(
					"User must be logged in to utilize application security.",
					localeStr,
					Util.getRequestedLibrary(req)
					);
		}		
		
		int dbtype = _appConfig.dbtype;
		String ds = _appConfig.datasourceType;
		int appSecType = _appConfig.commConfig.getApplication_security();
		secpgm.setTable_format(_appConfig.tableNameFmt);
		secpgm.setApplication_security(appSecType);
		String msg = secpgm.allowApp(user, "M", _appNumber, dbtype, ds);
		
  	  	// Any result other than "OK" is a denial message and is translated for the request's
  	  	// locale and library.
  	  	if (msg != null &&  !msg.equals("OK")) {
			
			msg = TranslationStore.translateTextSearch(
					msg,
					localeStr,
					Util.getRequestedLibrary(req)
					);
						
		}
  	  HttpSession session = req.getSession();
  	  String sesKey = AppSecurity.SES_APP_SEC + "-" + lib + "-" + appName;
  	  
  	  session.setAttribute(sesKey, msg);
		return msg;
	}
	
	
	/**
	 * Returns true when the request fails the check. The expected token is the SHA-256 hash of the
	 * session id and is compared with the vld_id parameter, which defaults to "". When
	 * enableCsrfPrevention is not 1, the check always passes.
	 */
	public boolean checkCSRF(HttpServletRequest request, PageAttrGrid attrmnt) {
		HttpSession session = request.getSession();
		SHAHash hasher = new SHAHash();
		String encryptedSession = hasher.hash(session.getId(), "SHA-256");
		
		if(attrmnt.appConfigMnt.enableCsrfPrevention == 1) {		
			String validSession = Util.getRequestParam(request, "vld_id", "");
			if (encryptedSession.compareTo(validSession) != 0) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * An action of two or more characters sets the mode to its first character, so "XY" gives "X".
	 * A one-character or empty action keeps the configured default_mode.
	 */
	protected String actionMode(PageAttrGrid attrmnt) {
		String mode = attrmnt.appConfigMnt.default_mode;
		String userAction = attrmnt.getUserAction().getUserAction();
		
		if (userAction.length() > 1) {
			mode = userAction.substring(0, 1);
		}
		return mode;
	}

	/**
	 * Pairs each record with the saved row at the same index, so getRecordsSave must hold at least
	 * as many rows as records. Every row is checked at the validation location.
	 */
	public void doWorkflowValidation(HttpServletRequest request,
									 HttpServletResponse response,
									 PageAttrGrid attrmnt,
									 List<FieldMnt> records,
									 String actionMode) {

		FieldMnt fldmnt = null;
		FieldMnt origRow = null;
		int n = records.size();
		for (int i = 0; i < n; i++) {
			fldmnt = records.get(i);
			origRow = (FieldMnt) attrmnt.getRecordsSave().get(i);
			checkWorkflow(request, response, attrmnt, WorkflowUtil.CALLER_LOC_VLD, actionMode, fldmnt, origRow);
		}

	}
	
	/**
	 * Same per-row pairing as doWorkflowValidation, but at the location the caller passes.
	 */
	public void doWorkflow(HttpServletRequest request,
							HttpServletResponse response, 
							PageAttrGrid attrmnt, 
							List<FieldMnt> records, 
							String location,  
							String actionMode) {

		FieldMnt fldmnt = null;
		FieldMnt origRow = null;
		int n = records.size();
		for (int i = 0; i < n; i++) {
			fldmnt = records.get(i);
			origRow = (FieldMnt) attrmnt.getRecordsSave().get(i);
			checkWorkflow(request, response, attrmnt, location, actionMode, fldmnt, origRow);
		}

	}
	
	
	/**
	 * A new WorkflowUtil is built for each row from the request, the page state, the maintenance
	 * JSON file and both versions of the row.
	 */
	protected void checkWorkflow(HttpServletRequest request,
                                 HttpServletResponse response,
                                 PageAttrGrid attrmnt,
                                 String location,
                                 String msgAction,
                                 FieldMnt row,
                                 FieldMnt origRow) {

		ServletContext context = getServletContext();
		Visitor visitor = this.getVisitor(request);
        String file = this.appJsonFile(request, "M");

		WorkflowUtil wk = new WorkflowUtil(request,
										   response,
										   attrmnt,
										   context,
										   visitor, 
										   location,
										   file,
										   _library,
										   msgAction,
										   row,
										   origRow);
		wk.checkWorkflow();
		
	}

    /**
     * Hook for adding system values to the statement; does nothing by default.
     * 
     * @param req:      HttpServletRequest
     * @param appfields: List
     * @param sqlstmt:   SqlStatement
     */
    void setSystemValues(HttpServletRequest req, List appfields,  SqlStatement sqlstmt) {

    }
    
    /**
     * Called by getOriginalRecordOnDB with the database rows and the page's app fields before the
     * first row is returned.
     */
    protected abstract void formatResult(List records, List appfields);
   
}

/*
 * Base servlet for a month-calendar page. It loads an app configuration, reads each request into a
 * page-attribute object and builds the month grid: year and month, first weekday, number of weeks,
 * and the first and last grid dates. It then builds SQL through SqlBuilderFactory with a
 * date-range condition on the first field, runs it through CalendarDbQuery against the Spring
 * JdbcTemplate named by the datasource, and fills a map of page data for the template. Small text
 * responses (type-ahead, record-level security, second-column lookup, dropdown options) are chosen
 * by the request type. initialization must run before the request methods, because they all read
 * _appConfig and the shared datetime.
 */
package com.velrovex.servlet;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.SpringStore;
import com.jaldelor.dbo.StringOneColMapper;
import com.jaldelor.dbo.StringThreeColMapper;
import com.jaldelor.dbo.StringTwoColMapper;
import com.jaldelor.http.AbstractAppSecurity;
import com.jaldelor.http.AppSecurity;
import com.jaldelor.http.Constants;
import com.jaldelor.http.Dropdown;
import com.jaldelor.http.FormEditorRet;
import com.jaldelor.http.InputFieldEditor;
import com.jaldelor.http.LocaleMsg;
import com.jaldelor.http.MrcLastRun;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.micro2.JSONLookup;
import com.jaldelor.micro2.SelectionDialog;
import com.jaldelor.model.AppField;
import com.jaldelor.model.IPageAttr;
import com.jaldelor.model.Import;
import com.jaldelor.model.MobileConfig;
import com.jaldelor.model.MrcDataSource;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.sqlstmt.dmsql.ChangeForLIBL;
import com.jaldelor.util.AppLogger;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.util.ClientInfo;
import com.jaldelor.util.HeaderMenu;
import com.jaldelor.util.MapUtil;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.RuntimeParameters;
import com.jaldelor.util.UserSessionPrivileges;
import com.jaldelor.util.Utils;
import com.velrovex.conf.AppConfigCal;
import com.velrovex.conf.ConfigStore;
import com.velrovex.macro.BlankCell;
import com.dalvalix.macro.EmptyTransform;
import com.velrovex.sql.MrcRowMapper;
import com.velrovex.util.MrcDateTime;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;

/**
 * Instance fields of a servlet are shared by every request it serves, so per-request state lives
 * in CalendarPageAttr and CalendarQueryObj. The calendar helper datetime is locked while its week
 * table is built.
 */
abstract public class CalendarServlet extends MrcSuperServlet {

	private static final Logger log = LogManager.getLogger(CalendarServlet.class);

	/**
	 * Runs both the paged list query and the count query. Its table row mapper is used whenever
	 * queryDB gets no column mapper.
	 */
	protected CalendarDbQuery _query;
	/**
	 * Maps table rows. initialization writes datetime and the database type into it, so it must be
	 * set before initialization runs.
	 */
	protected MrcRowMapper _recordMap;
	protected AppConfigCal _appConfig;
	protected MrcDataSource _mrcDataSource;

	/**
	 * Exposed to templates and SQL builders through CalendarPageAttr.getLocaleMsg.
	 */
	public LocaleMsg localeMsg;
	/**
	 * When true, getConfiguration takes the config file name from _skeleton up to its first dot
	 * instead of from _appName.
	 */
	public boolean _isInterpretivePreview = false;
	/**
	 * Built once in initialization and shared by all requests. setWeeksTable writes weeks,
	 * dayIndexOfMonth and dateOfCalendar on it, which getRequests reads back under a lock.
	 */
	public MrcDateTime datetime;
	
	/**
	 * When non-empty and parseable, its year and month take precedence over the year and month
	 * request parameters in getRequests.
	 */
	public String linkDateValue;

	/**
	 * initialize variables, resources, 
	 */
	protected void initialization() {
        ServletContext context = getServletContext();
        CheckEmbedded.setup(context);

		// The form editor gets its maintenance messages from the config loaded below, so this has
		// to come before that setMessage_mnt call.
		_formEditor = FormEditorRet.instance(InputFieldEditor.instance());
		// Example: an _appName of "CAL1" gives "CAL1s.html". In interpretive preview,
		// getConfiguration cuts this at the first dot and loads "CAL1sp.xml".
		_skeleton = _appName + "s.html";
		// The cached SQL statement is keyed by library plus app, so two apps open in one session
		// keep separate statements.
		_sessionKeyForStmt = _library + _appName;
		_context = getServletContext();
		String path = _context.getRealPath("/WEB-INF" + _sep + "classes");

		// A null design path makes getConfiguration treat this as a normal load: a failed load
		// yields an AppConfigCal carrying errorMsg instead of nothing.
		_appConfig = getConfiguration(path, null);
		_formEditor.setMessage_mnt(_appConfig.messages_mnt);
		
		// An existing instance is kept when initialization runs again (init=2), so it keeps the
		// hour offset and database type it was first built with.
		if(datetime == null) {
			datetime = new MrcDateTime(_appConfig.h_offset, _appConfig.dbtype);
		}

		_recordMap.datetime = datetime;

		_recordMap.driver = _appConfig.dbtype;

		// Looked up per context, library and app. getRequests uses it to decide whether the
		// datasource name comes from the session.
		_mrcDataSource = MrcDataSource.getInstance(_context, _library, _appName);

		PageMaker.reset();
		log.info("initialization of " + _appName + " completed.");
	}

	/**
	 * Load page head, style and footer html text.
	 */
	protected void load_head_foot_style() {
		// Keys are prefixed with _library so the maps can hold head, foot and style text for
		// several libraries at once.
		_pageHead.put(_library + "_mrc_servlet_head.html", Utils.resourceFile("mrc_servlet_head.html", getClass()));
		_pageFoot.put(_library + "_mrc_servlet_foot.html", Utils.resourceFile("mrc_servlet_foot.html", getClass()));
		_pageStyle.put(_library + "_mrc_servlet_stylesheet_css.html",
				Utils.resourceFile("mrc_servlet_stylesheet_css.html", getClass()));
	}

	/**
	 * check if need reload configuration
	 */
	protected void checkReload(CalendarPageAttr attr, HttpServletRequest request) {
		// Only a preview request re-reads the configuration, this time also passing the design
		// folder. The result replaces _appConfig only when non-null, because a design-mode load
		// that throws returns null from getConfiguration.
		if (attr.getPreview() == 1) {			
			ServletContext context = getServletContext();
			String sep = File.separator;
			String path = context.getRealPath(sep + "WEB-INF" + sep + "classes");
            String pathDesign = context.getRealPath(sep + "editor" + sep + "design");
			AppConfigCal newAppConfig = getConfiguration(path, pathDesign);
			if(newAppConfig != null)
				_appConfig = newAppConfig;
		}
	}

	/**
	 * load configuration from the app's p.xml file
	 */
	protected AppConfigCal getConfiguration(String path, String pathApp) {
		// Default name is the app name plus "p.xml", e.g. "CAL1p.xml".
		String appConf = _appName + "p.xml";
		if(_isInterpretivePreview)
			appConf = _skeleton.substring(0, _skeleton.indexOf("."))+"p.xml";

		log.info("Load config file: " + appConf);

        String qtype = "C";
        // Design mode is signalled only by a non-null second path. It decides whether a load
        // failure is reported through errorMsg or swallowed with null returned.
        boolean isDesign = (pathApp == null) ? false : true;
		AppConfigCal appconf = null;
        try {
            appconf = (AppConfigCal) ConfigStore.instance(path, pathApp, ConfigStore.globalConfigFile, appConf,
                    true, true, _library, qtype);
        } catch (Exception e) {
            // Outside design mode a failed load still returns a usable object whose errorMsg holds
            // the exception text. In design mode the exception is dropped and null is returned.
            if (!isDesign) {
                if (appconf == null) {
                    appconf = new AppConfigCal();
                }
                appconf.errorMsg = e.getMessage();
                e.printStackTrace();
            }
        }
		return appconf;
	}

	/**
	 * run query with given sql statemnt and page attributes
	 */
	protected void runQuery(CalendarQueryObj queryobj, SqlStatement sql, CalendarPageAttr attr) {
		// Action codes come from getAction: 0 is search or top, 1 next, 2 previous, 5 last page.
		// Any other value, such as 99 for no button, leaves page and first row as they are except
		// through setFirstResult(1).
		boolean doCount = true;
		int firstResult = 1;
		// Calculate the first-result
		setImageButtons(attr, 1, 1, 0, 0);
		if (attr.userAction == 0) {
			attr.setPageNum(1);

		} else if (attr.userAction == 1) {
			// Example with 10 rows per page on page 3: next gives firstResult 31 and page 4. The
			// count is skipped because total_rows is carried over from the earlier search.
			firstResult = (attr.getPageNum() * attr.getMax_rows()) + 1;
			attr.setPageNum(attr.getPageNum() + 1);
			doCount = false;
		} else if (attr.userAction == 2) {
			// Page is decremented first, so from page 3 with 10 rows the new page is 2 and
			// firstResult is 11.
			attr.setPageNum(attr.getPageNum() - 1);
			firstResult = ((attr.getPageNum() - 1) * attr.getMax_rows()) + 1;
			doCount = false;
		} else if (attr.userAction == 5) {
			attr.setPageNum(1);
            firstResult = attr.getTotal_rows();
            if (attr.getTotal_rows() > attr.getMax_rows()) {
                // Ceiling division picks the last page. Example: 25 rows at 10 per page gives
                // remainder 5 and quotient 2, so page 3 starting at row 21.
                int remain = attr.getTotal_rows() % attr.getMax_rows();
                int pageTotal = attr.getTotal_rows() / attr.getMax_rows();
                attr.setPageNum(remain == 0 ? pageTotal : pageTotal + 1);
                firstResult = ((attr.getPageNum() - 1) * attr.getMax_rows()) + 1;
            } 
			doCount = false;
		}

		attr.setFirstResult(firstResult);

		// queryDB leaves the executed statement on queryobj. The count below derives its SQL from
		// that statement, so the order matters.
		queryDB(queryobj, sql, attr, null);

		if (attr.userAction == 0) {
			// A value of 1 means disabled in setImageButtons, so next and last are disabled when
			// the query reports no further rows.
			int disNext = (queryobj.isHasNext() == true) ? 0 : 1;
			setImageButtons(attr, 1, 1, disNext, disNext);

		} else if (attr.userAction == 1) {
			// before next, the "previous" button definitely is on
			// bottom will on when "next" fails
			int disNext = (queryobj.isHasNext() == true) ? 0 : 1;
			setImageButtons(attr, 0, 0, disNext, disNext);

		} else if (attr.userAction == 2) {
			int disNext = (queryobj.isHasNext() == true) ? 0 : 1;
			// After moving back, top and previous are disabled only when page 1 has been reached.
			int disPrev = (attr.getPageNum() == 1) ? 1 : 0;
			setImageButtons(attr, disPrev, disPrev, disNext, disNext);
		} else if (attr.userAction == 5) {
			// On the last page top and previous are enabled and next and last are disabled.
			setImageButtons(attr, 0, 0, 1 , 1);
		}
        // Counting happens only on requests that did not page (search, top or no button) and only
        // when remove_counter is 1. Its duration goes into timeCounter for the debug output.
        if (doCount && _appConfig.remove_counter == 1) {
            long t0 = System.currentTimeMillis();
            String countSql = SqlBuilderFactory.instance(_appConfig.dbtype).counterSql(queryobj.getSql());
            int count = _query.recordCount(queryobj, countSql);
            long t1 = System.currentTimeMillis();

            attr.timeCounter = t1 - t0;

            attr.setTotal_rows(count);
			log.info("runquery() - total records: " + count);
		}

		// Above go_lastpage rows, the 99 code makes setImageButtons disable only the last-page
		// button, leaving the others as just set.
		if (attr.getTotal_rows() > _appConfig.go_lastpage && _appConfig.remove_counter == 1) {
			setImageButtons(attr, 0, 0, 0, 99);
		}
        // doListResult sets max_rows to the number of rows actually returned when any came back.
        // Example: 25 total rows and a 5-row result give 5 pages rather than 3.
        int remain = attr.getTotal_rows() % attr.getMax_rows();
        int pageTotal = attr.getTotal_rows() / attr.getMax_rows();
        attr.setTotal_pages(remain == 0 ? pageTotal : pageTotal + 1);
	}

	/**
	 * query records from database
	 */
	protected void queryDB(CalendarQueryObj queryobj, SqlStatement sql, CalendarPageAttr attr, RowMapper columnMapper) {
		// Table-name format and procedure-name format each rewrite the statement through
		// ChangeForLIBL before it runs. Both rewrites apply when both settings are non-zero.
		if (_appConfig.tablename_fmt != 0) {
			SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
			sqlbuilder.clientSql(new ChangeForLIBL(attr, _appConfig.tablename_fmt, sql));
		}
		if (_appConfig.procNameFmt != 0) {
			SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
			sqlbuilder.clientSql(new ChangeForLIBL(attr, _appConfig.procNameFmt, sql));
		}

		// Paging values are copied from the page attributes, so runQuery has to set firstResult
		// and max_rows before calling this.
		queryobj.setFirstResult(attr.getFirstResult());
		queryobj.setMaxRows(attr.getMax_rows());
		// A session datasource (set only for dynamic datasources) overrides the configured one.
		if(attr.sessionDataSourceName == null)
			queryobj.setDatasourceType(_appConfig.datasourceType);
		else
			queryobj.setDatasourceType(attr.sessionDataSourceName);
		queryobj.setDbtype(_appConfig.dbtype);
		queryobj.setSql(sql);
				
		long t0 = System.currentTimeMillis();

		// A null columnMapper makes the query use the table row mapper. The time taken is stored
		// in timeQuery for setDebugData.
		_query.doListResult(queryobj, attr, columnMapper); // query db for result set

		long t1 = System.currentTimeMillis();

		attr.timeQuery = t1 - t0;
	}

	/**
	 * find requested action
	 */
	protected int getAction(HttpServletRequest req, int defVale) {
		// The first parameter found wins, in the order listed. The codes are 0 for search or top,
		// 1 next, 2 previous, 5 last, 6 download, 3 cancel and 55 accept. Names are matched
		// exactly as written here.
		String[] values = req.getParameterValues("btn_search");
		if (values != null) return 0;
		values = req.getParameterValues("btn_next");
		if (values != null) return 1;
		values = req.getParameterValues("btn_prev");
		if (values != null) return 2;
		values = req.getParameterValues("btn_top");
		if (values != null) return 0;
		values = req.getParameterValues("btn_btmm");
		if (values != null) return 5;
		values = req.getParameterValues("todownload");
		if (values != null) return 6;
		values = req.getParameterValues("btn_cancel");
		if (values != null) return 3;
		values = req.getParameterValues("btn_accept");
		if (values != null) return 55;

		// Image submit buttons send their click position as name.x and name.y instead of the plain
		// name, so the same buttons are checked again with ".x".
		values = req.getParameterValues("btn_search" + ".x");
		if (values != null) return 0;
		values = req.getParameterValues("btn_next" + ".x");
		if (values != null) return 1;
		values = req.getParameterValues("btn_prev" + ".x");
		if (values != null) return 2;
		values = req.getParameterValues("btn_top" + ".x");
		if (values != null) return 0;
		values = req.getParameterValues("btn_btm" + ".x");
		if (values != null) return 5;
		values = req.getParameterValues("todownload");
		if (values != null) return 6;
		values = req.getParameterValues("btn_cancel" + ".x");
		if (values != null) return 3;
		values = req.getParameterValues("btn_accept" + ".x");
		if (values != null) return 55;

		// Returned when no button parameter is present. getRequests passes 99 for this case.
		return defVale;

	}

	/**
	 * get page parameter
	 */
	protected String getRequestParam(HttpServletRequest request, String name, String defaultValue) {
		String val;
		val = request.getParameter(name);
		// The default is used only when the parameter is absent, so an empty value stays empty.
		val = (val == null) ? defaultValue : val;
		// With caseSensitiveI set to 2, search values (parameters starting "val_") are
		// upper-cased, e.g. "smith" becomes "SMITH".
		if (name.startsWith("val_") && _appConfig.caseSensitiveI == 2) {
			val = val.toUpperCase();
		}
		return val;
	}

	/**
	 * get page int value parameter
	 */
	protected int getRequestParam(HttpServletRequest request, String name, int defaultValue) {
		String val;
		int parmVal = defaultValue;
		val = request.getParameter(name);
		if (val == null)
			return defaultValue;
		try {
			// Absent or non-numeric values give the default: "12" yields 12, while "abc" or "1.5"
			// yields defaultValue.
			parmVal = Integer.parseInt(val);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
		return parmVal;
	}

	protected void sendStringToHttpRequester(HttpServletResponse response, String result) {
		response.setContentType("text/html");
		try {
			PrintWriter out = response.getWriter();
			// println appends a line separator after the text. A failure to get the writer is only
			// logged.
			out.println(result);
		} catch (IOException e) {
			log.error(e);
		}
	}

	protected void setSelectedForAdvSearch(List appfields, CalendarPageAttr attr) {
		String selected = "";
		String selected2 = "";
		// Closing text shared by the changeSelected2 and setDropV calls. Example: for app "CAL1",
		// field CUST and relation EQ it yields "changeSelected2('CUST', 'EQ','FORM_CAL1');".
		String formParm = "','" + "FORM_" + _appName + "');";
		String fv;
		for (int i = 0; i < appfields.size(); i++) {
			AppField fld = (AppField) appfields.get(i);
			// Fields with no search value add nothing.
			if (fld.val_ != null) {
				fv = fld.val_.trim();
				// Relations IN and NN are marked selected even with a blank value. Other relations
				// need a non-blank trimmed value.
				if (fv.length() > 0 || fld.rls_.equals("IN") || fld.rls_.equals("NN")) {
					selected += "changeSelected('" + fld.name + "', '" + fld.rls_ + "');";
					selected2 += "changeSelected2('" + fld.name + "', '" + fld.rls_ + formParm;
				}
				String ud = (fld.userDef == null) ? "" : fld.userDef;
				// Dropdown-style fields (userDef A, D or V) with a value also get a setDropV call.
				// The value is escaped for a JavaScript string literal.
				if (fv.length() > 0 && (ud.equals("A") || ud.equals("D") || ud.equals("V"))) {
					String fvJs = StringEscapeUtils.escapeJavaScript(fv);
					selected += "setDropV('" + fld.name + "', '" + fvJs + "');";
					selected2 += "setDropV('" + fld.name + "', '" + fvJs + formParm;
				}
			}
		}
		attr.setAdvSearchSeleled(selected);
		attr.setAdvSearchSeleled2(selected2);
	}

	protected void setGreyNames(List appfields, CalendarPageAttr attr) {
		// Builds a JavaScript array of sort markers: "s", then 0 for DESC or 1 otherwise, then the
		// column. Example: current sort column NAME with DESC gives var greynames=new
		// Array("s0NAME"); setSortImage(greynames);
		String grey = "var greynames=new Array(";
		AppField fld;
		String comma = "";
		int sortTyp;
		String sortCol = attr.getCur_sort_col();
		// A current sort column replaces the key-field list entirely. Without one, every field
		// with a key contributes, comma-separated in field order.
		if (sortCol != null && sortCol.trim().length() > 0) {
			String sortType = attr.getSort_type();
			sortTyp = sortType.equals("DESC") ? 0 : 1;
			grey += "\"s" + sortTyp + sortCol + "\"";
		} else {
			for (int i = 0; i < appfields.size(); i++) {
				fld = (AppField) appfields.get(i);
				if (fld.key != null) {
					sortTyp = fld.key.getAscDesc().equals("DESC") ? 0 : 1;
					grey += comma + "\"s" + sortTyp + fld.name + "\"";
					comma = ",";
				}
			}
		}
		grey += "); setSortImage(greynames);";
		attr.setGreyNames(grey);
	}

	protected SqlStatement getInitSql(CalendarPageAttr attr) {
		boolean primaryFileOnly = false;
		// Passing false builds the query over all configured files, not only the primary one.
		SqlStatement sqlstmt = SqlBuilderFactory.instance(_appConfig.dbtype).querySql(attr, primaryFileOnly);
		// whereOrig keeps the WHERE text before calendar or other conditions are added.
		// addCalendarSql extends it from there.
		sqlstmt.whereOrig = sqlstmt.where;
		sqlstmt.extSql = _appConfig.sqlStmt.extSql;
		sqlstmt.extSqlVars = _appConfig.sqlStmt.extSqlVars;
		sqlstmt.localeStr = attr.getLocale();
		return sqlstmt;
	}

	protected void addCalendarSql(CalendarPageAttr attr, SqlStatement sqlstmt) {
		List fdef = attr.fieldsDef;
		// The first field definition is taken as the date column that the calendar range is
		// applied to.
		AppField af = (AppField) fdef.get(0);
		int dbtype = _appConfig.dbtype;
		int fldtype = af.datatype;
		int from = attr.from;
		int upto = attr.upto;
		String mrcDTfmt = attr.mrcDTfmt;
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

		// Mode 1 asks for a select-list expression, mode 0 for a condition over from..upto. Both
		// come from CalendarSqlStmt through getCalendarSqlStr_byField.
		String addFld = getCalendarSqlStr_byField(dbtype, fldtype, af, from, upto, 1, mrcDTfmt);
		addFld = sqlbuilder.replaceUdf(addFld, fdef);
		if (addFld != null) {
			sqlstmt.select += ", " + addFld;
		}

		String where = getCalendarSqlStr_byField(dbtype, fldtype, af, from, upto, 0, mrcDTfmt);
		where = (where == null) ? "" : where;
		where = sqlbuilder.replaceUdf(where, fdef);
		if (where.trim().length() > 0) {
			// An empty WHERE becomes "WHERE cond". An existing one becomes "... AND (cond)", so
			// the range always narrows the base filter.
			if (sqlstmt.where.length() == 0) {
				sqlstmt.where = "WHERE " + where;
			} else {
				sqlstmt.where += " AND (" + where + ")";
			}

		}

		// With no original WHERE, whereOrig takes the new clause. Otherwise the whole new WHERE
		// text is appended to it inside AND (...).
		if (sqlstmt.whereOrig == null || sqlstmt.whereOrig.length() == 0)
			sqlstmt.whereOrig = sqlstmt.where;
		else {
			sqlstmt.whereOrig += " AND (" + sqlstmt.where + ")";
		}

	}

	protected void doStringRequest(HttpServletRequest req, HttpServletResponse res, CalendarPageAttr attr,
			List appfields) {
		// Request types: 1 type-ahead, 2 record-level security condition, 3 second-column lookup,
		// and the dropdown types accepted by Constants.dropdownRequest. Any other type writes
		// nothing.
		if (attr.requestType == 1) {
			doAjaxRequest(req, res, attr, appfields);
		} else if (attr.requestType == 2) {
			String condition = doRecordLevelSecRequest(req, res, attr);
			sendStringToHttpRequester(res, condition);
		} else if (attr.requestType == 3) {
			String value = doSTRRCDSEC(req, res, attr);
			sendStringToHttpRequester(res, value);
		} else if (Constants.dropdownRequest(attr.requestType)) {
			doDropdownRequest(req, res, attr);
		}
	}

	protected void doAjaxRequest(HttpServletRequest req, HttpServletResponse res, CalendarPageAttr attr, List appfields) {
		CalendarQueryObj queryobj = new CalendarQueryObj();

		attr.setFirstResult(1);
		// Type-ahead results are limited to ajaxitems rows starting at row 1.
		attr.setMax_rows(_appConfig.ajaxitems);

		SqlStatement sql = sqlFromSession(req, attr);
		// The statement cached in the session is cloned, so changeForAjax and skipExtSql alter
		// only this request's copy.
		SqlStatement sqlcopy = (SqlStatement) sql.clone();

		// The first four characters of the posted field name are dropped, e.g. "val_CUST" becomes
		// "CUST". The full name is still what jaxfield echoes back.
		String ajaxFld = attr.ajaxField.substring(4);
		String[] ajaxObj = new String[2];
		ajaxObj[0] = ajaxFld;
		ajaxObj[1] = attr.ajaxFieldVal;
		String f1, f2, f3, result, ajaxResult;
		ajaxResult = "";
		f3 = "var errcode='0';";
		AppField appfield = AppField.appFieldFromList(ajaxFld, appfields);
		// Only data types 0 and 1 are good for AJAX
		if ((appfield.datatype != 1 && appfield.datatype != 0)
				|| (appfield.isSimpleCalc)
				|| (appfield.logicalString != null && appfield.logicalString.trim().length() != 0)) {
			f3 = "var errcode='1';";
		} else {
			SqlBuilderFactory.instance(_appConfig.dbtype).changeForAjax(appfields, sqlcopy, ajaxObj,
					_appConfig.caseSensitive);
			sqlcopy.skipExtSql = true;
			queryDB(queryobj, sqlcopy, attr, new StringOneColMapper()); // query db for result set

			String v;
			List list = queryobj.getListResult();
			if (list != null && list.size() > 0) {
				Iterator iter = list.iterator();
				while (iter.hasNext()) {
					v = (String) iter.next();
					// Values are collected as quoted, comma-terminated items. The trailing comma
					// is cut below, e.g. "A","B" for two rows.
					ajaxResult += "\"" + v + "\",";
				}
			}
			if (ajaxResult.length() > 0) {
				ajaxResult = ajaxResult.substring(0, ajaxResult.length() - 1);
			}
		}
		f1 = "var jaxfield='" + jsEscape(attr.ajaxField) + "';";
		f2 = "var jaxvalue='" + jsEscape(ajaxObj[1]) + "';";
		// Example response: var jaxfield='val_CUST';var jaxvalue='SM';var
		// errcode='0';arrOptions=new Array("SMITH","SMYTH")
		result = f1 + f2 + f3 + "arrOptions=new Array(" + ajaxResult + ")";
		log.info("ajax result=" + result);
		sendStringToHttpRequester(res, result);

		// Ends the usage-log entry that getRequests added, because this request path does not
		// reach cleanup.
		logApp("remove", getVisitor(req).getLoginUser(), "");
	}

	protected void CheckSecureBy(HttpServletRequest req, SqlStatement sql, CalendarPageAttr attr) {
		// secureby 0 turns the restriction off. 2 uses the login user; any other non-zero value
		// uses the session ID.
		if (_appConfig.secureby == 0) {
			return;
		}
		String id = getVisitor(req).getSessionID();
		if (_appConfig.secureby == 2) {
			id = getVisitor(req).getLoginUser();
		}
		// The second configured field (index 1) is the one matched against the session or user ID.
		AppField appfld = (AppField) attr.appFields().get(1);
		sql.setQtype("C");
		SqlBuilderFactory.instance(_appConfig.dbtype).changeForSecureBy(appfld, sql, id,
				_appConfig.caseSensitive);
	}

	protected String doRecordLevelSecRequest(HttpServletRequest req, HttpServletResponse res, CalendarPageAttr attr) {
		String user = getRequestParam(req, "mrcuser", "");
		int datatype = getRequestParam(req, "datatype", 0);
		if (user == null) {
			log.info("    doRecordLevelSecRequest. login user is null. return rec-lvl-show-all");
			return "rec-lvl-show-all";
		}
		CalendarQueryObj queryobj = new CalendarQueryObj();
		attr.setFirstResult(1);
		// max_rows is 1, and queryDB passes it to completeStmt through the query object.
		attr.setMax_rows(1);
		SqlStatement sql = getInitSql(attr);
		String firstCol = ((AppField) attr.appFields().get(0)).name;
		// escape quotes so the user value stays a literal
		sql.where = "WHERE UPPER(T01." + firstCol + ")=UPPER('" + user.trim().replace("'", "''") + "')";
		queryDB(queryobj, sql, attr, new StringThreeColMapper()); // query db for result set

		String condition = "";
		List list = queryobj.getListResult();
		List secRows = new ArrayList();
		if (list != null && list.size() > 0) {
			Iterator iter = list.iterator();
			// Each row gives a pair of its second and third columns. A blank third column on any
			// row ends the method at once with "rec-lvl-show-none", skipping the usage-log removal
			// below.
			while (iter.hasNext()) {
				String[] obj = (String[]) iter.next();
				String[] secrow = new String[2];
				secrow[0] = obj[1];
				String val = obj[2];
				if (val == null || val.trim().length() == 0)
					return "rec-lvl-show-none";
				secrow[1] = val;
				secRows.add(secrow);
			}
			condition = SqlBuilderFactory.instance(_appConfig.dbtype).conditionsForRcdLvlSec(secRows, datatype,
					_appConfig.caseSensitive);
			log.info("rcd lvl sec cond = " + condition);
		} else {
			condition = "rec-lvl-show-none";
		}
		logApp("remove", getVisitor(req).getLoginUser(), "");

		return condition;
	}

	protected void logApp(String addRemove, String user, String actionMode) {
		// The usage log is keyed by library, app, user and thread ID, so an add and its remove
		// must run on the same request thread.
		long threadId = Thread.currentThread().getId();

		String mpowerRoot = Utils.mpowerRoot(getServletContext());
		AppLogger pp = new AppLogger(mpowerRoot, _appConfig.datasourceType, _appConfig.dbtype);

		// Only "add" and "remove" do anything. Any other value creates the logger and writes
		// nothing.
		if (addRemove.equals("add")) {
			pp.writeLog(_library, _appName, user, threadId, actionMode);
		} else if (addRemove.equals("remove")) {
			pp.removeLog(_library, _appName, user, threadId, actionMode);
		}

	}

	protected String doSTRRCDSEC(HttpServletRequest req, HttpServletResponse res, CalendarPageAttr attr) {
		String user = getRequestParam(req, "mrcuser", "");
		int datatype = getRequestParam(req, "datatype", 0);
		// A non-zero datatype wraps the result in single quotes for use as an SQL literal.
		// Example: " AB " gives 'AB' for datatype 1 and AB for datatype 0.
		String quote = (datatype == 0) ? "" : "'";
		// Blank first column value return blank for second column value
		if (user == null) {
			log.info("Passed value for the first column is blank. Return ' '.");
			return "";
		}
		CalendarQueryObj queryobj = new CalendarQueryObj();
		attr.setFirstResult(1);
		attr.setMax_rows(5);

		SqlStatement sql = getInitSql(attr);

		String firstCol = ((AppField) attr.appFields().get(0)).name;
		// escape quotes so the user value stays a literal
		sql.where = "WHERE UPPER(T01." + firstCol + ")=UPPER('" + user.trim().replace("'", "''") + "')";
		queryDB(queryobj, sql, attr, new StringTwoColMapper()); // query db for result set
		// use first record only
		String SecColvalue = "";
		List list = queryobj.getListResult();
		// Up to five rows are requested, but only the first row's second column is returned. No
		// match gives an empty string.
		if (list != null && list.size() > 0) {
			String[] obj = (String[]) list.get(0);
			SecColvalue = quote + obj[1].trim() + quote;
		}

		log.info("Sec col value=" + SecColvalue);
		return SecColvalue;
	}

	protected String doDropdownRequest(HttpServletRequest req, HttpServletResponse res, CalendarPageAttr attr) {
		String colname = getRequestParam(req, "colname", null);
		CalendarQueryObj queryobj = new CalendarQueryObj();
		attr.setFirstResult(1);
		attr.setMax_rows(_appConfig.dropdown_rows);
		SqlStatement sql = getInitSql(attr);
		// Without colname the first field is used. A colname that is not a configured field gets
		// an empty response, so only known field names reach the SELECT, GROUP BY and ORDER BY
		// text.
		if (colname == null) {
			colname = ((AppField) attr.appFields().get(0)).name;
		} else if (AppField.appFieldFromList(colname.trim(), attr.appFields()) == null) {
			sendStringToHttpRequester(res, "");
			return "";
		}
		sql.select = "SELECT T01." + colname.trim();

		// Grouping by the single selected column returns each value once, sorted by the ORDER BY.
		sql.groupby = "GROUP BY T01." + colname.trim();
		sql.orderby = "ORDER BY T01." + colname.trim();

		queryDB(queryobj, sql, attr, new StringOneColMapper()); // query db for result set

		String s;
		String options = "";
		List list = queryobj.getListResult();
		if (list != null && list.size() > 0) {
			Iterator iter = list.iterator();
			while (iter.hasNext()) {
				s = ((String) iter.next()).trim();
				options += "<option value=\"" + s + "\">" + s + "</option>\n";
			}
			// Request type 5 wraps the options in a select named "dropdown". Other dropdown types
			// get the bare option list. An empty result sends an empty string either way.
			if (attr.requestType == 5) {
				options = "<select name=\"dropdown\">" + options + "</select>";
			}
		}
		sendStringToHttpRequester(res, options);
		return options;
	}

	@SuppressWarnings("unchecked")
	protected SqlStatement sqlFromSession(HttpServletRequest req, CalendarPageAttr attr) {
		// The base statement is built once per session under _sessionKeyForStmt and reused
		// afterwards. Callers that change it must clone first, as doAjaxRequest does.
		SqlStatement sql = (SqlStatement) req.getSession().getAttribute(_sessionKeyForStmt);
		if (sql == null) {
			sql = getInitSql(attr);
			req.getSession().setAttribute(_sessionKeyForStmt, sql);
		}
		return sql;
	}

	protected void loadImportsFromConfig(HttpServletRequest request, HttpServletResponse res, Map pageDataMap) {
		if (_appConfig.imports.size() == 0)
			return;
		// Each configured import URL is fetched and stored under the import's name. Two imports
		// with the same name leave the later one.
		Iterator iter = _appConfig.imports.iterator();
		while (iter.hasNext()) {
			Import imp = (Import) iter.next();
			String imported = Utils.importForUrl(request, res, imp.getUrl());
			pageDataMap.put(imp.getName(), imported);
		}
		return;
	}

	protected void setImageButtons(CalendarPageAttr attr, int top, int prev, int next, int btm) {
		// Code 99 disables only the last-page button and swaps its image, leaving the other three
		// buttons as previously set.
		if (btm == 99) { //disable last page due to counter is removed
			attr.setDisabledBtm("disabled");
			attr.setImg_end(_appConfig.img_dend);
			return;
		}
		// For each button, 1 means disabled with the "d" image and any other value means enabled
		// with the "a" image. Example: (1,1,0,0) disables top and previous and enables next and
		// last.
		attr.setDisabledTop((top == 1) ? "disabled" : "");
		attr.setDisabledBtm((btm == 1) ? "disabled" : "");
		attr.setDisabledNext((next == 1) ? "disabled" : "");
		attr.setDisabledPrev((prev == 1) ? "disabled" : "");

		attr.setImg_top((top == 1) ? _appConfig.img_dtop : _appConfig.img_atop);
		attr.setImg_prev((prev == 1) ? _appConfig.img_dprev : _appConfig.img_aprev);
		attr.setImg_next((next == 1) ? _appConfig.img_dnext : _appConfig.img_anext);
		attr.setImg_end((btm == 1) ? _appConfig.img_dend : _appConfig.img_aend);
	}

	protected String getRequestParmes(HttpServletRequest req, HttpServletResponse res, CalendarPageAttr attr) {

		ServletContext context = getServletContext();
		String msg = "";
		// A non-null message from the license check is returned at once, and request parsing is
		// skipped.
		msg = Utils.checkLic(req, res, context, dbip(), dbip2());
		if (msg != null)
			return msg;

		// getRequests returns null to continue, "" after a config reload, or "redirected" after a
		// login redirect.
		msg = getRequests(req, res, attr);
		return msg;
	}

	/**
	 * get page's request parameters, and save them in variable attr
	 * 
	 * @param req
	 * @param res
	 * @param attr
	 */
	protected String getRequests(HttpServletRequest req, HttpServletResponse res, CalendarPageAttr attr) {

		attr.init = Util.getRequestParam(req, "init", 0);
		// init=2 resets PageMaker, re-runs initialization and answers with a plain message. The
		// empty-string return tells the caller the response is already written.
		if (attr.init == 2) {
			PageMaker.reset();
			initialization();

			String msg = _appName + ": Reloaded app config by init=2";
			log.info(msg);
			Util.sendStringToHttpRequester(res, msg, true);

			return "";
		}

		// The session's visitor is refreshed with this app's library, name, context path and
		// datasource on every request.
		Visitor visitor = getVisitor(req);
		visitor.setLibrary(_library);
		visitor.setAppName(_appName);
		visitor.setContextRealPath(_appConfig.contextRealPath);
		visitor.setDatasourceType(_appConfig.datasourceType);

		attr.requestType = getRequestParam(req, "reqtype", 0);
		// For a dynamic datasource that is not excluded for this app, the datasource name is taken
		// from the session attribute "sessionDatasource".
		if (_mrcDataSource.isDynamicDatasource() && !_mrcDataSource.isAppExcluded())
			attr.sessionDataSourceName = Utils.getSessionString(req, "sessionDatasource", null);
		// The login check applies only to full page requests (type 0). The string requests above
		// skip it.
		if (attr.requestType == 0) {
			String loginUrl = _ilogin.checkLogin(req, visitor);
			if (loginUrl != null) {
				try {
					HttpSession ses = req.getSession();
					// Always store library when return login page
					ses.setAttribute("ses-key-library", _library);
					MobileConfig mobconf = this._appConfig.mobileConfig;
					ses.setAttribute("mobile-conf-key", mobconf);
					res.sendRedirect(loginUrl);
				} catch (IOException e) {
					log.error(e);
				}
				return "redirected";
			}
			if (_mrcDataSource.isDynamicDatasource() && !_mrcDataSource.isAppExcluded()) {
				if (attr.sessionDataSourceName == null) {
					try {
						res.sendRedirect(_mrcDataSource.getEntry_url());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}
		// Starts the usage-log entry for this request thread. cleanup, doAjaxRequest and
		// doRecordLevelSecRequest remove it.
		logApp("add", getVisitor(req).getLoginUser(), "");
		attr.setMessage("");
		String localeStr = Util.locale(req);
		attr.setLocale(localeStr);
		attr.securityUser = getRequestParam(req, "secuser", "");
		
		String ajaxRequest = getRequestParam(req, "AJAX", "N");
		// A type-ahead request stops here with type 1. The typed value is read from the parameter
		// named by AJAXFIELD itself, and no calendar values are computed.
		if (ajaxRequest.equals("Y")) {
			attr.requestType = 1;
			attr.ajaxField = getRequestParam(req, "AJAXFIELD", "");
			attr.ajaxFieldVal = getRequestParam(req, attr.ajaxField, "");
			return null;
		}

		attr.setSlnk(getRequestParam(req, "slnk", 0));
		attr.init = getRequestParam(req, "init", 0);
            
		attr.setPreview(getRequestParam(req, "preview", 0));
		int debug = getRequestParam(req, "debug", 0);
		// A request debug value of 0 falls back to the configured debug level. Any non-zero
		// request value wins.
		if (debug == 0 && _appConfig.debug > 0)
			debug = _appConfig.debug;
		attr.setDebug(debug);

		attr.setAdvancedSearch(_appConfig.advancedSearch);
		attr.setAdvancedOptions(_appConfig.advancedOptions);
		attr.setCaseSensitive(_appConfig.caseSensitive);
		attr.setAjaxForm(_appConfig.ajaxForm);

		attr.setPageName(getRequestParam(req, "pageName", ""));

		
		attr.mrcDTfmt = _appConfig.mrcDTfmt;
		
		String[] monthName = new String[12];
		// With a locale, each configured month name is looked up as a message key, with the
		// configured name as fallback. Without one, the configured array is used as is.
		if(localeStr != null && localeStr.length() > 0) {
			String langloc = Utils.langRoot(getServletContext());
			LocaleMsg localeMsg = new LocaleMsg(langloc);
			for(int i=0; i<_appConfig.monthName.length; i++) {
				String monthEng = _appConfig.monthName[i];
				String monthNew = localeMsg.appConst(monthEng, monthEng, localeStr);
				monthName[i] = monthNew;
			}
			attr.monthName = monthName;
		}else {
			attr.monthName = _appConfig.monthName;
		}
		
		attr.showDayOfWeek = _appConfig.showDayOfWeek;
		attr.h_offset = _appConfig.h_offset;
		
		// Today's date, adjusted by the configured hour offset, supplies the default year and
		// month.
		Calendar cDate = datetime.getDefaultCalendar(_appConfig.h_offset);
		
		int dateType = ((AppField)(attr.getAppFields().get(0))).datatype;
		int type = 0;
		// A field datatype of 0 takes its date type from the configured mrcDTfmt pattern. Any
		// other datatype is used directly as the type.
		if(dateType == 0) {
			type = datetime.getDateType(_appConfig.mrcDTfmt);
		}else {
			type = dateType;
		}
		
		int year = 0, month = 0;
		// The year from linkDateValue goes through handle2000. If parsing fails, year stays 0 and
		// the request or current date is used.
		if(linkDateValue != null && linkDateValue.length() > 0) {
			int[] ymd = datetime.get_Y_M_D(linkDateValue, type);
			if(ymd != null) {
				year = datetime.handle2000(ymd[0]);
				month = ymd[1];
			}
		}
		if(year == 0) {
			year = getRequestParam(req, "year", cDate.get(Calendar.YEAR));
			// Calendar.MONTH counts from 0, so 1 is added to get the 1-to-12 month used everywhere
			// else here.
			month = getRequestParam(req, "month", cDate.get(Calendar.MONTH) + 1);
		}
		
		
		
		// The calendar is asked for day 31 of the month. The day-of-month it ends up on is stored
		// as daysOfMonth.
		cDate = datetime.getWorkCalendar(year, month, 31, type);
		
		attr.daysOfMonth = cDate.get(Calendar.DAY_OF_MONTH);
		cDate.set(Calendar.DAY_OF_MONTH, 1);
        
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so this gives 0 to 6 with
        // Sunday as 0. A month starting on a Wednesday gives 3.
        attr.dayOfWeek = cDate.get(Calendar.DAY_OF_WEEK)-1;
        
        // datetime is shared by all requests. The lock keeps another request from rebuilding the
        // week table between this request's setWeeksTable call and the three reads that follow.
        synchronized (datetime) {
            datetime.setWeeksTable(year, month, type, attr.dayOfWeek, attr.daysOfMonth,  _appConfig.mrcDTfmt);
            
            attr.weeks = datetime.weeks;
            attr.dayIndexOfMonth = datetime.dayIndexOfMonth;
            attr.dateOfCalendar = datetime.dateOfCalendar;
        }
        
        attr.year = year;
        attr.month = month;
        // The grid has one row per week with seven columns. from is its first cell and upto the
        // last cell of the last row, e.g. dateOfCalendar[4][6] for a five-week grid.
        // addCalendarSql uses them as the query date range.
        attr.from = attr.dateOfCalendar[0][0];
        attr.upto = attr.dateOfCalendar[attr.weeks-1][6];
        
		attr.setMax_rows(getRequestParam(req, "max_rows", _appConfig.max_rows));
		attr.setHideHeaderFooter(Util.getRequestParam(req, "hide_header_footer", _appConfig.hideHeaderFooter));
        // A max_rows of 0, whether posted or from a bad number, falls back to the configured
        // value.
        if (attr.getMax_rows() == 0)
            attr.setMax_rows(_appConfig.max_rows);

		attr.userAction = getAction(req, 99);

		// With reorder set to "Y" and no button pressed, the request is treated as a search.
		if (attr.reorder != null && attr.reorder.equals("Y") && attr.userAction == 99) {
			attr.userAction = 0;
		}

		String getPost = req.getMethod();
		// A GET starts on page 1 and is flagged as first-time. A POST keeps whatever page number
		// the attributes already hold.
		if (getPost.toUpperCase().equals("GET")) {
			// called first time as GET - init variables
			attr.setPageNum(1);
			attr.isFirstTime = true;
		}
		return null;
	}

	/**
	 * get visitor object from session. The visitor contain information of current
	 * user.
	 * 
	 * @param req 
	 * @return visitor
	 */
	protected Visitor getVisitor(HttpServletRequest req) {
		HttpSession ses = req.getSession();

		// One visitor per session per library. It is created on first use with the library, app
		// and procedure-name format, and reused after that.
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

	@SuppressWarnings("unchecked")
	protected String setDropdown(String name, List fields, CalendarPageAttr attr) {
		String dropdown = "";
		AppField fld = AppField.appFieldFromList(name, fields);
		String ud = fld.userDef;
		// Only userDef A or D builds a dropdown. Any other value returns an empty string and
		// leaves dropdownList unchanged.
		if (!(ud.equals("A") || ud.equals("D")))
			return dropdown;

		CalendarQueryObj queryobj = new CalendarQueryObj();
		attr.setFirstResult(1);
		int maxrowSave = attr.getMax_rows();
		// max_rows is temporarily set to dropdown_rows for the query and restored afterwards, so
		// the page's own paging size is kept.
		attr.setMax_rows(_appConfig.dropdown_rows);
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		SqlStatement sql0 = sqlbuilder.querySql(attr, false);
		SqlStatement sql = sqlbuilder.querySqlDropdown(attr, fld); // query for distinct fields for dropdown
		// The dropdown query gets the WHERE of the full query, so its values match the page's
		// current filter.
		sql.where = sql0.where;
		queryDB(queryobj, sql, attr, new StringOneColMapper()); // query db for result set
		attr.setMax_rows(maxrowSave);

		String v;
		List list = queryobj.getListResult();
		if (list != null && list.size() > 0) {
			Iterator iter = list.iterator();
			while (iter.hasNext()) {
				v = (String) iter.next();
				if (v == null || v.trim().length() == 0)
					continue;
				dropdown += "<OPTION VALUE=\"" + v.trim() + "\">" + v.trim();
			}
		}
		// A leading empty option is always added, and blank values are skipped. The select is
		// named "val_" plus the field name, so a submitted choice arrives as that field's search
		// value.
		dropdown = "<SELECT class=\"mrcselect\" NAME=\"val_" + fld.name + "\">\n<OPTION VALUE=\"\">" + dropdown
				+ "\n</SELECT>";

		fld.dropdownList = dropdown;
		return dropdown;
	}

	@SuppressWarnings("unchecked")
	protected Map setDataForPage(List records, HttpServletRequest req, HttpServletResponse res) {

		Map pageDataMap = new HashMap();
		// With gridColumns set, records are split into rows of that many. Example: 7 records at 3
		// columns gives chunks 0-2, 3-5 and 6. subList returns views backed by records.
		if (_appConfig.gridColumns > 0) {
			int gridCol = _appConfig.gridColumns;
			List grid = new ArrayList();
			int n = records.size();
			for (int i = 0; i < n; i = i + gridCol) {
				int toIndex = i + gridCol > n ? n : i + gridCol;
				grid.add(records.subList(i, toIndex));
			}
			pageDataMap.put("table_rows", grid);
		} else {
			pageDataMap.put("table_rows", records);
		}

		pageDataMap.put("toblank", new EmptyTransform());
		pageDataMap.put("blankcell", new BlankCell());

		// visitor
		Visitor visitor = getVisitor(req);
		// The display user is the login user, or an empty string when no one is logged in.
		visitor.setUser(visitor.getLoginUser() == null ? "" : (visitor.getLoginUser()));
		pageDataMap.put("visitor", visitor);
		// imports
		loadImportsFromConfig(req, res, pageDataMap);

		return pageDataMap;
	}

	protected void cleanup(HttpServletRequest req, HttpServletResponse res) {
		logApp("remove", getVisitor(req).getLoginUser(), "");
		// Embedded mode updates last-run data through the request, otherwise through MrcLastRun.
		// Both record type "I" with this app's number.
		if (CheckEmbedded.isEmbedded()) {
			Utils.updateEmbedded(req, _library, "I", _appNumber, _appConfig.datasourceType,
					_appConfig.tablename_fmt);
		} else {
			MrcLastRun.update1(_library, "I", _appNumber, _appConfig.datasourceType,
					_appConfig.tablename_fmt);
		}
	}

	protected void setDebugData(String sqlstmt, CalendarPageAttr attr, HttpServletRequest req) {
		// A debug level of 0 builds nothing, and debugInfo keeps its previous value.
		if (attr.getDebug() == 0)
			return;
		// The SQL text and every parameter name and value are HTML-escaped before being put into
		// the page.
		String debugInfo = htmlEscape(sqlstmt) + "</br>";

		if (attr.sessionDataSourceName != null)
			debugInfo += "datasource=" + attr.sessionDataSourceName + "</br>";
		else
			debugInfo += "datasource=" + _appConfig.datasourceType + "</br>";

		debugInfo += "Request parameters: </br>";
		Enumeration names = req.getParameterNames();
		while (names.hasMoreElements()) {
			String name = (String) names.nextElement();
			String value = req.getParameter(name);
			debugInfo += htmlEscape(name) + "=" + htmlEscape(value) + ",</br>";
		}

		long t0 = System.currentTimeMillis();
		long tot = t0 - attr.timeStart;
		debugInfo += "Time used in DB query: " + attr.timeQuery + " ms. <br/>";
		debugInfo += "Time used in DB count: " + attr.timeCounter + " ms. <br/>";
		// Other logic is the total time since the page attributes were created minus query and
		// count time. Example: 120 ms total, 80 query and 15 count give 25.
		debugInfo += "Time used in other logic: " + (tot - attr.timeQuery - attr.timeCounter) + " ms. <br/>";
		debugInfo += "Time used total: " + tot + " ms";

		attr.setDebugInfo(debugInfo);
	}
	
    protected String msgContent(String msgkey, String substitute) {

        // A key that does not match msgkeyPattern is returned unchanged as the message text.
        Matcher matcher = msgkeyPattern.matcher(msgkey);
        if (!matcher.find())
            return msgkey;
        String msg = (String) _appConfig.messages.get(msgkey);
        // A key with no configured message is itself used as the message. ${field} is replaced
        // only when a substitute is given.
        msg = (msg == null) ? msgkey : msg;
        if (substitute != null)
            msg = msg.replace("${field}", substitute);
        return msg;
    }
    
    public boolean isToday(int yyyymmdd, MrcDateTime datetime) {
    		
    		// Splits a packed value: 12345678 gives year 1234, month 56 and day 78.
    		int year = yyyymmdd/10000;
    		int month = (yyyymmdd%10000)/100;
    		int day = (yyyymmdd%10000)%100; 
    		
    		return isToday(year, month, day, datetime);
    }   
    
    public boolean isToday(int year, int month, int day, MrcDateTime datetime) {
    		
    		// Uses the no-argument default calendar and compares year, 1-based month and day.
    		Calendar cDate = datetime.getDefaultCalendar();
    		
    		if(cDate.get(Calendar.YEAR) == year &&
    			(cDate.get(Calendar.MONTH) + 1) == month && cDate.get(Calendar.DAY_OF_MONTH) == day) 
			return true;
    		else
    			return false;
    	}
    
    public String getCalendarSqlStr_byField(int driverType, int type, AppField appfield, int from, int upto, int what,String mrcDTfmt) {
		// what is 1 for a select-list expression and 0 for a WHERE condition, as used by
		// addCalendarSql. The shared datetime is passed through.
		return CalendarSqlStmt.getCalendarSqlStmt(driverType, type, appfield, from, upto, what, mrcDTfmt, datetime);		
	}

	/**
	 * object to keep data used for query
	 */
	public class CalendarQueryObj {
		/**
		 * Set by queryDB. getRecords writes the completed statement text back into it, and
		 * runQuery's count query is derived from it.
		 */
		SqlStatement sql; // query statement
		private int dbtype;
		private String datasourceType;
		private List listResult;
		private String StringResult;
		private int intResult;
		private int firstResult; // the first record
		private int maxRows; // number of max rows to return
		private String error = "";
		private boolean hasNext;
		private boolean hasPrevious;
		private SqlStatement sqlupd;
		private int rowAffected;
		private int action_mode;
		private boolean allowDuplicates;

		List appFields;
		/**
		 * from, upto, appFields and mrcDTfmt are set only by the four-argument constructor.
		 */
		int from;// range of date
		int upto;// range of date

		String mrcDTfmt;
		
		public CalendarQueryObj() {

		}

		public CalendarQueryObj(List appFields, int from, int upto, String mrcDTfmt) {
			this.appFields = appFields;
			this.mrcDTfmt = mrcDTfmt;
			this.from = from;
			this.upto = upto;
		}

		public String getError() {
			return error;
		}

		public void setError(String error) {
			this.error = error;
		}

		public int getIntResult() {
			return intResult;
		}

		public void setIntResult(int intResult) {
			this.intResult = intResult;
		}

		public List getListResult() {
			return listResult;
		}

		public void setListResult(List listResult) {
			this.listResult = listResult;
		}

		public String getStringResult() {
			return StringResult;
		}

		public void setStringResult(String stringResult) {
			StringResult = stringResult;
		}

		public int getFirstResult() {
			return firstResult;
		}

		public void setFirstResult(int firstResult) {
			this.firstResult = firstResult;
		}

		public int getMaxRows() {
			return maxRows;
		}

		public void setMaxRows(int maxRows) {
			this.maxRows = maxRows;
		}

		public int getDbtype() {
			return dbtype;
		}

		public void setDbtype(int dbtype) {
			this.dbtype = dbtype;
		}

		public boolean isHasNext() {
			return hasNext;
		}

		public void setHasNext(boolean hasNext) {
			this.hasNext = hasNext;
		}

		public boolean isHasPrevious() {
			return hasPrevious;
		}

		public void setHasPrevious(boolean hasPrevious) {
			this.hasPrevious = hasPrevious;
		}

		public int getRowAffected() {
			return rowAffected;
		}

		public void setRowAffected(int rowAffected) {
			this.rowAffected = rowAffected;
		}

		public SqlStatement getSql() {
			return sql;
		}

		public void setSql(SqlStatement sql) {
			this.sql = sql;
		}

		public String getDatasourceType() {
			return datasourceType;
		}

		public void setDatasourceType(String datasourceType) {
			this.datasourceType = datasourceType;
		}

		public boolean isAllowDuplicates() {
			return allowDuplicates;
		}

		public void setAllowDuplicates(boolean allowDuplicates) {
			this.allowDuplicates = allowDuplicates;
		}

		public SqlStatement getSqlupd() {
			return sqlupd;
		}

		public void setSqlupd(SqlStatement sqlupd) {
			this.sqlupd = sqlupd;
		}

		public int getAction_mode() {
			return action_mode;
		}

		public void setAction_mode(int action_mode) {
			this.action_mode = action_mode;
		}
	}

	/**
	 * Query database and return query result to QueryObj
	 */
	public static class CalendarDbQuery {
		private static final Logger log = LogManager.getLogger(DbQuery.class);
		public RowMapper tableRowMapper;

		public CalendarDbQuery(RowMapper mapper) {
			tableRowMapper = mapper;
		}

		@SuppressWarnings("unchecked")
		public void doListResult(CalendarQueryObj qryobj, CalendarPageAttr attr, RowMapper columnMapper) {

			List page = new ArrayList();
			// The result is set to an empty list first, so readers never see a list left over from
			// an earlier query even when getRecords fails.
			qryobj.setListResult(page);
			List list = getRecords(qryobj, attr, columnMapper);
			int last = list.size();
			// Both the query object's and the page's max_rows become the number of rows returned.
			// The page value changes only when at least one row came back, which runQuery's page
			// total then uses.
			qryobj.setMaxRows(last);
			if (last > 0)
				attr.setMax_rows(last);

			for (int i = 0; i < last; i++) {
				page.add(list.get(i));
			}

			qryobj.setListResult(page);
		}

		private List getRecords(CalendarQueryObj qryobj, CalendarPageAttr attr, RowMapper columnMapper) {
			SqlStatement osql = qryobj.getSql();
			// The row limit is applied by completeStmt. The finished text is stored in sqlstmt as
			// well as used here.
			String sql = osql.sqlstmt = osql.completeStmt(qryobj.getMaxRows());

			log.info("sql=" + sql);

			String datasourceType = qryobj.getDatasourceType();
			List list = new ArrayList();
			try {
				if (columnMapper != null) {
					list = SpringStore.getJdbcTpl(datasourceType).query(sql, columnMapper);
				} else {
					list = SpringStore.getJdbcTpl(datasourceType).query(sql, tableRowMapper);
				}

			} catch (Exception e) {
				log.error("sql=" + sql, e);
				qryobj.setError(e.getMessage());
			}

			return list;
		}

		public int recordCount(CalendarQueryObj qryobj, String sql0) {
			int count = 0;

			String datasourceType = qryobj.getDatasourceType();

			try {
				// On failure the count stays 0 and the error is recorded. A null result fails on
				// unboxing inside the try and is handled the same way.
				count = SpringStore.getJdbcTpl(datasourceType).queryForObject(sql0, Integer.class);

			} catch (Exception e) {
				log.error("sql=" + qryobj.getSql(), e);
				qryobj.setError(e.getMessage());
			}
			return count;
		}
	}
	
    protected String appSec(HttpServletRequest req, String lib, String appName) {
        AppSecurity appsec = new AppSecurity();

        Visitor visitor = getVisitor(req);
        // Checks run in order: skipped sign-on gives "OK", a non-null app-security message is
        // returned, and a missing security program gives "OK".
        if (appsec.skipSingon(visitor, lib, appName)) {
            return "OK";
        }

        String appSec = appsec.appSec(req, lib, appName);
        if (appSec != null) {
            return appSec;
        }   

        // The security program is looked up by the library name plus ".MrcAppSecurity".
        AbstractAppSecurity secpgm = appsec.appSecPgm2(_library + ".MrcAppSecurity");

        if (secpgm == null) {
            return "OK";
        }

        String langRoot = Utils.langRoot(getServletContext());
        LocaleMsg localeMsg = new LocaleMsg(langRoot);
        String localeStr = Util.locale(req);
        String user = visitor.getLoginUser();
        // With a security program but no logged-in user, a localized login-required message is
        // returned and nothing is stored in the session.
        if (user == null || user.trim().length() == 0) {
            String msg = "Need user login to utilize application security.";
            String key = LocaleMsg.need_user_login_for_appsec;
            msg = localeMsg.appMsg(key, msg, localeStr, Util.getRequestedLibrary(req));
            return msg;
        }

        int dbtype = _appConfig.dbtype;
        String ds = _appConfig.datasourceType;
        secpgm.setTable_format(_appConfig.tablename_fmt);
        String msg = secpgm.allowApp(user, "I", _appNumber, dbtype, ds);
        // A refusal is localized with a key that includes the user name in brackets.
        if (msg != null && !msg.equals("OK")) {
            String key = LocaleMsg.user_not_authorize_toapp + "[" + user + "]";
            msg = localeMsg.appMsg(key, msg, localeStr, Util.getRequestedLibrary(req));
        }

        HttpSession session = req.getSession();
        String sesKey = AppSecurity.SES_APP_SEC + "-" + lib + "-" + appName;
        // The outcome, "OK" included, is stored in the session under the app-security key for this
        // library and app.
        session.setAttribute(sesKey, msg);

        return msg;
    }

	/**
	 * This object is used to hold page attributes (variables
	 */
	public abstract class CalendarPageAttr implements IPageAttr {

		protected List sqlFiles;
		protected String sqlJoinType;
		/**
		 * Join conditions, join types and extra WHERE text are returned to the SQL builders
		 * through the IPageAttr methods below.
		 */
		protected String sqlJoins[]; // on cause for SQL
		public String sqlJoinTypes[];// join type such as ,INNER, LEFT OUTER...
		protected String sqlWhere[][]; // additional where clause for SQL
		/**
		 * Parallel arrays: entry i of logicals names a field, with a four-character prefix that
		 * addLogicals strips, and entry i of logicalFields gives its logical string.
		 */
		protected String[] logicals; // fld_ field - logical field
		protected String[] logicalFields; // Fld_ field - name of logical field
		private int max_rows = 10;
		private String max_rowsp;
		/**
		 * Paging is 1-based: firstResult is the row number of the first row shown, and pageNum
		 * counts from 1.
		 */
		private int firstResult = 1; // Start of first record in the page
		private int total_rows = 0; // total number of matched records
		private int pageNum = 1; // current page of the result
		private int total_pages = 0; // total pages

		private String pageName;
		private String pageHead;
		private String pageFoot;
		private String pageStyle;

		/**
		 * All buttons start disabled until setImageButtons runs.
		 */
		private String disabledTop = "disabled";
		private String disabledBtm = "disabled";
		private String disabledNext = "disabled";
		private String disabledPrev = "disabled";

		private String img_prev;
		private String img_next;
		private String img_top;
		private String img_end;

		private int advancedSort;
		private int advancedSearch; // advancedSearch on/off
		private int advancedOptions; // advancedOptions on/off
		private String advSearchSeleled = ""; // code for checkbox selection
		private String advSearchSeleled2 = ""; // code for size box selection
		private String greyNames = ""; // code to set sort button grey
		private String message; // message to user
		private String sort_column = "";
		private String sort_type = "";
		private int slnk;
		private int debug; // debug on/off
		private String debugInfo = ""; // include sql stmt
		private String cur_sort_col = ""; // current sort column
		public String reorder = "";
		private boolean caseSensitive;
		private int preview;
		public int userAction;
		public int init;
		public String securityUser; // user passed for security checking
		public int requestType; // 0 for request, 1 for Ajax
		public String sessionDataSourceName; // the session's datasource when the datasource is dynamic
		public String ajaxField;
		public String ajaxFieldVal;
		public boolean isFirstTime;
		public long timeStart;
		public long timeQuery;
		public long timeCounter;
		public List fieldsDef;// Cached fields definition			
		/**
		 * Default date pattern. getRequests overwrites it with the configured pattern.
		 */
		public String mrcDTfmt = "mmddyyyy";
		public String[] monthName;
		/**
		 * One entry per weekday, copied from the configuration by getRequests.
		 */
		public int[] showDayOfWeek = new int[7];
		public int h_offset;
		public int month;
		public int year;
		public int daysOfMonth = 31;
		/**
		 * 0 to 6, Sunday being 0: the weekday of the month's first day.
		 */
		public int dayOfWeek;
		public int weeks;
		public int[][] dayIndexOfMonth;
		/**
		 * Indexed [week][0..6]. from and upto are its first and last cells.
		 */
		public int [][] dateOfCalendar;
		public int from;
		public int upto;
		private String locale; // locale
		public int isSingle;
		/**
		 * Read by getAppfields. getAppFields instead returns fieldsDef when set, or appFields().
		 */
		private List appfields; // set by addLogicals()
		public int ajaxForm;
		public int templateVersion;
		public int hideHeaderFooter;
		private int removeQuotesSql;
		private UserSessionPrivileges privileges;

		public CalendarPageAttr() {
			timeStart = System.currentTimeMillis();
		}

		public void setSearchValue(List fields, String fldname, String rls, String val) {
			Iterator iter = fields.iterator();
			while (iter.hasNext()) {
				AppField fld = (AppField) iter.next();
				// Only the first field with that name gets the relation and value.
				if (fld.name.equals(fldname)) {
					fld.rls_ = rls;
					fld.val_ = val;
					break;
				}
			}
		}

		/**
		 * add logical field into appfields
		 * 
		 * @param appfields
		 */
		public void addLogicals(List appfields) {
			Iterator iter = appfields.iterator();
			while (iter.hasNext()) {
				// Each field without a list reference is pointed at this list, so fields can reach
				// their siblings.
				AppField field = (AppField) iter.next();
				if (field.appFields == null) {
					field.appFields = appfields;
				}
			}
			this.appfields = appfields;

			if (logicals == null || logicals.length == 0)
				return;
			for (int i = 0; i < logicals.length; i++) {
				String logical = logicals[i];
				String fld = logical.substring(4);
				AppField appfld = AppField.appFieldFromList(fld, appfields);

				// A known field gets the logical string. An unknown one is appended as a new
				// AppField, so the caller's list grows by one for each unmatched entry.
				if (appfld != null) {
					appfld.logicalString = logicalFields[i];
				} else { // logical fld may not have defined in configuration for non-routine
							 // app
					appfld = new AppField(logical, logicalFields[i]);
					appfields.add(appfld);
				}
			}
		}

		@Override
		public List sqlFiles() {
			return sqlFiles;
		}

		@Override
		public String[] sqlJoins() {
			return sqlJoins;
		}

		@Override
		public String[][] sqlWhereArrary() {
			return sqlWhere;
		}

		@Override
		public String sqlJoinType() {
			return sqlJoinType;
		}

		@Override
		public String[] sqlJoinTypes() {
			return sqlJoinTypes;
		}
		
		public int getMax_rows() {
			return max_rows;
		}

		public void setMax_rows(int max_rows) {
			this.max_rows = max_rows;
		}

		public String getPageFoot() {
			return pageFoot;
		}

		public void setPageFoot(String pageFoot) {
			this.pageFoot = pageFoot;
		}

		public String getPageHead() {
			return pageHead;
		}

		public void setPageHead(String pageHead) {
			this.pageHead = pageHead;
		}

		public String getPageName() {
			return pageName;
		}

		public void setPageName(String pageName) {
			this.pageName = pageName;
		}

		public int getPageNum() {
			return pageNum;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}

		public int getTotal_pages() {
			return total_pages;
		}

		public void setTotal_pages(int total_pages) {
			this.total_pages = total_pages;
		}

		public int getTotal_rows() {
			return total_rows;
		}

		public void setTotal_rows(int total_rows) {
			this.total_rows = total_rows;
		}

		public int getFirstResult() {
			return firstResult;
		}

		public void setFirstResult(int firstResult) {
			this.firstResult = firstResult;
		}

		public int getAdvancedSearch() {
			return advancedSearch;
		}

		public void setAdvancedSearch(int advancedSearch) {
			this.advancedSearch = advancedSearch;
		}

		public int getAdvancedSort() {
			return advancedSort;
		}

		public void setAdvancedSort(int advancedSort) {
			this.advancedSort = advancedSort;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public String getDisabledBtm() {
			return disabledBtm;
		}

		public void setDisabledBtm(String disabledBtm) {
			this.disabledBtm = disabledBtm;
		}

		public String getDisabledNext() {
			return disabledNext;
		}

		public void setDisabledNext(String disabledNext) {
			this.disabledNext = disabledNext;
		}

		public String getDisabledPrev() {
			return disabledPrev;
		}

		public void setDisabledPrev(String disabledPrev) {
			this.disabledPrev = disabledPrev;
		}

		public String getDisabledTop() {
			return disabledTop;
		}

		public void setDisabledTop(String disabledTop) {
			this.disabledTop = disabledTop;
		}

		public int getSlnk() {
			return slnk;
		}

		public void setSlnk(int slnk) {
			this.slnk = slnk;
		}

		public String getSort_type() {
			return sort_type;
		}

		public void setSort_type(String sort_type) {
			this.sort_type = sort_type;
		}

		public String getSort_column() {
			return sort_column;
		}

		public void setSort_column(String sort_column) {
			this.sort_column = sort_column;
		}

		public String getAdvSearchSeleled() {
			return advSearchSeleled;
		}

		public void setAdvSearchSeleled(String advSearchSeleled) {
			this.advSearchSeleled = advSearchSeleled;
		}

		public String getAdvSearchSeleled2() {
			return advSearchSeleled2;
		}

		public void setAdvSearchSeleled2(String advSearchSeleled2) {
			this.advSearchSeleled2 = advSearchSeleled2;
		}

		public int getDebug() {
			return debug;
		}

		public void setDebug(int debug) {
			this.debug = debug;
		}

		public String getDebugInfo() {
			return debugInfo;
		}

		public void setDebugInfo(String debugInfo) {
			this.debugInfo = debugInfo;
		}

		public String getImg_end() {
			return img_end;
		}

		public void setImg_end(String img_end) {
			this.img_end = img_end;
		}

		public String getImg_next() {
			return img_next;
		}

		public void setImg_next(String img_next) {
			this.img_next = img_next;
		}

		public String getImg_prev() {
			return img_prev;
		}

		public void setImg_prev(String img_prev) {
			this.img_prev = img_prev;
		}

		public String getImg_top() {
			return img_top;
		}

		public void setImg_top(String img_top) {
			this.img_top = img_top;
		}

		@Override
		public boolean isCaseSensitive() {
			return caseSensitive;
		}

		public void setCaseSensitive(boolean caseSensitive) {
			this.caseSensitive = caseSensitive;
		}

		public String getPageStyle() {
			return pageStyle;
		}

		public void setPageStyle(String pageStyle) {
			this.pageStyle = pageStyle;
		}

		public String getGreyNames() {
			return greyNames;
		}

		public void setGreyNames(String greyNames) {
			this.greyNames = greyNames;
		}

		public String getCur_sort_col() {
			return cur_sort_col;
		}

		public void setCur_sort_col(String cur_sort_col) {
			this.cur_sort_col = cur_sort_col;
		}

		public String getMax_rowsp() {
			max_rowsp = max_rows + max_rowsp;
			return ("" + max_rows);
		}

		public void setMax_rowsp(String max_rowsp) {
			this.max_rowsp = max_rowsp;
		}

		public int getPreview() {
			return preview;
		}

		public void setPreview(int preview) {
			this.preview = preview;
		}
		
		public List getAppFields() {
			// The cached fieldsDef takes precedence. getRequests and addCalendarSql read the date
			// field from index 0 of these lists.
			return (fieldsDef == null) ? appFields() : fieldsDef;
		}

		@Override
		public List getAppfields() {
			return appfields;
		}

		public int getAjaxForm() {
			return ajaxForm;
		}

		public void setAjaxForm(int ajaxForm) {
			this.ajaxForm = ajaxForm;
		}

		public int getTemplateVersion() {
			return templateVersion;
		}

		public void setTemplateVersion(int templateVersion) {
			this.templateVersion = templateVersion;
		}

		public int getYear() {
			return year;
		}

		public int getMonth() {
			return month;
		}

		public String getMonthName() {
			// month is 1 to 12, so month 1 maps to index 0.
			return monthName[month-1];
		}
		
		public int getIsSingle() {
			return isSingle;
		}

		public void setIsSingle(int isSingle) {
			this.isSingle = isSingle;
		}

		public void set_head_foot_style_Files(CalendarPageAttr attr) {
			// Missing head, foot or style text becomes an empty string, so templates never receive
			// null.
			String fileStr = getHeadFile(_library, _appConfig.headFile);
			attr.setPageHead((fileStr == null) ? "" : fileStr);
			fileStr = getFootFile(_library, _appConfig.footFile);
			attr.setPageFoot((fileStr == null) ? "" : fileStr);
			fileStr = getStyleFile(_library, _appConfig.styleFile);
			attr.setPageStyle((fileStr == null) ? "" : fileStr);
		}

		@Override
		public String getLocale() {
			return locale;
		}

		public void setLocale(String locale) {
			this.locale = locale;
		}

		@Override
		public LocaleMsg getLocaleMsg() {
			return localeMsg;
		}

		public int getAdvancedOptions() {
			return advancedOptions;
		}

		public void setAdvancedOptions(int advancedOptions) {
			this.advancedOptions = advancedOptions;
		}

		public int getHideHeaderFooter() {
			return hideHeaderFooter;
		}

		public void setHideHeaderFooter(int hideHeaderFooter) {
			this.hideHeaderFooter = hideHeaderFooter;
		}

		@Override
		public int getRemoveQuotesSql() {
			return removeQuotesSql;
		}

		public void setRemoveQuotesSql(int removeQuotesSql) {
			this.removeQuotesSql = removeQuotesSql;
		}

		@Override
		public UserSessionPrivileges privileges() {
            			return privileges;
        		}

        		public void setPrivileges(UserSessionPrivileges privileges) {
            			this.privileges = privileges;
        		}

	}

	/**
	 * set variables to pageDataMap
	 * @param request
	 * @param response
	 * @param dataMap
	 * @param appfields
	 * @param attr
	 * @param sqlstmt
	 */
	protected void setVariables(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields,
			CalendarPageAttr attr, SqlStatement sqlstmt) {
		// Template helpers and values are stored under fixed keys. DropDownSql receives the page's
		// SQL, config, query runner and session datasource.
		dataMap.put("Dropdown", new Dropdown(request, response));
		dataMap.put("DropDownSql", new DropDownSql(appfields, attr, sqlstmt, _appConfig, _query, _library, attr.sessionDataSourceName, this));

		RuntimeParameters runtimeParameters = Utils.getRuntimeParameterMap(request);
		dataMap.put("custom", runtimeParameters);
		dataMap.put("Lookup", new JSONLookup(request, response, getServletContext()));
		UserSessionPrivileges privileges = Utils.getUserSessionPrivileges(request);
        		dataMap.put("rights", privileges);

		// With skeleton_location 1, "htmlloc" is the web root plus the library folder and a
		// trailing separator.
		if(_appConfig.skeleton_location == 1) {
			String path = getServletContext().getRealPath("");
			String loc = path+ File.separator + _library + File.separator;
			dataMap.put("htmlloc", loc);
		}
		
		ClientInfo client = new ClientInfo();
        		client.setContext(getServletContext());
        		client.setInfo(request, _appConfig.mobileConfig);
        		dataMap.put("clientinfo", client);
        		// isSingle is reset to 0 on every page build.
        		attr.isSingle = 0;
        		
        		ServletContext context = getServletContext();
        		String mrcjavaDir = context.getRealPath("");
        // Map script tags are chosen by the configured map provider and key.
        String scripts = MapUtil.jsFiles(_appConfig.mapProvider,mrcjavaDir, _appConfig.googleMapKey);
		dataMap.put("mapScripts", scripts);

        SelectionDialog dialog = new SelectionDialog(mrcjavaDir, _appName, _library, dataMap);   
        dataMap.put("SelectionDialog", dialog);

        String headerMenu = "";
        // When the header menu is off, "headerMenu" is still set to an empty string, so the
        // template key always exists.
        if(_appConfig.showHeaderMenu == 1) {
            	headerMenu = HeaderMenu.headerMenuString(_library, request, _appConfig.headerMenuPage);
        }

        dataMap.put("headerMenu", headerMenu);
        
	}

	/**
	 * set attribute to each fields
	 * @param request
	 * @param attr
	 * @param appfields
	 */
	public void setFieldsAttr(HttpServletRequest request, CalendarPageAttr attr, List appfields) {
		//Set default mrc_datatime format
		int n = appfields.size();
		// Database date, timestamp and time patterns are copied to every field, whatever the
		// locale.
		for(int i=0; i< n; i++) {
			AppField fld = (AppField)appfields.get(i);
			fld.dBDatePattern = _appConfig.dBDatePattern;
			fld.dBTimestampPattern = _appConfig.dBTimestampPattern;
			fld.dBTimePattern = _appConfig.dBTimePattern;
		}
		
		String localeStr = attr.getLocale();
		// Without a locale, fields keep their previous locale, library and LocaleMsg.
		if (localeStr == null)
			return;
		int n1 = appfields.size();
		for(int i=0;i< n1;i++) {
			AppField fld = (AppField)appfields.get(i);
			fld.localeStr = localeStr;
			fld.setOrigLibrary(Util.getRequestedLibrary(request));
		}
		String apploc = Utils.langRoot(getServletContext());
		
		int n2 = appfields.size();
		for(int i=0; i< n2; i++) {
			AppField fld = (AppField)appfields.get(i);
			// Each field that lacks one gets its own new LocaleMsg, rooted at the language folder.
			if(fld.localeMsg == null)
				fld.localeMsg = new LocaleMsg(apploc);
		}
	}
	
	/**
	 * Passed to the license check in getRequestParmes. Subclasses can override both to supply
	 * values.
	 */
	protected String dbip() {
        return "";
    }
    
    protected String dbip2() {
        return "";
    }

    private static String jsEscape(String s) {
        if (s == null)
            return "";
        return s.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
                .replace("<", "\\u003c").replace(">", "\\u003e").replace("\n", "\\n").replace("\r", "\\r");
    }

    private static String htmlEscape(String s) {
        if (s == null)
            return "";
        // Ampersands are replaced first, so the entities produced afterwards are not escaped
        // again. Example: <a> becomes &lt;a&gt;.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }
}

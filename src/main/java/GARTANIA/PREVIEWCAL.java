/*
 * Serves a preview of a calendar application: each GET or POST request names a library and an
 * application, the application definition is loaded, a SQL statement is built or taken from the
 * HTTP session, and the rows it returns are laid out in a grid of weeks and rendered through a
 * page template. Field definitions flow from the application data into Page.appFields, take their
 * values from request parameters, shape the SQL, and then drive row mapping in RecordMap and
 * formatting in formatResult. Many inherited instance fields (_appName, _library, _recordMap,
 * _query, _appConfig, linkDateValue) are reassigned on each request, so one request overwrites
 * what the previous one left. Temporary preview files are cleared at the end of a rendered page
 * and on the error paths that go through sendPreviewErrorPage.
 */
package GARTANIA;

import com.jaldelor.cloud.CloudUtil;
import com.jaldelor.generator2.MpowerConfig;
import com.jaldelor.generator2.model.AppData;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.FormEditorRet;
import com.jaldelor.http.IFormatNumber;
import com.jaldelor.http.InputFieldEditor;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.model.AppField;
import com.jaldelor.model.CalcElement;
import com.jaldelor.model.MrcDataSource;
import com.jaldelor.preview.CalcEval;
import com.jaldelor.preview.ExtObjects;
import com.jaldelor.preview.Field;
import com.jaldelor.sqlexpr.Join;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.Embedded;
import com.jaldelor.util.InterpretiveUtil;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.ServerProperties;
import com.jaldelor.util.Utils;
import com.velrovex.servlet.CalendarServlet;
import com.velrovex.sql.MrcRowMapper;
import com.velrovex.util.MrcDateTime;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mrc.common.Application;
import mrc.common.MrcUtilComm;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PREVIEWCAL extends CalendarServlet { 

	private Logger log = LogManager.getLogger(PREVIEWCAL.class);
	public String sep = File.separator;
 
	public PREVIEWCAL() {	}
	/**
	 * Runs the two hooks in this order; doGet also calls this again when the page attributes ask
	 * for a re-initialisation (attr.init == 1).
	 */
	public void init() {
		log.info("initialize... ");	
		initApplicationAttributes();
		initialization();				
	}
	protected void initialization() { }
	public  void initApplicationAttributes() {	}
	
	/**
	 * POST is handled exactly like GET.
	 */
	public void doPost(HttpServletRequest req, HttpServletResponse res ) throws ServletException, IOException {
		doGet(req, res);
	}
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		log.info("=====> " + _library+"/"+_appName + " starts...");
		_isInterpretivePreview = true;	
		_formEditor = FormEditorRet.instance(InputFieldEditor.instance());	
		String appDictionary = Util.getRequestParam(request, "lib", "MYLIB");
		// The library name is later joined into file paths (path + sep + _library), so any value
		// that could name another directory is turned away before any other work is done.
		if (!isPlainName(appDictionary)) {
			response.sendRedirect("/webapp/mrc/screens/preview_error.jsp?error_type=error");
			return;
		}
		String appName = Util.getRequestParam(request, "app", "I00010s");
		int retrn = Util.getRequestParam(request, "retrn", 10);
		String qtype = Util.getRequestParam(request, "qtype", "R");
		// drop the trailing type letter from the application name
		appName = appName.substring(0, appName.length() - 1);
		
		_appName = "PREVIEWCAL";
		_library = appDictionary;	
		// Provisional template name, e.g. PREVIEWCALs_I00010.html for app=I00010s; it is rebuilt
		// below with the application's ssid appended once the application data is loaded.
		_skeleton = _appName + "s_" + appName + ".html";
		
		ServletContext context = this.getServletContext();
		_context = getServletContext();
		// The trimmed application name is passed here, so the application data is looked up
		// without its type letter.
		InterpretiveUtil iUtil = new InterpretiveUtil(request, appDictionary, response, appName, context, "PREVIEWCAL", false, true, false,
				retrn, qtype);
		AppData app = iUtil.getAppData();
		
		_formEditor = FormEditorRet.instance(InputFieldEditor.instance());
		// The record map keeps the application data so that mapRow can read its field list.
		_recordMap = new RecordMap(app);
		_query = new CalendarDbQuery(_recordMap); 
		_appNumber = app.getAppl().getRetrn();
		_skeleton = _appName + "s_" + appName + "_" + app.getApplication().getSsid() + ".html";
		_sessionKeyForStmt = _library + _appName;
		// The class directory is this web app's WEB-INF/classes with "mrcwebgui" replaced by
		// "mrcjava"; in the cloud the library-specific location is used instead.
		String path = _context.getRealPath("/WEB-INF" + sep + "classes").replace("mrcwebgui", "mrcjava");
		if (CloudUtil.isCloud())
			path = CloudUtil.appClassLocation(ServerProperties.mpowerRoot, _library);	
		
		// Library folder under the class directory; together with the ssid it tells
		// clearTemporaryPreviewFiles what to remove.
		String deleteFilePath = path + sep + _library;
		_appConfig = getConfiguration(path, null);
		String mpowerRoot = MrcUtilComm.mpowerRoot(context);		
	
		String mpowerConf = mpowerRoot + "proddata" + sep + "conf" + sep;
		MpowerConfig mconf = new MpowerConfig();
		// Calendar date pattern from the library's preview options under proddata/conf, with ""
		// returned when the property is absent.
		String mrcDTfmt = mconf.stringProperty(mpowerConf, _library, "Application_Preview_Options.defaultCalendarDatePattern[@value]", "");
		_appConfig.mrcDTfmt =  mrcDTfmt;
		_formEditor.setMessage_mnt(_appConfig.messages_mnt);
		
		// Later steps read appfields.get(0) as the calendar's date field, so an application
		// without fields must stop here.
		if (app.getFields().size() == 0) {
			sendPreviewErrorPage(response, iUtil, deleteFilePath, app.getApplication().getSsid());
			return;
		}
		
		load_head_foot_style();
		// Created only when not yet set, so later requests reuse the same MrcDateTime with the
		// offset and database type of the first configuration.
		if (datetime == null) datetime = new MrcDateTime(_appConfig.h_offset, _appConfig.dbtype); 
		_recordMap.datetime = datetime;
		_recordMap.driver = _appConfig.dbtype;
		_mrcDataSource = MrcDataSource.getInstance(path, _library, _appName);
		PageMaker.reset();
		log.info("initialization of " + _appName + " completed.");	
		
		_query = new CalendarDbQuery(_recordMap); 
		Page attr = new Page(app);

		List appfields = applyRequestsToAppfields(request, response, attr, app);
		// A non-null result ends the request here, before any session or query work.
		String msg0 = getRequests(request, response, attr);		
		if (msg0 != null) return;

		// A missing session, or one without a cached statement under the library+app key, makes
		// this a first-time request with a new session.
		HttpSession session = request.getSession(false);
		if (session == null || session.getAttribute(_sessionKeyForStmt) == null) {
			session = request.getSession(true);
			attr.isFirstTime = true;			
		}	
		if (attr.init == 1) init();		
		checkReload(attr, request);
		
		if (_appConfig.errorMsg != null) {
			sendPreviewErrorPage(response, iUtil, deleteFilePath, app.getApplication().getSsid());
			return;
		}		
		attr.set_head_foot_style_Files(attr);

		// String requests, such as AJAX dropdowns, are answered separately and never reach the
		// calendar page; dropdown requests are dropped when the configuration has no ajax items.
		if (Constants.stringRequest(attr.requestType)) {
			if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0) return;
			doStringRequest(request, response, attr, appfields); 
			return;
		}
		String isImport = getRequestParam(request, "isimport", null);
		// isimport=y forces the first-time path, so a fresh statement is built and cached over the
		// session copy.
		if (isImport != null && isImport.equals("y")) {
			attr.userAction = 0;
			attr.isFirstTime = true;
		}	
		
		boolean authorized = true;
		String appSec = appSec(request, _library, _appName);
		// Any answer other than "OK" becomes the page message and disables the query below, but
		// the page is still rendered with no records.
		if (!appSec.equals("OK")) {
			authorized = false;
			attr.setMessage(appSec);
			setImageButtons(attr, 1, 1, 1, 1);
		}
		
		Visitor visitor = getVisitor(request);
		// The licensed database type and data source of the visitor may replace the configured
		// ones; the SQL builder is created after this so it uses the resulting type.
		int dbtype = Embedded.swapDbtype(visitor.getDbtypeLicensed(), _appConfig.dbtype);		
		_appConfig.dbtype = dbtype;
		String ds = Embedded.swapDatasource(visitor.getSessionDsLicensed(), _appConfig.datasourceType);	
		_appConfig.datasourceType = ds;
		
		boolean hasError = false;
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

		// First time: the initial SQL, adjusted with URL values, is stored in the session as the
		// base statement, and posted values go only into a clone. Later requests clone that stored
		// base again and validate the posted fields; the first field in error supplies the message
		// and blocks the query.
		if (attr.isFirstTime) {
			attr.isFirstTime = true;
			sqlstmt = getInitSql(attr);					
			sqlbuilder.changeForUrl(appfields, sqlstmt, _appConfig.caseSensitive, attr.getSlnk());

			session.setAttribute(_sessionKeyForStmt, sqlstmt);			
			sqlstmtCopy = (SqlStatement) sqlstmt.clone();
			sqlbuilder.changeForPost(appfields, sqlstmtCopy, null, _appConfig.caseSensitive);			
		} 
		else {			
			/* NOT first time */
			sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
			sqlstmtCopy = (SqlStatement) sqlstmt.clone();
			String ajaxFld = null;
			sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);	
			
			hasError = _formEditor.check(appfields);
			if (hasError) {
				AppField fld = AppField.errorField(appfields);
				attr.setMessage(msgContent(fld.editError,fld.desc));
			}
		}

		// System values, advanced-search selections and then the calendar date conditions are
		// applied to the clone, in that order, before it is run.
		setSystemValues(request, appfields, sqlstmtCopy);
		setSelectedForAdvSearch(appfields, attr);					

		addCalendarSql(attr, sqlstmtCopy);
		
		List records = new ArrayList();
		// Text shown for debugging when no query runs; replaced by the SQL actually executed when
		// one does.
		String dspsql = sqlstmtCopy.completeStmt(0);
		
		if (!hasError && authorized ) {
			CheckSecureBy(request, sqlstmtCopy, attr);
			// The query object carries the calendar's from/upto range and date pattern along with
			// the fields.
			CalendarQueryObj queryobj = new CalendarQueryObj(appfields, attr.from, attr.upto, attr.mrcDTfmt);

			
			runQuery(queryobj, sqlstmtCopy, attr);
			records = queryobj.getListResult();	
			dspsql = queryobj.getSql().sqlstmt;
			String runError = queryobj.getError();			
			// A non-blank run error sends a redirect to the error page; an empty result only sets
			// the record-does-not-exist message.
			if (runError != null && runError.trim().length() > 0) { 
				attr.setMessage(msgContent(queryobj.getError(), null));
				response.sendRedirect("/webapp/mrc/screens/preview_error.jsp?error_type=error");
				
			} else if (records.size() == 0)
				attr.setMessage(msgContent("record-does-not-exist", null));
		}	
		
		// Order matters: *READRECRD objects see the raw rows, calculations then fill calc fields,
		// *CALCOBJ objects see the calculated rows, and formatting comes last because it replaces
		// values with display strings.
		ExtObjects object = new ExtObjects();
		object.callObjects("*READRECRD", getVisitor(request), records, request, appfields, app,
				_appConfig.procNameFmt, _appConfig.datasourceType, _mrcDataSource);			
		doCalculation(request, records, appfields, app);					
		object.callObjects("*CALCOBJ", getVisitor(request), records, request, appfields, app,
				_appConfig.procNameFmt, _appConfig.datasourceType, _mrcDataSource);
		formatResult(records, appfields, app);	

		Map pageDataMap = setDataForPage(records, request, response);

		int rows = records.size();	
		// An empty Field stands in when there are no rows, so templates can read row0 and row on
		// an empty calendar.
		Field first = (rows > 0) ? (Field ) records.get(0) : new Field();
		Field last = (rows > 0) ? (Field ) records.get(rows-1) : new Field();
		pageDataMap.put("row0", first);
		pageDataMap.put("row", last);
		pageDataMap.put("page", attr);
		pageDataMap.put("weeks", getCalendarData(attr, records));
		pageDataMap.put("view_select_list", "");
		pageDataMap.put("appName", request.getParameter("app"));		
		pageDataMap.put("appLib", appDictionary);		
		pageDataMap.put("context", context);
		pageDataMap.put("qtype", qtype);
		pageDataMap.put("retrn", retrn);
		pageDataMap.put("isInterpretivePreview", true);		
		setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);			
		if (CloudUtil.isCloud()) {
			String clsdir =  CloudUtil.appClassLocation(ServerProperties.mpowerRoot, _library);
			pageDataMap.put("cloud_app_class_dir", clsdir);
		}
		setDebugData(dspsql, attr, request);		

		PageMaker pageMaker = new PageMaker();
		String userSkeleton = (_skeleton);
		// A page name set in the page attributes overrides the skeleton built from the application
		// name and ssid.
		if (attr.getPageName() != null && attr.getPageName().trim().length() > 0)
			userSkeleton = attr.getPageName();
		StringWriter writer = new StringWriter();		
		path = this.getServletContext().getRealPath("");
		String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, getClass(), writer, path, attr.getPreview());		
		
		// The error page is sent only when makePage reports a message and wrote nothing; a message
		// with some output still sends the output.
		if (msg != null && writer.toString().length() == 0) {
			sendPreviewErrorPage(response, iUtil, deleteFilePath, app.getApplication().getSsid());
			return;
		}    
		Utils.sendPage(writer.toString(), request, response, this.getServletContext(), attr.getDebug());
	
		cleanup(request, response);
		// Temporary preview files for this ssid are cleared after the page is sent.
		iUtil.clearTemporaryPreviewFiles(deleteFilePath, app.getApplication().getSsid());

		log.info("  -----> " + _library+"/"+_appName + " ends.");
	}	
	
	/**
	 * Rejects null, "." and "..", and any name holding '/', '\\', the platform separator or a NUL
	 * character; "MYLIB" passes, "../x" does not.
	 */
	private static boolean isPlainName(String name) {
		return name != null && !name.equals(".") && !name.equals("..")
				&& name.indexOf('/') < 0 && name.indexOf('\\') < 0
				&& name.indexOf(File.separatorChar) < 0 && name.indexOf('\0') < 0;
	}
	
	/**
	 * Redirects first and then removes the temporary preview files of the given ssid.
	 */
	public void sendPreviewErrorPage(HttpServletResponse response, InterpretiveUtil iUtil, String deleteFilePath, String ssid)
			throws IOException {
		response.sendRedirect("/webapp/mrc/screens/preview_error.jsp?error_type=error");
		iUtil.clearTemporaryPreviewFiles(deleteFilePath, ssid);
	}
	
	
	/**
	 * Apply request to fields and their attributes.
	 */
	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, 
			Page attr, AppData app) {		
		// Filter pairs are read from the request by the plain field name (rls_NAME, val_NAME) but
		// stored under the name_fi key; calculated fields that are not simple calculations get
		// none.
		List appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);
		
		Iterator itr = app.getFields().iterator();
		while (itr.hasNext()) {
			com.jaldelor.generator2.model.AppField fld = (com.jaldelor.generator2.model.AppField) itr.next();
			if (fld.getIsSimpleCalc() || !fld.getIsCalc()) {
				attr.setRls_FIELD("rls_" + fld.getName_fi(), getRequestParam(req, "rls_"+ fld.getName(), "")); 
				attr.setVal_FIELD("val_" + fld.getName_fi(), getRequestParam(req, "val_"+ fld.getName(), "")); 
			}
		}		
		// Pushes the stored filter pairs into the field list built above.
		attr.setAdvSearchValues(appfields);

		Iterator iter = appfields.iterator();
		while (iter.hasNext()) {
			AppField fld = (AppField) iter.next();
			// Each field takes the request parameter of its own name, or null when it is absent.
			fld.value = getRequestParam(req, fld.name, null);
		}

		// a value for the first (date) field is taken as the linked date, not as a filter
		AppField fld = (AppField) appfields.get(0);
		// Reset on every request, because the field lives on the servlet and would otherwise carry
		// an earlier request's date.
		linkDateValue = null;
		if (fld.value != null && fld.value.length() > 0) {
			linkDateValue = fld.value;
			fld.value = null;
		}
		return appfields;
	}	
	/**
	 * CalcEval fills the calculated fields of every row, using the visitor and data source of this
	 * request.
	 */
	void doCalculation(HttpServletRequest req, List rows, List appfields, AppData app) {
		CalcEval eval = new CalcEval();
		eval.doCalc(rows, app, appfields, req, getVisitor(req), _appConfig.procNameFmt, _appConfig.datasourceType, _mrcDataSource);	
	}	

	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
		CalcUtil cu = new CalcUtil();
		String val = "";
		// Only this call affects the statement; it copies calculation values from the fields into
		// the SQL object.
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}	
	
	/**
	 * For each row and each application field, the getter variant is chosen by field type: "L"
	 * (read as a date in mapRow), "Z" (a timestamp), a decimal of two blanks (read as a string),
	 * or otherwise a decimal; the stored value is replaced by the formatted one.
	 */
	void formatResult(List rows, List appfields, AppData app) {
		IFormatNumber fmt = new NumberFormat();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field ) iter.next(); 

			Iterator itr = app.getFields().iterator();
			while (itr.hasNext()) {
				com.jaldelor.generator2.model.AppField fld = (com.jaldelor.generator2.model.AppField) itr.next();

				if (fld.getType().equals("L")) 
					row.setFIELD(fld.getName_fi(), fmt.format(row.getFIELD_o(fld.getName_fi(), true), 
							fld.getName(), appfields));

				else if (fld.getType().equals("Z")) 
					row.setFIELD(fld.getName_fi(), fmt.format(row.getFIELD_o(fld.getName_fi(), false, false, true), 
							fld.getName(), appfields));

				else if (fld.getDecimal().equals("  ")) 
					row.setFIELD(fld.getName_fi(), fmt.format(row.getFIELD_o(fld.getName_fi()), 
							fld.getName(), appfields));

				else row.setFIELD(fld.getName_fi(), fmt.format(row.getFIELD_o(fld.getName_fi(), false, true), 
						fld.getName(), appfields));

			}
		}
	}
	/**
	 * Get calendar data for the week in blocks for readability of template
	 * @param attr
	 * @param records
	 */
	List getCalendarData(Page attr, List records) {
		// Builds numWeeks rows of seven cells from dayIndexOfMonth. Cells before the first day 1
		// in week 0 belong to the previous month, and cells from a day 1 in the last week on
		// belong to the next month. Example: for month 1, a leading cell gets month 0, which wraps
		// to month 12 of year - 1.
		int numWeeks = attr.weeks;
		AppField fld = (AppField) attr.fieldsDef.get(0);		
		int dtype = fld.datatype;	
		IFormatNumber fmt = new NumberFormat();
		
		// Field types below 20 take their date type from the calendar's date pattern instead.
		if (fld.datatype < 20)
			dtype = datetime.getDateType(attr.mrcDTfmt);
		
		List weekList = new ArrayList();
		List week[] = new List[numWeeks];
		boolean isSelectedMonth = false;
		boolean isLastMonth = false;
		boolean istoday = false;
		boolean checkToday = true;
		for (int i = 0; i < numWeeks; i++) {
			week[i] = new ArrayList();			
			Map day[] = new HashMap[7];

			for (int j = 0; j < 7; j++) {
				day[j] = new HashMap();				
				int year = attr.year;
				int month = attr.month;
				int daynum = attr.dayIndexOfMonth[i][j];
				if (i == 0 && daynum == 1) isSelectedMonth = true;		
				if (i == numWeeks - 1 && daynum == 1) {
					isSelectedMonth = false;
					isLastMonth = true;
				}

				if (isLastMonth) month++;
				else if (!isSelectedMonth) month--;
			
				if (month > 12) { year++; month = 1; }
				else if (month == 0) {	year--; month = 12; } 
				
				istoday = false;
				// Once a cell matches today, isToday is not called for the remaining cells.
				if (checkToday) {
					istoday = isToday(year, month, daynum, datetime);
					if (istoday) checkToday = false;
					
				}
				// day label as yyyymmdd
				int idayLabel = year * 10000 + month * 100 + daynum;
				// The numeric label (year Y, month 3, day 7 gives Y0307) is converted to the
				// field's date type; for types below 20 the result is numeric text and goes
				// through the number formatter, which throws if it is not a number.
				String sdayLabel = datetime.getDefaultDatetime(idayLabel + "", 14, dtype, 0);
				if (dtype < 20)
					sdayLabel = fmt.format(new BigDecimal(sdayLabel), fld.name, attr.fieldsDef);
				
				// With no showDayOfWeek array every day is shown; otherwise a cell is kept only
				// when showDayOfWeek[j] equals j, so a week can hold fewer than seven cells.
				if (attr.showDayOfWeek == null || j == attr.showDayOfWeek[j]) {
					day[j].put("daylabel0", new Integer(idayLabel));
					day[j].put("daylabel", sdayLabel);
					day[j].put("dayyear", new Integer(year));
					day[j].put("daymonth", new Integer(month));
					day[j].put("daynum", new Integer(daynum));
					day[j].put("isToday", new Boolean(istoday));
					day[j].put("isSelectedMonth", new Boolean(isSelectedMonth));
										
					boolean withEvent = false;	
					List eventList = getEventList(attr, records, i, j);
					if (eventList != null) {
						day[j].put("event", eventList);
						withEvent = true;
					}	
					day[j].put("withEvent", new Boolean(withEvent));	
					week[i].add(day[j]);
				}
			}
			weekList.add(week[i]);
		}
		return weekList;
	}		
		/**
		 * Collects the records whose date matches the calendar cell, or null if there are none
		 * @param attr
		 * @param records
		 * @param i
		 * @param j
		 */
		List getEventList(Page attr, List records, int i, int j) {
			// Scans every record for each cell, so the cost is cells times records. A record's
			// date is JIANHUA1, or JIANHUA2 when JIANHUA1 is zero (mapRow stores zero for null
			// values), compared as an integer with dateOfCalendar[i][j].
			int currentRow = 0;
			int tableRows = records.size();
			List eventList = new ArrayList();
			boolean withEvent = false;
			int date2 = attr.dateOfCalendar[i][j];
			
			if (tableRows > 0) {   				
				eventList = new ArrayList();				
				while (currentRow < tableRows) {  // records
					Field mm = (Field) records.get(currentRow++);
					int date1 = mm.getJIANHUA1_o().intValue();
					if (date1 == 0)
						date1 = mm.getJIANHUA2_o().intValue();
					if (date1 == date2) {
						eventList.add(mm);
						withEvent = true;						
					}
				}		
			}
			return withEvent ? eventList : null;
		}
		
	
	/**
	 * Hook called after the page is sent; does nothing here.
	 */
	protected void cleanup(HttpServletRequest req, HttpServletResponse res) {}
    /**
     * Maps one result-set row to a Field, reading each non-calculated or simple-calculated field
     * by its SQL index with the getter that matches its type.
     */
    static class RecordMap extends MrcRowMapper {
 		AppData app;
 		public RecordMap(AppData app) {
 			this.app = app;
 		}
 		@Override
 		public Object mapRow(ResultSet rs, int index) throws SQLException {
  		  	Field row = new Field();
			Iterator itr = app.getFields().iterator();
			BigDecimal d = new BigDecimal(0);
			while (itr.hasNext()) {
				com.jaldelor.generator2.model.AppField fld = (com.jaldelor.generator2.model.AppField ) itr.next(); 
				if (!fld.getIsCalc() || fld.getIsSimpleCalc()) {
					if (fld.getType().equals("L")) 
						row.setFIELD_o(fld.getName_fi(), rs.getDate(fld.getSqlIndex()));
					
					else if (fld.getType().equals("Z")) 
						row.setFIELD_o(fld.getName_fi(), rs.getTimestamp(fld.getSqlIndex()));
					
					else if (fld.getDecimal().equals("  ")) 
						row.setFIELD_o(fld.getName_fi(), rs.getString(fld.getSqlIndex()));
					
					else { 
						// A NULL decimal is stored as zero.
						d = checkNull(rs.getBigDecimal(fld.getSqlIndex())); 
						row.setFIELD_o(fld.getName_fi(), d);
					}
				}
			}			
			// The JIANHUA columns are optional: a missing column throws from findColumn and is
			// ignored. JIANHUA2 is read first, so it is still set when only JIANHUA1 is absent.
			try {
				int col = rs.findColumn("JIANHUA2");
				row.setJIANHUA2_o(checkNull(rs.getBigDecimal(col)));
				col = rs.findColumn("JIANHUA1");
				row.setJIANHUA1_o(checkNull(rs.getBigDecimal(col)));
			} catch (SQLException ex) { }
			return row;
		}	
		BigDecimal checkNull(BigDecimal bd) {
			return (bd == null) ? new BigDecimal(0) : bd;			
		}
	}	
	/**
	 * Per-request page attributes; filterMap holds the rls_ and val_ strings under their full
	 * keys, which is why getRls_FIELD and getVal_FIELD read the same map.
	 */
	public class Page extends CalendarPageAttr {
		public HashMap filterMap =  new HashMap(); 
		public AppData app;	
		
		/**
		 * setFiles must run before appFields so the inherited SQL file, join and logical settings
		 * are ready.
		 */
		public Page(AppData app) {
			super();
			this.app = app;			
			setFiles(app);			
			fieldsDef = appFields();
		}
		/**
		 * Builds a new field list only when none is cached.
		 */
		public List getAppFields() {
			return (fieldsDef == null) ? appFields() : fieldsDef;
		}				
		public void setAdvSearchValues(List fields) {			
			Iterator itr = app.getFields().iterator();
			while (itr.hasNext()) {
				com.jaldelor.generator2.model.AppField fld = (com.jaldelor.generator2.model.AppField ) itr.next(); 
				setSearchValue(fields, fld.getName(), (String) filterMap.get("rls_" + fld.getName_fi()),
						(String) filterMap.get("val_" + fld.getName_fi()));
			}			
		}
	    
		public String getRls_FIELD(String field) {			
			return (String) filterMap.get(field);
		}	 
		public HashMap getFilterMap() {
			return filterMap;
		}
		public void setRls_FIELD(String field, String rls) {						
			filterMap.put(field, rls);
			
		}	
		public String getVal_FIELD(String field) {
			return (String) filterMap.get(field);
		}
		public void setVal_FIELD(String field, String val) {						
			filterMap.put(field, val);
		}	
		/**
		 * Two passes over the application fields: the first only detects whether any key exists,
		 * and the second builds the list. Without any key, the first field becomes key 1,
		 * ascending. Simple calculations get their expression with outer quotes removed plus each
		 * conditional case; other calculated fields are marked "Regular Calc".
		 */
		public List appFields() {
			AppField fld = null;
			List fields = new ArrayList();
			Iterator itr = app.getFields().iterator();
			boolean hasKey = false;
			while (itr.hasNext()) {
				com.jaldelor.generator2.model.AppField appfld = (com.jaldelor.generator2.model.AppField ) itr.next(); 
				if (appfld.getIsKey()) hasKey = true;				
			}						
			itr = app.getFields().iterator();
			BigDecimal d = new BigDecimal(0);
			int i = 1;
			while (itr.hasNext()) {
				com.jaldelor.generator2.model.AppField appfld = (com.jaldelor.generator2.model.AppField ) itr.next(); 
				fld = new AppField(appfld.getName(), appfld.getLength(), appfld.getDecimal(),
						appfld.getType(), appfld.getDatefmt(), appfld.getFileNumber(), appfld.getUserDef(), 
						appfld.getDesc(),	appfld.getPattern());

				// without any key field, the first field becomes the ascending key
				if (!hasKey && i == 1) {
					i++;
					fld.setKey(1, "ASC", null, null);	
				}					
				else if (appfld.getIsKey())
					fld.setKey(appfld.getKseqno(), appfld.getKaord(), null, null);
								
				if (appfld.getIsSimpleCalc()) {
					fld.setCalc(true, removeCalcQuotes(appfld.getCalcExpr()), appfld.getCalcType(), appfld.getRound());

					Iterator itr1 = appfld.getCalcCases().iterator();
					while (itr1.hasNext()) {
						CalcElement calc = (CalcElement ) itr1.next(); 
						fld.setCalc(calc.getConditionsString(), calc.getCalcExpr());
					}
				}
				if (!appfld.getIsSimpleCalc() && appfld.getIsCalc())
					fld.setCalc(false, "Regular Calc", appfld.getCalcType(), appfld.getRound());

				if (appfld.getIsLogical())
					fld.setLogical(removeCalcQuotes(appfld.getLogicalField()));

				if (appfld.getIsUdf()) {
					// All UDF parameters go in as one element, with array braces and quote pairs
					// removed.
					String udfParms[] = { removeArraySyntax(appfld.getUdfParms()) }; 
					fld.setUdf(appfld.getUdfName(), udfParms);
				}

				if (appfld.getIsConvert()) 
					fld.setConvert(removeCalcQuotes(appfld.getConvertClass()));
				
				fields.add(fld);
			}
			addLogicals(fields);
			return fields;
		}		
		/**
		 * Collects the SQL files, joins, selections and logicals of the application into the
		 * inherited page fields.
		 */
		void setFiles(AppData app) {
			Application application = app.getApplication();
			Join[] joins = application.getJoins();
			String sqlFile = application.getSqlFile();
			boolean hasJoinFile = false;
			String[] sqlJoinFile = null;
			String[] sqlJoins = null;
			String sqlJoinType = null;

			// Join settings are used only when there is more than one join entry.
			if (joins.length > 1) {
				hasJoinFile = true;
				sqlJoinType = application.getSqlJoinType();
				sqlJoinFile = application.getSqlJoinFile();

				// join conditions ending in "AND " are combined with the following ones
				String appjoins[] = application.getSqlJoins();					
				List joinList = new ArrayList();
				String save = "";					
				for (int i = 0; i < appjoins.length; i++) {
					String joi = appjoins[i];
					// A condition holding "AND " is cut just after it and held for the next one;
					// e.g. ["A.X=B.X AND ", "A.Y=B.Y"] becomes ["A.X=B.X AND A.Y=B.Y"]. Text after
					// the first "AND " is dropped, and "AND " at position 0 does not count.
					int pos = joi.indexOf("AND ");
					if (pos > 0) {
						joi = joi.substring(0, pos + 4);
						save += joi;
					}
					else {
						String joi2 = save + joi;
						joinList.add(joi2);
						save = "";
					}
				}
				sqlJoins = (String[]) joinList.toArray(new String[0]);					
			}
			String[] logicals = application.getLogicals();
			String[] logicalFields = application.getLogicalFields();	
			com.jaldelor.data.SelectionCriteria selections[] = application.getSelections();
			String sqlWhere1[][] = null;
			// Where clauses are read only when the application has selections; otherwise sqlWhere
			// stays null.
			if (selections.length != 0) 
				sqlWhere1 = application.getSqlWhere();
			
			sqlFiles = new ArrayList();
			// The main file is at index 0, followed by the join files in their order.
			sqlFiles.add(0, sqlFile);

			if (sqlJoinFile != null) 
				for (int i = 0; i < sqlJoinFile.length; i++)
					sqlFiles.add(i + 1, sqlJoinFile[i]);
			
			this.sqlJoinType = sqlJoinType;
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere1;
			this.logicals = logicals;
			this.logicalFields = logicalFields;			
		}	
		/**
		 * The trailing quote is removed only when a leading one was: "\"A+B\"" gives A+B, while
		 * A+B" is left unchanged.
		 */
		public String removeCalcQuotes(String calcExpr) {
			if (calcExpr.charAt(0) == '\"') {
				calcExpr = calcExpr.substring(1);
				if (calcExpr.charAt(calcExpr.length() - 1) == '\"')
					calcExpr = calcExpr.substring(0, calcExpr.length() - 1);
			}
			return calcExpr;
		}
		public String removeArraySyntax(String expr) {
			// Example: {"'x'"} loses its braces and then each double-quote/apostrophe pair is
			// reduced to the apostrophe, giving 'x'.
			expr = expr.replace("{", "").replace("}", "").replace("\"'", "'").replace("'\"", "'");
			return expr;
		}
		
		/**
		 * Always returns null for this page.
		 */
		public String getSessionDataSource() {
			return null;
		}
	}		
}

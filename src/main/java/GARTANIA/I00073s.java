/*
 * Serves one retrieval over table FENNELIN50 (alias T01), left-outer-joined to FENNELIN88 (T02),
 * and exposes 31 columns through a single GET handler. doGet reads request and session state into
 * a Page and its AppField list. It keeps the base SQL statement in the session and edits a
 * per-request copy for input, sorting and security. It runs that copy with a Mapper that turns
 * each result row into a Field, formats the rows, and answers as a session result set, dropdown or
 * script text, PDF, mobile JSON or an HTML page from PageMaker. Column order is the same in
 * Mapper, appFields and getMobileModel.
 */
package GARTANIA;

import com.google.gson.Gson;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.ReturnDataField;
import com.jaldelor.http.Util;
import com.jaldelor.messaging.MessageUtil;
import com.jaldelor.model.AppField;
import com.jaldelor.model.FieldRet;
import com.jaldelor.model.MobileModel;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.userspec.UserSpecUtil;
import com.jaldelor.util.PDFUtil;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.UserDefinedView;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Inherits the request helpers and shared state from RetrievalServlet: _appConfig, _library,
 * _appName, _query, _sessionKeyForStmt, _skeleton and _formEditor, plus methods such as
 * getRequestParam, runQuery and formatResultUser. initApplicationAttributes assigns this
 * retrieval's name, number, library, description and default query.
 */
public class I00073s extends RetrievalServlet {

	private static final long serialVersionUID = 1L;
	/**
	 * A non-static logger that writes the start and end lines of doGet and the unknown-name notice
	 * in fieldValue2.
	 */
	private Logger log = LogManager.getLogger(I00073s.class);
	
	/**
	 * Runs every request in a fixed order. It builds field state, lets user views and user specs
	 * take over, and answers the mobile-model and predictive-text requests that need no query. It
	 * then picks or rebuilds the session SQL, applies sorting, security and validation, runs the
	 * query, and formats and dispatches the rows. Each early return skips everything after it,
	 * including cleanup and the closing log line.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		log.info("=====> " + _library + "/" + _appName + " starts...");
		
		// The Page constructor calls setFiles, so the table list and join clause are set before
		// appFields builds the field list.
		Page attr = new Page();
		
		// Builds a fresh field list for this request and loads URL defaults, advanced-search pairs
		// and per-field request values into it and into attr. Every later step works on these two
		// objects.
		List appfields = applyRequestsToAppfields(request, response, attr);
		
		// Any non-null string stops the request here; this method writes no output of its own in
		// that case.
		String requestError = getRequests(request, response, attr);
		if (requestError != null) {
			return;
		}
		
		//
		//	user defined view
		//
		HttpSession session = request.getSession();
		ServletContext context = getServletContext();
		
		// The view key is library, app name and "s", e.g. "GARTANIA.I00073s".
		UserDefinedView myView = new UserDefinedView(request, response, context, _library + "." + _appName + "s", getVisitor(request).getLoginUser());
		
		// A nonzero result from the user-defined view handling stops processing, so neither the
		// query nor any output below runs for this request.
		int redirected = myView.runUserDefinedView(session);
		if (redirected != 0) {
			return;
		}
		
		
		//	if user wants to change user defined views
		// 		--> redirect to view-setting page
		// 		--> return
		//
		redirected = UserSpecUtil.getUserSpecData(attr, context, request, _library, _appName, appfields, _appConfig.enableUdViews, getUser(request), response);
		if (redirected != 0) {
			return;
		}
            
		// Request type 10 gets only the static field description from getMobileModel, sent through
		// sendDataModelResponse. This happens before any session SQL is read or created.
		if (attr.requestType == 10) {
			MobileModel mm = getMobileModel();
			
			sendDataModelResponse(response, mm);
			return;
			
        }

		//	if retrieval:
		//
		//		userFlds: selected + keys + sort
		//
		//		default to all:
		//			userFlds = null
		//			the same as if selected = 1 for all fields
		//
		List<String> userFlds = UserSpecUtil.userFields(attr.userSpec);
		// Adds the names in _fieldsUsedInAppcAndObject. initApplicationAttributes sets that list
		// empty, so this retrieval contributes no extra names of its own to the user's selection.
		userFlds = UserSpecUtil.addAppFields(userFlds, _fieldsUsedInAppcAndObject);
		
		// Stays null when there is no user field list. formatResult uses that null to choose the
		// generic 31-column formatter over formatResultUser.
		List<AppField> userFields = null;
		
		// The default mapper reads all 31 columns by fixed position. When the user has a field
		// selection it is replaced below by one that reads only the selected fields, in selection
		// order.
		DbQuery query = new DbQuery(new Mapper());
		
		if (userFlds != null) {
			userFields = AppField.userFields(userFlds, appfields);
			query = new DbQuery(new Mapper(userFields));
		}
		
		
		// A request counts as first-time when the session is new or holds no stored statement yet.
		// The else branch further down depends on this, because it reads the statement from the
		// session and clones it without checking for null.
		if (session.isNew()) {
           	attr.isFirstTime = true;
        }
        else if (session.getAttribute(_sessionKeyForStmt) == null) {
        	attr.isFirstTime = true;
        }

        
        // init=1 clears PageMaker's state and reloads the application configuration before
        // anything below reads _appConfig.
        if (attr.init == 1) {
        	PageMaker.reset();
        	
        	loadAppConfig(null, null);
        }
        
        //
        // reload: at server restart, the session is not new;
        // 
        checkReload(attr, request);
		
        
        // A configuration load error ends the request with HTTP 500 and the stored reason appended
        // to the error text.
        if (_appConfig.errorMsg != null) {
        	response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
        	return;
        }
        
        //
        //	String request: for predictive text search
        //---
        if (Constants.stringRequest(attr.requestType)) {
        	// An AJAX dropdown request returns here, without running the query or writing anything
        	// further, when the config has ajaxitems set to 0.
        	if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0) return;
        	//
        	//	STRING_DROPDOWN --- filter
        	//
        	if (!Constants.dropdownRequest(attr.requestType) && attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN) {
        		// Predictive-text requests are answered entirely by doStringRequest. Plain
        		// dropdown requests fall through so the query runs and dropdownList answers them.
        		// AJAX dropdown requests fall through to doAjaxRequest without a query.
        		doStringRequest(request, response, attr, appfields);
        		return;
        	}
        }
        
		//
		//	if importing --> reset
		//
		String isImport = getRequestParam(request, "isimport", null);
		// isimport=y resets the user action and forces the first-time path, so the session
		// statement is rebuilt from getInitSql rather than reused.
		if (isImport != null && isImport.equals("y")) {
			attr.userAction = 0;
			attr.isFirstTime = true;
		}
		
		
		//
		//	check app security 
		//

		boolean authorized = true;
		
		// Any answer other than OK becomes the page message. The query is then skipped, but the
		// page still renders with no rows.
		String appSec = appSec(request, _library, _appName);
		if (!appSec.equals("OK")) {
			authorized = false;
			attr.setMessage(appSec);
			setImageButtons(attr, 1, 1, 1, 1);
		}
		
		boolean hasError = false;
       	
		
		// sqlstmt is the statement kept in the session; sqlstmtCopy is the one this request edits
		// and runs.
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
		
		// The configured database type chooses the builder that rewrites the SQL for URL input,
		// posted input and sort changes.
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		//
		// 	first time requested:
		// 
		//
		if (attr.isFirstTime) {
			sqlstmt = getInitSql(attr);
			
			// On the first request the copy is the same object as sqlstmt, not a clone.
			// changeForUrl therefore edits the very statement that is stored in the session a few
			// steps later.
			sqlstmtCopy = sqlstmt;
			
			// AJAX dropdown requests keep the initial SQL without any URL-derived changes.
			if (attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN) {
				sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
			}
			// Because the copy and the stored statement are one object, later requests clone the
			// URL-adjusted SQL.
			session.setAttribute(_sessionKeyForStmt, sqlstmt);
			//
			//	get first key field and sort type:
			//---
			AppField firstKey = AppField.firstKey(appfields);
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());		// ASC or DESC
		}
		
		//
		//	subsequent requests: reuse sql statement from session
		//---
		else {
			
			// Non-null when checked above; a missing attribute would have set isFirstTime and
			// taken the other branch.
			sqlstmt = (SqlStatement)session.getAttribute(_sessionKeyForStmt);
			
			// With use_udview=1 the statement is rebuilt from getInitSql rather than taken from
			// the session.
			if (attr.getUse_udview().equals("1")) {
				sqlstmt = getInitSql(attr);
			}
			
			//
			//	copy by clone
			//--
			sqlstmtCopy = (SqlStatement)sqlstmt.clone();
			
			// No AJAX field name is passed to changeForPost; this local is null on every call.
			String ajaxFld = null;

			//--------------------------------------------------------------
			// replace field on subfile with calc value 
			//--------------------------------------------------------------
			sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
			
			
			//	refresh ext sql with initial sql
			//	if no user input (keyword) and no slnk 
			//	and 
			//	no ext sql+join-type (null) 
			//	and 
			//	not storing orig order by for later use, or no sort action
			//
			if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0
				&& sqlstmtCopy.extSql == null 
				&& (!sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0)) {
				
				// When the request has no keyword input, no slnk, no extra SQL and no stored-order
				// case pending, the working copy is replaced with fresh initial SQL instead of the
				// cloned session statement.
				sqlstmtCopy = getInitSql(attr);
				
				if (getAction(request, 99) == 0) {
				}
				
				// The reset statement becomes the new session statement, except for AJAX dropdown
				// requests, which leave the session untouched.
				if (attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN) {
					session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
				}
			}
			
			
			// Validation runs only on later requests, never on the first-time path. On error, the
			// message comes from the field that AppField.errorField returns, and hasError keeps
			// the query from running below.
			hasError = _formEditor.check(appfields);
			if (hasError) {
				AppField fld = AppField.errorField(appfields);
				attr.setMessage(msgContent(fld.editError, fld.desc));
				setImageButtons(attr, 1, 1, 1, 1);
			}
		}
		
		
		//--------------------------------------------------------------
		//	sort column changed 
		//  or toggled
		//--------------------------------------------------------------
		
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			//sortType will be used for toggle
			attr.setSort_type(getRequestParam(request, "sort_typ", ""));
			// changeOrderby rewrites the ORDER BY of the working copy using the current sort
			// column, the previous sort column and the sort type from the request. It returns the
			// sort type now in effect, which attr then records for display.
			String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
			//
			//sort_column will be used to display what is the sorted field
			//
			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			
			// Stored back so the next request clones the re-sorted statement instead of the
			// previous order.
			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		}
		
		// These three steps work on the working copy and the fields after any sort change and
		// before the security check and the query run.
		setSystemValues(request, appfields, sqlstmtCopy);
		setSelectedForAdvSearch(appfields, attr);
		setGreyNames(appfields, attr);
		
		
		// Starts empty so formatting and every output step below work with zero rows. That happens
		// when the query is skipped for a validation error, failed app security, an AJAX dropdown
		// or suppressed startup data.
		List<FieldRet> records = new ArrayList<FieldRet>();
		
		// 
		//get sql which is to run for intial request
		//
		String dspsql = sqlstmt.sqlstmt;
		// The query runs only when validation passed, app security returned OK and the request is
		// not an AJAX dropdown.
		if (!hasError && authorized && (attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN)) {
			
			
			// Applied to the working copy after all other SQL edits, just before it runs.
			CheckSecureBy(request, sqlstmtCopy, attr);
			
			
			QueryObj queryobj = new QueryObj();
			// When startup data is suppressed, no query runs and records stays empty. The message
			// below then asks for a selection instead of reporting that no record exists.
			boolean suppressData = Utils.suppressData(request, _appConfig.suppressDataOnStartup);
			
			
			if (!suppressData) {
				// _query is an instance field shared by every request to this servlet. The lock
				// keeps this request's mapper assignment and its runQuery call together, so
				// another thread cannot replace _query between them.
				synchronized (this) {
					_query = query;
					runQuery(queryobj, sqlstmtCopy, attr);
				}

				records = queryobj.getListResult();
				// The SQL that actually ran replaces the session SQL as the text passed to
				// setDebugData.
				dspsql = queryobj.getSql().sqlstmt;
			}
			else {
				//
				//	suppress data on start up
				//
				setImageButtons(attr, 1, 1, 1, 1);
			}
			
			// A non-blank run error takes precedence. Only when there is none does an empty result
			// produce the no-records or make-a-selection message.
			String runError = queryobj.getError();
			if (runError != null && runError.trim().length() > 0) {
				attr.setMessage(msgContent(queryobj.getError(), null));
			}
			else if (records.size() == 0) {
				if (!suppressData) {
					attr.setMessage(msgContent("record-does-not-exist", null));
				}
				else {
					attr.setMessage(msgContent("please-make-selection", null));
				}
			}
		}
			
		// Order matters: formatResult fills each row's display strings, and setReturnData then
		// reads those strings through fieldValue2.
		doCalculation(request, records, appfields);

		formatResult(records, appfields, userFields);
		
		setReturnData(records, attr);
 
		
		// This request type stores the rows in the session and ends without rendering a page.
		if (attr.requestType == Constants.REQ_SET_RESULTSET_SESSION) {
			setResultsetInSession(session, response, records);
			return;
		}
		
		// For AJAX dropdowns the query was skipped above, so records is empty at this point.
		if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN) {	// ajax
			doAjaxRequest(request, response, attr, appfields);
			return;
		}
		
		else if (Constants.stringRequest(attr.requestType)) {	// dropdown list
			// Each row becomes one value/description pair, which dropdownList turns into the text
			// sent back.
			List<String[]> drops = dropdownColumn(records, appfields);
			
			String dropdownList = dropdownList(drops, request); 
			
			sendStringToHttpRequester(response, dropdownList);
			return;
		}
		
		else if (attr.requestType == Constants.REQ_SINGLE_ROW_IN_ARRAY) {
			// Only the first row is used; an empty result still sends the text var matchRow={};.
			String script = firstRow(records, appfields);
			sendStringToHttpRequester(response, script);
			return;
		}
		
		// A configured PDF template switches the response from HTML to PDF. The ${mpower}
		// placeholder in its path is replaced with the value Utils.mpowerRoot returns for this
		// servlet context.
		String inputPdf = _appConfig.PDFFile;
		
		int pos = inputPdf.indexOf("${mpower}");
		
		if (pos >= 0) {
			String mpowerRoot = Utils.mpowerRoot(context);
			
			inputPdf = StringUtils.replace(inputPdf, "${mpower}", mpowerRoot);
		}
		
		if (inputPdf != null && !inputPdf.trim().equals("")) {
			
			String pdf = getRequestParam(request, "pdf", null);
			 
			String varOnly = _appConfig.PDFFileVariablesOnly;
			
			// A pdf request parameter, or PDFFileVariablesOnly set to 1, returns the template's
			// field list from PDFUtil.pdfFields instead of a filled document.
			if (pdf != null || (varOnly != null && varOnly.equals("1"))) {
				String pdfs = PDFUtil.pdfFields(inputPdf);
				
				sendStringToHttpRequester(response, pdfs);
				return;
			}
			
			// Fills the template with the formatted rows. A null result sends nothing but still
			// ends the request.
			String outPdf = insertDataIntoPDF(appfields, records, request);
			
			String sendMessage = getRequestParam(request, "filename", null);
			// When a filename parameter is present, MessageUtil.sendMessage runs and the filled
			// PDF is not streamed back in this response.
			if (sendMessage != null) {
				MessageUtil.sendMessage(context);
				
				return;
			}
			
			if (outPdf != null) {
				Utils.sendPdf(response, outPdf);
			}
			
			return;
		}
		
		// The returned map is the template model. The keys added below (row0, row, page,
		// view_select_list) sit beside the entries that setDataForPage and setVariables supply.
		Map<String, Object> pageDataMap = setDataForPage(records, request, response);
		
		// row0 is the first record and row the last. With no records both are blank Field objects
		// whose members hold their empty defaults, so the template gets an object either way.
		int rows = records.size();
		Field firstRecord = rows > 0 ? (Field)records.get(0) : new Field();
		Field lastRecord  = rows > 0 ? (Field)records.get(rows - 1) : new Field();
		
		pageDataMap.put("row0", firstRecord);
		pageDataMap.put("row", lastRecord);
		
		//
		//pageDataMap stores table rows which is used to set column / rows values in html pages.
		//	here attr is also stored in pageDataMap is used to set its value in html
		//
		pageDataMap.put("page", attr);
		// view_select_list comes from the UserDefinedView handled at the start of the request.
		pageDataMap.put("view_select_list", myView.viewSelectList);
		
		//
		//	setVariables: get variables from appfields and runningConfig
		//	and add / update them into pageDataMap (for later use)
		//
		setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);
		
		// mobiledata=1 sends table_rows, the mobile menu name, the field model and the last row as
		// JSON through Gson. It skips the debug data step and the HTML template.
		int mobileData = Util.getRequestParam(request,"mobiledata", 0);
    	if (mobileData == 1) {
    		// The cast assumes table_rows holds Field objects. It is read from the map rather than
    		// from records, so it carries whatever the earlier map-filling steps placed there.
    		List<Field> table_rows = (List<Field>)pageDataMap.get("table_rows");
			Map<String, Object> mymap = new HashMap<String, Object> ();
			MobileModel mm = this.getMobileModel();
			mymap.put("table_rows",table_rows);
			mymap.put("mobile_menuurl","GARTANIA.mrcMenu");
			mymap.put("model",mm);
			mymap.put("row", pageDataMap.get("row"));
			
			Gson gson = new Gson();
			String json = gson.toJson(mymap);
			
			// The content type is set before getWriter, as the servlet API requires for the UTF-8
			// charset to apply to the writer.
			response.setContentType("text/json; charset=UTF-8");
			response.setStatus(HttpServletResponse.SC_OK);
			PrintWriter mobileWriter = response.getWriter();
			mobileWriter.print(json);
			
			return;
    	}
    	
		// Records the SQL that ran, or the session SQL when none ran, for the debug view.
		setDebugData(dspsql, attr, request);

		
		PageMaker pageMaker = new PageMaker();
			
		// A non-blank page name on attr replaces the default skeleton for rendering.
		String userSkeleton = _skeleton;
		if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
			userSkeleton = attr.getPageName();
		}
		StringWriter writer = new StringWriter();
		String path = getServletContext().getRealPath("");
		
		// The page is rendered into a StringWriter first, so a failure can still be answered with
		// HTTP 500 before anything reaches the response.
		String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer,
										path, attr.getPreview());
		
		// A message counts as fatal only when nothing was rendered. A message that comes with
		// output is dropped and the page is sent.
		if (msg != null && writer.toString().length() == 0) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
			return;
		}
		
		// transformHtml post-processes the rendered text with the same model map before
		// Utils.sendPage writes it out.
		String pageOutput = transformHtml(writer, attr, pageDataMap, request);
		
		Utils.sendPage(pageOutput, request, response, getServletContext(), attr.getDebug());
		
		
		// Reached only on the HTML path; every other output branch returns before this call.
		cleanup(request, response);
		
		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}
	
	
	/**
	 * Sets this retrieval's identity: the name and library that form the user-view key and the log
	 * lines, its number, its template description, an empty list of extra fields, and a default
	 * query that maps all columns.
	 */
	public void initApplicationAttributes() {
		_appName = "I00073";
		_appNumber = 73;
		//
		// this is the library where application resides (library for retrieval)
		//
		_library = "GARTANIA";						
		
		_tplDescr = "JSON Lookup";
		
		String[] flds = new String[] {
			
		};
		
		// Arrays.asList gives a fixed-size list. Here it is empty, so UserSpecUtil.addAppFields
		// receives no extra names.
		_fieldsUsedInAppcAndObject =  Arrays.asList(flds);
		
		// doGet replaces _query per request under the servlet lock; this default maps all 31
		// columns by position.
		_query = new DbQuery(new Mapper());
	}
	
	/**
	 * Builds the field description sent for request type 10 and included in the mobile JSON. The
	 * four per-field arrays are parallel, 31 entries each, and index i in every array describes
	 * the same column.
	 */
	public MobileModel getMobileModel() {
		MobileModel mm = new MobileModel();
		
		String[] fields = {
			"QTYPECM", "RETRN", "PROFL", "RETDS", "PRGNAM", "PRGLIB", "RECRD", "OUTQ",
			"JOBQ", "JOBDSC", "JBQOL", "MSGFL", "MSGLB", "HLPTXT", "HLPLIB", "DATLST",
			"TIMESR", "NEWFL", "TEMPL", "PRCRT", "DLTLG", "TMPL2", "CHNGE", "BLDCS",
			"CSAT#", "SDAFLG", "CRTMOD", "PREVTYP", "PREVMAXROW", "LASTRUN", "CSAPPD"
		};
		
		// NUMERIC marks exactly the six columns that Field stores as BigDecimal: RETRN, DATLST,
		// TIMESR, CSAT#, PREVMAXROW and LASTRUN.
		String[] fieldTypes = {
			"TEXT", "NUMERIC", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT",
			"TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "NUMERIC",
			"NUMERIC", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT",
			"NUMERIC", "TEXT", "TEXT", "TEXT", "NUMERIC", "NUMERIC", "TEXT"
		};
		
		String[] fieldDescs = {
			"App Type I/R/S/M", "Retrieval #", "Profile", "Retrieval Desc", "PRGNAM", "PRGLIB", "Record Format", "Output Queue", 
			"Job Queue", "Job description", "Job Q or On-line", "MSGFL", "MSGLB", "HLPTXT", "HLPLIB", "Date last run MDDYY", 
			"Times Run", "NEWFL", "TEMPL", "Profile who created appl", "DLTLG", "TMPL2", "Rebuild Ret Flag", "BLDCS",
			"CSAT#", "SDAFLG", "CRTMOD", "PREVTYP", "PREVMAXROW", "Date last run YYYYMMDD", "C/S Appl. Type Desc."
		};
		
		// Every column is marked for display with 1.
		String[] displayFields = {
				"1", "1", "1", "1", "1", "1", "1", "1",
				"1", "1", "1", "1", "1", "1", "1", "1",
				"1", "1", "1", "1", "1", "1", "1", "1",
				"1", "1", "1", "1", "1", "1", "1"
			};
		
		// No key columns are given to the mobile model. Rows are described as sorted by QTYPECM
		// and then RETRN, both ascending.
		String[] keys = {
		};
		String[] sort = {
			"QTYPECM ASC", "RETRN ASC"
		};
		String appType = "I";
		
		// The model name joins the library and the class name with an underscore.
		mm.setModel("GARTANIA_I00073s");
		mm.setFields(fields);
		mm.setDisplayFields(displayFields);
		mm.setFieldTypes(fieldTypes);
		mm.setKeys(keys);
		mm.setSort(sort);
		mm.setFieldDescs(fieldDescs);
		mm.setAppType(appType);
		return mm;
	}
	
	/**
	 * Each call builds a new field list from Page.appFields, so field state is not shared between
	 * requests. The method then fills attr and the fields from request parameters.
	 */
	List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {

		List<AppField> appfields = attr.appFields();
		
		//
		//	set default values from url: ?fname_lt=smith
		//------------------------------------------------
		setFieldsAttr(req, attr, appfields);
		
		//
		//	advanced search
		//
		//	rls_QTYPECM - rel
		//	val_QTYPECM - value (release/value for keyword?)
		attr.setRls_QTYPECM(getRequestParam(req, "rls_QTYPECM", ""));
		// Each column reads a pair of parameters, rls_<name> and val_<name>, each defaulting to an
		// empty string when absent. They are stored on attr and passed into the fields by
		// setAdvSearchValues.
		attr.setVal_QTYPECM(getRequestParam(req, "val_QTYPECM", ""));
		
		attr.setRls_RETRN(getRequestParam(req, "rls_RETRN", ""));
		attr.setVal_RETRN(getRequestParam(req, "val_RETRN", ""));
		
		attr.setRls_PROFL(getRequestParam(req, "rls_PROFL", ""));
		attr.setVal_PROFL(getRequestParam(req, "val_PROFL", ""));
		
		attr.setRls_RETDS(getRequestParam(req, "rls_RETDS", ""));
		attr.setVal_RETDS(getRequestParam(req, "val_RETDS", ""));
		
		attr.setRls_PRGNAM(getRequestParam(req, "rls_PRGNAM", ""));
		attr.setVal_PRGNAM(getRequestParam(req, "val_PRGNAM", ""));
		
		attr.setRls_PRGLIB(getRequestParam(req, "rls_PRGLIB", ""));
		attr.setVal_PRGLIB(getRequestParam(req, "val_PRGLIB", ""));
		
		attr.setRls_RECRD(getRequestParam(req, "rls_RECRD", ""));
		attr.setVal_RECRD(getRequestParam(req, "val_RECRD", ""));
		
		attr.setRls_OUTQ(getRequestParam(req, "rls_OUTQ", ""));
		attr.setVal_OUTQ(getRequestParam(req, "val_OUTQ", ""));
		
		attr.setRls_JOBQ(getRequestParam(req, "rls_JOBQ", ""));
		attr.setVal_JOBQ(getRequestParam(req, "val_JOBQ", ""));
		
		attr.setRls_JOBDSC(getRequestParam(req, "rls_JOBDSC", ""));
		attr.setVal_JOBDSC(getRequestParam(req, "val_JOBDSC", ""));
		
		attr.setRls_JBQOL(getRequestParam(req, "rls_JBQOL", ""));
		attr.setVal_JBQOL(getRequestParam(req, "val_JBQOL", ""));
		
		attr.setRls_MSGFL(getRequestParam(req, "rls_MSGFL", ""));
		attr.setVal_MSGFL(getRequestParam(req, "val_MSGFL", ""));
		
		attr.setRls_MSGLB(getRequestParam(req, "rls_MSGLB", ""));
		attr.setVal_MSGLB(getRequestParam(req, "val_MSGLB", ""));
		
		attr.setRls_HLPTXT(getRequestParam(req, "rls_HLPTXT", ""));
		attr.setVal_HLPTXT(getRequestParam(req, "val_HLPTXT", ""));
		
		attr.setRls_HLPLIB(getRequestParam(req, "rls_HLPLIB", ""));
		attr.setVal_HLPLIB(getRequestParam(req, "val_HLPLIB", ""));
		
		attr.setRls_DATLST(getRequestParam(req, "rls_DATLST", ""));
		attr.setVal_DATLST(getRequestParam(req, "val_DATLST", ""));
		
		attr.setRls_TIMESR(getRequestParam(req, "rls_TIMESR", ""));
		attr.setVal_TIMESR(getRequestParam(req, "val_TIMESR", ""));
		
		attr.setRls_NEWFL(getRequestParam(req, "rls_NEWFL", ""));
		attr.setVal_NEWFL(getRequestParam(req, "val_NEWFL", ""));
		
		attr.setRls_TEMPL(getRequestParam(req, "rls_TEMPL", ""));
		attr.setVal_TEMPL(getRequestParam(req, "val_TEMPL", ""));
		
		attr.setRls_PRCRT(getRequestParam(req, "rls_PRCRT", ""));
		attr.setVal_PRCRT(getRequestParam(req, "val_PRCRT", ""));
		
		attr.setRls_DLTLG(getRequestParam(req, "rls_DLTLG", ""));
		attr.setVal_DLTLG(getRequestParam(req, "val_DLTLG", ""));
		
		attr.setRls_TMPL2(getRequestParam(req, "rls_TMPL2", ""));
		attr.setVal_TMPL2(getRequestParam(req, "val_TMPL2", ""));
		
		attr.setRls_CHNGE(getRequestParam(req, "rls_CHNGE", ""));
		attr.setVal_CHNGE(getRequestParam(req, "val_CHNGE", ""));
		
		attr.setRls_BLDCS(getRequestParam(req, "rls_BLDCS", ""));
		attr.setVal_BLDCS(getRequestParam(req, "val_BLDCS", ""));
		
		// The parameter names keep the # of column CSAT#. The Java members use CSATP_ because #
		// cannot appear in a Java identifier.
		attr.setRls_CSATP_(getRequestParam(req, "rls_CSAT#", ""));
		attr.setVal_CSATP_(getRequestParam(req, "val_CSAT#", ""));
		
		attr.setRls_SDAFLG(getRequestParam(req, "rls_SDAFLG", ""));
		attr.setVal_SDAFLG(getRequestParam(req, "val_SDAFLG", ""));
		
		attr.setRls_CRTMOD(getRequestParam(req, "rls_CRTMOD", ""));
		attr.setVal_CRTMOD(getRequestParam(req, "val_CRTMOD", ""));
		
		attr.setRls_PREVTYP(getRequestParam(req, "rls_PREVTYP", ""));
		attr.setVal_PREVTYP(getRequestParam(req, "val_PREVTYP", ""));
		
		attr.setRls_PREVMAXROW(getRequestParam(req, "rls_PREVMAXROW", ""));
		attr.setVal_PREVMAXROW(getRequestParam(req, "val_PREVMAXROW", ""));
		
		attr.setRls_LASTRUN(getRequestParam(req, "rls_LASTRUN", ""));
		attr.setVal_LASTRUN(getRequestParam(req, "val_LASTRUN", ""));
		
		attr.setRls_CSAPPD(getRequestParam(req, "rls_CSAPPD", ""));
		attr.setVal_CSAPPD(getRequestParam(req, "val_CSAPPD", ""));
		
		
		// Must follow all the setters above, because it passes attr's current rls_/val_ strings
		// into the fields.
		attr.setAdvSearchValues(appfields);
		
		//
		//	set field values from request parameters
		//------------------------------------------------
		for (AppField fld : appfields) {
			// Each field's value becomes the request parameter with the same name, or null when
			// that parameter is absent.
			fld.value = getRequestParam(req, fld.name, null);
		}
		return appfields;
	}

	//
	//	calculate result (row) for calculation fields
	//
	void doCalculation(HttpServletRequest req, List rows, List<AppField> appfields) {
		CalcUtil cu = new CalcUtil();
		
		String workFld = "";

		String QTYPECM = "";
		
		for (Iterator<FieldRet> iter = rows.iterator(); iter.hasNext();) {
			// The cast holds because Mapper.mapRow returns a Field for every row.
			Field row = (Field) iter.next();
			
			QTYPECM = row.getQTYPECM_o();
		}
		
	}

	//
	//	set system values for calculated fields in the sql statement
	//
	void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
		CalcUtil cu = new CalcUtil();
		
		String val = "";
    	CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}
	

	//
	//	format data before display
	//
	void formatResult(List rows, List<AppField> appfields, List<AppField> userFields) {
		
		//
		//	if user specific view is used, some fields are dropped, use custom formatter
		//	instead generic formatter 
		//
		if (userFields != null) {
			formatResultUser(rows, appfields, userFields);
			return;
		}
		
		// For each of the 31 columns, the raw _o value is formatted with the column's name and the
		// field list, and the result is stored in the matching display member. The CSAT# column
		// goes into CSATP_.
		FormatNumber fmt = new NumberFormat();
		
		for (Iterator<FieldRet> iter = rows.iterator(); iter.hasNext();) {
			Field row = (Field) iter.next();

			row.setQTYPECM(fmt.format(row.getQTYPECM_o(), "QTYPECM", appfields));
			row.setRETRN(fmt.format(row.getRETRN_o(), "RETRN", appfields));
			row.setPROFL(fmt.format(row.getPROFL_o(), "PROFL", appfields));
			row.setRETDS(fmt.format(row.getRETDS_o(), "RETDS", appfields));
			row.setPRGNAM(fmt.format(row.getPRGNAM_o(), "PRGNAM", appfields));
			row.setPRGLIB(fmt.format(row.getPRGLIB_o(), "PRGLIB", appfields));
			row.setRECRD(fmt.format(row.getRECRD_o(), "RECRD", appfields));
			row.setOUTQ(fmt.format(row.getOUTQ_o(), "OUTQ", appfields));
			row.setJOBQ(fmt.format(row.getJOBQ_o(), "JOBQ", appfields));
			row.setJOBDSC(fmt.format(row.getJOBDSC_o(), "JOBDSC", appfields));
			row.setJBQOL(fmt.format(row.getJBQOL_o(), "JBQOL", appfields));
			row.setMSGFL(fmt.format(row.getMSGFL_o(), "MSGFL", appfields));
			row.setMSGLB(fmt.format(row.getMSGLB_o(), "MSGLB", appfields));
			row.setHLPTXT(fmt.format(row.getHLPTXT_o(), "HLPTXT", appfields));
			row.setHLPLIB(fmt.format(row.getHLPLIB_o(), "HLPLIB", appfields));
			row.setDATLST(fmt.format(row.getDATLST_o(), "DATLST", appfields));
			row.setTIMESR(fmt.format(row.getTIMESR_o(), "TIMESR", appfields));
			row.setNEWFL(fmt.format(row.getNEWFL_o(), "NEWFL", appfields));
			row.setTEMPL(fmt.format(row.getTEMPL_o(), "TEMPL", appfields));
			row.setPRCRT(fmt.format(row.getPRCRT_o(), "PRCRT", appfields));
			row.setDLTLG(fmt.format(row.getDLTLG_o(), "DLTLG", appfields));
			row.setTMPL2(fmt.format(row.getTMPL2_o(), "TMPL2", appfields));
			row.setCHNGE(fmt.format(row.getCHNGE_o(), "CHNGE", appfields));
			row.setBLDCS(fmt.format(row.getBLDCS_o(), "BLDCS", appfields));
			row.setCSATP_(fmt.format(row.getCSATP__o(), "CSAT#", appfields));
			row.setSDAFLG(fmt.format(row.getSDAFLG_o(), "SDAFLG", appfields));
			row.setCRTMOD(fmt.format(row.getCRTMOD_o(), "CRTMOD", appfields));
			row.setPREVTYP(fmt.format(row.getPREVTYP_o(), "PREVTYP", appfields));
			row.setPREVMAXROW(fmt.format(row.getPREVMAXROW_o(), "PREVMAXROW", appfields));
			row.setLASTRUN(fmt.format(row.getLASTRUN_o(), "LASTRUN", appfields));
			row.setCSAPPD(fmt.format(row.getCSAPPD_o(), "CSAPPD", appfields));
		}
	}

	//
	//	format data for first row
	//
	String firstRow(List<FieldRet> rows, List<AppField> appfields) {
		FormatNumber fmt = new NumberFormat();
		
		String val = "";
		
		String script = "var matchRow={";
		
		Iterator<FieldRet> iter = rows.iterator();
		if (iter.hasNext()) {
			Field row = (Field) iter.next();

			val = fmt.format(row.getQTYPECM_o(), "QTYPECM", appfields);
			// escapeJavaScript escapes quotes and backslashes. A value such as it's becomes it\'s,
			// so it cannot end the single-quoted literal early.
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"QTYPECM\":'" + val + "',";
			
			val = fmt.format(row.getRETRN_o(), "RETRN", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"RETRN\":'" + val + "',";
			
			val = fmt.format(row.getPROFL_o(), "PROFL", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"PROFL\":'" + val + "',";
			
			val = fmt.format(row.getRETDS_o(), "RETDS", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"RETDS\":'" + val + "',";
			
			val = fmt.format(row.getPRGNAM_o(), "PRGNAM", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"PRGNAM\":'" + val + "',";
			
			val = fmt.format(row.getPRGLIB_o(), "PRGLIB", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"PRGLIB\":'" + val + "',";
			
			val = fmt.format(row.getRECRD_o(), "RECRD", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"RECRD\":'" + val + "',";
			
			val = fmt.format(row.getOUTQ_o(), "OUTQ", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"OUTQ\":'" + val + "',";
			
			val = fmt.format(row.getJOBQ_o(), "JOBQ", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"JOBQ\":'" + val + "',";
			
			val = fmt.format(row.getJOBDSC_o(), "JOBDSC", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"JOBDSC\":'" + val + "',";
			
			val = fmt.format(row.getJBQOL_o(), "JBQOL", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"JBQOL\":'" + val + "',";
			
			val = fmt.format(row.getMSGFL_o(), "MSGFL", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"MSGFL\":'" + val + "',";
			
			val = fmt.format(row.getMSGLB_o(), "MSGLB", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"MSGLB\":'" + val + "',";
			
			val = fmt.format(row.getHLPTXT_o(), "HLPTXT", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"HLPTXT\":'" + val + "',";
			
			val = fmt.format(row.getHLPLIB_o(), "HLPLIB", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"HLPLIB\":'" + val + "',";
			
			val = fmt.format(row.getDATLST_o(), "DATLST", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"DATLST\":'" + val + "',";
			
			val = fmt.format(row.getTIMESR_o(), "TIMESR", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"TIMESR\":'" + val + "',";
			
			val = fmt.format(row.getNEWFL_o(), "NEWFL", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"NEWFL\":'" + val + "',";
			
			val = fmt.format(row.getTEMPL_o(), "TEMPL", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"TEMPL\":'" + val + "',";
			
			val = fmt.format(row.getPRCRT_o(), "PRCRT", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"PRCRT\":'" + val + "',";
			
			val = fmt.format(row.getDLTLG_o(), "DLTLG", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"DLTLG\":'" + val + "',";
			
			val = fmt.format(row.getTMPL2_o(), "TMPL2", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"TMPL2\":'" + val + "',";
			
			val = fmt.format(row.getCHNGE_o(), "CHNGE", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"CHNGE\":'" + val + "',";
			
			val = fmt.format(row.getBLDCS_o(), "BLDCS", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"BLDCS\":'" + val + "',";
			
			val = fmt.format(row.getCSATP__o(), "CSAT#", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"CSAT#\":'" + val + "',";
			
			val = fmt.format(row.getSDAFLG_o(), "SDAFLG", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"SDAFLG\":'" + val + "',";
			
			val = fmt.format(row.getCRTMOD_o(), "CRTMOD", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"CRTMOD\":'" + val + "',";
			
			val = fmt.format(row.getPREVTYP_o(), "PREVTYP", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"PREVTYP\":'" + val + "',";
			
			val = fmt.format(row.getPREVMAXROW_o(), "PREVMAXROW", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"PREVMAXROW\":'" + val + "',";
			
			val = fmt.format(row.getLASTRUN_o(), "LASTRUN", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"LASTRUN\":'" + val + "',";
			
			val = fmt.format(row.getCSAPPD_o(), "CSAPPD", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"CSAPPD\":'" + val + "',";
			
		}
		
		// Drops the comma after the last pair. A row ends with ...,"CSAPPD":'x', and the final
		// comma is cut before }; is added. With no rows the text is var matchRow={, nothing is
		// cut, and the result is var matchRow={};.
		script = script.trim();
		
		if (script.endsWith(",")) {
			script = script.substring(0, script.length() - 1);
		}
		
		script += "};";
		return script;
	}
	
	/**
	 * For each row, fills the shared ReturnDataField list from that row's display values and
	 * stores the list's array form on the row. When no return data is needed, rows keep their
	 * default rtndata of [].
	 */
	void setReturnData(List<FieldRet> rows, PageAttr attr) {
		if (!attr.returnData.needReturnData()) {
			return;
		}
		List<ReturnDataField> returnFlds = attr.returnData.getReturnData();
		
		for (Iterator<FieldRet> iter = rows.iterator(); iter.hasNext();) {
			Field row = (Field) iter.next();
			int n = returnFlds.size();
			
			for (int i = 0; i < n; i++) {
				ReturnDataField rdf = returnFlds.get(i);
				
				// The same ReturnDataField objects are overwritten for every row. arrayData must
				// therefore be taken inside the loop, before the next row replaces the values.
				rdf.setValue(fieldValue2(rdf.getSafieldName(), row));
			}
			
			row.setRtndata(attr.returnData.arrayData());
		}
	}

	
	
	/**
	 * 	get field value using field Name
	 * @param name		field name
	 * @param ret		a row object 
	 * @return			string value
	 */
	protected String fieldValue2(String name, FieldRet ret) {
		// Returns display strings, not raw values, so it gives formatted text only after
		// formatResult has run. The cast requires a Field, and CSAT# maps to getCSATP_.
		Field row = (Field)ret;
		
		if (name.equals("QTYPECM")) {
			return row.getQTYPECM();
		}
		if (name.equals("RETRN")) {
			return row.getRETRN();
		}
		if (name.equals("PROFL")) {
			return row.getPROFL();
		}
		if (name.equals("RETDS")) {
			return row.getRETDS();
		}
		if (name.equals("PRGNAM")) {
			return row.getPRGNAM();
		}
		if (name.equals("PRGLIB")) {
			return row.getPRGLIB();
		}
		if (name.equals("RECRD")) {
			return row.getRECRD();
		}
		if (name.equals("OUTQ")) {
			return row.getOUTQ();
		}
		if (name.equals("JOBQ")) {
			return row.getJOBQ();
		}
		if (name.equals("JOBDSC")) {
			return row.getJOBDSC();
		}
		if (name.equals("JBQOL")) {
			return row.getJBQOL();
		}
		if (name.equals("MSGFL")) {
			return row.getMSGFL();
		}
		if (name.equals("MSGLB")) {
			return row.getMSGLB();
		}
		if (name.equals("HLPTXT")) {
			return row.getHLPTXT();
		}
		if (name.equals("HLPLIB")) {
			return row.getHLPLIB();
		}
		if (name.equals("DATLST")) {
			return row.getDATLST();
		}
		if (name.equals("TIMESR")) {
			return row.getTIMESR();
		}
		if (name.equals("NEWFL")) {
			return row.getNEWFL();
		}
		if (name.equals("TEMPL")) {
			return row.getTEMPL();
		}
		if (name.equals("PRCRT")) {
			return row.getPRCRT();
		}
		if (name.equals("DLTLG")) {
			return row.getDLTLG();
		}
		if (name.equals("TMPL2")) {
			return row.getTMPL2();
		}
		if (name.equals("CHNGE")) {
			return row.getCHNGE();
		}
		if (name.equals("BLDCS")) {
			return row.getBLDCS();
		}
		if (name.equals("CSAT#")) {
			return row.getCSATP_();
		}
		if (name.equals("SDAFLG")) {
			return row.getSDAFLG();
		}
		if (name.equals("CRTMOD")) {
			return row.getCRTMOD();
		}
		if (name.equals("PREVTYP")) {
			return row.getPREVTYP();
		}
		if (name.equals("PREVMAXROW")) {
			return row.getPREVMAXROW();
		}
		if (name.equals("LASTRUN")) {
			return row.getLASTRUN();
		}
		if (name.equals("CSAPPD")) {
			return row.getCSAPPD();
		}
		

		// An unknown name is logged and yields an empty string rather than null.
		log.info("no such fld: " + name + " in retrieval. return blank.");
		return "";
	}
	
	
	
	//
	//	values for dropdownlist
	//	
	//
	List<String[]> dropdownColumn(List<FieldRet> rows, List<AppField> appfields) {
		// Produces exactly one [value, description] pair per row, from the configured listValue
		// and listDesc columns; when one side is missing it copies the other.
		List<String[]> cols = new ArrayList<String[]>();
		
		for (Iterator<FieldRet> iter = rows.iterator(); iter.hasNext();) {
			String[] arr = new String[2];
			Field row = (Field) iter.next();

			if (_appConfig.listValue != null) {
				// For example, with listValue set to RETRN and listDesc unset, arr[0] is
				// Utils.fldValue of RETRN's display string and arr[1] stays null. The third branch
				// then copies arr[0] into arr[1].
				arr[0] = Utils.fldValue(fieldValue2(_appConfig.listValue, row));
			}
			
			if (_appConfig.listDesc != null) {
				arr[1] = Utils.fldValue(fieldValue2(_appConfig.listDesc, row));
			}

			if (arr[0] != null && arr[1] != null) {
				cols.add(arr);
			}
			else if (arr[0] == null && arr[1] != null) {
				arr[0] = arr[1];
				cols.add(arr);
			}
			else if (arr[0] != null && arr[1] == null) {
				arr[1] = arr[0];
				cols.add(arr);
			}
			else if (arr[0] == null && arr[1] == null) {
				// Inside this branch both entries are null, so only the final else runs. It falls
				// back to the QTYPECM and RETRN display strings.
				if (arr[0] != null && arr[1] != null) {
					cols.add(arr);
				}
				else if (arr[0] == null && arr[1] != null) {
					arr[0] = arr[1];
					cols.add(arr);
				}
				else if (arr[0] != null && arr[1] == null) {
					arr[1] = arr[0];
					cols.add(arr);
				}

				else {
					arr[0] = row.getQTYPECM();
					arr[1] = row.getRETRN();
					cols.add(arr);
				}
			}
		}
		
		return cols;
	}
	
	
	
	/**
	 * Turns one JDBC row into a Field in one of two modes: all 31 columns by fixed position, or
	 * only the user's selected fields in selection order.
	 */
	static class Mapper extends ResultMapper {
		
		/**
		 * Null selects the fixed-position mode in mapRow.
		 */
		private List<AppField> userFields = null;

		/**
		 * Used when the user has a field selection. The list order must match the order of the
		 * selected columns in the SQL.
		 */
		public Mapper(List<AppField> userFields) {
			this.userFields = userFields;
		}

		public Mapper() {
		}
		
		/**
		 * A new Field per row, starting from its empty-string and zero defaults. In selection mode
		 * only the selected columns are filled.
		 */
		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException {
			Field row = new Field();
			
			//
			//	if user have defined selected fields, only list value of those fields
			//
			if (userFields != null) {
				// JDBC columns are 1-based, so seq is incremented before each read. Skipped
				// calculated fields do not advance it, so the mapping assumes the SQL has no
				// column for them. For example, if the first selected field is a non-simple
				// calculation, the second selected field is read from column 1.
				int seq = 0;
				for (AppField uf : userFields) {
					//	skip calculated fields that are not simple calculations
					if (uf.isCalc && !uf.isSimpleCalc) {
						continue;
					}
					seq ++;
					
					// Java picks the setValue_o overload by the static type of each value. For
					// Field, the Time, Timestamp and Date overloads have empty bodies, so such
					// values are not stored on the row.
					if (uf.isTrueTime()) {
						row.setValue_o(uf.realName(), rs.getTime(seq));
						continue;
					}
					
					if (uf.isTimestamp()) {
						row.setValue_o(uf.realName(), rs.getTimestamp(seq));
						continue;
					}
		
					if (uf.isTrueDate()) {
						row.setValue_o(uf.realName(), rs.getDate(seq));
						continue;
					}
					
					if (uf.isAlpha()) {
						row.setValue_o(uf.realName(), rs.getString(seq));
						continue;
					}
					
					// Any field that is not alpha or a date or time type is read as a double. JDBC
					// returns 0 for SQL NULL, and Util.checkNull turns the result into the
					// BigDecimal that the numeric setters take.
					BigDecimal bg = Util.checkNull(rs.getDouble(seq));
					row.setValue_o(uf.realName(), bg);
				}
				
				// Returns early, so the fixed-position reads below never run when there is a
				// selection.
				return row;
			}
		
			// Fixed order runs from column 1, QTYPECM, through column 31, CSAPPD, the same order
			// as appFields. The six numeric columns are read with getDouble and the rest with
			// getString.
			row.setQTYPECM_o(rs.getString(1));
			row.setRETRN_o(Util.checkNull(rs.getDouble(2)));
			row.setPROFL_o(rs.getString(3));
			row.setRETDS_o(rs.getString(4));
			row.setPRGNAM_o(rs.getString(5));
			row.setPRGLIB_o(rs.getString(6));
			row.setRECRD_o(rs.getString(7));
			row.setOUTQ_o(rs.getString(8));
			row.setJOBQ_o(rs.getString(9));
			row.setJOBDSC_o(rs.getString(10));
			row.setJBQOL_o(rs.getString(11));
			row.setMSGFL_o(rs.getString(12));
			row.setMSGLB_o(rs.getString(13));
			row.setHLPTXT_o(rs.getString(14));
			row.setHLPLIB_o(rs.getString(15));
			row.setDATLST_o(Util.checkNull(rs.getDouble(16)));
			row.setTIMESR_o(Util.checkNull(rs.getDouble(17)));
			row.setNEWFL_o(rs.getString(18));
			row.setTEMPL_o(rs.getString(19));
			row.setPRCRT_o(rs.getString(20));
			row.setDLTLG_o(rs.getString(21));
			row.setTMPL2_o(rs.getString(22));
			row.setCHNGE_o(rs.getString(23));
			row.setBLDCS_o(rs.getString(24));
			// Column 25 is CSAT#, read as a number into CSATP__o.
			row.setCSATP__o(Util.checkNull(rs.getDouble(25)));
			row.setSDAFLG_o(rs.getString(26));
			row.setCRTMOD_o(rs.getString(27));
			row.setPREVTYP_o(rs.getString(28));
			row.setPREVMAXROW_o(Util.checkNull(rs.getDouble(29)));
			row.setLASTRUN_o(Util.checkNull(rs.getDouble(30)));
			row.setCSAPPD_o(rs.getString(31));
			
			return row;
		}
	}


	/**
	 * One result row. Each column has a raw _o member filled by Mapper (String, or BigDecimal for
	 * the six numeric columns) and a display String filled by formatResult. All start empty or
	 * zero, and rtndata starts as [].
	 */
	public static class Field extends FieldRet {
		private static final long serialVersionUID = 1L;
		private String QTYPECM = "";
		private String QTYPECM_o = "";
		private String RETRN = "";
		private BigDecimal RETRN_o = new BigDecimal(0);
		private String PROFL = "";
		private String PROFL_o = "";
		private String RETDS = "";
		private String RETDS_o = "";
		private String PRGNAM = "";
		private String PRGNAM_o = "";
		private String PRGLIB = "";
		private String PRGLIB_o = "";
		private String RECRD = "";
		private String RECRD_o = "";
		private String OUTQ = "";
		private String OUTQ_o = "";
		private String JOBQ = "";
		private String JOBQ_o = "";
		private String JOBDSC = "";
		private String JOBDSC_o = "";
		private String JBQOL = "";
		private String JBQOL_o = "";
		private String MSGFL = "";
		private String MSGFL_o = "";
		private String MSGLB = "";
		private String MSGLB_o = "";
		private String HLPTXT = "";
		private String HLPTXT_o = "";
		private String HLPLIB = "";
		private String HLPLIB_o = "";
		private String DATLST = "";
		private BigDecimal DATLST_o = new BigDecimal(0);
		private String TIMESR = "";
		private BigDecimal TIMESR_o = new BigDecimal(0);
		private String NEWFL = "";
		private String NEWFL_o = "";
		private String TEMPL = "";
		private String TEMPL_o = "";
		private String PRCRT = "";
		private String PRCRT_o = "";
		private String DLTLG = "";
		private String DLTLG_o = "";
		private String TMPL2 = "";
		private String TMPL2_o = "";
		private String CHNGE = "";
		private String CHNGE_o = "";
		private String BLDCS = "";
		private String BLDCS_o = "";
		/**
		 * Holds column CSAT#; the name-based methods below translate between the two names.
		 */
		private String CSATP_ = "";
		private BigDecimal CSATP__o = new BigDecimal(0);
		private String SDAFLG = "";
		private String SDAFLG_o = "";
		private String CRTMOD = "";
		private String CRTMOD_o = "";
		private String PREVTYP = "";
		private String PREVTYP_o = "";
		private String PREVMAXROW = "";
		private BigDecimal PREVMAXROW_o = new BigDecimal(0);
		private String LASTRUN = "";
		private BigDecimal LASTRUN_o = new BigDecimal(0);
		private String CSAPPD = "";
		private String CSAPPD_o = "";
		/**
		 * The row's return data as set by setReturnData; stays [] when none is configured.
		 */
		private String rtndata = "[]";

		public String getQTYPECM() {
			return QTYPECM;
		}

		public void setQTYPECM(String value) {
			QTYPECM = value;
		}

		public String getQTYPECM_o() {
			return QTYPECM_o;
		}

		public void setQTYPECM_o(String value) {
			QTYPECM_o = value;
		}

		public String getRETRN() {
			return RETRN;
		}

		public void setRETRN(String value) {
			RETRN = value;
		}

		public BigDecimal getRETRN_o() {
			return RETRN_o;
		}

		public void setRETRN_o(BigDecimal value) {
			RETRN_o = value;
		}

		public String getPROFL() {
			return PROFL;
		}

		public void setPROFL(String value) {
			PROFL = value;
		}

		public String getPROFL_o() {
			return PROFL_o;
		}

		public void setPROFL_o(String value) {
			PROFL_o = value;
		}

		public String getRETDS() {
			return RETDS;
		}

		public void setRETDS(String value) {
			RETDS = value;
		}

		public String getRETDS_o() {
			return RETDS_o;
		}

		public void setRETDS_o(String value) {
			RETDS_o = value;
		}

		public String getPRGNAM() {
			return PRGNAM;
		}

		public void setPRGNAM(String value) {
			PRGNAM = value;
		}

		public String getPRGNAM_o() {
			return PRGNAM_o;
		}

		public void setPRGNAM_o(String value) {
			PRGNAM_o = value;
		}

		public String getPRGLIB() {
			return PRGLIB;
		}

		public void setPRGLIB(String value) {
			PRGLIB = value;
		}

		public String getPRGLIB_o() {
			return PRGLIB_o;
		}

		public void setPRGLIB_o(String value) {
			PRGLIB_o = value;
		}

		public String getRECRD() {
			return RECRD;
		}

		public void setRECRD(String value) {
			RECRD = value;
		}

		public String getRECRD_o() {
			return RECRD_o;
		}

		public void setRECRD_o(String value) {
			RECRD_o = value;
		}

		public String getOUTQ() {
			return OUTQ;
		}

		public void setOUTQ(String value) {
			OUTQ = value;
		}

		public String getOUTQ_o() {
			return OUTQ_o;
		}

		public void setOUTQ_o(String value) {
			OUTQ_o = value;
		}

		public String getJOBQ() {
			return JOBQ;
		}

		public void setJOBQ(String value) {
			JOBQ = value;
		}

		public String getJOBQ_o() {
			return JOBQ_o;
		}

		public void setJOBQ_o(String value) {
			JOBQ_o = value;
		}

		public String getJOBDSC() {
			return JOBDSC;
		}

		public void setJOBDSC(String value) {
			JOBDSC = value;
		}

		public String getJOBDSC_o() {
			return JOBDSC_o;
		}

		public void setJOBDSC_o(String value) {
			JOBDSC_o = value;
		}

		public String getJBQOL() {
			return JBQOL;
		}

		public void setJBQOL(String value) {
			JBQOL = value;
		}

		public String getJBQOL_o() {
			return JBQOL_o;
		}

		public void setJBQOL_o(String value) {
			JBQOL_o = value;
		}

		public String getMSGFL() {
			return MSGFL;
		}

		public void setMSGFL(String value) {
			MSGFL = value;
		}

		public String getMSGFL_o() {
			return MSGFL_o;
		}

		public void setMSGFL_o(String value) {
			MSGFL_o = value;
		}

		public String getMSGLB() {
			return MSGLB;
		}

		public void setMSGLB(String value) {
			MSGLB = value;
		}

		public String getMSGLB_o() {
			return MSGLB_o;
		}

		public void setMSGLB_o(String value) {
			MSGLB_o = value;
		}

		public String getHLPTXT() {
			return HLPTXT;
		}

		public void setHLPTXT(String value) {
			HLPTXT = value;
		}

		public String getHLPTXT_o() {
			return HLPTXT_o;
		}

		public void setHLPTXT_o(String value) {
			HLPTXT_o = value;
		}

		public String getHLPLIB() {
			return HLPLIB;
		}

		public void setHLPLIB(String value) {
			HLPLIB = value;
		}

		public String getHLPLIB_o() {
			return HLPLIB_o;
		}

		public void setHLPLIB_o(String value) {
			HLPLIB_o = value;
		}

		public String getDATLST() {
			return DATLST;
		}

		public void setDATLST(String value) {
			DATLST = value;
		}

		public BigDecimal getDATLST_o() {
			return DATLST_o;
		}

		public void setDATLST_o(BigDecimal value) {
			DATLST_o = value;
		}

		public String getTIMESR() {
			return TIMESR;
		}

		public void setTIMESR(String value) {
			TIMESR = value;
		}

		public BigDecimal getTIMESR_o() {
			return TIMESR_o;
		}

		public void setTIMESR_o(BigDecimal value) {
			TIMESR_o = value;
		}

		public String getNEWFL() {
			return NEWFL;
		}

		public void setNEWFL(String value) {
			NEWFL = value;
		}

		public String getNEWFL_o() {
			return NEWFL_o;
		}

		public void setNEWFL_o(String value) {
			NEWFL_o = value;
		}

		public String getTEMPL() {
			return TEMPL;
		}

		public void setTEMPL(String value) {
			TEMPL = value;
		}

		public String getTEMPL_o() {
			return TEMPL_o;
		}

		public void setTEMPL_o(String value) {
			TEMPL_o = value;
		}

		public String getPRCRT() {
			return PRCRT;
		}

		public void setPRCRT(String value) {
			PRCRT = value;
		}

		public String getPRCRT_o() {
			return PRCRT_o;
		}

		public void setPRCRT_o(String value) {
			PRCRT_o = value;
		}

		public String getDLTLG() {
			return DLTLG;
		}

		public void setDLTLG(String value) {
			DLTLG = value;
		}

		public String getDLTLG_o() {
			return DLTLG_o;
		}

		public void setDLTLG_o(String value) {
			DLTLG_o = value;
		}

		public String getTMPL2() {
			return TMPL2;
		}

		public void setTMPL2(String value) {
			TMPL2 = value;
		}

		public String getTMPL2_o() {
			return TMPL2_o;
		}

		public void setTMPL2_o(String value) {
			TMPL2_o = value;
		}

		public String getCHNGE() {
			return CHNGE;
		}

		public void setCHNGE(String value) {
			CHNGE = value;
		}

		public String getCHNGE_o() {
			return CHNGE_o;
		}

		public void setCHNGE_o(String value) {
			CHNGE_o = value;
		}

		public String getBLDCS() {
			return BLDCS;
		}

		public void setBLDCS(String value) {
			BLDCS = value;
		}

		public String getBLDCS_o() {
			return BLDCS_o;
		}

		public void setBLDCS_o(String value) {
			BLDCS_o = value;
		}

		public String getCSATP_() {
			return CSATP_;
		}

		public void setCSATP_(String value) {
			CSATP_ = value;
		}

		public BigDecimal getCSATP__o() {
			return CSATP__o;
		}

		public void setCSATP__o(BigDecimal value) {
			CSATP__o = value;
		}

		public String getSDAFLG() {
			return SDAFLG;
		}

		public void setSDAFLG(String value) {
			SDAFLG = value;
		}

		public String getSDAFLG_o() {
			return SDAFLG_o;
		}

		public void setSDAFLG_o(String value) {
			SDAFLG_o = value;
		}

		public String getCRTMOD() {
			return CRTMOD;
		}

		public void setCRTMOD(String value) {
			CRTMOD = value;
		}

		public String getCRTMOD_o() {
			return CRTMOD_o;
		}

		public void setCRTMOD_o(String value) {
			CRTMOD_o = value;
		}

		public String getPREVTYP() {
			return PREVTYP;
		}

		public void setPREVTYP(String value) {
			PREVTYP = value;
		}

		public String getPREVTYP_o() {
			return PREVTYP_o;
		}

		public void setPREVTYP_o(String value) {
			PREVTYP_o = value;
		}

		public String getPREVMAXROW() {
			return PREVMAXROW;
		}

		public void setPREVMAXROW(String value) {
			PREVMAXROW = value;
		}

		public BigDecimal getPREVMAXROW_o() {
			return PREVMAXROW_o;
		}

		public void setPREVMAXROW_o(BigDecimal value) {
			PREVMAXROW_o = value;
		}

		public String getLASTRUN() {
			return LASTRUN;
		}

		public void setLASTRUN(String value) {
			LASTRUN = value;
		}

		public BigDecimal getLASTRUN_o() {
			return LASTRUN_o;
		}

		public void setLASTRUN_o(BigDecimal value) {
			LASTRUN_o = value;
		}

		public String getCSAPPD() {
			return CSAPPD;
		}

		public void setCSAPPD(String value) {
			CSAPPD = value;
		}

		public String getCSAPPD_o() {
			return CSAPPD_o;
		}

		public void setCSAPPD_o(String value) {
			CSAPPD_o = value;
		}

		public String getRtndata() {
			return rtndata;
		}

		public void setRtndata(String rtndata) {
			this.rtndata = rtndata;
		}

		/**
		 * Exposes display strings, not raw values, keyed by column name including CSAT#. Values
		 * are whatever formatResult last stored.
		 */
		@Override
		public HashMap<String, String> getRowAsMap() {
			HashMap<String, String> map = new HashMap<String, String>();
			
			map.put("QTYPECM", QTYPECM);
			map.put("RETRN", RETRN);
			map.put("PROFL", PROFL);
			map.put("RETDS", RETDS);
			map.put("PRGNAM", PRGNAM);
			map.put("PRGLIB", PRGLIB);
			map.put("RECRD", RECRD);
			map.put("OUTQ", OUTQ);
			map.put("JOBQ", JOBQ);
			map.put("JOBDSC", JOBDSC);
			map.put("JBQOL", JBQOL);
			map.put("MSGFL", MSGFL);
			map.put("MSGLB", MSGLB);
			map.put("HLPTXT", HLPTXT);
			map.put("HLPLIB", HLPLIB);
			map.put("DATLST", DATLST);
			map.put("TIMESR", TIMESR);
			map.put("NEWFL", NEWFL);
			map.put("TEMPL", TEMPL);
			map.put("PRCRT", PRCRT);
			map.put("DLTLG", DLTLG);
			map.put("TMPL2", TMPL2);
			map.put("CHNGE", CHNGE);
			map.put("BLDCS", BLDCS);
			map.put("CSAT#", CSATP_);
			map.put("SDAFLG", SDAFLG);
			map.put("CRTMOD", CRTMOD);
			map.put("PREVTYP", PREVTYP);
			map.put("PREVMAXROW", PREVMAXROW);
			map.put("LASTRUN", LASTRUN);
			map.put("CSAPPD", CSAPPD);

			return map;
		}
		
		/**
		 * Raw values for the 25 text columns only. Numeric and unknown names return null;
		 * getNumFieldValue covers the numeric columns.
		 */
		@Override
		public String getFieldValue (String name) {
			if (name.equals("QTYPECM")) {
				return QTYPECM_o;
			}
			if (name.equals("PROFL")) {
				return PROFL_o;
			}
			if (name.equals("RETDS")) {
				return RETDS_o;
			}
			if (name.equals("PRGNAM")) {
				return PRGNAM_o;
			}
			if (name.equals("PRGLIB")) {
				return PRGLIB_o;
			}
			if (name.equals("RECRD")) {
				return RECRD_o;
			}
			if (name.equals("OUTQ")) {
				return OUTQ_o;
			}
			if (name.equals("JOBQ")) {
				return JOBQ_o;
			}
			if (name.equals("JOBDSC")) {
				return JOBDSC_o;
			}
			if (name.equals("JBQOL")) {
				return JBQOL_o;
			}
			if (name.equals("MSGFL")) {
				return MSGFL_o;
			}
			if (name.equals("MSGLB")) {
				return MSGLB_o;
			}
			if (name.equals("HLPTXT")) {
				return HLPTXT_o;
			}
			if (name.equals("HLPLIB")) {
				return HLPLIB_o;
			}
			if (name.equals("NEWFL")) {
				return NEWFL_o;
			}
			if (name.equals("TEMPL")) {
				return TEMPL_o;
			}
			if (name.equals("PRCRT")) {
				return PRCRT_o;
			}
			if (name.equals("DLTLG")) {
				return DLTLG_o;
			}
			if (name.equals("TMPL2")) {
				return TMPL2_o;
			}
			if (name.equals("CHNGE")) {
				return CHNGE_o;
			}
			if (name.equals("BLDCS")) {
				return BLDCS_o;
			}
			if (name.equals("SDAFLG")) {
				return SDAFLG_o;
			}
			if (name.equals("CRTMOD")) {
				return CRTMOD_o;
			}
			if (name.equals("PREVTYP")) {
				return PREVTYP_o;
			}
			if (name.equals("CSAPPD")) {
				return CSAPPD_o;
			}
			
			return null;
		}
		
		/**
		 * This row has no date columns, so every name returns null.
		 */
		public Date getDateFieldValue(String name) {
			return null;
		}
		
		/**
		 * Raw values for the six numeric columns; any other name returns a new zero rather than
		 * null.
		 */
		@Override
		public BigDecimal getNumFieldValue(String name) {
			if (name.equals("RETRN")) {
				return RETRN_o;
			}
			if (name.equals("DATLST")) {
				return DATLST_o;
			}
			if (name.equals("TIMESR")) {
				return TIMESR_o;
			}
			if (name.equals("CSAT#")) {
				return CSATP__o;
			}
			if (name.equals("PREVMAXROW")) {
				return PREVMAXROW_o;
			}
			if (name.equals("LASTRUN")) {
				return LASTRUN_o;
			}
			
			return new BigDecimal(0);
		}
		
		/**
		 * Sets a column's display string by name. The checks do not return early, but the names
		 * are distinct, so at most one setter runs, and an unknown name changes nothing.
		 */
		public void setValue(String name, String value) {
			if (name.equals("QTYPECM")) {
				setQTYPECM(value);
			}
			if (name.equals("RETRN")) {
				setRETRN(value);
			}
			if (name.equals("PROFL")) {
				setPROFL(value);
			}
			if (name.equals("RETDS")) {
				setRETDS(value);
			}
			if (name.equals("PRGNAM")) {
				setPRGNAM(value);
			}
			if (name.equals("PRGLIB")) {
				setPRGLIB(value);
			}
			if (name.equals("RECRD")) {
				setRECRD(value);
			}
			if (name.equals("OUTQ")) {
				setOUTQ(value);
			}
			if (name.equals("JOBQ")) {
				setJOBQ(value);
			}
			if (name.equals("JOBDSC")) {
				setJOBDSC(value);
			}
			if (name.equals("JBQOL")) {
				setJBQOL(value);
			}
			if (name.equals("MSGFL")) {
				setMSGFL(value);
			}
			if (name.equals("MSGLB")) {
				setMSGLB(value);
			}
			if (name.equals("HLPTXT")) {
				setHLPTXT(value);
			}
			if (name.equals("HLPLIB")) {
				setHLPLIB(value);
			}
			if (name.equals("DATLST")) {
				setDATLST(value);
			}
			if (name.equals("TIMESR")) {
				setTIMESR(value);
			}
			if (name.equals("NEWFL")) {
				setNEWFL(value);
			}
			if (name.equals("TEMPL")) {
				setTEMPL(value);
			}
			if (name.equals("PRCRT")) {
				setPRCRT(value);
			}
			if (name.equals("DLTLG")) {
				setDLTLG(value);
			}
			if (name.equals("TMPL2")) {
				setTMPL2(value);
			}
			if (name.equals("CHNGE")) {
				setCHNGE(value);
			}
			if (name.equals("BLDCS")) {
				setBLDCS(value);
			}
			if (name.equals("CSAT#")) {
				setCSATP_(value);
			}
			if (name.equals("SDAFLG")) {
				setSDAFLG(value);
			}
			if (name.equals("CRTMOD")) {
				setCRTMOD(value);
			}
			if (name.equals("PREVTYP")) {
				setPREVTYP(value);
			}
			if (name.equals("PREVMAXROW")) {
				setPREVMAXROW(value);
			}
			if (name.equals("LASTRUN")) {
				setLASTRUN(value);
			}
			if (name.equals("CSAPPD")) {
				setCSAPPD(value);
			}
		}

		/**
		 * Sets raw text only for the 25 text columns. A numeric column name passed with a String
		 * is ignored, since those columns take the BigDecimal overload.
		 */
		public void setValue_o(String name, String value) {
			if (name.equals("QTYPECM")) {
				setQTYPECM_o(value);
			}
			if (name.equals("PROFL")) {
				setPROFL_o(value);
			}
			if (name.equals("RETDS")) {
				setRETDS_o(value);
			}
			if (name.equals("PRGNAM")) {
				setPRGNAM_o(value);
			}
			if (name.equals("PRGLIB")) {
				setPRGLIB_o(value);
			}
			if (name.equals("RECRD")) {
				setRECRD_o(value);
			}
			if (name.equals("OUTQ")) {
				setOUTQ_o(value);
			}
			if (name.equals("JOBQ")) {
				setJOBQ_o(value);
			}
			if (name.equals("JOBDSC")) {
				setJOBDSC_o(value);
			}
			if (name.equals("JBQOL")) {
				setJBQOL_o(value);
			}
			if (name.equals("MSGFL")) {
				setMSGFL_o(value);
			}
			if (name.equals("MSGLB")) {
				setMSGLB_o(value);
			}
			if (name.equals("HLPTXT")) {
				setHLPTXT_o(value);
			}
			if (name.equals("HLPLIB")) {
				setHLPLIB_o(value);
			}
			if (name.equals("NEWFL")) {
				setNEWFL_o(value);
			}
			if (name.equals("TEMPL")) {
				setTEMPL_o(value);
			}
			if (name.equals("PRCRT")) {
				setPRCRT_o(value);
			}
			if (name.equals("DLTLG")) {
				setDLTLG_o(value);
			}
			if (name.equals("TMPL2")) {
				setTMPL2_o(value);
			}
			if (name.equals("CHNGE")) {
				setCHNGE_o(value);
			}
			if (name.equals("BLDCS")) {
				setBLDCS_o(value);
			}
			if (name.equals("SDAFLG")) {
				setSDAFLG_o(value);
			}
			if (name.equals("CRTMOD")) {
				setCRTMOD_o(value);
			}
			if (name.equals("PREVTYP")) {
				setPREVTYP_o(value);
			}
			if (name.equals("CSAPPD")) {
				setCSAPPD_o(value);
			}
		}

		/**
		 * Mapper calls these for date, time and timestamp fields; the bodies store nothing.
		 */
		public void setValue_o(String name, Date value) {
		}

		public void setValue_o(String name, Time value) {
		}
		
		public void setValue_o(String name, Timestamp value) {
		}

		/**
		 * Sets raw values for the six numeric columns, with CSAT# going to CSATP__o; other names
		 * are ignored.
		 */
		public void setValue_o(String name, BigDecimal value) {
			if (name.equals("RETRN")) {
				setRETRN_o(value);
			}
			if (name.equals("DATLST")) {
				setDATLST_o(value);
			}
			if (name.equals("TIMESR")) {
				setTIMESR_o(value);
			}
			if (name.equals("CSAT#")) {
				setCSATP__o(value);
			}
			if (name.equals("PREVMAXROW")) {
				setPREVMAXROW_o(value);
			}
			if (name.equals("LASTRUN")) {
				setLASTRUN_o(value);
			}
		}

	}

	/**
	 * Per-request page state: the rls_/val_ advanced-search pair for each column, the field
	 * definitions, and the SQL table and join setup. doGet places it in the template model under
	 * page.
	 */
	public static class Page extends PageAttr {
		private static final long serialVersionUID = 1L;
		private String rls_QTYPECM = "";
		private String val_QTYPECM = "";
		private String rls_RETRN = "";
		private String val_RETRN = "";
		private String rls_PROFL = "";
		private String val_PROFL = "";
		private String rls_RETDS = "";
		private String val_RETDS = "";
		private String rls_PRGNAM = "";
		private String val_PRGNAM = "";
		private String rls_PRGLIB = "";
		private String val_PRGLIB = "";
		private String rls_RECRD = "";
		private String val_RECRD = "";
		private String rls_OUTQ = "";
		private String val_OUTQ = "";
		private String rls_JOBQ = "";
		private String val_JOBQ = "";
		private String rls_JOBDSC = "";
		private String val_JOBDSC = "";
		private String rls_JBQOL = "";
		private String val_JBQOL = "";
		private String rls_MSGFL = "";
		private String val_MSGFL = "";
		private String rls_MSGLB = "";
		private String val_MSGLB = "";
		private String rls_HLPTXT = "";
		private String val_HLPTXT = "";
		private String rls_HLPLIB = "";
		private String val_HLPLIB = "";
		private String rls_DATLST = "";
		private String val_DATLST = "";
		private String rls_TIMESR = "";
		private String val_TIMESR = "";
		private String rls_NEWFL = "";
		private String val_NEWFL = "";
		private String rls_TEMPL = "";
		private String val_TEMPL = "";
		private String rls_PRCRT = "";
		private String val_PRCRT = "";
		private String rls_DLTLG = "";
		private String val_DLTLG = "";
		private String rls_TMPL2 = "";
		private String val_TMPL2 = "";
		private String rls_CHNGE = "";
		private String val_CHNGE = "";
		private String rls_BLDCS = "";
		private String val_BLDCS = "";
		private String rls_CSATP_ = "";
		private String val_CSATP_ = "";
		private String rls_SDAFLG = "";
		private String val_SDAFLG = "";
		private String rls_CRTMOD = "";
		private String val_CRTMOD = "";
		private String rls_PREVTYP = "";
		private String val_PREVTYP = "";
		private String rls_PREVMAXROW = "";
		private String val_PREVMAXROW = "";
		private String rls_LASTRUN = "";
		private String val_LASTRUN = "";
		private String rls_CSAPPD = "";
		private String val_CSAPPD = "";

		/**
		 * setFiles runs in the constructor, so sqlFiles and the join data are ready on every new
		 * Page.
		 */
		public Page() {
			setFiles();
		}

		/**
		 * Hands each column's current rls_/val_ pair to setSearchValue by column name. Call it
		 * only after the pairs are set from the request, as applyRequestsToAppfields does.
		 */
		public void setAdvSearchValues(List fields) {
			setSearchValue(fields, "QTYPECM", rls_QTYPECM, val_QTYPECM);
			setSearchValue(fields, "RETRN", rls_RETRN, val_RETRN);
			setSearchValue(fields, "PROFL", rls_PROFL, val_PROFL);
			setSearchValue(fields, "RETDS", rls_RETDS, val_RETDS);
			setSearchValue(fields, "PRGNAM", rls_PRGNAM, val_PRGNAM);
			setSearchValue(fields, "PRGLIB", rls_PRGLIB, val_PRGLIB);
			setSearchValue(fields, "RECRD", rls_RECRD, val_RECRD);
			setSearchValue(fields, "OUTQ", rls_OUTQ, val_OUTQ);
			setSearchValue(fields, "JOBQ", rls_JOBQ, val_JOBQ);
			setSearchValue(fields, "JOBDSC", rls_JOBDSC, val_JOBDSC);
			setSearchValue(fields, "JBQOL", rls_JBQOL, val_JBQOL);
			setSearchValue(fields, "MSGFL", rls_MSGFL, val_MSGFL);
			setSearchValue(fields, "MSGLB", rls_MSGLB, val_MSGLB);
			setSearchValue(fields, "HLPTXT", rls_HLPTXT, val_HLPTXT);
			setSearchValue(fields, "HLPLIB", rls_HLPLIB, val_HLPLIB);
			setSearchValue(fields, "DATLST", rls_DATLST, val_DATLST);
			setSearchValue(fields, "TIMESR", rls_TIMESR, val_TIMESR);
			setSearchValue(fields, "NEWFL", rls_NEWFL, val_NEWFL);
			setSearchValue(fields, "TEMPL", rls_TEMPL, val_TEMPL);
			setSearchValue(fields, "PRCRT", rls_PRCRT, val_PRCRT);
			setSearchValue(fields, "DLTLG", rls_DLTLG, val_DLTLG);
			setSearchValue(fields, "TMPL2", rls_TMPL2, val_TMPL2);
			setSearchValue(fields, "CHNGE", rls_CHNGE, val_CHNGE);
			setSearchValue(fields, "BLDCS", rls_BLDCS, val_BLDCS);
			// The search key is the column name CSAT#, not the member name.
			setSearchValue(fields, "CSAT#", rls_CSATP_, val_CSATP_);
			setSearchValue(fields, "SDAFLG", rls_SDAFLG, val_SDAFLG);
			setSearchValue(fields, "CRTMOD", rls_CRTMOD, val_CRTMOD);
			setSearchValue(fields, "PREVTYP", rls_PREVTYP, val_PREVTYP);
			setSearchValue(fields, "PREVMAXROW", rls_PREVMAXROW, val_PREVMAXROW);
			setSearchValue(fields, "LASTRUN", rls_LASTRUN, val_LASTRUN);
			setSearchValue(fields, "CSAPPD", rls_CSAPPD, val_CSAPPD);
		}

		/**
		 * Accessors for the search pairs. applyRequestsToAppfields calls the setters, and the
		 * object is later placed in the page model under page.
		 */
		public String getRls_QTYPECM() {
			return rls_QTYPECM;
		}

		public void setRls_QTYPECM(String rls) {
			this.rls_QTYPECM = rls;
		}

		public String getVal_QTYPECM() {
			return val_QTYPECM;
		}

		public void setVal_QTYPECM(String val) {
			this.val_QTYPECM = val;
		}

		public String getRls_RETRN() {
			return rls_RETRN;
		}

		public void setRls_RETRN(String rls) {
			this.rls_RETRN = rls;
		}

		public String getVal_RETRN() {
			return val_RETRN;
		}

		public void setVal_RETRN(String val) {
			this.val_RETRN = val;
		}

		public String getRls_PROFL() {
			return rls_PROFL;
		}

		public void setRls_PROFL(String rls) {
			this.rls_PROFL = rls;
		}

		public String getVal_PROFL() {
			return val_PROFL;
		}

		public void setVal_PROFL(String val) {
			this.val_PROFL = val;
		}

		public String getRls_RETDS() {
			return rls_RETDS;
		}

		public void setRls_RETDS(String rls) {
			this.rls_RETDS = rls;
		}

		public String getVal_RETDS() {
			return val_RETDS;
		}

		public void setVal_RETDS(String val) {
			this.val_RETDS = val;
		}

		public String getRls_PRGNAM() {
			return rls_PRGNAM;
		}

		public void setRls_PRGNAM(String rls) {
			this.rls_PRGNAM = rls;
		}

		public String getVal_PRGNAM() {
			return val_PRGNAM;
		}

		public void setVal_PRGNAM(String val) {
			this.val_PRGNAM = val;
		}

		public String getRls_PRGLIB() {
			return rls_PRGLIB;
		}

		public void setRls_PRGLIB(String rls) {
			this.rls_PRGLIB = rls;
		}

		public String getVal_PRGLIB() {
			return val_PRGLIB;
		}

		public void setVal_PRGLIB(String val) {
			this.val_PRGLIB = val;
		}

		public String getRls_RECRD() {
			return rls_RECRD;
		}

		public void setRls_RECRD(String rls) {
			this.rls_RECRD = rls;
		}

		public String getVal_RECRD() {
			return val_RECRD;
		}

		public void setVal_RECRD(String val) {
			this.val_RECRD = val;
		}

		public String getRls_OUTQ() {
			return rls_OUTQ;
		}

		public void setRls_OUTQ(String rls) {
			this.rls_OUTQ = rls;
		}

		public String getVal_OUTQ() {
			return val_OUTQ;
		}

		public void setVal_OUTQ(String val) {
			this.val_OUTQ = val;
		}

		public String getRls_JOBQ() {
			return rls_JOBQ;
		}

		public void setRls_JOBQ(String rls) {
			this.rls_JOBQ = rls;
		}

		public String getVal_JOBQ() {
			return val_JOBQ;
		}

		public void setVal_JOBQ(String val) {
			this.val_JOBQ = val;
		}

		public String getRls_JOBDSC() {
			return rls_JOBDSC;
		}

		public void setRls_JOBDSC(String rls) {
			this.rls_JOBDSC = rls;
		}

		public String getVal_JOBDSC() {
			return val_JOBDSC;
		}

		public void setVal_JOBDSC(String val) {
			this.val_JOBDSC = val;
		}

		public String getRls_JBQOL() {
			return rls_JBQOL;
		}

		public void setRls_JBQOL(String rls) {
			this.rls_JBQOL = rls;
		}

		public String getVal_JBQOL() {
			return val_JBQOL;
		}

		public void setVal_JBQOL(String val) {
			this.val_JBQOL = val;
		}

		public String getRls_MSGFL() {
			return rls_MSGFL;
		}

		public void setRls_MSGFL(String rls) {
			this.rls_MSGFL = rls;
		}

		public String getVal_MSGFL() {
			return val_MSGFL;
		}

		public void setVal_MSGFL(String val) {
			this.val_MSGFL = val;
		}

		public String getRls_MSGLB() {
			return rls_MSGLB;
		}

		public void setRls_MSGLB(String rls) {
			this.rls_MSGLB = rls;
		}

		public String getVal_MSGLB() {
			return val_MSGLB;
		}

		public void setVal_MSGLB(String val) {
			this.val_MSGLB = val;
		}

		public String getRls_HLPTXT() {
			return rls_HLPTXT;
		}

		public void setRls_HLPTXT(String rls) {
			this.rls_HLPTXT = rls;
		}

		public String getVal_HLPTXT() {
			return val_HLPTXT;
		}

		public void setVal_HLPTXT(String val) {
			this.val_HLPTXT = val;
		}

		public String getRls_HLPLIB() {
			return rls_HLPLIB;
		}

		public void setRls_HLPLIB(String rls) {
			this.rls_HLPLIB = rls;
		}

		public String getVal_HLPLIB() {
			return val_HLPLIB;
		}

		public void setVal_HLPLIB(String val) {
			this.val_HLPLIB = val;
		}

		public String getRls_DATLST() {
			return rls_DATLST;
		}

		public void setRls_DATLST(String rls) {
			this.rls_DATLST = rls;
		}

		public String getVal_DATLST() {
			return val_DATLST;
		}

		public void setVal_DATLST(String val) {
			this.val_DATLST = val;
		}

		public String getRls_TIMESR() {
			return rls_TIMESR;
		}

		public void setRls_TIMESR(String rls) {
			this.rls_TIMESR = rls;
		}

		public String getVal_TIMESR() {
			return val_TIMESR;
		}

		public void setVal_TIMESR(String val) {
			this.val_TIMESR = val;
		}

		public String getRls_NEWFL() {
			return rls_NEWFL;
		}

		public void setRls_NEWFL(String rls) {
			this.rls_NEWFL = rls;
		}

		public String getVal_NEWFL() {
			return val_NEWFL;
		}

		public void setVal_NEWFL(String val) {
			this.val_NEWFL = val;
		}

		public String getRls_TEMPL() {
			return rls_TEMPL;
		}

		public void setRls_TEMPL(String rls) {
			this.rls_TEMPL = rls;
		}

		public String getVal_TEMPL() {
			return val_TEMPL;
		}

		public void setVal_TEMPL(String val) {
			this.val_TEMPL = val;
		}

		public String getRls_PRCRT() {
			return rls_PRCRT;
		}

		public void setRls_PRCRT(String rls) {
			this.rls_PRCRT = rls;
		}

		public String getVal_PRCRT() {
			return val_PRCRT;
		}

		public void setVal_PRCRT(String val) {
			this.val_PRCRT = val;
		}

		public String getRls_DLTLG() {
			return rls_DLTLG;
		}

		public void setRls_DLTLG(String rls) {
			this.rls_DLTLG = rls;
		}

		public String getVal_DLTLG() {
			return val_DLTLG;
		}

		public void setVal_DLTLG(String val) {
			this.val_DLTLG = val;
		}

		public String getRls_TMPL2() {
			return rls_TMPL2;
		}

		public void setRls_TMPL2(String rls) {
			this.rls_TMPL2 = rls;
		}

		public String getVal_TMPL2() {
			return val_TMPL2;
		}

		public void setVal_TMPL2(String val) {
			this.val_TMPL2 = val;
		}

		public String getRls_CHNGE() {
			return rls_CHNGE;
		}

		public void setRls_CHNGE(String rls) {
			this.rls_CHNGE = rls;
		}

		public String getVal_CHNGE() {
			return val_CHNGE;
		}

		public void setVal_CHNGE(String val) {
			this.val_CHNGE = val;
		}

		public String getRls_BLDCS() {
			return rls_BLDCS;
		}

		public void setRls_BLDCS(String rls) {
			this.rls_BLDCS = rls;
		}

		public String getVal_BLDCS() {
			return val_BLDCS;
		}

		public void setVal_BLDCS(String val) {
			this.val_BLDCS = val;
		}

		/**
		 * The CSATP_ accessors carry the CSAT# pair; the matching request parameters are rls_CSAT#
		 * and val_CSAT#.
		 */
		public String getRls_CSATP_() {
			return rls_CSATP_;
		}

		public void setRls_CSATP_(String rls) {
			this.rls_CSATP_ = rls;
		}

		public String getVal_CSATP_() {
			return val_CSATP_;
		}

		public void setVal_CSATP_(String val) {
			this.val_CSATP_ = val;
		}

		public String getRls_SDAFLG() {
			return rls_SDAFLG;
		}

		public void setRls_SDAFLG(String rls) {
			this.rls_SDAFLG = rls;
		}

		public String getVal_SDAFLG() {
			return val_SDAFLG;
		}

		public void setVal_SDAFLG(String val) {
			this.val_SDAFLG = val;
		}

		public String getRls_CRTMOD() {
			return rls_CRTMOD;
		}

		public void setRls_CRTMOD(String rls) {
			this.rls_CRTMOD = rls;
		}

		public String getVal_CRTMOD() {
			return val_CRTMOD;
		}

		public void setVal_CRTMOD(String val) {
			this.val_CRTMOD = val;
		}

		public String getRls_PREVTYP() {
			return rls_PREVTYP;
		}

		public void setRls_PREVTYP(String rls) {
			this.rls_PREVTYP = rls;
		}

		public String getVal_PREVTYP() {
			return val_PREVTYP;
		}

		public void setVal_PREVTYP(String val) {
			this.val_PREVTYP = val;
		}

		public String getRls_PREVMAXROW() {
			return rls_PREVMAXROW;
		}

		public void setRls_PREVMAXROW(String rls) {
			this.rls_PREVMAXROW = rls;
		}

		public String getVal_PREVMAXROW() {
			return val_PREVMAXROW;
		}

		public void setVal_PREVMAXROW(String val) {
			this.val_PREVMAXROW = val;
		}

		public String getRls_LASTRUN() {
			return rls_LASTRUN;
		}

		public void setRls_LASTRUN(String rls) {
			this.rls_LASTRUN = rls;
		}

		public String getVal_LASTRUN() {
			return val_LASTRUN;
		}

		public void setVal_LASTRUN(String val) {
			this.val_LASTRUN = val;
		}

		public String getRls_CSAPPD() {
			return rls_CSAPPD;
		}

		public void setRls_CSAPPD(String rls) {
			this.rls_CSAPPD = rls;
		}

		public String getVal_CSAPPD() {
			return val_CSAPPD;
		}

		public void setVal_CSAPPD(String val) {
			this.val_CSAPPD = val;
		}

		
		//
		//	<QTYPECM, RETRN, PROFL, RETDS, PRGNAM, PRGLIB, RECRD, OUTQ,
		//	JOBQ, JOBDSC, JBQOL, MSGFL, MSGLB, HLPTXT, HLPLIB, DATLST,
		//	TIMESR, NEWFL, TEMPL, PRCRT, DLTLG, TMPL2, CHNGE, BLDCS,
		//	CSAT#, SDAFLG, CRTMOD, PREVTYP, PREVMAXROW, LASTRUN, CSAPPD>
		// 
		public List<AppField> appFields() {
			// Returns a new list on every call, with one AppField per column in the same order as
			// Mapper's fixed columns, and then lets addLogicals add to it.
			AppField fld = null;
			
			List<AppField> fields = new ArrayList<AppField>();
			
			// The first argument is the column name. The ninth is the same text as the column's
			// entry in getMobileModel's fieldDescs.
			fld = new AppField("QTYPECM", 1, "  ", "Y", " ", " ", 0, "", "App Type I/R/S/M", "");
			// QTYPECM is declared as a calculated field; the second setCalc call passes the SQL
			// literal 'M' as its expression.
			fld.setCalc(true, "sql calc", "sql", "Y");
			fld.setCalc("", "'M'");
			fields.add(fld);

			fld = new AppField("RETRN", 5, "00", "B", " ", " ", 1, "", "Retrieval #", "####");
			// RETRN is the only field marked as a key, ascending, and doGet uses it for the
			// initial sort.
			fld.setKey(1, "ASC", null, null); 
			fields.add(fld);

			fld = new AppField("PROFL", 10, "  ", "B", " ", " ", 1, "", "Profile", "");
			fields.add(fld);

			fld = new AppField("RETDS", 100, "  ", "B", " ", " ", 1, "", "Retrieval Desc", "");
			fields.add(fld);

			fld = new AppField("PRGNAM", 10, "  ", "B", " ", " ", 1, "", "PRGNAM", "");
			fields.add(fld);

			fld = new AppField("PRGLIB", 50, "  ", "B", " ", " ", 1, "", "PRGLIB", "");
			fields.add(fld);

			fld = new AppField("RECRD", 50, "  ", "B", " ", " ", 1, "", "Record Format", "");
			fields.add(fld);

			fld = new AppField("OUTQ", 10, "  ", "B", " ", " ", 1, "", "Output Queue", "");
			fields.add(fld);

			fld = new AppField("JOBQ", 10, "  ", "B", " ", " ", 1, "", "Job Queue", "");
			fields.add(fld);

			fld = new AppField("JOBDSC", 10, "  ", "B", " ", " ", 1, "", "Job description", "");
			fields.add(fld);

			fld = new AppField("JBQOL", 1, "  ", "B", " ", " ", 1, "", "Job Q or On-line", "");
			fields.add(fld);

			fld = new AppField("MSGFL", 10, "  ", "B", " ", " ", 1, "", "MSGFL", "");
			fields.add(fld);

			fld = new AppField("MSGLB", 10, "  ", "B", " ", " ", 1, "", "MSGLB", "");
			fields.add(fld);

			fld = new AppField("HLPTXT", 10, "  ", "B", " ", " ", 1, "", "HLPTXT", "");
			fields.add(fld);

			fld = new AppField("HLPLIB", 10, "  ", "B", " ", " ", 1, "", "HLPLIB", "");
			fields.add(fld);

			// The six numeric columns carry "00" in the third argument and "####" in the last,
			// where the text columns have blanks and empty strings.
			fld = new AppField("DATLST", 6, "00", "B", " ", " ", 1, "", "Date last run MDDYY", "####");
			fields.add(fld);

			fld = new AppField("TIMESR", 5, "00", "B", " ", " ", 1, "", "Times Run", "####");
			fields.add(fld);

			fld = new AppField("NEWFL", 1, "  ", "B", " ", " ", 1, "", "NEWFL", "");
			fields.add(fld);

			fld = new AppField("TEMPL", 10, "  ", "B", " ", " ", 1, "", "TEMPL", "");
			fields.add(fld);

			fld = new AppField("PRCRT", 10, "  ", "B", " ", " ", 1, "", "Profile who created appl", "");
			fields.add(fld);

			fld = new AppField("DLTLG", 1, "  ", "B", " ", " ", 1, "", "DLTLG", "");
			fields.add(fld);

			fld = new AppField("TMPL2", 10, "  ", "B", " ", " ", 1, "", "TMPL2", "");
			fields.add(fld);

			fld = new AppField("CHNGE", 1, "  ", "B", " ", " ", 1, "", "Rebuild Ret Flag", "");
			fields.add(fld);

			fld = new AppField("BLDCS", 1, "  ", "B", " ", " ", 1, "", "BLDCS", "");
			fields.add(fld);

			fld = new AppField("CSAT#", 3, "00", "B", " ", " ", 1, "", "CSAT#", "####");
			fields.add(fld);

			fld = new AppField("SDAFLG", 1, "  ", "B", " ", " ", 1, "", "SDAFLG", "");
			fields.add(fld);

			fld = new AppField("CRTMOD", 1, "  ", "B", " ", " ", 1, "", "CRTMOD", "");
			fields.add(fld);

			fld = new AppField("PREVTYP", 1, "  ", "B", " ", " ", 1, "", "PREVTYP", "");
			fields.add(fld);

			fld = new AppField("PREVMAXROW", 8, "00", "B", " ", " ", 1, "", "PREVMAXROW", "####");
			fields.add(fld);

			fld = new AppField("LASTRUN", 8, "00", "B", " ", " ", 1, "", "Date last run YYYYMMDD", "####");
			fields.add(fld);

			fld = new AppField("CSAPPD", 50, "  ", "B", " ", " ", 2, "", "C/S Appl. Type Desc.", "");
			fields.add(fld);

			// addLogicals receives the finished list; setFiles leaves logicals empty for this
			// retrieval.
			addLogicals(fields);

			return fields;
		}
		
		/**
		 * Puts the FROM table at index 0 of sqlFiles and each join table at the following index,
		 * and sets the join type and ON condition. No WHERE, logicals or logical fields are
		 * configured.
		 */
		void setFiles() {
				String sqlFile = "GARTANIA.FENNELIN50 T01";

				boolean hasJoinFile = true;
				
				
	            // A left outer join keeps every T01 row even without a matching T02 row; that
	            // row's T02 columns are SQL NULL.
	            String sqlJoinType = " left outer join";
	            String[] sqlJoinFile = new String[] {"MRCAPPLLIB.FENNELIN88 T02"};
	            // The tables match on T01.QTYPECM with T02.CSMODL and on T01.CSAT# with
	            // T02.CSAPP#. There is one condition string per join table.
	            String[] sqlJoins = new String[] {
					"T01.QTYPECM=T02.CSMODL AND T01.CSAT#=T02.CSAPP# "
				};
				String[] logicals = new String[] {
				};
				String[] logicalFields = new String[] {
				};
				
				String[][] sqlWhere = null;
				
				sqlFiles = new ArrayList<String>();
				sqlFiles.add(0, sqlFile);
					
				// With the single join table, sqlFiles becomes ["GARTANIA.FENNELIN50 T01",
				// "MRCAPPLLIB.FENNELIN88 T02"] at indexes 0 and 1.
				if (sqlJoinFile != null) {
					for (int i = 0; i < sqlJoinFile.length; i++) {
						sqlFiles.add(i + 1, sqlJoinFile[i]);
					}
				}
				
				// The this. prefix is needed because the local variables above shadow the
				// inherited PageAttr members of the same names. sqlFiles has no local of that name
				// and is assigned directly.
				this.sqlJoinType = sqlJoinType;
				this.sqlJoins = sqlJoins;
				this.sqlWhere = sqlWhere;
				this.logicals = logicals;
				this.logicalFields = logicalFields;
		}
	}
}

/*
 * Serves a listing of USRPRF values from one table, aliased T01, with two SQL-calculated columns:
 * the literal 'EQ' and a copy of USRPRF. doGet binds request parameters to a fresh field list from
 * Page, then either builds the initial SQL statement on a first visit or clones the one kept in
 * the session and applies posted filters and ordering. The statement runs through a DbQuery whose
 * Mapper turns each result row into a Field holding raw values, which formatResult turns into
 * display values. The response is then one of several outputs: dropdown or string list, first-row
 * script, PDF, mobile JSON or the rendered HTML page.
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
import com.jaldelor.model.CalcElement;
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
import mrc.common.Platform;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 
 * Application: I00001s - Row Level Security
 *
 */
public class I00001s extends RetrievalServlet {

	private static final long serialVersionUID = 1L;
	private Logger log = LogManager.getLogger(I00001s.class);
				
	/**
	 * Handles user request.
	 * 
	 * @param request
	 * @param response
	 * 
	 * @throws ServletException
	 * @throws IOException
	 */
	public void doGet(HttpServletRequest request,  HttpServletResponse response) throws ServletException, IOException {

		log.info("=====> " + _library + "/" + _appName + " starts...");
		
		// Page carries this request's search values and page state; applyRequestsToAppfields fills
		// it and the field list before getRequests reads the remaining parameters, and a non-null
		// error from getRequests ends the request here.
		Page attr = new Page();
		List <AppField> appfields = applyRequestsToAppfields(request, response, attr);
		String errorMsg = getRequests(request, response, attr);
		if (errorMsg != null) {return;}

		// On Oracle thin connections the Value calculation is wrapped in trim(), so its expression
		// becomes trim(T01.[USRPRF]); the loop stops at the first field named CALCULA002, and
		// since appFields builds new AppField objects on each call, the change applies only to
		// this request's list.
		if (_appConfig.dbtype == Platform.ORACLE_THIN) {
			for (Object obj : appfields) {			
				AppField appField = (AppField)obj;
				if (!appField.name.equals("CALCULA002"))	continue;
				CalcElement calcEl = appField.calcElements.get(0);
				calcEl.setCalcExpr("trim(" + calcEl.getCalcExpr() + ")");
				break;
			}	
		}
		
		HttpSession session = request.getSession();
		ServletContext context = getServletContext();
		UserDefinedView myView = new UserDefinedView(request, response, context, _library + "." + _appName + "s", getVisitor(request).getLoginUser());	
		// Any non-zero return from runUserDefinedView or getUserSpecData is treated as a redirect
		// and ends the request before any query is built.
		int redirected = myView.runUserDefinedView(session);

		if (redirected != 0) return;
		redirected = UserSpecUtil.getUserSpecData(attr, context, request, _library, _appName, appfields, _appConfig.enableUdViews, getUser(request), response);
		if (redirected != 0) return;	
		
		// Request type 10 answers with the static field model from getMobileModel and skips all
		// querying.
		if (attr.requestType == 10) {
			MobileModel mm = getMobileModel();
			sendDataModelResponse(response, mm);
			return;
		}
		
		// When the user spec names fields, the mapper is rebuilt with just those fields plus any
		// in _fieldsUsedInAppcAndObject (empty for this application), so mapRow reads columns by
		// sequence instead of the fixed three-column layout; otherwise userFields stays null and
		// formatResult uses the fixed layout.
		List<String> userFlds = UserSpecUtil.userFields(attr.userSpec);
		userFlds = UserSpecUtil.addAppFields(userFlds, _fieldsUsedInAppcAndObject);
		List <AppField> userFields = null;
		DbQuery query = new DbQuery(new Mapper());
		if (userFlds != null) {
			userFields  = AppField.userFields(userFlds, appfields);
			query = new DbQuery(new Mapper(userFields));
		}
		// A new session, or one without a stored statement, counts as a first visit, which forces
		// the initial SQL to be built below.
		if (session.isNew()) attr.isFirstTime = true;
		if (session.getAttribute(_sessionKeyForStmt) == null) attr.isFirstTime = true;
		// init=1 resets the page templates and reloads the application configuration before
		// checkReload, so a configuration error found there is reported just below.
		if (attr.init == 1) {
			PageMaker.reset(); 
			loadAppConfig(null, null);
		}
		
		checkReload(attr, request);
		if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg); 
			return;
		}
		
		// String requests other than dropdowns go to doStringRequest; an AJAX dropdown ends here
		// when ajaxitems is 0, and other dropdown types fall through so the query runs and
		// dropdownColumn builds their list later.
		if (Constants.stringRequest(attr.requestType)) {
			if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0) return;
			if (!Constants.dropdownRequest(attr.requestType) && attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN) {
				doStringRequest(request, response, attr, appfields);
				return;         
			} 
		}
		
		// An import (isimport=y) is handled as a fresh first visit with no user action.
		String isImport = getRequestParam(request, "isimport", null);
		if (isImport != null && isImport.equals("y")) {
			attr.userAction = 0;
			attr.isFirstTime = true;
		}
		
		boolean authorized = true;		
		// A failed security check still renders the page but keeps the query from running; the
		// check's message is shown and setImageButtons is called with all four flags set to 1.
		String appSec = appSec(request, _library, _appName);
		if (!appSec.equals("OK")) {
			authorized = false;
			attr.setMessage(appSec);
			setImageButtons(attr, 1, 1, 1, 1);
		}

		boolean hasError = false;
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		// First visit: build the initial statement, apply URL parameters to it except for AJAX
		// dropdowns, store it in the session and default the sort to the first key field, USRPRF
		// ascending. sqlstmtCopy is the same object as sqlstmt here, so changes from changeForUrl
		// are also in the stored session statement.
		if (attr.isFirstTime) {
			sqlstmt       = getInitSql(attr);				
			sqlstmtCopy = sqlstmt;
			if (attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN) sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());	
			session.setAttribute(_sessionKeyForStmt, sqlstmt);					    
			AppField firstKey = AppField.firstKey(appfields);
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());
		}
		else {			
			// Later visits clone the session statement so changeForPost's posted filters stay out
			// of the stored one; a user-defined view (use_udview=1) first replaces it with a fresh
			// initial statement.
			sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
			if (attr.getUse_udview().equals("1"))	sqlstmt = getInitSql(attr);
			sqlstmtCopy = (SqlStatement)sqlstmt.clone();
			String ajaxFld = null;
			sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);

			// When the post carried no input, getSlnk() is 0, there is no external SQL, and either
			// the statement was not stored for ordering or action 99 is 0, the query falls back to
			// the initial SQL, which is stored in the session unless this is an AJAX dropdown.
			if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null && (!sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0)) {
				sqlstmtCopy = getInitSql(attr);
				if (getAction(request, 99) == 0) {}
				if (attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN)	session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
			}

			// Edit checks run only on later visits; the first failing field supplies the message,
			// and hasError keeps the query from running.
			hasError = _formEditor.check(appfields);
			if (hasError) {
				AppField fld = AppField.errorField(appfields);
				attr.setMessage(msgContent(fld.editError, fld.desc));
				setImageButtons(attr, 1, 1, 1, 1);
			}
		}
		
		// Reordering passes the posted sort type and the current sort column to changeOrderby,
		// adopts the sort type it returns, and saves the reordered statement to the session so the
		// next request keeps the new order.
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			attr.setSort_type(getRequestParam(request, "sort_typ", ""));
			String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);		
			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		}	
		// Calculation values go into the working copy before the query; dspsql starts as the
		// stored statement's text and is replaced by the SQL actually executed when the query
		// runs.
		setSystemValues(request, appfields, sqlstmtCopy);
		setSelectedForAdvSearch(appfields, attr);
		setGreyNames(appfields, attr);
		List <FieldRet> records = new ArrayList<FieldRet>();
		String dspsql = sqlstmt.sqlstmt;
		// The query runs only when edits passed, the user is authorized and this is not an AJAX
		// dropdown; with startup data suppressed no query runs and the empty result shows a
		// please-make-selection message instead of record-does-not-exist.
		if (!hasError && authorized && attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN) { 
			CheckSecureBy(request, sqlstmtCopy, attr);
			QueryObj queryobj = new QueryObj();
			boolean suppressData = Utils.suppressData(request, _appConfig.suppressDataOnStartup);
			if (!suppressData) {	
				// _query is an instance field shared by every request on this servlet, so
				// assigning this request's DbQuery and running it happen under one lock; otherwise
				// another request could replace the mapper between the two steps.
				synchronized (this) {
					_query = query;
					runQuery(queryobj, sqlstmtCopy, attr);
				}
				records = queryobj.getListResult();		
				dspsql = queryobj.getSql().sqlstmt;	
			} else {
				setImageButtons(attr, 1, 1, 1, 1);	
			}		
			
			// A query error message takes priority over the empty-result messages.
			String runError = queryobj.getError();
			if (runError != null && runError.trim().length() > 0) {
				attr.setMessage(msgContent(queryobj.getError(), null));
			} else {
				if (records.size() == 0) {
					if (!suppressData) {attr.setMessage(msgContent("record-does-not-exist", null));}
					else attr.setMessage(msgContent("please-make-selection", null));
				}
			}
		}

		// After calculation, formatting and return data, the response branches in order: result
		// set to session, AJAX dropdown, string list, first row as a script, PDF, mobile JSON and
		// finally the HTML page, each returning once it has written its output.
		doCalculation(request, records, appfields);
		formatResult(records, appfields, userFields);
		setReturnData(records, attr);
		if (attr.requestType == Constants.REQ_SET_RESULTSET_SESSION) {
			setResultsetInSession(session, response, records);
			return;
		}
		
		if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN) {
			doAjaxRequest(request, response, attr, appfields);
			return;
		}		

		if (Constants.stringRequest(attr.requestType)) {
			List <String []> drops = dropdownColumn(records, appfields);
			String dropdownList = dropdownList(drops, request);
			sendStringToHttpRequester(response, dropdownList);
			return;
		}

		if (attr.requestType == Constants.REQ_SINGLE_ROW_IN_ARRAY) {
			String firstRowJs = firstRow(records, appfields);
			sendStringToHttpRequester(response, firstRowJs);
			return;
		}
		
			// A placeholder token in the configured PDF path is replaced by the root directory
			// from Utils before the path is used.
			String inputPdf = _appConfig.PDFFile;
			int pos = inputPdf.indexOf("${mpower}");
			if (pos >= 0) {	
				String mpowerRoot = Utils.mpowerRoot(context);
				inputPdf = StringUtils.replace(inputPdf, "${mpower}", mpowerRoot);
			}
			
			// With a pdf parameter, or variables-only set to 1, the PDF's field list is returned
			// as text; otherwise the records are merged into the PDF, and a filename parameter
			// sends a message instead of returning the file.
			if (inputPdf != null && !inputPdf.trim().equals("")) {
				String pdf = getRequestParam(request, "pdf", null);
				String varOnly = _appConfig.PDFFileVariablesOnly;
				if (pdf != null || (varOnly != null && varOnly.equals("1"))) { 
					String pdfs  = PDFUtil.pdfFields(inputPdf);
					sendStringToHttpRequester(response, pdfs);
					return; 
				} else {
					String outPdf = insertDataIntoPDF(appfields, records, request);
					String sendMessage = getRequestParam(request, "filename", null);
					if (sendMessage != null) {
						MessageUtil.sendMessage(context);	
						return;
					}
					if (outPdf != null) Utils.sendPdf(response, outPdf);
					return;
				}
			}
		
		// row0 and row hold the first and last records, or empty Fields when there are no rows, so
		// templates can refer to both in every case.
		Map<String, Object> pageDataMap = setDataForPage(records, request, response);		
		
		int rows = records.size();
		Field firstRecord = (rows > 0) ? (Field)records.get(0) : new Field();
		Field lastRecord  = (rows > 0) ? (Field)records.get(rows-1) : new Field();
		
		pageDataMap.put("row0", firstRecord);
		pageDataMap.put("row", lastRecord);
		pageDataMap.put("page", attr);
		pageDataMap.put("view_select_list", myView.viewSelectList);
		setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);				
		// mobiledata=1 returns the table rows, the model, the menu URL and the last row as JSON
		// through Gson instead of the HTML page.
		int mobileData = Util.getRequestParam(request, "mobiledata", 0);
		if (mobileData == 1)  {
			List<Field> table_rows = (List<Field>)pageDataMap.get("table_rows");
			Map<String, Object> mymap = new HashMap<>();
			
			MobileModel mm = getMobileModel();			
			mymap.put("table_rows", table_rows);
			mymap.put("mobile_menuurl", "GARTANIA.mrcMenu");
			mymap.put("model", mm);
			mymap.put("row", pageDataMap.get("row"));
			Gson gson = new Gson();
			String json = gson.toJson(mymap);
			response.setContentType("text/json; charset=UTF-8");
			response.setStatus(HttpServletResponse.SC_OK);
			PrintWriter mobileWriter = response.getWriter();
			mobileWriter.print(json);
			return;
		}		
		setDebugData(dspsql, attr, request);		

		// A non-empty page name in the attributes replaces the default skeleton template;
		// makePage's message is fatal only when the writer received no output at all.
		PageMaker pageMaker = new PageMaker();		
		String userSkeleton = _skeleton;
		if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) userSkeleton = attr.getPageName();
		StringWriter writer = new StringWriter();
		String path = getServletContext().getRealPath("");
		String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, getClass(), writer, path, attr.getPreview());
		if (msg != null && writer.toString().length() == 0) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg); 
			return;
		}		
		
		String pageOutput = transformHtml(writer, attr, pageDataMap, request);
		Utils.sendPage(pageOutput, request, response, getServletContext(), attr.getDebug());
		cleanup(request, response);
		
		log.info("  -----> " + _library + "/" + _appName + " ends.");
		
	}
		
	/**
	 * Construct application attributes.
	 * 
	 * Sets application name, application number, library, description, the fields
	 * used in appc and object, and the default query.
	 */
	public void initApplicationAttributes() {
		// The library and application name also form the user-defined view key GARTANIA.I00001s
		// used in doGet and the prefix of the log lines.
		_appName = "I00001";
		_appNumber = 1;
		_library = "GARTANIA";
		_tplDescr = "Row Level Security";
		
		String []flds = new String[] {};
		// No fields are forced into user-spec field lists, and _query starts with the fixed
		// three-column mapper until doGet replaces it per request.
		_fieldsUsedInAppcAndObject = Arrays.asList(flds);
		_query = new DbQuery(new Mapper());
	}
	
	/**
	 * 
	 * Return the structure of all displayed fields as simple array.
	 * 
	 */
	public MobileModel getMobileModel() {
		// The arrays are parallel by index: USRPRF, CALCULA001 and CALCULA002 are all text and all
		// displayed, no keys are listed, and the only sort is USRPRF ascending, matching the key
		// set in appFields.
		MobileModel mm = new MobileModel();
		String[] fields = {
				"USRPRF","CALCULA001","CALCULA002"											};
		String[] fieldTypes = {
				"TEXT","TEXT","TEXT"														};
		String[] fieldDescs = {
				"User profile","Relation","Value"											};
		String[] displayFields = {
				"1","1","1"																	};	
		String[] keys = {
																																};
		String[] sort = {
				"USRPRF ASC"																};
		
		String appType = "I";

		mm.setModel("GARTANIA_I00001s");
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
	 * Apply user requests to app level object <code>AppField</code>.
	 * 
	 * Reads the request parameters, assigns the advanced search values to the
	 * page attributes and stores each field's request value in its
	 * <code>AppField</code>.
	 * 
	 * @param req
	 * @param res
	 * @param attr
	 * 
	 * @return application fields objects with user request applied
	 */
	List <AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		List <AppField> appfields = attr.appFields();		
		setFieldsAttr(req, attr, appfields);		
		
    	// Each field's advanced-search relation (rls_) and value (val_) parameter defaults to an
    	// empty string; setAdvSearchValues then applies them to the matching AppField by name.
    	attr.setRls_USRPRF( getRequestParam(req, "rls_USRPRF", ""));
    	attr.setVal_USRPRF( getRequestParam(req, "val_USRPRF", ""));
    	attr.setRls_CALCULA001( getRequestParam(req, "rls_CALCULA001", ""));
    	attr.setVal_CALCULA001( getRequestParam(req, "val_CALCULA001", ""));
    	attr.setRls_CALCULA002( getRequestParam(req, "rls_CALCULA002", ""));
    	attr.setVal_CALCULA002( getRequestParam(req, "val_CALCULA002", ""));
		attr.setAdvSearchValues(appfields);
    	
		// Each field's own parameter, named exactly as the field, becomes its value, or null when
		// the request does not carry it.
		for (AppField fld : appfields) {
             fld.value = getRequestParam(req, fld.name, null);
        }

		return appfields;
		
	}

	/**
	 * Do calculation among the retrieved records.
	 * 
	 * @param req
	 * @param rows       the fetched records from database
	 * @param appfields  application field objects
	 */
	void doCalculation(HttpServletRequest req, List rows, List <AppField> appfields) {
		CalcUtil calcUtil = new CalcUtil();
		String workFld = "";		
		String CALCULA001 = ""; //Relation
		String CALCULA002 = ""; //Value

		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			Field row = (Field) iter.next();

			CALCULA001 = (row.getCALCULA001_o());
			CALCULA002 = (row.getCALCULA002_o());
			
		}
		
	}	
	
	/**
	 * Handle system values in sql statement.
	 * 
	 *  
	 * @param req
	 * @param appfields
	 * @param sqlstmt
	 */
	void setSystemValues(HttpServletRequest req, List <AppField> appfields, SqlStatement sqlstmt) {
		CalcUtil calcUtil = new CalcUtil();
		String val = "";	
		// Writes the fields' calculation values into the statement object before it is run.
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}
	
	/**
	 * Format fetched records to match the display structure in web page.
	 * 
	 * @param rows
	 * @param appfields
	 * @param userFields 
	 */
	void formatResult(List rows, List <AppField> appfields, List <AppField> userFields) {
		// With a user field list the user-specific formatter handles the rows; otherwise each
		// display value is produced from its raw _o value by the number formatter using that
		// field's definition.
		if (userFields != null) {
			formatResultUser(rows, appfields, userFields);
			return;
		}
		
		FormatNumber fmt = new NumberFormat();
		for (Iterator iter = rows.iterator(); iter.hasNext();) {			
			Field row = (Field) iter.next();
			row.setUSRPRF(fmt.format(row.getUSRPRF_o(), "USRPRF", appfields));
			row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
			row.setCALCULA002(fmt.format(row.getCALCULA002_o(), "CALCULA002", appfields));
		}       
	}
	
	/**
	 * Output the first row with data for AJAX needs.
	 * 
	 * @param rows
     * @param appfields
	 * @return
	 */
	String firstRow(List <FieldRet> rows, List <AppField> appfields) {		
        FormatNumber fmt = new NumberFormat();
        String val = "";
        // Builds a JavaScript object literal from the first row only, for example var
        // matchRow={"USRPRF":'v1',"CALCULA001":'v2',"CALCULA002":'v3'}; with each value escaped so
        // it fits a single-quoted JavaScript string.
        String js = "var matchRow={";
        for(Iterator iter = rows.iterator(); iter.hasNext(); ) {
            Field row = (Field)iter.next();
                        
            val = fmt.format(row.getUSRPRF_o(), "USRPRF", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            js += "\"USRPRF\":" + "\'" + val + "\',";
            
            val = fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            js += "\"CALCULA001\":" + "\'" + val + "\',";
            
            val = fmt.format(row.getCALCULA002_o(), "CALCULA002", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            js += "\"CALCULA002\":" + "\'" + val + "\',";
            
            
            break;
        }

        // The trailing comma after the last property is removed before closing; with no rows
        // nothing is appended and the result is var matchRow={};.
        js = js.trim();
        if (js.endsWith(",")) js = js.substring(0, js.length()-1);	
        js += "};";
        return js;
	}
	
	/**
	 * Set return data needed for Ajax return or pop-up window return.
	 * 
	 * @param rows  result records retrieved
	 * @param attr  html attributes 
	 */
	void setReturnData(List <FieldRet> rows, PageAttr attr) {
		// Runs only when the request asked for return data; each row's return fields take that
		// row's formatted values via fieldValue2, and their array form is stored on the row. The
		// same ReturnDataField objects are reused for every row, so the array must be taken right
		// after that row's values are set.
		if (!attr.returnData.needReturnData()) return;

		List <ReturnDataField> returnFlds = attr.returnData.getReturnData();

		for(Iterator iter = rows.iterator(); iter.hasNext(); ) {
			Field row = (Field)iter.next();
			
			int n = returnFlds.size();
			for(int i = 0; i < n; i++) {
				ReturnDataField rdf = returnFlds.get(i);
				rdf.setValue(fieldValue2(rdf.getSafieldName(), row));
			}
			
			row.setRtndata(attr.returnData.arrayData());
		}	
	}
	
	/**
	 * Retrieve the result field of the record whose field name is passed.
	 * 
	 * @param name       field name which needs value
	 * @param rowr       fetched record
	 * @return
	 */
	protected String fieldValue2(String name, FieldRet rowr) {
		Field row = (Field)rowr;

		// Returns the formatted display value, not the raw _o one; an unknown name is logged and
		// yields an empty string.
		if (name.equals("USRPRF")) {
			return row.getUSRPRF();
		}
		
		if (name.equals("CALCULA001")) {
			return row.getCALCULA001();
		}
		
		if (name.equals("CALCULA002")) {
			return row.getCALCULA002();
		}
		
		log.info("no such fld: " + name + " in retrieval. return blank.");
		
		return "";
	}

	/**
	 * Return the list of result records based on the numeric or alphanumeric
	 * selection list.
	 * 
	 * @param rows  result records  
	 * @return      found records in result records to be returned
	 */
	List<String[]> dropdownColumn(List <FieldRet> rows, List <AppField> appfields) {
		// Every row adds exactly one {value, description} pair; a null side copies the other, so
		// listValue USRPRF with no listDesc gives {v, v}, and with neither configured the pair is
		// USRPRF and CALCULA001.
		List<String[]> cols = new ArrayList <String[]>();
		for(Iterator iter = rows.iterator(); iter.hasNext(); ) {
			String[] arr = new String[2];
			Field row = (Field)iter.next();
			
			if (_appConfig.listValue != null) arr[0] = Utils.fldValue(fieldValue2(_appConfig.listValue, row));
			if (_appConfig.listDesc != null)  arr[1] = Utils.fldValue(fieldValue2(_appConfig.listDesc, row));
			
			if (arr[0] == null || arr[1] == null) {
				if (arr[0] == null && arr[1] != null) {
					arr[0] = arr[1];
					cols.add(arr);
				}
				else {
					if (arr[0] != null && arr[1] == null) {
						arr[1] = arr[0];
						cols.add(arr);
					}
					else {
						if (arr[0] == null && arr[1] == null) {
							// no list value or description configured: use the first two fields
							arr[0] = row.getUSRPRF();
							arr[1] = row.getCALCULA001();
							cols.add(arr);
						}
						else cols.add(arr);
					}
				}
			}
			else {			
				cols.add(arr);
			}
		}
		return cols;
	}	
	
	/**
	 * Page attributes of the application.
	 * 
	 * Holds the advanced search values of the fields, the static field structure
	 * and the file and join information.
	 */
	public static class Page extends PageAttr {
		
		private static final long serialVersionUID = 1L;

		/**
		 * Each rls_/val_ pair holds one field's posted advanced-search relation and value, empty
		 * when absent.
		 */
		private String rls_USRPRF="";     private String val_USRPRF="";
		private String rls_CALCULA001=""; private String val_CALCULA001="";
		private String rls_CALCULA002=""; private String val_CALCULA002="";
		
		/**
		 * Sets up the file structure at construction so the SQL file list is present before any
		 * statement is built.
		 */
		public Page() {
			setFiles();
		}

		/**
		 * add search values into list of fields. 
		 * @param fields AppField list
		 */
		public void setAdvSearchValues(List fields) {
			setSearchValue(fields, "USRPRF", rls_USRPRF,val_USRPRF);
			setSearchValue(fields, "CALCULA001", rls_CALCULA001,val_CALCULA001);
			setSearchValue(fields, "CALCULA002", rls_CALCULA002,val_CALCULA002);
		}

		public String getRls_USRPRF() {
			return rls_USRPRF;
		}
		
		public void setRls_USRPRF(String rls) {
			rls_USRPRF = rls;
		}
		
		public String getVal_USRPRF() {
		    return val_USRPRF;
		}
		
		public void setVal_USRPRF(String val) {
		    val_USRPRF = val;
		}
		
		public String getRls_CALCULA001() {
			return rls_CALCULA001;
		}
		
		public void setRls_CALCULA001(String rls) {
			rls_CALCULA001 = rls;
		}
		
		public String getVal_CALCULA001() {
		    return val_CALCULA001;
		}
		
		public void setVal_CALCULA001(String val) {
		    val_CALCULA001 = val;
		}
		
		public String getRls_CALCULA002() {
			return rls_CALCULA002;
		}
		
		public void setRls_CALCULA002(String rls) {
			rls_CALCULA002 = rls;
		}
		
		public String getVal_CALCULA002() {
		    return val_CALCULA002;
		}
		
		public void setVal_CALCULA002(String val) {
		    val_CALCULA002 = val;
		}
		
		/**
		 * The static structure of fields in a file. 
		 * 		
		 * @return
		 */
		public List <AppField> appFields() {
			// USRPRF is the key field, sorted ascending; CALCULA001 and CALCULA002 are SQL
			// calculations whose expressions are the literal 'EQ' and the T01 USRPRF column, the
			// latter wrapped in trim() by doGet on Oracle.
			AppField fld = null;
			List <AppField> fields = new ArrayList<AppField>();
			fld = new AppField("USRPRF", 10, "  ", "B", " ", " ", 1, "", "User profile", ""); //has keys
			fld.setKey(1, "ASC", null, null);
			fields.add(fld);
			
			fld = new AppField("CALCULA001", 2, "  ", "Y", " ", " ", 0, "", "Relation", "");
			fld.setCalc(true,"sql calc", "sql", "N");
			fld.setCalc("", "'EQ'");
			fields.add(fld);
			
			fld = new AppField("CALCULA002", 50, "  ", "Y", " ", " ", 0, "", "Value", "");
			fld.setCalc(true,"sql calc", "sql", "N");
			fld.setCalc("", "T01.[USRPRF]");
			fields.add(fld);
			
			addLogicals(fields);	
			return fields;
		}
		
		/**
		 * Setup file structure and join information for application. 
		 */
		void setFiles() {
			// Only file index 0 is used, aliased T01 as the Value calculation expects; no join
			// files, joins, where clauses or logicals are set, so sqlFiles ends with just this one
			// entry.
			String sqlFile = "MRCAPPLLIB.MRCPRFIL T01"; 
			boolean hasJoinFile = false; 
			String []sqlJoinFile = null;
			String []sqlJoins = null; String sqlJoinType = null;  
			String [] logicals = new String[] {};
			String [] logicalFields = new String[] {};  		
			
			String [][] sqlWhere = null;
			
			sqlFiles = new ArrayList<String>();
			sqlFiles.add(0, sqlFile);														//file index is zero
			if (sqlJoinFile != null) for(int i = 0; i < sqlJoinFile.length; i++) sqlFiles.add(i+1, sqlJoinFile[i]); 
			
			this.sqlJoinType = sqlJoinType;
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;	
			this.logicals = logicals;
			this.logicalFields = logicalFields;						
		}			
	}
	
	/**
	 * Application field structure.
	 * 
	 * The following structure reflects the static structure of fields in a file.  
	 */
	public static class Field extends FieldRet {
		
		private static final long serialVersionUID = 1L;
		
		/**
		 * Each field has a display value and a raw _o value; Mapper fills the raw ones from the
		 * query and formatResult derives the display ones, so templates and fieldValue2 see
		 * formatted text while getFieldValue returns raw values.
		 */
		private String USRPRF="";	                private String USRPRF_o="";
		private String CALCULA001="";	            private String CALCULA001_o="";
		private String CALCULA002="";	            private String CALCULA002_o="";
		/**
		 * Holds the return-data array text for this row, an empty array until setReturnData fills
		 * it.
		 */
		private String rtndata = "[]"; 		
		public String getUSRPRF() {			return USRPRF;		}				
		public void setUSRPRF(String value) {	USRPRF = value;		}
		
		public String getUSRPRF_o() {					return USRPRF_o;	}		
		public void setUSRPRF_o(String value) {			USRPRF_o = value;	}		
		public String getCALCULA001() {			return CALCULA001;		}				
		public void setCALCULA001(String value) {	CALCULA001 = value;		}
		
		public String getCALCULA001_o() {					return CALCULA001_o;	}		
		public void setCALCULA001_o(String value) {			CALCULA001_o = value;	}		
		public String getCALCULA002() {			return CALCULA002;		}				
		public void setCALCULA002(String value) {	CALCULA002 = value;		}
		
		public String getCALCULA002_o() {					return CALCULA002_o;	}		
		public void setCALCULA002_o(String value) {			CALCULA002_o = value;	}		
		public String getRtndata() {
			return this.rtndata;
		}
		public void setRtndata(String rtndata) {
			this.rtndata = rtndata;		
		}
		
		/**
		 * Return field contents as hash map. It excludes raw field contents.
		 * 
		 * @return the map whose keys and values are field names and values of the row
		 */
		@Override
		public HashMap<String, String> getRowAsMap() {
			// Only display values go into the map; raw _o values are left out.
			HashMap<String, String> map = new HashMap<String, String>();
			
			map.put("USRPRF", USRPRF);
			map.put("CALCULA001", CALCULA001);
			map.put("CALCULA002", CALCULA002);
			
			return map;
		}
		
		/**
		 * Retrieve the <em>original</em> value for a field in the row.
		 * 
		 * @param name	the name of the field whose value needs to be retrieved
         * @return      the original value of that field 		
		 */
		@Override
		public String getFieldValue(String name) {
			// Names other than the three fields return null.
			if (name.equals("USRPRF")) return USRPRF_o;
			if (name.equals("CALCULA001")) return CALCULA001_o;
			if (name.equals("CALCULA002")) return CALCULA002_o;
			
			return null;
		}
		
		/**
		 * Retrieve the <em>original</em> value for a field in the row, which is a Date type.
		 * 
		 * @param name	the name of the field whose value needs to be retrieved
         * @return      the original value of that field 		
		 */
		public Date getDateFieldValue(String name) {
			return null;
		}
		
		/**
		 * Retrieve the <em>original</em> value for a field in the row, which is a number type.
		 * 
		 * @param name	the name of the field whose value needs to be retrieved
         * @return      the original value of that field 		
		 */
		@Override
		public BigDecimal getNumFieldValue(String name) {
			return new BigDecimal(0);
		}
		
		/**
		 * Assign new value to a field. 
		 * @param name        Field name which to be assigned value to
		 * @param value       Value to be assigned into the field.
		 */
		public void setValue(String name, String value) {			
			// Names other than the three fields are ignored.
			if (name.equals("USRPRF")) setUSRPRF(value);
			if (name.equals("CALCULA001")) setCALCULA001(value);
			if (name.equals("CALCULA002")) setCALCULA002(value);
		}

		/**
		 * Assign new original value to a field. 
		 * @param name        Field name which to be assigned value to
		 * @param value       Value to be assigned into the field. 
		 */
		public void setValue_o(String name, String value) {
			if (name.equals("USRPRF")) setUSRPRF_o(value);
			if (name.equals("CALCULA001")) setCALCULA001_o(value);
			if (name.equals("CALCULA002")) setCALCULA002_o(value);
		}
		public void setValue_o(String name, Date value) { }
		public void setValue_o(String name, Time value) { }
		public void setValue_o(String name, Timestamp value) { }
		public void setValue_o(String name, BigDecimal value) { }		
		
	}					
	
	/**
	 * mapper to retrieval result to Field object.
	 *
	 */
	static class Mapper extends ResultMapper {

		/**
		 * A null list means the fixed layout of result columns 1 to 3.
		 */
		private List <AppField> userFields;

		public Mapper(List <AppField> userFields) {
			this.userFields = userFields;
		}

		public Mapper() {
		}

		/**
		 * Map row result to class Field for use in Page.
		 */
		@Override
		public Object mapRow(ResultSet rs, int index)	throws SQLException {

			Field row = new Field();
			
			// Column positions follow the user field order, but calculations that are not simple
			// calcs do not take a position and are not read; for example fields A, a non-simple
			// calculation, then B read columns 1 and 2.
			if (userFields != null) {
				int seq = 0;
				for (AppField uf : userFields) {
					if (uf.isCalc && !uf.isSimpleCalc) continue;
					seq++;
					// Dates, times and alpha fields are read with their matching JDBC getter; any
					// other field is read as a double and passed through Util.checkNull into a
					// BigDecimal.
					if (uf.isTrueDate()) {
						row.setValue_o(uf.realName(), rs.getDate(seq));
						continue;
					}
					if (uf.isTrueTime()) {
						row.setValue_o(uf.realName(), rs.getTime(seq));
						continue;
					}
					if (uf.isAlpha()) {
						row.setValue_o(uf.realName(), rs.getString(seq));
						continue;
					}
					BigDecimal bg = Util.checkNull(rs.getDouble(seq));
					row.setValue_o(uf.realName(), bg);
				}
				return row;
			}
			
			// Reads columns 1 to 3 as USRPRF, Relation and Value, so the statement's select list
			// must keep that order.
			row.setUSRPRF_o(rs.getString(1));
			row.setCALCULA001_o(rs.getString(2));
			row.setCALCULA002_o(rs.getString(3));

			return row;
		}
	}		
}

/*
 * Serves JSON-driven data retrieval. doGetRet takes the parsed JsonRequest from the "jreq" request
 * attribute and checks the "type" attribute. It applies the selected fields and filters to the app
 * fields, then builds or restores a SQL statement kept in the HTTP session. It runs the query and
 * passes the rows through subclass hooks. The response is JSON, an Excel workbook or an ajax
 * dropdown reply. Subclasses supply the mapper, page attributes, field setup, system values,
 * calculations, formatting and advanced security through the abstract methods. Between calls, the
 * session holds the statement under _sessionKeyForStmt and the last sort under a key specific to
 * each app.
 */
package com.jaldelor.analytic;

import com.jaldelor.analytic.req.Dimensions;
import com.jaldelor.analytic.req.Field;
import com.jaldelor.analytic.req.JsonRequest;
import com.jaldelor.analytic.req.Sort;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.Constants;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.Util;
import com.jaldelor.model.AppField;
import com.jaldelor.model.AppKey;
import com.jaldelor.model.ConfigCache;
import com.jaldelor.model.PageAttr;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.report.FieldRowAbs;
import com.jaldelor.report.output.XlsxFormatDx;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.userspec.UserSpecUtil;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.UserDefinedView;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class AnalyticRetrieval extends RetrievalServlet {
	private static final long serialVersionUID = 1L;
	private static final Logger log = LogManager.getLogger(AnalyticRetrieval.class);
	
	/**
	 * Prefix for the session key of the last sort; _appName is appended later, so each app keeps
	 * its own sort in the same session.
	 */
	private static String SESSION_KEY_SORT = "session-key-sort";
	
	
    public void doGetRet (HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException  {
    	
    	log.info("=====> " + _library + "/" + _appName + " starts...");
    	
		// With init=2 the cached config and page maker are cleared and the config is reloaded,
		// then the method returns without writing a response body.
		if (Util.getRequestParam(request, "init", 0) == 2) {
			ConfigCache.setCacheConfigRet(_sessionKeyForMntPage, null);
			PageMaker.reset();
			loadAppConfig(null,null);
			String msg = _appName + ": Reloaded app config by init=2";
			return;
		}
    	String [] selected = {};
    	// The parsed request must already be stored as the "jreq" attribute; it is read before the
    	// type check so that error responses can be built from it.
    	JsonRequest jreq = (JsonRequest)request.getAttribute("jreq");
    	String secAction = ReqUtil.secAction(jreq);
    	DxReportCompare.removeCompares(jreq);
    	
    	// attr0 from the subclass is kept for applyRequestsToAppfields, while attr, built from it,
    	// is the object the rest of the method changes.
    	PageAttrRpt attr0 = getPageAttr(selected);
		PageAttr attr = new PageAttr(attr0);
	
		String type = (String)request.getAttribute("type");
		// Any type other than exactly "ret" gets a JSON error row instead of data; a null or blank
		// type gets the longer licensing message.
		if (!Objects.equals("ret", type)) {
			String errorMsg = "License issue: " + type;
			if (type==null || type.trim().equals(""))
				errorMsg = "A licensing error has occurred. Either the license is not in place or the data model you have selected is not properly licensed";
			String meta = ResUtil.makeProperty("error", errorMsg, "\"");
			List <Map<String,Object>> data = new ArrayList<Map<String,Object>>();
			Map<String,Object> mp = new HashMap<String,Object>();
			mp.put("error", errorMsg);
			data.add(mp);
	        jreq.setData(data);
	        jreq.setDimensions(new Dimensions());
			String resp = ResUtil.dataJsonRetrieval(jreq, new ArrayList<FieldRowAbs>(), meta);
			ResUtil.sendJson(response, resp);
			return;
		}
    	
		List <Field> selectedFields = ReqUtil.selectedFields(jreq);
		// An empty field selection is rejected unless the action is model selection, which needs
		// no fields.
		if (selectedFields.size() == 0 && !Objects.equals(ReqUtil.SELECT_MODEL, secAction)) {
			String meta = ResUtil.makeProperty("error", "No field selected", "\"");
			String resp = ResUtil.dataJsonRetrieval(jreq, new ArrayList<FieldRowAbs>(), meta);
			ResUtil.sendJson(response, resp);
			return;
		}
		
	   	List<AppField> appfields = applyRequestsToAppfields(request, response, attr0);
	 
	   	attr.appfields = appfields;
	   	
	   	/*
		 * add filter parameters from json request to sql statement
		 */
		String [][] sqlwhw = ReqUtil.addFilterSelection(jreq, appfields, attr.sqlWhere);
		attr.sqlWhere = sqlwhw;

		// Model selection returns the field and filter model after filters are applied to the app
		// fields, before any session or query work.
		if (secAction.equals(ReqUtil.SELECT_MODEL) ) {
			int enableExcel = _appConfig.commConfig.getEnableExcel();
			jreq.getProperties().setEnableExcel(enableExcel);
			String jres = ResUtil.selectModel(appfields, jreq, _appConfig.filterOpts);
			sendStringToHttpRequester(response, jres);
			return;
		}
		
	   	// A non-null message from getRequests means the request was already handled, so processing
	   	// stops.
	   	String msg0 = getRequests (request, response, attr);
	   	if( msg0 != null )
    	{
    		return;
    	}
	   
	    HttpSession session = request.getSession();
	   	ServletContext context = getServletContext();
		UserDefinedView myView = new UserDefinedView(request, response, context, 
				_library + "." +_appName + "s", getVisitor(request).getLoginUser());
		// A nonzero result means the user-defined view took over the response (for example a
		// redirect), so nothing more may be written.
		int redirected = myView.runUserDefinedView(session);
		if (redirected != 0) return;
	    
	    redirected = UserSpecUtil.getUserSpecData(attr, context, request, _library, _appName, 
	    		appfields, _appConfig.enableUdViews, getUser(request), response);
	    if (redirected !=0) return;
	    
	    List<String> userFlds = null;
	    // templateDate returns null in this class, so user field lists and the mapper limited to
	    // user fields apply only when a subclass overrides it.
	    if (templateDate() != null) {
	    	userFlds = UserSpecUtil.userFields(jreq);
	    	userFlds = UserSpecUtil.addAppFields(userFlds, _fieldsUsedInAppcAndObject);
	    }
	    List<AppField> userFields = null;
	    // _query is rebuilt on every request; when user fields exist it is replaced by a mapper
	    // built from those fields only.
	    _query = new DbQuery(getMapper());
	    if (userFlds != null) {
	    	userFields = AppField.userFields(userFlds, appfields);
	    	_query = new DbQuery(getMapper(userFields));
	    }
	  
    	// A request counts as first-time when the session is new or holds no stored statement yet.
    	if (session.isNew()) attr.isFirstTime = true;
    	if (session.getAttribute(_sessionKeyForStmt) == null)  attr.isFirstTime = true;
    			
		if (attr.init == 1) {
			PageMaker.reset();
			loadAppConfig(null,null);
		}
		checkReload(attr, request);
		// A config error left after the reload check ends the request with HTTP 500.
		if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
			return;
		}
		// Non-dropdown string requests go to doStringRequest; an ajax dropdown request gets no
		// reply at all when ajaxitems is 0.
		if (Constants.stringRequest(attr.requestType) ) {
			if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0 ) return;
			if (!Constants.dropdownRequest(attr.requestType) && attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN) {
				doStringRequest (request, response, attr, appfields);
				return;
			}
		}
		
		boolean authorized = true;
		boolean hasError = false;
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy =  null;
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
			
		ReqUtil.resequenceRetrieval(jreq, appfields);
		attr.setMax_rows(ReqUtil.maxRows(jreq));
		attr.setPageNum(ReqUtil.pageNum(jreq));
		int totRows = ReqUtil.totalRows(jreq);
		attr.setTotal_rows(totRows);
		    
		// A client page above 1 is stored one lower with userAction set to 1, e.g. page 3 becomes
		// 2; pages 0 and 1 are left unchanged.
		if (attr.getPageNum() > 1) {
			attr.userAction = 1;
			attr.setPageNum(attr.getPageNum()-1);
		}
		
		// On first use, sqlstmtCopy is the same object as sqlstmt, so the URL changes below also
		// alter the statement stored in the session; the default sort comes from the first key
		// field.
		if( attr.isFirstTime )
		{
			sqlstmt = getInitSql (attr);
			sqlstmtCopy =  sqlstmt;
			if (attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN) {
				sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
			}
			session.setAttribute(_sessionKeyForStmt, sqlstmt);
			AppField firstKey = AppField.firstKey(appfields);
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());
		}
		else
		{
			// Later requests clone the stored statement so that changes made from posted values
			// stay out of the session unless they are stored back explicitly.
			sqlstmt = (SqlStatement)session.getAttribute(_sessionKeyForStmt);
			if (attr.getUse_udview().equals("1")) {
				sqlstmt = getInitSql(attr);
			}
			sqlstmtCopy = (SqlStatement)sqlstmt.clone();
			String ajaxFld = null;
			sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
			// When the post adds no input, no link is set, there is no external SQL, and either
			// the statement is not stored for ordering or action 99 is absent, a fresh initial
			// statement is used; it is stored unless the request is an ajax dropdown.
			if (!sqlstmtCopy.hasInput && 
				attr.getSlnk() == 0  && 
				sqlstmtCopy.extSql == null && 
				(!sqlstmtCopy.storedForOrderby || getAction(request,99) == 0)) {
				sqlstmtCopy = getInitSql (attr);  
				if (getAction(request,99) == 0) {
				}
				if (attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN) session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
			} 
			// When validation fails, the message comes from the field that holds the error.
			hasError = _formEditor.check(appfields);
			if( hasError )
			{
				AppField fld = AppField.errorField(appfields);
				attr.setMessage( msgContent(fld.editError, fld.desc));
				setImageButtons (attr, 1,1,1,1);
			}
		}
		
		AppField sortField0 = AppField.firstKey(appfields);
		
		// A sort in the request wins over the one saved in the session, and the chosen sort is
		// saved again. "ASC" maps to "1" and any other order to "0", and the sort field gets a new
		// key with that direction.
		Sort sort = ReqUtil.sortColumn(jreq, appfields);
		String sessionKeySort = SESSION_KEY_SORT+_appName;
		if (sort == null) sort = (Sort)session.getAttribute(sessionKeySort);
		if (sort != null) {
			session.setAttribute(sessionKeySort, sort);
			attr.setReorder("Y");
			String cur_sort_col = sort.getField();
			String jsortType = sort.getOrder();
			String sortType = jsortType.equals("ASC")?"1":"0";
			attr.setSort_type(sortType);
			attr.setCur_sort_col(cur_sort_col);
			attr.setSort_column(cur_sort_col);
			sortField0 = AppField.appFieldFromList(sort.getField(), appfields);
			AppKey ke = new AppKey();
			ke.setName(sortField0.name);
			ke.setAscDesc(jsortType);
			sortField0.key = ke;
		}
		
		// When reordering, ORDER BY is rewritten on the copy and stored; the builder returns the
		// sort type that ends up in effect.
		if( attr.reorder != null && attr.reorder.equals("Y") )
		{
			String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, 
					attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
			attr.setSort_column( attr.getCur_sort_col() );
			attr.setSort_type(lastSortType);
			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		}
	
		setSystemValues (request, appfields, sqlstmtCopy);
		
		setSelectedForAdvSearch(appfields, attr);
		setGreyNames(appfields, attr);
		List <FieldRowAbs> records = new ArrayList<FieldRowAbs>();	
	
		
		if( !hasError && authorized )
		{
			// The advanced security check receives the stored statement, not the per-request copy.
			checkAdvSec (request, response, attr, appfields, sqlstmt);
		}
		
		// excel=1 raises the row cap to 9999999 so that the workbook gets every matching row.
		int excel = Util.getRequestParam(request, "excel", 0);
		if (excel == 1) {
			attr.setMax_rows(9999999);
		}
		
		if( !hasError && authorized && attr.requestType != Constants.REQ_IS_AJAX_DROPDOWN)
		{
			CheckSecureBy(request, sqlstmtCopy, attr);
			
			QueryObj queryobj = new QueryObj();
			// With data suppressed, no query runs, records stays empty, and the message becomes
			// "please-make-selection" instead of "record-does-not-exist".
			boolean suppressData = Utils.suppressData(request,_appConfig.suppressDataOnStartup);
			
			if (!suppressData) {
				_appConfig.remove_counter = 1;
				runQuery(queryobj, sqlstmtCopy, attr);
				records = queryobj.getListResult();
			} else {
				setImageButtons (attr, 1, 1, 1, 1);
			}
			
			String runError = queryobj.getError();
			
			// A query error message takes precedence over the empty-result message.
			if( runError != null && runError.trim().length() > 0 )
	        {   
                attr.setMessage( msgContent(queryobj.getError(), null));
	        }
			else if (records.size() == 0 )
			{
				if (!suppressData)attr.setMessage(msgContent("record-does-not-exist", null)); 
				else attr.setMessage(msgContent("please-make-selection", null)); 
			}
		}
		
        // The hooks run in this order even when no query ran, in which case they receive an empty
        // list.
        objectReadRecord(records, request, appfields);
        
        doCalculation(request, records, appfields);
        
        objectCalcObj(records, request, appfields);
        
        formatResult (records, appfields,userFields);
		
        // Dropdown replies are sent after formatting, so they see the calculated and formatted
        // rows.
        if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN ) {
        	doAjaxRequest(request, response, attr, appfields);  
        	return;
        }
		
		if (excel == 1) {
			XlsxFormatDx xlsxFmt = new XlsxFormatDx(attr, appfields, jreq, _appName);
			xlsxFmt.setContext(getServletContext());
			xlsxFmt.setRequest(request);
			xlsxFmt.makeWorkbookDx(records);
			xlsxFmt.sendAsWorkbook(response);
			return;
		}
		
		List <Field> fields = jreq.getFields();
		
		// JSON is written only when the request lists fields. The meta part carries the message,
		// the total row count and, when debug is 1, the debug text built from the executed SQL.
		if (fields != null && fields.size() != 0) {
			ResUtil.setSortRetrieval(sortField0, jreq);
			int totRecords = attr.getTotal_rows();
			String meta = ResUtil.makeProperty("error",attr.getMessage(),"\"");
			meta = meta + "," +ResUtil.makeProperty("totalRecords", "" + totRecords, "");
			if (attr.getDebug() == 1) {
				setDebugData(sqlstmtCopy.sqlstmt,attr,request);
				String debugInfo = attr.getDebugInfo();
				meta = meta + "," +ResUtil.makeProperty("debugInfo", debugInfo, "\"");
			}
			int enableExcel = attr.getConfig().getEnableExcel();
			jreq.getProperties().setEnableExcel(enableExcel);
			String resp = ResUtil.dataJsonRetrieval(jreq, records, meta);
			ResUtil.sendJson(response, resp);
			log.info("  -----> " + _library + "/" + _appName + " ends.");
			return;
		}
		
	}
	 
	/**
	 * Subclass hooks that supply the mapping, field setup, calculation, formatting and security
	 * steps used by doGetRet.
	 */
	protected abstract ResultMapper getMapper();
	protected abstract ResultMapper getMapper(List <AppField> userFields);
	protected abstract PageAttrRpt getPageAttr(String [] selected);
	protected abstract void setSystemValues(HttpServletRequest request, List <AppField> appfields, SqlStatement sqlstmt);
	protected abstract void doCalculation(HttpServletRequest request, List rows, List <AppField> appfields);
	protected abstract void formatResult(List rows, List <AppField> appfields,List <AppField> userFields);
	protected abstract List <AppField> applyRequestsToAppfields(HttpServletRequest request, HttpServletResponse response,
			PageAttrRpt attr);
	protected abstract void checkAdvSec (HttpServletRequest request, HttpServletResponse response, PageAttr attr,
			List appfields,SqlStatement sqlstmt);
	
	@Override
	protected void initApplicationAttributes(){}
	
	/**
	 * Optional row hooks that do nothing unless overridden; they run before and after
	 * doCalculation.
	 */
	protected void objectReadRecord(List rows, HttpServletRequest request, List <AppField> appfields){}
	
	protected void objectCalcObj(List rows, HttpServletRequest request, List <AppField> appfields){}
	
    @Override
    public void setServletContext(ServletContext context) {
    	super.setServletContext(context);
    }
    
	/**
	 * Returning non-null turns on user-specific field lists and the mapper built from them in
	 * doGetRet.
	 */
	protected String templateDate() {return null;}
	
    @Override
    public void init() {
    	log.debug("initialize... ");
    	ServletContext context = getServletContext();
    	CheckEmbedded.setup(context);
    	super.initialization();
    }
    
}

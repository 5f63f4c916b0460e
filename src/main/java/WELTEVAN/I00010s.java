/*
 * Serves a search-and-list page over one table, restricted by a fixed condition on T01.ACTIVE, and
 * returns three text columns per row. doGet reads request parameters into a Page and its field
 * list, then takes one of two paths: it builds a fresh SqlStatement, or it clones the one kept in
 * the session under _sessionKeyForStmt. It then runs the query and formats the rows before
 * answering in one of four ways: an ajax reply, a dropdown string, a first-row script or a
 * rendered page. Mapper turns result rows into Field objects holding raw values, and formatResult
 * fills the display values from them. setReturnData, fieldValue and dropdownColumn read only the
 * display values, so formatting must come first.
 */
package WELTEVAN;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.ReturnDataField;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.UserDefinedView;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Configuration and helpers such as _appConfig, _query, runQuery and getRequestParam come from
 * RetrievalServlet. The nested Field, Page and Mapper types carry row data, page state and the row
 * mapping for this servlet.
 */
@SuppressWarnings("serial")
public class I00010s extends RetrievalServlet {
	
	// a retrieval servlet for file 'MRCDOC3 T01':
	//    * application field(s) defines fields on input screen.
	//    * server has its own field object, defined in Field class.
	//    * input conditions on application field(s) get transformed
	//      into sql-where that gets executed by runQuery() method in RetrievalServlet.
	//    * method setReturnData() reformat the result into a list of rows.
	//      each row is an array of values based on the 'returnData' data 
	//      defined by user.
	
	

	private Logger log = LogManager.getLogger(I00010s.class); 

	/**
	 * The steps run in a fixed order, and several of them end the request early: a request error,
	 * a view redirect, a configuration error, a non-dropdown string request and an ajax request.
	 * Only the last path renders a page.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		
		log.info("=====> " + _library+ "/" + _appName + " starts...");
		
		// The Page constructor calls setFiles, so the table and fixed where clause exist before
		// appFields is read below.
		Page attr   = new Page();  // page attributes
		List appfields = applyRequestsToAppfields(request, response, attr);
		
		// ------------------------------------------------------------------------------
		String requestError = getRequests      (request, response, attr);
		// A non-null result ends the request here without writing anything further.
		if (requestError != null) return;  
		// ------------------------------------------------------------------------------
		
		HttpSession session = request.getSession();
		ServletContext context  = this.getServletContext();
		
		// user-defined-view must be done beforehand --------------------------------------------------------
		UserDefinedView myView   = new UserDefinedView(
							request, response, context, _library + "." + _appName + "s", getVisitor(request).getLoginUser());
		// A non-zero result means the view handling redirected the request, so nothing more may be
		// written to the response.
		int redirected = myView.runUserDefinedView(session); 
		if (redirected != 0) return;
		
		if (session.isNew()) {
			attr.isFirstTime = true;
		}
		
		// A new session or a missing stored statement both force the first-time path, so the else
		// branch below can always read and clone a non-null statement.
		if (session.getAttribute(_sessionKeyForStmt)==null) {
			// no stored statement in the session: treat as first time.
			attr.isFirstTime = true;
		} 
		
		// ------------------------------------------------------------------------------
		if (attr.init==1) {
			// init=1 clears PageMaker's state and reloads the application configuration before
			// checkReload runs.
			PageMaker.reset();	
			loadAppConfig(null, null);
		}
		
		checkReload(attr, request); 

		// ------------------------------------------------------------------------------
		if (_appConfig.errorMsg != null) {
			// A configuration error stops every request type with a 500 that carries the
			// configured message.
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, 
					"Application failed for reason: " +_appConfig.errorMsg);			
			return;
		}
		// ------------------------------------------------------------------------------

		// if requested from other application, or for maintenance from within
		if (Constants.stringRequest(attr.requestType)){
			// if requested for ajax value display but item-ajax attribute not set, return.
			if (attr.requestType==1) {
				// An ajax value request is answered with an empty response when item ajax is not
				// enabled in the configuration.
				if (_appConfig.ajaxitems == 0) {
					return;
				}
			}
			// Dropdown and ajax requests fall through to the normal query. Every other string
			// request is fully handled by doStringRequest.
			if (Constants.dropdownRequest(attr.requestType) ||
				attr.requestType==1 )
			{ }
			else {
				doStringRequest(request, response, attr, appfields);
				return;
			}
		}

		/* is import action incoming overlaying normal function? */
		String isImport = getRequestParam(request,"isimport", null);
		// An import action clears the user action and forces the first-time path, so the stored
		// statement is rebuilt from scratch.
		if ( isImport != null && isImport.equals("y")) {     
			 attr.userAction = 0;
			 attr.isFirstTime = true;
		}
		boolean authorized = true;
		
		// authorization check with security program which is designated
		String appSec = appSec(request, _library, _appName);
		// When the security check returns anything but "OK", its text becomes the page message and
		// the query further down is skipped. The page itself is still rendered.
		if (! appSec.equals("OK")) {
			authorized = false;	
			attr.setMessage(appSec);
			setImageButtons(attr, 1, 1, 1, 1);

		}
		
		// ---------------------------------------------------------
		boolean hasError = false;
		SqlStatement sqlstmt      = null;
		SqlStatement sqlstmtCopy  = null;
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		
		// ------------------------------------------------------
		// generate where clause based on the first 2 files:
		//     * given URL request that led to this application
		
		if (attr.isFirstTime) {
			// On the first-time path sqlstmtCopy is the same object as sqlstmt, not a clone, so
			// the URL conditions added by changeForUrl are also what gets stored in the session.
			sqlstmt = getInitSql(attr); 
			sqlstmtCopy = sqlstmt;	

			if (attr.requestType != 1) {
				sqlbuilder.changeForUrl(appfields, 
							sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk()); 
			}
		
			session.setAttribute(_sessionKeyForStmt, sqlstmt);
			
			// The first key field gives the default sort. For this page that is SUBTYPDESC,
			// ascending, as set in appFields.
			AppField firstKey = AppField.firstKey(appfields) ;
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());
        	
		} else {  
			// grab sql statement from last time (from session).
			sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
			// Working on a clone keeps the stored statement unchanged by this request's input
			// unless the clone is explicitly stored again.
			sqlstmtCopy = (SqlStatement) sqlstmt.clone();
			
			// ------------------------------------------------------------------
			//  now transform a new stmt into the one we need:
			//     * got input values from new interaction.
			//     * sqlwhere and orderby clause.
			
			
			// modify where for each app-field/s (from previous operation) 
			String ajaxFld = null;
			sqlbuilder.changeForPost(appfields, sqlstmtCopy, 
							ajaxFld, _appConfig.caseSensitive); 			

			// check for any input from fields:
			
			if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0 && 
				sqlstmtCopy.extSql == null &&
				(!sqlstmtCopy.storedForOrderby || getAction(request,99)==0) 
				) {  
				// no entry from fields & query done without condition on startup
				sqlstmtCopy = getInitSql(attr); 
				if (getAction(request,99)==0) { 
					
				}
				// This is reached when there is no field input, no slnk, no extSql, and either no
				// stored order-by or no action 99. The initial SQL then replaces the stored
				// statement, so conditions from earlier requests are dropped.
				session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
			}
			
			// Field edits are checked after the statement is built. The first field in error
			// supplies the message, and hasError later keeps the query from running.
			hasError = _formEditor.check(appfields);
			
			if (hasError) {
				AppField fld = AppField.errorField(appfields);
				attr.setMessage(msgContent(fld.editError, fld.desc));
				setImageButtons(attr, 1, 1, 1, 1);
			}
		}
		
		// reorder for alteration on ordering------------------------------------------------------------------------------------------------------
		if (attr.reorder != null && attr.reorder.equals("Y") ) {
			// The new sort type comes from the request, and changeOrderby returns the type
			// actually applied. The reordered statement is stored so later requests keep this
			// order.
			attr.setSort_type(getRequestParam(request, "sort_typ", ""));
			String lastSortType = sqlbuilder.changeOrderby(appfields, 
								sqlstmtCopy, attr.getCur_sort_col(), 
								attr.getSort_column(), attr.getSort_type());
			// keep the new sort column and sort type for the page.
			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		}

		// ------------------------------------------------------
		setSystemValues(request, appfields, sqlstmtCopy);
		
		// ------------------------------------------------------
		setSelectedForAdvSearch(appfields, attr); 
		// setGreyNames runs before the query and works on the same field list and page attributes,
		// so the page sees its result whether or not any rows are returned.
		setGreyNames(appfields, attr);
		
		
		// Starting with an empty list lets formatting, return data and rendering run unchanged
		// when the query is skipped or suppressed.
		List records = new ArrayList();   // result of a query.
		// Debug output shows the stored statement unless a query runs, in which case the executed
		// SQL replaces it.
		String dspsql = sqlstmt.sqlstmt; // for display in debug mode
		// The query runs only with no edit error, a passed security check and a non-ajax request
		// type.
		if (!hasError && authorized && attr.requestType != 1
			) {  

			// ------------------------------------------------------
			CheckSecureBy(request,sqlstmtCopy, attr);  
			
			// ------------------------------------------------------------------------------------------
			QueryObj queryobj = new QueryObj();
			// Suppressing data on startup skips the query but still renders the page, with a
			// "please-make-selection" message instead of "record-does-not-exist".
			boolean suppressData = Utils.suppressData(request,_appConfig.suppressDataOnStartup);    
			
			if (! suppressData) {
				runQuery(queryobj, sqlstmtCopy, attr);   // DbQuery from RetrievalServlet
				records = queryobj.getListResult();  
				dspsql = queryobj.getSql().sqlstmt;
			} else {
				setImageButtons(attr, 1, 1, 1, 1);
			}
			
			// ------------------------------------------------------
			String runError = queryobj.getError(); 	
			// A query error message takes priority. Only without an error does an empty result
			// produce one of the two no-data messages.
			if (runError != null && runError.trim().length()>0) {
				attr.setMessage(msgContent(queryobj.getError(), null));
			} else if (records.size() == 0) {
				if (! suppressData) {
					attr.setMessage(msgContent("record-does-not-exist",null));
				} else {
					attr.setMessage(msgContent("please-make-selection",null));
				}
			}
		}
		
		// ----------------------------------------------------------------------   
		// calculation fields
		
		doCalculation(request, records, appfields);   
		
		// Formatting must precede setReturnData and the string outputs, because they read the
		// formatted values and not the raw ones.
		formatResult(records, appfields);
		
		// get return data (if needed) ---------------------------------------------
		setReturnData(records, attr);

		if (attr.requestType == 1) { 
			doAjaxRequest(request, response, attr, appfields);    // from Retrieval
			return;
		}
		// ---------------------------------//
		if (Constants.stringRequest(attr.requestType)){
			// Only dropdown requests can reach this branch, since other string requests returned
			// after doStringRequest and ajax requests returned just above.
			List drops = dropdownColumn(records, appfields);
			String dropdownList = dropdownList(drops, request);
			sendStringToHttpRequester(response, dropdownList);	
			return;
		}
		else if (attr.requestType==101) {
			// Request type 101 returns a JavaScript object literal built from the first row
			// instead of a page.
			String script  = firstRow(records, appfields);
			sendStringToHttpRequester(response, script);	
			return;
		}
		// ---------------------------------//

		// the real stuff
		Map pageDataMap = setDataForPage(records,request,response);
		int rows = records.size();
		// With no rows, an empty Field stands in, so row0 and row expose blank strings to the
		// template instead of being missing.
		Field firstRecord = (rows > 0)? (Field) records.get(0): new Field();
		Field lastRecord = (rows > 0)? (Field) records.get(rows-1): new Field();
		pageDataMap.put("row0",firstRecord);       // user defined data-object name
		pageDataMap.put("row",lastRecord);         // user defined data-object name
		pageDataMap.put("page", attr);               // the standard page description object.

		
		// ---------------------------------------------------------
		// for user-defined view
		pageDataMap.put("view_select_list", myView.viewSelectList);
		
		//set other variables
		setVariables(request,response,pageDataMap,appfields,attr, sqlstmtCopy);
		setDebugData(dspsql, attr, request);
		
		// ================================================================================
		// generate page ==================================================================
		
		PageMaker pageMaker = new PageMaker();  
		// A page name given in the request overrides the skeleton from the properties.
		String userSkeleton = _skeleton;  // _skeleton from properties.
		if ((attr.getPageName()!=null) && (attr.getPageName().trim().length()>0)) 
            userSkeleton = attr.getPageName();  // page indicated by user on url

        StringWriter writer = new StringWriter();
        String path = getServletContext().getRealPath("");
		String msg = pageMaker.makePage(
		        		  pageDataMap, _library, userSkeleton, this.getClass(), writer, path, attr.getPreview()
		               );
		// A message from makePage counts as a failure only when nothing was written. Partial
		// output is still sent.
		if (msg != null  && writer.toString().length() == 0) { 
			// for programming error return as much info as possible --------------------------------------------------
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, 
					"Application failed for reason: " +msg);			
			return;
		}
		String pageOutput = transformHtml(writer, attr, pageDataMap, request);
		Utils.sendPage(pageOutput, request, response, this.getServletContext(), attr.getDebug() );
		// ---------------------------------------------------------
		cleanup(request, response);
		log.info("  -----> " + _library+ "/" + _appName + " ends.");
		return;
		
	}  //-------------------------------------------------------
	
	/**
	 * Library and name also form the user-defined view key, for example "WELTEVAN.I00010s".
	 */
	public void initApplicationAttributes() {
		// The DbQuery is built with this class's Mapper, so each result row becomes a Field.
		_appName = "I00010";
		_appNumber = 10;
		_library  = "WELTEVAN";
		_query = new DbQuery(new Mapper());
        
	}

	
	/**
	 * Advanced-search settings and per-field values are read from request parameters onto the Page
	 * and a fresh field list.
	 */
	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr){
		List appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);
		
		// Missing rls_ and val_ parameters default to empty strings, so setAdvSearchValues always
		// receives non-null values.
		attr.setRls_SUBTYPDESC(getRequestParam(req,"rls_SUBTYPDESC",""));
		attr.setVal_SUBTYPDESC(getRequestParam(req,"val_SUBTYPDESC",""));
		attr.setRls_DOCSUBTYPE(getRequestParam(req,"rls_DOCSUBTYPE",""));
		attr.setVal_DOCSUBTYPE(getRequestParam(req,"val_DOCSUBTYPE",""));
		attr.setRls_ACTIVE(getRequestParam(req,"rls_ACTIVE",""));
		attr.setVal_ACTIVE(getRequestParam(req,"val_ACTIVE",""));
		// This must follow the setters above, because it reads the rls_ and val_ fields they just
		// filled.
		attr.setAdvSearchValues(appfields);
			
		// screen input is assigned to each field/s
		for (Iterator iter = appfields.iterator(); iter.hasNext(); ) {
			AppField fld = (AppField) iter.next(); 
			// A parameter that is absent leaves the field value null, not empty.
			fld.value = getRequestParam(req, fld.name, null);
		}
		return appfields;
	}
		
	void doCalculation(HttpServletRequest req, List rows, List appfields) {
    	CalcUtil calc = new CalcUtil();
    	String workFld = "";
		for (Iterator iter = rows.iterator(); iter.hasNext(); ) {
			Field field = (Field) iter.next();
		}
    }
	
	/**
	 * Fills calculated system values into the statement's SQL through CalcSystemValue, using the
	 * current field list.
	 */
	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
    	CalcUtil calc = new CalcUtil();
    	String val = "";
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	/**
	 * Each display value is produced from the raw _o value by NumberFormat using the field
	 * definitions. The raw values stay unchanged for firstRow.
	 */
	void formatResult(List rows, List appfields){
		FormatNumber fmt = new NumberFormat();
		for (Iterator iter = rows.iterator(); iter.hasNext(); ) {
			Field row  = (Field) iter.next();
			row.setSUBTYPDESC(fmt.format(row.getSUBTYPDESC_o(), "SUBTYPDESC", appfields));
			row.setDOCSUBTYPE(fmt.format(row.getDOCSUBTYPE_o(), "DOCSUBTYPE", appfields));
			row.setACTIVE(fmt.format(row.getACTIVE_o(), "ACTIVE", appfields));
		}
	}
	
	/**
	 * Builds a script string from the first row only. Say formatting yields A, 10 and Y: the
	 * result is var matchRow={"SUBTYPDESC":'A',"DOCSUBTYPE":'10',"ACTIVE":'Y'};. With no rows it
	 * is var matchRow={};.
	 */
	String firstRow(List rows, List appfields){
		FormatNumber fmt = new NumberFormat();
		String val = "";
		String script  = "var matchRow={";
		for (Iterator iter = rows.iterator(); iter.hasNext(); ) {
			Field row  = (Field) iter.next();
			val = fmt.format(row.getSUBTYPDESC_o(), "SUBTYPDESC", appfields);
			// Escaping keeps quotes and backslashes in a value from ending the single-quoted
			// literal early.
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"SUBTYPDESC\":'"+val+"',";
			val = fmt.format(row.getDOCSUBTYPE_o(), "DOCSUBTYPE", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"DOCSUBTYPE\":'"+val+"',";
			val = fmt.format(row.getACTIVE_o(), "ACTIVE", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"ACTIVE\":'"+val+"',";
			break; // first row
		}
		script = script.trim();
		// The trailing comma after the last property is removed before the closing brace is added.
		if (script.endsWith(",")) script = script.substring(0,script.length()-1);
		script += "};";
		return script;
	}
	
	/**
	 * The same ReturnDataField objects are refilled for each row. Each row's array string is
	 * therefore captured by arrayData before the next row overwrites the values.
	 */
	void setReturnData(List rows, PageAttr attr){
		if (!attr.returnData.needReturnData() ) return;  // none needed
		
		List returnFlds = attr.returnData.getReturnData();
		for (Iterator iter = rows.iterator(); iter.hasNext(); ) {
			Field row  = (Field) iter.next();
			int n = returnFlds.size();
			for (int i=0; i< n; i++) {
				ReturnDataField rdf = (ReturnDataField)returnFlds.get(i);
				rdf.setValue(fieldValue(rdf.getSafieldName(), row));
			}
			row.setRtndata(attr.returnData.arrayData());		
		}
	}
	
	/**
	 * Names are matched exactly against the formatted values. An unknown name is logged and gives
	 * an empty string.
	 */
	String fieldValue(String name, Field row){
		if (name.equals("SUBTYPDESC")) return row.getSUBTYPDESC();
		else if (name.equals("DOCSUBTYPE")) return row.getDOCSUBTYPE();
		else if (name.equals("ACTIVE")) return row.getACTIVE();
		else log.info("no such fld: " + name + " in retrieval. return blank.");
		return "";
	}
	
	/**
	 * Each row gives one value/description pair. If only one of listValue and listDesc is
	 * configured, its value is copied to the other slot; for example, listValue DOCSUBTYPE with no
	 * listDesc gives the pair {DOCSUBTYPE, DOCSUBTYPE}.
	 */
	List dropdownColumn(List rows, List appfields){  // value/description pairs for a dropdown list
		List cols = new ArrayList();
		for (Iterator iter = rows.iterator(); iter.hasNext(); ) {
			String[] arr = new String[2];
			Field row  = (Field) iter.next();
			if (_appConfig.listValue != null) 
				arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue, row));
			if (_appConfig.listDesc != null) 
				arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc, row));
			if (arr[0]!=null && arr[1]!=null) {
				cols.add(arr);
			}
			else if (arr[0]==null && arr[1]!=null) { arr[0] = arr[1];	cols.add(arr); }
			else if (arr[0]!=null && arr[1]==null) { arr[1] = arr[0];	cols.add(arr); }
			else if (arr[0]==null && arr[1]==null) {
				if (arr[0]!=null && arr[1]!=null) {
					cols.add(arr);
				}
				else if (arr[0]==null && arr[1]!=null) { arr[0] = arr[1];	cols.add(arr); }
				else if (arr[0]!=null && arr[1]==null) { arr[1] = arr[0];	cols.add(arr); }
				else {  // first 2 fields from select list as default
				    // With neither listValue nor listDesc configured, SUBTYPDESC becomes the value
				    // and DOCSUBTYPE the description.
				    arr[0] = row.getSUBTYPDESC();
				    arr[1] = row.getDOCSUBTYPE();
					cols.add(arr);
				}
			}			
		}
		return cols;
	}

	static class Mapper extends ResultMapper {
		/**
		 * Columns are read by position: 1, 2 and 3 are stored as the raw SUBTYPDESC, DOCSUBTYPE
		 * and ACTIVE values.
		 */
		public Object mapRow(ResultSet rs, int index) throws SQLException {
			Field row = new Field();
			row.setSUBTYPDESC_o(rs.getString(1));
			row.setDOCSUBTYPE_o(rs.getString(2));
			row.setACTIVE_o(rs.getString(3));
			return row;
		}

		BigDecimal checkNull(BigDecimal bd) {
			// A null value is replaced by zero; any non-null value is returned as it is.
			return bd == null ? new BigDecimal(0) : bd;
		}
	}
	
	//##########################################################
	
	public static class Field {
		
		/**
		 * Each column has a display value and a raw _o value from the database. All start empty,
		 * so an empty Field renders blanks.
		 */
		private String SUBTYPDESC="";
		private String SUBTYPDESC_o="";
		private String DOCSUBTYPE="";
		private String DOCSUBTYPE_o="";
		private String ACTIVE="";
		private String ACTIVE_o="";
				
		/**
		 * Rows default to an empty array string when no return data is requested.
		 */
		private String rtndata = "[]"; 
		
		// getters and setters --------------------------------------------

			public String getSUBTYPDESC() {
				return SUBTYPDESC;
			}
			public void setSUBTYPDESC(String value) {
				SUBTYPDESC = value;
			}
			public String getSUBTYPDESC_o() {
				return SUBTYPDESC_o;
			}
			public void setSUBTYPDESC_o(String value) {
				SUBTYPDESC_o = value;
			}
			public String getDOCSUBTYPE() {
				return DOCSUBTYPE;
			}
			public void setDOCSUBTYPE(String value) {
				DOCSUBTYPE = value;
			}
			public String getDOCSUBTYPE_o() {
				return DOCSUBTYPE_o;
			}
			public void setDOCSUBTYPE_o(String value) {
				DOCSUBTYPE_o = value;
			}
			public String getACTIVE() {
				return ACTIVE;
			}
			public void setACTIVE(String value) {
				ACTIVE = value;
			}
			public String getACTIVE_o() {
				return ACTIVE_o;
			}
			public void setACTIVE_o(String value) {
				ACTIVE_o = value;
			}
			
			public String getRtndata() {
				return rtndata;
			}
			public void setRtndata(String rtndata) {
				this.rtndata = rtndata;
			}
		
	}
	
	
	//##########################################################

	public static class Page extends PageAttr {
		
		   /**
		    * The rls_ and val_ pairs hold the advanced-search setting for each field. They default
		    * to empty strings and are filled from the request.
		    */
		   private String rls_SUBTYPDESC = "";	
		   private String val_SUBTYPDESC = "";
		   private String rls_DOCSUBTYPE = "";	
		   private String val_DOCSUBTYPE = "";
		   private String rls_ACTIVE = "";	
		   private String val_ACTIVE = "";
		   

		public Page() {
			// Running setFiles here means every Page carries its table and where clause as soon as
			// it is built.
			setFiles();
		}
    	
		public void setAdvSearchValues(List fields) {
			setSearchValue(fields, "SUBTYPDESC", rls_SUBTYPDESC, val_SUBTYPDESC);
			setSearchValue(fields, "DOCSUBTYPE", rls_DOCSUBTYPE, val_DOCSUBTYPE);
			setSearchValue(fields, "ACTIVE", rls_ACTIVE, val_ACTIVE);
		}    	
		
		// for user-defined-view
		   public String getRls_SUBTYPDESC() {
			  return rls_SUBTYPDESC;
		   }
		   public void setRls_SUBTYPDESC(String rls) {
			  rls_SUBTYPDESC = rls;
		   }
		   public String getVal_SUBTYPDESC() {
			  return val_SUBTYPDESC;
		   }
		   public void setVal_SUBTYPDESC(String val) {
			  val_SUBTYPDESC = val;
		   }
		   public String getRls_DOCSUBTYPE() {
			  return rls_DOCSUBTYPE;
		   }
		   public void setRls_DOCSUBTYPE(String rls) {
			  rls_DOCSUBTYPE = rls;
		   }
		   public String getVal_DOCSUBTYPE() {
			  return val_DOCSUBTYPE;
		   }
		   public void setVal_DOCSUBTYPE(String val) {
			  val_DOCSUBTYPE = val;
		   }
		   public String getRls_ACTIVE() {
			  return rls_ACTIVE;
		   }
		   public void setRls_ACTIVE(String rls) {
			  rls_ACTIVE = rls;
		   }
		   public String getVal_ACTIVE() {
			  return val_ACTIVE;
		   }
		   public void setVal_ACTIVE(String val) {
			  val_ACTIVE = val;
		   }


		/**
		 * Builds a new list on each call, in the same order as the columns Mapper reads, then adds
		 * logical fields through addLogicals.
		 */
		public List appFields() {
			AppField fld = null;
			List fields = new ArrayList();
			fld = new AppField("SUBTYPDESC", 99, "  ", "B", " ", " ", 1,  "", "Sub-Type Description", "");
			// SUBTYPDESC is the only field given a key, so AppField.firstKey in doGet picks it for
			// the default sort.
			fld.setKey(1,"ASC",null,null); // first key, ascending
			fields.add(fld);
			fld = new AppField("DOCSUBTYPE", 10, "  ", "B", " ", " ", 1,  "", "Sub-Type", "");
			fields.add(fld);
			fld = new AppField("ACTIVE", 1, "  ", "B", " ", " ", 1,  "", "Active?", "");
			fields.add(fld);
		    addLogicals(fields);
			return fields;
		}
		
		void setFiles () {
			// A single table under the alias T01, with no joins and no logical files.
			String  sqlFile     = "WELTEVAN.MRCDOC3 T01";
			boolean hasJoinFile = false;  
			String[] sqlJoinFile= null;
			String[] sqlJoins   = null;
			String  sqlJoinType =  null; 
			String[] logicals = {};
			String[] logicalFields = {};
			// A single fixed condition that compares T01.ACTIVE with Y.
			String[][]  sqlWhere = {
					{"T01.ACTIVE","EQ","Y","AND", " "},
					};
		
			// first file is here, joins rest.
			sqlFiles = new ArrayList();
			// The main file sits at index 0 and any join files follow from index 1. None are added
			// here because sqlJoinFile is null.
			sqlFiles.add(0, sqlFile);
		    if (sqlJoinFile!=null) {
			    for (int i=0; i < sqlJoinFile.length; i++) {
			    	sqlFiles.add(i+1, sqlJoinFile[i]);
			    }
		    }	
		    this.sqlJoinType = sqlJoinType;
		    this.sqlJoins = sqlJoins;
		    this.sqlWhere = sqlWhere;
		    this.logicals = logicals;
		    this.logicalFields = logicalFields;
		}
		
	}
}

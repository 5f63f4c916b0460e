/*
 * Serves a retrieval page that lists USERID values read from the WELTEVAN.MRCSEC1 table. doGet
 * first loads request parameters into a Page and its field list. It then picks the SQL statement:
 * the configured initial one on a first visit, otherwise a clone of the statement kept in the
 * session, changed by the user's entries. It runs the query through Mapper, which builds Field
 * rows, and formats those rows. Finally it either answers an ajax, string or first-row request
 * directly, or fills a page template. The session attribute under _sessionKeyForStmt carries the
 * statement from one request to the next, and when it is absent the request is treated as a first
 * visit.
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

public class I00030s extends RetrievalServlet {
	
	private Logger log = LogManager.getLogger(I00030s.class);
	
	public I00030s() {
		super();
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void doGet(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException {
        
		log.info("=====> " + _library + "/" + _appName + " starts...");
		
		// for Application
		Page attr = new Page();
		// Request parameters are copied into the Page and the field list before anything else, so
		// the security check, the SQL building and the form checks all see this request's values.
		List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
		
		String msg0 = getRequests(request, response, attr);
		// A non-null message from getRequests ends the request here, and this method writes
		// nothing more.
		if (msg0 != null) {
			return;
		}
		HttpSession session = request.getSession();
		ServletContext context = getServletContext();
		UserDefinedView myView = new UserDefinedView(request, response, context,
							_library + "." + _appName + "s" , getVisitor(request).getLoginUser());
		 
		// A non-zero result means the user-defined view has already redirected the response, so no
		// page may be written after it.
		int redirected = myView.runUserDefinedView(session);
		if (redirected !=0 ) {
			return;
		}
		if (session.isNew()) {
			attr.isFirstTime = true;
		}
		// A missing stored statement forces the first-time path, because the else branch below
		// casts and clones that statement and cannot work without it.
		if (session.getAttribute(_sessionKeyForStmt) == null) {
			attr.isFirstTime = true;
		}
		// init == 1 clears the page maker's state and reloads the application configuration before
		// checkReload runs.
		if (attr.init == 1) {
			PageMaker.reset(); 
			loadAppConfig(null, null);  
		}
	
		checkReload(attr, request); 

		if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
					"Application failed for reason: " + _appConfig.errorMsg);
			return;
		}

		// Request type 1 (ajax) is refused when the configuration allows no ajax items. Other
		// string requests that are not dropdowns are answered entirely by doStringRequest.
		// Dropdown and ajax requests fall through to run the query.
		if (Constants.stringRequest(attr.requestType) ) {
			if ( attr.requestType == 1 && _appConfig.ajaxitems == 0) {
				// ajax items are not allowed
				return;
			} 
			if ( !Constants.dropdownRequest(attr.requestType) 
					&& attr.requestType != 1) {
				doStringRequest(request, response, attr, appfields);
				return;
			}
		}
		String isImport = getRequestParam(request, "isimport", null);
		// An import resets the user action and forces the first-time path, so the configured
		// initial statement replaces whatever was stored.
		if (isImport != null && isImport.equals("y")) {
			attr.userAction = 0;
			attr.isFirstTime  = true;
		}
		 ////////// -------- check security 
		boolean authorized = true;
		String appSec = appSec(request, _library, _appName);
		// Any answer other than "OK" skips the query below, but the page is still built and shows
		// the security message.
		if (! appSec.equals("OK")) {
			authorized = false;
			attr.setMessage(appSec);
			setImageButtons(attr, 1, 1, 1, 1);
		}
		//////////--------- end of security check 
		boolean hasError = false;
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

		if (attr.isFirstTime ) {

			// this sql statement is get from configuration
			sqlstmt = getInitSql(attr);  
			// Here the copy is the same object as the stored statement, so changeForUrl also
			// changes what is saved in the session.
			sqlstmtCopy = sqlstmt;  
			if (attr.requestType != 1 ) {
				// a link may have parameters that refer to other application
				sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
			}
			session.setAttribute(_sessionKeyForStmt , sqlstmt);
			
			// default first field as sort column
			AppField firstKey = AppField.firstKey(appfields);
			// The default sort comes from the first key field in the list and keeps that field's
			// ascending or descending setting.
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());
			
		} else {  
				// this sql statement is get from user entries
			sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt); 
			// The clone lets changeForPost alter only this request's statement, while the stored
			// one keeps its earlier state unless it is replaced below.
			sqlstmtCopy = (SqlStatement) sqlstmt.clone();   
	
			String ajaxFld = null; 
			// changes will apply to sqlstmtCopy based on user entries 
			sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
			// without any selection, fall back to the initial sql statement
			if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null 
	        		&& (!sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0) )  
			{   
				sqlstmtCopy = getInitSql(attr);
	    		if (getAction(request, 99) == 0) {
	    		}
			    session.setAttribute(_sessionKeyForStmt , sqlstmtCopy);
			}
			// A failed edit check shows the message of the first field in error, and hasError then
			// keeps the query from running.
			hasError = _formEditor.check(appfields);
			if (hasError) {
				AppField fld = AppField.errorField(appfields); 
				attr.setMessage( msgContent(fld.editError, fld.desc) );  
				setImageButtons(attr, 1,  1, 1, 1);
			}
		}
		
		// On a reorder, changeOrderby applies the new column and returns the resulting sort type.
		// The reordered copy is stored in the session so that later requests keep this order.
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			attr.setSort_type(getRequestParam(request, "sort_typ", ""));  
	     	String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, 
	     			attr.getCur_sort_col(), 
	     			attr.getSort_column(), attr.getSort_type());
	     	attr.setSort_column(attr.getCur_sort_col());
	     	attr.setSort_type(lastSortType);
	     	session.setAttribute(_sessionKeyForStmt , sqlstmtCopy );
		}
		setSystemValues(request, appfields, sqlstmtCopy);
		setSelectedForAdvSearch(appfields, attr);
		setGreyNames(appfields, attr);
		
		// The list starts empty, so a skipped or suppressed query leaves zero rows for formatting
		// and for the page.
		List<Field> records = new ArrayList<Field>();   // the records big data structure
		// This holds the stored statement's text until a query actually runs, and then it is
		// replaced by the SQL that was executed.
		String dspsql = sqlstmt.sqlstmt;  // the sql statement for display    	

		if (!hasError && authorized && attr.requestType != 1 ) { 
			
			// Extra access restrictions are added to this request's copy just before it runs.
			CheckSecureBy(request, sqlstmtCopy, attr);
			
			QueryObj queryobj = new QueryObj();
			boolean suppressData = Utils.suppressData(request, _appConfig.suppressDataOnStartup);	
			// When data is suppressed nothing runs, records stay empty, and the user is asked to
			// make a selection.
			if (!suppressData) {
				runQuery(queryobj, sqlstmtCopy, attr ); // query was set in _query.
				records = queryobj.getListResult();
				dspsql = queryobj.getSql().sqlstmt;
			}
			else 
			{
				setImageButtons(attr, 1,  1, 1, 1);
			}
			String runError = queryobj.getError();
			// A query error message takes precedence over the empty-result message.
			if (runError != null && runError.trim().length() > 0 ) { 	
				attr.setMessage( msgContent( queryobj.getError() , null) );
			}
			else if (records.size() == 0 )  {
				if (!suppressData) { 
					attr.setMessage( msgContent("record-does-not-exist",  null)   );
				}else
				{
					attr.setMessage( msgContent("please-make-selection",  null)   );
				}
				
			}
	    }
		// Formatting and return data are done here, before every response branch, so the dropdown
		// and page output use the formatted USERID values.
		doCalculation(request, records, appfields);
		formatResult(records, appfields);
		setReturnData(records, attr);
		if (attr.requestType == 1){
			doAjaxRequest(request, response, attr, appfields);
			return;
		}	
		if (Constants.stringRequest(attr.requestType)){
			List<String[]> drops = dropdownColumn(records, appfields);
			String dropdownList = dropdownList(drops, request);
			sendStringToHttpRequester(response, dropdownList);
			return;
		}
		// Request type 101 is answered with a script fragment for the first matching row instead
		// of a page.
		if (attr.requestType == 101){  
			
			String str = firstRow(records, appfields);
			sendStringToHttpRequester(response, str);
			return;
		}
		
		Map pageDataMap = super.setDataForPage(records, request, response);
		int rows = records.size();
		// With no rows, empty Field objects stand in, so the template still sees blank values for
		// row0 and row.
		Field f0 = rows > 0 ? records.get(0) : new Field();
		Field fl = rows > 0 ? records.get(rows - 1) : new Field();
		pageDataMap.put("row0", f0);
		pageDataMap.put("row", fl);
		pageDataMap.put("page", attr);
		pageDataMap.put("view_select_list", myView.viewSelectList);
		
		setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);	
		setDebugData(dspsql, attr, request); 
		PageMaker pageMaker = new PageMaker();
		
	    String userSkeleton = _skeleton;
	    if ((attr.getPageName() != null) && (attr.getPageName().trim().length() > 0)) {
	    	userSkeleton = attr.getPageName();
	    }
		StringWriter writer = new StringWriter();
		String path = getServletContext().getRealPath("");
		String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, 
				this.getClass(), writer, path, attr.getPreview());
		// A message from makePage is fatal only when nothing was written; if there is partial
		// output, it is still transformed and sent.
		if (msg != null ) {
			if (writer.toString().length() == 0 ) {
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
					"Application failed for reason: " + msg);
				return;
			}
		}
		String pageOutput = transformHtml(writer, attr, pageDataMap,  request );
		Utils.sendPage(pageOutput, request, response, getServletContext(), attr.getDebug());
	 
		cleanup( request, response );
			
		log.info("  -----> " + _library + "/" + _appName + " ends.");	
		
	}
	
	public void initApplicationAttributes() {
		
		_appName = "I00030";
		_appNumber = 30;
		_library = "WELTEVAN";
		// The query object turns each result row into a Field through Mapper.
		_query = new DbQuery(new Mapper()); 
		
	}
	
	List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		List<AppField> appfields = attr.appFields(); 
		setFieldsAttr(req, attr, appfields);	 

		attr.setRls_USERID(getRequestParam(req, "rls_USERID", "")); 
		attr.setVal_USERID(getRequestParam(req, "val_USERID", "")); 
		// The relation and value parameters for USERID's advanced search are applied to the field
		// list before each field's own value is set.
		attr.setAdvSearchValues(appfields);
		
		for (Iterator iter = appfields.iterator(); iter.hasNext();) {
			AppField fld = (AppField) iter.next();
			// Each field takes the request parameter of the same name, or null when that parameter
			// is absent.
			fld.value = getRequestParam(req, fld.name, null); 

		}
		
		return appfields; 
	}
	
	void doCalculation(HttpServletRequest req, List rows, List appfields) {
		new CalcUtil();
			 
		String workFld = "";
	    for (Iterator it = rows.iterator(); it.hasNext();) {
			Field field = (Field) it.next();  
		}
		return;
	}
	
	void setSystemValues(HttpServletRequest req, List appfields, 
			SqlStatement sqlstmt){  
			new CalcUtil();
			String val = "";
			// Calculated system values are written into the statement that is about to run, not
			// into the stored one.
			CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	@SuppressWarnings("rawtypes")
	void formatResult(List rows, List appfields ) {
		// Each row's raw USERID_o is formatted into USERID according to the field settings, and
		// the raw value stays available to firstRow.
		FormatNumber fmt = new NumberFormat();
		for (Iterator iter = rows.iterator();  iter.hasNext();) {
			Field row = (Field) iter.next();
			row.setUSERID(fmt.format(row.getUSERID_o(), "USERID", appfields));	 
		}
	}
	
	@SuppressWarnings({ "rawtypes" })
	String firstRow(List rows, List appfields ) {
		
		FormatNumber fmt = new NumberFormat();
		String val = "";
		// Builds text such as var matchRow={"USERID":'A1'}; from the first row only. With no rows,
		// no pair is added and the result is var matchRow={};.
		String str = "var matchRow={";
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			Field row = (Field) iter.next();
			val = fmt.format(row.getUSERID_o(), "USERID", appfields);	
			// Escaping keeps quotes and backslashes in the value from ending the single-quoted
			// literal early.
			val = StringEscapeUtils.escapeJavaScript(val); // get value to be escaped for JS
			str += "\"USERID\":'" + val + "',"; 
	
			break;  /* get only the first row*/
		}
		str = str.trim();
    	// Strips the comma after the last pair so that the object literal stays well-formed.
    	if (str.endsWith(",")) {
    		str = str.substring(0,  str.length() - 1);
    	}
		str += "};";
		return str;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	void setReturnData(List rows, PageAttr attr ){
		
		if (!attr.returnData.needReturnData()) {
			return;
		}
		
		// The same ReturnDataField objects are refilled for each row, so each row's arrayData must
		// be taken inside the loop, before the next row overwrites the values.
		List<ReturnDataField> returnFlds = attr.returnData.getReturnData();
		for (Iterator iter = rows.iterator();  iter.hasNext();) {
			Field row = (Field) iter.next();
			int n = returnFlds.size();
			for (int i = 0; i < n; i++) {
				ReturnDataField rdf = returnFlds.get(i);
				rdf.setValue( fieldValue(rdf.getSafieldName(), row) );
			}
			row.setRtndata(attr.returnData.arrayData());
		}	
	}
	/**
	 * USERID is the only name that resolves. Any other name is logged and gives an empty string.
	 */
	String fieldValue(String name, Field row) {
		if (name.equals("USERID")) {
			return row.getUSERID();
		}
		else 
		{
			log.info("no such fld: " + name + " in retrieval. return blank.");
			return "";
		}
	}
	
	@SuppressWarnings("rawtypes")
	List<String[]> dropdownColumn(List rows, List appfields) {
		
		List<String[]> cols = new ArrayList<String[]>();
		for (Iterator iter = rows.iterator();  iter.hasNext();) {
			String[] arr = new String[2];
			Field row = (Field) iter.next();
			if (_appConfig.listValue != null) 
				arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue, row)) ;
			if (_appConfig.listDesc != null)
				arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc, row)) ;
			// Each pair is [value, description]. When one side is null because its configured name
			// is null, the other side is copied, so listValue "USERID" with no listDesc gives [u,
			// u]. Rows with neither side are still added as two nulls.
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
					cols.add(arr);
				}
			}
			
		} //for
		
		return cols;
	}
	
	static class Mapper extends ResultMapper {
		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException {
			Field row = new Field();
			// Only the first column is read, and it is stored as the raw, unformatted value.
			row.setUSERID_o(rs.getString(1)) ;
			
			return row;
		} 
		BigDecimal checkNull(BigDecimal bd) {
			return (bd == null ? new BigDecimal(0) : bd);
		}
	}

	/**
	 * Holds one result row. rtndata starts as "[]", so rows without return data still give an
	 * empty array.
	 */
	public static class Field {
		private String USERID = "";
		private String USERID_o = ""; // original unformatted value
	
		private String rtndata = "[]";
		
		public String getUSERID() {
			return USERID;
		}
		public void setUSERID(String str) {
			USERID = str;
		}
		public String getUSERID_o() {
			return USERID_o;
		}
		public void setUSERID_o(String str) {
			USERID_o = str;
		}
		public String getRtndata() {
			return rtndata;
		}
		public void setRtndata(String rtndata) {
			this.rtndata = rtndata;
		}
	}
	
	public static class Page extends PageAttr {
		
		private String rls_USERID = "";
		private String val_USERID = "";
	
		/**
		 * setFiles runs in the constructor, so the table settings are in place before the fields
		 * or any SQL are built.
		 */
		public Page() {
			super();
			setFiles();
		}

		public void setAdvSearchValues(@SuppressWarnings("rawtypes") List fields) {
			setSearchValue(fields, "USERID", rls_USERID, val_USERID); 
		}
		
		public String getRls_USERID(){return rls_USERID;}
		public void setRls_USERID(String rls){rls_USERID = rls;}

		public String getVal_USERID(){return val_USERID;}
		public void setVal_USERID(String val){val_USERID = val;}
		
		
		@SuppressWarnings({ "unchecked", "rawtypes" })
		public List appFields() {
			
			AppField fld = null; 
			List fields = new ArrayList();
			
			fld = new AppField("USERID", 50, "  ", "O", " ", " ", 1, "", "USERID", "");
			// USERID is key 1 in ascending order, which makes it the default sort column chosen in
			// doGet.
			fld.setKey(1, "ASC", null, null);
			fields.add(fld);
			 
			// addLogicals may append more fields after USERID.
			addLogicals( fields);
			return fields;
		}
		
		
		void setFiles() {
	
			String sqlFile = "WELTEVAN.MRCSEC1 T01";
			boolean hasJoinFile = false; 
			String [] sqlJoinFile = null;
			String [] sqlJoins = null;
			String sqlJoinType = null;
			String [] logicals =  new String[]{ };
			String [] logicalFields = new String[]{};
			String [][] sqlWhere = null;

			sqlFiles = new ArrayList<String>();
			// The main table always sits at index 0 with alias T01. Any join files would follow it
			// from index 1.
			sqlFiles.add(0, sqlFile);
			if (sqlJoinFile != null ) {
				for(int i=0; i < sqlJoinFile.length; i++) {
					sqlFiles.add(i + 1, sqlJoinFile[i]);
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

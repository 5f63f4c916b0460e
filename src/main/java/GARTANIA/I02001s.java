/*
 * Serves a retrieval page that lists records from one table with three columns: RETRN (numeric),
 * RETDS and PRCRT. doGet builds the field list and page attributes from the request and picks an
 * SQL statement: the initial one on a first visit, otherwise the session copy as changed by posted
 * input and sort requests. It runs that statement through the DbQuery, whose Mapper turns each
 * result row into a Field. It then formats the values, fills return data, and either sends a
 * dropdown string or renders a page with PageMaker. The SQL statement lives in the session under
 * _sessionKeyForStmt between requests, so a first-time request must store it before later posts
 * can read and clone it.
 */
package GARTANIA;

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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 
 * Application:  I02001 Retrieval
 * 
 */
public class I02001s extends RetrievalServlet {
	
	/**
	 * Instance logger used for the start and end lines of each request and for unknown field names
	 * in fieldValue.
	 */
	private Logger log = LogManager.getLogger(I02001s.class);
	
	public void doGet(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException {		
		log.info("=====> " + _library + "/" + _appName + " starts...");
		
		Page attr = new Page();
		// Each field's value is taken from the request parameter of the same name, so input and
		// search values are in place before any SQL is changed.
		List appfields = applyRequestsToAppfields(request, response, attr);
		
		// Any non-null result ends the request here, with no further output from this method.
		String msg0 = getRequests(request, response, attr);
		if(msg0 != null)
			return;
		
		// for users who have user-defined view
		HttpSession session = request.getSession();
		ServletContext context = getServletContext();
		
		UserDefinedView myView = new UserDefinedView(request, response, context,
				_library + "." + _appName + "s", getVisitor(request).getLoginUser());
		// A non-zero result means the user-defined view has already redirected, so nothing more is
		// written.
		int redirected = myView.runUserDefinedView(session);
		if(redirected != 0)
			return;
		
		// A new session has no stored SqlStatement, so it must take the first-time path; otherwise
		// the session read in the else branch would find nothing.
		if(session.isNew()){// all new sessions first time
			attr.isFirstTime = true;
		}
		
		// With init equal to 1, the page maker is reset and the application configuration reloaded
		// before checkReload and the config error check look at it.
		if(attr.init == 1) {// re-initialization
			PageMaker.reset();
			loadAppConfig(null, null);
		}
		
		checkReload(attr, request);
		if(_appConfig.errorMsg != null){
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
			return;
		}
		
		// String requests that are not dropdowns are handed to doStringRequest. AJAX dropdowns
		// stop here when ajaxitems is 0. Other dropdowns fall through, run the query and return
		// their list near the end.
		if(Constants.stringRequest(attr.requestType)){
			if(attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0)
				return;
			if(!Constants.dropdownRequest(attr.requestType)){
				doStringRequest(request, response, attr, appfields);
				return;
			}
		}
		
		// An import request forces the first-time path, so the statement is reset to the initial
		// SQL and userAction is cleared.
		String isImport = getRequestParam(request, "isimport", null);
		if(isImport!=null && isImport.equals("y") ){
			attr.userAction = 0;
			attr.isFirstTime = true;
		}
		
		boolean authorized = true;
		// Any answer other than "OK" becomes the page message; the query is then skipped, but the
		// page is still built.
		String appSec = appSec(request, _library, _appName);
		if(!appSec.equals("OK")){// no authorization to access this application
			authorized = false;
			attr.setMessage(appSec);
			setImageButtons(attr, 1, 1, 1, 1);
		}
		
		boolean hasError = false;
		
		// start to access database
		SqlStatement sqlstmt = null;
		// sqlstmt is the base kept in the session, and sqlstmtCopy is what gets changed and
		// executed. On a first visit both name the same object, so changeForUrl also alters the
		// stored statement.
		SqlStatement sqlstmtCopy = null;
		
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		
		if(attr.isFirstTime){
			sqlstmt = getInitSql(attr);
			sqlstmtCopy = sqlstmt;
			// for url requests, get default order by
			sqlbuilder.changeForUrl(appfields, sqlstmtCopy,
					_appConfig.caseSensitive, attr.getSlnk());
			session.setAttribute(_sessionKeyForStmt, sqlstmt);
			
			// The default sort is the first key field; in appFields only RETRN gets a key, with
			// ASC.
			AppField firstKey = AppField.firstKey(appfields);
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc()); // default sort order
			
		}else{
			sqlstmt = (SqlStatement)session.getAttribute(_sessionKeyForStmt);
			// Cloning keeps posted changes out of the stored statement unless it is explicitly
			// saved back to the session below.
			sqlstmtCopy = (SqlStatement)sqlstmt.clone();
			String ajaxFld = null;
			
			sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld,
					_appConfig.caseSensitive);			
			
			// When there is no input, no slnk and no external SQL, and the statement was not
			// stored for ordering or action 99 reads 0, the statement falls back to the initial
			// SQL and that becomes the stored one.
			if( !sqlstmtCopy.hasInput
					&& attr.getSlnk() == 0 && sqlstmtCopy.extSql == null
					&& (!sqlstmtCopy.storedForOrderby
							|| getAction(request, 99) == 0)){
				sqlstmtCopy = getInitSql(attr);
				if(getAction(request, 99) == 0){
					
				}
				session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
			}
			
			// A failed date or time edit keeps hasError true, which skips the query below; the
			// page still renders with the field's error message.
			hasError = _formEditor.check(appfields);// for checking date, time, ...
			if(hasError){
				AppField fld = AppField.errorField(appfields);
				attr.setMessage(msgContent(fld.editError, fld.desc));
				setImageButtons(attr, 1, 1, 1, 1);
			}
		}
		
		if(attr.reorder != null && attr.reorder.equals("Y")){
			// sort order must be set before changing sql string for orderby, to be used if column ref failed
			attr.setSort_type(getRequestParam(request, "sort_typ", ""));
			
			// The returned sort type replaces the requested one. The changed statement is stored
			// so later posts keep the new order.
			String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy,
					attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
			
			//store new column and sort_type values regardless change order failed or not
			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			
			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		}
		
		// customized part should be added before running query statement
		setSystemValues(request, appfields, sqlstmtCopy);
		
		//highlight select adv search field(s)
		setSelectedForAdvSearch(appfields, attr);
		
		setGreyNames(appfields, attr);
		
		List records = new ArrayList();
		// Starts as the stored statement's text and is replaced by the SQL actually executed when
		// the query runs; it feeds the debug display.
		String dspsql = sqlstmt.sqlstmt;
		
		if(!hasError && authorized){
			CheckSecureBy(request, sqlstmtCopy, attr);
			
			QueryObj queryobj = new QueryObj();
			runQuery(queryobj, sqlstmtCopy, attr);
			
			records = queryobj.getListResult();
			String runError = queryobj.getError();
			// A query error takes precedence over the empty-result message.
			if(runError != null && runError.trim().length() > 0)
				attr.setMessage(msgContent(queryobj.getError(), null));
			else if(records.size() == 0)
				attr.setMessage(msgContent("record-does-not-exist", null));
			
			dspsql = queryobj.getSql().sqlstmt;
		}
		
		doCalculation(request, records, appfields);
		// Display strings are filled from the raw _o values before return data and dropdown lists
		// read them through fieldValue.
		formatResult(records, appfields);
		
		setReturnData(records, attr);
		
		//*************** set page data for display
		if(Constants.stringRequest(attr.requestType)){
			// The dropdown list is built from the formatted rows and sent as a string instead of a
			// page.
			List drops = dropdownColumn(records, appfields);
			String dropdownList = dropdownList(drops, request);
			sendStringToHttpRequester(response, dropdownList);
			return;
		}
		
		Map pageDataMap = setDataForPage(records, request, response);
		int rows = records.size();
		// With no rows, blank Fields stand in so the page still gets row0 (the first row) and row
		// (the last row).
		Field firstRow = rows > 0 ? (Field)records.get(0) : new Field();
		Field lastRow = rows > 0 ? (Field)records.get(rows-1) : new Field();
		
		pageDataMap.put("row0", firstRow);
		pageDataMap.put("row", lastRow);
		pageDataMap.put("page", attr);
		pageDataMap.put("view_select_list", myView.viewSelectList);
		
		setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);
		setDebugData(dspsql, attr, request);
		//*************** set end here
		
		// ============== make page now
		PageMaker pageMaker = new PageMaker();
		String userSkeleton = _skeleton;
		// A page name from the request overrides the default skeleton.
		if(attr.getPageName() != null && attr.getPageName().trim().length() > 0)
			userSkeleton = attr.getPageName();
		StringWriter writer = new StringWriter();
		
		String path = getServletContext().getRealPath("");
		String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton,
				this.getClass(), writer, path, attr.getPreview());
		// Only an empty writer counts as failure; a message that comes with output still lets the
		// page be sent.
		if(msg != null && writer.toString().length() == 0){// page is not created
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
			return;
		}
		// send page to browser.
		Utils.sendPage(writer.toString(), request, response, getServletContext(), attr.getDebug());
		cleanup(request, response);
		
		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}
	
// for initialize application attributes
	public void initApplicationAttributes(){
		_appName = "I02001";
		_appNumber = 2001;
		_library = "GARTANIA";
		// Because the query uses Mapper, every result row is a Field, which the casts throughout
		// doGet depend on.
		_query = new DbQuery(new Mapper());
	}
	
	/**
	 * The rls/val pairs must be set before setAdvSearchValues, because it reads those fields; the
	 * appfields list is then returned for the rest of doGet.
	 */
	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr){
		List appfields = attr.appFields();
		
		setFieldsAttr(req, attr, appfields);
		
		attr.setRls_RETRN(getRequestParam(req, "rls_RETRN", ""));
		attr.setVal_RETRN(getRequestParam(req, "val_RETRN", ""));
		attr.setRls_RETDS(getRequestParam(req, "rls_RETDS", ""));
		attr.setVal_RETDS(getRequestParam(req, "val_RETDS", ""));
		attr.setRls_PRCRT(getRequestParam(req, "rls_PRCRT", ""));
		attr.setVal_PRCRT(getRequestParam(req, "val_PRCRT", ""));
		
		attr.setAdvSearchValues(appfields);
		
		Iterator iter = appfields.iterator();
		while(iter.hasNext()){
			AppField fld = (AppField)iter.next();
			// A missing parameter leaves the field value null.
			fld.value = getRequestParam(req, fld.name, null);
		}
		
		return appfields;
	}
	
	void doCalculation(HttpServletRequest req, List rows, List appfields){
		CalcUtil cu = new CalcUtil();
		String workFld = "";
		
		Iterator iter = rows.iterator();
		while(iter.hasNext()){
			Field field = (Field)iter.next();
		}
	}
	
	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt){
		CalcUtil cu = new CalcUtil();
		String val = "";
		
		// Runs after any order-by change and before the query, so calculated system values end up
		// in the statement that is executed.
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}
	
	void formatResult(List rows, List appfields){
		FormatNumber fmt = new NumberFormat();
		Iterator iter = rows.iterator();
		while(iter.hasNext()){
			Field row = (Field)iter.next();
			// RETRN is formatted from a BigDecimal and the other two from strings, each looked up
			// by field name in appfields.
			row.setRETRN(fmt.format(row.getRETRN_o(), "RETRN", appfields));
			row.setRETDS(fmt.format(row.getRETDS_o(), "RETDS", appfields));
			row.setPRCRT(fmt.format(row.getPRCRT_o(), "PRCRT", appfields));
		}
	}
	
	/**
	 * The ReturnDataField objects are shared by all rows, so arrayData is taken for each row
	 * before the next row overwrites their values.
	 */
	void setReturnData(List rows, PageAttr attr){
		if(!attr.returnData.needReturnData())
			return;
		
		List returnFlds = attr.returnData.getReturnData();

		Iterator iter = rows.iterator();
		while(iter.hasNext()){
			Field row = (Field)iter.next();
			
			int n = returnFlds.size();
			for (int i=0; i<n; i++) {
				ReturnDataField rdf = (ReturnDataField)returnFlds.get(i);
				rdf.setValue(fieldValue(rdf.getSafieldName(), row));
			}
			
			row.setRtndata(attr.returnData.arrayData());
		}	
	}
	
	/**
	 * Maps a column name to its formatted value. Unknown names are logged and yield an empty
	 * string, so return data and dropdowns show blanks rather than failing.
	 */
	String fieldValue(String name, Field row){
		if(name.equals("RETRN"))
			return row.getRETRN();
		if(name.equals("RETDS"))
			return row.getRETDS();
		if(name.equals("PRCRT"))
			return row.getPRCRT();
		
		log.info("no such fld: " + name + " in retrieval. return blank.");
		return "";
	}
	
	/**
	 * Builds a value and description pair for each row. When only one of listValue or listDesc
	 * yields a value, it fills both slots; for example, listValue RETRN with no listDesc gives
	 * [RETRN, RETRN]. When neither yields a value, the pair falls back to the formatted RETRN and
	 * RETDS.
	 */
	List dropdownColumn(List rows, List appfields){
		List cols = new ArrayList();
		
		Iterator iter = rows.iterator();
		while(iter.hasNext()){
			String[] arr = new String[2];
			Field row = (Field)iter.next();
			if(_appConfig.listValue != null)
				arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue, row));
			if(_appConfig.listDesc != null)
				arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc, row));
			
			if(arr[0] == null){//error
				if(arr[1] != null){
					arr[0] = arr[1];
					cols.add(arr);
					continue;
				}
			}else if(arr[1] == null){
				if(arr[0] != null){
					arr[1] = arr[0];
					cols.add(arr);
					continue;
				}
			}else{
				cols.add(arr);
				continue;
			}
			
			// all error then use default
			
			if(arr[0] == null){//error
				if(arr[1] != null){
					arr[0] = arr[1];
					cols.add(arr);
					continue;
				}
			}else if(arr[1] == null){
				if(arr[0] != null){
					arr[1] = arr[0];
					cols.add(arr);
					continue;
				}
			}else{
				cols.add(arr);
				continue;
			}
			
			arr[0] = row.getRETRN();
			arr[1] = row.getRETDS();
			cols.add(arr);
		}

		return cols;
	}

	/**
	 * Reads columns by position, so the selected columns must come in the order RETRN, RETDS,
	 * PRCRT.
	 */
	static class Mapper extends ResultMapper{		
		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException {
			Field row = new Field();
			row.setRETRN_o(checkNull(rs.getBigDecimal(1)));
			row.setRETDS_o(rs.getString(2));
			row.setPRCRT_o(rs.getString(3));
			
			return row;
		}
		
		/**
		 * A null numeric column becomes zero; the string columns pass null through unchanged.
		 */
		BigDecimal checkNull(BigDecimal bd){
			return bd==null ? new BigDecimal(0) : bd;
		}
	}
	
	/**
	 * Holds one result row. The _o fields keep raw database values and the plain fields keep
	 * formatted display strings. rtndata stays "[]" unless setReturnData runs.
	 */
	public static class Field {
		private String RETRN = "";
		private java.math.BigDecimal RETRN_o = new java.math.BigDecimal(0);
		private String RETDS = "";
		private String RETDS_o = "";
		private String PRCRT = "";
		private String PRCRT_o = "";
		private String rtndata = "[]";
		
		public String getRETRN() {
			return RETRN;
		}
		public void setRETRN(String value) {
			this.RETRN = value;
		}
		public java.math.BigDecimal getRETRN_o() {
			return RETRN_o;
		}
		public void setRETRN_o(java.math.BigDecimal value) {
			this.RETRN_o = value;
		}
		public String getRETDS() {
			return RETDS;
		}
		public void setRETDS(String value) {
			this.RETDS = value;
		}
		public String getRETDS_o() {
			return RETDS_o;
		}
		public void setRETDS_o(String value) {
			this.RETDS_o = value;
		}
		public String getPRCRT() {
			return PRCRT;
		}
		public void setPRCRT(String value) {
			this.PRCRT = value;
		}
		public String getPRCRT_o() {
			return PRCRT_o;
		}
		public void setPRCRT_o(String value) {
			this.PRCRT_o = value;
		}
		public String getRtndata() {
			return rtndata;
		}
		public void setRtndata(String rtndata) {
			this.rtndata = rtndata;
		}
	}
	
	/**
	 * Page attributes for this application: the search relation and value for each of the three
	 * columns, plus the table setup done in the constructor.
	 */
	public static class Page extends PageAttr {	
		private String rls_RETRN = "";
		private String val_RETRN = "";
		private String rls_RETDS = "";
		private String val_RETDS = "";
		private String rls_PRCRT = "";
		private String val_PRCRT = "";
		
		public Page(){
			super();
			setFiles();
		}
		
		/**
		 * Passes each column's current relation and value to setSearchValue; empty strings are
		 * passed when no parameter was sent.
		 */
		public void setAdvSearchValues(List fields){
			setSearchValue(fields, "RETRN", rls_RETRN, val_RETRN);
			setSearchValue(fields, "RETDS", rls_RETDS, val_RETDS);
			setSearchValue(fields, "PRCRT", rls_PRCRT, val_PRCRT);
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
	
		/**
		 * Builds a new list on each call, so every request starts with fresh field values. Logical
		 * fields are appended after the three columns.
		 */
		public List appFields(){
			AppField fld = null;
			List fields = new ArrayList();
		
			fld = new AppField("RETRN", 5, "00", "B", " ", " ", 1, "",
					"Retrieval #", "####");
			fld.setKey(1, "ASC", null, null);
			fields.add(fld);
			
			fld = new AppField("RETDS", 30, "  ", "B", " ", " ", 1, "",
					"Retrieval Desc", "");
			fields.add(fld);
			
			fld = new AppField("PRCRT", 10, "  ", "B", " ", " ", 1, "",
					"Profile who created appl", "");// Profile who created appl
			fields.add(fld);
			
			addLogicals(fields);
			return fields;
		}
		
		/**
		 * With no join files, sqlFiles ends up holding only the main table at index 0, and the
		 * join, where and logical settings are null or empty.
		 */
		void setFiles(){// fill files from 1, file 0 is input file
			String sqlFile = "GARTANIA.FENNELIN24 T01";
			
			// store sql join expressions
			boolean hasJoinFile = false;
			String[] sqlJoinFile = null;
			String[] sqlJoins = null;
			String sqlJoinType = null;
			
			String[] logicals = new String[0];
			String[] logicalFields = new String[0];
			// for customized fields + sql case
			String[][] sqlWhere = null;
			
			sqlFiles = new ArrayList<String>();
			
			sqlFiles.add(0, sqlFile);
			if(sqlJoinFile != null)
				for(int i=0; i<sqlJoinFile.length; i++)
					sqlFiles.add(i+1, sqlJoinFile[i]);
			
			this.sqlJoinType = sqlJoinType;
			this.sqlJoins = sqlJoins;
			
			this.sqlWhere = sqlWhere;
			
			this.logicals = logicals;
			this.logicalFields = logicalFields;
		}
	}
}

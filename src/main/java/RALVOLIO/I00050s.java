/*
 * Serves a searchable list page over the single numeric column EVENTID of table RALVOLIO.EVENT,
 * and answers ajax, dropdown and first-row requests from the same query. doGet binds request
 * values to a Page and its field list, then reuses the SQL statement kept in the HTTP session
 * under _sessionKeyForStmt. On a first visit it builds that statement fresh; on later visits it
 * works on a clone carrying the posted filters and sort order. Mapper turns each result row into a
 * Field. formatResult, setReturnData and the dropdown or first-row builders then read those Field
 * objects before PageMaker renders the HTML.
 */
package RALVOLIO;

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
 * This class handles http requests for Event Selection page. It reads data 
 * from RDB and sets them in the relative web pages.
 * <p> Methods:
 * <ul><li>doGet(HttpServletRequest request, HttpServletResponse response)
 */
public class I00050s extends RetrievalServlet {
	/**
	 * Each servlet instance gets its own logger; doGet writes a start line and an end line to it.
	 */
	private Logger log = LogManager.getLogger(I00050s.class);
	
	/**
	 * Request fields are bound to appfields before any early return, so every later branch sees
	 * the request's values.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {	
	    log.info("=====> " + _library+"/"+_appName + " starts...");

		Page attr = new Page();
		
		List appfields = applyRequestsToAppfields(request, response, attr);
		
		// A non-null message means getRequests has already dealt with the request, so nothing more
		// is written here.
		String requestMsg = getRequests(request, response, attr);
		if (requestMsg != null) return;
		
		HttpSession session = request.getSession();
		ServletContext context = getServletContext();
		UserDefinedView myView = new UserDefinedView(request, response, context, _library + "." + _appName + "s", getVisitor(request).getLoginUser());
	    // A nonzero result means the user-defined view has already redirected the response.
	    int redirected = myView.runUserDefinedView(session);
	    if (redirected != 0) return;
		
	    // A new session cannot hold a stored statement, so it is treated as a first visit.
	    if (session.isNew()) {
	    	attr.isFirstTime = true;
	    }

		//-------------- controlled reload ---------------------
		if (session.getAttribute(_sessionKeyForStmt) == null) attr.isFirstTime = true;  /* no stored statement in session */
		
		// init == 1 resets PageMaker and reloads the application config before checkReload runs.
		if (attr.init == 1) {
			PageMaker.reset();
			loadAppConfig(null, null);
		}
		checkReload(attr, request);
		//------------------------------------------

		if (_appConfig.errorMsg != null) {
			// A config error stops the request with a 500 before any SQL is built.
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+_appConfig.errorMsg);
			return;
		}
			
		// For requestType 1 (ajax), the request stops with no output when ajaxitems is 0. Dropdown
		// requests fall through to the query. Any other string request is answered by
		// doStringRequest.
		if (Constants.stringRequest(attr.requestType)) {
			if (attr.requestType == 1) {
				if (_appConfig.ajaxitems == 0) return;
			}
			if (!Constants.dropdownRequest(attr.requestType) &&
				attr.requestType != 1) {
				doStringRequest(request, response, attr, appfields); //return string values
				return;
			}
		}
		
		// isimport=y clears the user action and forces first-visit handling, so the stored
		// statement is rebuilt from scratch.
		String isImport = getRequestParam(request, "isimport", null); //"y:import"  reset
		if (isImport!=null && isImport.equals("y")) {
			attr.userAction = 0;
			attr.isFirstTime = true;
		}

		//============ Application security check =====================
		boolean authorized = true;
		// Any answer other than "OK" marks the user unauthorized. The answer becomes the page
		// message, buttons are hidden, and the query below is skipped.
		String appSec = appSec(request, _library, _appName);
		if (!appSec.equals("OK")) { //hide all buttons
			authorized = false;
			attr.setMessage(appSec);
			setImageButtons(attr, 1,1,1,1);
		}
		
		//============ Build sql statement =======================
		boolean hasError = false;
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
		
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

		// On a first visit the copy is the same object as the stored statement, so URL values
		// applied by changeForUrl also end up in the session. The default sort is the first key
		// field, which here is EVENTID ascending.
		if (attr.isFirstTime) {
			sqlstmt = getInitSql(attr);
			sqlstmtCopy = sqlstmt;
			if (attr.requestType != 1) {
				sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
			}
			session.setAttribute(_sessionKeyForStmt, sqlstmt);
			AppField firstKey = AppField.firstKey(appfields);
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());
		}
		else {
			sqlstmt=(SqlStatement)session.getAttribute(_sessionKeyForStmt);
			// Posted values go only into a clone, so the session statement keeps its state from
			// earlier requests.
			sqlstmtCopy = (SqlStatement)sqlstmt.clone();
			
			String ajaxFld = null;
			sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
			
			// With no input, no slnk and no extSql, the copy falls back to the initial SQL and is
			// stored. This is skipped only when the statement was stored for an order-by and
			// action 99 is nonzero.
			if (!sqlstmtCopy.hasInput && attr.getSlnk()==0 && sqlstmtCopy.extSql==null) {
				if (!sqlstmtCopy.storedForOrderby || getAction(request, 99)==0) {
					sqlstmtCopy = getInitSql(attr);
					if (getAction(request, 99)==0) {
					}
					session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
				}
			}
			
			// On an edit error, the first failing field's message is shown and the query is
			// skipped.
			hasError = _formEditor.check(appfields);
			if (hasError) {
				AppField fld = AppField.errorField(appfields);
				attr.setMessage(msgContent(fld.editError, fld.desc));
				setImageButtons(attr, 1,1,1,1);
			}
		}

		// sort_typ is read first because changeOrderby compares the current sort column with the
		// previous one. The order type it returns becomes the new sort type, and the changed copy
		// replaces the session statement.
		if (attr.reorder!=null && attr.reorder.equals("Y")) {
			attr.setSort_type(getRequestParam(request, "sort_typ",""));
			String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		}

		setSystemValues(request, appfields, sqlstmtCopy);
		
		setSelectedForAdvSearch(appfields, attr);
		
		setGreyNames(appfields, attr);
		
        List records = new ArrayList();
        // Starts as the stored statement's text for debug display. It is replaced by the executed
        // SQL only when the query runs.
        String dspsql = sqlstmt.sqlstmt;

		// The query runs only with no edit error, an authorized user and a request that is not
		// ajax type 1.
		if (!hasError && authorized && attr.requestType != 1) {
			CheckSecureBy(request, sqlstmtCopy, attr);//set subfile secureby

			QueryObj queryobj = new QueryObj();
			// When data is suppressed on startup, no query runs, buttons are hidden and the empty
			// list shows "please-make-selection" instead of "record-does-not-exist".
			boolean suppressData = Utils.suppressData(request, _appConfig.suppressDataOnStartup);
			
            if (!suppressData) {
				runQuery(queryobj, sqlstmtCopy, attr);
                records = queryobj.getListResult();
        		dspsql = queryobj.getSql().sqlstmt;
			}
            else {
				setImageButtons(attr, 1,1,1,1);
            }
			
			// A query error message takes precedence over the empty-result message.
			String runError = queryobj.getError();
			if (runError != null && runError.trim().length() > 0) {
				attr.setMessage(msgContent(queryobj.getError(), null));
			}
			else {
				if (records.size() == 0) {
					if (!suppressData)
						attr.setMessage(msgContent("record-does-not-exist", null));
					else
						attr.setMessage(msgContent("please-make-selection", null));
				}

			}

		}//END if (!hasError && authorized ...etc)
		
		// These steps run even when records is empty, so every response type gets formatted rows.
		doCalculation(request, records, appfields);
		formatResult(records, appfields);
		setReturnData(records, attr);
		
		if (attr.requestType == 1) {
			doAjaxRequest(request, response, attr, appfields);
			return;
		}
		// Non-dropdown string requests returned earlier, so only dropdown requests reach here.
		if (Constants.stringRequest(attr.requestType)) {
			List drops = dropdownColumn(records, appfields);
			String dropdownList = dropdownList(drops, request);
			sendStringToHttpRequester(response, dropdownList);
			return;
		}
		// Type 101 gets a script holding only the first row.
		if (attr.requestType == 101) {
			String firstRowScript = firstRow(records, appfields);
			sendStringToHttpRequester(response, firstRowScript);
			return;
		}

		//----------------------------------------------------------------
	    //Prepare data
		Map pageDataMap = setDataForPage(records, request, response);
		int rows = records.size();
		// Empty Field objects stand in when there are no rows, so the template still gets "" and 0
		// defaults.
		Field firstRecord = rows>0 ? (Field)records.get(0) : new Field();
		Field lastRecord  = rows>0 ? (Field)records.get(rows-1) : new Field();
		pageDataMap.put("row0", firstRecord); //first record in pageing
		pageDataMap.put("row", lastRecord); //last record in pageing
		pageDataMap.put("page", attr);
		pageDataMap.put("view_select_list", myView.viewSelectList);
		setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);
		setDebugData(dspsql, attr, request);

		PageMaker pageMaker =  new PageMaker();
		
		//------------ Generate HTML page by using PageMaker --------------
	    String userSkeleton = _skeleton;
	    // A page name from the request replaces the default skeleton.
	    if (attr.getPageName() !=null && attr.getPageName().trim().length()>0) userSkeleton = attr.getPageName();
		StringWriter writer = new StringWriter();
		String path = getServletContext().getRealPath("");
		String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path, attr.getPreview()); //apply vm to pageDataMap to get output in writer
		// A PageMaker message is fatal only when nothing was written.
		if (msg != null && writer.toString().length() == 0) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+msg);
			return;
		}
		//---------------------------------------------------------------
		String pageOutput = transformHtml(writer, attr, pageDataMap, request); //special process before sending it to browser.
		Utils.sendPage(pageOutput, request, response, getServletContext(), attr.getDebug());
		cleanup(request, response);

	    log.info("  -----> " + _library+"/"+_appName + " ends.");
	}
	/**
	 * Set attributes such as library, application name and start query.
	 */
	public void initApplicationAttributes( ) {
		// Sets the application identity, and a query whose rows are built by Mapper.
		_appName = "I00050";
		_appNumber = 50;
		_library = "RALVOLIO";
		_query = new DbQuery(new Mapper());
	}

	/**
	 * Build the appfields for the application and apply the request
	 * values to them and to the web page.
	 * @param HttpServletRequest request
	 * @param HttpServletResponse response
	 * @param Page attr
	 * @return List apps
	 */
	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		
		// rls_EVENTID and val_EVENTID must be set before setAdvSearchValues, which reads them.
		// Each field's value is then its request parameter, or null when the parameter is absent.
		List appfields = attr.appFields();

		//----------------------------------
		setFieldsAttr(req, attr, appfields);
		//----------------------------------
		
		attr.setRls_EVENTID( getRequestParam(req, "rls_EVENTID", "") );
		attr.setVal_EVENTID( getRequestParam(req, "val_EVENTID", "") );
		attr.setAdvSearchValues(appfields);
		
		Iterator iter = appfields.iterator();
		while (iter.hasNext()) {
			AppField fld = (AppField)iter.next();
			
			fld.value = getRequestParam(req, fld.name, null);
		}
		return appfields;
	}
	/**
	 * Implements calculations on the retrieved fields(records);
	 * @param HttpServletRequest req
	 * @param List records
	 */
	void doCalculation(HttpServletRequest req, List rows, List appfields) {
		CalcUtil calculator = new CalcUtil();
		String workFld = "";
		
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field field = (Field)iter.next();

		}
	}
	/**
	 * Set calculated system values in the sql statement
	 * @param HttpServletRequest request
	 * @param List appfields
	 * @param SqlStatement sqlstmt
	 */
	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
		CalcUtil calculator = new CalcUtil();
		String val = "";
		
		// Places the calculated system values of appfields into the statement that is about to
		// run.
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	/**
	 * Format values in the records
	 * @param List records
	 * @param List appfields
	 */
	void formatResult(List rows, List appfields) {
		FormatNumber fmt = new NumberFormat();

		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field)iter.next();

			// Mapper fills only EVENTID_o, so the display string EVENTID stays "" until this
			// formats the number using the field's settings in appfields.
			row.setEVENTID(fmt.format(row.getEVENTID_o(), "EVENTID", appfields));
		}
	}
	/**
	 * Return javscript code with the data of the first row, used for sending
	 * data of the first row back to the requesting program;
	 * @param List records
	 * @param List appfields
	 * @return String result string
	 */
	String firstRow(List rows, List appfields) {
		FormatNumber fmt = new NumberFormat();
		String val = "";
		
		// Builds a JavaScript object literal from the first row only. A row formatted as v gives
		// var matchRow={"EVENTID":'v'}; and no rows give var matchRow={};. escapeJavaScript keeps
		// quotes in v from ending the literal early.
		String script = "var matchRow={";
		Iterator iter = rows.iterator();
		if (iter.hasNext()) {
			Field row = (Field)iter.next();

			val = fmt.format(row.getEVENTID_o(), "EVENTID", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script = script	+ "\"EVENTID\":'"+val+"',";
		}
		
		script = script.trim();
		// Drops the trailing comma left after the last property.
		if (script.endsWith(",")) script = script.substring(0,script.length()-1);
		script = script + "};";

		return script;
	}

	/**
	 * Set return data to Field, used by ajax for returning data to requester.
	 * @param List records
	 * @param PageAttr attr
	 */
	void setReturnData(List rows, PageAttr attr) {
		
		// The same ReturnDataField objects are refilled for each row, so arrayData must be copied
		// into the row before the next row overwrites their values.
		if (!attr.returnData.needReturnData()) return;
		List returnFlds = attr.returnData.getReturnData();
		
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {

			Field row = (Field)iter.next();

			int count = returnFlds.size();
			for (int i=0; i<count; i++) {
				ReturnDataField rdf = (ReturnDataField)returnFlds.get(i);
				rdf.setValue(fieldValue(rdf.getSafieldName(), row));
			}
			
			row.setRtndata( attr.returnData.arrayData() ) ;
		}
	}
	/**
	 * get the value for the field
	 * @param String name
	 * @param Field row
	 * @return String fieldvalue
	 */
	String fieldValue(String name, Field row) {
		
		// EVENTID is the only known name. Any other name is logged and yields "" rather than
		// failing.
		if ( name.equals("EVENTID") )
			return row.getEVENTID();
		else {
			log.info("no such fld: " + name + " in retrieval. return blank.");
			return "";
		}
	}
	/**
	 * get the data for dropdown list
	 * @param List records
	 * @param List appfields
	 * @return List results
	 */
	List dropdownColumn(List rows, List appfields) {
		// Each entry is a [value, description] pair. When only one side is configured, it is
		// copied to the other; for example, listValue EVENTID with no listDesc gives [v, v].
		List cols = new ArrayList();
		
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {		
			String[] arr = new String[2];
			Field row = (Field)iter.next();
			if (_appConfig.listValue != null) arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue, row));
			if (_appConfig.listDesc != null) arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc, row));
			if (arr[0] != null && arr[1] != null) 
				{cols.add(arr); continue;}
			if (arr[0] == null && arr[1] != null) 
				{arr[0] = arr[1]; cols.add(arr); continue;}
			if (arr[0] != null && arr[1] == null) 
				{arr[1] = arr[0]; cols.add(arr); continue;}
			 
				
			if (arr[0] == null && arr[1] == null) {
				if (arr[0] != null && arr[1] != null) 
					{cols.add(arr); continue;}
				if (arr[0] == null && arr[1] != null) 
					{arr[0] = arr[1]; cols.add(arr); continue;}
				if (arr[0] != null && arr[1] == null) 
					{arr[1] = arr[0]; cols.add(arr); continue;}
				 
				// When neither side was filled, the value is the row's formatted EVENTID and the
				// description stays null.
				arr[0] = row.getEVENTID();
				cols.add(arr);
			}
		}
		return cols;
	}
    //---------- DATA object -----------
    public static class Field {
		/**
		 * EVENTID holds the formatted display text and EVENTID_o the raw number read from the
		 * database. Both default to empty and zero.
		 */
		private String	EVENTID	= "";
		private BigDecimal EVENTID_o = new BigDecimal(0);

		/**
		 * Defaults to an empty array literal for rows that get no return data.
		 */
		private String rtndata	= "[]";		

		//---------- setter & getter methods-----------
			public String getEVENTID() {
				return this.EVENTID;
			}
			public void setEVENTID(String val) {
				this.EVENTID = val;
			}
			public BigDecimal getEVENTID_o() {
				return this.EVENTID_o;
			}
			public void setEVENTID_o(BigDecimal val) {
				this.EVENTID_o = val;
			}
			public String getRtndata() {
				return this.rtndata;
			}
			public void setRtndata(String rtndata) {
				this.rtndata = rtndata;
			}
		}

	/**
	 * This class returns data with type of Field
	 */
	 static class Mapper extends ResultMapper {
		//=========== MAP ================
		 
		public Object mapRow(ResultSet rs, int index) throws SQLException {
			// Reads column 1 only, and a SQL NULL becomes zero through checkNull, so EVENTID_o is
			// never null.
			Field row = new Field();
			int fldnum = 1;

			row.setEVENTID_o( checkNull(rs.getBigDecimal(fldnum++)) );
	
			return row;
		}

		BigDecimal checkNull(BigDecimal bd) { 
			return bd==null ? new BigDecimal(0) : bd;
		}
	}
    
	/*
	 *	Page Extends some more functionality from PageAttr.java
	 */	
	public static class Page extends PageAttr {

		/**
		 * SQL file settings are set at construction, before any statement is built from this Page.
		 */
		public Page() {
			setFiles();
		}

		//---------- setter & getter methods-----------
		public void setAdvSearchValues(List fields) {
			// Passes the relation and value read from the request into the EVENTID search field.
			setSearchValue(fields, "EVENTID", rls_EVENTID, val_EVENTID);
		}
		
		private String	rls_EVENTID = "";
		public String getRls_EVENTID() {
			return this.rls_EVENTID;
		}
		public void setRls_EVENTID(String rls) {
			this.rls_EVENTID = rls;
		}
		private String	val_EVENTID = "";
		public String getVal_EVENTID() {
			return this.val_EVENTID;
		}
		public void setVal_EVENTID(String val) {
			this.val_EVENTID = val;
		}

		public List appFields() {
			AppField fld = null;
			List fields = new ArrayList();

			// EVENTID is the only field and key 1, sorted ascending. This is where doGet's default
			// sort comes from.
			fld = new AppField("EVENTID", 6, "00", "B", "", "", 1, "", "EVENTID", "####"); 
			fld.setKey(1, "ASC", null, null);
			fields.add(fld);
			
			addLogicals(fields);

			return fields;
		}
		
		void setFiles() {
			// One table with alias T01, no joins and no extra where condition.
			String sqlFile = "RALVOLIO.EVENT T01";
			boolean hasJoinFile = false;
			String[] sqlJoinFile = null;
			String[] sqlJoins = null;
			String sqlJoinType = null;

			String[] logicals = new String[0];
			String[] logicalFields = new String[0];


			/**
			 * SQL Where Condition
			 */
			String[][] sqlWhere = null;

			// The primary file is always at index 0, with any join files following in order.
			this.sqlFiles = new ArrayList();
			this.sqlFiles.add(0,sqlFile);
			if (sqlJoinFile!=null) {
				for (int i=0; i<sqlJoinFile.length; i++) {
					this.sqlFiles.add(i+1, sqlJoinFile[i]);
				}
			}
			this.sqlJoinType = sqlJoinType;
			this.sqlJoins =sqlJoins;
			this.sqlWhere = sqlWhere;
			
			this.logicals = logicals;
			this.logicalFields = logicalFields;
		} 	
	}
	
}

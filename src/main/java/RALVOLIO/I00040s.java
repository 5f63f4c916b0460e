/*
 * Serves a read-only list of EVENTID values from one table (the only column the mapper reads), as
 * an HTML page, a dropdown string, an autocomplete snippet or an ajax reply, depending on the
 * request type. doGet builds a Page and its field list from the request, checks reload, security
 * and criteria, then runs the query through _query, whose Mapper turns each result row into a
 * Field. Rows then pass through formatting and return-data filling before one of the output
 * branches sends them. The base SqlStatement lives in the session under _sessionKeyForStmt across
 * requests; later requests edit a clone of it, and a clone is stored back only when it is
 * re-initialized or re-sorted.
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
 * Per-app identifiers come from initApplicationAttributes; doGet relies on the inherited _library,
 * _appName, _query, _appConfig and _sessionKeyForStmt.
 */
public class I00040s extends RetrievalServlet {
	
	private Logger log = LogManager.getLogger(I00040s.class);
	
	public void doGet(HttpServletRequest request, HttpServletResponse response) 
			throws ServletException, IOException {
		
		log.info("=====> " + _library + "/" + _appName + " starts...");

		// init attr & fields, and set app name
		Page attr = new Page();
		// The returned field list is shared by every later step, which writes values, sort data
		// and edit errors into it.
		List appfields = applyRequestsToAppfields(request, response, attr);
		
		// set all request values into attr & appfields
		String msg0 = getRequests(request, response, attr);
		// Any non-null message ends doGet at once; nothing further is written here.
		if (msg0 != null) return;
		
		// user-defined View is available
		HttpSession session = request.getSession();
		ServletContext context = getServletContext();
		UserDefinedView myView = new UserDefinedView(
					request, response, context, _library + "." + _appName + "s", getVisitor(request).getLoginUser());
		int redirected = myView.runUserDefinedView(session);
		// A nonzero result means the user-defined view has taken over the response.
		if (redirected != 0) return;  // a user defined view is used
		
		// get the session & its attribute: sqlstmt
		if (session.isNew()) attr.isFirstTime = true;
		
		// Treating a missing stored statement as a first visit keeps the else branch below from
		// cloning a null statement.
		if ((SqlStatement)session.getAttribute(_sessionKeyForStmt) == null)
			attr.isFirstTime = true;
		
		// A forced init clears the page cache and reloads the configuration before the error
		// check, so a failed reload is reported just below.
		if (attr.init == 1) {
			PageMaker.reset();   // reinitialize the page cache
			loadAppConfig(null, null);   // reload application configuration
		}
		
		checkReload(attr, request);
		
		if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
					  "Application failed for reason: " + _appConfig.errorMsg);
			return;
		}
		
		// ajax request:
		if (Constants.stringRequest(attr.requestType)) {
			// Type 1 with no ajax items returns an empty response; dropdown requests and type 1
			// skip doStringRequest and continue to the query.
			if (attr.requestType == 1 &&
					_appConfig.ajaxitems == 0) {
				return;
			}
			if (!Constants.dropdownRequest(attr.requestType) && attr.requestType != 1) {
				doStringRequest(request, response, attr, appfields);
				return;
			}
		}
		
		String isImport = getRequestParam(request, "isimport", null);
		// An import request takes the first-time path, so the initial statement is rebuilt and
		// stored again.
		if (isImport != null && isImport.equals("y")) {
			attr.userAction = 0;
			attr.isFirstTime = true;
		}
				
		// 1. validate app security:
		boolean authorized = true;
		// Any answer other than "OK" is shown as the message; the page is still rendered, but the
		// query is skipped.
		String appSec = appSec(request, _library, _appName);
		if (!appSec.equals("OK")) {
			authorized = false;
			attr.setMessage(appSec);
			setImageButtons(attr, 1, 1, 1, 1);
		}
		
		// 2. validate criteria input:
		boolean hasError = false;
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

		if (attr.isFirstTime) { 
			sqlstmt = getInitSql(attr);
			// On a first visit the copy is the same object as the stored statement, so
			// changeForUrl also changes what is kept in the session.
			sqlstmtCopy = sqlstmt;
			if (attr.requestType != 1) {
				sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
			}
			session.setAttribute(_sessionKeyForStmt, sqlstmt);
			AppField firstKey = AppField.firstKey(appfields); 
			// The default order comes from the first key field, here EVENTID with the direction
			// set in appFields ("ASC").
			attr.setSort_column(firstKey.name); // default order by
			attr.setSort_type(firstKey.key.getAscDesc());
		} else {
			sqlstmt = (SqlStatement)session.getAttribute(_sessionKeyForStmt);  // unchanged
			// The stored statement stays as it is; only the clone takes the posted criteria.
			sqlstmtCopy = (SqlStatement)sqlstmt.clone();                   // new obj
			String ajaxFld = null;
			sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
			// re-initialize if there is no input
			if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null &&
					(!sqlstmtCopy.storedForOrderby ||
					getAction(request, 99) == 0)) {
				sqlstmtCopy = getInitSql(attr);
				if (getAction(request, 99) == 0) {
				}
				session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
			}
			
			// check returns true on an edit error; the first failing field's message is shown, and
			// the query is skipped later.
			hasError = _formEditor.check(appfields);
			if (hasError) {
				AppField fld = AppField.errorField(appfields);
				attr.setMessage(msgContent(fld.editError, fld.desc));
				setImageButtons(attr, 1, 1, 1, 1);
			}
       	}
		
		if (attr.reorder != null && attr.reorder.equals("Y")) {  // order-by
			attr.setSort_type(getRequestParam(request, "sort_typ", ""));
			// changeOrderby returns the sort direction it applied; the copy is stored so the next
			// request keeps this order.
			String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy,
					            attr.getCur_sort_col(),
								attr.getSort_column(),
								attr.getSort_type());
			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		}

		// use sqlstmtCopy
		setSystemValues(request, appfields, sqlstmtCopy);
		
		setSelectedForAdvSearch(appfields, attr);  // advanced selection
		
		setGreyNames(appfields, attr);
		
		// 3. get data:
		List records = new ArrayList(); // Field class elements
		// Defaults to the stored statement's text for debug display; replaced by the executed SQL
		// when a query runs.
		String dspsql = sqlstmt.sqlstmt;
		// Edit errors, a failed security check and type 1 requests all leave records empty but
		// still go through the steps below.
		if (hasError) {
			;
		} else if (!authorized) {
			;
		} else if (attr.requestType == 1) {
			;
		} else {
			// check secure-by:
			CheckSecureBy(request, sqlstmtCopy, attr);
			QueryObj queryobj = new QueryObj();
			// When data is suppressed on startup, no query runs, and the empty result gets the
			// "please-make-selection" message instead of "record-does-not-exist".
			boolean suppressData = Utils.suppressData(request, _appConfig.suppressDataOnStartup);
			if (!suppressData) {
				runQuery(queryobj, sqlstmtCopy, attr);
				records = queryobj.getListResult();
				dspsql = queryobj.getSql().sqlstmt;
			} else {
				setImageButtons(attr, 1, 1, 1, 1);
			}
			String runError = queryobj.getError();
			if (runError != null && runError.trim().length() > 0) {
				attr.setMessage(msgContent(queryobj.getError(), null));
			} else if (records.size() == 0) {
				if (!suppressData) {
					attr.setMessage(msgContent("record-does-not-exist", null));
				} else {
					attr.setMessage(msgContent("please-make-selection", null));
				}
			}
		}
		
		// 4. special handling:
		doCalculation(request, records, appfields);
		// Must run before setReturnData and the output branches, which read the display string;
		// without it every EVENTID would stay "".
		formatResult(records, appfields);
		setReturnData(records, attr);
		if (attr.requestType == 1) {
			doAjaxRequest(request, response, attr, appfields);
			return ;
		}
		// dropdown list request
		if (Constants.stringRequest(attr.requestType)) {
			List drops = dropdownColumn(records, appfields);
			String dropdownList = dropdownList(drops, request);
			sendStringToHttpRequester(response, dropdownList);
			return;
		}
		// autocompleted returned record:
		if (attr.requestType == 101) { // autocomplete return value for first row
			String str = firstRow(records, appfields);
			sendStringToHttpRequester(response, str);
			return;
		}
		
		Map pageDataMap = setDataForPage(records, request, response);
	    // set freemaker variables and send them into template:
		int rows = records.size();
		// An empty result still gives the template blank rows (EVENTID "", EVENTID_o 0, rtndata
		// "[]") for both row0 and row.
		Field f0 = (rows > 0 ? (Field)records.get(0) : new Field());
		Field fl = (rows > 0 ? (Field)records.get(rows-1) : new Field());
		
		pageDataMap.put("row0", f0);  // first row
		pageDataMap.put("row", fl);   // last row
		pageDataMap.put("page", attr);
		pageDataMap.put("view_select_list", myView.viewSelectList);
		
		// set other input attributes from request:
		setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);
		
		// for debug
		setDebugData(dspsql, attr, request);
		
		PageMaker pageMaker = new PageMaker();
		String userSkeleton = _skeleton; 
		// A non-blank page name from the request replaces the default skeleton.
		if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
			userSkeleton = attr.getPageName();
		}
		StringWriter writer = new StringWriter();
		String path = getServletContext().getRealPath("");
		String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path, attr.getPreview());
		// An error is sent only when makePage returns a message and wrote nothing; a message with
		// some output still sends the page.
		if (msg != null && writer.toString().length() == 0) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
			  "Application failed for reason: " + msg);
			return;
		}
        
		String pageOutput = transformHtml(writer, attr, pageDataMap, request);
		Utils.sendPage(pageOutput, request, response, getServletContext(), attr.getDebug());
		
		cleanup(request, response);
		
		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}
	
	public void initApplicationAttributes() {
		_appName = "I00040";
		_appNumber = 40;
		_library = "RALVOLIO";
		_query = new DbQuery(new Mapper());
	}
	
	// set request & parms into Pages and Field:
	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		List appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);

		attr.setRls_EVENTID(getRequestParam(req, "rls_EVENTID", ""));
		attr.setVal_EVENTID(getRequestParam(req, "val_EVENTID", ""));
		attr.setAdvSearchValues(appfields);   // advanced search values

		Iterator iter = appfields.iterator();  // field values
		while (iter.hasNext()) {
			AppField fld = (AppField)iter.next();
			fld.value = getRequestParam(req, fld.name, null);
		}
		
		return appfields;
	}
	
	// calculation first:
	void doCalculation(HttpServletRequest req, List rows, List appfields) {
		CalcUtil util = new CalcUtil();
		String workFld = "";
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field field = (Field)iter.next();
		}
	}
	
	// 1. put values into SqlStatement:
	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
		CalcUtil util = new CalcUtil();
		String val = "";
		// Writes calculated system values from the fields into the given statement; doGet passes
		// the per-request copy.
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	// 2. format display of result:
	void formatResult(List rows, List appfields) {
		FormatNumber fmt = new NumberFormat();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field)iter.next();
			// Builds each row's display string from the raw BigDecimal, using the EVENTID field's
			// format settings from the list.
			row.setEVENTID(fmt.format(row.getEVENTID_o(), "EVENTID", appfields));
		}
	}
	
	// autocomplete
	String firstRow(List rows, List appfields) {
		FormatNumber fmt = new NumberFormat();
		String val = "";
		String str = "var matchRow={";
		Iterator iter = rows.iterator();
		if (iter.hasNext()) {
			Field row = (Field)iter.next();
			val = fmt.format(row.getEVENTID_o(), "EVENTID", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"EVENTID\":'" + val + "',";
		}
		str += "};";
		return str;
	}
	
	// ajax return data
	@SuppressWarnings({ "unused", "unchecked" })
	void setReturnData(List rows, PageAttr attr) {
		// The same ReturnDataField objects are refilled for each row, so arrayData must be
		// serialized into the row before the loop moves on.
		if (!attr.returnData.needReturnData()) return;
		List returnFlds = attr.returnData.getReturnData();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field)iter.next();
			int n = returnFlds.size();
			for (int i=0; i<n; i++) {
				ReturnDataField rdf = (ReturnDataField)returnFlds.get(i);
				rdf.setValue(fieldValue(rdf.getSafieldName(), row));
			}
			row.setRtndata(attr.returnData.arrayData());
		}
	}
	
	@SuppressWarnings("unused")
	String fieldValue(String name, Field row) {
		// EVENTID is the only name this resolves; any other name is logged and yields "".
		if (name.equals("EVENTID")) return row.getEVENTID();
		else log.info("no such fld: " + name + " in retrieval. return blank.");
		return "";
	}
	
	// value and description pairs for a dropdown list
	@SuppressWarnings({ "rawtypes", "unused" })
	List dropdownColumn(List rows, List appfields) {
		List cols = new ArrayList();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			String arr[] = new String[2];
			Field row = (Field)iter.next();
			if (_appConfig.listValue != null) {
				arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue, row));
			}
			if (_appConfig.listDesc != null) {
				arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc, row));
			}
			if (arr[0] != null && arr[1] != null) ;
			else if (arr[0] == null && arr[1] != null) arr[0] = arr[1];
			else if (arr[0] != null && arr[1] == null) arr[1] = arr[0];
			
			if (arr[0] != null && arr[1] != null) ;
			else if (arr[0] == null && arr[1] != null) arr[0] = arr[1];
			else if (arr[0] != null && arr[1] == null) arr[1] = arr[0];
			else if (arr[0] == null && arr[1] == null) {
				// With neither list field configured, the value falls back to the display EVENTID
				// while the description stays null.
				arr[0] = row.getEVENTID();
			}
			cols.add(arr);
		}
		return cols;
	}
	
	/**
	 * Reads the first result column only; a SQL NULL becomes zero, so formatResult never receives
	 * null.
	 */
	static class Mapper extends ResultMapper {
		@Override
 		public Object mapRow(ResultSet rs, int index) throws SQLException {
			Field row = new Field();
			
						row.setEVENTID_o(checkNull(rs.getBigDecimal(1)));

			return row;
		}
		
		@SuppressWarnings("unused")
		BigDecimal checkNull(BigDecimal bd) {return (bd == null ? new BigDecimal(0) : bd);}
	}
	
	/**
	 * EVENTID holds the display string and EVENTID_o the raw number; rtndata holds the row's
	 * return data as a JSON array string.
	 */
	public static class Field { // this structure is formatted version of dataBean
		
				private String EVENTID = ""; 
				private BigDecimal EVENTID_o = new BigDecimal(0);
				private String rtndata = "[]";  // json array
	
				public String getEVENTID() {return EVENTID;}
				public void  setEVENTID(String str) {EVENTID = str;}
				public BigDecimal getEVENTID_o() {return EVENTID_o;}
				public void  setEVENTID_o(BigDecimal l) {EVENTID_o = l;}
	
		public String getRtndata() {
		        return rtndata;
		    }

		    public void setRtndata(String rtndata) {
		        this.rtndata = rtndata;
		    }
		
	}
	
	/**
	 * The constructor calls setFiles, so the table and join settings exist as soon as doGet
	 * creates the Page.
	 */
	public static class Page extends PageAttr {
		
		public Page() {
			setFiles();
		}
		
		// set Selected attribute used for combo-box
		  public void setAdvSearchValues(List fields) {
		// Pairs the EVENTID field with its rls and val request values for the advanced search
		// selection.
		setSearchValue(fields, "EVENTID", rls_EVENTID, val_EVENTID);
		}
			
				private String     rls_EVENTID = "";
				public String      getRls_EVENTID() {return this.rls_EVENTID;}
				public void        setRls_EVENTID(String rls) {this.rls_EVENTID = rls;}
				private String     val_EVENTID = "";
				public String      getVal_EVENTID() {return this.val_EVENTID;}
				public void        setVal_EVENTID(String val) {this.val_EVENTID = val;}
			
		// define all input and logicals here. Logicals are used for advancedsearch
		
		public List appFields() { AppField fld = null; List fields = new ArrayList(); 
			   fld = new AppField("EVENTID", 6, "00", "B", "", "", 1,  "", "EVENTID", "####");
		// The key setting here is what AppField.firstKey picks up for the default order in doGet.
		fld.setKey(1, "ASC", null, null); fields.add(fld);
		
			addLogicals(fields);
			return fields;
		}
		
		/**
		 * The base table with alias T01 sits at index 0 of sqlFiles; with no join files the list
		 * has one entry, the join and where settings are null, and the logicals are empty.
		 */
		void setFiles() {
			         String sqlFile = "RALVOLIO.EVENT T01";
			            boolean hasJoinFile = false;
			            String[] sqlJoinFile = null;
			            String[]       sqlJoins = null;
			            String[][]     sqlWhere = null;
			            String         sqlJoinType = null;
			            String[]       logicals = new String[0];
			            String[]       logicalFields = new String[0];
			            sqlFiles = new ArrayList();
			            sqlFiles.add(0, sqlFile);
			            if (sqlJoinFile != null) {
			    			for (int i=0; i<sqlJoinFile.length; i++) {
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

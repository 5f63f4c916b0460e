package WELTEVAN;

import GARTANIA.oth.ConditionalNav;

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

public class I01030s extends RetrievalServlet
{
	private Logger log = LogManager.getLogger(I01030s.class);

	public I01030s()
	{
		super();
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		log.info("=====> " + _library + "/" + _appName + " starts...");
		Page attr = new Page();

		//apply requests to application fields and then the application program attributes
		List appfields = applyRequestsToAppfields(request, response, attr);
		String startMsg = getRequests(request, response, attr);
		if (startMsg != null) return;

		//save and update the qualifiers selections before running the query
		HttpSession session = request.getSession();
		ServletContext context = getServletContext();
		UserDefinedView myView = new UserDefinedView(request, response, context,  _library + "." + _appName + "s", getVisitor(request).getLoginUser());
		int redirected = myView.runUserDefinedView(session);
		if (redirected != 0) return;

		//if first call in session or no stored statement, treat as first time
		if (session.isNew()) attr.isFirstTime = true;
		if (session.getAttribute(_sessionKeyForStmt) == null) attr.isFirstTime = true;

		//reset the page maker and reload the app config when requested
		if (attr.init == 1)  {
	  		PageMaker.reset();
			loadAppConfig(null,null);
		}
		checkReload(attr, request);
		if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg );
			return;
		}

		//now the string request processing, the action is not important here.
		if (Constants.stringRequest(attr.requestType))  {
			// An ajax request on an application with no ajax items ends without writing any
			// response.
			if (attr.requestType == 1 && _appConfig.ajaxitems == 0) return;
			// Other string requests are fully handled here. Dropdown requests and type 1 go on to
			// run the query and are answered further down.
			if (!Constants.dropdownRequest(attr.requestType) && attr.requestType != 1) {
				doStringRequest(request, response, attr, appfields);
				return;
			}
		}

		//application for mrc imports processing only
		String isImport = getRequestParam(request,"isimport",null);
		// An import request always starts as a first-time request with no user action, so it
		// ignores any stored statement.
		if (isImport != null && isImport.equals("y")) {
			attr.userAction = 0;
			attr.isFirstTime = true;
		}

		//check the application security for yes/no processing, returns message
		boolean authorized = true;
		String appSec = appSec(request,_library,_appName);
		// When security does not return "OK", the message is shown and the query below is skipped.
		if (!appSec.equals("OK")) {
			authorized = false;
			attr.setMessage(appSec);
			setImageButtons(attr,1,1,1,1);
		}

		//build the sql to run or update it from the posting
		boolean hasError = false;
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

		//set the structure for setting up sql queries
		if (attr.isFirstTime)  {
			sqlstmt = getInitSql(attr);
			// Both names point to the same object here, so changeForUrl also changes the statement
			// stored in the session on the next line.
			sqlstmtCopy = sqlstmt;
			if (attr.requestType != 1) {
				sqlbuilder.changeForUrl (appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
			}
			session.setAttribute(_sessionKeyForStmt, sqlstmt);
			// appFields marks TAGID as the key with ASC, so the first page is sorted by TAGID
			// ascending.
			AppField firstKey = AppField.firstKey(appfields);
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());
		} else {
			// This is never null, because a missing session statement already forced the
			// first-time branch above.
			sqlstmt = (SqlStatement)session.getAttribute(_sessionKeyForStmt);
			// Later edits go to a clone so the posted criteria do not change the session
			// statement. Only lines that store sqlstmtCopy back keep them for later requests.
			sqlstmtCopy = (SqlStatement)sqlstmt.clone();
		    String ajaxFld = null;
			sqlbuilder.changeForPost (appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
			//in case the user blanked out all search criteria - create the original statement for first return
			if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null &&
				(!sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0)) {
				sqlstmtCopy = getInitSql(attr);
				if (getAction(request, 99) == 0)  {}
				session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
			}
			// Field edits are checked only on posts, not on a first-time request.
			hasError = _formEditor.check(appfields);
			if (hasError) {
				AppField fld = AppField.errorField(appfields);
				attr.setMessage(msgContent(fld.editError, fld.desc));
				setImageButtons(attr,1,1,1,1);
			}
		}

		//reorder the query request if user cycled the order sequence
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			attr.setSort_type(getRequestParam(request, "sort_typ",""));
			// changeOrderby returns the sort type now in force. The reordered statement is stored
			// so later requests keep this order.
			String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		}
		setSystemValues(request, appfields, sqlstmtCopy);

		//field names with advanced search include the radio button selection
		setSelectedForAdvSearch(appfields,attr);
		setGreyNames(appfields, attr);  //determine imagebutton values

		//if no errors run the query
		List records = new ArrayList();
		// Shows the stored statement unless the query runs, and then the SQL actually executed.
		String dspsql = sqlstmt.sqlstmt;  //for debug display, replaced below by the executed sql
		// Type 1 requests never run the query here, so doAjaxRequest always gets an empty record
		// list.
		if (!hasError && authorized && attr.requestType != 1) {
			CheckSecureBy(request, sqlstmtCopy, attr);
			QueryObj queryobj = new QueryObj();
			boolean suppressData = Utils.suppressData(request, _appConfig.suppressDataOnStartup);
			if (!suppressData) {
				runQuery(queryobj, sqlstmtCopy, attr);
				records = queryobj.getListResult();
				dspsql = queryobj.getSql().sqlstmt;
			}
			else {
				setImageButtons(attr,1,1,1,1);
			}
			String runError = queryobj.getError();
			// A query error takes priority over the empty-result messages. When data is
			// suppressed, the new QueryObj is checked without having run.
			if (runError != null && runError.trim().length() > 0) attr.setMessage(msgContent(queryobj.getError(),null));
			else if (records.size() == 0) {
				if (!suppressData)  {
					attr.setMessage(msgContent("record-does-not-exist", null));
				} else {
					attr.setMessage(msgContent("please-make-selection", null));
				}
			}
		}

		//perform actions on result objects BEFORE formatting them for display and still have non-formatted objects here
		doCalculation(request, records, appfields);

		//format the records for display and set the return data
		formatResult(records, appfields);
		setReturnData(records, attr);

		if (attr.requestType == 1) {
			doAjaxRequest(request, response, attr, appfields);
			return;
		}
		else if (Constants.stringRequest(attr.requestType))  {
			List drops = dropdownColumn(records, appfields);
			String dropdownList = dropdownList(drops, request);
			sendStringToHttpRequester( response, dropdownList);
			return;
		}
		else if (attr.requestType == 101) {
			String firstRowScript = firstRow(records, appfields);
			sendStringToHttpRequester( response, firstRowScript);
			return;
		}

		//pass records to the template through a java map object with name-object combinations
		Map pageDataMap = setDataForPage(records,request,response);
		int rows = records.size();
		Field fr = null, la = null;
		// With no records, blank Field objects are passed, so the page still gets row0 and row
		// with empty strings and an "[]" return array.
		fr = rows > 0 ? (Field)records.get(0) : new Field();
		la = rows > 0 ? (Field)records.get(rows-1) : new Field();

		pageDataMap.put("row0", fr);
		pageDataMap.put("row", la);
		pageDataMap.put("page", attr);
		pageDataMap.put("view_select_list", myView.viewSelectList);  //add user-defined view list

		//add extra record variables here for use on the page by tag ${name} - first rec, last rec
		setVariables(request,response,pageDataMap,appfields,attr, sqlstmtCopy);

		//conditional navigation class
		ConditionalNav nav = new ConditionalNav();
		nav.setNavobj(pageDataMap, request, 4, null);

		//for testing and development
		setDebugData(dspsql,attr,request);

		//create a skeleton html page with values from the pagedata map, write content to a StringWriter
		PageMaker pageMaker = new PageMaker();
		String userSkeleton = _skeleton;
		// A non-blank page name from the request replaces the default skeleton.
		if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) userSkeleton = attr.getPageName();
		StringWriter writer = new StringWriter();
		String path = getServletContext().getRealPath("");
		String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass() , writer, path, attr.getPreview());
		// A message alone is not fatal. The request fails only when no page text was produced.
		if (msg != null && writer.toString().length() == 0) {
			//send the error, no page was produced
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg );
			return;
		}

		//check backend script entries on the page for pre-processing by the servlet
		String pageOutput = transformHtml(writer, attr, pageDataMap, request);

		//send the page back to the html caller
		Utils.sendPage(pageOutput, request, response, getServletContext(), attr.getDebug());

		//inherits cleanup from super class
		this.cleanup(request, response);
		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}

	public void initApplicationAttributes() {
		//name the application, its number and its library
		_appName = "I01030";
		_appNumber = 1030;
		_library = "WELTEVAN";
		//initialize the query object with its result mapper
		_query =  new DbQuery(new Mapper());
	}

	//*** application specific application fields, setup the fields - can add more attributes here or override
	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr)  {
		List appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);

		//adv search values and front-end search  - other quals are set using the list above
		attr.setRls_TAGID(getRequestParam(req,"rls_TAGID",""));
		attr.setVal_TAGID(getRequestParam(req,"val_TAGID",""));
		attr.setRls_TAGDESC(getRequestParam(req,"rls_TAGDESC",""));
		attr.setVal_TAGDESC(getRequestParam(req,"val_TAGDESC",""));
		attr.setAdvSearchValues(appfields);

		//initial data for all fields of record
		Iterator iter = appfields.iterator();
		while (iter.hasNext()) {
			AppField fld = (AppField)iter.next();
			// A field missing from the request gets null, not an empty string.
			fld.value = getRequestParam(req, fld.name,null);
		}
		return appfields;
	}

	//list of fields in the result set, must match ordinal position in query for populating
	public static class Field {
		private String TAGID="";                                               //TAGID
		private String TAGID_o="";  
		private String TAGDESC="";                                             //TAGDESC
		private String TAGDESC_o="";  

		/**
		 * Stays "[]" when no return data is requested, because setReturnData returns early.
		 */
		private String rtndata = "[]";  //json array in string

		public Field() {
			super();
		}

		public String getTAGID() {
			return TAGID;
		}

		public void setTAGID(String value) {
			this.TAGID = value;
		}

		public String getTAGID_o() {
			return TAGID_o;
		}

		public void setTAGID_o(String value) {
			this.TAGID_o = value;
		}

		public String getTAGDESC() {
			return TAGDESC;
		}

		public void setTAGDESC(String value) {
			this.TAGDESC = value;
		}

		public String getTAGDESC_o() {
			return TAGDESC_o;
		}

		public void setTAGDESC_o(String value) {
			this.TAGDESC_o = value;
		}

		public String getRtndata() {
			return rtndata;
		}

		public void setRtndata(String rtndata) {
			this.rtndata = rtndata;
		}
	}

	//result mapper to create a record from result set position results
	static class Mapper extends ResultMapper {
		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException {
			Field row = new Field();
			// Columns are read by position starting at 1, so the select list must return TAGID
			// first and TAGDESC second. Only the raw _o values are set here; the display values
			// stay blank until formatResult fills them.
			int idx = 1;
			row.setTAGID_o(rs.getString(idx++));
			row.setTAGDESC_o(rs.getString(idx++));
			return row;
		}
		BigDecimal checkNull(BigDecimal bd) {
			return bd == null ? new BigDecimal("0") : bd;
		}
	}

	//page attributes and routines to support the application
	public static class Page extends PageAttr {
		private String rls_TAGID="";
		private String val_TAGID="";
		private String rls_TAGDESC="";
		private String val_TAGDESC="";

		/**
		 * setFiles runs in the constructor, so the table list exists before any SQL is built from
		 * this page.
		 */
		public Page() {super(); setFiles();}

		//set the advsearch field attrs with column change-able options
		public void setAdvSearchValues(List fields) {
			setSearchValue(fields,"TAGID", rls_TAGID, val_TAGID);
			setSearchValue(fields,"TAGDESC", rls_TAGDESC, val_TAGDESC);
		}

		public String getRls_TAGID() {return rls_TAGID; }

		public void setRls_TAGID(String rls) {rls_TAGID = rls;}

		public String getVal_TAGID() {return val_TAGID;}

		public void setVal_TAGID(String val) {val_TAGID = val;}


		public String getRls_TAGDESC() {return rls_TAGDESC; }

		public void setRls_TAGDESC(String rls) {rls_TAGDESC = rls;}

		public String getVal_TAGDESC() {return val_TAGDESC;}

		public void setVal_TAGDESC(String val) {val_TAGDESC = val;}


		//application fields returned from the file, the first one is the key
		public  List appFields() {
			AppField fld = null;
			List fields = new ArrayList();
			// TAGID is 10 long and is the only key. TAGDESC is 500 long.
			fld = new AppField("TAGID",10,"  ","B"," ", " ", 1,"","Tag",""); fld.setKey(1,"ASC", null, null); fields.add(fld);
			fld = new AppField("TAGDESC",500,"  ","B"," ", " ", 1,"","Tag Description",""); fields.add(fld);

			addLogicals(fields);
			return fields;
		}

		//must always set for each application, which file library xref is the query, left-join pfs, where's
		void setFiles() {
			// mandatory
			String sqlFile = "WELTEVAN.MRCDOC4 T01";

			// joins if any
			boolean hasJoinFile = false;
			String sqlJoinFile[] = null;
			String sqlJoins[] = null;
			String sqlJoinType = null;

			// static wheres if any
			String[] logicals = new String[]{};
			String[] logicalFields = new String[]{};
			String sqlWhere[][] = null;

			//set sql table vectors
			sqlFiles = new ArrayList();
			// The main table is always at index 0 and joined tables follow from index 1 in the
			// order given.
			sqlFiles.add(0,sqlFile);
			if (sqlJoinFile != null){
				for (int i = 0; i < sqlJoinFile.length; i++){
					sqlFiles.add(i+1,sqlJoinFile[i]);
				}
			}
			this.sqlJoinType = sqlJoinType;
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
		}
	}
	void doCalculation(HttpServletRequest req, List rows, List appFields) {  //calculation for all records in result set
		CalcUtil cUtil = new CalcUtil();
		String workFld = "";
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field field = (Field)iter.next();
		}
	}

	//call calculations routines and move returned values to fields in object
	void setSystemValues(HttpServletRequest req, List appFields, SqlStatement sqlstmt) {
		CalcUtil cUtil = new CalcUtil();
		String val = "";

		//sets all SystemValues which have been matched with the actual sql statement
		CalcSystemValue.setCalcInSqlObj(appFields, sqlstmt);
	}

	//format the raw values of each record for display
	void formatResult(List rows, List appfields)  {
		FormatNumber fmt = new NumberFormat();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field)iter.next();
			row.setTAGID(fmt.format(row.getTAGID_o(), "TAGID", appfields));
			row.setTAGDESC(fmt.format(row.getTAGDESC_o(), "TAGDESC", appfields));
		}
	}

	//return the first row as a javascript object assignment
	String firstRow(List rows, List appfields)  {
		FormatNumber fmt = new NumberFormat();
		String val = "";
		String script = "var matchRow={";
		Iterator iter = rows.iterator();
		if (iter.hasNext()) {
			Field row = (Field)iter.next();
			val = fmt.format(row.getTAGID_o(), "TAGID", appfields);
  			// The value goes inside single quotes in a script, so quotes and control characters
  			// must be escaped.
  			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"TAGID\":'" + val + "',";
			val = fmt.format(row.getTAGDESC_o(), "TAGDESC", appfields);
  			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"TAGDESC\":'" + val + "',";
		}
		script = script.trim();
		// The last pair leaves a trailing comma to drop. With no rows the result is "var
		// matchRow={};". With TAGID A1 and TAGDESC Box it is var
		// matchRow={"TAGID":'A1',"TAGDESC":'Box'};.
		if (script.endsWith(",")) script = script.substring(0, script.length()-1);
		script += "};";
		return script;
	}

	//set return data in record after all fields have been formatted
	void setReturnData(List rows, PageAttr attr) {
		if (!attr.returnData.needReturnData()) return;
		List returnFlds = attr.returnData.getReturnData();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field)iter.next();
			int n = returnFlds.size();
			for (int i = 0; i < n; i++) {
				ReturnDataField rdf = (ReturnDataField)returnFlds.get(i);
				rdf.setValue(fieldValue(rdf.getSafieldName(), row));
			}
			// The ReturnDataField objects are shared by every row and overwritten for each one, so
			// this row's array must be captured before the next row runs.
			row.setRtndata(attr.returnData.arrayData());
		}
	}

	/**
	 * Names must match exactly. An unknown name is logged and gives an empty string, never null.
	 */
	String fieldValue(String name, Field row) {
		if (name.equals("TAGID")) {return row.getTAGID();}
		if (name.equals("TAGDESC")) {return row.getTAGDESC();}
		log.info("no such fld: " + name    + " in retrieval. return blank.");
		return "";
	}

	//set dropdown column using the listValue and listDesc values in the _appConfig
	//records must be array of Strings, value is in [0] desc is in [1]
	List dropdownColumn(List rows, List appfields)  {
		List cols = new ArrayList();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			String[] arr = new String[2];
			Field row = (Field)iter.next();
			if (_appConfig.listValue != null) arr[0] =  Utils.fldValue(fieldValue(_appConfig.listValue, row));
			if (_appConfig.listDesc != null) arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc, row));
			// Every row adds exactly one entry. When only one of value and description is set, the
			// other copies it so both slots are filled.
			if (arr[0] != null && arr[1] != null) {
				cols.add(arr);
			} else if (arr[0] == null && arr[1] != null)  {
				arr[0] = arr[1];
				cols.add(arr);
			} else if (arr[0] != null && arr[1] == null)  {
				arr[1] = arr[0];
				cols.add(arr);
			} else if (arr[0] == null && arr[1] == null)  {
				if (arr[0] != null && arr[1] != null)  { cols.add(arr);}
				else if (arr[0] == null && arr[1] != null) {
					arr[0] = arr[1];
					cols.add(arr);
				} else if (arr[0] != null && arr[1] == null)  {
					arr[1] = arr[0];
					cols.add(arr);
				} else {
					// When neither listValue nor listDesc yields a value, the entry falls back to
					// the formatted TAGID and TAGDESC.
					arr[0] = row.getTAGID();
					arr[1] = row.getTAGDESC();
					cols.add(arr);
				}
			}
		}
		return cols;
	}
}

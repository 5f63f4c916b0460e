/*
 * Serves a search-and-list page over one table, MRCAPPLLIB.MRCOBJ01 aliased T01, with three stored
 * columns and one computed column that turns OBJTYP codes into labels. doGet reads request values
 * into field objects, applies the user's saved view, reloads config when asked, checks permission,
 * then builds or restores a SqlStatement that is kept in the session under _sessionKeyForStmt.
 * After the query runs, Mapper turns each row into a Field, formatResult and setReturnData fill it
 * in, and the result goes out either as a dropdown string or as a page rendered from a template.
 * Page holds the field list, the advanced-search values and the source table.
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
 * Request handler for this list; it relies on inherited state such as _appConfig, _skeleton,
 * _formEditor and _sessionKeyForStmt, which is set up outside this class.
 */
public class I00004s extends RetrievalServlet {

	/**
	 * Used for the start and end lines of each request and for unknown field names asked of
	 * fieldValue.
	 */
	private Logger log = LogManager.getLogger(I00004s.class);

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		log.info("=====> " + _library + "/" + _appName + " starts...");

		// The Page constructor calls setFiles, so the source table is set before any field or
		// query work begins.
		Page attr = new Page();
		// Runs before getRequests; each field's value becomes the request parameter of the same
		// name, or null when that parameter is absent.
		List appfields = applyRequestsToAppfields(request, response, attr);
		
		// A non-null result ends the request here, so any response must already have been written
		// by getRequests.
		String requestError = getRequests(request, response, attr);
		if (requestError != null) {
			return;
		}

		HttpSession session = request.getSession();
		
		ServletContext context = getServletContext();
		//view name = libname.appname + s
		UserDefinedView myView= new UserDefinedView(request, response, context, _library + "." + _appName + "s", getVisitor(request).getLoginUser());
		
		// The view name is the library, a dot, the app name and "s", for example
		// "GARTANIA.I00004s"; a nonzero return means the view redirected, so nothing more is
		// written.
		int redirected = myView.runUserDefinedView(session);
		if (redirected != 0) {
			return; 
		}

		// A new session has no stored statement yet, so it must take the first-time path, which is
		// the one that stores it.
		if (session.isNew()) {
			attr.isFirstTime = true;
		}
		
		// An init of 1 resets PageMaker and reloads the config before checkReload runs.
		if (attr.init == 1) {
			PageMaker.reset();
			loadAppConfig(null,null);
		}

		// check if application config file and html template need to reload
		// or not
		checkReload(attr, request);
		
		// A config error ends the request with a 500 response that carries the message.
		if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
			return;
		}

		// String requests other than dropdowns are answered by doStringRequest; an AJAX dropdown
		// is dropped when ajaxitems is 0; other dropdowns go on to run the query and are answered
		// further down.
		if (Constants.stringRequest(attr.requestType)) {
			if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN
					&& _appConfig.ajaxitems == 0) {
				return;
			} else if (!Constants.dropdownRequest(attr.requestType)) {
				doStringRequest(request, response, attr, appfields);
				return;
			}
		}

		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
		
		// check permission granted or not
		String isImport = getRequestParam(request, "isimport", null);
		// isimport=y resets the user action and forces the first-time path, which rebuilds the
		// initial statement.
		if (isImport != null && isImport.equals("y")) {   	
			attr.userAction = 0;
			attr.isFirstTime = true;
		}
		boolean authorized = true;
		// Any answer other than "OK" becomes the page message; the query is then skipped, but the
		// page still renders.
		String appSec = appSec(request, _library, _appName);
		if (!appSec.equals("OK")) {
			authorized = false;
			attr.setMessage(appSec);
			setImageButtons(attr,1,1,1,1);
		}
		boolean hasError = false;

		// The builder is picked by database type, so the SQL text it produces can differ by
		// database.
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		// Here sqlstmtCopy is the same object as sqlstmt, so URL changes also land in the
		// statement stored in the session; the sort starts on the first key field, OBJNAM
		// ascending.
		if (attr.isFirstTime) {
			sqlstmt = getInitSql(attr);
			sqlstmtCopy = sqlstmt;
			sqlbuilder.changeForUrl(appfields, sqlstmtCopy,
					_appConfig.caseSensitive, attr.getSlnk());
			session.setAttribute(_sessionKeyForStmt, sqlstmt); // set the
																// firsttime
																// 'from sql'
																// back
																// into session

			AppField firstKey = AppField.firstKey(appfields);
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());

		} else {
			// The stored statement is cloned so that changeForPost does not alter the session copy
			// unless it is stored again.
			sqlstmt = (SqlStatement) session
					.getAttribute(_sessionKeyForStmt);
			sqlstmtCopy = (SqlStatement) sqlstmt.clone();
			String ajaxFld = null;
			sqlbuilder.changeForPost(appfields, sqlstmtCopy,
					ajaxFld, _appConfig.caseSensitive); 
			// if no input from post/url, fall back to the initial sql
			if (!sqlstmtCopy.hasInput
					&& attr.getSlnk() == 0
					&& sqlstmtCopy.extSql == null
					&& (!sqlstmtCopy.storedForOrderby || getAction(request,
							99) == 0)) {
				// This fallback runs only when there is no posted input, no slnk, no extSql, and
				// the statement either was not stored for ordering or action 99 is 0; the fresh
				// initial statement then replaces the stored one.
				sqlstmtCopy = getInitSql(attr);
				if (getAction(request, 99) == 0) {
				}
				session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
			}
			//do cross field checking
			hasError = _formEditor.check(appfields);
			// The message comes from the first field with an error, and the query is skipped
			// further down.
			if (hasError) {
				AppField fld = AppField.errorField(appfields);
				attr.setMessage(msgContent(fld.editError, fld.desc));
				setImageButtons(attr,1,1,1,1);
			}
		}

		// The new order is built from the current sort column and the posted sort_typ; it is
		// stored in the session so later requests keep it.
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			attr.setSort_type(getRequestParam(request, "sort_typ", ""));
			String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr
					.getCur_sort_col(), attr.getSort_column(), attr
					.getSort_type());

			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		}
		
		//set system value (calculation field or fields used in where clause)
		setSystemValues(request, appfields, sqlstmtCopy);
		setSelectedForAdvSearch(appfields, attr);
		setGreyNames(appfields, attr);

		List records = new ArrayList();
		// Shows the stored statement's text unless a query runs, in which case the executed SQL
		// replaces it.
		String dspsql = sqlstmt.sqlstmt;
		
		if (!hasError && authorized) {
			// Runs before the query so its changes to sqlstmtCopy reach runQuery.
			CheckSecureBy(request, sqlstmtCopy, attr);
			
			QueryObj queryobj = new QueryObj();
			runQuery(queryobj, sqlstmtCopy, attr);
			records = queryobj.getListResult();
			String runError = queryobj.getError(); 
			// A query error takes precedence over the empty-result message, and an error made only
			// of blanks counts as none.
			if (runError != null && runError.trim().length() > 0) {
				attr.setMessage(msgContent(queryobj.getError(), null));
			} else if (records.size() == 0) {
				attr.setMessage(msgContent("record-does-not-exist", null));
			} 
			dspsql = queryobj.getSql().sqlstmt;
		}
		// This order matters: fieldValue reads the formatted values, so setReturnData has to
		// follow formatResult.
		doCalculation(request, records, appfields);
		formatResult(records, appfields);
		
		setReturnData(records, attr);
		
		if (Constants.stringRequest(attr.requestType)) {
			// Dropdown requests get value/description pairs sent as a string instead of a page.
			List drops = dropdownColumn(records, appfields);
			String dropdownList = dropdownList(drops, request);
			sendStringToHttpRequester(response, dropdownList);
			return;
		} else {
			Map pageDataMap = setDataForPage(records, request, response);
			int rows = records.size();
			// An empty result gives blank Field objects, so template references to row0 and row
			// still find values.
			Field firstRow = rows>0 ? (Field)records.get(0) : new Field();
			Field lastRow = rows>0 ? (Field)records.get(rows-1) : new Field();
			pageDataMap.put("row0",firstRow);
			pageDataMap.put("row",lastRow);
			pageDataMap.put("page", attr); 
			pageDataMap.put("view_select_list", myView.viewSelectList);
			
			setVariables(request, response, pageDataMap, appfields, attr,
					sqlstmtCopy);
			
			setDebugData(dspsql, attr, request);

			// output the page
			PageMaker pageMaker = new PageMaker();
			String userSkeleton = _skeleton;  	    	
			// A page name given in the URL overrides the default template.
			if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
				//set user page name if it is specified in url
				userSkeleton = attr.getPageName();	    	
			}
			
			final StringWriter writer = new StringWriter();   
			String path = getServletContext().getRealPath("");
			String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path, attr.getPreview());
			// Only a message with no output counts as failure; if output was written, the page is
			// sent despite the message.
			if (msg != null && (writer.toString()).length() == 0) { 
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
				
				return;
			} 
			//send page
			Utils.sendPage(writer.toString(), request, response, getServletContext(), attr.getDebug());
		}
		
	    // Only the page path reaches cleanup and the end log; every earlier return skips them.
	    cleanup(request, response);
	    
		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}

	/**
	 * The view name used in doGet is built from these values; _query maps each result row with
	 * Mapper.
	 */
	public void initApplicationAttributes() {
		// With the library set below, these give the user view name "GARTANIA.I00004s".
		_appName = "I00004";
		_appNumber = 4;
		_library = "GARTANIA";
		_query = new DbQuery(new Mapper());

	}

	/**
	 * Returns a fresh field list whose values reflect only this request.
	 */
	List applyRequestsToAppfields(HttpServletRequest req,
			HttpServletResponse res, Page attr) {
		//appfields always keep the value of current screen
		List appfields = attr.appFields();
		
		// get the field's attributes
		setFieldsAttr(req, attr, appfields);
		
		// Each column has a relation and value pair for advanced search, defaulting to "" when
		// absent; these must be set before setAdvSearchValues reads them.
		attr.setRls_OBJNAM(getRequestParam(req,"rls_OBJNAM",""));
		attr.setVal_OBJNAM(getRequestParam(req,"val_OBJNAM",""));
		attr.setRls_OBJDSC(getRequestParam(req,"rls_OBJDSC",""));
		attr.setVal_OBJDSC(getRequestParam(req,"val_OBJDSC",""));
		attr.setRls_OBJTYP(getRequestParam(req,"rls_OBJTYP",""));
		attr.setVal_OBJTYP(getRequestParam(req,"val_OBJTYP",""));
		attr.setRls_CALCULA001(getRequestParam(req,"rls_CALCULA001",""));
		attr.setVal_CALCULA001(getRequestParam(req,"val_CALCULA001",""));
		attr.setAdvSearchValues(appfields);  //advanced search
		
		Iterator iter = appfields.iterator();
		while (iter.hasNext()) {
			AppField fld = (AppField) iter.next();
			fld.value = getRequestParam(req, fld.name, null);
		}

		return appfields;
	}

	void doCalculation(HttpServletRequest req, List rows, List appfields) {
		CalcUtil c = new CalcUtil();

		String workFld = "";
		String CALCULA001 = "";

		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			
			CALCULA001 = row.getCALCULA001_o();

		}
	}
	
	/**
	 * Passes the fields and the working statement to CalcSystemValue, so calculated values and
	 * where-clause inputs are applied to sqlstmtCopy before the query.
	 */
	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
		CalcUtil c = new CalcUtil();

		String val = "";

		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	/**
	 * Each display value is derived from its raw _o counterpart using the named field's format
	 * settings; the raw values stay unchanged.
	 */
	void formatResult(List rows, List appfields) {
		FormatNumber fmt = new NumberFormat();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			row.setOBJNAM(fmt.format(row.getOBJNAM_o(),"OBJNAM",appfields));
			row.setOBJDSC(fmt.format(row.getOBJDSC_o(),"OBJDSC",appfields));
			row.setOBJTYP(fmt.format(row.getOBJTYP_o(),"OBJTYP",appfields));
			row.setCALCULA001(fmt.format(row.getCALCULA001_o(),"CALCULA001",appfields));
		}
	}
	
	/**
	 * Returns at once when no return data was asked for; otherwise the same ReturnDataField
	 * objects are refilled for each row, so each row's arrayData is captured before the next row
	 * overwrites them.
	 */
	void setReturnData(List rows, PageAttr attr) {
		if (!attr.returnData.needReturnData()) return;
		
		List returnFlds = attr.returnData.getReturnData();
		
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			
			int fieldCount = returnFlds.size();   
			for (int i=0; i<fieldCount; i++) {
				ReturnDataField rdf = (ReturnDataField)returnFlds.get(i);
				
				rdf.setValue(fieldValue(rdf.getSafieldName(), row));
			}
			row.setRtndata(attr.returnData.arrayData());
		}
	}
	
	/**
	 * Returns the formatted values, not the raw ones; an unknown name is logged and yields "".
	 */
	String fieldValue(String name, Field row) {	
		if (name.equals("OBJNAM")){
		 return row.getOBJNAM(); 
		} else if (name.equals("OBJDSC")){
		 return row.getOBJDSC(); 
		} else if (name.equals("OBJTYP")){
		 return row.getOBJTYP(); 
		} else if (name.equals("CALCULA001")){
		 return row.getCALCULA001(); 
		} 
		else {
			log.info("no such fld: " + name + " in retrieval. return blank.");
			return "";
		}
	}
	
	/**
	 * Each entry is {value, description}, taken from the configured listValue and listDesc fields;
	 * when only one of them is present, it is copied into both slots, so listValue OBJNAM alone
	 * with a row named "X" gives {"X","X"}.
	 */
	List dropdownColumn(List rows, List appfields) {
		List cols = new ArrayList();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			String[] arr = new String[2];
			Field row = (Field) iter.next();
			
			if (_appConfig.listValue != null) {
				arr[0] = (Utils.fldValue(fieldValue(_appConfig.listValue, row)));
			} 
				
			if (_appConfig.listDesc != null) {
				arr[1] = (Utils.fldValue(fieldValue(_appConfig.listDesc, row)));
			}
			
			if (arr[0] != null && arr[1] != null) {
				cols.add(arr);
			} else if (arr[0] == null && arr[1] != null) {
				arr[0] = arr[1];
				cols.add(arr);
			} else if (arr[0] != null && arr[1] == null) {
				arr[1] = arr[0];
				cols.add(arr);
			} else if (arr[0] == null && arr[1] == null) {
				if (arr[0] != null && arr[1] != null) {
					cols.add(arr);	
				} else if (arr[0] == null && arr[1] != null) {
					arr[0] = arr[1];
					cols.add(arr);	
				} else if (arr[0] != null && arr[1] == null) {
					arr[1] = arr[0];
					cols.add(arr);	
				}  else {
					// When both slots are null, OBJNAM and OBJDSC are used.
					arr[0] = row.getOBJNAM();
					arr[1] = row.getOBJDSC();
					cols.add(arr);					
				}
			}
		}
		
		return cols;
	}
	
	// Define how to catch a record returned from sql, and keep the data in an element of the result list.
	static class Mapper extends ResultMapper 
	{
		
		/**
		 * Columns are read by position 1 to 4, so the select list must keep the order OBJNAM,
		 * OBJDSC, OBJTYP, CALCULA001; the query fills only the raw _o fields.
		 */
		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException
		{
			Field row = new Field();
			
				row.setOBJNAM_o(rs.getString(1));
				row.setOBJDSC_o(rs.getString(2));
				row.setOBJTYP_o(rs.getString(3));
				row.setCALCULA001_o(rs.getString(4));
				
				return row;
		}
		
		/**
		 * Turns null into zero.
		 */
		BigDecimal checkNull(BigDecimal bd) {
			return bd == null ? new BigDecimal(0) : bd;
		}
	}

	/**
	 * Each column has a raw _o value from the query and a display value set by formatResult; all
	 * start as "" so unset values never render as null.
	 */
	public static class Field // the class contains the fields used in SQL
	{	
		private String OBJNAM = "";  
		private String OBJNAM_o = "";
		private String OBJDSC = "";  
		private String OBJDSC_o = "";
		private String OBJTYP = "";  
		private String OBJTYP_o = "";
		private String CALCULA001 = "";  
		private String CALCULA001_o = "";
		
		/**
		 * Stays "[]" unless setReturnData replaces it.
		 */
		private String rtndata = "[]";

		public String getOBJNAM () {return OBJNAM;}
		public void setOBJNAM (String value) {OBJNAM = value;}
		
		public String getOBJNAM_o () {return OBJNAM_o;}
		public void setOBJNAM_o (String value) {OBJNAM_o = value;}
		
		public String getOBJDSC () {return OBJDSC;}
		public void setOBJDSC (String value) {OBJDSC = value;}
		
		public String getOBJDSC_o () {return OBJDSC_o;}
		public void setOBJDSC_o (String value) {OBJDSC_o = value;}
		
		public String getOBJTYP () {return OBJTYP;}
		public void setOBJTYP (String value) {OBJTYP = value;}
		
		public String getOBJTYP_o () {return OBJTYP_o;}
		public void setOBJTYP_o (String value) {OBJTYP_o = value;}
		
		public String getCALCULA001 () {return CALCULA001;}
		public void setCALCULA001 (String value) {CALCULA001 = value;}
		
		public String getCALCULA001_o () {return CALCULA001_o;}
		public void setCALCULA001_o (String value) {CALCULA001_o = value;}

		public String getRtndata() {
			return rtndata;
		}
		public void setRtndata(String rtndata) {
			this.rtndata = rtndata;
		}
	}

	/**
	 * Page state for this list: advanced-search relation and value pairs, plus the source set up
	 * by setFiles.
	 */
	public static class Page extends PageAttr
	{	

		// fields for advanced search
		private String rls_OBJNAM = "";
		private String val_OBJNAM = "";
		
		private String rls_OBJDSC = "";
		private String val_OBJDSC = "";
		
		private String rls_OBJTYP = "";
		private String val_OBJTYP = "";
		
		private String rls_CALCULA001 = "";
		private String val_CALCULA001 = "";

		//constructor
		public Page() { 
			super();	
			setFiles();
		}
		
		/**
		 * Reads the current rls_/val_ fields, so their setters must run first, as
		 * applyRequestsToAppfields does.
		 */
		public void setAdvSearchValues(List fields) {
			setSearchValue(fields, "OBJNAM", rls_OBJNAM, val_OBJNAM);			
			setSearchValue(fields, "OBJDSC", rls_OBJDSC, val_OBJDSC);			
			setSearchValue(fields, "OBJTYP", rls_OBJTYP, val_OBJTYP);			
			setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);			
			
		}
	
		public String getRls_OBJNAM() {return rls_OBJNAM;}
		public void setRls_OBJNAM(String rls) {rls_OBJNAM = rls;}
		public String getVal_OBJNAM() {return val_OBJNAM;}
		public void setVal_OBJNAM(String val) {val_OBJNAM = val;}
		
		public String getRls_OBJDSC() {return rls_OBJDSC;}
		public void setRls_OBJDSC(String rls) {rls_OBJDSC = rls;}
		public String getVal_OBJDSC() {return val_OBJDSC;}
		public void setVal_OBJDSC(String val) {val_OBJDSC = val;}
		
		public String getRls_OBJTYP() {return rls_OBJTYP;}
		public void setRls_OBJTYP(String rls) {rls_OBJTYP = rls;}
		public String getVal_OBJTYP() {return val_OBJTYP;}
		public void setVal_OBJTYP(String val) {val_OBJTYP = val;}
		
		public String getRls_CALCULA001() {return rls_CALCULA001;}
		public void setRls_CALCULA001(String rls) {rls_CALCULA001 = rls;}
		public String getVal_CALCULA001() {return val_CALCULA001;}
		public void setVal_CALCULA001(String val) {val_CALCULA001 = val;}

		/**
		 * Builds new AppField objects on each call, so values from one request never carry over to
		 * the next.
		 */
		public List appFields() //from application
		{	
			AppField fld = null;

			List fields = new ArrayList();

			// Key 1 ascending; doGet uses the first key as the default sort.
			fld = new AppField("OBJNAM",10, "  ","B", " ", " ", 1, "", "Object name" , "");
			fld.setKey(1,"ASC",null,null);
			fields.add(fld);
			fld = new AppField("OBJDSC",30, "  ","B", " ", " ", 1, "", "Object description" , "");
			fields.add(fld);
			fld = new AppField("OBJTYP",1, "  ","O", " ", " ", 1, "", "Object Type" , "");
			fields.add(fld);
			// The computed column tests T01.[OBJTYP] against 'M', 'S' and 'U' in turn, and the
			// entry with an empty condition gives the label for any other value.
			fld = new AppField("CALCULA001",99, "  ","Y", " ", " ", 0, "", "Object Type" , "");
			
			fld.setCalc(true, 
					    "sql calc", 
					    "sql", 
					    "N");
			fld.setCalc("T01.[OBJTYP];EQ;'M';;1", "'Java Method'");
   		    fld.setCalc("T01.[OBJTYP];EQ;'S';;1", "'SQL Procedure'");
   		    fld.setCalc("T01.[OBJTYP];EQ;'U';;1", "'URL Redirect'");
   		    fld.setCalc( "", "'RPG/CL/COBOL'" );
			fields.add(fld);
			
			// Adds logical-file fields after the four columns; setFiles sets an empty logicals
			// array.
			addLogicals(fields);
			
			return fields;
		}
		
		/**
		 * Only the main table is set, as entry 0 with alias T01; joins, join type and extra where
		 * clauses stay null, so the join loop adds nothing.
		 */
		void setFiles() {
	    	 String sqlFile = "MRCAPPLLIB.MRCOBJ01 T01";
			 boolean hasJoinFile = false;
			 String[] sqlJoinFile = null;
			 String[] sqlJoins = null;
			 String sqlJoinType = null;
			 String[] logicals = new String[0];
			 String[] logicalFields = new String[0];
			 String[][] sqlWhere = null;
			 sqlFiles = new ArrayList();
			 sqlFiles.add(0,sqlFile);
			 if (sqlJoinFile!=null) {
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

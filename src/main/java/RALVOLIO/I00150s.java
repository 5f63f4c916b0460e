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

public class I00150s extends RetrievalServlet 	{

	private Logger log = LogManager.getLogger(I00150s.class);
	
    /**
     * main entry of a servlet
     * @param request    HttpServletRequest coming from http server
     * @param response   HttpServletResponse going back to http server
     * @exception ServletException   fail to run servlet
     * @exception IOException   fail to send result to client
     */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException
	{
		log.info("=====> "+_library+"/"+_appName+" starts...");

		Page attr = new Page();
		//check requests and set values to appfields
		List appfields = applyRequestsToAppfields(request, response,attr);
		
		//read request parameters; stop if they could not be handled
		String requestError = getRequests(request, response,attr);
		// A non-null result means the request was already answered, so nothing more is written.
		if (requestError != null)return;
		
		HttpSession session = request.getSession(); 
		ServletContext context = getServletContext(); 
        UserDefinedView myView = new UserDefinedView(request,response,context,_library+"."+_appName+"s", 
        		                                getVisitor(request).getLoginUser());
        int redirected = myView.runUserDefinedView(session);
        // A non-zero result means the user-defined view already redirected the response.
        if (redirected != 0) {
           return;
        }
		// A new session, or one without a stored statement, is treated as a first visit.
		if(session.isNew())attr.isFirstTime = true; 
		if(session.getAttribute(_sessionKeyForStmt) == null)attr.isFirstTime = true; 
		
		// init=1 resets PageMaker and reloads the application config before it is checked below.
		if(attr.init == 1) {
		   PageMaker.reset();
		   loadAppConfig(null,null);
		}
		
		checkReload(attr,request) ;
		
		if (_appConfig.errorMsg != null) {
		   response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg); 
		   return; 
		}   
        if (Constants.stringRequest(attr.requestType)) {
        	// requestType 1 ends here when the config has no ajax items. Other string requests,
        	// except dropdowns, are answered by doStringRequest.
        	if (attr.requestType == 1) {
        		if (_appConfig.ajaxitems == 0) {
        			return;
        		}
        	}
        	if (Constants.dropdownRequest(attr.requestType) || 
        		attr.requestType == 1) {
        	    //continue
        	}
        	else {
				doStringRequest(request, response,attr,appfields);
				return;
        	}
        }
		//***IMPORT***//
		String isImport = getRequestParam(request, "isimport", null);
		// An import forces the first-visit path with userAction 0.
		if (isImport != null && isImport.equals("y")) {
			attr.userAction = 0;
			attr.isFirstTime = true;
		}
		
		boolean authorized = true;
		
		//validate application access permission
		String appSec = appSec(request, _library, _appName);
		if (!appSec.equals("OK")) {
			authorized = false;
			attr.setMessage(appSec);
			//disable all the buttons
			setImageButtons(attr, 1, 1, 1, 1); 
		}
		
		boolean hasError = false;
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
		
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		
		if (attr.isFirstTime) {
			//******************
			//first-time-in script
			sqlstmt = getInitSql(attr);
			// On the first visit sqlstmtCopy is the very object stored in the session, so the URL
			// changes applied below also end up in the session statement.
			sqlstmtCopy = sqlstmt; //sqlstmtCopy is saved into session
			if (attr.requestType != 1) {
				sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
			}
			session.setAttribute(_sessionKeyForStmt, sqlstmt);			
	        // Only QUEUNAME is given a key in appFields, so the default sort is QUEUNAME
	        // ascending.
	        AppField firstKey = AppField.firstKey(appfields);
	        attr.setSort_column(firstKey.name);
	        attr.setSort_type(firstKey.key.getAscDesc());
			//******************
		}
		else {
			sqlstmt = (SqlStatement)session.getAttribute(_sessionKeyForStmt);
			// Later visits work on a clone, so post-specific changes stay out of the statement
			// kept in the session unless it is stored again.
			sqlstmtCopy = (SqlStatement)sqlstmt.clone();
			String ajaxFld = null;
			sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
			// With no input, no slnk, no extSql, and either no stored order-by or action 99 equal
			// to 0, the query falls back to the initial SQL, and that becomes the session
			// statement.
			if (sqlstmtCopy.hasInput == false && attr.getSlnk() == 0 &&
					(sqlstmtCopy.extSql == null) && 
					(sqlstmtCopy.storedForOrderby == false || 
					 getAction(request, 99) == 0)) {
				sqlstmtCopy = getInitSql(attr);
				if (getAction(request, 99) == 0) {
				}
				session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);				
			}
			hasError = _formEditor.check(appfields);
			if (hasError) {
				//get the first field with an edit error
    			AppField fld = AppField.errorField(appfields);
				attr.setMessage(msgContent(fld.editError, fld.desc));
				//disable all the buttons
				setImageButtons(attr, 1, 1, 1, 1); 
			}
		}
		
		//***********************************************
		//reorder request: apply the new sort column and sort type
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			attr.setSort_type(getRequestParam(request, "sort_typ", ""));
			String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy,
					attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType); //so sort_click url will reverse order
			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);			
		}

		//This method will set system values, like user, jobnumber, etc, into sqlstmtCopy.
		//These values will be displays in html page
		setSystemValues(request, appfields, sqlstmtCopy);
		setSelectedForAdvSearch(appfields,attr);
		setGreyNames(appfields,attr);
		List records = new ArrayList();

		//if error happens in the above run, then the dspsql will be the current one 
		//(not the last one)
		String dspsql = sqlstmt.sqlstmt;
		
		if (!hasError && authorized && attr.requestType!=1) {
			CheckSecureBy(request, sqlstmtCopy, attr);
			QueryObj queryobj = new QueryObj();
			boolean suppressData = Utils.suppressData(request, _appConfig.suppressDataOnStartup);
			if (!suppressData) {
				runQuery(queryobj,sqlstmtCopy,attr);
				records = queryobj.getListResult();
				dspsql = queryobj.getSql().sqlstmt;
			}
			else {
				//disable 'go' button so user needs to make at least
				//one selection to display data
				setImageButtons(attr, 1, 1, 1, 1);
			}
			String runError = queryobj.getError();
			// A query error message takes priority over the empty-result messages.
			if(runError != null && runError.trim().length() > 0){
				attr.setMessage(msgContent(queryobj.getError(), null));
			}
			else if(records.size() == 0){
				if (!suppressData) {
					//search results to empty
					attr.setMessage(msgContent("record-does-not-exist", null));
				}
				else {
					//no selection made yet
					attr.setMessage(msgContent("please-make-selection", null));
				}
			}
		}
		
		//***********************************************
		//calculation for total and subtotal can be put here
		doCalculation(request,records,appfields);
		
		//***********************************************
		//format result according to formatters defined on appfields
		formatResult(records,appfields);
			
		// This runs after formatResult because fieldValue returns the formatted values, not the _o
		// ones.
		setReturnData(records, attr);
		// requestType 1 gets its answer from doAjaxRequest after the rows are calculated,
		// formatted and packaged.
		if(attr.requestType == 1) {
		    doAjaxRequest(request,response,attr,appfields);
			return;
		}

		//***********************************************
		//return dropdown list information to HTML. 
		if(Constants.stringRequest(attr.requestType)) {
		    List drops = dropdownColumn(records, appfields);
	        String dropdownList = dropdownList(drops, request);
			sendStringToHttpRequester(response,dropdownList);
			return;
		}
		else if(attr.requestType == 101) {
		    String str = firstRow(records,appfields);
			sendStringToHttpRequester(response,str);
			return;
		}
		
		Map pageDataMap = setDataForPage(records, request, response);
		
		//add more data into pageDataMap
		int rows = records.size();
		// With no rows, empty Field objects stand in, so the page can still read row0 and row.
		Field firstRecord = (rows > 0) ? (Field)records.get(0) : new Field();
		Field lastRecord = (rows > 0) ? (Field)records.get(rows - 1) : new Field();
		pageDataMap.put("row0", firstRecord);
		pageDataMap.put("row", lastRecord);
		pageDataMap.put("page", attr);
		pageDataMap.put("view_select_list", myView.viewSelectList);
		
		setVariables(request,response,pageDataMap,appfields,attr,sqlstmtCopy);
		
        setDebugData(dspsql,attr,request);
					
	
		PageMaker pageMaker = new PageMaker();
        String userSkeleton = _skeleton;
        // A non-blank page name overrides the default skeleton.
        if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
		    userSkeleton = attr.getPageName();
		}    
		StringWriter writer = new StringWriter();
		String path = getServletContext().getRealPath("");
		
		String msg = pageMaker.makePage(pageDataMap, _library, 
			userSkeleton, this.getClass(), writer, path, attr.getPreview());
		
		// Fails only when makePage returned a message and also wrote nothing.
		if(msg != null && writer.toString().length() == 0) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg); 
			return;
		}
        String pageOutput = transformHtml(writer,attr, pageDataMap,request);
        Utils.sendPage(pageOutput,request,response, getServletContext(),attr.getDebug());
		
		//clean up after each request
		cleanup(request, response);
		log.info("  -----> "+_library+"/"+_appName+" ends.");
	}

//========================================================================
//add the following methods to implement application logic
//==========================================================================

    /**
     * set application name and library here
     */
    public void initApplicationAttributes() {
	   _appName = "I00150";
	   _appNumber = 150;
	   _library = "RALVOLIO";
	   
	   //set query interface for this application
       _query = new DbQuery(new Mapper());
	}
	
    /**
     * method will be invoked after requests are checked and saved to 
     * appfields. using this method, you can get values not in appfields,
     * in Page class
     * @param req HttpServletRequest of this request 
     * @param res HttpServletResponse of this request 
     * @param attr page attribute of this page
     * @return List the appfields held for this page
     */
    List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res,
                                      Page attr)
	{	
		List appfields = attr.appFields();
		setFieldsAttr(req,attr,appfields);
		
		//To support advance search, we also put these information into
    	//attr, so that we don't have to go through appfields
    	attr.setRls_QUEUNAME(getRequestParam(req, "rls_QUEUNAME", ""));
		attr.setVal_QUEUNAME(getRequestParam(req, "val_QUEUNAME", ""));
    	attr.setRls_QUEUE(getRequestParam(req, "rls_QUEUE", ""));
		attr.setVal_QUEUE(getRequestParam(req, "val_QUEUE", ""));
    	attr.setRls_CALCULA001(getRequestParam(req, "rls_CALCULA001", ""));
		attr.setVal_CALCULA001(getRequestParam(req, "val_CALCULA001", ""));
		// This must follow the rls_/val_ setters above, because it copies those values into the
		// appfields.
		attr.setAdvSearchValues(appfields);

		//applying requests to appfields is must
		Iterator iter = appfields.iterator();
		while(iter.hasNext()) {
		    AppField fld = (AppField)iter.next();
			// A field missing from the request gets a null value rather than its old one.
			fld.value = getRequestParam(req,fld.name,null);
		}

	    return appfields;
	}
	
    /**
     * total and subtotal could be calculated in this method.
     * @param req HttpServletRequest of this request 
     * @param rows result to be returned to HTML 
     * @param appfields fields list for this page. 
     */
	void doCalculation(HttpServletRequest req,List rows,List appfields) {

		CalcUtil util = new CalcUtil();
		String workFld = "";
		String CALCULA001 = "";
		
		Iterator iter=rows.iterator();
		while(iter.hasNext()) {
			Field row = (Field) iter.next();
			row.setCALCULA001_o(util.htmlChar(CALCULA001));
			// CALCULA001 is the checked QUEUNAME_o followed directly by the checked QUEUE_o, with
			// no separator. This must run before formatResult, which formats CALCULA001_o.
			CALCULA001 = "" + util.checkVal(row.getQUEUNAME_o())
				+ util.checkVal(row.getQUEUE_o());
			row.setCALCULA001_o(util.htmlChar(CALCULA001));

		}	
	}

    /**
     * set system values into sqlstmtCopy. 
     * then HTML page can get some system values like user, date, etc.
     * @param req HttpServletRequest of this request 
     * @param appfields fields list for this page. 
     * @param sqlstmt sql statement for this page. 
     */
    void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
	    CalcUtil util = new CalcUtil();
		String val = "";
	
		//this action will put calculated system values into sqlstmt object,
		//which will be set into pagedata map for script
	    CalcSystemValue.setCalcInSqlObj(appfields,sqlstmt);		
	}

    /**
     * format result in record with formatter defined on appfields. 
     * @param rows result to be returned to HTML 
     * @param appfields fields list for this page. 
     */
	void formatResult(List rows,List appfields){
		// Reads each raw _o value and stores its formatted form in the matching plain field.
		FormatNumber fmtNum = new NumberFormat();
		Iterator iter = rows.iterator();
		while(iter.hasNext()) {
			Field row = (Field) iter.next();
			row.setQUEUNAME(fmtNum.format(row.getQUEUNAME_o(), "QUEUNAME", appfields));
			row.setQUEUE(fmtNum.format(row.getQUEUE_o(), "QUEUE", appfields));
			row.setCALCULA001(fmtNum.format(row.getCALCULA001_o(), "CALCULA001", appfields));

		}	
	}
	
	/**
     * make the first row in results into HTML javascript list.
     * this is used to support dynamic search in autocomplete
     * @param rows result to be returned to HTML 
     * @param appfields fields list for this page. 
     */
	String firstRow(List rows,List appfields){
		
		FormatNumber fmt = new NumberFormat();
		String val = "";
		String str = "var matchRow={";
		
		Iterator iter = rows.iterator();
		if(iter.hasNext()) {
			Field row = (Field) iter.next();

			val = fmt.format(row.getQUEUNAME_o(), "QUEUNAME", appfields);
			// Values are placed inside single-quoted script literals, so they are escaped first.
			// With no rows the result is "var matchRow={};".
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"QUEUNAME\":'" + val + "',";

			val = fmt.format(row.getQUEUE_o(), "QUEUE", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"QUEUE\":'" + val + "',";

			val = fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"CALCULA001\":'" + val + "',";

		}
        str = str.trim();		
		// Drops the comma after the last pair so the object literal stays valid.
		if (str.endsWith(",")) 
		    str = str.substring(0, str.length() - 1);
		str += "};";
		return(str);
	}
	
	/**
    * 
    * package data to be returned
    * @param rows result to be returned to HTML 
    * @param attr PageAttr object carries return field information into records
    */
	void setReturnData(List rows, PageAttr attr){
		if (!attr.returnData.needReturnData()) return;
		
		List returnFlds = attr.returnData.getReturnData();
		Iterator iter = rows.iterator();
		while(iter.hasNext()) {
			Field row = (Field) iter.next();
			int n = returnFlds.size();
			for (int i = 0; i < n; i++) {
				ReturnDataField rdf = (ReturnDataField)(returnFlds.get(i));
				rdf.setValue(fieldValue(rdf.getSafieldName(), row));
			}
			// The same ReturnDataField objects are refilled for every row, so arrayData must be
			// taken here, inside the loop, before the next row overwrites their values.
			row.setRtndata(attr.returnData.arrayData());
		}	
	}
	
	/**
    * return field value in row
    * @param name field name
    * @param row Field object that holds the value
    */
	String fieldValue(String name, Field row) {
		// Names are matched exactly. An unknown name is logged and gives an empty string.
		if (name.equals("QUEUNAME")) {
			return (row.getQUEUNAME());
		}
		else if (name.equals("QUEUE")) {
			return (row.getQUEUE());
		}
		else if (name.equals("CALCULA001")) {
			return (row.getCALCULA001());
		}

		//should not reach here
		log.info("no such fld: "+name+" in retrieval. return blank.");
		return "";
	}

    /**
    * retrieve column(s) for dropdown
    * @param rows result to be returned to HTML 
    * @param appfields fields list for this page.     
    * @return List contains elements in string array. 
    */
	List dropdownColumn(List rows, List appfields) {
		List cols = new ArrayList();
		Iterator iter = rows.iterator();
		while(iter.hasNext()) {
			String[] arr = new String[2];
			Field row = (Field) iter.next();
            // listValue and listDesc name the fields used for the option value and the
            // description. Either may be null.
            if (_appConfig.listValue != null) {
		       arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue,row));
		    }
		    if (_appConfig.listDesc != null) {
	           arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc,row));
		    }		
		    // Each entry is a two-element array of value and description. When only one of them is
		    // set, it is copied into the other slot.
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
		           //use primary key as default
		           arr[0] = row.getQUEUNAME();
		           arr[1] = row.getQUEUE();
		           cols.add(arr);
		        }
		    }
		}
		return cols;
	}

	/**
	 * Maps one result-set row to a Field.
	 */
	static class Mapper extends ResultMapper {
		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException {
			Field row = new Field();
			// Columns are read by position, so the select list must keep QUEUNAME first and QUEUE
			// second. CALCULA001 is not read from the result set; doCalculation fills it.
			row.setQUEUNAME_o(rs.getString(1));
			row.setQUEUE_o(rs.getString(2));
			
			return row;
		}
		
		BigDecimal checkNull(BigDecimal bd) {
	    	if (bd == null) return new BigDecimal(0);
		    return bd;
		}

	}
	
	
	/**
	 * One result row. Fields ending in _o hold raw values; the others hold the formatted values
	 * made from them. rtndata starts as an empty JSON-style array.
	 */
	public static class Field
	{
        private String     QUEUNAME="";
        private String     QUEUNAME_o="";
        private String     QUEUE="";
        private String     QUEUE_o="";
        private String     CALCULA001="";
        private String     CALCULA001_o="";

		private String rtndata = "[]";

		public String getQUEUNAME() {return QUEUNAME;}
	    public void setQUEUNAME(String str) {this.QUEUNAME = str;}
        public String getQUEUNAME_o() {return QUEUNAME_o;}
		public void setQUEUNAME_o(String str) {
		   this.QUEUNAME_o = str;
		}
	    public String getQUEUE() {return QUEUE;}
	    public void setQUEUE(String str) {this.QUEUE = str;}
        public String getQUEUE_o() {return QUEUE_o;}
		public void setQUEUE_o(String str) {
		   this.QUEUE_o = str;
		}
	    public String getCALCULA001() {return CALCULA001;}
	    public void setCALCULA001(String str) {this.CALCULA001 = str;}
        public String getCALCULA001_o() {return CALCULA001_o;}
		public void setCALCULA001_o(String str) {
		   this.CALCULA001_o = str;
		}

		public String getRtndata() {return rtndata;}
		public void setRtndata(String rtndata) {this.rtndata = rtndata;}
	} //end of Field class
	
	
	/**
	 * Page attributes for this screen. The rls_/val_ pairs carry the advanced-search inputs per
	 * field and default to empty strings.
	 */
	public static class Page extends PageAttr
	{
		private String rls_QUEUNAME = "";
		private String val_QUEUNAME = "";
		private String rls_QUEUE = "";
		private String val_QUEUE = "";
		private String rls_CALCULA001 = "";
		private String val_CALCULA001 = "";


		public Page() {
		    setFiles();
		}
		
		/**
    	 * set values to App fields to support advanced search
    	 * @param fields appfields for this page
    	 */
		public void setAdvSearchValues(List fields) {
			setSearchValue(fields,"QUEUNAME",rls_QUEUNAME,val_QUEUNAME);
			setSearchValue(fields,"QUEUE",rls_QUEUE,val_QUEUE);
			setSearchValue(fields,"CALCULA001",rls_CALCULA001,val_CALCULA001);
		}

		public String getRls_QUEUNAME() {return rls_QUEUNAME;}
		public void setRls_QUEUNAME(String rls) {this.rls_QUEUNAME = rls;}
		public String getVal_QUEUNAME() { return val_QUEUNAME; }
		public void setVal_QUEUNAME(String val) { this.val_QUEUNAME = val; }
		public String getRls_QUEUE() {return rls_QUEUE;}
		public void setRls_QUEUE(String rls) {this.rls_QUEUE = rls;}
		public String getVal_QUEUE() { return val_QUEUE; }
		public void setVal_QUEUE(String val) { this.val_QUEUE = val; }
		public String getRls_CALCULA001() {return rls_CALCULA001;}
		public void setRls_CALCULA001(String rls) {this.rls_CALCULA001 = rls;}
		public String getVal_CALCULA001() { return val_CALCULA001; }
		public void setVal_CALCULA001(String val) { this.val_CALCULA001 = val; }


	
		/**
	     * Search by fields and order by. 
	     */		    
	    public List appFields() {
			AppField fld = null;
			List fields = new ArrayList();

			fld = new AppField("QUEUNAME",30,"  ","B","","",1,"","QUEUNAME","");
			fld.setKey(1,"ASC",null, null);
			fields.add(fld);

			fld = new AppField("QUEUE",300,"  ","B","","",1,"","QUEUE","");
			fields.add(fld);

			fld = new AppField("CALCULA001",300,"  ","Y","","",0,"","Concat","");
			fld.setCalc(false,"Regular Calc","exp","N");
			fields.add(fld);

			
			addLogicals(fields);
			return fields;
	    }

		

		/**
		 * A single table, RALVOLIO.QUEUES aliased T01, with no joins or where clauses. Index 0
		 * of sqlFiles is always the main file.
		 */
		void setFiles() {
			String[][] sqlWhere = null; 
	
			String sqlFile = "RALVOLIO.QUEUES T01";
			boolean hasJoinFile = false;
			String[]sqlJoinFile = null;
			String[]sqlJoins = null;
			String sqlJoinType = null;
			
	        String[] logicals = new String[0];
    	    String[] logicalFields  = new String[0];
	    	sqlFiles = new ArrayList();
	    	sqlFiles.add(0, sqlFile);  //first file here. 
			if (sqlJoinFile != null) {
	   			for(int i = 0; i < sqlJoinFile.length; i++) {
				    sqlFiles.add(i + 1, sqlJoinFile[i]); 
				}
			}
			
	    	this.sqlJoinType = sqlJoinType; 
		    this.sqlJoins = sqlJoins; 
	    	this.sqlWhere = sqlWhere;
	    	this.logicals = logicals; 
	    	this.logicalFields = logicalFields; 
		}
		
		
	} //end of Page class

}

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
 Application ID I01001
*/
public class I01001s extends RetrievalServlet {
	private Logger log = LogManager.getLogger(I01001s.class);

	public void doGet(HttpServletRequest request,HttpServletResponse response)
		throws ServletException,IOException {
		log.info("=====> " + _library + "/" + _appName + " starts...");
		// Create attribute objects
		Page attr = new Page();
		
		// build the appfields, use them to initialize page attributes, and
		// overlay any information provided in the request onto both structures.
		List appfields = applyRequestsToAppfields(request,response,attr);

		//
		// String dropdown or other request procedure
		//
			String requestMsg= getRequests(request,response,attr);
			// A non-null message means the request was fully handled, so nothing more is written.
			if (requestMsg != null) return;	

		// Determine whether a user-defined view is being requested; stop here
		// if the view redirected the request.
		HttpSession session  = request.getSession();
		ServletContext context = this.getServletContext();
		UserDefinedView myView = 
			new UserDefinedView(request,response,context,_library+"."+_appName +"s", getVisitor(request).getLoginUser());
		int redirected = myView.runUserDefinedView(session);
		// Any nonzero result means the view already redirected the response.
		if (redirected != 0) return;

		// see if it is first time thru to do session initialization
		if(session.isNew()) {
			// A new session is treated like a first request, so the initial SQL is used.
			attr.isFirstTime=true;
		}
		
		// reload the page maker and application configuration when requested
        if (attr.init == 1) {
           PageMaker.reset();
           loadAppConfig(null, null);
        }

      checkReload(attr, request);

      if (_appConfig.errorMsg != null) {
		    response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
		   		"Application failed for reason: "+ _appConfig.errorMsg);
    		return;
		}

     // handling partial screen updates
     if (Constants.stringRequest(attr.requestType)) {
        // A request of type 1 ends here with nothing written when the application has no ajax
        // items.
        if (attr.requestType ==Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0) {
			   return;
		 } else if (!Constants.dropdownRequest(attr.requestType)) {
		       //
		       // call the application
		       //
		     doStringRequest(request,response,attr,appfields);
		     return;
		 }
	  }
     // pick up the import indicator flag off of the query string. if it was passed,
     // set first time and change user action to Run (0) to display the table correctly

       String isImport=getRequestParam(request,"isimport",null);
       // Only a lowercase "y" counts; any other value leaves the action and first-time flag
       // unchanged.
       if (isImport != null && isImport.equals("y")) {
            attr.userAction=0;
             attr.isFirstTime = true;
       }
				
		// app security check
	   boolean authorized=true; 			// default
		String appSec=appSec(request, _library, _appName);
	   // Any reply other than "OK" is the message shown to the user, and the query is skipped
	   // later.
	   if (!appSec.equals("OK")) {        // if it didn't pass, capture the message and 
	   	authorized=false;  
			attr.setMessage(appSec);  // disable all the action bar buttons
			setImageButtons(attr,1,1,1,1);
	   }

		// declare some objects 
		boolean hasError = false;				// true if the field edits found an error
		SqlStatement sqlstmt=null;
		SqlStatement sqlstmtCopy=null;
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

		// if it isn't the first time, then apply the posted fields to a copy of
		// the stored SQL statement and check the field edits.
		if (attr.isFirstTime) {

			//
			// the first time, the initial SQL is only changed for the URL parameters.
			//
			sqlstmt     =getInitSql(attr);
			// Both names refer to one object, so changeForUrl also changes the statement saved in
			// the session just below; later posts start from the URL-adjusted SQL.
			sqlstmtCopy=sqlstmt;    // same for new sql object
			sqlbuilder.changeForUrl(appfields,sqlstmtCopy,_appConfig.caseSensitive,attr.getSlnk());

			// always set the first time around
			session.setAttribute(_sessionKeyForStmt, sqlstmt);
			// RETRN is the field keyed 1 ASC in appFields, so the first display sorts by RETRN
			// ascending.
			AppField firstKey=AppField.firstKey(appfields);
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());
		} else {
			//
			// take sqlstmt stored in session, clone it to sqlstmtCopy for changes
			//
			sqlstmt      =(SqlStatement) session.getAttribute(_sessionKeyForStmt);
			// Clone the stored statement so that posted changes apply only to this request; the
			// session copy stays the base for the next post unless it is replaced below.
			sqlstmtCopy  =(SqlStatement) sqlstmt.clone();
            String ajaxFld = null;
			   sqlbuilder.changeForPost(appfields,sqlstmtCopy,ajaxFld,_appConfig.caseSensitive);

			// without any input, link or extra SQL, fall back to the initial statement
			if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null
					&& (!sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0)) {
				// Replaces the copy with a fresh initial statement and stores that in the session,
				// so the next post starts from it rather than the old stored statement.
				sqlstmtCopy = getInitSql(attr);
				if (getAction(request, 99) == 0) {}
				session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
			}

			hasError = _formEditor.check(appfields);
			if (hasError) {
				AppField fld = AppField.errorField(appfields);
				attr.setMessage(msgContent(fld.editError, fld.desc));
				setImageButtons(attr,1,1,1,1);
			}
		}

          // Handle the "Sort column" tool bar button: change the order by clause
          // of sqlstmtCopy and save it into session.
		if (attr.reorder != null && attr.reorder.equals("Y") ) {
         attr.setSort_type(getRequestParam(request,"sort_typ",""));
			 String lastSortType=sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
			 // changeOrderby gets the previous sort column before it is overwritten here; setting
			 // the column first would make the old and new columns equal and flip ASC/DESC
			 // wrongly.
			 attr.setSort_column(attr.getCur_sort_col()); //must reset here, otherwise ASC/DESC is off
			 attr.setSort_type(lastSortType);
			 session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		}

		setSystemValues(request,appfields,sqlstmtCopy);
		
		//do fields greying and display of advanced search values
		setSelectedForAdvSearch(appfields,attr);
		setGreyNames(appfields,attr);
  
		// perform query
		List records = new ArrayList();
        // Shows the stored statement when the query is skipped for an edit error or missing
        // authority; otherwise it is replaced by the SQL actually run.
        String dspsql=sqlstmt.sqlstmt;
		if (hasError || !authorized) { }
		else {
			// data security check
			CheckSecureBy(request, sqlstmtCopy,attr);

			QueryObj queryobj = new QueryObj();
			runQuery(queryobj, sqlstmtCopy, attr);
			records= queryobj.getListResult();
			String runError = queryobj.getError();

			if(runError!=null && runError.trim().length()> 0) {
				// A query error message takes precedence over the empty-result message.
				attr.setMessage(msgContent(queryobj.getError(),null));
			} else if(records.size()==0) {
					attr.setMessage(msgContent("record-does-not-exist",null));
			}
			dspsql=queryobj.getSql().sqlstmt;
		}
		doCalculation(request, records,appfields);

		// format the raw values of each record into strings for the page
		formatResult(records,appfields);
		setReturnData(records, attr);

		// handling partial screen updates
		if (Constants.stringRequest(attr.requestType)) {
			List drops = dropdownColumn(records, appfields);
			String dropdownList=dropdownList(drops, request);

			sendStringToHttpRequester(response,dropdownList);
			return;
		}

		// add the first and last rows and the page attributes to the data map
		// for display in the formatted output
		Map pageDataMap=setDataForPage(records, request, response);

		int rows=records.size();
		// An empty result still gives the page blank row0/row objects with "" values; with one
		// record both keys hold the same row.
		Field firstRow=(rows>0)? (Field)records.get(0): new Field();
		Field lastRow =(rows>0)? (Field)records.get(rows-1): new Field();
		pageDataMap.put("row0", firstRow);
		pageDataMap.put("row",  lastRow);
		pageDataMap.put("page", attr);
        pageDataMap.put("view_select_list", myView.viewSelectList);

		setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);
		setDebugData(dspsql,attr,request);

		// do formatting
		PageMaker pageMaker = new PageMaker();
		String userSkeleton = _skeleton;
		// A page name on the request overrides the default skeleton; a blank name is ignored.
		if ( attr.getPageName() != null && attr.getPageName().trim().length()>0 ) {
			   userSkeleton = attr.getPageName();
		}
		StringWriter writer = new StringWriter();
		String path = getServletContext().getRealPath("");
		String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path, attr.getPreview() );
		// A page that produced output is still sent even when makePage returns a message.
		if (msg != null && writer.toString().length() == 0) { // if writer is not empty, still output it
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,"Application failed for reason: "+msg);
			return;
		}

		// send page to browser
		Utils.sendPage(writer.toString(), request,response,getServletContext(), attr.getDebug());

		cleanup(request, response);
		
		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}
	public void initApplicationAttributes() {
    _appName= "I01001";
		_appNumber=1001;
		_library= "GARTANIA";
    _query= new DbQuery(new Mapper());
    }

	/**
	 * method: applyRequestsToAppfields()
	 *
	 * pulls information of interest off of the request and applies it
	 * to this request's appfields
	 */
	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res,Page attr) {
		// appFields builds a new list on each call, so field values set here belong only to this
		// request.
		List appfields = attr.appFields();
		setFieldsAttr(req,attr,appfields);
		// select/omit advanced search values
		attr.setRls_RETRN(getRequestParam(req,"rls_RETRN",""));
		attr.setVal_RETRN(getRequestParam(req,"val_RETRN",""));
		attr.setRls_RETDS(getRequestParam(req,"rls_RETDS",""));
		attr.setVal_RETDS(getRequestParam(req,"val_RETDS",""));
		attr.setRls_PRCRT(getRequestParam(req,"rls_PRCRT",""));
		attr.setVal_PRCRT(getRequestParam(req,"val_PRCRT",""));
		// Must follow the six setters above, since it reads the rls/val values they store.
		attr.setAdvSearchValues(appfields);

		Iterator iter=appfields.iterator();
		while(iter.hasNext()) {
			AppField fld = (AppField) iter.next();
			// Every field's value is overwritten, with null when the request lacks that parameter.
			fld.value=getRequestParam(req,fld.name,null);
		}
		return appfields;
	}

	/**
	 * method:doCalculation()
	 *
	 */
	void doCalculation(HttpServletRequest req, List rows, List appfields) {
		CalcUtil calcUtil=new CalcUtil();
		String workFld="";
		Iterator iter=rows.iterator();
		while (iter.hasNext()) {
			Field field = (Field)iter.next();
		}
	}

	/**
	 * method:setSystemValues()
	 *
	 */
	void setSystemValues(HttpServletRequest req,List appfields, SqlStatement sqlstmt) {
		CalcUtil calcUtil=new CalcUtil();
        String val="";
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	/**
	 * method: formatResult
	 *
	 * formats the result fields
    */
	void formatResult(List rows, List appfields) {
        FormatNumber fmt = new NumberFormat();
		Iterator iter=rows.iterator();
		while (iter.hasNext()) {
			Field row= (Field)iter.next();
			   row.setRETRN(fmt.format(row.getRETRN_o(),"RETRN",appfields));
			   row.setRETDS(fmt.format(row.getRETDS_o(),"RETDS",appfields));
			   row.setPRCRT(fmt.format(row.getPRCRT_o(),"PRCRT",appfields));
		}
	}
	
	// fill the requested return data fields of each row with its formatted values
	void setReturnData(List rows, PageAttr attr) {
		if (!attr.returnData.needReturnData()) {
			return;
		}

		List returnFlds=attr.returnData.getReturnData(); 
		Iterator iter=rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();

			int n=returnFlds.size();
			for (int i=0; i<n; i++) {
				ReturnDataField rdf= (ReturnDataField)returnFlds.get(i);
				rdf.setValue(fieldValue(rdf.getSafieldName(),row));
			} 

			// The row's return data is taken right after this row's values are set, before the
			// next row overwrites the shared ReturnDataField values.
			row.setRtndata(attr.returnData.arrayData());
		}
	}

	// utility method to get formatted field value by name
	String fieldValue(String name, Field row) {
		// Names match exactly, case included; an unknown name is logged and yields "".
		if (name.equals("RETRN"))   return row.getRETRN();
		if (name.equals("RETDS"))   return row.getRETDS();
		if (name.equals("PRCRT"))   return row.getPRCRT();
		log.info("no such fld: "+name+" in retrieval. return blank.");
		return "";
	}

	//
	// dropdown list is a format [[a,b], [c,d]...]
	// where a is listvalue and b is listdesc.
	// when only one of them is configured, it is used for both.
	//
	List dropdownColumn(List rows, List appfields) {
		List cols=new ArrayList();
		Iterator iter=rows.iterator();
		while (iter.hasNext()) {
			// One pair per row: when only one of listValue or listDesc is configured, its value
			// fills both entries.
			String[] arr = new String[2];
			Field row = (Field)iter.next();
			if (_appConfig.listValue != null) {
			   arr[0]=Utils.fldValue(fieldValue(_appConfig.listValue,row));
			}
			if (_appConfig.listDesc != null) {
			   arr[1]=Utils.fldValue(fieldValue(_appConfig.listDesc,row));
			}

            if (arr[0] != null && arr[1] != null) {
                cols.add(arr);
            }
            else if(arr[0] == null && arr[1] != null) {
               arr[0]=arr[1];
               cols.add(arr);
            }
            else if (arr[0] != null && arr[1] == null) {
               arr[1]=arr[0];
               cols.add(arr);
            } else if(arr[0] == null && arr[1] == null) {
            /// no values specified, use first 2 cols.
              if (arr[0] != null && arr[1] != null) {
                  cols.add(arr);
              }
              else if (arr[0] == null && arr[1] != null) {
                  arr[0]=arr[1];
                 cols.add(arr);
             }
             else if (arr[0] != null && arr[1] == null) {
                 arr[1]=arr[0];
                 cols.add(arr);
             } else {
             	// With both entries still null, the formatted RETRN and RETDS become value and
             	// description.
             	arr[0]=row.getRETRN();
             	arr[1]=row.getRETDS();
             	cols.add(arr);
             }
            }

		}
		return cols;
	}


	// class to map database row onto output fields
	static class Mapper extends ResultMapper {
		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException {
			Field row = new Field();
			// Columns are read by position, so the select list must return RETRN, RETDS and PRCRT
			// in this order. A null RETRN becomes zero; null strings are stored as they come.
			row.setRETRN_o (checkNull(rs.getBigDecimal(1)));
			row.setRETDS_o (rs.getString(2));
			row.setPRCRT_o (rs.getString(3));
			return row;
		}
		
		// null numeric values become zero
		BigDecimal checkNull(BigDecimal bd) {
			// For example, a null RETRN is stored as 0 and is formatted as zero, never as blank.
			return (bd==null)? new BigDecimal(0) : bd;
		}
	}	

	// data structure to hold result
	public static class Field {
		/**
		 * Defaults for rows never formatted, such as the blank row used for an empty result; "[]"
		 * is an empty return data list.
		 */
		private String RETRN = "";
		private BigDecimal RETRN_o = new BigDecimal(0);
		private String RETDS = "";
		private String RETDS_o = "";
		private String PRCRT = "";
		private String PRCRT_o = "";
		private String rtndata="[]";

		public String getRETRN() {
			return RETRN;
		}
		public void setRETRN(String value) {
			RETRN = value;
		}

		public BigDecimal getRETRN_o() {
			return RETRN_o;
		}
		public void setRETRN_o(BigDecimal value) {
			RETRN_o = value;
		}

		public String getRETDS() {
			return RETDS;
		}
		public void setRETDS(String value) {
			RETDS = value;
		}

		public String getRETDS_o() {
			return RETDS_o;
		}
		public void setRETDS_o(String value) {
			RETDS_o = value;
		}

		public String getPRCRT() {
			return PRCRT;
		}
		public void setPRCRT(String value) {
			PRCRT = value;
		}

		public String getPRCRT_o() {
			return PRCRT_o;
		}
		public void setPRCRT_o(String value) {
			PRCRT_o = value;
		}

		public String getRtndata() { return rtndata; }
		public void setRtndata(String rtndata) { this.rtndata = rtndata; }
	}

	/**
	 * Page structure for system info, application fields, and
	 * advanced search values.
	 */
	public static class Page extends PageAttr {


	// select/omit advanced search
	private String rls_RETRN = "";
	private String val_RETRN = "";
	private String rls_RETDS = "";
	private String val_RETDS = "";
	private String rls_PRCRT = "";
	private String val_PRCRT = "";

	public Page() {
	   // Runs in the constructor so the file and join settings exist before any SQL is built for
	   // this page.
	   setFiles();
    	}

	public void setAdvSearchValues(List fields) {
		setSearchValue(fields,"RETRN",rls_RETRN,val_RETRN);
		setSearchValue(fields,"RETDS",rls_RETDS,val_RETDS);
		setSearchValue(fields,"PRCRT",rls_PRCRT,val_PRCRT);
	}

	// select/omit fields for Advanced Search
	public String getRls_RETRN() { return rls_RETRN; }
	public void setRls_RETRN(String rls) { rls_RETRN = rls; }

	public String getVal_RETRN() { return val_RETRN; }
	public void setVal_RETRN(String val) { val_RETRN = val; }

	public String getRls_RETDS() { return rls_RETDS; }
	public void setRls_RETDS(String rls) { rls_RETDS = rls; }

	public String getVal_RETDS() { return val_RETDS; }
	public void setVal_RETDS(String val) { val_RETDS = val; }

	public String getRls_PRCRT() { return rls_PRCRT; }
	public void setRls_PRCRT(String rls) { rls_PRCRT = rls; }

	public String getVal_PRCRT() { return val_PRCRT; }
	public void setVal_PRCRT(String val) { val_PRCRT = val; }

	/**
	 * method: appFields()
	 *
	 * loads the applications array with data definitions and formats
	 */
	public List appFields() {
		AppField fld = null;
		List fields = new ArrayList();

		fld = new AppField("RETRN",
				 5,"00","B"," "," ",1,"",
				"Retrieval #",        //long
				"####");              //header
		fld.setKey(1,"ASC",null,null);
		fields.add(fld);

		fld = new AppField("RETDS",
				 30,"  ","B"," "," ",1,"",
				"Retrieval Description",           //Long
				"");
		fields.add(fld);

		fld = new AppField("PRCRT",
				 10,"  ","B"," "," ",1,"",
				"Author",           //Long
				"");
		fields.add(fld);


		// logical fields
		addLogicals(fields);

		return fields;
	}

	/**
	 * method:  setFiles()
	 *
	 * Set up the various arrays for use with the files that
	 * this application uses.
	 */
	void setFiles() {
		String sqlFile = "GARTANIA.FENNELIN14 T01";
		boolean hasJoinFile = false;
		String[] sqlJoinFile = null;
		String[] sqlJoins = null;
		String sqlJoinType = null;            // must be null, if there are no join files.

		String[] logicals = new String[0];
		String[] logicalFields = new String[0];
		String[][] sqlWhere = null;

		sqlFiles  = new ArrayList();
		// The main file is always at index 0; join files, when present, follow from index 1.
		sqlFiles.add(0,sqlFile);

		if(sqlJoinFile != null) {
			for(int i=0; i < sqlJoinFile.length; i++) {
				sqlFiles.add(i+1,sqlJoinFile[i]);
			}
		}


		this.sqlJoinType = sqlJoinType;
		this.sqlJoins = sqlJoins;
		this.sqlWhere = sqlWhere;

		this.logicals         =logicals;
		this.logicalFields    =logicalFields;
	}

  }

}

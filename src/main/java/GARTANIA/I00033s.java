/*
 * Serves GET requests for a retrieval page that lists one column, OPTMINGR (labelled Minor Group),
 * from table GARTANIA.MRCSEC2. Request parameters are first copied into the field list built by
 * Page, and some string requests leave early through doStringRequest. On a first visit the initial
 * SQL statement is built and kept in the session; later visits clone that stored statement and
 * adjust it from the posted values. The query runs through a DbQuery whose Mapper turns each
 * result row into a Field, and the rows are then formatted and given return data. A dropdown
 * request gets a value/description list back, and any other request gets a page rendered by
 * PageMaker.
 */
package GARTANIA;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.IFormatNumber;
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
import com.jaldelor.util.Utils;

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
 * Retrieval servlet whose identity, query mapper, field list and table list are all fixed by the
 * nested classes and initApplicationAttributes below.
 */
public class I00033s extends RetrievalServlet 
	{
	private Logger log = LogManager.getLogger(I00033s.class);

	/**
	 * The steps run in a fixed order: request values go into fields, config is checked, the SQL is
	 * chosen, the query runs, rows are formatted, and then output is written.
	 */
	public void doGet( HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException 
	{
		log.info("=====> " + _library + "/" + _appName + " starts...");

		Page attr = new Page(); 
		List appfields = applyRequestsToAppfields(request, response, attr);
		String msg0 = getRequests(request, response, attr); 
		// A non-null message from getRequests ends the request here, and this method writes
		// nothing further.
		if (msg0 != null) return;
		HttpSession session = request.getSession();
		// A new session counts as a first visit, so the initial SQL is built instead of being read
		// from a session that holds no statement yet.
		if (session.isNew())  attr.isFirstTime = true;
		// An init value of 1 clears the PageMaker state and reloads the application config before
		// that config is used.
		if (attr.init == 1)
	          { PageMaker.reset(); 
             loadAppConfig(null, null); } 
		checkReload(attr, request);
		// A config load error is reported as HTTP 500 and nothing else is processed.
		if (_appConfig.errorMsg != null)  
			{ response
		         .sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, 
		        		    "Application failed for reason: " + _appConfig.errorMsg);
		      return; }

		// An ajax dropdown request with no ajaxitems configured returns with no output. A
		// non-dropdown string request is handled entirely by doStringRequest. A dropdown request
		// carries on through the query and is answered further down.
		if (Constants.stringRequest(attr.requestType)) 
		    { if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0) return;
			   if (! Constants.dropdownRequest(attr.requestType)) 
			      { doStringRequest(request, response, attr, appfields); return; }  }

		String isImport = getRequestParam(request, "isimport", null);
		// An import request with isimport=y is treated as a fresh first visit with user action 0.
		if (isImport != null && isImport.equals("y")) 
				{ attr.userAction = 0; attr.isFirstTime = true; }

		boolean authorized = true;
		String appSec = appSec(request, _library, _appName);
		// When access is refused, a message is set and the query is skipped below, but the page is
		// still rendered.
		if (! appSec.equals("OK")) 
			{ authorized = false;
			  attr.setMessage(appSec);
			  setImageButtons(attr, 1, 1, 1, 1); } 

		boolean hasError = false;
		SqlStatement sqlstmt    = null;
		SqlStatement sqlstmtCopy = null;
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		// sqlstmtCopy is the same object as sqlstmt here, so changeForUrl also alters the
		// statement stored in the session. The default sort is the first key field, OPTMINGR
		// ascending, as set in appFields.
		if (attr.isFirstTime) 
	          { sqlstmt = getInitSql(attr); sqlstmtCopy = sqlstmt;
	          	                      sqlbuilder.changeForUrl(appfields, sqlstmtCopy, 
	          	    		                          _appConfig.caseSensitive, attr.getSlnk());
	          	                      session.setAttribute(_sessionKeyForStmt, sqlstmt);
				 AppField firstKey = AppField.firstKey(appfields);
				 attr.setSort_column(firstKey.name);
				 attr.setSort_type(firstKey.key.getAscDesc()); } 
	       else { sqlstmt = (SqlStatement)
		   		session.getAttribute(_sessionKeyForStmt);
			   // The stored statement is cloned, so changeForPost only affects this request unless
			   // the copy is stored again below.
			   sqlstmtCopy = (SqlStatement) sqlstmt.clone(); 
			   String ajaxFld = null;
			   sqlbuilder.changeForPost(appfields, sqlstmtCopy,
		    		           ajaxFld, _appConfig.caseSensitive);
			   // When the post gives no input, slnk is 0, there is no extSql, and the statement
			   // was not stored for ordering or action 99 is 0, the initial SQL replaces the copy
			   // and is stored back in the session.
			   if (! sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null
		    		 && (! (sqlstmtCopy.storedForOrderby) || 
		    				  getAction(request, 99) == 0)) 
		            { sqlstmtCopy = getInitSql(attr);
		                    if (getAction(request, 99) == 0)
		                    	{ attr.setCur_sort_col(""); /* default order by */ }
		                session.setAttribute(_sessionKeyForStmt, sqlstmtCopy); }

			   // A failed edit check sets that field's error message and skips the query.
			   hasError = _formEditor.check(appfields);
			   if (hasError) 
		       { AppField fld = AppField.errorField(appfields); 
	            attr.setMessage(msgContent( fld.editError, fld.desc));
		        setImageButtons(attr, 1, 1, 1, 1); }
			   // On reorder Y, changeOrderby returns the new sort type. The current column becomes
			   // the sort column, paging restarts at 1, and the statement is stored so later
			   // requests keep the new order.
			   if (attr.reorder != null && attr.reorder.equals("Y")) 
              { String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy,
		    		  attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
						  attr.setSort_column(attr.getCur_sort_col());
						  attr.setSort_type(lastSortType);
	    		  attr.setPageNum(1);
                  session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		    	} }

		setSystemValues(request, appfields, sqlstmtCopy);
		setSelectedForAdvSearch(appfields, attr);
		setGreyNames(appfields, attr);

		List records = new ArrayList();
		// dspsql starts as the stored SQL and is replaced by the SQL actually run when the query
		// executes. It feeds setDebugData.
		String dspsql = sqlstmt.sqlstmt;
		if (! hasError && authorized) 
        { CheckSecureBy(request, sqlstmtCopy, attr);
          QueryObj queryobj = new QueryObj(); 
          runQuery(queryobj, sqlstmtCopy, attr); 
          records = queryobj.getListResult();
		     String runError = queryobj.getError();
			 // A query error message takes precedence over the empty-result message.
			 if (runError != null && runError.trim().length() > 0) 
				  attr.setMessage(msgContent(queryobj.getError(), null));
			 else if (records.size() == 0) 
		             attr.setMessage(msgContent("record-does-not-exist", null)); 
		       
		   dspsql = queryobj.getSql().sqlstmt;  }

		doCalculation(request, records, appfields);
	    
	// format returned rows, such as dates, numbers, etc.
	formatResult(records, appfields);
	
	// insert data into returnData for displaying reference fields
    	setReturnData(records, attr);

	// dropdown special request
    	if (Constants.stringRequest(attr.requestType))
    		{ List drops = dropdownColumn(records, appfields);
			  String dropdownList = dropdownList(drops, request);
			  sendStringToHttpRequester(response, dropdownList);
			  return; } 

	/* Main Page Processing */
    Map pageDataMap = setDataForPage(records, request, response);
    int rows = records.size();
    // row0 and row hold the first and last rows. With no rows, an empty Field is used, so the
    // template sees blank values instead of a missing entry.
    Field f0 = rows > 0 ? (Field) records.get(0)  : new Field();
    Field fl = rows > 0 ? (Field) records.get(rows-1) : new Field();
    pageDataMap.put("row0", f0); 
	pageDataMap.put("row", fl);
	pageDataMap.put("page", attr);
  
    setVariables(request, response, pageDataMap,
	      appfields, attr, sqlstmtCopy);

    setDebugData(dspsql,  attr, request);

	 PageMaker pageMaker = new PageMaker();
     String userSkeleton = _skeleton;
     // A non-blank page name from the request overrides the default skeleton.
     if (attr.getPageName() != null && 
             attr.getPageName().trim().length() > 0)
             userSkeleton = attr.getPageName();
     StringWriter writer = new StringWriter();
     String path = getServletContext().getRealPath("");
	 String msg = pageMaker.makePage(pageDataMap, _library,
	     userSkeleton, this.getClass(), writer, path, attr.getPreview());
     // A makePage message is only fatal when nothing was written. Otherwise the partial output is
     // still sent.
     if (msg != null && writer.toString().length() == 0)
          { response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, 
 				  "Application failed for reason: " + msg);
   	  		return; }
     Utils.sendPage(writer.toString(), request, response,
				getServletContext(), attr.getDebug());
	     
     cleanup(request, response);
     log.info("  -----> " + _library + "/" + _appName + " ends.");
	   }   // end with doget

	/**
	 * Sets the application name, number and library, and creates a DbQuery that uses Mapper to
	 * build rows.
	 */
	public void initApplicationAttributes()
	   { _appName = "I00033";
		 _appNumber = 33;
		 _library = "GARTANIA";
		 _query = new DbQuery(new Mapper());
	}

	/**
	 * The search rule and value for OPTMINGR are stored on Page before setAdvSearchValues applies
	 * them to the fields. Each field then takes the request parameter of the same name, or null
	 * when it is absent.
	 */
	List applyRequestsToAppfields(HttpServletRequest req, 
				HttpServletResponse res, Page attr)
		{   List appfields = attr.appFields();
			// search values:
			attr.setRls_OPTMINGR(getRequestParam(req, "rls_OPTMINGR", ""));
			attr.setVal_OPTMINGR(getRequestParam(req, "val_OPTMINGR", ""));
			attr.setAdvSearchValues(appfields);
			Iterator iter = appfields.iterator();
            while (iter.hasNext())
            { AppField fld = (AppField) iter.next();  
              fld.value = getRequestParam(req, fld.name, null); }
            return appfields; }

	void doCalculation(HttpServletRequest req, List rows, List appfields)
	   { CalcUtil calcUtil = new CalcUtil(); 
	     Iterator iter = rows.iterator();
	     while (iter.hasNext())
	       { Field field = (Field) iter.next(); 
	         } }

	/**
	 * Of this method's statements, only the CalcSystemValue call changes the SQL statement, by
	 * putting calculated system values into it.
	 */
	void setSystemValues(HttpServletRequest req, List appfields,
			                                    SqlStatement sqlstmt)
	   { CalcUtil calcUtil = new CalcUtil(); String val = "";
		   CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt); }
	
	/**
	 * The raw OPTMINGR_o is formatted into the display value OPTMINGR using the field settings,
	 * and the raw value is kept.
	 */
	void formatResult(List rows, List appfields)
 	   { IFormatNumber fmt = new NumberFormat();
 	     Iterator iter = rows.iterator();
 	     while (iter.hasNext())
 	       { Field row = (Field) iter.next();
 	         row.setOPTMINGR(fmt.format(row.getOPTMINGR_o(), "OPTMINGR", appfields)); } }

	/**
	 * For each row, every ReturnDataField value is filled from that row, and arrayData is copied
	 * into the row's rtndata. The same ReturnDataField objects are reused across rows, so each
	 * row's array must be taken before the next row is handled.
	 */
	void setReturnData(List rows, PageAttr attr)
	   { if (! attr.returnData.needReturnData()) return;
	     List returnFlds = attr.returnData.getReturnData();
	     Iterator iter = rows.iterator();
			while (iter.hasNext())
			 { Field row = (Field) iter.next();
			   int n = returnFlds.size();
			   for (int i=0; i < n; i++)
			   	{ ReturnDataField rdf = (ReturnDataField) returnFlds.get(i);
			   	  rdf.setValue(fieldValue(rdf.getSafieldName(), row)); }
			   row.setRtndata(attr.returnData.arrayData()); }  }

	/**
	 * Only OPTMINGR is known here. Any other name is logged and returns an empty string.
	 */
	String fieldValue(String name, Field row) 
          { if (name.equals("OPTMINGR"))
		          return row.getOPTMINGR();
	        else 
	        { log.info("no such fld: " + name + " in retrieval. return blank."); 
	        return ""; } 
	       } // used by setReturnData above
	
	/**
	 * Each row yields a [value, description] pair, and a missing side is copied from the other.
	 * When both are null, for example when neither listValue nor listDesc is configured, arr[0]
	 * falls back to the formatted OPTMINGR and arr[1] stays null.
	 */
	List dropdownColumn(List rows, List appfields)
	   {    List cols = new ArrayList(); // of String[]
	        Iterator iter = rows.iterator();
	        while (iter.hasNext()) 
	           { String arr[] = new String[2];
	             Field row = (Field) iter.next();
	             if (_appConfig.listValue != null)
	                 arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue, row));
	             if (_appConfig.listDesc != null)
	                 arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc, row));
	             if (arr[0] != null && arr[1] != null) cols.add(arr);
	             else if (arr[0] == null && arr[1] != null) { 
	            	 arr[0] = arr[1]; cols.add(arr); }
	             else if (arr[0] != null && arr[1] == null) {
	            	 arr[1] = arr[0]; cols.add(arr); }
	             else if (arr[0] == null && arr[1] == null) {
	            	 if (arr[0] != null && arr[1] != null) cols.add(arr);
	            	 else if (arr[0] == null && arr[1] != null) { 
	            	          arr[0] = arr[1]; cols.add(arr); }
	            	 else if (arr[0] != null && arr[1] == null) {
	            	          arr[1] = arr[0]; cols.add(arr); }
	            	 else { arr[0] = row.getOPTMINGR(); cols.add(arr); } } 
	           }
	        return cols; }

	// Main Class Mapper
	static public class Mapper extends ResultMapper
	{  @Override
	   public Object mapRow(ResultSet rs, int index) throws SQLException
	   { Field row = new Field();
	// Column 1 of the result goes into the raw value. The display value is set later by
	// formatResult.
	row.setOPTMINGR_o( rs.getString(1));
	    
	    return row; }

	/**
	 * Returns zero in place of a null BigDecimal.
	 */
	BigDecimal checkNull(BigDecimal bd)
	   { return bd == null ? new BigDecimal(0) : bd; }
	}  // end Mapper class

	// main, or row, fields with original & edited values;
	static public class Field 
	{ private String OPTMINGR = ""; private String OPTMINGR_o = "";
	/**
	 * Defaults to an empty JSON-style array when setReturnData does not run.
	 */
	private String rtndata = "[]";

	public String    getOPTMINGR()          { return OPTMINGR; }
	public void setOPTMINGR(String str)     
	       { OPTMINGR=str; }
	public String    getOPTMINGR_o()        { return OPTMINGR_o; }
	public void setOPTMINGR_o(String str)   
	        { OPTMINGR_o=str; } 

	public String getRtndata() // for reference fields
	   { return rtndata; }
	public void setRtndata( String rtndata) 
	   { this.rtndata = rtndata;  }
		}  // end of Field class

	// Page class
	static public class Page extends PageAttr   // Page attributes            
				{ public Page() { super(); setFiles(); }  // initialize the SQL object

	// search value fields
	private String rls_OPTMINGR = ""; private String val_OPTMINGR = "";

	public void setAdvSearchValues(List fields)
	   { setSearchValue(fields, "OPTMINGR", rls_OPTMINGR, val_OPTMINGR); }

	public String getRls_OPTMINGR() { return rls_OPTMINGR; }
	public void   setRls_OPTMINGR(String rls)   
                  { rls_OPTMINGR = rls; }
	public String getVal_OPTMINGR() { return val_OPTMINGR; }
	public void   setVal_OPTMINGR(String val)   
                  { val_OPTMINGR = val; }
	/**
	 * Builds the single field OPTMINGR, with length 50 and label Minor Group. It is key 1 in
	 * ascending order, which doGet uses as the default sort, and addLogicals then appends further
	 * fields.
	 */
	public List appFields()
	   {  AppField fld = null;
		  List fields = new ArrayList();
   		fld = new AppField("OPTMINGR", 50,   "  ",   "B", " ", " ", 1, "", "Minor Group", ""); 
	    fld.setKey(1, "ASC", null, null);
		fields.add(fld);
		addLogicals(fields);
		return fields;
		}

	void setFiles()
		{ 
	    	// The primary table, with alias T01, goes at index 0 of sqlFiles. With no join files,
	    	// the list holds just this entry, and the logical arrays stay empty.
	    	String sqlFile = "GARTANIA" + "." + "MRCSEC2" + " " + "T01"; 
	    	boolean hasJoinFile = false;
	    	String[] sqlJoinFile = null;
	    	String[] sqlJoins = null;
	    	String sqlJoinType = null;
			String[] logicals     = new String[0];
			String[] logicalFields= new String[0];
			String[][] sqlWhere    = null; 

	sqlFiles = new ArrayList();
	sqlFiles.add(0, sqlFile);
	if (sqlJoinFile != null)
		for (int i=0; i<sqlJoinFile.length ; i++)
			sqlFiles.add(i+1, sqlJoinFile[i]);
	this.sqlJoinType = sqlJoinType;
	this.sqlJoins = sqlJoins;
	this.sqlWhere = sqlWhere;
	this.logicals = logicals;
	this.logicalFields = logicalFields;
		}

	// end Page class 
		}

	// *** END OF APPLICATION
	}

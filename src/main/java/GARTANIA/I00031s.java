/*
 * Serves a searchable, sortable list of rows from one table with four columns: a number, a
 * description, a program name and a program library. It can render the list as a page, send it as
 * a dropdown string, or hand off other string requests. doGet reads request parameters into a Page
 * and the AppField list, then picks or rebuilds an SQL statement kept in the session. It runs that
 * statement through the DbQuery built with Mapper, formats each Field row for display, and renders
 * a template through PageMaker. The first-time path must store the session statement before any
 * later post, because later posts clone that stored statement.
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

public class I00031s extends RetrievalServlet {

    private Logger log = LogManager.getLogger(I00031s.class);

    /**
     * Steps run in a fixed order: capture parameters, handle early exits and config reload, check
     * access, build the statement, query, format, then render or send a string.
     */
    public void doGet( HttpServletRequest request,HttpServletResponse response) throws ServletException, IOException {
    	log.info("=====> " + _library + "/" + _appName + " starts...");
    	
    	Page        attr        = new Page();
    	List        appfields   = applyRequestsToAppfields(request,response,attr);
    	// A non-null result from getRequests ends the request here, and this method writes nothing
    	// more.
    	String      earlyMsg    = getRequests(request,response,attr);
    	if( earlyMsg != null ) return;
    	
    	HttpSession session     = request.getSession();
        // A new session has no stored statement, so it takes the first-time path that creates one;
        // the else branch below reads and clones the stored statement.
        if( session.isNew() ) attr.isFirstTime = true;

        // init=1 clears PageMaker state and reloads the app config before checkReload and the
        // config error check run.
        if( attr.init == 1 ){
        	PageMaker.reset();
        	loadAppConfig(null,null);
		}
		
        checkReload(attr,request);
    	if( _appConfig.errorMsg != null ){
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,"Application failed for reason: " + _appConfig.errorMsg );
			return;
		}
        
    	if( Constants.stringRequest(attr.requestType) ){
    		// AJAX dropdown requests return nothing when the config has zero ajaxitems. Other
    		// non-dropdown string requests go to doStringRequest. Dropdown requests fall through,
    		// run the query, and are answered at the string-request branch after formatting.
    		if( attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0 ) return;
    		if( !Constants.dropdownRequest(attr.requestType) ){
		    	doStringRequest(request,response,attr,appfields);
		    	return;
		    }
    	}
    	
        String      isImport    = getRequestParam(request,"isimport",null);
        // An import request is treated as first-time with userAction 0, so the initial SQL is
        // rebuilt instead of reusing the session statement.
        if( isImport != null && isImport.equals("y") ){
        	attr.userAction     = 0;
        	attr.isFirstTime    = true;
        }
  		boolean     authorized  = true;
        String      appSec      = appSec(request,_library,_appName);
        // Any result other than "OK" keeps the page renderable but skips the query below, leaving
        // records empty with the returned message shown.
        if( !appSec.equals("OK") ){
            authorized          = false;
			attr.setMessage(appSec);
            setImageButtons(attr,1,1,1,1);
        }

        boolean     hasError    = false;
        SqlStatement sqlstmt    = null;
        SqlStatement sqlstmtCopy = null;
		   	
		SqlBuilder  sqlbuilder  = SqlBuilderFactory.instance(_appConfig.dbtype);
        // sqlstmtCopy is the same object as sqlstmt here, so the URL changes applied by
        // changeForUrl are also what gets stored in the session. The default sort is the first key
        // field, which is RETRN ascending in appFields.
        if( attr.isFirstTime ) {
		    sqlstmt             = getInitSql(attr);
		    sqlstmtCopy         = sqlstmt;
	        sqlbuilder.changeForUrl(appfields,sqlstmtCopy,_appConfig.caseSensitive,attr.getSlnk());
		    session.setAttribute(_sessionKeyForStmt,sqlstmt);

		    AppField firstKey   = AppField.firstKey(appfields);
  		    attr.setSort_column(firstKey.name);
		    attr.setSort_type(firstKey.key.getAscDesc());
		} else {
		    // The clone lets changeForPost edit a per-request copy while the session keeps the
		    // stored statement unchanged.
		    sqlstmt             = (SqlStatement)session.getAttribute(_sessionKeyForStmt);
		    sqlstmtCopy         = (SqlStatement)sqlstmt.clone();
		    String ajaxFld      = null;
	        sqlbuilder.changeForPost(appfields,sqlstmtCopy,ajaxFld,_appConfig.caseSensitive);
		    
		    // With no search input, no slnk, no external SQL, and either no stored order-by or
		    // action 99 equal to 0, the initial SQL is rebuilt and replaces the stored statement;
		    // action 99 equal to 0 also clears the current sort column.
		    if( !sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql== null
		    			&& ( !sqlstmtCopy.storedForOrderby || getAction(request,99) == 0 ) ){
			    sqlstmtCopy     = getInitSql(attr);
			    if( getAction(request,99) == 0 ) attr.setCur_sort_col("");
		        session.setAttribute(_sessionKeyForStmt,sqlstmtCopy);		                
			}
		    
		    // A field edit error shows the first failing field's message and sets hasError, which
		    // skips the query below.
		    hasError            = _formEditor.check(appfields);
		    if( hasError ){
		        AppField fld    = AppField.errorField(appfields);
		        attr.setMessage(msgContent(fld.editError,fld.desc));
				setImageButtons(attr,1,1,1,1);
		    } 

		    // On reorder, changeOrderby returns the new sort direction, paging restarts at page 1,
		    // and the reordered statement is stored for later requests.
		    if( attr.reorder != null && attr.reorder.equals("Y") ){  
		        String  lastSortType    = sqlbuilder.changeOrderby(appfields,sqlstmtCopy, attr.getCur_sort_col(),
		        							attr.getSort_column(), attr.getSort_type());
		        attr.setSort_column(attr.getCur_sort_col());
		        attr.setSort_type(lastSortType);
		        attr.setPageNum(1);
			    session.setAttribute(_sessionKeyForStmt,sqlstmtCopy);
		    }
		}
        
        setSystemValues(request, appfields, sqlstmtCopy);       
		setSelectedForAdvSearch(appfields,attr);
		setGreyNames(appfields,attr);

  		List        records     = new ArrayList();
  		// Starts as the stored statement's text and is replaced with the executed query's SQL when
  		// the query runs; it is passed only to setDebugData.
  		String      dspsql      = sqlstmt.sqlstmt;
  		if( !hasError && authorized ){
			CheckSecureBy(request,sqlstmtCopy,attr);
	  		QueryObj    queryobj= new QueryObj();
			runQuery(queryobj,sqlstmtCopy,attr);
			records             = queryobj.getListResult();
			String runError     = queryobj.getError();
			// A non-blank query error takes priority over the empty-result message.
			if( runError != null && runError.trim().length() > 0 ){
				attr.setMessage(msgContent(queryobj.getError(),null));		
	        } else {
	        	if( records.size() == 0 ){
	        		attr.setMessage(msgContent("record-does-not-exist",null));		
				}
			}
	        dspsql              = queryobj.getSql().sqlstmt;
	    }
        // formatResult must run before setReturnData, because fieldValue reads the formatted
        // strings, not the raw _o values.
        doCalculation(request,records, appfields);
  		formatResult(records,appfields);
        setReturnData(records,attr);
	    
        // Only dropdown string requests reach here; the list is built from the formatted rows and
        // sent instead of a page.
        if( Constants.stringRequest(attr.requestType) ){
			List drops      = dropdownColumn(records,appfields);
	       	String dropdownList = dropdownList(drops,request);
	       	sendStringToHttpRequester(response,dropdownList);
        	return;
        }
       	
        Map pageDataMap     = setDataForPage(records,request,response);
        int rows            = records.size();
        // With no rows, empty Field objects still give the template row0 and row entries with
        // their default values.
        Field firstRow      = rows > 0 ? (Field)records.get(0) : new Field();
        Field lastRow       = rows > 0 ? (Field)records.get(rows-1) : new Field();
        pageDataMap.put("row0", firstRow);
        pageDataMap.put("row",  lastRow);
        pageDataMap.put("page", attr);

        setVariables(request,response,pageDataMap,appfields,attr,sqlstmtCopy);
        setDebugData(dspsql,attr, request);

		PageMaker   pageMaker   = new PageMaker();
		String      userSkeleton= _skeleton;
		// A non-blank page name from the request replaces the default skeleton template.
		if(  attr.getPageName() != null && attr.getPageName().trim().length() > 0 ){
		    userSkeleton        = attr.getPageName();
		}
	    StringWriter writer     = new StringWriter();
	    String path             = getServletContext().getRealPath("");
	    String msg              = pageMaker.makePage(pageDataMap, _library, userSkeleton,this.getClass(),writer,path,attr.getPreview());
	    // A message from makePage fails the request with 500 only when nothing was written; if
	    // output exists alongside a message, the page is still sent.
	    if( msg != null && writer.toString().length() == 0 ){
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,"Application failed for reason: " + msg );
			return;
		}

		Utils.sendPage(writer.toString(),request,response,getServletContext(),attr.getDebug());
        cleanup(request,response);
		log.info("  -----> " + _library + "/" + _appName + " ends.");
    }

    /**
     * Sets this servlet's app name, number and library, and builds its query with Mapper so result
     * rows become Field objects.
     */
    public void initApplicationAttributes() {
        _appName                = "I00031";
        _appNumber              = 31;
        _library                = "GARTANIA";
        
        _query                  = new DbQuery(new Mapper());
    }

	/**
	 * Reads columns by position 1 to 4, so the statement's select list must keep the order RETRN,
	 * RETDS, PRGNAM, PRGLIB. A null number becomes zero so later formatting always gets a
	 * BigDecimal.
	 */
	static class  Mapper extends ResultMapper {
		@Override
		public Object mapRow(ResultSet rs,int index )throws SQLException{
			Field           row = new Field();
			
			row.setRETRN_o(checkNull(rs.getBigDecimal(1)));
			row.setRETDS_o(rs.getString(2));
			row.setPRGNAM_o(rs.getString(3));
			row.setPRGLIB_o(rs.getString(4));
		
			return row;            	
		}

		BigDecimal checkNull(BigDecimal bd) {
			return bd == null ? new BigDecimal(0) : bd;
		}
	}

	/**
	 * Every rls_ and val_ parameter defaults to "" before setAdvSearchValues copies the pairs into
	 * the fields. Each AppField value then comes from the parameter with the field's own name, or
	 * null when that parameter is absent.
	 */
	List applyRequestsToAppfields(HttpServletRequest req,HttpServletResponse res,Page attr) {
	    List        appfields   = attr.appFields();
       	attr.setRls_RETRN(getRequestParam(req,"rls_RETRN","")); 
       	attr.setVal_RETRN(getRequestParam(req,"val_RETRN","")); 
       	attr.setRls_RETDS(getRequestParam(req,"rls_RETDS","")); 
       	attr.setVal_RETDS(getRequestParam(req,"val_RETDS","")); 
       	attr.setRls_PRGNAM(getRequestParam(req,"rls_PRGNAM","")); 
       	attr.setVal_PRGNAM(getRequestParam(req,"val_PRGNAM","")); 
       	attr.setRls_PRGLIB(getRequestParam(req,"rls_PRGLIB","")); 
       	attr.setVal_PRGLIB(getRequestParam(req,"val_PRGLIB","")); 
	    attr.setAdvSearchValues(appfields);
	    
	    Iterator iter           = appfields.iterator();
	    while( iter.hasNext() ){
	        AppField fld        = (AppField)iter.next();
	        fld.value           = getRequestParam(req,fld.name,null);
	    }; 
	    return appfields;
	}

	void doCalculation(HttpServletRequest req,List rows, List appfields){
		CalcUtil calc			= new CalcUtil();

	   	Iterator iter           = rows.iterator();
	   	while( iter.hasNext() ){
	   		Field field			= (Field)iter.next();
		}
	}

	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
		CalcUtil calc			= new CalcUtil();
		String sysFld			= "";

		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	/**
	 * Turns each row's raw _o values into display strings, applying the format settings of the
	 * matching AppField in appfields.
	 */
	void formatResult(List rows, List appfields) {
		IFormatNumber   fmt     = new NumberFormat();

		Iterator iter           = rows.iterator();
		while (iter.hasNext())
		{
			Field row           = (Field)iter.next();
			row.setRETRN(fmt.format(row.getRETRN_o(), "RETRN", appfields));
			row.setRETDS(fmt.format(row.getRETDS_o(), "RETDS", appfields));
			row.setPRGNAM(fmt.format(row.getPRGNAM_o(), "PRGNAM", appfields));
			row.setPRGLIB(fmt.format(row.getPRGLIB_o(), "PRGLIB", appfields));
		}
	}

    /**
     * The ReturnDataField objects are shared across all rows, so each row's values are set and
     * then serialized with arrayData before the next row overwrites them.
     */
    void setReturnData(List rows,PageAttr attr){
        if( !attr.returnData.needReturnData() ) return;
        
        List returnFlds = attr.returnData.getReturnData();
        Iterator iter    = rows.iterator();
        
        while( iter.hasNext() ){
            Field row       = (Field)iter.next(); 
            int fieldCount  = returnFlds.size();
            for(int i=0; i < fieldCount; i++ ){
                ReturnDataField rdf = (ReturnDataField)returnFlds.get(i);
                rdf.setValue(fieldValue(rdf.getSafieldName(),row));
            }
            row.setRtndata(attr.returnData.arrayData());
        }
    }
    /**
     * Returns the formatted display value for an exact, case-sensitive column name. Any other name
     * is logged and returns "".
     */
    String fieldValue(String name,Field row ){
        if( name.equals("RETRN") )
            return row.getRETRN();
        if( name.equals("RETDS") )
            return row.getRETDS();
        if( name.equals("PRGNAM") )
            return row.getPRGNAM();
        if( name.equals("PRGLIB") )
            return row.getPRGLIB();
        
	    log.info("no such fld: " + name + " in retrieval. return blank.");
	    return "";
    }
    
    /**
     * Builds one [value, description] pair per row from the configured listValue and listDesc
     * columns. If only one side is non-null, it is copied to the other side; for example,
     * listValue "PRGNAM" with no listDesc gives [name, name]. If both sides are null, the pair
     * falls back to RETDS and PRGNAM.
     */
    List dropdownColumn(List rows,List appfields){
        List cols       = new ArrayList();
        Iterator iter   = rows.iterator();
        
        while( iter.hasNext() ){
            String[] arr= new String[2];
            Field row   = (Field)iter.next();
            if( _appConfig.listValue != null ) 	arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue,row));
            if( _appConfig.listDesc != null ) 	arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc,row));
           
            if( arr[0] != null && arr[1] != null ){
            	cols.add(arr);
            } else {
            	if( arr[0] == null && arr[1] != null ){
               		arr[0] = arr[1];
                   	cols.add(arr);
                } else if( arr[0] != null && arr[1] == null ){
                   	arr[1] = arr[0];
                   	cols.add(arr);
                } else if( arr[0] == null && arr[1] == null ){
		            if( arr[0] != null && arr[1] != null ){
		            	cols.add(arr);
		            } else {
		            	if( arr[0] == null && arr[1] != null ){
		               		arr[0] = arr[1];
		                   	cols.add(arr);
		                } else if( arr[0] != null && arr[1] == null ){
		                   	arr[1] = arr[0];
		                   	cols.add(arr);
		                } else if( arr[0] == null && arr[1] == null ){
					   	    arr[0] = row.getRETDS();
					   	    arr[1] = row.getPRGNAM();
				        	cols.add(arr);
				        } 
		            } 
	           }
            }
       }
       return cols;
    }

    /**
     * Holds one result row. Each column has a raw _o value set by Mapper and a display string set
     * by formatResult, and rtndata holds the serialized return data, defaulting to "[]".
     */
    public static class Field{
	    private String RETRN = "";
	    private BigDecimal RETRN_o = new BigDecimal(0);
	    private String RETDS = "";
	    private String RETDS_o = "";
	    private String PRGNAM = "";
	    private String PRGNAM_o = "";
	    private String PRGLIB = "";
	    private String PRGLIB_o = "";
	    private String rtndata  = "[]";

		public String getRETRN(){
			return RETRN;
		}

		public void setRETRN(String value){
			RETRN		= value;
		}

		public BigDecimal getRETRN_o(){
			return RETRN_o;
		}

		public void setRETRN_o(BigDecimal value){
			RETRN_o		= value;
		}

		public String getRETDS(){
			return RETDS;
		}

		public void setRETDS(String value){
			RETDS		= value;
		}

		public String getRETDS_o(){
			return RETDS_o;
		}

		public void setRETDS_o(String value){
			RETDS_o		= value;
		}

		public String getPRGNAM(){
			return PRGNAM;
		}

		public void setPRGNAM(String value){
			PRGNAM		= value;
		}

		public String getPRGNAM_o(){
			return PRGNAM_o;
		}

		public void setPRGNAM_o(String value){
			PRGNAM_o		= value;
		}

		public String getPRGLIB(){
			return PRGLIB;
		}

		public void setPRGLIB(String value){
			PRGLIB		= value;
		}

		public String getPRGLIB_o(){
			return PRGLIB_o;
		}

		public void setPRGLIB_o(String value){
			PRGLIB_o		= value;
		}

        public String getRtndata() {
            return rtndata;
        }

        public void setRtndata(String rtndata) {
            this.rtndata = rtndata;
        }
	}
 
	/**
	 * Adds per-column advanced-search pairs to PageAttr: each column has an rls_ and a val_
	 * string, both defaulting to "".
	 */
	public static class Page extends PageAttr{
	   	private String rls_RETRN = "";
	   	private String val_RETRN = "";
	   	private String rls_RETDS = "";
	   	private String val_RETDS = "";
	   	private String rls_PRGNAM = "";
	   	private String val_PRGNAM = "";
	   	private String rls_PRGLIB = "";
	   	private String val_PRGLIB = "";

	    public Page() {
	        super();
	        // Runs in the constructor so the file, join and logical settings are in place before
	        // any AppField list is built or any statement is made.
	        setFiles();
	    }

	    /**
	     * Reads the current rls_ and val_ fields, so it must run after the setters fill them, as
	     * applyRequestsToAppfields does.
	     */
	    public void setAdvSearchValues(List fields){
			setSearchValue(fields,"RETRN",rls_RETRN,val_RETRN); 
			setSearchValue(fields,"RETDS",rls_RETDS,val_RETDS); 
			setSearchValue(fields,"PRGNAM",rls_PRGNAM,val_PRGNAM); 
			setSearchValue(fields,"PRGLIB",rls_PRGLIB,val_PRGLIB); 
	    }
	    public String getRls_RETRN(){
	    	return rls_RETRN;
	    }
	    
	    public void setRls_RETRN(String rls){
	    	rls_RETRN = rls;
	    }
	    
	    public String getVal_RETRN(){
	    	return val_RETRN;
	    }
	    
	    public void setVal_RETRN(String val){
	    	val_RETRN = val;
	    }
		
	    public String getRls_RETDS(){
	    	return rls_RETDS;
	    }
	    
	    public void setRls_RETDS(String rls){
	    	rls_RETDS = rls;
	    }
	    
	    public String getVal_RETDS(){
	    	return val_RETDS;
	    }
	    
	    public void setVal_RETDS(String val){
	    	val_RETDS = val;
	    }
		
	    public String getRls_PRGNAM(){
	    	return rls_PRGNAM;
	    }
	    
	    public void setRls_PRGNAM(String rls){
	    	rls_PRGNAM = rls;
	    }
	    
	    public String getVal_PRGNAM(){
	    	return val_PRGNAM;
	    }
	    
	    public void setVal_PRGNAM(String val){
	    	val_PRGNAM = val;
	    }
		
	    public String getRls_PRGLIB(){
	    	return rls_PRGLIB;
	    }
	    
	    public void setRls_PRGLIB(String rls){
	    	rls_PRGLIB = rls;
	    }
	    
	    public String getVal_PRGLIB(){
	    	return val_PRGLIB;
	    }
	    
	    public void setVal_PRGLIB(String val){
	    	val_PRGLIB = val;
	    }
	    
	    /**
	     * Builds a new field list on every call. RETRN is the only key, ascending, and doGet uses
	     * it as the first-time sort column; logical fields are appended last by addLogicals.
	     */
	    public List appFields() {
	        AppField fld                = null;
	        List fields                 = new ArrayList();

	        fld                         = new AppField( "RETRN", 5,"00","O"," "," ",1,"","Retrieval #","####" );
	        fld.setKey(1,"ASC",null,null);
	        fields.add(fld);

	        fld                         = new AppField( "RETDS", 100,"  ","B"," "," ",1,"","Retrieval Desc","" );
	        fields.add(fld);

	        fld                         = new AppField( "PRGNAM", 10,"  ","B"," "," ",1,"","Program Name","" );
	        fields.add(fld);

	        fld                         = new AppField( "PRGLIB", 50,"  ","B"," "," ",1,"","Program Library","" );
	        fields.add(fld);

			addLogicals(fields);		
	        return fields;
	    }
	    
        void setFiles() {
            // One table with alias T01 and no joins; sqlFiles keeps the main file at index 0, and
            // any join files would follow it from index 1.
            String sqlFile              = "GARTANIA.FENNELIN50 T01";
            boolean hasJoinFile         = false;
            String sqlJoinType          = null;    
            String[] sqlJoins           = null;                    
            String[]  sqlJoinFile       = null;
            String[]  logicals          = new String[0];
            String[]  logicalFields     = new String[0];
            String[][] sqlWhere         = null;                    

            sqlFiles                    = new ArrayList();
            sqlFiles.add(0,sqlFile);

            if( sqlJoinFile != null ){
	            for( int i=0; i < sqlJoinFile.length; i++ ){
	                sqlFiles.add(i+1,sqlJoinFile[i]);
	            }
            }

        	this.sqlJoinType        = sqlJoinType;
            this.sqlJoins           = sqlJoins;
            this.sqlWhere           = sqlWhere;
            this.logicals           = logicals;
            this.logicalFields      = logicalFields;
        }
	}
}

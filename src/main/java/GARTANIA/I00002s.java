/*
 * Answers a GET by listing rows of two text columns from one table, using a SQL statement kept in
 * the session between requests. doGet reads request parameters into field descriptors and a Page,
 * then runs the user view and access checks. On a first visit it builds a fresh statement; on
 * later requests it clones the stored one. It then runs the query, formats each row, and either
 * writes a dropdown string or renders a page template. Mapper turns each result row into a Field
 * of raw values, which formatResult turns into display values.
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
 * _appName, _library and _query are set in initApplicationAttributes; _appConfig,
 * _sessionKeyForStmt and _skeleton come from RetrievalServlet.
 */
public class I00002s extends RetrievalServlet {

	private Logger log = LogManager.getLogger(I00002s.class);

	public void doGet(	HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		log.info("=====> " + _library + "/" + _appName + " starts...");

		Page attr = new Page();
		List appfields = applyRequestsToAppfields (request, response, attr); 
		// A non-null result means the request has already been answered, so nothing more is
		// written.
		String msg0 = getRequests(request, response, attr);if(msg0!= null)return;

		HttpSession session = request.getSession();ServletContext context = getServletContext();
		UserDefinedView myView = new UserDefinedView(request, response, context, 
			 _library + "." + _appName + "s",getVisitor(request).getLoginUser());
		// A nonzero result means the view logic has already redirected the response.
		int redirected = myView.runUserDefinedView(session);	if(redirected!=0) return;
		// A new session forces the first-time path, which stores the statement that later requests
		// read and clone at the session lookup below.
		if ( session.isNew() ){attr.isFirstTime = true;}
		if(attr.init==1){PageMaker.reset();loadAppConfig(null,null);}
		checkReload(attr, request);
		if (_appConfig.errorMsg != null) {
		    response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,"Application failed for reason: " + _appConfig.errorMsg);
		    return;
		}	
		
		// String requests other than dropdowns go to doStringRequest. Ajax dropdowns end with no
		// reply when ajaxitems is 0. Other dropdown requests fall through and are answered after
		// the query runs.
		if (Constants.stringRequest(attr.requestType) ){ 
			if (attr.requestType ==Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems==0) return;
			if (!Constants.dropdownRequest(attr.requestType))
			{ doStringRequest (request,response,attr,appfields); return;}
		}
		// The parameter isimport=y is handled like a first visit with no user action.
		String isImport = getRequestParam(request, "isimport", null);
		if (isImport != null && isImport.equals("y")){
			attr.userAction  = 0;
			attr.isFirstTime = true;
		}
		boolean authorized = true;	
		// Any result other than "OK" becomes the page message and marks the request unauthorized,
		// so the query below is skipped.
		String appSec = appSec(request,_library,_appName);				
		if (!appSec.equals("OK")){
			authorized = false;
			attr.setMessage(appSec);
			setImageButtons(attr,1,1,1,1);			
		}
	    boolean hasError = false; SqlStatement sqlstmt=null; SqlStatement sqlstmtCopy = null;
	    SqlBuilder sqlbuilder= SqlBuilderFactory.instance(_appConfig.dbtype);
	    if ( attr.isFirstTime ) {
        	// Here sqlstmtCopy is the same object as sqlstmt, so the URL changes made by
        	// changeForUrl are also part of the statement stored in the session.
        	sqlstmt = getInitSql(attr);sqlstmtCopy=sqlstmt;
        	sqlbuilder.changeForUrl(appfields,sqlstmtCopy, _appConfig.caseSensitive,attr.getSlnk());
        	session.setAttribute(_sessionKeyForStmt, sqlstmt);
			// The initial sort comes from the first key field: RECRD, whose key direction is given
			// as "ASC" in appFields.
			AppField firstKey = AppField.firstKey(appfields);
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());
        } else {
        	sqlstmt = (SqlStatement)session.getAttribute(_sessionKeyForStmt);
        	// Later requests work on a clone, so changes made for this post stay out of the
        	// session unless the clone is stored explicitly.
        	sqlstmtCopy = (SqlStatement)sqlstmt.clone();
        	String ajaxFld = null;
        	sqlbuilder.changeForPost(appfields, sqlstmtCopy,ajaxFld,_appConfig.caseSensitive);
        	// With no input, no slnk and no external SQL, the statement goes back to the initial
        	// one and is stored. The exception is a statement stored for an order-by while
        	// getAction(request,99) is nonzero: then the stored sort is kept.
        	if((!sqlstmtCopy.hasInput && attr.getSlnk()==0)){
            	if (sqlstmtCopy.extSql==null){
            		if(!sqlstmtCopy.storedForOrderby 
            				|| (sqlstmtCopy.storedForOrderby && getAction(request,99)==0)) {           					
            					
            					sqlstmtCopy = getInitSql(attr);
            					if (getAction(request,99)==0);
            					session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
            		}
            	}
        	}
           // When the field editor reports an error, the message is built from the first field in
           // error, and the query is skipped further down.
           hasError = _formEditor.check(appfields);
			if(hasError){
				AppField fld = AppField.errorField(appfields); 
				attr.setMessage(msgContent (fld.editError,fld.desc));
                setImageButtons(attr,1,1,1,1);	          
			}	              
        }	   
		// A reorder re-sorts the copy from the current sort column. It keeps the sort type
		// changeOrderby returns and stores the copy, so later requests keep the new order.
		if(attr.reorder!=null && attr.reorder.equals("Y")){
			 attr.setSort_type(getRequestParam(request, "sort_typ", ""));
		     String lastSortType =  sqlbuilder.changeOrderby(appfields,  sqlstmtCopy, 
			    	    attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());			   
	         attr.setSort_column(attr.getCur_sort_col());
	         attr.setSort_type(lastSortType);
			 session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		 }  
	    setSystemValues(request,appfields,sqlstmtCopy);			
		setSelectedForAdvSearch(appfields,attr);setGreyNames(appfields,attr);
		List records = new ArrayList();
        // dspsql shows the stored statement text unless the query runs, in which case it becomes
        // the SQL actually executed. It is passed to setDebugData.
        String dspsql = sqlstmt.sqlstmt ;
        // When the query is skipped, records stays empty and the page still renders with the
        // message set earlier.
        if(!hasError && authorized){
            CheckSecureBy(request, sqlstmtCopy, attr);
        	QueryObj queryobj = new QueryObj(); 
			runQuery(queryobj, sqlstmtCopy,attr);
			records = queryobj.getListResult(); 
			String runError = queryobj.getError();
			// A query error takes precedence over the no-records message.
			if(runError!=null && runError.trim().length()>0)
			               attr.setMessage(msgContent (queryobj.getError(),null)) ;
			else if(records.size() == 0)
			               attr.setMessage(msgContent ("record-does-not-exist",null));
			dspsql = queryobj.getSql().sqlstmt;
        }		
        doCalculation(request,records,appfields);
        formatResult(records,appfields);
        setReturnData(records,attr);
        if(Constants.stringRequest(attr.requestType)) {
            List drops = dropdownColumn(records,appfields);        
	        String s = dropdownList(drops, request);
		    sendStringToHttpRequester (response,s);
		    return;
        }else{        
	        Map pageDataMap = setDataForPage(records,request, response);
	        int rows = records.size();
	        // row0 and row hold the first and last record, or an empty Field when there are none,
	        // so the template always sees values, which are empty strings.
	        Field f0 = rows>0?(Field)records.get(0):new Field();
	        Field fl = rows>0?(Field)records.get(rows-1):new Field();
	        pageDataMap.put("row0",f0);pageDataMap.put("row",fl);
	       	pageDataMap.put("page", attr);
	       	pageDataMap.put("view_select_list", myView.viewSelectList);
	        setVariables(request, response,pageDataMap, appfields,attr,sqlstmtCopy);
	        setDebugData(dspsql, attr, request);
	        PageMaker pageMaker = new PageMaker();
	        String userSkeleton = _skeleton;
	       	// A non-blank page name from the request replaces the default skeleton.
	       	if(attr.getPageName()!=null && attr.getPageName().trim().length()>0)
	        	userSkeleton = attr.getPageName();
	 
	        StringWriter writer = new StringWriter();
	        String path = getServletContext().getRealPath(""); 	     
	        String msg = pageMaker.makePage(pageDataMap,_library,userSkeleton,this.getClass(), writer, path,attr.getPreview());	
	        // A 500 is sent only when makePage returns a message and writes nothing; a message
	        // with partial output is still sent as the page.
	        if (msg!= null && writer.toString().length()==0) { 
			    response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
			                      "Application failed for reason: " + msg);
			    return;
		    }
	        Utils.sendPage(writer.toString(),request, response, getServletContext(),attr.getDebug());
	        cleanup(request,response);
        }
        log.info("  -----> "  + _library + "/" + _appName + " ends.");
	}
	public void initApplicationAttributes() {
		_appName = "I00002";
		_appNumber = 2;
		_library = "GARTANIA";
		_query = new DbQuery(new Mapper());
	}	
	/**
	 * Each rls_/val_ pair defaults to "" and must be set before setAdvSearchValues reads it. Each
	 * field's value becomes the request parameter of the same name, or null when absent.
	 */
	List applyRequestsToAppfields (HttpServletRequest req,HttpServletResponse res, Page attr){
		List appfields = attr.appFields();
		setFieldsAttr(req,attr,appfields);
		attr.setRls_RECRD (getRequestParam(req,"rls_RECRD","")) ;
		attr.setVal_RECRD (getRequestParam(req,"val_RECRD","")) ;
		attr.setRls_FILDS (getRequestParam(req,"rls_FILDS","")) ;
		attr.setVal_FILDS (getRequestParam(req,"val_FILDS","")) ;
		attr.setAdvSearchValues(appfields);
		Iterator iter = appfields.iterator();
		while(iter.hasNext()){
			AppField fld = (AppField)iter.next();
			fld.value = getRequestParam(req, fld.name, null);
		}
		return appfields;
	}
    void doCalculation(HttpServletRequest req,List rows,List appfields){
	CalcUtil calcUtil = new CalcUtil();
	String workFld="";
	Field field;
	Iterator iter = rows.iterator();
	while (iter.hasNext()){
		field = (Field)iter.next();		
	}	
	}
	/**
	 * The calculation is applied to the per-request copy of the statement passed in.
	 */
	void setSystemValues(HttpServletRequest req,List appfields,SqlStatement sqlstmt){
	CalcUtil calcUtil = new CalcUtil();
	String val = "";
	CalcSystemValue.setCalcInSqlObj(appfields,sqlstmt);	
	}
	/**
	 * Display values come from the raw _o values through NumberFormat, keyed by field name. The
	 * raw values are left unchanged, and fieldValue returns the formatted ones.
	 */
	void formatResult(List rows,List appfields){
		FormatNumber fmt = new NumberFormat();
		Field row;
		Iterator iter = rows.iterator();
		while (iter.hasNext()){
			row = (Field) iter.next();
			row.setRECRD(fmt.format(row.getRECRD_o(),"RECRD",appfields));
			row.setFILDS(fmt.format(row.getFILDS_o(),"FILDS",appfields));
		}	
	}	
	/**
	 * For each row, the shared ReturnDataField objects are overwritten with that row's values.
	 * arrayData is then copied to the row before the next row overwrites them.
	 */
	void setReturnData(List rows, PageAttr attr){
	        if(!attr.returnData.needReturnData())return;
	        List returnFlds = attr.returnData.getReturnData();
	        Field row;
			Iterator iter = rows.iterator();
			int n;ReturnDataField rdf;
			while (iter.hasNext()){
				row = (Field) iter.next();
				n = returnFlds.size();
			    for (int i = 0; i < n; i++){
			    	rdf = (ReturnDataField)returnFlds.get(i);
			    	rdf.setValue(fieldValue(rdf.getSafieldName(),row));
			    }
				row.setRtndata(attr.returnData.arrayData());
			}
	}
	/**
	 * Only RECRD and FILDS are known; any other name is logged and gives "".
	 */
	String fieldValue(String name,Field row)
	{
		if (name.equals("RECRD")) return row.getRECRD();
		if (name.equals("FILDS")) return row.getFILDS();
		log.info("no such fld: "+name+" in retrieval. return blank.");
		return "";
	}
	/**
	 * Builds one [value, description] pair per row from listValue and listDesc, copying whichever
	 * side is present into the missing one. For example, listValue "RECRD" with listDesc null
	 * gives [RECRD, RECRD]. When both come out null, the formatted RECRD and FILDS are used as the
	 * pair.
	 */
	List dropdownColumn(List rows, List appfields){
		List cols = new ArrayList();Field row;String[] arr;
		Iterator iter = rows.iterator();
		while(iter.hasNext()){	
			arr = new String[2];
			row = (Field)iter.next();
		    if(_appConfig.listValue!=null) 
		    	arr[0] =Utils.fldValue(fieldValue(_appConfig.listValue,row));
		    if(_appConfig.listDesc!=null)
		    	arr[1] =Utils.fldValue(fieldValue(_appConfig.listDesc,row));
		    if(arr[0]!=null && arr[1]!=null){
		    	cols.add(arr);		    	
		    }else if(arr[0]==null && arr[1]!=null){
		    	arr[0] = arr[1];cols.add(arr);		    	
		    }else if(arr[0]!=null && arr[1]==null){
		    	arr[1] = arr[0];cols.add(arr);		    	
		    }else if(arr[0]==null && arr[1]==null){
		        if(arr[0]!=null && arr[1]!=null){
		        	cols.add(arr);		    	
		        }else if(arr[0]==null && arr[1]!=null){
		        	arr[0] = arr[1];cols.add(arr);		    	
		        }else if(arr[0]!=null && arr[1]==null){
		        	arr[1] = arr[0];cols.add(arr);		    	
		        }else{
			       arr[0]=row.getRECRD();
			       arr[1]=row.getFILDS();			       
			       cols.add(arr);
		        }	    	
		    }
		}
		return cols;
	}	
	/**
	 * Columns are read by position, 1 into RECRD_o and 2 into FILDS_o, so the select list must
	 * keep that order.
	 */
	static class Mapper extends  ResultMapper {
		@Override
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			Field row = new Field();
			row.setRECRD_o (rs.getString(1)) ;			
			row.setFILDS_o (rs.getString(2)) ;			
			return row;
		}  
		/**
		 * Returns zero in place of null.
		 */
		BigDecimal checkNull(BigDecimal bd){return bd==null ? new BigDecimal(0) : bd;}
	}
	/**
	 * The _o fields hold values as read from the database; the plain fields hold formatted display
	 * values. rtndata starts as "[]" until setReturnData fills it.
	 */
	public static class Field {
		private String RECRD = "";
		private String RECRD_o = "";
		private String FILDS = "";
		private String FILDS_o = "";
		private String  rtndata = "[]";

		public String getRECRD() {return RECRD;}
		public void setRECRD(String str) {RECRD = str;	}
		
		public String getRECRD_o() {return RECRD_o;}
		public void setRECRD_o(String str) {RECRD_o = str;	}
		
		public String getFILDS() {return FILDS;}
		public void setFILDS(String str) {FILDS = str;	}
		
		public String getFILDS_o() {return FILDS_o;}
		public void setFILDS_o(String str) {FILDS_o = str;	}
		
	 
	  
		public String getRtndata() { return rtndata; }
		public void setRtndata(String rtndata) {  this.rtndata = rtndata; }
		
	}	
	/**
	 * Holds the search rule and value entered for each column, alongside the page state inherited
	 * from PageAttr.
	 */
	public static class Page  extends PageAttr{
		private String rls_RECRD = "";
		private String val_RECRD = "";
		private String rls_FILDS = "";
		private String val_FILDS = "";

		public void setAdvSearchValues (List fields){
			setSearchValue(fields,"RECRD",rls_RECRD,val_RECRD);	
			setSearchValue(fields,"FILDS",rls_FILDS,val_FILDS);	
		}		public Page(){
			setFiles();
		}
		public String getRls_RECRD() {
			return rls_RECRD;}
		public void setRls_RECRD(String rls) {
			this.rls_RECRD = rls;}
		
		public String getVal_RECRD() {
			return val_RECRD;}
		public void setVal_RECRD(String val) {
			this.val_RECRD = val;}
		
		public String getRls_FILDS() {
			return rls_FILDS;}
		public void setRls_FILDS(String rls) {
			this.rls_FILDS = rls;}
		
		public String getVal_FILDS() {
			return val_FILDS;}
		public void setVal_FILDS(String val) {
			this.val_FILDS = val;}
		
		/**
		 * Builds two fields of lengths 50 and 30. RECRD is marked as key 1 ascending, which doGet
		 * uses for the initial sort.
		 */
		public List appFields (){
			AppField fld = null;
			List fields = new ArrayList();
			fld = new AppField("RECRD",50,"  ","B"," "," ",1,"","Record Format","");
			fld.setKey(1,"ASC",null,null);
			fields.add(fld);
			fld = new AppField("FILDS",30,"  ","B"," "," ",1,"","File Description","");
			fields.add(fld);
		    addLogicals(fields);											
			return fields;
		}
		/**
		 * Reads a single table with alias T01 and no joins, so sqlFiles holds one entry; the join
		 * loop runs only when sqlJoinFile is non-null. The logical arrays are set empty.
		 */
		void setFiles(){
			String sqlFile = "GARTANIA.FENNELIN01"+" "+"T01";
			boolean  hasJoinFile = false;
			String[] sqlJoinFile = null ;
			String[] sqlJoins  = null;
			String sqlJoinType = null;
			String[] logicals = new String[0];
			String[] logicalFields = new String[0];
			String[][] sqlWhere = null;
			sqlFiles = new ArrayList();
			sqlFiles.add(0,sqlFile);
			if (sqlJoinFile != null){
				for (int i = 0;i<sqlJoinFile.length ;i++ ){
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
}

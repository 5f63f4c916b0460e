/*
 * Serves a JAX-RS resource that lists, adds, updates and deletes rows pairing a USERID with a
 * USERROLE, by driving the inherited MaintainerRESTful flow over a single table. A POST goes
 * create → updateState → doAction. doAction builds a Page describing the table and its two key
 * fields, maps the action_mode text to a maintainer action code and runs doMaintainerREST, where a
 * null result means success. GETs go getDataList → getData, which builds or reuses a SqlStatement
 * kept in the HTTP session, runs it and turns the rows into Field objects. Mapper fills each row's
 * raw _o values from the ResultSet, and formatResult copies formatted versions into the display
 * fields. Every request sets the servlet context and calls init before it builds a Page.
 */
package JallaTix;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.DbTypes;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.maintainer.MaintainerRESTful;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.ConstMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.MntUtil;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.FieldRet;
import com.jaldelor.model.IPageAttr;
import com.jaldelor.model.MobileModel;
import com.jaldelor.model.PageAttr;
import com.jaldelor.model.RESTfulResponse;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.RestfulUtil;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;

import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mrc.LoginRESTful;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/*
 * REST resource for user-to-role mappings; all paths begin with /{mrclib}/mapUserToRoleV3.
 */
@Path("/{mrclib}/mapUserToRoleV3")
public class UserRoleMappingsV3 extends MaintainerRESTful {
	
	private static final long serialVersionUID = 1L;
	private Logger log = LogManager.getLogger(this.getClass());
	
	/**
	 * Injected by JAX-RS. The request and response are passed into every inherited maintainer,
	 * parameter and session call below, and the context is handed to setServletContext and the
	 * login check.
	 */
	@Context
	HttpServletRequest request;
	
	@Context
	HttpServletResponse response;
	
	@Context
	ServletContext context;	
	
	
	/**
	 * Takes the JSON body as a flat string map: action_mode picks the operation, and the other
	 * entries, such as USERID and USERROLE, reach the maintainer through getRequestsREST.
	 * action_mode is required, since doAction and updateState call string methods on it.
	 */
	@POST
	@Produces("application/json;charset=UTF-8")
    @Consumes("application/json")
    public ResponseJson create(Hashtable<String, String> parms,
    		                   @PathParam("mrclib") String mrclib) {	    	    
	    System.out.println("mrclib=" + mrclib);	    
	    String action = parms.get("action_mode");
        ResponseJson resp = updateState(action, parms, mrclib);
        
        return resp;
        
    }
	
	/**
	 * Returns every mapping that matches the given key values. A null list from getDataList, which
	 * comes only from a caught ServletException or IOException, becomes an error response. When
	 * getRequests reports a message, the list is empty and the response is still success with no
	 * data.
	 */
	@GET
	@Produces("application/json;charset=UTF-8")
	public ResponseJson getJson(
			@PathParam("mrclib") String mrclib,
    		@QueryParam("rls_USERID") String rlsUserId,
	    	@QueryParam("val_USERID") String valUserId,
	    	@QueryParam("rls_USERROLE") String rlsUserRole,
	    	@QueryParam("val_USERROLE") String valUserRole,
			@QueryParam("USERID") String userId,
		   	@QueryParam("USERROLE") String userRole
	    	){
		// Order matters: storeParms reads index 0 as USERID and index 1 as USERROLE. A null entry
		// is left out of the map instead of being stored.
		String[] values = {userId, userRole};
		  
		Hashtable<String, String> parms = storeParms(values, false);
		Hashtable<String, String> searches = new Hashtable<>();
		this.storeParmsSearch("rls_USERID", rlsUserId, searches);
	    this.storeParmsSearch("val_USERID", valUserId, searches);
	    this.storeParmsSearch("USERID", userId, searches);
		this.storeParmsSearch("rls_USERROLE", rlsUserRole, searches);
	    this.storeParmsSearch("val_USERROLE", valUserRole, searches);
	    this.storeParmsSearch("USERROLE", userRole, searches);
	    
		ResponseJson resp = null;	   
	    List<Object> data = new ArrayList<Object>();	 
	    
	    List<Field> records = getDataList(parms, mrclib);
	    if (records == null) return new ResponseJson("error", "An error occurred while retrieving the records.", data);
	    data.addAll(records);
	    resp = new ResponseJson("success", "", data);
		
		return resp;		
	}
	
	/**
	 * Runs the same lookup as getJson, then keeps only the first row for each distinct USERROLE,
	 * in the order the query returned them. Example: rows (A,admin), (B,admin), (B,viewer) yield
	 * (A,admin) and (B,viewer).
	 */
	@GET
	@Path("/uniqueRoles")
	@Produces("application/json;charset=UTF-8")
	public ResponseJson getUniqueRoles(
			@PathParam("mrclib") String mrclib,
    		@QueryParam("rls_USERID") String rlsUserId,
	    	@QueryParam("val_USERID") String valUserId,
	    	@QueryParam("rls_USERROLE") String rlsUserRole,
	    	@QueryParam("val_USERROLE") String valUserRole,
			@QueryParam("USERID") String userId,
		   	@QueryParam("USERROLE") String userRole
	    	){
		String[] values = {userId, userRole};
		  
		Hashtable<String, String> parms = storeParms(values, false);
		Hashtable<String, String> searches = new Hashtable<>();
		this.storeParmsSearch("rls_USERID", rlsUserId, searches);
	    this.storeParmsSearch("val_USERID", valUserId, searches);
	    this.storeParmsSearch("USERID", userId, searches);
		this.storeParmsSearch("rls_USERROLE", rlsUserRole, searches);
	    this.storeParmsSearch("val_USERROLE", valUserRole, searches);
	    this.storeParmsSearch("USERROLE", userRole, searches);
	    
		ResponseJson resp = null;	   
	    List<Object> data = new ArrayList<Object>();	    
	    List<Field> records = getDataList(parms, mrclib);
	    if (records == null) return new ResponseJson("error", "An error occurred while retrieving the records.", data);
	    
	    List<String> uniqueList = new ArrayList<String>();
	    // uniqueList.contains is a linear scan, so the cost grows with the square of the row
	    // count. A null role is a value like any other and is kept once.
	    for (Field roleMapping : records) {
	    	String role = roleMapping.getUSERROLE();
	    	if (!uniqueList.contains(role)) {
	    		 data.add(roleMapping);
	    		 uniqueList.add(role);
	    	}	    	
	    }
	    
	    resp = new ResponseJson("success", "", data);
		return resp;		
	}

	/**
	 * Expects values to hold at least two entries, USERID first and USERROLE second. A null entry
	 * is skipped because Hashtable throws NullPointerException on a null value.
	 */
	private Hashtable<String, String> storeParms(String[] values, boolean deleteMode) {
        Hashtable<String, String> parms = new Hashtable<>();
        
        if (values[0 ]!= null) {
        	parms.put("USERID", values[0]);
        }
        
        if (values[1] != null) {
        	parms.put("USERROLE", values[1]);
        }
        
        return parms;
    }
	
	/**
	 * Uses the same null guard as storeParms, because Hashtable rejects null values, so query
	 * parameters missing from the URL are simply not stored.
	 */
	private void storeParmsSearch(String key, String value, Hashtable<String, String> searches) {
	  	if (value != null) {
	  		searches.put(key, value);	  	          
	  	}
	}
	
	/**
	 * Sets the servlet context and runs init before doAction, so the inherited configuration is in
	 * place when the Page and grid are built. doAction returns null on success, so any non-null
	 * RESTfulResponse carries the error text. The success text comes from the action's first
	 * letter: "update…" gives Update, "delete…" gives Delete and anything else gives Add, followed
	 * by " completed".
	 */
	private ResponseJson updateState(String action, Hashtable<String, String> parms, String mrclib) {
	    ResponseJson res = null;
	    List<Object> data = new ArrayList<>();
	    
	    this.setServletContext(context);

	    this.init();
	           
	    RESTfulResponse resp = doAction(request, response, action, parms, mrclib);
	    if (resp == null) {
	    	String desc = "Add ";
	    	if (action.toUpperCase().startsWith("U")) {
	    		desc = "Update ";
	    	} else if (action.toUpperCase().startsWith("D")) {
	    		desc = "Delete ";
	    	}
	    	
	    	res = new ResponseJson("success", desc + " completed", data);
	    } else {
	    	res = new ResponseJson("error", resp.getMessage(), data);
	    }
	    	   
	    return res;
	}
	 /**
	  * Builds a fresh Page for this request, points its SQL files at the mrclib library, reads the
	  * request parameters into the fields and wraps the Page in a PageAttrGrid set to run a single
	  * step. A non-null message from getRequests stops early with that message. ServletException
	  * and IOException from the maintainer are turned into a RESTfulResponse carrying the
	  * exception message, so the caller reports them as errors.
	  */
	 RESTfulResponse doAction(HttpServletRequest request, HttpServletResponse response, String action, Hashtable<String, String> parms, String mrclib) {
		 	log.info("=====> " + _library + "/" + _appName + " starts...");  
				 
			Page attr = new Page();
			
			attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);			
				 
			List<AppField> appfields = applyRequestsToAppfields(request, response, attr);		 
			 
			String msg0 = getRequests(request, response, attr);
			if (msg0 != null) return new RESTfulResponse(msg0, null);		 		 
			 
			attr.sessionDataSource = MetaUtil.dsFromAppContextLicensed(request);			 
			 
			PageAttrGrid attrmnt = new PageAttrGrid(attr);		 
			
			attrmnt.setFieldMntBlank(new Field());
			
			this.initMnt(request, attrmnt);			 
			
			// fieldsMnt is filled as a side effect of attr.appFields() inside
			// applyRequestsToAppfields, so that call must run before this line.
			attrmnt.setAppfieldsMnt(attr.fieldsMnt);
			getRequestsREST(attrmnt, parms);		    		    
		 			 
		    attrmnt.setOne_step(1);
		    // Matching is by substring, tested in the order add, update, delete, giving the codes
		    // AUR, URD and DDR. For example, "addOrUpdate" becomes AUR because add is tested
		    // first. Text containing none of the three words is passed through unchanged.
		    if (action.toLowerCase().contains("add")) {
		    	action = "AUR";
		    } else if (action.toLowerCase().contains("update")) {
		    	action = "URD";
		    }  else if (action.toLowerCase().contains("delete")) {
		    	action = "DDR";
		    } 		
		    attrmnt.getUserAction().setUserAction(action);
		    Field fieldBlank1 = new  Field();
		    RESTfulResponse resp = null;
		    try {
		    	resp = this.doMaintainerREST(request, response, attrmnt, appfields, fieldBlank1);		    		
			} catch (ServletException e) {				
				e.printStackTrace();
				resp = new RESTfulResponse(e.getMessage(), null);
			} catch (IOException e) {
				e.printStackTrace();
				resp = new RESTfulResponse(e.getMessage(), null);
			} 
		    
		    return resp;
	}
	    
	    /**
	     * Mirrors doAction's setup, but also hands the field list to the grid as data fields and
	     * calls getData instead of the maintainer. It returns null on a ServletException or
	     * IOException, and an empty list when getRequests reports a message, which callers treat
	     * as an error and as no rows respectively.
	     */
	    private List<Field> getDataList(Hashtable<String, String> parms, String mrclib) {		 
	    	 List<Field> objects = new ArrayList<>();
			 this.setServletContext(context);
			 super.init();
			 Field fieldBlank = new Field();
			 Page attr = new Page();
			 
			 attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
			 
			 List<AppField> appfields = applyRequestsToAppfields(request, response, attr);		 
					 
			 String msg0 = getRequests(request, response, attr);
			 if (msg0 != null) return new ArrayList<Field>();		 		 
				 		 
			 PageAttrGrid attrmnt = new PageAttrGrid(attr);
			 
			 attrmnt.setFieldMntBlank(new Field());
			 
			 this.initMnt(request, attrmnt);
			 
			 attr.sessionDataSource = MetaUtil.dsFromAppContextLicensed(request);			 
			 
			 attrmnt.setAppfieldsMnt(attr.fieldsMnt);			
			 
			 attrmnt.setAppfieldsData(appfields);
			 getRequestsREST(attrmnt, parms);
			 
				
			try {
				objects = getData(request, response, attrmnt, appfields, fieldBlank);		    		    
			} catch (ServletException e) {				
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();		
				return null;
		    }
		    
			return objects;
	    }	
	
	 /**
	  * Keeps one SqlStatement per session under _sessionKeyForStmt. On a first-time page,
	  * getInitSql builds it; unless requestType is 1 it is adjusted from URL values, and then it
	  * is stored. The sort is set to the first key field in that key's direction. Later requests
	  * read the statement back from the session. A requestType of 1 skips the query, so an empty
	  * list comes back.
	  */
	 @SuppressWarnings("unchecked")
     protected List<Field> getData(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt fieldBlank)
		        throws ServletException, IOException {
		        PageAttr attr = attrmnt.getAttr();
		        HttpSession session = request.getSession();
		        
		        boolean hasError = false;
		
		        SqlStatement sqlstmt = null;
		        SqlStatement sqlstmtCopy = null;
		        int dbtype = DbTypes.dbType(attr.sessionDataSource);
		        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(dbtype);               
		        
		        if (attr.isFirstTime) {
		            sqlstmt = getInitSql(attr, dbtype);
		            // sqlstmtCopy refers to the same object as sqlstmt, not a clone. Every change
		            // made through it also changes the statement held in the session.
		            sqlstmtCopy = sqlstmt;
		
		            if (attr.requestType != 1) {
		                sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
		            }
		
		            session.setAttribute(_sessionKeyForStmt, sqlstmt);
		
		            AppField firstKey = AppField.firstKey(appfields);
		            attr.setSort_column(firstKey.name);
		            attr.setSort_type(firstKey.key.getAscDesc());
		        } else {
		            sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
		            sqlstmtCopy = sqlstmt;
		        }
		
		        if (attr.reorder != null && attr.reorder.equals("Y")) { // CLICK SORT BUTTON, REORDER
		            attr.setSort_type(getRequestParam(request, "sort_typ", ""));
		
		            // changeOrderby returns the sort type it actually applied. That value, not the
		            // requested sort_typ, becomes the page's sort type, and the clicked column
		            // becomes the new sort column.
		            String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(),
		                    attr.getSort_column(), attr.getSort_type());
		            
		            attr.setSort_column( attr.getCur_sort_col());
		            attr.setSort_type( lastSortType);
		
		            session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		        }
		
		        // Runs on every call, first-time or not, so the stored statement gets the field
		        // values from setSystemValues before each query.
		        setSystemValues(request, appfields, sqlstmtCopy);
		
		        setSelectedForAdvSearch(appfields, attr);
		        
		        setGreyNames(appfields, attr);
		        
		        List<FieldMnt> records = new ArrayList<>();
		        attrmnt.setRecords(records);
		        String dspsql = sqlstmt.sqlstmt;
		
		        if (!hasError && attr.requestType != 1) {
		            // doADVRECSEC is an empty override in this class, so CheckSecureBy is the only
		            // check applied here before runQuery fills queryobj.
		            doADVRECSEC(request, response, sqlstmtCopy, attrmnt); // security check, check rls, val
		            CheckSecureBy(request, sqlstmtCopy, attr);
		            QueryObj queryobj = new QueryObj();
		            runQuery(queryobj, sqlstmtCopy, attr);
		            records      = (List<FieldMnt>)queryobj.getListResult();
		            attrmnt.setRecords(records);
		            dspsql = queryobj.getSql().sqlstmt;
		
		            // A query error takes precedence over the no-rows message. Either one only
		            // sets the page message; processing continues, so the method still returns a
		            // list, possibly empty.
		            String runError = queryobj.getError();
		            if (runError != null && runError.trim().length() > 0) {
		                attr.setMessage(msgContent(queryobj.getError(), null));
		            } else if (records.size() == 0) {
		                attr.setMessage(msgContent("record-does-not-exist", null));
		            }
		        }
		        // doREADRECRD and doCALCOBJ are empty here, and doCalculation only walks the rows.
		        // formatResult is where this class copies the raw _o values read by Mapper into
		        // USERID and USERROLE.
		        postQueryProcess(records, appfields);
		       
		        
		        doREADRECRD(request, attrmnt, appfields);
		        doCalculation(request, records, appfields); 
		        doCALCOBJ(request, attrmnt,appfields);     
		 
		        formatResult(records, appfields);
		        
		        // The cast assumes each record is a Field, as produced by Mapper.
		        List<Field> recordf = new ArrayList<>();
		        for (Object obj : records) {			       
			       Field row = (Field)obj;
			       recordf.add(row);
		     
		       }
		
		       return recordf;
	  }
	 
	  /**
	   * Builds the base query from the page's files and fields; primaryFileOnly is false, but
	   * setFiles defines no join files. The WHERE as built is copied into whereOrig. Extension SQL
	   * and its variables come from the app config, the work library from this resource, and the
	   * locale settings from the page.
	   */
	  protected SqlStatement getInitSql(IPageAttr attr, int dbtype) {
	        boolean primaryFileOnly = false;
	        SqlStatement sqlstmt = SqlBuilderFactory.instance(dbtype).querySql(attr,primaryFileOnly);
	
	        sqlstmt.whereOrig = sqlstmt.where;
	        sqlstmt.extSql = _appConfig.sqlStmt.extSql;
	        sqlstmt.extSqlVars = _appConfig.sqlStmt.extSqlVars;
	        sqlstmt.workLibrary = _library;      
	        sqlstmt.localeStr = attr.getLocale();
	        sqlstmt.localeMsg = attr.getLocaleMsg();
	        
	        return sqlstmt;
    }
	
	/**
	 * Delegates to LoginRESTful.check for the JallaTix library. A non-null message means the check
	 * failed and is returned as a one-element list holding a Field with that error; null means the
	 * visitor passed.
	 */
	public List<Field> checkLogin(HttpServletRequest request, HttpServletResponse response, Visitor visitor) {
		LoginRESTful lr = new LoginRESTful();
		visitor.setDatasourceType(_appConfig.datasourceType);
		
		String msg = lr.check(visitor, "JallaTix", response, request, context);
		if (msg != null) {
			Field fld = new Field();
			fld.setError(msg);
			List<Field> list = new ArrayList<>();
			list.add(fld);
			return list;
		}
		return null;
	}
	
	
	 /**
	  * Both overrides only delegate to the superclass with the same arguments.
	  */
	 @Override
	 protected void   	doRetrieval
	    (HttpServletRequest request, HttpServletResponse response,
	    		PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt fieldBlank)
	     throws ServletException, IOException {
		  super.doRetrieval(request, response, attrmnt, appfields, fieldBlank);
	}
	    
	@Override
	protected void   	doMaintainer
	    (HttpServletRequest request, HttpServletResponse response,
	     PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt fieldBlank)
	     throws ServletException, IOException {
		super.doMaintainer(request, response, attrmnt, appfields, fieldBlank);
	}

	/**
	 * The template name is the app name plus m.html, so with _appName M00411 it is M00411m.html.
	 */
	protected String   	skeletonMnt
	    (PageAttrGrid attr) {
	    return _appName + "m.html";
	}

	/**
	 * This hook and the ones below that have empty bodies add no work of their own, and
	 * beforeAction always returns true.
	 */
	protected void   	doSTRADVSCH
	    (HttpServletRequest request, List<AppField> appfields) {
		
	}
	
	protected void   	editFormApp
	    (HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {
		
	}
	
	protected void   	editFormAppAdd
	    (HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {
	 }
	
	protected void   	editFormAppUpd
	    (HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {
		
	}
	
	protected void   	editFormAppDel
	    (HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {
			
	}
	
	protected void   	initAction
	    (HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {		
	}
	
	protected boolean   	beforeAction
	    (HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		
		return true;
	}
	
	protected void   	afterAction
	    (HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		
		String url = MUtil.checkFormRedirect(response, attrmnt);
		if ( url != null) return;
		
	}
	
	protected void   	doCALCOBJ
		    (HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields){
		
		
	}
	
	protected void   	doREADRECRD
	    (HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields){
		
	}
	
	protected void   	doADVRECSEC
	    (HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attrmnt){
		
	}
	

	
	/**
	 * Describes the table for one request: the file to query, the two key fields and the
	 * advanced-search operator/value pairs. The constructor calls setFiles, which reads
	 * _appConfigGrid from the enclosing resource, so a Page can only be made from an instance of
	 * this resource.
	 */
	public class Page extends PageAttr {
		
	    /**
	     * Holds operator (rls_) and value (val_) pairs per field, set from the request parameters
	     * of the same names. Each holds an empty string when its parameter is absent.
	     */
	    private String rls_USERID = "";
	    private String val_USERID = "";
	    private String rls_USERROLE = "";
	    private String val_USERROLE = "";	   	   
	    
	   
	    public Page() {
	        setFiles();
	    }
	
	    
	    /**
	     * Passes each field's operator/value pair to setSearchValue. It is called after the four
	     * setters in applyRequestsToAppfields, so it sees the request's values.
	     */
	    public void   setAdvSearchValues
	        (List<AppField> fields) {
	        setSearchValue(fields,"USERID", rls_USERID, val_USERID);
	        setSearchValue(fields, "USERROLE", rls_USERROLE, val_USERROLE);
	    }
	
	    public String getRls_USERID() {
			return rls_USERID;
		}	

		public void setRls_USERID(String rls_USERID) {
			this.rls_USERID = rls_USERID;
		}


		public String getVal_USERID() {
			return val_USERID;
		}


		public void setVal_USERID(String val_USERID) {
			this.val_USERID = val_USERID;
		}
	

		public String getRls_USERROLE() {
			return rls_USERROLE;
		}


		public void setRls_USERROLE(String rls_RPTFORMID1) {
			this.rls_USERROLE = rls_RPTFORMID1;
		}


		public String getVal_USERROLE() {
			return val_USERROLE;
		}


		public void setVal_USERROLE(String val_RPTFORMID1) {
			this.val_USERROLE = val_RPTFORMID1;
		}
		
	    /**
	     * Rebuilt on every appFields call. doAction and getDataList read it as attr.fieldsMnt
	     * after applyRequestsToAppfields has run.
	     */
	    private List<AppFieldMnt> fieldsMnt;
	
	    // appfields contains only fields in AppField grid table, not includes fields in edit form
	    public  List<AppField>   appFields() {
	        // Each call creates new AppField objects, so values set on an earlier list do not
	        // carry over. USERID is key 1 and USERROLE key 2, both ascending; the pair is the row
	        // key, and getData's firstKey makes USERID the default sort column.
	        AppField            fld     = null;
	        AppFieldMnt 		fldMnt  = null;
	        
	                
	        List<AppField> fields = new ArrayList<>();
	        fieldsMnt = new ArrayList<>();
	                	                
	        fld = new AppField("USERID", 50,"  ", "B"," "," ",1,"","User",""); 
	        fldMnt = new AppFieldMnt(fld); 
	        fldMnt.setAutoId(false); 
	    	fld.setKey(1,"ASC",null,null);
	    	fldMnt.setMntAttr("", false, "", "", false, false);
	    	
	    	fields.add(fld); 
	    	fieldsMnt.add(fldMnt);
	    	
	    	fld = new AppField("USERROLE", 50,"  ", "B"," "," ",1,"","USERROLE",""); 
	    	fldMnt = new AppFieldMnt(fld); 
	        fldMnt.setAutoId(false); 
	    	fld.setKey(2,"ASC",null,null);
	    	fldMnt.setMntAttr("", false, "", "", false, false);
	    	
	    	fields.add(fld); 
	    	fieldsMnt.add(fldMnt);
	    	
	    	          
	    	addLogicals(fields);
	    	                	    	        
	        return fields;
	    }

	    /**
	     * Only one table is queried, under alias T01. The join, logical and where settings are
	     * null or empty, so the join loop adds nothing. sqlFiles becomes a new list, which
	     * doAction and getDataList then pass through RestfulUtil.setLibrary with mrclib.
	     */
	    void setFiles() {   
		    String   sqlFiles = "GARTANIA.MRCSEC5 T01";    		 
	        boolean hasJoinFile = false;
	        String[] sqlJoinFile = null;
	        String[] sqlJoins = null;
	        String sqlJoinType = null;
	        
	        String [] logicals = new String[0];
	        String [] logicalFields = new String[0];
	
	        String[][] sqlWhere = null;	        
	        
	        this.sqlFiles = new ArrayList<>();
	        this.sqlFiles.add(0, sqlFiles);
	        if (sqlJoinFile != null) {
	            for (int i = 0; i < sqlJoinFile.length; i++) {
	                this.sqlFiles.add(i + 1, sqlJoinFile[i]);
	            }
	        }
	        this.sqlJoinType = sqlJoinType;
	        // A matching_records value of 1 in the grid configuration sets the join type to inner
	        // join; otherwise it stays null.
	        if (_appConfigGrid.matching_records == 1) {
	            this.sqlJoinType = " inner join";
	        }
	        
	        this.sqlJoins = sqlJoins;
	        this.sqlWhere = sqlWhere;
	        this.logicals = logicals;
	        this.logicalFields = logicalFields;
	    }
	}
	
	/**
	 * Walks the rows, casting each to Field, and changes nothing. getData calls it after the query
	 * and before formatting.
	 */
	protected void  doCalculation (HttpServletRequest req,
            List<FieldMnt> rows, List<AppField>   appfields) 
{
    CalcUtil        calcUtil = new CalcUtil();     
    String          workFld;
    
    
    for (FieldMnt fld: rows) {
        Field         row = (Field)fld;         
        
                       
    }
    
}

	/**
	 * Hands the field list and the session-held statement to CalcSystemValue.setCalcInSqlObj; the
	 * local variables play no part.
	 */
	protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
	String val = "";
	
	CalcUtil calcUtil = new CalcUtil();
	
	CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
}
	/**
	 * For each row, formats the raw _o value by field name through NumberFormat, passes the result
	 * through MntUtil.trimRight and stores it as the display value. The _o values themselves are
	 * left as read, so getFieldValue and fldValue0 still return the raw text.
	 */
	protected void formatResult(List<FieldMnt> rows, List<AppField> appfields)
    {
        FormatNumber  fmt = new NumberFormat();      
        
        
        for (FieldMnt fldMnt: rows) {
            Field row = (Field)fldMnt;
            
            row.setUSERID(MntUtil.trimRight(fmt.format(row.getUSERID_o(),"USERID",appfields)));            
            row.setUSERROLE(MntUtil.trimRight(fmt.format(row.getUSERROLE_o(),"USERROLE",appfields)));
                                    		
		}

    }
	
	
	 /**
	  * Returns the display value, not the raw _o value, for a known field. Any other name is
	  * logged and yields an empty string rather than null.
	  */
	 String    fieldValue      (String name, Field row) {
        
     
        if (name.equals("USERID")) {
        	return row.getUSERID();	              
        }
        
        if (name.equals("USERROLE")) {
        	return row.getUSERROLE();	              
        }
        
 
    log.info("no such fld: " + name + " in retrieval. return blank.");
	return "";
}
	 
	 /**
	  * Does the same lookup for a FieldMnt. The cast means only rows of this class's Field type
	  * are accepted.
	  */
	 protected String    fieldValue      (String name, FieldMnt rowMnt) {
        Field row = (Field)rowMnt;
     
        if (name.equals("USERID")) {
        	return row.getUSERID();	              
        }
        
        if (name.equals("USERROLE")) {
        	return row.getUSERROLE();	              
        }
        
 
    log.info("No such fld: " + name + " in retrieval, returning blank...");
	return "";
}

	 /**
	  * Describes the table for the mobile client. The arrays are indexed in step, so position 0 is
	  * always USERID and position 1 is USERROLE. keys and sort list both fields ascending, in the
	  * same order as the keys in appFields.
	  */
	 public MobileModel getMobileModel() {
		    MobileModel mm = new MobileModel();
		 	String[] fields = { "USERID","USERROLE" };
		 	String[] fieldTypes = { "TEXT","NUMERIC" };
		 	String[] fieldDescs = { "User","USERROLE" };
		 	String[] sortFields = { "USERID","USERROLE" };
		 	String[] sortFieldDescs = { "User","USERROLE" };
		 	String[] displayFields = { "USERID","USERROLE" };
		 	String[] displayFieldDescs = { "User","USERROLE" };
		 	String[] keys = { "USERID","USERROLE" };
		 	String[] sort = { "USERID ASC","USERROLE ASC" };
		 	String autoseq = "false";
		 	mm.setModel("GARTANIA_M00411s");
		 	mm.setFields(fields);
		 	mm.setFieldTypes(fieldTypes);
		 	mm.setKeys(keys);
		 	mm.setSort(sort);
		 	mm.setAutoseq(autoseq);
		 	mm.setFieldDescs(fieldDescs);
		 	mm.setSortFields(sortFields);
		 	mm.setSortFieldDescs(sortFieldDescs);
		 	mm.setDisplayFields(displayFields);
		 	mm.setDisplayFieldDescs(displayFieldDescs);
		    return mm;
		    
	}

	/**
	 * Has three outcomes. If downloadbinary is 1, it tries a file download and stops if one was
	 * sent. Otherwise, if mobiledata is 0 (the default), it adds the mobile model to pageDataMap
	 * and lets the superclass render. Any other mobiledata value writes a JSON object directly to
	 * the response.
	 */
	@Override
	protected void outputRet(HttpServletRequest request, HttpServletResponse   response,
            PageAttrGrid attrmnt, List<AppField> appfields, SqlStatement sqlstmtCopy, String dspsql, Map<String, Object> pageDataMap) 
            throws IOException,ServletException  
 {   
 	int download = Util.getRequestParam(request, "downloadbinary", 0);
 	if (download == 1) {
 		boolean downloaded = doFileDownload(request, response, pageDataMap);
 		if (downloaded) return;
 	}
 	
	int dodata = Util.getRequestParam(request, "mobiledata", 0);	
	
	MobileModel mm = getMobileModel();	
	
	if (dodata == 0) {			
		pageDataMap.put("dataModel", mm);
		super.outputRet(request, response, attrmnt, appfields, sqlstmtCopy, dspsql, pageDataMap);
		return;
	}
	
	@SuppressWarnings("unchecked")
	List<FieldMnt> rows = (List<FieldMnt>) pageDataMap.get("table_rows");
	
	Map<String, Object> mymap   = new HashMap<String, Object>();
	Map<String, String> matchRow = new HashMap<String, String>();
	// An empty Object, which Gson writes as {}.
	Object obj = new Object();
	
	mymap.put("table_rows", rows);
	
	mymap.put("page", obj);
	mymap.put("mobile_menuurl", "GARTANIA.mrcMenu");
	mymap.put("model", mm);			// model map	
	// row is the first table row, or an empty string when there are no rows, so the key is always
	// present. rows must be non-null here, since size() is called on it.
	if (rows.size() > 0) {
		mymap.put("row", rows.get(0));
	} else {
		mymap.put("row", "");
	}		
	// serializeNulls makes null properties appear as null in the JSON instead of being dropped.
	Gson gson = new GsonBuilder().serializeNulls().create();
	String json = gson.toJson(mymap);
	response.setContentType("text/json");
	PrintWriter writer = response.getWriter();   
	writer.print(json);				
}

 /**
  * Builds a JavaScript statement assigning the first row's formatted, JavaScript-escaped values to
  * matchRow. With row A/admin, and formatting leaving them unchanged, it yields var
  * matchRow={"USERID":'A',"USERROLE":'admin'};. With no rows it yields var matchRow={};.
  */
 String    firstRow        (List<FieldRet> rows, List<AppField>   appfields) {
       FormatNumber      fmt = new NumberFormat();      
       String val = "";  
       Field row;
       String str = "var matchRow={";
       
       Iterator iter = rows.iterator();
 	    if (iter.hasNext())      {
 	  	   row = (Field)iter.next();
 	  	   
 	  	   val = fmt.format(row.getUSERID_o(),"USERID",appfields);
 	  	   val = StringEscapeUtils.escapeJavaScript(val);
 	  	   str += "\"" + "USERID" + "\":'" + val + "',";
 	  	   
 	  	   val = fmt.format(row.getUSERROLE_o(),"USERROLE",appfields);
 	  	   val = StringEscapeUtils.escapeJavaScript(val);
 	  	   str += "\"" + "USERROLE" + "\":'" + val + "',";
 	  	}
 	  	// Strips the trailing comma left by the last field entry so the object literal ends
 	  	// cleanly before "};".
 	  	str = str.trim();
 	  	if ( str.endsWith(",")) {
	  		str = str.substring(0, str.length() - 1);
	  	}
	  	str += "};";
       
       return str;
	}

 
     /**
      * Sets the identity used for templates and session keys. Both keys combine _library and
      * _appName, for example grid_sqlstmtJallaTixM00411, so they do not collide with those of
      * other apps in the same session. _query uses Mapper to turn each result row into a Field.
      */
     public void   initApplicationAttributes      () {
        
        _appName			= "M00411";
        _appNumber			= 411; 
        _library            = "JallaTix";
        _tplDescr            = "Display and Maintain Rows - GARTANIA";
       
        _query              = new DbQuery(new Mapper());



        seskeyAttr          = ConstMnt.SES_RECORDS_PRX + "attr"    + _library + _appName;
        sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;
        
        _objectLocations = new ArrayList<String>();	
        
    }
    
    /**
     * Must run before fieldsMnt is read, because it calls appFields(). It reads the four rls_/val_
     * parameters, empty when absent, into the page and applies them as search values. It then sets
     * each field's value from the request parameter named by its realName, which stays null when
     * that parameter is missing.
     */
    List<AppField>  applyRequestsToAppfields (HttpServletRequest req,  HttpServletResponse res, Page attr)   {
        List<AppField>      appfields = attr.appFields();
        
        setFieldsAttr(req, attr, appfields);
        
        attr.setRls_USERID(getRequestParam(req,"rls_USERID",""));
	    
        attr.setVal_USERID(getRequestParam(req,"val_USERID",""));
        
	    attr.setRls_USERROLE(getRequestParam(req,"rls_USERROLE",""));
	    
        attr.setVal_USERROLE(getRequestParam(req,"val_USERROLE",""));
        
        
        attr.setAdvSearchValues(appfields);
        
        for (Iterator iter=appfields.iterator(); iter.hasNext();){
            AppField    fld    = (AppField)iter.next();
            fld.value = getRequestParam(req,fld.realName(),null);
        }
              return appfields;
    }
        
    /**
     * Represents one row. For each column it holds a display value, a message slot and the raw _o
     * value from the database. Mapper fills the _o values and formatResult copies formatted
     * versions into the display values. setValue, setValue_o and setMsg dispatch on the column
     * name and ignore unknown names.
     */
    public static class Field extends FieldMnt               implements Cloneable {
    	 	
    	private String USERID = "";
        private String msgUSERID = "";
        private String USERID_o = "";
               
           
        private String USERROLE = "";
        private String msgUSERROLE = "";
        private String USERROLE_o = "";
        
        private String childUrl="";
        
              
        private String rowKey = "";
        
        private String rtndata = "[]";
        
        public String getUSERID() {
    		return USERID;
    	}

    	public void setUSERID(String uSERID_p) {
    		this.USERID = uSERID_p;
    	}

    	private String getMsgUSERID() {
    		return msgUSERID;
    	}

    	public void setMsgUSERID(String aStatus) {
    		this.msgUSERID = aStatus;
    	}
    	

    	private String getUSERID_o() {
    		return USERID_o;
    	}

    	public void setUSERID_o(String oUserID) {
    		this.USERID_o = oUserID;
    	}
        
           

        
    	public String getUSERROLE() {
    		return USERROLE;
    	}

    	public void setUSERROLE(String uSERROLE_p) {
    		this.USERROLE = uSERROLE_p;
    	}

    	private String getMsgUSERROLE() {
    		return msgUSERROLE;
    	}

    	public void setMsgUSERROLE(String aStatus) {
    		this.msgUSERROLE = aStatus;
    	}
    	

    	private String getUSERROLE_o() {
    		return USERROLE_o;
    	}

    	public void setUSERROLE_o(String oNUMSL) {
    		this.USERROLE_o = oNUMSL;
    	}
    	
    	 /**
    	  * Returns the raw _o value by name, or null for an unknown name. The Date, number and
    	  * Blob variants below always return null for this class.
    	  */
    	 public String    getFieldValue 
             (String name) {
    		 if (name.equals("USERID")) {
	              return USERID_o;
	        }
    		 else 
	         if (name.equals("USERROLE")) {
		              return USERROLE_o;
		        }
    		 else 
	        
	        
            return null;
    	 }
        
    	 public Date getDateFieldValue 
            (String name) {
    	      
            return null;
    	 }
        
    	 public BigDecimal   getNumFieldValue 
            (String name) {    	     
            return null;
    	 }
           
        public Blob    getBlobFieldValue
            (String name) {
            return null;
        }
        
                
        @Override
        public void setValue(String mrcFldName_, String value){
        
        	if (mrcFldName_.equals("USERID")) {
				this.USERID = value;
			} 
        	if (mrcFldName_.equals("USERROLE")) {
				this.USERROLE = value;
			} 
                    
        }
        
        @Override
        public void setValue_o(String mrcFldName, String value){
        	
        	 if (mrcFldName.equals("USERID")) {
		        	USERID_o = value;
		    }
        	 if (mrcFldName.equals("USERROLE")) {
		        	USERROLE_o = value;
		    }
              
        }

        /**
         * Returns the display value, or the literal "Not found" for an unknown name. fldValue0
         * does the same for raw values, and its "" + concatenation turns a null raw value into the
         * text "null".
         */
        @Override
         public String fldValue  (String mrcFldName_)       {
            	
        	 	String val = "Not found";            	
            	
            	if (mrcFldName_.equals("USERID")) {
    				 val = USERID;
    			} 
            	if (mrcFldName_.equals("USERROLE")) {
    				val = USERROLE;
    			} 
                return val;
            }
        
        @Override
        public String fldValue0  (String mrcFldName_)       {
        	String val = "Not found";        	        	
        	    
        	if (mrcFldName_.equals("USERID")) {
				  val = "" + USERID_o;
			}
        	if (mrcFldName_.equals("USERROLE")) {
				  val = "" + USERROLE_o;
			}
        
		    return val;   
        }
        
        
        @Override
        public void    setMsg
            (String mrcFldName_, String value) {
            if (mrcFldName_.equals("USERID")) {
				 msgUSERID = value;
			} 
            if (mrcFldName_.equals("USERROLE")) {
				 msgUSERROLE = value;
			} 
        }
        
        
        
    }
    
    /**
     * Reads columns by position, so the query must return USERID first and USERROLE second. Each
     * value goes through the inherited mntutil.checkNull before it is stored in the _o fields.
     */
    class Mapper extends ResultMapper {
        @Override
        public Object   mapRow    (ResultSet rs, int roNum) throws SQLException {
            Field    row   = new  Field();
            int             i = 0;
            
            // Pre-increment makes the column indexes 1 and 2, matching JDBC's 1-based numbering.
            row.setUSERID_o(mntutil.checkNull(rs.getString(++i)));
            row.setUSERROLE_o(mntutil.checkNull(rs.getString(++i)));
            
            return row;
        }
    }
}

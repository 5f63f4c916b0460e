/*
 * Serves a JSON REST resource for listing, adding, updating and deleting rows with four role
 * columns (ROLEID, USERROLE, ROLEDESCRIPTION, ROLEHIERARCHY), built on the MaintainerRESTful base.
 * POST, PUT and DELETE all go through updateState and doAction, which build a Page describing the
 * table and fields, load request values into a PageAttrGrid and pass a translated action code to
 * doMaintainerREST. GET goes through getDataList and getData. These build an SQL statement or
 * reuse the one kept in the HTTP session, run it, and turn each mapped row into a Field. Field
 * holds each column twice: a raw value that Mapper fills from the result set, and a display string
 * that formatResult fills. Both entry paths call init() before constructing a Page, whose setFiles
 * reads the resource's _appConfigGrid.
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
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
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

/**
 * Every HTTP method on this path shares one resource. The {mrclib} segment names a library, and
 * RestfulUtil.setLibrary applies it to the Page's SQL files on each request.
 */
@Path("/{mrclib}/availableRoles")
public class UserRoles extends MaintainerRESTful {
  private static final long serialVersionUID = 1L;
  /**
   * The logger is created per instance from the runtime class, so a subclass logs under its own
   * name.
   */
  private Logger log = LogManager.getLogger(this.getClass());
  
  /**
   * These are injected by the JAX-RS runtime and handed to the base-class helpers. updateState and
   * getDataList install context with setServletContext before calling init().
   */
  @Context HttpServletRequest request;
  @Context HttpServletResponse response;
  @Context ServletContext context;
  
  /**
   * The HTTP verb does not choose the operation: create, update and delete all read action_mode
   * from the JSON body and pass it to updateState, so a POST with action_mode "delete" deletes. A
   * body without action_mode gives a null action, which can throw NullPointerException when
   * doAction lowercases it.
   */
  @POST
  @Produces("application/json;charset=UTF-8")
   @Consumes("application/json")
  public ResponseJson create(Hashtable<String, String> parms, @PathParam("mrclib") String mrclib) {
  	System.out.println("mrclib=" + mrclib);
    String action = parms.get("action_mode") ;
    return updateState(action, parms, mrclib);
  }
  
  @PUT
   @Produces("application/json;charset=UTF-8")
  @Consumes("application/json")
  public ResponseJson update(Hashtable<String, String> parms, @PathParam("mrclib") String mrclib) {
  	System.out.println("mrclib=" + mrclib);
    String action = parms.get("action_mode") ;
    ResponseJson resp =  updateState(action, parms, mrclib);
  	
    return resp;
  }
 
  @DELETE
   @Produces("application/json;charset=UTF-8")
  @Consumes("application/json")
  public ResponseJson delete(Hashtable<String, String> parms,  @PathParam("mrclib") String mrclib) {
  	System.out.println("mrclib=" + mrclib);
    String action = parms.get("action_mode") ;
    return updateState(action, parms, mrclib);
  }
  
  /**
   * Lists rows filtered by the query string. The plain ROLEID to ROLEHIERARCHY parameters become
   * the field values handed to getRequestsREST. The rls_ and val_ pairs are also read straight
   * from the request in applyRequestsToAppfields for the advanced search. The reply always has
   * status "success", even when the list is empty because the request was rejected or the query
   * failed.
   */
  @GET
  @Produces("application/json;charset=UTF-8")
  public ResponseJson  getJson(@PathParam("mrclib") String mrclib,
  		@QueryParam("rls_ROLEID") String rls1, @QueryParam("val_ROLEID") String val1, 
    	@QueryParam("rls_USERROLE") String rls2, @QueryParam("val_USERROLE") String val2, 
  		@QueryParam("rls_ROLEDESCRIPTION") String rls3, @QueryParam("val_ROLEDESCRIPTION") String val3, 
  		@QueryParam("rls_ROLEHIERARCHY") String rls4, @QueryParam("val_ROLEHIERARCHY") String val4, 
  	    @QueryParam("ROLEID") String param1,	@QueryParam("USERROLE") String param2,	@QueryParam("ROLEDESCRIPTION") String param3,	@QueryParam("ROLEHIERARCHY") String param4 ) {
   	
    // This order must match the indexes storeParms reads: 0 ROLEID, 1 USERROLE, 2 ROLEDESCRIPTION,
    // 3 ROLEHIERARCHY.
    String[] values = {param1, param2, param3, param4}; 
    // With deleteMode false all four fields are considered, and only the non-null ones become
    // keys.
    Hashtable<String, String> parms = storeParms(values, false);
    
    Hashtable<String, String> searches = new Hashtable<String, String>(); 
    storeParmsSearch("rls_ROLEID", rls1, searches);
    storeParmsSearch("val_ROLEID", val1, searches);
    storeParmsSearch("ROLEID", param1, searches);
        
    storeParmsSearch("rls_USERROLE", rls2, searches);
    storeParmsSearch("val_USERROLE", val2, searches);
    storeParmsSearch("USERROLE", param2, searches);
        
    storeParmsSearch("rls_ROLEDESCRIPTION", rls3, searches);
    storeParmsSearch("val_ROLEDESCRIPTION", val3, searches);
    storeParmsSearch("ROLEDESCRIPTION", param3, searches);
        
    storeParmsSearch("rls_ROLEHIERARCHY", rls4, searches);
    storeParmsSearch("val_ROLEHIERARCHY", val4, searches);
    storeParmsSearch("ROLEHIERARCHY", param4, searches);
   
    ResponseJson resp = null;
    List<Object> data = new ArrayList<Object>();
    List<Field> records = getDataList(parms, mrclib);
    data.addAll(records);
    resp = new ResponseJson("success", "",  data);
    return resp;
  }

/**
 * Null values are skipped because Hashtable.put throws NullPointerException on a null value, so an
 * absent parameter just leaves its key out. With deleteMode true only ROLEID is kept; for example,
 * {"5","admin",null,null} gives {ROLEID=5}.
 */
private Hashtable<String, String> storeParms(String[] values, boolean deleteMode) {
	Hashtable<String, String> parms = new Hashtable<String, String>();
	if(values[0] != null) {
		parms.put("ROLEID", values[0]);
	}
    if(deleteMode == false) {
	    if(values[1] != null) {
	    	parms.put("USERROLE", values[1]);
	    }
	    if(values[2] != null) {
	    	parms.put("ROLEDESCRIPTION", values[2]);
	    }
	    if(values[3] != null) {
	    	parms.put("ROLEHIERARCHY", values[3]);
	    }
    }
	return parms;
}
  /**
   * Follows the same null rule as storeParms: a missing parameter adds no entry instead of
   * throwing from Hashtable.put.
   */
  private void storeParmsSearch(String key, String value,  Hashtable<String, String> searches) {
  	if(value != null) {
  		searches.put(key, value);
  	}
  }
  
  /**
   * Runs the maintenance action and turns its result into a ResponseJson whose data list is always
   * empty. A null RESTfulResponse from doAction means success. The message then names the action
   * by its first letter, ignoring case: "update..." gives desc "Update " joined to " completed",
   * "delete..." gives "Delete ", and anything else gives "Add ". A non-null response becomes
   * status "error" carrying its message.
   */
  private ResponseJson updateState(String action, Hashtable<String, String> parms, String mrclib) {
    ResponseJson res = null;
    List<Object> data = new ArrayList<Object>();
	// The context is set before init(), and both come before doAction, whose Page constructor
	// reads the resource's grid config.
	setServletContext(context);
	init();
    RESTfulResponse resp = doAction(request, response, action, parms, mrclib);
    if(resp == null) {
	    String desc =  "Add ";
	    if(action.toUpperCase().startsWith("U")) desc = "Update ";
	    else if(action.toUpperCase().startsWith("D")) desc = "Delete ";
	    res = new ResponseJson("success", desc + " completed",  data);
    } else {
       res = new ResponseJson("error", resp.getMessage(), data);
    }
    return res;
    
  }
 
 /**
  * Prepares one maintenance request and runs it through doMaintainerREST. A non-null return
  * carries an error message, which can come from getRequests rejecting the request early, from the
  * maintainer itself, or from a caught ServletException or IOException. Order matters here:
  * applyRequestsToAppfields calls Page.appFields, which fills attr.fieldsMnt, so setAppfieldsMnt
  * has to come after it.
  */
 RESTfulResponse doAction(HttpServletRequest request, HttpServletResponse response, String action, Hashtable<String, String> parms, String mrclib) {
	    log.info("=====> "+_library + "/" + _appName + " starts...");
	    Page attr = new Page();
	 	// Passes the list that setFiles built through RestfulUtil.setLibrary with the library from
	 	// the path, and stores the result back on the Page.
	 	attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
	    List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
	    String msg0 = getRequests(request, response, attr);
	    if(msg0 != null) {
	      return new RESTfulResponse(msg0, null);
	    }

		// The data source comes from the application context of this request. getData later reads
		// it to choose the SQL builder through DbTypes.dbType.
		attr.sessionDataSource = MetaUtil.dsFromAppContextLicensed(request);
	    PageAttrGrid attrmnt = new PageAttrGrid(attr);
	    attrmnt.setFieldMntBlank(new Field());        
	    initMnt(request, attrmnt);
	    attrmnt.setAppfieldsMnt(attr.fieldsMnt);
	    getRequestsREST(attrmnt, parms);
	    attrmnt.setOne_step(1);
   	    // Free-text action_mode values are mapped to the maintainer's codes by substring, ignoring
   	    // case, in this order: anything containing "add" becomes "AUR", else "update" becomes
   	    // "URD", else "delete" becomes "DDR". For example, "addUpdate" maps to "AUR". Any other
   	    // value passes through unchanged.
   	    if(action.toLowerCase().contains("add")) {
    		action = "AUR";
    	} else if(action.toLowerCase().contains("update")) {
    	  action = "URD";
    	} else if(action.toLowerCase().contains("delete")) {
    	  action = "DDR";
    	}
	    attrmnt.getUserAction().setUserAction(action);
	    Field field0 = new Field();
	    RESTfulResponse resp = null;
	    // A ServletException or IOException is printed and not rethrown; its message is returned
	    // as the error.
	    try {
			resp= doMaintainerREST(request, response, attrmnt, appfields, field0);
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
   * Query counterpart of doAction. It builds the Page and PageAttrGrid the same way, also
   * registers the request field list with setAppfieldsData, then calls getData. It never returns
   * null: a rejected request gives a new empty list, and a ServletException or IOException is
   * printed and leaves the initial empty list in place.
   */
  private List<Field>  getDataList(Hashtable<String, String> parms, String mrclib) {
    List<Field> objects = new ArrayList<Field>();
	setServletContext(context);
	super.init();
	Field field0 = new Field();
	Page attr = new Page();
	attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
    List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
    String msg0 = getRequests(request, response, attr);
    if(msg0 != null) {
      return new ArrayList<Field>();
    }
    PageAttrGrid attrmnt = new PageAttrGrid(attr);
    attrmnt.setFieldMntBlank(new Field());
    initMnt(request, attrmnt);

    attr.sessionDataSource = MetaUtil.dsFromAppContextLicensed(request);
    attrmnt.setAppfieldsMnt(attr.fieldsMnt);
    attrmnt.setAppfieldsData(appfields);
    getRequestsREST(attrmnt, parms);
    try {
		objects = getData(request, response, attrmnt, appfields, field0);
	} catch (ServletException e) {
		e.printStackTrace();
	} catch (IOException e) {
		e.printStackTrace();
	}
    return objects;
  }
    
  /**
   * Builds or reuses the SQL statement, runs it, and post-processes the rows into Field objects.
   * On a first-time request the statement is built from the Page and stored in the session under
   * _sessionKeyForStmt. The sort is set to the first key field, which appFields defines as ROLEID
   * ascending. Later requests take the statement back from the session, so they depend on an
   * earlier first-time request in the same session. When requestType is 1 no query runs, and an
   * empty list goes through the post-processing steps.
   */
  protected List<Field> getData(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, 
			List<AppField> appfields, FieldMnt field0) throws ServletException, IOException {
    PageAttr attr = attrmnt.getAttr();
    HttpSession session = request.getSession();
    
    boolean hasError = false;
    SqlStatement sqlstmt = null;
    SqlStatement sqlstmtCopy = null;

     
    int dbtype = DbTypes.dbType(attr.sessionDataSource);
    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(dbtype);
    if(attr.isFirstTime) {
      sqlstmt = getInitSql(attr, dbtype);
      // sqlstmtCopy refers to the same object as sqlstmt, not a copy. changeForUrl, changeOrderby
      // and setSystemValues therefore all alter the statement held in the session.
      sqlstmtCopy = sqlstmt;
      if(attr.requestType != 1) {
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
    // Re-sorting happens only when reorder is exactly "Y". The requested sort_typ is set first
    // because changeOrderby is given it along with the current and previous sort columns. The
    // current column and the sort type it returns then become the stored sort state, and the
    // statement is stored in the session again.
    if(attr.reorder != null && attr.reorder.equals("Y")) {
    	attr.setSort_type(getRequestParam(request, "sort_typ", ""));
      String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
      attr.setSort_column(attr.getCur_sort_col()); 
      attr.setSort_type(lastSortType);
	  session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
    }
    setSystemValues(request, appfields, sqlstmtCopy);

    setSelectedForAdvSearch(appfields, attr);
    setGreyNames(appfields, attr);
    List records = new ArrayList<>();
	attrmnt.setRecords(records);
	String dspsql = sqlstmt.sqlstmt;
	// Query block: the record-security hooks first adjust the statement, then runQuery fills
	// queryobj. A non-blank run error becomes the page message; otherwise zero rows set the
	// "record-does-not-exist" message. dspsql is replaced with the SQL that actually ran.
	if(!hasError && attr.requestType != 1) {

      doADVRECSEC(request, response, sqlstmtCopy, attrmnt); // get securing records

		CheckSecureBy(request, sqlstmtCopy, attr);
    QueryObj queryobj = new QueryObj();
    runQuery(queryobj, sqlstmtCopy, attr);
    records = queryobj.getListResult();
	attrmnt.setRecords(records);
    dspsql = queryobj.getSql().sqlstmt;
    String runError = queryobj.getError();
    if(runError != null && runError.trim().length() > 0) {
        attr.setMessage(msgContent(queryobj.getError(), null));
    } else if(records.size() == 0) {
        attr.setMessage(msgContent("record-does-not-exist", null));
    }
	}
	// Post-processing order: postQueryProcess, the read and calc hooks and doCalculation all see
	// raw values before formatResult turns them into display strings. A change must happen before
	// formatResult to show up in the output.
	postQueryProcess(records, appfields);
	doREADRECRD(request, attrmnt, appfields);
    doCalculation(request, records, appfields);
    doCALCOBJ(request, attrmnt, appfields);
    
    formatResult(records, appfields);
//--------------converting work starts-----------------
    List<Field> recordf = new ArrayList<Field>();
    // Each record is cast to Field; a record of any other type throws ClassCastException.
    for (Object obj : records) { 
    	Field row = (Field) obj;
    	recordf.add(row);
    }
//--------------converting work ends-----------------
    return recordf;
  }

  /**
   * Builds the initial query for the Page with join files included (primaryFileOnly false) and
   * keeps the where clause as querySql built it in whereOrig. The extra SQL and its variables come
   * from the app config. The work library and locale settings are copied onto the statement so it
   * carries them when taken back from the session.
   */
  protected SqlStatement getInitSql(IPageAttr attr, int dbtype) {
    
    boolean primaryFileOnly = false;
    SqlStatement sqlstmt = SqlBuilderFactory.instance(dbtype).querySql(attr, primaryFileOnly);
    sqlstmt.whereOrig = sqlstmt.where;
	sqlstmt.extSql = _appConfig.sqlStmt.extSql;
	sqlstmt.extSqlVars = _appConfig.sqlStmt.extSqlVars;
	sqlstmt.workLibrary = _library;
    sqlstmt.localeStr = attr.getLocale();
    sqlstmt.localeMsg = attr.getLocaleMsg();
  	return sqlstmt;
  }
/**
 * Runs the login check for the "JallaTix" app. It returns null when the check passes, and
 * otherwise a one-element list whose Field carries the message through setError. Callers therefore
 * test for null, not for an empty list.
 */
public List<Field> checkLogin(HttpServletRequest request, HttpServletResponse response, Visitor visitor) {
	  LoginRESTful lr = new LoginRESTful();
	  visitor.setDatasourceType(_appConfig.datasourceType);
	  String msg = lr.check(visitor, "JallaTix", response, request, context);
	  if(msg != null) {
		  Field fld= new Field();
		  fld.setError(msg);
		  List<Field> list = new ArrayList<Field>();
		  list.add(fld);
		  return list;
	  }
	  return null;
  }
  /**
   * Both overrides only delegate to the base class and add no behavior.
   */
  @Override
  protected void doRetrieval(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt field0) throws ServletException, IOException {
        super.doRetrieval(request, response, attrmnt, appfields, field0);
    }
   @Override
   protected void doMaintainer(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt field0) throws ServletException, IOException {
        super.doMaintainer(request, response, attrmnt, appfields, field0);
    }

    /**
     * The template name is the app name plus "m.html", for example "M00410m.html" with the name
     * set in initApplicationAttributes.
     */
    protected String skeletonMnt(PageAttrGrid attr) {
return _appName + "m.html";
  }
  /**
   * These hooks have empty bodies, so advanced-search setup and the add, update and delete form
   * edits add nothing for this resource.
   */
  protected void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields)  {
        
    }
  protected void editFormApp(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {}
  protected void editFormAppAdd(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {}
  protected void editFormAppUpd(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {}
  protected void editFormAppDel(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {}

    protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
        
    }
    protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
        
        return true;
    }
    protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
      String url = MUtil.checkFormRedirect(response, attrmnt);
      if(url != null) {
        return;
      }
    }

	/**
	 * getData calls all three of these hooks, and their empty bodies leave the rows and the
	 * statement unchanged.
	 */
	protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
        
    }
	protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
        
    }
	protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attrmnt) {
        
    }
	/**
	 * Chooses among three outputs using request parameters. downloadbinary=1 tries a file download
	 * and stops if one was sent; otherwise it falls through. A mobiledata of 0, which is also the
	 * default, adds the mobile model as "dataModel" and lets the base class render. Any other
	 * mobiledata value writes a JSON map directly with the "table_rows" rows, an empty placeholder
	 * "page", the menu URL, the model, and "row", which is the first row or "" when there are
	 * none.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void outputRet(HttpServletRequest request, HttpServletResponse response,  PageAttrGrid attrmnt, 
			List<AppField> appfields, SqlStatement sqlstmtCopy, String dspsql, Map<String, Object> pageDataMap) throws IOException, ServletException {
		
	    int download = Util.getRequestParam(request, "downloadbinary", 0);
	    if (download == 1) {
	      boolean downloaded = doFileDownload(request, response, pageDataMap);
	      if (downloaded) {
	    	  return;
	      }
	    }
	    int dodata = Util.getRequestParam(request, "mobiledata", 0);
	    MobileModel mm = getMobileModel();
	    if(dodata == 0){
	    	pageDataMap.put("dataModel", mm);
	        super.outputRet(request, response, attrmnt, appfields, sqlstmtCopy, dspsql, pageDataMap);
	    	return;
	    }
	    // pageDataMap must hold "table_rows"; otherwise rows.size() below throws
	    // NullPointerException.
	    List<FieldMnt> rows = ((List<FieldMnt>) pageDataMap.get("table_rows"));
	    Map<String, Object> mymap = new HashMap<String, Object>();
	    Map<String, Object> error = new HashMap<String, Object>();
	    Object obj = new Object();
	    mymap.put("table_rows", rows);
	    mymap.put("page", obj);
	    mymap.put("mobile_menuurl", "GARTANIA.mrcMenu");
	    mymap.put("model",  mm);
	    if(rows.size() > 0){
	    	mymap.put("row", rows.get(0));
	    }
	    else{
	    	mymap.put("row", "");
	    }
	    // serializeNulls keeps null-valued fields in the JSON as null instead of dropping them, so
	    // the client sees every key.
	    Gson gson =  new GsonBuilder().serializeNulls().create();
	    String json = gson.toJson(mymap);
	    response.setContentType("text/json");
	    PrintWriter  writer = response.getWriter();
	    writer.print(json);
	  }
	
	/**
	 * Describes the four columns for the mobile client. The arrays are parallel: index i in
	 * fields, fieldTypes and fieldDescs names one column, so index 0 is ROLEID, NUMERIC, "ROLEID
	 * ", and the sort and display arrays repeat the same order. ROLEID is the only key, and the
	 * default sort is ROLEID ascending. The trailing commas in the initializers are legal Java and
	 * add no element, so each of the column arrays has four entries.
	 */
	public MobileModel getMobileModel() {
		MobileModel mm = new MobileModel();
		String[] fields = {"ROLEID",
		"USERROLE",
		"ROLEDESCRIPTION",
		"ROLEHIERARCHY",
		};
		String[] fieldTypes = {"NUMERIC",
		"TEXT",
		"TEXT",
		"TEXT",
		};
		String[] fieldDescs = {"ROLEID  ",
		"Role",
		"Description",
		"Child",
		};
		String[] sortFields = {"ROLEID",
			"USERROLE",
			"ROLEDESCRIPTION",
			"ROLEHIERARCHY",
			};
		String[] sortFieldDescs = {"ROLEID  ",
			"Role",
			"Description",
			"Child",
			};
		String[] displayFields = {"ROLEID",
			"USERROLE",
			"ROLEDESCRIPTION",
			"ROLEHIERARCHY",
			};
		String[] displayFieldDescs = {"ROLEID  ",
			"Role",
			"Description",
			"Child",
			};
		String[] keys = {"ROLEID",
		};
		String[] sort = {"ROLEID ASC",

		};
		String autoseq  = "true";
		mm.setModel("GARTANIA_M00410s");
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
		return  mm;
	};
		
 
   /**
    * Renders the first row as a JavaScript object literal assigned to matchRow. Each value is
    * formatted for its field and escaped for a single-quoted JavaScript string, and the break
    * stops after one row. With no rows the loop never runs and the result is "var matchRow={};".
    * Otherwise the trailing comma after the last pair is cut, giving var
    * matchRow={"ROLEID":'…',…,"ROLEHIERARCHY":'…'};.
    */
   String firstRow(List<FieldRet> rows, List<AppField> appfields) {
    FormatNumber fmt = new NumberFormat();
    String val = "";
    String str = "var matchRow={";
    for (Iterator iter = rows.iterator(); iter.hasNext();) {
      Field row = (Field) iter.next();
      
      val = fmt.format(row.ROLEID_o, "ROLEID", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      str = str + "\"ROLEID\":'" + val + "',";
      
      val = fmt.format(row.USERROLE_o, "USERROLE", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      str = str + "\"USERROLE\":'" + val + "',";
      
      val = fmt.format(row.ROLEDESCRIPTION_o, "ROLEDESCRIPTION", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      str = str + "\"ROLEDESCRIPTION\":'" + val + "',";
      
      val = fmt.format(row.ROLEHIERARCHY_o, "ROLEHIERARCHY", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      str = str + "\"ROLEHIERARCHY\":'" + val + "',";
      
      break; // show first row only
    }
    str = str.trim();
    if(str.endsWith(",")) {
      str = str.substring(0, str.length()-1);
    }
    str = str + "};";
    return str; 
  } 
  /**
   * One table row. Each column has three slots: the raw value read from the database (the _o
   * fields, where ROLEID_o is a BigDecimal and the rest are Strings), the display string
   * formatResult derives from it, and a per-column message set through setMsg. Lookups by name use
   * String.equals, so names are case-sensitive and an unknown name matches nothing.
   */
  static public class Field extends FieldMnt implements Cloneable {
            private String ROLEID = "";
            private String msgROLEID = "";
            private BigDecimal ROLEID_o = new BigDecimal(0); 
            private String USERROLE = "";
            private String msgUSERROLE = "";
            private String USERROLE_o = ""; 
            private String ROLEDESCRIPTION = "";
            private String msgROLEDESCRIPTION = "";
            private String ROLEDESCRIPTION_o = ""; 
            private String ROLEHIERARCHY = "";
            private String msgROLEHIERARCHY = "";
            private String ROLEHIERARCHY_o = ""; 
            private String childUrl = "";
            private String rowKey = "";
            private String rtndata = "[]";
    
       
    public String getROLEID() { return ROLEID; } 
    public void setROLEID(String str) { this.ROLEID = str; }
    /**
     * The message and raw-value getters are private, so code outside the enclosing class reads raw
     * values through getFieldValue, getNumFieldValue and fldValue0.
     */
    private String getMsgROLEID() { return msgROLEID; } 
    public void setMsgROLEID(String str) { this.msgROLEID = str; }
    private BigDecimal getROLEID_o() { return ROLEID_o; } 
    public void setROLEID_o(BigDecimal l) { this.ROLEID_o = l; }
    public String getUSERROLE() { return USERROLE; } 
    public void setUSERROLE(String str) { this.USERROLE = str; }
    private String getMsgUSERROLE() { return msgUSERROLE; } 
    public void setMsgUSERROLE(String str) { this.msgUSERROLE = str; }
    private String getUSERROLE_o() { return USERROLE_o; } 
    public void setUSERROLE_o(String str) { this.USERROLE_o = str; }
    public String getROLEDESCRIPTION() { return ROLEDESCRIPTION; } 
    public void setROLEDESCRIPTION(String str) { this.ROLEDESCRIPTION = str; }
    private String getMsgROLEDESCRIPTION() { return msgROLEDESCRIPTION; } 
    public void setMsgROLEDESCRIPTION(String str) { this.msgROLEDESCRIPTION = str; }
    private String getROLEDESCRIPTION_o() { return ROLEDESCRIPTION_o; } 
    public void setROLEDESCRIPTION_o(String str) { this.ROLEDESCRIPTION_o = str; }
    public String getROLEHIERARCHY() { return ROLEHIERARCHY; } 
    public void setROLEHIERARCHY(String str) { this.ROLEHIERARCHY = str; }
    private String getMsgROLEHIERARCHY() { return msgROLEHIERARCHY; } 
    public void setMsgROLEHIERARCHY(String str) { this.msgROLEHIERARCHY = str; }
    private String getROLEHIERARCHY_o() { return ROLEHIERARCHY_o; } 
    public void setROLEHIERARCHY_o(String str) { this.ROLEHIERARCHY_o = str; }
      
    
    
    /**
     * Returns the raw value of a text column. ROLEID is numeric and is served by getNumFieldValue,
     * so it and any unknown name give null here.
     */
    public String getFieldValue(String name){
    	 if(name.equals("USERROLE")) return USERROLE_o; 
    	 if(name.equals("ROLEDESCRIPTION")) return ROLEDESCRIPTION_o; 
    	 if(name.equals("ROLEHIERARCHY")) return ROLEHIERARCHY_o; 

    	 return null;
    }

    /**
     * This row has no date or blob columns, so this method and getBlobFieldValue return null for
     * every name.
     */
    public Date getDateFieldValue(String name){
 
    	return null;
    }

    /**
     * An unknown or non-numeric name gives zero rather than null.
     */
    public BigDecimal getNumFieldValue(String name){
    	if(name.equals("ROLEID")) return ROLEID_o; 

    	return new BigDecimal(0);
    }

    public Blob getBlobFieldValue(String name){
    	return null;
    }

 
    

    @Override
    public void setValue(String mrcFldName_, String value) {
      if (mrcFldName_.equals("ROLEID")) { 
        this.ROLEID = value;
        
      } 
      if (mrcFldName_.equals("USERROLE")) { 
        this.USERROLE = value;
        
      } 
      if (mrcFldName_.equals("ROLEDESCRIPTION")) { 
        this.ROLEDESCRIPTION = value;
        
      } 
      if (mrcFldName_.equals("ROLEHIERARCHY")) { 
        this.ROLEHIERARCHY = value;
        
      } 
    }
 
    @Override
    public void setValue_o(String mrcFldName, String value) {
      if (mrcFldName.equals("ROLEID")) { 
        this.ROLEID_o = MUtil.stringToNumber(value);
        
      } 
      if (mrcFldName.equals("USERROLE")) { 
        this.USERROLE_o = value;
        
      } 
      if (mrcFldName.equals("ROLEDESCRIPTION")) { 
        this.ROLEDESCRIPTION_o = value;
        
      } 
      if (mrcFldName.equals("ROLEHIERARCHY")) { 
        this.ROLEHIERARCHY_o = value;
        
      } 
    }
 
    

    @Override
    public String fldValue(String mrcFldName_) {
        if (mrcFldName_.equals("ROLEID")) return ROLEID;
        if (mrcFldName_.equals("USERROLE")) return USERROLE;
        if (mrcFldName_.equals("ROLEDESCRIPTION")) return ROLEDESCRIPTION;
        if (mrcFldName_.equals("ROLEHIERARCHY")) return ROLEHIERARCHY;
        return "Not found";
    }
 
    @Override
    public String fldValue0(String mrcFldName_) {
        String value = "Not found";
        if (mrcFldName_.equals("ROLEID")) value = "" + ROLEID_o;
        if (mrcFldName_.equals("USERROLE")) value = "" + USERROLE_o;
        if (mrcFldName_.equals("ROLEDESCRIPTION")) value = "" + ROLEDESCRIPTION_o;
        if (mrcFldName_.equals("ROLEHIERARCHY")) value = "" + ROLEHIERARCHY_o;
        return value;
    }
 
    @Override
    public void setMsg(String mrcFldName_, String value) {
      if (mrcFldName_.equals("ROLEID")) msgROLEID = value;
      if (mrcFldName_.equals("USERROLE")) msgUSERROLE = value;
      if (mrcFldName_.equals("ROLEDESCRIPTION")) msgROLEDESCRIPTION = value;
      if (mrcFldName_.equals("ROLEHIERARCHY")) msgROLEHIERARCHY = value;
    }
 

  }

   
  /**
   * Turns one result-set row into a Field by column position, so the SELECT must list ROLEID,
   * USERROLE, ROLEDESCRIPTION and ROLEHIERARCHY in that order; JDBC positions start at 1. Each
   * value goes through mntutil.checkNull and is stored only as a raw value, so display strings
   * stay empty until formatResult runs. It is an inner class because it uses the enclosing
   * resource's mntutil.
   */
  class Mapper extends ResultMapper {
    @Override
    public Object mapRow(ResultSet rs, int index) throws SQLException {
      Field row = new Field();
		    row.setROLEID_o(mntutil.checkNull(rs.getBigDecimal(1)));
		    row.setUSERROLE_o(mntutil.checkNull(rs.getString(2)));
		    row.setROLEDESCRIPTION_o(mntutil.checkNull(rs.getString(3)));
		    row.setROLEHIERARCHY_o(mntutil.checkNull(rs.getString(4)));

       return row;
    }
  }

  /**
   * Describes the table and fields for one request, and carries the advanced-search operator
   * (rls_) and value (val_) for each column. These stay empty until applyRequestsToAppfields fills
   * them. As an inner class, its constructor reads the enclosing resource's grid config through
   * setFiles.
   */
  public class Page extends PageAttr {

    private String rls_ROLEID = "";
    private String val_ROLEID = "";    
    private String rls_USERROLE = "";
    private String val_USERROLE = "";    
    private String rls_ROLEDESCRIPTION = "";
    private String val_ROLEDESCRIPTION = "";    
    private String rls_ROLEHIERARCHY = "";
    private String val_ROLEHIERARCHY = "";    


     private List< AppFieldMnt > fieldsMnt;
    public Page() {
      setFiles();
    }


    /**
     * Call this after the rls_ and val_ setters, because it passes their current values to
     * setSearchValue.
     */
    public void setAdvSearchValues(List<AppField> fields) {
       setSearchValue(fields, "ROLEID", rls_ROLEID, val_ROLEID); 
      setSearchValue(fields, "USERROLE", rls_USERROLE, val_USERROLE); 
      setSearchValue(fields, "ROLEDESCRIPTION", rls_ROLEDESCRIPTION, val_ROLEDESCRIPTION); 
      setSearchValue(fields, "ROLEHIERARCHY", rls_ROLEHIERARCHY, val_ROLEHIERARCHY); 
    }  
 


    public String getRls_ROLEID() { return rls_ROLEID; }
    public void setRls_ROLEID(String rls) { this.rls_ROLEID = rls; }
    
    public String getVal_ROLEID() { return val_ROLEID; }
    public void setVal_ROLEID(String val) {this.val_ROLEID = val; }
    public String getRls_USERROLE() { return rls_USERROLE; }
    public void setRls_USERROLE(String rls) { this.rls_USERROLE = rls; }
    
    public String getVal_USERROLE() { return val_USERROLE; }
    public void setVal_USERROLE(String val) {this.val_USERROLE = val; }
    public String getRls_ROLEDESCRIPTION() { return rls_ROLEDESCRIPTION; }
    public void setRls_ROLEDESCRIPTION(String rls) { this.rls_ROLEDESCRIPTION = rls; }
    
    public String getVal_ROLEDESCRIPTION() { return val_ROLEDESCRIPTION; }
    public void setVal_ROLEDESCRIPTION(String val) {this.val_ROLEDESCRIPTION = val; }
    public String getRls_ROLEHIERARCHY() { return rls_ROLEHIERARCHY; }
    public void setRls_ROLEHIERARCHY(String rls) { this.rls_ROLEHIERARCHY = rls; }
    
    public String getVal_ROLEHIERARCHY() { return val_ROLEHIERARCHY; }
    public void setVal_ROLEHIERARCHY(String val) {this.val_ROLEHIERARCHY = val; }
         
    /**
     * Builds a fresh list of the four field definitions. As a side effect it replaces fieldsMnt
     * with a parallel list of their maintenance settings, which doAction and getDataList hand to
     * setAppfieldsMnt. Only ROLEID gets a key, at position 1 ascending through setKey, and
     * addLogicals runs last on the finished list.
     */
    public List<AppField> appFields() { 
      AppField fld = null;
      AppFieldMnt fldMnt = null;
      List<AppField> fields = new ArrayList<AppField>();
      fieldsMnt = new ArrayList<AppFieldMnt>();
      fld = new AppField("ROLEID", 10, "00", "B", " ", " ", 1, "", "ROLEID *AUTOSEQ", "###0");
      fldMnt = new AppFieldMnt(fld);
        fldMnt.setAutoId(false);
      fld.setKey(1, "ASC", null, null);

      fldMnt.setMntAttr("", true, "", "", false, false);
      fields.add(fld);
      fieldsMnt.add(fldMnt);
      fld = new AppField("USERROLE", 50, "  ", "B", " ", " ", 1, "", "Role", "");
      fldMnt = new AppFieldMnt(fld);
        fldMnt.setAutoId(false);
      
      fldMnt.setMntAttr("", true, "NE", "*BLANK", true, false);
      fields.add(fld);
      fieldsMnt.add(fldMnt);
      fld = new AppField("ROLEDESCRIPTION", 200, "  ", "B", " ", " ", 1, "", "Description", "");
      fldMnt = new AppFieldMnt(fld);
        fldMnt.setAutoId(false);
      
      fldMnt.setMntAttr("", false, "", "", false, false);
      fields.add(fld);
      fieldsMnt.add(fldMnt);
      fld = new AppField("ROLEHIERARCHY", 100, "  ", "B", " ", " ", 1, "", "Child", "");
      fldMnt = new AppFieldMnt(fld);
        fldMnt.setAutoId(false);
      
      fldMnt.setMntAttr("", false, "", "", false, false);
      fields.add(fld);
      fieldsMnt.add(fldMnt);

          
      addLogicals(fields);
      return fields;
    }
  // sql statements
    void setFiles() {
      // The primary file always sits at index 0 of sqlFiles, and join files would follow from
      // index 1. With sqlJoinFile null, only the primary file is listed, and the joins, where
      // clauses and logicals are null or empty.
      String sqlFile = "GARTANIA.MRCSEC6 T01";
      boolean hasJoinFile = false;
      String[] sqlJoinFile = null; 
      String[] sqlJoins = null;
      String sqlJoinType = " inner join ";
      String[] logicals = new String[]{};
      String[] logicalFields = new String[]{};
      String[][] sqlWhere = null;
      sqlFiles = new ArrayList();
      sqlFiles.add(0, sqlFile);
      if(sqlJoinFile != null) {
        for (int i = 0; i < sqlJoinFile.length; i++) {
          sqlFiles.add(i+1, sqlJoinFile[i]);
        }
      }
      this.sqlJoinType = sqlJoinType;
      // matching_records equal to 1 swaps the join type for " inner join" without the trailing
      // space. This reads the enclosing instance's _appConfigGrid, so that must be non-null before
      // any Page is built.
      if(UserRoles.this._appConfigGrid.matching_records == 1) {
        this.sqlJoinType = " inner join";
      }
	   this.sqlJoins = sqlJoins;
	    this.sqlWhere = sqlWhere;
	    this.logicals = logicals;
	    this.logicalFields= logicalFields;

    } 
  }
  
  /**
   * The session keys combine library and app name so each app keeps its own state. For example,
   * sessionKeyForGridStmt becomes "grid_sqlstmt" + "JallaTix" + "M00410" =
   * "grid_sqlstmtJallaTixM00410".
   */
  public void initApplicationAttributes(){
  _appName = "M00410";
  _appNumber = 410;
  _library = "JallaTix";
  _tplDescr = "Display and Maintain Rows - GARTANIA";
  // The query runner is given a Mapper, so the rows it maps come back as Field objects.
  _query = new DbQuery(new Mapper()); 
  // seskeyAttr follows the same scheme, prefixed by ConstMnt.SES_RECORDS_PRX and "attr".
  seskeyAttr = ConstMnt.SES_RECORDS_PRX+"attr" + _library + _appName;
  sessionKeyForGridStmt = "grid_sqlstmt"+_library+_appName;
  _objectLocations = new ArrayList(); 
  }

 /**
  * Builds the field list for a request and fills in request values. appFields has to run first
  * because it also rebuilds attr.fieldsMnt, and the rls_ and val_ setters have to come before
  * setAdvSearchValues, which reads them. A missing search parameter becomes "", while a missing
  * field value, read under the field's realName, stays null.
  */
 List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
  List<AppField> appfields = attr.appFields();
  setFieldsAttr(req, attr, appfields);
  attr.setRls_ROLEID(getRequestParam(req, "rls_ROLEID", ""));
  attr.setVal_ROLEID(getRequestParam(req, "val_ROLEID", ""));
  attr.setRls_USERROLE(getRequestParam(req, "rls_USERROLE", ""));
  attr.setVal_USERROLE(getRequestParam(req, "val_USERROLE", ""));
  attr.setRls_ROLEDESCRIPTION(getRequestParam(req, "rls_ROLEDESCRIPTION", ""));
  attr.setVal_ROLEDESCRIPTION(getRequestParam(req, "val_ROLEDESCRIPTION", ""));
  attr.setRls_ROLEHIERARCHY(getRequestParam(req, "rls_ROLEHIERARCHY", ""));
  attr.setVal_ROLEHIERARCHY(getRequestParam(req, "val_ROLEHIERARCHY", ""));

  attr.setAdvSearchValues(appfields);
  Iterator iter = appfields.iterator();
  while(iter.hasNext()) {
    AppField fld = (AppField) iter.next();
    fld.value = getRequestParam(req, fld.realName(), null);
  }
  return appfields;
 } 
protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {
  CalcUtil calc = new CalcUtil();
  String workFld = "";
    for (Iterator iter = rows.iterator(); iter.hasNext();) {
      Field row = (Field) iter.next();
        
    }
  }

  /**
   * CalcSystemValue applies the fields' system values to the statement. Because getData passes the
   * session-held statement, these changes stay with it for later requests in the session.
   */
  protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
    CalcUtil calc = new CalcUtil();
    String val = "";
    
    CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
  }

  /**
   * Fills each row's display strings from its raw values using the field definitions, trimming
   * trailing spaces; every row must be a Field. Since getData calls it after the calculation
   * hooks, the display shows the values as those hooks left them.
   */
  protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
    FormatNumber fmt = new NumberFormat();
    for (Iterator iter = rows.iterator(); iter.hasNext();) {
      Field row = (Field) iter.next();
      row.setROLEID(MntUtil.trimRight(fmt.format(row.ROLEID_o, "ROLEID", appfields)));
      row.setUSERROLE(MntUtil.trimRight(fmt.format(row.USERROLE_o, "USERROLE", appfields)));
      row.setROLEDESCRIPTION(MntUtil.trimRight(fmt.format(row.ROLEDESCRIPTION_o, "ROLEDESCRIPTION", appfields)));
      row.setROLEHIERARCHY(MntUtil.trimRight(fmt.format(row.ROLEHIERARCHY_o, "ROLEHIERARCHY", appfields)));
    }
  }

  /**
   * Reads display strings through the getters. An unknown name is logged at info level and gives
   * "", unlike Field.fldValue, which gives "Not found".
   */
  String fieldValue(String name, Field row) {
    if(name.equals("ROLEID")) return row.getROLEID();
    if(name.equals("USERROLE")) return row.getUSERROLE();
    if(name.equals("ROLEDESCRIPTION")) return row.getROLEDESCRIPTION();
    if(name.equals("ROLEHIERARCHY")) return row.getROLEHIERARCHY();
    log.info("no such fld: "+name+" in retrieval. return blank.");
    return "";
  }
  /**
   * Does the same lookup for a FieldMnt cast to Field, so passing another subtype throws
   * ClassCastException. It reads the nested class's private fields directly, which Java allows
   * from the enclosing class.
   */
  protected String fieldValue(String name, FieldMnt rowMnt) {
    Field row = (Field) rowMnt;
    if(name.equals("ROLEID")) return row.ROLEID;
    if(name.equals("USERROLE")) return row.USERROLE;
    if(name.equals("ROLEDESCRIPTION")) return row.ROLEDESCRIPTION;
    if(name.equals("ROLEHIERARCHY")) return row.ROLEHIERARCHY;
    log.info("No such fld: " + name + " in retrieval, returning blank...");
    return "";
  }
}

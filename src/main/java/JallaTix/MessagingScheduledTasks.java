/*
 * Serves JSON create, update, delete and list requests for rows of the SCHEDULER table,
 * left-joined to DISTRIBUTE on DISTID, on top of the MaintainerRESTful base class, and also keeps
 * a servlet-style doGet path. A POST goes through create, updateState and doAction into
 * doMaintainerREST, with action_mode turned into a maintainer action code; before and after the
 * write, beforeAction and afterAction call userMethod2 and userMethod1. A GET goes through getJson
 * and getDataList into getData, which builds or reuses a SqlStatement kept in the HTTP session,
 * runs it through the DbQuery whose Mapper builds Field rows, then computes and formats display
 * values. Page holds the column definitions, the search parameters and the table and join setup.
 * Field holds, for each column, a display string, an as-read value with an _o suffix and a message
 * string, all reachable by column name. Both request paths must call setServletContext and then
 * init before any other step.
 */
package JallaTix;

import GARTANIA.oth.ConditionalNav;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.MrcSpringEncryptor;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.http.Visitor;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.maintainer.MaintainerRESTful;
import com.jaldelor.messaging.OutputJobsObj;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.ConstMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.model.RESTfulResponse;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.sqlstmt.dmsql.ChangeForAdvLvlSec;
import com.jaldelor.util.RestfulUtil;
import com.jaldelor.util.UserSessionPrivileges;
import com.jaldelor.util.Utils;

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
import jakarta.ws.rs.core.MediaType;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mrc.LoginRESTful;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The {mrclib} segment reaches every endpoint and is passed to RestfulUtil.setLibrary to adjust
 * Page's table list for each request.
 */
@Path("/{mrclib}/messaging/scheduledTasks")
public class MessagingScheduledTasks extends MaintainerRESTful {
	
	/**
	 * One logger per instance, used for the start and end lines in doAction and doGet, for the
	 * per-record note in userMethod1, and for unknown names in fieldValue.
	 */
	private Logger log = LogManager.getLogger(MessagingScheduledTasks.class);
	
	/**
	 * Injected per request by the JAX-RS runtime; doAction, getDataList and the hooks read
	 * parameters and the session from this field, not from the JSON body.
	 */
	@Context
	HttpServletRequest request;
	
	@Context
	HttpServletResponse response;
	
	/**
	 * Handed to the superclass through setServletContext before init() in both updateState and
	 * getDataList, and init relies on it being set first.
	 */
	@Context
	ServletContext context;
	

	/**
	 * The JSON body is bound to a flat string map; its action_mode entry chooses add, update or
	 * delete, and all remaining work is done by updateState.
	 */
	@POST
	@Produces(MediaType.APPLICATION_JSON+ ";charset=UTF-8")
	@Consumes(MediaType.APPLICATION_JSON)
    
	/**
	 * Add, update or delete a record as given by the action_mode parameter.
	 */
    public ResponseJson create(Hashtable<String,String> parms, @PathParam("mrclib") String mrclib) {
		 
    	//initialize library and file(s)
    	System.out.println("mrclib="+mrclib);
 
        // action_mode must be present, because updateState and doAction both call toUpperCase or
        // toLowerCase on it.
        String action = parms.get("action_mode");
      
        ResponseJson resp = updateState(action,parms, mrclib);

        return resp;
    }
	
    
	/**
	 * storeParms always yields an empty map, so getRequestsREST gets no extra values on this path,
	 * and the selection comes only from request parameters read in applyRequestsToAppfields.
	 */
	@GET
	@Produces(MediaType.APPLICATION_JSON+ ";charset=UTF-8")
	public ResponseJson getJson(@PathParam("mrclib") String mrclib,
			@QueryParam("APPID") String appid) {	
		
		String values[] = new String[0];
		Hashtable<String,String> parms = storeParms(values,false);
		Hashtable<String,String> paramsdsp = new Hashtable<>();
		
				
		ResponseJson resp = null;
		List<Object> data = new ArrayList<Object>();
		
		// getDataList returns an empty list when getRequests reports a message or when retrieval
		// throws, so the status below is "success" even when no rows come back.
		List<Field> records = getDataList(parms, mrclib);

  		data.addAll(records);
		
		resp = new ResponseJson("success", "", data) ;
	
		return resp;	

	}
    
    
    /**
     * Returns a new empty map on every call; neither values nor deleteMode changes the result.
     */
    private Hashtable<String,String> storeParms(String[] values, boolean deleteMode) {
  		Hashtable<String,String> parms = new Hashtable<String,String>();
  		
    	return parms;
    }

    
    private void storeParmsSearch(String key, String value, Hashtable<String,String> searches) {
  		
  		// Only non-null values are stored, because a Hashtable rejects null values; a missing
  		// parameter leaves the map unchanged.
  		if(value!=null) searches.put(key, value);
  		

    }

    
    /**
     * Update process.
     * @param action
     * @param parms
     * @param mrclib
     * @return
     */
    private ResponseJson updateState(String action, Hashtable<String,String> parms, String mrclib) {

		// data stays empty on success; on failure it holds a single element, the field messages of
		// the failed response.
		ResponseJson res = null;
		List<Object> data = new ArrayList<Object>();
		
		//init in superclass
		setServletContext(context);
		
		// init() must follow setServletContext, which is set on the line above it.
		init();  
		
		//	call doAction	
		
	    RESTfulResponse resp = doAction(request, response, action, parms, mrclib);
		  
		 // doAction returns null when the base maintainer reports no error, and only then is the
		 // result "success".
		 if(resp==null) {
			
			// The label comes from the first letter of the caller's action_mode: "updateRec" gives
			// "Update ", "delete" gives "Delete ", and anything else, "add" included, gives "Add
			// ". doAction rewrites only its own copy of action, so this test still sees the
			// original text.
			String desc="Add ";
			if (action.toUpperCase().startsWith("U")) desc="Update ";
		    else if (action.toUpperCase().startsWith("D")) desc="Delete ";
		    
		 	res = new ResponseJson("success", desc+" completed", data);
			
		} else {
			//error condition
			data.add(resp.getFieldMessages()); 
			// The top-level message comes from resp.getMessage(), and the per-field validation
			// texts travel in data.
			res = new ResponseJson("error", resp.getMessage(), data);	

		}
			
		return res;
    }
    

    /*****************************************************************************
	 * Process: doAction; *
	 *****************************************************************************/
   RESTfulResponse doAction(HttpServletRequest request, HttpServletResponse response, 
      		String action, Hashtable<String,String> parms, String mrclib) {
	
	   // Runs one add, update or delete: it builds the field list and request attributes, wraps
	   // them in a PageAttrGrid, applies the posted map, turns action into a maintainer code, and
	   // calls doMaintainerREST, whose RESTfulResponse is returned (null means no error).
	   log.info("=====> "+_library+"/"+_appName+" starts...");	
	
	  
	   // A new Page runs setFiles in its constructor, so the join type reflects the current
	   // _appConfigGrid.matching_records on each request.
	   Page attr = new Page();
	   attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
	
	   // Must run before setAppfieldsMnt below, because attr.fieldsMnt is filled only when
	   // applyRequestsToAppfields calls Page.appFields().
	   List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
	   
	   // A non-null message from getRequests stops the request before any maintenance and becomes
	   // the error message that updateState reports.
	   String msg0 = getRequests(request,response,attr);
	   if (msg0 != null) return new RESTfulResponse(msg0, null);
	  
	   PageAttrGrid attrmnt = new PageAttrGrid(attr);
	   // A fresh Field serves as the blank row template, so name-based set and get calls work on
	   // all sixteen columns.
	   attrmnt.setFieldMntBlank(new Field());
	   initMnt(request, attrmnt);
	   attrmnt.setAppfieldsMnt(attr.fieldsMnt);
	   
	   // The posted map is applied only after the maintainer field list has been installed on
	   // attrmnt.
	   getRequestsREST(attrmnt, parms);
	   
	   attrmnt.setOne_step(1);
	   // The match is case-insensitive and uses contains, so the first hit wins: "addOrUpdate"
	   // becomes AUR, "UPDATE" becomes URD, "remove" matches nothing and is passed to
	   // setUserAction unchanged.
	   if(action.toLowerCase().contains("add"))
	    	action="AUR"; //add
	   else if(action.toLowerCase().contains("update"))
	    	action="URD"; //update
	   else if(action.toLowerCase().contains("delete")) 
	    	action="DDR"; //delete
	  
	   attrmnt.getUserAction().setUserAction(action);   
	   
	   Field blankField = new Field();
	   RESTfulResponse resp =null;
	   try {
		   // ServletException and IOException become a RESTfulResponse that carries the exception
		   // message, so updateState reports them as errors instead of letting them escape.
		   resp = doMaintainerREST(request, response, attrmnt, appfields, blankField);
	   } catch (ServletException e) {
		   e.printStackTrace();
		   resp = new RESTfulResponse(e.getMessage(), null);
	   } catch (IOException e) {
		   e.printStackTrace();
		   resp = new RESTfulResponse(e.getMessage(), null);
	   }
	   // parms is the caller's own Hashtable, so an APPID value put here is visible to the caller.
	   // Only a field named exactly "APPID" is picked up, and if several match, the last one wins.
	   List<AppFieldMnt> fields = attrmnt.getAppfieldsMnt();
	   String newID="";
	   for(AppFieldMnt field : fields){
		   if(field.getAppField().getName().equals("APPID")) {
			   newID = field.value1;
			   parms.put("APPID", newID);
		   }
	   }
	   return resp;

   }

 
   
   /*****************************************************************************
	* Process: getDataList; *
	*****************************************************************************/
   private List<Field> getDataList(Hashtable<String,String> parms, String mrclib) {

	   	// Returns either the checkLogin list, an empty list, or the retrieved rows; it never
	   	// returns null, because checkLogin's result is returned only when it is non-null.
	   	List<Field> objects = new ArrayList<Field>();
		List<Field> list0 = null;
      
  	  	//init in superclass
	   	setServletContext(context);
      	super.init();  

  	 	// check login
  	 	list0 = checkLogin(request, response, getVisitor(request));
    
 	 	// The checkLogin shown here always returns null, so the request always goes on to
 	 	// retrieval.
 	 	if (list0 != null) return list0; // login failed

	    Field blankField = new Field();
	
	    Page attr = new Page();
	    attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
	    List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
	   
	    String msg0 = getRequests(request,response,attr);
	    // The message from getRequests is dropped here, and the caller just sees no rows.
	    if (msg0 != null) return new ArrayList<Field>();
	  
	    PageAttrGrid attrmnt = new PageAttrGrid(attr);
	    attrmnt.setFieldMntBlank(new Field());
	    initMnt(request, attrmnt);
	    attrmnt.setAppfieldsMnt(attr.fieldsMnt);
	    // Unlike doAction, this path also records appfields as the data field list on attrmnt.
	    attrmnt.setAppfieldsData(appfields);
	   
	    getRequestsREST(attrmnt, parms);
	    
	    try {
	    	// On either exception the stack trace is printed and objects stays the empty list
	    	// created at the top.
	    	objects = getData(request, response, attrmnt, appfields, blankField);
	    } catch (ServletException e) {
	    	e.printStackTrace();
	    } catch (IOException e) {
	    	e.printStackTrace();
	    }
	    return objects;
   }
   
   /**
    * Fetches and prepares the rows: on a first call it builds the SQL and stores it in the
    * session, otherwise it reuses the stored SQL. It then applies any header reorder, system
    * values and record security, runs the query, and runs the calculation and formatting steps
    * before returning the rows as Field objects.
    */
   protected List<Field> getData(HttpServletRequest request, HttpServletResponse response,
			PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt blankField) throws ServletException, IOException
   {
	   PageAttr attr = attrmnt.getAttr();
	  
	   // Start retrieval
	   HttpSession session = request.getSession();
	
	   SqlStatement sqlstmt = null;
	   SqlStatement sqlstmtCopy = null;
	   // The SQL dialect helper is chosen from _appConfig.dbtype, and every later change to the
	   // statement goes through it.
	   SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
	
	   // Start from beginning if it is the first time in
	   if (attr.isFirstTime) {	
	   	  // Takes the initial statement from the attributes; this branch is the only place that
	   	  // creates one and stores it in the session.
	   	  sqlstmt = getInitSql(attr); // Init sqlstmt for sql retrieval. 
	   
	      // sqlstmtCopy refers to the same object as sqlstmt rather than a copy, so any change
	      // made through one is seen through the other and through the session attribute.
	      sqlstmtCopy = sqlstmt;
	   
	      // A requestType of 1 skips URL-based conditions here and also skips the query further
	      // down.
	      if (attr.requestType != 1)
	         sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
	   // Pass sqlstmt to next program, copy via url has been completed.
	   session.setAttribute(_sessionKeyForStmt, sqlstmt);
	   
	   // With Page's fields, SCHEDID is the only field given a key (position 1, "ASC"), so a first
	   // call sorts by SCHEDID ascending.
	   AppField firstKey = AppField.firstKey(appfields);
	   attr.setSort_column(firstKey.name);
	   attr.setSort_type(firstKey.key.getAscDesc());
	} else {
	   // A later call needs an earlier first-time call in the same session to have stored the
	   // statement under _sessionKeyForStmt.
	   sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
	   sqlstmtCopy = sqlstmt;
	}
	
	// A reorder of "Y" reads sort_typ from the request; changeOrderby rewrites the ORDER BY and
	// returns the new sort type, the clicked column becomes the sort column, and the statement is
	// stored again so later pages keep the order.
	if (attr.reorder != null && attr.reorder.equals("Y")) // from table header click on new ordering. Resort according 
	{
	   attr.setSort_type(getRequestParam(request, "sort_typ",""));
	   String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy,
				attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
	   attr.setSort_column(attr.getCur_sort_col());
	   attr.setSort_type(lastSortType);
	   session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
	}
	
	// Calculated system values are written into the statement before the security check and the
	// query, so they become part of the SQL that runs.
	setSystemValues(request, appfields, sqlstmtCopy);
	
	setSelectedForAdvSearch(appfields, attr);
	
	setGreyNames(appfields, attr);
	   
	// The records list starts empty; when requestType is 1 it stays empty, and the rest of the
	// steps run over no rows.
	List records = new ArrayList();
	attrmnt.setRecords(records);
	
	String dspsql = sqlstmt.sqlstmt;
	// hasError is never set to true here, so only requestType decides whether the query runs.
	boolean hasError = false;
	   
	if (!hasError && attr.requestType != 1 ) {
		
		// Check secured by permission and rows available for user.
		CheckSecureBy(request, sqlstmtCopy, attr);
		//
		QueryObj queryobj = new QueryObj();
		// Runs after CheckSecureBy, so any row restriction for the user is already in the
		// statement that runs.
		runQuery(queryobj, sqlstmtCopy, attr);
		records = queryobj.getListResult();
		attrmnt.setRecords(records);
		dspsql = queryobj.getSql().sqlstmt;
		// A query error takes precedence over the "record-does-not-exist" message; either one is
		// set on attr and does not change what getJson returns.
		String runError = queryobj.getError();
		if (runError!=null && runError.trim().length() > 0)
		{
			attr.setMessage(msgContent(queryobj.getError(), null));
		} else if (records.size() == 0) {
			attr.setMessage(msgContent("record-does-not-exist", null));	
		}
	}	

	
	// The order matters: doCalculation fills CALCULA001_o, and formatResult, which runs last,
	// turns each _o value into its display string.
	postQueryProcess(records,  appfields);

	// Run calculation for entire column plus opt execute one time only in READRECD
	doREADRECRD(request, attrmnt, appfields);
	doCalculation(request, records, appfields);
	doCALCOBJ(request, attrmnt, appfields);


	formatResult(records, appfields);  
	//Set the proper display field	
	List<Field> recordf = new ArrayList<>();
	for(Object obj: records)
	{
		
		// Each row must be a Field, which Mapper always produces; a row of any other type would
		// throw ClassCastException here.
		Field row = (Field)obj;
		 
		recordf.add(row);

	}
	return recordf;
  }

   //Check login
   public List<Field> checkLogin(HttpServletRequest request, HttpServletResponse response, Visitor visitor)
   {
	    // Creates a LoginRESTful object and always returns null, which getDataList treats as a
	    // successful login.
	    LoginRESTful login = new LoginRESTful();

	    return null; // all OK
   }
   
   
   
   
   public void doGet(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException
   {
	   // Servlet entry that chooses between the maintenance screen and the list by refresh,
	   // action_mode and the grid's work_with value, then cleans up the session.
	   log.info("=====> "+_library+"/"+_appName+" starts...");
      
	   Field blankField = new Field();
      // check if refresh  request
	   int refresh = MUtil.getRequestParam(request,"refresh",0);
	   // With refresh=1 and a stored grid, the list is retrieved again from the stored attributes
	   // and the method returns early, so cleanup at the end does not run.
	   if (refresh == 1) {
		   PageAttrGrid refreshAttrmnt = checkRefreshList(request, response);
	      if (refreshAttrmnt != null){
	    	  doRetrieval(request, response, refreshAttrmnt, refreshAttrmnt.getAppfieldsData(), blankField);
	    	  return;
	      }
	   }
   
	   Page attr = new Page();
	   List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
	   
	   String msg0 = getRequests(request,response,attr);
	   if (msg0 != null) return; //error message
	  
	   PageAttrGrid attrmnt = new PageAttrGrid(attr);
	   attrmnt.setFieldMntBlank(new Field());
	   initMnt(request, attrmnt);
	   attrmnt.setAppfieldsMnt(attr.fieldsMnt);
	   attrmnt.setAppfieldsData(appfields);
	   
	   MUtil.getRequests(request, attrmnt);
		
	   String action = MUtil.getRequestParam(request,"action_mode",null);
   
	   //run here
	   int workWith = attrmnt.getWork_with();   
	   // The choice is: work_with 0 runs maintenance only; no action with work_with other than 1
	   // runs the list only; no action with work_with 1 runs maintenance and then the list; an
	   // action with work_with 1 reuses the stored grid; any other case runs maintenance only.
	   if(workWith==0) //no maintainer
		   doMaintainer(request, response, attrmnt, appfields, blankField);
	   else if (action == null && workWith != 1)
		   doRetrieval(request, response, attrmnt, appfields, blankField);
	   else if (action == null && workWith == 1) {
		 //no action, maintainer then linked to retrieval
		   doMaintainer(request, response, attrmnt, appfields, blankField);
		   doRetrieval(request, response, attrmnt, appfields, blankField);
	   }
	   else if (action != null && workWith == 1) { 
		 //action, maintainer then cancel/return
		   PageAttrGrid refreshedAttrmnt = checkRefreshList(request, response);
		   // When no stored grid is found, this branch does nothing, but cleanup below still runs.
		   if(refreshedAttrmnt != null){
			   initMnt(request, refreshedAttrmnt);
			   MUtil.getRequests(request, refreshedAttrmnt);
			   doMaintainer(request, response, refreshedAttrmnt, appfields, blankField);
	  		
			   doRetrieval(request, response, refreshedAttrmnt, refreshedAttrmnt.getAppfieldsData(), blankField);
		   }
	   } else 
		  doMaintainer(request, response, attrmnt, appfields, blankField);
	   //run at Exit to clean session
	   
	   cleanup(request, response);
	  
	   log.info("  -----> "+_library+"/"+_appName+" ends.");
  
   }
   
   @Override
   protected void doRetrieval(HttpServletRequest request, HttpServletResponse response,
		   PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt blankField) throws ServletException, IOException {

	   // Only delegates to the superclass and leaves room for extra steps around retrieval.
	   super.doRetrieval(request, response, attrmnt, appfields, blankField);
   }
   
   
   
   @Override
   protected void setVariables(HttpServletRequest request, HttpServletResponse response,
 			Map dataMap, List appfields, PageAttr attr, SqlStatement sqlstmt)
   {
		
		ConditionalNav nav = new ConditionalNav();
		// ConditionalNav fills navigation data into the page map before the superclass adds its
		// own variables.
		nav.setNavobj(dataMap, request, 3, null);
	
		super.setVariables(request, response, dataMap, appfields, attr, sqlstmt);		
   }
   
	protected void retrievalEnd(HttpServletRequest request, HttpServletResponse response,
			PageAttrGrid attrmnt, Map<String, Object> pageDataMap)
   {
		ServletContext context = getServletContext();
		//add reloadUrl
		String url = Utils.getTomcatReloadLinkUrl(request, context);
		
		// The reload link built from the request and the servlet context is put into the page data
		// as "reloadUrl" when retrieval ends.
		pageDataMap.put("reloadUrl", url);
	}

 
   @Override
   protected void setVariables(HttpServletRequest request, HttpServletResponse response, Map<String, Object> dataMap)
   {   	
  		ConditionalNav nav = new ConditionalNav();
  		nav.setNavobj(dataMap, request, 3, null);
  		HttpSession sess = request.getSession();
  		
    	 //rights
  		UserSessionPrivileges rights = (UserSessionPrivileges) sess.getAttribute("user_rights"); 
  	 	 dataMap.put("rights", rights);
     	  
   		super.setVariables(request, response, dataMap);
     	
   }  
   
   @Override
   protected void doMaintainer(HttpServletRequest request, HttpServletResponse response,
		   PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt blankField) throws ServletException, IOException
   {
	  super.doMaintainer(request, response, attrmnt, appfields, blankField);
   }
   
   protected String skeletonMnt(PageAttrGrid attr)
   {
	  // With initApplicationAttributes, the maintenance template name is "M00051m.html".
	  return _appName + "m.html";
   }
   
   /**
    * This and the next hook are left empty, so no extra search setup or form editing happens here.
    */
   protected void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields) {};
   
   
   protected void editFormApp(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs)
   {

      return;
   }
   
   
   protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt)
   {
	  // Only sets the action mode; nothing is done to the records at this point.
	  actionMode(attrmnt);
   
	  List<FieldMnt> records = attrmnt.getRecords();
   }
   
   
   protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt)
   {
	   // userMethod2 prepares the posted record, by encrypting the password and doubling
	   // backslashes, before the write.
	   actionMode(attrmnt);
   
	   List<FieldMnt> records = attrmnt.getRecords();
	   userMethod2(attrmnt, records, request, response);
	   
	   // Returns false when the form has an error flag set after userMethod2, and true otherwise.
	   if (attrmnt.hasFormError)
	   {
		   return false;
	   }	   
      
      return true;
   }
   
   protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt)
   {
	   actionMode(attrmnt);
   
	   List<FieldMnt> records = attrmnt.getRecords();
	   // userMethod1 runs OutputJobsObj once for each record after the write and stores its result
	   // in CALCULA001.
	   userMethod1(attrmnt, records, request, response);
   
	  
		   // Check out URL for form redirect
		   String url = MUtil.checkFormRedirect(response, attrmnt); 
		   // The redirect check runs last; returning here or falling through ends the method in
		   // the same way.
		   if (url != null) return;
   }
   
   /**
    * Both hooks are empty, so getData does no READRECRD or CALCOBJ work for this screen.
    */
   protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) { };
   protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) { };
   
   /**
    * Adds record-level security: it imports the response of a request with reqtype=2, the login
    * user and datatype=1, and passes it as a condition on the DICTIONARY column to
    * ChangeForAdvLvlSec, which the SqlBuilder applies to the statement.
    */
   protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attrmnt) {
	   List<AppField> appfields = attrmnt.getAppfields();
	   SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
	   String url = "RALVOLIO.I00160s";
	   int dataType = 1;
	   String securityCol = "DICTIONARY".trim();

	
	url=url+"?reqtype=2&mrcuser="+getVisitor(request).getLoginUser()+
	   			"&datatype="+dataType;
	   
	
	String condition = Utils.importForUrl(request, response, url);
	
	sqlbuilder.clientSql(new ChangeForAdvLvlSec(appfields, attrmnt.getAttr(), sqlstmt, condition, securityCol));
  };
  

   
   
   /**
    * Sets the application identity used in template names, logs and session keys, and creates the
    * DbQuery that maps rows through Mapper.
    */
   public void initApplicationAttributes()
   {

      _appName = "M00051";
      _appNumber = 51;
   
      _library ="JallaTix";
 
      _query = new DbQuery(new Mapper());
    
      //setup session key
      seskeyAttr = ConstMnt.SES_RECORDS_PRX+"attr"+_library+_appName;
      // Both session keys include the library and application name, so other screens in the same
      // session do not overwrite this screen's attributes or statement.
      sessionKeyForGridStmt = "grid_sqlstmt"+_library+_appName;
      // These hook points match the ones used here: *AFTERACT is logged in userMethod1, and
      // *ADVRECSEC is handled by doADVRECSEC.
      _objectLocations = new ArrayList<String>();
      _objectLocations.add("*AFTERACT");
      _objectLocations.add("*ADVRECSEC");
}

      
   
   List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr)
   {
      // appFields() also rebuilds attr.fieldsMnt, which callers install on the grid right after
      // this method returns.
      List<AppField> appfields = attr.appFields();
      setFieldsAttr(req, attr, appfields);
      // Each rls_/val_ pair defaults to "" when its request parameter is absent, and only these
      // seven columns take part in advanced search.
      attr.setRls_SCHEDID(getRequestParam(req, "rls_SCHEDID", ""));
      attr.setVal_SCHEDID(getRequestParam(req, "val_SCHEDID", ""));
      attr.setRls_DISTID(getRequestParam(req, "rls_DISTID", ""));
      attr.setVal_DISTID(getRequestParam(req, "val_DISTID", ""));
      attr.setRls_CRON(getRequestParam(req, "rls_CRON", ""));
      attr.setVal_CRON(getRequestParam(req, "val_CRON", ""));
      attr.setRls_DISTNAME(getRequestParam(req, "rls_DISTNAME", ""));
      attr.setVal_DISTNAME(getRequestParam(req, "val_DISTNAME", ""));
      attr.setRls_CALCULA001(getRequestParam(req, "rls_CALCULA001", ""));
      attr.setVal_CALCULA001(getRequestParam(req, "val_CALCULA001", ""));
      attr.setRls_DICTIONARY(getRequestParam(req, "rls_DICTIONARY", ""));
      attr.setVal_DICTIONARY(getRequestParam(req, "val_DICTIONARY", ""));
      attr.setRls_SCHEDTYPE(getRequestParam(req, "rls_SCHEDTYPE", ""));
      attr.setVal_SCHEDTYPE(getRequestParam(req, "val_SCHEDTYPE", ""));
      // Must follow the setters above, because setAdvSearchValues reads the rls_ and val_ values
      // at the time it is called.
      attr.setAdvSearchValues(appfields);
      
      for (Iterator iter = appfields.iterator(); iter.hasNext();)
      {
         AppField fld = (AppField) iter.next();
         // Each field takes the request parameter of the same name, or null when it is absent, so
         // values from a previous request never carry over.
         fld.value = getRequestParam(req, fld.name, null);
      }
      
      return appfields;
   }
   
   
   /**
    * Sets CALCULA001_o on every row, first to htmlChar of the previous value and then to
    * htmlChar("test"); the second call wins, so every row ends with htmlChar("test"), which
    * formatResult then copies into CALCULA001.
    */
   protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {
	   CalcUtil util = new CalcUtil();
	 
      String workFld = "";
      String CALCULA001 = "";
	  Iterator iter = rows.iterator();
      while (iter.hasNext())
      {
         Field row = (Field) iter.next();   
		 
		 row.setCALCULA001_o(util.htmlChar(CALCULA001));
		 
		 CALCULA001 = "test";  
		 row.setCALCULA001_o(util.htmlChar(CALCULA001));
	  } // while loop 
   }
   
 protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
		   
	  CalcUtil util = new CalcUtil();
	       
	  // The only effective step is CalcSystemValue.setCalcInSqlObj, which writes the calculated
	  // field values into the statement.
	  String val = "";
      
      //call the "set system values" method to set the calculation values in attributes
	  CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
 }

   /**
    * Turns each as-read _o value into the trimmed display string, using the field's edit pattern
    * from appfields; SCHEDID, DISTID and SCHEDTYPE are BigDecimal values with the patterns "####",
    * "###0" and "#,##0".
    */
   protected void formatResult(List<FieldMnt> rows, List<AppField> appfields)   {

      FormatNumber fmt = new NumberFormat();
      
      for (Iterator iter = rows.iterator(); iter.hasNext();)
      {
         Field row = (Field) iter.next();
         
         row.setSCHEDID(fmt.format(row.getSCHEDID_o(), "SCHEDID", appfields).trim());
         row.setDISTID(fmt.format(row.getDISTID_o(), "DISTID", appfields).trim());
         row.setCRON(fmt.format(row.getCRON_o(), "CRON", appfields).trim()); 
         row.setDISTNAME(fmt.format(row.getDISTNAME_o(), "DISTNAME", appfields).trim());
         row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields).trim());
         row.setDICTIONARY(fmt.format(row.getDICTIONARY_o(), "DICTIONARY", appfields).trim());
         row.setSCHEDTYPE(fmt.format(row.getSCHEDTYPE_o(), "SCHEDTYPE", appfields).trim());
         row.setFTPTYPE(fmt.format(row.getFTPTYPE_o(), "FTPTYPE", appfields).trim());
         row.setFTPADDRESS(fmt.format(row.getFTPADDRESS_o(), "FTPADDRESS", appfields).trim());
         row.setFTPUSER(fmt.format(row.getFTPUSER_o(), "FTPUSER", appfields).trim());
         row.setFTPPASSWORD(fmt.format(row.getFTPPASSWORD_o(), "FTPPASSWORD", appfields).trim());
         row.setKEYLOCATION(fmt.format(row.getKEYLOCATION_o(), "KEYLOCATION", appfields).trim());
         row.setQUEUENAME(fmt.format(row.getQUEUENAME_o(), "QUEUENAME", appfields).trim());
         row.setFTPPORT(fmt.format(row.getFTPPORT_o(), "FTPPORT", appfields).trim());
         row.setFTPLOC(fmt.format(row.getFTPLOC_o(), "FTPLOC", appfields).trim());
         row.setKNOWNHOST(fmt.format(row.getKNOWNHOST_o(), "KNOWNHOST", appfields).trim());
      }
      
   }
   
   
   
   String fieldValue(String name, Field row) {

      // Covers only the seven columns that have search parameters; any other name is logged and
      // gives "", unlike Field.fldValue, which gives "Not found".
      if (name.equals("SCHEDID"))
         return row.getSCHEDID();
      else if (name.equals("DISTID"))
         return row.getDISTID();
      else if (name.equals("CRON"))
         return row.getCRON();
      else if (name.equals("DISTNAME"))
         return row.getDISTNAME();
      else if (name.equals("CALCULA001"))
         return row.getCALCULA001();
      else if (name.equals("DICTIONARY"))
         return row.getDICTIONARY();
      else if (name.equals("SCHEDTYPE"))
         return row.getSCHEDTYPE();
      log.info("no such fld: "+name+" in retrieval. return blank.");
      return "";
   
   } // fldValue method   

   
   /**
    * For each record it calls OutputJobsObj.main with a server base URL and the visitor's session
    * string, and then stores pValue[0] into CALCULA001; a null records list returns true with no
    * work, and the method always returns true.
    */
   private boolean userMethod1(PageAttrGrid attrmnt, List<FieldMnt> records, HttpServletRequest request, HttpServletResponse response)
   {
     boolean result = true;
     if (records == null) return result;
   
     
     ServletContext context = getServletContext();
     
     String contextName = context.getContextPath();
     
     String server = Utils.getLocalServerString(request, context);
     server = server + contextName + "/servlet/";
    
     Visitor visitor = getVisitor(request);
     String sessionDs = visitor.getSessionDs();
     
     String[] pName1= new String[1];
     String[] pName= new String[1];
     String[] pValue= new String[1];
     
     sessionDs=visitor.getSessionDs();
     
   
     OutputJobsObj onejob= new OutputJobsObj();
    
    
     int n = records.size();
   
     for(int i=0;i < n;i++)
     {
	   Field field = (Field) records.get(i);
	   
	   pName1[0]="CALCULA001";	
	   
	   pName[0]="SERVER";
	   pValue[0]=server;
  
	  // pValue is an array, so it is read back after the call; whatever pValue[0] holds then,
	  // which is the server URL unless main replaced it, becomes CALCULA001.
	  onejob.main(pValue,request,sessionDs);
	  log.info("called obj OPTJOBOBJ - Output Batch Jobs (com.jaldelor.messaging.OutputJobsObj) at: *AFTERACT.");
			
	   field.setValue("CALCULA001",pValue[0]);
	   // setValue_o stores CALCULA001 as a string, so the display value and the as-read value end
	   // up the same.
	   field.setValue_o("CALCULA001",pValue[0]);
      }
   
   return result;
}   

   
   /**
    * Prepares only the record at index 0, because the test is an if and not a loop; an empty list
    * means nothing is changed, and the method always returns true.
    */
   private boolean userMethod2(PageAttrGrid attrmnt, List<FieldMnt> records, HttpServletRequest request, HttpServletResponse response)
   {
     boolean result = true;
     if (records == null) return result;
   
     String[] pName1= new String[1];
     String[] pName= new String[1];
     String[] pValue= new String[1];
    
      
     int i=0;
     int n = records.size();
    
	 if(i < n)  
		{
	        Field field = (Field) records.get(i);
	        
	        pName1[0]="DICTIONARY";	
	        
	        pName[0]="WRKLIB";
	        pValue[0]=""+field.fldValue("DICTIONARY");
	        
	        //handle password usage
            String pswd = field.fldValue("FTPPASSWORD").trim();
            if(!pswd.equals(""))
            	pswd=MrcSpringEncryptor.encrypt(pswd);
            
            field.setFTPPASSWORD_o(pswd);
            field.setFTPPASSWORD(pswd);
            
            //handle '\' slashes
            String khost = field.fldValue("KNOWNHOST");
            // Single backslashes are doubled only when the value has no double backslash yet:
            // "C:\k\h" becomes "C:\\k\\h", while "a\\b\c" is left as it is because it already
            // contains a double backslash.
            if(khost.contains("\\") && !khost.contains("\\\\")) {
            	khost=StringUtils.replace(khost, "\\", "\\\\");
          
            	field.setKNOWNHOST(khost);
            }
           
            String kloc = field.fldValue("KEYLOCATION");
            // The same doubling rule is applied to KEYLOCATION, and the field is written back only
            // when it changed.
            if(kloc.contains("\\") && !kloc.contains("\\\\")) {
            	kloc=StringUtils.replace(kloc, "\\", "\\\\");
            	field.setKEYLOCATION(kloc);
            }
     
		 }
        
	return result;
   }

  
   
   //mapper
   class Mapper extends ResultMapper
   {
 
      /**
       * Reads the columns by position, 1 to 15, in the order SCHEDID, DISTID, CRON, DISTNAME,
       * DICTIONARY, SCHEDTYPE, FTPTYPE, FTPADDRESS, FTPUSER, FTPPASSWORD, KEYLOCATION, QUEUENAME,
       * FTPPORT, FTPLOC and KNOWNHOST; CALCULA001 has no column and is filled later by
       * doCalculation.
       */
      @Override
      public Object mapRow(ResultSet rs, int rowNum) throws SQLException
      {
        
        Field row = new Field();
      
        row.setSCHEDID_o(mntutil.checkNull(rs.getBigDecimal(1)));
        row.setDISTID_o(mntutil.checkNull(rs.getBigDecimal(2)));
        row.setCRON_o(mntutil.checkNull(rs.getString(3)));
        row.setDISTNAME_o(mntutil.checkNull(rs.getString(4)));
        row.setDICTIONARY_o(mntutil.checkNull(rs.getString(5)));
        row.setSCHEDTYPE_o(mntutil.checkNull(rs.getBigDecimal(6)));
        row.setFTPTYPE_o(mntutil.checkNull(rs.getString(7)));
        row.setFTPADDRESS_o(mntutil.checkNull(rs.getString(8)));
        row.setFTPUSER_o(mntutil.checkNull(rs.getString(9)));
        
        //decrypt if needed
        String pass = mntutil.checkNull(rs.getString(10)); 
        // Only values with the fixed prefix are decrypted, so passwords stored without encryption
        // still load unchanged.
        if(pass!=null && pass.startsWith("aT5/rU")) {
        	pass = MrcSpringEncryptor.decrypt(pass);
        }
        row.setFTPPASSWORD_o(pass); 
          
        row.setKEYLOCATION_o(mntutil.checkNull(rs.getString(11)));
        row.setQUEUENAME_o(mntutil.checkNull(rs.getString(12)));
        row.setFTPPORT_o(mntutil.checkNull(rs.getString(13)));
        row.setFTPLOC_o(mntutil.checkNull(rs.getString(14)));
        row.setKNOWNHOST_o(mntutil.checkNull(rs.getString(15)));
      
        return row;
      }
   }

   
   /**
    * Row buffer for one record: each column has a display string, a msg string for validation
    * text, and an _o value as read, with BigDecimal used for SCHEDID, DISTID and SCHEDTYPE; the
    * base maintainer reaches them by column name through setValue, setValue_o, fldValue, fldValue0
    * and setMsg.
    */
   public static class Field extends FieldMnt implements Cloneable
   {
      private String SCHEDID = "";
      private String msgSCHEDID = ""; 
      /**
       * The numeric as-read values start at zero, so fldValue0 on a new Field gives "0" for these
       * columns and "" for the string columns.
       */
      private BigDecimal SCHEDID_o = new BigDecimal(0);
      private String DISTID = "";
      private String msgDISTID = ""; 
      private BigDecimal DISTID_o = new BigDecimal(0);
      private String CRON = "";
      private String msgCRON = ""; 
      private String CRON_o = "";
      private String DISTNAME = "";
      private String msgDISTNAME = ""; 
      private String DISTNAME_o = "";
      private String CALCULA001 = "";
      private String msgCALCULA001 = ""; 
      private String CALCULA001_o = "";
      private String DICTIONARY = "";
      private String msgDICTIONARY = ""; 
      private String DICTIONARY_o = "";
      private String SCHEDTYPE = "";
      private String msgSCHEDTYPE = ""; 
      private BigDecimal SCHEDTYPE_o = new BigDecimal(0);
      private String FTPTYPE = "";
      private String msgFTPTYPE = ""; 
      private String FTPTYPE_o = "";
      private String FTPADDRESS = "";
      private String msgFTPADDRESS = ""; 
      private String FTPADDRESS_o = "";
      private String FTPUSER = "";
      private String msgFTPUSER = ""; 
      private String FTPUSER_o = "";
      private String FTPPASSWORD = "";
      private String msgFTPPASSWORD = ""; 
      private String FTPPASSWORD_o = "";
      private String KEYLOCATION = "";
      private String msgKEYLOCATION = ""; 
      private String KEYLOCATION_o = "";
      private String QUEUENAME = "";
      private String msgQUEUENAME = ""; 
      private String QUEUENAME_o = "";
      private String FTPPORT = "";
      private String msgFTPPORT = ""; 
      private String FTPPORT_o = "";
      private String FTPLOC = "";
      private String msgFTPLOC = ""; 
      private String FTPLOC_o = "";
      private String KNOWNHOST = "";
      private String msgKNOWNHOST = ""; 
      private String KNOWNHOST_o = "";
   
      
      //gets and setters
      
      public String getSCHEDID(){
    	  return SCHEDID;
      }
      
      public void setSCHEDID(String value){
    	  SCHEDID = value;
      }
      
      public String getMsgSCHEDID(){
    	  return msgSCHEDID;
      }
      
      public void setMsgSCHEDID(String value){
    	  msgSCHEDID = value;
      }
      
      public BigDecimal getSCHEDID_o(){
    	  return SCHEDID_o;
      }
      
      public void setSCHEDID_o(BigDecimal value){
    	  SCHEDID_o = value;
      }
      
      public String getDISTID(){
    	  return DISTID;
      }
      
      public void setDISTID(String value){
    	  DISTID = value;
      }
      
      public String getMsgDISTID(){
    	  return msgDISTID;
      }
      
      public void setMsgDISTID(String value){
    	  msgDISTID = value;
      }
      
      public BigDecimal getDISTID_o(){
    	  return DISTID_o;
      }
      
      public void setDISTID_o(BigDecimal value){
    	  DISTID_o = value;
      }
      
      public String getCRON(){
    	  return CRON;
      }
      
      public void setCRON(String value){
    	  CRON = value;
      }
      
      public String getMsgCRON(){
    	  return msgCRON;
      }
      
      public void setMsgCRON(String value){
    	  msgCRON = value;
      }
      
      public String getCRON_o(){
    	  return CRON_o;
      }
      
      public void setCRON_o(String value){
    	  CRON_o = value;
      }
      
      public String getDISTNAME(){
    	  return DISTNAME;
      }
      
      public void setDISTNAME(String value){
    	  DISTNAME = value;
      }
      
      public String getMsgDISTNAME(){
    	  return msgDISTNAME;
      }
      
      public void setMsgDISTNAME(String value){
    	  msgDISTNAME = value;
      }
      
      public String getDISTNAME_o(){
    	  return DISTNAME_o;
      }
      
      public void setDISTNAME_o(String value){
    	  DISTNAME_o = value;
      }
      
      public String getCALCULA001(){
    	  return CALCULA001;
      }
      
      public void setCALCULA001(String value){
    	  CALCULA001 = value;
      }
      
      public String getMsgCALCULA001(){
    	  return msgCALCULA001;
      }
      
      public void setMsgCALCULA001(String value){
    	  msgCALCULA001 = value;
      }
      
      public String getCALCULA001_o(){
    	  return CALCULA001_o;
      }
      
      public void setCALCULA001_o(String value){
    	  CALCULA001_o = value;
      }
      
      public String getDICTIONARY(){
    	  return DICTIONARY;
      }
      
      public void setDICTIONARY(String value){
    	  DICTIONARY = value;
      }
      
      public String getMsgDICTIONARY(){
    	  return msgDICTIONARY;
      }
      
      public void setMsgDICTIONARY(String value){
    	  msgDICTIONARY = value;
      }
      
      public String getDICTIONARY_o(){
    	  return DICTIONARY_o;
      }
      
      public void setDICTIONARY_o(String value){
    	  DICTIONARY_o = value;
      }
      
      public String getSCHEDTYPE(){
    	  return SCHEDTYPE;
      }
      
      public void setSCHEDTYPE(String value){
    	  SCHEDTYPE = value;
      }
      
      public String getMsgSCHEDTYPE(){
    	  return msgSCHEDTYPE;
      }
      
      public void setMsgSCHEDTYPE(String value){
    	  msgSCHEDTYPE = value;
      }
      
      public BigDecimal getSCHEDTYPE_o(){
    	  return SCHEDTYPE_o;
      }
      
      public void setSCHEDTYPE_o(BigDecimal value){
    	  SCHEDTYPE_o = value;
      }
      
      public String getFTPTYPE(){
    	  return FTPTYPE;
      }
      
      public void setFTPTYPE(String value){
    	  FTPTYPE = value;
      }
      
      public String getMsgFTPTYPE(){
    	  return msgFTPTYPE;
      }
      
      public void setMsgFTPTYPE(String value){
    	  msgFTPTYPE = value;
      }
      
      public String getFTPTYPE_o(){
    	  return FTPTYPE_o;
      }
      
      public void setFTPTYPE_o(String value){
    	  FTPTYPE_o = value;
      }
      
      public String getFTPADDRESS(){
    	  return FTPADDRESS;
      }
      
      public void setFTPADDRESS(String value){
    	  FTPADDRESS = value;
      }
      
      public String getMsgFTPADDRESS(){
    	  return msgFTPADDRESS;
      }
      
      public void setMsgFTPADDRESS(String value){
    	  msgFTPADDRESS = value;
      }
      
      public String getFTPADDRESS_o(){
    	  return FTPADDRESS_o;
      }
      
      public void setFTPADDRESS_o(String value){
    	  FTPADDRESS_o = value;
      }
      
      public String getFTPUSER(){
    	  return FTPUSER;
      }
      
      public void setFTPUSER(String value){
    	  FTPUSER = value;
      }
      
      public String getMsgFTPUSER(){
    	  return msgFTPUSER;
      }
      
      public void setMsgFTPUSER(String value){
    	  msgFTPUSER = value;
      }
      
      public String getFTPUSER_o(){
    	  return FTPUSER_o;
      }
      
      public void setFTPUSER_o(String value){
    	  FTPUSER_o = value;
      }
      
      public String getFTPPASSWORD(){
    	  return FTPPASSWORD;
      }
      
      public void setFTPPASSWORD(String value){
    	  FTPPASSWORD = value;
      }
      
      public String getMsgFTPPASSWORD(){
    	  return msgFTPPASSWORD;
      }
      
      public void setMsgFTPPASSWORD(String value){
    	  msgFTPPASSWORD = value;
      }
      
      public String getFTPPASSWORD_o(){
    	  return FTPPASSWORD_o;
      }
      
      public void setFTPPASSWORD_o(String value){
    	  FTPPASSWORD_o = value;
      }
      
      public String getKEYLOCATION(){
    	  return KEYLOCATION;
      }
      
      public void setKEYLOCATION(String value){
    	  KEYLOCATION = value;
      }
      
      public String getMsgKEYLOCATION(){
    	  return msgKEYLOCATION;
      }
      
      public void setMsgKEYLOCATION(String value){
    	  msgKEYLOCATION = value;
      }
      
      public String getKEYLOCATION_o(){
    	  return KEYLOCATION_o;
      }
      
      public void setKEYLOCATION_o(String value){
    	  KEYLOCATION_o = value;
      }
      
      public String getQUEUENAME(){
    	  return QUEUENAME;
      }
      
      public void setQUEUENAME(String value){
    	  QUEUENAME = value;
      }
      
      public String getMsgQUEUENAME(){
    	  return msgQUEUENAME;
      }
      
      public void setMsgQUEUENAME(String value){
    	  msgQUEUENAME = value;
      }
      
      public String getQUEUENAME_o(){
    	  return QUEUENAME_o;
      }
      
      public void setQUEUENAME_o(String value){
    	  QUEUENAME_o = value;
      }
      
      public String getFTPPORT(){
    	  return FTPPORT;
      }
      
      public void setFTPPORT(String value){
    	  FTPPORT = value;
      }
      
      public String getMsgFTPPORT(){
    	  return msgFTPPORT;
      }
      
      public void setMsgFTPPORT(String value){
    	  msgFTPPORT = value;
      }
      
      public String getFTPPORT_o(){
    	  return FTPPORT_o;
      }
      
      public void setFTPPORT_o(String value){
    	  FTPPORT_o = value;
      }
      
      public String getFTPLOC(){
    	  return FTPLOC;
      }
      
      public void setFTPLOC(String value){
    	  FTPLOC = value;
      }
      
      public String getMsgFTPLOC(){
    	  return msgFTPLOC;
      }
      
      public void setMsgFTPLOC(String value){
    	  msgFTPLOC = value;
      }
      
      public String getFTPLOC_o(){
    	  return FTPLOC_o;
      }
      
      public void setFTPLOC_o(String value){
    	  FTPLOC_o = value;
      }
      
      public String getKNOWNHOST(){
    	  return KNOWNHOST;
      }
      
      public void setKNOWNHOST(String value){
    	  KNOWNHOST = value;
      }
      
      public String getMsgKNOWNHOST(){
    	  return msgKNOWNHOST;
      }
      
      public void setMsgKNOWNHOST(String value){
    	  msgKNOWNHOST = value;
      }
      
      public String getKNOWNHOST_o(){
    	  return KNOWNHOST_o;
      }
      
      public void setKNOWNHOST_o(String value){
    	  KNOWNHOST_o = value;
      }
      
 /*************************************************** FieldMnt setValue method for field buffer ************************************/
   
      @Override
      public void setValue(String name, String value)   {
      
         // Each name is checked with its own if rather than else-if, so every call runs all
         // sixteen comparisons, and an unknown name is ignored without error.
         if (name.equals("SCHEDID"))
            SCHEDID = value;
         
         if (name.equals("DISTID"))
            DISTID = value;
         
         if (name.equals("CRON"))
            CRON = value;
         
         if (name.equals("DISTNAME"))
            DISTNAME = value;
         
         if (name.equals("CALCULA001"))
            CALCULA001 = value;
         
         if (name.equals("DICTIONARY"))
            DICTIONARY = value;
         
         if (name.equals("SCHEDTYPE"))
            SCHEDTYPE = value;
         
         if (name.equals("FTPTYPE"))
            FTPTYPE = value;
         
         if (name.equals("FTPADDRESS"))
            FTPADDRESS = value;
         
         if (name.equals("FTPUSER"))
            FTPUSER = value;
         
         if (name.equals("FTPPASSWORD"))
            FTPPASSWORD = value;
         
         if (name.equals("KEYLOCATION"))
            KEYLOCATION = value;
         
         if (name.equals("QUEUENAME"))
            QUEUENAME = value;
         
         if (name.equals("FTPPORT"))
            FTPPORT = value;
         
         if (name.equals("FTPLOC"))
            FTPLOC = value;
         
         if (name.equals("KNOWNHOST"))
            KNOWNHOST = value;
         
      }
   
/*************************************************** FieldMnt setValue_o method for field buffer as..returned **********************/
      
      @Override
      public void setValue_o(String name, String value)      {
         // The three numeric columns are converted with MUtil.stringToNumber; all other columns
         // store the string unchanged.
         if (name.equals("SCHEDID"))
           SCHEDID_o = MUtil.stringToNumber(value);
         
         if (name.equals("DISTID"))
        	 DISTID_o = MUtil.stringToNumber(value);
         
         if (name.equals("CRON"))
        	 CRON_o = value;
         
         if (name.equals("DISTNAME"))
        	 DISTNAME_o = value;
         
         if (name.equals("CALCULA001"))
        	 CALCULA001_o = value;
         
         if (name.equals("DICTIONARY"))
        	 DICTIONARY_o = value;
         
         if (name.equals("SCHEDTYPE"))
        	 SCHEDTYPE_o = MUtil.stringToNumber(value);
         
         if (name.equals("FTPTYPE"))
        	 FTPTYPE_o = value;
         
         if (name.equals("FTPADDRESS"))
        	 FTPADDRESS_o = value;
         
         if (name.equals("FTPUSER"))
        	 FTPUSER_o = value;
         
         if (name.equals("FTPPASSWORD"))
        	 FTPPASSWORD_o = value;
         
         if (name.equals("KEYLOCATION"))
        	 KEYLOCATION_o = value;
         
         if (name.equals("QUEUENAME"))
        	 QUEUENAME_o = value;
         
         if (name.equals("FTPPORT"))
        	 FTPPORT_o = value;
         
         if (name.equals("FTPLOC"))
        	 FTPLOC_o = value;
         
         if (name.equals("KNOWNHOST"))
        	 KNOWNHOST_o = value;
         
      }
   
/*************************************************** FieldMnt fldValue method for field buffer ************************************/
   
      @Override
      public String fldValue(String name){
         // Returns the display value; an unknown name gives the literal "Not found", which callers
         // cannot tell apart from a stored value with the same text.
         if (name.equals("SCHEDID"))
        	 return SCHEDID;
         
         if (name.equals("DISTID"))
        	 return DISTID;
         
         if (name.equals("CRON"))
        	 return CRON;
         
         if (name.equals("DISTNAME"))
        	 return DISTNAME;
         
         if (name.equals("CALCULA001"))
        	 return CALCULA001;
         
         if (name.equals("DICTIONARY"))
        	 return DICTIONARY;
         
         if (name.equals("SCHEDTYPE"))
        	 return SCHEDTYPE;
         
         if (name.equals("FTPTYPE"))
        	 return FTPTYPE;
         
         if (name.equals("FTPADDRESS"))
        	 return FTPADDRESS;
         
         if (name.equals("FTPUSER"))
        	 return FTPUSER;
         
         if (name.equals("FTPPASSWORD"))
        	 return FTPPASSWORD;
         
         if (name.equals("KEYLOCATION"))
        	 return KEYLOCATION;
         
         if (name.equals("QUEUENAME"))
        	 return QUEUENAME;
         
         if (name.equals("FTPPORT"))
        	 return FTPPORT;
         
         if (name.equals("FTPLOC"))
        	 return FTPLOC;
         
         if (name.equals("KNOWNHOST"))
        	 return KNOWNHOST;
         
         return "Not found";
      }   
   
   
/*************************************************** FieldMnt fldValue0 method for key values *************************************/
   
      /**
      * Returns the value as returned from the database for the given field.
      *
      * @param  name The field name
      * @return The value in the buffer
      */
   
      @Override
      public String fldValue0(String name){
         // Builds the result by string concatenation, so a SCHEDID_o of 42 gives "42", and a null
         // _o gives "null".
         String value = "Not found";
         if (name.equals("SCHEDID"))
				value = "" + SCHEDID_o;
         
         if (name.equals("DISTID"))
        	 			value = "" + DISTID_o;
         
         if (name.equals("CRON"))
        	 value = "" + CRON_o;
         
         if (name.equals("DISTNAME"))
        	 value = "" + DISTNAME_o;
         
         if (name.equals("CALCULA001"))
        	 value = "" + CALCULA001_o;
         
         if (name.equals("DICTIONARY"))
        	 value = "" + DICTIONARY_o;
         
         if (name.equals("SCHEDTYPE"))
        	 value = "" + SCHEDTYPE_o;
         
         if (name.equals("FTPTYPE"))
        	 value = "" + FTPTYPE_o;
         
         if (name.equals("FTPADDRESS"))
        	 value = "" + FTPADDRESS_o;
         
         if (name.equals("FTPUSER"))
        	 value = "" + FTPUSER_o;
         
         if (name.equals("FTPPASSWORD"))
        	 value = "" + FTPPASSWORD_o;
         
         if (name.equals("KEYLOCATION"))
        	 value = "" + KEYLOCATION_o;
         
         if (name.equals("QUEUENAME"))
        	 value = "" + QUEUENAME_o;
         
         if (name.equals("FTPPORT"))
        	 value = "" + FTPPORT_o;
         
         if (name.equals("FTPLOC"))
        	 value = "" + FTPLOC_o;
         
         if (name.equals("KNOWNHOST"))
        	 value = "" + KNOWNHOST_o;
         
         return value;
      }   
   
/*************************************************** FieldMnt setMsg method for field buffer - set error message **********************/
   
      @Override
      public void setMsg(String name, String value)      {
        
         // Stores the validation message for the named column; an unknown name is ignored.
         if (name.equals("SCHEDID"))
        	 msgSCHEDID = value;
         
         if (name.equals("DISTID"))
        	 msgDISTID = value;
         
         if (name.equals("CRON"))
        	 msgCRON = value;
         
         if (name.equals("DISTNAME"))
        	 msgDISTNAME = value;
         
         if (name.equals("CALCULA001"))
        	 msgCALCULA001 = value;
         
         if (name.equals("DICTIONARY"))
        	 msgDICTIONARY = value;
         
         if (name.equals("SCHEDTYPE"))
        	 msgSCHEDTYPE = value;
         
         if (name.equals("FTPTYPE"))
        	 msgFTPTYPE = value;
         
         if (name.equals("FTPADDRESS"))
        	 msgFTPADDRESS = value;
         
         if (name.equals("FTPUSER"))
        	 msgFTPUSER = value;
         
         if (name.equals("FTPPASSWORD"))
        	 msgFTPPASSWORD = value;
         
         if (name.equals("KEYLOCATION"))
        	 msgKEYLOCATION = value;
         
         if (name.equals("QUEUENAME"))
        	 msgQUEUENAME = value;
         
         if (name.equals("FTPPORT"))
        	 msgFTPPORT = value;
         
         if (name.equals("FTPLOC"))
        	 msgFTPLOC = value;
         
         if (name.equals("KNOWNHOST"))
        	 msgKNOWNHOST = value;
         
      }
      
   } // Field class
   

   /**
    * Request-level attributes for this screen: the search inputs, the column definitions and the
    * table and join setup, with setFiles run once at construction.
    */
   public class Page extends PageAttr
   {
	   
      /**
       * Each search column has an rls_ and a val_ string, filled from request parameters of the
       * same names, or "" when absent.
       */
      private String rls_SCHEDID = "";
      private String val_SCHEDID = "";
      private String rls_DISTID = "";
      private String val_DISTID = "";
      private String rls_CRON = "";
      private String val_CRON = "";
      private String rls_DISTNAME = "";
      private String val_DISTNAME = "";
      private String rls_CALCULA001 = "";
      private String val_CALCULA001 = "";
      private String rls_DICTIONARY = "";
      private String val_DICTIONARY = "";
      private String rls_SCHEDTYPE = "";
      private String val_SCHEDTYPE = "";
      /**
       * Null until appFields() runs and rebuilt on every call; it holds the maintainer wrappers in
       * the same order as the data field list.
       */
      private List<AppFieldMnt> fieldsMnt;
  
      
      public Page()
      {
         setFiles();
      }
   
      /**
       * Passes the current strings to setSearchValue, so the rls_ and val_ setters must run before
       * this method.
       */
      public void setAdvSearchValues(List<AppField> fields)
      {
         setSearchValue(fields, "SCHEDID", rls_SCHEDID, val_SCHEDID);
         setSearchValue(fields, "DISTID", rls_DISTID, val_DISTID);
         setSearchValue(fields, "CRON", rls_CRON, val_CRON);
         setSearchValue(fields, "DISTNAME", rls_DISTNAME, val_DISTNAME);
         setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);
         setSearchValue(fields, "DICTIONARY", rls_DICTIONARY, val_DICTIONARY);
         setSearchValue(fields, "SCHEDTYPE", rls_SCHEDTYPE, val_SCHEDTYPE);
      }
       
   
      public String getRls_SCHEDID(){
    	  return rls_SCHEDID;
      }
      
      public void setRls_SCHEDID(String rls){
    	  rls_SCHEDID = rls;
      }
      
      public String getVal_SCHEDID(){
    	  return val_SCHEDID;
      }
      
      public void setVal_SCHEDID(String val){
    	  val_SCHEDID = val;
      }
      
      public String getRls_DISTID(){
    	  return rls_DISTID;
      }
      
      public void setRls_DISTID(String rls){
    	  rls_DISTID = rls;
      }
      
      public String getVal_DISTID(){
    	  return val_DISTID;
      }
      
      public void setVal_DISTID(String val){
    	  val_DISTID = val;
      }
      
      public String getRls_CRON(){
    	  return rls_CRON;
      }
      
      public void setRls_CRON(String rls){
    	  rls_CRON = rls;
      }
      
      public String getVal_CRON(){
    	  return val_CRON;
      }
      
      public void setVal_CRON(String val){
    	  val_CRON = val;
      }
      
      public String getRls_DISTNAME(){
    	  return rls_DISTNAME;
      }
      
      public void setRls_DISTNAME(String rls){
    	  rls_DISTNAME = rls;
      }
      
      public String getVal_DISTNAME(){
    	  return val_DISTNAME;
      }
      
      public void setVal_DISTNAME(String val){
    	  val_DISTNAME = val;
      }
      
      public String getRls_CALCULA001(){
    	  return rls_CALCULA001;
      }
      
      public void setRls_CALCULA001(String rls){
    	  rls_CALCULA001 = rls;
      }
      
      public String getVal_CALCULA001(){
    	  return val_CALCULA001;
      }
      
      public void setVal_CALCULA001(String val){
    	  val_CALCULA001 = val;
      }
      
      public String getRls_DICTIONARY(){
    	  return rls_DICTIONARY;
      }
      
      public void setRls_DICTIONARY(String rls){
    	  rls_DICTIONARY = rls;
      }
      
      public String getVal_DICTIONARY(){
    	  return val_DICTIONARY;
      }
      
      public void setVal_DICTIONARY(String val){
    	  val_DICTIONARY = val;
      }
      
      public String getRls_SCHEDTYPE(){
    	  return rls_SCHEDTYPE;
      }
      
      public void setRls_SCHEDTYPE(String rls){
    	  rls_SCHEDTYPE = rls;
      }
      
      public String getVal_SCHEDTYPE(){
    	  return val_SCHEDTYPE;
      }
      
      public void setVal_SCHEDTYPE(String val){
    	  val_SCHEDTYPE = val;
      }
      
      
      /**
       * Every column gets an AppField and an AppFieldMnt wrapping it, added to both lists in the
       * same order; SCHEDID is the only key, and CALCULA001 is a calculated field with setCalc and
       * "DUMMY" in place of a column name.
       */
      public List<AppField> appFields()
      {
         AppField fld = null;
         AppFieldMnt fldMnt = null;
         List<AppField> fields = new ArrayList<AppField>();
         
         fieldsMnt = new ArrayList<AppFieldMnt>();
      
         fld = new AppField("SCHEDID", 6, "00", "B", "", "", 1, "", "SCHEDID *AUTOSEQ", "####");
         fldMnt  = new AppFieldMnt(fld);
         fld.setKey(1, "ASC", null, null);
         fldMnt.setMntAttr("", true,"","", false,  false);
         fields.add(fld);
         fieldsMnt.add(fldMnt);
         
         fld = new AppField("DISTID", 6, "00", "B", "", "", 1, "", "DISTID", "###0");
         fldMnt  = new AppFieldMnt(fld);
         // DISTID and DICTIONARY are the only fields set up with "NE", a blank operand and a true
         // flag; the other maintainer settings differ only in the second argument.
         fldMnt.setMntAttr("", true,"NE","*BLANK", true,  false);
         fields.add(fld);
         fieldsMnt.add(fldMnt);
         
         fld = new AppField("CRON", 200, "  ", "B", "", "", 1, "", "CRON", "");
         fldMnt  = new AppFieldMnt(fld);
         fldMnt.setMntAttr("", false,"","", false,  false);
         fields.add(fld);
         fieldsMnt.add(fldMnt);
         
         fld = new AppField("DISTNAME", 50, "  ", "B", "", "", 2, "", "DISTNAME", "");
         fldMnt  = new AppFieldMnt(fld);
         fldMnt.setMntAttr("", false,"","", false,  false);
         fields.add(fld);
         fieldsMnt.add(fldMnt);
         
         fld = new AppField("CALCULA001", 100, "  ", "O", "", "", 0, "", "DUMMY", "");
         fldMnt  = new AppFieldMnt(fld);
         fld.setCalc(false, "Regular Calc","exp", "N");
         fldMnt.setMntAttr("", false,"","", false,  false);
         fields.add(fld);
         fieldsMnt.add(fldMnt);
         
         fld = new AppField("DICTIONARY", 50, "  ", "B", "", "", 1, "", "DICTIONARY", "");
         fldMnt  = new AppFieldMnt(fld);
         fldMnt.setMntAttr("", false, "NE","*blank", true, false);
         fields.add(fld);
         fieldsMnt.add(fldMnt);
         
         fld = new AppField("SCHEDTYPE", 1, "00", "B", "", "", 1, "", "SCHEDTYPE", "#,##0");
         fldMnt  = new AppFieldMnt(fld);
         fldMnt.setMntAttr("", true,"", "", false,  false);
         fields.add(fld);
         fieldsMnt.add(fldMnt);
         
         fld = new AppField("FTPTYPE", 10, "  ", "B", " ", " ", 1, "", "FTPTYPE", "");
         fldMnt  = new AppFieldMnt(fld);
         fldMnt.setMntAttr("", false,"","", false,  false);
         fields.add(fld);
         fieldsMnt.add(fldMnt);
         
         fld = new AppField("FTPADDRESS", 500, "  ", "B", " ", " ", 1, "", "FTPADDRESS", "");
         fldMnt  = new AppFieldMnt(fld);
         fldMnt.setMntAttr("", false,"","", false,  false);
         fields.add(fld);
         fieldsMnt.add(fldMnt);
         
         fld = new AppField("FTPUSER", 100, "  ", "B", " ", " ", 1, "", "FTPUSER", "");
         fldMnt  = new AppFieldMnt(fld);
         fldMnt.setMntAttr("", false,"","", false,  false);
         fields.add(fld);
         fieldsMnt.add(fldMnt);
         
         fld = new AppField("FTPPASSWORD", 100, "  ", "B", " ", " ", 1, "", "FTPPASSWORD", "");
         fldMnt  = new AppFieldMnt(fld);
         fldMnt.setMntAttr("", false,"","", false,  false);
         fields.add(fld);
         fieldsMnt.add(fldMnt);
         
         fld = new AppField("KEYLOCATION", 500, "  ", "B", " ", " ", 1, "", "KEYLOCATION", "");
         fldMnt  = new AppFieldMnt(fld);
         fldMnt.setMntAttr("", false,"","", false,  false);
         fields.add(fld);
         fieldsMnt.add(fldMnt);
         
         fld = new AppField("QUEUENAME", 30, "  ", "B", " ", " ", 1, "", "QUEUENAME", "");
         fldMnt  = new AppFieldMnt(fld);
         fldMnt.setMntAttr("", false,"","", false,  false);
         fields.add(fld);
         fieldsMnt.add(fldMnt);
         
         fld = new AppField("FTPPORT", 6, "  ", "B", " ", " ", 1, "", "FTPPORT", "");
         fldMnt  = new AppFieldMnt(fld);
         fldMnt.setMntAttr("", false,"","", false,  false);
         fields.add(fld);
         fieldsMnt.add(fldMnt);
         
         fld = new AppField("FTPLOC", 100, "  ", "B", " ", " ", 1, "", "FTPLOC", "");
         fldMnt  = new AppFieldMnt(fld);
         fldMnt.setMntAttr("", false,"","", false,  false);
         fields.add(fld);
         fieldsMnt.add(fldMnt);
         
         fld = new AppField("KNOWNHOST", 200, "  ", "B", " ", " ", 1, "", "KNOWNHOST", "");
         fldMnt  = new AppFieldMnt(fld);
         fldMnt.setMntAttr("", false,"","", false,  false);
         fields.add(fld);
         fieldsMnt.add(fldMnt);
         
         // addLogicals is given the data list only; fieldsMnt is not passed to it.
         addLogicals(fields);
         return fields;
      }
      
      
      // Set up the SQL files, joins and logicals for the retrieval
      void setFiles() {

         // T01 is the main table and T02 is joined on DISTID; sqlFiles holds the main table at
         // index 0 and the join tables from index 1.
         String sqlFile = "RALVOLIO.SCHEDULER T01";
         boolean hasJoinFile = true;
         String sqlJoinType = " left outer join";
         String [] sqlJoinFile = {"RALVOLIO.DISTRIBUTE T02"};
         //look up field
         String[] sqlJoins = new String[] {"T01.DISTID=T02.DISTID "};
      
         // No logicals or WHERE parts are set up, so the selection comes only from the search
         // values and the security conditions.
         String [] logicals = new String[] {};
         String [] logicalFields = new String[] {};
         String [][] sqlWhere = null;

         sqlFiles = new ArrayList<String>();
      
         sqlFiles.add(0, sqlFile);
      
         if (sqlJoinFile != null)
         {
            for (int i = 0; i < sqlJoinFile.length; i++)
            {
               sqlFiles.add(i + 1, sqlJoinFile[i]);               
            }
      
         }
      
         this.sqlJoinType = sqlJoinType;
         // When matching_records is 1 the left outer join becomes an inner join, which drops any
         // T01 row that has no matching DISTID in T02.
         if (_appConfigGrid.matching_records == 1)
         {
         	this.sqlJoinType = " inner join";
         }
         this.sqlJoins = sqlJoins;
         this.sqlWhere = sqlWhere;
         this.logicals = logicals;
         this.logicalFields = logicalFields;
      }

   }; //class Page

}

/*
 * Serves a JSON REST resource, and a servlet-style doGet, that lists and maintains the rows of the
 * DISTRIBUTE table through the inherited maintainer framework. Every path builds a fresh Page (the
 * table, the field definitions and the search values), copies the request into it, wraps it in a
 * PageAttrGrid and calls initMnt before handing work to the framework. Reads go through getData,
 * which keeps one SqlStatement in the session so that sorting persists between requests, maps rows
 * with Mapper into Field objects, fills CALCULA001 and formats every column for display. Writes
 * map action_mode to a framework code and run doMaintainerREST; a successful delete also removes
 * the JOBLIST rows with the same DISTID, and afterAction runs the output distribution through
 * userMethod2.
 */
package JallaTix;

import GARTANIA.oth.Application;
import GARTANIA.oth.ConditionalNav;

import com.jaldelor.api.utils.DataModelUtil;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.http.Visitor;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.maintainer.MaintainerRESTful;
import com.jaldelor.messaging.MessageProcessor;
import com.jaldelor.messaging.OutputDistributionObj;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.CheckRecLvlSec;
import com.jaldelor.mnt.ConstMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.MntUtil;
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
import jakarta.ws.rs.core.Context;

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

import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The mrclib path segment reaches every handler and replaces the library in the Page's SQL file
 * list through RestfulUtil.setLibrary, so one class serves any library named in the URL.
 */
@Path("/{mrclib}/messaging/taskGroups")

public class MessagingTaskGroups extends MaintainerRESTful{

	/**
	 * JAX-RS injects the request, response and context on each call; the private helpers read
	 * these fields instead of taking them as arguments, so they only work inside a resource
	 * method.
	 */
	@Context HttpServletRequest  
		 request; 
	
	@Context HttpServletResponse 
		 response;
	
	@Context ServletContext context;

	/**
	 * Handles add, update and delete despite its name: the verb comes from action_mode in the JSON
	 * body, and the same table also carries the column values for the record.
	 */
	@POST
	@Produces("application/json;charset=UTF-8")
	@Consumes("application/json")
	public ResponseJson create(Hashtable<String, String> parms,	    				
			@PathParam("mrclib") String mrclib
			) {
		
		System.out.println("mrclib=" + mrclib);		
		
		// action_mode is required: when it is missing the null reaches toLowerCase in doAction and
		// throws NullPointerException before any response is built.
		String action = parms.get( "action_mode" );
		
		/**
		 * Invoke the process to perform CRUDRD
		 * maintenance
		 */		
		ResponseJson resp = updateState(action, parms, mrclib);
		
		// Cleanup runs only for a verb starting with "d" in any case, such as "Delete" or "DDR",
		// and only when updateState did not report an error, so a refused delete leaves the
		// JOBLIST rows in place.
		if(action.toLowerCase().startsWith("d") && !resp.getStatus().equals("error")) {
			
			// The group key is taken from the submitted parameters, not from the deleted record,
			// so the client must send DISTID along with action_mode.
			String distid = parms.get("DISTID");
			
		    // remove tasks for each delete group
		    
			deleteTasksForGroup(distid);
		}
		
		return resp;
		
	}

	/**
	 * Lists DISTRIBUTE rows as JSON; the status is always "success", even when the list is empty
	 * because getRequests failed or getData threw, since getDataList swallows those cases.
	 */
	@GET
	@Produces({"application/json;charset=UTF-8"})
	public ResponseJson getJson(
			@PathParam("mrclib") String mrclib
			) {

		String values[] = new String[]{};
		// storeParms returns a new empty Hashtable whatever it is given, so the read path passes
		// no extra parameters on to getRequestsREST.
		Hashtable<String, String> parms = storeParms(values, false);
	
		Hashtable<String, String> searches = new  Hashtable<String, String>();
			
		ResponseJson resp = null;
		List<Object> data = new ArrayList<Object>();
		// Whatever getDataList returns, including a list from the login check, becomes the payload
		// unchanged.
		List<Field> records = getDataList(parms ,mrclib);
		
		data.addAll(records);
		
		/*
		 * Return the response
		 */
		resp = new ResponseJson("success", "", data );
		
		return resp;

	}
	
	/**
	 * Deletes every JOBLIST row whose DISTID matches, with the key bound to the "?" placeholder.
	 * The data source is resolved from the injected request, so this is called only while a
	 * request is being handled.
	 */
	private void deleteTasksForGroup(String distID) {
		
		String sql = "DELETE FROM RALVOLIO.JOBLIST WHERE DISTID = ?";
		
		String ds = MetaUtil.dsFromAppContext(request);
		
		Object[] values = new Object[] {distID};
		DataModelUtil.getJdbcTpl(ds).update(sql, values);
				
	}
	
	/**
	 * Ignores both arguments and always returns a new empty table.
	 */
	private Hashtable<String, String> storeParms(String values[], boolean deleteMode) {
		
		Hashtable<String, String> parms = new Hashtable<String, String>();
		
		return parms;
	}
	
	/**
	 * Adds a search entry only for a non-null value, because Hashtable.put throws
	 * NullPointerException on a null value.
	 */
	private void storeParmsSearch(	
			String key, 
			String value,
			Hashtable<String, String> searches) {
		
		if(value != null)
			searches.put(key, value);
		
	}
	
	/**
	 * A utility function to handle CRUDRD maintenance.
	 * 
	 * @param action
	 * @param parms
	 * @return
	 */
	private ResponseJson updateState(String action, Hashtable<String, String> parms, String mrclib) {
	
		// Turns the framework's RESTfulResponse into the client's ResponseJson: a null result
		// means the action succeeded, and anything else carries an error message and per-field
		// messages.
		ResponseJson res=null;
		List<Object> data = new ArrayList<Object> ();
		
		/**
		 * Initialize the variables
		 */
		this.setServletContext(context);
		// Called on every request after the servlet context is assigned, in the same order that
		// getDataList uses.
		init();
		
		/*
		 * Call the doAction function
		 */
		RESTfulResponse resp = doAction(request, response, action, parms, mrclib);
		
		// The success text uses the raw action_mode, not the mapped code; "update" gives "Update
		// completed" with two spaces, because desc ends in a space and the suffix starts with one,
		// and any verb not starting with U or D, such as "add", reads "Add".
		if(resp==null) {
			
			String desc = "Add ";
			
			if(action.toUpperCase().startsWith("U"))
				desc = "Update ";
			else if(action.toUpperCase().startsWith("D"))
				desc = "Delete ";

			/**
			 * Provide the response back to the client
			 */
			 res = new ResponseJson("success", desc + " completed", data );
			 
		} else {
			
			 // On failure the field messages travel in data so the client can show them next to
			 // the fields, and the top-level message comes from the framework.
			 data.add(resp.getFieldMessages());

			/*
			 * Return the response back to the client
			 */
			 res = new ResponseJson("error", resp.getMessage(), data );
			
		};
		
		
		return res;
		
	}
	
	
	/**
	 * 
	 * 1. Load the user configuration stored in a class. 
	 * 2. Retrieve the screen parameters to set the corresponding class fields.
	 *
	 */	
	RESTfulResponse doAction(HttpServletRequest request, 
							 HttpServletResponse response,
							 String action,
							 Hashtable<String, String> parms,
							 String mrclib) {

		log.info("=====> " + _library + "/" + _appName + " starts...");	
		
		// The Page constructor already calls setFiles, so sqlFiles holds the DISTRIBUTE entry
		// before mrclib replaces its library.
		Page attr = new Page();
		
		attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);

		// Builds the field definitions and fills Page.fieldsMnt as a side effect; it has to run
		// before setAppfieldsMnt further down, which would otherwise receive null.
		List<AppField> appfields = applyRequestsToAppfields(request, response,attr);
		
		/**
		 * 2. Retrieve the screen parameters to set the corresponding class fields.
		 */
		String msg0 = getRequests(request, response , attr);
		// A non-null message from getRequests stops the action before any maintainer work and
		// comes back to the client as an error.
		if (msg0 != null) {
			return new RESTfulResponse(msg0, null);
		}
		
		/**
		 * 3. Set Maintainer Attributes
		 */ 
		PageAttrGrid attrmnt = new PageAttrGrid( (PageAttr) attr );  
		// The blank Field is the template row the grid copies from.
		attrmnt.setFieldMntBlank ( new Field() ); // applicable only for grids
		
		initMnt( request, attrmnt );
		
		// attr.fieldsMnt is set by appFields() inside applyRequestsToAppfields, so this line
		// depends on that call having run for this same Page.
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
				
		/**
		 * By passing the parms, the device
		 * reporting parms captured by RESTfulResponse
		 * is set.
		 */
		getRequestsREST( attrmnt, parms );
		attrmnt.setOne_step( 1 );
		
		/*
		 * Set the action mode
		 */
		if(action.toLowerCase().contains("add"))
			action = "AUR";
		else if(action.toLowerCase().contains("update"))
			action = "URD";
		else if(action.toLowerCase().contains("delete"))
			action = "DDR";

		// Maps verbs to framework codes by substring, tested in order: "add" gives "AUR", "Update"
		// gives "URD" and "delete" gives "DDR"; a value that contains none of the three, such as
		// "AUR" itself, passes through unchanged.
		attrmnt.getUserAction().setUserAction(action);
		
		/*
		 * ---------------------------------------------------
		 * System or calculated or default setup in maintainer
		 * mode
		 * ---------------------------------------------------
		 */
		Field field0 = new Field();
		
		// resp stays null when doMaintainerREST reports nothing, and updateState reads that as
		// success.
		RESTfulResponse resp = null;
		
		try {
			
			resp = this.doMaintainerREST(
					request,
					response,
					attrmnt,
					appfields,
					field0
					);
				
		} catch (ServletException e) {
			
			e.printStackTrace();
			// Checked exceptions are turned into an error response that carries the exception
			// message, so updateState reports them as failures instead of letting them escape.
			resp = new RESTfulResponse(e.getMessage(), null);
			
		} catch (IOException e) {
			
			e.printStackTrace();
			resp = new RESTfulResponse(e.getMessage(), null);
		
		}
				
		return resp;
		
	}
	
	
	/**
	 * 
	 * @param parms
	 */
	private List<Field> getDataList(
			Hashtable<String, String> parms,
			String mrclib
			) {

		// Stays empty if getData throws, so a failed read reaches the client as a successful empty
		// list.
		List<Field> objects = new ArrayList<Field>();
		
		/**
		 * Initialize the variables
		 */
		this.setServletContext(context);
		super.init();
				
		/**
		 * 1. Verify the requesting user credentials
		 */	
		List<Field> list = checkLogin(request, response, getVisitor(request)); 
		
		// checkLogin as written always returns null, so the read always goes on past this point.
		if (list != null) {
			return list;
		}
		
		Field field0 = new Field();		  
		Page attr = new Page();
		
		attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
		
		List<AppField> appfields = applyRequestsToAppfields(request, response,attr);

		String msg0 = getRequests(request, response , attr);
		
		// A request-parsing error yields an empty list rather than an error status.
		if (msg0 != null){
			return new ArrayList<Field>();
		}
		
		/**
		 * Converts the http request into maintainer attributes
		 * for attrmnt
		 */		 
		PageAttrGrid attrmnt = new PageAttrGrid( (PageAttr) attr );  

		/**
		 * A single instance of attrmnt is created here
		 * that is applicable only for maintainer grids
		 */
		attrmnt.setFieldMntBlank ( new Field() ); 
		
		/*
		 * Internally sets the
		 * 1. mntutil
		 */
		initMnt( request, attrmnt );
		/*
		 * ---------------------------------------------------
		 * Initialize the user class variables
		 * ---------------------------------------------------
		 */				
		/*
		 * This should be invoked after the initMnt(...)
		 * method has been called since
		 * mntutil is bound to the class variable
		 */
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		// Only the read path registers the data fields here; doAction sets just the maintenance
		// attributes.
		attrmnt.setAppfieldsData(appfields);
			
		/**
		 * By passing the parms, the device
		 * reporting parms captured by RESTfulResponse
		 * is set.
		 */
		getRequestsREST( attrmnt, parms );
		
		/**
		 * The does the reading and stores data records into a List
		 */		 
		try {
			
			// ServletException and IOException are printed and dropped, so objects keeps its empty
			// initial value.
			objects = getData( 
					request, response , attrmnt, appfields, field0);
		
		} catch (ServletException e) {
		
			e.printStackTrace();
		
		} catch (IOException e) {
		
			e.printStackTrace();
		}
		
		return objects;
		
	}// getDataList

	/**
	 * 
	 * @throws IOException
	 * @throws ServletException
	 */
	protected List<Field> getData( 
			HttpServletRequest request, HttpServletResponse response,
			PageAttrGrid attrmnt,
		    List<AppField> appfields, FieldMnt field0 )
		throws ServletException, IOException{
		
		// Runs the list query and returns the rows as Field objects. It chooses between building
		// the statement and reusing the copy held in the session, applies any change of sort
		// order, adds the security condition, queries the table, then computes and formats the
		// columns.
		PageAttr attr = attrmnt.getAttr();
		
		HttpSession session = request.getSession();
		boolean hasError = false;
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy  = null;
		// The SQL dialect is chosen from the configured dbtype.
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);				
		
		// On the first request the statement is built and saved under _sessionKeyForStmt; later
		// requests take it back from the session, so ordering and filters carry over. sqlstmtCopy
		// is the same object as sqlstmt, not a copy, so changes through either name affect both.
		if(attr.isFirstTime){
			sqlstmt = getInitSql(attr);
			sqlstmtCopy = sqlstmt;
			
			// requestType 1 skips the URL filter here and also skips the query further down.
			if(attr.requestType==1){
			}
			else{
				sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());          
			}
			session.setAttribute(_sessionKeyForStmt, sqlstmt); 
			//Set default sorting order                                                          
			AppField firskey = AppField.firstKey(appfields);
			attr.setSort_column(firskey.name);
			attr.setSort_type(firskey.key.getAscDesc());
		} else {
			sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
			sqlstmtCopy = sqlstmt;
		};
		
		// When reorder is "Y", the requested sort type is applied, and the sort type that
		// changeOrderby actually used becomes the stored one. The updated statement is saved again
		// so the next request keeps the new order.
		if(attr.reorder!=null && attr.reorder.equals("Y")){
			attr.setSort_type(super.getRequestParam(request, "sort_typ", ""));
			String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());	
			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		}
		
		// System values are written into the statement before the query runs, so they can affect
		// the SQL.
		setSystemValues(request, appfields, sqlstmtCopy);
		
		setSelectedForAdvSearch(appfields, attr);                                                              

		setGreyNames(appfields, attr);

		List records = new ArrayList();
		
		// An empty list is attached first so the grid still has records when requestType 1 skips
		// the query.
		attrmnt.setRecords(records);
		
		String dspsql = sqlstmt.sqlstmt;
		
		/**
		 * Runs the query and stores the records.
		 */
		if(!hasError && attr.requestType!=1){
			// The security condition is added to the same statement just before it runs, so it
			// applies to every read, first or cached.
			CheckSecureBy(request, sqlstmtCopy, attr);
			QueryObj queryobj = new QueryObj();
			runQuery(queryobj, sqlstmtCopy, attr);	
			records = queryobj.getListResult();
			
			/**
			 * Set the maintainer records
			 */
			attrmnt.setRecords(records);
			
			dspsql = queryobj.getSql().sqlstmt;
			String runError = queryobj.getError();
			// A query error takes precedence over the empty-result message; with neither, no
			// message is set, and the rows are returned either way.
			if (runError!=null && runError.trim().length()>0) {
				attr.setMessage( msgContent( queryobj.getError(), null ) );
			} else if (records.size()==0) {
				attr.setMessage( msgContent( "record-does-not-exist", null ) );
			};

		};		
		  
		// Order matters: doCalculation must fill CALCULA001_o before formatResult turns the raw
		// values into display strings.
		postQueryProcess( records, appfields);		
		/**
		 * Sets the fields in attrmnt from the user-defined classes
		 */
		doREADRECRD ( request, attrmnt, appfields);
		
		doCalculation ( request, records, appfields );	
		// block calc_object normally fires here
		doCALCOBJ ( request, attrmnt, appfields);
	
		formatResult( records, appfields );
			
		// Copies the untyped list into a typed one; an element that is not a Field would throw
		// ClassCastException here.
		List<Field> recordf = new ArrayList();
		
		Iterator iter = records.iterator();
		
		while (iter.hasNext()) {
			Field row=(Field)iter.next();
			recordf.add( row );
		}
		
		return recordf;
	}

	/**
	 * 
	 * @param request
	 * @param response
	 * @return
	 */
	public List<Field>  checkLogin ( HttpServletRequest request, HttpServletResponse response,
				Visitor visitor) {
		// Creates a LoginRESTful and discards it, then always returns null.
		new LoginRESTful();

		return null;
		
	};
	
	private Logger log = LogManager.getLogger(MessagingTaskGroups.class);
				
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		
		log.info("=====> " + _library + "/" + _appName + " starts...");	

		Field field0 = new Field();		  
		
		// With refresh=1 and a grid returned by checkRefreshList, retrieval reruns on that saved
		// grid and the method returns early, skipping cleanup and the end log.
		int refresh = MUtil.getRequestParam(request, "refresh", 0);
		
		if ( refresh == 1 ) {
			
			PageAttrGrid attrmnt0 = checkRefreshList(request, response);
			
			if (attrmnt0 != null) {
				doRetrieval ( request, response, attrmnt0, attrmnt0.getAppfieldsData(), field0 );
				return;
			} 
			
		}

		Page attr = new Page();
			
		List<AppField> appfields = applyRequestsToAppfields(request, response,attr);

		String msg0 = getRequests(request, response , attr);
		
		if (msg0 != null){
			return;
		}
			 
		PageAttrGrid attrmnt = new PageAttrGrid( (PageAttr) attr );  
		
		attrmnt.setFieldMntBlank ( new Field() ); // applicable only for grids
		
		initMnt( request, attrmnt );
		
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		attrmnt.setAppfieldsData(appfields);
				
		MUtil.getRequests( request, attrmnt );
		
		String action = MUtil.getRequestParam( request, "action_mode", null );
		int workWith  = attrmnt.getWork_with();
		
		// Dispatch on work_with and action_mode: 0 runs the maintainer only; no action with a
		// value other than 1 only retrieves; no action with 1 runs the maintainer and then
		// retrieval; an action with 1 redoes both on the refreshed grid; any other mix runs the
		// maintainer alone.
		if ( workWith == 0 ) {
		  	doMaintainer( request, response, attrmnt, appfields, field0);
		} else if ( action == null  &&  workWith != 1 ) {
			doRetrieval( request, response, attrmnt, appfields, field0);
		} else if ( action == null  &&  workWith == 1 ) {
			doMaintainer( request, response, attrmnt, appfields, field0);
			doRetrieval ( request, response, attrmnt, appfields, field0 );
	    } else if ( action != null  &&  workWith == 1 ) {
		 	// as doMaintainer has been "fired", data is mounted on edit
		 	// so proceed with the subfile for the new records as
		 	// refresh was received 
	    	PageAttrGrid attrmnt1 = checkRefreshList(request, response); // checks for refresh param
	    	// When checkRefreshList returns null this branch does nothing, and the request still
	    	// reaches cleanup.
	    	if (attrmnt1 != null) {
	    		initMnt( request, attrmnt1 );
	    		MUtil.getRequests( request, attrmnt1 );
	    		doMaintainer( request, response, attrmnt1, appfields, field0);
	    		doRetrieval ( request, response, attrmnt1, attrmnt1.getAppfieldsData(), field0 );
			} // else error			
		} else {
			doMaintainer( request, response, attrmnt, appfields, field0 );
		}		
				
		// Reached on every path except the early refresh return and the getRequests error.
		cleanup( request, response );
		log.info("  -----> " + _library + "/" + _appName + " ends.");
		
	} // doGet
	
	/**
	 * 
	 * @param request
	 * @param response
	 * @param dataMap
	 */
	@Override
	protected void setVariables( HttpServletRequest request, HttpServletResponse response, 
			Map dataMap,
		    List appfields, 
		    PageAttr attr, SqlStatement sqlstmt){
		
		// Requires the SES_KEY_APPLICATION session attribute; without it getUserLib is called on
		// null and throws NullPointerException.
		HttpSession session = request.getSession();

		String schema = ((Application)session.getAttribute("SES_KEY_APPLICATION")).getUserLib();
		
		// Here workLib is stored before the navigation and messaging flags; the superclass call
		// comes last so it sees all three entries.
		dataMap.put("workLib",  schema);
		
		ConditionalNav nav = new ConditionalNav();

		nav.setNavobj(dataMap, request, 3, null);

		checkMessagingConfiguration(dataMap);		
		
		super.setVariables( request, response, dataMap, appfields, attr, sqlstmt);
		
	};

	
	@Override
	protected void setVariables( HttpServletRequest request, HttpServletResponse response, 
			Map<String,Object> dataMap ) {
		
		HttpSession session = request.getSession();

		// Same session precondition as the other overload, but workLib is added after the
		// navigation setup.
		String schema = ((Application)session.getAttribute("SES_KEY_APPLICATION")).getUserLib();
		
		/**
		 * Sets up navigations based
		 * on the user and system requires
		 */
		ConditionalNav nav = new ConditionalNav();

		nav.setNavobj(dataMap, request, 3, null);
		
		checkMessagingConfiguration(dataMap);		

		dataMap.put("workLib",  schema);
		
	}	
	
	/**
	 * Sets messagingConfiguration to true only when the mpower_server property is present and not
	 * blank; a value of "  " or a missing key gives false.
	 */
	public void checkMessagingConfiguration( Map dataMap ){
		
		PropertiesConfiguration prop =  MessageProcessor.getGlobalProperties(getServletContext());
		
		String mpowerServer = prop.getString("mpower_server");
		
		String mpowerPort = prop.getString("email_server");
		
		if(mpowerServer!=null && !mpowerServer.trim().equals(""))
			dataMap.put("messagingConfiguration", true);
		else
			dataMap.put("messagingConfiguration", false);
			
	}
			
	@Override
	protected void doRetrieval ( HttpServletRequest request, HttpServletResponse response, 
			PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt field0)  throws ServletException, IOException {

		// getUserLib is still evaluated, so a missing application attribute throws here even
		// though retrieval itself is left to the superclass.
		HttpSession session = request.getSession();
		String schema = ((Application)session.getAttribute("SES_KEY_APPLICATION")).getUserLib();
		String mode = "B";
		
		// call parent
		super.doRetrieval(request, response, attrmnt, appfields, field0);	
				
	}

	/**
	 * Passes straight to the superclass; the hooks beforeAction and afterAction below are where
	 * this class joins the maintenance flow.
	 */
	@Override
	protected void doMaintainer( HttpServletRequest request, HttpServletResponse response, 
			PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt field0)
		 throws ServletException, IOException {
		 
		 super.doMaintainer(request, response, attrmnt, appfields, field0);	
		 
	 };	
	 	
	/**
	 * Per-request page attributes for the DISTRIBUTE grid: the table list, the maintenance
	 * attributes filled by appFields, and an rls_/val_ pair of search values for each column.
	 */
	public class Page extends PageAttr 
	{
		
		
		/* advanced search values */
		private String rls_DISTID = "";
		/**
		 * Each pair starts as an empty string and is overwritten from the request parameter of the
		 * same name in applyRequestsToAppfields.
		 */
		private String val_DISTID = "";
		private String rls_DISTNAME = "";
		private String val_DISTNAME = "";
		private String rls_DISTDESC = "";
		private String val_DISTDESC = "";
		private String rls_WRKLIB = "";
		private String val_WRKLIB = "";
		private String rls_CALCULA001 = "";
		private String val_CALCULA001 = "";
		private String rls_ISGROUP = "";
		private String val_ISGROUP = "";
		private String rls_TESTMODE = "";
		private String val_TESTMODE = "";
		private String rls_TESTEMAIL = "";
		private String val_TESTEMAIL = "";
			/* advanced search values */
		
		/**
		 * Maintenance attributes of the fields
		 */
		private List<AppFieldMnt> fieldsMnt;
		
		/**
		 * setFiles reads the outer instance's _appConfigGrid, so that must be non-null before any
		 * Page is created.
		 */
		public Page(){
			setFiles();
		}
		
		/**
		 * Strings are passed by value, so this must run after the rls_/val_ fields are set from
		 * the request; applyRequestsToAppfields calls it in that order.
		 */
		public void setAdvSearchValues(List<AppField> fields){
			
				setSearchValue(fields, "DISTID", rls_DISTID, val_DISTID);
				setSearchValue(fields, "DISTNAME", rls_DISTNAME, val_DISTNAME);
				setSearchValue(fields, "DISTDESC", rls_DISTDESC, val_DISTDESC);
				setSearchValue(fields, "WRKLIB", rls_WRKLIB, val_WRKLIB);
				setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);
				setSearchValue(fields, "ISGROUP", rls_ISGROUP, val_ISGROUP);
				setSearchValue(fields, "TESTMODE", rls_TESTMODE, val_TESTMODE);
				setSearchValue(fields, "TESTEMAIL", rls_TESTEMAIL, val_TESTEMAIL);
					
			};
			
		public String getRls_DISTID(){
			return rls_DISTID;
		}

		public void setRls_DISTID(String rls){
			this.rls_DISTID = rls;
		}
			
		public String getVal_DISTID(){
			return val_DISTID;
		}

		public void setVal_DISTID(String val){
			
			this.val_DISTID = val;
			
		}
			
		public String getRls_DISTNAME(){
			return rls_DISTNAME;
		}

		public void setRls_DISTNAME(String rls){
			this.rls_DISTNAME = rls;
		}
			
		public String getVal_DISTNAME(){
			return val_DISTNAME;
		}

		public void setVal_DISTNAME(String val){
			
			this.val_DISTNAME = val;
			
		}
			
		public String getRls_DISTDESC(){
			return rls_DISTDESC;
		}

		public void setRls_DISTDESC(String rls){
			this.rls_DISTDESC = rls;
		}
			
		public String getVal_DISTDESC(){
			return val_DISTDESC;
		}

		public void setVal_DISTDESC(String val){
			
			this.val_DISTDESC = val;
			
		}
			
		public String getRls_WRKLIB(){
			return rls_WRKLIB;
		}

		public void setRls_WRKLIB(String rls){
			this.rls_WRKLIB = rls;
		}
			
		public String getVal_WRKLIB(){
			return val_WRKLIB;
		}

		public void setVal_WRKLIB(String val){
			
			this.val_WRKLIB = val;
			
		}
			
		public String getRls_CALCULA001(){
			return rls_CALCULA001;
		}

		public void setRls_CALCULA001(String rls){
			this.rls_CALCULA001 = rls;
		}
			
		public String getVal_CALCULA001(){
			return val_CALCULA001;
		}

		public void setVal_CALCULA001(String val){
			
			this.val_CALCULA001 = val;
			
		}
			
		public String getRls_ISGROUP(){
			return rls_ISGROUP;
		}

		public void setRls_ISGROUP(String rls){
			this.rls_ISGROUP = rls;
		}
			
		public String getVal_ISGROUP(){
			return val_ISGROUP;
		}

		public void setVal_ISGROUP(String val){
			
			this.val_ISGROUP = val;
			
		}
			
		public String getRls_TESTMODE(){
			return rls_TESTMODE;
		}

		public void setRls_TESTMODE(String rls){
			this.rls_TESTMODE = rls;
		}
			
		public String getVal_TESTMODE(){
			return val_TESTMODE;
		}

		public void setVal_TESTMODE(String val){
			
			this.val_TESTMODE = val;
			
		}
			
		public String getRls_TESTEMAIL(){
			return rls_TESTEMAIL;
		}

		public void setRls_TESTEMAIL(String rls){
			this.rls_TESTEMAIL = rls;
		}
			
		public String getVal_TESTEMAIL(){
			return val_TESTEMAIL;
		}

		public void setVal_TESTEMAIL(String val){
			
			this.val_TESTEMAIL = val;
			
		}
		

		/**
		 * Builds the application field definitions and their
		 * maintenance attributes.
		 */
		public List<AppField> appFields (){
			
			// Builds new field and maintenance lists on every call and replaces fieldsMnt, so
			// fieldsMnt always matches the most recent call.
			AppField fld = null;
			
			AppFieldMnt fldMnt = null;
			
			List<AppField> fields = new ArrayList<AppField>();
			
			fieldsMnt = new ArrayList<AppFieldMnt>();
			
			    // DISTID is the only field given a key, and its setMntAttr call passes true in the
			    // second position, as TESTMODE's does further down.
			    fld = new AppField("DISTID",6,"00","B","","",1,"","DISTID *AUTOSEQ","####");

    fldMnt = new AppFieldMnt(fld);

    fld.setKey(1, "ASC", null, null);

    fldMnt.setMntAttr("", true , "", "", false ,false);

    fields.add(fld);

    fieldsMnt.add(fldMnt);

				    fld = new AppField("DISTNAME",50,"  ","B","","",1,"","DISTNAME","");

    fldMnt = new AppFieldMnt(fld);

    // DISTNAME is the only field that passes "NE" and "*BLANK", together with true in the fifth
    // position, to setMntAttr.
    fldMnt.setMntAttr("", false , "NE", "*BLANK", true ,false);

    fields.add(fld);

    fieldsMnt.add(fldMnt);

				    fld = new AppField("DISTDESC",200,"  ","B","","",1,"","DISTDESC","");

    fldMnt = new AppFieldMnt(fld);

    fldMnt.setMntAttr("", false , "", "", false ,false);

    fields.add(fld);

    fieldsMnt.add(fldMnt);

				    fld = new AppField("WRKLIB",50,"  ","B","","",1,"","Working Dictionary","");

    fldMnt = new AppFieldMnt(fld);

    fldMnt.setMntAttr("", false , "", "", false ,false);

    fields.add(fld);

    fieldsMnt.add(fldMnt);

				    // CALCULA001 differs from the stored columns ("O" and 0 where the others use
				    // "B" and 1) and is marked with setCalc; Mapper reads no column for it, and
				    // doCalculation supplies its value.
				    fld = new AppField("CALCULA001",100,"  ","O","","",0,"","DUMMY","");

    fldMnt = new AppFieldMnt(fld);

    fld.setCalc(false , "Regular Calc" , "exp" , "N" );

    fldMnt.setMntAttr("", false , "", "", false ,false);

    fields.add(fld);

    fieldsMnt.add(fldMnt);

				    fld = new AppField("ISGROUP",1,"00","B","","",1,"","ISGROUP","####");

    fldMnt = new AppFieldMnt(fld);

    fldMnt.setMntAttr("", false , "", "", false ,false);

    fields.add(fld);

    fieldsMnt.add(fldMnt);

				    fld = new AppField("TESTMODE",1,"00","B"," "," ",1,"","TESTMODE","###0");

    fldMnt = new AppFieldMnt(fld);

    fldMnt.setMntAttr("", true , "", "", false ,false);

    fields.add(fld);

    fieldsMnt.add(fldMnt);

				    fld = new AppField("TESTEMAIL",200,"  ","B"," "," ",1,"","TESTEMAIL","");

    fldMnt = new AppFieldMnt(fld);

    fldMnt.setMntAttr("", false , "", "", false ,false);

    fields.add(fld);

    fieldsMnt.add(fldMnt);

						
			// Logical fields are added only after every physical field is in the list.
			addLogicals (fields);
			
			return fields;
		
		};
		
		/**
		 * Registers the single table with alias T01; the join arrays are null, so the join loop
		 * never runs and sqlFiles holds one entry.
		 */
		void setFiles () {
			String sqlFile = "RALVOLIO.DISTRIBUTE T01";
			boolean hasJoinFile = false;
			String[] sqlJoinFile = null;
			String[] sqlJoins = null;
			String sqlJoinType = null;
			String[] logicals = new String[0];
			String[] logicalFields = new String[0]; 
			String[][] sqlWhere = null;
			
			sqlFiles = new ArrayList<String>();
			sqlFiles.add( 0, sqlFile );
			if ( sqlJoinFile!=null ) {
				for ( int i=0; i < sqlJoinFile.length; i++ ) { 
					sqlFiles.add( i+1, sqlJoinFile[i] );
				}
			}
			this.sqlJoinType = sqlJoinType;
			// A matching_records value of 1 overrides the join type with an inner join.
			if ( MessagingTaskGroups.this._appConfigGrid.matching_records==1 ) {
				this.sqlJoinType = " inner join";
			}
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;		
		}
			
	};

	/**
	 * With the name set in initApplicationAttributes this returns "M00001m.html".
	 */
	protected String skeletonMnt ( PageAttrGrid attr ) {
		return _appName + "m.html";
	};
	protected void doSTRADVSCH ( HttpServletRequest request, List<AppField> appfields ){
		return;
	};	
	protected void editFormApp(HttpServletRequest request, HttpServletResponse response,
			FieldMnt row, PageAttrGrid attrmnt, String inputs){
	}

	protected void initAction( HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt ) {
		String userAction = actionMode( attrmnt );
		List<FieldMnt> records = attrmnt.getRecords();	
	}

	/**
	 * Lets the action proceed unless a form error was flagged earlier in the request.
	 */
	protected boolean beforeAction( HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt ) {
		String userAction = actionMode( attrmnt );
		List<FieldMnt> records = attrmnt.getRecords();		
		
		if (attrmnt.hasFormError)  return false;
		
		return true;
	};				

	/**
	 * Runs the output distribution for all records after the action, then checks for a form
	 * redirect; the method ends at that point either way.
	 */
	protected void afterAction( HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt ) {
		String userAction = actionMode( attrmnt );
		List<FieldMnt> records = attrmnt.getRecords();				
		
		userMethod2 ( attrmnt, records, request, response );		
		
		String url = MUtil.checkFormRedirect( response, attrmnt );
		if (url != null) return;
		
	};				

			
	/**
	 * This empty hook and the one below are called from getData after the query and around
	 * doCalculation.
	 */
	protected void doCALCOBJ( HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields ) {
	};
			
	protected void doREADRECRD( HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields ) {
	};
			
	/**
	 * Fetches a row-level security condition for the login user from the I00160s URL with
	 * reqtype=2 and datatype=1, for example mrcuser=U1 gives
	 * "...I00160s?reqtype=2&mrcuser=U1&datatype=1", and applies it to the WRKLIB column of the
	 * statement.
	 */
	protected void doADVRECSEC( HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt , PageAttrGrid attrmnt ) {
		List<AppField> appfields = attrmnt.getAppfields();
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);				

		String url0 = "RALVOLIO.I00160s";
		int dttp0 = 1;
		String securityCol0 = "WRKLIB".trim();
		
		url0 = url0 + "?reqtype=2&mrcuser=" + getVisitor(request).getLoginUser() + "&datatype=" + dttp0 ;
		String condition0 = Utils.importForUrl(request, response, url0);
		sqlbuilder.clientSql( new ChangeForAdvLvlSec(appfields, attrmnt.getAttr(), sqlstmt, condition0, securityCol0));
	}; 
	
	/**
	 * The session keys include the library and the application name, so grids of different
	 * applications do not overwrite each other's attributes or statements.
	 */
	public void initApplicationAttributes () {
		/** 
		 * Define generic attributes that are used by several methods
		 */
		_appName = "M00001";
		_appNumber = 1;
		_library = "JallaTix";
		// The query uses Mapper, so its rows arrive as Field objects.
		_query = new DbQuery(new Mapper());
		seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
		sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;
		_objectLocations = new ArrayList<String>();
		_objectLocations.add("*ADVRECSEC");
		_objectLocations.add("*AFTERACT");
	}
	
	/**
	 *  Provides application-specific (including all fields while all retrieved) RECORD definition.
	 */
	class Mapper extends ResultMapper {
		/**
		 * Reads by column position 1 to 7 (DISTID, DISTNAME, DISTDESC, WRKLIB, ISGROUP, TESTMODE,
		 * TESTEMAIL), so the select list must keep that order; DISTID, ISGROUP and TESTMODE are
		 * read as BigDecimal, and every value goes through mntutil.checkNull.
		 */
		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException {
			Field row = new Field();
            row.setDISTID_o( MessagingTaskGroups.this.mntutil.checkNull( rs.getBigDecimal(1)) );
            row.setDISTNAME_o( MessagingTaskGroups.this.mntutil.checkNull( rs.getString(2)) );
            row.setDISTDESC_o( MessagingTaskGroups.this.mntutil.checkNull( rs.getString(3)) );
            row.setWRKLIB_o( MessagingTaskGroups.this.mntutil.checkNull( rs.getString(4)) );
            row.setISGROUP_o( MessagingTaskGroups.this.mntutil.checkNull( rs.getBigDecimal(5)) );
            row.setTESTMODE_o( MessagingTaskGroups.this.mntutil.checkNull( rs.getBigDecimal(6)) );
            row.setTESTEMAIL_o( MessagingTaskGroups.this.mntutil.checkNull( rs.getString(7)) );
			return row;
        }				
	};
	
	/**
	 * Builds fresh field definitions for this request, applies the framework attributes, reads
	 * every rls_/val_ search parameter with "" as default, hands them to setAdvSearchValues, then
	 * sets each field's value from the request parameter of the same name.
	 */
	List<AppField> applyRequestsToAppfields ( HttpServletRequest req, HttpServletResponse res, Page attr ) {
		List<AppField> appfields = attr.appFields();
		super.setFieldsAttr(req, attr, appfields);

		/* search values */
		
		attr.setRls_DISTID(this.getRequestParam(req, "rls_DISTID", ""));
		attr.setVal_DISTID(this.getRequestParam(req, "val_DISTID", ""));
		attr.setRls_DISTNAME(this.getRequestParam(req, "rls_DISTNAME", ""));
		attr.setVal_DISTNAME(this.getRequestParam(req, "val_DISTNAME", ""));
		attr.setRls_DISTDESC(this.getRequestParam(req, "rls_DISTDESC", ""));
		attr.setVal_DISTDESC(this.getRequestParam(req, "val_DISTDESC", ""));
		attr.setRls_WRKLIB(this.getRequestParam(req, "rls_WRKLIB", ""));
		attr.setVal_WRKLIB(this.getRequestParam(req, "val_WRKLIB", ""));
		attr.setRls_CALCULA001(this.getRequestParam(req, "rls_CALCULA001", ""));
		attr.setVal_CALCULA001(this.getRequestParam(req, "val_CALCULA001", ""));
		attr.setRls_ISGROUP(this.getRequestParam(req, "rls_ISGROUP", ""));
		attr.setVal_ISGROUP(this.getRequestParam(req, "val_ISGROUP", ""));
		attr.setRls_TESTMODE(this.getRequestParam(req, "rls_TESTMODE", ""));
		attr.setVal_TESTMODE(this.getRequestParam(req, "val_TESTMODE", ""));
		attr.setRls_TESTEMAIL(this.getRequestParam(req, "rls_TESTEMAIL", ""));
		attr.setVal_TESTEMAIL(this.getRequestParam(req, "val_TESTEMAIL", ""));
			
		/* search values */
		
		attr.setAdvSearchValues(appfields);
		
		Iterator iter = appfields.iterator();
		while ( iter.hasNext() ) {
			AppField fld = (AppField)iter.next();
			// The default is null, not "", so an absent parameter stays apart from one sent empty.
			fld.value = this.getRequestParam(req, fld.name, null);  
		}
		return appfields;
	};

	/**
	 * Sets every row's CALCULA001_o to the htmlChar form of "SERVER"; the first assignment in each
	 * pass uses the previous value, empty only for the first row, and is then overwritten.
	 */
	protected void doCalculation ( HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields ) {
		CalcUtil util = new CalcUtil();

		String workFld = "";
		String CALCULA001 = "";

           Iterator iter = rows.iterator();
           while ( iter.hasNext() ) {
    		Field	row = (Field)iter.next();


    		row.setCALCULA001_o(util.htmlChar(CALCULA001));

   CALCULA001="SERVER";

    		row.setCALCULA001_o(util.htmlChar(CALCULA001));

           }
      
	};
	
	/**
	 * Only the CalcSystemValue call affects the statement; getData calls this before running the
	 * query.
	 */
	protected void setSystemValues ( HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt ) {
		
		CalcUtil util = new CalcUtil();
           
           String val = "";
		
		CalcSystemValue.setCalcInSqlObj( appfields, sqlstmt );
	};

	/**
	 * Converts each raw _o value into its display string through NumberFormat with the field's
	 * definition. The first six columns are trimmed on both sides; TESTMODE and TESTEMAIL are
	 * trimmed only on the right, so leading spaces survive.
	 */
	protected void formatResult ( List<FieldMnt> rows, List<AppField> appfields ) {
		
		FormatNumber fmt = new NumberFormat();
		Iterator iter = rows.iterator();
		while ( iter.hasNext() ) {
			Field	row = (Field)iter.next();

		    row.setDISTID(fmt.format(row.getDISTID_o(),"DISTID", appfields).trim());
		    row.setDISTNAME(fmt.format(row.getDISTNAME_o(),"DISTNAME", appfields).trim());
		    row.setDISTDESC(fmt.format(row.getDISTDESC_o(),"DISTDESC", appfields).trim());
		    row.setWRKLIB(fmt.format(row.getWRKLIB_o(),"WRKLIB", appfields).trim());
		    row.setCALCULA001(fmt.format(row.getCALCULA001_o(),"CALCULA001", appfields).trim());
		    row.setISGROUP(fmt.format(row.getISGROUP_o(),"ISGROUP", appfields).trim());
		    row.setTESTMODE(MntUtil.trimRight(fmt.format(row.getTESTMODE_o(),"TESTMODE", appfields)));
		    row.setTESTEMAIL(MntUtil.trimRight(fmt.format(row.getTESTEMAIL_o(),"TESTEMAIL", appfields)));
		}
	};
	
	/**
	 * Returns the display value by name; an unknown name is logged and gives "", whereas
	 * Field.fldValue gives "Not found".
	 */
	String fieldValue(String name, Field row){
	    if ( name.equals("DISTID") ) {
	        return row.getDISTID();
	    }
	    if ( name.equals("DISTNAME") ) {
	        return row.getDISTNAME();
	    }
	    if ( name.equals("DISTDESC") ) {
	        return row.getDISTDESC();
	    }
	    if ( name.equals("WRKLIB") ) {
	        return row.getWRKLIB();
	    }
	    if ( name.equals("CALCULA001") ) {
	        return row.getCALCULA001();
	    }
	    if ( name.equals("ISGROUP") ) {
	        return row.getISGROUP();
	    }
	    if ( name.equals("TESTMODE") ) {
	        return row.getTESTMODE();
	    }
	    if ( name.equals("TESTEMAIL") ) {
	        return row.getTESTEMAIL();
	    }
		log.info( "no such fld: " + name + " in retrieval. return blank." );
		return "";
	}

	/**
	 * User-defined authorisation check; only the first record is checked.
	 */
	private boolean userMethod1( PageAttrGrid attrmnt, List<FieldMnt> records, 
			HttpServletRequest request, HttpServletResponse response
		)  
	{
		// Checks only the first record, because of the break at the end of the loop. WRKLIB's
		// display value is tested against the condition fetched for the login user; a refusal sets
		// hasFormError and a field message, and the method returns true in every case.
		boolean result = true;
		
		if (records == null) return result; 
		
		String[] pName1 = new String[1]; String[] pName = new String[1];
		String[] pValue = new String[1];
		
		for ( int i=0, n=records.size(); i<n; i++ ) {

	        Field field = (Field)records.get(i);
	        
	        pName1[0] = "WRKLIB";
	        pName[0] = "WRKLIB";	                                    
	        pValue[0] = "" + field.fldValue("WRKLIB");
	        

			String user = this.getVisitor(request).getLoginUser();
			// A missing user, or one containing "NOT ", is sent as the literal string "null".
			user = ((user != null && user.indexOf("NOT ") < 0) ? user : "null");
			String urlStr = "RALVOLIO.I00160s";
			// The base URL has no "?", so the query starts with "?", for example
			// "...I00160s?reqtype=9&mrcuser=U1&datatype=" followed by WRKLIB's datatype.
			String urlparm = (urlStr.indexOf("?") > 0) ? "&" : "?";
			urlStr = urlStr + urlparm + "reqtype=9";
			AppField fld = AppField.appFieldFromList(pName1[0] , attrmnt.getAppfields());
			urlStr = urlStr + "&mrcuser=" + user + "&datatype=" + fld.datatype;
			String condStr = Utils.importForUrl(request, response, urlStr);
			boolean ok = CheckRecLvlSec.check(condStr, pValue[0], fld.datatype);
			if (!ok) {
				attrmnt.hasFormError = true;
				String dftMode = attrmnt.appConfigMnt.default_mode;
				String msgkey = "not-authorized-to-add";
				// The message key follows the configured default mode: "U" is update, "D" is
				// delete, and any other value is add.
				if (dftMode.equals("U")) msgkey = "not-authorized-to-update";
				else if (dftMode.equals("D")) msgkey = "not-authorized-to-delete";
				String msg = attrmnt.mrcMsg.getMsg(msgkey, "Not authorized to this record.", null);
				field.setMsg(pName1[0] , msg);	
			}
			
			break;
		}
		
	   return result;

	}

	// Runs the output distribution once for each processed record.

	private boolean userMethod2( PageAttrGrid attrmnt,List<FieldMnt> records, 
			HttpServletRequest request, HttpServletResponse response
		)  
	{
		// Calls OutputDistributionObj.main once per record with the same server base and session
		// data source each time; the record's own values are not passed to it.
		boolean result = true;

		 /*
          * 1: construct the web-application root path + the servlet path
          * 2: dissect the datasource
          * 3: fetch the dictionary
		  */
	
	ServletContext context = this.getServletContext();
	String contextName = context.getContextPath();
	// The server base ends up as the local server string, then the context path, then "/servlet/".
	String server = Utils.getLocalServerString(request, context);
	Visitor visitor =  this.getVisitor(request);
	String datasource = visitor.getSessionDs();
	HttpSession ses = request.getSession();
	
	// The work library comes from the keymrcdct session attribute and falls back to "MRCWORKLIB"
	// when that is unset.
	String lib = (String) ses.getAttribute("keymrcdct");
	if ( lib == null ) 
		/** A session variable which houses the work library **/
		lib = "MRCWORKLIB";
		
	
	server = server + contextName + "/servlet/";
	
		// A null list returns true before any distribution runs, after the server and data source
		// have been computed.
		if (records == null) return result; 
		
		String[] pName1 = new String[2]; String[] pName = new String[2];
		String[] pValue = new String[2];
        new OutputDistributionObj();
		
		for ( int i=0, n=records.size(); i<n; i++ ) {

	        Field field = (Field)records.get(i);
	        
	        pName1[0] = "CALCULA003";
	        pName[0] = "SERVER";	                                    
	        pValue[0] = server;	          
	        
	        pName1[1] = "DATASOURCE";
	        pName[1] = "DATASOURCE";	                                    
	        pValue[1] = datasource;	          

	        OutputDistributionObj.main(pValue, request, lib);
			
			
		}
		
	   return result;

	}
	
/**
 * One grid row: each column has a display string, a message string and a raw _o value. DISTID,
 * ISGROUP and TESTMODE keep their raw value as a BigDecimal that starts at zero, and the others as
 * a String that starts empty.
 */
public static class Field extends FieldMnt implements Cloneable 		
{

private String DISTID="";
private String msgDISTID="";
private BigDecimal DISTID_o=new BigDecimal(0);
private String DISTNAME="";
private String msgDISTNAME="";
private String DISTNAME_o="";
private String DISTDESC="";
private String msgDISTDESC="";
private String DISTDESC_o="";
private String WRKLIB="";
private String msgWRKLIB="";
private String WRKLIB_o="";
private String CALCULA001="";
private String msgCALCULA001="";
private String CALCULA001_o="";
private String ISGROUP="";
private String msgISGROUP="";
private BigDecimal ISGROUP_o=new BigDecimal(0);
private String TESTMODE="";
private String msgTESTMODE="";
private BigDecimal TESTMODE_o=new BigDecimal(0);
private String TESTEMAIL="";
private String msgTESTEMAIL="";
private String TESTEMAIL_o="";


public String getDISTID (){
		return DISTID;
	}

public void setDISTID (String value){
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
public String getDISTNAME (){
		return DISTNAME;
	}

public void setDISTNAME (String value){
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
public String getDISTDESC (){
		return DISTDESC;
	}

public void setDISTDESC (String value){
		DISTDESC = value;
			}
public String getMsgDISTDESC(){
		return msgDISTDESC;
	}

public void setMsgDISTDESC(String value){
		msgDISTDESC = value;
			}
public String getDISTDESC_o(){
		return DISTDESC_o;
	}

public void setDISTDESC_o(String value){
		DISTDESC_o = value;
			}
public String getWRKLIB (){
		return WRKLIB;
	}

public void setWRKLIB (String value){
		WRKLIB = value;
			}
public String getMsgWRKLIB(){
		return msgWRKLIB;
	}

public void setMsgWRKLIB(String value){
		msgWRKLIB = value;
			}
public String getWRKLIB_o(){
		return WRKLIB_o;
	}

public void setWRKLIB_o(String value){
		WRKLIB_o = value;
			}
public String getCALCULA001 (){
		return CALCULA001;
	}

public void setCALCULA001 (String value){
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
public String getISGROUP (){
		return ISGROUP;
	}

public void setISGROUP (String value){
		ISGROUP = value;
			}
public String getMsgISGROUP(){
		return msgISGROUP;
	}

public void setMsgISGROUP(String value){
		msgISGROUP = value;
			}
public BigDecimal getISGROUP_o(){
		return ISGROUP_o;
	}

public void setISGROUP_o(BigDecimal value){
		ISGROUP_o = value;
			}
public String getTESTMODE (){
		return TESTMODE;
	}

public void setTESTMODE (String value){
		TESTMODE = value;
			}
public String getMsgTESTMODE(){
		return msgTESTMODE;
	}

public void setMsgTESTMODE(String value){
		msgTESTMODE = value;
			}
public BigDecimal getTESTMODE_o(){
		return TESTMODE_o;
	}

public void setTESTMODE_o(BigDecimal value){
		TESTMODE_o = value;
			}
public String getTESTEMAIL (){
		return TESTEMAIL;
	}

public void setTESTEMAIL (String value){
		TESTEMAIL = value;
			}
public String getMsgTESTEMAIL(){
		return msgTESTEMAIL;
	}

public void setMsgTESTEMAIL(String value){
		msgTESTEMAIL = value;
			}
public String getTESTEMAIL_o(){
		return TESTEMAIL_o;
	}

public void setTESTEMAIL_o(String value){
		TESTEMAIL_o = value;
			}


/**
 * Sets the display string by column name; an unknown name changes nothing.
 */
@Override
public void setValue(String name, String value){

	
	if ( name.equals("DISTID") ) {
		this.DISTID = value;
	}
	
	
	
	if ( name.equals("DISTNAME") ) {
		this.DISTNAME = value;
	}
	
	
	
	if ( name.equals("DISTDESC") ) {
		this.DISTDESC = value;
	}
	
	
	
	if ( name.equals("WRKLIB") ) {
		this.WRKLIB = value;
	}
	
	
	
	if ( name.equals("CALCULA001") ) {
		this.CALCULA001 = value;
	}
	
	
	
	if ( name.equals("ISGROUP") ) {
		this.ISGROUP = value;
	}
	
	
	
	if ( name.equals("TESTMODE") ) {
		this.TESTMODE = value;
	}
	
	
	
	if ( name.equals("TESTEMAIL") ) {
		this.TESTEMAIL = value;
	}
	

	}

/**
 * Sets the raw value by column name, with the three numeric columns converted through
 * MUtil.stringToNumber; an unknown name is ignored.
 */
@Override
public void setValue_o(String name, String value){

	
	if ( name.equals("DISTID") ) {
		this.DISTID_o = MUtil.stringToNumber(value);
	}
	
	 
	
	if ( name.equals("DISTNAME") ) {
		this.DISTNAME_o = value;
	}
	 
	
	if ( name.equals("DISTDESC") ) {
		this.DISTDESC_o = value;
	}
	 
	
	if ( name.equals("WRKLIB") ) {
		this.WRKLIB_o = value;
	}
	 
	
	if ( name.equals("CALCULA001") ) {
		this.CALCULA001_o = value;
	}
	 
	
	if ( name.equals("ISGROUP") ) {
		this.ISGROUP_o = MUtil.stringToNumber(value);
	}
	
	 
	
	if ( name.equals("TESTMODE") ) {
		this.TESTMODE_o = MUtil.stringToNumber(value);
	}
	
	 
	
	if ( name.equals("TESTEMAIL") ) {
		this.TESTEMAIL_o = value;
	}
	 

	}

/**
 * Returns the display string by column name, or the literal "Not found" for an unknown name;
 * userMethod1 reads WRKLIB through this.
 */
@Override
public String fldValue (String name){
	
	if ( name.equals("DISTID") ) {
		return this.DISTID;
	}
	
	if ( name.equals("DISTNAME") ) {
		return this.DISTNAME;
	}
	
	if ( name.equals("DISTDESC") ) {
		return this.DISTDESC;
	}
	
	if ( name.equals("WRKLIB") ) {
		return this.WRKLIB;
	}
	
	if ( name.equals("CALCULA001") ) {
		return this.CALCULA001;
	}
	
	if ( name.equals("ISGROUP") ) {
		return this.ISGROUP;
	}
	
	if ( name.equals("TESTMODE") ) {
		return this.TESTMODE;
	}
	
	if ( name.equals("TESTEMAIL") ) {
		return this.TESTEMAIL;
	}
	return "Not found";
}

@Override
public String fldValue0 (String name){
	// Renders the raw value through string concatenation, so a BigDecimal 12 gives "12" and a null
	// raw value gives "null"; an unknown name gives "Not found".
	String value="Not found";

	
	if ( name.equals("DISTID") ) {
		value =  ""  + this.DISTID_o; 
	}
		
	if ( name.equals("DISTNAME") ) {
		value =  ""  + this.DISTNAME_o; 
	}
		
	if ( name.equals("DISTDESC") ) {
		value =  ""  + this.DISTDESC_o; 
	}
		
	if ( name.equals("WRKLIB") ) {
		value =  ""  + this.WRKLIB_o; 
	}
		
	if ( name.equals("CALCULA001") ) {
		value =  ""  + this.CALCULA001_o; 
	}
		
	if ( name.equals("ISGROUP") ) {
		value =  ""  + this.ISGROUP_o; 
	}
		
	if ( name.equals("TESTMODE") ) {
		value =  ""  + this.TESTMODE_o; 
	}
		
	if ( name.equals("TESTEMAIL") ) {
		value =  ""  + this.TESTEMAIL_o; 
	}
		return value;
}

/**
 * Stores a message for the named column, as userMethod1 does for WRKLIB; an unknown name is
 * ignored.
 */
@Override
public void setMsg (String name, String value){

	
	if ( name.equals("DISTID") ) {
		this.msgDISTID = value;
	}
	
	
	
	if ( name.equals("DISTNAME") ) {
		this.msgDISTNAME = value;
	}
	
	
	
	if ( name.equals("DISTDESC") ) {
		this.msgDISTDESC = value;
	}
	
	
	
	if ( name.equals("WRKLIB") ) {
		this.msgWRKLIB = value;
	}
	
	
	
	if ( name.equals("CALCULA001") ) {
		this.msgCALCULA001 = value;
	}
	
	
	
	if ( name.equals("ISGROUP") ) {
		this.msgISGROUP = value;
	}
	
	
	
	if ( name.equals("TESTMODE") ) {
		this.msgTESTMODE = value;
	}
	
	
	
	if ( name.equals("TESTEMAIL") ) {
		this.msgTESTEMAIL = value;
	}
	
}




}


}

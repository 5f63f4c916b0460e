/*
 * Exposes one maintenance page two ways, as JSON over REST and as a classic servlet: it lists
 * records from a primary table joined to a distribution table, and it adds, updates or deletes
 * them. Both REST entry points follow the same pipeline. Each builds a fresh Page with its field
 * list and the search values from the request, wraps it in a PageAttrGrid, and hands it to the
 * inherited maintainer or query machinery. Reads go through getData, which keeps the SQL statement
 * in the HTTP session between calls, then derives text columns and formats display values row by
 * row. Writes go through doAction and the inherited maintainer, which calls back into beforeAction
 * and afterAction; generated keys are copied into the request parameter map so updateState can
 * return them. The nested Field holds each record's raw, display and message values, and Mapper
 * fills the raw values from a result set by column position.
 */
package JallaTix;

import GARTANIA.oth.Application;
import GARTANIA.oth.ConditionalNav;

import RALVOLIO.M00030Obj;

import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.http.Visitor;
import com.jaldelor.languagev2.LanguageUtil;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.maintainer.MaintainerRESTful;
import com.jaldelor.messaging.OutputDistributionObj;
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
import com.jaldelor.util.AppRuntimePropertiesMrcjava;
import com.jaldelor.util.PageMaker;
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
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mrc.LoginRESTful;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Every endpoint below takes the mrclib path segment. doAction and getDataList pass it to
 * RestfulUtil.setLibrary together with the Page's SQL file list, and updateState also passes it to
 * the LanguageUtil calls for subject and message text.
 */
@Path("/{mrclib}/messaging/maintainTask")
public class MessagingMaintainTask extends MaintainerRESTful {
	private static final long serialVersionUID = 1L;
	/**
	 * Per-instance logger named after the runtime class. doAction and fieldValue log through it,
	 * while create and the exception handlers write to standard output and error instead.
	 */
	private Logger log = LogManager.getLogger(this.getClass());
	/**
	 * These are injected by the JAX-RS runtime rather than passed as parameters, so updateState
	 * and getDataList read the current request, response and servlet context from them. Within
	 * this class doAction is only called with these same request and response objects.
	 */
	@Context HttpServletRequest request;
	@Context HttpServletResponse response;
	@Context ServletContext context;
	/***************************************************************************
	   .  Update/Action request
	   *************************************************************************/
	  @POST
	  @Produces("application/json;charset=UTF-8")
	  @Consumes("application/json")
	  public ResponseJson create(Hashtable<String,String> parms, @PathParam("mrclib")String mrclib) {
		  // The library segment is printed to standard output on every POST, before any parameter
		  // is read.
		  System.out.println("mrclib="+mrclib);
		  // The JSON body arrives as a string-to-string table. action_mode chooses the operation
		  // and has to be present, because doAction lowercases it before any other check; a null
		  // here ends in a NullPointerException. The same table is later changed in place when
		  // doAction writes the final APPID and DISTID into it.
		  String action = parms.get("action_mode");
	      return updateState(action,parms, mrclib);
	  }
	      //**************************************************************************
	      //   .  Get All records or search requests
	      //************************************************************************
	  	@GET
	  	@Produces("application/json;charset=UTF-8")
	  	public ResponseJson getJson(@PathParam("mrclib")String mrclib,
	  			@QueryParam("APPID")String appid) {
	  		// storeParms ignores its arguments and returns an empty table, so the only parameter a
	  		// list request can carry is the optional APPID query value.
	  		String[] values = new String[0];
	  		Hashtable<String,String> parms = storeParms(values, false);
	  		// The null guard is required because Hashtable rejects null values with a
	  		// NullPointerException. Without APPID the list request runs with an empty parameter
	  		// table and getRequestsREST has nothing to apply.
	  		if(appid != null) parms.put("APPID", appid);
	        Hashtable<String,String> searches = new Hashtable<String,String>();
	        ResponseJson resp=null;
			List<Object> data = new ArrayList<Object>();
			//Search Screen
			List<Field> records = getDataList(parms, mrclib);
			// All records from getDataList are copied into a plain object list because
			// ResponseJson takes List<Object>.
			data.addAll(records);
			// The status here is always success: getDataList turns failures into an empty or
			// partial list, so a failed read shows up only as no data.
			resp=new ResponseJson("success","", data);
			return resp;
		}
	  	  
		/**
		 * Returns a new empty table for every call, whatever the values and mode passed in;
		 * getJson then adds APPID to it when given.
		 */
		private Hashtable<String,String> storeParms(String[] values,boolean deleteMode){
	         return new Hashtable<String,String>();
	  	}
		/**
		 * Adds the pair only when value is non-null, since putting a null value into a Hashtable
		 * throws.
		 */
		private void storeParmsSearch(String key,String value,Hashtable<String,String> searches){
			if(value != null)searches.put(key, value);
	  	}
		// Return ResponseJson
		private ResponseJson updateState(String action, Hashtable<String,String>parms, String mrclib) {
			// Result of the request. It is built in exactly one of the two branches below, success
			// or error, depending on whether doAction returned a response object.
			ResponseJson res = null; 
			List<Object> data = new ArrayList<Object>();
			// The servlet context is set before init, and both run on every request before
			// doAction builds a Page; getDataList uses the same order for the read path.
			setServletContext(context);
			init();
			// A null RESTfulResponse means success. Any non-null value is reported as an error,
			// including one built from a caught exception or from an early request-parsing
			// message. On the path through the maintainer, doAction also writes the final APPID
			// and DISTID into parms, and the success branch reads them back from there.
			RESTfulResponse resp = doAction(this.request, this.response,action,parms, mrclib);
			Map<String,String> returnData = new HashMap<String,String>();
			if (resp == null) {  
				String desc = "Add ";
				// Only adds return the keys. For example, an add that ends with APPID 57 and
				// DISTID 12 puts a map of those two values as the first data entry, ahead of the
				// PROJID map.
				if(action.toUpperCase().startsWith("A")){
					String newID = parms.get("APPID");
					String distId = parms.get("DISTID");
					returnData.put("APPID", newID);
					returnData.put("DISTID", distId);
					data.add(returnData);
				}
				// desc starts as Add and is replaced by a prefix match on the uppercased action.
				// action_mode values such as update or UPD give Update, delete gives Delete, and
				// any other first letter keeps Add.
				if(action.toUpperCase().startsWith("U"))desc = "Update ";
				else if(action.toUpperCase().startsWith("D"))desc = "Delete ";
				// Only adds and updates register texts. The message body goes to
				// LanguageUtil.parseNewTextNodes, and the subject goes as a one-item list to
				// addNewTextToTranslationTable, both under the data source that
				// MetaUtil.dsFromAppContext derives from the request.
				if(action.toUpperCase().startsWith("A") || action.toUpperCase().startsWith("U")) {
					String ds = MetaUtil.dsFromAppContext(request);					
					String emailMessage = parms.get("MESSAGE");
					String subject = parms.get("SUBJECT");
					// A missing MESSAGE or SUBJECT becomes an empty string, so the LanguageUtil
					// calls never receive null text.
					emailMessage = emailMessage == null ? "" : emailMessage;
					subject = subject == null ? "" : subject;
					List<String> newTextList = new ArrayList<String>();
					newTextList.add(subject);
					LanguageUtil.parseNewTextNodes(mrclib, 0, "", emailMessage, ds);
					LanguageUtil.addNewTextToTranslationTable(newTextList, mrclib, "", ds);
				}
				// PROJID is echoed back after every successful action. When the request has none,
				// the map holds a null value, which HashMap permits.
				Map<String,String> projectData = new HashMap<String,String>();
				projectData.put("PROJID", parms.get("PROJID"));
				data.add(projectData);
				
				// For example, a successful update returns status success, a message that begins
				// with Update and ends with completed, and a data list holding only the PROJID
				// map. A delete looks the same apart from the word Delete.
				res = new ResponseJson("success",desc+" completed", data);
			}
			else {
				// On failure, the per-field messages collected by the maintainer are the only data
				// entry, and the top-level message is the text carried by the RESTfulResponse.
				data.add(resp.getFieldMessages());
				res = new ResponseJson("error",resp.getMessage(), data);
			}
			return res;
		}
		
		//**************************************************************************
	      //   .  Internal Methods
	      //**************************************************************************
	  		RESTfulResponse doAction(HttpServletRequest request,
	  		                      HttpServletResponse response, String action, Hashtable<String,String> parms, String mrclib)
	  		                      {
	  		  	// Builds the same Page and grid setup as getDataList and maps the REST action name
	  		  	// to the maintainer's action code. It then runs the inherited doMaintainerREST and
	  		  	// copies the final APPID and DISTID values back into parms for updateState. The
	  		  	// log line reads the inherited _library and _appName, which
	  		  	// initApplicationAttributes sets for this page.
	  		  	log.info("=====> "+_library+"/"+_appName+" starts...");
	  		    // A new Page is built for each request. Its constructor fills sqlFiles through
	  		    // setFiles, and the next line passes that list with mrclib to
	  		    // RestfulUtil.setLibrary.
	  		    Page attr = new Page();
	  		  attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles,mrclib);
	  				    // applyRequestsToAppfields has to run before attr.fieldsMnt is used below,
	  				    // because appFields, which it calls, is what creates that list. It reads
	  				    // search pairs and plain field values from the HTTP request, not from
	  				    // parms.
	  				    List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
	  		  	String msg0 = getRequests(request, response, attr);
	  		  	// A non-null message from getRequests stops the action before any maintenance. The
	  		  	// copy-back of APPID and DISTID at the end is then skipped, so parms keeps
	  		  	// whatever the caller sent.
	  		  	if(msg0 != null) {
	  		  		return new RESTfulResponse(msg0, null);
	  		  	}
	  		    // The setup runs in the same order as in getDataList: a blank Field as the typed
	  		    // template row, initMnt, the maintenance field list that appFields built, and then
	  		    // getRequestsREST to apply the JSON parameters from parms.
	  		    PageAttrGrid attrmnt = new PageAttrGrid(attr);
	  		    attrmnt.setFieldMntBlank(new Field());
	  		    initMnt(request,attrmnt);
	  		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
	  		getRequestsREST(attrmnt, parms);
	  		    attrmnt.setOne_step(1);
	  		    // Names are matched by substring without regard to case, in this order, so add
	  		    // takes priority over update and delete. For example, addNew becomes AUR, Update
	  		    // becomes URD, DELETE becomes DDR, and a value containing none of the three
	  		    // reaches the maintainer unchanged.
	  		    if(action.toLowerCase().contains("add"))action="AUR";
	  		    else if(action.toLowerCase().contains("update"))action="URD";
	  		    else if(action.toLowerCase().contains("delete"))action="DDR";
	  		    // The mapped code is stored on the grid's user action, which is where the
	  		    // inherited maintainer finds which operation to perform.
	  		    attrmnt.getUserAction().setUserAction(action);
	  		    Field field0 = new Field();
	  				    RESTfulResponse resp = null;
	  				// IOException and ServletException are turned into a RESTfulResponse carrying
	  				// the exception message. updateState then reports them as an error instead of
	  				// letting them propagate to the JAX-RS runtime.
	  				try {
	  					resp = doMaintainerREST(request, response, attrmnt, appfields, field0);
	  				} catch (ServletException e) {
	  					e.printStackTrace();
	  					resp = new RESTfulResponse(e.getMessage(), null);
	  				} catch (IOException e) {
	  					e.printStackTrace();
	  					resp = new RESTfulResponse(e.getMessage(), null);
	  				}
	  				
	  				// After the maintainer returns, the maintenance field list holds the values it
	  				// ended with. value1 of APPID and DISTID is written into parms whether the
	  				// action succeeded or not.
	  				List<AppFieldMnt> fields = attrmnt.getAppfieldsMnt();
	  				String newID = "";
	  				String DISTID = "";
	  				// Each matching field overwrites the parms entry, so if a name appeared twice
	  				// the last one would win. A name that is absent leaves parms as it was.
	  				for(AppFieldMnt field: fields) {
	  					if(field.getAppField().getName().equals("APPID")) {
	  						newID = field.value1;
	  						parms.put("APPID", newID);
	  					}
	  					if(field.getAppField().getName().equals("DISTID")) {
	  						DISTID = field.value1;
	  						parms.put("DISTID", DISTID);
	  					}
	  				}
	  		    return resp;
	  		    }
	  		/**
	  		 * Runs the read path for getJson: a login check, then the same Page and grid setup as
	  		 * doAction plus the data field list, then getData. Every failure ends in an empty or
	  		 * partial list rather than an exception reaching the client.
	  		 */
	  		private List<Field> getDataList(Hashtable<String,String> parms, String mrclib){
	  			  List<Field> objects = new ArrayList<Field>();  				
	  			  // As in updateState, the servlet context is set before the inherited init runs.
	  			  setServletContext(context);
	  			  super.init();
	  			// A non-null result from checkLogin is returned to the client in place of records.
	  			// The checkLogin in this class returns null, so reads always go on to the query.
	  			List<Field> list = checkLogin(request, response,getVisitor(request));
	  			if (list != null) return list;
	  				Field field0 = new Field();
	  				Page attr = new Page();
	  				attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles,mrclib);
	  				List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
	  		    	String msg0 = getRequests(request, response, attr);
	  		    	// A request-parsing message yields an empty list, which getJson still reports
	  		    	// as success.
	  		    	if(msg0 != null) {
	  		    		return new ArrayList<Field>();
	  		    	}
	  		    	PageAttrGrid attrmnt = new PageAttrGrid(attr);
	  		    	attrmnt.setFieldMntBlank(new Field());
	  		    	initMnt(request,attrmnt);
	  		    	attrmnt.setAppfieldsMnt(attr.fieldsMnt);
	  		    	// Unlike doAction, the read path also registers the plain AppField list as the
	  		    	// grid's data fields before the JSON parameters are applied.
	  		    	attrmnt.setAppfieldsData(appfields);
	  				getRequestsREST(attrmnt, parms);
	  			// Exceptions from getData are printed, and objects keeps its initial empty list.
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
	  	    * Fetches and prepares the records for one read. It reuses or creates the SQL statement
	  	    * held in the session, applies re-sorting and system values, and runs the query. It
	  	    * then passes the rows through the post-query hooks, the calculations and the
	  	    * formatting, and returns them as Field objects.
	  	    */
	  	   protected List<Field> getData(HttpServletRequest request, HttpServletResponse response,
   	  PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt field0)
                         throws ServletException, IOException 
  {
  		   PageAttr attr = attrmnt.getAttr();
  		   HttpSession session = request.getSession();
  		   boolean hasError = false;
  		   SqlStatement sqlstmt = null;
  		   SqlStatement sqlstmtCopy = null;
  		   // The SQL builder is chosen by the configured database type. It is used both for the
  		   // URL-driven changes and for the ORDER BY rewrite below.
  		   SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
  		   
  		   // On a first request the initial statement is built and stored in the session under
  		   // _sessionKeyForStmt. Later requests read it back from that key, so sort and search
  		   // changes persist within one session for this page.
  		   if(attr.isFirstTime) {
  		      sqlstmt = getInitSql(attr);
  		      // sqlstmtCopy refers to the same object as sqlstmt, not a copy. changeForUrl,
  		      // changeOrderby and setSystemValues therefore all edit the statement stored in the
  		      // session.
  		      sqlstmtCopy = sqlstmt;
  		      // The URL-driven changes are applied only when requestType is not 1. The same
  		      // condition later decides whether the query runs at all.
  		      if(attr.requestType != 1) sqlbuilder.changeForUrl(appfields, sqlstmtCopy, 
                    		_appConfig.caseSensitive, attr.getSlnk() ); 
  		      session.setAttribute(_sessionKeyForStmt, sqlstmt);
  		      // The default sort column and direction come from the first key field. In appFields
  		      // only APPID receives setKey, with ASC.
  		      AppField firstKey = AppField.firstKey(appfields);
  		      attr.setSort_column(firstKey.name);
  		      attr.setSort_type(firstKey.key.getAscDesc());
  		   } else {
  		      // Not a first request: the statement from the session is reused as it is, keeping
  		      // the changes made by earlier requests.
  		      sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
  		      sqlstmtCopy = sqlstmt;
  		   }

  		   // Only an explicit reorder of Y re-sorts. changeOrderby receives the clicked column,
  		   // the previous sort column and the requested sort type, and returns the sort type to
  		   // remember. The clicked column then becomes the sort column, and the changed statement
  		   // is saved back under the same session key.
  		   if(attr.reorder != null && attr.reorder.equals("Y"))  {
  		      attr.setSort_type(getRequestParam(request,"sort_typ","")); //set new sort_type
  		      String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, 
                    	attr.getCur_sort_col(),attr.getSort_column(), attr.getSort_type());
  		      attr.setSort_column(attr.getCur_sort_col());
  		      attr.setSort_type(lastSortType);
  		      session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
  		   }

  		   // System values are written into the statement before the query runs. The next two
  		   // calls update the field list and the Page from the current search state.
  		   setSystemValues(request, appfields, sqlstmtCopy);
  		   setSelectedForAdvSearch(appfields, attr);
  		   setGreyNames(appfields, attr);

  		// The grid first gets an empty record list. If the query is skipped because requestType is
  		// 1, every later step and the caller see zero rows rather than null.
  		List records = new ArrayList<>();
  		attrmnt.setRecords(records);           
  		   String dspsql = sqlstmt.sqlstmt;
  		   // The query runs only when requestType is not 1. CheckSecureBy is applied to the
  		   // statement first, so it acts on the statement as changed above.
  		   if(!hasError && attr.requestType != 1){
  		     CheckSecureBy(request, sqlstmtCopy, attr);
  		      QueryObj queryobj = new QueryObj();
  		      // runQuery fills the QueryObj with the rows, the SQL it executed and any error text.
  		      // The record list is then replaced and registered with the grid again.
  		      runQuery(queryobj, sqlstmtCopy, attr);
  		      records= queryobj.getListResult();
  		      attrmnt.setRecords(records);           
  		      dspsql = queryobj.getSql().sqlstmt;
  		      // A non-blank run error becomes the page message. Otherwise an empty result sets the
  		      // record-does-not-exist message key, so a failed query and an empty table can be
  		      // told apart.
  		      String runError = queryobj.getError();
  		      if(runError !=null && runError.trim().length() >0)
  		      	attr.setMessage(msgContent(queryobj.getError(),null));
  		      else if(records.size() == 0)
  		      	attr.setMessage(msgContent("record-does-not-exist",null));
  		   }

  		   // The post-query steps run in a fixed order. The hooks come first, then doCalculation
  		   // writes the CALCULA raw values, and only after that does formatResult turn every raw
  		   // value into trimmed display text. Formatting before the calculation would leave the
  		   // derived columns blank.
  		   postQueryProcess(records, appfields);        
  		   doREADRECRD(request, attrmnt, appfields);
  		   doCalculation( request, records, appfields);
  		   doCALCOBJ(request, attrmnt, appfields);                     
  		   formatResult(records, appfields);
  		   List<Field> recordf = new ArrayList<>();
  		   // Each row is cast to Field. The _query set in initApplicationAttributes uses Mapper,
  		   // which creates Field rows; a row of any other type would throw ClassCastException
  		   // here.
  		   for (Object obj : records) {
  			   Field row = (Field)obj;
  			   recordf.add(row);	   
  		   }
  		   return recordf;
  }
  	  	/**
  	  	 * Returns null for every call, which getDataList reads as permission to continue. A
  	  	 * non-null list would be sent to the client in place of the records.
  	  	 */
  	  	public List<Field> checkLogin(HttpServletRequest request, HttpServletResponse response, Visitor visitor) {
  	  		LoginRESTful ls = new LoginRESTful();
  	    	return null;
  	    }
			/**
			 * Servlet GET entry point that renders the page through doMaintainer instead of
			 * returning JSON. It builds the Page and grid like the REST paths, but reads the grid
			 * parameters with MUtil.getRequests from the HTTP request rather than from a JSON
			 * table.
			 */
			public void doGet(HttpServletRequest request,
			   HttpServletResponse response)
			   throws ServletException, IOException {
				log.info("=====> "+_library+"/"+_appName+" starts...");
		
		    Page attr = new Page();
		    List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
		    String msg0 = getRequests(request, response, attr);
		    if(msg0 != null) {
		    	// A request-parsing message ends the GET without any output written by this
		    	// method.
		    	return;
		    }
		    PageAttrGrid attrmnt = new PageAttrGrid(attr);
		    attrmnt.setFieldMntBlank(new Field());
		    initMnt(request,attrmnt);
		    attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		    		MUtil.getRequests(request,attrmnt);
		    // When init is 1, PageMaker.reset is called and loadAppConfig is rerun with null
		    // arguments, both before the maintainer runs, so the page is processed with the
		    // reloaded configuration.
		    if(attr.init == 1) {
		       PageMaker.reset();
		       loadAppConfig(null,null);
		    }
		    Field field0 = new Field();
		    doMaintainer(request, response, attrmnt, appfields, field0);

		 }
		/**
		 * Adds this page's template variables and then delegates to the base class. showSolr is 1
		 * when the mrc_solr_server_base property is non-empty and 0 otherwise. workLib is the user
		 * library of the Application stored in the session, and ConditionalNav adds its navigation
		 * entries to the same map.
		 */
		@Override
		protected  void setVariables( HttpServletRequest request,
				 HttpServletResponse response,  Map<String,Object> dataMap) {
			 HttpSession session= request.getSession();
			 String mPowerLoc0 = Utils.mpowerRoot( this.getServletContext());
			 // The runtime properties are set up from the root directory derived from the servlet
			 // context before the Solr property is read.
			 AppRuntimePropertiesMrcjava.setup(mPowerLoc0);
			 String solrProp = AppRuntimePropertiesMrcjava.getProperty("mrc_solr_server_base"); 
			 int solrConfiged = 0;
			 if(!solrProp.isEmpty())
			 	solrConfiged = 1;
			 dataMap.put("showSolr", solrConfiged);
			 // The session has to hold an Application under SES_KEY_APPLICATION. Without one, the
			 // cast yields null and getUserLib throws a NullPointerException.
			 String schema = ((Application)session.getAttribute("SES_KEY_APPLICATION")).getUserLib();
			 dataMap.put("workLib", schema);
			 ConditionalNav nav= new ConditionalNav();
			 nav.setNavobj(dataMap, request,3,null);
			 // The base class runs last, after this page's own entries are already in dataMap.
			 super.setVariables(request,response,dataMap);
		   }
		@Override
		protected  void doMaintainer(HttpServletRequest request,
			   HttpServletResponse response, PageAttrGrid attrmnt,List<AppField> appfields,
			   FieldMnt field0)throws ServletException, IOException
			 {

				// Delegates unchanged to the base maintainer. doGet reaches the maintainer here,
				// while doAction goes through doMaintainerREST instead.
				super.doMaintainer(request, response, attrmnt, appfields, field0);
			 }

			 protected void editFormApp(HttpServletRequest request,
			   HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt,String inputs)
			   {
			}

			 protected void initAction(HttpServletRequest request,
			   HttpServletResponse response, PageAttrGrid attrmnt)
			   {
			   String dftMode = actionMode(attrmnt);
			   List<FieldMnt> records = attrmnt.getRecords();
			}

			 /**
			  * Runs before the maintenance action and makes sure the first record has a
			  * distribution id. When DISTID is unset and the mode is A, it creates one from
			  * DISTNAME with M00030Obj.updateDistribute and stores the id that call returns. Every
			  * path returns true.
			  */
			 protected boolean beforeAction(HttpServletRequest request,
			   HttpServletResponse response, PageAttrGrid attrmnt)
			   {
			   String dftMode = actionMode(attrmnt);
			   List<FieldMnt> records = attrmnt.getRecords();
			   // With no records there is nothing to check, and the action goes ahead.
			   if(records.size() == 0) return true;
			   FieldMnt fld = records.get(0);
			   // fldValue0 reads the raw value. A new record whose DISTID_o is still the default
			   // BigDecimal 0 therefore gives 0, and null, blank or 0 all count as having no
			   // distribution id. A value such as 15 returns early and keeps the existing id.
			   String distidExists = fld.fldValue0("DISTID");
			   if(!(distidExists == null || distidExists.trim().equals("") || distidExists.equals("0"))) return true;
			   String distname = fld.fldValue0("DISTNAME");
			   // Only the A mode creates a distribution. In any other mode a record without DISTID
			   // is left as it is and the action still proceeds.
			   if(dftMode.equals("A")) {
				   M00030Obj obj = new M00030Obj(distname);
				   Visitor visitor = getVisitor(request);
				   // The visitor from the request is passed along with the request, so the
				   // creation call has the current user's context.
				   int distid =obj.updateDistribute(request,visitor);
				   // Both the display value and the raw value are set. The raw one goes through
				   // setValue_o, which turns the string back into a number; for example, 42
				   // becomes DISTID 42 and DISTID_o 42.
				   fld.setValue("DISTID", "" + distid);
				   fld.setValue_o("DISTID", "" + distid);
			   }
			   return true;
			}

			 /**
			  * After the action, fills CALCULA003 on each record through userMethod1, then passes
			  * the response and grid to MUtil.checkFormRedirect.
			  */
			 protected void afterAction(HttpServletRequest request,
			   HttpServletResponse response, PageAttrGrid attrmnt)
			   {
			   String dftMode = actionMode(attrmnt);
			   List<FieldMnt> records = attrmnt.getRecords();
			   // This is the only place in the class that calls userMethod1, so CALCULA003 gets a
			   // non-empty value only after a maintenance action.
			   userMethod1(attrmnt,records, request, response);
			   String url = MUtil.checkFormRedirect(response,attrmnt);
			   if(url != null) return;
			}

			/**
			 * Empty on this page, so the calc-object step that getData runs between doCalculation
			 * and formatResult changes nothing.
			 */
			protected void doCALCOBJ(HttpServletRequest request, 
			      PageAttrGrid attrmnt,  List<AppField> appfields) 
			   {

			}
			/**
			 * Empty on this page. getData calls it after postQueryProcess and before
			 * doCalculation.
			 */
			protected void doREADRECRD(HttpServletRequest request, 
			      PageAttrGrid attrmnt, List<AppField> appfields)

			  {
			}
			protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response,
			 SqlStatement sqlstmt, PageAttrGrid attrmnt) 
			 {
			}

			/**
			 * Sets the identity of this page and derives its session keys from the library and app
			 * name, so pages with other names use other keys. _query gets a Mapper, so query
			 * results become Field rows.
			 */
			public void initApplicationAttributes()
			 {
			  _appName="M00030";
			  _appNumber = 30;
			  _library="JallaTix";
			  // The Mapper given here is what turns result sets into Field rows; getData relies on
			  // that when it casts each record to Field.
			  _query = new DbQuery(new Mapper());
			   // With library JallaTix and app M00030, this key is the records prefix followed by
			   // attrJallaTixM00030, and the grid statement key on the next line is
			   // grid_sqlstmtJallaTixM00030.
			   seskeyAttr = ConstMnt.SES_RECORDS_PRX+"attr"+_library+_appName;
			   sessionKeyForGridStmt = "grid_sqlstmt"+_library+_appName;
			   _objectLocations = new ArrayList();	 
				_objectLocations.add("*AFTERACT");
			}

			 /**
			  * Builds the field list from a Page and loads it from the HTTP request. It reads each
			  * field's rls_ and val_ search pair, passes those onto the fields, and then sets each
			  * field's plain value from the request parameter with the field's own name.
			  */
			 List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr)
			{
			    // appFields also rebuilds attr.fieldsMnt. doAction, getDataList and doGet pass
			    // that list to setAppfieldsMnt after this method returns.
			    List<AppField> appfields = attr.appFields();
			    setFieldsAttr(req, attr, appfields);
			        // Each pair defaults to an empty string when the request lacks the parameter,
			        // matching the Page field defaults. The pairs cover every field that
			        // setAdvSearchValues handles.
			        attr.setRls_APPID(getRequestParam(req,"rls_APPID",""));
			        attr.setVal_APPID(getRequestParam(req,"val_APPID",""));
			        attr.setRls_DICTIONARY(getRequestParam(req,"rls_DICTIONARY",""));
			        attr.setVal_DICTIONARY(getRequestParam(req,"val_DICTIONARY",""));
			        attr.setRls_APPTYPE(getRequestParam(req,"rls_APPTYPE",""));
			        attr.setVal_APPTYPE(getRequestParam(req,"val_APPTYPE",""));
			        attr.setRls_APP(getRequestParam(req,"rls_APP",""));
			        attr.setVal_APP(getRequestParam(req,"val_APP",""));
			        attr.setRls_EXTRAPARMS(getRequestParam(req,"rls_EXTRAPARMS",""));
			        attr.setVal_EXTRAPARMS(getRequestParam(req,"val_EXTRAPARMS",""));
			        attr.setRls_DISTAPP(getRequestParam(req,"rls_DISTAPP",""));
			        attr.setVal_DISTAPP(getRequestParam(req,"val_DISTAPP",""));
			        attr.setRls_ADDLEMAIL(getRequestParam(req,"rls_ADDLEMAIL",""));
			        attr.setVal_ADDLEMAIL(getRequestParam(req,"val_ADDLEMAIL",""));
			        attr.setRls_MSGTYPE(getRequestParam(req,"rls_MSGTYPE",""));
			        attr.setVal_MSGTYPE(getRequestParam(req,"val_MSGTYPE",""));
			        attr.setRls_ISATTACHMENT(getRequestParam(req,"rls_ISATTACHMENT",""));
			        attr.setVal_ISATTACHMENT(getRequestParam(req,"val_ISATTACHMENT",""));
			        attr.setRls_SEQNO(getRequestParam(req,"rls_SEQNO",""));
			        attr.setVal_SEQNO(getRequestParam(req,"val_SEQNO",""));
			        attr.setRls_PEREMAIL(getRequestParam(req,"rls_PEREMAIL",""));
			        attr.setVal_PEREMAIL(getRequestParam(req,"val_PEREMAIL",""));
			        attr.setRls_DISTID(getRequestParam(req,"rls_DISTID",""));
			        attr.setVal_DISTID(getRequestParam(req,"val_DISTID",""));
			        attr.setRls_FILENAME(getRequestParam(req,"rls_FILENAME",""));
			        attr.setVal_FILENAME(getRequestParam(req,"val_FILENAME",""));
			        attr.setRls_SENDER(getRequestParam(req,"rls_SENDER",""));
			        attr.setVal_SENDER(getRequestParam(req,"val_SENDER",""));
			        attr.setRls_DISTGROUP(getRequestParam(req,"rls_DISTGROUP",""));
			        attr.setVal_DISTGROUP(getRequestParam(req,"val_DISTGROUP",""));
			        attr.setRls_SUBJECT(getRequestParam(req,"rls_SUBJECT",""));
			        attr.setVal_SUBJECT(getRequestParam(req,"val_SUBJECT",""));
			        attr.setRls_MESSAGE(getRequestParam(req,"rls_MESSAGE",""));
			        attr.setVal_MESSAGE(getRequestParam(req,"val_MESSAGE",""));
			        attr.setRls_DISTAPPPARM(getRequestParam(req,"rls_DISTAPPPARM",""));
			        attr.setVal_DISTAPPPARM(getRequestParam(req,"val_DISTAPPPARM",""));
			        attr.setRls_OUTFMT(getRequestParam(req,"rls_OUTFMT",""));
			        attr.setVal_OUTFMT(getRequestParam(req,"val_OUTFMT",""));
			        attr.setRls_DISTNAME(getRequestParam(req,"rls_DISTNAME",""));
			        attr.setVal_DISTNAME(getRequestParam(req,"val_DISTNAME",""));
			        attr.setRls_CALCULA001(getRequestParam(req,"rls_CALCULA001",""));
			        attr.setVal_CALCULA001(getRequestParam(req,"val_CALCULA001",""));
			        attr.setRls_CALCULA002(getRequestParam(req,"rls_CALCULA002",""));
			        attr.setVal_CALCULA002(getRequestParam(req,"val_CALCULA002",""));
			        attr.setRls_MAPEVTKEYS(getRequestParam(req,"rls_MAPEVTKEYS",""));
			        attr.setVal_MAPEVTKEYS(getRequestParam(req,"val_MAPEVTKEYS",""));
			        attr.setRls_CALCULA003(getRequestParam(req,"rls_CALCULA003",""));
			        attr.setVal_CALCULA003(getRequestParam(req,"val_CALCULA003",""));
			        attr.setRls_MSGSRC(getRequestParam(req,"rls_MSGSRC",""));
			        attr.setVal_MSGSRC(getRequestParam(req,"val_MSGSRC",""));
			        attr.setRls_QUEUE(getRequestParam(req,"rls_QUEUE",""));
			        attr.setVal_QUEUE(getRequestParam(req,"val_QUEUE",""));
			        attr.setRls_MSGDESC(getRequestParam(req,"rls_MSGDESC",""));
			        attr.setVal_MSGDESC(getRequestParam(req,"val_MSGDESC",""));
			        attr.setRls_MAPDISTKEY(getRequestParam(req,"rls_MAPDISTKEY",""));
			        attr.setVal_MAPDISTKEY(getRequestParam(req,"val_MAPDISTKEY",""));
			        attr.setRls_EXTDSTPARM(getRequestParam(req,"rls_EXTDSTPARM",""));
			        attr.setVal_EXTDSTPARM(getRequestParam(req,"val_EXTDSTPARM",""));
			        attr.setRls_EVENTID(getRequestParam(req,"rls_EVENTID",""));
			        attr.setVal_EVENTID(getRequestParam(req,"val_EVENTID",""));
			        attr.setRls_FORMDIST(getRequestParam(req,"rls_FORMDIST",""));
			        attr.setVal_FORMDIST(getRequestParam(req,"val_FORMDIST",""));
			        attr.setRls_FORMAPPPRM(getRequestParam(req,"rls_FORMAPPPRM",""));
			        attr.setVal_FORMAPPPRM(getRequestParam(req,"val_FORMAPPPRM",""));
			        attr.setRls_MAPDISTAPP(getRequestParam(req,"rls_MAPDISTAPP",""));
			        attr.setVal_MAPDISTAPP(getRequestParam(req,"val_MAPDISTAPP",""));
			        attr.setRls_ADDRFLD(getRequestParam(req,"rls_ADDRFLD",""));
			        attr.setVal_ADDRFLD(getRequestParam(req,"val_ADDRFLD",""));
			        attr.setRls_ATTCHMNT(getRequestParam(req,"rls_ATTCHMNT",""));
			        attr.setVal_ATTCHMNT(getRequestParam(req,"val_ATTCHMNT",""));
			        attr.setRls_EMLADRFLDCC(getRequestParam(req,"rls_EMLADRFLDCC",""));
			        attr.setVal_EMLADRFLDCC(getRequestParam(req,"val_EMLADRFLDCC",""));
			    // All pairs have to be read before this call, because setAdvSearchValues copies
			    // the Page's current rls_ and val_ values onto the matching fields.
			    attr.setAdvSearchValues(appfields);

			    Iterator iter = appfields.iterator();
			    while(iter.hasNext()){
			        AppField fld = (AppField)iter.next();
			        // Unlike the search pairs, a missing plain parameter leaves the field value
			        // null, not blank.
			        fld.value = getRequestParam(req, fld.name, null);
			    }

			    return appfields;
			}

			/**
			 * Derives the display-only CALCULA columns for every row from that row's raw values.
			 * The results go into the _o fields, where formatResult later picks them up and turns
			 * them into display text.
			 */
			protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {
			   CalcUtil util = new CalcUtil();
			   String workFld = "";
			   String CALCULA001 = "";
			   String CALCULA002 = "";
			   String CALCULA003 = "";
			   Iterator iter = rows.iterator();
			   while(iter.hasNext()) {
			      Field row = (Field)iter.next();
			      // CALCULA001 and CALCULA002 are cleared for each row, so a row with an unmatched
			      // code cannot keep the previous row's text. CALCULA003 is also empty every time
			      // it is written in this loop.
			      CALCULA001 = "";
			      CALCULA002 = "";
			      row.setCALCULA001_o(util.htmlChar(CALCULA001));
			      row.setCALCULA002_o(util.htmlChar(CALCULA002));
			      row.setCALCULA003_o(util.htmlChar(CALCULA003));
			        // MSGTYPE 0 gives EMAIL and 1 gives SMS. Any other code, such as 4, leaves
			        // CALCULA001 empty.
			        if(util.comp(row.getMSGTYPE_o(),"EQ",0d)) CALCULA001 = "EMAIL";
			        else if(util.comp(row.getMSGTYPE_o(),"EQ",1d)) CALCULA001 = "SMS";
			        row.setCALCULA001_o(util.htmlChar(CALCULA001));
			        // OUTFMT is mapped code by code. For example, 0 gives HTML, 11 gives PDF and
			        // 13 gives Excel, while a code outside 0, 1 and 11 to 14, such as 2, leaves
			        // CALCULA002 empty.
			        if(util.comp(row.getOUTFMT_o(),"EQ",0d)) CALCULA002 = "HTML";
			        else if(util.comp(row.getOUTFMT_o(),"EQ",1d)) CALCULA002 = "Print Optimized HTML";
			        else if(util.comp(row.getOUTFMT_o(),"EQ",11d)) CALCULA002 = "PDF";
			        else if(util.comp(row.getOUTFMT_o(),"EQ",12d)) CALCULA002 = "CSV";
			        else if(util.comp(row.getOUTFMT_o(),"EQ",13d)) CALCULA002 = "Excel";
			        else if(util.comp(row.getOUTFMT_o(),"EQ",14d)) CALCULA002 = "Text";
			        row.setCALCULA002_o(util.htmlChar(CALCULA002));
			        //MaintTask
			        CALCULA003="";
			        row.setCALCULA003_o(util.htmlChar(CALCULA003));
			   }
			}

			/**
			 * Hands the field list and statement to CalcSystemValue.setCalcInSqlObj. getData calls
			 * this on the statement held in the session, before the query runs.
			 */
			protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
			   CalcUtil util = new CalcUtil();
			   String val = "";
			   CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
			}

			/**
			 * Turns each row's raw values into the strings clients see, one field at a time. The
			 * field name and the field list are passed with each value, and every result is
			 * trimmed, so a padded formatted value loses its surrounding spaces.
			 */
			protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
			   FormatNumber fmt = new NumberFormat();
			   Iterator iter = rows.iterator();
			   while(iter.hasNext()) {
			      Field row = (Field)iter.next();
			      // A new Field that was never loaded has raw 0 for numeric fields and an empty
			      // string for text fields, so formatting it still yields a display string for
			      // every column.
			      row.setAPPID(fmt.format(row.getAPPID_o(),"APPID",appfields).trim());
			      row.setDICTIONARY(fmt.format(row.getDICTIONARY_o(),"DICTIONARY",appfields).trim());
			      row.setAPPTYPE(fmt.format(row.getAPPTYPE_o(),"APPTYPE",appfields).trim());
			      row.setAPP(fmt.format(row.getAPP_o(),"APP",appfields).trim());
			      row.setEXTRAPARMS(fmt.format(row.getEXTRAPARMS_o(),"EXTRAPARMS",appfields).trim());
			      row.setDISTAPP(fmt.format(row.getDISTAPP_o(),"DISTAPP",appfields).trim());
			      row.setADDLEMAIL(fmt.format(row.getADDLEMAIL_o(),"ADDLEMAIL",appfields).trim());
			      row.setMSGTYPE(fmt.format(row.getMSGTYPE_o(),"MSGTYPE",appfields).trim());
			      row.setISATTACHMENT(fmt.format(row.getISATTACHMENT_o(),"ISATTACHMENT",appfields).trim());
			      row.setSEQNO(fmt.format(row.getSEQNO_o(),"SEQNO",appfields).trim());
			      row.setPEREMAIL(fmt.format(row.getPEREMAIL_o(),"PEREMAIL",appfields).trim());
			      row.setDISTID(fmt.format(row.getDISTID_o(),"DISTID",appfields).trim());
			      row.setFILENAME(fmt.format(row.getFILENAME_o(),"FILENAME",appfields).trim());
			      row.setSENDER(fmt.format(row.getSENDER_o(),"SENDER",appfields).trim());
			      row.setDISTGROUP(fmt.format(row.getDISTGROUP_o(),"DISTGROUP",appfields).trim());
			      row.setSUBJECT(fmt.format(row.getSUBJECT_o(),"SUBJECT",appfields).trim());
			      row.setMESSAGE(fmt.format(row.getMESSAGE_o(),"MESSAGE",appfields).trim());
			      row.setDISTAPPPARM(fmt.format(row.getDISTAPPPARM_o(),"DISTAPPPARM",appfields).trim());
			      row.setOUTFMT(fmt.format(row.getOUTFMT_o(),"OUTFMT",appfields).trim());
			      row.setDISTNAME(fmt.format(row.getDISTNAME_o(),"DISTNAME",appfields).trim());
			      row.setCALCULA001(fmt.format(row.getCALCULA001_o(),"CALCULA001",appfields).trim());
			      row.setCALCULA002(fmt.format(row.getCALCULA002_o(),"CALCULA002",appfields).trim());
			      row.setMAPEVTKEYS(fmt.format(row.getMAPEVTKEYS_o(),"MAPEVTKEYS",appfields).trim());
			      row.setCALCULA003(fmt.format(row.getCALCULA003_o(),"CALCULA003",appfields).trim());
			      row.setMSGSRC(fmt.format(row.getMSGSRC_o(),"MSGSRC",appfields).trim());
			      row.setQUEUE(fmt.format(row.getQUEUE_o(),"QUEUE",appfields).trim());
			      row.setMSGDESC(fmt.format(row.getMSGDESC_o(),"MSGDESC",appfields).trim());
			      row.setMAPDISTKEY(fmt.format(row.getMAPDISTKEY_o(),"MAPDISTKEY",appfields).trim());
			      row.setEXTDSTPARM(fmt.format(row.getEXTDSTPARM_o(),"EXTDSTPARM",appfields).trim());
			      row.setEVENTID(fmt.format(row.getEVENTID_o(),"EVENTID",appfields).trim());
			      row.setFORMDIST(fmt.format(row.getFORMDIST_o(),"FORMDIST",appfields).trim());
			      row.setFORMAPPPRM(fmt.format(row.getFORMAPPPRM_o(),"FORMAPPPRM",appfields).trim());
			      row.setMAPDISTAPP(fmt.format(row.getMAPDISTAPP_o(),"MAPDISTAPP",appfields).trim());
			      row.setATTCHMNT(fmt.format(row.getATTCHMNT_o(),"ATTCHMNT",appfields).trim());
			      row.setEMLADRFLDCC(fmt.format(row.getEMLADRFLDCC_o(),"EMLADRFLDCC",appfields).trim());
			      row.setADDRFLD(fmt.format(row.getADDRFLD_o(),"ADDRFLD",appfields).trim());
			      // MAINTTASK is formatted like the other text fields even though it has no search
			      // pair in Page.
			      row.setMAINTTASK(fmt.format(row.getMAINTTASK_o(),"MAINTTASK",appfields).trim());
			   }
			}

			  /**
			   * Returns a row's display value by field name. An unknown name is logged and gives
			   * an empty string, unlike Field.fldValue, which returns the text Not found. A caller
			   * comparing the result has to know which of the two it called.
			   */
			  String fieldValue(String name,Field row) {
			      if(name.equals("APPID")) return row.getAPPID();
			      if(name.equals("DICTIONARY")) return row.getDICTIONARY();
			      if(name.equals("APPTYPE")) return row.getAPPTYPE();
			      if(name.equals("APP")) return row.getAPP();
			      if(name.equals("EXTRAPARMS")) return row.getEXTRAPARMS();
			      if(name.equals("DISTAPP")) return row.getDISTAPP();
			      if(name.equals("ADDLEMAIL")) return row.getADDLEMAIL();
			      if(name.equals("MSGTYPE")) return row.getMSGTYPE();
			      if(name.equals("ISATTACHMENT")) return row.getISATTACHMENT();
			      if(name.equals("SEQNO")) return row.getSEQNO();
			      if(name.equals("PEREMAIL")) return row.getPEREMAIL();
			      if(name.equals("DISTID")) return row.getDISTID();
			      if(name.equals("FILENAME")) return row.getFILENAME();
			      if(name.equals("SENDER")) return row.getSENDER();
			      if(name.equals("DISTGROUP")) return row.getDISTGROUP();
			      if(name.equals("SUBJECT")) return row.getSUBJECT();
			      if(name.equals("MESSAGE")) return row.getMESSAGE();
			      if(name.equals("DISTAPPPARM")) return row.getDISTAPPPARM();
			      if(name.equals("OUTFMT")) return row.getOUTFMT();
			      if(name.equals("DISTNAME")) return row.getDISTNAME();
			      if(name.equals("CALCULA001")) return row.getCALCULA001();
			      if(name.equals("CALCULA002")) return row.getCALCULA002();
			      if(name.equals("MAPEVTKEYS")) return row.getMAPEVTKEYS();
			      if(name.equals("CALCULA003")) return row.getCALCULA003();
			      if(name.equals("MSGSRC")) return row.getMSGSRC();
			      if(name.equals("QUEUE")) return row.getQUEUE();
			      if(name.equals("MSGDESC")) return row.getMSGDESC();
			      if(name.equals("MAPDISTKEY")) return row.getMAPDISTKEY();
			      if(name.equals("EXTDSTPARM")) return row.getEXTDSTPARM();
			      if(name.equals("EVENTID")) return row.getEVENTID();
			      if(name.equals("FORMDIST")) return row.getFORMDIST();
			      if(name.equals("FORMAPPPRM")) return row.getFORMAPPPRM();
			      if(name.equals("ADDRFLD")) return row.getADDRFLD();
			  	if(name.equals("MAPDISTAPP")) return row.getMAPDISTAPP();
			  	if(name.equals("ATTCHMNT")) return row.getATTCHMNT();
			  	if(name.equals("EMLADRFLDCC")) return row.getEMLADRFLDCC();
			  	if(name.equals("MAINTTASK")) return row.getMAINTTASK();
			         log.info("no such fld: "+name+" in retrieval. return blank.");
			       return "";
			  }
			  /**
			   * Sets CALCULA003 on every record from OutputDistributionObj.main. That call is made
			   * once per record with the local servlet base address and the session data source.
			   * The method returns true in every case.
			   */
			  private boolean userMethod1(PageAttrGrid attrmnt, List<FieldMnt> records, HttpServletRequest request,
					   HttpServletResponse response) {
					   boolean result  = true;
					   ServletContext context = getServletContext();
					   String contextName = context.getContextPath();
					   String server = Utils.getLocalServerString(request,context);
					   Visitor visitor = getVisitor(request);
					   String datasource = visitor.getSessionDs();
					   HttpSession ses = request.getSession();
					   // The dictionary library comes from the session key keymrcdct and falls
					   // back to MRCWORKLIB when the session has none.
					   String lib = (String)ses.getAttribute("keymrcdct");
					   if (lib == null)lib ="MRCWORKLIB";
					   // For example, a local server string S and a context path /ctx give
					   // S/ctx/servlet/, which is the value placed in pValue[0] for each record.
					   server = server+contextName+"/servlet/";
					   // A null record list returns before any call to OutputDistributionObj. An
					   // empty list just skips the loop.
					   if(records == null) return result;
					   String [] pName1 = new String[2];
					   String [] pName = new String[2];
					   String [] pValue = new String[2];
					   OutputDistributionObj obj = new OutputDistributionObj();
								    int n = records.size();
					    // pValue is reused across records, so both entries are set again before
					    // each call. main receives the array itself, so whatever it leaves in
					    // entry 0 becomes the record's CALCULA003. If main does not change it,
					    // that is still the server address.
					    for(int i=0; i<n; i++) {
					       Field field = (Field)records.get(i);
					       pName1[0] = "CALCULA003";
					       			       pName[0] = "SERVER";
					       pValue[0] = server;
					       pName1[1] = "DATASOURCE";
					       			       pName[1] = "DATASOURCE";
					       pValue[1] = datasource;
					       
					     OutputDistributionObj.main(pValue, request, lib);
					       // Only the display value is written here. CALCULA003_o keeps the value
					       // it had before this call.
					       field.setValue("CALCULA003",pValue[0]);
					    }
					   return result;
					}

			/**
			 * Holds the state of one request: the rls_ and val_ search pair of each field read
			 * from the request, the maintenance field list built alongside the AppField list, and
			 * the SQL file and join setup done by the constructor. As a non-static inner class it
			 * reads the enclosing servlet's _appConfigGrid.
			 */
			public class Page extends PageAttr {
			 /**
			  * Every pair starts as an empty string, so a field with no request parameters passes
			  * empty values to setSearchValue rather than null.
			  */
			 private String rls_APPID=""; 
			    public String getRls_APPID() {return rls_APPID;}
			    public void setRls_APPID(String rls) {rls_APPID = rls;} 
			    private String val_APPID=""; 
			    public String getVal_APPID() {return val_APPID;}
			    public void setVal_APPID(String val) {val_APPID = val;} 
			 private String rls_DICTIONARY=""; 
			    public String getRls_DICTIONARY() {return rls_DICTIONARY;}
			    public void setRls_DICTIONARY(String rls) {rls_DICTIONARY = rls;} 
			    private String val_DICTIONARY=""; 
			    public String getVal_DICTIONARY() {return val_DICTIONARY;}
			    public void setVal_DICTIONARY(String val) {val_DICTIONARY = val;} 
			 private String rls_APPTYPE=""; 
			    public String getRls_APPTYPE() {return rls_APPTYPE;}
			    public void setRls_APPTYPE(String rls) {rls_APPTYPE = rls;} 
			    private String val_APPTYPE=""; 
			    public String getVal_APPTYPE() {return val_APPTYPE;}
			    public void setVal_APPTYPE(String val) {val_APPTYPE = val;} 
			 private String rls_APP=""; 
			    public String getRls_APP() {return rls_APP;}
			    public void setRls_APP(String rls) {rls_APP = rls;} 
			    private String val_APP=""; 
			    public String getVal_APP() {return val_APP;}
			    public void setVal_APP(String val) {val_APP = val;} 
			 private String rls_EXTRAPARMS=""; 
			    public String getRls_EXTRAPARMS() {return rls_EXTRAPARMS;}
			    public void setRls_EXTRAPARMS(String rls) {rls_EXTRAPARMS = rls;} 
			    private String val_EXTRAPARMS=""; 
			    public String getVal_EXTRAPARMS() {return val_EXTRAPARMS;}
			    public void setVal_EXTRAPARMS(String val) {val_EXTRAPARMS = val;} 
			 private String rls_DISTAPP=""; 
			    public String getRls_DISTAPP() {return rls_DISTAPP;}
			    public void setRls_DISTAPP(String rls) {rls_DISTAPP = rls;} 
			    private String val_DISTAPP=""; 
			    public String getVal_DISTAPP() {return val_DISTAPP;}
			    public void setVal_DISTAPP(String val) {val_DISTAPP = val;} 
			 private String rls_ADDLEMAIL=""; 
			    public String getRls_ADDLEMAIL() {return rls_ADDLEMAIL;}
			    public void setRls_ADDLEMAIL(String rls) {rls_ADDLEMAIL = rls;} 
			    private String val_ADDLEMAIL=""; 
			    public String getVal_ADDLEMAIL() {return val_ADDLEMAIL;}
			    public void setVal_ADDLEMAIL(String val) {val_ADDLEMAIL = val;} 
			 private String rls_MSGTYPE=""; 
			    public String getRls_MSGTYPE() {return rls_MSGTYPE;}
			    public void setRls_MSGTYPE(String rls) {rls_MSGTYPE = rls;} 
			    private String val_MSGTYPE=""; 
			    public String getVal_MSGTYPE() {return val_MSGTYPE;}
			    public void setVal_MSGTYPE(String val) {val_MSGTYPE = val;} 
			 private String rls_ISATTACHMENT=""; 
			    public String getRls_ISATTACHMENT() {return rls_ISATTACHMENT;}
			    public void setRls_ISATTACHMENT(String rls) {rls_ISATTACHMENT = rls;} 
			    private String val_ISATTACHMENT=""; 
			    public String getVal_ISATTACHMENT() {return val_ISATTACHMENT;}
			    public void setVal_ISATTACHMENT(String val) {val_ISATTACHMENT = val;} 
			 private String rls_SEQNO=""; 
			    public String getRls_SEQNO() {return rls_SEQNO;}
			    public void setRls_SEQNO(String rls) {rls_SEQNO = rls;} 
			    private String val_SEQNO=""; 
			    public String getVal_SEQNO() {return val_SEQNO;}
			    public void setVal_SEQNO(String val) {val_SEQNO = val;} 
			 private String rls_PEREMAIL=""; 
			    public String getRls_PEREMAIL() {return rls_PEREMAIL;}
			    public void setRls_PEREMAIL(String rls) {rls_PEREMAIL = rls;} 
			    private String val_PEREMAIL=""; 
			    public String getVal_PEREMAIL() {return val_PEREMAIL;}
			    public void setVal_PEREMAIL(String val) {val_PEREMAIL = val;} 
			 private String rls_DISTID=""; 
			    public String getRls_DISTID() {return rls_DISTID;}
			    public void setRls_DISTID(String rls) {rls_DISTID = rls;} 
			    private String val_DISTID=""; 
			    public String getVal_DISTID() {return val_DISTID;}
			    public void setVal_DISTID(String val) {val_DISTID = val;} 
			 private String rls_FILENAME=""; 
			    public String getRls_FILENAME() {return rls_FILENAME;}
			    public void setRls_FILENAME(String rls) {rls_FILENAME = rls;} 
			    private String val_FILENAME=""; 
			    public String getVal_FILENAME() {return val_FILENAME;}
			    public void setVal_FILENAME(String val) {val_FILENAME = val;} 
			 private String rls_SENDER=""; 
			    public String getRls_SENDER() {return rls_SENDER;}
			    public void setRls_SENDER(String rls) {rls_SENDER = rls;} 
			    private String val_SENDER=""; 
			    public String getVal_SENDER() {return val_SENDER;}
			    public void setVal_SENDER(String val) {val_SENDER = val;} 
			 private String rls_DISTGROUP=""; 
			    public String getRls_DISTGROUP() {return rls_DISTGROUP;}
			    public void setRls_DISTGROUP(String rls) {rls_DISTGROUP = rls;} 
			    private String val_DISTGROUP=""; 
			    public String getVal_DISTGROUP() {return val_DISTGROUP;}
			    public void setVal_DISTGROUP(String val) {val_DISTGROUP = val;} 
			 private String rls_SUBJECT=""; 
			    public String getRls_SUBJECT() {return rls_SUBJECT;}
			    public void setRls_SUBJECT(String rls) {rls_SUBJECT = rls;} 
			    private String val_SUBJECT=""; 
			    public String getVal_SUBJECT() {return val_SUBJECT;}
			    public void setVal_SUBJECT(String val) {val_SUBJECT = val;} 
			 private String rls_MESSAGE=""; 
			    public String getRls_MESSAGE() {return rls_MESSAGE;}
			    public void setRls_MESSAGE(String rls) {rls_MESSAGE = rls;} 
			    private String val_MESSAGE=""; 
			    public String getVal_MESSAGE() {return val_MESSAGE;}
			    public void setVal_MESSAGE(String val) {val_MESSAGE = val;} 
			 private String rls_DISTAPPPARM=""; 
			    public String getRls_DISTAPPPARM() {return rls_DISTAPPPARM;}
			    public void setRls_DISTAPPPARM(String rls) {rls_DISTAPPPARM = rls;} 
			    private String val_DISTAPPPARM=""; 
			    public String getVal_DISTAPPPARM() {return val_DISTAPPPARM;}
			    public void setVal_DISTAPPPARM(String val) {val_DISTAPPPARM = val;} 
			 private String rls_OUTFMT=""; 
			    public String getRls_OUTFMT() {return rls_OUTFMT;}
			    public void setRls_OUTFMT(String rls) {rls_OUTFMT = rls;} 
			    private String val_OUTFMT=""; 
			    public String getVal_OUTFMT() {return val_OUTFMT;}
			    public void setVal_OUTFMT(String val) {val_OUTFMT = val;} 
			 private String rls_DISTNAME=""; 
			    public String getRls_DISTNAME() {return rls_DISTNAME;}
			    public void setRls_DISTNAME(String rls) {rls_DISTNAME = rls;} 
			    private String val_DISTNAME=""; 
			    public String getVal_DISTNAME() {return val_DISTNAME;}
			    public void setVal_DISTNAME(String val) {val_DISTNAME = val;} 
			 private String rls_CALCULA001=""; 
			    public String getRls_CALCULA001() {return rls_CALCULA001;}
			    public void setRls_CALCULA001(String rls) {rls_CALCULA001 = rls;} 
			    private String val_CALCULA001=""; 
			    public String getVal_CALCULA001() {return val_CALCULA001;}
			    public void setVal_CALCULA001(String val) {val_CALCULA001 = val;} 
			 private String rls_CALCULA002=""; 
			    public String getRls_CALCULA002() {return rls_CALCULA002;}
			    public void setRls_CALCULA002(String rls) {rls_CALCULA002 = rls;} 
			    private String val_CALCULA002=""; 
			    public String getVal_CALCULA002() {return val_CALCULA002;}
			    public void setVal_CALCULA002(String val) {val_CALCULA002 = val;} 
			 private String rls_MAPEVTKEYS=""; 
			    public String getRls_MAPEVTKEYS() {return rls_MAPEVTKEYS;}
			    public void setRls_MAPEVTKEYS(String rls) {rls_MAPEVTKEYS = rls;} 
			    private String val_MAPEVTKEYS=""; 
			    public String getVal_MAPEVTKEYS() {return val_MAPEVTKEYS;}
			    public void setVal_MAPEVTKEYS(String val) {val_MAPEVTKEYS = val;} 
			 private String rls_CALCULA003=""; 
			    public String getRls_CALCULA003() {return rls_CALCULA003;}
			    public void setRls_CALCULA003(String rls) {rls_CALCULA003 = rls;} 
			    private String val_CALCULA003=""; 
			    public String getVal_CALCULA003() {return val_CALCULA003;}
			    public void setVal_CALCULA003(String val) {val_CALCULA003 = val;} 
			 private String rls_MSGSRC=""; 
			    public String getRls_MSGSRC() {return rls_MSGSRC;}
			    public void setRls_MSGSRC(String rls) {rls_MSGSRC = rls;} 
			    private String val_MSGSRC=""; 
			    public String getVal_MSGSRC() {return val_MSGSRC;}
			    public void setVal_MSGSRC(String val) {val_MSGSRC = val;} 
			 private String rls_QUEUE=""; 
			    public String getRls_QUEUE() {return rls_QUEUE;}
			    public void setRls_QUEUE(String rls) {rls_QUEUE = rls;} 
			    private String val_QUEUE=""; 
			    public String getVal_QUEUE() {return val_QUEUE;}
			    public void setVal_QUEUE(String val) {val_QUEUE = val;} 
			 private String rls_MSGDESC=""; 
			    public String getRls_MSGDESC() {return rls_MSGDESC;}
			    public void setRls_MSGDESC(String rls) {rls_MSGDESC = rls;} 
			    private String val_MSGDESC=""; 
			    public String getVal_MSGDESC() {return val_MSGDESC;}
			    public void setVal_MSGDESC(String val) {val_MSGDESC = val;} 
			 private String rls_MAPDISTKEY=""; 
			    public String getRls_MAPDISTKEY() {return rls_MAPDISTKEY;}
			    public void setRls_MAPDISTKEY(String rls) {rls_MAPDISTKEY = rls;} 
			    private String val_MAPDISTKEY=""; 
			    public String getVal_MAPDISTKEY() {return val_MAPDISTKEY;}
			    public void setVal_MAPDISTKEY(String val) {val_MAPDISTKEY = val;} 
			 private String rls_EXTDSTPARM=""; 
			    public String getRls_EXTDSTPARM() {return rls_EXTDSTPARM;}
			    public void setRls_EXTDSTPARM(String rls) {rls_EXTDSTPARM = rls;} 
			    private String val_EXTDSTPARM=""; 
			    public String getVal_EXTDSTPARM() {return val_EXTDSTPARM;}
			    public void setVal_EXTDSTPARM(String val) {val_EXTDSTPARM = val;} 
			 private String rls_EVENTID=""; 
			    public String getRls_EVENTID() {return rls_EVENTID;}
			    public void setRls_EVENTID(String rls) {rls_EVENTID = rls;} 
			    private String val_EVENTID=""; 
			    public String getVal_EVENTID() {return val_EVENTID;}
			    public void setVal_EVENTID(String val) {val_EVENTID = val;} 
			 private String rls_FORMDIST=""; 
			    public String getRls_FORMDIST() {return rls_FORMDIST;}
			    public void setRls_FORMDIST(String rls) {rls_FORMDIST = rls;} 
			    private String val_FORMDIST=""; 
			    public String getVal_FORMDIST() {return val_FORMDIST;}
			    public void setVal_FORMDIST(String val) {val_FORMDIST = val;} 
			 private String rls_FORMAPPPRM=""; 
			    public String getRls_FORMAPPPRM() {return rls_FORMAPPPRM;}
			    public void setRls_FORMAPPPRM(String rls) {rls_FORMAPPPRM = rls;} 
			    private String val_FORMAPPPRM=""; 
			    public String getVal_FORMAPPPRM() {return val_FORMAPPPRM;}
			    public void setVal_FORMAPPPRM(String val) {val_FORMAPPPRM = val;} 
			    
			 private String rls_MAPDISTAPP=""; 
			    public String getRls_MAPDISTAPP() {return rls_MAPDISTAPP;}
			    public void setRls_MAPDISTAPP(String rls) {rls_MAPDISTAPP = rls;} 
			    private String val_MAPDISTAPP=""; 
			    public String getVal_MAPDISTAPP() {return val_MAPDISTAPP;}
			    public void setVal_MAPDISTAPP(String val) {val_MAPDISTAPP = val;} 
			    private String rls_ADDRFLD=""; 
			    public String getRls_ADDRFLD() {return rls_ADDRFLD;}
			    public void setRls_ADDRFLD(String rls) {rls_ADDRFLD = rls;} 
			    private String val_ADDRFLD=""; 
			    public String getVal_ADDRFLD() {return val_ADDRFLD;}
			    public void setVal_ADDRFLD(String val) {val_ADDRFLD = val;} 
			 private String rls_ATTCHMNT=""; 
			    public String getRls_ATTCHMNT() {return rls_ATTCHMNT;}
			    public void setRls_ATTCHMNT(String rls) {rls_ATTCHMNT = rls;} 
			    private String val_ATTCHMNT=""; 
			    public String getVal_ATTCHMNT() {return val_ATTCHMNT;}
			    public void setVal_ATTCHMNT(String val) {val_ATTCHMNT = val;} 
			 private String rls_EMLADRFLDCC=""; 
			    public String getRls_EMLADRFLDCC() {return rls_EMLADRFLDCC;}
			    public void setRls_EMLADRFLDCC(String rls) {rls_EMLADRFLDCC = rls;} 
			    private String val_EMLADRFLDCC=""; 
			    public String getVal_EMLADRFLDCC() {return val_EMLADRFLDCC;}
			    public void setVal_EMLADRFLDCC(String val) {val_EMLADRFLDCC = val;} 
			  
			  /**
			   * Filled by appFields with one AppFieldMnt per AppField, in the same order. It stays
			   * null until appFields runs, which is why applyRequestsToAppfields has to come
			   * before setAppfieldsMnt(attr.fieldsMnt).
			   */
			  private List<AppFieldMnt> fieldsMnt;

			    /**
			     * The SQL files and joins are set at construction, so every Page has them before
			     * the REST paths pass sqlFiles to RestfulUtil.setLibrary.
			     */
			    public Page() {
			        this.setFiles();
			    }

			    /**
			     * Copies each field's current search pair onto the AppField of the same name
			     * through the inherited setSearchValue. The values are read at the moment of the
			     * call, so the setters have to run first.
			     */
			    public void setAdvSearchValues(List<AppField> fields) {
			        setSearchValue(fields, "APPID", rls_APPID, val_APPID);
			        setSearchValue(fields, "DICTIONARY", rls_DICTIONARY, val_DICTIONARY);
			        setSearchValue(fields, "APPTYPE", rls_APPTYPE, val_APPTYPE);
			        setSearchValue(fields, "APP", rls_APP, val_APP);
			        setSearchValue(fields, "EXTRAPARMS", rls_EXTRAPARMS, val_EXTRAPARMS);
			        setSearchValue(fields, "DISTAPP", rls_DISTAPP, val_DISTAPP);
			        setSearchValue(fields, "ADDLEMAIL", rls_ADDLEMAIL, val_ADDLEMAIL);
			        setSearchValue(fields, "MSGTYPE", rls_MSGTYPE, val_MSGTYPE);
			        setSearchValue(fields, "ISATTACHMENT", rls_ISATTACHMENT, val_ISATTACHMENT);
			        setSearchValue(fields, "SEQNO", rls_SEQNO, val_SEQNO);
			        setSearchValue(fields, "PEREMAIL", rls_PEREMAIL, val_PEREMAIL);
			        setSearchValue(fields, "DISTID", rls_DISTID, val_DISTID);
			        setSearchValue(fields, "FILENAME", rls_FILENAME, val_FILENAME);
			        setSearchValue(fields, "SENDER", rls_SENDER, val_SENDER);
			        setSearchValue(fields, "DISTGROUP", rls_DISTGROUP, val_DISTGROUP);
			        setSearchValue(fields, "SUBJECT", rls_SUBJECT, val_SUBJECT);
			        setSearchValue(fields, "MESSAGE", rls_MESSAGE, val_MESSAGE);
			        setSearchValue(fields, "DISTAPPPARM", rls_DISTAPPPARM, val_DISTAPPPARM);
			        setSearchValue(fields, "OUTFMT", rls_OUTFMT, val_OUTFMT);
			        setSearchValue(fields, "DISTNAME", rls_DISTNAME, val_DISTNAME);
			        setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);
			        setSearchValue(fields, "CALCULA002", rls_CALCULA002, val_CALCULA002);
			        setSearchValue(fields, "MAPEVTKEYS", rls_MAPEVTKEYS, val_MAPEVTKEYS);
			        setSearchValue(fields, "CALCULA003", rls_CALCULA003, val_CALCULA003);
			        setSearchValue(fields, "MSGSRC", rls_MSGSRC, val_MSGSRC);
			        setSearchValue(fields, "QUEUE", rls_QUEUE, val_QUEUE);
			        setSearchValue(fields, "MSGDESC", rls_MSGDESC, val_MSGDESC);
			        setSearchValue(fields, "MAPDISTKEY", rls_MAPDISTKEY, val_MAPDISTKEY);
			        setSearchValue(fields, "EXTDSTPARM", rls_EXTDSTPARM, val_EXTDSTPARM);
			        setSearchValue(fields, "EVENTID", rls_EVENTID, val_EVENTID);
			        setSearchValue(fields, "FORMDIST", rls_FORMDIST, val_FORMDIST);
			        setSearchValue(fields, "FORMAPPPRM", rls_FORMAPPPRM, val_FORMAPPPRM);
			        setSearchValue(fields, "MAPDISTAPP", rls_MAPDISTAPP, val_MAPDISTAPP);
			        setSearchValue(fields, "ADDRFLD", rls_ADDRFLD, val_ADDRFLD);
			        setSearchValue(fields, "ATTCHMNT", rls_ATTCHMNT, val_ATTCHMNT);
			        setSearchValue(fields, "EMLADRFLDCC", rls_EMLADRFLDCC, val_EMLADRFLDCC);
			    }

			    /**
			     * Declares the tables for the query. The primary table, aliased T01, sits at index
			     * 0 and the distribution table, aliased T02, at index 1. They are joined on
			     * DISTID, with no logicals and no fixed WHERE conditions.
			     */
			    void setFiles(){
			        String sqlFile = "RALVOLIO.JOBLIST"+" "+"T01";
					        String [] sqlJoinFile = null;
					        boolean hasJoinFile = true;
					        String sqlJoinType = " left outer join";
					        sqlJoinFile = new String[1];
				       		 sqlJoinFile[0] = "RALVOLIO.DISTRIBUTE"+" "+"T02";
					        String sqlJoins[] = null;
					        sqlJoins = new String[1];
					sqlJoins[0] = "T01.DISTID=T02.DISTID ";
					        String [] logicals = {};
					        String [] logicalFields = {};
					        String [][] sqlWhere = null;
					        // sqlFiles is rebuilt on every call, primary table first and then the
					        // join tables in order, so sqlFiles[i+1] is the table named in
					        // sqlJoins[i].
					        this.sqlFiles = new ArrayList<String>();
					        this.sqlFiles.add(0,sqlFile);
					        if(sqlJoinFile != null) {
					            for(int i=0; i<sqlJoinFile.length; i++) {
					                this.sqlFiles.add(i+1,sqlJoinFile[i]);
					            }
					        }

					                 // The default is a left outer join, so rows of the primary
					                 // table without a matching distribution row still appear.
					                 // When matching_records is 1 in the grid configuration it
					                 // becomes an inner join, and only rows with a matching DISTID
					                 // are returned.
					                 this.sqlJoinType = sqlJoinType;
					         if(_appConfigGrid.matching_records == 1) this.sqlJoinType = " inner join";

					        this.sqlJoins = sqlJoins;
					        this.sqlWhere = sqlWhere;
					        this.logicals = logicals;
					        this.logicalFields = logicalFields;
					    }

			  /**
			   * Builds the field definitions in display and column order. Each AppField is paired
			   * with an AppFieldMnt holding its maintenance settings, and addLogicals gets the
			   * finished list at the end.
			   */
			  public List<AppField> appFields() {
			     AppField fld = null;
			     AppFieldMnt fldMnt = null;
			     List<AppField> fields = new ArrayList<AppField>();
			     // fieldsMnt is replaced, not appended to, so calling appFields twice on one Page
			     // leaves only the second set.
			     this.fieldsMnt = new ArrayList<AppFieldMnt>();
			     // Mapper reads result columns in the same order as these definitions, skipping
			     // the three CALCULA fields. Adding or moving a stored field here therefore needs
			     // the matching change in Mapper, in Field's name switches, and in formatResult.
			     fld =new AppField("APPID",6,"00","B","","",1,"",
			    		"APPID *AUTOSEQ","####");
			          fldMnt = new AppFieldMnt(fld);
			          // APPID is the only field given setKey, with ASC. On a first request,
			          // getData takes its default sort column and direction from the first key
			          // field.
			          fld.setKey(1,"ASC",null,null);
			     fldMnt.setMntAttr("",true,"","",false,false);
			     fields.add(fld); fieldsMnt.add(fldMnt);
			     fld =new AppField("DICTIONARY",50,"  ","B","","",1,"",
			    		"Dictionary","");
			          fldMnt = new AppFieldMnt(fld);
			     fldMnt.setMntAttr("",false,"","",false,false);
			     fields.add(fld); fieldsMnt.add(fldMnt);
			     fld =new AppField("APPTYPE",1,"  ","B","","",1,"",
			    		"Application Type","");
			          fldMnt = new AppFieldMnt(fld);
			     fldMnt.setMntAttr("",false,"LS","I R S M",true,false);
			     fields.add(fld); fieldsMnt.add(fldMnt);
			     fld =new AppField("APP",50,"  ","B","","",1,"",
			    		"APP","");
			          fldMnt = new AppFieldMnt(fld);
			     fldMnt.setMntAttr("",false,"","",false,false);
			     fields.add(fld); fieldsMnt.add(fldMnt);
			     fld =new AppField("EXTRAPARMS",200,"  ","B","","",1,"",
			    		"Extra Parameters","");
			          fldMnt = new AppFieldMnt(fld);
			     fldMnt.setMntAttr("",false,"","",false,false);
			     fields.add(fld); fieldsMnt.add(fldMnt);
			     fld =new AppField("DISTAPP",100,"  ","B","","",1,"",
			    		"DISTAPP","");
			          fldMnt = new AppFieldMnt(fld);
			     fldMnt.setMntAttr("",false,"","",false,false);
			     fields.add(fld); fieldsMnt.add(fldMnt);
			     fld =new AppField("ADDLEMAIL",250,"  ","B","","",1,"",
			    		"ADDLEMAIL","");
			          fldMnt = new AppFieldMnt(fld);
			     fldMnt.setMntAttr("",false,"","",false,false);
			     fields.add(fld); fieldsMnt.add(fldMnt);
			     fld =new AppField("MSGTYPE",2,"00","B","","",1,"",
			    		"MSGTYPE","-#,##0;#,##0");
			          fldMnt = new AppFieldMnt(fld);
			     fldMnt.setMntAttr("0",true,"RD","0 1 2 3 4 5 6 7 8",true,false);
			     fields.add(fld); fieldsMnt.add(fldMnt);
			     fld =new AppField("ISATTACHMENT",1,"00","B","","",1,"",
			    		"ISATTACHMENT","-#,##0;#,##0");
			          fldMnt = new AppFieldMnt(fld);
			     fldMnt.setMntAttr("0",true,"RD","0 1",true,false);
			     fields.add(fld); fieldsMnt.add(fldMnt);
			     fld =new AppField("SEQNO",6,"00","B","","",1,"",
			    		"SEQNO","-#,##0;#,##0");
			          fldMnt = new AppFieldMnt(fld);
			     fldMnt.setMntAttr("",true,"","",false,false);
			     fields.add(fld); fieldsMnt.add(fldMnt);
			     fld =new AppField("PEREMAIL",1,"00","B","","",1,"",
			    		"PEREMAIL","-#,##0;#,##0");
			          fldMnt = new AppFieldMnt(fld);
			     fldMnt.setMntAttr("0",true,"RD","0 1",true,false);
			     fields.add(fld); fieldsMnt.add(fldMnt);
			     fld =new AppField("DISTID",6,"00","B","","",1,"",
			    		"DISTID","####");
			          fldMnt = new AppFieldMnt(fld);
			     fldMnt.setMntAttr("",true,"","",false,false);
			     fields.add(fld); fieldsMnt.add(fldMnt);
			     fld =new AppField("FILENAME",100,"  ","B","","",1,"",
			    		"Filename","");
			          fldMnt = new AppFieldMnt(fld);
			     fldMnt.setMntAttr("",false,"","",false,false);
			     fields.add(fld); fieldsMnt.add(fldMnt);
			     fld =new AppField("SENDER",100,"  ","B","","",1,"",
			    		"Sender","");
			          fldMnt = new AppFieldMnt(fld);
			     fldMnt.setMntAttr("",false,"","",false,false);
			     fields.add(fld); fieldsMnt.add(fldMnt);
			     fld =new AppField("DISTGROUP",100,"  ","B","","",1,"",
			    		"Distribution Group Name","");
			          fldMnt = new AppFieldMnt(fld);
			     fldMnt.setMntAttr("",false,"","",false,false);
			     fields.add(fld); fieldsMnt.add(fldMnt);
			     fld =new AppField("SUBJECT",100,"  ","B","","",1,"",
			    		"Email Subject","");
			          fldMnt = new AppFieldMnt(fld);
			     fldMnt.setMntAttr("",false,"","",false,false);
			     fields.add(fld); fieldsMnt.add(fldMnt);
			     fld =new AppField("MESSAGE",5000,"  ","B","","",1,"",
			    		"MESSAGE","");
			          fldMnt = new AppFieldMnt(fld);
			     fldMnt.setMntAttr("",false,"","",false,false);
			     fields.add(fld); fieldsMnt.add(fldMnt);
			     fld =new AppField("DISTAPPPARM",200,"  ","B","","",1,"",
			    		"Map Email List Parms","");
			          fldMnt = new AppFieldMnt(fld);
			     fldMnt.setMntAttr("",false,"","",false,false);
			     fields.add(fld); fieldsMnt.add(fldMnt);
			     fld =new AppField("OUTFMT",2,"00","B","","",1,"",
			    		"OutputFormat","#,##0;#,##0-");
			          fldMnt = new AppFieldMnt(fld);
			     fldMnt.setMntAttr("0",true,"LS","0 1 11 12 13 14",true,false);
			     fields.add(fld); fieldsMnt.add(fldMnt);
			     fld =new AppField("DISTNAME",50,"  ","B","","",2,"",
			    		"DISTNAME","");
			          fldMnt = new AppFieldMnt(fld);
			     fldMnt.setMntAttr("",false,"","",false,false);
			     fields.add(fld); fieldsMnt.add(fldMnt);
			     // The three CALCULA fields are set up with setCalc and are not read from the
			     // result set by Mapper. Their values come from doCalculation and userMethod1.
			     fld =new AppField("CALCULA001",50,"  ","O","","",0,"",
			    		"Message Type Text","");
			          fldMnt = new AppFieldMnt(fld);
			          fld.setCalc(false,"Regular Calc"
			    ,"exp"
			    ,"N");
			     fldMnt.setMntAttr("",false,"","",false,false);
			     fields.add(fld); fieldsMnt.add(fldMnt);
			     fld =new AppField("CALCULA002",50,"  ","O","","",0,"",
			    		"Output Format","");
			          fldMnt = new AppFieldMnt(fld);
			          fld.setCalc(false,"Regular Calc"
			    ,"exp"
			    ,"N");
			     fldMnt.setMntAttr("",false,"","",false,false);
			     fields.add(fld); fieldsMnt.add(fldMnt);
			     fld =new AppField("MAPEVTKEYS",1,"00","B","","",1,"",
			    		"Map Event Keys","-#,##0;#,##0");
			          fldMnt = new AppFieldMnt(fld);
			     fldMnt.setMntAttr("0",true,"RD","0 1",true,false);
			     fields.add(fld); fieldsMnt.add(fldMnt);
			     fld =new AppField("CALCULA003",100,"  ","O","","",0,"",
			    		"DUMMY","");
			          fldMnt = new AppFieldMnt(fld);
			          fld.setCalc(false,"Regular Calc"
			    ,"exp"
			    ,"N");
			     fldMnt.setMntAttr("",false,"","",false,false);
			     fields.add(fld); fieldsMnt.add(fldMnt);
			     fld =new AppField("MSGSRC",1,"00","B","","",1,"",
			    		"Message Source","#,##0;#,##0-");
			          fldMnt = new AppFieldMnt(fld);
			     fldMnt.setMntAttr("0",true,"RD","0 1",true,false);
			     fields.add(fld); fieldsMnt.add(fldMnt);
			     fld =new AppField("QUEUE",300,"  ","B","","",1,"",
			    		"QUEUE","");
			          fldMnt = new AppFieldMnt(fld);
			     fldMnt.setMntAttr("",false,"","",false,false);
			     fields.add(fld); fieldsMnt.add(fldMnt);
			     fld =new AppField("MSGDESC",200,"  ","B","","",1,"",
			    		"Message Description","");
			          fldMnt = new AppFieldMnt(fld);
			     fldMnt.setMntAttr("",false,"","",false,false);
			     fields.add(fld); fieldsMnt.add(fldMnt);
			     fld =new AppField("MAPDISTKEY",1,"00","B","","",1,"",
			    		"Map Event Keys to Dist","#,##0;#,##0-");
			          fldMnt = new AppFieldMnt(fld);
			     fldMnt.setMntAttr("",true,"","",false,false);
			     fields.add(fld); fieldsMnt.add(fldMnt);
			     fld =new AppField("EXTDSTPARM",150,"  ","B","","",1,"",
			    		"Extra Distribution List Parms","");
			          fldMnt = new AppFieldMnt(fld);
			     fldMnt.setMntAttr("",false,"","",false,false);
			     fields.add(fld); fieldsMnt.add(fldMnt);
			     fld =new AppField("EVENTID",6,"00","B","","",1,"",
			    		"EVENTID","####");
			          fldMnt = new AppFieldMnt(fld);
			     fldMnt.setMntAttr("",true,"","",false,false);
			     fields.add(fld); fieldsMnt.add(fldMnt);
			     fld =new AppField("FORMDIST",200,"  ","B","","",1,"",
			    		"Form Parms to Dist","");
			          fldMnt = new AppFieldMnt(fld);
			     fldMnt.setMntAttr("",false,"","",false,false);
			     fields.add(fld); fieldsMnt.add(fldMnt);
			     fld =new AppField("FORMAPPPRM",200,"  ","B","","",1,"",
			    		"Form Parms To App","");
			          fldMnt = new AppFieldMnt(fld);
			     fldMnt.setMntAttr("",false,"","",false,false);
			     fields.add(fld); fieldsMnt.add(fldMnt);
			 
			 fld =new AppField("MAPDISTAPP",1,"00","B","","",1,"",
			"Map Dist to App Chk","#,##0;#,##0-");
			          fldMnt = new AppFieldMnt(fld);
			     fldMnt.setMntAttr("",true,"","",false,false);
			     fields.add(fld); fieldsMnt.add(fldMnt);
			     fld =new AppField("ADDRFLD",50,"  ","B","","",1,"",
			    		"Addres Field From Form","");
			          fldMnt = new AppFieldMnt(fld);
			     fldMnt.setMntAttr("",false,"","",false,false);
			     fields.add(fld); fieldsMnt.add(fldMnt);
			     fld =new AppField("ATTCHMNT",2000,"  ","B","","",1,"",
			    		"Attachment Files","");
			          fldMnt = new AppFieldMnt(fld);
			     fldMnt.setMntAttr("",false,"","",false,false);
			     fields.add(fld); fieldsMnt.add(fldMnt);
			     fld =new AppField("EMLADRFLDCC",50,"  ","B","","",1,"",
			    		"CC Addres Field From Form","");
			          fldMnt = new AppFieldMnt(fld);
			     fldMnt.setMntAttr("",false,"","",false,false);
			     fields.add(fld); fieldsMnt.add(fldMnt);
			     fld =new AppField("MAINTTASK",1,"  ","B","","",1,"",
			    		"Task can accept maintenance parms","");
			          fldMnt = new AppFieldMnt(fld);
			     fldMnt.setMntAttr("",false,"","",false,false);
			      
			 fields.add(fld); fieldsMnt.add(fldMnt);
			 // addLogicals runs only after every field has been added, so it works with the
			 // complete list.
			 addLogicals(fields);
			 return fields;
			}

			}

			/**
			 * Turns one result-set row into a Field by column position, storing every value in the
			 * raw _o field. The display strings are produced later by formatResult.
			 */
			class Mapper extends ResultMapper {
			 @Override
			 public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			  // The index is pre-incremented, so the first read is column 1, as JDBC requires. The
			  // thirty-four reads must match the statement's column order exactly; one missing or
			  // extra column shifts every later value into the wrong field.
			  int i = 0;
			  Field row = new Field();
			  // Numeric columns are read as BigDecimal and text columns as String, matching the
			  // raw type declared in Field. Each value passes through mntutil.checkNull before it
			  // is stored.
			  row.setAPPID_o(mntutil.checkNull(rs.getBigDecimal(++i)));
			 row.setDICTIONARY_o(mntutil.checkNull(rs.getString(++i)));
			 row.setAPPTYPE_o(mntutil.checkNull(rs.getString(++i)));
			 row.setAPP_o(mntutil.checkNull(rs.getString(++i)));
			 row.setEXTRAPARMS_o(mntutil.checkNull(rs.getString(++i)));
			 row.setDISTAPP_o(mntutil.checkNull(rs.getString(++i)));
			 row.setADDLEMAIL_o(mntutil.checkNull(rs.getString(++i)));
			 row.setMSGTYPE_o(mntutil.checkNull(rs.getBigDecimal(++i)));
			 row.setISATTACHMENT_o(mntutil.checkNull(rs.getBigDecimal(++i)));
			 row.setSEQNO_o(mntutil.checkNull(rs.getBigDecimal(++i)));
			 row.setPEREMAIL_o(mntutil.checkNull(rs.getBigDecimal(++i)));
			 row.setDISTID_o(mntutil.checkNull(rs.getBigDecimal(++i)));
			 row.setFILENAME_o(mntutil.checkNull(rs.getString(++i)));
			 row.setSENDER_o(mntutil.checkNull(rs.getString(++i)));
			 row.setDISTGROUP_o(mntutil.checkNull(rs.getString(++i)));
			 row.setSUBJECT_o(mntutil.checkNull(rs.getString(++i)));
			 row.setMESSAGE_o(mntutil.checkNull(rs.getString(++i)));
			 row.setDISTAPPPARM_o(mntutil.checkNull(rs.getString(++i)));
			 row.setOUTFMT_o(mntutil.checkNull(rs.getBigDecimal(++i)));
			 row.setDISTNAME_o(mntutil.checkNull(rs.getString(++i)));
			 // CALCULA001 and CALCULA002 sit between DISTNAME and MAPEVTKEYS in appFields but are
			 // not columns, so MAPEVTKEYS directly follows DISTNAME here.
			 row.setMAPEVTKEYS_o(mntutil.checkNull(rs.getBigDecimal(++i)));
			 row.setMSGSRC_o(mntutil.checkNull(rs.getBigDecimal(++i)));
			 row.setQUEUE_o(mntutil.checkNull(rs.getString(++i)));
			 row.setMSGDESC_o(mntutil.checkNull(rs.getString(++i)));
			 row.setMAPDISTKEY_o(mntutil.checkNull(rs.getBigDecimal(++i)));
			 row.setEXTDSTPARM_o(mntutil.checkNull(rs.getString(++i)));
			 row.setEVENTID_o(mntutil.checkNull(rs.getBigDecimal(++i)));
			 row.setFORMDIST_o(mntutil.checkNull(rs.getString(++i)));
			 row.setFORMAPPPRM_o(mntutil.checkNull(rs.getString(++i)));
			 row.setMAPDISTAPP_o(mntutil.checkNull(rs.getBigDecimal(++i)));
			 row.setADDRFLD_o(mntutil.checkNull(rs.getString(++i)));
			 row.setATTCHMNT_o(mntutil.checkNull(rs.getString(++i)));
			 row.setEMLADRFLDCC_o(mntutil.checkNull(rs.getString(++i)));
			  row.setMAINTTASK_o(mntutil.checkNull(rs.getString(++i)));
			  
			  return row;
			 }

			 }

			/**
			 * One record. For each column it keeps a display string, a message string and a raw
			 * value, where numeric columns hold BigDecimal and the others String. The name-based
			 * methods let the base maintainer read and write fields generically, so each name
			 * switch has to list every column.
			 */
			public static class Field extends FieldMnt implements Cloneable {
			    public Field() {
			        super();
			        
			 }
			 /**
			  * Display value, written by formatResult or setValue; it starts empty.
			  */
			 private String APPID="";
			    private String msgAPPID="";
			    /**
			     * Raw value. Numeric raw values start at BigDecimal 0, so a record not loaded from
			     * the database reads as 0 through fldValue0.
			     */
			    private BigDecimal APPID_o=new BigDecimal(0); 
			    public String getAPPID() {return APPID;}
			    public void setAPPID(String value) {APPID = value;}
			    public String getMsgAPPID() {return msgAPPID;}
			    public void setMsgAPPID(String value) {msgAPPID = value;}
			    public BigDecimal getAPPID_o() {return APPID_o;}
			    public void setAPPID_o(BigDecimal value) {APPID_o = value;}
			 
			 private String DICTIONARY="";
			    private String msgDICTIONARY="";
			    private String DICTIONARY_o=""; 
			    public String getDICTIONARY() {return DICTIONARY;}
			    public void setDICTIONARY(String value) {DICTIONARY = value;}
			    public String getMsgDICTIONARY() {return msgDICTIONARY;}
			    public void setMsgDICTIONARY(String value) {msgDICTIONARY = value;}
			    public String getDICTIONARY_o() {return DICTIONARY_o;}
			    public void setDICTIONARY_o(String value) {DICTIONARY_o = value;}
			 
			 private String APPTYPE="";
			    private String msgAPPTYPE="";
			    private String APPTYPE_o=""; 
			    public String getAPPTYPE() {return APPTYPE;}
			    public void setAPPTYPE(String value) {APPTYPE = value;}
			    public String getMsgAPPTYPE() {return msgAPPTYPE;}
			    public void setMsgAPPTYPE(String value) {msgAPPTYPE = value;}
			    public String getAPPTYPE_o() {return APPTYPE_o;}
			    public void setAPPTYPE_o(String value) {APPTYPE_o = value;}
			 
			 private String APP="";
			    private String msgAPP="";
			    private String APP_o=""; 
			    public String getAPP() {return APP;}
			    public void setAPP(String value) {APP = value;}
			    public String getMsgAPP() {return msgAPP;}
			    public void setMsgAPP(String value) {msgAPP = value;}
			    public String getAPP_o() {return APP_o;}
			    public void setAPP_o(String value) {APP_o = value;}
			 
			 private String EXTRAPARMS="";
			    private String msgEXTRAPARMS="";
			    private String EXTRAPARMS_o=""; 
			    public String getEXTRAPARMS() {return EXTRAPARMS;}
			    public void setEXTRAPARMS(String value) {EXTRAPARMS = value;}
			    public String getMsgEXTRAPARMS() {return msgEXTRAPARMS;}
			    public void setMsgEXTRAPARMS(String value) {msgEXTRAPARMS = value;}
			    public String getEXTRAPARMS_o() {return EXTRAPARMS_o;}
			    public void setEXTRAPARMS_o(String value) {EXTRAPARMS_o = value;}
			 
			 private String DISTAPP="";
			    private String msgDISTAPP="";
			    private String DISTAPP_o=""; 
			    public String getDISTAPP() {return DISTAPP;}
			    public void setDISTAPP(String value) {DISTAPP = value;}
			    public String getMsgDISTAPP() {return msgDISTAPP;}
			    public void setMsgDISTAPP(String value) {msgDISTAPP = value;}
			    public String getDISTAPP_o() {return DISTAPP_o;}
			    public void setDISTAPP_o(String value) {DISTAPP_o = value;}
			 
			 private String ADDLEMAIL="";
			    private String msgADDLEMAIL="";
			    private String ADDLEMAIL_o=""; 
			    public String getADDLEMAIL() {return ADDLEMAIL;}
			    public void setADDLEMAIL(String value) {ADDLEMAIL = value;}
			    public String getMsgADDLEMAIL() {return msgADDLEMAIL;}
			    public void setMsgADDLEMAIL(String value) {msgADDLEMAIL = value;}
			    public String getADDLEMAIL_o() {return ADDLEMAIL_o;}
			    public void setADDLEMAIL_o(String value) {ADDLEMAIL_o = value;}
			 
			 /**
			  * MSGTYPE_o is the value doCalculation compares against 0 and 1 to choose the
			  * CALCULA001 text.
			  */
			 private String MSGTYPE="";
			    private String msgMSGTYPE="";
			    private BigDecimal MSGTYPE_o=new BigDecimal(0); 
			    public String getMSGTYPE() {return MSGTYPE;}
			    public void setMSGTYPE(String value) {MSGTYPE = value;}
			    public String getMsgMSGTYPE() {return msgMSGTYPE;}
			    public void setMsgMSGTYPE(String value) {msgMSGTYPE = value;}
			    public BigDecimal getMSGTYPE_o() {return MSGTYPE_o;}
			    public void setMSGTYPE_o(BigDecimal value) {MSGTYPE_o = value;}
			 
			 private String ISATTACHMENT="";
			    private String msgISATTACHMENT="";
			    private BigDecimal ISATTACHMENT_o=new BigDecimal(0); 
			    public String getISATTACHMENT() {return ISATTACHMENT;}
			    public void setISATTACHMENT(String value) {ISATTACHMENT = value;}
			    public String getMsgISATTACHMENT() {return msgISATTACHMENT;}
			    public void setMsgISATTACHMENT(String value) {msgISATTACHMENT = value;}
			    public BigDecimal getISATTACHMENT_o() {return ISATTACHMENT_o;}
			    public void setISATTACHMENT_o(BigDecimal value) {ISATTACHMENT_o = value;}
			 
			 private String SEQNO="";
			    private String msgSEQNO="";
			    private BigDecimal SEQNO_o=new BigDecimal(0); 
			    public String getSEQNO() {return SEQNO;}
			    public void setSEQNO(String value) {SEQNO = value;}
			    public String getMsgSEQNO() {return msgSEQNO;}
			    public void setMsgSEQNO(String value) {msgSEQNO = value;}
			    public BigDecimal getSEQNO_o() {return SEQNO_o;}
			    public void setSEQNO_o(BigDecimal value) {SEQNO_o = value;}
			 
			 private String PEREMAIL="";
			    private String msgPEREMAIL="";
			    private BigDecimal PEREMAIL_o=new BigDecimal(0); 
			    public String getPEREMAIL() {return PEREMAIL;}
			    public void setPEREMAIL(String value) {PEREMAIL = value;}
			    public String getMsgPEREMAIL() {return msgPEREMAIL;}
			    public void setMsgPEREMAIL(String value) {msgPEREMAIL = value;}
			    public BigDecimal getPEREMAIL_o() {return PEREMAIL_o;}
			    public void setPEREMAIL_o(BigDecimal value) {PEREMAIL_o = value;}
			 
			 /**
			  * DISTID_o is the value beforeAction inspects through fldValue0. Its default 0 is
			  * treated as having no distribution.
			  */
			 private String DISTID="";
			    private String msgDISTID="";
			    private BigDecimal DISTID_o=new BigDecimal(0); 
			    public String getDISTID() {return DISTID;}
			    public void setDISTID(String value) {DISTID = value;}
			    public String getMsgDISTID() {return msgDISTID;}
			    public void setMsgDISTID(String value) {msgDISTID = value;}
			    public BigDecimal getDISTID_o() {return DISTID_o;}
			    public void setDISTID_o(BigDecimal value) {DISTID_o = value;}
			 
			 private String FILENAME="";
			    private String msgFILENAME="";
			    private String FILENAME_o=""; 
			    public String getFILENAME() {return FILENAME;}
			    public void setFILENAME(String value) {FILENAME = value;}
			    public String getMsgFILENAME() {return msgFILENAME;}
			    public void setMsgFILENAME(String value) {msgFILENAME = value;}
			    public String getFILENAME_o() {return FILENAME_o;}
			    public void setFILENAME_o(String value) {FILENAME_o = value;}
			 
			 private String SENDER="";
			    private String msgSENDER="";
			    private String SENDER_o=""; 
			    public String getSENDER() {return SENDER;}
			    public void setSENDER(String value) {SENDER = value;}
			    public String getMsgSENDER() {return msgSENDER;}
			    public void setMsgSENDER(String value) {msgSENDER = value;}
			    public String getSENDER_o() {return SENDER_o;}
			    public void setSENDER_o(String value) {SENDER_o = value;}
			 
			 private String DISTGROUP="";
			    private String msgDISTGROUP="";
			    private String DISTGROUP_o=""; 
			    public String getDISTGROUP() {return DISTGROUP;}
			    public void setDISTGROUP(String value) {DISTGROUP = value;}
			    public String getMsgDISTGROUP() {return msgDISTGROUP;}
			    public void setMsgDISTGROUP(String value) {msgDISTGROUP = value;}
			    public String getDISTGROUP_o() {return DISTGROUP_o;}
			    public void setDISTGROUP_o(String value) {DISTGROUP_o = value;}
			 
			 private String SUBJECT="";
			    private String msgSUBJECT="";
			    private String SUBJECT_o=""; 
			    public String getSUBJECT() {return SUBJECT;}
			    public void setSUBJECT(String value) {SUBJECT = value;}
			    public String getMsgSUBJECT() {return msgSUBJECT;}
			    public void setMsgSUBJECT(String value) {msgSUBJECT = value;}
			    public String getSUBJECT_o() {return SUBJECT_o;}
			    public void setSUBJECT_o(String value) {SUBJECT_o = value;}
			 
			 private String MESSAGE="";
			    private String msgMESSAGE="";
			    private String MESSAGE_o=""; 
			    public String getMESSAGE() {return MESSAGE;}
			    public void setMESSAGE(String value) {MESSAGE = value;}
			    public String getMsgMESSAGE() {return msgMESSAGE;}
			    public void setMsgMESSAGE(String value) {msgMESSAGE = value;}
			    public String getMESSAGE_o() {return MESSAGE_o;}
			    public void setMESSAGE_o(String value) {MESSAGE_o = value;}
			 
			 private String DISTAPPPARM="";
			    private String msgDISTAPPPARM="";
			    private String DISTAPPPARM_o=""; 
			    public String getDISTAPPPARM() {return DISTAPPPARM;}
			    public void setDISTAPPPARM(String value) {DISTAPPPARM = value;}
			    public String getMsgDISTAPPPARM() {return msgDISTAPPPARM;}
			    public void setMsgDISTAPPPARM(String value) {msgDISTAPPPARM = value;}
			    public String getDISTAPPPARM_o() {return DISTAPPPARM_o;}
			    public void setDISTAPPPARM_o(String value) {DISTAPPPARM_o = value;}
			 
			 /**
			  * OUTFMT_o is the code doCalculation maps to the CALCULA002 text.
			  */
			 private String OUTFMT="";
			    private String msgOUTFMT="";
			    private BigDecimal OUTFMT_o=new BigDecimal(0); 
			    public String getOUTFMT() {return OUTFMT;}
			    public void setOUTFMT(String value) {OUTFMT = value;}
			    public String getMsgOUTFMT() {return msgOUTFMT;}
			    public void setMsgOUTFMT(String value) {msgOUTFMT = value;}
			    public BigDecimal getOUTFMT_o() {return OUTFMT_o;}
			    public void setOUTFMT_o(BigDecimal value) {OUTFMT_o = value;}
			 
			 /**
			  * DISTNAME_o is the name beforeAction passes when it creates a distribution in A
			  * mode.
			  */
			 private String DISTNAME="";
			    private String msgDISTNAME="";
			    private String DISTNAME_o=""; 
			    public String getDISTNAME() {return DISTNAME;}
			    public void setDISTNAME(String value) {DISTNAME = value;}
			    public String getMsgDISTNAME() {return msgDISTNAME;}
			    public void setMsgDISTNAME(String value) {msgDISTNAME = value;}
			    public String getDISTNAME_o() {return DISTNAME_o;}
			    public void setDISTNAME_o(String value) {DISTNAME_o = value;}
			 
			 private String CALCULA001="";
			    private String msgCALCULA001="";
			    private String CALCULA001_o=""; 
			    public String getCALCULA001() {return CALCULA001;}
			    public void setCALCULA001(String value) {CALCULA001 = value;}
			    public String getMsgCALCULA001() {return msgCALCULA001;}
			    public void setMsgCALCULA001(String value) {msgCALCULA001 = value;}
			    public String getCALCULA001_o() {return CALCULA001_o;}
			    public void setCALCULA001_o(String value) {CALCULA001_o = value;}
			 
			 private String CALCULA002="";
			    private String msgCALCULA002="";
			    private String CALCULA002_o=""; 
			    public String getCALCULA002() {return CALCULA002;}
			    public void setCALCULA002(String value) {CALCULA002 = value;}
			    public String getMsgCALCULA002() {return msgCALCULA002;}
			    public void setMsgCALCULA002(String value) {msgCALCULA002 = value;}
			    public String getCALCULA002_o() {return CALCULA002_o;}
			    public void setCALCULA002_o(String value) {CALCULA002_o = value;}
			 
			 private String MAPEVTKEYS="";
			    private String msgMAPEVTKEYS="";
			    private BigDecimal MAPEVTKEYS_o=new BigDecimal(0); 
			    public String getMAPEVTKEYS() {return MAPEVTKEYS;}
			    public void setMAPEVTKEYS(String value) {MAPEVTKEYS = value;}
			    public String getMsgMAPEVTKEYS() {return msgMAPEVTKEYS;}
			    public void setMsgMAPEVTKEYS(String value) {msgMAPEVTKEYS = value;}
			    public BigDecimal getMAPEVTKEYS_o() {return MAPEVTKEYS_o;}
			    public void setMAPEVTKEYS_o(BigDecimal value) {MAPEVTKEYS_o = value;}
			 
			 /**
			  * CALCULA003 is written as display text by userMethod1, while doCalculation writes an
			  * empty CALCULA003_o.
			  */
			 private String CALCULA003="";
			    private String msgCALCULA003="";
			    private String CALCULA003_o=""; 
			    public String getCALCULA003() {return CALCULA003;}
			    public void setCALCULA003(String value) {CALCULA003 = value;}
			    public String getMsgCALCULA003() {return msgCALCULA003;}
			    public void setMsgCALCULA003(String value) {msgCALCULA003 = value;}
			    public String getCALCULA003_o() {return CALCULA003_o;}
			    public void setCALCULA003_o(String value) {CALCULA003_o = value;}
			 
			 private String MSGSRC="";
			    private String msgMSGSRC="";
			    private BigDecimal MSGSRC_o=new BigDecimal(0); 
			    public String getMSGSRC() {return MSGSRC;}
			    public void setMSGSRC(String value) {MSGSRC = value;}
			    public String getMsgMSGSRC() {return msgMSGSRC;}
			    public void setMsgMSGSRC(String value) {msgMSGSRC = value;}
			    public BigDecimal getMSGSRC_o() {return MSGSRC_o;}
			    public void setMSGSRC_o(BigDecimal value) {MSGSRC_o = value;}
			 
			 private String QUEUE="";
			    private String msgQUEUE="";
			    private String QUEUE_o=""; 
			    public String getQUEUE() {return QUEUE;}
			    public void setQUEUE(String value) {QUEUE = value;}
			    public String getMsgQUEUE() {return msgQUEUE;}
			    public void setMsgQUEUE(String value) {msgQUEUE = value;}
			    public String getQUEUE_o() {return QUEUE_o;}
			    public void setQUEUE_o(String value) {QUEUE_o = value;}
			 
			 private String MSGDESC="";
			    private String msgMSGDESC="";
			    private String MSGDESC_o=""; 
			    public String getMSGDESC() {return MSGDESC;}
			    public void setMSGDESC(String value) {MSGDESC = value;}
			    public String getMsgMSGDESC() {return msgMSGDESC;}
			    public void setMsgMSGDESC(String value) {msgMSGDESC = value;}
			    public String getMSGDESC_o() {return MSGDESC_o;}
			    public void setMSGDESC_o(String value) {MSGDESC_o = value;}
			 
			 private String MAPDISTKEY="";
			    private String msgMAPDISTKEY="";
			    private BigDecimal MAPDISTKEY_o=new BigDecimal(0); 
			    public String getMAPDISTKEY() {return MAPDISTKEY;}
			    public void setMAPDISTKEY(String value) {MAPDISTKEY = value;}
			    public String getMsgMAPDISTKEY() {return msgMAPDISTKEY;}
			    public void setMsgMAPDISTKEY(String value) {msgMAPDISTKEY = value;}
			    public BigDecimal getMAPDISTKEY_o() {return MAPDISTKEY_o;}
			    public void setMAPDISTKEY_o(BigDecimal value) {MAPDISTKEY_o = value;}
			 
			 private String EXTDSTPARM="";
			    private String msgEXTDSTPARM="";
			    private String EXTDSTPARM_o=""; 
			    public String getEXTDSTPARM() {return EXTDSTPARM;}
			    public void setEXTDSTPARM(String value) {EXTDSTPARM = value;}
			    public String getMsgEXTDSTPARM() {return msgEXTDSTPARM;}
			    public void setMsgEXTDSTPARM(String value) {msgEXTDSTPARM = value;}
			    public String getEXTDSTPARM_o() {return EXTDSTPARM_o;}
			    public void setEXTDSTPARM_o(String value) {EXTDSTPARM_o = value;}
			 
			 private String EVENTID="";
			    private String msgEVENTID="";
			    private BigDecimal EVENTID_o=new BigDecimal(0); 
			    public String getEVENTID() {return EVENTID;}
			    public void setEVENTID(String value) {EVENTID = value;}
			    public String getMsgEVENTID() {return msgEVENTID;}
			    public void setMsgEVENTID(String value) {msgEVENTID = value;}
			    public BigDecimal getEVENTID_o() {return EVENTID_o;}
			    public void setEVENTID_o(BigDecimal value) {EVENTID_o = value;}
			 
			 private String MAPDISTAPP="";
			    private String msgMAPDISTAPP="";
			    private BigDecimal MAPDISTAPP_o=new BigDecimal(0); 
			    public String getMAPDISTAPP() {return MAPDISTAPP;}
			    public void setMAPDISTAPP(String value) {MAPDISTAPP = value;}
			    public String getMsgMAPDISTAPP() {return msgMAPDISTAPP;}
			    public void setMsgMAPDISTAPP(String value) {msgMAPDISTAPP = value;}
			    public BigDecimal getMAPDISTAPP_o() {return MAPDISTAPP_o;}
			    public void setMAPDISTAPP_o(BigDecimal value) {MAPDISTAPP_o = value;}
			 
			 private String FORMDIST="";
			    private String msgFORMDIST="";
			    private String FORMDIST_o=""; 
			    public String getFORMDIST() {return FORMDIST;}
			    public void setFORMDIST(String value) {FORMDIST = value;}
			    public String getMsgFORMDIST() {return msgFORMDIST;}
			    public void setMsgFORMDIST(String value) {msgFORMDIST = value;}
			    public String getFORMDIST_o() {return FORMDIST_o;}
			    public void setFORMDIST_o(String value) {FORMDIST_o = value;}
			 
			 private String FORMAPPPRM="";
			    private String msgFORMAPPPRM="";
			    private String FORMAPPPRM_o=""; 
			    public String getFORMAPPPRM() {return FORMAPPPRM;}
			    public void setFORMAPPPRM(String value) {FORMAPPPRM = value;}
			    public String getMsgFORMAPPPRM() {return msgFORMAPPPRM;}
			    public void setMsgFORMAPPPRM(String value) {msgFORMAPPPRM = value;}
			    public String getFORMAPPPRM_o() {return FORMAPPPRM_o;}
			    public void setFORMAPPPRM_o(String value) {FORMAPPPRM_o = value;}
			 
			 private String ADDRFLD="";
			    private String msgADDRFLD="";
			    private String ADDRFLD_o=""; 
			    public String getADDRFLD() {return ADDRFLD;}
			    public void setADDRFLD(String value) {ADDRFLD = value;}
			    public String getMsgADDRFLD() {return msgADDRFLD;}
			    public void setMsgADDRFLD(String value) {msgADDRFLD = value;}
			    public String getADDRFLD_o() {return ADDRFLD_o;}
			    public void setADDRFLD_o(String value) {ADDRFLD_o = value;}
			    
			 private String ATTCHMNT="";
			    private String msgATTCHMNT="";
			    private String ATTCHMNT_o=""; 
			    public String getATTCHMNT() {return ATTCHMNT;}
			    public void setATTCHMNT(String value) {ATTCHMNT = value;}
			    public String getMsgATTCHMNT() {return msgATTCHMNT;}
			    public void setMsgATTCHMNT(String value) {msgATTCHMNT = value;}
			    public String getATTCHMNT_o() {return ATTCHMNT_o;}
			    public void setATTCHMNT_o(String value) {ATTCHMNT_o = value;}
			 
			 private String EMLADRFLDCC="";
			    private String msgEMLADRFLDCC="";
			    private String EMLADRFLDCC_o=""; 
			    public String getEMLADRFLDCC() {return EMLADRFLDCC;}
			    public void setEMLADRFLDCC(String value) {EMLADRFLDCC = value;}
			    public String getMsgEMLADRFLDCC() {return msgEMLADRFLDCC;}
			    public void setMsgEMLADRFLDCC(String value) {msgEMLADRFLDCC = value;}
			    public String getEMLADRFLDCC_o() {return EMLADRFLDCC_o;}
			    public void setEMLADRFLDCC_o(String value) {EMLADRFLDCC_o = value;}
			  
			  	 private String MAINTTASK="";
			      private String msgMAINTTASK="";
			      private String MAINTTASK_o=""; 
			      public String getMAINTTASK() {return MAINTTASK;}
			      public void setMAINTTASK(String value) {MAINTTASK = value;}
			      public String getMAINTTASK_o() {return MAINTTASK_o;}
			      public void setMAINTTASK_o(String value) {MAINTTASK_o = value;}
				  
			 /**
			  * Sets a display value by exact, case-sensitive field name. Every comparison runs,
			  * and an unknown name is ignored without error.
			  */
			 @Override
			 public void setValue(String name,String value) {
			     if(name.equals("APPID")) APPID = value;
			        if(name.equals("DICTIONARY")) DICTIONARY = value;
			        if(name.equals("APPTYPE")) APPTYPE = value;
			        if(name.equals("APP")) APP = value;
			        if(name.equals("EXTRAPARMS")) EXTRAPARMS = value;
			        if(name.equals("DISTAPP")) DISTAPP = value;
			        if(name.equals("ADDLEMAIL")) ADDLEMAIL = value;
			        if(name.equals("MSGTYPE")) MSGTYPE = value;
			        if(name.equals("ISATTACHMENT")) ISATTACHMENT = value;
			        if(name.equals("SEQNO")) SEQNO = value;
			        if(name.equals("PEREMAIL")) PEREMAIL = value;
			        if(name.equals("DISTID")) DISTID = value;
			        if(name.equals("FILENAME")) FILENAME = value;
			        if(name.equals("SENDER")) SENDER = value;
			        if(name.equals("DISTGROUP")) DISTGROUP = value;
			        if(name.equals("SUBJECT")) SUBJECT = value;
			        if(name.equals("MESSAGE")) MESSAGE = value;
			        if(name.equals("DISTAPPPARM")) DISTAPPPARM = value;
			        if(name.equals("OUTFMT")) OUTFMT = value;
			        if(name.equals("DISTNAME")) DISTNAME = value;
			        if(name.equals("CALCULA001")) CALCULA001 = value;
			        if(name.equals("CALCULA002")) CALCULA002 = value;
			        if(name.equals("MAPEVTKEYS")) MAPEVTKEYS = value;
			        if(name.equals("CALCULA003")) CALCULA003 = value;
			        if(name.equals("MSGSRC")) MSGSRC = value;
			        if(name.equals("QUEUE")) QUEUE = value;
			        if(name.equals("MSGDESC")) MSGDESC = value;
			        if(name.equals("MAPDISTKEY")) MAPDISTKEY = value;
			        if(name.equals("EXTDSTPARM")) EXTDSTPARM = value;
			        if(name.equals("EVENTID")) EVENTID = value;
			        if(name.equals("FORMDIST")) FORMDIST = value;
			        if(name.equals("FORMAPPPRM")) FORMAPPPRM = value;
			        if(name.equals("ADDRFLD")) ADDRFLD = value;
			    if(name.equals("MAPDISTAPP")) MAPDISTAPP = value;
			    if(name.equals("ATTCHMNT")) ATTCHMNT = value;
			    if(name.equals("EMLADRFLDCC")) EMLADRFLDCC = value;
			    if(name.equals("MAINTTASK")) MAINTTASK = value;
			 }
			 
			 /**
			  * Sets a raw value by name. The numeric fields (APPID, MSGTYPE, ISATTACHMENT, SEQNO,
			  * PEREMAIL, DISTID, OUTFMT, MAPEVTKEYS, MSGSRC, MAPDISTKEY, EVENTID and MAPDISTAPP)
			  * are converted through MUtil.stringToNumber, and text is stored as given. Unknown
			  * names are ignored.
			  */
			 @Override
			 public void setValue_o(String name,String value) {
			     if(name.equals("APPID"))APPID_o = MUtil.stringToNumber(value);
			        if(name.equals("DICTIONARY")) DICTIONARY_o = value;
			        if(name.equals("APPTYPE")) APPTYPE_o = value;
			        if(name.equals("APP")) APP_o = value;
			        if(name.equals("EXTRAPARMS")) EXTRAPARMS_o = value;
			        if(name.equals("DISTAPP")) DISTAPP_o = value;
			        if(name.equals("ADDLEMAIL")) ADDLEMAIL_o = value;
			        if(name.equals("MSGTYPE"))MSGTYPE_o = MUtil.stringToNumber(value);
			        if(name.equals("ISATTACHMENT"))ISATTACHMENT_o = MUtil.stringToNumber(value);
			        if(name.equals("SEQNO"))SEQNO_o = MUtil.stringToNumber(value);
			        if(name.equals("PEREMAIL"))PEREMAIL_o = MUtil.stringToNumber(value);
			        if(name.equals("DISTID"))DISTID_o = MUtil.stringToNumber(value);
			        if(name.equals("FILENAME")) FILENAME_o = value;
			        if(name.equals("SENDER")) SENDER_o = value;
			        if(name.equals("DISTGROUP")) DISTGROUP_o = value;
			        if(name.equals("SUBJECT")) SUBJECT_o = value;
			        if(name.equals("MESSAGE")) MESSAGE_o = value;
			        if(name.equals("DISTAPPPARM")) DISTAPPPARM_o = value;
			        if(name.equals("OUTFMT"))OUTFMT_o = MUtil.stringToNumber(value);
			        if(name.equals("DISTNAME")) DISTNAME_o = value;
			        if(name.equals("CALCULA001")) CALCULA001_o = value;
			        if(name.equals("CALCULA002")) CALCULA002_o = value;
			        if(name.equals("MAPEVTKEYS"))MAPEVTKEYS_o = MUtil.stringToNumber(value);
			        if(name.equals("CALCULA003")) CALCULA003_o = value;
			        if(name.equals("MSGSRC"))MSGSRC_o = MUtil.stringToNumber(value);
			        if(name.equals("QUEUE")) QUEUE_o = value;
			        if(name.equals("MSGDESC")) MSGDESC_o = value;
			        if(name.equals("MAPDISTKEY"))MAPDISTKEY_o = MUtil.stringToNumber(value);
			        if(name.equals("EXTDSTPARM")) EXTDSTPARM_o = value;
			        if(name.equals("EVENTID"))EVENTID_o = MUtil.stringToNumber(value);
			        if(name.equals("FORMDIST")) FORMDIST_o = value;
			        if(name.equals("FORMAPPPRM")) FORMAPPPRM_o = value;
			        if(name.equals("ADDRFLD")) ADDRFLD_o = value;
			    if(name.equals("MAPDISTAPP"))MAPDISTAPP_o = MUtil.stringToNumber(value);
			    if(name.equals("ATTCHMNT")) ATTCHMNT_o = value;
			    if(name.equals("EMLADRFLDCC")) EMLADRFLDCC_o = value;
			    if(name.equals("MAINTTASK")) MAINTTASK_o = value;
			 }

			 /**
			  * Returns a display value by name. The first match returns, and an unknown name gives
			  * the text Not found rather than null or an empty string.
			  */
			 @Override
			 public String fldValue(String name) {
			     if(name.equals("APPID")) return APPID;
			        if(name.equals("DICTIONARY")) return DICTIONARY;
			        if(name.equals("APPTYPE")) return APPTYPE;
			        if(name.equals("APP")) return APP;
			        if(name.equals("EXTRAPARMS")) return EXTRAPARMS;
			        if(name.equals("DISTAPP")) return DISTAPP;
			        if(name.equals("ADDLEMAIL")) return ADDLEMAIL;
			        if(name.equals("MSGTYPE")) return MSGTYPE;
			        if(name.equals("ISATTACHMENT")) return ISATTACHMENT;
			        if(name.equals("SEQNO")) return SEQNO;
			        if(name.equals("PEREMAIL")) return PEREMAIL;
			        if(name.equals("DISTID")) return DISTID;
			        if(name.equals("FILENAME")) return FILENAME;
			        if(name.equals("SENDER")) return SENDER;
			        if(name.equals("DISTGROUP")) return DISTGROUP;
			        if(name.equals("SUBJECT")) return SUBJECT;
			        if(name.equals("MESSAGE")) return MESSAGE;
			        if(name.equals("DISTAPPPARM")) return DISTAPPPARM;
			        if(name.equals("OUTFMT")) return OUTFMT;
			        if(name.equals("DISTNAME")) return DISTNAME;
			        if(name.equals("CALCULA001")) return CALCULA001;
			        if(name.equals("CALCULA002")) return CALCULA002;
			        if(name.equals("MAPEVTKEYS")) return MAPEVTKEYS;
			        if(name.equals("CALCULA003")) return CALCULA003;
			        if(name.equals("MSGSRC")) return MSGSRC;
			        if(name.equals("QUEUE")) return QUEUE;
			        if(name.equals("MSGDESC")) return MSGDESC;
			        if(name.equals("MAPDISTKEY")) return MAPDISTKEY;
			        if(name.equals("EXTDSTPARM")) return EXTDSTPARM;
			        if(name.equals("EVENTID")) return EVENTID;
			        if(name.equals("FORMDIST")) return FORMDIST;
			        if(name.equals("FORMAPPPRM")) return FORMAPPPRM;
			    if(name.equals("MAPDISTAPP")) return MAPDISTAPP;
			    if(name.equals("ADDRFLD")) return ADDRFLD;
			    if(name.equals("ATTCHMNT")) return ATTCHMNT;
			    if(name.equals("EMLADRFLDCC")) return EMLADRFLDCC;
			    if(name.equals("MAINTTASK")) return MAINTTASK;
			     return "Not found";
			 }
			  /**
			   * Returns the raw value as a string, using BigDecimal's string form for numeric
			   * fields. For example, DISTID_o 0 gives 0, which beforeAction treats as unset. An
			   * unknown name gives Not found.
			   */
			  @Override
			  public String fldValue0(String name) {
			     String value = "Not found";
			     if(name.equals("APPID"))value = ""+APPID_o;;
			        if(name.equals("DICTIONARY"))value = ""+DICTIONARY_o;;
			        if(name.equals("APPTYPE"))value = ""+APPTYPE_o;;
			        if(name.equals("APP"))value = ""+APP_o;;
			        if(name.equals("EXTRAPARMS"))value = ""+EXTRAPARMS_o;;
			        if(name.equals("DISTAPP"))value = ""+DISTAPP_o;;
			        if(name.equals("ADDLEMAIL"))value = ""+ADDLEMAIL_o;;
			        if(name.equals("MSGTYPE"))value = ""+MSGTYPE_o;;
			        if(name.equals("ISATTACHMENT"))value = ""+ISATTACHMENT_o;;
			        if(name.equals("SEQNO"))value = ""+SEQNO_o;;
			        if(name.equals("PEREMAIL"))value = ""+PEREMAIL_o;;
			        if(name.equals("DISTID"))value = ""+DISTID_o;;
			        if(name.equals("FILENAME"))value = ""+FILENAME_o;;
			        if(name.equals("SENDER"))value = ""+SENDER_o;;
			        if(name.equals("DISTGROUP"))value = ""+DISTGROUP_o;;
			        if(name.equals("SUBJECT"))value = ""+SUBJECT_o;;
			        if(name.equals("MESSAGE"))value = ""+MESSAGE_o;;
			        if(name.equals("DISTAPPPARM"))value = ""+DISTAPPPARM_o;;
			        if(name.equals("OUTFMT"))value = ""+OUTFMT_o;;
			        if(name.equals("DISTNAME"))value = ""+DISTNAME_o;;
			        if(name.equals("CALCULA001"))value = ""+CALCULA001_o;;
			        if(name.equals("CALCULA002"))value = ""+CALCULA002_o;;
			        if(name.equals("MAPEVTKEYS"))value = ""+MAPEVTKEYS_o;;
			        if(name.equals("CALCULA003"))value = ""+CALCULA003_o;;
			        if(name.equals("MSGSRC"))value = ""+MSGSRC_o;;
			        if(name.equals("QUEUE"))value = ""+QUEUE_o;;
			        if(name.equals("MSGDESC"))value = ""+MSGDESC_o;;
			        if(name.equals("MAPDISTKEY"))value = ""+MAPDISTKEY_o;;
			        if(name.equals("EXTDSTPARM"))value = ""+EXTDSTPARM_o;;
			        if(name.equals("EVENTID"))value = ""+EVENTID_o;;
			        if(name.equals("ADDRFLD"))value = ""+ADDRFLD_o;;
			    if(name.equals("MAPDISTAPP"))value = ""+MAPDISTAPP_o;;
			    if(name.equals("FORMAPPPRM"))value = ""+FORMAPPPRM_o;;
			    if(name.equals("FORMDIST"))value = ""+FORMDIST_o;;
			    if(name.equals("ATTCHMNT"))value = ""+ATTCHMNT_o;;
			    if(name.equals("EMLADRFLDCC"))value = ""+EMLADRFLDCC_o;;
			    if(name.equals("MAINTTASK"))value = ""+MAINTTASK_o;
			     return value;
			 }
			 
			 /**
			  * Stores a message for one field by name, kept apart from its display and raw values.
			  * An unknown name is ignored.
			  */
			 @Override
			 public void setMsg(String name, String value) {
			     if(name.equals("APPID"))msgAPPID = value;
			     if(name.equals("DICTIONARY"))msgDICTIONARY = value;
			     if(name.equals("APPTYPE"))msgAPPTYPE = value;
			     if(name.equals("APP"))msgAPP = value;
			     if(name.equals("EXTRAPARMS"))msgEXTRAPARMS = value;
			     if(name.equals("DISTAPP"))msgDISTAPP = value;
			     if(name.equals("ADDLEMAIL"))msgADDLEMAIL = value;
			     if(name.equals("MSGTYPE"))msgMSGTYPE = value;
			     if(name.equals("ISATTACHMENT"))msgISATTACHMENT = value;
			     if(name.equals("SEQNO"))msgSEQNO = value;
			     if(name.equals("PEREMAIL"))msgPEREMAIL = value;
			     if(name.equals("DISTID"))msgDISTID = value;
			     if(name.equals("FILENAME"))msgFILENAME = value;
			     if(name.equals("SENDER"))msgSENDER = value;
			     if(name.equals("DISTGROUP"))msgDISTGROUP = value;
			     if(name.equals("SUBJECT"))msgSUBJECT = value;
			     if(name.equals("MESSAGE"))msgMESSAGE = value;
			     if(name.equals("DISTAPPPARM"))msgDISTAPPPARM = value;
			     if(name.equals("OUTFMT"))msgOUTFMT = value;
			     if(name.equals("DISTNAME"))msgDISTNAME = value;
			     if(name.equals("CALCULA001"))msgCALCULA001 = value;
			     if(name.equals("CALCULA002"))msgCALCULA002 = value;
			     if(name.equals("MAPEVTKEYS"))msgMAPEVTKEYS = value;
			     if(name.equals("CALCULA003"))msgCALCULA003 = value;
			     if(name.equals("MSGSRC"))msgMSGSRC = value;
			     if(name.equals("QUEUE"))msgQUEUE = value;
			     if(name.equals("MSGDESC"))msgMSGDESC = value;
			     if(name.equals("MAPDISTKEY"))msgMAPDISTKEY = value;
			     if(name.equals("EXTDSTPARM"))msgEXTDSTPARM = value;
			     if(name.equals("EVENTID"))msgEVENTID = value;
			     if(name.equals("FORMDIST"))msgFORMDIST = value;
			     if(name.equals("FORMAPPPRM"))msgFORMAPPPRM = value;
			     if(name.equals("MAPDISTAPP"))msgMAPDISTAPP = value;
			     if(name.equals("ADDRFLD"))msgADDRFLD = value;
			   if(name.equals("ATTCHMNT"))msgATTCHMNT = value;
			   if(name.equals("EMLADRFLDCC"))msgEMLADRFLDCC = value;
			   if(name.equals("MAINTTASK"))msgMAINTTASK = value;
			 }

			}
}

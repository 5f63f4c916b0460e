/*
 * Serves REST create, update, delete and read requests for rows keyed by ROLEID, SECAPPTYP and
 * SECAPPNUM, under the path /{mrclib}/M00413s. Every write handler, whether it takes a JSON body
 * or query parameters, goes through updateState and then doAction, which builds a Page and a
 * PageAttrGrid, maps the action name to a maintainer code and hands off to the inherited
 * doMaintainerREST. A null result from that call counts as success. Reads go through getDataList:
 * it checks the login, repeats the same setup, and then calls getData, which runs the SQL
 * statement kept in the session and formats each row. The nested Page holds the search criteria
 * and field definitions, Field holds one row, Mapper fills a Field from a ResultSet, and the
 * injected request, response and context fields are shared by all handlers.
 */
package JallaTix;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.dbo.DbQuery;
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
import jakarta.ws.rs.core.MediaType;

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
 * This servlet provides one-step RESTful Service for M00413.
 *
 */
@Path("/{mrclib}/M00413s")
public class RoleAppSecMappings extends MaintainerRESTful {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Uses the runtime class as the logger name, so subclasses log under their own name.
	 */
	private Logger log = LogManager.getLogger(this.getClass());
	
	/**
	 * JAX-RS injects these per request. updateState and getDataList read them instead of taking
	 * them as parameters.
	 */
	@Context HttpServletRequest request;
	@Context HttpServletResponse response;
	@Context ServletContext context;
	

    /**
     * POST method for creating a record from JSON parameters.
     * @param parms the record values and the action_mode
     * @param mrclib the library
     * @return the result of the action
     */
	@POST
	@Produces(MediaType.APPLICATION_JSON+";charset=UTF-8")
	@Consumes({MediaType.APPLICATION_JSON})

	public ResponseJson create(
			Hashtable<String, String> parms,
			@PathParam("mrclib") String mrclib
			) {
		// Goes to standard output, not to log.
		System.out.println("mrclib=" + mrclib);
				
		// The action comes from the body's action_mode key, not from the HTTP method. A POST whose
		// action_mode is "update" is therefore handled as an update by doAction.
		String action = parms.get("action_mode");

		ResponseJson resp = updateState(action, parms, mrclib);

		return resp;
	}
    
    
	/**
	 * Same flow as create; only the HTTP verb differs, and action_mode still decides what happens.
	 */
	@PUT
	@Produces(MediaType.APPLICATION_JSON+";charset=UTF-8")
	@Consumes({MediaType.APPLICATION_JSON})

	public ResponseJson update(
			Hashtable<String, String> parms,
			@PathParam("mrclib") String mrclib
			) {
		System.out.println("mrclib=" + mrclib);
		
		String action = parms.get("action_mode");
		
		return updateState(action, parms, mrclib);
	}

	/**
	 * JSON-body delete; as with create and update, the body's action_mode selects the maintainer
	 * action.
	 */
	@DELETE
	@Produces(MediaType.APPLICATION_JSON+";charset=UTF-8")
	@Consumes({MediaType.APPLICATION_JSON})

	public ResponseJson delete(
			Hashtable<String, String> parms,
			@PathParam("mrclib") String mrclib
			) {
		System.out.println("mrclib=" + mrclib);

		String action = parms.get("action_mode");
		
		ResponseJson resp = updateState(action, parms, mrclib);

		return resp;
	}
   
	/**
	 * Query-parameter variant: the key values come from the URL and the action is always "add",
	 * whatever else is sent.
	 */
	@POST
	@Produces(MediaType.APPLICATION_JSON+";charset=UTF-8")

	public ResponseJson add(
			@PathParam("mrclib") String mrclib,
			
			@QueryParam("ROLEID") String ROLEID,
			@QueryParam("SECAPPTYP") String SECAPPTYP,
			@QueryParam("SECAPPNUM") String SECAPPNUM
			) {
		
		// The order must be ROLEID, SECAPPTYP, SECAPPNUM, because storeParms reads indexes 0, 1
		// and 2 under those names.
		String[] values = {ROLEID,SECAPPTYP,SECAPPNUM};
		Hashtable<String, String> parms = storeParms(values, false);
		
		// doAction only checks whether the name contains "add", so this becomes the maintainer
		// code "AUR".
		String action = "add";
		return updateState(action, parms, mrclib);
	}
    
	@PUT
	@Produces(MediaType.APPLICATION_JSON+";charset=UTF-8")
    
    public ResponseJson update(
			@PathParam("mrclib") String mrclib,
			
			@QueryParam("ROLEID") String ROLEID,
			@QueryParam("SECAPPTYP") String SECAPPTYP,
			@QueryParam("SECAPPNUM") String SECAPPNUM
            ) {
		
		String[] values = {ROLEID,SECAPPTYP,SECAPPNUM};
		Hashtable<String, String> parms = storeParms(values, false);
		
		// doAction maps any name containing "update" to "URD".
		String action = "update";
		return updateState(action, parms, mrclib);
    }

	@DELETE
	@Produces(MediaType.APPLICATION_JSON+";charset=UTF-8")

	public ResponseJson delete(
			@PathParam("mrclib") String mrclib,
			
			@QueryParam("ROLEID") String ROLEID,
			@QueryParam("SECAPPTYP") String SECAPPTYP,
			@QueryParam("SECAPPNUM") String SECAPPNUM
			) {
		
		String[] values = {ROLEID,SECAPPTYP,SECAPPNUM};
		Hashtable<String, String> parms = storeParms(values, true);
		
		// doAction maps any name containing "delete" to "DDR".
		String action = "delete";

		ResponseJson resp = updateState(action, parms, mrclib);

		return resp;
	}
	
	/**
	 * Only the three key values are passed to getDataList as parms. The rls_ and val_ criteria
	 * also reach the query because applyRequestsToAppfields reads them straight from the request.
	 */
	@GET
	@Produces(MediaType.APPLICATION_JSON+";charset=UTF-8")
	
	public ResponseJson getJson(
			@PathParam("mrclib") String mrclib,
			
			@QueryParam("rls_ROLEID") String rls_ROLEID,
			@QueryParam("val_ROLEID") String val_ROLEID,
			
			@QueryParam("rls_SECAPPTYP") String rls_SECAPPTYP,
			@QueryParam("val_SECAPPTYP") String val_SECAPPTYP,
			
			@QueryParam("rls_SECAPPNUM") String rls_SECAPPNUM,
			@QueryParam("val_SECAPPNUM") String val_SECAPPNUM,

			@QueryParam("ROLEID") String ROLEID,
			@QueryParam("SECAPPTYP") String SECAPPTYP,
			@QueryParam("SECAPPNUM") String SECAPPNUM
	) {
		String[] values = {ROLEID,SECAPPTYP,SECAPPNUM};
		Hashtable<String, String> parms = storeParms(values, false);
		
		Hashtable<String, String> searches = new Hashtable<String, String>();
		
		storeParmsSearch("rls_ROLEID", rls_ROLEID, searches);
		storeParmsSearch("val_ROLEID", val_ROLEID, searches);
		storeParmsSearch("ROLEID", ROLEID, searches);
		
		storeParmsSearch("rls_SECAPPTYP", rls_SECAPPTYP, searches);
		storeParmsSearch("val_SECAPPTYP", val_SECAPPTYP, searches);
		storeParmsSearch("SECAPPTYP", SECAPPTYP, searches);
		
		storeParmsSearch("rls_SECAPPNUM", rls_SECAPPNUM, searches);
		storeParmsSearch("val_SECAPPNUM", val_SECAPPNUM, searches);
		storeParmsSearch("SECAPPNUM", SECAPPNUM, searches);
		
		ResponseJson resp = null;
		
		List<Object> data = new ArrayList<Object>();

		// A failed login gives back a one-element list holding a Field with the error. A
		// getRequests message or a thrown exception gives back an empty list. In every case the
		// status below is "success".
		List<Field> records = getDataList(parms, mrclib);

		// The rows are added as one element, so data is a one-element list whose only entry is the
		// row list.
		data.add(records);

		resp = new ResponseJson("success", "", data);

		return resp;
	}	
    
	/**
	 * Only non-null values are stored, because Hashtable rejects null values with a
	 * NullPointerException. A missing query parameter therefore leaves its key absent.
	 */
	private Hashtable<String, String> storeParms(String[] values, boolean deleteMode) {
		
		Hashtable<String, String> parms = new Hashtable<String, String>();
		
		if (values[0] != null) parms.put("ROLEID", values[0]);
		if (values[1] != null) parms.put("SECAPPTYP", values[1]);
		if (values[2] != null) parms.put("SECAPPNUM", values[2]);


		return parms;
	}
	
	/**
	 * Skips null values for the same reason storeParms does: Hashtable cannot hold null.
	 */
	private void storeParmsSearch(String key, String value, Hashtable<String, String> searches) {
		if (value != null) {
			searches.put(key, value);
		}
	}
	
	/**
	 * Turns doAction's RESTfulResponse into a ResponseJson: a null response becomes "success", and
	 * a non-null one becomes "error" carrying its message.
	 */
	private ResponseJson updateState(String action, Hashtable<String, String> parms, String mrclib) {
		
		ResponseJson res = null;
		List<Object> data = new ArrayList<Object>();
		
		// setServletContext runs before init on every request, the same order getDataList uses.
		setServletContext(context);
		
		init();
		
		RESTfulResponse resp = doAction(request, response, action, parms, mrclib);
		
		// The text is chosen by the action's first letter. "update" gives "Update  completed"
		// (with two spaces, since desc already ends in one). Any name not starting with U or D,
		// including "add", gives "Add  completed".
		if (resp == null) {
			String desc = "Add ";
			if (action.toUpperCase().startsWith("U")) desc = "Update ";
			else if (action.toUpperCase().startsWith("D")) desc = "Delete ";
				
			res = new ResponseJson("success", desc + " completed", data);
		}
		else {
			res = new ResponseJson("error", resp.getMessage(), data);	
		}
		
		return res;
	}
	
	/**
	 * Builds the maintainer state from the request and parms, converts the action to a maintainer
	 * code, and runs doMaintainerREST. A null result means the action went through.
	 */
	RESTfulResponse doAction(HttpServletRequest request, HttpServletResponse response,
			String action,
			Hashtable<String, String> parms, 
			String mrclib) {
		
		// _library and _appName are set in initApplicationAttributes.
		log.info("=====> " + _library + "/"
				+ _appName + " starts...");
		
		//create request and grid-req object per the non-restful version
		Page attr = new Page();
		//For RESTful service, call RestfulUtil.setLibrary
		attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);				
		
		// This must come before setAppfieldsMnt below. appFields(), called inside it, is the only
		// shown code that fills attr.fieldsMnt.
		List<AppField> appfields = applyRequestsToAppfields(request, response, attr);

		String msg0 = getRequests(request, response, attr);
		
		// A message from getRequests ends the request here, before the maintainer runs.
		if (msg0 != null) {
			return new RESTfulResponse(msg0, null);
		}
		
		// The blank Field serves as the empty-row template for the maintainer.
		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		attrmnt.setFieldMntBlank(new Field());
		//Initialize global maintainer constants
		initMnt(request, attrmnt);
		// attr.fieldsMnt now holds the AppFieldMnt list built alongside appfields in
		// Page.appFields.
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);

		// Applies the key values in parms after initMnt, so these values are the ones the action
		// sees.
		getRequestsREST(attrmnt, parms);	
		
		// Sets the one-step flag to 1 before the action code is stored and doMaintainerREST runs.
		attrmnt.setOne_step(1);
		//Map the action name to the maintainer's action code, e.g. "add" to "AUR"
		if (action.toLowerCase().contains("add"))
			action = "AUR";	
		else if (action.toLowerCase().contains("update"))
			action = "URD";
		else if (action.toLowerCase().contains("delete"))
			action = "DDR";	
		
		// Names that match none of the three words are stored unchanged.
		attrmnt.getUserAction().setUserAction(action);
		
		Field field0 = new Field();
		
		RESTfulResponse resp = null;
		// Both checked exceptions become error responses carrying the exception message, so
		// updateState reports "error" instead of throwing.
		try {
			resp = doMaintainerREST(request, response, attrmnt, appfields, field0);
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
	 * Read path: checks the login, builds the same Page and PageAttrGrid as doAction, then calls
	 * getData. It always returns a list and never throws a checked exception.
	 */
	private List<Field> getDataList(Hashtable<String, String> parms, String mrclib) {

		List<Field> objects = new ArrayList<Field>();
		
		setServletContext(context);
		
		super.init();
		
		// A non-null list means the login check failed. Its single Field carries the error and is
		// returned to the client as the data.
		List<Field> list = checkLogin(request, response, getVisitor(request));
		
		if (list != null) {
			return list;
		}

		//create request and grid-req object per the non-restful version
		Field field0 = new Field();
		
		Page attr = new Page();
		//For RESTful service, call RestfulUtil.setLibrary
		attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);				
		
		List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
		
		String msg0 = getRequests(request, response, attr);
		
		// Here the message itself is dropped and the caller gets no rows.
		if (msg0 != null) {
			return new ArrayList<Field>();
		}
		
		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		attrmnt.setFieldMntBlank(new Field());
		//Initialize global maintainer constants
		initMnt(request, attrmnt);
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		// Unlike doAction, the read path also sets the data field list, which getData's query work
		// runs against.
		attrmnt.setAppfieldsData(appfields);

		getRequestsREST(attrmnt, parms);  
		
		// On an exception, objects keeps the empty list it was given at the start.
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
	 * Picks the SQL statement, adjusts its ordering and system values, runs it, and post-processes
	 * the rows into Field objects.
	 */
	protected List<Field> getData(HttpServletRequest request,
			HttpServletResponse response,
			PageAttrGrid attrmnt, List<AppField> appfields,
			FieldMnt field0) throws ServletException,
			IOException {

		PageAttr attr = attrmnt.getAttr();
		HttpSession session = request.getSession();
		boolean hasError = false;
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		// On the first request the starting SQL is built and stored in the session. Later requests
		// reuse the stored statement. sqlstmtCopy refers to the same object as sqlstmt, not a
		// copy, so any change to it also changes the session's statement.
		if (attr.isFirstTime) {
			sqlstmt = getInitSql(attr);
			sqlstmtCopy = sqlstmt;
			// When requestType is not 1, values from the URL are applied to the statement before
			// it is stored.
			if (attr.requestType != 1) {
				sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive,
						attr.getSlnk());
			}
			session.setAttribute(_sessionKeyForStmt, sqlstmt);
			//default sort column			
			AppField firstKey = AppField.firstKey(appfields);
			// The default sort is the first key field, using its own ascending or descending
			// setting.
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());
		} else {
			sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
			sqlstmtCopy = sqlstmt;
		}
		// On a reorder request, sort_typ from the request is used. changeOrderby returns the sort
		// type to remember, and the updated statement is stored again so that later requests keep
		// the new order.
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			// This is to use sort_typ from the column heading clicked
			attr.setSort_type(getRequestParam(request, "sort_typ",
					""));
			String lastSortType = sqlbuilder.changeOrderby(appfields,
					sqlstmtCopy, attr.getCur_sort_col(), attr
							.getSort_column(), attr.getSort_type());
			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		}
		// System values are applied to the statement before it runs.
		setSystemValues(request, appfields, sqlstmtCopy);

		setSelectedForAdvSearch(appfields, attr);
		setGreyNames(appfields, attr);
		// An empty list is set first so attrmnt still has records when requestType is 1 and the
		// query is skipped.
		List records = new ArrayList();
		attrmnt.setRecords(records);

		// Starts as the stored SQL text and is replaced by the SQL actually run, if the query
		// runs.
		String dspsql = sqlstmt.sqlstmt;

		if (!hasError && attr.requestType != 1) {
			doADVRECSEC(request, response, sqlstmtCopy, attrmnt);
			CheckSecureBy(request, sqlstmtCopy, attr);
			//Load records to this List
			QueryObj queryobj = new QueryObj();
			runQuery(queryobj, sqlstmtCopy, attr);
			records = queryobj.getListResult();
			attrmnt.setRecords(records);
			dspsql = queryobj.getSql().sqlstmt;
			String runError = queryobj.getError();
			// A query error takes priority: "record-does-not-exist" is set only when there was no
			// error and no rows came back.
			if (runError != null && runError.trim().length() > 0) {
				attr.setMessage(msgContent(queryobj.getError(), null));
			}
			else if (records.size() == 0) {
				attr.setMessage(msgContent("record-does-not-exist", null));
			}
		}
		// formatResult runs last, so the display strings are built from the raw values after the
		// read and calculation steps have finished.
		postQueryProcess(records, appfields);
		doREADRECRD(request, attrmnt, appfields);
		doCalculation(request, records, appfields);
		doCALCOBJ(request, attrmnt, appfields);
		formatResult(records, appfields);

		List<Field> recordf = new ArrayList<Field>();
		// Each row is cast to Field. Mapper produces only Field objects, so the cast holds for
		// rows from this query.
		for(Object obj :  records) {
			
			Field row = (Field) obj;
			recordf.add(row);
		}
		
		return recordf;
	}
	
	
	/**
	 * Returns null when the login check passes. Otherwise it returns a one-element list whose
	 * Field carries the message from LoginRESTful.check.
	 */
	public List<Field> checkLogin(HttpServletRequest request, HttpServletResponse response, Visitor visitor) {
		
		LoginRESTful lr = new LoginRESTful();
		
		// Need to set datasourceType first
		visitor.setDatasourceType(_appConfig.datasourceType);
		String msg = lr.check(visitor, "JallaTix", response, request, context);	
		
		if (msg != null) {
			Field fld = new Field();
			fld.setError(msg);
			List<Field> list = new ArrayList<Field>();
			list.add(fld);
			return list;
		}
		
		return null;
	}

//	<<<<< Data Entry Screen >>>>>	

	@Override
	protected void doRetrieval(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, FieldMnt field0)
			throws ServletException, IOException {
		
		// Pure pass-through to the inherited retrieval.
		super.doRetrieval(request, response, attrmnt, appfields, field0);

	}
	
	@Override
	protected void doMaintainer(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, FieldMnt field0)
			throws ServletException, IOException {
		
		// Pure pass-through to the inherited maintainer.
		super.doMaintainer(request, response, attrmnt, appfields, field0);
		
	}


	/**
	 * Name of the Maintainer (aka data entry) screen skeleton.
	 */
	protected String skeletonMnt(PageAttrGrid attr) {
		// With _appName "M00413", this gives "M00413m.html".
		String userSkeleton = _appName + "m"
				+ ".html";
		return userSkeleton;
	}


//	<<<<< Hooks >>>>>

	protected void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields) {
		// put codes here
	}
	
	protected void editFormApp(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
							PageAttrGrid attrmnt, String inputs) {
		// put codes here
	}
	
	protected void editFormAppAdd(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
			PageAttrGrid attrmnt, String inputs) {
		// put codes here
	}

	protected void editFormAppUpd(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
			PageAttrGrid attrmnt, String inputs) {
		// put codes here
	}
	
	protected void editFormAppDel(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
			PageAttrGrid attrmnt, String inputs) {
		// put codes here
	}

	protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
			
	}

	/**
	 * @return true to let the action go on
	 * */
	protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		return true;
	}

	protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		String url = MUtil.checkFormRedirect(response, attrmnt);
		if (url != null) return;
	}

//	<<<<< Non-problem, optional >>>>>

	protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
		// put codes here
	}

	protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt,
			List<AppField> appfields) {
	}

	protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attrmnt) {
	}


//	<<< Don't change >>>

	@Override
	protected void outputRet(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, SqlStatement sqlstmtCopy,
			String dspsql, Map<String, Object> pageDataMap)
			throws IOException, ServletException {
		
		// downloadbinary=1 tries a file download first. If nothing was downloaded, the normal
		// output below still runs.
		int download = Util.getRequestParam(request, "downloadbinary", 0);
		if(download == 1){
			boolean downloaded = doFileDownload(request, response, pageDataMap);
			if(downloaded){
				return;
			}
		}
		
		// mobiledata defaults to 0. In that case the page is rendered by the parent with the
		// mobile model added. Any other value gives the JSON branch.
		int dodata = Util.getRequestParam(request, "mobiledata", 0);
		MobileModel mm = getMobileModel();
		if (dodata == 0) {	
			pageDataMap.put("dataModel", mm);
			super.outputRet(request, response, attrmnt, appfields,
				sqlstmtCopy, dspsql, pageDataMap);
			return;
		}
		List<FieldMnt> rows = (List<FieldMnt>) pageDataMap.get("table_rows");
		Map<String, Object> mymap = new HashMap<String, Object>();
		Map<String, String> page = new HashMap<String, String>();
		// A bare Object, which Gson writes as an empty JSON object.
		Object  obj = new Object();

		mymap.put("table_rows",rows);
		mymap.put("page",obj);
		mymap.put("mobile_menuurl", "GARTANIA.mrcMenu");
		mymap.put("model", mm);
		
		// "row" is the first table row, or an empty string when there are no rows.
		if (rows.size() > 0) {
			mymap.put("row", rows.get(0)); 
		}
		else {
			mymap.put("row", ""); 
		}
		
		// serializeNulls keeps null fields in the output as null instead of leaving them out.
		Gson gson = new GsonBuilder().serializeNulls().create(); 
		
		String json = gson.toJson(mymap);
		response.setContentType("text/json");
        PrintWriter writer = response.getWriter();
        writer.print(json);

	}
	
	/**
	 * Describes the table for the mobile output. The arrays are parallel by index; for example,
	 * index 1 is SECAPPTYP, of type TEXT, described as "Application Type". Keys and sort list all
	 * three columns ascending, matching the key order set in Page.appFields.
	 */
	public MobileModel  getMobileModel()
	{
		
		MobileModel mm = new MobileModel();
		String[] fields = {"ROLEID","SECAPPTYP","SECAPPNUM"};
		 String[] fieldTypes = {"NUMERIC","TEXT","NUMERIC"};
		 String[] fieldDescs = {"ROLEID","Application Type","Application Number"};
		 String[] sortFields = {"ROLEID","SECAPPTYP","SECAPPNUM"};
		 String[] sortFieldDescs = {"ROLEID","Application Type","Application Number"};
		 String[] displayFields = {"ROLEID","SECAPPTYP","SECAPPNUM"};
		 String[] displayFieldDescs = {"ROLEID","Application Type","Application Number"};
		 String[] keys = {"ROLEID","SECAPPTYP","SECAPPNUM"};
		 String[] sort = {"ROLEID ASC","SECAPPTYP ASC","SECAPPNUM ASC"};
		 // Passed as the string "false", in line with setAutoId(false) on every field.
		 String autoseq="false";
		 
		 mm.setModel("GARTANIA_M00413s");	 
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
	 * Builds a JavaScript object literal from the first row only, with each value formatted by
	 * fmt. For example, formatted values 7, A and 12 give var
	 * matchRow={"ROLEID":'7',"SECAPPTYP":'A',"SECAPPNUM":'12'};. An empty list gives var
	 * matchRow={};.
	 */
	String firstRow(List<FieldRet> rows, List<AppField> appfields) {
		
		FormatNumber fmt = new NumberFormat();
		String val = "";
		String script = "var matchRow={";
		
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			Field row = (Field) iter.next();
			
			val = fmt.format(row.getROLEID_o(),
						"ROLEID", appfields);
			// Escaping keeps a quote or backslash in a value from ending the single-quoted
			// JavaScript string early.
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"ROLEID\":'" + val + "',";
			
			val = fmt.format(row.getSECAPPTYP_o(),
						"SECAPPTYP", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"SECAPPTYP\":'" + val + "',";
			
			val = fmt.format(row.getSECAPPNUM_o(),
						"SECAPPNUM", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"SECAPPNUM\":'" + val + "',";
		
			break; //the first row			
		}
		
		script = script.trim();
		// Removes the comma left after the last pair, so the literal has no trailing comma.
		if (script.endsWith(","))
			script = script.substring(0, script.length() - 1);
		
		script += "};";
		
		return script;
	}

	
//	<<< Start of generating code >>>



	public void initApplicationAttributes() {
		// These names feed the log prefix, the skeleton file name and the session keys below.
		_appName   = "M00413";
        	_appNumber = 413;
		_library = "JallaTix";
		
		_tplDescr  = "Display and Maintain Rows - GARTANIA";


		// Built with Mapper, so query rows come back as Field objects.
		_query = new DbQuery(new Mapper());

		// Library and app name are part of both keys, so two screens in one session do not
		// overwrite each other's stored state.
		seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
		sessionKeyForGridStmt = "grid_sqlstmt"  + _library + _appName;

		_objectLocations = new ArrayList();
	}








	/**
	 * Builds a fresh field list, which also refreshes attr.fieldsMnt. It then copies the rls_ and
	 * val_ criteria from the request, defaulting to "". setAdvSearchValues must run after those
	 * setters because it reads the values they store. Finally, each field's value is set from the
	 * request parameter named by realName(), or null when that parameter is absent.
	 */
	List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		List<AppField> appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);
		
		attr.setRls_ROLEID(getRequestParam(req, "rls_ROLEID", ""));
		attr.setVal_ROLEID(getRequestParam(req, "val_ROLEID", ""));

		attr.setRls_SECAPPTYP(getRequestParam(req, "rls_SECAPPTYP", ""));
		attr.setVal_SECAPPTYP(getRequestParam(req, "val_SECAPPTYP", ""));

		attr.setRls_SECAPPNUM(getRequestParam(req, "rls_SECAPPNUM", ""));
		attr.setVal_SECAPPNUM(getRequestParam(req, "val_SECAPPNUM", ""));

		attr.setAdvSearchValues(appfields);
		
		for (Iterator iter = appfields.iterator(); iter.hasNext();) {
			AppField fld = (AppField) iter.next();
			fld.value = getRequestParam(req, fld.realName(), null);
		}

		return appfields;
	}

	
	protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows,
			List<AppField> appfields) {
        CalcUtil cu = new CalcUtil();
        String workFld = "";
        for (Iterator iter = rows.iterator(); iter.hasNext();) {
            Field field = (Field) iter.next();
		}                
   	} 

	

	protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
        CalcUtil cu = new CalcUtil();
        String val = "";    
        
		// Delegates the system-value calculation on the statement to CalcSystemValue.
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
   	} 

	/**
	 * Converts each row's raw values into display strings using the field's format, with trailing
	 * spaces trimmed. Numeric ROLEID and SECAPPNUM go through fmt, as does the text SECAPPTYP.
	 */
	protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
		FormatNumber fmt = new NumberFormat();
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			Field row = (Field) iter.next();			
			
			 row.setROLEID(MntUtil.trimRight(fmt.format(row.getROLEID_o(), "ROLEID", appfields)));

			 row.setSECAPPTYP(MntUtil.trimRight(fmt.format(row.getSECAPPTYP_o(), "SECAPPTYP", appfields)));

			 row.setSECAPPNUM(MntUtil.trimRight(fmt.format(row.getSECAPPNUM_o(), "SECAPPNUM", appfields)));


		}
	}



	/**
	 * Returns the formatted display string, not the raw value. Unknown names are logged and give
	 * "".
	 */
	String fieldValue(String name, Field row) {
		if (name.equals("ROLEID")) {
			return row.getROLEID();
		}
		else if (name.equals("SECAPPTYP")) {
			return row.getSECAPPTYP();
		}
		else if (name.equals("SECAPPNUM")) {
			return row.getSECAPPNUM();
		}

		log.info("no such fld: " + name + " in retrieval. return blank.");
		return "";
	}

	protected String fieldValue(String name, FieldMnt rowMnt) {
		// Rows that are not Field objects raise a ClassCastException here.
		Field row = (Field) rowMnt;
		if (name.equals("ROLEID")) {
			return row.getROLEID();
		}
		else if (name.equals("SECAPPTYP")) {
			return row.getSECAPPTYP();
		}
		else if (name.equals("SECAPPNUM")) {
			return row.getSECAPPNUM();
		}

     		log.info("No such fld: " + name + " in retrieval, returning blank...");
     		return "";
	}

	/**
	 * Reads columns by position, so the statement's select list must return ROLEID, SECAPPTYP and
	 * SECAPPNUM in that order. ROLEID and SECAPPNUM are read as BigDecimal, SECAPPTYP as a string.
	 */
	class Mapper extends ResultMapper {

		@Override
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			Field row = new Field();
			row.setROLEID_o(mntutil.checkNull(rs.getBigDecimal(1)));

			row.setSECAPPTYP_o(mntutil.checkNull(rs.getString(2)));

			row.setSECAPPNUM_o(mntutil.checkNull(rs.getBigDecimal(3)));


			return row;
		}
	}

	//for advanced search and thus anything extending PageAttr	
	public class Page extends PageAttr {

		/**
		 * The criteria default to "", so a Page that never had them set passes blanks, not nulls,
		 * to setSearchValue.
		 */
		private String rls_ROLEID = "";
		private String val_ROLEID = "";
		
		private String rls_SECAPPTYP = "";
		private String val_SECAPPTYP = "";
		
		private String rls_SECAPPNUM = "";
		private String val_SECAPPNUM = "";
		
		
		/**
		 * Filled by appFields in step with the returned AppField list, one AppFieldMnt per column.
		 */
		private List<AppFieldMnt> fieldsMnt;

		/**
		 * setFiles runs in the constructor, so sqlFiles exists before doAction and getDataList
		 * pass it to RestfulUtil.setLibrary.
		 */
		public Page() {
			super();
			setFiles();
		}

		/**
		 * Applies each column's rls_ and val_ pair to that column's field.
		 */
		public void setAdvSearchValues(List<AppField> fields) {
			setSearchValue(fields, "ROLEID", rls_ROLEID, val_ROLEID);
			setSearchValue(fields, "SECAPPTYP", rls_SECAPPTYP, val_SECAPPTYP);
			setSearchValue(fields, "SECAPPNUM", rls_SECAPPNUM, val_SECAPPNUM);
			
		}
		


		public String getRls_ROLEID(){return rls_ROLEID;}

		public void setRls_ROLEID(String rls){rls_ROLEID = rls;}

		public String getVal_ROLEID(){return val_ROLEID;}

		public void setVal_ROLEID(String val){val_ROLEID = val;}

		public String getRls_SECAPPTYP(){return rls_SECAPPTYP;}

		public void setRls_SECAPPTYP(String rls){rls_SECAPPTYP = rls;}

		public String getVal_SECAPPTYP(){return val_SECAPPTYP;}

		public void setVal_SECAPPTYP(String val){val_SECAPPTYP = val;}

		public String getRls_SECAPPNUM(){return rls_SECAPPNUM;}

		public void setRls_SECAPPNUM(String rls){rls_SECAPPNUM = rls;}

		public String getVal_SECAPPNUM(){return val_SECAPPNUM;}

		public void setVal_SECAPPNUM(String val){val_SECAPPNUM = val;}

		

		/**
		 * Each call builds new lists and replaces fieldsMnt. The three columns are keys 1 to 3 in
		 * ascending order, none of them auto-numbered, and all three get the same maintainer
		 * attributes.
		 */
		public List<AppField> appFields() {
			AppField fld = null;
			AppFieldMnt fldMnt = null;
			List<AppField> fields = new ArrayList();
			fieldsMnt = new ArrayList();

			fld = new AppField
			("ROLEID", 10, "00", "B", " ", " ",
			1, "", "ROLEID", "####");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fld.setKey(1, "ASC", null, null);
			fldMnt.setMntAttr("", true, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			
			fld = new AppField
			("SECAPPTYP", 1, "  ", "B", " ", " ",
			1, "", "Application Type", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fld.setKey(2, "ASC", null, null);
			fldMnt.setMntAttr("", true, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			
			fld = new AppField
			("SECAPPNUM", 5, "00", "B", " ", " ",
			1, "", "Application Number", "####");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fld.setKey(3, "ASC", null, null);
			fldMnt.setMntAttr("", true, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			
			// Logical fields are added after the three table columns.
			addLogicals(fields);
			return fields;
		}



		/**
		 * The main table, with alias T01, goes first in sqlFiles and joined files would follow.
		 * None are listed here, because sqlJoinFile is null. A matching_records setting of 1
		 * forces the join type to " inner join".
		 */
		void setFiles() {
			String sqlFile =  "GARTANIA.MRCSEC4 T01";
			boolean hasJoinFile = false;
			String[] sqlJoinFile = null;
			String[] sqlJoins = null;
			String sqlJoinType = null;
			String[] logicals = new String[] {};
			String[] logicalFields = new String[] {};
			String sqlWhere[][] = null;
			
			//A file list for validation. Putting main file first, then joins
			sqlFiles = new ArrayList();
			sqlFiles.add(0, sqlFile);
			if (sqlJoinFile != null) {
				for (int i = 0; i < sqlJoinFile.length; i++) sqlFiles.add(i + 1, sqlJoinFile[i]);
			}
			this.sqlJoinType = sqlJoinType;
			if (_appConfigGrid.matching_records == 1)
				this.sqlJoinType = " inner join";
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			
			this.logicals = logicals;
			this.logicalFields = logicalFields;
		}



	}

	/**
	 * Holds one row. Each column has a display string, a message, and a raw value with the _o
	 * suffix. Mapper fills the raw values and formatResult derives the strings from them.
	 */
	public static class Field extends FieldMnt implements Cloneable {
		private  String ROLEID = "";
		private String msgROLEID = "";
		/**
		 * The raw numbers start at zero, not null, so formatting a row that was never filled still
		 * has a value to work with.
		 */
		private BigDecimal ROLEID_o = new BigDecimal(0);
		
		private String SECAPPTYP = "";
		private String msgSECAPPTYP = "";
		private String SECAPPTYP_o = "";
		
		private String SECAPPNUM = "";
		private String msgSECAPPNUM = "";
		private BigDecimal SECAPPNUM_o = new BigDecimal(0);
		
		private String childUrl = "";
		
		private String rowKey = "";
		
		private String rtndata = "[]";
		
		

		

		public  String getROLEID(){return ROLEID;}
		
		public  void setROLEID(String val){ROLEID = val;}

		private  String getMsgROLEID(){return msgROLEID;}

		public  void setMsgROLEID(String msg){msgROLEID = msg;}
		
		private  BigDecimal getROLEID_o(){return ROLEID_o;}

		public  void setROLEID_o(BigDecimal val){ROLEID_o = val;}

		
		public  String getSECAPPTYP(){return SECAPPTYP;}
		
		public  void setSECAPPTYP(String val){SECAPPTYP = val;}

		private  String getMsgSECAPPTYP(){return msgSECAPPTYP;}

		public  void setMsgSECAPPTYP(String msg){msgSECAPPTYP = msg;}
		
		private  String getSECAPPTYP_o(){return SECAPPTYP_o;}

		public  void setSECAPPTYP_o(String val){SECAPPTYP_o = val;}

		
		public  String getSECAPPNUM(){return SECAPPNUM;}
		
		public  void setSECAPPNUM(String val){SECAPPNUM = val;}

		private  String getMsgSECAPPNUM(){return msgSECAPPNUM;}

		public  void setMsgSECAPPNUM(String msg){msgSECAPPNUM = msg;}
		
		private  BigDecimal getSECAPPNUM_o(){return SECAPPNUM_o;}

		public  void setSECAPPNUM_o(BigDecimal val){SECAPPNUM_o = val;}

		

		/**
		 * Only the text column is served here. The numeric columns come from getNumFieldValue, and
		 * any other name gives null.
		 */
		public String getFieldValue(String name) {
			if (name.equals("SECAPPTYP")) return SECAPPTYP_o;
			return null;
		}
		
		public Date getDateFieldValue(String name) {
		 	return null; //No Date field in table
		}
		
		public BigDecimal getNumFieldValue(String name) {
		 	if (name.equals("ROLEID")) return ROLEID_o;
		 	else if (name.equals("SECAPPNUM")) return SECAPPNUM_o;
		 	
		 	// Unknown names give zero, not null.
		 	return new BigDecimal(0);
		}
		

		public Blob getBlobFieldValue(String name) {
			return null; //No BLOB field in table
		}
		

		@Override
		public void setValue(String mrcFldName_, String value) {
			
			// Sets the display string only. setValue_o below sets the raw value.
			if (mrcFldName_.equals("ROLEID")) this.ROLEID = value;
			if (mrcFldName_.equals("SECAPPTYP")) this.SECAPPTYP = value;
			if (mrcFldName_.equals("SECAPPNUM")) this.SECAPPNUM = value;
			
		}
		
		@Override
		public void setValue_o(String mrcFldName, String value) {
			// The numeric raw values are parsed with MUtil.stringToNumber, and SECAPPTYP is stored
			// as given.
			if (mrcFldName.equals("ROLEID")) this.ROLEID_o = MUtil.stringToNumber(value);
			if (mrcFldName.equals("SECAPPTYP")) this.SECAPPTYP_o = value;
			if (mrcFldName.equals("SECAPPNUM")) this.SECAPPNUM_o = MUtil.stringToNumber(value);
			
		}
		
		/**
		 * Return the current value of field.
		 */
		@Override
		public String fldValue(String mrcFldName_) {
			
			if (mrcFldName_.equals("ROLEID")) return this.ROLEID;
			if (mrcFldName_.equals("SECAPPTYP")) return this.SECAPPTYP;
			if (mrcFldName_.equals("SECAPPNUM")) return this.SECAPPNUM;
			
			// Unknown names return the literal "Not found", not null.
			return "Not found";
		}
		
		@Override
		public String fldValue0(String mrcFldName_) {
			String value = "Not found";
			
			// BigDecimal is turned into text with toString. For example, 12 gives "12", but a
			// value with a negative scale such as 1E+3 keeps its scientific notation.
			if (mrcFldName_.equals("ROLEID")) value = ROLEID_o + "";
			if (mrcFldName_.equals("SECAPPTYP")) value = SECAPPTYP_o + "";
			if (mrcFldName_.equals("SECAPPNUM")) value = SECAPPNUM_o + "";
			
			return value;
		}
		
		/**
		 * Set the error message for a field.
		 */
		@Override
		public void setMsg(String mrcFldName_, String value) {	
			// Unknown names are ignored, and no message is stored.
			if (mrcFldName_.equals("ROLEID")) msgROLEID = value;
			if (mrcFldName_.equals("SECAPPTYP")) msgSECAPPTYP = value;
			if (mrcFldName_.equals("SECAPPNUM")) msgSECAPPNUM = value;
			
		}

		
	}


}

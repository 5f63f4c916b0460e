/*
 * Exposes one table of source-to-target application field links as a JSON web service under
 * /{mrclib}/smartlinkParms: POST runs add, update or delete, and GET returns rows matching the
 * given key values. Both paths build a Page describing the table and its seven columns, point its
 * SQL file list at the library from the path, wrap it in a PageAttrGrid, and hand it to the
 * inherited MaintainerRESTful flow: doMaintainerREST for writes, and the local getData for reads.
 * getData reuses the SQL statement cached in the HTTP session after the first request, applies
 * sort and system-value changes, runs the query through Mapper, and formats each row's original
 * values into display strings. Field carries one row as display text, a per-field message and an
 * original value. setServletContext and init are called before a Page is built on both paths,
 * because Page's constructor reads this instance's _appConfigGrid.
 */
package JallaTix;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.api.model.ResponseJson;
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
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Resource bound to a path whose first segment is passed to every handler as mrclib and used as
 * the SQL library; the request, response and servlet context fields below are injected by the
 * JAX-RS runtime and passed on to the inherited maintainer methods.
 */
@Path("/{mrclib}/smartlinkParms")
public class SmartlinkParms extends MaintainerRESTful {

	private static final long serialVersionUID = 1L;
	private Logger log = LogManager.getLogger(this.getClass());


	@Context
	HttpServletRequest request;
	
	@Context
	HttpServletResponse response;

	@Context
	ServletContext context;

	
	/**
	 * Handles POST with a JSON object body read as a string map. The action_mode entry selects
	 * add, update or delete and must be present, because doAction lowercases it; the whole map
	 * then reaches getRequestsREST as the posted values.
	 */
	@POST
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json")
    public ResponseJson create(
    		Hashtable<String,String> parms,
    		@PathParam("mrclib") String mrclib) {
        
    	System.out.println("mrclib=" + mrclib);

		// Parameters:  Add/Update/Delete
		String action = parms.get("action_mode");
		ResponseJson resp = updateState(action, parms, mrclib);

        return resp;
    }

	/**
	 * Handles GET: the seven plain parameters are key and field values, and each rls_/val_ pair is
	 * an advanced search relation and value for one column. Clients must URL-encode the names
	 * containing '#', because a raw '#' starts the URL fragment.
	 */
	@GET
    @Produces("application/json;charset=UTF-8")
    public ResponseJson getJson(@PathParam("mrclib") String mrclib,
									@QueryParam("rls_SATYPE") String rlsSatype,
									@QueryParam("val_SATYPE") String valSatype,
									@QueryParam("rls_SAPPLP_") String rlsSapplp,
									@QueryParam("val_SAPPLP_") String valSapplp,
									@QueryParam("rls_TATYPE") String rlsTatype,
									@QueryParam("val_TATYPE") String valTatype,
									@QueryParam("rls_TAPPLP_") String rlsTapplp,
									@QueryParam("val_TAPPLP_") String valTapplp,
									@QueryParam("rls_SAFLDN") String rlsSafldn,
									@QueryParam("val_SAFLDN") String valSafldn,
									@QueryParam("rls_TAFLDN") String rlsTafldn,
									@QueryParam("val_TAFLDN") String valTafldn,
									@QueryParam("rls_TARFV") String rlsTarfv,
									@QueryParam("val_TARFV") String valTarfv,
							
								@QueryParam("SATYPE") String satype,
								@QueryParam("SAPPL#") String sappl,
								@QueryParam("TATYPE") String tatype,
								@QueryParam("TAPPL#") String tappl,
								@QueryParam("SAFLDN") String safldn,
								@QueryParam("TAFLDN") String tafldn,
								@QueryParam("TARFV") String tarfv
    						) {
		// The order must match the index positions read by storeParms, from index 0 for SATYPE to
		// index 6 for TARFV.
		String[] values = {satype, sappl, tatype, tappl, safldn, tafldn, tarfv};
		Hashtable<String,String> parms = storeParms(values, false);
        
		Hashtable<String,String> searches = new Hashtable<String,String>();
		storeParmsSearch("rls_SATYPE", rlsSatype, searches);
		storeParmsSearch("val_SATYPE", valSatype, searches);
		storeParmsSearch("SATYPE", satype, searches);
		storeParmsSearch("rls_SAPPLP_", rlsSapplp, searches);
		storeParmsSearch("val_SAPPLP_", valSapplp, searches);
		storeParmsSearch("SAPPLP_", sappl, searches);
		storeParmsSearch("rls_TATYPE", rlsTatype, searches);
		storeParmsSearch("val_TATYPE", valTatype, searches);
		storeParmsSearch("TATYPE", tatype, searches);
		storeParmsSearch("rls_TAPPLP_", rlsTapplp, searches);
		storeParmsSearch("val_TAPPLP_", valTapplp, searches);
		storeParmsSearch("TAPPLP_", tappl, searches);
		storeParmsSearch("rls_SAFLDN", rlsSafldn, searches);
		storeParmsSearch("val_SAFLDN", valSafldn, searches);
		storeParmsSearch("SAFLDN", safldn, searches);
		storeParmsSearch("rls_TAFLDN", rlsTafldn, searches);
		storeParmsSearch("val_TAFLDN", valTafldn, searches);
		storeParmsSearch("TAFLDN", tafldn, searches);
		storeParmsSearch("rls_TARFV", rlsTarfv, searches);
		storeParmsSearch("val_TARFV", valTarfv, searches);
		storeParmsSearch("TARFV", tarfv, searches);

		// get data and build response
		ResponseJson resp = null;
		List<Object> data = new ArrayList<Object>();	
		// The result is one of three things: the query rows, a single row carrying a login error,
		// or an empty list when request processing reports a message.
		List<Field> records = getDataList(parms, mrclib);
		data.addAll(records);
		
		// Return to client
		resp = new ResponseJson("success", "", data);

        return resp;
    }

	/**
	 * Copies the non-null entries of values into a map keyed by column name. The keys use the
	 * database spelling with '#' rather than the Java spelling with P_. When deleteMode is true,
	 * TARFV is dropped and only the six key columns remain.
	 */
	private Hashtable<String,String> storeParms (
								String[] values,
								boolean deleteMode) {
		Hashtable<String,String> parms = new Hashtable<String,String>();
		
		if (values[0] != null)
			parms.put("SATYPE", values[0]);
		if (values[1] != null)
			parms.put("SAPPL#", values[1]);
		if (values[2] != null)
			parms.put("TATYPE", values[2]);
		if (values[3] != null)
			parms.put("TAPPL#", values[3]);
		if (values[4] != null)
			parms.put("SAFLDN", values[4]);
		if (values[5] != null)
			parms.put("TAFLDN", values[5]);
		if (! deleteMode && values[6] != null)
			parms.put("TARFV", values[6]);

		return parms;
	}

	/**
	 * Adds the pair only when value is non-null, because Hashtable throws NullPointerException on
	 * a null value.
	 */
	private void storeParmsSearch (String key, String value, Hashtable<String,String> searches) {
		if (value != null)
			searches.put(key, value);
	}
	
	/**
	 * Runs the add, update or delete action and builds the response.
	 */
	private ResponseJson updateState(String action, Hashtable<String,String> parms, String mrclib) {
		ResponseJson res = null;

		// prepare response data
		List<Object> data = new ArrayList<Object>();		
		
		// prep
		setServletContext(context);
		// Both calls must come before doAction, which builds a Page whose constructor reads this
		// instance's _appConfigGrid.
		init();
		
		// do db update
		RESTfulResponse resp = doAction(request,
																		response,
																		action,
																		parms,
																		mrclib);
		
		// Return to client
		if (resp == null) {
			// A null result from doAction counts as success. The first letter of action picks the
			// label, so update gives "Update ", delete gives "Delete ", and anything else reports
			// "Add ". A non-null result becomes an error response carrying its message.
			String desc = "Add ";
			if (action.toUpperCase().startsWith("U"))
				desc = "Update ";
			else if (action.toUpperCase().startsWith("D"))
				desc = "Delete ";
			res = new ResponseJson("success", desc + " completed", data);
		} else {
			res = new ResponseJson("error", resp.getMessage(), data);			
		}
		return res;
	}

	
	/**
	 * Translates a REST action into the maintainer's action code and runs the shared maintenance
	 * flow. updateState treats a null result as success. A non-null result carries the failure
	 * text, which comes either from request validation or from a ServletException or IOException
	 * raised by doMaintainerREST.
	 */
	RESTfulResponse doAction(
			HttpServletRequest request,
			HttpServletResponse response,
			String action,
			Hashtable<String,String> parms,
			String mrclib
			) {

		log.info("=====> " + this._library + "/" + this._appName + " starts...");
		// A fresh Page is built per call. Its constructor fills sqlFiles through setFiles, and
		// setLibrary then points that list at the library from the path.
		Page attr = new Page();
	 
		// Use the given library instead of the default one.
		attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
		
		// This call must run before attr.fieldsMnt is read below, because appFields, which it
		// calls, is what fills fieldsMnt.
		List<AppField> appfields = this.applyRequestsToAppfields(request, response, attr);
		// A non-null message stops processing and is returned to the caller as the error text.
		String msg = this.getRequests(request, response, attr);
		if (msg != null) {
			return new RESTfulResponse(msg, null);
		}
		
		// The grid wrapper holds the page attributes plus maintenance state; the blank Field
		// serves as its template row.
		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		attrmnt.setFieldMntBlank(new Field());
		initMnt(request, attrmnt);

		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
					
		getRequestsREST(attrmnt, parms);
		attrmnt.setOne_step(1);
		// Matching uses contains on the lowercased text and tests add first, then update, then
		// delete. So ADD becomes AUR and updateRow becomes URD, and a value matching none is
		// passed on unchanged.
		if (action.toLowerCase().contains("add")) {
			action = "AUR";
		}
		else if (action.toLowerCase().contains("update")) {
			action = "URD";
		}
		else if (action.toLowerCase().contains("delete")) {
			action = "DDR";
		}

		attrmnt.getUserAction().setUserAction(action);
		Field blankField = new Field();
		RESTfulResponse resp = null;
		// Checked exceptions become a RESTfulResponse carrying the exception message, so these
		// failures reach the client as an error ResponseJson instead of escaping the handler.
		try {
			resp = doMaintainerREST(request, response, attrmnt, appfields, blankField);
		}
		catch(ServletException e){
			e.printStackTrace();
			resp = new RESTfulResponse(e.getMessage(), null);
		}
		catch(IOException e){
			e.printStackTrace();
			resp = new RESTfulResponse(e.getMessage(), null);
		}
		
		return resp;
	}

	/**
	 * Read path behind GET: it checks the login, builds page and grid state as doAction does, then
	 * delegates to getData. Exceptions from getData are only printed, which leaves the result as
	 * the empty list created at the start.
	 */
	private List<Field> getDataList(Hashtable<String,String> parms, String mrclib) {
		List<Field> objects = new ArrayList<Field>();
			
		// prep
		this.setServletContext(context);
		super.init();
	
		// logon user 
		List<Field> list = this.checkLogin(
				this.request, 
				this.response, 
				this.getVisitor(request));

		// A failed login returns its single error row as the data, so the client receives status
		// success with one Field whose error is set.
		if (list != null)
			return list;

		Field blankField = new Field();		
		Page attr = new Page();

		// Use the given library instead of the default one.
		attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
		
		List<AppField> appfields = this.applyRequestsToAppfields(request, response, attr);
		String msg = this.getRequests(request, response, attr);
		// Request errors give an empty result here rather than an error message.
		if (msg != null) {
			return new ArrayList<Field>();
		}
		
		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		attrmnt.setFieldMntBlank(new Field()); 
		initMnt(request, attrmnt);
	
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		// Unlike the write path, the read path also gives the loaded appfields to the grid wrapper
		// as its data fields.
		attrmnt.setAppfieldsData(appfields);
		getRequestsREST(attrmnt, parms);
		try {
			objects = getData(request, response, attrmnt, appfields, blankField);
		}
		catch(ServletException e){
			e.printStackTrace();
		}
		catch(IOException e){
			e.printStackTrace();
		}

		return objects;
	}

	/**
	 * Runs the query and returns the rows as Field objects.
	 */
	protected List<Field> getData(HttpServletRequest request, 
			HttpServletResponse response, 
			PageAttrGrid attrmnt,
			List<AppField> appfields, 
			FieldMnt blankField) throws ServletException, IOException {
		
		// Only the page-level attributes are read below; the PageAttrGrid is kept so it can
		// receive the record list.
		PageAttr attr = attrmnt.getAttr();
		
		HttpSession session = request.getSession();
		
		boolean hasError = false;
		
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
		
		// First call.  Init.
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		
		// On the first request the initial SQL is built, stored in the session under
		// _sessionKeyForStmt, and sorting defaults to the first key field. Later requests in the
		// same session take the else branch and reuse the stored statement, so earlier sort
		// changes persist.
		if (attr.isFirstTime) {
			
			sqlstmt = getInitSql(attr);
			// sqlstmtCopy names the same object as sqlstmt, so every change made through it below
			// also changes the statement held in the session.
			sqlstmtCopy = sqlstmt;
			
			// replace variables in SQL where clause.
			// if a URL request pass parameters.
			if (attr.requestType != 1) {	// not for reorder.
							// URL parameters are merged into the WHERE clause, except for reorder
							// requests (requestType 1).
							sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
			}
			session.setAttribute(_sessionKeyForStmt, sqlstmt);
			
			AppField firstKey = AppField.firstKey(appfields);
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());
			
		} else {
			// This branch relies on an earlier first-time request in this session having stored
			// the statement; without one, sqlstmt is null here.
			sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
			sqlstmtCopy = sqlstmt;
		}
	
		// Reorder
		if (attr.reorder != null && attr.reorder.equals("Y")) {			
			attr.setSort_type(getRequestParam(request, "sort_typ", ""));
			String lastSortType = sqlbuilder.changeOrderby(appfields, 
																sqlstmtCopy, 
																attr.getCur_sort_col(),
																attr.getSort_column(), 
																attr.getSort_type());
			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			
			// Stores the reordered statement so later requests in this session keep the new
			// ordering.
			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		} 

		// Set system values in the SQL statement.
		setSystemValues(request, appfields, sqlstmtCopy);
		
		// Set selected for adv. search
		setSelectedForAdvSearch(appfields, attr);
	
		// Set grey names.
		setGreyNames(appfields, attr);
		
		// Run query.
		List records = new ArrayList();
		// The grid gets an empty list first, so it still holds a list when the query is skipped.
		attrmnt.setRecords(records);
		String dspsql = sqlstmt.sqlstmt;
		// Reorder requests only update the stored ordering and run no query.
		if (hasError == false && attr.requestType != 1) {		// do not query for reorder.

			// use sqlstmt for GoSecurity and adv_where.
			doADVRECSEC(request, response, sqlstmtCopy, attrmnt);
			CheckSecureBy(request, sqlstmtCopy, attr);
			
			// Run query 
			QueryObj queryobj = new QueryObj(); // for pagination
			// QueryObj collects the mapped rows, the SQL it actually ran and any error text; each
			// row is built by Mapper.mapRow.
			runQuery(queryobj, sqlstmtCopy, attr);						
			records = queryobj.getListResult();
			attrmnt.setRecords(records);
			
			// Get display sql
			dspsql = queryobj.getSql().sqlstmt;
			String runError = queryobj.getError();
			// A database error takes precedence over the empty-result message. Either way only the
			// page message is set, and whatever rows were fetched are still returned.
			if (runError != null && runError.trim().length() > 0) {
				attr.setMessage(msgContent(queryobj.getError(), null));
			}
			else if (records.size() == 0) {
				attr.setMessage(msgContent("record-does-not-exist", null));				
			}
			
		}
					
		// Post process
		postQueryProcess(records, appfields);
		// The post-processing steps run in this order with formatting last, so the display strings
		// reflect any changes the hooks and calculations make to the original values.
		doREADRECRD(request, attrmnt, appfields);		
		
		// Embedded field calculations
		doCalculation(request, records, appfields);
				
		// Object Calculations
		doCALCOBJ(request, attrmnt, appfields);

		// Format the display values.
		formatResult(records, appfields);

		// Casting each record to Field holds because the Mapper registered in
		// initApplicationAttributes builds Field objects.
		List<Field> recordf = new ArrayList<Field>();
		for (Object obj : records) {
			Field row = ((Field) obj);
			recordf.add(row);
		}
		
		return recordf;
	}

	
	/**
	 * Checks the login. Returns a list holding one row with the error message
	 * when the check fails, otherwise null.
	 */
	public List<Field> checkLogin(HttpServletRequest request, HttpServletResponse response, Visitor visitor) {
		LoginRESTful lr = new LoginRESTful();
		visitor.setDatasourceType(_appConfig.datasourceType);
		
		String msg = lr.check(visitor, "JallaTix", response, request, this.context);
		if (msg != null) {
			Field fld = new Field();
			fld.setError(msg);
			List<Field> list = new ArrayList<Field>();
			list.add(fld);
			return list;
		}
		return null;
	}

	
	/**
	 * Retrieval mode.
	 */
	@Override
	protected void doRetrieval(
					HttpServletRequest request, 
					HttpServletResponse response, 
					PageAttrGrid attrmnt,
					List<AppField> appfields, 
					FieldMnt blankField) throws ServletException, IOException { 
		super.doRetrieval(request, response, attrmnt, appfields, blankField);
	}

	
	/**
	 * Maintenance mode.
	 */
	@Override
	protected void doMaintainer(
					HttpServletRequest request, 
					HttpServletResponse response, 
					PageAttrGrid attrmnt,
					List<AppField> appfields, 
					FieldMnt blankField) throws ServletException, IOException {
		
		super.doMaintainer(request, response, attrmnt, appfields, blankField);
	}

	/**
	 * Returns the name of the HTML file used for Maintenance mode.
	 */
	protected String skeletonMnt(PageAttrGrid attr) {
		// With _appName set to M71269, this returns M71269m.html.
		return _appName + "m.html";
	}
    
/*-----------------------------------------------------------
	SPECIAL EVENT HANDLERS
 -----------------------------------------------------------*/	
	protected void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields) {
		;
	}

	protected void editFormApp(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {
		;
	}
	
	protected void editFormAppAdd(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {
		;
	}
	
	protected void editFormAppUpd(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {
		;
	}
	
	protected void editFormAppDel(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {
		;
	}
	
	protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		;
	}
	
	protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {		
		return true;
	}

	/**
	 * Checks for a form redirect after the action.
	 */
	protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		String url = MUtil.checkFormRedirect(response, attrmnt);
		if (url != null)
			return;
	}
	
    protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField>appfields)
	{
		;
	}	
	
    protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField>appfields)
	{
		;
	}	
	
    protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attrmnt)
	{
		;
	}	
    

	
	/**
	 * Outputs the data. Without the "mobiledata" request parameter the default
	 * output is used; otherwise the rows are written as JSON.
	 */
	@Override
	protected void outputRet(HttpServletRequest request, 
			HttpServletResponse response, 
			PageAttrGrid attrmnt,
			List<AppField> appfields, 
			SqlStatement sqlstmtCopy, 
			String dspsql, 
			Map<String, Object> pageDataMap) throws IOException, ServletException { 
	
		// Download binary data first.
		int download = Util.getRequestParam(request, "downloadbinary", 0);
		// A successful binary download answers the request by itself, so nothing else is written;
		// a failed download falls through to the normal output.
		if (download == 1) {
			boolean downloaded = doFileDownload(request, response, pageDataMap);
			if (downloaded)
				return;
		}
		
		int dodata = Util.getRequestParam(request, "mobiledata", 0);
		
		MobileModel mm = getMobileModel();
		// Without mobiledata, the default page output receives the mobile model under dataModel.
		if (dodata == 0) {
			pageDataMap.put("dataModel", mm);
			super.outputRet(request, response, attrmnt, appfields, sqlstmtCopy, dspsql, pageDataMap);
			return;
		} 
		else {
			@SuppressWarnings("unchecked")
			List<FieldMnt> rows = (List<FieldMnt>) pageDataMap.get("table_rows");

			// do mobile menu url
			Map<String,Object> mymap = new HashMap<String,Object>();
			Map<String,String> subject = new HashMap<String,String>();
			Object obj = new Object();
			
			// The mobile JSON carries the grid rows, an empty placeholder page object, a menu URL,
			// the model, and row. row holds the first grid row, or an empty string when there are
			// none. table_rows must be present in pageDataMap, because its size is read.
			mymap.put("table_rows", rows);
			mymap.put("page", obj);
			mymap.put("mobile_menuurl", "GARTANIA.mrcMenu");
			mymap.put("model", mm);
			
			// do row
			if (rows.size() > 0)
				mymap.put("row", rows.get(0) );
			else
				mymap.put("row", "");
			
			// serializeNulls keeps null members in the JSON, so clients see every key.
			Gson gson = new GsonBuilder().serializeNulls().create();
			String json = gson.toJson(mymap);
			
			response.setContentType("text/json");

 			PrintWriter writer = response.getWriter();
			writer.print(json);
		}

	}

	/**
	 * Describes the table for mobile clients: all seven columns serve as fields, sort columns and
	 * display columns, in table order. The two numeric columns are typed NUMERIC, matching their
	 * BigDecimal originals in Field.
	 */
	public MobileModel getMobileModel() {
		MobileModel mm = new MobileModel();
		
		String[] fields = {
			"SATYPE","SAPPL#","TATYPE","TAPPL#","SAFLDN","TAFLDN","TARFV"
		};
		
		String[] fieldTypes = {
			"TEXT","NUMERIC","TEXT","NUMERIC","TEXT","TEXT","TEXT"
		};
		
		String[] fieldDescs = {
			"Source Appl. Type I/G/M","Source Appl. Number","Target Appl. Type I/G/M","Target Appl. Number","Source Field Name","Target Field Name","Return Field Value Y/N"
		};
		
		String[] sortFields = {
			"SATYPE","SAPPL#","TATYPE","TAPPL#","SAFLDN","TAFLDN","TARFV"
		};
		
		String[] sortFieldDescs = {
			"Source Appl. Type I/G/M","Source Appl. Number","Target Appl. Type I/G/M","Target Appl. Number","Source Field Name","Target Field Name","Return Field Value Y/N"
		};
		
		String[] displayFields = {
			"SATYPE","SAPPL#","TATYPE","TAPPL#","SAFLDN","TAFLDN","TARFV"
		};
		
		String[] displayFieldDescs = {
			"Source Appl. Type I/G/M","Source Appl. Number","Target Appl. Type I/G/M","Target Appl. Number","Source Field Name","Target Field Name","Return Field Value Y/N"
		};
		
		// These are the same six key columns, in the same order, as the keys set in
		// Page.appFields; TARFV is not part of the key.
		String[] keys = {
			"SATYPE","SAPPL#","TATYPE","TAPPL#","SAFLDN","TAFLDN"
		};
		
		// There is one ascending entry per key column, matching the ASC keys declared in
		// appFields.
		String[] sort = {
			"SATYPE ASC","SAPPL# ASC","TATYPE ASC","TAPPL# ASC","SAFLDN ASC","TAFLDN ASC"
		};
		

		// Passed as the string false; this agrees with setAutoId(false) for every column in
		// appFields.
		String autoseq = "false";		
		
		mm.setModel("GARTANIA_M71269s");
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
	 * Builds a JavaScript object literal with the formatted values of the first row.
	 */
	String firstRow(List<FieldRet> rows, List<AppField> appfields) {
		// Each value is formatted from the row's original value, then JavaScript-escaped so that
		// quotes inside it cannot end the single-quoted literal.
		FormatNumber fmt = new NumberFormat();
		
		String val = "";
		String matchRow = "var matchRow={";
		Iterator<FieldRet> iter = rows.iterator();
		
		// Should be only one.
		if (iter.hasNext())	{
			Field row = (Field) iter.next();
			
			val = fmt.format(row.getSATYPE_o(), "SATYPE", appfields); val = StringEscapeUtils.escapeJavaScript(val); 
			matchRow += "\"SATYPE\":'" + val + "',";

			val = fmt.format(row.getSAPPLP__o(), "SAPPL#", appfields); val = StringEscapeUtils.escapeJavaScript(val); 
			matchRow += "\"SAPPL#\":'" + val + "',";

			val = fmt.format(row.getTATYPE_o(), "TATYPE", appfields); val = StringEscapeUtils.escapeJavaScript(val); 
			matchRow += "\"TATYPE\":'" + val + "',";

			val = fmt.format(row.getTAPPLP__o(), "TAPPL#", appfields); val = StringEscapeUtils.escapeJavaScript(val); 
			matchRow += "\"TAPPL#\":'" + val + "',";

			val = fmt.format(row.getSAFLDN_o(), "SAFLDN", appfields); val = StringEscapeUtils.escapeJavaScript(val); 
			matchRow += "\"SAFLDN\":'" + val + "',";

			val = fmt.format(row.getTAFLDN_o(), "TAFLDN", appfields); val = StringEscapeUtils.escapeJavaScript(val); 
			matchRow += "\"TAFLDN\":'" + val + "',";

			val = fmt.format(row.getTARFV_o(), "TARFV", appfields); val = StringEscapeUtils.escapeJavaScript(val); 
			matchRow += "\"TARFV\":'" + val + "',";
		}
		// Drops the trailing comma left after the last field before the literal is closed.
		matchRow = matchRow.trim();
		if (matchRow.endsWith(","))
			matchRow = matchRow.substring(0, matchRow.length() - 1);
		matchRow += "};";
		
		return matchRow;
	}
	
/*-----------------------------------------------------------
	APPLICATION METHODS
 -----------------------------------------------------------*/	

	/**
	 * Sets the application attributes.
	 */
	public void initApplicationAttributes() { 
		// These values feed the session keys below, so maintainers with a different library or app
		// name keep separate session state; here the grid key works out to
		// grid_sqlstmtJallaTixM71269.
		_appName = "M71269";
		_appNumber = 71269;
		_library = "JallaTix";
		_tplDescr = "Web Service Template for Interface";

		// Every query run through _query maps its rows with Mapper, which produces Field objects.
		_query = new DbQuery(new Mapper()); 

		seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + this._library + this._appName;
		sessionKeyForGridStmt = "grid_sqlstmt" + this._library + this._appName;

		_objectLocations = new ArrayList<>();
	}	
	
	/**
	 * Loads the appfields and applies the request values and
	 * advanced search values to them.
	 */
	List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		// app fields.
		List<AppField> appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);

		// advanced search values.
		attr.setRls_SATYPE(getRequestParam(req, "rls_SATYPE", ""));
		// The advanced search request parameters read here use the database spelling with '#', for
		// example rls_SAPPL#, and default to the empty string when absent.
		attr.setVal_SATYPE(getRequestParam(req, "val_SATYPE", ""));
		attr.setRls_SAPPLP_(getRequestParam(req, "rls_SAPPL#", ""));
		attr.setVal_SAPPLP_(getRequestParam(req, "val_SAPPL#", ""));
		attr.setRls_TATYPE(getRequestParam(req, "rls_TATYPE", ""));
		attr.setVal_TATYPE(getRequestParam(req, "val_TATYPE", ""));
		attr.setRls_TAPPLP_(getRequestParam(req, "rls_TAPPL#", ""));
		attr.setVal_TAPPLP_(getRequestParam(req, "val_TAPPL#", ""));
		attr.setRls_SAFLDN(getRequestParam(req, "rls_SAFLDN", ""));
		attr.setVal_SAFLDN(getRequestParam(req, "val_SAFLDN", ""));
		attr.setRls_TAFLDN(getRequestParam(req, "rls_TAFLDN", ""));
		attr.setVal_TAFLDN(getRequestParam(req, "val_TAFLDN", ""));
		attr.setRls_TARFV(getRequestParam(req, "rls_TARFV", ""));
		attr.setVal_TARFV(getRequestParam(req, "val_TARFV", ""));
		// This must follow the setters above, because it passes the relation and value pairs just
		// read on to the fields.
		attr.setAdvSearchValues(appfields);

		// populate appfields with current values.
		for (Iterator iter = appfields.iterator(); iter.hasNext();)
		{
			AppField fld = (AppField) iter.next();
			// Each field's value becomes the request parameter named by its realName, or null when
			// the request does not send that parameter.
			fld.value = getRequestParam(req, fld.realName(), null);			
		}

		return appfields;		
	}
	
	/**
	 * Executed for every row in the result set.
	 */
	@SuppressWarnings("unused")
	protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {
		CalcUtil calc = new CalcUtil();
		String workFld = "";	// work field
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			Field field = (Field) iter.next();
		}		
	}


	/**
	 * Sets the calculated system values in the SQL statement.
	 */
	@SuppressWarnings("unused")
	protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
		CalcUtil calc = new CalcUtil();
		String val = "";

		// Only the library call has an effect. The system values it computes are written into the
		// statement that is shared with the session.
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);		
	}
	
	/**
	 * Formats the original values into the display fields.
	 */
	protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
		FormatNumber fmt = new NumberFormat();

	
		for (Iterator iter = rows.iterator(); iter.hasNext();) {
			Field row = (Field) iter.next();

			// Each display string is the original value formatted under its appfield's rules and
			// then right-trimmed. The numeric originals go through the same call with their
			// BigDecimal values.
			row.setSATYPE(MntUtil.trimRight(fmt.format(row.getSATYPE_o(), "SATYPE", appfields)));
			row.setSAPPLP_(MntUtil.trimRight(fmt.format(row.getSAPPLP__o(), "SAPPL#", appfields)));
			row.setTATYPE(MntUtil.trimRight(fmt.format(row.getTATYPE_o(), "TATYPE", appfields)));
			row.setTAPPLP_(MntUtil.trimRight(fmt.format(row.getTAPPLP__o(), "TAPPL#", appfields)));
			row.setSAFLDN(MntUtil.trimRight(fmt.format(row.getSAFLDN_o(), "SAFLDN", appfields)));
			row.setTAFLDN(MntUtil.trimRight(fmt.format(row.getTAFLDN_o(), "TAFLDN", appfields)));
			row.setTARFV(MntUtil.trimRight(fmt.format(row.getTARFV_o(), "TARFV", appfields)));
		}
	}	
	
	
	/** 
	 * Returns the filtered (text) value.
	 */
	String fieldValue(String name, Field row) {  
		// Returns the formatted display string, not the original value; an unknown name is logged
		// and yields an empty string.
		if (name.equals("SATYPE"))
			return row.getSATYPE();
		else if (name.equals("SAPPL#"))
			return row.getSAPPLP_();
		else if (name.equals("TATYPE"))
			return row.getTATYPE();
		else if (name.equals("TAPPL#"))
			return row.getTAPPLP_();
		else if (name.equals("SAFLDN"))
			return row.getSAFLDN();
		else if (name.equals("TAFLDN"))
			return row.getTAFLDN();
		else if (name.equals("TARFV"))
			return row.getTARFV();
		else {
			log.info("no such fld: " + name + " in retrieval. return blank.");
			return "";
		}
	}
	
	/**
	 * Returns the filtered (text) value of a maintenance row.
	 */
	protected String fieldValue(String name, FieldMnt rowMnt) { 
		// Same lookup for the maintenance row type; rowMnt must be a Field, or the cast throws
		// ClassCastException.
		Field row = (Field) rowMnt;
		if (name.equals("SATYPE"))
			return row.getSATYPE();
		else if (name.equals("SAPPL#"))
			return row.getSAPPLP_();
		else if (name.equals("TATYPE"))
			return row.getTATYPE();
		else if (name.equals("TAPPL#"))
			return row.getTAPPLP_();
		else if (name.equals("SAFLDN"))
			return row.getSAFLDN();
		else if (name.equals("TAFLDN"))
			return row.getTAFLDN();
		else if (name.equals("TARFV"))
			return row.getTARFV();
		else {
			log.info ("No such fld: " + name + " in retrieval, returning blank...");
			return "";
		}
	}

	
	/**
	 * Maps result set rows to Field objects.
	 */
    class Mapper extends ResultMapper {

	    /**
	     * Mandatory method to do JDBC database mapping.
	     */
	    @Override
	    public Object mapRow(ResultSet rs, int index) throws SQLException {
	    	
	    	// Column positions 1 to 7 must match the statement's column order (SATYPE, SAPPL#,
	    	// TATYPE, TAPPL#, SAFLDN, TAFLDN, TARFV), the same order as appFields. Positions 2 and
	    	// 4 are read as BigDecimal for the numeric columns.
	    	Field row= new Field(); 

	    	// set original values.
	    	row.setSATYPE_o(mntutil.checkNull(rs.getString(1)));
	    	row.setSAPPLP__o(mntutil.checkNull(rs.getBigDecimal(2)));
	    	row.setTATYPE_o(mntutil.checkNull(rs.getString(3)));
	    	row.setTAPPLP__o(mntutil.checkNull(rs.getBigDecimal(4)));
	    	row.setSAFLDN_o(mntutil.checkNull(rs.getString(5)));
	    	row.setTAFLDN_o(mntutil.checkNull(rs.getString(6)));
	    	row.setTARFV_o(mntutil.checkNull(rs.getString(7)));

	    	return row;
	    }
    }
    
	
	/**
	 * One table row. Each column has three members: the display string, a per-field message, and
	 * the original value with the suffix _o, which is a BigDecimal for the two numeric columns and
	 * a String otherwise. Java names replace '#' with P_, so SAPPL# becomes SAPPLP_, and its
	 * original is SAPPLP__o.
	 */
	@SuppressWarnings("serial")
	public static class Field extends FieldMnt implements Cloneable {
		
		// BEGIN FIELD LIST ===================================
		private String SATYPE = ""; 
		private String msgSATYPE = ""; 
		private String SATYPE_o = ""; 
		private String SAPPLP_ = ""; 
		private String msgSAPPLP_ = ""; 
		/**
		 * Numeric originals start at zero rather than null.
		 */
		private BigDecimal SAPPLP__o = new BigDecimal(0); 
		private String TATYPE = ""; 
		private String msgTATYPE = ""; 
		private String TATYPE_o = ""; 
		private String TAPPLP_ = ""; 
		private String msgTAPPLP_ = ""; 
		private BigDecimal TAPPLP__o = new BigDecimal(0); 
		private String SAFLDN = ""; 
		private String msgSAFLDN = ""; 
		private String SAFLDN_o = ""; 
		private String TAFLDN = ""; 
		private String msgTAFLDN = ""; 
		private String TAFLDN_o = ""; 
		private String TARFV = ""; 
		private String msgTARFV = ""; 
		private String TARFV_o = ""; 

		// END FIELD LIST =====================================
		
		private String childUrl = "";
		private String rowKey = "";

		/**
		 * Starts as the text of an empty JSON array.
		 */
		private String rtndata = "[]";
				
		public String getSATYPE() 				{ return SATYPE;}
		public void setSATYPE(String value){ this.SATYPE = value;}

		public String getMsgSATYPE() 				{ return msgSATYPE;}
		public void setMsgSATYPE(String value){ this.msgSATYPE = value;}
		
		public String getSATYPE_o() 				{ return SATYPE_o;}
		public void setSATYPE_o(String value){ this.SATYPE_o = value;}

		public String getSAPPLP_() 				{ return SAPPLP_;}
		public void setSAPPLP_(String value){ this.SAPPLP_ = value;}

		public String getMsgSAPPLP_() 				{ return msgSAPPLP_;}
		public void setMsgSAPPLP_(String value){ this.msgSAPPLP_ = value;}
		
		public BigDecimal getSAPPLP__o() 				{ return SAPPLP__o;}
		public void setSAPPLP__o(BigDecimal value){ this.SAPPLP__o = value;}

		public String getTATYPE() 				{ return TATYPE;}
		public void setTATYPE(String value){ this.TATYPE = value;}

		public String getMsgTATYPE() 				{ return msgTATYPE;}
		public void setMsgTATYPE(String value){ this.msgTATYPE = value;}
		
		public String getTATYPE_o() 				{ return TATYPE_o;}
		public void setTATYPE_o(String value){ this.TATYPE_o = value;}

		public String getTAPPLP_() 				{ return TAPPLP_;}
		public void setTAPPLP_(String value){ this.TAPPLP_ = value;}

		public String getMsgTAPPLP_() 				{ return msgTAPPLP_;}
		public void setMsgTAPPLP_(String value){ this.msgTAPPLP_ = value;}
		
		public BigDecimal getTAPPLP__o() 				{ return TAPPLP__o;}
		public void setTAPPLP__o(BigDecimal value){ this.TAPPLP__o = value;}

		public String getSAFLDN() 				{ return SAFLDN;}
		public void setSAFLDN(String value){ this.SAFLDN = value;}

		public String getMsgSAFLDN() 				{ return msgSAFLDN;}
		public void setMsgSAFLDN(String value){ this.msgSAFLDN = value;}
		
		public String getSAFLDN_o() 				{ return SAFLDN_o;}
		public void setSAFLDN_o(String value){ this.SAFLDN_o = value;}

		public String getTAFLDN() 				{ return TAFLDN;}
		public void setTAFLDN(String value){ this.TAFLDN = value;}

		public String getMsgTAFLDN() 				{ return msgTAFLDN;}
		public void setMsgTAFLDN(String value){ this.msgTAFLDN = value;}
		
		public String getTAFLDN_o() 				{ return TAFLDN_o;}
		public void setTAFLDN_o(String value){ this.TAFLDN_o = value;}

		public String getTARFV() 				{ return TARFV;}
		public void setTARFV(String value){ this.TARFV = value;}

		public String getMsgTARFV() 				{ return msgTARFV;}
		public void setMsgTARFV(String value){ this.msgTARFV = value;}
		
		public String getTARFV_o() 				{ return TARFV_o;}
		public void setTARFV_o(String value){ this.TARFV_o = value;}
		

	    /**
	     * Returns the display values keyed by field name.
	     */
	    @Override
	    public HashMap<String, String> getRowAsMap()
	    {
	        // Keys use the database spelling, so callers ask for SAPPL# rather than SAPPLP_; the
	        // values are the display strings.
	        HashMap<String, String> map = new HashMap<String, String>();
	        
			map.put("SATYPE", SATYPE);
			map.put("SAPPL#", SAPPLP_);
			map.put("TATYPE", TATYPE);
			map.put("TAPPL#", TAPPLP_);
			map.put("SAFLDN", SAFLDN);
			map.put("TAFLDN", TAFLDN);
			map.put("TARFV", TARFV);

	        return map;
	    }    		
	    
	    /**
	     * Get string value of requested field.
	     * 
	     */
		public String getFieldValue(String name)
		{
			// Returns original values for the five text columns only. The numeric columns are
			// served by getNumFieldValue, and any other name, SAPPL# included, gives null.
			if (name.equals("SATYPE"))
			{
				return SATYPE_o;
			}
			if (name.equals("TATYPE"))
			{
				return TATYPE_o;
			}
			if (name.equals("SAFLDN"))
			{
				return SAFLDN_o;
			}
			if (name.equals("TAFLDN"))
			{
				return TAFLDN_o;
			}
			if (name.equals("TARFV"))
			{
				return TARFV_o;
			}
			return null;
		}

		public Date getDateFieldValue(String name) {
			return null;
		}

		/**
		 * Unknown names give zero rather than null.
		 */
		public BigDecimal getNumFieldValue(String name) {
			if (name.equals("SAPPL#"))
			{
				return SAPPLP__o;
			}
			if (name.equals("TAPPL#"))
			{
				return TAPPLP__o;
			}
			return new BigDecimal(0);
		}
		
		public Blob getBlobFieldValue(String name) {
			return null;
		}

		public String getRtndata() {
			return rtndata;
		}

		public void setRtndata(String rtndata) {
			this.rtndata = rtndata;
		}
	
		@Override
		public void setValue(String mrcFldName_, String value) {
			// The tests are separate ifs rather than else-if, but because the names differ at most
			// one assignment runs; an unknown name changes nothing. Only the display value is set.
			if (mrcFldName_.equals("SATYPE"))
				SATYPE = value;
			if (mrcFldName_.equals("SAPPL#"))
				SAPPLP_ = value;
			if (mrcFldName_.equals("TATYPE"))
				TATYPE = value;
			if (mrcFldName_.equals("TAPPL#"))
				TAPPLP_ = value;
			if (mrcFldName_.equals("SAFLDN"))
				SAFLDN = value;
			if (mrcFldName_.equals("TAFLDN"))
				TAFLDN = value;
			if (mrcFldName_.equals("TARFV"))
				TARFV = value;
		}
		
		@Override
		public void setValue_o(String mrcFldName, String value) {

			if (mrcFldName.equals("SATYPE"))
				SATYPE_o = value;
			// Numeric originals are parsed from text with MUtil.stringToNumber; text originals are
			// stored as given.
			if (mrcFldName.equals("SAPPL#"))
				SAPPLP__o = MUtil.stringToNumber(value);
			if (mrcFldName.equals("TATYPE"))
				TATYPE_o = value;
			if (mrcFldName.equals("TAPPL#"))
				TAPPLP__o = MUtil.stringToNumber(value);
			if (mrcFldName.equals("SAFLDN"))
				SAFLDN_o = value;
			if (mrcFldName.equals("TAFLDN"))
				TAFLDN_o = value;
			if (mrcFldName.equals("TARFV"))
				TARFV_o = value;
		}
		
		public String getRowKey() {
	    	// Joins the six key display values in reverse key order. With SATYPE I, SAPPL# 12,
	    	// TATYPE G, TAPPL# 34, SAFLDN A and TAFLDN B, the key is B_A_34_G_12_I.
	    	String key = TAFLDN + "_" + SAFLDN + "_" + TAPPLP_ + "_" + TATYPE + "_" + SAPPLP_ + "_" + SATYPE;

	    	// A row whose key values are all blank yields five underscores and nothing else, and
	    	// this check turns that into an empty string.
	    	if (key != null && ! StringUtils.replace(key, "_", "").isEmpty())
	    		return key;
	    	else
	    		return "";
		}

		@Override
		public String fldValue(String mrcFldName_) {
			// Unknown names return the text Not found rather than null.
			if (mrcFldName_.equals("SATYPE"))
				return SATYPE;

			else if (mrcFldName_.equals("SAPPL#"))
				return SAPPLP_;

			else if (mrcFldName_.equals("TATYPE"))
				return TATYPE;

			else if (mrcFldName_.equals("TAPPL#"))
				return TAPPLP_;

			else if (mrcFldName_.equals("SAFLDN"))
				return SAFLDN;

			else if (mrcFldName_.equals("TAFLDN"))
				return TAFLDN;

			else if (mrcFldName_.equals("TARFV"))
				return TARFV;

			else return "Not found";
		}

		@Override
		public String fldValue0(String mrcFldName_) {
			// Returns the original value as text. BigDecimal originals use their toString, so an
			// unset SAPPL# gives 0, and unknown names keep the text Not found.
			String value = "Not found";
			if (mrcFldName_.equals("SATYPE"))
				value = "" + SATYPE_o;

			else if (mrcFldName_.equals("SAPPL#"))
				value = "" + SAPPLP__o;

			else if (mrcFldName_.equals("TATYPE"))
				value = "" + TATYPE_o;

			else if (mrcFldName_.equals("TAPPL#"))
				value = "" + TAPPLP__o;

			else if (mrcFldName_.equals("SAFLDN"))
				value = "" + SAFLDN_o;

			else if (mrcFldName_.equals("TAFLDN"))
				value = "" + TAFLDN_o;

			else if (mrcFldName_.equals("TARFV"))
				value = "" + TARFV_o;

			return value;		
		}

		@Override
		public void setMsg(String mrcFldName_, String value) {
			// Unknown names leave every message unchanged.
			if (mrcFldName_.equals("SATYPE"))
	    			msgSATYPE = value;

			else if (mrcFldName_.equals("SAPPL#"))
	    			msgSAPPLP_ = value;

			else if (mrcFldName_.equals("TATYPE"))
	    			msgTATYPE = value;

			else if (mrcFldName_.equals("TAPPL#"))
	    			msgTAPPLP_ = value;

			else if (mrcFldName_.equals("SAFLDN"))
	    			msgSAFLDN = value;

			else if (mrcFldName_.equals("TAFLDN"))
	    			msgTAFLDN = value;

			else if (mrcFldName_.equals("TARFV"))
	    			msgTARFV = value;

		}

	}

	/***************************************************************************************
	 * Main attributes class.
	 **************************************************************************************/
	public class Page extends PageAttr
	{
	
		/**
		 * Advanced search relation (rls_) and value (val_) per column, filled from the request by
		 * applyRequestsToAppfields and empty until then.
		 */
		private String rls_SATYPE = "";
		private String val_SATYPE = "";
		private String rls_SAPPLP_ = "";
		private String val_SAPPLP_ = "";
		private String rls_TATYPE = "";
		private String val_TATYPE = "";
		private String rls_TAPPLP_ = "";
		private String val_TAPPLP_ = "";
		private String rls_SAFLDN = "";
		private String val_SAFLDN = "";
		private String rls_TAFLDN = "";
		private String val_TAFLDN = "";
		private String rls_TARFV = "";
		private String val_TARFV = "";

		/**
		 * Maintenance settings per column. This stays null until appFields runs, and each call to
		 * appFields rebuilds it.
		 */
		private List<AppFieldMnt> fieldsMnt;


		// ------------------------------------------------------------------------------
	
		/**
		 * Constructor
		 */
		public Page()
		{
			super();
			// setFiles runs during construction, so the SQL file list is ready before callers such
			// as RestfulUtil.setLibrary replace it.
			setFiles();
		}
	
		// Applies the advanced search values to the fields.
		public void setAdvSearchValues(List<AppField> fields)
		{
			// Hands each stored relation and value pair to the inherited setSearchValue, keyed by
			// the database column name.
			setSearchValue(fields, "SATYPE", rls_SATYPE, val_SATYPE);
			setSearchValue(fields, "SAPPL#", rls_SAPPLP_, val_SAPPLP_);
			setSearchValue(fields, "TATYPE", rls_TATYPE, val_TATYPE);
			setSearchValue(fields, "TAPPL#", rls_TAPPLP_, val_TAPPLP_);
			setSearchValue(fields, "SAFLDN", rls_SAFLDN, val_SAFLDN);
			setSearchValue(fields, "TAFLDN", rls_TAFLDN, val_TAFLDN);
			setSearchValue(fields, "TARFV", rls_TARFV, val_TARFV);
		}
	
		public String getRls_SATYPE() {
			return rls_SATYPE;
		}
	
		public void setRls_SATYPE(String rls) {
			this.rls_SATYPE = rls;
		}

		public String getVal_SATYPE() {
			return val_SATYPE;
		}
	
		public void setVal_SATYPE(String val) {
			this.val_SATYPE = val;
		}

		public String getRls_SAPPLP_() {
			return rls_SAPPLP_;
		}
	
		public void setRls_SAPPLP_(String rls) {
			this.rls_SAPPLP_ = rls;
		}

		public String getVal_SAPPLP_() {
			return val_SAPPLP_;
		}
	
		public void setVal_SAPPLP_(String val) {
			this.val_SAPPLP_ = val;
		}

		public String getRls_TATYPE() {
			return rls_TATYPE;
		}
	
		public void setRls_TATYPE(String rls) {
			this.rls_TATYPE = rls;
		}

		public String getVal_TATYPE() {
			return val_TATYPE;
		}
	
		public void setVal_TATYPE(String val) {
			this.val_TATYPE = val;
		}

		public String getRls_TAPPLP_() {
			return rls_TAPPLP_;
		}
	
		public void setRls_TAPPLP_(String rls) {
			this.rls_TAPPLP_ = rls;
		}

		public String getVal_TAPPLP_() {
			return val_TAPPLP_;
		}
	
		public void setVal_TAPPLP_(String val) {
			this.val_TAPPLP_ = val;
		}

		public String getRls_SAFLDN() {
			return rls_SAFLDN;
		}
	
		public void setRls_SAFLDN(String rls) {
			this.rls_SAFLDN = rls;
		}

		public String getVal_SAFLDN() {
			return val_SAFLDN;
		}
	
		public void setVal_SAFLDN(String val) {
			this.val_SAFLDN = val;
		}

		public String getRls_TAFLDN() {
			return rls_TAFLDN;
		}
	
		public void setRls_TAFLDN(String rls) {
			this.rls_TAFLDN = rls;
		}

		public String getVal_TAFLDN() {
			return val_TAFLDN;
		}
	
		public void setVal_TAFLDN(String val) {
			this.val_TAFLDN = val;
		}

		public String getRls_TARFV() {
			return rls_TARFV;
		}
	
		public void setRls_TARFV(String rls) {
			this.rls_TARFV = rls;
		}

		public String getVal_TARFV() {
			return val_TARFV;
		}
	
		public void setVal_TARFV(String val) {
			this.val_TARFV = val;
		}

	
		/**
		 * Returns the list of fields in this physical or 
		 * logical file.
		 */
		public List<AppField> appFields()
		{
			// Builds the seven column definitions in table order. As a side effect it replaces
			// fieldsMnt with their maintenance counterparts, in the same order.
			AppField fld = null;
			AppFieldMnt fldMnt = null;
			List<AppField> fields = new ArrayList<AppField>();
			fieldsMnt = new ArrayList<AppFieldMnt>();			
	
			fld = new AppField("SATYPE", 1, "  ", "B", "", "", 1,"", "Source Appl. Type I/G/M", ""); 
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fld.setKey(1, "ASC",null,null);	
			fldMnt.setMntAttr("", false, "", "", false, false);			
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("SAPPL#", 5, "00", "B", "", "", 1,"", "Source Appl. Number", "####"); 
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fld.setKey(2, "ASC",null,null);	
			fldMnt.setMntAttr("", true, "", "", false, false);			
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("TATYPE", 1, "  ", "B", "", "", 1,"", "Target Appl. Type I/G/M", ""); 
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fld.setKey(3, "ASC",null,null);	
			fldMnt.setMntAttr("", false, "", "", false, false);			
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("TAPPL#", 5, "00", "B", "", "", 1,"", "Target Appl. Number", "####"); 
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fld.setKey(4, "ASC",null,null);	
			fldMnt.setMntAttr("", true, "", "", false, false);			
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("SAFLDN", 50, "  ", "B", "", "", 1,"", "Source Field Name", ""); 
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fld.setKey(5, "ASC",null,null);	
			fldMnt.setMntAttr("", false, "", "", false, false);			
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("TAFLDN", 50, "  ", "B", "", "", 1,"", "Target Field Name", ""); 
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fld.setKey(6, "ASC",null,null);	
			fldMnt.setMntAttr("", false, "", "", false, false);			
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			// TARFV gets no setKey call, so it is the one non-key column.
			fld = new AppField("TARFV", 1, "  ", "B", "", "", 1,"", "Return Field Value Y/N", ""); 
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);			
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			// Fields from logical files are appended after these; setFiles leaves the logicals
			// list empty here.
			addLogicals(fields);
			return fields;
		}

		/**
		 * Sets the SQL file, joins and logical files.
		 */
		void setFiles()
		{
			// Only one base file is used. The join variables are null, so the loop that adds join
			// files never runs, and sqlFiles holds this single entry at index 0.
			String sqlFile = "GARTANIA.FENNELIN94 T01";
			boolean hasJoinFile = false;
			String[] sqlJoinFile = null;
			String[] sqlJoins = null;
			String sqlJoinType = null;

			String[] logicals = new String[0];
			String[] logicalFields = new String[0];
			String[][] sqlWhere = null;

			this.sqlFiles = new ArrayList<String>();
			this.sqlFiles.add(0, sqlFile);
			if (sqlJoinFile != null)
			{
				for (int i=0; i < sqlJoinFile.length; i++)
				{
					this.sqlFiles.add(i+1, sqlJoinFile[i]);
				}
			}
			this.sqlJoinType = sqlJoinType;
			// The grid configuration forces an inner join when matching_records is 1; otherwise
			// the join type stays null.
			if (SmartlinkParms.this._appConfigGrid.matching_records == 1)
				this.sqlJoinType = " inner join";
			this.sqlJoins = sqlJoins; 
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;	
		}
	}
}

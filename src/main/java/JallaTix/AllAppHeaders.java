/*
 * Serves a REST resource that lists, adds, updates and deletes rows of a header table with the
 * columns APP_TYPE, RETRN, PROFL, RETDS, TIMESR, PRCRT, TEMPLATE_NUM and LASTRUN, on top of the
 * inherited maintainer framework. A GET request gathers its query parameters and calls
 * getDataList. That method checks the login, builds a Page describing the fields and SQL source,
 * and calls getData to run the query and format each row into a Field. A POST request passes
 * through updateState and doAction, which turn the action_mode text into a framework action code
 * and hand it to doMaintainerREST. The nested Mapper turns result-set rows into Field objects, and
 * Page holds the search relation and value pair for each column. Each entry point lets a "lib"
 * query parameter replace the library taken from the path.
 */
package JallaTix;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.DataModelUtil;
import com.jaldelor.api.utils.MetaUtil;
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

/**
 * Binds this resource below a path whose first segment is the library. That value is applied to
 * the SQL file names through RestfulUtil.setLibrary and is written onto every row that getJson
 * returns.
 */
@Path("/{mrclib}/appList")
public class AllAppHeaders extends MaintainerRESTful 
{
	private static final long serialVersionUID = 1L;
    /**
     * The logger is taken from getClass() rather than a literal class, so a subclass logs under
     * its own name.
     */
    private Logger log = LogManager.getLogger(this.getClass());

    /**
     * JAX-RS injects the current request here. The framework calls and MetaUtil.dsFromAppContext
     * read it, the second to find the datasource for the number checks.
     */
    @Context
    HttpServletRequest request;
    @Context
    HttpServletResponse response;
    /**
     * Handed to setServletContext before init() on every path that uses the framework, and passed
     * to LoginRESTful.check during the login test.
     */
    @Context      
    ServletContext context;

	/**
	 * Handles a POST whose JSON body is read into a Hashtable. The body's action_mode entry picks
	 * add, update or delete, and the remaining entries become the row values applied in doAction.
	 */
	@POST
	@Produces("application/json;charset=UTF-8")
	@Consumes("application/json")
	public ResponseJson create(Hashtable<String, String> parms, @PathParam("mrclib") String mrclib, @QueryParam("lib") String queryLib) 
	{		
		// When a "lib" query parameter is present it overrides the path segment, so a request to
		// /A/appList?lib=B works against library B.
		if (queryLib != null) mrclib = queryLib;
		
		System.out.println("mrclib=" + mrclib);
		
 		// updateState reads this text by its first letter to build the success message, and
 		// doAction searches it for the words add, update or delete.
 		String action = parms.get("action_mode");
		
		ResponseJson resp = updateState(action, parms, mrclib);
		
        return resp;
	}

	/**
	 * Lists rows. Each of the eight columns can arrive as three query parameters: rls_X, val_X and
	 * the plain X. Only the plain values are copied into the parameter table passed to
	 * getDataList. The rls_/val_ pairs are read again from the request itself by
	 * applyRequestsToAppfields.
	 */
	@GET
	@Produces("application/json;charset=UTF-8")
	public ResponseJson getJson(@PathParam("mrclib") String mrclib, 
		@QueryParam("rls_APP_TYPE") String rlsAppType, @QueryParam("val_APP_TYPE") String valAppType,
		@QueryParam("rls_RETRN") String rlsRetrn, @QueryParam("val_RETRN") String valRetrn,
		@QueryParam("rls_PROFL") String rlsProfl, @QueryParam("val_PROFL") String valProfl,
		@QueryParam("rls_RETDS") String rlsRetds, @QueryParam("val_RETDS") String valRetds,
		@QueryParam("rls_TIMESR") String rlsTimesr, @QueryParam("val_TIMESR") String valTimesr,
		@QueryParam("rls_PRCRT") String rlsPrcrt, @QueryParam("val_PRCRT") String valPrcrt,
		@QueryParam("rls_TEMPLATE_NUM") String rlsTemplateNum, @QueryParam("val_TEMPLATE_NUM") String valTemplateNum,
		@QueryParam("rls_LASTRUN") String rlsLastrun, @QueryParam("val_LASTRUN") String valLastrun,
		@QueryParam("APP_TYPE") String appType,
		@QueryParam("RETRN") String retrn,
		@QueryParam("PROFL") String profl,
		@QueryParam("RETDS") String retds,
		@QueryParam("TIMESR") String timesr,
		@QueryParam("PRCRT") String prcrt,
		@QueryParam("TEMPLATE_NUM") String templateNum,
		@QueryParam("LASTRUN") String lastrun,
		@QueryParam("lib") String tempLib)
	{
		// The array order must match the fixed positions storeParms reads: index 0 is APP_TYPE, 1
		// is RETRN, and so on through 7 for LASTRUN.
		String [] values = {appType, retrn, profl, retds, timesr, prcrt, templateNum, lastrun};
		// Because deleteMode is false, every non-null value among the eight is copied, not just
		// the two key columns.
		Hashtable<String, String> parms = storeParms(values, false);
		
		// Gathers every non-null search parameter under its own query-parameter name, using the
		// null guard in storeParmsSearch.
		Hashtable<String, String> searches = new Hashtable<String, String>();
		storeParmsSearch("rls_APP_TYPE", rlsAppType, searches);
		storeParmsSearch("val_APP_TYPE", valAppType, searches);
		storeParmsSearch("APP_TYPE", appType, searches);
		storeParmsSearch("rls_RETRN", rlsRetrn, searches);
		storeParmsSearch("val_RETRN", valRetrn, searches);
		storeParmsSearch("RETRN", retrn, searches);
		storeParmsSearch("rls_PROFL", rlsProfl, searches);
		storeParmsSearch("val_PROFL", valProfl, searches);
		storeParmsSearch("PROFL", profl, searches);
		storeParmsSearch("rls_RETDS", rlsRetds, searches);
		storeParmsSearch("val_RETDS", valRetds, searches);
		storeParmsSearch("RETDS", retds, searches);
		storeParmsSearch("rls_TIMESR", rlsTimesr, searches);
		storeParmsSearch("val_TIMESR", valTimesr, searches);
		storeParmsSearch("TIMESR", timesr, searches);
		storeParmsSearch("rls_PRCRT", rlsPrcrt, searches);
		storeParmsSearch("val_PRCRT", valPrcrt, searches);
		storeParmsSearch("PRCRT", prcrt, searches);
		storeParmsSearch("rls_TEMPLATE_NUM", rlsTemplateNum, searches);
		storeParmsSearch("val_TEMPLATE_NUM", valTemplateNum, searches);
		storeParmsSearch("TEMPLATE_NUM", templateNum, searches);
		storeParmsSearch("rls_LASTRUN", rlsLastrun, searches);
		storeParmsSearch("val_LASTRUN", valLastrun, searches);
		storeParmsSearch("LASTRUN", lastrun, searches);

		// Same override as in create: a "lib" query parameter replaces the library from the path
		// before any data is read.
		if (tempLib != null) mrclib = tempLib;
		
    	ResponseJson resp = null;
    	List<Object> data = new ArrayList<Object>(); 

    	// Three kinds of result can come back. A failed login gives a one-element list holding a
    	// Field that carries only an error. A message from getRequests gives an empty list.
    	// Otherwise the query rows come back.
    	List<Field> records = getDataList(parms, mrclib); 
    	
        List<Object> dupli = new ArrayList<Object>();

        // Stamps the library on both the display and the raw LIB value of each row, including the
        // error row from a failed login, so the client can tell which library each row came from.
        for (Object obj : records) 
        {
        	Field row = (Field) obj;
        	
        	row.setLIB(mrclib);
        	row.setLIB_o(mrclib);
        }
        
    	data.addAll(records);
        // The status here is always "success". A login failure reaches the client only through the
        // error held on the single returned row.
        resp = new ResponseJson("success", "", data);
        
        return resp;
	}

	/**
	 * Returns the next free application number for the library and the qtype given. The response
	 * data is a one-element list holding a map with the key "number". If DataModelUtil returns 42,
	 * the body's data is [{"number":42}].
	 */
	@GET
	@Path("/nextNumber")
	@Produces("application/json;charset=UTF-8")
	public ResponseJson nextAvailableAppNumber(@PathParam("mrclib") String mrclib, @QueryParam("qtype") String qtype,@QueryParam("lib")String lib)
	{
    	ResponseJson resp = null;
    	List<Object> data = new ArrayList<Object>();
    	Map<String, Integer> nextNumber = new HashMap<String, Integer>();
        
        // The datasource name is read from the request's application context rather than from any
        // parameter.
        String datasource = MetaUtil.dsFromAppContext(request);  
    	// A non-null "lib" query parameter wins over the path segment, as it does in the other
    	// endpoints.
    	mrclib = (lib != null) ? lib : mrclib; 
		int nextAppNum = DataModelUtil.nextAppNumberAvailable(mrclib, datasource, qtype);
		nextNumber.put("number", nextAppNum);
		data.add(nextNumber);
		
		resp = new ResponseJson("success", "", data);
		
		return resp;
	}

	/**
	 * Checks whether an application number is free in the header table that
	 * DataModelUtil.getDCTHeader picks for qtype. Unlike the other endpoints, it has no "lib"
	 * override. Because appNumber is a primitive int, JAX-RS supplies 0 when the parameter is
	 * missing.
	 */
	@GET
	@Path("/appNumberAvailable")
	@Produces("application/json;charset=UTF-8")
	@Consumes("application/json")
	public ResponseJson appNumberAvailable(@PathParam("mrclib") String mrclib, @QueryParam("appNumber") int appNumber, @QueryParam("qtype") String qtype)
	{	   
		String datasource = MetaUtil.dsFromAppContext(request);  
		
		String dctTable = DataModelUtil.getDCTHeader(qtype);
		
		// Starts from a success response with an empty list, which is returned unchanged when the
		// number is free.
		ResponseJson resp = new ResponseJson("success", "", new ArrayList()); 
		
		boolean numberAvailable = DataModelUtil.appNumberAvailable(dctTable, appNumber, mrclib, datasource);
		if (!numberAvailable) 
		{
			// A taken number turns the response into an error whose message is meant to be shown
			// to the user.
			resp = new ResponseJson("error", "This application number already exists. Please enter a different number.", new ArrayList());
				
			return resp;
		}	
		
		return resp;
	}

	/**
	 * Builds the parameter table from the positional array. In delete mode only the two key
	 * columns, APP_TYPE and RETRN, are kept. The array needs at least eight elements when
	 * deleteMode is false and two when it is true, or the index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private Hashtable<String, String> storeParms(String[] values, boolean deleteMode)
	{
		Hashtable<String, String> parms = new  Hashtable<String, String>();
		
		// Every put is guarded because Hashtable throws NullPointerException on a null value, so
		// an absent query parameter simply leaves its key out.
		if (values[0] != null) parms.put("APP_TYPE", values[0]);
		if (values[1] != null) parms.put("RETRN", values[1]);
		
		if (deleteMode == false)
		{
			if (values[2] != null) parms.put("PROFL", values[2]);
			if (values[3] != null) parms.put("RETDS", values[3]);
			if (values[4] != null) parms.put("TIMESR", values[4]);
			if (values[5] != null) parms.put("PRCRT", values[5]);
			if (values[6] != null) parms.put("TEMPLATE_NUM", values[6]);
			if (values[7] != null) parms.put("LASTRUN", values[7]);
		}
		
		return parms;
	}
	
	/**
	 * Adds a search parameter only when it was supplied. The guard is required because Hashtable
	 * rejects null values with a NullPointerException.
	 */
	private void storeParmsSearch(String key, String value, Hashtable<String, String> searches)
	{
		if (value != null) searches.put(key, value);
	}
	
	
    /**
     * Runs an add, update or delete through doAction and turns its result into a ResponseJson. A
     * null RESTfulResponse means the action succeeded, and any non-null one carries an error
     * message.
     */
    private ResponseJson updateState(String action, Hashtable<String, String> parms, String mrclib)
    {
    	ResponseJson res = null;
    	List<Object> data = new ArrayList<Object>(); 
    	
    	// The servlet context is given to the base class before init(), the same order getDataList
    	// uses, so initialisation sees the current context.
    	setServletContext(context);
    	init();
    	
    	RESTfulResponse resp = doAction (request, response, action, parms, mrclib);

    	// doAction returns null only when doMaintainerREST does. An early getRequests message or a
    	// caught exception always yields a non-null response.
    	if (resp == null)
    	{
    		String desc = "Add ";
    		
    		// Picks the message prefix from the first letter after upper-casing. "update" gives
    		// the Update text, "delete" gives the Delete text, and anything else, including "add",
    		// gives the Add text.
    		if (action.toUpperCase().startsWith("U"))
    		{
    			desc = "Update ";
    		}
    		else if (action.toUpperCase().startsWith("D"))
    		{
    			desc = "Delete ";
    		}
    		
    		res = new ResponseJson("success", desc + " completed", data);
    	}
    	else
    	{
    		// The error text comes straight from the RESTfulResponse, for example an exception
    		// message caught in doAction.
    		res = new ResponseJson("error", resp.getMessage(), data);
    	}

    	return res;
    }
    
	/**
	 * Prepares a maintenance grid for one add, update or delete and runs it. It builds a new Page,
	 * points its SQL files at the library, and reads the request into the field list. It stops
	 * early if getRequests reports a message. It then sets up the grid, applies the body
	 * parameters, maps the action word to a framework code and calls doMaintainerREST. A
	 * ServletException or IOException becomes an error response holding the exception message.
	 */
	RESTfulResponse doAction(HttpServletRequest request, HttpServletResponse response, String action, Hashtable<String, String> parms, String mrclib)
	{
        log.info("=====> " + _library + "/" + _appName + " starts...");  
        
        // Every call builds a new Page, whose constructor runs setFiles. sqlFiles therefore holds
        // only the main table entry when setLibrary rewrites it.
        Page attr = new Page();

        attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);

        // Must run before attr.fieldsMnt is read below, because Page.appFields is what fills that
        // list.
        List<AppField> appfields = applyRequestsToAppfields(request, response, attr);

        /* Get Screen Request Parms */
    	String msg0 = getRequests(request, response, attr);
    	// A non-null message from getRequests ends the action at once and becomes the error text
    	// in updateState.
    	if(msg0 != null) return new RESTfulResponse(msg0, null);

        PageAttrGrid attrmnt = new PageAttrGrid(attr);
        // A new blank Field is registered with the grid so the framework has an empty row of this
        // table's row type.
        attrmnt.setFieldMntBlank(new Field());
        initMnt(request, attrmnt);
        // Hands the grid the maintenance field list that appFields filled during
        // applyRequestsToAppfields.
        attrmnt.setAppfieldsMnt(attr.fieldsMnt); 

        // The body parameters are applied only after initMnt, so the grid is fully set up before
        // they are written into it.
        getRequestsREST(attrmnt, parms);
        
        attrmnt.setOne_step(1);
        
        // Maps the free-form action word to a framework code by substring, checked in the order
        // add, update, delete. For example, "addOrUpdate" becomes "AUR". Text containing none of
        // the three words is passed on unchanged.
        if (action.toLowerCase().contains("add")) action = "AUR";
        else if (action.toLowerCase().contains("update")) action = "URD";
        else if (action.toLowerCase().contains("delete")) action = "DDR";
        
        attrmnt.getUserAction().setUserAction(action);
        
        Field field = new Field();
        
        RESTfulResponse resp = null;
        
    	try 
    	{
			// A new Field is passed as the row object, so the maintainer starts from an empty row
			// for every request.
			resp = doMaintainerREST(request, response, attrmnt, appfields, field);
		} 
    	catch (ServletException e) 
    	{
			// The stack trace goes to standard error, and the exception message becomes the error
			// text returned to the caller.
			e.printStackTrace();
			resp = new RESTfulResponse(e.getMessage(), null);
		} 
    	catch (IOException e) 
    	{
			e.printStackTrace();
			resp = new RESTfulResponse(e.getMessage(), null);
		}

        return resp;
    }

	/**
	 * Reads rows for a GET. It sets up the servlet context and init, checks the login, and builds
	 * the Page and grid the same way doAction does. It then applies the query parameters and calls
	 * getData. Any ServletException or IOException from getData is printed, and the empty list
	 * created at the start is returned instead.
	 */
	private List<Field> getDataList(Hashtable<String, String> parms, String mrclib)
	{
		List<Field> objects = new ArrayList<Field>();
		
    	setServletContext(context);
    	super.init();
        
		// checkLogin returns null when the visitor is logged in. Otherwise it returns the one-row
		// error list, which is passed straight back to getJson.
		List<Field> list = checkLogin(request, response, getVisitor(request));

        if (list != null) return list;

        Field field = new Field();

        Page attr = new Page();

        attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);

        List<AppField> appfields = applyRequestsToAppfields(request, response, attr);

        /* Get Screen Request Parms */
    	String msg0 = getRequests(request, response, attr);
    	// A request message yields an empty list, so getJson then answers with success and no
    	// rows.
    	if(msg0 != null) return new ArrayList<Field>();

        PageAttrGrid attrmnt = new PageAttrGrid(attr);
        attrmnt.setFieldMntBlank(new Field());
        initMnt(request, attrmnt);
        attrmnt.setAppfieldsMnt(attr.fieldsMnt); 
 
        // Only the read path sets the data field list, which getData receives as appfields.
        attrmnt.setAppfieldsData(appfields);

        getRequestsREST(attrmnt, parms);
        
        try 
        {
			objects = getData(request, response, attrmnt, appfields, field);
		} 
        catch (ServletException e) 
        {
			e.printStackTrace();
		} 
        catch (IOException e) 
        {
			e.printStackTrace();
		}
        
        return objects;
	}
	
    /**
     * Builds and runs the list query and returns the rows as Field objects. On the first request
     * it takes the initial SQL, adjusts it for URL parameters and stores it in the session. When
     * reorder is "Y" it rebuilds the ORDER BY. It then applies system values and search
     * selections, runs the query unless requestType is 1, and passes the rows through the
     * post-query hooks and formatting.
     */
    protected List<Field> getData(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt,
            List<AppField> appfields, FieldMnt field) throws ServletException, IOException
    {
        PageAttr attr = attrmnt.getAttr();
        HttpSession session = request.getSession();
        boolean hasError = false;

        SqlStatement sqlstmt = null;
        SqlStatement sqlstmtCopy   = null;
        // The SQL builder is chosen by the configured database type, so ORDER BY and URL changes
        // follow that database's syntax.
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

        if (attr.isFirstTime)
        {
            sqlstmt = getInitSql(attr);
            // sqlstmtCopy refers to the same object as sqlstmt, not a copy. The changes made by
            // changeForUrl therefore also reach the statement just stored in the session.
            sqlstmtCopy = sqlstmt;
            // requestType 1 skips the URL-driven changes here and, further down, the query itself.
            if(attr.requestType != 1)
            sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
            session.setAttribute(_sessionKeyForStmt, sqlstmt);
            
            // sort by the first key field
            AppField firstKey = AppField.firstKey(appfields);
            // The initial sort uses the first key field with its own direction. With the keys set
            // in Page.appFields, that is APP_TYPE ascending.
            attr.setSort_column(firstKey.name);
            attr.setSort_type(firstKey.key.getAscDesc());  
        }

        // A reorder request switches the sort to the current column. changeOrderby receives the
        // previous column and the requested type from the sort_typ request parameter, and returns
        // the type it actually applied, which then becomes the stored sort type. The updated
        // statement is written back to the session.
        if (attr.reorder != null && attr.reorder.equals("Y"))
        {
            attr.setSort_type(getRequestParam(request, "sort_typ", ""));
            String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(),
                    attr.getSort_column(), attr.getSort_type());
            attr.setSort_column(attr.getCur_sort_col());
            attr.setSort_type(lastSortType);
            session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
        }


        // System values are placed into the SQL object before the query runs, so they take part in
        // it.
        setSystemValues(request, appfields, sqlstmtCopy);
        setSelectedForAdvSearch(appfields, attr);

        setGreyNames (appfields, attr);

        // The grid is given an empty list first, so it still holds a record list when the query is
        // skipped for requestType 1.
        List records = new ArrayList();
        attrmnt.setRecords(records);

        String dspsql = sqlstmt.sqlstmt;

        // A requestType of 1 skips the security hook and the query, leaving the record list empty
        // and the message unset.
        if (!hasError && attr.requestType != 1)
        {
	        // doADVRECSEC is an empty hook in this class. CheckSecureBy then gets its chance to
	        // restrict the statement before it runs.
	        doADVRECSEC(request, response, sqlstmtCopy, attrmnt);
            CheckSecureBy(request, sqlstmtCopy, attr);

            QueryObj queryobj = new QueryObj();
            // runQuery fills the QueryObj with the result rows, the SQL text actually run and any
            // error text.
            runQuery(queryobj, sqlstmtCopy, attr);
            records = queryobj.getListResult();
			attrmnt.setRecords(records);

            // The SQL recorded for display is replaced by what was actually executed.
            dspsql = queryobj.getSql().sqlstmt;
            String runError = queryobj.getError();
            // A query error takes precedence over the empty-result message, so a failed query
            // never reports "record-does-not-exist".
            if(runError != null && runError.trim().length() > 0)
            {
                attr.setMessage(msgContent(queryobj.getError(), null));
            }
            else  if (records.size() == 0)
            {
                // no record found
                attr.setMessage(msgContent("record-does-not-exist", null));
            }
        }

        // Formatting runs last, after the post-query and calculation hooks, so the display strings
        // reflect the final raw values.
        postQueryProcess(records, appfields);
        doREADRECRD (request, attrmnt, appfields);
        doCalculation (request, records, appfields);
        doCALCOBJ (request, attrmnt, appfields);
        formatResult (records, appfields);

        List<Field> recordf = new ArrayList<Field>();
        
        // The rows come from Mapper and are therefore Field objects, so the cast holds for every
        // record.
        for (Object obj: records)
        {
        	Field row = (Field) obj;
        	recordf.add(row);
        }
        
        return recordf;
    }

	/**
	 * Sets the datasource type on the visitor and asks LoginRESTful to check it under the
	 * "JallaTix" library name. A non-null message means the check failed and comes back as a
	 * one-row list whose Field carries the message as its error. Null means the visitor may
	 * proceed.
	 */
	public List<Field> checkLogin(HttpServletRequest request, HttpServletResponse response, Visitor visitor)
	{
		LoginRESTful lr = new LoginRESTful();
		
		visitor.setDatasourceType(_appConfig.datasourceType);
		
     	String msg = lr.check(visitor, "JallaTix", response, request, context);
 
     	if (msg != null)
     	{
     		Field fld = new Field();
     		fld.setError(msg);

     		List<Field> list = new ArrayList<Field>();
     		list.add(fld);
     		
     		return list;
     	}
		
		return null;
	}
	
    /**
     * Delegates unchanged to the base retrieval, leaving a place to add retrieval behaviour for
     * this table.
     */
    @Override
    protected void doRetrieval(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt,
            List<AppField> appfields, FieldMnt field)
        throws ServletException, IOException
    {
        super.doRetrieval(request, response, attrmnt, appfields, field);
    }
    
    /**
     * Delegates unchanged to the base maintainer, leaving a place to add maintenance behaviour for
     * this table.
     */
    @Override
    protected void doMaintainer(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt,
            List<AppField> appfields, FieldMnt field)
        throws ServletException, IOException
    {    	
        super.doMaintainer(request, response, attrmnt, appfields, field);
    }

    /**
     * Names the maintenance template from the application name. After initApplicationAttributes,
     * this gives "M71209m.html".
     */
    protected String skeletonMnt(PageAttrGrid attr)
    {
        return _appName + "m.html";
    }

    /**
     * Returns straight away, so no extra advanced-search setup is done for this table.
     */
    protected void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields)
    {
        return;
    }

    /**
     * User can add new business logic here...
     * */
    protected void editFormApp(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
            PageAttrGrid attrmnt, String inputs)
    {
    }

    /**
     * User can add new business logic here... 
     * */
    protected void editFormAppAdd(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
            PageAttrGrid attrmnt, String inputs)
    {
    	return ;
    }

    /**
     * Returns without changes, so an update is handled entirely by the framework's defaults.
     */
    protected void editFormAppUpd(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
            PageAttrGrid attrmnt, String inputs)
    {
    	return ;
    }

    /**
     * Returns without changes, so a delete is handled entirely by the framework's defaults.
     */
    protected void editFormAppDel(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
            PageAttrGrid attrmnt, String inputs)
    {
    	return ;
    }

    protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt)
    {
    }

    /**
     * User can add new business logic here...
     * */
    protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt)
    {
        // Always returns true, so nothing here stops an action from going ahead.
        return true;
    }

    /**
     * User can add new business logic here...
     * */
    protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt)
    {
    	// if redirect
    	String url = MUtil.checkFormRedirect(response, attrmnt);
    	// The method ends at this point whether or not a redirect URL was found. The call to
    	// checkFormRedirect is what matters.
    	if (url != null) return;
    }

    protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields)
    {
        return;
    }

    protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields)
    {
        return;
    }

    /**
     * User can add new business logic here...
     * */
    protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attrmnt)
    {
        return;
    }

    /**
     * Chooses the output format. When downloadbinary=1, a file download is tried first and ends
     * the method if it succeeds. When mobiledata is absent or 0, the mobile model is added to the
     * page data and the base output runs. Otherwise a JSON document is written directly, holding
     * the table rows, a placeholder page object, the menu URL, the model and the first row.
     */
    @Override
    protected void outputRet(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt,
            List<AppField> appfields, SqlStatement sqlstmtCopy, String dspsql, Map<String, Object> pageDataMap )
        throws IOException, ServletException
    { 
        int download = Util.getRequestParam(request, "downloadbinary", 0);
        if (download == 1)
        {
            boolean downloaded = doFileDownload(request, response, pageDataMap);
            if(downloaded) return;
        }
        
        // isMobile
        int dodata = Util.getRequestParam(request, "mobiledata", 0);
        MobileModel mm = getMobileModel();
        
        if(dodata == 0)
        {
        	pageDataMap.put("dataModel", mm);
        	super.outputRet(request, response, attrmnt, appfields, sqlstmtCopy, dspsql, pageDataMap);
          return;
        }

        // The base framework is expected to have placed the grid rows under "table_rows". The
        // unchecked cast takes them as FieldMnt objects.
        List<FieldMnt> rows = (List<FieldMnt>) pageDataMap.get("table_rows");

        Map<String, Object> mymap = new HashMap<String, Object>();
        Map<String, Object> page = new HashMap<String, Object>();

        // A plain Object serves as the page value, so the JSON holds an empty object under "page".
        Object obj = new Object();
        mymap.put("table_rows", rows);
        mymap.put("page", obj);      
        mymap.put("mobile_menuurl", "GARTANIA.mrcMenu");
        
        mymap.put("model", mm);
        
        // With no rows, "row" is set to an empty string, so the key is always present in the JSON.
        if (rows.size() > 0)
        {
            mymap.put("row", (FieldMnt) rows.get(0));
        }
        else
        {
        	mymap.put("row", "");
        }
        
        // serializeNulls makes Gson write null fields as null instead of leaving them out, so
        // every field keeps the same set of keys.
        Gson gson = new GsonBuilder().serializeNulls().create();
        String json = gson.toJson(mymap);

        response.setContentType("text/json");
        PrintWriter writer = response.getWriter();
        writer.print(json);
    }

    /**
     * Describes the table to mobile clients as parallel arrays that are matched by position. All
     * field, type, description, sort and display arrays must keep the same eight-column order. The
     * keys are APP_TYPE and RETRN, which match the key sequence set in Page.appFields. Adding or
     * removing a column means editing every array in step.
     */
    public MobileModel getMobileModel() 
    {
        MobileModel mm = new MobileModel();

        String [] fields = {  "APP_TYPE",  "RETRN",  "PROFL",  "RETDS",  "TIMESR",  "PRCRT",  "TEMPLATE_NUM",  "LASTRUN" }; // field names
        // The NUMERIC entries are exactly the columns that Field stores as BigDecimal raw values.
        String [] fieldTypes = {  "TEXT",  "NUMERIC",  "TEXT",  "TEXT",  "NUMERIC",  "TEXT",  "NUMERIC",  "NUMERIC" }; // field types
        String [] fieldDescs = {  "APP_TYPE",  "Retrieval #",  "Profile",  "Retrieval Desc",  "Times Run",  "Profile who created appl",  "TEMPLATE_NUM",  "Date last run YYYYMMDD" }; // field descriptions
        String [] sortFields = {  "APP_TYPE",  "RETRN",  "PROFL",  "RETDS",  "TIMESR",  "PRCRT",  "TEMPLATE_NUM",  "LASTRUN" }; // sort fields
        String [] sortFieldDescs = {  "APP_TYPE",  "Retrieval #",  "Profile",  "Retrieval Desc",  "Times Run",  "Profile who created appl",  "TEMPLATE_NUM",  "Date last run YYYYMMDD" }; // sortFieldDescs
        String [] displayFields = {  "APP_TYPE",  "RETRN",  "PROFL",  "RETDS",  "TIMESR",  "PRCRT",  "TEMPLATE_NUM",  "LASTRUN" }; // displayFields
        String [] displayFieldDescs = {  "APP_TYPE",  "Retrieval #",  "Profile",  "Retrieval Desc",  "Times Run",  "Profile who created appl",  "TEMPLATE_NUM",  "Date last run YYYYMMDD" }; // displayFieldDescs
        String [] keys = {  "APP_TYPE",  "RETRN" }; // keys
        String [] sort = {  "APP_TYPE ASC",  "RETRN ASC" }; // sort order
        String autoseq = "false";

        mm.setModel("GARTANIA_M71209s");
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
     * Builds a JavaScript object literal from the first row only. Each raw value is formatted with
     * the column's settings from appfields and escaped for JavaScript, so quotes cannot break the
     * single-quoted value. The trailing comma is then removed. For a row with APP_TYPE "A" the
     * result starts with var matchRow={"APP_TYPE":'A', and an empty list gives "var matchRow={};".
     */
    String firstRow(List<FieldRet> rows, List<AppField> appfields)
    {
		FormatNumber fmt = new NumberFormat(); 
		String val = "";
		String matchRow = "var matchRow={";

		Iterator iter = rows.iterator();
		if (iter.hasNext())
		{
			// The private _o getters used below can be called here because Field is nested in this
			// class.
			Field row = (Field) iter.next();

			val = fmt.format(row.getAPP_TYPE_o(), "APP_TYPE", appfields); 
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"APP_TYPE\":" + "'" + val + "'" + "," ;

			val = fmt.format(row.getRETRN_o(), "RETRN", appfields); 
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"RETRN\":" + "'" + val + "'" + "," ;

			val = fmt.format(row.getPROFL_o(), "PROFL", appfields); 
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"PROFL\":" + "'" + val + "'" + "," ;

			val = fmt.format(row.getRETDS_o(), "RETDS", appfields); 
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"RETDS\":" + "'" + val + "'" + "," ;

			val = fmt.format(row.getTIMESR_o(), "TIMESR", appfields); 
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"TIMESR\":" + "'" + val + "'" + "," ;

			val = fmt.format(row.getPRCRT_o(), "PRCRT", appfields); 
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"PRCRT\":" + "'" + val + "'" + "," ;

			val = fmt.format(row.getTEMPLATE_NUM_o(), "TEMPLATE_NUM", appfields); 
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"TEMPLATE_NUM\":" + "'" + val + "'" + "," ;

			val = fmt.format(row.getLASTRUN_o(), "LASTRUN", appfields); 
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"LASTRUN\":" + "'" + val + "'" + "," ;
		}

		// The loop leaves a trailing comma after the last pair. It is trimmed off before the
		// closing brace, so the literal stays valid.
		matchRow = matchRow.trim();
		if (matchRow.endsWith(",")) matchRow = matchRow.substring(0, matchRow.length()-1); 
		matchRow += "};" ;

		return matchRow;
    }

	/**
	 * Sets this application's identity. _query gets a DbQuery that maps rows with Mapper. The
	 * session keys join a prefix with the library and application name, so this screen does not
	 * share session entries with others. For example, sessionKeyForGridStmt becomes
	 * "grid_sqlstmtJallaTixM71209".
	 */
	public void initApplicationAttributes()
	{
		_appName  = "M71209";
		_appNumber = 71209;
        _library = "JallaTix"; 
        _tplDescr = "Web Service Template for Interface";
        
        _query = new DbQuery(new Mapper());
        
        seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
        sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName; 
        
        _objectLocations = new ArrayList<String>();
	}    

    /**
     * Builds a fresh field list, which also refreshes the page's fieldsMnt, and applies the
     * request's field attributes to it. It copies each rls_/val_ search pair, defaulting to "".
     * Only then does it call setAdvSearchValues, which reads those values, so the setters must
     * come first. Last, each field's value is read from the request parameter named by its
     * realName(), or set to null when absent.
     */
    List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr)
    {    	
        List<AppField> appfields = attr.appFields(); 
        setFieldsAttr(req, attr, appfields);
        
        attr.setRls_APP_TYPE(getRequestParam(req, "rls_APP_TYPE", ""));
        attr.setVal_APP_TYPE(getRequestParam(req, "val_APP_TYPE", ""));
        attr.setRls_RETRN(getRequestParam(req, "rls_RETRN", ""));
        attr.setVal_RETRN(getRequestParam(req, "val_RETRN", ""));
        attr.setRls_PROFL(getRequestParam(req, "rls_PROFL", ""));
        attr.setVal_PROFL(getRequestParam(req, "val_PROFL", ""));
        attr.setRls_RETDS(getRequestParam(req, "rls_RETDS", ""));
        attr.setVal_RETDS(getRequestParam(req, "val_RETDS", ""));
        attr.setRls_TIMESR(getRequestParam(req, "rls_TIMESR", ""));
        attr.setVal_TIMESR(getRequestParam(req, "val_TIMESR", ""));
        attr.setRls_PRCRT(getRequestParam(req, "rls_PRCRT", ""));
        attr.setVal_PRCRT(getRequestParam(req, "val_PRCRT", ""));
        attr.setRls_TEMPLATE_NUM(getRequestParam(req, "rls_TEMPLATE_NUM", ""));
        attr.setVal_TEMPLATE_NUM(getRequestParam(req, "val_TEMPLATE_NUM", ""));
        attr.setRls_LASTRUN(getRequestParam(req, "rls_LASTRUN", ""));
        attr.setVal_LASTRUN(getRequestParam(req, "val_LASTRUN", ""));

        attr.setAdvSearchValues(appfields); 
        
        Iterator iter = appfields.iterator();
        while (iter.hasNext()) 
        {
			AppField fld = (AppField) iter.next();
			// A missing parameter leaves the field value null rather than "", so it can be told
			// apart from an empty entry.
			fld.value = getRequestParam (req, fld.realName(), null);
        }
        
        return appfields;
    }
    
    /**
     * Walks the rows as Field objects and returns them with no values changed.
     */
    protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields)
    {
   		CalcUtil calc = new CalcUtil();
   		String workFld = "";

		Iterator iter = rows.iterator();

		while (iter.hasNext()) 
		{
			Field field = (Field) iter.next(); 
		} // end of loop
		
        return ;
    }
    
    /**
     * Passes the field list to CalcSystemValue so its calculated system values are written into
     * the statement. getData calls this before the query is run.
     */
    protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt)
    {
   		CalcUtil calc = new CalcUtil();

		String val = "";
		
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);

        return ;
    }
    
    /**
     * Writes each row's display strings by formatting its raw _o values with the column settings
     * from appfields, such as the "####" edit on RETRN or "####-##-##" on LASTRUN, and trimming
     * trailing blanks. These display values are what fieldValue and fldValue later return.
     */
    protected void formatResult(List<FieldMnt> rows, List<AppField> appfields)
    {
		FormatNumber fmt = new NumberFormat(); 
		
		Iterator iter = rows.iterator();

		while (iter.hasNext()) 
		{
			Field row = (Field) iter.next(); 

			row.setAPP_TYPE(MntUtil.trimRight(fmt.format(row.getAPP_TYPE_o(), "APP_TYPE", appfields)));
			row.setRETRN(MntUtil.trimRight(fmt.format(row.getRETRN_o(), "RETRN", appfields)));
			row.setPROFL(MntUtil.trimRight(fmt.format(row.getPROFL_o(), "PROFL", appfields)));
			row.setRETDS(MntUtil.trimRight(fmt.format(row.getRETDS_o(), "RETDS", appfields)));
			row.setTIMESR(MntUtil.trimRight(fmt.format(row.getTIMESR_o(), "TIMESR", appfields)));
			row.setPRCRT(MntUtil.trimRight(fmt.format(row.getPRCRT_o(), "PRCRT", appfields)));
			row.setTEMPLATE_NUM(MntUtil.trimRight(fmt.format(row.getTEMPLATE_NUM_o(), "TEMPLATE_NUM", appfields)));
			row.setLASTRUN(MntUtil.trimRight(fmt.format(row.getLASTRUN_o(), "LASTRUN", appfields)));
		} 
		
        return ;
    }
    
    /**
     * Returns the formatted display value by column name. An unknown name is logged and yields "",
     * unlike Field.fldValue, which yields "Not found".
     */
    String fieldValue(String name, Field row)
    {
        if (name.equals("APP_TYPE"))
            return row.getAPP_TYPE();
        else if (name.equals("RETRN"))
            return row.getRETRN();
        else if (name.equals("PROFL"))
            return row.getPROFL();
        else if (name.equals("RETDS"))
            return row.getRETDS();
        else if (name.equals("TIMESR"))
            return row.getTIMESR();
        else if (name.equals("PRCRT"))
            return row.getPRCRT();
        else if (name.equals("TEMPLATE_NUM"))
            return row.getTEMPLATE_NUM();
        else if (name.equals("LASTRUN"))
            return row.getLASTRUN();

        else {
            log.info("no such fld: " + name + " in retrieval. return blank.");
            return "";
        }
    }

    /**
     * Same lookup for framework rows. The cast throws ClassCastException if the row is not a
     * Field.
     */
    protected String fieldValue(String name, FieldMnt rowMnt)
    {
    	Field row = (Field) rowMnt;
    	
        if (name.equals("APP_TYPE"))
            return row.getAPP_TYPE();
        else if (name.equals("RETRN"))
            return row.getRETRN();
        else if (name.equals("PROFL"))
            return row.getPROFL();
        else if (name.equals("RETDS"))
            return row.getRETDS();
        else if (name.equals("TIMESR"))
            return row.getTIMESR();
        else if (name.equals("PRCRT"))
            return row.getPRCRT();
        else if (name.equals("TEMPLATE_NUM"))
            return row.getTEMPLATE_NUM();
        else if (name.equals("LASTRUN"))
            return row.getLASTRUN();

        else {
            log.info("No such fld: " + name + " in retrieval, returning blank...");
            return "";
        }
    }


    /**
     * Turns one result-set row into a Field by column position. The query's select list must
     * therefore follow the order APP_TYPE, RETRN, PROFL, RETDS, TIMESR, PRCRT, TEMPLATE_NUM,
     * LASTRUN, the same order Page.appFields defines. Text columns are read with getString and
     * numeric ones with getBigDecimal, and each value goes through mntutil.checkNull before it is
     * stored.
     */
    class Mapper extends ResultMapper
    {
        @Override
        public Object mapRow(ResultSet rs, int index) throws SQLException
        {
            Field row = new Field();

            row.setAPP_TYPE_o(mntutil.checkNull(rs.getString(1)));
            row.setRETRN_o(mntutil.checkNull(rs.getBigDecimal(2)));
            row.setPROFL_o(mntutil.checkNull(rs.getString(3)));
            row.setRETDS_o(mntutil.checkNull(rs.getString(4)));
            row.setTIMESR_o(mntutil.checkNull(rs.getBigDecimal(5)));
            row.setPRCRT_o(mntutil.checkNull(rs.getString(6)));
            row.setTEMPLATE_NUM_o(mntutil.checkNull(rs.getBigDecimal(7)));
            row.setLASTRUN_o(mntutil.checkNull(rs.getBigDecimal(8)));

            return row;
        }
    }

    /**
     * Holds one table row. Each column has a display string, a message and a raw _o value, which
     * is a String for text columns and a BigDecimal for RETRN, TIMESR, TEMPLATE_NUM and LASTRUN.
     * Every field starts as "" or zero, so a new row has no null values until a setter puts one
     * in.
     */
    public static class Field extends FieldMnt implements Cloneable
    {        
        private String APP_TYPE = "";
        private String msgAPP_TYPE = "";
        private String APP_TYPE_o = "";
        private String RETRN = "";
        private String msgRETRN = "";
        /**
         * Numeric raw values start at zero. A row built without the Mapper therefore shows 0
         * rather than null.
         */
        private BigDecimal RETRN_o = new BigDecimal(0);
        private String PROFL = "";
        private String msgPROFL = "";
        private String PROFL_o = "";
        private String RETDS = "";
        private String msgRETDS = "";
        private String RETDS_o = "";
        private String TIMESR = "";
        private String msgTIMESR = "";
        private BigDecimal TIMESR_o = new BigDecimal(0);
        private String PRCRT = "";
        private String msgPRCRT = "";
        private String PRCRT_o = "";
        private String TEMPLATE_NUM = "";
        private String msgTEMPLATE_NUM = "";
        private BigDecimal TEMPLATE_NUM_o = new BigDecimal(0);
        private String LASTRUN = "";
        private String msgLASTRUN = "";
        private BigDecimal LASTRUN_o = new BigDecimal(0);
        /**
         * The remaining fields are not columns: childUrl, rowKey, rtndata, which starts as "[]",
         * and the LIB group, which getJson fills with the library.
         */
        private String childUrl = "";

        private String rowKey = "";
        private String rtndata = "[]";
        private String LIB = "";
        private String msgLIB = "";
        private String LIB_o = "";


        public String getAPP_TYPE() {
            return APP_TYPE;
        }

        public void setAPP_TYPE(String value) {
            APP_TYPE = value;
        }

        private String getMsgAPP_TYPE() {
            return msgAPP_TYPE;
        }

        public void setMsgAPP_TYPE(String value) {
            msgAPP_TYPE = value;
        }

        /**
         * Private, like most msg and _o getters, yet still called by firstRow and formatResult in
         * the enclosing class, which Java allows for nested classes.
         */
        private String getAPP_TYPE_o() {
            return APP_TYPE_o;
        }

        public void setAPP_TYPE_o(String value) {
            APP_TYPE_o = value;
        }

        public String getLIB() {
            return LIB;
        }

        public void setLIB(String value) {
            LIB = value;
        }

        private String getMsgLIB() {
            return msgLIB;
        }

        public void setMsgLIB(String value) {
            msgLIB = value;
        }

        private String getLIB_o() {
            return LIB_o;
        }

        public void setLIB_o(String value) {
            LIB_o = value;
        }

        public String getRETRN() {
            return RETRN;
        }

        public void setRETRN(String value) {
            RETRN = value;
        }

        private String getMsgRETRN() {
            return msgRETRN;
        }

        public void setMsgRETRN(String value) {
            msgRETRN = value;
        }

        public BigDecimal getRETRN_o() {
            return RETRN_o;
        }

        public void setRETRN_o(BigDecimal value) {
            RETRN_o = value;
        }

        public String getPROFL() {
            return PROFL;
        }

        public void setPROFL(String value) {
            PROFL = value;
        }

        private String getMsgPROFL() {
            return msgPROFL;
        }

        public void setMsgPROFL(String value) {
            msgPROFL = value;
        }

        private String getPROFL_o() {
            return PROFL_o;
        }

        public void setPROFL_o(String value) {
            PROFL_o = value;
        }

        public String getRETDS() {
            return RETDS;
        }

        public void setRETDS(String value) {
            RETDS = value;
        }

        private String getMsgRETDS() {
            return msgRETDS;
        }

        public void setMsgRETDS(String value) {
            msgRETDS = value;
        }

        private String getRETDS_o() {
            return RETDS_o;
        }

        public void setRETDS_o(String value) {
            RETDS_o = value;
        }

        public String getTIMESR() {
            return TIMESR;
        }

        public void setTIMESR(String value) {
            TIMESR = value;
        }

        private String getMsgTIMESR() {
            return msgTIMESR;
        }

        public void setMsgTIMESR(String value) {
            msgTIMESR = value;
        }

        private BigDecimal getTIMESR_o() {
            return TIMESR_o;
        }

        public void setTIMESR_o(BigDecimal value) {
            TIMESR_o = value;
        }

        public String getPRCRT() {
            return PRCRT;
        }

        public void setPRCRT(String value) {
            PRCRT = value;
        }

        private String getMsgPRCRT() {
            return msgPRCRT;
        }

        public void setMsgPRCRT(String value) {
            msgPRCRT = value;
        }

        private String getPRCRT_o() {
            return PRCRT_o;
        }

        public void setPRCRT_o(String value) {
            PRCRT_o = value;
        }

        public String getTEMPLATE_NUM() {
            return TEMPLATE_NUM;
        }

        public void setTEMPLATE_NUM(String value) {
            TEMPLATE_NUM = value;
        }

        private String getMsgTEMPLATE_NUM() {
            return msgTEMPLATE_NUM;
        }

        public void setMsgTEMPLATE_NUM(String value) {
            msgTEMPLATE_NUM = value;
        }

        private BigDecimal getTEMPLATE_NUM_o() {
            return TEMPLATE_NUM_o;
        }

        public void setTEMPLATE_NUM_o(BigDecimal value) {
            TEMPLATE_NUM_o = value;
        }

        public String getLASTRUN() {
            return LASTRUN;
        }

        public void setLASTRUN(String value) {
            LASTRUN = value;
        }

        private String getMsgLASTRUN() {
            return msgLASTRUN;
        }

        public void setMsgLASTRUN(String value) {
            msgLASTRUN = value;
        }

        private BigDecimal getLASTRUN_o() {
            return LASTRUN_o;
        }

        public void setLASTRUN_o(BigDecimal value) {
            LASTRUN_o = value;
        }
        /**
         * Returns raw values only for the four text columns. Numeric column names and unknown
         * names both give null, and numeric values are served by getNumFieldValue instead.
         */
        public String getFieldValue(String name) {

            if (name.equals("APP_TYPE"))
                return APP_TYPE_o;
            else if (name.equals("PROFL"))
                return PROFL_o;
            else if (name.equals("RETDS"))
                return RETDS_o;
            else if (name.equals("PRCRT"))
                return PRCRT_o;
            else return null;
        }

        /**
         * There are no date columns (LASTRUN is held as a number), so this always returns null.
         */
        public Date getDateFieldValue(String name) {

            return null;
        }

        /**
         * Unknown names give a new zero rather than null, so callers doing arithmetic never get a
         * null.
         */
        public BigDecimal getNumFieldValue(String name) {

            if (name.equals("RETRN"))
                return RETRN_o;
            else if (name.equals("TIMESR"))
                return TIMESR_o;
            else if (name.equals("TEMPLATE_NUM"))
                return TEMPLATE_NUM_o;
            else if (name.equals("LASTRUN"))
                return LASTRUN_o;
            else return new BigDecimal(0);
        }

        /**
         * No column holds binary data, so this always returns null.
         */
        public Blob getBlobFieldValue(String name) {
            return null;
        }
        
        /**
         * Sets a display value by column name. The checks are independent ifs, so an unknown name
         * changes nothing.
         */
        @Override
        public void setValue (String mrcFldName_, String value)
        {
            if (mrcFldName_.equals("APP_TYPE"))
            	APP_TYPE = value;
            if (mrcFldName_.equals("RETRN"))
            	RETRN = value;
            if (mrcFldName_.equals("PROFL"))
            	PROFL = value;
            if (mrcFldName_.equals("RETDS"))
            	RETDS = value;
            if (mrcFldName_.equals("TIMESR"))
            	TIMESR = value;
            if (mrcFldName_.equals("PRCRT"))
            	PRCRT = value;
            if (mrcFldName_.equals("TEMPLATE_NUM"))
            	TEMPLATE_NUM = value;
            if (mrcFldName_.equals("LASTRUN"))
            	LASTRUN = value;
        }

        /**
         * Text columns take the string as given. Numeric columns convert it with
         * MUtil.stringToNumber before storing it.
         */
        @Override
        public void setValue_o (String mrcFldName, String value)
        {
            if (mrcFldName.equals("APP_TYPE"))
            	APP_TYPE_o = value;
            if (mrcFldName.equals("RETRN"))
            	RETRN_o = MUtil.stringToNumber(value);
            if (mrcFldName.equals("PROFL"))
            	PROFL_o = value;
            if (mrcFldName.equals("RETDS"))
            	RETDS_o = value;
            if (mrcFldName.equals("TIMESR"))
            	TIMESR_o = MUtil.stringToNumber(value);
            if (mrcFldName.equals("PRCRT"))
            	PRCRT_o = value;
            if (mrcFldName.equals("TEMPLATE_NUM"))
            	TEMPLATE_NUM_o = MUtil.stringToNumber(value);
            if (mrcFldName.equals("LASTRUN"))
            	LASTRUN_o = MUtil.stringToNumber(value);
        }

        /**
         * "Not found" marks an unknown column, keeping it apart from a known column whose display
         * value is "".
         */
        @Override
        public String fldValue (String mrcFldName_)
        {
            if (mrcFldName_.equals("APP_TYPE"))
                return APP_TYPE ;
            if (mrcFldName_.equals("RETRN"))
                return RETRN ;
            if (mrcFldName_.equals("PROFL"))
                return PROFL ;
            if (mrcFldName_.equals("RETDS"))
                return RETDS ;
            if (mrcFldName_.equals("TIMESR"))
                return TIMESR ;
            if (mrcFldName_.equals("PRCRT"))
                return PRCRT ;
            if (mrcFldName_.equals("TEMPLATE_NUM"))
                return TEMPLATE_NUM ;
            if (mrcFldName_.equals("LASTRUN"))
                return LASTRUN ;

            return "Not found";
        }

        /**
         * String concatenation renders a BigDecimal through its toString, so a fresh row gives "0"
         * for RETRN, and a null raw value would give "null".
         */
        @Override
        public String fldValue0 (String mrcFldName_)
        {
            String value = "Not found";
            if (mrcFldName_.equals("APP_TYPE"))
                value = "" + APP_TYPE_o ;
            if (mrcFldName_.equals("RETRN"))
                value = "" + RETRN_o ;
            if (mrcFldName_.equals("PROFL"))
                value = "" + PROFL_o ;
            if (mrcFldName_.equals("RETDS"))
                value = "" + RETDS_o ;
            if (mrcFldName_.equals("TIMESR"))
                value = "" + TIMESR_o ;
            if (mrcFldName_.equals("PRCRT"))
                value = "" + PRCRT_o ;
            if (mrcFldName_.equals("TEMPLATE_NUM"))
                value = "" + TEMPLATE_NUM_o ;
            if (mrcFldName_.equals("LASTRUN"))
                value = "" + LASTRUN_o ;

            return value;
        }

        /**
         * Stores a column's message. An unknown name is ignored, just as in setValue.
         */
        @Override
        public void setMsg (String mrcFldName_, String value)
        {
            if (mrcFldName_.equals("APP_TYPE"))
            	msgAPP_TYPE = value;
            if (mrcFldName_.equals("RETRN"))
            	msgRETRN = value;
            if (mrcFldName_.equals("PROFL"))
            	msgPROFL = value;
            if (mrcFldName_.equals("RETDS"))
            	msgRETDS = value;
            if (mrcFldName_.equals("TIMESR"))
            	msgTIMESR = value;
            if (mrcFldName_.equals("PRCRT"))
            	msgPRCRT = value;
            if (mrcFldName_.equals("TEMPLATE_NUM"))
            	msgTEMPLATE_NUM = value;
            if (mrcFldName_.equals("LASTRUN"))
            	msgLASTRUN = value;
        }

    }

    /**
     * Holds the search relation and value for each column, all starting as "", plus the
     * maintenance field list built by appFields. Page is an inner, non-static class because
     * setFiles reads _appConfigGrid from the enclosing instance.
     */
    public class Page extends PageAttr
    {
        private String rls_APP_TYPE = "";
        private String val_APP_TYPE = "";
        private String rls_RETRN = "";
        private String val_RETRN = "";
        private String rls_PROFL = "";
        private String val_PROFL = "";
        private String rls_RETDS = "";
        private String val_RETDS = "";
        private String rls_TIMESR = "";
        private String val_TIMESR = "";
        private String rls_PRCRT = "";
        private String val_PRCRT = "";
        private String rls_TEMPLATE_NUM = "";
        private String val_TEMPLATE_NUM = "";
        private String rls_LASTRUN = "";
        private String val_LASTRUN = "";

        private  List<AppFieldMnt> fieldsMnt;


        public Page()
        {
            // setFiles runs at construction, so sqlFiles is already filled when callers pass it to
            // RestfulUtil.setLibrary.
            setFiles();
        }

        /**
         * Pushes the current relation and value pairs into the field list. It reads the fields as
         * they are now, so the setters in applyRequestsToAppfields must run before it.
         */
        public void setAdvSearchValues(List<AppField> fields)
        {
            setSearchValue(fields, "APP_TYPE", rls_APP_TYPE, val_APP_TYPE);
            setSearchValue(fields, "RETRN", rls_RETRN, val_RETRN);
            setSearchValue(fields, "PROFL", rls_PROFL, val_PROFL);
            setSearchValue(fields, "RETDS", rls_RETDS, val_RETDS);
            setSearchValue(fields, "TIMESR", rls_TIMESR, val_TIMESR);
            setSearchValue(fields, "PRCRT", rls_PRCRT, val_PRCRT);
            setSearchValue(fields, "TEMPLATE_NUM", rls_TEMPLATE_NUM, val_TEMPLATE_NUM);
            setSearchValue(fields, "LASTRUN", rls_LASTRUN, val_LASTRUN);
        }


        public String getRls_APP_TYPE() {
            return this.rls_APP_TYPE;
        }

        public void setRls_APP_TYPE(String rls) {
            this.rls_APP_TYPE = rls;
        }


        public String getVal_APP_TYPE() {
            return this.val_APP_TYPE;
        }

        public void setVal_APP_TYPE(String val) {
            this.val_APP_TYPE = val;
        }


        public String getRls_RETRN() {
            return this.rls_RETRN;
        }

        public void setRls_RETRN(String rls) {
            this.rls_RETRN = rls;
        }


        public String getVal_RETRN() {
            return this.val_RETRN;
        }

        public void setVal_RETRN(String val) {
            this.val_RETRN = val;
        }


        public String getRls_PROFL() {
            return this.rls_PROFL;
        }

        public void setRls_PROFL(String rls) {
            this.rls_PROFL = rls;
        }


        public String getVal_PROFL() {
            return this.val_PROFL;
        }

        public void setVal_PROFL(String val) {
            this.val_PROFL = val;
        }


        public String getRls_RETDS() {
            return this.rls_RETDS;
        }

        public void setRls_RETDS(String rls) {
            this.rls_RETDS = rls;
        }


        public String getVal_RETDS() {
            return this.val_RETDS;
        }

        public void setVal_RETDS(String val) {
            this.val_RETDS = val;
        }


        public String getRls_TIMESR() {
            return this.rls_TIMESR;
        }

        public void setRls_TIMESR(String rls) {
            this.rls_TIMESR = rls;
        }


        public String getVal_TIMESR() {
            return this.val_TIMESR;
        }

        public void setVal_TIMESR(String val) {
            this.val_TIMESR = val;
        }


        public String getRls_PRCRT() {
            return this.rls_PRCRT;
        }

        public void setRls_PRCRT(String rls) {
            this.rls_PRCRT = rls;
        }


        public String getVal_PRCRT() {
            return this.val_PRCRT;
        }

        public void setVal_PRCRT(String val) {
            this.val_PRCRT = val;
        }


        public String getRls_TEMPLATE_NUM() {
            return this.rls_TEMPLATE_NUM;
        }

        public void setRls_TEMPLATE_NUM(String rls) {
            this.rls_TEMPLATE_NUM = rls;
        }


        public String getVal_TEMPLATE_NUM() {
            return this.val_TEMPLATE_NUM;
        }

        public void setVal_TEMPLATE_NUM(String val) {
            this.val_TEMPLATE_NUM = val;
        }


        public String getRls_LASTRUN() {
            return this.rls_LASTRUN;
        }

        public void setRls_LASTRUN(String rls) {
            this.rls_LASTRUN = rls;
        }


        public String getVal_LASTRUN() {
            return this.val_LASTRUN;
        }

        public void setVal_LASTRUN(String val) {
            this.val_LASTRUN = val;
        }


        /**
         * Builds a new field list and a new maintenance list on every call and replaces fieldsMnt,
         * so an earlier list is never reused. APP_TYPE gets key sequence 1 and RETRN sequence 2,
         * both ascending, which AppField.firstKey and the mobile model keys rely on. The second
         * setMntAttr argument is true for exactly the four numeric columns.
         */
        public List<AppField> appFields()
        {
            AppField fld = null;
            AppFieldMnt fldMnt = null;
            List<AppField> fields = new ArrayList<AppField>();
            
            fieldsMnt = new ArrayList<AppFieldMnt>();

            fld = new AppField("APP_TYPE", 1, "  ", "B", " ", " ", 1, "", "APP_TYPE", "");fldMnt = new AppFieldMnt(fld);fldMnt.setAutoId(false);
            fld.setKey(1, "ASC", null, null);fldMnt.setMntAttr("", false, "", "", false, false);fields.add(fld);fieldsMnt.add(fldMnt);
            fld = new AppField("RETRN", 5, "00", "B", "", "", 1, "", "Retrieval #", "####");fldMnt = new AppFieldMnt(fld);fldMnt.setAutoId(false);
            fld.setKey(2, "ASC", null, null);fldMnt.setMntAttr("", true, "", "", false, false);fields.add(fld);fieldsMnt.add(fldMnt);
            fld = new AppField("PROFL", 10, "  ", "B", "", "", 1, "", "Profile", "");fldMnt = new AppFieldMnt(fld);fldMnt.setAutoId(false);
                        fldMnt.setMntAttr("", false, "", "", false, false);fields.add(fld);fieldsMnt.add(fldMnt);
            fld = new AppField("RETDS", 100, "  ", "B", "", "", 1, "", "Retrieval Desc", "");fldMnt = new AppFieldMnt(fld);fldMnt.setAutoId(false);
                        fldMnt.setMntAttr("", false, "", "", false, false);fields.add(fld);fieldsMnt.add(fldMnt);
            fld = new AppField("TIMESR", 5, "00", "B", "", "", 1, "", "Times Run", "####");fldMnt = new AppFieldMnt(fld);fldMnt.setAutoId(false);
                        fldMnt.setMntAttr("", true, "", "", false, false);fields.add(fld);fieldsMnt.add(fldMnt);
            fld = new AppField("PRCRT", 10, "  ", "B", "", "", 1, "", "Profile who created appl", "");fldMnt = new AppFieldMnt(fld);fldMnt.setAutoId(false);
                        fldMnt.setMntAttr("", false, "", "", false, false);fields.add(fld);fieldsMnt.add(fldMnt);
            fld = new AppField("TEMPLATE_NUM", 3, "00", "B", " ", " ", 1, "", "TEMPLATE_NUM", "####");fldMnt = new AppFieldMnt(fld);fldMnt.setAutoId(false);
                        fldMnt.setMntAttr("", true, "", "", false, false);fields.add(fld);fieldsMnt.add(fldMnt);
            fld = new AppField("LASTRUN", 8, "00", "B", "", "", 1, "", "Date last run YYYYMMDD", "####-##-##");fldMnt = new AppFieldMnt(fld);fldMnt.setAutoId(false);
                        fldMnt.setMntAttr("", true, "", "", false, false);fields.add(fld);fieldsMnt.add(fldMnt);

            // setFiles leaves the logical arrays empty, so addLogicals has nothing extra to add
            // here.
            addLogicals(fields);
            return fields;
        }

        /**
         * Sets up a single table with the alias T01 at index 0 and no joins, so the join loop
         * never runs. When matching_records is 1 the join type is forced to an inner join, even
         * though there is no join file.
         */
        void setFiles()
        {
			String sqlFile  = "GARTANIA.MRCDCTAPPS T01";
			boolean hasJoinFile = false;
			String[] sqlJoinFile = null;
			String[] sqlJoins = null;
			String sqlJoinType = null;
			String[] logicals = new String[0];
			String[] logicalFields = new String[0];
			String[][] sqlWhere = null;

			sqlFiles = new ArrayList<String>();
			sqlFiles.add(0, sqlFile);
			if(sqlJoinFile != null)
			{
				for(int i =0; i < sqlJoinFile.length; i++)
				{
					sqlFiles.add((i + 1), sqlJoinFile[i]);
				}
			}

			this.sqlJoinType = sqlJoinType;
			if (_appConfigGrid.matching_records == 1) this.sqlJoinType = " inner join";
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
            this.logicals = logicals;
            this.logicalFields = logicalFields;
        }
    }
}

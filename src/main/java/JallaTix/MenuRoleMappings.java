/*
 * Exposes a REST resource under a library path segment that lists, adds, updates and deletes rows
 * of the MRCSEC3 table, each pairing a ROLEID with an OPTID, and can replace all roles of one
 * OPTID in a single call. Writes go from create to updateState to doAction, which builds a Page
 * and a PageAttrGrid from the request, maps the action text to a one-step code and hands it to the
 * inherited doMaintainerREST. Reads go from getJson to getDataList to getData, which builds or
 * reuses a session-held SqlStatement, runs it and formats each Field row. Page describes the table
 * and its two key columns, Field holds one row's display, raw and message values, and Mapper fills
 * a Field from a ResultSet. updateState and getDataList set the servlet context and call the
 * parent's init before every use.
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
import com.jaldelor.model.IPageAttr;
import com.jaldelor.model.MobileModel;
import com.jaldelor.model.PageAttr;
import com.jaldelor.model.RESTfulResponse;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.MrcToolProperties;
import com.jaldelor.util.RestfulUtil;
import com.dalvalix.sql.DbTypes;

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
import mrc.common.Platform;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The {mrclib} segment names the library; every handler receives it, RestfulUtil.setLibrary
 * applies it to sqlFiles, and deleteMenuOptionRoles puts it into its DELETE text after a character
 * check.
 */
@Path("/{mrclib}/menuRoleMapping")
public class MenuRoleMappings extends MaintainerRESTful
{

	/**
	 * Table:GARTANIA.MRCSEC3 Description: Menu Option Roles
	 */
	private static final long serialVersionUID = 1L;

	private Logger log = LogManager.getLogger(this.getClass());

    /**
     * These injected fields, not method parameters, carry the request, response and servlet
     * context into the helper methods below.
     */
    @Context
    HttpServletRequest request;
    @Context
    HttpServletResponse response;
    @Context
    ServletContext context;
    
    
   
    /**
     * Replaces the role set of one OPTID: every existing row for it is deleted first, then one add
     * runs for each role in the body.
     */
    @Path("/saveMenuRoles")
    @POST
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseJson create(List<String> roles, @QueryParam("OPTID") String menuOptionID, @PathParam("mrclib") String mrclib)
    {
		// One table is reused for every role; each pass overwrites ROLEID, OPTID and action_mode,
		// so no value from an earlier role carries into the next.
		Hashtable<String, String> parms = new Hashtable<String, String>();

		// This delete runs before any add, so an empty roles list leaves the OPTID with no rows,
		// and an invalid library name throws IllegalArgumentException before any add is tried.
		deleteMenuOptionRoles(menuOptionID, mrclib);
		ResponseJson failed = null;
		for (String roleId : roles)
		{
	       
	        parms.put("ROLEID", roleId);
	        parms.put("OPTID", menuOptionID);
	        parms.put("action_mode", "add");
	        ResponseJson added = updateState("add", parms, mrclib);
	        // Only the first error is kept and later adds still run: with roles 1, 2 and 3 where 2
	        // fails, 1 and 3 are still added and the reply carries role 2's message.
	        if (failed == null && added.getStatus().equals("error")) failed = added;
		}		
		if (failed != null)
		{
			return failed;
		}
        ResponseJson resp = new ResponseJson("success", "", new ArrayList<Object>());
        return resp;
    }
    
    
    /**
     * Single-row maintenance: the body's action_mode picks add, update or delete, and the whole
     * table goes to updateState.
     */
    @POST
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseJson create(Hashtable<String, String> parms, @PathParam("mrclib") String mrclib)
    {
    	System.out.println("mrclib="+mrclib);
    	
        // A missing action_mode gives null here, and doAction dereferences it when mapping the
        // action, so the request ends in an exception instead of an error reply.
        String action = parms.get("action_mode");
        return updateState(action, parms, mrclib);
    }


    /**
     * Lists rows matching the optional ROLEID and OPTID query values; the rls_ and val_ search
     * values also reach the query because applyRequestsToAppfields reads them straight from the
     * request.
     */
    @GET
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public ResponseJson getJson(@PathParam("mrclib") String mrclib, @QueryParam("rls_ROLEID") String rls1, @QueryParam("val_ROLEID") String val1, @QueryParam("rls_OPTID") String rls2, @QueryParam("val_OPTID") String val2, @QueryParam("ROLEID") String param1, @QueryParam("OPTID") String param2)
    {
        String[] values = { param1,param2 };
        // storeParms keeps only non-null values, so an absent ROLEID or OPTID adds no key and does
        // not narrow the list.
        Hashtable<String, String> parms = this.storeParms(values, false);
        Hashtable<String, String> searches = new Hashtable<String, String>();
    	storeParmsSearch("rls_ROLEID", rls1, searches);
    	storeParmsSearch("val_ROLEID", val1, searches);
        storeParmsSearch("ROLEID", param1, searches);
    	storeParmsSearch("rls_OPTID", rls2, searches);
    	storeParmsSearch("val_OPTID", val2, searches);
        storeParmsSearch("OPTID", param2, searches);
        ResponseJson resp = null;
        List<Object> data = new ArrayList<Object>();
        // getDataList returns an empty list on a request error or a caught exception, so this
        // reply always has status success, possibly with no rows.
        List<Field> records = getDataList(parms, mrclib);
        data.addAll(records);
        resp = new ResponseJson("success", "", data);
        return resp;
    }

    /**
     * Deletes every MRCSEC3 row for the given OPTID in the given library, qualifying the table
     * name by database type.
     */
    public void deleteMenuOptionRoles(String optionID, String lib)
    {
        MetaUtil.mpowerRoot(context);
    	String datasource = MetaUtil.dsFromAppContextLicensed(request);
    	Object[] args = new Object[] {optionID};
    	String sql;
    	
    	// The library name is joined into the SQL text, so it is checked first, while the OPTID
    	// goes in as a bind parameter.
    	if (!isLibraryName(lib))
    	{
    		throw new IllegalArgumentException("Invalid library name");
    	}
    	// For library LIB1 the qualifier is LIB1. on most platforms, LIB1.dbo. on SQL Server, and
    	// on Snowflake LIB1. followed by the default_snowflake_schema tool property (DBO if unset)
    	// and a dot.
    	String qli = lib + ".";
    	   int dbType = DbTypes.dbType(datasource);
	       if (dbType == Platform.MS_SQL_SERVER) qli += "dbo.";
	       else if (dbType == Platform.SNOWFLAKE) qli += MrcToolProperties.getToolProperty("default_snowflake_schema", "DBO")+ ".";

	    sql = "DELETE FROM "+qli + "MRCSEC3 WHERE OPTID = ?";
		// Runs through the datasource's JDBC template; the number of deleted rows is not used, and
		// zero rows is not an error.
		DataModelUtil.getJdbcTpl(datasource).update(sql, args);

    }

    /**
     * Accepts a non-empty name made only of letters, digits, _, $, # and @: LIB_1 passes, while
     * LIB.X and a b fail on the dot and the space. Character.isLetterOrDigit also accepts
     * non-ASCII letters.
     */
    private static boolean isLibraryName(String name)
    {
    	if (name == null || name.isEmpty())
    	{
    		return false;
    	}
    	for (int i = 0; i < name.length(); i++)
    	{
    		char c = name.charAt(i);
    		if (!Character.isLetterOrDigit(c) && c != '_' && c != '$' && c != '#' && c != '@')
    		{
    			return false;
    		}
    	}
    	return true;
    }
	
	/**
	 * Copies values[0] to ROLEID and values[1] to OPTID, skipping nulls because a Hashtable
	 * rejects null values; the array needs at least two entries.
	 */
	private Hashtable<String, String> storeParms(String[] values, boolean deleteMode)
	{
		Hashtable<String, String> parms = new Hashtable<String, String>();
		if (values[0] != null)
		{
			parms.put("ROLEID", values[0]);
		}
		if (values[1] != null)
		{
			parms.put("OPTID", values[1]);
		}
		return parms;
	}
	
	/**
	 * Adds the entry only when a value is present, again because a Hashtable cannot hold null.
	 */
	private void storeParmsSearch(String key, String value, Hashtable<String, String> searches)
	{
		if (value != null)
		{
			searches.put(key, value);
		}
	}
	
    /**
     * Runs one maintenance action and turns its outcome into a ResponseJson: a null
     * RESTfulResponse from doAction means success, and any other response is an error carrying its
     * message.
     */
    private ResponseJson updateState(String action, Hashtable<String, String> parms, String mrclib)
    {
    	ResponseJson res = null;
    	List<Object> data = new ArrayList<Object>();

        // The servlet context is set and the parent initialised again on every call, before
        // doAction builds its page objects.
        setServletContext(context);
        super.init();
        RESTfulResponse resp = doAction(request, response, action, parms, mrclib);
        if (resp == null)
        {
        	String desc = "Add ";
        	// The label comes from the first letter of the action as given: update gives Update,
        	// delete gives Delete, and any other text, add included, gives Add.
        	if (action.toUpperCase().startsWith("U"))
        	{
        		desc = "Update ";
        	}
        	else if (action.toUpperCase().startsWith("D"))
        	{
        		desc = "Delete ";
        	}
            res = new ResponseJson("success", desc+" completed", data);
        }
        else
        {
            res = new ResponseJson("error", resp.getMessage(), data);
        }
        return res;
    }


    /**
     * Builds the page objects from the request and parms in a fixed order, then runs one
     * maintainer step.
     */
    RESTfulResponse doAction(HttpServletRequest request, HttpServletResponse response, String action, Hashtable<String, String> parms, String mrclib)
    {
        log.info("=====> "+ _library+ "/"+_appName+ " starts...");
		Page attr = new Page();
        attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
        // The app fields are built first because Page.appFields also fills fieldsMnt, which
        // setAppfieldsMnt reads a few steps later.
        List<AppField> appfields = this.applyRequestsToAppfields(request, response, attr);
        String msg0 = this.getRequests(request, response, attr);
        // A non-null message from getRequests ends the action here and is returned as the error.
        if (msg0 != null) return new RESTfulResponse(msg0, null);
        attr.sessionDataSource = MetaUtil.dsFromAppContextLicensed(request);
        PageAttrGrid attrmnt = new PageAttrGrid(attr);
        attrmnt.setFieldMntBlank(new Field());
        initMnt(request, attrmnt);
        attrmnt.setAppfieldsMnt(attr.fieldsMnt);
        this.getRequestsREST(attrmnt, parms);

 
        attrmnt.setOne_step(1);
        // Maps the action by substring, tested in order: text containing add becomes AUR, else
        // update becomes URD, else delete becomes DDR, and other text passes unchanged. So
        // addOrUpdate maps to AUR.
        if (action.toLowerCase().contains("add")) {
        	action = "AUR";
        }
        else
        if (action.toLowerCase().contains("update")) {
        	action = "URD";
        }
        else
        if (action.toLowerCase().contains("delete")) {
        	action = "DDR";
        }
        attrmnt.getUserAction().setUserAction(action);
        Field field0 = new Field();
        RESTfulResponse resp=null;
        // Checked servlet and IO exceptions become an error response carrying their message;
        // unchecked exceptions propagate to the caller.
        try {
			resp=this.doMaintainerREST(request, response, attrmnt, appfields, field0);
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
     * Same setup as doAction, but for reading: it also registers the app fields as data fields and
     * then calls getData. A request error or a caught exception yields an empty list.
     */
    private List<Field> getDataList(Hashtable<String, String> parms, String mrclib)
    {
    	List<Field> objects = new ArrayList<Field>();
    	
        setServletContext(context);
        super.init();
        Field field0 = new Field();
        Page attr = new Page();
        attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
        List<AppField> appfields = this.applyRequestsToAppfields(request, response, attr);
        String msg0 = this.getRequests(request, response, attr);
        if (msg0 != null) return new ArrayList<Field>();
		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		attrmnt.setFieldMntBlank(new  Field());
        initMnt(request, attrmnt);
        attr.sessionDataSource = MetaUtil.dsFromAppContextLicensed(request);
        attrmnt.setAppfieldsMnt(attr.fieldsMnt);
        attrmnt.setAppfieldsData(appfields);
        this.getRequestsREST(attrmnt, parms);  
        try {
			objects=this.getData(request, response, attrmnt, appfields, field0);
		} catch (ServletException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return objects;
    }

    /**
     * Builds or reuses the query, applies sort and security hooks, runs the query, then
     * post-processes and formats the rows.
     */
    @SuppressWarnings("unchecked")
	protected List<Field> getData(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt field0) throws ServletException, IOException
    {
    	PageAttr attr = attrmnt.getAttr();
		HttpSession session = request.getSession();
		boolean hasError = false;
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
		int dbtype = DbTypes.dbType(attr.sessionDataSource);
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(dbtype);

		// On a first request a new SqlStatement is built and stored in the session, and the sort
		// starts from the column AppField.firstKey returns (ROLEID carries key 1, ascending);
		// later requests reuse the stored statement.
		if (attr.isFirstTime)
		{
			sqlstmt = getInitSql(attr, dbtype);
			// sqlstmtCopy refers to the same object as sqlstmt, so changes made through it also
			// change the statement held in the session.
			sqlstmtCopy = sqlstmt;
			// requestType 1 skips both the URL-based changes here and the query run below.
			if (attr.requestType != 1)
			{
				sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
			}
			session.setAttribute(this._sessionKeyForStmt, sqlstmt);
			AppField firstKey = AppField.firstKey(appfields);
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());
		}
		else
		{
			// If the session holds no statement, this is null and getData fails with an exception
			// further down.
			sqlstmt = (SqlStatement) session.getAttribute(this._sessionKeyForStmt);
			sqlstmtCopy = sqlstmt;
		}

		// Only reorder Y changes the order: the sort type comes from the sort_typ parameter,
		// changeOrderby rewrites the ORDER BY and returns the sort type actually applied, and the
		// statement is stored again.
		if (attr.reorder != null && attr.reorder.equals("Y"))
		{
			attr.setSort_type(getRequestParam(request, "sort_typ", ""));
			String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			session.setAttribute(this._sessionKeyForStmt, sqlstmtCopy);
		}

		setSystemValues(request, appfields, sqlstmtCopy);
		setSelectedForAdvSearch(appfields, attr);
		setGreyNames(appfields, attr);

		List records = new ArrayList();
		attrmnt.setRecords(records);
		String dspsql = sqlstmt.sqlstmt;
		if (!hasError && attr.requestType != 1)
		{
			doADVRECSEC(request, response, sqlstmtCopy, attrmnt);
			CheckSecureBy(request, sqlstmtCopy, attr);
			QueryObj queryobj = new QueryObj();

			// A query error or an empty result only sets a message on attr; records is still
			// returned, empty in the second case.
			runQuery(queryobj, sqlstmtCopy, attr);
			records = queryobj.getListResult();
			attrmnt.setRecords(records);
			dspsql = queryobj.getSql().sqlstmt;
			String runError = queryobj.getError();
			if (runError != null && runError.trim().length() > 0)
			{
				attr.setMessage(msgContent(queryobj.getError(), null));
			}
			else if (records.size() == 0)
			{
				attr.setMessage(msgContent("record-does-not-exist", null));
			}
		}

		// Post-processing runs even when the query was skipped, and formatResult then rewrites
		// each row's display strings from its raw values.
		postQueryProcess(records, appfields);
		doREADRECRD(request, attrmnt, appfields);
		doCalculation(request, records, appfields);
		doCALCOBJ(request, attrmnt, appfields);
		formatResult(records, appfields);
		List<Field> recordf = new ArrayList<Field>();
		// Each record is cast to Field; Mapper builds only Field rows, so the cast holds for rows
		// from runQuery.
		for (Object obj : records)
		{
			Field row = (Field) obj;
			recordf.add(row);
		}
		
		return recordf;
    }
    

	/**
	 * Builds the full query, joins included since primaryFileOnly is false, then copies the
	 * config's extra SQL, the library and the locale settings onto it; whereOrig saves the WHERE
	 * clause as first built.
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
	 * Returns null when LoginRESTful.check gives no message; otherwise it returns a one-element
	 * list whose Field carries that message as its error.
	 */
	public List<Field> checkLogin(HttpServletRequest request, HttpServletResponse response, Visitor visitor) {
		LoginRESTful lr=new LoginRESTful();
		visitor.setDatasourceType(_appConfig.datasourceType);
		String msg=lr.check(visitor, "JallaTix", response, request,context);
		if(msg!=null) {
			Field fld=new Field();
			fld.setError(msg);
			List<Field> list=new ArrayList<Field>();
			list.add(fld);
			return list;
		}
		return null;
	}
	
	@Override
	protected void doRetrieval(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt field0) throws ServletException, IOException
	{
		super.doRetrieval(request, response, attrmnt, appfields, field0);
	}


	@Override
	protected void doMaintainer(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt field0) throws ServletException, IOException
	{
		super.doMaintainer(request, response, attrmnt, appfields, field0);
	}

	/**
	 * The template name is the app name plus m.html, here M00412m.html.
	 */
	protected String skeletonMnt(PageAttrGrid attr) {
		  return _appName + "m.html";
		}


	/**
	 * These hooks are empty, so the parent's flow runs with no extra step for this table.
	 */
	protected void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields) {
	}

	protected void editFormApp(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {
	}

	protected void editFormAppAdd(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt,
			String inputs) {
	}

	protected void editFormAppUpd(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt,
			String inputs) {
	}

	protected void editFormAppDel(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt,
			String inputs) {
	}

	protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
	}

	/**
	 * Returning true lets every action go ahead.
	 */
	protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		return true;
	}

	protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		String url = MUtil.checkFormRedirect(response, attrmnt);
		if (url != null)
			return;
	}

	protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
	}

	protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
	}

	protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attrmnt) {
	}

	/**
	 * Chooses the output: a binary download when downloadbinary is 1 and doFileDownload succeeds,
	 * the parent's page output when mobiledata is 0, and otherwise a JSON object written directly.
	 */
	@Override
	protected void outputRet(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, SqlStatement sqlstmtCopy, String dspsql, Map<String, Object> pageDataMap) throws IOException, ServletException
	{
		int download = Util.getRequestParam(request, "downloadbinary", 0);
		if (download == 1)
		{
			boolean downloaded = doFileDownload(request, response, pageDataMap);
			if (downloaded)
			{
				return;
			}
		}
		int dodata = Util.getRequestParam(request, "mobiledata", 0);
		MobileModel mm = getMobileModel();
		if (dodata == 0)
		{
			pageDataMap.put("dataModel",mm);
			super.outputRet(request, response, attrmnt, appfields, sqlstmtCopy, dspsql, pageDataMap);
		}
		else
		{	
			// The JSON holds table_rows, an empty page object, the menu URL, the mobile model, and
			// row, which is the first table row or an empty string when there are no rows.
			List<FieldMnt> rows = (List<FieldMnt>)pageDataMap.get("table_rows");
			Map<String,Object> mymap=new HashMap<String,Object>();
			Map<String, Object> formDataJsMap = new HashMap<String, Object>();
			Object obj=new Object();
			mymap.put("table_rows", rows);
			mymap.put("page", obj);
			mymap.put("mobile_menuurl","GARTANIA.mrcMenu");
			mymap.put("model",mm);
			if (rows.size()>0)
			{
				mymap.put("row",(FieldMnt)rows.get(0));
			}
			else
			{
				mymap.put("row","");
			}
			// serializeNulls keeps null members in the JSON instead of dropping them.
			Gson gson = new GsonBuilder().serializeNulls().create();
		    String json = gson.toJson(mymap);
		    response.setContentType("text/json");
			PrintWriter writer = response.getWriter();
			writer.print(json);
		}
	}

	/**
	 * Describes the table for mobile clients as parallel arrays indexed alike: entry 0 is ROLEID
	 * (NUMERIC) and entry 1 is OPTID (TEXT), both keys and both sorted ascending, so the arrays
	 * must change together.
	 */
	public MobileModel getMobileModel()
	{
		MobileModel mm = new MobileModel();
		String[] fields = new String[]   {"ROLEID","OPTID"};
		String[] fieldTypes = new String[] {"NUMERIC","TEXT"};
		String[] fieldDescs = new String[] {"ROLEID","Menu Option ID"};
		String[] sortFields = new String[]    {"ROLEID","OPTID"};
		String[] sortFieldDescs = new String[]    {"ROLEID","Menu Option ID"};
		String[] displayFields = new String[]    {"ROLEID","OPTID"};
		String[] displayFieldDescs = new String[]    {"ROLEID","Menu Option ID"};
		String[] keys = new String[] {"ROLEID","OPTID"};
		String[] sort = new String[] {"ROLEID ASC","OPTID ASC"};
		String autoseq = "false";
		mm.setModel("GARTANIA_M00412s");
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




	/****************************************

	firstRow

	*****************************************/
	String firstRow (List<FieldRet> rows, List<AppField> appfields)
	{
	    // Builds a JavaScript assignment from the first row only, because of the break; each value
	    // is formatted, escaped for JavaScript and quoted. If the formats give 5 and A1, the
	    // result is var matchRow={"ROLEID":'5',"OPTID":'A1'};
	    FormatNumber fmt  = new NumberFormat();
	    String val   = "";
	    String matchRow = "var matchRow={";
	    for (Iterator iter = rows.iterator(); iter.hasNext();)
	    {
	       Field row = (Field)iter.next();
	       val =  fmt.format(row.getROLEID_o (), "ROLEID", appfields);
	       val = StringEscapeUtils.escapeJavaScript(val);
	       matchRow += "\"ROLEID\":'"+val+"',";

	       val =  fmt.format(row.getOPTID_o (), "OPTID", appfields);
	       val = StringEscapeUtils.escapeJavaScript(val);
	       matchRow += "\"OPTID\":'"+val+"',";
	       break;
	    }
	    matchRow = matchRow.trim();
	    // The trailing comma is removed; with no rows the result is var matchRow={};
	    if (matchRow.endsWith(","))
	    {
	      matchRow = matchRow.substring(0, matchRow.length() - 1);
	    }
	    matchRow += "};";
	    return matchRow;
	}



	  /****************************************

	   initApplicationAttributes

	   *****************************************/
	  
	  public void initApplicationAttributes()
	  {
	    // Sets the identity the parent relies on; the session keys join library and app name, so
	    // sessionKeyForGridStmt becomes grid_sqlstmtJallaTixM00412.
	    _appName = "M00412";
	    _appNumber = 412;
	    _library = "JallaTix";
	    _tplDescr = "Display and Maintain Rows - GARTANIA";
	    // Queries read rows through Mapper, which builds Field objects.
	    _query = new DbQuery(new Mapper());
	    seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
	    sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;
	    _objectLocations = new ArrayList<>();
	  }

	  /****************************************

	    applyRequestsToAppfields

	  *****************************************/
	  
	  List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr)
	  {
	    // appFields rebuilds both the field list and fieldsMnt on each call.
	    List<AppField> appfields = attr.appFields();
	    setFieldsAttr(req, attr, appfields);
	    // The search relation and value for each column default to empty strings;
	    // setAdvSearchValues must run after these four setters to pass them into the fields.
	    attr.setRls_ROLEID(getRequestParam(req, "rls_ROLEID", ""));
	    attr.setVal_ROLEID(getRequestParam(req, "val_ROLEID", ""));
	    attr.setRls_OPTID(getRequestParam(req, "rls_OPTID", ""));
	    attr.setVal_OPTID(getRequestParam(req, "val_OPTID", ""));
	    attr.setAdvSearchValues(appfields);

	    AppField fld;
	    for (Iterator iter = appfields.iterator(); iter.hasNext();)
	    {
	      fld = (AppField) iter.next();
	      // Each field's value is the request parameter named by realName, or null when that
	      // parameter is absent.
	      fld.value = getRequestParam(req, fld.realName(), null);
	    }
	    return appfields;
	  }

	/*************************************** 

	 doCalculation

	 ***************************************/

	protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields)
	{
	  CalcUtil   u     = new CalcUtil();
	  String     workFld = "";

	  for (Iterator iter = rows.iterator(); iter.hasNext();)
	  {
	    Field row = (Field)iter.next();
	  }
	  return;
	}

	protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt)
	{
	  CalcUtil   u     = new CalcUtil();
	  String     val = "";
	  CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	/****************************************

		formatResult

	*****************************************/
	protected void formatResult(List<FieldMnt> rows, List<AppField> appfields)
	{
	 // Display strings are derived from the raw _o values through each column's format, then
	 // right-trimmed; ROLEID uses the ###0 format set in appFields.
	 FormatNumber fmt = new NumberFormat(); 
	 for (Iterator iter = rows.iterator(); iter.hasNext();)
	 {
	   Field row = (Field)iter.next();
	   row.setROLEID (MntUtil.trimRight(fmt.format(row.getROLEID_o (), "ROLEID", appfields)));
	   row.setOPTID (MntUtil.trimRight(fmt.format(row.getOPTID_o (), "OPTID", appfields)));
	 }
	}
	   
	/****************************************

		fieldValue

	*****************************************/
	String fieldValue(String name, Field row)
	{
	    // Looks up a display value by column name; an unknown name is logged and returns an empty
	    // string, unlike Field.fldValue, which returns Not found.
	    if (name.equals("ROLEID")) return row.getROLEID ();
	    if (name.equals("OPTID")) return row.getOPTID ();

	    log.info("no such fld: " + name + " in retrieval. return blank.");

	    return "";
	}

	/****************************************

		fieldValue

	*****************************************/

	  protected  String fieldValue(String name, FieldMnt rowMnt)
	  {
		   // Same lookup for maintainer rows; the cast requires rowMnt to be a Field.
		   Field row = (Field)rowMnt;
		if (name.equals("ROLEID")) return row.getROLEID ();
		if (name.equals("OPTID")) return row.getOPTID ();

		log.info("No such fld: " + name + " in retrieval, returning blank...");

		return "";
	  }


	/**
	 * Non-static inner class, so each Page belongs to a MenuRoleMappings instance; its constructor
	 * fills the table list through setFiles.
	 */
	public class Page extends PageAttr
	{
	    /**
	     * Search relation and value for each column; an empty string means no search on that
	     * column.
	     */
	    private String rls_ROLEID    = "";
	    private String val_ROLEID    = "";
	    private String rls_OPTID    = "";
	    private String val_OPTID    = "";
	    private List<AppFieldMnt> fieldsMnt;
	  
	    public Page()
	    {
	      setFiles();
	    }
	    public void setAdvSearchValues(List<AppField> fields)
	    {
	      setSearchValue(fields, "ROLEID", this.rls_ROLEID, this.val_ROLEID);
	      setSearchValue(fields, "OPTID", this.rls_OPTID, this.val_OPTID);
	    }

	    public String getRls_ROLEID()
	    {
	      return this.rls_ROLEID;
	    }
	    public void setRls_ROLEID(String rls)
	    {
	      this.rls_ROLEID = rls;
	    }
	    public String getVal_ROLEID()
	    {
	      return this.val_ROLEID;
	    }
	    public void setVal_ROLEID(String val)
	    {
	      this.val_ROLEID = val;
	    }

	    public String getRls_OPTID()
	    {
	      return this.rls_OPTID;
	    }
	    
	    public void setRls_OPTID(String rls)
	    {
	      this.rls_OPTID = rls;
	    }
	    public String getVal_OPTID()
	    {
	      return this.val_OPTID;
	    }
	    public void setVal_OPTID(String val)
	    {
	      this.val_OPTID = val;
	    }
	    public List<AppField> appFields()
	    {
	        AppField fld = null;
	        AppFieldMnt fldMnt = null;
	      
	        List<AppField> fields = new ArrayList<AppField>();
	        // fieldsMnt is replaced on each call and kept parallel to fields, with one AppFieldMnt
	        // per AppField in the same order.
	        fieldsMnt = new ArrayList<AppFieldMnt>();
	      
	        // Both columns are keys, ROLEID first and OPTID second, both ascending; ROLEID has the
	        // ###0 format and OPTID has none.
	        fld = new AppField("ROLEID", 10, "00", "B", " ", " ", 1, "", "ROLEID", "###0");
	        fldMnt = new AppFieldMnt(fld);
	        fldMnt.setAutoId(false);
	        fld.setKey(1, "ASC", null, null);
	        fldMnt.setMntAttr("", false, "", "", false, false);
	        fields.add(fld); fieldsMnt.add(fldMnt);

	        fld = new AppField("OPTID", 50, "  ", "B", " ", " ", 1, "", "Menu Option ID", "");
	        fldMnt = new AppFieldMnt(fld);
	        fldMnt.setAutoId(false);
	        fld.setKey(2, "ASC", null, null);
	        fldMnt.setMntAttr("", false, "", "", false, false);
	        fields.add(fld); fieldsMnt.add(fldMnt);

	        addLogicals(fields);
	        
	      return fields;
	    }
	  
	    void setFiles()
	    {
	      // The primary table with alias T01 sits at index 0; RestfulUtil.setLibrary later
	      // rewrites this list for the requested library.
	      String        sqlFile            = "GARTANIA.MRCSEC3 T01";
	      boolean       hasJoinFile        = false;
	      String[]      sqlJoinFile        = null;
	      String[]      sqlJoins           = null;
	      String        sqlJoinType        = null;
	      String []     logicals           = new String[]{};
	      String []     logicalFields      = new String[]{};
	      String[][]    sqlWhere           = null;

	      sqlFiles = new ArrayList<String>();
	      sqlFiles.add(0, sqlFile); 
	  
	      // With sqlJoinFile null, sqlFiles keeps its single entry.
	      if (sqlJoinFile != null) 
	        for (int i=0; i < sqlJoinFile.length; i++) sqlFiles.add(i+1, sqlJoinFile[i]);
	      this.sqlJoinType = sqlJoinType;

	      // matching_records 1 sets an inner join type whatever sqlJoinType held.
	      if (_appConfigGrid.matching_records==1)    
	        this.sqlJoinType  = " inner join";   
	      this.sqlJoins = sqlJoins;  
	      this.sqlWhere = sqlWhere;
	      this.logicals = logicals;
	      this.logicalFields = logicalFields;
	    }
	}
	
	  /**
	   * One row: each column has a display string, a message and a raw _o value. Mapper sets the
	   * raw values, formatResult derives the display strings, and setValue and setValue_o set
	   * either side by column name.
	   */
	  public static class Field extends FieldMnt implements Cloneable
	  {
		 private String ROLEID       = "";
		 private String msgROLEID    = "";
		 /**
		  * ROLEID's raw value is numeric and OPTID's is text, matching the NUMERIC and TEXT types
		  * in getMobileModel.
		  */
		 private BigDecimal ROLEID_o  = new BigDecimal(0);
		 private String OPTID       = "";
		 private String msgOPTID    = "";
		 private String OPTID_o     = "";
		 private String childUrl = "";
		 private String rowKey = "";
		 private String rtndata = "[]";
		 

		  public String getROLEID ()  {return ROLEID;};
		  public void setROLEID (String _fldValue)  {ROLEID =_fldValue;};
		  private String getMsgROLEID ()  {return msgROLEID;};
		  public void setMsgROLEID (String _fldValue)  {this.msgROLEID =_fldValue;};
		  private BigDecimal  getROLEID_o ()  {return ROLEID_o;};
		  public void setROLEID_o (BigDecimal _fldValue)  {this.ROLEID_o =_fldValue;};
		  public String getOPTID ()  {return OPTID;};
		  public void setOPTID (String _fldValue)  {OPTID =_fldValue;};
		  private String getMsgOPTID ()  {return msgOPTID;};
		  public void setMsgOPTID (String _fldValue)  {this.msgOPTID =_fldValue;};
		  private String  getOPTID_o ()  {return OPTID_o;};
		  public void setOPTID_o (String _fldValue)  {this.OPTID_o =_fldValue;};
		  
		  public String getFieldValue(String name)
		  {
		     // Text lookup knows only OPTID and returns null for any other name, while numeric
		     // lookup knows only ROLEID and returns 0 for others.
		     if (name.equals("OPTID"))     return OPTID_o;
		    return null;
		  }
		  
		  public Date getDateFieldValue(String name)
		  {
		     return null;
		  }
		  
		  public BigDecimal getNumFieldValue(String name)
		  {
		     if (name.equals("ROLEID"))     return ROLEID_o;
		     return new BigDecimal(0);
		  }
		  
		  public Blob getBlobFieldValue(String name)
		  {
		  	return null;
		  }

		  @Override
		  public void setValue(String mrcFldName_, String value)
		  {
		    // Unknown names are ignored by every setter in this class.
		    if (mrcFldName_.equals("ROLEID")) ROLEID  = value;
		    if (mrcFldName_.equals("OPTID")) OPTID  = value;
		  }

		  @Override
		  public void setValue_o(String mrcFldName, String value)
		  {
		      // ROLEID text goes through MUtil.stringToNumber, while OPTID is stored as given.
		      if (mrcFldName.equals("ROLEID"))
		        ROLEID_o = MUtil.stringToNumber(value);

		    if (mrcFldName.equals("OPTID"))
		       OPTID_o = value;
		  }

		  @Override
		  public String fldValue(String mrcFldName_)
		  {
		    if (mrcFldName_.equals("ROLEID")) return ROLEID;
		    if (mrcFldName_.equals("OPTID")) return OPTID;
		    // An unknown name yields the text Not found rather than null.
		    return "Not found";
		  }

		  @Override
		  public String fldValue0(String mrcFldName_)
		  {
		  	String value = "Not found";
		    // Raw values as text; a BigDecimal prints through its toString, so ROLEID 12 gives 12.
		    if (mrcFldName_.equals("ROLEID"))  value = "" + ROLEID_o;
		    if (mrcFldName_.equals("OPTID"))  value = "" + OPTID_o;
		    return value;
		  }

		  @Override
		  public void setMsg(String mrcFldName_, String value)
		  {
		    if (mrcFldName_.equals("ROLEID")) msgROLEID = value;
		    if (mrcFldName_.equals("OPTID")) msgOPTID = value;
		  }
	  }
	  
	  /**
	   * Reads column 1 as ROLEID and column 2 as OPTID, so the query's select list must keep that
	   * order; each value passes through mntutil.checkNull before it is stored.
	   */
	  class Mapper extends ResultMapper
	  {  
	     @Override
	     public Object mapRow(ResultSet rs, int index) throws SQLException
	     {
	    Field row = new Field();       
	       row.setROLEID_o(mntutil.checkNull(rs.getBigDecimal(1))); 
	       row.setOPTID_o(mntutil.checkNull(rs.getString(2))); 
	    return row;
	  }
	  }
}

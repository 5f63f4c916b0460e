/*
 * Serves a REST resource over one nine-column table whose key is CSMODL plus CSAPP#, for listing
 * rows and for adding, updating or deleting them. A GET gathers query parameters into a table
 * keyed by MRC field names. It then runs getDataList and getData: the SQL statement kept in the
 * session is built or reused, run through Mapper into Field rows, and each row's raw values are
 * formatted into display strings. A POST maps action_mode to a maintainer action code and hands
 * the request to the base class through doAction, where a null result means success. Page holds
 * the table list, field definitions and advanced-search pairs for one request. Both entry points
 * call setServletContext and init before building a Page, whose setFiles reads the enclosing
 * instance's _appConfigGrid.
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
 * The mrclib path segment reaches every handler as a path parameter and is passed to
 * RestfulUtil.setLibrary, which rewrites the Page's table list for that library before any SQL is
 * built.
 */
@Path("/{mrclib}/templates")
public class Templates extends MaintainerRESTful {
	private static final long serialVersionUID = 1L;
	/**
	 * Uses the runtime class as the logger name; doAction logs its start here, and both fieldValue
	 * lookups log unknown field names here.
	 */
	private Logger log = LogManager.getLogger(this.getClass());

	/**
	 * Injected per call, because the REST methods do not take the servlet request, response or
	 * context as arguments; updateState, doAction, getDataList and checkLogin read these fields
	 * instead.
	 */
	@Context HttpServletRequest request;
	@Context HttpServletResponse response;
	@Context ServletContext context;
    
    /**
     *
     * @param parms
     * request values; action_mode selects add, update or delete
     *
     * @return
     * a success or error response
     */
    
  @POST
	@Produces({"application/json;charset=UTF-8"})
	@Consumes({"application/json"})

        public ResponseJson create(Hashtable<String,String> parms, @PathParam("mrclib") String mrclib) {    	
            System.out.println("mrclib="+mrclib);
    		// action_mode carries the caller's verb; doAction later matches it without regard to
    		// case on the substrings add, update and delete, and updateState picks its success
    		// text from the verb's first letter.
    		String action= parms.get("action_mode");
    		//for REST, convert PRX version of key field to MRC
    		parms.put("CSAPP#", parms.get("CSAPPP_"));
    		// Leaves the conversion of doAction's null-on-success result into a ResponseJson to
    		// updateState, so create itself never builds a response.
    		return updateState(action, parms, mrclib);
    }

	/**
	 * Each column has three query parameters: rls_ and val_ for the advanced search, and a plain
	 * one under the MRC name, so the key column is read as CSAPP# here while its search pair uses
	 * CSAPPP_. Only the plain values reach the query, through storeParms.
	 */
	@GET
	@Produces({"application/json;charset=UTF-8"})

	public ResponseJson getJson(
		@PathParam("mrclib") String mrclib,			
			
		@QueryParam("rls_CSMODL") String rlsCsmodl,
		@QueryParam("val_CSMODL") String valCsmodl,
			
		@QueryParam("rls_CSAPPP_") String rlsCsapp,
		@QueryParam("val_CSAPPP_") String valCsapp,
			
		@QueryParam("rls_CSAPPD") String rlsCsappd,
		@QueryParam("val_CSAPPD") String valCsappd,
			
		@QueryParam("rls_CSRPGT") String rlsCsrpgt,
		@QueryParam("val_CSRPGT") String valCsrpgt,
			
		@QueryParam("rls_CSICFT") String rlsCsicft,
		@QueryParam("val_CSICFT") String valCsicft,
			
		@QueryParam("rls_CSVBF1") String rlsCsvbf1,
		@QueryParam("val_CSVBF1") String valCsvbf1,
			
		@QueryParam("rls_CSVBF2") String rlsCsvbf2,
		@QueryParam("val_CSVBF2") String valCsvbf2,
			
		@QueryParam("rls_CSVBBT") String rlsCsvbbt,
		@QueryParam("val_CSVBBT") String valCsvbbt,
			
		@QueryParam("rls_CSVBMT") String rlsCsvbmt,
		@QueryParam("val_CSVBMT") String valCsvbmt,
			
		@QueryParam("CSMODL") String csmodl,
		@QueryParam("CSAPP#") String csapp,
		@QueryParam("CSAPPD") String csappd,
		@QueryParam("CSRPGT") String csrpgt,
		@QueryParam("CSICFT") String csicft,
		@QueryParam("CSVBF1") String csvbf1,
		@QueryParam("CSVBF2") String csvbf2,
		@QueryParam("CSVBBT") String csvbbt,
		@QueryParam("CSVBMT") String csvbmt			
			
	){
        	// The order must match the fixed indices in storeParms: 0 is CSMODL, 1 is CSAPP# and 8
        	// is CSVBMT, so reordering this array would store values under the wrong column names.
        	String[] values= {csmodl,csapp,csappd,csrpgt,csicft,csvbf1,csvbf2,csvbbt,csvbmt};
		// With deleteMode false all nine slots are read, and a parameter left out of the query
		// string stays out of the table rather than being stored as a blank.
		Hashtable<String, String> parms=storeParms(values, false);
		Hashtable<String, String> searches= new Hashtable<String, String>();
		storeParmsSearch("rls_CSMODL", rlsCsmodl,searches);
			storeParmsSearch("val_CSMODL", valCsmodl,searches);
			storeParmsSearch("CSMODL", csmodl,searches);
		storeParmsSearch("rls_CSAPPP_", rlsCsapp,searches);
			storeParmsSearch("val_CSAPPP_", valCsapp,searches);
			storeParmsSearch("CSAPPP_", csapp,searches);
		storeParmsSearch("rls_CSAPPD", rlsCsappd,searches);
			storeParmsSearch("val_CSAPPD", valCsappd,searches);
			storeParmsSearch("CSAPPD", csappd,searches);
		storeParmsSearch("rls_CSRPGT", rlsCsrpgt,searches);
			storeParmsSearch("val_CSRPGT", valCsrpgt,searches);
			storeParmsSearch("CSRPGT", csrpgt,searches);
		storeParmsSearch("rls_CSICFT", rlsCsicft,searches);
			storeParmsSearch("val_CSICFT", valCsicft,searches);
			storeParmsSearch("CSICFT", csicft,searches);
		storeParmsSearch("rls_CSVBF1", rlsCsvbf1,searches);
			storeParmsSearch("val_CSVBF1", valCsvbf1,searches);
			storeParmsSearch("CSVBF1", csvbf1,searches);
		storeParmsSearch("rls_CSVBF2", rlsCsvbf2,searches);
			storeParmsSearch("val_CSVBF2", valCsvbf2,searches);
			storeParmsSearch("CSVBF2", csvbf2,searches);
		storeParmsSearch("rls_CSVBBT", rlsCsvbbt,searches);
			storeParmsSearch("val_CSVBBT", valCsvbbt,searches);
			storeParmsSearch("CSVBBT", csvbbt,searches);
		storeParmsSearch("rls_CSVBMT", rlsCsvbmt,searches);
			storeParmsSearch("val_CSVBMT", valCsvbmt,searches);
			storeParmsSearch("CSVBMT", csvbmt,searches);
			
        ResponseJson resp = null;
        List<Object> data= new ArrayList<Object>();
        // getDataList returns one of three things: a single Field carrying a login error, an empty
        // list when reading the request fails, or the formatted rows of the query.
        List<Field> records= getDataList(parms, mrclib);
        data.addAll(records);
        // The status here is always success; a login failure travels only as the error set on the
        // one Field in the list.
        resp = new ResponseJson("success", "", data);
        return resp;
    }
    /**
     * Turns the positional array into a table keyed by MRC column names and skips nulls, which
     * Hashtable cannot hold. In delete mode only indices 0 and 1, the two key columns, are read,
     * so a shorter array is enough. Example: {"A","7",null,...} in delete mode gives {CSMODL=A,
     * CSAPP#=7}.
     */
    private Hashtable<String, String> storeParms(String[] values,boolean deleteMode){
        Hashtable<String, String> parms= new Hashtable<String,String>();
        if (values[0]!=null)parms.put("CSMODL", values[0]);
        if (values[1]!=null)parms.put("CSAPP#", values[1]);
        if (!deleteMode) {
            if (values[2]!=null)parms.put("CSAPPD", values[2]);
            if (values[3]!=null)parms.put("CSRPGT", values[3]);
            if (values[4]!=null)parms.put("CSICFT", values[4]);
            if (values[5]!=null)parms.put("CSVBF1", values[5]);
            if (values[6]!=null)parms.put("CSVBF2", values[6]);
            if (values[7]!=null)parms.put("CSVBBT", values[7]);
            if (values[8]!=null)parms.put("CSVBMT", values[8]);
        }
        return parms;
    }
    /**
     * The null guard matters because Hashtable.put throws on a null value, and an absent query
     * parameter arrives as null.
     */
    private void storeParmsSearch(String key, String value,Hashtable<String, String> searches){
		if (value!=null) searches.put(key, value);
	}

    /**
     * Runs the maintainer action and turns its RESTfulResponse into a ResponseJson. A null result
     * counts as success, with text chosen from the action's first letter: U gives Update, D gives
     * Delete and anything else gives Add. A non-null result becomes an error carrying its message.
     */
    private ResponseJson updateState(String action, Hashtable<String,String> parms, String mrclib) {
        ResponseJson res=null;
        List<Object> data= new ArrayList<Object>();
        // The servlet context must be set and init run before doAction, because doAction builds a
        // Page, and Page's constructor reads configuration from this instance.
        setServletContext(context);
        init();
        RESTfulResponse resp=doAction(request,response,action,parms,mrclib);
        if (resp == null){
            String desc="Add ";
            if (action.toUpperCase().startsWith("U")) {
                desc="Update ";
            }
            else if (action.toUpperCase().startsWith("D")) {
                desc="Delete ";
            }    
            res= new ResponseJson("success", desc+" completed", data);    
        }
        else {
            res = new ResponseJson("error", resp.getMessage(), data);
        }
        return res;
    }    

    /**
     * Handles the http request and adds, updates or deletes a record
     * @param request servlet request
     * @param response servlet response
     * @param action
     * @param parms
     * @return
     * - null if success
     */
    RESTfulResponse doAction (HttpServletRequest request, HttpServletResponse response, String action,Hashtable<String,String> parms, String mrclib) {
        // Runs one add, update or delete: it builds a Page, reads request and advanced-search
        // values into it, wraps it in a PageAttrGrid, applies the REST parameters and the action
        // code, then calls doMaintainerREST. A returned message means failure, and null means
        // success.
        log.info("=====> " + _library +  "/" + _appName + " starts...");
        // Constructing Page runs setFiles, so the table list exists before setLibrary rewrites it
        // on the next step.
        Page attr = new Page();
        
        //set schema
        attr.sqlFiles= RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
        
        // step 0: application
        List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
        // A non-null message from reading the request stops the action at once and is returned as
        // the error text.
        String msg0 = getRequests(request, response, attr);
        if (msg0 != null) return new RESTfulResponse(msg0, null);

        // The blank Field set here and the separate blank Field passed to doMaintainerREST are
        // both fresh instances with the empty defaults declared in Field.
        PageAttrGrid attrmnt = new PageAttrGrid(attr);
        attrmnt.setFieldMntBlank(new Field());
        initMnt(request, attrmnt);
        attrmnt.setAppfieldsMnt(attr.fieldsMnt);

        // The REST parameter table, keyed by MRC names such as CSAPP#, is applied to the grid
        // attributes after initMnt, so initMnt's setup does not overwrite these values.
        getRequestsREST(attrmnt, parms);

        attrmnt.setOne_step(1);
        // Matching is done on a lowercase copy, in the order add, update, delete. Example: Add
        // becomes AUR, and a value containing both add and delete also becomes AUR. A value that
        // matches none is passed on unchanged.
        if (action.toLowerCase().contains("add")) 
            action="AUR";
        else if (action.toLowerCase().contains("update")) 
            action="URD";
        else if (action.toLowerCase().contains("delete")) 
            action="DDR";
        attrmnt.getUserAction().setUserAction(action);
        
        FieldMnt blankField = new Field();     
        RESTfulResponse resp=null;
        // Servlet and I/O exceptions are caught here and turned into an error response holding the
        // exception message, so create always returns a ResponseJson.
        try {
            resp=doMaintainerREST(request, response, attrmnt, appfields, blankField);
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
     * Prepares the same Page and PageAttrGrid as doAction, but checks the login first and then
     * runs getData instead of an action. Unlike doAction it also calls setAppfieldsData with the
     * field list.
     */
    private List<Field> getDataList(Hashtable<String, String> parms, String mrclib) {
    	List<Field> objects=new ArrayList<Field>();
        setServletContext(context);
        super.init();
                
        // A non-null result is the one-element error list from checkLogin, returned before any
        // Page is built or any SQL is run.
        List<Field> list = checkLogin(request, response, getVisitor(request));        
        if (list != null ) return list;

        FieldMnt blankField = new Field();
        Page attr = new Page();
        
        //set schema
        attr.sqlFiles= RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
        
        // step 0: application
        List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
        String msg = getRequests(request, response, attr);
        // Failing to read the request yields an empty list, so the GET caller gets success with no
        // rows and no message.
        if (msg != null) return new ArrayList<Field>();
                
        
        PageAttrGrid attrmnt = new PageAttrGrid(attr);
        attrmnt.setFieldMntBlank(new Field());
        this.initMnt(request, attrmnt);
        attrmnt.setAppfieldsMnt(attr.fieldsMnt);
        attrmnt.setAppfieldsData(appfields);
        
        getRequestsREST(attrmnt, parms);
        try {
            // If getData throws, the trace is printed and the empty list created at the top of
            // this method is returned.
            objects=getData(request, response, attrmnt, appfields, blankField);
        } catch (ServletException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }        
        return objects;        
    }    
    /**
     * Returns the query rows as Field objects. The statement comes from the session: it is built
     * on the first visit and reused on later ones, and is re-sorted when reorder is Y. Record
     * security hooks run and the query executes unless requestType is 1. The rows then go through
     * the post-query hooks and formatResult. Messages for a query error or for no rows are set on
     * the PageAttr, not thrown.
     */
    protected List<Field> getData(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt blankField) throws ServletException, IOException {
        PageAttr attr = attrmnt.getAttr();
        HttpSession session = request.getSession();
        
        boolean hasError = false;
        SqlStatement sqlstmt = null, sqlstmtCopy = null;
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype); 
        
        // On a first visit the initial SQL is built and stored in the session, so later requests
        // in the same session reuse it, together with any ORDER BY changes, without rebuilding.
        if (attr.isFirstTime) {
            sqlstmt = getInitSql(attr);
            // sqlstmtCopy refers to the same object as sqlstmt, not a copy, so changeForUrl,
            // changeOrderby and setSystemValues all change the statement held in the session.
            sqlstmtCopy = sqlstmt;
            if (attr.requestType != 1)  
            	sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
            session.setAttribute(_sessionKeyForStmt, sqlstmt);

            // set the order so next time we know
            AppField firstKey = AppField.firstKey(appfields);
            attr.setSort_column(firstKey.name);
            attr.setSort_type(firstKey.key.getAscDesc());
        } else {
            // Later visits depend on a statement stored earlier in the same session under
            // _sessionKeyForStmt.
            sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
            sqlstmtCopy = sqlstmt;
        }
       
        // check if re-order the result
        if (attr.reorder != null && attr.reorder.equals("Y")) {
            attr.setSort_type(getRequestParam(request, "sort_typ", ""));

            String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, 
                 attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
            attr.setSort_column(attr.getCur_sort_col());
            attr.setSort_type(lastSortType);
            session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
        }
        // calculation system value for advanced search and update
        this.setSystemValues(request, appfields, sqlstmtCopy);
        this.setSelectedForAdvSearch(appfields, attr);
        
        // set the grey of the field name
        this.setGreyNames(appfields, attr);
 
        // get data
        List records = new ArrayList();
        (attrmnt).setRecords(records);
        String dspsql = sqlstmt.sqlstmt;
        // hasError is never set to true in this method, so requestType alone decides whether the
        // query runs.
        if (!hasError && attr.requestType != 1) {
            // The record security hooks must run before runQuery, because they work on the same
            // statement that is then executed; doADVRECSEC is empty in this class.
            doADVRECSEC (request, response, sqlstmtCopy, attrmnt);
            CheckSecureBy(request, sqlstmtCopy, attr);
            QueryObj queryobj = new QueryObj();
            this.runQuery(queryobj, sqlstmtCopy, attr);
            records = queryobj.getListResult();

            (attrmnt).setRecords(records);
            dspsql = queryobj.getSql().sqlstmt;

            String runError = queryobj.getError();
            // A query error takes the place of the no-rows message; only when the error text is
            // blank does an empty result report record-does-not-exist.
            if (runError != null && runError.trim().length() > 0){
                attr.setMessage( msgContent(queryobj.getError(), null) );
            }
            else {
                if (records.size() == 0){
                    attr.setMessage(msgContent("record-does-not-exist", null) );
                }
            }
        }
        
        // Order matters: the hooks and doCalculation run before formatResult, which rebuilds every
        // display field from the raw _o values. A hook that changes only a display field loses
        // that change, so changes must go to the _o fields.
        postQueryProcess(records, appfields);
        doREADRECRD (request, attrmnt, appfields);
        doCalculation(request, records, appfields);
        doCALCOBJ (request, attrmnt, appfields);
        this.formatResult(records, appfields);
        List<Field> recordf= new ArrayList<Field>();
        // The cast holds for rows produced by Mapper, which always creates Field objects.
        for (Object obj:records) {
        	Field row= (Field) obj;            
            recordf.add(row);
        }
        
        return recordf;        
    } 
    
    /**
     * Sets the visitor's data source type from the configuration, then asks LoginRESTful to check
     * it. A null message gives a null return, meaning the caller may go on. Otherwise the message
     * is put on one Field and returned as a one-element list.
     */
    public List<Field> checkLogin(HttpServletRequest request, HttpServletResponse response, Visitor visitor) {
        LoginRESTful lr= new LoginRESTful(); 
        visitor.setDatasourceType(_appConfig.datasourceType);
        String msg=lr.check(visitor, "JallaTix", response, request, context);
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
     * Passes straight to the base retrieval with no changes for this table.
     */
    @Override
    protected void doRetrieval(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt blankField) throws ServletException, IOException {
        super.doRetrieval(request, response, attrmnt, appfields, blankField);
        
    }

    /**
     * Passes straight to the base maintainer with no changes for this table.
     */
    @Override
    protected void doMaintainer(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt blankField) throws ServletException, IOException {
        super.doMaintainer(request, response, attrmnt, appfields, blankField);
    }

    /**
     * Built from _appName, so with initApplicationAttributes' value this returns M71119m.html.
     */
    protected String skeletonMnt(PageAttrGrid  attr) { 
        return _appName + "m.html";
    }

    /**
     * Left empty, so no advanced-search startup work is added for this table.
     */
    protected void doSTRADVSCH (HttpServletRequest request, List<AppField> appfields) {

    }

    /**
     * The four edit-form hooks below are all left empty, so no table-specific checks run for add,
     * update or delete.
     */
    protected void editFormApp (HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {

    }
    

    protected void editFormAppAdd (HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {

    }

    protected void editFormAppUpd (HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {

    }

    protected void editFormAppDel (HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {

    }


    /**
     * Left empty, so no extra setup runs before an action.
     */
    protected void initAction (HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {

    }
    
    /**
     * Always returns true and reads nothing from the request.
     */
    protected boolean beforeAction (HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
        return true;
    }

    protected void afterAction (HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
        String url=MUtil.checkFormRedirect(response,attrmnt);
        if (url != null) return;
    }
    /**
     * getData calls this after doCalculation; it is empty here, and any change it makes should go
     * to _o fields so that formatResult keeps it.
     */
    protected void doCALCOBJ (HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {

    }
    
    /**
     * getData calls this right after postQueryProcess; left empty for this table.
     */
    protected void doREADRECRD (HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
       
    }
    
    /**
     * getData calls this on the session statement just before CheckSecureBy and the query run;
     * left empty here.
     */
    protected void doADVRECSEC (HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attrmnt) {

    }
    
    /**
     * Chooses among three outputs. With downloadbinary=1 a file download is tried first, and a
     * completed download ends the call. With mobiledata=0 or absent, an HTML page is rendered by
     * the base class with the table model added. Otherwise the rows are written as JSON.
     */
    @Override
    protected void outputRet(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt,List<AppField> appfields, SqlStatement sqlstmtCopy, String dspsql, Map<String, Object> pageDataMap) 
        throws IOException, ServletException { 

        int download = Util.getRequestParam(request, "downloadbinary", 0);
        if (download == 1) {
            boolean downloaded = doFileDownload(request, response, pageDataMap);
            if (downloaded) 
                return;
        }
         
        
        // Checking mobiledata= in query string to do ajax request of output data
        int dodata = Util.getRequestParam(request, "mobiledata", 0); 

        //create mobile Model
        MobileModel mm = this.getMobileModel();  
        
        if (dodata == 0) {  // generate html page
            //add Model to the pageDataMap
            
            pageDataMap.put("dataModel", mm);                        
            // The base class renders the page with pageDataMap, which now also carries the table
            // model under dataModel.
            super.outputRet(request, response, attrmnt, appfields, sqlstmtCopy, dspsql, pageDataMap);
            return;
        }
                
        //return data object to render in js
        
        List<FieldMnt> rows= (List<FieldMnt>) pageDataMap.get("table_rows");
        Map<String, Object> mymap = new HashMap<String, Object>();
        Map<String, Object> map = new HashMap<String, Object>();
        // A plain Object has no fields, so Gson writes page as an empty JSON object.
        Object obj = new Object();
        mymap.put("table_rows", rows);
        mymap.put("page", obj);  
        mymap.put("mobile_menuurl", "GARTANIA.mrcMenu");         
        mymap.put("model",mm);         

        // row is the first element of table_rows, or an empty string when there are none, so
        // client code sees either an object or a string.
        if (rows.size() > 0) 
            mymap.put("row", (FieldMnt) rows.get(0));         
        else mymap.put("row", "");
        // serializeNulls makes Gson write null fields as JSON null rather than leaving them out,
        // so every key shows up in the output.
        Gson gson= new GsonBuilder().serializeNulls().create();
        String json= gson.toJson(mymap);         

        response.setContentType("text/json");
        PrintWriter writer = response.getWriter();
        writer.print(json); 
        
    }

    /**
     * Describes the table for the client: column names, types and labels for display and sorting,
     * the two key columns and their default sort. The arrays are read by index, so each must list
     * the columns in the same order and have nine entries.
     */
    public MobileModel getMobileModel() {
        
        MobileModel mm = new MobileModel();
        String[] fields = {"CSMODL","CSAPP#","CSAPPD","CSRPGT","CSICFT","CSVBF1","CSVBF2","CSVBBT","CSVBMT"};
        // CSAPP# is the one NUMERIC entry, matching its BigDecimal raw value in Field and its
        // numeric handling in getNumFieldValue.
        String[] fieldTypes = {"TEXT","NUMERIC","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT"};
        String[] fieldDescs = {"C/S Module","C/S Appl. Type#","C/S Appl. Type Desc.","C/S RPG Template","C/S ICF Template","C/S VB .FRM Template1","C/S VB .FRM Template2","C/S VB .BAS Template","C/S VB .MAK Template"};
        String[] sortFields = {"CSMODL","CSAPP#","CSAPPD","CSRPGT","CSICFT","CSVBF1","CSVBF2","CSVBBT","CSVBMT"};
        String[] sortFieldDescs = {"C/S Module","C/S Appl. Type#","C/S Appl. Type Desc.","C/S RPG Template","C/S ICF Template","C/S VB .FRM Template1","C/S VB .FRM Template2","C/S VB .BAS Template","C/S VB .MAK Template"};
        String[] displayFields = {"CSMODL","CSAPP#","CSAPPD","CSRPGT","CSICFT","CSVBF1","CSVBF2","CSVBBT","CSVBMT"};
        String[] displayFieldDescs = {"C/S Module","C/S Appl. Type#","C/S Appl. Type Desc.","C/S RPG Template","C/S ICF Template","C/S VB .FRM Template1","C/S VB .FRM Template2","C/S VB .BAS Template","C/S VB .MAK Template"};
        // Keys and default sort match the key orders in appFields: CSMODL is first and CSAPP#
        // second, both ascending.
        String[] keys = {"CSMODL","CSAPP#"};
        String[] sort = {"CSMODL ASC","CSAPP# ASC"};   
        String autoseq = "false";
       
        mm.setModel("GARTANIA_M71119s");        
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
     * Builds a JavaScript statement from the first row only; the loop breaks after one pass. Each
     * raw value is formatted with the field's settings, escaped for a single-quoted JavaScript
     * string and added to the object, and the trailing comma is then removed. With no rows the
     * result is var matchRow={};.
     */
    String firstRow(List<FieldRet> rows, List<AppField> appfields) {
        
        FormatNumber fmt = new com.jaldelor.http.NumberFormat();
        // add the first row.
        String val = "";
        String str = "var matchRow={";
        for (Iterator<FieldRet> iter = rows.iterator();iter.hasNext();) {            
            // The list is declared as FieldRet, but each element is cast to Field to reach the
            // per-column getters.
            Field row = (Field)iter.next();  
            val = fmt.format( row.getCSMODL_o(), "CSMODL", appfields );
            val = StringEscapeUtils.escapeJavaScript(val);
            str += "\"CSMODL\":'" + val + "',";
            val = fmt.format( row.getCSAPPP__o(), "CSAPP#", appfields );
            val = StringEscapeUtils.escapeJavaScript(val);
            str += "\"CSAPP#\":'" + val + "',";
            val = fmt.format( row.getCSAPPD_o(), "CSAPPD", appfields );
            val = StringEscapeUtils.escapeJavaScript(val);
            str += "\"CSAPPD\":'" + val + "',";
            val = fmt.format( row.getCSRPGT_o(), "CSRPGT", appfields );
            val = StringEscapeUtils.escapeJavaScript(val);
            str += "\"CSRPGT\":'" + val + "',";
            val = fmt.format( row.getCSICFT_o(), "CSICFT", appfields );
            val = StringEscapeUtils.escapeJavaScript(val);
            str += "\"CSICFT\":'" + val + "',";
            val = fmt.format( row.getCSVBF1_o(), "CSVBF1", appfields );
            val = StringEscapeUtils.escapeJavaScript(val);
            str += "\"CSVBF1\":'" + val + "',";
            val = fmt.format( row.getCSVBF2_o(), "CSVBF2", appfields );
            val = StringEscapeUtils.escapeJavaScript(val);
            str += "\"CSVBF2\":'" + val + "',";
            val = fmt.format( row.getCSVBBT_o(), "CSVBBT", appfields );
            val = StringEscapeUtils.escapeJavaScript(val);
            str += "\"CSVBBT\":'" + val + "',";
            val = fmt.format( row.getCSVBMT_o(), "CSVBMT", appfields );
            val = StringEscapeUtils.escapeJavaScript(val);
            str += "\"CSVBMT\":'" + val + "',";
            break;
        }
        str = str.trim();
        if (str.endsWith(",")) 
            str=str.substring(0, str.length()-1);
        str += "};";

        return str;
    }

    /**
     * Sets the identity from which the session keys are built. Example: sessionKeyForGridStmt
     * becomes grid_sqlstmtJallaTixM71119. The DbQuery gets Mapper, so every result row becomes a
     * Field.
     */
    public void initApplicationAttributes() {
        this._appName = "M71119";
        this._appNumber = 71119;
        this._library = "JallaTix";
        this._tplDescr = "Display and Maintain Rows - GARTANIA";
        this._query = new DbQuery(new Mapper());
        this.seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
        this.sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;
        this._objectLocations = new ArrayList<>();
    }

    /**
     * Reads the request parameters into the appfields and stores the attributes
     * for advanced search in the PageAttr
     *
     * @param req
     * @param res
     * @param attr
     * @return appfields
     */
    List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
        // Builds the field list for this Page, which also fills attr.fieldsMnt, and applies the
        // field attributes from the request. It then reads the nine rls_/val_ search pairs into
        // Page and pushes them into the fields. Finally each field's value is read from the
        // request under its real name, or null when absent.
        List<AppField> appfields = attr.appFields();

        setFieldsAttr(req, attr, appfields);

        attr.setRls_CSMODL(getRequestParam(req, "rls_CSMODL", ""));
        attr.setVal_CSMODL(getRequestParam(req, "val_CSMODL", ""));
        // The request uses the MRC name rls_CSAPP#, but the value is kept in Page's CSAPPP_ slot,
        // which setAdvSearchValues maps back to CSAPP#.
        attr.setRls_CSAPPP_(getRequestParam(req, "rls_CSAPP#", ""));
        attr.setVal_CSAPPP_(getRequestParam(req, "val_CSAPP#", ""));
        attr.setRls_CSAPPD(getRequestParam(req, "rls_CSAPPD", ""));
        attr.setVal_CSAPPD(getRequestParam(req, "val_CSAPPD", ""));
        attr.setRls_CSRPGT(getRequestParam(req, "rls_CSRPGT", ""));
        attr.setVal_CSRPGT(getRequestParam(req, "val_CSRPGT", ""));
        attr.setRls_CSICFT(getRequestParam(req, "rls_CSICFT", ""));
        attr.setVal_CSICFT(getRequestParam(req, "val_CSICFT", ""));
        attr.setRls_CSVBF1(getRequestParam(req, "rls_CSVBF1", ""));
        attr.setVal_CSVBF1(getRequestParam(req, "val_CSVBF1", ""));
        attr.setRls_CSVBF2(getRequestParam(req, "rls_CSVBF2", ""));
        attr.setVal_CSVBF2(getRequestParam(req, "val_CSVBF2", ""));
        attr.setRls_CSVBBT(getRequestParam(req, "rls_CSVBBT", ""));
        attr.setVal_CSVBBT(getRequestParam(req, "val_CSVBBT", ""));
        attr.setRls_CSVBMT(getRequestParam(req, "rls_CSVBMT", ""));
        attr.setVal_CSVBMT(getRequestParam(req, "val_CSVBMT", ""));
        // Runs after all eighteen setters, because setAdvSearchValues reads them to apply each
        // pair to its field.
        attr.setAdvSearchValues(appfields);

        // storing the parameter values for this page
        for (Iterator iter = appfields.iterator(); iter.hasNext();) {
            AppField fld = (AppField) iter.next();
            fld.value = getRequestParam(req, fld.realName(), null);

        }

        return appfields;
    }
    
    protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {
        CalcUtil calc = new CalcUtil();

        String workFld = "";
        for (Iterator iter = rows.iterator();iter.hasNext();) {
            Field row = (Field)iter.next();
        }
    } 
    
    /**
     * Only the SQL statement is changed here, through CalcSystemValue with the field list; the
     * request is not read.
     */
    protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
        CalcUtil calc = new CalcUtil();

        String val = "";
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    } 

    /**
     * Rebuilds every display field from its raw _o value. Each value is formatted with that
     * field's edit settings from appfields and passed through MntUtil.trimRight, and CSAPP# is
     * formatted from its BigDecimal. Every row must be a Field, since the cast is unchecked.
     */
    protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
        FormatNumber fmt = new com.jaldelor.http.NumberFormat();

        for (Iterator iter = rows.iterator();iter.hasNext();) {
            Field row = (Field)iter.next();

            //set the edit format
            row.setCSMODL(MntUtil.trimRight( fmt.format( row.getCSMODL_o(), "CSMODL", appfields) ));
            row.setCSAPPP_(MntUtil.trimRight( fmt.format( row.getCSAPPP__o(), "CSAPP#", appfields) ));
            row.setCSAPPD(MntUtil.trimRight( fmt.format( row.getCSAPPD_o(), "CSAPPD", appfields) ));
            row.setCSRPGT(MntUtil.trimRight( fmt.format( row.getCSRPGT_o(), "CSRPGT", appfields) ));
            row.setCSICFT(MntUtil.trimRight( fmt.format( row.getCSICFT_o(), "CSICFT", appfields) ));
            row.setCSVBF1(MntUtil.trimRight( fmt.format( row.getCSVBF1_o(), "CSVBF1", appfields) ));
            row.setCSVBF2(MntUtil.trimRight( fmt.format( row.getCSVBF2_o(), "CSVBF2", appfields) ));
            row.setCSVBBT(MntUtil.trimRight( fmt.format( row.getCSVBBT_o(), "CSVBBT", appfields) ));
            row.setCSVBMT(MntUtil.trimRight( fmt.format( row.getCSVBMT_o(), "CSVBMT", appfields) ));
        }
    }
    
    // name is the MRC field name.
    String fieldValue(String name, Field row) {
        // Looks a column up by MRC name and returns its display value, so CSAPP# maps to the
        // CSAPPP_ field. An unknown name is logged and gives a blank, not an exception.
        if (name.equals("CSMODL")) 
            return row.getCSMODL();
        if (name.equals("CSAPP#")) 
            return row.getCSAPPP_();
        if (name.equals("CSAPPD")) 
            return row.getCSAPPD();
        if (name.equals("CSRPGT")) 
            return row.getCSRPGT();
        if (name.equals("CSICFT")) 
            return row.getCSICFT();
        if (name.equals("CSVBF1")) 
            return row.getCSVBF1();
        if (name.equals("CSVBF2")) 
            return row.getCSVBF2();
        if (name.equals("CSVBBT")) 
            return row.getCSVBBT();
        if (name.equals("CSVBMT")) 
            return row.getCSVBMT();
        log.info("no such fld: " + name + " in retrieval. return blank.");
        return ""; 
    }
    

    /**
     *
     * @param name is the MRC field name
     * @return the field value, or blank if the name is unknown
     */
    protected String fieldValue(String name, FieldMnt rowMnt) {
        // rowMnt must be a Field, or this cast throws; after the cast the lookup matches the
        // overload above, with blank returned for unknown names.
        Field row = (Field) rowMnt;
        if (name.equals("CSMODL")) 
            return row.getCSMODL();
        if (name.equals("CSAPP#")) 
            return row.getCSAPPP_();
        if (name.equals("CSAPPD")) 
            return row.getCSAPPD();
        if (name.equals("CSRPGT")) 
            return row.getCSRPGT();
        if (name.equals("CSICFT")) 
            return row.getCSICFT();
        if (name.equals("CSVBF1")) 
            return row.getCSVBF1();
        if (name.equals("CSVBF2")) 
            return row.getCSVBF2();
        if (name.equals("CSVBBT")) 
            return row.getCSVBBT();
        if (name.equals("CSVBMT")) 
            return row.getCSVBMT();
        log.info("No such fld: " + name + " in retrieval, returning blank...");
        return "";
    }

    /**
     * Turns each result row into a Field by filling only the raw _o values; the display values
     * stay blank until formatResult runs.
     */
    class Mapper extends ResultMapper {
        /**
         * Columns are read by position 1 to 9, so the SELECT list must give the nine columns in
         * this order. Column 2, CSAPP#, is read as BigDecimal and the others as strings.
         */
        @Override
        public Object mapRow(ResultSet rs, int index) throws SQLException {
            Field row = new Field(); 
            row.setCSMODL_o( Templates.this.mntutil.checkNull(rs.getString(1))); 
            row.setCSAPPP__o( Templates.this.mntutil.checkNull(rs.getBigDecimal(2))); 
            row.setCSAPPD_o( Templates.this.mntutil.checkNull(rs.getString(3))); 
            row.setCSRPGT_o( Templates.this.mntutil.checkNull(rs.getString(4))); 
            row.setCSICFT_o( Templates.this.mntutil.checkNull(rs.getString(5))); 
            row.setCSVBF1_o( Templates.this.mntutil.checkNull(rs.getString(6))); 
            row.setCSVBF2_o( Templates.this.mntutil.checkNull(rs.getString(7))); 
            row.setCSVBBT_o( Templates.this.mntutil.checkNull(rs.getString(8))); 
            row.setCSVBMT_o( Templates.this.mntutil.checkNull(rs.getString(9))); 
            return row;
        }
    }

    /**
     * Holds one table row, with three slots per column: a display string, a validation message and
     * a raw value typed as in the database. Every slot starts as an empty string or zero, so a
     * blank Field has no nulls. The getters for messages and raw values are private, but Java lets
     * the enclosing Templates call them.
     */
    public static class Field extends FieldMnt implements Cloneable {
        private String CSMODL = "";
        private String msgCSMODL = "";
        private String CSMODL_o = "";
        
        private String CSAPPP_ = "";
        private String msgCSAPPP_ = "";
        /**
         * The raw key value is numeric, unlike the other eight columns, and starts at zero, so a
         * blank row gives 0 where the others give an empty string.
         */
        private BigDecimal CSAPPP__o = new BigDecimal(0);
        
        private String CSAPPD = "";
        private String msgCSAPPD = "";
        private String CSAPPD_o = "";
        
        private String CSRPGT = "";
        private String msgCSRPGT = "";
        private String CSRPGT_o = "";
        
        private String CSICFT = "";
        private String msgCSICFT = "";
        private String CSICFT_o = "";
        
        private String CSVBF1 = "";
        private String msgCSVBF1 = "";
        private String CSVBF1_o = "";
        
        private String CSVBF2 = "";
        private String msgCSVBF2 = "";
        private String CSVBF2_o = "";
        
        private String CSVBBT = "";
        private String msgCSVBBT = "";
        private String CSVBBT_o = "";
        
        private String CSVBMT = "";
        private String msgCSVBMT = "";
        private String CSVBMT_o = "";
        
        private String childUrl="";
        private String rowKey="";
        /**
         * Starts as the text of an empty JSON array rather than a blank.
         */
        private String rtndata="[]";

        /**
         * @return the CSMODL
         */
        public String getCSMODL() {
            return CSMODL;
        }

        /**
         * @param CSMODL the CSMODL to set
         */
        public void setCSMODL(String CSMODL) {
            this.CSMODL = CSMODL;
        }

        /**
         * @return the msgCSMODL
         */
        private String getMsgCSMODL() {
            return msgCSMODL;
        }

        /**
         * @param msgCSMODL the msgCSMODL to set
         */
        public void setMsgCSMODL(String msgCSMODL) {
            this.msgCSMODL = msgCSMODL;
        }

        /**
         * @return the CSMODL_o
         */
        private String getCSMODL_o() {
            // Private, so only code inside Templates, such as formatResult and firstRow, can read
            // raw values directly; elsewhere they are reached through getFieldValue,
            // getNumFieldValue or fldValue0.
            return CSMODL_o;
        }

        /**
         * @param CSMODL_o the CSMODL_o to set
         */
        public void setCSMODL_o(String CSMODL_o) {
            this.CSMODL_o = CSMODL_o;
        }

        /**
         * @return the CSAPPP_
         */
        public String getCSAPPP_() {
            return CSAPPP_;
        }

        /**
         * @param CSAPPP_ the CSAPPP_ to set
         */
        public void setCSAPPP_(String CSAPPP_) {
            this.CSAPPP_ = CSAPPP_;
        }

        /**
         * @return the msgCSAPPP_
         */
        private String getMsgCSAPPP_() {
            return msgCSAPPP_;
        }

        /**
         * @param msgCSAPPP_ the msgCSAPPP_ to set
         */
        public void setMsgCSAPPP_(String msgCSAPPP_) {
            this.msgCSAPPP_ = msgCSAPPP_;
        }

        /**
         * @return the CSAPPP__o
         */
        private BigDecimal getCSAPPP__o() {
            return CSAPPP__o;
        }

        /**
         * @param CSAPPP__o the CSAPPP__o to set
         */
        public void setCSAPPP__o(BigDecimal CSAPPP__o) {
            this.CSAPPP__o = CSAPPP__o;
        }

        /**
         * @return the CSAPPD
         */
        public String getCSAPPD() {
            return CSAPPD;
        }

        /**
         * @param CSAPPD the CSAPPD to set
         */
        public void setCSAPPD(String CSAPPD) {
            this.CSAPPD = CSAPPD;
        }

        /**
         * @return the msgCSAPPD
         */
        private String getMsgCSAPPD() {
            return msgCSAPPD;
        }

        /**
         * @param msgCSAPPD the msgCSAPPD to set
         */
        public void setMsgCSAPPD(String msgCSAPPD) {
            this.msgCSAPPD = msgCSAPPD;
        }

        /**
         * @return the CSAPPD_o
         */
        private String getCSAPPD_o() {
            return CSAPPD_o;
        }

        /**
         * @param CSAPPD_o the CSAPPD_o to set
         */
        public void setCSAPPD_o(String CSAPPD_o) {
            this.CSAPPD_o = CSAPPD_o;
        }

        /**
         * @return the CSRPGT
         */
        public String getCSRPGT() {
            return CSRPGT;
        }

        /**
         * @param CSRPGT the CSRPGT to set
         */
        public void setCSRPGT(String CSRPGT) {
            this.CSRPGT = CSRPGT;
        }

        /**
         * @return the msgCSRPGT
         */
        private String getMsgCSRPGT() {
            return msgCSRPGT;
        }

        /**
         * @param msgCSRPGT the msgCSRPGT to set
         */
        public void setMsgCSRPGT(String msgCSRPGT) {
            this.msgCSRPGT = msgCSRPGT;
        }

        /**
         * @return the CSRPGT_o
         */
        private String getCSRPGT_o() {
            return CSRPGT_o;
        }

        /**
         * @param CSRPGT_o the CSRPGT_o to set
         */
        public void setCSRPGT_o(String CSRPGT_o) {
            this.CSRPGT_o = CSRPGT_o;
        }

        /**
         * @return the CSICFT
         */
        public String getCSICFT() {
            return CSICFT;
        }

        /**
         * @param CSICFT the CSICFT to set
         */
        public void setCSICFT(String CSICFT) {
            this.CSICFT = CSICFT;
        }

        /**
         * @return the msgCSICFT
         */
        private String getMsgCSICFT() {
            return msgCSICFT;
        }

        /**
         * @param msgCSICFT the msgCSICFT to set
         */
        public void setMsgCSICFT(String msgCSICFT) {
            this.msgCSICFT = msgCSICFT;
        }

        /**
         * @return the CSICFT_o
         */
        private String getCSICFT_o() {
            return CSICFT_o;
        }

        /**
         * @param CSICFT_o the CSICFT_o to set
         */
        public void setCSICFT_o(String CSICFT_o) {
            this.CSICFT_o = CSICFT_o;
        }

        /**
         * @return the CSVBF1
         */
        public String getCSVBF1() {
            return CSVBF1;
        }

        /**
         * @param CSVBF1 the CSVBF1 to set
         */
        public void setCSVBF1(String CSVBF1) {
            this.CSVBF1 = CSVBF1;
        }

        /**
         * @return the msgCSVBF1
         */
        private String getMsgCSVBF1() {
            return msgCSVBF1;
        }

        /**
         * @param msgCSVBF1 the msgCSVBF1 to set
         */
        public void setMsgCSVBF1(String msgCSVBF1) {
            this.msgCSVBF1 = msgCSVBF1;
        }

        /**
         * @return the CSVBF1_o
         */
        private String getCSVBF1_o() {
            return CSVBF1_o;
        }

        /**
         * @param CSVBF1_o the CSVBF1_o to set
         */
        public void setCSVBF1_o(String CSVBF1_o) {
            this.CSVBF1_o = CSVBF1_o;
        }

        /**
         * @return the CSVBF2
         */
        public String getCSVBF2() {
            return CSVBF2;
        }

        /**
         * @param CSVBF2 the CSVBF2 to set
         */
        public void setCSVBF2(String CSVBF2) {
            this.CSVBF2 = CSVBF2;
        }

        /**
         * @return the msgCSVBF2
         */
        private String getMsgCSVBF2() {
            return msgCSVBF2;
        }

        /**
         * @param msgCSVBF2 the msgCSVBF2 to set
         */
        public void setMsgCSVBF2(String msgCSVBF2) {
            this.msgCSVBF2 = msgCSVBF2;
        }

        /**
         * @return the CSVBF2_o
         */
        private String getCSVBF2_o() {
            return CSVBF2_o;
        }

        /**
         * @param CSVBF2_o the CSVBF2_o to set
         */
        public void setCSVBF2_o(String CSVBF2_o) {
            this.CSVBF2_o = CSVBF2_o;
        }

        /**
         * @return the CSVBBT
         */
        public String getCSVBBT() {
            return CSVBBT;
        }

        /**
         * @param CSVBBT the CSVBBT to set
         */
        public void setCSVBBT(String CSVBBT) {
            this.CSVBBT = CSVBBT;
        }

        /**
         * @return the msgCSVBBT
         */
        private String getMsgCSVBBT() {
            return msgCSVBBT;
        }

        /**
         * @param msgCSVBBT the msgCSVBBT to set
         */
        public void setMsgCSVBBT(String msgCSVBBT) {
            this.msgCSVBBT = msgCSVBBT;
        }

        /**
         * @return the CSVBBT_o
         */
        private String getCSVBBT_o() {
            return CSVBBT_o;
        }

        /**
         * @param CSVBBT_o the CSVBBT_o to set
         */
        public void setCSVBBT_o(String CSVBBT_o) {
            this.CSVBBT_o = CSVBBT_o;
        }

        /**
         * @return the CSVBMT
         */
        public String getCSVBMT() {
            return CSVBMT;
        }

        /**
         * @param CSVBMT the CSVBMT to set
         */
        public void setCSVBMT(String CSVBMT) {
            this.CSVBMT = CSVBMT;
        }

        /**
         * @return the msgCSVBMT
         */
        private String getMsgCSVBMT() {
            return msgCSVBMT;
        }

        /**
         * @param msgCSVBMT the msgCSVBMT to set
         */
        public void setMsgCSVBMT(String msgCSVBMT) {
            this.msgCSVBMT = msgCSVBMT;
        }

        /**
         * @return the CSVBMT_o
         */
        private String getCSVBMT_o() {
            return CSVBMT_o;
        }

        /**
         * @param CSVBMT_o the CSVBMT_o to set
         */
        public void setCSVBMT_o(String CSVBMT_o) {
            this.CSVBMT_o = CSVBMT_o;
        }

        /**
         * Returns raw string values by MRC name. CSAPP# is not handled here because its raw value
         * is numeric and is served by getNumFieldValue, so any name not listed returns null.
         */
        public String getFieldValue(String name) {
            if (name.equals("CSMODL"))
                return this.CSMODL_o;
            if (name.equals("CSAPPD"))
                return this.CSAPPD_o;
            if (name.equals("CSRPGT"))
                return this.CSRPGT_o;
            if (name.equals("CSICFT"))
                return this.CSICFT_o;
            if (name.equals("CSVBF1"))
                return this.CSVBF1_o;
            if (name.equals("CSVBF2"))
                return this.CSVBF2_o;
            if (name.equals("CSVBBT"))
                return this.CSVBBT_o;
            if (name.equals("CSVBMT"))
                return this.CSVBMT_o;
            return null;
        }
        /**
         * The table has no date columns, so this always returns null.
         */
        public Date getDateFieldValue(String name) {
           
            return null;
        }
        /**
         * Only CSAPP# has a numeric raw value; every other name gets a new zero BigDecimal rather
         * than null.
         */
        public BigDecimal getNumFieldValue(String name) {
            if (name.equals("CSAPP#"))
                return this.CSAPPP__o;
            return new BigDecimal(0);
        }
        /**
         * The table has no binary columns, so this always returns null.
         */
        public Blob getBlobFieldValue(String name) {
            
            return null;
        }

        /**
         * @param mrcFldName_ Field name
         * @param value String value 
         */
        @Override
        public void setValue(String mrcFldName_, String value) {
            // set the value with PRX
            if (mrcFldName_.equals("CSMODL"))
                this.CSMODL = value;
            // setValue writes display values by MRC name, sending CSAPP# to the CSAPPP_ field. The
            // checks are not chained with else, but the names differ, so at most one field
            // changes, and an unknown name changes nothing.
            if (mrcFldName_.equals("CSAPP#"))
                this.CSAPPP_ = value;
            if (mrcFldName_.equals("CSAPPD"))
                this.CSAPPD = value;
            if (mrcFldName_.equals("CSRPGT"))
                this.CSRPGT = value;
            if (mrcFldName_.equals("CSICFT"))
                this.CSICFT = value;
            if (mrcFldName_.equals("CSVBF1"))
                this.CSVBF1 = value;
            if (mrcFldName_.equals("CSVBF2"))
                this.CSVBF2 = value;
            if (mrcFldName_.equals("CSVBBT"))
                this.CSVBBT = value;
            if (mrcFldName_.equals("CSVBMT"))
                this.CSVBMT = value;
        }

        /**
         * @param mrcFldName Field name
         * @param value String value 
         */
        @Override
        public void setValue_o(String mrcFldName, String value) {
            // set the value with MRC name
            if (mrcFldName.equals("CSMODL"))
                this.CSMODL_o = value;
            // The one conversion among the raw setters: the key text is turned into a BigDecimal
            // by MUtil.stringToNumber, while every other column keeps the string as given.
            if (mrcFldName.equals("CSAPP#"))
                this.CSAPPP__o = com.jaldelor.maintainer.MUtil.stringToNumber(value);
            if (mrcFldName.equals("CSAPPD"))
                this.CSAPPD_o = value;
            if (mrcFldName.equals("CSRPGT"))
                this.CSRPGT_o = value;
            if (mrcFldName.equals("CSICFT"))
                this.CSICFT_o = value;
            if (mrcFldName.equals("CSVBF1"))
                this.CSVBF1_o = value;
            if (mrcFldName.equals("CSVBF2"))
                this.CSVBF2_o = value;
            if (mrcFldName.equals("CSVBBT"))
                this.CSVBBT_o = value;
            if (mrcFldName.equals("CSVBMT"))
                this.CSVBMT_o = value;
        }

        /**
         * @param mrcFldName_ Field name
         * @return String value of the field
         */
        @Override
        public String fldValue(String mrcFldName_) {
            // maps the value with PRX name
            if (mrcFldName_.equals("CSMODL"))
                return this.CSMODL;
            // Display-value lookup as used by the base class. An unknown name returns the literal
            // text Not found rather than null or blank, so callers can tell a missing name from an
            // empty value.
            if (mrcFldName_.equals("CSAPP#"))
                return this.CSAPPP_;
            if (mrcFldName_.equals("CSAPPD"))
                return this.CSAPPD;
            if (mrcFldName_.equals("CSRPGT"))
                return this.CSRPGT;
            if (mrcFldName_.equals("CSICFT"))
                return this.CSICFT;
            if (mrcFldName_.equals("CSVBF1"))
                return this.CSVBF1;
            if (mrcFldName_.equals("CSVBF2"))
                return this.CSVBF2;
            if (mrcFldName_.equals("CSVBBT"))
                return this.CSVBBT;
            if (mrcFldName_.equals("CSVBMT"))
                return this.CSVBMT;
            
            return "Not found";
        }

        /**
         * @param mrcFldName_ Field name to get
         * @return String value of the field
         */
        @Override
        public String fldValue0(String mrcFldName_) {
            // maps the value with PRX name
            String value = "Not found";
            // Returns raw values as strings through concatenation, so the BigDecimal key gives its
            // toString form, for example 12, and a null raw value would give the text null.
            // Unknown names keep the Not found default.
            if (mrcFldName_.equals("CSMODL"))
                value = "" + this.CSMODL_o;
            if (mrcFldName_.equals("CSAPP#"))
                value = "" + this.CSAPPP__o;
            if (mrcFldName_.equals("CSAPPD"))
                value = "" + this.CSAPPD_o;
            if (mrcFldName_.equals("CSRPGT"))
                value = "" + this.CSRPGT_o;
            if (mrcFldName_.equals("CSICFT"))
                value = "" + this.CSICFT_o;
            if (mrcFldName_.equals("CSVBF1"))
                value = "" + this.CSVBF1_o;
            if (mrcFldName_.equals("CSVBF2"))
                value = "" + this.CSVBF2_o;
            if (mrcFldName_.equals("CSVBBT"))
                value = "" + this.CSVBBT_o;
            if (mrcFldName_.equals("CSVBMT"))
                value = "" + this.CSVBMT_o;
            return value;
        }

        /**
         * @param mrcFldName_ Field name
         * @param value 
         */
        @Override
        public void setMsg(String mrcFldName_, String value) {
            // Sets the validation message of the field with PRX name
            if (mrcFldName_.equals("CSMODL"))
                this.msgCSMODL = value;
            // setMsg stores a field's validation message under the same MRC-name mapping as
            // setValue; unknown names are ignored.
            if (mrcFldName_.equals("CSAPP#"))
                this.msgCSAPPP_ = value;
            if (mrcFldName_.equals("CSAPPD"))
                this.msgCSAPPD = value;
            if (mrcFldName_.equals("CSRPGT"))
                this.msgCSRPGT = value;
            if (mrcFldName_.equals("CSICFT"))
                this.msgCSICFT = value;
            if (mrcFldName_.equals("CSVBF1"))
                this.msgCSVBF1 = value;
            if (mrcFldName_.equals("CSVBF2"))
                this.msgCSVBF2 = value;
            if (mrcFldName_.equals("CSVBBT"))
                this.msgCSVBBT = value;
            if (mrcFldName_.equals("CSVBMT"))
                this.msgCSVBMT = value;
        }
        
    
    }   // end of class Field

    /**
     * Per-request page state: the table list built in the constructor, plus a relation and a value
     * string for the advanced search on each of the nine columns. An inner class, so setFiles can
     * read the enclosing Templates configuration.
     */
    public class Page extends PageAttr {
        private String rls_CSMODL="";
        private String val_CSMODL="";
        private String rls_CSAPPP_="";
        private String val_CSAPPP_="";
        private String rls_CSAPPD="";
        private String val_CSAPPD="";
        private String rls_CSRPGT="";
        private String val_CSRPGT="";
        private String rls_CSICFT="";
        private String val_CSICFT="";
        private String rls_CSVBF1="";
        private String val_CSVBF1="";
        private String rls_CSVBF2="";
        private String val_CSVBF2="";
        private String rls_CSVBBT="";
        private String val_CSVBBT="";
        private String rls_CSVBMT="";
        private String val_CSVBMT="";
    
        /**
         * setFiles runs here so that sqlFiles is set before doAction or getDataList hands it to
         * RestfulUtil.setLibrary.
         */
        public Page() { 	 	 
            setFiles();
        }   // end of constructor 'Page'

        /**
         * Sets the advanced search values from here to PageAttr
         */
        public void setAdvSearchValues(List<AppField> fields) {
            // Each column's relation and value go to its field through the base setSearchValue, by
            // MRC name; for the key column the CSAPPP_ pair is applied to CSAPP#.
            this.setSearchValue(fields, "CSMODL", this.getRls_CSMODL(), this.getVal_CSMODL());
            this.setSearchValue(fields, "CSAPP#", this.getRls_CSAPPP_(), this.getVal_CSAPPP_());
            this.setSearchValue(fields, "CSAPPD", this.getRls_CSAPPD(), this.getVal_CSAPPD());
            this.setSearchValue(fields, "CSRPGT", this.getRls_CSRPGT(), this.getVal_CSRPGT());
            this.setSearchValue(fields, "CSICFT", this.getRls_CSICFT(), this.getVal_CSICFT());
            this.setSearchValue(fields, "CSVBF1", this.getRls_CSVBF1(), this.getVal_CSVBF1());
            this.setSearchValue(fields, "CSVBF2", this.getRls_CSVBF2(), this.getVal_CSVBF2());
            this.setSearchValue(fields, "CSVBBT", this.getRls_CSVBBT(), this.getVal_CSVBBT());
            this.setSearchValue(fields, "CSVBMT", this.getRls_CSVBMT(), this.getVal_CSVBMT());
        }
        
        /**
         * @return the rls_CSMODL
         */
        public String getRls_CSMODL() {
            return rls_CSMODL;
        }

        /**
         * @param rls_CSMODL the rls_CSMODL to set
         */
        public void setRls_CSMODL(String rls) {
            this.rls_CSMODL = rls;
        }
        
        /**
         * @return the val_CSMODL
         */
        public String getVal_CSMODL() {
            return val_CSMODL;
        }

        /**
         * @param val_CSMODL the val_CSMODL to set
         */
        public void setVal_CSMODL(String val) {
            this.val_CSMODL = val;
        }

        /**
         * @return the rls_CSAPPP_
         */
        public String getRls_CSAPPP_() {
            return rls_CSAPPP_;
        }

        /**
         * @param rls_CSAPPP_ the rls_CSAPPP_ to set
         */
        public void setRls_CSAPPP_(String rls) {
            this.rls_CSAPPP_ = rls;
        }
        
        /**
         * @return the val_CSAPPP_
         */
        public String getVal_CSAPPP_() {
            return val_CSAPPP_;
        }

        /**
         * @param val_CSAPPP_ the val_CSAPPP_ to set
         */
        public void setVal_CSAPPP_(String val) {
            this.val_CSAPPP_ = val;
        }

        /**
         * @return the rls_CSAPPD
         */
        public String getRls_CSAPPD() {
            return rls_CSAPPD;
        }

        /**
         * @param rls_CSAPPD the rls_CSAPPD to set
         */
        public void setRls_CSAPPD(String rls) {
            this.rls_CSAPPD = rls;
        }
        
        /**
         * @return the val_CSAPPD
         */
        public String getVal_CSAPPD() {
            return val_CSAPPD;
        }

        /**
         * @param val_CSAPPD the val_CSAPPD to set
         */
        public void setVal_CSAPPD(String val) {
            this.val_CSAPPD = val;
        }

        /**
         * @return the rls_CSRPGT
         */
        public String getRls_CSRPGT() {
            return rls_CSRPGT;
        }

        /**
         * @param rls_CSRPGT the rls_CSRPGT to set
         */
        public void setRls_CSRPGT(String rls) {
            this.rls_CSRPGT = rls;
        }
        
        /**
         * @return the val_CSRPGT
         */
        public String getVal_CSRPGT() {
            return val_CSRPGT;
        }

        /**
         * @param val_CSRPGT the val_CSRPGT to set
         */
        public void setVal_CSRPGT(String val) {
            this.val_CSRPGT = val;
        }

        /**
         * @return the rls_CSICFT
         */
        public String getRls_CSICFT() {
            return rls_CSICFT;
        }

        /**
         * @param rls_CSICFT the rls_CSICFT to set
         */
        public void setRls_CSICFT(String rls) {
            this.rls_CSICFT = rls;
        }
        
        /**
         * @return the val_CSICFT
         */
        public String getVal_CSICFT() {
            return val_CSICFT;
        }

        /**
         * @param val_CSICFT the val_CSICFT to set
         */
        public void setVal_CSICFT(String val) {
            this.val_CSICFT = val;
        }

        /**
         * @return the rls_CSVBF1
         */
        public String getRls_CSVBF1() {
            return rls_CSVBF1;
        }

        /**
         * @param rls_CSVBF1 the rls_CSVBF1 to set
         */
        public void setRls_CSVBF1(String rls) {
            this.rls_CSVBF1 = rls;
        }
        
        /**
         * @return the val_CSVBF1
         */
        public String getVal_CSVBF1() {
            return val_CSVBF1;
        }

        /**
         * @param val_CSVBF1 the val_CSVBF1 to set
         */
        public void setVal_CSVBF1(String val) {
            this.val_CSVBF1 = val;
        }

        /**
         * @return the rls_CSVBF2
         */
        public String getRls_CSVBF2() {
            return rls_CSVBF2;
        }

        /**
         * @param rls_CSVBF2 the rls_CSVBF2 to set
         */
        public void setRls_CSVBF2(String rls) {
            this.rls_CSVBF2 = rls;
        }
        
        /**
         * @return the val_CSVBF2
         */
        public String getVal_CSVBF2() {
            return val_CSVBF2;
        }

        /**
         * @param val_CSVBF2 the val_CSVBF2 to set
         */
        public void setVal_CSVBF2(String val) {
            this.val_CSVBF2 = val;
        }

        /**
         * @return the rls_CSVBBT
         */
        public String getRls_CSVBBT() {
            return rls_CSVBBT;
        }

        /**
         * @param rls_CSVBBT the rls_CSVBBT to set
         */
        public void setRls_CSVBBT(String rls) {
            this.rls_CSVBBT = rls;
        }
        
        /**
         * @return the val_CSVBBT
         */
        public String getVal_CSVBBT() {
            return val_CSVBBT;
        }

        /**
         * @param val_CSVBBT the val_CSVBBT to set
         */
        public void setVal_CSVBBT(String val) {
            this.val_CSVBBT = val;
        }

        /**
         * @return the rls_CSVBMT
         */
        public String getRls_CSVBMT() {
            return rls_CSVBMT;
        }

        /**
         * @param rls_CSVBMT the rls_CSVBMT to set
         */
        public void setRls_CSVBMT(String rls) {
            this.rls_CSVBMT = rls;
        }
        
        /**
         * @return the val_CSVBMT
         */
        public String getVal_CSVBMT() {
            return val_CSVBMT;
        }

        /**
         * @param val_CSVBMT the val_CSVBMT to set
         */
        public void setVal_CSVBMT(String val) {
            this.val_CSVBMT = val;
        }
        /**
         * Filled only by appFields and read by doAction and getDataList as attr.fieldsMnt for
         * setAppfieldsMnt, so it stays null until appFields has run.
         */
        private List<AppFieldMnt> fieldsMnt;
        /**
         * Builds two lists side by side, the plain field definitions and their maintenance
         * wrappers, in the same column order as Mapper and getMobileModel. Each call makes new
         * lists and replaces fieldsMnt.
         */
        public List<AppField> appFields() {
            AppField fld = null; AppFieldMnt fldMnt = null;
            List<AppField> fields = new ArrayList<AppField>();
            fieldsMnt =new ArrayList<AppFieldMnt>(); 


            // Key order 1, ascending: getData's first visit sorts by this column.
            fld = new AppField("CSMODL", 1, "  ", "B", " ", " ", 1, "", "C/S Module", ""); 
            fldMnt=new AppFieldMnt (fld);
            fldMnt.setAutoId(false);
            fld.setKey(1, "ASC", null, null);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt); 

            // Key order 2, ascending. The only column with a non-blank edit pattern, and the only
            // one whose setMntAttr flag is true.
            fld = new AppField("CSAPP#", 3, "00", "B", " ", " ", 1, "", "C/S Appl. Type#", "####"); 
            fldMnt=new AppFieldMnt (fld);
            fldMnt.setAutoId(false);
            fld.setKey(2, "ASC", null, null);
            fldMnt.setMntAttr("", true, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt); 

            fld = new AppField("CSAPPD", 50, "  ", "B", " ", " ", 1, "", "C/S Appl. Type Desc.", ""); 
            fldMnt=new AppFieldMnt (fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt); 

            fld = new AppField("CSRPGT", 10, "  ", "B", " ", " ", 1, "", "C/S RPG Template", ""); 
            fldMnt=new AppFieldMnt (fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt); 

            fld = new AppField("CSICFT", 10, "  ", "B", " ", " ", 1, "", "C/S ICF Template", ""); 
            fldMnt=new AppFieldMnt (fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt); 

            fld = new AppField("CSVBF1", 10, "  ", "B", " ", " ", 1, "", "C/S VB .FRM Template1", ""); 
            fldMnt=new AppFieldMnt (fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt); 

            fld = new AppField("CSVBF2", 10, "  ", "B", " ", " ", 1, "", "C/S VB .FRM Template2", ""); 
            fldMnt=new AppFieldMnt (fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt); 

            fld = new AppField("CSVBBT", 10, "  ", "B", " ", " ", 1, "", "C/S VB .BAS Template", ""); 
            fldMnt=new AppFieldMnt (fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt); 

            fld = new AppField("CSVBMT", 10, "  ", "B", " ", " ", 1, "", "C/S VB .MAK Template", ""); 
            fldMnt=new AppFieldMnt (fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt); 


            // add the logical fields so that it can be picked up as hidden fields.
            this.addLogicals(fields);
            // The returned list also holds whatever addLogicals added from the logicals array,
            // which setFiles leaves empty for this table.
            return fields;
        } // end method 'appFields'
        /**
         * Defines a single table with no joins: sqlJoinFile is null, so the loop that adds join
         * tables is skipped and sqlFiles holds just the main table at index 0.
         */
        void setFiles() {
            String sqlFile = "MRCAPPLLIB.FENNELIN88 T01";
            boolean hasJoinFile = false; String[] sqlJoinFile=null, sqlJoins=null; String sqlJoinType=null;
            String[] logicals    = new String[] {  };
            String[] logicalFields = new String[] { };
            String[][] sqlWhere = null;

            sqlFiles = new ArrayList<String>();
            sqlFiles.add(0, sqlFile);

            if (sqlJoinFile != null) {
                for (int i=0;i < sqlJoinFile.length;i++) {
                    sqlFiles.add(i+1, sqlJoinFile[i]);
                }
            }
            this.sqlJoinType = sqlJoinType;
            // Whatever join type was chosen above is replaced by inner join when matching_records
            // is 1; otherwise it stays null, as set on the line before.
            if (Templates.this._appConfigGrid.matching_records == 1)   // match all records
                this.sqlJoinType = " inner join"; 
            this.sqlJoins = sqlJoins;
            this.sqlWhere = sqlWhere;
            this.logicals = logicals;
            this.logicalFields = logicalFields;
        } // end method 'setFiles'
    }   // end of inner class page
    
} // end class 'Templates'

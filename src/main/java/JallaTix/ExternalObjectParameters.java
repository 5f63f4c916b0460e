/*
 * Serves a REST resource for listing and maintaining rows of MRCAPPLLIB.MRCOBJ03, where each row
 * holds nine columns describing an object's parameters, and the first path segment of the URL
 * picks the database library. GET requests run getJson, then getDataList, then getData, which
 * checks login, builds a Page of field definitions, runs the query sorted on OBJPRQ and returns
 * formatted Field rows. POST requests run create, then updateState, then doAction, which maps the
 * action text to a maintainer code and passes the work to doMaintainerREST in the base class.
 * Field holds each row's raw, display and message values, Mapper fills a Field from a result set,
 * and Page carries the column definitions, table list and search pairs. In add mode, beforeAction
 * assigns sequence numbers before the rows are written.
 */
package JallaTix;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldelor.api.model.ResponseJson;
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
import java.sql.Connection;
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
import mrc.dictionary.MRCOBJ03;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The {mrclib} segment reaches every handler as mrclib and is passed with the table list to
 * RestfulUtil.setLibrary, so one class serves whichever library the URL names.
 */
@Path("/{mrclib}/objectParms")
public class ExternalObjectParameters extends MaintainerRESTful {

	private static final long serialVersionUID = 1L;
	
	private Logger log = LogManager.getLogger(this.getClass());

	/**
	 * Injected per request by the JAX-RS runtime; updateState, getDataList and checkLogin hand
	 * these objects to base-class code instead of taking them as parameters.
	 */
	@Context
	HttpServletRequest request;

	@Context
	HttpServletResponse response;

	@Context
	ServletContext context;
	
	/**
	 * The JSON body arrives as a flat name/value table: action_mode selects add, update or delete,
	 * and the other entries carry column values. The result is a success or error ResponseJson
	 * with an empty data list.
	 */
	@POST
	@Produces("application/json;charset=UTF-8")
	@Consumes("application/json")
	public ResponseJson create(Hashtable<String, String> parms, @PathParam("mrclib") String mrclib) {
    	System.out.println("mrclib=" + mrclib);

    	String action = parms.get("action_mode");
		
		ResponseJson resp = updateState(action, parms, mrclib);
		
		return resp;
		
	}

    // params rls_* and val_* are for search
    @GET
    @Produces({ "application/json;charset=UTF-8" })
    public ResponseJson getJson(
    	@PathParam("mrclib") String mrclib,    		
    	@QueryParam("rls_OBJNAM") String rlsObjnam, @QueryParam("val_OBJNAM") String valObjnam,
    	@QueryParam("rls_OBJPNM") String rlsObjpnm, @QueryParam("val_OBJPNM") String valObjpnm,
    	@QueryParam("rls_OBJPDS") String rlsObjpds, @QueryParam("val_OBJPDS") String valObjpds,
    	@QueryParam("rls_OBJLEN") String rlsObjlen, @QueryParam("val_OBJLEN") String valObjlen,
    	@QueryParam("rls_OBJDEC") String rlsObjdec, @QueryParam("val_OBJDEC") String valObjdec,
    	@QueryParam("rls_OBJREQ") String rlsObjreq, @QueryParam("val_OBJREQ") String valObjreq,
    	@QueryParam("rls_OBJDFT") String rlsObjdft, @QueryParam("val_OBJDFT") String valObjdft,
    	@QueryParam("rls_OBJPSQ") String rlsObjpsq, @QueryParam("val_OBJPSQ") String valObjpsq,
    	@QueryParam("rls_OBJPRQ") String rlsObjprq, @QueryParam("val_OBJPRQ") String valObjprq,
    	
    	@QueryParam("OBJNAM") String objnam,
    	@QueryParam("OBJPNM") String objpnm,
    	@QueryParam("OBJPDS") String objpds,
    	@QueryParam("OBJLEN") String objlen,
    	@QueryParam("OBJDEC") String objdec,
    	
    	@QueryParam("OBJREQ") String objreq,
    	@QueryParam("OBJDFT") String objdft,
    	@QueryParam("OBJPSQ") String objpsq,
    	@QueryParam("OBJPRQ") String objprq) {
    	
    	// The order here must match the indexes storeParms reads: 0 is OBJNAM, 1 is OBJPNM, 2 is
    	// OBJPDS, and so on up to 8 for OBJPRQ.
    	String[] values = {objnam, objpnm, objpds, objlen, objdec,
    			objreq, objdft, objpsq, objprq};
    	
    	// With deleteMode false every non-null value is kept, so only the columns actually sent
    	// end up in parms; an absent query parameter leaves its key out rather than storing null.
    	Hashtable<String, String> parms = storeParms(values, false);
    	
    	// store search values
    	Hashtable<String, String> searches = new Hashtable<String, String>();
    	storeParmsSearch("rls_OBJNAM", rlsObjnam, searches); storeParmsSearch("val_OBJNAM", valObjnam, searches); storeParmsSearch("OBJNAM", objnam, searches);
    	storeParmsSearch("rls_OBJPNM", rlsObjpnm, searches); storeParmsSearch("val_OBJPNM", valObjpnm, searches); storeParmsSearch("OBJPNM", objpnm, searches);
    	storeParmsSearch("rls_OBJPDS", rlsObjpds, searches); storeParmsSearch("val_OBJPDS", valObjpds, searches); storeParmsSearch("OBJPDS", objpds, searches);
    	storeParmsSearch("rls_OBJLEN", rlsObjlen, searches); storeParmsSearch("val_OBJLEN", valObjlen, searches); storeParmsSearch("OBJLEN", objlen, searches);
    	storeParmsSearch("rls_OBJDEC", rlsObjdec, searches); storeParmsSearch("val_OBJDEC", valObjdec, searches); storeParmsSearch("OBJDEC", objdec, searches);
    	storeParmsSearch("rls_OBJREQ", rlsObjreq, searches); storeParmsSearch("val_OBJREQ", valObjreq, searches); storeParmsSearch("OBJREQ", objreq, searches);
    	storeParmsSearch("rls_OBJDFT", rlsObjdft, searches); storeParmsSearch("val_OBJDFT", valObjdft, searches); storeParmsSearch("OBJDFT", objdft, searches);
    	storeParmsSearch("rls_OBJPSQ", rlsObjpsq, searches); storeParmsSearch("val_OBJPSQ", valObjpsq, searches); storeParmsSearch("OBJPSQ", objpsq, searches);
    	storeParmsSearch("rls_OBJPRQ", rlsObjprq, searches); storeParmsSearch("val_OBJPRQ", valObjprq, searches); storeParmsSearch("OBJPRQ", objprq, searches);
    	

  	   	ResponseJson resp = null;	
    	List<Object> data = new ArrayList<>();
    	
    	// If the login check fails, this list holds one Field that carries the error message and
    	// no row data, and it is still returned under status "success".
    	List<Field> records = getDataList(parms, mrclib); 

    	data.addAll(records);
    	// The status is always "success" on this path; a query error or an empty result is written
    	// to the page attributes by getData, not into this response.
    	resp = new ResponseJson("success", "", data);
    	
        return resp;
    }

    /**
     * Copies values into a table keyed by column name and skips nulls. With deleteMode true only
     * the two key columns are kept; for example, values {"X","P1",null,...} give {OBJNAM=X,
     * OBJPNM=P1}. When deleteMode is false the array must have at least nine entries; getJson
     * always passes exactly nine.
     */
    private Hashtable<String, String> storeParms(String[] values, boolean deleteMode) {
    	
    	Hashtable<String, String> parms = new Hashtable<String, String>();

    	if (values[0] != null) { parms.put("OBJNAM", values[0]); }
    	if (values[1] != null) { parms.put("OBJPNM", values[1]); }
    	
    	if (!deleteMode) {
			if (values[2] != null) { parms.put("OBJPDS", values[2]); }	
			if (values[3] != null) { parms.put("OBJLEN", values[3]); }	
			if (values[4] != null) { parms.put("OBJDEC", values[4]); }	
			if (values[5] != null) { parms.put("OBJREQ", values[5]); }	
			if (values[6] != null) { parms.put("OBJDFT", values[6]); }	
			if (values[7] != null) { parms.put("OBJPSQ", values[7]); }	
			if (values[8] != null) { parms.put("OBJPRQ", values[8]); }	
	    }
    	
    	return parms;
    	
    }
    
    /**
     * Nulls are skipped because Hashtable.put throws NullPointerException on a null value.
     */
    private void storeParmsSearch(String key, String value, Hashtable<String, String> searches) {
    	if (value != null) { searches.put(key, value); }
    }
    
	/**
	 * Runs the maintainer action and turns its outcome into a ResponseJson. A null RESTfulResponse
	 * counts as success, and a non-null one supplies the error message.
	 */
	private ResponseJson updateState(String action, Hashtable<String, String> parms, String mrclib) {

		ResponseJson res = null;
    	List<Object> data = new ArrayList<>();
		
		setServletContext(context);
		init();
		
    	// doAction reassigns only its own copy of action to a code, so action here is still the
    	// caller's text, which the message below uses.
    	RESTfulResponse resp = doAction(request, response, action, parms, mrclib);
    	
		if (resp == null) {
			String desc = "Add ";
			// The message word depends only on the first letter of the caller's text: "update"
			// gives "Update ", "delete" gives "Delete ", and anything else, "add" included, gives
			// "Add ".
			if (action.toUpperCase().startsWith("U")) { desc = "Update "; } else 
			if (action.toUpperCase().startsWith("D")) { desc = "Delete "; }			
			res = new ResponseJson("success", desc + " completed", data);
		}	else {
			res = new ResponseJson("error", resp.getMessage(), data);
		}
		
		return res;
	}

	/**
	 * Prepares a PageAttrGrid for one maintenance action and runs it through doMaintainerREST;
	 * updateState treats a null result as success. Keep the steps in this order:
	 * applyRequestsToAppfields calls appFields, which fills attr.fieldsMnt, and setAppfieldsMnt
	 * reads that list later. getRequestsREST then loads parms onto attrmnt before the action code
	 * is set.
	 */
	RESTfulResponse doAction(HttpServletRequest request, HttpServletResponse response, String action, Hashtable<String, String> parms, String mrclib)
	{
		
	    log.info("=====> " + _library + "/" + _appName + " starts...");
		
	    Page attr = new Page();

	    // Replaces the table list built by the Page constructor with the one
	    // RestfulUtil.setLibrary returns for mrclib.
	    attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
	    		
	    List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
		String msg0 = getRequests(request, response, attr);
		// A message from getRequests stops the action here and becomes the error response.
		if (msg0 != null) { return new RESTfulResponse(msg0, null); }

	    PageAttrGrid attrmnt = new PageAttrGrid(attr);
	    attrmnt.setFieldMntBlank(new Field());
		
		initMnt(request, attrmnt);
		
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);

		getRequestsREST(attrmnt, parms);
		
	    attrmnt.setOne_step(1);		
	    
	    // Maps free text to maintainer codes by case-insensitive substring: "Add row" becomes AUR,
	    // "update" becomes URD and "delete" becomes DDR. Text containing none of these passes
	    // through unchanged. "add" is tested first, so text containing both "add" and "delete"
	    // becomes AUR.
	    if (action.toLowerCase().contains("add")) {
	    	action = "AUR";
	    } else 
	    if (action.toLowerCase().contains("update")) {
	    	action = "URD";
	    } else
	    if (action.toLowerCase().contains("delete")) {
	    	action = "DDR";
	    }
	    attrmnt.getUserAction().setUserAction(action);
	    
	    Field field0 = new Field();
		
	    RESTfulResponse resp = null;
		// Servlet and I/O exceptions are caught and returned as an error response carrying the
		// exception message, so create never propagates them.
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
	 * Repeats doAction's page setup for a read, forces the sort to OBJPRQ and returns the rows
	 * from getData. If login fails it returns the login error list. If getRequests reports a
	 * message it returns an empty list.
	 */
	private List<Field> getDataList(Hashtable<String, String> parms, String mrclib) 
	{

		List<Field> objects = new ArrayList<Field>();

		setServletContext(context);
		super.init();

		// Login
		List<Field> list = checkLogin(request, response, getVisitor(request));
		// checkLogin returns null on success; any non-null list is the one-element error list and
		// becomes the result.
		if (list != null) {
			return list;
		}

		Field field0 = new Field();
		
	    Page attr = new Page();
	    
	    attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
	    
	    List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
		String msg0 = getRequests(request, response, attr);
		if (msg0 != null) { return new ArrayList<Field>(); }

	    PageAttrGrid attrmnt = new PageAttrGrid(attr);
	    attrmnt.setFieldMntBlank(new Field());
		
		initMnt(request, attrmnt);

		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		// Unlike doAction, this path also sets the data field list on attrmnt.
		attrmnt.setAppfieldsData(appfields);
	    
		getRequestsREST(attrmnt, parms);
		
	    // With reorder "Y" and sort column OBJPRQ, getData rewrites the ORDER BY through
	    // changeOrderby on every call.
	    attrmnt.getAttr().setSort_column("OBJPRQ");   
	    attrmnt.getAttr().setReorder("Y");   
	    attrmnt.getAttr().setSort_type("1");   

		// On a servlet or I/O exception the stack trace is printed and the empty list created
		// above is returned.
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
	 * Runs the listing query and returns its rows as Field objects. On the first request it builds
	 * the initial SQL, stores it in the session and sets the default sort. When reorder is "Y" it
	 * rewrites the ORDER BY. It then applies system values, runs the query unless requestType is
	 * 1, and passes the rows through post-query processing, calculation and formatting. A query
	 * error or an empty result goes to attr.setMessage instead of being thrown.
	 */
	protected List<Field> getData(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt field0) 
	throws ServletException, IOException 
	{
		
		PageAttr attr = attrmnt.getAttr();
		HttpSession session = request.getSession();
				
		boolean hasError = false;

		SqlStatement sqlstmt = null; 
		SqlStatement sqlstmtCopy = null;
		
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		
		if (attr.isFirstTime) {
			
			sqlstmt = getInitSql(attr);
			// sqlstmtCopy refers to the same object as sqlstmt, so a change made through either
			// name shows in both and in the one stored in the session.
			sqlstmtCopy = sqlstmt;
		    
			// For requestType 1 the statement stays as built; otherwise changeForUrl is applied to
			// it with the field list, the case-sensitivity setting and getSlnk().
			if (attr.requestType != 1) {
				sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
			}
			session.setAttribute(_sessionKeyForStmt, sqlstmt);
			AppField.firstKey(appfields);

			/* Default sort sequence, keep track on last one */
			
			attr.setSort_column("OBJPRQ");
			// The current sort column recorded here is later passed, together with the requested
			// column, to changeOrderby.
			attr.setCur_sort_col("OBJPRQ");
			attr.setSort_type("1");
			
		} /* End of "isFirstTime" if */
				
		if (null != attr.reorder && attr.reorder.equals("Y")) {
			
			// changeOrderby returns the sort type to keep. Afterwards the current column becomes
			// the sort column, and the updated statement replaces the one in the session.
			String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
			
			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			
		    session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		}
		
		/* set system values */
	    setSystemValues(request, appfields, sqlstmtCopy);
		setSelectedForAdvSearch(appfields, attr);
		setGreyNames(appfields, attr);
		
        List records = new ArrayList();
		attrmnt.setRecords(records);
	    	    
		String dspsql = sqlstmt.sqlstmt;

		if (!hasError) {
			
			// With requestType 1 no query runs, so records stays the empty list already set on
			// attrmnt.
			if (attr.requestType != 1) {
				
			    doADVRECSEC(request, response, sqlstmtCopy, attrmnt);
	
			    /* check secure by attr */
			    CheckSecureBy(request, sqlstmtCopy, attr); 
			    			    
			    QueryObj queryobj = new QueryObj();
			    runQuery(queryobj, sqlstmtCopy, attr);	
			    records = queryobj.getListResult();
			    attrmnt.setRecords(records);
			    
			    dspsql = queryobj.getSql().sqlstmt;
			    
				String runError = queryobj.getError();
				// A non-blank query error takes precedence over the empty-result message; both
				// reach the page attributes through msgContent.
				if (runError != null && runError.trim().length() > 0) {
					attr.setMessage(msgContent(queryobj.getError(), null));
				} else {
					if (records.size() == 0) {
						attr.setMessage(msgContent("record-does-not-exist", null));
					}
				}
		    				    
			} 
			
		} /* end of !hasError */

		// These steps run on raw values. formatResult comes last and fills each row's display
		// fields from its raw ones.
		postQueryProcess(records, appfields);
		
		doREADRECRD(request, attrmnt, appfields);
		doCalculation(request, records, appfields);
		doCALCOBJ(request, attrmnt, appfields);

		formatResult(records, appfields);
	
		List<Field> recordf = new ArrayList<Field>();
		
		// Every element is cast to Field; the Mapper builds each row as one, and any other type
		// would make the cast fail.
		Iterator iterator = records.iterator();
		while (iterator.hasNext()) {
			Field row = (Field) iterator.next();		
			recordf.add(row);
		}

		return recordf;
	
	}
	
	/**
	 * Returns null when LoginRESTful.check gives no message. Otherwise it returns a one-element
	 * list whose only Field carries that message through setError, so callers can return the list
	 * in place of data.
	 */
	public List<Field> checkLogin(HttpServletRequest request, HttpServletResponse response,	Visitor visitor) {

		LoginRESTful lr = new LoginRESTful();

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

	@Override
	protected void doRetrieval(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt field0) 
	throws ServletException, IOException 	{
		super.doRetrieval(request, response, attrmnt, appfields, field0);
	}
	
	@Override
	protected void doMaintainer(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt field0) 
	throws ServletException, IOException  
	{
		super.doMaintainer(request, response, attrmnt, appfields, field0);
	}
	
    /**
     * Builds the template name from the application name; with _appName "M71017" this gives
     * "M71017m.html".
     */
    protected String skeletonMnt(PageAttrGrid attr) {
    	
        return _appName + "m.html";
        
    }
	
	/**
	 * Empty body: no advanced-search setup is added for this screen.
	 */
	protected void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields) {
	
	}
		
	/**
	 * Empty, like the add, update and delete variants that follow: these hooks add no checks of
	 * their own to an edited row.
	 */
	protected void editFormApp(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {
		
	}
	
	protected void editFormAppAdd(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {
	
	}
	
	protected void editFormAppUpd(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {
		
	}
	
	protected void editFormAppDel(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {
	
	}
		
	protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		
		String dftMode = actionMode(attrmnt);
		List<FieldMnt> records = attrmnt.getRecords();

	}

	// in add mode, assigns the next parameter sequence numbers before the records are written
	protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		
		// Only action mode "A" triggers sequence numbering. The method returns true on every path,
		// so it never blocks the action.
		String dftMode = actionMode(attrmnt);
		List<FieldMnt> records = attrmnt.getRecords();
		
		if (dftMode.equals("A")) {
			userMethod1(attrmnt, records, request, response);
		}
		
		return true;
	}
	
	protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {

		String dftMode = actionMode(attrmnt);
		List<FieldMnt> records = attrmnt.getRecords();
		
		String url = MUtil.checkFormRedirect(response, attrmnt);
        if (url != null) {
        	return;
        }
		
	}

	/**
	 * Empty hook: getData calls it after post-query processing, and it changes nothing.
	 */
	protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
	
	}

	/**
	 * Empty hook: getData calls it just before doCalculation, and it changes nothing.
	 */
	protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
	
	}

	/**
	 * Empty hook: getData calls it before CheckSecureBy, and it adds nothing to the statement.
	 */
	protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attrmnt) {
	
	}
	
	/**
	 * Chooses the output from request parameters. downloadbinary=1 first attempts a file download
	 * and stops if one was sent. mobiledata=0, which is also the default when the parameter is
	 * absent, adds the mobile model as "dataModel" and defers to the base class. Any other
	 * mobiledata value writes a JSON object directly.
	 */
	@Override
	protected void outputRet(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, SqlStatement sqlstmtCopy, 
			String dspsql,	Map<String, Object> pageDataMap) throws IOException, ServletException {
		
		/* Process any request for file download */
		int download = Util.getRequestParam(request, "downloadbinary", 0);
		if (download == 1) {

			// When doFileDownload returns false, execution falls through to the normal or mobile
			// output below.
			boolean downloaded = doFileDownload(request, response, pageDataMap);
			// return is downloaded
			if (downloaded) return;
			
		} 
		
		int dodata = Util.getRequestParam(request, "mobiledata", 0);
		
		MobileModel mm = getMobileModel();
		
		// normal
		if (dodata==0) {
			pageDataMap.put("dataModel", mm);
			super.outputRet(request, response, attrmnt, appfields, sqlstmtCopy, dspsql, pageDataMap);
			return;
		}	
		
		// mobile data
		List<FieldMnt> rows = (List<FieldMnt>) pageDataMap.get("table_rows");
		Map<String, Object> mymap = new HashMap<>();
		Map<String, String> page = new HashMap<>();		
		Object obj = new Object();

		mymap.put("table_rows", rows);
		// "page" is a bare Object, which Gson writes as {}.
		mymap.put("page", obj);
		mymap.put("mobile_menuurl", "GARTANIA.mrcMenu");
		mymap.put("model", mm);
		
		// "row" holds the first table row, or an empty string when there are no rows.
		if (rows.size()>0) {
			mymap.put("row", rows.get(0));
		} else {
			mymap.put("row", "");
		}

		// serializeNulls makes null fields appear in the output as JSON null instead of being left
		// out.
		Gson gson = new GsonBuilder().serializeNulls().create();
		String json = gson.toJson(mymap);
		
		// The content type here is "text/json", not the UTF-8 JSON type the REST handlers declare.
		response.setContentType("text/json");
	    PrintWriter writer = response.getWriter();
	    
	    writer.print(json); 
		
	}
	
	/**
	 * Describes the screen to mobile clients through parallel arrays: entry i of fields,
	 * fieldTypes and fieldDescs describes the same column, and the same holds for sortFields with
	 * sortFieldDescs and displayFields with displayFieldDescs. To add a column, add it at the same
	 * position in every array.
	 */
	public MobileModel getMobileModel() {

		MobileModel mm = new MobileModel();

		String[] fields = {
				"OBJNAM",
				"OBJPNM",
				"OBJPDS",
				"OBJLEN",
				"OBJDEC",
				"OBJREQ",
				"OBJDFT",
				"OBJPSQ",
				"OBJPRQ"
		};
      
		// NUMERIC marks OBJLEN, OBJPSQ and OBJPRQ. These are the same three columns that Field
		// keeps as BigDecimal and Mapper reads with getBigDecimal.
		String[] fieldTypes = {
				"TEXT",
				"TEXT",
				"TEXT",
				"NUMERIC",
				"TEXT",
				"TEXT",
				"TEXT",
				"NUMERIC",
				"NUMERIC",
		};

		String[] fieldDescs = {
				"Object name",
				"Object parameter name",
				"Object parameter descr.",
				"Object parameter length",
				"Object parameter decimals",
				"Selected field required",
				"Default parameter value",
				"Parameter sequence number",
				"Parameter resequence number",
		};

		String[] sortFields = {
				"OBJNAM",
				"OBJPNM",
				"OBJPDS",
				"OBJLEN",
				"OBJDEC",
				"OBJREQ",
				"OBJDFT",
				"OBJPSQ",
				"OBJPRQ",
		};

		String[] sortFieldDescs = {
				"Object name",
				"Object parameter name",
				"Object parameter descr.",
				"Object parameter length",
				"Object parameter decimals",
				"Selected field required",
				"Default parameter value",
				"Parameter sequence number",
				"Parameter resequence number",
		};

		String[] displayFields = {
				"OBJNAM",
				"OBJPNM",
				"OBJPDS",
				"OBJLEN",
				"OBJDEC",
				"OBJREQ",
				"OBJDFT",
				"OBJPSQ",
				"OBJPRQ",
		};

		String[] displayFieldDescs = {
				"Object name",
				"Object parameter name",
				"Object parameter descr.",
				"Object parameter length",
				"Object parameter decimals",
				"Selected field required",
				"Default parameter value",
				"Parameter sequence number",
				"Parameter resequence number",
		};

		
		// The keys are OBJNAM and OBJPNM, the same two columns storeParms keeps in delete mode.
		String[] keys = {
				"OBJNAM",
				"OBJPNM",
		};
		
		// Rows sort by OBJNAM and then OBJPNM, both ascending.
		String[] sort = {
				"OBJNAM ASC",
				"OBJPNM ASC",
		};
		
		// Passed as the string "false", not as a boolean.
		String autoseq = "false";
		
		mm.setModel("GARTANIA_M71017s");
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
	 * Builds a JavaScript assignment from the first row's formatted, escaped raw values, each
	 * single-quoted under a double-quoted column name. For one row with OBJNAM "A" and OBJPNM "P",
	 * the output starts var matchRow={"OBJNAM":'A',"OBJPNM":'P', and ends with the OBJPRQ entry
	 * and }; once the trailing comma is cut. An empty list gives "var matchRow={};".
	 */
	String firstRow(List<FieldRet> rows, List<AppField> appfields) {
		
		FormatNumber fmt = new  NumberFormat();
        String val = "";
        String matchRow = "var matchRow={";
        
		// Only the first element is read; any further rows are ignored.
		Iterator iter = rows.iterator();
		if (iter.hasNext()) {
			Field row = (Field) iter.next();
			
			val = fmt.format(row.getOBJNAM_o(), "OBJNAM", appfields);
			// Escaping keeps a quote or backslash inside a value from ending the single-quoted
			// literal early.
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"OBJNAM\":'" + val + "',";
					
			val = fmt.format(row.getOBJPNM_o(), "OBJPNM", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"OBJPNM\":'" + val + "',";
					
			val = fmt.format(row.getOBJPDS_o(), "OBJPDS", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"OBJPDS\":'" + val + "',";
					
			val = fmt.format(row.getOBJLEN_o(), "OBJLEN", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"OBJLEN\":'" + val + "',";
					
			val = fmt.format(row.getOBJDEC_o(), "OBJDEC", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"OBJDEC\":'" + val + "',";
					
			val = fmt.format(row.getOBJREQ_o(), "OBJREQ", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"OBJREQ\":'" + val + "',";
					
			val = fmt.format(row.getOBJDFT_o(), "OBJDFT", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"OBJDFT\":'" + val + "',";
					
			val = fmt.format(row.getOBJPSQ_o(), "OBJPSQ", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"OBJPSQ\":'" + val + "',";
					
			val = fmt.format(row.getOBJPRQ_o(), "OBJPRQ", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"OBJPRQ\":'" + val + "',";
			
		}
    	
		matchRow = matchRow.trim();
		
		// Each entry adds a trailing comma, so the last one is removed before the brace closes.
		// With no rows there is no comma to remove.
		if (matchRow.endsWith(",")) {
			matchRow = matchRow.substring(0, matchRow.length()-1);
		}
		
		matchRow += "};";
		
		return matchRow;
	}
	
	/**
	 * Sets the names this class relies on: skeletonMnt and doAction's log line read _appName and
	 * _library. Each session key joins a prefix, the library and the app name; for example,
	 * "grid_sqlstmt" + "JallaTix" + "M71017" gives "grid_sqlstmtJallaTixM71017", so each screen
	 * gets its own key.
	 */
	public void initApplicationAttributes() {

		_appName = "M71017";
		_appNumber = 71017;
        _library = "JallaTix";
		_tplDescr = "Display and Maintain Rows - GARTANIA";

		// DbQuery is given a Mapper, so every result row is built as a Field; getData's cast of
		// each record depends on this.
		_query = new DbQuery(new Mapper());
		seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
		sessionKeyForGridStmt ="grid_sqlstmt" +_library + _appName;
		
		_objectLocations = new ArrayList<String>();
		// "*BEFOREADD" is the only object location listed. beforeAction's add-mode sequencing is
		// the only such step in this class.
		_objectLocations.add("*BEFOREADD");

	}
	
	/**
	 * Builds the field list through attr.appFields(), which also fills attr.fieldsMnt, and then
	 * copies request parameters onto it. Each column's rls_ and val_ pair defaults to "" when
	 * absent, and setAdvSearchValues then applies all nine pairs to the fields. Each field's value
	 * becomes the request parameter named by its realName(), or null when that parameter is
	 * missing.
	 */
	List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {

	
		List<AppField> appfields;
		            
		appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);		

		/* Set object attributes */
		attr.setRls_OBJNAM(getRequestParam(req, "rls_OBJNAM", ""));
		attr.setVal_OBJNAM(getRequestParam(req, "val_OBJNAM", ""));

		attr.setRls_OBJPNM(getRequestParam(req, "rls_OBJPNM", ""));
		attr.setVal_OBJPNM(getRequestParam(req, "val_OBJPNM", ""));

		attr.setRls_OBJPDS(getRequestParam(req, "rls_OBJPDS", ""));
		attr.setVal_OBJPDS(getRequestParam(req, "val_OBJPDS", ""));

		attr.setRls_OBJLEN(getRequestParam(req, "rls_OBJLEN", ""));
		attr.setVal_OBJLEN(getRequestParam(req, "val_OBJLEN", ""));

		attr.setRls_OBJDEC(getRequestParam(req, "rls_OBJDEC", ""));
		attr.setVal_OBJDEC(getRequestParam(req, "val_OBJDEC", ""));

		attr.setRls_OBJREQ(getRequestParam(req, "rls_OBJREQ", ""));
		attr.setVal_OBJREQ(getRequestParam(req, "val_OBJREQ", ""));

		attr.setRls_OBJDFT(getRequestParam(req, "rls_OBJDFT", ""));
		attr.setVal_OBJDFT(getRequestParam(req, "val_OBJDFT", ""));

		attr.setRls_OBJPSQ(getRequestParam(req, "rls_OBJPSQ", ""));
		attr.setVal_OBJPSQ(getRequestParam(req, "val_OBJPSQ", ""));

		attr.setRls_OBJPRQ(getRequestParam(req, "rls_OBJPRQ", ""));
		attr.setVal_OBJPRQ(getRequestParam(req, "val_OBJPRQ", ""));


		// Must come after the setters above, because Page.setAdvSearchValues reads the rls_ and
		// val_ fields they fill.
		attr.setAdvSearchValues(appfields);
		    
		
		AppField fld;
		Iterator iter = appfields.iterator();
		while (iter.hasNext()) {
			fld = (AppField) iter.next();
			
			fld.value = getRequestParam(req, fld.realName(), null);
			
		}
		
		return appfields;
	}

	// result record,
	protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {
		
		CalcUtil calc = new  CalcUtil();
		
		String val = "";
		
		Field row;
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			row =  (Field) iter.next();

		}
	
	}

	// sql stmt
	protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
		
		CalcUtil calc = new  CalcUtil();
		
		String val = "";

	   	CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);

	}
	
	// result records
	protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
		
		FormatNumber fmt = new  NumberFormat();
		
		FieldMnt row0;
		Field row;
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			row0 =  (FieldMnt) iter.next();
			row = (Field) row0;
			
			row.setOBJNAM(MntUtil.trimRight(fmt.format(row.getOBJNAM_o(), "OBJNAM", appfields)));
			row.setOBJPNM(MntUtil.trimRight(fmt.format(row.getOBJPNM_o(), "OBJPNM", appfields)));
			row.setOBJPDS(MntUtil.trimRight(fmt.format(row.getOBJPDS_o(), "OBJPDS", appfields)));
			row.setOBJLEN(MntUtil.trimRight(fmt.format(row.getOBJLEN_o(), "OBJLEN", appfields)));
			row.setOBJDEC(MntUtil.trimRight(fmt.format(row.getOBJDEC_o(), "OBJDEC", appfields)));
			row.setOBJREQ(MntUtil.trimRight(fmt.format(row.getOBJREQ_o(), "OBJREQ", appfields)));
			row.setOBJDFT(MntUtil.trimRight(fmt.format(row.getOBJDFT_o(), "OBJDFT", appfields)));
			row.setOBJPSQ(MntUtil.trimRight(fmt.format(row.getOBJPSQ_o(), "OBJPSQ", appfields)));
			row.setOBJPRQ(MntUtil.trimRight(fmt.format(row.getOBJPRQ_o(), "OBJPRQ", appfields)));

		}
	
	}

	/**
	 * Returns a row's display value by column name. An unknown name is logged and gives "", unlike
	 * Field.fldValue, which gives "Not found".
	 */
	String fieldValue (String name, Field row) {
				
		if (name.equals("OBJNAM")) { return row.getOBJNAM(); } else 
		if (name.equals("OBJPNM")) { return row.getOBJPNM(); } else 
		if (name.equals("OBJPDS")) { return row.getOBJPDS(); } else 
		if (name.equals("OBJLEN")) { return row.getOBJLEN(); } else 
		if (name.equals("OBJDEC")) { return row.getOBJDEC(); } else 
		if (name.equals("OBJREQ")) { return row.getOBJREQ(); } else 
		if (name.equals("OBJDFT")) { return row.getOBJDFT(); } else 
		if (name.equals("OBJPSQ")) { return row.getOBJPSQ(); } else 
		if (name.equals("OBJPRQ")) { return row.getOBJPRQ(); } else 
		{ log.info("no such fld: " + name + " in retrieval. return blank."); return ""; }
	
	}

	
	/**
	 * Same lookup for a FieldMnt, which must actually be a Field or the cast fails.
	 */
	protected String fieldValue (String name, FieldMnt rowMnt) {

		Field row = (Field) rowMnt;			

		if (name.equals("OBJNAM")) { return row.getOBJNAM(); } else 
		if (name.equals("OBJPNM")) { return row.getOBJPNM(); } else 
		if (name.equals("OBJPDS")) { return row.getOBJPDS(); } else 
		if (name.equals("OBJLEN")) { return row.getOBJLEN(); } else 
		if (name.equals("OBJDEC")) { return row.getOBJDEC(); } else 
		if (name.equals("OBJREQ")) { return row.getOBJREQ(); } else 
		if (name.equals("OBJDFT")) { return row.getOBJDFT(); } else 
		if (name.equals("OBJPSQ")) { return row.getOBJPSQ(); } else 
		if (name.equals("OBJPRQ")) { return row.getOBJPRQ(); } else 
		{ log.info("No such fld: " + name + " in retrieval, returning blank..."); return ""; }

	}
	
	// sets OBJPSQ and OBJPRQ of each record to the next free sequence number of its object
	private boolean userMethod1(PageAttrGrid attrmnt, List<FieldMnt> records, HttpServletRequest request, HttpServletResponse response) {
		
		boolean result = true;
		
		// A null list is left untouched; the method returns true on every path.
		if (records == null) {
			return result;
		}

		// One embedded connection from the application's datasource serves every lookup in the
		// loop and is closed after it.
		String datasource = MetaUtil.dsFromAppContext(request);
		Connection conn = MetaUtil.embeddedConn(datasource, "");
		
		Field field;
		int n = records.size();
		for (int i=0; i<n; i++) {
			field = (Field) records.get(i);
			String objname = field.fldValue("OBJNAM");
			// The library prefix for the lookup is fixed here and does not follow mrclib.
			String qli = "MRCAPPLLIB.";
			int maxSeq = MRCOBJ03.nextSeqNumber(qli, objname, conn);
			// Numbers advance in steps of 10: if nextSeqNumber returns 30 for the object, both
			// OBJPSQ and OBJPRQ are set to "40". They are written as display strings through
			// setValue.
			int nextSeq = 10 + maxSeq;
			field.setValue("OBJPSQ", nextSeq+"");
			field.setValue("OBJPRQ", nextSeq+"");
		}

		
		MetaUtil.embeddedDisConn(conn);
		
		return result;

	}
	
	/**
	 * Turns one result-set row into a Field by column position, from 1 for OBJNAM to 9 for OBJPRQ,
	 * so the select list must keep this order. Columns 4, 8 and 9 are read as BigDecimal and the
	 * others as strings, and every value passes through mntutil.checkNull.
	 */
	class Mapper extends ResultMapper {
	
		@Override
		public Object mapRow(ResultSet rs, int i) throws SQLException {
			Field row = new Field();
		
			row.setOBJNAM_o(mntutil.checkNull(rs.getString(1)));
			row.setOBJPNM_o(mntutil.checkNull(rs.getString(2)));
			row.setOBJPDS_o(mntutil.checkNull(rs.getString(3)));
			row.setOBJLEN_o(mntutil.checkNull(rs.getBigDecimal(4)));
			row.setOBJDEC_o(mntutil.checkNull(rs.getString(5)));
			row.setOBJREQ_o(mntutil.checkNull(rs.getString(6)));
			row.setOBJDFT_o(mntutil.checkNull(rs.getString(7)));
			row.setOBJPSQ_o(mntutil.checkNull(rs.getBigDecimal(8)));
			row.setOBJPRQ_o(mntutil.checkNull(rs.getBigDecimal(9)));
			
			return row;

		}
	
	}
		
	/**
	 * Holds one row with three values per column: the display string (for example OBJLEN), a
	 * message string (msgOBJLEN) and the raw value with the _o suffix. Raw values come from Mapper
	 * or setValue_o, and formatResult derives the display values from them. Every field starts as
	 * "" or BigDecimal 0, never null.
	 */
	public static class Field extends FieldMnt  implements Cloneable {

		private String OBJNAM = "";
		private String msgOBJNAM = "";
		private String OBJNAM_o = "";

		private String OBJPNM = "";
		private String msgOBJPNM = "";
		private String OBJPNM_o = "";

		private String OBJPDS = "";
		private String msgOBJPDS = "";
		private String OBJPDS_o = "";

		private String OBJLEN = "";
		private String msgOBJLEN = "";
		private BigDecimal OBJLEN_o = new BigDecimal(0);

		private String OBJDEC = "";
		private String msgOBJDEC = "";
		private String OBJDEC_o = "";

		private String OBJREQ = "";
		private String msgOBJREQ = "";
		private String OBJREQ_o = "";

		private String OBJDFT = "";
		private String msgOBJDFT = "";
		private String OBJDFT_o = "";

		private String OBJPSQ = "";
		private String msgOBJPSQ = "";
		private BigDecimal OBJPSQ_o = new BigDecimal(0);

		private String OBJPRQ = "";
		private String msgOBJPRQ = "";
		private BigDecimal OBJPRQ_o = new BigDecimal(0);

		private String childUrl = "";
	    
		private String rowKey = "";
	    
		private String rtndata = "[]";

		public String getOBJNAM() {
			return OBJNAM;
		}

		public void setOBJNAM(String value) {
			OBJNAM = value;
		}

		private String getMsgOBJNAM() {
			return msgOBJNAM;
		}

		public void setMsgOBJNAM(String value) {
			msgOBJNAM = value;
		}

		/**
		 * The raw getters are private, yet formatResult and firstRow in the enclosing class call
		 * them, which Java allows for a nested class.
		 */
		private String getOBJNAM_o() {
			return OBJNAM_o;
		}

		public void setOBJNAM_o(String value) {
			OBJNAM_o = value;
		}

		public String getOBJPNM() {
			return OBJPNM;
		}

		public void setOBJPNM(String value) {
			OBJPNM = value;
		}

		private String getMsgOBJPNM() {
			return msgOBJPNM;
		}

		public void setMsgOBJPNM(String value) {
			msgOBJPNM = value;
		}

		private String getOBJPNM_o() {
			return OBJPNM_o;
		}

		public void setOBJPNM_o(String value) {
			OBJPNM_o = value;
		}

		public String getOBJPDS() {
			return OBJPDS;
		}

		public void setOBJPDS(String value) {
			OBJPDS = value;
		}

		private String getMsgOBJPDS() {
			return msgOBJPDS;
		}

		public void setMsgOBJPDS(String value) {
			msgOBJPDS = value;
		}

		private String getOBJPDS_o() {
			return OBJPDS_o;
		}

		public void setOBJPDS_o(String value) {
			OBJPDS_o = value;
		}

		public String getOBJLEN() {
			return OBJLEN;
		}

		public void setOBJLEN(String value) {
			OBJLEN = value;
		}

		private String getMsgOBJLEN() {
			return msgOBJLEN;
		}

		public void setMsgOBJLEN(String value) {
			msgOBJLEN = value;
		}

		private BigDecimal getOBJLEN_o() {
			return OBJLEN_o;
		}

		public void setOBJLEN_o(BigDecimal value) {
			OBJLEN_o = value;
		}

		public String getOBJDEC() {
			return OBJDEC;
		}

		public void setOBJDEC(String value) {
			OBJDEC = value;
		}

		private String getMsgOBJDEC() {
			return msgOBJDEC;
		}

		public void setMsgOBJDEC(String value) {
			msgOBJDEC = value;
		}

		private String getOBJDEC_o() {
			return OBJDEC_o;
		}

		public void setOBJDEC_o(String value) {
			OBJDEC_o = value;
		}

		public String getOBJREQ() {
			return OBJREQ;
		}

		public void setOBJREQ(String value) {
			OBJREQ = value;
		}

		private String getMsgOBJREQ() {
			return msgOBJREQ;
		}

		public void setMsgOBJREQ(String value) {
			msgOBJREQ = value;
		}

		private String getOBJREQ_o() {
			return OBJREQ_o;
		}

		public void setOBJREQ_o(String value) {
			OBJREQ_o = value;
		}

		public String getOBJDFT() {
			return OBJDFT;
		}

		public void setOBJDFT(String value) {
			OBJDFT = value;
		}

		private String getMsgOBJDFT() {
			return msgOBJDFT;
		}

		public void setMsgOBJDFT(String value) {
			msgOBJDFT = value;
		}

		private String getOBJDFT_o() {
			return OBJDFT_o;
		}

		public void setOBJDFT_o(String value) {
			OBJDFT_o = value;
		}

		public String getOBJPSQ() {
			return OBJPSQ;
		}

		public void setOBJPSQ(String value) {
			OBJPSQ = value;
		}

		private String getMsgOBJPSQ() {
			return msgOBJPSQ;
		}

		public void setMsgOBJPSQ(String value) {
			msgOBJPSQ = value;
		}

		private BigDecimal getOBJPSQ_o() {
			return OBJPSQ_o;
		}

		public void setOBJPSQ_o(BigDecimal value) {
			OBJPSQ_o = value;
		}

		public String getOBJPRQ() {
			return OBJPRQ;
		}

		public void setOBJPRQ(String value) {
			OBJPRQ = value;
		}

		private String getMsgOBJPRQ() {
			return msgOBJPRQ;
		}

		public void setMsgOBJPRQ(String value) {
			msgOBJPRQ = value;
		}

		private BigDecimal getOBJPRQ_o() {
			return OBJPRQ_o;
		}

		public void setOBJPRQ_o(BigDecimal value) {
			OBJPRQ_o = value;
		}

		/**
		 * Returns the raw value of a text column. The numeric columns OBJLEN, OBJPSQ and OBJPRQ,
		 * like any unknown name, give null here and are read through getNumFieldValue.
		 */
		public String getFieldValue(String name) {
			if (name.equals("OBJNAM")) {
				return OBJNAM_o;
			} else if (name.equals("OBJPNM")) {
				return OBJPNM_o;
			} else if (name.equals("OBJPDS")) {
				return OBJPDS_o;
			} else if (name.equals("OBJDEC")) {
				return OBJDEC_o;
			} else if (name.equals("OBJREQ")) {
				return OBJREQ_o;
			} else if (name.equals("OBJDFT")) {
				return OBJDFT_o;
			}

			return null;
		}

		public Date getDateFieldValue(String name) {
			return null;
		}

		/**
		 * Returns a raw numeric value by name. Any other name gives a new BigDecimal 0, so a
		 * misspelt name reads as zero rather than raising an error.
		 */
		public BigDecimal getNumFieldValue(String name) {
			if (name.equals("OBJLEN")) {
				return OBJLEN_o;
			} else if (name.equals("OBJPSQ")) {
				return OBJPSQ_o;
			} else if (name.equals("OBJPRQ")) {
				return OBJPRQ_o;
			}
			return new BigDecimal(0);
		}

		public Blob getBlobFieldValue(String name) {
			return null;
		}

		/**
		 * Sets the display value. Each name is tested separately, so an unknown name changes
		 * nothing and raises no error.
		 */
		@Override
		public void setValue(String mrcFldName_, String value) {

			if (mrcFldName_.equals("OBJNAM")) {
				OBJNAM = value;
			}
			if (mrcFldName_.equals("OBJPNM")) {
				OBJPNM = value;
			}
			if (mrcFldName_.equals("OBJPDS")) {
				OBJPDS = value;
			}
			if (mrcFldName_.equals("OBJLEN")) {
				OBJLEN = value;
			}
			if (mrcFldName_.equals("OBJDEC")) {
				OBJDEC = value;
			}
			if (mrcFldName_.equals("OBJREQ")) {
				OBJREQ = value;
			}
			if (mrcFldName_.equals("OBJDFT")) {
				OBJDFT = value;
			}
			if (mrcFldName_.equals("OBJPSQ")) {
				OBJPSQ = value;
			}
			if (mrcFldName_.equals("OBJPRQ")) {
				OBJPRQ = value;
			}

		}

		/**
		 * Sets the raw value. For the three numeric columns the text is converted with
		 * MUtil.stringToNumber; the text columns store it as given.
		 */
		@Override
		public void setValue_o(String mrcFldName, String value) {

			if (mrcFldName.equals("OBJNAM")) {
				OBJNAM_o = value;
			}
			if (mrcFldName.equals("OBJPNM")) {
				OBJPNM_o = value;
			}
			if (mrcFldName.equals("OBJPDS")) {
				OBJPDS_o = value;
			}
			if (mrcFldName.equals("OBJLEN")) {
				OBJLEN_o = MUtil.stringToNumber(value);
			}
			if (mrcFldName.equals("OBJDEC")) {
				OBJDEC_o = value;
			}
			if (mrcFldName.equals("OBJREQ")) {
				OBJREQ_o = value;
			}
			if (mrcFldName.equals("OBJDFT")) {
				OBJDFT_o = value;
			}
			if (mrcFldName.equals("OBJPSQ")) {
				OBJPSQ_o = MUtil.stringToNumber(value);
			}
			if (mrcFldName.equals("OBJPRQ")) {
				OBJPRQ_o = MUtil.stringToNumber(value);
			}

		}

		/**
		 * Returns the display value by name. An unknown name returns the literal "Not found",
		 * which a caller cannot tell apart from a stored value with that text.
		 */
		@Override
		public String fldValue(String mrcFldName_) {

			if (mrcFldName_.equals("OBJNAM")) {
				return OBJNAM;
			}
			if (mrcFldName_.equals("OBJPNM")) {
				return OBJPNM;
			}
			if (mrcFldName_.equals("OBJPDS")) {
				return OBJPDS;
			}
			if (mrcFldName_.equals("OBJLEN")) {
				return OBJLEN;
			}
			if (mrcFldName_.equals("OBJDEC")) {
				return OBJDEC;
			}
			if (mrcFldName_.equals("OBJREQ")) {
				return OBJREQ;
			}
			if (mrcFldName_.equals("OBJDFT")) {
				return OBJDFT;
			}
			if (mrcFldName_.equals("OBJPSQ")) {
				return OBJPSQ;
			}
			if (mrcFldName_.equals("OBJPRQ")) {
				return OBJPRQ;
			}
			return "Not found";
		}

		/**
		 * Returns the raw value as text. Numbers go through BigDecimal.toString, so the default
		 * raw OBJLEN gives "0". Unknown names give "Not found".
		 */
		@Override
		public String fldValue0(String mrcFldName_) {

			String value = "Not found";

			if (mrcFldName_.equals("OBJNAM")) {
				value = "" + OBJNAM_o;
			}
			if (mrcFldName_.equals("OBJPNM")) {
				value = "" + OBJPNM_o;
			}
			if (mrcFldName_.equals("OBJPDS")) {
				value = "" + OBJPDS_o;
			}
			if (mrcFldName_.equals("OBJLEN")) {
				value = "" + OBJLEN_o;
			}
			if (mrcFldName_.equals("OBJDEC")) {
				value = "" + OBJDEC_o;
			}
			if (mrcFldName_.equals("OBJREQ")) {
				value = "" + OBJREQ_o;
			}
			if (mrcFldName_.equals("OBJDFT")) {
				value = "" + OBJDFT_o;
			}
			if (mrcFldName_.equals("OBJPSQ")) {
				value = "" + OBJPSQ_o;
			}
			if (mrcFldName_.equals("OBJPRQ")) {
				value = "" + OBJPRQ_o;
			}

			return value;
		}

		/**
		 * Sets a column's message; unknown names are ignored.
		 */
		@Override
		public void setMsg(String mrcFldName_, String value) {

			if (mrcFldName_.equals("OBJNAM")) {
				msgOBJNAM = value;
			}
			if (mrcFldName_.equals("OBJPNM")) {
				msgOBJPNM = value;
			}
			if (mrcFldName_.equals("OBJPDS")) {
				msgOBJPDS = value;
			}
			if (mrcFldName_.equals("OBJLEN")) {
				msgOBJLEN = value;
			}
			if (mrcFldName_.equals("OBJDEC")) {
				msgOBJDEC = value;
			}
			if (mrcFldName_.equals("OBJREQ")) {
				msgOBJREQ = value;
			}
			if (mrcFldName_.equals("OBJDFT")) {
				msgOBJDFT = value;
			}
			if (mrcFldName_.equals("OBJPSQ")) {
				msgOBJPSQ = value;
			}
			if (mrcFldName_.equals("OBJPRQ")) {
				msgOBJPRQ = value;
			}

		}

	}

	/**
	 * Holds the page attributes for this screen: one rls_/val_ search pair per column, the field
	 * definitions and the table list. The constructor calls setFiles, so sqlFiles is filled before
	 * doAction or getDataList replaces it for the requested library.
	 */
	public class Page extends PageAttr {

		private String rls_OBJNAM = "";
		private String val_OBJNAM = "";
		private String rls_OBJPNM = "";
		private String val_OBJPNM = "";
		private String rls_OBJPDS = "";
		private String val_OBJPDS = "";
		private String rls_OBJLEN = "";
		private String val_OBJLEN = "";
		private String rls_OBJDEC = "";
		private String val_OBJDEC = "";
		private String rls_OBJREQ = "";
		private String val_OBJREQ = "";
		private String rls_OBJDFT = "";
		private String val_OBJDFT = "";
		private String rls_OBJPSQ = "";
		private String val_OBJPSQ = "";
		private String rls_OBJPRQ = "";
		private String val_OBJPRQ = "";
		
		/**
		 * Filled only by appFields, in the same order as the AppField list it returns; null until
		 * then.
		 */
		private List<AppFieldMnt> fieldsMnt;

		public Page() {
			setFiles();
		}

		/**
		 * Passes each column's pair to setSearchValue. Call it after the setters, or it sees only
		 * the "" defaults.
		 */
		public void setAdvSearchValues(List<AppField> fields) {

			setSearchValue(fields, "OBJNAM", rls_OBJNAM, val_OBJNAM);
			setSearchValue(fields, "OBJPNM", rls_OBJPNM, val_OBJPNM);
			setSearchValue(fields, "OBJPDS", rls_OBJPDS, val_OBJPDS);
			setSearchValue(fields, "OBJLEN", rls_OBJLEN, val_OBJLEN);
			setSearchValue(fields, "OBJDEC", rls_OBJDEC, val_OBJDEC);
			setSearchValue(fields, "OBJREQ", rls_OBJREQ, val_OBJREQ);
			setSearchValue(fields, "OBJDFT", rls_OBJDFT, val_OBJDFT);
			setSearchValue(fields, "OBJPSQ", rls_OBJPSQ, val_OBJPSQ);
			setSearchValue(fields, "OBJPRQ", rls_OBJPRQ, val_OBJPRQ);
		}

		public String getRls_OBJNAM() {
			return rls_OBJNAM;
		}

		public void setRls_OBJNAM(String rls) {
			rls_OBJNAM = rls;
		}

		public String getVal_OBJNAM() {
			return val_OBJNAM;
		}

		public void setVal_OBJNAM(String val) {
			val_OBJNAM = val;
		}

		public String getRls_OBJPNM() {
			return rls_OBJPNM;
		}

		public void setRls_OBJPNM(String rls) {
			rls_OBJPNM = rls;
		}

		public String getVal_OBJPNM() {
			return val_OBJPNM;
		}

		public void setVal_OBJPNM(String val) {
			val_OBJPNM = val;
		}

		public String getRls_OBJPDS() {
			return rls_OBJPDS;
		}

		public void setRls_OBJPDS(String rls) {
			rls_OBJPDS = rls;
		}

		public String getVal_OBJPDS() {
			return val_OBJPDS;
		}

		public void setVal_OBJPDS(String val) {
			val_OBJPDS = val;
		}

		public String getRls_OBJLEN() {
			return rls_OBJLEN;
		}

		public void setRls_OBJLEN(String rls) {
			rls_OBJLEN = rls;
		}

		public String getVal_OBJLEN() {
			return val_OBJLEN;
		}

		public void setVal_OBJLEN(String val) {
			val_OBJLEN = val;
		}

		public String getRls_OBJDEC() {
			return rls_OBJDEC;
		}

		public void setRls_OBJDEC(String rls) {
			rls_OBJDEC = rls;
		}

		public String getVal_OBJDEC() {
			return val_OBJDEC;
		}

		public void setVal_OBJDEC(String val) {
			val_OBJDEC = val;
		}

		public String getRls_OBJREQ() {
			return rls_OBJREQ;
		}

		public void setRls_OBJREQ(String rls) {
			rls_OBJREQ = rls;
		}

		public String getVal_OBJREQ() {
			return val_OBJREQ;
		}

		public void setVal_OBJREQ(String val) {
			val_OBJREQ = val;
		}

		public String getRls_OBJDFT() {
			return rls_OBJDFT;
		}

		public void setRls_OBJDFT(String rls) {
			rls_OBJDFT = rls;
		}

		public String getVal_OBJDFT() {
			return val_OBJDFT;
		}

		public void setVal_OBJDFT(String val) {
			val_OBJDFT = val;
		}

		public String getRls_OBJPSQ() {
			return rls_OBJPSQ;
		}

		public void setRls_OBJPSQ(String rls) {
			rls_OBJPSQ = rls;
		}

		public String getVal_OBJPSQ() {
			return val_OBJPSQ;
		}

		public void setVal_OBJPSQ(String val) {
			val_OBJPSQ = val;
		}

		public String getRls_OBJPRQ() {
			return rls_OBJPRQ;
		}

		public void setRls_OBJPRQ(String rls) {
			rls_OBJPRQ = rls;
		}

		public String getVal_OBJPRQ() {
			return val_OBJPRQ;
		}

		public void setVal_OBJPRQ(String val) {
			val_OBJPRQ = val;
		}

		/**
		 * Builds the nine field definitions and, alongside them, a new fieldsMnt list wrapping
		 * each one, so index i in both lists is the same column. Each call replaces fieldsMnt.
		 * OBJNAM is key 1 and OBJPSQ key 2, both ascending. The three numeric columns carry "00"
		 * and "####" where the text columns carry blanks and "". addLogicals runs last, on the
		 * finished list.
		 */
		public List<AppField> appFields() {

			AppField fld = null;
			AppFieldMnt fldMnt = null;
			List<AppField> fields = new ArrayList<AppField>();
			fieldsMnt = new ArrayList<AppFieldMnt>();

			fld = new AppField("OBJNAM", 250, "  ", "B", " ", " ", 1, "", "Object name", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);

			fld.setKey(1, "ASC", null, null);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld); fieldsMnt.add(fldMnt);

			fld = new AppField("OBJPNM", 500, "  ", "B", " ", " ", 1, "", "Object parameter name", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);

			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld); fieldsMnt.add(fldMnt);

			fld = new AppField("OBJPDS", 500, "  ", "B", " ", " ", 1, "", "Object parameter descr.", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);

			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld); fieldsMnt.add(fldMnt);

			fld = new AppField("OBJLEN", 3, "00", "B", " ", " ", 1, "", "Object parameter length", "####");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);

			// The second argument of setMntAttr is true only for the three numeric columns:
			// OBJLEN, OBJPSQ and OBJPRQ.
			fldMnt.setMntAttr("", true, "", "", false, false);
			fields.add(fld); fieldsMnt.add(fldMnt);

			fld = new AppField("OBJDEC", 2, "  ", "B", " ", " ", 1, "", "Object parameter decimals", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);

			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld); fieldsMnt.add(fldMnt);

			fld = new AppField("OBJREQ", 1, "  ", "B", " ", " ", 1, "", "Selected field required", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);

			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld); fieldsMnt.add(fldMnt);

			fld = new AppField("OBJDFT", 200, "  ", "B", " ", " ", 1, "", "Default parameter value", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);

			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld); fieldsMnt.add(fldMnt);

			fld = new AppField("OBJPSQ", 3, "00", "B", " ", " ", 1, "", "Parameter sequence number", "####");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);

			fld.setKey(2, "ASC", null, null);
			fldMnt.setMntAttr("", true, "", "", false, false);
			fields.add(fld); fieldsMnt.add(fldMnt);

			fld = new AppField("OBJPRQ", 5, "00", "B", " ", " ", 1, "", "Parameter resequence number", "####");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);

			fldMnt.setMntAttr("", true, "", "", false, false);
			fields.add(fld); fieldsMnt.add(fldMnt);

			addLogicals(fields);
			return fields;

		}

		/**
		 * Sets the table list with the main table at index 0 and any join tables after it. This
		 * screen has no joins, so sqlFiles holds only "MRCAPPLLIB.MRCOBJ03 T01". When
		 * _appConfigGrid.matching_records is 1, the join type becomes " inner join" even though
		 * there are no join tables.
		 */
		void setFiles() {

			String sqlFile;
			boolean hasJoinFile;
			String[] sqlJoinFile;
			String[] sqlJoins;
			String sqlJoinType;
			String[] logicals;
			String[] logicalFields;
			String[][] sqlWhere;
			
			sqlFile = "MRCAPPLLIB.MRCOBJ03 T01";
			hasJoinFile = false;
			sqlJoinFile = null;
			sqlJoins = null;
			sqlJoinType = null;
			logicals = new String[0];
			logicalFields = new String[0];
			sqlWhere = null;
			
			sqlFiles = new ArrayList<String>();
			sqlFiles.add(0, sqlFile);
			// With sqlJoinFile null, this loop never runs.
			if (sqlJoinFile != null) {
				for (int i = 0; i < sqlJoinFile.length; i++) {
					sqlFiles.add(i+1, sqlJoinFile[i]);
				}
			}
			
			this.sqlJoinType = sqlJoinType;
			if (_appConfigGrid.matching_records == 1) {
				this.sqlJoinType = " inner join";
			}
			
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			
			this.logicals = logicals;
			this.logicalFields = logicalFields;

		}

	}
	
}

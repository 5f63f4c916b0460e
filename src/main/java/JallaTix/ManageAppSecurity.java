/*
 * Serves a JAX-RS resource that lists and changes rows of one table through an inherited
 * maintainer framework. A GET copies the non-null key and field query values into a table and
 * builds a Page of field definitions and SQL files for the library in the path. It then runs the
 * grid query through getData, which keeps its SQL statement in the HTTP session between calls and
 * gets rows as Field objects from the inner Mapper. A POST reads action_mode, turns it into a
 * maintainer action code in doAction and passes the call to doMaintainerREST. Any message or
 * exception that comes back is turned into an error ResponseJson.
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
 * REST resource for app M00440 under the given library. It lists and maintains records of
 * GARTANIA.MRCSEC4 keyed by SECAPPTYP, SECAPPNUM and ROLEID.
 */
@Path("/{mrclib}/appSecurity")
public class ManageAppSecurity extends MaintainerRESTful {
	private static final long serialVersionUID = 1L;
	private Logger log = LogManager.getLogger(getClass());
	
	/**
	 * The JAX-RS runtime injects the current request, response and servlet context. Every
	 * maintainer call below takes these rather than its own copies.
	 */
	@Context
	HttpServletRequest request;
	@Context
	HttpServletResponse response;
	@Context
	ServletContext context;
	
	/**
	 * Adds, updates or deletes a record, depending on the "action_mode" entry of the parameters.
	 * 
	 * @param parms field values and the "action_mode" entry, passed in as a json map
	 * @param mrclib library name
	 * 
	 * @return response json, which is a ResponseJson.
	 */
	@POST
	@Produces("application/json;charset=UTF-8")
	@Consumes("application/json")
	public ResponseJson create(Hashtable<String, String> parms, @PathParam("mrclib") String mrclib) {
		System.out.println("mrclib=" + mrclib);
		// The raw action_mode value is passed on unchanged. updateState picks the reply wording
		// from its first letter, and doAction maps it to a maintainer code by substring.
		String action = parms.get("action_mode");
		ResponseJson resp = updateState(action, parms, mrclib);
		
		return resp;
	}

	/**
	 * Gets the list data from the query values.
	 * 
	 * @param mrclib 		library name
	 * 
	 * @return response json, which is a ResponseJson.
	 */
	@GET
	@Produces("application/json;charset=UTF-8")
	public ResponseJson getJson(@PathParam("mrclib") String mrclib,
			@QueryParam("rls_SECAPPTYP") String rlsSecAppTyp,
			@QueryParam("val_SECAPPTYP") String valSecAppTyp,
			@QueryParam("rls_SECAPPNUM") String rlsSecAppNum,
			@QueryParam("val_SECAPPNUM") String valSecAppNum,
			@QueryParam("rls_ROLEID") String rlsRoleId,
			@QueryParam("val_ROLEID") String valRoleId,
			@QueryParam("rls_USERROLE") String rlsUserRole,
			@QueryParam("val_USERROLE") String valUserRole,
			@QueryParam("rls_CALCULA001") String rlsCalcula001,
			@QueryParam("val_CALCULA001") String valCalcula001,

			@QueryParam("SECAPPTYP") String secAppTyp,
			@QueryParam("SECAPPNUM") String secAppNum,
			@QueryParam("ROLEID") String roleId,
			@QueryParam("USERROLE") String userRole,
			@QueryParam("CALCULA001") String calcula001) {
		
		// The order of this array must match the indexes storeParms reads: 0 SECAPPTYP, 1
		// SECAPPNUM, 2 ROLEID, 3 USERROLE, 4 CALCULA001.
		String[] values = {secAppTyp, secAppNum, roleId, userRole, calcula001};
		Hashtable<String, String> parms = storeParms(values, false);
		Hashtable<String, String> searches = new Hashtable<String, String>();
		storeParmsSearch("rls_SECAPPTYP", rlsSecAppTyp, searches);
		storeParmsSearch("val_SECAPPTYP", valSecAppTyp, searches);
		storeParmsSearch("SECAPPTYP", secAppTyp, searches);
		storeParmsSearch("rls_SECAPPNUM", rlsSecAppNum, searches);
		storeParmsSearch("val_SECAPPNUM", valSecAppNum, searches);
		storeParmsSearch("SECAPPNUM", secAppNum, searches);
		storeParmsSearch("rls_ROLEID", rlsRoleId, searches);
		storeParmsSearch("val_ROLEID", valRoleId, searches);
		storeParmsSearch("ROLEID", roleId, searches);
		storeParmsSearch("rls_USERROLE", rlsUserRole, searches);
		storeParmsSearch("val_USERROLE", valUserRole, searches);
		storeParmsSearch("USERROLE", userRole, searches);
		storeParmsSearch("rls_CALCULA001", rlsCalcula001, searches);
		storeParmsSearch("val_CALCULA001", valCalcula001, searches);
		storeParmsSearch("CALCULA001", calcula001, searches);
		
		ResponseJson resp = null;
		List<Object> data = new ArrayList<Object>();
		// getDataList returns an empty list when request checks fail or the query throws, so the
		// reply still says "success" with no rows in those cases.
		List<Field> records = getDataList(parms, mrclib);
		data.addAll(records);
		resp = new ResponseJson("success", "", data);
		return resp;
	}
	
	/**
	 * Only non-null values are stored, because a Hashtable throws NullPointerException on a null
	 * value. With deleteMode true, only the three key fields at indexes 0 to 2 are kept; USERROLE
	 * and CALCULA001 are left out.
	 */
	private Hashtable<String, String> storeParms(String[] values, boolean deleteMode) {
		Hashtable<String, String> parms = new Hashtable<String, String>();
		if (values[0] != null) {
			parms.put("SECAPPTYP", values[0]);
		}
		if (values[1] != null) {
			parms.put("SECAPPNUM", values[1]);
		}
		if (values[2] != null) {
			parms.put("ROLEID", values[2]);
		}
		if (!deleteMode) {
			if (values[3] != null) {
				parms.put("USERROLE", values[3]);
			}
			if (values[4] != null) {
				parms.put("CALCULA001", values[4]);
			}
		}
		return parms;
	}
	
	/**
	 * Skips null values for the same reason as storeParms: Hashtable rejects null values.
	 */
	private void storeParmsSearch(String key, String value, Hashtable<String, String> searches) {
		if (value != null) {
			searches.put(key, value);
		}
	}
	
	/**
	 * doAction returns null on success and a RESTfulResponse carrying a message on failure, and
	 * that choice sets the status of the reply. The success wording comes from the first letter of
	 * the raw action: "update" or "URD" gives "Update ", "d…" gives "Delete ", and anything else,
	 * including "AUR", gives "Add ".
	 */
	private ResponseJson updateState(String action, Hashtable<String, String> parms, String mrclib) {
		ResponseJson res = null;
		List<Object> data = new ArrayList<Object>();
		setServletContext(context);
		init();
		RESTfulResponse resp = doAction(request, response, action, parms, mrclib);
		if (resp == null) {
			String desc = "Add ";
			if (action.toUpperCase().startsWith("U")) {
				desc = "Update ";
			} else 
			if (action.toUpperCase().startsWith("D")) {
				desc = "Delete ";
			}
			res = new ResponseJson("success", desc + " completed", data);
		} else {
			res = new ResponseJson("error", resp.getMessage(), data);
		}
		return res;
	}
	
	/**
	 * Runs one add, update or delete through the maintainer. applyRequestsToAppfields must run
	 * before setAppfieldsMnt, because Page.appFields is what fills attr.fieldsMnt; in the other
	 * order that list would still be unset. A non-null message from getRequests ends the call
	 * early and becomes the error text.
	 */
	RESTfulResponse doAction(HttpServletRequest request, HttpServletResponse response,
			String action, Hashtable<String, String> parms, String mrclib) {
		log.info("=====> " + _library + "/" + _appName + " starts...");
		Page attr = new Page();
		attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
		List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
		
		String msg0 = getRequests(request, response, attr);
		if (msg0 != null) {
			return new RESTfulResponse(msg0, null);
		}
		attr.sessionDataSource = MetaUtil.dsFromAppContextLicensed(request);
		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		attrmnt.setFieldMntBlank(new Field());
		initMnt(request, attrmnt);
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		getRequestsREST(attrmnt, parms);
		
		// The action text is matched by substring and in this order, so "add" wins over the
		// others. A value that contains none of the three words, such as an already coded "URD",
		// is passed to setUserAction unchanged.
		attrmnt.setOne_step(1);
		// map the requested action to the maintainer's user action code
		if (action.toLowerCase().contains("add")) {
			action = "AUR";
		} else if (action.toLowerCase().contains("update")) {
			action = "URD";
		} else if (action.toLowerCase().contains("delete")) {
			action = "DDR";
		}
		attrmnt.getUserAction().setUserAction(action);
		Field fieldMnt = new Field();
		RESTfulResponse resp = null;
		try {
			// Servlet and IO exceptions are caught here and turned into a RESTfulResponse that
			// holds the exception message. updateState therefore reports them as an "error" reply
			// instead of letting them escape.
			resp = doMaintainerREST(request, response, attrmnt, appfields, fieldMnt);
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
	 * Builds the same Page and PageAttrGrid setup as doAction, but also registers the data field
	 * list and calls getData instead of the maintainer. objects starts as an empty list, so a
	 * caught exception or a message from getRequests both yield an empty result.
	 */
	private List<Field> getDataList(Hashtable<String, String> parms, String mrclib) {
		List<Field> objects = new ArrayList<Field>();
		setServletContext(context);
		super.init();
		Field fieldMnt = new Field();
		Page attr = new Page();
		attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
		List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
		
		String msg0 = getRequests(request, response, attr);
		if (msg0 != null) {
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
			objects = getData(request, response, attrmnt, appfields, fieldMnt);
		} catch (ServletException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return objects;
	}

	/**
	 * Runs the grid query and post-processing, and returns the rows as Field objects. On the first
	 * request the statement is built, stored in the session under _sessionKeyForStmt and sorted by
	 * the first key field; with the fields from Page.appFields that is SECAPPTYP ascending. Later
	 * requests reuse the stored statement.
	 */
	protected List<Field> getData(HttpServletRequest request, HttpServletResponse response,
			PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt fieldMnt)
			throws ServletException, IOException {
		PageAttr attr = attrmnt.getAttr();
		HttpSession session = request.getSession();
		boolean hasError = false;
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
		int dbtype = DbTypes.dbType(attr.sessionDataSource);
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(dbtype);

	    if (attr.isFirstTime) {
			sqlstmt = getInitSql(attr,dbtype);
			// sqlstmtCopy refers to the same object as sqlstmt, not a copy, so changeForUrl and
			// changeOrderby also change the statement already stored in the session.
			sqlstmtCopy = sqlstmt;
			if (attr.requestType != 1)
		    	sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
		    session.setAttribute(_sessionKeyForStmt, sqlstmt);
		    AppField firstKey = AppField.firstKey(appfields);
		    attr.setSort_column(firstKey.name);
		    attr.setSort_type(firstKey.key.getAscDesc());
	    } else {
			sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
			sqlstmtCopy = sqlstmt;
	    } 
	    
	    // A reorder request takes the sort type from the sort_typ parameter, asks the builder to
	    // rewrite ORDER BY for the new column and stores the rewritten statement back in the
	    // session. The sort type the builder returns replaces the requested one.
	    if (attr.reorder != null && attr.reorder.equals("Y") ) {
	    	attr.setSort_type(getRequestParam(request, "sort_typ", ""));
		    String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type()); 
		    attr.setSort_column(attr.getCur_sort_col());
		    attr.setSort_type(lastSortType);
		    session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
	    }

	    setSystemValues(request, appfields, sqlstmtCopy);
	    setSelectedForAdvSearch(appfields, attr);
	    setGreyNames(appfields, attr);

	    List records = new ArrayList();
	    attrmnt.setRecords(records);
	    String dspsql = sqlstmt.sqlstmt;
	    // When requestType is 1, the query is not run and records stays the empty list set above.
	    // All later steps then see no rows.
	    if (!hasError && attr.requestType != 1) {
	    	doADVRECSEC(request, response, sqlstmtCopy, attrmnt);
	    	
			CheckSecureBy(request, sqlstmtCopy, attr);
		    QueryObj queryobj = new QueryObj();
		    runQuery(queryobj,sqlstmtCopy,attr);
		    records = queryobj.getListResult();
		    attrmnt.setRecords(records); 
		    dspsql = queryobj.getSql().sqlstmt;
		    String runError = queryobj.getError();
		    // A query error takes priority over the "record-does-not-exist" message, which is set
		    // only when the query succeeded with zero rows.
		    if ( runError != null && runError.trim().length() > 0 ) 
		    	attr.setMessage(msgContent(queryobj.getError(), null));
		    else if ( records.size() == 0 )
		    	attr.setMessage(msgContent("record-does-not-exist", null));
	    }
	    // Order matters here. doCalculation fills CALCULA001_o before formatResult copies the raw
	    // _o values into the display strings.
	    postQueryProcess(records, appfields);
	    doREADRECRD(request, attrmnt, appfields);
	    doCalculation(request, records, appfields);
	    doCALCOBJ(request, attrmnt, appfields);
	    formatResult(records, appfields);
    
	    List<Field> recordf = new ArrayList<Field>();
	    // Each record is cast to Field. This works because the DbQuery built in
	    // initApplicationAttributes uses Mapper, which creates Field rows.
	    for (Iterator iter = records.iterator(); iter.hasNext();) {
			Object obj = iter.next();
			Field row = (Field)obj;
			recordf.add(row);
		}
	    
	    return recordf;
	}

	/**
	 * Builds the starting SELECT over all SQL files (primaryFileOnly is false). It saves the
	 * initial where clause in whereOrig and copies the app's extra SQL, library and locale
	 * settings onto the statement.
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
	 * Returns null when the login check passes. Otherwise it returns a one-element list whose
	 * Field carries the check's message as its error.
	 */
	public List<Field> checkLogin(HttpServletRequest request, HttpServletResponse response,
			Visitor visitor) {
		LoginRESTful lr = new LoginRESTful();
		visitor.setDatasourceType(_appConfig.datasourceType);
		String msg = lr.check(visitor, "JallaTix", response, 
				request, context);
		if (msg != null) {
			Field fld = new Field();
			fld.setError(msg);
			List<Field> list = new ArrayList<Field>();
			list.add(fld);
			return list;
		} else {
			return null;
		}
	}
	
	/**
	 * Both overrides only delegate to the maintainer base class.
	 */
	@Override
	protected void doRetrieval(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt fieldMnt) 
			throws ServletException, IOException {
		 super.doRetrieval(request, response, attrmnt, appfields, fieldMnt);
	}
	
	@Override
	protected void doMaintainer(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt fieldMnt) 
			throws ServletException, IOException {
		 super.doMaintainer(request, response, attrmnt, appfields, fieldMnt);
	}

	/**
	 * With _appName set to "M00440" in initApplicationAttributes, this returns "M00440m.html".
	 */
	protected String skeletonMnt(PageAttrGrid attr) {
		return _appName + "m.html";
	}
	
	/**
	 * The hook methods that follow are empty, except beforeAction, which always returns true, and
	 * afterAction, which calls MUtil.checkFormRedirect.
	 */
	protected void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields) {}
	protected void editFormApp(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {}
	protected void editFormAppAdd(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {}
	protected void editFormAppUpd(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {}
	protected void editFormAppDel(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {}
	protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {}
	protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {return true;}
	protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		String url = MUtil.checkFormRedirect(response, attrmnt);
    	if (url != null){
    		return;
    	}
	}
    
    protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {}
    protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {}
    protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attrmnt) {}
    
    /**
     * Chooses the output form from request parameters. With downloadbinary=1, a successful file
     * download ends the call. With mobiledata missing or 0, the mobile model is added as
     * "dataModel" and the base class renders. Any other mobiledata value writes the rows as JSON
     * directly to the response.
     */
    @Override
    protected void outputRet(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, SqlStatement sqlstmtCopy, String dspsql, Map<String, Object> pageDataMap) throws IOException, ServletException{
    	
		int download = Util.getRequestParam(request, "downloadbinary", 0);
		if(download == 1) {
			boolean downloaded = doFileDownload(request, response, pageDataMap);
			if (downloaded) {
				return;
			}
		}
		int dodata = Util.getRequestParam(request, "mobiledata", 0);
		MobileModel mm = getMobileModel();
		if (dodata == 0){
			pageDataMap.put("dataModel", mm);
			super.outputRet(request, response, attrmnt, appfields, sqlstmtCopy, dspsql, pageDataMap);
			return;
		} 

		List<FieldMnt> rows = (List<FieldMnt>)pageDataMap.get("table_rows");
		Map<String, Object> mymap = new HashMap<String, Object>();
		Map m1 = new HashMap();
		Object obj = new Object();
		mymap.put("table_rows", rows);
		mymap.put("page", obj);
		mymap.put("mobile_menuurl", "GARTANIA.mrcMenu");
		mymap.put("model", mm);
		// "row" holds the first table row, or an empty string when there are no rows, so clients
		// always find the key.
		if (rows.size() > 0){
			mymap.put("row", rows.get(0));
		} else {
			mymap.put("row", "");
		}
		// serializeNulls makes Gson write null fields as explicit nulls instead of leaving them
		// out.
		Gson gson = new GsonBuilder().serializeNulls().create();
		String json = gson.toJson(mymap);
		response.setContentType("text/json");
		PrintWriter writer = response.getWriter();
		writer.print(json);
    	
    }
    
    /**
     * The field, type and description arrays are parallel. Index 1 describes SECAPPNUM as NUMERIC
     * "Application Number" in every array. keys and sort list the three key columns in key order,
     * each ascending.
     */
    public MobileModel getMobileModel(){

		MobileModel mm = new MobileModel();
		
		String[] fields = {"SECAPPTYP", "SECAPPNUM", "ROLEID", "CALCULA001", "USERROLE"};
		String[] fieldTypes = {"TEXT", "NUMERIC", "NUMERIC", "TEXT", "TEXT"};
		String[] fieldDescs = {"Application Type", "Application Number", "ROLEID", "Roles", "Role"};
		String[] sortFields = {"SECAPPTYP", "SECAPPNUM", "ROLEID", "CALCULA001", "USERROLE"};
		String[] sortFieldDescs = {"Application Type", "Application Number", "ROLEID", "Roles", "Role"};
		String[] displayFields = {"SECAPPTYP", "SECAPPNUM", "ROLEID", "CALCULA001", "USERROLE"};
		String[] displayFieldDescs = {"Application Type", "Application Number", "ROLEID", "Roles", "Role"};
		String[] keys = new String[]{"SECAPPTYP","SECAPPNUM","ROLEID"};
		String[] sort = {"SECAPPTYP ASC","SECAPPNUM ASC","ROLEID ASC"};
		String autoseq = "false";
		mm.setModel("GARTANIA_M00440s");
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
		 * Builds a JavaScript object literal from the first row only, because the loop breaks
		 * after one pass. Values are escaped with escapeJavaScript so quotes inside them can't end
		 * the single-quoted strings. USERROLE is not included. With no rows the result is "var
		 * matchRow={};". With one row it is "var
		 * matchRow={\"SECAPPTYP\":'…',…,\"CALCULA001\":'…'};" after the trailing comma is cut.
		 */
		String firstRow(List<FieldRet> rows, List<AppField> appfields) {
			FormatNumber fmt = new NumberFormat();
	    	String val = "";
			String js = "var matchRow={";
			for (Iterator iter = rows.iterator(); iter.hasNext();) {
				Field row = (Field)iter.next();
				val = fmt.format(row.getSECAPPTYP_o(), "SECAPPTYP", appfields);
	    		val = StringEscapeUtils.escapeJavaScript(val);
	    		js += "\"SECAPPTYP\":'"+val + "',";
				val = fmt.format(row.getSECAPPNUM_o(), "SECAPPNUM", appfields);
	    		val = StringEscapeUtils.escapeJavaScript(val);
	    		js += "\"SECAPPNUM\":'"+val + "',";
				val = fmt.format(row.getROLEID_o(), "ROLEID", appfields);
	    		val = StringEscapeUtils.escapeJavaScript(val);
	    		js += "\"ROLEID\":'"+val + "',";
				val = fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields);
	    		val = StringEscapeUtils.escapeJavaScript(val);
	    		js += "\"CALCULA001\":'"+val + "',";
				break;
			}
			// clean the end
			js = js.trim();
			if (js.endsWith(",")) {
				js = js.substring(0, js.length() - 1);
			}
			js += "};";
	    	return js;
		}
	
		/**
		 * Sets the identity the inherited maintainer code works with: app name, number and
		 * library. _query is wired to Mapper so that query results come back as Field rows.
		 */
		public void initApplicationAttributes() {
		    _appName = "M00440";
		    _appNumber = 440;
		    _library = "JallaTix";
		    _tplDescr = "Web Service Template for Interface";
		    _query = new DbQuery(new Mapper());
		    // Both keys join the library and app name, e.g. the grid statement key is
		    // "grid_sqlstmtJallaTixM00440".
		    seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
		    sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;
	    	_objectLocations = new ArrayList<>();
		}
		/**
		 * Builds a fresh field list through Page.appFields, which also rebuilds attr.fieldsMnt. It
		 * then copies the rls_ and val_ search parameters for four fields into the Page;
		 * USERROLE's pair keeps its "" defaults. setAdvSearchValues must run after these setters
		 * so it sees the request values. Each field's value is then read from the parameter named
		 * by realName(), and is null when that parameter is absent.
		 */
		List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
			List<AppField> appfields = attr.appFields();
			setFieldsAttr(req, attr, appfields);
			
			attr.setRls_SECAPPTYP((getRequestParam(req, "rls_SECAPPTYP", "")));
			attr.setVal_SECAPPTYP((getRequestParam(req, "val_SECAPPTYP", "")));
			attr.setRls_SECAPPNUM((getRequestParam(req, "rls_SECAPPNUM", "")));
			attr.setVal_SECAPPNUM((getRequestParam(req, "val_SECAPPNUM", "")));
			attr.setRls_ROLEID((getRequestParam(req, "rls_ROLEID", "")));
			attr.setVal_ROLEID((getRequestParam(req, "val_ROLEID", "")));
			attr.setRls_CALCULA001((getRequestParam(req, "rls_CALCULA001", "")));
			attr.setVal_CALCULA001((getRequestParam(req, "val_CALCULA001", "")));
			attr.setAdvSearchValues(appfields);
			Iterator iter = appfields.iterator();
			while (iter.hasNext()){
				AppField fld = (AppField)iter.next();
				fld.value = getRequestParam(req, fld.realName(), null);
			}
			return appfields;
		}
	
		/**
		 * For every row, CALCULA001_o is set to util.htmlChar of an empty string, so the computed
		 * column carries whatever htmlChar returns for "". formatResult later copies that into the
		 * CALCULA001 display value.
		 */
		protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {
			CalcUtil util = new CalcUtil();
			String workFld = "";
			String CALCULA001 = "";
	
			for (Iterator iter = rows.iterator(); iter.hasNext();) {
				Field row = (Field)iter.next();
				row.setCALCULA001_o(util.htmlChar(CALCULA001));
				CALCULA001 = "";
				row.setCALCULA001_o(util.htmlChar(CALCULA001));
			}
		}
	
		/**
		 * Runs before the query in getData, so the system values that CalcSystemValue places in
		 * the statement are in effect when runQuery executes it.
		 */
		protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
			CalcUtil util = new CalcUtil();
			String val = "";
			CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
		}
	
	
		/**
		 * Turns each row's raw _o values into display strings, using the field's format from
		 * appfields and trimming trailing blanks. For example, a SECAPPNUM_o of 12 is formatted
		 * under the "####" mask given in Page.appFields. USERROLE is not formatted here.
		 */
		protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
	    	FormatNumber fmt = new NumberFormat();
			for (Iterator iter = rows.iterator(); iter.hasNext();) {
				Field row = (Field)iter.next();
				row.setSECAPPTYP(MntUtil.trimRight(fmt.format(row.getSECAPPTYP_o(), "SECAPPTYP", appfields)));
				row.setSECAPPNUM(MntUtil.trimRight(fmt.format(row.getSECAPPNUM_o(), "SECAPPNUM", appfields)));
				row.setROLEID(MntUtil.trimRight(fmt.format(row.getROLEID_o(), "ROLEID", appfields)));
				row.setCALCULA001(MntUtil.trimRight(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields)));
			}
		}
	
		/**
		 * Returns display values, not raw ones. Any other name, USERROLE included, is logged and
		 * yields "".
		 */
		String fieldValue(String name, Field row) {
			if ( name.equals("SECAPPTYP") ) return row.getSECAPPTYP(); 
			if ( name.equals("SECAPPNUM") ) return row.getSECAPPNUM(); 
			if ( name.equals("ROLEID") ) return row.getROLEID(); 
			if ( name.equals("CALCULA001") ) return row.getCALCULA001(); 
			log.info("no such fld: " + name + " in retrieval. return blank.");
			return "";
		}
	    
	    /**
	     * Same lookup as the Field overload; it casts rowMnt to Field, so it only works with rows
	     * of this class.
	     */
	    protected String fieldValue(String name, FieldMnt rowMnt) {
	    	Field row = (Field)rowMnt;
			if ( name.equals("SECAPPTYP") ) return row.getSECAPPTYP(); 
			if ( name.equals("SECAPPNUM") ) return row.getSECAPPNUM(); 
			if ( name.equals("ROLEID") ) return row.getROLEID(); 
			if ( name.equals("CALCULA001") ) return row.getCALCULA001(); 
			log.info("No such fld: " + name + " in retrieval, returning blank...");
			return "";
		}
	
		
	    /**
	     * Reads columns by position, so the SELECT must start with SECAPPTYP, SECAPPNUM and ROLEID
	     * in that order. The first is read as a string and the other two as BigDecimal. CALCULA001
	     * and USERROLE are not read from the result set.
	     */
	    class Mapper extends ResultMapper {
	    	@Override
	    	public Object mapRow(ResultSet rs, int index) throws SQLException {
	    		Field row = new Field();
	    		row.setSECAPPTYP_o(mntutil.checkNull(rs.getString(1)));
	    		row.setSECAPPNUM_o(mntutil.checkNull(rs.getBigDecimal(2)));
	    		row.setROLEID_o(mntutil.checkNull(rs.getBigDecimal(3)));
	    		return row;
	    	}
	    }
	
		/**
		 * Holds one row. Each column has a display string, a message string and a raw _o value.
		 * SECAPPNUM_o and ROLEID_o are BigDecimal and start at 0; the other raw values and every
		 * display value start as "". rtndata starts as "[]".
		 */
		public static class Field extends FieldMnt implements Cloneable {
			private String SECAPPTYP = "";
			private String msgSECAPPTYP = "";
			private String SECAPPTYP_o = "";
			private String SECAPPNUM = "";
			private String msgSECAPPNUM = "";
			private BigDecimal SECAPPNUM_o = new BigDecimal(0);
			private String ROLEID = "";
			private String msgROLEID = "";
			private BigDecimal ROLEID_o = new BigDecimal(0);
			private String CALCULA001 = "";
			private String msgCALCULA001 = "";
			private String CALCULA001_o = "";
			private String USERROLE = "";
			private String msgUSERROLE = "";
			private String USERROLE_o = "";
					private String childUrl = "";
			private String rowKey = "";
			private String rtndata = "[]";
	
			public String getSECAPPTYP() { return SECAPPTYP; }
			public void setSECAPPTYP(String value) { SECAPPTYP = value; }
			public String getMsgSECAPPTYP() { return msgSECAPPTYP; }
			public void setMsgSECAPPTYP(String value) { msgSECAPPTYP = value; }
			public String getSECAPPTYP_o() { return SECAPPTYP_o; }
			public void setSECAPPTYP_o(String value) { SECAPPTYP_o = value; }
	
			public String getSECAPPNUM() { return SECAPPNUM; }
			public void setSECAPPNUM(String value) { SECAPPNUM = value; }
			public String getMsgSECAPPNUM() { return msgSECAPPNUM; }
			public void setMsgSECAPPNUM(String value) { msgSECAPPNUM = value; }
			public BigDecimal getSECAPPNUM_o() { return SECAPPNUM_o; }
			public void setSECAPPNUM_o(BigDecimal value) { SECAPPNUM_o = value; }
	
			public String getROLEID() { return ROLEID; }
			public void setROLEID(String value) { ROLEID = value; }
			public String getMsgROLEID() { return msgROLEID; }
			public void setMsgROLEID(String value) { msgROLEID = value; }
			public BigDecimal getROLEID_o() { return ROLEID_o; }
			public void setROLEID_o(BigDecimal value) { ROLEID_o = value; }
	
			public String getCALCULA001() { return CALCULA001; }
			public void setCALCULA001(String value) { CALCULA001 = value; }
			public String getMsgCALCULA001() { return msgCALCULA001; }
			public void setMsgCALCULA001(String value) { msgCALCULA001 = value; }
			public String getCALCULA001_o() { return CALCULA001_o; }
			public void setCALCULA001_o(String value) { CALCULA001_o = value; }
	
			public String getUSERROLE() { return USERROLE; }
			public void setUSERROLE(String value) { USERROLE = value; }
			public String getMsgUSERROLE() { return msgUSERROLE; }
			public void setMsgUSERROLE(String value) { msgUSERROLE = value; }
			public String getUSERROLE_o() { return USERROLE_o; }
			public void setUSERROLE_o(String value) { USERROLE_o = value; }
	
	
			@Override
			public HashMap<String,String> getRowAsMap() {
					HashMap<String, String> map = new HashMap<String, String>();
				map.put("SECAPPTYP", SECAPPTYP);
				map.put("SECAPPNUM", SECAPPNUM);
				map.put("ROLEID", ROLEID);
				map.put("CALCULA001", CALCULA001);
				map.put("USERROLE", USERROLE);
				return map;
			}
	
			/**
			 * Returns raw text only for the three text columns. The numeric columns, and any
			 * unknown name, give null; their raw values come from getNumFieldValue.
			 */
			public String getFieldValue(String name) {
				if ( name.equals("SECAPPTYP") ) return SECAPPTYP_o;
				if ( name.equals("CALCULA001") ) return CALCULA001_o;
				if ( name.equals("USERROLE") ) return USERROLE_o;
				else return null;
			}
			public java.util.Date getDateFieldValue(String name) {
				return null;
			}
			/**
			 * Returns the raw BigDecimal for SECAPPNUM or ROLEID, and a new 0 for any other name.
			 */
			public java.math.BigDecimal getNumFieldValue(String name) {
				if ( name.equals("SECAPPNUM") ) return SECAPPNUM_o;
				if ( name.equals("ROLEID") ) return ROLEID_o;
				else return new java.math.BigDecimal(0);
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
				if (mrcFldName_.equals("SECAPPTYP")) SECAPPTYP = value; 
				if (mrcFldName_.equals("SECAPPNUM")) SECAPPNUM = value; 
				if (mrcFldName_.equals("ROLEID")) ROLEID = value; 
				if (mrcFldName_.equals("CALCULA001")) CALCULA001 = value; 
				if (mrcFldName_.equals("USERROLE")) USERROLE = value; 
		    }
		    @Override
		    public void setValue_o(String mrcFldName, String value){
				if (mrcFldName.equals("SECAPPTYP")) SECAPPTYP_o = value; 
				// Numeric raw values are parsed from text through MUtil.stringToNumber. The other
				// columns keep the string as given.
				if (mrcFldName.equals("SECAPPNUM")) SECAPPNUM_o = MUtil.stringToNumber(value); 
				if (mrcFldName.equals("ROLEID")) ROLEID_o = MUtil.stringToNumber(value); 
				if (mrcFldName.equals("CALCULA001")) CALCULA001_o = value; 
				if (mrcFldName.equals("USERROLE")) USERROLE_o = value; 
		    }
	
			/**
			 * Joins the display values in the order ROLEID, SECAPPNUM, SECAPPTYP, for example "5",
			 * "12" and "AP" give "5_12_AP". When all three are blank the join is "__", which holds
			 * only underscores, so "" is returned.
			 */
			public String getRowKey() {
				String key = ROLEID+"_"+SECAPPNUM+"_"+SECAPPTYP;
				if ( key == null || StringUtils.replace(key, "_", "").isEmpty() ) {
					return "";
				}	
				return key;
			}
	
		    @Override
		    public String fldValue(String mrcFldName_) {
				if (mrcFldName_.equals("SECAPPTYP")) return SECAPPTYP;
				if (mrcFldName_.equals("SECAPPNUM")) return SECAPPNUM;
				if (mrcFldName_.equals("ROLEID")) return ROLEID;
				if (mrcFldName_.equals("CALCULA001")) return CALCULA001;
				if (mrcFldName_.equals("USERROLE")) return USERROLE;
				return "Not found";
		    }
	
			@Override
			public String fldValue0(String mrcFldName_) {
				String value = "Not found";
				if (mrcFldName_.equals("SECAPPTYP")) value = SECAPPTYP_o+"";
				if (mrcFldName_.equals("SECAPPNUM")) value = SECAPPNUM_o+"";
				if (mrcFldName_.equals("ROLEID")) value = ROLEID_o+"";
				if (mrcFldName_.equals("CALCULA001")) value = CALCULA001_o+"";
				if (mrcFldName_.equals("USERROLE")) value = USERROLE_o+"";
				return value;
		    }
					@Override
					public void setMsg(String mrcFldName_, String value) {
				if (mrcFldName_.equals("SECAPPTYP")) msgSECAPPTYP = value;
				if (mrcFldName_.equals("SECAPPNUM")) msgSECAPPNUM = value;
				if (mrcFldName_.equals("ROLEID")) msgROLEID = value;
				if (mrcFldName_.equals("CALCULA001")) msgCALCULA001 = value;
				if (mrcFldName_.equals("USERROLE")) msgUSERROLE = value;
			}
		}
	
		/**
		 * Carries the rls_/val_ search pair for each of the five columns and the maintenance field
		 * list. The constructor calls setFiles, so sqlFiles already holds the primary table when
		 * RestfulUtil.setLibrary is applied to it in doAction and getDataList.
		 */
		public class Page extends PageAttr {
			private String rls_SECAPPTYP = "";
			private String val_SECAPPTYP = "";
			private String rls_SECAPPNUM = "";
			private String val_SECAPPNUM = "";
			private String rls_ROLEID = "";
			private String val_ROLEID = "";
			private String rls_CALCULA001 = "";
			private String val_CALCULA001 = "";
			private String rls_USERROLE = "";
			private String val_USERROLE = "";
			private List<AppFieldMnt> fieldsMnt;
	
			public Page() {
			    super();
			    setFiles();
			}
		
			public void setAdvSearchValues(List<AppField> fields) {
				setSearchValue(fields, "SECAPPTYP", rls_SECAPPTYP, val_SECAPPTYP);
				setSearchValue(fields, "SECAPPNUM", rls_SECAPPNUM, val_SECAPPNUM);
				setSearchValue(fields, "ROLEID", rls_ROLEID, val_ROLEID);
				setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);
				setSearchValue(fields, "USERROLE", rls_USERROLE, val_USERROLE);
			}
	
			public String getRls_SECAPPTYP() { return rls_SECAPPTYP; }
			public void setRls_SECAPPTYP(String rls) { rls_SECAPPTYP = rls; }
	
			public String getVal_SECAPPTYP() { return val_SECAPPTYP; }
			public void setVal_SECAPPTYP(String val) { val_SECAPPTYP = val; }
	
			public String getRls_SECAPPNUM() { return rls_SECAPPNUM; }
			public void setRls_SECAPPNUM(String rls) { rls_SECAPPNUM = rls; }
	
			public String getVal_SECAPPNUM() { return val_SECAPPNUM; }
			public void setVal_SECAPPNUM(String val) { val_SECAPPNUM = val; }
	
			public String getRls_ROLEID() { return rls_ROLEID; }
			public void setRls_ROLEID(String rls) { rls_ROLEID = rls; }
	
			public String getVal_ROLEID() { return val_ROLEID; }
			public void setVal_ROLEID(String val) { val_ROLEID = val; }
	
			public String getRls_CALCULA001() { return rls_CALCULA001; }
			public void setRls_CALCULA001(String rls) { rls_CALCULA001 = rls; }
	
			public String getVal_CALCULA001() { return val_CALCULA001; }
			public void setVal_CALCULA001(String val) { val_CALCULA001 = val; }
	
			public String getRls_USERROLE() { return rls_USERROLE; }
			public void setRls_USERROLE(String rls) { rls_USERROLE = rls; }
	
			public String getVal_USERROLE() { return val_USERROLE; }
			public void setVal_USERROLE(String val) { val_USERROLE = val; }
	
		    /**
		     * Rebuilds both lists on every call: the data fields and, as a side effect, fieldsMnt,
		     * which callers read afterwards through attr.fieldsMnt. SECAPPTYP, SECAPPNUM and
		     * ROLEID are keys 1 to 3, each ascending, and getData sorts first by the first of
		     * them. CALCULA001 is a calculated field and is not a key. addLogicals runs last, on
		     * the completed list.
		     */
		    public List<AppField> appFields() {
				AppField fld = null;
				AppFieldMnt fldMnt = null;
				List<AppField> fields = new ArrayList<AppField>();
				fieldsMnt = new ArrayList<AppFieldMnt>();
	
				fld = new AppField("SECAPPTYP", 1, "  ", "B", "", "", 1, "", "Application Type", "");
				fldMnt = new AppFieldMnt(fld);
				fldMnt.setAutoId(false);
				fld.setKey(1, "ASC", null, null);
				fldMnt.setMntAttr("", true, "NE", "*BLANK", true, false);
				fields.add(fld);
				fieldsMnt.add(fldMnt);
	
				fld = new AppField("SECAPPNUM", 5, "00", "B", "", "", 1, "", "Application Number", "####");
				fldMnt = new AppFieldMnt(fld);
				fldMnt.setAutoId(false);
				fld.setKey(2, "ASC", null, null);
				fldMnt.setMntAttr("", true, "GT", "0", true, false);
				fields.add(fld);
				fieldsMnt.add(fldMnt);
	
				fld = new AppField("ROLEID", 10, "00", "B", "", "", 1, "", "ROLEID", "###0");
				fldMnt = new AppFieldMnt(fld);
				fldMnt.setAutoId(false);
				fld.setKey(3, "ASC", null, null);
				fldMnt.setMntAttr("", true, "", "", false, false);
				fields.add(fld);
				fieldsMnt.add(fldMnt);
	
				fld = new AppField("CALCULA001", 999, "  ", "O", "", "", 0, "", "Roles", "");
				fldMnt = new AppFieldMnt(fld);
				fldMnt.setAutoId(false);
				fld.setCalc(false, "Regular Calc", "exp", "N");
				fldMnt.setMntAttr("", false, "", "", false, false);
				fields.add(fld);
				fieldsMnt.add(fldMnt);
	
				addLogicals(fields);
				return fields;
			}
	
			/**
			 * Puts the primary table with alias T01 at index 0 of sqlFiles. No join files or where
			 * clauses are set, so nothing else is added. sqlJoinType stays null unless the grid
			 * config's matching_records is 1, in which case it becomes " inner join".
			 */
			void setFiles() {
				String sqlFile = "GARTANIA.MRCSEC4 T01";
				boolean hasJoinFile = false;
				String[] sqlJoinFile = null;
				String[] sqlJoins = null;
				String sqlJoinType = null;
				String[] logicals = new String[0];
				String[] logicalFields = new String[0];
				String[][] sqlWhere = null;

				sqlFiles = new ArrayList<String>();
				sqlFiles.add(0, sqlFile);
				if (sqlJoinFile != null) {
					for (int i = 0; i < sqlJoinFile.length; i++) {
						sqlFiles.add(i + 1, sqlJoinFile[i]);
					}
				}
				this.sqlJoinType = sqlJoinType;
				if ( _appConfigGrid.matching_records == 1 )	this.sqlJoinType = " inner join";
				this.sqlJoins = sqlJoins;
				this.sqlWhere = sqlWhere;
				this.logicals = logicals;
				this.logicalFields = logicalFields;
			}
		}
	}

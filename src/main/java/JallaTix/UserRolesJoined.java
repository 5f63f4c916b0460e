/*
 * Serves a REST resource that lists, adds, updates and deletes rows of a users-joined-to-roles
 * view, with the path segment mrclib choosing the library used in the table names. A GET goes
 * through getDataList and getData: query parameters fill a Page (tables, joins, search pairs) and
 * its AppField list, which are wrapped in a PageAttrGrid. getData then builds or reuses an
 * SqlStatement kept in the HTTP session, runs it through the DbQuery whose Mapper turns each
 * result row into a Field, and formats the rows. A POST goes through updateState and doAction into
 * the inherited doMaintainerREST. Each entry point calls setServletContext and init before
 * building a Page, because Page's constructor reads the enclosing instance's _appConfigGrid.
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
 * The {mrclib} template value reaches every handler as the mrclib path parameter and replaces the
 * library part of the table names through RestfulUtil.setLibrary.
 */
@Path("/{mrclib}/userRoles")
public class UserRolesJoined extends MaintainerRESTful {

	private static final long serialVersionUID = 1L;
	/**
	 * A per-instance logger, used by the fieldValue lookups and by doAction's start message.
	 */
	private Logger log = LogManager.getLogger(getClass());
	/**
	 * Request and response are injected instead of passed in, so doAction and getDataList read the
	 * current call's parameters and session from these fields.
	 */
	@Context HttpServletRequest request;
	@Context HttpServletResponse response;
	@Context
	ServletContext context;

	/**
	 * The JSON body arrives as a flat string map: its action_mode entry picks the operation, and
	 * the whole map, action_mode included, is handed on as the field values.
	 */
	@POST @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8") @Consumes(MediaType.APPLICATION_JSON)
	public ResponseJson create(Hashtable<String, String> parms, @PathParam("mrclib") String mrclib) {
		System.out.println("mrclib="+mrclib);
		String action = parms.get("action_mode");
		return updateState(action, parms, mrclib);
	}
	
	/**
	 * Each column has three query parameters: rls_X and val_X for a search relation and value, and
	 * plain X for a field value. Only the five plain values reach getDataList directly; the
	 * rls_/val_ pairs are read again from the request by applyRequestsToAppfields.
	 */
	@GET @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
	public ResponseJson getJson(@PathParam("mrclib") String mrclib,
			@QueryParam("rls_USERID") String rlsUserId,
			@QueryParam("val_USERID") String valUserId,
			@QueryParam("rls_ROLEID") String rlsRoleId,
			@QueryParam("val_ROLEID") String valRoleId,
			@QueryParam("rls_USERROLE") String rlsUserRole,
			@QueryParam("val_USERROLE") String valUserRole,
			@QueryParam("rls_ROLEDESCRIPTION") String rlsRoleDescription,
			@QueryParam("val_ROLEDESCRIPTION") String valRoleDescription,
			@QueryParam("rls_ROLEHIERARCHY") String rlsRoleHierarchy,
			@QueryParam("val_ROLEHIERARCHY") String valRoleHierarchy,
			@QueryParam("USERID") String userId,
			@QueryParam("ROLEID") String roleId,
			@QueryParam("USERROLE") String userRole,
			@QueryParam("ROLEDESCRIPTION") String roleDescription,
			@QueryParam("ROLEHIERARCHY") String roleHierarchy) {
		// The array order is fixed by storeParms, which reads index 0 as USERID, then ROLEID,
		// USERROLE, ROLEDESCRIPTION and ROLEHIERARCHY.
		String[] values = new String[] { userId, roleId, userRole, roleDescription, roleHierarchy };
		// deleteMode false keeps every non-null value, not just the USERID key.
		Hashtable<String, String> parms = storeParms(values, false);
		Hashtable<String, String> searches = new Hashtable<String, String>();
		storeParmsSearch("rls_USERID", rlsUserId, searches);
		storeParmsSearch("val_USERID", valUserId, searches);
		storeParmsSearch("USERID", userId, searches);
		storeParmsSearch("rls_ROLEID", rlsRoleId, searches);
		storeParmsSearch("val_ROLEID", valRoleId, searches);
		storeParmsSearch("ROLEID", roleId, searches);
		storeParmsSearch("rls_USERROLE", rlsUserRole, searches);
		storeParmsSearch("val_USERROLE", valUserRole, searches);
		storeParmsSearch("USERROLE", userRole, searches);
		storeParmsSearch("rls_ROLEDESCRIPTION", rlsRoleDescription, searches);
		storeParmsSearch("val_ROLEDESCRIPTION", valRoleDescription, searches);
		storeParmsSearch("ROLEDESCRIPTION", roleDescription, searches);
		storeParmsSearch("rls_ROLEHIERARCHY", rlsRoleHierarchy, searches);
		storeParmsSearch("val_ROLEHIERARCHY", valRoleHierarchy, searches);
		storeParmsSearch("ROLEHIERARCHY", roleHierarchy, searches);
		ResponseJson resp = null;
		List<Object> data = new ArrayList<Object>();
		// If getRequests reports a message or getData throws, this list is empty, and the response
		// below still says success, with no rows.
		List<Field> records = getDataList(parms, mrclib);
		data.addAll(records);
		resp = new ResponseJson("success", "", data);
		return resp;
	}
	
	/**
	 * Builds the key/value map handed to getRequestsREST, skipping null entries because
	 * Hashtable.put rejects null values with a NullPointerException. For example, values {"u1",
	 * null, "admin", null, null} give {USERID=u1, USERROLE=admin}, and the same input with
	 * deleteMode true gives only {USERID=u1}.
	 */
	private Hashtable<String, String> storeParms(String[] values, boolean deleteMode) {
		Hashtable<String,String> parms = new Hashtable<String,String>();
		if (values[0] != null) {
			parms.put("USERID", values[0]);
		}
		if (!deleteMode) {
			if (values[1] != null) parms.put("ROLEID", values[1]);
			if (values[2] != null) parms.put("USERROLE", values[2]);
			if (values[3] != null)  parms.put("ROLEDESCRIPTION", values[3]);
			if (values[4] != null)  parms.put("ROLEHIERARCHY", values[4]);
		}
		return parms;
	}
	
	/**
	 * The same null guard as storeParms, for a single search entry.
	 */
	private void storeParmsSearch(String key, String value, Hashtable<String, String> searches) {
		if (value != null) {
			searches.put(key, value);
		}
	}
	
	/**
	 * Wraps doAction's result in the JSON envelope: a null RESTfulResponse counts as success and
	 * anything else as an error carrying its message. The success text comes from the first letter
	 * of the raw action_mode, not from the code that doAction maps it to. "update" gives "Update",
	 * "delete" gives "Delete", and any other value, such as "addRow", falls back to "Add".
	 */
	private ResponseJson updateState(String action, Hashtable<String, String> parms, String mrclib) {
		ResponseJson res = null;
		List<Object> data = new ArrayList<Object>();
		// The servlet context has to be set before init, and both before doAction builds a Page,
		// because Page.setFiles reads configuration from the enclosing instance.
		setServletContext(context);
		init();
		RESTfulResponse resp = doAction(request, response, action, parms, mrclib);
		if (resp == null) {
			String desc = "Add ";
			if (action.toUpperCase().startsWith("U")) {
				desc = "Update ";
			} else if (action.toUpperCase().startsWith("D")) {
				desc = "Delete ";
			}
			res = new ResponseJson("success", desc + " completed", data);
		} else {
			res = new ResponseJson("error", resp.getMessage(), data);
		}
		return res;
	}
	
	/**
	 * Prepares one maintenance request and runs it. The Page is filled from the request, checked
	 * with getRequests, and wrapped in a PageAttrGrid whose maintenance field list comes from the
	 * Page. The JSON map is then overlaid, and the action name is mapped to a short code before
	 * doMaintainerREST. A non-null return always carries a message and makes updateState answer
	 * with an error.
	 */
	RESTfulResponse doAction(HttpServletRequest request, HttpServletResponse response, String action, Hashtable<String, String> parms, String mrclib) {
		log.info("=====> " + _library + "/" + _appName + " starts...");
		Page attr = new Page();
		// Replaces the default table list built in Page.setFiles with the one for the requested
		// library.
		attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
		// This call also fills attr.fieldsMnt through Page.appFields, so it must come before
		// setAppfieldsMnt below, or that call would get the Page's unset list.
		List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
		String msg = getRequests(request, response, attr);
		// A message from getRequests stops the action before any maintenance object is built.
		if (msg != null) { return new RESTfulResponse(msg, null); }
		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		attrmnt.setFieldMntBlank(new Field());
		initMnt(request, attrmnt);
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		// The JSON values are applied after initMnt, so they are handed in once the maintenance
		// object has been set up.
		getRequestsREST(attrmnt, parms);
		attrmnt.setOne_step(1);
		// Matching is by case-insensitive substring and checked in this order, so "addOrUpdate"
		// becomes "AUR" and "Update" becomes "URD". An action that contains none of the three
		// words is passed on unchanged.
		if (action.toLowerCase().contains("add")) {
			action = "AUR";
		} else if (action.toLowerCase().contains("update")) {
			action = "URD";
		} else if (action.toLowerCase().contains("delete")) {
			action = "DDR";
		}
		attrmnt.getUserAction().setUserAction(action);
		Field fieldBlank = new Field();
		RESTfulResponse resp = null;
		try {
			// Both checked exception types are turned into an error response holding the exception
			// message, so the POST always gets a JSON reply instead of a propagated exception.
			resp = doMaintainerREST(request, response, attrmnt, appfields, fieldBlank);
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
	 * Read-only counterpart of doAction: it builds the same Page and PageAttrGrid, but also sets
	 * the session data source and the data field list before calling getData. A getRequests
	 * message gives an empty list. A thrown exception is printed, and the empty list created at
	 * the start is returned.
	 */
	private List<Field> getDataList(Hashtable<String, String> parms, String mrclib) {
		List<Field> objects = new ArrayList<Field>();
		setServletContext(context);
		super.init();
		Field fieldBlank = new Field();
		Page attr = new Page();
		attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
		List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
		String msg = getRequests(request, response, attr);
		if (msg != null) { return new ArrayList<Field>(); }
		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		attrmnt.setFieldMntBlank(new Field());
		initMnt(request, attrmnt);
		// getData derives the database type from sessionDataSource, so it must be set before
		// getData runs.
		attr.sessionDataSource = MetaUtil.dsFromAppContextLicensed(request);
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		attrmnt.setAppfieldsData(appfields);
		getRequestsREST(attrmnt, parms);
		try {
			objects = getData(request, response, attrmnt, appfields, fieldBlank);
		} catch (ServletException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return objects;
	}
	
	/**
	 * Produces the rows for one retrieval. On the first request of a session it builds the SQL
	 * from the Page and stores the statement in the session under _sessionKeyForStmt; later
	 * requests reuse that stored object. sqlstmtCopy is the same reference as sqlstmt, not a copy,
	 * so edits made through it change the statement kept in the session. After the query, rows
	 * pass through the hooks and are formatted, then returned as Field objects.
	 */
	protected List<Field> getData(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields,
			FieldMnt fieldBlank) throws ServletException, IOException {
		PageAttr attr = attrmnt.getAttr();
		HttpSession session = request.getSession();
		boolean hasError = false;
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
		// The SqlBuilder is picked by database type, so the generated SQL text depends on the data
		// source of the session.
		int dbtype = DbTypes.dbType(attr.sessionDataSource);
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(dbtype);
		if (attr.isFirstTime) {
			sqlstmt = getInitSql(attr, dbtype);
			sqlstmtCopy = sqlstmt;
			if (attr.requestType != 1) {
				// The statement is adjusted for URL parameters only for request types other than
				// 1.
				sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
			}
			// store stmt obj in session for next retrieval.
			session.setAttribute(_sessionKeyForStmt, sqlstmt);
			// set the default sort col and asc/desc.
			AppField firstKey = AppField.firstKey(appfields);
			// Page.appFields gives a key, ascending, only to USERID, so the default sort follows
			// that field, matching the "USERID ASC" sort in getMobileModel.
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());
		} else {
			sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
			sqlstmtCopy = sqlstmt;
		}
		// When reorder is "Y", the sort type comes from the sort_typ request parameter, the ORDER
		// BY is rebuilt for the current column, and the changed statement is stored back in the
		// session so the next page keeps the order.
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			attr.setSort_type(getRequestParam(request, "sort_typ", "")); // ASC or DESC
			// re-build order by based on last or current sort column
			String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		}
		// add the appfields' calc into the sqlstmtCopy obj
		setSystemValues(request, appfields, sqlstmtCopy);
		// for advanced search
		setSelectedForAdvSearch(appfields, attr);
		// mark selection values.
		setGreyNames(appfields, attr);

		// collecting result set to write to the output.
		List records = new ArrayList<Object>();
		// An empty list is set first so attrmnt holds a list even when request type 1 skips the
		// query.
		attrmnt.setRecords(records);
		String dspsql = sqlstmt.sqlstmt;
		if (!hasError) {
			if (attr.requestType != 1) {
				// These hooks can narrow the statement before it runs. In this class doADVRECSEC
				// has an empty body.
				doADVRECSEC(request, response, sqlstmtCopy, attrmnt);
				CheckSecureBy(request, sqlstmtCopy, attr);
				QueryObj queryobj = new QueryObj();
				runQuery(queryobj, sqlstmtCopy, attr);
				records = queryobj.getListResult();
				attrmnt.setRecords(records);
				dspsql = queryobj.getSql().sqlstmt;
				String runError = queryobj.getError();
				// A query error takes priority over the empty-result message; the message is set
				// only when the error text is not blank.
				if (runError != null && runError.trim().length() > 0) {
					attr.setMessage(msgContent(queryobj.getError(), null));
				} else if (records.size() == 0) {
					attr.setMessage(msgContent("record-does-not-exist", null));
				}
			}
		}
		// do the calculation and formatting
		postQueryProcess(records, appfields);
		doREADRECRD(request, attrmnt, appfields);
		doCalculation(request, records, appfields);
		doCALCOBJ(request, attrmnt, appfields);
		formatResult(records, appfields);
		List<Field> recordf = new ArrayList<Field>();
		// Each record is cast to Field, which holds because the DbQuery set up in
		// initApplicationAttributes maps rows with Mapper, and Mapper creates Field objects.
		for (Object record : records) {
			Field row = (Field)record;
			recordf.add(row);
		}
		return recordf;
	}
	
	/**
	 * Builds the starting statement over all joined tables, since primaryFileOnly is false. It
	 * then copies in the configured extra SQL and its variables, the library name, and the page's
	 * locale and message locale.
	 */
	protected SqlStatement getInitSql(IPageAttr attr, int dbtype) {
		boolean primaryFileOnly = false;
		SqlStatement sqlstmt = SqlBuilderFactory.instance(dbtype).querySql(attr, primaryFileOnly);
		// keep the original where clause.
		sqlstmt.whereOrig = sqlstmt.where;
		sqlstmt.extSql = _appConfig.sqlStmt.extSql;
		sqlstmt.extSqlVars = _appConfig.sqlStmt.extSqlVars;
		sqlstmt.workLibrary = _library;
		sqlstmt.localeStr = attr.getLocale();
		sqlstmt.localeMsg = attr.getLocaleMsg();
		return sqlstmt;
	}
	
	/**
	 * Runs the LoginRESTful check for this application with the configured data source type. A
	 * returned message comes back as a one-element list whose only Field carries the error. A
	 * successful check returns null, not an empty list.
	 */
	public List<Field> checkLogin(HttpServletRequest request, HttpServletResponse response, Visitor visitor) {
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

	/**
	 * Only delegates to the superclass, leaving retrieval unchanged.
	 */
	@Override
	protected void doRetrieval(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields,
			FieldMnt fieldBlank) throws ServletException, IOException {
		super.doRetrieval(request, response, attrmnt, appfields, fieldBlank);
	}

	/**
	 * Only delegates to the superclass, leaving maintenance unchanged.
	 */
	@Override
	protected void doMaintainer(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields,
			FieldMnt fieldBlank) throws ServletException, IOException {
		super.doMaintainer(request, response, attrmnt, appfields, fieldBlank);
	}

	/**
	 * With _appName set in initApplicationAttributes this gives "M71149m.html".
	 */
	protected String skeletonMnt(PageAttrGrid attr) {
		return _appName + "m.html";
	}

	/**
	 * Empty hook: advanced-search setup adds nothing for this resource.
	 */
	protected void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields) {
	}

	/**
	 * The form-edit hooks for all actions and for add, update and delete have empty bodies, so no
	 * extra field checks are made here.
	 */
	protected void editFormApp(HttpServletRequest request,
			HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt,
			String inputs) {
	}

	protected void editFormAppAdd(HttpServletRequest request,
			HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt,
			String inputs) {
	}

	protected void editFormAppUpd(HttpServletRequest request,
			HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt,
			String inputs) {
	}

	
	protected void editFormAppDel(HttpServletRequest request,
			HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt,
			String inputs) {
	}

	/**
	 * Empty hook run before an action.
	 */
	protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
	}

	/**
	 * Always returns true.
	 */
	protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		return true;
	}
	
	/**
	 * The redirect check runs for its effect on the response, and the method ends the same way
	 * whether or not a URL comes back.
	 */
	protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		String url = MUtil.checkFormRedirect(response, attrmnt);
		if (url != null) { return; }
	}

	/**
	 * Empty hooks: getData calls doCALCOBJ and doREADRECRD after the query, and doADVRECSEC before
	 * it, and none of them changes anything.
	 */
	protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
	}

	protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
	}

	protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attrmnt) {
	}
	
	/**
	 * Chooses the response form. downloadbinary=1 first tries a file download and stops if one was
	 * sent. Otherwise mobiledata=0 hands off to the superclass page output with the mobile model
	 * added. Any other mobiledata value writes the rows as JSON directly.
	 */
	@Override
	protected void outputRet(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, SqlStatement sqlstmtCopy,
			String dspsql, Map<String, Object> pageDataMap) throws IOException, ServletException  {

		// A missing parameter reads as 0, so the download branch is taken only when downloadbinary
		// is 1.
		int download = Util.getRequestParam(request, "downloadbinary", 0); // responding as file download?
		// just do the download and then bail out
		if (download == 1) {
			boolean downloaded = doFileDownload(request, response, pageDataMap);
			if (downloaded) return;
		}
		
		int dodata = Util.getRequestParam(request, "mobiledata", 0); // responding as JSON
		MobileModel mm = getMobileModel();
		
		if (dodata == 0) {
			pageDataMap.put("dataModel", mm);
			super.outputRet(request, response, attrmnt, appfields, sqlstmtCopy, dspsql, pageDataMap);
		} else {
			
			// SET THE MAP DATA INTO JSON HERE
			List<FieldMnt> rows = (List<FieldMnt>)pageDataMap.get("table_rows");
			Map<String, Object> mymap = new HashMap<String, Object>();
			Map<String, Object> payload = new HashMap<String, Object>();
			// A bare Object serializes with Gson as an empty JSON object, so "page" is always {}.
			Object page = new Object();
			mymap.put("table_rows", rows);
			mymap.put("page", page);
			mymap.put("mobile_menuurl", "GARTANIA.mrcMenu");
			mymap.put("model", mm);
			
			// "row" holds the first table row, or an empty string when there are no rows, so the
			// key is present either way.
			if (rows.size() > 0) {
				mymap.put("row", (FieldMnt)rows.get(0));
			} else {
				mymap.put("row", "");
			}
			// serializeNulls makes null properties appear as null in the JSON instead of being
			// left out.
			Gson gson = new GsonBuilder().serializeNulls().create();
			String json = gson.toJson(mymap);
			response.setContentType("text/json");
			PrintWriter writer = response.getWriter();
			writer.print(json);
			
		}
	}
	
	/**
	 * Describes the five columns in parallel arrays indexed alike; for example, index 1 is ROLEID,
	 * type NUMERIC, label "ROLEID". USERID is the only key, the default sort is USERID ascending,
	 * and autoseq is "false". Changing a column means editing the same index in every array.
	 */
	public MobileModel getMobileModel() {
		MobileModel mm = new MobileModel();
		String fields[] = { "USERID", "ROLEID", "USERROLE", "ROLEDESCRIPTION", "ROLEHIERARCHY" };
		String fieldTypes[] = { "TEXT", "NUMERIC", "TEXT", "TEXT", "TEXT" };
		String fieldDescs[] = { "User", "ROLEID", "Role", "ROLEDESCRIPTION", "ROLEHIERARCHY" };
		String sortFields[] = { "USERID", "ROLEID", "USERROLE", "ROLEDESCRIPTION", "ROLEHIERARCHY" };
		String sortFieldDescs[] = { "User", "ROLEID", "Role", "ROLEDESCRIPTION", "ROLEHIERARCHY" };
		String displayFields[] = { "USERID", "ROLEID", "USERROLE", "ROLEDESCRIPTION", "ROLEHIERARCHY" };
		String displayFieldDescs[] = { "User", "ROLEID", "Role", "ROLEDESCRIPTION", "ROLEHIERARCHY" };
		String keys[] = { "USERID"};
		String sort[] = { "USERID ASC" };
		String autoseq = "false";
		mm.setModel("GARTANIA_M71149s");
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
	 * Builds a JavaScript object literal from the first row only, each raw value formatted and
	 * then escaped for a single-quoted JavaScript string. The trailing comma is then trimmed, so
	 * one row gives var matchRow={"USERID":'u1',...,"ROLEHIERARCHY":'h'}; while an empty list
	 * gives var matchRow={};. The private _o getters of Field can be called here because Java lets
	 * an enclosing class use the private members of its nested classes.
	 */
	String firstRow(List<FieldRet> rows, List<AppField> appfields) {
		FormatNumber fmt = new NumberFormat();
		String val = "";
		String script = "var matchRow={";

		Iterator<FieldRet> iter = rows.iterator();
		if (iter.hasNext()) {
			Field row = (Field)iter.next();
			val = fmt.format(row.getUSERID_o(), "USERID", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"USERID\":'" + val + "',";
			val = fmt.format(row.getROLEID_o(), "ROLEID", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"ROLEID\":'" + val + "',";
			val = fmt.format(row.getUSERROLE_o(), "USERROLE", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"USERROLE\":'" + val + "',";
			val = fmt.format(row.getROLEDESCRIPTION_o(), "ROLEDESCRIPTION", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"ROLEDESCRIPTION\":'" + val + "',";
			val = fmt.format(row.getROLEHIERARCHY_o(), "ROLEHIERARCHY", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"ROLEHIERARCHY\":'" + val + "',";
		}
		script = script.trim();
		if (script.endsWith(",")) {
			script = script.substring(0, script.length() - 1);
		}
		script += "};";

		return script;
	}

	/**
	 * Sets the application identity used for templates, logging and session keys. It also installs
	 * a DbQuery backed by Mapper, which is why every query result of this resource is a list of
	 * Field rows.
	 */
	public void initApplicationAttributes() {
		_appName = "M71149";
		_appNumber = 71149;
		_library = "JallaTix";
		_tplDescr = "Display and Maintain Rows - GARTANIA"; 
		_query = new DbQuery(new Mapper());
		// Session keys include library and app name so that other apps do not share these entries.
		// For example, sessionKeyForGridStmt becomes "grid_sqlstmtJallaTixM71149".
		seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
		sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;
		_objectLocations = new ArrayList<>();
	}

	/**
	 * Reads the request into a fresh field list. Missing rls_/val_ parameters default to empty
	 * strings. setAdvSearchValues must come after the ten setters because it reads the rls/val
	 * fields they set. Each field's value is then read by its real name with a null default, so an
	 * absent parameter leaves the value null.
	 */
	List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		List<AppField> appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);
		attr.setRls_USERID(getRequestParam(req, "rls_USERID", ""));
		attr.setVal_USERID(getRequestParam(req, "val_USERID", ""));
		attr.setRls_ROLEID(getRequestParam(req, "rls_ROLEID", ""));
		attr.setVal_ROLEID(getRequestParam(req, "val_ROLEID", ""));
		attr.setRls_USERROLE(getRequestParam(req, "rls_USERROLE", ""));
		attr.setVal_USERROLE(getRequestParam(req, "val_USERROLE", ""));
		attr.setRls_ROLEDESCRIPTION(getRequestParam(req, "rls_ROLEDESCRIPTION", ""));
		attr.setVal_ROLEDESCRIPTION(getRequestParam(req, "val_ROLEDESCRIPTION", ""));
		attr.setRls_ROLEHIERARCHY(getRequestParam(req, "rls_ROLEHIERARCHY", ""));
		attr.setVal_ROLEHIERARCHY(getRequestParam(req, "val_ROLEHIERARCHY", ""));
		attr.setAdvSearchValues(appfields);
		Iterator iter = appfields.iterator();
		while (iter.hasNext()) {
			AppField fld = (AppField) iter.next();
			fld.value = getRequestParam(req, fld.realName(), null);
		}
		return appfields;
	}
	
	/**
	 * Walks the rows, casting each to Field, but changes nothing, so rows leave this method as
	 * they came in.
	 */
	protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {
		CalcUtil calc = new CalcUtil();
		String workFld = "";
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field)iter.next();
		}
	}

	/**
	 * Only CalcSystemValue.setCalcInSqlObj acts here, adding the fields' calculations to the
	 * statement that getData then runs.
	 */
	protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
		CalcUtil calc = new CalcUtil();
		String val = "";
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	/**
	 * Turns each row's raw _o values into display strings, using the field definitions in
	 * appfields. The result is right-trimmed with MntUtil.trimRight before being stored. ROLEID is
	 * formatted from its BigDecimal, the other four from strings.
	 */
	protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
		FormatNumber fmt = new NumberFormat();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			row.setUSERID(MntUtil.trimRight(fmt.format(row.getUSERID_o(), "USERID", appfields)));
			row.setROLEID(MntUtil.trimRight(fmt.format(row.getROLEID_o(), "ROLEID", appfields)));
			row.setUSERROLE(MntUtil.trimRight(fmt.format(row.getUSERROLE_o(), "USERROLE", appfields)));
			row.setROLEDESCRIPTION(MntUtil.trimRight(fmt.format(row.getROLEDESCRIPTION_o(), "ROLEDESCRIPTION", appfields)));
			row.setROLEHIERARCHY(MntUtil.trimRight(fmt.format(row.getROLEHIERARCHY_o(), "ROLEHIERARCHY", appfields)));
		}
	}
	
	/**
	 * Returns display values, not raw ones; an unknown name is logged and gives "".
	 */
	String fieldValue(String name, Field row) {
		if (name.equals("USERID")) {
			return row.getUSERID();
		} else if (name.equals("ROLEID")) {
			return row.getROLEID();
		} else if (name.equals("USERROLE")) {
			return row.getUSERROLE();
		} else if (name.equals("ROLEDESCRIPTION")) {
			return row.getROLEDESCRIPTION();
		} else if (name.equals("ROLEHIERARCHY")) {
			return row.getROLEHIERARCHY();
		}
		// unknown field name
		log.info("no such fld: " + name + " in retrieval. return blank.");
		return "";
	}
	
	/**
	 * Same lookup as the Field overload for callers that hold a FieldMnt. The cast throws
	 * ClassCastException for any FieldMnt that is not this class's Field.
	 */
	protected String fieldValue(String name, FieldMnt rowMnt) {
		UserRolesJoined.Field row = (UserRolesJoined.Field) rowMnt;
		if (name.equals("USERID")) {
			return row.getUSERID();
		} else if (name.equals("ROLEID")) {
			return row.getROLEID();
		} else if (name.equals("USERROLE")) {
			return row.getUSERROLE();
		} else if (name.equals("ROLEDESCRIPTION")) {
			return row.getROLEDESCRIPTION();
		} else if (name.equals("ROLEHIERARCHY")) {
			return row.getROLEHIERARCHY();
		}
		log.info("No such fld: " + name + " in retrieval, returning blank...");
		return "";
	}

	/**
	 * Reads columns by position 1 to 5 into the raw _o slots, in the order the fields are declared
	 * in Page.appFields. The positions assume the select list follows that order, and ROLEID,
	 * column 2, is the only one read as a BigDecimal.
	 */
	class Mapper extends ResultMapper {

		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException {
			Field row = new Field();
			row.setUSERID_o(UserRolesJoined.this.mntutil.checkNull(rs.getString(1)));
			row.setROLEID_o(UserRolesJoined.this.mntutil.checkNull(rs.getBigDecimal(2)));
			row.setUSERROLE_o(UserRolesJoined.this.mntutil.checkNull(rs.getString(3)));
			row.setROLEDESCRIPTION_o(UserRolesJoined.this.mntutil.checkNull(rs.getString(4)));
			row.setROLEHIERARCHY_o(UserRolesJoined.this.mntutil.checkNull(rs.getString(5)));
			return row;
		}
	}
	
	/**
	 * Holds one result row. Each column has three slots: a display string, a per-field message,
	 * and the raw _o value that Mapper fills and formatResult turns into the display string. All
	 * start as empty strings, except the raw ROLEID, which is a BigDecimal starting at zero.
	 */
	public static class Field extends FieldMnt implements Cloneable {

		private String USERID = "";
		private String msgUSERID = "";
		private String USERID_o = "";
		private String ROLEID = "";
		private String msgROLEID = "";
		private BigDecimal ROLEID_o = new BigDecimal(0);
		private String USERROLE = "";
		private String msgUSERROLE = "";
		private String USERROLE_o = "";
		private String ROLEDESCRIPTION = "";
		private String msgROLEDESCRIPTION = "";
		private String ROLEDESCRIPTION_o = "";
		private String ROLEHIERARCHY = "";
		private String msgROLEHIERARCHY = "";
		private String ROLEHIERARCHY_o = "";
		private String childUrl = "";
		private String rowKey = "";
		private String rtndata = "[]";

		public String getUSERID() {
			return USERID;
		}

		public void setUSERID(String value) {
			USERID = value;
		}

		private String getMsgUSERID() {
			return msgUSERID;
		}

		public void setMsgUSERID(String value) {
			msgUSERID = value;
		}

		private String getUSERID_o() {
			return USERID_o;
		}

		public void setUSERID_o(String value) {
			USERID_o = value;
		}

		public String getROLEID() {
			return ROLEID;
		}

		public void setROLEID(String value) {
			ROLEID = value;
		}

		private String getMsgROLEID() {
			return msgROLEID;
		}

		public void setMsgROLEID(String value) {
			msgROLEID = value;
		}

		private BigDecimal getROLEID_o() {
			return ROLEID_o;
		}

		public void setROLEID_o(BigDecimal value) {
			ROLEID_o = value;
		}

		public String getUSERROLE() {
			return USERROLE;
		}

		public void setUSERROLE(String value) {
			USERROLE = value;
		}

		private String getMsgUSERROLE() {
			return msgUSERROLE;
		}

		public void setMsgUSERROLE(String value) {
			msgUSERROLE = value;
		}

		private String getUSERROLE_o() {
			return USERROLE_o;
		}

		public void setUSERROLE_o(String value) {
			USERROLE_o = value;
		}

		public String getROLEDESCRIPTION() {
			return ROLEDESCRIPTION;
		}

		public void setROLEDESCRIPTION(String value) {
			ROLEDESCRIPTION = value;
		}

		private String getMsgROLEDESCRIPTION() {
			return msgROLEDESCRIPTION;
		}

		public void setMsgROLEDESCRIPTION(String value) {
			msgROLEDESCRIPTION = value;
		}

		private String getROLEDESCRIPTION_o() {
			return ROLEDESCRIPTION_o;
		}

		public void setROLEDESCRIPTION_o(String value) {
			ROLEDESCRIPTION_o = value;
		}

		public String getROLEHIERARCHY() {
			return ROLEHIERARCHY;
		}

		public void setROLEHIERARCHY(String value) {
			ROLEHIERARCHY = value;
		}

		private String getMsgROLEHIERARCHY() {
			return msgROLEHIERARCHY;
		}

		public void setMsgROLEHIERARCHY(String value) {
			msgROLEHIERARCHY = value;
		}

		private String getROLEHIERARCHY_o() {
			return ROLEHIERARCHY_o;
		}

		public void setROLEHIERARCHY_o(String value) {
			ROLEHIERARCHY_o = value;
		}

		/**
		 * Returns raw string values only. ROLEID is read through getNumFieldValue instead, so
		 * ROLEID and any unknown name give null here.
		 */
		public String getFieldValue(String name) {
	    	if (name.equals("USERID")) {
	    		return USERID_o;
	    	}
	    	else if (name.equals("USERROLE")) {
	    		return USERROLE_o;
	    	}
	    	else if (name.equals("ROLEDESCRIPTION")) {
	    		return ROLEDESCRIPTION_o;
	    	}
	    	else if (name.equals("ROLEHIERARCHY")) {
	    		return ROLEHIERARCHY_o;
	    	}
	    	else {
	    		return null;
	    	}
		}

		/**
		 * No column is a date, so this always returns null.
		 */
		public Date getDateFieldValue(String name) {
	        return null;
		}

		/**
		 * Any name other than ROLEID gives a new zero, not null.
		 */
		public java.math.BigDecimal getNumFieldValue(String name) {
	    	if (name.equals("ROLEID")) {
	    		return ROLEID_o;
	    	}
	    	else {
	    		return new java.math.BigDecimal(0);
	    	}
		}
	
		/**
		 * No column is a blob, so this always returns null.
		 */
		public Blob getBlobFieldValue(String name) {
            return null;
		}

		@Override
		public void setValue(String mrcFldName_, String value) {
			if (mrcFldName_.equals("USERID")) {
				USERID = value;
			}
            if (mrcFldName_.equals("ROLEID")) {
            	ROLEID = value;
            }
            if (mrcFldName_.equals("USERROLE")) {
            	USERROLE = value;
            }
            if (mrcFldName_.equals("ROLEDESCRIPTION")) {
            	ROLEDESCRIPTION = value;
            }
            if (mrcFldName_.equals("ROLEHIERARCHY")) {
            	ROLEHIERARCHY = value;
            }
		}

		@Override
		public void setValue_o(String mrcFldName, String value) {
			if (mrcFldName.equals("USERID")) {
				USERID_o = value;
			}
            if (mrcFldName.equals("ROLEID")) {
                ROLEID_o = MUtil.stringToNumber(value);
            }
            if (mrcFldName.equals("USERROLE")) {
            	USERROLE_o = value;
            }
            if (mrcFldName.equals("ROLEDESCRIPTION")) {
            	ROLEDESCRIPTION_o = value;
            }
            if (mrcFldName.equals("ROLEHIERARCHY")) {
            	ROLEHIERARCHY_o = value;
            }
		}

		@Override
		public String fldValue(String mrcFldName_) {
			if (mrcFldName_.equals("USERID")) {
				return USERID;
			} else if (mrcFldName_.equals("ROLEID")) {
				return ROLEID;
			} else if (mrcFldName_.equals("USERROLE")) {
				return USERROLE;
			} else if (mrcFldName_.equals("ROLEDESCRIPTION")) {
				return ROLEDESCRIPTION;
			} else if (mrcFldName_.equals("ROLEHIERARCHY")) {
				return ROLEHIERARCHY;
			}
			return "Not found";
		}

		@Override
		public String fldValue0(String mrcFldName_) {
			String value = "Not found";
			if (mrcFldName_.equals("USERID")) {
				value = "" + USERID_o;
			} else if (mrcFldName_.equals("ROLEID")) {
				value = "" + ROLEID_o;
			} else if (mrcFldName_.equals("USERROLE")) {
				value = "" + USERROLE_o;
			} else if (mrcFldName_.equals("ROLEDESCRIPTION")) {
				value = "" + ROLEDESCRIPTION_o;
			} else if (mrcFldName_.equals("ROLEHIERARCHY")) {
				value = "" + ROLEHIERARCHY_o;
			}
			return value;
		}

		@Override
		public void setMsg(String mrcFldName_, String value) {
			if (mrcFldName_.equals("USERID")) {
				msgUSERID = value;
			} else if (mrcFldName_.equals("ROLEID")) {
				msgROLEID = value;
			} else if (mrcFldName_.equals("USERROLE")) {
				msgUSERROLE = value;
			} else if (mrcFldName_.equals("ROLEDESCRIPTION")) {
				msgROLEDESCRIPTION = value;
			} else if (mrcFldName_.equals("ROLEHIERARCHY")) {
				msgROLEHIERARCHY = value;
			}
		}
	}
	
	/**
	 * Page attributes for one request: the rls/val search pair of each column, the table and join
	 * setup from setFiles, and the maintenance field list filled by appFields. As an inner class
	 * it needs an instance of UserRolesJoined, whose configuration setFiles reads.
	 */
	public class Page extends PageAttr {
		private String rls_USERID = "";
		private String val_USERID = "";
		private String rls_ROLEID = "";
		private String val_ROLEID = "";
		private String rls_USERROLE = "";
		private String val_USERROLE = "";
		private String rls_ROLEDESCRIPTION = "";
		private String val_ROLEDESCRIPTION = "";
		private String rls_ROLEHIERARCHY = "";
		private String val_ROLEHIERARCHY = "";
		private List<AppFieldMnt> fieldsMnt;

		/**
		 * Calling setFiles here means every Page starts with the default tables; the handlers then
		 * replace them for the requested library.
		 */
		public Page() {
			setFiles();
		}

		/**
		 * Passes the current relation and value of each column on through setSearchValue, so the
		 * setters must have been called first.
		 */
		public void setAdvSearchValues(List<AppField> fields) {
			setSearchValue(fields, "USERID", rls_USERID, val_USERID);
			setSearchValue(fields, "ROLEID", rls_ROLEID, val_ROLEID);
			setSearchValue(fields, "USERROLE", rls_USERROLE, val_USERROLE);
			setSearchValue(fields, "ROLEDESCRIPTION", rls_ROLEDESCRIPTION, val_ROLEDESCRIPTION);
			setSearchValue(fields, "ROLEHIERARCHY", rls_ROLEHIERARCHY, val_ROLEHIERARCHY);
		}

		public String getRls_USERID() {
			return rls_USERID;
		}

		public void setRls_USERID(String rls) {
			this.rls_USERID = rls;
		}

		public String getVal_USERID() {
			return val_USERID;
		}

		public void setVal_USERID(String val) {
			this.val_USERID = val;
		}

		public String getRls_ROLEID() {
			return rls_ROLEID;
		}

		public void setRls_ROLEID(String rls) {
			this.rls_ROLEID = rls;
		}

		public String getVal_ROLEID() {
			return val_ROLEID;
		}

		public void setVal_ROLEID(String val) {
			this.val_ROLEID = val;
		}

		public String getRls_USERROLE() {
			return rls_USERROLE;
		}

		public void setRls_USERROLE(String rls) {
			this.rls_USERROLE = rls;
		}

		public String getVal_USERROLE() {
			return val_USERROLE;
		}

		public void setVal_USERROLE(String val) {
			this.val_USERROLE = val;
		}

		public String getRls_ROLEDESCRIPTION() {
			return rls_ROLEDESCRIPTION;
		}

		public void setRls_ROLEDESCRIPTION(String rls) {
			this.rls_ROLEDESCRIPTION = rls;
		}

		public String getVal_ROLEDESCRIPTION() {
			return val_ROLEDESCRIPTION;
		}

		public void setVal_ROLEDESCRIPTION(String val) {
			this.val_ROLEDESCRIPTION = val;
		}

		public String getRls_ROLEHIERARCHY() {
			return rls_ROLEHIERARCHY;
		}

		public void setRls_ROLEHIERARCHY(String rls) {
			this.rls_ROLEHIERARCHY = rls;
		}

		public String getVal_ROLEHIERARCHY() {
			return val_ROLEHIERARCHY;
		}

		public void setVal_ROLEHIERARCHY(String val) {
			this.val_ROLEHIERARCHY = val;
		}
		
		/**
		 * Each call builds new field lists and replaces fieldsMnt, so the maintenance list always
		 * matches the most recently returned field list. Only USERID gets setKey, with position 1
		 * and ascending order, which makes it the key and the default sort. Every field has
		 * setAutoId(false). addLogicals runs on the finished list.
		 */
		public List<AppField> appFields() {
			AppField fld = null;
			AppFieldMnt fldMnt = null;
			List<AppField> fields = new ArrayList<AppField>();
			fieldsMnt = new ArrayList<AppFieldMnt>();
			fld = new AppField("USERID", 50, "  ", "B", " ", " ", 1, "", "User", ""); fldMnt = new AppFieldMnt(fld); fldMnt.setAutoId(false); fld.setKey(1, "ASC", null, null); fldMnt.setMntAttr("", false, "", "", false, false); fields.add(fld); fieldsMnt.add(fldMnt);
			fld = new AppField("ROLEID", 10, "00", "B", " ", " ", 2, "", "ROLEID", "####"); fldMnt = new AppFieldMnt(fld); fldMnt.setAutoId(false); fldMnt.setMntAttr("", true, "", "", false, false); fields.add(fld); fieldsMnt.add(fldMnt);
			fld = new AppField("USERROLE", 50, "  ", "B", " ", " ", 3, "", "Role", ""); fldMnt = new AppFieldMnt(fld); fldMnt.setAutoId(false); fldMnt.setMntAttr("", false, "", "", false, false); fields.add(fld); fieldsMnt.add(fldMnt);
			fld = new AppField("ROLEDESCRIPTION", 200, "  ", "B", " ", " ", 3, "", "ROLEDESCRIPTION", ""); fldMnt = new AppFieldMnt(fld); fldMnt.setAutoId(false); fldMnt.setMntAttr("", false, "", "", false, false); fields.add(fld); fieldsMnt.add(fldMnt);
			fld = new AppField("ROLEHIERARCHY", 100, "  ", "B", " ", " ", 3, "", "ROLEHIERARCHY", ""); fldMnt = new AppFieldMnt(fld); fldMnt.setAutoId(false); fldMnt.setMntAttr("", false, "", "", false, false); fields.add(fld); fieldsMnt.add(fldMnt);
			addLogicals(fields);
			return fields;
		}

		/**
		 * The primary table sits at index 0 as T01 and the join tables follow at indexes 1 and 2
		 * as T02 and T03. T01 joins T02 on USERID and T02 joins T03 on ROLEID, so each row pairs a
		 * user with one of its roles. logicals and logicalFields are empty and sqlWhere is null,
		 * so no extra logical views or fixed filters are set here.
		 */
		void setFiles() {
			String sqlFile = "GARTANIA.MRCSEC1 T01";
			boolean hasJoinFile = true;
			String sqlJoinType = " inner join";
			String[] sqlJoinFile = new String[] { "GARTANIA.MRCSEC5 T02", "GARTANIA.MRCSEC6 T03" };
			String[] sqlJoins = new String[] { "T01.USERID=T02.USERID ", "T02.ROLEID=T03.ROLEID " };
			String[] logicals = new String[] {  };
			String[] logicalFields = new String[] {  };
			String[][] sqlWhere = null;
			// join files start at index 1.
			sqlFiles = new ArrayList<String>();
			sqlFiles.add(0, sqlFile);
			if (sqlJoinFile != null)
				for (int i = 0; i < sqlJoinFile.length; i++)
					sqlFiles.add(i + 1, sqlJoinFile[i]);
			this.sqlJoinType = sqlJoinType;
			// matching_records equal to 1 also selects inner join, the same value already set
			// above, so the join type stays inner join either way.
			if (UserRolesJoined.this._appConfigGrid.matching_records == 1) {
				this.sqlJoinType = " inner join";
			}
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
		}
	}
}

/*
 * Serves a REST resource that lists and maintains rows of one security table, with table names
 * rebased on the library given in the URL path, on top of the inherited MaintainerRESTful
 * machinery. A POST runs create, then updateState, then doAction: doAction builds a Page and a
 * PageAttrGrid, applies the posted values, maps the action word to a maintainer code and runs
 * doMaintainerREST, with null meaning success. A GET runs getJson, then storeParms, getDataList
 * and getData: getData builds the SELECT on a first-time request and keeps it in the HTTP session
 * for reuse, runs it, maps rows through Mapper into Field objects and formats them. Page holds the
 * field and table definitions and Field holds one row in raw (_o) and formatted form. The injected
 * request, response and context fields and the inherited configuration are shared by every step,
 * and setServletContext plus init must run before a Page is created.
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
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The first path segment is a template variable; every handler receives it as mrclib and passes it
 * to RestfulUtil.setLibrary, so the table list of each request's Page is rebased on that library.
 */
@Path("/{mrclib}/appSecurityV3")
public class ManageAppSecurityV3 extends MaintainerRESTful {

	private static final long serialVersionUID = 1L;

	/**
	 * Instance logger for the runtime class; doAction logs its start through it, and both
	 * fieldValue overloads log unknown names through it.
	 */
	private Logger log = LogManager.getLogger(this.getClass());

	/**
	 * JAX-RS injects the current request, response and servlet context here; updateState and
	 * getDataList pass these fields to the inherited helpers instead of taking them as arguments,
	 * so those paths only work on a request-bound instance.
	 */
	@Context
	HttpServletRequest request;
	@Context
	HttpServletResponse response;
	@Context
	ServletContext context;

	/**
	 * POST for add, update and delete: the JSON body is bound to a string table whose action_mode
	 * entry picks the operation, and the whole table is forwarded as field values. A body without
	 * action_mode gives a null action, and the first toLowerCase call on it in doAction raises
	 * NullPointerException.
	 */
	@POST
	@Produces({ MediaType.APPLICATION_JSON + ";charset=UTF-8" })
	@Consumes({ MediaType.APPLICATION_JSON })
	public ResponseJson create(Hashtable<String, String> parms, @PathParam("mrclib") String mrclib) {
		System.out.println("mrclib=" + mrclib);
		String action = parms.get("action_mode");
		return updateState(action, parms, mrclib);
	}

	/**
	 * GET for reading rows: the five plain parameters become filters through storeParms, while the
	 * rls_ and val_ pairs of the search fields are read again straight from the request by
	 * applyRequestsToAppfields.
	 */
	@GET
	@Produces({ MediaType.APPLICATION_JSON + ";charset=UTF-8" })
	public ResponseJson getJson(@PathParam("mrclib") String mrclib,
			@QueryParam("rls_SECAPPTYP") String rls1,
			@QueryParam("val_SECAPPTYP") String val1,
			@QueryParam("rls_SECAPPNUM") String rls2,
			@QueryParam("val_SECAPPNUM") String val2,
			@QueryParam("rls_ROLEID") String rls3,
			@QueryParam("val_ROLEID") String val3,
			@QueryParam("rls_USERROLE") String rls4,
			@QueryParam("val_USERROLE") String val4,
			@QueryParam("rls_CALCULA001") String rls5,
			@QueryParam("val_CALCULA001") String val5,
			@QueryParam("SECAPPTYP") String param1,
			@QueryParam("SECAPPNUM") String param2,
			@QueryParam("ROLEID") String param3,
			@QueryParam("USERROLE") String param4,
			@QueryParam("CALCULA001") String param5) {
		// Positions must match storeParms: index 0 to 4 stand for SECAPPTYP, SECAPPNUM, ROLEID,
		// USERROLE and CALCULA001.
		String[] values = { param1, param2, param3, param4, param5 };
		// With deleteMode false all five names are eligible; a query parameter that was not sent
		// is null and adds no entry, rather than an empty string.
		Hashtable<String, String> parms = storeParms(values, false);
		Hashtable<String, String> searches =new Hashtable<>();
		// Each call adds the pair only when the value is non-null, so searches holds just the
		// parameters the caller actually sent.
		storeParmsSearch("rls_SECAPPTYP", rls1, searches);
		storeParmsSearch("val_SECAPPTYP", val1, searches);
		storeParmsSearch("SECAPPTYP", param1, searches);
		storeParmsSearch("rls_SECAPPNUM", rls2, searches);
		storeParmsSearch("val_SECAPPNUM", val2, searches);
		storeParmsSearch("SECAPPNUM", param2, searches);
		storeParmsSearch("rls_ROLEID", rls3, searches);
		storeParmsSearch("val_ROLEID", val3, searches);
		storeParmsSearch("ROLEID", param3, searches);
		storeParmsSearch("rls_USERROLE", rls4, searches);
		storeParmsSearch("val_USERROLE", val4, searches);
		storeParmsSearch("USERROLE", param4, searches);
		storeParmsSearch("rls_CALCULA001", rls5, searches);
		storeParmsSearch("val_CALCULA001", val5, searches);
		storeParmsSearch("CALCULA001", param5, searches);
		ResponseJson resp = null;
		List<Object> data = new ArrayList<Object>();
		// getDataList returns an empty list both when request setup yields a message and when the
		// query throws, so in those cases this still answers "success" with zero rows.
		List<Field> records = getDataList(parms, mrclib);
		data.addAll(records);
		resp = new ResponseJson("success", "", data);
		return resp;
	}

	/**
	 * Builds the name-to-value table later given to getRequestsREST; the null checks are needed
	 * because Hashtable.put throws on a null value. Example: values {"A", "12", null, "X", null}
	 * give {SECAPPTYP=A, SECAPPNUM=12, USERROLE=X} with deleteMode false, and only {SECAPPTYP=A,
	 * SECAPPNUM=12} with deleteMode true, which keeps just the first three names.
	 */
	private Hashtable<String, String> storeParms(String[] values, boolean deleteMode) {
		Hashtable<String, String> parms = new Hashtable<>();
		if (values[0] != null)
			parms.put("SECAPPTYP", values[0]);
		if (values[1] != null)
			parms.put("SECAPPNUM", values[1]);
		if (values[2] != null)
			parms.put("ROLEID", values[2]);
		if (!deleteMode) {
			if (values[3] != null)
				parms.put("USERROLE", values[3]);
			if (values[4] != null)
				parms.put("CALCULA001", values[4]);
		}
		return parms;
	}

	/**
	 * Same guard as storeParms: Hashtable refuses null values, so absent parameters are skipped
	 * instead of throwing.
	 */
	private void storeParmsSearch(String key, String value, Hashtable<String, String> searches) {
		if(value !=null) {
			searches.put(key, value);
		}
	}

	/**
	 * Runs one maintenance action and wraps the outcome in a ResponseJson with an empty data list.
	 * doAction returns null when no message was produced; any returned RESTfulResponse becomes an
	 * "error" carrying its message. For success the verb comes from the first letter of action:
	 * "update" gives "Update ", "delete" gives "Delete ", anything else "Add ".
	 */
	private ResponseJson updateState(String action, Hashtable<String, String> parms, String mrclib) {
		ResponseJson res = null;
		List<Object> data = new ArrayList<>();

		// The servlet context has to be set and init run before doAction creates its Page, because
		// the Page constructor reads _appConfigGrid while setting up its tables.
		setServletContext(context);
		init();
		RESTfulResponse resp = doAction(request, response, action, parms, mrclib);

		// A null result means doMaintainerREST finished without reporting a message.
		if (resp == null) {
			String desc="Add ";
			if(action.toUpperCase().startsWith("U"))
				desc="Update ";
			else if(action.toUpperCase().startsWith("D"))
				desc="Delete ";
			res = new ResponseJson("success", desc + " completed", data);
		} else {
			res = new ResponseJson("error", resp.getMessage(), data);
		}
		return res;
	}
	/**
	 * Drives one add, update or delete: a fresh Page is rebased on mrclib, fields are filled from
	 * request parameters, and a message from getRequests ends the action as an error. Then
	 * PageAttrGrid wraps the page with the maintenance field list, parms override field values
	 * through getRequestsREST, the action word is mapped to a maintainer code and doMaintainerREST
	 * runs it. Both checked exceptions are printed and returned as a RESTfulResponse with the
	 * exception message, so callers see an error instead of an exception.
	 */
	RESTfulResponse doAction(HttpServletRequest request, HttpServletResponse response, String action,
			Hashtable<String, String> parms, String mrclib) {
		log.info("=====> " + _library + "/" + _appName + " starts...");
		final Page attr = new Page();
		// setLibrary receives the table list built by Page.setFiles and returns the list every SQL
		// statement of this request uses.
		attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);

		// This call reaches Page.appFields, which also builds attr.fieldsMnt; that list is read a
		// few steps later, so this call has to come before setAppfieldsMnt.
		List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
		String msg0 = getRequests(request, response, attr);
		if (msg0 != null)
			return new RESTfulResponse(msg0, null);

		// The data source is stored on the page before the grid runs, because getData later
		// derives the database type and SQL dialect from attr.sessionDataSource.
		attr.sessionDataSource = MetaUtil.dsFromAppContextLicensed(request);
		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		attrmnt.setFieldMntBlank(new Field());

		initMnt(request, attrmnt);

		List<AppFieldMnt> appfieldsMnt = attr.fieldsMnt;
		attrmnt.setAppfieldsMnt(appfieldsMnt);

		getRequestsREST(attrmnt, parms);
		attrmnt.setOne_step(1);
		// The caller's word is matched by substring, ignoring case: "addRecord" becomes "AUR",
		// "Update" becomes "URD", "DELETE" becomes "DDR". The checks run in this order, so a word
		// containing both "add" and "update" maps to "AUR", and a word matching none is passed on
		// unchanged.
		if (action.toLowerCase().contains("add"))
			action = "AUR";
		else if (action.toLowerCase().contains("update"))
			action = "URD";
		else if (action.toLowerCase().contains("delete"))
			action = "DDR";

		attrmnt.getUserAction().setUserAction(action);
		Field blankField = new Field();
		RESTfulResponse resp = null;
		// Exceptions are caught here so that updateState always receives either null or a
		// RESTfulResponse; the message placed in it may itself be null.
		try {
			resp = doMaintainerREST(request, response, attrmnt, appfields, blankField);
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
	 * Read-side counterpart of doAction: it builds the same Page and PageAttrGrid pair, also
	 * registers appfields as data fields, applies the filters in parms and calls getData. A setup
	 * message from getRequests returns a new empty list, and a thrown ServletException or
	 * IOException leaves objects as the empty list created at the start, so getJson sees zero rows
	 * in both cases.
	 */
	private List<Field> getDataList(Hashtable<String, String> parms, String mrclib) {
		List<Field> objects = new ArrayList<>();
		setServletContext(context);
		super.init();
		Field blankField = new Field();
		final Page attr = new Page();
		attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
		List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
		String msg0 = getRequests(request, response, attr);
		if (msg0 != null)
			return new ArrayList<>();
		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		attrmnt.setFieldMntBlank(new Field());

		initMnt(request, attrmnt);

		attr.sessionDataSource = MetaUtil.dsFromAppContextLicensed(request);
		List<AppFieldMnt> appfieldsMnt = attr.fieldsMnt;
		attrmnt.setAppfieldsMnt(appfieldsMnt);
		// Unlike doAction, the read path also registers the data field list on the grid.
		attrmnt.setAppfieldsData(appfields);

		getRequestsREST(attrmnt, parms);
		try {
			objects = getData(request, response, attrmnt, appfields, blankField);
		} catch (ServletException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return objects;
	}

	/**
	 * Runs the query and returns the rows as Field objects. On a first-time request a fresh
	 * statement comes from getInitSql, is adjusted for URL parameters unless requestType is 1, is
	 * stored in the session under _sessionKeyForStmt, and sorting starts on a key field. Later
	 * requests reuse the stored statement. sqlstmtCopy is the same object as sqlstmt, not a copy,
	 * so every later change (ordering, system values, record security) also changes the statement
	 * held in the session.
	 */
	protected List<Field> getData(HttpServletRequest request, HttpServletResponse response,
			PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt blankField)
			throws ServletException, IOException {
		PageAttr attr = attrmnt.getAttr();
		final HttpSession session = request.getSession();
		boolean hasError = false;
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
		// The database type read from the data source selects which SqlBuilder dialect builds and
		// rewrites the statement.
		int dbtype = DbTypes.dbType(attr.sessionDataSource);
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(dbtype);
		if (attr.isFirstTime) {
			sqlstmt = getInitSql(attr, dbtype);
			sqlstmtCopy = sqlstmt;
			// requestType 1 skips both the URL adjustment here and the query run below, so such a
			// request only post-processes the empty list.
			if (attr.requestType != 1) {
				sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
			}
			session.setAttribute(_sessionKeyForStmt, sqlstmt);
			// The initial sort column and direction are taken from the key field returned by
			// AppField.firstKey.
			AppField firstKey = AppField.firstKey(appfields);
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());
		} else {
			// A request that is not first-time relies on a statement stored by an earlier
			// first-time request in the same session.
			sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
			sqlstmtCopy = sqlstmt;
		}
		// When reorder is "Y", the requested sort_typ, the current sort column and the previous
		// column go to changeOrderby, which updates the shared statement and returns the sort type
		// to remember; the statement is then stored again in the session.
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			attr.setSort_type(getRequestParam(request, "sort_typ", ""));
			String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(),
					attr.getSort_column(), attr.getSort_type());
			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		}

		// Field settings and the statement are prepared before the query runs, since the query
		// reads them.
		setSystemValues(request, appfields, sqlstmtCopy);
		setSelectedForAdvSearch(appfields, attr);
		setGreyNames(appfields, attr);
		// An empty list is registered first so the grid holds a record list even when the query is
		// skipped.
		List records = new ArrayList();
		attrmnt.setRecords(records);

		String dspsql = sqlstmt.sqlstmt;
		if (!hasError && attr.requestType != 1) {

			// These hooks run just before the query and may change sqlstmtCopy; doADVRECSEC is
			// empty in this class.
			doADVRECSEC(request, response, sqlstmtCopy, attrmnt);
			CheckSecureBy(request, sqlstmtCopy, attr);

			// Rows come back as whatever the query's mapper produced; the loop at the end casts
			// each one to Field.
			final QueryObj queryobj = new QueryObj();
			runQuery(queryobj, sqlstmtCopy, attr);

			records = queryobj.getListResult();
			attrmnt.setRecords(records);
			dspsql = queryobj.getSql().sqlstmt;

			final String runError = queryobj.getError();
			// A non-blank run error wins over the empty-result message; either way only the page
			// message is set, and processing continues with the records as returned.
			if (runError != null && runError.trim().length() > 0) {

				attr.setMessage(msgContent(queryobj.getError(), null));

			} else if (records.size() == 0) {

				attr.setMessage(msgContent("record-does-not-exist", null));

			}
		}

		// The order matters: calculations fill raw _o values first, and formatResult then copies
		// raw values into the display strings, so it must run last to show what the earlier steps
		// set.
		postQueryProcess(records, appfields);
		doREADRECRD(request, attrmnt, appfields);
		doCalculation(request, records, appfields);
		doCALCOBJ(request, attrmnt, appfields);
		formatResult(records, appfields);
		// Copies the untyped list into a typed one; an element that is not a Field would throw
		// ClassCastException here.
		List<Field> recordf = new ArrayList();
		for (final Object obj : records) {
			final Field row = (Field) obj;
			recordf.add(row);
		}
		return recordf;
	}

	/**
	 * Builds the SELECT from the page's field and table definitions with primaryFileOnly false,
	 * saves the where clause in whereOrig before any request-specific change, and attaches the
	 * extra SQL and its variables from the app configuration, the work library and the page's
	 * locale settings.
	 */
	protected SqlStatement getInitSql(final IPageAttr attr, final int dbtype) {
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
	 * Hands the check to LoginRESTful for this library using the configured data source type. It
	 * returns null when check gives no message, and otherwise a one-row list whose only Field
	 * carries the message as its error.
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

	@Override
	protected void doRetrieval(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, FieldMnt blankField) throws ServletException, IOException {
		super.doRetrieval(request, response, attrmnt, appfields, blankField);
	}

	@Override
	protected void doMaintainer(final HttpServletRequest request, final HttpServletResponse response,
			final PageAttrGrid attrmnt, final List<AppField> appfields, final FieldMnt blankField)
			throws ServletException, IOException {
		super.doMaintainer(request, response, attrmnt, appfields, blankField);
	}

	/**
	 * The template name is the app name with "m.html" appended.
	 */
	protected String skeletonMnt(final PageAttrGrid attr) {
		return _appName + "m.html";
	}

	protected void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields) {
	}

	// maintainer functions
	protected void editFormApp(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
			PageAttrGrid attrmnt, String inputs) {
		// do some customization before edit form completed
	}

	/**
	 * Empty overrides: nothing changes the add, update or delete forms for this resource.
	 */
	protected void editFormAppAdd(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
			PageAttrGrid attrmnt, String inputs) {
	}

	protected void editFormAppUpd(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
			PageAttrGrid attrmnt, String inputs) {
	}

	protected void editFormAppDel(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
			PageAttrGrid attrmnt, String inputs) {
	}

	protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		// initialization action

	}

	protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		// to do action -- before action
		return true;
	}

	/**
	 * checkFormRedirect is called for its effect on the response; the returned URL is only tested,
	 * and the method ends either way.
	 */
	protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		// run after action

		String url = MUtil.checkFormRedirect(response, attrmnt);
		if (url != null) {
			return;
		}
	}

	protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
		// run after query
	}

	protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
		// read next record
	}

	// advanced record selection
	protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt,
			PageAttrGrid attrmnt) {
	}
	/**
	 * Writes the final output in one of three ways. A successful binary download ends the call.
	 * Otherwise mobiledata 0, which is also the default when the parameter is absent, adds the
	 * mobile model as dataModel and uses the inherited output. Any other value writes a JSON
	 * object directly to the response.
	 */
	@Override
	protected void outputRet(final HttpServletRequest request, final HttpServletResponse response,
			final PageAttrGrid attrmnt, final List<AppField> appfields, final SqlStatement sqlstmtCopy,
			final String dspsql, final Map<String, Object> pageDataMap) throws IOException, ServletException {

		// 1. download binary file
		int download = Util.getRequestParam(request, "downloadbinary", 0);
		// If doFileDownload returns false, the method goes on to the normal output below.
		if (download == 1) {
			boolean downloaded = doFileDownload(request, response, pageDataMap);
			if (downloaded)
				return;
		}

		int dodata = Util.getRequestParam(request, "mobiledata",0);
	    MobileModel mm=getMobileModel();
		
	    // Only this branch calls the inherited outputRet; the JSON branch below writes its own
	    // response.
	    if (dodata==0) {
			pageDataMap.put("dataModel",mm);
			super.outputRet(request, response, attrmnt, appfields, sqlstmtCopy, dspsql, pageDataMap);
			return;
		}
	    
		
		// pageDataMap must hold "table_rows"; if it were missing, rows would be null and
		// rows.size() would throw.
		List<FieldMnt> rows = (List) pageDataMap.get("table_rows");
		Map<String,Object> mymap = new HashMap<String,Object>();
		Map<String,Object> page = new HashMap<String,Object>();
		Object obj=new Object();
		mymap.put("table_rows",rows);
		// A bare Object is serialized by Gson as an empty JSON object {}.
		mymap.put("page",obj);
		mymap.put("mobile_menuurl","GARTANIA.mrcMenu");
		mymap.put("model",mm);
		// "row" holds the first table row, or an empty string when there are no rows, so clients
		// always get the key.
		if(rows.size()>0) {
			mymap.put("row", rows.get(0));
		}else {
			mymap.put("row","");
		}
		// serializeNulls makes Gson write null properties as JSON null instead of leaving them
		// out.
		Gson gson= new GsonBuilder().serializeNulls().create();
		String json=gson.toJson(mymap);
		response.setContentType("text/json");
		PrintWriter writer = response.getWriter();        
		writer.print(json);
	}
	
	/**
	 * Describes this resource to mobile clients: typed and labelled fields, sortable and displayed
	 * fields with labels, the key fields, the default sort and the auto-sequence flag "false". The
	 * arrays are parallel, so index i of fields, fieldTypes and fieldDescs describe one field, for
	 * example index 1 is SECAPPNUM, NUMERIC, "Application Number". The same pairing holds for
	 * sortFields with sortFieldDescs and displayFields with displayFieldDescs, so any edit must
	 * keep them aligned.
	 */
	public MobileModel getMobileModel() {
		MobileModel mm = new MobileModel();
		//fields
		final String[] fields = { 
									"SECAPPTYP",
									"SECAPPNUM",
									"ROLEID",
									"CALCULA001",
									"USERROLE",
		 						};
		final String[] fieldTypes = {
										"TEXT",
										"NUMERIC",
										"NUMERIC",
										"TEXT",
										"TEXT",
									};
		final String[] fieldDescs = { 
									  "Application Type",
									  "Application Number",
									  "ROLEID",
									  "Roles",
									  "Role",
									};
		
		//sort fields
		final String[] sortFields = { 
										 	"SECAPPTYP",
										 	"SECAPPNUM",
 										 	"ROLEID",
										 	"CALCULA001",
										 	"USERROLE",
		 										};
		final String[] sortFieldDescs = { 
										 			"Application Type",
										 			"Application Number",
		 										 	"ROLEID",
										 			"Roles",
										 			"Role",
		 										};
		
		//display fields
		final String[] displayFields = { 
										 	"SECAPPTYP",
										 	"SECAPPNUM",
 										 	"ROLEID",
										 	"CALCULA001",
										 	"USERROLE",
		 										};
		final String[] displayFieldDescs = { 
										 			"Application Type",
										 			"Application Number",
		 										 	"ROLEID",
										 			"Roles",
										 			"Role",
		 										};
		// ID fields
		final String[] keys = {"SECAPPTYP","SECAPPNUM","ROLEID"};
		//SORT FIELDS
		
		final String[] sort = { 
								"SECAPPTYP ASC","SECAPPNUM ASC","ROLEID ASC"
							};
		//Auto seqno
		final String autoseq = "false"; 
		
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
	 * Builds a JavaScript assignment from at most the first row, because the loop breaks after one
	 * pass. Each listed raw _o value is formatted by NumberFormat with the field definitions,
	 * escaped for a JavaScript string literal and appended as "NAME":'value',. With an empty list
	 * nothing is appended, and the result is "var matchRow={};".
	 */
	String firstRow(List<FieldRet> rows, List<AppField> appfields) {
		FormatNumber fmt = new NumberFormat();
		String val = "";
		String matchRow = "var matchRow={";
		for (final Iterator it = rows.iterator(); it.hasNext();) {
			Field row = (Field) it.next();
			val = fmt.format(row.getSECAPPTYP_o(), "SECAPPTYP", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"SECAPPTYP\":'" + val + "',";
			val = fmt.format(row.getSECAPPNUM_o(), "SECAPPNUM", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"SECAPPNUM\":'" + val + "',";
			val = fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"CALCULA001\":'" + val + "',";
			break;
		}
		// Drops the last comma so the object literal stays valid: {"SECAPPTYP":'A', becomes
		// {"SECAPPTYP":'A' before "};" is appended.
		matchRow = matchRow.trim();
		if (matchRow.endsWith(","))
			matchRow = matchRow.substring(0, (matchRow.length() - 1));
		matchRow += "};";
		return matchRow;
	}

	/**
	 * Initialize APPLICATION ATTRIBUTES For APPLICATION WITHOUT ANY flow STEP.
	 */
	public void initApplicationAttributes() {
		// The library and app name set here make up the session keys below, so different apps
		// sharing one HTTP session keep their page attributes and grid statements apart.
		_appName = "M00440";
		_appNumber = 440;
		_library = "JallaTix";
		_tplDescr = "Web Service Template for Interface";

		// The DbQuery is given this resource's Mapper, which turns each result row into a Field.
		_query = new DbQuery(new ManageAppSecurityV3.Mapper());

		// 2. setup table row session key
		seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
		sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;
		// 3. objects locations
		_objectLocations = new ArrayList<String>();
	}

	/**
	 * Builds this request's field list and reads search inputs from the raw request. The rls_ and
	 * val_ values for SECAPPTYP, SECAPPNUM, USERROLE and CALCULA001 default to empty strings, are
	 * stored on the Page, and are then pushed into the fields. Each field's value becomes the
	 * request parameter under its realName, or null when it is absent. appFields builds new lists
	 * on each call, so these values belong to this Page only.
	 */
	List<AppField> applyRequestsToAppfields(final HttpServletRequest req, final HttpServletResponse res, final Page attr) {
		final List<AppField> appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);
		attr.setRls_SECAPPTYP(getRequestParam(req, "rls_SECAPPTYP", ""));
		attr.setVal_SECAPPTYP(getRequestParam(req, "val_SECAPPTYP", ""));
		attr.setRls_SECAPPNUM(getRequestParam(req, "rls_SECAPPNUM", ""));
		attr.setVal_SECAPPNUM(getRequestParam(req, "val_SECAPPNUM", ""));
		attr.setRls_USERROLE(getRequestParam(req, "rls_USERROLE", ""));
		attr.setVal_USERROLE(getRequestParam(req, "val_USERROLE", ""));
		attr.setRls_CALCULA001(getRequestParam(req, "rls_CALCULA001", ""));
		attr.setVal_CALCULA001(getRequestParam(req, "val_CALCULA001", ""));
		// setAdvSearchValues reads the rls_ and val_ fields just set, so it must come after the
		// setters.
		attr.setAdvSearchValues(appfields);
		for (final Iterator iter = appfields.iterator(); iter.hasNext();) {
			final AppField fld = (AppField) iter.next();
			fld.value = getRequestParam(req, fld.realName(), null);
		}
		return appfields;
	}

	/**
	 * For every row, CALCULA001_o is set from htmlChar applied to the working string, which is
	 * empty at both assignments, so all rows end with the same value whatever their data.
	 */
	protected void doCalculation(final HttpServletRequest req, final List<FieldMnt> rows,
			final List<AppField> appfields) {
		CalcUtil util = new CalcUtil();
		String workFld = "";
		String CALCULA001 = "";
		for (Iterator it = rows.iterator(); it.hasNext();) {
			Field row = (Field) it.next();
			row.setCALCULA001_o(util.htmlChar(CALCULA001));
			CALCULA001 = "";
			row.setCALCULA001_o(util.htmlChar(CALCULA001));

		}
	}

	/**
	 * Only setCalcInSqlObj does work here; because it receives the shared statement, its changes
	 * also reach the copy stored in the session.
	 */
	protected void setSystemValues(final HttpServletRequest req, final List<AppField> appfields,
			final SqlStatement sqlstmt) {
		CalcUtil cutil = new CalcUtil();
		String val = "";
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	/**
	 * Turns raw values into display strings: each _o value is formatted with its field definition
	 * and trailing spaces are cut by trimRight. Example: a SECAPPTYP_o of "A  " ends up as "A".
	 * These formatted fields are what getRowAsMap, fldValue and fieldValue return.
	 */
	protected void formatResult(final List<FieldMnt> rows, final List<AppField> appfields) {
		FormatNumber fmt = new NumberFormat();
		for (final Iterator iter = rows.iterator(); iter.hasNext();) {
			final Field row = (Field) iter.next();
			row.setSECAPPTYP(MntUtil.trimRight(fmt.format(row.getSECAPPTYP_o(), "SECAPPTYP", appfields)));
			row.setSECAPPNUM(MntUtil.trimRight(fmt.format(row.getSECAPPNUM_o(), "SECAPPNUM", appfields)));
			row.setUSERROLE(MntUtil.trimRight(fmt.format(row.getUSERROLE_o(), "USERROLE", appfields)));
			row.setCALCULA001(MntUtil.trimRight(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields)));

		}
	}

	/**
	 * Looks up a formatted value by exact field name; any other name is logged and returns an
	 * empty string instead of null.
	 */
	String fieldValue(final String name, final Field row) {
		if (name.equals("SECAPPTYP"))
			return row.getSECAPPTYP();
		if (name.equals("SECAPPNUM"))
			return row.getSECAPPNUM();
		if (name.equals("USERROLE"))
			return row.getUSERROLE();
		if (name.equals("CALCULA001"))
			return row.getCALCULA001();
		log.info("no such fld: " + name + " in retrieval. return blank.");
		return "";
	}

	/**
	 * Same lookup for the FieldMnt type the inherited code passes; the cast throws
	 * ClassCastException if a different FieldMnt subclass is supplied.
	 */
	protected String fieldValue(final String name, final FieldMnt rowMnt) {

		Field row = (Field) rowMnt;
		if (name.equals("SECAPPTYP"))
			return row.getSECAPPTYP();
		if (name.equals("SECAPPNUM"))
			return row.getSECAPPNUM();
		if (name.equals("USERROLE"))
			return row.getUSERROLE();
		if (name.equals("CALCULA001"))
			return row.getCALCULA001();
		log.info("No such fld: " + name + " in retrieval, returning blank...");
		return "";
	}

	/**
	 * Maps each row by column position: column 1 as a string into SECAPPTYP_o, column 2 as
	 * BigDecimal into SECAPPNUM_o, column 3 as a string into USERROLE_o, each through checkNull.
	 * Positions, not column names, link columns to fields, so a change in the selected column
	 * order changes which value lands in which field.
	 */
	class Mapper extends ResultMapper {

		@Override
		public Object mapRow(final ResultSet rs, final int index) throws SQLException {

			final Field row = new Field();
			row.setSECAPPTYP_o(mntutil.checkNull(rs.getString(1)));
			row.setSECAPPNUM_o(mntutil.checkNull(rs.getBigDecimal(2)));
			row.setUSERROLE_o(mntutil.checkNull(rs.getString(3)));

			return row;
		}

	}

	/**
	 * One record in three groups of fields: _o fields hold raw values as read (SECAPPNUM_o as a
	 * BigDecimal), plain fields hold formatted strings, and msg fields hold a message per field.
	 * All start as empty strings, zero or "[]", so a new Field contains no nulls until a setter
	 * stores one.
	 */
	public static class Field extends FieldMnt implements Cloneable {

		private String SECAPPTYP = "";
		private String msgSECAPPTYP = "";
		private String SECAPPTYP_o = "";
		private String SECAPPNUM = "";
		private String msgSECAPPNUM = "";
		/**
		 * The raw number starts at zero, so getNumFieldValue returns 0 for a row whose number was
		 * never set.
		 */
		private BigDecimal SECAPPNUM_o = new BigDecimal(0);
		private String CALCULA001 = "";
		private String msgCALCULA001 = "";
		private String CALCULA001_o = "";
		private String USERROLE = "";
		private String msgUSERROLE = "";
		private String USERROLE_o = "";
		private String childUrl = "";
		private String rowKey = "";
		/**
		 * Starts as the text of an empty JSON array.
		 */
		private String rtndata = "[]";

		/**
		 * @return the SECAPPTYP
		 */
		public String getSECAPPTYP() {
			return SECAPPTYP;
		}

		/**
		 * @param value the SECAPPTYP to set
		 */
		public void setSECAPPTYP(String value) {
			this.SECAPPTYP = value;
		}

		/**
		 * @return the msgSECAPPTYP
		 */
		public String getMsgSECAPPTYP() {
			return msgSECAPPTYP;
		}

		/**
		 * @param value the msgSECAPPTYP to set
		 */
		public void setMsgSECAPPTYP(String value) {
			this.msgSECAPPTYP = value;
		}

		/**
		 * @return the SECAPPTYP_o
		 */
		public String getSECAPPTYP_o() {
			return SECAPPTYP_o;
		}

		/**
		 * @param value the SECAPPTYP_o to set
		 */
		public void setSECAPPTYP_o(String value) {
			this.SECAPPTYP_o = value;
		}

		/**
		 * @return the SECAPPNUM
		 */
		public String getSECAPPNUM() {
			return SECAPPNUM;
		}

		/**
		 * @param value the SECAPPNUM to set
		 */
		public void setSECAPPNUM(String value) {
			this.SECAPPNUM = value;
		}

		/**
		 * @return the msgSECAPPNUM
		 */
		public String getMsgSECAPPNUM() {
			return msgSECAPPNUM;
		}

		/**
		 * @param value the msgSECAPPNUM to set
		 */
		public void setMsgSECAPPNUM(String value) {
			this.msgSECAPPNUM = value;
		}

		/**
		 * @return the SECAPPNUM_o
		 */
		public BigDecimal getSECAPPNUM_o() {
			return SECAPPNUM_o;
		}

		/**
		 * @param value the SECAPPNUM_o to set
		 */
		public void setSECAPPNUM_o(BigDecimal value) {
			this.SECAPPNUM_o = value;
		}

		/**
		 * @return the CALCULA001
		 */
		public String getCALCULA001() {
			return CALCULA001;
		}

		/**
		 * @param value the CALCULA001 to set
		 */
		public void setCALCULA001(String value) {
			this.CALCULA001 = value;
		}

		/**
		 * @return the msgCALCULA001
		 */
		public String getMsgCALCULA001() {
			return msgCALCULA001;
		}

		/**
		 * @param value the msgCALCULA001 to set
		 */
		public void setMsgCALCULA001(String value) {
			this.msgCALCULA001 = value;
		}

		/**
		 * @return the CALCULA001_o
		 */
		public String getCALCULA001_o() {
			return CALCULA001_o;
		}

		/**
		 * @param value the CALCULA001_o to set
		 */
		public void setCALCULA001_o(String value) {
			this.CALCULA001_o = value;
		}

		/**
		 * @return the USERROLE
		 */
		public String getUSERROLE() {
			return USERROLE;
		}

		/**
		 * @param value the USERROLE to set
		 */
		public void setUSERROLE(String value) {
			this.USERROLE = value;
		}

		/**
		 * @return the msgUSERROLE
		 */
		public String getMsgUSERROLE() {
			return msgUSERROLE;
		}

		/**
		 * @param value the msgUSERROLE to set
		 */
		public void setMsgUSERROLE(String value) {
			this.msgUSERROLE = value;
		}

		/**
		 * @return the USERROLE_o
		 */
		public String getUSERROLE_o() {
			return USERROLE_o;
		}

		/**
		 * @param value the USERROLE_o to set
		 */
		public void setUSERROLE_o(String value) {
			this.USERROLE_o = value;
		}

		/**
		 * Uses the formatted strings, so SECAPPNUM appears in its display form rather than as a
		 * number.
		 */
		@Override
		public HashMap<String, String> getRowAsMap() {
			HashMap<String, String> map = new HashMap<>();
			map.put("SECAPPTYP", this.SECAPPTYP);
			map.put("SECAPPNUM", this.SECAPPNUM);
			map.put("CALCULA001", this.CALCULA001);
			map.put("USERROLE", this.USERROLE);
			return map;
		}

		/**
		 * Lookup over raw string values; SECAPPNUM is served by getNumFieldValue, which returns 0
		 * for every other name. The date and blob lookups always return null because this record
		 * has no such fields.
		 */
		public String getFieldValue(String name) {
			if (name.equals("SECAPPTYP"))	return SECAPPTYP_o;
			if (name.equals("CALCULA001"))	return CALCULA001_o;
			if (name.equals("USERROLE"))	return USERROLE_o;
			return null;
		}

		public Date getDateFieldValue(String name) {
			return null;
		}

		public BigDecimal getNumFieldValue(String name) {
			if (name.equals("SECAPPNUM"))	return SECAPPNUM_o;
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

		/**
		 * Names must match exactly, including case; an unknown name changes nothing. The checks
		 * are not chained with else, but the names differ, so at most one field is set.
		 */
		@Override
		public void setValue(String mrcFldName_, String value) {
			if (mrcFldName_.equals("SECAPPTYP"))
				SECAPPTYP = value;
			if (mrcFldName_.equals("SECAPPNUM"))
				SECAPPNUM = value;
			if (mrcFldName_.equals("CALCULA001"))
				CALCULA001 = value;
			if (mrcFldName_.equals("USERROLE"))
				USERROLE = value;
		}

		@Override
		public void setValue_o(String mrcFldName, String value) {
			if (mrcFldName.equals("SECAPPTYP"))
				SECAPPTYP_o = value;
			// The raw number is parsed from the string by MUtil.stringToNumber, while the other
			// raw fields keep the string as given.
			if (mrcFldName.equals("SECAPPNUM"))
				SECAPPNUM_o = MUtil.stringToNumber(value);
			if (mrcFldName.equals("CALCULA001"))
				CALCULA001_o = value;
			if (mrcFldName.equals("USERROLE"))
				USERROLE_o = value;
		}

		/**
		 * Joins the formatted USERROLE, SECAPPNUM and SECAPPTYP with underscores, for example
		 * "R_12_A". When all three are empty the joined text is "__"; removing the underscores
		 * leaves nothing, so the key becomes "".
		 */
		public String getRowKey() {
			
			String key=USERROLE+"_"+this.SECAPPNUM+"_"+this.SECAPPTYP;
			
			if (key == null || StringUtils.replace(key, "_", "").isEmpty())key="";
			return key;
		}

		/**
		 * An unknown name returns the literal "Not found" rather than null.
		 */
		@Override
		public String fldValue(String mrcFldName_) {
			if (mrcFldName_.equals("SECAPPTYP"))
				return SECAPPTYP;
			if (mrcFldName_.equals("SECAPPNUM"))
				return SECAPPNUM;
			if (mrcFldName_.equals("CALCULA001"))
				return CALCULA001;
			if (mrcFldName_.equals("USERROLE"))
				return USERROLE;
			return "Not found";
		}

		/**
		 * Returns raw values as text, where SECAPPNUM_o uses BigDecimal.toString (12 gives "12")
		 * and a null raw value becomes "null" through string concatenation; unknown names give
		 * "Not found".
		 */
		@Override
		public String fldValue0(String mrcFldName_) {
			String value = "Not found";
			if (mrcFldName_.equals("SECAPPTYP"))
				value = "" + SECAPPTYP_o;
			if (mrcFldName_.equals("SECAPPNUM"))
				value = "" + SECAPPNUM_o;
			if (mrcFldName_.equals("CALCULA001"))
				value = "" + CALCULA001_o;
			if (mrcFldName_.equals("USERROLE"))
				value = "" + USERROLE_o;
			return value;
		}

		/**
		 * Stores a message for the named field; unknown names are ignored.
		 */
		@Override
		public void setMsg(String mrcFldName_, String value) {
			if (mrcFldName_.equals("SECAPPTYP"))
				msgSECAPPTYP = value;
			if (mrcFldName_.equals("SECAPPNUM"))
				msgSECAPPNUM = value;
			if (mrcFldName_.equals("CALCULA001"))
				msgCALCULA001 = value;
			if (mrcFldName_.equals("USERROLE"))
				msgUSERROLE = value;
		}
	}

	/**
	 * Holds this resource's search inputs and its field and table definitions. setFiles runs from
	 * the constructor and reads _appConfigGrid, so that setting must already be in place when a
	 * Page is created.
	 */
	public class Page extends PageAttr {

		private String rls_SECAPPTYP = "";
		private String val_SECAPPTYP = "";
		private String rls_SECAPPNUM = "";
		private String val_SECAPPNUM = "";
		private String rls_CALCULA001 = "";
		private String val_CALCULA001 = "";
		private String rls_USERROLE = "";
		private String val_USERROLE = "";

		/**
		 * Stays null until appFields runs; doAction and getDataList read it only after
		 * applyRequestsToAppfields has called appFields.
		 */
		private List<AppFieldMnt> fieldsMnt;

		public Page() {
			setFiles();
		}

		/**
		 * Pushes each rls_ and val_ pair into the field of the same name through setSearchValue;
		 * it uses whatever the setters stored, which is an empty string by default.
		 */
		public void setAdvSearchValues(final List<AppField> fields) {
			setSearchValue(fields, "SECAPPTYP", rls_SECAPPTYP, val_SECAPPTYP);
			setSearchValue(fields, "SECAPPNUM", rls_SECAPPNUM, val_SECAPPNUM);
			setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);
			setSearchValue(fields, "USERROLE", rls_USERROLE, val_USERROLE);
		}

		/**
		 * @return the rls_SECAPPTYP
		 */
		public String getRls_SECAPPTYP() {
			return rls_SECAPPTYP;
		}

		/**
		 * @param rls the rls_SECAPPTYP to set
		 */
		public void setRls_SECAPPTYP(String rls) {
			this.rls_SECAPPTYP = rls;
		}

		/**
		 * @return the val_SECAPPTYP
		 */
		public String getVal_SECAPPTYP() {
			return val_SECAPPTYP;
		}

		/**
		 * @param val the val_SECAPPTYP to set
		 */
		public void setVal_SECAPPTYP(String val) {
			this.val_SECAPPTYP = val;
		}

		/**
		 * @return the rls_SECAPPNUM
		 */
		public String getRls_SECAPPNUM() {
			return rls_SECAPPNUM;
		}

		/**
		 * @param rls the rls_SECAPPNUM to set
		 */
		public void setRls_SECAPPNUM(String rls) {
			this.rls_SECAPPNUM = rls;
		}

		/**
		 * @return the val_SECAPPNUM
		 */
		public String getVal_SECAPPNUM() {
			return val_SECAPPNUM;
		}

		/**
		 * @param val the val_SECAPPNUM to set
		 */
		public void setVal_SECAPPNUM(String val) {
			this.val_SECAPPNUM = val;
		}

		/**
		 * @return the rls_CALCULA001
		 */
		public String getRls_CALCULA001() {
			return rls_CALCULA001;
		}

		/**
		 * @param rls the rls_CALCULA001 to set
		 */
		public void setRls_CALCULA001(String rls) {
			this.rls_CALCULA001 = rls;
		}

		/**
		 * @return the val_CALCULA001
		 */
		public String getVal_CALCULA001() {
			return val_CALCULA001;
		}

		/**
		 * @param val the val_CALCULA001 to set
		 */
		public void setVal_CALCULA001(String val) {
			this.val_CALCULA001 = val;
		}

		/**
		 * @return the rls_USERROLE
		 */
		public String getRls_USERROLE() {
			return rls_USERROLE;
		}

		/**
		 * @param rls the rls_USERROLE to set
		 */
		public void setRls_USERROLE(String rls) {
			this.rls_USERROLE = rls;
		}

		/**
		 * @return the val_USERROLE
		 */
		public String getVal_USERROLE() {
			return val_USERROLE;
		}

		/**
		 * @param val the val_USERROLE to set
		 */
		public void setVal_USERROLE(String val) {
			this.val_USERROLE = val;
		}

		/**
		 * Builds the field definitions in a fixed order, each paired with an AppFieldMnt for
		 * maintenance. SECAPPTYP, SECAPPNUM and USERROLE are keys with sequence 1, 2 and 3, all
		 * ascending, and CALCULA001 is a calculated field that is not a key. Each call replaces
		 * fieldsMnt, so both lists come from the same call and line up index by index; addLogicals
		 * is applied only to the AppField list.
		 */
		public List<AppField> appFields() {
			AppField fld = null;
			AppFieldMnt fldMnt = null;
			List<AppField> fields = new ArrayList<AppField>();
			fieldsMnt = new ArrayList<>();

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

			fld = new AppField("USERROLE", 50, "  ", "B", "", "", 1, "", "USERROLE", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fld.setKey(3, "ASC", null, null);
			fldMnt.setMntAttr("", false, "", "", false, false);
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
		 * Sets the primary table with alias T01 as entry 0 of sqlFiles; join tables would follow
		 * from index 1, but sqlJoinFile is null, so the list holds exactly one table. The logical
		 * and logical-field arrays are empty and the where array is null.
		 */
		void setFiles() {
			String sqlFile = "GARTANIA.MRCSEC4 T01";
			boolean hasJoinFile = false;
			String[] sqlJoinFile = null;
			String[] sqlJoins = null;
			String sqlJoinType = null;
			final String[] logicals = {};
			final String[] logicalFields = {};
			final String[][] sqlWhere = null;

			sqlFiles = new ArrayList<String>();
			sqlFiles.add(0, sqlFile);
			if (sqlJoinFile != null) {
				for (int i = 0; i < sqlJoinFile.length; i++) {
					sqlFiles.add(i + 1, sqlJoinFile[i]);
				}
			}
			this.sqlJoinType = sqlJoinType;
			// When the grid configuration sets matching_records to 1, the join type becomes "
			// inner join"; otherwise it stays as the local value, which is null.
			if (_appConfigGrid.matching_records == 1)
				this.sqlJoinType = " inner join";
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
		}
	}
}

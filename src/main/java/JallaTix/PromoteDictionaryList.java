/*
 * Serves a REST resource that lists and maintains rows of the MRCPRDCT table (columns WRKLIB and
 * USRPRF) in a library named by the mrclib path segment, plus a computed CALCULA001 column filled
 * from the *USER calculation. GET goes through getDataList, which checks login, builds a Page of
 * field definitions and SQL settings, and then runs getData to build, sort, execute and
 * post-process the query into Field rows. POST, PUT and DELETE all go through updateState and
 * doAction, which turn the verb into a maintainer action code and pass it to the inherited
 * doMaintainerREST. The Page, its AppField lists and the PageAttrGrid wrapper are rebuilt on every
 * request. Across calls, only the injected servlet objects and the SQL statement stored in the
 * session are shared.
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
 * The mrclib path segment is passed to RestfulUtil.setLibrary on every request, so the same class
 * can query the table in different libraries.
 */
@Path("/{mrclib}/promote/dictionaryList")
public class PromoteDictionaryList extends MaintainerRESTful {
	private static final long serialVersionUID = 1L;
	private Logger log=LogManager.getLogger(this.getClass());

	/**
	 * These servlet objects are injected per request and are used by every endpoint; context must
	 * reach setServletContext before init runs.
	 */
	@Context
	HttpServletRequest request;
	@Context
	HttpServletResponse response;
	@Context
	ServletContext context;

	/**
	 * An absent action query parameter defaults to "add". Any other value is mapped in doAction by
	 * substring, and a value that matches none of the cases is passed on unchanged as the user
	 * action.
	 */
	@POST
	@Produces("application/json;charset=UTF-8")
	@Consumes("application/json")
	public ResponseJson create(Hashtable<String, String> parms,
		@PathParam("mrclib") String mrclib,
		@QueryParam("action") String actionMode) {
		// If this default were missing, updateState would call toUpperCase on null and fail.
		actionMode = (actionMode != null) ? actionMode : "add";
		ResponseJson resp = updateState(actionMode, parms, mrclib);
		cleanup(request,response);
		return resp;
	}

	/**
	 * PUT always runs the update path and ignores any action query parameter.
	 */
	@PUT
	@Produces("application/json;charset=UTF-8")
	@Consumes("application/json")
	public ResponseJson update(Hashtable<String, String> parms,
		@PathParam("mrclib") String mrclib) {
		String action = "update";
		ResponseJson resp = updateState(action, parms, mrclib);
		cleanup(request,response);
		return resp;
	}

	/**
	 * DELETE always runs the delete path. The body still supplies the key values through parms.
	 */
	@DELETE
	@Produces("application/json;charset=UTF-8")
	@Consumes("application/json")
	public ResponseJson delete(Hashtable<String, String> parms,
		@PathParam("mrclib") String mrclib) {
		String action = "delete";
		ResponseJson resp = updateState(action, parms, mrclib);
		cleanup(request,response);
		return resp;
	}

	/**
	 * The parms table starts empty and is filled with request-parameter values as a side effect of
	 * getDataList. On a login failure, the single returned Field carries the error inside a
	 * "success" response.
	 */
	@GET
	@Produces("application/json;charset=UTF-8")
	public ResponseJson getJson(@PathParam("mrclib") String lib) {
		Hashtable<String, String> parms = new Hashtable<String, String>();
		ResponseJson resp = null;
		List<Object> data = new ArrayList<Object>();
		List<Field> records = getDataList(parms, lib);
		data.addAll(records);
		resp = new ResponseJson("success", "", data);

		return resp;
	}

	/**
	 * The values array is positional: index 0 is WRKLIB, index 1 is USRPRF and index 2 is
	 * CALCULA001. In delete mode only the key WRKLIB is kept. Null entries are skipped because
	 * Hashtable rejects null values.
	 */
	private Hashtable<String, String> storeParms(String[] values,
		boolean deleteMode) {
		Hashtable<String, String> parms = new Hashtable<String, String>();
		if (values[0] != null)
			parms.put("WRKLIB", values[0]);
		if (! deleteMode) {
			if (values[1] != null)
				parms.put("USRPRF", values[1]);
			if (values[2] != null)
				parms.put("CALCULA001", values[2]);
		}
		return parms;
	}

	/**
	 * The null check is required because Hashtable.put throws on a null value.
	 */
	private void storeParmsSearch(final String key, final String value,
		final Hashtable<String, String> searches) {
		if (value != null)
			searches.put(key, value);
	}

	/**
	 * A null RESTfulResponse from doAction means success; any non-null response is reported as an
	 * error using its message. The returned data list is always empty.
	 */
	private ResponseJson updateState(String action,
		Hashtable<String, String> parms, String mrclib) {
		ResponseJson res = null;
		List<Object> data = new ArrayList<Object>();
		setServletContext(context);
		init();
		RESTfulResponse resp = doAction(request, response,action, parms,mrclib);
		if (resp == null) {
			String desc = "Add ";
			// The message prefix depends only on the first letter of the action. For example,
			// "update" gives "Update " and "delete" gives "Delete ", while "add" and any other
			// value give "Add ".
			if ( action.toUpperCase().startsWith("U") ) {
				desc = "Update ";
			} else if ( action.toUpperCase().startsWith("D") ) {
				desc = "Delete ";
			}
			res = new ResponseJson("success", desc + " completed", data);
		} else
			res = new ResponseJson("error", resp.getMessage(), data);
		return res;
	}

	/**
	 * Returns null on success, or a response holding an error message. On return, parms holds the
	 * field values left by the maintainer step, so the caller's table is changed in place.
	 */
	RESTfulResponse doAction(HttpServletRequest request, HttpServletResponse response,String action, Hashtable<String, String> parms, String mrclib) {
		log.info("=====> " + _library + "/" + _appName +" starts..." );
		Page attr = new Page();
		// This replaces the library part of the default file list that was set in the Page
		// constructor by setFiles.
		attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
		// This must run before attr.fieldsMnt is read below, because Page.appFields creates that
		// list as a side effect.
		List<AppField> appfields =applyRequestsToAppfields(request,response,attr, parms);
		// A non-null message from request parsing stops the action before any maintainer setup
		// happens.
		String msg0=getRequests(request, response,attr);
		if (msg0 != null) {
			return new RESTfulResponse(msg0, null);
		}
		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		// A blank Field gives the maintainer an empty row template of the right type.
		attrmnt.setFieldMntBlank(new Field());
		initMnt(request, attrmnt);
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		getRequestsREST(attrmnt, parms);
		attrmnt.setOne_step(1);

		// The checks run in this order, so a value containing both "add" and "delete" maps to AUR.
		// Matching is by substring and ignores case, so "ADD" and "readd" both become AUR.
		if (action.toLowerCase().contains("add")) {
			action = "AUR";
		} else if (action.toLowerCase().contains("update")) {
			action = "URD";
		} else if (action.toLowerCase().contains("delete")) {
			action = "DDR";
		}
		attrmnt.getUserAction().setUserAction(action);
		Field field0 = new Field();
		RESTfulResponse resp = null;
		try {
			resp = doMaintainerREST(request, response, attrmnt, appfields,field0);
			// The caller's table is cleared and refilled under each field's alias with its value1.
			// Null values are skipped because Hashtable rejects them.
			parms.clear();
			for (AppFieldMnt fld : attrmnt.getAppfieldsMnt()) {
				String val = fld.value1;
				if (val != null) {
					parms.put(fld.nameAlias(), val);
				}
			}		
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
	 * Returns the login-error list, an empty list when request parsing fails or the query throws,
	 * or else the retrieved rows.
	 */
	private List<Field> getDataList(Hashtable<String, String> parms,
		String mrclib) {
		List<Field> objects = new ArrayList<Field>();
		setServletContext(context);
		super.init();
		// checkLogin returns null when the visitor passes, and otherwise a one-element list that
		// is returned as is.
		List<Field> list = checkLogin(request, response, getVisitor(request));
		if (list!=null) return list;

		Field field0 = new Field();
		Page attr = new Page();
		attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
		List<AppField> appfields = applyRequestsToAppfields(request,
			response, attr, parms);
		String msg0 = getRequests(request, response, attr);
		if (msg0 != null) {
			return new ArrayList<Field>();
		}

		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		attrmnt.setFieldMntBlank(new Field());
		initMnt(request, attrmnt);
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		// Unlike doAction, the retrieval path also gives the grid the data field list.
		attrmnt.setAppfieldsData(appfields);
		getRequestsREST(attrmnt, parms);
		/** handling retrieval **/
		try {
			// Exceptions are only printed, so the caller gets the empty list created above.
			objects = getData(request, response, attrmnt,appfields,field0);
		} catch (ServletException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return objects;
	}

	/**
	 * The order of steps matters. The statement is built, adjusted from the URL, re-sorted and
	 * given system values before it runs, and rows are calculated before they are formatted.
	 */
	protected List<Field> getData(HttpServletRequest request,
		HttpServletResponse response, PageAttrGrid attrmnt,
		List<AppField> appfields, FieldMnt field0) throws ServletException,
		IOException {

		PageAttr attr = attrmnt.getAttr();
		HttpSession session = request.getSession();
		List records = new ArrayList();
		boolean hasError = false;
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
		SqlBuilder sqlbuilder =
			SqlBuilderFactory.instance(_appConfig.dbtype);
		/** set up sqlFiles information for sql statement **/
		sqlstmt = getInitSql(attr);
		// This is an alias, not a copy. Changes made through sqlstmtCopy also change the object
		// already stored in the session.
		sqlstmtCopy = sqlstmt;
		// for application change sqlstmt to requested sqlstmt
		if (attr.requestType != 1)
			sqlbuilder.changeForUrl(appfields, sqlstmtCopy,
				_appConfig.caseSensitive, attr.getSlnk());
		session.setAttribute(_sessionKeyForStmt, sqlstmt);

		// Page.appFields marks only WRKLIB as a key, with ASC, so the default sort is WRKLIB
		// ascending.
		AppField firstKey = AppField.firstKey(appfields);
		attr.setSort_column(firstKey.name);
		attr.setSort_type(firstKey.key.getAscDesc());
		/** if "one of the columns is clicked" by the end user **/
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			// check if one of the column header is clicked
			attr.setSort_type(getRequestParam(request, "sort_typ", ""));
			// changeOrderby rewrites the ORDER BY for the clicked column and returns the sort
			// direction now in effect. That direction is stored so the next click can toggle it.
			String lastSortType =
				sqlbuilder.changeOrderby(appfields, sqlstmtCopy,
					attr.getCur_sort_col(), attr.getSort_column(),
					attr.getSort_type());
			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		}

		// The where clause from Page.setFiles compares T01.USRPRF with &CALCULA001. CALCULA001
		// gets its *USER value here before setCalcInSqlObj applies calculated fields to the
		// statement, so this must precede runQuery.
		setSystemValues(request, appfields, sqlstmtCopy);
		setSelectedForAdvSearch(appfields, attr);
		setGreyNames(appfields, attr);

		// An empty list is set first so attrmnt has records even when the query is skipped.
		attrmnt.setRecords(records);
		String dspsql = sqlstmt.sqlstmt;
		if (!hasError && attr.requestType != 1) {
			doADVRECSEC(request, response, sqlstmtCopy, attrmnt);
			CheckSecureBy(request, sqlstmtCopy, attr);
			/** retrieve all records **/
			QueryObj queryobj = new QueryObj();

			runQuery(queryobj, sqlstmtCopy, attr);

			records = queryobj.getListResult();
			attrmnt.setRecords(records);
			dspsql = queryobj.getSql().sqlstmt;
			String runError = queryobj.getError();

			// A query error message takes precedence over the "record-does-not-exist" message for
			// an empty result.
			if (runError != null && runError.trim().length() > 0) {
				attr.setMessage(msgContent(queryobj.getError(), null));
			} else if (records.size() == 0) {
				attr.setMessage(msgContent("record-does-not-exist", null));
			}
		}

		// doCalculation fills CALCULA001_o and formatResult then copies formatted raw values into
		// display fields. Swapping them would leave CALCULA001 blank.
		postQueryProcess(records, appfields);
		doREADRECRD(request, attrmnt, appfields);
		doCalculation(request, records, appfields);
		doCALCOBJ(request, attrmnt, appfields);
		formatResult(records, appfields);
		// The cast holds because Mapper builds every row as a Field.
		List<Field> recordf = new ArrayList<Field>();
		for (Object obj : records) {
			Field row = (Field) obj;
			recordf.add(row);
		}

		return recordf;
	}

	/**
	 * Returns null when LoginRESTful.check reports no message. Otherwise it returns a list with
	 * one Field whose error is set to that message.
	 */
	public List<Field> checkLogin(HttpServletRequest request,
		HttpServletResponse response, Visitor visitor) {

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
	protected void doRetrieval(HttpServletRequest request,
		HttpServletResponse response, PageAttrGrid attrmnt,
		List<AppField> appfields, FieldMnt field0) throws ServletException,
		IOException {
		super.doRetrieval(request, response, attrmnt, appfields, field0);
	}

	@Override
	protected void doMaintainer(HttpServletRequest request,
		HttpServletResponse response, PageAttrGrid attrmnt,
		List<AppField> appfields, FieldMnt field0) throws ServletException,
		IOException {
		super.doMaintainer(request, response, attrmnt, appfields, field0);
	}

	/**
	 * With _appName set to "M01070", the template name is "M01070m.html".
	 */
	protected String skeletonMnt(PageAttrGrid attr) {
		return _appName + "m.html";
	}

	/**
	 * These hooks are intentionally empty for this resource. beforeAction always returns true, so
	 * the maintainer action is never vetoed here.
	 */
	protected void doSTRADVSCH(HttpServletRequest request,
		List<AppField> appfields) {
		return;
	}

	protected void editFormApp(HttpServletRequest request,
		HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt,
		String inputs) {
		return;
	}

	protected void editFormAppAdd(HttpServletRequest request,
		HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt,
		String inputs) {
		return;
	}

	protected void editFormAppUpd(HttpServletRequest request,
		HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt,
		String inputs) {
		return;
	}

	protected void editFormAppDel(HttpServletRequest request,
		HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt,
		String inputs) {
		return;
	}

	protected void initAction(HttpServletRequest request,
		HttpServletResponse response, PageAttrGrid attrmnt) {
		return;
	}

	protected boolean beforeAction(HttpServletRequest request,
		HttpServletResponse response, PageAttrGrid attrmnt) {
		// Returning false here would presumably stop the action, so any validation added later
		// belongs in this method.
		return true;
	}

	/**
	 * Delegates form redirect handling to MUtil.checkFormRedirect using the current response.
	 */
	protected void afterAction(HttpServletRequest request,
		HttpServletResponse response, PageAttrGrid attrmnt) {
		String url =
			MUtil.checkFormRedirect(response, attrmnt);
		if (url != null)
			return;
	}

	/**
	 * These empty hooks are still called by getData in fixed order around doCalculation, so any
	 * logic added to them runs at that point.
	 */
	protected void doCALCOBJ(HttpServletRequest request,
		PageAttrGrid attrmnt, List<AppField> appfields) {
	}

	protected void doREADRECRD(HttpServletRequest request,
		PageAttrGrid attrmnt, List<AppField> appfields) {
	}

	protected void doADVRECSEC(HttpServletRequest request,
		HttpServletResponse response, SqlStatement sqlstmt,
		PageAttrGrid attrmnt) {
	}

	/**
	 * downloadbinary=1 first tries a file download and stops only if one was sent. mobiledata=0
	 * (the default) adds the mobile model and uses the inherited output. Any other value writes a
	 * compact JSON document directly.
	 */
	@Override
	protected void outputRet(HttpServletRequest request,
		HttpServletResponse response, PageAttrGrid attrmnt,
		List<AppField> appfields, SqlStatement sqlstmtCopy, String dspsql,
		Map<String, Object> pageDataMap) throws IOException,
		ServletException {
		int download =
			Util.getRequestParam(request, "downloadbinary", 0);
		if (download == 1) {
			boolean downloaded =
				doFileDownload(request, response, pageDataMap);
			if (downloaded) return;
		}
		int dodata =
			Util.getRequestParam(request, "mobiledata", 0);
		MobileModel mm = getMobileModel();
		if (dodata == 0) {
			pageDataMap.put("dataModel", mm);
			super.outputRet(request, response, attrmnt, appfields,
				sqlstmtCopy, dspsql, pageDataMap);
		} else {
			List<FieldMnt> rows = (List<FieldMnt>) pageDataMap.get("table_rows");
			Map<String, Object> mymap = new HashMap<String, Object>();
			Map<String, Object> mypage = new HashMap<String, Object>();
			Object obj = new Object();
			mymap.put("table_rows", rows);
			mymap.put("page", obj);
			mymap.put("mobile_menuurl", "VELNEVIK.mrcMenu");
			mymap.put("model", mm);
			// An empty row list gives "row" an empty string instead of an object.
			if (rows.size()>0) mymap.put("row", rows.get(0)); else mymap.put("row", "");
			// serializeNulls keeps null properties in the JSON output, so clients always see every
			// key.
			Gson gson = new GsonBuilder().serializeNulls().create();
			String json = gson.toJson(mymap);
			response.setContentType("text/json");
			PrintWriter writer = response.getWriter();
			writer.print(json);
		}
	}

	/**
	 * The field, type and description arrays line up by index; for example, CALCULA001 is TEXT and
	 * labelled "Username". Only WRKLIB is displayed and keyed, and "WRKLIB ASC" matches the key
	 * defined in Page.appFields.
	 */
	public MobileModel getMobileModel() {
		MobileModel mm = new MobileModel();
		String[] fields =
			new String[] { "WRKLIB", "USRPRF", "CALCULA001" };
		String[] fieldTypes = new String[] { "TEXT", "TEXT", "TEXT" };
		String[] fieldDescs =
			new String[] { "WRKLIB", "USRPRF", "Username" };
		String[] sortFields =
			new String[] { "WRKLIB", "USRPRF", "CALCULA001" };
		String[] sortFieldDescs =
			new String[] { "WRKLIB", "USRPRF", "Username" };
		String[] displayFields = new String[] { "WRKLIB" };
		String[] displayFieldDescs = new String[] { "WRKLIB" };
		String[] keys = new String[] { "WRKLIB" };
		String[] sort = new String[] { "WRKLIB ASC" };
		String autoseq = "false";
		mm.setModel("VELNEVIK_M01070s");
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
	 * Builds a JavaScript object literal from the first row's raw values, formatted and then
	 * escaped. For example, a WRKLIB of A'B becomes 'A\'B', so the single-quoted string stays
	 * valid. With no rows the result is "var matchRow={};".
	 */
	String firstRow(List<FieldRet> rows, List<AppField> appfields) {

		Iterator iter = null;
		FormatNumber fmt = new NumberFormat();
		String val = "";
		String matchRow = "var matchRow={";

		iter = rows.iterator();
		if (iter.hasNext()) {
			Field row = (Field) iter.next();

			val =
				fmt.format(row.getWRKLIB_o(), "WRKLIB",
					appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"WRKLIB\":'" + val + "',";

			val =
				fmt.format(row.getUSRPRF_o(), "USRPRF",
					appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"USRPRF\":'" + val + "',";

			val =
				fmt.format(row.getCALCULA001_o(), "CALCULA001",
					appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"CALCULA001\":'" + val + "',";
		}
		/* do not need comma before end of row */
		matchRow = matchRow.trim();
		// Only the comma left by the last field is removed. For example, "...'X'," becomes
		// "...'X'" before "};" is appended.
		if (matchRow.endsWith(",")) {
			matchRow =
				matchRow.substring(0, matchRow.length() - 1);
		}
		matchRow += "};";
		return matchRow;
	}

	/**
	 * These names form the session keys. For example, sessionKeyForGridStmt becomes
	 * "grid_sqlstmtJallaTixM01070". The DbQuery uses Mapper to turn result rows into Field
	 * objects.
	 */
	public void initApplicationAttributes() {
		_appName= "M01070";
		_appNumber= 1070;
		_library= "JallaTix";
		_tplDescr= "Web Service Template for Interface";
		_query= new DbQuery(new Mapper());
	    seskeyAttr= ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
	    sessionKeyForGridStmt= "grid_sqlstmt" + _library + _appName;
	    _objectLocations = new ArrayList<>();
	}

	/**
	 * Each call to attr.appFields builds new field lists and replaces attr.fieldsMnt. For each
	 * column, the rls_ and plain parameters are read with a default of "", stored in parms and
	 * copied onto the Page.
	 */
	List<AppField> applyRequestsToAppfields(HttpServletRequest req,
		HttpServletResponse res, Page attr, Hashtable<String, String> parms) {

		List<AppField> appfields =
			attr.appFields();

		setFieldsAttr(req, attr, appfields);
		String requestVal = "";
		String key = "";
		key = "rls_WRKLIB";
		requestVal = getRequestParam(req, key, "");
		parms.put(key, requestVal);
		attr.setRls_WRKLIB(requestVal);

		key = "WRKLIB";
		requestVal = getRequestParam(req, key, "");
		parms.put(key, requestVal);
		attr.setVal_WRKLIB(requestVal);

		key = "rls_USRPRF";
		requestVal = getRequestParam(req, key, "");
		parms.put(key, requestVal);
		attr.setRls_USRPRF(requestVal);

		key = "USRPRF";
		requestVal = getRequestParam(req, key, "");
		parms.put(key, requestVal);
		attr.setVal_USRPRF(requestVal);

		key = "rls_CALCULA001";
		requestVal = getRequestParam(req, key, "");
		parms.put(key, requestVal);
		attr.setRls_CALCULA001(requestVal);

		key = "CALCULA001";
		requestVal = getRequestParam(req, key, "");
		parms.put(key, requestVal);
		attr.setVal_CALCULA001(requestVal);

		// This must follow the setters above, because it reads the rls_ and val_ values they just
		// stored.
		attr.setAdvSearchValues(appfields);

		Iterator iter = appfields.iterator();
		while (iter.hasNext()) {
			AppField fld = (AppField) iter.next();
			String val = getRequestParam(req, fld.realName(), null);
			// Missing parameters are stored as "" because Hashtable cannot hold null.
			parms.put((fld.realName()), (val == null) ? "" : val);

		}
		return appfields;
	}

	/**
	 * Every row ends up with the same CALCULA001_o: the *USER calculation for _library,
	 * HTML-escaped by htmlChar and recomputed for each row.
	 */
	protected void doCalculation(HttpServletRequest req,
		List<FieldMnt> rows, List<AppField> appfields) {

		CalcUtil util = new CalcUtil();
		Iterator iter = null;
		String workFld = "";
		String CALCULA001 = "";
		iter = rows.iterator();

		while (iter.hasNext()) {
			Field row = (Field) iter.next();

			row.setCALCULA001_o(util.htmlChar(CALCULA001));
			CALCULA001 =
				util.constCalc(req, "*USER", _library);
			row.setCALCULA001_o(util
				.htmlChar(CALCULA001));
		}
	}

	/**
	 * Puts the *USER value into the CALCULA001 field definition, then passes the fields to
	 * setCalcInSqlObj for the statement.
	 */
	protected void setSystemValues(HttpServletRequest req,
		List<AppField> appfields, SqlStatement sqlstmt) {
		CalcUtil util = new CalcUtil();
		String val = "";
		val = util.constCalc(req, "*USER", _library);
		CalcSystemValue.setValue(appfields, "CALCULA001", val);
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	/**
	 * The _o fields hold raw values and the plain fields hold the formatted, right-trimmed text
	 * that is displayed. This method copies from the first into the second for all three columns.
	 */
	protected void formatResult(List<FieldMnt> rows,
		List<AppField> appfields) {
		Iterator iter = rows.iterator();
		FormatNumber fmt = new NumberFormat();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			row.setWRKLIB(MntUtil
				.trimRight(fmt.format(row.getWRKLIB_o(),
					"WRKLIB", appfields)));
			row.setUSRPRF(MntUtil
				.trimRight(fmt.format(row.getUSRPRF_o(),
					"USRPRF", appfields)));
			row.setCALCULA001(MntUtil
				.trimRight(fmt.format(row.getCALCULA001_o(),
					"CALCULA001", appfields)));
		}
	}

	/**
	 * Unknown names are logged and give "", never null.
	 */
	String fieldValue(String name, Field row) {
		if (name.equals("WRKLIB"))
			return row.getWRKLIB();
		else if (name.equals("USRPRF"))
			return row.getUSRPRF();
		else if (name.equals("CALCULA001"))
			return row.getCALCULA001();
		else {
			log.info("no such fld: " + name
				+ " in retrieval. return blank.");
			return "";
		}
	}

	/**
	 * This overload assumes the row is a Field; any other FieldMnt subclass would fail the cast.
	 */
	protected String fieldValue(String name, FieldMnt rowMnt) {
		Field row = (Field) rowMnt;
		if (name.equals("WRKLIB"))
			return row.getWRKLIB();
		else if (name.equals("USRPRF"))
			return row.getUSRPRF();
		else if (name.equals("CALCULA001"))
			return row.getCALCULA001();
		else {
			log.info("No such fld: " + name
				+ " in retrieval, returning blank...");
			return "";
		}
	}

	/**
	 * Result column 1 maps to WRKLIB_o and column 2 to USRPRF_o. CALCULA001_o is not read from the
	 * result set; doCalculation fills it later.
	 */
	class Mapper extends ResultMapper {
		@Override
		public Object mapRow(final ResultSet rs,
			final int rowNum) throws SQLException {
			Field row = new Field();
			row.setWRKLIB_o(mntutil.checkNull(rs.getString(1)));
			row.setUSRPRF_o(mntutil.checkNull(rs.getString(2)));
			return row;
		}
	}

	/**
	 * Each column has three strings: the display value, a message and the raw _o value. All start
	 * as "", so the getters never return null unless a setter stores one.
	 */
	public static class Field extends FieldMnt implements Cloneable {

		private String WRKLIB = "";
		private String msgWRKLIB = "";
		private String WRKLIB_o = "";
		private String USRPRF = "";
		private String msgUSRPRF = "";
		private String USRPRF_o = "";
		private String CALCULA001 = "";
		private String msgCALCULA001 = "";
		private String CALCULA001_o = "";
		private String childUrl = "";
		private String rowKey = "";
		private String rtndata = "[]";

		public Field() {
			super();
		}

		public String getWRKLIB() {
			return WRKLIB;
		}

		public void setWRKLIB(String value) {
			this.WRKLIB = value;
		}

		private String getMsgWRKLIB() {
			return msgWRKLIB;
		}

		public void setMsgWRKLIB(String value) {
			this.msgWRKLIB = value;
		}

		public String getWRKLIB_o() {
			return WRKLIB_o;
		}

		public void setWRKLIB_o(String str) {
			WRKLIB_o = str;
		}

		public String getUSRPRF() {
			return USRPRF;
		}

		public void setUSRPRF(String value) {
			this.USRPRF = value;
		}

		private String getMsgUSRPRF() {
			return msgUSRPRF;
		}

		public void setMsgUSRPRF(String value) {
			this.msgUSRPRF = value;
		}

		public String getUSRPRF_o() {
			return USRPRF_o;
		}

		public void setUSRPRF_o(String str) {
			USRPRF_o = str;
		}

		public String getCALCULA001() {
			return CALCULA001;
		}

		public void setCALCULA001(String value) {
			this.CALCULA001 = value;
		}

		private String getMsgCALCULA001() {
			return msgCALCULA001;
		}

		public void setMsgCALCULA001(String value) {
			this.msgCALCULA001 = value;
		}

		public String getCALCULA001_o() {
			return CALCULA001_o;
		}

		public void setCALCULA001_o(String str) {
			CALCULA001_o = str;
		}

		/**
		 * Returns the raw _o value, or null for an unknown name.
		 */
		public String getFieldValue(String name) {
			String val = null;
			if (name.equals("WRKLIB"))
				return WRKLIB_o;
			else if (name.equals("USRPRF"))
				return USRPRF_o;
			else if (name.equals("CALCULA001"))
				return CALCULA001_o;
			else
				return val;
		}

		public Date getDateFieldValue(String name) {
			return null;
		}

		/**
		 * All columns are text, so every name gives zero here.
		 */
		public BigDecimal getNumFieldValue(String name) {
			return new BigDecimal(0);
		}

		public Blob getBlobFieldValue(String name) {
			return null;
		}

		/**
		 * Writes the display value. Unknown names are silently ignored, and matching uses exact
		 * case.
		 */
		@Override
		public void setValue(String mrcFldName_, String value) {
			if (mrcFldName_.equals("WRKLIB"))
				WRKLIB = value;
			if (mrcFldName_.equals("USRPRF"))
				USRPRF = value;
			if (mrcFldName_.equals("CALCULA001"))
				CALCULA001 = value;
		}

		/**
		 * Writes the raw value; names that do not match are ignored.
		 */
		@Override
		public void setValue_o(String mrcFldName, String value) {
			if (mrcFldName.equals("WRKLIB"))
				WRKLIB_o = value;
			if (mrcFldName.equals("USRPRF"))
				USRPRF_o = value;
			if (mrcFldName.equals("CALCULA001"))
				CALCULA001_o = value;
		}

		@Override
		public String fldValue(String mrcFldName_) {
			if (mrcFldName_.equals("WRKLIB"))
				return WRKLIB;
			if (mrcFldName_.equals("USRPRF"))
				return USRPRF;
			if (mrcFldName_.equals("CALCULA001"))
				return CALCULA001;
			return "Not found";
		}

		@Override
		public String fldValue0(String mrcFldName_) {
			String value = "Not found";
			if (mrcFldName_.equals("WRKLIB"))
				value = "" + WRKLIB_o;
			if (mrcFldName_.equals("USRPRF"))
				value = "" + USRPRF_o;
			if (mrcFldName_.equals("CALCULA001"))
				value = "" + CALCULA001_o;
			return value;
		}

		@Override
		public void setMsg(String mrcFldName_, String value) {
			if (mrcFldName_.equals("WRKLIB"))
				msgWRKLIB = value;
			if (mrcFldName_.equals("USRPRF"))
				msgUSRPRF = value;
			if (mrcFldName_.equals("CALCULA001"))
				msgCALCULA001 = value;
		}
	}

	/**
	 * Holds the rls_ and val_ search inputs for each column, the SQL file and where settings, and
	 * the maintainer field list. The constructor calls setFiles, so sqlFiles exists before
	 * doAction or getDataList replaces its library.
	 */
	public class Page extends PageAttr {

		private String rls_WRKLIB = "";
		private String val_WRKLIB = "";

		private String rls_USRPRF = "";
		private String val_USRPRF = "";

		private String rls_CALCULA001 = "";
		private String val_CALCULA001 = "";
		/**
		 * This stays null until appFields is called.
		 */
		private List<AppFieldMnt> fieldsMnt;

		public Page() {
			setFiles();
		}

		public void setAdvSearchValues(List<AppField> fields) {

			setSearchValue(fields, "WRKLIB", rls_WRKLIB, val_WRKLIB);
			setSearchValue(fields, "USRPRF", rls_USRPRF, val_USRPRF);
			setSearchValue(fields, "CALCULA001", rls_CALCULA001,
				val_CALCULA001);
		}

		public String getRls_WRKLIB() {
			return rls_WRKLIB;
		}

		public void setRls_WRKLIB(String rls) {
			rls_WRKLIB = rls;
		}

		public String getVal_WRKLIB() {
			return val_WRKLIB;
		}

		public void setVal_WRKLIB(String val) {
			val_WRKLIB = val;
		}

		public String getRls_USRPRF() {
			return rls_USRPRF;
		}

		public void setRls_USRPRF(String rls) {
			rls_USRPRF = rls;
		}

		public String getVal_USRPRF() {
			return val_USRPRF;
		}

		public void setVal_USRPRF(String val) {
			val_USRPRF = val;
		}

		public String getRls_CALCULA001() {
			return rls_CALCULA001;
		}

		public void setRls_CALCULA001(String rls) {
			rls_CALCULA001 = rls;
		}

		public String getVal_CALCULA001() {
			return val_CALCULA001;
		}

		public void setVal_CALCULA001(String val) {
			val_CALCULA001 = val;
		}

		/**
		 * Only WRKLIB gets a key, position 1 ASC. CALCULA001 is marked as calculated from *USER.
		 * Each call returns a new list and replaces fieldsMnt, so the two lists stay parallel by
		 * index.
		 */
		public List<AppField> appFields() {
			AppField fld = null;
			AppFieldMnt fldMnt = null;
			List<AppField> fields = new ArrayList<AppField>();
			fieldsMnt = new ArrayList<AppFieldMnt>();

			fld =
				new AppField("WRKLIB", 100, "  ", "Y", " ",
					"yyyy-MM-dd", 1, "", "WRKLIB", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fld.setKey(1, "ASC", null, null);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld =
				new AppField("USRPRF", 100, "  ", "N", " ",
					"yyyy-MM-dd", 1, "", "USRPRF", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);		

			fld =
				new AppField("CALCULA001", 50, "  ", "N", "", "", 0, "",
					"Username", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fld.setCalc(false, "*USER", "sys", "N");
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			// The logicals set by setFiles are empty arrays here.
			addLogicals(fields);

			return fields;
		}

		void setFiles() {
			// A single table with alias T01 and no joins; the where row refers to the alias.
			String sqlFile = "MRCAPPLLIB.MRCPRDCT T01";
			boolean hasJoinFile = false;
			String[] sqlJoinFile = null;
			String[] sqlJoins = null;
			String sqlJoinType = null;

			String[] logicals = new String[] {
			};
			String[] logicalFields = new String[] {
			};

			// There is one condition row: T01.USRPRF EQ &CALCULA001. The ampersand token names the
			// calculated field that setSystemValues fills.
			String[][] sqlWhere = new String[][] { {
				"T01.USRPRF", "EQ", "&CALCULA001", "AND", " ", "", "",
				""
				}
			};

			sqlFiles = new ArrayList<String>();
			// Index 0 always holds the main file, and join files would follow at 1 to n. With
			// sqlJoinFile null, the loop does not run.
			sqlFiles.add(0, sqlFile);
			if (sqlJoinFile != null) {
				for (int i=0; i<sqlJoinFile.length; i++) {
					sqlFiles.add(i+1, sqlJoinFile[i]);
				}
			}
			this.sqlJoinType = sqlJoinType;
			// When matching_records is 1, the join type becomes inner join. The join type and join
			// list are stored as given, even though this page defines no joins.
			if (_appConfigGrid.matching_records == 1) {
				this.sqlJoinType =" inner join" ;
			}
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
		}
	}
}

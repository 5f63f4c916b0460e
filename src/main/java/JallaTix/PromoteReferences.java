/*
 * Serves REFAPPS reference rows, joined to PROJECTAPP, as a JSON REST resource built on the
 * MaintainerRESTful base. GET goes through getDataList and getData: login is checked, a Page is
 * built, request parameters are copied into it, the query runs, and each Field row gets a computed
 * label and formatted display text. POST, PUT and DELETE go through updateState and doAction,
 * which turn the HTTP verb into a maintainer action code and hand the request to doMaintainerREST.
 * Mapper turns each result-set row into a Field. outputRet can also write a mobile model and the
 * page rows as raw JSON.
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
 * Every endpoint sits under /{mrclib}/promote/references. The mrclib segment is the library name
 * that RestfulUtil.setLibrary applies to the Page's table list.
 */
@Path("/{mrclib}/promote/references")
public class PromoteReferences extends MaintainerRESTful {
	
	private static final long serialVersionUID = 1L;
	/**
	 * The logger is per instance. doAction logs one start line, with library and app name, for
	 * each maintenance request.
	 */
	private Logger log = LogManager.getLogger(getClass());
	/**
	 * JAX-RS injects these fields. updateState, getDataList and checkLogin read them directly.
	 * doAction and getData receive the request and response as parameters, and their callers pass
	 * these same fields.
	 */
	@Context HttpServletRequest request; 
	@Context HttpServletResponse response;
	@Context ServletContext context;
	
	
	
	/**
	 * All write endpoints take the JSON body as a flat string map and return updateState's result.
	 * Only the verb string differs between them.
	 */
	@POST()
	@Produces("application/json;charset=UTF-8")
	@Consumes("application/json")
	public ResponseJson create(Hashtable<String,String> parms, @PathParam ("mrclib") String mrclib, 
			@QueryParam("action") String actionMode) {
		// A POST without an action query parameter is treated as an add. Any other value is passed
		// on and mapped in doAction.
		String action;
		action = actionMode != null ? actionMode : "add";
		return updateState(action, parms, mrclib);
	}
	
	/**
	 * PUT always passes "update", which doAction turns into "URD".
	 */
	@PUT()
	@Produces("application/json;charset=UTF-8")
	@Consumes("application/json")
	public ResponseJson update(Hashtable<String,String> parms, @PathParam ("mrclib") String mrclib) {
		String action = "update";
		return updateState(action, parms, mrclib);
	}
	
	/**
	 * DELETE always passes "delete", which doAction turns into "DDR". The key values still come
	 * from the JSON body sent with the DELETE.
	 */
	@DELETE()
	@Produces("application/json;charset=UTF-8")
	@Consumes("application/json")
	public ResponseJson delete(Hashtable<String,String> parms, @PathParam ("mrclib") String mrclib) {
		String action = "delete";
		return updateState(action, parms, mrclib);
	}

	/**
	 * Lists records with an empty parameter map, so only the request's own parameters drive the
	 * search.
	 */
	@GET()
	@Produces("application/json;charset=UTF-8")
	public ResponseJson getJson (@PathParam ("mrclib") String lib) {
		Hashtable<String,String> parms = new Hashtable<String,String>();
		ResponseJson resp = null;
		List<Object> data = new ArrayList<Object>();
		List<Field> records = getDataList(parms, lib);
		data.addAll(records);
		// When login fails, getDataList returns the one-element error list as its records. That
		// case still comes back with status "success" and the error Field as the only data item.
		resp = new ResponseJson("success","", data);
		return resp;
	}
	
	
	/**
	 * Maps a positional array onto column keys: indexes 0 to 4 are the five key columns and 5 to 8
	 * are the other columns. In deleteMode only indexes 0 to 4 are read, so five elements are
	 * enough. Otherwise the array needs at least nine elements, or Java throws
	 * ArrayIndexOutOfBoundsException. Null entries are skipped because a Hashtable rejects null
	 * values.
	 */
	private Hashtable<String,String> storeParms(String[] values, boolean deleteMode) {
		Hashtable<String,String> parms = new Hashtable<String,String>();
		if (values[0] != null) {
			parms.put("PROJID", values[0]);
		}
		if (values[1] != null) {
			parms.put("DICTIONARY", values[1]);
		}
		if (values[2] != null) {
			parms.put("APPTYPE", values[2]);
		}
		if (values[3] != null) {
			parms.put("APPNUM", values[3]);
		}
		if (values[4] != null) {
			parms.put("APPID1", values[4]);
		}
		if (!deleteMode) {
			if (values[5] != null) {
				parms.put("REFAPPID", values[5]);
			}
			if (values[6] != null) {
				parms.put("REFTYPE", values[6]);
			}
			if (values[7] != null) {
				parms.put("APPDESC", values[7]);
			}
			if (values[8] != null) {
				parms.put("CALCULA001", values[8]);
			}
		}
		return parms;
	}
	
	/**
	 * Adds the pair only when value is non-null, since a Hashtable rejects null values. An
	 * existing entry under the same key is replaced.
	 */
	private void storeParmsSearch(String key, String value, Hashtable<String, String> searches) {
		if (value != null) {
			searches.put(key, value);
		}
	}
	
	private ResponseJson updateState(String action, Hashtable<String,String> parms, String mrclib) {
		ResponseJson res = null;
		List<Object> data = new ArrayList<Object>();
		// setServletContext and init run before checkLogin and doAction on every write request.
		// checkLogin reads _appConfig, and building a Page inside doAction reads _appConfigGrid.
		setServletContext(context);
		init();
		List<Field> loginErrors = checkLogin(request, response, getVisitor(request));
		// A failed login stops the request before any maintenance work. The error Field is sent as
		// the data of an "error" response.
		if (loginErrors != null) {
			data.addAll(loginErrors);
			return new ResponseJson("error", "", data);
		}
		// updateState treats a null result as success and takes the error text from any non-null
		// result. That covers a getRequests message and a caught ServletException or IOException.
		RESTfulResponse resp = doAction(request, response, action, parms, mrclib);
		if (resp ==  null) {
			String desc = "Add ";
			// The message comes from the verb the endpoint passed in, not from the code doAction
			// derives. doAction only reassigns its own copy of the reference, so that change never
			// reaches here. Any verb not starting with U or D is reported as an add.
			if (action.toUpperCase().startsWith("U")) {
				desc = "Update ";
			} else if (action.toUpperCase().startsWith("D")) {
				desc = "Delete ";
			}
			// The message has two spaces, as in "Update  completed", because desc already ends in
			// a space. The data list stays empty in both branches, so the rewritten parms map is
			// not returned to the client.
			res = new ResponseJson("success", desc + " completed", data);
		} else {
			res = new ResponseJson("error", resp.getMessage(), data);
		}
		return res;
	}
	
	RESTfulResponse doAction(HttpServletRequest request, HttpServletResponse response, String action, 
			Hashtable<String,String> parms, String mrclib) {
		log.info("=====> " + _library + "/" + _appName + " starts...");
		// Constructing the Page calls setFiles, so sqlFiles, the join texts and the join type
		// exist before the library is applied to sqlFiles.
		Page attr = new Page();
		// The sqlFiles list from setFiles is replaced using the {mrclib} path value before the
		// fields are built.
		attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
		// Besides building the fields, this puts each column name and its rls_ name into parms
		// with the request-parameter value, using "" when a parameter is absent. The map that
		// later reaches getRequestsREST holds those values under those keys.
		List<AppField> appfields = applyRequestsToAppfields(request, response, attr, parms);
		// A non-null message from getRequests ends the action here, before any maintainer set-up.
		String msg0 = getRequests(request, response, attr);
		if (msg0 != null) {
			return new RESTfulResponse(msg0, null);
		}
		PageAttrGrid attrmnt = new PageAttrGrid(attr);
        // The blank template is a new Field with all defaults: "" for every text member and zero
        // for every numeric raw value.
        attrmnt.setFieldMntBlank(new Field());
		initMnt(request, attrmnt);
		// attr.fieldsMnt is filled only by Page.appFields(), which runs inside
		// applyRequestsToAppfields above. Moving this line ahead of that call would hand the
		// maintainer a null list.
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		getRequestsREST(attrmnt, parms);
	    attrmnt.setOne_step(1);
	    // The verb is matched by substring, ignoring case, in this order, so "add" wins over the
	    // others: "addupdate" becomes "AUR". A value matching none of the three goes to the
	    // maintainer unchanged.
	    if (action.toLowerCase().contains("add")) {
	    	action = "AUR";
	    } else if (action.toLowerCase().contains("update")) {
	    	action = "URD";
	    } else if (action.toLowerCase().contains("delete")) {
	    	action = "DDR";
	    }
		attrmnt.getUserAction().setUserAction(action);
		Field field0 =  new Field();
		RESTfulResponse resp = null;
		try {
			// field0 is a new default Field. ServletException and IOException from the maintainer
			// are caught below and become an error response carrying the exception message.
			resp = doMaintainerREST(request, response, attrmnt, appfields, field0);
			// The caller's map is overwritten in place. After the maintainer runs, it holds only
			// the maintenance fields whose value1 is non-null, keyed by nameAlias().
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
	 * Does the same set-up as doAction, then also sets the data field list and calls getData
	 * instead of the maintainer. A failed login returns the error list itself. A getRequests
	 * message gives an empty list, and the message text is not returned.
	 */
	private List<Field> getDataList(Hashtable<String,String> parms, String mrclib) {
		List<Field> objects = new ArrayList<Field>();
		setServletContext(context);
		super.init();
		List<Field> list = checkLogin(request, response, getVisitor(request));
		if (list != null) {
			return list;
		} 
		Field field0 =  new Field();
		Page attr = new Page();
		attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
		List<AppField> appfields = applyRequestsToAppfields(request, response, attr, parms);
		String msg0 = getRequests(request, response, attr);
		if (msg0 != null) {
			return new ArrayList<Field>();
		}
		PageAttrGrid attrmnt = new PageAttrGrid(attr);
        attrmnt.setFieldMntBlank(new Field());
		initMnt(request, attrmnt);
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		// Only this read path sets appfieldsData. doAction leaves it unset.
		attrmnt.setAppfieldsData(appfields);
		getRequestsREST(attrmnt, parms);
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
	 * Builds the SELECT from getInitSql, adds request filters and any re-sort, and stores the
	 * statement in the session under _sessionKeyForStmt. It then runs the query and post-processes
	 * the rows into Field objects. Messages for a query error or an empty result go to attr, not
	 * into the returned list.
	 */
	protected List<Field> getData(HttpServletRequest request, HttpServletResponse response, 
			PageAttrGrid attrmnt,  List<AppField> appfields, FieldMnt field0) throws ServletException, IOException {
		PageAttr attr = attrmnt.getAttr();
		HttpSession session = request.getSession();
		boolean hasError = false;
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		sqlstmt = getInitSql(attr);
		// sqlstmtCopy is the same object as sqlstmt, not a copy. So changeForUrl, changeOrderby,
		// the security step and setSystemValues below also alter sqlstmt, and with it the
		// statement already stored in the session at the next step.
		sqlstmtCopy = sqlstmt;
		// A requestType of 1 skips the URL changes here and the whole query below, leaving records
		// empty.
		if (attr.requestType != 1) { 
			sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
		}
		session.setAttribute(_sessionKeyForStmt, sqlstmt);
		AppField firstKey = AppField.firstKey(appfields);
		attr.setSort_column(firstKey.name);
		attr.setSort_type(firstKey.key.getAscDesc());
		// Only an exact, case-sensitive "Y" re-sorts from the request. Otherwise the sort stays on
		// the first key column in its declared direction.
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			// sort_typ falls back to "" when absent. changeOrderby returns the direction it
			// applied, and that value then replaces the one read here.
			attr.setSort_type(getRequestParam(request, "sort_typ",""));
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
		if (! hasError && attr.requestType != 1) {
			// doADVRECSEC is an empty hook in this class, and CheckSecureBy runs right after it.
			// Both act on the shared statement before runQuery.
			doADVRECSEC(request, response, sqlstmtCopy, attrmnt);
			CheckSecureBy(request, sqlstmtCopy, attr);
			QueryObj queryobj = new QueryObj();
			runQuery(queryobj, sqlstmtCopy, attr);
			records = queryobj.getListResult();
			attrmnt.setRecords(records);
			dspsql = queryobj.getSql().sqlstmt;
			String runError = queryobj.getError();
			// A query error takes precedence over the empty-result message; the record count is
			// checked only when there is no error text.
			if (runError != null && runError.trim().length() > 0) {
				attr.setMessage( msgContent(queryobj.getError(), null));
			} else if (records.size() == 0) {
				attr.setMessage( msgContent("record-does-not-exist", null));
			}
		}
		// These steps run even when the query was skipped. With requestType 1 they receive the
		// empty list, and the method returns no rows.
		postQueryProcess(records, appfields);
		doREADRECRD(request, attrmnt, appfields);
		// doCalculation must run before formatResult, which copies CALCULA001_o into the display
		// field CALCULA001.
		doCalculation(request, records, appfields);
		doCALCOBJ(request, attrmnt, appfields);
		formatResult(records, appfields);
		List<Field> recordf = new ArrayList<Field>();
		// Each record is cast to Field, which holds because Mapper builds only Field rows.
		for (Object obj : records) {
			Field row = (Field) obj;
			recordf.add(row);
		}
		return recordf;
	}
	
	
	/**
	 * Returns null when the login check passes. Otherwise it returns a one-element list whose
	 * Field carries the error text.
	 */
	public List<Field> checkLogin(HttpServletRequest request, HttpServletResponse response, 
			Visitor visitor) {
		// A new LoginRESTful is created for each check. The app name passed is the literal
		// "JallaTix", the same text initApplicationAttributes puts in _library.
		LoginRESTful lr = new LoginRESTful();
		visitor.setDatasourceType(_appConfig.datasourceType);
		String msg = lr.check(visitor, "JallaTix", response, request, context);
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
	 * This override and doMaintainer below add nothing. Each only calls the base implementation
	 * with the same arguments.
	 */
	@Override
	protected void doRetrieval(HttpServletRequest request, HttpServletResponse response,
							PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt field0) 
									throws ServletException, IOException  {
		super.doRetrieval(request, response, attrmnt, appfields, field0);
	}
		
	@Override
	protected void doMaintainer(HttpServletRequest request, HttpServletResponse response, 
			PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt field0) 
					throws ServletException, IOException {
		super.doMaintainer(request, response, attrmnt, appfields, field0);
	}
	
	
	protected String skeletonMnt(PageAttrGrid attr) {
		// For this app the template name is "M01100m.html".
		return _appName + "m.html";
	}
		
	/**
	 * The hooks below are empty, so this app adds no work at those points of the base maintainer
	 * flow.
	 */
	protected void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields) {}
	
	protected void editFormApp(HttpServletRequest request, HttpServletResponse response,
							FieldMnt row, PageAttrGrid attrmnt, String inputs){}
	
	protected void editFormAppAdd(HttpServletRequest request, HttpServletResponse response,
									FieldMnt row, PageAttrGrid attrmnt, String inputs){}

	protected void editFormAppUpd(HttpServletRequest request, HttpServletResponse response,
									FieldMnt row, PageAttrGrid attrmnt, String inputs) {	}

	protected void editFormAppDel(HttpServletRequest request, HttpServletResponse response,
									FieldMnt row, PageAttrGrid attrmnt, String inputs){}
	
	protected void initAction(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt) {
		
	}
	
	/**
	 * Returns true for every request and makes no checks of its own.
	 */
	protected boolean beforeAction(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt) {
		return true;
	}
	
	protected void afterAction(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt) {
		String url = MUtil.checkFormRedirect(response, attrmnt);
		if (url != null) {
			return;
		}
	}
	
	
	/**
	 * getData calls doREADRECRD and doCALCOBJ after postQueryProcess. Both are empty here and
	 * leave the rows as they are.
	 */
	protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {		
	}
	
	protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
	}
	
    /**
     * Empty, so this hook adds no condition to the statement before CheckSecureBy runs.
     */
    protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attrmnt) {		
	}
    
    @Override
    protected void outputRet(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, SqlStatement sqlstmtCopy, String dspsql,
			Map<String, Object> pageDataMap) throws IOException, ServletException {

		// With downloadbinary=1 a download is tried first. If no download takes place, normal
		// output still follows.
		int download = Util.getRequestParam(request, "downloadbinary", 0);
		if (download == 1) {
			boolean downloaded = this.doFileDownload(request, response, pageDataMap);
			if (downloaded) {
				return;
			}
		}
		
		// Any non-zero mobiledata takes the branch below. That branch writes JSON straight to the
		// response and does not call the base outputRet.
		int dodata = Util.getRequestParam(request, "mobiledata", 0);
		MobileModel mm = getMobileModel();
		// When mobiledata is absent or 0, the base page output is kept, with the mobile model
		// added under "dataModel".
		if (dodata == 0) {
			pageDataMap.put("dataModel", mm);
			super.outputRet(request, response, attrmnt, appfields, sqlstmtCopy, dspsql, pageDataMap);
			return;
		}
		
		// The rows are the "table_rows" entry placed in pageDataMap before this method runs, cast
		// to a list of FieldMnt.
		List<FieldMnt> rows = (List<FieldMnt>) pageDataMap.get("table_rows");
		Map<String, Object> mymap = new HashMap<String, Object>();
		Map<String, Object> map = new HashMap<String, Object>();
		Object obj = new Object();
		mymap.put("table_rows", rows);
		mymap.put("page", obj);
		// The menu URL is a fixed string for this library and is sent to the client unchanged.
		mymap.put("mobile_menuurl", "VELNEVIK.mrcMenu");
		mymap.put("model", mm);
		// "row" is the first row, or an empty string when there are none, so the key is always
		// present in the JSON.
		if (rows.size() > 0) {
			mymap.put("row", rows.get(0));
		} else {
			mymap.put("row", "");
		}
		
		// serializeNulls keeps null members in the output as null instead of dropping them. The
		// plain Object under "page" serializes as {}.
		Gson gson = new GsonBuilder().serializeNulls().create();
		String json = gson.toJson(mymap);
		// The content type is set before getWriter is called. Under the servlet API, charset
		// changes made after the writer is obtained do not affect it.
		response.setContentType("text/json");
		PrintWriter writer = response.getWriter();
		writer.print(json);
    	
    }
    
    /**
     * The field, type and description arrays are parallel and must keep the same nine entries in
     * the same order. keys and sort list the five key columns in key order.
     */
    public MobileModel getMobileModel() {
    	MobileModel mm = new MobileModel();		
		String[] fields = {"PROJID","DICTIONARY","APPTYPE","APPNUM","APPID1","REFAPPID","REFTYPE","APPDESC","CALCULA001"};
		String[] fieldTypes ={"NUMERIC","TEXT","TEXT","NUMERIC","NUMERIC","NUMERIC","TEXT","TEXT","TEXT"};
		String[] fieldDescs = {"PROJID","Dictionary","APPTYPE","APPNUM","APPID 1","REFAPPID","REFTYPE","APPDESC","Reference Type"};
		String[] sortFields = {"PROJID","DICTIONARY","APPTYPE","APPNUM","APPID1","REFAPPID","REFTYPE","APPDESC","CALCULA001"};
		String[] sortFieldDescs = {"PROJID","Dictionary","APPTYPE","APPNUM","APPID 1","REFAPPID","REFTYPE","APPDESC","Reference Type"};
		String[] displayFields = {"PROJID","DICTIONARY","APPTYPE","APPNUM","APPID1","REFAPPID","REFTYPE","APPDESC","CALCULA001"};
		String[] displayFieldDescs = {"PROJID","Dictionary","APPTYPE","APPNUM","APPID 1","REFAPPID","REFTYPE","APPDESC","Reference Type"};
		String[] keys = {"PROJID","DICTIONARY","APPTYPE","APPNUM","APPID1"};
		String[] sort = {"PROJID ASC","DICTIONARY ASC","APPTYPE ASC","APPNUM ASC","APPID1 ASC"};
		// autoseq is sent as the string "false", which matches setAutoId(false) on every field in
		// appFields.
		String autoseq = "false";
		mm.setModel("VELNEVIK_M01100s");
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
     * Builds a JavaScript statement rather than JSON: keys are double-quoted and values
     * single-quoted after escapeJavaScript. Only the first row is read. With no rows the result is
     * "var matchRow={};". With a row, each of the nine pairs ends in a comma, and the last comma
     * is cut below.
     */
    String firstRow(List<FieldRet> rows, List<AppField> appfields) {
    	FormatNumber fmt = new NumberFormat();
    	Field row;
    	String val = "";    	
    	String matchRow ="var matchRow={";
    	Iterator<FieldRet> iter = rows.iterator();
    	if (iter.hasNext()) {
    		// The element is cast to Field, so the list must hold rows built by Mapper.
    		row = (Field) iter.next();
    		val = fmt.format( row.getPROJID_o(),"PROJID",appfields);
    		val = StringEscapeUtils.escapeJavaScript(val);
    		matchRow += "\"PROJID\":'" + val + "',";
    		val = fmt.format( row.getDICTIONARY_o(),"DICTIONARY",appfields);
    		val = StringEscapeUtils.escapeJavaScript(val);
    		matchRow += "\"DICTIONARY\":'" + val + "',";
    		val = fmt.format( row.getAPPTYPE_o(),"APPTYPE",appfields);
    		val = StringEscapeUtils.escapeJavaScript(val);
    		matchRow += "\"APPTYPE\":'" + val + "',";
    		val = fmt.format( row.getAPPNUM_o(),"APPNUM",appfields);
    		val = StringEscapeUtils.escapeJavaScript(val);
    		matchRow += "\"APPNUM\":'" + val + "',";
    		val = fmt.format( row.getAPPID1_o(),"APPID1",appfields);
    		val = StringEscapeUtils.escapeJavaScript(val);
    		matchRow += "\"APPID1\":'" + val + "',";
    		val = fmt.format( row.getREFAPPID_o(),"REFAPPID",appfields);
    		val = StringEscapeUtils.escapeJavaScript(val);
    		matchRow += "\"REFAPPID\":'" + val + "',";
    		val = fmt.format( row.getREFTYPE_o(),"REFTYPE",appfields);
    		val = StringEscapeUtils.escapeJavaScript(val);
    		matchRow += "\"REFTYPE\":'" + val + "',";
    		val = fmt.format( row.getAPPDESC_o(),"APPDESC",appfields);
    		val = StringEscapeUtils.escapeJavaScript(val);
    		matchRow += "\"APPDESC\":'" + val + "',";
    		val = fmt.format( row.getCALCULA001_o(),"CALCULA001",appfields);
    		val = StringEscapeUtils.escapeJavaScript(val);
    		matchRow += "\"CALCULA001\":'" + val + "',";
    		
    	}
    	// trim touches only whitespace. The endsWith check then drops the single comma after the
    	// last pair, so a row gives "...,"CALCULA001":'...'};".
    	matchRow = matchRow.trim();
    	if (matchRow.endsWith(",")) {
    		matchRow = matchRow.substring(0, matchRow.length() -1);
    	}
    	matchRow += "};";
		return matchRow;   	
    }
    
    public void initApplicationAttributes(){
		// _appName feeds both the session keys below and skeletonMnt, so renaming the app changes
		// the template file name and the session entries together.
		_appName = "M01100";
		_appNumber = 1100;
		_library = "JallaTix"; 
		_tplDescr = "Web Service Template for Interface";
		// Mapper is bound to the query object here, so rows read through _query are built by
		// Mapper.mapRow as Field instances.
		_query = new DbQuery(new Mapper());
		// Session keys are built from library and app name. For example, sessionKeyForGridStmt
		// becomes "grid_sqlstmtJallaTixM01100", so an app with another _appName gets its own
		// entries.
		seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
		sessionKeyForGridStmt ="grid_sqlstmt" + _library + _appName;
		_objectLocations = new ArrayList<String>();		
	}
	/**
	 * Per-request page settings for this app. Tables and joins come from setFiles. Each of the
	 * nine columns has an rls_ string and a val_ string, which stay "" until
	 * applyRequestsToAppfields sets them.
	 */
	public class Page extends PageAttr {
		private String rls_PROJID = "",val_PROJID = "";
		private String rls_DICTIONARY = "",val_DICTIONARY = "";
		private String rls_APPTYPE = "",val_APPTYPE = "";
		private String rls_APPNUM = "",val_APPNUM = "";
		private String rls_APPID1 = "",val_APPID1 = "";
		private String rls_REFAPPID = "",val_REFAPPID = "";
		private String rls_REFTYPE = "",val_REFTYPE = "";
		private String rls_APPDESC = "",val_APPDESC = "";
		private String rls_CALCULA001 = "",val_CALCULA001 = "";
		
		/**
		 * fieldsMnt is null until appFields runs. doAction and getDataList read it only after
		 * applyRequestsToAppfields has called appFields.
		 */
		private List<AppFieldMnt> fieldsMnt;
		/**
		 * Page is an inner class, and setFiles reads _appConfigGrid from the enclosing instance
		 * while the Page is being built. That setting must already be in place; both request paths
		 * call init() before creating a Page.
		 */
		public Page() {
			setFiles();
		}
		/**
		 * Makes one setSearchValue call per column, in appFields order, passing the column name
		 * and its two current strings.
		 */
		public void setAdvSearchValues(List<AppField> fields) {
			setSearchValue(fields, "PROJID", rls_PROJID, val_PROJID);
			setSearchValue(fields, "DICTIONARY", rls_DICTIONARY, val_DICTIONARY);
			setSearchValue(fields, "APPTYPE", rls_APPTYPE, val_APPTYPE);
			setSearchValue(fields, "APPNUM", rls_APPNUM, val_APPNUM);
			setSearchValue(fields, "APPID1", rls_APPID1, val_APPID1);
			setSearchValue(fields, "REFAPPID", rls_REFAPPID, val_REFAPPID);
			setSearchValue(fields, "REFTYPE", rls_REFTYPE, val_REFTYPE);
			setSearchValue(fields, "APPDESC", rls_APPDESC, val_APPDESC);
			setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);
		}
		public String getRls_PROJID() {return rls_PROJID; };
		public void setRls_PROJID(String rls) {this.rls_PROJID = rls; };
		public String getVal_PROJID() {return val_PROJID; };
		public void setVal_PROJID(String val) {this.val_PROJID = val; };
		public String getRls_DICTIONARY() {return rls_DICTIONARY; };
		public void setRls_DICTIONARY(String rls) {this.rls_DICTIONARY = rls; };
		public String getVal_DICTIONARY() {return val_DICTIONARY; };
		public void setVal_DICTIONARY(String val) {this.val_DICTIONARY = val; };
		public String getRls_APPTYPE() {return rls_APPTYPE; };
		public void setRls_APPTYPE(String rls) {this.rls_APPTYPE = rls; };
		public String getVal_APPTYPE() {return val_APPTYPE; };
		public void setVal_APPTYPE(String val) {this.val_APPTYPE = val; };
		public String getRls_APPNUM() {return rls_APPNUM; };
		public void setRls_APPNUM(String rls) {this.rls_APPNUM = rls; };
		public String getVal_APPNUM() {return val_APPNUM; };
		public void setVal_APPNUM(String val) {this.val_APPNUM = val; };
		public String getRls_APPID1() {return rls_APPID1; };
		public void setRls_APPID1(String rls) {this.rls_APPID1 = rls; };
		public String getVal_APPID1() {return val_APPID1; };
		public void setVal_APPID1(String val) {this.val_APPID1 = val; };
		public String getRls_REFAPPID() {return rls_REFAPPID; };
		public void setRls_REFAPPID(String rls) {this.rls_REFAPPID = rls; };
		public String getVal_REFAPPID() {return val_REFAPPID; };
		public void setVal_REFAPPID(String val) {this.val_REFAPPID = val; };
		public String getRls_REFTYPE() {return rls_REFTYPE; };
		public void setRls_REFTYPE(String rls) {this.rls_REFTYPE = rls; };
		public String getVal_REFTYPE() {return val_REFTYPE; };
		public void setVal_REFTYPE(String val) {this.val_REFTYPE = val; };
		public String getRls_APPDESC() {return rls_APPDESC; };
		public void setRls_APPDESC(String rls) {this.rls_APPDESC = rls; };
		public String getVal_APPDESC() {return val_APPDESC; };
		public void setVal_APPDESC(String val) {this.val_APPDESC = val; };
		public String getRls_CALCULA001() {return rls_CALCULA001; };
		public void setRls_CALCULA001(String rls) {this.rls_CALCULA001 = rls; };
		public String getVal_CALCULA001() {return val_CALCULA001; };
		public void setVal_CALCULA001(String val) {this.val_CALCULA001 = val; };
		
	
		/**
		 * Builds the field list and, in parallel, fieldsMnt in the same order; each call replaces
		 * fieldsMnt. The five key fields carry sequence 1 to 5, all ascending, matching keys and
		 * sort in getMobileModel.
		 */
		public List<AppField> appFields() {
			AppField fld = null;
			AppFieldMnt fldMnt = null;
			List<AppField> fields = new ArrayList<AppField>();
			fieldsMnt = new ArrayList<AppFieldMnt>();
			fld = new AppField("PROJID",6,"00","B"," ","yyyy-MM-dd",1,"","PROJID","####");			
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fld.setKey(1, "ASC", null, null);
			fldMnt.setMntAttr("", true,  "", "", false, false);
			fields.add(fld); 
			fieldsMnt.add(fldMnt);
			fld = new AppField("DICTIONARY",50,"  ","B"," ","yyyy-MM-dd",2,"","Dictionary","");			
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fld.setKey(2, "ASC", null, null);
			fldMnt.setMntAttr("", true,  "", "", false, false);
			fields.add(fld); 
			fieldsMnt.add(fldMnt);
			fld = new AppField("APPTYPE",1,"  ","B"," ","yyyy-MM-dd",2,"","APPTYPE","");			
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fld.setKey(3, "ASC", null, null);
			fldMnt.setMntAttr("", true,  "", "", false, false);
			fields.add(fld); 
			fieldsMnt.add(fldMnt);
			fld = new AppField("APPNUM",5,"00","B"," ","yyyy-MM-dd",2,"","APPNUM","####");			
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fld.setKey(4, "ASC", null, null);
			fldMnt.setMntAttr("", true,  "", "", false, false);
			fields.add(fld); 
			fieldsMnt.add(fldMnt);
			fld = new AppField("APPID1",6,"00","B"," ","yyyy-MM-dd",1,"","APPID 1","#,##0;#,##0-");			
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fld.setKey(5, "ASC", null, null);
			fldMnt.setMntAttr("", true,  "", "", false, false);
			fields.add(fld); 
			fieldsMnt.add(fldMnt);
			fld = new AppField("REFAPPID",6,"00","B"," ","yyyy-MM-dd",1,"","REFAPPID","####");			
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", true,  "", "", false, false);
			fields.add(fld); 
			fieldsMnt.add(fldMnt);
			fld = new AppField("REFTYPE",1,"  ","B"," ","yyyy-MM-dd",1,"","REFTYPE","");			
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", true,  "", "", false, false);
			fields.add(fld); 
			fieldsMnt.add(fldMnt);
			fld = new AppField("APPDESC",100,"  ","B"," ","yyyy-MM-dd",2,"","APPDESC","");			
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", true,  "", "", false, false);
			fields.add(fld); 
			fieldsMnt.add(fldMnt);
			// CALCULA001 has no key and is not selected from the database; its value comes from
			// doCalculation.
			fld = new AppField("CALCULA001",30,"  ","O","","",0,"","Reference Type","");			
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fld.setCalc(false, "Regular Calc", "exp", "N");
			// Unlike the eight table columns, CALCULA001 gets false as the second setMntAttr
			// argument.
			fldMnt.setMntAttr("", false,  "", "", false, false);
			fields.add(fld); 
			fieldsMnt.add(fldMnt);			
			addLogicals(fields);
			return fields;
		}

		/**
		 * sqlFiles[0] is the main table, aliased T01, and join tables follow from index 1 in the
		 * same order as sqlJoins. When matching_records is 1, the left outer join becomes an inner
		 * join, so only REFAPPS rows with a PROJECTAPP row of the same PROJID and APPID = REFAPPID
		 * are returned.
		 */
		void setFiles() {
			String[] sqlJoinFile;
			String[] sqlJoins;
			boolean hasJoinFile = true;
			String sqlFile = "VELNEVIK.REFAPPS T01";
			String	sqlJoinType =  " left outer join";
			sqlJoinFile = new String[]{"VELNEVIK.PROJECTAPP T02"};
			sqlJoins =new String[] {"T01.REFAPPID=T02.APPID AND T01.PROJID=T02.PROJID "};
			// This app has no logical files and no fixed WHERE terms: logicals and logicalFields
			// are empty arrays and sqlWhere is null.
			String[] logicals = new String[0];
			String[] logicalFields = new String[0];
			String[][] sqlWhere = null;
			// After this loop sqlFiles is ["VELNEVIK.REFAPPS T01", "VELNEVIK.PROJECTAPP T02"],
			// with one entry after the main table for each join in sqlJoins.
			sqlFiles = new ArrayList<String>();
			sqlFiles.add(0, sqlFile);
			if (sqlJoinFile != null) {
				for (int i = 0; i < sqlJoinFile.length; i ++) {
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
	
	/**
	 * Reads columns 1 to 8 by JDBC position, in the order appFields lists the table columns.
	 * Numeric columns are read as BigDecimal and text columns as String, each passed through
	 * checkNull before being set as the row's raw _o value.
	 */
	class  Mapper extends ResultMapper {				
		@Override
		public Object mapRow( ResultSet rs, int whichrow )  throws SQLException {
			Field row = new Field();
			row.setPROJID_o(mntutil.checkNull( rs.getBigDecimal(1)));
			row.setDICTIONARY_o(mntutil.checkNull( rs.getString(2)));
			row.setAPPTYPE_o(mntutil.checkNull( rs.getString(3)));
			row.setAPPNUM_o(mntutil.checkNull( rs.getBigDecimal(4)));
			row.setAPPID1_o(mntutil.checkNull( rs.getBigDecimal(5)));
			row.setREFAPPID_o(mntutil.checkNull( rs.getBigDecimal(6)));
			row.setREFTYPE_o(mntutil.checkNull( rs.getString(7)));
			row.setAPPDESC_o(mntutil.checkNull( rs.getString(8)));
									
			return row;
		}
	}
	
	/**
	 * Row bean for one REFAPPS record. Each column has three members: the plain name holds display
	 * text, set by formatResult or setValue; the _o name holds the raw value typed as in the
	 * database, set by Mapper or setValue_o; the msg name holds a per-field message set through
	 * setMsg.
	 */
	public static class Field extends FieldMnt implements Cloneable {		
		private String PROJID = "";
		private String msgPROJID = ""; 
		/**
		 * Numeric raw values start at zero and text members start at "", so a newly built Field
		 * has no null members.
		 */
		private BigDecimal PROJID_o = new BigDecimal(0);
		private String DICTIONARY = "";
		private String msgDICTIONARY = ""; 
		private String DICTIONARY_o = "";
		private String APPTYPE = "";
		private String msgAPPTYPE = ""; 
		private String APPTYPE_o = "";
		private String APPNUM = "";
		private String msgAPPNUM = ""; 
		private BigDecimal APPNUM_o = new BigDecimal(0);
		private String APPID1 = "";
		private String msgAPPID1 = ""; 
		private BigDecimal APPID1_o = new BigDecimal(0);
		private String REFAPPID = "";
		private String msgREFAPPID = ""; 
		private BigDecimal REFAPPID_o = new BigDecimal(0);
		private String REFTYPE = "";
		private String msgREFTYPE = ""; 
		private String REFTYPE_o = "";
		private String APPDESC = "";
		private String msgAPPDESC = ""; 
		private String APPDESC_o = "";
		private String CALCULA001 = "";
		private String msgCALCULA001 = ""; 
		private String CALCULA001_o = "";
							
		private String childUrl = "";
		private String rowKey = "";
		private String rtndata = "[]";		
		public String getPROJID(){
			return PROJID;
		}
		public void setPROJID(String value){
			this.PROJID = value;
		}
		
		/**
		 * The msg getters are private, so text stored through setMsg cannot be read from outside
		 * this class.
		 */
		private String getMsgPROJID() {
			return msgPROJID;
		}
		public void setMsgPROJID(String value) {
			this.msgPROJID = value;
		}
		public BigDecimal getPROJID_o(){
			return PROJID_o;
		}
		public void setPROJID_o(BigDecimal value){
			this.PROJID_o = value;
		}
		public String getDICTIONARY(){
			return DICTIONARY;
		}
		public void setDICTIONARY(String value){
			this.DICTIONARY = value;
		}
		
		private String getMsgDICTIONARY() {
			return msgDICTIONARY;
		}
		public void setMsgDICTIONARY(String value) {
			this.msgDICTIONARY = value;
		}
		public String getDICTIONARY_o(){
			return DICTIONARY_o;
		}
		public void setDICTIONARY_o(String value){
			this.DICTIONARY_o = value;
		}
		public String getAPPTYPE(){
			return APPTYPE;
		}
		public void setAPPTYPE(String value){
			this.APPTYPE = value;
		}
		
		private String getMsgAPPTYPE() {
			return msgAPPTYPE;
		}
		public void setMsgAPPTYPE(String value) {
			this.msgAPPTYPE = value;
		}
		public String getAPPTYPE_o(){
			return APPTYPE_o;
		}
		public void setAPPTYPE_o(String value){
			this.APPTYPE_o = value;
		}
		public String getAPPNUM(){
			return APPNUM;
		}
		public void setAPPNUM(String value){
			this.APPNUM = value;
		}
		
		private String getMsgAPPNUM() {
			return msgAPPNUM;
		}
		public void setMsgAPPNUM(String value) {
			this.msgAPPNUM = value;
		}
		public BigDecimal getAPPNUM_o(){
			return APPNUM_o;
		}
		public void setAPPNUM_o(BigDecimal value){
			this.APPNUM_o = value;
		}
		public String getAPPID1(){
			return APPID1;
		}
		public void setAPPID1(String value){
			this.APPID1 = value;
		}
		
		private String getMsgAPPID1() {
			return msgAPPID1;
		}
		public void setMsgAPPID1(String value) {
			this.msgAPPID1 = value;
		}
		public BigDecimal getAPPID1_o(){
			return APPID1_o;
		}
		public void setAPPID1_o(BigDecimal value){
			this.APPID1_o = value;
		}
		public String getREFAPPID(){
			return REFAPPID;
		}
		public void setREFAPPID(String value){
			this.REFAPPID = value;
		}
		
		private String getMsgREFAPPID() {
			return msgREFAPPID;
		}
		public void setMsgREFAPPID(String value) {
			this.msgREFAPPID = value;
		}
		public BigDecimal getREFAPPID_o(){
			return REFAPPID_o;
		}
		public void setREFAPPID_o(BigDecimal value){
			this.REFAPPID_o = value;
		}
		public String getREFTYPE(){
			return REFTYPE;
		}
		public void setREFTYPE(String value){
			this.REFTYPE = value;
		}
		
		private String getMsgREFTYPE() {
			return msgREFTYPE;
		}
		public void setMsgREFTYPE(String value) {
			this.msgREFTYPE = value;
		}
		public String getREFTYPE_o(){
			return REFTYPE_o;
		}
		public void setREFTYPE_o(String value){
			this.REFTYPE_o = value;
		}
		public String getAPPDESC(){
			return APPDESC;
		}
		public void setAPPDESC(String value){
			this.APPDESC = value;
		}
		
		private String getMsgAPPDESC() {
			return msgAPPDESC;
		}
		public void setMsgAPPDESC(String value) {
			this.msgAPPDESC = value;
		}
		public String getAPPDESC_o(){
			return APPDESC_o;
		}
		public void setAPPDESC_o(String value){
			this.APPDESC_o = value;
		}
		public String getCALCULA001(){
			return CALCULA001;
		}
		public void setCALCULA001(String value){
			this.CALCULA001 = value;
		}
		
		private String getMsgCALCULA001() {
			return msgCALCULA001;
		}
		public void setMsgCALCULA001(String value) {
			this.msgCALCULA001 = value;
		}
		public String getCALCULA001_o(){
			return CALCULA001_o;
		}
		public void setCALCULA001_o(String value){
			this.CALCULA001_o = value;
		}

		/**
		 * Only text columns answer here; numeric and unknown names give null. Numeric values are
		 * read through getNumFieldValue.
		 */
		public String getFieldValue(String name) {

			if (name.equals("DICTIONARY")) {
				return this.DICTIONARY_o;
			}

			if (name.equals("APPTYPE")) {
				return this.APPTYPE_o;
			}

			if (name.equals("REFTYPE")) {
				return this.REFTYPE_o;
			}

			if (name.equals("APPDESC")) {
				return this.APPDESC_o;
			}

			if (name.equals("CALCULA001")) {
				return this.CALCULA001_o;
			}
			return null;
		}

		/**
		 * None of this app's columns is a date, so every name gives null.
		 */
		public Date getDateFieldValue(String name) {
			return null;
		}

		/**
		 * Unknown or non-numeric names give zero rather than null.
		 */
		public BigDecimal getNumFieldValue(String name) {
			if (name.equals("PROJID")) {
				return this.PROJID_o;
			}
			if (name.equals("APPNUM")) {
				return this.APPNUM_o;
			}
			if (name.equals("APPID1")) {
				return this.APPID1_o;
			}
			if (name.equals("REFAPPID")) {
				return this.REFAPPID_o;
			}
			return new BigDecimal(0);
		}

		/**
		 * None of this app's columns is a blob, so every name gives null.
		 */
		public Blob getBlobFieldValue(String name) {
			return null;
		}

		@Override
		public void setValue(String mrcFldName_, String value) {

			if (mrcFldName_.equals("PROJID")) {
				this.PROJID = value;
			}
			if (mrcFldName_.equals("DICTIONARY")) {
				this.DICTIONARY = value;
			}
			if (mrcFldName_.equals("APPTYPE")) {
				this.APPTYPE = value;
			}
			if (mrcFldName_.equals("APPNUM")) {
				this.APPNUM = value;
			}
			if (mrcFldName_.equals("APPID1")) {
				this.APPID1 = value;
			}
			if (mrcFldName_.equals("REFAPPID")) {
				this.REFAPPID = value;
			}
			if (mrcFldName_.equals("REFTYPE")) {
				this.REFTYPE = value;
			}
			if (mrcFldName_.equals("APPDESC")) {
				this.APPDESC = value;
			}
			if (mrcFldName_.equals("CALCULA001")) {
				this.CALCULA001 = value;
			}
		}

		@Override
		public void setValue_o(String mrcFldName, String value) {
			// Numeric columns are parsed with MUtil.stringToNumber; text columns are stored as
			// given.
			if (mrcFldName.equals("PROJID")) {
				this.PROJID_o = MUtil.stringToNumber(value);
			}
			if (mrcFldName.equals("DICTIONARY")) {
				this.DICTIONARY_o = value;
			}
			if (mrcFldName.equals("APPTYPE")) {
				this.APPTYPE_o = value;
			}
			if (mrcFldName.equals("APPNUM")) {
				this.APPNUM_o = MUtil.stringToNumber(value);
			}
			if (mrcFldName.equals("APPID1")) {
				this.APPID1_o = MUtil.stringToNumber(value);
			}
			if (mrcFldName.equals("REFAPPID")) {
				this.REFAPPID_o = MUtil.stringToNumber(value);
			}
			if (mrcFldName.equals("REFTYPE")) {
				this.REFTYPE_o = value;
			}
			if (mrcFldName.equals("APPDESC")) {
				this.APPDESC_o = value;
			}
			if (mrcFldName.equals("CALCULA001")) {
				this.CALCULA001_o = value;
			}
		}

		@Override
		public String fldValue(String mrcFldName_) {

			if (mrcFldName_.equals("PROJID")) {
				return PROJID;
			}
			if (mrcFldName_.equals("DICTIONARY")) {
				return DICTIONARY;
			}
			if (mrcFldName_.equals("APPTYPE")) {
				return APPTYPE;
			}
			if (mrcFldName_.equals("APPNUM")) {
				return APPNUM;
			}
			if (mrcFldName_.equals("APPID1")) {
				return APPID1;
			}
			if (mrcFldName_.equals("REFAPPID")) {
				return REFAPPID;
			}
			if (mrcFldName_.equals("REFTYPE")) {
				return REFTYPE;
			}
			if (mrcFldName_.equals("APPDESC")) {
				return APPDESC;
			}
			if (mrcFldName_.equals("CALCULA001")) {
				return CALCULA001;
			}
			// Unknown names give the literal text "Not found", not null or blank.
			return "Not found";
		}

		@Override
		public String fldValue0(String mrcFldName_) {

			String value = "Not found";

			if (mrcFldName_.equals("PROJID")) {
				// Concatenation renders a BigDecimal through toString(), so its scale is kept:
				// 12.50 stays "12.50".
				value = "" + PROJID_o;
			}
			if (mrcFldName_.equals("DICTIONARY")) {
				value = "" + DICTIONARY_o;
			}
			if (mrcFldName_.equals("APPTYPE")) {
				value = "" + APPTYPE_o;
			}
			if (mrcFldName_.equals("APPNUM")) {
				value = "" + APPNUM_o;
			}
			if (mrcFldName_.equals("APPID1")) {
				value = "" + APPID1_o;
			}
			if (mrcFldName_.equals("REFAPPID")) {
				value = "" + REFAPPID_o;
			}
			if (mrcFldName_.equals("REFTYPE")) {
				value = "" + REFTYPE_o;
			}
			if (mrcFldName_.equals("APPDESC")) {
				value = "" + APPDESC_o;
			}
			if (mrcFldName_.equals("CALCULA001")) {
				value = "" + CALCULA001_o;
			}
			return value;
		}

		@Override
		public void setMsg(String mrcFldName_, String value) {

			if (mrcFldName_.equals("PROJID")) {
				msgPROJID = value;
			}
			if (mrcFldName_.equals("DICTIONARY")) {
				msgDICTIONARY = value;
			}
			if (mrcFldName_.equals("APPTYPE")) {
				msgAPPTYPE = value;
			}
			if (mrcFldName_.equals("APPNUM")) {
				msgAPPNUM = value;
			}
			if (mrcFldName_.equals("APPID1")) {
				msgAPPID1 = value;
			}
			if (mrcFldName_.equals("REFAPPID")) {
				msgREFAPPID = value;
			}
			if (mrcFldName_.equals("REFTYPE")) {
				msgREFTYPE = value;
			}
			if (mrcFldName_.equals("APPDESC")) {
				msgAPPDESC = value;
			}
			if (mrcFldName_.equals("CALCULA001")) {
				msgCALCULA001 = value;
			}
		}
	}
	/**
	 * Builds the field list, then copies each column's rls_ and value parameters from the request
	 * into both parms and the Page.
	 */
	List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, 
			Page attr, Hashtable<String,String> parms) {
		List<AppField> appfields = attr.appFields();
		// setFieldsAttr runs on the new field list before any request value is copied into parms
		// or the Page.
		setFieldsAttr(req, attr, appfields);
		String requestVal = "";
		String key = "";
		// For example, a request with APPNUM=5 and no rls_APPNUM gives parms APPNUM="5" and
		// rls_APPNUM="". The Page receives the same two strings.
		key= "rls_PROJID";requestVal = getRequestParam(req, key, "");parms.put(key, requestVal);attr.setRls_PROJID(requestVal);
		key= "PROJID";requestVal = getRequestParam(req, key, "");parms.put(key, requestVal);attr.setVal_PROJID(requestVal);
		key= "rls_DICTIONARY";requestVal = getRequestParam(req, key, "");parms.put(key, requestVal);attr.setRls_DICTIONARY(requestVal);
		key= "DICTIONARY";requestVal = getRequestParam(req, key, "");parms.put(key, requestVal);attr.setVal_DICTIONARY(requestVal);
		key= "rls_APPTYPE";requestVal = getRequestParam(req, key, "");parms.put(key, requestVal);attr.setRls_APPTYPE(requestVal);
		key= "APPTYPE";requestVal = getRequestParam(req, key, "");parms.put(key, requestVal);attr.setVal_APPTYPE(requestVal);
		key= "rls_APPNUM";requestVal = getRequestParam(req, key, "");parms.put(key, requestVal);attr.setRls_APPNUM(requestVal);
		key= "APPNUM";requestVal = getRequestParam(req, key, "");parms.put(key, requestVal);attr.setVal_APPNUM(requestVal);
		key= "rls_APPID1";requestVal = getRequestParam(req, key, "");parms.put(key, requestVal);attr.setRls_APPID1(requestVal);
		key= "APPID1";requestVal = getRequestParam(req, key, "");parms.put(key, requestVal);attr.setVal_APPID1(requestVal);
		key= "rls_REFAPPID";requestVal = getRequestParam(req, key, "");parms.put(key, requestVal);attr.setRls_REFAPPID(requestVal);
		key= "REFAPPID";requestVal = getRequestParam(req, key, "");parms.put(key, requestVal);attr.setVal_REFAPPID(requestVal);
		key= "rls_REFTYPE";requestVal = getRequestParam(req, key, "");parms.put(key, requestVal);attr.setRls_REFTYPE(requestVal);
		key= "REFTYPE";requestVal = getRequestParam(req, key, "");parms.put(key, requestVal);attr.setVal_REFTYPE(requestVal);
		key= "rls_APPDESC";requestVal = getRequestParam(req, key, "");parms.put(key, requestVal);attr.setRls_APPDESC(requestVal);
		key= "APPDESC";requestVal = getRequestParam(req, key, "");parms.put(key, requestVal);attr.setVal_APPDESC(requestVal);
		key= "rls_CALCULA001";requestVal = getRequestParam(req, key, "");parms.put(key, requestVal);attr.setRls_CALCULA001(requestVal);
		key= "CALCULA001";requestVal = getRequestParam(req, key, "");parms.put(key, requestVal);attr.setVal_CALCULA001(requestVal);
		
		// This must follow the setter calls above, because setSearchValue receives the rls_ and
		// val_ strings the Page holds at this moment.
		attr.setAdvSearchValues(appfields);
	    Iterator iter = appfields.iterator();
	    while (iter.hasNext()) {
	    	AppField fld = (AppField) iter.next();
	    	// This second pass stores each field under realName(). A missing parameter is stored
	    	// as "" because a Hashtable rejects null values.
	    	String val = getRequestParam(req, fld.realName(), null);
			parms.put(fld.realName(), (val == null ? "" : val));
			
	    }

		return appfields;
	}

	/**
	 * rows is typed as FieldMnt, but each element is cast to Field, so only rows built by Mapper
	 * are accepted.
	 */
	protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {
		CalcUtil util = new CalcUtil();
		Field row;
		String workFld = "";
		String CALCULA001 = "";
		
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			row = (Field) iter.next();
			row.setCALCULA001_o(util.htmlChar(CALCULA001));
			// The one-letter REFTYPE code is mapped to the label shown as "Reference Type": P
			// External Object, S Smartlink, U Unknown, D Option List, R Redirect, I Import, K
			// Workflow, C Other, F UDF, H Child Application, A Parent Application.
			if (util.comp(row.getREFTYPE_o(), "EQ", "P")) {
				CALCULA001 = "External Object";
			} else {
				if (util.comp(row.getREFTYPE_o(), "EQ", "S")) {
					CALCULA001 = "Smartlink";
				} else {
					if (util.comp(row.getREFTYPE_o(), "EQ", "U")) {
						CALCULA001 = "Unknown";
					} else {
						if (util.comp(row.getREFTYPE_o(), "EQ", "D")) {
							CALCULA001 = "Option List";
						} else {
							if (util.comp(row.getREFTYPE_o(), "EQ", "R")) {
								CALCULA001 = "Redirect";
							} else {
								if (util.comp(row.getREFTYPE_o(), "EQ", "I")) {
									CALCULA001 = "Import";
								} else {
									if (util.comp(row.getREFTYPE_o(), "EQ", "K")) {
										CALCULA001 = "Workflow";
									} else {
										if (util.comp(row.getREFTYPE_o(), "EQ", "C")) {
											CALCULA001 = "Other";
										} else {
											if (util.comp(row.getREFTYPE_o(), "EQ", "F")) {
												CALCULA001 = "UDF";
											} else {
												if (util.comp(row.getREFTYPE_o(), "EQ", "H")) {
													CALCULA001 = "Child Application";
												} else {
													if (util.comp(row.getREFTYPE_o(), "EQ", "A")) {
														CALCULA001 = "Parent Application";
								}}}}}}}}}}}
			row.setCALCULA001_o(util.htmlChar(CALCULA001));
		}
	}

	/**
	 * Only CalcSystemValue.setCalcInSqlObj does any work here. The request is not read, and the
	 * statement is the same object getData keeps in the session.
	 */
	protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
		CalcUtil util = new CalcUtil();
		String val = "";
CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}
	/**
	 * Overwrites every display field of each row, so any display text set earlier through setValue
	 * is replaced by the formatted raw value.
	 */
	protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
		Field row;
		FormatNumber fmt = new NumberFormat();
    	Iterator iter = rows.iterator();
    	while (iter.hasNext()) {
    		row =  (Field) iter.next();
    		// Display fields are formatted from the raw _o values with the edit pattern declared
    		// in appFields, then trimmed on the right.
    		row.setPROJID(MntUtil.trimRight( fmt.format(row.getPROJID_o(),"PROJID",appfields)));
			row.setDICTIONARY(MntUtil.trimRight( fmt.format(row.getDICTIONARY_o(),"DICTIONARY",appfields)));
			row.setAPPTYPE(MntUtil.trimRight( fmt.format(row.getAPPTYPE_o(),"APPTYPE",appfields)));
			row.setAPPNUM(MntUtil.trimRight( fmt.format(row.getAPPNUM_o(),"APPNUM",appfields)));
			row.setAPPID1(MntUtil.trimRight( fmt.format(row.getAPPID1_o(),"APPID1",appfields)));
			row.setREFAPPID(MntUtil.trimRight( fmt.format(row.getREFAPPID_o(),"REFAPPID",appfields)));
			row.setREFTYPE(MntUtil.trimRight( fmt.format(row.getREFTYPE_o(),"REFTYPE",appfields)));
			row.setAPPDESC(MntUtil.trimRight( fmt.format(row.getAPPDESC_o(),"APPDESC",appfields)));
			row.setCALCULA001(MntUtil.trimRight( fmt.format(row.getCALCULA001_o(),"CALCULA001",appfields)));
		}
	}

	/**
	 * Reads display text, not raw _o values, so every column gives "" until formatResult has run
	 * on the row. Unknown names are logged and also give "".
	 */
	String fieldValue(String name, Field row) {
		if (name.equals("PROJID")) {
			return row.getPROJID();
		}
		if (name.equals("DICTIONARY")) {
			return row.getDICTIONARY();
		}
		if (name.equals("APPTYPE")) {
			return row.getAPPTYPE();
		}
		if (name.equals("APPNUM")) {
			return row.getAPPNUM();
		}
		if (name.equals("APPID1")) {
			return row.getAPPID1();
		}
		if (name.equals("REFAPPID")) {
			return row.getREFAPPID();
		}
		if (name.equals("REFTYPE")) {
			return row.getREFTYPE();
		}
		if (name.equals("APPDESC")) {
			return row.getAPPDESC();
		}
		if (name.equals("CALCULA001")) {
			return row.getCALCULA001();
		}
		log.info("no such fld: " + name + " in retrieval. return blank.");	
		return "";
	}

	/**
	 * rowMnt must be a Field; any other FieldMnt subtype fails the cast. Unknown names are logged
	 * and give "", unlike Field.fldValue, which gives "Not found".
	 */
	protected String fieldValue(String name, FieldMnt rowMnt) {
		Field row = (Field) rowMnt;
		if (name.equals("PROJID")) {
			return row.getPROJID();
		}
		if (name.equals("DICTIONARY")) {
			return row.getDICTIONARY();
		}
		if (name.equals("APPTYPE")) {
			return row.getAPPTYPE();
		}
		if (name.equals("APPNUM")) {
			return row.getAPPNUM();
		}
		if (name.equals("APPID1")) {
			return row.getAPPID1();
		}
		if (name.equals("REFAPPID")) {
			return row.getREFAPPID();
		}
		if (name.equals("REFTYPE")) {
			return row.getREFTYPE();
		}
		if (name.equals("APPDESC")) {
			return row.getAPPDESC();
		}
		if (name.equals("CALCULA001")) {
			return row.getCALCULA001();
		}
		log.info("No such fld: " + name + " in retrieval, returning blank...");	
		return "";
	}
}

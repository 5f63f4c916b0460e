/*
 * Serves a REST resource that reads and maintains rows of a single three-column table, OOPTPL,
 * OOPLOC and OOPLCD, keyed on the first two. GET turns query parameters into a filter map, checks
 * the login, builds a Page and a PageAttrGrid around it, and runs getData, which returns typed
 * Field rows. POST reads action_mode, maps it to a maintainer action code and hands the work to
 * the inherited doMaintainerREST. Every handler calls setServletContext and then init before
 * anything else. Mapper fills each Field's _o values from the result set, and formatResult then
 * copies them, formatted, into the display values.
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
 * The mrclib path segment reaches every handler and is passed to RestfulUtil.setLibrary along with
 * the Page's table list, whose result replaces that list.
 */
@Path("/{mrclib}/objectLocations") 
public class ExternalObjectLocations extends MaintainerRESTful {
	private static final long serialVersionUID = 1L;
	private Logger log = LogManager.getLogger(this.getClass());
	/**
	 * JAX-RS injects these request-scoped objects, and doAction, getDataList and checkLogin use
	 * these fields rather than parameters passed between them.
	 */
	@Context
	HttpServletRequest request;
	@Context
    HttpServletResponse response;
	@Context
	ServletContext context;
	
	@POST
	@Produces("application/json;charset=UTF-8")
	@Consumes("application/json")
	public ResponseJson create(Hashtable<String, String> params, @PathParam("mrclib") String mrclib) {
		System.out.println("mrclib="+mrclib);
		String action = params.get("action_mode");
		return updateState(action, params, mrclib);
	}
	
	/**
	 * Only the three plain column parameters go into the filter passed to the query. The rls_ and
	 * val_ pairs are also read straight from the request in applyRequestsToAppfields.
	 */
	@GET
	@Produces("application/json;charset=UTF-8")
	public ResponseJson getJson(@PathParam("mrclib") String mrclib, 
			@QueryParam("rls_OOPTPL") String rls1, @QueryParam("val_OOPTPL") String val1,
			@QueryParam("rls_OOPLOC") String rls2, @QueryParam("val_OOPLOC") String val2,
			@QueryParam("rls_OOPLCD") String rls3, @QueryParam("val_OOPLCD") String val3,
			@QueryParam("OOPTPL") String param1, @QueryParam("OOPLOC") String param2, @QueryParam("OOPLCD") String param3) {
		// Position matters: storeParms reads index 0 as OOPTPL, 1 as OOPLOC and 2 as OOPLCD.
		String[] values= {param1, param2, param3};
		Hashtable<String, String> parms = storeParms(values, false);
		Hashtable<String, String> searches = new Hashtable<String, String>();
		storeParmsSearch("rls_OOPTPL",rls1,searches);
		storeParmsSearch("val_OOPTPL",val1,searches);
		storeParmsSearch("OOPTPL",param1,searches);
		storeParmsSearch("rls_OOPLOC",rls2,searches);
		storeParmsSearch("val_OOPLOC",val2,searches);
		storeParmsSearch("OOPLOC",param2,searches);
		storeParmsSearch("rls_OOPLCD",rls3,searches);
		storeParmsSearch("val_OOPLCD",val3,searches);
		storeParmsSearch("OOPLCD",param3,searches);
		ResponseJson resp = null;
		List<Object> data = new ArrayList<Object>();
		// When the login check fails, the list holds one Field carrying the error text, and it is
		// still wrapped with status success below.
		List<Field> records =  getDataList(parms, mrclib);
		data.addAll(records);
		resp = new ResponseJson("success", "", data);
		return resp;
	}
	/**
	 * Skips null entries, so an absent parameter leaves no key at all. For example, {"A", null,
	 * "X"} with deleteMode false gives {OOPTPL=A, OOPLCD=X}, and with deleteMode true only
	 * {OOPTPL=A}, because OOPLCD is dropped and only the two key columns remain.
	 */
	private Hashtable<String, String> storeParms(String[] values, boolean deleteMode) {
		Hashtable<String, String> parms = new Hashtable<String, String>();
		if (values[0] != null) parms.put("OOPTPL", values[0]);
		if (values[1] != null) parms.put("OOPLOC", values[1]);
		if (deleteMode == false) {
			if (values[2] != null) parms.put("OOPLCD", values[2]);
		}
		return parms;
	}
	/**
	 * The guard is required because Hashtable.put throws NullPointerException on a null value.
	 */
	private void storeParmsSearch(String key, String value, Hashtable<String, String> searches) {
		if (value != null) searches.put(key, value);
	}
	/**
	 * A null RESTfulResponse from doAction means success; anything else carries the error message.
	 * The success text is chosen from the first letter of the raw action: "update" gives "Update
	 * ", "delete" gives "Delete ", and any other value falls back to "Add ".
	 */
	private ResponseJson updateState(String action, Hashtable<String, String> parms, String mrclib) {
		ResponseJson res = null;
		List<Object> data = new ArrayList<Object>();
		setServletContext(context);
		init();
		RESTfulResponse resp = doAction(this.request, this.response, action, parms, mrclib);
		if (resp == null) {
			String desc = "Add ";
			if (action.toUpperCase().startsWith("U")) desc = "Update ";
			else if (action.toUpperCase().startsWith("D")) desc = "Delete ";
			res = new ResponseJson("success", desc + " completed", data);
		} else {
			res = new ResponseJson("error", resp.getMessage(), data);
		}
		return res;
	}
	/**
	 * Rebuilds the page state for every call. It reads the field definitions and request values,
	 * aborts on a request message, wraps the attributes in a PageAttrGrid, applies parms through
	 * getRequestsREST and translates the action before the inherited maintainer runs it.
	 */
	RESTfulResponse doAction(HttpServletRequest request, HttpServletResponse response, String action, Hashtable<String, String> parms, String mrclib) {
		log.info("=====> " + _library + "/" + _appName + " starts...");
		Page attr = new Page();
		attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
		// This must run before attr.fieldsMnt is read below, because Page.appFields creates that
		// list on each call.
		List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
		String msg = getRequests(request, response, attr);
		// A non-null message from getRequests stops the call before any maintenance happens, and
		// updateState reports it as an error.
		if (msg != null) return new RESTfulResponse(msg, null);
		PageAttrGrid attrmnt = new PageAttrGrid(attr);
	   	attrmnt.setFieldMntBlank(new Field());
		initMnt(request, attrmnt);
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		getRequestsREST(attrmnt, parms);
		attrmnt.setOne_step(1);
		// The first match wins in the order add, update, delete, so "addOrUpdate" becomes AUR. An
		// action containing none of these words is passed through unchanged.
		if (action.toLowerCase().contains("add")) action = "AUR";
		else if (action.toLowerCase().contains("update")) action = "URD";
		else if (action.toLowerCase().contains("delete")) action = "DDR";
		attrmnt.getUserAction().setUserAction(action);
		FieldMnt blankField = new Field();
		RESTfulResponse resp = null;
		// Servlet and IO failures are turned into a RESTfulResponse holding the exception message,
		// so updateState reports them with status error instead of throwing.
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
	 * Differs from doAction in three ways: it checks the login first, it also sets the data field
	 * list, and it returns an empty list instead of an error when getRequests yields a message.
	 * Exceptions from getData are printed and the empty list created at the start is returned.
	 */
	private List<Field> getDataList(Hashtable<String, String> parms, String mrclib) {
		List<Field> objects = new ArrayList<Field>();
		setServletContext(context);
		super.init();
		// checkLogin returns null when the visitor is logged in, and a one-element error list
		// otherwise.
		List<Field> list = checkLogin(request, response, getVisitor(request));
		if (list != null)
			return list;
		FieldMnt blankField = new Field();
		Page attr = new Page();
		attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
		List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
		String msg = getRequests(request, response, attr);
		if (msg != null) return new ArrayList<Field>();
		PageAttrGrid attrmnt = new PageAttrGrid(attr);
	   	attrmnt.setFieldMntBlank(new Field());
		initMnt(request, attrmnt);
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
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
	 * Runs the table query for a PageAttrGrid and returns its rows as Field objects. On the first
	 * request it builds the initial statement, stores it in the session and sets the default sort.
	 * On a reorder it changes the ORDER BY. It then runs the query unless requestType is 1 and
	 * passes the rows through the post-query hooks and formatResult.
	 */
	protected List<Field> getData(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, FieldMnt blankField) throws ServletException, IOException {
		PageAttr attr = attrmnt.getAttr();
		HttpSession session = request.getSession();
		boolean hasError = false;
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		if (attr.isFirstTime == true) {
			sqlstmt = getInitSql(attr);
			// This is an alias, not a copy: changeForUrl and the later order-by changes edit the
			// same object that was stored in the session.
			sqlstmtCopy = sqlstmt;
			if (attr.requestType != 1) {
				sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
			}
			session.setAttribute(_sessionKeyForStmt, sqlstmt);
			// The default sort column and direction come from AppField.firstKey over the field
			// list; the keys are declared with setKey in Page.appFields.
			AppField firstKey = AppField.firstKey(appfields);
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());
		}
		// The sort direction is taken from the sort_typ request parameter. changeOrderby returns
		// the direction it actually applied, and that value replaces the requested one before the
		// statement is stored again.
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			attr.setSort_type(getRequestParam(request, "sort_typ", ""));
			String lastSortType = sqlbuilder.changeOrderby(appfields,sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		}
		setSystemValues(request, appfields, sqlstmtCopy);
		setSelectedForAdvSearch(appfields, attr);
		setGreyNames(appfields, attr);
		// An empty list is attached first, so the hooks and formatResult still get a list when
		// requestType 1 skips the query.
		List records = new ArrayList();
		attrmnt.setRecords(records);
		String dspsql = sqlstmt.sqlstmt;
		if (hasError == false) {
			if (attr.requestType != 1) {
				doADVRECSEC(request, response, sqlstmtCopy, attrmnt);
				CheckSecureBy(request, sqlstmtCopy, attr);
				QueryObj queryobj = new QueryObj();
				runQuery(queryobj, sqlstmtCopy, attr);
				records = queryobj.getListResult();
				attrmnt.setRecords(records);
				dspsql = queryobj.getSql().sqlstmt;
				String runError = queryobj.getError();
				// A query error takes precedence over the empty-result message, so
				// "record-does-not-exist" is set only when the query succeeded with zero rows.
				if (runError != null && runError.trim().length() > 0) {
					attr.setMessage(msgContent(queryobj.getError(), null));
				} else if (records.size() == 0) {
					attr.setMessage(msgContent("record-does-not-exist", null));
				}
			}
		}
		// formatResult runs last so that the display values are built from the _o values after
		// every hook has run.
		postQueryProcess(records, appfields);
		doREADRECRD(request, attrmnt, appfields);
		doCalculation(request, records, appfields);
		doCALCOBJ(request, attrmnt, appfields);
		formatResult(records, appfields);
	   	List<Field> recordf = new ArrayList<Field>();
        // Each record must be a Field, as Mapper produces. Any other type would throw
        // ClassCastException here.
        for (Object obj : records) {
        	Field row = (Field)obj;
        	recordf.add(row);
        }
        return recordf;
}
	/**
	 * Runs LoginRESTful.check for the "JallaTix" library. A null message means the visitor passed,
	 * and the method then returns null. Otherwise the message is wrapped in a single Field so
	 * callers can return it as the data list.
	 */
	public List<Field> checkLogin(HttpServletRequest request, HttpServletResponse response, Visitor visitor) {
		LoginRESTful lr = new LoginRESTful();
		visitor.setDatasourceType(_appConfig.datasourceType);
		String msg = lr.check(visitor, "JallaTix", response, request, context);
		if (msg != null) { // error
			Field fld = new Field();
			fld.setError(msg);
			List<Field> list = new ArrayList<Field>();
			list.add(fld);
			return list;
		}
		return null;
	}
	@Override
	protected void doRetrieval(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt field0) throws ServletException, IOException {
		super.doRetrieval(request, response, attrmnt, appfields, field0);
	}
	@Override
	protected void doMaintainer(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt inField) throws ServletException, IOException {
		super.doMaintainer(request, response, attrmnt, appfields, inField);
	}
	/**
	 * With the names set in initApplicationAttributes, this yields "M71159m.html".
	 */
	protected String skeletonMnt(PageAttrGrid attr) {
   		return _appName + "m.html";
	}
	protected void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields) {		
	}
	protected void editFormApp(HttpServletRequest request, HttpServletResponse response, FieldMnt row_, PageAttrGrid attrmnt, String usage) {		
	}
	protected void editFormAppAdd(HttpServletRequest request, HttpServletResponse response, FieldMnt row_, PageAttrGrid attrmnt, String usage) {		
	}
	protected void editFormAppUpd(HttpServletRequest request, HttpServletResponse response, FieldMnt row_, PageAttrGrid attrmnt, String usage) {		
	}
	protected void editFormAppDel(HttpServletRequest request, HttpServletResponse response, FieldMnt row_, PageAttrGrid attrmnt, String usage) {		
	}
	protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
	}
	protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		return true;
	}
	protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
    	String url = MUtil.checkFormRedirect(response, attrmnt);
    	if (url != null) return;
	}
	/**
	 * getData calls this hook after doREADRECRD and doCalculation; here it does nothing, so the
	 * rows reach formatResult unchanged by it.
	 */
	protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
	}
	protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
	}
    /**
     * getData calls this just before CheckSecureBy and the query, passing the statement that will
     * run; here it leaves the statement untouched.
     */
    protected void doADVRECSEC(HttpServletRequest request,
    		HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attrmnt) {
    }
	/**
	 * Chooses among three outputs. downloadbinary=1 tries a file download and stops if it
	 * succeeded. mobiledata=0, the default, adds the mobile model to the page data and defers to
	 * the inherited renderer. Any other mobiledata value writes the rows directly as JSON.
	 */
	@Override
	protected void outputRet(HttpServletRequest request,HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, SqlStatement sqlstmtCopy, String dspsql, Map<String, Object> pageDataMap) throws IOException, ServletException {
		int download = Util.getRequestParam(request, "downloadbinary", 0);
		if (download == 1) {
			boolean downloaded = doFileDownload(request, response, pageDataMap);
			if (downloaded) return;
		}
		int dodata = Util.getRequestParam(request, "mobiledata", 0);
		MobileModel mm = getMobileModel();
		if (dodata == 0) {
			pageDataMap.put("dataModel", mm);
			super.outputRet(request,response,attrmnt,appfields,sqlstmtCopy,dspsql,pageDataMap);return;
		}
		// The page data must already contain table_rows; rows.size() below needs a non-null list.
		List<FieldMnt> rows = (List<FieldMnt>) pageDataMap.get("table_rows");
		Map<String, Object> mymap = new HashMap<String, Object>();
		Map<String, String> page = new HashMap<String, String>();
		Object obj = new Object();
		mymap.put("table_rows", rows);
		mymap.put("page", obj);
		mymap.put("mobile_menuurl", "GARTANIA.mrcMenu");
		mymap.put("model", mm);
		// row holds the first table row, or an empty string when there are none, so the client
		// always finds the key.
		if (rows.size() > 0) {
			mymap.put("row", rows.get(0));
		} else {
			mymap.put("row", "");			
		}
		// serializeNulls makes null fields appear as explicit nulls instead of being omitted. The
		// empty Object under page serializes as {}.
		Gson gson = new GsonBuilder().serializeNulls().create();
		String json = gson.toJson(mymap);
		response.setContentType("text/json");
		PrintWriter writer = response.getWriter();
		writer.print(json);
	}
	/**
	 * Describes the table for mobile clients. The field, type and description arrays are parallel
	 * by index, all three columns are TEXT, the keys are OOPTPL and OOPLOC, the default sort is
	 * both keys ascending, and autoseq is false.
	 */
	public MobileModel getMobileModel() {
		MobileModel mm = new MobileModel();
		String fields[] = { "OOPTPL", "OOPLOC", "OOPLCD" };
		String fieldTypes[] = { "TEXT", "TEXT", "TEXT" };
		String fieldDescs[] = { "Template name", "Template location name", "Template location descr." };
		String sortFields[] = { "OOPTPL", "OOPLOC", "OOPLCD" };
		String sortFieldDescs[] = { "Template name", "Template location name", "Template location descr." };
		String displayFields[] = { "OOPTPL", "OOPLOC", "OOPLCD" };
		String displayFieldDescs[] = { "Template name", "Template location name", "Template location descr." };
		String keys[] = { "OOPTPL", "OOPLOC" };
		String sort[] = { "OOPTPL ASC", "OOPLOC ASC" };
		String autoseq = "false";
		mm.setModel("GARTANIA_M71159s");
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
	 * Builds a JavaScript assignment from the first row only, using its formatted _o values. Each
	 * value is escaped for a JavaScript string and placed in single quotes, and the trailing comma
	 * is removed. With no rows the result is "var matchRow={};". With values a, b and c that
	 * formatting leaves unchanged, it is var matchRow={"OOPTPL":'a',"OOPLOC":'b',"OOPLCD":'c'};
	 */
	String firstRow(List<FieldRet> rows, List<AppField> appfields) {
		FormatNumber fmt = new NumberFormat();
		String val = "";
		String result = "var matchRow={";
        Iterator iter = rows.iterator();
        if (iter.hasNext()) {
            Field row = (Field)iter.next();
            val = fmt.format(row.getOOPTPL_o(), "OOPTPL", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            result = result + "\"OOPTPL\"" + ":" + "'" +  val + "'" + ",";
           	val = fmt.format(row.getOOPLOC_o(), "OOPLOC", appfields);
           	val = StringEscapeUtils.escapeJavaScript(val);
           	result = result + "\"OOPLOC\"" + ":" + "'" +  val + "'" + ",";
           	val = fmt.format(row.getOOPLCD_o(), "OOPLCD", appfields);
           	val = StringEscapeUtils.escapeJavaScript(val);
           	result = result + "\"OOPLCD\"" + ":" + "'" +  val + "'" + ",";
        } 
        result = result.trim();
        if (result.endsWith(",")) result = result.substring(0, result.length()-1); 
        result = result + "};";
        return result;
	}
	/**
	 * Sets the identity that other members derive from. The session keys become
	 * ConstMnt.SES_RECORDS_PRX + "attrJallaTixM71159" and "grid_sqlstmtJallaTixM71159". _query
	 * uses Mapper, which is why query rows are Field objects.
	 */
	public void initApplicationAttributes()
	{
		_appName = "M71159";
		_appNumber = 71159;
		_library = "JallaTix";
		_tplDescr = "Web Service Template for Interface";
		_query = new DbQuery(new Mapper());
		seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
		sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;
		_objectLocations = new ArrayList<>();
		
	}
	/**
	 * Calls attr.appFields, which rebuilds both field lists. It then stores the rls_ and val_
	 * request values, defaulting each to "", before setAdvSearchValues reads them; swapping these
	 * steps would apply blank searches. Each field's value is taken from the request under its
	 * realName and is null when absent.
	 */
	List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		List<AppField> appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);
		attr.setRls_OOPTPL(getRequestParam(req, "rls_OOPTPL", ""));
		attr.setVal_OOPTPL(getRequestParam(req, "val_OOPTPL", ""));
		attr.setRls_OOPLOC(getRequestParam(req, "rls_OOPLOC", ""));
		attr.setVal_OOPLOC(getRequestParam(req, "val_OOPLOC", ""));
		attr.setRls_OOPLCD(getRequestParam(req, "rls_OOPLCD", ""));
		attr.setVal_OOPLCD(getRequestParam(req, "val_OOPLCD", ""));
		attr.setAdvSearchValues(appfields);
		AppField fld;
		Iterator iter = appfields.iterator();
		while (iter.hasNext()) {
			fld = (AppField)iter.next();
			fld.value = getRequestParam(req, fld.realName(), null);
		}
		return appfields;
	}
	/**
	 * Visits each row as a Field but computes nothing, so the rows leave unchanged. Any non-Field
	 * row would throw ClassCastException.
	 */
	protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {
		CalcUtil calcutil = new CalcUtil();
		String workFld = "";
		Iterator iter = rows.iterator();
		Field field;
	    while (iter.hasNext()) {
            field = (Field) iter.next();
            // to be filled with app specific code
        }
	}
	protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
		CalcUtil calcutil= new CalcUtil();
		String val = "";
		// System fields
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}
	/**
	 * Fills the display values from the stored _o values. Each is passed through NumberFormat with
	 * the field list and then MntUtil.trimRight, so callers see the values as read by Mapper,
	 * formatted.
	 */
	protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
		FormatNumber fmt = new NumberFormat();
		Iterator iter = rows.iterator();
	    while (iter.hasNext()) {
            Field row = (Field)iter.next();
            row.setOOPTPL(MntUtil.trimRight(fmt.format(row.getOOPTPL_o(), "OOPTPL", appfields)));
            row.setOOPLOC(MntUtil.trimRight(fmt.format(row.getOOPLOC_o(), "OOPLOC", appfields)));
            row.setOOPLCD(MntUtil.trimRight(fmt.format(row.getOOPLCD_o(), "OOPLCD", appfields)));
        }
	}
	/**
	 * Returns the display values, not the _o values. An unknown name is logged and gives "",
	 * whereas Field.fldValue gives "Not found" and Field.getFieldValue gives null.
	 */
	String fieldValue(String name, Field row) {
		if (name.equals("OOPTPL")) return  row.getOOPTPL();
		if (name.equals("OOPLOC")) return  row.getOOPLOC();
		if (name.equals("OOPLCD")) return  row.getOOPLCD();
		log.info("no such fld: "+ name + " in retrieval. return blank.");
		return "";
	}
	protected String fieldValue(String name, FieldMnt rowMnt) {
		// Only Field rows are expected; any other FieldMnt throws ClassCastException on this cast.
		Field row = (Field)rowMnt;
		if (name.equals("OOPTPL")) return  row.getOOPTPL();
		if (name.equals("OOPLOC")) return  row.getOOPLOC();
		if (name.equals("OOPLCD")) return  row.getOOPLCD();
		log.info("No such fld: "+ name + " in retrieval, returning blank...");
		return "";
	}
	/**
	 * Maps result-set columns by position: 1 to OOPTPL, 2 to OOPLOC and 3 to OOPLCD. The statement
	 * must select them in that order. Each value goes through checkNull and is stored only in the
	 * _o slot.
	 */
	class Mapper extends ResultMapper {
		@Override
    	public Object mapRow(ResultSet rs, int rownumber) throws SQLException {
			Field row = new Field();
			row.setOOPTPL_o(mntutil.checkNull(rs.getString(1)));
			row.setOOPLOC_o(mntutil.checkNull(rs.getString(2)));
			row.setOOPLCD_o(mntutil.checkNull(rs.getString(3)));
            return row;
        }
    }
	/**
	 * Holds one table row. Each column has a display value, a message and an _o value as read from
	 * the database. All fields start as "", so getters return non-null until a caller stores null.
	 */
	public static class Field extends FieldMnt implements Cloneable{
		private String OOPTPL = "";
		private String msgOOPTPL = "";
		private String OOPTPL_o = "";
		private String OOPLOC = "";
		private String msgOOPLOC = "";
		private String OOPLOC_o = "";
		private String OOPLCD = "";
		private String msgOOPLCD = "";
		private String OOPLCD_o = "";
		private String childUrl = "";
		private String rowKey = "";
		private String rtndata = "[]";
		public Field() {
		}
		public String getOOPTPL() {
			return OOPTPL;
		}
		public void setOOPTPL(String value) {
			this.OOPTPL=value;
		}
		private String getMsgOOPTPL() {
			return msgOOPTPL;
		}
		public void setMsgOOPTPL(String value) {
			this.msgOOPTPL=value;
		}
		private String getOOPTPL_o() {
			return OOPTPL_o;
		}
		public void setOOPTPL_o(String value) {
			this.OOPTPL_o=value;
		}
		public String getOOPLOC() {
			return OOPLOC;
		}
		public void setOOPLOC(String value) {
			this.OOPLOC=value;
		}
		private String getMsgOOPLOC() {
			return msgOOPLOC;
		}
		public void setMsgOOPLOC(String value) {
			this.msgOOPLOC=value;
		}
		private String getOOPLOC_o() {
			return OOPLOC_o;
		}
		public void setOOPLOC_o(String value) {
			this.OOPLOC_o=value;
		}
		public String getOOPLCD() {
			return OOPLCD;
		}
		public void setOOPLCD(String value) {
			this.OOPLCD=value;
		}
		private String getMsgOOPLCD() {
			return msgOOPLCD;
		}
		public void setMsgOOPLCD(String value) {
			this.msgOOPLCD=value;
		}
		private String getOOPLCD_o() {
			return OOPLCD_o;
		}
		public void setOOPLCD_o(String value) {
			this.OOPLCD_o=value;
		}
	   	/**
	   	 * Returns the stored _o values, not the display values, and null for an unknown name.
	   	 */
	   	public String getFieldValue(String name) {
	   		if (name.equals("OOPTPL")) return  OOPTPL_o;
			if (name.equals("OOPLOC")) return  OOPLOC_o;
			if (name.equals("OOPLCD")) return  OOPLCD_o;
			return null;
		}
		/**
		 * No column is a date, blob or number, so these return null, zero and null for every name.
		 */
		public Date getDateFieldValue(String name) {
			return null;
		}
		public BigDecimal getNumFieldValue(String name) {
			return new BigDecimal(0);
		}
		public Blob getBlobFieldValue(String name) {
			return null;
		}
		@Override
		public void setValue(String mrcFldName_, String value) {
	   		if (mrcFldName_.equals("OOPTPL"))  OOPTPL = value;
			if (mrcFldName_.equals("OOPLOC"))  OOPLOC = value;
			if (mrcFldName_.equals("OOPLCD"))  OOPLCD = value;
		}
		@Override
		public void setValue_o(String mrcFldName, String value) {
			// use qualifier _o for old
	   		if (mrcFldName.equals("OOPTPL"))  OOPTPL_o = value;
			if (mrcFldName.equals("OOPLOC"))  OOPLOC_o = value;
			if (mrcFldName.equals("OOPLCD"))  OOPLCD_o = value;
		}
		@Override
		public String fldValue(String mrcFldName_) {
	   		if (mrcFldName_.equals("OOPTPL")) return  OOPTPL;
			if (mrcFldName_.equals("OOPLOC")) return  OOPLOC;
			if (mrcFldName_.equals("OOPLCD")) return  OOPLCD;
			return  "Not found";
		}
		@Override
		public String fldValue0(String mrcFldName_) {
			String value = "Not found";
	   		if (mrcFldName_.equals("OOPTPL")) value = "" + OOPTPL_o;
			if (mrcFldName_.equals("OOPLOC")) value = "" + OOPLOC_o;
			if (mrcFldName_.equals("OOPLCD")) value = "" + OOPLCD_o;
			return value;
		}
		@Override
		public void setMsg(String mrcFldName_, String value) {
	   		if (mrcFldName_.equals("OOPTPL")) msgOOPTPL = value;
			if (mrcFldName_.equals("OOPLOC")) msgOOPLOC = value;
			if (mrcFldName_.equals("OOPLCD")) msgOOPLCD = value;
		}
	}
	/**
	 * Carries the per-column advanced-search operator (rls_) and value (val_), both set from
	 * request parameters, together with the table setup done in setFiles.
	 */
	public class Page extends PageAttr {
		private String rls_OOPTPL = "";
		private String val_OOPTPL = "";
		private String rls_OOPLOC = "";
		private String val_OOPLOC = "";
		private String rls_OOPLCD = "";
		private String val_OOPLCD = "";
		 private List<AppFieldMnt> fieldsMnt;
		public Page() {
			setFiles(); 
		}
		/**
		 * Reads the current rls_ and val_ fields, so their setters must have run first.
		 */
		public void setAdvSearchValues(List<AppField> fields) {
			setSearchValue(fields, "OOPTPL", rls_OOPTPL, val_OOPTPL); 
			setSearchValue(fields, "OOPLOC", rls_OOPLOC, val_OOPLOC); 
			setSearchValue(fields, "OOPLCD", rls_OOPLCD, val_OOPLCD); 
		}
			public String getRls_OOPTPL() {
				return rls_OOPTPL;
			}
			public void setRls_OOPTPL(String rls) {
				this.rls_OOPTPL = rls;
			}	
			public String getVal_OOPTPL() {
				return val_OOPTPL;
			}	
			public void setVal_OOPTPL(String val) {
				this.val_OOPTPL = val;
			}
			public String getRls_OOPLOC() {
				return rls_OOPLOC;
			}
			public void setRls_OOPLOC(String rls) {
				this.rls_OOPLOC = rls;
			}	
			public String getVal_OOPLOC() {
				return val_OOPLOC;
			}	
			public void setVal_OOPLOC(String val) {
				this.val_OOPLOC = val;
			}
			public String getRls_OOPLCD() {
				return rls_OOPLCD;
			}
			public void setRls_OOPLCD(String rls) {
				this.rls_OOPLCD = rls;
			}	
			public String getVal_OOPLCD() {
				return val_OOPLCD;
			}	
			public void setVal_OOPLCD(String val) {
				this.val_OOPLCD = val;
			}
		/**
		 * Builds a fresh field list and a parallel fieldsMnt list on every call; doAction reads
		 * fieldsMnt afterwards. OOPTPL is key 1 and OOPLOC key 2, both ascending. OOPLCD is not a
		 * key. The lengths are 10, 10 and 50. addLogicals appends its fields after the three
		 * columns.
		 */
		public List<AppField> appFields() {
			AppField fld = null;
			AppFieldMnt fldMnt = null;
			List<AppField> fields = new ArrayList<AppField>();
			fieldsMnt = new ArrayList<AppFieldMnt>();
			fld = new AppField("OOPTPL",10,"  ","B"," "," ",1,"","Template name","");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fld.setKey(1,"ASC",null,null);
			fldMnt.setMntAttr("",false,"","",false,false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("OOPLOC",10,"  ","B","","",1,"","Template location name","");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fld.setKey(2,"ASC",null,null);
			fldMnt.setMntAttr("",false,"","",false,false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("OOPLCD",50,"  ","B"," "," ",1,"","Template location descr.","");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("",false,"","",false,false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			addLogicals(fields);
			return fields;
		}
		/**
		 * Points the page at a single table with alias T01 at index 0. sqlJoinFile is null, so the
		 * join loop never runs, and logicals and logicalFields are empty arrays.
		 */
		void setFiles() {
			String sqlFile = "MRCAPPLLIB.FENNELIN86 T01";
			boolean hasJoinFile = false;
			String sqlJoinFile[] = null;
			String sqlJoins[] = null;
			String sqlJoinType = null;
			String logicals[] = new String[0];
			String logicalFields[] = new String[0];
			String[][] sqlWhere = null;
			sqlFiles = new ArrayList<String>();
			sqlFiles.add(0, sqlFile);
			if (sqlJoinFile != null) {
				for (int i=0; i<sqlJoinFile.length; i++) {
					sqlFiles.add(i+1, sqlJoinFile[i]);
				}
			}
			this.sqlJoinType = sqlJoinType;
			// Reads the outer instance's _appConfigGrid, so it must be set before a Page is
			// constructed. When matching_records is 1, the join type becomes an inner join even
			// though no join tables are listed.
			if (_appConfigGrid.matching_records == 1) this.sqlJoinType = " inner join"; 
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
		}
	}
}

/*
 * Exposes REST endpoints under /{mrclib}/promote/projects that list, add, update and delete rows
 * of a project table with the columns PROJID, PROJDESC and DICTIONARY, by driving the inherited
 * MaintainerRESTful machinery. Writes go from create, update or delete through updateState to
 * doAction, which builds a Page, merges request and body values into it, maps the verb to a
 * maintainer action code and runs doMaintainerREST. Reads go from getJson through getDataList to
 * getData, which checks the login, prepares and runs the SQL through Mapper, and then formats the
 * rows. Field holds one row in both raw and display form, and Page holds the search and value
 * strings for each field. Every entry point calls setServletContext and then init before any other
 * step.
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

//REST maintainer for VELNEVIK.PROJMAST
@Path("/{mrclib}/promote/projects")

public class PromoteProjects extends MaintainerRESTful {

	private static final long serialVersionUID = 1L;
	private Logger log = LogManager.getLogger(this.getClass());

	/**
	 * Injected per request and handed to every maintainer call; create also uses it to find the
	 * data source name.
	 */
	@Context
	HttpServletRequest request;
	@Context
	HttpServletResponse response;
	
	/**
	 * Passed to setServletContext before init, and to the login check in checkLogin.
	 */
	@Context
	ServletContext context;

	/**
	 * POST handles every action. The body's action_mode overrides the ?action query parameter. One
	 * of the two must be present, because the mode is used without a null check.
	 */
	@POST
	@Produces("application/json;charset=UTF-8")
	@Consumes("application/json")
	public ResponseJson create(Hashtable<String, String> parms,
			@PathParam("mrclib") String mrclib,
			@QueryParam("action") String actionMode) {
		
		if (parms.get("action_mode") != null) {
			actionMode = parms.get("action_mode");
		}
		// updateState also rewrites parms in place, since doAction clears it and refills it with
		// the maintainer's final field values. So the PROJID read below is the value the
		// maintainer ended with.
		ResponseJson resp = updateState(actionMode,parms,mrclib);
		
		// Child cleanup runs only for a delete-like mode that did not fail. For example, "DELETE"
		// lowercases to "delete" and starts with "d", while "add" does not.
		if (actionMode.toLowerCase().startsWith("d") && !resp.getStatus().equals("error")) {
			String projectId = parms.get("PROJID");
			String ds = MetaUtil.dsFromAppContext(request);
			cleanupProjectApps(projectId, ds);
		}

		return resp;
	}

	/**
	 * The fixed action "update" becomes the maintainer code "URD" in doAction.
	 */
	@PUT
	@Produces("application/json;charset=UTF-8")
	@Consumes("application/json")
	public ResponseJson update(Hashtable<String, String> parms,
			@PathParam("mrclib") String mrclib) {
		String action = "update";
		return updateState(action,parms,mrclib);
	}
	
	/**
	 * This path maps to "DDR" but, unlike a delete through create, it does not call
	 * cleanupProjectApps.
	 */
	@DELETE
	@Produces("application/json;charset=UTF-8")
	@Consumes("application/json")
	public ResponseJson delete(Hashtable<String, String> parms,
			@PathParam("mrclib") String mrclib) {
		String action = "delete";
		return updateState(action,parms,mrclib);
	}

	/**
	 * Returns every readable row. parms starts empty, so only request query parameters can filter.
	 * A failed login comes back as a single Field carrying the error, still under status
	 * "success".
	 */
	@GET
	@Produces("application/json;charset=UTF-8")
	public ResponseJson getJson(@PathParam("mrclib") String lib) {
		Hashtable<String, String> parms = new Hashtable<String, String>();
		ResponseJson resp = null;
		List<Object> data = new ArrayList<Object>();
		List<Field> records = getDataList(parms,lib);
		data.addAll(records);
		resp = new ResponseJson("success","",data);
		return resp;
	}
	
	
	// ===============================================
	/**
	 * Cleanup the ProjectApps maintenance table based on this Project's PROJID in PROJECT table
	 * 
	 * @param projectId
	 * @param ds
	 */
	public void cleanupProjectApps(String projectId, String ds) {
		String sql = "";
		Object[] vals = {};
		
		sql = "DELETE FROM VELNEVIK.PROJECTAPP WHERE PROJID = ?";
		vals = new Object[] {projectId};
		DataModelUtil.getJdbcTpl(ds).update(sql,vals);
		
		sql = "DELETE FROM VELNEVIK.REFAPPS WHERE PROJID = ?";
		// Reuses the same vals array, so both statements bind the one projectId.
		DataModelUtil.getJdbcTpl(ds).update(sql,vals);
	}
	
	// ===============================================
	private Hashtable<String, String> storeParms(String[] values,
			boolean deleteMode) {
		Hashtable<String, String> parms = new Hashtable<String, String>();

		if (values[0] != null) {
			parms.put("PROJID", values[0]);
		}

		if (!deleteMode) {
			if (values[1] != null) {
				parms.put("PROJDESC", values[1]);
			}

			if (values[2] != null) {
				parms.put("DICTIONARY", values[2]);
			}
		}

		return parms;
	}

	/**
	 * Skips null values, because Hashtable.put throws on them.
	 */
	private void storeParmsSearch(String key, String value,
			Hashtable<String, String> searches) {
		if (value != null) {
			searches.put(key, value);
		}
	}

	/**
	 * Turns the maintainer outcome into a ResponseJson. A null RESTfulResponse from doAction means
	 * success; any non-null one carries the error message.
	 */
	private ResponseJson updateState(String action, Hashtable<String, String> parms,
			String mrclib) {

		ResponseJson res = null;

		List<Object> data = new ArrayList<Object>();

		
		// The context must be set before init runs.
		setServletContext(context);
		init();
		
		RESTfulResponse resp = doAction(request,response,action,parms,mrclib);

		if (resp == null) {
			String desc = "Add ";
			// Only an add returns data, namely the parms map that doAction refilled with the
			// stored field values.
			if (action.toUpperCase().startsWith("A")) {
				data.add(parms);
			} else if (action.toUpperCase().startsWith("U")) {
				desc = "Update ";
			} else if (action.toUpperCase().startsWith("D")) {
				desc = "Delete ";
			}
			res = new ResponseJson("success", "",
					data);
		} else {
			res = new ResponseJson("error", resp.getMessage(), data);
		}

		return res;
	}

	/**
	 * Runs one maintenance action. It builds a Page, applies the request and body values, stops
	 * early if getRequests reports a message, prepares the PageAttrGrid, maps the action name to a
	 * code, runs doMaintainerREST, and finally copies the resulting field values back into parms.
	 */
	RESTfulResponse doAction(HttpServletRequest request, HttpServletResponse response,String action,Hashtable<String, String> parms,String mrclib) {
		log.info("=====> " + _library + "/" + _appName + " starts...");

		Page attr = new Page();
		// Passes the table list built by Page.setFiles through RestfulUtil.setLibrary with the
		// library from the path.
		attr.sqlFiles=RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
		
		List<AppField> appfields = null;

		// Also writes the rls_ and value keys into parms, so the caller's map changes before the
		// maintainer sees it. It fills attr.fieldsMnt through appFields, which must happen before
		// the step below reads it.
		appfields = applyRequestsToAppfields(request, response,attr,parms);

		// A non-null message ends the call as an error response carrying that message.
		String msg = getRequests(request, response, attr);
		if (msg != null) {
			return new RESTfulResponse(msg, null);
		}

		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		attrmnt.setFieldMntBlank(new Field());
		initMnt(request, attrmnt);
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		
		getRequestsREST(attrmnt,parms);
		
		attrmnt.setOne_step(1);
		
		// Matching uses contains on the lowercased name, and the first match wins. So "add"
		// becomes "AUR", "update" becomes "URD" and "delete" becomes "DDR"; any other string
		// passes through unchanged.
		if (action.toLowerCase().contains("add")) {
			action = "AUR";
		} else if (action.toLowerCase().contains("update")) {
			action = "URD";
		} else if (action.toLowerCase().contains("delete")) {
			action = "DDR";
		}
		
		attrmnt.getUserAction().setUserAction(action);

		Field blankField = new Field();
		
		RESTfulResponse resp = null;

		try {
			resp = doMaintainerREST(request,response,attrmnt,appfields, blankField);
			
			// Clears the caller's map and refills it with each maintenance field's value1 under
			// its nameAlias. Null values are skipped because Hashtable rejects them.
			parms.clear();
			for (AppFieldMnt fld : attrmnt.getAppfieldsMnt()) {
				String val = fld.value1;
				if (val != null) {
					parms.put(fld.nameAlias(), val);
				}
			}
			
		} catch (ServletException e) {
			// An I/O or servlet failure becomes an error response with the exception message, so
			// updateState reports status "error".
			e.printStackTrace();
			resp = new RESTfulResponse(e.getMessage(), null);
		} catch (IOException e) {
			e.printStackTrace();
			resp = new RESTfulResponse(e.getMessage(), null);
		}
		
		return resp;
	}

	/**
	 * Checks the login first and returns its one-element error list if there is one. A message
	 * from getRequests gives an empty list. A servlet or I/O exception is printed and the empty
	 * list is returned.
	 */
	private List<Field> getDataList(Hashtable<String, String> parms, String mrclib) {
		List<Field> objects = new ArrayList<Field>();
		
		setServletContext(context);
		super.init();
		
		List<Field> list = checkLogin(request,response,getVisitor(request));
		if (list != null) {
			return list;
		}
		
		Field blankField = new Field();
		List<AppField> appfields = null;
		
		Page attr = new Page();
		attr.sqlFiles=RestfulUtil.setLibrary(attr.sqlFiles, mrclib);

		appfields = applyRequestsToAppfields(request, response,attr,parms);
		
		
		String msg = getRequests(request, response, attr);
		if (msg != null) {
			return new ArrayList<Field>();
		}
		
		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		attrmnt.setFieldMntBlank(new Field());
		initMnt(request, attrmnt);
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		// Unlike doAction, this path also sets the data field list, which the retrieval uses.
		attrmnt.setAppfieldsData(appfields);
		
		getRequestsREST(attrmnt,parms);
		
		try {
			objects=getData(request, response, attrmnt, appfields, blankField);
		} catch (ServletException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return objects;
	}
	
	/**
	 * Prepares the statement, applies URL filters and sort order, runs the query unless
	 * requestType is 1, and then passes the rows through the hooks and formatting before returning
	 * them as Field objects.
	 */
	protected List<Field> getData(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt blankField) throws ServletException, IOException {
		PageAttr attr = attrmnt.getAttr();

		HttpSession session = request.getSession();
		boolean hasError = false;
		
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
		SqlBuilder sqlbuilder=SqlBuilderFactory.instance(_appConfig.dbtype);
		
		sqlstmt = getInitSql(attr);
		// This assigns the same object, not a copy. Changes made through sqlstmtCopy also affect
		// the statement stored in the session and read back through sqlstmt.
		sqlstmtCopy = sqlstmt;
		
		// When requestType is 1, both the URL filtering and the query below are skipped, so an
		// empty list is returned.
		if (attr.requestType != 1) {
			sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
		}
		
		session.setAttribute(_sessionKeyForStmt, sqlstmt);
		
		// reset the sorting fields
		AppField firstKey = AppField.firstKey(appfields);
		// appFields marks only PROJID as a key, with ascending order, so PROJID ascending is the
		// default sort here.
		attr.setSort_column(firstKey.name);
		attr.setSort_type(firstKey.key.getAscDesc());
		
		// With reorder set to "Y", the sort_typ request parameter feeds changeOrderby. The sort
		// type it returns and the current sort column then become the active sort, and the
		// reordered statement is stored again.
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			attr.setSort_type(getRequestParam(request, "sort_typ", ""));
			String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		}

		setSystemValues(request, appfields,sqlstmtCopy);
		setSelectedForAdvSearch(appfields, attr);
		setGreyNames(appfields, attr);
		List records = new ArrayList();
		attrmnt.setRecords(records);//can be changed in doADVRECSEC()		
		String dspsql = sqlstmt.sqlstmt; 
		if (!hasError && attr.requestType != 1 ) {//normal case
			doADVRECSEC(request, response, sqlstmtCopy,attrmnt);
			CheckSecureBy(request, sqlstmtCopy, attr);
			
			QueryObj queryobj = new QueryObj();
			runQuery(queryobj, sqlstmtCopy, attr);
			records = queryobj.getListResult();
			attrmnt.setRecords(records);
			dspsql = queryobj.getSql().sqlstmt;
			// A JDBC error message and an empty result each set a page message. In both cases the
			// (possibly empty) records are still passed on and returned.
			String runError = queryobj.getError();//jdbc error
			if (runError != null && runError.trim().length() > 0) {
				attr.setMessage(msgContent(queryobj.getError(),null));
			} else if (records.size() == 0) {
				attr.setMessage(msgContent("record-does-not-exist", null));
			}
		}
		
		// The order matters: the read and calc hooks run on the raw values first, and formatResult
		// then rebuilds the display strings from those raw values.
		postQueryProcess(records, appfields);
		
		doREADRECRD(request, attrmnt, appfields);
		doCalculation(request, records, appfields);
		doCALCOBJ(request, attrmnt, appfields);
		
		formatResult(records, appfields);

		List<Field> recordf = new ArrayList<Field>();

		// Each record is expected to be a Field, as Mapper builds. Any other type would throw
		// ClassCastException here.
		for (Object obj : records) {
			Field row = (Field) obj;
			recordf.add(row);
		}

		return recordf;
	}
	
	
	/**
	 * Sets the data source type on the visitor and asks LoginRESTful to check it for the
	 * "JallaTix" library. null means the check passed; otherwise the message is wrapped in a
	 * single Field error row.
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
	protected void doRetrieval(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt blankField) throws ServletException, IOException {
		super.doRetrieval(request, response, attrmnt, appfields, blankField);
	}

	@Override
	protected void doMaintainer(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt blankField) throws ServletException, IOException {
		super.doMaintainer(request, response, attrmnt, appfields, blankField);
	}

	
	/**
	 * With _appName "M01001" this gives "M01001m.html".
	 */
	protected String skeletonMnt(PageAttrGrid attr) {
		return this._appName + "m.html";
	}	
	

	/**
	 * Modifying the advanced search screen
	 * @param request
	 * @param appfields
	 */
	protected void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields) {
	}	

	/**
	 * for users to define for advanced add, change, and delete
	 * validation
	 * Modify the form
	 */
	protected void editFormApp(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {

	}
	/**
	 * Empty, so nothing changes on the add, update and delete forms.
	 */
	protected void editFormAppAdd(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {

	}
	protected void editFormAppUpd(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {

	}
	protected void editFormAppDel(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {

	}
	
	protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		actionMode(attrmnt);
		List<FieldMnt> records = attrmnt.getRecords();
	}		
	
	/**
	 * Returns false when the form has errors. userMethod1's result is ignored, so errors count
	 * only when they set attrmnt.hasFormError.
	 */
	protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		actionMode(attrmnt);
		List<FieldMnt> records = attrmnt.getRecords();
		//used for checking the form for the user defined error message
		userMethod1(attrmnt, records, request, response);
		if (attrmnt.hasFormError) return false;
		return true;
	}

	protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		actionMode(attrmnt);
		List<FieldMnt> records = attrmnt.getRecords();
		
		// Returns whether or not a redirect URL was found; nothing follows this check.
		String url = MUtil.checkFormRedirect(response, attrmnt);
		if (url != null) {
			return;
		}
	}	
	
	
	protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
	}
	protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
	}
	/**
	 * Called by getData before CheckSecureBy and the query. It may change the statement or replace
	 * the records on attrmnt.
	 */
	protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attrmnt) {
	}
	
	
	/**
	 * Writes the rows as JSON when mobile data is requested, otherwise defers to the super class.
	 */
	@Override
	protected void outputRet(
			HttpServletRequest request,
			HttpServletResponse response,
			PageAttrGrid attrmnt,
			List<AppField> appfields,
			SqlStatement sqlstmtCopy,
			String dspsql,
			Map<String, Object> pageDataMap)
	throws IOException, ServletException {
		
		// With downloadbinary=1 a file download is tried, and output stops only if it succeeded.
		// Otherwise the method falls through to the normal output.
		int download = Util.getRequestParam(request, "downloadbinary", 0);
		
		if (download == 1) {
			boolean downloaded = doFileDownload(request,response,pageDataMap);
			if (downloaded) return;
		}
		
		int dodata = Util.getRequestParam(request, "mobiledata", 0);
		
		MobileModel mm = getMobileModel();

		// With mobiledata absent or 0, the model is added to the page data and the superclass
		// renders the page.
		if (dodata == 0) {
			pageDataMap.put("dataModel", mm);
			super.outputRet(request, response, attrmnt, appfields, sqlstmtCopy, dspsql, pageDataMap);
			return;
		}

		// Assumes the page data already holds a "table_rows" list; a null list would fail at
		// rows.size() below.
		List<FieldMnt> rows = (List<FieldMnt>)pageDataMap.get("table_rows");

		Map<String, Object> mymap = new HashMap<String, Object>();

		Map<String, Object> page = new HashMap<String, Object>();
		// A bare Object, which Gson writes as an empty JSON object under "page".
		Object obj = new Object();
		
		mymap.put("table_rows", rows);
		mymap.put("page", obj);
		mymap.put("mobile_menuurl", "VELNEVIK.mrcMenu");
		mymap.put("model", mm);

		// The client gets the first row as "row", or an empty string when there are none.
		if (rows.size() > 0)
			mymap.put("row", rows.get(0));
		else
			mymap.put("row", "");

		// serializeNulls keeps null fields in the output as explicit JSON nulls instead of
		// dropping them.
		Gson gson  = new GsonBuilder().serializeNulls().create();
		String json = gson.toJson(mymap);

	    response.setContentType("text/json");
	    PrintWriter writer = response.getWriter();
	    writer.print(json);
	}
	
	/**
	 * Describes the three columns to the mobile client. The parallel arrays must stay aligned by
	 * index: index 0 is PROJID, NUMERIC, "Project ID". PROJID is the only key, with a default sort
	 * of "PROJID ASC".
	 */
	public MobileModel getMobileModel() {
		MobileModel mm =  new MobileModel();
		
		String[] fields = new String[] {"PROJID","PROJDESC","DICTIONARY"};
		String[] fieldTypes = new String[] {"NUMERIC","TEXT","TEXT"};
		String[] fieldDescs = new String[] {"Project ID","PROJDESC","Dictionary"};
		String[] sortFields = new String[] {"PROJID","PROJDESC","DICTIONARY"};
		String[] sortFieldDescs = new String[] {"Project ID","PROJDESC","Dictionary"};
		String[] displayFields = new String[] {"PROJID","PROJDESC","DICTIONARY"};
		String[] displayFieldDescs = new String[] {"Project ID","PROJDESC","Dictionary"};
		String[] keys = new String[] {"PROJID"};
		String[] sort = new String[] {"PROJID ASC"};
		String autoseq = "false";
		
		mm.setModel("VELNEVIK_M01001s");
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

	//java script to initialize the form fields if the rows has a single record
	String firstRow(List<FieldRet> rows, List<AppField> appfields) {
		// Only the first row is used. Each value is formatted for its field, JavaScript-escaped
		// and wrapped in single quotes, for example var
		// matchRow={"PROJID":'value',"PROJDESC":'value',"DICTIONARY":'value'}; for an empty list
		// the result is "var matchRow={};".
		FormatNumber fmt = new NumberFormat();
				
		Field row;
		String val = "";
		String result = "var matchRow={";
		Iterator<FieldRet> iter = rows.iterator();
		if (iter.hasNext()) {
			row = (Field)iter.next();

			val = fmt.format(row.getPROJID_o(),"PROJID", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			result = result + "\"PROJID\":'" + val + "',";
			val = fmt.format(row.getPROJDESC_o(),"PROJDESC", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			result = result + "\"PROJDESC\":'" + val + "',";
			val = fmt.format(row.getDICTIONARY_o(),"DICTIONARY", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			result = result + "\"DICTIONARY\":'" + val + "',";
		}

		//remove the trailing ","
		result = result.trim();
		if (result.endsWith(","))
			result=result.substring(0,result.length()-1);
		result = result + "};";
		
		return result;
	}	

	/**
	 * The session keys are built from the library and app name. For example, sessionKeyForGridStmt
	 * becomes "grid_sqlstmt" + "JallaTix" + "M01001" = "grid_sqlstmtJallaTixM01001". This method
	 * also installs Mapper as the row mapper for queries.
	 */
	public void initApplicationAttributes() {
		_appName = "M01001";
		_appNumber = 1001;
		_library = "JallaTix";
		_tplDescr = "Web Service Template for Interface";
		_query = new DbQuery(new Mapper());

		seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
		sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;
		_objectLocations = new ArrayList<String>();
		_objectLocations.add("*ADVRECSEC");
	}

	/**
	 * Apply a HashTable of parms to appfields
	 * 
	 * @param req
	 * @param res
	 * @param attr
	 * @param parms
	 * @return
	 */
	List<AppField> applyRequestsToAppfields(HttpServletRequest req,
			HttpServletResponse res, Page attr,Hashtable<String, String> parms) {
		// For each field, the rls_ key is read from the request with a default of "" and always
		// overwrites parms. The value key is read from the request with the body's value as the
		// default, so a request parameter wins over the body. A null result is left out of parms
		// but still stored on the Page.
		String key,requestVal;

		// appFields builds new field lists on every call, replacing Page.fieldsMnt.
		List<AppField> appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);

		requestVal = "";
		key = "";

		//retrieval for PROJID
		//search
		key = "rls_PROJID";
		requestVal = getRequestParam(req, key, "");
		parms.put(key,requestVal);
		attr.setRls_PROJID(requestVal);
		//value
		key = "PROJID";
		requestVal = getRequestParam(req, key, parms.get(key));
		if (requestVal != null) {
			parms.put(key,requestVal);
		}
		attr.setVal_PROJID(requestVal);

		//retrieval for PROJDESC
		//search
		key = "rls_PROJDESC";
		requestVal = getRequestParam(req, key, "");
		parms.put(key,requestVal);
		attr.setRls_PROJDESC(requestVal);
		//value
		key = "PROJDESC";
		requestVal = getRequestParam(req, key, parms.get(key));
		if (requestVal != null) {
			parms.put(key,requestVal);
		}
		attr.setVal_PROJDESC(requestVal);

		//retrieval for DICTIONARY
		//search
		key = "rls_DICTIONARY";
		requestVal = getRequestParam(req, key, "");
		parms.put(key,requestVal);
		attr.setRls_DICTIONARY(requestVal);
		//value
		key = "DICTIONARY";
		requestVal = getRequestParam(req, key, parms.get(key));
		if (requestVal != null) {
			parms.put(key,requestVal);
		}
		attr.setVal_DICTIONARY(requestVal);

		// Must run after all six rls_ and val_ setters, because it reads those fields.
		attr.setAdvSearchValues(appfields);

		return appfields;
	}

	//perform computation here
	protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {
		CalcUtil calcutil = new CalcUtil();
		String workFld = "";
		
		FieldMnt row;
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			row = (Field)iter.next();
		}
	}

	//overwrite the field value from system values
	protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
		CalcUtil calcutil = new CalcUtil();
		String val = "";
		
		// Acts on the same statement object that getData later runs.
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	/**
	 * Rebuilds each display string from its raw _o value, using that field's format from
	 * appfields. Any earlier change to the display strings is overwritten.
	 */
	protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
		FormatNumber fmt = new NumberFormat();
		Field row;
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			row = (Field)iter.next();
			row.setPROJID(MntUtil.trimRight(fmt.format(row.getPROJID_o(),"PROJID", appfields)));
			row.setPROJDESC(MntUtil.trimRight(fmt.format(row.getPROJDESC_o(),"PROJDESC", appfields)));
			row.setDICTIONARY(MntUtil.trimRight(fmt.format(row.getDICTIONARY_o(),"DICTIONARY", appfields)));
		}
	}

	/**
	 * Reads columns by position: 1 as a BigDecimal for PROJID, and 2 and 3 as strings. The select
	 * list must therefore keep PROJID, PROJDESC, DICTIONARY in that order.
	 */
	class Mapper extends ResultMapper {
		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException {
			Field row = new Field();

			row.setPROJID_o(mntutil.checkNull(rs.getBigDecimal(1)));
			row.setPROJDESC_o(mntutil.checkNull(rs.getString(2)));
			row.setDICTIONARY_o(mntutil.checkNull(rs.getString(3)));
			return row;
		}
	}
	
	/**
	 * Returns the display string for a column name. An unknown name is logged and yields "", never
	 * null.
	 */
	String fieldValue(String name, Field row) {
		if (name.equals("PROJID")) return row.getPROJID();
		if (name.equals("PROJDESC")) return row.getPROJDESC();
		if (name.equals("DICTIONARY")) return row.getDICTIONARY();
		log.info("no such fld: "+ name +" in retrieval. return blank.");
		return "";
	}
	
	/**
	 * Same lookup as the Field overload, after casting the row to Field; any other row type throws
	 * ClassCastException.
	 */
	protected String fieldValue(String name, FieldMnt rowMnt) {
		Field row = (Field)rowMnt;
		if (name.equals("PROJID")) return row.getPROJID();
		if (name.equals("PROJDESC")) return row.getPROJDESC();
		if (name.equals("DICTIONARY")) return row.getDICTIONARY();
		log.info("No such fld: "+ name +" in retrieval, returning blank...");
		return "";
	}
	
	/**
	 * Always returns true. A form error must instead be flagged through attrmnt.hasFormError to
	 * stop beforeAction.
	 */
	private boolean userMethod1(PageAttrGrid attrmnt, List<FieldMnt> records, HttpServletRequest request, HttpServletResponse response) {
		return true;
	}	
	
	
	/**
	 * One table row. Each column has a display string, a message string and a raw value with the
	 * _o suffix; only PROJID's raw value is numeric.
	 */
	public static class Field extends FieldMnt implements Cloneable{
		private String PROJID = "";
		private String msgPROJID = "";
		/**
		 * Starts at zero rather than null, so a row that was never mapped still reports 0.
		 */
		private BigDecimal PROJID_o = new BigDecimal(0);

		private String PROJDESC = "";
		private String msgPROJDESC = "";
		private String PROJDESC_o = "";

		private String DICTIONARY = "";
		private String msgDICTIONARY = "";
		private String DICTIONARY_o = "";

		private String childUrl="";
		private String rowKey = "";
		private String rtndata = "[]";


		public String getPROJID() {
			return PROJID;
		}
		public void setPROJID(String value) {
			this.PROJID = value;
		}
		private String getMsgPROJID() {
			return msgPROJID;
		}
		public void setMsgPROJID(String value) {
			this.msgPROJID = value;
		}
		public BigDecimal getPROJID_o() {
			return PROJID_o;
		}
		public void setPROJID_o(BigDecimal value) {
			this.PROJID_o = value;
		}
		public String getPROJDESC() {
			return PROJDESC;
		}
		public void setPROJDESC(String value) {
			this.PROJDESC = value;
		}
		private String getMsgPROJDESC() {
			return msgPROJDESC;
		}
		public void setMsgPROJDESC(String value) {
			this.msgPROJDESC = value;
		}
		public String getPROJDESC_o() {
			return PROJDESC_o;
		}
		public void setPROJDESC_o(String value) {
			this.PROJDESC_o = value;
		}
		public String getDICTIONARY() {
			return DICTIONARY;
		}
		public void setDICTIONARY(String value) {
			this.DICTIONARY = value;
		}
		private String getMsgDICTIONARY() {
			return msgDICTIONARY;
		}
		public void setMsgDICTIONARY(String value) {
			this.msgDICTIONARY = value;
		}
		public String getDICTIONARY_o() {
			return DICTIONARY_o;
		}
		public void setDICTIONARY_o(String value) {
			this.DICTIONARY_o = value;
		}

		/**
		 * Serves only the text columns. PROJID's raw value comes from getNumFieldValue, and any
		 * other name gives null.
		 */
		public String getFieldValue(String name) {
			if (name.equals("PROJDESC")) return PROJDESC_o;
			if (name.equals("DICTIONARY")) return DICTIONARY_o;
			return null;
		}

		public Date getDateFieldValue(String name) {
			return null;
		}

		/**
		 * An unknown name returns 0, not null.
		 */
		public BigDecimal getNumFieldValue(String name){
			if (name.equals("PROJID")) return PROJID_o;
			return new BigDecimal(0);
		}

		public Blob getBlobFieldValue(String name) {
			return null;
		}
		
		@Override
		public void setValue(String mrcFldName_,String value) {
			// Names that match no column are silently ignored.
			if (mrcFldName_.equals("PROJID")) PROJID = value;
			if (mrcFldName_.equals("PROJDESC")) PROJDESC = value;
			if (mrcFldName_.equals("DICTIONARY")) DICTIONARY = value;
		}
		@Override
		public void setValue_o(String mrcFldName,String value) {
			// Converts the text to a number through MUtil.stringToNumber before storing it.
			if (mrcFldName.equals("PROJID")) PROJID_o = MUtil.stringToNumber(value);
			if (mrcFldName.equals("PROJDESC")) PROJDESC_o = value;
			if (mrcFldName.equals("DICTIONARY")) DICTIONARY_o = value;
		}
		
		@Override
		public String fldValue(String mrcFldName_) {
			if (mrcFldName_.equals("PROJID")) return PROJID;
			if (mrcFldName_.equals("PROJDESC")) return PROJDESC;
			if (mrcFldName_.equals("DICTIONARY")) return DICTIONARY;
			// Unknown names yield the literal "Not found", not null.
			return "Not found";
		}
		@Override
		public String fldValue0(String mrcFldName_) {
			String value = "Not found";
			// String concatenation turns the raw value into text. For example, a BigDecimal 12
			// gives "12", and a null raw value gives the text "null".
			if (mrcFldName_.equals("PROJID")) value = ""+PROJID_o;
			if (mrcFldName_.equals("PROJDESC")) value = ""+PROJDESC_o;
			if (mrcFldName_.equals("DICTIONARY")) value = ""+DICTIONARY_o;
			return value;
		}
		@Override
		public void setMsg(String mrcFldName_,String value) {
			if (mrcFldName_.equals("PROJID")) msgPROJID = value;
			if (mrcFldName_.equals("PROJDESC")) msgPROJDESC = value;
			if (mrcFldName_.equals("DICTIONARY")) msgDICTIONARY = value;
		}
	}

	/**
	 * Describes the table and fields for one request, plus an rls_ and val_ pair per column. The
	 * constructor calls setFiles, so sqlFiles is ready before doAction and getDataList pass it to
	 * setLibrary.
	 */
	public class Page extends PageAttr {
		private String rls_PROJID = "";
		private String val_PROJID = "";
		private String rls_PROJDESC = "";
		private String val_PROJDESC = "";
		private String rls_DICTIONARY = "";
		private String val_DICTIONARY = "";

		/**
		 * Stays null until appFields runs; doAction reads it right after applyRequestsToAppfields.
		 */
		private List<AppFieldMnt> fieldsMnt;

		public Page() {
			setFiles();
		}

		public void setAdvSearchValues(List<AppField> fields) {
			setSearchValue(fields,"PROJID",rls_PROJID,val_PROJID);
			setSearchValue(fields,"PROJDESC",rls_PROJDESC,val_PROJDESC);
			setSearchValue(fields,"DICTIONARY",rls_DICTIONARY,val_DICTIONARY);
		}
		public String getRls_PROJID() {
			return rls_PROJID;
		}
		public void setRls_PROJID(String rlsValue) {
			rls_PROJID = rlsValue;
		}
		public String getVal_PROJID() {
			return val_PROJID;
		}
		public void setVal_PROJID(String valValue) {
			val_PROJID = valValue;
		}

		public String getRls_PROJDESC() {
			return rls_PROJDESC;
		}
		public void setRls_PROJDESC(String rlsValue) {
			rls_PROJDESC = rlsValue;
		}
		public String getVal_PROJDESC() {
			return val_PROJDESC;
		}
		public void setVal_PROJDESC(String valValue) {
			val_PROJDESC = valValue;
		}

		public String getRls_DICTIONARY() {
			return rls_DICTIONARY;
		}
		public void setRls_DICTIONARY(String rlsValue) {
			rls_DICTIONARY = rlsValue;
		}
		public String getVal_DICTIONARY() {
			return val_DICTIONARY;
		}
		public void setVal_DICTIONARY(String valValue) {
			val_DICTIONARY = valValue;
		}


		/**
		 * PROJID is the only field given a key (position 1, ascending). The three fields are added
		 * in the same order to both lists, which matches the order the mobile model and Mapper
		 * use.
		 */
		public List<AppField> appFields() {
			AppField fld = null;
			AppFieldMnt fldMnt = null;
			List<AppField> fields = new ArrayList<AppField>();
			fieldsMnt = new ArrayList<AppFieldMnt>();
			fld = new AppField("PROJID",6,"00","B"," ","yyyy-MM-dd",1,"","Project ID *AUTOSEQ","####0");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fld.setKey(1, "ASC", null, null);
			fldMnt.setMntAttr("",true,"","",false,false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("PROJDESC",100,"  ","B"," ","yyyy-MM-dd",1,"","PROJDESC","");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("",true,"","",false,false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("DICTIONARY",50,"  ","B"," ","yyyy-MM-dd",1,"","Dictionary","");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("",true,"","",false,false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			// setFiles leaves the logical lists empty.
			addLogicals(fields);

			return fields;
		}

		void setFiles() {
			// The single table with the alias T01 always sits at index 0 of sqlFiles. sqlJoinFile
			// is null, so no join tables follow it.
			String sqlFile = "VELNEVIK.PROJMAST T01";
			boolean hasJoinFile = false;
			String sqlJoinFile[] = null;
			String sqlJoins[] = null;
			String sqlJoinType = null;
			String logicals[] = new String[0];
			String logicalFields[] = new String[0];
			String sqlWhere[][] = null;
			sqlFiles = new ArrayList<String>();
			sqlFiles.add(0,sqlFile);
			if (sqlJoinFile != null) {
				for (int i=0;i<sqlJoinFile.length;i++) {
					sqlFiles.add(i+1, sqlJoinFile[i]);
				}
			}
			this.sqlJoinType = sqlJoinType;
			// When matching_records is 1, the join type becomes " inner join", even though no join
			// tables are listed.
			if (_appConfigGrid.matching_records==1)
				this.sqlJoinType = " inner join";
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
		}
	}
}

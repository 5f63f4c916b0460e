/*
 * Serves a JAX-RS resource under /{mrclib}/messaging/outputFolders that lists and maintains rows
 * of the RALVOLIO.QUEUES table (QUEUNAME, QUEUE) plus a computed CALCULA001 column, on top of
 * MaintainerRESTful. GET goes getJson → getDataList → getData: getData builds or reuses a SQL
 * statement kept in the session, runs it through Mapper, then post-processes and formats each
 * Field row. POST goes create → updateState → doAction: doAction turns action_mode into a
 * maintainer action code and hands it to doMaintainerREST, and a null result means success. Page
 * describes the columns and source table for both paths. The servlet-style doGet picks
 * maintenance, retrieval or both from the work_with value.
 */
package JallaTix;

import GARTANIA.oth.ConditionalNav;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.http.Visitor;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.maintainer.MaintainerRESTful;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.ConstMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.model.RESTfulResponse;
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
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import mrc.LoginRESTful;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The mrclib path segment is passed to RestfulUtil.setLibrary to retarget the Page's sqlFiles, so
 * each request can read a different library.
 */
@Path("/{mrclib}/messaging/outputFolders")
public class MessagingOutputFolders extends MaintainerRESTful {

	/**
	 * These are injected per request and read by doAction, getDataList and userMethod1, rather
	 * than passed in from the JAX-RS methods.
	 */
	@Context HttpServletRequest request;
	@Context HttpServletResponse response;
	@Context ServletContext context;

	private Logger log = LogManager.getLogger(MessagingOutputFolders.class);

	@POST
	@Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
	@Consumes(MediaType.APPLICATION_JSON)
    public ResponseJson create(Hashtable<String, String> parms, @PathParam("mrclib") String mrclib) {
		System.out.println("mrclib=" + mrclib);
		// A missing action_mode gives a null action, and doAction's action.toLowerCase() then
		// throws a NullPointerException.
		String action = parms.get("action_mode");
		return updateState(action, parms, mrclib);
	}
	
	@GET
	@Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
	public ResponseJson getJson(@PathParam("mrclib") String mrclib) {
		// storeParms ignores its arguments, so the GET path always works with an empty parameter
		// table.
		String[] values = new String[0];
		Hashtable<String, String> parms = storeParms(values, false);
		Hashtable<String, String> searches = new Hashtable<String, String>();
		ResponseJson resp = null;
		List<Object> data = new ArrayList<Object>();
		
		List<Field> records = getDataList(parms, mrclib);
		
		// Status is always "success" here, because getDataList returns an empty list rather than
		// an error when the query cannot run.
		data.addAll(records);

		resp = new ResponseJson("success", "", data);
		return resp;	
	}
	
	private Hashtable<String, String> storeParms(String[] values, boolean deleteMode) {
		return new Hashtable<String, String>();
	}

	/**
	 * Only non-null values are stored, since Hashtable.put throws on a null value.
	 */
	private void storeParmsSearch(String key, String value, Hashtable<String, String> searches) {
		if (value != null) {
			searches.put(key, value);
		}
	}
	
	private ResponseJson updateState(String action, Hashtable<String, String> parms, String mrclib) {
		ResponseJson res = null;
		List<Object> data = new ArrayList<Object>();
		// The servlet context and init must be set before doAction, which relies on base-class
		// state such as _library and _appName.
		this.setServletContext(context);
		this.init();
		RESTfulResponse resp = doAction(request, response, action, parms, mrclib);
		// A null RESTfulResponse means success. Anything else carries the error message and
		// per-field messages.
		if (resp == null) {
			String desc = "Add ";
			// The label comes from the first letter of the raw action. For example, "delete" gives
			// "Delete  completed", with two spaces because desc already ends in one. Anything not
			// starting with U or D, including "add", is reported as Add.
			if (action.toUpperCase().startsWith("U")) {
				desc = "Update ";
			} else if (action.toUpperCase().startsWith("D")) {
				desc = "Delete ";
			}
			res = new ResponseJson("success", desc + " completed", data);
		} else {
			// All field messages go in as a single data element.
			data.add(resp.getFieldMessages());
			res = new ResponseJson("error", resp.getMessage(), data);
		}
	
		return res;
	}
	
	RESTfulResponse doAction(HttpServletRequest request, HttpServletResponse response, String action, Hashtable<String, String> parms, String mrclib) {
		RESTfulResponse resp = null;
		log.info("=====> " + _library + "/" + _appName + " starts...");
		
		// Each call gets a fresh Page, so no search or field state carries over between POSTs.
		Page attr = new Page();
		attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
		
		// This call runs Page.appFields, which also fills attr.fieldsMnt. setAppfieldsMnt below
		// must therefore come after it.
		List<AppField> appfields = applyRequestsToAppfields(request, response, attr);

		String msg0 = getRequests(request, response, attr);
		// A non-null message from getRequests stops the request before any maintenance and is
		// returned as the error text.
		if (msg0 != null) {
			return new RESTfulResponse(msg0, null);
		}
		
		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		
		attrmnt.setFieldMntBlank(new Field());
		initMnt(request, attrmnt);
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		
		getRequestsREST(attrmnt, parms);
		
		attrmnt.setOne_step(1);
		// Matching is a case-insensitive substring test checked in this order. "Add Record"
		// becomes AUR, "update" becomes URD and "delete" becomes DDR. A value containing both
		// "add" and "delete" becomes AUR, and an unmatched value is passed on unchanged.
		if (action.toLowerCase().contains("add")) {
			action = "AUR";
		} else if (action.toLowerCase().contains("update")) {
			action = "URD";
		} else if (action.toLowerCase().contains("delete")) {
			action = "DDR";
		}
		attrmnt.getUserAction().setUserAction(action);			
		Field field0 = new Field();
		// Checked exceptions are turned into an error response that carries the exception message
		// instead of propagating.
		try {
			resp = doMaintainerREST(request, response, attrmnt, appfields, field0);
		} catch (ServletException e) {
			e.printStackTrace();
			resp = new RESTfulResponse(e.getMessage(), null);
		} catch (IOException e) {
			e.printStackTrace();
			resp = new RESTfulResponse(e.getMessage(), null);
		}

		// After maintenance, any maintenance field named APPID has its value1 written back into
		// the caller's parms map. The map belongs to the POST body.
		List<AppFieldMnt> fields = attrmnt.getAppfieldsMnt();
		String newID = "";
		for (AppFieldMnt field : fields) {
			if (field.getAppField().getName().equals("APPID")) {
				newID = field.value1;
				parms.put("APPID", newID);
			}
		}
		
		return resp;
	}
	
	/**
	 * Retrieves the records list.
	 */
	private List<Field>  getDataList(Hashtable<String, String> parms, String mrclib) {
		// objects stays empty unless getData succeeds, so an exception below still yields an empty
		// list.
		List<Field> objects = new ArrayList<Field>();
		this.setServletContext(context);
		super.init();
		
		// checkLogin always returns null, so execution always continues. A non-null list would be
		// returned as the result unchanged.
		List<Field> list = checkLogin(request, response, this.getVisitor(request));
		if (list != null) {
			return list;
		}
		
		Field field0 = new Field();
		Page attr = new Page();
		attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
		
		List<AppField> appfields = applyRequestsToAppfields(request, response, attr);

		String msg0 = getRequests(request, response, attr);
		// A getRequests message gives an empty list, which getJson still reports as success.
		if (msg0 != null) {
			return new ArrayList<Field>();
		}
		
		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		
		attrmnt.setFieldMntBlank(new Field());
		initMnt(request, attrmnt);
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		// Unlike doAction, retrieval also registers the data fields, which getData's helpers
		// receive as appfields.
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
	 * Builds or reuses the session statement, applies sorting and system values, runs the query
	 * unless requestType is 1, then converts the raw records into display-ready Field rows.
	 */
	protected List<Field> getData(HttpServletRequest request,
			HttpServletResponse response, 
			PageAttrGrid attrmnt,
			List<AppField> appfields, 
			FieldMnt field0)
			throws ServletException, IOException {
		PageAttr attr = attrmnt.getAttr();
		
		HttpSession session = request.getSession();
		
		boolean hasError = false;
		
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		// On the first request the initial SQL is built, URL filters are applied unless
		// requestType is 1, and the statement is saved in the session. The sort starts on the
		// first key field, which Page.appFields makes QUEUNAME ascending.
		if (attr.isFirstTime) {
			sqlstmt = getInitSql(attr);
			// sqlstmtCopy refers to the same object as sqlstmt, so changes made through either one
			// affect both.
			sqlstmtCopy = sqlstmt;
			if (attr.requestType != 1) {
				sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
			}
			session.setAttribute(_sessionKeyForStmt, sqlstmt);
			
			AppField firstKey = AppField.firstKey(appfields);
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());
		} else {
			// Later requests reuse the session copy. If it is absent, sqlstmt is null and reading
			// sqlstmt.sqlstmt below throws.
			sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
			sqlstmtCopy = sqlstmt;
		}
	
		// Reorder the statement when requested; the sort type comes from the request
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			attr.setSort_type(getRequestParam(request, "sort_typ", ""));
			// changeOrderby returns the sort type it applied. That value and the current column
			// become the new sort state, and the changed statement is saved back to the session.
			String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), 
					attr.getSort_column(), attr.getSort_type());
			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		}

		setSystemValues(request, appfields, sqlstmtCopy);
		
		// Reset selected for adv search fields
		setSelectedForAdvSearch(appfields, attr);
		// Set grey sort/advsch names
		setGreyNames(appfields, attr);
		
		// Records start empty, so with requestType 1 no query runs and the empty list goes through
		// post-processing.
		List records = new ArrayList();
		
		attrmnt.setRecords(records);

		String dspsql = sqlstmt.sqlstmt;
		if (!hasError) {
			if (attr.requestType != 1) {
				// CheckSecureBy runs on the statement before runQuery executes it.
				CheckSecureBy(request, sqlstmtCopy, attr);
				QueryObj queryobj = new QueryObj();
				this.runQuery(queryobj, sqlstmtCopy, attr);
				
				records = queryobj.getListResult();
				attrmnt.setRecords(records);
				dspsql = queryobj.getSql().sqlstmt;
				String runError = queryobj.getError();
				// A query error takes priority over the empty-result message. Either one is stored
				// on attr, not in the returned list.
				if (runError != null && runError.trim().length() > 0) {
					attr.setMessage(msgContent(queryobj.getError(), null));
				}
				else if (records.size() == 0) {
					attr.setMessage(msgContent("record-does-not-exist", null));
				}

			} 
		}
		
		// formatResult reads the raw _o values, including the CALCULA001_o set by doCalculation,
		// so it must run last.
		postQueryProcess(records, appfields);
		doREADRECRD(request, attrmnt, appfields);
		doCalculation(request, records, appfields);
		doCALCOBJ(request, attrmnt, appfields);
		formatResult(records, appfields);

		List<Field> recordf = new ArrayList<Field>();
		
		for (Object obj : records) {
			// Every record is cast to Field, which holds because Mapper builds Field rows. Any
			// other type would throw ClassCastException.
			Field row = (Field) obj;
			recordf.add(row);
		}
		
		return recordf;
	}
	
	/**
	 * Creates a LoginRESTful but always returns null, so callers always proceed.
	 */
	public List<Field> checkLogin(HttpServletRequest request, HttpServletResponse response, Visitor visitor) {
		
		LoginRESTful lr = new LoginRESTful();
		
		return null;
	}
	
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		log.info("=====> " + _library + "/" + _appName + " starts...");
		
		Field field0 = new Field();

// case: refresh request for grid
		int refresh = MUtil.getRequestParam(request, "refresh", 0);
		// With refresh=1 and a stored grid, only retrieval runs and the method returns early,
		// skipping cleanup and the end log.
		if (refresh == 1) {
			PageAttrGrid attrmnt0 = checkRefreshList(request, response);	
			if (attrmnt0 != null) {
				doRetrieval(request, response, attrmnt0, attrmnt0.getAppfieldsData(), field0);
				return;
			}
		}
	
		// apply request for appfields to override default in appfields
		Page attr = new Page();

		List<AppField> appfields = applyRequestsToAppfields(request, response, attr);

		String msg0 = getRequests(request, response, attr);
		if (msg0 != null) {
			return;
		}

		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		attrmnt.setFieldMntBlank(new Field());
		initMnt(request, attrmnt);
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		attrmnt.setAppfieldsData(appfields);

		MUtil.getRequests(request, attrmnt);
		
		String action = MUtil.getRequestParam(request, "action_mode", null);
		int workWith = attrmnt.getWork_with();

		// work_with 0 means maintain only. No action with work_with other than 1 means retrieve
		// only. No action with work_with 1 means maintain then retrieve. An action with work_with
		// 1 means reuse the refreshed grid. Anything else means maintain only.
		if (workWith == 0) {
			doMaintainer(request, response, attrmnt, appfields, field0);
		} else if (action == null && workWith != 1) {
			doRetrieval(request, response, attrmnt, appfields, field0);
		} else if (action == null && workWith == 1) {
			doMaintainer(request, response, attrmnt, appfields, field0);
			doRetrieval(request, response, attrmnt, appfields, field0);
		} else if (action != null && workWith == 1) {
			PageAttrGrid attrmnt1 = checkRefreshList(request, response);
			// If checkRefreshList returns null, this branch does nothing, but cleanup still runs.
			if (attrmnt1 != null) {
				initMnt(request, attrmnt1);
				MUtil.getRequests(request, attrmnt1);
				
				doMaintainer(request, response, attrmnt1, appfields, field0);
				doRetrieval(request, response, attrmnt1, attrmnt1.getAppfieldsData(), field0);
			}
		} else {
			doMaintainer(request, response, attrmnt, appfields, field0);
		}

		cleanup(request, response);
		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}
	
	@Override
	protected void setVariables(HttpServletRequest request,
			HttpServletResponse response,
			Map dataMap, 
			List appfields, 
			PageAttr attr, 
			SqlStatement sqlstmt) {
		// Navigation data goes into dataMap before the base class fills in its own variables.
		ConditionalNav nav = new ConditionalNav();
		nav.setNavobj(dataMap, request, 3, null);

		super.setVariables(request, response, dataMap, appfields, attr, sqlstmt);
	}	

	@Override
	protected void setVariables(HttpServletRequest request,
			HttpServletResponse response,
			Map<String, Object> dataMap) {
		ConditionalNav nav = new ConditionalNav();
		nav.setNavobj(dataMap, request, 3, null);

		super.setVariables(request, response, dataMap);
	}
	
	@Override
	protected void doRetrieval(HttpServletRequest request,
			HttpServletResponse response, 
			PageAttrGrid attrmnt,
			List<AppField> appfields, 
			FieldMnt field0)
			throws ServletException, IOException {
		super.doRetrieval(request, response, attrmnt, appfields, field0);
	}
	
	@Override
	protected void doMaintainer(HttpServletRequest request,
			HttpServletResponse response, 
			PageAttrGrid attrmnt,
			List<AppField> appfields, 
			FieldMnt field0)
			throws ServletException, IOException {
		super.doMaintainer(request, response, attrmnt, appfields, field0);
	}
	
	protected String skeletonMnt(PageAttrGrid attr) {
		// With _appName set by initApplicationAttributes, this yields "M00081m.html".
		return _appName + "m.html";
	}
	
protected void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields) {
}

protected void editFormApp(HttpServletRequest request,
		HttpServletResponse response, 
		FieldMnt row, 
		PageAttrGrid attrmnt,
		String inputs) {
}

protected void initAction(HttpServletRequest request,
		HttpServletResponse response, PageAttrGrid attrmnt) {
	String action = actionMode(attrmnt);
	List<FieldMnt> records = attrmnt.getRecords();
}

protected boolean beforeAction(HttpServletRequest request,
		HttpServletResponse response, PageAttrGrid attrmnt) {
	String action = actionMode(attrmnt);
	List<FieldMnt> records = attrmnt.getRecords();
	// Always true, so this class never blocks a maintainer action.
	return true;
}

protected void afterAction(HttpServletRequest request,
		HttpServletResponse response, PageAttrGrid attrmnt) {
	// Runs userMethod1 over the records just acted on, matching the *AFTERACT location registered
	// in initApplicationAttributes. It then checks for a form redirect.
	String action = actionMode(attrmnt);
	List<FieldMnt> records = attrmnt.getRecords();
	userMethod1(attrmnt, records, request, response);
	String url = MUtil.checkFormRedirect(response, attrmnt);
	if (url != null) {
		return;
	}
}

	protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
	}	
	
	protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
	}

	protected void doADVRECSEC(HttpServletRequest request,
			HttpServletResponse response, 
			SqlStatement sqlstmt, 
			PageAttrGrid attrmnt) { 
	}

	public void initApplicationAttributes() {
		// These values feed log lines, template names and session keys. For example,
		// sessionKeyForGridStmt becomes "grid_sqlstmtJallaTixM00081".
		_appName = "M00081";
		_appNumber = 81;
		_library = "JallaTix";

		// Mapper is an inner class, so it is created here with this instance as its enclosing
		// object.
		_query = new DbQuery(new Mapper());
		seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
		sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;
		_objectLocations = new ArrayList<String>();
		_objectLocations.add("*AFTERACT");
	}
	
	List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		
		// appFields builds new AppField objects and a new fieldsMnt list on every call, so request
		// values are never applied to a shared list.
		List<AppField> appfields = attr.appFields();
		this.setFieldsAttr(req, attr, appfields);
		// Each rls_/val_ pair defaults to "" when absent. The pairs must be stored before
		// setAdvSearchValues reads them.
		attr.setRls_QUEUNAME(getRequestParam(req, "rls_QUEUNAME", ""));
		attr.setVal_QUEUNAME(getRequestParam(req, "val_QUEUNAME", ""));
		attr.setRls_QUEUE(getRequestParam(req, "rls_QUEUE", ""));
		attr.setVal_QUEUE(getRequestParam(req, "val_QUEUE", ""));
		attr.setRls_CALCULA001(getRequestParam(req, "rls_CALCULA001", ""));
		attr.setVal_CALCULA001(getRequestParam(req, "val_CALCULA001", ""));

		attr.setAdvSearchValues(appfields);
		
		AppField fld = null;
		java.util.Iterator iter = appfields.iterator();
		while (iter.hasNext()) {
			fld = (AppField) iter.next();
			// Every field's value is overwritten with its same-named request parameter, or null
			// when the parameter is absent.
			fld.value = getRequestParam(req, fld.name, null);
		}

		return appfields;
	}
	
	/**
	 * Each row's CALCULA001_o ends as util.htmlChar(""). Rows must be Field instances.
	 */
	protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {
		com.jaldelor.http.CalcUtil util = new com.jaldelor.http.CalcUtil();
		String workFld = "";
		String CALCULA001 = "";
		java.util.Iterator iter = rows.iterator();
		while(iter.hasNext()) {
			Field row = (Field) iter.next();
			row.setCALCULA001_o(util.htmlChar(CALCULA001));
			
			CALCULA001 = "";
			row.setCALCULA001_o(util.htmlChar(CALCULA001));
		}
	}

	protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
		com.jaldelor.http.CalcUtil util = new com.jaldelor.http.CalcUtil();
		String val = "";

		// Only the CalcSystemValue call changes state. It applies calculated system values from
		// appfields to the statement.
		com.jaldelor.sqlstmt.CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}
	
protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
	com.jaldelor.http.FormatNumber fmt = new com.jaldelor.http.NumberFormat();
	java.util.Iterator iter = rows.iterator();
	while(iter.hasNext()) {
		Field row = (Field) iter.next();
		// Each display field is the formatted, trimmed raw value for the same column name. The raw
		// _o fields are left as they were.
		row.setQUEUNAME(fmt.format(row.getQUEUNAME_o(), "QUEUNAME", appfields).trim());
		row.setQUEUE(fmt.format(row.getQUEUE_o(), "QUEUE", appfields).trim());
		row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields).trim());
	}
}		

String fieldValue(String name, Field row) {
	// Unknown names are logged and give "", whereas Field.fldValue gives "Not found".
	if (name.equals("QUEUNAME")) 
	{
		return row.getQUEUNAME();
	} else
	if (name.equals("QUEUE")) 
	{
		return row.getQUEUE();
	} else
	if (name.equals("CALCULA001")) 
	{
		return row.getCALCULA001();
	}
	else{
		log.info("no such fld: " + name + " in retrieval. return blank.");
		return "";
	}
}

	/**
	 * Calls the output queue object for each record and stores its result in CALCULA001.
	 */
	private boolean userMethod1(PageAttrGrid attrmnt, List<FieldMnt> records, HttpServletRequest request, 
			HttpServletResponse response) {
		// Always returns true. A null record list exits before any setup.
		boolean result = true;
		if (records == null)
			return result;

		ServletContext context = getServletContext();
		String contextName = context.getContextPath();
		String server = com.jaldelor.util.Utils.getLocalServerString(request, context);
		// The server string becomes the local server plus the context path plus "/servlet/", and
		// is the only input handed to the output queue object.
		server = server + contextName + "/servlet/";
		
		String[] pName1 = new String[1];
		String[] pName = new String[1];
		String[] pValue = new String[1];
		
		// One OutputQueueObj is reused for every record.
		com.jaldelor.messaging.OutputQueueObj queObj = new com.jaldelor.messaging.OutputQueueObj();
		
		int n = records.size();
		for (int i = 0; i < n; i++) {
			FieldMnt rf = records.get(i);
			Field field = (Field) rf;

			pName1[0] = "CALCULA001";
			pName[0] = "SERVER";
			// pValue[0] is reset to the server string before each call, so every record starts
			// from the same input. Whatever pValue[0] holds after main returns is taken as that
			// record's result.
			pValue[0] = server;
			queObj.main(pValue, request);
			
			log.info("called obj " + "OUTPUTDIST"
					+ " - "
					+ "Output Distributions"
					+ " ("
					+ "com.jaldelor.messaging.OutputQueueObj"
					+ "()) at: " + "*AFTERACT" + ".");
			// Both the display and raw CALCULA001 get the same value, so formatResult and
			// fldValue0 see it consistently.
			field.setValue("CALCULA001", pValue[0]);
			field.setValue_o("CALCULA001", pValue[0]);
		}
		return result;
	}


/**
 * Copies column 1 into QUEUNAME_o and column 2 into QUEUE_o, so it relies on the select list
 * having that order. Display fields stay "" until formatResult fills them.
 */
class Mapper extends com.jaldelor.dbo.ResultMapper {
	@Override
	public Object mapRow(ResultSet rs, int index) throws SQLException {
		MessagingOutputFolders.Field row = new MessagingOutputFolders.Field();
		row.setQUEUNAME_o(mntutil.checkNull(rs.getString(1)));
		row.setQUEUE_o(mntutil.checkNull(rs.getString(2)));
		return row;
	}
}


/**
 * Each column carries three strings: the display value, a message and the raw _o value. All start
 * as "", so getters return null only after a null is set.
 */
public static class Field extends FieldMnt implements Cloneable {
		private String QUEUNAME;
		private String msgQUEUNAME;
		private String QUEUNAME_o;
		private String QUEUE;
		private String msgQUEUE;
		private String QUEUE_o;
		private String CALCULA001;
		private String msgCALCULA001;
		private String CALCULA001_o;

		public Field() {
			super();
			QUEUNAME = "";
			msgQUEUNAME = "";
			QUEUNAME_o = "";
			QUEUE = "";
			msgQUEUE = "";
			QUEUE_o = "";
			CALCULA001 = "";
			msgCALCULA001 = "";
			CALCULA001_o = "";
		}
		public String getQUEUNAME() {
			return QUEUNAME;
		}
		public void setQUEUNAME(String value) {
			this.QUEUNAME = value;
		}
		public String getMsgQUEUNAME() {
			return msgQUEUNAME;
		}
		public void setMsgQUEUNAME(String value) {
			this.msgQUEUNAME = value;
		}
		public String getQUEUNAME_o() {
			return QUEUNAME_o;
		}
		public void setQUEUNAME_o(String value) {
			this.QUEUNAME_o = value;
		}
		public String getQUEUE() {
			return QUEUE;
		}
		public void setQUEUE(String value) {
			this.QUEUE = value;
		}
		public String getMsgQUEUE() {
			return msgQUEUE;
		}
		public void setMsgQUEUE(String value) {
			this.msgQUEUE = value;
		}
		public String getQUEUE_o() {
			return QUEUE_o;
		}
		public void setQUEUE_o(String value) {
			this.QUEUE_o = value;
		}
		public String getCALCULA001() {
			return CALCULA001;
		}
		public void setCALCULA001(String value) {
			this.CALCULA001 = value;
		}
		public String getMsgCALCULA001() {
			return msgCALCULA001;
		}
		public void setMsgCALCULA001(String value) {
			this.msgCALCULA001 = value;
		}
		public String getCALCULA001_o() {
			return CALCULA001_o;
		}
		public void setCALCULA001_o(String value) {
			this.CALCULA001_o = value;
		}
		@Override
		public void setValue(String name, String value) {
			// Names match exactly and case-sensitively. Unknown names are silently ignored, as in
			// setValue_o and setMsg.
			if (name.equals("QUEUNAME")) {
				QUEUNAME = value;
			}
			if (name.equals("QUEUE")) {
				QUEUE = value;
			}
			if (name.equals("CALCULA001")) {
				CALCULA001 = value;
			}
		}
		@Override
		public void setValue_o(String name, String value) {
			if (name.equals("QUEUNAME")) {
				QUEUNAME_o = value;
			}
			if (name.equals("QUEUE")) {
				QUEUE_o = value;
			}
			if (name.equals("CALCULA001")) {
				CALCULA001_o = value;
			}
		}
		@Override
		public String fldValue(String name) {
			if (name.equals("QUEUNAME")) {
				return QUEUNAME;
			}
			if (name.equals("QUEUE")) {
				return QUEUE;
			}
			if (name.equals("CALCULA001")) {
				return CALCULA001;
			}
			// Unknown names give the literal "Not found" rather than null.
			return "Not found";
		}
		@Override
		public String fldValue0(String name) {
			String value = "Not found";
			if (name.equals("QUEUNAME")) {
				// String concatenation turns a null raw value into the text "null".
				value = "" + QUEUNAME_o;
			}
			if (name.equals("QUEUE")) {
				value = "" + QUEUE_o;
			}
			if (name.equals("CALCULA001")) {
				value = "" + CALCULA001_o;
			}
			return value;
		}

		@Override
		public void setMsg(String name, String value) {
			if (name.equals("QUEUNAME")) {
				msgQUEUNAME = value;
			}
			if (name.equals("QUEUE")) {
				msgQUEUE = value;
			}
			if (name.equals("CALCULA001")) {
				msgCALCULA001 = value;
			}
		}
	}


/**
 * Holds the advanced-search rule/value pair for each column and the maintenance field list that
 * appFields rebuilds. As an inner class it needs an enclosing MessagingOutputFolders.
 */
public class Page extends PageAttr
{
	private String rls_QUEUNAME;
	private String val_QUEUNAME;
	private String rls_QUEUE;
	private String val_QUEUE;
	private String rls_CALCULA001;
	private String val_CALCULA001;
	private List<AppFieldMnt> fieldsMnt;

	public Page() {

		super();
		rls_QUEUNAME = "";
		val_QUEUNAME = "";
		rls_QUEUE = "";
		val_QUEUE = "";
		rls_CALCULA001 = "";
		val_CALCULA001 = "";
		
		// sqlFiles is set here so doAction and getDataList can retarget it to mrclib right after
		// construction.
		setFiles();
	}

	public void setAdvSearchValues(List<AppField> fields) {
		// Hands the current rule/value pairs to setSearchValue for each named field, so it must
		// follow the setters.
		setSearchValue(fields, "QUEUNAME", rls_QUEUNAME, val_QUEUNAME);
		setSearchValue(fields, "QUEUE", rls_QUEUE, val_QUEUE);
		setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);
	}

	public String getRls_QUEUNAME() {
		return this.rls_QUEUNAME;
	}

	public void setRls_QUEUNAME(String rls) {
		this.rls_QUEUNAME = rls;
	}
	public String getVal_QUEUNAME() {
		return this.val_QUEUNAME;
	}

	public void setVal_QUEUNAME(String val) {
		this.val_QUEUNAME = val;
	}

	public String getRls_QUEUE() {
		return this.rls_QUEUE;
	}

	public void setRls_QUEUE(String rls) {
		this.rls_QUEUE = rls;
	}
	public String getVal_QUEUE() {
		return this.val_QUEUE;
	}

	public void setVal_QUEUE(String val) {
		this.val_QUEUE = val;
	}

	public String getRls_CALCULA001() {
		return this.rls_CALCULA001;
	}

	public void setRls_CALCULA001(String rls) {
		this.rls_CALCULA001 = rls;
	}
	public String getVal_CALCULA001() {
		return this.val_CALCULA001;
	}

	public void setVal_CALCULA001(String val) {
		this.val_CALCULA001 = val;
	}

	public List<AppField> appFields()
	{
		AppField fld = null;
		AppFieldMnt fldMnt = null;
		List<AppField> fields = new ArrayList<AppField>();
		fieldsMnt = new ArrayList<AppFieldMnt>();

		fld = new AppField("QUEUNAME", 30, "  ", "B", 
			"", 
			"", 
			1, 
			"", 
			"QUEUNAME",
			"");
		fldMnt = new AppFieldMnt(fld);
		// QUEUNAME is the only field given a key, so AppField.firstKey in getData picks it for the
		// initial ascending sort.
		fld.setKey(1, "ASC", null, null); 
		fldMnt.setMntAttr("", false, "", "", false, false);

		fields.add(fld);
		fieldsMnt.add(fldMnt);
		fld = new AppField("QUEUE", 300, "  ", "B", 
			"", 
			"", 
			1, 
			"", 
			"QUEUE",
			"");
		fldMnt = new AppFieldMnt(fld);
		fldMnt.setMntAttr("", false, "", "", false, false);

		fields.add(fld);
		fieldsMnt.add(fldMnt);
		fld = new AppField("CALCULA001", 100, "  ", "O", 
			"", 
			"", 
			0, 
			"", 
			"Dummy",
			"");
		fldMnt = new AppFieldMnt(fld);
		// CALCULA001 is a calculated field whose value doCalculation, formatResult and userMethod1
		// fill in.
		fld.setCalc(false, "Regular Calc", "exp", "N"); 
		fldMnt.setMntAttr("", false, "", "", false, false);

		fields.add(fld);
		fieldsMnt.add(fldMnt);

		//No logicals in file RALVOLIO.QUEUES
		addLogicals(fields);

		return fields;
	}

	void setFiles() {
		// Primary file
		String sqlFile = "RALVOLIO.QUEUES T01";
		// Define file information for RALVOLIO.QUEUES
		boolean hasJoinFile = false;
		String[] sqlJoinFile = null;
		String[] sqlJoins = null;
		String sqlJoinType = null;
		String[] logicals = new String[0];
		String[] logicalFields = new String[0];
		String[][] sqlWhere = null;

		// Index 0 is always the primary table with alias T01. Join tables would follow from index
		// 1, but sqlJoinFile is null, so none are added.
		sqlFiles = new ArrayList();
		sqlFiles.add(0, sqlFile);
		if (sqlJoinFile != null) {
			for (int i = 0; i < sqlJoinFile.length; i++) {
				sqlFiles.add(i + 1, sqlJoinFile[i]);
			}
		}

		this.sqlJoinType = sqlJoinType;
		// matching_records set to 1 forces an inner join type, even though no join files are
		// defined.
		if (_appConfigGrid.matching_records == 1) this.sqlJoinType = " inner join";
		this.sqlJoins = sqlJoins;
		this.sqlWhere = sqlWhere;
		this.logicals = logicals;
		this.logicalFields = logicalFields;
	}
}
}

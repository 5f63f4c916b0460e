/*
 * Serves project records over REST under /{mrclib}/projects: POST adds, updates or deletes one
 * project, and GET returns matching rows as JSON. The POST path runs create, then updateState,
 * then doAction. doAction builds a Page (table list and field definitions), wraps it in a
 * PageAttrGrid, loads the request values, converts the action name to a framework action code and
 * runs doMaintainerREST. A null result means success. A successful delete then also removes the
 * project's references. The GET path runs getJson, then getDataList (login check and the same Page
 * setup), then getData, which builds or reuses a session-held SQL statement, maps result rows into
 * Field objects through Mapper and formats them. The mrclib path segment retargets the Page's SQL
 * files on every request.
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

@Path("/{mrclib}/projects")
/**
 * RESTful web service for projects.
 *
 */
public class Projects extends MaintainerRESTful
{
	private static final long serialVersionUID = 1L;
	private Logger log = LogManager.getLogger(this.getClass());

	/**
	 * Injected per request by JAX-RS; updateState and getDataList hand these objects to the
	 * maintainer framework.
	 */
	@Context
	HttpServletRequest request;
	@Context
	HttpServletResponse response;
	@Context
	ServletContext context;

	public Projects()
	{
		
	}
	/**
	 * POST method for adding, updating or deleting a project.
	 * Deleting a project also removes its references.
	 *
	 * @param parms the field values and the action mode
	 * @param mrclib the library
	 * @return the result of the action
	 */
	@POST
	@Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
	@Consumes(MediaType.APPLICATION_JSON)
	public ResponseJson create(Hashtable<String, String> parms, @PathParam("mrclib") String mrclib)
	{
		System.out.println("mrclib=" + mrclib);
		// parms must carry action_mode, because it is uppercased here and in updateState and its
		// first letter picks the branch.
		String action = parms.get("action_mode");
		// doAction receives this same Hashtable, so during an add it can write the generated
		// PROJID back into parms before updateState builds its reply.
		ResponseJson resp =  this.updateState(action, parms, mrclib);
		// References are removed only after the record delete itself succeeded; "error" is the
		// status updateState sets whenever doAction returns a response.
		if (action.toUpperCase().startsWith("D"))
		{
			if (!resp.getStatus().equals("error"))
			{
				String projid = parms.get("PROJID");
				String datasource = MetaUtil.dsFromAppContext(this.request);
				// Without a PROJID the references are left alone; the id is parsed as an int, so a
				// non-numeric value lands in the catch and the response is returned as is.
				if (projid != null)
				{
					try
					{
						DataModelUtil.deleteProjectReferences(datasource,mrclib,Integer.parseInt(projid));
					}
					catch(Exception e){}
				}
			}
		}
		
		return resp;
	}

	/**
	 * Retrieves the projects matching the given parameters as JSON.
	 *
	 * @return the matching records
	 */
	@GET
	@Produces(MediaType.APPLICATION_JSON+";charset=UTF-8")
	public ResponseJson getJson(@PathParam("mrclib") String mrclib,@QueryParam("rls_PROJID") String rls1,@QueryParam("val_PROJID") String val1,
			@QueryParam("rls_PROJNAME") String rls2,@QueryParam("val_PROJNAME") String val2,
			@QueryParam("rls_PROJDESC") String rls3,@QueryParam("val_PROJDESC") String val3,
			@QueryParam("rls_PROJOWNER") String rls4,@QueryParam("val_PROJOWNER") String val4,
			@QueryParam("PROJID") String param1,
			@QueryParam("PROJNAME") String param2,
			@QueryParam("PROJDESC") String param3,
			@QueryParam("PROJOWNER") String param4)
	{
		// Order matters: storeParms reads index 0 as PROJID, 1 as PROJNAME, 2 as PROJDESC and 3 as
		// PROJOWNER.
		String[] values = {param1,param2,param3,param4};	
		// With deleteMode false all four non-null values are copied; query parameters that were
		// not sent stay out of the table.
		Hashtable<String, String> parms = this.storeParms(values, false);
		Hashtable<String, String> searches= new Hashtable<String, String>();
		this.storeParmsSearch("rls_PROJID",rls1,searches);
		this.storeParmsSearch("val_PROJID",val1,searches);
		this.storeParmsSearch("PROJID",param1,searches);
		this.storeParmsSearch("rls_PROJNAME",rls2,searches);
		this.storeParmsSearch("val_PROJNAME",val2,searches);
		this.storeParmsSearch("PROJNAME",param2,searches);
		this.storeParmsSearch("rls_PROJDESC",rls3,searches);
		this.storeParmsSearch("val_PROJDESC",val3,searches);
		this.storeParmsSearch("PROJDESC",param3,searches);
		this.storeParmsSearch("rls_PROJOWNER",rls4,searches);
		this.storeParmsSearch("val_PROJOWNER",val4,searches);
		this.storeParmsSearch("PROJOWNER",param4,searches);
		
		
		
		
		ResponseJson resp = null;

		List<Object> data = new ArrayList<Object>();
		
		// This holds the formatted rows, or an empty list when request parsing fails, or a single
		// Field carrying the login error; all three are wrapped with status success.
		List<Field> records = this.getDataList(parms,mrclib);
		data.addAll(records);
		resp = new ResponseJson("success", "",data);

		return resp;
	}

	/**
	 * Builds the key/value table for the framework, skipping nulls because a Hashtable cannot hold
	 * a null value. For example, {"7", null, "x", null} gives {PROJID=7, PROJDESC=x}; with
	 * deleteMode true only PROJID is kept.
	 */
	private Hashtable<String, String> storeParms(String[] values, boolean deleteMode)
	{
		Hashtable<String, String> parms = new Hashtable<String, String>();

		if (values[0] != null) parms.put("PROJID", values[0]);
		if (!deleteMode)
		{
			if (values[1] != null) parms.put("PROJNAME", values[1]);
			if (values[2] != null) parms.put("PROJDESC", values[2]);
			if (values[3] != null) parms.put("PROJOWNER", values[3]);
		}

		return parms;
	}
	/**
	 * Adds one search term only when the query parameter was supplied, for the same null reason as
	 * storeParms.
	 */
	private void storeParmsSearch(String key,String value,Hashtable<String, String> searches)
	{
		if (value != null) searches.put(key, value);
	}
	/**
	 * Runs the action and turns the framework result into a ResponseJson: a null RESTfulResponse
	 * means success, and anything else carries its message with status error.
	 */
	private ResponseJson updateState(String action, Hashtable<String, String> parms,String mrclib)
	{
		ResponseJson res = null;

		List<Object> data = new ArrayList<Object>();

		// Context and init come first, because the Page built in doAction reads
		// Projects.this._appConfigGrid in setFiles.
		this.setServletContext(this.context);
		this.init();
		RESTfulResponse resp = this.doAction(request, response, action, parms,mrclib);

		if (resp == null)
		{
			// The description follows the first letter of the original action_mode: U gives
			// Update, D gives Delete, and A or anything else keeps Add.
			String desc = "Add ";
			if (action.toUpperCase().startsWith("U"))
			{
				desc = "Update ";
			}
			else if (action.toUpperCase().startsWith("D"))
			{
				desc = "Delete ";
			}
			else if (action.toUpperCase().startsWith("A"))
			{
				// Only an add returns data: a one-entry map holding the PROJID that doAction
				// copied back into parms, so the caller learns the new key.
				Map<String, String> projectData = new HashMap();
				projectData.put("PROJID", parms.get("PROJID"));
				data.add(projectData);
			}

			res = new ResponseJson("success", desc + " completed",data);
		}
		else
		{
			res = new ResponseJson("error", resp.getMessage(),data);
		}
		return res;
	}

	/**
	 * Prepares a fresh Page and maintenance grid for this request, maps the action name to the
	 * framework's action code and runs the maintenance step. Returns null on success and a
	 * RESTfulResponse holding a message on failure.
	 */
	RESTfulResponse doAction(HttpServletRequest request, HttpServletResponse response, String action, Hashtable<String, String> parms,String mrclib)
	{
		log.info("=====> " + _library + "/" + _appName + " starts...");


		// The Page constructor fills sqlFiles, which the next step retargets to the requested
		// library. applyRequestsToAppfields must come before attr.fieldsMnt is read below, because
		// appFields() creates that list.
		Page attr = new Page();
		
		/**
		 * Point the SQL files at the requested library.
		 */
		attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
		/**
		 * Apply all fields in the database record.more like mapping.(don't delete!)
		 */
		List<AppField> appfields = applyRequestsToAppfields(request, response, attr);

		/**
		 * Apply parameters in the request. Populate them to applications fields.
		 */
		String msg0 = this.getRequests(request, response, attr);
		// A non-null message from getRequests stops the action before anything is written and is
		// reported as the error.
		if (msg0 != null)
		{
			return new RESTfulResponse(msg0, null);
		}

		// The grid wraps the Page, and its blank row is a Projects.Field, the same type the rest
		// of this class casts rows to.
		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		attrmnt.setFieldMntBlank(new Projects.Field());
		this.initMnt(request, attrmnt);
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);

		// Copies the incoming JSON values onto the grid before the action runs.
		this.getRequestsREST(attrmnt,parms);
		attrmnt.setOne_step(1);
		// Names are matched by substring, ignoring case: "add" becomes AUR, "update" becomes URD
		// and "delete" becomes DDR, while any other value passes through unchanged. The checks run
		// in this order, so a value containing both "add" and "delete" becomes AUR.
		if (action.toLowerCase().contains("add"))
		{
			action = "AUR";
		}
		else if (action.toLowerCase().contains("update"))
		{
			action = "URD";
		}
		else if (action.toLowerCase().contains("delete"))
		{
			action = "DDR";
		}
		attrmnt.getUserAction().setUserAction(action);

		Field field0 = new Field();

		RESTfulResponse resp = null;
		try
		{
			resp = this.doMaintainerREST(request, response, attrmnt, appfields, field0);
			// After an add (the action is now AUR), the PROJID maintenance field holds the key
			// assigned during the action. Writing it into parms lets updateState return it to the
			// caller.
			if (action.toLowerCase().startsWith("a"))
			{
				AppFieldMnt field = AppFieldMnt.fieldFromList("PROJID", attrmnt.getAppfieldsMnt());
				String projId = field.value1;
				parms.put("PROJID", projId);
			}
		}
		catch (ServletException e)
		{
			// Servlet and I/O failures become a response carrying the exception message, which
			// updateState reports with status error.
			e.printStackTrace();
			resp = new RESTfulResponse(e.getMessage(), null);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			resp = new RESTfulResponse(e.getMessage(), null);
		}

		return resp;
	}

	/**
	 * Read path for getJson: checks the login, sets up the same Page and grid as doAction, then
	 * runs getData.
	 */
	private List<Field> getDataList(Hashtable<String, String> parms,String mrclib)
	{
		List<Field> objects = new ArrayList<Projects.Field>();
		
		this.setServletContext(this.context);
		super.init();
		// A non-null list here holds one Field whose error is the login message, and it is
		// returned in place of records.
		List<Field> list = this.checkLogin(request,response,this.getVisitor(request));
		if (list != null)
		{
			return list;
		}
		
		/**
		 * Create a master object. Without initialized data model. (don't delete!)
		 */
		Field field0 = new Field();
		/**
		 * Create an attributes object. (don't delete!)
		 */
		Page attr = new Page();
		
		/**
		 * Point the SQL files at the requested library.
		 */
		attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
		/**
		 * Apply all fields in the database record.more like mapping.(don't delete!)
		 */
		List<AppField> appfields = applyRequestsToAppfields(request, response, attr);

		/**
		 * Apply parameters in the request. Populate them to applications fields.
		 */
		String msg0 = this.getRequests(request, response, attr);
		if (msg0 != null)
		{
			// A request-parsing error gives an empty list rather than an error entry.
			return new ArrayList<Field>();
		}

		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		attrmnt.setFieldMntBlank(new Projects.Field());
		this.initMnt(request, attrmnt);
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		// Unlike doAction, the read path also registers the request-filled field list as the
		// grid's data fields.
		attrmnt.setAppfieldsData(appfields);
		this.getRequestsREST(attrmnt,parms);

		try
		{
			// If getData throws, the empty list created at the top of the method is returned.
			objects = this.getData(request, response, attrmnt,appfields,field0);
		}
		catch (ServletException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return objects;
	}

	/**
	 * Builds or reuses the SQL statement, applies ordering, security and system values, runs the
	 * query and returns the rows formatted for display.
	 */
	protected List<Field> getData(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt field0) throws ServletException, IOException
	{
		PageAttr attr = attrmnt.getAttr();

		HttpSession session = request.getSession();
		boolean hasError = false;
		SqlStatement sqlstmt = null;
		// sqlstmtCopy always refers to the same object as sqlstmt, so changes made through it also
		// change the statement kept in the session.
		SqlStatement sqlstmtCopy = null;

		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

		// it is used for a new query.
		if (attr.isFirstTime)
		{
			// On a first request the initial SQL is built and, unless requestType is 1, the
			// request filters are added. The statement is then stored in the session so later
			// requests reuse it.
			sqlstmt = this.getInitSql(attr);
			sqlstmtCopy = sqlstmt;

			// should be called just once for a new query.
			if (attr.requestType != 1)
			{
				sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
			}
			session.setAttribute(_sessionKeyForStmt, sqlstmt);

			// The default sort is the first key field; appFields marks only PROJID as a key,
			// ascending.
			AppField firstKey = AppField.firstKey(appfields);
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());
		}
		else
		{
			// Later requests reuse the statement an earlier first request saved under
			// _sessionKeyForStmt.
			sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
			sqlstmtCopy = sqlstmt;
		}

		// it is used when the re-order table column is clicked.
		if ((attr.reorder != null) && (attr.reorder.equals("Y")))
		{
			// Reorder click: the sort type comes from the sort_typ parameter, and changeOrderby
			// rewrites the statement's order and returns the sort type to remember. The clicked
			// column then becomes the current sort column, and the changed statement is saved back
			// to the session.
			attr.setSort_type(this.getRequestParam(request, "sort_typ", ""));

			String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);

			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		}

		// These run on every request, before the query, against the statement that will be
		// executed.
		this.setSystemValues(request, appfields, sqlstmtCopy);
		this.setSelectedForAdvSearch(appfields, attr);
		this.setGreyNames(appfields, attr);

		// Records start empty, so when requestType is 1 the query is skipped and no rows are
		// returned.
		List records = new ArrayList();
		attrmnt.setRecords(records);

		String dspsql = sqlstmt.sqlstmt;

		if (!hasError)
		{
			if (attr.requestType != 1) // normal query
			{
				this.doADVRECSEC(request, response, sqlstmtCopy, attrmnt);
				this.CheckSecureBy(request, sqlstmtCopy, attr);

				QueryObj queryobj = new QueryObj();
				this.runQuery(queryobj, sqlstmtCopy, attr);
				records = queryobj.getListResult();
				attrmnt.setRecords(records);

				dspsql = queryobj.getSql().sqlstmt;
				String runError = queryobj.getError();
				// A query error takes precedence over the no-records message; a blank or
				// whitespace-only error counts as no error.
				if ((runError != null) && (runError.trim().length() > 0))
				{
					attr.setMessage(this.msgContent(queryobj.getError(), null));
				}
				else
				{
					if (records.size() == 0)
					{
						attr.setMessage(this.msgContent("record-does-not-exist", null));
					}
				}
			}
		}

		// Post-processing order: hooks, then calculations, then formatting, which turns each raw
		// _o value into the display string sent to the client.
		this.postQueryProcess(records, appfields);
		this.doREADRECRD(request, attrmnt, appfields);

		this.doCalculation(request, records, appfields);
		this.doCALCOBJ(request, attrmnt, appfields);

		this.formatResult(records, appfields);

		/*out put parameters to front end framework */
		List<Field> recordf = new ArrayList<Field>();
		// Every record is cast to Field, which holds because Mapper builds only Field rows.
		for (Object obj : records)
		{
			Field row = (Field) obj;
			recordf.add(row);

		}

		return recordf;
	}

	/**
	 * Delegates to LoginRESTful.check with the library name. Returns null when the check passes,
	 * otherwise a one-element list whose Field carries the message.
	 */
	public List<Field> checkLogin(HttpServletRequest request,HttpServletResponse response,Visitor visitor)
	{
		LoginRESTful lr = new LoginRESTful();
		visitor.setDatasourceType(_appConfig.datasourceType);
		String msg = lr.check(visitor, "JallaTix", response, request, context);
		if (msg != null)
		{
			Field fld = new Field();
			fld.setError(msg);
			List<Field> list = new ArrayList<Field>();
			list.add(fld);
			return list;
		}
		else
		{
			return null;
		}
	}
	
	@Override
	protected void doRetrieval(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt field0) throws ServletException, IOException
	{
		super.doRetrieval(request, response, attrmnt, appfields, field0);
	}
	
	@Override
	protected void doMaintainer(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt field0) throws ServletException, IOException
	{
		super.doMaintainer(request, response, attrmnt, appfields, field0);
	}
	
	/**
	 * With the values set in initApplicationAttributes this gives "M71219m.html".
	 */
	protected String skeletonMnt(PageAttrGrid attr)
	{
		return _appName + "m.html";
	}
	/**
	 * These hooks are left empty, so the matching steps do nothing for this service.
	 */
	protected void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields)
	{
	}
	protected void editFormApp(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs)
	{
	}
	protected void editFormAppAdd(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs)
	{
	}
	protected void editFormAppUpd(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs)
	{
	}
	protected void editFormAppDel(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs)
	{
	}
	protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt)
	{
	}
	/**
	 * Always lets the action proceed.
	 */
	protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt)
	{
		return true;
	}
	
	protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt)
	{
		// Passes the response and grid to MUtil.checkFormRedirect after an action.
		String url = MUtil.checkFormRedirect(response, attrmnt);
		if (url != null)
		{
			return;
		}
	}
	protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields)
	{
	}
	
	protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields)
	{

	}

	protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attrmnt)
	{

	}

	/**
	 * Chooses the output: a binary download when downloadbinary is 1 and a file was sent, the
	 * normal page with the data model when mobiledata is 0, and raw JSON otherwise.
	 */
	@Override
	protected void outputRet(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, SqlStatement sqlstmtCopy, String dspsql, Map<String, Object> pageDataMap) throws IOException, ServletException
	{
		int download = Util.getRequestParam(request, "downloadbinary", 0);

		if (download == 1)
		{
			boolean downloaded = this.doFileDownload(request, response, pageDataMap);
			// When no file was sent, execution falls through to the normal output.
			if (downloaded) return;
		}

		int dodata = Util.getRequestParam(request, "mobiledata", 0);
		MobileModel mm = this.getMobileModel();
		if (dodata == 0)
		{
			pageDataMap.put("dataModel", mm);
			super.outputRet(request, response, attrmnt, appfields, sqlstmtCopy, dspsql, pageDataMap);
		}
		else
		{
			// This branch needs table_rows in pageDataMap, because its size is read below.
			List<FieldMnt> rows = (List<FieldMnt>) pageDataMap.get("table_rows");
			Map<String, Object> mymap = new HashMap<String, Object>();

			Map<String, Object> mapPage = new HashMap<String, Object>();
			// page is an empty placeholder object, which Gson writes as {}.
			Object obj = new Object();
			mymap.put("table_rows", rows);
			mymap.put("page", obj);
			mymap.put("mobile_menuurl", "GARTANIA" + "." + "mrcMenu");

			mymap.put("model", mm);
			// row is the first table row, or an empty string when there are none, so clients
			// always find the key.
			if (rows.size() > 0)
			{
				mymap.put("row", rows.get(0));
			}
			else
			{
				mymap.put("row", "");
			}

			// serializeNulls keeps null-valued properties in the JSON as null instead of dropping
			// them.
			GsonBuilder builder = new GsonBuilder().serializeNulls();

			Gson gson = builder.create();

			String json = gson.toJson(mymap);
			response.setContentType("text/json");
			PrintWriter writer = response.getWriter();
			writer.print(json);
		}
	}
	/**
	 * Describes the data model for clients. The parallel arrays are read by index, so fields,
	 * fieldTypes and fieldDescs must keep the same length and order. PROJID is the only key,
	 * sorted ascending, and autoseq matches the *AUTOSEQ marker on PROJID in appFields.
	 */
	public MobileModel getMobileModel()
	{
		MobileModel mm = new MobileModel();

		String[] fields = { "PROJID", "PROJNAME", "PROJDESC", "PROJOWNER" };
		String[] fieldTypes = { "NUMERIC", "TEXT", "TEXT", "TEXT" };
		String[] fieldDescs = { "PROJID  ", "PROJNAME", "PROJDESC", "PROJOWNER" };

		String[] sortFields = { "PROJID", "PROJNAME", "PROJDESC", "PROJOWNER" };
		String[] sortFieldDescs = { "PROJID  ", "PROJNAME", "PROJDESC", "PROJOWNER" };

		String[] displayFields = { "PROJID", "PROJNAME", "PROJDESC", "PROJOWNER" };
		String[] displayFieldDescs = { "PROJID  ", "PROJNAME", "PROJDESC", "PROJOWNER" };

		String[] keys = { "PROJID" };
		String[] sort = { "PROJID ASC" };
		String autoseq = "true";

		mm.setModel("GARTANIA_" + "M71219" + "s");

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
	 * Builds a JavaScript object literal from the first row only, each value formatted with the
	 * field's edit settings and escaped for a single-quoted string. An empty list gives "var
	 * matchRow={};"; otherwise the trailing comma is cut before the closing brace.
	 */
	String firstRow(List<FieldRet> rows, List<AppField> appfields)
	{
		FormatNumber fmt = new NumberFormat();
		String val = "";

		String script = "var matchRow={";

		Iterator iter = rows.iterator();
		if (iter.hasNext())
		{
			Field row = (Field) iter.next();

			val=fmt.format(row.getPROJID_o(), "PROJID", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"PROJID\":" + "\'" + val + "\'" + ",";
			val=fmt.format(row.getPROJNAME_o(), "PROJNAME", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"PROJNAME\":" + "\'" + val + "\'" + ",";
			val=fmt.format(row.getPROJDESC_o(), "PROJDESC", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"PROJDESC\":" + "\'" + val + "\'" + ",";
			val=fmt.format(row.getPROJOWNER_o(), "PROJOWNER", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"PROJOWNER\":" + "\'" + val + "\'" + ",";

		}
		script = script.trim();
		if (script.endsWith(","))
		{
			script = script.substring(0, script.length() - 1);
		}
		script += "};";

		return script;
	}
	/**
	 * Sets the identity the session keys are built from; for example, sessionKeyForGridStmt
	 * becomes "grid_sqlstmtJallaTixM71219". The DbQuery uses Mapper to turn result rows into Field
	 * objects.
	 */
	public void initApplicationAttributes()
	{
		_appName = "M71219";
		_appNumber = 71219;
		_library = "JallaTix";
		_tplDescr = "Web Service Template for Interface";

		_query = new DbQuery(new Mapper());
		seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
		sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;

		_objectLocations = new ArrayList<String>();
	}

	/**
	 * Must run before attr.fieldsMnt is read, because appFields() creates that list. The rls_/val_
	 * pairs default to an empty string and are set before setAdvSearchValues, which reads them.
	 * Each field's value is then taken from the request parameter named by realName(), or null
	 * when it is absent.
	 */
	List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr)
	{
		List<AppField> appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);

		attr.setRls_PROJID(this.getRequestParam(req, "rls_PROJID", ""));
		attr.setVal_PROJID(this.getRequestParam(req, "val_PROJID", ""));

		attr.setRls_PROJNAME(this.getRequestParam(req, "rls_PROJNAME", ""));
		attr.setVal_PROJNAME(this.getRequestParam(req, "val_PROJNAME", ""));

		attr.setRls_PROJDESC(this.getRequestParam(req, "rls_PROJDESC", ""));
		attr.setVal_PROJDESC(this.getRequestParam(req, "val_PROJDESC", ""));

		attr.setRls_PROJOWNER(this.getRequestParam(req, "rls_PROJOWNER", ""));
		attr.setVal_PROJOWNER(this.getRequestParam(req, "val_PROJOWNER", ""));

		attr.setAdvSearchValues(appfields);

		Iterator iter = appfields.iterator();
		while (iter.hasNext())
		{
			AppField fld = (AppField) iter.next();
			fld.value = this.getRequestParam(req, fld.realName(), null);
		}

		return appfields;
	}

	protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields)
	{
		CalcUtil calcUtil = new CalcUtil();
		String workFld = "";

		Iterator iter = rows.iterator();
		while (iter.hasNext())
		{
			Field field = (Field) iter.next();

		}
	}

	/**
	 * getData calls this before the query runs, so the statement it changes is the one executed.
	 */
	protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt)
	{
		CalcUtil calcUtil = new CalcUtil();
		String val = "";

		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	/**
	 * Turns each row's raw _o values into display strings trimmed on the right, using the fields'
	 * edit settings; PROJID goes from BigDecimal to text here.
	 */
	protected void formatResult(List<FieldMnt> rows, List<AppField> appfields)
	{
		FormatNumber fmt = new NumberFormat();

		Iterator iter = rows.iterator();
		while (iter.hasNext())
		{
			Field row = (Field) iter.next();
			
			row.setPROJID(MntUtil.trimRight(fmt.format(row.getPROJID_o(), "PROJID", appfields)));

			row.setPROJNAME(MntUtil.trimRight(fmt.format(row.getPROJNAME_o(), "PROJNAME", appfields)));

			row.setPROJDESC(MntUtil.trimRight(fmt.format(row.getPROJDESC_o(), "PROJDESC", appfields)));

			row.setPROJOWNER(MntUtil.trimRight(fmt.format(row.getPROJOWNER_o(), "PROJOWNER", appfields)));

		}
	}

	/**
	 * Looks up a display value by field name; an unknown name is logged and yields an empty
	 * string.
	 */
	String fieldValue(String name, Field row)
	{
		if (name.equals("PROJID"))
		{
			return (row.getPROJID());
		}
		if (name.equals("PROJNAME"))
		{
			return (row.getPROJNAME());
		}
		if (name.equals("PROJDESC"))
		{
			return (row.getPROJDESC());
		}
		if (name.equals("PROJOWNER"))
		{
			return (row.getPROJOWNER());
		}
		log.info("no such fld: " + name + " in retrieval. return blank.");
		return ("");
	}
	
	/**
	 * Same lookup for a FieldMnt, which must be a Field or the cast throws.
	 */
	protected String fieldValue(String name, FieldMnt rowMnt)
	{
		Field row = (Field) rowMnt;
		if (name.equals("PROJID"))
		{
			return (row.getPROJID());
		}
		if (name.equals("PROJNAME"))
		{
			return (row.getPROJNAME());
		}
		if (name.equals("PROJDESC"))
		{
			return (row.getPROJDESC());
		}
		if (name.equals("PROJOWNER"))
		{
			return (row.getPROJOWNER());
		}
		log.info("No such fld: " + name + " in retrieval, returning blank...");
		return ("");
	}
	
	/**
	 * Maps one result row by column position, so the query must select PROJID, PROJNAME, PROJDESC
	 * and PROJOWNER in that order. PROJID is read as a BigDecimal and the others as strings into
	 * the raw _o fields.
	 */
	class Mapper extends ResultMapper
	{
		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException
		{
			Field row = new Field();

			row.setPROJID_o(Projects.this.mntutil.checkNull(rs.getBigDecimal(1)));
			row.setPROJNAME_o(Projects.this.mntutil.checkNull(rs.getString(2)));
			row.setPROJDESC_o(Projects.this.mntutil.checkNull(rs.getString(3)));
			row.setPROJOWNER_o(Projects.this.mntutil.checkNull(rs.getString(4)));

			return row;
		}
	}

	/**
	 * One project row. Each column has a display string, a message and a raw value with the _o
	 * suffix. Mapper and setValue_o fill the raw values, and formatResult and setValue fill the
	 * display strings.
	 */
	public static class Field extends FieldMnt implements Cloneable
	{

		private String PROJID = "";
		private String msgPROJID = "";
		/**
		 * The raw PROJID starts at zero rather than null.
		 */
		private BigDecimal PROJID_o = new BigDecimal(0);
		private String PROJNAME = "";
		private String msgPROJNAME = "";
		private String PROJNAME_o = "";
		private String PROJDESC = "";
		private String msgPROJDESC = "";
		private String PROJDESC_o = "";
		private String PROJOWNER = "";
		private String msgPROJOWNER = "";
		private String PROJOWNER_o = "";

		private String childUrl = "";
		private String rowKey = "";
		/**
		 * Starts as an empty JSON array literal.
		 */
		private String rtndata = "[]";

		public String getPROJID()
		{
			return PROJID;
		}

		public void setPROJID(String value)
		{
			PROJID = value;
		}

		public String getMsgPROJID()
		{
			return msgPROJID;
		}

		public void setMsgPROJID(String value)
		{
			msgPROJID = value;
		}

		public BigDecimal getPROJID_o()
		{
			return PROJID_o;
		}

		public void setPROJID_o(BigDecimal value)
		{
			PROJID_o = value;
		}
		public String getPROJNAME()
		{
			return PROJNAME;
		}

		public void setPROJNAME(String value)
		{
			PROJNAME = value;
		}

		public String getMsgPROJNAME()
		{
			return msgPROJNAME;
		}

		public void setMsgPROJNAME(String value)
		{
			msgPROJNAME = value;
		}

		public String getPROJNAME_o()
		{
			return PROJNAME_o;
		}

		public void setPROJNAME_o(String value)
		{
			PROJNAME_o = value;
		}
		public String getPROJDESC()
		{
			return PROJDESC;
		}

		public void setPROJDESC(String value)
		{
			PROJDESC = value;
		}

		public String getMsgPROJDESC()
		{
			return msgPROJDESC;
		}

		public void setMsgPROJDESC(String value)
		{
			msgPROJDESC = value;
		}

		public String getPROJDESC_o()
		{
			return PROJDESC_o;
		}

		public void setPROJDESC_o(String value)
		{
			PROJDESC_o = value;
		}
		public String getPROJOWNER()
		{
			return PROJOWNER;
		}

		public void setPROJOWNER(String value)
		{
			PROJOWNER = value;
		}

		public String getMsgPROJOWNER()
		{
			return msgPROJOWNER;
		}

		public void setMsgPROJOWNER(String value)
		{
			msgPROJOWNER = value;
		}

		public String getPROJOWNER_o()
		{
			return PROJOWNER_o;
		}

		public void setPROJOWNER_o(String value)
		{
			PROJOWNER_o = value;
		}

		/**
		 * Exposes the display strings, not the raw values.
		 */
		@Override
		public HashMap<String, String> getRowAsMap()
		{
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("PROJID", PROJID);
			map.put("PROJNAME", PROJNAME);
			map.put("PROJDESC", PROJDESC);
			map.put("PROJOWNER", PROJOWNER);
			return map;
		}

		/**
		 * Returns raw text for the three text columns. PROJID and unknown names give null, since
		 * PROJID is served by getNumFieldValue.
		 */
		public String getFieldValue(String name)
		{

			if (name.equals("PROJNAME")) return PROJNAME_o;
			if (name.equals("PROJDESC")) return PROJDESC_o;
			if (name.equals("PROJOWNER")) return PROJOWNER_o;

			return null;
		}

		public Date getDateFieldValue(String name)
		{
			
			return null;
		}

		/**
		 * Any name other than PROJID gives zero, not null.
		 */
		public BigDecimal getNumFieldValue(String name)
		{

			if (name.equals("PROJID")) return PROJID_o;

			return new BigDecimal(0);
		}

		public Blob getBlobFieldValue(String name)
		{
			
			return null;
		}
		public String getRtndata()
		{
			return rtndata;
		}
		public void setRtndata(String rtndata)
		{
			this.rtndata = rtndata;
		}
		
		/**
		 * Sets a display string by name; unknown names are ignored.
		 */
		@Override
		public void setValue(String bizName, String value)
		{
			if (bizName.equals("PROJID")) this.PROJID = value;
			if (bizName.equals("PROJNAME")) this.PROJNAME = value;
			if (bizName.equals("PROJDESC")) this.PROJDESC = value;
			if (bizName.equals("PROJOWNER")) this.PROJOWNER = value;
		}

		@Override
		public void setValue_o(String mrcFldName, String value)
		{
			if (mrcFldName.equals("PROJID"))
			{
				// The text goes through MUtil.stringToNumber because the raw PROJID is numeric.
				PROJID_o = MUtil.stringToNumber(value);
			}
			if (mrcFldName.equals("PROJNAME"))
			{
				PROJNAME_o = value;
			}
			if (mrcFldName.equals("PROJDESC"))
			{
				PROJDESC_o = value;
			}
			if (mrcFldName.equals("PROJOWNER"))
			{
				PROJOWNER_o = value;
			}
		}

		/**
		 * Returns an empty string when PROJID is null or consists only of underscores: "___" gives
		 * "", while "12" gives "12".
		 */
		public String getRowKey()
		{
			String key = this.PROJID;
			if (key == null || StringUtils.replace(key, "_", "").isEmpty())
			{
				return "";
			}
			return key;
		}
		/**
		 * Unknown names return the text "Not found" rather than null.
		 */
		@Override
		public String fldValue(String bizName)
		{

			if (bizName.equals("PROJID")) return PROJID;
			if (bizName.equals("PROJNAME")) return PROJNAME;
			if (bizName.equals("PROJDESC")) return PROJDESC;
			if (bizName.equals("PROJOWNER")) return PROJOWNER;

			return ("Not found");

		}


		/**
		 * Returns the raw values as text through string concatenation, so a PROJID_o of 42 gives
		 * "42" and a null raw value gives "null". Unknown names give "Not found".
		 */
		@Override
		public String fldValue0(String bizName)
		{
			String value= "Not found";

			if (bizName.equals("PROJID")) {
				value= "" + PROJID_o;
				return value;
			}
			if (bizName.equals("PROJNAME")) {
				value= "" + PROJNAME_o;
				return value;
			}
			if (bizName.equals("PROJDESC")) {
				value= "" + PROJDESC_o;
				return value;
			}
			if (bizName.equals("PROJOWNER")) {
				value= "" + PROJOWNER_o;
				return value;
			}

			return value;

		}
		
		/**
		 * Stores a per-field message; unknown names are ignored.
		 */
		@Override
		public void setMsg(String bizName, String value)
		{

			if (bizName.equals("PROJID")) this.msgPROJID = value;
			if (bizName.equals("PROJNAME")) this.msgPROJNAME = value;
			if (bizName.equals("PROJDESC")) this.msgPROJDESC = value;
			if (bizName.equals("PROJOWNER")) this.msgPROJOWNER = value;
		}

}

	/**
	 * Page settings for this service: the table list from setFiles, the field definitions from
	 * appFields, and one search operator/value pair per column.
	 */
	public class Page extends PageAttr
	{

		private String rls_PROJID = "";
		private String val_PROJID = "";
		private String rls_PROJNAME = "";
		private String val_PROJNAME = "";
		private String rls_PROJDESC = "";
		private String val_PROJDESC = "";
		private String rls_PROJOWNER = "";
		private String val_PROJOWNER = "";

		
		/**
		 * setFiles runs in the constructor so sqlFiles is ready before callers retarget it with
		 * RestfulUtil.setLibrary.
		 */
		public Page()
		{
			this.setFiles();
		}

		/**
		 * Passes each column's pair to setSearchValue, so the pairs must be set first, as
		 * applyRequestsToAppfields does.
		 */
		public void setAdvSearchValues(List<AppField> fields)
		{
			setSearchValue(fields, "PROJID", rls_PROJID, val_PROJID);
			setSearchValue(fields, "PROJNAME", rls_PROJNAME, val_PROJNAME);
			setSearchValue(fields, "PROJDESC", rls_PROJDESC, val_PROJDESC);
			setSearchValue(fields, "PROJOWNER", rls_PROJOWNER, val_PROJOWNER);
		}

		public String getRls_PROJID()
		{
			return rls_PROJID;
		}

		public void setRls_PROJID(String rls)
		{
			rls_PROJID = rls;
		}

		public String getVal_PROJID()
		{
			return val_PROJID;
		}

		public void setVal_PROJID(String val)
		{
			val_PROJID = val;
		}

		public String getRls_PROJNAME()
		{
			return rls_PROJNAME;
		}

		public void setRls_PROJNAME(String rls)
		{
			rls_PROJNAME = rls;
		}

		public String getVal_PROJNAME()
		{
			return val_PROJNAME;
		}

		public void setVal_PROJNAME(String val)
		{
			val_PROJNAME = val;
		}

		public String getRls_PROJDESC()
		{
			return rls_PROJDESC;
		}

		public void setRls_PROJDESC(String rls)
		{
			rls_PROJDESC = rls;
		}

		public String getVal_PROJDESC()
		{
			return val_PROJDESC;
		}

		public void setVal_PROJDESC(String val)
		{
			val_PROJDESC = val;
		}

		public String getRls_PROJOWNER()
		{
			return rls_PROJOWNER;
		}

		public void setRls_PROJOWNER(String rls)
		{
			rls_PROJOWNER = rls;
		}

		public String getVal_PROJOWNER()
		{
			return val_PROJOWNER;
		}

		public void setVal_PROJOWNER(String val)
		{
			val_PROJOWNER = val;
		}

		/**
		 * Created by appFields and read by the outer class after that call; each call replaces the
		 * list.
		 */
		private List<AppFieldMnt> fieldsMnt;

		public List<AppField> appFields()
		{
			AppField fld = null;
			AppFieldMnt fldMnt = null;
			List<AppField> fields = new ArrayList<AppField>();
			fieldsMnt = new ArrayList<AppFieldMnt>();

			// PROJID is the only key, first and ascending, and getData's default sort uses it.
			fld = new AppField("PROJID", 10, "00", "B", " ", " ", 1, "", "PROJID *AUTOSEQ", "####");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fld.setKey(1, "ASC", null, null);
			fldMnt.setMntAttr("", true, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("PROJNAME", 300, "  ", "B", " ", " ", 1, "", "PROJNAME", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("PROJDESC", 5000, "  ", "B", " ", " ", 1, "", "PROJDESC", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			fld = new AppField("PROJOWNER", 100, "  ", "B", " ", " ", 1, "", "PROJOWNER", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			this.addLogicals(fields);

			return fields;
		}

		/**
		 * The main table sits at index 0 of sqlFiles; no join files are set, so the list holds
		 * only that entry.
		 */
		void setFiles()
		{

			String sqlFile = "GARTANIA.MRCPROJECTS T01";
			boolean hasJoinFile = false;
			String[] sqlJoinFile = null;
			String[] sqlJoins = null;
			String sqlJoinType = null;
			String[] logicals = new String[] {};
			String[] logicalFields = new String[] {};
			String[][] sqlWhere = null;

			sqlFiles = new ArrayList<String>();
			sqlFiles.add(0, sqlFile);

			if (sqlJoinFile != null)
			{
				for (int i = 0; i < sqlJoinFile.length; i++)
				{
					sqlFiles.add(i + 1, sqlJoinFile[i]);
				}
			}
			this.sqlJoinType = sqlJoinType;
			// Reads the outer instance's _appConfigGrid, so a Page must be built after that is
			// set; a matching_records of 1 sets the join type to inner join.
			if (Projects.this._appConfigGrid.matching_records == 1) this.sqlJoinType = " inner join";

			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
		}
	}
}

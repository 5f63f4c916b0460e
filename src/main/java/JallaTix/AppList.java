/*
 * Serves the list of applications kept in one table as a REST resource: it adds, updates, deletes
 * and lists rows, and keeps each app's JSON application model in step with its row. Writes go
 * through updateState and doAction, which build a Page describing the table, load request and JSON
 * values into a PageAttrGrid and run the inherited maintainer logic. Reads go through getDataList
 * and getData, which build or reuse a session-held SQL statement, run it and format the rows.
 * Field holds one row in raw (_o) and display form, Mapper fills it from a ResultSet, and Page
 * carries field definitions and advanced-search rules. setServletContext and init run before every
 * inherited maintainer call, so each entry point invokes them first.
 */
package JallaTix;

import GARTANIA.oth.Application;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldelor.api.model.MetaApp;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.DataModelUtil;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.appmodel.AppModel;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.http.security.FieldSecurity;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.maintainer.MaintainerRESTful;
import com.jaldelor.maintainer.UserAction;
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
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.util.RestfulUtil;
import com.jaldelor.workflow.ApplicationMetadata;
import com.jaldelor.workflow.WorkflowUtil;
import com.jaldelor.workflow.status.Status;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import mrc.LoginRESTful;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The {mrclib} path segment reaches every endpoint as mrclib and is written into the Page's SQL
 * file list through RestfulUtil.setLibrary, so one class serves the app list of any library.
 */
@Path("/{mrclib}/appList2")
public class AppList extends MaintainerRESTful
{
	private static final long			serialVersionUID	= 1L;
	/**
	 * Created per instance through getClass(), so a subclass logs under its own class name.
	 */
	private Logger						log					= LogManager.getLogger(getClass());
	/**
	 * Injected per request by JAX-RS; doAction, getDataList and checkLogin hand these to the
	 * inherited maintainer and login code, and the context is used to find the root folder for the
	 * JSON models.
	 */
	@Context
	HttpServletRequest	request;
	@Context
	HttpServletResponse	response;
	@Context
	ServletContext		context;

	/**
	 * Adds a row for the posted app, then writes its JSON model: a fresh stub by default, or a
	 * copy of an existing app's model when the copy query parameter is given.
	 */
	@POST
	@Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
	@Consumes(MediaType.APPLICATION_JSON)
	public ResponseJson create(MetaApp app, @PathParam("mrclib") String mrclib,
	                           @QueryParam("copy") String numberToCopy)
	{
		Hashtable<String, String> parms = getParmsFromJson(app);
		// Any non-empty copy value selects the copy path; copyJsonAppModel later parses it as an
		// int, so it must hold a plain app number.
		boolean isCopy = numberToCopy != null && !numberToCopy.isEmpty();

		setServletContext(context);
		init();
		// The row is inserted before any model file is written, so a rejected insert returns its
		// error and leaves no model behind.
		ResponseJson resp = updateState(UserAction.ADD_RECORD, parms, mrclib);
		if (resp.getStatus().equals("error"))
			return resp;

		String datasource = app.getDatasource();
		// With no datasource in the request body, it is looked up in the library's data dictionary
		// under the root folder; the resolved value is applied only to the stub model below.
		if (datasource == null || datasource.isEmpty())
		{
			String mpowerRoot = MetaUtil.mpowerRoot(context);
			datasource = MetaUtil.dsFromDD(mpowerRoot, mrclib, "");
		}

		if (!isCopy)
		{
			// doAction builds this MetaApp from the stored row, which carries no datasource, so
			// the datasource is set again before the stub model is created.
			app = (MetaApp) resp.getData().get(0);
			app.setDatasource(datasource);
			// Create a stub app model for the new app
			resp = createJsonAppModel(app, mrclib);
		}
		else
			// Rather than create a clean model we're cloning an existing application.
			resp = copyJsonAppModel(app, mrclib, numberToCopy);
		
		// The client receives the result of the model save or copy; the insert's own response has
		// been replaced by then.
		return resp;
	}

	/**
	 * <p>
	 * Takes a JSON app model as starting point and copies the model to one or more new apps.
	 * new app entries are added to the app list (MRCMPAPP).
	 * 
	 * @param dataModel
	 * @param templateIds
	 *            a comma-separated list of templates.
	 * @param applicationName
	 * @param user
	 * @param mrclib
	 * @return
	 */
	@POST
	@Path("/createMultiple")
	@Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
	@Consumes(MediaType.APPLICATION_JSON)
	public ResponseJson createMultipleApps(ApplicationMetadata dataModel,
	                                       @QueryParam("templates") String templateIds,
	                                       @QueryParam("applicationName") String applicationName,
	                                       @QueryParam("user") String user,
	                                       @PathParam("mrclib") String mrclib)
	{
		// The regex trims blanks around each comma, so "A1, B2 ,C3" gives the templates "A1", "B2"
		// and "C3".
		List<String> templates = Arrays.asList(templateIds.split("\\s*,\\s*")); // Split by comma
		Application application = (Application) request
		        .getSession()
		        .getAttribute("SES_KEY_APPLICATION");
		// The user name is passed through FieldSecurity.clean before it is stored as CREATEDBY on
		// every new row.
		user = FieldSecurity.clean("user", user);
		String mpowerRoot = MetaUtil.mpowerRoot(context);
		// Unlike create, the datasource comes from the application context, not from the data
		// dictionary.
		String datasource = MetaUtil.dsFromAppContext(request);
		List<Object> returnNewAppsList = new ArrayList<>();
		// One DataModelUtil, built with the servlet context, saves the model for every template in
		// the loop.
		DataModelUtil modelUtil = new DataModelUtil(mpowerRoot, context);

		setServletContext(context);
		init();
		for (String template : templates)
		{
			// Find the next available number for this template
			int newNumber = DataModelUtil.nextAppNumberAvailable(mrclib,
			                                                     datasource,
			                                                     template.substring(0, 1));
			// Besides building the row values, this rewrites the shared dataModel's number and
			// template, so the saveModel call below stores the model under the new number; the two
			// calls must stay in this order.
			Hashtable<String, String> parms = getParmsFromAppModel(dataModel,
			                                                       template,
			                                                       user,
			                                                       newNumber);
			ResponseJson resp = updateState(UserAction.ADD_RECORD, parms, mrclib);
			// An error ends the whole request; apps created in earlier iterations stay in place
			// and are not listed in the error response.
			if (resp.getStatus().equals("error")) return resp;

			// Return the app's name, number and template
			Map<String, String> appInfo = new HashMap<>();
			appInfo.put("id", Integer.toString(newNumber));
			appInfo.put("templateId", template);
			// The returned name is the applicationName query parameter for every template, while
			// the stored row takes its name from the model itself.
			appInfo.put("name", applicationName);

			// Save the application model as copy of the existing template model.
			resp = modelUtil.saveModel(dataModel, mrclib, "A", true, 0, false);
			if (resp.getStatus().equals("error")) return resp;

			// Add the app to the array returned to the client
			returnNewAppsList.add(appInfo);
		}

		// The data list holds one map per template with the keys id, templateId and name.
		return new ResponseJson("success", "", returnNewAppsList);
	}

	@PUT
	@Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
	@Consumes(MediaType.APPLICATION_JSON)
	public ResponseJson update(MetaApp app, @PathParam("mrclib") String mrclib)
	{
		Hashtable<String, String> parms = getParmsFromJson(app);
		ResponseJson resp = updateState(UserAction.UPD_RECORD, parms, mrclib);

		return resp;
	}

	@POST
	@Path("/delete")
	@Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
	@Consumes(MediaType.APPLICATION_JSON)
	public ResponseJson delete(MetaApp app, @PathParam("mrclib") String mrclib)
	{
		Hashtable<String, String> parms = getParmsFromJson(app);
		ResponseJson resp = updateState(UserAction.DLT_RECORD, parms, mrclib);
		if (resp.getStatus().equals("error")) return resp;
		// Now get rid of the JSON model.
		String mpowerRoot = MetaUtil.mpowerRoot(context);
		// Built without the servlet context, unlike the instance in createMultipleApps.
		DataModelUtil modelUtil = new DataModelUtil(mpowerRoot);
		modelUtil.deleteModel(app.getAppNumber(), mrclib, "A");

		return resp;
	}

	@GET
	@Path("/statusMaintainers")
	@Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
	@Consumes(MediaType.APPLICATION_JSON)
	public ResponseJson getStatusMaintainers(@PathParam("mrclib") String mrclib)
	{
		// The library name is concatenated into the SQL, so only plain identifiers are accepted
		if (mrclib == null || !mrclib.matches("[A-Za-z0-9_$#@]+"))
			return new ResponseJson("error", "Invalid library", new ArrayList<Object>());
		String datasource = MetaUtil.dsFromAppContext(request);
		// The library name has been checked against the identifier pattern above, so it can be
		// joined into the table name.
		String sql = "SELECT RETRN, RETDS, PRGNAM FROM " + mrclib + ".FENNELIN50 ORDER BY RETRN";
		List<Object> returnRows = new ArrayList<>();
		// queryForList returns each row as a map keyed by column name, and such a map is added to
		// the response unchanged.
		List<Map<String, Object>> queryrows = DataModelUtil.getJdbcTpl(datasource).queryForList(sql);
		for (Map<String, Object> row : queryrows)
		{
			String program = (String) row.get("PRGNAM");
			// A row is kept only when the program it names has a workflow JSON file whose status
			// section names a status field.
			if (!hasAppJsonStatus(program, mrclib)) continue;
			returnRows.add(row);
		}

		return new ResponseJson("success", "", returnRows);
	}

	// True if the app's workflow JSON defines a status field
	boolean hasAppJsonStatus(String app, String lib)
	{
		// The file path is built from the web classes folder, switched to the sibling folder named
		// in the replace call, then the library and program.
		String sep = File.separator;
		String mrcjavaCls = CheckEmbedded.appWebinfClassesFolder;
		// folder to open is mrcjava, replace mrcwebgui in WEB-INF/classes folder by mrcjava
		mrcjavaCls = StringUtils.replace(mrcjavaCls, "mrcwebgui", "mrcjava");
		// StringUtils.replace changes every occurrence, so when the folder ends in a doubled
		// separator all doubled separators in the path collapse to one.
		String sepp = sep + sep;
		if (mrcjavaCls.endsWith(sepp)) mrcjavaCls = StringUtils.replace(mrcjavaCls, sepp, sep);
		mrcjavaCls = mrcjavaCls + sep + lib;
		// The program name is suffixed with "s", so program P1 in library LIB reads LIB/P1s
		// followed by the workflow file name.
		String appnump = app + "s";
		String file = mrcjavaCls + sep + appnump + WorkflowUtil.WORKFLOW_JSON_FILE;
		// A missing or unreadable file is treated as null metadata here, which yields false.
		ApplicationMetadata appMeta = WorkflowUtil.appMeta(file);
		if (appMeta != null)
		{
			Status status = appMeta.getStatus();
			if (status != null)
			{
				String field = status.getStatusField();
				if (field != null) return true;
			}
		}
		return false;
	}

	/**
	 * Lists apps, matching on exact field parameters and on rls_/val_ advanced-search pairs; the
	 * latter reach the query through applyRequestsToAppfields, which reads them from the request
	 * itself.
	 */
	@GET
	@Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
	public ResponseJson getJson(
	                            @PathParam("mrclib") String mrclib,	@QueryParam("rls_APPNUMBER") String rlsAppNumber,
	                            @QueryParam("val_APPNUMBER") String valAppNumber,	@QueryParam("rls_APPNAME") String rlsAppName,
	                            @QueryParam("val_APPNAME") String valAppName,
	                            @QueryParam("rls_APPDESC") String rlsAppDesc,
	                            @QueryParam("val_APPDESC") String valAppDesc,
	                            @QueryParam("rls_TEMPLATEID") String rlsTemplateId,
	                            @QueryParam("val_TEMPLATEID") String valTemplateId,
	                            @QueryParam("rls_APPTYPECODE") String rlsAppTypeCode,
	                            @QueryParam("val_APPTYPECODE") String valAppTypeCode,
	                            @QueryParam("rls_CREATEDBY") String rlsCreatedBy,
	                            @QueryParam("val_CREATEDBY") String valCreatedBy,
	                            @QueryParam("rls_CREATEDON") String rlsCreatedOn,
	                            @QueryParam("val_CREATEDON") String valCreatedOn,
	                            @QueryParam("APPNUMBER") String paramAppNumber,
	                            @QueryParam("APPNAME") String paramAppName,	@QueryParam("APPDESC") String paramAppDesc,
	                            @QueryParam("TEMPLATEID") String paramTemplateId,
	                            @QueryParam("APPTYPECODE") String paramAppTypeCode,
	                            @QueryParam("CREATEDBY") String paramCreatedBy,
	                            @QueryParam("CREATEDON") String paramCreatedOn
	                            )
	{

		// The order of this array is fixed by the indexes storeParms reads: 0 is APPNUMBER through
		// 6 for CREATEDON.
		String[] values ={
			paramAppNumber,
			paramAppName,
			paramAppDesc,
			paramTemplateId,
			paramAppTypeCode,
			paramCreatedBy,
			paramCreatedOn
		};

		// false keeps every non-null value, not just the key; absent query parameters are left out
		// of the table.
		Hashtable<String, String> parms = storeParms(values, false);

		Hashtable<String, String> searches = new Hashtable<String, String>();
		storeParmsSearch("rls_APPNUMBER", rlsAppNumber, searches);
		storeParmsSearch("val_APPNUMBER", valAppNumber, searches);
		storeParmsSearch("APPNUMBER", paramAppNumber, searches);
		storeParmsSearch("rls_APPNAME", rlsAppName, searches);
		storeParmsSearch("val_APPNAME", valAppName, searches);
		storeParmsSearch("APPNAME", paramAppName, searches);
		storeParmsSearch("rls_APPDESC", rlsAppDesc, searches);
		storeParmsSearch("val_APPDESC", valAppDesc, searches);
		storeParmsSearch("APPDESC", paramAppDesc, searches);
		storeParmsSearch("rls_TEMPLATEID", rlsTemplateId, searches);
		storeParmsSearch("val_TEMPLATEID", valTemplateId, searches);
		storeParmsSearch("TEMPLATEID", paramTemplateId, searches);
		storeParmsSearch("rls_APPTYPECODE", rlsAppTypeCode, searches);
		storeParmsSearch("val_APPTYPECODE", valAppTypeCode, searches);
		storeParmsSearch("APPTYPECODE", paramAppTypeCode, searches);
		storeParmsSearch("rls_CREATEDBY", rlsCreatedBy, searches);
		storeParmsSearch("val_CREATEDBY", valCreatedBy, searches);
		storeParmsSearch("CREATEDBY", paramCreatedBy, searches);
		storeParmsSearch("rls_CREATEDON", rlsCreatedOn, searches);
		storeParmsSearch("val_CREATEDON", valCreatedOn, searches);
		storeParmsSearch("CREATEDON", paramCreatedOn, searches);

		// Only parms is passed on; getDataList re-reads the request for the advanced-search
		// values.
		return getDataList(parms, mrclib);
	}
	
	/**
	 * Extracts params from the inbound app and exposes them as a Hashtable for updateState()
	 * @param app
	 * @return
	 */
	public Hashtable<String, String> getParmsFromJson(MetaApp app)
	{
		// Hashtable rejects null values, so every getter below must return non-null or put throws
		// NullPointerException; the int app number is converted to text first.
		Hashtable<String, String> parms = new Hashtable<String, String>();

		parms.put("APPNUMBER", Integer.toString(app.getAppNumber()));
		parms.put("APPNAME", app.getAppName());
		parms.put("APPDESC", app.getAppDescription());
		parms.put("TEMPLATEID", app.getTemplateID());
		parms.put("APPTYPECODE", app.getAppType());
		parms.put("CREATEDBY", app.getCreatedBy());
		parms.put("CREATEDON", app.getCreatedOn());
		return parms;
	}

	/**
	 * Extracts params from the inbound app model and exposes them as a Hashtable for updateState().
	 * The model is updated with the new number and template.
	 * 
	 * @param meta
	 * @param templateId
	 * @param user
	 * @param newNumber
	 * @return
	 */
	public Hashtable<String, String> getParmsFromAppModel(ApplicationMetadata meta,
	                                                      String templateId,
	                                                      String user,
	                                                      int newNumber)
	{
		// The model is changed in place below, so callers that reuse one ApplicationMetadata see
		// the number and template of the last call.
		AppModel model = meta.getAppModel();
		Date dateNow = new Date();

		Hashtable<String, String> parms = new Hashtable<String, String>();

		parms.put("APPNUMBER", Integer.toString(newNumber));
		parms.put("APPNAME", model.getName());
		parms.put("APPDESC", model.getDescription());
		parms.put("TEMPLATEID", templateId);
		// APPTYPECODE is always stored empty for apps created from a model.
		parms.put("APPTYPECODE", "");
		parms.put("CREATEDBY", user);
		// CREATEDON is the current time converted to text by DataModelUtil.date2String, as the
		// row's creation date.
		parms.put("CREATEDON", DataModelUtil.date2String(dateNow));
		
		// Point the model at the new app
		model.setNumber(newNumber);
		model.setTemplate(templateId);
		model.setDataModel(false);

		return parms;
	}
	
	/**
	 * <p>Creates a stub JSON application model for the new app.</p>
	 */
	public ResponseJson createJsonAppModel(MetaApp app, String mrclib) {
		// Create a minimal application model
		AppModel appModel = new AppModel();
		appModel.setDescription(app.getAppDescription());
		appModel.setName(app.getAppName());
		appModel.setNumber(app.getAppNumber());
		appModel.setDatasource(app.getDatasource());
		appModel.setTemplate(app.getTemplateID());
		appModel.setLastModifiedDate(app.getCreatedOn());
		appModel.setLastModifiedUser(app.getCreatedBy());
		appModel.setDataModel(false);
		
		ApplicationMetadata appMeta = new ApplicationMetadata();
		appMeta.setAppModel(appModel);
		
		String mpowerRoot = MetaUtil.mpowerRoot(context);
		DataModelUtil modelUtil = new DataModelUtil(mpowerRoot);
		// Saved with the same flag set as copyJsonAppModel, and differently from
		// createMultipleApps.
		ResponseJson response = modelUtil.saveModel(appMeta, mrclib, "A", 
				false, 1, false);
		return response;
	}
	
	/**
	 * <p>Copies the JSON application model of an existing app to the new app, with the new
	 * app's number, name and description.</p>
	 */
	public ResponseJson copyJsonAppModel(MetaApp app, String mrclib, String numberToCopy) {
		String mpowerRoot = MetaUtil.mpowerRoot(context);
		DataModelUtil modelUtil = new DataModelUtil(mpowerRoot);
		// Integer.parseInt throws NumberFormatException for a value that is not a whole number;
		// toNum is the app being copied from, not the new one.
		int toNum = Integer.parseInt(numberToCopy);
		ApplicationMetadata appModelMeta = modelUtil.getModel(toNum, mrclib, "A");
		// Copy the existing application model, or fail...
		if (appModelMeta == null) {
			String msg = "App #" + numberToCopy + "not found";
			return new ResponseJson("error", msg, new ArrayList<Object>());
		}
		AppModel appModel = appModelMeta.getAppModel();
		// Only number, description and name are replaced; template, datasource and every other
		// part of the source model carry over unchanged.
		appModel.setNumber(app.getAppNumber());
		appModel.setDescription(app.getAppDescription());
		appModel.setName(app.getAppName());
		// A new metadata object holding only the app model is saved, so no other section of the
		// source metadata is set on it.
		ApplicationMetadata appMeta = new ApplicationMetadata();
		appMeta.setAppModel(appModel);
		ResponseJson response = modelUtil.saveModel(appMeta, mrclib, "A", 
				false, 1, false);
		return response;
	}
	
	// Collects the non-null field values; in delete mode only the key.
	private Hashtable<String, String> storeParms(String[] values, boolean deleteMode)
	{
		// Every key is optional; a null value is skipped because Hashtable would throw on it. The
		// only caller passes deleteMode false.
		Hashtable<String, String> parms = new Hashtable<String, String>();
		if (values[0] != null) parms.put("APPNUMBER", values[0]);
		if (!deleteMode)
		{
			if (values[1] != null) parms.put("APPNAME", values[1]);
			if (values[2] != null) parms.put("APPDESC", values[2]);
			if (values[3] != null) parms.put("TEMPLATEID", values[3]);
			if (values[4] != null) parms.put("APPTYPECODE", values[4]);
			if (values[5] != null) parms.put("CREATEDBY", values[5]);
			if (values[6] != null) parms.put("CREATEDON", values[6]);
		}
		return parms;
	}

	private void storeParmsSearch(String key, String value, Hashtable<String, String> searches)
	{
		if (value != null) searches.put(key, value);
	}
	
	/**
	 * Re-runs setServletContext and init on every call, so the maintainer state is fresh even when
	 * an endpoint has already done so.
	 */
	private ResponseJson updateState(String action, Hashtable<String, String> parms, String mrclib)
	{
		setServletContext(context);
		init();
		ResponseJson resp = doAction(request, response, action, parms, mrclib);

		return resp;
	}
	
	/**
	 * Runs one add, update or delete through the inherited maintainer and returns the affected row
	 * as a MetaApp, or an error with the maintainer's message.
	 */
	ResponseJson doAction(HttpServletRequest request, HttpServletResponse response, String action,
	                      Hashtable<String, String> parms, String mrclib)
	{
		log.info("=====> " + _library + "/" + _appName + " starts...");
		// A new Page is built per request; its constructor fills the SQL file list, which is then
		// pointed at the requested library.
		Page attr = new Page();
		attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
		// Must precede setAppfieldsMnt below: appFields(), called inside it, is what fills
		// attr.fieldsMnt.
		List<AppField> appfields = applyRequestsToAppfields(request, response, attr);

		String msg0 = getRequests(request, response, attr);
		// getRequests returns a message only when the request cannot be processed, and that
		// message becomes the error text.
		if (msg0 != null) return new ResponseJson("error", msg0, new ArrayList<Object>());

		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		// The blank Field is the empty row the maintainer fills from the values in parms.
		attrmnt.setFieldMntBlank(new Field());

		initMnt(request, attrmnt);
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);

		// The column values from parms are loaded into attrmnt after initMnt, so they are what the
		// action writes.
		getRequestsREST(attrmnt, parms);
		attrmnt.setOne_step(1);
		attrmnt.getUserAction().setUserAction(action);

		Field field0 = new Field();
		RESTfulResponse resp = null;
		ResponseJson jsonResp = null;

		try
		{
			// A non-null RESTfulResponse signals that the action failed; null means the records on
			// attrmnt hold the result.
			resp = doMaintainerREST(request, response, attrmnt, appfields, field0);
			if (resp != null) return new ResponseJson("error", resp.getMessage(), new ArrayList<Object>());
			List<Field> records = attrmnt.getRecords();
			// The first record is taken as the affected row; its raw APPNUMBER is cut to an int by
			// intValue.
			Field row = records.get(0);
			MetaApp app = new MetaApp();
			app.setAppNumber(row.getAPPNUMBER_o().intValue());
			app.setAppName(row.getAPPNAME());
			app.setAppDescription(row.getAPPDESC());
			app.setTemplateID(row.getTEMPLATEID());
			app.setCreatedBy(row.getCREATEDBY());
			// APPTYPECODE and datasource are not copied, so callers that need them set them
			// afterwards, as create does for the datasource.
			app.setCreatedOn(row.getCREATEDON());
			
			List<Object> objects = new ArrayList<Object>();
			objects.add(app);

			jsonResp = new ResponseJson("success", "", objects);
		}
		catch (ServletException e)
		{
			// Servlet and I/O failures become an error response carrying the exception message.
			e.printStackTrace();
			jsonResp = new ResponseJson("error", e.getMessage(), new ArrayList<Object>());
		}
		catch (IOException e)
		{
			e.printStackTrace();
			jsonResp = new ResponseJson("error", e.getMessage(), new ArrayList<Object>());
		}

		return jsonResp;
	}

	/**
	 * Lists rows for the given parameters; the result wraps each stored row as a MetaApp.
	 */
	private ResponseJson getDataList(Hashtable<String, String> parms, String mrclib)
	{
		List<Field> objects = new ArrayList<Field>();
		String status = "success";
		String message = "";

		setServletContext(context);
		super.init();

		// checkLogin returns a list only when the login check fails; the response then has an
		// empty status and null data.
		List<Field> list = checkLogin(request, response, this.getVisitor(request));
		if (list != null)
		{

			return new ResponseJson("", "", null);
		}

		Field field0 = new Field();

		Page attr = new Page();

		attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);

		List<AppField> appfields = applyRequestsToAppfields(request, response, attr);

		String msg0 = getRequests(request, response, attr);
		if (msg0 != null) return new ResponseJson("error", msg0, null);

		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		attrmnt.setFieldMntBlank(new Field());

		initMnt(request, attrmnt);
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		// Unlike doAction, the listing also hands the field list to attrmnt as data fields before
		// loading parms.
		attrmnt.setAppfieldsData(appfields);
		getRequestsREST(attrmnt, parms);

		try
		{
			// Failures are printed and not rethrown; objects then stays the empty list and the
			// response is still "success" with no rows.
			objects = getData(request, response, attrmnt, appfields, field0);
		}
		catch (ServletException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		List<Object> objectList = new ArrayList<Object>();
		for (Field field : objects)
		{
			MetaApp app = new MetaApp();
			app.setAppDescription(field.getAPPDESC());
			app.setAppName(field.getAPPNAME());
			// APPNUMBER_o is a BigDecimal and intValue drops any fraction.
			app.setAppNumber(field.getAPPNUMBER_o().intValue());
			app.setAppType(field.getAPPTYPECODE());
			app.setCreatedBy(field.getCREATEDBY());
			app.setCreatedOn(field.getCREATEDON());
			app.setTemplateID(field.getTEMPLATEID());

			objectList.add(app);
		}
		ResponseJson resp = new ResponseJson(status, message, objectList);

		return resp;
	}
	
	
	/**
	 * Runs the list query: on the first request it builds the SQL, applies URL filters and stores
	 * it in the session; a reorder request changes its ORDER BY. The rows are then queried, passed
	 * through the hooks and formatted.
	 */
	protected List<Field> getData(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt field0) throws ServletException, IOException
	{

		PageAttr attr = attrmnt.getAttr();

		HttpSession session = request.getSession();
		boolean hasError = false;
		String sessionKey;
		SqlBuilder sqlbuilder;
		SqlStatement sqlstmt = null, sqlstmtCopy = null;
		// The statement is kept in the session under this key, so later reorder requests change
		// the stored statement.
		sessionKey = _sessionKeyForStmt;

		sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

		if (attr.isFirstTime)
		{
			// sqlstmt and sqlstmtCopy refer to the same object, so the URL and order-by changes
			// below reach the statement held in the session.
			sqlstmt = getInitSql(attr);
			sqlstmtCopy = sqlstmt;

			if (attr.requestType != 1)
			{
				sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive,
				                        attr.getSlnk());
			}

			session.setAttribute(sessionKey, sqlstmt);
			// The default sort is the first key field and its direction; with the fields in Page
			// that is APPNUMBER ascending.
			AppField firstKey = AppField.firstKey(appfields);
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());
		}

		// On reorder the requested column becomes the sort column and the direction returned by
		// changeOrderby replaces sort_typ.
		if (attr.reorder != null && attr.reorder.equals("Y"))
		{

			attr.setSort_type(getRequestParam(request, "sort_typ", ""));
			String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(),
			                                               attr.getSort_column(), attr.getSort_type());
			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			session.setAttribute(sessionKey, sqlstmtCopy);
		}

		setSystemValues(request, appfields, sqlstmtCopy);

		setSelectedForAdvSearch(appfields, attr);

		setGreyNames(appfields, attr);

		List records = new ArrayList();
		attrmnt.setRecords(records);

		String dspsql = sqlstmt.sqlstmt;
		// requestType 1 skips the query, so records stays empty and only post-processing and
		// formatting run.
		if (!hasError && attr.requestType != 1)
		{
			doADVRECSEC(request, response, sqlstmtCopy, attrmnt);

			CheckSecureBy(request, sqlstmtCopy, attr);

			QueryObj queryobj = new QueryObj();
			runQuery(queryobj, sqlstmtCopy, attr);
			records = queryobj.getListResult();
			attrmnt.setRecords(records);

			dspsql = queryobj.getSql().sqlstmt;
			String runError = queryobj.getError();
			// A query error or an empty result sets a page message; the (possibly empty) record
			// list is still returned.
			if (runError != null && runError.trim().length() > 0)
			{
				attr.setMessage(msgContent(queryobj.getError(), null));
			}
			else if (records.size() == 0)
			{
				attr.setMessage(msgContent("record-does-not-exist", null));
			}
		}

		// Order matters: the hooks run on raw values, and formatResult then writes the display
		// strings from them.
		postQueryProcess(records, appfields);

		doREADRECRD(request, attrmnt, appfields);

		doCalculation(request, records, appfields);

		doCALCOBJ(request, attrmnt, appfields);

		formatResult(records, appfields);

		List<Field> recordf = new ArrayList<>();
		for (Object obj : records)
		{
			// Each record is a Field built by Mapper, so the cast holds for rows from this query.
			Field row = (Field) obj;
			recordf.add(row);
		}
		return recordf;

	}

	/**
	 * Returns null when the visitor passes the login check; otherwise a one-element list whose
	 * Field carries the error message.
	 */
	public List<Field> checkLogin(HttpServletRequest request, HttpServletResponse response, Visitor visitor)
	{

		LoginRESTful lr = new LoginRESTful();
		// The datasource type from the app configuration is set on the visitor before the check
		// runs.
		visitor.setDatasourceType(_appConfig.datasourceType);

		String msg = lr.check(visitor, "MRCJAVA4", response, request, context);
		if (msg != null)
		{
			Field fld = new Field();
			fld.setError(msg);
			List<Field> list = new ArrayList<Field>();
			list.add(fld);
			return list;
		}

		return null;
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
	 * With _appName set in initApplicationAttributes this gives "M00620m.html".
	 */
	protected String skeletonMnt(PageAttrGrid attr)
	{
		return _appName + "m.html";
	}

	/**
	 * Hook methods that the inherited maintainer flow calls; they do nothing in this class.
	 */
	protected void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields)
	{
	}

	protected void editFormApp(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
	                               PageAttrGrid attrmnt, String inputs)
	{
	}

	protected void editFormAppAdd(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
	                                  PageAttrGrid attrmnt, String inputs)
	{
	}

	protected void editFormAppUpd(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
	                                  PageAttrGrid attrmnt, String inputs)
	{
	}

	protected void editFormAppDel(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
	                                  PageAttrGrid attrmnt, String inputs) 
	{
	}

	protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt)
	{
	}

	protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt)
	{
		return true; // update by default
	}

	/**
	 * MUtil.checkFormRedirect is called for its effect on the response; the method returns the
	 * same way whether or not it yields a URL.
	 */
	protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt)
	{
		String url = MUtil.checkFormRedirect(response, attrmnt);
		if (url != null) return;
	}

	protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields)
	{
	}

	protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields)
	{
	}

	/*
	 * can add filters on sqlstmt before the query runs
	 * use with
	 * 1. Escape single-quote in values by sqlbuilder.sqlvalfilter(val)
	 * 2. sqlbuilder.addCondFilters(appfields, sqlstmt, filters)
	 */
	protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt,
	                               PageAttrGrid attrmnt)
	{
	}

	/**
	 * With downloadbinary=1 a file download is tried first; with mobiledata missing or 0 the
	 * mobile model is added and the parent renders the page; any other value writes the rows as
	 * JSON.
	 */
	@Override
	protected void outputRet(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt,
	                               List<AppField> appfields, SqlStatement sqlstmtCopy, String dspsql, 
	                               Map<String, Object> pageDataMap) throws IOException, ServletException {
		int download = Util.getRequestParam(request, "downloadbinary", 0);
		if (download == 1) {
			boolean downloaded=doFileDownload(request, response, pageDataMap);
			// When the download did not happen, processing falls through to the normal output
			// below.
			if (downloaded) return;
		}
		int dodata = Util.getRequestParam(request, "mobiledata", 0);
		MobileModel mm=this.getMobileModel();
		if (dodata==0) {
			pageDataMap.put("dataModel",mm);
			super.outputRet(request, response, attrmnt, appfields, sqlstmtCopy, dspsql, pageDataMap);
			return;
		}

		// table_rows is expected in pageDataMap; the first row is also exposed separately as row.
		List<FieldMnt> rows = (List<FieldMnt>) pageDataMap.get("table_rows");
		Map<String, Object> mymap = new HashMap<String, Object>();
		Map<String, String> mymsgs = new HashMap<String, String>();
		Object obj = new Object();
		mymap.put("table_rows", rows);
		// Gson writes a plain Object as an empty JSON object, so page is always {}.
		mymap.put("page", obj);
		mymap.put("mobile_menuurl", "MRCJAVA4.mrcMenu");
		mymap.put("model", mm);
		if (rows.size() > 0) {
			mymap.put("row", rows.get(0));
		}
		else
			mymap.put("row", "");
		// serializeNulls keeps null fields in the JSON instead of omitting them.
		Gson gson = new GsonBuilder().serializeNulls().create();
		String json = gson.toJson(mymap);
		
		response.setContentType("text/json");
		PrintWriter writer = response.getWriter();
		writer.print(json);
	}
	
	public MobileModel getMobileModel() {
		MobileModel mm=new MobileModel();
		// The parallel arrays share one order and length, seven columns, so index i in each
		// describes the same field.
		String []fields=new String[]{"APPNUMBER","APPNAME","APPDESC","TEMPLATEID","APPTYPECODE","CREATEDBY","CREATEDON"};
		String []fieldTypes=new String[]{"NUMERIC","TEXT","TEXT","TEXT","TEXT","TEXT","DATE"};
		String []fieldDescs=new String[]{"APPNUMBER  ","APPNAME","APPDESC","TEMPLATEID","APPTYPECODE","CREATEDBY","CREATEDON"};
		String []sortFields=new String[]{"APPNUMBER","APPNAME","APPDESC","TEMPLATEID","APPTYPECODE","CREATEDBY","CREATEDON"};
		String []sortFieldDescs=new String[]{"APPNUMBER  ","APPNAME","APPDESC","TEMPLATEID","APPTYPECODE","CREATEDBY","CREATEDON"};		String []displayFields=new String[]{"APPNUMBER","APPNAME","APPDESC","TEMPLATEID","APPTYPECODE","CREATEDBY","CREATEDON"};
		String []displayFieldDescs=new String[]{"APPNUMBER  ","APPNAME","APPDESC","TEMPLATEID","APPTYPECODE","CREATEDBY","CREATEDON"};
		String []keys=new String[]{"APPNUMBER"};
		// The mobile model sorts by the key APPNUMBER ascending, matching the key defined in Page.
		String []sort=new String[]{"APPNUMBER ASC"};
		String autoseq="true";
		mm.setModel("MRCJAVA4_M00620s");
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
	 * Builds a JavaScript statement from the first row, such as var
	 * matchRow={"APPNUMBER":'…',"APPNAME":'…'}; with no rows it yields var matchRow={};.
	 */
	String firstRow(List<FieldRet> rows, List<AppField> appfields)
	{
		var fmt = new NumberFormat();
		String fldn, val = "";
		String script = "var matchRow={";
		var iter = rows.iterator();
		if (iter.hasNext())
		{
			Field row = (Field) iter.next();
			fldn = "APPNUMBER";
			val = fmt.format(row.getAPPNUMBER_o(), "APPNUMBER", appfields);

			// escapeJavaScript escapes quotes and backslashes, so a value cannot close the
			// single-quoted literal early.
			val = StringEscapeUtils.escapeJavaScript(val);
			script = script + "\"" + fldn + "\":'" + val + "',";
			fldn = "APPNAME";
			val = fmt.format(row.getAPPNAME_o(), "APPNAME", appfields);

			val = StringEscapeUtils.escapeJavaScript(val);
			script = script + "\"" + fldn + "\":'" + val + "',";
			fldn = "APPDESC";
			val = fmt.format(row.getAPPDESC_o(), "APPDESC", appfields);

			val = StringEscapeUtils.escapeJavaScript(val);
			script = script + "\"" + fldn + "\":'" + val + "',";
			fldn = "TEMPLATEID";
			val = fmt.format(row.getTEMPLATEID_o(), "TEMPLATEID", appfields);

			val = StringEscapeUtils.escapeJavaScript(val);
			script = script + "\"" + fldn + "\":'" + val + "',";
			fldn = "APPTYPECODE";
			val = fmt.format(row.getAPPTYPECODE_o(), "APPTYPECODE", appfields);

			val = StringEscapeUtils.escapeJavaScript(val);
			script = script + "\"" + fldn + "\":'" + val + "',";
			fldn = "CREATEDBY";
			val = fmt.format(row.getCREATEDBY_o(), "CREATEDBY", appfields);

			val = StringEscapeUtils.escapeJavaScript(val);
			script = script + "\"" + fldn + "\":'" + val + "',";
			fldn = "CREATEDON";
			val = fmt.format(row.getCREATEDON_o(), "CREATEDON", appfields);

			val = StringEscapeUtils.escapeJavaScript(val);
			script = script + "\"" + fldn + "\":'" + val + "',";
		}

		script = script.trim();
		// Drops the comma after the last pair; with no rows the text ends in "{" and nothing is
		// removed.
		if (script.endsWith(",")) script = script.substring(0, script.length() - 1);
		script = script + "};";
		return script;
	}

	public void initApplicationAttributes()
	{
		// These names feed skeletonMnt and the session keys; for example seskeyAttr is the
		// SES_RECORDS_PRX prefix followed by "attr", "JallaTix" and "M00620".
		_appName = "M00620";
		_appNumber = 620;		_library = "JallaTix";
		_tplDescr = "Display and Maintain Rows - GARTANIA";
		// Mapper is the row mapper DbQuery uses, so query results arrive as Field objects.
		_query = new DbQuery(new Mapper());

		seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
		sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;
		_objectLocations = new ArrayList();

	}

	/**
	 * Rebuilds the field list, reads the rls_/val_ advanced-search pairs from the request
	 * (defaulting to empty) and stores each field's plain request value.
	 */
	List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr)
	{
		// appFields() also resets attr.fieldsMnt, which doAction and getDataList read afterwards.
		List<AppField> appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);
		attr.setRls_APPNUMBER(getRequestParam(req, "rls_APPNUMBER", ""));
		attr.setVal_APPNUMBER(getRequestParam(req, "val_APPNUMBER", ""));
		attr.setRls_APPNAME(getRequestParam(req, "rls_APPNAME", ""));
		attr.setVal_APPNAME(getRequestParam(req, "val_APPNAME", ""));
		attr.setRls_APPDESC(getRequestParam(req, "rls_APPDESC", ""));
		attr.setVal_APPDESC(getRequestParam(req, "val_APPDESC", ""));
		attr.setRls_TEMPLATEID(getRequestParam(req, "rls_TEMPLATEID", ""));
		attr.setVal_TEMPLATEID(getRequestParam(req, "val_TEMPLATEID", ""));
		attr.setRls_APPTYPECODE(getRequestParam(req, "rls_APPTYPECODE", ""));
		attr.setVal_APPTYPECODE(getRequestParam(req, "val_APPTYPECODE", ""));
		attr.setRls_CREATEDBY(getRequestParam(req, "rls_CREATEDBY", ""));
		attr.setVal_CREATEDBY(getRequestParam(req, "val_CREATEDBY", ""));
		attr.setRls_CREATEDON(getRequestParam(req, "rls_CREATEDON", ""));
		attr.setVal_CREATEDON(getRequestParam(req, "val_CREATEDON", ""));
		// Must follow the setters, because it copies the rule and value fields just set into the
		// field list.
		attr.setAdvSearchValues(appfields);
		var iter = appfields.iterator();
		while (iter.hasNext())
		{
			AppField fld = iter.next();
			// A field with no request parameter of its name gets a null value rather than an empty
			// string.
			fld.value = getRequestParam(req, fld.realName(), null);
		}

		return appfields;
	}
	
	protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields)
	{
		CalcUtil cl = new CalcUtil();
		String workFld = "";
		var iter = rows.iterator();
		while (iter.hasNext())
		{
			Field field = (Field) iter.next();
		}

	}

	protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt)
	{
		CalcUtil cl = new CalcUtil();
		String val = "";
		// Called from getData before the query runs, so calculated system values are in the
		// statement runQuery executes.
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}
	
	/**
	 * Overwrites each display string with its raw value formatted for that field and
	 * right-trimmed; it runs last in getData, so the hooks see raw values.
	 */
	protected void formatResult(List<FieldMnt> rows, List<AppField> appfields)
	{
		String fldn;
		var fmt = new NumberFormat();
		var iter = rows.iterator();
		while (iter.hasNext())
		{
			Field row = (Field) iter.next();

			fldn = "APPNUMBER";
			row.setAPPNUMBER(MntUtil.trimRight(fmt.format(row.getAPPNUMBER_o(), fldn, appfields)));
			fldn = "APPNAME";
			row.setAPPNAME(MntUtil.trimRight(fmt.format(row.getAPPNAME_o(), fldn, appfields)));
			fldn = "APPDESC";
			row.setAPPDESC(MntUtil.trimRight(fmt.format(row.getAPPDESC_o(), fldn, appfields)));
			fldn = "TEMPLATEID";
			row.setTEMPLATEID(MntUtil.trimRight(fmt.format(row.getTEMPLATEID_o(), fldn, appfields)));
			fldn = "APPTYPECODE";
			row.setAPPTYPECODE(MntUtil.trimRight(fmt.format(row.getAPPTYPECODE_o(), fldn, appfields)));
			fldn = "CREATEDBY";
			row.setCREATEDBY(MntUtil.trimRight(fmt.format(row.getCREATEDBY_o(), fldn, appfields)));
			fldn = "CREATEDON";
			row.setCREATEDON(MntUtil.trimRight(fmt.format(row.getCREATEDON_o(), fldn, appfields)));
		}
	}

	/**
	 * An unknown name is logged and answered with an empty string.
	 */
	String fieldValue(String name, Field row)
	{
		if (name.equals("APPNUMBER")) return row.getAPPNUMBER();
		if (name.equals("APPNAME")) return row.getAPPNAME();
		if (name.equals("APPDESC")) return row.getAPPDESC();
		if (name.equals("TEMPLATEID")) return row.getTEMPLATEID();
		if (name.equals("APPTYPECODE")) return row.getAPPTYPECODE();
		if (name.equals("CREATEDBY")) return row.getCREATEDBY();
		if (name.equals("CREATEDON")) return row.getCREATEDON();
		log.info("no such fld: " + name + " in retrieval. return blank.");
		return "";
	}

	protected String fieldValue(String name, FieldMnt rowMnt)
	{

		// The cast throws ClassCastException if the row is a FieldMnt that is not this class's
		// Field.
		Field row = (Field) rowMnt;
		if (name.equals("APPNUMBER")) return row.getAPPNUMBER();
		if (name.equals("APPNAME")) return row.getAPPNAME();
		if (name.equals("APPDESC")) return row.getAPPDESC();
		if (name.equals("TEMPLATEID")) return row.getTEMPLATEID();
		if (name.equals("APPTYPECODE")) return row.getAPPTYPECODE();
		if (name.equals("CREATEDBY")) return row.getCREATEDBY();
		if (name.equals("CREATEDON")) return row.getCREATEDON();

		log.info("No such fld: " + name + " in retrieval, returning blank...");
		return "";
	}


	/**
	 * Reads columns by position, so the query's select list must be APPNUMBER, APPNAME, APPDESC,
	 * TEMPLATEID, APPTYPECODE, CREATEDBY, CREATEDON in that order.
	 */
	class Mapper extends ResultMapper
	{
		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException
		{
			var row = new Field();
			row.setAPPNUMBER_o(mntutil.checkNull(rs.getBigDecimal(1)));
			row.setAPPNAME_o(mntutil.checkNull(rs.getString(2)));
			row.setAPPDESC_o(mntutil.checkNull(rs.getString(3)));
			row.setTEMPLATEID_o(mntutil.checkNull(rs.getString(4)));
			row.setAPPTYPECODE_o(mntutil.checkNull(rs.getString(5)));
			row.setCREATEDBY_o(mntutil.checkNull(rs.getString(6)));
			// The date is stored as returned, so a null CREATEDON in the table leaves CREATEDON_o
			// null.
			row.setCREATEDON_o(rs.getDate(7));

			return row;
		}
	}// end of Mapper


	/**
	 * Each column has three members: the display string, a message string and the raw _o value
	 * that formatResult turns into the display string.
	 */
	public static class Field extends FieldMnt implements Cloneable
	{
		// file MRCMPAPPS
		private String	APPNUMBER = "";
		private String	msgAPPNUMBER = "";
		/**
		 * A new row has APPNUMBER_o of zero and every text member empty.
		 */
		private BigDecimal APPNUMBER_o = new BigDecimal(0);
		private String	APPNAME = "";
		private String	msgAPPNAME = "";
		private String	APPNAME_o = "";
		private String	APPDESC = "";
		private String	msgAPPDESC = "";
		private String	APPDESC_o = "";
		private String	TEMPLATEID = "";
		private String	msgTEMPLATEID = "";
		private String	TEMPLATEID_o = "";
		private String	APPTYPECODE = "";
		private String	msgAPPTYPECODE = "";
		private String	APPTYPECODE_o = "";
		private String	CREATEDBY = "";
		private String	msgCREATEDBY = "";
		private String	CREATEDBY_o = "";
		private String	CREATEDON = "";
		private String	msgCREATEDON = "";
		/**
		 * CREATEDON_o starts null and stays null until set by Mapper or setValue_o.
		 */
		private Date	CREATEDON_o;

		private String childUrl = "";
		private String rowKey = "";
		private String rtndata = "[]";

		// field APPNUMBER
		public String getAPPNUMBER() { return APPNUMBER; }
		public void setAPPNUMBER(String value) {  APPNUMBER = value; }
		public String getMsgAPPNUMBER() { return msgAPPNUMBER; }
		public void setMsgAPPNUMBER(String value) {  msgAPPNUMBER = value; }
		public BigDecimal getAPPNUMBER_o() { return APPNUMBER_o; }
		public void setAPPNUMBER_o(BigDecimal value) {  APPNUMBER_o = value; }

		// field APPNAME
		public String getAPPNAME() { return APPNAME; }
		public void setAPPNAME(String value) {  APPNAME = value; }
		public String getMsgAPPNAME() { return msgAPPNAME; }
		public void setMsgAPPNAME(String value) {  msgAPPNAME = value; }
		public String getAPPNAME_o() { return APPNAME_o; }
		public void setAPPNAME_o(String value) {  APPNAME_o = value; }

		// field APPDESC
		public String getAPPDESC() { return APPDESC; }
		public void setAPPDESC(String value) {  APPDESC = value; }
		public String getMsgAPPDESC() { return msgAPPDESC; }
		public void setMsgAPPDESC(String value) {  msgAPPDESC = value; }
		public String getAPPDESC_o() { return APPDESC_o; }
		public void setAPPDESC_o(String value) {  APPDESC_o = value; }

		// field TEMPLATEID
		public String getTEMPLATEID() { return TEMPLATEID; }
		public void setTEMPLATEID(String value) {  TEMPLATEID = value; }
		public String getMsgTEMPLATEID() { return msgTEMPLATEID; }
		public void setMsgTEMPLATEID(String value) {  msgTEMPLATEID = value; }
		public String getTEMPLATEID_o() { return TEMPLATEID_o; }
		public void setTEMPLATEID_o(String value) {  TEMPLATEID_o = value; }

		// field APPTYPECODE
		public String getAPPTYPECODE() { return APPTYPECODE; }
		public void setAPPTYPECODE(String value) {  APPTYPECODE = value; }
		public String getMsgAPPTYPECODE() { return msgAPPTYPECODE; }
		public void setMsgAPPTYPECODE(String value) {  msgAPPTYPECODE = value; }
		public String getAPPTYPECODE_o() { return APPTYPECODE_o; }
		public void setAPPTYPECODE_o(String value) {  APPTYPECODE_o = value; }

		// field CREATEDBY
		public String getCREATEDBY() { return CREATEDBY; }
		public void setCREATEDBY(String value) {  CREATEDBY = value; }
		public String getMsgCREATEDBY() { return msgCREATEDBY; }
		public void setMsgCREATEDBY(String value) {  msgCREATEDBY = value; }
		public String getCREATEDBY_o() { return CREATEDBY_o; }
		public void setCREATEDBY_o(String value) {  CREATEDBY_o = value; }

		// field CREATEDON
		public String getCREATEDON() { return CREATEDON; }
		public void setCREATEDON(String value) {  CREATEDON = value; }
		public String getMsgCREATEDON() { return msgCREATEDON; }
		public void setMsgCREATEDON(String value) {  msgCREATEDON = value; }
		public Date getCREATEDON_o() { return CREATEDON_o; }
		public void setCREATEDON_o(Date value) {  CREATEDON_o = value; }

		/**
		 * Returns the display strings, so before formatResult runs the values are the initial
		 * empty strings.
		 */
		@Override
		public HashMap<String, String> getRowAsMap()
		{
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("APPNUMBER", APPNUMBER);
			map.put("APPNAME", APPNAME);
			map.put("APPDESC", APPDESC);
			map.put("TEMPLATEID", TEMPLATEID);
			map.put("APPTYPECODE", APPTYPECODE);
			map.put("CREATEDBY", CREATEDBY);
			map.put("CREATEDON", CREATEDON);

			return map;
		}

		/**
		 * Only text columns are answered here; APPNUMBER and CREATEDON give null and are read
		 * through getNumFieldValue and getDateFieldValue.
		 */
		public String getFieldValue(String name)
		{

			if (name.equals("APPNAME")) return APPNAME_o;
			if (name.equals("APPDESC")) return APPDESC_o;
			if (name.equals("TEMPLATEID")) return TEMPLATEID_o;
			if (name.equals("APPTYPECODE")) return APPTYPECODE_o;
			if (name.equals("CREATEDBY")) return CREATEDBY_o;

			else return null;
		}

		public Date getDateFieldValue(String name)
		{

			if (name.equals("CREATEDON")) return CREATEDON_o;

			else return null;
		}

		public BigDecimal getNumFieldValue(String name)
		{
			// An unknown name gives zero rather than null.
			if (name.equals("APPNUMBER")) return APPNUMBER_o;else return new BigDecimal(0);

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

		@Override
		public void setValue(String mrcFldName_, String value)
		{
			// Sets the display string; a name that matches no column changes nothing.
			if (mrcFldName_.equals("APPNUMBER")) this.APPNUMBER = value;
			if (mrcFldName_.equals("APPNAME")) this.APPNAME = value;
			if (mrcFldName_.equals("APPDESC")) this.APPDESC = value;
			if (mrcFldName_.equals("TEMPLATEID")) this.TEMPLATEID = value;
			if (mrcFldName_.equals("APPTYPECODE")) this.APPTYPECODE = value;
			if (mrcFldName_.equals("CREATEDBY")) this.CREATEDBY = value;
			if (mrcFldName_.equals("CREATEDON")) this.CREATEDON = value;
		}
		
		@Override
		public void setValue_o(String mrcFldName, String value)
		{
			// Raw values are parsed: APPNUMBER through MUtil.stringToNumber and CREATEDON with the
			// pattern yyyy-MM-dd, the same format Page gives CREATEDON.
			if (mrcFldName.equals("APPNUMBER")) this.APPNUMBER_o = MUtil.stringToNumber(value);

			if (mrcFldName.equals("APPNAME")) this.APPNAME_o = value;

			if (mrcFldName.equals("APPDESC")) this.APPDESC_o = value;

			if (mrcFldName.equals("TEMPLATEID")) this.TEMPLATEID_o = value;

			if (mrcFldName.equals("APPTYPECODE")) this.APPTYPECODE_o = value;

			if (mrcFldName.equals("CREATEDBY")) this.CREATEDBY_o = value;

			if (mrcFldName.equals("CREATEDON")) this.CREATEDON_o = MUtil.stringToDate(value, "yyyy-MM-dd", "");
		}
		
		public String getRowKey()
		{
			String key = "";
			// The key is the APPNUMBER display string; a null value or one made only of
			// underscores, such as "___", gives an empty key.
			key = APPNUMBER;
			if (key ==null || StringUtils.replace(key, "_", "").isEmpty())
				key="";
			return key;
		}


		@Override
		public String fldValue(String mrcFldName_)
		{
			// An unknown name returns the text "Not found" instead of null.
			String result = "Not found";
			if (mrcFldName_.equals("APPNUMBER")) result = APPNUMBER;
			if (mrcFldName_.equals("APPNAME")) result = APPNAME;
			if (mrcFldName_.equals("APPDESC")) result = APPDESC;
			if (mrcFldName_.equals("TEMPLATEID")) result = TEMPLATEID;
			if (mrcFldName_.equals("APPTYPECODE")) result = APPTYPECODE;
			if (mrcFldName_.equals("CREATEDBY")) result = CREATEDBY;
			if (mrcFldName_.equals("CREATEDON")) result = CREATEDON;
			return result;
		}

		@Override
		public String fldValue0(String mrcFldName_)
		{
			String value = "Not found";
			// String concatenation turns a null raw value into "null", as happens for CREATEDON
			// before a date is set.
			if (mrcFldName_.equals("APPNUMBER")) value = "" + APPNUMBER_o;
			if (mrcFldName_.equals("APPNAME")) value = "" + APPNAME_o;
			if (mrcFldName_.equals("APPDESC")) value = "" + APPDESC_o;
			if (mrcFldName_.equals("TEMPLATEID")) value = "" + TEMPLATEID_o;
			if (mrcFldName_.equals("APPTYPECODE")) value = "" + APPTYPECODE_o;
			if (mrcFldName_.equals("CREATEDBY")) value = "" + CREATEDBY_o;
			if (mrcFldName_.equals("CREATEDON")) value = "" + CREATEDON_o;
			return value;
		}

		@Override
		public void setMsg(String mrcFldName_, String value)
		{
			// Each message belongs to one column; unknown names are ignored.
			if (mrcFldName_.equals("APPNUMBER")) msgAPPNUMBER = value;
			if (mrcFldName_.equals("APPNAME")) msgAPPNAME = value;
			if (mrcFldName_.equals("APPDESC")) msgAPPDESC = value;
			if (mrcFldName_.equals("TEMPLATEID")) msgTEMPLATEID = value;
			if (mrcFldName_.equals("APPTYPECODE")) msgAPPTYPECODE = value;
			if (mrcFldName_.equals("CREATEDBY")) msgCREATEDBY = value;
			if (mrcFldName_.equals("CREATEDON")) msgCREATEDON = value;
		}

	}// end of Field


	/**
	 * An inner class because setFiles reads _appConfigGrid from the enclosing instance, so a Page
	 * can only be created from an AppList.
	 */
	public class Page extends PageAttr
	{
		// advanced search rules and values
		private String rls_APPNUMBER = "";
		private String val_APPNUMBER = "";
		private String rls_APPNAME = "";
		private String val_APPNAME = "";
		private String rls_APPDESC = "";
		private String val_APPDESC = "";
		private String rls_TEMPLATEID = "";
		private String val_TEMPLATEID = "";
		private String rls_APPTYPECODE = "";
		private String val_APPTYPECODE = "";
		private String rls_CREATEDBY = "";
		private String val_CREATEDBY = "";
		private String rls_CREATEDON = "";
		private String val_CREATEDON = "";
		private List<AppFieldMnt> fieldsMnt;
		
		
		public Page()
		{
			// The file list is set at construction, before doAction and getDataList swap in the
			// requested library.
			setFiles();
		}

		/**
		 * Passes each column's rule and value, filled by applyRequestsToAppfields, to
		 * setSearchValue on the field list.
		 */
		public void setAdvSearchValues(List<AppField> fields)
		{

			setSearchValue(fields, "APPNUMBER", rls_APPNUMBER, val_APPNUMBER);
			setSearchValue(fields, "APPNAME", rls_APPNAME, val_APPNAME);
			setSearchValue(fields, "APPDESC", rls_APPDESC, val_APPDESC);
			setSearchValue(fields, "TEMPLATEID", rls_TEMPLATEID, val_TEMPLATEID);
			setSearchValue(fields, "APPTYPECODE", rls_APPTYPECODE, val_APPTYPECODE);
			setSearchValue(fields, "CREATEDBY", rls_CREATEDBY, val_CREATEDBY);
			setSearchValue(fields, "CREATEDON", rls_CREATEDON, val_CREATEDON);
		}

		// getter/setters Advance search
		public String getRls_APPNUMBER()
		{
			return rls_APPNUMBER;
		}

		public void setRls_APPNUMBER(String rls)
		{
			this.rls_APPNUMBER = rls;
		}

		public String getVal_APPNUMBER()
		{
			return val_APPNUMBER;
		}

		public void setVal_APPNUMBER(String val)
		{
			this.val_APPNUMBER = val;
		}

		public String getRls_APPNAME()
		{
			return rls_APPNAME;
		}

		public void setRls_APPNAME(String rls)
		{
			this.rls_APPNAME = rls;
		}

		public String getVal_APPNAME()
		{
			return val_APPNAME;
		}

		public void setVal_APPNAME(String val)
		{
			this.val_APPNAME = val;
		}

		public String getRls_APPDESC()
		{
			return rls_APPDESC;
		}

		public void setRls_APPDESC(String rls)
		{
			this.rls_APPDESC = rls;
		}

		public String getVal_APPDESC()
		{
			return val_APPDESC;
		}

		public void setVal_APPDESC(String val)
		{
			this.val_APPDESC = val;
		}

		public String getRls_TEMPLATEID()
		{
			return rls_TEMPLATEID;
		}

		public void setRls_TEMPLATEID(String rls)
		{
			this.rls_TEMPLATEID = rls;
		}

		public String getVal_TEMPLATEID()
		{
			return val_TEMPLATEID;
		}

		public void setVal_TEMPLATEID(String val)
		{
			this.val_TEMPLATEID = val;
		}

		public String getRls_APPTYPECODE()
		{
			return rls_APPTYPECODE;
		}

		public void setRls_APPTYPECODE(String rls)
		{
			this.rls_APPTYPECODE = rls;
		}

		public String getVal_APPTYPECODE()
		{
			return val_APPTYPECODE;
		}

		public void setVal_APPTYPECODE(String val)
		{
			this.val_APPTYPECODE = val;
		}

		public String getRls_CREATEDBY()
		{
			return rls_CREATEDBY;
		}

		public void setRls_CREATEDBY(String rls)
		{
			this.rls_CREATEDBY = rls;
		}

		public String getVal_CREATEDBY()
		{
			return val_CREATEDBY;
		}

		public void setVal_CREATEDBY(String val)
		{
			this.val_CREATEDBY = val;
		}

		public String getRls_CREATEDON()
		{
			return rls_CREATEDON;
		}

		public void setRls_CREATEDON(String rls)
		{
			this.rls_CREATEDON = rls;
		}

		public String getVal_CREATEDON()
		{
			return val_CREATEDON;
		}

		public void setVal_CREATEDON(String val)
		{
			this.val_CREATEDON = val;
		}


		/**
		 * Builds the field definitions and a matching maintenance list in the same order; each
		 * call replaces fieldsMnt, so the two lists always correspond by index.
		 */
		public List<AppField> appFields()
		{
			AppField fld = null;
			AppFieldMnt fldMnt = null;
			List<AppField> fields = new ArrayList<AppField>();
			this.fieldsMnt = new ArrayList<AppFieldMnt>();
			fld = new AppField("APPNUMBER", 10, "00", "B", " ", " ", 1, "", "APPNUMBER", "####");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			// APPNUMBER is the only key, ascending, which getData uses as the default sort on the
			// first request.
			fld.setKey(1, "ASC", null, null);
			// APPNUMBER is the only field whose second setMntAttr argument is true.
			fldMnt.setMntAttr("", true, "", "", false, false);
			fields.add(fld);
			this.fieldsMnt.add(fldMnt);

			fld = new AppField("APPNAME", 200, "  ", "B", " ", " ", 1, "", "APPNAME", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			this.fieldsMnt.add(fldMnt);

			fld = new AppField("APPDESC", 1000, "  ", "B", " ", " ", 1, "", "APPDESC", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			this.fieldsMnt.add(fldMnt);

			fld = new AppField("TEMPLATEID", 30, "  ", "B", " ", " ", 1, "", "TEMPLATEID", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			this.fieldsMnt.add(fldMnt);

			fld = new AppField("APPTYPECODE", 20, "  ", "B", " ", " ", 1, "", "APPTYPECODE", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			this.fieldsMnt.add(fldMnt);

			fld = new AppField("CREATEDBY", 200, "  ", "B", " ", " ", 1, "", "CREATEDBY", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			this.fieldsMnt.add(fldMnt);

			// The pattern yyyy-MM-dd here matches the one setValue_o uses to parse CREATEDON.
			fld = new AppField("CREATEDON", 10, "  ", "B", "L", "yyyy-MM-dd", 1, "", "CREATEDON", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			this.fieldsMnt.add(fldMnt);

			// addLogicals runs after all fields exist so it sees the complete list.
			this.addLogicals(fields);
			return fields;
		}

		void setFiles()
		{
			// The single table is read under the alias T01; the library part is replaced per
			// request through RestfulUtil.setLibrary.
			String[] sqlFile = new String[] { "GARTANIA.MRCMPAPPS T01"
			};
			boolean hasJoinFile = false;
			String[] sqlJoinFile = null;
			String[] sqlJoins = null;
			String sqlJoinType = null;
			String[] logicals = new String[] {
			};
			String[] logicalFields = new String[] {
			};
			String[][] sqlWhere = null;

			sqlFiles = new ArrayList<String>();
			sqlFiles.add(0, sqlFile[0]);
			// No join files are defined, so only the main table is in sqlFiles.
			if (sqlJoinFile != null)
				for (int i = 0; i < sqlJoinFile.length; i++)
					sqlFiles.add(i + 1, sqlJoinFile[i]);
			this.sqlJoinType = sqlJoinType;
			// When the grid config's matching_records is 1 the join type becomes inner join
			// regardless of the null set above.
			if (_appConfigGrid.matching_records==1) this.sqlJoinType=" inner join";
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
		}
	}// end of Page
}// end of AppList

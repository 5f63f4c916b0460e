/*
 * Serves a REST resource under /{mrclib}/modelList that lists, creates, copies, updates and
 * deletes rows of one model table, and keeps the stored model definitions in step with those rows.
 * Each write endpoint turns a MetaModel into a Hashtable of column strings and runs it through the
 * inherited maintainer flow in doAction. It then saves, copies or deletes the matching AppModel
 * through DataModelUtil and rewrites the data model JSON. The GET endpoint goes through
 * getDataList and getData: they build the SQL once per session, keep it under _sessionKeyForStmt,
 * query rows that Mapper fills as Field objects, and format them into MetaModel replies. The inner
 * Page class carries the table, the field definitions and the rls_/val_ search pairs, while Field
 * holds each row as display strings, raw values and error messages.
 */
package JallaTix;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldelor.api.model.MetaModel;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.DataModelUtil;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.appmodel.AppModel;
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
import com.jaldelor.util.RestfulUtil;
import com.jaldelor.workflow.ApplicationMetadata;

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

import java.io.IOException;
import java.io.PrintWriter;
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
 * The {mrclib} path segment reaches every endpoint as mrclib. It is set as the library on the
 * Page's sqlFiles and is passed to every DataModelUtil call.
 */
@Path("/{mrclib}/modelList")
public class ModelList extends MaintainerRESTful {
	private static final long serialVersionUID = 1L;
	private Logger log = LogManager.getLogger(this.getClass());

	// fields from annotations.
	@Context
	HttpServletRequest request;

	/**
	 * JAX-RS injects these fields for each request. The helper methods read them directly instead
	 * of taking them as arguments, so those helpers only work inside an injected request.
	 */
	@Context
	HttpServletResponse response;

	@Context
	ServletContext context;

	/**
	 * Creates a model in three steps: reject a number that modelNumberAvailable reports as taken,
	 * insert the row through doAction with ADD_RECORD, then build a new stored model or copy an
	 * existing one. With ?copy=12, isCopy is true and stored model 12 is copied under the new
	 * number. With no copy parameter, or an empty one, the stored model is built from the inserted
	 * row.
	 */
	@SuppressWarnings("unchecked")
	@POST
	@Produces("application/json;charset=UTF-8")
	@Consumes("application/json")
	public ResponseJson create(MetaModel model, @PathParam("mrclib") String mrclib, @QueryParam("copy") String numberToCopy) {
		// Add this record to CRUD form, then submit the CRUD.
		Hashtable<String, String> parms = getParmsFromJson(model);
		boolean isCopy = numberToCopy != null && ! numberToCopy.isEmpty();
		String datasource = MetaUtil.dsFromAppContext(request);
		// doAction repeats both of these calls on its own.
		setServletContext(context);
		init();
		// The number check runs before any insert, so a duplicate number returns an error without
		// touching the table or the stored models.
		if (!DataModelUtil.modelNumberAvailable(model.getModelNumber(),mrclib,datasource)) {
			ResponseJson resp = new ResponseJson("error", "This model number already exists. Please enter a different number.", new ArrayList());
			return resp;
		}
		// The template is read here because the MetaModel that doAction rebuilds from the inserted
		// row never has a template set.
		String template = model.getTemplate();
		ResponseJson resp = updateState(UserAction.ADD_RECORD, parms,mrclib);
		
		// When the insert fails, no stored model is created or copied.
		if (resp.getStatus().equals("error")) return resp;
		
		if (!isCopy) {
			// On success doAction puts exactly one MetaModel in the data list, read back from the
			// maintainer's records, so element 0 is the inserted row.
			List<Object> objects = resp.getData();
			model = (MetaModel) objects.get(0);
			model.setTemplate(template);
			// Only this branch rewrites the data model JSON here; the copy branch returns
			// copyJsonAppModel's result as it is.
			resp = createJsonAppModel(model, mrclib);
			outputDataModelJson(context,mrclib);
		} else {
			resp = copyJsonAppModel(model, mrclib, numberToCopy, request);
		}

		return resp;
	}

	/**
	 * Applies the model as UPD_RECORD through doAction and then rewrites the data model JSON
	 * whatever status came back. The stored AppModel itself is not saved again here.
	 */
	@PUT
	@Produces("application/json;charset=UTF-8")
	@Consumes("application/json")
	@SuppressWarnings("unchecked")
	public ResponseJson update(final MetaModel model, @PathParam("mrclib") String mrclib) {
		Hashtable<String, String> parms = getParmsFromJson(model);

		ResponseJson resp = updateState(UserAction.UPD_RECORD, parms,mrclib);
		outputDataModelJson(context,mrclib);

		return resp;
	}

	/**
	 * Deletes the row first. Only on success does it remove the stored model with the same number
	 * and type "D" and rewrite the JSON, so a failed row delete leaves the stored model in place.
	 */
	@SuppressWarnings("unchecked")
	@POST
	@Path("/delete")
	@Produces("application/json;charset=UTF-8")
	@Consumes("application/json")
	public ResponseJson delete(MetaModel model, @PathParam("mrclib") String mrclib) {
		Hashtable<String, String> parms = getParmsFromJson(model);

		ResponseJson resp = updateState(UserAction.DLT_RECORD, parms,mrclib);

		if (resp.getStatus().equals("error")) return resp;

		String mpowerRoot = MetaUtil.mpowerRoot(context);
		DataModelUtil modelUtil = new DataModelUtil(mpowerRoot);
		modelUtil.deleteModel(model.getModelNumber(), mrclib, "D");
		outputDataModelJson(context,mrclib);

		return resp;
	}

	/**
	 * Each of the ten columns may arrive as a plain value and as an rls_/val_ search pair. Only
	 * the plain values go into parms for getDataList. The rls_/val_ pairs reach the query because
	 * applyRequestsToAppfields reads them again from the request.
	 */
	@GET
	@Produces("application/json;charset=UTF-8")
	public ResponseJson getJson(@PathParam("mrclib") String mrclib, @QueryParam("rls_MODELNUMBER") String rls1, @QueryParam("val_MODELNUMBER") String val1,
			@QueryParam("rls_MODELNAME") String rls2, @QueryParam("val_MODELNAME") String val2, @QueryParam("rls_MODELDESC") String rls3,
			@QueryParam("val_MODELDESC") String val3, @QueryParam("rls_MODELTYPE") String rls4, @QueryParam("val_MODELTYPE") String val4,
			@QueryParam("rls_MODELDS") String rls5, @QueryParam("val_MODELDS") String val5, @QueryParam("rls_CREATEDBY") String rls6,
			@QueryParam("val_CREATEDBY") String val6, @QueryParam("rls_CREATEDON") String rls7, @QueryParam("val_CREATEDON") String val7,
			@QueryParam("rls_MODELROLES") String rls8, @QueryParam("val_MODELROLES") String val8, @QueryParam("rls_MODELGROUP") String rls9,
			@QueryParam("val_MODELGROUP") String val9, @QueryParam("rls_ISPRIVATE") String rls10, @QueryParam("val_ISPRIVATE") String val10,
			@QueryParam("MODELNUMBER") String param1, @QueryParam("MODELNAME") String param2, @QueryParam("MODELDESC") String param3,
			@QueryParam("MODELTYPE") String param4, @QueryParam("MODELDS") String param5, @QueryParam("CREATEDBY") String param6,
			@QueryParam("CREATEDON") String param7, @QueryParam("MODELROLES") String param8, @QueryParam("MODELGROUP") String param9,
			@QueryParam("ISPRIVATE") String param10) {
		// The order must match the indexes in storeParms: position 7 is MODELROLES and 8 is
		// MODELGROUP, the same order as in appFields.
		String[] values = { param1, param2, param3, param4, param5, param6, param7, param8, param9, param10 };
		Hashtable<String, String> parms = storeParms(values, false);
		Hashtable<String, String> searches = new Hashtable<>();
		storeParmsSearch("rls_MODELNUMBER", rls1, searches);
		storeParmsSearch("val_MODELNUMBER", val1, searches);
		storeParmsSearch("MODELNUMBER", param1, searches);
		storeParmsSearch("rls_MODELNAME", rls2, searches);
		storeParmsSearch("val_MODELNAME", val2, searches);
		storeParmsSearch("MODELNAME", param2, searches);
		storeParmsSearch("rls_MODELDESC", rls3, searches);
		storeParmsSearch("val_MODELDESC", val3, searches);
		storeParmsSearch("MODELDESC", param3, searches);
		storeParmsSearch("rls_MODELTYPE", rls4, searches);
		storeParmsSearch("val_MODELTYPE", val4, searches);
		storeParmsSearch("MODELTYPE", param4, searches);
		storeParmsSearch("rls_MODELDS", rls5, searches);
		storeParmsSearch("val_MODELDS", val5, searches);
		storeParmsSearch("MODELDS", param5, searches);
		storeParmsSearch("rls_CREATEDBY", rls6, searches);
		storeParmsSearch("val_CREATEDBY", val6, searches);
		storeParmsSearch("CREATEDBY", param6, searches);
		storeParmsSearch("rls_CREATEDON", rls7, searches);
		storeParmsSearch("val_CREATEDON", val7, searches);
		storeParmsSearch("CREATEDON", param7, searches);
		// For the last three columns val_ is stored before rls_; the Hashtable does not depend on
		// insertion order.
		storeParmsSearch("val_MODELROLES", val8, searches);
		storeParmsSearch("rls_MODELROLES", rls8, searches);
		storeParmsSearch("MODELROLES", param8, searches);
		storeParmsSearch("val_MODELGROUP", val9, searches);
		storeParmsSearch("rls_MODELGROUP", rls9, searches);
		storeParmsSearch("MODELGROUP", param9, searches);
		storeParmsSearch("val_ISPRIVATE", val10, searches);
		storeParmsSearch("rls_ISPRIVATE", rls10, searches);
		storeParmsSearch("ISPRIVATE", param10, searches);
		return getDataList(parms,mrclib);
	}

	/**
	 * Maps a MetaModel onto the column names the maintainer expects, always writing all ten keys.
	 * Null strings become "" through checkNull, and the two int values are written in decimal, so
	 * model number 630 becomes "630".
	 */
	public Hashtable<String, String> getParmsFromJson(MetaModel model) {
		Hashtable<String, String> parms = new Hashtable<>();
		parms.put("MODELNUMBER", Integer.toString(model.getModelNumber()));
		parms.put("MODELNAME", checkNull(model.getModelName()));
		parms.put("MODELDESC", checkNull(model.getModelDescription()));
		parms.put("MODELTYPE", checkNull(model.getModelType()));
		parms.put("MODELDS", checkNull(model.getModelDatasource()));
		parms.put("CREATEDBY", checkNull(model.getCreatedBy()));
		parms.put("CREATEDON", checkNull(model.getCreatedOn()));
		parms.put("MODELGROUP", checkNull(model.getGroup()));
		parms.put("MODELROLES", checkNull(model.getRoles()));
		parms.put("ISPRIVATE", Integer.toString(model.getIsPrivate()));
		return parms;
	}

	/**
	 * Turns null into "" so that every column can go into a Hashtable, which rejects null values.
	 */
	public String checkNull(String value) {
		if (value == null) {
			return "";
		}
		return value;
	}

	/**
	 * Rewrites the data model JSON for the library, using the datasource from the request's app
	 * context. create, update and delete call it after they change rows.
	 */
	public void outputDataModelJson(ServletContext context,String lib) {
		String mpowerRoot = MetaUtil.mpowerRoot(context);
		DataModelUtil modelUtil = new DataModelUtil(mpowerRoot, context);
		modelUtil.outputDataModelJSON(lib, MetaUtil.dsFromAppContext(request));
	}

	/**
	 * Builds parms from query values and skips nulls, because a Hashtable cannot store them. With
	 * deleteMode true only MODELNUMBER is kept. For example, values {"5", null, ...} yield just
	 * MODELNUMBER=5.
	 */
	private Hashtable<String, String> storeParms(String[] values, boolean deleteMode) {
		Hashtable<String, String> parms = new Hashtable<>();

		if (values[0] != null) {
			parms.put("MODELNUMBER", values[0]);
		}

		if (deleteMode == false) {
			if (values[1] != null)
				parms.put("MODELNAME", values[1]);
			if (values[2] != null)
				parms.put("MODELDESC", values[2]);
			if (values[3] != null)
				parms.put("MODELTYPE", values[3]);
			if (values[4] != null)
				parms.put("MODELDS", values[4]);
			if (values[5] != null)
				parms.put("CREATEDBY", values[5]);
			if (values[6] != null)
				parms.put("CREATEDON", values[6]);
			if (values[7] != null)
				parms.put("MODELROLES", values[7]);
			if (values[8] != null)
				parms.put("MODELGROUP", values[8]);
			if (values[9] != null)
				parms.put("ISPRIVATE", values[9]);

		}

		return parms;
	}

	/**
	 * Adds a search entry only when the parameter was sent, since a Hashtable cannot hold a null
	 * value.
	 */
	private void storeParmsSearch(String key, String value, Hashtable<String, String> searches) {
		if (value != null) {
			searches.put(key, value);
		}
	}

	/**
	 * Builds a new AppModel from the inserted row and the client's template and marks it as a data
	 * model of QTYPE "D". The creator serves as both last-modified user and PROFL, and the license
	 * info from the request is attached. The model is saved through a DataModelUtil built with
	 * both context and request.
	 */
	public ResponseJson createJsonAppModel(MetaModel model, String mrclib) {
		AppModel appModel = new AppModel();
		
		appModel.setDescription(model.getModelDescription());
		appModel.setName(model.getModelName());
		appModel.setNumber(model.getModelNumber());
		appModel.setDatasource(model.getModelDatasource());
		appModel
		.setLastModifiedDate(model.getCreatedOn());
		appModel.setLastModifiedUser(model.getCreatedBy());
		appModel.setTemplate(model.getTemplate());
		appModel.setDataModel(true);
		appModel.setQTYPE("D");
		appModel.setIsPrivate(model.getIsPrivate());
		appModel.setPROFL(model.getCreatedBy());
		String[] licenseInfo = DataModelUtil.getLicenseInfo(request);
		appModel.setAppdata(licenseInfo);
		ApplicationMetadata appMeta = new ApplicationMetadata();
		appMeta.setAppModel(appModel);
		
		String mpowerRoot = MetaUtil.mpowerRoot(context);
		DataModelUtil modelUtil = new DataModelUtil(mpowerRoot,context,request);
		
		// Saves as a new model; copyJsonAppModel makes the same call except that its fourth
		// argument is true.
		return modelUtil.saveModel(appMeta,mrclib,"D",false,1,false);
	}

	/**
	 * Loads stored model numberToCopy of type "D" and saves it again under the new number, name
	 * and description. Every other setting, such as template and datasource, is kept from the
	 * source model.
	 */
	public ResponseJson copyJsonAppModel(MetaModel model, String mrclib, String numberToCopy, HttpServletRequest request) {
		String mpowerRoot = MetaUtil.mpowerRoot(context);
		DataModelUtil modelUtil = new DataModelUtil(mpowerRoot);
		// A copy value that is not an integer makes parseInt throw NumberFormatException out of
		// the method; no response is built for it.
		int toNum = Integer.parseInt(numberToCopy);
		ApplicationMetadata appModelMeta = modelUtil.getModel(toNum,mrclib,"D");
		// A missing source returns an error and nothing is saved, while the row that create
		// already inserted stays in the table.
		if (appModelMeta == null) {
			String msg = "Model of #"+ numberToCopy + "not found";
			return new ResponseJson("error",msg,new ArrayList());
		}
		AppModel appModel = appModelMeta.getAppModel();
		
		appModel.setDescription(model.getModelDescription());
		appModel.setName(model.getModelName());
		appModel.setNumber(model.getModelNumber());
		appModel.setDataModel(true);
		ApplicationMetadata appMeta = new ApplicationMetadata();
		appMeta.setAppModel(appModel);
		// This DataModelUtil receives the request parameter, which shadows the injected field of
		// the same name.
		DataModelUtil modelUtil2 = new DataModelUtil(mpowerRoot,context,request);
		return modelUtil2.saveModel(appMeta,mrclib,"D",true,1,false);
	}
		
	/**
	 * Passes the injected request and response to doAction, so the endpoints supply only the
	 * action, parms and library.
	 */
	private ResponseJson updateState(String action, Hashtable<String, String> parms, String mrclib) {
		return doAction(request, response, action, parms, mrclib);
	}

	/**
	 * Action handling - maintainer - CRUD action
	 * 
	 * @param request
	 *            HttpServletRequest
	 * @param response
	 *            HttpServletResponse
	 * @param action
	 *            user action
	 * @param parms
	 *            field values
	 * @param mrclib
	 *            library
	 * @return ResponseJson - selected columns from Field
	 */
	ResponseJson doAction(HttpServletRequest request, HttpServletResponse response, String action, Hashtable<String, String> parms, String mrclib) {
		// Builds a fresh Page for the library and reads field definitions and search values from
		// the request. It then runs one maintainer step with the given action over parms and
		// returns the first resulting record as a MetaModel. Any failure is reported as status
		// "error".
		log.info("=====> " + _library + "/" + _appName + " starts...");
		setServletContext(context);
		super.init();

		Page attr = new Page();
		attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
		// applyRequestsToAppfields calls appFields, which fills attr.fieldsMnt. It must therefore
		// run before setAppfieldsMnt below; otherwise that list would still be null.
		List<AppField> appfields = applyRequestsToAppfields(request, response, attr);

		// A non-null message from getRequests stops the action and returns that message with null
		// data.
		String msg0 = getRequests(request, response, attr);
		if (msg0 != null)
			return new ResponseJson("error", msg0, null);

		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		FieldMnt blank = new Field();
		attrmnt.setFieldMntBlank(blank);
		initMnt(request, attrmnt);
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		// parms is handed over only after initMnt and setAppfieldsMnt have prepared attrmnt with
		// this table's fields.
		getRequestsREST(attrmnt, parms);
		attrmnt.setOne_step(1);
		attrmnt.getUserAction().setUserAction(action);
		FieldMnt blankField = new Field();
		RESTfulResponse resp = null;
		ResponseJson jsonResp = null;
		try {
			resp = doMaintainerREST(request, response, attrmnt, appfields, blankField);
			// A non-null RESTfulResponse means the maintainer did not complete the action; its
			// message is returned as the error.
			if (resp != null) return new ResponseJson("error", resp.getMessage(), new ArrayList());
			List<Field> records = attrmnt.getRecords();
			// Only the first record becomes the reply. MODELTYPE and the template are not copied
			// into it, so a caller that needs the template must keep it itself, as create does.
			Field row = records.get(0);
			MetaModel model = new MetaModel();
			// intValue drops any fraction and keeps only the low 32 bits of larger values, so a
			// stored number of 12.7 comes back as 12.
			model.setModelNumber(row.getMODELNUMBER_o().intValue());
			model.setModelName(row.getMODELNAME());
			model.setModelDescription(row.getMODELDESC());
			model.setModelDatasource(row.getMODELDS());
			model.setRoles(row.getMODELROLES());
			model.setGroup(row.getMODELGROUP());
			model.setCreatedBy(row.getCREATEDBY());
			model.setIsPrivate(row.getISPRIVATE_o().intValue());
			model.setCreatedOn(row.getCREATEDON());
			
			List<Object> objects = new ArrayList<Object>();
			objects.add(model);
			jsonResp = new ResponseJson("success", "", objects);
		} catch (ServletException e) {
			e.printStackTrace();
			jsonResp = new ResponseJson("error", e.getMessage(), new ArrayList());
		} catch (IOException e) {
			e.printStackTrace();
			jsonResp = new ResponseJson("error", e.getMessage(), new ArrayList());
		}

		return jsonResp;
	}

	/**
	 * Retrieve a data list
	 * 
	 * @param parms
	 * @param mrclib
	 * @return ResponseJson
	 */
	private ResponseJson getDataList(Hashtable<String, String> parms, String mrclib) {
		List<Field> objects = new ArrayList<Field>();
		String status = "success";
		String message = "";

		// Checks the login first. It then prepares Page and PageAttrGrid as doAction does, but
		// also passes appfields as the data fields, runs getData and turns each Field into a
		// MetaModel.
		setServletContext(context);
		super.init();
		List<Field> list = checkLogin(request, response, getVisitor(request));
		// A failed login returns an empty status and message with null data, rather than "error".
		if (list != null) {
			return new ResponseJson("", "", null);
		}
		FieldMnt blankField = new Field();
		Page attr = new Page();
		attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
		List<AppField> appfields = applyRequestsToAppfields(request, response, attr);

		String msg0 = getRequests(request, response, attr);
		if (msg0 != null)
			return new ResponseJson("error", msg0, null);

		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		attrmnt.setFieldMntBlank(new Field());
		initMnt(request, attrmnt);
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		attrmnt.setAppfieldsData(appfields);
		getRequestsREST(attrmnt, parms);
		try {
			// If getData throws ServletException or IOException, the trace is printed and objects
			// stays the empty list. The reply is then still "success", with no models.
			objects = getData(request, response, attrmnt, appfields, blankField);
		} catch (ServletException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		List<Object> objectList = new ArrayList<Object>();
		log.info("do model list");
		// Text columns are read from the display strings that formatResult wrote. The number and
		// ISPRIVATE come from the raw BigDecimal values through intValue.
		for (Field field : objects) {
			MetaModel model = new MetaModel();
			model.setModelDescription(field.getMODELDESC());
			model.setModelName(field.getMODELNAME());
			model.setModelNumber(field.getMODELNUMBER_o().intValue());
			model.setCreatedBy(field.getCREATEDBY());
			model.setCreatedOn(field.getCREATEDON());
			model.setRoles(field.getMODELROLES());
			model.setGroup(field.getMODELGROUP());
			 model.setIsPrivate(field.getISPRIVATE_o().intValue());
			objectList.add(model);
		}
		ResponseJson resp = new ResponseJson(status, message, objectList);

		return resp;
	}

	protected List<Field> getData(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, FieldMnt blankField) throws ServletException, IOException {
		// Builds or reuses the session's SQL statement and applies reorder, system values and
		// search marks to it. It runs the query unless requestType is 1, then runs the calculation
		// hooks and formatting and returns the rows as Field objects.
		PageAttr attr = attrmnt.getAttr();

		HttpSession session = request.getSession();

		boolean hasError = false;

		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		// On the first request the initial SQL is built and stored in the session under
		// _sessionKeyForStmt, and the sort starts on the first key field in its key direction.
		// Later requests reuse the stored statement, so search and order changes carry over
		// between calls in one session.
		if (attr.isFirstTime) {
			sqlstmt = getInitSql(attr);
			// sqlstmtCopy is the same object as sqlstmt, not a copy, so every change made through
			// it also changes the statement kept in the session.
			sqlstmtCopy = sqlstmt;
			if (attr.requestType != 1) {
				sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
			}
			session.setAttribute(_sessionKeyForStmt, sqlstmt);
			// In appFields, only MODELNUMBER is given a key, with setKey and "ASC".
			AppField firstKey = AppField.firstKey(appfields);
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());
		} else {
			sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
			sqlstmtCopy = sqlstmt;
		}

		// When reorder is "Y", the new sort type comes from the sort_typ request parameter.
		// changeOrderby then changes the statement's ordering from the old column to cur_sort_col,
		// and the returned sort type and the updated statement are stored back.
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			// Step 2 for order by form
			attr.setSort_type(getRequestParam(request, "sort_typ", ""));
			String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(),
					attr.getSort_type());
			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		}

		// System values, advanced search marks and grey names are applied to the shared statement
		// and fields before the query runs.
		setSystemValues(request, appfields, sqlstmtCopy);
		setSelectedForAdvSearch(appfields, attr);
		setGreyNames(appfields, attr);

		// records starts empty so that attrmnt has a list even when no query runs.
		List records = new ArrayList();
		attrmnt.setRecords(records);

		String dspsql = sqlstmt.sqlstmt;
		// With requestType 1 no query runs and the method returns an empty list. Otherwise the
		// query result replaces records, and attr gets either the query error or the
		// record-does-not-exist message when no rows came back.
		if ((!hasError && attr.requestType != 1)) {
			doADVRECSEC(request, response, sqlstmtCopy, attrmnt);

			CheckSecureBy(request, sqlstmtCopy, attr);
			QueryObj queryobj = new QueryObj();
			runQuery(queryobj, sqlstmtCopy, attr);
			records = queryobj.getListResult();
			attrmnt.setRecords(records);
			dspsql = queryobj.getSql().sqlstmt;
			String runError = queryobj.getError();
			if (runError != null && runError.trim().length() > 0) {
				attr.setMessage(msgContent(queryobj.getError(), null));
			} else if (records.size() == 0) {
				attr.setMessage(msgContent("record-does-not-exist", null));
			}
		}
		// Post-processing, the READRECRD and CALCOBJ hooks and the calculation run even when there
		// are no rows.
		postQueryProcess(records, appfields);

		// Step 5: Calculation
		doREADRECRD(request, attrmnt, appfields);
		doCalculation(request, records, appfields);
		doCALCOBJ(request, attrmnt, appfields);

		// formatResult runs after the hooks; it turns each raw value into the display string that
		// getDataList and fieldValue read.
		formatResult(records, appfields);
		List<Field> recordf = new ArrayList<Field>();
		for (Object obj : records) {
			// Each row is cast to Field; any other row type would throw ClassCastException here.
			Field row = (Field) obj;

			recordf.add(row);
		}

		return recordf;
	}

	/**
	 * Returns null when LoginRESTful.check reports no message. Otherwise it returns a one-element
	 * list whose Field carries the message, so callers detect a failed login by a non-null result.
	 */
	public List<Field> checkLogin(HttpServletRequest request, HttpServletResponse response, Visitor visitor) {
		LoginRESTful lr = new LoginRESTful();
		// The visitor receives the configured datasource type before the check runs.
		visitor.setDatasourceType(_appConfig.datasourceType);
		String msg = lr.check(visitor, "MRCJAVA4", response, request, context);
		if (msg != null) {
			Field fld = new Field();
			fld.setError(msg);
			List<Field> list = new ArrayList();
			list.add(fld);
			return list;
		}

		return null;
	}


	/**
	 * This and doMaintainer below pass straight through to the base class unchanged.
	 */
	@Override
	protected void doRetrieval(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, FieldMnt fld) throws ServletException, IOException {
			super.doRetrieval(request, response, attrmnt, appfields, fld);

	}


	@Override
	protected void doMaintainer(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, FieldMnt blankField) throws ServletException, IOException {
		super.doMaintainer(request, response, attrmnt, appfields, blankField);


	}

	/**
	 * The maintenance page name is _appName plus "m.html", which gives "M00630m.html" once
	 * initApplicationAttributes has run.
	 */
	protected String skeletonMnt(PageAttrGrid attr) {
					return _appName + "m.html";
	}

	/**
	 * The advanced search hook and the edit form hooks below have empty bodies, so calls to them
	 * change nothing for this table.
	 */
	protected void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields) {
	}

	protected void editFormApp(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
			PageAttrGrid attrmnt, String inputs) {
	}

	protected void editFormAppAdd(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
			PageAttrGrid attrmnt, String inputs) {
	}

	protected void editFormAppUpd(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
			PageAttrGrid attrmnt, String inputs) {
	}

	protected void editFormAppDel(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
			PageAttrGrid attrmnt, String inputs) {
	}

	/**
	 * initAction: Build work information. Execution prior to action.
	 */
	protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
	}
	
	/**
	 * Before action implement
	 * 
	 * @param request HttpServletRequest
	 * @param attrmnt PageAttr
	 * @return boolean
	 */
	protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		// Always returns true, so no action is held back before it runs.
		return true;
	}

	/**
	 * After action implement
	 * 
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @param attrmnt PageAttr
	 */
	protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		// Get form redirect and url fields
		String url = MUtil.checkFormRedirect(response, attrmnt);
		// checkFormRedirect is called for its effect on the response; the method ends the same way
		// whether or not it returns a URL.
		if (url != null)
			return;
	}

	/**
	 * The CALCOBJ, READRECRD and ADVRECSEC hooks that getData calls have empty bodies here.
	 */
	protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {

	}

	protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {

	}

	protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt,
			PageAttrGrid attrmnt) {

	}

	@Override
	protected void outputRet(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, SqlStatement sqlstmtCopy, String dspsql, Map<String, Object> pageDataMap)
			throws IOException, ServletException {
		// When downloadbinary is 1, a file download is tried first and output stops if one was
		// sent; otherwise output continues as normal.
		int download = Util.getRequestParam(request, "downloadbinary", 0);
		if (download == 1) {
			boolean downloaded = doFileDownload(request, response, pageDataMap);
			if (downloaded) return;
		}
		

		// mobiledata defaults to 0. That adds the MobileModel to the page data and lets the base
		// class render; any other value writes a JSON object instead.
		int dodata = Util.getRequestParam(request, "mobiledata", 0);
		
		MobileModel mm = getMobileModel();

		if (dodata == 0) {
			pageDataMap.put("dataModel",mm);
			super.outputRet(request, response, attrmnt, appfields, sqlstmtCopy,
					dspsql, pageDataMap);
			return;
		}

		// table_rows is read from pageDataMap as a list. The JSON carries those rows, an empty
		// object as page, the menu URL, the model, and the first row, or "" when there are no
		// rows.
		List<FieldMnt> rows = (List<FieldMnt>) pageDataMap.get("table_rows");
		Map<String, Object> mymap = new HashMap();
		Map pm = new HashMap();
		Object obj = new Object();
		mymap.put("table_rows", rows);
		mymap.put("page", obj);
		mymap.put("mobile_menuurl", "MRCJAVA4.mrcMenu"); 
		mymap.put("model", mm);
		if (rows.size() > 0) {
			mymap.put("row", (FieldMnt) rows.get(0));
		} else {
			mymap.put("row","");
		}
		

		// serializeNulls keeps null fields in the JSON as null instead of dropping them, so
		// clients always receive every key.
		Gson gson = new GsonBuilder().serializeNulls().create();
		String json = gson.toJson(mymap);
		
		response.setContentType("text/json");
		PrintWriter writer = response.getWriter();
		writer.print(json);
	}
	
	/**
	 * Describes the list for the mobile client as parallel arrays: entry i of fields, fieldTypes
	 * and fieldDescs belong together, so fields[6], CREATEDON, is a DATE. Only the first seven
	 * columns are listed; MODELROLES, MODELGROUP and ISPRIVATE are not. The single key is
	 * MODELNUMBER, and the sort is MODELNUMBER ascending.
	 */
	public MobileModel getMobileModel() {
		MobileModel mm = new MobileModel();
		String[] fields = { "MODELNUMBER", "MODELNAME", "MODELDESC", "MODELTYPE", "MODELDS", "CREATEDBY", "CREATEDON" };
		String[] fieldTypes = { "NUMERIC", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "DATE" };
		String[] fieldDescs = { "MODELNUMBER  ", "MODELNAME", "MODELDESC", "MODELTYPE", "MODELDS", "CREATEDBY",
				"CREATEDON" };

		String[] sortFields = { "MODELNUMBER", "MODELNAME", "MODELDESC", "MODELTYPE", "MODELDS", "CREATEDBY",
				"CREATEDON" };
		String[] sortFieldDescs = { "MODELNUMBER  ", "MODELNAME", "MODELDESC", "MODELTYPE", "MODELDS", "CREATEDBY",
				"CREATEDON" };

		String[] displayFields = { "MODELNUMBER", "MODELNAME", "MODELDESC", "MODELTYPE", "MODELDS", "CREATEDBY",
				"CREATEDON" };
		String[] displayFieldDescs = { "MODELNUMBER  ", "MODELNAME", "MODELDESC", "MODELTYPE", "MODELDS", "CREATEDBY",
				"CREATEDON" };
		String[] keys = { "MODELNUMBER" };
		String[] sort = { "MODELNUMBER ASC" };
		String autoseq = "true";
		mm.setModel("MRCJAVA4_M00630s");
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
		
		return(mm);
	}

	/**
	 * Builds a JavaScript object literal from the first row's formatted raw values, such as var
	 * matchRow={"MODELNUMBER":'42',...}; with one pair per column. escapeJavaScript stops quotes
	 * inside a value from ending its single-quoted string.
	 */
	String firstRow(List<FieldRet> rows, List<AppField> appfields) {
		FormatNumber fmt = new NumberFormat();
		String val = "";
		String matchRow = "var matchRow={";
		Iterator<FieldRet> iter = rows.iterator();
		if (iter.hasNext()) {
			Field row = (Field) iter.next();
			val = fmt.format(row.getMODELNUMBER_o(), "MODELNUMBER", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"MODELNUMBER\":'" + val + "',";
			val = fmt.format(row.getMODELNAME_o(), "MODELNAME", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"MODELNAME\":'" + val + "',";
			val = fmt.format(row.getMODELDESC_o(), "MODELDESC", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"MODELDESC\":'" + val + "',";
			val = fmt.format(row.getMODELTYPE_o(), "MODELTYPE", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"MODELTYPE\":'" + val + "',";
			val = fmt.format(row.getMODELDS_o(), "MODELDS", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"MODELDS\":'" + val + "',";
			val = fmt.format(row.getCREATEDBY_o(), "CREATEDBY", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"CREATEDBY\":'" + val + "',";
			val = fmt.format(row.getCREATEDON_o(), "CREATEDON", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"CREATEDON\":'" + val + "',";
		}

		// The trailing comma after the last pair is removed. With no rows no comma was added, so
		// the result is just var matchRow={};.
		matchRow = matchRow.trim();
		if (matchRow.endsWith(",")) {
			matchRow = matchRow.substring(0, matchRow.length() - 1);
		}
		matchRow += "};";

		return matchRow;
	}

	public void initApplicationAttributes() {
		// Sets the identity and session keys of this resource. Each key joins a prefix with the
		// library and app name, so sessionKeyForGridStmt becomes "grid_sqlstmtJallaTixM00630".
		// _query maps every result row through Mapper.
		_appName = "M00630";
		_appNumber = 630;
		_library = "JallaTix";
		_tplDescr = "Display and Maintain Rows - GARTANIA";
		_query = new DbQuery(new Mapper());

		seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
		sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;

		_objectLocations = new ArrayList<>();
	}

	List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		// appFields builds a fresh field list and refills attr.fieldsMnt on every call.
		List<AppField> appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);

		// Each rls_/val_ pair defaults to "" when the parameter is absent. The pairs must be
		// stored before setAdvSearchValues, which reads them from attr at that moment.
		attr.setRls_MODELNUMBER(getRequestParam(req, "rls_MODELNUMBER", ""));
		attr.setVal_MODELNUMBER(getRequestParam(req, "val_MODELNUMBER", ""));
		attr.setRls_MODELNAME(getRequestParam(req, "rls_MODELNAME", ""));
		attr.setVal_MODELNAME(getRequestParam(req, "val_MODELNAME", ""));
		attr.setRls_MODELDESC(getRequestParam(req, "rls_MODELDESC", ""));
		attr.setVal_MODELDESC(getRequestParam(req, "val_MODELDESC", ""));
		attr.setRls_MODELTYPE(getRequestParam(req, "rls_MODELTYPE", ""));
		attr.setVal_MODELTYPE(getRequestParam(req, "val_MODELTYPE", ""));
		attr.setRls_MODELDS(getRequestParam(req, "rls_MODELDS", ""));
		attr.setVal_MODELDS(getRequestParam(req, "val_MODELDS", ""));
		attr.setRls_CREATEDBY(getRequestParam(req, "rls_CREATEDBY", ""));
		attr.setVal_CREATEDBY(getRequestParam(req, "val_CREATEDBY", ""));
		attr.setRls_CREATEDON(getRequestParam(req, "rls_CREATEDON", ""));
		attr.setVal_CREATEDON(getRequestParam(req, "val_CREATEDON", ""));
		
		attr.setRls_MODELGROUP(getRequestParam(req, "rls_MODELGROUP", ""));
		attr.setVal_MODELGROUP(getRequestParam(req, "val_MODELGROUP", ""));
		
		attr.setRls_MODELROLES(getRequestParam(req, "rls_MODELROLES", ""));
		attr.setVal_MODELROLES(getRequestParam(req, "val_MODELROLES", ""));
		
		attr.setRls_ISPRIVATE(getRequestParam(req, "rls_ISPRIVATE", ""));
		attr.setVal_ISPRIVATE(getRequestParam(req, "val_ISPRIVATE", ""));
		
		attr.setAdvSearchValues(appfields);
		// Each field's value becomes the request parameter named by its realName, or null when
		// that parameter is absent.
		Iterator iter = appfields.iterator();
		while (iter.hasNext()) {
			AppField fld = (AppField) iter.next();
			fld.value = getRequestParam(req, fld.realName(), null);
		}

		return appfields;
	}

	/**
	 * doCalculation - hook for column calculations; this model has none.
	 * @param req HttpServletRequest
	 * @param rows <code>List<FieldMnt></code>
	 * @param appfields <code>List<AppField></code> */
	protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {
		CalcUtil util = new CalcUtil();
		String workFld = "";

		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field field = (Field) iter.next();
		}
	}

	/** setSystemValues - set system values (system date, user etc) to some fields. */
	protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
		CalcUtil util = new CalcUtil();
		String val = "";

		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	/**
	 * formatResult - format display fields a display format
	 * 
	 * @param rows
	 * @param appfields
	 */
	protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
		// Overwrites every display string with its raw value, formatted by the field's definition
		// in appfields and with trailing blanks removed by trimRight. The raw _o values stay
		// unchanged.
		FormatNumber fmt = new NumberFormat();

		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			row.setMODELNUMBER(MntUtil.trimRight(fmt.format(row.getMODELNUMBER_o(), "MODELNUMBER", appfields)));
			row.setMODELNAME(MntUtil.trimRight(fmt.format(row.getMODELNAME_o(), "MODELNAME", appfields)));
			row.setMODELDESC(MntUtil.trimRight(fmt.format(row.getMODELDESC_o(), "MODELDESC", appfields)));
			row.setMODELTYPE(MntUtil.trimRight(fmt.format(row.getMODELTYPE_o(), "MODELTYPE", appfields)));
			row.setMODELDS(MntUtil.trimRight(fmt.format(row.getMODELDS_o(), "MODELDS", appfields)));
			row.setCREATEDBY(MntUtil.trimRight(fmt.format(row.getCREATEDBY_o(), "CREATEDBY", appfields)));
			row.setCREATEDON(MntUtil.trimRight(fmt.format(row.getCREATEDON_o(), "CREATEDON", appfields)));
			row.setMODELROLES(MntUtil.trimRight(fmt.format(row.getMODELROLES_o(), "MODELROLES", appfields)));
			row.setMODELGROUP(MntUtil.trimRight(fmt.format(row.getMODELGROUP_o(), "MODELGROUP", appfields)));
			row.setISPRIVATE(MntUtil.trimRight(fmt.format(row.getISPRIVATE_o(), "ISPRIVATE", appfields)));
		}

	}

	/**
	 * Returns the display string for a column name. An unknown name is logged and gives "", so a
	 * misspelt name shows as an empty value instead of failing.
	 */
	String fieldValue(String name, Field row) {
		if (name.equals("MODELNUMBER")) {
			return row.getMODELNUMBER();
		} else if (name.equals("MODELNAME")) {
			return row.getMODELNAME();
		} else if (name.equals("MODELDESC")) {
			return row.getMODELDESC();
		} else if (name.equals("MODELTYPE")) {
			return row.getMODELTYPE();
		} else if (name.equals("MODELDS")) {
			return row.getMODELDS();
		} else if (name.equals("CREATEDBY")) {
			return row.getCREATEDBY();
		} else if (name.equals("CREATEDON")) {
			return row.getCREATEDON();
		} else if (name.equals("MODELROLES")) {
			return row.getMODELROLES();
		} else if (name.equals("MODELGROUP")) {
			return row.getMODELGROUP();
		} else if (name.equals("ISPRIVATE")) {
			return row.getISPRIVATE();
		}

		log.info("no such fld: " + name + " in retrieval. return blank.");
		return "";
	}

	/**
	 * Same lookup for a FieldMnt; the cast throws ClassCastException if the row is not this
	 * resource's Field.
	 */
	protected String fieldValue(String name, FieldMnt rowMnt) {
		Field row = (Field) rowMnt;
		if (name.equals("MODELNUMBER")) {
			return row.getMODELNUMBER();
		} else if (name.equals("MODELNAME")) {
			return row.getMODELNAME();
		} else if (name.equals("MODELDESC")) {
			return row.getMODELDESC();
		} else if (name.equals("MODELTYPE")) {
			return row.getMODELTYPE();
		} else if (name.equals("MODELDS")) {
			return row.getMODELDS();
		} else if (name.equals("CREATEDBY")) {
			return row.getCREATEDBY();
		} else if (name.equals("CREATEDON")) {
			return row.getCREATEDON();
		} else if (name.equals("MODELROLES")) {
			return row.getMODELROLES();
		} else if (name.equals("MODELGROUP")) {
			return row.getMODELGROUP();
		} else if (name.equals("ISPRIVATE")) {
			return row.getISPRIVATE();
		}

		log.info("No such fld: " + name + " in retrieval, returning blank...");
		return "";
	}

	// ---- implementation of mapper class and POJO class

	class Mapper extends ResultMapper {
		/**
		 * implement mapRow for building the data model class to map the result to POJO class
		 * 
		 * @param rs ResultSet
		 * @param rowNum row index
		 * @return object
		 */
		@Override
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			// Reads columns by position, so the query must list them in appFields order: number,
			// name, description, type, datasource, creator, creation date, roles, group,
			// ISPRIVATE.
			Field row = new Field();

			row.setMODELNUMBER_o(mntutil.checkNull(rs.getBigDecimal(1)));
			row.setMODELNAME_o(mntutil.checkNull(rs.getString(2)));
			row.setMODELDESC_o(mntutil.checkNull(rs.getString(3)));
			row.setMODELTYPE_o(mntutil.checkNull(rs.getString(4)));
			row.setMODELDS_o(mntutil.checkNull(rs.getString(5)));
			row.setCREATEDBY_o(mntutil.checkNull(rs.getString(6)));
			// The date is stored without checkNull, so a NULL creation date leaves CREATEDON_o
			// null, since getDate returns null for SQL NULL.
			row.setCREATEDON_o(rs.getDate(7));
			row.setMODELROLES_o(mntutil.checkNull(rs.getString(8)));
			row.setMODELGROUP_o(mntutil.checkNull(rs.getString(9)));
			row.setISPRIVATE_o(mntutil.checkNull(rs.getBigDecimal(10)));
			return row;
		}

	}

	/**
	 * Holds one row as three values per column: a display string, an error message and a raw value
	 * with the _o suffix. Mapper fills the raw values, formatResult derives the display strings
	 * from them, and setMsg fills the messages.
	 */
	public static class Field extends FieldMnt implements Cloneable {
		private String MODELNUMBER = "";
		private String msgMODELNUMBER = "";
		/**
		 * Numeric raw values start at zero and strings at "", while CREATEDON_o starts null.
		 */
		private java.math.BigDecimal MODELNUMBER_o = new java.math.BigDecimal(0);
		private String MODELNAME = "";
		private String msgMODELNAME = "";
		private String MODELNAME_o = "";
		private String MODELDESC = "";
		private String msgMODELDESC = "";
		private String MODELDESC_o = "";
		private String MODELTYPE = "";
		private String msgMODELTYPE = "";
		private String MODELTYPE_o = "";
		private String MODELDS = "";
		private String msgMODELDS = "";
		private String MODELDS_o = "";
		private String CREATEDBY = "";
		private String msgCREATEDBY = "";
		private String CREATEDBY_o = "";
		private String CREATEDON = "";
		private String msgCREATEDON = "";
		private java.util.Date CREATEDON_o;
		private String MODELROLES = "";
		private String msgMODELROLES = "";
		private String MODELROLES_o = "";
		private String MODELGROUP = "";
		private String msgMODELGROUP = "";
		private String MODELGROUP_o = "";
		private String ISPRIVATE = "";
		private String msgISPRIVATE = "";
		private java.math.BigDecimal ISPRIVATE_o = new java.math.BigDecimal(0);

		private String childUrl = "";
		private String rowKey = "";

		private String rtndata = "[]";

		public Field() {
		}

		// Getter/Setter methods...
		public String getMODELNUMBER() {
			return MODELNUMBER;
		}

		public void setMODELNUMBER(String MODELNUMBER) {
			this.MODELNUMBER = MODELNUMBER;
		}

		// Error message methods: Setter and Getter
		public String getMsgMODELNUMBER() {
			return msgMODELNUMBER;
		}

		public void setMsgMODELNUMBER(String msgMODELNUMBER) {
			this.msgMODELNUMBER = msgMODELNUMBER;
		}

		// Original value methods: numeric Setter/Getter
		public java.math.BigDecimal getMODELNUMBER_o() {
			return MODELNUMBER_o;
		}

		public void setMODELNUMBER_o(java.math.BigDecimal MODELNUMBER_o) {
			this.MODELNUMBER_o = MODELNUMBER_o;
		}

		public String getMODELNAME() {
			return MODELNAME;
		}

		public void setMODELNAME(String MODELNAME) {
			this.MODELNAME = MODELNAME;
		}

		// Error message methods: Setter and Getter
		public String getMsgMODELNAME() {
			return msgMODELNAME;
		}

		public void setMsgMODELNAME(String msgMODELNAME) {
			this.msgMODELNAME = msgMODELNAME;
		}

		// Original value methods: Setter/Getter
		public String getMODELNAME_o() {
			return MODELNAME_o;
		}

		public void setMODELNAME_o(String MODELNAME_o) {
			this.MODELNAME_o = MODELNAME_o;
		}

		public String getMODELDESC() {
			return MODELDESC;
		}

		public void setMODELDESC(String MODELDESC) {
			this.MODELDESC = MODELDESC;
		}

		// Error message methods: Setter and Getter
		public String getMsgMODELDESC() {
			return msgMODELDESC;
		}

		public void setMsgMODELDESC(String msgMODELDESC) {
			this.msgMODELDESC = msgMODELDESC;
		}

		// Original value methods: Setter/Getter
		public String getMODELDESC_o() {
			return MODELDESC_o;
		}

		public void setMODELDESC_o(String MODELDESC_o) {
			this.MODELDESC_o = MODELDESC_o;
		}

		public String getMODELTYPE() {
			return MODELTYPE;
		}

		public void setMODELTYPE(String MODELTYPE) {
			this.MODELTYPE = MODELTYPE;
		}

		// Error message methods: Setter and Getter
		public String getMsgMODELTYPE() {
			return msgMODELTYPE;
		}

		public void setMsgMODELTYPE(String msgMODELTYPE) {
			this.msgMODELTYPE = msgMODELTYPE;
		}

		// Original value methods: Setter/Getter
		public String getMODELTYPE_o() {
			return MODELTYPE_o;
		}

		public void setMODELTYPE_o(String MODELTYPE_o) {
			this.MODELTYPE_o = MODELTYPE_o;
		}

		public String getMODELDS() {
			return MODELDS;
		}

		public void setMODELDS(String MODELDS) {
			this.MODELDS = MODELDS;
		}

		// Error message methods: Setter and Getter
		public String getMsgMODELDS() {
			return msgMODELDS;
		}

		public void setMsgMODELDS(String msgMODELDS) {
			this.msgMODELDS = msgMODELDS;
		}

		// Original value methods: Setter/Getter
		public String getMODELDS_o() {
			return MODELDS_o;
		}

		public void setMODELDS_o(String MODELDS_o) {
			this.MODELDS_o = MODELDS_o;
		}

		public String getCREATEDBY() {
			return CREATEDBY;
		}

		public void setCREATEDBY(String CREATEDBY) {
			this.CREATEDBY = CREATEDBY;
		}

		// Error message methods: Setter and Getter
		public String getMsgCREATEDBY() {
			return msgCREATEDBY;
		}

		public void setMsgCREATEDBY(String msgCREATEDBY) {
			this.msgCREATEDBY = msgCREATEDBY;
		}

		// Original value methods: Setter/Getter
		public String getCREATEDBY_o() {
			return CREATEDBY_o;
		}

		public void setCREATEDBY_o(String CREATEDBY_o) {
			this.CREATEDBY_o = CREATEDBY_o;
		}

		public String getCREATEDON() {
			return CREATEDON;
		}

		public void setCREATEDON(String CREATEDON) {
			this.CREATEDON = CREATEDON;
		}

		// Error message methods: Setter and Getter
		public String getMsgCREATEDON() {
			return msgCREATEDON;
		}

		public void setMsgCREATEDON(String msgCREATEDON) {
			this.msgCREATEDON = msgCREATEDON;
		}

		// Original value methods: date and date Setter/Getter
		public java.util.Date getCREATEDON_o() {
			return CREATEDON_o;
		}

		public void setCREATEDON_o(java.util.Date CREATEDON_o) {
			this.CREATEDON_o = CREATEDON_o;
		}
		
		public String getMODELROLES() {
			return MODELROLES;
		}

		public void setMODELROLES(String MODELROLES) {
			this.MODELROLES = MODELROLES;
		}

		// Error message methods: Setter and Getter
		public String getMsgMODELROLES() {
			return msgMODELROLES;
		}

		public void setMsgMODELROLES(String msgMODELROLES) {
			this.msgMODELROLES = msgMODELROLES;
		}

		// Original value methods: Setter/Getter
		public String getMODELROLES_o() {
			return MODELROLES_o;
		}

		public void setMODELROLES_o(String MODELROLES_o) {
			this.MODELROLES_o = MODELROLES_o;
		}
		
		public String getMODELGROUP() {
			return MODELGROUP;
		}

		public void setMODELGROUP(String MODELGROUP) {
			this.MODELGROUP = MODELGROUP;
		}

		// Error message methods: Setter and Getter
		public String getMsgMODELGROUP() {
			return msgMODELGROUP;
		}

		public void setMsgMODELGROUP(String msgMODELGROUP) {
			this.msgMODELGROUP = msgMODELGROUP;
		}

		// Original value methods: Setter/Getter
		public String getMODELGROUP_o() {
			return MODELGROUP_o;
		}

		public void setMODELGROUP_o(String MODELGROUP_o) {
			this.MODELGROUP_o = MODELGROUP_o;
		}
		
		public String getISPRIVATE() {
			return ISPRIVATE;
		}

		public void setISPRIVATE(String ISPRIVATE) {
			this.ISPRIVATE = ISPRIVATE;
		}

		// Error message methods: Setter and Getter
		public String getMsgISPRIVATE() {
			return msgISPRIVATE;
		}

		public void setMsgISPRIVATE(String msgISPRIVATE) {
			this.msgISPRIVATE = msgISPRIVATE;
		}

		// Original value methods: numeric Setter/Getter
		public java.math.BigDecimal getISPRIVATE_o() {
			return ISPRIVATE_o;
		}

		public void setISPRIVATE_o(java.math.BigDecimal ISPRIVATE_o) {
			this.ISPRIVATE_o = ISPRIVATE_o;
		}


		@Override
		public HashMap<String, String> getRowAsMap() {
			// Maps column names to display strings, not to raw values.
			HashMap<String, String> map = new HashMap<String, String>();

			map.put("MODELNUMBER", MODELNUMBER);
			map.put("MODELNAME", MODELNAME);
			map.put("MODELDESC", MODELDESC);
			map.put("MODELTYPE", MODELTYPE);
			map.put("MODELDS", MODELDS);
			map.put("CREATEDBY", CREATEDBY);
			map.put("CREATEDON", CREATEDON);
			map.put("MODELROLES", MODELROLES);
			map.put("MODELGROUP", MODELGROUP);
			map.put("ISPRIVATE", ISPRIVATE);

			return map;
		}

		/**
		 * A form value of a given field.
		 * 
		 * @param fieldName
		 * @return String value of the field.
		 */
		public String getFieldValue(String fieldName) {
			// Only the text columns answer here, with their raw values. MODELNUMBER, ISPRIVATE,
			// CREATEDON and unknown names give null; the numeric and date columns are served by
			// getNumFieldValue and getDateFieldValue.
			if (fieldName.equals("MODELNAME")) {
				return MODELNAME_o;
			} else if (fieldName.equals("MODELDESC")) {
				return MODELDESC_o;
			} else if (fieldName.equals("MODELTYPE")) {
				return MODELTYPE_o;
			} else if (fieldName.equals("MODELDS")) {
				return MODELDS_o;
			} else if (fieldName.equals("CREATEDBY")) {
				return CREATEDBY_o;
			} else if (fieldName.equals("MODELROLES")) {
				return MODELROLES_o;
			} else if (fieldName.equals("MODELGROUP")) {
				return MODELGROUP_o;
			}

			return null;
		}

		public java.util.Date getDateFieldValue(String fieldName) {
			if (fieldName.equals("CREATEDON")) {
				return CREATEDON_o;
			}

			return null;
		}

		public java.math.BigDecimal getNumFieldValue(String fieldName) {
			if (fieldName.equals("MODELNUMBER")) {
				return MODELNUMBER_o;
			} else if (fieldName.equals("ISPRIVATE")) {
				return ISPRIVATE_o;
			}
			
			// An unknown name gives zero rather than null, unlike the text and date lookups.
			return new java.math.BigDecimal(0);
		}

		public java.sql.Blob getBlobFieldValue(String fieldName) {
            // Always returns null.
            return null ;
		}
		
		
		
		public String getRtndata() {
			return rtndata;
		}

		public void setRtndata(String rtndata) {
			this.rtndata = rtndata;
		}

		@Override
		public void setValue(String mrcFldName_, String value) {
			// Sets only the display string of the named column; an unknown name changes nothing.
			if (mrcFldName_.equals("MODELNUMBER")) {
				this.MODELNUMBER = value;
			}
			if (mrcFldName_.equals("MODELNAME")) {
				this.MODELNAME = value;
			}
			if (mrcFldName_.equals("MODELDESC")) {
				this.MODELDESC = value;
			}
			if (mrcFldName_.equals("MODELTYPE")) {
				this.MODELTYPE = value;
			}
			if (mrcFldName_.equals("MODELDS")) {
				this.MODELDS = value;
			}
			if (mrcFldName_.equals("CREATEDBY")) {
				this.CREATEDBY = value;
			}
			if (mrcFldName_.equals("CREATEDON")) {
				this.CREATEDON = value;

			}
			
			if (mrcFldName_.equals("MODELROLES")) {
				this.MODELROLES = value;
			}
			if (mrcFldName_.equals("MODELGROUP")) {
				this.MODELGROUP = value;

			}
			
			if (mrcFldName_.equals("ISPRIVATE")) {
				this.ISPRIVATE = value;
			}
		}

		@Override
		public void setValue_o(String mrcFldName, String value) {
			// Handling original value with string input, numeric process inside
			if (mrcFldName.equals("MODELNUMBER")) {
				// Numeric columns are parsed with stringToNumber, and CREATEDON with stringToDate
				// and the pattern yyyy-MM-dd; text columns are stored as given.
				this.MODELNUMBER_o = MUtil.stringToNumber(value);
			}
			if (mrcFldName.equals("MODELNAME")) {
				this.MODELNAME_o = value;
			}
			if (mrcFldName.equals("MODELDESC")) {
				this.MODELDESC_o = value;
			}
			if (mrcFldName.equals("MODELTYPE")) {
				this.MODELTYPE_o = value;
			}
			if (mrcFldName.equals("MODELDS")) {
				this.MODELDS_o = value;
			}
			if (mrcFldName.equals("CREATEDBY")) {
				this.CREATEDBY_o = value;
			}
			if (mrcFldName.equals("CREATEDON")) {
				this.CREATEDON_o = MUtil.stringToDate(value, "yyyy-MM-dd", "");
			}
			
			if (mrcFldName.equals("MODELROLES")) {
				this.MODELROLES_o = value;
			}
			if (mrcFldName.equals("MODELGROUP")) {
				this.MODELGROUP_o = value;
			}
			if (mrcFldName.equals("ISPRIVATE")) {
				this.ISPRIVATE_o = MUtil.stringToNumber(value);
			}
		}

		public String getRowKey() {
			// A key made only of underscores counts as empty: "___" is "" once underscores are
			// removed, so "" is returned, while "42" is returned as is.
			String key = MODELNUMBER;
			if (key == null || StringUtils.replace(key, "_", "").isEmpty()) {
				return "";
			} else {
				return key;
			}
		}
		
		// Override FieldMnt abstract methods.
		@Override
		public String fldValue(String mrcFldName_) {

			// Returns the display string of the named column, or the literal "Not found" for an
			// unknown name.
			if (mrcFldName_.equals("MODELNUMBER")) {
				return MODELNUMBER;
			}
			if (mrcFldName_.equals("MODELNAME")) {
				return MODELNAME;
			}
			if (mrcFldName_.equals("MODELDESC")) {
				return MODELDESC;
			}
			if (mrcFldName_.equals("MODELTYPE")) {
				return MODELTYPE;
			}
			if (mrcFldName_.equals("MODELDS")) {
				return MODELDS;
			}
			if (mrcFldName_.equals("CREATEDBY")) {
				return CREATEDBY;
			}
			if (mrcFldName_.equals("CREATEDON")) {
				return CREATEDON;
			}
			if (mrcFldName_.equals("MODELROLES")) {
				return MODELROLES;
			}
			if (mrcFldName_.equals("MODELGROUP")) {
				return MODELGROUP;
			}
			if (mrcFldName_.equals("ISPRIVATE")) {
				return ISPRIVATE;
			}
			return "Not found";
		}

		@Override
		public String fldValue0(String mrcFldName_) {

			// Gives the raw value as text through string concatenation, so a zero MODELNUMBER_o
			// gives "0" and a null CREATEDON_o gives "null". Unknown names keep "Not found".
			String value = "Not found";

			// Handling original value
			if (mrcFldName_.equals("MODELNUMBER")) {
				value = "" + MODELNUMBER_o;
			}
			if (mrcFldName_.equals("MODELNAME")) {
				value = "" + MODELNAME_o;
			}
			if (mrcFldName_.equals("MODELDESC")) {
				value = "" + MODELDESC_o;
			}
			if (mrcFldName_.equals("MODELTYPE")) {
				value = "" + MODELTYPE_o;
			}
			if (mrcFldName_.equals("MODELDS")) {
				value = "" + MODELDS_o;
			}
			if (mrcFldName_.equals("CREATEDBY")) {
				value = "" + CREATEDBY_o;
			}
			if (mrcFldName_.equals("CREATEDON")) {
				value = "" + CREATEDON_o;
			}
			if (mrcFldName_.equals("MODELROLES")) {
				value = "" + MODELROLES_o;
			}
			if (mrcFldName_.equals("MODELGROUP")) {
				value = "" + MODELGROUP_o;
			}
			if (mrcFldName_.equals("ISPRIVATE")) {
				value = "" + ISPRIVATE_o;
			}
			return value;
		}

		@Override
		public void setMsg(String mrcFldName_, String value) {
			// Handling error message
			if (mrcFldName_.equals("MODELNUMBER")) {
				// Stores an error message on the named column; unknown names are ignored.
				this.msgMODELNUMBER = value;
			}
			if (mrcFldName_.equals("MODELNAME")) {
				this.msgMODELNAME = value;
			}
			if (mrcFldName_.equals("MODELDESC")) {
				this.msgMODELDESC = value;
			}
			if (mrcFldName_.equals("MODELTYPE")) {
				this.msgMODELTYPE = value;
			}
			if (mrcFldName_.equals("MODELDS")) {
				this.msgMODELDS = value;
			}
			if (mrcFldName_.equals("CREATEDBY")) {
				this.msgCREATEDBY = value;
			}
			if (mrcFldName_.equals("CREATEDON")) {
				this.msgCREATEDON = value;
			}
			if (mrcFldName_.equals("MODELROLES")) {
				this.msgMODELROLES = value;
			}
			if (mrcFldName_.equals("MODELGROUP")) {
				this.msgMODELGROUP = value;
			}
			if (mrcFldName_.equals("ISPRIVATE")) {
				this.msgISPRIVATE = value;
			}
		}

	}

	public class Page extends PageAttr {
		/**
		 * Each column has an rls_ and a val_ value, filled from request parameters of the same
		 * names and handed to the fields by setAdvSearchValues. All start as "".
		 */
		private String rls_MODELNUMBER = "";
		private String val_MODELNUMBER = "";
		private String rls_MODELNAME = "";
		private String val_MODELNAME = "";
		private String rls_MODELDESC = "";
		private String val_MODELDESC = "";
		private String rls_MODELTYPE = "";
		private String val_MODELTYPE = "";
		private String rls_MODELDS = "";
		private String val_MODELDS = "";
		private String rls_CREATEDBY = "";
		private String val_CREATEDBY = "";
		private String rls_CREATEDON = "";
		private String val_CREATEDON = "";
		
		private String rls_MODELROLES = "";
		private String val_MODELROLES = "";
		
		private String rls_MODELGROUP = "";
		private String val_MODELGROUP = "";
		
		private String rls_ISPRIVATE = "";
		private String val_ISPRIVATE = "";

		public Page() {
			// The constructor fills sqlFiles, which doAction and getDataList then pass through
			// RestfulUtil.setLibrary for the requested library.
			setFiles();
		}

		/**
		 * Initialize the search values with request field values get from init_requests
		 * 
		 * @param fields, List<AppField>
		 */
		public void setAdvSearchValues(List<AppField> fields) {
			// The pairs are passed as they stand at this call, and strings are immutable, so later
			// setter calls reach the fields only if this method runs again.
			setSearchValue(fields, "MODELNUMBER", rls_MODELNUMBER, val_MODELNUMBER);
			setSearchValue(fields, "MODELNAME", rls_MODELNAME, val_MODELNAME);
			setSearchValue(fields, "MODELDESC", rls_MODELDESC, val_MODELDESC);
			setSearchValue(fields, "MODELTYPE", rls_MODELTYPE, val_MODELTYPE);
			setSearchValue(fields, "MODELDS", rls_MODELDS, val_MODELDS);
			setSearchValue(fields, "CREATEDBY", rls_CREATEDBY, val_CREATEDBY);
			setSearchValue(fields, "CREATEDON", rls_CREATEDON, val_CREATEDON);
			
			setSearchValue(fields, "MODELROLES", rls_MODELROLES, val_MODELROLES);
			setSearchValue(fields, "MODELGROUP", rls_MODELGROUP, val_MODELGROUP);
			setSearchValue(fields, "ISPRIVATE", rls_ISPRIVATE, val_ISPRIVATE);
		}

		public String getRls_MODELNUMBER() {
			return rls_MODELNUMBER;
		}

		public void setRls_MODELNUMBER(String rls_MODELNUMBER) {
			this.rls_MODELNUMBER = rls_MODELNUMBER;
		}

		public String getVal_MODELNUMBER() {
			return val_MODELNUMBER;
		}

		public void setVal_MODELNUMBER(String val_MODELNUMBER) {
			this.val_MODELNUMBER = val_MODELNUMBER;
		}

		public String getRls_MODELNAME() {
			return rls_MODELNAME;
		}

		public void setRls_MODELNAME(String rls_MODELNAME) {
			this.rls_MODELNAME = rls_MODELNAME;
		}

		public String getVal_MODELNAME() {
			return val_MODELNAME;
		}

		public void setVal_MODELNAME(String val_MODELNAME) {
			this.val_MODELNAME = val_MODELNAME;
		}

		public String getRls_MODELDESC() {
			return rls_MODELDESC;
		}

		public void setRls_MODELDESC(String rls_MODELDESC) {
			this.rls_MODELDESC = rls_MODELDESC;
		}

		public String getVal_MODELDESC() {
			return val_MODELDESC;
		}

		public void setVal_MODELDESC(String val_MODELDESC) {
			this.val_MODELDESC = val_MODELDESC;
		}

		public String getRls_MODELTYPE() {
			return rls_MODELTYPE;
		}

		public void setRls_MODELTYPE(String rls_MODELTYPE) {
			this.rls_MODELTYPE = rls_MODELTYPE;
		}

		public String getVal_MODELTYPE() {
			return val_MODELTYPE;
		}

		public void setVal_MODELTYPE(String val_MODELTYPE) {
			this.val_MODELTYPE = val_MODELTYPE;
		}

		public String getRls_MODELDS() {
			return rls_MODELDS;
		}

		public void setRls_MODELDS(String rls_MODELDS) {
			this.rls_MODELDS = rls_MODELDS;
		}

		public String getVal_MODELDS() {
			return val_MODELDS;
		}

		public void setVal_MODELDS(String val_MODELDS) {
			this.val_MODELDS = val_MODELDS;
		}

		public String getRls_CREATEDBY() {
			return rls_CREATEDBY;
		}

		public void setRls_CREATEDBY(String rls_CREATEDBY) {
			this.rls_CREATEDBY = rls_CREATEDBY;
		}

		public String getVal_CREATEDBY() {
			return val_CREATEDBY;
		}

		public void setVal_CREATEDBY(String val_CREATEDBY) {
			this.val_CREATEDBY = val_CREATEDBY;
		}

		public String getRls_CREATEDON() {
			return rls_CREATEDON;
		}

		public void setRls_CREATEDON(String rls_CREATEDON) {
			this.rls_CREATEDON = rls_CREATEDON;
		}

		public String getVal_CREATEDON() {
			return val_CREATEDON;
		}

		public void setVal_CREATEDON(String val_CREATEDON) {
			this.val_CREATEDON = val_CREATEDON;
		}
		
		public String getRls_MODELROLES() {
			return rls_MODELROLES;
		}

		public void setRls_MODELROLES(String rls_MODELROLES) {
			this.rls_MODELROLES = rls_MODELROLES;
		}

		public String getVal_MODELROLES() {
			return val_MODELROLES;
		}

		public void setVal_MODELROLES(String val_MODELROLES) {
			this.val_MODELROLES = val_MODELROLES;
		}
		public String getRls_ISPRIVATE() {
			return rls_ISPRIVATE;
		}

		public void setRls_ISPRIVATE(String rls_ISPRIVATE) {
			this.rls_ISPRIVATE = rls_ISPRIVATE;
		}

		public String getVal_ISPRIVATE() {
			return val_ISPRIVATE;
		}

		public void setVal_ISPRIVATE(String val_ISPRIVATE) {
			this.val_ISPRIVATE = val_ISPRIVATE;
		}


		public String getRls_MODELGROUP() {
			return rls_MODELGROUP;
		}

		public void setRls_MODELGROUP(String rls_MODELGROUP) {
			this.rls_MODELGROUP = rls_MODELGROUP;
		}

		public String getVal_MODELGROUP() {
			return val_MODELGROUP;
		}

		public void setVal_MODELGROUP(String val_MODELGROUP) {
			this.val_MODELGROUP = val_MODELGROUP;
		}
		
		

		// Fields and methods for app/table definition.
		private List<AppFieldMnt> fieldsMnt;

		/**
		 * Builds the field list and a matching fieldsMnt list in one pass, in the same order as
		 * the Mapper's columns, and replaces fieldsMnt on every call. MODELNUMBER and ISPRIVATE
		 * are the only fields built with "00" and "####" and a true second setMntAttr argument.
		 * addLogicals runs last on the finished list.
		 */
		public List<AppField> appFields() {
			AppField fld = null;
			AppFieldMnt fldMnt = null;

			List<AppField> fields = new ArrayList<AppField>();
			fieldsMnt = new ArrayList<AppFieldMnt>();

			// Row 1
			fld = new AppField("MODELNUMBER", 10, "00", "B", " ", " ", 1, "", "MODELNUMBER", "####");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			// MODELNUMBER is the only field given a key, ascending, matching the keys and sort in
			// getMobileModel.
			fld.setKey(1, "ASC", null, null);
			fldMnt.setMntAttr("", true, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			// Row 2
			fld = new AppField("MODELNAME", 200, "  ", "B", " ", " ", 1, "", "MODELNAME", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);

			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			// Row 3
			fld = new AppField("MODELDESC", 1000, "  ", "B", " ", " ", 1, "", "MODELDESC", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);

			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			// Row 4
			fld = new AppField("MODELTYPE", 20, "  ", "B", " ", " ", 1, "", "MODELTYPE", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);

			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			// Row 5
			fld = new AppField("MODELDS", 100, "  ", "B", " ", " ", 1, "", "MODELDS", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);

			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			// Row 6
			fld = new AppField("CREATEDBY", 200, "  ", "B", " ", " ", 1, "", "CREATEDBY", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);

			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			// Row 7
			fld = new AppField("CREATEDON", 10, "  ", "B", "L", "yyyy-MM-dd", 1, "", "CREATEDON", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);

			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			
			// Row 8
			fld = new AppField("MODELROLES", 200, "  ", "B", " ", " ", 1, "", "MODELROLES", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);

			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			
			// Row 9
			fld = new AppField("MODELGROUP", 200, "  ", "B", " ", " ", 1, "", "MODELGROUP", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);

			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			
			// Row 10
			fld = new AppField("ISPRIVATE", 1, "00", "B", " ", " ", 1, "", "ISPRIVATE", "####");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", true, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			addLogicals(fields);

			return fields;
		}

		/**
		 * build SQL files int PageAttr object
		 */
		void setFiles() {
			// Puts one table with alias T01 at index 0 of sqlFiles. With no join files the loop
			// adds nothing, and the joins and where clauses stay null while logicals and
			// logicalFields stay empty.
			String sqlFile = "GARTANIA.MRCMPMODELS T01";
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
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
		}
	}
}
